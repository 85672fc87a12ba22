/*
 * Deterministic bit-mixing over ints, strings, int, long and double arrays and an int matrix, with
 * every result keyed by the mutable seed field. Each method stands alone: it starts from seed and
 * fixed constants, carries a few int registers through a loop over the input, and returns a value,
 * a derived array, bucket counts, a printable string or substrings. Inputs are bounded before
 * mixing (64 characters, 32 array elements, 16x16 matrix cells, 64 generated ids), and a null
 * input behaves like an empty one. Several routines pack two 32-bit words into a long, order mixed
 * values with a selection sort, or finish with a Euclidean gcd. mixInt is the only method that
 * calls other code, through MixingHasher.
 */
package app.hash109;

import app.hash37.MixingHasher;
import java.util.ArrayList;
import java.util.List;

/**
 * Deterministic integer, string and array mixing routines keyed by {@link #seed}.
 */
public final class MixHasher3 {
    /**
     * Read by every method, several times within each call, so equal inputs give equal outputs
     * only while this value stays unchanged; assigning it remaps every result.
     */
    public int seed = 595599;
    public final long salt;

    public MixHasher3() {
        salt = 441836110L;
    }

    // 1) Simple bit-mixing scrambler
    public int scramble(int x) {
        // All later steps derive from x XOR seed. No input is rejected, and all arithmetic wraps
        // silently on overflow.
        int mixed = seed ^ x;
        int h = 0x1a55e393 ^ Integer.reverseBytes(mixed);
        int rounds = 4;
        // The post-decrement test runs the body four times, with rounds equal to 3, 2, 1 and 0
        // inside it, so the comparison below is made against a shrinking bound.
        while (rounds-- > 0) {
            // h - seed can wrap, and the signed comparison uses the wrapped value.
            if (h - seed <= rounds) {
                h ^= 1739667062 - h;
            } else {
                h ^= Integer.reverseBytes(1739667062) ^ mixed ^ (seed + h) * 911;
            }
        }
        // Built from the raw x rather than the seeded value, so x reaches the result both directly
        // and through seed.
        int y = 1739667062 * x ^ 0x67b13676;
        int z;
        // mixed ^ x equals seed, so this branch choice depends only on seed and the final h.
        if ((mixed ^ x) < h) {
            z = mixed ^ ((seed | mixed) ^ mixed & 7);
            y += Integer.reverseBytes(x) ^ h;
        } else {
            z = mixed - x;
        }
        // Precedence: the rotation plus h is formed first, then XORed with z.
        return Integer.rotateLeft(Integer.reverse(h) ^ z ^ y, 29) + h ^ z;
    }

