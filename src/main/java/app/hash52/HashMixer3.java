/*
 * Each method builds its own local registers and walks a capped slice of its argument: 16 rows by
 * 16 columns for nested arrays, 32 array elements, 64 characters or 64 list entries, and every map
 * entry. Each element is folded into the registers, and the output comes from their final values.
 * No method assigns state or salt, so calls share no mutable data, can run in any order, and give
 * the same result again while state is unchanged. Null arrays, strings and maps count as empty.
 * Most 64-bit results put a mixed word in the high half and register c's bits in the low half.
 */
package app.hash52;

import hashing20.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines over ints, strings, arrays and maps, all seeded from {@link #state}.
 */
public final class HashMixer3 {
    public final long salt;
    /**
     * Read by every method as part of its starting registers and usually again inside its loops.
     * It is public and mutable, so assigning it changes the output of every later call on this
     * instance.
     */
    public int state;

    /**
     * Fixed starting values, so any two freshly built instances return identical results for
     * identical arguments.
     */
    public HashMixer3() {
        this.salt = 107893949L;
        this.state = 447513;
    }

    /**
     * Reads at most 16 rows and 16 columns per row and skips null rows. Each row is read right to
     * left because x is taken from index cols - 1 - j. A null or empty input skips the loops, so
     * the result comes from the initial registers alone.
     */
    public long hashNested(int[][] input) {
        int a = state;
        int b = Integer.reverse(a) ^ 0x66E56F9;
        int c = 107894521;
        int rows = input == null ? 0 : Math.min(input.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = input[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int x = input[i][cols - 1 - j];
                a ^= Integer.reverse(state);
                // Runs twice, with k equal to 2 and then 1, so c grows by 3 per column before it
                // is squared below. In the line inside, addition binds tighter than XOR, so a
                // becomes (a + state) ^ mixed.
                for (int k = 2; k > 0; k--) {
                    int mixed = (b + a) * 329;
                    a = a + state ^ mixed;
                    c += k;
                }
                b ^= (x ^ c) - c * b;
                c *= c;
            }
        }
        // This parses as (rotateLeft(c, 27) + b) ^ a. The int is sign-extended to long, but the
        // shift by 32 drops those upper bits, so the high word holds exactly this int and the low
        // word holds c's 32 bits.
        long high = Integer.rotateLeft(c, 27) + b ^ a;
        return ((high << 32) ^ (c & 0xFFFFFFFFL));
    }

    /**
     * A null text counts as empty, and only the first 64 characters are read, from index n - 1
     * down to 0. For "abc" the order is c, b, a. For empty text the result is rotateLeft(c, 19) ^
     * a ^ b taken from the initial values, where a is seed ^ state.
     */
    public int hashString(String text, int seed) {
        int a = seed ^ state;
        int b = Integer.reverseBytes(a) ^ 0x66E56B2;
        int c = 107894450;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int mixed = a - ((c + b) * 925 - (Integer.reverseBytes(b) ^ a));
            int delta = c - (b + b) * 709;
            // Subtraction binds tighter than XOR, so this is mixed ^ (b - ch).
            int d = mixed ^ b - ch;
            int e = delta - (b + delta ^ state + d);
            a = d ^ d + ch;
            // This branch runs only when b + e is exactly 11 after int wraparound. Otherwise c is
            // rebuilt from e, b and the character.
            if (b + e == 0x0B) {
                b += (Integer.reverse(ch) ^ b) + ((e | b) ^ e & 0x225);
                c = e - (Integer.highestOneBit(ch) ^ e);
            } else {
                c = e + (b + ch);
            }
            // The rotation distance is the character's low five bits, so for 'a' (97) b rotates by
            // 1.
            b = Integer.rotateLeft(b, ch & 0x1F) + (state ^ a);
        }
        return Integer.rotateLeft(c, 0x13) ^ a ^ b;
    }

    /**
     * Count is clamped to the range 0 to 64, so a negative count gives an empty list and 100 gives
     * 64 entries. Count is also XORed into the seed, so a shorter list is not guaranteed to be a
     * prefix of a longer one.
     */
    public List<Long> generateLongs(int count) {
        int a = state ^ count;
        int b = Integer.reverseBytes(a) ^ 0x66E55F8;
        int c = 107894264;
        List<Long> out = new ArrayList<Long>();
        int loops = Math.min(64, Math.max(0, count));
        for (int i = 0; i < loops; i++) {
            if (a - b <= c) {
                // Shift binds tighter than AND, and AND tighter than XOR, so this is (a | b) ^ (b
                // & 0xB2) ^ (b >> (b & 31)).
                c = (a | b) ^ b & 0xB2 ^ b >> (b & 0x1F);
            } else {
                a -= ((state | b) ^ b & 0x38B) + (c + c);
            }
            int mixed = c >> (b & 0x1F) ^ (c ^ b);
            int shift = c & 0x1F;
            b = mixed - Integer.rotateLeft(mixed, shift);
            a ^= b ^ c;
            for (int j = 0; j < 4; j++) {
                // With the constructor's state, 447513, the rotation distance is 447513 & 31 = 25.
                // Because 25 and 32 share no factor, a rotation by 25 leaves c unchanged only when
                // all its bits are equal, meaning c is 0 or -1.
                if (Integer.rotateLeft(c, state & 0x1F) == c) {
                    b ^= a ^ c;
                } else {
                    b += Integer.rotateRight(c, shift) + (a + j) * 571;
                }
            }
            // The cast covers (rotateLeft(c, 10) - b) ^ a, which fills the high word. The masked c
            // fills the low word.
            out.add((long) (Integer.rotateLeft(c, 0x0A) - b ^ a) << 32 ^ c & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Uses the same count clamp and count-dependent seed as generateLongs, but starts b from the
     * bit count of a instead of a byte reversal.
     */
    public List<Long> generateLongsAlt(int count) {
        int a = state ^ count;
        int b = Integer.bitCount(a) ^ 0x66E55EA;
        List<Long> out = new ArrayList<Long>();
        int loops = Math.min(64, Math.max(0, count));
        for (int i = 0; i < loops; i++) {
            int shift = a & 0x1F;
            int part = (Integer.lowestOneBit(b) ^ b) + (b - state);
            int c;
            if (Integer.rotateRight(part, part & 0x1F) >= a) {
                part -= Integer.rotateLeft(a, i & 0x1F);
                // This is (b + a) ^ (part << shift). The shift is a's low five bits, taken before
                // a changes below.
                c = b + a ^ part << shift;
            } else {
                c = b + ((state + a) * 163 - part * a);
            }
            b = c - ((part + c) * 731 - Integer.rotateLeft(c, state & 0x1F));
            for (int k = 0; k < 2; k++) {
                // Since part | part is part, the amount subtracted is part with the bits of 0x301
                // cleared, and b ^ b adds nothing. The two passes subtract that amount twice.
                b -= ((part | part) ^ part & 0x301) + (b ^ b);
            }
            int mixed = part + (Integer.reverseBytes(part) ^ b ^ part + a);
            // Since a - a is zero, the XOR changes nothing, and a decreases by (state + a) * 269.
            a -= (state + a) * 269 ^ a - a;
            // Unlike the other long generators, the low word here is mixed and the high word is
            // (rotateLeft(mixed, 16) - b) ^ a.
            out.add(mixed & 0xFFFFFFFFL ^ (long) (Integer.rotateLeft(mixed, 0x10) - b ^ a) << 32);
        }
        return out;
    }

    /**
     * Returns an empty map for a null input and uses an empty prefix for a null prefix. Null keys
     * and values become the text "null". Each output key is the prefix, the key and a lower-case
     * hex suffix of up to 8 digits taken from the running registers. Output order follows the
     * input's entry order. The suffix depends on earlier entries, so it changes when entries are
     * reordered, and if two entries compose the same key, the later value replaces the earlier
     * one.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int a = state;
        int b = Integer.reverse(a) ^ 0x66E555A;
        int c = 107894106;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            a ^= a + c + (c + c) * 323;
            for (int i = 0; i < 4; i++) {
                // With the constructor's state the shift is 25, and a << 25 equals a only when a
                // is 0. Only then does the first branch rebuild a from c.
                if ((a << (state & 0x1F)) == a) {
                    a = (c ^ c) - ((a & 0x3B0) ^ (a | c));
                } else {
                    b -= Integer.rotateLeft(a, b & 0x1F) + (((a | a) ^ a & 0x36D));
                }
            }
            // AND binds tighter than XOR, so the first term is (a | state) ^ (a & 0xB4). The key's
            // hash enters through the product b * kh.
            b ^= ((a | state) ^ a & 0xB4) - b * kh;
            c = Integer.highestOneBit(kh) ^ a;
            int mix = Integer.rotateLeft(b, state & 0x1F);
            int mix2 = Integer.reverse(a);
            for (int j = 0; j < 2; j++) {
                a ^= ((c | state) ^ c & 0x1B1);
            }
            int out2 = Integer.rotateLeft(c, 0x0B) ^ a ^ b;
            out.put(prefix + key + Integer.toHexString(out2), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * The output has min(length, 32) elements, and a null input gives an empty array. The
     * registers carry from one element to the next, so each output depends on every earlier input
     * as well as its own.
     */
    public int[] transformInts(int[] input) {
        int a = state;
        int b = Integer.reverseBytes(a) ^ 0x66E5836;
        int c = 107894838;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            for (int j = 0; j < 2; j++) {
                c = Integer.highestOneBit(c) ^ b;
                a ^= Integer.rotateRight(a, state & 0x1F);
            }
            // This parses as a - (c ^ b ^ (a - v)), which is where the current value enters.
            int d = a - (c ^ b ^ a - v);
            c = b * v;
            b = Integer.reverse(c) ^ d;
            a = d - (b + b - (state + b) * 219);
            // This is (rotateLeft(c, 19) - b) ^ a.
            out[i] = Integer.rotateLeft(c, 0x13) - b ^ a;
        }
        return out;
    }

    /**
     * Counts composed keys over at most 32 values, in first-seen order. Each key is the trimmed
     * value, with null as empty, followed by hex of a 5-bit suffix from "0" to "1f". So " x " with
     * suffix 10 counts under "xa". Different pairs can compose the same key, such as "a" plus "1f"
     * and "a1" plus "f"; both add to one count.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int a = state;
        int b = Integer.reverse(a) ^ 0x66E55F8;
        int c = 107894264;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            int h = values[i] == null ? 0 : values[i].hashCode();
            int d = a - (((b | a) ^ b & 0x40) - (c >>> (a & 0x1F)));
            int shift = b & 0x1F;
            int e = c + Integer.rotateRight(c, shift);
            for (int k = 2; k > 0; k--) {
                // The test holds exactly when Integer.reverse(state) is 0, which means state is 0.
                // So state alone picks the branch, and e is updated only when state is 0.
                if ((Integer.reverse(state) ^ e) == e) {
                    e ^= d >>> (h & 0x1F);
                } else {
                    d ^= b >>> (k & 0x1F);
                }
            }
            int f = (d >> shift) + (b >>> (e & 0x1F)) ^ e;
            int g = f + (b - h - (Integer.reverseBytes(b) ^ f));
            c = g ^ (g + state) * 247;
            a = (c >>> (state & 0x1F)) - (Integer.highestOneBit(c) ^ c);
            // The suffix uses the hash of the untrimmed value, so " x" and "x" share the left part
            // but can still get different suffixes.
            String left = values[i] == null ? "" : values[i].trim();
            int suffix = Integer.rotateLeft(c, 16) - b ^ a;
            String key = left + Integer.toHexString(suffix & 0x1F);
            Integer old = counts.get(key);
            counts.put(key, old == null ? 1 : old + 1);
        }
        return counts;
    }

    /**
     * Follows the same null, prefix and ordering rules as prefixMapKeys, with a different register
     * path.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> input, String prefix) {
        int a = state;
        int b = 0x66E587A ^ Integer.reverseBytes(a);
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            Integer.highestOneBit(a);
            int mixed = (b + a) * 165;
            // Since a - a is zero, b becomes mixed + rotateLeft(mixed, mixed & 31).
            b = mixed - (a - a - Integer.rotateLeft(mixed, mixed & 0x1F));
            // This is a * a + ((kh | b) ^ (b & 0x29A)), the only place the key's hash enters.
            int c = a * a + ((kh | b) ^ b & 0x29A);
            for (int i = 0; i < 3; i++) {
                // Each of the three passes picks its arm by a signed comparison of (c + i) * 379
                // with b. Because of int overflow, the product can wrap negative and pick the
                // second arm.
                a ^= (c + i) * 379 >= b ? b * b ^ (Integer.reverseBytes(state) ^ a) : (c >> (a & 0x1F)) + (a ^ b);
            }
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(c, 0x0C) ^ a ^ b), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Uses the same caps and right-to-left column order as hashNested, with a different mixing
     * path. Null rows are skipped, and a null input returns a value built from the initial
     * registers.
     */
    public long hashNestedAlt(int[][] input) {
        int a = state;
        int b = Integer.reverseBytes(a) ^ 0x66E55B7;
        int c = 107894199;
        int rows = input == null ? 0 : Math.min(input.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = input[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int x = input[i][cols - 1 - j];
                c ^= b - b;
                int d = (c >> (x & 0x1F)) - Integer.rotateLeft(c, b & 0x1F);
                // Signed comparison of a wrapping product. When a is 0 the product equals a, so
                // the else branch runs.
                if (a * d < a) {
                    int rotated = Integer.rotateRight(d, d & 0x1F);
                    d = (state + c) * 851 + rotated;
                    // This parses as (d | c) ^ (d & 0xC0) ^ (a + x).
                    a += (d | c) ^ d & 0xC0 ^ a + x;
                } else {
                    c -= (d + c) * 367;
                }
                int e = d + (c + x);
                for (int k = 3; k > 0; k--) {
                    // Compares the wrapped product with the loop counter, 3, 2 and then 1. Any
                    // other product takes the first arm.
                    if ((e + state) * 217 != k) {
                        e += (a | x) ^ a & 0x7E;
                    } else {
                        e -= (c >>> (a & 0x1F)) + (state + c);
                    }
                }
                b = e - (a + a);
            }
        }
        // The high word is rotateLeft(c, 3) ^ a ^ b, and the low word is c's bits.
        long high = Integer.rotateLeft(c, 3) ^ a ^ b;
        return (high << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Depends only on x and state, with no loop over input.
     */
    public int mixInt(int x) {
        int a = state ^ x;
        int b = Integer.bitCount(a) ^ 0x66E54E4;
        int c = b + (b >>> (x & 0x1F));
        int d = 107893988 + x;
        int seg = c & 0x1F;
        // Each pass sets a to 2 * a * c, so after two passes a is 4 * a * c * c in wrapping int
        // arithmetic.
        for (int i = 0; i < 2; i++) {
            int product = a * c;
            a = product + product;
        }
        // The selector is c rotated right by its own low five bits, then masked to a value from 0
        // to 3.
        switch (Integer.rotateRight(c, seg) & 3) {
            case 0:
                a ^= c * d ^ Integer.rotateLeft(a, a & 0x1F);
                break;
            case 1:
                // a - (a - d) is d, so this case sets a to d.
                a -= a - d;
                break;
            case 2:
                c ^= (state + a) * 145;
                break;
            case 3:
                a = Integer.rotateRight(c, a & 0x1F) - (c >>> (d & 0x1F));
                break;
            default:
                a += (x | c) ^ c & 0x1D4 ^ Integer.rotateRight(c, a & 0x1F);
                break;
        }
        int mixed = a + (Integer.reverseBytes(d) ^ c ^ (c + d) * 781);
        // This is (rotateLeft(d, 24) + c) ^ mixed.
        return Integer.rotateLeft(d, 0x18) + c ^ mixed;
    }

    /**
     * Each output is d * m / (|b| + 1), where m = (code & 0x7F) + 1 lies between 1 and 128. So
     * every output keeps the sign of its input, has magnitude at most 128 * |d|, and never divides
     * by zero. NaN stays NaN, and infinities stay infinite.
     */
    public double[] scaleDoubles(double[] input) {
        int a = state;
        int b = Integer.reverse(a) ^ 0x66E5853;
        int c = 107894867;
        int k = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[k];
        for (int i = 0; i < k; i++) {
            double d = input[i];
            // Keeps only the low 32 bits of the IEEE 754 bit pattern, so values that differ only
            // in the high bits give the same x.
            int x = (int) Double.doubleToLongBits(d);
            int seg = Integer.rotateLeft(c, c & 0x1F);
            // All four values of the 2-bit selector have a case. Only case 3 mixes in the input
            // bits x.
            switch (seg & 3) {
                case 0:
                    c -= b;
                    break;
                case 1:
                    b -= a ^ b;
                    break;
                case 2:
                    c = c * state - (b ^ a);
                    break;
                case 3:
                    b += x + c;
                    break;
            }
            a = (a ^ (a >>> (b & 0x1F)) - a * a) + state * b;
            // This is (b & 0x3B0) ^ b, which is b with the bits of 0x3B0 cleared.
            int e = b & 0x3B0 ^ (b | b);
            b = e - (a + a + (a ^ e));
            c -= (a | a) ^ a & 0x6A;
            out[i] = d * (((Integer.rotateLeft(c, 0x18) - b ^ a) & 0x7F) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Depends only on x and state.
     */
    public int mixIntAlt(int x) {
        int a = state ^ x;
        int b = 0x66E57FC ^ Integer.bitCount(a);
        int c;
        // In the first branch c becomes 0, since sum - sum is 0, and b becomes a shifted right by
        // b's old low five bits.
        if (Integer.rotateRight(a, 0x1C) != b) {
            int sum = a + b;
            c = sum - sum;
            b = a >> (b & 0x1F);
        } else {
            // (a | a) ^ (a & 0xCD) is a with the bits of 0xCD cleared.
            c = (a | a) ^ a & 0xCD;
        }
        int shift = (Integer.reverse(a) ^ b ^ Integer.rotateLeft(b, b & 0x1F)) - (state + b);
        for (int i = 0; i < 3; i++) {
            // Signed test, so any negative b ^ c also takes the rotation branch.
            if ((b ^ c) <= 0x01) {
                b = Integer.rotateRight(c, c & 0x1F);
            } else {
                shift -= c * c;
            }
        }
        // This XORs shift, shift * shift, the rotated c term and b. Since c - c is 0, the inner
        // term is rotateRight(c, state & 31).
        return shift ^ shift * shift ^ Integer.rotateLeft(Integer.rotateRight(c, state & 0x1F) - (c - c), 0x1B) ^ b;
    }

    /**
     * Groups at most 32 values under keys 0 to 8. Masking the code to a non-negative value keeps
     * key % 9 non-negative. Each list holds v ^ b, not v, in input order. Map keys appear in the
     * order each bucket is first used.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] input) {
        int a = state;
        int b = 0x66E55CE ^ Integer.reverseBytes(a);
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
        for (int t = 0; t < n; t++) {
            int v = input[t];
            for (int k = 3; k >= 0; k--) {
                // When k is 0 the shift does nothing, so the test always holds and a loses a >> (v
                // & 31). When k is 3, 2 or 1, the test holds only if b is 0. So a nonzero b takes
                // the XOR branch three times and then the subtraction once.
                if (b >>> (k & 0x1F) == b) {
                    a -= a >> (v & 0x1F);
                } else {
                    b ^= ((b | a) ^ b & 0x86) + (a >> (a & 0x1F));
                }
            }
            int y = Integer.rotateLeft(a, a & 0x1F);
            b = (b ^ b + b) - Integer.rotateLeft(a, y & 0x1F);
            int key = (Integer.rotateLeft(y, 0x1D) ^ a ^ b) & 0x7FFFFFFF;
            List<Integer> list = map.get(key % 9);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(key % 9, list);
            }
            list.add(v ^ b);
        }
        return map;
    }

    /**
     * Emits one character per input character for the first 64, reading from the last to the
     * first. So the output length is min(length, 64). Each output character is (code & 0x3F) + 32,
     * between space (32) and '_' (95).
     */
    public String encodeString(String value) {
        int a = state;
        int b = 0x66E5590 ^ Integer.reverse(a);
        if (value == null) value = "";
        int n = Math.min(value.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = value.charAt(n - 1 - i);
            int shift = Integer.rotateRight(b, state & 0x1F);
            a = (Integer.reverse(shift) ^ a) + (shift - a);
            int part = shift - Integer.rotateLeft(a, shift & 0x1F);
            int e = part ^ a;
            // The input character enters the registers only through case 1, as a rotation
            // distance. The other cases advance a, part and e from state and earlier steps.
            switch ((Integer.bitCount(a) ^ e) & 3) {
                case 0:
                    part += a * part;
                    break;
                case 1:
                    a += Integer.rotateRight(a, ch & 0x1F);
                    break;
                case 2:
                    part ^= (e | part) ^ e & 0x163;
                    break;
                case 3:
                    a = (e + part) * 563;
                    break;
                default:
                    e ^= a * e ^ (part + e) * 93;
                    break;
            }
            b = part ^ Integer.rotateLeft(part, part & 0x1F);
            for (int j = 0; j < 2; j++) {
                // (b | state) ^ (b & 0x2F4) is compared with b. When they match, b is rebuilt from
                // a. Otherwise e absorbs b and a's bit count.
                if (((b | state) ^ b & 0x2F4) == b) {
                    b = a >>> (state & 0x1F) ^ Integer.rotateLeft(a, e & 0x1F);
                } else {
                    e += ((b | e) ^ b & 0xB) + (Integer.bitCount(a) ^ e);
                }
            }
            char out = (char) (((Integer.rotateLeft(e, 3) - b ^ a) & 0x3F) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Derives two positive operands from the arguments, finds their greatest common divisor, and
     * returns it XORed with a sign-extended int built from u, v and y. The result is therefore not
     * a plain GCD of a and b.
     */
    public long gcdLong(int a, int b) {
        int[] shifts = new int[2];
        int x = a ^ b ^ state;
        int y = Integer.bitCount(x) ^ 0x66E57FE;
        Integer.highestOneBit(x ^ ((x + y) * 969 ^ 107894782 - y));
        int u = y * 107894782;
        shifts[0] = y << 30;
        shifts[1] = y >> 30;
        for (int i = 0; i < 2; i++) {
            y ^= Integer.rotateRight(y, shifts[i] & 0x1F);
        }
        int v;
        if (y << (u & 0x1F) > u) {
            v = 107894782 - (((y | u) ^ y & 0x196) + (107894782 - u));
        } else {
            v = 107894782 + y * y;
        }
        // The long arithmetic keeps Math.abs of Integer.MIN_VALUE at 2147483648. Adding (u & 0xFF)
        // + 1 puts p between |a| + 1 and |a| + 256, so p is never zero. q is built the same way
        // from b and v.
        long p = Math.abs((long) a) + (u & 0xFF) + 1L;
        long q = Math.abs((long) b) + (v & 0xFF) + 1L;
        // Euclid's algorithm on the two derived operands
        while (true) {
            // The loop carries the pair forward as (q, p % q). For p = 12 and q = 18 it steps
            // through (18, 12), (12, 6) and (6, 0), then returns 6 XORed with the trailing term.
            long r = p;
            p = q;
            if (p == 0L) {
                // Addition binds tighter than XOR, so the term is u ^ (rotateLeft(v, 6) + y). It
                // is widened to long before the XOR with r.
                return r ^ (u ^ Integer.rotateLeft(v, 6) + y);
            }
            q = r % p;
        }
    }

    /**
     * Depends only on v and state.
     */
    public int mixIntB(int v) {
        int a = state ^ v;
        int b = Integer.reverse(a) ^ 0x66E54F5;
        for (int k = 2; k > 0; k--) {
            // The constant is shifted left by v's low five bits. The final term is (a | b) ^ (a &
            // 0x117).
            int c = b + ((107894005 << (v & 0x1F)) + ((a | b) ^ a & 0x117));
            // This parses as c ^ ((a - c) + rotateLeft(107894005, k)).
            b = c ^ a - c + Integer.rotateLeft(107894005, k & 0x1F);
        }
        int d = 107894005 + (state + 107894005 + (b + 107894005));
        for (int i = 0; i < 2; i++) {
            d -= d + state;
            b ^= a - state;
        }
        int e = a + (Integer.highestOneBit(d) ^ b ^ ((b | b) ^ b & 0x2AE)) ^ Integer.highestOneBit(b);
        int f = e + ((Integer.highestOneBit(e) ^ d) - (e >> (d & 0x1F)));
        // This is rotateLeft(d, 4) ^ (f + (f - v)) ^ b, so v enters again beside its use in the
        // seed.
        return Integer.rotateLeft(d, 4) ^ f + (f - v) ^ b;
    }

    /**
     * Reads up to 64 characters in order and appends each to the current chunk. A chunk closes
     * when the low three bits of the test value are all zero. Any leftover is added at the end, so
     * no part is empty, an empty text gives an empty array, and joining the parts gives back the
     * first min(length, 64) characters.
     */
    public String[] splitChunks(String text) {
        int a = state;
        int b = Integer.reverseBytes(a) ^ 0x66E55ED;
        int c = 107894253;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        int i = 0;
        for (; i < n; i++) {
            char ch = text.charAt(i);
            // The left side is c with the bits of 0x29B (bits 0, 1, 3, 4, 7 and 9) cleared. It
            // equals 4 only when, outside those bits, c has bit 2 set and nothing else.
            if (((c | c) ^ c & 0x29B) == 4) {
                int d = c ^ b + b;
                c = d + (a + d - (d << (state & 0x1F)));
            } else {
                b = (Integer.highestOneBit(state) ^ a) - (b + state);
            }
            int e = a + c;
            a ^= e ^ e;
            b += a + a;
            // The character's low five bits set the outer rotation. So the chunk boundaries depend
            // on the text as well as state.
            c = Integer.rotateRight(c + (b >> (state & 0x1F)) + Integer.rotateRight(a, b & 0x1F), ch & 0x1F) - b * a;
            current.append(ch);
            if (((Integer.rotateLeft(c, 0x1A) + b ^ a) & 7) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Depends only on v and state.
     */
    public int mixIntC(int v) {
        int a = state ^ v;
        int b = 0x66E5878 ^ Integer.reverse(a);
        int c = b + (a - state - Integer.rotateRight(a, b & 0x1F));
        int d = a ^ (0x66E5878 ^ a);
        int e = c + (state + c) * 287;
        // Subtraction binds tighter than XOR, so this is ((d - v) - (d - e)) ^ 0x66E5878, which
        // simplifies to (e - v) ^ 0x66E5878.
        int f = d - v - (d - e) ^ 0x66E5878;
        int g = (Integer.bitCount(d) ^ f) + (d >>> (e & 0x1F));
        int shift = d & 0x1F;
        switch (Integer.rotateLeft(d, shift) & 3) {
            case 0:
                g = g * state + (f << shift);
                break;
            case 1:
                d ^= g >>> (g & 0x1F) ^ (state ^ g);
                break;
            case 2:
                g = ((state | d) ^ d & 0x188) - (f - f);
                break;
            case 3:
                f -= Integer.reverse(d) ^ f;
                break;
        }
        int h = d + d * g;
        // The last term is (f | h) ^ (f & 0x130).
        int k = g - (g - state + ((f | h) ^ f & 0x130));
        return Integer.rotateLeft(f, 0x13) ^ h ^ k;
    }

    /**
     * The key a is XORed with state to seed b. The output has min(length, 32) bytes, and each one
     * depends on all earlier bytes through the carried registers. Each result keeps only the low 8
     * bits of the final mix.
     */
    public byte[] transformBytes(byte[] values, int a) {
        int b = a ^ state;
        int c = Integer.reverse(b) ^ 0x66E5570;
        int d = 107894128;
        int n = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte vi = values[i];
            int high = Integer.highestOneBit(b);
            for (int k = 0; k < 4; k++) {
                // Four passes, each replacing d with its bit count XOR c.
                d = Integer.bitCount(d) ^ c;
            }
            int e = d + ((b | c) ^ b & 0x226);
            c += ((b | e) ^ b & 0x1ED) - (c - b);
            int f = b - (c - c ^ (state ^ b));
            b = f - (f * f + f * c);
            // The byte is sign-extended, so 0xFF takes part as -1.
            d = e + (vi ^ b);
            for (int r = 0; r < 2; r++) {
                // A wrapping product test. When b is 0 the product equals b, and the second arm
                // runs.
                if (d * b != b) {
                    c = Integer.rotateLeft(c, c & 0x1F);
                } else {
                    b ^= state * c;
                }
            }
            out[i] = (byte) (Integer.rotateLeft(d, 7) + c ^ b);
        }
        return out;
    }

    /**
     * Uses the same count clamp and count-dependent seed as the other generators. Each entry packs
     * (rotateLeft(c, 17) ^ a ^ b) above c's 32 bits.
     */
    public List<Long> generateLongsB(int count) {
        int a = state ^ count;
        int b = Integer.reverse(a) ^ 0x66E5553;
        int c = 107894099;
        List<Long> out = new ArrayList<Long>();
        int loops = Math.min(64, Math.max(0, count));
        for (int i = 0; i < loops; i++) {
            for (int r = 2; r >= 0; r--) {
                int p;
                int q;
                // Compares rotated a with the pass counter, 2, 1 and then 0, so the first arm runs
                // only on an exact match.
                if (Integer.rotateLeft(a, state & 0x1F) == r) {
                    p = (state | c) ^ c & 0xC0;
                    q = c >>> (i & 0x1F);
                } else {
                    p = state ^ b;
                    q = a - r;
                }
                a ^= p - q;
            }
            // The terms are (c | a) ^ (c & 0x48) and (b | i) ^ (b & 0x285). The loop index i
            // enters the mix directly.
            int d = (c ^ (b - i ^ ((c | a) ^ c & 0x48))) + ((b | i) ^ b & 0x285);
            a ^= (a + state) * 703 ^ b * d;
            c = d * d ^ Integer.rotateLeft(a, state & 0x1F);
            out.add((long) (Integer.rotateLeft(c, 0x11) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Groups at most 32 values under keys 0 to 10, storing v ^ b in input order. Map keys appear
     * in first-use order.
     */
    public Map<Integer, List<Integer>> bucketIntsMod11(int[] input) {
        int a = state;
        int b = Integer.reverseBytes(a) ^ 0x66E56E5;
        int c = 107894501;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = input[i];
            for (int k = 0; k < 1; k++) {
                // One pass with k equal to 0. It tests whether (c | a) ^ (c & 0xFE) is exactly
                // zero.
                if (((c | a) ^ c & 0xFE) == k) {
                    c += b + b ^ (c + a) * 591;
                } else {
                    b ^= state + a - (c - b);
                }
            }
            int d = b - ((a | a) ^ a & 0x29F ^ c - c);
            c ^= (c + c) * 703 - (d ^ d);
            int e = d + (((a | state) ^ a & 0x2FA) - (a + state));
            int f;
            if ((e ^ e) < 31) {
                a -= (a + a) * 729;
                f = (e >> (v & 0x1F)) - (c ^ a);
            } else {
                f = state ^ e;
            }
            b = e ^ (c ^ c) - (e - v);
            a = a + f + (b - b);
            int code = Integer.rotateLeft(c, 0x1E) - b ^ a;
            // Masking clears the sign bit before the remainder, so the key is always between 0 and
            // 10.
            int key = (code & 0x7FFFFFFF) % 11;
            List<Integer> list = map.get(key);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(key, list);
            }
            list.add(v ^ b);
        }
        return map;
    }

    /**
     * Like encodeString, it reads the first 64 characters from last to first and outputs
     * characters between space and '_'. Here the character sets the rotation of b on every step.
     */
    public String encodeStringB(String value) {
        int a = state;
        int b = Integer.reverseBytes(a) ^ 0x66E54E1;
        int c = 107893985;
        if (value == null) value = "";
        int n = Math.min(value.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = value.charAt(n - 1 - i);
            for (int k = 0; k < 4; k++) {
                // Four passes, each a signed comparison of the wrapped (a + a) * 899 with b.
                if ((a + a) * 899 <= b) {
                    c += state + a;
                } else {
                    b = (state | c) ^ c & 0x132;
                }
            }
            int d = c + (a << (a & 0x1F));
            // Since d - d is 0, e is b rotated by the character's low five bits.
            int e = Integer.rotateLeft(b, ch & 0x1F) ^ d - d;
            int f = e ^ a * e;
            c = d ^ Integer.lowestOneBit(d);
            b = f - Integer.rotateLeft(a, f & 0x1F);
            char out = (char) (((Integer.rotateLeft(c, 0x18) - b ^ a) & 0x3F) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Uses the same composed-key counting rules as countStrings: trimmed value plus a hex suffix
     * from 0 to 1f, in first-seen order.
     */
    public Map<String, Integer> countStringsB(String[] values) {
        int a = state;
        int b = Integer.reverseBytes(a) ^ 0x66E5508;
        int c = 107894024;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            int h = values[i] == null ? 0 : values[i].hashCode();
            a = a ^ ((a + c) * 881 ^ (Integer.reverseBytes(state) ^ c)) ^ (b + b) * 869;
            b ^= a;
            int d = c + (b - c ^ (b + state) * 763);
            // 247 leaves remainder 3 when divided by 4, so the selector is 3 * (d + h) mod 4. For
            // example, d + h = 1 picks case 3 and d + h = 2 picks case 2.
            switch ((d + h) * 247 & 3) {
                case 0:
                    d -= d ^ d;
                    break;
                case 1:
                    d ^= Integer.bitCount(b) ^ a;
                    break;
                case 2:
                    a -= b ^ state;
                    break;
                case 3:
                    b -= Integer.rotateLeft(b, d & 0x1F) - (d >> (h & 0x1F));
                    break;
            }
            c = d ^ (Integer.reverseBytes(b) ^ b);
            String left = values[i] == null ? "" : values[i].trim();
            int suffix = Integer.rotateLeft(c, 9) + b ^ a;
            String key = left + Integer.toHexString(suffix & 0x1F);
            Integer old = counts.get(key);
            counts.put(key, old == null ? 1 : old + 1);
        }
        return counts;
    }

    /**
     * Splits the first 64 characters into a list. A chunk closes when bits 1 and 2 of the test
     * value are both clear. Joining the parts in order gives back those characters, and no part is
     * empty.
     */
    public List<String> chunkStrings(String text) {
        int a = state;
        int b = Integer.reverseBytes(a) ^ 0x66E569D;
        int c = 107894429;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        int i = 0;
        for (; i < n; i++) {
            char ch = text.charAt(i);
            a ^= Integer.bitCount(ch) ^ c;
            // The three stage values are captured before the loop below rewrites b, so each stage
            // uses the b from before this character.
            int[] stages = new int[]{a + b, Integer.rotateLeft(b, a & 0x1F), b + b};
            for (int s = 0; s < stages.length; s++) {
                int mixed = Integer.rotateRight(b, stages[s] & 0x1F);
                b = (b + stages[s]) * 753 + mixed;
            }
            int x = b ^ a >> (ch & 0x1F);
            for (int k = 3; k >= 0; k--) {
                if (x * c > 0x18) {
                    x = (a | ch) ^ a & 0x233;
                } else {
                    x = Integer.rotateRight(a, k & 0x1F) + (c ^ c);
                }
            }
            b = x - (x + ch);
            c = (c | a) ^ a & 0xDF;
            current.append(ch);
            // Masking with 6 ignores bit 0, so two of the eight patterns of the low three bits
            // close a chunk.
            if (((Integer.rotateLeft(c, 3) + b ^ a) & 6) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts;
    }

    /**
     * First derives one mixed value per position, up to 32, and then sorts those values. The
     * returned array holds the mixed values, not the inputs.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int b = Integer.reverseBytes(state) ^ 0x66E556A;
        int c = 107894122;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int seg = Integer.rotateLeft(c, v & 0x1F);
            int d = Integer.reverseBytes(c) ^ b;
            int e = d + (c + d) * 167;
            b ^= Integer.rotateLeft(e, e & 0x1F);
            int f = e + state - (c & 0x2D9 ^ c);
            c += f ^ f;
            out[i] = f ^ Integer.rotateLeft(c, 0x0C) ^ b;
        }
        // Insertion sort, ascending unless descending is set. Because it shifts only strictly
        // out-of-order elements, equal values keep their relative order.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0
                    && (descending ? out[j] < key
                    : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first, with a seeded by seed ^ state.
     */
    public int hashStringB(String text, int seed) {
        int a = seed ^ state;
        int b = Integer.reverse(a) ^ 0x66E567D;
        int c = 107894397;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int d = a * state - a * state + c;
            a += state * a + d * 837;
            // The character's low five bits rotate d, and the low two bits pick one of the four
            // cases.
            switch (Integer.rotateRight(d, ch & 0x1F) & 3) {
                case 0:
                    // Addition binds first, so this is lowestOneBit(state) ^ a ^ (a + c).
                    d ^= Integer.lowestOneBit(state) ^ a ^ a + c;
                    break;
                case 1:
                    d += c + c + (Integer.highestOneBit(ch) ^ d);
                    break;
                case 2:
                    int mix = ((state | a) ^ a & 0x220) - d * c;
                    d ^= mix;
                    break;
                case 3:
                    c -= d + c;
                    break;
                default:
                    a = (state | d) ^ d & 0x3B9;
                    break;
            }
            // b is replaced from this character's d, so only the last step's b reaches the result.
            b = ch * d ^ d;
        }
        return Integer.rotateLeft(c, 0x0F) + b ^ a;
    }

    /**
     * Turns up to 32 ints into running totals. Entry i holds the sum of the packed 64-bit words
     * for elements 0 through i, and the long addition wraps on overflow.
     */
    public long[] cumulativeLongs(int[] input) {
        int a = state;
        int b = Integer.reverse(a) ^ 0x66E54C0;
        int c = 107893952;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            for (int k = 0; k < 3; k++) {
                // Three passes, each a signed test of the wrapped (c + b) * 3 against 11.
                if ((c + b) * 3 < 11) {
                    b -= state;
                } else {
                    c += Integer.bitCount(a) ^ b;
                }
            }
            int x = a ^ b ^ c - c ^ c;
            b = (Integer.reverseBytes(b) ^ x) - (b >> (b & 0x1F));
            a = x + b;
            int y = v + x;
            // Since y * 487 - y is 486 * y, c becomes x - 486 * y, where y is the current value
            // plus x.
            c = x - (y * 487 - y);
            sum += (long) (Integer.rotateLeft(c, 1) - b ^ a) << 32 ^ c & 0xFFFFFFFFL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Uses a the same way for every element, since a never changes inside the loop.
     */
    public int[] transformIntsB(int[] input) {
        int a = state;
        Integer.reverseBytes(a);
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int c = a * v - ((v | 0x66E5539) ^ 0x138) - (Integer.lowestOneBit(a) ^ 0x66E5539);
            int b = a ^ 0x66E5539;
            for (int k = 0; k < 2; k++) {
                c = state + 107894073 - (a + 107894073) * 321;
            }
            // This parses as a ^ (rotateLeft(107894073, 13) - (c ^ (-803465806 - b))).
            out[i] = a ^ Integer.rotateLeft(107894073, 0x0D) - (c ^ -803465806 - b);
        }
        return out;
    }

    /**
     * Seeds b from the key a XOR state. The output has min(length, 32) bytes, each keeping the low
     * 8 bits of the final mix.
     */
    public byte[] transformBytesB(byte[] values, int a) {
        int b = a ^ state;
        int c = Integer.reverseBytes(b) ^ 0x66E54E9;
        int d = 107893993;
        int n = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte vi = values[i];
            b ^= (d + d) * 937;
            int e = c ^ ((d | c) ^ d & 0x3DF) - (Integer.reverse(d) ^ b);
            for (int k = 3; k >= 0; k--) {
                // Signed comparison of the wrapped product with the counter, 3 down to 0.
                if ((b + k) * 339 < k) {
                    d = Integer.rotateLeft(d, e & 0x1F);
                } else {
                    d = state + b;
                }
            }
            int f = e ^ e - state;
            // Snapshot of four values taken before the loop below, so changes to d inside the loop
            // do not change them.
            int[] stages = new int[]{(d + f) * 487, f + f, f ^ d, b + b};
            for (int k = 0; k < 4; k++) {
                d += (stages[k] + d) * 159 ^ ((d | d) ^ d & 0x13);
            }
            c = (b | d) ^ b & 0x1F2;
            // The byte is sign-extended and its low five bits set b's rotation.
            d ^= Integer.rotateRight(b, vi & 0x1F) - (vi ^ d);
            out[i] = (byte) (Integer.rotateLeft(d, 0x18) + c ^ b);
        }
        return out;
    }

    /**
     * Tallies up to 64 characters into three buckets. Each character adds between 1 and 4, from (b
     * & 3) + 1, to bucket code % 3. The three counts therefore sum to between n and 4n, and empty
     * text gives [0, 0, 0].
     */
    public int[] countChars(String text) {
        int a = state;
        int b = Integer.reverseBytes(a) ^ 0x66E57DF;
        int c = 107894751;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        int[] counts = new int[3];
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            b ^= state * c ^ (Integer.reverse(b) ^ a);
            c ^= a ^ c;
            for (int k = 0; k < 4; k++) {
                if (((c | k) ^ c & 0x231) >= b) {
                    c = (c + c) * 83;
                } else {
                    b -= Integer.rotateLeft(c, k & 0x1F) + ((a | b) ^ a & 0xEF);
                }
            }
            a -= Integer.bitCount(a) ^ c;
            // Clearing the sign bit keeps code % 3 between 0 and 2, so it is always a valid index.
            int code = (Integer.rotateLeft(c, 16) - b ^ a) & 0x7FFFFFFF;
            counts[code % 3] += (b & 3) + 1;
        }
        return counts;
    }

    /**
     * Reads up to 32 longs in order. The result packs (rotateLeft(c, 10) + b) ^ a above c's bits.
     */
    public long hashLongs(long[] input) {
        int a = state;
        int b = Integer.reverseBytes(a) ^ 0x66E57C6;
        int c = 107894726;
        int n = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = input[i];
            // XORs the high and low 32-bit halves of each long, the same fold Long.hashCode uses.
            int x = (int) (lv ^ lv >>> 0x20);
            int d = c + (c - state);
            c = d + (d - x ^ (d ^ state));
            int y;
            // b shifted by state's low five bits, compared signed with a. Overflow can make the
            // left side negative.
            if (b << (state & 0x1F) < a) {
                y = b ^ b >> (c & 0x1F);
                c -= (c >> (a & 0x1F)) - (state ^ y);
            } else {
                y = b - (b + c);
            }
            b = y >>> (x & 0x1F) ^ c + x;
        }
        return (long) (Integer.rotateLeft(c, 0x0A) + b ^ a) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * The output has min(length, 32) elements. The value's low five bits are the rotation used in
     * d and in case 1.
     */
    public int[] transformIntsC(int[] input) {
        int a = state;
        int b = Integer.reverse(a) ^ 0x66E54C1;
        int c = 107893953;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int shift = v & 0x1F;
            int d = c ^ (Integer.rotateRight(a, shift) ^ c + v);
            c = (d ^ b) - (d ^ state);
            // The low two bits of the wrapping product c * a pick one of four cases, and every
            // value has a case.
            switch (c * a & 3) {
                case 0:
                    a -= a + b ^ (a + a) * 333;
                    break;
                case 1:
                    c += Integer.rotateRight(b, shift);
                    break;
                case 2:
                    c -= a ^ b;
                    break;
                case 3:
                    b ^= state * b + (c + a) * 439;
                    break;
            }
            b ^= (a + v) * 95 - (c + v);
            a -= ((a | c) ^ a & 0x2E8) + (v + b) * 705;
            out[i] = Integer.rotateLeft(c, 3) ^ a ^ b;
        }
        return out;
    }

    /**
     * Builds mixed values as the other sorters do, then orders them with a selection sort.
     */
    public int[] sortIntsB(int[] input, boolean descending) {
        int a = state;
        int b = Integer.reverseBytes(a) ^ 0x66E5649;
        int c = 107894345;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int d = a + ((b + v) * 279 + ((c | b) ^ c & 0x326));
            int e = c + (c + b);
            int f = d + e;
            for (int k = 0; k < 4; k++) {
                b += d << (state & 0x1F);
            }
            a = d ^ f * 687;
            c = e & 0xAF ^ (e | a);
            b += b << (v & 0x1F);
            switch ((v ^ b) & 3) {
                case 0:
                    b = c + a;
                    break;
                case 1:
                    b -= a >>> (state & 0x1F);
                    break;
                default:
                    a = a - b ^ ((c | b) ^ c & 0x71);
                    break;
            }
            out[i] = Integer.rotateLeft(c, 0x1C) - b ^ a;
        }
        // Selection sort. In descending mode minIndex tracks the largest remaining value. Swapping
        // across the array means equal values can change their relative order.
        for (int i = 0; i < n; i++) {
            int minIndex = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[minIndex] : out[j] < out[minIndex]) {
                    minIndex = j;
                }
            }
            int tmp = out[i];
            out[i] = out[minIndex];
            out[minIndex] = tmp;
        }
        return out;
    }

    /**
     * Reads up to 32 longs from last to first, folding each long's halves as hashLongs does.
     */
    public long hashLongsB(long[] input) {
        int a = state;
        int b = Integer.bitCount(a) ^ 0x66E555D;
        int c = 107894109;
        int n = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = input[n - 1 - i];
            int x = (int) (lv ^ lv >>> 0x20);
            int terms = Integer.lowestOneBit(b);
            for (int k = 0; k < 3; k++) {
                // Three passes subtract the same amount, so c drops by 3 * (a >>> (state & 31)).
                c -= a >>> (state & 0x1F);
            }
            int d = a + ((x ^ c) + ((b | state) ^ b & 0x285));
            a = d ^ (d + state) * 861 + (d ^ d);
            b ^= b * a ^ state * a;
        }
        return (long) (Integer.rotateLeft(c, 7) - b ^ a) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Uses the same count clamp and count-dependent seed. Each entry packs (rotateLeft(c, 31) - b)
     * ^ a above c's bits.
     */
    public List<Long> generateLongsC(int count) {
        int a = state ^ count;
        int b = Integer.reverse(a) ^ 0x66E552A;
        int c = 107894058;
        List<Long> out = new ArrayList<Long>();
        int loops = Math.min(64, Math.max(0, count));
        for (int i = 0; i < loops; i++) {
            int idx = i & 0x1F;
            int d = a + (Integer.rotateLeft(c, state & 0x1F) ^ (Integer.reverseBytes(a) ^ a));
            int e = c - d ^ (d ^ c) ^ (state + b) * 755 + (c >> idx);
            a = e ^ Integer.rotateLeft(e, e & 0x1F);
            // The selector uses state's lowest set bit XOR c. The loop index i enters only in case
            // 0.
            switch ((Integer.lowestOneBit(state) ^ c) & 3) {
                case 0:
                    c ^= a + c ^ ((b | i) ^ b & 0x1EA);
                    break;
                case 1:
                    b = a + c - (c >> (b & 0x1F));
                    break;
                case 2:
                    c += Integer.bitCount(b) ^ a ^ a - b;
                    break;
                case 3:
                    c -= (c >> (a & 0x1F)) - (a ^ c);
                    break;
            }
            out.add((long) (Integer.rotateLeft(c, 0x1F) - b ^ a) << 32 ^ c & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Uses the same scaling rule as scaleDoubles: the input times a factor from 1 to 128, divided
     * by |a| + 1. Signs are kept and there is no division by zero.
     */
    public double[] scaleDoublesB(double[] input) {
        int a = Integer.reverse(state) ^ 0x66E56C8;
        int b = 107894472;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            double v = input[i];
            int x = (int) Double.doubleToLongBits(v);
            int c = b - state;
            int d = a ^ (a + c) * 339 - (c + x) * 511;
            int e;
            if (b >> (d & 0x1F) != b) {
                e = d ^ ((b | d) ^ b & 0x2FE) + (state + c);
            } else {
                e = c + state;
            }
            int shift = b & 0x1F;
            int f;
            // Signed comparison of e with its own right rotation by b's low five bits.
            if (Integer.rotateRight(e, shift) <= e) {
                b = Integer.rotateLeft(e, shift) + (c - c);
                f = c + Integer.rotateRight(c, c & 0x1F);
            } else {
                f = Integer.rotateRight(b, c & 0x1F);
            }
            int g = f - ((e >> (x & 0x1F)) + ((e | b) ^ b & 0x5C));
            a = b - x;
            out[i] = v * (((g ^ Integer.rotateLeft(b, 0x11) - a) & 0x7F) + 1.0) / (Math.abs((double) a) + 1.0);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose mixed code equals target, or -1 if none
     * does. It compares that code, not values[i], with target. The scan does not stop at a match,
     * so a later match replaces an earlier one.
     */
    public int indexOfMatch(int[] values, int target) {
        int a = state ^ target;
        int b = Integer.reverse(a) ^ 0x66E564B;
        int c = 107894347;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int d = a ^ ((c | b) ^ c & 0x3A8);
            int e = c ^ (Integer.lowestOneBit(state) ^ b);
            // The selector is d with the bits of 0x2C1 cleared, masked to 0 to 3. Cases 2 and 3
            // both take the default arm.
            switch (((d | d) ^ d & 0x2C1) & 3) {
                case 0:
                    e ^= v ^ e ^ (e + d) * 423;
                    break;
                case 1:
                    d -= d - v ^ Integer.rotateLeft(e, d & 0x1F);
                    break;
                default:
                    b += b - b;
                    break;
            }
            int f = d - (e >>> (d & 0x1F));
            c = b - e;
            for (int k = 2; k > 0; k--) {
                int g = b + (f + b) * 145 ^ k;
                b = g - (c ^ state);
            }
            a = f + ((c ^ state) + Integer.rotateLeft(c, c & 0x1F));
            if ((Integer.rotateLeft(c, 0x1A) ^ a ^ b) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Splits the first 64 characters in order. A chunk closes when the low two bits of the test
     * value are zero, so one pattern in four closes a chunk. No part is empty.
     */
    public String[] splitChunksB(String text) {
        int a = state;
        int b = Integer.reverse(a) ^ 0x66E5699;
        int c = 107894425;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        int i = 0;
        for (; i < n; i++) {
            char ch = text.charAt(i);
            b ^= Integer.highestOneBit(a) ^ b;
            for (int k = 0; k < 2; k++) {
                if (a * c != a) {
                    b ^= state + b + Integer.rotateLeft(c, c & 0x1F);
                } else {
                    c = state + b;
                }
            }
            int d = Integer.reverse(c) ^ c;
            // Unsigned shift by the character's low five bits, so c never turns negative here
            // unless the shift is 0.
            c >>>= ch & 0x1F;
            int e = d - state ^ ((c | b) ^ c & 0x2BB);
            a = b - e ^ (Integer.reverseBytes(e) ^ e);
            current.append(ch);
            if (((Integer.rotateLeft(c, 0x1B) ^ a ^ b) & 3) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Seeds b from the key XOR state. The output has min(length, 32) bytes, each the low 8 bits of
     * the final mix.
     */
    public byte[] transformBytesC(byte[] values, int a) {
        int b = a ^ state;
        int c = Integer.reverse(b) ^ 0x66E578D;
        int d = 107894669;
        int n = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // The byte is sign-extended before it is subtracted from d, so 0x80 counts as -128.
            int[] stages = {d - values[i], c << (d & 0x1F)};
            for (int k = 0; k < 2; k++) {
                c += d - stages[k];
            }
            c -= b - d;
            int e = b ^ ((c | c) ^ c & 0x18D) + (d - state);
            for (int k = 0; k < 3; k++) {
                // Signed comparison of a wrapping product. When c is 1 the product equals e, and
                // the first arm runs.
                if (c * e >= e) {
                    e ^= d >>> (e & 0x1F);
                } else {
                    d += (state + d) * 197 ^ d + d;
                }
            }
            b = (c | d) ^ c & 0x1F3;
            out[i] = (byte) (Integer.rotateLeft(d, 0x1D) ^ b ^ c);
        }
        return out;
    }

    /**
     * Feeds each byte through a masked combination with d before mixing. b carries across
     * elements, and each output keeps the low 8 bits.
     */
    public byte[] transformBytesD(byte[] values, int a) {
        int b = a ^ state;
        Integer.bitCount(b);
        int n = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        int d = 107894687;
        for (int i = 0; i < n; i++) {
            // AND binds first, so this is (values[i] | d) ^ (d & 0x110), using the sign-extended
            // byte.
            int vi = (values[i] | d) ^ d & 0x110;
            for (int k = 0; k < 4; k++) {
                b = b + (d + b) - (vi - d);
            }
            d = d + vi * b ^ ((vi | state) ^ vi & 0x291) - state * b;
            b += vi + vi ^ ((vi | vi) ^ vi & 0x3AD);
            out[i] = (byte) (b ^ Integer.rotateLeft(d, 2) + vi);
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first, seeding a with seed ^ state and b from a's
     * bit count.
     */
    public int hashStringC(String text, int seed) {
        int a = seed ^ state;
        int b = Integer.bitCount(a) ^ 0x66E579F;
        int c = 107894687;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int d = c - (c + ch) * 821;
            // Holds when rotating a by b's low five bits leaves it unchanged, for example when a
            // is 0 or -1.
            if (Integer.rotateRight(a, b & 0x1F) == a) {
                int e = d + d;
                a = e ^ (d >>> (e & 0x1F)) + (Integer.lowestOneBit(d) ^ b);
            } else {
                b += (b + b) * 403 + ((a | a) ^ a & 0xB4);
            }
            for (int k = 2; k > 0; k--) {
                // Two passes, each combining d with the character by XOR and by subtraction.
                d = (d ^ ch) - (d - ch);
                a ^= (b | state) ^ b & 0x1AB ^ (a ^ k);
            }
            a ^= ((a | ch) ^ a & 0xE8) - (Integer.reverse(state) ^ d);
            b += ch + d;
            c = d + (b - b);
        }
        return Integer.rotateLeft(c, 0x1F) + b ^ a;
    }

    /**
     * Seeds b from the key XOR state. The output has min(length, 32) bytes.
     */
    public byte[] transformBytesE(byte[] values, int a) {
        int b = a ^ state;
        int c = Integer.bitCount(b) ^ 0x66E5814;
        int d = 107894804;
        int n = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte vi = values[i];
            // XORing c with itself cancels it, so c is reset to vi ^ (b + b), using the
            // sign-extended byte.
            c ^= c ^ vi ^ b + b;
            int e = d ^ Integer.rotateRight(d, vi & 0x1F);
            for (int k = 0; k < 4; k++) {
                // Adds the same value four times, so c grows by 4 * (reverse(e) ^ e).
                c += Integer.reverse(e) ^ e;
            }
            d = e ^ (c * c ^ c >> (state & 0x1F));
            out[i] = (byte) (Integer.rotateLeft(d, 0x11) + c ^ b);
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first, so the parts hold the text in reverse. For
     * "abc" the joined parts read "cba". A chunk closes when bits 1 and 2 of the test value are
     * clear.
     */
    public String[] splitChunksC(String text) {
        int b = Integer.bitCount(state) ^ 0x66E5734;
        int c = 107894580;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        int i = 0;
        for (; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int shift = c & 0x1F;
            int d = ((b | ch) ^ b & 0x30A) - Integer.rotateRight(b, shift);
            b ^= c + ch + (b ^ c);
            for (int k = 0; k < 2; k++) {
                // Signed test of (b | k) ^ (b & 0x63) against c, on both passes.
                if (((b | k) ^ b & 0x63) <= c) {
                    b ^= (c + c) * 485 + (d << shift);
                } else {
                    d ^= b * b ^ c >> (k & 0x1F);
                }
            }
            int e = d + ((c + b) * 355 ^ (d ^ d)) + (b + ch) * 519;
            c -= Integer.lowestOneBit(c) ^ b;
            current.append(ch);
            if (((Integer.rotateLeft(c, 0x11) - b ^ e) & 6) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Splits the first 64 characters in order. A chunk closes whenever bit 0 of the test value is
     * clear, so on average about half the characters end a chunk.
     */
    public List<String> chunkStringsB(String text) {
        int a = state;
        int b = 0x66E5778 ^ Integer.reverse(a);
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        int i = 0;
        for (; i < n; i++) {
            char ch = text.charAt(i);
            int c = b - ch;
            int d = b ^ b;
            int e = d - (c - (a >>> (b & 0x1F)));
            // Compares c - b with 25. Since c was b - ch, the difference is -ch before any
            // wraparound.
            if (c - b > 25) {
                int f = b + (e - c - d);
                b = f - ((Integer.bitCount(f) ^ f) + Integer.rotateRight(f, c & 0x1F));
            } else {
                c ^= (e >>> (e & 0x1F)) - (e >> (ch & 0x1F));
            }
            int g = c - (e - e ^ c >> (e & 0x1F));
            a = e + (e + g - g * b);
            current.append(ch);
            if (((Integer.rotateLeft(g, 3) ^ a ^ b) & 1) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts;
    }

    /**
     * The output has min(length, 32) elements. The value enters through e, and again in the final
     * update of b.
     */
    public int[] transformIntsD(int[] input) {
        int a = state;
        int b = Integer.reverseBytes(a) ^ 0x66E566C;
        int c = 107894380;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int d = a - (a - state);
            int e = d ^ (d + v) * 159;
            a = e + (e - b);
            for (int k = 4; k > 0; k--) {
                // Four passes compare (a | k) ^ (a & 7) with c as signed ints, either doubling and
                // shifting a or growing c.
                if (((a | k) ^ a & 7) >= c) {
                    a = a + a + (a << (state & 0x1F));
                } else {
                    c += state + c;
                }
            }
            b ^= b - v - ((v | a) ^ a & 0x232);
            out[i] = Integer.rotateLeft(c, 0x1C) + b ^ a;
        }
        return out;
    }

    /**
     * Builds mixed values from each input and its byte-reversed form, then sorts them with the
     * same stable insertion sort as sortInts.
     */
    public int[] sortIntsC(int[] input, boolean descending) {
        int a = state;
        int b = Integer.bitCount(a) ^ 0x66E559A;
        int c = 107894170;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int d;
            if (((c | state) ^ c & 0x53) >= a) {
                d = c + ((b | a) ^ b & 0x5E ^ c * b);
            } else {
                d = c - (Integer.reverseBytes(state) ^ c);
            }
            int e = b + a ^ d * v;
            b = e + (state ^ e);
            c = d - ((d | d) ^ d & 0x220 ^ (b + d) * 717);
            int rotated = Integer.rotateRight(b, b & 0x1F);
            a ^= Integer.reverseBytes(v) ^ b ^ rotated;
            out[i] = Integer.rotateLeft(c, 0x1A) - b ^ a;
        }
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0
                    && (descending ? out[j] < key
                    : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Uses the same scaling rule: a factor from 1 to 128, divided by |b| + 1.
     */
    public double[] scaleDoublesC(double[] input) {
        int a = state;
        int b = Integer.reverseBytes(a) ^ 0x66E56E1;
        int c = 107894497;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            double d = input[i];
            int x = (int) Double.doubleToLongBits(d);
            // Signed test, so any negative c ^ a takes the first branch.
            if ((c ^ a) < 15) {
                int e = c ^ a - a;
                c = e ^ b + b + (e >>> (a & 0x1F));
            } else {
                a ^= c - a + (b + a) * 369;
            }
            b = (b + c) * 187 ^ c - b;
            c = a + a;
            int f = a - (x ^ a ^ b * x);
            int shift = b & 0x1F;
            a = f + ((f >>> shift) - (c << shift));
            for (int k = 0; k < 2; k++) {
                if (((a | k) ^ a & 0xB7) != c) {
                    b += (Integer.bitCount(a) ^ c) + (Integer.highestOneBit(state) ^ a);
                } else {
                    a ^= (b << (c & 0x1F)) + (Integer.bitCount(c) ^ a);
                }
            }
            out[i] = d * (((Integer.rotateLeft(c, 0x1B) ^ a ^ b) & 0x7F) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Uses the same scaling rule, with the divisor |b| + 1.
     */
    public double[] scaleDoublesD(double[] input) {
        int a = state;
        int b = Integer.reverse(a) ^ 0x66E54C8;
        int c = 107893960;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            double d = input[i];
            int x = (int) Double.doubleToLongBits(d);
            for (int k = 0; k < 3; k++) {
                // Three passes. The test fails only when b * b wraps to exactly a.
                if (b * b != a) {
                    a += a + x + (a + b) * 561;
                } else {
                    b = Integer.rotateRight(c, state & 0x1F);
                }
            }
            int e = c << (c & 0x1F);
            int f = e - ((state ^ c) + Integer.rotateRight(c, e & 0x1F));
            int shift = f & 0x1F;
            b -= (b ^ f) + Integer.rotateLeft(c, shift);
            a = f + Integer.rotateRight(f, shift);
            for (int k = 3; k >= 0; k--) {
                if (((a | a) ^ a & 0x79) >= k) {
                    a += state ^ b;
                } else {
                    c = c & 0x377 ^ (c | b);
                }
            }
            out[i] = d * (((Integer.rotateLeft(c, 6) - b ^ a) & 0x7F) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Recomputes b, c, e and f for each element from a and state. Only a carries over to the next
     * element. The divisor is |e| + 1.
     */
    public double[] scaleDoublesE(double[] input) {
        int a = state;
        Integer.reverseBytes(a);
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            double d = input[i];
            int x = (int) Double.doubleToLongBits(d);
            int b = (a + a) * 905 + Integer.rotateLeft(a, state & 0x1F);
            int c = Integer.lowestOneBit(state) ^ a;
            int e = c + (a - state);
            int f = state + e;
            int g = f - ((e + b) * 447 ^ f >>> (x & 0x1F));
            // Subtraction binds tighter than AND, so the selector is (e - x) & 3. Case 1 leaves
            // every register as it is.
            switch (e - x & 3) {
                case 0:
                    e += g * g + Integer.rotateLeft(e, e & 0x1F);
                    break;
                case 1:
                    break;
                default:
                    b += (e | x) ^ e & 0x26C;
                    break;
            }
            a = (b | x) ^ b & 0x3CA;
            out[i] = d * (((Integer.rotateLeft(b, 0x0B) - e ^ a) & 0x7F) + 1.0) / (Math.abs((double) e) + 1.0);
        }
        return out;
    }

    /**
     * Seeds b from the key XOR state. The byte's low five bits rotate c, and each output keeps the
     * low 8 bits of the final mix.
     */
    public byte[] transformBytesF(byte[] values, int a) {
        int b = a ^ state;
        int c = Integer.bitCount(b) ^ 0x66E54D8;
        int d = 107893976;
        int n = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte vi = values[i];
            int e = c + Integer.rotateLeft(c, vi & 0x1F);
            int mask = b | d;
            int f = (e + e) * 641 + (b & 0x3E0 ^ mask);
            switch ((b & 0x269 ^ mask) & 3) {
                case 0:
                    b += state ^ f;
                    break;
                case 1:
                    d = b - d + (d & 0x1C ^ mask);
                    break;
                default:
                    b += Integer.reverse(b) ^ f;
                    break;
            }
            Integer.rotateRight(d, b & 0x1F);
            Integer.highestOneBit(vi);
            for (int k = 0; k < 3; k++) {
                // Three passes, so b drops by 3 * ((f + d) * 611) in wrapping arithmetic.
                b -= (f + d) * 611;
            }
            c = f - (state * f ^ b + d);
            out[i] = (byte) (Integer.rotateLeft(d, 7) ^ b ^ c);
        }
        return out;
    }

    /**
     * Uses the same count clamp and count-dependent seed. Each entry packs (rotateLeft(c, 8) + b)
     * ^ a above c's bits.
     */
    public List<Long> generateLongsD(int count) {
        int a = state ^ count;
        int b = Integer.reverse(a) ^ 0x66E5749;
        int c = 107894601;
        List<Long> out = new ArrayList<Long>();
        int loops = Math.min(64, Math.max(0, count));
        for (int i = 0; i < loops; i++) {
            int e = c + (c + c);
            int idx = i & 0x1F;
            b = b + ((e + a) * 633 - Integer.rotateRight(a, idx)) - (e ^ a);
            Integer.rotateLeft(b, idx);
            int d = 0;
            for (int k = 0; k < 2; k++) {
                d = Integer.rotateLeft(b, b & 0x1F) + (b & 0x223 ^ (b | a));
                b = d - d;
            }
            switch (a * b & 3) {
                case 0:
                    b += (state | a) ^ a & 0x33C ^ ((a | i) ^ a & 0x31F);
                    break;
                case 1:
                    d ^= d << (d & 0x1F) ^ d + b;
                    break;
                case 2:
                    b += b - b;
                    break;
                case 3:
                    a -= d + a;
                    break;
            }
            c = (Integer.reverseBytes(b) ^ a) + d;
            out.add((long) (Integer.rotateLeft(c, 8) + b ^ a) << 32 ^ c & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Builds a new MixHasher3 on every call and starts from its mixSingle value for x. The rest
     * mixes that value with state.
     */
    public int mixIntD(int x) {
        int a = new MixHasher3().mixSingle(x);
        int b = state ^ a;
        int c = 0x66E550F ^ Integer.reverse(b);
        int d = b + (state + 266);
        int e = 266 + (c - c + (a + d));
        int f = c + Integer.rotateLeft(e, d & 0x1F);
        for (int i = 0; i < 4; i++) {
            // Four signed comparisons of e ^ d with e, either growing e or lowering d by f + e.
            if ((e ^ d) < e) {
                e += ((state | f) ^ f & 0x299) + (Integer.lowestOneBit(e) ^ e);
            } else {
                d -= f + e;
            }
        }
        return Integer.rotateLeft(e, 6) ^ d ^ f;
    }

    /**
     * Uses the same null, prefix and value rules as prefixMapKeys. Here the key's text is not
     * mixed into the registers, so the hex suffix depends only on state and the entry's position.
     */
    public Map<String, String> prefixMapKeysB(Map<String, String> input, String prefix) {
        int a = state;
        int b = Integer.reverseBytes(a) ^ 0x66E54DF;
        int c = 107893983;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            for (int i = 0; i < 2; i++) {
                // Cancelling c ^ c leaves c = a ^ (b * c), and the second pass repeats that with
                // the new c.
                c ^= c ^ a ^ b * c;
            }
            int d = b - (a * c + (c - c));
            int f = c ^ c;
            a = f + (c + f - (Integer.highestOneBit(d) ^ d));
            b = d - ((a ^ d) - d * a);
            int out2 = Integer.rotateLeft(c, 0x16) + b ^ a;
            out.put(prefix + key + Integer.toHexString(out2), String.valueOf(e.getValue()));
        }
        return out;
    }
}
