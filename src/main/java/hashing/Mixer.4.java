package hashing;

import app.hash92.Hasher;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixers over bytes, strings, arrays and maps. Inputs are capped at 32 array
 * elements, 64 chars or a 16 by 16 matrix, and null counts as empty. All int arithmetic wraps
 * modulo 2^32 and the outputs are defined by that wrapping, so exact-arithmetic methods such as
 * Math.addExact would throw.
 */
public final class Mixer {
    /**
     * Every method reads seed on each call, so reassigning it changes all later outputs. No method
     * in this class writes it.
     */
    public int seed = 753909;
    public final long salt;

    public Mixer() {
        salt = 471078720L;
    }

    /**
     * key is XORed with seed first. The same key and seed always give the same bytes, and the
     * length is min(in.length, 32).
     */
    public byte[] scrambleBytes(byte[] in, int key) {
        int a = key ^ seed;
        int b = Integer.reverse(a) ^ 0x1C141A71;
        int c = 471079537;
        // A null input gives a zero-length result, so the loop never reads from in. At most 32
        // bytes are used.
        byte[] out = new byte[(in == null ? 0 : Math.min(in.length, 32))];
        for (int i = 0; i < out.length; i++) {
            byte d = in[i];
            // ^ binds looser than &, so this reads c - ((c | b) ^ (c & 0x2D3)). Most expressions
            // in this class follow the same precedence.
            int e = c - ((c | b) ^ c & 0x2D3);
            // Reads (e << (d & 31)) ^ (e + a), because + binds before << and << binds before ^.
            int g = e - (e << (d & 31) ^ e + a);
            b -= (b + g) * 247 ^ (a + b) * 905;
            int h = (g | b) ^ b & 0x2BD ^ b - b;
            c = h ^ h * a;
            int round = 2;
            // A do-while with round starting at 2 runs its body exactly twice.
            do {
                if ((b ^ round) == round) {
                    a ^= (Integer.lowestOneBit(seed) ^ a) + Integer.rotateLeft(a, seed & 31);
                } else {
                    b ^= (b | b) ^ b & 0x307;
                }
            } while (--round > 0);
            // The cast keeps the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(c, 3) ^ a ^ b);
        }
        return out;
    }