    // 2) Hash string content (read backwards) into 7 buckets
    public int[] stringToBuckets(String s) {
        // A null or empty string leaves all seven counters at zero.
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 441836297;
        int key = reversed ^ 0x1a55e309;
        if (s == null) s = "";
        // Only the first 64 characters are kept. The loop then reads them from index len - 1 down
        // to 0, so for a 100-character string it visits characters 63 down to 0 and ignores the
        // rest.
        int len = Math.min(s.length(), 64);
        int[] arr = new int[7];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            // Masking with 0x1f keeps shift and rotate counts in 0..31. The same masking appears
            // throughout the class.
            int t = state ^ state << (acc & 0x1f);
            // Precedence: the subtraction is formed first, then shifted left by c & 0x1f, then
            // compared with t for equality.
            if (key - ((t + acc) * 231 ^ acc >>> (key & 0x1f)) << (c & 0x1f) == t) {
                t ^= seed + t;
            }
            // Rebuilt for each character and folded into acc in the order 0, 1, 2; it does not
            // carry over to the next iteration.
            int[] parts = new int[3];
            key = (t + acc) * 95;
            int shift = key & 0x1f;
            parts[0] = key >> shift;
            parts[1] = t ^ seed;
            parts[2] = Integer.rotateRight(key, shift);
            for (int k = 0; k < 3; k++) {
                acc ^= (parts[k] + key) * 489;
            }
            state = acc ^ c ^ key + acc;
            // The 0x7fffffff mask clears the sign bit, so % 7 yields 0..6. Each character adds
            // (key & 3) + 1, which is 1..4, so for a 3-character string the bucket total lies
            // between 3 and 12.
            arr[((Integer.rotateLeft(acc, 30) ^ state ^ key) & 0x7fffffff) % 7] += (key & 3) + 1;
        }
        return arr;
    }

    // 3) Cheap content-sensitive splitter (by hash)
    public List<String> splitByHash(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 441837030;
        int key = bits ^ 0x1a55e5e6;
        // A null or empty string gives an empty list.
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        // Characters are read in order, and each is appended before the split test. Joining the
        // returned parts therefore reproduces the first min(length, 64) characters exactly, and no
        // part is ever empty.
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int t = state ^ (state + c ^ key * seed);
            key += t ^ c ^ t * c;
            int next = acc + (t + seed);
            state = t + seed;
            acc = next + (next ^ state) + (state & 0x378 ^ state);
            cur.append(c);
            // Split when the selected hash bits are zero
            if (((Integer.rotateLeft(acc, 19) + key ^ state) & 3) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Flushes the tail that did not end on a boundary. Skipped when the last character closed
        // a part.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    // 4) Splits the string, read backwards, at hash-chosen boundaries
    public String[] splitByHashArray(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 441836547;
        int key = bits ^ 0x1a55e403;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Reading backwards means the parts hold reversed text. A string "abc" kept as one
            // part comes back as "cba", and the parts in order concatenate to the reversed
            // 64-character prefix.
            char c = s.charAt(len - 1 - i);
            int t = state + ((state | c) ^ state & 0x21c);
            // key - key is zero, so this tests whether t is positive.
            if (key - key < t) {
                acc += t ^ Integer.highestOneBit(acc);
                t = (acc + acc) * 881;
            } else {
                key += (key | key) ^ key & 0x2e;
            }
            int u = t - ((t | c) ^ t & 0x33d);
            int w = u - (acc ^ seed);
            acc = acc & 0x190 ^ (seed | acc);
            state = (w | key) ^ key & 0x267;
            cur.append(c);
            // Masking with 4 tests the single bit 2 for zero.
            if (((Integer.rotateLeft(acc, 24) + key ^ state) & 4) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        // Passing a zero-length array lets the list size the result. Empty input gives an empty
        // array.
        return parts.toArray(new String[0]);
    }

    // 5) Build combined key from two ints
    public int combine(int a, int b) {
        int t = b ^ a ^ seed;
        int bits = Integer.bitCount(t);
        int hh = 441836974;
        int k = bits ^ 0x1a55e5ae;
        int state = seed;
        // The selector uses only the constant and seed. For a given seed, every call takes the
        // same case whatever a and b are.
        switch (((0x1a55e5ae | state) ^ 0x1a4) & 3) {
            case 0 -> k ^= (a | k) ^ k & 0x20a;
            case 1 -> t = Integer.rotateRight(t, state & 0x1f) + (a + k) * 763;
            case 2 -> hh = 441836974 - ((Integer.lowestOneBit(a) ^ k) + 441836974 * t);
            default -> k = t & 0x23a ^ (t | k);
        }
        int r = hh - (t << (k & 0x1f));
        int u = t + (t ^ seed);
        // Under wrapping arithmetic, k + u - (u - seed) equals k + seed.
        int v = k + u - (u - seed);
        // Precedence: the rotation plus v is formed first, then XORed with u.
        return Integer.rotateLeft(r + (v ^ r), 31) + v ^ u;
    }

    // 6) Mix up to 32 ints, then sort the mixed values (descending flag)
    public int[] mixAndSortInts(int[] input, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 441836169;
        int key = bits ^ 0x1a55e289;
        // Null input gives an empty array. Longer inputs are truncated to their first 32 elements.
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = acc ^ ((state + state) * 655 ^ (seed ^ key));
            int u = t ^ (t ^ state) - (state - state);
            key = Integer.highestOneBit(key) ^ state;
            for (int k = 0; k < 2; k++) {
                key ^= u * v + (u - u);
                u += key ^ key;
            }
            acc = u - (state ^ u);
            // state and acc carry over between elements. Each mixed value therefore depends on
            // every earlier input, and reordering the input changes the values, not just their
            // order.
            state = acc ^ v;
            int product = state * v;
            // The branch is picked by the low two bits of state * v, which can wrap.
            switch (product & 3) {
                case 0 -> state ^= acc - v + product;
                case 1 -> state -= acc - v ^ acc >> (v & 0x1f);
                case 2 -> acc += seed * state + (acc ^ acc);
                case 3 -> acc ^= (seed + state) * 551;
                default -> key *= v;
            }
            arr[i] = Integer.rotateLeft(acc, 23) + key ^ state;
        }
        // selection sort, descending when requested
        for (int i = 0; i < n; i++) {
            // After pass i, positions 0..i hold the i + 1 smallest values in ascending order, or
            // the largest when descending. With n at most 32 the quadratic cost stays small.
            // Sorting discards any link between an output position and its input index.
            int m = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? arr[j] > arr[m] : arr[j] < arr[m];
                if (better) m = j;
            }
            // Runs even when m equals i, which leaves the array unchanged.
            int tmp = arr[i]; arr[i] = arr[m]; arr[m] = tmp;
        }
        return arr;
    }

    // 7) Convert numbers to a running chain of longs
    public long[] mixToLongs(int[] nums) {
        int state = seed;
        Integer.bitCount(state);
        // Null input yields an empty array; only the first 32 numbers are used.
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[n];
        int h = 441836717;
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            // Shifts the current h by the element's low five bits; for example, nums[i] = 35
            // shifts by 3.
            int t = h << (nums[i] & 0x1f);
            // The test reads only state and seed, not the current element.
            if (Integer.rotateRight(state, seed & 0x1f) != 7) {
                h ^= Integer.reverseBytes(seed) ^ t ^ (Integer.bitCount(seed) ^ state);
            } else {
                t = h ^ 1;
            }
            int mix = Integer.rotateRight(h, h & 0x1f) + (t + h) * 225;
            h -= mix >> (mix & 0x1f);
            state -= Integer.bitCount(seed) ^ state ^ h >>> (seed & 0x1f);
            // combine high/low to long
            acc ^= (long) (Integer.rotateLeft(h, 19) ^ state ^ mix) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    // 8) Split the string at positions chosen by a rolling hash
    public String[] splitHashedFlags(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 441836119;
        int key = bits ^ 0x1a55e257;
        String text;
        // A null string behaves like an empty one and yields an empty array.
        if (s == null) {
            text = "";
        } else {
            text = s;
        }
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int t = key ^ ((acc + key) * 921 ^ Integer.rotateRight(state, acc & 0x1f));
            int first = t + c;
            // A fresh three-element array is built for each character and summed into t below.
            int[] vec = new int[] {
                    first,
                    state * state,
                    first * 195
                    };
            // fold vector into t
            for (int k = 0; k < vec.length; k++) {
                // The three folds only add and subtract with wrapping, and state is fixed during
                // the loop, so the final t does not depend on the order of vec.
                t += acc - vec[k] - ((state | state) ^ state & 0x20e);
            }
            state ^= Integer.rotateRight(state, state & 0x1f) - (t ^ c);
            // acc ^ acc cancels, so acc is reset to reverseBytes(seed) for each character before
            // case 1 below may adjust it.
            acc = Integer.reverseBytes(seed) ^ acc ^ acc;
            key = state + state ^ state * seed;
            // Precedence: (key | key) ^ (key & 0x2c6), then the low two bits choose the case.
            switch (((key | key) ^ key & 0x2c6) & 3) {
                case 0 -> key = (acc | c) ^ acc & 0x129 ^ (seed ^ state);
                case 1 -> acc += seed + state ^ state - acc;
                default -> state = (key | c) ^ key & 0x2e3;
            }
            cur.append(c);
            // Masking with 1 means only the lowest bit decides a boundary.
            if (((Integer.rotateLeft(acc, 28) - key ^ state) & 1) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    // 9) Hash the reversed text into printable chars
    public String hashToText(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 441836179;
        int key = bits ^ 0x1a55e293;
        if (s == null) s = "";
        // As in stringToBuckets, only the first 64 characters are kept, and they are read from the
        // last kept index back to 0.
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int t = acc - (acc * state - seed * acc);
            int u = t - (key + state ^ (key ^ t));
            int stir = state ^ u * key + (state >> (state & 0x1f));
            state = stir - (Integer.rotateRight(u, stir & 0x1f) - (stir + key) * 607);
            // The case comes from the low two bits of key ^ state. Only the default case adds the
            // character into u.
            switch ((key ^ state) & 3) {
                case 0 -> state ^= u << (seed & 0x1f);
                case 1 -> key -= (state + key) * 773;
                default -> u += c;
            }
            int x = (u + state) * 679 ^ state >>> (state & 0x1f);
            acc = (x ^ ((x | x) ^ x & 0x3f)) + (key - state);
            // turn the state into a printable char (range 0x20..0x5f)
            out.append((char) (((Integer.rotateLeft(acc, 15) ^ state ^ key) & 0x3f) + 32));
        }
        // Each kept character yields one output character, so the length is min(length, 64). A
        // null or empty string gives an empty string.
        return out.toString();
    }

    // 10) Running sum of mixed longs
    public long[] accumulateLongs(int[] vals) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 441836601;
        int key = bits ^ 0x1a55e439;
        // Null input yields an empty array; at most 32 values are used.
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            switch ((key ^ key) & 3) {
                case 0 -> acc ^= acc << (seed & 0x1f);
                case 1 -> state -= acc - acc ^ (seed + key) * 149;
                case 2 -> state = Integer.rotateLeft(state, v & 0x1f);
                case 3 -> state -= state + v + (key - acc);
                default -> state += Integer.rotateLeft(acc, seed & 0x1f) ^ key * seed;
            }
            // Precedence: (state & 0x311) ^ (state | state) is added to the scaled state before
            // the subtraction from acc.
            int t = acc - ((state + state) * 659 + (state & 0x311 ^ (state | state)));
            // Three passes each XOR state with a value built from t and the current state.
            for (int k = 0; k < 3; k++) {
                state ^= (t | state) ^ t & 0x127;
            }
            int u = t ^ (Integer.reverse(v) ^ key) + (key ^ t);
            acc = u - key * u;
            // The packed long is added to sum, and overflow wraps silently. out[i] is the wrapped
            // total of the first i + 1 packed words, so out[i] - out[i - 1] recovers step i.
            sum += (long) (Integer.rotateLeft(acc, 1) + key ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    // 11) Index of the last element whose mixed hash equals the query, or -1
    public int indexOfHashMatch(int[] arr, int queryRaw) {
        // queryRaw both seeds the chain and is the comparison target, so the same array can match
        // at different indices for different queries.
        int mixed = seed ^ queryRaw;
        int reversed = Integer.reverse(mixed);
        int h = 441836869;
        int key = reversed ^ 0x1a55e545;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        // Stays -1 for a null or empty array, or when no element matches.
        int res = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int twice = h + h;
            int t = mixed + (((seed | mixed) ^ mixed & 0x106) + twice);
            int u = t - t * key + (Integer.reverseBytes(key) ^ key);
            mixed = u + (u + seed + (u + key));
            switch (mixed + v & 3) {
                case 0 -> mixed += key * mixed + (Integer.lowestOneBit(h) ^ h);
                case 1 -> mixed ^= (key >> (h & 0x1f)) + ((v | key) ^ key & 0x354);
                case 2 -> h -= Integer.rotateLeft(key, seed & 0x1f) - (key - h);
                case 3 -> h += key >>> (key & 0x1f);
                default -> key -= twice;
            }
            // Overwrites res on every match, so the last matching index among the first 32
            // elements wins. A match at i depends on all elements before it.
            if ((Integer.rotateLeft(h, 16) ^ mixed ^ key) == queryRaw) res = i;
        }
        return res;
    }

    // 12) Generate up to 64 long ids
    public List<Long> generateLongList(int count) {
        // Uses the raw count before clamping, so a count of 64 and a count of 100 both produce 64
        // ids, but from different starting states.
        int mixed = seed ^ count;
        int reversed = Integer.reverse(mixed);
        int h = 441836536;
        int key = reversed ^ 0x1a55e3f8;
        List<Long> out = new ArrayList<>();
        // Clamped to 0..64. A negative count gives an empty list.
        int cnt = Math.min(64, Math.max(0, count));
        for (int i = 0; i < cnt; i++) {
            // cnt - 1 - i counts down from cnt - 1 to 0, so the position enters in reverse order.
            int t = h ^ ((cnt - 1 - i + key) * 301 ^ (Integer.lowestOneBit(key) ^ h));
            mixed = mixed & 0x397 ^ (seed | mixed);
            h = (t | key) ^ key & 0x56;
            // Four rounds that alternately feed h into key and fold h onto itself by a seed-chosen
            // arithmetic shift.
            for (int k = 0; k < 4; k++) {
                key -= (h >>> (mixed & 0x1f)) + (mixed + key) * 473;
                h ^= h >> (seed & 0x1f);
            }
            // Four more rounds. The rotation in h's update uses k as its count, so each round
            // rotates by a different amount, 0..3.
            for (int k = 0; k < 4; k++) {
                key ^= h ^ key ^ Integer.rotateLeft(h, mixed & 0x1f);
                h -= (key | mixed) ^ key & 0x315 ^ Integer.rotateRight(key, k & 0x1f);
            }
            // High word from the rotated h XOR mixed XOR key, low word from h masked as unsigned.
            out.add((long) (Integer.rotateLeft(h, 22) ^ mixed ^ key) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    // 13) Word splitter by scoring boundaries using hash fragments
    public String[] splitWords(String s) {
        int state = seed;
        // A null or empty string returns an empty array; the first 64 characters are read in
        // order.
        int key = 0x1a55e364 ^ Integer.bitCount(state);
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int h = state + key;
            // Each of the four rounds either grows h or shrinks state. The choice depends on a
            // seed-chosen rotation of h, compared as a signed int against 10.
            for (int round = 0; round < 4; round++) {
                if (Integer.rotateRight(h, seed & 0x1f) >= 10) {
                    h += (key | state) ^ key & 0x2ce;
                } else {
                    state -= ((h | state) ^ h & 0x280) + (state << (state & 0x1f));
                }
            }
            for (int k = 0; k < 3; k++) {
                h -= key + state - Integer.rotateLeft(state, seed & 0x1f);
            }
            // The character enters the chain only here and in key, after h is formed. It reaches
            // this position's split test through state and key, and h only from the next character
            // on.
            state -= h * c;
            key = (key + c) * 175;
            cur.append(c);
            // Masking with 5 requires bits 0 and 2 both to be zero.
            if (((Integer.rotateLeft(h + (h ^ state), 20) - key ^ state) & 5) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    // 14) Mix up to 32 ints, then sort the mixed values (descending flag)
    public int[] mixSortIntsAlt(int[] input, boolean descending) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 441836269;
        int key = reversed ^ 0x1a55e2ed;
        // Null input gives an empty array; at most 32 elements are mixed.
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int k = key ^ state >>> (acc & 0x1f);
            // state ^ state cancels, so acc is recomputed from state alone. Its previous value
            // matters only for k on the line above.
            acc = state ^ state ^ (state + state) * 785;
            int next;
            // The unsigned shift keeps the left side nonnegative, so this is a plain magnitude
            // test against 26.
            if (acc >>> (v & 0x1f) >= 26) {
                next = state + (((state | v) ^ state & 0xca) - (seed + acc)) + ((v | k) ^ k & 0x2bb);
            } else {
                next = state ^ ((state | acc) ^ state & 0xf2 ^ (acc + k) * 685);
            }
            key = k + (Integer.rotateLeft(k, acc & 0x1f) + ((k | acc) ^ k & 0xdb));
            state = next ^ key >> (next & 0x1f);
            // Precedence: the rotation plus key is formed, then XORed with state.
            arr[i] = Integer.rotateLeft(acc, 18) + key ^ state;
        }
        // selection sort, descending when requested
        for (int i = 0; i < n; i++) {
            int m = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? arr[j] > arr[m] : arr[j] < arr[m];
                if (better) m = j;
            }
            int t = arr[i]; arr[i] = arr[m]; arr[m] = t;
        }
        return arr;
    }

    // 15) Another mix-then-sort variant
    public int[] mixSortIntsVariant(int[] input, boolean descending) {
        int state = seed;
        Integer.reverseBytes(state);
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] a = new int[n];
        int s = 441836564;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            s += (s | s) ^ s & 0x2ff;
            // Arithmetic shift keeps the sign. For example, state = -8 gives shift 24 and k = -1.
            int shift = state & 0x1f;
            int k = state >> shift;
            // The case is chosen by the low two bits of the top set bit of k XOR s.
            switch ((Integer.highestOneBit(k) ^ s) & 3) {
                case 0 -> s += s - seed + (state >>> shift);
                // state ^ state ^ k is k, so this case sets state to k.
                case 1 -> state ^= state ^ k;
                case 2 -> s ^= s - v ^ s + state;
                default -> s += ((k | s) ^ k & 0x1c1) + (k + state) * 455;
            }
            // Stored before sorting. The sort below then orders these values.
            a[i] = Integer.rotateLeft(s, 24) ^ state ^ k;
        }
        // ordinary selection sort
        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? a[j] > a[idx] : a[j] < a[idx];
                if (better) idx = j;
            }
            int t = a[i]; a[i] = a[idx]; a[idx] = t;
        }
        return a;
    }

    // 16) Hash the text into printable chars (range 0x20..0x5f)
    public String hashToAscii(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 441836838;
        int key = reversed ^ 0x1a55e526;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Reads the first 64 characters in forward order; null acts as empty.
            char c = s.charAt(i);
            key -= (state + key) * 223 - (key ^ acc);
            int t = state + (state + c) * 409;
            // The character's low five bits set the rotation, so characters that agree in those
            // bits can still diverge through t.
            switch (Integer.rotateRight(key, c & 0x1f) & 3) {
                case 0 -> key ^= Integer.rotateRight(t, t & 0x1f) ^ (t ^ acc);
                case 1 -> key -= key << (seed & 0x1f);
                case 2 -> acc -= (acc + acc) * 959 - acc * acc;
                case 3 -> acc = (acc + key) * 325;
                default -> t ^= ((acc | key) ^ acc & 0x15e) + Integer.rotateLeft(acc, key & 0x1f);
            }
            // t - t cancels, so state becomes t - c * acc, with the product wrapping.
            state = t + (t - t - c * acc);
            // One output character per input character, so the output length is min(length, 64).
            sb.append((char) (((Integer.rotateLeft(acc, 29) + key ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // 17) Map up to 32 ints to mixed values
    public int[] mixArray(int[] input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 441836473;
        int key = reversed ^ 0x1a55e3b9;
        // Null input yields an empty array; at most 32 elements are mapped.
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // key ^ key is zero, so key grows by a seed-chosen rotation of acc.
            key += Integer.rotateRight(acc, seed & 0x1f) ^ (key ^ key);
            int t = state + (acc ^ key);
            int u = t - ((seed | t) ^ t & 0x115 ^ key - seed);
            state = u + (Integer.lowestOneBit(u) ^ key);
            // two tweaking rounds
            int round = 2;
            // The body runs twice, with round equal to 1 and then 0 inside it.
            while (round-- > 0) {
                if ((Integer.reverse(round) ^ state) != 22) {
                    state ^= state - v;
                } else {
                    state -= Integer.rotateRight(key, seed & 0x1f);
                }
            }
            acc -= (v | state) ^ state & 0x36 ^ (Integer.reverse(key) ^ acc);
            // Each element's output also depends on all earlier elements through state, acc and
            // key.
            arr[i] = Integer.rotateLeft(acc, 11) - key ^ state;
        }
        return arr;
    }

    // 18) Hash a 2D matrix (up to 16x16, rows read backwards) into a single long
    public long hashMatrix(int[][] m) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 441836322;
        int tmp = bits ^ 0x1a55e322;
        // A null matrix hashes no cells; the result then depends only on seed and the constants.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            // Null rows are skipped without touching any state, and the row index never enters the
            // mix. So {a, null, b} hashes like {a, b}, and an empty row likewise adds nothing.
            if (m[r] == null) continue;
            int cols = Math.min(m[r].length, 16);
            for (int c = 0; c < cols; c++) {
                // Only the first 16 columns are read, from index cols - 1 down to 0. A 20-column
                // row contributes columns 15 down to 0.
                int v = m[r][cols - 1 - c];
                int self = h | h;
                int t = tmp - state ^ (h & 0x25b ^ self);
                int u = t ^ (t - seed ^ t + v);
                // self equals h, so the selector is h ^ (h & 0x311) reduced to its low two bits.
                switch ((self ^ h & 0x311) & 3) {
                    case 0 -> state ^= (h | v) ^ h & 0x2f3;
                    case 1 -> Integer.bitCount(v);
                    default -> h = u + state + (state - seed);
                }
                Integer.lowestOneBit(seed);
                tmp = h - v;
            }
        }
        // High word from the rotated h XOR state XOR tmp, low word from h masked as unsigned.
        return (long) (Integer.rotateLeft(h, 23) ^ state ^ tmp) << 32 ^ h & 0xffffffffL;
    }

    // 19) Scale up to 32 doubles by hash-derived factors
    public double[] scaleDoubles(double[] input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 441836761;
        int mix = reversed ^ 0x1a55e4d9;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the long bit pattern to int keeps only its low 32 bits. For 1.0 and 2.0
            // those bits are all zero, so both enter the mix the same way.
            int bits = (int) Double.doubleToLongBits(input[i]);
            int t = h + ((seed ^ mix) - state * state);
            mix += (Integer.bitCount(t) ^ state) - (t >> (mix & 0x1f));
            h = t - (bits + mix ^ t + mix);
            int shift = mix & 0x1f;
            state = Integer.rotateLeft(h, shift) - Integer.rotateLeft(state ^ (state ^ t), shift);
            // h does not change inside the loop, so afterwards mix equals seed ^ h.
            for (int k = 0; k < 4; k++) {
                mix = seed ^ h;
            }
            // factor in range 1..128, divided by |mix| + 1
            out[i] = input[i] * (((Integer.rotateLeft(h, 7) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        // Each output is the input times a factor of 1..128, divided by |mix| + 1. Casting mix to
        // double before abs avoids the int result of Math.abs(Integer.MIN_VALUE), giving a divisor
        // of 2147483649 in that case. Zero stays zero and NaN stays NaN.
        return out;
    }

    // 20) Running difference of mixed longs
    public long[] accumulateNegLongs(int[] vals) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 441836934;
        int key = reversed ^ 0x1a55e586;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            // The case comes from seed's bit count XOR key, reduced to its low two bits.
            switch ((Integer.bitCount(seed) ^ key) & 3) {
                case 0 -> state ^= (key | v) ^ key & 0x3c4;
                case 1 -> key ^= Integer.rotateLeft(state, seed & 0x1f);
                case 2 -> state += Integer.rotateLeft(key, seed & 0x1f);
                default -> key ^= key - seed ^ (h ^ seed);
            }
            h += Integer.highestOneBit(key) ^ state;
            // The left branch multiplies by key and can wrap. Both branches are XORed with key
            // afterwards.
            state = (Integer.rotateRight(h, key & 0x1f) < key ? (state - (Integer.reverseBytes(seed) ^ key)) * key
                    : state - (Integer.lowestOneBit(v) ^ state)) ^ key;
            key = Integer.rotateRight(h, v & 0x1f);
            // The packed long is subtracted from acc, and overflow wraps. out[i - 1] - out[i]
            // recovers step i's word.
            acc -= (long) (Integer.rotateLeft(h, 23) ^ state ^ key) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    // 21) Hash of longs folding high and low halves
    public long hashLongs(long[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 441836938;
        int key = bits ^ 0x1a55e58a;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // XORs the two halves. For v = 0x0000000100000002L, folded is 1 ^ 2 = 3.
            int folded = (int) (v ^ v >>> 32);
            int t = state - seed * state;
            // Multiplication happens before &. Since 175 is odd, only the low two bits of key +
            // folded decide the case; for example, a sum ending in binary 01 selects case 3, the
            // default.
            switch ((key + folded) * 175 & 3) {
                case 0 -> t -= h >> (key & 0x1f);
                case 1 -> h += h - folded + ((h | key) ^ h & 0x1fb);
                default -> t -= ((key | folded) ^ key & 0x1d0) - (t - key);
            }
            // Four rounds. key subtracts j, so each round perturbs it differently.
            for (int j = 0; j < 4; j++) {
                t ^= ((h | seed) ^ h & 0x271) - (t << (key & 0x1f));
                key += ((seed | key) ^ key & 0x1ee) - (key + j);
            }
            key ^= (t + t) * 313;
            state = t ^ t - folded;
        }
        // A null or empty array returns a value built only from seed and the constants.
        return (long) (Integer.rotateLeft(h, 7) + key ^ state) << 32 ^ h & 0xffffffffL;
    }

    // 22) String splitter driven by a rolling mask
    public String[] splitByMask(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 441836768;
        int t = reversed ^ 0x1a55e4e0;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int rotated = Integer.rotateRight(h, h & 0x1f);
            int v = rotated + (t + rotated) * 575;
            int msk;
            // v * c can wrap, and the signed product is compared with t.
            if (v * c >= t) {
                v -= Integer.lowestOneBit(t) ^ state;
                msk = (state | v) ^ v & 0x307 ^ (Integer.bitCount(t) ^ t);
            } else {
                msk = state - (state ^ c);
            }
            h = v ^ (Integer.rotateRight(t, seed & 0x1f) ^ t * msk);
            t -= (msk + msk) * 757;
            state = (h << (msk & 0x1f)) + t * c;
            cur.append(c);
            // Masking with 7 requires the low three bits all to be zero.
            if (((Integer.rotateLeft(h, 13) + t ^ state) & 7) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    // 23) Mix, then run a gcd over the adjusted inputs
    public long gcdMix(int a, int b) {
        int mixed = a ^ b ^ seed;
        int reversed = Integer.reverseBytes(mixed);
        int first = 441836712;
        int second = (reversed ^ 0x1a55e4a8) + 883673424;
        // The branch depends on a's top set bit XOR the seeded mix, compared as a signed int.
        if ((Integer.highestOneBit(a) ^ mixed) <= 441836712) {
            first = 0x1a55e4a8 ^ (Integer.reverse(mixed) ^ second);
            mixed += (first | second) ^ first & 0xe2;
        } else {
            int rotated = Integer.rotateLeft(second, a & 0x1f);
            second = second * seed ^ rotated;
        }
        int combined = second + (mixed ^ Integer.reverse(seed));
        int total = first + combined;
        // Long arithmetic keeps Math.abs valid for Integer.MIN_VALUE, giving 2147483648. The +1
        // makes both operands at least 1, so bb starts nonzero and the gcd is at least 1.
        long aa = Math.abs((long) a) + (total & 0xff) + 1L;
        long bb = Math.abs((long) b) + (first & 0xff) + 1L;
        // standard gcd
        while (bb != 0) {
            long temp = aa % bb;
            aa = bb;
            bb = temp;
        }
        // Precedence: the rotation plus combined is formed before the XOR with total. The int is
        // sign-extended to long, so a negative value sets all upper 32 bits of the result.
        return aa ^ (total ^ Integer.rotateLeft(first, 15) + combined);
    }

    // 24) Alternative mix to a running xor chain of longs
    public long[] mixToLongsAlt(int[] nums) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 441836366;
        int key = reversed ^ 0x1a55e34e;
        // Null input yields an empty array; only the first 32 numbers are used.
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int t = key + ((state + h) * 599 + key * v);
            int shift = t & 0x1f;
            state ^= t << shift ^ (seed ^ h);
            h = h - (t >>> shift) ^ Integer.rotateRight(t, shift);
            key = (t | state) ^ state & 0x19;
            int stateShift = state & 0x1f;
            // The case comes from the low two bits of state rotated by its own low five bits.
            switch (Integer.rotateLeft(state, stateShift) & 3) {
                case 0 -> h += (h | state) ^ h & 0x183;
                case 1 -> state ^= v + key;
                case 2 -> key ^= Integer.rotateRight(key, stateShift) + Integer.rotateLeft(h, h & 0x1f);
                case 3 -> h -= state - h;
                default -> h += (key + state) * 163 - (h >> (v & 0x1f));
            }
            // XOR chain as in mixToLongs: out[i] ^ out[i - 1] gives the word packed at step i.
            acc ^= (long) (Integer.rotateLeft(h, 12) - key ^ state) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    // 25) Layered mix on top of MixingHasher
    public int mixInt(int x) {
        // A new MixingHasher is created on each call. The output depends on its scramble result as
        // well as on seed.
        int scrambled = new MixingHasher().scramble(x);
        int mixed = seed ^ scrambled;
        int reversed = Integer.reverse(mixed) ^ 0x1a55e4b3;
        int folded = mixed ^ (Integer.rotateRight(mixed, mixed & 0x1f) ^ reversed >>> (scrambled & 0x1f));
        int left = 0x1a55e4b3 ^ (folded ^ scrambled);
        int right = reversed - (((seed | left) ^ left & 0x265) + (Integer.reverse(left) ^ reversed));
        // Compares with wrapping addition. Only the equal case leaves left unchanged.
        if (right + scrambled != folded) {
            left = (left ^ ((right | folded) ^ right & 0x27a)) - right * right;
        } else {
            right += Integer.bitCount(scrambled) ^ folded;
        }
        int blend = right - (left + folded) * 385;
        int result = blend - ((scrambled | blend) ^ blend & 0x208 ^ blend - left);
        // Precedence: the rotation minus result is formed, then XORed with folded.
        return Integer.rotateLeft(left, 14) - result ^ folded;
    }

    // 26) String splitter driven by a rolling hash
    public String[] splitWithHash(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 441836357;
        int t = reversed ^ 0x1a55e345;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // Addition binds before &, so the low two bits of t + state pick the case.
            switch (t + state & 3) {
                case 0 -> state ^= c;
                case 1 -> state ^= t - seed + (h + t) * 939;
                case 2 -> state += Integer.rotateLeft(t, h & 0x1f) ^ h - t;
                default -> h += Integer.highestOneBit(t) ^ t;
            }
            h -= h >> (c & 0x1f) ^ h * t;
            int q = t + (Integer.reverse(seed) ^ h);
            t = q ^ (state + h) * 783 - ((h | q) ^ h & 0x31a);
            // Two rounds. Each either subtracts a masked value from state or reflects state
            // against t.
            for (int j = 0; j < 2; j++) {
                if ((Integer.highestOneBit(t) ^ h) >= h) {
                    state -= (seed | t) ^ t & 0x136;
                } else {
                    state = t - state;
                }
            }
            state ^= Integer.reverseBytes(h) ^ t;
            cur.append(c);
            // Masking with 4 tests bit 2 alone.
            if (((Integer.rotateLeft(h, 29) - t ^ state) & 4) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    // 27) Small hash combined with a gcd measure in long
    public long gcdHashLong(int a, int b) {
        int[] parts = new int[2];
        int common = a ^ b ^ seed;
        int bits = Integer.bitCount(common);
        int key = bits ^ 0x1a55e5c5;
        parts[0] = (441836997 + a) * 427;
        parts[1] = common >> (a & 0x1f);
        for (int k = 0; k < 2; k++) {
            int part = parts[k];
        }
        Integer.reverseBytes(441836997);
        // Additive operators bind before ^, so this is 0 ^ (masked term + bits), which is just the
        // masked term plus bits.
        int t = key - key ^ ((seed | key) ^ key & 0x15f) + bits;
        // Under wrapping arithmetic this equals a.
        int u = key - (key - a);
        long aa = Math.abs((long) a) + (t & 0xff) + 1L;
        // b's offset is fixed at 198, unlike a's, which adds t & 0xff, a value in 0..255.
        long bb = Math.abs((long) b) + 197 + 1L;
        // Euclid's algorithm; both operands start at 1 or more, so the loop ends with a gcd of at
        // least 1.
        while (bb != 0) {
            long tmp = aa % bb;
            aa = bb;
            bb = tmp;
        }
        return aa ^ (t ^ Integer.rotateLeft(441836997, 29) ^ u);
    }

    // 28) Mix a single int value
    public int mixSingle(int value) {
        int h = seed ^ value;
        int s = Integer.reverse(h) ^ 0x1a55e60b;
        // The sum can wrap, and the comparison is signed.
        if (h + 441837067 >= value) {
            s += Integer.rotateLeft(h, 11) ^ s << (value & 0x1f);
        } else {
            Integer.reverse(s);
        }
        int low = Integer.lowestOneBit(s) ^ s;
        int v = (Integer.reverse(value) ^ low) + low * low;
        int w = (low + 441837067) * 767 ^ ((seed | v) ^ v & 0x18);
        // Two rounds. w + (w ^ w) adds zero, so only the masked term with i changes w.
        for (int i = 0; i < 2; i++) {
            v -= (v + 441837067) * 555;
            w += w ^ w ^ ((w | i) ^ w & 0x24f);
        }
        // Precedence: w - (...) is formed first, then XORed in with the constant and v.
        return Integer.rotateLeft(441837067, 4) ^ v ^ w - ((v >> 11) - (value ^ 0x1a55e60b));
    }

    // 29) Generate up to 64 long ids, second variant
    public List<Long> generateLongListAlt(int count) {
        // Uses the raw count before clamping, as generateLongList does.
        int h = seed ^ count;
        int reversed = Integer.reverse(h);
        int t = 441836344;
        int key = reversed ^ 0x1a55e338;
        List<Long> out = new ArrayList<>();
        // Clamped to 0..64. A negative count gives an empty list.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // idx runs from n - 1 down to 0 and enters key only in the first branch.
            int idx = n - 1 - i;
            t = (t + key) * 471 - t * h;
            int k = key - ((Integer.bitCount(seed) ^ key) + seed * h);
            if (Integer.rotateRight(t, h & 0x1f) < h) {
                key = k ^ seed + h + (idx + t) * 565;
                t += (t + h) * 361;
            } else {
                key = k - (((seed | k) ^ k & 0x225) - ((h | k) ^ h & 0x1a1));
            }
            int q = h ^ (key >>> (seed & 0x1f)) + (Integer.bitCount(seed) ^ h);
            h = q ^ t * t - ((q | t) ^ q & 0x39d);
            // High word from the rotated t plus key, XOR h; low word from t masked as unsigned.
            out.add((long) (Integer.rotateLeft(t, 10) + key ^ h) << 32 ^ t & 0xffffffffL);
        }
        return out;
    }

    // 30) Hash a string keyed by an int
    public int hashWithKey(String s, int value) {
        // value enters only through mixed. A null or empty string returns a value built from value
        // and seed alone.
        int mixed = value ^ seed;
        int bits = Integer.bitCount(mixed);
        int h = 441836792;
        int key = bits ^ 0x1a55e4f8;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // The ternary picks c ^ mixed unless key * h equals key, which can happen with
            // wrapping.
            int t = mixed - (key * h != key ? c ^ mixed : key ^ h);
            int u = t ^ ((key | seed) ^ key & 0x105) - ((t | key) ^ t & 0x369);
            int w = h ^ (seed ^ h);
            // u * u can wrap, so this signed test is not a magnitude check.
            if (u * u <= key) {
                u -= u ^ key;
            } else {
                w += key - w + (Integer.reverse(seed) ^ key);
            }
            h = w ^ (key * seed ^ (u ^ w));
            int shifted = u ^ h << (u & 0x1f);
            mixed = shifted - (seed + shifted);
        }
        // Precedence: the rotation plus key is formed, then XORed with mixed.
        return Integer.rotateLeft(h, 31) + key ^ mixed;
    }

    // 31) Hash a string keyed by an int, second variant
    public int hashWithKeyAlt(String s, int value) {
        int mixed = value ^ seed;
        int reversed = Integer.reverseBytes(mixed);
        int h = 441837101;
        int key = reversed ^ 0x1a55e62d;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // Four rounds. Each either feeds the character into h or scales mixed, depending on
            // h's top bit XOR key.
            for (int round = 0; round < 4; round++) {
                if ((Integer.highestOneBit(h) ^ key) <= 28) {
                    h += mixed - c + Integer.rotateLeft(key, seed & 0x1f);
                } else {
                    mixed = (mixed + key) * 283;
                }
            }
            int t = key + (key ^ h);
            int u = t - (t - c - (t >>> (t & 0x1f)));
            int w = u + (h * u + (mixed << (h & 0x1f)));
            mixed -= ((w | c) ^ w & 0x8a) - (h + mixed) * 953;
            key = w - ((Integer.highestOneBit(seed) ^ mixed) - (h - c));
        }
        // Precedence: the rotation minus key is formed, then XORed with mixed.
        return Integer.rotateLeft(h, 27) - key ^ mixed;
    }

    // 32) Mix up to 32 ints, then sort the mixed values, third variant
    public int[] mixAndRankInts(int[] input, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 441836958;
        int key = reversed ^ 0x1a55e59e;
        // Null input gives an empty array; at most 32 elements.
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            switch (((state | key) ^ state & 0x3c2) & 3) {
                case 0 -> state += key * key - (key + state);
                case 1 -> acc ^= state + v;
                default -> key -= key ^ v ^ key << (seed & 0x1f);
            }
            int t = acc - (state + key);
            // Always 0, and reverseBytes(0) is 0, so state becomes (t - key) ^ key.
            int zero = t - t;
            state = zero + (t - key ^ (Integer.reverseBytes(zero) ^ key));
            acc = (v + key) * 985;
            int rotated = key - Integer.rotateLeft(key, acc & 0x1f);
            int sum = state + acc;
            // The wrapped product must equal rotated exactly for the first branch.
            if (sum * 619 == rotated) {
                acc -= (acc + acc) * 383;
                key = rotated ^ state - rotated;
            } else {
                key = rotated - (sum - seed * acc);
            }
            arr[i] = Integer.rotateLeft(acc, 25) ^ state ^ key;
        }
        // selection sort, descending when requested
        for (int i = 0; i < n; i++) {
            // Same ordering rule as mixAndSortInts, with the descending flag reversing the
            // comparison.
            int m = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? arr[j] > arr[m] : arr[j] < arr[m];
                if (better) m = j;
            }
            int tmp = arr[i]; arr[i] = arr[m]; arr[m] = tmp;
        }
        return arr;
    }

    // 33) Fold up to 32 longs into a single long
    public long foldLongs(long[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 441836825;
        int key = reversed ^ 0x1a55e519;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // Folds the high and low halves together, as hashLongs does.
            int folded = (int) (v ^ v >>> 32);
            // Three rounds. h is rebuilt each round from seed and the current key, so only the
            // last round's h survives.
            for (int round = 0; round < 3; round++) {
                key ^= state - state - key * state;
                h = seed * key ^ key << (seed & 0x1f);
            }
            int t = h + key ^ h;
            int u = state - (t + t);
            for (int round = 0; round < 3; round++) {
                u ^= (u | seed) ^ u & 0xde ^ u * t;
                key ^= (key ^ u) - (t + key) * 801;
            }
            state = u ^ ((seed | key) ^ key & 0x24 ^ t >>> (seed & 0x1f));
            // folded enters the chain only here, as an unsigned shift count of 0..31.
            h = (key >>> (folded & 0x1f)) + t;
        }
        return (long) (Integer.rotateLeft(h, 12) - key ^ state) << 32 ^ h & 0xffffffffL;
    }

    // 34) Index of the last element whose mixed hash equals the query, or -1
    public int indexOfRotatedMatch(int[] arr, int queryRaw) {
        int mixed = seed ^ queryRaw;
        int bits = Integer.bitCount(mixed);
        int h = 441836925;
        int key = bits ^ 0x1a55e57d;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // The case depends only on h and seed.
            switch (((h | seed) ^ h & 0x3c) & 3) {
                case 0 -> mixed = h + v + (seed + key) * 41;
                case 1 -> key += h + seed - (seed + mixed);
                case 2 -> key += Integer.bitCount(key) ^ mixed;
                default -> mixed += Integer.reverse(mixed) ^ mixed ^ h - mixed;
            }
            int sum = h + mixed;
            int t = h ^ sum + (mixed + seed) * 145;
            int u = mixed ^ (seed + t) * 183;
            h = t ^ (t + key) * 505;
            if (Integer.rotateRight(h, h & 0x1f) > h) {
                h -= key + h;
            } else {
                key -= u - key;
            }
            mixed = Integer.lowestOneBit(v) ^ key ^ (seed + key) * 405;
            // Overwrites res on every match, so the last matching index among the first 32 wins;
            // -1 when none match.
            if ((Integer.rotateLeft(h, 14) - key ^ mixed) == queryRaw) res = i;
        }
        return res;
    }

    // 35) Index of the last element whose chained hash equals the query, or -1
    public int indexOfChainMatch(int[] arr, int queryRaw) {
        int mixed = seed ^ queryRaw;
        int reversed = Integer.reverseBytes(mixed);
        int h = 441836744;
        int key = reversed ^ 0x1a55e4c8;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Each of the two rounds adds h + mixed to key, then sets h to -seed, since h - (seed
            // + h) wraps to -seed.
            for (int round = 0; round < 2; round++) {
                key += h + mixed;
                h -= seed + h;
            }
            // key - key is zero, so h becomes 2h - v.
            h = h + (h - v) - (key - key);
            mixed = mixed + (Integer.reverseBytes(key) ^ key) ^ key ^ key * h;
            // The last match among the first 32 elements is kept; -1 for null, empty or no match.
            if ((Integer.rotateLeft(h, 28) ^ mixed ^ key) == queryRaw) res = i;
        }
        return res;
    }

    // 36) Blend two ints into one
    public int blendPair(int a, int b) {
        int mixed = b ^ a ^ seed;
        int reversed = Integer.reverse(mixed);
        int h = 441836826;
        int key = reversed ^ 0x1a55e51a;
        // Two rounds. The test uses an unsigned shift, so it compares a nonnegative value against
        // 26.
        for (int round = 0; round < 2; round++) {
            if (mixed >>> (key & 0x1f) <= 26) {
                h = Integer.rotateRight(h, a & 0x1f) + h * h;
            } else {
                h ^= Integer.lowestOneBit(seed) ^ h;
            }
        }
        int[] parts = new int[4];
        int t = h * mixed + (key + a) * 207;
        int u = t ^ ((t | t) ^ t & 0x22 ^ key + seed);
        int w = mixed - (u + a - (mixed << (key & 0x1f))) + (u ^ key);
        int k = key ^ (seed + key) * 289;
        parts[0] = Integer.rotateLeft(k, w & 0x1f);
        parts[1] = Integer.reverse(k) ^ w;
        parts[2] = (a | k) ^ k & 0x234;
        parts[3] = k - u;
        // Each step multiplies u by parts[i] + 1, wrapping. A part equal to -1 sets u to 0 for the
        // remaining steps.
        for (int i = 0; i < 4; i++) {
            u += parts[i] * u;
        }
        // Precedence: the rotation of u is XORed with w and k.
        return Integer.rotateLeft(u, 2) ^ w ^ k;
    }

    // 37) Mix, then run a gcd over the adjusted inputs, second variant
    public long gcdMixAlt(int a, int b) {
        int mixed = a ^ b ^ seed;
        int reversed = Integer.reverseBytes(mixed) ^ 0x1a55e2c9;
        int folded = reversed ^ ((0x1a55e2c9 | mixed) ^ 0x200 ^ reversed << (reversed & 0x1f));
        int product = mixed * seed;
        int t;
        // folded * seed can wrap, and the signed result is compared with folded.
        if (folded * seed < folded) {
            t = product - (mixed + product) * 985;
            mixed -= (seed ^ folded) - mixed * t;
        } else {
            t = product ^ (folded + a) * 841 - ((folded | folded) ^ folded & 0x4e);
        }
        int first = mixed ^ Integer.rotateLeft(mixed, t & 0x1f);
        int second = t - (t << (a & 0x1f));
        // Long arithmetic keeps Math.abs valid for Integer.MIN_VALUE. Both operands are at least
        // 1.
        long aa = Math.abs((long) a) + (first & 0xff) + 1L;
        long bb = Math.abs((long) b) + (second & 0xff) + 1L;
        while (bb != 0) {
            long temp = aa % bb;
            aa = bb;
            bb = temp;
        }
        // The int expression is sign-extended to long before the XOR with the gcd.
        return aa ^ (first ^ Integer.rotateLeft(second, 2) ^ folded);
    }

    // 38) Map up to 32 ints to chained mixed values
    public int[] mixIntsChained(int[] input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 441836426;
        int key = bits ^ 0x1a55e38a;
        // Null input gives an empty array; at most 32 elements.
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            state += acc << (state & 0x1f);
            // Each round sets state to 2 * state - key and acc to key, since acc - (acc - key) is
            // key. After the loop, acc equals key.
            for (int round = 0; round < 3; round++) {
                state -= key - state;
                acc -= acc - key;
            }
            for (int k = 0; k < 3; k++) {
                // The wrapped product is compared with k, which runs from 0 to 2.
                if ((state + seed) * 437 >= k) {
                    state += (acc + state) * 659;
                } else {
                    key ^= (acc ^ acc) + Integer.rotateRight(state, seed & 0x1f);
                }
            }
            // Precedence: (key & 0x28d) ^ (key | key) ^ (key - v); the element enters key only
            // here.
            key = (key & 0x28d ^ (key | key) ^ key - v) + Integer.rotateRight(acc, acc & 0x1f);
            arr[i] = Integer.rotateLeft(acc, 9) ^ state ^ key;
        }
        return arr;
    }

    // 39) Fold a single int value
    public int foldInt(int value) {
        int mixed = seed ^ value;
        int bits = Integer.bitCount(mixed) ^ 0x1a55e38e;
        int t = mixed + (mixed + 441836430) * 685;
        // Precedence: (t - t) ^ (...) is 0 ^ (reverse(t) ^ t), so u is bits minus that value.
        int u = bits - (t - t ^ (Integer.reverse(t) ^ t));
        int h = (value | 0x1a55e38e) ^ 0x1a55e106;
        // Four rounds. next is h * 1027, wrapping, and h becomes next minus next shifted right by
        // u's low five bits; u stays fixed across rounds.
        for (int round = 0; round < 4; round++) {
            int next = h + (h + h) * 513;
            h = next - ((next >> (u & 0x1f)) + (next ^ next));
        }
        return Integer.rotateLeft(h, 3) ^ t ^ u;
    }
}
