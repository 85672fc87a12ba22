/*
 * Keyed mixing routines that turn ints, arrays, strings and maps into derived ints, longs, short
 * printable encodings, index searches, bucket maps and text chunkings, all seeded by the public
 * key field. Each method stands alone. It reads key but never writes it, copies it into a local
 * where a running seed is needed, and evolves a few int registers per element with wrap-around
 * arithmetic. Inputs are capped before processing: arrays at 32 elements, strings at 64
 * characters, matrices at 16 by 16 and generated lists at 64 entries, and null inputs are treated
 * as empty. Because key is shared, changing it between calls changes every later result.
 */
package app.hash148;

import app.hash3.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * No method writes a field, so a result depends only on the arguments and key, except that wrapMix
 * also depends on MixHasher2.
 */
public final class HashMixer9 {
    /**
     * Fixed in the constructor and final, so it cannot change afterwards.
     */
    public final long salt;
    /**
     * Seed shared by every method. Methods that need a running seed declare a local also named key
     * and reach the field as this.key, so the field itself is only read.
     */
    public int key = 612666;

    public HashMixer9() {
        salt = 585412610L;
    }

    /**
     * Derives one int from v and key with no loop. t and u fold in the bit counts of v and h = key
     * ^ v, one branch perturbs w, u or h, and the return combines rotated u with w and h.
     */
    public int mix(int v) {
        int h = key ^ v;
        int t = (Integer.bitCount(h) ^ 0x22e4b299) + (Integer.bitCount(v) ^ 0x22e4b299);
        int u = 585413273 + ((Integer.bitCount(h) ^ h) - (t + v) * 699);
        int w = t ^ Integer.bitCount(key) ^ ((h | h) ^ h & 0x16c);
        // The low two bits of u ^ key give 0 to 3, so one of the four numbered branches below
        // runs. Shift counts are masked with 0x1f to stay in 0 to 31.
        int branch = (u ^ key) & 3;
        if (branch == 0) w += h * w ^ w >> (key & 0x1f); else if (branch == 1) u ^= Integer.lowestOneBit(v) ^ w ^ h * v; else if (branch == 2) h ^= h >> (key & 0x1f); else if (branch == 3) h += h - h - (h << (key & 0x1f)); else w -= w - w;
        // Subtraction binds tighter than XOR, so this is (rotateLeft(u, 13) - w) ^ h, with all
        // arithmetic wrapping modulo 2^32.
        return Integer.rotateLeft(u, 13) - w ^ h;
    }

    /**
     * Scans the first n elements and folds each into the running registers h, t and u, then
     * compares a value derived from those registers with the target. The element feeds the state
     * rather than being compared directly.
     */
    public int findLastMatch(int[] data, int value) {
        int h = key ^ value;
        int t = 585413440;
        int u = Integer.bitCount(h) ^ 0x22e4b340;
        // A null array gives n = 0, and a longer array is read only up to index 31, so the result
        // is always -1 or an index below 32.
        int n = data == null ? 0 : Math.min(data.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            u ^= (t | v) ^ t & 0x226;
            int m = t ^ (u ^ h);
            for (int j = 0; j < 4; j++) {
                if ((u ^ u) <= 8) h -= (m + v) * 775;
                else m ^= (u + h) * 11;
            }
            t = m ^ (Integer.lowestOneBit(m) ^ h) - (Integer.reverse(v) ^ m);
            for (int j = 0; j < 3; j++) {
                // h * h can overflow and wrap negative, so the branch taken depends on the wrapped
                // product, not the mathematical square.
                if (h * h > t) t += t << (u & 0x1f);
                else h ^= t * u;
            }
            // idx is overwritten on every hit, so the last matching index wins: with hits at 3 and
            // 7 the method returns 7.
            if ((Integer.rotateLeft(t, 3) ^ h ^ u) == value) idx = i;
        }
        return idx;
    }

