/*
 * Turns ints, longs, doubles, bytes, strings, string arrays and string maps into scrambled words,
 * printable strings, histograms, groupings, sorted arrays and running checksums, all driven by the
 * instance seed. Each method reads seed and per-method constants into local state (a, b, c and
 * similar) and passes every input element through a few add, multiply, shift and rotate steps
 * before emitting an output. That state carries from one element to the next, so an output usually
 * depends on all earlier elements. No method writes seed or any other field, so calls can run in
 * any order and repeat exactly for the same seed and arguments. mixWithScrambler also relies on
 * MixHasher3 from another package.
 */
package app.hash50;

import hashing21.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer-mixing routines driven by an instance seed.
 * Array inputs are limited to 32 elements and string inputs to 64 characters.
 */
public final class HashMixer9 {

    /**
     * Public and mutable, and read again inside loops rather than copied once per call, so a
     * result is reproducible only while this value stays the same; the constructor sets it and no
     * method changes it.
     */
    public int seed;
    /**
     * Fixed at construction; hashStringSeed and hashStringMix declare a parameter with the same
     * name, which hides this field inside those two methods.
     */
    public final long salt;

    /**
     * The only constructor takes no arguments, so every new instance starts with the same seed and
     * agrees with every other instance until seed is reassigned.
     */
    public HashMixer9() {
        this.seed = 87739;
        this.salt = 656737095L;
    }

