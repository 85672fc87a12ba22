/*
 * Derives deterministic ints, longs, indexes, histograms, split pieces, re-keyed maps and
 * scrambled text from its inputs. Each method runs a small integer state machine: local state
 * words start from the public seed field and fixed constants, and each input element is folded
 * into them in turn. An element's effect therefore depends on its position and on every element
 * before it. Methods share no state except seed, which every method reads, so reassigning seed
 * changes later results across the class. Inputs are truncated before mixing (strings to 64 chars,
 * arrays to 32, matrices to 16 by 16), and null strings, arrays, maps and matrix rows act as
 * empty.
 */
package app.hash142;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import hashing12.IntHasher;

/**
 * Deterministic integer mixing routines that derive hashes, buckets, keys and
 * character sequences from their inputs. Inputs are capped (32 or 64 elements,
 * 16x16 for matrices) before mixing.
 */
public final class MixHasher3 {
    /**
     * Read by every method, both to build the starting state and inside the mixing steps; it is
     * public and not final, so callers can reassign it between calls.
     */
    public int seed = 855692;
    public final long salt = 483117518L;

    /**
     * Folds up to the first 64 characters of s into three state words a, b and c, with a starting
     * from seed ^ n so the same text under different n hashes differently. Null is hashed like the
     * empty string, which skips the loop and returns a value built only from the starting state.
     */
    public int hashString(String s, int n) {
        int a = seed ^ n;
        int b = 483117949;
        int c = Integer.reverse(a) ^ 0x1CCBCB7D;
        if (s == null) s = "";
        int L = Math.min(s.length(), 64);
        for (int i = 0; i < L; i++) {
            char ch = s.charAt(i);
            // d picks this character's branch from the current b and c, so the branch sequence
            // itself depends on earlier characters; masking with 3 gives 0..3, and both 2 and 3
            // fall to the default case.
            int d = ((b | c) ^ (b & 0x34C)) & 3;
            switch (d) {
                case 0: a = (a + a) * 701 - (b + ch); break;
                case 1: a -= (c + c) + (Integer.reverse(b) ^ a); break;
                default: Integer.reverseBytes(a);
            }
            // e captures c before c is overwritten on the next line, so the later steps still see
            // the value carried over from the previous character.
            int e = c - seed;
            // The rotation distance comes from the character's low five bits, e.g. 'A' (65) gives
            // 65 & 31 = 1.
            c = (a + ch) - Integer.rotateLeft(a, ch & 31);
            a -= (e + a) * 953 - Integer.rotateLeft(a, seed & 31);
            // The comparison uses wrapping int arithmetic, so an overflow in (e + 1) * 369 can
            // flip which word gets updated.
            if ((e + 1) * 369 < c) a ^= Integer.reverse(e) ^ e;
            else c ^= ((c | a) ^ (c & 0x1BD)) ^ (c >>> (a & 31));
            b = e - (((c | e) ^ (c & 0x2DF)) - (a - a));
        }
        // Final combine of all three words, so a change in any of them reaches the result.
        return (Integer.rotateLeft(b, 11) + c) ^ a;
    }

    /**
     * Returns one long per element for up to 32 elements, where out[i] is the xor of the packed
     * values of steps 0..i and so depends on arr[0..i]; null or empty input gives an empty array.
     */
    public long[] mixToLongs(int[] arr) {
        int a = seed;
        int p = 483117763;
        int se = Integer.bitCount(a) ^ 0x1CCBCAC3;
        int L = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[L];
        long r = 0;
        for (int i = 0; i < L; i++) {
            int k = arr[i];
            // Four fixed rounds per element; k only sets a shift distance here, through its low
            // five bits.
            for (int j = 0; j < 4; j++) {
                se -= (p >>> (k & 31)) - Integer.rotateLeft(a, se & 31);
                p -= p * a;
            }
            p = p * se + (a + k) * 183;
            a = Integer.rotateLeft(p, a & 31);
            se ^= p ^ seed;
            // m is 0..3 from the product; m == 0 takes the final else.
            int m = se * p & 3;
            if (m == 1) a = p - p + (p - a);
            else if (m == 2) p ^= Integer.rotateLeft(p, se & 31);
            else if (m == 3) {
                a = p - a;
                a += k ^ se;
            } else a += a ^ seed;
            // Running xor of every step's packed value
            r ^= ((long) (Integer.rotateLeft(p, 20) + se ^ a) << 32) ^ (p & 0xFFFFFFFFL);
            // Because r is cumulative, out[i] ^ out[i - 1] gives back step i's packed value.
            out[i] = r;
        }
        return out;
    }

    /**
     * Produces min(64, seedIn) longs and none when seedIn is zero or negative, e.g. seedIn 5 gives
     * 5 entries and 1000 gives 64; seedIn also shifts the start state through seed ^ seedIn.
     */
    public List<Long> buildLongList(int seedIn) {
        int a = seed ^ seedIn;
        int b = 483117660;
        int se = Integer.reverse(a) ^ 0x1CCBCA5C;
        List<Long> res = new ArrayList<Long>();
        int max = Math.min(64, Math.max(0, seedIn));
        for (int i = 0; i < max; i++) {
            // k counts down from max - 1 to 0, so the first entry is driven by the highest index.
            int k = (max - 1) - i;
            int t;
            // Integer.lowestOneBit(k) is 0 when k is 0 and otherwise the lowest set bit of k, e.g.
            // k = 6 gives 2.
            if ((Integer.lowestOneBit(k) ^ a) == se) {
                se += (k | a) ^ (a & 0x15D);
                t = (a ^ se) + (seed ^ a);
            } else {
                b = a | se;
                t = a & 0xAF;
            }
            b = (se + a) * 155 - ((b ^ t) + a);
            int u = a ^ ((se >>> (seed & 31)) ^ (se - a));
            a = (Integer.lowestOneBit(b) ^ se) - u * b;
            // Upper 32 bits come from the mixed expression and lower 32 from b, masked so a
            // negative b does not sign-extend.
            res.add(((long) ((Integer.rotateLeft(b, 21) - se) ^ a) << 32) ^ (b & 0xFFFFFFFFL));
        }
        return res;
    }

    /**
     * Computes a value for each of up to 32 elements and returns the index of the last one whose
     * value equals key, or -1 if none does; the loop does not stop at a match, so later matches
     * replace earlier ones.
     */
    public int findIndex(int[] data, int key) {
        int a = seed ^ key;
        int b = 483118184;
        int t = Integer.reverse(a) ^ 0x1CCBCC68;
        int f = data == null ? 0 : Math.min(data.length, 32);
        int idx = -1;
        for (int i = 0; i < f; i++) {
            int v = data[i];
            int p = t ^ t * seed + ((b | a) ^ (b & 0x55));
            t = p + (v + p + (p ^ a));
            b -= seed + a;
            for (int j = 3; j >= 0; j--) {
                // (b ^ b) is 0, so the passes with j = 3, 2 and 1 take the first branch and only j
                // = 0 takes the second.
                if ((b ^ b) < j) t ^= (a >>> (t & 31)) - ((b | b) ^ (b & 0x336));
                else a ^= Integer.reverse(seed) ^ b;
            }
            int q = t + b;
            // u is 0..3; both 2 and 3 rotate a.
            int u = q * 911 & 3;
            if (u == 0) t -= (b >> (seed & 31)) - ((b | b) ^ (b & 0x368));
            else if (u == 1) t += q ^ (seed + a) * 397;
            else a = Integer.rotateLeft(a, a & 31);
            // key enters both the start state (seed ^ key) and this comparison.
            if ((Integer.rotateLeft(b, 7) ^ a ^ t) == key) idx = i;
        }
        return idx;
    }

