/*
 * Derives scrambled values from strings, arrays, matrices, maps and integers by running each input
 * through a small integer state machine started from the public seed field and fixed constants.
 * Each method is independent: it sets up its own local state from seed (and, in some methods, an
 * extra int argument), walks the input and updates that state per element, then emits one result
 * per element or a final folded value. Most methods stop at a fixed cap of 64 characters, 32
 * elements or 16 by 16 cells, and treat null strings and collections as empty. No method writes to
 * seed, so results change only when seed or the arguments change, apart from mixWithHelper's call
 * into IntScrambler.
 */
package qi;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash114.IntScrambler;

public final class hash3 {

    /**
     * Public and mutable. Every method reads it when it starts, and several read it again inside
     * their loops, so assigning a new value changes all later results. None of the methods here
     * assigns it.
     */
    public int seed = 473022;
    public final long key;

    public hash3() {
        key = 921135470L;
    }

    /**
     * Cuts the first 64 characters of text into consecutive pieces. Each character is appended to
     * the current piece, and the piece closes whenever the low bit of the state mixed for that
     * character is 0. Joining the returned pieces in order gives back those characters, no piece
     * is ever empty, and null or empty text yields an empty array.
     */
    public String[] splitTokens(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 921136365;
        int mix = reversed ^ 0x36e76ced;
        if (text == null) {
            text = "";
        }
        int lim = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int pos = 0; pos < lim; pos++) {
            char c = text.charAt(pos);
            int step = (mix ^ (Integer.reverse(seed) ^ mix)) + (acc ^ acc);
            // Each round sets step to step - (step + state), which is -state, so after the loop
            // step equals -state whatever value it started with.
            for (int round = 3; round > 0; round--) {
                step -= step + state;
            }
            mix = step - (state + state);
            acc = Integer.bitCount(seed) ^ state;
            buf = buf.append(c);
            if (((Integer.rotateLeft(acc, 13) ^ state ^ mix) & 1) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Flushes the trailing piece when the last character did not close one; the length check
        // keeps an empty string out of the result.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns a new array holding the first 32 values, each multiplied by a factor of 1 to 128
     * taken from the mixed state and divided by |mix| + 1. Because the divisor is at least 1, each
     * result's magnitude is at most 128 times its input. Zeros stay zero, NaN stays NaN,
     * infinities keep their sign, and a null array gives an empty result.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 921136000;
        int mix = reversed ^ 0x36e76b80;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int pos = 0; pos < n; pos++) {
            // Only the low 32 bits of the IEEE 754 bit pattern feed the state, because the cast
            // drops the exponent and high mantissa bits; two values whose patterns share those low
            // bits advance the state the same way.
            int bits = (int) Double.doubleToLongBits(values[pos]);
            int round = 4;
            do {
                if (Integer.rotateRight(state, state & 0x1f) != mix) {
                    state <<= mix & 0x1f;
                } else {
                    state = mix + acc - acc * round;
                }
            } while (--round > 0);
            int step = acc * mix - (state - bits);
            mix += Integer.rotateLeft(state, state & 0x1f) + ((mix | mix) ^ mix & 0x20e);
            state = state + step - Integer.rotateRight(mix, bits & 0x1f);
            acc = step - ((bits + state) * 853 ^ ((step | bits) ^ step & 0x54));
            // The 7-bit mask gives 0..127, so the factor is 1 to 128. mix is widened to double
            // before Math.abs, so Integer.MIN_VALUE becomes 2147483648.0 instead of staying
            // negative as an int abs would.
            out[pos] = values[pos] * (((Integer.rotateLeft(acc, 27) - mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Folds salt into seed, then runs one round of mixing for each character position up to 64 and
     * returns the final combination of acc, mix and mixed. Null text is treated as empty; the
     * result then comes straight from the starting values derived from salt and seed.
     */
    public int hashWithSeed(String text, int salt) {
        int mixed = salt ^ seed;
        int swapped = Integer.reverseBytes(mixed);
        int acc = 921135847;
        int mix = swapped ^ 0x36e76ae7;
        if (text == null) text = "";
        int lim = Math.min(text.length(), 64);
        for (int pos = 0; pos < lim; pos++) {
            text.charAt(pos);
            int step = (acc ^ mix) + mix;
            acc -= Integer.rotateRight(mixed, acc & 0x1f);
            // The >> is an arithmetic shift, so a negative acc keeps its sign bits; only the low
            // five bits of mixed set the count.
            int shifted = acc >> (mixed & 0x1f);
            int round = 2;
            do {
                shifted += (acc + shifted) * 583;
                int sum = shifted + round;
                acc = Integer.rotateRight(acc, step & 0x1f) ^ sum;
            } while (--round > 0);
            mix = (shifted >> (acc & 0x1f)) + step;
            mixed = shifted + ((mix | acc) ^ mix & 0x294);
        }
        // By Java precedence this is (rotateLeft(acc, 27) - mix) ^ mixed.
        return Integer.rotateLeft(acc, 27) - mix ^ mixed;
    }

    /**
     * Produces one output character per input character, up to 64, each in the 64-character range
     * from space (32) to underscore (95). State carries across characters, so each output
     * character depends on the characters before it. Null or empty text gives an empty string.
     */
    public String digestChars(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 921136209;
        int mix = bits ^ 0x36e76c51;
        if (text == null) text = "";
        int lim = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int pos = 0; pos < lim; pos++) {
            char c = text.charAt(pos);
            for (int round = 0; round < 2; round++) {
                acc ^= Integer.rotateRight(mix, mix & 0x1f) ^ (mix ^ state);
            }
            int next;
            // Taken only when acc ^ c equals mix exactly; otherwise the else branch builds next
            // from the byte-reversed acc and the byte-reversed character.
            if ((acc ^ c) == mix) {
                acc ^= state ^ c;
                next = mix + (acc * acc + (state >>> (acc & 0x1f)));
            } else {
                next = mix + ((state ^ Integer.reverseBytes(acc)) - (Integer.reverseBytes(c) ^ mix));
            }
            mix = next + (next ^ next);
            acc += mix ^ acc;
            state = acc ^ c ^ c * acc;
            // Masking to 6 bits gives 0..63, and adding 32 keeps the char printable; for example,
            // a masked value of 33 yields 'A' (65).
            out.append((char) (((Integer.rotateLeft(acc, 26) - mix ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Counts keys built from the first 32 items. Each key is the trimmed item (a null item becomes
     * empty) followed by a hex suffix of 0 to 1f, taken from the state at that position. Because
     * the suffix comes from the running state, equal items can land under different keys. The
     * LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countOccurrences(String[] items) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 921135940;
        int mix = swapped ^ 0x36e76b44;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int pos = 0; pos < n; pos++) {
            String item = items[pos];
            // A null item contributes hash 0 to the state instead of throwing.
            int hash = item == null ? 0 : item.hashCode();
            int step = acc ^ (state + hash ^ state - hash);
            int sum = state + step;
            int base = seed;
            state = sum + (state ^ base);
            // mix - base == mix holds only when base, the current seed, is 0.
            if (mix - base == mix) {
                state = (state >>> (step & 0x1f) ^ state) - step;
            } else {
                step += Integer.lowestOneBit(state) ^ mix ^ (Integer.reverseBytes(hash) ^ state);
            }
            int diff = step - (mix + mix);
            mix += diff * diff ^ ((seed | diff) ^ diff & 0x20e);
            acc = diff - (Integer.reverseBytes(diff) ^ state);
            String raw = items[pos];
            // Example: item " ab " with a masked value of 0x1a becomes key "ab1a", and a masked
            // value of 5 gives "ab5", since toHexString adds no padding.
            String keyword = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 12) ^ state ^ mix) & 0x1f);
            Integer cur = map.get(keyword);
            // The first sighting of a key stores 1, and each later sighting of the same key adds
            // one.
            int cnt = cur == null ? 1 : cur + 1;
            map.put(keyword, cnt);
        }
        return map;
    }

    /**
     * Maps each of the first 32 ints to a new int through the running state, so output i depends
     * on inputs 0..i and on seed. A null input gives an empty array, and the input array is only
     * read.
     */
    public int[] transformInts(int[] data) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 921135720;
        int mix = reversed ^ 0x36e76a68;
        int cnt = data == null ? 0 : Math.min(data.length, 32);
        int[] res = new int[cnt];
        for (int idx = 0; idx < cnt; idx++) {
            int value = data[idx];
            int base = seed;
            // Masking with 3 limits selector to 0..3, which chooses one of the updates to mix or
            // acc made before step is computed.
            int selector = (mix + base) * 13 & 3;
            int round = 2;
            if (selector != 0) {
                if (selector == 1) {
                    mix += acc * acc;
                } else if (selector == 2) {
                    acc ^= (mix | acc) ^ mix & 0x170;
                } else if (selector == 3) {
                    acc -= Integer.rotateLeft(acc, base & 0x1f);
                } else {
                    mix ^= (base ^ mix) + Integer.rotateLeft(acc, mix & 0x1f);
                }
            } else {
                mix ^= state + acc;
            }
            int step = mix - ((acc ^ mix) + (acc >> (state & 0x1f)));
            // Runs twice, with round 2 and then 1. Each pass either lowers state or rewrites acc,
            // depending on whether step * round (which can wrap) exceeds state.
            do {
                if (step * round > state) {
                    state -= step ^ acc;
                } else {
                    acc ^= (acc ^ round) - state * step;
                }
            } while (--round > 0);
            mix = step + (seed + state);
            state -= (mix << (state & 0x1f)) + (state + state);
            res[idx] = Integer.rotateLeft(acc, 7) ^ state ^ mix;
        }
        return res;
    }

    /**
     * Hashes the first 16 rows, and the first 16 cells of each row, into a long. Null rows are
     * skipped, rows may differ in length, and cells beyond the caps never affect the result. Cells
     * are visited row by row, left to right, and that order matters because each update builds on
     * the previous state.
     */
    public long hashMatrix(int[][] m) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 921136092;
        int mix = reversed ^ 0x36e76bdc;
        int lim = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < lim; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cap = Math.min(row.length, 16);
            for (int c = 0; c < cap; c++) {
                int e = m[r][c];
                for (int z = 0; z < 2; z++) {
                    if (state - mix >= acc) {
                        acc = (state ^ acc) + (acc & 0x14e ^ (acc | e));
                    } else {
                        state += (state + z) * 403 ^ (Integer.highestOneBit(state) ^ acc);
                    }
                }
                acc -= (acc << (mix & 0x1f)) + (e + state);
                int step = state - (acc - mix + (seed + mix) * 239);
                for (int k = 2; k > 0; k--) {
                    step *= acc;
                    mix -= seed + step;
                }
                mix -= Integer.rotateRight(acc, step & 0x1f);
                state = step - ((acc >>> (seed & 0x1f)) + (mix - mix));
            }
        }
        // Precedence gives ((long) x << 32) ^ (acc & 0xffffffffL). The mask stops a negative acc
        // from sign-extending into the high half; for example, acc = -1 contributes
        // 0x00000000ffffffff rather than all ones.
        return (long) (Integer.rotateLeft(acc, 9) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Combines k with seed, then mixes each of the first 64 characters into acc, mixed and mix.
     * The character value c feeds step, the rotation counts and the two-slot array. Null s is
     * treated as empty.
     */
    public int hashStringWith(String s, int k) {
        int mixed = k ^ seed;
        int swapped = Integer.reverseBytes(mixed);
        int acc = 921136034;
        int mix = swapped ^ 0x36e76ba2;
        if (s == null) s = "";
        int lim = Math.min(s.length(), 64);
        for (int i = 0; i < lim; i++) {
            char c = s.charAt(i);
            int step = mix ^ (Integer.reverseBytes(c) ^ acc) - Integer.rotateLeft(mixed, c & 0x1f);
            int rotated = Integer.rotateRight(acc, step & 0x1f) ^ mixed;
            int round = 4;
            do {
                acc += Integer.rotateLeft(acc, step & 0x1f) + (rotated + c);
                step += Integer.lowestOneBit(step) ^ rotated;
            } while (--round > 0);
            // A fresh two-slot array is made for each character; the loop below folds both slots
            // into mixed, each scaled by 685.
            int[] arr = new int[2];
            int next = rotated + (Integer.rotateRight(acc, step & 0x1f) ^ rotated * c);
            mixed = next - (Integer.rotateRight(acc, next & 0x1f) ^ ((next | c) ^ next & 0x4d));
            arr[0] = seed + step;
            arr[1] = c + mixed;
            for (int idx = 0; idx < 2; idx++) {
                mixed -= (arr[idx] + step) * 685;
            }
            mix = step + (((step | mixed) ^ step & 0x1fe) + (mixed + step));
        }
        return Integer.rotateLeft(acc, 27) + mix ^ mixed;
    }

    /**
     * Combines v with seed and runs one update per character up to 64. The character enters only
     * through the final right shift of acc, by its low five bits; for example, 'A' (65) shifts by
     * 1.
     */
    public int foldString(String s, int v) {
        int mixed = v ^ seed;
        int bits = Integer.bitCount(mixed);
        int acc = 921135661;
        int mix = bits ^ 0x36e76a2d;
        if (s == null) s = "";
        int lim = Math.min(s.length(), 64);
        for (int i = 0; i < lim; i++) {
            char c0 = s.charAt(i);
            for (int n = 1; n > 0; n--) {
                mixed ^= acc * mix ^ Integer.rotateLeft(mix, seed & 0x1f);
                mix += mixed + mixed - ((mixed | acc) ^ mixed & 0x35f);
            }
            mixed -= mix ^ acc;
            int folded = acc ^ mixed - mixed;
            // The >> is arithmetic, so a negative value stays negative after the shift.
            acc = (folded ^ (mixed * mixed ^ seed * folded)) >> (c0 & 0x1f);
        }
        return Integer.rotateLeft(acc, 29) - mix ^ mixed;
    }

    /**
     * Scrambles a single int with seed in a fixed number of steps and with no loop over input; the
     * same v and seed always give the same output.
     */
    public int mixInt(int v) {
        int u = seed ^ v;
        int h = Integer.reverseBytes(u) ^ 0x36e76d43;
        // The shift uses v's low five bits, so v = 33 shifts u by 1.
        int spread = u - (h + 921136451 - (u >> (v & 0x1f)));
        int base = 921136451 + (h >>> 3);
        for (int round = 0; round < 2; round++) {
            int next = h + ((spread | h) ^ spread & 0x2f9 ^ Integer.rotateLeft(spread, spread & 0x1f));
            h = next - (base ^ next);
        }
        int rotated = Integer.rotateLeft(h, seed & 0x1f);
        int folded = h + (Integer.bitCount(rotated) ^ h);
        return Integer.rotateLeft(rotated, 6) ^ spread ^ folded;
    }

    /**
     * Derives two positive longs from a, b and seed-dependent masks, runs Euclid's algorithm on
     * them, and XORs their greatest common divisor with a mix of the masks.
     */
    public long gcdHash(int a, int b) {
        int u = a ^ b ^ seed;
        int k = Integer.reverse(u);
        int acc = 921136111;
        int v = k ^ 0x36e76bef;
        int w = v - ((v | 0x36e76bef) ^ v & 0xf9 ^ (u ^ 0x36e76bef));
        int z = u ^ 0xcad3a921;
        // Parsed as (w + a) & 3. Only the value 1 changes acc; for 0, 2 and 3, acc keeps its
        // starting constant.
        int t1 = w + a & 3;
        if (t1 != 0) {
            if (t1 != 1) {
                if (t1 != 2 && t1 != 3) {
                    acc = 921136111 + (0x36e76bef ^ w);
                }
            } else {
                acc = (z ^ Integer.highestOneBit(921136111)) + 1842272222;
            }
        } else {
            Integer.lowestOneBit(seed);
        }
        int mix1 = (seed | acc) ^ acc & 0x1ce;
        for (int i = 0; i < 2; i++) {
        }
        int mix2 = (seed | acc) ^ acc & 0x1f2;
        // Widening before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding up to 255
        // plus 1 makes each operand at least 1 and at most 2^31 + 256, so neither Euclid input is
        // zero and nothing overflows a long.
        long x = Math.abs((long) a) + (mix2 & 0xff) + 1L;
        long y = Math.abs((long) b) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Each pass turns (x, y) into (y, x % y). y strictly shrinks, so the loop ends, and
            // prev holds the gcd once x reaches 0. Example: (12, 8) becomes (8, 4), then (4, 0),
            // returning 4 combined with the mask.
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int expression mix2 ^ (rotateLeft(acc, 1) + mix1) is sign-extended to long
                // before the XOR, so a negative value also flips the high 32 bits of the gcd.
                return prev ^ (mix2 ^ Integer.rotateLeft(acc, 1) + mix1);
            }
            y = prev % x;
        }
    }

    /**
     * Spreads the first 64 characters over four buckets, adding a weight of 1 to 4 ((mix & 3) + 1)
     * per character. The counts therefore sum to between the character count and four times it,
     * and null or empty input gives all zeros.
     */
    public int[] histogramBuckets(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 921135771;
        int mix = reversed ^ 0x36e76a9b;
        if (s == null) s = "";
        int lim = Math.min(s.length(), 64);
        int[] buckets = new int[4];
        for (int i = 0; i < lim; i++) {
            char ch = s.charAt(i);
            for (int k = 1; k > 0; k--) {
                if ((mix + acc) * 305 < mix) {
                    mix ^= seed ^ mix;
                } else {
                    acc += state << (acc & 0x1f);
                }
            }
            int step = acc ^ (mix + acc) * 345 - ((mix | acc) ^ mix & 0x9d);
            int salted = mix ^ seed;
            acc = step - (Integer.reverse(ch) ^ salted ^ step - salted);
            int base = seed;
            mix = salted - ((acc ^ salted) - acc * base);
            state += state >>> (base & 0x1f);
            // Clearing the sign bit keeps the index non-negative; for example, a mixed value of -5
            // becomes 2147483643, and % 4 picks bucket 3.
            buckets[((Integer.rotateLeft(acc, 26) + mix ^ state) & 0x7fffffff) % 4] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Builds running values over the first 32 ints. Each element yields a 64-bit term that is
     * subtracted from s2, and out[i] holds s2 after element i, so out[i] - out[i-1] is minus that
     * element's term. Arithmetic wraps on overflow, and null input gives an empty array.
     */
    public long[] cumulativeLongs(int[] values) {
        int swapped = Integer.reverseBytes(seed);
        int acc = 921136398;
        int mix = swapped ^ 0x36e76d0e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long s2 = 0L;
        for (int i = 0; i < n; i++) {
            int h = values[i];
            int z = (seed | mix) ^ mix & 0xdb;
            int d = 3;
            do {
                if (((acc | d) ^ acc & 0x1ca) > 5) {
                    acc = z - seed + (mix >> (acc & 0x1f));
                } else {
                    acc -= z + z ^ (Integer.lowestOneBit(z) ^ z);
                }
            } while (--d > 0);
            int g = z - (seed ^ z ^ z * acc);
            int n2 = acc - ((g | mix) ^ g & 0x211);
            for (int k = 3; k >= 0; k--) {
                // For positive k, g - k > g holds only when the subtraction wraps, that is when g
                // is within k of Integer.MIN_VALUE; for k = 0 it is false.
                if (g - k > g) {
                    mix = (Integer.bitCount(mix) ^ g) + (n2 >>> (n2 & 0x1f));
                } else {
                    n2 += n2 ^ g ^ n2 + mix;
                }
            }
            int t0 = Integer.lowestOneBit(n2) ^ g;
            acc = n2 + (Integer.rotateLeft(mix, h & 0x1f) ^ t0);
            // The term packs the rotated mix into the high half and the masked acc into the low
            // half without sign extension, then it is subtracted from the running value.
            s2 -= (long) (Integer.rotateLeft(acc, 19) ^ g ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = s2;
        }
        return out;
    }

    /**
     * Returns a new array of the first 32 bytes. Each output byte is derived from the input byte,
     * the mask made from key and seed, and state carried from earlier bytes. The narrowing cast
     * keeps only the low 8 bits of each int result.
     */
    public byte[] xorBytes(byte[] bytes, int key) {
        int mask = key ^ seed;
        int h = Integer.reverseBytes(mask);
        int b = 921136454;
        int a = h ^ 0x36e76d46;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            int[] toks = new int[2];
            byte ob = bytes[idx];
            int step = a ^ a - ob + (a - mask);
            toks[0] = seed + b;
            toks[1] = step >> (b & 0x1f);
            // Both passes overwrite mask from b, so only the second one, rotated by toks[1],
            // survives into the next steps.
            for (int t = 0; t < 2; t++) {
                mask = Integer.rotateRight(b, toks[t] & 0x1f);
            }
            a = step + (mask + step) * 771;
            // The shift of mask uses the byte's low five bits; a negative byte such as -1 gives a
            // count of 31.
            b = a >>> (a & 0x1f) ^ mask << (ob & 0x1f);
            out[idx] = (byte) (Integer.rotateLeft(b, 24) - a ^ mask);
        }
        return out;
    }

    /**
     * Groups the first 32 elements into at most 15 buckets keyed 0 to 14. The TreeMap returns
     * buckets in ascending key order, and each list keeps input order. Stored values are the
     * element XORed with the current k, not the raw element.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] arr) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int v = 921136185;
        int k = swapped ^ 0x36e76c39;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int e = arr[i];
            int step = h - ((h | e) ^ h & 0x25d);
            int base = seed;
            int next = step + (step * v + (v + k) * 77) - ((k >>> (v & 0x1f)) + (k ^ base));
            // v * base can wrap, and the comparison uses the wrapped product.
            if (v * base > v) {
                v = (v ^ (v << (k & 0x1f) ^ next * e)) + (k - base);
            } else {
                next ^= Integer.reverse(k) ^ k ^ (base + k) * 271;
            }
            h = next - ((k | v) ^ k & 0x2d4);
            // The masked value is non-negative, so % 15 gives a key from 0 to 14.
            int bucket = ((Integer.rotateLeft(v, 17) + k ^ h) & 0x7fffffff) % 15;
            List<Integer> listForKey = map.get(bucket);
            // A bucket's list is created when its first element arrives, so every key in the
            // result has a non-empty list.
            if (listForKey == null) {
                listForKey = new ArrayList<>();
                map.put(bucket, listForKey);
            }
            listForKey.add(Integer.valueOf(e ^ k));
        }
        return map;
    }

    /**
     * Walks the first 64 characters from last to first; for a 70-character string it starts at
     * index 63. Each step picks mixing branches from the current state and updates h0, s1 and s0,
     * which are folded into the returned int.
     */
    public int reverseFold(String s, int p) {
        int s0 = p ^ seed;
        int reversed = Integer.reverse(s0);
        int h0 = 921135659;
        int s1 = reversed ^ 0x36e76a2b;
        if (s == null) s = "";
        int lim = Math.min(s.length(), 64);
        for (int i = 0; i < lim; i++) {
            char c = s.charAt(lim - 1 - i);
            int f1;
            if (h0 << (h0 & 0x1f) >= s0) {
                f1 = Integer.rotateRight(s1, seed & 0x1f);
                s0 -= seed + f1 + ((s1 | c) ^ s1 & 0x106);
            } else {
                f1 = h0 + (Integer.bitCount(seed) ^ h0);
            }
            // Masked to 0..3: 0 merges s0 with s1, 1 alters f1, and 2 or 3 change s0 through
            // delta.
            int r = (s1 + s1) * 501 & 3;
            if (r != 0) {
                if (r != 1) {
                    int delta;
                    if (r != 2) {
                        s0 ^= c;
                        delta = f1 + s1;
                    } else {
                        delta = Integer.highestOneBit(c) ^ s0;
                    }
                    s0 ^= delta;
                } else {
                    f1 ^= s1 << (c & 0x1f) ^ ((seed | s1) ^ s1 & 0x372);
                }
            } else {
                s0 = s0 & 0x11c ^ (s0 | s1);
            }
            h0 = f1 + ((f1 + f1) * 735 + (s1 ^ f1));
            s1 = s0 + c;
            int base = seed;
            s0 -= (s1 + base) * 737 + (Integer.reverseBytes(base) ^ h0);
        }
        return Integer.rotateLeft(h0, 10) - s1 ^ s0;
    }

    /**
     * Returns one byte for each of the first 32 input bytes, driven by seedOther combined with
     * seed and by state carried forward from earlier bytes.
     */
    public byte[] scrambleBytes(byte[] bytes, int seedOther) {
        int k0 = seedOther ^ seed;
        int swapped = Integer.reverseBytes(k0);
        int u0 = 921136165;
        int h = swapped ^ 0x36e76c25;
        int lim = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] res = new byte[lim];
        for (int i = 0; i < lim; i++) {
            byte b = bytes[i];
            int key = h + ((u0 | u0) ^ u0 & 0x2b8 ^ u0 >>> (h & 0x1f));
            int t = k0 - (b ^ key);
            u0 += (u0 << (seed & 0x1f)) + (key ^ key);
            // t ^ t is 0, so k0 becomes t here.
            k0 = t - (t ^ t);
            h = (Integer.highestOneBit(key) ^ key) - (k0 - key);
            int p = 3;
            do {
                // folded is -k0 (u0 ^ u0 is 0), and k0 becomes folded * (p + 1). Over p = 3, 2 and
                // 1 this multiplies k0 by -4, -3 and -2, which is -24 overall, with wraparound.
                int folded = k0 - (k0 + k0 ^ (u0 ^ u0));
                k0 = folded + folded * p;
            } while (--p > 0);
            res[i] = (byte) (Integer.rotateLeft(u0, 23) - h ^ k0);
        }
        return res;
    }

    /**
     * Returns the index of the last of the first 32 elements whose derived value equals v, or -1
     * when none does or nums is null or empty. Each derived value also depends on all earlier
     * elements.
     */
    public int lastMatchIndex(int[] nums, int v) {
        int d = seed ^ v;
        int swapped = Integer.reverseBytes(d);
        int f = 921136019;
        int e = swapped ^ 0x36e76b93;
        int lim = nums == null ? 0 : Math.min(nums.length, 32);
        int lastIdx = -1;
        for (int i = 0; i < lim; i++) {
            int k = nums[i];
            int m = f ^ ((d + d) * 725 ^ f * f);
            int n = e - (d >>> (k & 0x1f) ^ (d ^ m));
            f = (n >> (m & 0x1f)) - (n + k) * 179;
            e = n ^ (k ^ d);
            for (int q = 1; q >= 0; q--) {
                // q runs 1 then 0. For q = 0 the unsigned shift leaves d unchanged, so the test
                // becomes d <= 0.
                if (d >>> (q & 0x1f) <= q) {
                    d += seed ^ d;
                } else {
                    int base = seed;
                    f ^= ((e | base) ^ e & 0x16c) - ((base | e) ^ e & 0x3b6);
                }
            }
            if ((Integer.rotateLeft(f, 5) ^ d ^ e) == v) {
                lastIdx = i;
            }
        }
        return lastIdx;
    }

    /**
     * Splits the first 64 characters taken in reverse order, so the pieces, joined in order, spell
     * those characters backwards; for example, "abc" could come back as ["cb", "a"]. A piece
     * closes when bits 1 and 2 of the mixed value are both 0.
     */
    public String[] splitByMask(String s) {
        int a = seed;
        Integer.reverseBytes(a);
        if (s == null) s = "";
        int lim = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        int j0 = 921135778;
        for (int i = 0; i < lim; i++) {
            char c = s.charAt(lim - 1 - i);
            int rs = a & 0x1f;
            int t1 = Integer.rotateRight(j0, rs);
            j0 = t1 + c;
            int idx = 2;
            do {
                // j0 - (j0 - c) is c, so each pass sets j0 to c plus t1 rotated left.
                j0 = j0 - (j0 - c) + Integer.rotateLeft(t1, rs);
            } while (--idx > 0);
            for (int b = 2; b > 0; b--) {
                // Compared after wraparound, so the outcome depends on whether a - seed overflows.
                if (a - seed <= a) {
                    a = j0 * c;
                } else {
                    t1 += (Integer.reverse(j0) ^ a) - Integer.rotateRight(t1, j0 & 0x1f);
                }
            }
            buf = buf.append(c);
            if (((t1 ^ (Integer.rotateLeft(j0, 14) ^ a)) & 6) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Follows gcdHash's shape with a different derivation: low and high masks make two positive
     * longs, Euclid finds their gcd, and the result XORs that gcd with a mix of the masks.
     */
    public long pairGcdHash(int a, int b) {
        int s0 = a ^ b ^ seed;
        int h = Integer.bitCount(s0);
        int u = 921135785;
        int sh = h ^ 0x36e76aa9;
        sh = sh - ((seed ^ sh) - ((s0 | sh) ^ s0 & 0x192));
        if ((921135785 + a) * 879 <= sh) {
            u = 921135785 + (sh << 9 ^ (Integer.bitCount(a) ^ s0));
            int base = seed;
            sh -= base ^ u ^ (sh ^ base);
        } else {
            s0 = Integer.rotateLeft(s0, 9);
        }
        for (int i = 0; i < 4; i++) {
            // s0 - (s0 - u) is u, so each pass sets s0 to u before sh is updated.
            s0 -= s0 - u;
            sh = sh + u ^ s0 << (s0 & 0x1f);
        }
        int folded = sh - ((s0 + u) * 485 - (sh << (sh & 0x1f)));
        int low = s0 ^ ((folded | u) ^ folded & 0xde) + Integer.rotateLeft(u, u & 0x1f);
        int high = u + (folded ^ a ^ folded << (seed & 0x1f));
        // Both operands end up between 1 and 2^31 + 256, so the loop below never divides by zero.
        long va = Math.abs((long) a) + (low & 0xff) + 1L;
        long vb = Math.abs((long) b) + (high & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = va;
            va = vb;
            if (va == 0L) {
                return prev ^ (low ^ Integer.rotateLeft(high, 11) - folded);
            }
            vb = prev % va;
        }
    }

    /**
     * Produces min(64, max(0, n)) longs from a state started from n and seed; n = 100 gives 64
     * entries and n = -3 an empty list. Each entry packs a mixed value into its high half and p0
     * into its low half.
     */
    public List<Long> longSequence(int n) {
        int k = seed ^ n;
        int swapped = Integer.reverseBytes(k);
        int p0 = 921135862;
        int o0 = swapped ^ 0x36e76af6;
        List<Long> list = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, n));
        for (int i = 0; i < lim; i++) {
            int tmp = k ^ k * p0;
            if (Integer.rotateRight(tmp, o0 & 0x1f) <= o0) {
                k = Integer.reverse(tmp) ^ p0;
                // p0 is multiplied by seed only on this branch, so with seed 0 p0 becomes 0 here
                // and stays 0, since the other branch leaves it alone.
                p0 *= seed;
            } else {
                k = tmp - (o0 + o0);
            }
            int next = o0 - (k - k);
            o0 = next - (p0 + k - (next ^ k));
            list.add(Long.valueOf((long) (Integer.rotateLeft(p0, 16) + o0 ^ k) << 32 ^ p0 & 0xffffffffL));
        }
        return list;
    }

    /**
     * Scrambles x and y together with seed in straight-line code plus two fixed rounds; x's low
     * five bits set the rotation h used throughout.
     */
    public int mixPair(int x, int y) {
        int m = y ^ x ^ seed;
        int z = Integer.reverse(m) ^ 0x36e76bdd;
        int h = x & 0x1f;
        int p = z - (z - 921136093 ^ Integer.rotateRight(z, h));
        int folded;
        if ((x + m) * 37 != p) {
            m ^= Integer.highestOneBit(p);
            // p ^ p is 0, so folded is p rotated right by h.
            folded = p ^ p ^ Integer.rotateRight(p, h);
        } else {
            folded = m + p - ((seed | 0x36e76bdd) ^ 0x308);
        }
        int flipped = folded ^ 0x36e76bdd;
        int sum = flipped ^ p + flipped;
        int spread = sum - (Integer.reverse(p) ^ sum);
        int q = m ^ ((p | p) ^ p & 0x3d9);
        int out = spread - p ^ (seed ^ p);
        int round = 2;
        // Two rounds, with round 2 and then 1, feed p into q and q back into p.
        do {
            q += p ^ q;
            p -= (q | round) ^ q & 0x145;
        } while (--round > 0);
        return Integer.rotateLeft(out, 24) - p ^ q;
    }

    /**
     * Emits one character in the range 32..95 for each of the first 64 characters, reading the
     * input from the end, so the first output character corresponds to the last input character
     * read.
     */
    public String scrambleString(String s) {
        int t = seed;
        int bits = Integer.bitCount(t);
        int w = 921136456;
        int m = bits ^ 0x36e76d48;
        if (s == null) s = "";
        int lim = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = s.charAt(lim - 1 - i);
            int u = w + (t + w);
            int sel = t * t & 3;
            switch (sel) {
                case 0:
                    t += (seed | u) ^ u & 0x298;
                    break;
                case 1:
                    m -= t ^ t;
                    break;
                case 2:
                    m += (t | t) ^ t & 0x388;
                    break;
                case 3:
                    m -= Integer.reverseBytes(t) ^ m;
                    break;
                default:
                    m += (u + u) * 765;
                    break;
            }
            int next = t + u - (m ^ (m ^ t)) * t;
            int shifted = next << (next & 0x1f);
            int base = seed;
            int folded = next + (shifted - (u ^ base));
            // The shift count is the character's low five bits, so 'a' (97) shifts by 1.
            t ^= (folded + t) * 131 ^ folded << (c & 0x1f);
            m = folded + base - (Integer.reverse(base) ^ t) + folded;
            w = u - u * t;
            out.append((char) (((Integer.rotateLeft(w, 24) + m ^ t) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Folds the first 32 longs into one long. Each long is reduced to an int by XORing its two
     * halves, the same value Long.hashCode returns, so longs whose halves XOR to the same int feed
     * the state identically.
     */
    public long foldLongs(long[] nums) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 921135693;
        int c1 = bits ^ 0x36e76a4d;
        int lim = nums == null ? 0 : Math.min(nums.length, 32);
        for (int i = 0; i < lim; i++) {
            long v = nums[i];
            int lo = (int) (v ^ v >>> 32);
            int base = seed;
            int step = a - b * base;
            int spread = c1 - (Integer.rotateLeft(step, base & 0x1f) ^ b * step);
            // sel is 0..3. Only 2 rewrites b; 0, 1 and 3 leave b as it was.
            int sel = (spread + lo) * 717 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        Integer.lowestOneBit(b);
                    } else {
                        b ^= Integer.rotateLeft(spread, step & 0x1f) + (step >>> (lo & 0x1f));
                    }
                }
            } else {
                step += spread - spread;
            }
            a = step ^ (b + b) * 107 + (step + step);
            // b -= seed + b leaves b equal to -seed, whatever b was.
            b -= seed + b;
            c1 = a - lo;
        }
        return (long) (Integer.rotateLeft(b, 4) - c1 ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals v, because later
     * matches overwrite best; returns -1 when nothing matches.
     */
    public int indexOfMatch(int[] arr, int v) {
        int p = seed ^ v;
        int reversed = Integer.reverse(p);
        int h = 921135476;
        int r = reversed ^ 0x36e76974;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int t1 = h - (r + x);
            r = p >> (x & 0x1f);
            p = Integer.highestOneBit(seed) ^ t1 ^ x * t1;
            for (int k = 0; k < 4; k++) {
                // (p + p) * 481 wraps. The first branch runs only on exact equality with t1;
                // otherwise p is reset to t1 - k.
                if ((p + p) * 481 == t1) {
                    t1 = p - t1 + t1 * t1;
                } else {
                    p = t1 - k;
                }
            }
            int t2 = t1 - (r - t1);
            int sh = r & 0x1f;
            for (int j = 0; j < 3; j++) {
                p ^= r ^ p ^ (Integer.reverseBytes(p) ^ p);
            }
            h = t2 >>> sh ^ ((seed | r) ^ r & 0xd4);
            if ((Integer.rotateLeft(h, 12) - r ^ p) == v) {
                best = i;
            }
        }
        return best;
    }

    /**
     * Scrambles v with seed, then uses the two low bits of m ^ v to pick one of three final
     * formulas.
     */
    public int mixSingle(int v) {
        int k = seed ^ v;
        int reversed = Integer.reverse(k);
        int acc = 921136038;
        int o = reversed ^ 0x36e76ba6;
        int p = k - o * v;
        for (int i = 0; i < 3; i++) {
            o ^= Integer.lowestOneBit(acc) ^ acc;
            acc ^= Integer.reverseBytes(o) ^ acc;
        }
        int base = seed;
        int step = o + (o - base);
        int folded = p + ((p >>> (step & 0x1f)) - (base + acc));
        int product = step ^ step * v + (folded - v);
        int m = product - product * v;
        int sw = (m ^ v) & 3;
        // sw = 0 gives v + m - acc * acc + m, sw = 1 gives m ^ (rotateRight(acc, folded) - (v +
        // acc)), and 2 or 3 give the rotate-based form. Each is then XORed with folded ^
        // rotateLeft(acc, 13).
        return (sw != 0
                ? sw != 1 ? Integer.rotateLeft(folded, v & 0x1f) - Integer.rotateRight(m, folded & 0x1f) ^ m
                : m ^ Integer.rotateRight(acc, folded & 0x1f) - (v + acc) : v + m - acc * acc + m)
                ^ (folded ^ Integer.rotateLeft(acc, 13));
    }

    /**
     * Scrambles v with seed through two fixed rounds and a final rotate; seed's low five bits set
     * the last left shift of folded.
     */
    public int mixSingleAlt(int v) {
        int m = seed ^ v;
        int swapped = Integer.reverseBytes(m);
        int p = 921135731;
        int w = swapped ^ 0x36e76a73;
        for (int j = 0; j < 2; j++) {
            p ^= m;
            w -= ((m | w) ^ m & 0x28c) - (w ^ w);
        }
        int step = w ^ m - p - (v + m) * 557;
        int folded = step + (Integer.bitCount(seed) ^ step);
        return m ^ Integer.rotateLeft((folded << (seed & 0x1f)) + ((folded | m) ^ folded & 0x287), 6) - folded;
    }

    /**
     * Returns the last of the first 32 indices whose derived value equals v, or -1 when none
     * matches.
     */
    public int matchIndexFor(int[] nums, int v) {
        int x = seed ^ v;
        int s = Integer.reverseBytes(x) ^ 0x36e76d14;
        int lim = nums == null ? 0 : Math.min(nums.length, 32);
        int idx = -1;
        for (int i = 0; i < lim; i++) {
            int y = nums[i];
            int pre = x ^ Integer.reverse(y) ^ s - ((0x36e76d14 | y) ^ 4);
            s = ((pre ^ pre - pre) + seed) * 963;
            // x restarts from 0 for each element and changes only in the else branch below.
            x = 0;
            for (int z = 0; z < 2; z++) {
                int base = seed;
                // The else branch runs only when s, shifted by seed's low five bits, equals z (0
                // or 1).
                if (s << (base & 0x1f) != z) {
                    s = x ^ y;
                } else {
                    x = (x + s) * 785 - (Integer.lowestOneBit(base) ^ 0x36e76d14);
                }
            }
            if ((Integer.rotateLeft(921136404, 17) + s ^ x) == v) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Hashes the first 16 rows, reading each row's first 16 cells from right to left (index W - 1
     * - c); null rows are skipped. Cell values enter only through the rotation count in case 0, so
     * only their low five bits affect the result.
     */
    public long hashMatrixLong(int[][] M) {
        int t = seed;
        int reversed = Integer.reverse(t);
        int u = 921135694;
        int p = reversed ^ 0x36e76a4e;
        int H = M == null ? 0 : Math.min(M.length, 16);
        for (int r = 0; r < H; r++) {
            int[] row = M[r];
            if (row == null) continue;
            int W = Math.min(row.length, 16);
            for (int c = 0; c < W; c++) {
                int cell = M[r][W - 1 - c];
                int base = seed;
                int a2 = (p + p) * 349 - (p - base);
                int b2 = a2 + (a2 + base);
                int esw = (u + b2) * 655 & 3;
                switch (esw) {
                    case 0:
                        u -= Integer.rotateRight(u, cell & 0x1f);
                        break;
                    case 1:
                        t = u >>> (u & 0x1f);
                        break;
                    case 2:
                        u = Integer.rotateLeft(t, base & 0x1f);
                        break;
                    case 3:
                        t += (t >> (base & 0x1f)) - (Integer.reverse(b2) ^ b2);
                        break;
                    default:
                        u -= (t + t) * 283 + (Integer.highestOneBit(u) ^ u);
                        break;
                }
                p = u << (u & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(u, 2) - p ^ t) << 32 ^ u & 0xffffffffL;
    }

    /**
     * Uses 13 buckets, each character adding 1 to 4 to the bucket its mixed value selects; null or
     * empty input gives all zeros.
     */
    public int[] bucketCounts(String s) {
        int a = seed;
        int swapped = Integer.reverseBytes(a);
        int b = 921135501;
        int c0 = swapped ^ 0x36e7698d;
        if (s == null) s = "";
        int lim = Math.min(s.length(), 64);
        int[] res = new int[13];
        for (int i = 0; i < lim; i++) {
            char ch = s.charAt(i);
            int step = b + (c0 ^ b ^ (c0 ^ ch));
            int base = seed;
            int next = step - a ^ (step ^ base);
            b = step ^ (base ^ step);
            a = next ^ (Integer.rotateRight(b, ch & 0x1f) ^ ((b | next) ^ b & 0x1bb));
            // Runs once with k = 0. a * 0 <= a holds when a is non-negative, so the c0 branch runs
            // only for negative a.
            for (int k = 0; k >= 0; k--) {
                if (a * k <= a) {
                    b -= (b + c0) * 103 - (b >> (seed & 0x1f));
                } else {
                    c0 = (c0 + a) * 419 + (seed + b) * 939;
                }
            }
            res[((Integer.rotateLeft(b, 6) - c0 ^ a) & 0x7fffffff) % 13] += (c0 & 3) + 1;
        }
        return res;
    }

    /**
     * Splits the first 64 characters read from last to first, closing a piece when the low bit of
     * the mixed value is 0; the joined pieces spell those characters reversed.
     */
    public String[] splitOnParity(String s) {
        int e = seed;
        int swapped = Integer.reverseBytes(e);
        int g = 921136365;
        int f = swapped ^ 0x36e76ced;
        if (s == null) s = "";
        int lim = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int a = 0; a < lim; a++) {
            char c = s.charAt(lim - 1 - a);
            int b = e + (g - g);
            // g * f wraps, so the test compares the wrapped 32-bit product.
            if (g * f > 15) {
                b -= Integer.rotateRight(f, g & 0x1f) ^ (Integer.lowestOneBit(b) ^ f);
                f += b;
            } else {
                f += Integer.rotateLeft(g, f & 0x1f);
            }
            int next = b + (seed + g);
            e = next ^ g - next;
            // Shifts by the character's low five bits. A character whose code is a multiple of 32,
            // such as space (32) or '@' (64), shifts by 0, so g ^= g clears g to 0.
            g ^= g << (c & 0x1f);
            buf = buf.append(c);
            if (((Integer.rotateLeft(g, 21) - f ^ e) & 1) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Copies every entry of m into a new LinkedHashMap in m's iteration order. Each key is renamed
     * to p + key + a hex suffix from the state, and each value becomes String.valueOf(value). A
     * null map gives an empty map, a null prefix acts as empty, and null keys and values become
     * "null".
     */
    public Map<String, String> prefixMapKeys(Map<String, String> m, String p) {
        int b = seed;
        int seed1 = Integer.bitCount(b) ^ 0x36e76b06;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (p == null) p = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int base = seed;
            int t1 = seed1 - (b + base);
            int t2 = t1 - ((t1 | base) ^ t1 & 0x20);
            int masked = 0x36e76b06 | b;
            int sw = (masked ^ 0x304) & 3;
            if (sw != 0) {
                b += sw != 1 ? Integer.rotateLeft(b, h & 0x1f) ^ (b + b) * 669 : masked ^ 0x306;
            } else {
                t2 += b - base - (t2 ^ t2);
            }
            b += 0x36e76b06 ^ b;
            seed1 = t2 + t2 ^ (Integer.highestOneBit(921135878) ^ b);
            for (int round = 4; round > 0; round--) {
                int shift = seed1 & 0x1f;
                int next = seed1 - (Integer.rotateRight(b, shift) - (921135878 >>> shift));
                seed1 = next + (next * b + (b >> 6));
            }
            // If two entries produce the same new key, the later value replaces the earlier one
            // and the key keeps its first position.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(921135878, 5) ^ b ^ seed1),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Running XOR instead of a running sum: out[i] is the XOR of the terms for positions 0..i, so
     * out[i] ^ out[i-1] gives position i's term. Null input gives an empty array.
     */
    public long[] cumulativeLongsAlt(int[] arr) {
        int swapped = Integer.reverseBytes(seed);
        int g = 921136158;
        int z = swapped ^ 0x36e76c1e;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long s2 = 0L;
        for (int i = 0; i < n; i++) {
            int h = arr[i];
            g -= seed + z;
            z += Integer.highestOneBit(g) ^ g ^ (g + z) * 393;
            int y = (z ^ g) + (seed ^ g);
            int t = 4;
            do {
                // z + y == z holds, even with wraparound, only when y is 0.
                if (z + y == z) {
                    g ^= (y | g) ^ y & 0x383;
                } else {
                    z = seed ^ y;
                }
            } while (--t > 0);
            s2 ^= (long) (y ^ Integer.rotateLeft(g, 28) ^ z) << 32 ^ g & 0xffffffffL;
            out[i] = s2;
        }
        return out;
    }

    /**
     * Derives one int for each of the first 32 elements and returns those derived values sorted,
     * ascending by default or descending when asked. The derived values are sorted, not the
     * inputs.
     */
    public int[] sortInts(int[] x, boolean descending) {
        int seedA = seed;
        int reversed = Integer.reverse(seedA);
        int acc = 921135594;
        int msk = reversed ^ 0x36e769ea;
        int n = x == null ? 0 : Math.min(x.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int z = x[idx];
            for (int r = 0; r < 4; r++) {
                acc ^= (seedA >> (z & 0x1f)) - (msk >> (msk & 0x1f));
                msk += (msk | msk) ^ msk & 0xec;
            }
            int step = seedA + (acc + msk) * 23;
            msk = ((msk | acc) ^ msk & 0x226) - (Integer.highestOneBit(msk) ^ acc);
            seedA = step + (Integer.highestOneBit(step) ^ acc);
            out[idx] = Integer.rotateLeft(acc, 3) ^ seedA ^ msk;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            // Insertion sort: shifts larger entries (smaller ones when descending) one slot right
            // and drops current into the gap; strict comparisons keep equal values in order.
            // Example, descending on [3, 1, 2]: 1 stays put, then 2 moves past 1, giving [3, 2,
            // 1].
            int current = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            j++;
            out[j] = current;
        }
        return out;
    }

    /**
     * Scrambles v with seed in straight-line code; v's low five bits set the rotation shift, and
     * an exact equality test chooses one of two formulas for m.
     */
    public int mixIntSecond(int v) {
        int g = seed ^ v;
        Integer.bitCount(g);
        int h = (g + 921135881) * 101 - (921135881 + v) * 673;
        int kk = 921135881 + ((Integer.lowestOneBit(v) ^ h) - (Integer.reverse(g) ^ h));
        int flipped = g ^ v;
        int s = flipped - (kk ^ Integer.reverse(seed));
        int shift = v & 0x1f;
        int next = h + (s - s - Integer.rotateRight(h, shift));
        int m;
        if (next + g == s) {
            m = next - (Integer.rotateRight(next, shift) - ((next | next) ^ next & 0x23e));
            s ^= Integer.rotateLeft(s, m & 0x1f) ^ flipped;
        } else {
            m = next + (((seed | next) ^ next & 0xa4) - (g ^ next));
        }
        return Integer.rotateLeft(s, 15) - m ^ g;
    }

    /**
     * Each of the first 32 values is multiplied by a factor of 1 to 128 and divided by |mix| + 1,
     * as in scaleDoubles but with a different state update.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 921136357;
        int mix = reversed ^ 0x36e76ce5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int pos = 0; pos < n; pos++) {
            int bits = (int) Double.doubleToLongBits(values[pos]);
            int round = 4;
            do {
                if ((acc ^ round) >= state) {
                    mix ^= ((acc | mix) ^ acc & 0x335) + (mix ^ mix);
                } else {
                    mix -= Integer.rotateLeft(state, acc & 0x1f) ^ acc - mix;
                }
            } while (--round > 0);
            int base = seed;
            // bits is the low 32 bits of the double's IEEE 754 pattern.
            mix += bits + mix + (acc - base);
            int step = acc ^ ((state | acc) ^ state & 0x149) + (mix - base);
            acc = step ^ (step ^ state) + base * state;
            out[pos] = values[pos] * (((Integer.rotateLeft(acc, 25) + mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Spreads the first 64 characters over six buckets, adding a weight of 1 to 4 per character.
     */
    public int[] histogramInts(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 921136166;
        int mix = swapped ^ 0x36e76c26;
        if (s == null) s = "";
        int lim = Math.min(s.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < lim; i++) {
            char c = s.charAt(i);
            Integer.reverseBytes(c);
            for (int t = 0; t < 3; t++) {
                mix += Integer.highestOneBit(acc) ^ state;
            }
            int chk = state - (state * c - acc * acc);
            int masked = seed | acc;
            int shift = acc & 0x1f;
            int next = chk ^ (masked ^ shift ^ (Integer.lowestOneBit(chk) ^ chk));
            int base = seed;
            // Arithmetic shift by seed's low five bits. With the initial seed 473022 the count is
            // 30, which leaves mix between -2 and 1 before sel is taken.
            mix >>= base & 0x1f;
            int sel = (base ^ mix) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    mix = next >>> (next & 0x1f);
                } else {
                    mix += Integer.rotateLeft(next, shift);
                }
            } else {
                acc = acc * next ^ mix * acc;
            }
            acc ^= (c | next) ^ next & 0x15d;
            state = next ^ acc - mix;
            buckets[((Integer.rotateLeft(acc, 29) - mix ^ state) & 0x7fffffff) % 6] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Derives one int for each of the first 32 elements and selection-sorts those derived values,
     * ascending or descending as asked.
     */
    public int[] sortSelect(int[] arr, boolean descending) {
        int s = seed;
        int t0 = Integer.reverse(s);
        int u = 921136069;
        int t = t0 ^ 0x36e76bc5;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] res = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int x = arr[idx];
            u ^= (u | t) ^ u & 0x79 ^ t * s;
            if ((s ^ u) <= s) {
                s = s - (t - t - seed * s) ^ ((u | t) ^ u & 0x180);
            } else {
                t = (t & 0x1a3 ^ (t | u)) + (s + u);
            }
            t -= x * t;
            for (int z = 1; z >= 0; z--) {
                t ^= s - u > z ? (s + t) * 957 : t << (z & 0x1f);
            }
            s += Integer.reverse(seed) ^ s;
            res[idx] = Integer.rotateLeft(u, 17) + t ^ s;
        }
        // selection sort
        int i = 0;
        while (i < n) {
            // Finds the extreme of res[i..n-1] and swaps it into slot i; ascending [5, 2, 4]
            // becomes [2, 5, 4] and then [2, 4, 5]. When m equals i the swap changes nothing.
            int m = i;
            int p = i + 1;
            while (p < n) {
                boolean cond = descending ? (res[p] > res[m]) : (res[p] < res[m]);
                if (cond) {
                    m = p;
                }
                p++;
            }
            int tmp = res[i];
            res[i] = res[m];
            res[m] = tmp;
            i = i + 1;
        }
        return res;
    }

    /**
     * Passes x through a new IntScrambler, then mixes the result with seed in a four-round loop
     * and a final rotate.
     */
    public int mixWithHelper(int x) {
        int z = new IntScrambler().scramble(x);
        int g = seed ^ z;
        int h = Integer.bitCount(g) ^ 0x36e76cca;
        int r = g - Integer.rotateLeft(h, h & 0x1f);
        int k = (r | r) ^ r & 0x3b;
        int folded = 921136330 + (r ^ z);
        for (int i = 0; i < 4; i++) {
            int next = k + ((Integer.highestOneBit(k) ^ folded) + k * z);
            k = next ^ next - i;
        }
        return Integer.rotateLeft(folded, 30) - k ^ r;
    }

    /**
     * Groups the first 32 values under keys 0, 1 and 2 of a TreeMap, storing each value XORed with
     * the current j0; each list keeps input order.
     */
    public Map<Integer, List<Integer>> bucketByMod3(int[] data) {
        int i0 = seed;
        int swapped = Integer.reverseBytes(i0);
        int k0 = 921135809;
        int j0 = swapped ^ 0x36e76ac1;
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = data[i];
            // Shifts k0 by the value's low five bits; for example, v = 32 gives a shift of 0,
            // which simply doubles k0.
            k0 += k0 << (v & 0x1f);
            for (int r = 0; r < 2; r++) {
                j0 += Integer.rotateRight(k0, seed & 0x1f);
            }
            i0 = ((i0 + v) * 517 ^ ((k0 | j0) ^ k0 & 0x249)) + k0 ^ k0 - seed;
            int cc = ((Integer.rotateLeft(k0, 22) + j0 ^ i0) & 0x7fffffff) % 3;
            List<Integer> bucket = m.get(cc);
            if (bucket == null) {
                bucket = new ArrayList<>();
                m.put(cc, bucket);
            }
            bucket.add(Integer.valueOf(v ^ j0));
        }
        return m;
    }

    /**
     * Splits the first 64 characters in forward order into a List, closing a piece when the two
     * low bits of the mixed value are both 0; the joined pieces reproduce those characters.
     */
    public List<String> splitWords(String s) {
        int u = seed;
        int swapped = Integer.reverseBytes(u);
        int t0 = 921136163;
        int c0 = swapped ^ 0x36e76c23;
        if (s == null) s = "";
        int lim = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = s.charAt(i);
            c0 = c0 - (c0 + c0) * 43 - (u + t0);
            t0 ^= t0 + c;
            u -= t0 + u + (u ^ c0);
            for (int r = 0; r < 3; r++) {
                t0 += seed + c0;
            }
            buf = buf.append(c);
            if (((Integer.rotateLeft(t0, 3) - c0 ^ u) & 3) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Emits min(64, max(0, n)) longs started from n and seed, each packing a mixed value into its
     * high half and v3 into its low half.
     */
    public List<Long> longSequenceAlt(int n) {
        int v0 = seed ^ n;
        int swapped = Integer.reverseBytes(v0);
        int v3 = 921135588;
        int v2 = swapped ^ 0x36e769e4;
        List<Long> list = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, n));
        for (int i = 0; i < lim; i++) {
            int tmp = v3 - (v3 + v2) * 445;
            v0 ^= Integer.reverseBytes(seed) ^ tmp;
            for (int k = 3; k > 0; k--) {
                v2 -= (v2 + tmp) * 597;
                v0 ^= ((seed | v0) ^ v0 & 0x54) - ((v2 | v2) ^ v2 & 0x2ef);
            }
            // i & 0x1f makes the rotation amounts repeat every 32 positions.
            v3 = tmp - Integer.rotateLeft(tmp, i & 0x1f);
            list.add(Long.valueOf((long) (Integer.rotateLeft(v3, 30) - v2 ^ v0) << 32 ^ v3 & 0xffffffffL));
        }
        return list;
    }
}
