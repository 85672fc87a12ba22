/*
 * Deterministic bit-mixing routines that turn ints, longs, byte arrays and strings into scrambled
 * ints, longs, bytes, strings, string pieces or counts. Every method starts from the mutable seed
 * field plus method-local registers, mostly named a, b and c, that are rebuilt on each call, so a
 * result depends only on the arguments and the seed at call time. Inputs are bounded: arrays are
 * read up to 32 elements, strings up to 64 chars, and counts are clamped to 0..64, with null
 * treated as empty. The splitting methods append each visited char to a buffer and close a piece
 * whenever a bit test on the registers gives zero. The only instance state any method reads is
 * seed.
 */
package app.hash19;

import hashing16.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Mixer {
    /**
     * Public and mutable: every method reads it when called, so assigning a new value changes all
     * later outputs; no method in the class writes it.
     */
    public int seed = 180221;
    public final long salt;

    /**
     * Sets only salt; seed keeps its field initializer.
     */
    public Mixer() {
        salt = 899927811L;
    }

    /**
     * Output has one int per input element, capped at 32, and each output depends on all earlier
     * inputs through the carried a, b and c, so changing values[0] can change every output; null
     * gives an empty array.
     */
    public int[] scramble(int[] values) {
        int a = seed, b = 899927954, c = 0x35A3CF92 ^ Integer.reverse(seed);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int x = c - (Integer.highestOneBit(a) ^ c ^ (c + v) * 375);
            c = x & 0x2AF ^ (x | b);
            b ^= c << (v & 31) ^ (b ^ c);
            for (int k = 0; k < 2; k++) {
                // a + k equals a exactly when k is 0, so the first pass (k = 0) always takes the
                // else branch and the second (k = 1) always takes the if branch.
                if (a + k != a) {
                    b ^= ((b | v) ^ b & 0x7D) - (Integer.bitCount(b) ^ c);
                } else {
                    b += Integer.rotateRight(b, b & 31) + a * a;
                }
            }
            // With the default seed, seed & 31 is 29 (180221 = 32 * 5631 + 29); since 29 and 32
            // share no factor, a rotation by 29 leaves a unchanged only when a is 0 or -1, so the
            // else branch is reached only for those values.
            if (Integer.rotateLeft(a, seed & 31) != a) {
                a ^= a * c + (Integer.highestOneBit(b) ^ a);
                b += ((b | c) ^ b & 0x2B1) + (a ^ a);
            } else {
                c = (c >> (b & 31)) + (c & 0x21B ^ (v | c));
            }
            // Subtraction binds tighter than ^, so this is (rotateLeft(b, 25) - c) ^ a.
            out[i] = Integer.rotateLeft(b, 25) - c ^ a;
        }
        return out;
    }

    /**
     * The count is folded into the starting a, so the list for one count starts from a different
     * state than the list for another count rather than extending it.
     */
    public List<Long> generateLongs(int count) {
        int a = seed ^ count, b = 899928682, c = 0x35A3D26A ^ Integer.reverse(a);
        List<Long> out = new ArrayList<>();
        // Clamps to 0..64: count -5 gives an empty list and count 100 gives 64 values.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int x = b + (((b | a) ^ b & 0x37B) - (b + b)) ^ Integer.rotateLeft(a, c & 31);
            int y = x + seed;
            a += (seed + c) * 817 ^ a + y;
            if (Integer.rotateLeft(c, a & 31) < y) {
                b = y ^ (Integer.highestOneBit(y) ^ a) - Integer.rotateLeft(c, y & 31);
                c ^= Integer.rotateLeft(b, seed & 31);
            } else {
                b = y + (y ^ i);
            }
            // Only the two low bits choose the update; the default arm covers the value 3.
            switch ((c ^ seed) & 3) {
                case 0 -> a = a ^ Integer.bitCount(b) ^ (b >>> (b & 31));
                case 1 -> c -= c + a - a * a;
                case 2 -> b = (b + c) * 307 - Integer.rotateLeft(c, c & 31);
                default -> c -= b + b + (seed + b);
            }
            long high = Integer.rotateLeft(b, 16) - c ^ a;
            // The low word is masked so a negative b does not sign-extend into the top half: b =
            // -1 contributes 0x00000000FFFFFFFF, leaving the top 32 bits to come from high alone.
            long value = (high << 32) ^ (b & 0xFFFFFFFFL);
            out.add(value);
        }
        return out;
    }

    /**
     * Reads the first min(length, 64) chars from last to first, so for "abc" the visits are c, b,
     * a, and the pieces joined in list order give that prefix reversed.
     */
    public List<String> splitRuns(String input) {
        int a = seed, b = 899927997, c = 0x35A3CFBD ^ Integer.reverse(a);
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder r = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            c = (a + b) * 987 + (b ^ b) ^ c;
            a = (c + c) * 811;
            switch ((b - ch) & 3) {
                case 0 -> c = c * ch ^ (c + b) * 845;
                case 1 -> c = (a | b) ^ a & 0x48;
                case 2 -> c = c + a + ((a | a) ^ a & 0x2F);
                default -> a -= (seed + c) * 795 - c * ch;
            }
            // b starts positive and is only ever changed by this unsigned right shift, so it never
            // goes negative, never grows, and once it reaches 0 it stays 0.
            b >>>= ch & 31;
            r.append(ch);
            // A piece is closed only right after a char was appended, so no piece is empty.
            if (((Integer.rotateLeft(b, 12) + c ^ a) & 1) == 0) {
                out.add(r.toString());
                r = new StringBuilder();
            }
        }
        // Flushes the chars after the last cut, so every visited char lands in exactly one piece.
        if (r.length() > 0) out.add(r.toString());
        return out;
    }

    /**
     * Same cutting scheme as splitRuns, but the chars are visited front to back, so joining the
     * pieces gives the first 64 chars in order.
     */
    public List<String> splitWords(String input) {
        int a = seed, b = 899928627, c = 0x35A3D233 ^ Integer.bitCount(a);
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder r = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            // Runs with k = 2 and then k = 1, so highestOneBit(k) contributes 2 and then 1.
            for (int k = 2; k > 0; k--) {
                c -= seed + b;
                b += a + a + (Integer.highestOneBit(k) ^ a);
            }
            b ^= (Integer.reverseBytes(a) ^ b) - (Integer.highestOneBit(ch) ^ b);
            int x = a - (((a | seed) ^ a & 0x35A) + (c - a));
            c ^= (x + seed) * 775;
            int sel = x * x & 3;
            a = (sel != 0 ? x ^ (sel != 1 ? x + c : seed * b) : (x & 0x279 ^ (x | c)) - (c + ch)) + (b ^ b);
            r.append(ch);
            if (((Integer.rotateLeft(b, 19) + c ^ a) & 1) == 0) {
                out.add(r.toString());
                r = new StringBuilder();
            }
        }
        if (r.length() > 0) out.add(r.toString());
        return out;
    }

    /**
     * Produces one byte per input byte, capped at 32; null gives an empty array.
     */
    public byte[] transformBytes(byte[] source, int mask) {
        int a = mask ^ seed, b = 899927980, c = 0x35A3CFAC ^ Integer.reverse(a);
        int count = source == null ? 0 : Math.min(source.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            // Bytes are sign-extended, so an input byte of 0xFF enters the mix as -1, not 255.
            int v = source[i];
            int x = b - (c + v) * 351;
            // a - (a - x) wraps back to x exactly, so this sets a to x.
            a -= a - x;
            b = x ^ a * a;
            int shift = a & 31;
            if (b >> shift != 12) {
                int y = b ^ c * b + (b ^ a);
                b = y + (Integer.rotateRight(a, v & 31) + (y >>> shift));
            } else {
                c += (b + a) * 323 - (a >>> (seed & 31));
            }
            for (int k = 1; k > 0; k--) {
                // The loop runs once with k = 1, so the test is whether the wrapped product a * b
                // is greater than 0.
                if (a * b > k - 1)
                    b ^= (c ^ b) - (b + c) * 539;
                else
                    b -= c - a;
            }
            c ^= (Integer.lowestOneBit(seed) ^ c) + (a + b) * 725;
            // The narrowing cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(b, 28) + c ^ a);
        }
        return out;
    }

    /**
     * Visits the first 64 chars from last to first, like splitRuns, and closes a piece only when
     * bits 0 and 2 of the test value are both clear.
     */
    public List<String> splitSegments(String input) {
        int a = seed, b = 899927836, c = 0x35A3CF1C ^ Integer.reverseBytes(a);
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder r = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            b = b + c * c ^ a + ch - Integer.rotateLeft(c, seed & 31);
            for (int k = 0; k < 2; k++) {
                // For k = 0 the shift is 0, so a >>> 0 equals a and the else branch runs; for k =
                // 1, a >>> 1 differs from a for any nonzero a.
                if (a >>> (k & 31) != a)
                    a ^= Integer.rotateRight(a, ch & 31);
                else
                    c ^= (b ^ k) - (a - k);
            }
            a = c - a + (c ^ c);
            c = (c + c) * 193 ^ Integer.rotateLeft(b, a & 31);
            r.append(ch);
            if (((Integer.rotateLeft(b, 25) + c ^ a) & 5) == 0) {
                out.add(r.toString());
                r = new StringBuilder();
            }
        }
        if (r.length() > 0) out.add(r.toString());
        return out;
    }

    public String[] tokenize(String input) {
        int a = seed, b = 899927922;
        Integer.reverse(a);
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder r = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int x = (a | b) ^ a & 0x354;
            b ^= (a + a) * 935;
            int y = x - (((b | b) ^ b & 0x2C1) + (a + b));
            // c is recomputed for each char from a and b, so unlike most splitters only a and b
            // carry state from one char to the next.
            int c = y + (a ^ y);
            for (int k = 0; k < 2; k++) {
                b -= Integer.rotateLeft(c, c & 31);
                c = Integer.reverse(b) ^ b;
            }
            int z = a + c;
            a -= z ^ z * 153;
            r.append(ch);
            // Cuts only when bits 0 and 2 of the test value are both clear; pieces come out in
            // reversed reading order and are returned as an array.
            if (((Integer.rotateLeft(b, 15) ^ a ^ c) & 5) == 0) {
                out.add(r.toString());
                r = new StringBuilder();
            }
        }
        if (r.length() > 0) out.add(r.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Hashes the first 64 chars from last to first; mask is folded into the starting a, so the
     * same text under different masks starts from different states.
     */
    public int hashText(String input, int mask) {
        int a = mask ^ seed, c = 0x35A3D244 ^ Integer.bitCount(a);
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int x = c ^ 0x6B47A488 ^ ch;
            // y depends only on a, since the other operand is built from constants; b below is
            // therefore recomputed from a for each char rather than carried.
            int y = a + (Integer.reverseBytes(899928644) ^ 0x35A3D244);
            int b = y + (((0x35A3D244 | y) ^ 0x40) + (Integer.reverse(y) ^ y));
            int z = b + b;
            // Both rounds use the same b, each xoring x with the same derived amount.
            for (int k = 0; k < 2; k++) x ^= (Integer.reverseBytes(b) ^ b) - (seed + b) * 397;
            a = z - (x >>> (b & 31));
            c = x + (a - x + Integer.rotateRight(x, seed & 31));
        }
        // For empty or null input the loop is skipped and the result comes straight from the
        // starting a and c, so it still depends on mask and seed.
        return Integer.rotateLeft(899928644, 29) - c ^ a;
    }

    /**
     * A single pass with no loop: a, c and d are derived from value and seed, and the two low bits
     * of seed + d choose which register the switch changes.
     */
    public int mixInt(int value) {
        int a = seed ^ value;
        int b = 899928637;
        int c = (899928637 >>> (a & 31)) - (Integer.bitCount(Integer.reverseBytes(a) ^ 0x35A3D23D) ^ a);
        int d = a + ((c ^ a) - Integer.rotateLeft(a, seed & 31));
        switch ((seed + d) & 3) {
            case 0 -> b = 0x35A3D23D ^ (d ^ c);
            case 1 -> {
                int y = Integer.reverse(value) ^ d;
                c = Integer.rotateRight(d, value & 31) + y;
            }
            case 2 -> d += c + 899928637 ^ 899928637 >>> (c & 31);
            default -> b = 899928637 + d * c;
        }
        // + and - bind tighter than ^, so the whole sum is computed first and then xored with b.
        int x = value + c - (c - c) ^ b;
        int z = c - ((Integer.highestOneBit(c) ^ x) - (d >> (d & 31)));
        return Integer.rotateLeft(x, 29) ^ d ^ z;
    }

    /**
     * Counts the first 32 names under keys made of the trimmed name plus a hex suffix of 0 to 1f
     * taken from the mixed state; a LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countKeys(String[] names) {
        int a = seed, b = 899928060, c = 0x35A3CFFC ^ Integer.reverse(a);
        int count = names == null ? 0 : Math.min(names.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            // A null name hashes to 0, as "" does, and also gets the base "", so null and empty
            // names are handled alike.
            int h = names[i] == null ? 0 : names[i].hashCode();
            int[] parts = new int[3];
            int x = b + ((b | h) ^ b & 0x229);
            parts[0] = Integer.highestOneBit(c) ^ a;
            parts[1] = x ^ a;
            parts[2] = Integer.lowestOneBit(x) ^ x;
            for (int k = 0; k < 3; k++) {
                a = (a + c) * 55 + Integer.rotateRight(c, parts[k] & 31);
            }
            for (int k = 0; k < 1; k++) {
                int shift = a & 31;
                if (Integer.rotateLeft(a, shift) == a)
                    a = (x | c) ^ x & 0x1BA;
                else
                    c = Integer.rotateLeft(a, shift);
            }
            Integer.rotateLeft(a, c & 31);
            // a is rebuilt from h and c here, so the a computed by the rounds above reaches later
            // names only through c and b.
            a = (h + c) * 585;
            b = x ^ (c + a) * 389 - Integer.rotateRight(a, x & 31);
            String base = (names[i] == null ? "" : names[i].trim());
            // The suffix is one or two hex digits, so keys can coincide across names: "a1" with
            // suffix f and "a" with suffix 1f both give "a1f" and share one count.
            String key = base + Integer.toHexString((Integer.rotateLeft(b, 24) + c ^ a) & 31);
            Integer old = out.get(key);
            // The first sighting of a key stores 1; each repeat adds 1.
            out.put(key, old == null ? 1 : old + 1);
        }
        return out;
    }

    /**
     * Emits one char per input char for the first 64 chars, in reading order.
     */
    public String encodeText(String input) {
        int a = seed, b = 899928085, c = 0x35A3D015 ^ Integer.reverse(a);
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int x = c + (c ^ ch);
            switch ((x - a) & 3) {
                case 0 -> a *= x;
                case 1 -> x = seed + a;
                case 2 -> b -= x * ch;
                default -> a = a * b ^ (a + b) * 675;
            }
            a ^= seed ^ a;
            int y = Integer.rotateLeft(b, x & 31);
            for (int k = 0; k < 4; k++) {
                y ^= b ^ y;
                b -= (a + y) * 903;
            }
            // Java uses only the low 5 bits of an int shift count, so the & 31 matches what the
            // shift would do anyway.
            c = a << (ch & 31);
            // The 6-bit value plus 32 keeps every output char between space (32) and underscore
            // (95).
            out.append((char) (32 + ((Integer.rotateLeft(b, 9) - c ^ a) & 63)));
        }
        return out.toString();
    }

    /**
     * Visits the first 64 chars front to back and closes a piece whenever bit 1 of the test value
     * is clear.
     */
    public List<String> partitionText(String input) {
        int a = seed, b = 899928750, c = 0x35A3D2AE ^ Integer.reverseBytes(a);
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder r = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int x = ((b | b) ^ b & 0x15) - Integer.rotateLeft(b, a & 31);
            a = Integer.rotateRight(x, c & 31) + x;
            switch ((Integer.bitCount(a) ^ b) & 3) {
                case 0 -> c += b ^ c;
                case 1 -> c ^= seed + a + (c - a);
                default -> b += ((c | seed) ^ c & 0x38A) - (Integer.reverseBytes(seed) ^ a);
            }
            c -= Integer.rotateLeft(b, c & 31);
            r.append(ch);
            // Tests a single bit, unlike the two-bit masks used by splitSegments and tokenize.
            if (((Integer.rotateLeft(b, 5) ^ a ^ c) & 2) == 0) {
                out.add(r.toString());
                r = new StringBuilder();
            }
        }
        if (r.length() > 0) out.add(r.toString());
        return out;
    }

    /**
     * Uses the same key scheme as countKeys, trimmed name plus a 0 to 1f hex suffix, but derives
     * the suffix from a different state update, so the same names can land on different keys.
     */
    public Map<String, Integer> countEntries(String[] names) {
        int a = seed, b = 899928086, c = 0x35A3D016 ^ Integer.reverseBytes(a);
        int count = names == null ? 0 : Math.min(names.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int h = names[i] == null ? 0 : names[i].hashCode();
            int x = a + ((b ^ h) - (c ^ c));
            Integer.rotateRight(x, x & 31);
            Integer.lowestOneBit(seed);
            for (int k = 0; k < 3; k++) c ^= seed + c + (x ^ b);
            // Compares a wrapped product, so overflow of x * seed decides the branch as much as
            // the sign of x.
            if (x * seed < x) {
                a = (seed + b) * 561;
                c ^= (c ^ a) + (c - h);
            } else {
                a = x + (h + c);
            }
            b += (c | b) ^ c & 0x359 ^ a - c;
            c += a * a + (a >>> (a & 31));
            String base = (names[i] == null ? "" : names[i].trim());
            // Null and empty names both give base "", as in countKeys.
            String key = base + Integer.toHexString((Integer.rotateLeft(b, 24) + c ^ a) & 31);
            Integer old = out.get(key);
            out.put(key, old == null ? 1 : old + 1);
        }
        return out;
    }

    /**
     * Visits chars front to back and cuts only when the three low bits of the test value are all
     * clear; returns an array.
     */
    public String[] splitChunks(String input) {
        int a = seed, b = 899928807, c = 0x35A3D2E7 ^ Integer.reverse(a);
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder r = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            for (int j = 0; j < 3; j++) {
                b -= b >> (ch & 31);
                c ^= b - c ^ (b ^ b);
            }
            c -= (c << (seed & 31)) - a * ch;
            for (int j = 0; j < 2; j++) {
                int step;
                // c * c wraps, so a large c can give a negative square and take the else branch.
                if (c * c >= 28) {
                    step = c * ch;
                } else {
                    b = Integer.rotateRight(b, seed & 31);
                    step = Integer.rotateRight(a, seed & 31);
                }
                b -= step;
            }
            int x = a + ((c + ch) * 313 ^ a - c);
            b -= Integer.rotateLeft(b, b & 31) - (x >>> (c & 31));
            a = x - (b + x);
            r.append(ch);
            // Three bits must be zero to cut, a stricter test than the single-bit and two-bit
            // tests in the other splitters.
            if (((Integer.rotateLeft(b, 15) + c ^ a) & 7) == 0) {
                out.add(r.toString());
                r = new StringBuilder();
            }
        }
        if (r.length() > 0) out.add(r.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Hashes the first 64 chars front to back, with mask folded into the starting a and a mixed
     * into the starting c.
     */
    public int hashWithSeed(String input, int mask) {
        int a = mask ^ seed, b = 899928224, c = 0x35A3D0A0 ^ Integer.reverseBytes(a);
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            for (int k = 0; k < 4; k++) {
                // Four rounds per char; each round updates either a or b, depending on how b -
                // seed compares with the round number.
                if (b - seed > k)
                    a += (Integer.lowestOneBit(seed) ^ b) - (c + ch);
                else
                    b -= c * seed - (a >>> (seed & 31));
            }
            Integer.rotateRight(a, ch & 31);
            for (int k = 0; k < 3; k++) b ^= c << (b & 31);
            int shift = c & 31;
            int x = c << shift;
            int y = x - (x + x);
            a = y - (b + y) * 997;
            c += (b >>> (a & 31)) + Integer.rotateRight(b, shift);
        }
        // Empty input returns this combination of the starting registers, so it still varies with
        // mask and seed.
        return Integer.rotateLeft(b, 2) ^ a ^ c;
    }

    /**
     * Output position 0 comes from the last of the first 64 chars, so the scrambled string is
     * built in reversed order.
     */
    public String mixText(String input) {
        int a = seed, b = 899928399, c = 0x35A3D14F ^ Integer.reverseBytes(a);
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Only chars up to index 63 are read; longer input is cut before reversal.
            char ch = text.charAt(limit - 1 - i);
            switch ((c - ch) & 3) {
                case 0 -> c += Integer.highestOneBit(c) ^ b;
                case 1 -> c = Integer.rotateLeft(b, a & 31);
                case 2 -> a ^= Integer.reverse(ch) ^ a;
                default -> a += (a + c) * 871 + Integer.rotateRight(a, ch & 31);
            }
            int x = b ^ Integer.lowestOneBit(a) ^ (seed + c) * 71;
            Integer.reverseBytes(ch);
            for (int k = 0; k < 2; k++)
                a ^= (Integer.reverse(a) ^ x) - (seed ^ x);
            b = x ^ (Integer.highestOneBit(a) ^ a ^ (Integer.reverse(a) ^ a));
            c = c - ((c ^ a) - Integer.rotateRight(a, ch & 31)) - ((b | b) ^ b & 0xB6);
            // Keeps the output within chars 32 to 95.
            out.append((char) (32 + ((Integer.rotateLeft(b, 1) - c ^ a) & 63)));
        }
        return out.toString();
    }

    /**
     * Like generateLongs, count is both clamped to 0..64 and folded into the starting a.
     */
    public List<Long> generateHashes(int count) {
        int a = seed ^ count, b = 899927946, c = 0x35A3CF8A ^ Integer.reverse(a);
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // j runs down from limit - 1 to 0, so for count 3 the values mixed in are 2, 1, 0.
            int j = (limit - 1 - i);
            for (int k = 0; k < 3; k++) {
                a += b * seed;
                b += seed;
            }
            int x = b ^ ((c | j) ^ c & 0x2B1);
            a = c - (a - (((b | seed) ^ b & 0x13F) + (b ^ c))) - (c + x);
            b = x + (j + a ^ Integer.rotateRight(a, seed & 31));
            c *= a;
            long high = Integer.rotateLeft(b, 30) - c ^ a;
            // Packs the two halves as generateLongs does, masking b so its sign does not spill
            // into the high word.
            long value = (high << 32) ^ (b & 0xFFFFFFFFL);
            out.add(value);
        }
        return out;
    }

    /**
     * Derives two positive operands from a, b and mixed bits, takes their greatest common divisor,
     * and xors it with further mixed bits.
     */
    public long gcdMix(int a, int b) {
        int mixed = a ^ b ^ seed;
        int x = Integer.bitCount(mixed) ^ 0x35A3D0D5;
        int y = mixed ^ Integer.reverse(a) ^ 0x35A3D0D5;
        int shift = x & 31;
        for (int i = 0; i < 1; i++) {
            y = ((x | x) ^ x & 0x272) - (x << shift);
        }

        for (int i = 0; i < 4; i++) {
            y ^= y << (x & 31);
            x += ((y | x) ^ y & 0x1FA) + (y - y);
        }

        int z = x << (a & 31);
        // Widening to long before Math.abs avoids overflow for Integer.MIN_VALUE, and the + 1
        // keeps both operands at least 1, so the loop below never divides by zero; with a = 0, x2
        // lies between 1 and 256.
        long x2 = Math.abs((long) a) + (z & 0xFF) + 1L;
        long y2 = Math.abs((long) b) + (y & 0xFF) + 1L;

        // Euclid's algorithm
        while (y2 != 0) {
            // The loop ends with x2 holding the divisor; for 12 and 8 it goes (12, 8) to (8, 4) to
            // (4, 0) and yields 4.
            long t = x2 % y2;
            x2 = y2;
            y2 = t;
        }
        // The int expression is sign-extended to long before the xor, so a negative mix sets all
        // 32 high bits of the result.
        return x2 ^ (Integer.rotateLeft(y, 26) ^ z ^ x);
    }

    /**
     * Emits one char per input char, front to back, each between 32 and 95.
     */
    public String digestText(String input) {
        int a = seed, b = 899928612, c = 0x35A3D224 ^ Integer.reverse(a);
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int x = b - ((c + b) * 783 - (b + b) * 239);
            // A signed comparison, so the branch depends on both the magnitude and the sign of the
            // two values.
            if ((seed ^ c) >= c) {
                x ^= ((c | ch) ^ c & 0x182) - (Integer.bitCount(a) ^ a);
                a = a & 0x20D ^ (a | ch) ^ (Integer.bitCount(seed) ^ x);
            } else {
                a -= c >> (c & 31);
            }
            int y = x - (ch + x) * 415;
            int z = y + (((a | seed) ^ a & 0x7E) - (y + y) * 831);
            switch ((z ^ c) & 3) {
                case 0 -> c ^= Integer.rotateLeft(a, a & 31);
                case 1 -> c -= z;
                case 2 -> a = (a + z) * 433;
                default -> c ^= ((c | a) ^ c & 0x21C) + (seed + c);
            }
            c -= Integer.rotateLeft(c, a & 31);
            b = z - (c - a);
            // The output char is built from the registers after they absorb ch, so each char of
            // output depends on that input char and everything before it.
            out.append((char) (32 + ((Integer.rotateLeft(b, 6) ^ a ^ c) & 63)));
        }
        return out.toString();
    }

    /**
     * Same pattern as gcdMix: mix a, b and seed, build two operands of at least 1, run Euclid and
     * fold mixed bits into the divisor.
     */
    public long gcdHash(int a, int b) {
        int mixed = a ^ b ^ seed;
        int c = 899928320;
        int x = Integer.bitCount(mixed) ^ 0x35A3D100;
        int y = mixed - Integer.rotateLeft(899928320, 0);
        int twice = x + x;
        int[] parts = new int[4];
        parts[0] = twice * 497;
        parts[1] = twice;
        parts[2] = y - x;
        parts[3] = Integer.reverse(x) ^ x;
        for (int i = 0; i < 4; i++) {
            c -= (parts[i] ^ c) + (c + c);
        }
        int z = y - (Integer.rotateLeft(c, x & 31) - (x ^ Integer.highestOneBit(y)));
        int folded = z + (c >>> (seed & 31));
        int offset = ((folded | folded) ^ folded & 0x74) + (seed + folded);
        int result = folded ^ (c >>> (offset & 31)) - (folded - folded);
        // As in gcdMix, the long widening and the + 1 keep both operands positive, so the modulo
        // never sees zero.
        long x2 = Math.abs((long) a) + (result & 0xFF) + 1L;
        long y2 = Math.abs((long) b) + (c & 0xFF) + 1L;

        // Euclid's algorithm
        while (y2 != 0) {
            long t = x2 % y2;
            x2 = y2;
            y2 = t;
        }
        // - binds tighter than ^, so offset is subtracted from the rotated c before the xor with
        // result.
        return x2 ^ (result ^ Integer.rotateLeft(c, 3) - offset);
    }

    /**
     * Pre-mixes value with HashMixer5.mixInt and then applies a seed-dependent mix of the same
     * style as mixInt.
     */
    public int mixWithHelper(int value) {
        // A new HashMixer5 is constructed on every call; only its mixInt result is kept.
        int mixed = new HashMixer5().mixInt(value);
        int a = seed ^ mixed;
        int b = Integer.bitCount(a) ^ 0x35A3D18D;
        int shift = b & 31;
        int c = (b >> shift) - (899928461 + (b >>> shift) + seed);
        int d = a + (a + mixed + (a ^ c));
        // The wrapped product d * c decides the branch, so overflow can change which register is
        // updated.
        if (d * c < d) {
            int x = d - ((d + d) * 955 - (d << (mixed & 31)));
            d = x ^ (b + mixed) * 815 - (x - seed);
        } else {
            c = c + b - (b << (d & 31));
        }
        int y = b ^ (d * b ^ d - d);
        int z = d + (y - mixed ^ Integer.rotateRight(c, d & 31));
        return Integer.rotateLeft(c, 26) ^ z ^ y;
    }

    /**
     * Hashes the first 64 chars front to back, with seedOffset folded into the starting a and c.
     */
    public int hashStringSeeded(String input, int seedOffset) {
        int a = seedOffset ^ seed, b = 899927954, c = 0x35A3CF92 ^ Integer.reverse(a);
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            b -= a * b + (text.charAt(i) + b) * 393;
            for (int k = 1; k >= 0; k--) {
                int shift = a & 31;
                // A rotation leaves a unchanged when its bit pattern repeats under that shift, for
                // example a = 0 with shift 0, and then b is updated instead of a.
                if (Integer.rotateLeft(a, shift) != a) a ^= c + c - (a >> shift);
                else b += (b << (k & 31)) + (b >> (k & 31));
            }
            int x = a ^ Integer.rotateLeft(c, c & 31);
            c = c * seed + Integer.rotateRight(b, x & 31);
            for (int k = 0; k < 2; k++) x -= c;
            a = (x + c) * 229 + (b ^ c);
        }
        // Empty input returns this combination of the starting registers.
        return Integer.rotateLeft(b, 8) + c ^ a;
    }

    /**
     * Returns the last index among the first 32 elements whose mixed value equals target, or -1 if
     * none does; values[i] itself is never compared with target.
     */
    public int indexOfMatch(int[] values, int target) {
        int a = seed ^ target, b = 899928006, c = 0x35A3CFC6 ^ Integer.reverse(a);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int index = -1;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            b += Integer.highestOneBit(seed) ^ a ^ ((b | seed) ^ b & 0x9D);
            int x = a ^ ((c | v) ^ c & 0x249);
            int y;
            if (b + seed >= x) {
                y = c - (b >>> (v & 31)) - x * seed;
            } else {
                y = c ^ (v + x ^ (b + b) * 297);
            }
            a = x + (x + b);
            if (a >>> (y & 31) >= 20) {
                c = y ^ b >> (seed & 31);
            } else {
                c = b + a;
            }
            // A later match overwrites index, so the last matching position wins, not the first.
            if ((Integer.rotateLeft(b, 1) ^ a ^ c) == target) {
                index = i;
            }
        }
        // null, empty or no match all give -1.
        return index;
    }

    /**
     * Folds the first 32 longs into one long, visiting them from last to first.
     */
    public long hashLongs(long[] values) {
        int a = seed, b = 899928473, c = 0x35A3D199 ^ Integer.reverse(a);
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            // count is capped first, so for a 40-element array the visits are values[31] down to
            // values[0].
            long v = values[count - 1 - i];
            // Folds a long to an int by xoring its halves: 0x0000000100000002 gives 1 ^ 2 = 3.
            int h = (int) (v ^ (v >>> 32));
            a = (Integer.reverseBytes(h) ^ b) - (c + h) * 397;
            c = seed * b + (c << (c & 31));
            for (int k = 0; k < 4; k++) {
                if (b - k != k) c += a >> (seed & 31) ^ ((a | h) ^ a & 0x319);
                else b -= (a >> (k & 31)) - (b ^ b);
            }
            b ^= Integer.reverse(b) ^ c;
        }
        // The high word is the mixed int; the low word is b masked so its sign does not spread
        // into the high word.
        return ((long) (Integer.rotateLeft(b, 4) - c ^ a) << 32) ^ (b & 0xFFFFFFFFL);
    }

    /**
     * Folds the first 32 longs front to back; each value only chooses how far c is shifted.
     */
    public long hashLongArray(long[] values) {
        int a = seed, b = 899927908, c = 0x35A3CF64 ^ Integer.reverse(a);
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long v = values[i];
            // The folded value is reduced to a shift count of 0 to 31, so two longs whose folds
            // share their low 5 bits have the same effect here.
            int x = c ^ c >> ((int) (v ^ v >>> 32) & 31);
            if (((a | seed) ^ a & 0xC7) >= x) {
                b = seed + a;
            } else {
                a += a + x;
            }
            int y = x - ((a + x) * 155 + (b + b) * 81);
            for (int k = 0; k < 4; k++) {
                y = Integer.reverse(seed) ^ a;
            }
            c = y - (b >> (b & 31) ^ ((b | a) ^ b & 0x1D7));
        }
        return ((long) (Integer.rotateLeft(b, 27) - c ^ a) << 32) ^ (b & 0xFFFFFFFFL);
    }

    /**
     * Folds the first 32 longs front to back into one long.
     */
    public long mixLongs(long[] values) {
        int a = seed, b = 899928748, c = 0x35A3D2AC ^ Integer.reverseBytes(a);
        int count = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < count; i++) {
            long v = values[i];
            // b ^ (b ^ a) cancels to a, so x is a xored with the folded value.
            int x = b ^ (b ^ a) ^ (int) (v ^ (v >>> 32));
            a = a - seed - (a + a) * 931;
            if (((x | c) ^ x & 0x6B) > 6) {
                a = (c + a + (seed + c) * 565 ^ a) - (c + x);
            } else {
                c = ((a | c) ^ a & 0x3A5) - (Integer.highestOneBit(x) ^ a);
            }
            for (int k = 0; k < 2; k++) {
                a += seed * x - c * x;
            }
            int y = c + Integer.rotateLeft(x, seed & 31);
            b = x + (x - seed);
            c = y + b * b;
        }
        return ((long) (Integer.rotateLeft(b, 25) + c ^ a) << 32) ^ (b & 0xFFFFFFFFL);
    }

    /**
     * Folds the first 32 longs front to back; empty or null input returns the packed starting
     * registers.
     */
    public long foldLongs(long[] values) {
        int a = seed, b = 899928176, c = 0x35A3D070 ^ Integer.bitCount(a);
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long v = values[i];
            int h = (int) (v ^ (v >>> 32));
            // Both rotation and multiplication wrap, so large values never throw.
            a -= Integer.rotateRight(b, b & 31) - c * a;
            b = a - c - (c + seed);
            switch ((c + c) * 71 & 3) {
                case 0 -> a = c + b - (c ^ c);
                case 1 -> { }
                case 2 -> a = h + c ^ c + b;
                default -> Integer.rotateLeft(b, seed & 31);
            }
            int shift = a & 31;
            Integer.rotateRight(b, shift);
            Integer.reverse(seed);
            // Shifts a by its own low 5 bits, so c depends only on a.
            c = a << shift;
        }
        return ((long) (Integer.rotateLeft(b, 24) ^ a ^ c) << 32) ^ (b & 0xFFFFFFFFL);
    }

    /**
     * Produces one byte per input byte, up to 32, with mask folded into the starting a and c.
     */
    public byte[] mixBytes(byte[] source, int mask) {
        int a = mask ^ seed, b = 899927825, c = 0x35A3CF11 ^ Integer.bitCount(a);
        int count = source == null ? 0 : Math.min(source.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            int v = source[i];
            c = c + (seed + c - c * a) - (Integer.bitCount(a) ^ b);
            int x = c ^ b;
            int y = a ^ x;
            // v is a sign-extended byte, so negative inputs compare through the full int values of
            // b ^ v and v.
            if ((b ^ v) < v) {
                b = (Integer.bitCount(v) ^ c ^ seed * c) + (x - (b - seed));
            } else {
                y = ((b | v) ^ b & 0x327) - (c - c);
            }
            // + binds tighter than ^ and b ^ b cancels, so this xors b with y + y.
            b ^= b ^ b ^ y + y;
            a = y - (b - seed);
            out[i] = (byte) (Integer.rotateLeft(b, 2) ^ a ^ c);
        }
        return out;
    }

    /**
     * A single pass with no loop that mixes value with seed; the branch updates either result or
     * key before they are combined.
     */
    public int mixValue(int value) {
        int key = seed ^ value;
        int b = Integer.reverseBytes(key) ^ 0x35A3D2C7;
        int c = 0x35A3D2C7 ^ key - key + (Integer.highestOneBit(seed) ^ key);
        int result = value * b + (b + b) * 769 ^ b;
        // seed + result may wrap, so a large positive sum can turn negative and take the else
        // branch.
        if (seed + result >= 10) result -= ((key | key) ^ key & 0x34E) - (result - result);
        else key ^= (Integer.bitCount(result) ^ c) - (c + key);
        return key - (Integer.reverse(seed) ^ result) ^ Integer.rotateLeft(c, 26) + result;
    }

    /**
     * Visits the first 64 chars from last to first and cuts when bits 0 and 2 of the test value
     * are both clear.
     */
    public List<String> splitGroups(String input) {
        int a = seed, b = 0x35A3D0DB ^ Integer.bitCount(a);
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder r = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            b ^= (Integer.bitCount(a) ^ b) - (b + a) * 501;
            int c = a ^ ((b | ch) ^ b & 0xE1);
            // d starts each char at 0 and is built up by the four rounds below.
            int d = c - c;
            Integer.reverse(c);
            Integer.reverseBytes(seed);
            for (int j = 0; j < 4; j++) {
                d += b + c - d * b;
            }
            int x = c + (d + d) * 313;
            if ((seed + b & 3) == 0) {
                d -= x << (ch & 31) ^ ((b | b) ^ b & 0x13C);
            }
            a = (b << (b & 31)) - (b + d) * 607;
            r.append(ch);
            // Pieces come out in reversed reading order, as in splitRuns.
            if (((Integer.rotateLeft(d, 12) - b ^ a) & 5) == 0) {
                out.add(r.toString());
                r = new StringBuilder();
            }
        }
        if (r.length() > 0) out.add(r.toString());
        return out;
    }

    /**
     * Output position 0 comes from the last of the first 64 chars; each char is between 32 and 95.
     */
    public String scrambleText(String input) {
        int a = seed, b = 899928310, c = 0x35A3D0F6 ^ Integer.bitCount(a);
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int x = a ^ c * a;
            int y = x + ((seed | x) ^ x & 0x36B);
            c -= y ^ y;
            int z = b + (y >>> (y & 31));
            a = y + (z + ch ^ ((y | c) ^ y & 0x196)) + (c ^ ch);
            switch ((z + c) * 859 & 3) {
                case 0 -> a += a - c;
                case 1 -> c ^= (Integer.reverse(z) ^ a) - (c >>> (z & 31));
                case 2 -> a += c << (ch & 31);
                default -> a = Integer.rotateLeft(a, c & 31);
            }
            b = z ^ a;
            // The final char is built from b, c and a after they absorb the current char.
            out.append((char) (32 + ((Integer.rotateLeft(b, 9) + c ^ a) & 63)));
        }
        return out.toString();
    }

    /**
     * Replaces each of the first 32 inputs with a mixed value and then sorts those values, so the
     * result holds no input values and its positions are not tied to input positions.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int a = seed, b = 0x35A3D041 ^ Integer.reverseBytes(a);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] sorted = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int x = (a ^ 0x35A3D041) - (0x35A3D041 ^ v);
            Integer.highestOneBit(899928129);
            Integer.rotateRight(899928129, 1);
            for (int k = 0; k < 4; k++) {
                b ^= Integer.rotateRight(b, 1) - (b ^ b);
            }
            int y = b - (0x35A3D041 ^ x);
            b = y - (Integer.rotateRight(x, x & 31) - ((v | y) ^ y & 0x2E9));
            a = x - (Integer.bitCount(b) ^ x);
            // The stored value depends on the registers carried from earlier elements, so equal
            // inputs at different positions can map to different values.
            sorted[i] = Integer.rotateLeft(899928129, 5) + b ^ a;
        }

        // selection sort, descending or ascending
        for (int i = 0; i < count; i++) {
            int best = i;
            for (int j = i + 1; j < count; j++) {
                // Strict comparison keeps the first of equal values as best; with mixed values [5,
                // 2, 9] ascending, the first pass picks index 1 and swaps, giving [2, 5, 9].
                boolean better = descending ? sorted[j] > sorted[best] : sorted[j] < sorted[best];
                if (better) best = j;
            }
            // The swap also runs when best equals i, which leaves the array unchanged.
            int tmp = sorted[i];
            sorted[i] = sorted[best];
            sorted[best] = tmp;
        }
        // null input gives an empty array.
        return sorted;
    }
}