    /**
     * Mixes a, b and seed into one int through fixed-length loops. b enters only through the bit
     * count of b ^ a ^ seed, so for a fixed a two b values with the same count give the same
     * result.
     */
    public int combinePair(int a, int b) {
        int x = Integer.bitCount(b ^ a ^ seed) ^ 0x1CCBCCDE;
        int y = (x | 0x1CCBCCDE) ^ (x & 0x15C) ^ (483118302 + a);
        // Under int wraparound this equals -y.
        int z = 483118302 - (483118302 + y);
        for (int i = 0; i < 3; i++) {
            // Each of the three rounds picks its subtrahend from a signed comparison that
            // wraparound can flip.
            y -= (x + z) < z ? Integer.rotateLeft(z, a & 31) : (x >>> (x & 31));
        }
        int w = ((x ^ x) - ((z | z) ^ (z & 0x2CA))) ^ z;
        for (int i = 4; i > 0; i--) {
            // (y ^ y) is 0, so the first branch runs when w is zero or negative.
            if ((y ^ y) >= w) w += y ^ w;
            else w ^= (w >>> (seed & 31)) + (Integer.lowestOneBit(i) ^ y);
        }
        // w >>> (w & 31) shifts w by its own low five bits, so the shift amount changes with w.
        int p = (y + y) * 513 - (w >>> (w & 31));
        int q = p + (Integer.rotateRight(x, x & 31) ^ (p + w));
        return Integer.rotateLeft(w, 9) ^ q ^ x;
    }

    /**
     * One-pass scramble of n keyed by seed: t's low five bits give a shift, and two bits of t at
     * that shift pick one of three updates before the final combine.
     */
    public int scramble(int n) {
        int a = n ^ seed;
        int r = 483117978;
        int t = Integer.reverse(a) ^ 0x1CCBCB9A;
        int sh = t & 31;
        // d is 0..3; values 2 and 3 share the last branch.
        int d = (t >> sh) & 3;
        if (d == 0) r = Integer.rotateLeft(a, sh);
        else if (d == 1) r = 0x1CCBCB9A ^ (Integer.rotateLeft(t, a & 31) + (a - 483117978));
        else t ^= ((0x1CCBCB9A | t) ^ 0x190) - Integer.rotateLeft(483117978, seed & 31);
        int o = t ^ ((Integer.lowestOneBit(a) ^ a) + (r + a));
        int q = o + Integer.rotateLeft(o, a & 31);
        // (q ^ (q ^ q)) equals q; the arithmetic shift by seed & 31 keeps q's sign bit.
        return a ^ Integer.rotateLeft(q >> (seed & 31), 8) ^ (q ^ (q ^ q));
    }

