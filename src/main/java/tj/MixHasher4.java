/*
 * Hashes, scrambles, splits and buckets strings, int and byte arrays, int matrices and string
 * maps, all keyed by the public seed. Most methods start three int state words from a fixed
 * constant and the seed, often mixed with a caller value. They carry those words through a loop
 * over the input, so each element's effect depends on all earlier ones, then fold them into the
 * result with a rotate. Methods share no state except reading seed, which none of them write, so
 * calls can come in any order. Inputs are capped: strings at 64 chars, arrays at 32 elements,
 * matrices at 16 by 16 and generated lists at 64 items, and null inputs behave like empty ones.
 */
package tj;

import app.hash21.ScalarMixer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Bounded hashing, mixing and bucketing routines over strings, ints, arrays and maps.
 */
public final class MixHasher4 {
    /**
     * Every method reads this value. It is public and not final, so reassigning it between calls
     * changes every later hash, chunk boundary, bin and bucket.
     */
    public int seed = 186630;
    public final long salt;

    /**
     * Only salt is set here and seed keeps its initialiser, so two fresh instances give identical
     * results until one's seed is changed.
     */
    public MixHasher4() {
        salt = 211801280L;
    }

    /**
     * Hashes the string's first 64 chars into one int, visiting them from the last back to the
     * first. init is xored with seed, so the same text under different init values starts from
     * different state.
     */
    public int digestText(String s, int init) {
        int a = init ^ seed;
        int reverse = Integer.reverse(a);
        int h = 211801526;
        int k = reverse ^ 0xc9fd5b6;
        if (s == null) s = "";
        // Strings that agree on their first 64 chars hash the same, because nothing past index 63
        // is read.
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // Index n-1-i walks backward: for "abc", i=0 reads 'c', i=1 reads 'b' and i=2 reads
            // 'a'.
            char ch = s.charAt(n - 1 - i);
            int t = h + ((h | k) ^ h & 0x264);
            k += Integer.rotateLeft(t, k & 0x1f);
            h = t + (seed + t);
            for (int r = 0; r < 3; r++) {
                h = ((a | a) ^ a & 0x35b) - ((seed | k) ^ k & 0x117);
                a ^= a - k;
            }
            int m = a ^ (k << (h & 0x1f) ^ a * a);
            int d;
            // Subtraction binds tighter than &, so the selector is (m - ch) & 3, which is 0 to 3
            // even when the difference is negative; the default arm handles 3.
            switch (m - ch & 3) {
                case 0: d = (seed | k) ^ k & 0x350; h -= d; break;
                case 1: d = (ch + m) * 293 ^ ((m | h) ^ m & 0xdc); h -= d; break;
                case 2: h += k >>> (m & 0x1f) ^ k >> (k & 0x1f); break;
                default: k ^= m - k;
            }
            a = m + (m >> (k & 0x1f));
        }
        // For an empty or null string the loop never runs and the result comes straight from the
        // starting state, so it still varies with init and seed.
        return Integer.rotateLeft(h, 27) ^ a ^ k;
    }

    /**
     * Same contract as digestText, covering the first 64 chars read back to front and seeded by
     * init, but with a different mixing schedule, so the two give unrelated values for the same
     * text.
     */
    public int foldText(String s, int init) {
        int a = init ^ seed;
        int reverse = Integer.reverse(a);
        int h = 211801875;
        int k = reverse ^ 0xc9fd713;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int cur = seed;
            int t = h + (k - cur);
            a -= (t | t) ^ t & 0xca;
            // The selector is 0 to 3. Values 2 and 3 both fall to the default arm, the only arm in
            // this switch that reads the current char.
            switch ((Integer.highestOneBit(cur) ^ t) & 3) {
                case 0: k = (k + a) * 585; break;
                case 1: a = (a + k) * 117 ^ t << (t & 0x1f); break;
                default: k ^= t + ch ^ k << (t & 0x1f);
            }
            // r starts at 0 and the loop stops once r goes negative, so the body runs exactly
            // once; the false branch therefore rotates a by zero.
            for (int r = 0; r >= 0; r--) {
                a ^= a >> (a & 0x1f) <= k ? (seed ^ k) + (a << (k & 0x1f))
                        : Integer.rotateLeft(a, r & 0x1f) - t * a;
            }
            h = t ^ ((ch + a) * 765 ^ (a + t) * 723);
        }
        return Integer.rotateLeft(h, 29) + k ^ a;
    }

    /**
     * Splits the first 64 chars, in their original order, into consecutive pieces. Joining the
     * returned list gives back that prefix, and an empty or null string gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int h = 211801388;
        int k = bitCount ^ 0xc9fd52c;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] parts = new int[4];
            char ch = s.charAt(i);
            int t = a - ((a >> (h & 0x1f)) - ((k | ch) ^ k & 0x118));
            parts[0] = Integer.lowestOneBit(seed) ^ k;
            parts[1] = h * h;
            parts[2] = (seed | k) ^ k & 0xb8;
            parts[3] = Integer.reverseBytes(t) ^ k;
            for (int j = 0; j < 4; j++) {
                h = k - seed + (k >> (parts[j] & 0x1f));
            }
            int u = t + (t * t - (k - t));
            a = u - ((k >>> (u & 0x1f)) - Integer.rotateLeft(u, seed & 0x1f));
            for (int r = 1; r >= 0; r--) {
                if ((h ^ r) >= k) {
                    a = Integer.rotateRight(k, seed & 0x1f);
                } else {
                    k -= Integer.reverse(a) ^ h ^ (Integer.reverseBytes(seed) ^ h);
                }
            }
            k = h - h;
            h = (a + k) * 45;
            sb.append(ch);
            // The char is appended before this test, so no piece is empty and the char that
            // triggers a split is the last one of its piece; a split happens when the low three
            // bits of the fold are zero.
            if (((Integer.rotateLeft(h, 4) + k ^ a) & 7) == 0) {
                res.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps the trailing chars that never reached a boundary; without this step they would be
        // dropped.
        if (sb.length() > 0) res.add(sb.toString());
        return res;
    }

    /**
     * Produces min(64, max(0, count)) longs from chained state. count is also mixed into the
     * starting state, so the list for count 3 need not be a prefix of the list for count 4.
     */
    public List<Long> generateLongs(int count) {
        int a = seed ^ count;
        int reverseBytes = Integer.reverseBytes(a);
        int h = 211802177;
        int k = reverseBytes ^ 0xc9fd841;
        List<Long> res = new ArrayList<>();
        // count 100 gives 64 values, while count 0 or -5 gives an empty list.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            switch (((k | a) ^ k & 0xb7) & 3) {
                case 0: k ^= seed * h; break;
                case 1: h = Integer.rotateLeft(k, a & 0x1f); break;
                default: h ^= (Integer.bitCount(seed) ^ h) + (k ^ k);
            }
            a ^= (h | k) ^ h & 0x24e;
            int rounds = 2;
            int cur;
            // rounds starts at 2 and the test is a pre-decrement, so the do-while body runs twice;
            // cur is left holding seed for the lines after it.
            do {
                a = a * h ^ Integer.rotateRight(a, h & 0x1f);
                cur = seed;
                k -= a * cur;
            } while (--rounds > 0);
            int t = h + (k + a) * 535;
            k -= k + cur;
            h = t - ((Integer.highestOneBit(cur) ^ t) - (t >>> (a & 0x1f)));
            // << and & both bind tighter than ^, so this is (fold << 32) ^ (h & 0xffffffffL). The
            // high half is the fold, and the low half is h zero-extended, so h's sign cannot spill
            // into the high half.
            res.add((long) (Integer.rotateLeft(h, 6) - k ^ a) << 32 ^ h & 0xffffffffL);
        }
        return res;
    }

    /**
     * Maps up to the first 32 ints to an array of the same length. Each output depends on its
     * input and, through the carried state, on every earlier element; a null array gives a
     * zero-length result.
     */
    public int[] transformInts(int[] v) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int h = 211801961;
        int k = reverse ^ 0xc9fd769;
        int n = (v == null) ? 0 : Math.min(v.length, 32);
        int[] o = new int[n];
        for (int i = 0; i < n; i++) {
            int val = v[i];
            int t = (k + (seed + k) + a) * 709 + (a - h);
            for (int r = 0; r < 2; r++) {
                a -= Integer.bitCount(a) ^ a ^ (Integer.reverse(h) ^ t);
            }
            k = t - t * h;
            // (val * a) & 3 picks the arm, so the input value decides which of a, h or k is
            // changed for the rest of the array.
            switch (val * a & 3) {
                case 0: k -= ((a | a) ^ a & 0x3a2) - (seed + k) * 225; break;
                case 1: k ^= h + h; break;
                case 2: a -= h + a - ((k | a) ^ k & 0x22b); break;
                default: h += k - h;
            }
            o[i] = Integer.rotateLeft(h, 7) + k ^ a;
        }
        return o;
    }

    /**
     * Scrambles one int with seed in straight-line code. val sets the starting state, an arm
     * chosen by the low bits sets k, four rounds rework a and k, and val is mixed in again in the
     * return expression.
     */
    public int scrambleInt(int val) {
        int a = seed ^ val;
        Integer.reverseBytes(a);
        int h = a - 211802242;
        int k;
        int d;
        switch ((Integer.lowestOneBit(a) ^ h) & 3) {
            case 0: d = 0xc9fd882 ^ val; k = h + d; break;
            case 1: d = (a ^ a) - ((a | a) ^ a & 0x149); k = h + d; break;
            default: k = h * seed ^ 211802242 >>> (h & 0x1f);
        }
        for (int r = 0; r < 4; r++) {
            // Each round rebuilds a from the constant rotated by k's low five bits, so a depends
            // only on the current k, and k then absorbs the new a.
            a = Integer.rotateRight(211802242, k & 0x1f);
            k -= ((a | 0xc9fd882) ^ a & 0x3e4) + (Integer.reverse(seed) ^ a);
        }
        int cur = seed;
        return a ^ Integer.rotateLeft(211802242, 27) - ((val * k ^ k) + (a * cur - ((cur | 0xc9fd882) ^ 2)));
    }

    /**
     * Copies every entry into a new insertion-ordered map. Each new key is ns, then the original
     * key, then a hex suffix from the running state. The suffix depends on the entries handled
     * before it, so the input map's iteration order affects the keys.
     */
    public Map<String, String> rehashEntries(Map<String, String> map, String ns) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int h = 211801900;
        int k = reverse ^ 0xc9fd72c;
        Map<String, String> res = new LinkedHashMap<>();
        // A null map yields an empty map instead of an exception, and a null ns acts as an empty
        // prefix.
        if (map == null) return res;
        if (ns == null) ns = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            // A null key becomes the text "null" here, so the hashCode call below cannot fail.
            // Values below go through String.valueOf as well.
            String key = String.valueOf(e.getKey());
            int hk = key.hashCode();
            for (int r = 1; r > 0; r--) {
                if (h >>> (seed & 0x1f) == h) {
                    a = k + k;
                } else {
                    h -= (k ^ k) + (a << (h & 0x1f));
                }
            }
            int t = k ^ k - k;
            int shift = a & 0x1f;
            int u = t ^ (t >>> shift) + Integer.rotateLeft(a, hk & 0x1f);
            k = u + (Integer.rotateRight(u, shift) - (u + h) * 583);
            // toHexString gives 1 to 8 lowercase unsigned digits with no leading zeros. If two
            // entries build the same full key, for example key "a" with suffix "bc" and key "ab"
            // with suffix "c", the later value replaces the earlier one.
            res.put(ns + key + Integer.toHexString(Integer.rotateLeft(h, 29) - k ^ a), String.valueOf(e.getValue()));
        }
        return res;
    }

    /**
     * Maps up to the first 32 ints to an equally long array, carrying a, h and k from element to
     * element; a null array gives a zero-length result.
     */
    public int[] mixInts(int[] v) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int h = 211801301;
        int k = bitCount ^ 0xc9fd4d5;
        int n = (v == null) ? 0 : Math.min(v.length, 32);
        int[] o = new int[n];
        for (int i = 0; i < n; i++) {
            int val = v[i];
            for (int r = 4; r > 0; r--) {
                if ((Integer.highestOneBit(seed) ^ a) < a) {
                    k ^= Integer.reverseBytes(val);
                } else {
                    h -= k + k;
                }
            }
            int t = (h ^ Integer.lowestOneBit(a)) + ((k | a) ^ k & 0x2f6);
            int u = t + k;
            Integer.reverseBytes(a);
            for (int r = 0; r < 4; r++) {
                a -= (a + k) * 447 - Integer.rotateRight(a, a & 0x1f);
            }
            h = t + (Integer.rotateLeft(a, k & 0x1f) + u * 7);
            o[i] = Integer.rotateLeft(h, 20) + k ^ a;
        }
        return o;
    }

    /**
     * Returns as many bytes as the input has, up to 32. Each byte is the low eight bits of the
     * folded state, which is carried from byte to byte and seeded by init.
     */
    public byte[] mixBytes(byte[] data, int init) {
        int a = init ^ seed;
        int reverseBytes = Integer.reverseBytes(a);
        int h = 211801969;
        int k = reverseBytes ^ 0xc9fd771;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] o = new byte[n];
        for (int i = 0; i < n; i++) {
            byte val = data[i];
            int cur = seed;
            int t = k - ((a ^ cur) - k * cur);
            k = (t ^ cur) + (t ^ t);
            int u = h - (a ^ k);
            for (int r = 0; r < 4; r++) {
                int spread = Integer.reverse(r) ^ k;
                u ^= u + u;
            }
            h = a << (u & 0x1f);
            o[i] = (byte) (Integer.rotateLeft(h, 13) + k ^ a);
        }
        return o;
    }

    /**
     * Hashes one int with seed and no data loop: k starts from the bit-reversed val ^ seed, h is
     * built from k, two rounds adjust a, and val is mixed in again at the end.
     */
    public int hashInt(int val) {
        int a = seed ^ val;
        int k = Integer.reverse(a) ^ 0xc9fd884;
        int h = 211802244 * k + Integer.rotateLeft(k, seed & 0x1f);
        for (int i = 0; i < 2; i++) {
            a -= (k | h) ^ k & 0x1c2;
        }
        int t = k - (a * k + seed * k);
        // + binds tighter than ^, so the result is (rotated + t) ^ (a + (t + t) * 521).
        return Integer.rotateLeft((val + h) * 991 ^ h * val ^ h, 30) + t ^ a + (t + t) * 521;
    }

    /**
     * Encodes the first 64 chars into a string of the same length with the order reversed: output
     * position i comes from input char n-1-i.
     */
    public String encodeText(String s) {
        int a = seed;
        int h = Integer.reverse(a) ^ 0xc9fd7a5;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            for (int r = 1; r > 0; r--) {
                h = h - ((0xc9fd7a5 ^ h) + Integer.rotateRight(h, h & 0x1f))
                        ^ (seed ^ 0xc9fd7a5) + (211802021 << (a & 0x1f));
            }
            for (int r = 3; r > 0; r--) {
                int t = h + 211802021 * h;
                h = t + ((a | t) ^ a & 0x2dd ^ 0xc9fd700);
            }
            int u = a ^ a - seed;
            int w = u * 211802021;
            a = u + (w + w);
            h ^= ch * a + ((h | 0xc9fd7a5) ^ h & 0x3b0);
            // Masking to six bits and adding 32 keeps each char between space (32) and underscore
            // (95), which is printable ASCII; for example, a masked value of 33 gives 'A' (65).
            sb.append((char) (((Integer.rotateLeft(211802021, 11) ^ a ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes up to 16 rows by 16 columns into one long. Rows may differ in length, and each row is
     * read from its last capped column back to its first.
     */
    public long hashMatrixCells(int[][] m) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int h = 211801395;
        int k = reverse ^ 0xc9fd533;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            // A null row leaves the state untouched, so it hashes the same as an empty row.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // cols is this row's capped length, so for a 20-wide row only columns 15 down
                    // to 0 are read.
                    int val = m[r][cols - 1 - c];
                    for (int j = 0; j < 3; j++) {
                        a ^= a ^ a;
                        k ^= (seed + h) * 693;
                    }
                    int[] parts = new int[4];
                    k += a - seed;
                    a -= Integer.reverse(val) ^ h ^ k << (h & 0x1f);
                    parts[0] = k << (seed & 0x1f);
                    parts[1] = Integer.reverseBytes(k) ^ h;
                    parts[2] = a + h;
                    parts[3] = h & 0x193 ^ (h | a);
                    for (int j = 0; j < 4; j++) {
                        h ^= ((seed | a) ^ a & 0x22e) - parts[j] * k;
                    }
                    h = h + (a ^ val) + (a >>> (seed & 0x1f));
                }
            }
        }
        // Packed like generateLongs: the fold goes in the high 32 bits and h in the low 32 bits.
        return (long) (Integer.rotateLeft(h, 11) + k ^ a) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Mixes one int with seed through two fixed four-round loops. The first drives h from k and
     * seed, the second reworks t from val and a, and val also sets the final rotate of h.
     */
    public int tweakInt(int val) {
        int a = seed ^ val;
        int bitCount = Integer.bitCount(a);
        int h = 211801950;
        int cur = seed;
        int k = (bitCount ^ 0xc9fd75e) * a ^ 211801950 + cur;
        Integer.rotateLeft(k, cur & 0x1f);
        for (int i = 0; i < 4; i++) {
            int now = seed;
            h -= h << (now & 0x1f) ^ k + now;
        }
        int t = k ^ (Integer.reverseBytes(h) ^ k);
        for (int r = 4; r > 0; r--) {
            int u = t + ((t ^ val) - (t + t));
            t = u ^ (u * a ^ (seed + a) * 217);
        }
        int w = t + (Integer.rotateLeft(h, val & 0x1f) ^ (h ^ t));
        return Integer.rotateLeft(h, 20) ^ a ^ w;
    }

    /**
     * Counts up to 32 strings under keys built from the trimmed string plus a hex tag from the
     * running state. Equal strings at different positions can get different tags and so different
     * keys, and different strings can end up sharing a key.
     */
    public Map<String, Integer> countHashedStrings(String[] items) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int h = 211801379;
        int k = reverseBytes ^ 0xc9fd523;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            // A null item contributes hash 0 here and an empty prefix to the key below, so it does
            // not throw.
            int sh = (s == null) ? 0 : s.hashCode();
            int[] parts = new int[3];
            int cur = seed;
            parts[0] = (a | cur) ^ a & 0x203;
            parts[1] = (h + a) * 63;
            parts[2] = (cur + h) * 743;
            for (int j = 0; j < 3; j++) {
                int p = parts[j];
                k += ((h | p) ^ h & 0x38f) + (p + a);
            }
            h ^= sh * a - (k >>> (a & 0x1f));
            int now = seed;
            k += h - now - (a + now) * 137;
            a -= h - a - (h - now);
            String item = items[i];
            // The & 0x1f limits the tag to hex "0" through "1f". Concatenation can make keys
            // coincide: "a" with tag "1f" and "a1" with tag "f" both give "a1f".
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(h, 24) - k ^ a) & 0x1f);
            // getOrDefault starts each new key at 0, so every string examined adds exactly one and
            // the counts add up to min(items.length, 32).
            m.put(key, m.getOrDefault(key, 0) + 1);
        }
        return m;
    }

    /**
     * Runs the chained mix over up to 32 elements and returns the index whose folded value equals
     * target. It returns -1 if no element matches or the array is null or empty; target also seeds
     * the state.
     */
    public int findMatch(int[] v, int target) {
        int a = seed ^ target;
        int reverse = Integer.reverse(a);
        int h = 211802263;
        int k = reverse ^ 0xc9fd897;
        int n = (v == null) ? 0 : Math.min(v.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int[] parts = new int[4];
            int val = v[i];
            a -= Integer.reverse(a) ^ k ^ h - k;
            parts[0] = k ^ a;
            parts[1] = a * h;
            parts[2] = (k + val) * 791;
            parts[3] = a + k;
            for (int j = 0; j < 4; j++) {
                k += (parts[j] | a) ^ a & 0x377 ^ a - h;
            }
            int t = (k + a) * 151 ^ (h ^ val);
            int u = ((a | val) ^ a & 0x287) - ((t | a) ^ t & 0x23e);
            int cur = seed;
            k = u ^ (u << (cur & 0x1f)) + cur * t;
            h = t + ((k ^ t) + (Integer.highestOneBit(a) ^ k));
            // There is no break: a later match overwrites found, so the last matching index wins,
            // and every element is still mixed.
            if ((Integer.rotateLeft(h, 12) + k ^ a) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Hashes the first 64 chars front to back into one int seeded by init. For each char it either
     * rebuilds h from a or folds k and h into a, depending on the char and k.
     */
    public int chainText(String s, int init) {
        int a = init ^ seed;
        int bitCount = Integer.bitCount(a);
        int h = 211801639;
        int k = bitCount ^ 0xc9fd627;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // & binds tighter than ^, so this is (k | ch) ^ (k & 0x11), compared as signed ints
            // against k.
            if (((k | ch) ^ k & 0x11) < k) {
                h = (a >>> (seed & 0x1f)) + Integer.rotateLeft(a, k & 0x1f);
            } else {
                a += k ^ h;
            }
            int t = k - k;
            int cur = seed;
            k = k - (t + h * cur) - ((a ^ h) + Integer.rotateRight(h, cur & 0x1f));
            h += h * a + (Integer.highestOneBit(ch) ^ k);
        }
        return Integer.rotateLeft(h, 4) ^ a ^ k;
    }

    /**
     * Hashes the first 64 chars front to back into one int seeded by init. After each char, a
     * becomes k ^ ch, so the char feeds both the next k update and the final fold.
     */
    public int weaveText(String s, int init) {
        int a = init ^ seed;
        int bitCount = Integer.bitCount(a);
        int h = 211802207;
        int k = bitCount ^ 0xc9fd85f;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = h - (k - a);
            k -= Integer.rotateRight(a, seed & 0x1f) ^ (t ^ ch);
            Integer.reverse(k);
            for (int r = 0; r < 3; r++) {
                // Each of the three rounds rebuilds t from a and the previous t's low five bits; a
                // and seed stay fixed here, so only the shift amount carries between rounds.
                t = (a >>> (t & 0x1f)) + (seed + a);
            }
            a = k ^ ch;
            h = t ^ ((a + t) * 893 ^ Integer.rotateLeft(k, a & 0x1f));
        }
        return Integer.rotateLeft(h, 5) ^ a ^ k;
    }

    /**
     * Mixes a, b and seed into h, c and u, then offsets each argument's magnitude by a byte from
     * that mix plus one. It takes the gcd of the two offset values and xors it with the mix.
     */
    public long gcdHash(int a, int b) {
        int h = a ^ b ^ seed;
        int t = (Integer.reverse(h) ^ 0xc9fd82f) + ((h >>> 15) - (Integer.reverse(211802159) ^ h))
                + (h - h - ((h | h) ^ h & 0x2ea)) ^ h + 211802159;
        int u = t - (t + 211802159) * 157;
        int c = 211802159 - (Integer.highestOneBit(seed) ^ h);
        // Widening to long before Math.abs avoids int overflow at Integer.MIN_VALUE. Adding a
        // non-negative byte plus 1 keeps both operands at least 1, so the loop never divides by
        // zero; for example, a = -7 with h & 0xff = 2 gives g = 10.
        long g = Math.abs((long) a) + (h & 0xff) + 1L;
        long r = Math.abs((long) b) + (c & 0xff) + 1L;
        // Euclid's algorithm on the two offset magnitudes
        while (true) {
            // Trace with g = 12 and r = 18: the first pass swaps them, since 12 % 18 = 12. Then 18
            // % 12 = 6 and 12 % 6 = 0, and the next pass sees g = 0 and returns prev = 6 mixed
            // with the hash words.
            long prev = g;
            g = r;
            if (g == 0L) {
                return prev ^ (h ^ Integer.rotateLeft(c, 20) ^ u);
            }
            r = prev % g;
        }
    }

    /**
     * Spreads the first 64 chars, read back to front, into four weighted bins. Each char adds 1 to
     * 4 to one bin, so the bins total between the char count and four times it.
     */
    public int[] quarterHistogram(String s) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int h = 211801530;
        int k = reverseBytes ^ 0xc9fd5ba;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] bins = new int[4];
        for (int i = 0; i < n; i++) {
            // Only the char's low five bits are used, as the rotate and shift distance below.
            int sh = s.charAt(n - 1 - i) & 0x1f;
            int t = a ^ Integer.rotateRight(k, sh) - (a >>> (a & 0x1f));
            h = t >> sh ^ Integer.rotateLeft(t, t & 0x1f) ^ h;
            a = h - h - (seed ^ k);
            if (a + h >= 24) {
                h = h - h * k ^ ((k | a) ^ k & 0x1f0);
            } else {
                a += h + k;
            }
            // Clearing the sign bit before % 4 keeps the index in 0..3, since % on a negative int
            // could give a negative index.
            bins[((Integer.rotateLeft(h, 28) + k ^ a) & 0x7fffffff) % 4] += (k & 3) + 1;
        }
        return bins;
    }

    /**
     * Maps each of the first 64 chars, front to back, to one printable char between 32 and 95, so
     * the output has the same length as the capped input.
     */
    public String maskText(String s) {
        int a = seed;
        int h = 0xc9fd845 ^ Integer.reverse(a);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            Integer.rotateLeft(a, seed & 0x1f);
            int t = Integer.rotateRight(h, ch & 0x1f) ^ (h + ch) * 887;
            Integer.reverseBytes(seed);
            for (int r = 0; r < 2; r++) {
                a -= a + h;
            }
            sb.append((char) (((Integer.rotateLeft(t, 9) - h ^ a) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Walks up to 16 rows by 16 columns, skipping null rows and reading each row from its last
     * capped column back to its first. It packs the final state into one long, with the fold in
     * the high half and h in the low half.
     */
    public long hashMatrixRows(int[][] m) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int h = 211802015;
        int k = reverse ^ 0xc9fd79f;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int[] parts = new int[4];
                    int val = m[r][cols - 1 - c];
                    Integer.reverseBytes(a);
                    int t = Integer.rotateRight(h, val & 0x1f) ^ seed * h;
                    parts[0] = h ^ t;
                    parts[1] = Integer.rotateRight(t, h & 0x1f);
                    parts[2] = Integer.bitCount(h) ^ h;
                    parts[3] = h * a;
                    for (int j = 0; j < 4; j++) {
                        int part = parts[j];
                    }
                    h = (h + h) * 381;
                    k = Integer.rotateLeft(h, a & 0x1f);
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 16) + k ^ a) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns one printable char from 32 to 95 for each of the first 64 chars, with the output
     * order reversed relative to the input.
     */
    public String scrambleText(String s) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int h = 211802212;
        int k = bitCount ^ 0xc9fd864;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            for (int r = 2; r >= 0; r--) {
                // a ^ h equals h exactly when a is zero, so only a zero a takes the xor branch.
                if ((a ^ h) == h) {
                    a ^= k ^ ch ^ (k ^ k);
                } else {
                    a -= ((h | a) ^ h & 0x3b7) + (a + r);
                }
            }
            Integer.rotateRight(a, k & 0x1f);
            int t = a - ch;
            h = seed + t ^ t;
            k = h >>> (ch & 0x1f);
            sb.append((char) (((Integer.rotateLeft(h, 16) ^ a ^ k) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Passes val through a new ScalarMixer's mixScalarB, then mixes that result with seed over
     * four rounds. val reaches the output only through that result, which also sets the rotate
     * distance.
     */
    public int delegatedMix(int val) {
        int mixed = new ScalarMixer().mixScalarB(val);
        int a = seed ^ mixed;
        int reverse = Integer.reverse(a);
        int h = 211802034;
        int k = reverse ^ 0xc9fd7b2;
        for (int r = 4; r > 0; r--) {
            a += k + a;
            h ^= ((k | a) ^ k & 0x17d) + a * a;
        }
        int rot = Integer.rotateRight(h + (Integer.reverse(k) ^ k), mixed & 0x1f);
        int t = rot ^ (Integer.highestOneBit(rot) ^ a);
        int cur = seed;
        int u = t + (a + k + (t - cur));
        return Integer.rotateLeft(u, 8) + (k + (a * u - ((cur | a) ^ a & 0x6f))) ^ a;
    }

    /**
     * Mixes up to 32 inputs into chained int values and returns those values sorted, not the
     * inputs. The order is ascending unless desc is true.
     */
    public int[] sortInts(int[] v, boolean desc) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int h = 211801817;
        int k = bitCount ^ 0xc9fd6d9;
        int n = (v == null) ? 0 : Math.min(v.length, 32);
        int[] o = new int[n];
        for (int i = 0; i < n; i++) {
            int val = v[i];
            int t = h + (k - a ^ a >> (val & 0x1f));
            int sh = a & 0x1f;
            int u = t - ((t >>> sh) - (Integer.lowestOneBit(t) ^ k));
            h = u + (u * k - val * a);
            int d;
            if ((Integer.reverseBytes(k) ^ a) < h) {
                h ^= seed * h - Integer.rotateLeft(h, h & 0x1f);
                d = h - a;
            } else {
                d = Integer.rotateLeft(h, sh) - a * h;
            }
            a += d;
            o[i] = Integer.rotateLeft(h, 20) + k ^ a;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            // Insertion sort: each value shifts its larger predecessors (or smaller ones when desc
            // is true) one slot right and drops into the gap; for example, ascending [3, 1, 2]
            // becomes [1, 3, 2] and then [1, 2, 3].
            int cur = o[i];
            int j;
            // The strict comparison stops at equal values, so ties are never moved past one
            // another.
            for (j = i - 1; j >= 0 && (desc ? o[j] < cur : o[j] > cur); j--) {
                o[j + 1] = o[j];
            }
            o[j + 1] = cur;
        }
        return o;
    }

    /**
     * Same contract as sortInts, with a different mix and a selection sort: up to 32 mixed values,
     * ascending or, when desc is true, descending.
     */
    public int[] selectionSortInts(int[] v, boolean desc) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int h = 211801692;
        int k = bitCount ^ 0xc9fd65c;
        int n = (v == null) ? 0 : Math.min(v.length, 32);
        int[] o = new int[n];
        for (int i = 0; i < n; i++) {
            int val = v[i];
            int t = h ^ a;
            int u = k | t;
            a += val ^ k ^ (k & 0x153 ^ u);
            int w = (t | a) ^ a & 0x3d2 ^ (k & 0x30b ^ u);
            int sum = a + w;
            k ^= sum - sum * 645;
            for (int r = 3; r > 0; r--) {
                a += w - a;
                w -= a << (k & 0x1f);
            }
            h = Integer.rotateRight(w, seed & 0x1f);
            o[i] = Integer.rotateLeft(h, 18) ^ a ^ k;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // Each pass finds the extreme value of o[i..n-1] and swaps it into slot i; for
            // example, descending [2, 5, 3] becomes [5, 2, 3] and then [5, 3, 2].
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (desc ? o[j] > o[best] : o[j] < o[best]) best = j;
            }
            // When best equals i, the swap writes the value back onto itself.
            int tmp = o[i];
            o[i] = o[best];
            o[best] = tmp;
        }
        return o;
    }

    /**
     * Combines two ints and seed into one. x treats a and b alike, but lowestOneBit(a) and the
     * rotate by a's low bits do not, so combineInts(a, b) and combineInts(b, a) can differ.
     */
    public int combineInts(int a, int b) {
        int x = b ^ a ^ seed;
        int reverse = Integer.reverse(x);
        int h = 211801778;
        int k = reverse ^ 0xc9fd6b2;
        // k ^ k is zero, so this tests k >= 0: a non-negative k rebuilds h from x and seed, and a
        // negative k adjusts x instead.
        if ((k ^ k) <= k) {
            int now = seed;
            h = 0xc9fd6b2 ^ (211801778 - now ^ x - now);
        } else {
            x -= ((x | k) ^ x & 0x2f2) + (211801778 - k);
        }
        int t = Integer.lowestOneBit(a) ^ k;
        int cur = seed;
        int u = x - (t ^ ((h | cur) ^ h & 0x2ce));
        int v = u - (u + u) * 721;
        int w = h - ((h >> (cur & 0x1f)) - (h + h) * 239);
        int y = k + ((w | v) ^ w & 0x6c);
        int z = w + (Integer.lowestOneBit(w) ^ v);
        int r = y + (Integer.rotateLeft(z, a & 0x1f) + Integer.rotateRight(y, y & 0x1f));
        return Integer.rotateLeft(z, 18) ^ v ^ r;
    }

    /**
     * Reads the first 64 chars back to front and groups them into pieces, so the pieces joined in
     * list order spell that prefix reversed; "abc" kept as one piece would come out as "cba".
     */
    public List<String> chunkByMask(String s) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int h = 211802031;
        int k = bitCount ^ 0xc9fd7af;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            a ^= (seed + a) * 209 - Integer.rotateLeft(a, k & 0x1f);
            int t = k + ((h << (h & 0x1f)) + (a + ch) * 193);
            for (int r = 2; r > 0; r--) {
                t *= ch;
                a ^= Integer.lowestOneBit(a);
            }
            int u = (h ^ a + t - (a >> (ch & 0x1f))) + Integer.rotateRight(a, t & 0x1f);
            k = t ^ (u & 0x24f ^ (u | t) ^ Integer.rotateLeft(a, a & 0x1f));
            h = (a + a) * 537 - Integer.rotateLeft(k, k & 0x1f);
            cur.append(ch);
            // & 5 tests bits 0 and 2, so a piece ends only when both bits are clear.
            int mask = ((Integer.rotateLeft(h, 24) ^ a ^ k) & 5);
            if (mask == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the final piece so trailing chars are kept; null or empty input gives an empty
        // list.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Groups up to 32 values into at most 13 buckets keyed 0 to 12. Each list stores the value
     * xored with the k current at that step, not the raw value.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int h = 211802036;
        int k = reverse ^ 0xc9fd7b4;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // The array is walked from its end to its start: for five values, i = 0 reads
            // values[4] and i = 4 reads values[0].
            int val = values[n - 1 - i];
            k ^= (a ^ h) - ((h | val) ^ h & 0x1ec);
            h = h + k - Integer.rotateRight(a, val & 0x1f) + (k - a);
            int t = h + a - (a >> (h & 0x1f));
            for (int j = 0; j < 2; j++) {
                if (((seed | k) ^ k & 0x2b2) >= j) {
                    h = h >> (k & 0x1f) ^ k - k;
                } else {
                    t ^= (t >> (j & 0x1f)) - (Integer.reverseBytes(j) ^ k);
                }
            }
            a = Integer.rotateRight(k, seed & 0x1f) ^ t;
            if (a >> (k & 0x1f) <= a) {
                k ^= (Integer.lowestOneBit(h) ^ k) - (seed + k);
                h -= a - k - (k - h);
            } else {
                a = (k + h) * 831;
            }
            // Clearing the sign bit before % 13 keeps the key in 0..12.
            int idx = ((Integer.rotateLeft(h, 22) - k ^ a) & 0x7fffffff) % 13;
            // Buckets are created on first use. The LinkedHashMap keeps them in the order their
            // first values arrived, and each list keeps values in processing order.
            List<Integer> list = buckets.get(idx);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(idx, list);
            }
            list.add(val ^ k);
        }
        return buckets;
    }

    /**
     * Splits the first 64 chars, in their original order, into pieces that end where bit 1 of the
     * fold is clear, and returns them as an array. Joining the array gives back the prefix, and
     * null or empty input gives a zero-length array.
     */
    public String[] splitWords(String s) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int h = 211801751;
        int k = reverse ^ 0xc9fd697;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = Integer.bitCount(seed) ^ k;
            switch (t & 3) {
                case 0: h = (h & 0x2f1 ^ (h | ch)) + (k + h) * 497; break;
                case 1: h = (a ^ ch) - (k + k) * 477; break;
                case 2: a -= Integer.rotateLeft(h, ch & 0x1f) + (seed + h) * 529; break;
                case 3: a = k + k; break;
                default: k -= a ^ k;
            }
            int cur = seed;
            int u = a ^ a - cur;
            int w = h ^ h - cur - (h << (u & 0x1f));
            for (int r = 3; r > 0; r--) {
                if (w * w > r) {
                    u = k + ch;
                } else {
                    k = (u | w) ^ u & 0x3ad;
                }
            }
            int x = u ^ k >>> (seed & 0x1f);
            h = k + x;
            a = x ^ (x ^ ch);
            sb.append(ch);
            if (((Integer.rotateLeft(h, 28) + k ^ a) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Fills eight weighted bins, taking one step for each of the first 64 char positions. Each
     * step adds (k & 3) + 1, which is 1 to 4, to the bin chosen from the state.
     */
    public int[] histogram(String s) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int h = 211801765;
        int k = reverseBytes ^ 0xc9fd6a5;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] bins = new int[8];
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int t = k + ((k >> (h & 0x1f)) - (Integer.bitCount(h) ^ h));
            h ^= (a + a) * 9;
            int cur = seed;
            k = t - cur ^ (h ^ cur);
            a = (k + h) * 765;
            for (int r = 3; r > 0; r--) {
                int now = seed;
                int u = h - now + (a ^ Integer.reverse(now));
                a = seed * k + k * r ^ u;
            }
            // The sign bit is cleared so that % 8 gives an index in 0..7.
            bins[((Integer.rotateLeft(h, 24) ^ a ^ k) & 0x7fffffff) % 8] += (k & 3) + 1;
        }
        return bins;
    }

    /**
     * Folds up to 16 by 16 cells into a long, reading rows top to bottom and each row left to
     * right, and skipping null rows.
     */
    public long foldMatrix(int[][] m) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int h = 211802020;
        int k = bitCount ^ 0xc9fd7a4;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int val = m[r][c];
                    int t = k + (k << (val & 0x1f));
                    int d;
                    // (t - a) & 3 is 0 to 3: the first two arms change t, and the other two change
                    // a.
                    switch (t - a & 3) {
                        case 0: d = (a + val) * 443 ^ (Integer.bitCount(a) ^ a); t -= d; break;
                        case 1: d = h * h; t -= d; break;
                        case 2: d = Integer.rotateLeft(t, a & 0x1f); a ^= d; break;
                        case 3: d = a - seed - (Integer.lowestOneBit(val) ^ t); a ^= d; break;
                        default: h ^= (t + a) * 185 + ((a | val) ^ a & 0x241);
                    }
                    int u;
                    // This is a signed comparison after the rotate: values of 6 or more take the
                    // first formula, and everything else, including every negative, takes the
                    // second.
                    if (Integer.rotateLeft(t, h & 0x1f) >= 6) {
                        int p = t - Integer.rotateLeft(a, t & 0x1f);
                        u = p - Integer.rotateRight(h, p & 0x1f);
                    } else {
                        u = t ^ (Integer.reverse(h) ^ h) - (a ^ val);
                    }
                    int w = u + ((val + h) * 469 + (a >>> (a & 0x1f)));
                    h -= a - seed ^ (Integer.highestOneBit(w) ^ h);
                    k = w + (h + w) * 153;
                }
            }
        }
        // Packed like the other long results, except that the high half subtracts k where they add
        // it.
        return (long) (Integer.rotateLeft(h, 11) - k ^ a) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Same contract as rehashEntries: prefix, original key and hex suffix, values through
     * String.valueOf, and later key collisions overwrite earlier ones. Its own mixing gives
     * different suffixes for the same map.
     */
    public Map<String, String> rehashKeys(Map<String, String> map, String ns) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int h = 211801955;
        int k = reverse ^ 0xc9fd763;
        Map<String, String> res = new LinkedHashMap<>();
        if (map == null) return res;
        if (ns == null) ns = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hk = key.hashCode();
            // Each of the three rounds rebuilds h from a, k and seed, then folds h's byte-reversed
            // form into k.
            for (int r = 3; r > 0; r--) {
                h = a >> (k & 0x1f) ^ ((seed | k) ^ k & 0x2e7);
                k -= Integer.reverseBytes(h) ^ k;
            }
            int t = h - (Integer.rotateLeft(a, hk & 0x1f) ^ seed * k);
            h = t + t;
            a ^= Integer.rotateRight(h, a & 0x1f);
            int d;
            switch (3 & k - k) {
                case 0: d = (k + h) * 169 ^ Integer.rotateRight(h, a & 0x1f); h += d; break;
                case 1: d = k - seed; h += d; break;
                case 2: h ^= hk + a; break;
                default: a = a & 0x23e ^ (a | h);
            }
            res.put(ns + key + Integer.toHexString(Integer.rotateLeft(h, 28) + k ^ a), String.valueOf(e.getValue()));
        }
        return res;
    }

    /**
     * Scrambles up to 32 ints into an equally long array. Only h and k carry between elements, and
     * each output also mixes in u, built from that element and k.
     */
    public int[] scrambleInts(int[] v) {
        int bitCount = Integer.bitCount(seed);
        int h = 211801834;
        int k = bitCount ^ 0xc9fd6ea;
        int n = (v == null) ? 0 : Math.min(v.length, 32);
        int[] o = new int[n];
        for (int i = 0; i < n; i++) {
            int val = v[i];
            int t = k + val;
            h = h - (h + val ^ ((k | val) ^ k & 0x2e7)) - Integer.rotateLeft(t, k & 0x1f);
            // The product can overflow, so the test is not simply t > 0: t = 1 gives 470 > 1 and
            // takes the first arm, while t = 0 gives 0 > 0 and takes the second.
            if ((t + t) * 235 > t) {
                k += h >> (t & 0x1f);
                h += (k ^ t) - k * h;
            } else {
                k -= h + t ^ t << (t & 0x1f);
            }
            int u = t + ((val + k) * 367 ^ Integer.rotateRight(t, k & 0x1f));
            o[i] = Integer.rotateLeft(h, 25) - k ^ u;
        }
        return o;
    }
}
