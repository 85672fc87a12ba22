/*
 * Turns strings, int and long arrays, double arrays, string maps and small int grids into split
 * pieces, counts, renamed maps, packed 64-bit digests, scaled values or sorted arrays. Each method
 * copies the public state field, sometimes xored with an argument, into locals. It then runs a
 * per-element loop whose locals carry from one element to the next, so results depend on element
 * order as well as content. No method assigns state, so results change only when a caller rewrites
 * that field, and mixSeeded also depends on HashMixer9. The methods never call one another, and a
 * null input is read as empty.
 */
package app.hash11;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash113.HashMixer9;

/**
 * Bit-mixing routines driven by {@link #state}. Inputs are capped (64 chars,
 * 32 array entries, 16x16 grids) before being mixed.
 */
public final class Mixer4 {
    /**
     * Inside countTokens, countHashedTokens and the map-renaming methods, a local String named key
     * shadows this field.
     */
    public final long key = 182383845L;
    /**
     * Public and mutable, read at call time by every method and written by none of them, so a
     * value set between calls changes every later result.
     */
    public int state = 413211;

    /**
     * Splits the first 64 characters, in their original order, into consecutive pieces.
     * Concatenating the returned pieces gives back input.substring(0, min(length, 64)). A null or
     * empty text gives an empty array, and no piece is ever empty.
     */
    public String[] splitChunks(String text) {
        int s = state;
        int h = 182384041;
        int k = Integer.reverse(s) ^ 0x0ADEF5A9;
        String input = (text == null ? "" : text);
        // Text longer than 64 characters is cut, so a 100-character string yields pieces covering
        // only indices 0 through 63.
        int maxN = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < maxN; i++) {
            char ch = input.charAt(i);
            int d = s * ch - (k - k);
            // The low five bits of d give a rotate distance from 0 to 31.
            int shift = d & 0x1f;
            int t = Integer.rotateRight(h, shift) - (h + h) * 473;
            int u = t ^ t * state + (d ^ ch);
            h = u - ((state + u) * 287 ^ (s ^ ch));
            for (int j = 0; j < 4; j++) {
                h += d - state;
            }
            // k for the next character is derived from this character's d, so each split decision
            // depends on every earlier character.
            k = d >>> shift ^ d;
            cur.append(ch);
            // The current piece closes after this character when bit 2 (value 4) of the mixed
            // value is zero.
            if (((Integer.rotateLeft(h, 4) ^ s ^ k) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes a trailing piece that ended without a break; the length check keeps out an empty
        // piece when the last character already closed one.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Counts up to 32 tokens, but each key is the trimmed token followed by a hex suffix from the
     * running mix. Equal tokens at different positions can therefore fall under different keys,
     * and the map can hold more keys than there are distinct tokens. The LinkedHashMap keeps keys
     * in the order they first appear.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int s = state;
        int k = Integer.reverseBytes(s) ^ 0x0ADEF692;
        // A null array gives n = 0 and an empty map; entries past index 31 are never read.
        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String token = tokens[i];
            // A null token adds hash 0 to the mix. Subtracting the negative literal is an
            // addition.
            s = (s - -14226580 ^ 0x72e52134) - (token == null ? 0 : token.hashCode()) * k;
            Integer.reverse(182384274);
            for (int j = 0; j < 2; j++) {
                k -= s * s;
            }
            // Masking with 0x1F keeps the suffix in 0..31, so toHexString gives "0" to "1f". For
            // example, a masked value of 26 turns the token " ab " into the key "ab1a". Null
            // tokens are keyed as the suffix alone.
            String key = ((token == null) ? "" : token.trim())
                    + Integer.toHexString((Integer.rotateLeft(182384274, 7) + k ^ s) & 0x1F);
            // A missing key starts at 1 and an existing one is incremented.
            Integer cur = counts.get(key);
            counts.put(key, (cur == null) ? 1 : cur + 1);
        }
        return counts;
    }

    /**
     * Builds a new LinkedHashMap whose keys are prefix + String.valueOf(original key) + an
     * unmasked hex suffix. Its values are String.valueOf(original value), so a null key or value
     * becomes the text "null". The suffix mixes the key's hashCode with locals carried from
     * earlier entries, so it follows the source's iteration order. If two entries produce the same
     * output key, put keeps the later value at the earlier key's position.
     */
    public Map<String, String> prefixKeys(Map<String, String> source, String prefix) {
        int s = state;
        int m = 182384314;
        int k = Integer.reverseBytes(s) ^ 0x0ADEF6BA;
        Map<String, String> out = new LinkedHashMap<>();
        // A null source returns an empty map rather than null.
        if (source == null) {
            return out;
        }
        // A null prefix is treated as no prefix.
        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : source.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            for (int i = 0; i < 3; i++) {
                k -= k + h;
                m += (m + s) * 917 + m * i;
            }
            int t = s + Integer.rotateRight(s, m & 0x1f);
            k ^= state + k;
            Integer.reverse(k);
            for (int j = 0; j < 2; j++) {
                k -= m * m;
            }
            s = t + (k - h);
            // toHexString prints the int as unsigned with no leading zeros, so the suffix has 1 to
            // 8 digits; for example, -1 becomes ffffffff.
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(m, 30) - k ^ s), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Uses the same keying scheme as countTokens: the trimmed token plus a 0..1f hex suffix from
     * the running mix, with counts kept in first-seen order and at most 32 tokens read.
     */
    public Map<String, Integer> countHashedTokens(String[] tokens) {
        int s = state;
        Integer.bitCount(s);
        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int h = 182384834;
        for (int i = 0; i < n; i++) {
            String token = tokens[i];
            int hash = (token == null) ? 0 : token.hashCode();
            int t = h - (h + h);
            int u = (t + s) * 5 ^ (t + t ^ s >>> (t & 0x1f));
            h = t ^ (s + u) * 559;
            s = s * hash ^ (h ^ h);
            Integer.reverse(state);
            Integer.reverse(state);
            for (int d = 0; d < 3; d++) {
                s ^= s ^ u;
            }
            // The & 0x1f mask bounds the suffix to 32 possible values per token, and a null token
            // is keyed as the suffix alone.
            String key = ((token == null) ? "" : token.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 30) - u ^ s) & 0x1f);
            Integer cur = counts.get(key);
            counts.put(key, (cur == null) ? 1 : cur + 1);
        }
        return counts;
    }

    /**
     * Reads the first 64 characters backwards, from index n-1 down to 0, and groups them into
     * pieces in that reversed order. A piece closes after a character when bit 1 (value 2) of the
     * mix is clear. For "abc" the pieces concatenate to "cba".
     */
    public String[] splitReversed(String text) {
        int s = state;
        int h = 182384089;
        int k = Integer.bitCount(s) ^ 0x0ADEF5D9;
        String input = (text == null) ? "" : text;
        int n = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Counting down from n rather than from input.length() reverses the capped prefix, not
            // the tail. For a 100-character input, characters 63 down to 0 are read.
            char c = input.charAt(n - 1 - i);
            Integer.reverseBytes(h);
            int shift = c & 0x1f;
            Integer.rotateLeft(k, shift);
            for (int j = 0; j < 4; j++) {
                h -= ((s | s) ^ s & 0x26e) - (k - h);
            }
            h += k ^ s;
            int t = k + ((state + s) * 879 ^ Integer.rotateLeft(s, k & 0x1f));
            // Two passes with r = 1 then r = 0, so t is shifted right by 1 on the first pass and
            // by 0 on the second.
            for (int r = 1; r >= 0; r--) {
                t ^= (Integer.reverseBytes(state) ^ h) + Integer.rotateRight(h, shift);
                h -= (t >> (r & 0x1f)) - (h & 0xb4 ^ (h | h));
            }
            int d = h + h;
            k = d - (d * s - Integer.rotateRight(h, d & 0x1f));
            s += k + c - (Integer.highestOneBit(state) ^ h);
            cur.append(c);
            if (((Integer.rotateLeft(h, 23) + k ^ s) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the final unterminated piece, but never adds an empty one.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Folds at most 16 rows by 16 columns into a 64-bit digest, reading each row from its last
     * kept column back to its first. Null rows are skipped, and rows may differ in length. The
     * high 32 bits come from rotateLeft(h, 1) ^ s ^ k and the low 32 bits are h.
     */
    public long digestMatrix(int[][] grid) {
        int s = state;
        int h = 182383964;
        int k = Integer.reverse(s) ^ 0x0ADEF55C;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            // A null row is skipped without touching the mix, so it contributes nothing, just as
            // an empty row does.
            if (grid[r] == null) continue;
            int cols = Math.min(grid[r].length, 16);
            for (int c = 0; c < cols; c++) {
                // cols - 1 - c reverses within the capped width, so a 20-column row is read from
                // column 15 down to column 0.
                int v = grid[r][cols - 1 - c];
                int t = s + (h - v + (h + s));
                for (int j = 1; j >= 0; j--) {
                    k ^= h * v;
                    t -= (Integer.highestOneBit(state) ^ h) - Integer.rotateRight(h, j & 0x1f);
                }
                h ^= (state + h) * 347;
                // The extra xor into h and k runs only when rotating h by the cell value's low
                // five bits makes it larger as a signed int.
                if (Integer.rotateRight(h, v & 0x1f) > h) {
                    h ^= Integer.lowestOneBit(t) ^ h;
                    k ^= Integer.rotateLeft(t, t & 0x1f);
                }
                k ^= h * k;
                s = k << (k & 0x1f);
            }
        }
        // Shift binds tighter than &, and & tighter than ^, so this is (high << 32) ^ (h &
        // 0xFFFFFFFFL). The mask zero-extends h so its sign bits cannot reach the upper half. For
        // example, high = 1 and h = -1 give 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(h, 1) ^ s ^ k) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Walks the first 64 characters backwards like splitReversed, but closes a piece when bit 0 of
     * the mix is clear. It returns the ArrayList built here, which the caller may modify.
     */
    public List<String> chunkList(String text) {
        int s = state;
        int h = 182384665;
        int k = Integer.bitCount(s) ^ 0x0ADEF819;
        String input = (text == null) ? "" : text;
        int n = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            Integer.bitCount(state);
            int sum = k + c;
            for (int j = 0; j < 4; j++) {
                h ^= Integer.lowestOneBit(state) ^ h;
            }
            int t = h ^ state + s + ((h | c) ^ h & 0x1ca);
            s -= k - s ^ (Integer.lowestOneBit(c) ^ t);
            int shift = k & 0x1f;
            int u = t - (k << shift);
            // The & 3 mask yields 0 to 3 even when the mixed value is negative, which % 4 would
            // not, so one of the four switch branches is always chosen.
            int mode = ((k | u) ^ k & 0x69) & 3;
            switch (mode) {
                case 0: u ^= k; break;
                case 1: k -= Integer.rotateRight(s, c & 0x1f) ^ (state + s) * 531; break;
                case 2: u = Integer.rotateRight(s, shift) - (u ^ s); break;
                default: k += sum - (Integer.reverse(c) ^ u); break;
            }
            h = u + k * k;
            cur.append(c);
            // The piece closes after this character when the lowest bit of the mixed value is
            // zero.
            if (((Integer.rotateLeft(h, 25) + k ^ s) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Folds at most 16 by 16 cells, row by row and left to right, into a 64-bit digest. Null rows
     * are skipped. The high half is (rotateLeft(h, 23) - k) ^ s and the low half is h.
     */
    public long digestGrid(int[][] grid) {
        int s = state;
        int h = 182384623;
        int k = Integer.bitCount(s) ^ 0x0ADEF7EF;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            if (grid[r] == null) continue;
            int cols = Math.min(grid[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][c];
                k ^= k + k;
                int t = h ^ k - s;
                // Four passes that each recompute k from t and s. Which branch runs depends on
                // whether s + state differs from t, and s and t do not change inside the loop.
                for (int j = 0; j < 4; j++) {
                    if (s + state != t) {
                        k = t >>> (state & 0x1f) ^ Integer.rotateRight(s, t & 0x1f);
                    } else {
                        k += (t ^ t) - (k >>> (s & 0x1f));
                    }
                }
                // The square wraps modulo 2^32, so h stays a plain int.
                h = t * t;
                for (int j = 0; j < 4; j++) {
                    k = Integer.rotateLeft(k, h & 0x1f) ^ Integer.rotateLeft(h, s & 0x1f);
                }
                s = (s ^ Integer.lowestOneBit(s)) + (k - k);
            }
        }
        // Uses the same packing as digestMatrix: the subtraction happens before ^, the mixed value
        // fills the upper 32 bits, and h fills the lower 32 bits unsigned.
        return (long) (Integer.rotateLeft(h, 23) - k ^ s) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Folds up to 32 longs into a 64-bit digest. Each long is first reduced to an int, and that
     * int drives a branchy update of h, k and s. The high half is (rotateLeft(h, 6) + k) ^ s and
     * the low half is h.
     */
    public long digestLongs(long[] values) {
        int s = state;
        int h = 182384425;
        int k = Integer.bitCount(s) ^ 0x0ADEF729;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // Xors the high and low halves, the same fold Long.hashCode uses. For example, v =
            // 0x0000000100000002 gives vi = 3.
            int vi = (int) (v ^ v >>> 32);
            for (int j = 0; j < 2; j++) {
                k = s * vi - Integer.rotateLeft(s, state & 0x1f);
                h = k - state;
            }
            int t = k + h * vi;
            int u = t - h * t;
            // The comparison is signed, so any negative mix takes the else branch.
            if ((Integer.reverseBytes(h) ^ u) > 0x12) {
                h ^= vi + s;
                k = (s ^ s) + (h - s);
            } else {
                k = u ^ u + h - (u - vi);
            }
            int d = h + h;
            int w = (s | k) ^ k & 0x22d ^ d;
            s = w ^ (h + w) * 705;
            h ^= d * 377 ^ h - h;
        }
        return (long) (Integer.rotateLeft(h, 6) + k ^ s) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Renames keys the same way as prefixKeys, with a different mixing path. The rotate distance
     * comes from the key's hashCode, and a switch on two mixed bits chooses how x or s changes
     * before the suffix is printed.
     */
    public Map<String, String> prefixEntries(Map<String, String> source, String prefix) {
        int s = state;
        int m = 182384711;
        int k = Integer.bitCount(s) ^ 0x0ADEF847;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }
        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : source.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            // Only the low five bits of the key's hash are used here, as the shift distance in
            // both rotations and in the left shift.
            int shift = h & 0x1f;
            int x = k + s * m - Integer.rotateRight(s, shift);
            m ^= state ^ m;
            for (int j = 0; j < 4; j++) {
                s = Integer.rotateLeft(s, x & 0x1f);
            }
            // The & 3 mask limits t to 0..3, so one of the four numbered cases runs.
            int t = (Integer.lowestOneBit(state) ^ s) & 3;
            switch (t) {
                case 0: s += Integer.bitCount(state) ^ x ^ s << shift; break;
                case 1: x += (m + m) * 279; break;
                case 2: x = x & 0xd2 ^ (x | m); x += Integer.reverse(h) ^ m; break;
                case 3: s -= (h | s) ^ s & 0xea; break;
                default: s ^= Integer.rotateRight(s, shift); break;
            }
            k = x + ((x ^ s) - (m + s));
            // The unmasked hex suffix can be up to 8 digits long, and earlier entries affect it
            // through s, m and k.
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(m, 11) - k ^ s), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Reads the first 64 characters backwards and closes a piece whenever the low three bits of
     * the mix are all zero.
     */
    public String[] splitAtBoundary(String text) {
        int h = 182384202;
        int k = Integer.bitCount(state) ^ 0x0ADEF64A;
        String input = (text == null) ? "" : text;
        int n = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            int t = k + ((k | c) ^ k & 0x76 ^ Integer.rotateLeft(h, h & 0x1f));
            int u = (h | t) ^ h & 0x19f;
            k = t ^ (Integer.reverseBytes(h) ^ t) - (Integer.bitCount(c) ^ h);
            h -= (h ^ h) - u * state;
            int m = ((u | k) ^ u & 0x2a8) & 3;
            // Reading the nested conditional: m == 0 picks k + k, m == 1 picks (u << (k & 0x1f)) +
            // (state + u) * 933, and m of 2 or 3 picks h + h.
            int w = u + (m != 0 ? m != 1 ? h + h : (u << (k & 0x1f)) + (state + u) * 933 : k + k);
            int x = w ^ Integer.rotateLeft(h, w & 0x1f);
            cur.append(c);
            // The piece closes when the low three bits (mask 7) of the combined value are zero.
            if (((Integer.rotateLeft(h, 31) - k ^ x) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns the index of the last of the first 32 values whose mixed value equals target, or -1
     * if none does. The comparison uses a mix of the value, target, state and all earlier
     * elements, not the raw value, so a value equal to target is not necessarily found. A null
     * array returns -1.
     */
    public int indexOfValue(int[] values, int target) {
        int mix = state ^ target;
        int h = Integer.bitCount(mix) ^ 0x0ADEF8C3;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        // Overwritten on every match, so a later match replaces an earlier one.
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = mix ^ mix * mix;
            for (int j = 0; j < 4; j++) {
                if (Integer.rotateLeft(h, 3) > h) {
                    t += Integer.rotateLeft(h, state & 0x1f);
                } else {
                    h += Integer.rotateRight(182384835, j & 0x1f);
                }
            }
            // This loop runs exactly once, with j = 0.
            for (int j = 0; j >= 0; j--) {
                h += (h + t) * 735 + (t + t);
                t += (h + j) * 147 + (Integer.highestOneBit(state) ^ t);
            }
            mix = t + (182384835 - state + (Integer.reverseBytes(v) ^ 0x0ADEF8C3));
            h += state ^ 0x0ADEF8C3;
            // The test combines a rotated constant with this element's mix and h, so it depends on
            // the element's position as well as its value.
            if ((Integer.rotateLeft(182384835, 29) ^ mix ^ h) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Runs one mixing round for each of the first 64 character positions, starting from seed =
     * salt ^ state. It returns rotateLeft(h, 30) ^ seed ^ s. A null or empty text skips the loop
     * and returns the mix of the starting values.
     */
    public int hashString(String text, int salt) {
        int seed = salt ^ state;
        int h = 182384079;
        int s = Integer.bitCount(seed) ^ 0x0ADEF5CF;
        String input = (text == null) ? "" : text;
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            int t = s ^ h * h;
            // Unsigned shift by the low five bits of state. With the initial state 413211 the
            // distance is 27, so h keeps only its top five bits.
            h >>>= state & 0x1f;
            for (int k = 0; k < 4; k++) {
                // Without overflow this holds exactly when seed is negative; wraparound of h -
                // seed can change the outcome.
                if (h - seed > h) {
                    t -= seed + seed + ((state | t) ^ t & 0x242);
                } else {
                    int x = seed ^ t;
                    seed -= x ^ x;
                }
            }
            int u = t + seed;
            // Multiplication binds tighter than &, so the product is masked to 0..3 even when u is
            // negative.
            switch (u * 983 & 3) {
                case 0: h = h ^ state ^ (t ^ state); break;
                case 1: t -= u * 965; break;
                case 2: h ^= (state | seed) ^ seed & 0x357; break;
                case 3: h -= (t + h) * 419; break;
                default: h ^= t >> (state & 0x1f); break;
            }
            s = t - (seed - t + ((h | h) ^ h & 0x2c2));
            Integer.rotateRight(seed, c & 0x1f);
            seed = ((state | s) ^ s & 0x33e) + (h << (state & 0x1f));
        }
        return Integer.rotateLeft(h, 30) ^ seed ^ s;
    }

    /**
     * Multiplies each of up to 32 values by a positive factor from the running mix and returns a
     * new array of the same length. A null array gives an empty array.
     */
    public double[] scaleDoubles(double[] values) {
        int s = state;
        int t = 182384748;
        int k = Integer.reverseBytes(s) ^ 0x0ADEF86C;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the raw bits to int keeps only the low 32 bits of the mantissa; for 1.0 or
            // any small integer-valued double those bits are 0.
            int low = (int) Double.doubleToLongBits(values[i]);
            int x = t - (t - low ^ (Integer.reverse(t) ^ t));
            int shift = s & 0x1f;
            int u;
            // The first branch is taken when rotating s by its own low five bits does not increase
            // it as a signed int.
            if (Integer.rotateLeft(s, shift) <= s) {
                u = k ^ s;
            } else {
                u = (k & 0xb9 ^ (k | s) ^ Integer.rotateLeft(k, low & 0x1f)) + x;
            }
            int w = u ^ Integer.rotateRight(s, state & 0x1f) - Integer.rotateRight(u, shift);
            k = w + state;
            t = w - (s - state);
            for (int r = 0; r < 3; r++) {
                if ((t ^ r) <= r) {
                    s = (k ^ s) + (s ^ Integer.reverseBytes(s));
                } else {
                    s ^= t + r ^ (t ^ s);
                }
            }
            // The factor is (m + 1) / (|k| + 1) with m in 0..127, so it is positive and at most
            // 128. Signs and zeros are kept, and NaN stays NaN. Casting k to double before
            // Math.abs turns Integer.MIN_VALUE into 2147483648. The multiply runs before the
            // divide, so a value near Double.MAX_VALUE can become infinity.
            out[i] = values[i] * (((Integer.rotateLeft(t, 9) ^ s ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Renames keys to tag + key + hex suffix and copies values as strings, in source iteration
     * order. A null source gives an empty map and a null tag adds nothing. A two-bit switch and a
     * shift-based branch choose how s, u, w, m and k carry into the next entry.
     */
    public Map<String, String> tagEntries(Map<String, String> source, String tag) {
        int s = state;
        int m = 182384472;
        int k = Integer.bitCount(s) ^ 0x0ADEF758;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }
        String t0 = (tag == null) ? "" : tag;
        for (Map.Entry<String, String> e : source.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int t;
            // Subtraction binds before &, so this is (k - m) & 3. Values 0 and 1 have their own
            // cases, while 2 and 3 share the default.
            switch (k - m & 3) {
                case 0: s = m - s; t = s - (state + m) * 55; break;
                case 1: t = s ^ m + k + k * h; break;
                default: t = s - ((Integer.bitCount(s) ^ k) - (k << (state & 0x1f))); break;
            }
            int u = k ^ Integer.rotateRight(m, m & 0x1f);
            s = t + (Integer.reverseBytes(t) ^ t);
            int w = (s | h) ^ s & 0x391;
            // For a non-negative u an unsigned shift never grows it, so the first branch runs. A
            // negative u takes the first branch only when the shift distance is 0.
            if (u >>> (w & 0x1f) <= u) {
                int x = u + ((h | w) ^ w & 0x196);
                u = x + w * x;
            } else {
                w = ((state | u) ^ u & 0x25a) + (Integer.lowestOneBit(h) ^ s);
            }
            m = w & 0x2e7 ^ (w | u);
            k = u ^ Integer.rotateRight(s, u & 0x1f) + (u >> (m & 0x1f));
            out.put(t0 + key + Integer.toHexString(Integer.rotateLeft(m, 31) + k ^ s), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes one int with state through a fixed two-pass loop and one branch, with no loops over
     * input.
     */
    public int mixValue(int x) {
        int s = x ^ state;
        int t = 0x0ADEF7DF ^ Integer.bitCount(s);
        // This is a single power of two, or 0 when t is 0.
        int e = Integer.lowestOneBit(t);
        int k = 2;
        // The do-while runs exactly twice, as k counts 2 then 1.
        do {
            t ^= e >> (state & 0x1f);
            s += t << (state & 0x1f) ^ s >>> (t & 0x1f);
        } while (--k > 0);
        int u = s - (t << (e & 0x1f) ^ s + s);
        int shift = u & 0x1f;
        // The unsigned shift is compared as a signed int against e, which is 0 or a single power
        // of two.
        if (u >>> shift <= e) {
            t = u >> shift ^ ((u | state) ^ u & 0x364);
        } else {
            int w = Integer.bitCount(t) ^ e;
            e = (e ^ state) + w;
        }
        int w = e * e - (u ^ Integer.lowestOneBit(t));
        return Integer.rotateLeft(e, 27) - t ^ w;
    }

    /**
     * Derives one mixed int per input value (up to 32), then sorts those derived values. Only
     * derived values are returned, so out[i] no longer lines up with values[i]. A null array gives
     * an empty result.
     */
    public int[] sortMixed(int[] values, boolean reverse) {
        int s = state;
        int t = 182384049;
        int k = Integer.reverseBytes(s) ^ 0x0ADEF5B1;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Two bits of a mix of state and s select one of four ways to update k or s before the
            // shared steps.
            int mode = ((state | s) ^ s & 0x32d) & 3;
            switch (mode) {
                case 0: k -= Integer.lowestOneBit(t) ^ k; break;
                case 1: s -= s + v - (t >> (v & 0x1f)); break;
                case 2: s -= s >> (v & 0x1f); break;
                default: s -= Integer.rotateLeft(t, k & 0x1f); break;
            }
            s += s >> (t & 0x1f);
            int u = k ^ ((t | t) ^ t & 0x89);
            t -= u << (u & 0x1f);
            int r = 3;
            // Three passes, with r going 3, 2, 1.
            do {
                if (u + s < 15) {
                    t ^= Integer.rotateLeft(t, s & 0x1f);
                } else {
                    s += u ^ u ^ (state + s) * 193;
                }
            } while (--r > 0);
            k = u + ((s | v) ^ s & 0x31f);
            out[i] = Integer.rotateLeft(t, 27) + k ^ s;
        }
        // insertion sort, descending when reverse is set
        for (int i = 1; i < n; i++) {
            int v = out[i];
            int j = i - 1;
            // The strict comparison stops at equal values, so ties keep the order in which they
            // were computed. For example, ascending on [3, 1, 2] shifts 3 right twice and yields
            // [1, 2, 3].
            while (j >= 0 && (reverse ? out[j] < v : out[j] > v)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = v;
        }
        return out;
    }

    /**
     * Mixes two ints and state into one int through a two-entry table loop and a four-way switch.
     */
    public int combine(int a, int b) {
        int[] table = new int[2];
        int s = a ^ b ^ state;
        int m = 182384538;
        // The constant is shifted right by the low five bits of a bitCount-based value, so h
        // ranges from the constant itself down to 0.
        int h = 182384538 >> ((Integer.bitCount(s) ^ 0x0ADEF79A) & 0x1f);
        table[0] = 182384538 + s;
        table[1] = h >> (state & 0x1f);
        for (int i = 0; i < 2; i++) {
            h ^= h + h - (2 ^ (table[i] | 0x0ADEF79A));
        }
        int t = h + (s + state - (s + h));
        int u = s ^ t - state + ((0x0ADEF79A | t) ^ 0x188);
        // The product is masked to 0..3, so one of the four numbered cases runs.
        switch ((t + 182384538) * 705 & 3) {
            case 0: m = 0x0ADEF79A ^ (state ^ u); break;
            case 1: t ^= Integer.rotateLeft(182384538, state & 0x1f); break;
            case 2: m = 182384538 - (u - 182384538 ^ u + u); break;
            case 3: m = 182384538 - (((t | t) ^ t & 0x357) - (t ^ u)); break;
            default: t = u * 182384538 + (u << (state & 0x1f)); break;
        }
        int w = t - (state + t) * 417;
        // Subtraction binds before ^, so this returns u ^ (rotateLeft(m, 30) - w).
        return u ^ Integer.rotateLeft(m, 30) - w;
    }

    /**
     * Combines two ints with state through one branch and a four-pass loop.
     */
    public int combineWith(int a, int b) {
        int s = b ^ a ^ state;
        int t = 0x0ADEF5A0 ^ Integer.reverseBytes(s);
        int h = state * s;
        int k = s & 31;
        h = h - Integer.rotateLeft(s, k);
        h = h + ((a | h) ^ h & 0x391);
        if (Integer.rotateRight(t, k) >= t) {
            h += h >> (t & 31);
            s ^= (Integer.reverseBytes(h) ^ h) + Integer.rotateRight(t, state & 31);
        } else {
            t ^= s * s - (s ^ h);
        }
        for (int i = 0; i < 4; i++) {
            // t ^ i equals t only when i is 0, so the first pass takes the first branch and passes
            // 1 to 3 take the second.
            if ((t ^ i) == t) {
                s ^= t >>> (state & 31);
            } else {
                t ^= t - i ^ h + s;
            }
        }
        return Integer.rotateLeft(h, 21) - t ^ s;
    }

    /**
     * Runs Euclid's algorithm on two positive longs built from a, b and mixed offsets. It returns
     * their gcd xored with a sign-extended int mix.
     */
    public long gcdMix(int a, int b) {
        int s = a ^ b ^ state;
        int k = Integer.reverse(s) ^ 0x0ADEF71D;
        int t = k + (182384413 + state) * 863;
        int u = s + (s ^ state);
        int m = 182384413 - state * 182384413;
        int d = (Integer.reverse(u) ^ m) + (u ^ t);
        int h = d + (t + state + (t + a) * 491);
        int mixed;
        if (state + m <= t) {
            mixed = m * a - (h & 0x56 ^ (h | a)) ^ t - t;
        } else {
            mixed = (t ^ a) + h;
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // the masked offset plus 1 makes x and y at least 1, so y starts nonzero and % never
        // divides by zero.
        long x = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long y = Math.abs((long) b) + (m & 0xff) + 1L;
        // When the loop ends, x holds the gcd. For example, x = 12 and y = 18 step through (18,
        // 12), (12, 6) and (6, 0), giving 6.
        while (y != 0) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        // The int on the right is widened with sign extension, so a negative mix sets every upper
        // bit of the long before the xor.
        return x ^ (mixed ^ Integer.rotateLeft(m, 3) ^ t);
    }

    /**
     * Runs one round per character of the first 64, with s seeded from p ^ state, and returns
     * (rotateLeft(h, 15) + k) ^ s.
     */
    public int hashSeeded(String text, int p) {
        int s = p ^ state;
        int k = Integer.reverse(s) ^ 0x0ADEF6B9;
        String input = (text == null) ? "" : text;
        int n = Math.min(input.length(), 64);
        int h = 182384313;
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            // This is (s - c) & 3. Values 1 and 2 adjust s, while 0 and 3 fall to the empty
            // default and leave s as it is.
            switch (s - c & 3) {
                case 1: s += Integer.rotateRight(k, c & 31); break;
                case 2: s ^= Integer.highestOneBit(k); s += Integer.rotateRight(k, k & 31); break;
                default: break;
            }
            int t = k + (s >>> (c & 31));
            h = (t | t) ^ t & 0x349;
            k = t - ((Integer.reverse(c) ^ t) - Integer.rotateLeft(t, t & 31));
        }
        return Integer.rotateLeft(h, 15) + k ^ s;
    }

    /**
     * Consumes the first 64 characters from last to first, with a three-pass do-while per
     * character. It returns (rotated constant + b) ^ a.
     */
    public int hashChars(String text, int s) {
        int a = s ^ state;
        int b = Integer.reverse(a) ^ 0x0ADEF593;
        String input = (text == null) ? "" : text;
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            // b - (b - ch) equals ch, so b restarts at the character code on every iteration.
            b -= b - ch;
            int j = 3;
            do {
                // The condition depends only on a and state, and only the else branch changes a,
                // so it can switch branches between passes.
                if ((state + a) * 481 <= 182384019) {
                    b = b + ch ^ a + 182384019;
                } else {
                    a = (b + j) * 711;
                }
            } while (--j > 0);
            int t = a ^ (a + 182384019) * 825;
            a = t + (0x0ADEF593 ^ t);
        }
        return Integer.rotateLeft(182384019, 27) + b ^ a;
    }

    /**
     * Runs two inner update loops per character over the first 64 characters, starting from s = p
     * ^ state. It returns (rotateLeft(m0, 4) + m) ^ s.
     */
    public int foldString(String text, int p) {
        int s = p ^ state;
        int m0 = 182384125;
        int m = Integer.bitCount(s) ^ 0x0ADEF5FD;
        String input = (text == null) ? "" : text;
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            for (int j = 0; j < 2; j++) {
                s -= m >>> (s & 31);
                m -= m0 - s ^ state * s;
            }
            m += s - s;
            s = (s & 0x26c ^ (s | m)) - (m - m);
            // highestOneBit of a char is 0 or a single power of two up to 32768.
            m0 -= (Integer.highestOneBit(c) ^ m0) + s * s;
            Integer.rotateRight(s, s & 31);
            Integer.rotateLeft(m0, state & 31);
            for (int j = 0; j < 3; j++) {
                s ^= Integer.rotateRight(m, m0 & 31);
            }
        }
        return Integer.rotateLeft(m0, 4) + m ^ s;
    }

    /**
     * Folds up to 16 by 16 cells, row by row and left to right, into a 64-bit digest. Null rows
     * are skipped. The high half is (rotateLeft(h, 15) + t) ^ s and the low half is h.
     */
    public long digestRows(int[][] grid) {
        int s = state;
        int h = 182384592;
        int t = Integer.reverse(s) ^ 0x0ADEF7D0;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            if (grid[r] == null) continue;
            int cols = Math.min(grid[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][c];
                int u = s ^ (Integer.lowestOneBit(t) ^ s) - (s - t);
                s = u - (Integer.bitCount(state) ^ u);
                // The signed comparison against h chooses between recomputing h from s and
                // subtracting a bit count of the cell value from h.
                if ((Integer.reverseBytes(t) ^ t) < h) {
                    h = Integer.rotateRight(s, state & 31) - (h + ((h | t) ^ h & 0x264)) * s;
                } else {
                    int w = Integer.lowestOneBit(state) ^ s;
                    h -= Integer.bitCount(v) ^ t ^ w;
                }
                t -= state * h ^ h >> (s & 31);
            }
        }
        return (long) (Integer.rotateLeft(h, 15) + t ^ s) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Generates min(64, max(0, count)) longs from a seed based on bitCount(state ^ count), with no
     * input array. Each long packs a mixed value in the high half and h in the low half.
     */
    public List<Long> expandLongs(int count) {
        int h = 182384285;
        int s = Integer.bitCount(state ^ count) ^ 0x0ADEF69D;
        List<Long> out = new ArrayList<>();
        // Clamps count: -5 gives 0 values, 100 gives 64, and 10 gives 10.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < 3; j++) {
            }
            // A fresh two-entry table is built on each iteration from the current h and s and is
            // used only by the loop that follows.
            int[] table = new int[2];
            int t = Integer.rotateRight(s, h & 31);
            h ^= h * s + (t ^ t);
            table[0] = (h | s) ^ h & 0x126;
            table[1] = Integer.highestOneBit(s) ^ h;
            for (int j = 0; j < 2; j++) {
                s = t - table[j] - Integer.rotateLeft(t, h & 31);
            }
            // ^ binds looser than *, so the high half is rotateLeft(h, t & 31) ^ ((t + t) * 675) ^
            // rotateLeft(h, 14) ^ s.
            out.add((long) (Integer.rotateLeft(h, t & 31) ^ (t + t) * 675
                    ^ Integer.rotateLeft(h, 14) ^ s) << 32 ^ h & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Generates up to 64 longs seeded from state ^ count. Each long packs a mixed value in the
     * high half and t, not h, in the low half.
     */
    public List<Long> sequenceLongs(int count) {
        int s = state ^ count;
        int t = 182384526;
        int h = Integer.reverseBytes(s) ^ 0x0ADEF78E;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int u = t - (h + s) * 87;
            int x = s + (s << (s & 31));
            // Adding a nonzero i always changes an int, even with wraparound, so this is false
            // only for i == 0. The else branch therefore runs only for the first element.
            if (h + i != h) {
                u = u - (h - state ^ (Integer.reverseBytes(i) ^ h)) - (h - h + ((h | i) ^ h & 0x14d));
            } else {
                h ^= u * u - Integer.rotateRight(u, h & 31);
            }
            int d = h + h;
            t = u ^ d - u * h;
            int w = (x + h) * 363;
            switch (d * 491 & 3) {
                case 0: s = state * t; break;
                case 1: s = w - (w + i) * 31; break;
                default: s = w + (Integer.bitCount(t) ^ t ^ Integer.rotateLeft(h, w & 31)); break;
            }
            // The low 32 bits are t, zero-extended by the mask.
            out.add((long) (Integer.rotateLeft(t, 26) ^ s ^ h) << 32 ^ t & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Produces running totals. Each element's packed 64-bit value is subtracted from an
     * accumulator, so out[i] is the negated sum of the first i + 1 packed values, with long
     * wraparound. out[i - 1] - out[i] gives back the i-th packed value.
     */
    public long[] cumulativeLongs(int[] values) {
        int t = 182383862;
        int s = Integer.reverse(state) ^ 0x0ADEF4F6;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int u = state + t;
            // Runs twice, and each pass computes u from t alone.
            for (int j = 0; j < 2; j++) {
                u = t - t + (t ^ t);
            }
            int x = u + ((t >>> (state & 31)) - (u & 0x93 ^ (u | state)));
            s += (v + x) * 69 - (t >> (x & 31));
            t += (x ^ x) - (s ^ t);
            // The unsigned shift of x is compared as a signed int against s, so either branch can
            // run.
            if (x >>> (t & 31) > s) {
                s = (s + state) * 523;
            } else {
                x = x + s + (s >>> 1);
            }
            acc -= (long) (Integer.rotateLeft(t, 6) ^ x ^ s) << 32 ^ t & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns one output character per input character over the first 64, built from the reversed
     * input, so the result has length min(length, 64). Each output character comes from six bits
     * of the mix.
     */
    public String asciiMix(String text) {
        int a = state;
        int t = 182384356;
        int s = Integer.reverse(a) ^ 0x0ADEF6E4;
        String input = (text == null) ? "" : text;
        int n = Math.min(input.length(), 64);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            int u = a >> (state & 31) ^ t * t;
            // Multiplication binds before &, so the product of s and u is masked to 0..3 and
            // selects one of four updates.
            switch (s * u & 3) {
                case 0: t += Integer.rotateRight(t, state & 31) + (t - t); break;
                case 1: s -= s * c; break;
                case 2: t ^= s * s; break;
                case 3: t -= (u | c) ^ u & 0x3a8 ^ (state + u) * 293; break;
                default: u += s - s; break;
            }
            int w = u & 0x18b ^ (state | u);
            int r = 4;
            // Four rounds that each rotate t * w by the low five bits of w.
            do {
                t = Integer.rotateLeft(t * w, w & 31) + (w - s);
            } while (--r > 0);
            s += Integer.rotateLeft(t, s & 31);
            a = (s + t) * 715 ^ c + s;
            // Six bits plus 32 give a code from 32 to 95, so every output character is printable
            // ASCII: 0 maps to a space and 63 maps to '_'.
            b.append((char) (((Integer.rotateLeft(t, 27) - s ^ a) & 63) + 32));
        }
        return b.toString();
    }

    /**
     * Maps each of up to 32 ints to one mixed int at the same index, without sorting. Mixer locals
     * carry between elements, so equal inputs at different positions usually give different
     * outputs.
     */
    public int[] mixArray(int[] values) {
        int a = state;
        int t = 182384130;
        int s = Integer.reverseBytes(a) ^ 0x0ADEF602;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int u = s + (s ^ state);
            // Unsigned shift binds before &, so this is (t >>> (u & 31)) & 3, which is always 0 to
            // 3.
            switch (t >>> (u & 31) & 3) {
                case 0: t = (t + a) * 871 + (u ^ t); break;
                case 1: u ^= ((u | u) ^ u & 0x82) - (state ^ a); break;
                case 2: t -= a + u; break;
                case 3: a -= a + state + Integer.rotateLeft(u, state & 31); break;
                default: u ^= Integer.rotateRight(a, state & 31); break;
            }
            int w = u + ((Integer.lowestOneBit(state) ^ u) + ((state | t) ^ t & 0x286));
            int j = 2;
            // Two passes, with j going 2 then 1.
            do {
                if ((t ^ j) > w) {
                    a = t - a + Integer.rotateLeft(a, w & 31);
                } else {
                    t ^= Integer.rotateLeft(t, w & 31) ^ (Integer.highestOneBit(j) ^ a);
                }
            } while (--j > 0);
            s = w - (t - w ^ a + t);
            a = a + (a * state + (state ^ t)) - (s + t) * 695;
            out[i] = Integer.rotateLeft(t, 27) - s ^ a;
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by a positive factor from the running mix, using the low 32
     * bits of each value's raw bits as input to the mix.
     */
    public double[] weightDoubles(double[] values) {
        int s = state;
        int t = 182384354;
        int h = Integer.reverse(s) ^ 0x0ADEF6E2;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int k = (int) Double.doubleToLongBits(values[i]);
            h += (h + s) * 541 ^ (Integer.reverse(state) ^ h);
            int u = s ^ ((h | h) ^ h & 0x2d1);
            int w = t ^ ((state | t) ^ t & 0x8c ^ (h ^ k));
            int q = 3;
            do {
                // h - h is 0, so this branch runs exactly when h is negative.
                if (h - h > h) {
                    h += (w + h) * 953 + (Integer.bitCount(h) ^ h);
                } else {
                    h -= w + q - (u - w);
                }
            } while (--q > 0);
            s = u ^ u >> (state & 31);
            t = w + (k ^ h);
            // The factor is between 1/(|h| + 1) and 128; as in scaleDoubles, signs, zeros and NaN
            // carry through.
            out[i] = values[i] * (((Integer.rotateLeft(t, 6) ^ s ^ h) & 127) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Passes x through a fresh HashMixer9's scrambleInt, then mixes that result y with state over
     * two loop passes and a final combine.
     */
    public int mixSeeded(int x) {
        int y = new HashMixer9().scrambleInt(x);
        int h = state ^ y;
        int s = 0x0ADEF6E5 ^ Integer.reverseBytes(h);
        int t = h * y;
        int u = s - ((h >> (t & 31)) + (t >>> (h & 31)));
        int i = 2;
        do {
            h ^= h + t ^ (t ^ t);
            t += (u ^ h) + Integer.rotateLeft(t, t & 31);
        } while (--i > 0);
        int w = t ^ (t + y) * 825;
        return Integer.rotateLeft(w, 26) - (u + (((y | w) ^ w & 0x281) - (u + w))) ^ h;
    }

    /**
     * Renames keys to prefix + key + an unmasked hex suffix and copies values with String.valueOf,
     * in source iteration order. s and t carry from entry to entry, so the suffix depends on
     * earlier keys.
     */
    public Map<String, String> prefixValues(Map<String, String> source, String prefix) {
        int s = state;
        int t = Integer.bitCount(s) ^ 0x0ADEF5DF;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }
        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : source.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            t += Integer.rotateRight(s, s & 31) - t * 182384095;
            int i = 3;
            // Three passes with i going 3, 2, 1; each pass adds t rotated right by i.
            do {
                s = s - ((t + 182384095) * 439 - (s ^ 0x0ADEF5DF)) + Integer.rotateRight(t, i & 31);
            } while (--i > 0);
            // Runs once, with the rotation distance taken from the key's hash.
            for (int j = 0; j < 1; j++) {
                int rot = Integer.rotateLeft(182384095, h & 31);
                t = rot - ((s >>> (s & 31)) - (182384095 + rot));
            }
            int u = s + ((h | s) ^ s & 0x284);
            s = u - (t + t ^ (0x0ADEF5DF ^ u));
            int outHash = Integer.rotateLeft(182384095, 7) ^ s ^ t;
            out.put(pre + key + Integer.toHexString(outHash), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Reads the first 64 characters backwards and closes a piece when the low three bits of the
     * mix are zero. Concatenating the pieces gives the capped prefix reversed.
     */
    public String[] splitByHash(String text) {
        int a = state;
        int h = 182384226;
        int s = Integer.bitCount(a) ^ 0x0ADEF662;
        String input = (text == null) ? "" : text;
        int n = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            int t = h - (a - c);
            int u = s ^ ((a | c) ^ a & 0x185 ^ (Integer.bitCount(s) ^ t));
            for (int j = 0; j < 3; j++) {
                // The product a * state may wrap, so the comparison with u is not monotonic in a.
                if (a * state <= u) {
                    t += state ^ u ^ t * c;
                } else {
                    u -= a * t - (t ^ u);
                }
            }
            int w = t - ((t + state) * 11 + state * t);
            h = w ^ w * c;
            s = u ^ u * a;
            cur.append(c);
            if (((Integer.rotateLeft(h, 12) ^ a ^ s) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Reads the first 64 characters backwards and closes a piece when the low three bits of a
     * combined mix of h, w and s are zero.
     */
    public String[] splitAtIntervals(String text) {
        int s = state;
        Integer.bitCount(s);
        String input = (text == null) ? "" : text;
        int n = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int h = 182384474;
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            int u = h - c - Integer.rotateRight(s, s & 31);
            for (int pass = 0; pass < 1; pass++) {
                // Without overflow this holds exactly when s is negative; wraparound of h + s can
                // flip it.
                if (h + s < h) {
                    h -= h >>> (s & 31);
                } else {
                    s += h - h;
                }
            }
            int j = 4;
            do {
                // s * s can wrap to a negative value, so this test is not simply whether s is
                // nonzero.
                if (s * s > j) {
                    u += (h | s) ^ h & 0xe4 ^ Integer.rotateRight(u, u & 31);
                } else {
                    h -= Integer.rotateLeft(u, h & 31) + (s - j);
                }
            } while (--j > 0);
            int w = s + (u * h - (u + s));
            s = (h ^ c) - w * c;
            cur.append(c);
            if (((Integer.rotateLeft(h, 21) - ((h + w) * 997 - (h + h)) ^ s) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Scales each of up to 32 doubles by a factor in (0, 128], built from a mix of the value's low
     * raw bits, so signs and zeros are kept.
     */
    public double[] scaleByMix(double[] values) {
        int s = state;
        int t = 0x0ADEF766 ^ Integer.reverse(s);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int k = (int) Double.doubleToLongBits(values[i]);
            int u = Integer.reverseBytes(s) ^ s;
            int w = t ^ (s >> (s & 31)) + t * s;
            t = w + (Integer.lowestOneBit(state) ^ w);
            // The else branch needs (u + k) * 719 to equal s exactly, wraparound included.
            if ((u + k) * 719 != s) {
                s = (s + k) * 279;
                u -= Integer.reverseBytes(t) ^ s ^ state + u;
            } else {
                t = (u | k) ^ u & 0x27f;
            }
            int d = t + u;
            s -= Integer.rotateLeft(s, k & 31) ^ d;
            int outVal = (t + t) * 53 + (Integer.bitCount(t) ^ t) ^ u;
            // The divisor uses |t| as a double, so even t = Integer.MIN_VALUE gives a positive
            // divisor.
            out[i] = values[i] * (((Integer.rotateLeft(outVal, 19) ^ s ^ t) & 127) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Mixes one int with state through a two-pass branch loop and a final rotate.
     */
    public int finalMix(int x) {
        int mix = state ^ x;
        int u = 0x0ADEF6DF ^ Integer.reverse(mix);
        int h = ((u | mix) ^ u & 0x193) + (mix + mix);
        for (int k = 0; k < 2; k++) {
            // Without overflow this holds exactly when u is non-negative.
            if (u + h >= h) {
                h -= (u >> (state & 31)) - (mix - x);
            } else {
                h += Integer.rotateLeft(u, u & 31) - mix * k;
            }
        }
        int combo = (u ^ u) + (mix - h);
        // Shift binds before ^, so the rotated value is h + ((combo >> (x & 31)) ^ (mix ^ h)), and
        // its rotation result plus combo is then xored with mix.
        return Integer.rotateLeft(h + (combo >> (x & 31) ^ (mix ^ h)), 20) + combo ^ mix;
    }

    /**
     * Mixes one int with state using a two-entry table whose bit counts are folded into k before
     * the final combine.
     */
    public int blendInt(int x) {
        int[] table = new int[2];
        int h = state ^ x;
        int k = Integer.reverseBytes(h) ^ 0x0ADEF789;
        int t = 182384521 - ((h | h) ^ h & 0x62);
        int u = h ^ (k >>> (h & 31)) + (Integer.highestOneBit(state) ^ t);
        table[0] = u ^ t;
        table[1] = (u + t) * 13;
        for (int i = 0; i < 2; i++) {
            k += Integer.bitCount(table[i]) ^ t;
        }
        return u ^ Integer.rotateLeft(t - (t - k - (state + u) * 497), 19) - ((x + u) * 131 ^ k);
    }

    /**
     * Produces running sums: each packed 64-bit value is added to a long accumulator that wraps on
     * overflow. out[i] - out[i - 1] gives back the i-th packed value.
     */
    public long[] sumLongs(int[] values) {
        int s = state;
        int h = 182384337;
        int k = Integer.reverse(s) ^ 0x0ADEF6D1;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            s ^= (k >>> (s & 31)) + (h ^ k);
            // Case 2 leaves s and k unchanged for this element, and the default handles 3.
            switch (h * s & 3) {
                case 0: s += (s >> (state & 31)) + (k ^ k); break;
                case 1: k += k >> (h & 31); break;
                case 2: break;
                default: s ^= (s | k) ^ s & 0x1ac; break;
            }
            h = ((s << (state & 31)) - (s - s) - (Integer.reverse(state) ^ s)) * k;
            k ^= (s ^ v) + (v + s) * 399;
            // Same packing as the digest methods: the high half is (rotateLeft(h, 21) + k) ^ s and
            // the low half is h, zero-extended.
            acc += (long) (Integer.rotateLeft(h, 21) + k ^ s) << 32 ^ h & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Derives one mixed int per input value (up to 32) and then sorts the derived values,
     * ascending or descending. The result is not aligned with the input indices.
     */
    public int[] sortScrambled(int[] values, boolean descending) {
        int s = state;
        int h = 182384838;
        int k = Integer.reverse(s) ^ 0x0ADEF8C6;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Runs once, with j = 0, so s is shifted left by 0.
            for (int j = 0; j >= 0; j--) {
                h = (h ^ (Integer.highestOneBit(v) ^ s) - (Integer.bitCount(state) ^ s)) - (s << (j & 31) ^ k + s);
            }
            int t = h + k;
            int u;
            // The signed product can wrap, so large t can still pass this test.
            if (t * 743 < 23) {
                h -= h - v + t * 157;
                u = (h >>> (v & 31)) + (Integer.highestOneBit(state) ^ k);
            } else {
                u = k * k;
            }
            s += h - u - k;
            h = k + v;
            int w = k - s * s;
            k = w + (((w | state) ^ w & 0xdd) - (state + s) * 675);
            out[i] = Integer.rotateLeft(h, 27) + k ^ s;
        }
        // insertion sort, descending when requested
        for (int i = 1; i < n; i++) {
            int v = out[i];
            int j = i - 1;
            // Ties stay in computed order because the comparison is strict.
            while (j >= 0 && (descending ? out[j] < v : out[j] > v)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = v;
        }
        return out;
    }

    /**
     * Mixes one int with state through a do-while that runs twice and a final combine with a
     * rotated constant.
     */
    public int twistInt(int x) {
        int h = x ^ state;
        int k = Integer.reverse(h) ^ 0x0ADEF56A;
        int t = (Integer.highestOneBit(h) ^ 0x0ADEF56A) - (k ^ Integer.reverse(k));
        int u = h + (t + t);
        int w = u - (t + u + (t - 182383978));
        int r = 2;
        do {
            int d = w + w + (t ^ Integer.reverseBytes(w));
            t = 182383978 * w - (182383978 + d) * 329 + d;
        } while (--r > 0);
        return w ^ Integer.rotateLeft(182383978, 10) - t;
    }

    /**
     * Mixes two ints with state through a two-pass loop and a four-way switch, where the low five
     * bits of x also set the shifts in cases 0 and 3.
     */
    public int mergeInts(int x, int y) {
        int h = y ^ x ^ state;
        int k = Integer.reverse(h) ^ 0x0ADEF7E4;
        int m = 182384612;
        for (int i = 0; i < 2; i++) {
            m ^= m + k;
            h += (state + h) * 885;
        }
        int t = h + ((Integer.bitCount(k) ^ k) + ((state | m) ^ m & 0x289)) + (k + m) * 673;
        int u = k - t * k;
        int d = t + t;
        switch (d * 883 & 3) {
            // The braces scope the local shift to this case.
            case 0: {
                int shift = x & 31;
                m -= (u >>> shift) + Integer.rotateRight(t, shift);
                break;
            }
            case 1: t ^= u ^ m; break;
            case 2: m -= Integer.bitCount(u) ^ u ^ u << (m & 31); break;
            default: m += d * 221 - Integer.rotateLeft(u, x & 31); break;
        }
        return Integer.rotateLeft(m, 9) - u ^ t;
    }

    /**
     * Folds up to 32 longs into h and s; each long is reduced to an int by xoring its halves. The
     * result's high half is (rotated constant - h) ^ s, while the low half is the literal
     * constant, so only the upper 32 bits vary with input.
     */
    public long foldLongs(long[] values) {
        int s = state;
        int h = Integer.reverse(s) ^ 0x0ADEF69D;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int t = s * 182384285;
            int u = t ^ t + state - (t - s);
            h = state + s + ((int) (v ^ v >>> 32) + u) * 643 + u;
            int r = 4;
            do {
                // The product s * h may wrap, so the branch taken on each of the four passes is
                // hard to predict from s alone.
                if (s * h <= r) {
                    s ^= Integer.rotateRight(h, s & 31);
                } else {
                    s += (state + s) * 249;
                }
            } while (--r > 0);
        }
        return (long) (Integer.rotateLeft(182384285, 16) - h ^ s) << 32 ^ 182384285 & 0xFFFFFFFFL;
    }

    /**
     * Produces a running xor of packed 64-bit values, so out[i] is the xor of the first i + 1 of
     * them. out[i - 1] ^ out[i] gives back the i-th packed value.
     */
    public long[] xorLongs(int[] values) {
        int s = state;
        int h = 182384691;
        int k = Integer.reverse(s) ^ 0x0ADEF833;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = s ^ Integer.rotateRight(h, k & 31);
            k ^= k ^ state ^ (h + k) * 379;
            s = t + (t * h - (h - state));
            // Two bits of a mix of s and k pick a k update, an h update or k = h + s; values 2 and
            // 3 share the default.
            switch (((s | k) ^ s & 0x2a3) & 3) {
                case 0: k -= (Integer.lowestOneBit(h) ^ k) - (state ^ h); break;
                case 1: h += (k ^ state) - (state + k) * 543; break;
                default: k = h + s; break;
            }
            h -= state ^ s;
            acc ^= (long) (Integer.rotateLeft(h, 31) - k ^ s) << 32 ^ h & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Reads up to 16 by 16 cells, with rows read from their last kept column back to the first.
     * The high half of the result mixes s and h, while the low half is the literal constant.
     */
    public long digestTable(int[][] grid) {
        int s = state;
        int h = Integer.reverseBytes(s) ^ 0x0ADEF6FC;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            if (grid[r] == null) continue;
            int cols = Math.min(grid[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][cols - 1 - c];
                // A fresh four-step array is built for every cell from the current h, and each
                // step is then multiplied into h in order.
                int[] steps = {state * h, 0, (182384380 + h) * 997, h - h};
                for (int j = 0; j < 4; j++) {
                    h += steps[j] * h;
                }
                h -= 182384380 * h;
                int t = s - (182384380 + state - (Integer.highestOneBit(state) ^ s));
                s = t ^ ((v | t) ^ t & 0x3b2 ^ ((h | h) ^ h & 0x79));
            }
        }
        return (long) (Integer.rotateLeft(182384380, 29) ^ s ^ h) << 32 ^ 182384380 & 0xFFFFFFFFL;
    }

    /**
     * Derives one mixed int per input value (up to 32) using a four-entry step array, then sorts
     * the derived values, ascending or descending.
     */
    public int[] sortBlended(int[] values, boolean descending) {
        int s = state;
        int h = 182384284;
        int k = Integer.reverseBytes(s) ^ 0x0ADEF69C;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int[] steps = new int[4];
            int v = values[i];
            k -= Integer.lowestOneBit(s) ^ s;
            int t = h - (Integer.reverseBytes(k) ^ s);
            steps[0] = (state | k) ^ k & 0x34a;
            steps[1] = s ^ v;
            steps[2] = Integer.lowestOneBit(s) ^ t;
            steps[3] = (state | k) ^ k & 0x123;
            for (int j = 0; j < 4; j++) {
                s += (Integer.reverse(steps[j]) ^ k) + (s ^ s);
            }
            // Four passes, with j going 3 down to 0; each pass adds 2k to s and k + j to t.
            for (int j = 3; j >= 0; j--) {
                s += k + k;
                t += k + j;
            }
            int u = (state | s) ^ s & 0x128;
            h = t - (Integer.highestOneBit(v) ^ k ^ u);
            s -= Integer.highestOneBit(k) ^ s;
            out[i] = Integer.rotateLeft(h, 21) + k ^ s;
        }
        // insertion sort, descending when requested
        for (int i = 1; i < n; i++) {
            int v = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < v : out[j] > v)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = v;
        }
        return out;
    }

    /**
     * Mixes one int with state through a three-pass do-while and a shift-based branch that uses
     * the low five bits of x.
     */
    public int spreadInt(int x) {
        int h = state ^ x;
        int m = 182384041;
        int k = (Integer.bitCount(h) ^ 0x0ADEF5A9) + (182384041 + x);
        int t = k ^ (k ^ k);
        int u = h - (t - x);
        int r = 3;
        do {
            // The signed product can wrap, so either branch can run on each pass.
            if ((t + state) * 469 > t) {
                m = ((t | u) ^ t & 0x224) + state * u;
            } else {
                u ^= t * r;
            }
        } while (--r > 0);
        int w = m - (Integer.lowestOneBit(t) ^ u ^ (m ^ u));
        int shift = x & 31;
        int d;
        // The left shift can overflow into the sign bit, so this signed comparison with t can go
        // either way.
        if (w << shift >= t) {
            u = (state | u) ^ u & 0xe6 ^ u >> shift;
            d = u * w;
        } else {
            d = (u >> shift) - w * t + t;
        }
        // + binds before ^, so this returns u ^ (rotateLeft(w, 4) + d).
        return u ^ Integer.rotateLeft(w, 4) + d;
    }
}
