package hashing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import mixing.IntMixer;

/**
 * Deterministic mixing helpers keyed by the public seed field. Every method reads seed while it
 * runs, so changing it changes all later outputs; no other state is kept between calls. Inputs are
 * capped at 64 chars for strings, 32 items for arrays and maps' derived outputs, and 16 by 16 for
 * grids. A null input is treated as empty. All int arithmetic wraps modulo 2^32 and never throws.
 */
public final class MixHasher6 {

    /**
     * Public and mutable. A method reads seed afresh inside its loops, not once at the start, so a
     * write from another thread during a call mixes old and new values in one result.
     */
    public int seed = 972322;
    public final long salt;

    public MixHasher6() {
        salt = 5353559L;
    }

    /**
     * Returns one output char per processed input char, taken in order from the first 64. state
     * and acc carry over, so each output char depends on every earlier input char. Null or empty
     * input gives "".
     */
    public String encodeSeeded(String s) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x51b3e7;
        if (s == null) {
            s = "";
        }
        int m = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char c = s.charAt(i);
            // Because ^ binds looser than - and |, this is (acc - ((0x51b3e7 | state) ^ 0x2c0)) ^
            // (state - c).
            int mix = acc - ((0x51b3e7 | state) ^ 0x2c0) ^ state - c;
            int rounds = 3;
            // The body runs three times: once, then again while --rounds gives 2 and 1.
            do {
                mix += (state >>> (c & 31)) + (state + mix) * 63;
                state -= mix ^ 0x51b3e7;
            } while (--rounds > 0);
            int[] shifts = new int[3];
            acc = mix + (seed ^ state ^ (state ^ 0x51b3e7));
            int t = state + c * state;
            state = t + (Integer.rotateLeft(t, 7) + (acc >> 7));
            shifts[0] = (state + state) * 25;
            shifts[1] = acc - acc;
            shifts[2] = (5354471 + acc) * 561;
            for (int k = 0; k < 3; k++) {
                // This parses as (acc * state) ^ (5354471 >> (shifts[k] & 31)). The shift distance
                // is always 0..31.
                acc -= acc * state ^ 5354471 >> (shifts[k] & 31);
            }
            // & 63 gives 0..63 and +32 maps that to 32..95, so the output is the printable ASCII
            // range from ' ' to '_'.
            sb.append((char) (((Integer.rotateLeft(5354471, 15) ^ state ^ acc) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Reads the first 64 chars from the last to the first. Each chunk is in reversed order, and
     * joined together the chunks equal the reversed prefix: "abc" always joins to "cba". A char is
     * appended before the boundary test, so no chunk is empty. Null or empty input gives an empty
     * list.
     */
    public List<String> splitChunks(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 5354516;
        int mix = reversed ^ 0x51b414;
        if (s == null) {
            s = "";
        }
        int m = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < m; i++) {
            int idx = m - 1 - i;
            char c = s.charAt(idx);
            int t = mix - (mix - mix);
            for (int k = 0; k < 4; k++) {
                state = acc * t + Integer.rotateLeft(acc, k & 31);
            }
            int u = t ^ Integer.rotateLeft(state, t & 31);
            for (int k = 0; k < 4; k++) {
                acc = (acc + u) * 923;
            }
            int v = state - (((acc | u) ^ acc & 0x274) - (u >>> (u & 31)));
            mix = u - ((v + v) * 263 - (v + u) * 17);
            state = v + (mix * v ^ (v ^ c));
            cur.append(c);
            // A chunk ends when bits 0 and 2 of the mixed value are both clear (mask 5).
            if (((Integer.rotateLeft(acc, 3) - mix ^ state) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the trailing partial chunk that never met a boundary.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Mixes the first 32 values from the last to the first. With null or empty input the result is
     * the packed initial state for the current seed.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 5354556;
        int mix = reversed ^ 0x51b43c;
        int m = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < m; i++) {
            int idx = m - 1 - i;
            long v = values[idx];
            // Folds the high word onto the low one so both halves reach the mix; >>> binds tighter
            // than ^. Example: v = 0x0000000100000002L folds to 1 ^ 2 = 3.
            int folded = (int) (v ^ v >>> 32);
            if ((seed ^ acc) == state) {
                int t = mix + (Integer.reverseBytes(mix) ^ acc);
                mix = t ^ t * acc - (t << (state & 31));
            } else {
                state -= ((state | folded) ^ state & 0x2e0) + (folded ^ state);
            }
            int left = 1;
            // left = 1 runs the body once, and left is already 0 inside it.
            while (left-- > 0) {
                if ((mix + mix) * 167 == 25) {
                    mix -= state ^ acc ^ mix + state;
                } else {
                    acc ^= Integer.reverse(left) ^ acc;
                }
            }
            int shift = state & 31;
            mix ^= Integer.rotateRight(mix, shift) + (state >> (mix & 31));
            int t = seed + mix;
            acc = Integer.rotateLeft(mix, shift) + t;
        }
        // The high half is (rotateLeft(acc, 11) + mix) ^ state and the low half is acc. The
        // 0xffffffffL mask stops sign extension: with acc = -1 the low half is
        // 0x00000000ffffffffL, but the plain (long) -1 would flip all 32 high bits as well.
        return ((long) (Integer.rotateLeft(acc, 11) + mix ^ state) << 32) ^ (acc & 0xffffffffL);
    }

    /**
     * Counts the first 32 entries under a key of trimmed text plus a hex suffix. Counts across all
     * keys sum to the number of entries processed. Null, empty and blank entries all trim to "".
     * Keys keep their first-seen order.
     */
    public Map<String, Integer> countStrings(String[] in) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 5353622;
        int mix = reversed ^ 0x51b096;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = in[i];
            // The hash is taken before trimming, so "a" and " a" feed different values into the
            // mix even though both trim to "a".
            int h = s == null ? 0 : s.hashCode();
            acc ^= (acc + state) * 85 + (acc + h);
            if (acc * mix == 4) {
                acc += (acc + h) * 371;
            } else {
                mix = (mix + acc) * 975 ^ (mix & 0x32a ^ mix);
            }
            mix += (mix | acc) ^ mix & 0x28b ^ Integer.rotateLeft(acc, state & 31);
            int t = state - (Integer.rotateRight(state, acc & 31) - (mix + h));
            switch (Integer.rotateRight(t, t & 31) & 3) {
                case 0:
                    t ^= mix * t;
                    break;
                case 1:
                    mix ^= (t + acc) * 401;
                    break;
                case 2:
                    acc ^= acc - acc;
                    break;
                case 3:
                    t -= t * t + ((t | acc) ^ t & 0x2d8);
                    break;
                default:
                    acc -= acc << (h & 31);
                    break;
            }
            state = t + (h + t) * 407;
            String key = s == null ? "" : s.trim();
            // The & 31 keeps the suffix in 0..31, so Integer.toHexString yields "0" to "1f". The
            // suffix depends on the running mix, so one trimmed string can be counted under
            // several keys.
            key += Integer.toHexString((Integer.rotateLeft(acc, 23) - mix ^ state) & 31);
            // A key not seen before starts from 0.
            Integer prev = map.get(key);
            int c0 = prev == null ? 0 : prev;
            map.put(key, c0 + 1);
        }
        return map;
    }

    /**
     * Builds a new map and leaves the input unchanged. Entries are visited in the input map's own
     * iteration order, which the running state depends on. A null map gives an empty map, and a
     * null prefix means no prefix.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 5353892;
        int mix = bits ^ 0x51b1a4;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null", and a null value likewise
            // becomes "null".
            String k = String.valueOf(e.getKey());
            int t = state * state - (seed + acc);
            mix -= (t + t) * 799;
            int rounds = 3;
            do {
                int u = t ^ ((t | acc) ^ t & 0x324);
                int w = (acc + mix) * 709;
                t = u - (w + acc * seed);
            } while (--rounds > 0);
            state = t ^ mix >>> (mix & 31);
            acc = acc >> (seed & 31) ^ ((state | seed) ^ state & 0x2dc);
            // Keys are prefix + key text + an unpadded hex int of 1 to 8 lowercase digits. If two
            // entries compose to the same key, the later value replaces the earlier one while the
            // key keeps its first position, so the result can be smaller than the input.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 26) ^ state ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count)) values, so a negative count gives an empty list. count also
     * enters mix, so the first three values of generateLongs(4) need not equal generateLongs(3).
     */
    public List<Long> generateLongs(int count) {
        int mix = seed ^ count;
        Integer.bitCount(mix);
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        int acc = 5353687;
        for (int i0 = 0; i0 < n; i0++) {
            // i runs from n - 1 down to 0, so the first element is built with the highest index.
            int i = n - 1 - i0;
            int t = (acc << (i & 31)) - seed * mix + (mix * mix ^ (Integer.reverse(i) ^ acc));
            if (((mix | acc) ^ mix & 0x17e) == mix) {
                mix ^= (mix ^ acc) + (acc - seed);
            } else {
                int u = mix + t;
                acc += u + u * 269;
            }
            int u = acc + (t + mix);
            mix ^= u << (u & 31);
            if (((i | u) ^ u & 0x11) == u) {
                acc = u + (Integer.reverseBytes(t) ^ mix ^ (u ^ mix));
                mix -= mix >> (mix & 31) ^ ((t | t) ^ t & 0x87);
            } else {
                acc = t >>> (t & 31);
            }
            // The low half is acc, masked to stop sign extension, as in hashLongs.
            long value = ((long) (Integer.rotateLeft(acc, 26) ^ mix ^ t) << 32) ^ (acc & 0xffffffffL);
            out.add(value);
        }
        return out;
    }

    /**
     * Returns 15 bins whose total is between m and 4m, where m = min(length, 64). Only the
     * processed length and seed affect the result.
     */
    public int[] histogram15(String s) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x51b37a;
        if (s == null) {
            s = "";
        }
        int m = Math.min(s.length(), 64);
        int[] hist = new int[15];
        for (int i = 0; i < m; i++) {
            s.charAt(i);
            int t = state - (Integer.rotateRight(5354362, 26) - (state - 5354362));
            state = t - ((t | acc) ^ t & 0x83);
            acc = acc ^ 0x51b37a ^ (acc ^ state);
            int left = 4;
            while (left-- > 0) {
                if (seed * state <= acc) {
                    state -= state + state ^ (state + acc) * 857;
                } else {
                    acc -= state ^ 0x51b37a ^ (Integer.lowestOneBit(left) ^ state);
                }
            }
            // The Integer.MAX_VALUE mask clears the sign bit, so % 15 lands in 0..14. A negative
            // left operand would give a negative remainder and an index out of bounds. Each
            // character adds (acc & 3) + 1, so 1 to 4.
            hist[((Integer.rotateLeft(5354362, 23) + acc ^ state) & Integer.MAX_VALUE) % 15] += (acc & 3) + 1;
        }
        return hist;
    }

    /**
     * Counts by trimmed text plus a hex suffix from 0 to 1f, with keys in first-seen order. Null
     * entries count under a key starting with "".
     */
    public Map<String, Integer> countTrimmedStrings(String[] in) {
        int state = seed;
        Integer.reverseBytes(state);
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        int acc = 5354026;
        for (int i = 0; i < n; i++) {
            String s = in[i];
            int h = s == null ? 0 : s.hashCode();
            acc ^= acc + acc - ((state | acc) ^ state & 0x2ec);
            int shift = h & 31;
            Integer.rotateLeft(acc, shift);
            int t = (state ^ state) + (acc + state) * 265;
            state = (acc << shift)
                    - ((state + (Integer.rotateLeft(state, state & 31) ^ (Integer.reverseBytes(acc) ^ state)) | acc) ^ acc & 0x354);
            String key = s == null ? "" : s.trim();
            // & 31 bounds the suffix to one or two hex digits.
            key += Integer.toHexString((Integer.rotateLeft(acc, 31) ^ state ^ t) & 31);
            Integer prev = map.get(key);
            int c = prev == null ? 0 : prev;
            map.put(key, c + 1);
        }
        return map;
    }

    /**
     * seed2 enters only through seed2 ^ seed. Reads the first 64 chars from the last to the first.
     * Null or empty input returns a value fixed by the two seeds.
     */
    public int mixStringWithSeed(String s, int seed2) {
        int mix = seed2 ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 5354324;
        int carry = reversed ^ 0x51b354;
        if (s == null) s = "";
        int m = Math.min(s.length(), 64);
        for (int i = 0; i < m; i++) {
            int idx = m - 1 - i;
            char c = s.charAt(idx);
            int rounds = 3;
            // Three passes. Which branch runs depends on a rotation of acc by carry, so the path
            // varies per char.
            do {
                if (Integer.rotateRight(acc, carry & 31) > acc) {
                    acc ^= mix + acc + (acc ^ mix);
                } else {
                    carry -= seed ^ acc ^ mix * acc;
                }
            } while (--rounds > 0);
            int rotated = Integer.rotateRight(acc, c & 31);
            mix -= rotated - (mix + seed) * 653;
            int t = seed + acc;
            carry = (t + t) * 569;
            int left = 3;
            // left takes the values 2, 1 and 0 inside the body and feeds the rotate distance.
            while (left-- > 0) {
                acc += acc * c ^ mix - mix;
                carry ^= Integer.rotateLeft(acc, left & 31) ^ carry - seed;
            }
        }
        // Parses as (rotateLeft(acc, 23) + carry) ^ mix.
        return Integer.rotateLeft(acc, 23) + carry ^ mix;
    }

    /**
     * Returns min(64, max(0, count)) values. idx counts down, so the last element uses idx 0 and
     * the term acc * idx drops out there.
     */
    public List<Long> expandLongs(int count) {
        int mix = seed ^ count;
        int reversed = Integer.reverseBytes(mix);
        int acc = 5354103;
        int carry = reversed ^ 0x51b277;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            int t = Integer.reverse(acc) ^ mix;
            acc = t + ((t ^ seed) + (seed + mix));
            carry = carry + (mix + mix) ^ mix;
            for (int k = 0; k < 4; k++) {
                mix = mix - (mix * seed + acc * idx) ^ (seed ^ carry);
            }
            // The low half is the masked acc; the high half is (rotateLeft(acc, 13) + carry) ^
            // mix.
            long value = ((long) (Integer.rotateLeft(acc, 13) + carry ^ mix) << 32) ^ (acc & 0xffffffffL);
            out.add(value);
        }
        return out;
    }