    /**
     * Produces one printable character per input character, reading the first n characters from
     * last to first while the local key and tag evolve. The output length always equals n.
     */
    public String encodeText(String text) {
        if (text == null) text = "";
        int key = this.key;
        int tag = 0x22e4b278 ^ Integer.reverse(key);
        // Longer text is cut to its first 64 characters: for a 100-character string, indices 63
        // down to 0 are read and the result has 64 characters.
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int sq = key * key - (tag ^ tag);
            int m = tag * key;
            int t = (sq | key) ^ key & 0x325 ^ (Integer.lowestOneBit(key) ^ sq);
            key += ((key | t) ^ key & 0x52) - (this.key + m) * 673;
            for (int j = 0; j < 4; j++) {
                if (t >>> (t & 0x1f) >= m) key += (key + m) * 229 - key * key;
                else t -= Integer.highestOneBit(this.key) ^ key;
            }
            tag = t >>> (m & 0x1f) ^ (Integer.bitCount(key) ^ t);
            if ((Integer.highestOneBit(c) ^ t) > tag) {
                // Integer.reverseBytes widens c to int, so the character's 16 bits move into the
                // top two bytes before the XOR.
                t -= Integer.reverseBytes(c) ^ tag;
                key -= tag - c ^ t + key;
            } else {
                tag = tag - key ^ this.key * t;
            }
            // Masking with 0x3f keeps 0 to 63, and adding 32 maps that to code points 32 to 95, so
            // every output character lies between space and underscore.
            sb.append((char) (((Integer.rotateLeft(t, 10) + tag ^ key) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Same contract as findLastMatch: it returns the last index whose derived value equals value,
     * or -1. Here the state update branches on whether adding the element to h moved the sum
     * downward.
     */
    public int locateHashed(int[] data, int value) {
        int h = key ^ value;
        int t = 585412654;
        int u = Integer.reverseBytes(h) ^ 0x22e4b02e;
        int idx = -1;
        int n = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int m = h ^ ((u | t) ^ u & 0x31 ^ ((u | h) ^ u & 0xae));
            h = m ^ t >>> (m & 0x1f);
            int w = u + (t + u ^ (u ^ u));
            int s = h + v;
            // s <= h holds when v is zero or negative and the sum does not wrap, or when a
            // positive v makes it wrap. For example, h = Integer.MAX_VALUE and v = 1 give s =
            // Integer.MIN_VALUE, so the first branch runs.
            if (s <= h) {
                int q = w + ((t << (w & 0x1f)) - s);
                int shift = q & 0x1f;
                u = q ^ (h >> shift ^ Integer.rotateRight(t, shift));
            } else {
                u = w - (Integer.rotateRight(t, w & 0x1f) - (key + w) * 173);
            }
            // lowestOneBit(u) is zero or a single power of two, and the selector is masked to 0 to
            // 3, so one of the four numbered cases runs.
            switch ((Integer.lowestOneBit(u) ^ t) & 3) {
                case 0 -> u ^= u - h;
                case 1 -> h ^= ((h | t) ^ h & 0x1a4) - (h - v);
                case 2 -> u += key * t - s;
                case 3 -> h -= s;
                default -> t += h - t;
            }
            if ((Integer.rotateLeft(t, 25) + u ^ h) == value) idx = i;
        }
        return idx;
    }

    /**
     * Walks the first n elements from last to first and files each into one of three buckets
     * chosen from the evolving registers. The stored number is v ^ u, not v, so the lists hold
     * transformed values.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] data) {
        int key = this.key;
        int t = 585413410;
        int u = Integer.bitCount(key) ^ 0x22e4b322;
        int n = data == null ? 0 : Math.min(data.length, 32);
        // LinkedHashMap keeps buckets in the order each was first used, so bucket 2 can come
        // before bucket 0. Buckets that are never chosen get no entry.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = data[n - 1 - i];
            int m = ((this.key | u) ^ u & 0x22d) - (key & 0x57 ^ (key | key));
            for (int j = 0; j < 2; j++) {
                if ((m ^ m) != t) u = m - u ^ m << (this.key & 0x1f);
                else t ^= u - t + (u >>> (u & 0x1f));
            }
            for (int j = 0; j < 2; j++) {
                m -= Integer.rotateRight(m, t & 0x1f) - ((t | t) ^ t & 0xa0);
            }
            int w = u - ((this.key | t) ^ t & 0x382);
            key = m - ((t | m) ^ t & 0x163 ^ m + m);
            u = w - (w + t);
            t ^= (Integer.highestOneBit(u) ^ t) + ((key | t) ^ key & 0x1fd);
            // Clearing the sign bit before % 3 keeps the bucket in 0 to 2; a masked value of 10,
            // for example, lands in bucket 1.
            int bucket = ((Integer.rotateLeft(t, 25) - u ^ key) & 0x7fffffff) % 3;
            // computeIfAbsent creates a list on first use, so every list present holds at least
            // one element.
            buckets.computeIfAbsent(bucket, k -> new ArrayList<>()).add(v ^ u);
        }
        return buckets;
    }

    /**
     * Builds a four-word array from key, v and their bit count, folds it into t with one
     * accumulation loop, and rotates and combines the result into one int.
     */
    public int digest(int v) {
        int[] s = new int[4];
        int t = 585412758;
        int u = Integer.bitCount(key ^ v) ^ 0x22e4b096;
        s[0] = Integer.lowestOneBit(key) ^ 0x22e4b096;
        s[1] = -203842520;
        s[2] = v ^ u;
        // The rotation amount comes from the low five bits of u, so it is 0 to 31.
        s[3] = Integer.rotateLeft(585412628, u & 0x1f);
        for (int n : s) t += n + u + (u - t);
        // t >>> 20 keeps the top 12 bits as a non-negative value. Additive operators bind tighter
        // than XOR, so each side is summed before the XORs apply.
        return Integer.rotateLeft((t >>> 20) + (u - u) ^ t, 3) - u ^ (0x22e4b014 ^ u + key - (key + u));
    }

    /**
     * Reads the first n characters in reverse and cuts them into consecutive pieces, closing a
     * piece whenever bit 2 of a derived value is zero. Joining the returned pieces gives those
     * characters reversed; for "abc" the pieces together spell "cba".
     */
    public List<String> splitChunks(String input) {
        if (input == null) input = "";
        int key = this.key;
        int t = 585413454;
        int u = Integer.reverse(key) ^ 0x22e4b34e;
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            // On the first character the local key still equals this.key, so the selector is 0 and
            // case 0 runs. Later characters follow the evolved key.
            switch ((key ^ this.key) & 3) {
                case 0 -> t = ((t | key) ^ key & 0x20) + (t - u);
                case 1 -> u -= u * key;
                case 2 -> u = ((t | c) ^ t & 0x2ed) - (u ^ Integer.bitCount(t));
                case 3 -> key ^= this.key + key;
                default -> t ^= u + t ^ t * c;
            }
            Integer.rotateRight(key, t & 0x1f);
            u *= this.key;
            t = (key << (c & 0x1f)) - (Integer.reverse(u) ^ key);
            key -= (this.key | key) ^ key & 0x110 ^ (Integer.reverseBytes(u) ^ t);
            sb.append(c);
            // Each character is appended before this test, so no piece is ever empty.
            if (((Integer.rotateLeft(t, 2) - u ^ key) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing piece that never met the cut condition. Empty or null input yields
        // an empty list.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Copies a map into a new LinkedHashMap in the input's iteration order. Each key is renamed to
     * prefix + key + a hex suffix derived from the running state and the key's hashCode, and each
     * value is copied as its String.valueOf text.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int key = this.key;
        int t = 585413090;
        int u = Integer.bitCount(key) ^ 0x22e4b1e2;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode is never called on
            // null.
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            switch (u * t & 3) {
                case 0 -> t += t + u;
                case 1 -> t ^= (t >>> (u & 0x1f)) + (u - key);
                case 2 -> {
                    t <<= hk & 0x1f;
                    t ^= key - key;
                }
                default -> key -= this.key + key - ((u | hk) ^ u & 0x269);
            }
            int r = u & 0x1f;
            t = (u ^ key) - Integer.rotateLeft(t, r);
            int q = t & 0x1f;
            key = key - Integer.rotateRight(key, q) + ((t | u) ^ t & 0x249 ^ u >> r);
            // t ^ u equals u only when t is 0, so the first branch runs for any nonzero t.
            if ((t ^ u) != u) {
                int b = Integer.rotateLeft(key, q) ^ u * t;
                key = b ^ (Integer.highestOneBit(hk) ^ t ^ u + b);
            } else {
                t ^= hk * u;
            }
            u = Integer.rotateRight(u, r);
            // toHexString does not pad, so the suffix is one to eight characters long and cannot
            // be split off by width. If two entries produce the same new key, put keeps the later
            // value.
            String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(t, 31) ^ key ^ u);
            // A null value is stored as the text "null".
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes v with key through a three-pass loop, a four-way switch and a final rotate, returning
     * one int.
     */
    public int scrambleInt(int v) {
        int h = key ^ v;
        int u = 585412969;
        int t = Integer.reverseBytes(h) ^ 0x22e4b169;
        for (int i = 0; i < 3; i++) {
            // bitCount(t) ^ h differs from h exactly when bitCount(t) is nonzero, that is when t
            // is not 0. t does not change inside this loop, so all three passes take the same
            // branch.
            if ((Integer.bitCount(t) ^ h) != h) u += u >> (t & 0x1f) ^ t * h;
            else h = (h + u) * 965 + (key ^ u);
        }
        int w = t ^ (t >>> (key & 0x1f)) + ((t | v) ^ t & 0x334);
        int s = u + (u + u) + h - (w + h) * 517;
        // The selector is 0 to 3, so one of the numbered cases runs.
        switch ((s ^ key) & 3) {
            case 0:
                h -= Integer.rotateLeft(s, h & 0x1f);
                break;
            case 1:
                s ^= h >> (w & 0x1f);
                break;
            case 2:
                s ^= (w + w) * 795 - (w >>> (h & 0x1f));
                break;
            case 3:
                h -= (h + s) * 691 + ((h | v) ^ h & 0x20a);
                break;
            default:
                h <<= key & 0x1f;
                break;
        }
        int r = h + ((w | h) ^ w & 0x131);
        // The sum inside rotateLeft wraps, and subtraction binds before XOR, so the result is
        // (rotated - w) ^ r.
        return Integer.rotateLeft(s + ((Integer.reverseBytes(v) ^ s) + w * s), 4) - w ^ r;
    }

    /**
     * Takes the greatest common divisor of two positive longs built from |a| and |b|, each raised
     * by 1 to 256 taken from a mixed register. It then XORs in a sign-extended mix of p, q and y.
     */
    public long gcdLong(int a, int b) {
        int x = a ^ b ^ key;
        int t = 585413403;
        int y = Integer.reverse(x) ^ 0x22e4b31b;
        // Only selectors 0 and 1 have their own case; 2 and 3 both fall to default.
        switch ((x + key) * 523 & 3) {
            case 0:
                t = 585413403 - (585413403 - y);
                break;
            case 1:
                t = (y ^ a) + (y - key);
                break;
            default:
                y ^= -226473858 + (key + 585413403) * 147;
                break;
        }
        int p = (x ^ Integer.rotateLeft(t, t & 0x1f) - (x - t)) + (t & 0x14f ^ (t | t));
        int q = key + p ^ ((y | p) ^ y & 0x21b);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE from overflowing, so it becomes
        // 2147483648. Adding (p & 0xff) + 1 makes da at least 1.
        long da = Math.abs((long) a) + (p & 0xff) + 1L;
        // db is likewise at least 1, so the Euclidean loop always runs and ends with da >= 1. With
        // offsets giving da = 12 and db = 8, the pairs go 12,8 then 8,4 then 4,0, leaving 4.
        long db = Math.abs((long) b) + (q & 0xff) + 1L;
        // Euclidean algorithm
        while (db != 0L) {
            long rem = da % db;
            da = db;
            db = rem;
        }
        // The right-hand int is sign-extended to long before the XOR, so a negative mix sets all
        // upper 32 bits of the result.
        return da ^ (p ^ Integer.rotateLeft(q, 27) - y);
    }

    /**
     * Runs v through a fresh MixHasher2's mixInt, then mixes that result with key through a switch
     * and a final rotate.
     */
    public int wrapMix(int v) {
        // A new instance is made on every call, so this class keeps nothing from it between calls.
        MixHasher2 h2 = new MixHasher2();
        int m = h2.mixInt(v);
        int t = 585412906;
        int u = Integer.reverse(key ^ m) ^ 0x22e4b12a;
        int p = (0x22e4b12a | u) ^ 2;
        int w = p + ((p ^ m) + ((u | m) ^ u & 0x115));
        // The selector is a constant expression, so the same case runs on every call, whatever v
        // or key is.
        switch (Integer.rotateRight(585412906, 10) & 3) {
            case 0:
                u -= -63997516;
                break;
            case 1:
                t = u;
                break;
            case 2:
                w += Integer.rotateRight(w, m & 0x1f) - Integer.rotateLeft(585412906, key & 0x1f);
                break;
            case 3:
                w += Integer.rotateRight(w, key & 0x1f) ^ key * u;
                break;
            default:
                w -= (w | m) ^ w & 0x1a5 ^ ((u | w) ^ u & 0x382);
                break;
        }
        int s = t + (u - m ^ (Integer.bitCount(m) ^ t));
        // rotateLeft(w, 0) is w itself. The whole sum is rotated by 14 before u is subtracted and
        // w is XORed in.
        return Integer.rotateLeft(s + (s * key + (key + u)) - (Integer.rotateLeft(w, 0) - ((u | w) ^ u & 0x262)), 14)
                - u ^ w;
    }

    /**
     * Linear scan with the same last-match contract as findLastMatch, using h, t and u seeded from
     * key ^ target.
     */
    public int findIndexLoop(int[] data, int target) {
        int h = key ^ target;
        int t = 585413262;
        int u = Integer.reverseBytes(h) ^ 0x22e4b28e;
        int idx = -1;
        int n = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            int v = data[i];
            u += t >> (u & 0x1f);
            int d = u + u;
            // h * h may wrap, so h depends only on the low 32 bits of the square.
            h -= h * h - d;
            for (int j = 0; j < 1; j++) {
                t ^= (h ^ u) - u * t;
                h = d;
            }
            t ^= h ^ t ^ Integer.rotateLeft(u, h & 0x1f);
            // A later match overwrites an earlier one; -1 means none of the first 32 elements
            // matched.
            if ((Integer.rotateLeft(t, 17) - u ^ h) == target) idx = i;
        }
        return idx;
    }

    /**
     * Mixes a and b with key in one pass. A comparison picks how w is built, and the result
     * rotates and combines r, derived from w, with t and u.
     */
    public int combine(int a, int b) {
        int h = b ^ a ^ key;
        int t = Integer.bitCount(h) ^ 0x22e4b265;
        int u = 0x22e4b265 ^ t - h;
        int w;
        if (t + key >= u) {
            w = h + (t * key - (t ^ key));
            // t ^ t ^ u equals u, so in this branch t is set to u before r is formed.
            t ^= t ^ u;
        } else {
            w = h + ((h >> (u & 0x1f)) - (h - a));
        }
        int r = w - ((key | w) ^ w & 0x163 ^ w - t);
        // a & 0x1f and u & 0x1f keep shift counts in 0 to 31. t >> is arithmetic, so a negative t
        // shifts in ones.
        return Integer.rotateLeft((r << (a & 0x1f)) + (t >> (u & 0x1f)) ^ u, 3) - t ^ r;
    }

    /**
     * Produces one byte per input byte for the first n bytes. Each byte is the low eight bits of a
     * register mix into which both the input byte and key2 feed.
     */
    public byte[] xorBytes(byte[] data, int key2) {
        int h = key2 ^ key;
        int t = 585412807;
        int u = Integer.bitCount(h) ^ 0x22e4b0c7;
        // Null data gives an empty array, and only the first 32 bytes are processed, so the output
        // length is 0 to 32.
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int m = (u + h) * 449;
            if (h >>> (key & 0x1f) == t) {
                // b is a signed byte, so values 0x80 to 0xff enter this sum as -128 to -1.
                h += (h + b) * 603;
                t += key * t + (t - t);
            } else {
                m += (m ^ h) + ((m | b) ^ m & 0x2e5);
            }
            h ^= t - m - (b ^ m);
            for (int j = 0; j < 4; j++) t -= m * h - (m - t);
            u = m - (m + t) * 321;
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(t, 13) + u ^ h);
        }
        return out;
    }

    /**
     * Last-match linear search like findLastMatch, with a two-pass inner loop that rotates t by
     * amounts taken from key, v and h.
     */
    public int searchIndex(int[] data, int value) {
        int h = key ^ value;
        int t = 585413185;
        int u = Integer.reverse(h) ^ 0x22e4b241;
        int idx = -1;
        int n = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            int v = data[i];
            for (int j = 0; j < 2; j++) {
                // The rotation returns t unchanged when the count is 0, and also for
                // rotation-invariant values such as 0 and -1; in those cases the else branch runs.
                if (Integer.rotateLeft(t, key & 0x1f) != t) {
                    int s = key + h;
                    t = Integer.rotateRight(t, v & 0x1f) ^ s;
                } else {
                    t += Integer.rotateLeft(t, h & 0x1f);
                }
            }
            // (h + key) * 33 + (h + key) * 535 equals (h + key) * 568 under wrap-around
            // arithmetic.
            int m = (t ^ ((u | key) ^ u & 0x362) - (u ^ key)) + ((h + key) * 33 + (h + key) * 535);
            u += h ^ h ^ u + h;
            // The product wraps, so this test depends on overflow; m = 0 gives 0 <= 0 and takes
            // the first branch.
            if ((m + m) * 905 <= m) {
                t = m - u - (Integer.rotateRight(h, v & 0x1f) + (h + u) * 701);
            } else {
                t = m ^ (key + m) * 885 + Integer.rotateLeft(h, v & 0x1f);
            }
            if ((Integer.rotateLeft(t, 20) + u ^ h) == value) idx = i;
        }
        return idx;
    }

    /**
     * Finishes one int from x and key. A switch keyed by a shifted h adjusts h or u, a three-pass
     * loop adds squares into u, and the result is rotated by 24 and XORed with h and u.
     */
    public int finalizeInt(int x) {
        int h = key ^ x;
        int t = 0x22e4b157 ^ Integer.reverse(h);
        int sq = h * h;
        int u = t - (x ^ h);
        int shift = h & 0x1f;
        // With shift = h & 0x1f, the shifted value has nonzero low bits only when shift is 1: h
        // then ends in binary 00001, so h << 1 ends in 10. Case 2 therefore runs exactly when h &
        // 0x1f is 1, and case 0 otherwise.
        switch (h << shift & 3) {
            case 0:
                h += Integer.rotateRight(h, key & 0x1f);
                break;
            case 1:
                u = u * sq ^ (h ^ sq);
                break;
            case 2:
                h ^= (u | u) ^ u & 0x36b;
                break;
            case 3:
                u ^= Integer.lowestOneBit(u) ^ sq ^ (Integer.reverseBytes(h) ^ u);
                break;
            default:
                sq -= sq >>> shift;
                break;
        }
        // i runs 2, 1, 0, so u is rotated by those amounts before the signed comparison with 17.
        for (int i = 2; i >= 0; i--) {
            if (Integer.rotateLeft(u, i & 0x1f) < 17) u ^= (key | sq) ^ sq & 0x112;
            else u += sq + h - (key + u) * 837;
        }
        int r = sq + (u >> (key & 0x1f));
        return Integer.rotateLeft(r + (r * u - (u << (key & 0x1f))), 24) ^ h ^ u;
    }

    /**
     * Last-match linear search. Each pass computes m one of two ways, depending on whether
     * reverse(t) ^ h is at most u, then rebuilds t from key, u and h.
     */
    public int probeIndex(int[] data, int value) {
        int h = key ^ value;
        int t = 585413102;
        int u = Integer.reverseBytes(h) ^ 0x22e4b1ee;
        int idx = -1;
        int n = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int m;
            if ((Integer.reverse(t) ^ h) <= u) {
                int s = key ^ u;
                int shift = h & 0x1f;
                u ^= s ^ Integer.rotateLeft(h, shift);
                m = h >>> shift;
            } else {
                m = t ^ h * h;
            }
            int r = u + ((m + m) * 383 - (Integer.reverse(h) ^ m));
            int w = m ^ r + r;
            // The shift count h & 0x1f is read from h before h is updated.
            h ^= r << (h & 0x1f);
            u = r - (v * h - w * w);
            t = (key + u) * 623 + (h + key) * 507;
            // Compared against value; a later hit replaces an earlier one.
            if ((Integer.rotateLeft(t, 17) + u ^ h) == value) idx = i;
        }
        return idx;
    }