    /** Scramble integers with seeded mixing. */
    public int[] scrambleInts(int[] input) {
        // a, b and c start from seed and constants and carry over between elements; c is reset
        // from m and v at the end of each step, so out[i] depends on every earlier input as well
        // as input[i].
        int a = seed;
        int b = 656737483;
        int c = Integer.reverse(a) ^ 0x272504cb;
        // A null array acts as an empty one and yields an empty result; longer arrays are cut, so
        // elements from index 32 on have no effect on any output.
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = input[i];
            // Java precedence matters here: & binds tighter than ^ and + binds tighter than ^, so
            // this reads c ^ (((a | a) ^ (a & 0x3e4)) + (b - v)).
            int t = c ^ ((a | a) ^ a & 0x3e4) + (b - v);
            int m = t + (a + b ^ (t ^ v));
            b -= Integer.reverse(b) ^ b;
            // Two passes; each either pulls v into m or folds m into b, chosen by comparing a
            // rotation of b with a. Masking with & 31 keeps shift and rotate counts in 0..31.
            for (int k = 0; k < 2; k++) {
                if (Integer.rotateRight(b, m & 31) != a) {
                    m -= b - v;
                } else {
                    b ^= m >>> (b & 31);
                }
            }
            c = m - v * a;
            a ^= c - c;
            // The output word mixes a rotated b with a and c, so changing any one of the three
            // state words changes the emitted value.
            out[i] = Integer.rotateLeft(b, 13) ^ a ^ c;
        }
        return out;
    }

    /** Split the reversed string into seeded chunks. */
    public String[] splitChunks(String s) {
        // The state carries across characters, so where a chunk boundary falls depends on every
        // character read before it, not only on the current one.
        int a = seed;
        int b = 656738044;
        int c = Integer.reverseBytes(a) ^ 0x272506fc;
        String text = (s == null) ? "" : s;
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Index len - 1 - i walks the first 64 characters backwards; a longer string has its
            // first 64 reversed, not its last 64, and "abc" is visited as c, b, a.
            char ch = text.charAt(len - 1 - i);
            int t = c - (Integer.bitCount(seed) ^ b);
            c = t - (b >>> (b & 31) ^ t << (ch & 31));
            a ^= (b + a) * 901 - a * c;
            b += (b + c) * 877;
            int k = 3;
            // The do-while with k starting at 3 runs exactly three times (k = 3, 2, 1) before --k
            // reaches 0.
            do {
                if (((c | c) ^ c & 0x24a) <= a) {
                    c = (a + c) * 243 + Integer.rotateRight(c, b & 31);
                } else {
                    b -= (c + a) * 995 - (b - k);
                }
            } while (--k > 0);
            // The character is appended before the boundary test, so every chunk holds at least
            // one character.
            cur.append(ch);
            // A chunk closes when bits 0 and 2 of the mixed word are both zero; mask 5 tests just
            // those two bits.
            if (((Integer.rotateLeft(b, 28) ^ a ^ c) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Characters after the last boundary form the final chunk; null or empty input leaves
        // parts empty and returns a zero-length array. Joining all chunks gives the reversed
        // prefix back.
        if (cur.length() > 0) parts.add(cur.toString());
        String[] out = new String[parts.size()];
        return parts.toArray(out);
    }

    /** Rekey map entries with a prefix and a seeded hex suffix. */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int a = seed;
        int b = 656738072;
        int c = Integer.reverseBytes(a) ^ 0x27250718;
        // LinkedHashMap keeps the result in the iteration order of the input map; the input map
        // itself is only read.
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key or value into the text "null", so such entries still
            // produce an output entry.
            String k = String.valueOf(e.getKey());
            String v = String.valueOf(e.getValue());
            // Only the key's hashCode enters the mixing; the value is copied through as its string
            // form.
            int h = k.hashCode();
            // State carries from entry to entry, so the same key can get a different suffix when
            // it appears after different entries or in a differently ordered map.
            int t = Integer.lowestOneBit(b) ^ c ^ b + c ^ (Integer.lowestOneBit(c) ^ a);
            for (int r = 0; r < 1; r++) {
                a = c - a + (t - t);
                c -= t >>> (r & 31);
            }
            // The low five bits of the key hash become the rotate count for both rotations below.
            int sh = h & 31;
            b = Integer.rotateLeft(t, sh);
            c = Integer.rotateLeft(b, sh) - (a + b);
            // Integer.toHexString prints the word as unsigned lowercase hex without leading zeros,
            // one to eight digits; for example -1 becomes "ffffffff".
            String nk = pre + k + Integer.toHexString(Integer.rotateLeft(b, 30) ^ a ^ c);
            // If two entries build the same new key, put replaces the earlier value and the entry
            // keeps its first position.
            out.put(nk, v);
        }
        return out;
    }

    /** Hash strings into printable output. */
    public String hashText(String s) {
        int a = seed;
        int b = 656737621;
        int c = Integer.reverseBytes(a) ^ 0x27250555;
        String text = (s == null) ? "" : s;
        int len = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Walks the first 64 characters from last to first, as splitChunks does.
            char ch = text.charAt(len - 1 - i);
            a = (a ^ (a ^ c) + (seed ^ c)) + c;
            for (int k = 0; k < 1; k++) {
                if (Integer.rotateRight(b, k & 31) >= k) {
                    // Multiplying c by ch is where the character enters the state.
                    c = c * ch - (Integer.highestOneBit(a) ^ b);
                } else {
                    b = (c + c) * 861 - Integer.rotateRight(b, b & 31);
                }
            }
            b += b + c - ((b | a) ^ b & 0x2f7);
            // The low six bits plus 32 place each output character in ' ' (32) through '_' (95);
            // low bits of 33 give 65, which is 'A'. The output has one character per character
            // read.
            out.append((char) (((Integer.rotateLeft(b, 16) - c ^ a) & 0x3f) + 32));
        }
        return out.toString();
    }

    /** Count trimmed tokens tagged with a seeded hex digit. */
    public Map<String, Integer> countTokens(String[] tokens) {
        int a = seed;
        int b = 656737637;
        int c = Integer.bitCount(a) ^ 0x27250565;
        // A null array gives an empty map; tokens past index 31 are not counted.
        int len = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String t = tokens[i];
            // A null token gets hash 0 and the name "", exactly like an empty-string token, since
            // "".hashCode() is also 0.
            int h = (t == null) ? 0 : t.hashCode();
            for (int k = 0; k < 4; k++) {
                if ((a + a) * 763 == c) {
                    a = b - b + (a + h) * 939;
                } else {
                    b ^= b << (k & 31) ^ (c + b) * 439;
                }
            }
            b -= (a << (a & 31)) - (a - b);
            // h comes from the untrimmed token, so " x" and "x" share a trimmed name but may get
            // different suffixes and land under different keys.
            int u = a - ((seed ^ b) - Integer.rotateRight(b, h & 31));
            a = u - u * b ^ ((h + c) * 871 ^ ((b | c) ^ b & 0x23));
            // The suffix is the mixed word masked to 0..31 and printed as one or two hex digits
            // (26 becomes "1a"). Because the digit count varies, "ab" with suffix "1a" and "ab1"
            // with suffix "a" both form "ab1a" and share one count.
            String key = ((t == null) ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(b, 10) ^ a ^ c) & 31);
            Integer cur = out.get(key);
            // The first occurrence of a key stores 1 and later ones add 1; the map lists keys in
            // order of first appearance.
            out.put(key, cur == null ? 1 : cur + 1);
        }
        return out;
    }

    /** Return the last index whose mixed state matches the target, or -1. */
    public int findIndex(int[] values, int target) {
        // The target is folded into the starting state as well as used in the final test, so one
        // values array can match at different indices for different targets.
        int a = seed ^ target;
        int b = 656737717;
        int c = Integer.reverseBytes(a) ^ 0x272505b5;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            b ^= (b | a) ^ b & 0x159;
            // The ternary picks between two update formulas by comparing b + b with a, then
            // subtracts a term built from a, seed and b from whichever was chosen.
            c = (b + b != a ? c + (v + a - (a - c)) + ((a + b) * 41 + Integer.rotateLeft(b, a & 31))
                    : c ^ (seed ^ b)) - (Integer.rotateLeft(a, seed & 31) ^ (Integer.lowestOneBit(seed) ^ b));
            // Minus binds tighter than &, so this is (c - b) & 3, giving a mode from 0 to 3.
            int mode = c - b & 3;
            if (mode == 0) {
                c = a - b;
            } else if (mode == 1) {
                c = (c ^ a) + (b >>> (a & 31));
            } else if (mode == 2) {
                b += b >>> (c & 31);
            } else if (mode == 3) {
                a = b + c - (a + seed);
            } else {
                c = c * b ^ b + a;
            }
            int t = c << (a & 31);
            a = a - seed + t;
            // The test runs for every element and found is overwritten on each match, so the last
            // matching index wins. The loop keeps going after a match because the state for later
            // elements depends on this one.
            if ((Integer.rotateLeft(b, 30) + c ^ a) == target) {
                found = i;
            }
        }
        // Returns -1 when values is null or empty, or when no element matched.
        return found;
    }

    /** Combine two integers into one. */
    public int mixPair(int a, int b) {
        int x = 656737706;
        // b enters only through the population count of a ^ b ^ seed (0 to 32), so inputs with the
        // same count start from the same y; a is used again only in mode 0.
        int y = Integer.bitCount(b ^ a ^ seed) ^ 0x272505aa;
        int d = y + y;
        // Minus binds tighter than &, so mode is (y - 656737706) & 3, which is 0 to 3.
        int mode = y - 656737706 & 3;
        if (mode == 0) {
            y ^= a ^ 0x272505aa;
        } else if (mode == 1) {
            x = (656737706 + d) * 847 - ((y | d) ^ y & 0x11e);
        } else if (mode == 2) {
            x = d - 656737706 ^ 0x6f4414e4;
        } else if (mode == 3) {
            x = 656737706 + ((d | d) ^ d & 0x1cb);
        } else {
            y += Integer.bitCount(seed) ^ 0x272505aa;
        }
        int r = Integer.reverse(seed) ^ x;
        int z = y + (y >>> (d & 31));
        // ^ binds looser than - and *, so this reads (rotateLeft(r, 10) - ((z + d) * 891 - (z ^
        // d))) ^ d.
        return Integer.rotateLeft(r, 10) - ((z + d) * 891 - (z ^ d)) ^ d;
    }

    /** Mix integers and selection-sort the results. */
    public int[] sortInts(int[] values, boolean descending) {
        int a = seed;
        int b = 656737216;
        int c = Integer.bitCount(a) ^ 0x272503c0;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        // The first pass mixes each value with carried state and the second sorts the mixed words,
        // so the result is an ordered list of mixes; which input produced which output is not
        // kept.
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int m = a ^ ((seed | c) ^ c & 0x1cc);
            int t = b ^ (Integer.lowestOneBit(b) ^ m ^ m << (seed & 31));
            for (int k = 0; k < 4; k++) {
                t ^= m + c != m ? m ^ v : m + m;
            }
            int u = t + t * v;
            b = u ^ u ^ Integer.rotateLeft(c, m & 31);
            a = m - ((m | m) ^ m & 0x291);
            c ^= a >>> (v & 31);
            out[i] = Integer.rotateLeft(b, 16) - c ^ a;
        }
        // Selection sort: for each position, scan the rest for the smallest (or largest when
        // descending) and swap it in. At most 32 elements means at most 496 comparisons.
        for (int i = 0; i < len; i++) {
            int min = i;
            for (int j = i + 1; j < len; j++) {
                // cmp is negative only when out[j] should come before the current pick; the strict
                // comparisons leave ties on the earlier candidate.
                int cmp = descending ?
                    (out[j] > out[min] ? -1 : (out[j] < out[min] ? 1 : 0)) :
                    (out[j] < out[min] ? -1 : (out[j] > out[min] ? 1 : 0));
                if (cmp < 0) min = j;
            }
            // The swap also runs when min equals i, which leaves the array unchanged.
            int t = out[i];
            out[i] = out[min];
            out[min] = t;
        }
        return out;
    }

    /** Single-value mix with seed-based actions. */
    public int mixInt(int v) {
        int a = seed ^ v;
        int b = 0x2725039e ^ Integer.reverseBytes(a);
        int r = Integer.reverse(v);
        // b is not changed inside this loop, so sel and the chosen branch are the same in all four
        // rounds.
        for (int i = 0; i < 4; i++) {
            int sel = b >> (b & 31);
            if (sel >= 13) { r = Integer.rotateLeft(a, a & 31) - Integer.rotateLeft(b, a & 31); }
            else { r = r - b ^ (a + a) * 265; }
        }
        // The result is built from r, a and b, and seed enters through its bit count and a right
        // rotation; the final return masks t with seed before adding it.
        int t = r - (Integer.bitCount(seed) ^ r);
        int rot = Integer.rotateRight(a, seed & 31);
        int u = b ^ ((seed | t) ^ t & 0x3d2);
        return Integer.rotateLeft(t ^ (t + rot) * 69, 4) + u ^ rot;
    }

    /** Fold a 32-bit value into a 32-bit output. */
    public int foldInt(int value) {
        int x = 656737133;
        // value enters only here, XORed with seed and bit-reversed, so every later word depends on
        // it through y.
        int y = Integer.reverse(value ^ seed) ^ 0x2725036d;
        int z = (Integer.bitCount(seed) ^ 0x2725036d) + ((y | y) ^ y & 0x287);
        // out is computed once before the loop; the loop then updates z and x, and out is folded
        // into x through out >> (out & 31) on each round.
        int out = y * z - (656737133 + z);
        for (int i = 0; i < 3; i++) {
            z -= Integer.rotateRight(z, x & 31) ^ x * x;
            x = (x & 0xca ^ (seed | x)) + (out >> (out & 31));
        }
        // The result XORs the fixed out with a rotated mix of the final x and z.
        return out ^ (Integer.rotateLeft(Integer.rotateRight(x, z & 31) ^ z >> (x & 31), 6) ^ z);
    }

    /** Transform integer arrays using conditional mixing. */
    public int[] transformInts(int[] input) {
        int a = seed;
        int b = 656737900;
        int c = Integer.bitCount(a) ^ 0x2725066c;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = input[i];
            // m starts from b, the bit count of v and a rotation of a, so within the first step v
            // matters only through how many bits it has set.
            int m = (b ^ Integer.bitCount(v)) + Integer.rotateRight(a, c & 31);
            for (int k = 0; k < 3; k++) {
                // Each of the three rounds either resets c from a shifted by v's low five bits or
                // grows m, depending on a masked form of m compared with c.
                if (((m | m) ^ m & 0x3c2) > c) { c = (a >> (v & 31)) - (c - m); }
                else { m += m + c; }
            }
            for (int k = 0; k < 3; k++) {
                if (m + c <= m) {
                    m -= seed ^ m;
                } else {
                    m ^= (seed + a) * 665;
                }
            }
            // b and c are rebuilt from m and a, so they carry this element's effect to the next
            // one.
            b = m + (m + a) * 623;
            int t = c ^ (b ^ a ^ ((seed | a) ^ a & 0x85));
            c = t - ((Integer.lowestOneBit(v) ^ t) + (seed + t));
            // ^ binds looser than -, so the output is (rotateLeft(b, 30) - c) ^ a.
            out[i] = Integer.rotateLeft(b, 30) - c ^ a;
        }
        return out;
    }

    /** Accumulate characters into a 13-bucket histogram. */
    public int[] bucketCounts(String s) {
        int b = Integer.reverse(seed) ^ 0x272505fc;
        String text = (s == null) ? "" : s;
        int len = Math.min(text.length(), 64);
        int[] buckets = new int[13];
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int t = b - (b * b ^ ((b | b) ^ b & 0x256));
            for (int k = 0; k < 3; k++) {
                if (1313475576 >> (seed & 31) >= t) { t -= Integer.bitCount(seed) ^ 0x272505fc; }
                else { t = 656737788 + k ^ 0xd8dafa04; }
            }
            // b is rebuilt from only seed and the current character, so each character's bucket
            // and weight depend on that character and seed alone; the same characters in any order
            // give the same histogram.
            b = (seed | 0x4e4a0bf8) ^ 0x1d8 ^ (c + 1313475576) * 37;
            // & 0x7fffffff clears the sign bit so % 13 yields 0..12; for example -1 becomes
            // 2147483647, which lands in bucket 10. Each character adds 1 to 4, so the total lies
            // between len and 4 × len.
            buckets[((Integer.rotateLeft(656737788, 4) ^ 0x4e4a0bf8 ^ b) & 0x7fffffff) % 13] += (b & 3) + 1;
        }
        return buckets;
    }

    /** Produce a printable seeded stream as long as the text; the characters are not mixed in. */
    public String encodeText(String s) {
        int a = seed;
        int b = 656737410;
        int c = Integer.bitCount(a) ^ 0x27250482;
        String text = (s == null) ? "" : s;
        int len = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            text.charAt(i);
            int t = b + (a >>> (seed & 31));
            // c is never reassigned in this loop, so a takes the same value on every pass and only
            // b evolves from step to step.
            a = c + seed - (seed ^ c);
            if (a * c <= a) {
                int u = t + (t + t);
                b = u + (Integer.reverse(a) ^ c ^ u - c);
            } else {
                b = t ^ Integer.reverse(c);
            }
            // Same printable mapping as hashText: six bits plus 32, giving characters from ' ' to
            // '_'.
            out.append((char) (((Integer.rotateLeft(b, 20) - c ^ a) & 0x3f) + 32));
        }
        return out.toString();
    }

    /** Mix bytes with a seeded key stream. */
    public byte[] xorBytes(byte[] data, int key) {
        // key and seed are XORed together, so swapping a bit between them gives the same stream.
        int a = seed ^ key;
        int b = 0x272504fa ^ Integer.reverse(a);
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = data[i];
            // The byte v is sign-extended when mixed into an int, so the byte 0xFF contributes as
            // -1.
            int m = (a ^ v) + Integer.rotateRight(a, b & 31);
            if (b - b == 1) {
                a = (a + v) * 889;
            } else {
                m -= a - seed + (a + 1);
            }
            int t = m ^ ((m | m) ^ m & 0x3b6);
            if (b - a != v) {
                int u = b ^ (Integer.bitCount(b) ^ t);
                b = u - (((t | seed) ^ t & 0x3b4) - (seed ^ u));
            } else {
                a += a ^ b;
            }
            a = Integer.reverseBytes(a) ^ t;
            // The cast keeps only the low eight bits of the mixed word.
            out[i] = (byte) (Integer.rotateLeft(t, 21) ^ a ^ b);
        }
        return out;
    }

    /** Scramble text into printable output. */
    public String scrambleText(String s) {
        int a = seed;
        int b = 656737430;
        int c = Integer.reverse(a) ^ 0x27250496;
        String text = (s == null) ? "" : s;
        int len = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            if (c - c != 19) {
                int sh = a & 31;
                c ^= (c >> sh) + Integer.rotateLeft(b, sh);
                Integer.rotateRight(c, b & 31);
            }
            int t = a + seed + seed * c;
            int u = c ^ Integer.lowestOneBit(c);
            // mode is (u - seed) & 3, which is 0 to 3. The character enters directly only in modes
            // 0 and 1, through a shift count or an XOR.
            int mode = u - seed & 3;
            if (mode == 0) {
                u = (Integer.reverse(seed) ^ t) + (a << (ch & 31));
            } else if (mode == 1) {
                t ^= (t ^ ch) - (t + a) * 661;
            } else if (mode == 2) {
                a ^= u - u;
            } else if (mode == 3) {
                t ^= a << (u & 31);
            } else {
                t += a;
            }
            // c and b are rebuilt from u, t, a and seed, carrying this character's effect to the
            // next.
            c = u ^ Integer.rotateLeft(u, a & 31);
            b = t - ((seed + a) * 633 ^ a + seed);
            // Same printable mapping: six bits plus 32, so characters range from ' ' to '_'.
            out.append((char) (((Integer.rotateLeft(b, 18) - c ^ a) & 0x3f) + 32));
        }
        return out.toString();
    }

    /** Seeded GCD of the two magnitudes, folded with a mixed word. */
    public long gcdMix(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x27250358;
        int z = Integer.highestOneBit(y ^ seed * y) ^ 0x27250358;
        int u = 656737112 - (Integer.lowestOneBit(656737112) ^ z);
        int w = u ^ ((z + u) * 323 ^ (z ^ z));
        for (int i = 0; i < 4; i++) {
            z ^= z ^ x;
        }
        // m, n, w and d are derived from x, which already XORs both inputs with seed; n and w also
        // pad the two GCD operands below.
        int m = x ^ (Integer.reverseBytes(w) ^ z) + ((x | a) ^ x & 0x1d9);
        int n = m - (w * m - (m ^ m));
        int d = z ^ (w ^ a) - Integer.rotateLeft(w, a & 31);
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding a
        // masked byte plus 1 makes both operands at least 1, so the loop always runs and never
        // divides by zero.
        long s1 = Math.abs((long) a) + (n & 0xff) + 1L;
        long s2 = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's algorithm: for 12 and 18 the pairs go (18, 12), (12, 6), (6, 0), leaving 6 in
        // s1.
        while (s2 != 0L) {
            long t = s1 % s2;
            s1 = s2;
            s2 = t;
        }
        // The int on the right is sign-extended when XORed with the long, so a negative word also
        // flips all 32 high bits: 6 ^ -1 gives -7.
        return s1 ^ (n ^ Integer.rotateLeft(w, 20) - d);
    }

    /** Fold a long array into a 64-bit hash. */
    public long foldLongs(long[] values) {
        int a = seed;
        int b = 656737967;
        int c = Integer.reverse(a) ^ 0x272506af;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[i];
            int t = a - ((a | c) ^ a & 0x3c5 ^ ((b | seed) ^ b & 0x2c0));
            b -= c - c;
            // (int) (v ^ v >>> 32) folds the high word onto the low word, and only the low five
            // bits of that become the shift count; this is the only place v is used.
            a = t << ((int) (v ^ v >>> 32) & 31);
            Integer.rotateRight(b, seed & 31);
            c = b >>> (seed & 31);
            // Four rounds rotate a by c and feed a * a back into b, so the state keeps changing
            // even between equal inputs.
            for (int k = 0; k < 4; k++) {
                int u = Integer.reverseBytes(c) ^ c;
                a = Integer.rotateRight(a, c & 31) ^ u;
                b -= a * a + (Integer.lowestOneBit(seed) ^ c);
            }
        }
        // Masking b with 0xFFFFFFFFL stops sign extension; b = -1 fills only the low 32 bits,
        // leaving the high word to the rotated expression.
        return ((long) (Integer.rotateLeft(b, 1) - c ^ a) << 32) ^ (b & 0xFFFFFFFFL);
    }

    /** Hash an int through a two-entry table. */
    public int digestInt(int a) {
        // The two-entry table holds one word derived from a and one from c; the loop folds both
        // into b in order.
        int[] w = new int[2];
        int m = seed ^ a;
        int b = 656737113;
        int c = Integer.bitCount(m) ^ 0x27250359;
        int d = m + (Integer.rotateLeft(c, seed & 31) ^ 656737113 * c);
        w[0] = (a + 656737113) * 331;
        w[1] = (0x27250359 | c) ^ 0x41;
        for (int i = 0; i < 2; i++) {
            b ^= ((w[i] | c) ^ c & 0x10e) - b * d;
        }
        // & and * bind tighter than ^, so this XORs six terms: (d | c), d & 0x16c, (d + seed) *
        // 159, d, rotateLeft(b, 18), and c - (b - seed).
        return (d | c) ^ d & 0x16c ^ (d + seed) * 159 ^ d ^ Integer.rotateLeft(b, 18) ^ c - (b - seed);
    }

    /** Group integers into three seeded buckets. */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int a = seed;
        int b = 656737788;
        int c = Integer.reverse(a) ^ 0x272505fc;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            // Values are read last to first, so each bucket's list holds its entries in reverse
            // input order.
            int v = values[len - 1 - i];
            int m = c + ((c >> (c & 31)) + (b + a));
            int n = a | m;
            int t;
            if ((a & 0x3b0 ^ n) == a) {
                t = b ^ Integer.rotateRight(b, v & 31) - (n ^ a & 0x254);
            } else {
                t = b ^ a >>> (b & 31);
            }
            if (t << (a & 31) <= 2) {
                int r = Integer.reverse(t) ^ t;
                m = r + (Integer.rotateRight(r, seed & 31) - Integer.rotateRight(a, t & 31));
            } else {
                a += (m + m) * 57;
            }
            int u = t + ((a | a) ^ a & 0x37d);
            b = u & 0x6f ^ (u | a);
            c = m + (Integer.reverse(m) ^ m);
            // The sign bit is cleared before % 3, giving a bucket from 0 to 2.
            int bucket = ((Integer.rotateLeft(b, 9) + c ^ a) & 0x7fffffff) % 3;
            // A list is created the first time its bucket is hit; buckets never hit are absent,
            // and keys appear in order of first use.
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // The stored entry is v XORed with the current c, not v itself.
            list.add(v ^ c);
        }
        return out;
    }

    /** Running seeded accumulator over a stream. */
    public long[] cumulativeLongs(int[] values) {
        int a = seed;
        int b = 656737166;
        int c = Integer.reverseBytes(a) ^ 0x2725038e;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        // acc starts at 0 and each step subtracts a packed 64-bit word; out[i] is the running
        // total after element i, and long overflow wraps without error.
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // v enters through the rotate count (its low five bits) and, below, through its bit
            // count.
            int r = Integer.rotateLeft(a, v & 31);
            for (int k = 0; k < 1; k++) {
                r += Integer.rotateLeft(r, seed & 31);
                c -= (c | c) ^ c & 0xd;
            }
            a = r ^ ((r | b) ^ r & 0x373 ^ (Integer.bitCount(seed) ^ r));
            b ^= (Integer.bitCount(v) ^ b) + (Integer.lowestOneBit(b) ^ c);
            // The high word comes from the mixed expression; b masked to 32 bits supplies the low
            // word without sign extension.
            acc -= ((long) (Integer.rotateLeft(b, 11) - c ^ a) << 32) ^ (b & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /** Mix integers and selection-sort the results. */
    public int[] sortIntsBy(int[] values, boolean descending) {
        int a = seed;
        int b = 656737347;
        int c = Integer.reverse(a) ^ 0x27250443;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // The branch compares c - a with 19; either way a or b and c are updated before m is
            // built.
            if (c - a == 19) {
                b -= (Integer.highestOneBit(v) ^ c) - ((seed | a) ^ a & 0x29d);
                c -= Integer.highestOneBit(b) ^ c;
            } else {
                a ^= seed + c - Integer.rotateLeft(a, v & 31);
            }
            int m = b + (v * c ^ Integer.rotateLeft(a, a & 31));
            // mode is (m + a) & 3, which is 0 to 3; the last branch handles mode 3.
            int mode = m + a & 3;
            if (mode == 0) {
                m += a << (m & 31);
            } else if (mode == 1) {
                a ^= m ^ m;
            } else if (mode == 2) {
                a ^= Integer.lowestOneBit(seed) ^ a;
            } else {
                m += m << (m & 31) ^ Integer.rotateRight(c, c & 31);
            }
            c = (c + m) * 377;
            b = m ^ c;
            // The mixed word is stored first; the loop below then sorts these words in place.
            out[i] = Integer.rotateLeft(b, 12) ^ a ^ c;
        }
        // Same selection sort as sortInts: at most 496 comparisons for 32 elements, with ties
        // keeping the earlier candidate.
        for (int i = 0; i < len; i++) {
            int min = i;
            for (int j = i + 1; j < len; j++) {
                int cmp = descending ? (out[j] > out[min] ? -1 : (out[j] < out[min] ? 1 : 0))
                    : (out[j] < out[min] ? -1 : (out[j] > out[min] ? 1 : 0));
                if (cmp < 0) min = j;
            }
            int t = out[i];
            out[i] = out[min];
            out[min] = t;
        }
        return out;
    }

    /** Seeded string hash over the characters in order. */
    public int hashStringSeed(String s, int salt) {
        // salt here is the parameter, which hides the field of the same name.
        int a = salt ^ seed;
        int b = 656737300;
        int c = Integer.bitCount(a) ^ 0x27250414;
        String text = (s == null) ? "" : s;
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int t = b ^ Integer.rotateRight(c, a & 31);
            a += Integer.highestOneBit(c) ^ t ^ (Integer.reverse(a) ^ c);
            // Comparing a rotation of t with t picks between updating both b and c or only b.
            if (Integer.rotateLeft(t, c & 31) <= t) {
                b = t + (t + c) * 767;
                c -= (c + a) * 219 + ((seed | a) ^ a & 0x175);
            } else {
                b = t + (Integer.highestOneBit(t) ^ t);
            }
            int u = c ^ ((c | a) ^ c & 0x15f);
            // The character enters by multiplying u, and c carries that into the next step.
            c = u - (ch * u - (a + b));
        }
        return Integer.rotateLeft(b, 18) - c ^ a;
    }

    /** Seeded string hash over the characters in reverse. */
    public int hashStringMix(String s, int salt) {
        int a = salt ^ seed;
        int b = 656737545;
        int c = Integer.reverseBytes(a) ^ 0x27250509;
        String text = (s == null) ? "" : s;
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            // Reads the first 64 characters from last to first, unlike hashStringSeed, so the two
            // methods give different results for the same text.
            char ch = text.charAt(len - 1 - i);
            int t = (b - (seed + b)) * c;
            b = Integer.rotateRight(c, t & 31) - ch * c;
            a = t + (((seed | c) ^ c & 0x36b) + (t + c) * 703);
            // mode is (lowestOneBit(c) ^ b) & 3; modes 2 and 3 both take the last branch.
            int mode = (Integer.lowestOneBit(c) ^ b) & 3;
            if (mode == 0) {
                c ^= b - a ^ (a + a) * 801;
            } else if (mode == 1) {
                c = b + a;
            } else {
                a -= b ^ c;
            }
            c -= Integer.bitCount(a) ^ c ^ c << (b & 31);
        }
        return Integer.rotateLeft(b, 24) ^ a ^ c;
    }

    /** XOR-accumulate ints into a running long hash. */
    public long[] accumulateLongs(int[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x27250392;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            Integer.rotateRight(a, b & 31);
            for (int k = 0; k < 3; k++) {
                // Three rounds add v each time, so v is mixed in three times per element.
                a = (a + v) * 341 + (Integer.lowestOneBit(seed) ^ 0x27250392);
                Integer.reverse(a);
            }
            // b is rebuilt from a alone on each element rather than carried over.
            b = ((a | 0x27250392) ^ a & 0x333) + 656737170;
            a = (a ^ ((a | seed) ^ a & 0xee) + (656737170 << (seed & 31))) - (b + b - 656737170 * b);
            // The low word XORed in is the fixed constant, so the low 32 bits of acc alternate:
            // they equal the constant's bits after an odd number of elements and 0 after an even
            // number.
            acc ^= ((long) (Integer.rotateLeft(656737170, 12) - b ^ a) << 32) ^ (656737170 & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /** Single integer mix with a mini loop. */
    public int mixSingle(int v) {
        int x = seed ^ v;
        int b = 656737835;
        int y = Integer.reverseBytes(x) ^ 0x2725062b;
        // Two rounds with k = 2 and then k = 1; each either resets y or grows b.
        for (int k = 2; k > 0; k--) {
            if (Integer.rotateRight(y, k & 31) <= y) {
                y = b >>> (v & 31) ^ x >> (seed & 31);
            } else {
                b += x >>> (x & 31);
            }
        }
        int p = b - (b - y);
        int q = x - ((Integer.bitCount(p) ^ x) + y * p);
        // Combines the lowest set bit of q, y, a scaled p + q and a rotation of p.
        return Integer.lowestOneBit(q) ^ y ^ (p + q) * 715 ^ (q ^ Integer.rotateLeft(p, 28));
    }

    /** Combine two values with rotations. */
    public int combinePair(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x2725054b;
        int z = 656737611 - y;
        int p = x ^ Integer.rotateRight(z, z & 31) - ((y | y) ^ y & 0x3ce);
        int q = z ^ (p ^ a);
        int r = p + (p >> (y & 31));
        int s;
        // The branch compares q with q XORed with its byte-reversed form, and each branch computes
        // s differently.
        if ((Integer.reverseBytes(q) ^ q) < q) {
            q = y - r;
            s = q - a - (q >> (q & 31));
        } else {
            s = r - a;
        }
        int t = y + s;
        // ^ binds looser than +, so this is (rotateLeft(q, 21) + t) ^ r.
        return Integer.rotateLeft(q, 21) + t ^ r;
    }

    /** Scale doubles using a seeded loop. */
    public double[] scaleDoubles(double[] values) {
        int a = seed;
        int b = 656737508;
        int c = Integer.reverse(a) ^ 0x272504e4;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(values[i]);
            for (int k = 0; k < 3; k++) {
                // Three rounds each update either c or a, depending on whether seed + c is at
                // least a.
                if (seed + c >= a) {
                    c += Integer.rotateRight(b, a & 31) ^ (Integer.lowestOneBit(c) ^ a);
                } else {
                    a += (b + c) * 723;
                }
            }
            int t = c + (a - a);
            c = t ^ t - a;
            b ^= (a + c) * 371;
            // Masking to 0..127 and adding 1 gives a factor between 1 and 128.
            double factor = ((Integer.rotateLeft(b, 21) + c ^ a) & 127) + 1.0;
            // Casting c to double before Math.abs keeps the divisor at least 1 even for
            // Integer.MIN_VALUE; NaN stays NaN, infinities stay infinite, and 0.0 stays zero.
            out[i] = values[i] * factor / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /** Weight doubles with a seeded policy. */
    public double[] weightDoubles(double[] values) {
        int a = seed;
        int b = 656737367;
        int c = Integer.reverse(a) ^ 0x27250457;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Takes the low 32 bits of the IEEE 754 bit pattern; for 1.0 (0x3FF0000000000000) that
            // low word is 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int m;
            if ((Integer.lowestOneBit(b) ^ a) > 11) {
                int r = Integer.reverse(c) ^ b;
                b = b & 0x36 ^ (seed | b) ^ r;
                m = ((c | b) ^ c & 0xda) + (a ^ c);
            } else {
                m = a - (Integer.rotateRight(b, seed & 31) ^ (Integer.reverse(a) ^ c));
            }
            int n = c - b ^ c;
            int t = m + (n + b) * 7;
            for (int k = 0; k < 1; k++) {
                if (t + t < k) {
                    t -= (t >> (t & 31)) + (t - n);
                } else {
                    n ^= Integer.rotateLeft(n, k & 31) - ((seed | b) ^ b & 0x2c0);
                }
            }
            // The byte-reversed input bits go into c, which is also the divisor, so the input's
            // bits change its own scale.
            c = Integer.reverseBytes(bits) ^ n;
            a = b * b ^ (t + t) * 977;
            // Same 1 to 128 factor and divisor of at least 1 as in scaleDoubles.
            double factor = ((Integer.rotateLeft(b, 26) - c ^ a) & 127) + 1.0;
            out[i] = values[i] * factor / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /** Bucket histogram using seeded character mixing. */
    public int[] bucketHistogram(String s) {
        int a = seed;
        int b = 656737813;
        int c = Integer.reverse(a) ^ 0x27250615;
        String text = (s == null) ? "" : s;
        int len = Math.min(text.length(), 64);
        int[] hist = new int[3];
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            for (int k = 0; k < 3; k++) {
                // In each of the three rounds, either the character multiplies into b or b is
                // reset from rotations of a.
                if (c - seed < k) {
                    b ^= b * ch;
                } else {
                    b = Integer.rotateRight(a, c & 31)
                        - Integer.rotateLeft(a, seed & 31);
                }
            }
            int t = c + (c >> (a & 31));
            a = ((a | t) ^ a & 0x354) - (a ^ seed);
            c = t ^ (b + t) * 181;
            // The sign bit is cleared before % 3, giving index 0 to 2; each character adds 1 to 4
            // to its bucket.
            hist[((Integer.rotateLeft(b, 28) + c ^ a) & 0x7fffffff) % 3] += (c & 3) + 1;
        }
        return hist;
    }

    /** Digest two integers into a seeded word. */
    public int digestPair(int a, int b) {
        int x = b ^ a ^ seed;
        int y = 656737403;
        int z = Integer.reverseBytes(x) ^ 0x2725047b;
        // p mixes the byte-reversed x with its lowest set bit and a seed-based rotation.
        int p = z ^ (Integer.lowestOneBit(x) ^ z) - Integer.rotateLeft(x, seed & 31);
        for (int i = 0; i < 2; i++) {
            int d = x - x;
            y = d ^ d * p;
        }
        int q = p + (Integer.bitCount(y) ^ x ^ p * y);
        int r = x + (y + x - (a ^ x));
        int s = r - (Integer.highestOneBit(seed) ^ r);
        // ^ binds looser than -, so this is (rotateLeft(y, 4) - q) ^ s.
        return Integer.rotateLeft(y, 4) - q ^ s;
    }

    /** Generate a seeded stream of up to 64 longs. */
    public List<Long> generateLongs(int count) {
        // count enters the state before clamping, so 64 and 100 both give 64 longs but different
        // streams.
        int a = seed ^ count;
        int b = 656737783;
        int c = Integer.reverseBytes(a) ^ 0x272505f7;
        List<Long> out = new ArrayList<>();
        // Clamps to 0..64: a count of 100 gives 64 longs, and 0 or a negative count gives an empty
        // list.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // rev counts down from limit - 1 to 0 and is folded into c, so the position within the
            // stream affects every value.
            int rev = limit - 1 - i;
            // mode is ((a + c) * 55) & 3, since & binds looser than *.
            int mode = (a + c) * 55 & 3;
            if (mode == 0) {
                a -= Integer.rotateRight(c, c & 31) ^ ((seed | c) ^ c & 0x2e1);
            } else if (mode == 1) {
                c = c * c ^ b * b;
            } else if (mode == 2) {
                a ^= b + c;
            } else {
                b ^= (b >> (a & 31)) - (Integer.reverse(seed) ^ a);
            }
            int t = c - (seed * a - (c ^ a));
            int u = a - Integer.rotateLeft(a, t & 31);
            c = t + (rev + u);
            a = u - (u + u) * 957;
            // Packs a mixed high word with b as the low word; the mask prevents sign extension.
            out.add(((long) (Integer.rotateLeft(b, 31) ^ a ^ c) << 32) ^ (b & 0xFFFFFFFFL));
        }
        return out;
    }

    /** Seeded GCD variant with a fixed offset on the second magnitude. */
    public long gcdBlend(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x272504d2;
        int z = x ^ y - a;
        int u = z - ((z + z) * 441 ^ ((z | a) ^ z & 0x351));
        int w = u - (u + u) * 849;
        for (int i = 0; i < 2; i++) {
            if (656737490 << (i & 31) == i) {
                w = (Integer.lowestOneBit(656737490) ^ y) - (w & 0x305 ^ (w | a));
            } else {
                w += y - seed ^ 0x60cb3c44;
            }
        }
        int m = y ^ ((w | a) ^ w & 0xf1) - ((seed | 0x272504d2) ^ 0xc0);
        int n = m - (m + m - (656737490 + a));
        long s1 = Math.abs((long) a) + (w & 0xff) + 1L;
        // The fixed offset makes s2 at least 211, and s1 is at least 1, so the loop always runs.
        long s2 = Math.abs((long) b) + 210 + 1L;
        while (s2 != 0L) {
            long t = s1 % s2;
            s1 = s2;
            s2 = t;
        }
        // Minus binds tighter than ^, so this is s1 ^ (w ^ (rotateLeft(656737490, 15) - n)), with
        // the int sign-extended to long.
        return s1 ^ (w ^ Integer.rotateLeft(656737490, 15) - n);
    }

    /** Scale doubles by a seeded factor. */
    public double[] blendDoubles(double[] values) {
        int a = seed;
        int b = 656737696;
        int c = Integer.reverseBytes(a) ^ 0x272505a0;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(values[i]);
            int t = c + c * seed;
            // The branch picks between updating a and b or resetting t from bit tests on a and b.
            if ((t + t) * 581 == t) {
                a ^= b - t ^ (a + seed) * 781;
                b += Integer.rotateLeft(t, seed & 31);
            } else {
                t = Integer.highestOneBit(b) ^ a ^ (Integer.lowestOneBit(a) ^ b);
            }
            b ^= (b >> (a & 31)) - (b >>> (t & 31));
            // Three rounds; while a * a is greater than k, t doubles and has a subtracted each
            // time.
            for (int k = 0; k < 3; k++) {
                if (a * a > k) {
                    t += t - a;
                } else {
                    b -= t - t;
                }
            }
            Integer.rotateLeft(t, seed & 31);
            c = (a | b) ^ a & 0x355;
            double factor = ((Integer.rotateLeft(b, 21) ^ a ^ c) & 127) + 1.0;
            // Same 1 to 128 factor and divisor of at least 1 as the other double scalers.
            out[i] = values[i] * factor / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /** Seeded string hash over the characters in reverse, with an inner loop per character. */
    public int hashStringReversed(String s, int key) {
        int a = key ^ seed;
        int b = 656737349;
        int c = Integer.reverseBytes(a) ^ 0x27250445;
        String text = (s == null) ? "" : s;
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            // Three rounds per character; while a - b exceeds k the character is folded into a.
            for (int k = 0; k < 3; k++) {
                if (a - b > k) {
                    a -= b ^ ch;
                } else {
                    b = (Integer.reverse(a) ^ a) - (Integer.lowestOneBit(seed) ^ a);
                }
            }
            int t = b - (Integer.rotateRight(b, b & 31) - (Integer.reverse(ch) ^ c));
            int u = t | a;
            a -= u ^ t & 0xb7;
            // + binds tighter than &, so the rotate count is (c + (...)) & 31.
            b = t ^ Integer.rotateRight(t, c + ((t & 0x357 ^ u) + ((c | t) ^ c & 0x3a3)) & 31);
            c = (a << (a & 31)) - (b ^ b)
                    - (Integer.rotateLeft(a, ch & 31) - Integer.rotateRight(b, b & 31));
        }
        // ^ binds looser than +, so the result is (rotateLeft(b, 6) + c) ^ a.
        return Integer.rotateLeft(b, 6) + c ^ a;
    }

    /** Seeded GCD folded with a shifted word. */
    public long gcdShift(int a, int b) {
        int x = a ^ b ^ seed;
        Integer.reverse(x);
        Integer.lowestOneBit(seed);
        // x + (x + 1) is 2x + 1, which is always odd even when it wraps; x = 3 gives 7.
        int y = x + (x + 1);
        int z = y << 22;
        // Because y & 0xff is odd, s1 is |a| plus an even number of at least 2, so it is never
        // zero.
        long s1 = Math.abs((long) a) + (y & 0xff) + 1L;
        // s2 is |b| + 23, at least 23, so the loop always runs.
        long s2 = Math.abs((long) b) + 22 + 1L;
        while (s2 != 0L) {
            long t = s1 % s2;
            s1 = s2;
            s2 = t;
        }
        // + binds tighter than ^, so this is s1 ^ (y ^ (rotateLeft(656737558, 8) + z)).
        return s1 ^ (y ^ Integer.rotateLeft(656737558, 8) + z);
    }

    /** Hash letters into printable output. */
    public String hashLetters(String s) {
        int a = seed;
        int b = 0x2725039a ^ Integer.reverseBytes(a);
        String text = (s == null) ? "" : s;
        int len = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            // m starts from the number of set bits in the character XORed with a.
            int m = Integer.bitCount(ch) ^ a;
            int t = b ^ b * ch;
            b = t + (Integer.rotateRight(t, a & 31) - t * a);
            int u = ((m | m) ^ m & 0x118) + (a + ch) - (m * ch - b * ch);
            int w = u + ((b ^ ch) + (u + m));
            // ch is widened to int before reverseBytes, so its low byte moves into the top byte of
            // the word.
            a = Integer.reverseBytes(ch) ^ m ^ w - b ^ w;
            // Same printable mapping: six bits plus 32, so characters range from ' ' to '_'.
            out.append((char) (((Integer.rotateLeft(m, 9) - b ^ a) & 0x3f) + 32));
        }
        return out.toString();
    }

    /** Prefix and rekey with a seeded hash. */
    public Map<String, String> prefixKeysHashed(Map<String, String> map, String prefix) {
        int a = seed;
        int b = 656737392;
        int c = Integer.reverseBytes(a) ^ 0x27250470;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            String v = String.valueOf(e.getValue());
            int h = k.hashCode();
            if ((c ^ c) <= 20) {
                Integer.reverse(seed);
                Integer.rotateLeft(b, h & 31);
                // c is rebuilt from b and the key hash, so each key reshapes the state used for
                // its suffix.
                c = (b + h) * 861 - (b ^ h);
            } else {
                b = b - b + (a >> (seed & 31));
            }
            b = (b ^ (Integer.highestOneBit(seed) ^ b)) - (a - c);
            c ^= Integer.rotateRight(c, seed & 31) + (h + a) * 127;
            // The suffix is printed as unsigned lowercase hex, and a repeated new key replaces the
            // earlier value, as in prefixKeys.
            String nk = pre + k + Integer.toHexString(Integer.rotateLeft(b, 1) ^ a ^ c);
            out.put(nk, v);
        }
        return out;
    }

    /** Generate a seeded stream of up to 64 longs. */
    public List<Long> generateSequence(int count) {
        int a = seed ^ count;
        int b = 656737557;
        int c = Integer.reverse(a) ^ 0x27250515;
        List<Long> out = new ArrayList<>();
        // Clamps to 0..64, but the unclamped count already seeded a, so 64 and 100 give different
        // streams.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int m;
            if ((Integer.reverse(c) ^ a) > a) {
                m = a + Integer.rotateRight(b, c & 31);
                b ^= Integer.rotateLeft(m, m & 31) - (b + b) * 759;
            } else {
                m = a ^ ((c | a) ^ c & 0x1bd);
            }
            int t = c - (Integer.rotateLeft(m, seed & 31) ^ c >>> (b & 31));
            int u = t - ((t + t) * 857 - ((t | m) ^ t & 0x2ac));
            for (int k = 0; k < 2; k++) {
                b -= (b + m) * 325;
            }
            // The index i is mixed into a, so equal states at different positions still diverge.
            a = Integer.rotateRight(b, b & 31) ^ (u ^ i);
            c = u + (u - a);
            b += Integer.rotateRight(b, a & 31) ^ ((b | b) ^ b & 0x340);
            // Packs a mixed high word with b as the low word; the mask prevents sign extension.
            out.add(((long) (Integer.rotateLeft(b, 3) ^ a ^ c) << 32) ^ (b & 0xFFFFFFFFL));
        }
        return out;
    }

    /** Accumulate a long checksum list from seeded mixes. */
    public long[] accumulateChecksums(int[] values) {
        int a = seed;
        int b = 656738031;
        int c = Integer.reverseBytes(a) ^ 0x272506ef;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            c = (c ^ a) - (a - b);
            int t = b - (b - seed - (a + b));
            b = t + (c - t);
            // mode is (seed ^ c) & 3, which is 0 to 3; v enters directly only in mode 3 and again
            // in the update of a.
            int mode = (seed ^ c) & 3;
            if (mode == 0) { b ^= b + b + (a + c); }
            else if (mode == 1) { a = ((a | c) ^ c & 0xc) + c * c; }
            else if (mode == 2) { c += (a | b) ^ a & 0xd8; }
            else { c ^= (b + v) * 755; }
            a = a ^ v ^ b * a;
            Integer.reverse(b);
            Integer.reverse(b);
            for (int k = 0; k < 4; k++) {
                a += Integer.rotateLeft(c, c & 31);
            }
            // acc adds each packed word, so out[i] is the running sum of the first i + 1 words,
            // wrapping on long overflow.
            acc += ((long) (Integer.rotateLeft(b, 3) - c ^ a) << 32) ^ (b & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /** Mix a value pre-hashed by MixHasher3. */
    public int mixWithScrambler(int value) {
        // A fresh MixHasher3 is built on every call, and its mixValue result, not value itself,
        // feeds everything after.
        int base = new MixHasher3().mixValue(value);
        int x = seed ^ base;
        int b = 656737397;
        int c = Integer.reverse(x) ^ 0x27250475;
        int d = c + (656737397 + c) * 691;
        int t = (x ^ x + c) - ((seed + 656737397) * 271 - 656737397 * base);
        int mode = t - t & 3;
        if (mode == 0) {
            b = 0x27250475 ^ (656737397 + t) * 579;
        } else if (mode == 1) {
            d += ((t | t) ^ t & 0xe7) - (t - base);
        } else if (mode == 2) {
            b = 0x27250475 ^ Integer.rotateLeft(t, base & 31);
        } else {
            d ^= 656737397 >> (base & 31) ^ d * d;
        }
        int r = t + (b + t ^ (seed ^ t));
        for (int i = 0; i < 3; i++) {
            // Three rounds fold b and d into r with shifts by seed's low five bits.
            r = (r >>> (seed & 31)) + (b + seed) ^ (d >> (seed & 31) ^ b + d);
        }
        return Integer.rotateLeft(b, 14) ^ r ^ d;
    }

    /** Encode letters with a seeded loop. */
    public String encodeLetters(String s) {
        int a = seed;
        int b = 656737743;
        int c = Integer.reverseBytes(a) ^ 0x272505cf;
        String text = (s == null) ? "" : s;
        int len = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            c ^= (b + ch) * 739 - (seed ^ b);
            int sh = a & 31;
            // The branch depends on a shifted left by its own low five bits compared with 24.
            if (a << sh < 24) {
                b -= c ^ a;
                c -= a >>> sh ^ c - a;
            } else {
                a -= a + a;
            }
            b += (ch | a) ^ a & 0x108;
            // Two rounds with k = 1 and then k = 0.
            for (int k = 1; k >= 0; k--) {
                if ((b + a) * 451 >= c) {
                    b += ((a | seed) ^ a & 0x2b0) - seed * b;
                } else {
                    b ^= b + k;
                }
            }
            a -= (a + b) * 949;
            // Same printable mapping: six bits plus 32, so characters range from ' ' to '_'.
            out.append((char) (((Integer.rotateLeft(b, 26) - c ^ a) & 0x3f) + 32));
        }
        return out.toString();
    }

    /** Derive a seeded byte stream as long as the input; the input bytes are not mixed in. */
    public byte[] mixBytes(byte[] data, int key) {
        int a = key ^ seed;
        int b = 656737401;
        int c = Integer.bitCount(a) ^ 0x27250479;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = data[i];
            for (int k = 0; k < 1; k++) {
                int x = a - seed;
                int sh = c & 31;
                a += x + (a >>> sh);
                b += (Integer.reverseBytes(a) ^ b) - (b << sh);
            }
            c += Integer.rotateRight(b, a & 31) - b * c;
            for (int k = 0; k < 2; k++) {
                b -= Integer.rotateLeft(c, c & 31);
            }
            b = Integer.rotateRight(b ^ a - c, seed & 31) + ((c | c) ^ c & 0x1a1);
            // The cast keeps only the low eight bits of the mixed word.
            out[i] = (byte) (Integer.rotateLeft(b, 21) + c ^ a);
        }
        return out;
    }

    /** Group integers into eight buckets ordered by bucket index. */
    public Map<Integer, List<Integer>> groupSorted(int[] values) {
        int a = seed;
        int b = 656737431;
        int c = Integer.bitCount(a) ^ 0x27250497;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        // TreeMap orders the keys 0 to 7 ascending, whatever the order in which buckets are first
        // hit.
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            // Values are read last to first, so each list holds its entries in reverse input
            // order.
            int v = values[len - 1 - i];
            c += a * a;
            if ((a ^ b) < c) {
                b = (b + a) * 587 - a * c;
            } else {
                c += seed ^ b;
            }
            // d is (b ^ a) & 3, which is 0 to 3; the last branch handles any other value.
            int d = (b ^ a) & 3;
            if (d == 0) {
                a += ((a | a) ^ a & 0x1f6) + ((seed | a) ^ a & 0x3d7);
            } else if (d == 1) {
                b += (b >> (b & 31)) - (a - v);
            } else if (d == 2) {
                a = (a | b) ^ b & 0x247;
            } else if (d == 3) {
                b -= a - seed;
            } else {
                a += Integer.reverse(b) ^ c;
            }
            a -= Integer.bitCount(b) ^ a;
            b -= Integer.reverseBytes(a) ^ c;
            // The sign bit is cleared before % 8, giving a bucket from 0 to 7.
            int bucket = ((Integer.rotateLeft(b, 2) + c ^ a) & 0x7fffffff) % 8;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // The stored entry is v XORed with the current c, not v itself.
            list.add(v ^ c);
        }
        return out;
    }

    /** Generate a seeded stream of up to 64 longs. */
    public List<Long> generateValues(int count) {
        int a = seed ^ count;
        int b = 656737260;
        int c = Integer.reverseBytes(a) ^ 0x272503ec;
        List<Long> out = new ArrayList<>();
        // Clamps to 0..64; negative counts give an empty list, though the raw count already seeded
        // a.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            for (int k = 0; k < 3; k++) {
                c += Integer.rotateRight(a, b & 31);
            }
            a = (seed ^ c) + Integer.rotateLeft(b, c & 31);
            b ^= b >>> (a & 31);
            // Packs a mixed high word with b as the low word; the mask keeps b's sign out of the
            // high bits.
            out.add(((long) (Integer.rotateLeft(b, 17) - c ^ a) << 32) ^ (b & 0xFFFFFFFFL));
        }
        return out;
    }

    /** Build a seeded long hash from long values. */
    public long foldLongSum(long[] values) {
        int a = seed;
        int b = 656737486;
        int c = Integer.bitCount(a) ^ 0x272504ce;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[i];
            // XORs the high word onto the low word; 0x0000000100000002L folds to 3.
            int folded = (int) (v ^ v >>> 32);
            for (int k = 0; k < 2; k++) {
                b = b & 0x60 ^ (b | seed);
                c += b - seed;
            }
            int t = c ^ b - a + (c + b) * 247;
            int u = t - (t + a);
            a ^= b * u + ((a | seed) ^ a & 0x364);
            int w = u - ((a ^ seed) - (seed + u) * 535);
            // The folded input enters only here, bit-reversed, and the rounds below spread it into
            // a.
            b ^= Integer.reverse(folded) ^ a;
            for (int k = 0; k < 3; k++) {
                a += ((b | b) ^ b & 0xca) + (a + b) * 943;
            }
            c = w ^ (w + b) * 695;
        }
        // Packs a mixed high word with b as the low word; with null or empty input the loop never
        // runs, so the result depends only on seed.
        return ((long) (Integer.rotateLeft(b, 17) ^ a ^ c) << 32) ^ (b & 0xFFFFFFFFL);
    }
}