    /**
     * Each char updates the state before its output char is made, so a char's output depends on
     * every char before it.
     */
    public String foldString(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x1C141B11;
        int c = 471079697;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            // The selector is 0..3; values 2 and 3 both take the default branch.
            switch ((a + b) & 3) {
                case 0: {
                    b -= (c + a) * 59 ^ ((a | ch) ^ a & 0xB0);
                    break;
                }
                case 1: {
                    c -= b >> (a & 31) ^ Integer.rotateLeft(a, ch & 31);
                    break;
                }
                default: {
                    b -= (b + ch) * 501;
                    break;
                }
            }
            Integer.rotateRight(b, (c ^ a + a - (c + b) * 953) & 31);
            a ^= Integer.rotateLeft(a, ch & 31) ^ (Integer.reverse(seed) ^ b);
            c = a + a;
            // (x & 63) + 32 lands in 32..95, printable ASCII from space to underscore: 0 gives ' '
            // and 63 gives '_'. One char is written per input char, so output length is
            // min(length, 64).
            char digit = (char) (((Integer.rotateLeft(c, 30) + b ^ a) & 63) + 32);
            sb.append(digit);
        }
        return sb.toString();
    }

    public int dalbeTia(int x) {
        int a = 471079431;
        int b = Integer.bitCount(x ^ seed) ^ 0x1C141A07;
        int c = seed ^ 0x1C141A07;
        for (int i = 0; i < 4; i++) {
            a -= c;
            c += (c + c) * 445;
        }
        int mix = a - ((a + a) * 941 + (c + c) * 67);
        int s = seed;
        if (b + s == 1) {
            mix ^= c - mix;
        } else {
            b ^= ((s | b) ^ b & 0x1C3) - (mix - 1);
        }
        int u = c + Integer.rotateRight(mix, b & 31);
        return (b + u) * 753 - (seed ^ mix) ^ (Integer.rotateLeft(mix, 4) ^ u);
    }

    /**
     * Output length is min(in.length, 32). r[i] is the running XOR of every packed value up to i.
     */
    public long[] toLongArray(int[] in) {
        int a = seed;
        int b = 471079641;
        int c = Integer.bitCount(a) ^ 0x1C141AD9;
        final int n = in == null ? 0 : Math.min(in.length, 32);
        long[] r = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            for (int s = 0; s < 4; s++) {
                c ^= (c | b) ^ c & 4;
                b += a * s - (b ^ a);
            }
            int t = a + c * c;
            b ^= b - seed;
            c = (c | b) ^ b & 0x152 ^ t >> (seed & 31);
            a = t - (seed + t ^ (c + b) * 841);
            // Java binds & before ^ and << before ^, so this reads (hi << 32) ^ (b & 0xFFFFFFFFL).
            // The mask keeps b's sign from spreading: b = -1 adds 0x00000000FFFFFFFF instead of
            // flipping all 64 bits. acc is XORed forward, so r[i] depends on every earlier
            // element.
            acc ^= (long) (Integer.rotateLeft(b, 23) + c ^ a) << 32 ^ b & 0xFFFFFFFFL;
            r[i] = acc;
        }
        return r;
    }

    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int a = seed;
        int b = 471078849;
        int c = Integer.reverseBytes(a) ^ 0x1C1417C1;
        // LinkedHashMap keeps output entries in the source map's iteration order.
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        Iterator<Map.Entry<String, String>> it = in.entrySet().iterator();
        while (it.hasNext()) {
            int[] parts = new int[2];
            Map.Entry<String, String> e = it.next();
            // A String argument resolves to String.valueOf(Object), so a null key becomes "null"
            // rather than throwing.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            b -= a - seed;
            int t = (a + c) * 307 ^ b - h;
            parts[0] = Integer.reverse(t) ^ c;
            parts[1] = seed ^ t;
            for (int j = 0; j < 2; j++) {
                b >>>= 31 & parts[j];
            }
            c -= Integer.rotateRight(c, t & 31) + (b + c) * 891;
            a = t + h + (t - h);
            // Integer.toHexString prints a negative value as 8 unsigned hex digits with no sign,
            // so the suffix is 1 to 8 chars. If two source keys produce the same new key, the
            // later put replaces the value but the entry keeps the position where it was first
            // inserted.
            String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(b, 31) + c ^ a);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Buckets enter the map in first-use order, not numeric order. A bucket that receives no
     * values has no key at all.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] in) {
        int a = seed;
        int b = 471079139;
        int c = Integer.bitCount(a) ^ 0x1C1418E3;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Input is consumed from last to first.
            int v = in[n - 1 - i];
            int t = b + (a ^ c ^ a * v);
            for (int j = 0; j < 4; j++) { t = t - (c * c ^ a - t) ^ seed; }
            if (Integer.rotateLeft(t, a & 31) > c) {
                a ^= t * c;
                b = t ^ (seed + a) * 909 + (Integer.reverse(c) ^ t);
            } else {
                b = t + (seed + t) * 781;
            }
            a = ((a ^ (seed + c) * 775) + b) * 507 - (c ^ c);
            // Clearing the sign bit keeps the remainder in 0..4. Java's % keeps the dividend's
            // sign, so -7 % 5 would be -2 and make a negative bucket key.
            int bucket = ((Integer.rotateLeft(b, 25) ^ a ^ c) & 0x7FFFFFFF) % 5;
            List<Integer> l = buckets.get(bucket);
            if (l == null) { l = new ArrayList<>(); buckets.put(bucket, l); }
            // c is never reassigned in this method, so every stored value is v XOR one fixed c,
            // and XOR with that c again gives v back.
            l.add(v ^ c);
        }
        return buckets;
    }

    public byte[] encodeBytes(byte[] in, int key) {
        int a = key ^ seed;
        int b = Integer.reverse(a) ^ 0x1C141A67;
        int c = 471079527;
        // The length cap matches scrambleBytes: null gives an empty array, otherwise at most 32
        // bytes.
        byte[] out = new byte[(in == null) ? 0 : Math.min(in.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte d = in[i];
            c += Integer.rotateRight(c, c & 31);
            for (int j = 0; j < 2; j++) {
                c ^= a ^ c ^ c << (c & 31);
                a ^= c ^ c;
            }
            a ^= c >>> (a & 31) ^ c - b;
            if (a * a > 26) {
                a = c >>> (a + ((a >>> (b & 31)) + (c << (c & 31))) & 31);
            } else {
                b -= (Integer.reverse(seed) ^ c) - (b >>> (c & 31));
            }
            b -= a - b + (b - a);
            int t = Integer.rotateLeft(c, 11) + b ^ a;
            // Only the low 8 bits of t are kept.
            out[i] = (byte) t;
        }
        return out;
    }

    public Map<String, Integer> countTokens(String[] arr) {
        int a = seed, b = Integer.reverseBytes(a) ^ 0x1C141A00, c = 471079424;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();
            int z = a + (a * c - ((a | c) ^ a & 0x314));
            int y = h + z;
            int x = c - y * 789 ^ z - seed + y * 919;
            for (int k = 0; k < 4; k++) {
                int w = z ^ (Integer.reverse(z) ^ z);
                z = w - (w ^ w ^ ((w | w) ^ w & 0xEE));
            }
            c = x - z * b;
            a = z + (z >> (c & 31));
            // The suffix is 5 bits, "0" to "1f", so equal trimmed strings can fall under up to 32
            // different keys and split their count. A null element is counted under the empty
            // string plus a suffix.
            String k2 = ((arr[i] == null) ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(c, 20) ^ a ^ b) & 0x1F);
            // A new key starts at 1. Repeats add one, with the entry staying at its first-seen
            // position.
            Integer prev = counts.get(k2); counts.put(k2, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    public int mixInt(int x) {
        int[] parts = new int[4];
        int k = seed ^ x;
        int a = 471079147, b = Integer.bitCount(k) ^ 0x1C1418EB;
        parts[0] = Integer.rotateRight(k, k & 31);
        parts[1] = Integer.highestOneBit(seed) ^ k;
        parts[2] = Integer.highestOneBit(seed) ^ b;
        parts[3] = b >>> (x & 31);
        for (int i = 0; i < 4; i++) {
            int t0 = parts[i];
            a ^= k - t0;
        }
        int c = (k ^ k) - (a - a);
        int t = (k ^ Integer.rotateLeft(k, a & 31)) + ((x | c) ^ c & 0x36D);
        return Integer.rotateLeft(a - (Integer.reverseBytes(c) ^ t), 10) - c ^ t;
    }

    /**
     * Chars are read from the end of the first 64, so the first output char comes from the last
     * input char kept.
     */
    public String reverseFold(String s) {
        int a = seed, b = Integer.reverseBytes(a) ^ 0x1C141858;
        int c = 471079000;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            int r = c & 31;
            b ^= Integer.rotateLeft(c, r);
            a = a + ch + Integer.rotateLeft(c, a & 31);
            int d = c + ((b + c) * 719 ^ Integer.rotateLeft(b, r));
            for (int j = 0; j < 1; j++) {
                int e = b ^ (b ^ ch ^ a >>> (d & 31));
                b = e - ((e | a) ^ e & 0x377 ^ ((a | d) ^ a & 0x2F6));
            }
            c = d - (((d | b) ^ d & 0x8A) + (d + d) * 975);
            switch (b >> (b & 31) & 3) {
                case 0: c -= seed + c + (b - b); break;
                case 1: a -= (b + b) * 951 + (b + a) * 203; break;
                case 2: c -= b - c; break;
                default: b += ch + a;
            }
            char out = (char) (((Integer.rotateLeft(c, 9) - b ^ a) & 63) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    public int[] sortWithOrder(int[] in, boolean descending) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x1C141A28;
        int c = 471079464;
        // r holds mixed values, not the inputs, so the sort orders the mix results. Input order
        // still matters because state carries from one element to the next.
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int d = c + (Integer.highestOneBit(c) ^ a ^ a - b);
            if ((Integer.reverseBytes(v) ^ b) != 11) {
                int t = b + (seed + a) * 797;
                b = t + (t ^ t);
            } else {
                d = Integer.rotateLeft(b, seed & 31) + seed * a;
            }
            int e = a - b ^ (Integer.bitCount(a) ^ b);
            b = e + d ^ (seed ^ e);
            c = d - (d * b - (b >> (d & 31)));
            r[i] = Integer.rotateLeft(c, 1) ^ a ^ b;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the first extreme found. With n <= 32 the scan makes
                // at most 32 * 31 / 2 = 496 comparisons.
                if (descending ? r[j] > r[idx] : r[j] < r[idx]) idx = j;
            }
            int t = r[i]; r[i] = r[idx]; r[idx] = t;
        }
        return r;
    }

    /**
     * Only the first 64 chars count. A null or empty string returns a value built from key and
     * seed alone.
     */
    public int hashWithSeed(String s, int key) {
        int a = key ^ seed;
        int b = 471079329;
        int c = Integer.reverse(a) ^ 0x1C1419A1;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            // b is rebuilt from a on every char rather than accumulated.
            b = a >>> (ch & 31);
            c += a ^ a;
            int r = b & 31;
            int u = a ^ Integer.rotateRight(b, r) + (Integer.reverse(seed) ^ b);
            int w = u & 31;
            switch (Integer.rotateLeft(c, w) & 3) {
                case 0: a = u ^ Integer.rotateLeft(u, w) - (b << r); break;
                case 1: a = u - b + seed * c; break;
                case 2: a = u >> (c & 31); break;
                default: a = (ch + b) * 973;
            }
        }
        return Integer.rotateLeft(b, 26) - c ^ a;
    }

    /**
     * The per-char mix runs three inner rounds. Each round's branch depends on a, which stays
     * fixed during those rounds.
     */
    public int digestString(String s, int key) {
        int a = key ^ seed;
        int b = 471079106;
        int c = Integer.reverseBytes(a) ^ 0x1C1418C2;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            int d = (a ^ b) - c * seed;
            b += a * a;
            int t = d + ((b + b) * 977 - (Integer.highestOneBit(d) ^ d));
            for (int j = 0; j < 3; j++) {
                if ((seed ^ a) != 22) { t -= Integer.rotateRight(a, t & 31) + (b << (ch & 31)); }
                else { t = b * t - (t & 0x1CC ^ (t | b)); }
            }
            c = Integer.rotateLeft(a, ch & 31) ^ t;
        }
        return Integer.rotateLeft(b, 3) ^ a ^ c;
    }

    public List<String> splitWords(String s) {
        int a = seed, b = Integer.reverseBytes(a) ^ 0x1C1419D0, c = 471079376;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Chars are taken last to first, so each piece holds reversed text. Joining the pieces
            // in list order gives the first 64 chars reversed.
            char ch = str.charAt(len - 1 - i);
            int z = b ^ b;
            int d;
            if (z != ch) {
                c ^= (a ^ c) - (Integer.reverse(seed) ^ c);
                d = Integer.rotateRight(b, seed & 31) ^ ((b | ch) ^ b & 0x3B8);
            } else {
                a = b + b;
                d = seed ^ c;
            }
            int e = a ^ d;
            int rot = Integer.rotateRight(e, ch & 31);
            int f = e ^ rot - (b ^ seed);
            c = c & 0x6B ^ (c | f) ^ z;
            b ^= ((f | b) ^ f & 0x361) + f * seed;
            a = f + (f * ch ^ Integer.rotateLeft(c, seed & 31));
            sb.append(ch);
            // A cut happens when bits 0 and 2 of the mixed value are both zero. The current char
            // ends the piece.
            if (((Integer.rotateLeft(c, 28) + b ^ a) & 5) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        // Flushes the tail so no char is lost. Empty input adds nothing, so the result is an empty
        // list.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    public String encodeReversed(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x1C141772;
        int c = 471078770;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Reads backwards. c is recomputed from b before the switch on every char.
            char ch = str.charAt(len - 1 - i);
            c = (c | b) ^ b & 0x296;
            switch ((b + c) & 3) {
                case 0: c += seed + a ^ a * a; break;
                case 1: a = (b | ch) ^ b & 0x1E8; break;
                default: b -= (Integer.reverse(seed) ^ c) - (Integer.lowestOneBit(a) ^ c);
            }
            b = b - (Integer.rotateLeft(b, seed & 31) - (a >>> (a & 31))) - (Integer.reverse(ch) ^ a);
            a += Integer.rotateLeft(c, c & 31) ^ (c + b) * 477;
            sb.append((char) (((Integer.rotateLeft(c, 13) - b ^ a) & 63) + 32));
        }
        return sb.toString();
    }

    public String encodeForward(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x1C141B1A;
        int c = 471079706;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Chars are read front to back, unlike encodeReversed.
            char ch = str.charAt(i);
            int d = a - (Integer.bitCount(ch) ^ a);
            int round = 2;
            do {
                c ^= b - d - c * seed;
                b ^= c ^ d;
            } while (--round > 0);
            b += (ch | d) ^ d & 0x37C;
            c = (c + b) * 745;
            int e = d ^ seed;
            for (int j = 0; j < 2; j++) {
                c = (c + c) * 987;
            }
            a = e ^ e * e;
            sb.append((char) (((Integer.rotateLeft(c, 17) ^ a ^ b) & 63) + 32));
        }
        return sb.toString();
    }

    public Map<Integer, List<Integer>> groupByResidue(int[] in) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x1C141944;
        // b is overwritten four times below; only its last value reaches the bucket and the stored
        // value.
        int c = 471079236;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int[] parts = new int[2];
            c += a - c;
            parts[0] = Integer.highestOneBit(c) ^ c;
            parts[1] = Integer.highestOneBit(b) ^ a;
            for (int j = 0; j < 2; j++) {
                c += Integer.reverse(parts[j]) ^ a;
            }
            b = Integer.bitCount(c) ^ c;
            for (int j = 0; j < 4; j++) {
                b = seed * a ^ Integer.rotateLeft(a, v & 31);
                a = b >> (a & 31);
            }
            a ^= b * b;
            // The sign bit is cleared first so the key stays in 0..6. Without that, a negative
            // value would give a negative key.
            int bucket = ((Integer.rotateLeft(c, 2) ^ a ^ b) & 0x7FFFFFFF) % 7;
            List<Integer> l = buckets.get(bucket);
            if (l == null) { l = new ArrayList<>(); buckets.put(bucket, l); }
            // Stores v ^ b with b as it stands for this element, so the XOR differs from element
            // to element.
            l.add(v ^ b);
        }
        return buckets;
    }

    public int[] sortTransformed(int[] in, boolean descending) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x1C1418CA;
        int c = 471079114;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int d = c ^ seed;
            int s = v & 31;
            // s takes the low 5 bits of v as a rotate amount. A negative v compares as negative
            // here.
            if (Integer.rotateRight(a, s) < v) {
                a = (a + ((b + b) * 355 + (a >>> s))) * v - (b - seed);
            } else {
                d += Integer.highestOneBit(v) ^ b ^ Integer.rotateRight(b, s);
            }
            a ^= Integer.highestOneBit(seed) ^ d;
            b += b * a + (a - d);
            c = d & 0x33C ^ (d | a);
            // Every pass sets a from seed and c alone, so four passes leave the same value as one.
            for (int j = 0; j < 4; j++) {
                a = (seed + c) * 817;
            }
            r[i] = Integer.rotateLeft(c, 23) - b ^ a;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? r[j] > r[idx] : r[j] < r[idx]) idx = j;
            }
            int t = r[i]; r[i] = r[idx]; r[idx] = t;
        }
        return r;
    }

    public Map<String, String> tagMapKeys(Map<String, String> in, String prefix) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x1C141AA9;
        int c = 471079593;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int r = h & 31;
            b += Integer.rotateLeft(a, r);
            int d = a + (Integer.rotateRight(c, r) ^ (a + c) * 891);
            c ^= Integer.reverseBytes(d);
            switch (((d + h) * 761) & 3) {
                case 0: b += (h | b) ^ b & 0x378; break;
                case 1: b -= c << (d & 31); break;
                default: d += Integer.rotateLeft(b, seed & 31);
            }
            a = d ^ (c << (b & 31) ^ d * d);
            // Keys are rewritten as prefix + key + hex suffix. A null value becomes the string
            // "null".
            String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(c, 7) - b ^ a);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    public String scrambleReversed(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x1C14191D;
        int c = 471079197;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Reads backwards. The switch selector is masked to 0..3, so cases 0 to 3 cover every
            // value.
            char ch = str.charAt(len - 1 - i);
            a -= b >> (b & 31) ^ a >>> (a & 31);
            int d = b - ((c | a) ^ c & 0x13A ^ c >>> (seed & 31));
            int round = 2;
            do {
                if (seed * a <= a) {
                    c += c * d;
                } else {
                    c -= (a >>> (a & 31)) - (d + d);
                }
            } while (--round > 0);
            switch ((Integer.highestOneBit(a) ^ c) & 3) {
                case 0: a -= a * c + Integer.rotateLeft(c, c & 31); break;
                case 1: d = a + c ^ ((ch | a) ^ a & 0x3B3); break;
                case 2: c += seed ^ d; break;
                case 3: a += (ch | c) ^ c & 0x17D ^ c >>> (ch & 31); break;
                default: d -= Integer.rotateRight(a, d & 31) + (d ^ a);
            }
            c -= (d | seed) ^ d & 0x9F;
            b = d ^ seed ^ (Integer.reverseBytes(a) ^ c);
            sb.append((char) (((Integer.rotateLeft(c, 20) + b ^ a) & 63) + 32));
        }
        return sb.toString();
    }

    public List<String> splitTokens(String s) {
        int a = seed, b = Integer.reverseBytes(a) ^ 0x1C141825, c = 471078949;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Reads backwards like splitWords. Pieces end when bits 1 and 2 of the mixed value are
            // zero.
            char ch = str.charAt(len - 1 - i);
            int d = (a ^ (c >> (ch & 31) ^ (Integer.reverse(c) ^ a))) - c * ch;
            b = b ^ c * c - b * ch ^ ((d | d) ^ d & 0x25D);
            a = d + (c + ch ^ (seed ^ b));
            if ((Integer.reverse(b) ^ b) != c) {
                int t = c + b;
                b += t * 869 + t;
                c = b * b;
            } else {
                c ^= c ^ ch ^ ((seed | b) ^ b & 0x177);
            }
            for (int r = 0; r < 4; r++) {
                if ((Integer.reverse(a) ^ b) < 3) { c -= a + b; }
                else { c ^= c - c + (a ^ b); }
            }
            sb.append(ch);
            if (((Integer.rotateLeft(c, 31) + b ^ a) & 6) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    public List<Long> longsFromRange(int n) {
        int x = seed ^ n, y = Integer.reverseBytes(x) ^ 0x1C14176A, z = 471078762;
        List<Long> out = new ArrayList<>();
        // n is clamped to 0..64, so a negative n returns an empty list. The unclamped n still
        // feeds x through seed ^ n.
        int lim = Math.min(64, Math.max(0, n));
        for (int i = 0; i < lim; i++) {
            int t = z ^ (Integer.reverseBytes(z) ^ x);
            int r = t & 31;
            int u = t - (Integer.rotateRight(y, r) + (y >> r)) + (x >>> (y & 31) ^ y + y);
            z = (u + seed) * 997;
            int q = x & 31;
            switch (y >>> q & 3) {
                case 0: z -= y * y + ((x | y) ^ x & 0x36C); break;
                case 1: y += x + z ^ x - y; break;
                default: z -= (Integer.lowestOneBit(seed) ^ z) + y * y; break;
            }
            // j runs 1 then 0, two passes per element.
            for (int j = 1; j >= 0; j--) {
                if (((y | z) ^ y & 0x2B3) == j) { z -= Integer.highestOneBit(i) ^ y ^ Integer.rotateRight(x, q); }
                else { y = Integer.bitCount(z) ^ x; }
            }
            // Same packing as toLongArray: the high half comes from the mixed expression and the
            // low half is z, masked to prevent sign extension.
            out.add((long) (Integer.rotateLeft(z, 17) - y ^ x) << 32 ^ z & 0xFFFFFFFFL);
        }
        return out;
    }

    public Map<String, Integer> countStrings(String[] arr) {
        int a = seed, b = 0x1C141AE8 ^ Integer.reverse(a), c = 471079656;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            if (s != null) {
                s.hashCode();
            }
            int t = b + ((c + b) * 625 + (c - seed));
            c += c >> (c & 31) ^ a - c;
            int u = t ^ c + t;
            for (int j = 0; j < 2; j++) { a += u * a - (a >> (u & 31)); }
            b = (u + a) * 423;
            // The 5-bit suffix ranges "0" to "1f". The key depends only on position-driven state
            // and the trimmed text, so the same string can count under different keys.
            String k = ((s == null) ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(c, 4) ^ a ^ b) & 0x1F);
            Integer prev = counts.get(k); counts.put(k, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    public Map<String, Integer> countHashedStrings(String[] arr) {
        int a = seed, c = 0x1C141A75 ^ Integer.reverseBytes(a);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null element is hashed as 0 and keyed under the empty string plus a suffix.
            int h = (s == null) ? 0 : s.hashCode();
            int t = (a >> (h & 31)) + (a - c);
            if ((Integer.bitCount(t) ^ c) >= a) {
                a ^= (a >>> (t & 31)) + t * h;
                c = t * a;
            } else {
                a += a + t;
            }
            int zz = (c + a) * 419;
            c = c + (Integer.reverseBytes(h) ^ t ^ zz) + (t * t ^ Integer.rotateRight(t, t & 31));
            // Here the element's own hash feeds t, so the suffix depends on both the string and
            // the earlier elements.
            String k = ((s == null) ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(t, 21) - c ^ a) & 0x1F);
            Integer prev = counts.get(k); counts.put(k, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    public int[] mixArray(int[] in) {
        int a = seed, b = Integer.bitCount(a) ^ 0x1C14176F, c = 471078767;
        // State carries across elements, so out[i] depends on every earlier input as well as
        // in[i].
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int round = 2;
            do {
                if (a >> (a & 31) <= round) { a -= b * x; }
                else { b += ((c | a) ^ c & 0x3BA) + (c + a); }
            } while (--round > 0);
            b ^= b >>> (x & 31) ^ (Integer.reverseBytes(x) ^ a);
            a = (b >>> (a & 31)) + (x ^ a);
            c ^= Integer.lowestOneBit(b) ^ c;
            out[i] = Integer.rotateLeft(c, 23) + b ^ a;
        }
        return out;
    }

    /**
     * Keys get prefix + key + hex suffix while values pass through String.valueOf, as in
     * prefixMapKeys.
     */
    public Map<String, String> prefixMapValues(Map<String, String> in, String prefix) {
        int a = seed, b = Integer.reverseBytes(a) ^ 0x1C141A09, c = 471079433;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            b = c + b - (b + h) * 549;
            a ^= (c + a) * 21 + ((a | h) ^ a & 0x57);
            for (int j = 0; j < 3; j++) {
                a = (a + a) * 345 - Integer.rotateRight(a, h & 31);
                b = (b + b) * 247;
            }
            int round = 4;
            do {
                if (c * a != a) {
                    a ^= (b + b) * 331 - c * c;
                } else {
                    b += a ^ c;
                }
            } while (--round > 0);
            c = (c ^ (b ^ b)) >>> (a & 31);
            String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(c, 4) + b ^ a);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    public String mixText(String s) {
        int a = seed, b = Integer.bitCount(a) ^ 0x1C1418A6, c = 471079078;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Reads backwards. The switch selector is 0..3, with 3 taking the default branch.
            char ch = str.charAt(len - 1 - i);
            c -= b << (b & 31);
            int t = a - ((a + a) * 847 - (c - a)) + ((c + ch) * 515 ^ ((b | b) ^ b & 0xD7)) + (c + seed);
            a = t + (t - b);
            switch ((c ^ a) & 3) {
                case 0: a += c ^ seed; break;
                case 1: a += c + b; break;
                case 2: b += (c << (ch & 31)) - (Integer.highestOneBit(a) ^ b); break;
                default: c += b ^ a;
            }
            sb.append((char) (((Integer.rotateLeft(c, 17) ^ a ^ b) & 63) + 32));
        }
        return sb.toString();
    }

    public int mixSeed(int x) {
        int k = seed ^ x;
        int b = (Integer.bitCount(k) ^ 0x1C141783) + ((x | 0x1C141783) ^ 0x1C141700);
        int round = 2;
        // j runs 1 then 0, two passes.
        for (int j = 1; j >= 0; j--) {
            if (b - b <= j) {
                b ^= (b >>> (k & 31)) - (seed + 471078787) * 155;
            } else {
                b += (seed | k) ^ k & 0x84;
            }
        }
        int c = k - (0x1C141783 ^ k ^ seed * k);
        // round is still 2 here, so this body runs twice, with rotate amounts 2 then 1.
        do {
            b = b * c - (Integer.rotateRight(c, round & 31) - 942157574);
        } while (--round > 0);
        int d = b + 471078787;
        int e = c + (d + d * 347);
        return (b | e) ^ b & 0x2B6 ^ (e ^ Integer.rotateLeft(471078787, 23));
    }

    public List<Long> longSequence(int n) {
        int x = seed ^ n;
        int b = 471079513, c = Integer.bitCount(x) ^ 0x1C141A59;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            // r counts down from limit - 1 to 0 while i counts up.
            int r = limit - 1 - i;
            if ((x + r) * 693 == c) {
                c ^= Integer.rotateRight(c, b & 31) + Integer.rotateRight(b, r & 31);
                b += (b + r) * 91;
            } else {
                b -= Integer.reverse(b) ^ c;
            }
            int d = c + (Integer.rotateRight(c, c & 31) - (b + b) * 663);
            int e = d * r ^ d - r;
            switch ((Integer.lowestOneBit(seed) ^ b) & 3) {
                case 0: e ^= e + d + Integer.rotateLeft(e, seed & 31); break;
                case 1: d ^= e + d ^ e + b; break;
                default: b ^= Integer.highestOneBit(e) ^ e;
            }
            c = d ^ (e << (r & 31) ^ d - seed);
            int f = b + c;
            x = e ^ f - f * 627 ^ Integer.rotateLeft(b, b & 31) - (Integer.bitCount(c) ^ b);
            // The high 32 bits come from the expression and the low 32 bits are b, unsigned.
            out.add((long) (Integer.rotateLeft(b, 16) - c ^ x) << 32 ^ b & 0xFFFFFFFFL);
        }
        return out;
    }

    public List<String> splitLines(String s) {
        int a = seed, b = Integer.reverse(a) ^ 0x1C14197A, c = 471079290;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            // this.seed and seed name the same field.
            c = (c ^ this.seed) + ((a | a) ^ a & 0x3CF) - (b + b) * 407;
            for (int j = 0; j < 2; j++) {
                int t = b + ((Integer.lowestOneBit(ch) ^ c) - (a ^ c));
                b = t - (a - t - (t - a));
            }
            int d = (Integer.reverseBytes(ch) ^ a) - (b ^ b);
            b = Integer.rotateRight(c, ch & 31) + d;
            sb.append(ch);
            // Only bit 0 decides a cut here, so pieces can be one char long.
            if (((Integer.rotateLeft(c, 14) ^ a ^ b) & 1) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    public int[] tallyBuckets(String s) {
        int a = seed, b = Integer.bitCount(this.seed) ^ 0x1C141857, c = 471078999;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        int[] counts = new int[10];
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            switch ((c * b) & 3) {
                case 0: b += Integer.rotateRight(a, ch & 31) - (Integer.lowestOneBit(seed) ^ c); break;
                case 1: b += (b >> (b & 31)) - (b - b); break;
                default: c -= Integer.bitCount(b) ^ a ^ c >> (ch & 31);
            }
            int d = b + c - (a << (c & 31));
            int e = d ^ a + ch + (Integer.bitCount(ch) ^ d);
            for (int j = 3; j >= 0; j--) {
                if ((e + c) * 515 == c) { a = c << (this.seed & 31); }
                else { c += a * e - a * j; }
            }
            c ^= (e + c) * 351 - (e + e);
            b = e ^ Integer.reverse(c);
            // The mask keeps idx in 0..9 for the 10-slot array. A negative remainder would throw
            // ArrayIndexOutOfBoundsException.
            int idx = ((Integer.rotateLeft(c, 12) ^ a ^ b) & 0x7FFFFFFF) % 10;
            // Each char adds 1..4, so the slots sum to between len and 4 * len; 10 chars give
            // 10..40.
            counts[idx] += (b & 3) + 1;
        }
        return counts;
    }

    public List<Long> longPairs(int n) {
        int x = seed ^ n, b = 471079634, c = Integer.reverseBytes(x) ^ 0x1C141AD2;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int r = limit - 1 - i;
            for (int j = 0; j < 2; j++) {
                b ^= x + c;
                c += (x >>> (seed & 31)) - (b << (j & 31));
            }
            int[] parts = new int[3];
            x += (c | x) ^ c & 0x24D;
            int d = b + ((c ^ r) + (r + b) * 535);
            b = d + (seed + d + d * d);
            parts[0] = (c + b) * 309;
            parts[1] = (b + x) * 923;
            parts[2] = (x | x) ^ x & 0x168;
            for (int j = 0; j < 3; j++) {
                b += (b << (b & 31)) - (Integer.lowestOneBit(parts[j]) ^ b);
            }
            // Each long packs two 32-bit halves. The mask stops b's sign from overwriting the high
            // half.
            out.add((long) (Integer.rotateLeft(b, 19) + c ^ x) << 32 ^ b & 0xFFFFFFFFL);
        }
        return out;
    }

    public Map<String, Integer> countTrimmed(String[] arr) {
        int a = this.seed, b = Integer.reverse(a) ^ 0x1C1418A7, c = 471079079;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            if (s != null) {
                s.hashCode();
            }
            for (int k = 0; k < 4; k++) {
                c += seed + c >= 10 ? (a ^ b) + Integer.rotateLeft(a, c & 31) : c + a - c * k;
            }
            int d = Integer.bitCount(a) ^ c ^ (c + c) * 99;
            int e = c + (Integer.rotateRight(c, d & 31) ^ d - b);
            // b, c and a are updated in this order, and each line reads values set by the one
            // before it.
            b = d >> (b & 31) ^ (seed ^ e);
            c = e - (Integer.reverse(b) ^ d ^ b + b);
            a = d + (seed ^ b);
            String key = ((arr[i] == null) ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(c, 18) + b ^ a) & 0x1F);
            Integer prev = counts.get(key); counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Folds the matrix row by row into a single long, with high and low halves packed as in
     * toLongArray.
     */
    public long foldMatrix(int[][] m) {
        int a = seed, b = Integer.bitCount(seed) ^ 0x1C14179E, c = 471078814;
        // Rows and columns are both capped at 16. Null rows are skipped, and cols is taken from
        // each row, so ragged rows are read without going past their own length.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // Each row is read right to left.
                    int y = m[i][(cols - 1) - j];
                    int z = b >>> (this.seed & 31);
                    Integer.lowestOneBit(a);
                    Integer.reverse(c);
                    Integer.rotateRight(z, this.seed & 31);
                    for (int k = 0; k < 4; k++) {
                        z ^= (z + a) * 51 ^ (seed ^ c);
                    }
                    for (int k = 0; k < 4; k++) {
                        a -= (seed + a) * 531 - (z + y) * 583;
                        z -= c * a;
                    }
                    a ^= Integer.rotateLeft(a, c & 31);
                    b = z - seed;
                    c = Integer.rotateLeft(b, b & 31) - (Integer.highestOneBit(b) ^ a);
                }
            }
        }
        // An empty or null matrix returns a value built from the starting state alone.
        return (long) (Integer.rotateLeft(c, 23) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL;
    }

    public int mixTail(int x) {
        int r = Integer.reverseBytes(seed ^ x);
        int b = r ^ 0x1C1419BC;
        int d = seed * b;
        // >> binds before &, so the switch value is (471079356 >> (d & 31)) & 3, always 0..3.
        switch (471079356 >> (d & 31) & 3) {
            case 0: break;
            case 1: b ^= d + 471079356; r = 471079356; break;
            case 2: d ^= d - x ^ d << 28; r = 471079356; break;
            default: r = 471079356 - (r ^ d + b);
        }
        int e = d ^ d ^ b;
        int f = (d | r) ^ d & 0x42 ^ d;
        int g = r - ((Integer.reverse(x) ^ r) + Integer.rotateRight(r, e & 31));
        int h = (e + g) * 131 ^ g;
        return Integer.rotateLeft(Integer.rotateLeft(f, h & 31) >= e ? (h ^ h * h) + (f + e) * 531
                : h - ((Integer.lowestOneBit(seed) ^ f) + (seed ^ e)), 22) ^ f ^ e;
    }

    public List<String> splitChunks(String s) {
        int a = seed, b = Integer.bitCount(a) ^ 0x1C1418DB, c = 471079131;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            b -= b - c;
            int t = c + (((seed | b) ^ b & 0x17A) + (Integer.bitCount(ch) ^ a));
            switch ((b + seed) & 3) {
                case 0: b = t << (a & 31); break;
                case 1: t = (t << (a & 31)) + b * ch; break;
                case 2: a += (a | ch) ^ a & 0x3D; break;
                case 3: t ^= (t | seed) ^ t & 0x33E ^ (t + b) * 721; break;
                default: a = a & 0x7D ^ (a | a);
            }
            int[] u = new int[]{(b | seed) ^ b & 0x34, b >> (a & 31), a >>> (b & 31)};
            for (int k = 0; k < 3; k++) {
                t += Integer.rotateLeft(t, u[k] & 31) + (b + u[k]);
            }
            c = (t ^ (t * a ^ Integer.rotateLeft(b, ch & 31))) + (a ^ a ^ b + ch);
            sb.append(ch);
            // The cut is decided by bit 1 alone.
            if (((Integer.rotateLeft(c, 1) ^ a ^ b) & 2) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    public int seedMix(int x) {
        // A new Hasher is built on every call, and its result enters only through h.
        int h = new Hasher().mixSingle(x);
        int k = seed ^ h;
        int b = Integer.reverseBytes(k) ^ 0x1C14182B;
        int c = b + k * b;
        int d = c + (Integer.highestOneBit(471078955) ^ c);
        Integer.rotateRight(d, h & 31);
        int r = k & 31;
        for (int i = 0; i < 2; i++) { d += d - k + Integer.rotateLeft(471078955, r); }
        int a = seed;
        return Integer.rotateLeft(471078955 + (((a | 0x1C14182B) ^ 0x28) - ((d | d) ^ d & 0xD5)), 6) + d ^ d * a;
    }

    /**
     * At most 32 longs are folded. A null or empty array returns the packed starting state.
     */
    public long foldLongs(long[] xs) {
        int a = seed, b = Integer.bitCount(a) ^ 0x1C14183F, c = 471078975;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < n; i++) {
            long l = xs[i];
            // Folds the high half into the low half: 0x0000000100000002L gives 1 ^ 2 = 3.
            int v = (int) (l ^ l >>> 32);
            c = (Integer.bitCount(b) ^ b) - (b + v) * 505;
            switch ((a + seed) & 3) {
                case 0: c = b - b; c -= Integer.rotateLeft(b, seed & 31); break;
                case 1: c -= Integer.rotateLeft(b, c & 31) - (a ^ v); break;
                case 2: a -= a; break;
                default: b ^= c >>> (b & 31);
            }
            b = (b ^ ((v | a) ^ a & 0x10D) + (seed + a) * 641) - (c + c ^ Integer.rotateLeft(c, c & 31));
        }
        return (long) (Integer.rotateLeft(c, 18) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * k is symmetric in a0 and b0, but d and f also use a0 alone, so swapping the arguments
     * generally changes the result.
     */
    public int combineInts(int a0, int b0) {
        int k = b0 ^ a0 ^ seed;
        int c = Integer.reverseBytes(k) ^ 0x1C141885;
        int d = 471079045 + ((Integer.bitCount(a0) ^ c) - (c >> 5));
        int e = k + Integer.rotateLeft(c, seed & 31);
        int f;
        if (e + a0 != c) {
            d += (seed | c) ^ c & 0x2DF ^ (e ^ c);
            f = (a0 + c) * 447 ^ c + c;
        } else {
            f = c - c;
        }
        return e * f ^ Integer.rotateLeft(d, 25) - f;
    }

    /**
     * The output has the same length as the capped input, and each element is scaled by factors
     * taken from the running state.
     */
    public double[] scaleDoubles(double[] in) {
        int a = seed, c = 0x1C14192D ^ Integer.reverseBytes(a);
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern; the exponent and
            // high mantissa bits are dropped.
            int ex = (int) Double.doubleToLongBits(in[i]);
            int t = Integer.rotateLeft(c, ex & 31) + (a - ex);
            a += (a >>> (a & 31)) + (Integer.reverseBytes(c) ^ a);
            int r = c & 31;
            int d;
            // c >> r equals c only when r is 0 or c is 0 or -1.
            if (c >> r == c) {
                a = c << r ^ c * ex;
                d = c * a ^ c * c;
            } else {
                d = c - ((seed | c) ^ c & 0x2BF);
            }
            int e = t + (ex + d) * 651;
            for (int k = 0; k < 4; k++) {
                e += (e | d) ^ e & 0x61 ^ e + d;
            }
            c = d >>> (a & 31);
            // The multiplier is 1..128 and the divisor is at least 1, so |out| <= 128 * |in|. For
            // example, in = 2.0 with low bits 7 and c = 3 gives 2.0 * 8 / 4 = 4.0. Sign, zero, NaN
            // and infinity carry through unchanged because both factors are positive and finite.
            out[i] = in[i] * (((Integer.rotateLeft(e, 21) - c ^ a) & 0x7F) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }
}
