/*
 * Deterministic mixing routines that turn ints, strings, arrays, matrices and string maps into
 * scrambled results of a similar shape: mapped arrays, sorted arrays, bucket maps, labeled token
 * counts, chunk lists, printable strings and packed longs. Every method starts its local registers
 * from the shared seed field plus fixed constants. It then walks a capped prefix of its input (32
 * elements, 64 characters or 16 by 16 cells), updating those registers per element, and derives
 * each output from them. No method writes seed or key, so calls do not affect each other, call
 * order does not matter, and the same seed and input always give the same result. Null inputs are
 * treated as empty and yield empty results instead of exceptions.
 */
package app.hash74;

import app.hash137.HashMixer10;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer5 {
    /**
     * Public and mutable, so callers can reseed between calls. Every method reads it at entry and
     * most read it again inside their loops, so changing it changes every later result.
     */
    public int seed = 828155;
    /**
     * Assigned exactly once, in the constructor. Being final, it cannot change after construction.
     */
    public final long key;

    /**
     * Only sets key. The field initializer has already given seed its value before this body runs.
     */
    public HashMixer5() {
        key = 823533507L;
    }

    /**
     * Hashes up to the first 64 characters into one int, starting x from salt ^ seed so that
     * different salts give different streams. Characters are consumed from index length-1 down to
     * 0, so "abc" is read as c, b, a. For a 100-character input only indices 63 down to 0 are
     * read. A null input counts as empty: the loop never runs and the result depends only on salt
     * and seed.
     */
    public int mixString(String input, int salt) {
        int x = salt ^ seed;
        int reversed = Integer.reverse(x);
        int y = 823533532;
        int z = reversed ^ 0x31161fdc;
        String safe = input == null ? "" : input;
        int length = Math.min(safe.length(), 64);
        for (int idx = 0; idx < length; idx++) {
            char ch = safe.charAt(length - 1 - idx);
            int t = y - (y ^ x);
            // z * seed wraps on overflow and the comparison is signed, so the branch follows the
            // 32-bit wrapped product, not the mathematical one.
            if (z * seed < x) {
                t += Integer.lowestOneBit(x) ^ x;
            } else {
                z = (z + seed) * 279 - (z ^ Integer.reverseBytes(seed));
            }
            x ^= (Integer.reverse(t) ^ z) + t * ch;
            y = t - ((z ^ z) - (x + ch) * 649);
            z += (seed + z) * 807 - ((ch | x) ^ x & 0x2dd);
        }
        // y is rotated left by 10 before the xor, so its bit 0 lands on bit 10 of the result.
        return Integer.rotateLeft(y, 10) ^ x ^ z;
    }

    /**
     * Produces min(64, max(0, n)) longs: negative n yields an empty list and n = 100 yields 64
     * entries. n also enters the starting state through seed ^ n, so lists for different n differ
     * from the first element on. Each iteration picks a register update from the low two bits of z
     * ^ x, where values 2 and 3 share the default. It then packs y, x and z into one long.
     */
    public List<Long> buildLongList(int n) {
        int x = seed ^ n;
        int reversed = Integer.reverse(x);
        int y = 823534015;
        int z = reversed ^ 0x311621bf;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < count; idx++) {
            switch ((z ^ x) & 3) {
                case 0:
                    z ^= (seed | x) ^ x & 0xee;
                    break;
                case 1:
                    y = Integer.reverse(idx) ^ x ^ z + z;
                    break;
                default:
                    y -= x * z;
                    break;
            }
            // Shift counts are masked with 0x1f, the same rule Java applies to int shifts, so
            // every amount lies in 0..31.
            int t = x - (z >>> (y & 0x1f));
            y -= (z >> (seed & 0x1f)) + z * t;
            int u = t + (z - z);
            x = u ^ ((seed | y) ^ y & 0x2e4) - (u + idx);
            // Two passes, r = 1 then r = 0. r only changes bit 0 of the value xored into y.
            for (int r = 1; r >= 0; r--) {
                z += z - x ^ Integer.rotateLeft(y, idx & 0x1f);
                y ^= x ^ r;
            }
            // The high word is rotl(y,25) ^ x ^ z and the low word is y as 32 unsigned bits.
            // Without the mask a negative y would sign-extend and fill the high word with ones:
            // for y = -1 the low part is 0xffffffffL, not -1L.
            long folded = ((long) (Integer.rotateLeft(y, 25) ^ x ^ z) << 32) ^ (y & 0xffffffffL);
            out.add(folded);
        }
        return out;
    }

    /**
     * Counts labels built from the first 32 tokens. A label is the trimmed token text followed by
     * one or two hex digits from a 5-bit mix (0 to 1f). The LinkedHashMap keeps labels in
     * first-seen order, and a label produced twice gets count 2. The suffix depends on running
     * state, so the same token at two positions can land under different labels.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 823533681;
        int y = reversed ^ 0x31162071;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String s = tokens[idx];
            // A null token contributes hash 0 and empty text, so its label is the suffix alone and
            // no exception is thrown.
            int h = s == null ? 0 : s.hashCode();
            // rounds is filled from x and y before y changes, so both entries use the register
            // values from before the loop below.
            int[] rounds = new int[2];
            int m = x | y;
            rounds[0] = x & 0x9c ^ m;
            rounds[1] = m ^ x & 0x319;
            for (int r = 0; r < 2; r++) {
                y -= Integer.rotateLeft(state, y & 0x1f) + ((rounds[r] | x) ^ x & 0x98);
            }
            int t = x ^ ((h | x) ^ x & 0x352 ^ y - seed);
            state -= t + t;
            x = t + ((state | seed) ^ state & 0x23a);
            // Example: token " ab " with suffix value 0x1a gives label "ab1a", and a value of 5
            // gives "ab5", since toHexString writes no leading zeros.
            String label = (s == null ? "" : s.trim()) + Integer.toHexString(0x1f & (Integer.rotateLeft(x, 31) - y ^ state));
            Integer prev = counts.get(label);
            // Get-then-put increment: an absent label starts at 1, otherwise its previous count
            // plus one.
            int next = prev == null ? 1 : prev + 1;
            counts.put(label, next);
        }
        return counts;
    }

    /**
     * Returns the greatest common divisor of two offset magnitudes, xored with a register mix. The
     * switch chooses one adjustment from the low two bits of a fixed constant rotated by x & 0x1f,
     * so only the low five bits of x decide the case. Both gcd operands are at least 1, so the
     * Euclid loop always ends and never takes a remainder by zero.
     */
    public long combinePair(int first, int second) {
        int x = first ^ second ^ seed;
        int bits = Integer.bitCount(x);
        int y = 823534332;
        int z = bits ^ 0x311622fc;
        switch (Integer.rotateLeft(823534332, x & 0x1f) & 3) {
            case 0:
                y = 823534332 - (Integer.bitCount(823534332) ^ x);
                break;
            case 1:
                z -= Integer.rotateRight(823534332, z & 0x1f);
                break;
            case 2:
                x ^= 823534332 >> (seed & 0x1f) ^ x - x;
                break;
            case 3:
                z += seed * x;
                break;
            default:
                z ^= Integer.rotateRight(823534332, z & 0x1f);
                break;
        }
        int t = x ^ (y * z ^ ((seed | z) ^ z & 0x154) ^ x);
        int rounds = 4;
        int s;
        // The loop body runs four times and stores the same value each time, so s equals seed
        // afterwards.
        do {
            s = seed;
        } while (--rounds > 0);
        int w = z - s;
        // Casting to long before Math.abs avoids int overflow: for first = Integer.MIN_VALUE the
        // magnitude is 2147483648, not a negative number. Adding t & 0xff (0 to 255) and 1 keeps
        // the operand positive.
        long left = Math.abs((long) first) + (t & 0xff) + 1L;
        long right = Math.abs((long) second) + (w & 0xff) + 1L;
        // Euclid's algorithm
        while (right != 0L) {
            // Trace for left 12, right 18: 12 % 18 = 12 gives (18, 12), then (12, 6), then (6, 0),
            // so left ends as 6. When left starts smaller, the first pass just swaps the pair.
            long rest = left % right;
            left = right;
            right = rest;
        }
        // The int mix is sign-extended to long before the xor, so a negative mix sets all 32 high
        // bits of the returned value.
        return left ^ (t ^ Integer.rotateLeft(w, 18) ^ z);
    }

    /**
     * Builds one derived int per input (up to 32) into a new array and then sorts those derived
     * values. The input array is never modified. An input v enters only through v & 0x1f as a
     * shift amount in case 1, so the sorted result mostly reflects the register stream and the
     * input length.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 823534117;
        int y = bits ^ 0x31162225;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            x += ((x | state) ^ x & 0x64) + ((x | x) ^ x & 0x85);
            int shift = x & 0x1f;
            state += Integer.rotateLeft(x, shift);
            // The shift binds tighter than &, so this takes bits 0 and 1 of state << shift. Those
            // bits are zero whenever shift is 2 or more, so case 0 is chosen for every shift
            // except 0 and 1.
            switch (state << shift & 3) {
                case 0:
                    state += (state >>> (state & 0x1f)) - state * y;
                    break;
                case 1:
                    x += x << (v & 0x1f);
                    break;
                case 2:
                    state ^= (seed + x) * 77 + (state + y);
                    break;
                case 3:
                    y = Integer.rotateLeft(state, y & 0x1f);
                    break;
                default:
                    state ^= y - y ^ y - x;
                    break;
            }
            y ^= (y << (x & 0x1f)) + (x - state);
            int delta = state - x;
            // delta == 0 means state equals x. In that case state is updated instead of x, so x
            // keeps its value for this element.
            if (delta == 0) {
                state += Integer.rotateRight(state, seed & 0x1f) - (state ^ y);
            } else {
                x -= Integer.rotateRight(state, state & 0x1f) + delta;
            }
            out[idx] = Integer.rotateLeft(x, 18) + y ^ state;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int current = out[i];
            int j = i - 1;
            // The strict comparison stops at equal values, so equal elements keep their relative
            // order (a stable sort), and descending flips the test. Ascending on [3,1,2]: i = 1
            // shifts 3 right to give [1,3,2], then i = 2 shifts 3 again to give [1,2,3].
            while (j >= 0 && (descending ? out[j] < current : out[j] > current)) {
                out[j + 1] = out[j];
                j--;
            }
            // j + 1 is the slot opened by the shifts. If the loop ran down to j = -1, the element
            // goes to index 0.
            out[j + 1] = current;
        }
        return out;
    }

    /**
     * Same shape as sortInts but with its own register schedule, and the derived values are
     * ordered by selection sort. Selection sort is not stable, but the elements are plain ints, so
     * that has no visible effect. The result is a new array of length min(length, 32), and a null
     * input gives an empty one.
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int x = 823534135;
        int y = swapped ^ 0x31162237;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t = x ^ Integer.reverseBytes(seed);
            for (int r = 0; r < 2; r++) {
                // + binds before >>, so the whole sum is shifted right arithmetically by state &
                // 0x1f. When that amount is 0, the sum is kept whole.
                t = t + ((seed + t) * 491 ^ y - t) >> (state & 0x1f);
            }
            int u = t - (t - state);
            x = state & 0x37f ^ (state | seed) ^ ((u | u) ^ u & 0xd5) ^ u;
            state = Integer.rotateRight(y, seed & 0x1f) + (y + x) * 603;
            // The mask applies to state only: the expression is (state | v) ^ (state & 0x3d9),
            // compared as a signed int, so a negative result always takes the else branch.
            if (((state | v) ^ state & 0x3d9) >= 31) {
                x += (y | v) ^ y & 0x358;
                state -= (y | y) ^ y & 0x34f;
            } else {
                y -= Integer.rotateRight(state, y & 0x1f) ^ v * y;
            }
            out[idx] = Integer.rotateLeft(x, 13) - y ^ state;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Each pass finds the minimum (maximum when descending) of out[i..n-1]. Ties keep
                // the earlier index because the comparison is strict.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // The swap also runs when best == i, which leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Distributes the first 32 values into buckets 0 to 12 chosen by the running register mix.
     * Each bucket stores v ^ x rather than v, so its entries are masked values. Buckets are
     * created lazily in a LinkedHashMap, so only buckets that were hit exist, in the order they
     * were first hit.
     */
    public Map<Integer, List<Integer>> groupByMod13(int[] values) {
        int state = seed;
        int x = 0x31162027 ^ Integer.reverseBytes(state);
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < length; idx++) {
            int v = values[idx];
            // highestOneBit(v) is 0 for v = 0 and Integer.MIN_VALUE for negative v. Its low two
            // bits are 01 only for v = 1, 10 only for v = 2 or 3, and 00 otherwise, so for most
            // values the case follows state alone.
            switch ((Integer.highestOneBit(v) ^ state) & 3) {
                case 0:
                    // state ^ seed ^ state is seed, so this case resets state to seed.
                    state ^= seed ^ state;
                    break;
                case 1:
                    break;
                case 2:
                    x -= state + v + (x + x) * 805;
                    break;
                default:
                    Integer.highestOneBit(v);
                    break;
            }
            Integer.rotateRight(state, x & 0x1f);
            for (int r = 0; r < 3; r++) {
                state -= ((seed | state) ^ state & 0x22e) - (state + state) * 517;
            }
            int t = Integer.reverse(state) ^ x;
            x ^= state - x;
            // Masking with 0x7fffffff clears the sign bit before % 13, so the bucket is always
            // 0..12. For a raw value of -1 the mask gives 2147483647, and 2147483647 % 13 is 10,
            // whereas -1 % 13 would be -1.
            int bucket = ((Integer.rotateLeft(t + ((state | t) ^ state & 0x3d6), 17) - x ^ state) & 0x7fffffff) % 13;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // x already holds the value updated above, so the stored entry uses this element's own
            // x.
            list.add(v ^ x);
        }
        return buckets;
    }

    /**
     * Same gcd-then-mix design as combinePair with a different register schedule. The test z +
     * first == 21 is an exact equality. When it fails, w is replaced by a value computed only from
     * seed and z.
     */
    public long hashPair(int first, int second) {
        int x = first ^ second ^ seed;
        int swapped = Integer.reverseBytes(x);
        int y = 823533905;
        int z = swapped ^ 0x31162151;
        int w = x ^ Integer.reverseBytes(x);
        if (z + first == 21) {
            y = z >>> (seed & 0x1f);
            z ^= (y << (seed & 0x1f)) - ((z | first) ^ z & 0x382);
        } else {
            w = ((seed | 0x31162151) ^ 0x110) + (z + 823533905) * 993;
        }
        int t = w ^ Integer.rotateRight(z, first & 0x1f);
        int u = y - (z + seed);
        // zero is always 0 (z ^ z), so m reduces to t - ((seed + u) * 645).
        int zero = z ^ z;
        int m = t - ((seed + u) * 645 ^ zero) + zero;
        // Both operands are at least 1, so the loop below ends and never takes % 0.
        long left = Math.abs((long) first) + (m & 0xff) + 1L;
        long right = Math.abs((long) second) + (u & 0xff) + 1L;
        // Euclid's algorithm
        while (right != 0L) {
            long rest = left % right;
            left = right;
            right = rest;
        }
        // - binds before ^, so the tail is m ^ (rotl(u, 13) - z).
        return left ^ (m ^ Integer.rotateLeft(u, 13) - z);
    }

    /**
     * Maps each of the first 32 inputs to one output at the same index. x, y and state carry
     * across elements, so each output depends on all earlier inputs as well as the current one.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 823533554;
        int y = bits ^ 0x31161ff2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            // Three rounds with r = 2, 1, 0. The rotation amount y & 0x1f stays the same in all
            // three because y does not change inside the loop.
            for (int r = 2; r >= 0; r--) {
                x = Integer.rotateLeft(x - (y - x), y & 0x1f) + ((y | r) ^ y & 0x1e6);
            }
            y -= (state + v) * 829;
            int rotated = Integer.rotateRight(y, seed & 0x1f);
            // >> binds before ^, so this is rotated ^ (y >> (seed & 0x1f)).
            x = rotated ^ y >> (seed & 0x1f);
            state -= (y | x) ^ y & 0x3db;
            // With wraparound addition, state + v == v holds exactly when state is 0, so the first
            // branch runs only on a zero state.
            if (state + v == v) {
                state ^= x - state;
                x += ((y | seed) ^ y & 0x264) - (x << (state & 0x1f));
            } else {
                y += state * x;
            }
            out[idx] = Integer.rotateLeft(x, 30) ^ state ^ y;
        }
        return out;
    }

    /**
     * Buckets like groupByMod13 but into a TreeMap, so bucket keys come back in ascending numeric
     * order regardless of when they were first hit. Stored entries are v ^ x.
     */
    public Map<Integer, List<Integer>> groupTreeByMod13(int[] values) {
        int state = seed;
        int x = Integer.reverseBytes(state) ^ 0x3116219f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            // x >> (state & 0x1f) is an arithmetic shift, so a negative x fills from the left with
            // ones.
            int t = x >> (state & 0x1f);
            if ((0x3116219f ^ t) == 823533983) {
                int u = t ^ (seed + 823533983) * 727 + (state + state);
                t = u ^ (823533983 * state ^ (u ^ v));
            } else {
                state -= seed * t;
            }
            state ^= (t | v) ^ t & 0x304;
            int w = t + Integer.rotateLeft(823533983, state & 0x1f);
            int folded = w ^ 0x3116219f;
            x = w + (folded ^ folded);
            Integer.highestOneBit(v);
            for (int r = 0; r < 3; r++) {
                // (x | x) is x, so each round computes (x & 0x310) ^ x, which clears the bits of
                // 0x310 that are set in x. The second and third rounds leave x unchanged because
                // those bits are already clear.
                x = x & 0x310 ^ (x | x);
            }
            // The rotated constant is fixed, so the bucket varies only through x and state. The
            // sign mask keeps the result in 0..12.
            int bucket = ((Integer.rotateLeft(823533983, 4) + x ^ state) & 0x7fffffff) % 13;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(v ^ x);
        }
        return buckets;
    }

    /**
     * Mixes two ints into one. first and second enter through their xor with seed, but first also
     * appears directly in the branch test and in the formula for z, so swapping the arguments can
     * change the result.
     */
    public int mixInts(int first, int second) {
        int x = second ^ first ^ seed;
        int y = Integer.bitCount(x) ^ 0x311620ff;
        int z;
        // Signed comparison. The branch chooses between a multiply-heavy z and a subtraction from
        // a fixed constant.
        if ((y ^ first) >= x) {
            z = x + ((823533823 + first) * 709 + first * 823533823);
            y += (823533823 + z) * 557;
        } else {
            z = x - (1309982209 - (Integer.reverse(823533823) ^ y));
        }
        int p = 823533823 + (z + z + (z & 0x168 ^ (seed | z)));
        int q = y ^ p;
        int r = (q + p) * 441;
        int rounds = 2;
        // Two rounds, rounds = 2 then 1. rounds only touches bit 1 or bit 0 through p | rounds.
        do {
            p ^= q * seed - (q >> (p & 0x1f));
            q = ((p | rounds) ^ p & 0x115) - ((seed | r) ^ r & 0x7b);
        } while (--rounds > 0);
        // Precedence gives q ^ (rotl(p, 6) - r).
        return q ^ Integer.rotateLeft(p, 6) - r;
    }

    /**
     * Copies every entry of source into a new LinkedHashMap under prefix + key + hex suffix,
     * keeping source iteration order. The source map is not modified. String.valueOf turns null
     * keys and values into "null", and a null prefix becomes empty. If two new keys coincide, the
     * later entry overwrites the earlier one, so the result can be smaller than source.
     */
    public Map<String, String> prefixKeys(Map<String, String> source, String prefix) {
        int salt = seed;
        int state = Integer.bitCount(salt) ^ 0x3116226c;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int h = name.hashCode();
            // (salt | salt) is salt, so t works out to salt & 0x147.
            int t = salt ^ ((salt | salt) ^ salt & 0x147);
            int u;
            if ((Integer.reverseBytes(h) ^ 0x3116226c) > t) {
                state += state - t ^ (state ^ seed);
                u = t * seed;
            } else {
                u = t ^ Integer.reverse(seed) ^ 0x3116226c;
            }
            state += u;
            int c = 0x3116226c ^ seed;
            // salt is recomputed from seed and constants only, so it holds the same value for
            // every entry from the first on. Only state carries information from one entry to the
            // next.
            salt = c + (823534088 + (seed + c));
            // toHexString prints the int as unsigned hex without leading zeros, so the suffix is 1
            // to 8 characters; for example -1 gives ffffffff.
            String namespaced = safePrefix + name + Integer.toHexString(Integer.rotateLeft(823534188, 19) - state ^ salt);
            out.put(namespaced, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Starts from the result of mixIntAltTwo on a new HashMixer10 instance created for each call,
     * xors in seed, and runs a fixed sequence of register updates to return one int. n affects the
     * result only through that first call.
     */
    public int scrambleViaMixer(int n) {
        int x = new HashMixer10().mixIntAltTwo(n) ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x31162337;
        int z = x + (y - 823534391 ^ (x + y) * 495);
        int w = 0x31162337 ^ (seed * 823534391 ^ (Integer.bitCount(823534391) ^ z));
        int rounds = 3;
        // Three rounds. Each sets w to t + (lowestOneBit(z) ^ t), so w depends only on t and the
        // lowest set bit of z.
        do {
            int t = w - (Integer.reverseBytes(y) ^ w);
            w = t + (Integer.lowestOneBit(z) ^ t);
        } while (--rounds > 0);
        int m = z ^ (w ^ seed);
        if (((seed | y) ^ y & 0x11c) > y) {
            m += ((y | y) ^ y & 0x3ac) + (w + m);
            y = (Integer.bitCount(y) ^ m) - (m + m);
        } else {
            // m ^ m is 0, so this branch leaves w unchanged.
            w -= m ^ m;
        }
        return m ^ Integer.rotateLeft(w - (m - seed), 21) ^ y;
    }

    /**
     * Another gcd-based pair mixer. steps holds three derived values whose low five bits serve as
     * shift amounts for the p loop. A two-round loop then updates q or r depending on whether
     * shifting p right by seed & 0x1f changes it.
     */
    public long mixPair(int first, int second) {
        int[] steps = new int[3];
        int x = first ^ second ^ seed;
        int y = Integer.reverse(x) ^ 0x3116234d;
        int z = y ^ (Integer.lowestOneBit(seed) ^ x ^ y + y);
        int w = x - (823534413 - z);
        int p = z - z ^ ((w | w) ^ w & 0x39a);
        int q = w - (p - first);
        int r = q - 823534413 ^ (p ^ first);
        steps[0] = (p + first) * 419;
        int shift = q & 0x1f;
        steps[1] = r << shift;
        steps[2] = p >> shift;
        for (int k = 0; k < 3; k++) {
            // Arithmetic shift: when the amount is 0, p >> 0 is p, so p becomes 0, and the
            // remaining rounds keep it 0.
            p -= p >> (steps[k] & 0x1f);
        }
        int rounds = 2;
        do {
            // p >>> k equals p when k is 0 or p is 0. For any other p, the logical shift makes a
            // positive p smaller and turns a negative p positive, so the values differ.
            if (p >>> (seed & 0x1f) != p) {
                q -= (p ^ q) - (q - first);
            } else {
                r += Integer.highestOneBit(q) ^ r ^ Integer.rotateLeft(r, r & 0x1f);
            }
        } while (--rounds > 0);
        // Operands are at least 1, so the loop terminates. Taking Math.abs on the long also covers
        // Integer.MIN_VALUE.
        long left = Math.abs((long) first) + (q & 0xff) + 1L;
        long right = Math.abs((long) second) + (r & 0xff) + 1L;
        // Euclid's algorithm
        while (right != 0L) {
            long rest = left % right;
            left = right;
            right = rest;
        }
        return left ^ (q ^ Integer.rotateLeft(r, 11) - p);
    }

    /**
     * Folds up to 32 longs into one packed long, walking the capped prefix from its last element
     * to its first. state is rebuilt for each element from seed and x.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int x = 823533766;
        int y = swapped ^ 0x311620c6;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long v = values[n - 1 - idx];
            for (int r = 0; r < 4; r++) {
                if (state - state >= 24) {
                    x ^= (state + state) * 941 + (y + state);
                } else {
                    y -= x - x;
                }
            }
            state = seed + x;
            y ^= y << (state & 0x1f) ^ (state + x) * 743;
        }
        // The high word is rotl(x, 8) ^ state ^ y. The low word is x masked to 32 bits so its sign
        // cannot leak into the high half.
        return ((long) (Integer.rotateLeft(x, 8) ^ state ^ y) << 32) ^ (x & 0xffffffffL);
    }

    /**
     * Returns a new array in which each of the first 32 inputs is multiplied by an integer factor
     * from 1 to 128 and divided by |y| + 1. Only the low 32 bits of each value's IEEE 754 bit
     * pattern feed the registers, so inputs that differ only in their high bits (sign, exponent,
     * upper mantissa) affect the mix the same way.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 823534411;
        int y = bits ^ 0x3116234b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            // The (int) cast keeps the low 32 bits of the 64-bit pattern. For example, 1.0 has
            // pattern 0x3FF0000000000000 and yields 0.
            int low = (int) Double.doubleToLongBits(values[idx]);
            x += (y >> (seed & 0x1f)) + (Integer.highestOneBit(state) ^ x);
            for (int r = 0; r < 2; r++) {
                y -= ((state | x) ^ state & 0x257) - ((x | y) ^ y & 0x14);
                // x is reset to y * r each round. The first round sets it to 0, and the second
                // leaves x equal to the y just updated with that zero x.
                x = y * r;
            }
            for (int r = 0; r < 4; r++) {
                state = x - x - (y - seed);
            }
            state = state - seed * state + ((x + low) * 977 + (y - low));
            // y is cast to double before Math.abs, so y = Integer.MIN_VALUE gives 2147483648.0.
            // The divisor is at least 1, so there is no division by zero, and NaN or infinite
            // inputs stay NaN or infinite.
            out[idx] = values[idx] * (((Integer.rotateLeft(x, 3) + y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive chunks whose concatenation equals that
     * prefix. After each character is appended, a bit test on the registers decides whether to
     * close the current chunk. A null or empty input yields an empty array, and every chunk has at
     * least one character.
     */
    public String[] splitChunks(String value) {
        int state = seed;
        int x = Integer.reverseBytes(state) ^ 0x31162221;
        String safe = value == null ? "" : value;
        int length = Math.min(safe.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder acc = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = safe.charAt(idx);
            int m = seed | 0x31162221;
            int shift = state & 0x1f;
            // The subtraction inside the parentheses is computed first and shifted right
            // arithmetically by shift, and the result is added to 823534113 * state.
            int t = 823534113 * state + (x - (m - Integer.rotateLeft(x, shift)) >> shift);
            int u = t - ((state + t) * 977 + (state ^ state));
            for (int r = 0; r < 4; r++) {
                int w = u ^ state;
                if (w == state) {
                    state += u + state ^ Integer.rotateRight(823534113, u & 0x1f);
                } else {
                    state = w - (seed + 823534113) * 727;
                }
            }
            state -= 823534113 + u - (u >> (state & 0x1f));
            int p = u - (seed * 823534113 + (0x31162221 | ch));
            int q;
            // state - p <= state compares wrapped values, so it is not the same as p >= 0:
            // overflow in the subtraction can flip the outcome.
            if (state - p <= state) {
                p += p * ch - -2076653503;
                q = (p ^ ch) - (0x31162221 ^ state);
            } else {
                q = (p | p) ^ p & 0xa1;
            }
            x = q ^ p;
            acc.append(ch);
            // Bit 1 of the mix decides the boundary: when it is 0, the chunk ends after this
            // character.
            if (((Integer.rotateLeft(823534113, 7) - x ^ state) & 2) == 0) {
                chunks.add(acc.toString());
                acc = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk so no character is lost. Skipped when the last
        // character already closed a chunk.
        if (acc.length() > 0) {
            chunks.add(acc.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Same contract as prefixKeys: a new LinkedHashMap in source order, prefix + key + unsigned
     * hex suffix, nulls rendered as "null", and later colliding keys overwrite earlier ones. Here
     * each key's hashCode feeds h, which enters both t and w, so the suffix depends on the key
     * text as well as on the running state.
     */
    public Map<String, String> mixMapKeys(Map<String, String> source, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 823534048;
        int y = reversed ^ 0x311621e0;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String original = String.valueOf(entry.getKey());
            int h = y - original.hashCode();
            int t = (x ^ y) + h;
            for (int r = 0; r < 2; r++) {
                // Precedence: (t & 0x2d3) ^ (t | y).
                t = t & 0x2d3 ^ (t | y);
                state -= (seed + t) * 277 + Integer.rotateLeft(t, y & 0x1f);
            }
            int u;
            if (state - seed > t) {
                u = seed + y + (state >>> (state & 0x1f));
                t ^= (u + y) * 715;
            } else {
                u = (t << (seed & 0x1f)) - (y - seed);
            }
            int w = u - (y + t) * 617 + h;
            // t is shifted twice, arithmetically by w & 0x1f and logically by t & 0x1f. The two
            // results are xored before being subtracted from t.
            x = t - (t >> (w & 0x1f) ^ t >>> (t & 0x1f));
            state = y * y + x * w + w;
            String modified = safePrefix + original + Integer.toHexString(Integer.rotateLeft(x, 21) + y ^ state);
            out.put(modified, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Labeled counter over the first 32 tokens. The label is the trimmed text plus a 5-bit hex
     * suffix, and counts are kept in a LinkedHashMap in first-seen order. tokenHash & 0x1f sets
     * the rotation of y, so the token's hash steers the suffix along with the running state.
     */
    public Map<String, Integer> countWords(String[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 823534291;
        int y = reversed ^ 0x311622d3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String token = values[idx];
            int tokenHash = token == null ? 0 : token.hashCode();
            int t = Integer.bitCount(state) ^ x;
            int u = x ^ (Integer.rotateLeft(y, tokenHash & 0x1f) ^ t);
            for (int r = 2; r >= 0; r--) {
                // Three rounds with r = 2, 1, 0. u is fixed inside the loop, while state is
                // shifted by its own low five bits each time.
                state ^= (u >> (state & 0x1f)) - (Integer.reverseBytes(u) ^ state);
                y += y ^ r;
            }
            int w = u ^ Integer.rotateLeft(y, state & 0x1f) + y * u;
            x = w + (w + state);
            // & 0x1f keeps the suffix to at most two hex digits, 0 to 1f.
            String label = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(x, 26) ^ state ^ y) & 0x1f);
            Integer prev = counts.get(label);
            int nextCount = prev == null ? 1 : prev + 1;
            counts.put(label, nextCount);
        }
        return counts;
    }

    /**
     * gcd-based pair mix. x may be rewritten up to three times as offset runs 3, 2, 1, but only
     * while y + offset is below 21. The comparison is signed, so any negative y qualifies.
     */
    public long mixPairLong(int p, int q) {
        int x = p ^ q ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x311620ee ^ 823533806 - x;
        if (x + seed >= y) {
            y += (x + p) * 301;
            Integer.bitCount(seed);
        }
        int offset = 3;
        do {
            if (y + offset < 21) {
                int t = Integer.lowestOneBit(offset) ^ x;
                x = x - seed ^ t;
            }
        } while (--offset > 0);
        // (x | x) is x, so mix is x ^ (x & 0x7c), that is x with the bits of 0x7c cleared.
        int mix = (x | x) ^ x & 0x7c;
        long left = Math.abs((long) p) + (x & 0xff) + 1L;
        long right = Math.abs((long) q) + (mix & 0xff) + 1L;
        // Euclid's algorithm
        while (right != 0L) {
            long rest = left % right;
            left = right;
            right = rest;
        }
        // The int mix is sign-extended before the xor, so a negative mix sets the high 32 bits of
        // the result.
        return left ^ (x ^ Integer.rotateLeft(mix, 5) ^ y);
    }

    /**
     * acc combines each packed long with xor, so out[i] is the xor of packed values 0..i and
     * out[i] ^ out[i-1] recovers the i-th one. The result has length min(length, 32), and a null
     * input gives an empty array.
     */
    public long[] prefixSumsLong(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 823533715;
        int y = reversed ^ 0x31162093;
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[length];
        long acc = 0L;
        for (int idx = 0; idx < length; idx++) {
            int value = values[idx];
            int t = x - (x - y + y * y);
            y = y + ((t | state) ^ t & 0x57) + (state + value) * 175;
            x = t + (Integer.reverse(seed) ^ y);
            state -= value ^ x ^ Integer.rotateLeft(x, value & 0x1f);
            for (int round = 1; round > 0; --round) {
                if (x - x != 31) {
                    state -= ((state | state) ^ state & 0x18) + (state + x) * 279;
                } else {
                    y += (seed | y) ^ y & 0x1ef;
                }
            }
            // Packs rotl(x, 19) - y ^ state into the high word and x as unsigned 32 bits into the
            // low word, so x's sign does not leak upward.
            acc ^= ((long) (Integer.rotateLeft(x, 19) - y ^ state) << 32) ^ (x & 0xffffffffL);
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Chunks the first 64 characters like splitChunks, with its own register schedule. A chunk
     * closes when bit 1 of rotl(x, 4) ^ state ^ y is clear, and a trailing partial chunk is
     * flushed after the loop, so joining the array reproduces the prefix.
     */
    public String[] splitByParity(String value) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 823534209;
        int y = bits ^ 0x31162281;
        String s = value == null ? "" : value;
        int length = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = s.charAt(idx);
            int t = state + ((state ^ ch) + (y + y) * 847);
            y -= y * ch;
            int u = x + (y * y ^ (Integer.reverse(y) ^ x));
            for (int r = 0; r < 2; r++) {
                y ^= Integer.rotateRight(t, y & 0x1f) - (u - u);
                u ^= u >> (seed & 0x1f);
            }
            state = t ^ (y + ch) * 327;
            // u * ch wraps on overflow and is compared as signed with y.
            if (u * ch > y) {
                int w = u + (y + y);
                u = w ^ (state >> (w & 0x1f)) - (w ^ w);
            } else {
                state -= state >> (ch & 0x1f);
            }
            x = y - u - ((seed | state) ^ state & 0x369);
            sb.append(ch);
            if (((Integer.rotateLeft(x, 4) ^ state ^ y) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Maps each of the first 32 positions to one output at the same index. x, y and state carry
     * from element to element, so each output depends on everything computed before it.
     */
    public int[] mixIntsReverse(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 823533617;
        int y = reversed ^ 0x31162031;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            // Precedence: (y & 0x1c1) ^ (y | x).
            y = y & 0x1c1 ^ (y | x);
            // - binds before ^, so t = x ^ (x - state).
            int t = x ^ x - state;
            for (int r = 0; r < 4; r++) {
                int u = y + state;
                t = t ^ Integer.reverseBytes(seed) ^ u;
                state -= u - (state + state) * 641;
            }
            x = t - (Integer.rotateRight(y, t & 0x1f) ^ y * y);
            out[idx] = Integer.rotateLeft(x, 26) + y ^ state;
        }
        return out;
    }

    /**
     * Encodes the first 64 characters into a string of the same length, in input order. Every
     * output character lies in 32..95, from space through underscore.
     */
    public String encodeChars(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 823533630;
        int y = reversed ^ 0x3116203e;
        String safe = text == null ? "" : text;
        int length = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int pos = 0; pos < length; pos++) {
            char ch = safe.charAt(pos);
            int t;
            if (x * ch > x) {
                t = y - ((x + state) * 267 - (y << (ch & 0x1f)));
                x ^= state;
            } else {
                t = y ^ Integer.rotateRight(state, ch & 0x1f);
            }
            int u = t - (state * ch + seed * x) ^ x - ch;
            y = u + ((Integer.lowestOneBit(state) ^ u) - (Integer.bitCount(seed) ^ u));
            int branch = (seed ^ state) & 3;
            if (branch != 0) {
                // Branch 1 subtracts lowestOneBit(y) ^ x, branches 2 and 3 subtract (ch + y) *
                // 747, and branch 0 goes to the else path instead.
                x -= branch != 1 ? (ch + y) * 747 : Integer.lowestOneBit(y) ^ x;
            } else {
                y += (Integer.bitCount(state) ^ x) - (ch ^ state);
            }
            state ^= y - state + (state - x);
            // (v & 0x3f) + 32 maps any int into 32..95. A mix whose low six bits are all ones
            // gives 95, the underscore.
            out.append((char) (((Integer.rotateLeft(x, 5) ^ state ^ y) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * acc starts at 0 and each packed long is subtracted from it with wraparound, so out[0] is the
     * negated first packed value and out[i-1] - out[i] gives the i-th one.
     */
    public long[] accumulateLongs(int[] values) {
        int swapped = Integer.reverseBytes(seed);
        int x = 823533840;
        int y = swapped ^ 0x31162110;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int pos = 0; pos < n; pos++) {
            int value = values[pos];
            int t = y + value - y * seed;
            y = (y ^ seed) - (y + seed);
            int u = x - (x + y);
            x = u ^ (Integer.lowestOneBit(value) ^ u) + ((u | t) ^ u & 0x1e9);
            for (int r = 0; r < 2; r++) {
                // t is reassigned from y and value in each round, discarding its earlier value.
                // value & 0x1f sets the shift.
                t = y >> (value & 0x1f);
                // The rotation amount r & 0x1f is 0 in the first round and 1 in the second.
                x -= x ^ r ^ Integer.rotateLeft(x, r & 0x1f);
            }
            // Packs rotl(x, 4) - y ^ t into the high word and x as unsigned 32 bits into the low
            // word before subtracting.
            acc -= ((long) (Integer.rotateLeft(x, 4) - y ^ t) << 32) ^ (x & 0xffffffffL);
            out[pos] = acc;
        }
        return out;
    }

    /**
     * Produces one byte per input byte, for the first 32 bytes. Each output is the low 8 bits of
     * an int mix, because the byte cast truncates. The input byte only steers the arithmetic shift
     * of t.
     */
    public byte[] xorBytes(byte[] data, int salt) {
        int x = salt ^ seed;
        int swapped = Integer.reverseBytes(x);
        int y = 823533630;
        int z = swapped ^ 0x3116203e;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte current = data[i];
            Integer.rotateLeft(z, x & 0x1f);
            int t = seed + z + ((y | y) ^ y & 0xea);
            for (int r = 1; r >= 0; r--) {
                // Two rounds with r = 1 then 0. The masked expression is compared for equality
                // with r, so most rounds take the first branch.
                if (((seed | t) ^ t & 0x365) != r) {
                    t += (y | z) ^ y & 0x1c6;
                } else {
                    y -= z << (r & 0x1f);
                }
            }
            // current is sign-extended to int before & 0x1f, but the mask still yields 0..31; for
            // example byte -1 gives 31.
            x = (t >> (current & 0x1f)) - (t >>> (z & 0x1f));
            out[i] = (byte) (Integer.rotateLeft(y, 4) + z ^ x);
        }
        return out;
    }

    /**
     * Reads the first 64 characters from the last toward the first and appends them in that order,
     * so tokens hold reversed text: for "abc" the builder receives c, b, a. A token closes when
     * the low three bits of the mix are zero. Joined together, the tokens equal the reversed
     * prefix.
     */
    public List<String> splitTokens(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 823534254;
        int y = bits ^ 0x311622ae;
        String safe = text == null ? "" : text;
        int length = Math.min(safe.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = safe.charAt(length - 1 - i);
            int t = y + ((x + ch) * 987 ^ Integer.rotateLeft(state, ch & 0x1f));
            // Precedence: (state >> (x & 0x1f)) & 3 picks the case.
            switch (state >> (x & 0x1f) & 3) {
                case 0:
                    t = t ^ Integer.reverse(seed) ^ x * t;
                    break;
                case 1:
                    state ^= ((t | x) ^ t & 0x1be) - ((seed | x) ^ x & 0x2da);
                    break;
                case 2:
                    state ^= t - t;
                    break;
                default: {
                    // ch is widened to int before reverseBytes, so the character ends up in the
                    // top two bytes.
                    int u = Integer.reverseBytes(ch) ^ x;
                    state = state + seed + u;
                    break;
                }
            }
            // Precedence groups this as ((t - (...)) | state) ^ (state & 0x3aa).
            int u = (t - (((seed | x) ^ x & 0x270) - ((state | state) ^ state & 0x19e)) | state) ^ state & 0x3aa;
            int w = u + (u - ch ^ (state + ch) * 341);
            for (int r = 0; r < 1; r++) {
                state ^= state - seed - (x + ch);
                x += Integer.rotateRight(w, x & 0x1f) ^ (w + r) * 37;
            }
            y = w ^ w + ch - (x << (state & 0x1f));
            builder.append(ch);
            // Low three bits zero happens for one mix value in eight, so tokens tend to be longer
            // than the chunks of splitChunks.
            if (((Integer.rotateLeft(x, 10) - y ^ state) & 7) == 0) {
                tokens.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            tokens.add(builder.toString());
        }
        return tokens;
    }

    /**
     * Same output contract as scaleDoubles: each value times an integer factor 1..128, divided by
     * |y| + 1. Here a switch on (state - seed) & 3 and a signed test against the low 32 bits
     * choose different register updates for each element.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int x = 823534259;
        int y = swapped ^ 0x311622b3;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            int low = (int) Double.doubleToLongBits(values[idx]);
            switch (state - seed & 3) {
                case 0:
                    state += state * x + (state + low) * 483;
                    break;
                case 1:
                    state -= x >>> (seed & 0x1f) ^ (x ^ x);
                    break;
                case 2:
                    // The two steps give state = (x + low) + (x - low), which is 2 * x with
                    // wraparound.
                    state = x + low;
                    state += x - low;
                    break;
                default:
                    y ^= y * y ^ (Integer.reverseBytes(low) ^ y);
                    break;
            }
            if (((y | x) ^ y & 0x2db) < low) {
                y ^= Integer.rotateRight(y, x & 0x1f) - (state ^ x);
                x ^= x * y;
            } else {
                x += (x >> (low & 0x1f)) + (state ^ x);
            }
            // y - y is 0, so state becomes the negation of y >>> (state & 0x1f).
            state = y - y - (y >>> (state & 0x1f));
            int u = y - (low ^ state);
            y = u - ((u ^ x) + (Integer.reverseBytes(u) ^ state));
            // The divisor |y| + 1 is at least 1, and the factor is 1..128, as in scaleDoubles.
            out[idx] = values[idx] * (((Integer.rotateLeft(x, 9) ^ state ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Emits one printable character (32 to 95) for each of the first 64 input characters. The
     * input is walked from its last character, so the first output character comes from the input
     * character at index length-1.
     */
    public String scrambleString(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 823533597;
        int y = bits ^ 0x3116201d;
        String safe = text == null ? "" : text;
        int length = Math.min(safe.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            int t = state - ((x + state) * 389 + ((safe.charAt(length - 1 - idx) | state) ^ state & 0x3a3));
            int rounds = 3;
            do {
                int shift = t & 0x1f;
                y += y >>> (y & 0x1f) ^ Integer.rotateRight(x, shift);
                // Three rounds. shift is recomputed from t at the start of each round, so the
                // rotation of x follows t.
                t += (x >>> shift) + ((y | t) ^ y & 0x350);
            } while (--rounds > 0);
            state = y + y + (x >> (seed & 0x1f)) - (y >> (seed & 0x1f) ^ x + x);
            x ^= seed ^ state ^ (Integer.lowestOneBit(state) ^ x);
            sb.append((char) (((Integer.rotateLeft(x, 26) ^ state ^ y) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds up to 16 rows of up to 16 columns into a packed long, visiting cells row by row, left
     * to right. Null rows are skipped, and ragged rows use their own capped length.
     */
    public long mixMatrix(int[][] matrix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 823533621;
        int y = reversed ^ 0x31162035;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // steps is rebuilt for each cell. Only steps[2] involves the cell value, and the
                // low five bits of each entry choose the shift applied to y.
                int[] steps = new int[3];
                int cell = matrix[r][c];
                int t = state + y;
                steps[0] = t * 883;
                steps[1] = t * 971;
                steps[2] = cell + y;
                for (int i = 0; i < 3; i++) {
                    // highestOneBit(state) ^ state clears the top set bit of state; for state = 6
                    // that is 4 ^ 6 = 2.
                    state += (y >> (steps[i] & 0x1f)) - (Integer.highestOneBit(state) ^ state);
                }
                x += state + x ^ (state ^ y);
                y ^= (state + seed) * 697 - ((seed | x) ^ x & 0x8e);
                state -= (y + x) * 159;
            }
        }
        // Packs rotl(x, 20) - y ^ state into the high word and x as unsigned 32 bits into the low
        // word.
        return ((long) (Integer.rotateLeft(x, 20) - y ^ state) << 32) ^ (x & 0xffffffffL);
    }

    /**
     * Scrambles one int with no loop: straight-line register updates plus a switch on the low two
     * bits of w rotated right by its own low five bits.
     */
    public int mixSingle(int n) {
        int x = seed ^ n;
        int reversed = Integer.reverse(x);
        int y = 823534024;
        int z = reversed ^ 0x311621c8;
        int w = z - (x - z + (Integer.lowestOneBit(x) ^ 0x311621c8));
        int hold = x ^ Integer.rotateLeft(w, x & 0x1f) + (Integer.lowestOneBit(seed) ^ w);
        switch (Integer.rotateRight(w, w & 0x1f) & 3) {
            case 0:
                hold += Integer.highestOneBit(n) ^ hold;
                break;
            case 1:
                w ^= (seed + hold) * 669 + (823534024 + hold);
                break;
            case 2:
                w -= (hold ^ 0x311621c8) + (hold + hold);
                break;
            case 3:
                y = hold ^ n;
                break;
            default:
                y = 823534024 - ((0x311621c8 | w) ^ 0x80);
                break;
        }
        // lowestOneBit(y) is 0 when y is 0 and a single bit otherwise. It is xored together with
        // hold, rotl(y, 24) and w.
        return Integer.lowestOneBit(y) ^ hold ^ Integer.rotateLeft(y, 24) ^ w;
    }

    /**
     * Same output contract as prefixKeys: a new LinkedHashMap in source order, prefix + key + hex
     * suffix, nulls rendered as "null", and later colliding keys overwrite earlier ones. The key's
     * hashCode enters switch case 0, the xor into x, and the rotation of x.
     */
    public Map<String, String> prefixKeysMixed(Map<String, String> source, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 823534477;
        int y = bits ^ 0x3116238d;
        Map<String, String> output = new LinkedHashMap<>();
        if (source == null) {
            return output;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String rawKey = String.valueOf(entry.getKey());
            int hash = rawKey.hashCode();
            // state ^ state is 0, so this subtracts state * seed.
            state -= state * seed + (state ^ state);
            switch (y - state & 3) {
                case 0:
                    state ^= (y | hash) ^ y & 0x197 ^ state - state;
                    break;
                case 1:
                    state = (y + seed) * 677 - (state >> (seed & 0x1f));
                    break;
                default:
                    x = Integer.rotateLeft(x, seed & 0x1f);
                    break;
            }
            x ^= (Integer.bitCount(state) ^ y) + (x ^ hash);
            y -= ((state | x) ^ state & 0x36d) + Integer.rotateRight(y, x & 0x1f);
            if ((state ^ x) >= x) {
                state ^= y >> (state & 0x1f);
                x += state * y - Integer.rotateLeft(x, hash & 0x1f);
            } else {
                int t = state * y;
                // t - t is 0, so y is unchanged on this path.
                y += t - t;
            }
            String namespaced = safePrefix + rawKey + Integer.toHexString(Integer.rotateLeft(x, 20) - y ^ state);
            output.put(namespaced, String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Walks the capped prefix from its last element to its first, updating x, y and state for each
     * element, then packs them into one long laid out like foldLongs.
     */
    public long foldLongsAlt(long[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 823534158;
        int y = reversed ^ 0x3116224e;
        int tail = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < tail; i++) {
            long v = values[tail - 1 - i];
            int t = y + Integer.rotateRight(x, state & 0x1f);
            x ^= seed * state + (state - t);
            int rotated = Integer.rotateLeft(state, t & 0x1f);
            // rotated - rotated is 0, so the final xor leaves the value before it unchanged.
            state = state - ((rotated | state) ^ rotated & 0x3d3 ^ state + 1) ^ rotated - rotated;
            y = rotated + ((x | x) ^ x & 0x33d);
        }
        return ((long) (Integer.rotateLeft(x, 20) - y ^ state) << 32) ^ (x & 0xffffffffL);
    }

    /**
     * Buckets the capped prefix into keys 0..5, reading values from last to first. The
     * LinkedHashMap order therefore follows first hits in that reversed walk. Each stored entry is
     * v ^ w.
     */
    public Map<Integer, List<Integer>> groupByMod6(int[] values) {
        int state = seed;
        Integer.bitCount(state);
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        int x = 823533769;
        for (int i = 0; i < length; i++) {
            int v = values[length - 1 - i];
            int t = ((x | v) ^ x & 0x304) + (state + seed);
            if ((t ^ v) == state) {
                // state ^ state is 0, so state becomes state - state * state.
                state -= state * state + (state ^ state);
                t -= Integer.rotateLeft(state, t & 0x1f) ^ state + t;
            } else {
                x -= seed ^ state ^ x - t;
            }
            int u = state + (t ^ state ^ (seed + state) * 167);
            int w = t + t * x;
            state = u - ((u + v) * 867 ^ ((w | w) ^ w & 0x195));
            // The sign mask keeps the result of % 6 in 0..5.
            int bucket = ((Integer.rotateLeft(x, 4) + w ^ state) & 0x7fffffff) % 6;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(v ^ w);
        }
        return buckets;
    }

    /**
     * Labeled counter over the first 32 tokens: trimmed text plus a 5-bit hex suffix, counted in
     * first-seen order. A null token uses hash 0 and empty text.
     */
    public Map<String, Integer> countTokensAlt(String[] tokens) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int x = 823533801;
        int y = swapped ^ 0x311620e9;
        int length = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> output = new LinkedHashMap<>();
        for (int idx = 0; idx < length; idx++) {
            String s = tokens[idx];
            int h = s == null ? 0 : s.hashCode();
            // When (state | x) ^ (state & 0x1b9) is nonzero, the multiply expression is xored into
            // state; otherwise y >>> (seed & 0x1f) is.
            state ^= ((state | x) ^ state & 0x1b9) != 0 ? (state + y) * 271 - (x + state) * 403 : y >>> (seed & 0x1f);
            for (int r = 0; r < 1; r++) {
                // The loop runs once with r = 0, so this tests whether lowestOneBit(y) equals
                // state.
                if ((Integer.lowestOneBit(y) ^ state) == r) {
                    x = Integer.rotateLeft(state, x & 0x1f);
                } else {
                    x ^= Integer.lowestOneBit(seed);
                }
            }
            int t = y + ((Integer.reverse(seed) ^ state) - (state ^ h));
            x = state + seed + ((t | h) ^ t & 0x2d4) - (t + state);
            // Precedence: ((seed + x) * 177) ^ (x << (h & 0x1f)).
            y = (seed + x) * 177 ^ x << (h & 0x1f);
            String label = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(x, 16) + y ^ state) & 0x1f);
            Integer existing = output.get(label);
            int bump = existing == null ? 1 : existing + 1;
            output.put(label, bump);
        }
        return output;
    }

    /**
     * Labeled counter over the first 32 tokens, like countTokens but with its own register
     * schedule. Labels combine the trimmed text with a 5-bit hex suffix, and duplicate labels
     * increment their count.
     */
    public Map<String, Integer> countTokensMixed(String[] tokens) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 823533629;
        int y = bits ^ 0x3116203d;
        int length = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> output = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String s = tokens[i];
            int h = s == null ? 0 : s.hashCode();
            int t = x - (state + y) * 225;
            x = t + (t << (state & 0x1f));
            y += Integer.lowestOneBit(seed) ^ y;
            // Precedence: (state | x) ^ (state & 0x2df), compared as signed with the token hash. A
            // null token uses h = 0.
            if (((state | x) ^ state & 0x2df) > h) {
                state = (Integer.reverse(x) ^ y) - (state + seed) * 983;
                y ^= (y + x) * 385;
            } else {
                x -= x >> (y & 0x1f);
            }
            switch ((y ^ y) & 3) {
                case 0:
                    state = x - state;
                    break;
                case 1:
                    state = state + seed ^ state - h;
                    break;
                case 2:
                    state += h * state ^ x * h;
                    break;
                default:
                    x = Integer.rotateLeft(state, y & 0x1f) + ((x | state) ^ state & 0x370);
                    break;
            }
            String keyStr = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(x, 10) + y ^ state) & 0x1f);
            Integer cur = output.get(keyStr);
            int bump = cur == null ? 1 : cur + 1;
            output.put(keyStr, bump);
        }
        return output;
    }

    /**
     * Derives one scrambled int per input from running registers, with each input entering t and
     * the updates of state and x. The derived values are then insertion-sorted in the new array,
     * stably, ascending or descending.
     */
    public int[] sortIntsAlt(int[] values, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 823533600;
        int y = bits ^ 0x31162020;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[size];
        for (int idx = 0; idx < size; idx++) {
            int next = values[idx];
            int t = state + (state - next + (y - next));
            // (y >> (t & 0x1f)) & 3 selects the case.
            switch (y >> (t & 0x1f) & 3) {
                case 0:
                    t ^= (y + y) * 815;
                    break;
                case 1:
                    x -= y * y ^ x + t;
                    break;
                case 2:
                    t = (t >>> (y & 0x1f)) - (t + next) * 913;
                    break;
                case 3:
                    y ^= t - x;
                    break;
                default:
                    t += (x | t) ^ x & 0xda;
                    break;
            }
            // t * t wraps, but its bit 0 always equals t's bit 0, since an odd square is odd.
            state = t * t;
            for (int r = 0; r < 1; r++) {
                state ^= x * x ^ (y + next) * 641;
                y -= (x | y) ^ x & 0x11e ^ x >>> (x & 0x1f);
            }
            x = Integer.rotateRight(state, state & 0x1f) + (y ^ next);
            out[idx] = Integer.rotateLeft(x, 6) - y ^ state;
        }
        // insertion sort
        for (int idx = 1; idx < size; idx++) {
            int current = out[idx];
            int j = idx - 1;
            // The strict comparison keeps equal values in their original relative order, as in
            // sortInts.
            while (j >= 0 && (descending ? out[j] < current : out[j] > current)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = current;
        }
        return out;
    }

    /**
     * acc combines each packed long with xor, so out[i] ^ out[i-1] recovers the i-th packed value.
     * Inputs are taken in order, up to 32.
     */
    public long[] accumulateLongsAlt(int[] data) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 823533737;
        int y = bits ^ 0x311620a9;
        int length = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[length];
        long acc = 0L;
        for (int idx = 0; idx < length; idx++) {
            int value = data[idx];
            int t = y ^ (Integer.highestOneBit(x) ^ state ^ seed * y);
            for (int r = 0; r < 3; r++) {
                // Three rounds with the same state, each adding highestOneBit(state) ^ state,
                // which is state without its top set bit. For state = 6 each round adds 2, so x
                // grows by 6 in total.
                x += Integer.highestOneBit(state) ^ state;
            }
            int u = t - (Integer.rotateLeft(t, value & 0x1f) ^ (Integer.reverse(t) ^ t));
            y = u - (x + u) * 975;
            for (int r = 0; r < 4; r++) {
                // Signed comparison of state + r with x. It is rechecked each round because either
                // side can change.
                if (state + r < x) {
                    x ^= x - value;
                } else {
                    state += (state | y) ^ state & 0x61;
                }
            }
            acc ^= ((long) (Integer.rotateLeft(x, 27) - y ^ state) << 32) ^ (x & 0xffffffffL);
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Counts the first 64 characters into eight bins chosen by the mix. Each character adds a
     * weight of (y & 3) + 1, from 1 to 4, so the bin total ranges from length to 4 * length. An
     * empty or null text gives eight zeros.
     */
    public int[] histogramChars(String text) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int x = 823533512;
        int y = swapped ^ 0x31161fc8;
        String s = text == null ? "" : text;
        int length = Math.min(s.length(), 64);
        int[] hist = new int[8];
        for (int i = 0; i < length; i++) {
            char ch = s.charAt(i);
            int t = x - (state ^ ch ^ (seed ^ y));
            x = t + ((Integer.lowestOneBit(t) ^ state) + (state >>> (seed & 0x1f)));
            int u = state + (state + y);
            y ^= u ^ x;
            int w = u ^ (x ^ y);
            int rounds = 4;
            do {
                y ^= Integer.rotateRight(w, seed & 0x1f) ^ y - seed;
                x -= ((x | rounds) ^ x & 0xbd) - ((x | w) ^ x & 0x1e4);
            } while (--rounds > 0);
            // y is shifted arithmetically by ch & 0x1f and compared as signed with the character
            // code.
            if (y >> (ch & 0x1f) <= ch) {
                x += (ch | x) ^ x & 0x373;
                state = w ^ (x + w) * 743 - (y + w) * 535;
            } else {
                state = w - ((ch ^ w) - ((x | w) ^ x & 0x28f));
            }
            // The sign mask keeps the index in 0..7, so the array access stays in bounds.
            hist[((Integer.rotateLeft(x, 7) - y ^ state) & 0x7fffffff) % 8] += (y & 3) + 1;
        }
        return hist;
    }

    /**
     * Visits up to 16 rows, skipping null ones. Within each row it reads the capped columns right
     * to left: for a 3-column row the order is columns 2, 1, 0.
     */
    public long matrixFold(int[][] matrix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 823533944;
        int y = reversed ^ 0x31162178;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int cell = matrix[r][cols - 1 - c];
                for (int k = 0; k < 4; k++) {
                    if (x + seed < x) {
                        state ^= (seed | state) ^ state & 0x81;
                    } else {
                        y -= state << (y & 0x1f);
                    }
                }
                int rounds = 2;
                do {
                    // The ternary runs twice, with rounds = 2 then 1. It compares the wrapped
                    // product (state + y) * 871 against rounds.
                    y ^= (state + y) * 871 > rounds ? Integer.rotateLeft(y, seed & 0x1f) ^ state + cell
                            : Integer.rotateRight(y, rounds & 0x1f);
                } while (--rounds > 0);
                int t = y - (Integer.rotateRight(state, y & 0x1f) + (Integer.highestOneBit(state) ^ x));
                y = t ^ (x + t ^ ((x | x) ^ x & 0x3d5));
                x -= (y | x) ^ y & 0x5c;
                state = (y + x ^ (state ^ x)) + state;
            }
        }
        // Packs rotl(x, 24) + y ^ state into the high word and x as unsigned 32 bits into the low
        // word.
        return ((long) (Integer.rotateLeft(x, 24) + y ^ state) << 32) ^ (x & 0xffffffffL);
    }

    /**
     * Like histogramChars but with twelve bins. Each of the first 64 characters adds 1 to 4 to the
     * bin chosen by the mix, so the total lies between n and 4 * n.
     */
    public int[] histogramBuckets12(String text) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int x = 823534271;
        int y = swapped ^ 0x311622bf;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        int[] hist = new int[12];
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            int shift = state & 0x1f;
            // Precedence: (state << shift) != c, compared against the character code.
            int w = state << shift != c ? y + (x + y) * 327 - (Integer.bitCount(x) ^ x)
                    : y ^ Integer.rotateLeft(y, shift);
            int rounds = 3;
            do {
                if ((seed + x) * 37 < state) {
                    x -= (x | c) ^ x & 0x283;
                } else {
                    state -= (state ^ rounds) - x * rounds;
                }
            } while (--rounds > 0);
            int u = (x - state - (x >> (w & 0x1f)) + c) * 597;
            y = u - ((x >> (u & 0x1f)) + c * state);
            // The sign mask keeps the index in 0..11 before % 12.
            hist[((Integer.rotateLeft(x, 30) - y ^ state) & 0x7fffffff) % 12] += (y & 3) + 1;
        }
        return hist;
    }

    /**
     * gcd-based pair mix. z starts from a constant minus p, so p enters both through x and
     * directly through z.
     */
    public long mixPairAlt(int p, int q) {
        int x = p ^ q ^ seed;
        int y = 0x3116216a ^ Integer.bitCount(x);
        int z = 1647067860 - p;
        Integer.bitCount(p);
        for (int r = 0; r < 3; r++) {
            // Precedence: ((seed + z) * 17) ^ (y >>> (z & 0x1f)).
            z -= (seed + z) * 17 ^ y >>> (z & 0x1f);
        }
        int t = y - (y - z);
        int u = x ^ seed * z - (t >> (z & 0x1f));
        int w = t - (t + z + (Integer.bitCount(t) ^ z));
        int v = u - ((z ^ z) + (z + w) * 995);
        // Both gcd operands are at least 1, so the loop ends and never divides by zero.
        long left = Math.abs((long) p) + (v & 0xff) + 1L;
        long right = Math.abs((long) q) + (z & 0xff) + 1L;
        // Euclid's algorithm
        while (right != 0L) {
            long rest = left % right;
            left = right;
            right = rest;
        }
        return left ^ (v ^ Integer.rotateLeft(z, 12) - w);
    }

    /**
     * Like mixString, hashes the first 64 characters read from index n-1 down to 0, with salt ^
     * seed as the starting x. A null text is treated as empty.
     */
    public int mixStringAlt(String text, int salt) {
        int x = salt ^ seed;
        int reversed = Integer.reverse(x);
        int y = 823533859;
        int z = reversed ^ 0x31162123;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            int m = x ^ (Integer.reverseBytes(seed) ^ z);
            // y * ch wraps, and the comparison is signed.
            if (y * ch >= ch) {
                int v = y ^ (Integer.lowestOneBit(m) ^ m);
                y = v ^ (v << (m & 0x1f) ^ (z ^ z));
            } else {
                z = z - m ^ z << (z & 0x1f);
            }
            int u = y + ((m >> (z & 0x1f)) - (y + y));
            x = m - (ch + z ^ Integer.rotateLeft(m, seed & 0x1f));
            y = u ^ (Integer.rotateLeft(u, seed & 0x1f) ^ u * x);
            int w;
            // The low two bits of lowestOneBit(x) ^ z choose w's formula. Values 2 and 3 share the
            // default.
            switch ((Integer.lowestOneBit(x) ^ z) & 3) {
                case 0:
                    w = z + y + z * z;
                    break;
                case 1:
                    w = z - (x - seed ^ y >> (y & 0x1f));
                    break;
                default:
                    w = z + (Integer.reverse(z) ^ y ^ (z ^ y));
                    break;
            }
            z = w + (seed + y + (w >> (x & 0x1f)));
        }
        return Integer.rotateLeft(y, 1) - z ^ x;
    }

    /**
     * One output byte per input byte, for the first 32. The input byte enters y directly as z +
     * current, sign-extended, so byte 0xFF adds -1.
     */
    public byte[] xorBytesAlt(byte[] data, int val) {
        int x = val ^ seed;
        int reversed = Integer.reverse(x);
        int y = 823533606;
        int z = reversed ^ 0x31162026;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte current = data[i];
            Integer.rotateLeft(y, current & 0x1f);
            y = z + current;
            int rounds = 3;
            do {
                // (x | x) is x, so the test compares x ^ (x & 0xe1), which is x with the bits of
                // 0xe1 cleared, against x itself.
                if (((x | x) ^ x & 0xe1) > x) {
                    x = seed ^ y;
                } else {
                    y ^= z * y;
                }
            } while (--rounds > 0);
            x -= (y + z) * 463 - (current + x);
            // The byte cast keeps only the low 8 bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(y, 13) + z ^ x);
        }
        return out;
    }

    /**
     * Folds up to 32 longs front to back. Each one contributes segment, the xor of its high and
     * low 32-bit halves: 0x0000000100000002L gives 1 ^ 2 = 3.
     */
    public long foldLongsMixed(long[] data) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 823534360;
        int y = bits ^ 0x31162318;
        int activeLength = data == null ? 0 : Math.min(data.length, 32);
        for (int idx = 0; idx < activeLength; idx++) {
            long sample = data[idx];
            int segment = (int) (sample ^ sample >>> 32);
            int rounds = 4;
            do {
                // y >> (seed & 0x1f) is compared with 17 in each of the four rounds.
                if (y >> (seed & 0x1f) != 17) {
                    y = (y ^ x) + (x + segment);
                } else {
                    x = Integer.rotateRight(state, y & 0x1f) + Integer.rotateLeft(y, seed & 0x1f);
                }
            } while (--rounds > 0);
            int t = state - ((x | segment) ^ x & 0x272 ^ (y + segment) * 605);
            x -= (x | x) ^ x & 0x294;
            int u = t ^ (t >>> (t & 0x1f) ^ (x ^ segment));
            state = u - ((segment + u) * 899 - (x + y) * 783);
        }
        // Packs rotl(x, 3) + y ^ state into the high word and x as unsigned 32 bits into the low
        // word.
        return ((long) (Integer.rotateLeft(x, 3) + y ^ state) << 32) ^ (x & 0xffffffffL);
    }

    /**
     * Maps each of the first 32 items to one output at the same index. Each item enters x and y,
     * and the registers carry across elements.
     */
    public int[] mixIntsAlt(int[] source) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 823534150;
        int y = bits ^ 0x31162246;
        int length = source == null ? 0 : Math.min(source.length, 32);
        int[] output = new int[length];
        for (int pos = 0; pos < length; pos++) {
            int item = source[pos];
            // Precedence: (x ^ (y + item + y * x)) - (y << (y & 0x1f)) - (bitCount(y) ^ y).
            x = (x ^ y + item + y * x) - (y << (y & 0x1f)) - (Integer.bitCount(y) ^ y);
            int rotated = Integer.rotateLeft(y, state & 0x1f);
            for (int k = 2; k >= 0; k--) {
                if (Integer.rotateLeft(rotated, x & 0x1f) != 20) {
                    y += y + item - (rotated - x);
                } else {
                    y ^= x + k - (x << (k & 0x1f));
                }
            }
            // With wraparound, rotated - (rotated - seed - (x ^ y)) simplifies to seed + (x ^ y).
            state = rotated - (rotated - seed - (x ^ y));
            output[pos] = Integer.rotateLeft(x, 20) ^ state ^ y;
        }
        return output;
    }

    /**
     * Maps each of the first 32 items to one output. An item enters t, sets the shift of x into
     * state, and contributes highestOneBit(item) to y.
     */
    public int[] scrambleInts(int[] source) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 823534292;
        int y = bits ^ 0x311622d4;
        int size = source == null ? 0 : Math.min(source.length, 32);
        int[] output = new int[size];
        for (int pos = 0; pos < size; pos++) {
            int item = source[pos];
            int t = y - (state * state ^ (y + item) * 889);
            for (int k = 0; k < 2; k++) {}
            switch (t - seed & 3) {
                case 0:
                    // x -= x sets x to 0.
                    x -= x;
                    break;
                case 1:
                    x += Integer.rotateLeft(t, seed & 0x1f) + (t - x);
                    break;
                default:
                    break;
            }
            // The left shift drops high bits. For item & 0x1f = 31, only bit 0 of x survives,
            // moved to the sign bit.
            state = x << (item & 0x1f);
            x -= (seed | state) ^ state & 0xc3;
            y = Integer.lowestOneBit(state) ^ state ^ (Integer.highestOneBit(item) ^ state);
            output[pos] = Integer.rotateLeft(x, 3) - y ^ state;
        }
        return output;
    }

    /**
     * Maps each of the first 32 items to one output. source[pos] only sets the rotation amount of
     * x in t, so items that agree in their low five bits feed the same rotation.
     */
    public int[] scrambleIntsAlt(int[] source) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 823534471;
        int y = bits ^ 0x31162387;
        int size = source == null ? 0 : Math.min(source.length, 32);
        int[] output = new int[size];
        for (int pos = 0; pos < size; pos++) {
            int t = x ^ Integer.rotateLeft(x, source[pos] & 0x1f) + (Integer.highestOneBit(y) ^ state);
            int u = y - (state * t ^ ((state | state) ^ state & 0x318));
            for (int r = 0; r < 2; r++) {
                t -= Integer.rotateLeft(state, u & 0x1f) + (t + state);
            }
            y = u + Integer.rotateLeft(state, seed & 0x1f);
            // Signed comparison: any y whose rotation is negative takes the first branch.
            if (Integer.rotateRight(y, seed & 0x1f) <= 4) {
                state += state * state - ((state | t) ^ state & 0xb0);
                t ^= t * state;
            } else {
                // y - y - (t ^ state) is -(t ^ state), so this adds t ^ state to y.
                y -= y - y - (t ^ state);
            }
            x = t ^ Integer.rotateRight(y, seed & 0x1f);
            output[pos] = Integer.rotateLeft(x, 3) + y ^ state;
        }
        return output;
    }

    /**
     * Labeled counter over the first 32 tokens: trimmed text plus a 5-bit hex suffix, counted in
     * first-seen order. A null token uses hash 0 and empty text.
     */
    public Map<String, Integer> countTokensHashed(String[] tokens) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 823534095;
        int y = bits ^ 0x3116220f;
        int size = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < size; idx++) {
            String token = tokens[idx];
            int hash = token == null ? 0 : token.hashCode();
            int t = x + (Integer.rotateRight(y, seed & 0x1f) + (Integer.reverseBytes(state) ^ state));
            // Precedence: (hash | t) ^ (t & 0x52), compared as signed with 28.
            if (((hash | t) ^ t & 0x52) <= 28) {
                state = (state + state) * 279 + y * t;
                y = (t << (y & 0x1f)) - y * state;
            } else {
                t -= (state | t) ^ state & 0x27c;
            }
            int u = state ^ (Integer.lowestOneBit(seed) ^ t) + ((state | t) ^ state & 0x3b9);
            int w = t - Integer.rotateRight(t, u & 0x1f);
            state = u ^ u * 713 + ((u | u) ^ u & 0x270);
            x = (Integer.reverseBytes(w) ^ y) + (Integer.highestOneBit(y) ^ y);
            String suffix = Integer.toHexString((Integer.rotateLeft(x, 27) + y ^ state) & 0x1f);
            String label = (token == null ? "" : token.trim()) + suffix;
            Integer prev = counts.get(label);
            counts.put(label, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Encodes the first 64 characters, in input order, into printable characters 32..95, one per
     * input character.
     */
    public String encodeCharsAlt(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 823533709;
        int y = reversed ^ 0x3116208d;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            state = (state ^ x) - (x - y);
            int sh = y & 0x1f;
            switch (x >>> sh & 3) {
                case 0:
                    x ^= (y >>> (x & 0x1f)) + ((x | state) ^ x & 0x30f);
                    break;
                case 1:
                    x = x & 0x262 ^ (x | y);
                    break;
                case 2:
                    y -= seed * state;
                    break;
                case 3:
                    y += state - ch ^ (y + state) * 57;
                    break;
                default:
                    x = y >> sh;
                    x ^= seed + y;
                    break;
            }
            // The whole expression y + (...) - (ch + x) is computed first and then shifted right
            // logically by state & 0x1f, so y becomes non-negative whenever that amount is at
            // least 1.
            y = y + ((Integer.bitCount(ch) ^ state) - (state ^ x)) - (ch + x) >>> (state & 0x1f);
            sb.append((char) (((Integer.rotateLeft(x, 22) + y ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Derives one scrambled int per input from running registers and orders the results with
     * selection sort, ascending or descending. The result is a new array of length min(length,
     * 32).
     */
    public int[] sortIntsMixed(int[] source, boolean descending) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int x = 823533707;
        int y = swapped ^ 0x3116208b;
        int size = source == null ? 0 : Math.min(source.length, 32);
        int[] output = new int[size];
        for (int pos = 0; pos < size; pos++) {
            int item = source[pos];
            int t = y ^ state - x;
            // state - state is 0, so u = x ^ (x << (x & 0x1f)).
            int u = x ^ (x << (x & 0x1f)) - (state - state);
            state += (seed + state) * 795;
            for (int k = 0; k < 1; k++) {
                if (state - k > 30) {
                    u ^= t >>> (u & 0x1f);
                } else {
                    t = t * state + Integer.rotateRight(state, seed & 0x1f);
                }
            }
            y = t ^ (t + seed) * 627;
            x = u ^ y * state + (state - seed);
            output[pos] = Integer.rotateLeft(x, 9) - y ^ state;
        }
        // selection sort
        for (int idx = 0; idx < size; idx++) {
            int best = idx;
            for (int j = idx + 1; j < size; j++) {
                if (descending ? output[j] > output[best] : output[j] < output[best]) {
                    best = j;
                }
            }
            int tmp = output[idx];
            output[idx] = output[best];
            output[best] = tmp;
        }
        return output;
    }

    /**
     * Scrambles one int using fixed constants. The two-pass loop folds seed ^ n into y, then a
     * signed comparison of y + mixed against n chooses how z is formed.
     */
    public int mixSingleAlt(int n) {
        int mixed = seed ^ n;
        Integer.bitCount(mixed);
        Integer.reverseBytes(-446309815);
        int y = 823533981;
        for (int i = 0; i < 2; i++) {
            y ^= Integer.rotateLeft(mixed, 9) - y * -446309815;
        }
        int z;
        if (y + mixed > n) {
            z = mixed + (((0xe565da49 | y) ^ 0x40) + (y ^ y));
            y ^= y * -446309815 - (y - n);
        } else {
            z = mixed - (Integer.highestOneBit(n) ^ 0xe565da49);
        }
        // Subtracting this negative constant adds 892619630, wrapping on overflow.
        int w = z - -892619630;
        return Integer.rotateLeft(seed - 446309815 + (y ^ 0xe565da49), 17) ^ w ^ 0xe565da49;
    }

    /**
     * total adds each packed long with wraparound, so out[i] - out[i-1] gives the i-th packed
     * value. Each input acts only through its low five bits as a shift amount: inputs 3 and 35 at
     * the same position give the same outputs.
     */
    public long[] accumulateLongsMixed(int[] data) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 823533958;
        int y = reversed ^ 0x31162186;
        int n = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int idx = 0; idx < n; idx++) {
            int shift = data[idx] & 0x1f;
            int t = state * y;
            int u = x - (y >>> shift) - (t - (seed ^ state));
            state ^= t;
            x = u ^ state + state;
            // Arithmetic shift: for a negative y the subtracted amount is negative, so y moves
            // toward zero from below.
            y -= y >> shift;
            for (int round = 0; round < 3; round++) {
                if (((y | y) ^ y & 0x25) >= 6) {
                    y -= (y | x) ^ y & 0x9c;
                } else {
                    y = (x >> (y & 0x1f)) + (y + round) * 549;
                }
            }
            total += ((long) (Integer.rotateLeft(x, 25) ^ state ^ y) << 32) ^ (x & 0xffffffffL);
            out[idx] = total;
        }
        return out;
    }

    /**
     * Buckets the capped prefix into keys 0..2, reading values from last to first, and stores v ^
     * y in the bucket lists.
     */
    public Map<Integer, List<Integer>> groupByMod3(int[] data) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 823534439;
        int y = bits ^ 0x31162367;
        int e = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int idx = 0; idx < e; idx++) {
            // steps is rebuilt for each value. The loop then xors steps[k] + state into x for all
            // four entries in order.
            int[] steps = new int[4];
            int v = data[e - 1 - idx];
            steps[0] = Integer.reverse(v) ^ state;
            steps[1] = seed + state;
            steps[2] = x * x;
            steps[3] = state * v;
            for (int k = 0; k < 4; k++) {
                x ^= steps[k] + state;
            }
            int t = y - Integer.rotateLeft(x, seed & 0x1f);
            for (int k = 0; k < 2; k++) {
                x -= Integer.rotateRight(x, state & 0x1f);
                t = (t | state) ^ state & 0x3d4;
            }
            y = t ^ t * t;
            int u = x - (Integer.reverseBytes(x) ^ y);
            // state ^ state ^ y is y, so state simply takes y's value.
            state ^= state ^ y;
            x = u ^ Integer.rotateRight(u, seed & 0x1f);
            // The sign mask keeps the result of % 3 in 0..2.
            int bucket = ((Integer.rotateLeft(x, 16) - y ^ state) & 0x7fffffff) % 3;
            List<Integer> bucketList = map.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                map.put(bucket, bucketList);
            }
            bucketList.add(v ^ y);
        }
        return map;
    }
}
