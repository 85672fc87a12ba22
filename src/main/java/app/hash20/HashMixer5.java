/*
 * Turns strings, string maps, int, long and double arrays, int matrices and int pairs into derived
 * hashes, tagged map keys, count maps, bucket tallies, encoded strings and split pieces. Every
 * method starts from the public seed plus its own constants and keeps its running mix in local
 * variables. That mix advances once per input element, so each output element depends on all the
 * elements read before it. No method writes to a field, so they can be called in any order. Null
 * strings, arrays and maps are treated as empty, and inputs are capped at 32 array elements, 64
 * characters, 16 by 16 matrix cells or 64 generated values.
 */
package app.hash20;

import app.hash125.codec4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer5 {

    /**
     * Read by every method, often several times inside a loop, so assigning a new value changes
     * all later results; any int is accepted, including 0 and negatives.
     */
    public int seed = 616651;

    public final long salt;

    public HashMixer5() {
        this.salt = 928574842L;
    }

    /**
     * Walks entries in the input map's iteration order and puts prefix + key + hex tag into a
     * LinkedHashMap, so output order follows input order. A null map gives an empty map, and null
     * keys and values become "null" through String.valueOf. If two built keys coincide, for
     * example key "a" with tag "12" and key "a1" with tag "2", the later entry's value replaces
     * the earlier one.
     */
    public Map<String, String> hashKeysWithPrefix(Map<String, String> input,
                                                  String prefix) {
        // reverseBytes moves each seed byte to the opposite end; for example, 0x01020304 becomes
        // 0x04030201, so s2 starts from the seed's low byte in its top position.
        int reversed = Integer.reverseBytes(seed);
        int s1 = 928575735;
        int s2 = reversed ^ 0x3758f0f7;
        Map<String, String> out = new LinkedHashMap<>();

        if (input == null) return out;

        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> entry : input.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int key = k.hashCode();
            int base = seed;
            int t1 = s2 + (s1 + s1 ^ s2 * base);
            int t2 = s1 * base;
            Integer.rotateLeft(t2, t2 & 0x1f);
            s1 = (t1 | t2) ^ t1 & 0x2c3;
            // The product wraps on overflow, so this comparison can go either way for any sign of
            // t1; only this branch folds the key's hashCode into s2.
            if (s1 * t1 > t1) {
                s2 = t1 ^ Integer.bitCount(t2) ^ key * t2;
                Integer.bitCount(s2);
            } else {
                s2 = t1 + ((t1 ^ t1) + (t2 ^ Integer.reverse(t1)));
            }

            // Because >>> binds tighter than ^, the shift count is s2 & 0x1f, which is 0..31.
            // toHexString prints the unsigned value in lowercase without leading zeros, so the tag
            // is 1 to 8 characters: 0 gives "0" and -1 gives "ffffffff".
            String newKey = prefix + k + Integer.toHexString(s2 >>> (s2 & 0x1f) ^ Integer.rotateLeft(s1, 3) ^ s2);
            out.put(newKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Same contract as hashKeysWithPrefix: null map gives an empty map, a null prefix counts as
     * empty, and entries keep iteration order. The per-entry state update runs a four-round inner
     * loop that can shift st right by a distance taken from the key's hashCode.
     */
    public Map<String, String> rehashMapKeys(Map<String, String> input,
                                             String keyPrefix) {
        int st = seed;
        // bitCount is 0..32, which fits in six bits, so the XOR only flips the constant's low six
        // bits; the default seed 616651 (0x968CB) has 10 set bits.
        int bits = Integer.bitCount(st);
        int s1 = 928575485;
        int s2 = bits ^ 0x3758effd;
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) return result;
        String prefix = (keyPrefix != null) ? keyPrefix : "";

        for (Map.Entry<String, String> en : input.entrySet()) {
            String oldKey = String.valueOf(en.getKey());
            int oldHash = oldKey.hashCode();

            // s2 and s1 advance before the inner loop, so even entries with equal keys get
            // different tags.
            s2 ^= st + s2;
            s1 -= st * st - (s2 - s1);

            for (int i = 0; i < 4; i++) {
                if (((s2 | i) ^ s2 & 0x2aa) >= 3) {
                    // The shift distance comes from the low five bits of the key hash; when it is
                    // 0, st >>> 0 equals st, so st doubles with wrap-around.
                    st += st >>> (oldHash & 0x1f);
                } else {
                    s1 = (s1 | st) ^ st & 0x1a5;
                }
            }

            int t = st ^ s1 - seed;
            st = t + (s2 + t);
            // Rotating s1 by 22 before combining spreads its high and low bits across the tag; -
            // binds tighter than ^.
            String tag = Integer.toHexString(Integer.rotateLeft(s1, 22) - s2 ^ st);
            String newKey = prefix + oldKey + tag;
            result.put(newKey, String.valueOf(en.getValue()));
        }

        return result;
    }

    /**
     * Counts up to the first 32 tokens under keys built from the trimmed token plus a hex suffix
     * taken from the running state, so equal tokens share a key only when their suffixes match.
     * Null tokens count as empty text plus a suffix, and a null array gives an empty map; the
     * LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countHashedTokens(String[] toks) {
        int st = seed;
        int reversed = Integer.reverseBytes(st);
        int s1 = 928575429;
        int s2 = reversed ^ 0x3758efc5;

        // A 40-token array is read only up to index 31; the same cap appears in every array method
        // below.
        int n = (toks == null) ? 0 : Math.min(toks.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String tk = toks[i];
            // A null token contributes hash 0, the same value "".hashCode() gives.
            int h = (tk == null) ? 0 : tk.hashCode();

            int t = s1 + (Integer.rotateRight(s2, seed & 0x1f) ^ Integer.rotateRight(s1, s2 & 0x1f));
            if (((s2 | st) ^ s2 & 0x2f1) <= t) {
                s2 = s2 - (s2 ^ s2) ^ Integer.rotateLeft(st, t & 0x1f);
            } else {
                t += st - h;
            }
            s1 = Integer.rotateLeft(s2, t & 0x1f);
            Integer.highestOneBit(st);
            int k = 2;
            // The body runs exactly twice, with k at 2 and then 1. st and s2 are rebuilt from s1
            // and seed alone, so their earlier values do not reach the suffix.
            do {
                int base = seed;
                st = (s1 | base) ^ s1 & 0x125;
                s2 = base + s1;
            } while (--k > 0);

            String raw = toks[i];
            String trimmed = (raw == null) ? "" : raw.trim();
            // Masking with 0x1f limits the suffix value to 0..31, so the suffix is "0" to "f" or
            // "10" to "1f"; for example, 26 gives "1a".
            String suffix = Integer.toHexString((Integer.rotateLeft(s1, 18) ^ st ^ s2) & 0x1f);
            String key = trimmed + suffix;

            Integer prev = counts.get(key);
            // A null result from get means the key is new and starts at 1; otherwise the stored
            // count goes up by one.
            counts.put(key, prev == null ? 1 : (prev + 1));
        }

        return counts;
    }

    /**
     * Returns a new array of at most 32 values. Each value is the input times a factor ((mix &
     * 0x7f) + 1) / (|s2| + 1), where the running state absorbs the low 32 bits of each input's
     * IEEE bit pattern. The factor is always positive and finite, so zero keeps its sign, NaN
     * stays NaN, and infinities keep their sign.
     */
    public double[] scaleDoubles(double[] vals) {
        int st = seed;
        int reversed = Integer.reverse(st);
        int s1 = 928574990;
        int s2 = reversed ^ 0x3758ee0e;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the long bits to int keeps the low 32 bits; 1.0 has bits 0x3FF0000000000000,
            // so mantLo is 0 for it.
            int mantLo = (int) Double.doubleToLongBits(vals[i]);

            int t1 = s1 ^ (st ^ s1) + ((s1 | st) ^ s1 & 0x2df);
            int t2 = t1 + (((s2 | t1) ^ s2 & 0x3a2) + seed * t1);
            // The product wraps, so the comparison depends on the exact bit patterns of t2 and the
            // input; one branch rotates st into s2, and the other replaces st with the input's
            // highest one bit.
            if ((t2 + mantLo) * 259 <= mantLo) {
                s2 = Integer.rotateLeft(st, s2 + (t2 ^ Integer.reverse(mantLo) ^ t2 * s2) & 0x1f);
            } else {
                // st ^= highestOneBit(mantLo) ^ st cancels st against itself, so st becomes the
                // single highest set bit of mantLo, or 0 when mantLo is 0.
                st ^= Integer.highestOneBit(mantLo) ^ st;
            }

            s1 = s2 + s2;
            int t3 = st ^ s1 - s2 + (s1 - s1);
            int k = t3 & 0x1f;
            int r1 = Integer.rotateLeft(t3, k);
            st = t3 ^ (Integer.rotateLeft(s1, k) ^ r1);

            for (int j = 0; j < 2; j++) {
                if (s2 + st == s1) {
                    s1 ^= seed * s2;
                } else {
                    s2 += s1 << (j & 0x1f);
                }
            }
            // The numerator is 1..128. s2 is cast to double before abs, so Integer.MIN_VALUE gives
            // 2147483648.0 rather than a negative int. Example: mix & 0x7f = 127 and s2 = -3 give
            // a factor of 128 / 4 = 32.
            out[i] = vals[i] * (((Integer.rotateLeft(s1, 28) ^ st ^ s2) & 0x7f) + 1.0) / (Math.abs((double) s2) + 1.0);
        }
        return out;
    }

    /**
     * out[i] is a running XOR: it holds the XOR of the 64-bit words built for elements 0 through
     * i. A null array gives an empty result, and only the first 32 ints are read. st and s1 carry
     * from one element to the next, so reordering the input changes every later word.
     */
    public long[] foldIntsToLongs(int[] arr) {
        int st = seed;
        int s1 = Integer.reverseBytes(st) ^ 0x3758efbb;

        int take = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[take];
        long acc = 0L;

        for (int i = 0; i < take; i++) {
            int[] tmp = new int[3];
            int val = arr[i];
            int t1 = s1 & 0x8f ^ (s1 | 0x3758efbb);
            // The input value enters both by XOR here and as the rotate distance val & 0x1f on the
            // next line, so its low five bits steer the shuffle of t2.
            int t2 = (st + 928575419 - (seed ^ 0x3758efbb) ^ val) + Integer.rotateRight(t1, 27);
            st = t2 - (Integer.rotateRight(t2, val & 0x1f) - (t2 - 928575419)) + ((t1 + t1) * 347 + (0x3758efbb ^ val));
            s1 = 928575419 * val + Integer.rotateRight(st, seed & 0x1f);
            tmp[0] = s1 + s1;
            tmp[1] = 928575419 - val;
            tmp[2] = (0x3758efbb | st) ^ 0x90;

            for (int k = 0; k < 3; k++) {
                st = Integer.rotateLeft(s1, tmp[k] & 0x1f) - (0x3758efbb ^ s1);
            }

            // Because << and & bind tighter than ^, the high word is the mix and the low word is
            // the fixed constant. As a result, acc's low 32 bits are 928575419 after an odd number
            // of elements and 0 after an even number.
            acc ^= (long) (Integer.rotateLeft(928575419, 11) ^ st ^ s1) << 32 ^ 928575419 & 0xffffffffL;

            out[i] = acc;
        }

        return out;
    }

    /**
     * Tallies up to the first 64 characters, read from the front, into three buckets. Each
     * character adds a weight of 1 to 4 to one bucket chosen from the mixed state, so the three
     * counts always sum to between n and 4n. Null or empty input returns {0, 0, 0}.
     */
    public int[] hashCharBuckets(String s) {
        int st = seed;
        int reversed = Integer.reverse(st);
        int s1 = 928575811;
        int s2 = reversed ^ 0x3758f143;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // >> binds tighter than &, so sel is (s2 >> (ch & 0x1f)) & 3, which is 0..3, and the
            // switch's default handles 3. For 'A' (65), the shift is 65 & 31 = 1.
            int sel = s2 >> (ch & 0x1f) & 3;
            int val;
            switch (sel) {
                case 0 -> val = (s1 + s1) * 551;
                case 1 -> val = s1 - (st ^ s1);
                case 2 -> val = s1 - s1 * ch;
                default -> val = s1 ^ s2 >> (s1 & 0x1f);
            }
            int mix = s2 - s2 * ch;
            for (int k = 0; k < 4; k++) {
                // Each of the four rounds computes val ^ ((mix * ch) - (val + st)) ^ seed,
                // following Java precedence, so val feeds back into itself.
                val = val ^ mix * ch - (val + st) ^ seed;
            }
            s1 = val - (val - mix + st * val);
            int base = seed;
            s2 = mix + (mix - base ^ (s1 + base) * 157);
            // Clearing the sign bit before % keeps the index in 0..2; a mix of -1 becomes
            // 2147483647, and 2147483647 % 3 = 1. The added weight (s2 & 3) + 1 is 1..4.
            buckets[((Integer.rotateLeft(s1, 6) - s2 ^ st) & 0x7fffffff) % 3] += (s2 & 3) + 1;
        }
        return buckets;
    }

    /**
     * out[i] is the wrapping 64-bit sum of the words built for elements 0 through i, so overflow
     * past Long.MAX_VALUE wraps silently. A null array gives an empty result.
     */
    public long[] accumulateLongs(int[] ints) {
        int st = seed;
        int bits = Integer.bitCount(st);
        int s1 = 928575147;
        int s2 = bits ^ 0x3758eeab;
        int n = (ints == null) ? 0 : Math.min(ints.length, 32);

        long[] out = new long[n];
        long total = 0;

        for (int i = 0; i < n; i++) {
            int v = ints[i];

            int t = s2 ^ Integer.rotateRight(st, seed & 0x1f) + (s1 ^ st);
            s2 = t + (t ^ st);

            // 325 is odd and therefore invertible modulo 2^32, so the else branch runs for exactly
            // one value of seed + s1: the one whose product with 325 wraps to 1.
            if ((seed + s1) * 325 != 1) {
                s2 = (s2 ^ Integer.reverseBytes(v)) + Integer.rotateRight(st, st & 0x1f);
            } else {
                s1 ^= Integer.bitCount(s2) ^ st;
            }
            st ^= st * s2 + ((v | st) ^ st & 0x6c);

            // The mix goes into the high word, and s1 is masked to an unsigned low word so a
            // negative s1 cannot sign-extend into the high half; s1 = -1 contributes
            // 0x00000000FFFFFFFF.
            total += (long) (Integer.rotateLeft(s1, 29) ^ st ^ s2) << 32 ^ s1 & 0xffffffffL;

            out[i] = total;
        }

        return out;
    }

    /**
     * Maps each of up to 32 ints to an output int. s1 is the only value that carries from one
     * element to the next, so each output depends on every earlier input. A null array gives an
     * empty result.
     */
    public int[] mixIntArray(int[] arr) {
        int s1 = Integer.bitCount(seed) ^ 0x3758ed81;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int val = arr[i];

            int r1 = Integer.rotateLeft(928574849, val & 0x1f) + Integer.rotateRight(928574849, seed & 0x1f);
            // s2 is rebuilt from s1 and the current value on every element; (s1 + val) * 387 wraps
            // on overflow.
            int s2 = s1 + (s1 + 928574849 + (s1 + val) * 387);

            for (int k = 0; k < 4; k++) {
                r1 = (0x3758ed81 ^ s2) + s2 * s2;
            }

            // sel is 0..3: 0 takes the r1 - seed path, 1 rotates s2 by the seed, and 2 and 3 share
            // the path built on the rotated constant.
            int sel = (Integer.bitCount(928574849) ^ s2) & 3;
            int r3;
            if (sel != 0) {
                int rotated;
                int ma;
                if (sel != 1) {
                    rotated = Integer.rotateLeft(928574849, 1);
                    ma = r1 * 928574849;
                } else {
                    rotated = Integer.rotateLeft(s2, seed & 0x1f);
                    ma = r1 - s2;
                }
                r3 = s2 - (rotated - ma);
            } else {
                r3 = r1 - seed;
            }

            // This new s1 is the link to the next element; - binds tighter than ^, so the constant
            // minus val is XORed with the bitCount term.
            s1 = r3 - (928574849 - val ^ (Integer.bitCount(seed) ^ r1));

            out[i] = Integer.rotateLeft(928574849, 23) + s1 ^ r1 + (s1 + s1);
        }
        return out;
    }

    /**
     * Combines two ints and the seed into one int. b enters only through the initial XOR, while a
     * is also added into s2 and subtracted in the final expression, so a and b are not
     * interchangeable.
     */
    public int mixIntPair(int a, int b) {
        int s1 = b ^ a ^ seed;
        int s2 = (Integer.highestOneBit(Integer.reverseBytes(s1) ^ 0x3758eda0) ^ s1) + (928574880 + a);
        int base = seed;
        int t1 = s1 + (s2 ^ base ^ ((s1 | base) ^ s1 & 0xe5));
        int t2 = t1 - (Integer.rotateLeft(s2, base & 0x1f) ^ (Integer.bitCount(t1) ^ s2));

        for (int i = 0; i < 4; i++) {
            // highestOneBit(t2) ^ t2 clears t2's top set bit before the addition; for t2 = 6
            // (binary 110), the top bit is 4, 4 ^ 6 = 2, and t2 becomes 8.
            t2 += Integer.highestOneBit(t2) ^ t2;
            s2 += t2 - 928574880 + Integer.rotateRight(t2, seed & 0x1f);
        }
        // Java precedence groups this as (s2 - a - (s2 + s2) * 45) ^ t2 ^ (rotateLeft(...) + s2).
        return s2 - a - (s2 + s2) * 45 ^ t2 ^ Integer.rotateLeft(928574880, 28) + s2;
    }

    /**
     * Produces one output character per input character for the first 64 characters, read from
     * index n-1 down to 0. Every output character lies in 32..95, from space to underscore. Null
     * input gives an empty string.
     */
    public String encodeReversedString(String input) {
        int st = seed;
        int bits = Integer.bitCount(st);
        int s1 = 928574849;
        int s2 = bits ^ 0x3758ed81;

        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // For "abc", the characters are read in the order c, b, a; with a 100-character input,
            // the read starts at index 63, not at the end.
            char ch = input.charAt(n - 1 - i);

            int t1;
            // st * st wraps, and it is compared with the char's code 0..65535, so this branch runs
            // only when the wrapped square lands exactly on that code.
            if (st * st == ch) {
                Integer.bitCount(s1);
                t1 = s2 - Integer.rotateLeft(st, st & 0x1f);
            } else {
                t1 = s2 & 0x1cd ^ (s2 | st) ^ s2 >> (ch & 0x1f);
            }

            int t2 = (seed + t1) * 965;
            int t3 = st + ((t2 + t2) * 623 ^ st + ch);
            s1 = t2 ^ t3 + ch;
            st = t3 - Integer.rotateRight(t3, t3 & 0x1f);
            s2 = t1 ^ ch + st + st * s1;

            // Masking to 0..63 and adding 32 maps the mix onto printable ASCII; 0 gives ' ' and 33
            // gives 'A'.
            sb.append((char) (((Integer.rotateLeft(s1, 21) ^ st ^ s2) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Like hashCharBuckets, but uses twelve buckets and reads the first 64 characters back to
     * front. Each character adds 1 to 4 to one bucket, so the total is between n and 4n; null
     * input gives all zeros.
     */
    public int[] bucketCharHashes(String s) {
        int st = seed;
        int s1 = 0x3758ed80 ^ Integer.reverse(st);

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[12];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int a = st + s1;
            int b = s1 + (Integer.reverse(s1) ^ a);
            int hi = a - ((c | st) ^ st & 0x360);

            int res;
            // The rotation distance is the seed's low five bits, which is the same for every
            // character; only hi and b vary with the input.
            if (Integer.rotateRight(hi, seed & 0x1f) >= b) {
                int q = Integer.rotateRight(b, st & 0x1f) - (hi + b) ^ hi;
                res = q + (Integer.rotateRight(st, q & 0x1f) + (q - q));
            } else {
                res = ((b | b) ^ b & 0xca) - Integer.rotateLeft(b, b & 0x1f);
            }

            s1 = b ^ st - seed + Integer.rotateRight(b, b & 0x1f);
            st -= res - res ^ st - st;

            // The sign bit is cleared before % 12, so the index is 0..11; the weight (s1 & 3) + 1
            // uses the s1 just updated above.
            buckets[((Integer.rotateLeft(res, 6) - s1 ^ st) & 0x7fffffff) % 12] += (s1 & 3) + 1;
        }
        return buckets;
    }

    /**
     * out[i] is the running XOR of 64-bit words built for elements 0 through i, with only the
     * first 32 elements read. A null array gives an empty result.
     */
    public long[] cumulativeLongs(int[] in) {
        int st = seed;
        Integer.reverse(st);

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        int s1 = 928575643;
        long hi64 = 0L;

        for (int i = 0; i < n; i++) {
            int k = in[i];
            int t1 = s1 * k;
            s1 -= (Integer.reverseBytes(st) ^ s1) - Integer.rotateLeft(st, st & 0x1f);
            int base = seed;
            // st appears on both sides of the XOR and cancels, so st becomes seed ^ (t1 + seed); +
            // binds before ^.
            st ^= st ^ base ^ t1 + base;
            int t2 = t1 + (t1 >> (base & 0x1f));
            // * binds tighter than &, so sel is ((s1 + st) * 731) & 3. 0 shifts t2 into s1, 1
            // subtracts k + s1 from st, and 2 and 3 XOR t2 - s1 into st.
            int sel = (s1 + st) * 731 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    st ^= t2 - s1;
                } else {
                    st -= k + s1 + (t2 ^ t2);
                }
            } else {
                s1 ^= t2 >> (s1 & 0x1f);
            }

            // The high word carries rotateLeft(s1, 31) - t2 ^ st, and the low word is s1 masked to
            // 32 unsigned bits, so a negative s1 does not smear ones into the high half.
            hi64 ^= (long) (Integer.rotateLeft(s1, 31) - t2 ^ st) << 32 ^ s1 & 0xffffffffL;
            out[i] = hi64;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters front to back into one int. The salt parameter, not the field
     * of the same name, is combined with seed to start s1, so the same string hashes differently
     * for different salts.
     */
    public int hashStringWithSeed(String s, int salt) {
        int s1 = salt ^ seed;
        int bits = Integer.bitCount(s1);
        int s2 = 928575391;
        int s3 = bits ^ 0x3758ef9f;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int base = seed;
            int t1 = s3 ^ (s1 ^ base) - ((s3 | ch) ^ s3 & 0x39a);
            int t2 = t1 + (s2 - t1 - ((t1 | t1) ^ t1 & 0x4e));
            int t3 = s2 + ((t2 + ch) * 41 - (t2 - base));
            for (int k = 0; k < 3; k++) {
                // Each of the three rounds recomputes the shift from the current t2, so t2's low
                // five bits decide how far s1 moves on that round.
                t2 -= s1 << (t2 & 0x1f);
            }
            s2 = t3 - (seed + t3 + (t2 - ch));

            // The rotation distance and the 0..3 selector both come from t2, so every character
            // can take a different branch.
            int sel = Integer.rotateLeft(s1, t2 & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            s2 = (s2 + s2) * 235 ^ (Integer.bitCount(seed) ^ t2);
                        } else {
                            t2 += (s1 | s2) ^ s1 & 0x171;
                        }
                    } else {
                        t2 ^= (seed ^ s1) + ch * t2;
                    }
                } else {
                    s1 += ch + t2 ^ s1 << (s2 & 0x1f);
                }
            } else {
                t2 = (s1 ^ s2) - t2 * ch;
            }

            s3 = t2 - ((s2 + t2) * 683 - s1 * t2);
        }

        // rotateLeft(s2, 10) - s3 is taken first, then XORed with s1.
        return Integer.rotateLeft(s2, 10) - s3 ^ s1;
    }

    /**
     * Splits the first 64 characters, read from index n-1 down to 0, into pieces. Each character
     * is appended before the cut test, so every piece is non-empty and the pieces joined together
     * equal the reversed prefix; for "abc", one possible result is ["cb", "a"]. Null or empty
     * input gives a zero-length array.
     */
    public String[] splitByHashBoundary(String s) {
        int s1 = seed, s2 = Integer.reverse(seed) ^ 0x3758EF4A;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> lst = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            // The loop body sees k = 2, 1 and 0, so sh takes those shift amounts in that order.
            for (int k = 3; k-- > 0; ) {
                int sh = k & 31;

                if (s1 >> sh < s2) {
                    s2 = seed ^ s1;
                } else {
                    // >> is an arithmetic shift, so with sh = 0 s1 becomes the constant itself.
                    s1 = 928575306 >> sh;
                }
            }

            int t1 = 780878180 + s2;
            int t2 = Integer.lowestOneBit(s1 + (Integer.rotateLeft(s1, c & 0x1f) - (s2 + 1709453486))) ^ 0x3758ef4a
                    ^ (t1 + t1) * 485;
            s2 = t1 - seed;
            s1 = t2 + ((928575306 + s2) * 163 + 928575306 * c);

            sb.append(c);
            // A piece ends when the low two bits of the mix are both zero.
            if (((Integer.rotateLeft(928575306, 17) + s2 ^ s1) & 3) == 0) {
                lst.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Any characters left after the last cut form the final piece; an empty builder adds
        // nothing.
        if (sb.length() > 0) lst.add(sb.toString());
        return lst.toArray(new String[0]);
    }

    /**
     * Same splitting contract as splitByHashBoundary: the first 64 characters are read back to
     * front, pieces are non-empty, and the tail is flushed. It returns the ArrayList itself rather
     * than an array.
     */
    public List<String> splitByHashBoundaryList(String text) {
        int st = seed;
        int reversed = Integer.reverse(st);
        int s1 = 928574864;
        int s2 = reversed ^ 0x3758ed90;
        if (text == null) text = "";

        int n = Math.min(text.length(), 64);
        List<String> lst = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);

            int t1;
            int t2;
            // (st + s1) * 781 wraps, and it is compared with the character code; the true branch
            // also changes s2.
            if ((st + s1) * 781 < ch) {
                int cur = seed;
                s2 ^= (s2 + cur) * 405 - ((cur | st) ^ st & 0x334);
                t1 = s2 + s1;
                t2 = (s1 + ch) * 125;
            } else {
                t1 = seed | s1;
                t2 = s1 & 0xad;
            }
            int t3 = t2 ^ t1;
            int base = seed;
            int t4 = (st + base) * 241 - (t3 >>> (ch & 0x1f)) ^ (t3 ^ t3);
            st = t4 - (t4 - base ^ t4 << (t4 & 0x1f));
            // reverseBytes widens the char to an int first; 'A' (0x41) becomes 0x41000000, so the
            // character also lands in the top byte.
            s1 = (t3 - ((t4 | t3) ^ t4 & 0x89) + ch) * 563 ^ (Integer.reverseBytes(ch) ^ st);

            for (int k = 0; k < 3; k++) {
                int cur = seed;
                if (((s2 | cur) ^ s2 & 0xde) > st) {
                    s1 ^= (cur | st) ^ st & 0x3a4;
                } else {
                    s2 ^= s2 ^ st;
                }
            }

            sb.append(ch);
            // A piece ends when the low two bits of rotateLeft(s1, 7) - s2 ^ st are zero.
            if (((Integer.rotateLeft(s1, 7) - s2 ^ st) & 3) == 0) {
                lst.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) lst.add(sb.toString());
        return lst;
    }

    /**
     * Scans up to 32 elements without stopping early, so the state advances through all of them.
     * It returns the last index whose derived value equals val, or -1 if none does, including for
     * null or empty arrays.
     */
    public int indexOfMatch(int[] arr, int val) {
        int idx = -1,
                s1 = seed ^ val,
                s2 = 0x3758F051 ^ Integer.reverseBytes(s1),
                lim = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int j = 0; j < lim; j++) {
            int cur = arr[j];

            // a is s2's low five bits and is used as an arithmetic shift; b also depends on seed +
            // s1 through a wrapping multiply.
            int a = s2 & 31, b = (s2 >> a) + (seed + s1) * 355, c;
            if ((Integer.bitCount(s1) ^ s2) <= b) {
                b *= s2;
                c = (seed + b) * 375;
                c += (b + cur) * 487;
            } else {
                s1 = Integer.rotateLeft(b, a);
                c = b ^ cur;
            }
            int tmp = s1 - c;

            // Three words derived from b, the current element and tmp are folded into s2 on the
            // next lines.
            int[] words = {b - cur, b + b, tmp - b};
            for (int k = 0; k < 3; k++) {
                s2 += words[k] ^ b ^ b - b;
            }

            s1 = (tmp ^ (s2 >>> (s2 & 0x1f) ^ (Integer.bitCount(tmp) ^ tmp)) ^ Integer.rotateRight(b, b & 0x1f))
                    + (s2 + s2);

            // The test compares a value derived from the element with val, not the element itself,
            // and a later match overwrites idx.
            if ((Integer.rotateLeft(b, 14) - s2 ^ s1) == val) idx = j;
        }
        return idx;
    }

    /**
     * Folds up to 32 longs into a single long. Each long is first reduced to an int by XORing its
     * halves: 0x0000000100000002L gives 1 ^ 2 = 3 in the low word. A null or empty array returns
     * the packed starting state.
     */
    public long foldLongs(long[] in) {
        int st = seed;
        int reversed = Integer.reverse(st);
        int s1 = 928575465;
        int s2 = reversed ^ 0x3758efe9;
        int n = (in == null) ? 0 : Math.min(in.length, 32);

        for (int i = 0; i < n; i++) {
            long val = in[i];

            int tmp = (seed ^ st ^ Integer.rotateRight(st, s1 & 0x1f)) + s2 + (int) (val ^ (val >>> 32));

            int t = 2;
            // The body runs twice, and each pass either sets st from s1 + tmp or adjusts s1,
            // depending on whether st ^ tmp exceeds 4.
            do {
                if ((st ^ tmp) > 4) {
                    st = s1 + tmp;
                } else {
                    s1 -= ((tmp | s1) ^ tmp & 0x2e0) - (Integer.bitCount(s1) ^ tmp);
                }
            } while (--t > 0);

            int base = seed;
            st = tmp >> (s1 & 0x1f) ^ tmp * base;
            s2 = Integer.rotateRight(s1, base & 0x1f) + tmp;
        }

        // The high word is rotateLeft(s1, 31) ^ st ^ s2, and the low word is s1 as an unsigned
        // 32-bit value.
        return (long) (Integer.rotateLeft(s1, 31) ^ st ^ s2) << 32 ^ s1 & 0xffffffffL;
    }

    /**
     * Maps up to 32 ints to output ints, with st and s1 carried between elements. A null array
     * gives an empty result.
     */
    public int[] foldLongsMixInts(int[] a) {
        int st = seed, s1 = Integer.bitCount(st) ^ 0x3758ee51;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = a[i];
            // >>> is used so the shifted st is never negative, and s1 is only reduced when that
            // shifted value is below s1.
            if (st >>> (s1 & 0x1f) < s1) {
                s1 -= (st | 0x3758ee51) ^ 0x11;
            }
            // XORing the same constant on every element keeps s1 changing even when the branch
            // above is skipped.
            s1 ^= 0x3758ee51;
            st = Integer.rotateLeft(s1, 17) - val * s1;
            // - binds tighter than ^, so the rotated constant minus s1 is XORed with st.
            out[i] = Integer.rotateLeft(928575057, 2) - s1 ^ st;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long, each reduced to an int by XORing its high and low
     * halves. A 0..3 selector taken from the lowest set bit and s2 picks one of four state
     * updates.
     */
    public long foldLongsMix(long[] list) {
        int st = seed;
        int reversed = Integer.reverseBytes(st);
        int s1 = 928575114;
        int s2 = reversed ^ 0x3758ee8a;
        int n = (list == null) ? 0 : Math.min(list.length, 32);

        for (int i = 0; i < n; i++) {
            long v = list[i];
            int lo = (int) (v ^ (v >>> 32));
            int shift = lo & 0x1f;
            s1 = Integer.rotateLeft(s1, shift) + (s1 ^ seed);
            s2 ^= s1 - lo;
            int sel = (Integer.lowestOneBit(lo) ^ s2) & 3;
            int m;
            if (sel != 0) {
                if (sel == 1) {
                    s1 = ((st | s1) ^ st & 0x149) - (st << shift);
                } else if (sel == 2) {
                    s2 += s1 ^ st;
                } else {
                    // XORing s2 with itself zeroes it, so after the subtraction s2 equals -m.
                    s2 ^= s2;
                    m = Integer.reverseBytes(st) ^ s1;
                    s2 -= m;
                }
            } else {
                m = (s2 + s1) * 343 + (st + st);
                s2 -= m;
            }
            // The same five-bit shift taken from the input element rotates s1 again before it is
            // folded into st.
            int rot = Integer.rotateLeft(s1, shift);
            st = (st ^ Integer.bitCount(s1)) + rot;
        }

        return (long) (Integer.rotateLeft(s1, 2) ^ st ^ s2) << 32 ^ s1 & 0xffffffffL;
    }

    /**
     * Folds at most 16 rows of at most 16 columns each, row by row, into one long. Null rows are
     * skipped without touching the state, and rows may have different lengths. A null matrix
     * returns the packed starting state.
     */
    public long foldMatrix(int[][] m) {
        int st = seed;
        int reversed = Integer.reverseBytes(st);
        int s1 = 928574865;
        int s2 = reversed ^ 0x3758ed91;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int val = m[i][j];
                int t1 = s2 + (st - st ^ s2 << (seed & 0x1f));
                int t = 4;
                // t-- > 0 runs the body four times with t = 3, 2, 1 and 0, and t itself enters the
                // else branch's update.
                while (t-- > 0) {
                    int x = s1 ^ t1;
                    if (x <= st) {
                        s1 ^= x ^ (t1 ^ st);
                    } else {
                        st -= (t1 | t) ^ t1 & 0x1d2;
                    }
                }
                // The cell value enters st here; - binds tighter than ^, so this computes (s1 -
                // val) ^ (s1 - st).
                st += s1 - val ^ s1 - st;
                s2 = t1 - (((st | st) ^ st & 0x263) - (st + t1));
                s1 -= s2 * s2 - (s2 ^ st);
            }
        }
        // The high word is rotateLeft(s1, 21) ^ st ^ s2, and the low word is s1 masked to 32
        // unsigned bits.
        return (long) (Integer.rotateLeft(s1, 21) ^ st ^ s2) << 32 ^ s1 & 0xffffffffL;
    }

    /**
     * Same counting contract as countHashedTokens, with its own state update. Up to 32 keys are
     * counted under trimmed key plus a 0..1f hex suffix, null keys count as "" plus a suffix, and
     * keys stay in first-seen order.
     */
    public Map<String, Integer> countHashedKeys(String[] keys) {
        int st = seed;
        int reversed = Integer.reverseBytes(st);
        int s1 = 928575511;
        int s2 = reversed ^ 0x3758f017;
        int n = (keys == null) ? 0 : Math.min(keys.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String tk = keys[i];
            int h = (tk == null) ? 0 : tk.hashCode();
            // Two rounds stir st and s2 from each other and s1 before the key's hash is mixed in.
            for (int j = 0; j < 2; j++) {
                st = s2 * st - (st ^ s1);
                s2 = (s2 >> (s1 & 0x1f)) + (s2 ^ s2);
            }
            int t1 = s2 ^ s2 + st - (h ^ st);
            int t2 = st ^ (st >> (s1 & 0x1f)) - t1 * t1;
            s1 ^= t1 << (t2 & 0x1f);
            s2 = t1 + (t2 - seed);
            st = t2 + (s2 - s1);

            String trimmed = (keys[i] == null) ? "" : keys[i].trim();
            // + binds before ^, then the mask keeps five bits, so the suffix is one or two hex
            // digits.
            String suffix = Integer.toHexString((Integer.rotateLeft(s1, 22) + s2 ^ st) & 0x1f);
            String key = trimmed + suffix;

            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : (prev + 1));
        }
        return counts;
    }

    /**
     * Same contract as the other key-rehashing methods: null map gives an empty map, a null prefix
     * counts as empty, and entries are written in iteration order with a hex tag appended to each
     * key.
     */
    public Map<String, String> rehashMapKeysAlt(Map<String, String> input,
                                                String keyPrefix) {
        int st = seed;
        int reversed = Integer.reverse(st);
        int s1 = 928575034;
        int s2 = reversed ^ 0x3758ee3a;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String prefix = (keyPrefix != null) ? keyPrefix : "";

        for (Map.Entry<String, String> e : input.entrySet()) {
            String oldKey = String.valueOf(e.getKey());
            int h = oldKey.hashCode();

            // lowestOneBit isolates the lowest set bit of the hash; 12 gives 4, and a hash of 0
            // gives 0.
            int t1 = s2 + (Integer.lowestOneBit(h) ^ s1);

            int k2 = 2;
            // Runs twice with k2 = 2 and then 1. The wrapped square s1 * s1 decides whether s1 or
            // st changes.
            do {
                if (s1 * s1 >= k2) s1 -= seed ^ st;
                else st = (st + st) * 337;
            } while (--k2 > 0);

            int t2 = t1 - ((Integer.bitCount(t1) ^ s1) + (t1 - st));
            int base = seed;
            s1 = (s1 ^ t2 + base) - (h * t2 ^ ((t2 | t2) ^ t2 & 0x156));
            s2 = t2 ^ (st + s1) * 299 + (s1 - base);

            String tag = Integer.toHexString(Integer.rotateLeft(s1, 20) + s2 ^ st);
            out.put(prefix + oldKey + tag, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Combines two ints into one. mixA comes from a bitCount of 0..32, so it takes at most 33
     * distinct values, and a also enters r1 directly.
     */
    public int mixIntPairAlt(int a, int b) {
        int mixA = Integer.bitCount(b ^ a ^ seed) ^ 0x3758EE19;

        int r1 = mixA + a;
        int r2 = 0x3758EE19 ^ (mixA ^ mixA);
        int r3 = r2 - (Integer.rotateLeft(r1, r2 & 0x1f) - seed * r1);

        int k = 3;
        // Three passes; each one either rebuilds r1 from r3 * a or resets r3 from mixA, depending
        // on a wrapped comparison.
        do {
            if ((r3 + r3) * 715 > r3) {
                r1 = mixA - mixA + r3 * a;
            } else {
                r3 = (mixA + mixA) * 673;
            }
        } while (--k > 0);

        int xor2 = (seed + r3) * 871 ^ mixA;

        // rotateLeft(r3, 3) - xor2 is computed first, then XORed with r1.
        return r1 ^ Integer.rotateLeft(r3, 3) - xor2;
    }

    /**
     * Maps up to 32 ints to output ints, with st, s1 and s2 carried between elements. A null array
     * gives an empty result.
     */
    public int[] transformIntsWithBuckets(int[] src) {
        int st = seed;
        int reversed = Integer.reverseBytes(st);
        int s1 = 928575172;
        int s2 = reversed ^ 0x3758eec4;
        int cnt = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[cnt];
        for (int i = 0; i < cnt; i++) {
            int v = src[i];
            int t;
            // st + v wraps, so a large positive v can still take the else branch.
            if (st + v > 22) {
                s1 ^= s2 - s2 + (s1 + s2);
                t = s2 + ((st | v) ^ st & 0x2d0);
            } else {
                t = s2 - s2 - (s1 >>> (st & 0x1f));
            }

            int[] words = new int[4];
            int w = s1 ^ (v ^ s1 ^ t * s1);
            s1 = w + (w - seed);
            words[0] = st ^ t;
            words[1] = Integer.reverse(st) ^ st;
            words[2] = t >>> (seed & 0x1f);
            words[3] = s1 * s1;

            // Each of the four words is folded into t in turn, and t also feeds back through
            // itself on every pass.
            for (int k = 0; k < 4; k++) {
                t += words[k] + t ^ (st + s1) * 271;
            }

            s2 = t ^ ((seed | s1) ^ s1 & 0x27d);
            out[i] = Integer.rotateLeft(s1, 19) - s2 ^ st;
        }
        return out;
    }

    /**
     * Builds a mix from a, b and seed, then takes the gcd of two positive longs built from |a| and
     * |b|, and XORs that gcd with the mix.
     */
    public long euclidMix(int a, int b) {
        int[] words = new int[3];
        int s1 = a ^ b ^ seed;
        int s2 = Integer.bitCount(s1) ^ 0x3758EF4B;
        int t1 = s1 + s1 * s1;
        int base = seed;
        int s3 = t1 - (t1 - a + (928575307 + base)) ^ ((0x3758EF4B | base) ^ 0x48);
        words[0] = (s3 | base) ^ s3 & 0x30b;
        words[1] = 928575307 + s3;
        words[2] = (s3 + s3) * 807;
        for (int k = 0; k < 3; k++) {
            int w = words[k];
            s3 -= Integer.reverse(w) ^ s2 ^ s2 - w;
        }

        // The cast to long before abs means a = Integer.MIN_VALUE gives 2147483648 instead of
        // overflowing. eu1 is at least 76, so the loop always runs. Example: a = 0, s3 & 0xff = 11
        // and b = 0 give eu0 = 12 and eu1 = 76; the pairs go (76,12), (12,4), (4,0), so the gcd is
        // 4.
        long eu0 = Math.abs((long) a) + (s3 & 0xff) + 1L;
        long eu1 = Math.abs((long) b) + 75 + 1L;

        // Euclid's algorithm: eu0 ends as the gcd
        while (eu1 != 0) {
            long tmpEu = eu0 % eu1;
            eu0 = eu1;
            eu1 = tmpEu;
        }

        // The rotated constant minus s2 is computed first, then XORed with s3 and with the gcd.
        return eu0 ^ (s3 ^ Integer.rotateLeft(928575307, 26) - s2);
    }

    /**
     * Returns a list whose length is value clamped to 0..64; value also seeds s1, so each length
     * gets its own sequence. Each entry packs a 32-bit mix in the high word and s2 in the low
     * word.
     */
    public List<Long> generateMixedLongs(int value) {
        int s1 = seed ^ value;
        int bits = Integer.bitCount(s1);
        int s2 = 928574961;
        int s3 = bits ^ 0x3758EDF1;

        List<Long> lst = new ArrayList<>();
        // -5 gives an empty list, 10 gives ten entries, and 100 gives 64 entries.
        int n = Math.min(64, Math.max(0, value));
        for (int i = 0; i < n; i++) {
            int r = s2 ^ Integer.rotateLeft(s2, seed & 0x1f);
            int base = seed;
            s2 = r - ((r ^ r) + (s3 ^ base));
            s1 += s2 - base;
            // s3 - s3 is 0, so this branch runs when s2 <= 0.
            if (s3 - s3 >= s2) {
                // & binds looser than -, so the shift is (s2 - s2 * s2) & 0x1f, which is 0..31.
                s2 = s1 >> (s2 - s2 * s2 & 0x1f);
            } else {
                s1 -= base + s3;
            }

            // The low word is s2 masked to 32 unsigned bits, so its sign does not reach the high
            // word.
            lst.add((long) (Integer.rotateLeft(s2, 13) - s3 ^ s1) << 32 ^ s2 & 0xffffffffL);
        }

        return lst;
    }

    /**
     * Same length rule as generateMixedLongs, clamping value to 0..64. The loop index i is also
     * mixed into t1, so each position differs even when the state repeats.
     */
    public List<Long> generateHashedLongs(int value) {
        int bits = Integer.bitCount(seed ^ value);
        int s1 = 928575468;
        int s2 = bits ^ 0x3758EFEC;

        List<Long> lst = new ArrayList<>();
        int total = Math.min(64, Math.max(0, value));
        for (int i = 0; i < total; i++) {
            int t1 = s1 & 0x197 ^ (s1 | i);
            int base = seed;
            int tmp = t1 * base ^ ((t1 | t1) ^ t1 & 0x168);
            // The XOR of tmp and t1 is compared as a signed int, so any negative result takes this
            // branch.
            if ((tmp ^ t1) <= 24) {
                s2 += (tmp + base) * 477 + (s2 + s2);
                t1 += t1 - base ^ t1 + tmp;
            } else {
                tmp ^= Integer.rotateLeft(tmp, tmp & 0x1f) + (s2 + tmp);
            }
            int t2 = t1 + ((tmp << (tmp & 0x1f)) - ((seed | t1) ^ t1 & 0x2ad));
            s1 = t2 - (s2 - t2);

            lst.add((long) (Integer.rotateLeft(s1, 25) - s2 ^ tmp) << 32 ^ s1 & 0xffffffffL);
        }
        return lst;
    }

    /**
     * Splits the first 64 characters, read back to front, into non-empty pieces and flushes the
     * tail. A cut needs the low three bits of the mix to be zero, a stricter test than the two-bit
     * checks used elsewhere.
     */
    public String[] splitByHashMask(String str) {
        int st = seed;
        int reversed = Integer.reverseBytes(st);
        int s1 = 928575301;
        int s2 = reversed ^ 0x3758ef45;
        if (str == null) str = "";
        int n = Math.min(str.length(), 64);
        List<String> lst = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);

            // Subtracting (s2 - st - 666 * s2) from s2 leaves s2 = st + 666 * s2, with
            // wrap-around.
            s2 -= s2 - st - (s2 + s2) * 333;
            for (int j = 0; j < 3; j++) {
                s2 ^= (st + st) * 745;
                s1 -= s2 + s2;
            }
            // The left side is built from st alone and compared with s1; inequality takes the
            // usual path, while equality only changes st.
            if (((st | st) ^ st & 0x35c) != s1) {
                int cur = seed;
                s2 -= st * cur ^ ((s1 | s1) ^ s1 & 0x373);
                s1 += ((s2 | s2) ^ s2 & 0x2c5) + (st >>> (cur & 0x1f));
            } else {
                st -= seed ^ s1;
            }
            int base = seed;
            int t = s1 + ((base + s2) * 933 ^ st >> (base & 0x1f))
                    ^ (Integer.highestOneBit(s2) ^ st) + Integer.rotateRight(s2, ch & 0x1f);
            s1 = t - Integer.rotateLeft(s2, t & 0x1f);

            sb.append(ch);
            // The cut test is on (rotateLeft(s1, 4) + s2) ^ st, masked with 7.
            if (((Integer.rotateLeft(s1, 4) + s2 ^ st) & 7) == 0) {
                lst.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) lst.add(sb.toString());
        return lst.toArray(new String[0]);
    }

    /**
     * Unlike most split methods, this one reads the first 64 characters front to back, so the
     * pieces joined together equal that prefix in its original order. Pieces are non-empty, and a
     * null or empty input gives a zero-length array.
     */
    public String[] splitByMixedHash(String s) {
        int st = seed;
        int bits = Integer.bitCount(st);
        int s1 = 928575123;
        int s2 = bits ^ 0x3758ee93;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> lst = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            int t = s2 - s1 * st - (s1 + ch);

            for (int j = 0; j < 4; j++) {
                // The masked value is compared with the round number j, so a different round can
                // take the t-adjusting branch for each character.
                if (((s1 | st) ^ s1 & 0x19a) != j) {
                    st ^= s1 * st - s1 * s1;
                } else {
                    t -= (st >>> (st & 0x1f)) + Integer.rotateRight(s1, seed & 0x1f);
                }
            }
            int q = 2;
            do {
                if (s1 * st <= st) {
                    s1 = seed * st + (t + t) * 581;
                } else {
                    s1 ^= Integer.reverse(st);
                }
            } while (--q > 0);

            s2 = t - Integer.rotateLeft(t, t & 0x1f);

            sb.append(ch);
            // A piece ends when the low two bits of (rotateLeft(s1, 9) + s2) ^ st are zero.
            if (((Integer.rotateLeft(s1, 9) + s2 ^ st) & 3) == 0) {
                lst.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) lst.add(sb.toString());
        return lst.toArray(new String[0]);
    }

    /**
     * Scans up to 32 elements with no early exit and returns the last index whose derived value
     * equals v, or -1. v also seeds s1 and s3, so the same array scans differently for each
     * target.
     */
    public int indexOfMixedHash(int[] array, int v) {
        int s1 = seed ^ v;
        int reversed = Integer.reverseBytes(s1);
        int s2 = 928575011;
        int s3 = reversed ^ 0x3758EE23;

        int cnt = (array == null) ? 0 : Math.min(array.length, 32);
        int matchIdx = -1;

        for (int i = 0; i < cnt; i++) {
            int[] words = new int[3];
            int x = array[i];
            words[0] = s1 * s3;
            int k = s2 & 0x1f;
            words[1] = s1 >>> k;
            words[2] = s3 - x;
            for (int j = 0; j < 3; j++) {
                s1 ^= s1 - words[j];
            }
            int tmp = (s1 + s3) * 649 + (s1 + x);
            s2 = tmp >> k;
            s3 ^= (tmp | x) ^ tmp & 0x21e ^ (Integer.lowestOneBit(s2) ^ tmp);
            s1 = (seed | s2) ^ s2 & 0x2b3 ^ tmp;

            // A later match overwrites matchIdx, so the result is the highest matching index.
            if ((Integer.rotateLeft(s2, 16) - s3 ^ s1) == v) matchIdx = i;
        }
        return matchIdx;
    }

    /**
     * Returns a list of n entries, with n clamped to 0..64; n also seeds s1. The index i enters
     * through lowestOneBit and bitCount, so each position differs.
     */
    public List<Long> generateLongSeq(int n) {
        int s1 = seed ^ n;
        int bits = Integer.bitCount(s1);
        int s2 = 928575037;
        int s3 = bits ^ 0x3758EE3D;

        List<Long> lst = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            if (s1 - 1 >= s3) {
                s1 = (s1 + s3) * 119;
            } else {
                s2 ^= s1 - s3;
            }

            int t1 = s3 + (seed ^ s2);
            int t2 = t1 + ((Integer.lowestOneBit(i) ^ t1) + (t1 + i) * 139);
            // s2 - s2 is 0, so this branch runs whenever t2 is non-zero.
            if (s2 - s2 != t2) {
                int t3 = (s1 + s2) * 989;
                s3 = t3 + ((Integer.bitCount(i) ^ t3) - (seed + s1));
            } else {
                s3 = t2 ^ s1 - s1;
            }
            s1 ^= s3 - seed;

            // Each entry packs (rotateLeft(s2, 3) + s3) ^ s1 in the high word and s2, unsigned, in
            // the low word.
            lst.add((long) (Integer.rotateLeft(s2, 3) + s3 ^ s1) << 32 ^ s2 & 0xffffffffL);
        }
        return lst;
    }

    /**
     * Hashes the first 64 characters, read back to front, into one int; salt and seed are combined
     * into the starting s1. A null string hashes as empty and returns the mix of the starting
     * state.
     */
    public int hashStringMix(String str, int salt) {
        int s1 = salt ^ seed;
        int reversed = Integer.reverseBytes(s1);
        int s2 = 928575441;
        int s3 = reversed ^ 0x3758EFD1;
        if (str == null) str = "";
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);

            s2 -= (s2 + s1);
            // (s3 + c) - c cancels the character, leaving 2 * s3 plus s2 shifted left by the
            // character's low five bits.
            s3 = s3 + (s3 + c) - c + (s2 << (c & 0x1f));

            int base = seed;
            // The branch that runs when s1 * seed differs from s3 rebuilds s3 from the character;
            // the other branch only resets s1.
            if (s1 * base != s3) {
                s3 = (c + s1) * 711;
                s2 -= (s3 | s1) ^ s3 & 0x2ad;
            } else {
                s1 = s3 + base;
            }
            s1 -= (s1 + s3) * 837 - (s3 >> (s3 & 0x1f));
        }

        // The result is rotateLeft(s2, 18) ^ s1 ^ s3, so all three state words reach it.
        return Integer.rotateLeft(s2, 18) ^ s1 ^ s3;
    }

    /**
     * Splits the first 64 characters, read back to front, into non-empty pieces and flushes the
     * tail. A piece ends when bit 2 (value 4) of the mix is clear.
     */
    public String[] splitByHashRotate(String s) {
        int st = seed;
        int reversed = Integer.reverse(st);
        int s1 = 928574898;
        int s2 = reversed ^ 0x3758edb2;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> lst = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t1 = s2 ^ s2 >>> (ch & 0x1f);
            s2 = t1 - ((seed ^ t1) + (st + ch) * 91);
            // When s1's low five bits are 0, the shift is 0 and s1 drops to 0; for example, s1 =
            // 32 becomes 0.
            s1 -= s1 >>> (s1 & 0x1f);
            int t2 = st - (st >> (s2 & 0x1f) ^ s2 + s2);

            int lc = 2;
            // Two passes; each adds into t2 and then into s1 using a wrapping multiply by s2.
            do {
                t2 += s1 - s1 ^ s1 + t2;
                s1 += (seed + s2) * 669 ^ s1 * s2;
            } while (--lc > 0);

            st = t2 ^ s2 - s1;

            sb.append(ch);
            if (((Integer.rotateLeft(s1, 28) + s2 ^ st) & 4) == 0) {
                lst.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) lst.add(sb.toString());
        return lst.toArray(new String[0]);
    }

    /**
     * Encodes the first 64 characters, read from index n-1 down to 0, into one printable character
     * each in the range 32..95. Null input gives an empty string.
     */
    public String encodeChars(String s) {
        int st = seed;
        int bits = Integer.bitCount(st);
        int s1 = 928575800;
        int s2 = bits ^ 0x3758F138;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int[] words = new int[2];
            // The character's code is subtracted from st and the result added to s2, which is how
            // the input enters the state.
            s2 += st - s.charAt(n - 1 - i);
            int t = st + ((Integer.reverse(seed) ^ st) - (s1 + s2));
            words[0] = (seed + t) * 95;
            words[1] = t * s2;
            for (int k = 0; k < 2; k++) {
                s1 += words[k] + t;
            }
            st = t - (s1 << (t & 0x1f));
            // Masking to six bits and adding 32 gives space through underscore; 0x3f gives '_'.
            sb.append((char) (((Integer.rotateLeft(s1, 7) + s2 ^ st) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds at most 16 by 16 cells into one long, skipping null rows. Within each row it reads the
     * first cols cells from right to left, so swapping two cells in a row changes the result.
     */
    public long foldMatrixLong(int[][] m) {
        int st = seed;
        int bits = Integer.bitCount(st);
        int s1 = 928575655;
        int s2 = bits ^ 0x3758F0A7;
        int r = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // With cols = 3, j = 0, 1, 2 reads columns 2, 1, 0.
                int cell = m[i][cols - 1 - j];
                int[] words = new int[2];
                // s1 is rebuilt from st and s2 for each cell, so its previous value does not carry
                // into this cell.
                s1 = st * s2 ^ (s2 + s2) * 363;
                int t = st + (Integer.rotateRight(s2, seed & 0x1f) ^ s2 * s2 ^ cell);
                int base = seed;
                st = t + (s2 ^ base);
                words[0] = st - base;
                words[1] = s1 >>> (base & 0x1f);
                for (int k = 0; k < 2; k++) {
                    s1 ^= s1 >>> (words[k] & 0x1f);
                }
            }
        }

        // The high word is rotateLeft(s1, 15) ^ st ^ s2, and the low word is s1, unsigned.
        return (long) (Integer.rotateLeft(s1, 15) ^ st ^ s2) << 32 ^ s1 & 0xffffffffL;
    }

    /**
     * Derives an int from x without any loop. Only mixBits and sum depend on x; rot1 and rot2 are
     * rotations of a fixed constant, so they XOR the same value into every result.
     */
    public int computeConstant(int x) {
        int base = seed;
        int salt = 0x3758F044;
        // bitCount is 0..32, so mixBits differs from the local constant only in its low six bits;
        // this local salt is not the field of the same name.
        int mixBits = Integer.bitCount(base ^ x) ^ salt;

        int r1 = 928575556;
        int rA = 4;
        int rB = 0xe;

        int rot1 = Integer.rotateRight(r1, rA);
        int rot2 = Integer.rotateLeft(r1, rB);

        int sum = (x + r1) * 989;
        int diff = r1 - mixBits;
        int x2 = diff ^ sum;

        int base2 = mixBits + x2;
        // The result is (mixBits + x2) ^ rot1 ^ rot2, where x2 = (r1 - mixBits) ^ ((x + r1) *
        // 989).
        return base2 ^ rot1 ^ rot2;
    }

    /**
     * Same counting contract as countHashedKeys, with a different state update. Up to 32 keys are
     * trimmed, suffixed with 0..1f in hex, counted, and kept in first-seen order.
     */
    public Map<String, Integer> countHashedKeysAlt(String[] keys) {
        int st = seed;
        int reversed = Integer.reverse(st);
        int s1 = 928575681;
        int s2 = reversed ^ 0x3758F0C1;

        int n = (keys == null) ? 0 : Math.min(keys.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String tk = keys[i];
            int h = (tk == null) ? 0 : tk.hashCode();

            int rotated;
            // st ^ st is 0, so this branch runs when h is 0, as it is for a null key or for "".
            if ((st ^ st) == h) {
                s2 -= s2 ^ h;
                rotated = Integer.rotateRight(s2, s1 & 0x1f);
            } else {
                rotated = s2 << (s1 & 0x1f);
            }
            int t1 = st - rotated;
            int t2 = s1 - (Integer.rotateRight(s2, s2 & 0x1f) ^ (s1 ^ s2));
            int base = seed;
            st = t1 - s2 + (t1 + base) * 929;
            // st - seed wraps, so the comparison with s2 is a plain signed check on the wrapped
            // difference.
            if (st - base >= s2) {
                t2 += t2 ^ h;
            } else {
                st = Integer.rotateLeft(t2, base & 0x1f) ^ Integer.rotateLeft(st, seed & 0x1f) ^ st;
            }
            s1 = Integer.rotateRight(s2, seed & 0x1f) - t2 * seed;

            String trimmed = (keys[i] == null) ? "" : keys[i].trim();
            // + binds before ^, and masking keeps five bits, so the suffix is "0" to "1f".
            String suffix = Integer.toHexString((Integer.rotateLeft(s1, 8) + s2 ^ st) & 0x1f);
            String key = trimmed + suffix;

            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : (prev + 1));
        }
        return counts;
    }

    /**
     * Hashes the first 64 characters, read back to front, into one int, starting from inSeed ^
     * seed. Null input hashes as empty.
     */
    public int hashStringRotate(String s, int inSeed) {
        int s1 = inSeed ^ seed;
        int reversed = Integer.reverseBytes(s1);
        int s2 = 928575644;
        int s3 = reversed ^ 0x3758F09C;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            // The rotated s3 is compared with the character code, which is 0..65535, so this
            // branch runs only when they match exactly.
            if (Integer.rotateLeft(s3, s2 & 0x1f) == c) {
                s1 -= s3 + s2 ^ (seed ^ s3);
                s3 -= s1 * s3;
            } else {
                s2 -= s1 ^ s2;
            }

            int base = seed;
            int t = s2 ^ s3 >>> (base & 0x1f);
            s3 -= Integer.rotateLeft(s3, base & 0x1f) - ((s3 | s1) ^ s3 & 0x3e1);
            // The ternary picks between doubling t and shifting s3, based on a comparison against
            // t, and the chosen value is XORed into t to form the new s2.
            s2 = t ^ ((s3 & 0x1e1 ^ s3) <= t ? t + t + ((t | s3) ^ t & 0x5f)
                    : s3 >>> (t & 0x1f) ^ (Integer.reverseBytes(s1) ^ s1));
            s1 ^= s2 * s1;
        }

        // The result is rotateLeft(s2, 17) ^ s1 ^ s3.
        return Integer.rotateLeft(s2, 17) ^ s1 ^ s3;
    }

    /**
     * Passes raw through a fresh codec4's transform and XORs the result with seed to start s1,
     * then mixes without loops. Any change in transform's output changes this result.
     */
    public int mixWithIntMixer(int raw) {
        int s1 = new codec4().transform(raw) ^ seed;
        int s2 = (Integer.reverseBytes(s1) ^ 0x3758EFE7) + (-774099622 + seed * 928575463);
        int s3 = s1 + (s1 + s2 - 928575462);
        int t1;
        // The masked value is compared with 23; the branch taken decides whether s2 is XORed with
        // seed and s3 before t2 is built.
        if (((s2 | s3) ^ s2 & 0xaa) <= 23) {
            t1 = 928575463 - ((Integer.highestOneBit(s2) ^ s2) + Integer.rotateRight(s2, 7));
            s2 ^= (seed | s3) ^ s3 & 0x272;
        } else {
            t1 = 928575463 + (Integer.lowestOneBit(s2) ^ 0x3758EFE7);
        }
        int t2 = (t1 + s2) * 743;
        int t3 = t2 - ((Integer.lowestOneBit(t2) ^ s2) - (s3 >> (seed & 0x1f)));
        // The multiply and addition run before the one-bit rotation, and the result is XORed with
        // s3 and s2.
        return s3 ^ Integer.rotateLeft(t3 + (s2 + t3) * 843, 1) ^ s2;
    }

    /**
     * Returns a list whose length is value clamped to 0..64. rev counts down from count-1 to 0 and
     * enters t3, so positions near the end are weighted differently from those near the start.
     */
    public List<Long> generateMixedLongsAlt(int value) {
        int s1 = seed ^ value;
        int bits = Integer.bitCount(s1);
        int s2 = 928575133;
        int s3 = bits ^ 0x3758EE9D;

        List<Long> lst = new ArrayList<>();
        int count = Math.min(64, Math.max(0, value));
        for (int i = 0; i < count; i++) {
            // With count 3, rev takes 2, 1 and 0.
            int rev = count - 1 - i;
            int t1 = s2 - s1 + s2 * s3;
            int t2;
            if (((t1 | s1) ^ t1 & 0x16e) < t1) {
                // (s1 & 0x279) ^ s1 clears exactly the bits of 0x279 in s1.
                s1 = s1 & 0x279 ^ (s1 | s1);
                // s1 ^ s1 cancels, so t2 equals t1 here.
                t2 = s1 ^ s1 ^ t1;
            } else {
                t2 = ((t1 | t1) ^ t1 & 0x18f) - (Integer.lowestOneBit(seed) ^ s1);
            }
            for (int j = 0; j < 3; j++) {
                t2 += (t2 | t2) ^ t2 & 0x91 ^ Integer.rotateRight(s3, s3 & 0x1f);
                s3 -= Integer.rotateLeft(s3, s1 & 0x1f) ^ Integer.rotateRight(s1, j & 0x1f);
            }
            int m1 = s1 & 0x1f;
            int t3 = t2 - (rev * s3 - Integer.rotateRight(s3, m1));
            s1 += seed + t3 ^ Integer.rotateLeft(s3, m1);
            s2 = t3 - (Integer.rotateLeft(s3, seed & 0x1f) + (s1 + t3));

            // The high word is (rotateLeft(s2, 7) + s3) ^ s1, and the low word is s2 masked to 32
            // unsigned bits.
            lst.add((long) (Integer.rotateLeft(s2, 7) + s3 ^ s1) << 32 ^ s2 & 0xffffffffL);
        }

        return lst;
    }

    public long foldLongArrayHash(long[] ls) {
        int st = seed;
        int bits = Integer.bitCount(st);
        int s1 = 928574912;
        int s2 = bits ^ 0x3758EDC0;
        int n = (ls == null) ? 0 : Math.min(ls.length, 32);
        for (int i = 0; i < n; i++) {
            long v = ls[i];
            int t = (int) (v ^ (v >>> 32));
            int t1 = st ^ ((s1 | t) ^ s1 & 0x22) - (s2 + s2);
            int t2 = t1 ^ ((s2 | t1) ^ s2 & 0x2d2 ^ Integer.rotateLeft(s2, seed & 0x1f));
            for (int j = 0; j < 2; j++) {
                s2 += Integer.lowestOneBit(s2) ^ t2 ^ ((seed | s2) ^ s2 & 0x146);
                // Each of the two passes multiplies (s1 + t2) by 825 with wrap-around, after s2
                // has been updated.
                s1 = (s1 + t2) * 825;
            }
            int t3 = s1 - ((s2 >> (t & 0x1f)) - (s2 + t2) * 805);
            st = t2 - (Integer.reverse(t2) ^ t3);
            s1 = t3 + (Integer.lowestOneBit(st) ^ t3);
            Integer.lowestOneBit(s2);
            Integer.bitCount(s1);
            for (int j = 0; j < 4; j++) {
                // Four additions leave s1 increased by 4 * s2, with wrap-around.
                s1 += s2;
            }
        }
        // + binds before ^, so the high word is (rotateLeft(s1, 22) + s2) ^ st.
        return (long) (Integer.rotateLeft(s1, 22) + s2 ^ st) << 32 ^ s1 & 0xffffffffL;
    }

    /**
     * Scans up to 32 elements with no early exit and returns the last index whose derived value
     * equals search, or -1. search also seeds k1 and k2.
     */
    public int findMatchIndex(int[] arr, int search) {
        int k1 = seed ^ search;
        int reversed = Integer.reverse(k1);
        int k3 = 928575225;
        int k2 = reversed ^ 0x3758EEF9;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32), idx = -1;

        for (int i = 0; i < n; i++) {
            int val = arr[i];
            // k3 advances from its own value and seed only, so it follows the same sequence for
            // every array.
            k3 -= (seed + k3) * 763;
            // The element enters only through its bitCount, so inputs with the same number of set
            // bits affect k2 in the same way here.
            int r = k2 - (((k1 | k1) ^ k1 & 3) - (Integer.bitCount(val) ^ k2));
            k2 = r ^ (k1 - r ^ (Integer.highestOneBit(r) ^ r));
            // This tests whether (k2 | k3) ^ (k2 & 0x13a) leaves k2 unchanged; when it does, k2 is
            // rebuilt from k3 and the element.
            if (((k2 | k3) ^ k2 & 0x13a) == k2) {
                k2 = k3 - seed - ((val | k3) ^ k3 & 0x22a);
            } else {
                k1 *= k2;
            }
            if ((Integer.rotateLeft(k3, 1) + k2 ^ k1) == search) idx = i;
        }
        return idx;
    }

    /**
     * Splits the first 64 characters, read back to front, into non-empty pieces and flushes the
     * tail. A piece ends when bits 1 and 2 of the mix are both clear.
     */
    public String[] splitByChecksum(String str) {
        int st = seed;
        int bits = Integer.bitCount(st);
        int s1 = 928574914;
        int s2 = bits ^ 0x3758edc2;
        if (str == null) str = "";
        int n = Math.min(str.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);

            // st is not reassigned in this method, so st - seed is 0 and s2 grows by the same step
            // on every character; for the default seed 616651 (0x968CB), that step is 0x168CB =
            // 92363.
            s2 += (Integer.highestOneBit(st) ^ st) + (st - seed);
            Integer.rotateRight(s2, s1 - (s2 + s2) * 681 & 0x1f);
            for (int j = 0; j < 3; j++) {
                Integer.rotateRight(st, seed & 0x1f);
            }
            Integer.reverseBytes(seed);
            // s1 is rebuilt from s2 alone on each character, so the cut test depends only on the
            // character count and seed, not on the character values.
            s1 = (seed + s2) * 461;

            sb.append(ch);
            if (((Integer.rotateLeft(s1, 25) ^ st ^ s2) & 6) == 0) {
                res.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) res.add(sb.toString());
        return res.toArray(new String[0]);
    }

    /**
     * Tallies the first 64 characters, read back to front, into eight buckets. Each character adds
     * 1 to 4, so the counts sum to between n and 4n; null input gives all zeros.
     */
    public int[] bucketCountsFromString(String input) {
        int reversed = Integer.reverse(seed);
        int s1 = 928575554;
        int s2 = reversed ^ 0x3758F042;

        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        int[] counts = new int[8];

        for (int k = 0; k < n; k++) {
            char ch = input.charAt(n - 1 - k);
            Integer.highestOneBit(seed);
            int j = 3;
            int base;
            do {
                Integer.bitCount(seed);
                int rotated = Integer.rotateRight(s1, seed & 0x1f);
                base = seed;
                s2 ^= rotated ^ ((s2 | base) ^ s2 & 0x6b);
            } while (--j > 0);
            int t = s1 - s2;
            s1 -= base + t;
            s2 += Integer.rotateRight(s2, ch & 0x1f) ^ ch;
            for (int q = 0; q < 4; q++) {
                s1 = seed ^ t;
            }
            // + binds before ^, so the index is (t ^ (rotateLeft(s1, 1) + s2)) with the sign bit
            // cleared, taken % 8.
            counts[((t ^ Integer.rotateLeft(s1, 1) + s2) & 0x7fffffff) % 8] += (s2 & 3) + 1;
        }
        return counts;
    }

    /**
     * Splits the first 64 characters, read back to front, into non-empty pieces and returns the
     * list itself. A piece ends whenever the mix's lowest bit is zero.
     */
    public List<String> splitByChecksumListAlt(String str) {
        int st = seed;
        int reversed = Integer.reverseBytes(st);
        int s1 = 928575354;
        int s2 = reversed ^ 0x3758ef7a;
        if (str == null) str = "";
        int n = Math.min(str.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            // st ^ (st ^ ch) cancels st, so t starts as the character code.
            int t = st ^ (st ^ ch);
            s2 ^= t + s1 + (s2 >> (seed & 0x1f));
            Integer.reverseBytes(ch);
            for (int j = 0; j < 3; j++) {
                // XORing the same value three times has the same effect as XORing it once.
                s1 ^= seed ^ t;
            }
            if (t << (t & 0x1f) != ch) {
                s2 ^= seed + s1 ^ (Integer.lowestOneBit(ch) ^ s1);
                t = t + s1 ^ t * s2;
            } else {
                s1 += s2 << (s1 & 0x1f) ^ t + t;
            }
            s1 ^= s2 ^ s2 ^ s1 + ch;
            st = t - (s1 ^ s2);

            sb.append(ch);
            // The mask of 1 tests only bit 0, so a cut is decided by one bit of (rotateLeft(s1, 2)
            // ^ st ^ s2).
            if (((Integer.rotateLeft(s1, 2) ^ st ^ s2) & 1) == 0) {
                res.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0)
            res.add(sb.toString());

        return res;
    }

    /**
     * Builds a mask from a, b and seed, takes the gcd of two positive longs built from |a| and
     * |b|, and XORs the mask into the gcd.
     */
    public long hashPairLong(int a, int b) {
        int t = a ^ b ^ seed;
        int s2 = (Integer.bitCount(t) ^ 0x3758F05C) + (928575580 >>> (a & 0x1f));
        int base = seed;
        int t1;
        if (s2 + base == a) {
            s2 ^= (t + a) * 763 ^ ((s2 | t) ^ s2 & 0x13d);
            t1 = s2 >>> (s2 & 0x1f);
        } else {
            t1 = t ^ ((s2 | t) ^ s2 & 0x79);
        }
        int t2 = t1 + (s2 - t1 + (s2 >> (t1 & 0x1f))) - ((s2 | base) ^ s2 & 0x30f);
        int t3 = t2 + ((928575580 + s2) * 65 + s2 * t2);
        int mask = t3 >>> (s2 & 0x1f) ^ base * t3;

        // Example: a = 0 and mask & 0xff = 5 give l1 = 6; b = 0 gives l2 = 93. The pairs go
        // (93,6), (6,3), (3,0), so the gcd is 3. l2 is at least 93, so the loop always runs.
        long l1 = Math.abs((long) a) + (mask & 0xff) + 1L;
        long l2 = Math.abs((long) b) + 92 + 1L;

        // Euclid's algorithm: l1 ends as the gcd
        while (l2 != 0) {
            long tmp = l1 % l2;
            l1 = l2;
            l2 = tmp;
        }

        // The rotated constant minus s2 is computed first, then XORed with mask and with the gcd.
        return l1 ^ (mask ^ Integer.rotateLeft(928575580, 11) - s2);
    }

    /**
     * Splits the first 64 characters, read back to front, into non-empty pieces and returns the
     * list itself. A piece ends when bits 1 and 2 of (rotateLeft(s1, 20) + s2) ^ st are both
     * clear.
     */
    public List<String> splitByChecksumList(String str) {
        int st = seed;
        int reversed = Integer.reverse(st);
        int s1 = 928574869;
        int s2 = reversed ^ 0x3758ed95;

        if (str == null) str = "";
        int n = Math.min(str.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int t1 = st - ((s2 | s1) ^ s2 & 0x231);
            int t2 = t1 - (t1 + s2 + (s2 << (t1 & 0x1f)));
            int t3 = s2 + (Integer.bitCount(s2) ^ t2);
            int base = seed;
            s2 = t3 ^ (Integer.rotateLeft(t3, base & 0x1f) ^ s1 * base);
            st = seed + s1 - (t2 & 0x1ad ^ (t2 | s1));

            int k = 1;
            // k-- > 0 with k = 1 runs the body once.
            while (k-- > 0) {
                s2 += (st + s2) * 735 ^ (Integer.reverse(st) ^ s1);
                s1 = Integer.rotateRight(s1, seed & 0x1f) + ((st | s2) ^ st & 0x365);
            }

            sb.append(ch);
            if (((Integer.rotateLeft(s1, 20) + s2 ^ st) & 6) == 0) {
                res.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) res.add(sb.toString());
        return res;
    }

    /**
     * Builds a mix from a, b and seed, then XORs it into the gcd of |a| + (t2 & 0xff) + 1 and |b|
     * + (s3 & 0xff) + 1. Both operands are at least 1.
     */
    public long hashPairLongAlt(int a, int b) {
        int s1 = a ^ b ^ seed;
        int s2 = Integer.reverse(s1) ^ 0x3758efed;
        int s3 = 0x3758efed ^ s2 - a;
        // sel is 0..3 and is taken from the bit-reversed seed and s1.
        int sel = (Integer.reverse(seed) ^ s1) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        s2 = s2 + a - (s3 + s3);
                    } else {
                        s1 ^= Integer.rotateRight(s2, a & 0x1f) ^ s1 - s3;
                    }
                } else {
                    s2 = (s2 ^ s2) - (s2 ^ Integer.lowestOneBit(s1));
                }
            } else {
                int shift = s2 & 0x1f;
                s3 -= Integer.rotateLeft(s3, shift) - Integer.rotateLeft(s3, shift);
            }
        } else {
            s3 ^= Integer.rotateRight(s3, seed & 0x1f);
        }
        int t1 = s1 ^ (seed + s1) * 887;
        // t1 - (t1 - a) wraps back to a, so t2 equals a.
        int t2 = t1 - (t1 - a);

        long l1 = Math.abs((long) a) + (t2 & 0xff) + 1L;
        long l2 = Math.abs((long) b) + (s3 & 0xff) + 1L;

        // Euclid's algorithm: l1 ends as the gcd
        while (l2 != 0) {
            long tmp = l1 % l2;
            l1 = l2;
            l2 = tmp;
        }

        // Rotating s3 by 5 spreads its low byte, which also sized the second gcd operand, across
        // the returned word.
        return l1 ^ (t2 ^ Integer.rotateLeft(s3, 5) ^ s2);
    }

    /**
     * Scans up to 32 elements with no early exit and returns the last index whose derived value
     * equals val, or -1 for null, empty or unmatched input.
     */
    public int indexOfMatchAlt(int[] arr, int val) {
        int s1 = seed ^ val;
        int s2 = 0x3758ef9e ^ Integer.reverseBytes(s1);
        int lim = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;

        for (int j = 0; j < lim; j++) {
            int cur = arr[j];
            for (int k = 0; k < 2; k++) {
                // Two rounds in which the element is ORed into s2 before masking, so every element
                // moves s2.
                int t = s2 - ((s2 | cur) ^ s2 & 0x255);
                s2 = t - ((t | t) ^ t & 0x27f);
            }
            int t1 = cur * s2 ^ s2 * s2;
            int t2;
            if (((s1 | t1) ^ s1 & 0x21e) <= 17) {
                int t3 = s1 + (s2 >>> (s2 & 0x1f));
                t2 = t3 * t1 ^ s2 - t3 ^ t1;
            } else {
                t2 = (s1 ^ Integer.lowestOneBit(s1)) - (t1 - t1);
            }
            s1 = Integer.bitCount(t2) ^ s2;
            // The derived value is (rotateLeft(t2, 10) + s2) ^ s1; a later match overwrites idx.
            if ((Integer.rotateLeft(t2, 10) + s2 ^ s1) == val) idx = j;
        }
        return idx;
    }

    /**
     * Returns a new array of at most 32 values, each scaled by a positive factor ((mix & 0x7f) +
     * 1) / (|s2| + 1). As in scaleDoubles, zero keeps its sign and NaN and infinities pass through
     * with their sign.
     */
    public double[] scaleDoublesMix(double[] data) {
        int st = seed;
        int reversed = Integer.reverse(st);
        int s1 = 928575420;
        int s2 = reversed ^ 0x3758EFBC;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(data[i]);
            s1 ^= st - st;
            s2 += s1 * s2 - Integer.rotateLeft(s2, s1 & 0x1f);
            // st becomes s1 rotated by st's own low five bits.
            st = Integer.rotateLeft(s1, st & 0x1f);
            for (int j = 0; j < 2; j++) {
                // For a positive seed this holds unless st + seed wraps past Integer.MAX_VALUE;
                // for a zero or negative seed it never holds without a wrap.
                if (seed + st > st) {
                    s1 = s2 ^ v;
                } else {
                    s1 += s1 + st;
                }
            }

            // The cast to double before abs keeps the divisor positive even for s2 =
            // Integer.MIN_VALUE, giving 2147483648.0 + 1.
            out[i] = data[i] * (((Integer.rotateLeft(s1, 3) - s2 ^ st) & 0x7f) + 1.0) / (Math.abs((double) s2) + 1.0);
        }
        return out;
    }

    /**
     * Returns a list whose length is value clamped to 0..64; value also seeds s2 through a
     * bitCount. The loop index i enters s1 and s2 directly.
     */
    public List<Long> generateLongListAlt(int value) {
        int bits = Integer.bitCount(seed ^ value);
        int s1 = 928575078;
        int s2 = bits ^ 0x3758ee66;

        List<Long> list = new ArrayList<>();
        int clampedValue = Math.min(64, Math.max(0, value));
        for (int i = 0; i < clampedValue; i++) {
            int t1 = s2 - s1;
            int r = 2;
            do {
                // The body runs twice, and each pass either subtracts s1 ^ i from s1 or XORs a
                // rotated t1 into s2.
                if ((t1 ^ s2) > 5) {
                    s1 -= s1 ^ i;
                } else {
                    s2 ^= Integer.rotateRight(t1, t1 & 0x1f);
                }
            } while (--r > 0);
            int t2 = s2 ^ s1 << (seed & 0x1f);
            s2 = t2 - (s1 - t1 - (t2 - i));

            // t1 is captured before the inner loop, so the high word mixes the old difference s2 -
            // s1 with the new s1 and s2.
            list.add((long) (t1 ^ Integer.rotateLeft(s1, 1) ^ s2) << 32 ^ s1 & 0xffffffffL);
        }

        return list;
    }

    /**
     * Builds a mix from a, b and seed, XORs it into the gcd of |a| + (s3 & 0xff) + 1 and |b| + (s4
     * & 0xff) + 1, and returns the result. Both operands are at least 1, so the modulo never
     * divides by zero.
     */
    public long euclidMixAlt(int a, int b) {
        int s1 = a ^ b ^ seed;
        int s2 = 0x3758ef05 ^ Integer.bitCount(s1);
        // s1 - s1 is 0, so s3 equals s1.
        int s3 = s1 ^ s1 - s1;
        int t1 = Integer.bitCount(a) ^ s3;
        int base = seed;
        int s4 = t1 ^ s2 + base;
        // + binds tighter than &, so sel is (s2 + seed) & 3, which is 0..3.
        int sel = s2 + base & 3;
        int t;
        if (sel != 0) {
            if (sel != 1) {
                if (sel == 2) {
                    t = (s3 ^ a) + (s4 >>> (s4 & 0x1f));
                    s3 -= t;
                } else if (sel == 3) {
                    s4 -= ((s3 | s3) ^ s3 & 0x23d) + (s2 + s2) * 593;
                } else {
                    t = Integer.reverse(base) ^ s3;
                    s2 += t;
                }
            } else {
                t = s2 + a;
                s2 += t;
            }
        } else {
            t = (base | s3) ^ s3 & 0x244 ^ Integer.rotateRight(s2, s4 & 0x1f);
            s3 -= t;
        }
        int cur = seed;
        int t2 = s2 + (s4 + cur - Integer.rotateLeft(s3, cur & 0x1f));

        long l1 = Math.abs((long) a) + (s3 & 0xff) + 1L;
        long l2 = Math.abs((long) b) + (s4 & 0xff) + 1L;

        // Euclid's algorithm: l1 ends as the gcd
        while (l2 != 0) {
            long tmp = l1 % l2;
            l1 = l2;
            l2 = tmp;
        }

        // s4 is rotated by 2 and XORed with s3 and t2 before being combined with the gcd.
        return l1 ^ (s3 ^ Integer.rotateLeft(s4, 2) ^ t2);
    }

    /**
     * Encodes the first 64 characters, read back to front, into one character each in 32..95. Null
     * input gives an empty string.
     */
    public String encodeReversedChars(String str) {
        int st = seed;
        int bits = Integer.bitCount(st);
        int s1 = 928575363;
        int s2 = bits ^ 0x3758EF83;
        if (str == null) str = "";
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int t = st - (s1 ^ s1);
            int k = 1;
            // k-- > 0 with k = 1 runs the body once.
            while (k-- > 0) {
                s1 += s1 >>> (s2 & 0x1f);
                s2 += Integer.rotateRight(s2, s1 & 0x1f) - (Integer.reverseBytes(t) ^ t);
            }
            int t2 = (seed | s2) ^ s2 & 0x4a ^ s1;
            int t3 = (s2 + s2) * 61 ^ ((s2 | ch) ^ s2 & 0x139);
            s1 = t2 + (Integer.rotateLeft(t2, t3 & 0x1f) - (s2 + t2) * 485);
            // + binds before ^, so st is (t3 + s1) ^ (ch ^ s1).
            st = t3 + s1 ^ (ch ^ s1);
            sb.append((char) (((Integer.rotateLeft(s1, 5) + s2 ^ st) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Mixes one int with seed without any loop.
     */
    public int mixInt(int x) {
        int s1 = seed ^ x;
        int s2 = Integer.reverseBytes(s1) ^ 0x3758ede8;
        int base = seed;
        // s2 ^ s2 is 0, so s3 is the constant plus s2 shifted left by the seed's low five bits.
        int s3 = 928574952 + ((s2 << (base & 0x1f)) - (s2 ^ s2));
        int shift = s3 & 0x1f;
        int t = s2 - (s1 << shift ^ (s3 + s2) * 877);
        // 863 is odd and therefore invertible modulo 2^32, so (s1 + seed) * 863 equals 6 for
        // exactly one value of s1 + seed; only then is t subtracted from s3.
        if ((s1 + base) * 863 != 6) {
            Integer.rotateLeft(s3, shift);
        } else {
            s3 -= t;
        }
        int t2 = t + (s3 + t) * 241;
        // Java precedence groups this as (s3 - x) ^ ((s3 | s3) ^ (s3 & 0x3b9)) ^ (rotateLeft(s3,
        // 6) - t2).
        return s3 - x ^ ((s3 | s3) ^ s3 & 0x3b9) ^ Integer.rotateLeft(s3, 6) - t2;
    }

    /**
     * Splits the first 64 characters, read front to back, into non-empty pieces, so the pieces
     * joined together equal that prefix. A piece ends when bits 0 and 2 of the mix are both clear.
     */
    public String[] splitByHashForward(String s) {
        int st = seed;
        int reversed = Integer.reverse(st);
        int s1 = 928575488;
        int s2 = reversed ^ 0x3758f000;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> lst = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = (seed ^ s2) + (st ^ ch);
            // Adding the character code straight into s2 makes each character move the state even
            // when the branch below does not run.
            s2 += ch;
            int k = 2;
            // k-- > 0 starting from 2 runs the body with k = 1 and then 0, and k is the threshold
            // that s2 + seed is compared against.
            while (k-- > 0) {
                int base = seed;
                if (s2 + base >= k) {
                    s1 ^= s2;
                } else {
                    s2 = Integer.rotateLeft(s1, base & 0x1f);
                }
            }
            st = (Integer.lowestOneBit(s2) ^ s2 ^ s2 - t) + t;

            sb.append(ch);
            // The mask 5 checks bits 0 and 2 of rotateLeft(s1, 22) ^ st ^ s2.
            if (((Integer.rotateLeft(s1, 22) ^ st ^ s2) & 5) == 0) {
                lst.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) lst.add(sb.toString());
        return lst.toArray(new String[0]);
    }

}
