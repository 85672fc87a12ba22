package app.hash14;

import app.hash22.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Mixer: deterministic transformation methods for int/long/double/byte[]/String/Map inputs.
 * All mixing is derived from the instance's integer seed.
 */
public final class Mixer {

    /**
     * Every method reads this field when it runs, so changing it changes all later results. Two
     * instances with the same seed agree on every method whose result depends only on seed and
     * arguments.
     */
    public int seed = 0x0AA5CC; // default seed (can be changed by caller)
    public final long baseKey; // instance base key

    // ===== Core/util =====
    public Mixer() {
        baseKey = 584151034L;
    }

    // 1) scramble int array (at most 32 elements)
    public int[] scrambleInts(int[] arr) {
        int mix = seed;
        int acc = 584151566;
        int key = Integer.bitCount(mix) ^ 0x22D1720E;
        // Null gives an empty array, never null. Only the first 32 elements are read, so arr[i]
        // stays in bounds.
        int[] out = new int[arr == null ? 0 : Math.min(arr.length, 32)];
        for (int i=0;i<out.length;i++) {
            int val = arr[i];
            // Java precedence reads this as key - ((key | mix) ^ (key & 0x80)). Throughout this
            // file & binds before ^, and + or - binds before ^. Adding parentheses that regroup
            // these operators changes the outputs.
            int t = key - ((key | mix) ^ key & 0x80);
            // Java uses only the low 5 bits of an int shift distance, so val & 31 gives the same
            // shift as val would.
            acc += (t >> (val & 31)) - (mix + mix);
            key = t ^ (Integer.lowestOneBit(mix) ^ t);
            for (int j = 0; j < 3; j++) {
                if ((mix ^ acc) > j) { acc -= Integer.highestOneBit(acc) ^ acc; }
                else { acc ^= acc - j; }
            }
            // Parsed as (rotateLeft(acc, 21) + key) ^ mix.
            out[i] = Integer.rotateLeft(acc, 21) + key ^ mix;
        }
        return out;
    }

