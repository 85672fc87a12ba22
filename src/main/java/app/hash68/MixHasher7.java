/*
 * Holds a set of independent, deterministic scrambling routines over ints, strings, byte arrays,
 * double arrays, int arrays and string maps. Each routine seeds three local registers from the
 * mutable `key` field, sometimes XORed with an input or seed, plus fixed constants. It then walks
 * the input one element at a time, updating those registers. Every output is read from a final
 * rotate/XOR combination: a hash, an output character, a bucket index, a split decision or a key
 * suffix. Strings are cut to their first 64 characters and arrays to their first 32 elements, and
 * null input counts as empty. No method writes `key`, so calls do not affect each other and may
 * run in any order.
 */
package app.hash68;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import hashing21.Hasher;

public final class MixHasher7 {
    /**
     * Public and mutable, and read by every method, so each result depends on the value `key`
     * holds at call time; changing it between two calls changes every output for the same input.
     */
    public int key = 257326;
    /**
     * Fixed once by the constructor; no method shown here reads it, so it does not influence any
     * result.
     */
    public final long salt;

    public MixHasher7() {
        salt = 367817004L;
    }

    /**
     * Hashes one int through a straight-line chain seeded with key ^ value; the result depends on
     * both the argument and the current key.
     */
    public int mixInt(int value) {
        int a = key ^ value;
        int b = 0x15ec72a8 ^ Integer.reverse(a);
        int c = a + (b >>> (value & 0x1f));
        int k = key;
        // Precedence makes the inner term c ^ (c & 0x38), because `|` on c with itself is just c;
        // the result is c with bits 3 to 5 cleared.
        int d = b - ((c << (k & 0x1f)) + ((c | c) ^ c & 0x38));
        int e = (k + d) * 915;
        Integer.rotateLeft(d, e & 0x1f);
        // The shift comes from d's low five bits, so it falls in 0..31; when it is 0 the loop
        // below reduces e to 0 on its first pass, since e - (e << 0) = 0.
        int shift = d & 0x1f;
        Integer.rotateRight(d, shift);
        for (int i = 0; i < 4; i++) {
            e -= e << shift;
        }
        // Because c - c is 0, the inner term reduces to (d | c) ^ (d & 0x2de); the final + d is
        // evaluated before the closing ^ c.
        return Integer.rotateLeft(e - (c - c ^ ((d | c) ^ d & 0x2de)), 27) + d ^ c;
    }

