/*
 * Scrambles ints, longs, doubles, strings, arrays and string maps into deterministic outputs:
 * hashes, packed longs, transformed arrays, bucket tallies, counted or renamed keys, and strings
 * cut into chunks. Each method starts its own local running values (mostly named state, acc and
 * salt) from the field seed and fixed constants. It feeds each input element through shifts,
 * rotations, XOR and wrapping multiplication, then derives its output from those values. Nothing
 * carries between calls except seed, which every method reads and none writes, so no call order is
 * required. Array inputs are capped at 32 elements, strings at 64 characters and matrices at 16 by
 * 16, while null arrays, strings and maps are treated as empty.
 */
package app.hash84;

import app.hash28.IntHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer5 {

    /**
     * Starting value for the running state of every method; callers may reassign it at any time,
     * and later calls then give different results for the same input.
     */
    public int seed = 86046;
    public final long offset;

    public HashMixer5() {
        offset = 812916419L;
    }

    /**
     * Mixes a, b and seed into acc, salt, spread and tail, offsets |a| and |b| by low bytes of
     * tail and salt, takes the greatest common divisor of the two offsets, and XORs it with a
     * blend of the mix values.
     */
    public long gcdMix(int a, int b) {
        int mixed = a ^ b ^ seed;
        // Since & binds tighter than ^ and (mixed | mixed) is mixed, the first term is mixed with
        // the bits of 0x313 cleared.
        int acc = ((mixed | mixed) ^ mixed & 0x313) + ((Integer.bitCount(mixed) ^ 0x307420e8) + mixed) * 183;
        // Only the low five bits of a are kept, so shift is 0 to 31, a valid int shift distance.
        int shift = a & 0x1f;
        int salt = (0x307420e8 ^ acc) + (acc << shift) ^ 0x307420e8;
        for (int round = 0; round < 2; round++) {
            acc += mixed ^ acc;
        }
        int spread = acc - (acc >> shift);
        // mixed - mixed is zero, so tail is the wrapped negation of salt * spread.
        int tail = mixed - mixed - salt * spread;
        // Widening to long before Math.abs keeps a = Integer.MIN_VALUE positive (2147483648), and
        // the added byte plus one makes both operands at least 1, so the first modulo never
        // divides by zero; a = 0 with a zero low byte gives g1 = 1.
        long g1 = Math.abs((long) a) + (tail & 0xff) + 1L;
        long g2 = Math.abs((long) b) + (salt & 0xff) + 1L;
        // Euclid's algorithm
        while (g2 != 0) { long tmp = g1 % g2; g1 = g2; g2 = tmp; }
        long result0 = g1;
        // + binds tighter than ^, so the int rotl(salt,16) + spread is XORed with tail, then
        // sign-extended to long before being XORed with the divisor.
        return result0 ^ (tail ^ Integer.rotateLeft(salt, 16) + spread);
    }

    /**
     * Produces one int per input element, up to 32, null giving an empty array; state, salt and
     * acc carry over between elements, so each output depends on every earlier element as well.
     */
    public int[] transformInts(int[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 812916699;
        int salt = reverse ^ 0x30741fdb;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            state -= salt - seed + (state + value);
            salt ^= (state >> (salt & 0x1f)) - (state + salt) * 365;
            for (int round = 0; round < 2; round++) {
                // Reads as ((salt | acc) ^ (salt & 0x11d)) < 22, a signed comparison, so any
                // result with the sign bit set also takes the first branch.
                if (((salt | acc) ^ salt & 0x11d) < 22) {
                    // Shift binds tighter than ^, so this is (state + acc) ^ (salt >>> (seed &
                    // 0x1f)); the default seed gives a shift of 30.
                    state = state + acc ^ salt >>> (seed & 0x1f);
                } else {
                    acc = acc + state ^ acc >> (salt & 0x1f);
                }
            }
            // Each part supplies a rotate and shift distance through its low five bits in the loop
            // below.
            int[] parts = new int[4];
            acc ^= (acc >> (salt & 0x1f)) - (acc + value);
            parts[0] = salt + acc;
            parts[1] = state + state;
            parts[2] = value ^ acc;
            parts[3] = salt + salt;
            for (int p = 0; p < 4; p++) {
                acc ^= Integer.rotateRight(acc, parts[p] & 0x1f) ^ salt << (parts[p] & 0x1f);
            }
            // Computed as (rotl(acc,13) - salt) ^ state.
            out[i] = Integer.rotateLeft(acc, 13) - salt ^ state;
        }
        return out;
    }

    /**
     * Counts the strings under derived keys: each capped element, trimmed and with null read as
     * "", gets a hex suffix from the running mix, and the map keeps keys in first-seen order with
     * counts starting at 1.
     */
    public Map<String, Integer> countKeys(String[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 812916902;
        int salt = reverseBytes ^ 0x307420a6;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String key = arr[i];
            // A null element contributes hash 0 to the mix here and the empty string to the key
            // below.
            int h = (key == null) ? 0 : key.hashCode();
            acc += (state ^ state) - (salt + state);
            Integer.rotateRight(salt, salt & 0x1f);
            Integer.lowestOneBit(salt);
            for (int round = 0; round < 4; round++) {
                salt += (salt + acc) * 875 ^ (state + state) * 435;
            }
            // The key's hash enters the running state here through acc * h, so equal strings at
            // different positions can still receive different suffixes.
            state -= (Integer.reverse(salt) ^ acc) + acc * h;
            for (int left = 2; left >= 0; left--) {
                acc += acc + h ^ (Integer.highestOneBit(seed) ^ acc);
                salt ^= salt + state - (state - left);
            }
            int tmp = salt - Integer.rotateLeft(acc, seed & 0x1f);
            salt = tmp + (tmp >> (acc & 0x1f));
            String raw = arr[i];
            // The suffix value is 0 to 31, written as one or two lowercase hex digits, so "a" with
            // suffix 1f and "a1" with suffix f both give "a1f" and are counted together.
            String keyOut = ((raw == null) ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 22) - salt ^ state) & 0x1f);
            Integer prev = m.get(keyOut);
            int newVal = 1;
            if (prev != null) newVal = prev + 1;
            m.put(keyOut, newVal);
        }
        return m;
    }

    /**
     * Groups up to 32 values into buckets numbered 0 to 13. Each stored entry is the value XORed
     * with the current salt, not the raw value, and only buckets that receive a value appear, in
     * first-use order.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 812917093;
        int salt = reverseBytes ^ 0x30742165;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            state = state - (salt + salt) * 103 + (acc + seed) * 671;
            // acc ^ acc is zero, so this branch is taken exactly when val is zero or negative.
            if ((acc ^ acc) >= val) {
                acc ^= Integer.reverse(state);
                state = state + val ^ salt >>> (val & 0x1f);
            } else {
                salt += seed * state;
            }
            acc ^= acc << (salt & 0x1f);
            for (int round = 0; round < 3; round++) {
                acc = (acc ^ Integer.rotateLeft(acc, state & 0x1f)) + (state - salt);
            }
            salt -= (acc + salt) * 751 ^ state - acc;
            // Clearing the sign bit makes the remainder non-negative: a mixed value of -1 becomes
            // 2147483647, and 2147483647 % 14 = 1.
            int id = ((Integer.rotateLeft(acc, 13) + salt ^ state) & 0x7fffffff) % 14;
            List<Integer> list = buckets.get(id);
            // Bucket lists are created on first use, so no list in the result is empty.
            if (list == null) { list = new ArrayList<Integer>(); buckets.put(id, list); }
            list.add(val ^ salt);
        }
        return buckets;
    }

    /**
     * Returns min(length, 32) bytes, null giving an empty array; key only enters through mixed =
     * key ^ seed, whose bit count seeds salt while mixed itself keeps evolving.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int mixed = key ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 812916479;
        int salt = bitCount ^ 0x30741eff;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            mixed = ((mixed | salt) ^ salt & 0x2d1) + (seed + acc);
            salt += acc >>> (salt & 0x1f) ^ (Integer.lowestOneBit(salt) ^ salt);
            for (int k = 2; k > 0; k--) {
                int tmp = mixed - (mixed + acc);
                mixed = tmp + (acc >>> (acc & 0x1f) ^ acc - tmp);
            }
            // zero is always 0, so next reduces to reverseBytes(salt) ^ mixed, because rotating 0
            // leaves 0.
            int zero = acc ^ acc;
            int next = zero + ((Integer.reverseBytes(salt) ^ mixed) + Integer.rotateRight(zero, zero & 0x1f));
            acc = next - (Integer.rotateRight(salt, mixed & 0x1f) ^ Integer.rotateRight(next, next & 0x1f));
            // The cast keeps only the low eight bits of (rotl(acc,17) - salt) ^ mixed.
            out[i] = (byte) (Integer.rotateLeft(acc, 17) - salt ^ mixed);
        }
        return out;
    }

    /**
     * Scales each of up to 32 values by a positive factor k / (|salt| + 1), where k is 1 to 128
     * and comes from the running mix; because the factor is positive, signs are kept, NaN stays
     * NaN and infinities stay infinite.
     */
    public double[] scaleDoubles(double[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 812916732;
        int salt = bitCount ^ 0x30741ffc;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so values differing
            // only in their high word mix the same way here.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int tmp = salt - salt * state;
            for (int k = 4; k > 0; k--) {
                if ((seed ^ acc) != 19) {
                    tmp -= tmp * acc;
                } else {
                    acc = Integer.rotateRight(acc, k & 0x1f) ^ tmp + k;
                }
            }
            int folded;
            if (Integer.rotateLeft(state, acc & 0x1f) != acc) {
                acc = state ^ bits;
                // acc ^ acc is zero, so on this path folded is 0 and salt below depends on tmp
                // alone for that term.
                folded = acc ^ acc;
            } else {
                folded = Integer.reverseBytes(seed) ^ tmp;
            }
            salt = (tmp ^ folded) + (Integer.reverse(bits) ^ state ^ state * state);
            int next = state + (acc >> (salt & 0x1f));
            state = next - (Integer.rotateRight(salt, next & 0x1f) + (next ^ salt));
            // Math.abs on the double avoids the overflow that int abs gives for Integer.MIN_VALUE,
            // and the + 1.0 keeps the divisor at least 1; a mix of 0 with salt 0 multiplies by
            // exactly 1.
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 12) + salt ^ state) & 0x7f) + 1.0) / (Math.abs((double) salt) + 1.0);
        }
        return out;
    }

    /**
     * Digests up to 16 rows and up to 16 columns per row, skipping null rows and using each row's
     * own length, then packs the final mix into a long.
     */
    public long digestMatrix(int[][] m) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 812917135;
        int salt = bitCount ^ 0x3074218f;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            // columns are read from last to first
            for (int j = 0; j < cols; j++) {
                // With cols = 3, j = 0, 1, 2 read indexes 2, 1, 0.
                int val = m[i][cols - 1 - j];
                salt = Integer.rotateRight(salt, acc & 0x1f);
                int rot = acc ^ state + state + Integer.rotateLeft(state, salt & 0x1f);
                // Equal to state + (salt with the bits of 0xb1 cleared).
                int base = state + ((salt | salt) ^ salt & 0xb1);
                int scaled = rot + (salt + 1) * 333;
                int product = scaled ^ salt * scaled;
                int sum = product + base;
                acc = product - (sum * 445 + sum);
                state = base + (salt - acc + ((base | acc) ^ base & 0x1c4));
                // Parsed as (salt - seed) & 3, so the selector is 0 to 3.
                int sm = salt - seed & 3;
                switch (sm) {
                    case 0: salt = (salt + acc) * 743; break;
                    case 1: salt -= Integer.reverse(val) ^ state; break;
                    // acc - acc is zero, so the right side is acc - val and acc ends up equal to
                    // val.
                    case 2: acc -= acc - val ^ acc - acc; break;
                    // Equal to state with the bits of 0x3cd cleared.
                    case 3: acc = (state | state) ^ state & 0x3cd; break;
                    default: state -= ((val | salt) ^ salt & 0x75) + (seed ^ state);
                }
            }
        }
        // Reads as ((long) high << 32) ^ (acc & 0xffffffffL); the mask stops a negative acc from
        // sign-extending into the upper word, so acc = -1 only sets the low 32 bits.
        return (long) (Integer.rotateLeft(acc, 28) + salt ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Adds a weight of 1 to 4, (salt & 3) + 1, to one of 16 buckets per character, so the bucket
     * sum lies between n and 4n for n characters read; null or empty input gives 16 zeros.
     */
    public int[] tallyCharBuckets(String s) {
        String src = (s == null) ? "" : s;
        int max = Math.min(src.length(), 64);
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 812916935;
        int salt = reverseBytes ^ 0x307420c7;
        int[] buckets = new int[16];
        for (int i = 0; i < max; i++) {
            // Walks the first 64 characters from the last to the first: "abc" is read c, b, a, and
            // characters past index 63 are never read.
            char c = src.charAt(max - 1 - i);
            for (int j = 0; j < 4; j++) {
                // With the default seed the shift is 30, so only the top two bits of salt are
                // compared with state.
                if (salt >> (seed & 0x1f) == state) {
                    state += salt * state + acc * state;
                } else {
                    state = (salt + salt) * 663;
                }
            }
            int tmp = state + (((salt | acc) ^ salt & 0x2b0) + Integer.rotateLeft(acc, acc & 0x1f));
            salt ^= (Integer.reverse(c) ^ salt) + Integer.rotateLeft(acc, tmp & 0x1f);
            state = tmp ^ (tmp + salt) * 715 + ((acc | acc) ^ acc & 0x387);
            acc -= state * salt;
            for (int k = 3; k > 0; k--) {
                if (state >> (seed & 0x1f) < 1) {
                    acc = acc ^ seed ^ (Integer.reverse(seed) ^ salt);
                } else {
                    salt ^= acc ^ state;
                }
            }
            // Clearing the sign bit keeps the remainder in 0 to 15.
            buckets[((Integer.rotateLeft(acc, 23) - salt ^ state) & 0x7fffffff) % 16] += (salt & 3) + 1;
        }
        return buckets;
    }

    /**
     * Emits one character per input character, up to 64, taking the input from its last character
     * to its first.
     */
    public String encodeString(String s) {
        s = (s == null) ? "" : s;
        int max = Math.min(s.length(), 64);
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 812916459;
        int salt = bitCount ^ 0x30741eeb;
        StringBuilder bld = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = s.charAt(max - 1 - i);
            state = (state - ((acc ^ c) - (salt ^ state)) + salt) * 79 ^ acc * acc;
            salt ^= (acc + state) * 561 - (state - acc);
            int tmp = acc + (acc >> (c & 0x1f));
            for (int k = 2; k > 0; k--) {
                if (Integer.rotateLeft(state, k & 0x1f) >= state) {
                    salt ^= (state | tmp) ^ state & 0x1c4;
                } else {
                    // state - state is zero, so this branch resets tmp to 0.
                    tmp = state - state;
                }
            }
            acc = tmp ^ (Integer.reverse(tmp) ^ state);
            // printable characters from ' ' upwards
            bld.append((char) (((Integer.rotateLeft(acc, 3) + salt ^ state) & 0x3f) + 32));
        }
        return bld.toString();
    }

    /**
     * Hashes one int with seed through reversal, shifts, a multiply-and-XOR tail and a final
     * rotation.
     */
    public int mixInt(int val) {
        int p1 = seed ^ val;
        int q1 = Integer.reverse(p1) ^ 0x307420bb;
        // q1 is XORed in twice and cancels, so t1 depends only on the constant and seed; r1 is the
        // low five bits of p1.
        int t1 = Integer.highestOneBit(812916923) ^ q1 ^ (seed ^ q1), r1 = (p1 & 31), s1 = t1 >> r1;
        for (int i = 0; i < 3; i++) {
            // Three rounds add q1 << r1 three times, giving s1 + 3 * (q1 << r1) modulo 2^32.
            s1 += q1 << r1;
        }
        int tail = q1 + ((s1 + s1) * 549 ^ (s1 + q1) * 623);
        for (int i = 0; i < 2; i++) {
            int mix = tail - seed * tail;
            tail = mix ^ Integer.reverseBytes(mix);
        }
        // Shifts bind tighter than ^ and + tighter still, so this is (s1 >> (val & 31)) ^ p1 ^
        // (rotl(s1,20) + tail).
        return s1 >> (val & 31) ^ p1 ^ Integer.rotateLeft(s1, 20) + tail;
    }

    /**
     * Cuts the first 64 characters, in order, into consecutive non-empty chunks whose
     * concatenation equals that prefix; null or empty input gives an empty array.
     */
    public String[] splitChunks(String s) {
        s = (s == null) ? "" : s;
        int max = Math.min(s.length(), 64);
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 812916754;
        int salt = bitCount ^ 0x30742012;
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = s.charAt(i);
            int mod = salt ^ state * c;
            switch ((mod ^ mod) & 3) {
                case 0: state -= (mod | acc) ^ mod & 0x375 ^ acc - state; break;
                case 1: state = Integer.lowestOneBit(c) ^ acc ^ acc >>> (mod & 0x1f); break;
                case 2: state += acc + mod; break;
                default: acc ^= mod ^ acc ^ state + acc;
            }
            // mod is XORed in twice and cancels, so tmp equals c.
            int tmp = mod ^ (mod ^ c);
            salt = tmp ^ tmp + acc;
            Integer.rotateLeft(acc, state & 0x1f);
            for (int k = 0; k < 4; k++) {
                acc += salt - salt;
            }
            state = (state ^ Integer.lowestOneBit(state)) - (acc >> (salt & 0x1f));
            buf.append(c);
            // Masking with 6 tests bits 1 and 2; a chunk ends after this character when both are
            // clear.
            if (((Integer.rotateLeft(acc, 31) - salt ^ state) & 6) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Keeps the trailing characters after the last cut as a final chunk.
        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Copies every entry, with no cap, into a new insertion-ordered map under the key pfx + key +
     * hex suffix, with the value turned into a string; a null map gives an empty map and a null
     * prefix is read as "".
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String pfx) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 812916660;
        int salt = reverse ^ 0x30741fb4;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        pfx = (pfx == null) ? "" : pfx;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", so the hash and the new key both use
            // that text.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int tmp2 = (acc ^ Integer.highestOneBit(seed)) - (salt >>> (state & 0x1f));
            int tmp;
            // Signed comparison of tmp2 rotated by the key hash against tmp2, so the key hash
            // picks which branch updates state and tmp.
            if (Integer.rotateRight(tmp2, kh & 0x1f) > tmp2) {
                state ^= kh * tmp2;
                tmp = Integer.reverse(salt);
            } else {
                tmp = (state + salt) * 633;
            }
            int mixed = tmp2 ^ tmp;
            state += state - seed;
            acc = mixed + (Integer.reverseBytes(salt) ^ salt);
            int nk = Integer.rotateLeft(acc, 7) + salt ^ state;
            String nv = String.valueOf(e.getValue());
            // Integer.toHexString writes the int as unsigned, so -1 becomes "ffffffff"; if two
            // entries produce the same new key, put keeps the later value.
            out.put(pfx + k + Integer.toHexString(nk), nv);
        }
        return out;
    }

    /**
     * Renames keys like prefixKeys with a different mix: each entry's key hash steers acc, salt
     * and state, and the new key is pfx + key + the unsigned hex of (rotl(acc,11) - salt) ^ state.
     */
    public Map<String, String> hashKeys(Map<String, String> in, String pfx) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 812916534;
        int salt = reverse ^ 0x30741f36;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        pfx = (pfx == null) ? "" : pfx;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int tmp2 = state - (salt + acc + Integer.rotateRight(salt, state & 0x1f));
            // Parsed as salt -= (salt | tmp2) ^ (salt & 0x1d1).
            salt -= (salt | tmp2) ^ salt & 0x1d1;
            Integer.rotateLeft(salt, seed & 0x1f);
            Integer.rotateRight(tmp2, salt & 0x1f);
            for (int j = 0; j < 3; j++) {
                tmp2 = tmp2 + tmp2 ^ ((salt | salt) ^ salt & 0x173);
            }
            acc ^= salt * tmp2 - (acc << (tmp2 & 0x1f));
            // tmp2 - salt can wrap, so this signed test does not always agree with tmp2 >= 2 *
            // salt.
            if (tmp2 - salt >= salt) {
                salt -= acc * h;
                state = tmp2 + (seed + salt + Integer.rotateLeft(acc, h & 0x1f));
            } else {
                state = tmp2 + ((h ^ acc) + (acc + salt) * 413);
            }
            String nk = pfx + k + Integer.toHexString(Integer.rotateLeft(acc, 11) - salt ^ state);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Renames keys like prefixKeys with a third mix whose state carries across entries, so a key's
     * suffix also depends on the entries iterated before it.
     */
    public Map<String, String> rekeyMap(Map<String, String> in, String pfx) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 812917148;
        int salt = reverseBytes ^ 0x3074219c;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        pfx = (pfx == null) ? "" : pfx;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // Both sides are 32-bit wrapped values, so the product is compared after overflow.
            if (acc * kh == state) {
                acc = (acc ^ (salt + salt) * 131) * state - (state - kh);
            } else {
                state += (state + kh) * 497;
            }
            int tmp = state - (kh + acc) * 187;
            // Parsed as acc + ((acc >> (salt & 0x1f)) - ((tmp | acc) ^ (tmp & 0x21c))).
            int tmp2 = acc + ((acc >> (salt & 0x1f)) - ((tmp | acc) ^ tmp & 0x21c));
            state = tmp ^ Integer.rotateLeft(tmp2, seed & 0x1f);
            acc = state - tmp2 ^ salt << (state & 0x1f);
            int nk = Integer.rotateLeft(acc, 3) + salt ^ state;
            String nv = String.valueOf(e.getValue());
            out.put(pfx + k + Integer.toHexString(nk), nv);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, in order, into non-empty chunks whose concatenation equals
     * that prefix, ending a chunk when the low two bits of the mix are both zero.
     */
    public String[] splitTokens(String s) {
        s = (s == null) ? "" : s;
        int max = Math.min(s.length(), 64);
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 812917049;
        int salt = bitCount ^ 0x30742139;
        List<String> lst = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = s.charAt(i);
            // Subtraction binds tighter than ^, so this is state ^ (state - c).
            int tmp = state ^ state - c;
            salt = salt ^ acc ^ seed * tmp;
            for (int k = 0; k < 4; k++) {
                salt += (salt + c) * 571 ^ (tmp + salt) * 881;
                acc ^= salt << (acc & 0x1f);
            }
            state = Integer.rotateRight(acc, tmp & 0x1f);
            buf.append(c);
            if (((Integer.rotateLeft(acc, 30) ^ state ^ salt) & 3) == 0) {
                lst.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Keeps the unfinished remainder as the last chunk.
        if (buf.length() > 0) lst.add(buf.toString());
        return lst.toArray(new String[lst.size()]);
    }

    /**
     * Scales each of up to 32 values by k / (|salt| + 1) with k from 1 to 128, like scaleDoubles
     * but with a different mix and rotation, so signs, NaN and infinities are kept.
     */
    public double[] weightDoubles(double[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 812917015;
        int salt = bitCount ^ 0x30742117;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] o2 = new double[n];
        for (int i = 0; i < n; i++) {
            // Takes only the low 32 bits of the bit pattern.
            int w = (int) Double.doubleToLongBits(arr[i]);
            state ^= Integer.lowestOneBit(salt) ^ salt;
            // salt ^ salt is zero, so the second element is always 0.
            int[] m = {salt + acc, salt ^ salt};
            for (int z1 = 0; z1 < 2; z1++) {
                state -= (acc + acc) * 795 + ((m[z1] | state) ^ state & 0x300);
            }
            acc += salt * acc - (Integer.lowestOneBit(w) ^ acc);
            for (int k = 4; k > 0; k--) {
                if (acc + salt > 10) {
                    acc -= Integer.rotateLeft(acc, acc & 0x1f) + (acc >> (state & 0x1f));
                } else {
                    state = state - acc + (state ^ Integer.reverseBytes(salt));
                }
            }
            salt += seed ^ salt ^ acc >> (salt & 0x1f);
            o2[i] = arr[i] * (((Integer.rotateLeft(acc, 19) - salt ^ state) & 0x7f) + 1.0) / (Math.abs((double) salt) + 1.0);
        }
        return o2;
    }

    /**
     * Folds the first 32 elements, read from the last to the first, into acc, state and salt, then
     * packs them into one long.
     */
    public long foldLongs(long[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 812916715;
        int salt = bitCount ^ 0x30741feb;
        arr = (arr == null) ? new long[0] : arr;
        int n1 = Math.min(arr.length, 32);
        for (int i = 0; i < n1; i++) {
            long v0 = arr[n1 - 1 - i];
            // XORs the two 32-bit halves: 0x0000000100000001L folds to 1 ^ 1 = 0.
            int v = (int) (v0 ^ (v0 >>> 32));
            int shift = salt & 0x1f;
            int z1 = state * acc ^ acc << shift;
            int rot = Integer.rotateLeft(acc, shift) - ((acc | acc) ^ acc & 0x104);
            int scaled = (rot + seed) * 787;
            salt = scaled + scaled;
            // Wrapped doubling: true for z1 from 1 to 2^30 - 1 and for z1 below -2^30, false for
            // 0, for 2^30 and above, and for -2^30 to -1.
            if ((z1 + z1) > z1) {
                salt -= acc ^ acc;
                state = z1 + ((z1 << (salt & 0x1f)) - (acc - acc));
            } else {
                state = z1 - ((acc + v) * 717 - (salt + salt) * 397);
            }
            acc = salt ^ seed;
            for (int k = 0; k < 4; k++) {
                state ^= salt - acc;
                acc ^= Integer.bitCount(acc) ^ state;
            }
        }
        // The high word is rotl(acc,11) ^ state ^ salt, and the low word is acc masked to avoid
        // sign extension.
        return (long) (Integer.rotateLeft(acc, 11) ^ state ^ salt) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Hashes the first 64 characters of s, read from the last to the first, keyed by both sd and
     * seed; null is read as "".
     */
    public int hashSeeded(String s, int sd) {
        int mixed = sd ^ seed;
        int reverse = Integer.reverse(mixed);
        int acc = 812916751;
        int salt = reverse ^ 0x3074200f;
        s = (s == null) ? "" : s;
        int max = Math.min(s.length(), 64);
        for (int i = 0; i < max; i++) {
            char c = s.charAt(max - 1 - i);
            int[] m = new int[4];
            // Parsed as salt ^ ((seed * acc) ^ (acc + mixed)) ^ c.
            int step = salt ^ (seed * acc ^ acc + mixed) ^ c;
            int spun = mixed + (Integer.rotateRight(mixed, mixed & 0x1f) - ((step | 1) ^ step & 0xdb));
            int folded = spun - (Integer.rotateRight(spun, acc & 0x1f) + seed * step);
            acc = (Integer.highestOneBit(acc) ^ folded) + Integer.rotateRight(step, step & 0x1f);
            int blend = step + ((step | folded) ^ step & 0xe4);
            m[0] = blend * acc;
            m[1] = (acc + seed) * 527;
            m[2] = Integer.highestOneBit(seed) ^ folded;
            m[3] = blend ^ folded;
            for (int j = 0; j < 4; j++) {
                // Each round sets folded to folded - m[j] - folded, which is -m[j], so after the
                // loop folded is -m[3].
                folded -= m[j] + folded;
            }
            // blend ^ blend is zero, so mixed becomes 3 * folded, wrapped.
            mixed = folded + ((blend ^ blend) + (folded + folded));
            salt = blend - mixed * acc;
        }
        return Integer.rotateLeft(acc, 29) + salt ^ mixed;
    }

    /**
     * Cuts the first 64 characters, in order, into non-empty chunks that concatenate back to that
     * prefix, ending a chunk when bit 0 of the mix is clear.
     */
    public String[] splitSegments(String s) {
        s = (s == null) ? "" : s;
        int max = Math.min(s.length(), 64);
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 812916696;
        int salt = reverseBytes ^ 0x30741fd8;
        List<String> lst = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < max; i++) {
            int[] m = new int[4];
            char c = s.charAt(i);
            int tmp = state - (salt - seed) + ((acc | salt) ^ acc & 0x351);
            acc -= (salt | tmp) ^ salt & 0x116;
            state = tmp + acc - seed * acc;
            m[0] = (acc | acc) ^ acc & 0x171;
            m[1] = state + acc;
            m[2] = state - c;
            m[3] = salt - state;
            for (int j = 0; j < 4; j++) {
                int part = m[j];
                salt += acc >>> (part & 0x1f) ^ ((state | part) ^ state & 0x309);
            }
            int k = 1;
            // Runs once, with left = 0.
            for (; k > 0; k--) {
                int left = k - 1;
                if (state + left >= acc) {
                    acc += seed * state;
                } else {
                    acc ^= (state << (state & 0x1f)) + (state ^ state);
                }
            }
            buf.append(c);
            if (((Integer.rotateLeft(acc, 1) - salt ^ state) & 1) == 0) {
                lst.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) lst.add(buf.toString());
        return lst.toArray(new String[lst.size()]);
    }

    /**
     * Passes val through IntHasher3.mixValue, then blends the result with seed; flag chooses
     * whether acc or q is rebuilt before the final rotations.
     */
    public int mixViaHelper(int val) {
        IntHasher3 h = new IntHasher3();
        int hashed = h.mixValue(val);
        int mix = seed ^ hashed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 812917260;
        int q = reverseBytes ^ 0x3074220c;
        boolean flag = ((hashed | 0x3074220c) ^ 4) < q;
        if (flag) {
            // + binds tighter than ^, so the three terms are summed before the XOR with the
            // constant.
            int tmp = mix + 812917260 + Integer.rotateRight(812917260, q & 0x1f) ^ 0x3074220c;
            acc = (tmp * mix ^ seed * q) + tmp;
        } else {
            q = mix >> (mix & 0x1f) ^ Integer.rotateLeft(mix, 12);
        }
        int t1 = mix - (seed + mix ^ acc + acc);
        int r1 = t1 + (Integer.rotateLeft(q, t1 & 0x1f) + Integer.rotateLeft(q, acc & 0x1f));
        return Integer.rotateLeft((q >>> (q & 0x1f)) - (Integer.highestOneBit(r1) ^ r1), 12) + q ^ r1;
    }

    /**
     * Like gcdMix but with a different mix: it derives masked, tail and spread from a, b and seed,
     * offsets |a| and |b| by low bytes, and XORs their greatest common divisor with the mix.
     */
    public long pairDigest(int a, int b) {
        int mixed = a ^ b ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 812916858;
        int salt = bitCount ^ 0x3074207a;
        // The subtraction can wrap, so this is a signed comparison of the wrapped difference with
        // a.
        if (mixed - 812916858 > a) {
            acc = 0x3074207a ^ 812916858 << (salt & 0x1f);
            salt -= (mixed ^ mixed) - (seed ^ acc);
        } else {
            mixed = mixed & 0x1ff ^ (seed | mixed);
        }
        int shift = a & 0x1f;
        Integer.rotateLeft(salt, shift);
        int masked = (seed | mixed) ^ mixed & 0x24d;
        int diff = (acc ^ mixed) - (masked + mixed);
        int tail = mixed - (((masked | mixed) ^ masked & 0x2f2) + Integer.rotateLeft(masked, masked & 0x1f));
        int spread = diff ^ diff << shift;
        // Widening before abs and adding at least 1 keep both operands positive, so the loop below
        // never takes a remainder by zero.
        long n1 = Math.abs((long) a) + (tail & 0xFF) + 1L;
        long n2 = Math.abs((long) b) + (spread & 0xFF) + 1L;
        // Euclid's algorithm
        while (n2 != 0) {
            long tmp = n1 % n2;
            n1 = n2;
            n2 = tmp;
        }
        long out0 = n1;
        // The int expression tail ^ (rotl(spread,11) + masked) is sign-extended to long before the
        // XOR.
        return out0 ^ (tail ^ Integer.rotateLeft(spread, 11) + masked);
    }

    /**
     * Folds the first 32 elements, from the last to the first, each reduced by XORing its halves,
     * into acc, salt and state, then packs them into a long.
     */
    public long foldLongArray(long[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 812917063;
        int salt = reverseBytes ^ 0x30742147;
        arr = (arr == null) ? new long[0] : arr;
        int n2 = Math.min(arr.length, 32);
        for (int i = 0; i < n2; i++) {
            long v0 = arr[n2 - 1 - i];
            int v = (int) (v0 ^ (v0 >>> 32));
            acc = (acc ^ salt) + acc * salt;
            switch ((acc + acc) * 971 & 3) {
                case 0: acc -= salt ^ seed; break;
                case 1: acc = (salt & 0x19f ^ (salt | salt)) - (Integer.reverseBytes(v) ^ acc) ^ acc; break;
                default: state -= acc + v + (Integer.lowestOneBit(state) ^ acc);
            }
            // Parsed as (state | v) ^ (state & 0x196).
            salt = (state | v) ^ state & 0x196;
            state = (salt ^ seed) - (seed ^ acc);
        }
        // The high word is (rotl(acc,27) - salt) ^ state, and the low word is acc masked to 32
        // bits.
        return (long) (Integer.rotateLeft(acc, 27) - salt ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Maps each of up to 32 ints to one output, with salt, acc and state carried from element to
     * element.
     */
    public int[] mixInts(int[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 812916540;
        int salt = reverseBytes ^ 0x30741f3c;
        int[] z = new int[arr == null ? 0 : Math.min(arr.length, 32)];
        for (int i = 0; i < z.length; i++) {
            int v = arr[i];
            int[] m = {salt >> (salt & 0x1f), Integer.highestOneBit(salt) ^ state};
            for (int j = 0; j < 2; j++) {
                // Each pass overwrites acc, so after the loop acc is m[1] + salt.
                acc = m[j] + salt;
            }
            int shifted = acc >> (state & 0x1f);
            int sum = acc + shifted;
            salt = shifted + ((sum | shifted) ^ sum & 0x39f);
            acc = sum ^ state + salt - sum * v;
            Integer.lowestOneBit(state);
            state = salt - v ^ (v ^ acc);
            z[i] = Integer.rotateLeft(acc, 7) + salt ^ state;
        }
        return z;
    }

    /**
     * Derives up to 32 mixed values from the input, then returns them sorted ascending or, with
     * descending set, descending; the returned array holds the derived values, not the inputs.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 812916422;
        int salt = reverse ^ 0x30741ec6;
        arr = (arr == null) ? new int[0] : arr;
        int[] z0 = new int[Math.min(arr.length, 32)];
        for (int i = 0; i < z0.length; i++) {
            int v = arr[i];
            int spun = acc ^ Integer.reverse(salt);
            int mixed = spun + (spun * seed - (state >>> (salt & 0x1f)));
            state += (mixed + salt) * 149 + mixed * state;
            salt += (salt >> (mixed & 0x1f)) - ((mixed | v) ^ mixed & 0x290);
            int next = mixed + (state + state);
            // This branch is taken only when v equals reverse(seed) ^ next.
            if ((Integer.reverse(seed) ^ next) == v) {
                acc = next - salt + (Integer.reverseBytes(next) ^ salt);
                state = seed + salt;
            } else {
                acc = next + ((Integer.bitCount(seed) ^ state) + (Integer.lowestOneBit(seed) ^ state));
            }
            for (int j = 3; j > 0; j--) {
                int z = acc + j;
                // z * 355 wraps, so large z can give a negative product and take the first branch.
                if (z * 355 < 6) salt -= salt << (seed & 0x1f);
                else salt = salt + seed + z * 305;
            }
            z0[i] = Integer.rotateLeft(acc, 23) + salt ^ state;
        }
        // insertion sort
        for (int i = 1; i < z0.length; i++) {
            // key is held aside while larger (or, for descending, smaller) elements shift right;
            // comparisons are strict, so equal values keep their order. [3,1,2] ascending becomes
            // [1,3,2], then [1,2,3].
            int key = z0[i], j = i - 1;
            while (j >= 0) {
                boolean swap = descending ? z0[j] < key : z0[j] > key;
                if (swap) z0[j + 1] = z0[j];
                else break;
                j--;
            }
            z0[j + 1] = key;
        }
        return z0;
    }

    /**
     * Counts the strings under the trimmed text plus a hex suffix in first-seen order, like
     * countKeys. The running values here never read the strings, so with the same seed the suffix
     * at each position is the same for every input.
     */
    public Map<String, Integer> countTrimmedKeys(String[] arr) {
        arr = (arr == null) ? new String[0] : arr;
        int max = Math.min(arr.length, 32);
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 812916902;
        int salt = reverse ^ 0x307420a6;
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < max; i++) {
            String raw = arr[i];
            if (raw != null) {
                raw.hashCode();
            }
            int tmp = acc ^ state;
            acc = acc * seed ^ tmp;
            salt -= (salt + salt) * 211;
            for (int j = 0; j < 2; j++) {
                if (state >> (acc & 0x1f) == state) {
                    state -= Integer.rotateLeft(acc, salt & 0x1f);
                } else {
                    state += (seed + acc) * 159;
                }
            }
            state = state - (Integer.highestOneBit(salt) ^ state) ^ seed;
            for (int j = 0; j < 2; j++) {
                acc -= state >>> (salt & 0x1f);
                salt ^= (state ^ acc) + ((acc | state) ^ acc & 0x2dd);
            }
            String raw2 = arr[i];
            // The suffix value is 0 to 31, one or two hex digits, so different trimmed strings can
            // merge into one key.
            String out = ((raw2 == null) ? "" : raw2.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 21) - salt ^ state) & 0x1f);
            Integer prev = m.get(out);
            m.put(out, prev == null ? 1 : prev + 1);
        }
        return m;
    }

    /**
     * Reads the first 64 characters from the last to the first, so the chunks hold reversed text:
     * "abc" may give "cb" and "a", and the chunks concatenate to the reversed prefix.
     */
    public String[] splitRuns(String s) {
        s = (s == null) ? "" : s;
        int max = Math.min(s.length(), 64);
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 812917072;
        int salt = reverse ^ 0x30742150;
        List<String> lst = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c0 = s.charAt(max - 1 - i);
            // acc cancels, so v equals state, and z below equals state + state * c0.
            int v = acc ^ (state ^ acc);
            int z = v + (state - v + v * c0);
            for (int j = 4; j > 0; j--) {
                if (state - salt >= z) z ^= z >>> (z & 0x1f) ^ (z ^ state);
                else state += state ^ salt;
            }
            // Squaring gives a non-negative value unless the product wraps.
            acc = state * state;
            buf.append(c0);
            if (((Integer.rotateLeft(acc, 21) ^ state ^ salt) & 3) == 0) {
                lst.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) lst.add(buf.toString());
        return lst.toArray(new String[lst.size()]);
    }

    /**
     * Adds a weight of 1 to 4 to one of six buckets for each of the first 64 characters, read in
     * order.
     */
    public int[] bucketChars(String s) {
        s = (s == null) ? "" : s;
        int max = Math.min(s.length(), 64);
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 812916593;
        int salt = reverseBytes ^ 0x30741f71;
        int[] buckets = new int[6];
        for (int i = 0; i < max; i++) {
            char c = s.charAt(i);
            for (int j = 0; j < 4; j++) {
                state ^= (salt | salt) ^ salt & 0x127;
                salt += (salt + salt) * 471 ^ salt - seed;
            }
            salt += acc * salt + (salt + acc) * 981;
            acc = salt - c - (acc ^ ((salt | c) ^ salt & 0x88) - (state - state)) * salt;
            for (int k = 3; k > 0; k--) {
                acc ^= seed ^ salt;
            }
            int t1 = (Integer.rotateLeft(acc, 21) + salt ^ state) & 0x7FFFFFFF;
            // The masked value is non-negative, so t1 % 6 is 0 to 5.
            buckets[t1 % 6] += (salt & 3) + 1;
        }
        return buckets;
    }

    /**
     * Maps each of up to 32 ints to one output; the branch depends on whether salt shifted left by
     * the value's low five bits equals the value itself.
     */
    public int[] mixIntArray(int[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 812916997;
        int salt = bitCount ^ 0x30742105;
        arr = (arr != null ? arr : new int[0]);
        int n = Math.min(arr.length, 32);
        int[] out10 = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            salt ^= (state & 0x337 ^ (seed | state)) + ((salt | acc) ^ salt & 0x16f);
            // Each (x | y) ^ x & K term is (x | y) ^ (x & K), since & binds tighter than ^.
            int base = (salt | salt) ^ salt & 0x1d3 ^ ((salt | acc) ^ salt & 0x36b);
            int z4;
            if (salt << (v & 0x1f) == v) {
                z4 = base ^ (acc >> (acc & 0x1f)) + (v + acc);
                acc ^= (acc + z4) * 207 ^ z4 << (z4 & 0x1f);
            } else {
                z4 = base ^ (Integer.reverse(v) ^ salt) + (acc ^ acc);
            }
            for (int j = 0; j < 2; j++) {
                int tmp = z4 * acc ^ (salt ^ seed);
                z4 = tmp ^ (Integer.reverseBytes(seed) ^ tmp);
            }
            int diff = z4 - (acc ^ salt);
            acc ^= salt >> (salt & 0x1f);
            state = diff ^ (Integer.reverseBytes(seed) ^ diff);
            // Parsed as rotl(acc,2) ^ state ^ salt.
            out10[i] = Integer.rotateLeft(acc, 2) ^ state ^ salt;
        }
        return out10;
    }

    /**
     * Adds a weight of 1 to 4 to one of four buckets for each of the first 64 characters, read
     * from the last to the first.
     */
    public int[] bucketCodes(String s) {
        s = (s == null) ? "" : s;
        int max = Math.min(s.length(), 64);
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 812916463;
        int salt = bitCount ^ 0x30741eef;
        int[] buckets = new int[4];
        for (int i = 0; i < max; i++) {
            char c = s.charAt(max - 1 - i);
            salt ^= (salt ^ seed) - (seed ^ salt);
            int tmp = acc - (acc ^ acc ^ ((salt | c) ^ salt & 0x2bb));
            int next;
            // Signed comparison, so a negative rotated salt always takes the first branch.
            if (Integer.rotateRight(salt, tmp & 0x1f) <= state) {
                salt = Integer.rotateRight(salt, state & 0x1f);
                next = state - ((tmp ^ tmp) - (tmp ^ state));
            } else {
                next = state + ((tmp | salt) ^ tmp & 0xfa);
            }
            int diff = tmp - (salt + c);
            acc = diff ^ (next >> (diff & 0x1f)) - (salt - c);
            state = next ^ (Integer.highestOneBit(acc) ^ next) + (next - next);
            buckets[((Integer.rotateLeft(acc, 11) ^ state ^ salt) & 0x7fffffff) % buckets.length] += (salt & 3) + 1;
        }
        return buckets;
    }

    /**
     * Derives up to 32 mixed values and returns them sorted by selection sort, ascending or, with
     * descending set, descending.
     */
    public int[] selectionSort(int[] arr, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 812916919;
        int salt = bitCount ^ 0x307420b7;
        int max = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[max];
        for (int i = 0; i < max; i++) {
            int v = arr[i];
            for (int h = 1; h > 0; h--) {
                // The ternary picks the XOR operand: seed * acc + rotr(state, salt & 0x1f) unless
                // bitCount(seed) ^ acc is 19.
                acc ^= (Integer.bitCount(seed) ^ acc) != 19 ? seed * acc + Integer.rotateRight(state, salt & 0x1f)
                        : (seed + salt) * 549;
            }
            int base = state - ((salt ^ salt) - (salt & 0x1b ^ (salt | v)));
            int shift = v & 0x1f;
            salt = acc - base ^ Integer.rotateRight(acc, shift);
            if (Integer.rotateRight(salt, base & 0x1f) < v) {
                salt = base >>> (salt & 0x1f) ^ ((v | acc) ^ acc & 0x22a);
                base += seed + salt - Integer.rotateLeft(base, shift);
            } else {
                acc -= (salt + base) * 499;
            }
            state = (base >>> (base & 0x1f)) + Integer.rotateRight(salt, shift);
            out[i] = Integer.rotateLeft(acc, 31) + salt ^ state;
        }
        // selection sort
        for (int i = 0; i < max; i++) {
            int best = i, j = i + 1;
            while (j < max) {
                // Strict comparison keeps the first of equal values as best. [2,3,1] ascending
                // swaps to [1,3,2], then [1,2,3].
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
                j++;
            }
            // When best is i, the element is swapped with itself.
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    /**
     * Hashes a pair of ints with seed; the low two bits of bitCount(a) ^ t3 choose one of four
     * updates before two more mixing rounds.
     */
    public int mixPair(int a, int b) {
        int p3 = b ^ a ^ seed;
        int q3 = Integer.reverseBytes(p3) ^ 0x30741f0a;
        // + binds tighter than ^, so r3 is (constant + ((p3 >> 10) - (p3 + a))) ^ seed.
        int r3 = 812916490 + ((p3 >> 10) - (p3 + a)) ^ seed, s3 = (p3 >>> (r3 & 31)) + (seed + q3), t3 = q3 - (((q3 | q3) ^ q3 & 0x38f) - Integer.rotateLeft(q3, (s3 & 31)));
        switch ((Integer.bitCount(a) ^ t3) & 3) {
            case 0: r3 = (s3 << (seed & 31)) - (t3 - t3); break;
            case 1: t3 -= t3 << (seed & 31); break;
            case 2: r3 ^= s3 * r3 + ((r3 | r3) ^ r3 & 0x1aa); break;
            default: s3 += (r3 + r3) * 451 - (t3 + r3) * 631;
        }
        for (int i = 0; i < 2; i++) {
            int u3 = r3 ^ s3 * t3;
            r3 = u3 ^ (Integer.bitCount(i) ^ s3) + (seed + u3);
        }
        return Integer.rotateLeft(r3, 9) + t3 ^ s3;
    }

    /**
     * Folds the first 32 elements in their stored order, each reduced by XORing its halves, and
     * packs acc, salt and state into a long.
     */
    public long foldLongsSeeded(long[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 812916683;
        int salt = reverse ^ 0x30741fcb;
        arr = (arr == null) ? new long[0] : arr;
        int n1 = Math.min(arr.length, 32);
        for (int i = 0; i < n1; i++) {
            long v0 = arr[i];
            int v = (int) (v0 ^ (v0 >>> 32));
            int z;
            if (Integer.rotateLeft(state, salt & 31) < v) {
                acc ^= salt - seed + (state ^ salt);
                z = state * acc - (salt ^ acc);
            } else {
                z = state + (state - acc + (acc << (state & 31)));
            }
            // acc is shifted left by seed & 31 before the low two bits are read; any shift of 2 or
            // more clears them and selects case 0, as the default seed (shift 30) does.
            switch ((acc << (seed & 31)) & 3) {
                case 0: acc += (v | acc) ^ acc & 0x134; break;
                case 1: z += z + acc ^ seed * acc; break;
                case 2: acc = (acc + acc) * 585; break;
                case 3: salt = acc * seed; break;
                default: acc = Integer.reverseBytes(salt) ^ salt;
            }
            int y = salt - (Integer.bitCount(seed) ^ acc);
            state = z + (Integer.bitCount(y) ^ acc);
            salt = y - ((seed | y) ^ y & 0x32b) - (Integer.bitCount(state) ^ state);
        }
        // The high word is (rotl(acc,28) + salt) ^ state, and the low word is acc masked to avoid
        // sign extension.
        return ((long) (Integer.rotateLeft(acc, 28) + salt ^ state) << 32) ^ (acc & 0xFFFFFFFFL);
    }
}
