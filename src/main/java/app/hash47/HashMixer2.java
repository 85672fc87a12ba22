/*
 * Turns arrays, strings, string maps, int matrices and single ints into seeded, scrambled results:
 * 64-bit hashes, transformed arrays, split or rewritten strings, re-keyed maps, bucket maps and
 * match indices. Each method is independent. It starts from seed and its own constant, then
 * carries local acc, mix, state or key values through a loop over at most 32 elements, 64
 * characters or a 16 by 16 block. Along the way it mixes with rotations, XORs and int
 * multiplications that wrap silently. The methods only read seed and never write it, so calls do
 * not affect one another. Null reference inputs count as empty, and longer inputs are cut to the
 * cap.
 */
package app.hash47;

import hashing12.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded integer mixing routines over bounded inputs (at most 32 elements,
 * 16x16 matrices or 64 characters).
 */
public final class HashMixer2 {

    /**
     * Read at the start of each method and often again inside its loops, so a result depends on
     * seed staying unchanged until the call returns; assigning a new value changes all later
     * outputs.
     */
    public int seed = 793304;
    public final long salt;

    public HashMixer2() {
        salt = 249169473L;
    }

    /**
     * Produces one byte per input byte, at most 32. acc and mix carry across iterations. The input
     * byte enters through key * b and, in case 3, by being added to acc directly.
     */
    public byte[] scrambleBytes(byte[] in, int mode) {
        int key = mode ^ seed;
        int bitCount = Integer.bitCount(key);
        int acc = 249169922;
        int mix = bitCount ^ 0xeda0802;

        // A null input yields an empty array. Longer inputs are cut to their first 32 bytes, so a
        // 50-byte array gives a 32-byte result.
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            int t = (acc ^ mix) + (Integer.reverse(mix) ^ key);
            int u = t + ((Integer.bitCount(t) ^ key) + key * b);
            int state = seed;
            int w = key ^ key - state;
            acc = u ^ u * state;

            // The low two bits of the wrapped product acc * mix pick one of the four updates, so
            // the path through the loop changes with the data.
            switch (acc * mix & 3) {
                case 0 -> mix += Integer.lowestOneBit(acc) ^ mix;
                case 1 -> mix = Integer.bitCount(mix) ^ acc ^ mix + acc;
                case 2 -> acc -= Integer.rotateRight(mix, state & 0x1f);
                case 3 -> {
                    acc += b;
                    acc -= w ^ state;
                }
                default -> acc -= w ^ Integer.reverseBytes(w);
            }

            key = mix - mix;
            // Parsed as ((rotateLeft(acc, 27) - mix) ^ key), because subtraction binds tighter
            // than ^. The narrowing cast then keeps only the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(acc, 27) - mix ^ key);
        }
        return out;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a hex suffix. The suffix
     * comes only from seed and the element's position, because state, mix and t never read the
     * strings. Equal trimmed strings at positions with different suffixes are counted separately.
     */
    public Map<String, Integer> countHashedStringsAlt(String[] arr) {
        int state = seed;
        int mix = 0xeda0762 ^ Integer.reverseBytes(state);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        // LinkedHashMap keeps the keys in the order they were first created.
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            if (s != null) {
                s.hashCode();
            }
            int t = state - state - state * mix;
            state ^= mix + t + (state ^ mix);
            for (int r = 0; r < 2; r++) {
                state -= (state | t) ^ state & 0x1af;
            }
            String raw = arr[i];
            // Masking with 0x1f limits the suffix to 0..31, written as unpadded hex "0" to "1f",
            // and null elements count as the empty string. Example: " ab " at a position whose
            // masked value is 26 is counted under "ab1a".
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(t, 26) + mix ^ state) & 0x1f);
            // A missing key starts at 1 and each repeat adds 1, so the values are occurrence
            // counts per composed key.
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Folds up to 32 longs into one 64-bit hash. Each element is reduced to an int h, which enters
     * the state through the case-1 branch of the switch. The final acc, mix and state build the
     * result.
     */
    public long hashLongs(long[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 249169993;
        int mix = reverseBytes ^ 0xeda0849;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long val = arr[i];
            // XORs the upper 32 bits onto the lower ones and keeps the low 32, the same folding
            // Long.hashCode uses. Example: 0x0000000100000002L gives 3.
            int h = (int) (val ^ val >>> 32);

            int t = mix ^ (state ^ mix);
            int u = t ^ (state ^ state) + (Integer.lowestOneBit(t) ^ t);
            mix = u + (u << (state & 0x1f));

            // The first branch runs only when the XOR equals exactly 12. Otherwise acc is reduced
            // by a rotation of state by seed's low five bits.
            if ((Integer.highestOneBit(acc) ^ mix) == 12) {
                mix = mix - state - (mix & 0x274 ^ (mix | acc));
                acc -= seed * mix;
            } else {
                acc -= Integer.rotateLeft(state, seed & 0x1f);
            }

            // & binds tighter than ^, so the selector is ((state | mix) ^ (state & 0x32f)) & 3.
            switch (((state | mix) ^ state & 0x32f) & 3) {
                case 0 -> {
                    state = (state + acc) * 717;
                    state ^= Integer.rotateLeft(acc, seed & 0x1f);
                }
                case 1 -> acc -= (h + state) * 311 + state * state;
                case 2 -> state ^= (state | acc) ^ state & 0x1ba;
                case 3 -> state += seed + mix ^ mix * acc;
                default -> acc = mix - acc ^ (Integer.reverseBytes(h) ^ mix);
            }
        }

        // The high 32 bits are (rotateLeft(acc, 13) + mix) ^ state and the low 32 bits are acc.
        // Masking with 0xffffffffL stops acc's sign from spreading into the high half. Null or
        // empty input returns this value built from the starting constants alone.
        return (long) (Integer.rotateLeft(acc, 13) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty pieces, deciding after each
     * character whether the current piece ends. Joining the returned pieces gives back the
     * truncated input.
     */
    public String[] splitChunks(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 249170410;
        int mix = reverseBytes ^ 0xeda09ea;

        if (s == null) {
            s = "";
        }
        // A 100-character string contributes only its first 64 characters.
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int shift = ch & 0x1f;
            Integer.rotateLeft(acc, shift);

            for (int k = 0; k < 4; k++) {
                mix -= (acc + mix) * 33;
            }

            switch ((acc + mix) * 805 & 3) {
                case 0 -> mix += (mix | state) ^ mix & 0x197 ^ mix - ch;
                case 1 -> acc -= mix ^ acc ^ state - mix;
                case 2 -> state ^= state * acc;
                default -> acc -= Integer.rotateLeft(acc, shift) - Integer.rotateLeft(acc, shift);
            }
            acc -= acc + mix;
            int t = mix - (((state | ch) ^ state & 0x226) - (mix ^ state));
            int rot = state & 0x1f;
            mix = t ^ (t >>> rot ^ acc >>> (acc & 0x1f));
            int u = state + Integer.rotateLeft(state, rot);
            state = u + (seed + u);

            // The character is appended before the boundary test, so every piece holds at least
            // one character.
            cur.append(ch);

            // The current piece closes when the low two bits of the mixed value are both zero.
            if (((Integer.rotateLeft(acc, 8) - mix ^ state) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Flushes the trailing partial piece. The length check keeps empty pieces out, so an empty
        // or null string yields an empty array.
        if (cur.length() > 0) out.add(cur.toString());

        return out.toArray(new String[out.size()]);
    }

    /**
     * Derives two positive long operands from x, y and seed-mixed bits and runs Euclid's algorithm
     * on them. It returns their greatest common divisor XORed with a mixed int built from mix,
     * tail and t.
     */
    public long gcdHash(int x, int y) {
        int key = x ^ y ^ seed;
        int acc = Integer.bitCount(key) ^ 0xeda0a07;
        int mix = key - key ^ 0xeda0a07;
        int t = acc >>> (mix & 0x1f);

        for (int k = 0; k < 2; k++) {
            mix ^= (t ^ x) + (seed ^ mix);
            acc += acc - acc;
        }
        Integer.reverseBytes(mix);
        Integer.rotateLeft(t, x & 0x1f);

        for (int k = 0; k < 4; k++) {
            mix += mix + mix ^ acc << (seed & 0x1f);
        }

        int tail = acc - ((mix | t) ^ mix & 0x48);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive: -2147483648 becomes
        // 2147483648 instead of staying negative. Adding (t & 0xff) + 1 makes both operands at
        // least 1.
        long u = Math.abs((long) x) + (t & 0xff) + 1L;
        long w = Math.abs((long) y) + (mix & 0xff) + 1L;
        // Euclid's algorithm on the two derived operands.
        while (true) {
            // Trace with u = 12, w = 18: the pair becomes (18, 12), then (12, 6), then (6, 0).
            // When the new u is 0, prev holds 6, the gcd. The remainder shrinks every step, so the
            // loop ends.
            long prev = u;
            u = w;
            if (u == 0L) {
                // The int expression is sign-extended to long before the XOR, so a negative value
                // also flips all 32 upper bits of the gcd.
                return prev ^ (Integer.rotateLeft(mix, 1) + tail ^ t);
            }
            w = prev % u;
        }
    }

    /**
     * Maps each of up to 32 ints to one output int. state, mix and acc carry from element to
     * element, so out[i] can depend on earlier elements as well as on nums[i].
     */
    public int[] hashInts(int[] nums) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 249170434;
        int mix = reverseBytes ^ 0xeda0a02;

        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = nums[i];

            int t = mix + (state ^ acc ^ (mix + state) * 407);
            int u = state ^ (Integer.reverseBytes(t) ^ state);
            // Both the bit-reversed x and, on the next line, its population count feed the state,
            // so inputs that differ only in bit order still reach mix through reverse.
            mix = t - ((Integer.reverse(x) ^ t) - ((u | u) ^ u & 0x17c));
            state = u - (mix - seed ^ (Integer.bitCount(x) ^ mix));

            for (int k = 0; k < 4; k++) {
                // The product wraps and is compared signed with 19, so any negative product also
                // takes the first branch.
                if ((acc + mix) * 745 < 19) {
                    state ^= (Integer.bitCount(state) ^ state) + state * mix;
                } else {
                    acc ^= mix >> (state & 0x1f);
                }
            }

            // Both values are folded into mix in index order. The second brings the reversed x in
            // again after the state updates.
            int[] parts = {seed + acc, Integer.reverse(x) ^ state};
            for (int k2 = 0; k2 < 2; k2++) {
                int p = parts[k2];
                mix -= acc * p - (p ^ acc);
            }

            // Parsed as (rotateLeft(acc, 21) + mix) ^ state, because + binds tighter than ^.
            out[i] = Integer.rotateLeft(acc, 21) + mix ^ state;
        }

        return out;
    }

    /**
     * Returns the index of the last element whose mixed value equals target. It returns -1 when
     * none does or the array is null or empty. The scan continues after a hit, so a later match
     * replaces an earlier one.
     */
    public int indexOfMatch(int[] arr, int target) {
        int key = seed ^ target;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 249170155;
        int mix = reverseBytes ^ 0xeda08eb;

        // Only the first 32 elements are examined, so a match at index 32 or later is never
        // reported.
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        int out = -1;

        for (int i = 0; i < n; i++) {
            int x = arr[i];

            int t = key ^ key >>> (key & 0x1f);

            // The low two bits of acc - mix pick the update. The element x is read only in case 2.
            switch (acc - mix & 3) {
                case 0 -> acc -= Integer.rotateRight(acc, acc & 0x1f) + (Integer.reverseBytes(t) ^ t);
                case 1 -> t ^= seed + t ^ t * seed;
                case 2 -> t ^= x * acc - Integer.rotateRight(acc, seed & 0x1f);
                case 3 -> t += ((acc | mix) ^ acc & 0x37f) - (mix >>> (t & 0x1f));
                default -> t = Integer.rotateLeft(acc, acc & 0x1f) - (mix + mix);
            }

            for (int k = 0; k < 4; k++) {
                // The comparison is signed, so any negative acc ^ mix also takes the first branch.
                if ((acc ^ mix) < 26) {
                    mix = ((mix | t) ^ t & 0xfe) + (mix + mix);
                } else {
                    acc += (t ^ acc) - Integer.rotateLeft(acc, mix & 0x1f);
                }
            }

            key = t ^ (seed ^ acc) - (t + acc) * 253;
            acc = (acc + key) * 873;

            // Assigning instead of returning is what makes the last match win.
            if ((Integer.rotateLeft(acc, 25) + mix ^ key) == target) out = i;
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces in forward order, with its
     * own mixing chain. A piece ends when the low three bits of the mixed value are all zero.
     */
    public String[] splitByHash(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 249170010;
        int mix = reverse ^ 0xeda085a;

        if (s == null) {
            s = "";
        }

        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = acc - (mix << (acc & 0x1f) ^ state * mix);
            for (int k = 0; k < 4; k++) {
                state = state + (Integer.lowestOneBit(seed) ^ t) ^ Integer.rotateLeft(t, seed & 0x1f);
            }
            state += (mix | mix) ^ mix & 0x13d ^ (state + state) * 995;
            int rounds = 3;
            // The body runs exactly three times, with rounds 3, 2 and 1. The current rounds value
            // is the threshold the masked state is compared against.
            do {
                if (((state | seed) ^ state & 0x238) >= rounds) {
                    t ^= Integer.rotateLeft(state, seed & 0x1f) + seed * state;
                } else {
                    mix -= seed * t ^ ((mix | state) ^ mix & 0xc6);
                }
            } while (--rounds > 0);
            acc = t ^ seed + mix;

            buf.append(ch);
            // Testing & 7 needs bits 0 to 2 all zero before a piece ends.
            if (((Integer.rotateLeft(acc, 12) + mix ^ state) & 7) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Trailing characters form the last piece, and null or empty input gives an empty array.
        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Copies each entry into a new LinkedHashMap under prefix + original key + a hex string from
     * the running state. Values are stored as String.valueOf. Entries follow the input map's
     * iteration order, and a later entry overwrites an earlier one that produced the same new key.
     */
    public Map<String, String> prefixKeys(Map<String, String> m, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 249170414;
        int mix = reverseBytes ^ 0xeda09ee;

        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map before prefix is looked at.
        if (m == null) return out;

        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> en : m.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode cannot fail. Null values
            // are likewise stored as "null".
            String key = String.valueOf(en.getKey());
            int h = key.hashCode();

            int t = mix * mix - acc * acc;
            acc = t + (t - state);

            for (int i = 0; i < 3; i++) {
                int u = mix + i;
                // mix stays fixed during the three rounds, so u changes only by i. The product u *
                // 617 wraps and is compared signed.
                if (u * 617 > 16) {
                    state = state + acc ^ Integer.rotateRight(acc, h & 0x1f);
                } else {
                    acc ^= u + (mix >>> (state & 0x1f));
                }
            }

            int low = Integer.lowestOneBit(seed) ^ state;
            state = (Integer.highestOneBit(state) ^ acc) + low;

            // toHexString writes the int as unsigned hex without leading zeros, 1 to 8 characters;
            // for example, -1 gives "ffffffff".
            String nk = prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 11) + mix ^ state);
            out.put(nk, String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Combines two ints and seed into one int through a four-round loop and one branch. x and y
     * enter only through x ^ y, so swapping them gives the same result.
     */
    public int mixPair(int x, int y) {
        int key = x ^ y ^ seed;
        int rev = Integer.reverse(key) ^ 0xeda0756;
        int t = rev ^ Integer.highestOneBit(rev);

        int rounds = 4;
        // Runs four times with rounds = 4, 3, 2, 1, and each round multiplies by the current
        // rounds value.
        do {
            int u = t ^ 249169750 - key;
            t = u - (u * rounds ^ u - 249169750);
        } while (--rounds > 0);

        int u = t + t * key;
        int p = seed * key;
        int diff = u - (u ^ key);
        int tail;
        // diff * key wraps and is compared signed, so negative products take the first branch.
        if (diff * key < 17) {
            p ^= Integer.rotateRight(diff, diff & 0x1f);
            tail = diff ^ (p << (seed & 0x1f)) - (key - key);
        } else {
            tail = diff + ((diff | key) ^ diff & 0x3f ^ Integer.rotateLeft(key, diff & 0x1f));
        }

        int fold = tail ^ ((p + tail) * 49 ^ seed + tail);
        // Parsed as key ^ (rotateLeft(p, 18) - fold).
        return key ^ Integer.rotateLeft(p, 18) - fold;
    }

    /**
     * Scales each of up to 32 doubles by a positive factor of at most 128. The numerator is 1 to
     * 128 from seven mixed bits, and the denominator |mix| + 1 is at least 1. Signs are kept, zero
     * stays zero, NaN stays NaN and infinities stay infinite.
     */
    public double[] scaleDoubles(double[] vals) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 249169950;
        int mix = bitCount ^ 0xeda081e;

        int n = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the double's bit pattern. Values that differ
            // only in sign, exponent or top mantissa bits feed the same bits into the state.
            int bits = (int) Double.doubleToLongBits(vals[i]);
            int t = acc - (state - bits + (Integer.reverse(acc) ^ state));
            state -= (state | mix) ^ state & 0x1fe ^ mix * bits;
            for (int k = 0; k < 2; k++) {
                state -= mix * mix ^ (Integer.lowestOneBit(state) ^ state);
            }
            acc = t - (state - bits - (bits + mix));

            // Example: a masked value of 63 and mix = 1 turn 2.5 into 2.5 * 64 / 2 = 80.0.
            // Converting mix to double before Math.abs keeps Integer.MIN_VALUE positive.
            out[i] = vals[i] * (((Integer.rotateLeft(acc, 22) + mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints into one long, reading each row from right to left.
     * Null rows are skipped, and rows may differ in length.
     */
    public long hashMatrix(int[][] m) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 249170039;
        int mix = bitCount ^ 0xeda0877;

        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int i = 0; i < cols; i++) {
                // cols - 1 - i walks backwards inside the 16-column cap, so for a 20-column row
                // the first value read is index 15, not 19.
                int x = m[r][cols - 1 - i];

                int t = state - seed - seed * state;
                int u = state >> (t & 0x1f);
                for (int k = 0; k < 1; k++) {
                    // The loop runs once with k = 0, so the else branch XORs state itself into u.
                    if (t - state < u) {
                        t -= (Integer.reverse(seed) ^ t) - ((u | state) ^ u & 0x184);
                    } else {
                        u ^= state + k;
                    }
                }
                acc = u - (((u | x) ^ u & 0x18f) + (u ^ state));
                // This is a signed, wrapped comparison. It holds, for example, when t is zero, or
                // negative without overflow, since subtracting t then does not lower state.
                if (state - t >= state) {
                    mix = t & 0x14b ^ (t | acc);
                    state += mix + acc - (Integer.reverseBytes(x) ^ state);
                } else {
                    mix = acc >> (x & 0x1f) ^ t;
                }
            }
        }

        // Packs rotateLeft(acc, 28) ^ state ^ mix into the high half and acc into the low half. A
        // null or empty matrix returns the value built from the starting state alone.
        return (long) (Integer.rotateLeft(acc, 28) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns running totals. Each element yields a 64-bit value that is subtracted from total,
     * and out[i] holds the total after element i. So out[i] - out[i-1] is the negative of step i's
     * value, with wrapping.
     */
    public long[] prefixHashes(int[] nums) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 249170209;
        int mix = bitCount ^ 0xeda0921;

        int len = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[len];
        long total = 0L;
        for (int i = 0; i < len; i++) {
            int x = nums[i];

            int t = state ^ seed + state;
            state = t - Integer.rotateRight(t, t & 0x1f);
            acc -= state + state;
            mix -= (x ^ state) + (Integer.bitCount(state) ^ state);

            // Groups as (mix + seed) & 3, since + binds tighter than &.
            switch (mix + seed & 3) {
                case 0 -> state -= (acc >>> (mix & 0x1f)) + Integer.rotateLeft(acc, seed & 0x1f);
                case 1 -> state += seed;
                case 2 -> mix ^= state - mix - (seed ^ mix);
                case 3 -> state = (Integer.reverseBytes(acc) ^ acc) - (seed + acc) * 93;
                default -> mix = mix + acc - (mix + seed);
            }

            // The long subtraction wraps silently. The low half is masked with 0xffffffffL so
            // acc's sign does not leak into the upper 32 bits.
            total -= (long) (Integer.rotateLeft(acc, 12) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Walks up to 32 elements from last to first and puts each into one of six buckets chosen by
     * the mixed state. It stores x ^ mix, not x itself.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 249170430;
        int mix = reverseBytes ^ 0xeda09fe;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            // The reversal happens inside the cap: for a 40-element array the walk starts at index
            // 31, and elements 32 to 39 are never read.
            int x = arr[n - 1 - i];

            mix = mix ^ ((mix | acc) ^ mix & 0x1a9 ^ acc * seed) ^ state * x;
            state ^= ((mix | mix) ^ mix & 0x234) - (acc + mix);
            acc -= acc * x - acc * acc;

            if (acc - state != 22) {
                acc = mix * acc + (acc - seed);
                mix -= state - x;
            } else {
                state -= state << (acc & 0x1f);
            }

            // Clearing the sign bit keeps the remainder in 0..5. Example: a mixed value of -7
            // masks to 2147483641, and 2147483641 % 6 = 1.
            int k = ((Integer.rotateLeft(acc, 13) ^ state ^ mix) & 0x7fffffff) % 6;
            // Buckets are created on first use, so the TreeMap holds only non-empty buckets,
            // iterated in ascending key order.
            List<Integer> bucket = m.get(k);
            if (bucket == null) {
                bucket = new ArrayList<>();
                m.put(k, bucket);
            }
            bucket.add(x ^ mix);
        }
        return m;
    }

    /**
     * Splits the first 64 characters into non-empty pieces in forward order. The & 6 test ends a
     * piece when bits 1 and 2 of the mixed value are both zero, whatever bit 0 is.
     */
    public String[] splitByMix(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 249170138;
        int mix = bitCount ^ 0xeda08da;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            int t = state + (acc + acc) * 719;
            switch (acc * t & 3) {
                case 0 -> acc += acc - seed;
                case 1 -> {
                    acc -= seed;
                    acc += (mix | mix) ^ mix & 0x23;
                }
                case 2 -> t -= mix * ch + (t - t);
                case 3 -> mix ^= acc - seed;
                default -> t -= (mix + mix) * 547 ^ (mix + acc) * 409;
            }

            acc = acc & 0x314 ^ (acc | ch) ^ (mix ^ seed);
            int u = t * seed ^ acc * acc;
            for (int k = 0; k < 4; k++) {
                if (mix >>> (seed & 0x1f) <= 8) {
                    mix = (acc + ch) * 683;
                } else {
                    u -= mix - acc;
                }
            }

            // Shift binds looser than +, so this is (u + (u + ch)) << (ch & 0x1f). For 'A' (65)
            // the shift is 1, and a character whose low five bits are zero, such as a space,
            // leaves the sum unshifted.
            state = u + (u + ch) << (ch & 0x1f);

            buf.append(ch);
            if (((Integer.rotateLeft(acc, 25) - mix ^ state) & 6) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Reads the first 64 characters from last to first and splits that reversed sequence into
     * non-empty pieces. Joined, the pieces give the truncated input reversed; for example, "abc"
     * is processed as c, b, a.
     */
    public String[] splitReversed(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 249170220;
        int mix = reverse ^ 0xeda092c;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // n is the truncated length, so for a 100-character string the walk starts at index
            // 63, not at the string's real last character.
            char ch = s.charAt(n - 1 - i);

            acc = Integer.rotateLeft(acc, mix & 0x1f);
            int shift = acc & 0x1f;
            int t = mix - Integer.rotateRight(acc, shift);
            int u = t ^ (t >>> shift) - (Integer.highestOneBit(acc) ^ state);

            for (int k = 0; k < 1; k++) {
                // Rotation leaves state unchanged when state & 0x1f is 0, or for bit patterns such
                // as 0 and -1.
                if (Integer.rotateLeft(state, state & 0x1f) == state) {
                    acc -= (seed ^ acc) - (u - acc);
                } else {
                    u ^= (u + u) * 677;
                }
            }

            int rounds = 4;
            do {
                int w = u ^ (u + ch) * 137;
                u = w - (w - rounds - (acc << (acc & 0x1f)));
            } while (--rounds > 0);

            state -= state * seed + (acc >> (seed & 0x1f));
            mix = u + (Integer.rotateLeft(u, state & 0x1f) - ((seed | state) ^ state & 0x89));

            buf.append(ch);
            if (((Integer.rotateLeft(acc, 16) + mix ^ state) & 3) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Hashes up to 16 rows of up to 16 ints into one long in row-major order, left to right. Null
     * rows are skipped.
     */
    public long hashMatrixRows(int[][] m) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 249170001;
        int mix = reverse ^ 0xeda0851;

        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int i = 0; i < cols; i++) {
                int x = m[r][i];

                state += Integer.rotateRight(state, acc & 0x1f) - (acc + acc);
                // Runs with k = 0..3. The first branch needs the wrapped mix * k to equal exactly
                // 8, so for k = 0 the else branch always runs and resets state from seed and mix.
                for (int k = 0; k < 4; k++) {
                    if (mix * k == 8) {
                        acc = mix + state + (mix - mix);
                    } else {
                        state = Integer.bitCount(seed) ^ mix;
                    }
                }

                int t;
                // acc * acc wraps and may be negative, so this is not a plain magnitude test.
                if (acc * acc > mix) {
                    t = (mix ^ (state + x) * 591) + ((state ^ acc) - (acc - acc));
                } else {
                    t = mix - (mix - seed ^ acc >> (seed & 0x1f));
                }

                int u = Integer.rotateLeft(acc, t & 0x1f) - (t - t);
                int w = (u ^ u) - (state ^ state);
                acc = u - Integer.rotateRight(state, x & 0x1f);
                mix = w - (w + acc) * 837;
            }
        }

        // The high half is rotateLeft(acc, 9) ^ state ^ mix, and the low half is acc masked
        // against sign extension.
        return (long) (Integer.rotateLeft(acc, 9) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Walks the first 64 characters in reverse and returns the pieces as a List. The & 5 test ends
     * a piece when bits 0 and 2 of the mixed value are both zero.
     */
    public List<String> splitTokens(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 249170054;
        int mix = reverse ^ 0xeda0886;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            int t;
            // The left side is (mix | state) ^ (mix & 0x13d), compared signed with the character's
            // code. Since a char is never negative, a negative left side always takes the else
            // branch.
            if (((mix | state) ^ mix & 0x13d) >= ch) {
                t = acc - (Integer.rotateRight(acc, seed & 0x1f) - (mix << (state & 0x1f)));
                state ^= (seed + t) * 629 + (state >> (ch & 0x1f));
            } else {
                t = acc - (Integer.highestOneBit(state) ^ state);
            }

            switch (mix * seed & 3) {
                case 0 -> mix ^= mix << (seed & 0x1f) ^ state - t;
                case 1 -> mix += state + t ^ state * state;
                case 2 -> state ^= (mix | mix) ^ mix & 0x26f;
                case 3 -> t = t - mix - (t ^ Integer.reverse(ch));
                default -> t += state - state;
            }

            state -= Integer.rotateRight(state, state & 0x1f) ^ Integer.rotateLeft(mix, t & 0x1f);
            acc = t - (seed ^ state ^ state * t);
            mix += mix - state ^ (state ^ mix);

            buf.append(ch);
            if (((Integer.rotateLeft(acc, 18) ^ state ^ mix) & 5) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        // Returns the list itself. Null or empty input gives an empty list.
        return out;
    }

    /**
     * Scans up to 32 elements and returns the last index whose mixed value equals target, or -1.
     * key starts as seed ^ target and is rebuilt from acc at each step.
     */
    public int findIndex(int[] arr, int target) {
        int key = seed ^ target;
        Integer.reverse(key);

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int acc = 249169728;
        int out = -1;
        for (int i = 0; i < n; i++) {
            int x = arr[i];

            Integer.rotateRight(acc, seed & 0x1f);
            int[] parts = new int[2];
            // Both parts entries are subtracted from acc together with key, in index order.
            int t = acc - key + (Integer.lowestOneBit(acc) ^ key);
            parts[0] = Integer.rotateRight(acc, key & 0x1f);
            parts[1] = Integer.reverseBytes(t) ^ t;
            for (int k = 0; k < 2; k++) {
                acc -= parts[k] + key;
            }

            key = (acc + acc) * 485;
            // + binds tighter than ^, so key is XORed with the whole sum on the right.
            if ((key ^ Integer.rotateLeft(acc, 27) + (t + ((acc | key) ^ acc & 0x34d))) == target) out = i;
        }
        return out;
    }

    /**
     * Walks the first 64 characters in reverse and cuts them into non-empty pieces where the low
     * two bits of the mixed value are zero; the pieces come back as a List.
     */
    public List<String> chunkReversed(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 249169568;
        int mix = reverse ^ 0xeda06a0;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            for (int k = 0; k < 4; k++) {
                // The rotation equals state when seed & 0x1f is 0 or for bit patterns such as 0
                // and -1.
                if (Integer.rotateRight(state, seed & 0x1f) == state) {
                    mix -= (seed | acc) ^ acc & 0xba;
                } else {
                    state += seed * state ^ ((acc | state) ^ acc & 0x111);
                }
            }

            mix ^= state - seed ^ Integer.rotateLeft(state, state & 0x1f);

            switch (state * state & 3) {
                case 0 -> acc = (acc ^ ch) + mix * state;
                case 1 -> acc -= acc >>> (seed & 0x1f);
                case 2 -> acc -= (acc | ch) ^ acc & 0x76;
                case 3 -> mix -= Integer.rotateRight(state, seed & 0x1f);
                default -> acc ^= ((mix | mix) ^ mix & 0x114) + ((seed | state) ^ state & 0xa6);
            }

            // XORs the character's code into acc before adding, so each char reaches state
            // directly here as well as through acc.
            state += acc ^ ch;
            int t = acc - (Integer.rotateRight(state, state & 0x1f) + (mix - seed));
            acc = t + ((Integer.reverse(mix) ^ t) + (t ^ state));

            buf.append(ch);
            if (((Integer.rotateLeft(acc, 14) + mix ^ state) & 3) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Produces one byte per input byte, at most 32. key, acc and mix carry from byte to byte, so
     * earlier bytes, mode and seed can all affect later outputs.
     */
    public byte[] scrambleBytesAlt(byte[] in, int mode) {
        int key = mode ^ seed;
        int reverse = Integer.reverse(key);
        int acc = 249170015;
        int mix = reverse ^ 0xeda085f;

        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];

            acc = (Integer.reverse(key) ^ mix) - (acc + (mix + acc + (acc >>> (mix & 0x1f))) ^ mix);
            // b is sign-extended to int, so any negative byte gives Integer.MIN_VALUE here, while
            // 0x05 gives 4.
            int t = key - (mix * acc - (Integer.highestOneBit(b) ^ key));
            int u = t - (t >>> (t & 0x1f));
            // b & 0x1f still yields 0..31 after sign extension; for example, -1 gives 31.
            key = u ^ (Integer.rotateLeft(mix, b & 0x1f) ^ (acc + u) * 693);

            for (int k = 0; k < 4; k++) {
                key ^= (mix + mix) * 367 - (acc + mix) * 293;
                mix += Integer.rotateLeft(key, mix & 0x1f) - (key + mix) * 961;
            }

            // Only the low 8 bits survive the cast.
            out[i] = (byte) (Integer.rotateLeft(acc, 2) ^ key ^ mix);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals target, or -1.
     */
    public int findIndexMix(int[] arr, int target) {
        int key = seed ^ target;
        int reverse = Integer.reverse(key);
        int acc = 249169524;
        int mix = reverse ^ 0xeda0674;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int x = arr[i];

            for (int k = 0; k < 2; k++) {
                // The first branch runs only on exact equality. Otherwise key becomes acc with its
                // lowest set bit cleared, so acc = 12 gives key = 8.
                if ((Integer.highestOneBit(key) ^ mix) == acc) {
                    int rotateRight = Integer.rotateRight(acc, seed & 0x1f);
                    acc = acc ^ Integer.reverseBytes(mix) ^ rotateRight;
                } else {
                    key = Integer.lowestOneBit(acc) ^ acc;
                }
            }

            int t = mix ^ key * key - (Integer.lowestOneBit(x) ^ acc);
            int u = acc ^ t - seed + ((t | t) ^ t & 0x1df);
            mix = t ^ ((key | x) ^ key & 0x153 ^ Integer.rotateLeft(u, key & 0x1f));

            // Case 1 leaves key and mix unchanged, and default handles selector value 3.
            switch (mix + seed & 3) {
                case 0 -> mix -= u & 0x11e ^ (u | key) ^ Integer.rotateRight(mix, seed & 0x1f);
                case 1 -> { }
                case 2 -> key += u * mix + (seed + mix) * 95;
                default -> key += Integer.reverseBytes(x) ^ mix;
            }

            int w = Integer.reverse(seed) ^ mix;
            acc = w + ((seed | key) ^ key & 0x36a ^ ((mix | w) ^ mix & 0x293));

            // Parsed as (rotateLeft(acc, 6) - mix) ^ key.
            if ((Integer.rotateLeft(acc, 6) - mix ^ key) == target) out = i;
        }
        return out;
    }

    /**
     * Walks the first 64 characters in reverse and cuts a non-empty piece whenever bit 2 of the
     * mixed value is zero.
     */
    public List<String> chunkByMix(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 249170157;
        int mix = reverseBytes ^ 0xeda08ed;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            int t = acc ^ ((acc | state) ^ acc & 0x11e ^ (mix + acc) * 115);
            // (mix | ch) ^ (mix & 0x115) is a signed int compared with the char code, so a
            // negative value always takes the else branch.
            if (((mix | ch) ^ mix & 0x115) >= ch) {
                int twice = state + state;
                mix ^= (t + ch) * 845 + twice;
                state += twice * 785 - (mix + ch) * 41;
            } else {
                t = t + mix + ((mix | state) ^ mix & 0x35f);
            }
            // Subtracts mix rotated by its own low five bits. When those bits are 0, the rotation
            // is mix itself and mix becomes 0.
            mix -= Integer.rotateLeft(mix, mix & 0x1f);
            acc = t ^ (t + state) * 737;

            buf.append(ch);
            if (((Integer.rotateLeft(acc, 7) ^ state ^ mix) & 4) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Maps up to 32 ints one for one. acc, mix and state carry across elements, so out[i] can
     * depend on earlier elements too.
     */
    public int[] mixInts(int[] nums) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 249170245;
        int mix = reverse ^ 0xeda0945;

        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = nums[i];

            int t = (acc + mix) * 793 + (state + seed) * 51;
            // x enters acc through its low five bits as the rotation amount, and enters state
            // through x * mix on the next line.
            acc = t * t + Integer.rotateRight(acc, x & 0x1f);
            state = (Integer.rotateLeft(t, seed & 0x1f) ^ t) + (mix >>> (acc & 0x1f)) + (acc - acc - x * mix);
            Integer.rotateLeft(acc, mix & 0x1f);

            for (int k = 0; k < 4; k++) {
                mix = Integer.lowestOneBit(state) ^ acc;
            }

            // Parsed as (rotateLeft(acc, 30) + mix) ^ state.
            out[i] = Integer.rotateLeft(acc, 30) + mix ^ state;
        }
        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints into one long in row-major order. Null rows are
     * skipped, and short rows contribute only their own length.
     */
    public long hashMatrixMix(int[][] m) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 249170269;
        int mix = reverseBytes ^ 0xeda095d;

        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int i = 0; i < cols; i++) {
                int x = m[r][i];

                int t = mix - ((Integer.bitCount(acc) ^ mix)
                        + Integer.rotateLeft(state ^ (state * mix ^ ((state | mix) ^ state & 0x40)), x & 0x1f));
                int rotateRight = Integer.rotateRight(t, acc & 0x1f);
                int product = t * acc;
                state = rotateRight + product;
                int u = acc + (product ^ state * x);
                // Compares wrapped products, so the branch is not a simple sign test on state.
                if ((state + state) * 269 <= state) {
                    mix = t - ((Integer.reverse(t) ^ u) + ((u | x) ^ u & 0x1a9));
                    u -= Integer.reverse(x) ^ u ^ (seed + mix) * 75;
                } else {
                    mix = t ^ (Integer.highestOneBit(x) ^ u) - (u - seed);
                }
                acc = u ^ (mix ^ state);
            }
        }

        // The high half is (rotateLeft(acc, 18) + mix) ^ state, and the low half is acc as 32
        // unsigned bits.
        return (long) (Integer.rotateLeft(acc, 18) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Walks the first 64 characters forward and ends a non-empty piece whenever bit 0 of the mixed
     * value is zero.
     */
    public List<String> chunkByHash(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 249169894;
        int mix = reverse ^ 0xeda07e6;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            acc = acc & 0x18a ^ (acc | mix) ^ (Integer.reverse(acc) ^ acc);
            for (int k = 0; k < 2; k++) {
                mix += mix * seed + (seed ^ mix);
            }
            int t = state + (Integer.rotateRight(state, acc & 0x1f) ^ (acc + state) * 747);
            int u = t - (mix ^ t ^ t - t);
            for (int k = 0; k < 4; k++) {
                // Each round brings the character in through (u | ch) ^ (u & 5).
                mix -= (mix + u) * 701 + ((u | ch) ^ u & 5);
                u -= Integer.rotateRight(u, k & 0x1f);
            }
            state = acc - (u - ((acc + u) * 39 + (mix + u) * 155)) - (acc + acc);

            buf.append(ch);
            // Only bit 0 of the mixed value decides the cut.
            if ((1 & (Integer.rotateLeft(acc, 1) - mix ^ state)) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals target, or -1. The
     * element enters through x * key when u is built.
     */
    public int indexOfMix(int[] arr, int target) {
        int key = seed ^ target;
        int mix = 0xeda089d ^ Integer.reverseBytes(key);

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int out = -1;

        for (int i = 0; i < n; i++) {
            int x = arr[i];

            int t = (key + key) * 903;
            if (key * key == 15) {
                t -= (mix | mix) ^ mix & 0xa9;
                key = (mix >>> (seed & 0x1f)) - (t + x);
            } else {
                key ^= seed * key;
            }

            int u = x * key ^ (t ^ Integer.reverseBytes(mix));
            for (int k = 0; k < 2; k++) {
                key ^= Integer.lowestOneBit(mix) ^ key;
            }
            // mix carries u forward into the next element, so the match test also depends on
            // earlier elements.
            mix -= u - seed;

            if ((Integer.rotateLeft(u, 26) ^ key ^ mix) == target) out = i;
        }
        return out;
    }

    /**
     * Mixes each of up to 32 inputs into a value, then sorts those values ascending, or descending
     * when the flag is set. The result holds the mixed values, not the inputs.
     */
    public int[] insertionSortInts(int[] in, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 249169489;
        int mix = reverseBytes ^ 0xeda0651;

        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] v = new int[n];

        for (int i = 0; i < n; i++) {
            int x = in[i];

            Integer.rotateLeft(state, mix & 0x1f);
            Integer.highestOneBit(seed);
            for (int k = 0; k < 3; k++) {
                mix += (state + acc) * 271;
            }
            acc = ((acc + mix) * 27 ^ ((acc | seed) ^ acc & 0xde)) - (Integer.reverse(seed) ^ mix ^ (mix ^ mix));
            mix ^= (x + mix) * 875;
            state ^= mix * state;

            // x reaches v[i] through mix, which then also changes state. Both carry into the next
            // element.
            v[i] = Integer.rotateLeft(acc, 3) - mix ^ state;
        }

        // Insertion sort, descending when requested.
        for (int i = 1; i < n; i++) {
            int key = v[i];
            int j = i - 1;
            // Strict comparisons keep equal values in their original order. Example, ascending [5,
            // 2, 9]: 2 shifts 5 right, giving [2, 5, 9], and 9 stops at once. With at most 32
            // values the quadratic cost stays small.
            while (j >= 0 && (descending ? v[j] < key : v[j] > key)) {
                v[j + 1] = v[j];
                j--;
            }
            // j + 1 is the slot just after the first value that is not out of order with key, or 0
            // when key belongs first.
            v[j + 1] = key;
        }
        return v;
    }

    /**
     * Walks the first 64 characters and adds (mix & 3) + 1, which is 1 to 4, to one of 15 counters
     * per character. The counters sum to between n and 4n for a truncated length n, and null or
     * empty input gives 15 zeros.
     */
    public int[] bucketCounts(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 249169540;
        int mix = bitCount ^ 0xeda0684;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[15];

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            for (int k = 0; k < 1; k++) {
                if ((Integer.highestOneBit(seed) ^ mix) == k) {
                    mix += ((state | acc) ^ state & 0x300) + acc * acc;
                } else {
                    acc ^= seed * mix + (mix + acc);
                }
            }

            int t = mix - (state >>> (ch & 0x1f));
            for (int k = 0; k < 4; k++) {
                if (((acc | t) ^ acc & 0x304) <= 26) {
                    acc = (t ^ t) - (acc + acc) * 615;
                } else {
                    state ^= acc << (acc & 0x1f);
                }
            }

            mix = Integer.rotateLeft(state, state & 0x1f);
            // Clearing the sign bit keeps the index in 0..14; for example, a mixed value of 37
            // lands in bucket 7.
            buckets[((Integer.rotateLeft(acc, 2) - mix ^ state) & 0x7fffffff) % 15] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Walks up to 32 longs from last to first, updating state and mix from each value. The
     * result's high half is built from state, mix and a rotated constant, and its low half is the
     * fixed constant.
     */
    public long hashLongsAlt(long[] arr) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0xeda0978;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            // The reversal happens inside the cap: for a 40-element array the walk starts at index
            // 31.
            long val = arr[n - 1 - i];

            int t = state + ((state >>> (seed & 0x1f)) - Integer.rotateRight(state, 24));
            int u = t ^ (t << (t & 0x1f) ^ 249170296 - mix);
            // The cast folds the long's two halves into one int before it is multiplied in.
            int w = u - (u + u + (int) (val ^ val >>> 32) * 249170296);

            switch ((Integer.reverse(w) ^ w) & 3) {
                case 0 -> w = (249170296 + mix) * 643;
                case 1 -> mix ^= mix ^ 0xeda0978;
                default -> w += mix ^ mix ^ 249170296 * mix;
            }

            mix -= w >> (mix & 0x1f);
            state = w + Integer.rotateLeft(mix, seed & 0x1f);
        }

        // Only the high 32 bits depend on the input, because the low 32 bits come from the
        // constant.
        return (long) (Integer.rotateLeft(249170296, 24) ^ state ^ mix) << 32 ^ 249170296 & 0xffffffffL;
    }

    /**
     * Counts up to 32 strings under keys of trimmed text plus a hex suffix 0..1f. Each string's
     * hashCode feeds the state through h, so the suffix depends on content as well as position.
     */
    public Map<String, Integer> countHashedStrings(String[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 249169528;
        int mix = bitCount ^ 0xeda0678;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String ss = arr[i];
            // Null elements hash as 0 and, further down, count as the empty string.
            int h = (ss == null) ? 0 : ss.hashCode();

            int[] parts = new int[3];
            int t = state - (Integer.highestOneBit(acc) ^ mix);
            state = t ^ (t ^ acc) - h * t;
            parts[0] = state + state;
            parts[1] = (seed | acc) ^ acc & 0x184;
            parts[2] = (state | acc) ^ state & 0x32d;
            // Three rounds, each folding one parts entry into state in index order.
            for (int k = 0; k < 3; k++) {
                state += (parts[k] | acc) ^ acc & 0xa3 ^ (mix + state) * 199;
            }

            int shift = state & 0x1f;
            mix -= (acc ^ state) - Integer.rotateRight(state, shift);
            for (int k2 = 0; k2 < 2; k2++) {
                int u = acc ^ mix >>> shift;
                acc = u ^ Integer.rotateRight(state, k2 & 0x1f) + mix * u;
            }

            String raw = arr[i];
            // A masked value of 5 gives the suffix "5", so "x" is counted under "x5".
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 9) - mix ^ state) & 0x1f);

            Integer prev = m.get(key);
            m.put(key, prev == null ? 1 : prev + 1);
        }
        return m;
    }

    /**
     * Combines x, y and seed into one int without loops. y enters only through key, while x also
     * picks the switch case and appears in case 0.
     */
    public int mixPairAlt(int x, int y) {
        int key = y ^ x ^ seed;
        int mix = Integer.reverseBytes(key) ^ 0xeda0964;
        int rotated = Integer.rotateRight(249170276, mix & 0x1f);
        int t = key + (mix + mix) * 949;
        int u = mix ^ (Integer.highestOneBit(seed) ^ mix);
        int w = t + (u ^ t ^ (Integer.bitCount(t) ^ rotated));

        // Groups as ((u + x) * 825) & 3. Since 825 leaves remainder 1 when divided by 4, this
        // equals (u + x) & 3.
        switch ((u + x) * 825 & 3) {
            case 0 -> w -= (x | w) ^ w & 0x61 ^ ((u | rotated) ^ u & 0x322);
            case 1 -> w -= u - w;
            case 2 -> w ^= (w | rotated) ^ w & 0x146;
            case 3 -> rotated = (rotated + u) * 105 - (w + w) * 133;
            default -> u = w ^ Integer.reverse(u);
        }

        // Parsed as (rotateLeft(rotated, 29) - u) ^ w.
        return Integer.rotateLeft(rotated, 29) - u ^ w;
    }

    /**
     * Walks at most 16 by 16 ints in row-major order, skipping null rows. The result packs state
     * and mix into the high half, with the fixed constant as the low half.
     */
    public long hashMatrixAlt(int[][] m) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0xeda0718;

        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int i = 0; i < cols; i++) {
                int x = m[r][i];

                int t = state + (state + x);
                // The low two bits of mix ^ x choose the case, so both the element and the running
                // mix decide.
                switch ((mix ^ x) & 3) {
                    case 0 -> mix -= Integer.rotateRight(249169688, seed & 0x1f);
                    case 1 -> mix -= mix >> (t & 0x1f) ^ (seed + 249169688) * 713;
                    case 2 -> t = (mix + mix) * 581;
                    case 3 -> mix += mix - 249169688;
                    default -> mix -= mix - t ^ (Integer.reverseBytes(249169688) ^ mix);
                }

                int u = t - (249169688 << (t & 0x1f));
                int w = u + (mix + mix - (u << (mix & 0x1f)));
                // x enters state through x * w.
                state = w ^ (x * w ^ mix >>> (w & 0x1f));
            }
        }

        return (long) (Integer.rotateLeft(249169688, 2) + mix ^ state) << 32 ^ 249169688 & 0xffffffffL;
    }

    /**
     * Scales each of up to 32 doubles by a positive factor of at most 128, built the same way as
     * in scaleDoubles. Here the factor comes from seed and position through mix, acc and state,
     * which never read the values.
     */
    public double[] scaleDoublesAlt(double[] vals) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 249169648;
        int mix = reverseBytes ^ 0xeda06f0;

        int n = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(vals[i]);
            int t = mix ^ ((mix | seed) ^ mix & 0x1ac);
            mix = t - (t + t) * 185;
            int u = acc + (Integer.rotateLeft(mix, seed & 0x1f) + (Integer.bitCount(mix) ^ acc));
            int w = (mix + u) * 255 - (u ^ state);
            // Counts k down as 2, 1, 0, and k is used only in the else branch.
            for (int k = 2; k >= 0; k--) {
                if (((seed | w) ^ w & 0x21c) >= w) {
                    state -= (mix ^ mix) + w * mix;
                } else {
                    mix -= (state | k) ^ state & 0x31c;
                }
            }
            acc = w - (mix * w - Integer.rotateRight(mix, seed & 0x1f));

            // The factor is positive, so signs are kept, NaN stays NaN and zero stays zero.
            out[i] = vals[i] * (((Integer.rotateLeft(acc, 7) + mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Builds each new key as prefix + String.valueOf(key) + unsigned hex of the running state and
     * stores String.valueOf(value). Input iteration order is kept, and a later entry overwrites an
     * earlier one with the same new key.
     */
    public Map<String, String> prefixKeysAlt(Map<String, String> m, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 249169990;
        int mix = reverse ^ 0xeda0846;

        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;

        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> en : m.entrySet()) {
            String key = String.valueOf(en.getKey());
            int h = key.hashCode();

            int t = Integer.rotateRight(state, mix & 0x1f) - (acc + mix);
            int u = mix ^ (Integer.rotateRight(state, seed & 0x1f) ^ (t + mix) * 765);
            // Groups as (t * u) & 3, and default handles selector value 3.
            switch (t * u & 3) {
                case 0 -> t = u ^ u;
                case 1 -> u ^= t * h;
                case 2 -> t += (u + h) * 393 - (u - state);
                default -> state = u - t + (Integer.reverseBytes(seed) ^ u);
            }

            // When seed & 0x1f is nonzero, the unsigned shift makes the left side non-negative, so
            // a negative t then always takes the else branch.
            if (u >>> (seed & 0x1f) <= t) {
                state ^= Integer.lowestOneBit(state) ^ t ^ state >> (state & 0x1f);
            } else {
                u += Integer.reverse(seed) ^ t;
            }
            state = (state + h) * 459 ^ u >>> (t & 0x1f);
            acc = (state + t) * 719 - (state - u) + t;
            mix = u - (u << (acc & 0x1f));

            String nk = prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 23) + mix ^ state);
            out.put(nk, String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Emits one byte per input byte, up to 32, from key, acc and mix, which carry forward between
     * iterations.
     */
    public byte[] scrambleBytesFourth(byte[] in, int mode) {
        int key = mode ^ seed;
        int bitCount = Integer.bitCount(key);
        int acc = 249169922;
        int mix = bitCount ^ 0xeda0802;

        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];

            // Two rounds, each adding a product of seed + key to acc.
            for (int k = 0; k < 2; k++) {
                int t = acc + (seed + key) * 301;
                acc = t + key + ((t | mix) ^ t & 0x8a);
            }
            for (int k = 0; k < 2; k++) {
                acc = (acc ^ Integer.bitCount(acc)) - ((key >> (mix & 0x1f)) - seed * mix);
            }

            int t = mix & 0xf6 ^ (seed | mix) ^ acc - acc;
            int u = acc + (Integer.reverseBytes(key) ^ key);
            mix = t - seed * key;
            acc = u - (Integer.reverseBytes(mix) ^ key);
            // Sets key to key * (mix + 1), with wrapping.
            key += key * mix;

            out[i] = (byte) (Integer.rotateLeft(acc, 27) - mix ^ key);
        }
        return out;
    }

    /**
     * Mixes up to 32 inputs into values through its own acc, mix and state chain, then
     * insertion-sorts them ascending or descending.
     */
    public int[] insertionSortIntsAlt(int[] in, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 249169862;
        int mix = reverse ^ 0xeda07c6;

        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] v = new int[n];

        for (int i = 0; i < n; i++) {
            int x = in[i];

            int t = state + ((Integer.reverse(acc) ^ acc) - (acc ^ acc));
            for (int k = 0; k < 2; k++) {
                int u = acc + mix;
                if (u == mix) {
                    t -= mix;
                } else {
                    mix -= u + (Integer.reverse(seed) ^ mix);
                }
            }

            int rotateLeft = Integer.rotateLeft(acc, seed & 0x1f);
            int shift = x & 0x1f;
            mix = rotateLeft + Integer.rotateLeft(acc, shift);
            int w = Integer.reverseBytes(x) ^ mix;
            acc = acc + (acc ^ mix) - (w - (t ^ seed));
            state = t ^ Integer.rotateLeft(acc, seed & 0x1f) - Integer.rotateLeft(t, shift);
            // state * acc wraps, and the branch depends on the signed product being at least 18.
            if (state * acc >= 18) {
                acc ^= x * acc;
            } else {
                state ^= seed ^ state ^ (state + acc) * 203;
            }

            v[i] = Integer.rotateLeft(acc, 18) + mix ^ state;
        }

        // Insertion sort, descending when requested.
        for (int i = 1; i < n; i++) {
            int key = v[i];
            int j = i - 1;
            // Example, descending [1, 3, 2]: 3 moves in front of 1, giving [3, 1, 2], then 2 moves
            // past 1, giving [3, 2, 1].
            while (j >= 0 && (descending ? v[j] < key : v[j] > key)) {
                v[j + 1] = v[j];
                j--;
            }
            v[j + 1] = key;
        }
        return v;
    }

    /**
     * Splits the first 64 characters forward into non-empty pieces, ending a piece when bit 0 of
     * the mixed value is zero.
     */
    public String[] splitChunksAlt(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 249169679;
        int mix = bitCount ^ 0xeda070f;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            int t = acc ^ (mix - state ^ (mix ^ mix));
            acc = t + ((t + state) * 535 - Integer.rotateRight(state, state & 0x1f));
            for (int k = 0; k < 2; k++) {
                int u = mix + state;
                // u == mix holds exactly when state is 0, so the first branch needs a zero state.
                if (u == mix) {
                    state += u;
                } else {
                    acc -= (state | mix) ^ state & 0xae;
                }
            }
            // The character enters state twice, through state * ch and (state + ch) * 831.
            state += state * ch + (state + ch) * 831;

            cur.append(ch);
            if (((Integer.rotateLeft(acc, 18) + mix ^ state) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Feeds x through MixHasher.mixInt, then folds the result with seed through one switch and one
     * branch into a single int. pre also supplies the final shift amount pre & 0x1f.
     */
    public int mixHashed(int x) {
        // Creates a new MixHasher on every call.
        int pre = new MixHasher().mixInt(x);
        int key = seed ^ pre;
        int mix = Integer.reverse(key) ^ 0xeda08f5;
        int combined = mix | key;
        int acc = 249170165 + (mix & 0x3be ^ combined);
        int shift = key & 0x1f;

        // key rotated by its own low five bits picks the case from its low two bits, and default
        // handles value 3.
        switch (Integer.rotateLeft(key, shift) & 3) {
            case 0 -> acc ^= mix >> shift;
            case 1 -> key = (key & 0x2e7 ^ combined) + (mix ^ pre);
            case 2 -> mix ^= ((key | acc) ^ key & 0x1bb) - (key + mix) * 253;
            default -> mix += acc + key ^ (mix + mix) * 141;
        }

        int t = key ^ (Integer.reverseBytes(seed) ^ acc) - (key + key);
        if (t >> (mix & 0x1f) <= 26) {
            acc = seed * t ^ mix - pre;
        } else {
            mix ^= Integer.rotateLeft(mix, acc & 0x1f);
        }
        // Parsed as rotateLeft((t << (pre & 0x1f)) ^ acc, 25) ^ t ^ mix.
        return Integer.rotateLeft(t << (pre & 0x1f) ^ acc, 25) ^ t ^ mix;
    }

    /**
     * Builds key from y ^ x ^ seed and runs two short fixed loops over mix. The return is formed
     * from lowestOneBit(x), u and a rotated constant.
     */
    public int mixPairTwo(int x, int y) {
        int key = y ^ x ^ seed;
        int mix = Integer.reverse(key) ^ 0xeda0960;

        for (int i = 0; i < 2; i++) {
            mix ^= (mix | 0xeda0960) ^ mix & 0x397;
            // Doubles key on each pass, so after two passes key is four times y ^ x ^ seed,
            // wrapped, with its low two bits zero.
            key += key;
        }

        int t = key + (249170272 * x + (mix << (seed & 0x1f)));
        int rounds = 2;
        // Runs twice, with rounds 2 and 1.
        do {
            if ((Integer.lowestOneBit(t) ^ mix) <= mix) {
                mix = t - t ^ 0x77d7e400;
            } else {
                mix += 249170272 - rounds - (mix >>> (t & 0x1f));
            }
        } while (--rounds > 0);

        int u = t + ((t + x) * 143 + (Integer.reverse(seed) ^ t));
        return Integer.lowestOneBit(x) ^ u ^ (u ^ Integer.rotateLeft(249170272, 26));
    }

    /**
     * Emits one byte per input byte, up to 32. Each byte enters key through its low five bits as a
     * rotation amount and through u.
     */
    public byte[] scrambleBytesThird(byte[] in, int mode) {
        int key = mode ^ seed;
        int mix = Integer.reverse(key) ^ 0xeda09bb;

        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];

            int t = mix + Integer.rotateRight(key, b & 0x1f);
            // b is sign-extended, so u ranges from the constant minus 128 to the constant plus
            // 127.
            int u = 249170363 + b;
            key = key + u - (Integer.reverse(t) ^ 0xeda09bb);
            int w = key * 249170363;

            switch ((key + seed) * 335 & 3) {
                case 0 -> w -= seed * w;
                case 1 -> key -= Integer.rotateLeft(key, seed & 0x1f) + ((b | w) ^ w & 0x356);
                case 2 -> key ^= u * 261;
                case 3 -> key ^= 249170363 >>> (w & 0x1f) ^ seed * 249170363;
                default -> w += Integer.bitCount(w) ^ 0xeda09bb;
            }

            mix = w ^ ((w | 0xeda09bb) ^ w & 0x82);

            // Only the low 8 bits of the rotated constant XOR key XOR mix survive the cast.
            out[i] = (byte) (Integer.rotateLeft(249170363, 18) ^ key ^ mix);
        }
        return out;
    }

    /**
     * Returns running XOR totals: out[i] is the XOR of the 64-bit values for elements 0..i, so
     * out[i] ^ out[i-1] gives step i's value back.
     */
    public long[] prefixLongs(int[] arr) {
        int reverse = Integer.reverse(seed);
        int acc = 249170193;
        int mix = reverse ^ 0xeda0911;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int t = mix - mix;

            if ((seed + t) * 841 >= acc) {
                mix ^= Integer.rotateRight(mix, t & 0x1f) ^ ((mix | x) ^ mix & 0x3d9);
                t ^= (seed + mix) * 923 - (acc - x);
            } else {
                acc -= Integer.reverse(mix) ^ mix;
            }
            acc -= (t + t) * 635;
            for (int k = 0; k < 1; k++) {
                int u = t - ((t | t) ^ t & 0x9f);
                t = u ^ (acc ^ mix) - (u - u);
            }
            // x & 0x1f sets how far acc is shifted before being added to mix; for example, x = 33
            // shifts by 1.
            mix += acc << (x & 0x1f);

            total ^= (long) (Integer.rotateLeft(acc, 14) + mix ^ t) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters, in order, to one output character. The output has
     * length min(length, 64), and every output char lies in 32..95.
     */
    public String mixString(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 249169676;
        int mix = reverse ^ 0xeda070c;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            int t = mix ^ mix + acc - (state - ch);
            int u = acc ^ t + t - Integer.rotateRight(state, ch & 0x1f);
            int w = t ^ (u + ch) * 177;
            // Two rounds counting k down from 1 to 0, with k entering through (u | k).
            for (int k = 1; k >= 0; k--) {
                u += state * ch ^ (Integer.reverse(u) ^ u);
                w ^= ((u | k) ^ u & 0x32c) + (seed + u) * 243;
            }
            state ^= (seed + w) * 145 ^ (Integer.bitCount(state) ^ w);
            acc = u - (u - seed);
            int z = w ^ w - seed;
            mix = z - ((state << (z & 0x1f)) + (z - seed));

            // Keeping six bits gives 0..63, and adding 32 moves that to 32..95, from space to
            // underscore. For example, a masked value of 33 becomes 65, the letter A.
            out.append((char) (((Integer.rotateLeft(acc, 19) + mix ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Walks the truncated input from its last character to its first, so output character i comes
     * from input character n - 1 - i. Each output char lies in 32..95.
     */
    public String mixStringAlt(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 249170053;
        int mix = bitCount ^ 0xeda0885;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            int t = state + ((Integer.reverse(state) ^ mix) - (mix + state) * 697);

            for (int k = 2; k > 0; k--) {
                t -= t - t == k ? t - mix + Integer.rotateRight(mix, ch & 0x1f)
                        : (mix ^ acc) - ((seed | t) ^ t & 0x7d);
            }

            // Three rounds, each feeding t into acc through a rotation by t's own low five bits.
            for (int k = 0; k < 3; k++) {
                t += t * t - ((acc | ch) ^ acc & 0x21a);
                acc = (acc + mix) * 985 + Integer.rotateRight(t, t & 0x1f);
            }

            int u = mix - (mix + seed ^ (acc + mix) * 305);
            mix = u - ((t + u) * 925 ^ (u ^ t)) + (acc + t);
            state = t + ((mix >> (t & 0x1f)) + seed * acc);

            out.append((char) (((Integer.rotateLeft(acc, 14) - mix ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Splits the first 64 characters forward into non-empty pieces, cutting where the low two bits
     * of the mixed value are zero. Returns the list itself.
     */
    public List<String> chunkPlain(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 249170406;
        int mix = reverseBytes ^ 0xeda09e6;

        if (s == null) {
            s = "";
        }

        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            int t = mix ^ (Integer.highestOneBit(state) ^ mix) + state * mix;
            int u;
            int rounds = 4;
            do {
                int w = Integer.reverse(t) ^ acc;
                u = w + (Integer.highestOneBit(seed) ^ w ^ t >> (rounds & 0x1f));
            } while (--rounds > 0);
            mix = t - (u + ch + (u - ch));
            // ch & 0x1f sets the arithmetic shift of u, so the character steers acc here.
            acc ^= (u >> (ch & 0x1f)) + ((u | seed) ^ u & 0x380);
            state = u - ((acc + acc) * 691 + (seed ^ u));

            cur.append(ch);
            if (((Integer.rotateLeft(acc, 2) + mix ^ state) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Walks up to 32 elements from last to first and appends x ^ mix to one of four buckets, 0 to
     * 3. The TreeMap lists only buckets that received values, in ascending key order.
     */
    public Map<Integer, List<Integer>> bucketMod4(int[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 249170142;
        int mix = bitCount ^ 0xeda08de;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int x = arr[n - 1 - i];

            switch (mix + state & 3) {
                case 0 -> state -= (acc ^ state) + acc * mix;
                case 1 -> state += Integer.reverseBytes(x) ^ mix;
                case 2 -> acc += (seed + state) * 721 - Integer.rotateLeft(mix, acc & 0x1f);
                default -> mix = (acc ^ x) - (mix ^ x);
            }

            int t = mix ^ (Integer.highestOneBit(seed) ^ mix ^ (acc ^ mix));
            state ^= (acc + acc) * 165;
            acc = (acc + state) * 891;
            for (int k = 0; k < 2; k++) {
                t = t + acc ^ state << (state & 0x1f);
                acc ^= (acc + state) * 593;
            }
            mix = t - ((acc | acc) ^ acc & 0x64);

            // The sign bit is cleared before % 4, so the key is 0..3; for example, 0x7fffffff % 4
            // = 3.
            int k = ((Integer.rotateLeft(acc, 30) + mix ^ state) & 0x7fffffff) % 4;
            List<Integer> list = m.get(k);
            if (list == null) {
                list = new ArrayList<Integer>();
                m.put(k, list);
            }
            list.add(x ^ mix);
        }
        return m;
    }

    /**
     * Rewrites keys, not values. Each new key is prefix + String.valueOf(key) + unsigned hex of
     * the running state, and each value is stored as String.valueOf(value). Input order is kept,
     * and colliding new keys keep the later value.
     */
    public Map<String, String> prefixValuesAlt(Map<String, String> in, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 249170274;
        int mix = reverseBytes ^ 0xeda0962;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;

        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> en : in.entrySet()) {
            String kFull = String.valueOf(en.getKey());
            int h = kFull.hashCode();

            int t = mix - (acc - h);
            state = Integer.lowestOneBit(state) ^ t;
            mix = t ^ state + t;

            // (mix + h) & 3 picks the update, so the key's hashCode helps decide it.
            switch (mix + h & 3) {
                case 0 -> state -= Integer.rotateLeft(acc, mix & 0x1f);
                case 1 -> state -= acc & 0x11c ^ (acc | h) ^ seed + state;
                case 2 -> mix >>= acc & 0x1f;
                case 3 -> {
                    Integer.rotateLeft(state, h & 0x1f);
                    Integer.rotateLeft(acc, acc & 0x1f);
                }
                default -> mix += mix ^ h;
            }

            // Unsigned shift by the hash's low five bits; h & 0x1f = 31, for example, leaves only
            // state's top bit, in acc's lowest position.
            acc = state >>> (h & 0x1f);

            String nk = prefix + kFull + Integer.toHexString(Integer.rotateLeft(acc, 7) - mix ^ state);
            out.put(nk, String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals target, or -1.
     */
    public int findMatch(int[] arr, int target) {
        int key = seed ^ target;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 249169795;
        int mix = reverseBytes ^ 0xeda0783;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int x = arr[i];

            acc = acc + mix + ((seed | acc) ^ acc & 0x1e);
            key += (mix ^ mix + acc + acc * mix) * acc;
            for (int k = 0; k < 4; k++) {
                // Signed comparison of the rotated key with acc. x enters key only through this
                // first branch.
                if (Integer.rotateLeft(key, seed & 0x1f) < acc) {
                    key = (seed + acc) * 955 - (key & 0x2cd ^ (key | x));
                } else {
                    Integer.rotateLeft(acc, acc & 0x1f);
                }
            }
            // mix is rebuilt from seed and key alone at each step.
            mix = (seed | key) ^ key & 0x2a0;

            if ((Integer.rotateLeft(acc, 21) ^ key ^ mix) == target) out = i;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals target, or -1, testing a
     * combination of acc, key and mix.
     */
    public int findMatchAlt(int[] arr, int target) {
        int key = seed ^ target;
        int reverse = Integer.reverse(key);
        int acc = 249170199;
        int mix = reverse ^ 0xeda0917;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int out = -1;

        for (int i = 0; i < n; i++) {
            int x = arr[i];

            int t = acc + (acc >>> (acc & 0x1f));
            int u = mix * mix + (Integer.bitCount(t) ^ t);
            int w = u - (((u | u) ^ u & 0x14) + (t - key));
            acc = t ^ key + w;
            mix = w - (acc - seed);
            Integer.lowestOneBit(x);
            // Three rounds of mix = (mix + key) * 749, with wrapping.
            for (int k = 0; k < 3; k++) {
                mix = (mix + key) * 749;
            }

            if ((Integer.rotateLeft(acc, 19) ^ key ^ mix) == target) out = i;
        }
        return out;
    }

    /**
     * Returns the last matching index among the first 32, or -1. x steers the branches and the
     * rotation of acc.
     */
    public int findMatchMix(int[] arr, int target) {
        int key = seed ^ target;
        int reverse = Integer.reverse(key);
        int acc = 249170344;
        int mix = reverse ^ 0xeda09a8;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int out = -1;

        for (int i = 0; i < n; i++) {
            int x = arr[i];

            int t = key - ((mix | mix) ^ mix & 0x216);
            int u = (mix + seed) * 95 + (t + t) * 9;
            // t * seed wraps and is compared signed with x.
            if (t * seed > x) {
                u -= (u << (t & 0x1f)) - (seed + u);
                key = t + (u - acc);
            } else {
                key = t * seed ^ t >>> (seed & 0x1f);
            }

            // Counts k down from 3 to 0. The test is signed, so it also holds when the shift turns
            // a positive u negative.
            for (int k = 3; k >= 0; k--) {
                if (u << (key & 0x1f) < u) {
                    key ^= key + x ^ (u ^ x);
                } else {
                    u ^= key - k ^ acc * k;
                }
            }

            mix = u - (Integer.bitCount(acc) ^ u ^ key * u);
            acc ^= Integer.rotateLeft(acc, x & 0x1f);

            if ((Integer.rotateLeft(acc, 26) + mix ^ key) == target) out = i;
        }
        return out;
    }

    /**
     * Mixes x with seed into one int without loops. A single branch decides whether w or acc is
     * rebuilt.
     */
    public int mixSingle(int x) {
        int key = seed ^ x;
        int bitCount = Integer.bitCount(key);
        int acc = 249169672;
        int mix = bitCount ^ 0xeda0708 ^ key * x;
        int t = mix - (Integer.rotateRight(key, 8) - Integer.rotateLeft(mix, key & 0x1f));
        int u = t ^ (key + x) * 529 + (key << (t & 0x1f));
        int shift = x & 0x1f;
        int w = u + (u >>> shift);

        // The product with key wraps, so this signed comparison with x does not follow key's
        // magnitude.
        if (249169672 * key > x) {
            w = (key >>> shift) + ((key ^ w) + (249169672 << shift) ^ key);
        } else {
            acc = 249169672 + ((Integer.bitCount(w) ^ 0xeda0708) - (249169672 >>> shift));
        }
        // Parsed as (rotateLeft(acc, 18) + w) ^ key.
        return Integer.rotateLeft(acc, 18) + w ^ key;
    }

    /**
     * Generates min(64, max(0, count)) longs from seed and count, one per step of a chain over
     * acc, key and mix. A zero or negative count returns an empty list.
     */
    public List<Long> hashSequence(int count) {
        int key = seed ^ count;
        int reverse = Integer.reverse(key);
        int acc = 249170420;
        int mix = reverse ^ 0xeda09f4;
        List<Long> out = new ArrayList<Long>();
        // key already holds the unclamped count, so counts of 64 and 100 both give 64 values but
        // start from different keys.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // key - acc wraps and is compared signed with the index i.
            if (key - acc >= i) {
                int t = acc ^ ((acc | mix) ^ acc & 0x29c) - (acc ^ acc);
                acc = t ^ (t ^ key) - (t + t) * 927;
            } else {
                mix ^= key - i;
            }

            acc += mix;

            switch (mix * seed & 3) {
                case 0 -> acc -= (acc << (i & 0x1f)) + Integer.rotateRight(acc, acc & 0x1f);
                case 1 -> Integer.reverse(i);
                case 2 -> { }
                default -> acc ^= ((seed | mix) ^ mix & 6) - (key ^ Integer.reverseBytes(mix));
            }

            key = acc - seed - (acc + i) * 991;
            mix = seed * key + ((key | acc) ^ key & 0xe7);

            // The high half is rotateLeft(acc, 10) ^ key ^ mix, the low half is acc masked against
            // sign extension, and each value is boxed as a Long.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 10) ^ key ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Mixes x with seed into one int. The branch on (mix ^ x) >= x decides whether key gets a
     * further update.
     */
    public int mixValue(int x) {
        int key = seed ^ x;
        int mix = Integer.reverseBytes(key) ^ 0xeda0975;
        int t = 249170293 + mix * key;
        int u = t + ((key ^ t) + key * key);
        int w;

        // With mix = 0 the test holds for any x.
        if ((mix ^ x) >= x) {
            int shift = mix & 0x1f;
            w = u + (Integer.rotateLeft(mix, shift) + (Integer.reverseBytes(x) ^ u));
            key ^= Integer.rotateRight(mix, x & 0x1f) - (w >>> shift);
        } else {
            w = u - ((seed | key) ^ key & 0x2a9);
        }

        // Equals mix * (mix + 1), a product of consecutive integers, so v is always even, and
        // wrapping keeps that low bit.
        int v = mix + mix * mix;
        // Parsed as (rotateLeft(x * key + (w + seed) * 689, 21) + v) ^ key.
        return Integer.rotateLeft(x * key + (w + seed) * 689, 21) + v ^ key;
    }

}
