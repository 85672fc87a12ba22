/*
 * Seeded, deterministic mixing routines that turn strings, string maps, arrays of ints, longs,
 * doubles and bytes, int matrices and single ints into hashes, tagged keys, scrambled arrays,
 * buckets or chunk lists. Every method reads the seed field and a few fixed constants at its
 * start, then works only on local variables that carry mixing state from one input element to the
 * next. No method writes a field, so calls are independent and may come in any order. Most methods
 * treat a null input as empty and cap inputs at 32 elements or 64 characters. Map results keep
 * input iteration order, except bucketSorted, which orders its bucket keys.
 */
package app.hash85;

import hashing21.MixingHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer4 {

    /**
     * Starting value read by every method; it is public and non-final, so a change made by a
     * caller is seen by every later call on this instance.
     */
    public int seed = 580313;
    public final long baseConstant;

    /**
     * Only baseConstant is set here; seed keeps its field initializer.
     */
    public HashMixer4() {
        baseConstant = 290420561L;
    }

    // 1) Map keys with prefix salt
    public Map<String, String> mapKeysWithSalt(Map<String, String> map, String prefix) {
        int state = seed;
        int k = Integer.reverse(state) ^ 0x114F7772;
        int m = 290420594;
        LinkedHashMap<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> en : map.entrySet()) {
            // String.valueOf turns a null key into "null", so null keys still produce a tagged
            // entry.
            String key = String.valueOf(en.getKey());
            // The shift distance is state & 31, matching Java's use of only the low five bits of
            // an int shift count.
            k ^= (Integer.highestOneBit(k) ^ k) - (k << (state & 31));
            m += (seed | m) ^ (m & 519);
            state ^= Integer.rotateRight(m, m & 31) + (state + k);
            for (int i = 0; i < 2; i++) { k ^= Integer.bitCount(seed) ^ state; }
            // toHexString prints the unsigned value with no leading zeros, so the suffix has 1 to
            // 8 characters; with no separator, prefix "p", key "a" and a mix of 255 give "paff".
            String mixedKey = prefix + key + Integer.toHexString(Integer.rotateLeft(m, 20) ^ state ^ k);
            out.put(mixedKey, String.valueOf(en.getValue()));
        }
        return out;
    }

    // 2) Scramble string in reverse order (cap 64 chars)
    public String scrambleString(String s) {
        // Output length equals min(length, 64), and only the first 64 characters are used, read
        // from the last of them back to the first. m carries from one character to the next, so
        // each output character depends on every character already read.
        int state = seed;
        int k = Integer.reverse(state) ^ 0x114F7AFE;
        int m = 290421502;
        final int cap = 64;
        if (s == null) s = "";
        int n = Math.min(s.length(), cap);
        StringBuilder sb = new StringBuilder(n);
        for (int i = 0; i < n; i++) {
            int mixed = m * s.charAt(n - 1 - i);
            // The loop runs once with t = 0, so state is set to 0 here for every character.
            for (int t = 0; t < 1; t++) { state = k * t; }
            int next = state + (state - mixed + (Integer.lowestOneBit(state) ^ k));
            k ^= (mixed ^ mixed);
            state = next ^ (seed + k) * 761;
            m = mixed ^ (k + state) * 719;
            int r = Integer.rotateLeft(m, 25) ^ state ^ k;
            // Keeping six bits and adding 32 confines each output character to code points 32 to
            // 95: r & 63 = 0 gives a space and 63 gives an underscore.
            int lo = (r & 63);
            sb.append((char) (lo + 32));
        }
        return sb.toString();
    }

    // 3) Scale doubles deterministically
    public double[] scaleDoubles(double[] src) {
        // At most 32 values are scaled; each output is the input times a factor from 1 to 128
        // divided by |k| + 1, so its magnitude never exceeds 128 times the input. A NaN input
        // stays NaN and an infinite input stays infinite.
        int state = seed;
        int k = Integer.reverseBytes(state) ^ 0x114F79B3;
        int m = 290421171;
        final int cap = 32;
        int n = (src == null) ? 0 : Math.min(src.length, cap);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE bit pattern are kept, and of those only bits & 31
            // reach the mix, as a rotation distance.
            int bits = (int) Double.doubleToLongBits(src[i]);
            m += (m << (m & 31));
            for (int j = 0; j < 3; j++) {
                // state ^ state is 0, so the first branch runs when state is zero or negative.
                if ((state ^ state) >= state) { k ^= Integer.reverse(m) ^ state; } else k -= state - k;
            }
            k = (k & 0x146) ^ (seed | k);
            int mix = state - Integer.rotateLeft(state, bits & 31);
            state = mix ^ (mix * mix);
            int t = Integer.rotateLeft(m, 13) ^ state ^ k;
            double factor = ((t) & 127) + 1.0;
            // k is widened to double before Math.abs, so k = Integer.MIN_VALUE gives 2147483648
            // and not a negative divisor. For example, t & 127 = 3 gives factor 4, and k = -1
            // gives divisor 2, so 1.5 maps to 3.0.
            out[i] = (src[i] * factor) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    // 4) Hash matrix
    public long hashMatrix(int[][] matrix) {
        // At most 16 rows and the first 16 columns of each row are read. Null rows are skipped,
        // and each row's columns are read from the last capped column back to the first. A null or
        // empty matrix returns the fold of the starting values, which depends only on seed.
        int state = seed;
        int k = Integer.reverse(state) ^ 0x114F784B;
        int m = 290420811;
        final int capRows = 16, capCols = 16;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, capRows);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, capCols);
            for (int c = 0; c < cols; c++) {
                int b = row[cols - 1 - c];
                int x = state ^ ((state | k) ^ (state & 0x22a));
                int y = m ^ (((m + m) * 105) ^ (m - b));
                // Squaring three times raises x to the eighth power with 32-bit wraparound.
                for (int i = 0; i < 3; i++) { x *= x; }
                m = y - x * x;
                state = x - (k * seed - (seed + m) * 435);
                int rounds = 3;
                // The do-while body runs for rounds 3, 2 and 1: three passes.
                do {
                    k ^= (k - b);
                    state ^= (state | rounds) ^ (state & 0x359);
                } while (--rounds > 0);
            }
        }
        int folded = Integer.rotateLeft(m, 30) ^ state ^ k;
        // m is masked to unsigned before the XOR. Without the mask, a negative m such as -1 would
        // sign-extend and flip the whole upper half that holds folded.
        return ((long) folded << 32) ^ (m & 0xffffffffL);
    }

    // 5) Tag map entries
    public Map<String, String> tagMapEntries(Map<String, String> map, String prefix) {
        // Unlike mapKeysWithSalt, the key text feeds the suffix here, but only through its
        // hashCode's low five bits. m carries from one entry to the next, while k is replaced on
        // each entry.
        int k = Integer.reverseBytes(seed) ^ 0x114F7ABF;
        int m = 290421439;
        LinkedHashMap<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> en : map.entrySet()) {
            String key = String.valueOf(en.getKey());
            int code = key.hashCode();
            // The two k terms cancel, so mixed equals Integer.reverseBytes(m) and the previous
            // entry's k has no effect here.
            int mixed = k ^ (Integer.reverseBytes(m) ^ k);
            int wide = mixed | mixed;
            int t = ((mixed & 969) ^ wide) - (wide ^ (mixed & 0xcd));
            int x = mixed ^ ((m + m) ^ (mixed * mixed));
            for (int i = 0; i < 2; i++) {
                // x | x is x, so the test compares x ^ (x & 742), which is x with the bits of 742
                // cleared, against the loop index.
                if (((x | x) ^ (x & 742)) > i) { m -= (Integer.bitCount(m) ^ x); } else { m += (Integer.lowestOneBit(seed) ^ x); }
            }
            // Only the low five bits of each element matter, because each one is used as a
            // rotation distance.
            int[] arr = new int[]{ seed * m, ((x | x) ^ (x & 133)) };
            for (int i = 0; i < arr.length; i++)
                m += Integer.rotateLeft(t, arr[i] & 31) ^ (Integer.bitCount(m) ^ m);

            // The key's hashCode only chooses how far x is rotated, so two keys whose hash codes
            // share their low five bits get the same suffix when they appear at the same position
            // with the same history.
            k = Integer.rotateRight(x, code & 31);
            String val = String.valueOf(en.getValue());
            String nk = prefix + key + Integer.toHexString(Integer.rotateLeft(m, 29) ^ t ^ k);
            out.put(nk, val);
        }
        return out;
    }

    // 6) Mix bytes with offset
    public byte[] mixBytes(byte[] src, int offset) {
        // offset enters only as part of the starting k; at most 32 bytes are mixed, and the output
        // has the same length as the capped input.
        int k = (offset ^ seed);
        int m = 290420690;
        int t = Integer.bitCount(k) ^ 0x114F77D2;
        final int cap = 32;
        int n = (src == null) ? 0 : Math.min(src.length, cap);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Java bytes are signed, so b ranges from -128 to 127 and is sign-extended in the int
            // arithmetic below.
            byte b = src[i];
            int x = m - ((k + b) * 653 + (Integer.highestOneBit(t) ^ m));
            int y = t + (t + b) * 875;
            // x * x is computed in 32-bit arithmetic, so a product that wraps negative also takes
            // this branch.
            if ((x * x) < 17) {
                k -= b * k;
                m = x ^ (((x | seed) ^ (x & 732)) + (Integer.lowestOneBit(seed) ^ x));
            } else {
                m = x - x * k;
            }
            // y - (y + k) equals -k even with wraparound, and the next line then makes k = k - (-k
            // - k) = 3k; for example, k = 5 gives t = -5 and then k = 15.
            t = y - (y + k);
            k -= t - k;
            int r = Integer.rotateLeft(m, 22) ^ k ^ t;
            // The cast keeps only the low eight bits of r.
            out[i] = (byte) r;
        }
        return out;
    }

    // 7) Mix ints -> longs
    public long[] mixToLongs(int[] src) {
        // Each output is the running XOR of every per-element 64-bit word so far, so out[i] ^
        // out[i-1] recovers the word for element i. State carries between elements, so each word
        // depends on all earlier inputs as well.
        int state = seed;
        int k = Integer.bitCount(state) ^ 0x114F7A2D;
        int m = 290421293;
        final int cap = 32;
        int n = (src == null) ? 0 : Math.min(src.length, cap);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = src[i];
            m += m - v - (seed + m) * 375;
            int x = state - ((k | v) ^ (k & 199));
            // Four rounds, counting 3 down to 0; m ^ m is 0, so each round subtracts k + m from x.
            for (int round = 3; round >= 0; round--) {
                x -= (m ^ m) ^ (k + m);
                m ^= (Integer.highestOneBit(seed) ^ k) - (m ^ round);
            }
            int y = k - (m - x - (x - x));
            k = y ^ (x * y);
            // (k | k) ^ (k & 914) is k with the bits of 914 cleared, before the rotation by v & 31
            // is added.
            state = ((k | k) ^ (k & 914)) + Integer.rotateLeft(k, v & 31);
            int mixed = Integer.rotateLeft(m, 24) ^ state ^ k;
            // The mixed value fills the high half and m, masked to avoid sign extension, fills the
            // low half.
            acc ^= (((long) mixed) << 32) ^ (m & 0xffffffffL);
            out[i] = acc; // running hash
        }
        return out;
    }

    // 8) Mix doubles
    public double[] mixDoubles(double[] src) {
        // Same output form as scaleDoubles: the input times (y & 127) + 1 over |k| + 1. Each input
        // affects the factors only through the low five bits of its raw bit pattern, used as a
        // shift distance.
        int state = seed;
        int k = Integer.reverseBytes(state) ^ 0x114F7A4F;
        int m = 290421327;
        final int cap = 32;
        int n = (src == null) ? 0 : Math.min(src.length, cap);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(src[i]);
            // k + seed can wrap past Integer.MAX_VALUE, which changes which branch is taken.
            int x = (k + seed > m) ? (m * k) - Integer.rotateRight(k, seed & 31) : (k - (Integer.lowestOneBit(k) ^ k));
            k = (x * m) + (x ^ m);
            // The >> shift is arithmetic, so a negative state stays negative.
            m = (m + ((state >> (bits & 31)) - ((k | m) ^ (k & 664)))) ^ Integer.lowestOneBit(seed);
            state += (k * m);
            int y = (Integer.rotateLeft(m, 28) + k) ^ state;
            out[i] = src[i] * ((y & 127) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    // 9) Hash long list
    public long hashLongs(long[] src) {
        // Each long is folded to 32 bits by XOR-ing its halves, and only the low five bits of that
        // fold reach the mix, as the shift applied to state. For example, 0x0000000100000002 folds
        // to 1 ^ 2 = 3 and shifts by 3.
        int state = seed;
        int k = Integer.reverse(state) ^ 0x114F7886;
        int m = 290420870;
        final int cap = 32;
        int n = (src == null) ? 0 : Math.min(src.length, cap);
        for (int i = 0; i < n; i++) {
            long v = src[i];
            int sel = (int) (v ^ (v >>> 32));
            int t = k + (state >>> (sel & 31));
            // state ^ state is 0, so this step adds seed to m.
            m = m + seed + (state ^ state);
            for (int j = 0; j < 3; j++) {
                int x = m - ((t * t) ^ (Integer.bitCount(seed) ^ state));
                m = x - (seed + x) * 445;
            }
            // state is not reassigned inside the loop and stays equal to seed, so k becomes seed +
            // seed from the first element on.
            k = seed + state;
        }
        // The high half is (rotl(m, 3) + k) ^ state and the low half is m without sign extension.
        return (((long) ((Integer.rotateLeft(m, 3) + k) ^ state)) << 32) ^ (m & 0xffffffffL);
    }

    // 10) Bucket by hash of int
    public Map<Integer, List<Integer>> bucketByHash(int[] src) {
        // At most 32 values are sorted into buckets 0 to 4. Only buckets that receive a value
        // appear, keyed in order of first use. Each list holds v ^ k, with k as it stands at that
        // element, not the raw value.
        int state = seed;
        int k = Integer.reverseBytes(state) ^ 0x114F7A41;
        int m = 290421313;
        final int cap = 32;
        int n = (src == null) ? 0 : Math.min(src.length, cap);
        LinkedHashMap<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = src[i];
            int x = k ^ ((Integer.highestOneBit(state) ^ k) - (k + state));
            int rot = Integer.rotateLeft(x, m & 31);
            // v first enters here through its lowest set bit, which is 0 for v = 0.
            int h1 = x ^ Integer.lowestOneBit(v) ^ rot;
            k = h1 + (h1 ^ state);
            int rounds = 2;
            int shift;
            do {
                shift = k & 31;
                m -= Integer.rotateLeft(m, shift);
                state ^= state - rounds - (state ^ k);
            } while (--rounds > 0);
            for (int j = 0; j < 1; j++) {
                m -= (state * v);
                state ^= (state | j) ^ (state & 0x2f4);
            }
            // shift keeps the value from the last do-while pass.
            int y = m - (state >>> shift);
            m = y + (state * seed + Integer.rotateLeft(y, seed & 31));
            // Clearing the sign bit keeps the remainder in 0 to 4; without it, a negative hash
            // such as -7 would give -7 % 5 = -2.
            int idx = (((Integer.rotateLeft(m, 3) + k) ^ state) & 0x7fffffff) % 5; // 5 buckets
            List<Integer> lst = buckets.get(idx);
            if (lst == null) { lst = new ArrayList<>(); buckets.put(idx, lst); }
            lst.add(v ^ k);
        }
        return buckets;
    }

    // 11) Seeded string hash with custom seed
    public int hashString(String s, int seed2) {
        // Passing seed2 equal to seed starts k at 0. t is fixed from the starting k and never
        // changes afterwards.
        int k = seed2 ^ seed;
        int m = 290420571;
        int t = Integer.bitCount(k) ^ 0x114F775B;
        final int cap = 64;
        if (s == null) s = "";
        int n = Math.min(s.length(), cap);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Three rounds, counting j from 2 down to 0; the >> on t is arithmetic.
            for (int j = 2; j >= 0; j--) {
                if ((t ^ m) >= k) { k ^= ((seed | k) ^ (k & 786)) + (t >> (m & 31)); } else { m += ((t + j) * 131); }
            }
            // Each character enters twice: as a rotation distance (c & 31) and through the bit
            // reversal of its code.
            k = (k + seed - Integer.rotateRight(m, c & 31)) ^ (Integer.reverse(c) ^ m);
        }
        return Integer.rotateLeft(m, 10) ^ k ^ t;
    }

    // 12) Split reversed string into chunks by bit test
    public String[] splitTokens(String s) {
        // Reads the first 64 characters from last to first and appends each one to the current
        // chunk. A chunk closes when bit 0 of the mix is zero, so no chunk is ever empty, and
        // joining the returned chunks gives the reversed capped string. An empty or null input
        // gives an empty array.
        int state = seed;
        int k = Integer.reverse(state) ^ 0x114F7931;
        int m = 290421041;
        if (s == null) s = "";
        final int cap = 64;
        int n = Math.min(s.length(), cap);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int x = k + (k + state);
            // m | state ^ (m & 641) equals state only for particular bit patterns; otherwise x is
            // reduced by state squared.
            if (((m | state) ^ (m & 641)) == state) {
                int shifted = m - ((x | c) ^ (x & 432));
                m = shifted << (shifted & 31);
            } else {
                x -= state * state;
            }
            m = x >>> (m & 31);
            int y = x - (x + x);
            int z = y ^ ((state ^ m) + Integer.rotateLeft(state, y & 31));
            // z - z is 0, so k becomes z.
            k = z + (z - z);

            cur.append(c);
            if ((((Integer.rotateLeft(m, 26) + k) ^ state) & 1) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Any characters left after the last closing test form the final chunk.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    // 13) Warp doubles via switch on bits
    public double[] warpDoubles(double[] src) {
        // At most 32 doubles are scaled as in scaleDoubles, but the value that sel picks decides
        // which of state, k or m the bit pattern updates.
        int state = seed;
        int k = Integer.bitCount(state) ^ 0x114F7909;
        int m = 290421001;
        final int cap = 32;
        int n = (src == null) ? 0 : Math.min(src.length, cap);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(src[i]);
            int x = m - ((state - seed) ^ (state ^ m));
            k += k - x + Integer.rotateRight(x, seed & 31);
            // The terms cancel to m = -bits with wraparound; for example, bits = 5 gives m = -5.
            m = x - (x - k + (k + bits));
            state = ((state | m) ^ (m & 952)) - (k + k) * 993;
            // sel takes the low two bits, so it ranges from 0 to 3; the default case handles 3.
            int sel = (Integer.bitCount(bits) ^ k) & 3;
            switch (sel) {
                case 0: m = state << (bits & 31); break;
                case 1: state ^= (seed + m); break;
                case 2: k ^= Integer.rotateLeft(m, seed & 31) + (seed + state) * 271; break;
                default: m = state - m - (m * bits);
            }
            int t = (Integer.rotateLeft(m, 3) - k) ^ state;
            out[i] = src[i] * ((t & 127) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    // 14) Seeded string hash with base mix
    public int seededStringHash(String s, int base) {
        // base is XOR-ed with seed, so base equal to seed starts k at 0. At most 64 characters are
        // read in forward order.
        int k = base ^ seed;
        int m = 290421304;
        int t = Integer.bitCount(k) ^ 0x114F7A38;
        final int cap = 64;
        if (s == null) s = "";
        int n = Math.min(s.length(), cap);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // The character enters as the rotation distance c & 31 of t.
            int rot = m + Integer.rotateLeft(t, c & 31);
            t += (t ^ t) - (rot - k);
            switch ((t + t) & 3) {
                case 0: rot = t - k; rot -= k + c; break;
                case 1: rot -= Integer.rotateRight(rot, seed & 31) - (seed ^ rot); break;
                case 2: k += (k + t); break;
                case 3: t -= rot - c - (Integer.highestOneBit(rot) ^ rot); break;
                default: t ^= (t ^ k); break;
            }
            // The character enters again through k - c, on top of any use in the switch.
            m = rot ^ t ^ (k - c);
            Integer.highestOneBit(t);
            for (int j = 0; j < 3; j++) {
                // k - k is 0, so each pass sets k to 2k - t; with k = 1 and t = 0, the three
                // passes give 2, 4 and 8.
                k += k - t - (k - k);
            }
        }
        return (Integer.rotateLeft(m, 19) + t) ^ k;
    }

    // 15) Simple histogram buckets for s (7 buckets mod)
    public int[] histogramBuckets(String s) {
        // Each of the first 64 characters adds 1 to 4 to one of seven buckets, so the total over
        // all buckets lies between n and 4n; for example, "abc" sums to between 3 and 12.
        int state = seed;
        int k = Integer.reverse(state) ^ 0x114F787F;
        int m = 290420863;
        if (s == null) s = "";
        final int cap = 64;
        int n = Math.min(s.length(), cap);
        int[] buckets = new int[7];
        for (int i = 0; i < n; i++) {
            // The character's code is the only place the input text enters the mix.
            m -= (state - s.charAt(i)) ^ (Integer.bitCount(seed) ^ k);
            int rounds = 2;
            // The body runs twice, for rounds 2 and 1.
            do {
                if (Integer.rotateRight(state, state & 31) <= k) state = k >>> (seed & 31); else k ^= (state + k) * 193;
            } while (--rounds > 0);
            state = ((m + m) * 657) ^ (k - m);
            for (int j = 0; j < 1; j++) {
                k += (state ^ m) + (k + state);
                state = k >> (state & 31);
            }
            // The sign bit is cleared before % 7 so the index stays in 0 to 6.
            int idx = (((Integer.rotateLeft(m, 1) + k) ^ state) & 0x7fffffff) % 7;
            buckets[idx] += ((k & 3) + 1);
        }
        return buckets;
    }

    // 16) Split reversed string into chunks by bit test
    public List<String> splitChunks(String s) {
        // Reads the first 64 characters from last to first, like splitTokens, but closes a chunk
        // when bits 0 and 2 of the mix are both zero. It returns the list itself, not an array.
        int state = seed;
        int k = Integer.reverseBytes(state) ^ 0x114F779E;
        int m = 290420638;
        if (s == null) s = "";
        final int cap = 64;
        int n = Math.min(s.length(), cap);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int x = k ^ (((k + k) * 221) ^ ((state | state) ^ (state & 437)));
            int rot = x & 31;
            int y = (state ^ Integer.rotateLeft(m, rot)) - (seed + m) * 393;
            // The character enters as m * c.
            state = (y - (y ^ y ^ (m * y))) ^ ((m * c) ^ ((x + m) * 151));
            int mask = (state & 31);
            // state and mask do not change inside the loop, so the three XORs of the same value
            // leave m XOR-ed with it once.
            for (int j = 0; j < 3; j++) m ^= (state >> mask);
            k = x - ((Integer.bitCount(seed) ^ x) + (x >>> rot));

            cur.append(c);
            if (((Integer.rotateLeft(m, 27) ^ state ^ k) & 5) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    // 17) Xor-fold longs into one long
    public long foldLongs(long[] src) {
        // Longs are folded to 32 bits by XOR-ing their halves, so 0x0000000100000000 and 1
        // contribute identically at the same position. At most 32 values are read.
        int state = seed;
        int k = Integer.reverseBytes(state) ^ 0x114F777C;
        int m = 290420604;
        final int cap = 32;
        int n = (src == null) ? 0 : Math.min(src.length, cap);
        for (int i = 0; i < n; i++) {
            long v = src[i];
            int folded = (int) (v ^ (v >>> 32));
            Integer.reverse(folded);
            // Only the fold reaches state: it sets the rotation distance and is XOR-ed in.
            state = Integer.rotateRight(state, folded & 31) ^ folded;
            for (int j = 0; j < 4; j++) {
                k = k ^ Integer.rotateLeft(m, (state & 31));
            }
            m = (state + state) * 167;
            int x = state - (k ^ state ^ (m ^ seed));
            k = (k - seed) ^ (k * m);
            state = k - x - (x + m);
        }
        // The upper half comes from the three-way XOR and the lower half is the unsigned m.
        return (((long) (Integer.rotateLeft(m, 3) ^ state ^ k)) << 32) ^ (m & 0xffffffffL);
    }

    // 18) Mix map keys using only keys and integer rotation
    public Map<String, String> mixMapKeys(Map<String, String> map, String prefix) {
        // Appends to prefix + key a hex signature that carries state across entries. The key's
        // hashCode steers the mix through the comparison below.
        int state = seed;
        int k = Integer.reverseBytes(state) ^ 0x114F77A4;
        int m = 290420644;
        LinkedHashMap<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> en : map.entrySet()) {
            String key = String.valueOf(en.getKey());
            int code = key.hashCode();
            int[] arr = new int[4];
            int sum = m + state;
            k -= sum;
            // Only the low five bits of each array element are used, as rotation distances for m.
            arr[0] = (m | k) ^ (m & 381);
            arr[1] = (state * seed);
            arr[2] = (m - seed);
            arr[3] = (m << (m & 31));
            for (int i = 0; i < arr.length; i++)
                k += Integer.rotateRight(m, arr[i] & 31);
            // k ^ k is 0, so this adds sum, seed and state to m.
            m = m + sum + (k ^ k ^ (seed + state));
            int r = m & 31;
            int shifted = (state >> r);
            // Which branch runs depends on whether state shifted right by m & 31 equals the key's
            // hashCode.
            if (shifted != code) {
                k ^= Integer.highestOneBit(code) ^ state ^ (state * m);
                m ^= Integer.rotateRight(k, r) - Integer.rotateRight(m, k & 31);
            } else state ^= (k - k - k * m);
            String sig = Integer.toHexString((Integer.rotateLeft(m, 23) + k) ^ state);
            String nk = prefix + key + sig;
            out.put(nk, String.valueOf(en.getValue()));
        }
        return out;
    }

    // 19) Split string into chunks by bit test
    public String[] splitWords(String s) {
        // Reads the first 64 characters in forward order and closes a chunk when bits 1 and 2 of
        // the test value are both zero. state is not reassigned in the loop and stays equal to
        // seed.
        int state = seed;
        Integer.reverseBytes(state);
        if (s == null) s = "";
        final int cap = 64;
        int n = Math.min(s.length(), cap);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int m = 290420821;
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            if (state << (seed & 31) > m) m = (state + state) * 823; else Integer.reverseBytes(m);
            int x = m ^ ((state * c) - (m + state));
            for (int j = 0; j < 2; j++) {
                int y = state - x;
                // y ^ y is 0, so x is 0 after this loop.
                x = y ^ y;
            }
            int sq = state * state;
            // The sq terms cancel, so t is the lowest set bit of c, for example 4 for c = 'l'
            // (0x6C).
            int t = sq ^ (Integer.lowestOneBit(c) ^ sq);
            // With x = 0 and state equal to seed, m becomes seed here.
            m = x + state + (state - seed);

            cur.append(c);
            if (((Integer.rotateLeft(m, 2) ^ state ^ t) & 6) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    // 20) Mix ints -> running longs
    public long[] hashIntsToLongs(int[] ints) {
        int state = seed;
        Integer.reverse(state);
        // Running XOR of per-element 64-bit words, as in mixToLongs, so out[i] ^ out[i-1] gives
        // element i's word.
        int m = 290420612;
        final int cap = 32;
        int n = (ints == null) ? 0 : Math.min(ints.length, cap);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = ints[i];
            int t = state * state;
            // t - t is 0, so x equals state.
            int x = state ^ (t - t);
            int round;
            if (t * seed >= 24) {
                int y = t + m * m;
                round = y - ((y >> (v & 31)) - Integer.rotateRight(x, seed & 31));
            } else {
                round = t ^ ((x * v) - ((t | x) ^ (t & 435)));
            }
            int mixed = round ^ round ^ (x + m);
            // x - (x - v) equals v, so state takes the current element's value; for example, v = 7
            // leaves state at 7 for the next element.
            state = x - (x - v);
            m ^= (seed ^ state) - mixed * state;
            acc ^= (((long) ((Integer.rotateLeft(m, 29) + mixed) ^ state)) << 32) ^ (m & 0xffffffffL);
            out[i] = acc;
        }
        return out;
    }

    // Mix a single int with the seed
    public int mixInt(int x) {
        // x enters through mixed and again through its bit reversal and its low five bits as a
        // shift distance.
        int mixed = seed ^ x;
        int k = Integer.bitCount(mixed) ^ 0x114F7AFF;
        int m = 290421503;
        int h;
        if (k + m < m) {
            int t = (mixed ^ 0x114F7AFF) - (mixed - m);
            h = k ^ t ^ ((t | 0x114F7AFF) ^ 0x2b1);
        } else {
            h = Integer.reverse(x) ^ 0x114F7AFF;
        }
        // Two rounds, each feeding h into the next k.
        for (int i = 0; i < 2; i++) {
            h ^= m - k;
            k = h - k;
        }
        int folded = 0x114F7AFF ^ (h ^ k);
        int u = Integer.reverseBytes(k) ^ folded;
        // The >>> shift fills with zeros, so the subtracted shift term is never negative.
        int v = h - ((Integer.bitCount(h) ^ h) + (folded >>> (x & 31)));
        return (Integer.rotateLeft(folded, 27) - u) ^ v;
    }

    // Mix a single int with the seed (alternative rounds)
    public int mixSeed(int x) {
        int mixed = seed ^ x;
        int k = Integer.reverse(mixed) ^ 0x114F79B2;
        // This simplifies to m = x - (0x114F79B2 ^ mixed) under wraparound arithmetic.
        int m = mixed - (mixed - x + (0x114F79B2 ^ mixed));
        int t = k - 637772932;
        int round = 4;
        // Four passes, for rounds 4 down to 1. Each pass rebuilds t from the bit count of the
        // previous t and folds the round number into m.
        do {
            t = (Integer.bitCount(t) ^ 0x114F79B2) + 580842340;
            m ^= (m + round) * 809 + (290421170 + round);
        } while (--round > 0);
        return (Integer.rotateLeft((Integer.reverse(seed) ^ m ^ 0x114F79B2) + t * t, 12) + t) ^ m;
    }

    // Encode to printable chars; depends only on the length of s
    public String encodeString(String s) {
        int state = seed;
        int m = 0x114F79BD ^ Integer.reverse(state);
        if (s == null) s = "";
        final int cap = 64;
        int n = Math.min(s.length(), cap);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            int r = (m >> (seed & 31)) - seed * state;
            int rounds = 4;
            int current;
            // current is reset to seed on every pass, and the body runs four times.
            do {
                current = seed;
                m ^= m - current;
                state = (state * state) ^ ((r | r) ^ (r & 428));
            } while (--rounds > 0);
            state ^= m + r;
            m += (m ^ current) - (state >> (state & 31));
            // Six bits are kept and 32 added, so every output character lies between a space (32)
            // and an underscore (95).
            int low = (((Integer.rotateLeft(r + (((state | r) ^ (state & 369)) + (Integer.reverseBytes(r) ^ r)), 23) - m) ^ state) & 63) + 32;
            sb.append((char) low);
        }
        return sb.toString();
    }

    // Combine two ints with the seed
    public int combineInts(int a, int b) {
        // b enters only through mixed, while a also enters by itself through its bit reversal, its
        // low five bits and the sums below, so the two arguments play different roles.
        int mixed = b ^ a ^ seed;
        int k = Integer.reverseBytes(mixed) ^ 0x114F78B9;
        int t = k ^ ((Integer.reverse(a) ^ k) + (seed ^ k));
        int m = 0x114F78B9 ^ Integer.rotateRight(290420921, a & 31);
        int x = mixed ^ ((t * t) - (t + mixed) * 47);
        int y = m - ((t << (seed & 31)) - Integer.rotateRight(x, m & 31)) - (t + a) * 867;
        // Four rounds, counting 3 down to 0, each adding to or subtracting from x depending on
        // whether x * y, which can wrap, is below t.
        for (int round = 3; round >= 0; round--) {
            if (x * y < t) x += ((x | y) ^ (x & 0x3bb)) + (x + a);
            else x -= (t ^ y) - (x + round);
        }
        return Integer.rotateLeft(y, 3) ^ x ^ t;
    }

    // Mix each int of the array
    public int[] mixIntArray(int[] a) {
        // Produces one output per input, up to 32. state, k and m carry from one element to the
        // next, so each output depends on every earlier input too.
        int state = seed;
        int k = Integer.reverseBytes(state) ^ 0x114F7824;
        int m = 290420772;
        final int cap = 32;
        int n = (a == null) ? 0 : Math.min(a.length, cap);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            if ((k >>> (seed & 31)) < 1) k += (m >>> (m & 31)) - (m + k);
            else state ^= Integer.highestOneBit(state) ^ state;
            int x = m + (state ^ k);
            int y = state ^ ((seed + x) - (k + x));
            m = x - (x << (y & 31));
            // The current value v enters only here, through (v | m); the m - m term is 0.
            state = (y & 0x239) ^ (y | k) ^ ((v | m) ^ (m & 0xa7) ^ (m - m));
            int r = Integer.rotateLeft(m, 25) ^ state ^ k;
            out[i] = r;
        }
        return out;
    }

    // Bucket ints (read in reverse) into 5 sorted buckets
    public Map<Integer, List<Integer>> bucketSorted(int[] a) {
        // Values are read from last to first, and each is stored as v ^ k in one of buckets 0 to
        // 4. The TreeMap iterates bucket keys in ascending order, while each list keeps the order
        // of insertion.
        int state = seed;
        int k = Integer.reverseBytes(state) ^ 0x114F7995;
        int m = 290421141;
        final int cap = 32;
        int n = (a == null) ? 0 : Math.min(a.length, cap);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = a[n - 1 - i];
            // Three passes, each subtracting sub - add from k, with the branch chosen by a
            // rotation of m.
            for (int j = 0; j < 3; j++) {
                int sub;
                int add;
                if (Integer.rotateRight(m, k & 31) > 19) {
                    sub = (m | m) ^ (m & 86);
                    add = (m + k) * 471;
                } else {
                    sub = m - m;
                    add = state >> (state & 31);
                }
                k -= sub - add;
            }
            state += Integer.lowestOneBit(k) ^ m;
            int rounds = 3;
            do {
                // m ^ m is 0, so k becomes k ^ m.
                k = k ^ m ^ (m ^ m);
                m += Integer.rotateLeft(state, k & 31);
            } while (--rounds > 0);
            m += ((state + v) * 139) ^ (m * state);
            k -= seed * m;
            // Clearing the sign bit keeps % 5 in 0 to 4.
            int idx = (((Integer.rotateLeft(m, 9) - k) ^ state) & 0x7fffffff) % 5;
            List<Integer> lst = buckets.get(idx);
            if (lst == null) { lst = new ArrayList<>(); buckets.put(idx, lst); }
            lst.add(v ^ k);
        }
        return buckets;
    }

    // Mix an int pre-scrambled by MixingHasher
    public int mixWithScrambler(int a) {
        // A new MixingHasher is created on every call, and its mixIntAlt result replaces a as the
        // input to the rest of the mix.
        int seedMix = new MixingHasher().mixIntAlt(a);
        int mixed = seed ^ seedMix;
        int m = 290421244;
        int k = ((Integer.reverseBytes(mixed) ^ 0x114F79FC) - seedMix) ^ Integer.rotateRight(290421244, 28);
        int t = k - ((k ^ seedMix) + (mixed + seedMix) * 175);
        // Three rounds, for round 2, 1 and 0.
        for (int round = 2; round >= 0; round--) {
            if (Integer.rotateLeft(mixed, round & 31) != m) m -= ((m | t) ^ (m & 0xbe)) - (Integer.reverseBytes(mixed) ^ mixed);
            else t = Integer.bitCount(seed) ^ mixed;
        }
        return (Integer.rotateLeft((t << (seedMix & 31)) ^ (mixed << (t & 31)) ^ m, 8) - t) ^ mixed;
    }

    // Mix ints, then insertion-sort them (descending if requested)
    public int[] sortInts(int[] a, boolean descending) {
        // First maps each of up to 32 inputs to a mixed int, with state carried between elements,
        // then sorts the mixed values. The result holds the sorted mixed values, not the inputs.
        int state = seed;
        int k = Integer.reverseBytes(state) ^ 0x114F77EF;
        int m = 290420719;
        final int cap = 32;
        int n = (a == null) ? 0 : Math.min(a.length, cap);
        int[] tmp = new int[n];
        for (int i = 0; i < n; i++) {
            int c = a[i];
            int x = k + (Integer.reverse(c) ^ state);
            int shift = state & 31;
            m ^= Integer.rotateLeft(state, shift) + (Integer.reverseBytes(c) ^ m);
            int y = x ^ Integer.rotateLeft(x, shift);
            int rounds = 2;
            do {
                if ((y ^ y) == state) m -= (state | state) ^ (state & 411);
                else y = m << shift;
            } while (--rounds > 0);
            int z = y ^ (y - seed);
            k = z + (m + z);
            // (m ^ seed) & 3 is in 0 to 3, so one of the four numbered cases runs.
            switch ((m ^ seed) & 3) {
                case 0: m ^= Integer.lowestOneBit(c) ^ state; break;
                case 1: k = state ^ c; break;
                case 2: k ^= (state - k) ^ (state ^ state); break;
                case 3: k ^= (k | k) ^ (k & 0x381); break;
                default: m += seed * state; break;
            }
            tmp[i] = (Integer.rotateLeft(m, 10) - k) ^ state;
        }
        // Insertion sort on at most 32 values. The comparison is strict, so equal values keep
        // their order. For example, [3, 1, 2] ascending becomes [1, 3, 2] and then [1, 2, 3].
        for (int i = 1; i < n; i++) {
            int key = tmp[i];
            int j = i - 1;
            while (j >= 0 && (descending ? tmp[j] < key : tmp[j] > key)) {
                tmp[j + 1] = tmp[j];
                j--;
            }
            tmp[j + 1] = key;
        }
        return tmp;
    }

    // Scramble each int of the array
    public int[] scrambleInts(int[] a) {
        // One output per input, up to 32; a fresh four-element array is built for each element and
        // XOR-ed into m.
        int state = seed;
        int k = Integer.bitCount(state) ^ 0x114F7AFD;
        int m = 290421501;
        final int cap = 32;
        int n = (a == null) ? 0 : Math.min(a.length, cap);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int[] mixings = new int[4];
            int c = a[i];
            int x = k - Integer.rotateLeft(m, m & 31);
            // The x terms cancel, so k becomes the lowest set bit of c, for example 4 for c = 12
            // and 0 for c = 0.
            k = x ^ (Integer.lowestOneBit(c) ^ x);
            int shift = state & 31;
            mixings[0] = Integer.rotateRight(k, shift);
            mixings[1] = (state | m) ^ (state & 0x2e6);
            mixings[2] = Integer.rotateLeft(k, shift);
            mixings[3] = k + c;
            for (int j = 0; j < 4; j++) {
                m ^= mixings[j];
            }
            // state - state is 0, so state is reduced by lowestOneBit(seed) ^ state.
            state += state - state - (Integer.lowestOneBit(seed) ^ state);
            if ((m ^ k) != c) {
                k += k * k - Integer.rotateLeft(m, m & 31);
                state += (k ^ state) - (state + state);
            } else m += state << (m & 31);
            // Rotating left by 31 is the same as rotating right by 1.
            out[i] = Integer.rotateLeft(m, 31) ^ state ^ k;
        }
        return out;
    }

    // Histogram buckets for s (9 buckets mod); depends only on the length of s
    public int[] histogramNineBuckets(String s) {
        // Each processed character adds 1 to 4 to one of nine buckets, so the bucket total lies
        // between n and 4n for n = min(length, 64).
        int state = seed;
        int k = Integer.reverse(state) ^ 0x114F79A3;
        int m = 290421155;
        if (s == null) s = "";
        final int cap = 64;
        int n = Math.min(s.length(), cap);
        int[] buckets = new int[9];
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            Integer.reverse(m);
            int sq = state * state;
            state -= sq + sq;
            for (int j = 0; j < 3; j++) {
                int x = state + (k + sq) * 535;
                state = Integer.rotateLeft(x, j & 31) - (Integer.reverse(x) ^ sq);
            }
            // k ^ k cancels, so k is set to state.
            k ^= k ^ state;
            m = sq - ((Integer.reverse(sq) ^ sq) - (k >> (sq & 31)));
            // The sign bit is cleared so the index lies in 0 to 8.
            int idx = ((Integer.rotateLeft(m, 21) ^ state ^ k) & 0x7fffffff) % 9;
            buckets[idx] += ((k & 3) + 1);
        }
        return buckets;
    }

    // Fold ints into running longs
    public long[] foldIntsToLongs(int[] a) {
        // Running XOR of per-element 64-bit words, like mixToLongs; k and m carry from one element
        // to the next.
        int k = Integer.reverse(seed) ^ 0x114F7A43;
        int m = 290421315;
        final int cap = 32;
        int n = (a == null) ? 0 : Math.min(a.length, cap);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            // m ^ m is 0, so x starts each element at zero.
            int x = m ^ m;
            int rounds = 4;
            do {
                // The test compares x with its bits of 234 cleared against x, and the body runs
                // four times.
                if (((x | x) ^ (x & 234)) > x) x -= x * v;
                else k -= ((x | k) ^ (x & 859)) - (x + m);
            } while (--rounds > 0);
            // Two rounds, for j = 1 and 0, each rebuilding m from k.
            for (int j = 1; j >= 0; j--) {
                x += (m - v) ^ (m * x);
                m = (k + k) * 811 - (m + j);
            }
            int y = x ^ (Integer.reverseBytes(v) ^ k);
            m ^= (Integer.highestOneBit(v) ^ y) + (k - seed);
            int mixed = Integer.rotateLeft(m, 18) ^ y ^ k;
            acc ^= (((long) mixed) << 32) ^ (m & 0xffffffffL);
            out[i] = acc;
        }
        return out;
    }

    // Sum mixed ints into running longs
    public long[] accumulateLongs(int[] a) {
        // Unlike the XOR-based running outputs, acc here grows by wrapping 64-bit addition, so
        // out[i] - out[i-1] recovers element i's word modulo 2^64.
        int state = seed;
        int k = Integer.bitCount(state) ^ 0x114F7771;
        int m = 290420593;
        final int cap = 32;
        int n = (a == null) ? 0 : Math.min(a.length, cap);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            if (Integer.rotateRight(state, k & 31) > 27) {
                m = (m & 281) ^ (seed | m);
                state *= state;
            } else k -= (k - seed) + m * state;
            int x = k - (seed ^ m ^ ((m | v) ^ (m & 778)));
            int shift = m & 31;
            m += Integer.rotateRight(state, shift) - Integer.rotateRight(state, shift);
            int rounds = 2;
            do {
                x -= (Integer.reverse(state) ^ state) + (x - v);
                // bitCount(x) ^ m ^ m leaves m equal to the bit count of x, a value from 0 to 32.
                m ^= Integer.bitCount(x) ^ m;
            } while (--rounds > 0);
            // The x terms cancel, so k becomes state.
            k = x + (state - x);
            // The element value enters state as (v + state) * 43.
            state += (v + state) * 43 - ((seed | m) ^ (m & 13));
            acc += (((long) ((Integer.rotateLeft(m, 22) + k) ^ state)) << 32) ^ (m & 0xffffffffL);
            out[i] = acc;
        }
        return out;
    }

    // Fold longs (read in reverse) into one long
    public long foldLongsSeeded(long[] a) {
        // Longs are read from last to first and folded to 32 bits by XOR-ing their halves; the
        // fold enters through its bit count and through the masked OR with k.
        int state = seed;
        int k = Integer.bitCount(state) ^ 0x114F7A0A;
        int m = 290421258;
        final int cap = 32;
        int n = (a == null) ? 0 : Math.min(a.length, cap);
        for (int i = 0; i < n; i++) {
            long v = a[n - 1 - i];
            int folded = (int) (v ^ (v >>> 32));
            int x = state >>> (k & 31);
            for (int j = 0; j < 2; j++) {
                if (Integer.rotateLeft(x, m & 31) != m) x -= Integer.bitCount(k) ^ x;
                else x ^= m + k;
            }
            int y = x ^ Integer.bitCount(folded) ^ ((k | folded) ^ (k & 852));
            state = y - ((y - m) ^ (Integer.bitCount(m) ^ k));
            // Three passes; each either lowers k or adds state shifted left by k & 31 to m,
            // depending on an arithmetic-shift comparison.
            for (int j = 0; j < 3; j++) {
                int shift = k & 31;
                if (state >> shift == k) k -= ((state + m) * 977) ^ (k ^ folded);
                else m += state << shift;
            }
        }
        // High half from the rotated three-way XOR, low half from unsigned m.
        return (((long) (Integer.rotateLeft(m, 28) ^ state ^ k)) << 32) ^ (m & 0xffffffffL);
    }

    // Generate up to 64 longs from a count
    public List<Long> longSequence(int count) {
        // count sets the length, clamped to 0 through 64, so zero or a negative count gives an
        // empty list. The full count also feeds mixed and the starting k, even when it exceeds 64.
        int mixed = seed ^ count;
        int m = 290420865;
        int k = Integer.reverseBytes(mixed) ^ 0x114F7881;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // pos runs from n - 1 down to 0 and is multiplied by mixed, so the last element is the
            // one built with pos = 0.
            int pos = n - 1 - i;
            int x = k + (k - mixed + m * m);
            int y = x ^ ((Integer.bitCount(seed) ^ x) + (x + x) * 961);
            k = y ^ (m ^ y);
            for (int j = 0; j < 3; j++) {
                k -= Integer.rotateLeft(k, seed & 31) ^ ((seed | k) ^ (k & 0x2b0));
            }
            int z = m - (pos * mixed - (Integer.reverseBytes(k) ^ m));
            m = z + (z - seed);
            // Each value is boxed into a Long, with the rotated mix in the high half and unsigned
            // m in the low half.
            out.add((((long) ((Integer.rotateLeft(m, 21) + k) ^ mixed)) << 32) ^ (m & 0xffffffffL));
        }
        return out;
    }
}
