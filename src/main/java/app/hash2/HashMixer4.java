/*
 * Deterministic scrambling routines map ints, longs, doubles, strings, byte arrays, int matrices
 * and string maps to hashes, packed longs, bucket counts, grouped maps, rescaled arrays and
 * printable strings. Each method keeps its working state (a, b, prev and similar) in locals
 * started from the public seed field and fixed constants. None of the methods writes a field, so
 * the only state they share is seed, which is read again on every call. Inputs are capped before
 * mixing: arrays at 32 elements, strings at 64 characters and matrices at 16 by 16, and null
 * arrays, strings and maps count as empty. Most long results pack two 32-bit words, and three pair
 * methods also fold in a Euclidean gcd.
 */
package app.hash2;

import app.hash85.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer4 {

    /**
     * Read on every call rather than copied at construction, so assigning a new value changes the
     * output of every later call of every method.
     */
    public int seed = 764673;
    /**
     * Assigned once in the constructor and fixed after that.
     */
    public final long stamp;

    /**
     * Sets only stamp, so seed keeps its field initializer value until a caller reassigns it.
     */
    public HashMixer4() {
        stamp = 859897561L;
    }

    /**
     * Produces one output byte per input byte, with up to 32 bytes. The running state a, b and
     * prev carries from byte to byte, so each output byte also depends on the bytes before it. The
     * salt is XORed into seed, so one seed gives a different stream for each salt.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int a = salt ^ seed;
        int prev = 859898025;
        int b = Integer.bitCount(a) ^ 0x334100a9;
        // Null gives an empty array, and a 40-byte input gives a 32-byte output because bytes past
        // index 31 are dropped.
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // Java bytes are signed, so x falls in -128..127; for example, byte 0xF0 becomes -16
            // here.
            int x = data[i];
            int t = a + (Integer.reverse(b) ^ b ^ (Integer.reverseBytes(b) ^ a));
            a = t - (b + seed - ((t | seed) ^ t & 0x2c7));
            int c = prev ^ prev + a;
            // The low two bits of c ^ a select one of four state updates, so the branch taken
            // differs from byte to byte.
            switch ((c ^ a) & 3) {
                case 0 -> a += b + c + ((x | b) ^ b & 0x136);
                case 1 -> b -= b + c ^ Integer.rotateLeft(a, c & 0x1f);
                case 2 -> b -= (c + c) * 291;
                case 3 -> c += seed + c;
                default -> a += seed + b + Integer.rotateRight(c, a & 0x1f);
            }
            int u = c - (a + b);
            prev = u ^ (b + u) * 425;
            // The byte cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(prev, 21) ^ a ^ b);
        }
        return out;
    }

    /**
     * Spreads the first 64 characters across six counters, reading them from last to first. Each
     * character adds a weight from 1 to 4 to a single counter, so an n-character input makes the
     * counters sum to between n and 4n. A null string yields six zeros.
     */
    public int[] countCharBuckets(String s) {
        int a = seed;
        int prev = 859898186;
        int b = Integer.bitCount(a) ^ 0x3341014a;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < n; i++) {
            // Indexing with n - 1 - i walks the capped prefix backwards; for "abc" the characters
            // are read as c, b, a.
            char ch = s.charAt(n - 1 - i);
            int t = a ^ b ^ prev - b;
            for (int j = 0; j < 3; j++) {
                // This runs three times on each character, and since b changes on each pass the
                // branch can change between passes.
                if (b >>> (seed & 0x1f) != t) {
                    b += b + seed + (prev << (seed & 0x1f));
                } else {
                    b *= prev;
                }
            }
            b = (b >> (prev & 0x1f)) - (b & 0x85 ^ (b | b)) - ((prev | ch) ^ prev & 0x60);
            a = t - (((prev | prev) ^ prev & 0x343) - (b - prev)) - (Integer.highestOneBit(ch) ^ b);
            for (int j = 0; j < 2; j++) {
                if ((a ^ prev) > b) {
                    a ^= b - seed + ((seed | prev) ^ prev & 0x4b);
                } else {
                    prev ^= b >>> (b & 0x1f) ^ (seed + a) * 371;
                }
            }
            // Masking with 0x7fffffff clears the sign bit before % 6, which keeps the index in
            // 0..5. Without the mask a negative mix would give a negative index and throw.
            buckets[((Integer.rotateLeft(prev, 12) ^ a ^ b) & 0x7fffffff) % 6] += (b & 3) + 1;
        }
        return buckets;
    }

    /**
     * Derives four values from the starting hash h, then subtracts a term built from each of them
     * from h in turn, so chunk order matters. Only x sets the shift used for chunk[2], so x and y
     * are not interchangeable.
     */
    public int mixIntPair(int x, int y) {
        int[] chunk = new int[4];
        int m = y ^ x ^ seed;
        int rev = Integer.reverseBytes(m) ^ 0x33410190;
        int a = m + (rev >> (seed & 0x1f));
        int t = (a + 859898256) * 883 + (seed + a);
        int h = t + (a - 859898256 ^ (0x33410190 ^ t));
        chunk[0] = h - a;
        chunk[1] = Integer.reverseBytes(859898256) ^ h;
        // Java uses only the low five bits of an int shift count, and the mask makes that
        // explicit: x = 35 shifts by 3.
        chunk[2] = h >>> (x & 0x1f);
        chunk[3] = Integer.bitCount(h) ^ 0x33410190;
        for (int v : chunk) {
            h -= (v + a) * 287 ^ h - 859898256;
        }
        return Integer.rotateLeft(859898256, 23) ^ a ^ h - (((h | h) ^ h & 0x1ae) + (x + a));
    }

    /**
     * Assigns each of up to 32 values to one of seven groups, 0..6, chosen from the running state.
     * Each list stores v ^ b rather than v itself. The LinkedHashMap orders groups by the first
     * time each group is hit, and each list keeps input order. A null array gives an empty map.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] values) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x334101a4;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            a = (a ^ 859898276 << (a & 0x1f)) - (859898276 - seed ^ (b ^ 0x334101a4));
            b ^= a + 859898276;
            // k goes 1 then 0, so the a * k term adds a only on the first pass and nothing on the
            // second.
            for (int k = 1; k >= 0; k--) {
                if (Integer.rotateRight(b, 4) <= 31) {
                    b += ((b | 0x334101a4) ^ b & 0x2bb) - Integer.rotateLeft(859898276, a & 0x1f);
                } else {
                    a -= ((seed | a) ^ a & 0x262) - a * k;
                }
            }
            // Clearing the sign bit before % 7 keeps the bucket key in 0..6.
            int bucket = ((Integer.rotateLeft(859898276, 30) + b ^ a) & 0x7fffffff) % 7;
            groups.computeIfAbsent(bucket, key -> new ArrayList<>()).add(v ^ b);
        }
        return groups;
    }

    /**
     * Counts up to 32 strings under a derived key: the trimmed string followed by a hex tag from 0
     * to 1f taken from the running state. Equal keys are merged by adding 1, so the map's values
     * sum to the number of strings read. A null element acts as an empty string with hash 0.
     */
    public Map<String, Integer> countStringHashes(String[] values) {
        int a = seed;
        int prev = 859897640;
        int b = Integer.reverseBytes(a) ^ 0x3340ff28;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String value = values[i];
            int h = value == null ? 0 : value.hashCode();
            b ^= (b >> (seed & 0x1f)) + (b - a);
            int c;
            // Which branch runs depends on state alone. Only the first branch mixes in a bit of
            // the string's hash, through lowestOneBit(h).
            if ((Integer.reverseBytes(a) ^ prev) >= a) {
                c = a + (prev - b);
                prev = Integer.rotateLeft(prev, seed & 0x1f) - (prev ^ Integer.lowestOneBit(h));
            } else {
                c = a ^ Integer.rotateLeft(a, prev & 0x1f) + prev * a;
            }
            prev ^= (c ^ Integer.reverseBytes(seed)) + Integer.rotateLeft(prev, h & 0x1f);
            a = b >>> (seed & 0x1f);
            // trim() makes " foo " and "foo" share a key prefix. toHexString of a 5-bit value
            // gives one or two characters, so a tag of 0x1b turns "foo" into "foo1b".
            String key = (value == null ? "" : value.trim())
                    + Integer.toHexString((Integer.rotateLeft(prev, 18) ^ a ^ b) & 0x1f);
            // merge stores 1 for a new key and adds 1 for a key already present.
            counts.merge(key, 1, Integer::sum);
        }
        return counts;
    }

    /**
     * Folds up to 32 longs into one packed long: the high word is rotateLeft(prev, 30) ^ a ^ b and
     * the low word is prev. A null or empty array skips the loop and returns the packed starting
     * state.
     */
    public long foldLongs(long[] values) {
        int a = seed;
        int prev = 859898049;
        int b = Integer.bitCount(a) ^ 0x334100c1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // XORs the two halves of v into 32 bits so both halves take part; for example,
            // 0x0000000100000002L gives 1 ^ 2 = 3.
            int low = (int) (v ^ v >>> 32);
            a += Integer.rotateRight(a, low & 0x1f) - Integer.rotateRight(b, a & 0x1f);
            prev -= b - low + Integer.rotateLeft(a, a & 0x1f);
            b += a ^ a;
            // Subtracts seed ^ a from b four times, with a fixed for the whole loop.
            for (int j = 0; j < 4; j++) b -= seed ^ a;
        }
        // Shift binds tighter than &, and & tighter than ^. The mask stops prev from being
        // sign-extended, which would otherwise overwrite the high word whenever prev is negative.
        return (long) (Integer.rotateLeft(prev, 30) ^ a ^ b) << 32 ^ prev & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters in forward order into an int, mixing salt into seed at the
     * start. b is set once before the loop and never changes inside it, so every character of a
     * call takes the same switch branch, and b enters the result unchanged.
     */
    public int hashStringWithSeed(String s, int salt) {
        int a = salt ^ seed;
        int prev = 859897724;
        int b = Integer.reverseBytes(a) ^ 0x3340ff7c;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int prevShift = prev & 0x1f;
            int chShift = ch & 0x1f;
            int t = Integer.rotateLeft(prev, chShift) ^ b - prev;
            a = t + (t >> (seed & 0x1f));
            // An arithmetic shift followed by & 3 gives 0..3, and value 3 goes to the default
            // branch.
            switch (b >> (seed & 0x1f) & 3) {
                case 0 -> a = (a + ch) * 63;
                case 1 -> prev = Integer.rotateLeft(b, prevShift) + Integer.rotateLeft(b, chShift);
                case 2 -> prev -= ch + a + (seed + prev) * 115;
                default -> a -= (prev + prev) * 395;
            }
        }
        return Integer.rotateLeft(prev, 28) ^ a ^ b;
    }

    /**
     * Walks up to 16 rows and 16 columns per row, each row from its last column to its first, and
     * skips null rows. Only the high word of the result depends on the walk; the low word is
     * always the bits of the fixed constant.
     */
    public long foldIntMatrix(int[][] values) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x33410140;
        int rows = values == null ? 0 : Math.min(values.length, 16);
        for (int r = 0; r < rows; r++) {
            if (values[r] == null) continue;
            int cols = Math.min(values[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = values[r][cols - 1 - c];
                // (a | a) ^ (a & 0xc4) clears bits 2, 6 and 7 of a. Because 0xc4 has its two low
                // bits clear, the selector is simply a & 3.
                switch (((a | a) ^ a & 0xc4) & 3) {
                    case 0 -> b -= Integer.reverseBytes(v) ^ a;
                    case 1 -> b ^= Integer.reverseBytes(859898176) ^ a;
                    case 2 -> a -= b >>> (b & 0x1f);
                    case 3 -> b += (seed | b) ^ b & 0x3b5;
                    default -> b -= Integer.rotateRight(b, seed & 0x1f) ^ a + a;
                }
                int t = b ^ a >> (seed & 0x1f);
                a -= Integer.reverse(t) ^ t;
                b = t - (Integer.rotateLeft(a, seed & 0x1f) ^ a << (a & 0x1f));
            }
        }
        // Here (rotated constant - b) ^ a forms the high word, and the constant masked to 32 bits
        // forms the low word.
        return (long) (Integer.rotateLeft(859898176, 1) - b ^ a) << 32 ^ 859898176 & 0xffffffffL;
    }

    /**
     * Maps each of up to 32 ints to one output int. State carries across elements, so out[i]
     * depends on every earlier value as well as on values[i]. A null input gives an empty array.
     */
    public int[] mixIntArray(int[] values) {
        int a = seed;
        int prev = 859898265;
        int b = Integer.reverseBytes(a) ^ 0x33410199;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int t = b + prev ^ Integer.rotateLeft(a, seed & 0x1f);
            b = t + ((Integer.reverseBytes(a) ^ prev) - (t + a) * 317);
            for (int j = 0; j < 2; j++) {
                // Runs twice per element, and the branch is chosen again after each update of a.
                if (b - a < a) {
                    a -= seed ^ b;
                } else {
                    a += (prev ^ a) - (b ^ j);
                }
            }
            // j goes 2 then 1. Each pass picks a (p, q) pair and subtracts p ^ q from a, and only
            // the first pair mixes in x directly.
            for (int j = 2; j > 0; j--) {
                int p;
                int q;
                if (b >>> (b & 0x1f) < j) {
                    p = a ^ b;
                    q = prev + x;
                } else {
                    p = a - b;
                    q = Integer.rotateLeft(prev, a & 0x1f);
                }
                a -= p ^ q;
            }
            // The result is kept in prev, so the next element starts from it.
            prev += seed * b - ((x | a) ^ a & 0x3a4);
            out[i] = Integer.rotateLeft(prev, 30) - b ^ a;
        }
        return out;
    }

    /**
     * Mixes one int with seed through four rounds that update b and prev. The return is parsed as
     * a ^ (rotateLeft(b, 24) + prev).
     */
    public int mixInt(int value) {
        int a = value ^ seed;
        Integer.reverse(a);
        int t = 859897760 + seed;
        // Built only from seed and constants, so b's starting value does not depend on the input.
        int b = 859897760 - ((seed + 859897760) * 345 + (Integer.lowestOneBit(859897760) ^ t));
        int prev = seed ^ b ^ t;
        for (int i = 0; i < 4; i++) {
            b ^= Integer.reverse(seed) ^ a ^ a + seed;
            prev += Integer.bitCount(i) ^ b;
        }
        return a ^ Integer.rotateLeft(b, 24) + prev;
    }

    /**
     * Combines two ints with seed. x and y enter only through x ^ y, so swapping them gives the
     * same result, and so does any pair with the same XOR.
     */
    public int combineIntPair(int x, int y) {
        int a = x ^ y ^ seed;
        int b = Integer.bitCount(a) ^ 0x3340ff57;
        // This reduces to (seed + 859897687) * 269 - b, because the constant cancels under
        // wrapping arithmetic.
        int prev = 859897687 - (859897687 + b - (seed + 859897687) * 269);
        Integer.reverse(b);
        int steps = 2;
        int t;
        // The body runs twice, with steps 2 and then 1. t keeps the value from the second pass and
        // is used after the loop.
        do {
            t = a ^ Integer.bitCount(seed);
            a = (Integer.lowestOneBit(t) ^ t) - t * steps;
        } while (--steps > 0);
        int low = a + (t + seed + Integer.rotateLeft(t, seed & 0x1f));
        return low - seed ^ prev - low ^ Integer.rotateLeft(prev, 27) - t;
    }

    /**
     * Like the six-bucket counter, but reads characters forward. Each character adds 1..4 to one
     * of six slots, chosen from masked state, and a null string gives six zeros.
     */
    public int[] countCharSlots(String s) {
        int a = seed;
        int prev = 859898486;
        int b = Integer.bitCount(a) ^ 0x33410276;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] slots = new int[6];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            if ((b ^ a) < prev) {
                Integer.lowestOneBit(seed);
            }
            int h = Integer.rotateLeft(a, prev & 0x1f);
            // Four passes with steps 3, 2, 1, 0. Each pass either doubles prev and adds seed, or
            // adds to h, depending on the current prev and a.
            for (int steps = 3; steps >= 0; steps--) {
                if (((prev | a) ^ prev & 0x1f8) != a) {
                    prev += seed + prev;
                } else {
                    h += a + steps - (seed + prev);
                }
            }
            b = h + (ch + prev);
            a = ((prev | h) ^ prev & 0x4b) + ((prev | ch) ^ prev & 0x45)
                    ^ (Integer.lowestOneBit(seed) ^ prev) + ((b | prev) ^ b & 0x2b6);
            // The sign bit is cleared before % 6 so the slot index stays in 0..5.
            slots[((Integer.rotateLeft(prev, 6) - b ^ a) & 0x7fffffff) % 6] += (b & 3) + 1;
        }
        return slots;
    }

    /**
     * Distributes the first 64 characters over four counters. Each character adds 1..4, so the
     * four totals sum to between n and 4n for n characters.
     */
    public int[] countCharQuads(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x334101ce;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] quads = new int[4];
        for (int i = 0; i < n; i++) {
            int[] stage = new int[3];
            char ch = s.charAt(i);
            int t = a ^ (859898318 + b ^ (Integer.reverse(859898318) ^ a));
            stage[0] = b + t;
            stage[1] = t >> (t & 0x1f);
            stage[2] = Integer.reverseBytes(ch) ^ b;
            // Each pass overwrites t, so t leaves the loop equal to stage[2] * b.
            for (int j = 0; j < 3; j++) {
                t = stage[j] * b;
            }
            for (int steps = 2; steps >= 0; steps--) {
                if ((0x334101ce ^ b) <= steps) {
                    t ^= ch;
                } else {
                    t -= t - 859898318 ^ b + steps;
                }
            }
            int h = t ^ (t + b) * 667;
            int domain = Integer.rotateLeft(b, 14);
            b = b - (domain + (859898318 >> (seed & 0x1f))) + (0x334101ce ^ ch);
            a = h ^ ((ch | b) ^ b & 0xb0) + (seed + h) * 835;
            // The mask before % 4 keeps the index in 0..3.
            quads[((Integer.rotateLeft(859898318, 12) ^ a ^ b) & 0x7fffffff) % 4] += (b & 3) + 1;
        }
        return quads;
    }

    /**
     * Builds a printable string with one output character per input character, reading the first
     * 64 characters from last to first. Every output character comes from state mixed with the
     * input and falls in the range from space to underscore.
     */
    public String scrambleString(String s) {
        int a = seed;
        int prev = 859897614;
        int b = Integer.bitCount(a) ^ 0x3340ff0e;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = b - (a - a);
            int u = prev + prev * a;
            for (int k = 0; k < 1; k++) {
                a ^= Integer.rotateRight(u, a & 0x1f) + ((t | u) ^ t & 0x17a);
                t += (t + u) * 939 - (t ^ t);
            }
            b = t + (Integer.reverseBytes(seed) ^ a);
            a -= a ^ ch ^ ((u | b) ^ u & 0x3d7);
            prev = u + (b >> (ch & 0x1f) ^ ((seed | b) ^ b & 0x57));
            // (x & 0x3f) + 32 gives code points 32..95. For example, masked value 1 becomes '!'
            // and 63 becomes '_'.
            sb.append((char) (((Integer.rotateLeft(prev, 28) + b ^ a) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Uses a fresh MixHasher to turn seedVal into a value a, then mixes a with seed through
     * several derived words into one int.
     */
    public int scrambleWithHelper(int seedVal) {
        MixHasher helper = new MixHasher();
        int a = helper.mixSeed(seedVal);
        int m = seed ^ a;
        int b = (Integer.bitCount(m) ^ 0x3341022a) - (Integer.rotateRight(m, m & 0x1f) - (859898410 + a) * 277);
        int c = m - (m + b) * 533;
        int d = c ^ (c ^ a) - ((c | c) ^ c & 0x2e4);
        int prev = d ^ (b + d) * 945 - (a + d);
        // The mask depends only on seed, so it is the same on all four passes. Each pass rotates b
        // by its own low five bits.
        for (int i = 0; i < 4; i++) {
            int mask = (seed | 0x3341022a) ^ 0x220;
            b = Integer.rotateLeft(b, b & 0x1f) ^ mask;
        }
        int zb;
        // On the first branch prev is updated before zb is formed from it. On the second, prev is
        // left as it was.
        if (((prev | b) ^ prev & 0x176) > prev) {
            prev ^= b * b - (prev - prev);
            zb = seed + prev ^ b;
        } else {
            zb = Integer.rotateRight(b, seed & 0x1f) + b;
        }
        int f = (zb + zb) * 135 - (prev >> (seed & 0x1f));
        return prev ^ Integer.rotateLeft(859898410, 23) ^ f;
    }

    /**
     * Rescales each of up to 32 doubles by a state-derived factor mult / denom. mult is an integer
     * from 1 to 128 and denom is at least 1, so the sign is kept, zero stays zero, NaN stays NaN,
     * and the magnitude grows by at most 128 times.
     */
    public double[] mixDoubles(double[] values) {
        int a = seed;
        int prev = 859898524;
        int b = Integer.reverseBytes(a) ^ 0x3341029c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the IEEE-754 pattern; for 1.0, whose bits are
            // 0x3FF0000000000000, this gives 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int steps = 2;
            int shift;
            // Runs twice. shift keeps its value from the second pass, and the code after the loop
            // uses it.
            do {
                shift = a & 0x1f;
                int t = prev ^ Integer.rotateLeft(b, shift);
                prev = t + (a - t - (a + a));
            } while (--steps > 0);
            int rot = Integer.rotateRight(b, shift);
            int prevShift = prev & 0x1f;
            int h = rot ^ b >>> prevShift;
            int m = h ^ prev * seed - h * seed;
            int c;
            if (prev * b >= m) {
                c = m - (((prev | b) ^ prev & 0x229) - (b + m));
                b ^= bits ^ prev;
            } else {
                c = m - ((b << (m & 0x1f)) - (seed + b));
            }
            b = (b + b) * 433 ^ prev >>> (b & 0x1f);
            a = c ^ Integer.rotateRight(prev, prevShift);
            prev ^= Integer.rotateLeft(a, seed & 0x1f);
            double mult = ((Integer.rotateLeft(prev, 26) + b ^ a) & 0x7f) + 1.0;
            // Converting to double before abs keeps Integer.MIN_VALUE positive, giving
            // 2147483648.0 where int abs would stay negative.
            double denom = Math.abs((double) b) + 1.0;
            out[i] = values[i] * mult / denom;
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints to one output int by building four candidate words and folding
     * them into b in order. b carries across elements.
     */
    public int[] mixIntArrayWide(int[] values) {
        int a = seed;
        int prev = 859897999;
        int b = Integer.bitCount(a) ^ 0x3341008f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int[] ops = new int[4];
            int x = values[i];
            b ^= b + seed;
            int t = prev - (prev - seed);
            ops[0] = (a | x) ^ a & 0xe9;
            ops[1] = Integer.rotateLeft(a, x & 0x1f);
            ops[2] = Integer.rotateRight(t, seed & 0x1f);
            ops[3] = (t + b) * 315;
            // Folds the four words into b in array order, XOR-ing each one after combining it with
            // a.
            for (int op : ops) {
                b ^= (op | a) ^ a & 0x1d8;
            }
            prev = seed ^ a;
            out[i] = Integer.rotateLeft(prev, 15) - b ^ a;
        }
        return out;
    }

    /**
     * Splits the reversed first 64 characters into pieces. Each character is added to the current
     * piece, and the piece is closed after that character when bits 1 and 2 of a state mix are
     * both zero. Pieces are never empty, and joining them gives the reversed input: "abc" with no
     * cuts yields ["cba"]. Null or empty input yields an empty array.
     */
    public String[] splitByMask(String s) {
        int prev = 859897763;
        int b = Integer.reverseBytes(seed) ^ 0x3340ffa3;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = b ^ ((seed | b) ^ b & 0x285);
            int d = prev * prev;
            // Both branches change state. The first also sets prev to zero, since prev - prev is
            // 0.
            if (t * d <= ch) {
                t -= (t << (prev & 0x1f)) + (t ^ d);
                prev -= prev;
            } else {
                d = t - prev;
            }
            for (int k = 4; k > 0; k--) {
                if (d + k != t) {
                    t -= (Integer.reverse(prev) ^ d) - (d ^ t);
                } else {
                    prev -= Integer.rotateRight(d, seed & 0x1f) ^ Integer.rotateRight(prev, t & 0x1f);
                }
            }
            b = t - (d >> (prev & 0x1f));
            int quality = d - (Integer.rotateRight(prev, ch & 0x1f) - (Integer.bitCount(d) ^ b));
            cur.append(ch);
            // (x & 6) == 0 checks bits 1 and 2. With state that behaves evenly this cuts after
            // about one character in four.
            if (((Integer.rotateLeft(prev, 18) ^ quality ^ b) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds any trailing characters that were not followed by a cut as the final piece.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes x, y and seed, then XORs the mix with the gcd of two positive longs built from |x| and
     * |y|.
     */
    public long mixLongPair(int x, int y) {
        int a = x ^ y ^ seed;
        int prev = 859898389;
        int b = Integer.bitCount(a) ^ 0x33410215;
        for (int i = 3; i > 0; i--) {
            int t = prev + (b + prev ^ ((prev | x) ^ prev & 0x157));
            prev = t * t ^ b - i;
        }
        int c = ((Integer.bitCount(prev) ^ a) + b) * 549;
        // Two passes. On each one, if b * c is not 24 then b is remixed with a; otherwise a is
        // shifted right by c's low five bits.
        for (int i = 0; i < 2; i++) {
            if (b * c != 24) b = b * a ^ (b + a) * 467;
            else a >>>= c & 0x1f;
        }
        int d = a - (b << (c & 0x1f));
        int low = (d + d) * 905;
        int high = c + (low ^ x);
        // Using long before abs keeps Integer.MIN_VALUE positive (2147483648). Adding 1 plus a
        // byte in 0..255 makes both operands at least 1.
        long resLow = Math.abs((long) x) + (low & 0xff) + 1L;
        long resHigh = Math.abs((long) y) + (high & 0xff) + 1L;
        // Euclid's algorithm: with 12 and 8 it goes (8, 4), then (4, 0), and leaves 4 in resLow.
        // Since resHigh starts positive, the loop always ends.
        while (resHigh != 0) {
            long tmp = resLow % resHigh;
            resLow = resHigh;
            resHigh = tmp;
        }
        return resLow ^ (low ^ Integer.rotateLeft(high, 17) + b);
    }

    /**
     * Groups up to 32 values into buckets 0..6. Each list stores v ^ b, and groups appear in order
     * of first use. v's low five bits act as a shift and rotate amount, so values that differ only
     * above bit 4 can still mix differently through a * v and t * v.
     */
    public Map<Integer, List<Integer>> groupIntsByResidue(int[] values) {
        int a = seed;
        int prev = 859898326;
        int b = Integer.reverse(a) ^ 0x334101d6;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int xv = v & 0x1f;
            int t = a ^ (a * v ^ b >>> xv);
            // Four branches chosen from t and b, and selector value 3 falls to the default.
            int tmp = switch (((t | b) ^ t & 0x3b1) & 3) {
                case 0 -> prev ^ prev * t;
                case 1 -> prev + b;
                case 2 -> prev + (b >>> (seed & 0x1f));
                default -> prev - (b - prev);
            };
            prev = Integer.rotateLeft(tmp + (Integer.rotateRight(tmp, b & 0x1f) + t * v), xv);
            a = t ^ prev + v;
            b ^= a - prev - (a + v);
            for (int k = 2; k > 0; k--) {
                a -= a * v ^ Integer.rotateRight(b, prev & 0x1f);
                b ^= seed + prev;
            }
            // The sign bit is cleared before % 7 so bucket keys stay in 0..6.
            int h = ((Integer.rotateLeft(prev, 17) ^ a ^ b) & 0x7fffffff) % 7;
            groups.computeIfAbsent(h, key -> new ArrayList<>()).add(v ^ b);
        }
        return groups;
    }

    /**
     * Rescales each of up to 32 doubles by ((m & 0x7f) + 1) / (|b| + 1), so the factor has the
     * same bounds as in the other scaler. The low 32 bits of each value's bit pattern feed back
     * into the state.
     */
    public double[] scaleDoubles(double[] values) {
        int a = seed;
        int prev = 859897792;
        int b = Integer.bitCount(a) ^ 0x3340ffc0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = prev + (Integer.reverse(seed) ^ prev ^ a * prev);
            // Parsed as (t - a) & 3. Values 2 and 3 both go to the default branch, which changes b
            // instead of t.
            switch (t - a & 3) {
                case 0 -> t = (t + seed) * 127 ^ (a + seed) * 11;
                case 1 -> t = Integer.rotateLeft(a, bits & 0x1f) + (a + a);
                default -> b = a >>> (a & 0x1f) ^ a * t;
            }
            b += b - t;
            int c;
            if ((Integer.bitCount(bits) ^ t) > b) {
                c = t - (bits * t + t * seed);
                a ^= (a | seed) ^ a & 0x309;
            } else {
                c = t + Integer.rotateLeft(b, seed & 0x1f);
            }
            prev = c - Integer.rotateLeft(c, seed & 0x1f);
            int m = Integer.rotateLeft(prev, 2) ^ a ^ b;
            out[i] = values[i] * ((m & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Mixes x, y and seed into a and d, then XORs in the gcd of |x| + 1 + (a & 0xff) and |y| + 1 +
     * (d & 0xff).
     */
    public long mixLongFromPair(int x, int y) {
        int a = x ^ y ^ seed;
        int b = Integer.bitCount(a) ^ 0x334100e2;
        // Three rounds, each adding a term built from a and fixed constants.
        for (int i = 0; i < 3; i++) {
            a += (seed | 0x334100e2) ^ 0xe2 ^ ((a | 0x334100e2) ^ a & 0x13f);
        }
        int prev = b - (a + 859898082) ^ (Integer.bitCount(seed) ^ 0x334100e2) - ((0x334100e2 | x) ^ 0x60);
        int d = 1719796164 + prev ^ (prev ^ x) - prev * prev;
        long low = Math.abs((long) x) + (a & 0xff) + 1L;
        long high = Math.abs((long) y) + (d & 0xff) + 1L;
        // Both operands start at least 1, so Euclid's loop ends with the gcd in low.
        while (high != 0) {
            long tmp = low % high;
            low = high;
            high = tmp;
        }
        return low ^ (a ^ Integer.rotateLeft(d, 8) + prev);
    }

    /**
     * Mixes x, y and seed into one int. The seed-and-pair value enters through y ^ x, while x is
     * also used directly as a shift and in f.
     */
    public int mixIntFromPair(int x, int y) {
        int a = y ^ x ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x33410218;
        int prev = 0x33410218 ^ ((a | a) ^ a & 0x1a7) + a * b;
        switch (Integer.rotateRight(a, b & 0x1f) & 3) {
            case 0 -> a -= (prev ^ prev) ^ (b ^ x);
            case 1 -> b += a + prev;
            default -> a -= prev >>> (x & 0x1f) ^ (b + b);
        }
        int d = (a | prev) ^ a & 0x87;
        int e = prev ^ (d ^ (b ^ seed));
        int f = (x + e) * 461 ^ (a ^ a) ^ a;
        int g = f + e + (b - seed) ^ b;
        return (f & 0x13f ^ (f | g)) - (g + g) * 57 ^ Integer.rotateLeft(e, 3) + g;
    }

    /**
     * Another gcd mix. Both sides of Euclid are at least 1, and the final XOR term is c ^
     * (rotateLeft(d, 20) + b).
     */
    public long mixLongSum(int x, int y) {
        int a = x ^ y ^ seed;
        int prev = 859898069;
        int b = (Integer.bitCount(a) ^ 0x334100d5) + ((a | a) ^ a & 0x3a3);
        int t = a + (Integer.highestOneBit(seed) ^ b ^ b << (x & 0x1f));
        int c = t + (859898069 - seed);
        // Taken only when b equals the constant shifted right by seed's low five bits. That branch
        // clears b and rebuilds prev from c; the other branch changes c.
        if (859898069 >> (seed & 0x1f) == b) {
            b -= b ^ b;
            prev = 859898069 + (c + b);
        } else {
            c ^= c - seed - (seed + c);
        }
        int d = prev - (Integer.rotateRight(prev, b & 0x1f) - Integer.rotateLeft(c, prev & 0x1f));
        long low = Math.abs((long) x) + (c & 0xff) + 1L;
        long high = Math.abs((long) y) + (d & 0xff) + 1L;
        while (high != 0) {
            long tmp = low % high;
            low = high;
            high = tmp;
        }
        return low ^ (c ^ Integer.rotateLeft(d, 20) + b);
    }

    /**
     * Mixes one int with seed through shift-driven rounds. Every shift amount comes from the low
     * five bits of a changing word.
     */
    public int mixIntShift(int value) {
        int a = value ^ seed;
        int prev = 859897910;
        int b = Integer.bitCount(a) ^ 0x33410036;
        for (int k = 0; k < 3; k++) {
            b ^= a << (a & 0x1f);
            prev = a << (b & 0x1f);
        }
        // Under wrapping arithmetic a - (a - prev) equals prev, so low is the prev left by the
        // first loop.
        int low = a - (a - prev);
        int shift = b & 0x1f;
        int high = prev ^ Integer.rotateLeft(prev, shift) - (low >>> (low & 0x1f));
        int m = low + Integer.rotateRight(high, shift);
        for (int k = 0; k < 2; k++) {
            high -= (high << (high & 0x1f)) + (b - seed);
        }
        return m ^ Integer.rotateLeft(high, 13) + b;
    }

    /**
     * Walks up to 16 rows and 16 columns in forward order, skips null rows, and returns the high
     * word rotateLeft(prev, 4) + b ^ a with prev as the low word.
     */
    public long foldLongMatrix(int[][] values) {
        int a = seed;
        int prev = 859898345;
        int b = Integer.reverseBytes(a) ^ 0x334101e9;
        int rows = values == null ? 0 : Math.min(values.length, 16);
        for (int r = 0; r < rows; r++) {
            if (values[r] == null) continue;
            int cols = Math.min(values[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = values[r][c];
                for (int k = 0; k < 2; k++) {
                    b -= (a | a) ^ a & 0x142;
                }
                // Compares a mix of prev and v against v to choose between reseeding prev and
                // pulling v into b.
                if (((prev | v) ^ prev & 0x375) <= v) {
                    int u = prev ^ a << (prev & 0x1f);
                    prev = u + (seed + u ^ u * b);
                } else {
                    b -= prev - v;
                }
                b ^= b - seed - (prev ^ prev);
                int t = prev + (prev - prev);
                prev = t - b * t;
            }
        }
        return (long) (Integer.rotateLeft(prev, 4) + b ^ a) << 32 ^ prev & 0xffffffffL;
    }

    /**
     * Same key scheme as the other string counter: trimmed value plus a hex tag from 0 to 1f, with
     * duplicate keys counted. The state update uses different constants and branches, and one
     * branch puts the string hash directly into prev.
     */
    public Map<String, Integer> countStringsHashed(String[] values) {
        int a = seed;
        int prev = 859898188;
        int b = Integer.reverseBytes(a) ^ 0x3341014c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String value = values[i];
            int h = value == null ? 0 : value.hashCode();
            prev += b * prev ^ Integer.rotateLeft(a, b & 0x1f);
            a += Integer.reverse(prev) ^ a;
            // An unsigned shift followed by & 3 chooses among four updates, and only some of them
            // mix in the string hash h.
            switch (prev >>> (prev & 0x1f) & 3) {
                case 0 -> b += Integer.highestOneBit(seed) ^ b;
                case 1 -> prev = a ^ h;
                case 2 -> b ^= h + prev ^ prev >>> (a & 0x1f);
                case 3 -> a = a & 0x228 ^ (seed | a);
                default -> prev -= prev - h;
            }
            b = (b ^ b) - (b + a);
            for (int j = 1; j > 0; j--) {
                int shift = prev & 0x1f;
                if (Integer.rotateRight(prev, shift) <= prev) {
                    b ^= (a | b) ^ a & 0x22c;
                } else {
                    b += Integer.rotateRight(prev, shift);
                }
            }
            String key = (value == null ? "" : value.trim())
                    + Integer.toHexString((Integer.rotateLeft(prev, 6) ^ a ^ b) & 0x1f);
            counts.merge(key, 1, Integer::sum);
        }
        return counts;
    }

    /**
     * Mixes one int with seed. The branch chosen on each of the two passes depends on d's lowest
     * set bit relative to t = value * a.
     */
    public int mixIntRotate(int value) {
        int a = seed ^ value;
        int b = 0x334101d9 ^ Integer.bitCount(a);
        int t = value * a;
        int c = a + ((seed + b) * 637 - (t + a) * 889);
        int prev = b - (c - c);
        int d = c + prev;
        for (int i = 1; i >= 0; i--) {
            if ((Integer.lowestOneBit(d) ^ t) == t) {
                d += d + t;
            } else {
                prev ^= (prev + i) * 51 - (seed + prev);
            }
        }
        return Integer.rotateLeft(t, 18) ^ d ^ prev;
    }

    /**
     * Maps each of up to 32 ints to one output int, with prev, a and b carried across elements.
     * prev is first shifted left by x's low five bits, so the input changes the state before the
     * switch.
     */
    public int[] mixIntArrayOffset(int[] values) {
        int a = seed;
        int prev = 859897821;
        int b = Integer.reverse(a) ^ 0x3340ffdd;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            prev += prev << (x & 0x1f);
            int t = b + ((a | x) ^ a & 0x2ca);
            int shift = t & 0x1f;
            switch (Integer.rotateLeft(a, shift) & 3) {
                case 0 -> t = t - seed ^ t - x;
                case 1 -> t ^= Integer.rotateRight(prev, prev & 0x1f);
                case 2 -> t += (Integer.lowestOneBit(prev) ^ a) - (a >> shift);
                case 3 -> a += (a >> (a & 0x1f)) + ((a | a) ^ a & 0x276);
                default -> prev ^= Integer.reverseBytes(x) ^ a ^ t * x;
            }
            // Two words derived from a, prev and x, folded into t in order.
            int[] u = {(a + prev) * 263, x ^ prev};
            for (int v : u) {
                t ^= (v | prev) ^ prev & 0x1e4;
            }
            b = t + prev + (a ^ prev);
            out[i] = Integer.rotateLeft(prev, 7) - b ^ a;
        }
        return out;
    }

    /**
     * Copies each entry into a new insertion-ordered map. Each key becomes prefix + key + a hex
     * tag from the running state, and values are passed through String.valueOf, so a null key or
     * value becomes "null". b and a change on every entry, so the tag depends on the entry's
     * position in iteration order, and if two built keys are equal the later put replaces the
     * earlier.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> values, String prefix) {
        int a = seed;
        int b = 0x33410229 ^ Integer.reverseBytes(a);
        Map<String, String> out = new LinkedHashMap<>();
        if (values == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : values.entrySet()) {
            String k = String.valueOf(e.getKey());
            int salt = k.hashCode();
            Integer.highestOneBit(salt);
            int t = (seed + b) * 115;
            for (int i = 0; i < 4; i++) {
                b ^= (t << (b & 0x1f)) + (t + b) * 213;
                a -= Integer.bitCount(a) ^ a;
            }
            // toHexString treats the int as unsigned, so the tag has 1 to 8 lowercase hex digits,
            // and a negative mix always gives 8.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(salt + t ^ t, 26) - b ^ a),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes x, y and seed into one int. Four rounds update prev, then a test on prev picks how m
     * is formed and whether d is remixed.
     */
    public int mixIntTriple(int x, int y) {
        int a = y ^ x ^ seed;
        int b = Integer.bitCount(a) ^ 0x334101ea;
        int c = b + x;
        int d = a ^ c * 779;
        int prev = (859898346 + c + b) * 967;
        for (int i = 0; i < 4; i++) {
            // When (prev + seed) * 735 is at most 14, prev is replaced with b * d. Otherwise it is
            // remixed with itself, b and seed.
            if ((prev + seed) * 735 <= 14) {
                prev = b * d;
            } else {
                prev += prev ^ b ^ (prev + seed) * 275;
            }
        }
        int m;
        if ((prev + seed) * 711 != d) {
            m = b - (seed + b) * 97;
            d ^= ((m | m) ^ m & 0x327) - (Integer.highestOneBit(d) ^ m);
        } else {
            m = prev + b - (b >>> (seed & 0x1f));
        }
        return Integer.rotateLeft(prev - x ^ d >>> (d & 0x1f) ^ prev, 26) - m ^ d;
    }

    /**
     * Walks up to 16 rows and 16 columns forward and skips null rows. prev is reset each step from
     * b shifted by prev's old low five bits.
     */
    public long foldLongRows(int[][] values) {
        int a = seed;
        int prev = 859897636;
        int b = Integer.bitCount(a) ^ 0x3340ff24;
        int rows = values == null ? 0 : Math.min(values.length, 16);
        for (int r = 0; r < rows; r++) {
            if (values[r] == null) continue;
            int cols = Math.min(values[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = values[r][c];
                int t = b - v;
                int m = prev * t;
                int u = b ^ t + prev - m;
                // The ternary chooses between mixing v with prev and a lowest-bit term, depending
                // on whether m is greater than t.
                b = u + (m > t ? v ^ prev : Integer.lowestOneBit(u) ^ t);
                a = t - (prev * prev - (prev >> (seed & 0x1f)));
                prev = b >> (prev & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(prev, 29) - b ^ a) << 32 ^ prev & 0xffffffffL;
    }

    /**
     * Reads each row from its last column to its first. Each cell runs two fixed updates of a
     * through the t array and two state-chosen updates of prev or b.
     */
    public long foldLongGrid(int[][] values) {
        int a = seed;
        int prev = 859897583;
        int b = Integer.reverse(a) ^ 0x3340feef;
        int rows = values == null ? 0 : Math.min(values.length, 16);
        for (int r = 0; r < rows; r++) {
            if (values[r] == null) continue;
            int cols = Math.min(values[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = values[r][cols - 1 - c];
                int[] t = new int[2];
                int shift = b & 0x1f;
                int d = a - (Integer.rotateRight(b, shift) + ((seed | a) ^ a & 0x31d));
                int e = prev ^ (Integer.rotateLeft(prev, shift) ^ ((prev | d) ^ prev & 0x2ea));
                a = d - (b - d);
                int f = e ^ a + e;
                prev = f & 0xaf ^ (seed | f);
                t[0] = (prev + prev) * 973;
                t[1] = b - a;
                // Each pass XORs a with t[i] + a, so the order t[0] then t[1] matters.
                for (int i = 0; i < 2; i++) {
                    a ^= t[i] + a;
                }
                for (int i = 2; i > 0; i--) {
                    if ((prev ^ b) > prev) {
                        prev += seed * b;
                    } else {
                        b += ((seed | b) ^ b & 0x1da) + (prev ^ prev);
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(prev, 21) - b ^ a) << 32 ^ prev & 0xffffffffL;
    }

    public Map<String, String> prefixMapKeysHashed(Map<String, String> values, String prefix) {
        int a = seed;
        int prev = 859898424;
        int b = Integer.reverseBytes(a) ^ 0x33410238;
        Map<String, String> out = new LinkedHashMap<>();
        if (values == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : values.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int rot = Integer.rotateRight(prev, seed & 0x1f);
            int shift = h & 0x1f;
            b -= rot + Integer.rotateRight(b, shift);
            int t = prev + ((b + b) * 451 ^ ((b | a) ^ b & 0xbf));
            for (int i = 4; i > 0; i--) {
                if (b - b < b) {
                    a -= t * a + (a << shift);
                } else {
                    b ^= (t ^ a) + (t - seed);
                }
            }
            prev = t + (b + t) * 283;
            a -= b - a - prev * a;
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(prev, 26) + b ^ a),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    public int[] mixIntArrayRotated(int[] values) {
        int a = seed;
        int prev = 859898249;
        int b = Integer.bitCount(a) ^ 0x33410189;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int t = b ^ ((b | b) ^ b & 0x384) + (prev - a);
            b = t - t * t;
            for (int s = 1; s >= 0; s--) {
                if (b + prev > b) {
                    a += a + a;
                } else {
                    b ^= (a + a) * 331 ^ (prev ^ s);
                }
            }
            int shift = a & 0x1f;
            prev = prev ^ prev * seed - (b >> shift) ^ b >>> shift;
            switch (seed * a & 3) {
                case 0 -> prev += b - a ^ Integer.rotateLeft(b, shift);
                case 1 -> prev -= Integer.rotateLeft(b, x & 0x1f) - ((b | prev) ^ b & 0x32e);
                default -> b += (prev + b) * 973 + Integer.rotateLeft(a, prev & 0x1f);
            }
            out[i] = Integer.rotateLeft(prev, 15) - b ^ a;
        }
        return out;
    }

    /**
     * Returns running XORs: out[i] is the XOR of the packed per-element longs for elements 0
     * through i. For packed values p0 and p1 the output is [p0, p0 ^ p1], and a null input gives
     * an empty array.
     */
    public long[] accumulateLongs(int[] values) {
        int a = seed;
        int b = 0x334101d2 ^ Integer.reverseBytes(a);
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.rotateLeft(b, a & 0x1f);
            int m = (v + a) * 121;
            a -= a >> (m & 0x1f);
            // k counts from 4 down to 1. Each pass compares reverse(a) ^ m with k to decide
            // whether b or a is updated.
            for (int k = 4; k > 0; k--) {
                if ((Integer.reverse(a) ^ m) <= k) b -= m * a;
                else a += (seed + m) * 821 + (a + b) * 225;
            }
            if ((b * a & 3) == 1) a -= m >> (seed & 0x1f);
            int prev = b * a;
            // Packs a high word from rotateLeft(prev, 16) - b ^ a with prev masked to 32 bits as
            // the low word, then XORs the result into the accumulator.
            acc ^= (long) (Integer.rotateLeft(prev, 16) - b ^ a) << 32 ^ prev & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Walks up to 16 rows and 16 columns forward. Each cell rebuilds a from b, remixes prev,
     * applies one of four updates, and then XORs v into b.
     */
    public long foldLongColumns(int[][] values) {
        int a = seed;
        int prev = 859897926;
        int b = Integer.reverse(a) ^ 0x33410046;
        int rows = values == null ? 0 : Math.min(values.length, 16);
        for (int r = 0; r < rows; r++) {
            if (values[r] == null) continue;
            int cols = Math.min(values[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = values[r][c];
                int t = b | b;
                a = b & 0x129 ^ t;
                prev = (prev + a) * 931 ^ (b + seed) * 801;
                // The selector is built from prev and seed and takes values 0..3, with 3 going to
                // the default branch.
                switch (((prev | seed) ^ prev & 0x2f1) & 3) {
                    case 0 -> b = Integer.rotateRight(a, prev & 0x1f);
                    case 1 -> prev += (t ^ b & 0x2a4) + (seed + prev) * 5;
                    case 2 -> prev = Integer.reverse(seed) ^ a;
                    default -> prev ^= (b | prev) ^ b & 0x197;
                }
                b ^= (v | a) ^ a & 0x2d1;
            }
        }
        return (long) (Integer.rotateLeft(prev, 21) ^ a ^ b) << 32 ^ prev & 0xffffffffL;
    }

    /**
     * Builds one printable character per input character, reading the first 64 characters forward.
     * Each output falls in the range from space to underscore.
     */
    public String scrambleStringChars(String s) {
        int a = seed;
        int prev = 859897989;
        int b = Integer.reverseBytes(a) ^ 0x33410085;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t;
            if (prev * prev != a) {
                t = b ^ Integer.bitCount(b);
                prev = a * t;
            } else {
                t = b + Integer.rotateRight(a, prev & 0x1f);
            }
            int u = t + (((a | t) ^ a & 0x1c1) + (t - prev));
            // Four rounds alternate updates of a and prev, so each one sees the other's latest
            // value.
            for (int k = 0; k < 4; k++) {
                a += u ^ prev;
                prev += Integer.reverseBytes(u) ^ a;
            }
            int m = prev + seed;
            b = u ^ (m ^ a);
            prev = m + (b >>> (ch & 0x1f));
            a = a * seed ^ ch + b;
            sb.append((char) (((Integer.rotateLeft(prev, 31) ^ a ^ b) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes up to 64 characters from last to first into an int, mixing salt into seed at the
     * start.
     */
    public int hashStringMixed(String s, int salt) {
        int a = salt ^ seed;
        int prev = 859898279;
        int b = Integer.bitCount(a) ^ 0x334101a7;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = prev - (Integer.bitCount(ch) ^ b);
            int u = a ^ t + a + (b & 0x12 ^ (b | t));
            a = u >> (u & 0x1f);
            prev = t + Integer.rotateRight(t, seed & 0x1f);
            int m = Integer.rotateLeft(prev, a & 0x1f) ^ (Integer.reverse(prev) ^ prev);
            // The character's low five bits set the rotation of the whole mixed term, and prev's
            // low five bits set the rotation of a.
            b = Integer.rotateLeft(m - (m * a ^ ((a | ch) ^ a & 0x3c6)), ch & 0x1f)
                    ^ Integer.rotateRight(a, prev & 0x1f);
        }
        return Integer.rotateLeft(prev, 14) + b ^ a;
    }

    /**
     * Walks up to 16 rows from their last column to their first, updating a and b at each cell.
     * The low word of the result is always the fixed constant's bits.
     */
    public long foldLongDiagonal(int[][] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x33410041;
        int rows = values == null ? 0 : Math.min(values.length, 16);
        for (int r = 0; r < rows; r++) {
            if (values[r] == null) continue;
            int cols = Math.min(values[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = values[r][cols - 1 - c];
                int t = a + ((b ^ a) - ((a | b) ^ a & 0x230));
                b += t + t;
                a = t ^ 0x33410041;
                // Four identical steps on b. Each adds the constant shifted right by seed's low
                // five bits and XORs with seed times the constant.
                for (int k = 4; k > 0; k--) {
                    b = b + (859897921 >>> (seed & 0x1f)) ^ seed * 859897921;
                }
            }
        }
        return (long) (Integer.rotateLeft(859897921, 6) + b ^ a) << 32 ^ 859897921 & 0xffffffffL;
    }

    /**
     * Hashes up to 64 characters from last to first into an int, with salt XORed into seed at the
     * start.
     */
    public int hashStringFolded(String s, int salt) {
        int a = salt ^ seed;
        int prev = 859898473;
        int b = Integer.reverseBytes(a) ^ 0x33410269;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            for (int j = 0; j < 2; j++) {
                b ^= b - prev + Integer.rotateLeft(a, prev & 0x1f);
            }
            b += b ^ ch ^ (Integer.reverse(prev) ^ prev);
            // Parsed as prev - (seed + a - 2a), which equals prev - seed + a.
            prev -= seed + a - (a + a);
            a += (ch + prev) * 409;
        }
        return Integer.rotateLeft(prev, 25) + b ^ a;
    }

    /**
     * Mixes one int with seed. The value's low five bits set the rotation and shift amounts.
     */
    public int mixIntWithSeed(int value) {
        int a = seed ^ value;
        int b = Integer.reverseBytes(a) ^ 0x334102be;
        int shift = value & 0x1f;
        int t = a & 0x161 ^ (a | a) ^ b * 859898558 + Integer.rotateLeft(b, shift);
        int c;
        // Branches on whether b, rotated by its own low bits, is at least the constant in signed
        // comparison.
        if (Integer.rotateRight(b, b & 0x1f) >= 859898558) {
            c = value + b + (859898558 >>> (seed & 0x1f)) ^ t;
            Integer.rotateLeft(c, c & 0x1f);
        } else {
            c = t + (859898558 * t + (t >> shift));
        }
        return c ^ Integer.rotateLeft((Integer.bitCount(b) ^ b) + (b >> (c & 0x1f)), 19) - b;
    }

    /**
     * Produces one keyed output byte per input byte, with up to 32 bytes, and the state carries
     * across bytes.
     */
    public byte[] mixBytesKeyed(byte[] data, int salt) {
        int a = salt ^ seed;
        int prev = 859898334;
        int b = Integer.reverse(a) ^ 0x334101de;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int x = data[i];
            for (int j = 0; j < 4; j++) {
                // b ^ b is 0 and j is never negative, so this test is always true and the first
                // branch runs on all four passes.
                if ((b ^ b) <= j) {
                    b += seed * prev;
                } else {
                    a += a ^ j;
                }
            }
            b = (prev ^ prev) - (a - prev);
            prev = seed * b + (b + a + (x ^ a));
            // The byte cast keeps the low 8 bits of rotateLeft(prev, 26) + b ^ a.
            out[i] = (byte) (Integer.rotateLeft(prev, 26) + b ^ a);
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one packed long, with high word rotateLeft(prev, 11) ^ a ^ b and
     * prev as the low word.
     */
    public long foldLongsMixed(long[] values) {
        int a = seed;
        int prev = 859898303;
        int b = Integer.bitCount(a) ^ 0x334101bf;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            a = (a + seed) * 521 + (seed ^ prev);
            // Four rounds where b grows from itself and prev, and prev loses b + j, so the two
            // values depend on each other.
            for (int j = 0; j < 4; j++) {
                b += b + prev - (b + b) * 453;
                prev -= b + j;
            }
            int m = b ^ (Integer.highestOneBit(a) ^ a);
            Integer.highestOneBit(seed);
            for (int j = 0; j < 2; j++) {
                prev += Integer.rotateRight(prev, seed & 0x1f) + (m - seed);
            }
            b = m + prev;
        }
        return (long) (Integer.rotateLeft(prev, 11) ^ a ^ b) << 32 ^ prev & 0xffffffffL;
    }

    /**
     * Derives b from the bit count of seed ^ value. Because of this, b and c take one of only 33
     * possible starts, and value enters again through the final prev and the shift.
     */
    public int mixIntCascade(int value) {
        int b = Integer.bitCount(seed ^ value) ^ 0x334100c1;
        int c = 0 - Integer.rotateRight(b, 1);
        int d = (b | c) ^ b & 0x39a ^ (Integer.lowestOneBit(c) ^ b);
        Integer.highestOneBit(b);
        Integer.rotateRight(c, b & 0x1f);
        // Subtracts d rotated by seed's low five bits from b three times.
        for (int i = 0; i < 3; i++) {
            b -= Integer.rotateLeft(d, seed & 0x1f);
        }
        int prev = c - (((d | d) ^ d & 0x2dd) + (b & 0x1a8 ^ (b | value)));
        int f = d - (prev - seed + ((prev | d) ^ prev & 0x3e2));
        return Integer.rotateLeft(f, 24) ^ prev ^ ((f | f) ^ f & 0x13b) - (prev << (value & 0x1f));
    }

    /**
     * Returns one packed long for each index from 0 up to count, clamped to 0..64. A negative
     * count gives an empty list and 100 gives 64 entries. count is also XORed into the starting
     * state, so different counts give different sequences.
     */
    public List<Long> listMixedLongs(int count) {
        int a = seed ^ count;
        int prev = 859897810;
        int b = Integer.bitCount(a) ^ 0x3340ffd2;
        List<Long> list = new ArrayList<>();
        // The clamp puts n in 0..64: count -5 gives 0 and count 100 gives 64.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            b -= a - i;
            int h = b >> (b & 0x1f);
            switch ((seed ^ b) & 3) {
                case 0 -> h ^= (Integer.reverseBytes(h) ^ b) + seed * h;
                case 1 -> b ^= prev * i;
                default -> h += prev ^ b ^ (h ^ prev);
            }
            prev = prev * b + (h >>> (seed & 0x1f));
            a = prev + h - (h & 0x100 ^ (h | b));
            // The high word is rotateLeft(prev, 23) + b ^ a and the low word is prev masked to 32
            // bits, so a negative prev does not overwrite the high word.
            list.add((long) (Integer.rotateLeft(prev, 23) + b ^ a) << 32 ^ prev & 0xffffffffL);
        }
        return list;
    }
}
