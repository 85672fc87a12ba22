/*
 * Derives seeded 32-bit and 64-bit mixes from integers, pairs, arrays, grids, strings and maps;
 * every method starts from the public seed field and keeps its own local state, so calls never
 * affect each other and only the current seed links them. Array-style methods share one shape: a
 * null input counts as empty, and only a capped prefix is read (32 elements, 64 characters, 16 by
 * 16 cells, or counts clamped to 0..64). A running state, acc and key triple is stepped once per
 * element. Folders pack two 32-bit words into one long, string splitters cut a chunk whenever a
 * bit test on the mix comes out zero, and pair mixers finish with a gcd by Euclid's algorithm.
 */
package app.hash102;

import hashing17.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Integer, array, string and map mixing routines keyed by a per-instance seed.
 */
public final class MixHasher2 {
    /**
     * Public and mutable: every method starts its mixing from this value and none of the methods
     * here writes it, so reassigning it changes every later result while calls made between
     * reassignments stay repeatable.
     */
    public int seed = 567731;
    /**
     * Final, so it is fixed once the constructor has run; it is the only field the constructor
     * sets.
     */
    public final long salt;

    /**
     * Sets salt only; seed already holds its field initializer value when this body runs, and
     * callers may overwrite seed afterwards.
     */
    public MixHasher2() {
        this.salt = 85471623L;
    }