    // 2) scramble double array (at most 32 elements)
    public double[] scrambleDoubles(double[] arr) {
        int acc = Integer.reverse(seed) ^ 0x22D173D5;
        double[] out = new double[arr == null ? 0 : Math.min(arr.length, 32)];
        for (int i=0;i<out.length;i++) {
            // Only the low 32 bits of the bit pattern are used. Values such as 1.0 or 2.0, whose
            // low word is all zero, therefore all give h = 0.
            long bits = Double.doubleToLongBits(arr[i]);
            int h = (int)bits;
            int t = 584152021 - acc + (acc + 584152021) * 857;
            int j=0; while(j<4) { acc = 584152021 * h; j++; }
            int u = t - 584152021 ^ acc + 584152021 ^ t;
            acc -= Integer.rotateLeft(acc, seed & 31) ^ (Integer.highestOneBit(584152021) ^ u);
            // The factor runs from 1 to 128 and the divisor is at least 1. So each output keeps
            // its input's sign, zero stays zero and NaN stays NaN. Casting acc to double before
            // Math.abs matters: for Integer.MIN_VALUE the int abs stays negative, while the double
            // gives 2147483648.0.
            out[i] = arr[i] * (((u ^ Integer.rotateLeft(584152021, 29) ^ acc) & 127) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    // 3) transform double array (at most 32 elements)
    public double[] transformDoubles(double[] arr) {
        int mix = seed;
        int acc = 584151744;
        int key = Integer.bitCount(mix) ^ 0x22D172C0;
        double[] out = new double[arr == null ? 0 : Math.min(arr.length, 32)];
        for (int i=0;i<out.length;i++) {
            long bits = Double.doubleToLongBits(arr[i]);
            int h = (int)bits;
            int t = acc ^ key + key;
            for (int k=0;k<2;k++) { t ^= t * key + (t - seed); }
            if ((seed ^ t) > mix) {
                mix = (Integer.reverseBytes(t) ^ key) - ((t | h) ^ t & 0x169);
                int u = h + key;
                key += u + u;
            } else {
                t = mix - t;
            }
            mix += (key | mix) ^ key & 0x36C;
            acc = t + (key * seed - Integer.rotateRight(t, seed & 31));
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 19) ^ mix ^ key) & 127) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    // 4) mix integer once
    public int mixInt(int x) {
        int mixed = new MixHasher2().mixInt(x) ^ seed;
        int b = 0x22D17255 ^ Integer.bitCount(mixed);
        int diff = 1168303274 - b;
        int sq = diff * diff;
        int a = (mixed + sq) * 959;
        for (int j = 0; j < 3; j++) {
            a += b - seed ^ a + b;
            b ^= (seed | b) ^ b & 0x3E3 ^ sq >>> (a & 31);
        }
        int t = b + a;
        int u = (sq + a) * 703 ^ t;
        for (int j = 0; j < 4; j++) {
            u = (seed + a) * 481 ^ Integer.rotateLeft(a, a & 31) - t * 973;
        }
        return a ^ Integer.rotateLeft(u, 5) + b;
    }

    // 5) find the last index whose mixed hash equals needle
    public int findHashIndex(int[] arr, int needle) {
        int a = seed ^ needle;
        int reversed = Integer.reverseBytes(a);
        int acc = 584151972;
        int b = reversed ^ 0x22D173A4;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int foundIndex = -1;
        // Only the first 32 elements are scanned, and each match overwrites foundIndex, so the
        // last match wins. A result of -1 means no match or a null array. State carries from
        // element to element, so the hash at index i depends on every earlier step.
        for (int i=0;i<n;i++) {
            int val = arr[i];
            int t = Integer.reverse(a) ^ b;
            for (int j = 0; j < 2; j++) {
                Integer.rotateRight(t, b & 31);
                acc = (t << (j & 31)) + (b ^ t);
            }
            int twice = acc + acc;
            int u = b + twice * 383;
            a = twice * 809 - (seed ^ acc);
            b = u - (a + u) * 159;
            if ((Integer.rotateLeft(acc, 16) ^ a ^ b) == needle) { foundIndex = i; }
        }
        return foundIndex;
    }

    // ===== String ops =====

    // 6) char histogram (14 bins, at most 64 chars)
    public int[] histogramChars(String s) {
        int m = 0x40;
        int mix = seed;
        int acc = 584151593;
        int key = Integer.reverse(mix) ^ 0x22D17229;
        // A null string is treated as empty, so null and "" both give all-zero counts.
        if (s == null) s = "";
        int maxLen = Math.min(s.length(), m);
        int[] counts = new int[14];
        for (int i=0;i<maxLen;i++) {
            char ch = s.charAt(i);
            if ((mix + acc) * 87 < 0) { acc += key - mix + (Integer.reverse(mix) ^ acc); }
            else { mix ^= key - key; }
            acc ^= (mix ^ key) - ((ch | mix) ^ mix & 0x37A);
            Integer.rotateRight(acc, seed & 31);
            for (int j = 0; j < 2; j++) { key ^= mix - mix; }
            key += key - acc;
            mix += (acc + mix) * 249;
            // Clearing the sign bit keeps the remainder in 0..13, since a raw negative value would
            // give a negative index. For example, -5 & 0x7FFFFFFF is 2147483643, and 2147483643 %
            // 14 is 11. Each char adds 1 to 4 to its bin, so the bins sum to between maxLen and 4
            // * maxLen, not to the character count.
            counts[((Integer.rotateLeft(acc, 5) + key ^ mix) & 0x7FFFFFFF) % 14] += (key & 3) + 1;
        }
        return counts;
    }

    // 7) split string into chunks at mixed-hash boundaries
    public List<String> splitChunks(String s) {
        int m = 0x40;
        int mix = seed;
        int acc = 584151245;
        int key = Integer.reverseBytes(mix) ^ 0x22D170CD;
        if (s == null) s = "";
        int maxLen = Math.min(s.length(), m);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i=0;i<maxLen;i++) {
            char ch = s.charAt(i);
            key -= key + mix;
            int j=0; while(j<3) { acc -= Integer.rotateRight(acc, ch & 31) - ((key | acc) ^ key & 0x303); key ^= seed ^ mix; j++; }
            acc -= acc * ch;
            int t = mix - (Integer.highestOneBit(key) ^ key);
            mix = t ^ key + seed - (seed + acc);
            cur.append((char)ch);
            // Each chunk gets its char before the boundary test, so no empty string is ever added.
            // Joining the list gives back the first 64 characters in order.
            boolean boundary = (1 & (Integer.rotateLeft(acc, 1) + key ^ mix)) == 0;
            if (boundary) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        // The characters after the last boundary form the final chunk; a null or empty input
        // yields an empty list.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    // 8) split the reversed string into tokens by a different predicate
    public String[] splitTokens(String s) {
        int m = 0x40;
        int mix = seed;
        int acc = 584151126;
        int key = Integer.bitCount(mix) ^ 0x22D17056;
        if (s == null) s = "";
        int maxLen = Math.min(s.length(), m);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i=0;i<maxLen;i++) {
            // Characters are taken from the end of the first 64 backwards, so joining the returned
            // tokens gives that prefix reversed. For "abc" the characters are visited as c, b, a.
            // Only the first 64 characters are ever considered, never the last 64.
            char ch = s.charAt(maxLen - 1 - i);
            key ^= acc - mix;
            int t = acc + (((key | key) ^ key & 0x151) + mix * ch);
            int u = t - ((key + mix) * 265 - (seed + t) * 11);
            for (int j = 0; j < 4; j++) {
                if (((key | u) ^ key & 0x1A9) > mix) { key += ((u | mix) ^ u & 0x11B) + Integer.rotateLeft(u, u & 31); }
                else { key -= j; }
            }
            int w;
            if (u * mix > 16) {
                w = u & 0x94 ^ (u | ch);
                key = Integer.rotateLeft(key, key & 31) + (key >>> (w & 31));
            } else {
                w = u & 0x94 ^ (u | ch);
            }
            acc = w ^ (w + key) * 41;
            cur.append((char)ch);
            boolean splitHere = ((Integer.rotateLeft(acc, 16) - key ^ mix) & 1) == 0;
            if (splitHere) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        String[] arr = new String[out.size()];
        return out.toArray(arr);
    }

    // 9) split the reversed string into segments using different mask rules
    public String[] splitSegments(String s) {
        int m = 0x40;
        int mix = seed;
        int acc = 584151177;
        int key = Integer.bitCount(mix) ^ 0x22D17089;
        if (s == null) s = "";
        int maxLen = Math.min(s.length(), m);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i=0;i<maxLen;i++) {
            char ch = s.charAt(maxLen - 1 - i);
            for (int j = 2; j >= 0; j--) {
                if ((key + key) * 763 != acc) { mix ^= (seed | mix) ^ mix & 0xC9; }
                else { acc += key + j ^ key >>> (seed & 31); }
            }
            key -= key << (acc & 31) ^ ((key | key) ^ key & 0x3C3);
            int rot = Integer.rotateRight(acc, key & 31);
            int t = rot - (mix - seed);
            int u = mix ^ mix - ch;
            acc = t ^ ((t | u) ^ t & 0x2A6);
            mix = u - (seed + acc - key * key);
            cur.append((char)ch);
            // A split here needs three zero low bits, while the other splitters need only one.
            boolean split = ((Integer.rotateLeft(acc, 18) ^ mix ^ key) & 7) == 0;
            if (split) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    // 10) hash long values (at most 32)
    public long hashLongs(long[] arr) {
        int mix = seed;
        int acc = 584151692;
        int key = Integer.reverseBytes(mix) ^ 0x22D1728C;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i=0;i<n;i++) {
            long v = arr[i];
            int h = (int)(v ^ (v >>> 32));
            for (int j = 3; j >= 0; j--) {
                mix ^= acc + key ^ (seed ^ mix);
                acc ^= (key + mix) * 941 - (Integer.reverseBytes(j) ^ key);
            }
            mix = mix + ((acc | acc) ^ acc & 0x387) ^ acc ^ acc * h ^ acc - h + (key - h);
            acc ^= mix;
            for (int j = 0; j < 3; j++) { key ^= (mix + key) * 65; }
            key ^= ((acc | mix) ^ acc & 0x38D) + (acc ^ acc);
        }
        // Shift binds before ^ and & binds before ^, so this is (high << 32) ^ (acc &
        // 0xFFFFFFFFL). The mask stops acc's sign extension. With acc = -1 and no mask, the whole
        // upper half would be inverted instead of holding the mixed word.
        return (long) (Integer.rotateLeft(acc, 4) ^ mix ^ key) << 32 ^ acc & 0xFFFFFFFFL;
    }

    // 11) hash matrix (at most 16 x 16)
    public long hashMatrix(int[][] mtx) {
        int mix = seed;
        int acc = 584151867;
        int key = Integer.reverseBytes(mix) ^ 0x22D1733B;
        int rows = mtx == null ? 0 : Math.min(mtx.length, 16);
        for (int i=0;i<rows;i++) {
            int[] row = mtx[i];
            // A null row leaves the state untouched but still counts toward the 16-row limit. Rows
            // may differ in length.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j=0;j<cols;j++) {
                int v = mtx[i][j];
                acc += acc - key + (mix >>> (mix & 31));
                switch ((acc + seed) * 711 & 3) {
                    case 0: acc -= seed * acc + mix * v; break;
                    case 1: acc += (mix + key) * 735; break;
                    case 2: acc += (mix + acc) * 541; break;
                    default: mix -= (mix ^ key) - (Integer.bitCount(seed) ^ acc); break;
                }
                int t = mix - ((Integer.reverseBytes(acc) ^ mix) - (Integer.reverse(v) ^ key));
                int u = t ^ acc - v + Integer.rotateLeft(t, seed & 31);
                for (int k = 3; k >= 0; k--) {
                    if (((u | k) ^ u & 0x271) > key) { u += (acc ^ key) - (acc + u) * 305; }
                    else { u -= acc + key - (u - u); }
                }
                int w = u ^ u - v;
                mix = w ^ (v ^ w);
            }
        }
        return (long) (Integer.rotateLeft(acc, 25) - key ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
    }

    // 12) matrix hash (rows read back to front)
    public long hashMatrixAlt(int[][] mtx) {
        int mix = seed;
        int acc = 584151620;
        int key = Integer.reverseBytes(mix) ^ 0x22D17244;
        int rows = mtx == null ? 0 : Math.min(mtx.length, 16);
        for (int i=0;i<rows;i++) {
            int[] row = mtx[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j=0;j<cols;j++) {
                // Columns are read back to front within the first 16 of each row. A row of 20
                // values is read from index 15 down to 0, and indexes 16 to 19 are never read.
                int v = mtx[i][cols - 1 - j];
                int t = key + mix;
                acc = t ^ ((t | t) ^ t & 0x2EA);
                int u = key + key * acc;
                int w = u ^ acc + v - (u + u) * 867;
                int next;
                if (((mix | v) ^ mix & 0x1F0) > acc) {
                    acc += w >> (w & 31);
                    next = w * seed;
                } else {
                    next = w + (Integer.reverse(v) ^ w);
                }
                key = next + (((next | next) ^ next & 0x19F) + (Integer.highestOneBit(v) ^ next));
                mix ^= (key | acc) ^ key & 7 ^ acc - acc;
            }
        }
        return (long) (Integer.rotateLeft(acc, 18) + key ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
    }

    // 13) bytes: mask-based scramble (at most 32 bytes)
    public byte[] scrambleBytes(byte[] key, int salt) {
        int s = salt ^ seed;
        int acc = 584151979;
        int b = Integer.reverseBytes(s) ^ 0x22D173AB;
        byte[] out = new byte[key == null ? 0 : Math.min(key.length, 32)];
        for (int i=0;i<out.length;i++) {
            // key[i] is a signed byte, so a negative byte is sign-extended before & 31. Only its
            // low 5 bits reach the rotation either way.
            int h = s + (Integer.rotateLeft(s, key[i] & 31) ^ (seed + acc) * 151);
            b += (acc | acc) ^ acc & 0x6F;
            int j=0; while(j<2) { h ^= b - b; acc -= (b | acc) ^ b & 0x119; j++; }
            int t = h ^ (b >> (acc & 31)) - (Integer.bitCount(seed) ^ b);
            s = t - ((Integer.reverseBytes(t) ^ b) - (Integer.bitCount(acc) ^ b));
            int j2=0; while(j2<2) { if (acc + b < s) { acc ^= acc >> (acc & 31) ^ (Integer.bitCount(acc) ^ s); } else { acc = Integer.rotateRight(s, s & 31); } j2++; }
            // The (byte) cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte)(Integer.rotateLeft(acc, 25) ^ s ^ b);
        }
        return out;
    }

    // 14) bytes: transform (at most 32 bytes)
    public byte[] transformBytes(byte[] key, int salt) {
        int s = salt ^ seed;
        int acc = 584152001;
        int b = Integer.bitCount(s) ^ 0x22D173C1;
        byte[] out = new byte[key == null ? 0 : Math.min(key.length, 32)];
        for (int i=0;i<out.length;i++) {
            int k = key[i];
            int rot = Integer.rotateRight(b, s & 31);
            for (int j = 3; j >= 0; j--) {
                if (acc - seed == 15) { rot = rot + rot - ((rot | s) ^ s & 0x2A4); }
                else { s += (Integer.reverseBytes(j) ^ s) + (rot + rot); }
            }
            s += seed;
            b = acc - acc - (acc ^ k);
            acc += (s + k) * 621 - (s << (seed & 31));
            int t;
            switch (acc - k & 3) {
                case 0: t = s - k - ((acc | acc) ^ acc & 0xA2); b = t ^ b; break;
                case 1: b += acc; t = s ^ acc; b = t ^ b; break;
                case 2: s ^= seed + s ^ b >> (b & 31); break;
                default: b = (s + seed) * 721 - (acc - seed); break;
            }
            out[i] = (byte)(Integer.rotateLeft(acc, 11) + b ^ s);
        }
        return out;
    }

    // 15) bytes: mask variant (different op ordering)
    public byte[] maskBytes(byte[] key, int k) {
        int t = k ^ seed;
        int acc = 584151305;
        int b = Integer.reverse(t) ^ 0x22D17109;
        byte[] out = new byte[key == null ? 0 : Math.min(key.length, 32)];
        for (int i=0;i<out.length;i++) {
            byte ki = key[i];
            int h = acc ^ (acc << (t & 31)) + Integer.rotateLeft(acc, b & 31);
            int j=0; while(j<2) { h ^= h - h - (b >>> (seed & 31)); j++; }
            int u = h + (t + t);
            b = (t | ki) ^ t & 0x15D;
            int j2=0; while(j2<1) { b ^= u << (seed & 31); u = Integer.rotateRight(b, u & 31); j2++; }
            acc = u + (t - b);
            out[i] = (byte)(Integer.rotateLeft(acc, 26) - b ^ t);
        }
        return out;
    }

    // ===== Map key/value transforms =====

    // 16) hash map keys
    public Map<String,String> hashKeys(Map<String,String> in, String prefix) {
        int mix = seed;
        int acc = 584151865;
        int key = Integer.bitCount(mix) ^ 0x22D17339;
        Map<String,String> out = new LinkedHashMap<String,String>();
        // Null input returns an empty map before the prefix is checked; after that a null prefix
        // acts as "".
        if (in == null) return out;
        if (prefix == null) prefix = "";
        // Entries are processed in the input map's iteration order, and the state carries from one
        // entry to the next. So the same key gets a different suffix at a different position. The
        // LinkedHashMap output keeps that order. If two entries produce the same new key, the
        // later value replaces the earlier one.
        for (Map.Entry<String,String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null"; the value is converted the same way on
            // the put.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            if (mix + acc < 0) {
                int high = Integer.highestOneBit(key) ^ key;
                acc = acc - seed ^ high;
            } else {
                key -= acc - seed - (key >>> (mix & 31));
            }
            int scaled = seed * key;
            int shift = acc & 31;
            int t = mix - (scaled ^ Integer.rotateLeft(mix, shift));
            int u = key - (key - key);
            int w = u + (h ^ u);
            mix = t ^ w - seed + Integer.rotateRight(acc, shift);
            key = (w + w) * 515 ^ (mix + acc) * 975;
            // toHexString gives 1 to 8 lowercase digits without leading zeros, and negative values
            // as eight digits, so suffix lengths vary.
            String hk = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 30) - key ^ mix);
            out.put(hk, String.valueOf(e.getValue()));
        }
        return out;
    }

    // 17) hash map keys (different routine)
    public Map<String,String> hashValues(Map<String,String> in, String prefix) {
        int mix = seed;
        int acc = 584151680;
        int key = Integer.reverseBytes(mix) ^ 0x22D17280;
        Map<String,String> out = new LinkedHashMap<String,String>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String,String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            for (int j = 0; j < 4; j++) {
                int t = key - (key >>> (key & 31));
                key = t - (mix - t + (t + j));
            }
            int rot = Integer.rotateRight(key, acc & 31);
            acc += rot + (key - seed);
            key *= acc;
            mix = (acc + acc) * 951 + ((seed | acc) ^ acc & 0x318);
            // The suffix here comes from seed and the entry's position alone. The key text is only
            // copied into the result, not fed into the state.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 10) + key ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    // 18) hash map keys (alternate path)
    public Map<String,String> hashKeysIndexed(Map<String,String> in, String prefix) {
        int mix = seed;
        int acc = Integer.bitCount(mix) ^ 0x22D1713D;
        Map<String,String> out = new LinkedHashMap<String,String>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String,String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = 584151357 + h - (acc + (acc + 584151357) ^ mix);
            int u = t - ((Integer.reverse(seed) ^ mix) + (h ^ t));
            // w is computed from mix alone, so the mix sequence across entries does not depend on
            // the keys; only acc reads the key hash.
            int w = mix + ((0x22D1713D ^ mix) + Integer.rotateRight(mix, mix & 31));
            mix = w ^ Integer.lowestOneBit(w);
            int shift = mix & 31;
            acc = (mix >> shift) + (u + (-1383171870 - Integer.rotateRight(584151357, shift)));
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(584151357, 17) + acc ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    // ===== Combos & search =====

    // 19) combine two ints
    public long combinePair(int s1, int s2) {
        int[] ks = new int[3];
        int a = s1 ^ s2 ^ seed;
        int reversed = Integer.reverse(a);
        int b = reversed ^ 0x22D17397;
        ks[0] = b * b;
        ks[1] = reversed;
        ks[2] = seed * 584151959;
        for (int i=0;i<ks.length;i++) { a ^= Integer.rotateLeft(a, ks[i] & 31) ^ (seed + a) * 641; }
        int mixed = a + (213844753 + (a >> (a & 31)));
        int offset = b - Integer.rotateRight(584151959, 23);
        int folded = (seed ^ mixed) + (mixed - offset) ^ 0x22D17397;
        // gcd of |s1| and |s2|, each raised by a mixed byte plus one
        long aa = Math.abs((long) s1) + (mixed & 0xFF) + 1L;
        long bb = Math.abs((long) s2) + (folded & 0xFF) + 1L;
        // Both operands are at least 1 because abs is taken on long and one more is added. So the
        // loop never divides by zero and ends with a positive gcd. Taking abs on long keeps
        // Integer.MIN_VALUE at 2147483648 instead of a negative int. Example: s1 = 12 with mixed
        // byte 3 and s2 = 18 with folded byte 5 give 16 and 24, whose gcd is 8.
        while (bb != 0) { long t = aa % bb; aa = bb; bb = t; }
        return aa ^ (mixed ^ Integer.rotateLeft(folded, 8) - offset);
    }

    // 20) long generator (at most 64 entries)
    public List<Long> generateLongs(int n) {
        int a = seed ^ n;
        int acc = 584151047;
        int b = Integer.bitCount(a) ^ 0x22D17007;
        List<Long> out = new ArrayList<Long>();
        // A count below 0 gives an empty list and a count above 64 gives 64 entries. The state is
        // seeded from n before this clamp, so n = 64 and n = 100 give lists of the same length
        // with different values.
        int m = Math.min(64, Math.max(0, n));
        for (int i=0;i<m;i++) {
            // Subtraction binds before &, so the rotation distance is (m - 1 - i) & 31 and depends
            // on the clamped count.
            int t = b + Integer.rotateLeft(b, m - 1 - i & 31);
            acc = Integer.bitCount(acc) ^ t;
            b = t ^ (t + acc) * 507;
            a ^= Integer.rotateRight(acc, a & 31) ^ Integer.rotateLeft(a, acc & 31);
            int j=0; while(j<3) { a -= a - acc - (acc + acc) * 349; acc -= Integer.reverseBytes(b) ^ a; j++; }
            out.add((long) (Integer.rotateLeft(acc, 23) + b ^ a) << 32 ^ acc & 0xFFFFFFFFL);
        }
        return out;
    }

    // 21) find the last index whose mixed hash equals needle
    public int indexOfMatchAlt(int[] haystack, int needle) {
        int a = seed ^ needle;
        int acc = 584151782;
        int b = Integer.reverse(a) ^ 0x22D172E6;
        if (haystack == null) haystack = new int[0];
        int m = Math.min(haystack.length, 32);
        int idx = -1;
        for (int i=0;i<m;i++) {
            int cur = haystack[i];
            int t = b - b * a;
            for (int s = 2; s > 0; s--) {
                if (a >>> (s & 31) == t) { t -= (acc >>> (a & 31)) + (a - seed); }
                else { t += acc - a - a * s; }
            }
            int u = t - (a * a - (cur + a) * 951);
            for (int s = 3; s >= 0; s--) {
                if (acc >>> (u & 31) == s) { acc -= Integer.rotateRight(a, seed & 31); }
                else { u += (u ^ s) - (u + s); }
            }
            b = u - Integer.rotateRight(u, acc & 31);
            // Later matches overwrite earlier ones; -1 means none among the first 32.
            if ((Integer.rotateLeft(acc, 15) - b ^ a) == needle) { idx = i; }
        }
        return idx;
    }

    // 22) indexOfHashed: find the last index where the final hash equals needle
    public int indexOfHashed(int[] arr, int needle) {
        int a = seed ^ needle;
        int acc = 584151546;
        int b = Integer.reverse(a) ^ 0x22D171FA;
        if (arr == null) arr = new int[0];
        int iterations = Math.min(arr.length, 32);
        int idx = -1;
        for (int i=0;i<iterations;i++) {
            int val = arr[i];
            int t = a + (Integer.reverse(a) ^ acc);
            a = t ^ (Integer.rotateLeft(t, b & 31) ^ b + t);
            int j=0; while(j<2) { acc += a ^ acc ^ (b ^ acc); a += (acc | b) ^ acc & 0x35; j++; }
            acc = b + seed;
            switch (acc - val & 3) {
                case 0: a += ((acc | acc) ^ acc & 0xCC) - (acc - seed); break;
                case 1: a += b + acc + (b >> (val & 31)); break;
                case 2: b ^= Integer.rotateRight(a, val & 31) + acc * b; break;
                case 3: b -= (seed + a) * 525 ^ ((acc | a) ^ acc & 0x69); break;
                default: a -= ((acc | a) ^ acc & 0x29E) + (a ^ acc); break;
            }
            int h = Integer.rotateLeft(acc, 5) + b ^ a;
            // As above, the last matching index among the first 32 is kept, or -1.
            if (h == needle) idx = i;
        }
        return idx;
    }

    // 23) mixOnce: single-round quick mix
    public int mixOnce(int v) {
        int a = seed ^ v;
        int acc = 584151243;
        int b = Integer.reverseBytes(a) ^ 0x22D170CB;
        int c = b + ((b ^ a) - (a + v) * 791);
        int d = c ^ ((seed | c) ^ c & 0x25) + (584151243 + v);
        int e = a - 584151243 + Integer.rotateLeft(584151243, d & 31);
        for (int j = 0; j < 4; j++) {
            if (d * e != 31) { acc = (Integer.lowestOneBit(acc) ^ e) + (acc + d) * 497; }
            else { e -= (acc + j) * 771; }
        }
        for (int j = 0; j < 3; j++) {
            acc ^= Integer.rotateRight(acc, e & 31) - ((acc | v) ^ acc & 0x109);
            e = d - e - (e & 0x20 ^ (e | e));
        }
        return seed ^ acc ^ Integer.rotateLeft(acc, 17) ^ d;
    }

    // 24) mix integer with reversed bits
    public int mixIntReversed(int x) {
        int a = x ^ seed;
        int b = Integer.reverse(a) ^ 0x22D172CF;
        int shift = b & 31;
        int c = 584151759 + (a >> shift) - (b >>> shift);
        for (int j = 0; j < 2; j++) {
            b = (b ^ Integer.reverseBytes(b)) + (a + a);
            a ^= (c ^ b) + ((a | a) ^ a & 0x116);
        }
        return a ^ Integer.rotateLeft(a - c, 17) ^ b;
    }

    // 25) char histogram (7 bins, at most 64 chars)
    public int[] histogramCharsCoarse(String s) {
        int mix = seed;
        Integer.bitCount(mix);
        if (s == null) s = "";
        int maxLen = Math.min(s.length(), 64);
        int[] counts = new int[7];
        int acc = 584151893;
        for (int i = 0; i < maxLen; i++) {
            char ch = s.charAt(i);
            Integer.reverseBytes(mix);
            int t = (acc | acc) ^ acc & 0x42;
            int u = Integer.rotateLeft(mix, ch & 31) + ((acc | t) ^ t & 0xAA);
            for (int j = 0; j < 3; j++) {
                if (t << (mix & 31) >= mix) { t = t + u - (t << (u & 31)); }
                else { mix ^= u * mix ^ Integer.rotateLeft(mix, u & 31); }
            }
            mix -= (mix + t) * 487 ^ t - t;
            acc = Integer.rotateLeft(t, seed & 31);
            counts[((Integer.rotateLeft(acc, 29) + t ^ mix) & 0x7FFFFFFF) % 7] += (t & 3) + 1;
        }
        return counts;
    }

    // 26) matrix hash (rows read back to front, branch on the value's high bit)
    public long hashMatrixBackward(int[][] mtx) {
        int mix = seed;
        int acc = 584151042;
        int key = Integer.reverse(mix) ^ 0x22D17002;
        int rows = mtx == null ? 0 : Math.min(mtx.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = mtx[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = mtx[i][cols - 1 - j];
                switch ((Integer.highestOneBit(v) ^ mix) & 3) {
                    case 0: key = (acc + mix) * 859; break;
                    case 1: mix ^= (mix | v) ^ mix & 0x1D; break;
                    case 2: mix -= acc + mix - (key - acc); break;
                    case 3: mix += Integer.reverse(key) ^ acc; break;
                    default: mix += mix - key + Integer.rotateRight(key, seed & 31); break;
                }
                key -= (acc ^ key) - (mix + mix);
                int t = acc + (Integer.reverse(mix) ^ acc ^ mix >>> (v & 31));
                acc = t ^ (Integer.reverseBytes(key) ^ t) + (seed + mix) * 503;
                for (int step = 4; step > 0; step--) {
                    int u = key - step;
                    if (u > acc) { key -= (mix + key) * 213; }
                    else { key = u; }
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 30) ^ mix ^ key) << 32 ^ acc & 0xFFFFFFFFL;
    }

    // 27) mix integer with repeated rotation
    public int mixIntRotating(int x) {
        int a = seed ^ x;
        int b = Integer.reverse(a) ^ 0x22D170D4;
        int c = a - (b ^ b);
        int d = b ^ c * c;
        Integer.rotateRight(c, x & 31);
        for (int j = 0; j < 4; j++) { c ^= Integer.rotateRight(c, 20); }
        return Integer.rotateLeft(seed ^ c ^ 0x22D170D4, 27) - d ^ c;
    }

    // 28) mix integer with a three-way branch
    public int mixIntBranching(int x) {
        int a = seed ^ x;
        int b = Integer.bitCount(a) ^ 0x22D172FF;
        int c = 0x22D172FF ^ (seed ^ 0x22D172FF) - (b + a) * 83;
        int d = b + ((Integer.highestOneBit(b) ^ b) - ((b | x) ^ b & 0x10));
        int e = d + ((seed + d) * 345 - (c - c));
        int f = (a ^ (c << (c & 31)) + (a + e)) + (e - e ^ (Integer.highestOneBit(x) ^ c));
        int shift = f & 31;
        int sel = Integer.rotateLeft(f, shift) & 3;
        if (sel == 0) { f -= (c ^ e) - (x + f); }
        else if (sel == 1) { f ^= (e + c) * 841 ^ Integer.rotateRight(f, shift); }
        else { c += e << (e & 31); }
        return Integer.rotateLeft(c, 29) + e ^ f;
    }

    // 29) combine two ints (alternate mixing)
    public long combinePairAlt(int s1, int s2) {
        int a = s1 ^ s2 ^ seed;
        int reversed = Integer.reverse(a);
        int acc = 584151454;
        int b = (reversed ^ 0x22D1719E) + a;
        int c = a + (Integer.lowestOneBit(seed) ^ 0x22D1719E);
        int d = c & 0xF7 ^ (c | s1) ^ b + c;
        int e = b ^ Integer.rotateLeft(d, seed & 31) - (b - s1);
        Integer.rotateLeft(d, 30);
        for (int j = 0; j < 3; j++) { acc += seed ^ d; }
        // gcd of |s1| and |s2|, each raised by a mixed byte plus one
        long aa = Math.abs((long) s1) + (d & 0xFF) + 1L;
        long bb = Math.abs((long) s2) + (acc & 0xFF) + 1L;
        while (bb != 0) { long t = aa % bb; aa = bb; bb = t; }
        return aa ^ (d ^ Integer.rotateLeft(acc, 11) + e);
    }

    // 30) bytes: branching scramble (at most 32 bytes)
    public byte[] scrambleBytesAlt(byte[] key, int salt) {
        int s = salt ^ seed;
        int acc = 584151986;
        int b = Integer.reverse(s) ^ 0x22D173B2;
        byte[] out = new byte[key == null ? 0 : Math.min(key.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte k = key[i];
            int mask = b | acc;
            int t = s ^ (b & 0x3C3 ^ mask ^ (s + k) * 873);
            s = t ^ (Integer.highestOneBit(seed) ^ acc) + (t + t);
            if (acc + k > s) {
                s += Integer.rotateRight(acc, acc & 31) + (mask ^ b & 0x151);
                acc -= (acc + acc) * 819 - ((seed | s) ^ s & 0x191);
            } else {
                b += seed ^ acc;
            }
            b += Integer.rotateRight(b, b & 31);
            for (int step = 4; step > 0; step--) {
                if (acc >>> (s & 31) != step) { b += s * k; }
                else { s -= (b ^ s) + (s << (seed & 31)); }
            }
            out[i] = (byte) (Integer.rotateLeft(acc, 16) - b ^ s);
        }
        return out;
    }

    // 31) running difference of mixed longs (at most 32)
    public long[] accumulateLongs(int[] arr) {
        int mix = seed;
        int acc = 584151119;
        int key = Integer.reverse(mix) ^ 0x22D1704F;
        long[] out = new long[arr == null ? 0 : Math.min(arr.length, 32)];
        long total = 0L;
        for (int i = 0; i < out.length; i++) {
            int val = arr[i];
            int t = acc ^ key ^ Integer.rotateRight(key, seed & 31);
            if ((mix + 1) * 421 > mix) { key = (t ^ t) - Integer.rotateLeft(mix, seed & 31); }
            else { t ^= mix >>> 1; }
            if ((t + key) * 265 <= mix) {
                key += t << (seed & 31);
                t = (t & 0x12 ^ (t | mix)) - Integer.rotateRight(mix, seed & 31);
            } else {
                mix -= ((t | t) ^ t & 0x388) - (key + key);
            }
            acc = t ^ Integer.rotateLeft(mix, t & 31) - (mix + key) * 367;
            mix += (seed | acc) ^ acc & 0x1A2;
            // total accumulates the negated packed values and wraps silently on long overflow.
            // out[i] holds the total after i + 1 steps.
            total -= (long) (Integer.rotateLeft(acc, 31) - key ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
            out[i] = total;
        }
        return out;
    }

    // 32) scale double array (at most 32 elements)
    public double[] scaleDoubles(double[] arr) {
        int mix = seed;
        int acc = 584151867;
        int key = Integer.reverse(mix) ^ 0x22D1733B;
        double[] out = new double[arr == null ? 0 : Math.min(arr.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int h = (int) Double.doubleToLongBits(arr[i]);
            int t = mix - key + Integer.rotateLeft(mix, acc & 31);
            int u = key - Integer.rotateLeft(key, t & 31);
            mix -= (seed ^ u) + (Integer.lowestOneBit(u) ^ mix);
            acc = u - t;
            if (u - seed <= h) { mix = (mix - Integer.rotateRight(acc, seed & 31)) * h ^ u + u; }
            else { u = mix + mix; }
            key = u + (h ^ mix ^ ((acc | acc) ^ acc & 0x141));
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 26) ^ mix ^ key) & 127) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    // 33) hash long values (alternate mixing)
    public long hashLongsAlt(long[] arr) {
        int mix = seed;
        int acc = 584151708;
        int key = Integer.bitCount(mix) ^ 0x22D1729C;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int t = Integer.rotateLeft(mix, acc & 31) + (mix ^ mix);
            acc = t - key ^ t;
            key ^= mix >>> ((int) (v ^ v >>> 32) & 31);
            for (int j = 0; j < 4; j++) { key -= key * key + (key + mix) * 201; }
            for (int j = 0; j < 3; j++) {
                key ^= mix * key;
                mix -= (mix + mix) * 557 ^ (acc + mix) * 283;
            }
        }
        return (long) (Integer.rotateLeft(acc, 23) + key ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
    }

    // 34) weight double array (at most 32 elements)
    public double[] weightDoubles(double[] arr) {
        int mix = seed;
        int acc = 584151736;
        int key = Integer.reverseBytes(mix) ^ 0x22D172B8;
        double[] out = new double[arr == null ? 0 : Math.min(arr.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int h = (int) Double.doubleToLongBits(arr[i]);
            for (int j = 1; j >= 0; j--) {
                if ((seed ^ mix) >= acc) { acc = mix ^ key; }
                else { acc ^= mix * j ^ mix >> (acc & 31); }
            }
            int t = mix ^ acc >> (seed & 31);
            key -= (acc + t) * 909 - (t - h);
            Integer.bitCount(key);
            for (int j = 0; j < 2; j++) { key ^= acc ^ t; }
            mix = (key | key) ^ key & 0x286;
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 29) + key ^ mix) & 127) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    // 35) scramble int array, then selection-sort it
    public int[] scrambleAndSort(int[] arr, boolean descending) {
        int mix = seed;
        int acc = 584151388;
        int key = Integer.bitCount(mix) ^ 0x22D1715C;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            switch (((key | v) ^ key & 0x299) & 3) {
                case 0: key -= (Integer.bitCount(mix) ^ mix) - (key - mix); break;
                case 1: key ^= (acc | mix) ^ acc & 0x391; break;
                case 2: acc ^= Integer.rotateLeft(mix, key & 31); break;
                case 3: acc += mix - key + Integer.rotateRight(mix, key & 31); break;
                default: mix ^= ((acc | v) ^ acc & 0x12E) + (Integer.reverseBytes(mix) ^ acc); break;
            }
            acc -= mix;
            int t = mix ^ (acc >> (mix & 31)) - ((key | mix) ^ key & 0x331);
            key = key - ((v + acc) * 895 - (t + acc)) ^ (seed + acc ^ acc * t);
            mix = t - ((t >> (key & 31)) - ((t | acc) ^ t & 0x112));
            for (int j = 0; j < 2; j++) {
                int u = key - (Integer.lowestOneBit(mix) ^ mix);
                key = u - (u - acc);
            }
            out[i] = Integer.rotateLeft(acc, 27) + key ^ mix;
        }
        // Sorting runs after every value is mixed. Each value still depends on its original
        // position, but its place in the result does not.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the earliest of equal values as best. When best ==
                // i, the swap leaves the array unchanged. With at most 32 entries the scan makes
                // at most 496 comparisons.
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

    // 36) group mixed values into 14 buckets (input read back to front)
    public Map<Integer, List<Integer>> groupInts(int[] arr) {
        int mix = seed;
        int acc = 584151732;
        int key = Integer.bitCount(mix) ^ 0x22D172B4;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        // TreeMap iterates buckets in ascending order from 0 to 13, and only buckets that received
        // a value appear.
        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            // The first 32 elements are read from last to first, so each list holds its values in
            // reverse input order.
            int v = arr[n - 1 - i];
            acc -= mix + v ^ acc >>> (mix & 31);
            int sel = mix >>> (v & 31) & 3;
            if (sel == 0) { acc ^= (mix + key) * 673; }
            else if (sel == 1) { key += key - acc - (seed + acc) * 11; }
            else { mix -= key; }
            if ((acc ^ v) < v) {
                int t = acc - seed;
                acc = t + (Integer.lowestOneBit(seed) ^ t);
            } else {
                mix += seed * acc ^ (Integer.highestOneBit(acc) ^ key);
            }
            int scaled = (mix + mix) * 625;
            int u = mix + (scaled - (key + seed)) + (seed + key) + (key >> (acc & 31));
            mix = u + ((u | acc) ^ u & 0x33A ^ acc * u);
            int bucket = ((Integer.rotateLeft(acc, 17) - key ^ mix) & 0x7FFFFFFF) % 14;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                groups.put(bucket, list);
            }
            // The stored value is v XORed with the key after this step's update, not the original
            // v.
            list.add(v ^ key);
        }
        return groups;
    }
}
