/*
 * Provides seeded, deterministic scrambling routines that turn ints, longs, doubles, strings, int
 * arrays, int grids and string maps into hashes, rescaled values, buckets, sorted mixes or split
 * pieces. Each method copies the public seed and fixed constants into local int words. It then
 * walks a capped part of its input (the first 32 array elements, 16 rows by 16 columns, or the
 * first 64 characters), updating those words with shifts, rotations, multiplications and bit
 * reversals, and folds them into its result. The long-returning methods pack a rotate-add-XOR fold
 * into the high 32 bits and one state word into the low 32. No state carries over between calls
 * apart from seed. Results therefore depend only on the arguments and seed, on the input map's
 * iteration order for the map methods, and on MixHasher2.scramble for mixWithHelper.
 */
package hashing13;

import app.hash5.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class IntMixer2 {
    /**
     * Public and mutable, and every method reads it, so assigning a new value changes all later
     * results; 660724 is only its starting value.
     */
    public int seed = 660724;
    public final long baseKey;

    /**
     * Sets baseKey once; seed keeps its field initializer.
     */
    public IntMixer2() {
        baseKey = 866851456L;
    }

    /**
     * Hashes up to the first 32 longs into one long; a null or empty array skips the loop and
     * returns the fold of the starting words, which depends only on seed.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 866851582;
        int mix = bitCount ^ 0x33ab1afe;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < length; i++) {
            // Walks the capped prefix backwards: for a 40-element array, length is 32 and the
            // elements read are indices 31 down to 0, so elements from index 32 on never reach the
            // hash.
            long v = values[length - 1 - i];
            int delta = mix - (acc - seed - state * state);
            int spread = acc - (seed + state) * 691;
            int rotated = spread - Integer.rotateLeft(spread, state & 0x1f);
            // Folds the long into 32 bits by XORing its high half onto its low half, then into
            // state, before the rounds that reuse state as a shift count.
            state ^= (int) (v ^ v >>> 32);
            for (int round = 0; round < 3; round++) {
                state ^= ((seed | delta) ^ delta & 0x12d) - (rotated << (state & 0x1f));
            }
            mix = Integer.reverse(delta) ^ rotated ^ (rotated + state) * 359;
            for (int round = 0; round < 2; round++) {
                // With wrapping arithmetic, mix + round == round holds exactly when mix is zero,
                // so the rotated update runs only for a zero mix and the state update otherwise.
                if (mix + round == round) {
                    rotated ^= ((mix | rotated) ^ mix & 0x2ab) + (mix ^ mix);
                } else {
                    state -= rotated >>> (round & 0x1f) ^ rotated * state;
                }
            }
            acc = rotated ^ Integer.reverse(seed);
        }
        // Because << binds tighter than ^ and & binds tighter than ^, the high 32 bits are
        // (rotateLeft(acc, 23) + mix) ^ state and the low 32 bits are acc read as unsigned; the
        // sign extension from the cast is shifted out.
        return (long) (Integer.rotateLeft(acc, 23) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns one long per element of the first 32 ints, each the running XOR of every per-step
     * word so far; a null array gives an empty array.
     */
    public long[] cumulativeHashes(int[] values) {
        int taint = seed;
        int key = Integer.reverse(taint) ^ 0x33ab1aaf;
        int tmp = 866851503;
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[length];
        long running = 0L;
        for (int i = 0; i < length; i++) {
            int v = values[i];
            tmp = (tmp ^ key - key - tmp * tmp) + ((taint >>> (taint & 0x1f)) + (key + taint));
            int sum = tmp + taint;
            // The first branch runs only when tmp + taint is exactly 29; otherwise taint advances
            // by a multiply-and-add step.
            if (sum == 29) {
                tmp ^= sum + Integer.rotateRight(tmp, key & 0x1f);
            } else {
                taint = (taint + key) * 101 + (key - 1);
            }
            // The low five bits of v become the shift and rotation count for this step; for
            // example, 37 gives 5.
            int shift = v & 0x1f;
            taint ^= tmp >>> shift ^ key * key;
            int shifted = tmp >> shift;
            int folded = key ^ (Integer.rotateLeft(key, shift) ^ shifted);
            key = ((tmp | folded) ^ tmp & 0x2ee) - (folded & 0x1c6 ^ (folded | folded));
            if (taint - tmp == 17) {
                int next = tmp + (tmp + taint - (seed ^ taint));
                tmp = next ^ Integer.rotateLeft(key, next & 0x1f);
            } else {
                taint += taint << (key & 0x1f);
            }
            // The per-step word uses the usual layout (high word from tmp, key and taint, low word
            // tmp as unsigned), and XORing it into running makes result[i] cover elements 0
            // through i.
            running ^= (long) (Integer.rotateLeft(tmp, 9) + key ^ taint) << 32 ^ tmp & 0xffffffffL;
            result[i] = running;
        }
        return result;
    }

    /**
     * Combines two ints and seed into one int through a choice on two bits of a product, a
     * rotation keyed by a's low five bits and a final multiply-rotate fold.
     */
    public int mixPair(int a, int b) {
        int base = b ^ a ^ seed;
        int mix = Integer.bitCount(base) ^ 0x33ab1cb1;
        // branch is the low two bits of 866852017 * mix: 0 rotates the constant into mix, 1 adds a
        // scaled sum to base, and 2 or 3 XOR mix into base.
        int branch = 866852017 * mix & 3;
        if (branch != 0) {
            if (branch != 1) {
                base ^= mix;
            } else {
                base += (mix + a) * 875;
            }
        } else {
            mix -= Integer.rotateRight(866852017, a & 0x1f);
        }
        // When base equals seed times the constant, base is left as it is; otherwise it is rebuilt
        // from a rotation of mix by a's low five bits.
        if (seed * 866852017 != base) {
            int rotated = base ^ Integer.rotateLeft(mix, a & 0x1f);
            base = rotated + (seed + rotated);
        } else {
            Integer.rotateLeft(866852017, a & 0x1f);
        }
        Integer.lowestOneBit(base);
        int folded = mix ^ Integer.rotateRight(mix, mix & 0x1f);
        int product = a * base + (seed ^ folded);
        return Integer.rotateLeft(product, 19) - (folded + product) * 597 ^ base;
    }

    /**
     * Sorts the first 32 values into at most four groups keyed 0 to 3; the TreeMap returns keys in
     * ascending order, and only keys that received a value appear.
     */
    public java.util.Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int mix = Integer.reverseBytes(seed) ^ 0x33ab1d83;
        int sign = 866852227;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < length; i++) {
            // Reads the capped prefix from its last element to its first, so within a group the
            // entries appear in reverse input order.
            int v = values[length - 1 - i];
            Integer.rotateRight(sign, sign & 0x1f);
            mix -= (mix | mix) ^ mix & 0xa9;
            sign -= Integer.lowestOneBit(mix) ^ sign;
            int product = sign * v;
            Integer.highestOneBit(seed);
            for (int t = 0; t < 3; t++) {
                sign = product ^ mix;
            }
            // Masking off the sign bit before % 4 keeps the key in 0..3: a raw -7 % 4 would be -3,
            // while (-7 & 0x7fffffff) % 4 is 2147483641 % 4 = 1.
            int bucket = ((product ^ Integer.rotateLeft(sign, 3) - mix) & 0x7fffffff) % 4;
            List<Integer> slot = buckets.get(bucket);
            if (slot == null) {
                slot = new ArrayList<>();
                buckets.put(bucket, slot);
            }
            // The group holds v XOR the mix in effect at this step, not v itself, so getting v
            // back requires that same mix.
            slot.add(v ^ mix);
        }
        return buckets;
    }

    /**
     * Derives two positive longs from a, b and seed-driven mixing, runs Euclid's algorithm on them
     * and XORs the greatest common divisor with a final int fold.
     */
    public long gcdMix(int a, int b) {
        int state = a ^ b ^ seed;
        int first = Integer.reverse(state) ^ 0x33ab1d5a;
        int mix = first ^ first >> (first & 0x1f);
        int salt = 0x33ab1d5a ^ (Integer.bitCount(mix) ^ mix);
        for (int i = 0; i < 4; i++) {
            mix += (state + mix) * 405;
            state = Integer.reverse(seed) ^ mix;
        }
        int acc = state ^ seed * salt - (mix + state);
        // The low two bits of (salt | mix) ^ (salt & 0x38f) pick one of four adjustments to salt,
        // mix or acc before low and high are derived.
        int branch = ((salt | mix) ^ salt & 0x38f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        acc ^= mix;
                    } else {
                        acc ^= acc >>> (a & 0x1f);
                    }
                } else {
                    mix -= salt - mix;
                }
            } else {
                mix ^= (mix ^ salt) - Integer.rotateRight(salt, salt & 0x1f);
            }
        } else {
            salt = mix - salt;
        }
        int low = salt - (acc * a ^ (mix + mix) * 691);
        int high = acc - (Integer.rotateRight(mix, low & 0x1f) + (acc + a));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding a
        // low byte (0..255) plus one makes each operand at least 1, so Euclid never starts from
        // zero and the sum cannot overflow a long.
        long ua = Math.abs((long) a) + (high & 0xff) + 1L;
        long ub = Math.abs((long) b) + (low & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Example with ua 12 and ub 18: the pairs become (18, 12), then (12, 6), then (6, 0),
            // and the method returns 6 XOR the fold; remainders strictly shrink, so the loop
            // always reaches zero.
            long previous = ua;
            ua = ub;
            if (ua == 0L) {
                // The int fold is sign-extended when XORed with the long gcd, so a negative fold
                // sets all upper 32 bits of the result.
                return previous ^ (high ^ Integer.rotateLeft(low, 4) ^ mix);
            }
            ub = previous % ua;
        }
    }

    /**
     * Maps each of the first 64 characters to one output character derived from the evolving mix;
     * a null input is treated as empty and yields an empty string.
     */
    public String scrambleString(String input) {
        int temp = seed;
        int m = Integer.reverseBytes(temp) ^ 0x33ab1e35;
        int r = 866852405;
        if (input == null) input = "";
        int limit = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            int shift = 1;
            // The post-decrement test lets this body run exactly once per character.
            while ((shift--) > 0) {
                m -= m - ch + Integer.rotateLeft(r, m & 0x1f);
                r = (r + temp) * 401;
            }
            m ^= Integer.bitCount(r);
            r = Integer.rotateRight(m, temp & 0x1f);
            int spread = temp ^ (temp + r) * 659 + (m + r) * 9;
            int rounds = 2;
            do {
                if (r >> (m & 0x1f) <= rounds) {
                    spread -= Integer.rotateRight(spread, r & 0x1f) - (m ^ spread);
                } else {
                    spread = (seed | m) ^ m & 0x1f5 ^ m - m;
                }
            } while (--rounds > 0);
            temp = (m << (r & 0x1f)) - (r + r);
            // Keeping six bits and adding 32 puts each output character between 32 and 95, space
            // through underscore, and the output length equals the number of characters read.
            out.append((char) (((Integer.rotateLeft(r, 28) + m ^ temp) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Scans the first 32 values and returns the index of the last step whose fold equals needle,
     * or -1 when none does, including for null or empty input.
     */
    public int lastIndexMatch(int[] values, int needle) {
        int m = seed ^ needle;
        int t = Integer.reverse(m) ^ 0x33ab1bac;
        int r = 866851756;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int shift = 1;
            while (shift-- > 0) {
                m = m - m ^ m + r;
                r -= m - seed;
            }
            m = m ^ r ^ Integer.rotateLeft(r, m & 0x1f);
            r += t + t + (Integer.highestOneBit(t) ^ m);
            t ^= Integer.rotateLeft(r, r & 0x1f) + (t >>> (m & 0x1f));
            // The element affects the state only when it equals t * t under wrapping
            // multiplication; then t and m take the alternate update, otherwise r absorbs seed and
            // t.
            if (t * t == v) {
                t ^= m - seed - (t ^ r);
                m ^= (v | r) ^ r & 0x361;
            } else {
                r += seed + t;
            }
            // Later matches overwrite earlier ones, which is why the result is the last matching
            // index.
            if ((Integer.rotateLeft(r, 26) - t ^ m) == needle) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Multiplies each of the first 32 doubles by a seed-driven factor from 1 to 128 and divides by
     * |t| + 1. Each output keeps its input's sign, zero stays zero, and NaN and infinities pass
     * through.
     */
    public double[] scaleDoubles(double[] input) {
        int bits = seed;
        int t = Integer.bitCount(bits) ^ 0x33ab1daa;
        int base = 866852266;
        int len = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Only the low 32 bits of the IEEE 754 bit pattern enter the mix; for 1.0, whose
            // pattern is 0x3FF0000000000000, dv is 0.
            int dv = (int) Double.doubleToLongBits(input[i]);
            int s = t - base * dv;
            for (int r = 0; r < 4; r++) {
                base -= seed * bits + (bits + s) * 573;
                s ^= bits ^ bits;
            }
            // q is the low two bits of (base + s) * 267 and selects which update s or base
            // receives.
            int q = (base + s) * 267 & 3;
            if (q != 0) {
                if (q != 1) {
                    if (q != 2) {
                        if (q != 3) {
                            base = bits * dv + Integer.rotateLeft(bits, s & 0x1f);
                        } else {
                            s += (s + bits) * 425;
                        }
                    } else {
                        base ^= s << (bits & 0x1f) ^ base * s;
                    }
                } else {
                    s ^= s * bits - (bits << (base & 0x1f));
                }
            } else {
                s ^= Integer.rotateRight(base, seed & 0x1f);
            }
            int mixed = bits + (s >> (bits & 0x1f) ^ Integer.rotateRight(base, dv & 0x1f));
            t = s + ((mixed | base) ^ mixed & 0x13c);
            bits = mixed - (mixed - dv) - (t - base);
            // Casting t to double before Math.abs keeps Integer.MIN_VALUE positive, and the +1
            // keeps the divisor at least 1; for example, masked bits 5 and t = -3 give input * 6 /
            // 4.
            out[i] = input[i] * (((Integer.rotateLeft(base, 6) + t ^ bits) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Turns each of the first 32 ints into a mixed value and returns those mixed values sorted,
     * not the inputs; descending only flips the comparison.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x33ab1cbb;
        int acc = 866852027;
        int length = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int[] arr = new int[4];
            int v = input[i];
            int mixed = acc ^ (seed * mix ^ Integer.rotateLeft(mix, state & 0x1f));
            mix ^= (Integer.reverseBytes(mixed) ^ mixed) - (mixed ^ mix);
            int folded = mixed - (state + v);
            arr[0] = state - state;
            arr[1] = folded - v;
            arr[2] = (v | state) ^ state & 0xee;
            arr[3] = mix >> (folded & 0x1f);
            for (int x = 0; x < 4; x++) {
                folded ^= Integer.reverse(arr[x]) ^ folded;
            }
            for (int x = 0; x < 3; x++) {
                mix ^= folded ^ folded ^ state + seed;
                state ^= (seed + folded) * 893;
            }
            acc = (folded & 0x226 ^ (folded | folded)) - (mix >> (seed & 0x1f));
            // Each slot depends on the value at its position and on the state left by earlier
            // elements, so reordering the input changes the set of values that gets sorted.
            out[i] = Integer.rotateLeft(acc, 26) - mix ^ state;
        }
        // insertion sort of the mixed values
        for (int i = 1; i < length; i++) {
            int key = out[i];
            int j = i - 1;
            // Strict comparisons stop shifting at equal values, so the sort is stable. Ascending
            // on [3, 1, 2]: 1 moves before 3 to give [1, 3, 2], then 2 moves before 3 to give [1,
            // 2, 3].
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, read from last to first, into pieces ending wherever bit 0 of
     * the fold is clear; joined, the pieces give that prefix reversed.
     */
    public String[] splitChunks(String input) {
        int t = seed;
        Integer.reverseBytes(t);
        if (input == null) input = "";
        int limit = Math.min(input.length(), 64);
        List<String> tokens = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        int z = 866852348;
        for (int i = 0; i < limit; i++) {
            // Example: "abc" is visited as c, b, a, so if no cut occurs the single piece is "cba".
            char ch = input.charAt(limit - 1 - i);
            int shifted = z >>> (t & 0x1f);
            z = (t ^ ch) - (t + t) * 15;
            t -= t - shifted;
            // branch is the low two bits of t * z and selects how z or t is perturbed before the
            // cut test.
            int branch = t * z & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            z -= z * z;
                        } else {
                            t ^= Integer.rotateRight(z, t & 0x1f);
                        }
                    } else {
                        t ^= Integer.rotateRight(z, t & 0x1f) - seed * t;
                    }
                } else {
                    t += (shifted | shifted) ^ shifted & 0x25f;
                }
            } else {
                z -= (shifted >>> (ch & 0x1f)) - (z - seed);
            }
            sb.append(ch);
            if (((t ^ Integer.rotateLeft(z, 14) - shifted) & 1) == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing characters that did not end on a cut. Null or empty input gives a
        // zero-length array, and a piece is only added after a character is appended, so no piece
        // is empty.
        if (sb.length() > 0) tokens.add(sb.toString());
        return tokens.toArray(new String[0]);
    }

    /**
     * Hashes up to 16 rows of up to 16 columns into one long; a null row is skipped without
     * touching the state, so it hashes like an empty row.
     */
    public long hashMatrix(int[][] matrix) {
        int h = seed;
        int left = 866852216;
        int right = Integer.reverse(h) ^ 0x33ab1d78;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Reads each row's first 16 columns from right to left.
                int v = matrix[r][cols - 1 - c];
                right ^= (Integer.bitCount(v) ^ right) + right * right;
                int step = left - (right ^ right);
                left = step - (right - step - right * v);
                int k = v & 0x1f;
                for (int t = 0; t < 2; t++) {
                    left ^= Integer.reverseBytes(h) ^ h;
                }
                // The comparison is signed, so the branch depends on whether XORing right's top
                // set bit into left raises or lowers left; the first branch also shifts left by
                // seed's low five bits.
                if ((Integer.highestOneBit(right) ^ left) > left) {
                    left += left << (seed & 0x1f);
                    h ^= h - v;
                } else {
                    h += Integer.rotateRight(h, k);
                }
            }
        }
        // High word from the rotate-add-XOR of left, right and h, low word left as unsigned.
        return (long) (Integer.rotateLeft(left, 27) + right ^ h) << 32 ^ left & 0xffffffffL;
    }

    /**
     * Returns the running XOR of one long per step over the first 32 values, so entry i covers
     * steps 0 through i.
     */
    public long[] cumulativeLongs(int[] values) {
        int ctrl = Integer.bitCount(seed) ^ 0x33ab1b1b;
        int pre = 866851611;
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] longs = new long[length];
        long acc = 0L;
        for (int i = 0; i < length; i++) {
            int v = values[i];
            int mixed = ctrl ^ ctrl ^ (pre + v) * 853;
            // branch rotates ctrl by mixed's low five bits and keeps two bits; branches 0 and 3
            // move pre, and branches 1 and 2 move ctrl.
            int branch = Integer.rotateRight(ctrl, mixed & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        pre += (mixed << (ctrl & 0x1f)) - (v + ctrl) * 603;
                    } else {
                        ctrl += (v ^ ctrl) + (mixed + pre);
                    }
                } else {
                    ctrl -= pre - v - (Integer.highestOneBit(seed) ^ pre);
                }
            } else {
                pre -= mixed - pre;
            }
            acc ^= (long) (ctrl ^ (mixed + pre) * 709 ^ Integer.rotateLeft(pre, 6) + ctrl) << 32 ^ pre & 0xffffffffL;
            longs[i] = acc;
        }
        return longs;
    }

    /**
     * Hashes the first 64 characters, last to first, starting from the caller's seed XORed into
     * the field seed, so different caller seeds start from different state for the same text; null
     * counts as empty.
     */
    public int hashStringWithSeed(String s, int seedFromCaller) {
        int x = seedFromCaller ^ seed;
        int left = Integer.reverse(x) ^ 0x33ab1d07;
        int right = 866852103;
        if (s == null) s = "";
        int end = Math.min(s.length(), 64);
        for (int i = 0; i < end; i++) {
            char ch = s.charAt(end - 1 - i);
            x ^= right + x;
            left = x - right;
            right ^= left + ch;
            // Four rounds feed x back through t, spreading each character's effect through x
            // before the next character is read.
            for (int k = 0; k < 4; k++) {
                int t = x * seed + (right - ch);
                x = t & 0x298 ^ (t | right) ^ (t ^ left);
            }
        }
        return Integer.rotateLeft(right, 20) + left ^ x;
    }

    /**
     * Emits one character between 32 and 95 per input character, reading the first 64 characters
     * in order; null gives an empty string.
     */
    public String scrambleText(String text) {
        int t = seed;
        int u = Integer.reverseBytes(t) ^ 0x33ab1b66;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        int accx = 866851686;
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            t += (accx >>> (u & 0x1f)) + (u ^ u);
            int reps = 2;
            do {
                // The signed test against 25 picks between a multiply step on accx and a rotation
                // of u, twice per character.
                accx += ((u | accx) ^ u & 0x17b) > 25 ? accx * t + (accx ^ accx) : Integer.rotateLeft(u, t & 0x1f);
            } while (--reps > 0);
            u = u & 0x2b7 ^ (u | u) ^ Integer.rotateRight(accx, t & 0x1f);
            accx += u >>> (ch & 0x1f);
            int once = 1;
            while ((once--) > 0) {
                // once has already dropped to 0 here, so this compares accx + seed with zero.
                if (accx + seed != once) {
                    t -= (seed | accx) ^ accx & 0x50;
                } else {
                    accx ^= u >> (once & 0x1f) ^ u * once;
                }
            }
            sb.append((char) (((Integer.rotateLeft(accx, 8) ^ t ^ u) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Distributes the first 64 characters over four counters, adding 1 to 4 per character, so the
     * total lies between the character count and four times it.
     */
    public int[] bucketCounts(String input) {
        int at = seed;
        int b = Integer.reverseBytes(at) ^ 0x33ab1b8a;
        int c = 866851722;
        if (input == null) input = "";
        int size = Math.min(input.length(), 64);
        int[] buckets = new int[4];
        for (int i = 0; i < size; i++) {
            char ch = input.charAt(i);
            c -= Integer.highestOneBit(at) ^ c;
            int sum = c + b;
            // branch is the low two bits of sum * 141 and chooses one update of at or c.
            int branch = sum * 141 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            at += sum * 475 - (seed + b);
                        } else {
                            at ^= b;
                        }
                    } else {
                        c ^= c << (b & 0x1f);
                    }
                } else {
                    c -= at << (c & 0x1f);
                }
            } else {
                c -= Integer.rotateLeft(c, at & 0x1f);
            }
            int j = 4;
            while (j-- > 0) {
                at ^= b >>> (ch & 0x1f);
                b += Integer.rotateLeft(at, b & 0x1f) + b * b;
            }
            int shifted = at + (c << (c & 0x1f));
            b ^= b - shifted;
            int doubled = shifted - shifted + (b + b);
            at = doubled ^ ((doubled | b) ^ doubled & 0x205);
            // The sign-bit mask keeps the index within 0..3 even when the fold is negative, so the
            // array access stays in bounds.
            buckets[((Integer.rotateLeft(c, 10) + b ^ at) & 0x7fffffff) % 4] += (b & 3) + 1;
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters, read last to first, cutting where bit 2 of the fold is
     * clear; it returns an ArrayList, which is empty for null or empty input.
     */
    public List<String> tokenizeList(String input) {
        int h = seed;
        int uu = Integer.reverseBytes(h) ^ 0x33ab1d34;
        if (input == null) input = "";
        int limit = Math.min(input.length(), 64);
        List<String> pieces = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch2 = input.charAt(limit - 1 - i);
            h -= (866852148 + h) * 985;
            int mixed = uu ^ h * 866852148 + (h >>> (seed & 0x1f));
            uu = mixed - (mixed + h);
            for (int rr = 4; rr > 0; rr--) {
                int next = rr - 1;
                // The comparison is signed, so in each of the four rounds h's signed value decides
                // whether h drops by a fixed amount or uu is adjusted.
                if (866852148 - next > h) {
                    h -= 2015947544;
                } else {
                    uu -= rr + 866852147 ^ h + next;
                }
            }
            sb.append(ch2);
            if (((Integer.rotateLeft(866852148, 7) + uu ^ h) & 4) == 0) {
                pieces.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) pieces.add(sb.toString());
        return pieces;
    }

    /**
     * Hashes up to 16 by 16 cells, left to right within each row, skipping null rows; d becomes
     * the low word of the result.
     */
    public long hashNested(int[][] nested) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x33ab1b95;
        int d = 866851733;
        int n = nested == null ? 0 : Math.min(nested.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = nested[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = nested[i][j];
                a -= a - b + d * a;
                int c = v & 0x1f;
                Integer.rotateRight(a, c);
                Integer.rotateRight(b, a & 0x1f);
                int diff = b - seed;
                int t = 2;
                while (t-- > 0) {
                    // A signed test on the wrapped b + a chooses between rotating a and growing b,
                    // twice per cell.
                    if (b + a >= 20) {
                        a ^= Integer.rotateLeft(a, b & 0x1f);
                    } else {
                        b += b - diff;
                    }
                }
                int mixed = diff + (a - seed + b * a);
                // c, the cell's low five bits, sets how far a is shifted before it updates b.
                b -= a << c ^ mixed >> (seed & 0x1f);
                d = a << (seed & 0x1f) ^ mixed;
            }
        }
        return (long) (Integer.rotateLeft(d, 4) ^ a ^ b) << 32 ^ d & 0xffffffffL;
    }

    /**
     * Hashes up to 16 by 16 cells in reading order, skipping null rows; acc becomes the low word
     * of the result.
     */
    public long hashCells(int[][] cells) {
        int state = seed;
        int acc = 866851529;
        int mix = Integer.reverse(state) ^ 0x33ab1ac9;
        int rows = cells == null ? 0 : Math.min(cells.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = cells[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = cells[r][c];
                int next = acc + (state * v ^ acc * state);
                int spread = state ^ (state + mix) * 885;
                Integer.rotateRight(next, next & 0x1f);
                Integer.reverse(v);
                for (int t = 0; t < 4; t++) {
                    // The added term does not change inside this loop, so the four passes add four
                    // times the same value to next.
                    next += (seed | mix) ^ mix & 0x1b1;
                }
                state = spread - ((v | spread) ^ spread & 0x31c ^ (Integer.bitCount(mix) ^ mix));
                acc = next + (seed + mix) * 945;
            }
        }
        return (long) (Integer.rotateLeft(acc, 23) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes the first 32 longs, last to first, folding each to 32 bits by XORing its halves.
     */
    public long hashLongArray(long[] values) {
        int m = seed;
        int n = Integer.reverse(m) ^ 0x33ab1ca5;
        int h = 866852005;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long l = values[len - 1 - i];
            int k = (int) (l ^ l >>> 32);
            int r = 4;
            while ((r--) > 0) {
                // r takes the values 3 down to 0 inside the body; n - r is compared with 15 for
                // each, and any mismatch sets n to zero.
                if (n - r == 15) {
                    h ^= Integer.reverse(m);
                } else {
                    n -= n;
                }
            }
            n = (n + m) * 607 - (Integer.bitCount(k) ^ h);
            m = n - seed;
            int p = 4;
            do {
                // Because >>> makes the shifted h non-negative, the test holds only when the
                // remaining high bits of h are below 18.
                if (h >>> (n & 0x1f) < 18) {
                    m ^= Integer.rotateRight(m, k & 0x1f);
                } else {
                    h += (m + m) * 863 ^ seed * h;
                }
            } while (--p > 0);
            h -= m - n ^ m << (k & 0x1f);
        }
        return (long) (Integer.rotateLeft(h, 4) - n ^ m) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Hashes the first 32 longs in order, folding each into 32 bits k; k sets the rotation count,
     * feeds its lowest set bit into w and is compared below.
     */
    public long hashLongPairs(long[] input) {
        int v = seed;
        int u = Integer.reverseBytes(v) ^ 0x33ab1e4e;
        int t = 866852430;
        int count = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < count; i++) {
            int[] parts = new int[2];
            long l = input[i];
            int k = (int) (l ^ l >>> 32);
            int w = u - (u - t - (Integer.lowestOneBit(k) ^ t));
            int product = seed * t;
            int shift = k & 0x1f;
            v -= product ^ Integer.rotateLeft(t, shift);
            t += Integer.highestOneBit(seed) ^ t ^ t - k;
            parts[0] = t ^ t;
            parts[1] = w >> (t & 0x1f);
            for (int j = 0; j < 2; j++) {
                t ^= ((w | w) ^ w & 0x1b3) - (parts[j] + w);
            }
            // A signed comparison of the wrapped product t * w with k selects how u and v are
            // rebuilt.
            if (t * w > k) {
                u = w ^ Integer.rotateLeft(t, shift);
                v += v + u - (u - v);
            } else {
                int sum = v + w;
                u = w ^ sum + sum * 909;
            }
        }
        return (long) (Integer.rotateLeft(t, 28) ^ v ^ u) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Uses the same shape as scaleDoubles: each output is the input times a factor from 1 to 128
     * over |s2| + 1, so signs are kept and NaN and infinities pass through.
     */
    public double[] scaleDoublesAlt(double[] input) {
        int s1 = seed;
        int s2 = Integer.reverseBytes(s1) ^ 0x33ab1dd4;
        int z = 866852308;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] res = new double[n];
        for (int i = 0; i < n; i++) {
            int div = (int) Double.doubleToLongBits(input[i]);
            // branch is the low two bits of (s1 | s2) ^ (s1 & 0x60).
            int branch = ((s1 | s2) ^ s1 & 0x60) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        s1 -= s1 - s1 ^ s1 - z;
                    } else {
                        z ^= s1 >> (s2 & 0x1f);
                    }
                } else {
                    s1 += z + s2 ^ z >> (s2 & 0x1f);
                }
            } else {
                s2 -= div + z;
            }
            int square = s1 * s1;
            int spread = square + ((Integer.reverse(seed) ^ square) - (square + square) * 465);
            for (int p = 0; p < 3; p++) {
                // s2 is remixed only when highestOneBit(seed) ^ s2 equals the round number 0, 1 or
                // 2; otherwise z is updated.
                if ((Integer.highestOneBit(seed) ^ s2) == p) {
                    s2 ^= s2 * s2 - spread * spread;
                } else {
                    z ^= (Integer.reverse(z) ^ spread) - Integer.rotateRight(spread, seed & 0x1f);
                }
            }
            s1 = spread + (z ^ spread ^ ((z | s2) ^ z & 0x382));
            res[i] = input[i] * (((Integer.rotateLeft(z, 27) + s2 ^ s1) & 0x7f) + 1.0) / (Math.abs((double) s2) + 1.0);
        }
        return res;
    }

    /**
     * Maps each of the first 32 ints to one int in order; state carries between elements, so each
     * output also depends on all earlier inputs.
     */
    public int[] mixIntArray(int[] input) {
        int t = seed;
        int w = Integer.reverse(t) ^ 0x33ab1bf8;
        int b = 866851832;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] output = new int[n];
        for (int i = 0; i < n; i++) {
            int x = input[i];
            for (int round = 0; round < 2; round++) {
                if (((b | b) ^ b & 0xe5) <= round) {
                    t += (t + w) * 837 ^ (Integer.reverseBytes(t) ^ w);
                } else {
                    b = (t ^ round) + (b ^ b);
                }
            }
            int z = t ^ t * w - (t >> (t & 0x1f));
            int g1;
            // Shifting z left by w's low five bits and comparing signed values decides whether g1
            // takes x directly through b ^ x or just copies z.
            if (z << (w & 0x1f) >= z) {
                g1 = b ^ x;
                w += b ^ g1;
            } else {
                g1 = z + (w - w);
            }
            int g2 = g1 + ((Integer.reverse(b) ^ g1) + x * g1);
            b = w - w + (g2 + (Integer.rotateLeft(g2, w & 0x1f) + ((b | b) ^ b & 0x50)) + b) * 491;
            t = (w + b) * 443;
            output[i] = Integer.rotateLeft(b, 23) + w ^ t;
        }
        return output;
    }

    /**
     * Maps one int without loops; branch is the low five bits of the reversed mix and serves as
     * both shift and rotation count.
     */
    public int mixSingleAlt(int value) {
        int t = seed ^ value;
        int mixed = Integer.reverse(t) ^ 0x33ab1e0f;
        int branch = mixed & 0x1f;
        int spread = mixed + ((mixed << branch) - Integer.rotateLeft(866852367, branch));
        int shifted = (spread << 15) - (866852367 + value) * 539;
        // A signed comparison of the wrapped product t * spread with t picks between t + value and
        // a masked combination of shifted and value.
        int x = (t * spread > t ? t + value : (shifted | value) ^ shifted & 0xe9) ^ shifted;
        return (value ^ x) + (x * x - (x - x)) - ((spread | x) ^ spread & 0x286) ^ Integer.rotateLeft(x, 2) ^ spread;
    }

    /**
     * Mixes one int with seed through three and then two conditional rounds and a double rotation
     * keyed by value.
     */
    public int mixWithRounds(int value) {
        int a = seed ^ value;
        int b = Integer.reverseBytes(a) ^ 0x33ab1a87;
        int c = (a + value) * 641;
        int d = 866851463 - (seed + b) * 355;
        // i-- > 0 runs the body three times, with i equal to 2, 1 and 0.
        for (int i = 3; i-- > 0; ) {
            if (b * c >= c) {
                d -= c << (d & 0x1f);
            } else {
                c = c ^ seed ^ (c + b) * 261;
            }
        }
        for (int i = 0; i < 2; i++) {
            if ((d + d) * 689 <= d) {
                b -= d - seed;
            } else {
                b = Integer.rotateRight(c, c & 0x1f);
            }
        }
        // The two left rotations compose, modulo 32, into a single one: for value 20 the rotations
        // by 20 and 14 total 34, which is a rotation by 2.
        return Integer.rotateLeft(Integer.rotateLeft(d, value & 0x1f), 14) + b ^ c;
    }

    /**
     * Splits the first 64 characters in reading order, cutting after a character whenever bit 2 of
     * the fold is clear; joining the pieces gives back that prefix.
     */
    public java.util.List<String> splitByFlag(String input) {
        int t = seed;
        int u = Integer.bitCount(t) ^ 0x33ab1a83;
        int k = 866851459;
        if (input == null) input = "";
        int limit = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            k += (k + u) * 807 + k * u;
            t += k - ch;
            for (int j = 0; j < 3; j++) {
                t += t + ch + (Integer.reverse(seed) ^ u);
                k += t - k;
            }
            // The character's set-bit count feeds its bit pattern into u, in addition to the sums
            // above.
            u ^= Integer.bitCount(ch);
            sb.append(ch);
            if (((Integer.rotateLeft(k, 18) ^ t ^ u) & 4) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Splits in reading order, but a cut needs both bit 0 and bit 2 of the fold clear, since & 5
     * keeps those two bits.
     */
    public String[] splitByMask(String input) {
        int s = seed;
        int z = Integer.reverseBytes(s) ^ 0x33ab1b60;
        int q = 866851680;
        if (input == null) input = "";
        int limit = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            int base = q + (s >>> (seed & 0x1f));
            int temp = s & 0x227 ^ (seed | s) ^ z + base;
            int r = 2;
            while (r-- > 0) {
                // Two passes; the character enters temp through (base | ch) before s, q and z are
                // rebuilt from it.
                temp -= (base | ch) ^ base & 0x84 ^ temp * base;
            }
            s = Integer.rotateLeft(temp, temp & 0x1f) ^ (temp + base) * 175;
            q = base - (Integer.rotateLeft(s, ch & 0x1f) ^ (Integer.lowestOneBit(base) ^ s));
            z = temp + (Integer.lowestOneBit(ch) ^ temp);
            sb.append(ch);
            if (((Integer.rotateLeft(q, 24) - z ^ s) & 5) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Builds a new insertion-ordered map whose keys are prefix + key + a hex tag from the running
     * state, visiting entries in the input map's iteration order. A null map gives an empty map,
     * and a null prefix acts as empty.
     */
    public java.util.Map<String, String> prefixValuesMap(java.util.Map<String, String> m, String prefix) {
        int s = seed;
        int t = Integer.bitCount(s) ^ 0x33ab1cd9;
        int z = 866852057;
        Map<String, String> result = new LinkedHashMap<String, String>();
        if (m == null) return result;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into "null"; values get the same treatment when
            // stored.
            String k = String.valueOf(e.getKey());
            t -= k.hashCode() * s;
            int mixed = s ^ ((t | z) ^ t & 0x135 ^ (t + z) * 75);
            int diff = z - (mixed + t);
            int sum = diff + (diff + mixed);
            s = mixed + ((sum | t) ^ sum & 0x33d);
            z = sum - ((t + t) * 969 - sum);
            // Integer.toHexString writes the tag unsigned without leading zeros, 1 to 8
            // characters; if two entries produce the same key, put keeps the first position and
            // stores the later value.
            String mangled = prefix + k + Integer.toHexString(Integer.rotateLeft(z, 2) - t ^ s);
            result.put(mangled, String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * Mixes a, b and seed into one int; the result comes from left, right and key after three
     * conditional rounds.
     */
    public int mixMixed(int a, int b) {
        int[] ops = new int[3];
        int state = b ^ a ^ seed;
        int mix = Integer.bitCount(state) ^ 0x33ab1d13;
        int shift = a & 0x1f;
        int spread = mix - (mix << shift);
        int tmp = state - (Integer.rotateRight(866852115, state & 0x1f) ^ Integer.rotateRight(spread, 19));
        ops[0] = Integer.rotateRight(spread, shift);
        ops[1] = tmp >>> (seed & 0x1f);
        ops[2] = spread & 0x1b ^ (spread | 0x33ab1d13);
        for (int i = 0; i < 3; i++) {
            int op = ops[i];
        }
        int rounds = 3;
        int key = 0x33ab1d13 ^ a;
        int left = 0x33ab1d13 ^ tmp - 866852115 - ((key | key) ^ key & 0xa3);
        int right = tmp & 0x255 ^ (tmp | tmp) ^ (Integer.reverse(seed) ^ key);
        do {
            // In each round the wrapped product key * right is compared as signed with 24,
            // choosing between doubling left plus a and adjusting right.
            if (key * right >= 24) {
                left += left + a;
            } else {
                right -= ((key | left) ^ key & 0x354) - (key - left);
            }
        } while (--rounds > 0);
        return Integer.rotateLeft(left, 26) ^ right ^ key;
    }

    /**
     * Hashes up to 16 by 16 cells in reading order, skipping null rows; pivot carries the cell
     * values and becomes the low word.
     */
    public long hashNestedTwo(int[][] nested) {
        int top = seed;
        int k = Integer.bitCount(top) ^ 0x33ab1d88;
        int pivot = 866852232;
        int rows = nested == null ? 0 : Math.min(nested.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] r = nested[i];
            if (r == null) continue;
            int cols = Math.min(r.length, 16);
            for (int j = 0; j < cols; j++) {
                int[] parts = new int[4];
                int v = nested[i][j];
                int mixed = k - ((pivot | v) ^ pivot & 0x1fc ^ (Integer.reverse(v) ^ pivot));
                pivot -= mixed ^ seed;
                parts[0] = pivot + top;
                parts[1] = Integer.highestOneBit(seed) ^ mixed;
                parts[2] = (v | top) ^ top & 0x3b7;
                parts[3] = mixed >>> (mixed & 0x1f);
                for (int x = 0; x < 4; x++) {
                    int part = parts[x];
                }
                // k is recomputed from seed and top at every cell rather than carried forward, and
                // top then goes through three rounds driven by k and pivot.
                k = (seed + top) * 327;
                for (int x = 0; x < 3; x++) {
                    int sum = top + ((k | k) ^ k & 0x2ad);
                    top = sum + sum + ((k | pivot) ^ k & 0x11a);
                }
            }
        }
        return (long) (Integer.rotateLeft(pivot, 11) - k ^ top) << 32 ^ pivot & 0xffffffffL;
    }

    /**
     * Mixes two ints with seed; four rounds update z or y, then w and m form the result.
     */
    public int mixIntPair(int a, int b) {
        int u = b ^ a ^ seed;
        int x = Integer.reverseBytes(u) ^ 0x33ab1b6d;
        int y = (866851693 + x) * 947 - Integer.rotateLeft(x, seed & 0x1f);
        int z = x + (Integer.rotateRight(y, y & 0x1f) - ((y | a) ^ y & 0x3ce));
        for (int cnt = 0; cnt < 4; cnt++) {
            // Each round compares u ^ y with 17; while they differ z is reduced, otherwise y
            // changes.
            if ((u ^ y) != 17) {
                z -= u + y - ((y | z) ^ y & 0x37c);
            } else {
                y -= seed + y + Integer.rotateRight(z, cnt & 0x1f);
            }
        }
        int m = z * z + u * z;
        int w = y + (m + seed - (z >>> (a & 0x1f))) + ((m + seed) * 289 - (m >>> (seed & 0x1f)));
        // The first branch runs only when m is exactly seed + 25.
        if (m - seed == 25) {
            int bits = Integer.bitCount(m) ^ w ^ z;
            z = bits + (seed * w - (bits << (bits & 0x1f)));
        } else {
            w ^= (Integer.reverseBytes(a) ^ m) + (a + m) * 853;
        }
        return Integer.rotateLeft(w, 27) - z ^ m;
    }

    /**
     * Counts the first 64 characters, read last to first, into 13 slots, adding 1 to 4 per
     * character; null input gives all zeros.
     */
    public int[] countCharBuckets(String word) {
        int hash = seed;
        int mix = Integer.reverseBytes(hash) ^ 0x33ab1b23;
        if (word == null) word = "";
        int limit = Math.min(word.length(), 64);
        int[] freq = new int[13];
        for (int i = 0; i < limit; i++) {
            char c = word.charAt(limit - 1 - i);
            int path = mix + ((Integer.reverseBytes(866851619) ^ 0x33ab1b23) + 866851619 * c) + (c + hash) * 905
                    ^ 0x33ab1b23;
            mix = path + (hash + path - (seed + path));
            // Masking the sign bit keeps the index in 0..12. hash stays equal to seed throughout,
            // so only mix carries the characters into the index.
            freq[((Integer.rotateLeft(866851619, 9) ^ hash ^ mix) & 0x7fffffff) % 13] += (mix & 3) + 1;
        }
        return freq;
    }

    /**
     * Produces one mixed value per element of the first 32 and then insertion-sorts those values,
     * ascending or descending.
     */
    public int[] sortIntsAlt(int[] input, boolean descending) {
        int s = seed;
        int m = Integer.reverse(s) ^ 0x33ab1e1c;
        int x = 866852380;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = input[i];
            int q = s ^ (Integer.reverse(seed) ^ s);
            int mixed = q ^ (m * q ^ (seed + q) * 59);
            int folded = mixed + (((mixed | mixed) ^ mixed & 0x3ba) + ((x | mixed) ^ x & 0x2e7));
            int t = x - (x - m - (folded >> (folded & 0x1f)));
            Integer.highestOneBit(m);
            for (int r = 0; r < 2; r++) {
                folded = folded & 0x234 ^ (folded | t);
            }
            s = folded - (Integer.rotateLeft(m, seed & 0x1f) + (seed + folded) * 423);
            m += (m | s) ^ m & 0x33c ^ Integer.rotateRight(s, t & 0x1f);
            x = t ^ Integer.rotateRight(s, s & 0x1f) - (m + t);
            out[i] = Integer.rotateLeft(x, 2) + m ^ s;
        }
        // insertion sort of the mixed values
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Groups the first 32 values under keys 0 to 14, in first-seen key order because of the
     * LinkedHashMap; each entry holds x ^ ctr rather than x.
     */
    public java.util.Map<Integer, List<Integer>> groupByModulo(int[] input) {
        int s = seed;
        int ctr = Integer.bitCount(s) ^ 0x33ab1d30;
        int primeish = 866852144;
        int count = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < count; i++) {
            int x = input[i];
            ctr = ctr + (Integer.lowestOneBit(x) ^ primeish) ^ (primeish ^ s);
            int t;
            // A signed comparison of the wrapped product with primeish picks which formula builds
            // t.
            if ((primeish + primeish) * 281 >= primeish) {
                t = s ^ s * s - Integer.rotateLeft(s, primeish & 0x1f);
                primeish -= t + primeish + (seed + primeish) * 241;
            } else {
                t = s ^ (s + ctr) * 139;
            }
            s = t ^ ((primeish | primeish) ^ primeish & 0x107);
            int rotated = Integer.rotateLeft(primeish, primeish & 0x1f);
            primeish = rotated ^ s + x - ((ctr | rotated) ^ ctr & 0x337);
            // Clearing the sign bit before % 15 keeps the key in 0..14.
            int pos = ((Integer.rotateLeft(primeish, 5) + ctr ^ s) & 0x7fffffff) % 15;
            List<Integer> list = groups.get(pos);
            if (list == null) {
                list = new ArrayList<Integer>();
                groups.put(pos, list);
            }
            list.add(x ^ ctr);
        }
        return groups;
    }

    /**
     * Splits the first 64 characters in reading order, cutting where bit 0 of the fold is clear.
     */
    public String[] splitAtIntervals(String input) {
        int s = seed;
        int m = Integer.reverse(s) ^ 0x33ab1d01;
        int x = 866852097;
        if (input == null) input = "";
        int limit = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            s -= (s ^ x) - (m - x);
            int y = m + (m - m);
            // g is the low two bits of (s + ch) * 475: 0 resets s, 1 rotates y into s, and 2 or 3
            // fall to the default, which shifts x by its own low five bits.
            int g = (s + ch) * 475 & 3;
            switch (g) {
                case 0:
                    s = seed + x;
                    break;
                case 1:
                    s += Integer.rotateRight(y, s & 0x1f) + (s + s) * 759;
                    break;
                default:
                    x ^= x >> (x & 0x1f);
                    break;
            }
            m = y - ((x | s) ^ x & 0x285 ^ seed + x);
            sb.append(ch);
            if (((Integer.rotateLeft(x, 12) + m ^ s) & 1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Returns running sums, not XORs, of one long per step, one entry per element of the first 32;
     * the addition wraps at 64 bits.
     */
    public long[] prefixLongs(int[] input) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x33ab1a8f;
        int c = 866851471;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long y = 0L;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            c += (b | a) ^ b & 0x2d1;
            int bc = c ^ b;
            int g = a ^ bc;
            // branch is the low two bits of c * c; values 2 and 3 both take the default.
            int branch = c * c & 3;
            switch (branch) {
                case 0: b -= bc; break;
                case 1: b ^= c - g - (c + b); break;
                default: b += (b + b) * 359;
            }
            a = g - (g + g) * 947;
            y += (long) (Integer.rotateLeft(c, 15) ^ a ^ b) << 32 ^ c & 0xffffffffL;
            out[i] = y;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read last to first, cutting where bit 2 of the fold is
     * clear.
     */
    public String[] splitOnParity(String input) {
        int t = seed;
        int r = Integer.bitCount(t) ^ 0x33ab1c65;
        int u = 866851941;
        if (input == null) input = "";
        int limit = Math.min(input.length(), 64);
        List<String> list = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);
            t ^= r;
            int mixed = (r - Integer.rotateRight(u, seed & 0x1f) ^ Integer.reverseBytes(t)) + (t ^ t);
            r = mixed - (u + mixed) * 23;
            u ^= u - r;
            // The first branch runs only when t * 947 wraps to exactly 8.
            if (t * 947 == 8) {
                r -= seed + t ^ u * r;
            } else {
                t -= u;
            }
            sb.append(ch);
            if (((Integer.rotateLeft(u, 30) + r ^ t) & 4) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list.toArray(new String[0]);
    }

    /**
     * Keys become pfx + key + a hex tag, values are copied through String.valueOf, order follows
     * the input map, and null input returns an empty map.
     */
    public java.util.Map<String, String> prefixKeys(java.util.Map<String, String> input, String pfx) {
        int core = seed;
        int diff = Integer.reverseBytes(core) ^ 0x33ab1ac6;
        int z = 866851526;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        if (pfx == null) pfx = "";
        for (Map.Entry<String, String> ent : input.entrySet()) {
            String k = String.valueOf(ent.getKey());
            int hk = k.hashCode();
            // The loop runs with i equal to 1 and then 0: the first pass compares 1 ^ z with z,
            // which always differ, and the second compares z with itself, so it takes the z ^= z *
            // z branch.
            for (int i = 2; i-- > 0; ) {
                if ((Integer.bitCount(i) ^ z) != z) {
                    diff ^= diff - diff;
                } else {
                    z ^= z * z;
                }
            }
            core += seed + core - (core ^ z);
            diff += (diff >>> (diff & 0x1f)) - (z ^ Integer.highestOneBit(diff));
            // The key's String.hashCode enters the state here, through core.
            int mixed = core ^ hk;
            z = mixed + (mixed - seed + (mixed + diff));
            String vk = pfx + k + Integer.toHexString(Integer.rotateLeft(z, 31) ^ core ^ diff);
            String vv = String.valueOf(ent.getValue());
            out.put(vk, vv);
        }
        return out;
    }

    /**
     * Maps one int with seed through fixed steps, then four rounds that each multiply t by 1 +
     * folded with wrapping.
     */
    public int mixSingle(int value) {
        int mixed = seed ^ value;
        int t = (Integer.reverse(mixed) ^ 0x33ab1b90) >>> (mixed & 0x1f);
        int base = 866851728 - (t + 866851728) * 259;
        int spread = base + ((base ^ base) - (Integer.bitCount(base) ^ t));
        int sum = mixed + (Integer.rotateRight(spread, spread & 0x1f) + (seed + spread) * 307) + value * spread;
        int folded = sum + spread ^ (spread & 0x124 ^ (spread | sum));
        for (int i = 0; i < 4; i++) {
            t += t * folded;
        }
        return Integer.rotateLeft(folded, 30) ^ sum ^ t;
    }

    /**
     * Counts keys built from each trimmed string plus a hex tag from 0 to 1f taken from the
     * running state. Null elements become "" before the tag, and null input gives an empty map.
     */
    public java.util.Map<String, Integer> countOccurrences(java.lang.String[] input) {
        int s = seed;
        int z = Integer.bitCount(s) ^ 0x33ab1dbc;
        int m = 866852284;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> res = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s0 = input[i];
            int h0 = s0 == null ? 0 : s0.hashCode();
            int t = 3;
            do {
                if (m >>> (z & 0x1f) >= 10) {
                    z -= Integer.rotateRight(s, m & 0x1f) + (Integer.highestOneBit(m) ^ m);
                } else {
                    s += z << (seed & 0x1f);
                }
            } while (--t > 0);
            int mixed = z + (Integer.highestOneBit(h0) ^ m ^ s * m);
            m += Integer.rotateRight(m, h0 & 0x1f) ^ (mixed + h0) * 695;
            z = mixed - (Integer.rotateRight(mixed, m & 0x1f) - ((s | mixed) ^ s & 0x3cc));
            // The tag depends on state built from all earlier strings, so the same string at two
            // positions can land under different keys; equal keys share one counter.
            String key = (s0 == null ? "" : s0.trim()) + Integer.toHexString((Integer.rotateLeft(m, 6) + z ^ s) & 0x1f);
            Integer prev = res.get(key);
            // A key seen for the first time stores 1; later sightings add 1 to the stored count.
            int next = (prev == null) ? 1 : prev + 1;
            res.put(key, next);
        }
        return res;
    }

    /**
     * Hashes up to 16 by 16 cells in reading order, skipping null rows; m becomes the low word.
     */
    public long hashGrid(int[][] grid) {
        int s = seed;
        int k = Integer.bitCount(s) ^ 0x33ab1b28;
        int m = 866851624;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];
                Integer.reverse(v);
                // c holds s's low five bits from before this cell's update and rotates k and, in
                // the first branch, m.
                int c = s & 0x1f;
                for (int d = 0; d < 4; d++) {
                    m ^= Integer.reverseBytes(m) ^ m;
                }
                int product = m * k;
                int rotated = Integer.rotateRight(product, product & 0x1f);
                k = Integer.rotateRight(k, c) ^ rotated;
                int rotatedKey = Integer.rotateLeft(k, k & 0x1f);
                m = product - (rotatedKey - product * seed) - (k >> (v & 0x1f) ^ k + v);
                // The first branch runs only when (s + seed) * 753 wraps to exactly k.
                if ((s + seed) * 753 == k) {
                    m -= Integer.rotateRight(m, c) ^ (Integer.reverse(s) ^ s);
                    s += k * k + (s >> c);
                } else {
                    s -= ((k | seed) ^ k & 0x70) - (s >> (m & 0x1f));
                }
            }
        }
        return (long) (Integer.rotateLeft(m, 17) + k ^ s) << 32 ^ m & 0xffffffffL;
    }

    /**
     * Scrambles value with a new MixHasher2 and then mixes that result with seed, so the output
     * depends on what MixHasher2.scramble returns.
     */
    public int mixWithHelper(int value) {
        MixHasher2 helper = new MixHasher2();
        int base = helper.scramble(value);
        int s = seed ^ base;
        int t = 866852342;
        int k = Integer.bitCount(s) ^ 0x33ab1df6;
        int u = k + 866852342 * k;
        // A signed comparison of s ^ constant with the helper's result chooses between updating s
        // and u or rebuilding t.
        if ((s ^ 0x33ab1df6) > base) {
            s += s + u - (s + seed) * 571;
            u ^= 866852342 + u - (seed + s);
        } else {
            t = (u | s) ^ u & 0x250;
        }
        int w = t - seed - (s & 0x3a1 ^ (s | t));
        int x = ((w | u) ^ w & 0x29a) - (u ^ u) ^ w;
        Integer.rotateLeft(t, seed & 0x1f);
        Integer.rotateRight(x, base & 0x1f);
        // Each round sets u to u * t + seed * u, that is u times (t + seed) with wrapping.
        for (int i = 0; i < 4; i++) {
            u = u * t + seed * u;
        }
        int y = t - (u - t + Integer.rotateLeft(t, x & 0x1f));
        int z = x + (Integer.reverseBytes(y) ^ y);
        return Integer.rotateLeft(y, 29) - u ^ z;
    }
}
