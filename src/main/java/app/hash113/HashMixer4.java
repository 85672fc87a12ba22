/*
 * Provides a set of independent integer, string, array and map mixing routines that all start from
 * the public mutable seed field. The methods only read seed and never write it, and they share no
 * other state, so they can be called in any order and results depend on seed at call time. Each
 * method builds a rolling state from seed and fixed constants, feeds its input through that state
 * element by element, and derives its output from the final or per-step state. Arrays are cut to
 * their first 32 elements, strings to 64 chars, matrices to 16 by 16 and generated lists to 64
 * items, while maps are processed in full. A null input behaves like an empty one.
 */
package app.hash113;

import app.hash141.MixHasher5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer, string and array mixing routines, all keyed by {@link #seed}.
 */
public final class HashMixer4 {

    public final long baseKey;
    /**
     * Public and non-final: callers may reassign it between calls, and every routine picks up the
     * new value on its next call.
     */
    public int seed = 838508;

    public HashMixer4() {
        this.baseKey = 724231031L;
    }

    /** Mixes two ints and folds in the gcd of two values derived from them. */
    public long pairHash(int a, int b) {
        // The start value is symmetric in a and b, but a alone later sets the rotate amount at the
        // computation of n, and x and y take different masks, so swapping the arguments can change
        // the result.
        int m = (a ^ b ^ seed);
        int state = 724231830;
        int salt = Integer.reverseBytes(m) ^ 0x2b2ae696;
        int key = salt + (Integer.highestOneBit(724231830) ^ 0x2b2ae696 ^ m + salt);
        // key does not change inside this loop, so each of the four rounds subtracts the same key
        // * key + constant from m; all int arithmetic wraps on overflow.
        for (int i = 0; i < 4; i++) {
            int t = m - (key * key + 724231686);
            m = t - (t + i) * 607;
        }
        // Masking with 3 yields 0 to 3, so the default branch handles the value 3.
        switch ((m - seed) & 3) {
            case 0: state = 0x2b2ae696 ^ Integer.bitCount(724231830) ^ key * m; break;
            case 1: key -= key * m; break;
            case 2: m -= Integer.rotateLeft(key, key & 0x1f) + (Integer.lowestOneBit(724231830) ^ 0x2b2ae696); break;
            default: state = Integer.lowestOneBit(seed) ^ key; break;
        }
        int n = state + (Integer.rotateLeft(key, a & 0x1f) + (state + key) * 651);
        int md = key - m;
        // Widening to long before Math.abs matters: for a = Integer.MIN_VALUE an int abs would
        // stay negative, while the long abs gives 2147483648. Adding the low byte of m plus 1
        // keeps x at least 1, and y is built the same way, so the gcd loop never divides by zero.
        long x = Math.abs((long) a) + (m & 0xFF) + 1;
        long y = Math.abs((long) b) + (n & 0xFF) + 1;
        // Euclidean gcd
        long gcd = x;
        long r = y;
        // Worked example with x = 12 and y = 18: the pairs (gcd, r) go (12, 18), (18, 12), (12,
        // 6), (6, 0), so the loop stops with gcd = 6.
        while (r != 0) {
            long nr = gcd % r;
            gcd = r;
            r = nr;
        }
        // Java binds minus before XOR, so this is m ^ (rotated n - md); that int is sign-extended
        // to long before the XOR with the gcd.
        return gcd ^ (m ^ Integer.rotateLeft(n, 24) - md);
    }

    /** Copies the map; each new key is prefix + key + a hex hash of the key. */
    public Map<String, String> prefixHashedKeys(Map<String, String> src, String prefix) {
        int mix = this.seed;
        int state = 724231087;
        int salt = Integer.reverse(mix) ^ 0x2b2ae3af;

        // LinkedHashMap keeps the source's iteration order; a null source returns this empty map
        // before the prefix is checked.
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) {
            return out;
        }
        // A null prefix acts as the empty string, so the new key is then just the key plus its hex
        // suffix.
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key into the text "null"; the same applies to values on
            // the put below.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            for (int x = 0; x < 2; x++) {
                Integer.rotateLeft(salt, mix & 0x1f);
                // Each round sets mix to seed + state, so after the loop mix equals seed + state
                // whatever it held before.
                mix = this.seed + state;
            }
            // salt, state and mix carry over between entries, so a key's suffix depends on every
            // entry iterated before it; the same key in a different map can get a different
            // suffix.
            salt ^= (state + state) * 787 ^ (mix + h) * 859;
            int t = (state - salt ^ ((state | mix) ^ state & 0x104)) - (Integer.reverseBytes(mix) ^ salt);
            mix += (mix >>> (salt & 0x1f)) + (salt >>> (this.seed & 0x1f));
            state = t ^ t - h;
            // Integer.toHexString gives 1 to 8 lowercase digits with no separator; if two entries
            // compose the same key, put keeps the later value at the earlier key's position.
            String fk = prefix + k + Integer.toHexString(Integer.rotateLeft(state, 21) - salt ^ mix);
            out.put(fk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Groups the (masked) inputs into 5 buckets chosen by a rolling hash. */
    public Map<Integer, List<Integer>> bucketByHash(int[] src) {
        int mix = this.seed;
        int m = 724231087;
        int n = Integer.reverseBytes(mix) ^ 0x2b2ae3af;
        // At most 32 elements are read; a null array yields zero iterations and an empty map.
        int len = (src == null ? 0 : Math.min(src.length, 32));
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = src[i];
            int shift = n & 0x1f;
            int t = m + (Integer.rotateLeft(mix, shift) - (n >>> (mix & 0x1f)))
                    ^ (Integer.reverseBytes(this.seed) ^ n) + (mix >> shift);
            // t - 1 < t holds for every int except Integer.MIN_VALUE, where t - 1 wraps to
            // Integer.MAX_VALUE; only that value takes the multiply branch.
            if (t - 1 < t) {
                n ^= mix ^ v;
            } else {
                mix *= t;
            }
            int rot = t & 0x1f;
            n -= n + mix - (n << rot);
            m = t - ((n + v) * 485 - Integer.rotateLeft(t, rot)) ^ mix >>> (mix & 0x1f);
            // Clearing the sign bit keeps the remainder in 0 to 4; for example a mixed value of -7
            // becomes 2147483641, and 2147483641 % 5 = 1.
            int bucket = ((Integer.rotateLeft(m, 2) ^ mix ^ n) & 0x7fffffff) % 5;
            // Lists are created on first use, so map keys appear in the order their buckets were
            // first hit and empty buckets are absent.
            List<Integer> lst = out.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(bucket, lst);
            }
            // The stored value is v ^ n with the running n, not the input itself.
            lst.add(v ^ n);
        }
        return out;
    }

    /** Scrambles up to 32 bytes under the given seed. */
    public byte[] scrambleBytes(byte[] src, int seed) {
        // The parameter shadows the field, so this.seed is spelled out wherever the field is
        // meant; key starts from the XOR of both.
        int key = seed ^ this.seed;
        int m = 724231655;
        int n = Integer.reverse(key) ^ 0x2b2ae5e7;

        // The output has exactly min(length, 32) bytes, and a null input gives an empty array.
        int len = (src == null ? 0 : Math.min(src.length, 32));
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = src[i];
            // A byte is signed, so values 0x80 and above enter the XOR sign-extended as negative
            // ints; b & 0x1f picks a rotate of 0 to 31.
            int t = n ^ b ^ Integer.rotateRight(m, b & 0x1f);
            n = t ^ (Integer.reverseBytes(m) ^ key) - ((this.seed | t) ^ t & 0x90);
            m = (n | key * key + (m - n)) ^ n & 0x161;
            for (int x = 0; x < 3; x++) {
                // The three rounds re-test the condition each time because both m and key change
                // inside the loop.
                if ((key + this.seed) * 97 < m) {
                    m -= (Integer.reverseBytes(n) ^ m) + this.seed * n;
                } else {
                    key = key - n ^ (this.seed + m) * 97;
                }
            }
            // The narrowing cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(m, 11) - n ^ key);
        }
        return out;
    }

    /** Mixes each value, then insertion-sorts the results. */
    public int[] sortInts(int[] src, boolean descending) {
        int mix = this.seed;
        int m = 724231076;
        int n = Integer.bitCount(mix) ^ 0x2b2ae3a4;

        int len = (src == null ? 0 : Math.min(src.length, 32));
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = src[i];
            int t = m + (m - mix);
            // Java binds & before ^, so the left side is (t | n) ^ (t & 0x26), compared as a
            // signed int against the input value.
            if (((t | n) ^ t & 0x26) < v) {
                n = n + mix * mix ^ (mix ^ v) + ((t | t) ^ t & 8);
            } else {
                n = (n ^ v) + (n - t);
            }
            int u = mix - (t + n) * 805;
            m = t + v * n;
            for (int x = 0; x < 2; x++) {
                n += Integer.rotateRight(m, m & 0x1f) + (Integer.reverse(this.seed) ^ m);
                u = u - m - (n - this.seed);
            }
            mix = u ^ n + m + Integer.rotateLeft(n, this.seed & 0x1f);
            // Plus binds before XOR, so this is (rotated m + n) ^ mix.
            out[i] = Integer.rotateLeft(m, 27) + n ^ mix;
        }
        // Insertion sort over at most 32 values: each out[i] is taken out, larger (or, when
        // descending, smaller) earlier values shift right by one, and it drops into the gap.
        // Example ascending on [5, 2, 9]: i = 1 moves 5 right and gives [2, 5, 9]; i = 2 finds 5
        // not greater than 9 and shifts nothing.
        for (int i = 1; i < len; i++) {
            int k = out[i];
            int j = i - 1;
            // The strict comparison stops at equal values, so ties keep the order in which they
            // were mixed.
            while (j >= 0 && (descending ? out[j] < k : out[j] > k)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = k;
        }
        return out;
    }

    /** Counts trimmed tokens, each suffixed with a small hex hash. */
    public Map<String, Integer> countHashedStrings(String[] tokens) {
        int mix = this.seed;
        Integer.reverse(mix);
        int len = (tokens == null ? 0 : Math.min(tokens.length, 32));
        Map<String, Integer> out = new LinkedHashMap<>();
        int n = 724231105;
        for (int i = 0; i < len; i++) {
            String token = tokens[i];
            // A null token counts as hash 0 and, below, as the empty text, so its key is the hex
            // suffix alone.
            int th = token == null ? 0 : token.hashCode();
            int m = mix ^ Integer.lowestOneBit(this.seed);
            // mix is rebuilt from the token's bit-reversed hash and n, so the previous mix reaches
            // this token only through m's starting value above.
            mix = Integer.reverse(th) ^ n;
            for (int x = 3; x >= 0; x--) {
                m += this.seed * mix ^ ((mix | n) ^ mix & 0x2ce);
                mix ^= mix - m ^ (n + x) * 179;
            }
            n ^= mix * n;
            String t = token == null ? "" : token.trim();
            // Masking with 0x1f gives 0 to 31, so the suffix is one or two hex digits, "0" to
            // "1f"; for example "  ab " trims to "ab" and a suffix of 28 gives "ab1c". With no
            // separator, different tokens can form the same key and their counts merge.
            String key = t + Integer.toHexString((m ^ (Integer.rotateLeft(n, 20) ^ mix)) & 0x1f);
            Integer c = out.get(key);
            // The first occurrence of a key stores 1, and each repeat stores the old count plus
            // one.
            out.put(key, (c == null ? 1 : c + 1));
        }
        return out;
    }

    /** Returns the last index whose rolling hash equals the target, or -1. */
    public int indexOfHash(int[] haystack, int target) {
        int m = this.seed ^ target;
        Integer.reverseBytes(m);
        int len = (haystack == null ? 0 : Math.min(haystack.length, 32));
        int idx = -1;
        int n = 724231784;
        for (int i = 0; i < len; i++) {
            // Each element contributes only its low 5 bits, as the rotate amount, so elements
            // equal modulo 32 at the same position act the same.
            int h = Integer.rotateRight(m, haystack[i] & 0x1f);
            // This loop body runs exactly once, with x = 1.
            for (int x = 1; x > 0; x--) {
                // The two copies of h cancel, leaving h equal to seed ^ n.
                h = h ^ seed ^ (n ^ h);
                n -= (n | n) ^ n & 0x87 ^ h - seed;
            }
            // Plus binds before XOR, so the test is m ^ (rotated n + h); idx keeps being
            // overwritten, so the last matching index wins and -1 remains when none match or the
            // array is empty.
            if ((m ^ Integer.rotateLeft(n, 1) + h) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /** Mixes two ints and folds in the gcd of two values derived from them. */
    public long mixPairLong(int a, int b) {
        int m = (a ^ b ^ seed);
        int n = Integer.bitCount(m) ^ 0x2b2ae652;
        // Java binds & before ^, so this is m ^ ((seed | n) ^ (n & 0x1d8) ^ (m << (seed & 0x1f))).
        int t = m ^ ((seed | n) ^ n & 0x1d8 ^ m << (seed & 0x1f));
        int k = 0x2b2ae652 ^ 724231762 - n;
        int v = t ^ (t + t) * 733;
        for (int x = 3; x > 0; x--) {
            if ((v ^ seed) <= n) {
                v += ((n | v) ^ n & 4) - v * k;
            } else {
                int w = v + x;
                v = w ^ w * 359;
            }
        }
        // The product n * v wraps on overflow, and the test uses that wrapped value.
        if (n * v < 12) {
            n ^= v + k;
        } else {
            v += Integer.rotateRight(k, v & 0x1f) ^ seed * n;
        }
        int sq = k + ((k + k) * 865 + k * k);
        int y = sq ^ (sq ^ v);
        // As in pairHash, the long abs and the +1 keep both operands at least 1 even for
        // Integer.MIN_VALUE inputs, so the remainder loop always ends.
        long x0 = Math.abs((long) a) + (v & 0xFF) + 1;
        long y0 = Math.abs((long) b) + (y & 0xFF) + 1;
        long tx = x0, ty = y0;
        // Euclidean gcd
        while (ty != 0) {
            long r = tx % ty;
            tx = ty;
            ty = r;
        }
        // The XOR chain is an int, sign-extended to long before it meets the gcd.
        return tx ^ (v ^ Integer.rotateLeft(y, 22) ^ n);
    }

    /** Splits the reversed string (first 64 chars) at hash-chosen points. */
    public String[] splitByHash(String s) {
        int mix = this.seed;
        int m = 724231748;
        int n = Integer.reverseBytes(mix) ^ 0x2b2ae644;
        if (s == null) {
            s = "";
        }
        // Only the first 64 chars are considered, and they are read from last to first; for "abc"
        // the visit order is c, b, a, so joining the parts gives "cba".
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int t = mix ^ (n ^ c);
            int u = m - (t - n ^ (Integer.lowestOneBit(t) ^ t));
            mix = t - (n + c - (Integer.highestOneBit(c) ^ u));
            m = u ^ Integer.rotateLeft(n, mix & 0x1f) - Integer.rotateLeft(n, n & 0x1f);
            for (int x = 0; x < 3; x++) {
                // Every round assigns the same value, so after the loop n equals seed ^ mix.
                n = this.seed ^ mix;
            }
            cur.append(c);
            // The current char is appended before the test, so every part is non-empty; a part
            // ends when the low two bits of the mixed value are both zero.
            if (((Integer.rotateLeft(m, 13) - n ^ mix) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Characters after the last cut form a final part; an empty or null input yields an empty
        // array.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[0]);
    }

    /** Groups the reversed, masked inputs into 16 hash buckets. */
    public Map<Integer, List<Integer>> bucketSorted(int[] src) {
        int mix = this.seed;
        int m = 724231477;
        int n = Integer.reverse(mix) ^ 0x2b2ae535;
        int len = (src == null ? 0 : Math.min(src.length, 32));
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            // Elements are read from the last of the first 32 back to the first, so the input
            // order is reversed.
            int v = src[len - 1 - i];
            int t = m + ((this.seed | n) ^ n & 0x26a);
            int u = t + ((t + n) * 783 ^ (t + v) * 41);
            int w = u ^ Integer.rotateRight(n, u & 0x1f);
            mix += (w | mix) ^ w & 0x261;
            for (int x = 0; x < 2; x++) {
                // Precedence makes this (n & 0x120) ^ (n | w), applied twice with the same w.
                n = n & 0x120 ^ (n | w);
            }
            int shift = mix & 0x1f;
            m = (mix >> shift) + (mix >>> shift);
            // Clearing the sign bit keeps the bucket in 0 to 15; the LinkedHashMap keys follow
            // first use, not numeric order.
            int h = ((Integer.rotateLeft(m, 1) + n ^ mix) & 0x7fffffff) % 16;
            List<Integer> lst = out.get(h);
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(h, lst);
            }
            lst.add(v ^ n);
        }
        return out;
    }

    /** Hash histogram with 5 buckets over the reversed string. */
    public int[] charHistogram(String text) {
        int mix = this.seed;
        int m = 724231476;
        int n = Integer.reverseBytes(mix) ^ 0x2b2ae534;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        // Five counters; an empty or null text returns all zeros.
        int[] buckets = new int[5];
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            // The three shift values are computed once, before this loop, from the current mix, n
            // and m; updates to n inside the loop do not change them.
            for (int shift : new int[]{mix >>> (this.seed & 0x1f), n * m, mix * mix}) {
                n += m >>> (shift & 0x1f);
            }
            int t = n + (this.seed * n + (c ^ mix));
            mix += (t + mix) * 527 + ((t | m) ^ m & 0x13e);
            n = m ^ mix;
            m ^= Integer.rotateRight(m, mix & 0x1f);
            // Each char adds (n & 3) + 1, that is 1 to 4, to one bucket; for example n & 3 = 2
            // adds 3, so the totals sum to between len and 4 * len.
            buckets[((Integer.rotateLeft(m, 6) ^ mix ^ n) & 0x7fffffff) % 5] += (n & 3) + 1;
        }
        return buckets;
    }

    /** Maps each value through a rolling mix. */
    public int[] transformInts(int[] in) {
        int m = 724231539;
        int n = Integer.reverseBytes(seed) ^ 0x2b2ae573;
        int len = (in == null ? 0 : Math.min(in.length, 32));
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = in[i];
            // The x = 0 round multiplies by zero and leaves m as is, so only the x = 1 round
            // changes m.
            for (int x = 0; x < 2; x++) {
                m += (Integer.highestOneBit(n) ^ m ^ n * m) * x;
            }
            Integer.lowestOneBit(v);
            Integer.rotateRight(n, m & 0x1f);
            Integer.rotateRight(m, seed & 0x1f);
            // n is never reassigned here and keeps its start value; precedence reads (v | m) ^ (m
            // & 0x2bd) ^ (rotated m - n).
            out[i] = (v | m) ^ m & 0x2bd ^ Integer.rotateLeft(m, 18) - n;
        }
        return out;
    }

    /** Mixes two ints and folds in the gcd of two values derived from them. */
    public long mixPairWide(int a, int b) {
        int m = (a ^ b ^ seed);
        int n = Integer.reverse(m) ^ 0x2b2ae5eb;
        int t = m + (m ^ m ^ ((m | 0x2b2ae5eb) ^ m & 0x16e));
        int u = t ^ n - n - (Integer.reverseBytes(724231659) ^ t);
        int k = 724231659 + (n + 724231659 ^ seed + 724231659);
        int w = n + a - Integer.rotateRight(n, u & 0x1f);
        // Three rounds; each one updates w from u and then u from the new w, so the order of these
        // two lines matters.
        for (int x = 3; x > 0; x--) {
            w -= Integer.bitCount(w) ^ w ^ Integer.rotateLeft(u, seed & 0x1f);
            u -= (k ^ u) - (u - w);
        }
        int z = k + (w + a);
        for (int x = 0; x < 3; x++) {
            w -= (z ^ z) - (u - z);
        }
        // As in pairHash, both gcd operands are at least 1, so the loop ends.
        long x0 = Math.abs((long) a) + (u & 0xFF) + 1;
        long y0 = Math.abs((long) b) + (z & 0xFF) + 1;
        long tx = x0, ty = y0;
        while (ty != 0) {
            long r = tx % ty;
            tx = ty;
            ty = r;
        }
        return tx ^ (u ^ Integer.rotateLeft(z, 3) + w);
    }

    /** Splits the reversed string (first 64 chars) at hash-chosen points. */
    public String[] splitTokens(String s) {
        int mix = this.seed;
        int m = 724231446;
        int n = Integer.reverse(mix) ^ 0x2b2ae516;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> toks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // The first 64 chars are read in reverse, as in splitByHash.
            char c = s.charAt(len - 1 - i);
            int km = m ^ n ^ mix * n;
            n ^= km - mix + (n + km);
            // The masked value is 0 to 3, and each case adjusts n or km differently before km
            // feeds t.
            switch ((km - this.seed) & 3) {
                case 0: n += ((n | c) ^ n & 0xb4) - ((km | km) ^ km & 0x376); break;
                case 1: km -= n << (mix & 0x1f); break;
                case 2: km -= (n + c) * 609; break;
                case 3: km += km + c; break;
                default: km ^= (mix + n) * 877 - (n ^ n); break;
            }
            int t = km ^ mix * km - (mix + this.seed);
            m = t + (t >> (this.seed & 0x1f));
            mix -= n + mix ^ ((mix | m) ^ mix & 0x30c);
            cur.append(c);
            // Masking with 5 tests bits 0 and 2 together: a value of 2 (binary 010) ends a token,
            // while 1 or 4 do not.
            if (((Integer.rotateLeft(m, 24) - n ^ mix) & 5) == 0) {
                toks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            toks.add(cur.toString());
        }
        return toks.toArray(new String[0]);
    }

    /** Hashes the first 64 chars of the string under the given seed. */
    public int hashString(String s, int seed) {
        // The parameter shadows the field; key starts from their XOR, and this.seed is named
        // wherever the field is meant.
        int key = seed ^ this.seed;
        int m = 724231944;
        int n = Integer.bitCount(key) ^ 0x2b2ae708;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            // Unlike the split methods, chars are read front to back.
            char c = s.charAt(i);
            m -= (n + m) * 883 + ((m | key) ^ m & 0x41);
            n -= this.seed ^ n ^ Integer.rotateRight(n, m & 0x1f);
            Integer.highestOneBit(key);
            for (int x = 0; x < 2; x++) {
                n -= (this.seed ^ key) - (key + key);
            }
            // Four rounds with x = 4 to 1; the first branch runs only when (m + x) * 325, with
            // wraparound, equals key exactly, and only that branch mixes in the char c.
            for (int x = 4; x > 0; x--) {
                int t;
                if ((m + x) * 325 == key) {
                    n = (n + c) * 605;
                    t = (key | c) ^ key & 0x12e;
                } else {
                    t = (m << (key & 0x1f)) + ((n | x) ^ n & 0x13f);
                }
                n ^= t;
            }
            key -= (this.seed | m) ^ m & 0x135 ^ key - n;
        }
        // Minus binds before XOR, so the result is (rotated m - n) ^ key.
        return Integer.rotateLeft(m, 10) - n ^ key;
    }

    /** Folds the first 64 chars of the string into an int under the given seed. */
    public int foldString(String s, int seed) {
        int key = seed ^ this.seed;
        int m = 724231587;
        int n = Integer.bitCount(key) ^ 0x2b2ae5a3;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // Precedence gives key ^ ((m | m) ^ (m & 0x14f)), and t stays fixed through the three
            // rounds below.
            int t = key ^ ((m | m) ^ m & 0x14f);
            for (int x = 0; x < 3; x++) {
                if (n - m == t) {
                    n = (m ^ m) + Integer.rotateRight(m, c & 0x1f);
                } else {
                    m ^= ((m | n) ^ m & 0x30e) - ((n | x) ^ n & 0x21c);
                }
            }
            int shift = t & 0x1f;
            // >> copies the sign bit and >>> fills with zeros, so the two shifts differ only for
            // negative t; for t = -16 shifted by 2 they give -4 and 1073741820.
            m = t >> (n & 0x1f) ^ t >>> shift;
            key = t - (m << shift);
        }
        return Integer.rotateLeft(m, 8) ^ key ^ n;
    }

    /** Returns the last index whose rolling hash equals the target, or -1. */
    public int lastIndexOfHash(int[] haystack, int target) {
        // key starts as seed ^ target, so the same array gives different state paths for different
        // targets.
        int key = seed ^ target;
        int m = 724231374;
        int n = Integer.reverse(key) ^ 0x2b2ae4ce;
        int len = (haystack == null ? 0 : Math.min(haystack.length, 32));
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = haystack[i];
            n += (seed | key) ^ key & 0x87 ^ Integer.rotateLeft(m, n & 0x1f);
            m = (m ^ seed + key + (Integer.highestOneBit(m) ^ n))
                    - ((key + n) * 111 ^ Integer.rotateRight(key, seed & 0x1f));
            for (int x = 2; x >= 0; x--) {
                // The test depends only on seed and n, and n does not change inside this loop, so
                // all three rounds take the same branch.
                if ((Integer.highestOneBit(seed) ^ n) >= 21) {
                    key -= (m | key) ^ m & 0x2b1 ^ key >> (m & 0x1f);
                } else {
                    m -= key + n ^ m >> (x & 0x1f);
                }
            }
            // Plus binds before XOR; the last matching index is kept, and -1 is returned when
            // nothing matches.
            if ((Integer.rotateLeft(m, 28) + n ^ key) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /** Folds up to 16x16 matrix entries (rows read backwards) into a long. */
    public long mixMatrix(int[][] mat) {
        int mix = this.seed;
        int m = 724231921;
        int n = Integer.reverseBytes(mix) ^ 0x2b2ae6f1;
        // Rows are capped at 16 and null rows are skipped; a null or empty matrix returns the
        // packed initial state.
        int rows = (mat == null ? 0 : Math.min(mat.length, 16));
        for (int i = 0; i < rows; i++) {
            int[] r = mat[i];
            if (r == null) {
                continue;
            }
            // Each row has its own column cap of 16, so ragged rows are fine.
            int cols = Math.min(r.length, 16);
            for (int j = 0; j < cols; j++) {
                // Columns are read from the last capped one back to the first.
                int v = mat[i][cols - 1 - j];
                mix ^= mix - mix;
                m = (v | n) ^ n & 0x2b ^ (this.seed + mix) * 223;
                for (int x = 1; x > 0; x--) {
                    if (Integer.rotateRight(m, mix & 0x1f) <= 24) {
                        n += Integer.rotateRight(mix, n & 0x1f);
                    } else {
                        m += Integer.bitCount(n) ^ n ^ (Integer.bitCount(m) ^ m);
                    }
                }
            }
        }
        // The high int is shifted into the upper 32 bits, and m & 0xFFFFFFFFL keeps m's low word
        // unsigned, so sign extension cannot disturb the upper half.
        return ((long) (Integer.rotateLeft(m, 1) + n ^ mix) << 32) ^ (m & 0xFFFFFFFFL);
    }

    /**
     * Mixes one int with seed through a bit-reversed salt and four conditional rounds.
     */
    public int mixInt(int x) {
        int m = seed ^ x;
        int n = Integer.reverse(m) ^ 0x2b2ae6b9;
        int state = 724231865 - (n >>> (m & 0x1f));
        int h = n + (Integer.lowestOneBit(x) ^ state ^ seed * m);
        for (int k = 4; k > 0; k--) {
            // state - state is 0, so the first branch runs only while h is negative.
            if (state - state > h) {
                state -= (state | x) ^ state & 0x1ad;
            } else {
                h -= h ^ state ^ h - state;
            }
        }
        // Plus and minus bind before XOR, so the tail is m ^ ((m - m + (h ^ m))) ^ h after the
        // rotated term.
        return Integer.rotateLeft(m + state ^ state, 15) ^ m - (m - m + (h ^ m)) ^ h;
    }

    /** Hashes the first 64 chars of the text under the given seed; only the length matters. */
    public int hashText(String text, int seed) {
        int key = seed ^ this.seed;
        int m = 724231738;
        int n = Integer.reverse(key) ^ 0x2b2ae63a;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            text.charAt(i);
            for (int x = 4; x > 0; x--) {
                n ^= n - key;
                int shift = n & 0x1f;
                key ^= (m << shift) + Integer.rotateRight(key, shift);
            }
            // The multiply by 277 wraps on overflow, which is expected in this mixing.
            key = (key + this.seed) * 277;
            int t = m ^ m + m;
            m = t ^ ((this.seed | t) ^ t & 0x80);
        }
        // The result depends on seed, the parameter and the number of chars up to 64.
        return Integer.rotateLeft(m, 2) ^ key ^ n;
    }

    /** Generates up to 64 mixed longs. */
    public List<Long> generateLongs(int count) {
        int key = seed ^ count;
        int m = 724231039;
        int n = Integer.reverse(key) ^ 0x2b2ae37f;
        List<Long> out = new ArrayList<>();
        // Negative counts give an empty list and large ones stop at 64; count = 100 yields 64
        // longs.
        int len = Math.min(64, Math.max(0, count));
        for (int i = 0; i < len; i++) {
            int t = m + (key ^ n);
            m = t + (key >>> (t & 0x1f));
            // The masked rotation is 0 to 3, and values 2 and 3 both take the default branch.
            switch (Integer.rotateLeft(m, seed & 0x1f) & 3) {
                case 0:
                    key = key & 0x24f ^ (key | key);
                    key += seed + m;
                    break;
                case 1:
                    key += n - m;
                    break;
                default:
                    n += n * m;
                    break;
            }
            key = key - (Integer.rotateRight(key, key & 0x1f) - Integer.rotateRight(key, m & 0x1f))
                    + (Integer.bitCount(seed) ^ m);
            n ^= (key + n) * 799 - ((n | key) ^ n & 0x36b);
            // High word from the XOR chain and low word from m as an unsigned 32-bit value,
            // combined as in mixMatrix.
            out.add(((long) (Integer.rotateLeft(m, 2) ^ key ^ n) << 32) ^ (m & 0xFFFFFFFFL));
        }
        return out;
    }

    /** Mixes the output of {@link MixHasher5#mixInt(int)} further. */
    public int mixViaMixer(int x) {
        // A new MixHasher5 is built on every call, and its mixInt result is then XORed with seed.
        int j = new MixHasher5().mixInt(x);
        int m = this.seed ^ j;
        int n = Integer.reverse(m) ^ 0x2b2ae397;
        // A constant shifted right by n's low 5 bits picks the case, so only n steers the choice;
        // case 1 leaves m unchanged.
        switch ((724231063 >> (n & 0x1f)) & 3) {
            case 0: m -= (n | n) ^ n & 0x1f7; break;
            case 1: break;
            case 2: m ^= 724231063 * this.seed + Integer.rotateLeft(n, j & 0x1f); break;
            default: m += Integer.rotateLeft(n, this.seed & 0x1f) ^ 724231063 * m; break;
        }
        int base = this.seed;
        // Precedence reads rotated + (m - base ^ ((m | base) ^ (m & 0x374))), then the whole sum ^
        // m.
        return Integer.rotateLeft((base + m) * 627, 29) + (m - base ^ ((m | base) ^ m & 0x374)) ^ m;
    }

    /** Mixes two ints and folds in the gcd of two values derived from them. */
    public long mixPairSeeded(int a, int b) {
        int m = (a ^ b ^ seed);
        int n = Integer.reverseBytes(m) ^ 0x2b2ae451;
        int t = n ^ 724231249 * n;
        // Four rounds, each updating t from m and then m from the new t.
        for (int i = 4; i > 0; i--) {
            t ^= (m | t) ^ m & 0x80 ^ (seed ^ 0x2b2ae451);
            m += (t + 724231249) * 799;
        }
        int u = t ^ (seed ^ t);
        int k = 0x2b2ae451 ^ Integer.rotateLeft(u, u & 0x1f) + (0x2b2ae451 ^ m);
        for (int i = 2; i > 0; i--) {
            u ^= seed ^ k;
            m -= Integer.bitCount(u) ^ m ^ u - i;
        }
        // Both gcd operands are at least 1 for any a and b, including Integer.MIN_VALUE.
        long x = Math.abs((long) a) + (m & 0xFF) + 1;
        long y = Math.abs((long) b) + (k & 0xFF) + 1;
        long tx = x, ty = y;
        while (ty != 0) {
            long r = tx % ty;
            tx = ty;
            ty = r;
        }
        return tx ^ (m ^ Integer.rotateLeft(k, 18) - u);
    }

    /** Folds up to 32 longs, read backwards, into one long. */
    public long foldLongs(long[] values) {
        int mix = this.seed;
        int m = 724231654;
        int n = Integer.bitCount(mix) ^ 0x2b2ae5e6;
        int len = (values == null ? 0 : Math.min(values.length, 32));
        for (int i = 0; i < len; i++) {
            long vl = values[len - 1 - i];
            // The two 32-bit halves are XORed; for 0x0000000100000002L the high half 1 and low
            // half 2 give 3.
            int folded = (int) (vl ^ vl >>> 32);
            int t = m + Integer.rotateLeft(n, n & 0x1f);
            int u = t - (t + n);
            Integer.reverse(mix);
            for (int x = 0; x < 3; x++) {
                n -= u * n ^ Integer.rotateLeft(u, mix & 0x1f);
            }
            m = u - (u << (n & 0x1f));
            mix += n << (mix & 0x1f);
            // The first branch runs only on an exact match between mix - folded and m, which is
            // the only place seed is mixed back into mix.
            if (mix - folded == m) {
                mix -= this.seed + mix;
                m += mix >>> (folded & 0x1f) ^ (Integer.lowestOneBit(mix) ^ mix);
            } else {
                n += mix - mix ^ (mix ^ mix);
            }
        }
        // The result packs a mixed high word with m's low word, as in mixMatrix; empty input
        // returns the packed start state.
        return ((long) (Integer.rotateLeft(m, 5) - n ^ mix) << 32) ^ (m & 0xFFFFFFFFL);
    }

    /** Maps each value through a rolling mix. */
    public int[] transformArray(int[] in) {
        int mix = this.seed;
        int m = 724231852;
        int n = Integer.reverseBytes(mix) ^ 0x2b2ae6ac;
        int len = (in == null ? 0 : Math.min(in.length, 32));
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            // This is n * (1 - in[i]) with wraparound, so an element equal to 1 sets n to 0.
            n -= in[i] * n;
            int t = mix - (((mix | n) ^ mix & 0x1ac) - (mix << (m & 0x1f)));
            int u = Integer.highestOneBit(n) ^ n;
            int w = m + (u ^ n + this.seed);
            m = w + (w - n ^ w - this.seed);
            mix = t * m;
            for (int x = 0; x < 2; x++) {
                // Each round assigns the same value, so after the loop mix is (seed | n) ^ (n &
                // 0x62).
                mix = (this.seed | n) ^ n & 0x62;
            }
            out[i] = Integer.rotateLeft(m, 10) + n ^ mix;
        }
        return out;
    }

    /** Hash histogram with 15 buckets over the reversed string. */
    public int[] charHistogram15(String text) {
        int mix = this.seed;
        int m = 724231612;
        int n = Integer.reverseBytes(mix) ^ 0x2b2ae5bc;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        // Fifteen counters, filled like charHistogram but with a different update path.
        int[] buckets = new int[15];
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            int t;
            // The char is compared as its unsigned code, 0 to 65535, against seed + m, which may
            // be negative.
            if (this.seed + m <= c) {
                t = n - ((n + m) * 53 - (m - m));
                m ^= t + mix ^ (mix + mix) * 59;
            } else {
                t = n + (Integer.reverse(mix) ^ m);
            }
            int u = t ^ m - this.seed;
            m ^= mix - this.seed - (m >> (mix & 0x1f));
            int shift = c & 0x1f;
            int w = u - (m + u) * 131 - (m >>> shift ^ Integer.rotateLeft(m, m & 0x1f));
            n = w - ((mix >> shift) + (mix - w));
            // The bucket index is 0 to 14 once the sign bit is cleared, and each char adds 1 to 4.
            buckets[((Integer.rotateLeft(m, 28) - n ^ mix) & 0x7fffffff) % 15] += (n & 3) + 1;
        }
        return buckets;
    }

    /** Maps each value through a rolling mix keyed by its rotation. */
    public int[] rotateInts(int[] in) {
        int mix = this.seed;
        int m = 724231406;
        int n = Integer.reverseBytes(mix) ^ 0x2b2ae4ee;
        int len = (in == null ? 0 : Math.min(in.length, 32));
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = in[i];
            // The element's low 5 bits set the rotation of m, and the full value enters later
            // through n.
            int rot = Integer.rotateLeft(m, v & 0x1f);
            mix = rot + (mix ^ m ^ this.seed);
            m += Integer.reverseBytes(this.seed) ^ mix;
            // Four rounds; mix takes the same value, bitCount(seed) ^ n, each time, while m is
            // rescaled by it.
            for (int x = 0; x < 4; x++) {
                mix = Integer.bitCount(this.seed) ^ n;
                m = m * mix - (mix + n) * 111;
            }
            // Plus binds before XOR: rotated m ^ (v + mix).
            n = Integer.rotateRight(m, mix & 0x1f) ^ v + mix;
            out[i] = Integer.rotateLeft(m, 17) + n ^ mix;
        }
        return out;
    }

    /** Copies the map; each new key is prefix + key + a hex hash of the key. */
    public Map<String, String> hashMapKeys(Map<String, String> source, String prefix) {
        int mix = this.seed;
        int m = 724231493;
        int n = Integer.bitCount(mix) ^ 0x2b2ae545;

        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : source.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // The case depends only on the running m and n, not on the key, so the first entry's
            // case is fixed by seed.
            switch ((m ^ n) & 3) {
                case 0: mix -= (n | h) ^ n & 0x364; break;
                case 1: mix ^= Integer.rotateRight(mix, h & 0x1f) ^ m - h; break;
                case 2: m = (m + n) * 81 + (Integer.highestOneBit(this.seed) ^ m); break;
                default: mix += (this.seed + m) * 353; break;
            }
            int t = m ^ Integer.rotateRight(mix, mix & 0x1f) - (mix + m) * 615;
            for (int x = 4; x > 0; x--) {
                // n - seed >= n is evaluated with wraparound, and the branch taken can change
                // between rounds as n shrinks.
                if (n - this.seed >= n) {
                    t -= (Integer.highestOneBit(t) ^ n) - (n - t);
                } else {
                    n -= mix - this.seed;
                }
            }
            int u = mix ^ mix + n;
            n -= ((u | u) ^ u & 0x97) + Integer.rotateLeft(u, h & 0x1f);
            int w = u >>> (this.seed & 0x1f);
            mix = (u ^ Integer.reverseBytes(n)) + w;
            m = t + (n ^ t);
            // As in prefixHashedKeys, there is no separator before the hex suffix, and a repeated
            // composed key keeps the later value.
            String fk = prefix + k + Integer.toHexString(Integer.rotateLeft(m, 26) + n ^ mix);
            out.put(fk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Maps each value through a rolling mix. */
    public int[] mixArray(int[] values) {
        int mix = this.seed;
        int m = 0x2b2ae524 ^ Integer.reverse(mix);
        int len = (values == null ? 0 : Math.min(values.length, 32));
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // n is rebuilt from m at the start of each element, so it carries no value from the
            // previous element except through m.
            int n = m & 0x299 ^ (m | m);
            int t = ((this.seed | n) ^ n & 0x204) + (n ^ n);
            int u = t ^ t ^ mix * n;
            // n * u & 3 is 0 to 3, so the default branch handles 3.
            switch (n * u & 3) {
                case 0: n -= (u + v) * 905 - (mix - n); break;
                case 1: u += n + n + Integer.rotateRight(mix, n & 0x1f); break;
                case 2: mix ^= mix - mix ^ (Integer.bitCount(mix) ^ mix); break;
                default: u ^= (u + n) * 159 + (n + mix) * 541; break;
            }
            m = n - Integer.rotateLeft(n, mix & 0x1f);
            // The rotated mix is compared as a signed int, so any negative result takes the else
            // branch.
            if (Integer.rotateLeft(mix, m & 0x1f) > 10) {
                int w = (Integer.rotateRight(m, v & 0x1f) ^ u) * mix;
                u = this.seed * mix + w;
            } else {
                mix = (m | m) ^ m & 0x2a8;
            }
            out[i] = Integer.rotateLeft(u + (Integer.reverse(u) ^ mix), 3) + m ^ mix;
        }
        return out;
    }

    /** Maps each char of the reversed string (first 64) to a printable ASCII char. */
    public String hashToAscii(String s) {
        int mix = this.seed;
        int m = 724231378;
        int n = Integer.reverse(mix) ^ 0x2b2ae4d2;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Chars are read in reverse from the first 64.
            char c = s.charAt(len - 1 - i);
            mix = (Integer.reverse(c) ^ m) + (Integer.reverse(mix) ^ m);
            int t = n * m ^ Integer.rotateRight(n, mix & 0x1f) ^ m;
            m = t + ((n ^ c) + Integer.rotateLeft(mix, t & 0x1f));
            switch (mix * n & 3) {
                case 0: mix += n >>> (n & 0x1f); break;
                case 1: n += Integer.rotateRight(mix, n & 0x1f); break;
                default: n = mix - this.seed - (m >>> (c & 0x1f)); break;
            }
            for (int x = 2; x > 0; x--) {
                if (((m | this.seed) ^ m & 0x2c3) <= x) {
                    m -= Integer.reverseBytes(c) ^ n ^ mix * c;
                } else {
                    m = m & 0x177 ^ (m | mix) ^ (Integer.reverseBytes(this.seed) ^ mix);
                }
            }
            // Six mixed bits plus 32 give codes 32 to 95, a space through an underscore; for
            // example a masked value of 33 gives 'A'.
            out.append((char) (((Integer.rotateLeft(m, 9) + n ^ mix) & 0x3f) + 32));
        }
        return out.toString();
    }

    /** Mixes each value, then selection-sorts the results. */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int mix = this.seed;
        int m = 724231662;
        int n = Integer.reverse(mix) ^ 0x2b2ae5ee;

        int len = (values == null ? 0 : Math.min(values.length, 32));
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            for (int x = 3; x > 0; x--) {
                if (m + m < n) {
                    m ^= n + v;
                } else {
                    m += (this.seed | m) ^ m & 0x286;
                }
            }
            int t = mix - (n - v);
            int u = t + (t + this.seed);
            mix = u ^ (Integer.reverseBytes(this.seed) ^ u);
            m += ((n | mix) ^ n & 0xb) - ((mix | m) ^ mix & 0x2e6);
            n += (Integer.reverse(v) ^ n) - (v + mix) * 921;
            out[i] = Integer.rotateLeft(m, 17) - n ^ mix;
        }
        // Selection sort: each pass finds the smallest (or largest when descending) remaining
        // value and swaps it into position i. Equal values may change relative order, since a swap
        // can move an earlier equal value past others.
        for (int i = 0; i < len; i++) {
            int pivot = i;
            for (int j = i + 1; j < len; j++) {
                boolean less = out[j] < out[pivot];
                boolean pick = descending ? (out[j] > out[pivot]) : less;
                if (pick) pivot = j;
            }
            int tmp = out[i]; out[i] = out[pivot]; out[pivot] = tmp;
        }
        return out;
    }

    /** Scales each value by a hash-derived factor. */
    public double[] scaleDoubles(double[] values) {
        int mix = this.seed;
        int m = 724231426;
        int n = Integer.bitCount(mix) ^ 0x2b2ae502;
        int len = (values == null ? 0 : Math.min(values.length, 32));
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The cast keeps the low 32 bits of the IEEE bit pattern; 1.0 is 0x3FF0000000000000L,
            // so its lo is 0.
            int lo = (int) Double.doubleToLongBits(values[i]);
            int t = m + (((n | n) ^ n & 0x202) + (Integer.reverseBytes(n) ^ mix)) ^ (mix + n) * 697;
            int u = n + (Integer.rotateLeft(t, mix & 0x1f) ^ n - mix);
            // (u - lo) & 3 picks the case, so the double's low bits steer the mixing.
            switch ((u - lo) & 3) {
                case 0: mix += lo * mix; break;
                case 1: u += Integer.reverseBytes(t) ^ mix; break;
                case 2: mix ^= lo ^ mix; break;
                default: t = Integer.highestOneBit(this.seed) ^ mix ^ mix * mix; break;
            }
            int w = u + (u - t);
            n = w + Integer.rotateRight(w, this.seed & 0x1f);
            m = t - ((mix | mix) ^ mix & 0x38f ^ ((this.seed | t) ^ t & 0x22));
            // The factor ranges from 1.0 to 128.0.
            double scale = ((Integer.rotateLeft(m, 31) + n ^ mix) & 0x7f) + 1.0;
            // The divisor is |n| + 1 computed as a double, so it is at least 1 even for
            // Integer.MIN_VALUE; NaN and infinite inputs pass through the arithmetic as IEEE rules
            // dictate.
            out[i] = values[i] * scale / (Math.abs((double) n) + 1.0);
        }
        return out;
    }

    /** Returns the last index at which the rolling hash equals the target, or -1. */
    public int findIndex(int[] haystack, int target) {
        int n = Integer.reverse(seed ^ target) ^ 0x2b2ae5d1;
        int len = (haystack == null ? 0 : Math.min(haystack.length, 32));
        int idx = -1;
        for (int i = 0; i < len; i++) {
            Integer.bitCount(haystack[i]);
            int t = 724231633 - (Integer.reverse(seed) ^ 0x2b2ae5d1) - (n + 724231633);
            // The four shift amounts are built from the current n and seed, so the first, third
            // and fourth can change from element to element.
            int[] shifts = {Integer.rotateLeft(724231633, seed & 0x1f), 0, Integer.reverse(seed) ^ n, seed + 724231633};
            for (int x = 0; x < 4; x++) {
                // An unsigned right shift by each low-5-bit amount; the 0 entry leaves n
                // unchanged, and repeated shifts move n toward zero.
                n >>>= shifts[x] & 0x1f;
            }
            // The last index whose mixed value equals target is kept.
            if ((t - (Integer.rotateLeft(n, seed & 0x1f) + Integer.rotateLeft(t, seed & 0x1f)) ^ 0x2b2ae5d1
                    ^ Integer.rotateLeft(724231633, 5) ^ n) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /** Maps each value through a rolling mix. */
    public int[] mixInts(int[] values) {
        int mix = this.seed;
        int m = 724231267;
        int n = Integer.bitCount(mix) ^ 0x2b2ae463;

        int len = (values == null ? 0 : Math.min(values.length, 32));
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = m ^ n + v;
            int u = t - ((n | t) ^ n & 0x26) ^ (mix >> (v & 0x1f)) - this.seed * n;
            int w;
            // rotateRight by mix's own low 5 bits leaves mix unchanged when that amount is 0 or
            // when the rotated bit pattern repeats, and then the else branch runs.
            if (Integer.rotateRight(mix, mix & 0x1f) != mix) {
                w = (u | n) ^ n & 0x15a;
                n += mix - w;
            } else {
                w = u - (mix - n);
            }
            mix = Integer.rotateRight(mix, this.seed & 0x1f) ^ n - n;
            m = w ^ (Integer.highestOneBit(w) ^ w) + (w ^ w);
            // Plus binds before XOR: (rotated m + n) ^ mix.
            out[i] = Integer.rotateLeft(m, 5) + n ^ mix;
        }
        return out;
    }

    /** Groups the reversed, masked inputs into 5 hash buckets, ordered by bucket. */
    public Map<Integer, List<Integer>> bucketTreeMap(int[] values) {
        int mix = this.seed;
        int m = 724231109;
        int n = Integer.reverse(mix) ^ 0x2b2ae3c5;
        int len = (values == null ? 0 : Math.min(values.length, 32));
        // A TreeMap orders the bucket keys ascending, 0 to 4, unlike the LinkedHashMap used by the
        // other bucket methods.
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            // The first 32 elements are read from last to first.
            int v = values[len - 1 - i];
            int state;
            // This branch needs the element to equal m + seed exactly; otherwise state is just mix
            // ^ v.
            if (m + this.seed == v) {
                state = (n << (m & 0x1f)) + (m - this.seed);
                mix -= (m + this.seed) * 167;
            } else {
                state = mix ^ v;
            }
            int zero = state - state;
            int t = state - (zero >> (this.seed & 0x1f));
            n = t + (Integer.rotateLeft(zero, mix & 0x1f) - ((zero | t) ^ zero & 0x284));
            switch ((mix + v) & 3) {
                case 0: mix += Integer.reverse(v) ^ mix; break;
                case 1: break;
                default: n += (n + mix) * 111 - ((zero | n) ^ n & 0x199); break;
            }
            m = this.seed * n;
            // The sign bit is cleared before % 5, so bucket keys are 0 to 4.
            int h = ((Integer.rotateLeft(m, 15) ^ mix ^ n) & 0x7fffffff) % 5;
            List<Integer> lst = out.get(h);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                out.put(h, lst);
            }
            lst.add(v ^ n);
        }
        return out;
    }

    /** Running difference of per-element mixed longs. */
    public long[] cumulativeLongs(int[] deltas) {
        int mix = this.seed;
        int m = 724232016;
        int n = Integer.reverse(mix) ^ 0x2b2ae750;
        int len = (deltas == null ? 0 : Math.min(deltas.length, 32));
        long[] out = new long[len];
        // The accumulator starts at 0 and each step subtracts a packed long, so out[0] is the
        // negation of the first packed value; long subtraction wraps on overflow.
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int d = deltas[i];
            int t = mix + (n ^ mix ^ this.seed + m);
            if ((Integer.bitCount(t) ^ t) == n) {
                t ^= n ^ t;
                m -= m >>> (n & 0x1f);
            } else {
                n ^= Integer.reverseBytes(this.seed) ^ t;
            }
            for (int x = 1; x > 0; x--) {
                // Both sides are signed ints, and the single round either scales n by the element
                // d or reshapes t.
                if ((this.seed ^ t) >= n) {
                    n -= (Integer.reverse(n) ^ m) + n * d;
                } else {
                    t = (t + n) * 275;
                }
            }
            n = n - m + Integer.rotateRight(n, d & 0x1f);
            int u = t - (d * n ^ n * m);
            m ^= (m + u) * 653;
            mix = u ^ ((this.seed | n) ^ n & 0x12);
            acc -= ((long) (Integer.rotateLeft(m, 26) ^ mix ^ n) << 32) ^ (m & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /** Folds up to 32 longs, read backwards, into one long. */
    public long foldLongArray(long[] values) {
        int mix = this.seed;
        int m = 724231354;
        int n = Integer.reverse(mix) ^ 0x2b2ae4ba;
        int len = (values == null ? 0 : Math.min(values.length, 32));
        for (int i = 0; i < len; i++) {
            long vl = values[len - 1 - i];
            // The high and low halves of each long are XORed into one int, as in foldLongs.
            int folded = (int) (vl ^ vl >>> 32);
            int t = (mix << (mix & 0x1f)) - (n - n) ^ mix;
            n += m - this.seed;
            int diff = t - folded;
            // Four rounds with x = 4 to 1; n grows by n - x each round, roughly doubling, with
            // wraparound.
            for (int x = 4; x > 0; x--) {
                m = this.seed ^ t ^ ((n | n) ^ n & 0x33);
                n += n - x;
            }
            mix = t ^ diff - (Integer.reverse(folded) ^ m);
        }
        // The packed result has the mixed word high and m's unsigned low word low; an empty or
        // null array returns the packed start state.
        return ((long) (Integer.rotateLeft(m, 21) + n ^ mix) << 32) ^ (m & 0xFFFFFFFFL);
    }

    /** Running XOR of per-element mixed longs. */
    public long[] prefixLongs(int[] values) {
        int mix = this.seed;
        int m = 724231461;
        int n = Integer.bitCount(mix) ^ 0x2b2ae525;
        int len = (values == null ? 0 : Math.min(values.length, 32));
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // Four rounds; the element enters m each round through its bit reversal.
            for (int x = 0; x < 4; x++) {
                m -= (m ^ n) - (Integer.reverse(v) ^ m);
                n = n - this.seed ^ ((mix | mix) ^ mix & 0xe2);
            }
            n -= mix ^ n;
            mix -= n - v + (this.seed + m);
            m -= Integer.rotateLeft(n, n & 0x1f) + (v + n) * 917;
            // Running XOR: each out[i] is out[i - 1] XOR this element's packed long, so XORing two
            // neighbours gives back one element's packed value.
            acc ^= ((long) (Integer.rotateLeft(m, 23) - n ^ mix) << 32) ^ (m & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /** Copies the map; each new key is prefix + key + a hex hash of the key. */
    public Map<String, String> hashMapEntries(Map<String, String> source, String prefix) {
        int mix = this.seed;
        int m = 724231171;
        int n = Integer.reverse(mix) ^ 0x2b2ae403;

        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : source.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = m - this.seed * mix;
            int u = mix + (Integer.bitCount(t) ^ n);
            int w = n + t;
            // w * 753 & 3 is 0 to 3, and cases 2 and 3 share the default branch, the only one that
            // uses the key's hash.
            switch (w * 753 & 3) {
                case 0: t -= (u | t) ^ u & 0x125 ^ t - t; break;
                case 1: t -= (this.seed ^ u) + w; break;
                default: n += (u >>> (n & 0x1f)) + (t - h); break;
            }
            // n * 683 wraps before the signed comparison with t.
            if (n * 683 <= t) {
                n += t ^ n;
            } else {
                t = (n << (this.seed & 0x1f)) - (n << (n & 0x1f));
            }
            m = t ^ u + t;
            mix = u ^ m * this.seed + this.seed * u;
            // The suffix has no separator; keys colliding after composition keep the later value.
            String fk = prefix + k + Integer.toHexString(Integer.rotateLeft(m, 24) ^ mix ^ n);
            out.put(fk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Counts trimmed tokens, each suffixed with a small hex hash. */
    public Map<String, Integer> countStrings(String[] tokens) {
        int mix = this.seed;
        int m = 724231178;
        int n = Integer.reverseBytes(mix) ^ 0x2b2ae40a;

        int len = (tokens == null ? 0 : Math.min(tokens.length, 32));
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String token = tokens[i];
            int th = token == null ? 0 : token.hashCode();
            // Only m's low 5 bits are used, both for the rotation of n and for the unsigned shift
            // of m below.
            int shift = m & 0x1f;
            mix ^= Integer.rotateLeft(n, shift);
            // An unsigned shift fills with zeros, so m is non-negative afterward unless the shift
            // amount is 0.
            m >>>= shift;
            for (int x = 1; x > 0; x--) {
                mix -= n;
                m += this.seed ^ mix;
            }
            n -= th ^ mix;
            String t = token == null ? "" : token.trim();
            // The suffix is one or two hex digits, "0" to "1f"; null tokens count under the suffix
            // alone, and keys formed the same way share a count.
            String key = t + Integer.toHexString((Integer.rotateLeft(m, 24) ^ mix ^ n) & 0x1f);
            Integer c = out.get(key);
            out.put(key, (c == null ? 1 : c + 1));
        }
        return out;
    }

    /** Scales each value by a hash-derived factor. */
    public double[] scaleDoublesAlt(double[] values) {
        int mix = this.seed;
        int m = 0x2b2ae442 ^ Integer.bitCount(mix);

        int len = (values == null ? 0 : Math.min(values.length, 32));
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(values[i]);
            int t = m * m ^ (m + m) * 267;
            int u = m + ((m | t) ^ m & 0x3af);
            mix = mix & 0x5d ^ (mix | u);
            m = u - ((u + mix) * 389 - (mix + t) * 935);
            double scale = ((Integer.rotateLeft(t ^ (m + t) * 51, 25) ^ mix ^ m) & 0x7f) + 1.0;
            // The divisor |m| + 1 is at least 1, and the factor is 1 to 128, as in scaleDoubles.
            out[i] = values[i] * scale / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    /** Running XOR of mixed longs; one per element, independent of the element values. */
    public long[] accumulateLongs(int[] values) {
        int mix = this.seed;
        int m = 724231413;
        int n = Integer.bitCount(mix) ^ 0x2b2ae4f5;
        int len = (values == null ? 0 : Math.min(values.length, 32));
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = m + (n + n) * 143;
            m = t ^ ((mix | t) ^ mix & 0x13b);
            for (int x = 3; x > 0; x--) {
                n -= (this.seed | n) ^ n & 0x50;
                m -= n;
            }
            int u = n ^ (n ^ mix) + ((m | mix) ^ m & 0xb5);
            int shift = u & 0x1f;
            mix ^= Integer.rotateRight(mix, shift) + (mix + u) * 137;
            // A rotated m below 1, meaning zero or negative, subtracts from m; otherwise mix is
            // updated.
            if (Integer.rotateRight(m, shift) < 1) {
                m -= (mix | u) ^ mix & 0xf8;
            } else {
                mix += Integer.rotateLeft(mix, m & 0x1f) ^ u * m;
            }
            n = u ^ ((m | m) ^ m & 0x10c);
            acc ^= ((long) (Integer.rotateLeft(m, 22) ^ mix ^ n) << 32) ^ (m & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /** Mixes two ints into one. */
    public int mixIntPair(int a, int b) {
        int m = b ^ a ^ this.seed;
        int n = 0x2b2ae553 ^ Integer.reverse(m);
        // n's low 5 bits serve both as the rotate amount for m and as the left shift of n.
        int mask = (n & 0x1f);
        int t = (Integer.rotateRight(m, mask)
                ^ n << mask
                ^ Integer.bitCount(a))
                - (this.seed ^ m);
        int low = Integer.lowestOneBit(a) ^ m;
        int u = n ^ low + (t ^ seed);
        // (m + seed) & 3 is 0 to 3, and case 1 alters m, which is also XORed into the result.
        switch ((m + seed) & 3) {
            case 0: u ^= Integer.rotateRight(t, t & 0x1f); break;
            case 1: m ^= a + m ^ seed + t; break;
            case 2: u += t * m ^ (Integer.highestOneBit(t) ^ m); break;
            case 3: u += (seed + t) * 721 + (u + u); break;
            default: t ^= Integer.highestOneBit(a) ^ t; break;
        }
        // Plus binds before XOR: (rotated (t - (u + t)) + u) ^ m.
        return Integer.rotateLeft(t - (u + t), 8) + u ^ m;
    }

    /** Mixes each value, then selection-sorts the results. */
    public int[] sortMixed(int[] values, boolean descending) {
        int mix = this.seed;
        int m = 724231647;
        int n = Integer.reverse(mix) ^ 0x2b2ae5df;
        int len = (values == null ? 0 : Math.min(values.length, 32));
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = n - (Integer.rotateLeft(m, v & 0x1f) + n * mix);
            int u = m ^ ((t | v) ^ t & 0x2c7) - (mix + v);
            mix = mix + (t - u) ^ u;
            switch (u * u & 3) {
                case 0: u ^= (t | u) ^ t & 0x379 ^ t >>> (mix & 0x1f); break;
                case 1: mix ^= u - t - u * mix; break;
                case 2: mix = (Integer.highestOneBit(this.seed) ^ t) + (v ^ t); break;
                default: u -= (mix | u) ^ mix & 0x290; break;
            }
            int w = t + (u * u - (this.seed ^ u));
            m = u - ((u ^ w) + Integer.rotateRight(mix, u & 0x1f));
            n = w - ((Integer.reverseBytes(w) ^ mix) + (this.seed + mix) * 471);
            out[i] = Integer.rotateLeft(m, 22) ^ mix ^ n;
        }
        // Selection sort as in selectionSortInts, except the swap is skipped when the chosen index
        // is already in place.
        for (int pass = 0; pass < len; pass++) {
            int best = pass;
            for (int j = pass + 1; j < len; j++) {
                if (descending ? (out[j] > out[best]) : (out[j] < out[best])) best = j;
            }
            if (best != pass) {
                int tmpv = out[pass]; out[pass] = out[best]; out[best] = tmpv;
            }
        }
        return out;
    }

    /** Generates up to 64 mixed longs. */
    public List<Long> generateLongList(int count) {
        int key = seed ^ count;
        int m = 724231045;
        int n = Integer.reverse(key) ^ 0x2b2ae385;
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, count));
        for (int i = 0; i < len; i++) {
            // back counts down from len - 1 to 0 and sets the arithmetic shift of m below.
            int back = len - 1 - i;
            // The three shift amounts are fixed before the loop runs, even though m changes inside
            // it.
            int[] shifts = {(n + m) * 825, key + key, m >>> (n & 0x1f)};
            for (int x = 0; x < 3; x++) {
                m -= Integer.rotateLeft(m, shifts[x] & 0x1f);
            }
            int t = n + (n + m - n * n);
            int u = m >> (back & 0x1f);
            // key is never reassigned in this loop, so (seed + key) * 131 & 3 is the same every
            // iteration and a single case handles all elements.
            switch ((seed + key) * 131 & 3) {
                case 0: n = t - ((u + t) * 417 - (back + t) * 667); break;
                case 1: n = t + (back + key + (key - u)); break;
                default: n = t ^ (key ^ t); break;
            }
            m = u + (n - key);
            out.add(((long) (Integer.rotateLeft(m, 17) ^ key ^ n) << 32) ^ (m & 0xFFFFFFFFL));
        }
        return out;
    }

    /** Mixes two ints into one; only the bit count of their XOR with the seed matters. */
    public int mixIntSeed(int a, int b) {
        // bitCount returns 0 to 32, so for a fixed seed this method has at most 33 distinct
        // results.
        int salt = Integer.bitCount(a ^ b ^ this.seed) ^ 0x2b2ae659;
        // The rotate amount is salt's low 5 bits unless (salt + salt) * 987 equals the constant
        // exactly, in which case a derived value is used.
        int rot = Integer.rotateRight(724231769,
                ((salt + salt) * 987 == 724231769 ? salt - (Integer.reverse(724231769) ^ salt) : salt) & 0x1f);
        int n = 724231769 + (rot >> (rot & 0x1f));
        int out = n * n - (rot + rot) * 313;
        return out ^ Integer.rotateLeft(n - ((Integer.reverseBytes(out) ^ n) + this.seed * n), 10) + (rot ^ out * out);
    }

    /** Splits the first 64 chars of the string at hash-chosen points. */
    public List<String> splitWords(String s) {
        int mix = this.seed;
        int m = 724231917;
        int n = Integer.reverse(mix) ^ 0x2b2ae6ed;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Unlike splitByHash and splitTokens, chars are read front to back, so joining the
            // parts rebuilds the first 64 chars.
            char ch = s.charAt(i);
            for (int r = 2; r > 0; r--) {
                mix ^= (this.seed + mix) * 995 ^ (mix ^ this.seed);
                n += Integer.highestOneBit(m) ^ mix;
            }
            int t = mix + n * mix;
            int u = t - t * ch;
            switch ((n >>> (m & 0x1f)) & 3) {
                case 0: n -= u + ch; break;
                case 1: m += Integer.rotateLeft(n, this.seed & 0x1f) ^ m + u; break;
                default: m ^= (n + u) * 951; break;
            }
            mix = u + ((n >> (n & 0x1f)) + ((n | ch) ^ n & 0x2a2));
            cur.append(ch);
            // A part ends whenever the mixed value is even.
            if (((Integer.rotateLeft(m, 20) - n ^ mix) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /** Returns the last index at which the rolling hash equals the target, or -1. */
    public int findMixedIndex(int[] values, int target) {
        int n = Integer.reverse(seed ^ target) ^ 0x2b2ae5fc;
        int m = 724231676;
        int len = (values == null ? 0 : Math.min(values.length, 32));
        int idx = -1;
        for (int i = 0; i < len; i++) {
            // A fresh factor array per element holds three multipliers; each one scales m in turn,
            // with wraparound.
            int[] factors = new int[3];
            int v = values[i];
            int t = m * n ^ m - m;
            n += (Integer.reverse(t) ^ t) + ((m | t) ^ m & 0x52);
            factors[0] = (v + n) * 479;
            factors[1] = seed + t;
            factors[2] = t * m;
            for (int x = 0; x < 3; x++) {
                m -= factors[x] * m;
            }
            m = m + (t * n - (n - m)) + (n + n);
            // The last index whose mixed value equals target is returned, or -1.
            if ((Integer.rotateLeft(m, 31) - n ^ t) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /** Splits the first 64 chars of the string at hash-chosen points. */
    public List<String> splitChunks(String s) {
        int mix = this.seed;
        int m = 724231464;
        int n = Integer.reverse(mix) ^ 0x2b2ae528;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // The shift amounts are taken from mix, m and t before the XOR loop changes mix.
            int[] shifts = new int[3];
            int t = n - ((n + m) * 805 + this.seed * mix);
            shifts[0] = mix ^ m;
            shifts[1] = m * t;
            shifts[2] = mix * m;
            for (int j = 0; j < 3; j++) {
                mix ^= ((m | mix) ^ m & 0x373) - (mix >>> (shifts[j] & 0x1f));
            }
            int u = (this.seed + mix) * 493 - (t << (ch & 0x1f));
            n = t - (u << (t & 0x1f));
            m = u ^ ((n | n) ^ n & 0xd3);
            for (int j = 0; j < 4; j++) {
                // n - mix <= n is a wrapped comparison, and while it stays true mix is set to seed
                // ^ n on each of the four rounds.
                if (n - mix <= n) {
                    mix = this.seed ^ n;
                } else {
                    m = n - j;
                }
            }
            cur.append(ch);
            // A chunk ends when bit 2 of the mixed value is clear.
            if (((Integer.rotateLeft(m, 26) + n ^ mix) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Mixes one int with seed; a's low 5 bits set how far m is shifted left, dropping the high
     * bits that move out.
     */
    public int mixSingle(int a) {
        int m = this.seed ^ a;
        int n = 0x2b2ae4ca ^ Integer.bitCount(m);
        int shifted = m << (a & 0x1f);
        int t = shifted - Integer.rotateRight(shifted, n & 0x1f);
        for (int x = 2; x > 0; x--) {
            if (Integer.rotateLeft(t, n & 0x1f) < n) {
                m += Integer.rotateLeft(m, this.seed & 0x1f);
            } else {
                n ^= (m | n) ^ m & 0x251;
            }
        }
        int u = m & 0x192 ^ (m | a) ^ (Integer.reverseBytes(this.seed) ^ n);
        // Minus binds before XOR: (u - a) ^ u ^ rotated t ^ n.
        return u - a ^ u ^ Integer.rotateLeft(t, 10) ^ n;
    }

    /** Generates up to 64 mixed longs. */
    public List<Long> generateMixedLongs(int count) {
        int key = this.seed ^ count;
        Integer.reverseBytes(key);
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, count));
        int m = 724231084;
        for (int i = 0; i < len; i++) {
            // t and u restart from key and m for each element, so key carries the state from one
            // element to the next.
            int t = (key + m) * 129;
            int u = key + (this.seed + m);
            for (int x = 0; x < 3; x++) {
                // bitCount(i) feeds the element index into u in each of the three rounds.
                u -= Integer.bitCount(i) ^ t;
                t ^= u + t - (t ^ t);
            }
            for (int x = 4; x > 0; x--) {
                m ^= Integer.rotateLeft(m, u & 0x1f) < t ? (u + m) * 807
                        : (Integer.lowestOneBit(this.seed) ^ m) + t * u;
            }
            key = u + (Integer.rotateRight(t, t & 0x1f) - (Integer.reverseBytes(i) ^ u));
            // Plus binds before XOR, so the high word is key ^ (rotated m + t); the low word is m
            // unsigned.
            out.add(((long) (key ^ Integer.rotateLeft(m, 9) + t) << 32) ^ (m & 0xFFFFFFFFL));
        }
        return out;
    }

    /** Groups the masked inputs into 11 hash buckets. */
    public Map<Integer, List<Integer>> bucketByMod11(int[] values) {
        int mix = this.seed;
        int n = 0x2b2ae605 ^ Integer.bitCount(mix);
        int len = (values == null ? 0 : Math.min(values.length, 32));
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // base is rebuilt from the current mix and n for every element.
            int base = Integer.bitCount(mix) ^ n;
            int t = mix + ((mix + base) * 339 ^ (Integer.bitCount(n) ^ n));
            int u = base + (this.seed + n ^ ((n | v) ^ n & 0x31));
            // (u + u) * 563 is even, so the masked value is 0 or 2 and only those two cases can
            // run.
            switch ((u + u) * 563 & 3) {
                case 0: u ^= (u | v) ^ u & 0x315; break;
                case 1: u ^= (n | u) ^ n & 0x32c; break;
                case 2: u -= u * u - (t + v); break;
                case 3: t -= (Integer.reverseBytes(t) ^ u) + u * n; break;
                default: u -= u * n; break;
            }
            mix = (t | n) ^ n & 0x2f4;
            // Clearing the sign bit gives bucket keys 0 to 10, in first-use order.
            int h = ((Integer.rotateLeft(u, 22) - n ^ mix) & 0x7fffffff) % 11;
            List<Integer> lst = out.get(h);
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(h, lst);
            }
            lst.add(v ^ n);
        }
        return out;
    }
}