    /**
     * Reverse-order chunking like splitChunks, but a piece closes whenever bits 1 and 2 of the
     * derived value are both zero, and the pieces are returned as an array.
     */
    public String[] splitTokens(String text) {
        if (text == null) text = "";
        int key = this.key;
        int t = 585412831;
        int u = Integer.bitCount(key) ^ 0x22e4b0df;
        int n = Math.min(text.length(), 64);
        List<String> toks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int s = u + t;
            int m = t ^ (s ^ s * 735);
            int w = key ^ (this.key ^ m);
            int r = w >> (m & 0x1f);
            u = (u ^ u + this.key) - (r - c ^ ((w | r) ^ w & 0x17b));
            key = (w >>> (w & 0x1f)) + (w + c);
            t = r + ((u | r) ^ u & 0x15d);
            sb.append(c);
            if (((Integer.rotateLeft(t, 31) + u ^ key) & 6) == 0) {
                toks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) toks.add(sb.toString());
        // toArray(new String[0]) returns an array of exactly the list's size, so empty input gives
        // a zero-length array.
        return toks.toArray(new String[0]);
    }

    /**
     * Maps the first n ints to n outputs through state carried from element to element, so each
     * output depends on all earlier inputs as well as its own.
     */
    public int[] transformInts(int[] in) {
        int key = this.key;
        int t = 585413178;
        int u = Integer.reverseBytes(key) ^ 0x22e4b23a;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int m = t - (t * this.key + (this.key + key) * 845);
            key -= (m >>> (v & 0x1f)) + (key + key) * 53;
            int w = m + (key + v);
            for (int j = 0; j < 3; j++) {
                // w * w wraps, so repeated squaring mixes only the low 32 bits.
                w ^= w * w;
                key = Integer.rotateLeft(key, u & 0x1f) ^ u << (this.key & 0x1f);
            }
            int s;
            // u ^ u is 0, so this tests whether v is nonzero; v = 0 takes the else branch.
            if ((u ^ u) != v) {
                key -= Integer.bitCount(v) ^ key;
                s = v ^ u ^ w + w;
            } else {
                s = (v | w) ^ w & 0x20e ^ Integer.rotateLeft(u, this.key & 0x1f);
            }
            u += s;
            t = w - (this.key + key) * 951;
            // Addition binds tighter than XOR, so this is (rotateLeft(t, 21) + u) ^ key.
            out[i] = Integer.rotateLeft(t, 21) + u ^ key;
        }
        return out;
    }

    /**
     * Emits one printable character, code 32 to 95, for each of the first n characters, reading
     * them last to first.
     */
    public String encodeChars(String text) {
        if (text == null) text = "";
        int key = this.key;
        int t = 585413236;
        int u = Integer.bitCount(key) ^ 0x22e4b274;
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int m = t ^ u + u;
            // There is no case 3 and no default, so when key * m & 3 is 3 the switch leaves every
            // register unchanged.
            switch (key * m & 3) {
                case 0 -> {
                    Integer.rotateLeft(key, key & 0x1f);
                    Integer.lowestOneBit(c);
                }
                case 1 -> Integer.rotateLeft(m, key & 0x1f);
                case 2 -> u += Integer.rotateLeft(m, u & 0x1f);
            }
            t = key - key;
            u -= (t >>> (t & 0x1f)) + (t - u);
            sb.append((char) (((Integer.rotateLeft(t, 24) - u ^ key) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Cuts the first n characters, read front to back, into consecutive non-empty pieces, closing
     * one whenever bits 0 and 2 of the derived value are both zero. Joining the pieces gives back
     * the processed prefix.
     */
    public List<String> splitSegments(String input) {
        if (input == null) input = "";
        int key = this.key;
        int t = 585412968;
        int u = Integer.bitCount(key) ^ 0x22e4b168;
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            if ((key ^ u) == u) {
                t += t * u - (u - u);
                key ^= (Integer.highestOneBit(key) ^ t) + (t ^ u);
            } else {
                u ^= key - key + (u + c) * 43;
            }
            // There is no case 2 and no default, so a selector of 2 leaves u and key as they are.
            switch (u - key & 3) {
                case 0 -> u = Integer.reverse(key) ^ key;
                case 1 -> key += (t + u) * 557 ^ (t ^ c);
                case 3 -> u -= this.key * u;
            }
            int m = u - key + (u - c);
            u ^= c;
            int w = key - (m ^ c);
            t = m - (m + w ^ u * c);
            key = w - (w + u) * 75;
            sb.append(c);
            if (((Integer.rotateLeft(t, 29) + u ^ key) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Assigns each of the first n elements to one of 14 buckets from the evolving state and stores
     * v ^ u in that bucket's list.
     */
    public Map<Integer, List<Integer>> groupTreeByBucket(int[] data) {
        int key = this.key;
        int t = 585413591;
        int u = Integer.reverseBytes(key) ^ 0x22e4b3d7;
        int n = data == null ? 0 : Math.min(data.length, 32);
        // TreeMap orders bucket keys ascending, so iteration runs from the lowest used bucket
        // toward 13.
        Map<Integer, List<Integer>> bk = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int m = t - (u - u + (Integer.reverse(key) ^ u));
            if (u << (this.key & 0x1f) != m) {
                key ^= (m + (m ^ key ^ key * this.key)) * key;
            } else {
                u = m - v;
            }
            int w = (key | u) ^ key & 0x3bf;
            key -= u * this.key;
            t = w ^ (w - this.key ^ w - w);
            // The sign bit is cleared before % 14, so b stays in 0 to 13.
            int b = ((Integer.rotateLeft(t, 15) ^ key ^ u) & 0x7fffffff) % 14;
            bk.computeIfAbsent(b, k -> new ArrayList<>()).add(v ^ u);
        }
        return bk;
    }

    /**
     * Hashes each of the first n ints into a long and XOR-accumulates the words, so out[i] depends
     * on elements 0 through i.
     */
    public long[] hashLongs(int[] data) {
        int key = this.key;
        Integer.reverse(key);
        int n = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        int h = 585413562;
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int m = (key + v) * 171;
            int w = h ^ (key + this.key) * 155 - (m - h);
            int s = w + v;
            key += s - (key + this.key);
            // The selector is 0 to 3, so one of the numbered cases runs per element.
            switch (Integer.rotateLeft(key, this.key & 0x1f) & 3) {
                case 0 -> w -= (Integer.reverse(m) ^ w) - (w - m);
                case 1 -> w = Integer.rotateRight(key, m & 0x1f);
                case 2 -> m += s * 643;
                case 3 -> key ^= Integer.rotateRight(key, key & 0x1f) + (key + v) * 665;
                default -> key += w;
            }
            h = w ^ (w ^ this.key) + (Integer.bitCount(key) ^ key);
            // Shift binds tighter than XOR, and & binds tighter than ^, so this is ((long) X <<
            // 32) ^ (h & 0xffffffffL). Masking h zero-extends it, which keeps its sign from
            // spreading into the upper word.
            acc ^= (long) (Integer.rotateLeft(h, 12) + (m - (m + this.key - (m - v))) ^ key) << 32 ^ h & 0xffffffffL;
            // out[i] stores the running XOR, so it changes with every earlier element too.
            out[i] = acc;
        }
        return out;
    }

    /**
     * Same scheme as gcdLong with different mixing: the gcd of |a| and |b|, each raised by 1 to
     * 256 from x and q, XORed with a sign-extended int mix.
     */
    public long gcdMix(int a, int b) {
        int x = a ^ b ^ key;
        int p = Integer.reverse(x) ^ 0x22e4b0ac ^ (x ^ x);
        int q = 585412780 * p ^ (x + 585412780) * 637;
        switch ((p + p) * 221 & 3) {
            case 0:
                x = p | p;
                x ^= p & 0x240;
                break;
            case 1:
                p = (p | q) ^ q & 0x2de;
                break;
            case 2:
                q -= p + a ^ (q ^ p);
                break;
            default:
                x ^= (q + q) * 73;
                break;
        }
        // bitCount is at most 32, so each pass changes only the low six bits of q.
        for (int i = 0; i < 4; i++) {
            q ^= Integer.bitCount(q);
        }
        int r = ((Integer.rotateRight(x, p & 0x1f) ^ (Integer.lowestOneBit(key) ^ x)) + q) * 679;
        // Math.abs on the widened value avoids overflow for Integer.MIN_VALUE, and the + 1 keeps
        // ma and mb positive so the loop below ends.
        long ma = Math.abs((long) a) + (x & 0xff) + 1L;
        long mb = Math.abs((long) b) + (q & 0xff) + 1L;
        // Euclidean algorithm
        while (mb != 0L) {
            long tmp = ma % mb;
            ma = mb;
            mb = tmp;
        }
        // x ^ (rotateLeft(q, 18) + r) is an int that is sign-extended before it is XORed with the
        // gcd.
        return ma ^ (x ^ Integer.rotateLeft(q, 18) + r);
    }

    /**
     * Reverse-order chunking that closes a piece whenever bit 1 of the derived value is zero,
     * returning the pieces as an array.
     */
    public String[] splitParts(String input) {
        if (input == null) input = "";
        int key = this.key;
        int t = 585413607;
        int u = Integer.bitCount(key) ^ 0x22e4b3e7;
        int n = Math.min(input.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            // reverseBytes moves the character's bits into the top two bytes of the int.
            int m = u ^ (u ^ u) - (Integer.reverseBytes(ch) ^ u);
            if ((t ^ t) > 15) {
                int w = t + Integer.rotateLeft(key, key & 0x1f);
                t = w + (((m | m) ^ m & 0x13) + (w - w));
            } else {
                m = m + key + (key << (t & 0x1f));
            }
            u = m - Integer.rotateLeft(key, key & 0x1f);
            // (t + t) * 563 wraps, so t stays a full 32-bit value.
            t = (t + t) * 563;
            sb.append(ch);
            if (((Integer.rotateLeft(t, 3) ^ key ^ u) & 2) == 0) {
                res.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) res.add(sb.toString());
        return res.toArray(new String[0]);
    }

    /**
     * Counts the first n tokens under derived keys. Each key is the trimmed token followed by a
     * hex number from 0 to 1f taken from the running state, so equal tokens may be counted under
     * different keys.
     */
    public Map<String, Integer> countOccurrences(String[] toks) {
        int key = this.key;
        int t = 585413183;
        int u = Integer.reverse(key) ^ 0x22e4b23f;
        int n = toks == null ? 0 : Math.min(toks.length, 32);
        Map<String, Integer> cnt = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = toks[i];
            // A null token contributes hash 0 and the empty string as its text.
            int code = (s == null ? 0 : s.hashCode());
            int m = t ^ (key + u) * 375;
            int rot = Integer.rotateLeft(u, key & 0x1f);
            key = rot - ((rot ^ rot) + (code ^ rot));
            t = m + ((key | key) ^ key & 0x23a);
            int w = u ^ key * key + (Integer.reverseBytes(u) ^ t);
            u = w ^ (w >>> (t & 0x1f) ^ w * w);
            // The suffix is masked to 0 to 31, giving one or two hex digits such as 7 or 1c. The
            // state uses the untrimmed token's hash, while the key text is trimmed.
            String key2 = ((s == null ? "" : s.trim())) + Integer.toHexString((Integer.rotateLeft(t, 9) + u ^ key) & 0x1f);
            // getOrDefault starts an unseen key at 0, so the counts over all keys add up to n;
            // LinkedHashMap keeps first-seen order.
            cnt.put(key2, cnt.getOrDefault(key2, 0) + 1);
        }
        return cnt;
    }

    /**
     * Forward chunking that closes a piece whenever bits 1 and 2 of the derived value are both
     * zero.
     */
    public List<String> splitGroups(String input) {
        if (input == null) input = "";
        int key = this.key;
        int t = 585413537;
        int u = Integer.reverseBytes(key) ^ 0x22e4b3a1;
        int n = Math.min(input.length(), 64);
        List<String> pars = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            u += key - key;
            // j runs 4 down to 1, so t | j varies only in the low three bits across passes.
            for (int j = 4; j > 0; j--) {
                key = u - key;
                u += (t | j) ^ t & 0xf7;
            }
            t ^= u << (t & 0x1f);
            // key ^ this.key ^ key is this.key, so key is reset to the field value at the end of
            // every character.
            key ^= this.key ^ key;
            sb.append(c);
            if (((Integer.rotateLeft(t, 1) + u ^ key) & 6) == 0) {
                pars.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) pars.add(sb.toString());
        return pars;
    }

    /**
     * Reverse-order chunking that closes a piece whenever bit 0 of the derived value is zero,
     * returned as an array.
     */
    public String[] splitFields(String input) {
        if (input == null) input = "";
        int key = this.key;
        int t = 585412639;
        int u = Integer.bitCount(key) ^ 0x22e4b01f;
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            int[] shifts = new int[]{t - this.key, Integer.rotateLeft(key, this.key & 0x1f)};
            for (int x : shifts) key = u >>> (x & 0x1f);
            u += ((key | u) ^ key & 0x258) - ((t | c) ^ t & 0x21a);
            for (int j = 0; j < 2; j++) {
                // XORing t ^ key into key leaves key equal to t.
                key ^= t ^ key;
                u += u * u + ((u | t) ^ u & 0x16b);
            }
            // The shift is arithmetic, so a negative key gives a negative m.
            int m = key >> (u & 0x1f);
            t -= t - u + (t + m) * 37;
            key = m - ((Integer.bitCount(t) ^ t) - (this.key ^ m));
            sb.append(c);
            if (((Integer.rotateLeft(t, 13) + u ^ key) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Hashes up to 16 rows and 16 columns of a jagged matrix into one long, reading each row from
     * its last kept column to its first.
     */
    public long hashMatrix(int[][] m) {
        int key = this.key;
        int h = 585413336;
        int u = Integer.reverse(key) ^ 0x22e4b2d8;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            // Null rows are skipped without touching the state, and a null or empty matrix returns
            // the packed initial registers.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // cols is capped at 16, so for a 20-wide row columns 15 down to 0 are read.
                int v = m[i][cols - 1 - j];
                if (key * h < h) {
                    key = (key ^ Integer.lowestOneBit(v)) + (u + h);
                    u -= (h ^ key) - Integer.rotateRight(key, key & 0x1f);
                }
                int d = key - v;
                int w = u ^ ((this.key | u) ^ u & 0x178) + (u ^ u);
                h = Integer.rotateRight(w, w & 0x1f) + (w + v);
                for (int k = 0; k < 2; k++) {
                    h += key ^ h ^ this.key * h;
                    d ^= key + h;
                }
                u = d;
            }
        }
        // The upper word is the rotated mix and the lower word is h, zero-extended by the mask.
        return (long) (Integer.rotateLeft(h, 24) + u ^ key) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Walks the first n elements from last to first and files v ^ u under one of five buckets,
     * with keys held in ascending TreeMap order.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] data) {
        int key = this.key;
        int t = 585412707;
        int u = Integer.reverse(key) ^ 0x22e4b063;
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> mods = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = data[n - 1 - i];
            for (int j = 4; j > 0; j--) {
                int p = t * u + (t ^ Integer.bitCount(this.key));
                t = p - (Integer.reverseBytes(j) ^ p);
            }
            int w = u + ((Integer.highestOneBit(this.key) ^ key) - (t + u));
            int s = key + (key + w);
            // Masked to 0 to 3, so one of the four numbered cases runs.
            switch (((w | t) ^ w & 0x3d5) & 3) {
                case 0 -> t = (t ^ Integer.highestOneBit(this.key)) + ((s | v) ^ s & 0x69);
                case 1 -> t = s >> (v & 0x1f);
                case 2 -> w += (w << (w & 0x1f)) - (s << (s & 0x1f));
                case 3 -> s ^= Integer.rotateRight(t, this.key & 0x1f) - (t << (s & 0x1f));
                default -> t <<= v & 0x1f;
            }
            t -= (w + v) * 977 - (w ^ w);
            key = s + (s + s) * 645;
            u = this.key + key;
            // Clearing the sign bit before % 5 keeps b in 0 to 4.
            int b = ((Integer.rotateLeft(t, 28) - u ^ key) & 0x7fffffff) % 5;
            mods.computeIfAbsent(b, kx -> new ArrayList<>()).add(v ^ u);
        }
        return mods;
    }

    /**
     * Builds one long per processed element by packing two register words and XOR-accumulating
     * them, so out[i] carries every earlier word.
     */
    public long[] hashEach(int[] data) {
        int key = this.key;
        int t = 585412842;
        int u = Integer.bitCount(key) ^ 0x22e4b0ea;
        int n = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int shift = u & 0x1f;
            int m = u - (Integer.rotateRight(key, shift) - (t << shift)) - (key ^ t);
            key = m - key;
            u = m ^ (Integer.rotateLeft(m, t & 0x1f) ^ (m ^ t));
            for (int j = 0; j < 4; j++) {
                // Because t + t wraps, this holds for t from 1 to 2^30 - 1 and for t below -2^30,
                // and fails for every other t.
                if (t + t > t) key += u * key;
                else t ^= this.key ^ t;
            }
            t -= t * u;
            // Packs (rotateLeft(t, 8) + u) ^ key into the upper word and t, zero-extended, into
            // the lower word before XORing into acc.
            acc ^= (long) (Integer.rotateLeft(t, 8) + u ^ key) << 32 ^ t & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Produces a list of derived longs, one per step. The count comes from n and h is seeded from
     * key ^ n, so n affects both the length and the values.
     */
    public List<Long> generateLongs(int n) {
        int h = key ^ n;
        int t = 585413280;
        int u = Integer.reverse(h) ^ 0x22e4b2a0;
        List<Long> vals = new ArrayList<>();
        // The count is clamped to 0 to 64: n = -5 yields an empty list and n = 100 yields 64
        // values.
        int cnt = Math.min(64, Math.max(0, n));
        for (int i = 0; i < cnt; i++) {
            for (int j = 0; j < 3; j++) {
                u -= u * h + (Integer.lowestOneBit(key) ^ u);
                // j is 0 to 2, so u is shifted right arithmetically by 0, 1 and 2.
                h += u >> (j & 0x1f);
            }
            int d = u + u;
            t = t ^ (u + key) * 991 ^ d;
            u += key * u - d;
            long word = (long) (Integer.rotateLeft(t, 25) + u ^ h) << 32 ^ t & 0xffffffffL;
            vals.add(word);
        }
        return vals;
    }

    /**
     * Forward chunking that closes a piece whenever the low two bits of the derived value are
     * zero.
     */
    public List<String> splitRuns(String input) {
        if (input == null) input = "";
        int key = this.key;
        int t = 585413553;
        int u = Integer.reverse(key) ^ 0x22e4b3b1;
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            int iter = 0;
            // The loop body runs exactly once per character.
            while (iter++ < 1) {
                int shift = t & 0x1f;
                key = key >>> shift ^ u >>> shift;
                u ^= key - this.key;
            }
            int m = (Integer.reverseBytes(c) ^ key) - ((key | u) ^ key & 0x1c3);
            int s = u + key;
            // Only 0 and 1 have their own case; selectors 2 and 3 fall to default.
            switch (s & 3) {
                case 0 -> u += Integer.rotateRight(key, c & 0x1f) ^ s;
                case 1 -> m *= u;
                default -> u ^= this.key * m;
            }
            int w = key ^ (Integer.rotateLeft(m, key & 0x1f) ^ m * c);
            u ^= m * this.key + (u ^ c);
            t = m ^ (u + u) * 51;
            key = w + (this.key + u) * 795;
            sb.append(c);
            if (((Integer.rotateLeft(t, 18) + u ^ key) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Copies the map like prefixKeys, renaming each key to prefix + key + an unpadded hex suffix.
     * The suffix comes from a different per-entry mix driven by the key's hashCode.
     */
    public Map<String, String> rekeyValues(Map<String, String> in, String prefix) {
        int key = this.key;
        int t = 585412959;
        int u = Integer.bitCount(key) ^ 0x22e4b15f;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            int p = key * this.key;
            // Selectors 0 to 2 have their own case, and 3 goes to default.
            switch ((p ^ hk) & 3) {
                case 0 -> u -= ((p | hk) ^ p & 0x375) - (p + u) * 285;
                case 1 -> t -= u - hk - Integer.rotateRight(p, this.key & 0x1f);
                case 2 -> p = Integer.reverseBytes(p) ^ u ^ t << (this.key & 0x1f);
                default -> t -= p - u;
            }
            int m = u ^ t - this.key;
            int rot = Integer.rotateRight(p, hk & 0x1f);
            key = (p + this.key) * 801 + rot;
            u = m - (((t | key) ^ t & 0x3af) + (t - hk));
            String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(t, 14) ^ key ^ u);
            // Colliding new keys keep the later value, and null values become "null".
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Like generateLongs, emits min(64, max(0, m)) longs, but also feeds the countdown index into
     * the state.
     */
    public List<Long> generateSequence(int m) {
        int h = key ^ m;
        int t = 585412905;
        int u = Integer.reverse(h) ^ 0x22e4b129;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, m));
        for (int i = 0; i < n; i++) {
            // idx counts down from n - 1 to 0 as i counts up.
            int idx = n - 1 - i;
            if ((t ^ key) == 1) {
                t ^= (t | u) ^ t & 0x3cc;
            } else {
                u ^= (key + h) * 283 + (Integer.bitCount(1) ^ u);
            }
            if (u >>> (key & 0x1f) != u) {
                u = u - (h << (u & 0x1f)) ^ idx;
            } else {
                h ^= (t ^ h) + ((idx | h) ^ h & 0xf6);
            }
            int w = h ^ ((t + h) * 565 ^ u * t);
            u -= Integer.rotateRight(u, u & 0x1f) + (u - u);
            t += u * u - (t + u);
            h = w ^ (t + w) * 831;
            // The upper word is the rotated mix and the lower word is t, zero-extended.
            long z = (long) (Integer.rotateLeft(t, 5) - u ^ h) << 32 ^ t & 0xffffffffL;
            out.add(z);
        }
        return out;
    }

    /**
     * Reverse-order encoding that emits one character, code 32 to 95, for each of the first n
     * input characters.
     */
    public String encodeString(String input) {
        if (input == null) input = "";
        int key = this.key;
        int t = 585412636;
        int u = Integer.reverseBytes(key) ^ 0x22e4b01c;
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            t += u - c;
            for (int j = 0; j < 3; j++) {
                if (key << (j & 0x1f) != t) t -= Integer.rotateLeft(key, key & 0x1f) + ((key | c) ^ key & 0x241);
                else u ^= Integer.rotateRight(t, key & 0x1f);
            }
            u = (u ^ (Integer.reverse(c) ^ key)) - (Integer.rotateRight(key, this.key & 0x1f) - (key ^ t));
            int m = u + key;
            // m * 317 + m * 407 equals m * 724 modulo 2^32.
            key += m * 317 + m * 407;
            sb.append((char) (((Integer.rotateLeft(t, 24) ^ key ^ u) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds up to the first 64 characters, front to back, into t and u seeded from seed ^ key, and
     * returns one int. Empty or null text returns a value from the seed and key alone.
     */
    public int hashText(String text, int seed) {
        int h = seed ^ key;
        int t = 585413453;
        int u = Integer.reverseBytes(h) ^ 0x22e4b34d;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int m = u - ((Integer.highestOneBit(key) ^ u) - (ch + u)) - ((h ^ h) - (h >>> (t & 0x1f)));
            u = m - (h + key ^ t * key);
            // Selectors 2 and 3 both take the default.
            switch ((t ^ key) & 3) {
                case 0 -> u -= (u + t) * 565;
                case 1 -> u += (h | h) ^ h & 0x48;
                default -> t -= h ^ t ^ h + key;
            }
            int w = t ^ ((h | h) ^ h & 0xe) - (h + h) * 825;
            t = w ^ Integer.rotateLeft(w, key & 0x1f) - ((u | u) ^ u & 0xc4);
        }
        // h is never reassigned in the loop, so it is still seed ^ key here.
        return Integer.rotateLeft(t, 19) ^ h ^ u;
    }

    /**
     * Forward-order encoding that emits one character, code 32 to 95, per input character.
     */
    public String encodeWords(String input) {
        if (input == null) input = "";
        int key = this.key;
        int t = 585413330;
        int u = Integer.reverse(key) ^ 0x22e4b2d2;
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            int m = u ^ u << (key & 0x1f);
            // m + (key - m) equals key under wrap-around, so w starts as key.
            int w = m + (key - m);
            switch (w * c & 3) {
                case 0 -> w ^= c * key ^ ((t | key) ^ t & 0x37d);
                case 1 -> w = ((key | key) ^ key & 0x294) - ((c | t) ^ t & 0x281);
                case 2 -> t ^= c ^ t ^ (t + w) * 917;
                case 3 -> t += key * w + (c ^ t);
                default -> w += (c ^ key) - (w - w);
            }
            u = w + ((t + t) * 307 + (key + w) * 971);
            t = this.key ^ key;
            sb.append((char) (((Integer.rotateLeft(t, 21) + u ^ key) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Derives one int from v and key. A test on rotated u picks how h or u is adjusted, a short
     * loop sets t, and the result combines t and u.
     */
    public int digestAlt(int v) {
        int h = key ^ v;
        int t = 585412948;
        int u = Integer.reverse(h) ^ 0x22e4b154;
        // The rotation is by key & 0x1f, 0 to 31; only a rotated value of exactly 16 takes the
        // else branch.
        if (Integer.rotateLeft(u, key & 0x1f) != 16) {
            int m = h - (h + u ^ ((0x22e4b154 | u) ^ 0x54));
            h = m ^ m * m - (585412948 - m);
        } else {
            u += u + h - h * 585412948;
        }
        for (int j = 0; j < 2; j++) {
            t = (Integer.highestOneBit(v) ^ h) - (u - v) - (h - j);
        }
        int r = Integer.rotateLeft(h, u & 0x1f);
        int d = r - r;
        return d + (d + t) ^ Integer.rotateLeft(t, 19) ^ u;
    }

    /**
     * Reverse-order encoding that emits one character, code 32 to 95, for each of the first n
     * characters.
     */
    public String encodeLetters(String input) {
        if (input == null) input = "";
        int key = this.key;
        int t = 585413396;
        int u = Integer.bitCount(key) ^ 0x22e4b314;
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            int m = u - ((t ^ t) - t * u);
            int s = key + (key + this.key) * 687;
            // m is shifted by this.key & 0x1f and compared as a signed value, so a zero or
            // negative shifted value takes the else branch.
            if (m << (this.key & 0x1f) >= 1) {
                t -= m - m ^ Integer.rotateLeft(m, s & 0x1f);
            } else {
                m ^= Integer.lowestOneBit(m) ^ s ^ m - m;
            }
            for (int j = 0; j < 3; j++) {
                if (m * t != m) m = (this.key ^ s) + (t >> (c & 0x1f));
                else m -= t * t;
            }
            int w = s + Integer.rotateRight(m, c & 0x1f);
            key = w ^ w + t;
            // u is key rotated by key's own low five bits.
            u = Integer.rotateLeft(key, key & 0x1f);
            sb.append((char) (((Integer.rotateLeft(t, 26) + u ^ key) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scales each of the first n doubles by a factor from 1 to 128 and divides by |u| + 1, with u
     * and the factor drawn from registers that evolve per element.
     */
    public double[] scaleDoubles(double[] data) {
        int key = this.key;
        int t = 585413460;
        int u = Integer.reverseBytes(key) ^ 0x22e4b354;
        int n = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(data[i]);
            int m = u + (Integer.bitCount(t) ^ u ^ t * u);
            int w = t + (t * m - (m + m) * 99);
            u = Integer.rotateRight(m, key & 0x1f);
            t = w + (u + w);
            for (int j = 0; j < 2; j++) {
                key = u - t + (u >>> (this.key & 0x1f));
            }
            Integer.lowestOneBit(this.key);
            for (int j = 0; j < 3; j++) {
                key += Integer.rotateLeft(u, u & 0x1f);
            }
            // (x & 0x7f) + 1.0 gives 1.0 to 128.0.
            double scale = ((Integer.rotateLeft(t, 17) + u ^ key) & 0x7f) + 1.0;
            // The divisor is at least 1, so there is no division by zero. With data 2.0, scale 4
            // and u = -3 the output is 2.0 * 4 / 4 = 2.0. NaN and infinities pass through by IEEE
            // rules.
            out[i] = data[i] * scale / (Math.abs((double) u) + 1.0);
        }
        return out;
    }

    /**
     * Maps the first n ints to n outputs through a local key and t that carry across elements.
     */
    public int[] transformArray(int[] in) {
        int key = this.key;
        int t = Integer.reverseBytes(key) ^ 0x22e4b383;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            for (int j = 0; j < 3; j++) {
                // On each pass the ternary chooses, by a signed comparison with 12, between
                // subtracting key plus a constant and subtracting a value built from t's lowest
                // set bit.
                key -= (0x22e4b383 ^ key) >= 12 ? key + 585413507 + (t - t) : Integer.lowestOneBit(t) ^ 0x22e4b383;
            }
            int m = t + ((0x22e4b383 | v) ^ 0x103);
            // Additive operators bind tighter than >>>, so the whole sum this.key * m + ... -
            // (...) is shifted right unsigned before being subtracted from m >> (v & 0x1f).
            key = (m >> (v & 0x1f)) - (this.key * m + ((m | v) ^ m & 0x4f)
                    - (m ^ v ^ (Integer.lowestOneBit(m) ^ 0x22e4b383)) >>> (this.key & 0x1f));
            t = m + (key - m ^ ((0x22e4b383 | key) ^ 0x300));
            // The rotated constant is the same for every element; t and key carry the per-element
            // variation.
            out[i] = Integer.rotateLeft(585413507, 16) + t ^ key;
        }
        return out;
    }

    /**
     * Reverse-order chunking that closes a piece whenever bit 0 of the derived value is zero.
     */
    public List<String> splitSpans(String input) {
        if (input == null) input = "";
        int key = this.key;
        int t = 585412878;
        int u = Integer.bitCount(key) ^ 0x22e4b10e;
        int n = Math.min(input.length(), 64);
        List<String> spans = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            int m = key + (key - t - (key - key)) ^ u * t;
            int rot = Integer.rotateRight(u, c & 0x1f);
            int w = t - m * this.key;
            u = rot - (rot - w - (Integer.reverseBytes(this.key) ^ rot));
            t = w ^ m >>> (u & 0x1f);
            for (int j = 1; j >= 0; j--) {
                // highestOneBit(j) ^ u equals u only when highestOneBit(j) is 0, which is the j =
                // 0 pass. So at most one flip by the top bit of this.key happens per character.
                if ((Integer.highestOneBit(j) ^ u) == u) {
                    u ^= Integer.highestOneBit(this.key);
                }
            }
            key = Integer.rotateRight(t, t & 0x1f) - (t + c);
            sb.append(c);
            if (((Integer.rotateLeft(t, 9) + u ^ key) & 1) == 0) {
                spans.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // The unfinished trailing piece is added so that no characters are lost.
        if (sb.length() > 0) spans.add(sb.toString());
        return spans;
    }
}
