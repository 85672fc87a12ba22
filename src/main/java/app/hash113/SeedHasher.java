/*
 * Seeded scrambling routines that turn strings, int and long arrays, string maps and int pairs
 * into hashes, printable text, split pieces, bucket histograms, suffixed key tallies and sorted
 * hash arrays. Each public method copies the seed field into local mixing variables, walks a
 * capped prefix of its input (64 chars, 32 array items, or a 16 by 16 grid), updates those locals
 * per element, and builds its output from them. No method assigns seed, so outputs change only
 * when a caller changes it between calls. The three sorting methods share the private selection
 * sort, and the four gcd methods run Euclid's algorithm on offset operands.
 */
package app.hash113;

import app.hash50.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SeedHasher {
    /**
     * Assigned once by the constructor and final, so it keeps that value for the life of the
     * instance.
     */
    public final long baseKey;
    /**
     * Public and mutable; every method reads it afresh on each call, so assigning a new value
     * changes all later results, while outputs already returned stay as they were.
     */
    public int seed;

    /**
     * Sets the starting seed and baseKey; callers may overwrite seed afterwards to get a different
     * family of outputs.
     */
    public SeedHasher() {
        this.seed = 147281;
        this.baseKey = 745301964L;
    }

    /**
     * Hashes up to the first 64 chars into an 11-slot histogram, adding a weight of 1 to 4 per
     * char to one slot, so the slot total lies between len and 4 × len; null or empty input
     * returns eleven zeros.
     */
    public int[] scoreBuckets11(String s) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 745302445;
        int aux = reversed ^ 0x2c6c69ad;
        s = (s == null) ? "" : s;
        // Only the first 64 chars count, so two strings that share those 64 chars score the same.
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[11];
        for (int pos = 0; pos < len; pos++) {
            char ch = s.charAt(pos);
            int rotated = acc ^ Integer.rotateLeft(aux, aux & 0x1f);
            int step = rotated + (Integer.reverse(seed) ^ rotated);
            int rounds = 3;
            // The do-while body runs exactly three times (rounds 3, 2, 1), and the branch is
            // re-tested each pass because aux and step change inside it.
            do {
                if ((aux + seed) * 629 <= step) {
                    aux += (Integer.reverse(ch) ^ step) - (aux >>> (mix & 0x1f));
                } else {
                    step ^= (Integer.reverse(seed) ^ aux) + (mix + mix) * 245;
                }
            } while (--rounds > 0);
            // aux ^ aux is zero, so folded equals step.
            int folded = step ^ (aux ^ aux);
            // The arithmetic wraps in 32 bits, so squared can be any int, negative ones included.
            int squared = folded - folded * folded;
            // Subtracting the char code means the branch depends on both the mixed state and the
            // current char.
            if (squared - ch >= 15) {
                mix = (mix ^ (Integer.bitCount(squared) ^ aux) ^ Integer.bitCount(squared)) + ((squared | aux) ^ squared & 0xd2);
            } else {
                aux -= mix * mix ^ (squared ^ mix);
            }
            acc = squared ^ ((squared + aux) * 475 ^ (mix + mix) * 595);
            // Masking with 0x7fffffff clears the sign bit before % 11, so the index is always
            // 0..10; a negative dividend would give a negative remainder and an out-of-bounds
            // index. The weight (aux & 3) + 1 is 1..4; for example, aux ending in binary 10 adds
            // 3.
            buckets[((Integer.rotateLeft(acc, 1) - aux ^ mix) & 0x7fffffff) % 11] += (aux & 3) + 1;
        }
        return buckets;
    }

    /**
     * Scrambles one int: n first goes through Hasher.mixIntAlt, that result is XORed with seed,
     * and a branch chosen by two low bits plus a single loop pass mix it further.
     */
    public int mixInt(int n) {
        int mixed = new Hasher().mixIntAlt(n);
        int base = seed ^ mixed;
        int acc = 0x2c6c698e ^ Integer.bitCount(base);
        int diff = acc - mixed;
        // Shift binds tighter than XOR, so this is (acc << (base & 31)) ^ diff.
        int shifted = acc << (base & 0x1f) ^ diff;
        // Addition and subtraction bind tighter than XOR, so the right side is shifted + acc -
        // (acc - shifted), which is 2 × shifted in wrapping arithmetic, XORed into base.
        int state = base ^ shifted + acc - (acc - shifted);
        // The two low bits of diff pick one of the adjustments below; for example, diff = 6
        // (binary 110) gives sel 2.
        int sel = diff & 3;
        int rounds = 1;
        if (sel != 0) {
            if (sel != 1) {
                if (sel == 2) {
                    state ^= seed ^ state ^ (shifted ^ state);
                } else if (sel != 3) {
                    acc += state * mixed + (shifted - mixed);
                } else {
                    acc -= (acc ^ state) + (seed + acc) * 901;
                }
            } else {
                acc -= Integer.rotateRight(acc, seed & 0x1f) - (state ^ mixed);
            }
        } else {
            state += seed ^ state;
        }
        int tail = seed * acc ^ state << (acc & 0x1f);
        // rounds starts at 1, so the body runs once with next = 0; on the second test rounds is 0
        // and the loop breaks.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // On that single pass next is 0, so the branch asks whether state + tail wraps to
            // zero.
            if (state + tail != next) {
                acc = acc * tail + (acc + state) * 225;
            } else {
                tail = Integer.rotateRight(tail, acc & 0x1f);
            }
            rounds = next;
        }
        int spread = state + (Integer.rotateRight(state, mixed & 0x1f) ^ Integer.rotateLeft(state, state & 0x1f));
        // This is (rotateLeft(tail, 20) + acc) ^ spread; the addition is done before the XOR.
        return Integer.rotateLeft(tail, 20) + acc ^ spread;
    }

    /**
     * Splits the first 64 chars into consecutive non-empty pieces. After each char is appended,
     * bit 0 of a mixed value decides whether the current piece closes, so joining the list gives
     * back the truncated input; null or empty input gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int acc = 745301974;
        int aux = bits ^ 0x2c6c67d6;
        s = (s == null) ? "" : s;
        int len = Math.min(s.length(), 64);
        List<String> r = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int k = 0; k < len; k++) {
            char c = s.charAt(k);
            int d = 4;
            // Runs four times; mix is overwritten on every pass, so only the last pass's mix,
            // built from the updated aux, carries forward.
            do {
                aux += Integer.rotateLeft(aux, seed & 0x1f);
                mix = Integer.rotateRight(acc, mix & 0x1f) ^ Integer.rotateRight(aux, seed & 0x1f);
            } while (--d > 0);
            int product = seed * acc;
            int shift = mix & 0x1f;
            int sum = acc + (product ^ aux << shift);
            acc = sum + (sum + mix) * 871;
            // Shift binds tighter than AND, so sel = (aux >> shift) & 3, a value from 0 to 3.
            int sel = aux >> shift & 3;
            if (sel != 0) {
                if (sel != 1) {
                    mix = (mix & 0x312 ^ (mix | mix)) + (aux >>> (aux & 0x1f));
                } else {
                    acc += mix + mix;
                }
            } else {
                acc = acc ^ Integer.reverseBytes(aux) ^ aux - aux;
            }
            mix = mix & 0x2cc ^ (mix | aux);
            b.append(c);
            // The char is appended before the test, so a piece can be one char long but never
            // empty.
            if (((Integer.rotateLeft(acc, 1) ^ mix ^ aux) & 1) == 0) {
                r.add(b.toString());
                b = new StringBuilder();
            }
        }
        // Flushes the last open piece; without this, chars after the final cut would be lost.
        if (b.length() > 0) {
            r.add(b.toString());
        }
        return r;
    }

    /**
     * Tallies up to 32 keys: each key is trimmed (null becomes an empty string), suffixed with a
     * hex tag of 0..1f taken from seeded mixing of its hashCode, and counted. The LinkedHashMap
     * keeps keys in the order each suffixed key first appears.
     */
    public Map<String, Integer> tallyHexKeys(String[] keys) {
        int mix = seed;
        Integer.reverseBytes(mix);
        // Only the first 32 entries are read; a null array gives an empty map.
        int count = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        int acc = 745302180;
        for (int idx = 0; idx < count; idx++) {
            String s = keys[idx];
            // hashCode is taken from the untrimmed string, so " a" and "a" feed different values
            // into the mix even though both trim to "a".
            int h = (s == null) ? 0 : s.hashCode();
            int sum;
            int inner = 2;
            // The body runs twice (inner 2, then 1); sum keeps the value from the second pass.
            do {
                acc = (acc + acc) * 203 ^ (Integer.reverse(mix) ^ mix);
                sum = acc + mix;
            } while (--inner > 0);
            acc += acc - acc - (Integer.reverse(sum) ^ acc);
            mix -= mix + sum;
            int state = sum + (sum ^ sum);
            // Runs twice, with round 1 and then 0; the branch is re-tested after each pass because
            // mix and state can change.
            for (int round = 1; round >= 0; round--) {
                if ((Integer.bitCount(mix) ^ mix) <= 30) {
                    acc += (Integer.highestOneBit(state) ^ acc) - (Integer.lowestOneBit(state) ^ mix);
                } else {
                    int flipped = Integer.reverse(round) ^ state;
                    state = Integer.rotateRight(state, acc & 0x1f) ^ flipped;
                }
            }
            int tail = state - (((seed | state) ^ state & 0x34e) + (h + acc) * 841) - (Integer.reverseBytes(mix) ^ acc);
            String key = (keys[idx] == null ? "" : keys[idx].trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 14) + tail ^ mix) & 0x1f);
            Integer previous = m.get(key);
            // A key seen for the first time starts at 1; a repeat adds 1 to the stored count.
            m.put(key, previous == null ? 1 : previous + 1);
        }
        return m;
    }

    /**
     * Builds a running total over up to 32 ints: each value yields a 64-bit term that is
     * subtracted from t, and r[d] holds the total after d + 1 terms, so r has min(length, 32)
     * entries.
     */
    public long[] runningLongSums(int[] values) {
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int acc = 745302266;
        int aux = swapped ^ 0x2c6c68fa;
        int count = (values == null ? 0 : Math.min(values.length, 32));
        long[] r = new long[count];
        long t = 0L;
        for (int d = 0; d < count; d++) {
            int value = values[d];
            int state = acc ^ ((acc | value) ^ acc & 0x33f);
            int next;
            // Which branch runs depends on how the value compares with the evolving seed ^ mix, so
            // large and small inputs are mixed differently.
            if ((seed ^ mix) <= value) {
                int shift = aux & 0x1f;
                state += state >> shift;
                next = (state ^ value) + Integer.rotateLeft(state, shift);
            } else {
                next = Integer.rotateRight(mix, aux & 0x1f) + mix;
            }
            aux = next + state - (aux + seed) * 969;
            acc = (state + state) * 897 + Integer.rotateRight(aux, value & 0x1f);
            mix = next - (next - next ^ (Integer.bitCount(next) ^ next));
            // Operator precedence makes this ((long) X << 32) ^ (acc & 0xffffffffL): X fills the
            // high word and acc the low word unsigned. Without the mask a negative acc would
            // sign-extend and flip all 32 high bits. The subtraction wraps silently on overflow.
            t -= (long) (Integer.rotateLeft(acc, 12) ^ mix ^ aux) << 32 ^ acc & 0xffffffffL;
            r[d] = t;
        }
        return r;
    }

    /**
     * Splits the first 64 chars into consecutive non-empty pieces, like splitChunks, but closes a
     * piece when bit 2 of its mixed value is zero; joining the list restores the truncated input,
     * and null or empty input yields an empty list.
     */
    public List<String> splitSegments(String s) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 745302819;
        int aux = reversed ^ 0x2c6c6b23;
        s = (s == null) ? "" : s;
        int len = Math.min(s.length(), 64);
        List<String> r = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int k = 0; k < len; k++) {
            char c = s.charAt(k);
            int base = aux - ((acc | mix) ^ acc & 0x109);
            int step = mix ^ base * acc + (mix + base);
            aux = base + ((base + step) * 523 ^ step + step);
            mix = step - (((acc | step) ^ acc & 0x2af) + Integer.rotateLeft(step, aux & 0x1f));
            // Only when aux ^ acc exceeds 19 does the char feed acc directly; otherwise aux is
            // pulled back by seed ^ mix.
            if ((aux ^ acc) > 19) {
                acc = (acc ^ (Integer.reverse(c) ^ aux))
                        + ((aux >>> (c & 0x1f)) + (Integer.lowestOneBit(c) ^ aux));
            } else {
                aux -= seed ^ mix;
            }
            b.append(c);
            // Mask 4 tests bit 2 of the rotated mix, so the cut points differ from splitChunks
            // even for the same text.
            if (((Integer.rotateLeft(acc, 7) ^ mix ^ aux) & 4) == 0) {
                r.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) {
            r.add(b.toString());
        }
        return r;
    }

    /**
     * Folds up to 16 rows and 16 columns of a jagged int grid into one long. Each row is read
     * right to left, null rows are skipped, and each row uses its own length, so rows of different
     * sizes are allowed.
     */
    public long checksum2D(int[][] g) {
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int acc = 745301989;
        int aux = swapped ^ 0x2c6c67e5;
        int d = (g == null) ? 0 : Math.min(g.length, 16);
        for (int i = 0; i < d; i++) {
            int[] row = g[i];
            // Skipping null rows leaves the state untouched, so a null row gives the same checksum
            // as an absent one.
            if (row == null) {
                continue;
            }
            int d2 = Math.min(row.length, 16);
            for (int j = 0; j < d2; j++) {
                // Index d2 - 1 - j walks from the row's last used column down to 0; for a row of
                // length 3, j = 0, 1, 2 reads columns 2, 1, 0.
                int k = g[i][d2 - 1 - j];
                int step = mix ^ (acc ^ acc ^ (mix ^ k));
                mix = step ^ (step ^ step) - (acc ^ k);
                aux = ((mix | acc) ^ mix & 0x3db) - ((seed | acc) ^ acc & 0x1ef);
                acc = mix + mix ^ acc;
                // Three passes whose branch is re-tested each time, since acc changes inside the
                // loop.
                for (int r = 0; r < 3; r++) {
                    if (((aux | acc) ^ aux & 0xf6) == acc) {
                        acc -= acc - k;
                    } else {
                        acc += acc - mix;
                    }
                }
            }
        }
        // Packs a mixed value into the high word and acc, masked as unsigned, into the low word,
        // as in runningLongSums.
        return (long) (Integer.rotateLeft(acc, 26) - aux ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Assigns each of up to 32 values to one of 14 buckets and stores value ^ aux rather than the
     * raw value. Bucket keys appear in the order each is first used, and within a bucket values
     * keep input order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 745302385;
        int aux = reversed ^ 0x2c6c6971;
        int d = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int g = 0; g < d; g++) {
            int h = arr[g];
            // Shift binds tighter than XOR, so k = aux ^ (mix >> (seed & 31)).
            int k = aux ^ mix >> (seed & 0x1f);
            mix -= (acc | acc) ^ acc & 0x30c;
            // The low two bits of mix ^ acc choose which variable the current value disturbs.
            int sel = (mix ^ acc) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel == 2) {
                        k += mix - k ^ mix * acc;
                    } else {
                        mix += Integer.rotateRight(k, k & 0x1f);
                    }
                } else {
                    mix += (k + acc) * 691 + k * h;
                }
            } else {
                acc += k * mix;
            }
            acc -= mix - h;
            aux = k ^ mix - acc + (mix + h);
            if (acc + aux <= mix) {
                mix ^= (seed | mix) ^ mix & 0x169;
                acc -= (mix + mix) * 703;
            } else {
                aux -= seed ^ mix ^ (aux ^ mix);
            }
            // Clearing the sign bit before % 14 keeps the bucket in 0..13 even when the mixed
            // value is negative.
            int bucket = ((Integer.rotateLeft(acc, 19) - aux ^ mix) & 0x7fffffff) % 14;
            List<Integer> l = m.get(bucket);
            if (l == null) {
                l = new ArrayList<>();
                m.put(bucket, l);
            }
            // Stores h ^ aux, so a stored number can be turned back into the input only with the
            // aux of that step.
            l.add(h ^ aux);
        }
        return m;
    }

    /**
     * Encodes up to 64 chars, read from the end, as printable chars: each output is a 6-bit value
     * plus 32, giving codes 32 to 95 (space through underscore). The output is as long as the
     * truncated input.
     */
    public String mixText(String s) {
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int acc = 745302905;
        int aux = swapped ^ 0x2c6c6b79;
        s = (s == null ? "" : s);
        int m = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < m; i++) {
            // Reads backwards over the first m chars; for "abc" the order is c, b, a.
            char c = s.charAt(m - 1 - i);
            // The do-while body runs four times, with the branch re-tested each pass.
            int k = 4;
            do {
                if ((acc + mix) * 863 <= 8) {
                    mix += mix - mix - (mix - c);
                } else {
                    aux ^= (aux + mix) * 155 ^ mix * mix;
                }
            } while (--k > 0);
            int shift = aux & 0x1f;
            if (Integer.rotateLeft(acc, shift) > c) {
                int step = mix ^ (aux + acc) * 235 + (Integer.reverseBytes(c) ^ acc);
                mix = step - (Integer.rotateLeft(step, shift) ^ ((aux | aux) ^ aux & 0x285));
            } else {
                aux += Integer.rotateRight(acc, mix & 0x1f) + (mix - acc);
            }
            acc ^= Integer.rotateLeft(mix, c & 0x1f);
            aux += (aux >>> (seed & 0x1f)) - Integer.rotateRight(aux, seed & 0x1f);
            mix ^= (aux + acc) * 99;
            // & 0x3f gives 0..63; adding 32 moves it past the control codes, so 0 becomes a space
            // and 63 becomes '_'.
            sb.append((char) (((Integer.rotateLeft(acc, 22) + aux ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Tallies up to 32 trimmed keys, each suffixed with a 5-bit hex tag from seeded mixing of its
     * hashCode, in first-seen order; a null array gives an empty map.
     */
    public Map<String, Integer> tallyKeys(String[] ss) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int acc = 745302484;
        int aux = bits ^ 0x2c6c69d4;
        int j = (ss == null) ? 0 : Math.min(ss.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int k = 0; k < j; k++) {
            String a = ss[k];
            int s;
            if (a == null) {
                s = 0;
            } else {
                s = a.hashCode();
            }
            // Four rounds feed the string's hash s into aux and acc; these are the only steps
            // where the string's content enters the state directly.
            for (int l = 0; l < 4; l++) {
                aux ^= (acc + s) * 255;
                acc += Integer.bitCount(acc) ^ aux;
            }
            // AND binds tighter than XOR, so t = (mix & 0x34c) ^ (mix | aux).
            int t = mix & 0x34c ^ (mix | aux);
            int u = t ^ seed * t + (Integer.highestOneBit(aux) ^ aux);
            acc += u + seed + ((u | seed) ^ u & 0x20e);
            aux += (aux >>> (u & 0x1f)) + acc * aux;
            // Addition binds tighter than AND, so sel = (acc + aux) & 3.
            int sel = acc + aux & 3;
            if (sel != 0) {
                if (sel != 1) {
                    acc += (u << (seed & 0x1f)) - u * s;
                } else {
                    aux += (Integer.highestOneBit(seed) ^ acc) + (u + u) * 215;
                }
            } else {
                u ^= (u + s) * 397 - ((u | u) ^ u & 0x21b);
            }
            mix = u ^ (u - s ^ Integer.rotateRight(acc, acc & 0x1f));
            String key = (ss[k] == null ? "" : ss[k].trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 17) ^ mix ^ aux) & 0x1f);
            Integer previous = m.get(key);
            m.put(key, previous == null ? 1 : previous + 1);
        }
        return m;
    }

    /**
     * Returns the gcd of two offset operands XORed with a mixed tag. Each operand is its absolute
     * value plus a seed-derived 0..255 plus 1.
     */
    public long gcdHashed(int a, int b) {
        int mixed = a ^ b ^ seed;
        int last = Integer.reverse(mixed) ^ 0x2c6c6ae3;
        int folded = 0x2c6c6ae3 ^ (Integer.reverse(a) ^ mixed);
        int n = folded + ((folded ^ a) - (folded - seed));
        // Each pass triples n, so the two passes multiply it by 9 with wrapping; last ends as
        // mixed + 1.
        for (int k = 0; k < 2; k++) {
            n += n + n;
            last = mixed + k;
        }
        int d = n + ((Integer.bitCount(seed) ^ mixed) - ((n | mixed) ^ n & 0x3af));
        // last - last is zero, so c equals last.
        int c = last ^ last - last;
        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of a
        // negative number, and the + 1 keeps both operands at 1 or more, so the loop below always
        // reaches zero.
        long ll = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long rr = Math.abs((long) b) + (d & 0xff) + 1L;
        // Euclid's algorithm on the adjusted operands
        for (; ; ) {
            long t = ll;
            ll = rr;
            if (ll == 0L) {
                return t ^ (mixed ^ Integer.rotateLeft(d, 5) ^ c);
            }
            rr = t % ll;
        }
    }

    /**
     * Hashes each of up to 32 values with seeded mixing and returns those hashes sorted ascending,
     * or descending when asked; the output holds the hashes, not the inputs.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int k = 745302914;
        int aux = swapped ^ 0x2c6c6b82;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        int[] o = new int[n];
        for (int i = 0; i < n; i++) {
            int a = values[i];
            // k - (k - a) equals a under wrapping arithmetic, so m starts as the current value.
            int m = k - (k - a);
            int scaled = (mix + m) * 869;
            int shift = a & 0x1f;
            int rotated = Integer.rotateLeft(m, shift);
            mix = (scaled ^ rotated - (scaled - seed)) - (Integer.bitCount(seed) ^ aux);
            // Shift binds tighter than AND, so sel = (aux >> (m & 31)) & 3.
            int sel = aux >> (m & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        m ^= a + m;
                    } else {
                        mix = (aux ^ seed) - (Integer.reverseBytes(seed) ^ m);
                    }
                } else {
                    m += mix;
                }
            } else {
                aux -= aux - m ^ Integer.rotateLeft(mix, mix & 0x1f);
            }
            k = m + Integer.rotateLeft(aux, shift);
            o[i] = Integer.rotateLeft(k, 2) ^ mix ^ aux;
        }
        // The sort covers all n slots, which is the whole output array.
        selectionSort(o, n, descending);
        return o;
    }

    /**
     * Reverses the first 64 chars and splits that reversed text into non-empty pieces, closing a
     * piece when bit 1 of a mixed value is zero. Joining the returned array gives the reversed
     * prefix; null or empty input gives an empty array.
     */
    public String[] splitReversed(String s) {
        int mix = seed;
        int acc = 0x2c6c6b54 ^ Integer.bitCount(mix);
        s = (s == null) ? "" : s;
        int len = Math.min(s.length(), 64);
        List<String> r = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int k = 0; k < len; k++) {
            // Index len - 1 - k reads the capped prefix backwards; with more than 64 chars only
            // the first 64 are reversed, not the last 64.
            char c = s.charAt(len - 1 - k);
            int rounds = 3;
            int shifted;
            // Three passes; shifted keeps the value from the last pass for use below.
            do {
                shifted = (acc << (seed & 0x1f)) - (Integer.highestOneBit(seed) ^ mix);
                mix ^= Integer.rotateLeft(mix, seed & 0x1f) + (acc - mix);
            } while (--rounds > 0);
            int shift = acc & 0x1f;
            int step = mix ^ ((mix | mix) ^ mix & 0x1e1) + Integer.rotateRight(acc, shift);
            mix = (step + shifted) * 539 ^ acc + step;
            int value;
            if (seed * mix != c) {
                value = ((shifted | c) ^ shifted & 0xe1) + Integer.rotateLeft(shifted, shift) ^ shifted;
                acc += (mix | mix) ^ mix & 0x1d9;
            } else {
                value = mix + c + shifted;
            }
            int tail = value - (mix >> (c & 0x1f));
            b.append(c);
            // Mask 2 tests bit 1; the char is already appended, so no piece is empty.
            if (((Integer.rotateLeft(tail, 26) + acc ^ mix) & 2) == 0) {
                r.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) {
            r.add(b.toString());
        }
        return r.toArray(new String[r.size()]);
    }

    /**
     * Tallies up to 32 trimmed keys with a 5-bit hex tag, in first-seen order. The tag comes only
     * from seed-driven state that advances once per position, so equal strings at different
     * positions can get different tags.
     */
    public Map<String, Integer> countKeys(String[] ss) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 745302533;
        int aux = reversed ^ 0x2c6c6a05;
        int j = (ss == null) ? 0 : Math.min(ss.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int k = 0; k < j; k++) {
            String a = ss[k];
            if (a != null) {
                a.hashCode();
            }
            aux ^= (mix ^ mix) - (mix - mix);
            int state = mix - (((aux | acc) ^ aux & 0x2df) + (mix - seed));
            for (int round = 0; round < 4; round++) {
                // Four passes, each re-testing how far state shifted right by acc's low five bits
                // has dropped; state triples while it is at most 2.
                if (state >>> (acc & 0x1f) <= 2) {
                    state += state + state;
                } else {
                    aux += seed + acc;
                }
            }
            int tail = state - (Integer.reverse(seed) ^ acc);
            Integer.highestOneBit(acc);
            // Two passes of tail += acc × tail, which multiplies tail by (1 + acc) twice with
            // wrapping.
            for (int round = 0; round < 2; round++) {
                tail += acc * tail;
            }
            acc += Integer.rotateLeft(tail, seed & 0x1f);
            mix = tail - (seed * tail + ((aux | aux) ^ aux & 0xfc));
            // Trimming comes before the tag is appended, so leading and trailing spaces never
            // reach the key.
            String key = (ss[k] == null ? "" : ss[k].trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 19) ^ mix ^ aux) & 0x1f);
            Integer previous = m.get(key);
            m.put(key, previous == null ? 1 : previous + 1);
        }
        return m;
    }

    /**
     * Produces min(64, max(0, count)) longs; zero or a negative count gives an empty list. Because
     * count is XORed into the starting state, different counts give different sequences from the
     * first element on.
     */
    public List<Long> longSequence(int count) {
        int state = seed ^ count;
        int reversed = Integer.reverse(state);
        int acc = 745302862;
        int aux = reversed ^ 0x2c6c6b4e;
        List<Long> r = new ArrayList<>();
        int len = Math.min(64, Math.max(0, count));
        for (int k = 0; k < len; k++) {
            int base = acc ^ Integer.reverseBytes(seed);
            int step = base - (state - seed - ((seed | base) ^ base & 0x171));
            for (int round = 0; round < 2; round++) {
                // state ^ state is zero, so this branch runs only when step is zero or negative.
                if ((state ^ state) >= step) {
                    aux -= (Integer.reverse(state) ^ aux) - (seed + step) * 295;
                } else {
                    aux = Integer.rotateRight(aux, aux & 0x1f);
                }
            }
            // acc restarts from state ^ k at every position, so the index k keeps entries apart
            // even when the state repeats.
            acc = state ^ k;
            int shift = k & 0x1f;
            if (aux << shift > acc) {
                int rotated = acc + Integer.rotateRight(acc, shift);
                acc = rotated ^ (aux * k ^ (Integer.reverse(state) ^ rotated));
            } else {
                state ^= acc * k;
            }
            // High word from the rotated mix, low word from acc masked as unsigned, as in the
            // other long builders.
            r.add(Long.valueOf((long) (Integer.rotateLeft(acc, 14) - aux ^ state) << 32 ^ acc & 0xffffffffL));
        }
        return r;
    }

    /**
     * Copies a string map into a new LinkedHashMap whose keys are prefix + key + a full 32-bit hex
     * tag, with values turned into strings. Entries follow the input map's iteration order; a null
     * map gives an empty map and a null prefix counts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 745302252;
        int aux = reversed ^ 0x2c6c68ec;
        Map<String, String> r = new LinkedHashMap<>();
        if (map == null) {
            return r;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode below is always called on a
            // real string.
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            mix = (mix >> (h & 0x1f)) - (aux * h - (acc - acc));
            acc += aux ^ acc ^ acc - h;
            for (int round = 0; round < 4; round++) {
                // Four passes add the same term mix - h ^ mix - seed plus seed, since mix and h do
                // not change inside the loop.
                acc = acc + (mix - h ^ mix - seed) + seed;
            }
            aux = acc ^ mix;
            // The tag has 1 to 8 hex digits; if two entries produce the same new key, the later
            // put replaces the earlier value.
            r.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 10) ^ mix ^ aux), String.valueOf(entry.getValue()));
        }
        return r;
    }

    /**
     * Tallies up to 32 trimmed keys with a 5-bit hex tag mixed from each key's hashCode, in
     * first-seen order.
     */
    public Map<String, Integer> countTrimmedKeys(String[] ss) {
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int acc = 745302601;
        int aux = swapped ^ 0x2c6c6a49;
        int j = (ss == null) ? 0 : Math.min(ss.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int k = 0; k < j; k++) {
            String a = ss[k];
            int h = (a == null) ? 0 : a.hashCode();
            acc -= (aux << (acc & 0x1f)) + (mix + h);
            // mix - 1 <= mix holds for every int except Integer.MIN_VALUE, where mix - 1 wraps to
            // Integer.MAX_VALUE and the else branch runs.
            if (mix - 1 <= mix) {
                acc ^= acc - acc - (acc ^ aux);
            } else {
                mix ^= acc >>> (acc & 0x1f);
            }
            // Two derived words, a rotated acc and aux shifted by the hash's low five bits, are
            // each folded into mix in the loop below.
            int[] parts = new int[2];
            int shift = h & 0x1f;
            mix = (mix ^ mix >>> shift) + (acc - seed);
            parts[0] = Integer.rotateLeft(acc, aux & 0x1f);
            parts[1] = aux >>> shift;
            for (int part = 0; part < 2; part++) {
                mix += (Integer.highestOneBit(parts[part]) ^ aux) + (seed + aux);
            }
            String key = (ss[k] == null ? "" : ss[k].trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 28) + aux ^ mix) & 0x1f);
            Integer previous = m.get(key);
            m.put(key, previous == null ? 1 : previous + 1);
        }
        return m;
    }

    /**
     * Produces min(64, max(0, count)) longs from state seeded by seed ^ count; remaining counts
     * down from len - 1 to 0 and is mixed into each step.
     */
    public List<Long> reverseLongSequence(int count) {
        int state = seed ^ count;
        int swapped = Integer.reverseBytes(state);
        int acc = 745302745;
        int aux = swapped ^ 0x2c6c6ad9;
        List<Long> r = new ArrayList<>();
        int len = Math.min(64, Math.max(0, count));
        for (int k = 0; k < len; k++) {
            int remaining = len - 1 - k;
            int step = Integer.rotateLeft(state + aux * acc, 1) ^ (Integer.lowestOneBit(seed) ^ acc) ^ acc;
            int scaled = (step + aux) * 397;
            // Compares step with itself shifted left by its own low five bits; the shift can
            // change the sign, so either branch can run.
            if (scaled << (step & 0x1f) <= step) {
                aux -= (step + remaining) * 131 - (aux + aux) * 175;
            } else {
                scaled ^= aux - aux;
            }
            int sum = aux + (aux ^ step);
            acc = step ^ Integer.rotateLeft(step, sum & 0x1f) + ((sum | remaining) ^ sum & 0x317);
            aux = sum - (Integer.rotateRight(sum, remaining & 0x1f) - (Integer.reverse(remaining) ^ sum));
            state = scaled ^ seed * scaled - (scaled - scaled);
            // High word from the rotated acc mixed with state and aux, low word from acc masked as
            // unsigned.
            r.add(Long.valueOf((long) (Integer.rotateLeft(acc, 12) ^ state ^ aux) << 32 ^ acc & 0xffffffffL));
        }
        return r;
    }

    /**
     * Produces min(64, max(0, count)) longs; each step combines acc, state and the countdown
     * remaining, and packs shifted into the low word.
     */
    public List<Long> mixedLongSequence(int count) {
        int state = seed ^ count;
        int acc = 0x2c6c6afd ^ Integer.bitCount(state);
        List<Long> r = new ArrayList<>();
        int len = Math.min(64, Math.max(0, count));
        for (int k = 0; k < len; k++) {
            int remaining = len - 1 - k;
            int shifted = (acc >>> (seed & 0x1f)) - acc * remaining;
            int step = acc - (state * state - (acc - shifted));
            // The rotation of step is skipped only when state - shifted is exactly 1; in that case
            // shifted is scrambled instead.
            if (state - shifted != 1) {
                step = Integer.rotateLeft(step, state & 0x1f);
            } else {
                shifted ^= Integer.rotateRight(shifted, seed & 0x1f) ^ Integer.rotateRight(shifted, step & 0x1f);
            }
            // Four passes alternately update state and then step, so each step subtraction sees
            // the state from the same pass.
            for (int round = 0; round < 4; round++) {
                state += state ^ shifted ^ ((state | remaining) ^ state & 0x47);
                step -= shifted - state + (Integer.reverseBytes(shifted) ^ shifted);
            }
            int rotated = step ^ Integer.rotateLeft(shifted, step & 0x1f);
            int reversed = Integer.reverse(seed) ^ shifted;
            int folded = rotated ^ Integer.bitCount(state) ^ reversed;
            acc = folded ^ remaining + folded + Integer.rotateRight(shifted, seed & 0x1f);
            r.add(Long.valueOf((long) (Integer.rotateLeft(shifted, 23) - acc ^ state) << 32 ^ shifted & 0xffffffffL));
        }
        return r;
    }

    /**
     * Maps each of up to 32 values to a mixed int in the same position; the output length is
     * min(length, 32) and a null array gives an empty array.
     */
    public int[] mixInts(int[] values) {
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int acc = 745302720;
        int aux = swapped ^ 0x2c6c6ac0;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        int[] o = new int[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int base = Integer.rotateRight(mix, aux & 0x1f) - mix * aux;
            aux -= aux + acc ^ aux + seed;
            int step = base ^ (value + base) * 791;
            Integer.reverse(seed);
            // The three passes repeat one XOR with the same right side (none of its terms change
            // inside the loop), so passes one and three cancel and the net effect is a single XOR.
            for (int round = 0; round < 3; round++) {
                acc ^= seed ^ aux ^ (Integer.bitCount(step) ^ aux);
            }
            mix = step + (step + acc);
            int rounds = 3;
            // Three passes; acc - acc is zero, so the test asks whether mix is zero or negative.
            do {
                if (acc - acc >= mix) {
                    aux ^= (aux | aux) ^ aux & 0x353;
                } else {
                    acc -= acc - mix + (mix + mix) * 285;
                }
            } while (--rounds > 0);
            o[i] = Integer.rotateLeft(acc, 1) ^ mix ^ aux;
        }
        return o;
    }

    /**
     * Encodes up to 64 chars, read from the end, into printable chars with codes 32 to 95; the
     * output length equals the number of chars read.
     */
    public String encodeReversed(String s) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 745302875;
        int aux = reversed ^ 0x2c6c6b5b;
        s = (s == null ? "" : s);
        int m = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char c = s.charAt(m - 1 - i);
            // Three passes with round 2, 1, 0; round enters the OR, so the test can come out
            // differently on each pass.
            for (int round = 2; round >= 0; round--) {
                if (((aux | round) ^ aux & 0x3d5) <= mix) {
                    acc = Integer.highestOneBit(acc) ^ mix ^ ((mix | mix) ^ mix & 0x24d);
                } else {
                    mix = seed ^ aux;
                }
            }
            int state = acc ^ (seed ^ acc ^ Integer.rotateLeft(acc, c & 0x1f));
            int sum = mix + state * mix;
            int k = 4;
            // Four passes; the branch chooses between shrinking sum and growing aux depending on
            // rotated state versus aux.
            do {
                if (Integer.rotateRight(state, aux & 0x1f) > aux) {
                    sum -= seed * aux - (aux ^ aux);
                } else {
                    aux += (Integer.bitCount(seed) ^ state) + (state + state);
                }
            } while (--k > 0);
            // The char enters multiplicatively, so a char of code 0 resets acc to zero for the
            // next position.
            mix = sum + sum * c;
            acc = mix * c;
            sb.append((char) (((Integer.rotateLeft(acc, 21) + aux ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scrambles one int with seed using only bit counts, byte reversal and rotation. The low two
     * bits of bitCount ^ constant times n pick one of three formulas for mixed.
     */
    public int scrambleInt(int n) {
        int state = seed ^ n;
        int bits = Integer.bitCount(state) ^ 0x2c6c6848;
        // Multiplication binds tighter than AND, so sel = (bits × n) & 3.
        int sel = bits * n & 3;
        int mixed;
        if (sel != 0) {
            // sel 2 and 3 share the byte-reversal formula; sel 1 uses the additive one, in which
            // state ^ state is zero.
            mixed = bits ^ (sel != 1 ? Integer.reverseBytes(bits) ^ 0x2c6c6848 : 745302088 + n - (state ^ state));
        } else {
            mixed = bits - (bits + seed - (seed + bits) * 829);
        }
        int shift = n + state ^ 0x2c6c6848;
        int tail = mixed - ((state | state) ^ state & 0x36f);
        // The inner shift amount is masked to 0..31 before shifting state; the result is rotated
        // by 12, has tail added, and is XORed with state.
        return Integer.rotateLeft(state << ((shift ^ tail >> (shift & 0x1f)) & 0x1f), 12) + tail ^ state;
    }

    /**
     * Folds up to 32 longs into one long, walking from the last of the first n entries back to the
     * first; a null or empty array returns a value built from the starting state alone.
     */
    public long checksumLongs(long[] values) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 745302423;
        int aux = reversed ^ 0x2c6c6997;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        for (int i = 0; i < n; i++) {
            long value = values[n - 1 - i];
            // XORs the high half into the low half; for 0x0000000100000002 the result is 1 ^ 2 =
            // 3.
            int folded = (int) (value ^ value >>> 32);
            int step = acc ^ mix * acc;
            int shifted = aux - (step >> (aux & 0x1f) ^ (aux + mix) * 621);
            int delta;
            if (shifted + step > mix) {
                mix -= step - shifted;
                delta = step + step;
            } else {
                delta = seed ^ step;
            }
            mix -= delta;
            acc = step - shifted * step;
            aux = shifted - (mix >> (folded & 0x1f) ^ Integer.rotateRight(shifted, seed & 0x1f));
            // Four passes with round 3 down to 0; round sets the shift, so the acc << round test
            // differs on each pass.
            for (int round = 3; round >= 0; round--) {
                if (acc << (round & 0x1f) >= aux) {
                    acc ^= Integer.highestOneBit(acc);
                } else {
                    acc = acc * round + (Integer.highestOneBit(seed) ^ aux);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 20) + aux ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes each of up to 32 values and sorts the hashes in place with insertion sort, ascending
     * or descending.
     */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 745302557;
        int aux = reversed ^ 0x2c6c6a1d;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        int[] o = new int[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];
            for (int round = 0; round < 3; round++) {
                // The test depends on seed + aux, which decides for each pass whether aux or acc
                // changes.
                if (seed + aux == 6) {
                    aux = acc - value ^ (acc + mix) * 323;
                } else {
                    acc += (acc ^ round) - ((mix | mix) ^ mix & 0x122);
                }
            }
            int rotated = acc + Integer.rotateRight(acc, value & 0x1f);
            acc = rotated + (Integer.lowestOneBit(mix) ^ rotated ^ (seed ^ rotated)) + value * aux;
            o[i] = Integer.rotateLeft(acc, 2) ^ mix ^ aux;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int current = o[i];
            int j;
            // Shifts larger entries (or smaller ones when descending) one slot right; equal
            // entries are not passed, so ties keep their order. Example, ascending [3, 1, 2]:
            // inserting 1 gives [1, 3, 2], then inserting 2 gives [1, 2, 3].
            for (j = i - 1; j >= 0 && (descending ? o[j] < current : o[j] > current); j--) {
                o[j + 1] = o[j];
            }
            // j + 1 is the first slot not shifted, so current lands directly after the last entry
            // that stays put.
            o[j + 1] = current;
        }
        return o;
    }

    /**
     * Combines two ints and seed into one int through two mixing rounds, a fold and a rotation;
     * swapping first and second changes the result, because first alone enters the round
     * multiplication.
     */
    public int combineInts(int first, int second) {
        int state = second ^ first ^ seed;
        int acc = Integer.reverseBytes(state) ^ 0x2c6c6ba6;
        for (int round = 0; round < 2; round++) {
            // XOR binds loosest, so this XORs the product with first and the product seed × acc
            // into state.
            state ^= 745302950 * first ^ seed * acc;
            acc -= (Integer.bitCount(acc) ^ acc) + (acc + acc);
        }
        int folded = acc - (Integer.reverseBytes(state) ^ acc);
        int scaled = (folded + folded) * 619 - Integer.rotateRight(folded, state & 0x1f);
        return Integer.rotateLeft(scaled - ((scaled ^ folded) + (state + scaled) * 263), 11) ^ state ^ folded;
    }

    /**
     * Copies a string map into a new LinkedHashMap with keys prefix + key + a full hex tag,
     * stringifying values. Entries follow the input map's order; null map and null prefix are
     * handled as in prefixKeys.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> map, String prefix) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int acc = 745302682;
        int aux = bits ^ 0x2c6c6a9a;
        Map<String, String> r = new LinkedHashMap<>();
        if (map == null) {
            return r;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            int base = mix ^ aux * acc;
            int step = base - base * seed;
            int square = aux ^ aux * aux;
            mix = step + (((acc | seed) ^ acc & 0x1be) - (step + acc));
            // Addition binds tighter than AND, so sel = (mix + square) & 3.
            int sel = mix + square & 3;
            if (sel != 0) {
                if (sel != 1) {
                    acc += (square >> (mix & 0x1f)) - (h + square);
                } else {
                    mix += acc - seed + (square << (square & 0x1f));
                }
            } else {
                acc = square * mix;
            }
            int tail = mix - (Integer.rotateLeft(square, square & 0x1f) + (square ^ Integer.reverseBytes(square)));
            aux = tail ^ Integer.rotateRight(tail, mix & 0x1f) - Integer.rotateRight(acc, seed & 0x1f);
            // The tag is the unmasked 32-bit value, so it has 1 to 8 hex digits; a repeated new
            // key overwrites the earlier entry.
            r.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 14) + aux ^ mix), String.valueOf(entry.getValue()));
        }
        return r;
    }

    /**
     * Blends two ints with seed; a fixed threshold on first decides whether acc is recomputed and
     * which result formula applies.
     */
    public int blendInts(int first, int second) {
        int swapped = Integer.reverseBytes(second ^ first ^ seed);
        int acc = 745302203;
        int aux = swapped ^ 0x2c6c68bb;
        int scaled = (aux + seed) * 99 ^ aux * 745302203;
        int step = aux + (aux + first) * 475;
        int result;
        // Only first at or below the threshold replaces acc; otherwise acc keeps its starting
        // constant for the tail step.
        if (-671088640 >= first) {
            acc = (0x2c6c68bb ^ step) + scaled * scaled;
            result = (Integer.bitCount(step) ^ acc) + (acc ^ scaled);
        } else {
            result = scaled + seed ^ (Integer.reverseBytes(seed) ^ scaled) ^ step;
        }
        int tail = acc - ((Integer.highestOneBit(scaled) ^ acc) + (acc >> (scaled & 0x1f)));
        // tail enters both the subtraction and the rotated XOR term, so it influences the result
        // in two places.
        return result - (tail - seed - ((tail | result) ^ tail & 0xdd)) ^ (Integer.rotateLeft(tail, 26) ^ scaled);
    }

    /**
     * Returns the index of the last position among the first 32 whose mixed hash equals target, or
     * -1 when none matches or values is null.
     */
    public int findMatchIndex(int[] values, int target) {
        int state = seed ^ target;
        int reversed = Integer.reverse(state);
        int acc = 745302817;
        int aux = reversed ^ 0x2c6c6b21;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            aux -= (aux | acc) ^ aux & 0x122;
            int shift = value & 0x1f;
            // Shift binds tighter than AND, so sel = (acc >>> shift) & 3, and the shift comes from
            // the current value's low five bits.
            int sel = acc >>> shift & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            aux -= (seed + acc) * 179 - Integer.rotateRight(acc, state & 0x1f);
                        } else {
                            acc ^= aux >> (state & 0x1f) ^ acc - seed;
                        }
                    } else {
                        acc += (acc >> shift) + (value + state) * 251;
                    }
                } else {
                    state -= (aux | acc) ^ aux & 0xe9 ^ (aux + aux) * 849;
                }
            } else {
                acc += acc - state + acc * state;
            }
            // Two passes of subtract-then-rotate by seed's low five bits.
            for (int round = 0; round < 2; round++) {
                acc = Integer.rotateLeft(acc - ((state | aux) ^ state & 0x1f9), seed & 0x1f);
            }
            int scaled = (acc + aux) * 535;
            acc = scaled - state * scaled;
            if ((Integer.rotateLeft(acc, 13) - aux ^ state) == target) {
                // found is overwritten by every later match, so the last match wins; the loop does
                // not stop early.
                found = i;
            }
        }
        return found;
    }

    /**
     * Hashes up to 64 chars with a salt: state starts from salt ^ seed, each char passes through
     * three rounds and a branch, and the final rotation, subtraction and XOR produce the int.
     */
    public int hashString(String s, int salt) {
        int state = salt ^ seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 745302513;
        int aux = swapped ^ 0x2c6c69f1;
        s = (s == null) ? "" : s;
        int len = Math.min(s.length(), 64);
        for (int k = 0; k < len; k++) {
            char c = s.charAt(k);
            // Three passes that alternately rebuild aux from acc and state, then state from aux.
            for (int round = 0; round < 3; round++) {
                aux = acc >>> (aux & 0x1f) ^ (Integer.reverseBytes(state) ^ acc);
                state = Integer.rotateRight(state, seed & 0x1f) - (aux + acc) * 153;
            }
            int shift = state & 0x1f;
            int step = aux + (acc >> shift);
            // The char's bit count reaches acc only on this branch; on the other, acc is left
            // unchanged for this char.
            if (step >> shift <= 22) {
                step ^= Integer.reverse(acc) ^ step ^ step << (step & 0x1f);
                acc += Integer.bitCount(c) ^ step;
            } else {
                Integer.rotateLeft(acc, c & 0x1f);
            }
            int mixed = seed ^ step;
            int sum = c + acc;
            // sum includes the char code, so each char reaches state and aux even when acc is
            // unchanged.
            state = mixed ^ sum * 615;
            aux = sum * 819;
        }
        return Integer.rotateLeft(acc, 23) - aux ^ state;
    }

    /**
     * Tallies up to 32 trimmed keys with a 5-bit hex tag mixed from each key's hashCode, in
     * first-seen order.
     */
    public Map<String, Integer> tallyTaggedKeys(String[] ss) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 745302806;
        int aux = reversed ^ 0x2c6c6b16;
        int j = (ss == null) ? 0 : Math.min(ss.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int k = 0; k < j; k++) {
            String a = ss[k];
            int h = (a == null) ? 0 : a.hashCode();
            mix ^= acc - seed ^ aux - mix;
            int step = acc + (aux - mix - (aux + h) * 615);
            acc = step ^ (h * aux ^ (Integer.highestOneBit(step) ^ mix));
            // The loop runs once, with round 0.
            for (int round = 0; round < 1; round++) {
                if (((aux | aux) ^ aux & 0x22f) == round) {
                    int doubled = acc + acc;
                    aux ^= doubled ^ doubled * 979;
                } else {
                    acc += acc * aux + (Integer.bitCount(round) ^ mix);
                }
            }
            String key = (ss[k] == null ? "" : ss[k].trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 17) ^ mix ^ aux) & 0x1f);
            Integer previous = m.get(key);
            m.put(key, previous == null ? 1 : previous + 1);
        }
        return m;
    }

    /**
     * Returns the gcd of two offset operands XORed with a tag: a is offset by a mixed 0..255 plus
     * 1, b by a fixed 42.
     */
    public long gcdMixed(int a, int b) {
        int state = a ^ b ^ seed;
        int swapped = Integer.reverseBytes(state) ^ 0x2c6c6929;
        int acc = state + (Integer.rotateLeft(state, 9) ^ swapped - 745302313);
        for (int round = 0; round < 1; round++) {
            int step = acc - (Integer.rotateLeft(swapped, seed & 0x1f) - Integer.rotateRight(745302313, acc & 0x1f));
            acc = step - 745302313 * step;
        }
        int low = swapped + (Integer.lowestOneBit(a) ^ swapped);
        int masked = low + ((low | low) ^ low & 0x301);
        int spread = masked ^ (745302313 * masked ^ 745302313 << (acc & 0x1f));
        int tail = spread ^ spread * 745302313;
        long ll = Math.abs((long) a) + (acc & 0xff) + 1L;
        // b's offset does not depend on seed, so rr is always |b| + 42.
        long rr = Math.abs((long) b) + 41 + 1L;
        // Euclid's algorithm on the adjusted operands
        for (; ; ) {
            long t = ll;
            ll = rr;
            if (ll == 0L) {
                return t ^ (acc ^ Integer.rotateLeft(745302313, 5) - tail);
            }
            rr = t % ll;
        }
    }

    /**
     * Encodes up to 64 chars in forward order into printable chars with codes 32 to 95; the output
     * length equals the number of chars read.
     */
    public String encodeText(String s) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int acc = 745302359;
        int aux = bits ^ 0x2c6c6957;
        s = (s == null ? "" : s);
        int m = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char c = s.charAt(i);
            // Four passes; each moves mix or acc depending on whether rotating acc by mix's low
            // five bits gives a smaller value.
            for (int round = 0; round < 4; round++) {
                if (Integer.rotateRight(acc, mix & 0x1f) < acc) {
                    mix += Integer.bitCount(seed) ^ acc;
                } else {
                    acc += aux ^ mix;
                }
            }
            int step = mix - (aux + c + (acc - acc)) ^ aux - c;
            // reverseBytes on the char moves its code into the high byte before the XOR with acc.
            int swapped = acc ^ Integer.reverseBytes(c);
            mix = step ^ aux * step;
            acc = swapped + ((seed ^ mix) + (aux ^ swapped));
            sb.append((char) (((Integer.rotateLeft(acc, 17) + aux ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes up to 32 bytes with a salt and returns one output byte per input byte, in the same
     * positions.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int state = salt ^ seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 745302564;
        int aux = swapped ^ 0x2c6c6a24;
        int n = (data == null ? 0 : Math.min(data.length, 32));
        byte[] o = new byte[n];
        for (int i = 0; i < n; i++) {
            byte value = data[i];
            // The byte is sign-extended when widened to int, so 0xFF acts as -1 and highestOneBit
            // returns Integer.MIN_VALUE.
            state -= Integer.highestOneBit(value) ^ aux ^ (acc + acc) * 237;
            int rounds = 4;
            // Four passes with rounds 4 down to 1; rounds is subtracted inside, so each pass
            // differs.
            do {
                int mixed = aux ^ Integer.rotateLeft(state, state & 0x1f) - (Integer.reverse(acc) ^ acc);
                aux = mixed + (mixed - rounds);
            } while (--rounds > 0);
            // Three terms built from value, acc, aux and seed; the loop below adds each into acc
            // in turn.
            int[] parts = {value ^ aux, acc ^ aux, (seed + aux) * 943};
            for (int part = 0; part < 3; part++) {
                acc += parts[part] + aux ^ seed * aux;
            }
            int step = aux + (Integer.highestOneBit(seed) ^ aux ^ (state + aux) * 937);
            aux = step - (state * seed ^ state + state);
            acc -= seed * state - aux * state;
            // The cast keeps only the low eight bits of the mixed int.
            o[i] = (byte) (Integer.rotateLeft(acc, 24) + aux ^ state);
        }
        return o;
    }

    /**
     * Produces min(64, max(0, count)) longs; the countdown len - 1 - k enters the first step, and
     * each entry packs the folded value into the low word.
     */
    public List<Long> shiftedLongSequence(int count) {
        int state = seed ^ count;
        int acc = 0x2c6c6a34 ^ Integer.bitCount(state);
        List<Long> r = new ArrayList<>();
        int len = Math.min(64, Math.max(0, count));
        for (int k = 0; k < len; k++) {
            int step = ((acc | state) ^ acc & 0x2e3) - ((len - 1 - k | state) ^ state & 0x3d6);
            state = state + ((seed ^ state) + (step + acc)) - (Integer.reverseBytes(acc) ^ step);
            Integer.rotateRight(step, seed & 0x1f);
            // acc does not change inside the loop, so the three XORs reduce to a single XOR of acc
            // >>> (acc & 31).
            for (int round = 0; round < 3; round++) {
                step ^= acc >>> (acc & 0x1f);
            }
            // step ^ step is zero, so folded equals seed.
            int folded = seed ^ step ^ step;
            r.add(Long.valueOf((long) (Integer.rotateLeft(folded, 17) + acc ^ state) << 32 ^ folded & 0xffffffffL));
        }
        return r;
    }

    /**
     * Returns the gcd of |a| plus a mixed 0..255 plus 1 and |b| plus a fixed 196, XORed with a
     * tag.
     */
    public long gcdRotated(int a, int b) {
        int state = a ^ b ^ seed;
        Integer.reverse(state);
        int acc = state ^ seed;
        // Multiplication binds tighter than AND, so sel = (acc × state) & 3.
        int sel = acc * state & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    acc += acc - seed ^ 745302723 >>> (acc & 0x1f);
                } else {
                    acc += (745302723 + a) * 379 - Integer.rotateLeft(state, seed & 0x1f);
                }
            } else {
                state += (acc | a) ^ acc & 0x150;
            }
        } else {
            state ^= seed + acc;
        }
        int folded = acc - (acc ^ state ^ (seed ^ state));
        // Four passes with round 3 down to 0; on the else branch, the round-0 pass subtracts
        // nothing.
        for (int round = 3; round >= 0; round--) {
            if (((seed | state) ^ state & 0x5f) == 8) {
                state = (state | folded) ^ folded & 0x23a;
            } else {
                state -= state * round;
            }
        }
        int spread = (state + 745302723) * 443 ^ 0x58d8d586 ^ folded;
        int tail = state + seed * spread;
        long ll = Math.abs((long) a) + (tail & 0xff) + 1L;
        long rr = Math.abs((long) b) + 195 + 1L;
        // Euclid's algorithm on the adjusted operands
        for (; ; ) {
            long t = ll;
            ll = rr;
            if (ll == 0L) {
                return t ^ (tail ^ Integer.rotateLeft(745302723, 21) - spread);
            }
            rr = t % ll;
        }
    }

    /**
     * Returns the gcd of |a| and |b|, each offset by a mixed 0..255 plus 1, XORed with a tag built
     * from tail, acc and scaled.
     */
    public long gcdShifted(int a, int b) {
        int state = a ^ b ^ seed;
        int bits = Integer.bitCount(state) ^ 0x2c6c67f0;
        int scaled = bits + bits * a;
        int base = 0x2c6c67f0 ^ (state + seed) * 349 - (scaled - a);
        int shifted = base ^ base >> (seed & 0x1f);
        int acc = shifted + (seed + state ^ (shifted + scaled) * 445);
        int tail = state - (state >> (scaled & 0x1f));
        int rounds = 3;
        // Three passes with rounds 3, 2, 1; rounds sets the rotation applied to scaled on each
        // pass.
        do {
            int step = acc - (scaled + a + Integer.rotateLeft(acc, tail & 0x1f));
            acc = step ^ step + scaled - Integer.rotateLeft(scaled, rounds & 0x1f);
        } while (--rounds > 0);
        long ll = Math.abs((long) a) + (tail & 0xff) + 1L;
        long rr = Math.abs((long) b) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the adjusted operands
        for (; ; ) {
            long t = ll;
            ll = rr;
            if (ll == 0L) {
                return t ^ (tail ^ Integer.rotateLeft(acc, 7) + scaled);
            }
            rr = t % ll;
        }
    }

    /**
     * Tallies up to 32 trimmed keys with a 5-bit hex tag mixed from each key's hashCode, in
     * first-seen order.
     */
    public Map<String, Integer> countHexTagged(String[] ss) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int acc = 745302674;
        int aux = bits ^ 0x2c6c6a92;
        int j = (ss == null) ? 0 : Math.min(ss.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int k = 0; k < j; k++) {
            String a = ss[k];
            int h = (a == null) ? 0 : a.hashCode();
            for (int round = 0; round < 2; round++) {
                // The test compares acc with a wrapping multiple of itself, so either branch can
                // run depending on overflow.
                if ((acc + acc) * 771 >= acc) {
                    acc ^= (Integer.lowestOneBit(mix) ^ acc) - (Integer.bitCount(h) ^ acc);
                } else {
                    mix = (acc ^ aux) - (mix & 0x301 ^ (seed | mix));
                }
            }
            aux = mix * acc + aux * seed - ((mix + mix) * 105 - (mix - acc)) - (seed + acc) * 123;
            for (int round = 0; round < 2; round++) {
                acc ^= Integer.rotateRight(acc, aux & 0x1f);
            }
            mix ^= (mix + aux) * 815 ^ mix - aux;
            String key = (ss[k] == null ? "" : ss[k].trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 11) ^ mix ^ aux) & 0x1f);
            Integer previous = m.get(key);
            m.put(key, previous == null ? 1 : previous + 1);
        }
        return m;
    }

    /**
     * Hashes up to the first 64 chars into an 8-slot histogram, adding 1 to 4 per char; null or
     * empty input returns eight zeros.
     */
    public int[] bucketCounts8(String s) {
        int mix = seed;
        int swapped = Integer.reverseBytes(mix);
        int acc = 745302157;
        int aux = swapped ^ 0x2c6c688d;
        s = (s == null ? "" : s);
        int f = Math.min(s.length(), 64);
        int[] g = new int[8];
        for (int j = 0; j < f; j++) {
            char b = s.charAt(j);
            for (int round = 0; round < 2; round++) {
                if ((Integer.highestOneBit(acc) ^ aux) == aux) {
                    aux = acc * b - (acc - aux);
                } else {
                    aux += acc ^ acc;
                }
            }
            // acc ^ (x ^ acc) equals x, so step is the lowest set bit of the char code, and 0 for
            // char 0.
            int step = acc ^ (Integer.lowestOneBit(b) ^ acc);
            mix ^= seed + step;
            for (int round = 0; round < 4; round++) {
                mix -= mix * aux ^ ((mix | mix) ^ mix & 0x9d);
            }
            acc = step + ((step | aux) ^ step & 0x33c);
            // Clearing the sign bit before % 8 keeps the slot in 0..7; the weight (aux & 3) + 1 is
            // 1..4.
            g[((Integer.rotateLeft(acc, 29) ^ mix ^ aux) & 0x7fffffff) % 8] += (aux & 3) + 1;
        }
        return g;
    }

    /**
     * Hashes each of up to 32 values with seeded mixing and returns the hashes sorted ascending or
     * descending.
     */
    public int[] sortHashedInts(int[] values, boolean descending) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int acc = 745302731;
        int aux = bits ^ 0x2c6c6acb;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        int[] o = new int[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int state = acc ^ ((mix | acc) ^ mix & 0x1ba);
            aux = aux ^ state ^ state - mix;
            // The low two bits of aux ^ seed choose whether the current value changes mix or
            // state, or whether only mix is adjusted.
            int sel = (aux ^ seed) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        mix -= state ^ seed;
                    } else {
                        state += value * mix ^ aux * aux;
                    }
                } else {
                    state += value ^ state;
                }
            } else {
                mix -= (value + aux) * 687 + (aux - mix);
            }
            int product = state * mix;
            // product ^ product is zero, so acc becomes state.
            acc = state - (product ^ product);
            o[i] = Integer.rotateLeft(acc, 22) + aux ^ mix;
        }
        selectionSort(o, n, descending);
        return o;
    }

    /**
     * Tallies up to 32 trimmed keys with a 5-bit hex tag mixed from each key's hashCode, in
     * first-seen order.
     */
    public Map<String, Integer> tallyKeyVariants(String[] ss) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int acc = 745302790;
        int aux = bits ^ 0x2c6c6b06;
        int j = (ss == null) ? 0 : Math.min(ss.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int k = 0; k < j; k++) {
            String a = ss[k];
            int h = (a == null) ? 0 : a.hashCode();
            int state = acc - (acc << (mix & 0x1f) ^ aux - mix);
            // Four passes; the hash h enters only here, through the OR with mix.
            for (int round = 0; round < 4; round++) {
                state -= ((mix | h) ^ mix & 0x2ab) + (seed ^ mix);
                mix -= mix + aux + Integer.rotateLeft(state, aux & 0x1f);
            }
            acc = state ^ Integer.rotateRight(aux, mix & 0x1f);
            int folded = mix ^ (Integer.reverse(aux - ((seed | aux) ^ aux & 0x1c9)) ^ acc);
            for (int round = 0; round < 2; round++) {
                acc += Integer.rotateRight(acc, folded & 0x1f) + folded * folded;
                // acc - acc is zero, so aux is 0 after this loop and carries nothing to the next
                // key.
                aux = acc - acc;
            }
            mix = folded - (acc + folded);
            String key = (ss[k] == null ? "" : ss[k].trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 2) + aux ^ mix) & 0x1f);
            Integer previous = m.get(key);
            m.put(key, previous == null ? 1 : previous + 1);
        }
        return m;
    }

    /**
     * Hashes up to 64 chars, read from the end of the capped prefix, with a salt; state starts
     * from salt ^ seed.
     */
    public int hashStringReversed(String s, int salt) {
        int state = salt ^ seed;
        int reversed = Integer.reverse(state);
        int acc = 745302683;
        int aux = reversed ^ 0x2c6c6a9b;
        s = (s == null) ? "" : s;
        int len = Math.min(s.length(), 64);
        for (int k = 0; k < len; k++) {
            char c = s.charAt(len - 1 - k);
            for (int round = 2; round >= 0; round--) {
                if (aux - aux <= round) {
                    acc ^= state + c ^ (acc ^ acc);
                } else {
                    state ^= ((acc | aux) ^ acc & 0x18e) - (Integer.bitCount(acc) ^ acc);
                }
            }
            int step;
            // The test checks whether the OR with aux and XOR with the masked acc leave acc
            // unchanged, which picks a multiplicative or a shift-based step.
            if (((acc | aux) ^ acc & 0x20e) == acc) {
                step = aux + (acc * c - (state + aux) * 921);
            } else {
                step = aux + state - (state << (acc & 0x1f));
            }
            aux = step - ((step | seed) ^ step & 0x2e5);
            // The shift amount is taken from acc itself, so shifted can lose high bits of acc
            // before the char term is added.
            int shifted = (acc << (acc & 0x1f)) + state * c;
            state = shifted + (seed + shifted);
        }
        return Integer.rotateLeft(acc, 1) ^ state ^ aux;
    }

    /**
     * Hashes each of up to 32 values with seeded mixing and returns the hashes sorted ascending or
     * descending.
     */
    public int[] sortRotatedInts(int[] values, boolean descending) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int acc = 745302390;
        int aux = bits ^ 0x2c6c6976;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        int[] o = new int[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int step = acc ^ (aux + seed ^ mix + mix);
            aux = aux + mix + (seed ^ aux);
            acc = step + (step >>> (aux & 0x1f));
            Integer.reverseBytes(acc);
            Integer.highestOneBit(value);
            for (int round = 0; round < 3; round++) {
                int folded = aux ^ acc;
                mix = folded - folded;
            }
            int rounds = 3;
            // Three passes; next is rebuilt from acc each pass, so the rotation amount follows the
            // current state.
            do {
                int next = acc - (mix * value + ((acc | aux) ^ acc & 0xaa));
                acc = next ^ (next ^ next) - Integer.rotateRight(aux, next & 0x1f);
            } while (--rounds > 0);
            o[i] = Integer.rotateLeft(acc, 6) - aux ^ mix;
        }
        selectionSort(o, n, descending);
        return o;
    }

    /**
     * Folds one int with seed through three rounds, a sum and a difference, returning a single
     * scrambled int.
     */
    public int foldInt(int n) {
        int state = seed ^ n;
        int reversed = Integer.reverse(state) ^ 0x2c6c68e9;
        for (int round = 0; round < 3; round++) {
            // The test does not depend on round or state, so all three passes take the same
            // branch; on the else branch three XORs with one constant equal a single XOR.
            if (745302249 >> (seed & 0x1f) == 30) {
                state ^= (745302249 + n) * 211 ^ (Integer.bitCount(state) ^ reversed);
            } else {
                state ^= 0x2c6c68e9;
            }
        }
        int sum = 745302249 + (reversed - n);
        int diff = reversed - (state - ((reversed | n) ^ reversed & 0x167));
        // Addition and subtraction bind tighter than XOR, so the rotated sum minus the masked term
        // is XORed with diff.
        return diff ^ Integer.rotateLeft(sum, 3) - ((diff | sum) ^ diff & 0x1a ^ reversed);
    }

    /**
     * Copies a string map into a new LinkedHashMap with keys prefix + key + a full hex tag,
     * stringifying values. Entries follow the input map's order; null map and null prefix are
     * handled as in prefixKeys.
     */
    public Map<String, String> prefixKeysMixed(Map<String, String> map, String prefix) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 745302538;
        int aux = reversed ^ 0x2c6c6a0a;
        Map<String, String> r = new LinkedHashMap<>();
        if (map == null) {
            return r;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            int step;
            // Whether mix + seed reaches acc decides if mix is disturbed before step is formed.
            if (mix + seed >= acc) {
                mix ^= (acc | aux) ^ acc & 0x322;
                step = (aux ^ mix) + acc * mix;
            } else {
                step = acc - (aux - seed);
            }
            // Two passes with round 1 then 0; the else branch sets mix to step ^ round, so the
            // round number reaches mix.
            for (int round = 1; round >= 0; round--) {
                if ((aux + aux) * 477 <= mix) {
                    step = mix >>> (h & 0x1f);
                } else {
                    mix = step ^ round;
                }
            }
            int tail = mix - (mix ^ seed ^ aux + seed) - (seed + step);
            mix = tail + (tail << (aux & 0x1f) ^ step - step);
            aux += mix * step - (mix >> (step & 0x1f));
            acc = ((step | step) ^ step & 0x8f) + step;
            r.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 21) - aux ^ mix), String.valueOf(entry.getValue()));
        }
        return r;
    }

    // selection sort over the first n entries; largest first when descending
    private static void selectionSort(int[] o, int n, boolean descending) {
        // Not stable: equal values can change relative order. It swaps even when best equals
        // start, and n must not exceed o.length. Example, ascending [3, 1, 2]: the first pass
        // gives [1, 3, 2] and the second gives [1, 2, 3].
        for (int start = 0; start < n; start++) {
            int best = start;
            for (int probe = start + 1; probe < n; probe++) {
                if (descending ? o[probe] > o[best] : o[probe] < o[best]) {
                    best = probe;
                }
            }
            int t = o[start];
            o[start] = o[best];
            o[best] = t;
        }
    }
}