    /**
     * out[i] is the XOR of the packed values of steps 0..i, so out[i] ^ out[i - 1] recovers step
     * i. The output length is min(length, 32), and null gives an empty array.
     */
    public long[] accumulateLongs(int[] input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 5353896;
        int mix = bits ^ 0x51b1a8;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i0 = 0; i0 < n; i0++) {
            int[] parts = new int[4];
            int x = input[i0];
            int t = mix - mix + (mix - state);
            parts[0] = acc ^ seed;
            parts[1] = (seed | acc) ^ acc & 0x195;
            parts[2] = (x | mix) ^ mix & 0x283;
            parts[3] = t & 0x329 ^ (t | t);
            for (int k = 0; k < 4; k++) {
                int p = parts[k];
                mix ^= (acc << (p & 31)) + (p ^ mix);
            }
            // Parses as (t + acc) & 3.
            switch (t + acc & 3) {
                case 0:
                    mix -= t >> (acc & 31);
                    break;
                case 1:
                    acc = mix - acc + (mix >>> (t & 31));
                    break;
                default:
                    t = Integer.rotateLeft(acc, acc & 31);
                    break;
            }
            acc ^= t * mix;
            int u = t - (t - acc - Integer.rotateLeft(mix, acc & 31));
            int w = Integer.lowestOneBit(u) ^ u;
            mix = mix * seed ^ w;
            state = ((acc | seed) ^ acc & 0x299) + (seed + mix) ^ u;
            sum ^= ((long) (Integer.rotateLeft(acc, 12) ^ state ^ mix) << 32) ^ (acc & 0xffffffffL);
            out[i0] = sum;
        }
        return out;
    }

    /**
     * Output length equals min(length, 32). Each byte is sign-extended to an int from -128 to 127
     * before mixing, so 0x80 enters as -128.
     */
    public byte[] transformBytes(byte[] in, int key) {
        int mix = key ^ seed;
        int bits = Integer.bitCount(mix);
        int acc = 5354179;
        int carry = bits ^ 0x51b2c3;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int c = in[i];
            int t = acc ^ (acc ^ carry);
            acc = t + ((t ^ c) + (t ^ mix)) + (carry + seed - (mix - c));
            // Parses as (carry - seed) & 3.
            switch (carry - seed & 3) {
                case 0:
                    acc = acc - c - (acc ^ mix);
                    break;
                case 1:
                    mix ^= seed * acc;
                    break;
                case 2:
                    carry += seed + acc;
                    break;
                case 3:
                    acc += acc << (acc & 31) ^ carry + mix;
                    break;
                default:
                    acc ^= carry;
                    break;
            }
            mix ^= (carry | mix) ^ carry & 0x29a;
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 27) - carry ^ mix);
        }
        return out;
    }

    /**
     * Same key layout and overwrite rule as prefixMapKeys: the key text is followed by an unpadded
     * hex int, and entries are visited in the input's order.
     */
    public Map<String, String> hashPrefixedMap(Map<String, String> in, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 5353606;
        int mix = reversed ^ 0x51b086;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            acc ^= state * acc;
            state = state ^ (Integer.reverseBytes(h) ^ state) - (state >>> (state & 31))
                    ^ (Integer.highestOneBit(seed) ^ acc) - (mix - mix);
            switch ((mix + state) * 951 & 3) {
                case 0:
                    acc -= ((state | mix) ^ state & 0x35f) + (state - mix);
                    break;
                case 1:
                    state ^= (h + acc) * 221;
                    break;
                default:
                    mix -= h + mix;
                    break;
            }
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 19) ^ state ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Derives one int per input (first 32) and sorts those derived values, not the inputs, so
     * output positions do not map back to input positions.
     */
    public int[] sortInts(int[] in, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 5354073;
        int mix = bits ^ 0x51b259;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            Integer.lowestOneBit(acc);
            for (int k = 0; k < 3; k++) {
                mix -= (Integer.reverse(mix) ^ acc) + Integer.rotateRight(state, acc & 31);
            }
            int t = mix ^ mix + state;
            acc ^= t - seed;
            mix = t - ((acc >>> (acc & 31)) + Integer.rotateRight(acc, t & 31));
            int round = 2;
            do {
                int u = state ^ state >> (x & 31);
                state = u - ((acc + round) * 325 + (seed ^ u));
            } while (--round > 0);
            out[i] = Integer.rotateLeft(acc, 12) + mix ^ state;
        }
        // Selection sort: largest first when descending, smallest first otherwise.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Ties keep the earlier candidate; for plain ints this cannot change the result.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * For x >= 0 carry becomes exactly bitCount(x), 0..31; for example x = 7 gives 3. For negative
     * x, carry keeps its mixed value and acc is rebuilt from x.
     */
    public int mixInt(int x) {
        int mix = seed ^ x;
        int t = Integer.reverseBytes(mix) ^ 0x234abc35;
        int acc = 5354327;
        // ^ binds looser than * and +, so this is mix ^ (mix * seed + (mix + seed)).
        int base = (mix ^ mix * seed + (mix + seed)) + (((0x51b357 | seed) ^ 0x147) - 1959683682);
        int rotated = Integer.rotateLeft(5354327, seed & 31) + (t ^ t);
        int carry = Integer.bitCount(base) ^ 0x51b357 ^ rotated;
        if (x < 0) {
            base += 10708654;
            acc = ((x | carry) ^ carry & 0x32c) + (carry >> (carry & 31));
        } else {
            carry ^= Integer.bitCount(x) ^ carry;
        }
        return Integer.rotateLeft(acc, 19) + carry ^ base;
    }

    /**
     * x first goes through a new IntMixer's mix, so any change there changes every result here.
     */
    public int mixWithHelper(int x) {
        int v = new IntMixer().mix(x);
        int mix = seed ^ v;
        Integer.bitCount(mix);
        int base = (v + 5353730) * 935 ^ 0x51b102;
        int twice = base + base;
        int acc = twice * 519 - (Integer.lowestOneBit(base) ^ mix);
        for (int k = 0; k < 4; k++) {
            // k runs 0..3 and is compared with base - mix, which can wrap negative.
            if (base - mix < k) {
                acc = Integer.rotateLeft(acc, acc & 31) ^ twice * 103;
            } else {
                acc += mix * k;
            }
        }
        int t = acc + Integer.rotateRight(mix, seed & 31);
        return Integer.rotateLeft(base, 4) - t ^ mix;
    }

    /**
     * Same counting rules as countStrings: trimmed text plus a 0..1f hex suffix, keys in
     * first-seen order, and counts sum to the number processed.
     */
    public Map<String, Integer> countTokens(String[] in) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 5353707;
        int mix = reversed ^ 0x51b0eb;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = in[i];
            int h = s == null ? 0 : s.hashCode();
            int rotated = Integer.rotateLeft(acc, state & 31);
            int shift = h & 31;
            int t = acc + (rotated - Integer.rotateRight(state, shift));
            // Parses as (mix >> shift) ^ ((state - state) - (state ^ state)).
            int u = mix >> shift ^ state - state - (state ^ state);
            acc = t + (mix * h + (mix + h));
            switch (Integer.rotateLeft(u, acc & 31) & 3) {
                case 0:
                    state = u - ((h | mix) ^ mix & 0x120);
                    break;
                case 1:
                    state = mix - h;
                    break;
                default:
                    state = h * acc + ((acc | mix) ^ acc & 0x2b9);
                    break;
            }
            for (int k = 0; k < 2; k++) {
                int w = acc - (mix ^ acc);
                acc = w ^ (mix ^ k ^ (w ^ w));
            }
            mix -= (acc + mix) * 739 + (Integer.highestOneBit(mix) ^ state);
            String key = s == null ? "" : s.trim();
            key += Integer.toHexString((Integer.rotateLeft(acc, 13) ^ state ^ mix) & 31);
            Integer prev = map.get(key);
            int c0 = prev == null ? 0 : prev;
            map.put(key, c0 + 1);
        }
        return map;
    }

    /**
     * Reads up to 16 rows and up to 16 cells per row, each row from right to left. A null row is
     * skipped but still counts toward the 16. Ragged rows are fine because each row's own length
     * is used.
     */
    public long hashGridSum(int[][] grid) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 5354075;
        int mix = reversed ^ 0x51b25b;
        int n = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int m = Math.min(row.length, 16);
            for (int c = 0; c < m; c++) {
                int v = grid[r][(m - 1 - c)];
                if (acc - mix >= acc) {
                    Integer.rotateLeft(mix, mix & 31);
                } else {
                    state += (seed + mix) * 901;
                }
                acc = state * state;
                mix += Integer.reverse(v) ^ state;
                state = acc >> (state & 31) ^ Integer.highestOneBit(v);
            }
        }
        // The low half is the masked acc, as in hashLongs.
        return ((long) (Integer.rotateLeft(acc, 3) ^ state ^ mix) << 32) ^ (acc & 0xffffffffL);
    }

    /**
     * Same key layout as prefixMapKeys; the hex suffix is unpadded, and a later equal composed key
     * replaces the earlier value.
     */
    public Map<String, String> hashKeysWithPrefix(Map<String, String> in, String prefix) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x51b0b4;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = state + state * acc;
            state = t - ((acc << 20) - (t - 5353652));
            int rounds = 2;
            do {
                state += (seed + state) * 477;
                acc ^= state + acc ^ 0xa36168;
            } while (--rounds > 0);
            acc = acc ^ Integer.reverseBytes(h) ^ acc + acc;
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(5353652, 10) + acc ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count)) values. i counts up, so the first element has acc * i equal
     * to 0.
     */
    public List<Long> expandLongsAlt(int count) {
        int mix = seed ^ count;
        int reversed = Integer.reverseBytes(mix);
        int acc = 5354003;
        int carry = reversed ^ 0x51b213;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int t = carry ^ (mix ^ i);
            acc ^= t - i ^ mix * t;
            mix ^= (acc + t) * 755 ^ mix << (acc & 31);
            int u = (t | acc) ^ acc & 0x2db;
            carry = u + (acc * i + (acc << (u & 31)));
            int rounds = 4;
            do {
                int w = mix ^ Integer.rotateRight(mix, mix & 31);
                mix = w ^ (Integer.highestOneBit(seed) ^ carry ^ ((w | seed) ^ w & 0x294));
            } while (--rounds > 0);
            // The low half is the masked acc.
            long value = ((long) (Integer.rotateLeft(acc, 30) ^ mix ^ carry) << 32) ^ (acc & 0xffffffffL);
            out.add(value);
        }
        return out;
    }

    /**
     * Eight bins filled from the last char to the first. Each char adds 1 to 4, so the total is
     * between m and 4m.
     */
    public int[] histogram8(String s) {
        int reversed = Integer.reverse(seed);
        int acc = 5354492;
        int mix = reversed ^ 0x51b3fc;
        if (s == null) {
            s = "";
        }
        int m = Math.min(s.length(), 64);
        int[] hist = new int[8];
        for (int i = 0; i < m; i++) {
            int idx = m - 1 - i;
            char c = s.charAt(idx);
            int t = (mix + ((acc + mix) * 107 ^ Integer.rotateRight(acc, c & 31)) | acc) ^ acc & 0xc;
            int u = t - t ^ seed + t;
            if (((t | u) ^ t & 0x34b) < t) {
                acc = t << (u & 31) ^ (Integer.reverse(c) ^ u);
            } else {
                u += (u + u) * 691;
            }
            for (int k = 0; k < 3; k++) {
                t ^= (t + u) * 945;
                acc += seed ^ u;
            }
            mix = Integer.highestOneBit(c) ^ t ^ u;
            // The sign bit is masked off so % 8 stays in 0..7.
            hist[((t ^ Integer.rotateLeft(acc, 13) - mix) & Integer.MAX_VALUE) % 8] += (mix & 3) + 1;
        }
        return hist;
    }

    /**
     * The output is built from the last char backward, so output char 0 comes from input char m -
     * 1. Every char is in 32..95.
     */
    public String encodeText(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 5354241;
        int mix = reversed ^ 0x51b301;
        if (s == null) {
            s = "";
        }
        int m = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < m; i++) {
            int idx = m - 1 - i;
            char c = s.charAt(idx);
            for (int k = 0; k < 4; k++) {
                if ((Integer.reverseBytes(acc) ^ state) < acc) {
                    state -= Integer.rotateRight(acc, mix & 31) + (mix + c) * 409;
                } else {
                    mix += (Integer.bitCount(mix) ^ acc) + (acc + k) * 799;
                }
            }
            int t = acc - (((acc | acc) ^ acc & 0x146) + (mix - state)) ^ ((c | mix) ^ mix & 0x18b);
            acc = t ^ ((t | state) ^ t & 0x198);
            sb.append((char) (((Integer.rotateLeft(acc, 16) - mix ^ state) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * One output char per input char, in forward order, each in 32..95.
     */
    public String encodeChars(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 5354189;
        int mix = bits ^ 0x51b2cd;
        if (s == null) {
            s = "";
        }
        int m = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char c = s.charAt(i);
            int rounds = 3;
            do {
                acc = (acc ^ (seed ^ state)) + (mix >> (mix & 31));
            } while (--rounds > 0);
            int t = acc - (Integer.reverseBytes(acc) ^ mix);
            int u = state ^ (t >>> (c & 31)) + Integer.rotateLeft(t, state & 31);
            mix ^= t - mix ^ Integer.rotateLeft(t, t & 31);
            int w = t + t ^ (t + mix) * 217;
            state = u - (c + w);
            acc = w ^ (Integer.bitCount(state) ^ mix);
            sb.append((char) (((Integer.rotateLeft(acc, 27) - mix ^ state) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Derives one int per input (first 32) and sorts the derived values, not the inputs.
     */
    public int[] insertionSort(int[] in, boolean descending) {
        int state = seed;
        Integer.bitCount(state);
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        int acc = 5353994;
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int t = acc >> (acc & 31);
            acc = (state | t) ^ t & 0xf9;
            state = acc ^ x;
            for (int k = 0; k < 3; k++) {
                if (Integer.rotateLeft(acc, seed & 31) <= acc) {
                    acc ^= (state >>> (x & 31)) - (acc >>> (acc & 31));
                } else {
                    state = (seed + t) * 275;
                }
            }
            out[i] = state ^ Integer.rotateLeft(acc, 28) - t;
        }
        // Insertion sort: largest first when descending, smallest first otherwise.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // The comparison is strict, so equal values stop the shift. With n at most 32 the
            // worst case is 32 * 31 / 2 = 496 comparisons.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    public long hashLongArray(long[] in) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 5354117;
        int mix = bits ^ 0x51b285;
        int n = in == null ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < n; i++) {
            long v = in[i];
            int t = mix * state ^ state >> (seed & 31);
            acc = ((int) (v ^ v >>> 32) + state) * 591 + (t - ((seed + t) * 955 ^ (Integer.highestOneBit(1) ^ state)));
            mix = state - seed;
        }
        return ((long) (Integer.rotateLeft(acc, 8) ^ state ^ mix) << 32) ^ (acc & 0xffffffffL);
    }

    /**
     * Output length equals min(length, 32). Each element depends on all earlier inputs through
     * state, acc and mix.
     */
    public int[] transformInts(int[] in) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 5354087;
        int mix = bits ^ 0x51b267;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int t;
            // Parses as (in[i] * mix) & 3, so the branch depends on the input value.
            switch (in[i] * mix & 3) {
                case 0:
                    t = state - (state - state);
                    break;
                case 1:
                    t = state ^ mix;
                    break;
                case 2:
                    t = (state & 0x29 ^ (state | state)) + seed * acc;
                    break;
                default:
                    t = state ^ (acc - mix ^ ((state | state) ^ state & 0x371));
                    break;
            }
            int u = t ^ ((t | acc) ^ t & 0x3ae) - (mix + acc);
            int w = u + (Integer.reverse(mix) ^ u);
            state = w - ((w | w) ^ w & 0x2e7 ^ mix - mix);
            mix += (Integer.bitCount(acc) ^ mix) + ((mix | mix) ^ mix & 0x2c9);
            acc = (acc ^ state) + state * state;
            out[i] = Integer.rotateLeft(acc, 20) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Counts by trimmed text plus a 0..1f hex suffix, with keys in first-seen order.
     */
    public Map<String, Integer> countStringsSeeded(String[] in) {
        int state = seed;
        int acc = 0x51b207 ^ Integer.bitCount(state);
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = in[i];
            int h = s == null ? 0 : s.hashCode();
            int round = 4;
            // Runs with round = 4, 3, 2, 1.
            do {
                if (state * round > acc) {
                    state += (seed + acc) * 313;
                } else {
                    state = Integer.rotateRight(state, round & 31);
                }
            } while (--round > 0);
            Integer.rotateRight(state, h & 31);
            for (int k = 0; k < 2; k++) {
            }
            int t = state - h;
            int u = state * t - (state - state);
            int w = t + (state * u ^ ((u | seed) ^ u & 0xbc));
            acc = u + h * w - ((w | seed) ^ w & 0x15e);
            String key = s == null ? "" : s.trim();
            key += Integer.toHexString((Integer.rotateLeft(w, 14) - acc ^ state) & 31);
            Integer prev = map.get(key);
            int c = prev == null ? 0 : prev;
            map.put(key, c + 1);
        }
        return map;
    }

    /**
     * Pure function of x and seed.
     */
    public int mixIntAlt(int x) {
        int mix = seed ^ x;
        int base = 0x51b0bf ^ Integer.bitCount(mix);
        int shifted = mix >> (mix & 31);
        int t = base ^ mix * mix - (shifted ^ shifted);
        int u = ((shifted + t) * 109 ^ (t ^ mix)) - (t << (seed & 31));
        int w = mix ^ (Integer.lowestOneBit(u) ^ t);
        // >> binds tighter than ^, so w ^ (w >> (w & 31)) is taken before the subtraction.
        return Integer.rotateLeft(u, 14) + (t - (x ^ w ^ w >> (w & 31))) ^ w;
    }

    /**
     * Mixes the first 32 values in order. Each value is folded to 32 bits before use.
     */
    public long hashLongsMixed(long[] in) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 5354292;
        int mix = bits ^ 0x51b334;
        int n = in == null ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < n; i++) {
            long v = in[i];
            int folded = (int) (v ^ v >>> 32);
            int t = state ^ mix;
            mix ^= Integer.rotateLeft(t, mix & 31) - (t + mix) * 41;
            for (int k = 0; k < 2; k++) {
                t = mix - t + seed * mix;
                state = state + t ^ (Integer.reverseBytes(t) ^ t);
            }
            int left = 1;
            // Runs once, with left equal to 0 inside the body.
            while (left-- > 0) {
                if (Integer.rotateLeft(t, left & 31) <= 27) {
                    int rotated = Integer.rotateRight(state, t & 31);
                    mix = Integer.rotateRight(mix, folded & 31) + rotated;
                } else {
                    t += ((state | left) ^ state & 0x1ad) - (mix + mix) * 347;
                }
            }
            acc = (state * state ^ (state + state) * 37) + t;
        }
        // The low half is the masked acc.
        return ((long) (Integer.rotateLeft(acc, 12) + mix ^ state) << 32) ^ (acc & 0xffffffffL);
    }

    /**
     * Reads the first 64 chars backward, so each chunk is reversed and the chunks join to the
     * reversed prefix. A chunk ends when bits 1 and 2 of the mixed value are clear (mask 6).
     */
    public List<String> splitText(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 5353968;
        int mix = reversed ^ 0x51b1f0;
        if (s == null) {
            s = "";
        }
        int m = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < m; i++) {
            int idx = m - 1 - i;
            char c = s.charAt(idx);
            switch ((acc + state) * 425 & 3) {
                case 0: {
                    state += Integer.rotateRight(acc, state & 31);
                    break;
                }
                case 1: {
                    state ^= c;
                    state += Integer.rotateLeft(acc, c & 31);
                    break;
                }
                case 2: {
                    mix += (state + c) * 917 + Integer.rotateLeft(mix, state & 31);
                    break;
                }
                case 3: {
                    mix = state * seed - (seed + acc);
                    break;
                }
                default: {
                    mix -= c;
                    mix += acc * state;
                    break;
                }
            }
            int t = (mix + state) * 635;
            Integer.rotateLeft(t, t & 31);
            acc += acc ^ acc;
            mix = acc >> (c & 31);
            for (int k = 0; k < 3; k++) {
                if ((acc + acc) * 445 >= state) {
                    acc -= (mix | acc) ^ mix & 0x2f2;
                } else {
                    state += (mix >>> (k & 31)) + (mix >> (mix & 31));
                }
            }
            cur.append(c);
            if (((Integer.rotateLeft(acc, 27) + mix ^ state) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the trailing partial chunk.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Output length equals min(length, 32). Input bytes are sign-extended before mixing, and the
     * cast keeps the low 8 bits.
     */
    public byte[] scrambleBytes(byte[] in, int key) {
        int mix = key ^ seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 5353839;
        int carry = reversed ^ 0x51b16f;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int c = in[i];
            carry *= seed;
            int t = acc ^ (carry ^ carry);
            if (t + carry == t) {
                carry ^= (mix ^ carry) + Integer.rotateRight(t, seed & 31);
            } else {
                t -= seed * t;
            }
            int u = t ^ t - mix;
            if (carry + mix != 26) {
                acc = u ^ (Integer.bitCount(carry) ^ carry);
                carry ^= acc - c ^ Integer.rotateLeft(acc, carry & 31);
            } else {
                acc = u + (seed + mix);
            }
            out[i] = (byte) (Integer.rotateLeft(acc, 1) + carry ^ mix);
        }
        return out;
    }

    /**
     * Forward-order split of the first 64 chars. A chunk ends when bit 2 of the mixed value is
     * clear. Chunks are never empty and join back to the processed prefix.
     */
    public String[] splitTokens(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 5353894;
        int mix = bits ^ 0x51b1a6;
        if (s == null) {
            s = "";
        }
        int m = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char c = s.charAt(i);
            int t = acc - acc * acc;
            int u = mix ^ state >>> (t & 31);
            int w = t ^ state << (u & 31);
            if (((state | c) ^ state & 0x333) >= 31) {
                acc = w + (seed + u) * 993;
                state = u * u;
            } else {
                acc = w ^ (Integer.reverse(u) ^ w);
            }
            mix = u + ((Integer.reverseBytes(u) ^ u) + (state ^ acc));
            cur.append(c);
            if (((Integer.rotateLeft(acc, 27) + mix ^ state) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        // A sized array avoids a second allocation inside toArray.
        return out.toArray(new String[out.size()]);
    }

    public int combineInts(int p, int q) {
        int mix = q ^ p ^ seed;
        int base = 0x51b080 ^ Integer.reverseBytes(mix);
        int t = mix + (Integer.highestOneBit(p) ^ mix);
        int diff = base - base;
        int acc = p * diff ^ t;
        int carry;
        if (diff * diff > 16) {
            carry = diff + diff;
            acc += carry << (diff & 31);
        } else {
            carry = 429668096;
        }
        for (int k = 0; k < 3; k++) {
            if ((carry + acc) * 899 < acc) {
                diff += diff + acc;
            } else {
                carry -= diff << (seed & 31);
            }
        }
        return acc ^ Integer.rotateLeft(carry, 19) ^ diff;
    }

    /**
     * Pure function of p, q and seed.
     */
    public int combineIntsAlt(int p, int q) {
        int[] parts = new int[4];
        int mix = q ^ p ^ seed;
        int bits = Integer.bitCount(mix) ^ 0x51b080;
        int base = 5353600 + ((bits >> (mix & 31)) - (Integer.reverse(5353600) ^ mix));
        int acc = mix - (seed * bits - (bits + mix));
        parts[0] = acc >>> (p & 31);
        parts[1] = Integer.rotateLeft(base, base & 31);
        parts[2] = bits >>> (bits & 31);
        parts[3] = (acc | p) ^ acc & 0x98;
        for (int k = 0; k < 4; k++) {
            acc -= parts[k] + base;
        }
        return (p ^ acc) + (bits ^ Integer.reverse(bits)) ^ (acc ^ Integer.rotateLeft(base, 25));
    }

    /**
     * Reads the first 64 chars backward and emits one char in 32..95 per input char.
     */
    public String encodeCharsReversed(String s) {
        int bits = Integer.bitCount(seed);
        int acc = 5354441;
        int mix = bits ^ 0x51b3c9;
        if (s == null) {
            s = "";
        }
        int m = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i0 = 0; i0 < m; ++i0) {
            int idx = m - 1 - i0;
            char c = s.charAt(idx);
            int t = acc * acc;
            int left = 4;
            // Runs with left = 3, 2, 1, 0 inside the body.
            while (left-- > 0) {
                if ((mix + t) * 287 == acc) {
                    acc -= t >>> (t & 31);
                } else {
                    t ^= Integer.rotateRight(t, t & 31) + acc * left;
                }
            }
            int u = c ^ t ^ acc >>> (c & 31) ^ t;
            mix += ((seed | acc) ^ acc & 0x22b) - (Integer.bitCount(acc) ^ acc);
            sb.append((char) (((u ^ (u << (mix & 31) ^ u - mix) ^ Integer.rotateLeft(acc, 2) + mix) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Counts by trimmed text plus a 0..1f hex suffix, with keys in first-seen order. Null entries
     * count under a key starting with "".
     */
    public Map<String, Integer> countWords(String[] in) {
        int state = seed;
        int acc = 0x51b42f ^ Integer.reverse(state);
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = in[i];
            int h = s == null ? 0 : s.hashCode();
            int t = (acc ^ (state << (state & 31)) - (Integer.reverse(h) ^ state)) << (h & 31);
            int twice = state + state;
            int u = state - (twice ^ state ^ ((twice | state) ^ twice & 0x18c));
            int w = u + (((u | t) ^ u & 0x338) - (twice >> (t & 31)));
            acc = twice - ((Integer.reverseBytes(h) ^ t) - (seed ^ twice));
            state = w ^ w - w;
            String key = s == null ? "" : s.trim();
            key += Integer.toHexString((Integer.rotateLeft(t, 3) - acc ^ state) & 31);
            Integer prev = map.get(key);
            int c = prev == null ? 0 : prev;
            map.put(key, c + 1);
        }
        return map;
    }

    /**
     * Same key layout as prefixMapKeys; the state carries over between entries, so input order
     * affects every later key.
     */
    public Map<String, String> rekeyMap(Map<String, String> in, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 5354159;
        int mix = reversed ^ 0x51b2af;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = Integer.rotateRight(mix, seed & 31) - (state + mix) * 697;
            if (acc * seed != t) {
                t -= t ^ seed;
                acc -= mix ^ mix;
            } else {
                mix += seed;
            }
            acc ^= (h | acc) ^ acc & 0x2af ^ (t ^ acc);
            int u = t + (t + mix);
            state = u - ((seed ^ mix) - u * acc);
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 29) + mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same key layout as prefixMapKeys, with values turned to text through String.valueOf.
     */
    public Map<String, String> relabelMap(Map<String, String> in, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 5354283;
        int mix = reversed ^ 0x51b32b;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // The expression & 3 gives 0..3; case 0 is taken whenever state's low two bits,
            // excluding its lowest set bit, are clear.
            switch ((Integer.lowestOneBit(state) ^ state) & 3) {
                case 0:
                    acc = Integer.rotateRight(acc, state & 31);
                    break;
                case 1:
                    mix ^= Integer.lowestOneBit(h) ^ acc ^ mix >> (acc & 31);
                    break;
                default:
                    state ^= mix >> (seed & 31);
                    break;
            }
            mix ^= mix ^ state ^ (Integer.reverse(seed) ^ state);
            acc ^= Integer.reverse(state) ^ mix ^ (Integer.reverseBytes(acc) ^ mix);
            state ^= mix >> (acc & 31);
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 29) - mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Reads the first 64 chars backward and emits one char in 32..95 per input char.
     */
    public String encodeReversedText(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 5354343;
        int mix = bits ^ 0x51b367;
        if (s == null) {
            s = "";
        }
        int m = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < m; i++) {
            int idx = m - 1 - i;
            char c = s.charAt(idx);
            int t = acc + (Integer.lowestOneBit(seed) ^ state ^ state * acc);
            acc = t ^ seed + t - ((mix | t) ^ mix & 0x2a4);
            int round = 2;
            do {
                if ((state ^ state) >= round) {
                    acc -= state * c + (acc + state) * 613;
                } else {
                    acc += Integer.rotateRight(acc, mix & 31);
                }
            } while (--round > 0);
            mix += (acc | seed) ^ acc & 0x3d ^ ((mix | state) ^ mix & 0x1e2);
            int u = mix + acc;
            if (u * 713 == c) {
                state ^= u;
                mix += (acc >>> (mix & 31)) - Integer.rotateRight(state, c & 31);
            } else {
                state = Integer.rotateRight(state, seed & 31);
            }
            sb.append((char) (((Integer.rotateLeft(acc, 6) ^ state ^ mix) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Reads the first 32 inputs from the last to the first. Each goes to a bucket from 0 to 10 and
     * is stored as x ^ mix, not as x. Buckets appear in first-use order, and each list is in
     * processing order.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] in) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 5354386;
        int mix = bits ^ 0x51b392;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = in[n - 1 - i];
            int shift = x & 31;
            state = state - ((state + acc) * 895 + (state - acc)) ^ (mix >>> shift) + (acc + acc) * 249;
            int round = 2;
            do {
                acc ^= mix * acc;
                state ^= (mix ^ round) - (Integer.reverse(acc) ^ acc);
            } while (--round > 0);
            int t = acc + ((Integer.highestOneBit(state) ^ state) - (Integer.lowestOneBit(x) ^ acc));
            acc = t + ((t >> shift) - (state ^ x));
            // Clears the sign bit so % 11 stays in 0..10.
            int bucket = ((Integer.rotateLeft(acc, 15) - mix ^ state) & Integer.MAX_VALUE) % 11;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(x ^ mix);
        }
        return map;
    }

    /**
     * One output char per input char, in forward order, each in 32..95.
     */
    public String encodeForward(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 5354037;
        int mix = reversed ^ 0x51b235;
        if (s == null) {
            s = "";
        }
        int m = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char c = s.charAt(i);
            Integer.rotateLeft(acc, acc & 31);
            for (int k = 0; k < 3; k++) {
                mix ^= Integer.highestOneBit(acc) ^ acc;
            }
            int t = mix ^ ((mix | mix) ^ mix & 0x3f ^ Integer.rotateRight(acc, c & 31));
            acc -= (state | acc) ^ state & 0x10d;
            mix = t - (acc + c);
            state += Integer.lowestOneBit(c) ^ acc;
            sb.append((char) (((Integer.rotateLeft(acc, 10) - mix ^ state) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * out[i] is the running sum of packed values 0..i. Long addition wraps silently on overflow,
     * so out[i] - out[i - 1] still recovers step i.
     */
    public long[] sumPrefixLongs(int[] in) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 5353620;
        int mix = reversed ^ 0x51b094;
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int x = in[i];
            if ((Integer.reverseBytes(state) ^ mix) < x) {
                acc = Integer.rotateLeft(state, mix & 31);
                mix ^= Integer.rotateRight(acc, seed & 31);
            } else {
                state ^= seed + state - (acc ^ state);
            }
            int[] parts = {acc << (seed & 31), state - state, mix + state, acc ^ x};
            for (int k = 0; k < 4; k++) {
                acc += parts[k] * mix;
            }
            int t = (acc ^ state << (acc & 31)) - ((mix ^ state) - Integer.rotateLeft(mix, seed & 31));
            Integer.rotateRight(mix, x & 31);
            mix = Integer.rotateRight(t, t & 31);
            acc = t - (mix - seed + Integer.rotateLeft(state, mix & 31));
            sum += ((long) (Integer.rotateLeft(acc, 18) + mix ^ state) << 32) ^ (acc & 0xffffffffL);
            out[i] = sum;
        }
        return out;
    }

    /**
     * Output length equals min(length, 32). Each output depends on the earlier inputs through
     * state.
     */
    public int[] scrambleInts(int[] in) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 5354175;
        int mix = reversed ^ 0x51b2bf;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int t = acc & 0x1f4 ^ (acc | seed) ^ ((seed | mix) ^ mix & 0x3c1);
            for (int k = 0; k < 2; k++) {
                t ^= t + state - (Integer.reverse(seed) ^ state);
            }
            acc = t + (mix << (state & 31));
            state = state + (state << (seed & 31)) - ((mix >>> (mix & 31)) + (Integer.highestOneBit(x) ^ mix));
            out[i] = Integer.rotateLeft(acc, 29) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Reads up to 16 by 16 cells, left to right. Null rows are skipped but still count toward the
     * 16.
     */
    public long hashGrid(int[][] grid) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 5354556;
        int mix = reversed ^ 0x51b43c;
        int n = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int m = Math.min(row.length, 16);
            for (int c = 0; c < m; c++) {
                int v = grid[r][c];
                switch ((state ^ seed) & 3) {
                    case 0:
                        break;
                    case 1:
                        state ^= (mix >> (seed & 31)) - (state >> (state & 31));
                        break;
                    case 2:
                        state += seed;
                        break;
                    default:
                        state ^= state + acc + (mix + acc) * 289;
                        break;
                }
                mix = (Integer.bitCount(acc) ^ state) - (state - v);
                if (acc * mix >= acc) {
                    acc = acc + (Integer.highestOneBit(v) ^ acc) - (mix * state + (seed + mix));
                } else {
                    mix = (mix + state) * 411;
                }
                acc = (state ^ state) - (acc >>> (v & 31));
            }
        }
        // The low half is the masked acc.
        return ((long) (Integer.rotateLeft(acc, 25) - mix ^ state) << 32) ^ (acc & 0xffffffffL);
    }

    /**
     * Derives one int per input (first 32), then sorts the derived values in the requested order.
     */
    public int[] selectionSortHashed(int[] in, boolean descending) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x51b1b4;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int t = acc - acc * state;
            int u = state + (state - x + (t >> (seed & 31)));
            int zero = u ^ u;
            int w = (t + u) * 341 - zero;
            int shift = u & 31;
            int y = u + (Integer.rotateRight(5353908, shift) == 6
                    ? (w | u) ^ w & 0x124 ^ Integer.rotateRight(5353908, shift) : zero + (Integer.lowestOneBit(u) ^ u));
            int round = 2;
            do {
                if (y >>> (w & 31) > 5353908) {
                    w += w >> 20;
                } else {
                    y = y * round - (w << (y & 31));
                }
            } while (--round > 0);
            acc = w - (seed ^ 0x51b1b4);
            state = y ^ y >> (y & 31);
            out[i] = Integer.rotateLeft(5353908, 19) - acc ^ state;
        }
        // Selection sort: largest first when descending, smallest first otherwise.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * key enters only through key ^ seed. Reads the first 64 chars from the last to the first.
     */
    public int mixStringWithKey(String s, int key) {
        int mix = key ^ seed;
        int bits = Integer.bitCount(mix);
        int acc = 5353779;
        int carry = bits ^ 0x51b133;
        if (s == null) s = "";
        int m = Math.min(s.length(), 64);
        for (int i = 0; i < m; i++) {
            int idx = m - 1 - i;
            char c = s.charAt(idx);
            mix -= mix - mix - (Integer.lowestOneBit(acc) ^ carry);
            acc += (Integer.reverseBytes(carry) ^ acc) - (mix ^ c);
            int rounds = 3;
            int shift;
            do {
                shift = mix & 31;
                int t = carry - Integer.rotateLeft(carry, shift);
                carry = t ^ (acc >> (seed & 31) ^ ((mix | seed) ^ mix & 0x3e5));
            } while (--rounds > 0);
            // shift still holds the value from the last pass of the loop above, which is why it is
            // declared outside the do block.
            int u = (carry << (c & 31)) + Integer.rotateLeft(mix, shift) ^ carry;
            for (int k = 0; k < 3; k++) {
                u = (u ^ (seed ^ u) + (acc + u) * 307) + (acc + acc) * 263;
            }
            carry = u * u + u;
        }
        return Integer.rotateLeft(acc, 25) ^ mix ^ carry;
    }

    /**
     * out[i] is the wrapping running sum of packed values 0..i.
     */
    public long[] runningSumLongs(int[] in) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 5353972;
        int mix = reversed ^ 0x51b1f4;
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int shift = in[i] & 31;
            // Parses as (mix >> shift) & 3, with shift taken from the input's low five bits.
            switch (mix >> shift & 3) {
                case 0:
                    acc ^= (seed ^ acc) + (acc ^ mix);
                    break;
                case 1:
                    mix = acc * acc;
                    break;
                case 2:
                    state -= (Integer.highestOneBit(state) ^ acc) + Integer.rotateRight(state, shift);
                    break;
                case 3:
                    mix += acc + acc ^ Integer.rotateRight(state, state & 31);
                    break;
                default:
                    mix = (mix ^ state) - (acc - state);
                    break;
            }
            acc += acc - seed + ((seed | state) ^ state & 0x170);
            mix = mix + (Integer.rotateRight(state, mix & 31) + ((state | state) ^ state & 0xb9)) ^ (acc * acc ^ state >>> (state & 31));
            sum += ((long) (Integer.rotateLeft(acc, 26) - mix ^ state) << 32) ^ (acc & 0xffffffffL);
            out[i] = sum;
        }
        return out;
    }

    /**
     * Reads the first 64 chars backward. A chunk ends when the mixed value's low two bits are
     * clear. The chunks are non-empty and join to the reversed prefix.
     */
    public List<String> splitSegments(String s) {
        int state = seed;
        Integer.reverseBytes(state);
        if (s == null) {
            s = "";
        }
        int m = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int acc = 5353849;
        for (int i = 0; i < m; i++) {
            int idx = m - 1 - i;
            char c = s.charAt(idx);
            int t = (acc + c) * 597 ^ state >>> (seed & 31);
            int round = 4;
            int shift;
            do {
                int u = Integer.highestOneBit(state) ^ t;
                shift = c & 31;
                t = Integer.rotateRight(t, shift) + u;
                acc ^= state - round - (Integer.highestOneBit(acc) ^ t);
            } while (--round > 0);
            switch (Integer.rotateLeft(acc, acc & 31) & 3) {
                case 0:
                    acc ^= ((t | c) ^ t & 0x30d) - (Integer.reverse(seed) ^ t);
                    break;
                case 1:
                    // shift keeps the value from the last loop pass, which is c & 31 for this
                    // character.
                    state -= t >> shift;
                    break;
                case 2:
                    acc += (state | state) ^ state & 0x1ac ^ (Integer.bitCount(state) ^ state);
                    break;
                case 3:
                    t ^= Integer.reverse(seed) ^ state;
                    break;
                default:
                    state += t - acc;
                    break;
            }
            acc = Integer.rotateLeft(state, state & 31) - (acc + c);
            int w = t - (acc - c - seed * state);
            cur.append(c);
            if (((Integer.rotateLeft(acc, 2) + w ^ state) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the trailing partial chunk.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }
}
