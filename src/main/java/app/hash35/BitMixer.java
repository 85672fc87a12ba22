/*
 * Turns arrays, strings, maps and single ints into deterministic derived words, byte arrays,
 * bucket counts, sorted word arrays and split pieces, all keyed by the public seed field. Each
 * method keeps a few local int registers, starts them from seed, an optional caller value and
 * fixed constants, and updates them once per input element, so each output depends on the earlier
 * elements and their order. The methods read no field except seed and never write it, so apart
 * from the call into HashMixer2 the same seed and input give the same output. Inputs are cut to
 * fixed prefixes (32 array elements, 64 characters, 16 rows of 16 columns, 64 list entries), and
 * null arrays, strings and maps act as empty. Long results join two 32-bit halves, with the low
 * half masked so its sign does not spill into the high half.
 */
package app.hash35;

import app.hash60.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines. Array and string inputs are capped at fixed lengths.
 */
public final class BitMixer {
    public final long baseKey;
    /**
     * Public and mutable, so assigning it between calls changes every later result. Shift and
     * rotate distances use seed & 31, which for the starting value 313231 is 15.
     */
    public int seed = 313231;

    public BitMixer() {
        baseKey = 836446404L;
    }

    /**
     * The result holds derived words in sorted order, not the inputs themselves. Because the
     * registers carry from element to element, reordering the input changes the words, not just
     * their positions.
     */
    public int[] mixSortInts(int[] values, boolean descending) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x31db2c97;
        int c = 836447383;
        // A null array is treated as empty and anything past index 31 is ignored, so a 40-element
        // input yields 32 words.
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] mixed = new int[len];
        for (int i = 0; i < len; i++) {
            int x = values[i];

            a ^= b - b;

            // & binds tighter than ^, so this is ((x | a) ^ (a & 0xaa)) & 3, a case number from 0
            // to 3; with x = 5 and a = 0 it is 5 & 3 = 1, which picks case 1.
            int sel = ((x | a) ^ a & 0xaa) & 3;
            switch (sel) {
                case 0:
                    c ^= seed * c;
                    break;
                case 1:
                    a = c ^ c;
                    break;
                case 2:
                    b += a ^ b ^ ((seed | b) ^ b & 0x30c);
                    break;
                default:
                    c ^= Integer.lowestOneBit(a) ^ a ^ ((b | c) ^ b & 0x54);
                    break;
            }

            b ^= b - b - (a - a);

            c = (c ^ Integer.lowestOneBit(a)) + a * a;

            // Rotated c, a and b all feed each element's word.
            mixed[i] = Integer.rotateLeft(c, 22) ^ a ^ b;
        }

        // Insertion sort over the mixed words: each key shifts larger predecessors (smaller ones
        // when descending) right by one. With at most 32 words this is at most 496 comparisons.
        for (int i = 1; i < len; i++) {
            int key = mixed[i];
            int j = i - 1;
            // Strict comparisons stop at equal words, so equal words keep their relative order.
            while (j >= 0 && (descending ? mixed[j] < key : mixed[j] > key)) {
                mixed[j + 1] = mixed[j];
                j--;
            }
            mixed[j + 1] = key;
        }
        return mixed;
    }

    /**
     * Generates 64-bit words from no input data. count sets the length and is also XORed into
     * register a, so seedLongList(5) need not match the first five entries of seedLongList(6).
     */
    public List<Long> seedLongList(int count) {
        int a = seed ^ count;
        int b = Integer.reverseBytes(a) ^ 0x31db2a03;
        int c = 836446723;

        List<Long> out = new ArrayList<Long>();
        // Clamps count into 0..64: -3 gives an empty list and 100 gives 64 entries.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // k runs from n - 1 down to 0 and serves as a rotation distance (low five bits) and as
            // a per-step input, so the same step gets a different k when n changes.
            int k = (n - 1 - i);

            int t = c ^ ((c + seed) * 559 ^ ((b | seed) ^ b & 0x1ae));
            b = b * seed + Integer.rotateLeft(t, k & 31);

            int u = a + (a + t) * 875;
            int v = u - (u << (seed & 31));

            c = t + t * b;
            for (int r = 0; r < 3; r++) {
                int y = c + (Integer.reverseBytes(k) ^ v);
                c = y + b ^ v - y;
            }

            a = v + v * b;

            // The high half is ((rotateLeft(c, 19) + b) ^ a) shifted up 32 bits. The low half is c
            // masked to 32 bits, so a c of -1 contributes 0x00000000FFFFFFFF instead of
            // sign-extending across the high half.
            long pack = ((long) (Integer.rotateLeft(c, 19) + b ^ a) << 32) ^ (c & 0xFFFFFFFFL);
            out.add(Long.valueOf(pack));
        }
        return out;
    }

    /**
     * Same contract as seedLongList: count, clamped to 0..64, gives the list length and is XORed
     * into register a. Each entry packs a derived high word with that step's final c.
     */
    public List<Long> dalbeTiaLongList(int count) {
        int a = seed ^ count;
        // bitCount returns 0 to 32, so only the low six bits of b vary with seed ^ count.
        int b = Integer.bitCount(a) ^ 0x31db2be0;
        int c = 836447200;

        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // Shift binds tighter than the comparison: c is shifted right arithmetically by the
            // low five bits of b and then compared with b. Each step updates either a or c here,
            // never both.
            if (c >> (b & 31) >= b) {
                a = b * c - ((b | i) ^ b & 0x22c);
            } else {
                c += c - b;
            }

            int y = c ^ (Integer.reverse(c) ^ b);
            int z = y - ((b + seed) * 39 - (a ^ a));

            // Picks one of four updates from the low two bits of z ^ b. The default arm handles 3
            // and is the only one that rewrites z before z feeds a and c below.
            int rot = (z ^ b) & 3;
            switch (rot) {
                case 0:
                    a = a ^ Integer.bitCount(seed) ^ z + z;
                    break;
                case 1:
                    b += a - a;
                    break;
                case 2:
                    a ^= Integer.highestOneBit(i) ^ z;
                    break;
                default:
                    z ^= ((a | a) ^ a & 0x35b) - (seed + a);
                    break;
            }

            a += ((z | b) ^ z & 0x239) - ((z | z) ^ z & 0x1a3);

            c = z - (seed + z);

            long pack = ((long) (Integer.rotateLeft(c, 2) - b ^ a) << 32) ^ (c & 0xFFFFFFFFL);
            out.add(Long.valueOf(pack));
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters into one int. initialSalt XOR seed starts register a,
     * so strings that share their first 64 characters hash alike under the same salt.
     */
    public int hashString(String s, int initialSalt) {
        int a = initialSalt ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x31db2b22;
        int c = 836447010;

        // A null string hashes like the empty string: no loop steps run, and the result mixes the
        // three starting registers.
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);

            a = (a ^ b + b) - Integer.rotateRight(c, seed & 31);

            int r = a & 31;
            Integer.rotateLeft(a, r);

            for (int k = 0; k < 2; k++) {
                // Each pass sets c to 3c, so the two passes multiply c by 9 modulo 2^32; c = 1
                // becomes 9.
                c += c + c;
            }

            // Uses bits of a after a logical shift by seed & 31. Gate values 2 and 3 both take the
            // default arm, which is the only arm that reads the character ch.
            int gate = (a >>> (seed & 31)) & 3;
            switch (gate) {
                case 0:
                    b -= a >>> (b & 31);
                    break;
                case 1:
                    a += Integer.rotateRight(b, r);
                    break;
                default:
                    a -= b - ch;
                    break;
            }

            // Same as b = 3b + (ch ^ c), so every character enters b here whichever arm ran above.
            b += b + b + (ch ^ c);
        }

        // The result XORs c rotated left by 18 with a and b.
        int acc = Integer.rotateLeft(c, 18);
        acc = acc ^ a ^ b;
        return acc;
    }

    /**
     * Copies each entry into a new insertion-ordered map under the key prefix + original key + hex
     * tag, with values passed through String.valueOf. The registers carry from entry to entry, so
     * a key's tag depends on the keys before it and on the input map's iteration order.
     */
    public Map<String, String> hashMapKeys(Map<String, String> in, String prefix) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x31db29ef;
        int c = 836446703;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map yields an empty result, and a null prefix is treated as empty.
        if (in == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key or value into the text "null", so a null key is
            // hashed exactly like the string "null".
            String k = String.valueOf(e.getKey());
            String v = String.valueOf(e.getValue());

            int kh = k.hashCode();
            for (int i = 0; i < 2; i++) {
                if ((b ^ b) <= a) {
                    b -= b * kh ^ seed + b;
                } else {
                    c = (c ^ a) + (a >> (b & 31));
                }
            }

            a -= (b | c) ^ b & 0x2b5;

            int t = b - kh - (c + kh);
            int rot = Integer.rotateRight(t, a & 31);
            c = t - (rot ^ t + seed) - (a << (seed & 31));

            // The tag is ((rotateLeft(c, 16) - b) ^ a) in unsigned hex without leading zeros, 1 to
            // 8 digits; -1 gives ffffffff. If two entries map to the same string, put keeps the
            // later value at the earlier position.
            String mapped = prefix + k + Integer.toHexString(Integer.rotateLeft(c, 16) - b ^ a);
            out.put(mapped, v);
        }
        return out;
    }

    /**
     * Counts the first 32 tokens by a key made of the trimmed token plus a hex tag from 0 to 1f.
     * Equal tokens share a count only when their tags match, and untrimmed forms such as " x" and
     * "x" can share a key.
     */
    public Map<String, Integer> countHashedTokens(String[] tokens) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x31db2947;
        int c = 836446535;
        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            // A null token uses hash 0 and the empty string as its text, so it is counted under a
            // key that is just the tag.
            int hc = (t == null) ? 0 : t.hashCode();

            int rr = a & 31;
            int u = b ^ (c ^ b ^ Integer.rotateLeft(a, rr));

            // a - a is zero, so this tests c >= 0. A negative c takes the second arm, the only
            // place the token hash hc enters the state.
            if (a - a <= c) {
                int v = c ^ (seed ^ u) - Integer.rotateLeft(u, rr);
                c = v ^ seed + v;
            } else {
                c += (hc + c) * 353 + (c + c);
            }

            int w = u ^ (u + c) * 425 - Integer.rotateLeft(c, u & 31);
            b = w ^ (w >>> rr) - (c >> (c & 31));

            for (int k = 0; k < 3; k++) {
                a -= b * c - ((a | c) ^ a & 0x36);
            }

            // (word & 31) in hex is "0" through "1f", so each key is the token text followed by
            // one or two hex digits.
            String key = ((t == null) ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(c, 24) - b ^ a) & 31);
            Integer old = m.get(key);
            // LinkedHashMap keeps keys in first-seen order; a repeated key increments its count
            // without moving.
            m.put(key, Integer.valueOf(old == null ? 1 : old.intValue() + 1));
        }
        return m;
    }

    /**
     * Returns running XOR prefixes of per-element 64-bit keys for the first 32 ints, so out[i] is
     * key0 ^ ... ^ keyi; keys 3 and 5 would give 3, then 6. The output length equals the capped
     * input length.
     */
    public long[] cumulativeLongHash(int[] in) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x31db2915;
        int c = 836446485;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long prev = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];

            int t = a ^ c - c;
            b += b * b - c * seed;
            c ^= (b ^ seed) + b * t;

            // Four rounds fold the element v into b through two multiplied terms; besides these, v
            // enters only the final update of a.
            for (int k = 0; k < 4; k++) {
                int u = b - ((c + v) * 383 ^ (t + c) * 859);
                b = u - (t + t - (c - u));
            }

            for (int k = 0; k < 3; k++) {
                // The test is ((t | b) ^ (t & 0x14b)) != 16. The first arm changes only c, which
                // the test does not read, so once that arm is taken it is taken on the remaining
                // passes too.
                if (((t | b) ^ t & 0x14b) != 16) {
                    c ^= t + c;
                } else {
                    b += (c + t) * 301;
                }
            }

            a = t - ((Integer.reverse(c) ^ c) + (v + b) * 597);

            long key = ((long) (Integer.rotateLeft(c, 13) + b ^ a) << 32) ^ (c & 0xFFFFFFFFL);
            // prev holds the XOR of all keys so far, and the same value is stored as this
            // element's output.
            out[i] = (prev ^= key);
        }
        return out;
    }

    /**
     * Spreads the first 64 characters over five buckets, adding a weight of 1 to 4 per character.
     * The totals therefore sum to between n and 4n, and a null or empty string returns five zeros.
     */
    public int[] charBucketCounts(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x31db2a16;
        int c = 836446742;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] buckets = new int[5];

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);

            a ^= (c + seed) * 459 + (seed + b);

            b -= (Integer.lowestOneBit(a) ^ a) - Integer.rotateLeft(c, ch & 31);
            // Arithmetic shift of c by its own low five bits: a negative c stays negative, and a
            // positive c shrinks; c = 40 shifts by 8 to 0.
            c >>= c & 31;

            c = c ^ (b >> (ch & 31) ^ b - c) ^ (Integer.reverse(seed) ^ a);

            // Clearing the sign bit keeps bucket % 5 in 0..4; a negative word would otherwise give
            // a negative index and an exception.
            int bucket = (Integer.rotateLeft(c, 9) - b ^ a) & 0x7FFFFFFF;
            // (b & 3) + 1 is 1 to 4, so each character's weight comes from the low bits of b.
            buckets[bucket % 5] += (b & 3) + 1;
        }
        return buckets;
    }

    /**
     * Same scheme as charBucketCounts but with twelve buckets and a different register update; the
     * totals lie between n and 4n for n = min(length, 64).
     */
    public int[] charBucketCounts12(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x31db2992;
        int c = 836446610;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] buckets = new int[12];

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);

            // Two passes, with k = 1 then 0. The gate ((c | a) ^ (c & 0x2e6)) must equal k exactly
            // to update b; otherwise c absorbs more bits of b.
            for (int k = 1; k >= 0; k--) {
                int gate = (c | a) ^ c & 0x2e6;
                if (gate == k) {
                    b += Integer.lowestOneBit(a) ^ c;
                } else {
                    c += (b | c) ^ b & 0x2ac;
                }
            }

            int t = b + ch * c;
            int u = Integer.rotateLeft(c, c & 31) + (c << (t & 31));
            int v = t + (Integer.reverse(c) ^ c);
            a = u + (Integer.bitCount(u) ^ v);
            b = v - ((seed ^ a) - Integer.rotateLeft(c, a & 31));

            // Masked to non-negative before % 12, so the index stays in 0..11.
            int bucket = (Integer.rotateLeft(c, 23) - b ^ a) & 0x7FFFFFFF;
            buckets[bucket % 12] += (b & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns running XOR prefixes of packed 64-bit words, one per element of the first 32. Each
     * word has rotated c, a and b in the high half and c in the low half.
     */
    public long[] cumulativeHashLongs(int[] in) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x31db2c19;
        int c = 836447257;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];

            int t = a ^ (b + seed) * 797;
            int u = c ^ (seed * t ^ ((t | c) ^ t & 0x1a2));

            // k takes 2, then 1. Integer.reverse moves those bits to the top of the word,
            // 0x40000000 and 0x80000000, before they reach u.
            for (int k = 2; k > 0; k--) {
                t += ((t | t) ^ t & 0x2aa) + (Integer.highestOneBit(b) ^ t);
                u ^= Integer.reverse(k) ^ b;
            }

            a = t ^ u + t;
            c = (u ^ Integer.lowestOneBit(b)) + v * a;
            int outWord = Integer.rotateLeft(c, 20) ^ a ^ b;
            // The shifted word fills the high 32 bits and the masked c the low 32, so the halves
            // do not overlap before acc absorbs them.
            acc ^= (((long) outWord << 32) ^ (c & 0xFFFFFFFFL));

            out[i] = acc;
        }
        return out;
    }

    /**
     * Copies entries into a new insertion-ordered map under scope + key + hex tag, with values
     * passed through String.valueOf. a and b carry across entries, so tags depend on the earlier
     * entries; a null map or null scope acts as empty.
     */
    public Map<String, String> remapKeysHashed(Map<String, String> in, String scope) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x31db2c69;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        if (scope == null) scope = "";

        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            String val = String.valueOf(e.getValue());

            int hs = key.hashCode();
            // p depends on a, which holds the previous entry's result from the loop below, or seed
            // for the first entry.
            int p = Integer.rotateLeft(836447337, a & 31) ^ (seed ^ 0x31db2c69);
            int q = (b ^ (Integer.highestOneBit(p) ^ b)) - (p ^ Integer.lowestOneBit(836447337));
            // The key reaches the state only through r, its hashCode & 31, used as a rotation here
            // and a shift below. Two maps whose keys agree in hashCode & 31, entry by entry, get
            // the same tags.
            int r = hs & 31;
            b = q + Integer.rotateLeft(q, r);

            Integer.highestOneBit(seed);
            // a restarts at zero for each entry before the two-step loop rebuilds it from b and r.
            a = 0;

            for (int i = 0; i < 3; i++) {
                b ^= (b + seed) * 407 - Integer.rotateRight(836447337, seed & 31);
            }

            for (int k = 1; k >= 0; k--) {
                a = a ^ b >>> r ^ ((0x31db2c69 | k) ^ 9);
            }

            int outKey = Integer.rotateLeft(836447337, 18) ^ a ^ b;
            // The tag is outKey in unsigned hex. A later entry that maps to the same string
            // replaces the value but keeps the first entry's position.
            String mapped = scope + key + Integer.toHexString(outKey);
            out.put(mapped, val);
        }
        return out;
    }

    /**
     * Distributes the first 64 characters across 13 buckets with weights 1 to 4. Each character
     * feeds the multiply, the rotations and the reversed-bit term below.
     */
    public int[] bucketCounts13(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x31db29d1;
        int c = 836446673;

        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] buckets = new int[13];

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);

            b = b + (a ^ seed ^ b + b) + (a * 923 - (seed + c) * 855);

            int t = c - Integer.rotateLeft(c, a & 31);
            int u = a ^ (Integer.highestOneBit(t) ^ a ^ (t + t) * 209);
            int v;
            // Rotates t by the low five bits of u and compares it signed with u. Only the second
            // arm uses ch, as a rotation distance on b.
            if (Integer.rotateLeft(t, u & 31) >= u) {
                v = t - (Integer.reverse(t) ^ t ^ t * u);
                u -= (v << (b & 31)) + (v ^ v);
            } else {
                v = Integer.rotateRight(b, ch & 31) + (u - seed);
            }

            int w = v ^ (Integer.highestOneBit(u) ^ u) - (Integer.reverse(ch) ^ u);
            a = u * ch + Integer.rotateLeft(w, ch & 31);
            c = (w ^ Integer.bitCount(ch)) + (a ^ a);

            // The sign bit is cleared so that % 13 gives 0..12.
            int bucket = (Integer.rotateLeft(c, 21) - b ^ a) & 0x7FFFFFFF;
            buckets[bucket % 13] += (b & 3) + 1;
        }

        return buckets;
    }

    /**
     * Derives one word per element of the first 32, then sorts the words with the same stable
     * insertion sort as mixSortInts. descending only flips the comparison, so the descending
     * result is the ascending one reversed.
     */
    public int[] sortIntsMixed(int[] input, boolean descending) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x31db2bb6;
        int c = 836447158;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = input[i];

            // The gate is ((a | b) ^ (a & 0x111)). Only values above 2 let the element x change b
            // before the main update.
            int gate = (a | b) ^ a & 0x111;
            if (gate > 2) {
                b -= ((a | x) ^ a & 0xa6) + (a + b);
            } else {
                Integer.reverseBytes(b);
            }

            // ^ binds looser than + and *, so this is ((x + b) * 525) ^ (b + seed).
            a = (x + b) * 525 ^ b + seed;
            c ^= b - seed ^ (c + a) * 935;
            b -= Integer.rotateLeft(c, c & 31);

            for (int j = 0; j < 2; j++) {
                // Two identical passes of (a & 0x36b) ^ (seed | a).
                a = a & 0x36b ^ (seed | a);
            }

            out[i] = Integer.rotateLeft(c, 2) + b ^ a;
        }

        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first into three buckets, so "ab" and "ba" feed
     * the same characters in opposite orders. Each character adds a weight of 1 to 4.
     */
    public int[] bucketCounts3(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x31db2972;
        int c = 836446578;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] buckets = new int[3];

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);

            int t = b ^ Integer.rotateLeft(b, b & 31);
            int rot = a + Integer.rotateLeft(c, c & 31);

            c ^= (t + ch) * 175 ^ ((c | c) ^ c & 0x7a);

            int r = c & 31;
            int v;
            // Rotates rot by r and compares with 4; only a rotated value of exactly 4 takes the
            // second arm.
            if (Integer.rotateLeft(rot, r) != 4) {
                rot -= (Integer.reverseBytes(t) ^ rot) - (t >> (seed & 31));
                v = t + ((rot | c) ^ rot & 0x11e ^ (Integer.reverse(t) ^ t));
            } else {
                v = t - (c >> r ^ (seed + c) * 273);
            }

            // Compares rot, shifted arithmetically by seed & 31, with v to decide whether c is
            // scrambled from rot or set to 2c + v.
            if (rot >> (seed & 31) != v) {
                c ^= Integer.rotateLeft(rot, seed & 31) ^ (Integer.reverseBytes(rot) ^ rot);
            } else {
                c = c + c + v;
            }

            a = rot - (c + c + Integer.rotateLeft(rot, seed & 31));
            b = v - (c - ch + seed * v);

            // The final word is masked to non-negative, so % 3 picks bucket 0, 1 or 2.
            int mixed = (Integer.rotateLeft(c, 8) ^ a ^ b) & 0x7FFFFFFF;
            buckets[mixed % 3] += (b & 3) + 1;
        }

        return buckets;
    }

    /**
     * Returns a new array of min(length, 32) bytes, each the low eight bits of a word built from a
     * and b. seedExtra XOR seed starts register a.
     */
    public byte[] xorBytes(byte[] bytes, int seedExtra) {
        int a = seedExtra ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x31db2a77;

        int n = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte value = bytes[i];
            int tmp = a + seed * 836446839;

            // Two passes with k = 2, then 1; k scales u in the second term.
            for (int k = 2; k > 0; k--) {
                int u = tmp ^ Integer.rotateLeft(b, b & 31) - (Integer.reverseBytes(tmp) ^ 0x31db2a77);
                tmp = u + ((b + 836446839) * 773 ^ u * k);
            }

            a = tmp & 0x50 ^ (seed | tmp);
            b = b - (0x31db2a77 ^ seed) + ((836446839 + a) * 507 + 836446839 * a);

            // The cast keeps only the low eight bits, so 0x1FF becomes (byte) -1.
            out[i] = (byte) (Integer.rotateLeft(836446839, 11) - b ^ a);
        }

        return out;
    }

    /**
     * Builds a string of min(length, 64) characters, each ASCII 32 to 95, from the running
     * registers. A null or empty input returns the empty string.
     */
    public String hashToAsciiString(String s) {
        int a = seed;
        int b = 0x31db2a91 ^ Integer.reverse(a);

        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            str.charAt(i);
            Integer.bitCount(a);

            int t = (a + a) * 971;
            int u = seed * a;
            int r = a & 31;
            b ^= u ^ Integer.rotateLeft(a, r);

            // * binds tighter than &, so the gate is (t * a) & 3. Cases 0 and 1 change b; cases 2
            // and 3 adjust or replace t.
            int gate = t * a & 3;
            switch (gate) {
                case 0:
                    b -= a + b;
                    break;
                case 1:
                    b += Integer.reverseBytes(b) ^ b;
                    break;
                case 2:
                    t ^= Integer.rotateRight(a, b & 31) + (seed + b) * 317;
                    break;
                case 3:
                    t = b >> r;
                    break;
                default:
                    b += Integer.rotateLeft(b, seed & 31) - (t >> (seed & 31));
                    break;
            }

            for (int j = 0; j < 4; j++) {
                t += ((seed | t) ^ t & 0x1cf) - (Integer.bitCount(t) ^ a);
            }

            // t is shifted left by r = a & 31 and combined with a, shifted arithmetically by seed
            // & 31, before the 21-bit rotation.
            int acc = Integer.rotateLeft(t + ((t << r) - (a >> (seed & 31))), 21);
            acc = acc ^ a ^ b;

            // The low six bits, 0 to 63, plus 32 give characters from space (32) through
            // underscore (95), all printable ASCII.
            sb.append((char) ((acc & 0x3F) + 32));
        }

        return sb.toString();
    }

    /**
     * Folds up to 32 longs into one packed long. Each element enters only as the XOR of its two
     * 32-bit halves, so 0x0000000100000001L and 0 both give 0 at that step.
     */
    public long foldLongs(long[] longs) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x31db2ab1;
        int c = 836446897;
        int n = (longs == null) ? 0 : Math.min(longs.length, 32);

        for (int i = 0; i < n; i++) {
            int[] tmp = new int[3];
            long v = longs[i];

            int t = c + (c ^ c ^ ((a | c) ^ a & 0x2f8)) - seed - (Integer.reverse(b) ^ a);
            c = t + ((a ^ a) - (a + seed));

            tmp[0] = seed * c;
            tmp[1] = b * c;
            // Folds the high half into the low half, reverses the bits and XORs in a.
            tmp[2] = Integer.reverse((int) (v ^ v >>> 32)) ^ a;

            for (int k = 0; k < 3; k++) {
                // b - (b - tmp[k]) equals tmp[k], so after the three passes b holds tmp[2].
                b -= b - tmp[k];
            }
        }

        // The high half is rotateLeft(c, 20) ^ a ^ b and the low half is masked c. A null or empty
        // array returns the packed starting registers.
        return ((long) (Integer.rotateLeft(c, 20) ^ a ^ b) << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Hashes a jagged int grid, row by row, into one long. It reads at most 16 rows and 16 columns
     * per row, so cells beyond either limit never affect the result.
     */
    public long hashNestedLongs(int[][] vals) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x31db2c90;
        int c = 836447376;
        int rows = (vals == null) ? 0 : Math.min(vals.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] cur = vals[r];
            // A null row is skipped and contributes nothing, just like an empty row; a null grid
            // acts as having no rows.
            if (cur == null) continue;
            int cols = Math.min(cur.length, 16);
            for (int i = 0; i < cols; i++) {
                // vals[r][i] is the same element as cur[i].
                int x = vals[r][i];

                a += Integer.bitCount(seed) ^ a ^ c + c;
                b = (b ^ c - x) + (a + x) * 681;

                // Compares ((b | b) ^ (b & 0x302)) with a; when it is larger, a is replaced from
                // reversed b and c.
                if (((b | b) ^ b & 0x302) > a) {
                    a = Integer.reverse(b) ^ c;
                }

                int t = c + (Integer.highestOneBit(b) ^ c);
                c = t - ((t << (t & 31)) - Integer.rotateRight(b, x & 31));
            }
        }

        return ((long) (Integer.rotateLeft(c, 18) - b ^ a) << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Produces min(length, 32) bytes. seedExtra XOR seed, byte-reversed, starts b, and each input
     * byte enters only in the arm the gate picks, as a shift distance or through its bit count.
     */
    public byte[] mixBytes(byte[] bytes, int seedExtra) {
        int b = Integer.reverseBytes(seedExtra ^ seed) ^ 0x31db2995;
        int c = 836446613;
        int n = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte x = bytes[i];
            Integer.highestOneBit(c);

            int t = seed + b;
            int u = t ^ (b ^ t) + ((c | c) ^ c & 0x17e);
            int v = u - (b * u ^ (Integer.bitCount(u) ^ b));

            // - binds tighter than &, so the gate is (c - v) & 3, one of four cases; c = 7 and v =
            // 2 give 5 & 3 = 1.
            int gate = c - v & 3;
            switch (gate) {
                case 0:
                    v += b >> (x & 31);
                    break;
                case 1:
                    b -= v + v - Integer.rotateRight(c, v & 31);
                    break;
                case 2:
                    // The byte x is sign-extended to int first, so a byte of -1 becomes int -1 and
                    // bitCount returns 32, not 8.
                    c += (Integer.bitCount(x) ^ b) + ((c | v) ^ c & 0xb3);
                    break;
                case 3:
                    c -= c - seed + (b + b);
                    break;
                default:
                    v -= c + v;
                    break;
            }

            // The output byte is the low eight bits of rotated c XOR v XOR b.
            out[i] = (byte) (Integer.rotateLeft(c, 26) ^ v ^ b);
        }

        return out;
    }

    /**
     * Rewrites each key to ns + key + hex tag and copies the value through String.valueOf into a
     * new insertion-ordered map. The registers carry across entries, so tags depend on order; a
     * null map or null ns acts as empty.
     */
    public Map<String, String> hashMapValues(Map<String, String> in, String ns) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x31db2c30;
        int c = 836447280;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        if (ns == null) ns = "";

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            String v = String.valueOf(e.getValue());

            int kh = k.hashCode();
            int t = b - (b >>> (kh & 31));
            // c mixes in a and the key hash kh, and the two rounds below also fold kh into t.
            c ^= ((c | a) ^ c & 0xa7) + (a - kh);

            for (int i = 0; i < 2; i++) {
                t = t + kh + c * a;
                a += Integer.bitCount(seed) ^ a ^ ((seed | t) ^ t & 0x3da);
            }

            b = t - ((t | c) ^ t & 0x23b);

            int outVal = Integer.rotateLeft(c, 23) + b ^ a;
            String mappedKey = ns + k + Integer.toHexString(outVal);
            out.put(mappedKey, v);
        }

        return out;
    }

    /**
     * Multiplies each of the first 32 doubles by a positive finite factor, so signs, zeros,
     * infinities and NaN carry through. The low 32 bits of each input's bit pattern enter the
     * state only in the switch's default arm.
     */
    public double[] scaleDoubles(double[] in) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x31db292f;
        int c = 836446511;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The narrowing cast keeps the low 32 bits of the IEEE 754 bit pattern, so 1.0
            // (0x3FF0000000000000) gives 0.
            int lo = (int) Double.doubleToLongBits(in[i]);

            int t = c ^ Integer.lowestOneBit(a);
            b ^= b * b;
            a -= t - t;
            int u = t + Integer.rotateLeft(a, seed & 31);
            c = u - (seed + u - (u + u));

            for (int j = 1; j >= 0; j--) {
                b = Integer.rotateLeft(b, seed & 31);
                // Shifts arithmetically by j, first 1 and then 0, so a is halved toward negative
                // infinity once per element.
                a >>= j & 31;
            }

            switch ((Integer.reverseBytes(c) ^ b) & 3) {
                case 0:
                    c ^= c + b + Integer.rotateRight(b, seed & 31);
                    break;
                case 1:
                    c ^= Integer.rotateLeft(a, c & 31);
                    break;
                case 2:
                    c ^= a + b;
                    break;
                default:
                    b += (lo | b) ^ b & 0xa5 ^ c - b;
                    break;
            }

            // The factor is (word & 0x7F) + 1, from 1 to 128, divided by |b| + 1. Casting b to
            // double before abs turns b = Integer.MIN_VALUE into 2147483648.0 instead of an
            // overflowed negative.
            out[i] = in[i] * (((Integer.rotateLeft(c, 10) ^ a ^ b) & 0x7F) + 1.0) / (Math.abs((double) b) + 1.0);
        }

        return out;
    }

    /**
     * Folds a grid of at most 16 rows by 16 columns into one long. Rows are taken in order, but
     * each row's capped prefix is read from its last column back to its first; null rows are
     * skipped.
     */
    public long foldNestedIntsReverse(int[][] vals) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x31db28f2;
        int c = 836446450;
        int rows = (vals == null) ? 0 : Math.min(vals.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] cur = vals[r];
            if (cur == null) continue;
            int cols = Math.min(cur.length, 16);
            for (int i = 0; i < cols; i++) {
                // cols - 1 - i reverses only within the first 16 columns, so a 20-element row is
                // read at indexes 15 down to 0.
                int x = vals[r][cols - 1 - i];

                for (int k = 0; k < 2; k++) {
                    int t = (Integer.lowestOneBit(b) ^ c) - (c >> (seed & 31));
                    a = t - (Integer.rotateRight(c, t & 31) ^ Integer.rotateRight(b, c & 31));
                }

                int u = a + (c + c) * 525;
                int v = c ^ (seed + b) * 671;
                c = v ^ u + v;
                int w = u + u * u;
                // The element x enters only here, through the term ((x | c) ^ (c & 0x247)).
                a = w + w - ((x | c) ^ c & 0x247);
            }
        }

        return ((long) (Integer.rotateLeft(c, 21) - b ^ a) << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Folds the first 32 longs, in order, into one packed long. Each element is first reduced to
     * an int as its high half XOR its low half.
     */
    public long foldLongsMix(long[] longs) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x31db2bd4;
        int c = 836447188;
        int n = (longs == null) ? 0 : Math.min(longs.length, 32);

        for (int i = 0; i < n; i++) {
            long v = longs[i];
            int lo = (int) (v ^ (v >>> 32));

            int t = a - (b + a);
            // Compares b, shifted logically by t & 31, signed with t to decide whether c is
            // refreshed too; the else arm updates only a.
            if (b >>> (t & 31) >= t) {
                c = b + b - (c ^ Integer.reverseBytes(b));
                a = t - (Integer.highestOneBit(c) ^ c);
            } else {
                a = Integer.reverseBytes(t) ^ b;
            }

            int u = c ^ lo + a - ((c | a) ^ c & 0x3aa);
            c = u + (Integer.lowestOneBit(u) ^ b);
            b = (b ^ (Integer.reverse(seed) ^ b)) + ((seed | c) ^ c & 0xb9);
        }

        return ((long) (Integer.rotateLeft(c, 22) - b ^ a) << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Groups the first 32 values into lists keyed 0 to 12 in ascending key order, since TreeMap
     * sorts them. Only buckets that receive a value appear, and each stored entry is x ^ b, not x
     * itself.
     */
    public Map<Integer, List<Integer>> bucketByMod13(int[] in) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x31db2a92;
        int c = 836446866;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int x = in[i];

            c -= (c + c) * 91;
            int t = a - (((c | seed) ^ c & 0x300) + (c << (seed & 31)));

            // b is set once from seed and never changes during the call, so every element takes
            // the same arm.
            if (b << 1 == 10) {
                c ^= (c >> (c & 31)) + t * x;
            } else {
                t = (t & 0x38c ^ (t | c)) + (Integer.reverse(seed) ^ b);
            }

            a = t ^ t >> (c & 31);

            // The sign bit is cleared before % 13, so the key is 0 to 12.
            int mod = ((Integer.rotateLeft(c, 8) + b ^ a) & 0x7FFFFFFF) % 13;

            List<Integer> list = buckets.get(mod);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(mod, list);
            }
            // Because b is the same for every element, XORing a stored entry with b again recovers
            // x.
            list.add(Integer.valueOf(x ^ b));
        }

        return buckets;
    }

    /**
     * Returns the last index, among the first 32, whose mixed word equals needle, or -1 if none
     * does. needle both seeds register a and is the target, and it is compared with the mixed
     * word, never with in[i] directly.
     */
    public int findIndex(int[] in, int needle) {
        int a = seed ^ needle;
        int b = Integer.reverse(a) ^ 0x31db2b05;
        int c = 836446981;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int x = in[i];

            for (int k = 0; k < 2; k++) {
                int t = c + (Integer.rotateLeft(b, a & 31) ^ c + b);
                c = t - ((a + a) * 785 - (t ^ a));
            }

            b -= (x + a) * 457;
            a ^= c >>> (c & 31);
            c ^= seed;

            // found is overwritten on each match, so matches at 3 and 7 return 7.
            if ((Integer.rotateLeft(c, 5) - b ^ a) == needle) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Hashes up to 64 characters into an int, starting from salt ^ seed. Null acts as empty, and
     * the empty string returns the mix of the starting registers.
     */
    public int hashStringSeeded(String s, int salt) {
        int a = salt ^ seed;
        int b = Integer.bitCount(a) ^ 0x31db29ae;
        int c = 836446638;

        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);

            int t = a - (c + a - (b + c));
            b -= c * t ^ (Integer.lowestOneBit(ch) ^ b);
            int u = t - ch - (t >>> (t & 31));

            // * binds tighter than &, so the selector is (u * c) & 3, and each of the four values
            // has its own case.
            switch (u * c & 3) {
                case 0:
                    int w = Integer.reverseBytes(c) ^ b;
                    b = seed + u ^ w;
                    break;
                case 1:
                    u += u - c;
                    break;
                case 2:
                    c += b ^ ch;
                    break;
                case 3:
                    u ^= Integer.rotateLeft(b, u & 31) - (u + u);
                    break;
                default:
                    c = (b + b) * 271 ^ c;
                    break;
            }

            // Compares rotated c, signed, with the character code to decide whether a derives from
            // u and c or only from c and b.
            if (Integer.rotateRight(c, b & 31) >= ch) {
                a = u - (u + c) * 291;
                b = (seed + a) * 389 ^ b;
            } else {
                a = (c + b) * 481;
            }
        }

        int lo = Integer.rotateLeft(c, 26);
        // Evaluated as (lo - b) ^ a.
        return lo - b ^ a;
    }

    /**
     * A third count-driven generator: the length is clamped to 0..64 and count is XORed into a.
     * Here the step index i also enters t and c directly.
     */
    public List<Long> seedLongListAlt(int count) {
        int a = seed ^ count;
        int b = Integer.reverseBytes(a) ^ 0x31db2998;
        int c = 836446616;

        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int t = a ^ c + i;
            c ^= seed * c - (Integer.bitCount(i) ^ t);
            a = t + ((b + b) * 307 - (b >> (seed & 31)));

            for (int k = 0; k < 3; k++) {
                // k is 0, 1, 2, so b is rotated by that many bits before the signed comparison
                // with c.
                if (Integer.rotateLeft(b, k & 31) >= c) {
                    c += b;
                } else {
                    a -= Integer.rotateRight(a, b & 31) - a * a;
                }
            }

            b ^= c - a + Integer.rotateLeft(c, a & 31);

            long pack = ((long) (Integer.rotateLeft(c, 19) - b ^ a) << 32) ^ (c & 0xFFFFFFFFL);
            out.add(Long.valueOf(pack));
        }
        return out;
    }

    /**
     * Maps the first 64 characters, last to first, to characters from space to underscore, so
     * output position 0 comes from input position n - 1.
     */
    public String asciiFromString(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x31db2986;
        int c = 836446598;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);

            for (int k = 0; k < 3; k++) {
                b ^= Integer.rotateRight(a, seed & 31) - ((seed | b) ^ b & 0x29e);
                a += (b | b) ^ b & 0x207;
            }

            int t = b + (b + c) * 767;
            int u = c + ((a | a) ^ a & 0x1d0);
            for (int k = 0; k < 4; k++) {
                t ^= u - t;
                u += t ^ u;
            }

            b = t + u * t;
            // c is rebuilt from the character and b alone, replacing its previous value.
            c = (ch + b) * 675;

            // (word & 0x3F) + 32 gives 32 to 95.
            char outCh = (char) (((Integer.rotateLeft(c, 7) - b ^ a) & 0x3F) + 32);
            sb.append(outCh);
        }

        return sb.toString();
    }

    /**
     * Cuts the first 64 characters, taken last to first, into non-empty pieces at points chosen by
     * the mixed state. Joining the pieces gives that prefix reversed, so "abc" could come back as
     * ["cb", "a"].
     */
    public List<String> splitMixed(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x31db2c05;
        int c = 836447237;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int r = ch & 31;
            int mixIn = c + (c * b - Integer.rotateLeft(a, r));

            switch ((Integer.lowestOneBit(mixIn) ^ b) & 3) {
                case 0:
                    b -= (b >> (mixIn & 31)) ^ (mixIn + b);
                    break;
                case 1:
                    b += (a >> (a & 31)) - Integer.rotateLeft(a, r);
                    break;
                case 2:
                    mixIn += Integer.reverse(seed) ^ a;
                    break;
                default:
                    b -= (b << (b & 31)) ^ (mixIn ^ ch);
                    break;
            }

            int t = mixIn - (seed * mixIn ^ mixIn * mixIn) ^ ((a | ch) ^ a & 0x356) + (a - a);
            c = t ^ (Integer.lowestOneBit(t) ^ b) - (b - seed);

            // The character is appended before the gate test, so every piece holds at least one
            // character and no empty strings are produced.
            cur.append(ch);
            int gate = Integer.rotateLeft(c, 4) + b ^ a;
            // The current piece ends when bit 1 of the gate word is clear.
            if ((gate & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Adds any characters left after the last cut; a null or empty input produces an empty
        // list.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Returns one derived word per element of the first 32, in input order and unsorted. The
     * element x enters only in the first arm of the two conditional rounds below.
     */
    public int[] mixIntArray(int[] vals) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x31db2a2b;
        int c = 836446763;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = vals[i];

            int[] steps = new int[3];
            int t = b - (b - seed ^ (c ^ seed));
            steps[0] = Integer.bitCount(t) ^ t;
            steps[1] = c >>> (a & 31);
            steps[2] = (c + a) * 595;

            for (int k = 0; k < 3; k++) {
                c = c + steps[k] - ((seed | a) ^ a & 0x52);
            }

            int r = c & 31;
            int rot = Integer.rotateRight(t, r);

            for (int k = 0; k < 2; k++) {
                // Compares t shifted left by r = c & 31, signed, with the unshifted t. The else
                // arm changes t, so the two rounds can take different arms.
                if (t << r < t) {
                    rot += (c + x) * 661 ^ ((seed | t) ^ t & 0x313);
                } else {
                    t -= (seed + c) * 473;
                }
            }

            c -= t ^ rot;
            b = t + (Integer.rotateLeft(t, c & 31) - (Integer.reverse(seed) ^ c));
            a = Integer.rotateLeft(c, rot & 31) ^ rot;

            out[i] = Integer.rotateLeft(c, 8) + b ^ a;
        }

        return out;
    }

    /**
     * Same contract as countHashedTokens with a different mix. The key is the trimmed token plus a
     * hex tag from 0 to 1f, counts build up in first-seen order, and null tokens count under the
     * bare tag.
     */
    public Map<String, Integer> countTokensHashed(String[] tokens) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x31db28cc;
        int c = 836446412;
        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            int hc = (t == null) ? 0 : t.hashCode();

            int mix = b ^ Integer.rotateLeft(b, c & 31);
            for (int k = 0; k < 2; k++) {
                c += c >>> (a & 31);
            }

            // a - (a - mix + h) reduces to mix - h, with h = (hc | a) ^ (a & 0x20c) using the old
            // a; this is the only place the token hash enters.
            a -= a - mix + ((hc | a) ^ a & 0x20c);
            b = mix ^ a + mix;

            String key = ((t == null) ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(c, 8) - b ^ a) & 0x1f);
            Integer old = m.get(key);
            m.put(key, Integer.valueOf(old == null ? 1 : old.intValue() + 1));
        }

        return m;
    }

    /**
     * Derives one word per element of the first 32, then orders the words with selection sort. Its
     * swaps can move equal words past each other, but for plain ints the resulting array is the
     * same.
     */
    public int[] selectionSortInts(int[] in, boolean desc) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x31db2c3a;
        int c = 836447290;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = in[i];

            int r = a & 31;
            a += Integer.rotateRight(c, r) + (b << r);
            b ^= c * x + (seed + c) * 465;
            c -= (Integer.reverse(a) ^ c) - ((b | x) ^ b & 0x1c8);

            // << binds tighter than &, so this is (b << (x & 31)) & 3. A shift of 2 or more gives
            // 0, a shift of 1 gives 0 or 2, and only x & 31 == 0 can reach 1 or 3.
            int rot = b << (x & 31) & 3;
            if (rot == 0) {
                b ^= seed + b ^ (b ^ x);
            } else if (rot == 1) {
                int tmp = b << (b & 31);
                a ^= tmp;
            } else if (rot == 2) {
                a ^= (Integer.lowestOneBit(c) ^ b) + (Integer.reverseBytes(b) ^ b);
            } else {
                a += (seed | b) ^ b & 0x20c;
            }

            for (int k = 0; k < 4; k++) {
                // The first arm moves only c, so b + a stays the same; once that arm is taken, all
                // four passes take it and add b + x to c four times.
                if (b + a != 28) {
                    c += b + x;
                } else {
                    b += (b | b) ^ b & 0x15a ^ c - b;
                }
            }

            out[i] = Integer.rotateLeft(c, 29) + b ^ a;
        }

        // Each pass finds the smallest remaining word (the largest when desc is set) and swaps it
        // into position i.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean cond = desc ? out[j] > out[best] : out[j] < out[best];
                if (cond) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }

        return out;
    }

    /**
     * Derives one word per element of the first 32 and sorts the words with the same insertion
     * sort as mixSortInts.
     */
    public int[] insertionSortInts(int[] in, boolean descending) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x31db2c93;
        int c = 836447379;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = in[i];

            int t = (Integer.lowestOneBit(x) ^ b) + (Integer.highestOneBit(a) ^ b);
            int u = Integer.bitCount(x) ^ t ^ c;
            int v = u - (((b | seed) ^ b & 0x2cd) - (Integer.reverseBytes(seed) ^ u));
            int r = b & 31;
            c = v - ((b << r) - (x ^ v));
            a = Integer.rotateRight(c, r) ^ t;

            for (int k = 0; k < 2; k++) {
                // c ^ a does not change between the two passes, so b drops by twice that value.
                b -= c ^ a;
            }

            // The else arm runs only when c is exactly 0, and then sets b to 0.
            if (c != 0) {
                a -= a + b + (b << (c & 31));
            } else {
                b = (c << (b & 31)) + c;
            }

            out[i] = Integer.rotateLeft(c, 23) + b ^ a;
        }

        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Produces min(length, 32) bytes. keyedSeed ^ seed is held in s for the whole call and feeds
     * every step, while b and c change with each byte.
     */
    public byte[] mixBytesKeyed(byte[] bytes, int keyedSeed) {
        int s = keyedSeed ^ seed;
        int b = Integer.reverseBytes(s) ^ 0x31db2c0e;
        int c = 836447246;
        int n = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte x = bytes[i];
            int sum = b + c;
            int t = sum ^ Integer.reverse(sum);

            // 2c equals c modulo 2^32 only when c is 0, so the else arm runs exactly when c is
            // zero.
            if (c + c != c) {
                int u = c - (Integer.rotateRight(s, s & 31) - (c + s));
                c = u + (t - x ^ (u + u) * 197);
            } else {
                c -= (c >>> (c & 31)) + ((x | t) ^ t & 0x332);
            }

            b = t + seed + ((c | s) ^ c & 0x2b7);

            // The output byte is the low eight bits of rotated c XOR s XOR b.
            int outv = Integer.rotateLeft(c, 24) ^ s ^ b;
            out[i] = (byte) outv;
        }

        return out;
    }

    /**
     * Another key-rewriting copy: namespace + key + hex tag, with values through String.valueOf
     * and order kept by LinkedHashMap. The key hash enters only as a shift distance on b, so only
     * kh & 31 matters.
     */
    public Map<String, String> hashMapKeysAlt(Map<String, String> in, String namespace) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x31db2c3d;
        int c = 836447293;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        if (namespace == null) namespace = "";

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            String v = String.valueOf(e.getValue());

            int kh = k.hashCode();
            int t = a - seed;

            // Four rounds of shifts and masks on t, using b, c and seed; none reads the key.
            for (int i = 0; i < 4; i++) {
                int u = t + ((b >>> (b & 31)) - (b + b));
                t = u >>> (seed & 31) ^ ((u | c) ^ u & 0x63);
            }

            int w = c + ((t | t) ^ t & 0x174);
            a = t - b + (Integer.lowestOneBit(seed) ^ w);
            c = w - ((b >>> (kh & 31)) - (b ^ b));

            int outL = Integer.rotateLeft(c, 29) + b ^ a;
            String mapped = namespace + k + Integer.toHexString(outL);
            out.put(mapped, v);
        }

        return out;
    }

    /**
     * Mixes a single int with seed into one int, with no loop. x appears in the start of a, in the
     * construction of b and as a shift distance in the default switch arm.
     */
    public int mixIntTwo(int x) {
        int a = seed ^ x;
        int reversed = Integer.reverseBytes(a);
        int c = 836446793;
        int b = (Integer.reverseBytes(reversed ^ 0x31db2a49 ^ x) ^ 0x31db2a49)
                + (836446793 + x ^ ((0x31db2a49 | x) ^ 0x200));

        // reverseBytes(b) ^ b equals b only when reverseBytes(b) is 0, which happens only for b =
        // 0; every nonzero b takes the first arm.
        if ((Integer.reverseBytes(b) ^ b) != b) {
            a -= b - a - ((b | 0x31db2a49) ^ b & 0x198);
            b = Integer.rotateLeft(b, 9);
        } else {
            c = b - seed;
        }

        // Switches on the low two bits of lowestOneBit(seed) ^ c. For an odd seed such as 313231,
        // lowestOneBit is 1, which flips c's lowest bit.
        switch ((Integer.lowestOneBit(seed) ^ c) & 3) {
            case 0:
                c ^= b * b - (b - a);
                break;
            case 1:
                c ^= a * c;
                break;
            case 2:
                c = a ^ seed;
                break;
            default:
                a ^= b << (x & 31);
                break;
        }

        return Integer.rotateLeft(c, 10) ^ a ^ b;
    }

    /**
     * Splits the first 64 characters, read last to first, into non-empty pieces and returns them
     * as an array. Joining the pieces gives that prefix reversed, and a null or empty input gives
     * a zero-length array.
     */
    public String[] splitReversed(String s) {
        int c = 836447274;
        int b = Integer.reverse(seed) ^ 0x31db2c2a;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int t = (b + c) * 333;
            b += (c | seed) ^ c & 0x299 ^ t * t;
            int u = c ^ (b + ch) * 351;
            int v = t + (seed ^ t ^ b * b);

            if (u - u >= v) {
                c = u - (Integer.rotateLeft(v, b & 31) + ((b | v) ^ b & 0x107)) - b
                        - Integer.rotateRight(b, ch & 31);
            } else {
                c = u + (b + u);
            }

            // + binds tighter than &, so the rotation distance is (c + ((c >> (seed & 31)) + ((v |
            // c) ^ (v & 0x34c)))) & 0x1f, from 0 to 31.
            c = Integer.rotateLeft(v, c + ((c >> (seed & 31)) + ((v | c) ^ v & 0x34c)) & 0x1f) + (v ^ b);

            cur.append(ch);
            // A cut needs bits 1 and 2 of the test word both clear.
            if (((Integer.rotateLeft(c, 8) + b ^ v) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Splits the first 64 characters, in reading order, into non-empty pieces; joining the array
     * restores that prefix exactly.
     */
    public String[] splitForward(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x31db29ff;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            a += (a + b) * 103 + ((seed | a) ^ a & 0x263);
            int t = b ^ 836446719 + ch - 836446719 * a;
            // t >>> 31 is 1 for negative t and 0 otherwise, so b = t + 1 when t < 0; t = -5 gives
            // -4.
            b = t + (t >>> 31);

            for (int k = 0; k < 2; k++) {
                // Neither operand changes inside the loop, so the same constant step is added
                // twice.
                b += (seed + 836446719) * 437;
            }

            cur.append(ch);
            // A piece ends when bit 1 of the test word is clear.
            if (((Integer.rotateLeft(836446719, 21) - b ^ a) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Splits the first 64 characters in reading order like splitForward, but cuts only when the
     * low three bits of the test word are all zero, a stricter test than splitForward's single
     * bit.
     */
    public String[] splitForwardSparse(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x31db29a4;
        int c = 836446628;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);

            // Compares c - ch with 3. The first arm rebuilds c from b, a and seed; the second only
            // scrambles b.
            if (c - ch != 3) {
                b += (c + b) * 89;
                c = (Integer.bitCount(seed) ^ b) + (a - b);
            } else {
                b ^= c - a ^ c * c;
            }

            int r = ch & 31;
            // Adds both the arithmetic and the logical right shift of a by ch & 31. They agree for
            // non-negative a and differ in the high bits for negative a.
            int t = a + (a >> r ^ a >>> r);
            int u = t - (b + ch - b * t);
            int v = u - (((c | ch) ^ c & 0x151) - ((u | u) ^ u & 0x312));
            a = v + ((v ^ b) + Integer.rotateRight(c, c & 31));

            for (int k = 0; k < 4; k++) {
                a = (Integer.lowestOneBit(c) ^ a) - (a & 0xee ^ (a | ch)) - (c + b - (c ^ c));
            }

            c ^= (b + a) * 883;

            cur.append(ch);
            if (((Integer.rotateLeft(c, 9) - b ^ a) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mixes one int with seed through two multiply-and-shift rounds on t. x enters through a, the
     * bit reversal in b, a subtraction and as a shift distance.
     */
    public int mixIntOne(int x) {
        int a = seed ^ x;
        int b = Integer.reverse(a) ^ 0x31db28ed;
        int t = a ^ Integer.rotateLeft(836446445, seed & 31) ^ b - (836446445 - x - (836446445 >>> (b & 31))) - seed;

        for (int i = 0; i < 2; i++) {
            // * and << bind tighter than ^, so each round adds (t * 836446445) ^ (t << (x & 31))
            // to t.
            t += t * 836446445 ^ t << (x & 31);
        }

        // lowestOneBit(x) contributes 0 for x = 0 and 4 for x = 12 before the rest of the XOR
        // chain.
        return Integer.lowestOneBit(x) ^ 0x31db28ed
                ^ (t ^ Integer.rotateLeft(836446445, seed & 31) ^ Integer.rotateLeft(836446445, 13));
    }

    /**
     * Returns running sums of packed 64-bit words for the first 32 ints, wrapping modulo 2^64.
     * Words 1 and Long.MAX_VALUE would give 1, then Long.MIN_VALUE.
     */
    public long[] longHashList(int[] nums) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x31db2990;
        int c = 836446608;
        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        long[] out = new long[n];
        long prev = 0L;

        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int t = c - ((Integer.reverseBytes(b) ^ c) - Integer.rotateLeft(b, b & 31));

            for (int k = 3; k > 0; k--) {
                // Three passes with k = 3, 2, 1. The first arm changes only a, which the test b -
                // a != t also reads, so each pass re-evaluates the test with the new a.
                if (b - a != t) {
                    a ^= b * v;
                } else {
                    b += ((b | k) ^ b & 0x2f7) + Integer.rotateRight(t, b & 31);
                }
            }

            c = (a + a) * 761 ^ b ^ a - b;

            long val = ((long) (Integer.rotateLeft(c, 23) ^ a ^ b) << 32) ^ (c & 0xFFFFFFFFL);
            prev += val;
            out[i] = prev;
        }

        return out;
    }

    /**
     * Folds the first 32 longs, last to first, into one packed long. Each element is reduced to
     * the XOR of its two halves and enters only through cases 0 and 2 of the switch.
     */
    public long foldLongsAlt(long[] longs) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x31db2912;
        int c = 836446482;
        int n = (longs == null) ? 0 : Math.min(longs.length, 32);

        for (int i = 0; i < n; i++) {
            long v = longs[n - 1 - i];
            int lo = (int) (v ^ (v >>> 32));

            c ^= a;
            a = (c + seed) * 183 + (a - (b + b) * 17 ^ c);

            // Shift binds tighter than &, so the selector is (c >> (seed & 31)) & 3; for seed
            // 313231 the shift is 15.
            switch (c >> (seed & 31) & 3) {
                case 0:
                    a += a - lo - (Integer.bitCount(b) ^ a);
                    break;
                case 1:
                    a -= c << (seed & 31);
                    break;
                case 2:
                    c -= Integer.reverse(lo) ^ c;
                    break;
                default:
                    a = Integer.highestOneBit(seed) ^ a;
                    break;
            }
        }

        return ((long) (Integer.rotateLeft(c, 25) - b ^ a) << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Mixes one int with seed through reversed bits, two feedback rounds and a switch, then
     * returns rotateLeft(a, 30) ^ d ^ b.
     */
    public int mixIntThree(int x) {
        int t = seed ^ x;
        int b = 0x31db29e0 ^ Integer.reverse(t);
        int c = t + (b + t - (Integer.reverse(seed) ^ t));
        // + binds tighter than ^, so the constant is added to ((x ^ b) - b * b) before the XORs.
        int a = Integer.reverse(seed) ^ b ^ 866702368 + ((x ^ b) - b * b);
        int d = (c & 0xc3 ^ (c | c)) - (seed ^ b);

        for (int i = 0; i < 2; i++) {
            a += (Integer.lowestOneBit(a) ^ d) + (d + b);
            b ^= (b | a) ^ b & 0x2b2;
        }

        // Evaluated as (b + d) & 3; values 2 and 3 share the default arm.
        int mix = b + d & 3;
        switch (mix) {
            case 0:
                a = b >> (a & 31);
                a += Integer.reverse(d) ^ b;
                break;
            case 1:
                b = a ^ a;
                break;
            default:
                a += d ^ a;
                break;
        }

        return Integer.rotateLeft(a, 30) ^ d ^ b;
    }

    /**
     * Mixes one int with seed into one int. The first two steps reduce the input to a shift
     * distance, and x enters again directly in d.
     */
    public int mixIntFour(int x) {
        int a = Integer.reverseBytes(seed ^ x) ^ 0x31db2c0b;

        // Only the low five bits of the reversed word survive, as the shift distance applied to
        // the constant, so inputs that agree in those bits give the same a.
        a = 836447243 - (836447243 >> (a & 31));

        int[] ops = new int[3];

        int b = (a + 836447243) * 887;
        int c = a ^ Integer.rotateLeft(b, 11);
        int d = 836447243 - ((x + 836447243) * 401 + ((0x31db2c0b | b) ^ 9));
        int r = c & 31;

        ops[0] = Integer.rotateRight(b, r);
        ops[1] = (d + b) * 723;
        ops[2] = c * b;

        for (int i = 0; i < 3; i++) {
            int op = ops[i];
            // b - (b - op - L) equals op + L with L = lowestOneBit(op) ^ c, so each pass sets b to
            // that sum.
            b -= b - op - (Integer.lowestOneBit(op) ^ c);
        }

        int e = b + Integer.rotateLeft(b, r);

        return Integer.rotateLeft(d, 15) ^ e ^ c;
    }

    /**
     * Passes x through a new HashMixer2's mixSingle and mixes the value h with seed. x does not
     * appear again, so the result depends on x only through h.
     */
    public int mixIntWithHelper(int x) {
        int h = new HashMixer2().mixSingle(x);
        int a = seed ^ h;
        int b = Integer.bitCount(a) ^ 0x31db28eb;
        int c = 0x31db28eb ^ Integer.rotateLeft(b, 11) - (836446443 + a);
        int d = (Integer.reverseBytes(c) ^ b) + (b & 0x8f ^ (seed | b));

        // Integer.bitCount(1) is 1, so the test is (1 ^ a) > d: a's lowest bit is flipped before
        // the signed comparison.
        if ((Integer.bitCount(1) ^ a) > d) {
            a ^= Integer.highestOneBit(a);
        } else {
            c += (d + 1) * 837;
        }

        int e = ((a | d) ^ d & 0xb6) - ((c | h) ^ c & 0x4e);
        int f = Integer.bitCount(h) ^ e ^ c;

        // Compares (f + e) * 937 with d; only an exact match takes the first arm.
        if ((f + e) * 937 == d) {
            int t = e ^ seed + d;
            e = t - ((h | t) ^ t & 0x3b6);
        } else {
            d += (seed ^ e) - (d ^ e);
        }

        // Grouped as (rotateLeft(f + ((d | e) ^ (d & 0x2b5) ^ (seed ^ d)), 25) - d) ^ e.
        return Integer.rotateLeft(f + ((d | e) ^ d & 0x2b5 ^ (seed ^ d)), 25) - d ^ e;
    }

    /**
     * Splits the first 64 characters, last to first, into non-empty pieces, cutting when the low
     * three bits of the test word are zero. Joining the pieces gives that prefix reversed.
     */
    public String[] splitAlt(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x31db2a2e;
        int c = 836446766;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            // Four rounds feed a and b into each other, with a also taking byte-reversed b XOR c.
            for (int k = 0; k < 4; k++) {
                a += (seed + a) * 267 - (Integer.reverseBytes(b) ^ c);
                b ^= (Integer.reverse(b) ^ a) + (b ^ a);
            }

            int t = c - (b + a) * 167;
            a += a << (seed & 31);
            c = t ^ seed + t;

            cur.append(ch);
            int gate = (Integer.rotateLeft(c, 15) - b ^ a) & 7;
            if (gate == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Splits the first 64 characters, last to first, into non-empty pieces, ending a piece
     * whenever the test word is even. Joining the pieces gives that prefix reversed.
     */
    public String[] splitByParity(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x31db29d4;
        int c = 836446676;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int t = a - (c + c) * 889;
            int r = t & 31;
            int u = c ^ Integer.rotateLeft(b, r) - Integer.rotateRight(c, seed & 31);
            a = t ^ (b + ch) * 935 - Integer.rotateRight(t, r);
            // highestOneBit(1) is 1, so the last term is 1 ^ a.
            c = (u + (t * ch - (u - u)) ^ Integer.rotateRight(a, ch & 31))
                    + ((Integer.reverse(a) ^ b) + (Integer.highestOneBit(1) ^ a));

            cur.append(ch);
            // The cut happens when bit 0 of ((rotateLeft(c, 7) - b) ^ a) is clear, that is, when
            // the word is even.
            if (((Integer.rotateLeft(c, 7) - b ^ a) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Scales the first 32 doubles by a positive finite factor between 1/(|b| + 1) and 128, as
     * scaleDoubles does, with a different register update; the low 32 bits of each input's bit
     * pattern feed a.
     */
    public double[] scaleDoublesAlt(double[] in) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x31db2997;
        int c = 836446615;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int lo = (int) Double.doubleToLongBits(in[i]);

            Integer.rotateLeft(b, seed & 31);
            for (int k = 0; k < 2; k++) {
                // Two squarings raise b to the fourth power modulo 2^32.
                b *= b;
            }

            c -= c ^ b;

            // >>> binds tighter than &, so m = (b >>> (c & 31)) & 3. m = 0 rebuilds a from lo, m =
            // 1 takes the inner else, and m = 2 or 3 rebuilds b.
            int m = b >>> (c & 31) & 3;
            if (m != 0) {
                if (m != 1) {
                    b = b * c + (a ^ a);
                } else a -= c ^ c;
            } else a = (c | lo) ^ c & 0x298;

            // + binds tighter than ^, so a becomes a ^ lowestOneBit(lo) ^ (seed + b).
            a = a ^ Integer.lowestOneBit(lo) ^ seed + b;
            b += Integer.reverseBytes(b) ^ c;
            out[i] = in[i] * (((Integer.rotateLeft(c, 17) + b ^ a) & 0x7F) + 1.0) / (Math.abs((double) b) + 1.0);
        }

        return out;
    }

    /**
     * Nine buckets, filled in reading order with weights 1 to 4, so the totals lie between n and
     * 4n for n = min(length, 64).
     */
    public int[] bucketCounts9(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x31db2c72;
        int c = 836447346;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] buckets = new int[9];

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            for (int k = 0; k < 2; k++) {
                b ^= Integer.rotateLeft(a, ch & 31);
                // k is 0, then 1, so the first pass XORs in 0 and only the second mixes c into a.
                a ^= c * k;
            }

            a = (b ^ seed) - (Integer.lowestOneBit(seed) ^ b);
            int t = b + (Integer.highestOneBit(1) ^ b ^ (Integer.reverse(b) ^ c));
            int u = t - ((t + t) * 561 - (t << (ch & 31))) - c * c;
            b = u ^ c - u + (u >>> (seed & 31));
            c = (b + b) * 701 ^ Integer.rotateRight(b, seed & 31);

            int mixed = (Integer.rotateLeft(c, 14) ^ a ^ b) & 0x7FFFFFFF;
            buckets[mixed % 9] += (b & 3) + 1;
        }

        return buckets;
    }

    /**
     * Returns running differences: acc starts at 0 and each packed word is subtracted from it.
     * out[0] is the first word negated, and out[i] is minus the sum of the first i + 1 words,
     * wrapping modulo 2^64.
     */
    public long[] longChainFromInts(int[] in) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x31db2a49;
        int c = 836446793;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = in[i];

            int r = b & 31;
            int t = a + Integer.rotateLeft(c, r);
            int u = t ^ b * t;
            c -= u >> (u & 31);
            int mix = u ^ (Integer.rotateRight(b, r) ^ u * b);

            // c ^ c is 0, so the test is mix <= 0. Only then does v, as a shift distance on b,
            // affect the state.
            if ((c ^ c) >= mix) {
                b -= (b >> (v & 31)) - ((mix | mix) ^ mix & 0x155);
            } else {
                mix -= c * b ^ (c + c) * 537;
            }

            a = mix - (b ^ mix);

            acc -= (((long) (Integer.rotateLeft(c, 4) - b ^ a) << 32) ^ (c & 0xFFFFFFFFL));
            out[i] = acc;
        }

        return out;
    }

    /**
     * Folds the first 32 longs, in order, into one packed long. Each element is reduced to the XOR
     * of its halves, which drives the switch and the shift distances below.
     */
    public long foldLongsTwo(long[] longs) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x31db2a5c;
        int c = 836446812;
        int n = (longs == null) ? 0 : Math.min(longs.length, 32);

        for (int i = 0; i < n; i++) {
            long v = longs[i];
            int lo = (int) (v ^ (v >>> 32));

            for (int k = 0; k < 4; k++) {
                // The first arm changes only a, so once (b ^ seed) <= c holds, it holds for the
                // remaining passes of this element.
                if ((b ^ seed) <= c) {
                    a -= Integer.lowestOneBit(seed) ^ c ^ (c + b) * 533;
                } else {
                    b ^= c * k + (b ^ c);
                }
            }

            c = a - c + (b - a);
            int t = b ^ (Integer.lowestOneBit(lo) ^ a);

            // Evaluated as (a - lo) & 3. Values 2 and 3 share the default arm, which rotates c by
            // lo & 31.
            switch (a - lo & 3) {
                case 0:
                    t ^= Integer.bitCount(t) ^ a;
                    break;
                case 1:
                    a += Integer.rotateRight(a, seed & 31) ^ t >> (a & 31);
                    break;
                default:
                    int r = lo & 31;
                    a -= Integer.rotateLeft(c, r) - (t >>> r);
                    break;
            }

            b = t - (a >> (c & 31));
        }

        return ((long) (Integer.rotateLeft(c, 16) ^ a ^ b) << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Returns one mixed word per element of the first 32 of n, in input order. a and c carry from
     * element to element, while b is recomputed each time.
     */
    public int[] mixIntArrayTwo(int[] n) {
        int a = seed;
        Integer.bitCount(a);
        int nInt = (n == null) ? 0 : Math.min(n.length, 32);
        int[] out = new int[nInt];
        int c = 836446456;

        for (int i = 0; i < nInt; i++) {
            int m = n[i];
            int t = c - c;

            a ^= ((t | a) ^ t & 0x3d7) + Integer.rotateLeft(c, t & 31);
            int b = t + t * seed;

            switch ((b ^ seed) & 3) {
                case 0:
                    a += b ^ m;
                    break;
                case 1:
                    c ^= Integer.bitCount(seed) ^ b;
                    break;
                default:
                    b -= a - b + (Integer.bitCount(b) ^ b);
                    break;
            }

            // The element m enters c through its reversed bytes. The XOR with highestOneBit(a) is
            // applied last, after the subtraction.
            c = c - ((Integer.reverseBytes(m) ^ b) + (seed + c) * 45) ^ Integer.highestOneBit(a);
            out[i] = Integer.rotateLeft(c, 4) ^ a ^ b;
        }

        return out;
    }

    /**
     * Splits the first 64 characters, last to first, into non-empty pieces, cutting when the low
     * three bits of the test word are zero. Joining the pieces gives that prefix reversed.
     */
    public String[] splitTokens(String s) {
        int a = seed;
        int b = 0x31db2958 ^ Integer.reverseBytes(a);
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int t = seed + a;
            // highestOneBit(ch) keeps only the top set bit of the character code, so 'a' (97)
            // gives 64.
            int u = a - ((Integer.highestOneBit(ch) ^ b) - (a - b));
            b += Integer.rotateRight(b, ch & 31) ^ Integer.rotateRight(b, u & 31);

            for (int k = 0; k < 2; k++) {
                int w = u + u + (u - t);
                u = (t ^ w) + (b >>> (b & 31)) ^ w;
            }

            a = u ^ u * ch - b * b;

            b ^= t >> (b & 31);
            // t was taken from seed + a before a changed; it now absorbs the new b before the gate
            // test.
            t += b;

            cur.append(ch);
            int gate = (Integer.rotateLeft(t, 14) - b ^ a) & 7;
            if (gate == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }
}
