/*
 * Turns integers, strings, byte, int, long and double arrays, int matrices and string maps into
 * deterministic scrambled values, pieces, buckets, counts and sorted lists. Each method starts
 * three int registers (a, b, c) from the shared seed field, sometimes mixed with an argument. It
 * then walks its input up to a fixed cap (32 elements, 64 characters or 16x16 cells) and updates
 * the registers with XOR, wrapping add and multiply, shifts and rotations. The final register
 * state yields the output. No method writes seed or any other field, so results depend only on the
 * arguments and the current seed, and calls need no particular order.
 */
package app.hash78;

import hashing20.MixHasher5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * HashMixer9 — deterministic mixing routines built from XOR, shifts and rotations
 * that derive hash-like values, splits and buckets from their inputs.
 */
public final class HashMixer9 {

    /**
     * Public and mutable: changing it changes the output of every method, since each one mixes it
     * into its starting registers and into most steps.
     */
    public int seed = 444471;
    /**
     * Set once in the constructor and not read by any method in this class.
     */
    public final long tag;

    public HashMixer9() {
        tag = 541026766L;
    }

    // method: scrambleBytes
    public byte[] scrambleBytes(byte[] data, int seedIn) {
        // Int arithmetic here wraps silently on overflow, and the mixing relies on that. The same
        // seedIn and seed always produce the same byte sequence for the same data.
        int a = seedIn ^ seed;
        int b = Integer.reverse(a) ^ 0x203f6d5e;
        int c = 541027678;
        // A null array gives an empty result, and longer arrays are cut to their first 32 bytes,
        // so the output length is min(length, 32).
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // Bytes are sign-extended when widened, so a stored 0xFF enters the mix as v = -1, not
            // 255.
            int v = data[i];
            // The low two bits of c ^ v pick one of four register updates; for example, c ending
            // in binary 10 with v = 1 gives 11, which is 3 and runs the default case.
            int t = (c ^ v) & 3;
            switch (t) {
                case 0: b += (Integer.lowestOneBit(b) ^ b) + (b >> (c & 31)); break;
                case 1: b -= c - seed; break;
                case 2: a ^= (a + b) * 753; break;
                default: a -= Integer.reverseBytes(c) ^ a; break;
            }
            // Three rounds feed the previous a back into itself, so each byte's v reaches a more
            // than once before the output byte is formed.
            for (int r = 0; r < 3; r++) {
                int d = a - ((b ^ v) + seed * c);
                a = d + (Integer.reverseBytes(d) ^ c);
            }
            b += b >> (b & 31);
            int e = c + (b + b) * 551;
            c = e ^ (b - seed ^ ((e | e) ^ e & 0x23e));
            // This evaluates as rotateLeft(c, 4) ^ a ^ b; the byte cast keeps only the low eight
            // bits of that int.
            out[i] = (byte) (Integer.rotateLeft(c, 4) ^ a ^ b);
        }
        return out;
    }

    // method: chainLongs
    public long[] chainLongs(int[] src) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x203f6d07;
        int c = 541027591;
        // Null input yields an empty array; at most the first 32 ints are visited, one output long
        // per visited element.
        int len = src == null ? 0 : Math.min(src.length, 32);
        long[] out = new long[len];
        // acc carries across iterations, so out[i] is the running sum of the packed values for
        // elements 0..i, wrapping modulo 2^64.
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = src[i];
            for (int r = 0; r < 4; r++) {
                int d = (a ^ b) + (b - c);
                c = Integer.rotateLeft(b, seed & 31) + (d ^ a) ^ d;
            }
            a += b << (seed & 31);
            for (int j = 0; j < 3; j++) {
                a -= (seed + a) * 467;
            }
            int e = c + (b * a ^ a * c);
            b -= b + e ^ (Integer.reverseBytes(seed) ^ b);
            c = e & 0xce ^ (seed | e);
            // Shift binds tighter than & and & tighter than ^, so this is ((long)((rotateLeft(c,2)
            // - b) ^ a) << 32) ^ (c & 0xFFFFFFFFL). The high half comes from the mixed value; the
            // low half is c read as unsigned, so a negative c cannot sign-extend into the high
            // half.
            acc += (long) (Integer.rotateLeft(c, 2) - b ^ a) << 32 ^ c & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    // method: scrambleString
    public String scrambleString(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x203f6bbf;
        int c = 541027263;
        // characters are consumed from the end
        if (s == null) s = "";
        // Null becomes the empty string, and only the first 64 characters are used, so the result
        // has exactly L characters.
        int L = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char ch = s.charAt(L - 1 - i);
            int[] tmp = new int[3];
            // Subtraction binds tighter than ^, so d = b ^ (c - seed); the next line likewise
            // reads (seed * d) ^ (d >> shift).
            int d = b ^ c - seed;
            c -= seed * d ^ d >> (seed & 31);
            a = Integer.rotateLeft(d, a & 31) - Integer.rotateRight(a, c & 31);
            tmp[0] = c + a;
            tmp[1] = c >>> (seed & 31);
            tmp[2] = a ^ a;
            // Each round uses the a left by the previous round, so reordering the tmp slots
            // changes the result.
            for (int k = 0; k < 3; k++) a += (tmp[k] + a) * 99;
            // Doubled c (wrapping) is compared with the character code. Reading "abc" from the
            // end, the first comparison uses 'c' (99). The branch decides whether a or d changes
            // before b is rebuilt from both.
            if (c + c > ch) a = (seed + d) * 665 + (c - ch) ^ (a ^ c + seed);
            else d = (seed + c) * 277;
            b = d + ((a << (a & 31)) + (d >> (seed & 31)));
            // printable ASCII in 0x20..0x5F
            int m = ((Integer.rotateLeft(c, 20) + b ^ a) & 0x3F) + 0x20;
            sb.append((char) m);
        }
        return sb.toString();
    }

    // method: splitString
    public String[] splitString(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x203f6acd;
        int c = 541027021;
        if (s == null) s = "";
        // Null becomes empty and at most 64 characters are scanned, left to right.
        int L = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char ch = s.charAt(i);
            // ch enters both by subtraction and through (b + ch) * 361, so every character shifts
            // b before the gate is evaluated.
            int d = b - (c - ch + (b + ch) * 361);
            b = d - ((Integer.lowestOneBit(ch) ^ c) - (d - d));
            Integer.reverseBytes(seed);
            Integer.reverse(c);
            for (int k = 0; k < 2; k++) {
                c ^= (c ^ a) - (a >>> (a & 31));
            }
            c += (b + ch) * 431;
            int e = a + ((b | b) ^ b & 0x2fc);
            int f;
            // (b ^ e) equals e exactly when b is zero, so the first branch runs whenever b is
            // nonzero.
            if ((b ^ e) != e) {
                f = e ^ (Integer.reverseBytes(c) ^ c);
                b += ((c | seed) ^ c & 0x277) - Integer.rotateLeft(c, seed & 31);
            } else {
                f = e - (b + b) * 541;
            }
            a = f + (b - seed);
            // accumulate char
            sb.append(ch);
            // Masking with 6 tests bits 1 and 2 of the mixed value. The current piece ends after
            // this character only when both bits are clear.
            int gate = (Integer.rotateLeft(c, 26) ^ a ^ b) & 6;
            if (gate == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the unfinished piece, so joining the returned strings gives back the first L
        // characters of s in order. Empty or null input yields an empty array.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    // method: xorChainLongs
    public long[] xorChainLongs(int[] src) {
        int a = seed;
        // bitCount of seed lies in 0..32, so b starts out differing from the constant only in its
        // low six bits.
        int b = Integer.bitCount(a) ^ 0x203f6cc0;
        int c = 541027520;
        int len = src == null ? 0 : Math.min(src.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = src[i];
            // (a ^ c) != c holds exactly when a is nonzero.
            if ((a ^ c) != c) {
                b += a >> (b & 31);
                // c ^ b ^ c cancels c, so this step leaves c equal to the new b.
                c ^= b ^ c;
            } else {
                a += c * a;
            }
            // The low two bits of c - b choose the update; values 2 and 3 both fall to the
            // default.
            switch ((c - b) & 3) {
                case 0: a ^= Integer.reverseBytes(c) ^ c; break;
                case 1: b ^= (c | v) ^ c & 0x2c6; break;
                default: b = c + a - (c + v); break;
            }
            a ^= Integer.bitCount(a) ^ b;
            b -= (b + c) * 747 + (c << (a & 31));
            c -= (b << (v & 31)) - ((v | a) ^ a & 0x12c);
            // mix back into accumulated long
            acc ^= (long) (Integer.rotateLeft(c, 5) - b ^ a) << 32 ^ c & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    // method: mixInts
    public int mixInts(int x, int y) {
        // Only x ^ y reaches a, so swapping x and y gives the same a. x is used again in the loop,
        // so the result is not symmetric in general.
        int a = (y ^ x) ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x203f6b5a;
        int c = 541027162;
        // b is shifted left by its own low five bits before masking; any shift of 2 or more clears
        // the low two bits and selects case 0.
        switch ((b << (b & 31)) & 3) {
            case 0: b = seed ^ 0x203f6b5a; break;
            case 1: c = 0x203f6b5a ^ (c + b) * 953 - (c << (seed & 31)); break;
            case 2: c = c - (c + b); break;
            default: b += b ^ b; break;
        }
        // The two b terms cancel under XOR, so selector equals reverseBytes(seed) whichever case
        // ran above.
        int selector = b ^ (Integer.reverseBytes(seed) ^ b);
        int scale = Integer.rotateLeft(c, selector & 31);
        // Two passes: while c + i is below selector (signed), selector grows by scale * x;
        // otherwise scale is rescaled from seed.
        for (int i = 0; i < 2; i++) {
            if (c + i < selector) selector += scale * x;
            else scale = (scale + seed) * 495;
        }
        // Evaluates as (rotateLeft(c + selector, 3) + selector) ^ scale.
        return Integer.rotateLeft(c + selector, 3) + selector ^ scale;
    }

    // method: splitChunks
    public List<String> splitChunks(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x203f6d9e;
        int c = 541027742;
        if (s == null) s = "";
        // Null becomes empty and only the first 64 characters take part.
        int L = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < L; i++) {
            // Characters are taken from the end, so the returned pieces joined together spell the
            // first L characters reversed; "abc" gives pieces that join to "cba".
            char ch = s.charAt(L - 1 - i);
            b = b + (b * ch ^ c - a) ^ (c ^ a);
            // a ^ a is zero, so a becomes -(a + a) * 755, which is a * -1510 with wraparound.
            a = (a ^ a) - (a + a) * 755;
            c = seed ^ a;
            // The low two bits of c - ch pick the update; 2 and 3 both take the default.
            switch ((c - ch) & 3) {
                case 0: a += (c | a) ^ c & 0x127; break;
                case 1: c ^= b >>> (c & 31); break;
                default: c ^= b ^ b; break;
            }
            sb.append(ch);
            // Only bit 2 of the mixed value is tested; a piece closes whenever it is clear.
            if (((Integer.rotateLeft(c, 7) ^ a ^ b) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    // method: bucketInts
    public Map<Integer, List<Integer>> bucketInts(int[] src) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x203f6b79;
        int c = 541027193;
        int len = src == null ? 0 : Math.min(src.length, 32);
        // LinkedHashMap keeps buckets in the order each first receives a value. Buckets that
        // receive nothing are absent rather than mapped to empty lists.
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            // Elements are read from the last of the first len entries back to index 0.
            int v = src[len - 1 - i];
            int t = b ^ b >> (c & 31);
            int h = 2;
            // The body runs exactly twice, with h = 2 and then 1; reverseBytes(h) moves h into the
            // top byte, for example 1 becomes 0x01000000.
            do {
                t += (a >>> (c & 31)) + (t - v);
                c += Integer.reverseBytes(h) ^ c ^ (a ^ c);
            } while (--h > 0);
            int sum = a + c;
            int t2 = t ^ sum;
            if ((t2 ^ t2) != 12) {
                a = sum;
            } else {
                a += a - v;
            }
            int d = (c + a) * 297;
            b = d & 0x44 ^ (d | c);
            // Clearing the sign bit before % keeps the key in 0..4. For example, a mixed value of
            // -1 becomes 2147483647, and 2147483647 % 5 = 2; without the mask a negative remainder
            // would become a key.
            int bucket = ((Integer.rotateLeft(c, 15) + b ^ a) & 0x7FFFFFFF) % 5;
            // The list stores v ^ b rather than v, so the original inputs cannot be read back from
            // the map.
            map.computeIfAbsent(bucket, k -> new ArrayList<>()).add(v ^ b);
        }
        return map;
    }

    // method: prefixMapKeys
    public Map<String, String> prefixMapKeys(Map<String, String> in, String pref) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x203f6c62;
        int c = 541027426;
        Map<String, String> m = new LinkedHashMap<>();
        // A null map returns a new empty map, and a null prefix is treated as empty.
        if (in == null) return m;
        if (pref == null) pref = "";
        // Output keys keep the iteration order of in's entry set.
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf maps a null key to "null"; values at the put below are converted the
            // same way.
            String k = String.valueOf(e.getKey());
            int usedKey = k.hashCode();
            int t = c ^ b;
            int d = b ^ (usedKey ^ b ^ ((a | a) ^ a & 0x28b));
            a ^= d + t;
            int f = d - ((t | a) ^ t & 4);
            int sh = t & 31;
            b = f + (f << sh ^ a >> sh);
            c = t - a + (seed + t) * 545;
            // toHexString prints unsigned lowercase hex without leading zeros, so -1 gives
            // "ffffffff" and 255 gives "ff". If two entries produce the same key, the later put
            // replaces the earlier value.
            m.put(pref + k + Integer.toHexString(Integer.rotateLeft(c, 9) - b ^ a), String.valueOf(e.getValue()));
        }
        return m;
    }

    // method: hashString
    public String hashString(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x203f6c0a;
        int c = 541027338;
        if (s == null) s = "";
        int L = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < L; i++) {
            s.charAt(L - 1 - i);
            // One shift amount drives both the left rotation of a and the right rotation of b in
            // this step.
            int sh = c & 31;
            a -= Integer.rotateLeft(a, sh);
            c -= Integer.rotateRight(b, sh);
            b ^= (b + b) * 291;
            // The inner body runs twice, with t4 = 2 and then 1.
            int t4 = 2;
            do {
                int d = c + (b - seed ^ b >> (b & 31));
                c = d + (d >> (d & 31));
            } while (--t4 > 0);
            // Adds 32 to the low six bits, giving characters 32..95; low bits 0 give a space and
            // 63 give '_'.
            sb.append((char) (32 + ((Integer.rotateLeft(c, 7) + b ^ a) & 63)));
        }
        return sb.toString();
    }

    // method: countStrings
    public Map<String, Integer> countStrings(String[] arr) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x203f6bfd;
        int c = 541027325;
        // Null input gives an empty map; at most 32 strings are counted.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            // A null element contributes a hash of 0 and, below, an empty base string.
            int h = (s == null) ? 0 : s.hashCode();
            int t4 = 4;
            // Four passes, each choosing by a signed comparison of (seed + a) * 605 with a.
            do {
                if ((seed + a) * 605 <= a) b ^= c + c;
                else b += Integer.rotateRight(a, c & 31) + (b + a);
            } while (--t4 > 0);
            int d = c ^ (Integer.reverse(c) ^ a) + (Integer.reverseBytes(h) ^ b);
            for (int k = 0; k < 2; k++) {
                b = b + a ^ (a ^ d) ^ Integer.rotateLeft(a, k & 31);
            }
            int e = (a ^ seed) - Integer.rotateLeft(a, seed & 31);
            int f = h * b;
            c = f + f;
            a = (c + b) * 903 ^ e;
            // The suffix is the hex of five bits, "0" to "1f", appended to the trimmed string. "
            // x" and "x" therefore share a key only when their suffixes match.
            String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(c, 11) - b ^ a) & 31);
            // A key seen for the first time gets count 1; each repeat of the same key adds one.
            int old = map.containsKey(key) ? map.get(key) : 0;
            map.put(key, old + 1);
        }
        return map;
    }

    // method: mixPair
    public int mixPair(int x, int y) {
        int a = y ^ x ^ seed;
        Integer.reverseBytes(a);
        int c = a * a ^ 0x203f6cbf;
        int h = Integer.rotateRight(a, c & 31);
        int t = 3;
        // Three rounds; precedence reads h ^ x ^ (a - x), and h >> (h & 31) is an arithmetic shift
        // by h's own low bits.
        while (t > 0) {
            h = h ^ x ^ a - x;
            a += h >> (h & 31);
            t--;
        }
        int d = a - (h >>> (x & 31) ^ (c + c) * 437);
        int sh = h & 31;
        int e = (h >> sh) + seed * h;
        // Signed comparison between h and its rotation picks whether e is remixed or d is reduced.
        if (Integer.rotateRight(h, e & 31) <= h) {
            e = e ^ (d + h ^ (d + e) * 695) ^ h << (seed & 31);
        } else {
            d -= d ^ h;
        }
        // Evaluates as (rotateLeft(e + ((seed + h) * 367 + (d >> sh)), 6) + h) ^ d.
        return Integer.rotateLeft(e + ((seed + h) * 367 + (d >> sh)), 6) + h ^ d;
    }

    // method: splitTokens
    public String[] splitTokens(String text) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x203f6bfd;
        int c = 541027325;
        if (text == null) text = "";
        // Null becomes empty and at most 64 characters are used.
        int L = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < L; i++) {
            // Characters are read from the end, so joined tokens give the first L characters
            // reversed.
            char ch = text.charAt(L - 1 - i);
            int h = c - ((c ^ ch) - (b + b) * 201);
            int m = a + (Integer.rotateLeft(b, ch & 31) ^ (a + h) * 313);
            c = h + ((h >> (b & 31)) - (m + h));
            // Multiplication binds before &, so the selector is the low two bits of (m + seed) *
            // 441; 2 and 3 share the default.
            switch ((m + seed) * 441 & 3) {
                case 0: Integer.rotateLeft(b, seed & 31); break;
                case 1: b -= c * c - (Integer.reverseBytes(c) ^ c); break;
                default: c = b - ch ^ (seed + b) * 583 ^ c; break;
            }
            a = (seed | c) ^ c & 0x1c6;
            sb.append(ch);
            int mixed = Integer.rotateLeft(c, 28) ^ a ^ b;
            // A token closes when bits 1 and 2 of the mixed value are both zero.
            if ((mixed & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    // method: mixSeeded
    public int mixSeeded(int x, int y) {
        int a = y ^ x ^ seed;
        Integer.reverseBytes(a);
        int c = a + 541026848;
        int sh = x & 31;
        // h depends on x only through its low five bits, which set how far the constant is shifted
        // right, unsigned.
        int h = 541026976 >>> sh;
        int b = c - Integer.rotateRight(c, h & 31);
        int d = 0x203f6aa0 ^ ((h | 0x203f6aa0) ^ h & 0x158) - (b + h) * 315;
        // Four rounds, each comparing the wrapped product d * h with h to choose between shrinking
        // b and growing d.
        for (int l = 0; l < 4; l++) {
            if (d * h > h) b -= seed + h;
            else d += seed + d - (b ^ b);
        }
        int e = (x | d) ^ d & 0x2c0 ^ Integer.rotateLeft(h, sh);
        int f = d - (e + e);
        // Evaluates as b ^ (rotateLeft(f + rotateRight(f, seed & 31), 11) + e).
        return b ^ Integer.rotateLeft(f + Integer.rotateRight(f, seed & 31), 11) + e;
    }

    // method: splitWords
    public String[] splitWords(String text) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x203f6a5e;
        int c = 541026910;
        if (text == null) text = "";
        // Null becomes empty and at most 64 characters are used, read from the end.
        int L = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < L; i++) {
            int[] tmp = new int[4];
            char vz = text.charAt(L - 1 - i);
            b += Integer.reverseBytes(c) ^ c;
            tmp[0] = a << (a & 31);
            tmp[1] = a + vz;
            tmp[2] = (seed + b) * 53;
            tmp[3] = c - b;
            // Each of the four rounds rebuilds a from the highest set bit of the previous a and
            // one tmp slot, so all slots and their order matter.
            for (int k = 0; k < 4; k++) a = (Integer.highestOneBit(a) ^ b) - (Integer.reverseBytes(tmp[k]) ^ b);
            int h = c + (((c | seed) ^ c & 0x2fa) + b * vz);
            c = h + ((seed ^ h) - (a + b));
            int m = 1;
            // The body runs once, and m is already 0 inside it.
            while (m > 0) {
                m--;
                // With m = 0, c * m is 0, so the test is b != 0: a nonzero b XORs in c * b,
                // otherwise the second expression is used.
                a ^= c * m != b ? c * b : c - m - (b << (a & 31));
            }
            sb.append(vz);
            // The low three bits decide; a word ends after this character when all three are zero.
            int gate = (Integer.rotateLeft(c, 5) + b ^ a) & 7;
            if (gate == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    // method: hashStringInt
    public int hashStringInt(String s, int pos) {
        // pos enters only through the starting register a, so the same string with different pos
        // values hashes differently.
        int a = pos ^ seed;
        int b = Integer.reverse(a) ^ 0x203f6ac0;
        int c = 541027008;
        if (s == null) s = "";
        int L = Math.min(s.length(), 64);
        for (int i = 0; i < L; i++) {
            char ch = s.charAt(L - 1 - i);
            // Four rounds rotate c by the character's low five bits and fold the result into b.
            for (int t = 0; t < 4; t++) {
                int d = b - Integer.rotateRight(c, ch & 31);
                b = d ^ d + c - (a ^ d);
            }
            c = c - (b * seed ^ c >> (ch & 31)) + (b >> (seed & 31) ^ (Integer.highestOneBit(ch) ^ b));
            // a * b & 3 gives a value from 0 to 3, each handled by its own case.
            int t2 = a * b & 3;
            switch (t2) {
                case 0: c = seed ^ b; c -= b >>> (a & 31); break;
                case 1: a ^= Integer.rotateLeft(b, a & 31); break;
                case 2: c += (b | a) ^ b & 0xc1; break;
                case 3: c -= ((ch | a) ^ a & 0x2d6) - (b + a) * 161; break;
                default: b ^= (c | c) ^ c & 0x27f; break;
            }
            b -= c << (b & 31);
        }
        // Evaluates as (rotateLeft(c, 8) - b) ^ a.
        return Integer.rotateLeft(c, 8) - b ^ a;
    }

    // method: bucketMod3
    public Map<Integer, List<Integer>> bucketMod3(int[] src) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x203f6c81;
        int c = 541027457;
        int len = src == null ? 0 : Math.min(src.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = src[i];
            Integer.rotateRight(c, v & 31);
            // Four rounds update a from seed and c only; the element v enters in the next step.
            for (int t = 0; t < 4; t++) a = (a ^ Integer.bitCount(seed)) - (seed + c) * 401;
            int d = a ^ c * v;
            if (seed * b != b) b ^= b * b;
            else d ^= Integer.bitCount(d) ^ d;
            c ^= Integer.rotateLeft(b, d & 31);
            a = d * b;
            // The mask clears the sign so the key is 0, 1 or 2; as in bucketInts, the stored value
            // is v ^ b.
            int bucket = ((Integer.rotateLeft(c, 28) - b ^ a) & 0x7FFFFFFF) % 3;
            map.computeIfAbsent(bucket, k -> new ArrayList<>()).add(v ^ b);
        }
        return map;
    }

    // method: countBuckets
    public int[] countBuckets(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x203f6be2;
        int c = 541027298;
        if (s == null) s = "";
        int L = Math.min(s.length(), 64);
        // Fixed at four counters; the index below is always in 0..3.
        int[] buckets = new int[4];
        for (int i = 0; i < L; i++) {
            s.charAt(i);
            int sh = a & 31;
            b = b - (c ^ c) + (c << sh);
            Integer.rotateRight(b, seed & 31);
            // a - a - (a >> sh) is -(a >> sh), so each of the four rounds adds a >> sh to c.
            for (int k = 0; k < 4; k++) c -= a - a - (a >> sh);
            a -= (a | b) ^ a & 0x8d;
            c -= c >>> (b & 31);
            int idx = ((Integer.rotateLeft(c, 15) + b ^ a) & 0x7FFFFFFF) % 4;
            // Each character adds 1 to 4 to one counter, so the counters sum to between L and 4L;
            // "ab" totals 2 to 8.
            buckets[idx] += (b & 3) + 1;
        }
        return buckets;
    }

    // method: mixMatrix
    public long mixMatrix(int[][] matrix) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x203f6d78;
        int c = 541027704;
        // At most 16 rows are visited, and null rows are skipped without changing the state.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            // Columns are counted per row, so ragged rows work; each row is read from its last
            // visited column back to index 0.
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][cols - 1 - j];
                int t6 = 4;
                // Four rounds; the test compares b with (b | seed) ^ (b & 0xa7) to pick between
                // folding v into b and remixing c.
                while (t6 > 0) {
                    if (((b | seed) ^ b & 0xa7) == b) {
                        b = b + v ^ seed + b;
                    } else {
                        c ^= (seed + a) * 5 - (b + b) * 775;
                    }
                    t6--;
                }
                int mix = a ^ (Integer.bitCount(b) ^ c ^ a + a);
                int sh = c & 31;
                b = (mix >>> sh) + (mix >>> (seed & 31)) - (c + v);
                // Shift binds before &, so the case is (c >> (v & 31)) & 3, always 0..3.
                switch (c >> (v & 31) & 3) {
                    case 0: c += mix >> sh; break;
                    case 1: b -= c << (seed & 31); break;
                    case 2: c -= v * mix - (c + b); break;
                    case 3: mix -= (b << (b & 31)) + (mix ^ seed); break;
                    default: b -= (c + c) * 887 + (b + seed); break;
                }
                c ^= b ^ b;
                a = c * c - (mix ^ Integer.bitCount(seed));
            }
        }
        // Packs the final registers: high half from (rotateLeft(c,14) + b) ^ a, low half from c as
        // unsigned. A null or empty matrix returns the packing of the starting registers.
        return (long) (Integer.rotateLeft(c, 14) + b ^ a) << 32 ^ c & 0xFFFFFFFFL;
    }

    // method: mixValue
    public int mixValue(int x) {
        int a = seed ^ x;
        int b = Integer.bitCount(a) ^ 0x203f6d29;
        int c = 0x203f6d29 ^ b - b - (a + a) * 621;
        int h = Integer.rotateRight(c, (c & 31));
        for (int j = 0; j < 2; j++) {
            // An arithmetic shift, applied twice, so a negative a stays negative; both passes also
            // fold h into b.
            a >>= seed & 31;
            b ^= h + a;
        }
        int d = a - ((x ^ h) - (Integer.bitCount(b) ^ a));
        int e = b + ((seed | b) ^ b & 0xba);
        // XORs the rotated h with d and e, so a change in any of them flips output bits.
        return Integer.rotateLeft(h, 8) ^ d ^ e;
    }

    // method: sortedCopy
    public int[] sortedCopy(int[] src, boolean descending) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x203f6c2f;
        int c = 541027375;
        // The values sorted are the mixed outputs, not the inputs; src is only read and a new
        // array is returned.
        int len = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = src[i];
            int[] tmp = new int[2];
            int d = a + ((a << (seed & 31)) + (c + b));
            tmp[0] = c << (c & 31);
            int sh = d & 31;
            tmp[1] = d << sh;
            for (int k = 0; k < 2; k++) c = (c >>> sh) + (tmp[k] + b) * 41;
            int e = c - (b >> (b & 31));
            a = (d ^ (d ^ v)) - (e - seed);
            // Three passes; the test compares 0 with a, so the branch tracks the sign of a.
            for (int t7 = 3; t7 > 0; t7--) {
                if (a - a <= a) {
                    a = b * v - ((b | b) ^ b & 0x24f);
                } else {
                    e += (Integer.bitCount(a) ^ b) - (a - e);
                }
            }
            c = e + (a - a);
            out[i] = Integer.rotateLeft(c, 27) ^ a ^ b;
        }
        // insertion sort
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            // Strict < or > means equal values are never moved past each other, so the sort is
            // stable. For [3,1,2] ascending the passes give [1,3,2] and then [1,2,3].
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    // method: splitRuns
    public List<String> splitRuns(String text) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x203f6bda;
        int c = 541027290;
        if (text == null) text = "";
        // Null becomes empty and at most 64 characters are scanned left to right.
        int L = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char vz = text.charAt(i);
            int h = b ^ a - b;
            int m = 3;
            // Three passes with m = 3, 2, 1, rotating c by 2, 1 and then 0 before the signed
            // comparison.
            while (m > 0) {
                if (Integer.rotateLeft(c, (m - 1) & 31) >= (m - 1)) {
                    int sh = vz & 31;
                    c = (c >>> sh) - Integer.rotateRight(c, sh);
                } else {
                    int d = a - a;
                    a = d + d;
                }
                m -= 1;
            }
            a -= ((h | c) ^ h & 0x2a6) + (a - h);
            b = Integer.rotateLeft(h - ((Integer.bitCount(h) ^ c) - (a >> (seed & 31))), c & 31);
            sb.append(vz);
            // A run ends after this character when the low three bits of the mixed value are zero;
            // leftover characters form the last run.
            int gate = (Integer.rotateLeft(c, 25) + b ^ a) & 7;
            if (gate == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    // method: sortedCopyInPlace
    public int[] sortedCopyInPlace(int[] src, boolean descending) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x203f69d9;
        int c = 541026777;
        int len = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = src[i];
            b -= Integer.reverseBytes(b) ^ b;
            // Precedence reads ((c | a) ^ (c & 0x221)) & 3, so the cases cover 0 to 3.
            switch (((c | a) ^ c & 0x221) & 3) {
                case 0: b = Integer.bitCount(a) ^ a; break;
                case 1: b -= a >> (seed & 31); break;
                case 2: a += (b | b) ^ b & 0x2be; break;
                case 3: b += (seed + a) * 261; break;
                default: a -= a * b; break;
            }
            int d = c - v;
            a -= (a >> (seed & 31)) + (Integer.highestOneBit(a) ^ b);
            c = d ^ d * v;
            // Two passes, with t8 = 2 and then 1, comparing a + a with t8 - 1.
            for (int t8 = 2; t8 > 0; t8--) {
                if (a + a != t8 - 1) {
                    c ^= a - b - b * v;
                } else {
                    c = c * b ^ (Integer.highestOneBit(seed) ^ a);
                }
            }
            out[i] = Integer.rotateLeft(c, 6) - b ^ a;
        }
        // shell sort
        int gap = out.length / 2;
        // gap starts at half the length and halves each pass; length 10 uses 5, 2 and then 1. The
        // final gap-1 pass is a plain insertion sort, so the result is fully ordered but not
        // stable. out is a new array and src is left unchanged.
        while (gap > 0) {
            for (int i = gap; i < out.length; i++) {
                int tmp = out[i];
                int j = i;
                while (j >= gap && (descending ? (out[j - gap] < tmp) : (out[j - gap] > tmp))) {
                    out[j] = out[j - gap];
                    j -= gap;
                }
                out[j] = tmp;
            }
            gap >>= 1;
        }
        return out;
    }

    // method: generateLongs
    public List<Long> generateLongs(int count) {
        int a = seed ^ count;
        int b = Integer.reverse(a) ^ 0x203f6d18;
        int c = 541027608;
        List<Long> out = new ArrayList<>();
        // count is clamped to 0..64, so a negative count gives an empty list. count also enters
        // the start state through a.
        int len = Math.min(64, Math.max(0, count));
        for (int i = 0; i < len; i++) {
            int sh = a & 31;
            // sh is taken from a before the registers change and is reused below for shifting b.
            b ^= Integer.rotateRight(b, sh) + (Integer.lowestOneBit(seed) ^ a);
            for (int k = 0; k < 2; k++) {
                int t = (seed | c) ^ c & 0x236;
                b = t + (t ^ a);
            }
            int d = c - (b << sh ^ a >> (b & 31));
            c = b >>> (seed & 31);
            a = a - (d * d + b * i) + ((b | c) ^ b & 0x299 ^ c - b);
            // Same packing as elsewhere: high half from (rotateLeft(c,30) - b) ^ a, low half from
            // c as unsigned.
            long combined = (long) (Integer.rotateLeft(c, 30) - b ^ a) << 32 ^ c & 0xFFFFFFFFL;
            out.add(combined);
        }
        return out;
    }

    // method: mixMatrixAlt
    public long mixMatrixAlt(int[][] matrix) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x203f6a05;
        int c = 541026821;
        // At most 16 rows and 16 columns per row are used; null rows are skipped.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][cols - 1 - j];
                b += (a + seed) * 765;
                c = (b + v) * 515 ^ b + b;
                int t5 = (c + v) * 913;
                // c - c is 0, so this branch runs when b is zero or negative.
                if (c - c >= b) {
                    b += c * v;
                    a = t5 ^ t5 * c + (Integer.reverse(seed) ^ b);
                } else {
                    a = t5 + Integer.rotateLeft(t5, c & 31);
                }
                int t6 = 3;
                // Three rounds fold a and v into b and then b into c.
                while (t6 > 0) {
                    b ^= b + b + (a + v) * 595;
                    c -= (seed + b) * 801;
                    t6--;
                }
            }
        }
        return (long) (Integer.rotateLeft(c, 31) - b ^ a) << 32 ^ c & 0xFFFFFFFFL;
    }

    // method: generateLongsAlt
    public List<Long> generateLongsAlt(int count) {
        int a = seed ^ count;
        int b = Integer.reverse(a) ^ 0x203f6c4e;
        int c = 541027406;
        List<Long> out = new ArrayList<>();
        // count is clamped to 0..64 and also mixed into a.
        int len = Math.min(64, Math.max(0, count));
        for (int i = 0; i < len; i++) {
            // v counts down from len - 1 to 0 and acts as the per-step input.
            int v = len - 1 - i;
            int d = c + (c - v + (Integer.reverseBytes(b) ^ a));
            b = b & 0x20b ^ (b | d);
            // Precedence reads (a << (d & 31)) & 3; case 2 sets b to v, because b ^ b cancels.
            switch (a << (d & 31) & 3) {
                case 0: d += Integer.rotateLeft(b, a & 31); break;
                case 1: b = (Integer.lowestOneBit(d) ^ d) + (b + seed) * 195; break;
                case 2: b ^= b ^ v; break;
                default: b ^= (Integer.reverse(v) ^ b) + (Integer.reverse(seed) ^ a); break;
            }
            int e = d - ((a ^ v) - (b + b) * 245);
            c = e - (b - e - (v + a) * 281);
            a = Integer.rotateRight(a, b & 31);
            long tmp = (long) (Integer.rotateLeft(c, 7) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL;
            out.add(tmp);
        }
        return out;
    }

    // method: generateLongsSeq
    public List<Long> generateLongsSeq(int seedIn) {
        int a = seed ^ seedIn;
        int b = Integer.reverseBytes(a) ^ 0x203f6cfe;
        int c = 541027582;
        List<Long> out = new ArrayList<>();
        // seedIn both mixes the start state and sets the length: 5 yields five longs, and a
        // negative value yields none.
        int len = Math.min(64, Math.max(0, seedIn));
        for (int i = 0; i < len; i++) {
            // Unsigned shift of b by seed's low bits, compared with the step index, decides
            // whether c is remixed.
            if (b >>> (seed & 31) <= i) c = (Integer.rotateRight(c, a & 31) ^ c) - (Integer.reverse(i) ^ b);
            a = Integer.rotateLeft(c, b & 31);
            int mix2 = b ^ b - seed;
            b = mix2 - seed + (mix2 + seed);
            long mix = (long) (Integer.rotateLeft(c, 4) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL;
            out.add(mix);
        }
        return out;
    }

    // method: findIndex
    public int findIndex(int[] src, int key) {
        // key is mixed into the start state, so the values compared below depend on key as well as
        // the elements.
        int a = seed ^ key;
        int b = Integer.bitCount(a) ^ 0x203f69e8;
        int c = 541026792;
        int len = src == null ? 0 : Math.min(src.length, 32);
        // Stays -1 when nothing matches, including for null or empty src.
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = src[i];
            for (int t = 0; t < 4; t++) {
                if (((a | b) ^ a & 0x12d) == a) {
                    a -= (a << (v & 31)) + (b ^ c);
                } else {
                    c = c ^ c ^ c + b;
                }
            }
            switch (((c | seed) ^ c & 0x73) & 3) {
                case 0: b = b * c ^ a - v; break;
                case 1: b -= Integer.reverseBytes(seed) ^ a ^ (Integer.reverseBytes(b) ^ c); break;
                default: a = a - seed - (Integer.bitCount(a) ^ b); break;
            }
            c ^= a - a;
            b ^= (c + seed) * 385;
            a = (seed + b) * 175 + (b - v);
            int mixed = Integer.rotateLeft(c, 11) - b ^ a;
            // There is no break, so a later match overwrites an earlier one; the result is the
            // last matching index among the first 32 elements.
            if (mixed == key) idx = i;
        }
        return idx;
    }

    // method: mixLongs
    public long mixLongs(long[] src) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x203f6c2e;
        int c = 541027374;
        int len = src == null ? 0 : Math.min(src.length, 32);
        for (int i = 0; i < len; i++) {
            int[] tmp = new int[4];
            long v = src[i];
            // Folds 64 bits into 32 by XORing the halves; 0x0000000100000002L gives 1 ^ 2 = 3.
            int low4 = (int) (v ^ (v >>> 32));
            b += c * b;
            int d = (a ^ (a + seed) * 129) + (b << (seed & 31) ^ c + c);
            c ^= b - c;
            a = d - (b - d + c * low4);
            tmp[0] = (c | a) ^ c & 0x24b;
            int e = c + b;
            tmp[1] = e * 349;
            tmp[2] = e;
            tmp[3] = low4 ^ a;
            // Four rounds fold each tmp slot into a, each using the previous a.
            for (int k = 0; k < 4; k++) a += (tmp[k] + a) * 75 ^ (Integer.reverseBytes(seed) ^ c);
        }
        // Null or empty input returns the packing of the starting registers.
        return (long) (Integer.rotateLeft(c, 11) - b ^ a) << 32 ^ c & 0xFFFFFFFFL;
    }

    // method: scrambleText
    public String scrambleText(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x203f6c86;
        int c = 541027462;
        if (s == null) s = "";
        // Null becomes empty and at most 64 characters are read left to right, one output
        // character each.
        int L = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < L; i++) {
            int[] tmp = new int[3];
            char ch = s.charAt(i);
            c ^= a << (b & 31);
            a += Integer.rotateRight(b, ch & 31) + (b >> (seed & 31));
            tmp[0] = (a + ch) * 329;
            tmp[1] = c ^ b;
            tmp[2] = b * ch;
            for (int k = 0; k < 3; k++) c = tmp[k] + a + (b >>> (tmp[k] & 31));
            b += b >> (c & 31) ^ b >>> (a & 31);
            // The low two bits of ch ^ c always match one of cases 0 to 3.
            switch ((ch ^ c) & 3) {
                case 0: c = b * seed - (seed + a); break;
                case 1: a += (b << (b & 31)) + (a + a) * 963; break;
                case 2: a += (b | b) ^ b & 0x35; break;
                case 3: c = (b + c) * 843 - (c + seed); break;
                default: a ^= (a + b) * 431; break;
            }
            // printable ASCII in 0x20..0x5F
            int m = ((Integer.rotateLeft(c, 9) - b ^ a) & 0x3F) + 0x20;
            sb.append((char) m);
        }
        return sb.toString();
    }

    // method: generateSeries
    public List<Long> generateSeries(int seedIn) {
        int a = seed ^ seedIn;
        int b = Integer.reverse(a) ^ 0x203f6c09;
        int c = 541027337;
        List<Long> out = new ArrayList<>();
        // seedIn sets both the start state and the length, clamped to 0..64.
        int len = Math.min(64, Math.max(0, seedIn));
        for (int i = 0; i < len; i++) {
            int v = len - 1 - i;
            int d = c - ((c ^ c) - (seed ^ c));
            int e;
            // Signed comparison of the wrapped product d * b with d picks how e is formed; the
            // other branch uses a * v with v counting down.
            if (d * b < d) {
                d = a * a ^ b >> (a & 31);
                e = (d + b) * 905;
            } else {
                e = a * v;
            }
            c = d + e;
            // Two passes: b becomes a + c unless reverseBytes(b) ^ a equals b.
            for (int k = 0; k < 2; k++) {
                if ((Integer.reverseBytes(b) ^ a) != b) {
                    b = a + c;
                } else {
                    b ^= b >> (a & 31);
                }
            }
            b = b + (Integer.rotateLeft(a, c & 31) + (b >> (b & 31))) ^ c >>> (v & 31);
            // Packs (rotateLeft(c,8) - b) ^ a into the high half and unsigned c into the low half.
            long res = (long) (Integer.rotateLeft(c, 8) - b ^ a) << 32 ^ c & 0xFFFFFFFFL;
            out.add(res);
        }
        return out;
    }

    // method: mixPairAlt
    public int mixPairAlt(int x, int y) {
        int a = y ^ x ^ seed;
        int b = Integer.reverse(a) ^ 0x203f6b36;
        // c starts from a constant plus b rotated by a's low five bits.
        int c = 541027126 + Integer.rotateLeft(b, a & 31);
        // (seed * b) & 3 always gives 0 to 3, so one of the four numbered cases runs.
        switch (seed * b & 3) {
            case 0: b -= ((b | a) ^ b & 0x154) + (c + x) * 507; break;
            case 1: c += a + b; break;
            case 2: c -= (b | b) ^ b & 0xd; break;
            case 3: a -= c + b + Integer.rotateLeft(b, x & 31); break;
            default: b ^= Integer.rotateLeft(a, x & 31); break;
        }
        int d = b - ((b + a) * 903 - (a ^ b));
        int m = 2;
        // Two passes with m = 1 and then 0 inside the body; the test a - a < a is simply a > 0.
        while (m > 0) {
            m--;
            if (a - a < a) {
                c ^= Integer.rotateLeft(c, x & 31);
            } else {
                c += (a | m) ^ a & 0x99 ^ c << (m & 31);
            }
        }
        int e = d ^ d - seed - (c & 0x3ae ^ (c | a));
        int f = (a >> (e & 31)) - Integer.rotateLeft(e, seed & 31);
        // Evaluates as (rotateLeft(f, 26) + (e + (f * f - (e + f)))) ^ a.
        return Integer.rotateLeft(f, 26) + (e + (f * f - (e + f))) ^ a;
    }

    // method: scrambleStringAlt
    public String scrambleStringAlt(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x203f6b2e;
        int c = 541027118;
        if (s == null) s = "";
        int L = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char ch = s.charAt(i);
            // Precedence reads c ^ ((c * a) + (a - a)).
            int d = c ^ c * a + (a - a);
            int e = b ^ Integer.bitCount(d);
            for (int k = 0; k < 3; k++) {
                if ((e + a) * 33 == k) {
                    a += Integer.reverse(ch) ^ e;
                } else {
                    d = Integer.rotateLeft(a, d & 31);
                }
            }
            b = e - e * a;
            int m = 3;
            while (m > 0) {
                m--;
                // Signed comparison of the wrapped product (a + m) * 463 with m selects the update
                // for each of three passes.
                if ((a + m) * 463 <= m) {
                    d += (a >>> (a & 31)) + (b + b) * 877;
                } else {
                    b = d * a;
                }
            }
            c = d ^ seed + d;
            // Low six bits plus 0x20 keep each output character in 0x20..0x5F.
            sb.append((char) (((Integer.rotateLeft(c, 30) ^ a ^ b) & 0x3F) + 0x20));
        }
        return sb.toString();
    }

    // method: scaleDoubles
    public double[] scaleDoubles(double[] src) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x203f6cb5;
        int c = 541027509;
        int len = src == null ? 0 : Math.min(src.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Only the low 32 bits of the IEEE bit pattern take part in mixing; the double itself
            // is scaled below.
            int v = (int) Double.doubleToLongBits(src[i]);
            int d = c - (Integer.bitCount(c) ^ a ^ ((b | v) ^ b & 0x2b4));
            int e;
            if ((b ^ b) < b) {
                e = seed + a;
                d += (Integer.bitCount(d) ^ e) - (a >>> (a & 31));
            } else {
                e = b - ((seed ^ d) + d * v);
            }
            b = e - (a ^ v);
            a = (a + v) * 287 ^ b - b;
            int f = d + (((seed | b) ^ b & 0x2d0) - (d + a) * 597);
            c = f ^ ((v | f) ^ f & 0x12c) + (b - a);
            // The result is src[i] times a factor from 1 to 128, divided by |b| + 1. For example,
            // 10 with factor 4 and b = -1 gives 10 * 4 / 2 = 20. b is widened to double before
            // abs, so Integer.MIN_VALUE still gives a positive divisor. NaN, infinities and signed
            // zeros keep their kind.
            out[i] = src[i] * (((Integer.rotateLeft(c, 2) - b ^ a) & 0x7F) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    // method: mixChained
    public int mixChained(int x) {
        // A new MixHasher5 is built on each call, and only the int returned by mixInt enters the
        // rest of the mix.
        int h = new MixHasher5().mixInt(x);
        int a = seed ^ h;
        int b = Integer.bitCount(a) ^ 0x203f6a60;
        int c = 541026912;
        // The test compares the fixed reverse of c, XORed with b, against h to choose between
        // remixing c and b or doubling a.
        if ((Integer.reverse(c) ^ b) != h) {
            c = (c + a) * 871;
            b += Integer.rotateLeft(b, c & 31) - Integer.rotateLeft(c, seed & 31);
        } else {
            a = (a + a) * 919 - (a + b);
        }
        int d = a + c * h;
        int e = (b + h) * 951;
        int f = d + (e - (d >> (seed & 31)));
        int g = c ^ ((f | h) ^ f & 0x8a);
        int m = g ^ (Integer.reverse(seed) ^ b) - ((h | g) ^ g & 0x149);
        // Two passes, with a signed comparison of the wrapped product b * f against f.
        for (int i = 0; i < 2; i++) {
            if (b * f >= f) {
                m += f ^ m;
            } else {
                m -= ((f | f) ^ f & 0x1b8) - Integer.rotateLeft(m, m & 31);
            }
        }
        // Evaluates as (rotateLeft(m, 30) - b) ^ f.
        return Integer.rotateLeft(m, 30) - b ^ f;
    }

    // method: scrambleBytesAlt
    public byte[] scrambleBytesAlt(byte[] data, int seedIn) {
        int a = seedIn ^ seed;
        int b = Integer.reverse(a) ^ 0x203f6ccb;
        int c = 541027531;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // Sign-extended like scrambleBytes, so 0xFF arrives as -1.
            int v = data[i];
            int d = a ^ (seed + a) * 901 - (c + v);
            // Signed comparison between the masked mix of d and c and the byte value chooses how a
            // is rebuilt.
            if (((d | c) ^ d & 0x398) < v) {
                a = d - ((c + b) * 731 ^ d + c);
                Integer.rotateRight(c, v & 31);
            } else {
                a = d ^ (c & 0x382 ^ (c | v));
            }
            int e = b - (b + b + a * b);
            c = ((e | e) ^ e & 0x1e7) + (a + a);
            int sh = v & 31;
            b = e ^ ((a | v) ^ a & 0x37f) + Integer.rotateRight(a, sh);
            // Rotating a by the byte's low five bits and keeping two bits always yields 0 to 3.
            switch (Integer.rotateLeft(a, sh) & 3) {
                case 0: a ^= seed * a - (v + c); break;
                case 1: b += a - c + (b - v); break;
                case 2: a -= b ^ a; break;
                default: a ^= b - seed ^ c - a; break;
            }
            // The byte cast keeps the low eight bits of (rotateLeft(c,23) - b) ^ a.
            out[i] = (byte) (Integer.rotateLeft(c, 23) - b ^ a);
        }
        return out;
    }

    // method: mixIntsAlt
    public int mixIntsAlt(int x, int y) {
        int a = y ^ x ^ seed;
        int b = Integer.bitCount(a) ^ 0x203f6cbd;
        int sh = x & 31;
        // x enters three times: through the rotation count, as a multiplier and through its bit
        // count.
        int c = (0x203f6cbd ^ Integer.rotateLeft(b, sh) - (b + a) * 377) * x - (Integer.bitCount(x) ^ b);
        for (int k = 0; k < 4; k++) {
            // Four rounds branch on whether the wrapped product a * b is at least 10.
            if (a * b >= 10) {
                b += seed * c + (b << sh);
            } else {
                c -= b + c + (b + k) * 735;
            }
        }
        int d = c + (b + b);
        int e = d + ((x ^ a) - (d << (seed & 31)));
        // Evaluates as rotateLeft(e - ((a >> (b & 31)) - (a ^ e)), 20) ^ a ^ b.
        return Integer.rotateLeft(e - ((a >> (b & 31)) - (a ^ e)), 20) ^ a ^ b;
    }

    // method: xorChainLongsAlt
    public long[] xorChainLongsAlt(int[] src) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x203f6dad;
        int c = 541027757;
        int len = src == null ? 0 : Math.min(src.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = src[i];
            b -= Integer.rotateLeft(c, a & 31);
            int d = c + (seed + a);
            int r = 4;
            // The body runs four times, with r = 4 down to 1, and compares d + r with a each time.
            do {
                if (d + r > a) {
                    d = Integer.rotateLeft(d, seed & 31) ^ a * a;
                } else {
                    a += Integer.rotateLeft(a, seed & 31) - (b << (d & 31));
                }
            } while (--r > 0);
            // Two arithmetic shifts in a row, by d's and then b's low five bits.
            c = a >> (d & 31) >> (b & 31);
            // XOR-accumulated like xorChainLongs, so out[i] combines every packed value up to i.
            acc ^= (long) (Integer.rotateLeft(c, 16) - b ^ a) << 32 ^ c & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    // method: mixValueAlt
    public int mixValueAlt(int x) {
        int a = seed ^ x;
        int b = 0x203f6bfd ^ Integer.reverse(a);
        int c = (b + b) * 983;
        if (((a | a) ^ a & 0x23e) != b) {
            c += (c + c) * 575 + ((b | a) ^ b & 0x38f);
        } else {
            // Integer.highestOneBit(0) is 0, so this subtracts c itself after adding the masked
            // mix.
            b += ((c | a) ^ c & 0x325) - (Integer.highestOneBit(0) ^ c);
        }
        int d = c - ((c ^ seed) - ((seed | c) ^ c & 9));
        int e = b - ((Integer.reverseBytes(b) ^ d) + (d + x));
        int sel = (a ^ x) & 3;
        // sel 0 takes the last expression, sel 1 the middle one, and sel 2 or 3 uses
        // reverseBytes(x) ^ e.
        int mixed = sel != 0
                ? sel != 1 ? Integer.reverseBytes(x) ^ e : (e + a) * 825 + ((d | a) ^ a & 0x177)
                : (d << (d & 31)) + (a + e) ^ d;
        return Integer.rotateLeft(mixed, 18) ^ a ^ e;
    }

    // method: hashStringIntAlt
    public int hashStringIntAlt(String s, int pos) {
        // pos enters only through a, as in hashStringInt, and characters are read left to right.
        int a = pos ^ seed;
        int b = Integer.reverse(a) ^ 0x203f6ce7;
        if (s == null) s = "";
        int L = Math.min(s.length(), 64);
        for (int i = 0; i < L; i++) {
            char ch = s.charAt(i);
            int d = (seed ^ b) + (a + ch) + (b ^ b);
            Integer.reverseBytes(541027559);
            for (int k = 0; k < 4; k++) {
                d ^= b * d;
            }
            // Precedence reads ((b - seed) ^ ((ch | d) ^ (d & 0x371))) ^ d.
            a = b - seed ^ ((ch | d) ^ d & 0x371) ^ d;
        }
        return Integer.rotateLeft(541027559, 17) - b ^ a;
    }

    // method: findIndexAlt
    public int findIndexAlt(int[] src, int key) {
        int a = seed ^ key;
        int b = Integer.reverseBytes(a) ^ 0x203f6c89;
        int c = 541027465;
        // Null gives -1; at most 32 elements are checked.
        int len = src == null ? 0 : Math.min(src.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = src[i];
            int d = (c + seed) * 945 + Integer.rotateRight(a, seed & 31);
            int e = d ^ (d + a ^ b + v);
            int sel = (b ^ b) & 3;
            b = (sel != 0 ? sel != 1 ? b - (a + e - (e + b) * 541) : b + ((b | a) ^ b & 0x1da ^ (b ^ a))
                    : e * v) - ((Integer.highestOneBit(seed) ^ a) - ((seed | e) ^ e & 0x5f));
            a += Integer.bitCount(b) ^ b;
            c = e - ((b + v) * 21 - (v + e));
            // There is no early exit, so the last matching index wins.
            if ((Integer.rotateLeft(c, 29) ^ a ^ b) == key) idx = i;
        }
        return idx;
    }

    // method: countBucketsAlt
    public int[] countBucketsAlt(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x203f6b53;
        int c = 541027155;
        if (s == null) s = "";
        int L = Math.min(s.length(), 64);
        // Thirteen counters; the index below is always 0..12.
        int[] buckets = new int[13];
        for (int i = 0; i < L; i++) {
            char ch = s.charAt(i);
            int d = a ^ a - ch + (b >>> (a & 31));
            a = d - ((d >> (b & 31)) - ((d | ch) ^ d & 0x199));
            int e = b + ((b | b) ^ b & 0x1a3) - ((c + ch) * 761 - (a + a) * 851);
            // Signed comparison of rotated e with c decides whether c is rebuilt or e is remixed.
            if (Integer.rotateLeft(e, seed & 31) <= c) {
                int f = c + (Integer.rotateRight(c, seed & 31) + ((e | ch) ^ e & 0x170));
                c = f - ((Integer.bitCount(ch) ^ a) - Integer.rotateRight(a, f & 31));
            } else {
                e ^= e - c;
            }
            b = e ^ e - a + e * e;
            int idx = ((Integer.rotateLeft(c, 5) - b ^ a) & 0x7FFFFFFF) % 13;
            // Adds 1 to 4 per character, so the counters sum to between L and 4L.
            buckets[idx] += (b & 3) + 1;
        }
        return buckets;
    }

    // method: mixSingle
    public int mixSingle(int x) {
        int a = x ^ seed;
        int b = Integer.reverse(a) ^ 0x203f6d34;
        // c is a constant minus another constant rotated by a's low five bits, so x affects c only
        // through those bits.
        int c = 1082055272 - Integer.rotateLeft(541027636, a & 31);
        int d = a ^ Integer.rotateRight(a, seed & 31) - (b ^ a);
        int e = c + (d - d + (Integer.lowestOneBit(d) ^ b));
        // The low two bits of d ^ e choose one of cases 0 to 3.
        switch ((d ^ e) & 3) {
            case 0: d -= (Integer.highestOneBit(b) ^ d) + (seed + d) * 699; break;
            case 1: d ^= d * d ^ e * d; break;
            case 2: b -= d + b; break;
            case 3: d ^= ((d | d) ^ d & 0x363) ^ (b + e); break;
            default: e += Integer.reverse(d) ^ d ^ (Integer.reverseBytes(seed) ^ e); break;
        }
        Integer.highestOneBit(seed);
        // Three rounds fold d into b, each from the previous b.
        for (int k = 0; k < 3; k++) {
            b += (d ^ b) - (b + d) * 209;
        }
        // The output is d ^ rotateLeft(e, 31) ^ b, which combines all three registers.
        return d ^ Integer.rotateLeft(e, 31) ^ b;
    }

}