    /**
     * Builds a 13-slot histogram: each of the first 64 characters adds a weight of 1 to 4 to one
     * slot chosen by the running state. For n characters the slots therefore sum to between n and
     * 4n, and empty or null input returns all zeros.
     */
    public int[] charBuckets(String input) {
        int a = key;
        int reversed = Integer.reverse(a);
        int b = 367817307;
        int c = reversed ^ 0x15ec725b;
        String text = input == null ? "" : input;
        int amt = Math.min(text.length(), 64);
        int[] buckets = new int[13];
        for (int i = 0; i < amt; i++) {
            char ch = text.charAt(i);
            Integer.rotateRight(c, ch & 0x1f);
            for (int j = 0; j < 4; j++) {
                // a ^ a is 0, so each of the four passes simply subtracts the rotated b from a.
                a -= Integer.rotateRight(b, c & 0x1f) - (a ^ a);
            }
            b = a ^ key;
            Integer.highestOneBit(a);
            a ^= ch * a;
            c = Integer.rotateLeft(a, a & 0x1f) + (a ^ a);
            for (int j = 0; j < 2; j++) {
                // b * b can overflow into a negative number, so this branch depends on the wrapped
                // product, not on the mathematical square.
                if (b * b > 13) {
                    c = c + a - Integer.rotateRight(a, a & 0x1f);
                } else {
                    // a - a is 0, so this reduces to a -= b ^ a.
                    a -= (b ^ a) - (a - a);
                }
            }
            // Masking with 0x7fffffff clears the sign bit before % 13, so idx always lands in
            // 0..12 and indexes the array in range.
            int idx = ((Integer.rotateLeft(b, 26) + c ^ a) & 0x7fffffff) % 13;
            // The weight (c & 3) + 1 is 1, 2, 3 or 4.
            buckets[idx] += (c & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes two ints and the key into one int with straight-line arithmetic and no data-dependent
     * loop.
     */
    public int combine(int a, int b) {
        int c = b ^ a ^ key;
        int d = Integer.bitCount(c) ^ 0x15ec71f9;
        int e = (c + c) * 851;
        Integer.rotateLeft(367817209, a & 0x1f);
        for (int i = 0; i < 4; i++) {
            // Reading left to right, e - e - (d + e) equals -d - e, so each pass maps d to -d - e
            // and the next pass maps it back. Four passes leave d where it started; for example d
            // = 5, e = 2 gives -7, then 5, then -7, then 5.
            d = e - e - (d + e);
        }
        // Parses as (367817209 - (reverseBytes(367817209) ^ d)) ^ (reverseBytes(d) ^ d), because
        // subtraction binds tighter than XOR.
        int f = 367817209 - (Integer.reverseBytes(367817209) ^ d) ^ (Integer.reverseBytes(d) ^ d);
        int g = a * f ^ f;
        int h = (Integer.highestOneBit(d) ^ g) + Integer.rotateLeft(d, g & 0x1f);
        return Integer.rotateLeft(g, 6) ^ e ^ h;
    }

    /**
     * Counts labels built from each of the first 32 strings: the trimmed string (null becomes "")
     * followed by a state-derived suffix of one or two lowercase hex digits, "0" to "1f". The
     * suffix follows running state, so equal inputs can land under different labels. The map keeps
     * labels in first-seen order.
     */
    public Map<String, Integer> countHashed(String[] values) {
        int a = key;
        int ones = Integer.bitCount(a);
        int b = 367817772;
        int c = ones ^ 0x15ec742c;
        int amt = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < amt; i++) {
            String value = values[i];
            int hash = value == null ? 0 : value.hashCode();
            c -= b - c;
            // j takes the values 2, 1 and 0 in that order, since the decrement happens inside the
            // condition.
            for (int j = 3; j-- > 0; ) {
                // The shift binds tighter than ==, so this tests whether (c >> j) equals 11.
                if (c >> (j & 0x1f) == 11) {
                    b += b + hash;
                } else {
                    c -= Integer.rotateLeft(a, b & 0x1f) ^ (Integer.reverseBytes(c) ^ a);
                }
            }
            int d = a * c - c * c ^ b;
            int e = d ^ (c + d ^ c + c);
            int f = (e + 1) * 619;
            b = Integer.rotateRight(e, hash & 0x1f) ^ e * f;
            a = f - (Integer.lowestOneBit(b) ^ b);
            String label = (value == null ? "" : value.trim()) + Integer.toHexString((Integer.rotateLeft(b, 28) - c ^ a) & 0x1f);
            Integer current = counts.get(label);
            // The first occurrence of a label stores 1 and each repeat adds 1; put on an existing
            // key keeps its original position in the LinkedHashMap.
            counts.put(label, current == null ? 1 : current + 1);
        }
        return counts;
    }

    /**
     * Hashes up to the first 64 characters, visiting them last to first, into an int seeded by
     * seed ^ key. For empty or null text the loop is skipped and the result depends only on seed
     * and key.
     */
    public int hashString(String value, int seed) {
        int a = seed ^ key;
        int ones = Integer.bitCount(a);
        int b = 367817327;
        int c = ones ^ 0x15ec726f;
        String text = value == null ? "" : value;
        int amt = Math.min(text.length(), 64);
        for (int i = 0; i < amt; i++) {
            char ch = text.charAt(amt - 1 - i);
            b = key + a;
            // Parses as a + ((b | ch) ^ (b & 0x8b)).
            int d = a + ((b | ch) ^ b & 0x8b);
            // A left shift of c is compared with b as signed ints, so bits shifted into the sign
            // position decide which branch runs.
            if (c << (b & 0x1f) < b) {
                d -= Integer.rotateRight(c, d & 0x1f) - (Integer.reverse(d) ^ c);
                b += (ch + c) * 565;
            } else {
                c = c + d ^ b - d;
            }
            c = Integer.rotateLeft(d, c & 0x1f);
            // Each of the four passes assigns the same value, so a ends up as c ^ b.
            for (int j = 0; j < 4; j++) {
                a = c ^ b;
            }
        }
        return Integer.rotateLeft(b, 4) ^ a ^ c;
    }

    /**
     * Folds up to the first 64 characters, front to back, into an int seeded by seed ^ key, with a
     * three-round inner mixing step per character.
     */
    public int foldString(String value, int seed) {
        int a = seed ^ key;
        int ones = Integer.bitCount(a);
        int b = 367817999;
        int c = ones ^ 0x15ec750f;
        String text = value == null ? "" : value;
        int amt = Math.min(text.length(), 64);
        for (int i = 0; i < amt; i++) {
            char ch = text.charAt(i);
            // a | a is a, so the subtracted term is (a & 0x12c) ^ a, which is a with the 0x12c
            // bits cleared.
            int d = c - (a & 0x12c ^ (a | a));
            a = ((d | ch) ^ d & 0xac) - (b + b);
            // Parses as ((b - d) ^ (a + d)) ^ d.
            int e = b - d ^ a + d ^ d;
            // Runs with j = 3, 2, 1; each value of j enters the update of a.
            for (int j = 3; j > 0; j--) {
                b ^= (a + b) * 639;
                // The shift is arithmetic, so a negative a fills with sign bits.
                a ^= b - j - (a >> (a & 0x1f));
            }
            c = ((a | b) ^ a & 0x2d2) - (Integer.highestOneBit(a) ^ a) ^ e;
        }
        return Integer.rotateLeft(b, 10) - c ^ a;
    }

    /**
     * Cuts up to the first 64 characters into consecutive non-empty pieces, ending a piece after
     * any character for which the low two state bits are zero. Joining the pieces in order gives
     * back those characters, and empty or null input yields an empty array.
     */
    public String[] splitChunks(String value) {
        int a = key;
        int reversed = Integer.reverse(a);
        int b = 367817080;
        int c = reversed ^ 0x15ec7178;
        String text = value == null ? "" : value;
        int amt = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < amt; i++) {
            char ch = text.charAt(i);
            int d = (a + Integer.rotateLeft(c, ch & 0x1f) ^ c) - (b + c);
            c ^= Integer.rotateRight(c, key & 0x1f) ^ b * key;
            // The rotated d is compared with the character code as signed ints, so any negative
            // rotation takes this branch.
            if (Integer.rotateLeft(d, key & 0x1f) <= ch) {
                // b - b is 0, so b becomes reverseBytes(b) ^ d.
                b = b - b ^ (Integer.reverseBytes(b) ^ d);
                // This sets d to -c.
                d -= d + c;
            } else {
                c ^= Integer.rotateRight(b, key & 0x1f);
            }
            a = d - ((d + d) * 63 + (b + c));
            sb.append(ch);
            if (((Integer.rotateLeft(b, 8) - c ^ a) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing piece that never met a split condition, so no character is dropped.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Splits like the other splitters, but a piece ends when bits 0 and 2 of the combined state
     * are both zero (mask 5).
     */
    public String[] splitWords(String value) {
        int a = key;
        int swapped = Integer.reverseBytes(a);
        int b = 367817446;
        int c = swapped ^ 0x15ec72e6;
        String text = value == null ? "" : value;
        int amt = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < amt; i++) {
            char ch = text.charAt(i);
            int d = a * ch - (c ^ b);
            // Parses as d - (lowestOneBit(ch) ^ d ^ (a - b)).
            int e = d - (Integer.lowestOneBit(ch) ^ d ^ a - b);
            // Signed comparison, so a sign flip caused by XOR with a decides the branch.
            if ((e ^ a) < e) {
                b += e * b;
            } else {
                b += key + b;
            }
            c = (b + ch) * 97 - (b - ch);
            for (int j = 0; j < 2; j++) {
                c += (key + b) * 465 + (a ^ b);
            }
            sb.append(ch);
            if (((Integer.rotateLeft(b, 3) ^ a ^ c) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Reduces up to the first 64 characters, last to first, into an int; a keeps its starting
     * value seed ^ key for the whole loop, while b and c carry the per-character state.
     */
    public int reduceString(String value, int seed) {
        int a = seed ^ key;
        int swapped = Integer.reverseBytes(a);
        int b = 367817796;
        int c = swapped ^ 0x15ec7444;
        String text = value == null ? "" : value;
        int amt = Math.min(text.length(), 64);
        for (int i = 0; i < amt; i++) {
            char ch = text.charAt(amt - 1 - i);
            // Parses as (a | b) ^ (a & 0x270) ^ (highestOneBit(a) ^ b); it depends only on a and
            // b, so c is overwritten here rather than accumulated.
            c = (a | b) ^ a & 0x270 ^ (Integer.highestOneBit(a) ^ b);
            int d = b + a * b;
            for (int j = 0; j < 3; j++) {
                c = a >> (c & 0x1f) ^ (Integer.bitCount(a) ^ c);
            }
            // Parses as d ^ ((ch + a) - (d - c)); the character enters the state only through this
            // line.
            b = d ^ ch + a - (d - c);
        }
        return Integer.rotateLeft(b, 14) ^ a ^ c;
    }

    /**
     * Emits one character per input character, reading up to 64 characters last to first; every
     * output character is in 32..95 (space through underscore), so the result has the same length
     * as the capped input.
     */
    public String encodeString(String value) {
        int a = key;
        int ones = Integer.bitCount(a);
        int b = 367817197;
        int c = ones ^ 0x15ec71ed;
        String text = value == null ? "" : value;
        int amt = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < amt; i++) {
            char ch = text.charAt(amt - 1 - i);
            // Addition binds tighter than &, so this switches on (c + a) & 3; values 2 and 3 both
            // take the default branch.
            switch (c + a & 3) {
                case 0:
                    c = (b + b) * 769;
                    c -= a ^ b;
                    break;
                case 1:
                    // Parses as c -= ((key | c) ^ (c & 0xee)) ^ (a + b).
                    c -= (key | c) ^ c & 0xee ^ a + b;
                    break;
                default:
                    a -= (b >> (c & 0x1f)) - (a - ch);
                    break;
            }
            int rotated = Integer.rotateLeft(b, b & 0x1f);
            // The two c terms cancel and rotated | rotated is rotated, so c becomes rotated -
            // (rotated & ~0xbd), which is rotated & 0xbd, a value in 0..189.
            c += rotated - c - (rotated & 0xbd ^ (rotated | rotated));
            // Since c is now small and non-negative, this mostly tests whether a is negative
            // enough that c + a drops below 1.
            if (c + a < 1) {
                a = key ^ c ^ ch;
            }
            a += Integer.rotateRight(a, c & 0x1f);
            b = Integer.rotateRight(a, key & 0x1f) - ((Integer.highestOneBit(ch) ^ c) - (c - a));
            // Six state bits plus 32 give a character code in 32..95.
            sb.append((char) (((Integer.rotateLeft(b, 2) + c ^ a) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces one long per step, with the step count clamped to 0..64, so zero or negative input
     * gives an empty list. The loop never reads the list it fills.
     */
    public List<Long> generateLongs(int value) {
        int a = key ^ value;
        int ones = Integer.bitCount(a);
        int b = 367817972;
        int c = ones ^ 0x15ec74f4;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, value));
        for (int i = 0; i < count; i++) {
            // Parses as c ^ (a - i).
            int d = c ^ a - i;
            switch (Integer.rotateLeft(a, b & 0x1f) & 3) {
                case 0:
                    b += d * a + ((a | b) ^ a & 0x111);
                    break;
                case 1:
                    a ^= (a + a) * 409 ^ key * b;
                    break;
                default:
                    b ^= b - i + (Integer.reverse(b) ^ a);
                    break;
            }
            int e = (key + b) * 247;
            int f;
            // Compares a rotation of e with the loop counter; only the exact value i selects the
            // product branch.
            if (Integer.rotateRight(e, i & 0x1f) == i) {
                f = e * b;
                b -= Integer.lowestOneBit(key) ^ a ^ b * i;
            } else {
                f = e - (e + b);
            }
            c = f ^ Integer.reverse(b);
            b += a ^ c;
            // Parses as ((long) X << 32) ^ (b & 0xffffffffL). The mask on the sign-extended b
            // keeps exactly its 32 bits, so the low half of each long is b and the high half is X.
            out.add((long) (Integer.rotateLeft(b, 10) - c ^ a) << 32 ^ b & 0xffffffffL);
        }
        return out;
    }

    /**
     * Copies a map, renaming each key to prefix + key + a hex suffix of the running state. Keys
     * and values pass through String.valueOf, so null becomes "null", and a null prefix counts as
     * empty. A null map gives an empty map. Two entries that produce the same new key leave only
     * the later value.
     */
    public Map<String, String> prefixKeys(Map<String, String> values, String prefix) {
        int a = key;
        int ones = Integer.bitCount(a);
        int b = 367817237;
        int c = ones ^ 0x15ec7215;
        Map<String, String> out = new LinkedHashMap<>();
        if (values == null) return out;
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            // a ^ a is 0, so this is b = b - c * b - key * a.
            b = b + ((a ^ a) - c * b) - key * a;
            // The loop body runs exactly once.
            for (int j = 0; j < 1; j++) {
                if (c + key >= 20) {
                    a += (key + c) * 997 ^ (a ^ b);
                } else {
                    b -= (Integer.bitCount(key) ^ b) - (c + c) * 189;
                }
            }
            // Parses as a -= ((hash + b) * 919) ^ (a >> (b & 0x1f)).
            a -= (hash + b) * 919 ^ a >> (b & 0x1f);
            // toHexString prints the full 32-bit pattern, so the suffix is 1 to 8 lowercase hex
            // digits, 8 for any negative value.
            out.put(safePrefix + name + Integer.toHexString(Integer.rotateLeft(b, 9) - c ^ a), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Maps up to the first 32 bytes to the same number of bytes, seeded by seed ^ key; null gives
     * an empty array.
     */
    public byte[] mixBytes(byte[] values, int seed) {
        int a = seed ^ key;
        int ones = Integer.bitCount(a);
        int b = 367817625;
        int c = ones ^ 0x15ec7399;
        int amt = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[amt];
        for (int i = 0; i < amt; i++) {
            // The byte is sign-extended when used in int arithmetic below, so 0x80 enters as -128.
            byte value = values[i];
            int d;
            if (a - (c ^ ((a | value) ^ a & 0x11d)) >= b) {
                a = (Integer.reverseBytes(b) ^ b) - Integer.rotateRight(b, a & 0x1f);
                d = (a >> (key & 0x1f)) - Integer.rotateRight(b, key & 0x1f);
            } else {
                d = (value + a) * 543 ^ Integer.rotateLeft(b, b & 0x1f);
            }
            c = d + (b + key ^ a * a);
            // b advances from its own value and key alone, so its sequence is the same for any
            // input bytes.
            b = (b + key) * 535 ^ (key ^ b);
            // The cast keeps only the low 8 bits of the combined state.
            out[i] = (byte) (Integer.rotateLeft(b, 27) ^ a ^ c);
        }
        return out;
    }

    /**
     * Emits one character in 32..95 per input character, reading up to 64 characters front to
     * back.
     */
    public String scrambleString(String value) {
        int a = key;
        int reversed = Integer.reverse(a);
        int b = 367817694;
        int c = reversed ^ 0x15ec73de;
        String text = value == null ? "" : value;
        int amt = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < amt; i++) {
            char ch = text.charAt(i);
            int d = b - ((key + c) * 739 ^ Integer.rotateLeft(b, c & 0x1f));
            for (int j = 0; j < 2; j++) {
                // a - a is always 0, so this branch runs only when a is 0, and then each pass maps
                // d to 2d + c.
                if (a - a == a) {
                    d += d + c;
                } else {
                    d -= ((key | a) ^ a & 0x328) - (c ^ j);
                }
            }
            // Simplifies to (c ^ ch) - a, since the two d terms cancel.
            int e = d - (d + a - (c ^ ch));
            int rotated = Integer.rotateRight(a, e & 0x1f);
            int f = (c + key) * 419 ^ rotated;
            // The e terms cancel, leaving b = a + f.
            b = e + a + (f - e);
            for (int j = 0; j < 2; j++) {
                int g = f - (b - ch ^ ((b | f) ^ b & 0x3b));
                // g - g is 0, so f simply takes g's value.
                f = g - (g - g);
            }
            c = f + ((key ^ a) - (f - b));
            sb.append((char) (((Integer.rotateLeft(b, 17) ^ a ^ c) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Groups up to 32 ints, last to first, into buckets 0..3 chosen by running state. Each list
     * holds value ^ c rather than the input itself. Buckets appear in the LinkedHashMap in the
     * order they are first used.
     */
    public Map<Integer, List<Integer>> groupMod4(int[] values) {
        int a = key;
        int reversed = Integer.reverse(a);
        int b = 367817254;
        int c = reversed ^ 0x15ec7226;
        int amt = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < amt; i++) {
            int value = values[amt - 1 - i];
            c += (Integer.lowestOneBit(b) ^ b) - c * b;
            // b - b is 0, so this reduces to b ^ rotateLeft(a, b & 0x1f).
            int d = b ^ (b - b ^ Integer.rotateLeft(a, b & 0x1f));
            int e = a + (a ^ c);
            // d - (d - a) is a, so b becomes a + ((c | key) ^ (c & 0x2ca)).
            b = d - (d - a) + ((c | key) ^ c & 0x2ca);
            // The product may overflow and wrap, so the branch depends on the wrapped sign.
            if (e * b < 1) {
                a = e + (e - key);
                c = Integer.rotateRight(c, b & 0x1f) + Integer.rotateLeft(b, c & 0x1f);
            } else {
                a = e - (c + c);
            }
            int bucket = ((Integer.rotateLeft(b, 18) ^ a ^ c) & 0x7fffffff) % 4;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(value ^ c);
        }
        return out;
    }

    /**
     * Splits up to 64 characters front to back into non-empty pieces; the split test uses the low
     * two bits of the state, as in splitChunks.
     */
    public String[] splitTokens(String value) {
        int a = key;
        int reversed = Integer.reverse(a);
        int b = 367817023;
        int c = reversed ^ 0x15ec713f;
        String text = value == null ? "" : value;
        int amt = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < amt; i++) {
            char ch = text.charAt(i);
            a = c + ch - Integer.rotateLeft(c, a & 0x1f);
            c += c + a;
            // Subtraction binds tighter than &, so this switches on (b - ch) & 3, and values 2 and
            // 3 share the default.
            switch (b - ch & 3) {
                case 0:
                    b += b - a + (b >> (ch & 0x1f));
                    break;
                case 1:
                    b -= key + a + a * b;
                    break;
                default:
                    a = b ^ c ^ (key + b) * 107 ^ a;
                    break;
            }
            b ^= a - ch - Integer.rotateRight(c, a & 0x1f);
            sb.append(ch);
            if (((Integer.rotateLeft(b, 20) + c ^ a) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns the index of the last element, among the first 32, at which the derived state equals
     * target, or -1 if none does. The loop keeps going after a match, so later matches replace
     * earlier ones; null or empty input returns -1.
     */
    public int findIndex(int[] values, int target) {
        int a = key ^ target;
        int swapped = Integer.reverseBytes(a);
        int b = 367817131;
        int c = swapped ^ 0x15ec71ab;
        int amt = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < amt; i++) {
            int value = values[i];
            // Expands to c = value + (a << (key & 0x1f)), since c - c cancels.
            c -= c - value - (a << (key & 0x1f));
            for (int j = 0; j < 2; j++) {
                if ((Integer.lowestOneBit(a) ^ b) < a) {
                    c ^= ((b | value) ^ b & 0x24b) + (a ^ c);
                } else {
                    // (b | b) is b, so the subtracted term is b ^ (b & 0x10).
                    c += key * c - ((b | b) ^ b & 0x10);
                }
            }
            // Parses as b ^ (rotateLeft(c, b & 0x1f) + (c ^ a)).
            int d = b ^ Integer.rotateLeft(c, b & 0x1f) + (c ^ a);
            b = d + (a >> (d & 0x1f));
            switch ((b + c) * 205 & 3) {
                case 0:
                    b += (a + key) * 59 + Integer.rotateLeft(b, key & 0x1f);
                    break;
                case 1:
                    b -= Integer.rotateLeft(b, b & 0x1f);
                    break;
                case 2:
                    b += Integer.highestOneBit(value) ^ a;
                    break;
                default:
                    c -= key ^ b;
                    break;
            }
            if ((Integer.rotateLeft(b, 28) ^ a ^ c) == target) idx = i;
        }
        return idx;
    }

    /**
     * Returns running totals: element i is the sum of the first i + 1 per-step terms, and long
     * addition wraps on overflow.
     */
    public long[] buildLongs(int[] values) {
        int a = key;
        int b = Integer.reverseBytes(a) ^ 0x15ec733f;
        int amt = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[amt];
        long total = 0L;
        for (int i = 0; i < amt; i++) {
            int value = values[i];
            // On the first pass b still holds reverseBytes(key) ^ 0x15ec733f; from the next line
            // on it is reset to key ^ 0x15ec733f for every later pass.
            int c = a - b * 367817535;
            b = key ^ 0x15ec733f;
            for (int j = 0; j < 2; j++) {
                c += Integer.highestOneBit(c) ^ 0x15ec733f;
            }
            a = c - (b + c ^ ((b | b) ^ b & 0x14e));
            // Parses as ((long) ((rotateLeft(...) - b) ^ a) << 32) ^ (367817535 & 0xffffffffL), so
            // the added term always has the same low 32 bits.
            total += (long) (Integer.rotateLeft(367817535, 17) - b ^ a) << 32 ^ 367817535 & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Hashes one int, with a shift taken from the value's low five bits driving the rotations.
     */
    public int mixShift(int value) {
        int a = key ^ value;
        int b = Integer.bitCount(a) ^ 0x15ec72af;
        int shift = value & 0x1f;
        int c = 367817391 + Integer.rotateLeft(367817391, shift);
        int d = b ^ ((key | c) ^ c & 0x373) + (c ^ value);
        // j starts at 1 and is decremented in the test, so the body runs once with j = 0,
        // comparing a with d directly.
        for (int j = 1; j-- > 0; ) {
            if (a - j == d) {
                d -= (key + c) * 931 ^ Integer.rotateLeft(a, shift);
            } else {
                a -= d - a + (a + c);
            }
        }
        int e = a + ((d + c) * 333 - ((key | c) ^ c & 0x24));
        int f = d - ((c + e) * 429 - (c - d));
        return Integer.rotateLeft(c - value - ((value | f) ^ f & 0x23c), 24) - f ^ e;
    }

    /**
     * Splits like the array-returning splitters but returns the List itself; a piece ends when
     * bits 0 and 2 of the state are both zero.
     */
    public List<String> chunkList(String value) {
        int a = key;
        int reversed = Integer.reverse(a);
        int b = 367817243;
        int c = reversed ^ 0x15ec721b;
        String text = value == null ? "" : value;
        int amt = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < amt; i++) {
            char ch = text.charAt(i);
            c += key + c ^ (Integer.bitCount(c) ^ b);
            a += Integer.rotateLeft(c, ch & 0x1f);
            // Each of the four passes XORs b with key, so after an even count b is back to its
            // starting value; b ^ key ^ key ^ key ^ key = b.
            for (int j = 0; j < 4; j++) {
                a = a - key - (a + ch) * 215;
                b ^= key;
            }
            b ^= c - ch + (key + c);
            sb.append(ch);
            if (((Integer.rotateLeft(b, 10) ^ a ^ c) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Splits up to 64 characters into non-empty pieces, ending a piece when bits 1 and 2 of the
     * state (mask 6) are both zero.
     */
    public String[] splitSegments(String value) {
        int a = key;
        Integer.reverse(a);
        String text = value == null ? "" : value;
        int amt = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int b = 367817181;
        for (int i = 0; i < amt; i++) {
            char ch = text.charAt(i);
            // The loop body runs exactly once per character.
            for (int j = 0; j < 1; j++) {
                // Parses as ((key | b) ^ (b & 0x302)) >= a, a signed comparison.
                if (((key | b) ^ b & 0x302) >= a) {
                    a = ((a | a) ^ a & 0x95) - (a + b) * 361;
                }
            }
            int c = b * a;
            int d = c + (b & 0x101 ^ (b | c));
            b = (key | d) ^ d & 0x337;
            // The arithmetic shift keeps a's sign before the subtraction.
            a = (a >> (d & 0x1f)) - (a + d) * 975;
            sb.append(ch);
            if (((Integer.rotateLeft(b, 17) ^ a ^ d) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Maps up to 32 bytes to as many bytes, picking one of four updates per byte from (d + a) & 3.
     */
    public byte[] shuffleBytes(byte[] values, int seed) {
        int a = seed ^ key;
        int ones = Integer.bitCount(a);
        int b = 367817432;
        int c = ones ^ 0x15ec72d8;
        int amt = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[amt];
        for (int i = 0; i < amt; i++) {
            byte value = values[i];
            int d = b + (c >> (a & 0x1f));
            switch (d + a & 3) {
                case 0:
                    // This sets d to d ^ (2 * d).
                    d ^= d + d;
                    break;
                case 1:
                    d += d * d ^ (Integer.reverse(d) ^ c);
                    break;
                case 2:
                    d ^= key * a + c * d;
                    break;
                default:
                    c ^= d - a;
                    break;
            }
            // c ^ c is 0, so a grows by the sign-extended byte plus c.
            a += value + c + (c ^ c);
            b = d ^ ((c | a) ^ c & 0x312) - (d - c);
            out[i] = (byte) (Integer.rotateLeft(b, 28) - c ^ a);
        }
        return out;
    }

    /**
     * Renames keys the same way prefixKeys does, with its own state update. Nulls become "null", a
     * null prefix counts as empty, a null map gives an empty map, and a later entry replaces an
     * earlier one if their new keys collide.
     */
    public Map<String, String> tagKeys(Map<String, String> values, String prefix) {
        int a = key;
        int reversed = Integer.reverse(a);
        int b = 367817781;
        int c = reversed ^ 0x15ec7435;
        Map<String, String> out = new LinkedHashMap<>();
        if (values == null) return out;
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            c += (Integer.highestOneBit(key) ^ a) + (c >>> (key & 0x1f));
            // j takes 1 then 0; on the second pass the c * j term is zero.
            for (int j = 2; j-- > 0; ) {
                // Parses as b = (b + ((b >>> (hash & 0x1f)) + (b ^ c))) ^ (c * j - (c + a)).
                b = b + ((b >>> (hash & 0x1f)) + (b ^ c)) ^ c * j - (c + a);
            }
            b ^= hash ^ a;
            a ^= b >>> (key & 0x1f);
            out.put(safePrefix + name + Integer.toHexString(Integer.rotateLeft(b, 17) + c ^ a), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Hashes one int starting from reverse(key ^ value), with one data-dependent branch before a
     * fixed two-round tail.
     */
    public int twistInt(int value) {
        int reversed = Integer.reverse(key ^ value);
        int b = 367817950;
        int c = reversed ^ 0x15ec74de;
        // (c | c) is c, so d is c with the bits of 0x1fb cleared.
        int d = (c | c) ^ c & 0x1fb;
        int e = c - (367817950 + key) * 187;
        // The unsigned shift of d is compared with e as signed ints.
        if (d >>> (value & 0x1f) > e) {
            b = e - 367817950 + (e ^ key) - (e + d);
        } else {
            d ^= d << (d & 0x1f);
        }
        // b is XORed with e * e twice, so it ends unchanged, while d ends as its value before the
        // loop XOR e * e. Both of d's XORs with highestOneBit(key) cancel.
        for (int j = 0; j < 2; j++) {
            b ^= e * e;
            d ^= Integer.highestOneBit(key) ^ b;
        }
        return Integer.rotateLeft(b, 30) + e ^ d;
    }

    /**
     * Derives two mix values from the inputs and key, then returns the greatest common divisor of
     * two offset magnitudes XORed with a further mix.
     */
    public long gcdMix(int first, int second) {
        int c = first ^ second ^ key;
        int d = Integer.bitCount(c) ^ 0x15ec71f9;
        int shift = first & 0x1f;
        int e = 0x15ec71f9 ^ Integer.rotateRight(c, shift) - (c & 0xe8 ^ (c | first));
        int f = d ^ (key ^ e) + ((d | first) ^ d & 0x1b8);
        int g = f ^ first;
        int h = g - ((Integer.reverseBytes(f) ^ e) - ((g | e) ^ g & 0x327));
        // The multiplication binds before & 3, so the case comes from the low two bits of (h + f)
        // * 777.
        switch ((h + f) * 777 & 3) {
            case 0:
                e -= h << shift ^ h - first;
                break;
            case 1:
                e ^= e + f + (f - key);
                break;
            default:
                h -= (e ^ e) - (f + e) * 609;
                break;
        }
        int m = (h + f) * 65;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and adding (m & 0xff)
        // + 1 makes x at least 1.
        long x = Math.abs((long) first) + (m & 0xff) + 1L;
        // y is likewise at least 1, so the loop below does not divide by zero and ends.
        long y = Math.abs((long) second) + (e & 0xff) + 1L;
        // Euclid's algorithm; the greatest common divisor is mixed into the result
        while (true) {
            long previous = x;
            x = y;
            // Trace for x = 12, y = 18: x becomes 18 and y becomes 12; then x becomes 12 and y
            // becomes 6; then x becomes 6 and y becomes 0. On the next pass x becomes 0 and
            // previous, 6, is returned mixed.
            if (x == 0L) {
                return previous ^ (Integer.rotateLeft(e, 22) + f ^ m);
            }
            y = previous % x;
        }
    }

    /**
     * Scales each of up to 32 doubles by a positive factor (1..128) / (|c| + 1). The sign is
     * preserved, zero stays zero, and NaN and infinities pass through as NaN and infinities.
     */
    public double[] scaleDoubles(double[] values) {
        int a = key;
        int reversed = Integer.reverse(a);
        int b = 367817988;
        int c = reversed ^ 0x15ec7504;
        int amt = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[amt];
        for (int i = 0; i < amt; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int d = c + Integer.rotateRight(a, a & 0x1f);
            int e;
            // Branch choice depends only on a and key, not on the element's bits.
            if (Integer.rotateLeft(a, key & 0x1f) != 22) {
                e = b - (a * key + (b + bits));
                d -= (key + e) * 523 ^ ((a | bits) ^ a & 0x3ca);
            } else {
                e = b ^ (a + bits) * 277;
            }
            for (int j = 0; j < 2; j++) {
                int f = a ^ (d + a ^ d >>> (d & 0x1f));
                a = f + f;
            }
            c = (d ^ a) + (Integer.lowestOneBit(bits) ^ a);
            b = e ^ c * c;
            // Math.abs((double) c) + 1.0 is at least 1, so the division never divides by zero.
            out[i] = values[i] * (((Integer.rotateLeft(b, 17) + c ^ a) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Mixes both inputs, then returns the greatest common divisor of two offset magnitudes XORed
     * with a further mix, like gcdMix but with a different derivation of the offsets.
     */
    public long gcdFold(int first, int second) {
        int c = first ^ second ^ key;
        int d = Integer.bitCount(c) ^ 0x15ec7196;
        int e = 0x15ec7196 ^ ((c | c) ^ c & 0x16a);
        // Parses as ((d | e) ^ (e & 0x32e)) + (c << (first & 0x1f)).
        int f = ((d | e) ^ e & 0x32e) + (c << (first & 0x1f));
        int g = c - (Integer.rotateLeft(f, key & 0x1f) - (c - key));
        int h = e ^ f;
        switch (h & 3) {
            case 0:
                g ^= f * first - h;
                break;
            case 1:
                break;
            case 2:
                Integer.rotateLeft(f, g & 0x1f);
                break;
            case 3:
                g ^= f * first;
                break;
            default:
                h = Integer.reverse(first) ^ g;
                g ^= f - first - h;
                break;
        }
        // Since g | g is g, this is g ^ (g ^ (g & 0x3b8)), which is g & 0x3b8, so m lies in
        // 0..0x3b8.
        int m = g ^ ((g | g) ^ g & 0x3b8);
        int n;
        int p;
        int j = 3;
        // n does not depend on j, so all three passes give the same n; the last pass runs with j =
        // 1, leaving p = n >> 1.
        do {
            n = m + m - m * first;
            p = n >> (j & 0x1f);
        } while (--j > 0);
        // As in gcdMix, both operands are at least 1, so the Euclid loop ends with their greatest
        // common divisor in previous.
        long x = Math.abs((long) first) + (m & 0xff) + 1L;
        long y = Math.abs((long) second) + (n & 0xff) + 1L;
        // Euclid's algorithm; the greatest common divisor is mixed into the result
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                return previous ^ (m ^ Integer.rotateLeft(n, 6) - p);
            }
            y = previous % x;
        }
    }

    /**
     * Folds up to 64 characters, last to first, into an int seeded by seed ^ key, applying four
     * rounds per character before c and a are refreshed.
     */
    public int foldReversed(String value, int seed) {
        int a = seed ^ key;
        int ones = Integer.bitCount(a);
        int b = 367817943;
        int c = ones ^ 0x15ec74d7;
        String text = value == null ? "" : value;
        int amt = Math.min(text.length(), 64);
        for (int i = 0; i < amt; i++) {
            char ch = text.charAt(amt - 1 - i);
            for (int j = 0; j < 4; j++) {
                // Parses as b = (b ^ (rotateRight(a, ch & 0x1f) + (b ^ c))) ^ ((c + a) * 879).
                b = b ^ Integer.rotateRight(a, ch & 0x1f) + (b ^ c) ^ (c + a) * 879;
            }
            int d = a + b * a;
            b += d * d;
            c = (key | d) ^ d & 0x4e;
            for (int j = 0; j < 2; j++) {
                b += (c >> (key & 0x1f)) + (Integer.reverseBytes(c) ^ b);
            }
            // (d | d) is d, so e is d with the 0xd9 bits cleared.
            int e = d & 0xd9 ^ (d | d);
            a = e ^ (e - ch ^ (b + ch) * 299);
        }
        return Integer.rotateLeft(b, 27) - c ^ a;
    }

    /**
     * Maps up to 32 bytes to as many bytes using a four-way switch driven by b and key.
     */
    public byte[] scrambleBytes(byte[] values, int seed) {
        int swapped = Integer.reverseBytes(seed ^ key);
        int b = 367817543;
        int c = swapped ^ 0x15ec7347;
        int amt = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[amt];
        for (int i = 0; i < amt; i++) {
            byte value = values[i];
            int d;
            int j = 2;
            // Runs twice: the first pass sets c to -c, and the second sets d = value - c with the
            // negated c and restores c. So c is unchanged after the loop, and d is the byte minus
            // c.
            do {
                d = c + value;
                c -= c + c;
            } while (--j > 0);
            b ^= (b + key) * 983;
            switch (b - key & 3) {
                case 0:
                    d ^= d * d;
                    break;
                case 1:
                    // The byte is sign-extended to int before its four bytes are reversed, so it
                    // lands in the top byte with sign fill below.
                    d = c ^ Integer.reverseBytes(value);
                    break;
                case 2:
                    b += Integer.lowestOneBit(c) ^ d;
                    break;
                default:
                    d -= Integer.rotateRight(d, value & 0x1f) ^ (key ^ c);
                    break;
            }
            // Parses as c ^= ((c | value) ^ (c & 0x319)) ^ (c - key).
            c ^= (c | value) ^ c & 0x319 ^ c - key;
            out[i] = (byte) (Integer.rotateLeft(b, 3) - c ^ d - (c - value) - (c - b));
        }
        return out;
    }

    /**
     * Derives one int per input element (up to 32), then sorts the derived values in place,
     * ascending or descending by the flag, so their output order no longer follows input position.
     */
    public int[] sortedMix(int[] values, boolean descending) {
        int a = key;
        int ones = Integer.bitCount(a);
        int b = 367817539;
        int c = ones ^ 0x15ec7343;
        int amt = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[amt];
        for (int i = 0; i < amt; i++) {
            int value = values[i];
            b += c >>> (a & 0x1f);
            int d = ((b | value) ^ b & 0x3d8) - (a ^ b);
            for (int j = 0; j < 3; j++) {
                // Each of the three passes computes the same value from b, c and key, so d is that
                // value after the loop.
                d = (Integer.reverseBytes(key) ^ b) - ((c | c) ^ c & 0x26a);
            }
            a = (d | c) ^ d & 0x1e2 ^ d;
            c ^= c >> (value & 0x1f) ^ (Integer.bitCount(key) ^ a);
            out[i] = Integer.rotateLeft(b, 19) - c ^ a;
        }
        // insertion sort, ascending or descending
        for (int i = 1; i < amt; i++) {
            int current = out[i];
            int j;
            // The comparisons are strict, so equal values are never shifted past each other.
            for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = current;
        }
        return out;
    }

    /**
     * Maps up to 32 bytes to as many bytes, seeded by seed ^ key, with b evolving from its own
     * bits alone.
     */
    public byte[] foldBytes(byte[] values, int seed) {
        int a = seed ^ key;
        int swapped = Integer.reverseBytes(a);
        int b = 367817415;
        int c = swapped ^ 0x15ec72c7;
        int amt = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[amt];
        for (int i = 0; i < amt; i++) {
            byte value = values[i];
            c ^= Integer.reverse(c) ^ a;
            b ^= b << 7;
            int d = key + c;
            int e = c | c;
            a -= d - (c & 0x2bc ^ e);
            // Bits 0 and 1 are outside 0xa4 and e equals c, so this is simply c & 3.
            int branch = (c & 0xa4 ^ e) & 3;
            if (branch != 0) {
                // Branch 1 subtracts c * a; branches 2 and 3 subtract the shift expression.
                c -= branch != 1 ? (a << (c & 0x1f)) - (a + a) * 357 : c * a;
            } else {
                a -= (b + b) * 269 + (b - c);
            }
            out[i] = (byte) (Integer.rotateLeft(b, 22) ^ a ^ c);
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by a positive factor (1..128) / (|c| + 1), so signs, zeros, NaN and
     * infinities behave as in scaleDoubles.
     */
    public double[] weightDoubles(double[] values) {
        int a = key;
        int ones = Integer.bitCount(a);
        int b = 367817361;
        int c = ones ^ 0x15ec7291;
        int amt = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[amt];
        for (int i = 0; i < amt; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            // The shift is arithmetic, so b moves toward 0 or -1 by the shifted amount each step.
            b -= b >> (key & 0x1f);
            int d = a + a * bits;
            c += Integer.rotateLeft(c, bits & 0x1f);
            for (int j = 0; j < 2; j++) {
                c += ((c | c) ^ c & 0x59) + (b + b) * 671;
            }
            a = d ^ c >> (d & 0x1f);
            out[i] = values[i] * (((Integer.rotateLeft(b, 20) + c ^ a) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Groups up to 32 ints, last to first, into buckets 0..2, storing value ^ c. The TreeMap
     * returns buckets in ascending key order whatever order they were filled in.
     */
    public Map<Integer, List<Integer>> groupReversedMod3(int[] values) {
        int a = key;
        int swapped = Integer.reverseBytes(a);
        int b = 367817822;
        int c = swapped ^ 0x15ec745e;
        int amt = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < amt; i++) {
            int value = values[amt - 1 - i];
            int d = (c ^ Integer.highestOneBit(c)) - ((key | a) ^ a & 0x317);
            for (int j = 0; j < 3; j++) {
                // Parses as ((bitCount(j) ^ d) >= d) ? rotateRight(b, value & 0x1f) : a << (d &
                // 0x1f); a stays equal to key throughout the method.
                d += (Integer.bitCount(j) ^ d) >= d ? Integer.rotateRight(b, value & 0x1f) : a << (d & 0x1f);
            }
            b = Integer.reverse(value) ^ a;
            c = d - b;
            int bucket = ((Integer.rotateLeft(b, 30) ^ a ^ c) & 0x7fffffff) % 3;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(value ^ c);
        }
        return out;
    }

    public String maskString(String value) {
        int a = key;
        int reversed = Integer.reverse(a);
        int b = 367817797;
        int c = reversed ^ 0x15ec7445;
        String text = value == null ? "" : value;
        int amt = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        // only the input's length affects the result
        for (int i = 0; i < amt; i++) {
            text.charAt(i);
            for (int j = 0; j < 2; j++) {
                // A signed comparison of the shifted a against a itself, so overflow into the sign
                // bit takes the first branch.
                if (a << (b & 0x1f) < a) {
                    c += c * b - (Integer.reverseBytes(key) ^ c);
                } else {
                    a ^= key ^ c;
                }
            }
            a = (a ^ Integer.reverse(a)) + (b - key);
            c = Integer.rotateLeft(a, b & 0x1f) + (b >>> (a & 0x1f));
            b -= (key | a) ^ a & 8;
            // Each output character is in 32..95.
            sb.append((char) (((Integer.rotateLeft(b, 17) + c ^ a) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Derives one int per element from products with the input, then insertion-sorts them
     * ascending or descending.
     */
    public int[] sortedProducts(int[] values, boolean descending) {
        int reversed = Integer.reverse(key);
        int b = 367817118;
        int c = reversed ^ 0x15ec719e;
        int amt = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[amt];
        for (int i = 0; i < amt; i++) {
            int value = values[i];
            int d = b * value;
            int e = d * c;
            // Only cases 2 and 3 change anything; 0 and 1 leave c and e untouched.
            switch (Integer.rotateLeft(c, key & 0x1f) & 3) {
                case 2:
                    c += Integer.rotateLeft(e, value & 0x1f) + Integer.rotateLeft(c, e & 0x1f);
                    break;
                case 3:
                    e -= d * d;
                    break;
                default:
                    break;
            }
            // e - e is 0, so b becomes key + c.
            b = e - e + (key + c);
            out[i] = Integer.rotateLeft(b, 4) ^ e ^ c;
        }
        // insertion sort, ascending or descending
        for (int i = 1; i < amt; i++) {
            int current = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = current;
        }
        return out;
    }

    /**
     * Hashes one int through a four-way switch and a two-way branch before a final XOR mix.
     */
    public int branchMix(int value) {
        int a = key ^ value;
        int b = Integer.reverse(a) ^ 0x15ec7392;
        switch ((Integer.lowestOneBit(b) ^ 0x15ec7392) & 3) {
            case 0:
                a ^= key + b ^ b * key;
                break;
            case 1:
                a -= Integer.rotateRight(a, value & 0x1f) ^ a + value;
                break;
            case 2:
                b = (a + 367817618) * 833;
                break;
            default:
                a += a * value + (Integer.reverseBytes(value) ^ a);
                break;
        }
        int c = Integer.rotateLeft(a, key & 0x1f) ^ 367817618 - b;
        int d = 0x15ec7392 ^ Integer.rotateLeft(367817618, c & 0x1f);
        if (d >>> (key & 0x1f) == c) {
            d -= b >> (value & 0x1f);
        } else {
            b += d - key;
        }
        // The three XORs with c leave one c, and + binds before ^, so this is value ^
        // reverseBytes(b) ^ c ^ (rotateLeft(d, 25) + b).
        return value ^ c ^ (Integer.reverseBytes(b) ^ c) ^ c ^ Integer.rotateLeft(d, 25) + b;
    }

    /**
     * Hashes up to 64 characters, last to first, into an int seeded by seed ^ key.
     */
    public int hashReversed(String value, int seed) {
        int a = seed ^ key;
        int reversed = Integer.reverse(a);
        int b = 367817376;
        int c = reversed ^ 0x15ec72a0;
        String text = value == null ? "" : value;
        int amt = Math.min(text.length(), 64);
        for (int i = 0; i < amt; i++) {
            char ch = text.charAt(amt - 1 - i);
            int d = (b >> (c & 0x1f)) - (Integer.reverse(ch) ^ c);
            for (int j = 2; j > 0; j--) {
                // The addition can wrap, so this is not a plain a > 0 test for values near
                // Integer.MAX_VALUE.
                if (a + j > j) {
                    d += (d | ch) ^ d & 0x33a;
                } else {
                    a -= ((c | a) ^ c & 0x1f7) - (Integer.bitCount(key) ^ c);
                }
            }
            a = a * ch ^ (key ^ c);
            // XOR with its lowest set bit clears that bit of d; for d = 12 (binary 1100) e is 8.
            int e = d ^ Integer.lowestOneBit(d);
            // This equals e * 815, computed with wrapping int arithmetic.
            b = e + (e + e) * 407;
        }
        return Integer.rotateLeft(b, 9) + c ^ a;
    }

    /**
     * Groups up to 32 ints, front to back, into buckets 0..2 in a TreeMap, storing value ^ c; a
     * stays equal to key throughout.
     */
    public Map<Integer, List<Integer>> groupMod3(int[] values) {
        int a = key;
        int ones = Integer.bitCount(a);
        int b = 367817707;
        int c = ones ^ 0x15ec73eb;
        int amt = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < amt; i++) {
            int value = values[i];
            int d = b - ((c | key) ^ c & 0x1c3);
            int e;
            // a << 1 may wrap negative for large a, which changes the branch taken.
            if (a << 1 >= d) {
                e = c + (a + a - Integer.rotateRight(d, c & 0x1f));
            } else {
                e = c - Integer.rotateRight(c, key & 0x1f);
            }
            int f = (e + d) * 299;
            b = d + (f - (e ^ key));
            c = e ^ (b ^ key);
            int bucket = ((Integer.rotateLeft(b, 20) ^ a ^ c) & 0x7fffffff) % 3;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(value ^ c);
        }
        return out;
    }

    /**
     * Hashes one int, with a comparison against c choosing which register to disturb first.
     */
    public int mixWithTable(int value) {
        int a = key ^ value;
        int ones = Integer.bitCount(a);
        int b = 367817452;
        int c = ones ^ 0x15ec72ec;
        if ((Integer.reverse(value) ^ 0x15ec72ec) <= c) {
            c -= c << (c & 0x1f);
            b = 0x15ec72ec ^ c;
        } else {
            a -= Integer.highestOneBit(value) ^ a ^ 0x8f0450b8;
        }
        // This is always 0, so below e = b ^ value and f = a - c * value.
        int d = c - c;
        int e = b ^ (d ^ value);
        int f = a - c * value - (e ^ e);
        // With d = 0, the rotated operand reduces to e & 8, so that rotation gives either 0 or 8
        // << 11 = 16384 before d is subtracted.
        return value * f + (f ^ Integer.highestOneBit(key)) ^ Integer.rotateLeft((e | d) ^ e & 8 ^ e, 11) - d;
    }

    /**
     * Transforms up to 32 ints into as many ints, chaining state from one element to the next.
     */
    public int[] transformInts(int[] values) {
        int a = key;
        int swapped = Integer.reverseBytes(a);
        int b = 367817290;
        int c = swapped ^ 0x15ec724a;
        int amt = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[amt];
        for (int i = 0; i < amt; i++) {
            int value = values[i];
            int d;
            // b ^ b is 0, so this branch runs exactly when b is non-negative.
            if ((b ^ b) <= b) {
                c -= (c + value) * 327;
                d = (Integer.reverseBytes(b) ^ c) + (Integer.reverseBytes(key) ^ c);
            } else {
                d = a << (c & 0x1f);
            }
            int e = b - d;
            int f = Integer.rotateRight(c, value & 0x1f) + e * a;
            a ^= (value + e) * 287;
            b = e + (f ^ Integer.bitCount(e));
            c = a + b;
            out[i] = Integer.rotateLeft(b, 15) + c ^ a;
        }
        return out;
    }

    /**
     * Emits one character in 32..95 per input character, reading up to 64 characters last to
     * first, as a variant of encodeString.
     */
    public String encodeStringAlt(String value) {
        int a = key;
        int swapped = Integer.reverseBytes(a);
        int b = 367817659;
        int c = swapped ^ 0x15ec73bb;
        String text = value == null ? "" : value;
        int amt = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < amt; i++) {
            char ch = text.charAt(amt - 1 - i);
            int d = a + (c - b - (ch + b) * 507);
            for (int j = 0; j < 3; j++) {
                // b ^ b is 0, so each of the three passes applies c ^= c - key.
                c ^= c - key - (b ^ b);
            }
            int e = d + ((c | key) ^ c & 0x13f);
            switch ((key ^ c) & 3) {
                case 0:
                    b += e + b;
                    break;
                case 1:
                    e = c >>> (c & 0x1f);
                    break;
                default:
                    c = (c + b) * 919 ^ (Integer.bitCount(b) ^ e);
                    break;
            }
            b += Integer.rotateRight(e, e & 0x1f);
            a = e - Integer.rotateLeft(b, key & 0x1f);
            sb.append((char) (((Integer.rotateLeft(b, 22) - c ^ a) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Passes value through a new Hasher's mixSeed, then mixes that result with key; a new Hasher
     * instance is created on every call.
     */
    public int delegateMix(int value) {
        int first = new Hasher().mixSeed(value);
        int a = key ^ first;
        int b = Integer.reverse(a) ^ 0x15ec721e;
        int c;
        if ((b + a) * 7 >= 23) {
            // The arithmetic shift by 30 leaves b >> 30 in -2..1.
            c = (b >> 30) - (first ^ 0x15ec721e);
            a = 367817246 - a;
        } else {
            c = b - ((first | 0x15ec721e) ^ 0x21a);
        }
        int[] steps = new int[3];
        int d = a - ((c | 0x15ec721e) ^ c & 0x350);
        int e = d | 0x15ec721e;
        int f = 367817246 + (e ^ d & 0x33e ^ (d & 0x334 ^ e));
        steps[0] = (c + d) * 539;
        steps[1] = d ^ c;
        steps[2] = d ^ f;
        // Each step value adds a shifted and a multiplied copy of d to f, so the three steps feed
        // into f one after another.
        for (int i = 0; i < 3; i++) {
            int step = steps[i];
            f += d << (0x1f & step) ^ (d + step) * 555;
        }
        int g = (d ^ (f + d) * 181) + (key + c);
        // + binds before ^, so the result is g ^ (rotateLeft(rotateRight(g, g & 0x1f), 31) + c).
        return g ^ Integer.rotateLeft(Integer.rotateRight(g, g & 0x1f), 31) + c;
    }

    /**
     * Splits up to 64 characters front to back into non-empty pieces, ending a piece when bit 1 of
     * the state is zero, and returns the List itself.
     */
    public List<String> splitOnPattern(String value) {
        int a = key;
        int reversed = Integer.reverse(a);
        int b = 367817826;
        int c = reversed ^ 0x15ec7462;
        String text = value == null ? "" : value;
        int amt = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < amt; i++) {
            char ch = text.charAt(i);
            int d = b + (b ^ ch ^ Integer.rotateLeft(b, b & 0x1f));
            int e = ((key | a) ^ a & 0x32) - (d ^ Integer.reverse(ch));
            int f = (e + c) * 547 - a * key ^ e;
            a ^= f - ch;
            b = f ^ a * key + (c - a);
            c = c + (c * b + (Integer.highestOneBit(key) ^ b)) - ((a ^ 1) - b * b);
            sb.append(ch);
            if (((Integer.rotateLeft(b, 28) + c ^ a) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Mixes both inputs with key, then returns the greatest common divisor of two offset
     * magnitudes XORed with a final mix, like gcdMix.
     */
    public long remMix(int a, int b) {
        int c = a ^ b ^ key;
        int swapped = Integer.reverseBytes(c);
        int d = 367817402;
        int e = swapped ^ 0x15ec72ba;
        // The body runs once, with j = 0.
        for (int j = 1; j-- > 0; ) {
            if (((d | c) ^ d & 0x28c) != d) {
                // Since d - d is 0, this applies d ^= d + c.
                d ^= d - d + (d + c);
            } else {
                e = ((c | j) ^ c & 0x2de) - c * c;
            }
        }
        int f = d ^ e;
        int g = (c ^ (c << (key & 0x1f)) - f) - f ^ e >> (key & 0x1f);
        int h = Integer.reverseBytes(g << (e & 0x1f)) ^ d;
        // Both Euclid operands are at least 1, so the loop always reaches y = 0 and returns.
        long x = Math.abs((long) a) + (g & 0xff) + 1L;
        long y = Math.abs((long) b) + (d & 0xff) + 1L;
        // Euclid's algorithm; the greatest common divisor is mixed into the result
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                return previous ^ (g ^ Integer.rotateLeft(d, 28) + h);
            }
            y = previous % x;
        }
    }

    /**
     * Returns the last index, among the first 32 elements, whose derived state equals target, or
     * -1.
     */
    public int findIndexAlt(int[] values, int target) {
        int a = key ^ target;
        int reversed = Integer.reverse(a);
        int b = 367817565;
        int c = reversed ^ 0x15ec735d;
        int amt = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < amt; i++) {
            int value = values[i];
            int d = a - (a + b ^ b * a);
            // b ^ b and c ^ c cancel, so b is 0 from here on in every pass; then e equals c, shift
            // is 0, and a becomes c >> (key & 0x1f).
            b = b ^ b ^ (c ^ c);
            int e = b << ((d ^ (Integer.rotateLeft(b, key & 0x1f) ^ d * b)) & 0x1f) ^ c + b;
            int f = c ^ (e + value) * 233 + ((value | b) ^ b & 0x1f5);
            int g = e >> (key & 0x1f);
            int shift = b & 0x1f;
            a = e ^ (g ^ e >>> shift);
            for (int j = 4; j-- > 0; ) {
                if ((key ^ a) < a) {
                    a = Integer.rotateLeft(f, shift);
                } else {
                    a ^= b >>> shift ^ Integer.rotateRight(a, j & 0x1f);
                }
            }
            c = f ^ Integer.rotateRight(a, shift) - (b ^ f);
            // With b = 0 the rotation vanishes, so the test compares a ^ c with target.
            if ((Integer.rotateLeft(b, 3) ^ a ^ c) == target) idx = i;
        }
        return idx;
    }

    /**
     * Maps up to 32 bytes to as many bytes, using each byte's low five bits as a shift.
     */
    public byte[] mixBytesC(byte[] values, int seed) {
        int a = seed ^ key;
        int swapped = Integer.reverseBytes(a);
        int b = 367817659;
        int c = swapped ^ 0x15ec73bb;
        int amt = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[amt];
        for (int i = 0; i < amt; i++) {
            int shift = values[i] & 0x1f;
            switch (Integer.rotateRight(c, shift) & 3) {
                case 0:
                    b -= (c + c) * 815;
                    break;
                case 1:
                    b = a + a + (c << shift);
                    break;
                default:
                    c ^= (b + c) * 897;
                    break;
            }
            a -= Integer.rotateLeft(b, key & 0x1f);
            int d = c + Integer.rotateLeft(c, b & 0x1f);
            // d - d is 0, so c is reset every pass; from the second byte on the switch sees c = 0,
            // takes case 0 and leaves b unchanged, so only a keeps moving.
            c = d - d;
            out[i] = (byte) (Integer.rotateLeft(b, 5) + c ^ a);
        }
        return out;
    }

    /**
     * Renames map keys as prefixKeys and tagKeys do, with its own per-key state. Nulls become
     * "null", a null prefix counts as empty, a null map gives an empty map, and a colliding new
     * key keeps the later value.
     */
    public Map<String, String> hashMapKeys(Map<String, String> values, String prefix) {
        int a = key;
        int b = Integer.bitCount(a) ^ 0x15ec7395;
        Map<String, String> out = new LinkedHashMap<>();
        if (values == null) return out;
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            // Each new key folds in its own hashCode, and a and b carry over, so the suffix also
            // depends on every earlier entry.
            int c = b - (367817621 + a + (367817621 + hash) * 869);
            int d = a - (a * 367817621 + (Integer.reverseBytes(hash) ^ a));
            int e = c + c;
            a = e - (d + c);
            int f = c - ((a + hash) * 459 + e);
            int g = f ^ ((f | 0x15ec7395) ^ f & 0x38);
            b = g ^ a + g - (hash + g) * 373;
            out.put(safePrefix + name + Integer.toHexString(Integer.rotateLeft(367817621, 29) - b ^ a), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Splits up to 64 characters front to back into non-empty pieces, ending a piece whenever bit
     * 0 of the combined state is zero.
     */
    public String[] splitByFlags(String value) {
        int a = key;
        int reversed = Integer.reverse(a);
        int b = 367817217;
        int c = reversed ^ 0x15ec7201;
        String text = value == null ? "" : value;
        int amt = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < amt; i++) {
            int[] steps = new int[3];
            char ch = text.charAt(i);
            int d = a - a * key;
            steps[0] = b - b;
            steps[1] = b - ch;
            steps[2] = (key + b) * 793;
            for (int t = 0; t < steps.length; t++) {
                // steps[0] is always 0, so the first pass just doubles b; the other two rotate by
                // amounts taken from the character and key.
                b += Integer.rotateLeft(b, steps[t] & 0x1f);
            }
            for (int t = 0; t < 3; t++) {
                // Parses as (c ^ (c & 0x164)) <= 13, a signed comparison, so negative c always
                // takes the first branch.
                if (((c | c) ^ c & 0x164) <= 13) {
                    d ^= (c ^ key) - (key ^ d);
                } else {
                    c += Integer.rotateLeft(b, key & 0x1f);
                }
            }
            a = d ^ ((key | b) ^ b & 0x161 ^ Integer.rotateLeft(b, c & 0x1f));
            // b ^ b is 0, so b grows by key + c.
            b += key + c ^ (b ^ b);
            sb.append(ch);
            if (((Integer.rotateLeft(b, 10) - c ^ a) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Hashes one int, using four rounds that fold in reverseBytes(value) and then two passes that
     * compute the same a.
     */
    public int mixValue(int value) {
        int a = key ^ value;
        int b = Integer.bitCount(a) ^ 0x15ec71ea;
        int c = 367817194 - (367817194 + a) * 19;
        int d = Integer.rotateLeft(a, c & 0x1f) - ((b | a) ^ a & 0x212);
        for (int i = 0; i < 4; i++) {
            d ^= (Integer.reverseBytes(value) ^ c) - ((a | a) ^ a & 0x32c);
            c -= a >> (c & 0x1f);
        }
        for (int i = 0; i < 2; i++) {
            a = Integer.rotateLeft(c, c & 0x1f) - (Integer.reverseBytes(key) ^ c);
        }
        int e = d - (Integer.rotateLeft(c, key & 0x1f) + c * c);
        return Integer.rotateLeft(c, 3) + e ^ a;
    }

    /**
     * Counts labels made from each trimmed string (null becomes "") plus a one- or two-digit hex
     * state suffix, like countHashed. Each new label starts at 1, later repeats add 1, and the map
     * keeps first-seen order.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int a = key;
        int swapped = Integer.reverseBytes(a);
        int b = 367817195;
        int c = swapped ^ 0x15ec71eb;
        int amt = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < amt; i++) {
            String value = values[i];
            int hash = value == null ? 0 : value.hashCode();
            for (int j = 0; j < 3; j++) {
                b += (b ^ a) + (a >> (a & 0x1f));
            }
            int d = a ^ Integer.bitCount(hash) ^ ((b | hash) ^ b & 0xe3);
            a = d + Integer.rotateRight(d, d & 0x1f);
            b -= b - c + (c ^ hash);
            switch ((a + a) * 157 & 3) {
                case 0:
                    // b - b is 0, so case 0 zeroes c, and case 3 below leaves b unchanged.
                    c = b - b;
                    break;
                case 1:
                    a += Integer.rotateLeft(a, a & 0x1f);
                    break;
                case 2:
                    c += a * c;
                    break;
                case 3:
                    b -= c - c;
                    break;
                default:
                    a -= hash;
                    break;
            }
            String label = (value == null ? "" : value.trim()) + Integer.toHexString((Integer.rotateLeft(b, 23) + c ^ a) & 0x1f);
            Integer current = out.get(label);
            out.put(label, current == null ? 1 : current + 1);
        }
        return out;
    }

    /**
     * Reads up to the first 64 characters in reverse, so joining the pieces gives those characters
     * backwards; a piece ends when bits 0 and 2 of the state are zero.
     */
    public String[] splitChunksAlt(String value) {
        int a = key;
        int reversed = Integer.reverse(a);
        int b = 367817509;
        int c = reversed ^ 0x15ec7325;
        String text = value == null ? "" : value;
        int amt = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < amt; i++) {
            char ch = text.charAt(amt - 1 - i);
            int shift = c & 0x1f;
            a ^= a >> shift ^ (Integer.highestOneBit(ch) ^ b);
            for (int j = 2; j-- > 0; ) {
                // j takes 1 then 0, so in the second pass the fallback term c * j adds nothing.
                b += Integer.rotateRight(a, key & 0x1f) <= 7 ? (a ^ c) - (Integer.highestOneBit(b) ^ b) : c * j;
            }
            int d = Integer.rotateLeft(a, key & 0x1f) - (b ^ Integer.bitCount(c));
            Integer.rotateRight(d, shift);
            for (int j = 0; j < 2; j++) {
                // d ^ d is 0, so d is set to (key + c) * 285 no matter what it held before.
                d = d ^ d ^ (key + c) * 285;
            }
            b = d - (Integer.rotateRight(a, shift) ^ (c + c) * 845);
            c = (c ^ (c + a ^ (key + c) * 897)) - Integer.rotateRight(b, a & 0x1f);
            sb.append(ch);
            if (((Integer.rotateLeft(b, 18) ^ a ^ c) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Groups up to 32 ints, front to back, into buckets 0..9 in a LinkedHashMap, storing value ^ c
     * and listing buckets in first-use order.
     */
    public Map<Integer, List<Integer>> groupMod10(int[] values) {
        int a = key;
        int swapped = Integer.reverseBytes(a);
        int b = 367817126;
        int c = swapped ^ 0x15ec71a6;
        int amt = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < amt; i++) {
            int value = values[i];
            int d = b - (key + b) * 327;
            int e = a + (d - c ^ Integer.rotateRight(d, a & 0x1f));
            for (int j = 4; j > 0; j--) {
                if (((c | c) ^ c & 0x2b6) != e) {
                    // Repeated multiplication by the element can overflow and wrap, and a zero
                    // element sets e to 0.
                    e *= value;
                } else {
                    c -= (e ^ j) - (Integer.reverse(e) ^ c);
                }
            }
            int f = d - (c * c ^ (Integer.bitCount(key) ^ c));
            int g = f - (Integer.reverseBytes(c) ^ f ^ (f + value) * 189);
            a = c - e - g * c;
            b = g + ((key | a) ^ a & 0x3b1);
            int bucket = ((Integer.rotateLeft(b, 23) - c ^ a) & 0x7fffffff) % 10;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(value ^ c);
        }
        return out;
    }

    /**
     * Splits the first 64 characters read backwards into non-empty pieces, ending a piece when bit
     * 2 of the state is zero; joined, the pieces give those characters in reverse.
     */
    public String[] splitFlagged(String value) {
        int a = key;
        int b = Integer.reverseBytes(a) ^ 0x15ec72f5;
        String text = value == null ? "" : value;
        int amt = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < amt; i++) {
            char ch = text.charAt(amt - 1 - i);
            for (int t = 0; t < 4; t++) {
                // b - b is 0, so this tests b != 0: a nonzero b is reset from a, and a zero b
                // takes the else branch.
                if (b - b != b) {
                    b = a + 367817461;
                } else {
                    b += (b ^ 0x15ec72f5) - (367817461 + a);
                }
            }
            // Parses as a ^ ((highestOneBit(key) ^ a) + 367817461 * a).
            int c = a ^ (Integer.highestOneBit(key) ^ a) + 367817461 * a;
            for (int t = 0; t < 4; t++) {
                b -= Integer.reverse(367817461) ^ b;
            }
            a = c - ((c | ch) ^ c & 0xc6)
                    + ((0x15ec72f5 ^ ch) + (Integer.reverseBytes(367817461) ^ 0x15ec72f5));
            sb.append(ch);
            if (((Integer.rotateLeft(367817461, 22) + b ^ a) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }
}