    /**
     * Copies each entry into a new insertion-ordered map whose key is prefix + original key + a
     * hex suffix from running state, with values passed through String.valueOf. Null keys and
     * values become the text "null", a null prefix counts as empty, and a null map gives an empty
     * map. State carries over from entry to entry, so a suffix depends on the entries iterated
     * before it, and entries that build the same output key keep only the later value.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, final String prefix) {
        int acc = seed;
        int cur = 483118287;
        int mix = 0x1CCBCCCF ^ Integer.reverse(acc);
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            int[] buf = new int[3];
            String k = String.valueOf(e.getKey());
            // Uses String.hashCode of the key text, so equal texts give the same kh.
            int kh = k.hashCode();
            int q = acc ^ (cur * kh) + ((acc | kh) ^ (acc & 0x257));
            buf[0] = q - kh;
            buf[1] = cur - seed;
            buf[2] = q >>> (seed & 31);
            for (int i = 0; i < 3; i++) cur = Integer.lowestOneBit(buf[i]) ^ mix;
            int sh = mix << (seed & 31);
            int r = cur + (Integer.rotateLeft(mix, kh & 31) ^ sh);
            for (int t = 0; t < 3; t++) {
                // mix does not change inside this loop, so the test compares one fixed value
                // against t = 0, 1, 2 in turn.
                if (Integer.rotateRight(mix, mix & 31) <= t) r -= mix ^ r;
                else q <<= t & 31;
            }
            // acc and cur are kept for the next entry; this chaining makes output depend on map
            // iteration order.
            acc = q ^ (q << (mix & 31));
            cur = r - r * r;
            // Integer.toHexString prints the unsigned value in lowercase with no leading zeros, so
            // the suffix is 1 to 8 characters long.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(cur, 20) ^ acc ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts up to 32 strings under a derived key: the trimmed string (empty for null) plus one or
     * two hex digits from the running state. The same string at different positions can land under
     * different keys, and different strings can share a key, e.g. "a" with suffix "1f" and "a1"
     * with suffix "f" both give "a1f".
     */
    public Map<String, Integer> countTrimmed(String[] arr) {
        int a = seed;
        int t = 483118327;
        int s = 0x1CCBCCF7 ^ Integer.reverse(a);
        int f = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < f; i++) {
            String key = arr[i];
            // Only the low five bits of hashCode are kept, for use as a rotation distance.
            int b = (key == null ? 0 : key.hashCode()) & 31;
            for (int j = 0; j < 2; j++) a += s - a;
            for (int j = 1; j >= 0; j--) a = a + seed * t - (t - s + Integer.rotateRight(t, j & 31));
            t += Integer.rotateRight(a, b) ^ ((s | s) ^ (s & 0x1E0));
            int q = a - Integer.rotateLeft(t, s & 31);
            s -= (q - s) ^ (seed + t) * 357;
            int w = q | s;
            a = ((s & 0x20) ^ w) - (w ^ (s & 0x16C));
            // & 31 limits the suffix to 0..31, printed as "0" to "1f".
            String outKey = (key == null ? "" : key.trim()) + Integer.toHexString((Integer.rotateLeft(t, 30) ^ a ^ s) & 31);
            Integer cur = m.get(outKey);
            // First sight of a key stores 1, later sights add one; LinkedHashMap keeps keys in the
            // order first seen.
            m.put(outKey, cur == null ? 1 : cur + 1);
        }
        return m;
    }

    /**
     * Re-keys a map the same way prefixKeys does (prefix + key + hex suffix, values via
     * String.valueOf, null map gives an empty map) but with its own mixing steps, whose state also
     * runs across entries.
     */
    public Map<String, String> hashKeys(Map<String, String> in, final String prefix) {
        int acc = seed;
        int cur = 483117575;
        int mix = 0x1CCBCA07 ^ Integer.reverse(acc);
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = mix + (Integer.reverse(seed) ^ mix);
            cur += cur * acc;
            // u is 0..3, one branch for each value.
            int u = ((cur | h) ^ (cur & 0x6E)) & 3;
            if (u == 0) acc ^= Integer.rotateRight(acc, seed & 31);
            else if (u == 1) acc += cur ^ cur;
            else if (u == 2) cur = Integer.rotateRight(cur, h & 31) ^ (t + h);
            else cur = acc + h;
            acc += ((acc | acc) ^ (acc & 0x138)) - (cur - acc);
            for (int i = 4; i > 0; i--) {
                // Under wraparound t + cur < t is true when cur is negative and the sum does not
                // overflow, or when cur is positive and it does.
                if (t + cur < t) t -= t - acc;
                else t ^= Integer.rotateRight(t, i & 31) - cur * i;
            }
            // mix is rebuilt from this entry's hash and carried into the next entry's t.
            mix = t - (cur - h + seed * cur);
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(cur, 23) + mix ^ acc), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters of s into pieces while walking them from last to first, so
     * each piece holds its characters in reverse order and the pieces join to the reversed prefix,
     * e.g. "abc" always joins to "cba" however it is cut. A piece closes whenever the low bit of
     * the mixed state is zero; null or empty input gives an empty array.
     */
    public String[] splitReversed(String s) {
        int a = seed;
        int t = 483118297;
        int b = Integer.reverseBytes(a) ^ 0x1CCBCCD9;
        if (s == null) s = "";
        int L = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder b2 = new StringBuilder();
        for (int i = 0; i < L; i++) {
            int k = (L - 1) - i;
            char ch = s.charAt(k);
            int u = a - (Integer.rotateRight(a, seed & 31) ^ (Integer.lowestOneBit(ch) ^ b));
            // m is 0..3 and selects which of the four updates changes u or b.
            int m = ((b | seed) ^ (b & 0x232)) & 3;
            if (m == 0) u += (t >>> (t & 31)) ^ Integer.rotateLeft(b, u & 31);
            else if (m == 1) b = u + ch - (u ^ u);
            else if (m == 2) b += (u ^ b) - (u - seed);
            else b += m != 3 ? b * b : (Integer.bitCount(b) ^ u) - t * t;
            // u * seed <= u is tested with wrapping multiplication.
            if (u * seed <= u) b -= t * t;
            t ^= b - t;
            b -= Integer.rotateLeft(t, seed & 31) - (b + b) * 421;
            // a is rebuilt from seed and the new b each step rather than accumulated.
            a = seed ^ b;
            b2.append(ch);
            // Closing a piece happens after the character is appended, so no piece is empty.
            if ((((Integer.rotateLeft(t, 19) - b) ^ a) & 1) == 0) {
                out.add(b2.toString());
                b2 = new StringBuilder();
            }
        }
        // Flushes a trailing piece that no boundary closed.
        if (b2.length() > 0) out.add(b2.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Spreads weights over 15 buckets, one weight of 1..4 per character of the first 64, so the
     * bucket total lies between L and 4L, e.g. 10 characters add between 10 and 40.
     */
    public int[] histogram15(String s) {
        int a = seed;
        int c = 0x1CCBCCBC ^ Integer.reverseBytes(a);
        if (s == null) s = "";
        int L = Math.min(s.length(), 64);
        int[] h = new int[15];
        for (int i = 0; i < L; i++) {
            char ch = s.charAt(i);
            // c absorbs each character, so every later step depends on all earlier ones.
            c = (c + ch) * 363;
            int b = (c >>> (c & 31)) ^ (c + a);
            int e = a + (c * b - Integer.rotateLeft(a, a & 31));
            int sh = ch & 31;
            int q = b + (((c | ch) ^ (c & 0x1E5)) - Integer.rotateLeft(b, sh));
            // The signed comparison decides whether a is reset or rebuilt from e and c.
            if ((e ^ c) > q) {
                a = c ^ c;
                q -= (a >> sh) + ((seed | a) ^ (a & 0x15E));
            } else {
                a = e + Integer.rotateRight(c, q & 31);
            }
            // Clearing the sign bit keeps the remainder in 0..14; the weight (c & 3) + 1 is 1..4.
            h[((Integer.rotateLeft(q, 15) ^ a ^ c) & 0x7FFFFFFF) % 15] += (c & 3) + 1;
        }
        return h;
    }

    /**
     * Counts up to 32 strings under trimmed text plus a hex suffix 0..1f; the string's hashCode (0
     * for null) sets a shift distance and, in one branch, a multiplier.
     */
    public Map<String, Integer> countOccurrences(String[] arr) {
        int a = seed;
        int e = Integer.reverse(a);
        int t = 483117529;
        int b = 0x1CCBC9D9 ^ e;
        int f = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < f; i++) {
            String k = arr[i];
            int kh = k == null ? 0 : k.hashCode();
            int c = t + ((a | b) ^ (a & 0x314));
            for (int j = 2; j > 0; j--) {
                b ^= c;
                a = Integer.rotateRight(b, a & 31) + (c - seed);
            }
            a += (c + a) * 865 + (c ^ c);
            t = c ^ (b >>> (kh & 31));
            // (t ^ t) is 0, so the first branch runs when b is zero or negative.
            if ((t ^ t) >= b) a = (a + (a - t)) * kh;
            else b += (a << (t & 31)) - (t + a) * 689;
            // The key uses arr[i] trimmed, with null mapped to "", and appends the suffix "0" to
            // "1f".
            String outKey = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(t, 8) + b ^ a) & 31);
            Integer cur = m.get(outKey);
            m.put(outKey, cur == null ? 1 : cur + 1);
        }
        return m;
    }

    /**
     * Returns one byte per input byte for up to 32 bytes, each the low eight bits of the mixed
     * state; key enters through a = key ^ seed.
     */
    public byte[] mixBytes(byte[] arr, int key) {
        int a = key ^ seed;
        int p = 483118106;
        int c = Integer.bitCount(a) ^ 0x1CCBCC1A;
        int L;
        if (arr == null) L = 0; else L = Math.min(arr.length, 32);
        byte[] out = new byte[L];
        for (int i = 0; i < L; i++) {
            byte r = arr[i];
            // b is reset to seed on every step, so only a, p and c carry state forward.
            int b = seed;
            // p accumulates across steps through this xor.
            p ^= a ^ b;
            int q = a ^ ((p - a) ^ (c + c) * 923);
            a = q - (c ^ q) + ((b | c) ^ (c & 0x3E3));
            for (int j = 0; j < 2; j++) {
                int w = c ^ (c + a);
                c = (a ^ p) - (w ^ Integer.highestOneBit(w));
            }
            // The narrowing cast keeps the low 8 bits, e.g. 0x1FF becomes (byte) 0xFF, which is
            // -1.
            out[i] = (byte) (Integer.rotateLeft(p, 20) ^ a ^ c);
        }
        return out;
    }

    /**
     * Maps up to 32 ints to one mixed int each, carrying state forward so each output depends on
     * all earlier inputs; null gives an empty array.
     */
    public int[] mixInts(int[] arr) {
        int a = seed;
        int c = 483118014;
        int b = Integer.reverse(a) ^ 0x1CCBCBBE;
        int L = arr == null ? 0 : Math.min(arr.length, 32);
        int[] o = new int[L];
        for (int i = 0; i < L; i++) {
            int k = arr[i];
            b += b * a;
            int p = c ^ (a ^ c);
            a += (p ^ p) + ((p | b) ^ (p & 0x395));
            int sh = b & 31;
            c = p ^ (((a | a) ^ (a & 0xAE)) - (a >> sh));
            // r is masked to 0..3 and picks the update for this element.
            int r = (c - k) & 3;
            if (r == 0) c = a << sh;
            else if (r == 1) a += (c ^ c) - (a + a);
            else if (r == 2) c += b + b;
            else if (r == 3) c += k + b - (c + a) * 873;
            else b = (b >>> sh) ^ (Integer.highestOneBit(seed) ^ c);
            // + binds tighter than ^, so this is (rotateLeft(c, 26) + b) ^ a.
            o[i] = Integer.rotateLeft(c, 26) + b ^ a;
        }
        return o;
    }

    /**
     * Returns the index of the last of up to 32 elements whose mixed value equals key, or -1; key
     * seeds a and is compared at the end.
     */
    public int findMatch(int[] arr, int key) {
        int a = seed ^ key;
        int b = 483117599;
        int c = Integer.reverseBytes(a) ^ 0x1CCBCA1F;
        int f = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < f; i++) {
            int k = arr[i];
            c += b ^ k;
            // a is rebuilt from itself and the running c, which accumulates b ^ k each step.
            a = ((a - ((a | a) ^ (a & 0x7A))) | c) ^ (c & 0x354);
            int p = ((c | c) ^ (c & 0x299)) & 3;
            if (p == 0) Integer.rotateLeft(c, seed & 31);
            else if (p == 2) a ^= a + c + ((b & 0x14C) ^ (b | c));
            else if (p != 1 && p != 3) Integer.rotateRight(a, k & 31);
            // b is carried to the next element rotated by that element's low five bits.
            b = Integer.rotateRight(c, k & 31);
            // Parsed as (rotateLeft(b, 22) + c) ^ a, then compared with key.
            if ((Integer.rotateLeft(b, 22) + c ^ a) == key) idx = i;
        }
        return idx;
    }

    /**
     * Scales up to 32 doubles, multiplying each by an integer factor in 1..128 and dividing by |b|
     * + 1, which is at least 1. Zero stays zero, NaN stays NaN and infinities stay infinite with
     * the same sign.
     */
    public double[] scaleDoubles(double[] arr) {
        int a = seed;
        int c = 483118387;
        int b = Integer.reverseBytes(a) ^ 0x1CCBCD33;
        int N = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[N];
        for (int i = 0; i < N; i++) {
            // The int cast keeps only the low 32 bits of the double's bit pattern.
            int db = (int) Double.doubleToLongBits(arr[i]);
            Integer.rotateRight(a, a & 31);
            a = c + seed + (b + c);
            // u is 0..3, one branch each.
            int u = (a + seed) * 97 & 3;
            if (u == 0) b -= Integer.lowestOneBit(c) ^ c;
            else if (u == 1) b -= Integer.rotateRight(a, seed & 31) - (Integer.lowestOneBit(b) ^ a);
            else if (u == 2) {
                int sh = a & 31;
                b = c >>> sh;
                b -= c << sh;
            } else b = (((c | b) ^ (c & 0x22A)) - (c >> (db & 31))) ^ b;
            Integer.rotateRight(b, a & 31);
            for (int j = 0; j < 3; j++) {
                int v = c + a;
                b += v ^ v;
            }
            int w = ((Integer.bitCount(b) ^ b) + (db + b)) ^ c;
            int z = w - (((seed + a) * 883) ^ (b - seed));
            c = z - ((z + a) ^ ((a | b) ^ (a & 0x1AB)));
            // Casting b to double before Math.abs keeps Integer.MIN_VALUE positive, giving
            // 2147483648.0, where int abs would stay negative.
            out[i] = arr[i] * (((Integer.rotateLeft(c, 5) ^ a ^ b) & 0x7F) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Computes the greatest common divisor of |x| + (f & 255) + 1 and |y| + (e & 255) + 1, where e
     * and f are mixed from x, y and seed, then xors it with mixing values. Each operand is between
     * 1 and 2^31 + 256, so the loop starts with a non-zero divisor and ends.
     */
    public long gcdMix(int x, int y) {
        int c = x ^ y ^ seed;
        int t = Integer.reverseBytes(c) ^ 0x1CCBCA44;
        int rot = Integer.rotateRight(t, seed & 31);
        int b = t ^ Integer.bitCount(483117636) ^ rot;
        int a = seed;
        int d = b - (c >> (a & 31));
        int e = 483117636 + (b + a) * 559 + ((d >>> (x & 31)) ^ (c + c) * 633);
        int f = c ^ (e + c - (Integer.reverse(a) ^ c));
        for (int i = 3; i > 0; i--) {
            f += Integer.reverseBytes(e) ^ f ^ (d - e);
            d -= (e + d) * 119;
        }
        // Widening to long before Math.abs avoids overflow for Integer.MIN_VALUE, whose magnitude
        // is 2147483648.
        long u = Math.abs((long) x) + (f & 255) + 1L;
        long v = Math.abs((long) y) + (e & 255) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (v != 0) {
            // Example: u = 12, v = 18 gives (18, 12), then (12, 6), then (6, 0), leaving u = 6.
            long modV = u % v;
            u = v;
            v = modV;
        }
        // The int xor result is sign-extended to long, so a negative mixing value also flips the
        // upper 32 bits of the divisor.
        return u ^ (f ^ Integer.rotateLeft(e, 19) ^ d);
    }

    /**
     * Mixes x, y and seed into one int; x also enters on its own through the shift sh and
     * reverseBytes(x), so swapping x and y changes the result.
     */
    public int combine(int x, int y) {
        int c = y ^ x ^ seed;
        int b = 483118440;
        int t = Integer.reverse(c) ^ 0x1CCBCD68;
        for (int i = 0; i < 2; i++) {
            // Two rounds, each updating either b or t depending on a signed comparison with 11.
            if (Integer.rotateLeft(c, t & 31) <= 11) b ^= t;
            else t -= (c + c) * 925 ^ ((b | t) ^ (b & 0x138));
        }
        int sh = x & 31;
        int o = Integer.rotateLeft(c + ((t >> sh) ^ (Integer.reverseBytes(c) ^ c)), t & 31) + (t << sh);
        int rl = Integer.rotateLeft(b, seed & 31);
        int p = Integer.reverseBytes(x) ^ b;
        int k = b & 31;
        // s combines rotations of b with p, which carries x's reversed bytes.
        int s = rl ^ (p - Integer.rotateRight(rl, k));
        for (int i = 3; i > 0; i--) {
            // The first branch needs o >>> k to equal s exactly; otherwise s is remixed with o.
            if ((o >>> k) == s) o += (Integer.reverseBytes(x) ^ b) + (o >>> (o & 31));
            else s = s * o - (s + b) * 869;
        }
        return Integer.rotateLeft(b, 20) ^ o ^ s;
    }

    /**
     * Passes n through IntHasher.mixInt, then mixes that result with seed through one of four
     * branches chosen by two bits of d * c. A new IntHasher is created on each call.
     */
    public int mixWithHelper(int n) {
        IntHasher h = new IntHasher();
        int a = h.mixInt(n);
        int b = seed ^ a;
        int c = Integer.reverse(b) ^ 0x1CCBCA42;
        int s = b + a - 966235268;
        int d = 483117634 - (Integer.bitCount(c) ^ 0x1CCBCA42 ^ (483117634 - s));
        // (d * c) & 3 is 0..3, so one of the four cases always runs.
        switch ((d * c) & 3) {
            case 0: s = (d + d) * 907 - (a + d); break;
            case 1: s ^= (d + d) * 383; break;
            case 2: c -= (d + d) * 381; break;
            default: s += (a | d) ^ (d & 0x2E6);
        }
        int w = s - (d + d) * 943;
        // + binds tighter than ^, so seed + d is formed first.
        return (seed + d) ^ w ^ (Integer.rotateLeft(d, 23) - c);
    }

    /**
     * Builds a string as long as the first 64 characters of s, walking them from last to first;
     * each output character comes from the running state, falls in 32..95, and is influenced by
     * the input character through the mixing steps.
     */
    public String scrambleChars(String s) {
        int a = seed;
        int b = 483118414;
        int c = Integer.reverseBytes(a) ^ 0x1CCBCD4E;
        if (s == null) s = "";
        int L = Math.min(s.length(), 64);
        StringBuilder res = new StringBuilder();
        for (int i = 0; i < L; i++) {
            int k = (L - 1) - i;
            char ch = s.charAt(k);
            // u is 0..3; 2 and 3 share the last branch.
            int u = seed * a & 3;
            if (u == 0) b += (c + c) * 273 - (b + ch);
            else if (u == 1) a ^= a * b - (a + a) * 307;
            else b ^= b - c;
            int sh = c & 31;
            int p = (a + b) * 385 - Integer.rotateRight(a, sh);
            a = c - p + Integer.rotateLeft(c, seed & 31) ^ p;
            c = a >>> sh;
            // b + a != b holds exactly when a is non-zero, since wraparound cannot make a non-zero
            // addend leave b unchanged.
            if (b + a != b) {
                int q = (c & 0x22) ^ (seed | c);
                c = q + ((b << (ch & 31)) - (a ^ q));
            } else {
                a ^= c - c + ((ch | b) ^ (b & 0x2F7));
            }
            // Map into the printable range 32..95
            res.append((char) (((Integer.rotateLeft(b, 12) - c ^ a) & 0x3F) + 32));
        }
        return res.toString();
    }

    /**
     * Counts up to 32 strings under their trimmed text (empty for null) plus a hex suffix 0..1f
     * taken from the state a, b, c. That state is updated from seed only, so the suffix sequence
     * is the same for any input of the same length.
     */
    public Map<String, Integer> countTrimmedSimple(String[] arr) {
        int a = seed;
        int b = 483117647;
        int c = Integer.bitCount(a) ^ 0x1CCBCA4F;
        int f = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String,Integer> m = new LinkedHashMap<String,Integer>();
        for (int i = 0; i < f; i++) {
            String s = arr[i];
            if (s != null) s.hashCode();
            b ^= c;
            a ^= (b + seed) * 845;
            c ^= a - c;
            // u is masked to 0..3 and picks one of four updates.
            int u = (b ^ seed) & 3;
            if (u == 0) c += Integer.reverseBytes(a) ^ a;
            else if (u == 1) b ^= c ^ a;
            else if (u == 2) b -= b - a;
            else if (u == 3) b += (Integer.bitCount(seed) ^ c) + b * c;
            else c -= (Integer.reverse(a) ^ c) + Integer.rotateRight(a, c & 31);
            String k = (arr[i] == null ? "" : arr[i].trim());
            String outKey = k + Integer.toHexString((Integer.rotateLeft(b, 29) + c ^ a) & 31);
            Integer cur = m.get(outKey);
            m.put(outKey, cur == null ? 1 : cur + 1);
        }
        return m;
    }

    /**
     * Cuts the first 64 characters of s into pieces in their original order, closing a piece
     * whenever the low three bits of the mixed state are zero, so the pieces rejoin to that
     * prefix, e.g. "hello" always rejoins as "hello".
     */
    public String[] splitByMask(String s) {
        int a = seed;
        int t = 483117937;
        int c = 0x1CCBCB71 ^ Integer.reverseBytes(a);
        if (s == null) s = "";
        int L = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder b2 = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char ch = s.charAt(i);
            // The character enters through (t | ch), so different characters change p and c.
            int p = c ^ (Integer.bitCount(a) ^ a ^ ((t | ch) ^ (t & 0x138)));
            int b = Integer.reverse(seed) ^ a;
            c = p ^ (b ^ ((t | seed) ^ (t & 0x144)));
            t ^= Integer.rotateRight(t, seed & 31) + (t + t) * 657;
            int q = a + (t >>> (ch & 31));
            a = q + q * t;
            for (int j = 0; j < 4; j++) c ^= (seed + t) * 655;
            b2.append(ch);
            // Testing & 7 closes a piece only when three bits are all zero; the character is
            // appended first, so no piece is empty.
            if (((Integer.rotateLeft(t, 25) ^ a ^ c) & 7) == 0) {
                out.add(b2.toString());
                b2 = new StringBuilder();
            }
        }
        // Flushes a trailing piece that no boundary closed.
        if (b2.length() > 0) out.add(b2.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Finishes an int n with seed through three fixed rounds and one branch, then combines b, d
     * and e.
     */
    public int finalizeMix(int n) {
        int a = seed ^ n;
        int c = Integer.reverse(a) ^ 0x1CCBCC09;
        int b = 483118089 + (((a | n) ^ (a & 0x284)) - ((a | 0x1CCBCC09) ^ 8));
        int k = (c + c) ^ Integer.rotateRight(c, seed & 31);
        for (int i = 0; i < 3; i++) {
            b += Integer.rotateRight(k, n & 31);
            k += (seed | c) ^ (c & 0x2B4);
        }
        int d;
        // b - c is computed with wraparound, so a large positive difference that overflows can
        // also take this branch.
        if (b - c < 7) {
            d = c + (k - k);
            b = (k & 0x27F) ^ (n | k);
        } else d = c ^ ((seed | c) ^ (c & 0x30F));
        int e = k - (((k | d) ^ (k & 0x111)) - (Integer.bitCount(b) ^ k));
        // The shift e >>> (b & 31) uses b's low five bits as its distance.
        return Integer.rotateLeft(b, 17) ^ e ^ (d + (b - e - (e >>> (b & 31))));
    }

    /**
     * Re-keys a map like prefixKeys, with a suffix taken from acc and b; mod depends only on seed
     * and constants, so every entry of a call takes the same branch.
     */
    public Map<String, String> hashKeysPrefixed(Map<String, String> in, final String prefix) {
        int acc = seed;
        int b = Integer.reverse(acc) ^ 0x1CCBCC5E;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        String pfx = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int sh = h & 31;
            // + binds tighter than ^, so this is acc ^ ((483118174 >> sh) + rotateRight(483118174,
            // 30)).
            int t = acc ^ (483118174 >> sh) + Integer.rotateRight(483118174, 30);
            int rl = Integer.rotateLeft(b, sh);
            int s = t - (rl - (t ^ seed));
            int mod = ((0x1CCBCC5E | seed) ^ 0x44) & 3;
            if (mod == 0) b ^= (b | b) ^ (b & 0x34);
            else if (mod == 1) b = h * s + (s >> (b & 31));
            else if (mod == 2) b += b + s;
            else s >>= 30;
            // acc carries into the next entry's t, chaining entries in map order.
            acc = b * s - (s - 483118174);
            out.put(pfx + k + Integer.toHexString(Integer.rotateLeft(483118174, 20) ^ acc ^ b), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes up to 32 ints into new values and returns those values sorted, ascending unless desc
     * is true; the sort reorders the mixed values, so out[i] no longer lines up with arr[i].
     */
    public int[] sortInts(int[] arr, boolean desc) {
        int a = seed;
        int c = 483117985;
        int b = Integer.reverseBytes(a) ^ 0x1CCBCBA1;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int xn = arr[i];
            int t = b - Integer.rotateLeft(a, seed & 31);
            Integer.rotateRight(a, xn & 31);
            for (int j = 0; j < 3; j++) {
                t -= seed * t - Integer.rotateRight(t, t & 31);
            }
            c -= t - t;
            for (int j = 1; j >= 0; j--) {
                // The comparison uses wrapping multiplication, so the branch can flip on overflow.
                if ((seed + a) * 977 <= a) a -= (t + c) * 485 ^ ((t | xn) ^ (t & 0x314));
                else a += a ^ j;
            }
            b = (a - seed) ^ (a ^ c);
            // + binds tighter than ^, so this is (rotateLeft(c, 26) + b) ^ a.
            out[i] = Integer.rotateLeft(c, 26) + b ^ a;
        }
        // Selection sort, descending or ascending
        for (int i = 0; i < n; i++) {
            int sel = i;
            for (int j = i + 1; j < n; j++) {
                // Example ascending on [3, 1, 2]: i = 0 selects index 1 giving [1, 3, 2], then i =
                // 1 selects index 2 giving [1, 2, 3]; with n at most 32 the quadratic scan stays
                // small.
                if (desc ? out[j] > out[sel] : out[j] < out[sel]) sel = j;
            }
            int tmp = out[i];
            out[i] = out[sel];
            out[sel] = tmp;
        }
        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints, row by row, into a long whose low half is c and high
     * half comes from the other state words; null rows count as empty.
     */
    public long hashMatrix(int[][] m) {
        int a = seed;
        int c = 483118224;
        int b = 0x1CCBCC90 ^ Integer.bitCount(a);
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            // Each row is capped on its own, so jagged rows are allowed.
            int cols = m[i] == null ? 0 : Math.min(m[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                int d = b - b;
                c = (c ^ ((b | seed) ^ (b & 0xFD))) + ((seed | a) ^ (a & 0x385)) + d;
                int w = a - ((a >> (c & 31)) ^ (Integer.highestOneBit(c) ^ c));
                int u = d & 3;
                if (u == 0) w += ((seed | b) ^ (b & 0x246)) + Integer.rotateLeft(b, v & 31);
                else if (u == 1) w ^= Integer.highestOneBit(seed) ^ w;
                else if (u == 2) b = c << (b & 31);
                else c ^= seed * c;
                a = w + b * seed;
                // Integer.highestOneBit(1) is 1, so b becomes c with its lowest bit flipped.
                b = Integer.highestOneBit(1) ^ c;
            }
        }
        long r = Integer.rotateLeft(c, 8) + b ^ a;
        // r << 32 drops r's own upper half, and the mask keeps a negative c from sign-extending.
        return (r << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Hashes a matrix like hashMatrix, capped at 16 by 16, but reads each row from right to left.
     */
    public long hashMatrixMixed(int[][] m) {
        int a = seed;
        int c = 483118388;
        int b = Integer.bitCount(a) ^ 0x1CCBCD34;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int cols = m[i] == null ? 0 : Math.min(m[i].length, 16);
            for (int j = 0; j < cols; j++) {
                // k runs from cols - 1 down to 0, reversing the column order.
                int k = (cols - 1) - j;
                int v = m[i][k];
                int p = (c + v) ^ (seed ^ b);
                int t = c ^ ((c | c) ^ (c & 0x25A) ^ (Integer.reverseBytes(c) ^ p));
                a = (t | b) ^ (t & 0xAC) ^ p;
                for (int q = 0; q < 2; q++) {
                    int x;
                    int y;
                    // Each of the two rounds subtracts x + y taken from one of two formulas,
                    // picked by a signed comparison.
                    if (Integer.rotateRight(b, seed & 31) > t) {
                        x = (b + b) * 839;
                        y = a + v;
                    } else {
                        x = (b | a) ^ (b & 0xE2);
                        y = seed * a;
                    }
                    t -= x + y;
                }
                int u = (t + ((b + b) * 167 + (Integer.lowestOneBit(t) ^ a))) * a;
                c = seed ^ a ^ u;
                for (int w = 0; w < 4; w++) {
                    // Four passes, each changing either a or c depending on the current b and c.
                    if ((Integer.reverse(b) ^ c) >= b) a ^= (c | c) ^ (c & 0x285);
                    else c += a >>> (c & 31);
                }
            }
        }
        long r = Integer.rotateLeft(c, 31) + b ^ a;
        return (r << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Folds up to 32 longs into one long. Each element enters only through a rotation distance,
     * the low five bits of its two halves xored, so elements with equal folded bits contribute the
     * same.
     */
    public long hashLongs(long[] in) {
        int b = seed;
        int s = 483117861;
        int c = Integer.bitCount(b) ^ 0x1CCBCB25;
        int L = in == null ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < L; i++) {
            long x = in[i];
            // >>> binds tighter than ^, so this is x ^ (x >>> 32); e.g. x = 0x100000001L folds to
            // 0 and gives rotation distance 0.
            int t = s + (b - seed - Integer.rotateRight(b, (int) (x ^ x >>> 32) & 31));
            c = (c >>> (t & 31)) + ((b | seed) ^ (b & 0x334)) + c;
            b += Integer.rotateLeft(c, seed & 31) + c * c;
            for (int j = 3; j > 0; j--) {
                if (Integer.rotateRight(t, j & 31) > c) t = b - seed + Integer.rotateRight(t, t & 31);
                else b += t - seed - (b >>> (b & 31));
            }
            s = t - (b + t + Integer.rotateLeft(b, t & 31));
        }
        long r = Integer.rotateLeft(s, 23) ^ b ^ c;
        // High half from r's low 32 bits, low half from s masked against sign extension.
        return (r << 32) ^ (s & 0xFFFFFFFFL);
    }

    /**
     * Produces min(64, seedIn) longs, none for seedIn zero or negative; seedIn also enters the
     * start state through seed ^ seedIn.
     */
    public List<Long> buildLongSequence(int seedIn) {
        int a = seed ^ seedIn;
        int c = 483118455;
        int se = Integer.reverseBytes(a) ^ 0x1CCBCD77;
        List<Long> res = new ArrayList<Long>();
        int max = Math.min(64, Math.max(0, seedIn));
        for (int i = 0; i < max; i++) {
            c -= c * i;
            int t = c + c;
            // se += se * se runs three times, each squaring with wraparound.
            for (int j = 0; j < 3; j++) se += se * se;
            a = a - ((Integer.reverseBytes(c) ^ se) + t * 631) + ((se + se) * 997 + (c >>> (se & 31)));
            // Upper half from the mixed words, lower half from c masked against sign extension.
            res.add(((long) (Integer.rotateLeft(c, 11) ^ a ^ se) << 32) ^ (c & 0xFFFFFFFFL));
        }
        return res;
    }

    /**
     * Mixes the int n with seed through fixed loops; n enters at the start through a = seed ^ n
     * and again near the end in w.
     */
    public int hashStringMix(int n) {
        int a = seed ^ n;
        int b = 483117990;
        int c = Integer.bitCount(a) ^ 0x1CCBCBA6;
        for (int i = 0; i < 3; i++) {
            int o = b | a;
            a -= ((b & 0x373) ^ o) - (o ^ (a & 0xA8));
            b -= b >> (a & 31);
        }
        // Two values derived from b and c are fed one after another into b's update.
        int[] parts = {(b + b) * 359, b * c};
        for (int i = 0; i < 2; i++) {
            int v = parts[i];
            b ^= c - v - (b << (v & 31));
        }
        int p = a + ((c ^ a) + a * c);
        int q = c + ((p >> (c & 31)) - p * b);
        int w = b + ((n | p) ^ (p & 0x2EE));
        // q & 31 sets the left-shift distance for p.
        return (p << (q & 31)) ^ q ^ ((p - ((w - seed) ^ w * w)) ^ Integer.rotateLeft(w, 15));
    }

    /**
     * Returns the index of the last of up to 32 elements whose mixed value equals key, or -1; each
     * element is multiplied by b before mixing.
     */
    public int indexOfMatch(int[] arr, int key) {
        int a = seed ^ key;
        int b = 0x1CCBCB9C ^ Integer.bitCount(a);
        int f = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < f; i++) {
            int v = arr[i] * b;
            a = (a + b) * 593;
            for (int j = 0; j < 3; j++) {
                v = (v ^ (Integer.reverseBytes(v) ^ a) - ((b | a) ^ (b & 0x335)))
                        + (seed ^ a ^ Integer.rotateLeft(b, j & 31));
            }
            b += b ^ b;
            int w = v + ((b ^ a) - (b - seed));
            // Runs once, with j = 0.
            for (int j = 0; j >= 0; j--) {
                if (b - seed == a) a = b ^ b;
                else w = (b + j) * 969;
            }
            // Parsed as (rotateLeft(w, 5) - b) ^ a and compared with key.
            if ((Integer.rotateLeft(w, 5) - b ^ a) == key) idx = i;
        }
        return idx;
    }

    /**
     * Hashes up to 16 by 16 ints with each row read right to left; the low half of the result is
     * b.
     */
    public long hashMatrixReverse(int[][] m) {
        int a = seed;
        int b = 483118039;
        int c = 0x1CCBCBD7 ^ Integer.bitCount(a);
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int cols = m[i] == null ? 0 : Math.min(m[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int k = (cols - 1) - j;
                int v = m[i][k];
                for (int q = 2; q >= 0; q--) {
                    // Three passes; a is recomputed from b and q unless b - a equals c.
                    if ((b - a) == c) a += c ^ c;
                    else a = (b + q) * 407 - (seed + b);
                }
                c -= b * a;
                a ^= c - b;
                b -= seed * a;
            }
        }
        long r = (Integer.rotateLeft(b, 8) + c ^ a);
        // The mask keeps a negative b from sign-extending into the upper half.
        return (r << 32) ^ (b & 0xFFFFFFFFL);
    }

    /**
     * Spreads weights of 1..4 over 16 buckets, one per character of the first 64, so the total
     * lies between L and 4L.
     */
    public int[] histogram16(String s) {
        int a = seed;
        int c = 483117782;
        int b = 0x1CCBCAD6 ^ Integer.bitCount(a);
        if (s == null) s = "";
        int L = Math.min(s.length(), 64);
        int[] h = new int[16];
        for (int i = 0; i < L; i++) {
            char ch = s.charAt(i);
            int p = a + Integer.rotateLeft(a, c & 31);
            int q = p ^ (c + p);
            int u = b + ch;
            int sh;
            int j = 4;
            // The do-while runs four times, j = 4 down to 1; sh keeps its last value for use after
            // the loop.
            do {
                sh = u & 31;
                int z = q - (Integer.rotateLeft(u, sh) + ((u | u) ^ (u & 0x1CD)));
                q = z + ((z + j) * 587 ^ (b + u));
            } while (--j > 0);
            // Signed comparison of the mixed value against 21 decides whether q and b change
            // further.
            if ((Integer.reverseBytes(b) ^ q) >= 21) {
                q -= (b << sh) + (u + q);
                b += (b - ch) ^ (u - ch);
            } else {
                b ^= u ^ u;
            }
            c = (u - q) ^ (Integer.bitCount(u) ^ q);
            a = q ^ (Integer.rotateLeft(b, q & 31) - (c + b));
            // Clearing the sign bit keeps the remainder in 0..15.
            h[((Integer.rotateLeft(c, 29) - b ^ a) & 0x7FFFFFFF) % 16] += (b & 3) + 1;
        }
        return h;
    }

    /**
     * Builds a string as long as the first 64 characters of s, one output character per position
     * in 32..95, from state started from seed.
     */
    public String scrambleText(String s) {
        int a = seed;
        int b = 0x1CCBCBFF ^ Integer.reverseBytes(a);
        if (s == null) s = "";
        int L = Math.min(s.length(), 64);
        StringBuilder res = new StringBuilder();
        for (int i = 0; i < L; i++) {
            s.charAt((L - 1) - i);
            int p = b + (Integer.rotateRight(b, b & 31) ^ (b ^ a));
            int rl = Integer.rotateLeft(p, seed & 31);
            b = p - (rl - (p + seed) * 465);
            int q = b * a;
            int d = q - (seed * b + (a + q));
            int r;
            // The first branch runs unless d equals reverse(d) ^ b.
            if ((Integer.reverse(d) ^ b) != d) {
                int e = d + (b * b + Integer.rotateLeft(b, d & 31));
                int f = e | a;
                r = e + (f ^ (a & 0x3D8) ^ ((e & 0x37D) ^ f));
            } else {
                r = d ^ Integer.reverseBytes(d);
            }
            // Map into the printable range 32..95
            res.append((char) (((Integer.rotateLeft(r, 3) + b ^ a) & 0x3F) + 32));
        }
        return res.toString();
    }

    /**
     * Spreads weights of 1..4 over 10 buckets, one per character of the first 64.
     */
    public int[] histogram10(String s) {
        int a = seed;
        int c = 483117926;
        int b = Integer.reverseBytes(a) ^ 0x1CCBCB66;
        if (s == null) s = "";
        int L = Math.min(s.length(), 64);
        int[] h = new int[10];
        for (int i = 0; i < L; i++) {
            char ch = s.charAt(i);
            int p = c + ((c >> (ch & 31)) ^ Integer.rotateRight(a, seed & 31));
            Integer.highestOneBit(ch);
            // Three rounds of b += (b * p) ^ (seed + a), since * and + bind tighter than ^.
            for (int j = 0; j < 3; j++) b += b * p ^ (seed + a);
            c = p + ((b >> (a & 31)) - (ch ^ a));
            a += (b | a) ^ (b & 6);
            b *= c;
            // The remainder of the non-negative value is 0..9; the weight is (b & 3) + 1.
            h[((Integer.rotateLeft(c, 31) + b ^ a) & 0x7FFFFFFF) % 10] += (b & 3) + 1;
        }
        return h;
    }

    /**
     * Cuts the first 64 characters of s into pieces in original order, like splitByMask, but
     * closes a piece when bit 2 of the mixed state is clear, and returns a List.
     */
    public List<String> splitToList(String s) {
        int a = seed;
        int t = 483118066;
        int c = Integer.bitCount(a) ^ 0x1CCBCBF2;
        if (s == null) s = "";
        int L = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder b2 = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char ch = s.charAt(i);
            if ((t + c) * 547 <= a) t += a + t - (t >>> (t & 31));
            else c ^= Integer.rotateRight(t, t & 31) ^ c;
            a += a ^ seed ^ ((c | seed) ^ (c & 0x2CE));
            int p = a ^ c;
            int q = t + p;
            int r;
            // a * c >= ch is evaluated with wrapping multiplication, so its sign can flip.
            if (a * c >= ch) {
                r = Integer.reverseBytes(a) ^ q ^ ((q | ch) ^ (q & 0x36B)) ^ q;
                c = Integer.rotateLeft(r, seed & 31) - (r + ch);
            } else {
                r = q - (p - seed * a);
            }
            t = r - (c + r);
            b2.append(ch);
            // & 4 tests a single bit, and the character is appended before the test, so no piece
            // is empty.
            if (((Integer.rotateLeft(t, 13) + c ^ a) & 4) == 0) {
                out.add(b2.toString());
                b2 = new StringBuilder();
            }
        }
        if (b2.length() > 0) out.add(b2.toString());
        return out;
    }

    /**
     * Groups up to 32 ints into buckets 0..12 chosen from mixed state, storing each value xored
     * with the current b rather than the value itself. Buckets appear in the map in the order
     * first used, and each list keeps input order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int a = seed;
        int c = 483118397;
        int b = Integer.bitCount(a) ^ 0x1CCBCD3D;
        int f = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < f; i++) {
            int k = arr[i];
            int sh = b & 31;
            int p = a ^ Integer.rotateLeft(a, sh);
            int q = p + ((b + p) * 637 - (b - p));
            c = b ^ (q ^ ((c << sh) ^ (b >> (q & 31))));
            a = b - seed - (b >> (seed & 31));
            // Clearing the sign bit before % 13 keeps the bucket in 0..12.
            int bucket = ((Integer.rotateLeft(c, 31) ^ a ^ b) & 0x7FFFFFFF) % 13;
            List<Integer> list = m.get(bucket);
            // A bucket's list is created on first use and reused afterwards.
            if (list == null) {
                list = new ArrayList<Integer>();
                m.put(bucket, list);
            }
            list.add(k ^ b);
        }
        return m;
    }

    /**
     * Like gcdMix: takes the greatest common divisor of |x| + (d & 255) + 1 and |y| + (b & 255) +
     * 1, both at least 1, then xors in mixing values.
     */
    public long gcdBlend(int x, int y) {
        int[] parts = new int[2];
        int c = x ^ y ^ seed;
        int b = 483118409;
        int t = Integer.bitCount(c) ^ 0x1CCBCD49;
        int d = c - ((Integer.lowestOneBit(t) ^ 0x1CCBCD49) - (t >>> (c & 31)));
        int a = seed;
        int e = (t + a) * 143 ^ t * d;
        // An arithmetic shift by seed's low five bits keeps e's sign.
        parts[0] = e >> (a & 31);
        parts[1] = (a | 0x1CCBCD49) ^ 0x140;
        for (int i = 0; i < 2; i++) e -= parts[i] * d - d * e;
        int w = 0x1CCBCD49 | d;
        // u is 0..3; values 2 and 3 share the last branch.
        int u = (w ^ 1) & 3;
        if (u == 0) e += 483118409 + d;
        else if (u == 1) e -= w;
        else b = 483118409 - d * d;
        int f = e - ((e - seed) ^ ((b | d) ^ (b & 0x3C6)));
        // Widening before Math.abs keeps Integer.MIN_VALUE positive.
        long p = Math.abs((long) x) + (d & 255) + 1L;
        long q = Math.abs((long) y) + (b & 255) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (q != 0) {
            long mod = p % q;
            p = q;
            q = mod;
        }
        // The int xor result is sign-extended when combined with the long p.
        return p ^ (d ^ Integer.rotateLeft(b, 6) ^ f);
    }

    /**
     * Spreads weights of 1..4 over 3 buckets, reading the first 64 characters from last to first.
     */
    public int[] histogram3Reversed(String s) {
        int a = seed;
        int c = 483117877;
        int b = Integer.reverseBytes(a) ^ 0x1CCBCB35;
        if (s == null) s = "";
        int L = Math.min(s.length(), 64);
        int[] h = new int[3];
        for (int i = 0; i < L; i++) {
            char ch = s.charAt((L - 1) - i);
            int p = c + a;
            int q = a - (p + p * 549);
            int r = c + ((ch | q) ^ (q & 0x20C) ^ (c - c));
            // (q ^ r) != q holds exactly when r is non-zero.
            if ((q ^ r) != q) {
                a = q + ((r | q) ^ (r & 0x1EF));
                r ^= Integer.reverseBytes(seed) ^ b;
            } else {
                a = q - (((b | q) ^ (b & 0x1FE)) - (seed + q) * 305);
            }
            c = r + Integer.rotateRight(b, b & 31);
            // Clearing the sign bit keeps the remainder in 0..2.
            h[((Integer.rotateLeft(c, 19) - b ^ a) & 0x7FFFFFFF) % 3] += (b & 3) + 1;
        }
        return h;
    }

    /**
     * Hashes up to 16 by 16 ints with each row read right to left; each value sets a shift sh and
     * is subtracted in c's update.
     */
    public long hashMatrixShifted(int[][] m) {
        int a = seed;
        int b = 483118135;
        int c = Integer.bitCount(a) ^ 0x1CCBCC37;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int cols = m[i] == null ? 0 : Math.min(m[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int k = (cols - 1) - j;
                int v = m[i][k];
                int sh = v & 31;
                // - binds tighter than ^, so this is c ^ ((b << sh) - (c - v)), then multiplied by
                // a.
                c = (c ^ (b << sh) - (c - v)) * a;
                int t = b - a * seed + (seed + c);
                for (int q = 3; q > 0; q--) {
                    // True when rotating a by its own low five bits leaves it unchanged, e.g. a =
                    // 0, a = -1, or any a whose low five bits are zero.
                    if (Integer.rotateRight(a, a & 31) == a) c -= c >>> sh;
                    else t ^= c - q - ((a | t) ^ (a & 0x2AE));
                }
                b = t + ((seed ^ c) - (t - a));
            }
        }
        long r = Integer.rotateLeft(b, 11) - c ^ a;
        // Low half is b, masked against sign extension.
        return (r << 32) ^ (b & 0xFFFFFFFFL);
    }

    /**
     * Maps up to 32 ints to one mixed int each; null gives an empty array.
     */
    public int[] shiftInts(int[] arr) {
        int a = seed;
        int c = 483117651;
        int b = Integer.bitCount(a) ^ 0x1CCBCA53;
        int L = arr == null ? 0 : Math.min(arr.length, 32);
        int[] o = new int[L];
        for (int i = 0; i < L; i++) {
            int k = arr[i];
            // If seed & 31 is 0 this makes a zero, since a - (a << 0) = 0.
            a -= a << (seed & 31);
            for (int j = 2; j >= 0; j--) {
                // Three passes, each updating b or c depending on a wrapping product compared with
                // 18.
                if ((b + c) * 505 >= 18) b += (seed + b) * 311;
                else c += (a << (b & 31)) + (c + j);
            }
            int p = b + a;
            b = p + (a ^ p);
            // The output combines c, a and b after this element's updates.
            o[i] = Integer.rotateLeft(c, 17) ^ a ^ b;
        }
        return o;
    }
}