    /**
     * Mixes a, b and seed into h, k and y, then returns a gcd-based long; both Euclid operands are
     * at least 1, so the gcd is never zero and the loop always ends.
     */
    public long mixPair(int a, int b) {
        int x = a ^ b ^ seed;
        int reversed = Integer.reverse(x);
        int h = (x + seed) * 917 ^ reversed;
        int k = (reversed ^ 0x51832f9) - Integer.rotateLeft(85471993, 25);
        for (int i = 0; i < 3; i++) {
            int shift = k & 31;
            // The shift comes from k's own low five bits, so k >> shift ranges from k itself
            // (shift 0) down to 0 or -1 (shift 31).
            if (k >> shift != h) {
                h ^= (0x51832f9 ^ h) + (k + 85471993);
            } else {
                h += (Integer.reverseBytes(seed) ^ k) - (h >> shift);
            }
        }
        for (int i = 0; i < 4; i++) {
            h = 85471993 - k;
        }
        int y = k + (85471993 - a);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648) instead
        // of overflowing; adding h's low byte plus 1 makes left at least 1 and at most 2147483904.
        long left = Math.abs((long) a) + (h & 0xFF) + 1L;
        // right is b's magnitude plus 250, so it is never zero and the first remainder is well
        // defined.
        long right = Math.abs((long) b) + 249 + 1L;
        // Euclid's algorithm; the gcd is folded into the result
        for (;;) {
            long tmp = left;
            left = right;
            if (left == 0) {
                // The int mix is sign-extended to long before the XOR, so a negative mix flips all
                // of the gcd's upper 32 bits; + binds tighter than ^, so the rotated constant is
                // added to y before the XOR with h.
                return tmp ^ (h ^ Integer.rotateLeft(85471993, 17) + y);
            }
            right = tmp % left;
        }
    }

    /**
     * Scans at most the first 32 entries, stepping t, acc and k per element, and returns the last
     * index whose check value equals target; a null or empty array, or no match, gives -1.
     */
    public int searchIndex(int[] arr, int target) {
        int t = seed ^ target;
        int bits = Integer.bitCount(t);
        int acc = 85472167;
        int k = bits ^ 0x51833a7;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int fallbackIndex = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int u = t - Integer.rotateRight(t, acc & 31);
            int w = k * k ^ Integer.rotateLeft(k, k & 31);
            int p = w + ((w | seed) ^ w & 0x10e);
            int q;
            // (p | p) is p and & binds tighter than ^, so the test compares p ^ (p & 0x2d6) with
            // acc; only the taken branch folds the element value v into q and acc.
            if (((p | p) ^ p & 0x2d6) >= acc) {
                q = p + (v * p + acc * seed);
                acc ^= Integer.highestOneBit(seed) ^ q;
            } else {
                q = p - (acc ^ u);
            }
            for (int j = 0; j < 2; j++) {
                u ^= q << (acc & 31);
                q -= Integer.rotateRight(acc, q & 31) ^ q - u;
            }
            k = q + (q - acc);
            t = u + (u + acc ^ acc + k);
            // A later match overwrites an earlier one, which is why the result is the last
            // matching position rather than the first.
            if ((Integer.rotateLeft(acc, 1) + k ^ t) == target) {
                fallbackIndex = i;
            }
        }
        return fallbackIndex;
    }

    /**
     * Folds up to 16 rows by 16 columns in row-major order, skipping null rows, into acc, state
     * and key, and packs them into one long.
     */
    public long foldMatrix(int[][] grid) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 85472310;
        int key = reversed ^ 0x5183436;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int x = grid[r][c];
                    int next = key + (Integer.rotateRight(key, seed & 31) - key * state);
                    // Which side runs depends on state, key and seed only; the cell value x enters
                    // afterwards through acc += state * x.
                    if (state >> (seed & 31) <= next) {
                        acc = acc << (state & 31) ^ acc + acc;
                    } else {
                        state = Integer.rotateRight(acc, acc & 31);
                    }
                    key = next - state;
                    acc += state * x;
                    // The low two bits of key ^ acc pick the path: 1 and 2 update key or state and
                    // jump to the next cell without adding delta, 3 takes delta from x and key,
                    // and 0 takes it from two shifts of key.
                    int branch = (key ^ acc) & 3;
                    int delta;
                    if (branch != 0) {
                        if (branch == 1) {
                            key ^= (seed + acc) * 721;
                            continue;
                        }
                        if (branch == 2) {
                            state = key << (key & 31);
                            continue;
                        }
                        if (branch != 3) {
                            key = ((state | state) ^ state & 0x2a) + key * state;
                            continue;
                        }
                        delta = (x + key) * 445;
                    } else {
                        delta = key >> (x & 31) ^ key >>> (key & 31);
                    }
                    state += delta;
                }
            }
        }
        // << binds tighter than ^ and & tighter than ^, so this is (word << 32) ^ (acc &
        // 0xFFFFFFFF): the high half is rotated acc XORed with state and key, and the low half is
        // acc read as unsigned.
        return (long) (Integer.rotateLeft(acc, 22) ^ state ^ key) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Mixes each of the first 32 values into result, carrying state from earlier elements, and
     * then sorts those mixed values; the inputs themselves are never returned, and a null array
     * yields an empty array.
     */
    public int[] sortInts(int[] array, boolean descending) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 85471897;
        int key = reversed ^ 0x5183299;
        int n = array == null ? 0 : Math.min(array.length, 32);
        int[] result = new int[n];
        for (int i = 0; i < n; i++) {
            int v = array[i];
            // key absorbs v on every element, so changing one input changes the mixed value of
            // that element and of every element after it.
            key += (key + key) * 93 + (v + key) * 489;
            state = (state - (state >> (v & 31)) + acc) * 681;
            acc -= state + acc;
            for (int j = 0; j < 3; j++) {
                // With j = 0 the left side is 0, so on that pass the else branch runs only when
                // acc is 0.
                if (key * j != acc) {
                    acc -= acc ^ key;
                } else {
                    state = Integer.rotateRight(acc, key & 31) - state * j;
                }
            }
            result[i] = Integer.rotateLeft(acc, 28) ^ state ^ key;
        }
        // insertion sort of the mixed values
        for (int i = 1; i < n; i++) {
            int key2 = result[i];
            int j = i - 1;
            // The descending flag only swaps < for >; an n of 0 or 1 skips the sort entirely.
            while (j >= 0 && (descending ? result[j] < key2
                : result[j] > key2)) {
                result[j + 1] = result[j];
                j--;
            }
            result[j + 1] = key2;
        }
        return result;
    }

    /**
     * Steps state, acc and key once per element for at most 32 elements and packs the final triple
     * the same way as foldMatrix.
     */
    public long foldLongs(long[] array) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 85472237;
        int key = reversed ^ 0x51833ed;
        int n = array == null ? 0 : Math.min(array.length, 32);
        for (int i = 0; i < n; i++) {
            long v = array[i];
            int round = 2;
            // The do-while runs exactly twice, with round 2 and then 1, because the decrement
            // happens before the > 0 test.
            do {
                if (((acc | round) ^ acc & 0x13c) == state) {
                    state += key - seed;
                } else {
                    key ^= (state + acc) * 415 - state * state;
                }
            } while (--round > 0);
            int mixed = Integer.reverse(acc) ^ key;
            int shift = key & 31;
            // key & 31 is reused as the shift for state here and for key on the next line.
            int t = acc - (mixed - (state >> shift));
            acc = t + ((key >> shift) + (t + key) * 615);
            key -= (state + seed) * 865 + (seed + key);
        }
        // acc rotated by 20 feeds the high word; the low 32 bits are always acc itself.
        return (long) (Integer.rotateLeft(acc, 20) ^ state ^ key) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Rehashes k through a new HashMixer4, then uses that result, not k, in every later step,
     * combined with seed.
     */
    public int hashInt(int k) {
        int[] tmp = new int[2];
        int rehashed = new HashMixer4().rehashInt(k);
        int x = seed ^ rehashed;
        int h = Integer.reverseBytes(x) ^ 0x5183560;
        int m = x ^ ((seed | 0x5183560) ^ 0x120);
        // Rotating by 0 leaves a value unchanged, so bitMask is twice the constant, 170945216.
        int bitMask = 85472608 + Integer.rotateLeft(85472608, 0);
        tmp[0] = h - bitMask;
        tmp[1] = h + h;
        for (int j = 0; j < 2; j++) {
            // Both passes XOR h with bit-reversed copies taken before the loop, so the second copy
            // is twice the original h, not twice the updated one.
            h ^= Integer.reverse(tmp[j]);
        }
        // highestOneBit(h) ^ h clears h's top set bit; if the remainder reaches bitMask, h is
        // rescrambled, otherwise only m changes and h reaches the result as it stands.
        if ((Integer.highestOneBit(h) ^ h) >= bitMask) {
            int t = h + (h + bitMask) * 111;
            h = t ^ (bitMask * t ^ m - bitMask);
        } else {
            m = ((m | bitMask) ^ m & 0x209) - (m << (h & 31));
        }
        // The rotated difference is added to h first, and that sum is then XORed with m.
        return Integer.rotateLeft(bitMask - ((h ^ bitMask) - ((rehashed | bitMask) ^ bitMask & 0x2db)), 8) + h ^ m;
    }

    /**
     * Scrambles p with seed through three add-and-xor rounds on acc and key, then picks one of two
     * finishes by a shifted comparison.
     */
    public int scrambleInt(int p) {
        int x = p ^ seed;
        int reversed = Integer.reverseBytes(x);
        int acc = 85471819;
        int key = reversed ^ 0x518324b;
        int m = x * key ^ (x ^ 0x518324b);
        for (int round = 0; round < 3; round++) {
            acc -= m - key - (m + m);
            key ^= key + acc;
        }
        int t = key - ((Integer.reverse(key) ^ m) + (key >>> (seed & 31)));
        int u = Integer.reverseBytes(m) ^ t;
        int w = u + (m + seed);
        int r;
        // Arithmetic shift of w by t's low five bits; a small or negative shifted value takes the
        // first path, which rebuilds w from t and seed.
        if (w >> (t & 31) < 5) {
            // w - w is 0, so r is m on this path; on the other path r also depends on w.
            r = m + (w - w);
            w = (t + t) * 379 + seed * t;
        } else {
            r = m - m * w;
        }
        // Subtraction binds tighter than ^, so the rotated w minus t is XORed with r.
        return r ^ Integer.rotateLeft(w, 10) - t;
    }

    /**
     * Works like searchIndex with a different step: returns the last index among the first 32
     * whose check equals target, or -1 for a null or empty array or no match.
     */
    public int searchIndexAlt(int[] arr, int target) {
        int t = seed ^ target;
        int reversed = Integer.reverse(t);
        int acc = 85471837;
        int key = reversed ^ 0x518325d;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int fallbackIndex = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            key += Integer.highestOneBit(t) ^ key ^ (key + v) * 613;
            int w = acc + (acc + seed);
            // The low two bits of (w + t) * 667 choose the update: 0 mixes v into key by rotation,
            // 1 changes t, 2 leaves all three unchanged, and 3 subtracts w * t from key.
            int branch = (w + t) * 667 & 3;
            if (branch != 0) {
                if (branch == 1) {
                    t += (t >>> (t & 31)) - Integer.rotateRight(t, seed & 31);
                } else if (branch != 2) {
                    if (branch == 3) {
                        key -= w * t;
                    } else {
                        key ^= w & 0x107 ^ (w | t);
                    }
                }
            } else {
                key ^= Integer.rotateLeft(key, seed & 31) + (key ^ v);
            }
            // acc is rebuilt each element from t, v and key, so it carries forward only through t
            // and key and through w on the next element.
            acc = (t >>> (v & 31)) - (v + key);
            t ^= t << (acc & 31);
            if ((Integer.rotateLeft(acc, 11) + key ^ t) == target) {
                fallbackIndex = i;
            }
        }
        return fallbackIndex;
    }

    /**
     * Splits the first 64 characters in reverse order, appending from index len - 1 down to 0 and
     * cutting a chunk whenever bit 0 of the mixed value is clear. Joining the chunks gives that
     * prefix reversed; for "abc" they could be "cb" and "a".
     */
    public String[] splitChunks(String s) {
        int state = seed;
        Integer.reverse(state);
        // A null input is treated as empty and gives an empty array.
        String src = s == null ? "" : s;
        int len = Math.min(src.length(), 64);
        List<String> results = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int acc = 85472507;
        for (int i = 0; i < len; i++) {
            // Indexes within the 64-character prefix, so for longer strings the last characters of
            // s are never read.
            char ch = src.charAt((len - 1) - i);
            state -= (acc | state) ^ acc & 0x270;
            int round = 3;
            int mix;
            do {
                int t = (state << (ch & 31)) + state * acc;
                mix = t + ((acc | t) ^ acc & 0x29);
            } while (--round > 0);
            int d = acc - (acc + ch);
            acc = d ^ ((mix | d) ^ mix & 0x1f6);
            for (int j = 0; j < 4; j++) {
                state = state * state - (acc + acc);
            }
            sb.append(ch);
            // + binds tighter than ^, giving (rotated acc + mix) ^ state; a chunk closes only
            // after the current character has been appended, so no chunk is empty.
            if (((Integer.rotateLeft(acc, 22) + mix ^ state) & 1) == 0) {
                results.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes what remains after the last cut, so characters after the final cut are kept.
        if (sb.length() > 0) results.add(sb.toString());
        return results.toArray(new String[results.size()]);
    }

    /**
     * Returns a scaled copy of at most the first 32 values; each output is the input times a
     * factor from 1 to 128, divided by |acc| + 1, with both stepped per position from seed.
     */
    public double[] scaleDoubles(double[] arr) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x51832ea;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            Double.doubleToLongBits(arr[idx]);
            int t = state + (seed + state - Integer.rotateRight(acc, 10));
            int u = t ^ t - 85471978;
            Integer.rotateRight(85471978, 10);
            for (int j = 0; j < 4; j++) {
                u += (acc | acc) ^ acc & 0x378;
            }
            acc = (acc + u) * 473 ^ acc + acc;
            state = u - (u - acc);
            // & 0x7f keeps 0..127, so the multiplier is 1..128; casting acc to double before
            // Math.abs keeps Integer.MIN_VALUE positive, so the divisor is at least 1. NaN and
            // infinite inputs stay NaN or infinite under IEEE rules.
            out[idx] = arr[idx] * (((Integer.rotateLeft(85471978, 6) + acc ^ state) & 0x7f) + 1.0)
                / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Reverse-order splitter like splitChunks with its own per-character step; a chunk closes when
     * bit 2 (value 4) of the check is clear.
     */
    public String[] splitTokens(String s) {
        int state = seed;
        int acc = 0x518334f ^ Integer.reverse(state);
        String src = s == null ? "" : s;
        int len = Math.min(src.length(), 64);
        List<String> results = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = src.charAt((len - 1) - i);
            int primary = state + ch;
            int complement = acc ^ (primary ^ state);
            for (int round = 4; round > 0; round--) {
                // Four rounds, each either lowering complement or rescrambling primary, chosen by
                // comparing complement, shifted by seed's low five bits, with state.
                if (complement >> (seed & 31) >= state) {
                    complement -= ((seed | state) ^ state & 0x3c5) - (primary + primary) * 443;
                } else {
                    primary ^= (complement + primary) * 717 - complement * round;
                }
            }
            acc = complement - ((primary | complement) ^ primary & 0x3e4);
            sb.append(ch);
            if (((Integer.rotateLeft(primary, 17) + acc ^ state) & 4) == 0) {
                results.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) results.add(sb.toString());
        return results.toArray(new String[results.size()]);
    }

    /**
     * Builds a new insertion-ordered map whose keys are the prefix, the original key and a hex
     * suffix from a running mix that absorbs each key's hashCode; values are copied as
     * String.valueOf of the original value.
     */
    public Map<String, String> prefixKeys(Map<String, String> source, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 85471781;
        int key = reversed ^ 0x5183225;
        Map<String, String> result = new LinkedHashMap<>();
        // A null source yields an empty new map rather than null.
        if (source == null) {
            return result;
        }
        // A null prefix is treated as empty; a null key or value becomes the text "null" through
        // String.valueOf.
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : source.entrySet()) {
            String k = String.valueOf(e.getKey());
            int keyHash = k.hashCode();
            int mix;
            // Without overflow, (state + state) * 551 is below state only for negative state;
            // overflow of the product can flip that choice.
            if ((state + state) * 551 < state) {
                mix = acc - ((acc + state) * 867 - (state - state));
                key -= state ^ mix ^ mix + mix;
            } else {
                mix = acc + ((state + key) * 453 - (acc + keyHash));
            }
            int[] parts = {Integer.lowestOneBit(seed) ^ state, key - mix};
            for (int i = 0; i < 2; i++) {
                mix ^= Integer.rotateRight(state, parts[i] & 31) + (state + mix);
            }
            int t = (state + seed) * 621 - (state ^ seed);
            int u = key * keyHash + (Integer.highestOneBit(keyHash) ^ t) ^ mix;
            key ^= ((u | keyHash) ^ u & 0x3cd) + (keyHash ^ u);
            acc = (Integer.reverse(key) ^ u) + u;
            state = acc - key - ((acc | t) ^ acc & 0xee) + t;
            // Integer.toHexString prints the unsigned value in lowercase with no leading zeros, so
            // the suffix is 1 to 8 characters; for example, 255 gives "ff" and -1 gives
            // "ffffffff".
            String newKey = p + k + Integer.toHexString(Integer.rotateLeft(acc, 14) - key ^ state);
            // If two entries yield the same new key, the later value replaces the earlier one and
            // the key keeps its first position.
            result.put(newKey, String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * Like mixPair but with a longer pre-mix; the low bytes of s and r pad the two gcd operands,
     * so each operand is at least 1.
     */
    public long mixPairWide(int a, int b) {
        int reversed = Integer.reverseBytes(a ^ b ^ seed);
        int acc = 85472208;
        int m = reversed ^ 0x51833d0;
        for (int i = 0; i < 4; i++) {
            m += 85472208 * m - ((seed | m) ^ m & 0xed);
        }
        int n = (m << (seed & 31)) - (m - 85472208);
        for (int t = 3; t > 0; t--) {
            // The else path needs acc * n to equal acc, for example n = 1 or acc = 0; otherwise
            // acc is rebuilt from n, a and m.
            if (acc * n != acc) {
                acc = n + a + (Integer.highestOneBit(m) ^ n);
            } else {
                n ^= acc - m;
            }
        }
        int c = m + ((n >>> (n & 31)) + (n - seed));
        int r = acc ^ ((c | seed) ^ c & 0x372 ^ n + c);
        int s = n ^ (r >>> (a & 31) ^ r << (seed & 31));
        long left = Math.abs((long) a) + (s & 0xFF) + 1L;
        long right = Math.abs((long) b) + (r & 0xFF) + 1L;
        // Euclid's algorithm; the gcd is folded into the result
        for (;;) {
            long tmp = left;
            left = right;
            if (left == 0) {
                // c is XORed with the rotated r and with s, and that int is sign-extended before
                // it joins the gcd.
                return tmp ^ (c ^ (Integer.rotateLeft(r, 31) ^ s));
            }
            right = tmp % left;
        }
    }

    /**
     * Mixes k with seed through reversed bits and rotations, then lets two bits of m * u choose
     * how acc is set before the final combine.
     */
    public int mixInt(int k) {
        int x = seed ^ k;
        int reversed = Integer.reverse(x);
        int acc = 85471965;
        int h = reversed ^ 0x51832dd;
        int m = x ^ (h >>> (x & 31)) - Integer.rotateRight(h, 29);
        int t = h + ((Integer.lowestOneBit(h) ^ h) + Integer.rotateRight(h, m & 31));
        int u = t + (Integer.rotateRight(t, 29) ^ t * m);
        // Branches 1, 2 and 3 replace acc; branch 0 leaves acc at its starting constant and
        // rewrites m instead, which also changes the shift on the next step.
        int branch = m * u & 3;
        if (branch != 0) {
            if (branch == 1) {
                acc = u ^ Integer.bitCount(seed);
            } else if (branch == 2) {
                acc = 85471965 + (m >>> (k & 31) ^ m - m);
            } else if (branch == 3) {
                acc = 85471965 - (85471965 - u - (m - u));
            } else {
                acc = 0x51832dd ^ (m ^ m);
            }
        } else {
            m = Integer.rotateLeft(u, u & 31) - ((u | u) ^ u & 0x69);
        }
        int w = acc + (u << (m & 31));
        int y = u + seed * w;
        return Integer.rotateLeft(w, 14) ^ m ^ y;
    }

    /**
     * Produces min(64, max(0, seed1)) longs, so a zero or negative seed1 gives an empty list;
     * seed1 also enters the starting key through the bit count of seed ^ seed1.
     */
    public List<Long> generateLongs(int seed1) {
        int bits = Integer.bitCount(seed ^ seed1);
        int acc = 85471758;
        int key = bits ^ 0x518320e;
        List<Long> results = new ArrayList<>();
        int count = Math.min(64, Math.max(0, seed1));
        for (int i = 0; i < count; i++) {
            // Counts down from count - 1 to 0 and is subtracted in the acc update, so the same
            // step gives different results at different positions.
            int remaining = count - 1 - i;
            int base = acc - (acc - acc);
            int mix = Integer.reverse(key) ^ base;
            for (int j = 0; j < 2; j++) {
                mix += base * key;
            }
            for (int j = 0; j < 4; j++) {
                int t = mix ^ Integer.rotateRight(base, base & 31);
                mix = t & 0x347 ^ (t | key);
            }
            acc = base ^ (seed + mix) * 877 - (remaining + base);
            // The high word is rotated acc plus key, XORed with mix; the low word is acc as
            // unsigned.
            results.add((long) (Integer.rotateLeft(acc, 6) + key ^ mix) << 32 ^ acc & 0xFFFFFFFFL);
        }
        return results;
    }

    /**
     * Counts tags derived from up to the first 32 keys: each tag is the trimmed key (empty for
     * null) followed by hex digits from a 5-bit mix, and the map keeps tags in first-seen order.
     */
    public Map<String, Integer> tallyKeys(String[] keys) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 85472151;
        int key = bits ^ 0x5183397;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = keys[i];
            // A null key hashes to 0 here and becomes an empty name in its tag, so it does not
            // throw.
            int hash = s == null ? 0 : s.hashCode();
            int t = state ^ (Integer.bitCount(state) ^ acc) + (seed + acc) * 453;
            for (int round = 0; round < 4; round++) {
                int shift = t & 31;
                if (Integer.rotateLeft(acc, shift) != key) {
                    key = Integer.rotateRight(t, shift);
                } else {
                    acc -= Integer.rotateRight(acc, key & 31);
                }
            }
            int u = acc ^ Integer.rotateRight(t, key & 31);
            int w = t - (key + t);
            state = w - Integer.rotateRight(w, hash & 31);
            // Two bits of key ^ hash choose the update: 1 folds u and key into state, 2 sets key
            // from u and the hash, and 0 folds the hash into u.
            int branch = (key ^ hash) & 3;
            int count = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        key -= key ^ key;
                    } else {
                        key = u - hash;
                    }
                } else {
                    state += Integer.rotateRight(u, seed & 31) + (key + state) * 787;
                }
            } else {
                u ^= hash + state;
            }
            acc = u + (state ^ key ^ state + key);
            String name = keys[i];
            String tag = (name == null ? "" : name.trim())
                + Integer.toHexString((Integer.rotateLeft(acc, 15) + key ^ state) & 31);
            // A repeated tag adds 1 to its stored count; count was reset to 1 for this key above,
            // so a new tag starts at 1.
            Integer previous = counts.get(tag);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(tag, count);
        }
        return counts;
    }

    /**
     * Digests at most the first 32 longs by folding each to 32 bits and stepping state, acc and
     * key; the final triple is packed into one long.
     */
    public long digestLongs(long[] array) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 85472379;
        int key = bits ^ 0x518347b;
        int n = array == null ? 0 : Math.min(array.length, 32);
        for (int i = 0; i < n; i++) {
            long v = array[i];
            // >>> brings the high half down and the cast keeps the low 32 bits, so folded is the
            // low half XOR the high half; for example, 0x0000000100000002 gives 3.
            int folded = (int) (v ^ v >>> 32);
            key = acc + acc + state * key ^ key;
            int t = state ^ (Integer.reverseBytes(folded) ^ key) + ((acc | folded) ^ acc & 0x176);
            acc += seed * key;
            for (int round = 3; round > 0; round--) {
                // The left side is acc shifted by key's low five bits, compared with the round
                // number 3, 2, then 1.
                if (acc << (key & 31) < round) {
                    t += Integer.lowestOneBit(folded) ^ acc;
                } else {
                    acc += t - seed ^ acc - t;
                }
            }
            int u = t ^ (t ^ acc) + (key + acc) * 41;
            state = u - (acc + u + Integer.rotateRight(u, u & 31));
            // round starts at 1, so this body runs once per element.
            for (int round = 1; round > 0; round--) {
                if ((seed + acc) * 235 >= acc) {
                    acc ^= (key + state) * 99;
                } else {
                    state ^= (acc ^ state) + ((key | key) ^ key & 0x173);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 18) ^ state ^ key) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Same shape as prefixKeys: each new key is the prefix, String.valueOf of the key and hex of
     * the running mix; values become strings, a null source gives an empty map and a null prefix
     * counts as empty. Only the mixing steps differ.
     */
    public Map<String, String> tagKeys(Map<String, String> source, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 85472362;
        int key = reversed ^ 0x518346a;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : source.entrySet()) {
            String k = String.valueOf(e.getKey());
            int keyHash = k.hashCode();
            key += Integer.reverseBytes(seed) ^ key ^ ((key | key) ^ key & 0x270);
            int t = state + (acc + state);
            state = t ^ (acc ^ keyHash) + Integer.rotateLeft(t, acc & 31);
            // Two bits of (key + state) * 57 choose which of acc, key or state changes; acc
            // changes only on branch 0.
            int branch = (key + state) * 57 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        key ^= (seed + acc) * 815;
                    } else {
                        state -= Integer.highestOneBit(state) ^ key ^ seed * key;
                    }
                } else {
                    key += state - keyHash;
                }
            } else {
                acc += keyHash ^ state;
            }
            String newKey = p + k + Integer.toHexString(Integer.rotateLeft(acc, 2) - key ^ state);
            // Same collision rule as prefixKeys: a repeated new key keeps its first position and
            // takes the later value.
            result.put(newKey, String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * Returns one long per input (up to 32), where out[i] is the running total after subtracting
     * the packed words for elements 0..i, with wraparound.
     */
    public long[] runningDifference(int[] values) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x5183265;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // The subtraction and + seed are evaluated first, and the whole sum is then XORed with
            // acc.
            int t = state - ((seed ^ acc) - Integer.rotateRight(85471845, state & 31)) + seed ^ acc;
            int u = t ^ 1;
            int w = t - (t ^ 0x5183265) - (u - v + (v + u));
            Integer.rotateLeft(u, w & 31);
            Integer.reverse(seed);
            for (int j = 0; j < 4; j++) {
                u -= (u | w) ^ u & 0xaf ^ (seed ^ w);
            }
            acc = w ^ (seed ^ w);
            state = u - (acc >> (acc & 31));
            // The low word of each subtracted value is always the same constant; only the high
            // word varies with state and acc.
            total -= (long) (Integer.rotateLeft(85471845, 26) ^ state ^ acc) << 32 ^ 85471845 & 0xFFFFFFFFL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Folds up to 16 by 16 cells row-major, skipping null rows, and packs acc, state and key into
     * one long like foldMatrix, with a different per-cell step.
     */
    public long foldGrid(int[][] grid) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 85472408;
        int key = reversed ^ 0x5183498;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int x = grid[r][c];
                    int t = state + ((key ^ key) + (acc + acc) * 505);
                    key = acc - x + (t >>> (acc & 31));
                    int u = t - (Integer.reverse(x) ^ key);
                    // Subtraction binds tighter than &, so the branch is (u - x) & 3: 0 rebuilds
                    // u, 1 changes key, and 2 and 3 add a masked mix into u.
                    int branch = u - x & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            u += (seed | key) ^ key & 0xa7;
                        } else {
                            key -= Integer.lowestOneBit(key) ^ u;
                        }
                    } else {
                        u = (key | acc) ^ key & 0x174 ^ Integer.rotateRight(acc, key & 31);
                    }
                    int[] parts = new int[2];
                    acc += ((u | u) ^ u & 0x3a1) - ((acc | x) ^ acc & 0x134);
                    parts[0] = Integer.reverseBytes(u) ^ acc;
                    parts[1] = (x | u) ^ u & 0x2f4;
                    for (int j = 0; j < 2; j++) {
                        key ^= parts[j] + key ^ u >> (seed & 31);
                    }
                    // state for the next cell comes only from acc shifted by its own low five
                    // bits.
                    state = acc << (acc & 31);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 18) ^ state ^ key) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Combines a and b with seed, steps acc for three rounds, and returns the gcd of two padded
     * magnitudes XORed with the mix.
     */
    public long combinePair(int a, int b) {
        int x = a ^ b ^ seed;
        int reversed = Integer.reverseBytes(x);
        int acc = 85471900;
        int key = reversed ^ 0x518329c;
        int m = key - seed * key;
        for (int i = 0; i < 2; i++) {
            // Each pass rotates the same constant by the current x's low five bits, so the second
            // pass depends on the result of the first.
            x = Integer.rotateRight(85471900, x & 31);
        }
        for (int round = 3; round > 0; round--) {
            // round runs 3, 2, 1; each pass either adds (m + a) * 881 to acc or subtracts a
            // seed-based term.
            if ((x ^ round) <= acc) {
                acc += (m + a) * 881;
            } else {
                acc -= ((x | seed) ^ x & 6) + seed * m;
            }
        }
        int t = m - Integer.rotateLeft(m, x & 31);
        int u = t + (t + acc);
        // Both gcd operands get a low byte plus 1, so neither is zero and the loop below always
        // ends.
        long left = Math.abs((long) a) + (x & 0xFF) + 1L;
        long right = Math.abs((long) b) + (acc & 0xFF) + 1L;
        // Euclid's algorithm; the gcd is folded into the result
        for (;;) {
            long tmp = left;
            left = right;
            if (left == 0) {
                return tmp ^ (x ^ Integer.rotateLeft(acc, 2) ^ u);
            }
            right = tmp % left;
        }
    }

    /**
     * Splits the first 64 characters in their original order, cutting a chunk whenever bits 1 and
     * 2 (mask 6) of the check are both clear; joining the chunks gives back that prefix.
     */
    public String[] splitForward(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 85471639;
        int key = bits ^ 0x5183197;
        String src = s == null ? "" : s;
        int len = Math.min(src.length(), 64);
        List<String> results = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(i);
            int t = acc ^ key >>> (state & 31);
            key = key + t + (Integer.reverseBytes(seed) ^ state);
            for (int round = 0; round < 4; round++) {
                // Each round uses the first form unless key - t is exactly 29; t changes every
                // round, so the choice can differ between rounds.
                t ^= key - t != 29 ? (Integer.bitCount(ch) ^ state) + (state - seed) : state * t ^ t + key;
            }
            int shift = ch & 31;
            acc = t + (Integer.rotateRight(t, shift) - t * key) + (key >>> (seed & 31));
            state = Integer.rotateRight(acc, shift);
            // Without overflow, state + state <= state holds only when state is zero or negative.
            if (state + state <= state) {
                key = state << shift ^ key;
                acc += key - key;
            } else {
                state = key ^ state ^ state;
            }
            sb.append(ch);
            if (((Integer.rotateLeft(acc, 3) ^ state ^ key) & 6) == 0) {
                results.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) results.add(sb.toString());
        return results.toArray(new String[results.size()]);
    }

    /**
     * Forward splitter returning a list; a chunk closes when the low two bits of the check are
     * both zero.
     */
    public List<String> chunkForward(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 85472420;
        int key = reversed ^ 0x51834a4;
        String src = s == null ? "" : s;
        int len = Math.min(src.length(), 64);
        List<String> results = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(i);
            key -= acc >>> (ch & 31);
            // & binds tighter than ^, giving (key | seed) ^ (key & 0x3c9); the low two bits of
            // that pick the update.
            int branch = ((key | seed) ^ key & 0x3c9) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        key ^= (seed + key) * 805;
                    } else {
                        acc ^= acc * key - (acc + key);
                    }
                } else {
                    key += (Integer.lowestOneBit(state) ^ key) - (Integer.highestOneBit(key) ^ key);
                }
            } else {
                key = key * acc - key * key;
            }
            Integer.bitCount(acc);
            for (int j = 0; j < 4; j++) {
                state -= Integer.reverseBytes(acc) ^ acc;
            }
            state = (state ^ Integer.rotateLeft(key, state & 31))
                + (Integer.rotateLeft(key, acc & 31) + (Integer.highestOneBit(ch) ^ key));
            sb.append(ch);
            if (((Integer.rotateLeft(acc, 9) ^ state ^ key) & 3) == 0) {
                results.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) results.add(sb.toString());
        return results;
    }

    /**
     * Produces min(64, max(0, count)) longs; count also seeds t, so different counts give
     * different sequences from the first element on.
     */
    public List<Long> generateSequence(int count) {
        int t = seed ^ count;
        int reversed = Integer.reverseBytes(t);
        int acc = 85472281;
        int key = reversed ^ 0x5183419;
        List<Long> results = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            t += (key | t) ^ key & 0x7b ^ Integer.rotateRight(t, seed & 31);
            for (int j = 0; j < 4; j++) {
                // On the first element key ^ 0 is key, so key drops to 0 on the first pass and
                // stays 0 for all four passes.
                key -= key ^ i;
                t += key * t - (Integer.reverse(j) ^ t);
            }
            int u = acc + (acc >>> (key & 31));
            for (int round = 0; round < 2; round++) {
                if ((key + seed) * 947 > t) {
                    t += u * i;
                } else {
                    t ^= seed * t;
                }
            }
            acc = u ^ (seed ^ t);
            // The high word is rotated acc plus key, XORed with t; the low word is acc as
            // unsigned.
            results.add((long) (Integer.rotateLeft(acc, 20) + key ^ t) << 32 ^ acc & 0xFFFFFFFFL);
        }
        return results;
    }

    /**
     * Returns up to 32 longs where out[i] is the XOR of the packed words for elements 0..i, so
     * out[i] ^ out[i - 1] gives back element i's word.
     */
    public long[] runningXor(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 85472524;
        int key = reversed ^ 0x518350c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            key += ((state | v) ^ state & 0x94) - (state + v) * 103;
            for (int round = 0; round < 2; round++) {
                // state * state can overflow to a negative value, so this is not a plain magnitude
                // test.
                if (state * state >= acc) {
                    key += state + key - Integer.rotateLeft(state, key & 31);
                } else {
                    state = (state | acc) ^ acc & 0x33c;
                }
            }
            state -= v * key;
            acc ^= key + key;
            total ^= (long) (Integer.rotateLeft(acc, 7) ^ state ^ key) << 32 ^ acc & 0xFFFFFFFFL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Reverse-order splitter returning a list; a chunk closes when bit 0 of the check is clear.
     */
    public List<String> chunkReversed(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 85472604;
        int key = bits ^ 0x518355c;
        String src = s == null ? "" : s;
        int len = Math.min(src.length(), 64);
        List<String> results = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = src.charAt((len - 1) - i);
            int t = state - (acc - seed);
            key = Integer.rotateLeft(t, key - (t ^ key ^ key * t) & 31) ^ t + t;
            // Compares the mix t + acc with the character code, which widens to an int from 0 to
            // 65535.
            if (t + acc < ch) {
                int u = t - ((seed + acc) * 241 ^ Integer.rotateRight(key, key & 31));
                int w = u ^ key;
                // w ^ w is 0, so state is u on this path.
                state = u ^ (w ^ w);
            } else {
                state = t + (acc >> (t & 31));
            }
            acc -= key ^ state ^ acc - state;
            sb.append(ch);
            if (((Integer.rotateLeft(acc, 16) + key ^ state) & 1) == 0) {
                results.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) results.add(sb.toString());
        return results;
    }

    /**
     * Reads the first n longs (at most 32) from last to first, so for longer arrays this is the
     * first 32 elements reversed, not the last 32.
     */
    public long foldLongsReversed(long[] array) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 85472505;
        int key = reversed ^ 0x51834f9;
        int n = array == null ? 0 : Math.min(array.length, 32);
        for (int i = 0; i < n; i++) {
            long v = array[n - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            // Branches 1 and 2 leave state alone; 3 makes state equal to -key, since state -
            // (state + key) is -key; 0 subtracts a shifted copy of state.
            int branch = acc * folded & 3;
            if (branch != 0) {
                if (branch != 1 && branch != 2) {
                    state -= state + key;
                }
            } else {
                state -= state >> (acc & 31);
            }
            int t = key ^ key * state;
            acc = state + folded;
            for (int j = 0; j < 4; j++) {
                t ^= Integer.rotateLeft(acc, t & 31) - (acc & 0xc6 ^ (acc | folded));
                acc = (t | state) ^ t & 0x10;
            }
            int u = t + (acc ^ state);
            key = u ^ (Integer.reverseBytes(state) ^ state) - state * u;
        }
        // - binds tighter than ^, so (rotated acc - key) ^ state forms the high word; the low word
        // is acc.
        return (long) (Integer.rotateLeft(acc, 24) - key ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Produces min(64, max(0, count)) longs while remaining counts down to 0; on the last element
     * highestOneBit(0) is 0.
     */
    public List<Long> countdownLongs(int count) {
        int t = seed ^ count;
        int bits = Integer.bitCount(t);
        int acc = 85471778;
        int key = bits ^ 0x5183222;
        List<Long> results = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int remaining = limit - 1 - i;
            t -= acc * key;
            key -= (Integer.highestOneBit(remaining) ^ acc) + (t - t);
            // The low two bits choose: 1 rotates t, 2 and 3 fold remaining and t into acc, and 0
            // folds remaining and key into acc.
            int branch = (Integer.highestOneBit(seed) ^ t) & 3;
            if (branch != 0) {
                if (branch == 1) {
                    t ^= Integer.rotateRight(t, key & 31);
                } else {
                    acc ^= (remaining | t) ^ (t & 0x3a1);
                }
            } else {
                acc ^= ((remaining | key) ^ key & 0xb4) ^ (acc - acc);
            }
            // Evaluates as (acc + t) ^ (t + t).
            acc = acc + t ^ t + t;
            results.add((long) (Integer.rotateLeft(acc, 28) - key ^ t) << 32 ^ acc & 0xFFFFFFFFL);
        }
        return results;
    }

    /**
     * Folds up to 16 by 16 cells row-major, skipping null rows; x enters only through key, and the
     * final triple is packed into one long.
     */
    public long digestGrid(int[][] grid) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 85471910;
        int key = reversed ^ 0x51832a6;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int x = grid[r][c];
                    state += state >> (state & 31) ^ (state + acc) * 855;
                    for (int round = 0; round < 3; round++) {
                        // Without overflow, key + state > state means key > 0; the else path runs
                        // for a key of zero or less, or on overflow.
                        if (key + state > state) {
                            state += (acc ^ key) + (key >>> (acc & 31));
                        } else {
                            acc += (seed | acc) ^ acc & 0x2fe;
                        }
                    }
                    key = key + ((x + key) * 421 ^ key * state) - (acc - seed);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 21) + key ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Mixes first, second and seed into x and m, then runs four rounds, from 3 down to 0, that
     * fold x into m and move x by a constant difference.
     */
    public int mixTwo(int first, int second) {
        int x = second ^ first ^ seed;
        int h = Integer.reverseBytes(x) ^ 0x5183444;
        int rotated = Integer.rotateRight(h, first & 31);
        int t = h + (rotated - Integer.rotateRight(h, 4)) + x;
        int m = t + (Integer.rotateRight(t, t & 31) + (Integer.reverseBytes(85472324) ^ t));
        for (int round = 3; round >= 0; round--) {
            m ^= ((m | m) ^ m & 0x1ce) - (seed ^ x);
            // The subtracted constant is twice the rotated constant, so on round 0 the step is c -
            // 2c = -c and x grows by 85472324; other rounds rotate c and so step by different
            // amounts.
            x -= Integer.rotateLeft(85472324, round & 31) - 170944648;
        }
        return Integer.rotateLeft(85472324, 22) ^ x ^ m;
    }

    /**
     * Reverse-order splitter; a chunk closes when the low three bits of the check are all zero.
     */
    public List<String> segmentReversed(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 85472200;
        int key = reversed ^ 0x51833c8;
        String src = s == null ? "" : s;
        int len = Math.min(src.length(), 64);
        List<String> results = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = src.charAt((len - 1) - i);
            acc ^= Integer.rotateRight(acc, state & 31) + (state + acc);
            for (int j = 0; j < 4; j++) {
                state ^= (Integer.lowestOneBit(acc) ^ acc) + Integer.rotateLeft(acc, ch & 31);
                // state ^ state is 0, so each pass sets key to key - (seed + key), which is -seed.
                key -= (state ^ state) + (seed + key);
            }
            key += state ^ key;
            state += acc << (seed & 31) ^ (acc + state) * 51;
            sb.append(ch);
            if (((Integer.rotateLeft(acc, 15) ^ state ^ key) & 7) == 0) {
                results.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) results.add(sb.toString());
        return results;
    }

    /**
     * Returns up to 32 longs where out[i] is the running XOR of packed words. Every packed word
     * has the same constant as its low word, so the low 32 bits of out[i] are that constant for
     * even i and 0 for odd i.
     */
    public long[] xorChain(int[] values) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x5183337;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // The test compares a value built from seed's bit count with state, so the path
            // depends on seed and on the state left by the previous element.
            if ((Integer.bitCount(seed) ^ 0x5183337) >= state) {
                state ^= Integer.rotateRight(state, 23);
            } else {
                acc = acc * 85472055 - (Integer.bitCount(0) ^ 0x5183337);
            }
            int t = (acc ^ state) + (state - 85472055);
            acc = t ^ (v ^ 0x5183337) + (state + t) * 199;
            // Shifts a constant left by acc's low five bits, so up to 31 of its bits can be pushed
            // out.
            state = 85472055 << (acc & 31);
            total ^= (long) (Integer.rotateLeft(85472055, 4) + acc ^ state) << 32 ^ 85472055 & 0xFFFFFFFFL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Mixes value with seed and picks one of four updates from bits of x shifted by seed's low
     * five bits.
     */
    public int twistInt(int value) {
        int x = seed ^ value;
        int h = Integer.reverseBytes(x) ^ 0x5183367;
        int m = 85472103 - (x - x) - (Integer.lowestOneBit(x) ^ h);
        // >> is arithmetic, so for negative x and large shifts the branch bits are copies of the
        // sign bit.
        int branch = x >> (seed & 31) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    // m += x - m sets m to x.
                    m += x - m;
                } else {
                    h += m * h - Integer.rotateLeft(x, value & 31);
                }
            } else {
                x -= Integer.rotateRight(h, seed & 31);
            }
        } else {
            h ^= Integer.rotateLeft(m, m & 31);
        }
        int t = h + h - seed * m ^ h;
        // - binds tighter than ^, giving x ^ (rotated m - t).
        return x ^ Integer.rotateLeft(m, 5) - t;
    }

    /**
     * Blends first, second and seed through reversed bits and a bit count; two bits of 85471676 -
     * t then decide whether acc or t changes before the final combine.
     */
    public int blendPair(int first, int second) {
        int reversed = Integer.reverse(second ^ first ^ seed);
        int acc = 85471676;
        int h = reversed ^ 0x51831bc;
        int k = Integer.bitCount(h) ^ h;
        int m = h - ((Integer.reverse(h) ^ k) - 85471676 * k);
        int t = k + (m ^ m ^ (85471676 + first) * 967);
        for (int i = 0; i < 2; i++) {
            // Two passes; when t ^ m is below t the step is (t + m) * 89, otherwise m * i, which
            // is 0 on the first pass.
            m -= (t ^ m) < t ? (t + m) * 89 : m * i;
        }
        int u = m + (m + t) * 179;
        // Subtraction binds tighter than &, so this is (85471676 - t) & 3.
        int branch = 85471676 - t & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        t ^= first * t - (t >> (seed & 31));
                    } else {
                        t += (u | u) ^ u & 0x3e1;
                    }
                } else {
                    t += 0x51831bc ^ t;
                }
            } else {
                acc = 85471676 + (seed + u) * 729;
            }
        } else {
            // Branch 0 replaces acc with seed's byte-reversed value and branch 1 also replaces
            // acc; branches 2 and 3 change t instead.
            acc = Integer.reverseBytes(seed);
        }
        return Integer.rotateLeft(acc, 20) - u ^ t;
    }

    /**
     * Maps up to 32 inputs to one int each, and each output depends on all earlier inputs through
     * state, acc and key.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 85471863;
        int key = reversed ^ 0x5183277;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int mix = state + (key ^ Integer.reverse(state) ^ (key + key) * 761);
            int shift = v & 31;
            for (int round = 0; round < 3; round++) {
                // acc - acc is 0, so each round XORs acc with mix >>> shift; three rounds leave
                // acc XORed with that value once overall.
                acc ^= acc - acc + (mix >>> shift);
            }
            int sum = acc + seed;
            // (sum - sum) ^ sum is sum, so key becomes acc + seed.
            key = sum - sum ^ sum;
            int t = mix + Integer.rotateLeft(key, seed & 31);
            int u;
            // The else path needs key * acc to equal acc, for example acc = 0 or key = 1.
            if (key * acc != acc) {
                int spread = t + (key + key - (key >> (key & 31)));
                u = (spread << shift) - (spread >> (acc & 31));
            } else {
                u = acc - acc + t * acc + t;
            }
            int w = u + (u - v);
            state = seed + w - (acc >> (w & 31)) ^ w;
            out[i] = Integer.rotateLeft(acc, 17) + key ^ state;
        }
        return out;
    }

    /**
     * Scales up to 32 values like scaleDoubles, but the step mixes in the bit count of each
     * value's low 32 IEEE bits, and the divisor is |key| + 1.
     */
    public double[] weightDoubles(double[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 85471857;
        int key = bits ^ 0x5183271;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // The cast to int keeps only the low 32 bits of the double's bit pattern.
            int low = (int) Double.doubleToLongBits(arr[idx]);
            int t = state ^ Integer.rotateLeft(acc, seed & 31);
            if (acc - seed != t) {
                int u = acc + (key ^ t ^ (acc ^ key));
                acc = u ^ (seed ^ u) - ((key | t) ^ key & 0x226);
            } else {
                key -= key + key;
            }
            int w = t + (Integer.bitCount(low) ^ t);
            key ^= Integer.rotateRight(acc, w & 31);
            state = w + ((Integer.bitCount(low) ^ w) - (key << (acc & 31)));
            // & 0x7f gives a multiplier of 1 to 128; the divisor is at least 1 because key is
            // widened to double before Math.abs.
            out[idx] = arr[idx] * (((Integer.rotateLeft(acc, 6) ^ state ^ key) & 0x7f) + 1.0)
                / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Reverse-order splitter; a chunk closes when the low two bits of the check are zero.
     */
    public List<String> partitionReversed(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 85471946;
        int key = reversed ^ 0x51832ca;
        String src = s == null ? "" : s;
        int len = Math.min(src.length(), 64);
        List<String> results = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = src.charAt((len - 1) - i);
            int t = acc ^ state + acc;
            int u = t + ((t | state) ^ t & 0x2c5);
            for (int j = 0; j < 2; j++) {
                int w = u + key;
                // w * 617 < u can hold through overflow as well as for negative w; one path zeroes
                // u (state - state), the other sets key from w.
                if (w * 617 < u) {
                    u = state - state;
                } else {
                    key = w * 649 + (state - state);
                }
            }
            acc = u ^ seed + state - Integer.rotateRight(state, key & 31);
            int shift = state & 31;
            int branch = Integer.rotateRight(key, shift) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state += (acc + ch) * 295;
                        } else {
                            state -= Integer.rotateLeft(acc, shift);
                        }
                    } else {
                        // The XOR with acc cancels, so acc becomes Integer.reverse(ch), with the
                        // char's bits moved into the top half of the int.
                        acc ^= Integer.reverse(ch) ^ acc;
                    }
                } else {
                    key += (key | key) ^ key & 0x3cf;
                }
            } else {
                acc -= (state + ch) * 751 - (key ^ state);
            }
            sb.append(ch);
            if (((Integer.rotateLeft(acc, 20) + key ^ state) & 3) == 0) {
                results.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) results.add(sb.toString());
        return results;
    }

    /**
     * Forward splitter; a chunk closes when the low three bits of the check are zero.
     */
    public List<String> partitionForward(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 85471671;
        int key = bits ^ 0x51831b7;
        String src = s == null ? "" : s;
        int len = Math.min(src.length(), 64);
        List<String> results = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(i);
            int t = state - ((Integer.lowestOneBit(acc) ^ key) + (acc - state));
            // Two bits of (acc + key) * 509 pick the step: 1 sets key from the reversed char and
            // t, 2 folds the char and t into key, 3 lowers t by two masked mixes, and 0 lowers t
            // by a rotation of key.
            int branch = (acc + key) * 509 & 3;
            if (branch != 0) {
                if (branch == 1) {
                    key = Integer.reverse(ch) ^ t;
                } else if (branch == 2) {
                    key ^= key + ch + (key + t);
                } else if (branch != 3) {
                    t += acc >>> (t & 31) ^ (Integer.bitCount(t) ^ acc);
                } else {
                    t -= ((acc | t) ^ acc & 0x298) + ((key | acc) ^ key & 0x18d);
                }
            } else {
                t -= Integer.rotateRight(key, acc & 31) + ((t | acc) ^ t & 0x3ce);
            }
            for (int round = 0; round < 3; round++) {
                int shifted = acc >> (acc & 31);
                // Each of three rounds subtracts ch and acc terms, multiplies by seed, and adds
                // acc shifted by its own low five bits.
                t = (t ^ t - ch - (t - acc)) * seed + shifted;
            }
            acc = Integer.rotateRight(acc, ch & 31) ^ acc - t;
            int u = t ^ t - key;
            state = u ^ (key ^ acc ^ u - ch);
            sb.append(ch);
            if (((Integer.rotateLeft(acc, 11) + key ^ state) & 7) == 0) {
                results.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) results.add(sb.toString());
        return results;
    }

    /**
     * Produces one byte per input byte (up to 32), mixing key with seed; a null array gives an
     * empty result.
     */
    public byte[] encodeBytes(byte[] data, int key) {
        int x = key ^ seed;
        int reversed = Integer.reverseBytes(x);
        int acc = 85471883;
        int m = reversed ^ 0x518328b;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int[] parts = {(x + acc) * 423, Integer.rotateLeft(m, seed & 31)};
            for (int j = 0; j < 2; j++) {
                acc -= Integer.lowestOneBit(parts[j]) ^ x;
            }
            int sq = x * x;
            // acc -= acc - x + z leaves acc equal to x - z, where z mixes the byte with x * x; b
            // is sign-extended to int, so a negative byte sets all upper bits of b | sq.
            acc -= acc - x + ((b | sq) ^ sq & 0x12b);
            m = sq + (sq + sq);
            // The (byte) cast keeps only the low 8 bits of (rotated acc - m) ^ x.
            out[i] = (byte) (Integer.rotateLeft(acc, 1) - m ^ x);
        }
        return out;
    }

    /**
     * Produces min(64, max(0, count)) longs from t and key; t advances by a fixed step each
     * element before four conditional rounds.
     */
    public List<Long> repeatLongs(int count) {
        int t = seed ^ count;
        int key = Integer.bitCount(t) ^ 0x51831cb;
        List<Long> results = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int mix = Integer.reverse(key) ^ t;
            Integer.lowestOneBit(seed);
            for (int j = 0; j < 4; j++) {
                mix = mix + mix - (0x51831cb ^ t);
            }
            t += 1304385273;
            key = mix + 1304385273;
            for (int round = 4; round > 0; round--) {
                // Compares the wrapping difference t - seed with the round number 4, 3, 2, then 1.
                if (t - seed > round) {
                    t ^= (0x51831cb | key) ^ 0xc0;
                } else {
                    t -= seed * t - (85471691 + round) * 363;
                }
            }
            // The low word is always the same constant; only the high word varies with key and t.
            results.add((long) (Integer.rotateLeft(85471691, 12) + key ^ t) << 32 ^ 85471691 & 0xFFFFFFFFL);
        }
        return results;
    }

    /**
     * Normalizes up to 32 values: each output is the input times 1 to 128, divided by |key| + 1,
     * where key is acc arithmetically shifted by its own low five bits.
     */
    public double[] normalizeDoubles(double[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 85472398;
        int key = reversed ^ 0x518348e;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            int[] parts = new int[3];
            int low = (int) Double.doubleToLongBits(arr[idx]);
            state ^= state + low;
            parts[0] = Integer.rotateRight(acc, low & 31);
            parts[1] = key ^ acc;
            // The parts are captured before the loop, so all three subtractions use values from
            // before any of them changes acc.
            parts[2] = state * state;
            for (int j = 0; j < 3; j++) {
                acc -= key + state + ((parts[j] | state) ^ state & 0x3db);
            }
            acc += (state + state) * 37;
            // When the shift is 31, key is 0 or -1, which makes the divisor 1 or 2.
            key = acc >> (acc & 31);
            out[idx] = arr[idx] * (((Integer.rotateLeft(acc, 13) ^ state ^ key) & 0x7f) + 1.0)
                / (Math.abs((double) key) + 1.0);
        }
        return out;
    }
}
