/*
 * Provides deterministic scrambling routines over ints, longs, doubles, strings, arrays, maps and
 * grids, each driven by a few local int registers seeded from the public key field and from
 * constants specific to that method. Each method stands alone: it starts fresh from key, walks its
 * input in a fixed order, folds each element into the registers, and emits a per-element result, a
 * running total, a packed 64-bit checksum, a split, a count map or an index. In the sequence
 * methods the registers carry over between elements, so a later result also depends on earlier
 * elements. No method writes key, so calls can come in any order, but changing key between calls
 * changes every result. Most array, string and grid inputs are capped at 32 elements, 64 chars or
 * 16 by 16 cells, and a null container is treated as empty.
 */
package hashing20;

import app.hash76.MixHasher7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing routines seeded from {@link #key}.
 * Every routine reads at most a fixed number of input elements.
 */
public final  class HashMixer7 {
    /**
     * Every method reads this as the start of its register state, and no method assigns it.
     * Because it is public and mutable, a caller who changes it changes every later result for the
     * same input.
     */
    public int key = 471361;
    public final long offset;

    /**
     * Sets offset once per instance. key keeps its field initializer value, so two fresh instances
     * start with identical state.
     */
    public HashMixer7() {
        offset = 567437434L;
    }

    /**
     * Hashes the first 64 chars of input under seed and key. Each char is folded in order into the
     * three registers k, t and u, and all three are combined at the end. A null input hashes like
     * the empty string. For an empty input the loop is skipped and the result comes from the
     * seeded registers alone.
     */
    public int hashString(String input, int seed) {
        int k = seed ^ key;
        int t = Integer.reverseBytes(k) ^ 0x21d26974;
        int u = 567437684;
        String s = input == null ? "" : input;
        // Chars past index 63 are never read, so two strings that share their first 64 chars hash
        // the same for the same seed.
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // The comparison is on int values and t - u can wrap, so the branch is chosen by the
            // wrapped difference, not the mathematical one.
            if (t - u >= c) {
                u ^= (t | u) ^ (t & 0x26d) ^ (u ^ c);
                k += (u ^ u) - (u >>> (c & 31));
            } else {
                u ^= (Integer.lowestOneBit(k) ^ t) + Integer.rotateLeft(u, u & 31);
            }
            k = k - ((key | u) ^ (u & 0x1fc) ^ (k + k) * 131) - (u ^ u);
            t -= u >>> (t & 31);
        }
        // Folds u, rotated by 25, and t into k, so state built by the loop in all three registers
        // reaches the result.
        int out = Integer.rotateLeft(u, 25) - t;
        return k ^ out;
    }

    /**
     * Returns one running total per element for the first 32 ints. Each step packs c into the high
     * word and v into the low word and subtracts that value from s, so res[i] - res[i-1] is the
     * negation of step i's packed value. A null or empty array gives a zero-length result.
     */
    public long[] cumulativeChecksums(int[] nums) {
        int k = key;
        int u = Integer.reverse(k) ^ 0x21d2688c;
        int v = 567437452;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        long[] res = new long[n];
        long s = 0;
        for (int i = 0; i < n; i++) {
            int x = nums[i];
            k = (k ^ (Integer.rotateRight(k, x & 31))) + u;
            k *= 129;
            int sh = v & 31;
            // Takes two bits of v starting at position v & 31, giving 0 to 3, and values 2 and 3
            // share the last branch. When sh is 31 only bit 31 survives the shift, so sel can then
            // be only 0 or 1.
            int sel = ((v >>> sh) & 3);
            if (sel == 0) {
                k = k + (u >>> (u & 31));
            } else if (sel == 1) {
                v += (v * v);
            } else {
                k ^= (k << sh);
            }
            v -= ((v | v) ^ (v & 0x2c1));
            int a = v;
            int b = Integer.reverse(a);
            v = (a ^ b) - (k - key);
            // Minus binds tighter than xor, so this is (rotateLeft(v, 25) - u) ^ k.
            int c = Integer.rotateLeft(v, 25) - u ^ k;
            // The mask zero-extends v, so a negative v does not fill the high word with ones when
            // xored with the shifted c; for example v = -1 gives l = 0xFFFFFFFF.
            long l = v & 0xFFFFFFFFL;
            // Long arithmetic wraps on overflow, so the running total never throws and simply
            // wraps modulo 2^64.
            s -= ((long) c << 32) ^ l;
            res[i] = s;
        }
        return res;
    }

    /**
     * Counts the first 32 strings under a key made of the trimmed text plus a hex suffix taken
     * from the register state. Equal input strings can therefore land on different keys when their
     * suffixes differ. The LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countTrimmedStrings(String[] arr) {
        int k = key;
        int u = Integer.reverseBytes(k) ^ 0x21d26a40;
        int v = 567437888;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s0 = arr[i];
            // A null element hashes as 0 here and is keyed as the empty string plus suffix below,
            // so it still gets counted.
            int h = s0 == null ? 0 : s0.hashCode();
            int low = Integer.lowestOneBit(v) ^ k;
            int p = k + (low ^ (k ^ key));
            int sel = (v - h) & 3;
            if (sel == 0) {
                p ^= v ^ v ^ p + v;
            } else if (sel == 1) {
                v ^= ((u + p) * 891) ^ (Integer.lowestOneBit(key) ^ v);
            } else {
                v += Integer.reverse(key) ^ v;
            }
            int q = (p + p) * 593 - (v - v);
            int r = q + key - (key + q) * 727;
            v ^= Integer.reverseBytes(q) ^ q ^ ((r | h) ^ r & 0x295);
            k = q ^ q * q;
            u = r + (((k + r) * 509) - ((h + k) * 303)) - (key ^ v ^ (v ^ 1));
            String s1 = arr[i];
            // The suffix is toHexString of a 5-bit value, one or two digits from 0 to 1f; a masked
            // value of 10 turns " a " into the key "aa". Because the suffix length varies,
            // different inputs can share a key: "a" with value 16 (hex 10) and "a1" with value 0
            // both give "a10".
            String s = (s1 == null ? "" : s1.trim()) + Integer.toHexString(0x1f & (Integer.rotateLeft(v, 31) ^ k ^ u));
            Integer prev = m.get(s);
            // The first sighting stores 1, and each repeat of the same combined key adds 1 to the
            // stored count.
            m.put(s, prev == null ? 0 + 1 : prev + 1);
        }
        return m;
    }

    /**
     * Depends on a and b only through a ^ b, so the result is symmetric in its arguments. For
     * example, (1, 2) and (0, 3) both start from a ^ b = 3 and return the same value, and any pair
     * of equal arguments mixes like (0, 0).
     */
    public int mixPair(int a, int b) {
        int k = a ^ b ^ key;
        int u = Integer.reverse(k) ^ 0x21d2692f;
        int v = 567437615 - (u + 567437615) * 685;
        int sh = u & 31;
        int w = k + (k << sh);
        for (int i = 0; i < 3; i++) {
            // Three fixed rounds fold v, key and u into w, and the round count never depends on
            // the inputs.
            w ^= ((w | v) ^ w & 0x2ac) + (key + u) * 145;
        }
        int z = Integer.rotateRight(u, sh) + ((u | w) ^ w & 0x35b);
        // Parses as w ^ (rotateLeft(v, 7) - z) because minus binds tighter than xor.
        return w ^ Integer.rotateLeft(v, 7) - z;
    }

    /**
     * Fills res with one derived value per position for up to 32 elements, each taken from the
     * registers as they stand after the previous position, and then sorts res in place. The
     * returned array is new and has min(length, 32) slots, and a null input gives an empty array.
     */
    public int[] sortInts(int[] arr, boolean asc) {
        int k = key;
        int u = Integer.reverseBytes(k) ^ 0x21d26c1b;
        int v = 567438363;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            // Runs two rounds, with j = 1 then j = 0, because the postfix decrement in the
            // condition runs before the body.
            for (int j = 2; j-- > 0; ) {
                if (v - key > k) k -= Integer.rotateRight(v, u & 31);
                else u += (k * j) - (u * v);
            }
            int n1 = v - ((u + key) * 423 + Integer.rotateLeft(u, key & 31));
            int[] t = new int[3];
            t[0] = (n1 | k) ^ n1 & 0x104;
            t[1] = Integer.highestOneBit(u) ^ k;
            t[2] = u - n1;
            for (int idx = 0; idx < 3; idx++) {
                n1 = t[idx] * k ^ (Integer.bitCount(key) ^ k);
            }
            v = n1 ^ (k ^ key) + (u ^ n1);
            int h2 = k ^ key;
            u = h2 ^ ((h2 + k) * 399 ^ Integer.rotateRight(k, h2 & 31));
            // Parses as (rotateLeft(v, 6) - u) ^ k.
            res[i] = Integer.rotateLeft(v, 6) - u ^ k;
        }
        // Insertion sort: each element slides left past the neighbours that pass the test. With
        // asc true the loop shifts smaller neighbours right, so larger values end up first;
        // tracing [1, 2], temp = 2 passes res[0] = 1 and the result is [2, 1]. With asc false the
        // smallest comes first. The strict comparisons stop at equal values.
        for (int i = 1; i < n; i++) {
            int temp = res[i];
            int k2 = i - 1;
            while (k2 >= 0 && (asc ? res[k2] < temp : res[k2] > temp)) {
                res[k2 + 1] = res[k2];
                k2--;
            }
            res[k2 + 1] = temp;
        }
        return res;
    }

    /**
     * Builds a new map whose keys are prefix, then the original key, then a hex suffix, with
     * values turned into strings. A null map gives an empty map, and a null prefix is treated as
     * empty. Entries are read in the input map's iteration order and the registers carry over, so
     * the same contents iterated in another order can get different suffixes.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int k = key;
        int u = Integer.bitCount(k) ^ 0x21d26a20;
        int v = 567437856;
        Map<String, String> res = new LinkedHashMap<>();
        if (in == null) return res;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key is handled like that
            // text. Values are converted the same way below.
            String entryKey = String.valueOf(e.getKey());
            int h = entryKey.hashCode();
            u -= (k ^ u) - (u + h) * 135;
            v = v ^ Integer.rotateRight(u, u & 31);
            k += Integer.reverseBytes(h) ^ v ^ key * u;
            Integer.rotateRight(k, h & 31);
            // Four fixed rounds, each rotating by the low five bits of the current k.
            for (int i = 0; i < 4; i++) {
                int sh = k & 31;
                k += (v << sh) - Integer.rotateRight(k, sh);
            }
            // The hex suffix has no leading zeros and varies in length. put replaces any earlier
            // entry that built the same key, so the result can have fewer entries than the input.
            String s = p + entryKey + Integer.toHexString(Integer.rotateLeft(v, 11) - u ^ k);
            res.put(s, String.valueOf(e.getValue()));
        }
        return res;
    }

    /**
     * Folds up to 16 rows of up to 16 ints into a 64-bit checksum: a final mix of v, k and u goes
     * in the high word and v in the low word. Null rows are skipped without touching the
     * registers. A null or empty grid returns the value built from the seeds alone.
     */
    public long checksumRows(int[][] rows) {
        int k = key;
        int u = Integer.reverseBytes(k) ^ 0x21d26c56;
        int v = 567438422;
        int rlen = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < rlen; i++) {
            int[] row = rows[i];
            if (row == null) continue;
            int clen = Math.min(row.length, 16);
            for (int j = 0; j < clen; j++) {
                // Columns are read right to left within the capped width. For a row of 20 ints,
                // clen is 16, so indices 15 down to 0 are read and indices 16 to 19 are ignored.
                int x = rows[i][clen - 1 - j];
                int y = u ^ x;
                k -= (k ^ x) - (Integer.reverse(y) ^ u);
                v = y + ((u >>> (y & 31)) + (key + y));
                // Three rounds, each recomputing v from k, u and the previous v.
                for (int idx = 0; idx < 3; idx++) {
                    v = ((k | k) ^ (k & 0x329)) - (Integer.lowestOneBit(v ^ (u >> (x & 31))) ^ u);
                }
                int z = Integer.reverse(u ^ (u * u)) ^ k;
                u = z - (z - key - (z ^ 1));
            }
        }
        int h = Integer.rotateLeft(v, 16) ^ k ^ u;
        // The sign-extended h goes into the high word and the zero-extended v into the low word,
        // so each half keeps exactly its own 32 bits.
        return ((long) h << 32) ^ (v & 0xFFFFFFFFL);
    }

    /**
     * Scans up to 32 elements, derives a mix h for each position from the element and the carried
     * registers, and returns the last index whose h equals target, or -1. target also seeds k, so
     * the values compared depend on target as well.
     */
    public int findMatchIndex(int[] arr, int target) {
        int k = key ^ target;
        int u = Integer.reverseBytes(k) ^ 0x21d26c46;
        int v = 567438406;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int w = u - (u - v - (Integer.lowestOneBit(k) ^ u)) + v * v;
            int t = w ^ Integer.reverse(w);
            int z = v ^ v;
            u = z + (v - key);
            int y = (k + (t + z) | v) ^ v & 0x80;
            k = y + (y - key - (v + v));
            v = x * u ^ u >> (v & 31);
            int h = Integer.rotateLeft(v, 1) ^ k ^ u;
            // There is no break, so a later match overwrites an earlier one and the last matching
            // index wins.
            if (h == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Straight-line mix of one int with fixed loop counts, so its running time is constant and the
     * result depends only on v and key.
     */
    public int mixInt(int v) {
        int k = key ^ v;
        int u = Integer.bitCount(k) ^ 0x21d26a21;
        int t = 567437857;
        int h = (u ^ Integer.rotateRight(u, v & 31) + (0x21d26a21 | v)) + ((k + 567437857) * 549 ^ 0x43a4d442);
        for (int i = 0; i < 2; i++) {
            t = k - key;
        }
        int m = (h + h) * 257;
        int g = t + (t >> (m & 31));
        for (int i = 0; i < 4; i++) {
            m ^= m + v;
            h ^= Integer.rotateLeft(h, key & 31) - (h - m);
        }
        return Integer.rotateLeft(g, 29) ^ m ^ h;
    }

    /**
     * Derives two mixes, h and g, from a0, b0 and key. It then offsets the absolute inputs by the
     * low bytes of h and g, runs Euclid's algorithm on the offset pair, and xors the gcd with a
     * final mix. The gcd is therefore taken of the offset values rather than of a0 and b0.
     */
    public long mixGcd(int a0, int b0) {
        int k = (a0 ^ b0 ^ key);
        int u = Integer.bitCount(k) ^ 0x21d26972;
        int v = key;
        int h = k + (((u | u) ^ u & 0x8f) + (567437682 + k) * 563) ^ (u + v ^ (u + a0) * 215);
        int g = (0x21d26972 ^ ((v | 0x21d26972) ^ 0x32) + (h + 567437682)) - (u << (u & 31));
        for (int i = 2; i-- > 0; ) {
            int w = h + (g ^ g);
            h = (w + u) * 605 ^ g + w;
        }
        int ext = u + (g ^ a0);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding the low byte of h plus 1 makes a at least 1.
        long a = Math.abs((long) a0) + (h & 0xFF) + 1L;
        // Likewise b is at least 1, so the loop starts with a nonzero divisor. Example: a = 12, b
        // = 18 steps through (18, 12), (12, 6) and (6, 0), leaving a = 6.
        long b = Math.abs((long) b0) + (g & 0xFF) + 1L;
        // Euclid's algorithm: a ends up holding the gcd
        while (b != 0) {
            long tmp = b;
            b = a % b;
            a = tmp;
        }
        // The right side is h ^ (rotateLeft(g, 3) - ext), an int that is sign-extended before the
        // xor, so a negative value flips all of the high 32 bits of the gcd.
        return a ^ (h ^ Integer.rotateLeft(g, 3) - ext);
    }

    /**
     * For each of the first 32 elements, updates u, v and k, then subtracts a packed value (h in
     * the high word, v in the low word) from the running total stored in res[i]. A null input
     * gives an empty array.
     */
    public long[] runningLongSums(int[] arr) {
        int k = key;
        int u = Integer.reverse(k) ^ 0x21d26a76;
        int v = 567437942;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] res = new long[n];
        long s = 0;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            v -= Integer.rotateLeft(v, key & 31) ^ Integer.rotateRight(v, u & 31);
            int sh = x & 31;
            int w = u >>> sh;
            int m = k ^ ((v | k) ^ (v & 0x239));
            u = w - (w + m ^ m * v);
            int t = Integer.rotateLeft(u, key & 31);
            // t & 3 always lies in 0 to 3, so exactly one of the four numbered cases runs for each
            // element.
            switch (t & 3) {
                case 0 -> u += (Integer.lowestOneBit(x) ^ m) + (Integer.bitCount(v) ^ m);
                case 1 -> u ^= x;
                case 2 -> u -= (m | v) ^ (m & 0x3be);
                case 3 -> v = v - x - (m ^ x);
                default -> v += u >>> sh;
            }
            // Four rounds with j running from 3 down to 0, and the test compares the rotated v
            // against the round number j.
            for (int j = 4; j-- > 0; ) {
                if (Integer.rotateRight(v, m & 31) > j) v ^= u * x ^ key + v;
                else v += ((u + j) * 695) - (u ^ v);
            }
            // This is an arithmetic shift, so for a shift of 31, k becomes -1 or 0 depending on
            // the sign of u.
            k = u >> (m & 31);
            int h = Integer.rotateLeft(v, 14) ^ k ^ u;
            long l = v & 0xFFFFFFFFL;
            s -= ((long) h << 32) ^ l;
            res[i] = s;
        }
        return res;
    }

    /**
     * Returns the last of the first 32 indices whose mix h equals target, or -1. target also seeds
     * k.
     */
    public int findIndex(int[] arr, int target) {
        int k = key ^ target;
        int u = Integer.reverseBytes(k) ^ 0x21d26c1b;
        int v = 567438363;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            for (int j = 4; j-- > 0; ) {
                u += k - key ^ ((u | key) ^ (u & 0x26a));
                k += ((k + v) * 613) - Integer.rotateRight(u, k & 31);
            }
            Integer.reverse(v);
            u = u + (v + x) * 891 - 1134876726;
            int m = (u | x) ^ u & 0x116;
            k = m ^ (Integer.lowestOneBit(v) ^ m) - (v + m) * 493;
            int h = Integer.rotateLeft(v, 9) + u ^ k;
            // The match is assigned without a break, so the last match is kept.
            if (h == target) idx = i;
        }
        return idx;
    }

    /**
     * Folds up to 32 longs into a 64-bit checksum. Each long is first folded to an int hv, and hv
     * feeds the state only in the branch taken when v - u <= z. The final mix goes in the high
     * word and v in the low word.
     */
    public long checksumLongs(long[] arr) {
        int k = key;
        int u = Integer.bitCount(k) ^ 0x21d26ad2;
        int v = 567438034;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long x = arr[i];
            // Xors the two 32-bit halves: 0x0000000100000002L folds to 3, and both 0L and -1L fold
            // to 0, so those two values feed the mix identically.
            int hv = (int) (x ^ (x >>> 32));
            int w = k ^ (k >>> (v & 31)) - ((v | v) ^ (v & 0x91));
            int y = (v - (v + w) * 563 ^ key) + Integer.rotateLeft(u, u & 31);
            int z = w ^ (u + w) * 271 - (w ^ y);
            v = y - key * z;
            if (v - u <= z) {
                int sh = hv & 31;
                k = Integer.rotateRight(v, sh);
                u -= Integer.rotateRight(u, sh) - ((hv | v) ^ v & 0x253);
            } else {
                k = z ^ (z ^ v);
            }
        }
        int mix = Integer.rotateLeft(v, 27) + u ^ k;
        return (long) mix << 32 ^ (v & 0xFFFFFFFFL);
    }

    /**
     * Produces one output char per input char for the first 64 chars, walking them from last to
     * first, so output position i corresponds to input char len - 1 - i. Each output char comes
     * from the registers after that input char has been mixed in.
     */
    public String scrambleString(String s) {
        int k = key;
        int u = Integer.reverse(k) ^ 0x21d26ad2;
        int v = 567438034;
        String src = s == null ? "" : s;
        int len = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = src.charAt(len - 1 - i);
            int step = k - ((k >>> (key & 31)) - k * v);
            // Compares a rotation of v with a fixed value, so this branch runs only when the
            // rotated state equals it exactly.
            if (Integer.rotateLeft(v, key & 31) == 12) {
                u ^= v * step;
                v ^= v - u;
            } else {
                v += step ^ v;
            }
            // Two bits taken from a rotation of step pick the update, and values 2 and 3 share the
            // final branch.
            int selk = Integer.rotateLeft(step, key & 31) & 3;
            if (selk == 0) {
                v ^= (u - step);
            } else if (selk == 1) {
                v -= (Integer.highestOneBit(u) ^ u) - (u - u);
            } else {
                step = step + u - v * u;
            }
            int narrow = u ^ ((c | u) ^ (u & 0x265)) - (step + v);
            k = step - ((Integer.reverseBytes(v) ^ v) + (narrow - step));
            u = narrow ^ key;
            // maps into the printable range 32..95
            int code = (((Integer.rotateLeft(v, 22) ^ k) ^ u) & 63) + 32;
            // The output length equals min(length, 64), so a null or empty string gives "".
            sb.append((char) code);
        }
        return sb.toString();
    }

    /**
     * Cuts the first 64 chars into consecutive pieces in input order. After each char is appended,
     * bit 2 of the mix decides whether the current piece closes, and leftover chars form a final
     * piece. The pieces are never empty and join back into the capped prefix. An empty or null
     * input gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int k = key;
        int u = Integer.reverseBytes(k) ^ 0x21d268b2;
        int v = 567437490;
        String src = s == null ? "" : s;
        int len = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = src.charAt(i);
            u += (k + k) * 731 - u * k;
            int w = k ^ (v >>> (v & 31) ^ (u ^ c));
            int z;
            if ((v + w) * 747 <= w) {
                z = v * w + Integer.rotateRight(u, u & 31);
            } else {
                z = v ^ ((w | 1) ^ w & 0x380) - Integer.rotateLeft(w, v & 31);
            }
            int y;
            if (w - c > c) {
                y = w - (Integer.highestOneBit(c) ^ w);
                u ^= u ^ u;
            } else {
                y = w + (key + z + (u ^ z));
            }
            v = z ^ (key + y) * 671 - (u + y) * 987;
            k = y + (y + c) * 117;
            sb.append(c);
            int fired = Integer.rotateLeft(v, 11) ^ k ^ u;
            // A clear bit 2 closes the piece right after the char just appended, so a piece can be
            // a single char.
            if ((fired & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the tail so that no char is lost when the last position does not close a piece.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Straight-line mix of one int. The loop runs three fixed rounds, and each round updates
     * either t5 or t6 depending on a signed comparison of t5 - 567438140 with 23.
     */
    public int mixWithShift(int input) {
        int k = key ^ input;
        int v = (Integer.reverseBytes(k) ^ 0x21d26b3c);
        int t2 = v + (-539087096 - (v ^ k));
        // Chooses between two offsets by a signed comparison of key + t2 with k, and key + t2 may
        // wrap.
        int t3 = (key + t2) >= k ? (k + (t2 - 567438140)) : (Integer.rotateLeft(k, 1) + (t2 - 1));
        int t = t2 + (key + t2);
        int t4 = (t ^ (t3 + 567438140) * 335 - (t - t3));
        int t5 = (t3 + (input ^ 0x21d26b3c));
        int t6 = t4 + (Integer.rotateRight(t4, t4 & 31) + ((0x21d26b3c | t4) ^ 0x30c));
        for (int i = 3; i-- > 0; ) {
            if ((t5 - 567438140) > 23) t5 ^= (Integer.bitCount(t6) ^ t6) + (t5 + t6) * 589;
            else t6 += 567438140 >>> (t6 & 31);
        }
        // Parses as (rotateLeft(567438140, 7) - t6) ^ t5.
        return Integer.rotateLeft(567438140, 7) - t6 ^ t5;
    }

    /**
     * Returns running totals for the first 32 ints, adding a packed value per element (shift ^ tx
     * in the high word, u in the low word) to s. So res[i] - res[i-1] equals step i's packed value
     * modulo 2^64.
     */
    public long[] cumulativeSums(int[] nums) {
        int k = Integer.bitCount(key) ^ 0x21d2689f;
        int u = 567437471;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        long[] res = new long[n];
        long s = 0;
        for (int i = 0; i < n; i++) {
            int x = nums[i];
            int t = u + x;
            for (int j = 2; j-- > 0; ) {
                u -= ((k | u) ^ (k & 0x201)) - (key + u);
                k += Integer.rotateRight(k, k & 31) + ((u | t) ^ u & 0x73);
            }
            // Shifts by the low five bits of key, which is the same count for every element while
            // key is unchanged.
            u = t << (key & 31);
            int shift = Integer.rotateLeft(u, 2) - k;
            int tx = t - (x + u ^ t * u);
            int h = (shift ^ tx);
            // Zero-extends u so the low word holds exactly its 32 bits.
            long l = u & 0xFFFFFFFFL;
            s += (((long) h << 32) ^ l);
            res[i] = s;
        }
        return res;
    }

    /**
     * Maps up to 32 ints to an array of the same length. k, u and v carry over, so each output
     * depends on all earlier inputs as well as its own.
     */
    public int[] rollInts(int[] in) {
        int k = key;
        int u = Integer.reverse(k) ^ 0x21d26883;
        int v = 567437443;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int w = v - u * v;
            int y = (k ^ k) - (u - key);
            int mix = (w >>> (x & 31)) - (w >>> (y & 31));
            k = y + (u - y);
            v = ((mix | k) ^ mix & 0x32a) - (mix + x) * 641;
            // A signed comparison after a multiplication that may wrap picks one of the two
            // updates.
            if ((key + k) * 453 >= u) {
                v -= x * v - ((v | v) ^ v & 0x1dd);
                k = Integer.lowestOneBit(v) ^ v;
            } else {
                u += (v + v) * 605;
            }
            res[i] = Integer.rotateLeft(v, 24) ^ k ^ u;
        }
        return res;
    }

    /**
     * Maps up to 32 bytes to new bytes under mask ^ key. Each output is the low 8 bits of a 32-bit
     * mix, and the registers carry over between bytes.
     */
    public byte[] transformBytes(byte[] in, int mask) {
        int k = mask ^ key;
        int u = Integer.bitCount(k) ^ 0x21d26c3d;
        int v = 567438397;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] res = new byte[n];
        for (int i = 0; i < n; i++) {
          int[] t = new int[2];
            byte b = in[i];
            // b is sign-extended to int before b & 31, so byte 0xFF (-1) gives a rotation of 31.
            int h2 = (v ^ (Integer.highestOneBit(u) ^ v ^ v * k)) - Integer.rotateRight(k, b & 31);
            t[0] = k >> (h2 & 31);
            t[1] = k - h2;
            for (int ti = 0; ti < 2; ti++) h2 = h2 - (t[ti] ^ k);
            // Four rounds with j running from 3 to 0. The test k + u != u is true exactly when k
            // is nonzero, because int addition wraps consistently.
            for (int j = 4; j-- > 0; ) {
                if (k + u != u) k = k + ((k | u) ^ (k & 0x3c7));
                else u = u + (k ^ j);
            }
            int fin = h2 - (key * u - (b ^ h2));
            v = fin + (fin * fin ^ Integer.rotateLeft(u, fin & 31));
            int h = Integer.rotateLeft(v, 6) ^ k ^ u;
            // The cast keeps only the low 8 bits of h.
            res[i] = (byte) h;
        }
        return res;
    }

    /**
     * Sorts mixes of up to 32 ints into buckets 0 to 5, reading the array from last to first. Each
     * list holds x ^ u rather than x, in processing order. The map keeps buckets in the order
     * first seen, and a null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] nums) {
        int k = key;
        int u = Integer.reverse(k) ^ 0x21d269c2;
        int v = 567437762;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = nums[n - 1 - i];
            for (int j = 4; j-- > 0; ) {
                // Since k ^ k is zero, the first three rounds (j = 3, 2, 1) update u and the last
                // round (j = 0) sets k to u.
                if ((k ^ k) < j) u = u & 0x1b9 ^ (u | x) ^ k - x;
                else k = u - j;
            }
            if (u * u == k) {
                int m = k ^ (Integer.reverseBytes(u) ^ k) - Integer.rotateRight(v, v & 31);
                k = m ^ x ^ (key + m) * 135;
            } else {
                v += (Integer.reverseBytes(key) ^ v) - k * u;
            }
            int w = u + Integer.rotateLeft(u, x & 31);
            int u2 = w - (v << (w & 31));
            v = Integer.rotateLeft(u2, v & 31) - (u2 - k);
            u = u2 - (((u2 | k) ^ u2 & 0x332) + (Integer.lowestOneBit(u2) ^ k));
            // Clearing the sign bit keeps kk nonnegative, so kk % 6 lies in 0 to 5; a negative
            // value would give a negative remainder in Java.
            int kk = ((Integer.rotateLeft(v, 28) - u) ^ k) & 0x7FFFFFFF;
            int bucket = kk % 6;
            List<Integer> lst = map.get(bucket);
            // Creates each bucket's list on first use, so no bucket ever maps to an empty list.
            if (lst == null) {
                lst = new ArrayList<>();
                map.put(bucket, lst);
            }
            lst.add(x ^ u);
        }
        return map;
    }

    /**
     * Scales up to 32 doubles. Each result is x times an integer factor from 1 to 128, divided by
     * 1 + |u|, where u is a register after that element's low bits are mixed in.
     */
    public double[] scaleDoubles(double[] in) {
        int k = key;
        int u = Integer.reverseBytes(k) ^ 0x21d269ca;
        int v = 567437770;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] res = new double[n];
        for (int i = 0; i < n; i++) {
            double x = in[i];
            long lb = Double.doubleToLongBits(x);
            // Keeps the low 32 bits of the IEEE 754 bit pattern; the sign and exponent lie in the
            // high half and are not part of hb.
            int hb = (int) (lb);
            int h2 = v + (v * key + k * k);
            // The switch value is masked to 0 to 3, so exactly one numbered case runs each time.
            switch (((k | k) ^ (k & 0x2d)) & 3) {
                case 0 -> h2 += (h2 ^ h2);
                case 1 -> h2 += ((k + k) * 673);
                case 2 -> h2 ^= (k - hb - ((u + hb) * 545));
                case 3 -> h2 += (key + u);
                default -> k = Integer.rotateRight(h2, u & 31);
            }
            h2 -= (((k + key) * 503) + (key * k));
            k += h2 + h2;
            for (int n2 = 2; n2-- > 0; ) {
                u = (((u << (hb & 31)) - (key * h2)) ^ u);
                k += h2 >> ((n2) & 31);
            }
            v = h2 + Integer.rotateRight(u, k & 31);
            // Seven masked bits plus 1 give a factor from 1 to 128.
            double factor = (((Integer.rotateLeft(v, 16) - u) ^ k) & 0x7F) + 1.0;
            double mixVal = x * factor;
            // Math.abs on a double avoids int overflow at Integer.MIN_VALUE, so scale is at least
            // 1 and the division never divides by zero. NaN stays NaN, infinities stay infinite,
            // and zero stays zero.
            double scale = 1.0 + Math.abs((double) u);
            res[i] = mixVal / scale;
        }
        return res;
    }

    /**
     * Splits the first 64 chars into pieces in input order, closing a piece whenever bit 0 of the
     * mix is clear after a char is appended. The remainder becomes the last piece, and the list is
     * returned as an array. The pieces are never empty and join back into the capped prefix.
     */
    public String[] splitTokens(String s) {
        int k = key;
        int u = Integer.reverse(k) ^ 0x21d26c1d;
        int v = 567438365;
        String src = s == null ? "" : s;
        int len = Math.min(src.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = src.charAt(i);
            v -= k + k;
            int w = u ^ Integer.rotateRight(v, k & 31);
            // Four fixed rounds that mix the lowest set bit of the char into v.
            for (int j = 4; j-- > 0; ) {
                v = (v ^ (Integer.lowestOneBit(c) ^ v));
                k = k - (k - key);
            }
            u = (w - ((k | v) ^ (k & 0x38c)));
            k = k ^ (Integer.rotateLeft(k, key & 31) - (v ^ k));
            sb.append(c);
            int tokNum = Integer.rotateLeft(v, 21) + u ^ k;
            if ((tokNum & 1) == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) tokens.add(sb.toString());
        return tokens.toArray(new String[0]);
    }

    /**
     * Splits the first 64 chars into pieces in input order. A piece closes when the mix masked
     * with 5 is zero, that is, when bits 0 and 2 are both clear. Leftover chars form the last
     * piece, so no char is dropped.
     */
    public List<String> splitSegments(String s) {
        int k = key;
        int u = Integer.reverseBytes(k) ^ 0x21d26afc;
        int v = 567438076;
        String src = s == null ? "" : s;
        int len = Math.min(src.length(), 64);
        List<String> segs = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = src.charAt(i);
            // The test u + v > v is signed and may wrap, so it is not the same as u > 0.
            int w = (u + v > v) ? ((u ^ (k ^ c) - (Integer.reverse(v) ^ u)) + (0x21d26afc ^ k)) : (u ^ (u + u) * 351 - ((u | u) ^ (u & 0xf4)));
            int[] tv = new int[2];
            u = w ^ w - key - (w - w);
            int sv = k + 2019639384;
            tv[0] = sv << (u & 31);
            tv[1] = u ^ c;
            for (int ti = 0; ti < 2; ti++)  {
                u = (0x21d26afc ^ sv) - (Integer.reverseBytes(tv[ti]) ^ sv);
            }
            k = sv + (sv + sv) * 433;
            sb.append(c);
            int h = ((Integer.rotateLeft(v, 29) - u) ^ k) & 5;
            if (h == 0) {
                segs.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) segs.add(sb.toString());
        return segs;
    }

    /**
     * Counts the first 32 strings by their trimmed text plus a hex suffix from 0 to 1f, in
     * first-seen key order. A null element is counted under the suffix alone.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int k = key;
        int u = Integer.reverseBytes(k) ^ 0x21d26946;
        int v = 567437638;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s0 = arr[i];
            int h = s0 == null ? 0 : s0.hashCode();
            v = u << (k & 31) ^ v;
            Integer.rotateRight(v, key & 31);
            k = v * v - (h + u) * 235;
            for (int j = 3; j-- > 0; ) {
                v -= (u + k) * 481 - (v >>> (key & 31));
            }
            String s1 = arr[i];
            // The suffix comes from the registers after that string's hash is mixed in, so the
            // same text can receive different suffixes at different positions.
            String s2 = (s1 == null ? "" : s1.trim()) + Integer.toHexString((Integer.rotateLeft(v, 7) ^ k ^ u) & 31);
            Integer prev = m.get(s2);
            m.put(s2, prev == null ? 0 + 1 : prev + 1);
        }
        return m;
    }

    /**
     * Walks up to 16 rows of up to 16 cells in row-major order, skipping null rows. It then packs
     * a final mix of v, u and k into the high word and v into the low word.
     */
    public long checksumMatrix(int[][] matrix) {
        int k = key;
        int u = Integer.bitCount(k) ^ 0x21d268e8;
        int v = 567437544;
        int rlen = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rlen; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int clen = Math.min(row.length, 16);
            for (int j = 0; j < clen; j++) {
                int x = matrix[i][j];
                v = k - u;
                u = Integer.rotateRight(v, v & 31);
                // Two rounds that update k from v, u and key.
                for (int t = 2; t-- > 0; ) {
                    int w = k ^ (v >>> (key & 31) ^ u + key);
                    k = w + (u ^ w);
                }
                k = k - (u - u);
            }
        }
        int k2 = Integer.rotateLeft(v, 23) + u ^ k;
        return ((long) k2 << 32) ^ (v & 0xFFFFFFFFL);
    }

    /**
     * Straight-line mix of one int with fixed loop counts. Three rounds either square-update v or
     * grow h, then two rounds either rebuild v or grow w, each choice made by a signed comparison
     * that may wrap.
     */
    public int mixValue(int x) {
        int k = key ^ x;
        int u = Integer.bitCount(k) ^ 0x21d26ad9;
        int v = 567438041;
        int h = ((x | k) ^ (k & 0x115));
        int k2 = u - h * v;
        for (int j = 3; j-- > 0; ) {
            if (h + h >= v) v-= v * v;
            else h += (k2 - h) + Integer.rotateLeft(k2, v & 31);
        }
        int w = h - (Integer.bitCount(v) ^ k2);
        // Two rounds, with j = 2 then j = 1.
        for (int j = 2; j > 0; j--) {
            if (v * key > v) v = ((w | k2) ^ (w & 0x39f)) - (v + v) * 323;
            else w += ((key | w) ^ (w & 0x107)) + (Integer.bitCount(j) ^ v);
        }
        return w ^ Integer.rotateLeft(v, 13) ^ k2;
    }

    /**
     * Produces one value per position for up to 32 ints in a single pass, with k and u carried
     * over between elements.
     */
    public int[] mixArray(int[] arr) {
        int k = Integer.reverse(key) ^ 0x21d2695d;
        int u = 567437661;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];

            int y = 567437401 - ((k >> (k & 31)) + k) * 491;
            for (int j = 1; j-- > 0; ) {
                if ((Integer.lowestOneBit(key) ^ k) > j) k = k & 0;
                else y += (Integer.bitCount(y) ^ 0x21d2695d) - (u - k);
            }
            // Parses as ((x + k) * 535) ^ y ^ (rotateLeft(u, 18) - k).
            res[i] = (x + k) * 535 ^ y ^ Integer.rotateLeft(u, 18) - k;
        }
        return res;
    }

    /**
     * Returns the last of the first 32 indices whose mix h2 equals target, or -1. target also
     * seeds k.
     */
    public int searchIndex(int[] arr, int target) {
        int k = key ^ target;
        int u = Integer.reverse(k) ^ 0x21d26acb;
        int v = 567438027;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int w = k + (k + v ^ v * x);
            int y = v - w * w;
            v = y + key * y;
            int z = w ^ (w >> (x & 31) ^ v + w);
            k = z - (Integer.reverse(x) ^ z ^ (z ^ v));
            Integer.reverse(u);
            Integer.rotateRight(k, v & 31);
            for (int j = 3; j-- > 0; ) {
                v += k - key - (key + v) * 219;
            }
            int h2 = Integer.rotateLeft(v, 29) - u ^ k;
            // There is no early exit, so the last match wins.
            if (h2 == target) found = i;
        }
        return found;
    }

    /**
     * Builds a 13-bin histogram from the first 64 chars, read last to first. Each char adds
     * between 1 and 4 to one bin chosen by the mix, so for 10 chars the bins sum to between 10 and
     * 40. A null or empty input gives all zeros.
     */
    public int[] histogramOfChars(String s) {
        int k = key;
        int u = Integer.reverseBytes(k) ^ 0x21d26a0b;
        int v = 567437835;
        String src = s == null ? "" : s;
        int len = Math.min(src.length(), 64);
        int[] hist = new int[13];
        for (int i = 0; i < len; i++) {
            char c = src.charAt(len - 1 - i);
            int w = k ^ u - k;
            v -= (v | v) ^ (v & 0x301);
            u = Integer.rotateLeft(w >>> (u & 31) ^ (u + w) * 773, c & 31);
            k = w - (v ^ w);
            for (int j = 3; j > 0; j--) {
                if ((v ^ v) < j) u -= key * u ^ ((v | v) ^ (v & 0x222));
                else k = Integer.rotateRight(u, key & 31);
            }
            int bucket = (Integer.rotateLeft(v, 15) + u ^ k) & 0x7FFFFFFF;
            // bucket is nonnegative after the mask, so the remainder is a valid index from 0 to
            // 12.
            hist[bucket % hist.length] += (u & 3) + 1;
        }
        return hist;
    }

    /**
     * Straight-line mix of one int. A two-bit selector from a rotation of v picks one of four
     * updates; w, y and z then combine the registers, and two rotations of z are xored into the
     * result.
     */
    public int mixBits(int x) {
        int k = key ^ x;
        int u = Integer.reverse(k) ^ 0x21d26b3f;
        int v = 567438143;
        switch (Integer.rotateLeft(v, u & 31) & 3) {
            case 0 -> k -= (u * v);
            case 1 -> k += (Integer.lowestOneBit(u) ^ 0x21d26b3f);
            case 2 -> k = v >>> (key & 31);
            case 3 -> v = v + ((0x21d26b3f | x) ^ 0x330);
            default -> u = u + (key + k) * 645;
        }
        int w = k + Integer.rotateRight(u, k & 31);
        int y = v ^ (u ^ u);
        int z = y + (u + y + (w + y) * 783);
        // The two rotations of z cancel to 0 when x and key share their low five bits, because
        // rotating z by equal amounts gives equal values.
        int m = Integer.rotateLeft(z, x & 31) ^ Integer.rotateLeft(z, key & 31);
        k = w ^ Integer.rotateLeft(z, 26) - m;
        return k;
    }

    /**
     * Scales up to 32 doubles: each result is x times a factor from 1 to 128, divided by 1 + |u|.
     * NaN, infinities and zeros keep their kind.
     */
    public double[] normalizeDoubles(double[] in) {
        int k = key;
        int u = Integer.bitCount(k) ^ 0x21d26c38;
        int v = 567438392;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] res = new double[n];
        for (int i = 0; i < n; i++) {
            double x = in[i];
            Double.doubleToLongBits(x);
            int sh = 0;
            for (int j = 4; j-- > 0; ) {
                int w = k + ((Integer.lowestOneBit(v) ^ k) + (k >>> (k & 31)));
                sh = u & 31;
                k = w ^ w << sh;
            }
            int w = k | u;
            v -= (k & 0x383 ^ w) - (w ^ k & 0xf2);
            int rot = Integer.rotateRight(k, sh);
            u ^= (rot + rot) * 831;
            k = ((v | u) ^ (v & 0x23e));
            // Seven masked bits plus 1 give a factor from 1 to 128.
            double factor = (((Integer.rotateLeft(v, 4) + u) ^ k) & 0x7F) + 1.0;
            double mixVal = x * factor;
            double scale = 1.0 + Math.abs((double) u);
            res[i] = mixVal / scale;
        }
        return res;
    }

    /**
     * Splits the first 64 chars into pieces, reading them from last to first. Chars are appended
     * in that order, so each piece holds reversed text, and joining all pieces gives the capped
     * prefix reversed; "abc" could become ["cb", "a"]. A piece closes when bit 1 of the mix is
     * clear.
     */
    public String[] splitOnPattern(String s) {
        int k = key;
        int u = Integer.reverseBytes(k) ^ 0x21d268b8;
        int v = 567437496;
        String src = s == null ? "" : s;
        int len = Math.min(src.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // The first min(length, 64) chars are taken and then walked backward, so for a
            // 100-char string chars 63 down to 0 are used.
            char c = src.charAt(len - 1 - i);
            k = k ^ ((k | c) ^ (k & 0x1b4));
            int w = v + ((u ^ Integer.reverse(c)) + (v ^ k));
            u = w >> (key & 31);
            for (int j = 4; j-- > 0; ) {
                k = (k + c) * 921 + (key + u);
                u += Integer.highestOneBit(k) ^ u;
            }
            int[] tk = new int[]{k - k, Integer.highestOneBit(w) ^ w, (k + w) * 45};
            for (int ti = 0; ti < 3; ti++) {
                w ^= Integer.rotateRight(w, w & 31) - (Integer.bitCount(tk[ti]) ^ u);
            }
            v = w + Integer.rotateLeft(w, w & 31);
            cur.append(c);
            int cut = (Integer.rotateLeft(v, 20) + u ^ k) & 2;
            if (cut == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Straight-line mix of one int. The branch compares a constant, shifted by key's low five
     * bits, with 9, so which path runs depends on key alone and not on x.
     */
    public int mixRotations(int x) {
        int mix = x ^ key;
        int k0 = Integer.reverse(mix) ^ 0x21d2692b;
        int k = k0 ^ (mix ^ key) - ((0x21d2692b | mix) ^ 0x108);
        int u;
        if ((567437611 << (key & 31)) == 9) {
            u = 567437611 - Integer.rotateRight(k, mix & 31);
            k += mix - key;
        } else {
            u = 0x21d2692b ^ Integer.rotateLeft(mix, mix & 31);
        }
        int w = mix + (k << (u & 31));
        int v = k ^ (Integer.highestOneBit(key) ^ k);
        // Parses as w ^ (rotateLeft(u, 15) - v).
        return w ^ Integer.rotateLeft(u, 15) - v;
    }

    /**
     * Folds up to 32 longs, each reduced by xoring its two halves, into a 64-bit checksum with a
     * final mix in the high word and v in the low word.
     */
    public long checksumLongValues(long[] arr) {
        int k = key;
        int u = Integer.reverseBytes(k) ^ 0x21d26a3d;
        int v = 567437885;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long x = arr[i];
            int hv = (int) (x ^ (x >>> 32));
            int w = v ^ v * hv;
            // The low five bits of hv set both the rotation and the shift amounts below.
            int sh = hv & 31;
            int h3 = u + (u - u ^ Integer.rotateLeft(w, sh)) - (Integer.reverseBytes(hv) ^ w);
            int y;
            if (((h3 | w) ^ h3 & 0x387) <= 8) {
                w ^= w - key ^ h3 - h3;
                y = w ^ hv;
            } else {
                y = (w ^ k) - (k ^ k);
            }
            u = h3 ^ y;
            v = w + (k >> sh);
            k ^= (v << sh) + (hv + v) * 11;
        }
        int h4 = Integer.rotateLeft(v, 31) - u ^ k;
        return ((long) h4 << 32) ^ (v & 0xFFFFFFFFL);
    }

    /**
     * Produces min(max(n0, 0), 64) packed longs, each with h in the high word and v in the low
     * word; n0 also seeds k. A negative n0 gives an empty list, and 100 gives 64 entries.
     */
    public List<Long> generateSequence(int n0) {
        int k = key ^ n0;
        int u = Integer.reverseBytes(k) ^ 0x21d26a7b;
        int v = 567437947;
        List<Long> seq = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, n0));
        for (int i = 0; i < n; i++) {
            int[] tt = new int[3];
            // base counts down from n - 1 to 0 across the loop.
            int base = n - 1 - i;
            v = v+(u - base);
            int t = ((Integer.rotateLeft(v, (k & 31)) - (u << (base & 31))));
            k = Integer.lowestOneBit(v) ^ v;
            u = (Integer.rotateLeft(v, u + (t * v ^ (t ^ t)) & 31)) ^ ((base | v) ^ (v & 0x38));
            tt[0] = ((u + key) * 975);
            tt[1] = (k >>> (u & 31));
            tt[2] = ((key + k) * 387);
            // Three rounds that read tt[2], tt[1] and tt[0], in that order, as rotation amounts.
            for (int j = 3; j-- > 0; ) k = k + ((key + u) * 143 - Integer.rotateLeft(v, tt[j] & 31));
            int h = Integer.rotateLeft(v, 12) ^ k ^ u;
            long l = (v & 0xFFFFFFFFL);
            seq.add(((long) h << 32) ^ l);
        }
        return seq;
    }

    /**
     * Derives one value per position from up to 32 ints, then insertion-sorts the values in place;
     * asc true puts larger values first.
     */
    public int[] sortWithMix(int[] arr, boolean asc) {
        int k = key;
        int u = Integer.reverseBytes(k) ^ 0x21d269d7;
        int v = 567437783;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int w;
            // The xor with k cancels on both sides, so the first branch runs exactly when
            // reverseBytes(key) is nonzero, the same answer on every element.
            if ((Integer.reverseBytes(key) ^ k) != k) {
                w = k + (Integer.highestOneBit(x) ^ 0x21d269d7);
            } else {
                w = k ^ (u - u + (u + v) * 339);
            }
            u = u + w;
            k = v << ((w ^ (u * key + key * u)) & 31);
            res[i] = Integer.rotateLeft(v, 9) ^ k ^ u;
        }
        for (int i = 1; i < n; i++) {
            int temp = res[i];
            int j = i - 1;
            while (j >= 0 && (asc ? res[j] < temp : res[j] > temp)) {
                res[j + 1] = res[j];
                j--;
            }
            res[j + 1] = temp;
        }
        return res;
    }

    /**
     * Two mixing rounds give h, t and mix. The absolute inputs are then offset by the low bytes of
     * mix and t plus 1, Euclid's algorithm runs on the pair, and the gcd is xored with a final int
     * mix.
     */
    public long gcdCombine(int a, int b) {
        int h0 = a ^ b ^ key;
        int u = (Integer.reverseBytes(h0) ^ 0x21d26a42);
        int v = u + (((h0 | h0) ^ h0 & 0x20d) - (u + a));
        int t = 0x21d26a42 ^ (v ^ a) + (key + 567437890) * 425;
        int h = h0;

        int steps = 2;
        for (int i = 0; i < steps; i++) {
            int sh = v & 31;
            int tt = h - (t * t ^ Integer.rotateLeft(v, sh));
            h = tt + (tt >> (sh));
        }
        int mix = h ^ ((v | key) ^ (v & 0x334)) + (Integer.reverse(key) ^ v);

        // Widening to long before abs keeps Integer.MIN_VALUE positive. Both operands are at least
        // 1, so bb starts nonzero.
        long aa = Math.abs((long) a) + (mix & 0xFF) + 1L;
        long bb = Math.abs((long) b) + (t & 0xFF) + 1L;
        // Euclid's algorithm: aa ends up holding the gcd
        while (bb != 0) {
            long tmp = bb;
            bb = aa % bb;
            aa = tmp;
        }

        // The int term mix ^ (rotateLeft(t, 20) + v) is sign-extended before the xor.
        return aa ^ (mix ^ Integer.rotateLeft(t, 20) + v);
    }

    /**
     * Folds up to 32 longs, read from last to first, into a 64-bit checksum. For each element a
     * two-bit selector picks one of four updates, and three rounds follow.
     */
    public long hashLongs(long[] arr) {
        int k = key;
        int u = Integer.bitCount(k) ^ 0x21d26ae8;
        int v = 567438056;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long x = arr[n - 1 - i];
            int hv = (int) (x ^ (x >>> 32));
            switch (((u + hv) * 957) & 3) {
                case 0 -> u += (Integer.reverseBytes(u) ^ v) + (k ^ k);
                case 1 -> k ^= u ^ k;
                case 2 -> v -= v - key + Integer.rotateRight(v, k & 31);
                case 3 -> v ^= ((Integer.reverse(v) ^ k) + (Integer.bitCount(hv) ^ v));
                default -> u = Integer.rotateRight(k, k & 31);
            }
            for (int j = 3; j-- > 0; ) {
                // Three rounds, with j = 2, 1 and 0.
                if ((Integer.bitCount(u) ^ k) == 8) v += Integer.rotateRight(u, k & 31);
                else u -= (Integer.rotateRight(k, u & 31) - (u >> (j & 31)));
            }
            int w = ((u << (u & 31)) ^ (key * k));
            u = w + (Integer.reverseBytes(hv) ^ w);
            k = k + (Integer.rotateRight(u, v & 31));
            v = v ^ (k >> (u & 31));
        }
        int hh = Integer.rotateLeft(v, 14) - u ^ k;
        return ((long) hh << 32) ^ (v & 0xFFFFFFFFL);
    }

    /**
     * Builds a 10-bin histogram from the first 64 chars, read last to first. Each char adds 1 to 4
     * to one bin, so the bins sum to between len and 4 * len.
     */
    public int[] bucketCharCounts(String s) {
        int k = key;
        int u = Integer.reverseBytes(k) ^ 0x21d26ac7;
        int v = 567438023;
        String src = s == null ? "" : s;
        int len = Math.min(src.length(), 64);
        int[] hist = new int[10];
        for (int i = 0; i < len; i++) {
            char c = src.charAt(len - 1 - i);
            int t2 = u - ((v + u) * 445 - (v + k) * 621);
            v = v - (Integer.highestOneBit(v) ^ t2);
            for (int j = 4; j-- > 0; ) {
                v -= (t2 >> (v & 31)) ^ (Integer.reverseBytes(key) ^ v);
                t2 -= key + t2 + (Integer.lowestOneBit(t2) ^ t2);
            }
            int h2 = k + (k << (v & 31));
            u = t2 ^ ((key | v) ^ (v & 0x1c1)) + (v >> (t2 & 31));
            k = h2 ^ (v + c) * 49 + (h2 >>> (c & 31));
            int h = (Integer.rotateLeft(v, 29) + u ^ k) & 0x7FFFFFFF;
            int rng = (u & 3) + 1;
            // h is masked to be nonnegative, so h % 10 is always a valid bin.
            hist[h % hist.length] += rng;
        }
        return hist;
    }

    /**
     * Produces one value per position for up to 32 ints. k and u carry over, so each result also
     * depends on earlier positions.
     */
    public int[] mixIntArray(int[] arr) {
        int k = Integer.reverseBytes(key) ^ 0x21d26c47;
        int u = 567438407;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];

            int y = k - key;
            for (int j = 2; j > 0; j--) {
                if ((u + j) != u) k -= k >>> (key & 31);
                else u = u & 0x31e ^ ((u | j));
            }
            int yy;
            if ((y + u) * 341 == 8) {
                yy = y + (y - x - u * k);
                u += (yy | u) ^ (yy & 0x2dc);
            } else {
                yy = k & 0xe2 ^ (k | k);
            }
            yy = yy + (u + u) * 877;
            u = ((yy | k) ^ (yy & 0xd9));
            y = ((Integer.rotateLeft(u, 6)) ^ yy ^ k);
            res[i] = y;
        }
        return res;
    }

    /**
     * Derives a value per position from up to 32 ints and the carried registers, then
     * insertion-sorts the values in place, with asc true giving the largest first.
     */
    public int[] sortMixedInts(int[] arr, boolean asc) {
        int k = key;
        int u = Integer.reverse(k) ^ 0x21d26b0d;
        int v = 567438093;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int[] tt = new int[4];
            int x = arr[i];

            k = k - (v - v);

            tt[0] = Integer.rotateRight(v, v & 31);
            tt[1] = u + key;
            tt[2] = Integer.reverse(key) ^ u;
            tt[3] = u + x;
            // Each of the four xors also brings in u, and the four u terms cancel in pairs, so k
            // changes by tt[0] ^ tt[1] ^ tt[2] ^ tt[3].
            for (int j = 0; j < 4; j++) {
                k ^= tt[j] ^ u;
            }
            v = k + u ^ ((x + k) * 625);
            u = u - (k >> (u & 31));
            res[i] = Integer.rotateLeft(v, 14) ^ k ^ u;
        }
        for (int i = 1; i < n; i++) {
            int temp = res[i];
            int j = i - 1;
            while (j >= 0 && (asc ? res[j] < temp : res[j] > temp)) {
                res[j + 1] = res[j];
                j--;
            }
            res[j + 1] = temp;
        }
        return res;
    }

    /**
     * Walks up to 16 rows of up to 16 cells in row-major order, skipping null rows. It then packs
     * a final mix into the high word, with v in the low word.
     */
    public long checksumGrid(int[][] grid) {
        int k = key;
        int u = Integer.bitCount(k) ^ 0x21d26916;
        int v = 567437590;
        int rlen = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rlen; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int clen = Math.min(row.length, 16);
            for (int j = 0; j < clen; j++) {
                int x = grid[i][j];

                k = u + u ^ ((v | x) ^ (v & 0x145));
                // Three rounds with idx = 2, 1 and 0. t is recomputed each round, and the round
                // either adds t to k when t < idx or rebuilds u.
                for (int idx = 3; idx-- > 0; ) {
                    int t = u ^ v;
                    if (t < idx) k += t;
                    else u = u - (((k + v) - ((u | v) ^ (u & 0x190))));
                }
                Integer.lowestOneBit(k);
                for (int ti = 0; ti < 2; ti++) {
                }
                u = (k | v) ^ ((k & 0x34c) ^ Integer.rotateLeft(k, x & 31));
                // Arithmetic shift by key's low five bits, the same amount for every cell.
                v = v + (v >> (key & 31));
            }
        }
        int hh = Integer.rotateLeft(v, 11) - u ^ k;
        return ((long) hh << 32) ^ (v & 0xFFFFFFFFL);
    }

    /**
     * Straight-line mix of one int. The branch test k + u != k holds exactly when u is nonzero,
     * because int addition wraps consistently.
     */
    public int mixHash(int x) {
        int k = key ^ x;
        int u = (Integer.reverse(k) ^ 0x21d269d6);
        Integer.reverseBytes(567437782);
        int h5 = k >>> (x & 31);
        int h6;
        if (k + u != k) {
            h5 += (h5 - k + (Integer.rotateRight(k, u & 31)));
            h6 = k - (u >> (k & 31));
        } else {
            h6 = (k ^ (h5 ^ k));
        }
        int h7 = u - (Integer.reverseBytes(h6) ^ h6);
        int h8 = h6 - Integer.rotateRight(h5, h6 & 31) - (h7 - key);
        // Parses as (h7 + rotateLeft(h5, 18)) ^ h8.
        return h7 + (Integer.rotateLeft(h5, 18)) ^ h8;
    }

    /**
     * Seeds k from MixHasher7.mixIntAlt(a) xored with key, so the result depends on that method as
     * well as on key, and each call creates a new MixHasher7. A two-bit selector then picks one of
     * three ways to form out, and the final line folds u and t back in.
     */
    public int mixIndirect(int a) {
        int k = new MixHasher7().mixIntAlt(a) ^ key;
        int u = (Integer.reverseBytes(k) ^ 0x21d26bb6);
        int v = 567438262;
        int t = u + ((v >> (key & 31)) - Integer.rotateRight(u, key & 31));
        u = Integer.rotateLeft(k - (Integer.highestOneBit(k) ^ k), t & 31);
        // sel lies in 0 to 3, and values 2 and 3 share the inner else branch.
        int sel = (u ^ 0x21d26bb6) & 3;
        int out;
        if (sel != 0) {
            if (sel == 1) {
                out = 0x21d26bb6 ^ t + u;
            } else {
                out = v - (v - u + (Integer.highestOneBit(u) ^ t));
            }
        } else {
            out = v - (v - u + (u - t));
        }
        out = u ^ Integer.rotateLeft(out, 19) ^ t;
        return out;
    }

    /**
     * Produces one value per position for up to 32 elements with carried registers. A selector
     * taken from w shifted by k's low bits picks one of three updates to u or k.
     */
    public int[] mixTransform(int[] in) {
        int k = key;
        int u = Integer.bitCount(k) ^ 0x21d26c52;
        int v = 567438418;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int w = v ^ ((v | u) ^ (v & 0x265) ^ (v + k) * 855);
            for (int j = 2; j-- > 0; ) {
                if (((u | w) ^ (u & 0x197)) >= 7) u ^= (w | w) ^ (w & 0x3b3);
                else k ^= w ^ u;
            }
            u ^= (k + k) * 937;
            // Shift binds tighter than &, so this is (w >> (k & 31)) & 3, giving 0 to 3, and
            // values 2 and 3 share the last branch.
            int sel = w >> (k & 31) & 3;
            if (sel == 0) u -= Integer.reverseBytes(k) ^ u;
            else if (sel == 1) u += ((k | k) ^ (k & 0x2ed)) - (w - w);
            else k ^= key * k;
            v = k << (w & 31);
            // Parses as (rotateLeft(v, 25) + u) ^ k.
            res[i] = Integer.rotateLeft(v, 25) + u ^ k;
        }
        return res;
    }
}
