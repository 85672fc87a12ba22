/*
 * Provides deterministic mixing functions that turn ints, longs, doubles, bytes, strings, arrays
 * and string maps into scrambled values, sorted or grouped results and tallies, all keyed on the
 * public seed field. Each method builds its starting state from seed and fixed constants, then
 * walks its input front to back (foldLongs back to front). It carries that state from element to
 * element, so each output depends on its position and on what came before. Inputs are capped at 32
 * elements or 64 characters, and null arrays, maps and strings are treated as empty. None of the
 * methods writes a field of this class, and each returns a new result, so results change only when
 * the inputs or seed change.
 */
package app.hash34;

import app.hash46.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer5 {

    /**
     * Mutable public seed that every method folds into its starting state, so any assignment to it
     * changes all later results. Methods only read it. tallyStrings, scrambleString and countWords
     * copy it into a local variable, which they then evolve.
     */
    public int seed = 965226;
    public final long salt = 301096419L;

    /**
     * Mixes one int with seed through byte reversal, shifts, a square and multiplications. All
     * arithmetic wraps on overflow, and the result depends only on v and seed.
     */
    public int mixInt(int v) {
        int x = v ^ seed;
        int k = Integer.reverseBytes(x) ^ 0x11F26167;
        int t = x ^ Integer.lowestOneBit(seed);
        int y = 301097319 - ((t >>> (v & 31)) ^ ((301097319 + t) * 653));
        int z = ((y * y) ^ (k | k) ^ (k & 0x3C3)) ^ k;
        int w = (t + z) * 275;
        Integer.bitCount(y);
        int i = 0;
        // z and y do not change inside this loop, so three XORs of the same value leave w as if it
        // had been XORed once.
        while (i < 3) { w ^= (z + y) * 379; i++; }
        return z ^ (w ^ Integer.rotateLeft(y, 9));
    }

    /**
     * Hashes at most the first 64 characters of in, with null hashed like the empty string, so
     * strings that agree on those characters hash alike. The state h, k and t carries from
     * character to character, so character order matters.
     */
    public int hashStringSeeded(String in, int salt2) {
        int x = seed ^ salt2;
        int k = Integer.reverseBytes(x) ^ 0x11F25E65;
        int t = x;
        int h = 301096549;
        int g = Math.min((in == null ? "" : in).length(), 64);
        int i = 0;
        while (i < g) {
            char c = (in == null ? "" : in).charAt(i);
            // step is rebuilt from h and t for each character, and the two-round loop may replace
            // it before its low five bits become the shift s.
            int step = h - (t - h);
            int j = 0; while (j < 2) {
                if ((step + step) * 299 < j) {
                    int m1 = step - (t + seed + Integer.rotateRight(k, seed & 31));
                    step = m1;
                } else {
                    step = (t ^ Integer.highestOneBit(j));
                }
                j++;
            }
            int s = step & 31;
            t ^= (c + k) * 503 ^ (k << s);
            int sw = t << s;
            // The low two bits of t shifted by s choose the update. Case 1 replaces t outright,
            // while case 0 and the default fold new bits into k.
            switch (sw & 3) {
                case 1: { int m2 = step + k; t = m2 * 47 + m2 * 833; break; }
                case 0: { k ^= (step ^ Integer.lowestOneBit(seed)) - (t >>> s); break; }
                default: { k += (step + k) * 521 ^ (t - k); break; }
            }
            // Arithmetic shift, so a negative t leaves h negative.
            h = t >> s;
            i++;
        }
        int m = Integer.rotateLeft(h, 13);
        // Addition binds tighter than XOR, so the result is (m + k) ^ t.
        return m + k ^ t;
    }

    /**
     * Like hashStringSeeded, it reads at most 64 characters and treats null as empty, but with its
     * own constants and update rule. The state carried between characters makes the result
     * order-dependent.
     */
    public int hashStringWith(String in, int salt2) {
        int x = salt2 ^ seed;
        int k = Integer.reverse(x) ^ 0x11F2615A;
        int h = 301097306;
        int t = x;
        String src = in == null ? "" : in;
        int n = Math.min(src.length(), 64);
        int i = 0;
        while (i < n) {
            char c = src.charAt(i);
            int j = 0;
            while (j < 3) {
                if ((k + h) * 511 > 31) {
                    k ^= Integer.bitCount(k) ^ h;
                } else {
                    // t ^ t is zero, so this multiplies t by 1050 with wrapping; for example, 1
                    // becomes 1050.
                    t = (t ^ t) + ((t + t) * 525);
                }
                j++;
            }
            int p = Integer.rotateRight(k, t & 31) + seed * k;
            int u = h - (Integer.rotateRight(k, c & 31) + (h + h));
            int phi = u - ((k ^ seed) - ((p | seed) ^ (p & 0x10)));
            t = ((p & 0x26D) ^ (p | k)) + (Integer.bitCount(seed) ^ phi);
            // phi cancels out, so h takes the value of the t just computed.
            h = phi ^ (t ^ phi);
            i++;
        }
        int x1 = Integer.rotateLeft(h, 10);
        // By precedence this is (x1 + k) ^ t.
        return x1 + k ^ t;
    }

    /**
     * Copies each entry of in into a new insertion-ordered map. Each key is pref, then the
     * original key, then a hex suffix drawn from state that advances once per entry. A null map
     * gives an empty map, and a null pref adds nothing.
     */
    public Map<String,String> rekeyEntries(Map<String,String> in, String pref) {
        int y3 = 0x11F26061;
        int a = seed;
        int h = Integer.reverse(a) ^ y3;
        Map<String,String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pfx = pref == null ? "" : pref;

        java.util.Set<Map.Entry<String,String>> items = in.entrySet();
        for (Map.Entry<String,String> e : items) {
            // String.valueOf turns a null key or value into the text null rather than failing.
            String k0 = String.valueOf(e.getKey());
            int hc = k0.hashCode();
            // h and a carry over between entries, so an entry's suffix depends on every entry
            // before it in in's iteration order.
            int sum = h + (h * h + (a + seed));
            int xor = a & 0x350 ^ (a | seed);
            h = sum ^ xor;

            Integer.rotateRight(h, h & 31);
            int step = 0; while (step < 3) { step++; }
            int v = (seed | y3) ^ 0x41;
            a = v - (hc ^ h);
            int r2 = Integer.rotateLeft(301097057, 3);
            int X = r2 ^ a ^ h;

            // Entries whose built keys coincide collapse into one, with the later value replacing
            // the earlier.
            out.put(pfx + k0 + Integer.toHexString(X), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns one mixed int per element for at most the first 32 elements; a null or empty array
     * gives an empty array. Each output depends on all earlier elements through h and k.
     */
    public int[] mixInts(int[] in) {
        int a = seed;
        int k = 301096555;
        int h = Integer.bitCount(a) ^ 0x11F25E6B;
        int sz = Math.min((in == null ? 0 : in.length), 32);
        int[] out = new int[sz];

        int i = 0;
        while (i < sz) {
            int val = in[i];
            h = h - Integer.rotateLeft(h, seed & 31) + (Integer.reverse(a) ^ k ^ (seed ^ a));
            for (int j = 0; j < 2; j++) {
                h ^= a * val - (Integer.bitCount(k) ^ a);
                k += Integer.lowestOneBit(h) ^ a ^ (a + h);
            }
            // a - (a - seed) is seed, so a is reset to seed on every element.
            a -= a - seed;
            out[i] = Integer.rotateLeft(k, 1) ^ a ^ h;
            i++;
        }
        return out;
    }

    /**
     * Maps at most 32 bytes to new bytes, one output per input, under key and seed. State in h, g
     * and mix flows forward, so equal bytes at different positions usually give different outputs.
     */
    public byte[] mapBytes(byte[] in, int key) {
        int h = key ^ seed;
        int mix = 301096599;
        int g = Integer.bitCount(h) ^ 0x11F25E97;
        int sz = Math.min((in == null ? 0 : in.length), 32);
        byte[] out = new byte[sz];

        int i = 0;
        while (i < sz) {
            byte b = in[i];
            // b is sign-extended, so bytes 0x80 to 0xFF enter as negative ints.
            int c = (mix ^ b) - (mix - b);
            int d = g ^ Integer.rotateLeft(g, seed & 31);
            int e = h ^ Integer.rotateRight(d, h & 31);
            int k = Integer.rotateLeft(e, c & 31);
            int m = k & 3;
            int n;
            // The low two bits of k pick how h is rebuilt; case 2 reduces to h = d, since e - (e -
            // d) is d.
            switch (m) {
                case 0: {
                    h = Integer.rotateLeft(d, b & 31);
                    break;
                }
                case 1: {
                    n = e ^ c;
                    h = e - n;
                    break;
                }
                case 2: {
                    n = e - d;
                    h = e - n;
                    break;
                }
                default: {
                    int o = Integer.highestOneBit(c) ^ d;
                    h = e + ((e ^ c) - o);
                    break;
                }
            }
            int p = c * h;
            int q = p + (c << (seed & 31));
            g = d ^ q;
            Integer.rotateRight(c, h & 31);
            Integer.highestOneBit(seed);
            int j = 0;
            while (j < 4) {
                c = c + (c ^ g) + (g >>> (g & 31));
                j++;
            }
            mix = seed * g + c * g;
            // Precedence makes this (rotateLeft(mix, 5) + g) ^ h, and the cast keeps only its low
            // eight bits.
            out[i] = (byte)(Integer.rotateLeft(mix, 5) + g ^ h);
            i++;
        }
        return out;
    }

    /**
     * Byte transform with the same shape as mapBytes: at most 32 bytes, null treated as empty, and
     * x, t and s carried forward so each output depends on the bytes before it.
     */
    public byte[] scrambleBytes(byte[] in, int key) {
        int x = key ^ seed;
        int t = 301096610;
        int s = Integer.bitCount(x) ^ 0x11F25EA2;
        int sz = Math.min((in == null ? 0 : in.length), 32);
        byte[] out = new byte[sz];

        int i = 0;
        while (i < sz) {
            byte b = in[i];
            int c;
            // The branch is chosen from x and t before the byte is used; when taken, t also
            // absorbs a rotation of c.
            if (((x | t) ^ (x & 0x315)) >= 8) {
                c = x - s;
                t += seed * s + Integer.rotateLeft(c, t & 31);
            } else {
                c = t << (s & 31);
            }
            int d = s + ((s | t) ^ (s & 0x371));
            // Only the byte's low five bits are kept, so sign extension of negative bytes does not
            // disturb the rotation distance.
            int sh = b & 31;
            t += Integer.rotateLeft(c, sh);
            int e = d + c * b;
            s = e ^ ((e | t) ^ (e & 0x3B9)) - (b + t);
            x = c + (s + c) * 435;
            int m = 0;
            // Three rounds, each either replacing x or folding s with a shift of itself; the
            // choice is made again each round because s can change.
            while (m < 3) {
                if (s - t >= t) {
                    x = Integer.rotateRight(t, t & 31) - Integer.rotateRight(s, sh);
                } else {
                    s ^= s << (s & 31);
                }
                m++;
            }
            // The cast keeps the low eight bits of the mixed int.
            out[i] = (byte)(Integer.rotateLeft(t, 29) ^ x ^ s);
            i++;
        }
        return out;
    }

    /**
     * Splits at most the first 64 characters of in into consecutive pieces, cutting after a
     * character whenever the state test passes. Joining the pieces gives back those characters, a
     * null input gives an empty list, and no piece is empty.
     */
    public List<String> splitChunks(String in) {
        int t = seed;
        int h = Integer.bitCount(t) ^ 0x11F25F0E;
        int k = 301096718;
        String s0 = in == null ? "" : in;
        int limit = Math.min(s0.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        int i = 0;
        while (i < limit) {
            char c = s0.charAt(i);
            int j = 0;
            while (j < 3) {
                h += (t | h) ^ (t & 0x1E2);
                // t - (t + k) is -k, so each round sets t to the negation of k.
                t -= t + k;
                j++;
            }
            k = ((h | seed) ^ (h & 0x348)) - (h >> (seed & 31));
            h = (h ^ (Integer.lowestOneBit(h) ^ k) - (k ^ t)) - k * t;
            t = t - (h + seed + (seed + t)) ^ Integer.rotateLeft(h, h & 31);
            buf.append(c);
            // a chunk ends whenever the mixed state hits zero in its low two bits
            if ((((Integer.rotateLeft(k, 17) + h) ^ t) & 3) == 0) {
                chunks.add(buf.toString());
                buf = new StringBuilder();
            }
            i++;
        }
        // Flushes the characters after the last cut; this is skipped when the last character
        // already closed a chunk.
        if (buf.length() > 0) chunks.add(buf.toString());
        return chunks;
    }

    /**
     * Builds a running total: out[i] is the wrapping long sum of the per-element 64-bit values for
     * elements 0 through i, for at most 32 elements.
     */
    public long[] sumLongs(int[] in) {
        int state = seed;
        int p = 301097219;
        int acc = Integer.bitCount(state) ^ 0x11F26103;
        int sz = Math.min((in == null ? 0 : in.length), 32);
        long[] out = new long[sz];
        long cur = 0L;

        int i = 0;
        while (i < sz) {
            int a = in[i];
            int f = acc ^ (Integer.bitCount(a) ^ state ^ (p + acc) * 41);
            int k = f + (Integer.rotateRight(p, a & 31) + (f - a));
            p = p - p * k;
            acc = k + (p * k ^ Integer.rotateLeft(p, state & 31));

            int si = 0;
            while (si < 2) {
                acc = acc ^ (p * p);
                p = p + (p ^ (1 - si));
                si++;
            }

            // The old state cancels in the XOR, leaving highestOneBit(a) ^ (p + a) * 995.
            state ^= Integer.highestOneBit(a) ^ state ^ (p + a) * 995;
            // The high 32 bits come from the shifted int. Its low 32 bits are zero, so the XOR
            // places p's unsigned bits there.
            cur += ((long)((Integer.rotateLeft(p, 22) + acc) ^ state) << 32) ^ (p & 0xFFFFFFFFL);
            out[i] = cur;
            i++;
        }
        return out;
    }

    /**
     * Mixes two ints into one. a and b enter the start state through a ^ b ^ seed, but a also sets
     * a rotation distance and feeds v, so swapping a and b can change the result.
     */
    public int mixPair(int a, int b) {
        int h = seed ^ (a ^ b);
        int g = Integer.bitCount(h) ^ 0x11F25FEF;
        int k = 301096943;
        int x = k - ((Integer.bitCount(g) ^ h) + Integer.rotateRight(g, a & 31));
        int v = ((a | g) ^ (g & 0x39D)) - (x ^ h) ^ x;
        int w = g ^ (h + h - Integer.rotateLeft(g, seed & 31));
        int j = 0;
        while (j < 4) {
            // Each of the four rounds updates either w or v, chosen from their current sum, so the
            // branch sequence depends on the inputs.
            if ((v + w) * 689 < w) {
                w ^= seed * w - v * h;
            } else {
                v += ((v | h) ^ (v & 0x15F)) ^ (w ^ j);
            }
            j++;
        }
        int d = (v ^ w * seed);
        int c = w + ((h + seed) * 753 + ((seed | w) ^ (w & 0x215)));
        int lp = 3;
        // Three rounds of multiplying d by h; if h is zero, d becomes zero after the first round.
        while (lp > 0) {
            d = d * h;
            c ^= h * (lp - 1) + h * d;
            lp--;
        }
        int r = Integer.rotateLeft(d, 15);
        // By precedence this is (r - c) ^ h.
        return r - c ^ h;
    }

    /**
     * Same contract as rekeyEntries with a different state update: an insertion-ordered copy of in
     * with keys prefixed by pref and suffixed with hex from state carried across entries. A null
     * map gives an empty map.
     */
    public Map<String,String> prefixKeys(Map<String,String> in, String pref) {
        int a = seed;
        int h = Integer.bitCount(a) ^ 0x11F261BB;
        int k = 301097403;
        Map<String,String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pfx = pref == null ? "" : pref;
        for (Map.Entry<String,String> e : in.entrySet()) {
            String base = String.valueOf(e.getKey());
            int ch = base.hashCode();
            int t1 = k + ((Integer.highestOneBit(ch) ^ h) - (a >> (k & 31)));
            // Two rounds, each either moving h or rewriting t1, depending on how h's lowest set
            // bit compares with t1.
            for (int j = 1; j >= 0; j--) {
                if ((Integer.lowestOneBit(h) ^ t1) != h) {
                    h = Integer.rotateLeft(t1, a & 31) - ((seed | a) ^ (a & 0x1E0));
                } else {
                    t1 = ((a | j) ^ (a & 0x26F)) + seed * a;
                }
            }
            int[] parts = new int[2];
            int t2 = a ^ (t1 >> (seed & 31));
            parts[0] = t2 * seed;
            parts[1] = t1 - seed;
            for (int j = 0; j < 2; j++) {
                t2 -= (t1 - t2) ^ ((parts[j] | t2) ^ (t2 & 0x1A5));
            }
            k = t1 ^ (h - t1 + (t2 + t2) * 921);
            a = seed * h - ch * h;
            // Key clashes overwrite earlier entries, and null keys and values become the text
            // null.
            out.put(pfx + base + Integer.toHexString((Integer.rotateLeft(k, 21) - h) ^ a), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds at most the first 32 longs into one long, reading them last to first. A null or empty
     * array returns a value derived from seed alone.
     */
    public long foldLongs(long[] in) {
        int a = seed;
        int acc = Integer.reverse(a) ^ 0x11F25EFB;
        int p = 301096699;
        int sz = Math.min((in == null ? 0 : in.length), 32);

        int i = 0;
        while (i < sz) {
            // Index sz - 1 - i walks from element sz - 1 down to 0, so elements from index 32 on
            // are ignored when present.
            long raw = in[sz - 1 - i];
            // XORing the two halves lets both halves of raw reach the state, though only the low
            // five bits of the fold pick the rotation.
            int hi = (int) (raw ^ (raw >>> 32));
            int z = p + a + Integer.rotateRight(a, hi & 31);
            int d2 = z ^ Integer.rotateRight(z, z & 31);
            if ((d2 + a) * 583 == 19) {
                acc = Integer.bitCount(a) ^ a;
            } else {
                d2 ^= ((d2 | a) ^ (d2 & 0x339)) - d2 * a;
            }
            int ring = d2 - (a - seed);
            int rj = 0; while (rj < 2) { a = a + (a ^ acc); acc = acc * acc; rj++; }
            p = ring ^ ((a + a) * 381 ^ ring * ring);
            i++;
        }
        int res = Integer.rotateLeft(p, 31);
        // The high half comes from res ^ a ^ acc, and the low half from p's bits without sign
        // extension.
        return ((long)(res ^ a ^ acc) << 32) ^ (p & 0xFFFFFFFFL);
    }

    /**
     * Counts at most 32 strings under keys made of the trimmed string plus a hex suffix from 0 to
     * 1f, taken from state carried across elements. Equal strings land under separate keys when
     * their suffixes differ. Null elements count under the empty prefix.
     */
    public Map<String,Integer> countTokens(String[] in) {
        int a = seed;
        int h = Integer.bitCount(a) ^ 0x11F261BE;
        int k = 301097406;
        Map<String,Integer> m = new LinkedHashMap<>();
        int sz = Math.min((in == null ? 0 : in.length), 32);

        int i = 0;
        while (i < sz) {
            String s = in[i];
            int w = s == null ? 0 : s.hashCode();
            Integer.highestOneBit(seed);
            for (int j = 0; j < 3; j++) {
                k += seed * a;
            }
            int x = k - (h - k);
            int t = x + (Integer.rotateLeft(x, seed & 31) + (w ^ h));
            int l = 1;
            while (l > 0) {
                t = a + h;
                a = t * 47;
                l--;
            }
            k = t - (a + h);
            // Masking with 31 keeps the suffix in 0..31; for example, 26 gives 1a, so the token "
            // ab " becomes ab1a.
            String key = (in[i] == null ? "" : in[i].trim()) + Integer.toHexString((Integer.rotateLeft(k, 19) - h ^ a) & 31);
            Integer c = m.get(key);
            // The first sighting stores 1 and later sightings add one; insertion order keeps keys
            // in the order they first appeared.
            m.put(key, (c == null) ? 1 : (c + 1));
            i++;
        }
        return m;
    }

    /**
     * Same counting scheme as countTokens, but the suffix state never reads the string contents.
     * The suffix therefore depends only on seed and the element's position.
     */
    public Map<String,Integer> tallyHashes(String[] in) {
        int x = seed;
        int k = 0x11F26115 ^ Integer.reverse(x);
        Map<String,Integer> m = new LinkedHashMap<>();
        int sz = Math.min((in == null ? 0 : in.length), 32);

        int i = 0;
        while (i < sz) {
            String s = in[i];
            if (s != null) { s.hashCode(); }
            int y = Integer.reverseBytes(x) ^ x;
            int t = x ^ ((x >> (k & 31)) + (k - seed));
            t = t * t;
            k ^= (y | y) ^ (y & 0x144);
            Integer.lowestOneBit(t);
            Integer.reverseBytes(k);
            int j = 0;
            while (j < 4) {
                t = t + ((k + t) * 749 - ((y | k) ^ (y & 0x27)));
                j++;
            }
            x = t - ((t + y) * 283 ^ (t << (k & 31)));
            String key = (in[i] == null ? "" : in[i].trim()) + Integer.toHexString((Integer.rotateLeft(y, 10) ^ x ^ k) & 31);
            Integer c = m.get(key);
            m.put(key, (c == null) ? 1 : (c + 1));
            i++;
        }
        return m;
    }

    /**
     * Groups at most 32 ints into buckets 0 to 12, chosen by state carried across elements. Each
     * list holds the stored values in input order, and the map keeps buckets in order of first
     * use.
     */
    public Map<Integer,List<Integer>> tallyInts(int[] in) {
        int a = seed;
        Integer.reverseBytes(a);
        int sz = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer,List<Integer>> m = new LinkedHashMap<>();
        int h = 301097046;
        for (int i = 0; i < sz; i++) {
            int v = in[i];
            int sq = h * h;
            int d = a - ((h | a) ^ (h & 0x22F));
            if (sq + d < d) {
                int e = (h ^ d) + (sq ^ d);
                sq = ((d >> (e & 31)) + (d + h)) ^ e;
            } else {
                h ^= Integer.rotateLeft(d, d & 31) + (h >> (h & 31));
            }
            a = d + ((h ^ sq) - (sq >>> (sq & 31)));
            h = Integer.rotateRight(a, ((h * sq) ^ ((seed | sq) ^ (sq & 0x295))) & 31) - ((sq | a) ^ (sq & 0x19A));
            // Masking clears the sign bit so % 13 stays in 0..12; for instance, a value of
            // 2147483647 gives bucket 10.
            int bucket = (((Integer.rotateLeft(h, 6) - sq) ^ a) & 0x7FFFFFFF) % 13;
            List<Integer> list = m.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                m.put(bucket, list);
            }
            // The stored value is v XORed with the current sq, not v itself, and sq may have been
            // reassigned by the branch above.
            list.add(v ^ sq);
        }
        return m;
    }

    /**
     * Counting scheme like countTokens. The local seed shadows the field and evolves per element,
     * while this.seed stays a fixed input. The string hash d feeds the state, so later suffixes
     * depend on earlier strings.
     */
    public Map<String, Integer> tallyStrings(String[] in) {
        int seed = this.seed;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int a = Integer.bitCount(seed) ^ 0x11F26065;
        int b = 301097061;
        Map<String, Integer> c = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int d = in[i] == null ? 0 : in[i].hashCode();
            int e = b - (Integer.reverse(seed) ^ b);
            a = a ^ (e + a) ^ (a >> (seed & 31));
            // Four rounds: when the test holds, the string hash d enters the local seed; otherwise
            // e is scaled by it.
            for (int j= 0; j < 4; j++) { if ((seed + a) * 567 == seed) seed = seed + (seed * d); else e = e - (seed * e); }
            seed = seed - (((seed + this.seed) * 977) + (a * this.seed));
            seed = seed - ((seed << (a & 31)) - (Integer.highestOneBit(this.seed) ^ a));
            for (int j = 0; j < 4; j++) { a = a ^ ((e | seed) ^ (e & 0x307)) - (a ^ d); seed = seed ^ e ^ Integer.rotateLeft(seed, this.seed & 31); }
            b = e ^ Integer.reverse(a);
            String key = (in[i] == null ? "" : in[i].trim()) + Integer.toHexString((Integer.rotateLeft(b, 9) ^ seed ^ a) & 31);
            Integer prev = c.get(key);
            c.put(key, prev == null ? 1 : prev + 1);
        }
        return c;
    }

    /**
     * Turns at most the first 64 characters into the same number of printable characters, with
     * null giving the empty string. Each output character depends on all earlier input characters
     * through a, b and the local seed.
     */
    public String scrambleString(String in) {
        int seed = this.seed;
        int n = Math.min((in == null ? "" : in).length(), 64);
        int a = Integer.reverse(seed) ^ 0x11F25FA8;
        int b = 301096872;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char d = (in == null ? "" : in).charAt(i);
            int c = seed ^ (b ^ seed) - ((a | b) ^ (a & 0xAB));
            int e = b - (Integer.rotateRight(a, d & 31) + a * c);
            seed = c ^ Integer.rotateRight(a, a & 31) - ((this.seed | e) ^ (e & 0x8C)) ^ Integer.rotateLeft(e, e & 31);
            b = e ^ (a * d + (seed - d));
            for (int j = 0; j < 2; j++) { if (a >> (seed & 31) == seed) seed += Integer.highestOneBit(a) ^ seed; else a -= (a | seed) ^ (a & 0x3C); }
            // b >>> (3 - j) shifts by 3, 2, 1 and 0 across the four rounds.
            for (int j = 0; j < 4; j++) { int f = (b * b) - (a ^ Integer.reverse(seed)); a = ((seed >>> (f & 31)) + (b >>> (3 - j))) + f; }
            // printable output: 64 characters starting at space
            char out = (char) ((Integer.rotateLeft(b, 24) - a ^ seed) & 63);
            // Adding 32 to 0..63 gives 32..95; for example, 0 becomes a space and 63 becomes an
            // underscore.
            out = (char) (out + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Counts like tallyStrings with a local copy of seed. The low two bits of the mixed a pick one
     * of four updates per element, and the fourth leaves the local seed as it was.
     */
    public Map<String, Integer> countWords(String[] in) {
        int seed = this.seed;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int a = Integer.bitCount(seed) ^ 0x11F25EC8;
        int b = 301096648;
        Map<String, Integer> c = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int d = in[i] == null ? 0 : in[i].hashCode();
            switch (((a | a) ^ (a & 0xE0)) & 3) {
                case 0: seed = seed - ((b << (d & 31)) + (b + a)); break;
                case 1: seed = seed + a; break;
                case 2: seed = seed - (Integer.rotateRight(a, d & 31) + (b + seed)); break;
                default: break;
            }
            int f = Integer.rotateRight(a, this.seed & 31) + (((seed | a) ^ (seed & 0x127)) + (seed - d));
            seed = seed * f;
            b = (f + f) * 197 - Integer.rotateRight(f, seed & 31);
            a = (a + b) * 337 + Integer.rotateRight(b, b & 31);
            String key = (in[i] == null ? "" : in[i].trim()) + Integer.toHexString(((Integer.rotateLeft(b, 28) + a) ^ seed) & 31);
            Integer prev = c.get(key);
            c.put(key, prev == null ? 1 : prev + 1);
        }
        return c;
    }


    /**
     * Derives two small offsets from x, y and seed, takes the gcd of |x| plus one offset and |y|
     * plus the other, then XORs in further mixed bits.
     */
    public long gcdMix(int x, int y) {
        int a = x ^ y ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x11F25EF3;
        int c = b + (301096691 + seed + (301096691 + b));
        int d = ((seed | 0x11F25EF3) ^ 0xF2) + ((a | c) ^ (c & 0x307));
        for(int i = 0; i < 4; i++) { c = c - 301096129; d = d + (d + 301096691) * 35 - (Integer.bitCount(c) ^ (0x11F25EF3)); }
        for(int i = 0; i < 2; i++) { int tmp = d - 141033472; d = tmp - (((seed | c) ^ (c & 0x3D3)) + (0x11F25EF3 ^ tmp)); }
        int f = c - (732719174 + (Integer.bitCount(x) ^ 0x11F25EF3));
        int g = 301096691 - (Integer.rotateLeft(301096691, 19) + d * x) - f;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and the + 1 keeps
        // both operands at least 1, so Euclid's loop ends. For example, x = 4 and y = 6 with
        // offsets 0 and 1 give gcd(5, 8) = 1.
        long h = Math.abs((long)x) + (d & 0xFF) + 1;
        long i = Math.abs((long)y) + (g & 0xFF) + 1;
        while (i != 0) { long tmp = h % i; h = i; i = tmp; }
        // The int on the right is sign-extended to long, so a negative value also flips the upper
        // 32 bits of the gcd.
        return h ^ (Integer.rotateLeft(g, 6) ^ d ^ f);
    }

    /**
     * Passes v through scrambleInt of a new HashMixer7 on every call, then mixes that result with
     * seed. The return depends on seed and on what scrambleInt yields.
     */
    public int mixSeeded(int v) {
        int s = new HashMixer7().scrambleInt(v);
        int x = seed ^ s;
        int y = 0x11F25F09 ^ Integer.bitCount(x);
        int z = 0x8F92F ^ x * x;
        int w = y ^ (z << (y & 31)) - (Integer.rotateLeft(x, s & 31));
        // Branches on a rotation of x; only the first branch changes x.
        if (Integer.rotateRight(x, seed & 31) <= 18) { x = x - (z >>> (w & 31)); int q = (w | x) ^ (w & 0x23D); x = x ^ q; } else { z = z + (x - x); }
        int p = x - z;
        return w ^ (x ^ Integer.rotateLeft(p + ((p ^ x) + (x - p)), 10));
    }

    /**
     * Counting scheme like tallyHashes, except that the string hash w sets a shift distance in the
     * first loop. The suffix comes from h, t and a carried across elements.
     */
    public Map<String,Integer> tallyKeys(String[] in) {
        int a = seed;
        Integer.bitCount(a);
        int sz = in == null ? 0 : Math.min(in.length, 32);
        Map<String,Integer> m = new LinkedHashMap<>();
        int h = 301097279;
        for (int i = 0; i < sz; i++) {
            String s = in[i];
            int w = s == null ? 0 : s.hashCode();
            int t = h >> (seed & 31);
            int u = a ^ ((t | a) ^ (t & 0x350));
            for (int j = 1; j >= 0; j--) {
                if ((seed ^ u) > j) {
                    t += h << (w & 31);
                } else {
                    u -= t >>> (t & 31);
                }
            }
            a = h - seed - (Integer.reverse(h) ^ h);
            h ^= h * h;
            for (int j = 0; j < 4; j++) {
                if (Integer.rotateRight(h, h & 31) <= a) {
                    h += a + t;
                } else {
                    a ^= h >> (seed & 31);
                }
            }
            String key = (in[i] == null ? "" : in[i].trim()) + Integer.toHexString(((Integer.rotateLeft(h, 5) + t) ^ a) & 31);
            Integer c = m.get(key);
            m.put(key, (c == null) ? 1 : (c + 1));
        }
        return m;
    }

    /**
     * Byte transform like mapBytes, keyed by key and seed. x, k, d and mix carry over between
     * bytes, and the switch picks one of four updates from mix and d.
     */
    public byte[] mixBytes(byte[] in, int key) {
        int x = key ^ seed;
        int mix = 301096698;
        int k = Integer.reverseBytes(x) ^ 0x11F25EFA;
        int sz = Math.min((in == null ? 0 : in.length), 32);
        byte[] out = new byte[sz];
        for (int i = 0; i < sz; i++) {
            byte b = in[i];
            x = x - k + seed * k;
            int d = k - (Integer.highestOneBit(k) ^ x);
            for (int j = 3; j > 0; j--) {
                if ((x ^ j) < j) {
                    x ^= Integer.rotateLeft(d, seed & 31) ^ (mix << (b & 31));
                } else {
                    mix ^= Integer.reverse(mix) ^ x ^ (x + d) * 915;
                }
            }
            switch (((mix | d) ^ (mix & 0x25F)) & 3) {
                case 0: d -= Integer.highestOneBit(seed) ^ mix; break;
                case 1: mix ^= d * d; break;
                case 2: x ^= (mix >> (seed & 31)) ^ (x - d); break;
                default: x += d ^ mix; break;
            }
            k = d + seed * x;
            // The cast keeps only the low eight bits.
            out[i] = (byte) ((Integer.rotateLeft(mix, 2) - k) ^ x);
        }
        return out;
    }

    /**
     * Computes one mixed int per element (at most 32) and then sorts those values, so the output
     * holds sorted mixed values rather than the input reordered.
     */
    public int[] sortMixed(int[] in, boolean descending) {
        int a = seed;
        int k = 301097260;
        int h = Integer.reverse(a) ^ 0x11F2612C;
        int sz = Math.min((in == null ? 0 : in.length), 32);
        int[] out = new int[sz];
        for (int i = 0; i < sz; i++) {
            int v = in[i];
            int d = Integer.rotateLeft(k, k & 31) - Integer.rotateLeft(h, a & 31);
            for (int j = 0; j < 3; j++) {
                if (h + d == j) {
                    Integer.rotateRight(h, v & 31);
                } else {
                    Integer.highestOneBit(h);
                }
            }
            h ^= (h + d) * 487 ^ h * h;
            a = Integer.rotateLeft(d, v & 31);
            k = (d + h) * 487 + (a ^ a);
            for (int j = 0; j < 2; j++) {
                k += h * v;
                a += Integer.rotateLeft(k, k & 31);
            }
            out[i] = Integer.rotateLeft(k, 7) ^ a ^ h;
        }
        // insertion sort, largest first when descending
        for (int i = 1; i < sz; i++) {
            int cur = out[i];
            int j;
            // The strict comparison stops at equal values, so ties keep their order. For example,
            // ascending [3, 1, 2] becomes [1, 2, 3], with 3 shifted right once per later element.
            for (j = i - 1; j >= 0 && (descending ? out[j] < cur : out[j] > cur); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = cur;
        }
        return out;
    }

    /**
     * Produces min(64, max(0, count)) longs, so a negative count gives an empty list and 100 gives
     * 64. count also enters the state through x.
     */
    public List<Long> mixSequence(int count) {
        int x = seed ^ count;
        int k = 301096608;
        int h = Integer.bitCount(x) ^ 0x11F25EA0;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // r runs from n - 1 down to 0 and feeds both the bit reversal and the multiplier for
            // h.
            int r = n - 1 - i;
            int d = h - (Integer.reverse(r) ^ k);
            int sh = x & 31;
            int e = k - ((d + x) ^ (k >>> sh));
            k = e ^ (((d & 0x332) ^ (d | d)) - (Integer.bitCount(r) ^ e));
            h = k * r + Integer.rotateRight(x, sh);
            for (int j = 0; j < 4; j++) {
                if ((seed + h) * 415 >= j) {
                    h -= x + r - (h - h);
                } else {
                    h ^= k ^ j;
                }
            }
            // Packs the mixed int into the high 32 bits and k's unsigned bits into the low 32.
            out.add(((long) ((Integer.rotateLeft(k, 13) + h) ^ x) << 32) ^ (k & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Like sumLongs but subtracting: out[i] is the negated wrapping sum of the per-element 64-bit
     * values for elements 0 through i.
     */
    public long[] diffLongs(int[] in) {
        int a = seed;
        int k = 301096751;
        int h = Integer.reverse(a) ^ 0x11F25F2F;
        int sz = Math.min((in == null ? 0 : in.length), 32);
        long[] out = new long[sz];
        long cur = 0L;
        for (int i = 0; i < sz; i++) {
            int v = in[i];
            a += (a * v) ^ Integer.rotateRight(h, a & 31);
            int d = h ^ (a + a);
            // The low two bits of seed ^ d pick the update; values 2 and 3 both multiply a by d.
            switch ((seed ^ d) & 3) {
                case 0: a ^= Integer.rotateRight(k, v & 31) - (a >>> (a & 31)); break;
                case 1: k = (k + k) * 151 - (k + d) * 101; break;
                default: a *= d; break;
            }
            int e = d + v;
            // Four rounds with j from 3 down to 0, each feeding e, rotated by v's low five bits,
            // back into a.
            for (int j = 3; j >= 0; j--) {
                e += Integer.reverse(a) ^ k ^ Integer.rotateRight(e, v & 31);
                a ^= (e | j) ^ (e & 0x1DB);
            }
            int f = e + ((k | k) ^ (k & 0xB0));
            h = f - ((a ^ a) + ((f | k) ^ (f & 0x2AD)));
            cur -= ((long) (Integer.rotateLeft(k, 23) ^ a ^ h) << 32) ^ (k & 0xFFFFFFFFL);
            out[i] = cur;
        }
        return out;
    }

    /**
     * Scans at most 32 elements, advancing the state from each one. Returns the last index whose
     * derived value equals target, or -1 when none does or the array is null or empty. Elements
     * are compared only through that derived value.
     */
    public int findIndex(int[] in, int target) {
        int x = seed ^ target;
        int k = 301096794;
        int h = Integer.reverse(x) ^ 0x11F25F5A;
        int sz = Math.min((in == null ? 0 : in.length), 32);
        int found = -1;
        for (int i = 0; i < sz; i++) {
            int v = in[i];
            k -= x + x - x * k;
            for (int j = 0; j < 4; j++) {
                h -= (x >>> (x & 31)) ^ (x + v);
                k -= (seed | k) ^ (k & 0x2AF);
            }
            x += (k + k) * 311;
            h = ((h - seed) ^ (x ^ h)) + ((k | x) ^ (k & 0x58));
            // found is overwritten on each hit, so the last match wins.
            if (((Integer.rotateLeft(k, 19) - h) ^ x) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Mixes a and b with seed into one int; a also chooses the rotation distance sh.
     */
    public int combine(int a, int b) {
        int x = b ^ a ^ seed;
        int k = Integer.reverse(x) ^ 0x11F260CF;
        int sh = a & 31;
        Integer.rotateRight(301097167, sh);
        // Three XORs with the same count equal one, so x ends up XORed once with that bit count.
        for (int j = 0; j < 3; j++) {
            x ^= Integer.bitCount(301097167);
        }
        int p = a ^ x ^ (k >>> sh);
        int q = x - ((x - x) ^ Integer.rotateRight(p, p & 31));
        int r = p - q;
        int s = q - (r - Integer.rotateLeft(r, sh));
        return (Integer.rotateLeft(p, 24) + r) ^ s;
    }

    /**
     * Scales each of at most 32 doubles by a factor from 1 to 128 and divides by |h| + 1, so each
     * output's magnitude is at most 128 times the input's. NaN stays NaN and zero stays zero.
     */
    public double[] scaleDoubles(double[] in) {
        int a = seed;
        int k = 301096918;
        int h = Integer.reverse(a) ^ 0x11F25FD6;
        int sz = Math.min((in == null ? 0 : in.length), 32);
        double[] out = new double[sz];
        for (int i = 0; i < sz; i++) {
            // Casting the 64-bit pattern to int keeps only its low 32 bits, which are low mantissa
            // bits.
            int bits = (int) Double.doubleToLongBits(in[i]);
            int d = h >> (seed & 31);
            int sh = h & 31;
            k = (k ^ (d - Integer.rotateRight(a, sh))) + (Integer.rotateRight(a, sh) + (a >>> (bits & 31)));
            int e = a ^ (a - h + ((h | bits) ^ (h & 0x1A7)));
            h >>= e & 31;
            a = e + (((e | h) ^ (e & 0x1B6)) + (seed + e) * 919);
            switch ((a ^ bits) & 3) {
                case 0: h = ((bits | k) ^ (k & 0x1E5)) + (h >>> (k & 31)); break;
                case 1: k -= (k | a) ^ (k & 0x104); break;
                case 2: a -= a + a + ((bits | h) ^ (h & 0x299)); break;
                case 3: k -= (a >>> (k & 31)) ^ (h >> (a & 31)); break;
                default: h -= k * h - a * k; break;
            }
            // Example: with the masked value 0 and h = 0, the factor is 1.0 / 1.0, so 2.5 stays
            // 2.5.
            out[i] = in[i] * (((Integer.rotateLeft(k, 26) ^ a ^ h) & 0x7F) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Same contract as findIndex with a different state update: the last index whose derived value
     * equals target, or -1.
     */
    public int findMatch(int[] in, int target) {
        int x = seed ^ target;
        int k = 301096997;
        int h = Integer.reverse(x) ^ 0x11F26025;
        int sz = Math.min((in == null ? 0 : in.length), 32);
        int found = -1;
        for (int i = 0; i < sz; i++) {
            int v = in[i];
            h ^= (x << (k & 31)) - (h - v);
            k -= seed + k + (h ^ v);
            x ^= Integer.highestOneBit(v);
            switch (((k | seed) ^ (k & 0x384)) & 3) {
                case 0: k = (h | h) ^ (h & 0x2ED); break;
                case 1: h += (x | seed) ^ (x & 0x2D2); break;
                default: h = v * x; break;
            }
            if ((Integer.rotateLeft(k, 19) ^ x ^ h) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Computes one mixed int per element (at most 32), then selection-sorts those values.
     */
    public int[] selectSorted(int[] in, boolean descending) {
        int a = seed;
        int k = 301096851;
        int h = Integer.reverseBytes(a) ^ 0x11F25F93;
        int sz = Math.min((in == null ? 0 : in.length), 32);
        int[] out = new int[sz];
        for (int i = 0; i < sz; i++) {
            int d = h - (a >>> (in[i] & 31));
            for (int j = 0; j < 2; j++) {
                a += a ^ d;
            }
            for (int j = 0; j < 4; j++) {
                k += (k + a) ^ (k * seed);
                a += seed;
            }
            int e = d + (a - a);
            k += a >> (a & 31);
            h = e ^ (Integer.bitCount(e) ^ a ^ (a + k) * 137);
            out[i] = (Integer.rotateLeft(k, 31) - h) ^ a;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < sz; i++) {
            int best = i;
            for (int j = i + 1; j < sz; j++) {
                // The strict comparison picks the earliest of equal extremes, but the swap can
                // carry other equal values past each other, so ties may change order.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // When best equals i, this swaps the element with itself and changes nothing.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Like gcdMix: offsets from mixed state are added to |x| and |y|, Euclid's algorithm runs on
     * the two positive longs, and the gcd is XORed with more mixed bits.
     */
    public long gcdPair(int x, int y) {
        int[] parts = new int[2];
        int a = x ^ y ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x11F260F0;
        parts[0] = (a | b) ^ (a & 0x144);
        parts[1] = a + b;
        // b - (b - parts[i]) is parts[i], so after two rounds b equals parts[1], the original a +
        // b.
        for (int i = 0; i < 2; i++) { b -= b - parts[i]; }
        for (int i = 0; i < 4; i++) { a += b * b; b += a << (a & 31); }
        int c = 0x11F260F0 ^ ((Integer.reverse(301097200) ^ b) - (301097200 + a));
        int d = (b >> (b & 31)) - (b >>> (x & 31));
        int f = c + (((c | x) ^ (c & 0x40)) - (a - x)) + (d ^ a);
        int g = (f - a) ^ f;
        // Both operands are at least 1, as in gcdMix, so the loop ends with h holding their gcd.
        long h = Math.abs((long) x) + (a & 0xFF) + 1L;
        long i = Math.abs((long) y) + (g & 0xFF) + 1L;
        while (i != 0) { long tmp = h % i; h = i; i = tmp; }
        // Addition binds first, so the gcd is XORed with a ^ (rotateLeft(g, 28) + d),
        // sign-extended to long.
        return h ^ (a ^ Integer.rotateLeft(g, 28) + d);
    }

    /**
     * Returns one mixed value per element for at most 32 elements; the elements of in are combined
     * with the state, not moved.
     */
    public int[] shuffleInts(int[] in) {
        int a = seed;
        int k = 301096442;
        int h = Integer.reverse(a) ^ 0x11F25DFA;
        int sz = Math.min((in == null ? 0 : in.length), 32);
        int[] out = new int[sz];
        for (int i = 0; i < sz; i++) {
            int v = in[i];
            switch ((a - k) & 3) {
                case 0: a += k ^ h; break;
                case 1: break;
                default: a -= k - k; break;
            }
            int d = h - (Integer.highestOneBit(a) ^ a);
            // d - d is zero, so k is cleared before each test, and the comparison below reduces to
            // whether h is negative.
            k = d - d;
            h = d - Integer.rotateRight(a, k & 31);
            if ((Integer.lowestOneBit(k) ^ h) < k) {
                int e = (h << (a & 31)) - (a - v);
                a = e - ((e + h) ^ (h - k));
            } else {
                k ^= (a | k) ^ (a & 0x1BF);
            }
            out[i] = Integer.rotateLeft(k, 11) ^ a ^ h;
        }
        return out;
    }

    /**
     * Groups at most 32 ints into buckets 0 to 7. The TreeMap keeps buckets in ascending order,
     * and each list keeps input order.
     */
    public Map<Integer,List<Integer>> bucketInts(int[] in) {
        int a = seed;
        int k = 301096662;
        int h = Integer.reverseBytes(a) ^ 0x11F25ED6;
        int sz = Math.min((in == null ? 0 : in.length), 32);
        Map<Integer,List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < sz; i++) {
            int v = in[i];
            int d = a - (Integer.bitCount(k) ^ h);
            a = d ^ (k - h + (k ^ d));
            for (int j = 0; j < 2; j++) {
                if (k >>> (k & 31) == a) {
                    a = h - k;
                } else {
                    k -= (h + a) * 101 - (h ^ k);
                }
            }
            k += Integer.highestOneBit(v) ^ k;
            // The sign bit is cleared before % 8, so the bucket is the low three bits of the mixed
            // value.
            int bucket = ((Integer.rotateLeft(k, 21) ^ a ^ h) & 0x7FFFFFFF) % 8;
            List<Integer> list = m.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                m.put(bucket, list);
            }
            // h is never reassigned in this loop, so every element is XORed with the same value,
            // and XORing a stored value with it again gives back v.
            list.add(v ^ h);
        }
        return m;
    }
}
