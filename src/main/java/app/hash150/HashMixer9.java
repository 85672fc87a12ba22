/*
 * Derives deterministic values from the seed field and each call's arguments through chains of
 * 32-bit xor, shift, rotate and multiply steps that wrap on overflow. Every public method starts
 * from fresh local variables set from seed, reads its input only up to a fixed cap, and returns a
 * new array, list, map, string or number. No method writes seed, so calls need no particular
 * order, and equal inputs (including map iteration order) give equal results, apart from what
 * Mixer3 contributes. Outputs include packed longs, hex-tagged map keys, pieces of split strings,
 * bucket counts, sorted mixed values and gcds of offset inputs.
 */
package app.hash150;

import app.hash65.Mixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer9 {
    public final long baseKey;
    /**
     * Public and mutable. Every method reads it, several of them again inside their loops, so
     * changing it between calls changes every later result.
     */
    public int seed = 642607;

    public HashMixer9() {
        baseKey = 232816551L;
    }

    /**
     * Scales each of the first 32 values by a factor between 1/(|r1|+1) and 128/(|r1|+1) taken
     * from the evolving mix, so output index i always multiplies input index i. A null array gives
     * an empty result.
     */
    public double[] scaleValues(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int r0 = 232817206;
        int r1 = reverse ^ 0xde08236;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // Only the low 32 bits of the double's raw bit pattern enter the mix, bit-reversed, so
            // values that differ only in their high bits feed the same number into this step.
            int mixed = (r0 ^ state) + (r0 ^ Integer.reverse((int) Double.doubleToLongBits(values[i])));
            r1 ^= r1 >> (mixed & 0x1f);
            r0 = ((r1 | state) ^ r1 & 0x47) + mixed;
            for (int j = 3; j > 0; j--) {
                r1 = (state >> (r1 & 0x1f)) + (state - r0);
                state ^= Integer.rotateRight(r1, j & 0x1f);
            }
            state -= (r0 << (r0 & 0x1f)) - (r1 - r1);
            // By precedence the numerator is (((rotateLeft(r0, 20) - r1) ^ state) & 0x7f) + 1, a
            // whole number from 1 to 128. r1 is widened to double before Math.abs, so even
            // Integer.MIN_VALUE gives 2147483648.0 and the divisor stays at least 1. Example:
            // masked bits 9 and r1 = -3 give values[i] * 10 / 4.
            out[i] = values[i] * (((Integer.rotateLeft(r0, 20) - r1 ^ state) & 0x7f) + 1.0) / (Math.abs((double) r1) + 1.0);
        }
        return out;
    }

    /**
     * Produces min(64, max(0, n)) packed longs, so a negative n gives an empty list and n = 100
     * gives 64. n also seeds r0, so it changes the values and not only the length.
     */
    public List<Long> generateValues(int n) {
        int r0 = seed ^ n;
        int r1 = 0xde0809a ^ Integer.bitCount(r0);
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int state = seed;
            // By precedence this is (r0 << (state & 0x1f)) ^ ((r0 | state) ^ (r0 & 0x4e)). The
            // shift count uses only seed's low five bits because state was just reset to seed.
            int r2 = r0 << (state & 0x1f) ^ ((r0 | state) ^ r0 & 0x4e);
            Integer.bitCount(i);
            for (int j = 0; j < 3; j++) {
                r1 += (r0 | r1) ^ r0 & 0x35c;
            }
            int current = seed;
            r0 = r1 ^ r1;
            r1 ^= current ^ r2;
            // The int mix is sign-extended and shifted into the high 32 bits, then xor'd with r2
            // masked as unsigned, so the low 32 bits of each element equal r2 exactly.
            out.add(Long.valueOf((long) (Integer.rotateLeft(r2, 16) + r1 ^ r0) << 32 ^ r2 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read last to first, into pieces whose boundaries come from
     * bit 2 of the mix. Joined together, the returned pieces give that prefix reversed; for
     * example "abc" yields pieces that spell "cba".
     */
    public String[] splitWords(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int r0 = 232817217;
        int r1 = bitCount ^ 0xde08241;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char c = s.charAt(count - 1 - i);
            int r2 = r1 - (Integer.rotateLeft(state, r0 & 0x1f) + (state ^ r1));
            int r3 = r0 + state;
            // r3 * 7 & 3 keeps two bits, so exactly one of the four numbered cases runs for each
            // character.
            switch (r3 * 7 & 3) {
                case 0:
                    // Within the switch, only this case and case 3 mix the character into r2.
                    // Cases 1 and 2 depend on the running values alone.
                    r2 -= state * c;
                    break;
                case 1:
                    r2 = state | r0;
                    r2 ^= state & 0x191;
                    break;
                case 2:
                    state -= (r0 ^ r2) - ((seed | state) ^ state & 0x3cb);
                    break;
                case 3:
                    r2 ^= (r2 | c) ^ r2 & 0x107;
                    break;
                default:
                    r0 += r3 * 669;
                    break;
            }
            int r4 = r2 + seed * r2 - (Integer.rotateRight(r0, c & 0x1f) - (r0 ^ Integer.reverseBytes(state)));
            int r5 = Integer.highestOneBit(state) ^ state;
            int current = seed;
            // state advances by adding seed, multiplying by 317 and xoring r5, which is the
            // previous state without its highest set bit. Integer.highestOneBit(0) is 0, so a zero
            // state gives r5 = 0.
            state = (state + current) * 317 ^ r5;
            r0 = state - state;
            int shift = r4 & 0x1f;
            // Unsigned shift of state by r4's low five bits. The else branch runs only when that
            // shifted value is exactly 5.
            if (state >>> shift != 5) {
                r1 = r4 + (state + r4) * 643;
                state -= r1 >> (current & 0x1f);
            } else {
                r1 = r4 - ((state << (state & 0x1f)) + (state << shift));
            }
            sb.append(c);
            // A piece ends after this character whenever bit 2 of the mixed word is clear, so a
            // piece can be a single character.
            if (((Integer.rotateLeft(r0, 12) ^ state ^ r1) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the trailing partial piece. An empty or null input adds nothing and returns an
        // empty array.
        if (sb.length() > 0)
            out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Each input's absolute value plus an offset from 1 to 256 goes through Euclid's algorithm,
     * and the resulting gcd is xor'd with a word derived from n1, n2 and seed.
     */
    public long gcdFold(int n1, int n2) {
        int r0 = n1 ^ n2 ^ seed;
        int reverseBytes = Integer.reverseBytes(r0);
        int r2 = 232817408;
        int r1 = reverseBytes ^ 0xde08300;
        int r3 = r0 + Integer.rotateRight(232817408, seed & 0x1f) - (r1 + 232817408) * 253;
        for (int i = 3; i > 0; i--) {
            // Arithmetic shift of r1 by its own low five bits. Each of the three rounds updates
            // either r1 or r2, never both.
            if (r1 >> (r1 & 0x1f) < r2)
                r1 ^= ((seed | r3) ^ r3 & 0x22) - (r2 + r1);
            else
                r2 -= r3 - r1 - (r2 ^ i);
        }
        int r4 = (r2 + r3) * 345;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). The
        // added (r3 & 0xff) + 1 makes both operands at least 1, so gb is nonzero on entry and the
        // loop ends with a positive gcd.
        long ga = Math.abs((long) n1) + (r3 & 0xff) + 1L;
        long gb = Math.abs((long) n2) + (r2 & 0xff) + 1L;
        // Euclid's algorithm
        while (gb != 0) {
            // Example: ga = 12 and gb = 18 become (18, 12), then (12, 6), then (6, 0), leaving ga
            // = 6.
            long t = ga % gb;
            ga = gb;
            gb = t;
        }
        // The int mix is sign-extended before the xor, so when it is negative the upper 32 bits of
        // the gcd are flipped as well.
        return ga ^ (r3 ^ Integer.rotateLeft(r2, 29) ^ r4);
    }

    /**
     * Folds up to 16 rows of up to 16 cells each into one packed long. Null rows are skipped
     * without changing any state, and a null matrix returns the packed starting values.
     */
    public long hashMatrix(int[][] m) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int r0 = 232817284;
        int r1 = reverse ^ 0xde08284;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int k = Math.min(row.length, 16);
                for (int j = 0; j < k; j++) {
                    // Each cell enters byte-reversed and xor'd with the running r0, so the order
                    // of cells within and across rows affects the result.
                    int v = Integer.reverseBytes(m[i][j]) ^ r0;
                    for (int p = 0; p < 2; p++) {
                        r0 = ((state | p) ^ state & 0x57) - (state + p) * 883;
                    }
                    // This loop runs once, with q = 0. Since Integer.reverse(0) is 0, the test is
                    // simply state != 0, which chooses between updating state and rewriting v.
                    for (int p = 1; p > 0; p--) {
                        int q = p - 1;
                        if ((Integer.reverse(q) ^ state) != q)
                            state -= (seed | v) ^ v & 0x24b;
                        else
                            v = r0 - v - (v + r0);
                    }
                    r1 = v + state * v;
                    state -= r0 + r1 - (state - r1);
                }
            }
        }
        // The high 32 bits come from the mix and the low 32 bits are r0 read as unsigned.
        return (long) (Integer.rotateLeft(r0, 9) ^ state ^ r1) << 32 ^ r0 & 0xffffffffL;
    }

    /**
     * Maps one int to another through a fixed sequence plus one of four branches, picked by the
     * low two bits of r1 * r3. In case 2, n's low five bits also set the shift count.
     */
    public int scramble(int n) {
        int r0 = seed ^ n;
        int r1 = Integer.reverseBytes(r0) ^ 0xde08363;
        int r2 = r0 - (232817507 + n + (Integer.reverseBytes(r1) ^ r1));
        int r3 = 232817507 - ((0xde08363 | r2) ^ 0x243);
        switch (r1 * r3 & 3) {
            case 0:
                r3 -= (n + r2) * 125 ^ (Integer.bitCount(r2) ^ r3);
                break;
            case 1:
                r1 = r2 << (r2 & 0x1f) ^ seed + r2;
                break;
            case 2:
                r3 >>= n & 0x1f;
                break;
            case 3:
                r2 = (Integer.bitCount(seed) ^ r3) - (seed ^ r1);
                break;
            default:
                r2 += seed ^ r1;
                break;
        }
        // By precedence this is ((r3 - seed) ^ r2) ^ (rotateLeft(r3, 30) + r1), since + and - bind
        // before ^.
        return r3 - seed ^ r2 ^ Integer.rotateLeft(r3, 30) + r1;
    }

    /**
     * Hashes the first 64 characters of s under a salt. A null s hashes like the empty string, and
     * the result then comes from salt and seed alone.
     */
    public int hashStringWith(String s, int salt) {
        int r0 = salt ^ seed;
        int bitCount = Integer.bitCount(r0);
        int r1 = 232817133;
        int r2 = bitCount ^ 0xde081ed;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        for (int i = 0; i < count; i++) {
            char c = s.charAt(i);
            int r3 = r0 ^ (seed ^ r2) + (Integer.highestOneBit(r1) ^ r2);
            for (int j = 0; j < 2; j++) {
                // Unsigned shift by seed's low five bits. When those bits are zero, r3 simply
                // doubles.
                r3 += r3 >>> (seed & 0x1f);
                r1 ^= Integer.rotateRight(r3, r1 & 0x1f) ^ (Integer.reverse(r1) ^ r2);
            }
            int r4 = r1 - Integer.rotateLeft(r1, r1 & 0x1f);
            // The character enters the loop only here, as a shift count taken from its low five
            // bits. So 'A' (65) and 'a' (97), which both have 1 in those bits, give the same hash
            // at the same position.
            r1 = r4 + (r4 >> (c & 0x1f) ^ (Integer.highestOneBit(r4) ^ r3));
            r0 = r3 ^ Integer.reverseBytes(r2);
            for (int k = 1; k > 0; k--) {
                r0 ^= Integer.rotateLeft(r2, seed & 0x1f) + (r1 + r2);
                r1 = r0 - r0;
            }
        }
        return Integer.rotateLeft(r1, 16) ^ r0 ^ r2;
    }

    /**
     * Returns min(64, max(0, n)) packed longs, with the low 32 bits of each element equal to r2.
     * The index i enters every round.
     */
    public List<Long> generateSeries(int n) {
        int r0 = seed ^ n;
        int r1 = 0xde08311 ^ Integer.reverse(r0);
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int r2 = (r1 + r1) * 481 + (seed ^ r0);
            int r3 = r0 + r0 * r2 ^ (r2 ^ r2) + r2 * r1;
            for (int j = 0; j < 3; j++) {
                // r1 << (i & 0x1f) shifts by the element index, wrapping after 32 elements, so
                // index 33 shifts by 1.
                r1 += (r3 + i) * 535 + (r1 << (i & 0x1f));
                r2 += r3 * r2;
            }
            r0 = r3 - ((seed | r1) ^ r1 & 0x279 ^ Integer.rotateRight(r2, r2 & 0x1f));
            out.add(Long.valueOf((long) (Integer.rotateLeft(r2, 23) - r1 ^ r0) << 32 ^ r2 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Counts the first 32 entries under a key made of the trimmed string (empty for null) plus a
     * hex tag from 0 to 1f taken from the mix at that position. Because the mix advances per
     * position, the same text can land under different keys at different positions. LinkedHashMap
     * keeps keys in first-seen order.
     */
    public Map<String, Integer> countTrimmedStrings(String[] a) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int r0 = 232817451;
        int r1 = reverseBytes ^ 0xde0832b;
        int count = a == null ? 0 : Math.min(a.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s = a[i];
            if (s != null) {
                s.hashCode();
            }
            int r2 = state - (state >>> (r0 & 0x1f));
            for (int j = 4; j > 0; j--) {
                int q = j - 1;
                r1 -= (r0 | r2) ^ r0 & 0x16;
                r0 -= seed + r0 + ((r2 | q) ^ r2 & 0x1c5);
            }
            state = r2 ^ (r1 + r1) * 667;
            r1 += state + state;
            String s2 = a[i];
            // Example: " ab " with masked bits 26 gives the key "ab1a". toHexString writes no
            // leading zeros, so tags are one or two characters long.
            String k = (s2 == null ? "" : s2.trim()) + Integer.toHexString((Integer.rotateLeft(r0, 13) - r1 ^ state) & 0x1f);
            // A repeated key increments its count, and a new key starts at 1.
            Integer prev = out.get(k);
            int newVal = 1;
            if (prev != null) {
                newVal = 1 + prev.intValue();
            }
            out.put(k, newVal);
        }
        return out;
    }

    /**
     * Copies m into a new ordered map whose keys are salt + key + a hex tag from the running mix,
     * with each value passed through String.valueOf. Null keys and values become "null", a null
     * salt acts as empty, and a null map returns an empty map. Every entry updates the mix in m's
     * iteration order, so reordering m changes the tags.
     */
    public Map<String, String> keyedMapByShift(Map<String, String> m, String salt) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int r0 = 232817378;
        int r1 = reverse ^ 0xde082e2;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null)
            return out;
        String sp = salt == null ? "" : salt;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            int r2;
            // Chooses the branch by comparing r0 xor its own bit reversal with 27. Only the first
            // branch folds the key's reversed hash into state.
            if ((Integer.reverse(r0) ^ r0) <= 27) {
                state = (state ^ Integer.reverse(hk)) - (r1 ^ r1);
                r2 = r0 ^ (r0 >> (seed & 0x1f)) - (state ^ state);
            } else {
                int current = seed;
                r2 = r0 + (r0 - current - (Integer.reverseBytes(current) ^ r0));
            }
            int r3 = r1 ^ (Integer.reverseBytes(r1) ^ r2) + (Integer.lowestOneBit(r1) ^ state);
            r1 = (r3 + r3 ^ (state + hk) * 241) - (((hk | r2) ^ r2 & 0x14a) + ((state | state) ^ state & 0x15));
            r0 = r2 - (Integer.rotateRight(r2, r1 & 0x1f) ^ (Integer.highestOneBit(seed) ^ r1));
            // toHexString treats the int as unsigned, so tags run from one to eight characters. If
            // two composed keys coincide, the later entry replaces the earlier one.
            out.put(sp + k + Integer.toHexString(Integer.rotateLeft(r0, 8) - r1 ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces one byte for each of the first 32 input bytes, each taken from the low eight bits
     * of the mix. seedMul is xor'd with seed, so seedMul = 0 starts from seed itself.
     */
    public byte[] transformBytes(byte[] b, int seedMul) {
        int r0 = seedMul ^ seed;
        int reverseBytes = Integer.reverseBytes(r0);
        int r1 = 232817184;
        int r2 = reverseBytes ^ 0xde08220;
        int count = b == null ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte x = b[i];
            int r3 = r0 + (r2 * r1 + (r1 + r2) * 99);
            int r4 = seed + r3;
            int shift = r2 & 0x1f;
            r1 = r1 << shift ^ r4;
            for (int j = 0; j < 2; j++) {
                r1 = (r3 | r3) ^ r3 & 0x26d ^ r2 * r3;
            }
            int r5;
            // The byte enters only in the else branch. It is bit-reversed after sign extension, so
            // a byte of -1 reverses to -1 while 1 becomes Integer.MIN_VALUE.
            if ((r1 + r3) * 133 == r2) {
                r5 = r3 - ((r2 | r3) ^ r2 & 0x3b5 ^ r1 >> (r3 & 0x1f)) - ((r2 >> shift) + Integer.rotateLeft(r2, shift));
            } else {
                r5 = r3 + r2 + (Integer.reverse(x) ^ r2);
            }
            r0 = r5 + ((r1 ^ r5) - (Integer.lowestOneBit(r1) ^ r1));
            // The cast keeps the low eight bits of (rotateLeft(r1, 12) - r2) ^ r0.
            out[i] = (byte) (Integer.rotateLeft(r1, 12) - r2 ^ r0);
        }
        return out;
    }

    /**
     * Maps one int to another. n seeds r0, influences the branch through r2, and separately sets
     * the shift count in the return through its low five bits.
     */
    public int mixInt(int n) {
        int r0 = seed ^ n;
        int r1 = Integer.bitCount(r0) ^ 0xde082c4;
        int r2 = 232817348 - (r1 - r0 ^ (r0 + 232817348) * 203);
        int r3 = r1 - (r1 >>> (r1 & 0x1f));
        int state = seed;
        int r4;
        // By precedence, (r0 | state) ^ (r0 & 0x239) is compared with r2 to decide whether r3 is
        // adjusted.
        if (((r0 | state) ^ r0 & 0x239) <= r2) {
            r4 = r2 ^ state;
            r3 -= Integer.highestOneBit(r4) ^ r3 ^ ((r0 | r0) ^ r0 & 0x23a);
        } else {
            r4 = r2 + r0 * r0;
        }
        int shift = n & 0x1f;
        for (int i = 0; i < 3; i++) {
            // Each of the three rounds xors r0 with itself rotated right by its current low five
            // bits. When those bits are zero the rotation changes nothing, so r0 becomes 0 and
            // then stays 0.
            r0 ^= Integer.rotateRight(r0, r0 & 0x1f);
        }
        int r5 = (n + r4) * 739 ^ (r4 ^ r4) ^ r3;
        // By precedence this is (r0 - ((r0 << shift) + (r0 - r5))) ^ (rotateLeft(r4, 4) - r5).
        return r0 - ((r0 << shift) + (r0 - r5)) ^ Integer.rotateLeft(r4, 4) - r5;
    }

    /**
     * Returns min(64, max(0, n)) packed longs, with the low 32 bits of each element equal to r1
     * after that element's updates.
     */
    public List<Long> generateHashes(int n) {
        int r0 = seed ^ n;
        int reverse = Integer.reverse(r0);
        int r1 = 232817231;
        int r2 = reverse ^ 0xde0824f;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            for (int k = 4; k > 0; k--) {
                // Four rounds choose between two r1 updates by comparing the wrapped sum r2 + r0
                // with r2. r0 and r2 stay fixed during these rounds, so all four take the same
                // branch.
                if (r2 + r0 <= r2)
                    r1 ^= (r1 + r0) * 653;
                else
                    r1 = (seed ^ r2) - (r0 - r1);
            }
            r2 = (r2 ^ (Integer.lowestOneBit(seed) ^ r0) ^ r0) + (Integer.reverseBytes(r0) ^ r0);
            r1 ^= (r1 + r1) * 151 ^ (r0 ^ r1);
            out.add(Long.valueOf((long) (Integer.rotateLeft(r1, 7) ^ r0 ^ r2) << 32 ^ r1 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Builds keys of the same shape, salt + key + hex tag. The key's hash enters only through w2,
     * and a switch on the low two bits of a mix of state and w1 picks one of four updates before
     * w1 advances by seed.
     */
    public Map<String, String> keyedMapByPrefix(Map<String, String> m, String salt) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int w1 = 232816886;
        int w2 = bitCount ^ 0xde080f6;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null)
            return out;
        String sp = salt == null ? "" : salt;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            // By precedence this is (state * w1) ^ (state << (seed & 0x1f)), with the multiply
            // wrapping at 32 bits.
            state = state * w1 ^ state << (seed & 0x1f);
            w2 ^= state - hk;
            for (int i = 0; i < 4; i++) {
                state ^= (state + state) * 577 ^ (state + w1) * 747;
                w2 += (seed ^ w1) - Integer.rotateRight(w2, i & 0x1f);
            }
            switch (((state | w1) ^ state & 0x3d1) & 3) {
                case 0:
                    w2 ^= state - seed;
                    break;
                case 1:
                    state = w2 * w2;
                    break;
                case 2:
                    w1 += (seed | w1) ^ w1 & 0x271;
                    break;
                default:
                    w1 -= state - w1 ^ seed * w1;
                    break;
            }
            w1 += seed;
            // A later entry whose composed key repeats an earlier one replaces it in out.
            out.put(sp + k + Integer.toHexString(Integer.rotateLeft(w1, 17) ^ state ^ w2), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into pieces that concatenate back to that prefix.
     * A break follows a character whenever the low three bits of the mix are clear.
     */
    public List<String> splitChunks(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int r0 = 232817366;
        int r1 = reverse ^ 0xde082d6;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char c = s.charAt(i);
            int current = seed;
            int r2 = state ^ r1 ^ ((r1 | current) ^ r1 & 0xf9);
            r0 = ((r0 | r2) ^ r2 & 0x253) + Integer.rotateLeft(r1, current & 0x1f);
            for (int j = 4; j > 0; j--) {
                r0 = r0 + (seed + r0) * 195 ^ (r2 << (r1 & 0x1f) ^ (Integer.bitCount(j) ^ r2));
            }
            for (int j = 0; j < 3; j++) {
                r2 ^= seed * r0 ^ Integer.rotateLeft(r2, r2 & 0x1f);
            }
            // state is rebuilt from r1 and the character at every step, so the character reaches
            // the break test through state while r0 carries the effect of earlier steps.
            state = (r1 | c) ^ r1 & 0x6d;
            sb.append(c);
            if (((Integer.rotateLeft(r0, 25) - r1 ^ state) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the trailing partial piece. A null or empty string returns an empty list.
        if (sb.length() > 0)
            out.add(sb.toString());
        return out;
    }

    /**
     * Each entry's tag comes from r0, r1 and state after the key's hash is folded in, with r1
     * recomputed on every entry from the previous r1 and state.
     */
    public Map<String, String> keyedMapByHash(Map<String, String> m, String salt) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int r0 = 232816947;
        int r1 = reverseBytes ^ 0xde08133;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null)
            return out;
        String sp = salt == null ? "" : salt;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            int r2 = r1 + (state ^ hk) - seed + (state - hk);
            // Takes the first branch unless the square of r2, wrapped to 32 bits, equals the key's
            // hash exactly.
            if (r2 * r2 != hk) {
                r1 = r2 + (state >>> (r2 & 0x1f));
                r0 -= r1 ^ r1;
            } else {
                r1 = r2 + (r0 ^ state);
            }
            state ^= r0 + r1;
            out.put(sp + k + Integer.toHexString(Integer.rotateLeft(r0, 13) ^ state ^ r1),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Combines two ints through fixed steps and three rounds that each recompute r4 from r0, r3,
     * seed and the round number. In the last round (k = 2), r4 is t - ((r0 + t) ^ (r3 * 2)).
     */
    public int combineInts(int i, int j) {
        int r0 = j ^ i ^ seed;
        int r1 = Integer.reverse(r0) ^ 0xde08078;
        int r2 = 232816760 - ((i ^ r0) - (232816760 - r0));
        int r3 = r2 + (Integer.rotateRight(r2, r1 & 0x1f) - r1 * r1);
        int r4 = r1 + (Integer.reverseBytes(r1) ^ r0);
        for (int k = 0; k < 3; k++) {
            int t = ((r0 | r3) ^ r0 & 0x22b) + ((seed | r3) ^ r3 & 0x2e5);
            r4 = t - (r0 + t ^ r3 * k);
        }
        int r5 = r4 + r0 + (Integer.reverseBytes(r4) ^ r4) ^ r0;
        // By precedence this is r5 ^ (rotateLeft(r3, 9) + (r4 + (2 * r5 - r4 * r4))), with every
        // step wrapping at 32 bits.
        return r5 ^ Integer.rotateLeft(r3, 9) + (r4 + (r5 + r5 - r4 * r4));
    }

    /**
     * Splits the first 64 characters, read last to first, into pieces that join back to that
     * prefix reversed. A null or empty string gives an empty list.
     */
    public List<String> splitByParity(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int r0 = 232817501;
        int r1 = reverseBytes ^ 0xde0835d;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char c = s.charAt(count - 1 - i);
            // The character enters twice here: multiplied by state on this line and added on the
            // next. It enters again through r1 | c in the rounds below.
            r0 = r0 - (Integer.bitCount(r0) ^ r1 ^ Integer.rotateLeft(r1, seed & 0x1f)) - state * c;
            state -= r0 + c - (state << (seed & 0x1f));
            for (int j = 0; j < 3; j++) {
                state += ((r1 | c) ^ r1 & 0x107) + ((seed | r1) ^ r1 & 0x3b0);
                r0 -= (r0 | state) ^ r0 & 0xd ^ state >> (j & 0x1f);
            }
            r1 += state * r1;
            Integer.lowestOneBit(r1);
            for (int j = 0; j < 3; j++) {
                // The three rounds together multiply r0 by 8 (wrapping), since r1 ^ r1 adds
                // nothing.
                r0 = r0 + r0 + (r1 ^ r1);
            }
            sb.append(c);
            // A piece ends after this character when the low bit of ((rotateLeft(r0, 4) - r1) ^
            // state) is 0.
            if (((Integer.rotateLeft(r0, 4) - r1 ^ state) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0)
            out.add(sb.toString());
        return out;
    }

    /**
     * Starts from Mixer3's mixScalarAlt result for a, using a new Mixer3 on each call, then mixes
     * that value with seed through one of two branches.
     */
    public int mixWithExternal(int a) {
        // Use an external helper from another file
        int t = new Mixer3().mixScalarAlt(a);
        int r0 = seed ^ t;
        int r1 = Integer.reverse(r0) ^ 0xde081b6;
        int r2 = 232817078 + (Integer.reverseBytes(232817078) ^ r0);
        int r3 = r0 - ((r0 + t) * 41 - (r1 ^ r1));
        int r4 = r1 + (t + r2);
        // The product wraps at 32 bits, so a large r3 * r4 can still fall to 25 or below and take
        // the first branch.
        if (r3 * r4 <= 25) {
            r4 ^= r4 - r2;
            int state = seed;
            r2 += (r4 >>> (state & 0x1f)) - Integer.rotateRight(r2, state & 0x1f);
        } else {
            r3 -= Integer.bitCount(r4) ^ r3 ^ (Integer.bitCount(seed) ^ r4);
        }
        int r5 = Integer.bitCount(r4) ^ r4 ^ r2;
        return Integer.rotateLeft(r5, 23) + (r4 + ((r4 | r5) ^ r4 & 0x298 ^ r5 << (r5 & 0x1f))) ^ r3;
    }

    /**
     * Splits the first 64 characters in order. A break follows a character whenever bits 0 and 2
     * of the mix (mask 5) are both clear.
     */
    public List<String> splitByBits(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int r0 = 232816698;
        int r1 = reverse ^ 0xde0803a;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char c = s.charAt(i);
            int q = r0 ^ r0 - r1;
            for (int k = 2; k > 0; k--) {
                // q is multiplied by the character and xor'd in, twice, so a NUL character (code
                // 0) leaves q unchanged.
                q ^= q * c;
                state = state * r1 + (r1 - seed);
            }
            state = r1 - state + (state + state) * 693;
            r0 = q - (r1 - r1);
            sb.append(c);
            if (((Integer.rotateLeft(r0, 11) + r1 ^ state) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0)
            out.add(sb.toString());
        return out;
    }

    /**
     * Mixes each of the first 32 ints into a new value, then sorts those mixed values rather than
     * the inputs: ascending by default, descending when descending is true. A null array gives an
     * empty one.
     */
    public int[] sortInts(int[] a, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int r0 = 232816929;
        int r1 = reverse ^ 0xde08121;
        int count = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int x = a[i];
            int r2;
            // The product r0 * state wraps, so the branch depends only on the low 32 bits of the
            // product.
            if (r0 * state <= 22) {
                int current = seed;
                r2 = r1 ^ (r0 << (r1 & 0x1f)) + ((state | current) ^ state & 0xc1);
                r0 ^= current * state;
            } else {
                r2 = r1 + (seed + r0);
            }
            r0 -= r0 << (state & 0x1f);
            int r3 = state + (x + r2) * 413;
            r1 = r2 ^ r2 * r0;
            for (int k = 4; k > 0; k--) {
                r0 = ((r1 << (r1 & 0x1f) | r3) ^ r3 & 0xeb) - (r3 + r3);
            }
            int current = seed;
            state = r3 - (r0 >>> (current & 0x1f)) + (current + r0);
            out[i] = Integer.rotateLeft(r0, 26) - r1 ^ state;
        }
        // selection sort: largest first when descending, smallest first otherwise
        for (int si = 0; si < count; si++) {
            // Each pass finds the extreme value of the unsorted tail and swaps it to index si;
            // when bj equals si the swap changes nothing. Example, ascending: [3, 1, 2] becomes
            // [1, 3, 2], then [1, 2, 3].
            int bj = si;
            for (int sj = si + 1; sj < count; sj++) {
                if (descending ? out[sj] > out[bj] : out[sj] < out[bj]) {
                    bj = sj;
                }
            }
            int t = out[si];
            out[si] = out[bj];
            out[bj] = t;
        }
        return out;
    }

    /**
     * a and b get offsets from hd and hc before Euclid's algorithm, and the gcd is then xor'd with
     * a word built from hd, hc and hb.
     */
    public long gcdWithSalt(int a, int b) {
        int ha = a ^ b ^ seed;
        int hA = Integer.bitCount(ha) ^ 0xde08073;
        int hB = hA + (Integer.rotateLeft(ha, hA & 0x1f) - (0xde08073 ^ a));
        int hb = hB + (Integer.reverse(hB) ^ 0xde08073);
        int rotated = Integer.rotateRight(232816755, hb & 0x1f);
        // Rotating by 0 returns rotated unchanged, so hc is rotated ^ ((hb & 0x1b0) ^ hb).
        int hc = Integer.rotateRight(rotated, 0) ^ (hb & 0x1b0 ^ hb);
        for (int k = 4; k > 0; k--) {
            // (hc ^ hb) == hb holds only when hc is 0, in which case each round adds seed + hb.
            // Otherwise each of the four rounds adds 2 * hc.
            rotated += (hc ^ hb) == hb ? seed + hb + Integer.rotateRight(hc, a & 0x1f) : hc + hc;
        }
        int hd = rotated + ((hb | hb) ^ hb & 0x37e);
        long ga = Math.abs((long) a) + (hd & 0xFF) + 1L;
        long gb = Math.abs((long) b) + (hc & 0xFF) + 1L;
        while (gb != 0) {
            long t = ga % gb;
            ga = gb;
            gb = t;
        }
        // By precedence the mix is hd ^ (rotateLeft(hc, 12) - hb), which is sign-extended before
        // the xor with the gcd.
        return ga ^ (hd ^ Integer.rotateLeft(hc, 12) - hb);
    }

    /**
     * Maps each of the first 32 ints to one output at the same index. state changes only in the
     * else branch below, where it becomes state ^ seed.
     */
    public int[] mapIntArray(int[] a) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int r0 = 232817205;
        int r1 = reverseBytes ^ 0xde08235;
        int r3 = (a == null ? 0 : Math.min(a.length, 32));
        int[] out = new int[r3];
        for (int i = 0; i < r3; i++) {
            int x = a[i];
            int r2 = r1 ^ state - x;
            int r4 = r0 ^ r2 - x;
            int r5 = r2 + ((state << (r2 & 0x1f)) - state * state);
            // Holds when r4 is negative or its low five bits are 0. A positive r4 with a nonzero
            // shift takes the else branch.
            if (r4 >>> (r4 & 0x1f) >= r4) {
                r5 = r5 + r4 - (x + r4) * 617;
            } else {
                state = r4 - r4 + (state ^ seed);
            }
            r0 = r4 - (Integer.highestOneBit(r4) ^ r5);
            for (int j = 1; j > 0; j--) {
                r0 ^= r0 ^ r0;
                r5 += (Integer.highestOneBit(seed) ^ r5) + (r5 - state);
            }
            r1 = r5 ^ (Integer.reverse(seed) ^ state ^ (r5 ^ r5));
            out[i] = Integer.rotateLeft(r0, 10) + r1 ^ state;
        }
        return out;
    }

    /**
     * Combines n and m through fixed steps. The switch picks one of three updates from the low two
     * bits of (r4 + n) * 409, with results 2 and 3 sharing the default.
     */
    public int mixPair(int n, int m) {
        int r0 = Integer.reverse(m ^ n ^ seed) ^ 0xde0820f;
        int state = seed;
        int r1 = (232817167 + state) * 421;
        int r2 = r1 + (232817167 - r0 ^ (232817167 + r1) * 349);
        int r3 = r0 + r0;
        int r4 = r2 + (r3 - (232817167 + r2));
        int r5 = 232817167 + state ^ r3;
        switch ((r4 + n) * 409 & 3) {
            case 0:
                r4 -= (r0 + r4) * 723;
                break;
            case 1:
                r5 ^= r5 - r0 - (r0 - n);
                break;
            default:
                r0 = r4 * r5;
                break;
        }
        for (int k = 4; k > 0; k--) {
            // Four rounds of r5 += r5 * r5, wrapping at 32 bits. r0 ends as twice the final r5, so
            // the return is (rotateLeft(r5, 24) - 2 * r5) ^ r4.
            r5 += r5 * r5;
            r0 = r5 + r5;
        }
        return Integer.rotateLeft(r5, 24) - r0 ^ r4;
    }

    /**
     * Encodes the first 64 characters, last to first, as one printable character each, from ' '
     * (32) to '_' (95). The output length is min(length, 64), and a null input gives an empty
     * string.
     */
    public String encodeString(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int r0 = 232817250;
        int r1 = reverseBytes ^ 0xde08262;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char c = s.charAt(count - 1 - i);
            int r2 = state ^ (r1 + r1) * 715;
            int r3 = r2 ^ (r2 ^ r1 ^ Integer.rotateLeft(r0, c & 0x1f));
            // r3 - (r3 - c) equals c in wrapping arithmetic, so r4 is the character code.
            int r4 = r3 - (r3 - c);
            int current = seed;
            state = r4 - (r4 << (current & 0x1f));
            r1 -= (current + state) * 827;
            for (int j = 3; j > 0; j--) {
                // Each of the three rounds tests (r0 ^ r1) != 16 anew, since the first branch
                // changes r1.
                if ((r0 ^ r1) != 16)
                    r1 -= state + r0 + (state + r1);
                else
                    r0 += (r0 + r0) * 501 - Integer.rotateLeft(r1, r1 & 0x1f);
            }
            // Six bits of the mix plus 32. For example, masked bits 33 give (char) 65, which is
            // 'A'.
            sb.append((char) (((Integer.rotateLeft(r0, 13) - r1 ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Counts the first 32 strings under keys of trimmed text (empty for null) plus a hex tag from
     * 0 to 1f. The tag depends on the string's hash and on the entries before it, so repeated
     * strings share a key only when their tags match.
     */
    public Map<String, Integer> countStrings(String[] a) {
        int state = seed;
        int r0 = Integer.reverseBytes(state) ^ 0xde08228;
        int r1 = (a == null ? 0 : Math.min(a.length, 32));
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < r1; i++) {
            String s = a[i];
            int h = s == null ? 0 : s.hashCode();
            int r2 = state + (r0 + r0) * 729 + ((232817192 >>> (seed & 0x1f)) + Integer.rotateLeft(r0, h & 0x1f));
            int newVal = 1;
            // Branches on the low two bits of r0 xor'd with a constant. Results 2 and 3 share the
            // default, which rebuilds r0 from the hash alone.
            switch ((0xde08228 ^ r0) & 3) {
                case 0:
                    r0 -= r2 * 232817192 - (r0 - r0);
                    break;
                case 1:
                    r0 += (h + r2) * 819;
                    break;
                default:
                    r0 = 232817192 - h;
                    break;
            }
            state = r2 - (seed + r0 + Integer.rotateRight(r0, 8));
            String s2 = a[i];
            String k = (s2 == null ? "" : s2.trim())
                    + Integer.toHexString((Integer.rotateLeft(232817192, 26) - r0 ^ state) & 0x1f);
            Integer prev = out.get(k);
            if (prev != null) {
                newVal = 1 + prev.intValue();
            }
            out.put(k, newVal);
        }
        return out;
    }

    /**
     * Hashes up to the first 32 longs, visited from index nb - 1 down to 0, into one packed long
     * whose low 32 bits are h. A null or empty array returns the packed starting values.
     */
    public long hashLongs(long[] z) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 232817342;
        int r1 = reverseBytes ^ 0xde082be;
        int nb = (z == null ? 0 : Math.min(z.length, 32));
        for (int t = 0; t < nb; t++) {
            long v = z[nb - 1 - t];
            // Folds each long to an int by xoring its halves. For example, 0x0000000100000002L
            // gives 2 ^ 1 = 3.
            int b = (int) (v ^ v >>> 32);
            for (int k = 4; k > 0; k--) {
                int q = k - 1;
                // With q running from 3 down to 0, compares reversed q xor h with state to decide
                // whether state doubles plus h or takes an r1-based xor.
                if ((Integer.reverse(q) ^ h) < state) {
                    state += state + h;
                } else {
                    int r2 = r1 + q;
                    state ^= r2 + r2;
                }
            }
            int r3 = h ^ r1 * r1;
            // Shifting r3 left by b's low five bits clears its low two bits whenever that count is
            // 2 or more, so such values always take case 0. Case 3 leaves state and r1 as they
            // are.
            switch (r3 << (b & 0x1f) & 3) {
                case 0:
                    state += seed * state + (b + r1) * 271;
                    break;
                case 1:
                    r1 = (r1 + state) * 191;
                    break;
                case 2:
                    state ^= Integer.lowestOneBit(r1) ^ r1;
                    break;
                case 3:
                    break;
                default:
                    state += r3 * r3;
                    break;
            }
            int shift = r1 & 0x1f;
            state -= (r1 + r1) * 179;
            r1 = Integer.rotateLeft(r1, state & 0x1f) - Integer.rotateLeft(r1, shift);
            h = (seed + state) * 155;
        }
        return (long) (Integer.rotateLeft(h, 18) + r1 ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Counts the first 32 strings under keys of trimmed text plus a hex tag from 0 to 1f built
     * from r0, r1 and state. The string's hash reaches the tag through r0.
     */
    public Map<String, Integer> countTaggedStrings(String[] values) {
        int state = seed;
        int r0 = 0xde082ce ^ Integer.bitCount(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s = values[i];
            int h = s == null ? 0 : s.hashCode();
            for (int j = 4; j > 0; j--) {
                if (((state | r0) ^ state & 0x35b) <= j)
                    Integer.rotateLeft(state, h & 0x1f);
                else
                    Integer.rotateLeft(state, j & 0x1f);
            }
            r0 ^= h + state;
            int r1 = (Integer.lowestOneBit(r0) ^ r0) - (r0 << (seed & 0x1f));
            String s2 = values[i];
            String key = (s2 == null ? "" : s2.trim()) + Integer.toHexString((Integer.rotateLeft(r1, 12) + r0 ^ state) & 0x1f);
            Integer prev = out.get(key);
            int newVal = 1;
            if (prev != null) {
                newVal = 1 + prev.intValue();
            }
            out.put(key, newVal);
        }
        return out;
    }

    /**
     * Spreads the first 64 positions over six buckets, adding 1 to 4 to one bucket per position,
     * so the buckets sum to between count and 4 * count. A null or empty string returns six zeros.
     */
    public int[] charHistogram(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int r0 = 232816648;
        int r1 = reverseBytes ^ 0xde08008;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < count; i++) {
            s.charAt(i);
            int r2 = (r1 + state) * 843;
            state ^= (r2 + state) * 103 ^ state - seed;
            for (int j = 4; j > 0; j--) {
                r0 = r0 - ((r0 | r0) ^ r0 & 0x18c) ^ (r2 ^ r2);
            }
            int current = seed;
            r1 = r2 & 0x2ac ^ (r2 | current) ^ (current ^ r0);
            for (int j = 4; j > 0; j--) {
                r0 ^= r1 - r1;
                // state -= state - j sets state to j, so after these four rounds state is 1.
                state -= state - j;
            }
            // Masking with 0x7fffffff clears the sign bit, so the remainder falls in 0..5. For
            // example, a masked value of 20 goes to bucket 2 and adds (r1 & 3) + 1.
            buckets[((Integer.rotateLeft(r0, 21) ^ state ^ r1) & 0x7fffffff) % 6] += (r1 & 3) + 1;
        }
        return buckets;
    }

    /**
     * r5 and r2 set the offsets added to a and b before Euclid's algorithm, and the gcd is xor'd
     * with r5 ^ (rotateLeft(r2, 8) - r3).
     */
    public long gcdBlend(int a, int b) {
        int r0 = a ^ b ^ seed;
        int r1 = Integer.bitCount(r0) ^ 0xde0806f;
        int r2 = 232816751 + (Integer.bitCount(seed) ^ 0xde0806f ^ r0 >>> (r1 & 0x1f));
        if (r2 >>> (r0 & 0x1f) >= (seed ^ r1) - (r1 + r2)) {
            int d = r2 - r2;
            r0 -= d + d;
        } else {
            r2 ^= r2 >>> (a & 0x1f);
        }
        int r3 = Integer.bitCount(r0) ^ r2;
        int r4 = r0 + (r3 + r0);
        for (int k = 3; k > 0; k--) {
            if ((r4 + k) * 433 > r3)
                r2 -= Integer.lowestOneBit(r2) ^ r2;
            else
                r3 = Integer.rotateRight(r4, r2 & 0x1f) ^ seed * r2;
        }
        int r5 = r4 - r4 + (seed ^ r3);
        long ga = Math.abs((long) a) + (r5 & 0xff) + 1L;
        long gb = Math.abs((long) b) + (r2 & 0xff) + 1L;
        while (gb != 0) {
            long t = ga % gb;
            ga = gb;
            gb = t;
        }
        return ga ^ (r5 ^ Integer.rotateLeft(r2, 8) - r3);
    }

    /**
     * Returns running totals: acc starts at 0 and subtracts one packed long per input, with out[i]
     * holding acc after input i, so out[0] is the negated first term.
     */
    public long[] accumulateInts(int[] values) {
        int state = seed;
        int r0 = Integer.reverse(state) ^ 0xde0832f;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            int x = values[i];
            int[] pair = new int[2];
            int r1 = state + (Integer.reverseBytes(232817455) ^ 0xde0832f ^ (r0 + 232817455) * 79);
            int current = seed;
            int r2 = r1 - (r0 - current);
            pair[0] = 232817455 + r2;
            pair[1] = (current + 232817455) * 211;
            for (int j = 0; j < 2; j++) {
                // pair[0] and then pair[1] feed the two rounds. In each, the pair value is
                // multiplied by r0 and xor'd with a constant shifted right by r0's low five bits.
                r0 += 232817455 >> (r0 & 0x1f) ^ pair[j] * r0;
            }
            state = r2 ^ ((r0 | r2) ^ r0 & 0x18 ^ (seed + r2) * 207);
            int r3 = r0 - (state ^ r0 ^ ((state | 0xde0832f) ^ state & 0xe2));
            // The input x enters only here. It is subtracted into r0, which then drives the high
            // half of this step's term.
            r0 = r3 - (x + state + (r3 >>> (r3 & 0x1f)));
            // Each term holds the mix in its high 32 bits and a fixed constant in its low 32 bits.
            // The long subtraction wraps without error.
            acc -= (long) (Integer.rotateLeft(232817455, 12) + r0 ^ state) << 32 ^ 232817455 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * The key's hash enters only in the final r1 update, after state and r0 have advanced from the
     * previous entry, so earlier entries still shape later tags.
     */
    public Map<String, String> keyedMapByRotation(Map<String, String> m, String salt) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int r0 = 232817399;
        int r1 = bitCount ^ 0xde082f7;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null)
            return out;
        String sp = salt == null ? "" : salt;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            int current = seed;
            state = (state ^ (r0 ^ current)) + (r0 + r0);
            Integer.rotateRight(state, current & 0x1f);
            for (int j = 0; j < 3; j++) {
                r0 -= r1 ^ state;
            }
            for (int j = 4; j > 0; j--) {
                r1 ^= (seed + r0) * 515 + (r0 >> (r0 & 0x1f));
                r0 += state + r1 - (r0 - j);
            }
            r1 += state - r1 + (hk + state) * 207;
            out.put(sp + k + Integer.toHexString(Integer.rotateLeft(r0, 10) ^ state ^ r1), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Uses seven buckets and reads the first 64 characters last to first. Each character adds 1 to
     * 4 to one bucket, chosen by the sign-cleared mix modulo 7.
     */
    public int[] reverseCharHistogram(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int r0 = 232816953;
        int r1 = reverseBytes ^ 0xde08139;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        int[] buckets = new int[7];
        for (int i = 0; i < count; i++) {
            char c = s.charAt(count - 1 - i);
            for (int j = 2; j > 0; j--) {
                // Each of the two rounds folds the character into r1 and then r1 into r0.
                r1 ^= r1 - c;
                r0 -= (state | r1) ^ state & 0x33b;
            }
            int r2;
            // Compares state ^ r0 with r0 as signed ints to choose which formula for r2 combines
            // the character with the state.
            if ((state ^ r0) > r0) {
                r1 -= r1 >> (seed & 0x1f);
                r2 = state + (r0 - c - (state >> (r0 & 0x1f)));
            } else {
                r2 = Integer.rotateRight(r1, r0 & 0x1f) - (r0 + c);
            }
            int r3 = Integer.reverseBytes(seed) ^ r1;
            int current = seed;
            int r4 = r3 ^ r2 + current;
            state = r2 ^ (current + r1) * 947;
            int r5 = r4 + Integer.rotateRight(r4, r1 & 0x1f) - (r1 ^ r1);
            r0 = r5 ^ (Integer.reverse(state) ^ r5 ^ state + state);
            buckets[((Integer.rotateLeft(r0, 21) ^ state ^ r1) & 0x7fffffff) % 7] += (r1 & 3) + 1;
        }
        return buckets;
    }

    /**
     * r0 and r1 set the offsets added to a and b, and the gcd is xor'd with r0 ^ rotateLeft(r1, 6)
     * ^ r5.
     */
    public long gcdScramble(int a, int b) {
        int r0 = a ^ b ^ seed;
        int reverse = Integer.reverse(r0);
        int r1 = 232816706;
        int r2 = reverse ^ 0xde08042;
        int state = seed;
        // Arithmetic shift of the constant by seed's low five bits, compared with r0 to decide
        // whether r1 or r0 is rewritten.
        if (232816706 >> (state & 0x1f) < r0) {
            r1 = 232816706 - (r2 ^ (state + 232816706) * 171 + Integer.rotateRight(r2, 2));
        } else {
            r0 ^= r2 + state - Integer.rotateRight(r2, state & 0x1f);
        }
        int r3 = r1 + r0;
        int r4 = r3 * 427 + r3;
        for (int k = 0; k < 2; k++) {
            if ((r1 ^ r4) >= r4)
                r4 -= Integer.rotateLeft(r0, r0 & 0x1f);
            else
                r1 -= r1 >> (r1 & 0x1f) ^ ((r4 | r4) ^ r4 & 0x1d0);
        }
        int r5 = Integer.rotateRight(r1, r0 & 0x1f) ^ (r4 + (r1 + r1) * 757 + r0) * 29;
        long ga = Math.abs((long) a) + (r0 & 0xff) + 1L;
        long gb = Math.abs((long) b) + (r1 & 0xff) + 1L;
        while (gb != 0) {
            long t = ga % gb;
            ga = gb;
            gb = t;
        }
        return ga ^ (r0 ^ Integer.rotateLeft(r1, 6) ^ r5);
    }

    /**
     * Produces one byte per input byte, up to 32, with salt xor'd into the starting state. Every
     * byte feeds the switch and r5, and r0, r1 and r2 carry over between positions, so later
     * outputs depend on earlier bytes.
     */
    public byte[] scrambleBytes(byte[] bytes, int salt) {
        int r0 = salt ^ seed;
        int reverse = Integer.reverse(r0);
        int r1 = 232816984;
        int r2 = reverse ^ 0xde08158;
        int count = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte x = bytes[i];
            if (r0 >>> (r1 & 0x1f) > r2) {
                int t = r1 + r2;
                r0 -= t * 855 - t;
                r1 ^= r2 - r2;
            } else {
                r2 -= (r2 ^ r1) - (r2 << (r2 & 0x1f));
            }
            // A byte is sign-extended, so x & 0x1f takes its low five bits either way; for
            // example, -1 and 31 both rotate by 31.
            switch (Integer.rotateRight(r2, x & 0x1f) & 3) {
                case 0:
                    r1 += r1 << (r2 & 0x1f);
                    break;
                case 1:
                    r1 ^= (r0 | x) ^ r0 & 0x3de;
                    break;
                case 2:
                    r2 -= r2 - r0 + (r1 + r1) * 897;
                    break;
                case 3:
                    r2 = r2 - seed + (r0 - x);
                    break;
                default:
                    r0 = Integer.rotateRight(r0, r2 & 0x1f) + (r1 ^ r0);
                    break;
            }
            int r3 = r2 - seed;
            int r4 = Integer.rotateLeft(r2, r0 & 0x1f) ^ r3 ^ r1;
            int r5 = r2 + (r4 ^ x);
            r1 = (Integer.highestOneBit(seed) ^ r5) + r4;
            int current = seed;
            // By precedence this is (r1 - r1) ^ (r1 + current), so r0 becomes r1 + seed.
            r0 = r1 - r1 ^ r1 + current;
            r2 = r5 + ((current + r0) * 975 - r1 * r1);
            // The cast keeps the low eight bits of (rotateLeft(r1, 3) + r2) ^ r0.
            out[i] = (byte) (Integer.rotateLeft(r1, 3) + r2 ^ r0);
        }
        return out;
    }
}
