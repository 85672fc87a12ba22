/*
 * Provides deterministic mixing routines that turn strings, int and double arrays, string maps,
 * int pairs and small int matrices into derived values: printable strings, split pieces, bucket
 * counts, keyed groups, rewritten map keys, sorted mixed ints and 32- or 64-bit digests. Every
 * method seeds its local state and key variables from the public salt field and fixed constants,
 * then folds its input into that local state. No method writes back to the object, so equal salt
 * and equal input give equal output. Collection inputs are capped at 32 elements, 64 chars or
 * 16x16 cells, and null inputs are treated as empty. mixWithHelper is the one method that starts
 * from another class, a new ChunkHasher.
 */
package app.hash27;

import app.hash123.ChunkHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class BitHasher {
    /**
     * Mutable starting value read by every method below, so changing it between calls changes the
     * result for the same input.
     */
    public int salt = 447419;
    public final long seed;

    public BitHasher() {
        seed = 406505240L;
    }

    /**
     * Produces one printable character per input char for at most the first 64 chars, so the
     * output length is min(length, 64) and a null or empty string yields an empty string. state,
     * K1 and K2 carry over from char to char, so changing the char at position i can alter every
     * output character from i onward.
     */
    public String encodeChars(String s) {
        int state = salt;
        int reverse = Integer.reverse(state);
        int K1 = 406505430;
        int K2 = reverse ^ 0x183ac7d6;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int step = K1 + Integer.rotateLeft(K1, state & 0x1f);
            // Subtraction and >>> both bind tighter than ^, so this reads (K2 - (K2 - state)) ^
            // (state >>> (ch & 0x1f)); only the low five bits of the char choose the shift.
            K2 = K2 - (K2 - state) ^ state >>> (ch & 0x1f);
            for (int r = 0; r < 4; r++) {
                K2 -= (salt + state) * 749;
            }
            K1 = step ^ step;
            state -= (K1 ^ K1) - ((K1 | K1) ^ K1 & 0x394);
            // Masking with 0x3f gives 0..63, and adding 32 gives codes 32..95, from space to
            // underscore; for example, a masked value of 33 becomes 65, which is 'A'.
            sb.append((char) (((Integer.rotateLeft(K1, 1) ^ state ^ K2) & 0x3f) + 32)); // keep in printable ASCII range
        }
        return sb.toString();
    }

    /**
     * Returns a running XOR: out[i] is the XOR of the 64-bit words built for elements 0..i, so
     * out[0] is the first word alone and the last entry folds in all of them. At most 32 values
     * are read, and a null array gives an empty result.
     */
    public long[] accumulateXor(int[] values) {
        int state = salt;
        int K1 = 0x183aca0c ^ Integer.reverse(state);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int step = (K1 + K1) * 903 ^ state >>> (salt & 0x1f);
            int r = 2;
            // The do-while runs exactly twice (r is 2, then 1). Each pass compares a rotation of
            // step with K1 as signed ints and picks one of two subtrahends from the result.
            do {
                step -= Integer.rotateRight(step, step & 0x1f) < K1 ? Integer.rotateRight(state, v & 0x1f) : state - salt + (step ^ K1);
            } while (--r > 0);
            int mid = K1 + (v + state ^ salt + step);
            K1 = mid + (Integer.reverse(mid) ^ state);
            // Precedence groups this as (step & 0xffffffffL) ^ (high << 32). The mask takes step
            // unsigned, so its sign bit cannot extend into the upper half, and the cast int is
            // shifted into the high word.
            acc ^= step & 0xffffffffL ^ (long) (Integer.rotateLeft(step, 21) + K1 ^ state) << 32;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes one int with salt in constant time. The low two bits of h * x pick one of four
     * adjustments, applied to mix, h or rotated, and a final rotate-and-xor combines the three.
     */
    public int mixBits(int x) {
        int K1 = Integer.reverseBytes(salt ^ x) ^ 0x183ac8f3;
        int rotated = Integer.rotateRight(406505715, K1 & 0x1f);
        // Addition binds tighter than ^, so this reads 0x183ac8f3 ^ (406505715 + rotated).
        int K2 = 0x183ac8f3 ^ 406505715 + rotated;
        int mix = K1 ^ (salt ^ K1 ^ (Integer.highestOneBit(K1) ^ K2));
        int h = K2 ^ mix * x;
        // h * x may overflow, but its low two bits are unaffected, so branch is always 0..3; for
        // example, a product of -6 has low bits 10 and gives branch 2.
        int branch = h * x & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    mix ^= branch != 3 ? (rotated + x) * 625 ^ rotated + h : Integer.highestOneBit(mix) ^ rotated;
                } else {
                    h = (h | mix) ^ mix & 0x84;
                }
            } else {
                rotated ^= mix >>> (h & 0x1f);
            }
        } else {
            rotated -= mix << (x & 0x1f);
        }
        // Groups as (rotateLeft(..., 4) - mix) ^ rotated, using rotated as adjusted by branch 0 or
        // 1 above.
        return Integer.rotateLeft(h - ((x + mix) * 73 - Integer.rotateRight(h, mix & 0x1f)), 4) - mix ^ rotated;
    }

    /**
     * Derives two positive longs from a and b, runs Euclid's algorithm on them and returns their
     * greatest common divisor xored with a mask built from mixed, K2 and acc. The mask is an int
     * widened with sign extension, so a negative mask also sets all upper 32 bits of the result.
     */
    public long gcdMix(int a, int b) {
        int x = a ^ b ^ salt;
        int K1 = 0x183aca1d ^ Integer.reverse(x);
        int sum = K1 + a;
        int mixed = x ^ ((sum | x) ^ sum & 0x37d);
        int K2 = sum - (K1 ^ sum);
        int acc = K1 ^ (K1 + mixed ^ (mixed + a) * 989);
        // Two rounds: each rotates K2 by salt's low five bits and feeds the new K2 into acc with a
        // wrapping multiply.
        for (int r = 0; r < 2; r++) {
            K2 += Integer.rotateRight(K2, salt & 0x1f);
            acc = (acc + K2) * 621;
        }
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // (mixed & 0xff) + 1 makes p at least 1 and at most 2147483904.
        long p = Math.abs((long) a) + (mixed & 0xff) + 1L;
        // q likewise is at least 1, so the first modulo below never divides by zero.
        long q = Math.abs((long) b) + (K2 & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            // Trace for p = 12, q = 8: the pair becomes (8, 4), then (4, 0). On the next pass p is
            // 0, so the loop returns prev = 4, the gcd, xored with the mask.
            long prev = p;
            p = q;
            if (p == 0L) {
                return prev ^ (mixed ^ Integer.rotateLeft(K2, 1) ^ acc);
            }
            q = prev % p;
        }
    }

    /**
     * Copies each entry into a new LinkedHashMap in the input's iteration order. Each key is
     * rewritten as tag + key + a hex suffix from the running mix, and each value is kept in its
     * string form. A null key or value becomes the text "null". If two rewritten keys collide, the
     * later value replaces the earlier one at the first key's position. A null map returns an
     * empty map, and a null tag counts as empty.
     */
    public Map<String, String> hashEntries(Map<String, String> in, String tag) {
        int state = salt;
        int reverseBytes = Integer.reverseBytes(state);
        int K1 = 406506180;
        int K2 = reverseBytes ^ 0x183acac4;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String t = (tag == null) ? "" : tag;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            // The key text does not enter state, K1 or K2 in this loop, so the suffix for the i-th
            // entry depends only on salt and the position i.
            state -= Integer.rotateLeft(state, K2 & 0x1f);
            int shift = K1 & 0x1f;
            for (int r = 0; r < 3; r++) {
                K2 -= K1 - K2 + (K2 >>> shift);
            }
            // Multiplication binds before ^, so x is K1 ^ (K1 * state).
            int x = K1 ^ K1 * state;
            for (int r = 0; r < 2; r++) {
                state = (state ^ ((state | K2) ^ state & 0x34c ^ K2 >>> (x & 0x1f))) - Integer.rotateLeft(K2, salt & 0x1f);
            }
            K1 = x - (K2 * K2 - (state + K2) * 665);
            K2 += Integer.bitCount(state) ^ K2;
            // toHexString prints the suffix without leading zeros, as one to eight lowercase hex
            // digits.
            out.put(t + k + Integer.toHexString(Integer.rotateLeft(K1, 29) ^ state ^ K2), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints to one output int in the same order. The keys carry over between
     * elements, so out[i] reflects earlier positions, and the current value enters only when the
     * test in the inner loop picks the K1 update.
     */
    public int[] transformInts(int[] inp) {
        int state = salt;
        int bitCount = Integer.bitCount(state);
        int K1 = 406506197;
        int K2 = bitCount ^ 0x183acad5;
        int n = (inp == null) ? 0 : Math.min(inp.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = inp[i];
            state ^= state - state;
            int step = K2 ^ K2 * K1 - ((K2 | state) ^ K2 & 0x34);
            K2 = state - step ^ step + state;
            int r = 3;
            // Runs three passes (r is 3, 2, then 1). next is r - 1, so lowestOneBit(next) is 2, 1,
            // then 0 in the test below.
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                if ((Integer.lowestOneBit(next) ^ K1) == K2) {
                    K1 ^= K2 + x;
                } else {
                    K2 += K2 - state - (Integer.reverse(K1) ^ state);
                }
                r = next;
            }
            // Four rounds: each compares the wrapping product (K2 + salt) * 693 with the round
            // number 0..3 to choose between the two state updates.
            for (int round = 0; round < 4; round++) {
                if ((K2 + salt) * 693 != round) {
                    state ^= state - K2;
                } else {
                    state = K1 >>> (state & 0x1f) ^ state - salt;
                }
            }
            // Addition binds before ^, so the output is (rotateLeft(K1, 9) + K2) ^ state.
            out[i] = Integer.rotateLeft(K1, 9) + K2 ^ state;
        }
        return out;
    }

    /**
     * Cuts the first 64 chars, read from last to first, into pieces. Each char is appended to the
     * current piece, and the piece closes when bits 1 and 2 of the mix are both clear. Joining the
     * returned pieces gives the reversed prefix; for example, "abc" yields pieces that concatenate
     * to "cba". Null or empty input returns an empty array.
     */
    public String[] splitChunks(String in) {
        int state = salt;
        int reverseBytes = Integer.reverseBytes(state);
        int K1 = 406505548;
        int K2 = reverseBytes ^ 0x183ac84c;
        String s = (in == null) ? "" : in;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // A fresh four-term array per char. The four rounds below rotate step by each term's
            // low five bits.
            int[] terms = new int[4];
            char c = s.charAt(n - 1 - i);
            int step = state * salt - (K1 & 0x2ff ^ (K1 | K2));
            terms[0] = K2 + c;
            terms[1] = step ^ K2;
            terms[2] = (salt | state) ^ state & 0x99;
            terms[3] = step + step;
            for (int r = 0; r < 4; r++) {
                state ^= Integer.rotateRight(step, terms[r] & 0x1f) + ((K2 | step) ^ K2 & 0x3e1);
            }
            state ^= K2 * state;
            int shift = step & 0x1f;
            K2 >>>= shift;
            K1 = Integer.rotateLeft(K2, shift) ^ ((step | K2) ^ step & 0x261);
            cur = cur.append(c);
            // & 6 tests bits 1 and 2, so the piece closes when the mixed value modulo 8 is 0 or 1;
            // the char just appended stays in the closed piece.
            if (((Integer.rotateLeft(K1, 23) + K2 ^ state) & 6) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        // Flushes the trailing piece, which would otherwise drop the chars after the last cut. The
        // length check keeps an empty piece out when the last char already closed one.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Counts up to 32 strings under a key made of the trimmed text plus a short hex tag from the
     * mix. Two equal strings land under different keys when their tags differ. Keys keep
     * first-seen order, and a null element counts as the empty string plus its tag.
     */
    public Map<String, Integer> countStrings(String[] in) {
        int state = salt;
        Integer.bitCount(state);
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = in[i];
            // A null element contributes hash 0, which only affects the rotation in the loop
            // below.
            int h = (s == null) ? 0 : s.hashCode();
            int shifted = (state << 23) - (state - state);
            int doubled = state + state;
            int K1 = (doubled + (shifted & 0x30 ^ (shifted | salt)) ^ salt) - -1868113967;
            int r = 3;
            do {
                if (state - salt < state) {
                    K1 += (salt | 0x183aca37) + Integer.rotateRight(state, h & 0x1f);
                } else {
                    state += K1 ^ r;
                }
            } while (--r > 0);
            state += 406506039 >> (state & 0x1f);
            String raw = in[i];
            // & 0x1f limits the tag to 0..31, which toHexString prints as one or two lowercase
            // digits; for example, 10 becomes "a" and 26 becomes "1a".
            String canon = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(406506039, 7) + K1 ^ state) & 0x1f);
            Integer c = freq.get(canon);
            // A key seen for the first time gets 1, and each repeat adds 1, so a canonical key
            // seen three times maps to 3.
            int count = 1;
            if (c != null) {
                count = 1 + c.intValue();
            }
            freq.put(canon, count);
        }
        return freq;
    }

    /**
     * Spreads up to 64 chars over 15 buckets, adding a weight of 1 to 4 per char. The bucket total
     * therefore lies between n and 4n; for 10 chars it is between 10 and 40. Null input returns 15
     * zeros.
     */
    public int[] countCharBuckets(String s) {
        int state = salt;
        int reverse = Integer.reverse(state);
        int K1 = 406505451;
        int K2 = reverse ^ 0x183ac7eb;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            int r = 2;
            // Two passes (r is 2, then 1); state is rotated by salt's low five bits each time.
            do {
                K2 -= K1 + K1 - ((K2 | K1) ^ K2 & 0x11);
                state = Integer.rotateRight(state, salt & 0x1f);
            } while (--r > 0);
            // The four terms are built from the keys before the loop below changes K1; the last
            // term is where the char enters.
            int[] terms = {Integer.rotateRight(K2, salt & 0x1f), (K1 + state) * 601, (K1 | K1) ^ K1 & 0x231,
                    (K1 | c) ^ K1 & 0x2bd};
            for (int k = 0; k < 4; k++) {
                K1 -= (K2 + K1) * 985 + (terms[k] + state) * 387;
            }
            int step = K1 + (K2 + K1 - (state + c));
            K2 ^= step - K2 - ((c | K2) ^ K2 & 0x1b5);
            K1 = step ^ ((salt | K2) ^ K2 & 0x38b);
            // Clearing the sign bit before % 15 keeps the index in 0..14; for example, a mixed
            // value of -5 becomes 2147483643, whose remainder by 15 is 3. (K2 & 3) + 1 sets the
            // weight.
            buckets[((Integer.rotateLeft(K1, 6) - K2 ^ state) & 0x7fffffff) % 15] += (K2 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Groups up to 32 ints under keys 0..11, walking the array from last to first. Each list
     * stores the value xored with that step's K2, not the raw value. The LinkedHashMap keeps keys
     * in the order they first appear during the backward walk.
     */
    public Map<Integer, List<Integer>> bucketByModulo12(int[] x) {
        int state = salt;
        int reverseBytes = Integer.reverseBytes(state);
        int K1 = 406505628;
        int K2 = reverseBytes ^ 0x183ac89c;
        int n = (x == null) ? 0 : Math.min(x.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = x[n - 1 - i];
            int step = K2 + ((state + K2) * 195 - (K1 - salt));
            K2 = (step ^ (step ^ salt ^ K1 * salt)) + ((K1 + state) * 75 - Integer.rotateLeft(K1, salt & 0x1f));
            int r = 4;
            // Four passes (r is 4 down to 1): the same rotation-equality test picks either the
            // state update that folds in v or the K1 update.
            do {
                if (Integer.rotateLeft(state, state & 0x1f) == K2) {
                    state -= Integer.reverseBytes(v) ^ K1 ^ (state + K1) * 289;
                } else {
                    K1 -= Integer.rotateRight(state, salt & 0x1f) + (state - K1);
                }
            } while (--r > 0);
            for (int round = 0; round < 4; round++) {
                // The wrapping product is compared as a signed int, so any overflow into negative
                // values also passes the <= 6 test.
                if ((state + K1) * 339 <= 6) {
                    state += salt + state;
                } else {
                    K1 -= state * round;
                }
            }
            // Masking then % 12 gives 0..11; for example, -5 masks to 2147483643, which leaves
            // remainder 3.
            int key = ((Integer.rotateLeft(K1, 13) ^ state ^ K2) & 0x7fffffff) % 12;
            List<Integer> list = m.get(key);
            if (list == null) { list = new ArrayList<>(); m.put(key, list); }
            // Stored as v ^ K2 using the K2 of this step.
            list.add(Integer.valueOf(v ^ K2));
        }
        return m;
    }

    /**
     * Multiplies each of up to 32 doubles by (m + 1) / (|K2| + 1), where m is a masked value in
     * 0..127, so the factor lies between 1 / (|K2| + 1) and 128. Ordinary floating-point rules
     * apply: NaN stays NaN and zero stays zero.
     */
    public double[] scaleDoubles(double[] x) {
        int state = salt;
        int reverse = Integer.reverse(state);
        int K1 = 406506179;
        int K2 = reverse ^ 0x183acac3;
        int n = (x == null) ? 0 : Math.min(x.length, 32);
        double[] y = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the raw double encoding; for 1.0
            // (0x3ff0000000000000) they are all zero, so bits is 0.
            int bits = (int) Double.doubleToLongBits(x[i]);
            // The low two bits of state * K2 pick the update. Branches 2 and 3 both reset K2 from
            // state shifted by bits.
            int branch = state * K2 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    K2 = state >> (bits & 0x1f);
                } else {
                    K2 += Integer.rotateLeft(K2, K2 & 0x1f) ^ K2 * bits;
                }
            } else {
                K1 += salt + K2;
            }
            int shift = bits & 0x1f;
            int sum = K2 ^ K1 * K1 + (state >> shift);
            Integer.rotateLeft(K1, shift);
            for (int r = 0; r < 4; r++) sum += Integer.rotateRight(sum, sum & 0x1f);
            int mid = K1 ^ (state ^ state ^ K1 - sum);
            K1 = mid + (mid + mid);
            K2 = sum - (state + state);
            // Taking the absolute value in double keeps the divisor positive even for
            // Integer.MIN_VALUE; with K2 = -3 and a masked value of 7, the factor is 8 / 4 = 2.
            y[i] = x[i] * (((Integer.rotateLeft(K1, 15) ^ state ^ K2) & 0x7f) + 1.0) / (Math.abs((double) K2) + 1.0);
        }
        return y;
    }

    /**
     * Rewrites keys as prefix + key + hex suffix into a LinkedHashMap in input order, keeping
     * values as strings. A null key or value becomes "null", and a colliding rewritten key keeps
     * the later value. A null map returns an empty map, and a null prefix counts as empty.
     */
    public Map<String, String> tagEntriesWithPrefix(Map<String, String> in, String prefix) {
        int state = salt;
        int reverse = Integer.reverse(state);
        int K1 = 406505284;
        int K2 = reverse ^ 0x183ac744;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            // Three state rounds that use only state and salt; they repeat for every entry, so the
            // mix depends on the position, not on the key text.
            for (int r = 0; r < 3; r++) {
                int step = state - (state + salt) * 99;
                state = step - (salt ^ step);
            }
            K1 = K1 - (salt ^ state) + (state + state);
            K2 -= K1 - K2 ^ Integer.rotateLeft(K1, K2 & 0x1f);
            // Groups as (rotateLeft(K1, 30) + K2) ^ state, printed as one to eight lowercase hex
            // digits.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(K1, 30) + K2 ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps each of up to 32 inputs to a mixed int, then sorts those mixed ints by signed value,
     * ascending or descending. The sorted array holds derived values, so nothing in it points back
     * to the input positions.
     */
    public int[] sortIntsMixed(int[] in, boolean descending) {
        int state = salt;
        int K1 = 0x183aca14 ^ Integer.reverseBytes(state);
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int step = K1 - (K1 ^ x);
            int r = 4;
            int diff;
            do {
                step -= state ^ state;
                diff = state - step;
            } while (--r > 0);
            int[] terms = new int[3];
            // lowestOneBit(x) isolates the lowest set bit of the input; for x = 12 it is 4, and
            // for x = 0 it is 0.
            int mid = step - ((Integer.lowestOneBit(x) ^ step) - (salt ^ state));
            int mixed = mid ^ (state + mid) * 981 - (diff << (mid & 0x1f));
            terms[0] = diff * state;
            terms[1] = mixed ^ state;
            terms[2] = diff + diff;
            // Three rounds: each adds to state a value built from diff, mixed and one of the three
            // terms.
            for (int t = 0; t < 3; t++) {
                state += (state + diff) * 733 ^ mixed - terms[t];
            }
            state += state - diff;
            K1 = mixed + (Integer.lowestOneBit(diff) ^ state ^ ((mixed | diff) ^ mixed & 0x1ad));
            // Addition binds before ^, so the value is (rotateLeft(diff, 8) + K1) ^ state.
            out[i] = Integer.rotateLeft(diff, 8) + K1 ^ state;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // Each pass finds the extreme of out[i..n-1] and swaps it to position i; with n at
            // most 32 there are at most 496 comparisons. Ascending example on {5, -1, 3}: pass 0
            // gives {-1, 5, 3}, and pass 1 gives {-1, 3, 5}.
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the earliest of equal extremes as the pick; when idx
                // stays i, the swap exchanges out[i] with itself.
                boolean cmp = descending ? (out[j] > out[idx]) : (out[j] < out[idx]);
                if (cmp) idx = j;
            }
            int t = out[i]; out[i] = out[idx]; out[idx] = t;
        }
        return out;
    }

    /**
     * Groups up to 32 ints under keys 0..15 in array order. Each list stores v ^ K2 for that
     * step's K2, and keys keep first-seen order.
     */
    public Map<Integer, List<Integer>> bucketHashedMod16(int[] x) {
        int state = salt;
        int reverseBytes = Integer.reverseBytes(state);
        int K1 = 406506227;
        int K2 = reverseBytes ^ 0x183acaf3;
        int n = (x == null) ? 0 : Math.min(x.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = x[i];
            K1 += state >> (K2 & 0x1f);
            K2 -= Integer.bitCount(K2) ^ state;
            int step = state - (state ^ salt ^ ((K2 | K2) ^ K2 & 6));
            state = step ^ K2 + step - salt * step;
            // The loop body runs once, since r starts at 1 and next is 0.
            int r = 1;
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                if (K2 * K1 == K1) {
                    K1 += (K1 | state) ^ K1 & 0x4c;
                } else {
                    K1 -= ((state | K1) ^ state & 0x218) + (K2 >>> (K2 & 0x1f));
                }
                r = next;
            }
            // For non-negative values, % 16 keeps the low four bits; for example, -5 masks to
            // 0x7ffffffb, giving index 11.
            int idx = ((Integer.rotateLeft(K1, 13) - K2 ^ state) & 0x7fffffff) % 16;
            List<Integer> list = m.get(idx); if (list == null) { list = new ArrayList<>(); m.put(idx, list); } list.add(Integer.valueOf(v ^ K2));
        }
        return m;
    }

    /**
     * Mixes one int with salt. Four fixed rounds shape K2, then the low two bits of mix choose how
     * rotated is built. The result combines base, a rotation of a product involving rotated, and
     * rotated itself.
     */
    public int scramble(int value) {
        int y = value ^ salt;
        int K1 = Integer.bitCount(y) ^ 0x183aca5b;
        int K2 = (y | K1) ^ K1 & 0x199;
        int r = 4;
        // Four rounds with next = 3, 2, 1, 0, so reverseBytes(next) adds a different
        // input-independent term each round.
        while (true) {
            int next = r - 1;
            if (r <= 0) {
                break;
            }
            K2 += Integer.reverseBytes(next) ^ 0x183aca5b;
            r = next;
        }
        int base = K2 + Integer.rotateRight(406506075, salt & 0x1f);
        int mix = K1 + (Integer.rotateRight(base, base & 0x1f) ^ base * K1);
        // Branch 3 takes rotated from a fixed rotation of the constant, so mix does not enter
        // rotated there; branches 0 to 2 add a delta to mix.
        int branch = (0x183aca5b ^ mix) & 3;
        int rotated;
        int delta;
        int high;
        int low;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    rotated = Integer.rotateLeft(406506075, 27);
                } else {
                    delta = (mix ^ base) - base * mix;
                    rotated = mix + delta;
                }
            } else {
                high = base | base;
                low = base & 0x238;
                delta = high ^ low;
                rotated = mix + delta;
            }
        } else {
            high = salt | base;
            low = base & 0x30;
            delta = high ^ low;
            rotated = mix + delta;
        }
        // Addition binds before ^, so this is (base + 406506078) ^ rotateLeft(...) ^ rotated.
        return base + 406506078 ^ Integer.rotateLeft(406506075 + 406506075 * rotated, 23) ^ rotated;
    }

    /**
     * Splits the first 64 chars, read in order, into pieces that concatenate back to that prefix.
     * A piece ends after the current char whenever bit 1 of the mix is clear, so single-char
     * pieces are possible. Null or empty input returns an empty array.
     */
    public String[] splitWords(String s) {
        int state = salt;
        int bitCount = Integer.bitCount(state);
        int K1 = 406505938;
        int K2 = bitCount ^ 0x183ac9d2;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            K1 -= (K1 >>> (c & 0x1f)) - (salt + state) * 309;
            int r = 3;
            // Three rounds (r is 3, 2, 1), each adding the char into state and then folding state
            // into K2.
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                state += K2 + c;
                K2 -= (salt | state) ^ state & 0x2ba;
                r = next;
            }
            int step = state + (((K1 | c) ^ K1 & 0x1dc) + K2 * K1);
            // Two rounds: a signed comparison between a rotation of K2 and K2 picks either a
            // K1-based delta or one that first rebuilds K2 from step.
            for (int round = 0; round < 2; round++) {
                int shift = K1 & 0x1f;
                int delta;
                if (Integer.rotateLeft(K2, shift) >= K2) {
                    delta = Integer.rotateLeft(K1, shift) ^ K2 * c;
                } else {
                    K2 = (K2 | step) ^ step & 0xd4;
                    delta = Integer.rotateRight(step, step & 0x1f);
                }
                K2 -= delta;
            }
            int sum = step + K2;
            // The multiplications wrap, so this is a 32-bit blend rather than a scaled value.
            int mid = step + (sum * 635 - sum * 963);
            state = mid + ((mid ^ K1) - (mid + K1) * 143);
            K2 -= Integer.rotateLeft(K1, K1 & 0x1f);
            cur = cur.append(c);
            // The current char is appended before the test, so it always ends its own piece rather
            // than starting the next.
            if (((Integer.rotateLeft(K1, 19) ^ state ^ K2) & 2) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Maps each of up to 32 inputs to a mixed int, then selection-sorts those values by signed
     * order, ascending or descending; the result holds derived values, not inputs.
     */
    public int[] sortIntsWithOrder(int[] in, boolean descending) {
        int state = salt;
        int reverse = Integer.reverse(state);
        int K1 = 406506123;
        int K2 = reverse ^ 0x183aca8b;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            state -= K1 >>> (K1 & 0x1f);
            int step = K1 + (state + state - (salt + K1));
            // The shift distance is the low five bits of x; for x = 33 it is 1.
            K2 <<= x & 0x1f;
            K1 = step ^ (Integer.rotateRight(K2, state & 0x1f) ^ ((step | state) ^ step & 0x326));
            // Doubling K1 overflows silently, and the comparison uses the wrapped value.
            if (K1 + K1 != K1) {
                state = K2 - K2 ^ K2 >> (salt & 0x1f);
            } else {
                K1 ^= (salt | K2) ^ K2 & 0x302;
            }
            // Each output combines rotated K1 with state and K2; the sort below reorders these
            // outputs.
            out[i] = Integer.rotateLeft(K1, 1) ^ state ^ K2;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                boolean cmp = descending ? (out[j] > out[idx]) : (out[j] < out[idx]);
                if (cmp) idx = j;
            }
            int t = out[i]; out[i] = out[idx]; out[idx] = t;
        }
        return out;
    }

    /**
     * Splits the first 64 chars, read in order, into pieces returned as a List. A piece closes
     * after the current char whenever the low two bits of the mix are zero. Null or empty input
     * gives an empty list.
     */
    public List<String> splitTokens(String s) {
        int state = salt;
        int bitCount = Integer.bitCount(state);
        int K1 = 406505326;
        int K2 = bitCount ^ 0x183ac76e;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            int r = 1;
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                state = state - (K2 ^ K1) + (K2 - K1);
                r = next;
            }
            // highestOneBit(c) keeps only the char's top set bit; for 'a' (97) it is 64.
            int step = (K2 ^ Integer.highestOneBit(c)) + (K1 >>> (K1 & 0x1f));
            K1 -= Integer.rotateRight(step, salt & 0x1f);
            // The low two bits of the wrapping product state * K1 choose which of the four updates
            // runs.
            int branch = state * K1 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state -= K1 * c;
                        } else {
                            K1 ^= Integer.rotateRight(step, step & 0x1f) - ((K1 | K1) ^ K1 & 0x13b);
                        }
                    } else {
                        step -= ((step | state) ^ step & 0x1e8) - (state + state) * 379;
                    }
                } else {
                    K1 -= Integer.rotateRight(K1, salt & 0x1f);
                }
            } else {
                K1 = K1 + step + (K1 - step);
            }
            state ^= K1 * state - (state + c) * 547;
            K2 = step - (Integer.reverseBytes(K1) ^ state) ^ (state << (K1 & 0x1f)) + (salt + K1);
            cur = cur.append(c);
            // Both low bits clear closes the piece; joining all returned pieces restores the first
            // 64 chars.
            if (((Integer.rotateLeft(K1, 11) ^ state ^ K2) & 3) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Rewrites each key as prefix + key + hex suffix into a LinkedHashMap in input order, with
     * values in string form. The key's hashCode feeds step, so the suffix depends on the key text
     * as well as on earlier entries. A null map returns empty, and a null key becomes "null"
     * before hashing.
     */
    public Map<String, String> hashEntriesWithPrefix(Map<String, String> in, String prefix) {
        int state = salt;
        int reverseBytes = Integer.reverseBytes(state);
        int K1 = 406505921;
        int K2 = reverseBytes ^ 0x183ac9c1;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            // Multiplication binds first: step is K1 + ((state + hash) * 993 +
            // (highestOneBit(salt) ^ K2)).
            int step = K1 + ((state + hash) * 993 + (Integer.highestOneBit(salt) ^ K2));
            Integer.highestOneBit(hash);
            for (int r = 0; r < 4; r++) {
                state ^= K2 ^ step;
            }
            Integer.highestOneBit(state);
            K2 = (step | hash) ^ step & 0xcd;
            // Addition binds before ^, so K1 is step ^ (state + K2).
            K1 = step ^ state + K2;
            String val = p + k + Integer.toHexString(Integer.rotateLeft(K1, 26) ^ state ^ K2);
            out.put(val, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Keeps a running difference: acc starts at 0 and subtracts one 64-bit word per element, and
     * out[i] is the total after i + 1 elements. Each word's high half comes from the mix, and its
     * low half is the fixed constant; long subtraction wraps on overflow. At most 32 values are
     * read.
     */
    public long[] accumulateNegative(int[] in) {
        int state = salt;
        int K1 = Integer.reverse(state) ^ 0x183aca51;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            Integer.rotateLeft(K1, 17);
            for (int r = 0; r < 2; r++) {}
            K1 = state << (state & 0x1f);
            int step = state + ((state ^ K1) + (K1 - salt));
            int shift = K1 & 0x1f;
            // The low two bits of step rotated by K1's low five bits choose the update; branch 1
            // replaces K1 with v plus the constant.
            int branch = Integer.rotateLeft(step, shift) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    K1 += (v + step) * 673 + Integer.rotateRight(406506065, shift);
                } else {
                    K1 = v + 406506065;
                }
            } else {
                step ^= (step ^ K1) + (Integer.highestOneBit(salt) ^ K1);
            }
            int rotated = Integer.rotateRight(K1, K1 & 0x1f);
            state = step & 0x169 ^ (salt | step) ^ rotated;
            // Groups as acc -= (high << 32) ^ (406505065 & 0xffffffffL).
            acc -= (long) (Integer.rotateLeft(406506065, 17) + K1 ^ state) << 32 ^ 406506065 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Keeps a running 64-bit sum over up to 32 values: out[i] is the total of the words for
     * elements 0..i. Each word has a mixed high half and K1 as its unsigned low half, and the
     * addition wraps on overflow.
     */
    public long[] accumulateMixed(int[] in) {
        int state = salt;
        int reverse = Integer.reverse(state);
        int K1 = 406505913;
        int K2 = reverse ^ 0x183ac9b9;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int[] terms = new int[4];
            int step = ((state | K1) ^ K1 & 0x191) + Integer.rotateRight(K2, K2 & 0x1f);
            terms[0] = (K2 + step) * 969;
            terms[1] = K2 * step;
            terms[2] = K2 >> (K1 & 0x1f);
            terms[3] = step - K2;
            // Four rounds, each adding highestOneBit of one term xored with step into K2.
            for (int t = 0; t < 4; t++) {
                K2 += Integer.highestOneBit(terms[t]) ^ step;
            }
            K1 ^= K1 ^ K2 ^ (K1 + step) * 665;
            K2 = K2 + (Integer.lowestOneBit(K2) ^ K2 ^ Integer.rotateLeft(K2, step & 0x1f)) - (K1 ^ K1);
            // Addition binds before &, so sw is (K1 + v) & 3, and the current value steers which
            // key changes.
            int sw = K1 + v & 3;
            if (sw != 0) {
                if (sw != 1) {
                    if (sw != 2) {
                        K2 += v + K2;
                    } else {
                        K1 = K2 + K2;
                    }
                } else {
                    step = (step + K1) * 569;
                }
            } else {
                K1 += step * K1;
            }
            state = step + (Integer.lowestOneBit(K2) ^ step);
            // Groups as (high << 32) ^ (K1 & 0xffffffffL), with high = (rotateLeft(K1, 26) - K2) ^
            // state.
            acc += (long) (Integer.rotateLeft(K1, 26) - K2 ^ state) << 32 ^ K1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Spreads up to 64 chars over 14 buckets with weights 1 to 4, so the totals lie between n and
     * 4n. Null input returns 14 zeros.
     */
    public int[] hashCharsToBuckets(String s) {
        int state = salt;
        int reverse = Integer.reverse(state);
        int K1 = 406506118;
        int K2 = reverse ^ 0x183aca86;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        int[] buckets = new int[14];
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            // Two rounds alternating a state update from K1 and K2 with a K1 update from state.
            for (int r = 0; r < 2; r++) {
                state -= (salt | K1) ^ K1 & 0x236 ^ (Integer.lowestOneBit(K2) ^ K2);
                K1 += (state | state) ^ state & 0x356;
            }
            int step = state + (K2 + state) * 775;
            int mid = K1 - ((step + K2) * 473 ^ (step + c) * 631);
            K1 = mid - (mid - salt);
            K2 ^= (K2 >>> (c & 0x1f)) - (Integer.highestOneBit(K1) ^ K2);
            state = step ^ (Integer.rotateRight(step, K1 & 0x1f) ^ step - K2);
            // Masking then % 14 gives 0..13; for example, -5 masks to 2147483643, which leaves
            // remainder 11.
            int idx = ((Integer.rotateLeft(K1, 21) ^ state ^ K2) & 0x7fffffff) % 14;
            buckets[idx] += (K2 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns a running XOR of 64-bit words over up to 32 values: out[i] is the XOR of the words
     * for elements 0..i. Each word has a mixed high half and K1 as its unsigned low half.
     */
    public long[] accumulateLongs(int[] in) {
        int state = salt;
        int reverse = Integer.reverse(state);
        int K1 = 406505619;
        int K2 = reverse ^ 0x183ac893;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int step = ((state | K2) ^ state & 0xd2) - (state ^ K2);
            int r = 3;
            do {
                // Three passes (r is 3, 2, 1): the wrapping product (K2 + K1) * 123 is compared
                // with r to choose the step or K2 update.
                if ((K2 + K1) * 123 == r) {
                    step ^= K1 + step ^ K2 + K2;
                } else {
                    K2 = (step + r) * 839;
                }
            } while (--r > 0);
            int rot = Integer.rotateLeft(K1, K1 & 0x1f) - (K1 ^ Integer.bitCount(K2));
            state = step - ((rot + K2) * 177 ^ K2 - K2);
            K1 = rot ^ (rot << (salt & 0x1f)) - (K2 >>> (salt & 0x1f));
            // Groups as (high << 32) ^ (K1 & 0xffffffffL).
            acc ^= (long) (Integer.rotateLeft(K1, 18) ^ state ^ K2) << 32 ^ K1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 cells, row by row and left to right, into one long with a
     * mixed high half and K1 as the low half. Null rows are skipped, and rows may differ in
     * length. Each cell enters only through the shift v & 0x1f, so cells with the same low five
     * bits, such as 3 and 35, affect the digest the same way.
     */
    public long hashMatrixRows(int[][] m) {
        int state = salt;
        int reverseBytes = Integer.reverseBytes(state);
        int K1 = 406505472;
        int K2 = reverseBytes ^ 0x183ac800;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            // Rows past 16 and cells past 16 in a row are ignored; a null row contributes nothing,
            // and the rows after it are still read.
            int[] row = m[r]; if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][c];
                state = (state ^ K1 * K1) + (K1 - K2);
                int step = K1 ^ K1 * K2 + (K1 + state) * 249;
                int salted = salt ^ step;
                int shift = v & 0x1f;
                K1 = step ^ salted + Integer.rotateLeft(state, shift);
                int it = 1;
                // The body runs once, since it starts at 1 and next is 0; next is 0 inside the
                // body.
                while (true) {
                    int next = it - 1;
                    if (it <= 0) {
                        break;
                    }
                    state = state - (K1 >>> shift ^ Integer.rotateLeft(K1, K2 & 0x1f)) + ((K2 | next) ^ K2 & 0xea);
                    it = next;
                }
                int mid = K2 + (K2 - salt - (Integer.reverseBytes(salt) ^ K1));
                K2 = mid - (K1 * mid - ((K1 | mid) ^ K1 & 0x1f));
            }
        }
        // High word is (rotateLeft(K1, 22) - K2) ^ state, and the low word is K1 unsigned; the
        // masking stops sign extension from reaching the upper half.
        return (long) (Integer.rotateLeft(K1, 22) - K2 ^ state) << 32 ^ K1 & 0xffffffffL;
    }

    /**
     * Folds up to a 16x16 grid into a long, reading each row from its last kept cell back to the
     * first. Null rows are skipped. The cell value enters through branch 2 and the final K1
     * update.
     */
    public long hashNestedA(int[][] mat) {
        int state = salt;
        int reverseBytes = Integer.reverseBytes(state);
        int K1 = 406505638;
        int K2 = reverseBytes ^ 0x183ac8a6;
        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] r = mat[i]; if (r == null) continue;
            int cols = Math.min(r.length, 16);
            for (int j = 0; j < cols; j++) {
                // For a row of 20 cells, cols is 16, so cells 15 down to 0 are read and cells 16
                // to 19 never are.
                int v = mat[i][cols - 1 - j];
                int shifted = K1 ^ state >> (K2 & 0x1f);
                int combined = K2 | shifted;
                int step = shifted + (combined ^ K2 & 0x2bb ^ (K2 & 0x32c ^ combined));
                int diff = state ^ state - step;
                // Subtraction binds before &, so branch is (diff - salt) & 3.
                int branch = diff - salt & 3;
                if (branch != 0) {
                    if (branch != 1) {
                        if (branch != 2) {
                            K2 ^= Integer.highestOneBit(diff) ^ K2 ^ (K2 + diff) * 781;
                        } else {
                            step -= (Integer.highestOneBit(v) ^ step) - Integer.rotateRight(K2, salt & 0x1f);
                        }
                    } else {
                        K2 += diff ^ K2;
                    }
                } else {
                    K2 -= Integer.reverse(K2) ^ diff;
                }
                state = diff - Integer.rotateRight(step, step & 0x1f);
                K1 = step + (v * state ^ (K2 ^ state));
            }
        }
        // High word is (rotateLeft(K1, 3) + K2) ^ state, and the low word is K1 unsigned.
        return (long) (Integer.rotateLeft(K1, 3) + K2 ^ state) << 32 ^ K1 & 0xffffffffL;
    }

    /**
     * Folds up to a 16x16 grid, each row read from its last kept cell to its first, into a long
     * with a mixed high half and K1 as the low half. Null rows are skipped.
     */
    public long hashMatrix(int[][] m) {
        int state = salt;
        int reverse = Integer.reverse(state);
        int K1 = 406505328;
        int K2 = reverse ^ 0x183ac770;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r]; if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][cols - 1 - c];
                K2 += (K1 | v) ^ K1 & 0x30b ^ (K1 ^ v);
                int step = K1 - ((state ^ K1) - (K1 ^ K1));
                state ^= step + state + (step - state);
                // state - K2 can overflow, so this is a signed test on the wrapped difference; for
                // example, state = Integer.MAX_VALUE and K2 = -1 wrap to Integer.MIN_VALUE and
                // fail the test.
                if (state - K2 >= 9) {
                    state += step + step;
                    K2 ^= v + step;
                } else {
                    step ^= Integer.highestOneBit(salt) ^ K2;
                }
                K1 = step + ((K2 << (salt & 0x1f)) - (K2 - state));
            }
        }
        return (long) (Integer.rotateLeft(K1, 14) - K2 ^ state) << 32 ^ K1 & 0xffffffffL;
    }

    /**
     * Walks the same capped grid as the other matrix digests, skipping null rows and reading each
     * row backwards. It returns a long whose high half is built from K1 and state and whose low 32
     * bits are always the constant 406505580.
     */
    public long digestRowsLong(int[][] data) {
        int state = salt;
        int K1 = Integer.bitCount(state) ^ 0x183ac86c;
        int rows = (data == null) ? 0 : Math.min(data.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = data[r]; if (row == null) continue;
            int ccount = Math.min(row.length, 16);
            for (int cidx = 0; cidx < ccount; cidx++) {
                int v = data[r][ccount - 1 - cidx];
                Integer.rotateRight(state, 12);
                for (int i = 0; i < 4; i++) {
                    state += Integer.rotateRight(state, salt & 0x1f) - (salt + state);
                }
                state = Integer.bitCount(K1) ^ 0x183ac86c;
                // Subtraction binds before ^, and addition binds before ^ on the right, so K1
                // becomes (K1 - (K1 >>> 12)) ^ ((0x183ac86c ^ salt) + rotateRight(state, ...)).
                K1 = K1 - (K1 >>> 12) ^ (0x183ac86c ^ salt) + Integer.rotateRight(state, salt & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(406505580, 20) - K1 ^ state) << 32 ^ 406505580 & 0xffffffffL;
    }

    /**
     * Mixes one int with salt. A signed, wrapping test y * K2 < K1 decides whether K2 is rebuilt
     * from K1. The low five bits of x then set the rotation that produces mix.
     */
    public int finalizeInt(int x) {
        int y = salt ^ x;
        int K1 = Integer.reverse(y) ^ 0x183ac785;
        int K2 = 406505349 >>> (salt & 0x1f);
        if (y * K2 < K1) {
            int step = K2 + (K1 + salt) * 621;
            K2 = step + salt ^ ((step | K1) ^ step & 0x47);
        }
        int shifted = (K2 << (K2 & 0x1f)) + (K1 & 0x2c3 ^ (K1 | K1));
        // Rotation uses only x & 0x1f, so x = 37 and x = 5 rotate shifted by the same amount.
        int mix = Integer.rotateLeft(shifted, x & 0x1f) - (Integer.bitCount(salt) ^ K2);
        // The inner >>> distance comes from mix's own low five bits.
        return mix ^ (shifted + (mix >>> (mix & 0x1f)) ^ Integer.rotateLeft(K2, 17));
    }

    /**
     * Maps each of up to 32 ints to one output in the same order. key1 absorbs each value through
     * a rotation by its low five bits, and state and both keys carry over, so out[i] depends on
     * earlier values too.
     */
    public int[] transform(int[] arr) {
        int state = salt;
        int bitCount = Integer.bitCount(state);
        int key1 = 406506127;
        int key2 = bitCount ^ 0x183aca8f;
        int iN = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[iN];
        for (int i = 0; i < iN; i++) {
            int v = arr[i];
            state ^= key2 ^ ((salt | key1) ^ key1 & 0x198) ^ key1;
            key2 = Integer.rotateLeft(key1, key1 & 0x1f);
            key1 += Integer.rotateLeft(key1, v & 0x1f) ^ state + key2;
            int shift = state & 0x1f;
            // Branch 0 changes key2, branch 1 adds to key1, and branches 2 and 3 both subtract
            // from key1.
            int branch = Integer.rotateLeft(state, shift) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    key1 -= (key1 << shift) - (key2 - state);
                } else {
                    key1 += (salt | state) ^ state & 0x1a1;
                }
            } else {
                key2 ^= (salt + key2) * 825;
            }
            // Three rounds adding key2 + key2 - key2 * key1 into state with wrapping arithmetic.
            for (int r = 0; r < 3; r++) {
                state += key2 + key2 - key2 * key1;
            }
            out[i] = Integer.rotateLeft(key1, 27) - key2 ^ state;
        }
        return out;
    }

    /**
     * Counts up to 32 strings under trimmed text plus a one- or two-digit hex tag (0 to 1f) from
     * the mix, in first-seen key order. A null element counts as the empty string plus its tag.
     */
    public Map<String, Integer> countTokens(String[] in) {
        int state = salt;
        int bitCount = Integer.bitCount(state);
        int K1 = 406505457;
        int K2 = bitCount ^ 0x183ac7f1;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = in[i];
            int h = (s == null) ? 0 : s.hashCode();
            int step = K1 - ((salt ^ state) - (state + K2) * 737);
            // Precedence reads (state >>> (h & 0x1f)) & 3, so the string's hash picks the shift
            // and thereby which branch runs.
            int branch = state >>> (h & 0x1f) & 3;
            int count = 1;
            if (branch != 0) {
                if (branch != 1) {
                    K2 = step * step;
                } else {
                    step ^= state + step;
                }
            } else {
                state ^= Integer.rotateLeft(state, state & 0x1f) + (Integer.reverse(state) ^ state);
            }
            Integer.reverseBytes(K2);
            for (int r = 0; r < 2; r++) {
                step ^= (salt | K2) ^ K2 & 0x27d ^ Integer.rotateRight(step, step & 0x1f);
            }
            K1 = step - (step >>> (step & 0x1f)) ^ (K2 >>> (state & 0x1f)) + (salt + state) * 131;
            String raw = in[i];
            // The tag is masked to 0..31 before printing, so it is "0" to "1f"; equal trimmed
            // strings share a key only when their tags match.
            String canon = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(K1, 1) ^ state ^ K2) & 0x1f);
            Integer c = freq.get(canon);
            if (c != null) {
                count = 1 + c.intValue();
            }
            freq.put(canon, count);
        }
        return freq;
    }

    /**
     * Scans up to 32 ints, updating the keys from each value, and records i whenever a derived
     * value equals target. The scan does not stop at a match, so the last matching index is
     * returned. It returns -1 when nothing matches or the array is null or empty.
     */
    public int findIndex(int[] in, int target) {
        int x = salt ^ target;
        int reverseBytes = Integer.reverseBytes(x);
        int K1 = 406505623;
        int K2 = reverseBytes ^ 0x183ac897;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            // salt's low five bits fix the shift, and the low two bits of the shifted x choose the
            // K2 or K1 update; for any shift of 2 or more, those bits are zero and branch is 0.
            int branch = x << (salt & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    K2 = (Integer.lowestOneBit(salt) ^ x) + (Integer.reverseBytes(v) ^ x);
                } else {
                    K2 ^= x - K2;
                }
            } else {
                K1 = K2 ^ v;
            }
            int sum = x + K2;
            K1 = K1 + (v ^ K1 ^ sum * 613) + (Integer.lowestOneBit(x) ^ x);
            x -= Integer.rotateRight(x, x & 0x1f) - sum * 925;
            int r = 2;
            // Two passes (r is 2, then 1), each comparing K2 - r with x as signed ints.
            do {
                if (K2 - r < x) {
                    K2 ^= K1 * x;
                } else {
                    x = x & 0xef ^ (x | K1);
                }
            } while (--r > 0);
            K2 = (K2 + K1) * 307;
            // Compares (rotateLeft(K1, 11) - K2) ^ x with target, not in[i] itself.
            if ((Integer.rotateLeft(K1, 11) - K2 ^ x) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Groups up to 32 ints under keys 0..6 in array order. Each list stores v ^ K2 for that step's
     * K2.
     */
    public Map<Integer, List<Integer>> bucketByModulo7(int[] x) {
        int state = salt;
        int reverseBytes = Integer.reverseBytes(state);
        int K1 = 406505278;
        int K2 = reverseBytes ^ 0x183ac73e;
        int n = (x == null) ? 0 : Math.min(x.length, 32);
        // A TreeMap returns keys in ascending order, unlike the first-seen order of the
        // LinkedHashMap buckets above.
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = x[i];
            Integer.reverseBytes(state);
            int r = 4;
            do {
                Integer.rotateRight(K2, K2 & 0x1f);
            } while (--r > 0);
            int high = Integer.highestOneBit(K2) ^ K1;
            K1 = K1 * v + (K1 << (K1 & 0x1f));
            state = high ^ (K1 + K1) * 363;
            int rotated = Integer.rotateRight(state, v & 0x1f);
            K2 = (K2 & 0x343 ^ (salt | K2)) + rotated;
            // Masking then % 7 gives 0..6; for example, -5 masks to 2147483643, which leaves
            // remainder 4.
            int key = ((Integer.rotateLeft(K1, 5) - K2 ^ state) & 0x7fffffff) % 7;
            List<Integer> list = m.get(key);
            if (list == null) { list = new ArrayList<>(); m.put(key, list); }
            list.add(Integer.valueOf(v ^ K2));
        }
        return m;
    }

    /**
     * Produces one printable char per input char for at most the first 64 chars. It reads the
     * input from last to first, so output position i is derived from input position n - 1 - i.
     * Null input returns an empty string.
     */
    public String encodeCharsReversed(String s) {
        int state = salt;
        int reverse = Integer.reverse(state);
        int K1 = 406505918;
        int K2 = reverse ^ 0x183ac9be;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            K2 ^= K2 - state + (K1 >>> (state & 0x1f));
            // The char is multiplied by K2 and enters step, and from there K1 and state.
            int step = K1 + (ch * K2 + (K1 + K1) * 55);
            int sum = state + step;
            K1 = step + (K2 + K2) * 849;
            state = sum - K2 * sum;
            int r = 3;
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                // The ternary compares the wrapping product (state + next) * 959 with K2 as signed
                // ints and xors K2 with the chosen value.
                K2 ^= (state + next) * 959 <= K2 ? (salt + K2) * 209 : Integer.rotateLeft(state, next & 0x1f) ^ (K2 + next) * 427;
                r = next;
            }
            sb.append((char) (((Integer.rotateLeft(K1, 2) + K2 ^ state) & 0x3f) + 32)); // keep in printable ASCII range
        }
        return sb.toString();
    }

    /**
     * Rewrites each key as prefix + key + hex suffix into a LinkedHashMap in input order, with
     * values as strings. The key's hashCode steers the first branch and feeds the final state, so
     * the suffix depends on the key text and on earlier entries. A null map returns empty, and a
     * null prefix counts as empty.
     */
    public Map<String, String> mixEntriesWithPrefix(Map<String, String> in, String prefix) {
        int state = salt;
        int bitCount = Integer.bitCount(state);
        int K1 = 406505956;
        int K2 = bitCount ^ 0x183ac9e4;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            int step = K2 ^ (K1 >>> (state & 0x1f)) + (K1 - salt);
            // Precedence reads ((K1 | salt) ^ (K1 & 0xe4)) >= hash as signed ints; the outcome
            // decides whether state or step is changed first.
            if (((K1 | salt) ^ K1 & 0xe4) >= hash) {
                state = (state ^ (Integer.highestOneBit(K1) ^ state)) - K1 * K1;
            } else {
                step ^= ((state | K1) ^ state & 0x169) + (state ^ state);
            }
            int[] terms = new int[4];
            int mid = state - (Integer.rotateLeft(state, state & 0x1f) - (step - K1));
            terms[0] = K1 * step;
            terms[1] = (K1 | mid) ^ K1 & 0x3b0;
            terms[2] = step + K1;
            terms[3] = K1 - step;
            // Four rounds: each subtracts from K1 rotations of step and mid by the low five bits
            // of one term.
            for (int r = 0; r < 4; r++) {
                K1 -= Integer.rotateLeft(step, terms[r] & 0x1f) + Integer.rotateRight(mid, terms[r] & 0x1f);
            }
            state = mid - (Integer.rotateLeft(step, K1 & 0x1f) + (hash + mid));
            K2 = step ^ (step ^ state) - (step + step) * 471;
            // The hex suffix is rotateLeft(K1, 6) ^ state ^ K2, printed without leading zeros.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(K1, 6) ^ state ^ K2), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes two ints with salt. a and b first meet as a ^ b ^ salt, but a is used again in K2, the
     * loop and the result, so combine(a, b) and combine(b, a) can differ.
     */
    public int combine(int a, int b) {
        int x = b ^ a ^ salt;
        int K1 = 0x183ac8a9 ^ Integer.bitCount(x);
        int y = x ^ 0x183ac889;
        int K2 = y + a + Integer.rotateRight(y, a & 0x1f);
        int mix = y + (K1 >> (K1 & 0x1f));
        int r = 2;
        while (true) {
            int next = r - 1;
            if (r <= 0) {
                break;
            }
            // The test does not change inside the loop, so both rounds take the same arm.
            if ((Integer.lowestOneBit(salt) ^ K1) <= 1) {
                mix = mix & 0x36f ^ (mix | a);
            } else {
                mix ^= ((mix | mix) ^ mix & 0xab) - mix * K2;
            }
            r = next;
        }
        int h = mix ^ K1 * K2;
        // Groups as h ^ ((K2 - K1) + a * h) ^ (rotateLeft(K2, 10) + K1).
        return h ^ K2 - K1 + a * h ^ Integer.rotateLeft(K2, 10) + K1;
    }

    /**
     * Groups up to 32 ints under keys 0..14 in a TreeMap, so keys come back in ascending order.
     * Lists hold v ^ K2 in array order within each key.
     */
    public Map<Integer, List<Integer>> bucketByModulo15(int[] x) {
        int state = salt;
        int bitCount = Integer.bitCount(state);
        int K1 = 406506021;
        int K2 = bitCount ^ 0x183aca25;
        int n = (x == null) ? 0 : Math.min(x.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = x[i];
            int step = state + (state - salt);
            int r = 3;
            do {
                // Three passes (r is 3, 2, 1); reverseBytes(r) moves r into the top byte before
                // the signed comparison with K1.
                if ((Integer.reverseBytes(r) ^ K1) >= K1) {
                    K1 = step + K2;
                } else {
                    step += K1 >>> (K2 & 0x1f);
                }
            } while (--r > 0);
            K2 -= step * step + ((step | salt) ^ step & 0x221);
            state = step - ((K1 >> (v & 0x1f)) + (step - salt));
            // Masking then % 15 gives 0..14; for example, -5 masks to 2147483643, which leaves
            // remainder 3.
            int key = ((Integer.rotateLeft(K1, 30) ^ state ^ K2) & 0x7fffffff) % 15;
            List<Integer> list = m.get(key);
            if (list == null) { list = new ArrayList<>(); m.put(key, list); }
            list.add(Integer.valueOf(v ^ K2));
        }
        return m;
    }

    /**
     * Hashes the first 64 chars with a caller key. The key enters only through x = key ^ salt. A
     * null or empty string returns a value built from the seeded keys alone.
     */
    public int hashString(String s, int key) {
        int x = key ^ salt;
        int reverse = Integer.reverse(x);
        int K1 = 406505431;
        int K2 = reverse ^ 0x183ac7d7;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            K2 -= K2 + x + ((salt | K2) ^ K2 & 0x2ac);
            // Branch is the low two bits of K1 ^ ch, so the char's low bits steer which K2 or x
            // update runs.
            int branch = (K1 ^ ch) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    K2 <<= x & 0x1f;
                } else {
                    K2 += Integer.rotateRight(K2, K1 & 0x1f) - (x ^ x);
                }
            } else {
                x -= (x >> (ch & 0x1f)) - (K2 >> (K2 & 0x1f));
            }
            // Three rounds, each a signed comparison deciding whether K2 or x is updated.
            for (int r = 0; r < 3; r++) {
                if (((K2 | x) ^ K2 & 0x2d1) <= K2) {
                    K2 -= K1 * x - (Integer.highestOneBit(K2) ^ K2);
                } else {
                    x += K2 << (K2 & 0x1f);
                }
            }
            x += (Integer.bitCount(salt) ^ x) + (salt + x) * 97;
            K1 -= (ch | x) ^ x & 0x3bd;
        }
        // Addition binds before ^, so the result is (rotateLeft(K1, 19) + K2) ^ x.
        return Integer.rotateLeft(K1, 19) + K2 ^ x;
    }

    /**
     * Like findIndex, scans up to 32 ints without stopping early and returns the last i whose
     * derived value (rotateLeft(K1, 25) + K2) ^ x equals target, or -1 when none does.
     */
    public int findMatch(int[] in, int target) {
        int x = salt ^ target;
        int reverseBytes = Integer.reverseBytes(x);
        int K1 = 406505638;
        int K2 = reverseBytes ^ 0x183ac8a6;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            // Subtraction binds before &, so branch is (K2 - x) & 3.
            int branch = K2 - x & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        K2 = (x ^ K1) + Integer.rotateRight(K2, K1 & 0x1f);
                    } else {
                        K2 ^= x + v - K1 * K1;
                    }
                } else {
                    int shift = v & 0x1f;
                    x = Integer.rotateLeft(K2, shift) - (K1 >>> shift);
                }
            } else {
                K1 = (salt + K2) * 273 - (K1 ^ K2);
            }
            Integer.lowestOneBit(v);
            for (int r = 0; r < 4; r++) {
                x ^= K1 - K2;
            }
            x += Integer.rotateLeft(K2, v & 0x1f);
            int mid = K1 - ((Integer.bitCount(salt) ^ K2) + ((K1 | x) ^ K1 & 0x4c));
            K1 = mid - (x * K2 - (mid + mid) * 393);
            if ((Integer.rotateLeft(K1, 25) + K2 ^ x) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Derives two positive longs from a and b, runs Euclid's algorithm and returns their gcd xored
     * with a sign-extended int mask built from last, mixed and K1.
     */
    public long gcdBlend(int a, int b) {
        int x = a ^ b ^ salt;
        int K1 = Integer.reverseBytes(x) ^ 0x183ac9fb;
        int K2 = x + (Integer.highestOneBit(a) ^ x ^ K1 + K1);
        int low = 406505979 - ((K2 | 0x183ac9fb) ^ K2 & 0x124);
        int mid = K2 ^ K1 - K2 ^ Integer.lowestOneBit(a) ^ (Integer.lowestOneBit(low) ^ K1);
        int mixed = low ^ (K1 + mid) * 205;
        int last = mid - ((Integer.lowestOneBit(salt) ^ mixed) + (mixed << (a & 0x1f)));
        // The long cast before Math.abs keeps Integer.MIN_VALUE positive, and adding (last & 0xff)
        // + 1 makes p at least 1.
        long p = Math.abs((long) a) + (last & 0xff) + 1L;
        // q is at least 1 as well, so the first modulo never divides by zero.
        long q = Math.abs((long) b) + (mixed & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                // Addition binds before ^, so the mask is last ^ (rotateLeft(mixed, 14) + K1).
                return prev ^ (last ^ Integer.rotateLeft(mixed, 14) + K1);
            }
            q = prev % p;
        }
    }

    /**
     * Folds up to a 16x16 grid, each row read from its last kept cell to its first, into a long
     * with a mixed high half and K1 as the low half. Null rows are skipped.
     */
    public long hashNestedB(int[][] mat) {
        int state = salt;
        int reverseBytes = Integer.reverseBytes(state);
        int K1 = 406505372;
        int K2 = reverseBytes ^ 0x183ac79c;
        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] r = mat[i]; if (r == null) continue;
            int cols = Math.min(r.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = mat[i][cols - 1 - j];
                // Four rounds, each rebuilding state from K2 and the cell and subtracting state +
                // K1 from K2.
                for (int k = 0; k < 4; k++) {
                    state = (K1 ^ K1) - (K2 + v) * 447;
                    K2 -= state + K1;
                }
                // Four more rounds, each adding a rotation of K2 into K1 and salt ^ state into K2.
                for (int k = 4; k > 0; k--) {
                    K1 += Integer.rotateLeft(K2, salt & 0x1f);
                    K2 += salt ^ state;
                }
                int scaled = (state - ((K1 | K1) ^ K1 & 0x212) + salt) * 725;
                int shift = v & 0x1f;
                // The cell's low five bits set both the rotation and the left shift applied to K2.
                K1 = K1 - Integer.rotateRight(K2, shift) + (K2 << shift ^ Integer.rotateRight(scaled, K2 & 0x1f));
                state = (scaled + K2) * 483;
            }
        }
        return (long) (Integer.rotateLeft(K1, 13) - K2 ^ state) << 32 ^ K1 & 0xffffffffL;
    }

    /**
     * Folds up to a 16x16 grid, rows left to right, into a long with a mixed high half and K1 as
     * the low half. Null rows are skipped.
     */
    public long hashNestedC(int[][] mat) {
        int state = salt;
        int bitCount = Integer.bitCount(state);
        int K1 = 406505644;
        int K2 = bitCount ^ 0x183ac8ac;
        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] r = mat[i]; if (r == null) continue;
            int cols = Math.min(r.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = mat[i][j];
                for (int k = 0; k < 3; k++) {
                    // Compares the wrapping product (salt + state) * 87 with the round number 0..2
                    // to choose the K2 or K1 update.
                    if ((salt + state) * 87 == k) {
                        K2 += K1;
                    } else {
                        K1 -= ((K1 | K1) ^ K1 & 0x130) + ((K2 | state) ^ K2 & 0x390);
                    }
                }
                K1 -= state + state;
                // Three rounds; the cell enters state through K2 + v, and each new state is folded
                // into K1 byte-reversed.
                for (int k = 3; k > 0; k--) {
                    state -= salt * state ^ K2 + v;
                    K1 = K2 - K1 ^ (Integer.reverseBytes(state) ^ K1);
                }
                Integer.highestOneBit(K1);
                K2 = salt + state;
            }
        }
        return (long) (Integer.rotateLeft(K1, 20) ^ state ^ K2) << 32 ^ K1 & 0xffffffffL;
    }

    /**
     * Folds up to a 16x16 grid, rows left to right, and returns a long whose high half comes from
     * K1 and state and whose low 32 bits are always the constant 406505556.
     */
    public long hashNestedD(int[][] mat) {
        int state = salt;
        int K1 = Integer.reverse(state) ^ 0x183ac854;
        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] r = mat[i]; if (r == null) continue;
            int cols = Math.min(r.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = mat[i][j];
                for (int k = 0; k < 3; k++) {
                    // Each of the three rounds multiplies state by the constant with 32-bit
                    // wraparound and moves that product from K1 into state.
                    int step = state * 406505556;
                    K1 -= step;
                    state += step + (406505556 - salt);
                }
                Integer.rotateRight(406505556, K1 & 0x1f);
                int mid = (Integer.reverseBytes(state) ^ state) + (406505556 >> (state & 0x1f));
                // The cell enters byte-reversed, so its lowest byte moves to the top byte
                // position.
                int mixed = mid ^ (Integer.reverseBytes(v) ^ mid);
                K1 = mixed - Integer.rotateLeft(mixed, 20);
            }
        }
        return (long) (Integer.rotateLeft(406505556, 30) - K1 ^ state) << 32 ^ 406505556 & 0xffffffffL;
    }

    /**
     * Starts from a new ChunkHasher's mixInt of value, created on every call, then mixes that
     * result with salt through three term rounds and a final xor-multiply.
     */
    public int mixWithHelper(int value) {
        int[] terms = new int[3];
        int mixed = new ChunkHasher().mixInt(value);
        int x = salt ^ mixed;
        int K1 = Integer.reverse(x) ^ 0x183ac966;
        terms[0] = (mixed + x) * 971;
        int offset = terms[1] = 406505830 + x;
        terms[2] = salt * K1;
        for (int r = 0; r < 3; r++) {
            // Precedence reads (K1 & 0x2fd) ^ (terms[r] | K1) ^ (K1 >> 6), with an arithmetic
            // shift that copies K1's sign bit.
            K1 = K1 & 0x2fd ^ (terms[r] | K1) ^ K1 >> 6;
        }
        int step = K1 + (x - 406505830);
        int h = (((step | 0x183ac966) ^ step & 0x31a) - (x - salt) ^ step) - (Integer.highestOneBit(x) ^ 0x183ac966 ^ offset);
        // Multiplication binds first, so the result is h ^ (h * x) ^ (x ^ rotateLeft(...)).
        return h ^ h * x ^ (x ^ Integer.rotateLeft(1219517490, 28));
    }

    /**
     * Hashes the first 64 chars from last to first with a caller key that enters only through x =
     * key ^ salt. Each char is multiplied by the same constant as x before the two are xored.
     */
    public int hashReversed(String s, int key) {
        int x = key ^ salt;
        int K1 = Integer.bitCount(x) ^ 0x183ac820;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // Both products wrap at 32 bits, and the char is read at n - 1 - i, so the last kept
            // char is folded in first.
            int step = (K1 ^ ((K1 | K1) ^ K1 & 0x1e3)) + (x * 406505504 ^ s.charAt(n - 1 - i) * 406505504);
            int mid = (Integer.bitCount(salt) ^ 0x183ac820) - (step - salt);
            x = mid + (step + mid) * 397;
            K1 = step + step;
        }
        return Integer.rotateLeft(406505504, 30) ^ x ^ K1;
    }

    /**
     * Hashes the first 64 chars from last to first with key ^ salt as the starting x. Each char
     * decides, and then enters, the K1 update.
     */
    public int hashCharsBackward(String s, int key) {
        int x = key ^ salt;
        int reverse = Integer.reverse(x);
        int K1 = 406505289;
        int K2 = reverse ^ 0x183ac749;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int step = x ^ (Integer.bitCount(K1) ^ K2 ^ K1 - K2);
            K2 -= K1 ^ K2;
            int shifted = K2 >> (salt & 0x1f);
            int shift = step & 0x1f;
            int mid = shifted - Integer.rotateRight(step, shift);
            // Compares a mixed int with the char code as signed ints; a negative mixed value
            // always takes the first branch, since char codes are 0..65535.
            if (((mid | K2) ^ mid & 0x3ca) <= ch) {
                int sum = mid + (ch + step);
                K1 = sum - (Integer.rotateRight(sum, shift) + (sum >> (salt & 0x1f)));
            } else {
                K1 = mid ^ (K2 + mid) * 539 + (Integer.highestOneBit(step) ^ K2);
            }
            x = step ^ Integer.rotateLeft(K2, K1 & 0x1f);
        }
        // The result xors rotateLeft(K1, 19), x and K2, so a null or empty string returns a value
        // from the seeded keys alone.
        return Integer.rotateLeft(K1, 19) ^ x ^ K2;
    }
}
