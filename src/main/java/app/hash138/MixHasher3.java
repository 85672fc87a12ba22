/*
 * Turns integers, int arrays and matrices, long arrays, strings and string maps into deterministic
 * mixed values, fixed-size histograms, sorted or chunked outputs and renamed keys. Each method
 * seeds local mix, acc and key words from the public state field and fixed constants, folds in
 * each element through rotations, shifts, wrapping multiplies and data-dependent branches, and
 * derives its output from those words. Methods keep all working values in locals and never assign
 * state, so calls don't affect one another and any order of calls gives the same results. Output
 * changes whenever a caller assigns state, and mixInt also depends on ScrambleHasher.
 */
package app.hash138;

import app.hash127.ScrambleHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Integer and string mixing routines. Every routine reads at most a fixed number
 * of input elements (16, 32 or 64) and derives its output from {@link #state}.
 */
public final class MixHasher3 {
    /**
     * Seed shared by every method; each call reads it, often several times inside its loops.
     * Assigning a new value changes every later result, while results for a fixed value stay
     * reproducible.
     */
    public int state = 488290;
    public final long salt;

    /**
     * Only assigns salt; state keeps its field initializer value until a caller overwrites it.
     */
    public MixHasher3() {
        salt = 324956443L;
    }

    /**
     * Produces one long per input element, capped at 32, each a running XOR of all packed values
     * so far. Element i's output therefore depends on elements 0..i. A null or empty array yields
     * an empty array.
     */
    public long[] mixToLongs(int[] values) {
        int mix = state;
        int acc = 324956853;
        int key = Integer.reverseBytes(mix) ^ 0x135E72B5;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long last = 0L;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int current = state;
            int t;
            // Branch is chosen by comparing v against a product computed with wrapping int
            // arithmetic; only an exact match takes the first path.
            if ((mix + current) * 909 == v) {
                int prod = mix * key;
                // Precedence makes this prod ^ ((prod >> shift) + (mix - mix)), because + binds
                // tighter than ^.
                t = prod ^ (prod >> (key & 31)) + (mix - mix);
            } else {
                t = acc - (current * mix + (mix + v) * 667);
            }
            mix -= Integer.rotateLeft(mix, t & 31);
            int rounds = 3;
            // Do-while with rounds starting at 3 runs exactly three times (rounds 3, 2, 1), and
            // v's low five bits set the shift used when the first branch is taken.
            do {
                if (key - rounds > 24) {
                    key -= key << (v & 31);
                } else {
                    t -= (Integer.reverse(key) ^ t) + Integer.rotateRight(key, mix & 31);
                }
            } while (--rounds > 0);
            acc = (t ^ (mix + t ^ state + mix)) - (key + mix + (v + key) * 433);
            // High half comes from the rotate/XOR expression and low half from acc; the mask keeps
            // acc's sign from spreading into the high bits, so acc = -1 contributes
            // 0x00000000FFFFFFFF. The packed value is XORed into last rather than replacing it.
            last ^= (long) (Integer.rotateLeft(acc, 21) ^ mix ^ key) << 32 ^ acc & 0xffffffffL;
            out[i] = last;
        }
        return out;
    }

    /**
     * Mixes up to 32 ints into new values and then sorts those mixed values, so the output order
     * reflects the mixed values and not the inputs; the input array is not modified.
     */
    public int[] mixAndSort(int[] in, boolean descending) {
        int mix = state;
        int acc = 324956794;
        int key = Integer.bitCount(mix) ^ 0x135E727A;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];
            int shift = v & 31;
            int t = mix + (Integer.rotateRight(mix, shift) + (key ^ mix));
            int u = t ^ (Integer.reverse(key) ^ t) - (t - key);
            // The post-decrement test lets the body run once, and rounds is already 0 inside it,
            // so the comparison and the (key + rounds) term both see 0.
            int rounds = 1;
            while (rounds-- > 0) {
                int step;
                if (u - u > rounds) {
                    key *= u;
                    step = state ^ u;
                } else {
                    step = (key + rounds) * 145 + (Integer.reverse(acc) ^ key);
                }
                key += step;
            }
            int w = u - (Integer.rotateLeft(u, state & 31) ^ u * v);
            mix = w - ((w + v) * 987 - (acc ^ w));
            Integer.rotateRight(acc, shift);
            // Two passes feed acc back through its own bit count and the current key and mix.
            for (int r = 0; r < 2; r++) {
                acc ^= (Integer.bitCount(acc) ^ acc) - ((key | mix) ^ key & 0x264);
            }
            acc ^= acc - v + (mix + mix) * 493;
            out[i] = Integer.rotateLeft(acc, 17) + key ^ mix;
        }

        // selection sort of the mixed values
        for (int i = 0; i < n; i++) {
            // Finds the smallest (or, descending, the largest) remaining value with signed
            // comparison; strict comparison keeps the first of equal values. Example: mixed values
            // [5, -2, 9] give [-2, 5, 9] ascending and [9, 5, -2] descending. With n at most 32
            // the quadratic cost stays bounded.
            int m = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[m] : out[j] < out[m]) m = j;
            }
            // Swap also runs when m == i, which leaves the array unchanged.
            int t = out[i];
            out[i] = out[m];
            out[m] = t;
        }
        return out;
    }

    /**
     * Digests at most the top-left 16x16 block of a possibly ragged matrix into one long. Null
     * rows are skipped and a null matrix returns a value built from the seed words alone.
     */
    public long digestMatrix(int[][] m) {
        int mix = state;
        int acc = Integer.reverse(mix) ^ 0x135E739C;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            // Each row gets its own column limit, so rows of different lengths are all read up to
            // 16 entries.
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][c];
                int t = (Integer.lowestOneBit(mix) ^ mix) - (mix + 324957084) * 767 + v;
                int scaled = t * 73;
                mix ^= scaled * mix;
                Integer.lowestOneBit(v);
                for (int k = 0; k < 2; k++) mix = -2047936644 * t;
                int current = state;
                // acc is recomputed from scaled and state here, so the switch below works on
                // values from this element.
                acc = scaled - 324957084 * current;
                // Low two bits of the scaled sum select one of four updates; the product wraps on
                // overflow before masking.
                switch ((acc + mix) * 133 & 3) {
                    case 0: acc = (324957084 * acc + (mix + mix) * 343) ^ acc; break;
                    case 1: acc = (Integer.reverseBytes(mix) ^ mix) ^ acc; break;
                    case 2: mix ^= current ^ 0x135E739C; break;
                    default: acc += (324957084 + mix) * 629; break;
                }
            }
        }
        // Packs the final words as in the array variants: mixed value in the high 32 bits, acc's
        // unsigned bits in the low 32.
        return (long) (Integer.rotateLeft(324957084, 14) + acc ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Spreads up to 64 characters into 15 bins, adding a weight of 1 to 4 per character, so the
     * bin total lies between n and 4n. Null is treated as empty, which returns all zeros.
     */
    public int[] histogram15(String s) {
        int mix = state;
        int acc = 324956672;
        int key = Integer.bitCount(mix) ^ 0x135E7200;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] bins = new int[15];

        for (int i = 0; i < n; i++) {
            // Reads the first n characters from last to first; for "abc" the loop sees c, b, a.
            char c = s.charAt(n - 1 - i);
            int current = state;
            // Two low bits of mix ^ state choose how the current character enters acc or mix.
            switch ((mix ^ current) & 3) {
                case 0: acc = mix - mix; break;
                case 1: acc ^= acc ^ c; break;
                case 2: acc -= mix - c; break;
                default: mix = key - key ^ acc << (current & 31); break;
            }
            int t = key + (mix >> (current & 31));
            mix += Integer.rotateRight(acc, t & 31) + (acc - acc);
            key = t - ((mix | mix) ^ mix & 0x2c6);
            acc += c + key ^ Integer.rotateRight(key, key & 31);
            // Clearing the sign bit keeps the remainder in 0..14, since Java's % on a negative int
            // would give a negative index; key & 3 adds 1..4.
            bins[((Integer.rotateLeft(acc, 21) ^ mix ^ key) & 0x7fffffff) % 15] += (key & 3) + 1;
        }
        return bins;
    }

    /**
     * Starts from a fresh ScrambleHasher result for v, XORs it with state and folds it once more
     * into a single int.
     */
    public int mixInt(int v) {
        int scrambled = new ScrambleHasher().mixInt(v);
        int x = state ^ scrambled;
        int acc = 324956598;
        int key = Integer.reverseBytes(x) ^ 0x135E71B6;
        int mixed = x ^ (x * key ^ (x ^ x));
        // No case 0, so when the selector is 0 acc keeps its starting constant.
        switch ((Integer.highestOneBit(key) ^ 0x135E71B6) & 3) {
            case 1: acc = key ^ scrambled; break;
            case 2: acc = 0x135E71B6 ^ mixed >> (mixed & 31); break;
            case 3: Integer.reverseBytes(scrambled); break;
        }
        int shifted = acc >>> (mixed & 31);
        // Evaluates as mixed ^ (rotateLeft(acc, 27) - shifted), because - binds tighter than ^.
        return mixed ^ Integer.rotateLeft(acc, 27) - shifted;
    }

    /**
     * Same shape as histogram15 with 8 bins and different mixing steps; characters are read last
     * to first within the first 64.
     */
    public int[] histogram8(String s) {
        int mix = state;
        int acc = 324956496;
        int key = Integer.reverse(mix) ^ 0x135E7150;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] bins = new int[8];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            acc ^= acc - acc ^ Integer.rotateRight(key, mix & 31);
            int t = mix - (mix + mix);
            key -= c;
            int rounds = 1;
            while (rounds-- > 0) {
                // Comparison uses the wrapped product, so overflow can flip which branch runs.
                if (acc * t > acc) {
                    t += Integer.rotateLeft(key, c & 31) + (state + key);
                } else {
                    acc = (acc + acc) * 899 + (state + acc);
                }
            }
            int shift = key & 31;
            // Selector is acc rotated by key's low five bits; values 2 and 3 both take the
            // default.
            switch (Integer.rotateLeft(acc, shift) & 3) {
                case 0: t = (state | acc) ^ acc & 0x62; break;
                case 1: key += Integer.lowestOneBit(t) ^ key ^ acc - acc; break;
                default: acc = (key >>> (acc & 31)) - Integer.rotateRight(t, shift); break;
            }
            int u = t + (((c | t) ^ t & 0x63) - (acc >>> (t & 31)));
            mix = u + (((u | key) ^ u & 0x2e1) + u * key);
            // Masking the sign bit keeps the bin index in 0..7; each character adds 1..4.
            bins[((Integer.rotateLeft(acc, 24) + key ^ mix) & 0x7fffffff) % 8] += (key & 3) + 1;
        }
        return bins;
    }

    /**
     * Copies a map into a new insertion-ordered map, renaming each key as prefix + key + lowercase
     * hex suffix, for example prefix "p_", key "id" and suffix value 255 give "p_idff". The suffix
     * depends on the key's hashCode and on all entries seen before it, so iteration order matters.
     * Null keys and values become "null"; if two renamed keys collide, the later entry replaces
     * the earlier.
     */
    public Map<String, String> hashMapKeys(Map<String, String> source, String prefix) {
        int mix = state;
        int acc = 324956647;
        int key = Integer.bitCount(mix) ^ 0x135E71E7;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : source.entrySet()) {
            String name = String.valueOf(e.getKey());
            int h = name.hashCode();
            int t = mix + ((acc ^ mix) + (mix + acc));
            // Signed comparison detects whether adding state to t wrapped past the int range
            // relative to t, and picks the update path.
            if (state + t < t) {
                key -= (key + key) * 189;
                t -= acc * h ^ Integer.rotateLeft(key, acc & 31);
            } else {
                acc ^= key + t + (acc ^ h);
            }
            mix = t - (acc + h);
            acc -= mix << (h & 31) ^ Integer.rotateRight(mix, acc & 31);
            for (int r = 0; r < 4; r++) {
                key -= (mix | acc) ^ mix & 0x37d;
            }
            // Integer.toHexString prints the unsigned value without padding, so the suffix has 1
            // to 8 characters; -1 gives "ffffffff".
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 6) - key ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps one int to another through a three-way switch and three rounds; the result depends only
     * on v and state.
     */
    public int scramble(int v) {
        int x = state ^ v;
        int acc = 324957395;
        int key = Integer.reverse(x) ^ 0x135E74D3 ^ 324957395 >>> (x & 31);
        // Addition binds tighter than &, so the selector is the low two bits of the sum; 2 and 3
        // share the default.
        switch (324957395 + x & 3) {
            case 0: x ^= 324957395 + v; break;
            case 1: key ^= (324957395 + v) * 153; break;
            default: acc = 324957395 + (x * v + (x - v)); break;
        }
        int t = acc ^ v ^ Integer.rotateLeft(key, key & 31);
        int u = x - ((v | x) ^ x & 0x3d8 ^ (x ^ key));
        for (int r = 0; r < 3; r++) {
            // Compares t rotated by r with t itself as signed ints, so a round either grows u or
            // rewrites t.
            if (Integer.rotateLeft(t, r & 31) < t) {
                int current = state;
                u += (current + t) * 471 ^ t * current;
            } else {
                t ^= (Integer.lowestOneBit(state) ^ t) - ((key | t) ^ key & 0x27e);
            }
        }
        return Integer.rotateLeft(t, 10) - key ^ u;
    }

    /**
     * Two-round int mix of v and state. The switch has no default, so selector values 2 and 3
     * leave acc and t unchanged.
     */
    public int mixRound(int v) {
        int x = state ^ v;
        int acc = 324956776;
        int key = Integer.reverseBytes(x) ^ 0x135E7268;
        int t = key - key + (key + v);
        switch (324956776 - t & 3) {
            case 0: acc = 324956776 + (t - v ^ x - 324956776); break;
            case 1: t += Integer.highestOneBit(324956776) ^ x; break;
        }
        int rounds = 2;
        int current;
        // Body runs twice; current is declared outside so the value of state read in the last pass
        // is reused below.
        do {
            t ^= Integer.rotateLeft(acc, x & 31);
            current = state;
            acc -= acc + current - (x + acc) * 845;
        } while (--rounds > 0);
        int u = x - Integer.rotateLeft(x, current & 31);
        return Integer.rotateLeft(acc, 9) - t ^ u - ((t | u) ^ t & 0xbd);
    }

    /**
     * Splits the first 64 characters, taken in reverse order, into pieces, closing a piece
     * whenever the three low bits of a mixed value are zero. Joining the pieces gives the reversed
     * prefix, for example "abcd" yields pieces drawn from "dcba". Each piece holds at least one
     * character, and null or empty input yields an empty array.
     */
    public String[] splitByHash(String s) {
        int mix = state;
        int acc = 324957237;
        int key = Integer.reverseBytes(mix) ^ 0x135E7435;
        if (s == null) s = "";
        final int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int current = state;
            int t = mix - (mix >> (current & 31));
            acc = (Integer.lowestOneBit(current) ^ acc) + Integer.rotateLeft(t, acc & 31);
            int u = t + (acc - state);
            key ^= ((key | key) ^ key & 0x35e) + (key + ch);
            int rounds = 4;
            // Four passes; each one doubles u and adds key to it, with acc reset from u.
            while (rounds-- > 0) {
                acc = acc - acc + (acc - u);
                u += key + u;
            }
            mix = u - (key + u) * 687;
            cur.append(ch);
            // The character is appended before the test, so a piece ends with the character that
            // triggered the split.
            if (((Integer.rotateLeft(acc, 17) + key ^ mix) & 7) == 0) { parts.add(cur.toString()); cur.setLength(0); }
        }
        // Keeps trailing characters that did not end on a split.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Counts normalized keys: each key is trimmed and given a hex suffix in 0..1f taken from five
     * mixed bits. Null keys count as the empty string plus a suffix. Because acc and key carry
     * over between elements, the same key can get different suffixes at different positions, and
     * the map keeps first-seen order.
     */
    public Map<String, Integer> countHashedKeys(String[] keys) {
        int acc = 324956889;
        int key = Integer.bitCount(state) ^ 0x135E72D9;
        int n = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int h = (keys[i] == null) ? 0 : keys[i].hashCode();
            int[] shifts = new int[2];
            int t = key - h - (Integer.bitCount(state) ^ acc);
            key = t ^ h;
            int shift = t & 31;
            // Two per-element rotation amounts; only their low five bits are used in the loop
            // below.
            shifts[0] = key >>> shift;
            shifts[1] = h + acc;
            for (int r = 0; r < 2; r++) {
                key -= Integer.rotateRight(acc, shifts[r] & 31) - (acc >>> shift);
            }
            acc += t << shift;
            // Example: " a " trims to "a", and a suffix value of 17 gives "a11"; the & 31 keeps
            // the suffix to one or two hex digits.
            String norm = (keys[i] == null ? "" : keys[i].trim())
                    + Integer.toHexString((t ^ Integer.rotateLeft(acc, 30) - key) & 31);
            Integer prev = counts.get(norm);
            // First occurrence stores 1; later ones add 1 to the stored count.
            counts.put(norm, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Generates a sequence whose length is seed clamped to 0..64, so a negative seed gives an
     * empty list and seed 100 gives 64 values. The same seed also enters the mixing through x.
     */
    public List<Long> generateLongs(int seed) {
        int x = state ^ seed;
        int acc = 324957307;
        int key = Integer.reverseBytes(x) ^ 0x135E747B;
        List<Long> seq = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, seed));

        for (int i = 0; i < limit; i++) {
            acc -= key + x;
            int current = state;
            // Branch depends on a wrapped product of key and state, compared with the running x.
            if (key * current != x) {
                int t = key * current + (current ^ x);
                key = t >> (t & 31) ^ acc * t;
            } else {
                acc = (x + i) * 7 - (acc ^ key);
            }
            key -= x - acc;
            x = x + acc + ((x | acc) ^ x & 0xe5);
            // Packs rotated acc, key and x into the high half and acc's unsigned bits into the low
            // half; unlike the array variants, values are not chained through an XOR.
            seq.add((long) (Integer.rotateLeft(acc, 31) + key ^ x) << 32 ^ acc & 0xffffffffL);
        }
        return seq;
    }

    /**
     * Splits the first 64 characters, in their original order, into chunks ending where three low
     * bits of a mixed value are zero; joining the chunks gives that prefix back. Null or empty
     * input yields an empty array.
     */
    public String[] chunkString(String text) {
        int mix = state;
        int acc = 324957058;
        int key = Integer.reverse(mix) ^ 0x135E7382;
        if (text == null) text = "";
        final int n = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            key ^= mix;
            int t = key - c;
            mix = t - ((acc ^ c) + (t - acc));
            int current = state;
            acc = acc - current + (current + mix) * 213;

            // Four rotation amounts from this step's words; each is cut to five bits in the loop
            // below.
            int[] ks = new int[]{ mix - key, mix * c, Integer.highestOneBit(acc) ^ acc, (key | key) ^ key & 0x18D };
            // Every pass also subtracts acc shifted right by its own low five bits, arithmetic so
            // the sign is kept.
            for (int k = 0; k < ks.length; k++) mix += Integer.rotateLeft(mix, ks[k] & 31) - (acc >> (acc & 31));

            cur.append(c);
            if (((Integer.rotateLeft(acc, 14) ^ mix ^ key) & 7) == 0) { chunks.add(cur.toString()); cur.setLength(0); }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[0]);
    }

    /**
     * Mixes two ints into one after combining them with state by XOR. Since x is built from p ^ q,
     * swapping p and q changes the result only through the later uses of p.
     */
    public int combine(int p, int q) {
        int x = q ^ p ^ state;
        int acc = 324957344;
        int key = Integer.reverse(x) ^ 0x135E74A0;
        int t = x + (Integer.rotateRight(324957344, key & 31) ^ x - key);
        for (int r = 0; r < 4; r++) { t ^= (key + key) * 289; }
        int rounds = 1;
        // Runs once, updating key from t and p and then acc from the new key.
        while (rounds-- > 0) {
            key -= ((t | key) ^ t & 0xD3) + (acc - p);
            acc ^= (acc >> (t & 31)) - acc * key;
        }
        int u = key + (acc + t - (key + t) * 737);
        int folded = u ^ (Integer.lowestOneBit(t) ^ u);
        int current = state;
        int twisted = folded - (Integer.rotateLeft(t, current & 31) ^ (folded ^ current));
        // Rotation amount comes from p's low five bits, so p also enters the result directly.
        int spread = t + (Integer.rotateRight(t, p & 31) ^ twisted * twisted);
        return Integer.rotateLeft(acc, 4) ^ spread ^ twisted;
    }

    /**
     * Same chained-long output as mixToLongs, with different per-element mixing; at most 32
     * outputs, empty for null.
     */
    public long[] mixToLongs2(int[] values) {
        int mix = state;
        int acc = 324957337;
        int key = Integer.bitCount(mix) ^ 0x135E7499;
        int cnt = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[cnt];
        long last = 0L;
        for (int i = 0; i < cnt; i++) {
            int v = values[i];
            key -= (mix | v) ^ mix & 0x358;
            int current = state;
            int t = acc - ((mix + mix) * 941 - (acc - current));
            int u = t + ((current + key) * 501 + (t ^ key));
            for (int r = 0; r < 3; r++) u = Integer.bitCount(mix) ^ key;
            int latest = state;
            acc = (key - latest + (u ^ key) + latest) * 303;
            // Unsigned shift by key's low five bits, then two bits select which word is rewritten.
            switch (acc >>> (key & 31) & 3) {
                case 0: acc = mix * key - (mix ^ latest); break;
                case 1: acc = Integer.rotateRight(key, mix & 31); break;
                case 2: key = v * mix; break;
                case 3: key ^= mix * mix; break;
                default: mix += mix - latest - (key + key) * 47; break;
            }
            // XOR chaining makes out[i] depend on every earlier element.
            last ^= (long) (Integer.rotateLeft(acc, 8) ^ mix ^ key) << 32 ^ acc & 0xffffffffL;
            out[i] = last;
        }
        return out;
    }

    /**
     * Digests up to 16 rows of up to 16 columns into one long, skipping null rows; a null or empty
     * grid returns the packed seed words.
     */
    public long digestMatrix2(int[][] grid) {
        int mix = state;
        int acc = 324956631;
        int key = Integer.reverseBytes(mix) ^ 0x135E71D7;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            if (grid[r] == null) continue;
            int cols = Math.min(grid[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][c];
                Integer.bitCount(state);
                int t = key + (key - v);
                int u = t ^ v;
                int w = t - (t + v ^ u * u);
                key = w + (w - u ^ (acc ^ acc));
                int rounds = 2;
                int shift;
                // Two passes; the shift from the last pass is reused by the loop below.
                do {
                    shift = key & 31;
                    mix = key + v ^ Integer.rotateRight(key, shift);
                    acc ^= (acc + mix) * 911;
                } while (--rounds > 0);
                // Three passes multiply acc by mix, so a zero mix resets acc to state ^ key.
                for (int k = 0; k < 3; k++) {
                    acc = acc * mix + (state ^ key);
                    mix -= Integer.rotateRight(mix, shift);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 27) - key ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Renames keys like hashMapKeys, but the suffix comes from the key's hash plus key, rotated by
     * state, so for a given state equal names get equal suffixes regardless of position. Null
     * source gives an empty map, null prefix counts as empty, and colliding names keep the later
     * value.
     */
    public Map<String, String> hashMapKeys2(Map<String, String> source, String prefix) {
        int mix = state;
        int acc = 324956524;
        int key = Integer.bitCount(mix) ^ 0x135E716C;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : source.entrySet()) {
            String name = String.valueOf(e.getKey());
            int h = name.hashCode();
            int t = acc + (Integer.highestOneBit(mix) ^ key);
            int rounds = 3;
            while (rounds-- > 0) {
                // Compares t with itself after XOR with reversed state bytes, so the branch
                // depends only on whether that reversed value is non-zero.
                if ((Integer.reverseBytes(state) ^ t) != t) {
                    mix = mix - key + (t - t);
                } else {
                    int latest = state;
                    mix -= (mix + latest) * 241 + (latest ^ t);
                }
            }
            int current = state;
            int u = mix - (key - t + (mix ^ current));
            Integer.reverse(current);
            int w = h + key;
            Integer.highestOneBit(u);
            Integer.lowestOneBit(u);
            for (int r = 0; r < 4; r++) { }
            // mix is rebuilt here from w alone, so the suffix below does not depend on earlier
            // entries except through key.
            mix = Integer.rotateLeft(w, state & 31) + w;
            acc = Integer.rotateRight(mix, state & 31);
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 29) + key ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps up to 32 ints one to one into mixed ints that carry state from earlier elements; null
     * gives an empty array.
     */
    public int[] mixArray(int[] in) {
        int mix = state;
        int acc = 324956489;
        int key = Integer.reverseBytes(mix) ^ 0x135E7149;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int t = acc >>> (v & 31);
            // Cases 1 and 2 adjust mix; selector values 0 and 3 leave it unchanged.
            switch (t & 3) {
                case 1: mix += acc ^ Integer.reverse(state); break;
                case 2: mix -= t; break;
            }
            int u = key + mix;
            acc = (mix + u) * 163 + u;
            int w = acc + acc ^ state * acc;
            int folded = w - ((acc | acc) ^ acc & 0x19B ^ ((mix | w) ^ mix & 0x321));
            key = (folded + mix) * 761 ^ ((folded | v) ^ folded & 0x08B);
            int rounds = 4;
            while (rounds-- > 0) {
                // Four rounds; each adds to mix or updates key from mix and acc, depending on a
                // wrapped comparison.
                if ((key + mix) * 71 <= mix) {
                    key -= key * mix ^ acc + v;
                } else {
                    mix += state ^ key;
                }
            }
            out[i] = Integer.rotateLeft(acc, 19) + key ^ mix;
        }
        return out;
    }

    /**
     * Combines two ints with state into one int; p also sets a rotation amount.
     */
    public int combineInts(int p, int q) {
        int x = q ^ p ^ state;
        int key = 0x135E717D ^ Integer.reverseBytes(x);
        Integer.rotateRight(key, p & 31);
        // Two passes fold key into x.
        for (int r = 0; r < 2; r++) { x += (x | key) ^ x & 0x205; }
        int current = state;
        int t = x * current >> (key & 31);
        int u = t + Integer.rotateRight(t, current & 31);
        // Three passes update key and u in turn, each pass reading the previous values.
        for (int r = 0; r < 3; r++) {
            key -= ((state | u) ^ u & 0x2D9) + Integer.rotateLeft(x, x & 31);
            u -= state + x - (x + key);
        }
        // Shifts and rotations use five-bit amounts, so every shift count stays in 0..31.
        return (state ^ u) - (key << (x & 31)) ^ key
                ^ (x ^ Integer.rotateLeft(u + ((u + u) * 97 + (x + u) * 523), 25));
    }

    /**
     * Spreads up to 64 characters, read first to last, into 13 bins with weights 1..4 taken from
     * acc.
     */
    public int[] histogram13(String s) {
        int mix = state;
        int acc = Integer.reverse(mix) ^ 0x135E72CC;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] bins = new int[13];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = acc + (Integer.highestOneBit(ch) ^ mix);
            int rounds = 3;
            while (rounds-- > 0) {
                // Branch taken only when mix XOR the constant equals the current round counter,
                // which is 2, 1 or 0 inside the loop.
                if ((0x135E72CC ^ mix) == rounds) {
                    t = 324956876 >> (t & 31);
                } else {
                    t -= (mix ^ t) - Integer.rotateRight(t, rounds & 31);
                }
            }
            int u = t ^ ((mix | 0x135E72CC) ^ mix & 0xFB) - (324956876 >>> (mix & 31));
            mix = mix + state * mix + ((u ^ u) - (ch ^ 0x135E72CC));
            acc = u + (((mix | u) ^ mix & 0x35E) + Integer.rotateRight(324956876, mix & 31));
            // Masking the sign bit keeps the index in 0..12.
            bins[((Integer.rotateLeft(324956876, 27) - acc ^ mix) & 0x7fffffff) % 13] += (acc & 3) + 1;
        }
        return bins;
    }

    /**
     * Spreads up to 64 characters, read last to first, into 5 bins with weights 1..4 from key.
     */
    public int[] histogram5(String s) {
        int mix = state;
        int acc = 324956964;
        int key = Integer.bitCount(mix) ^ 0x135E7324;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] bins = new int[5];
        for (int i = 0; i < n; i++) {
            int t = acc + ((mix ^ mix) - ((s.charAt(n - 1 - i) | acc) ^ acc & 0x382));
            key += mix << (key & 31);
            mix += Integer.reverse(key) ^ mix;
            int u = t - ((t ^ key) + (mix + key));
            int current = state;
            acc = (mix >> (current & 31)) - (u & 0x386 ^ (current | u));
            // Three passes, each rereading state, shrink mix or grow acc depending on a signed
            // comparison with key.
            for (int k = 0; k < 3; k++) {
                int latest = state;
                if (mix - latest >= key) {
                    mix -= (Integer.lowestOneBit(latest) ^ mix) + ((acc | acc) ^ acc & 0x391);
                } else {
                    acc += latest * acc;
                }
            }
            // Index in 0..4 after clearing the sign bit.
            bins[((Integer.rotateLeft(acc, 26) - key ^ mix) & 0x7fffffff) % 5] += (key & 3) + 1;
        }
        return bins;
    }

    /**
     * Hashes up to 64 characters, read first to last, with a seed into one int; a null string
     * counts as empty, so the result then depends only on seed and state.
     */
    public int mixStringSeed(String s, int seed) {
        int x = seed ^ state;
        int acc = 324957106;
        int key = Integer.reverseBytes(x) ^ 0x135E73B2;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Signed comparison of x plus the character code with acc chooses whether key is
            // rebuilt or acc absorbs x.
            if (x + ch >= acc) {
                int t = (acc ^ acc) + (x >> (acc & 31));
                key = t ^ (Integer.reverseBytes(ch) ^ t);
            } else {
                acc ^= x;
            }
            for (int r = 0; r < 2; r++) {
                x ^= key >>> (x & 31) ^ (Integer.reverse(key) ^ acc);
                acc += (x + x) * 405;
            }
            int current = state;
            acc -= (acc | acc) ^ acc & 0x1bc ^ acc + acc;
            // x is reset from state and acc at the end of each character, so the x from the loop
            // above feeds later characters only through acc.
            x = current ^ acc;
        }
        return Integer.rotateLeft(acc, 2) ^ x ^ key;
    }

    /**
     * Maps up to 32 ints one to one; each output also depends on earlier elements through mix, acc
     * and key.
     */
    public int[] transformArray(int[] in) {
        int mix = state;
        int acc = 324957140;
        int key = Integer.reverseBytes(mix) ^ 0x135E73D4;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int fold = mix ^ acc - v - (acc >>> (acc & 31));
            int current = state;
            acc = (fold | current) ^ fold & 0x3D4;
            int rounds = 3;

            // Selector is a wrapped product of state and fold, masked to 0..3.
            switch (current * fold & 3) {
                case 0: fold = acc - fold + (key + key) * 85; break;
                case 1: fold += key; break;
                case 2: key ^= acc ^ acc; break;
                case 3: { int u = key ^ v; acc = u - u ^ acc; break; }
                default: fold = Integer.rotateRight(key, key & 31); break;
            }
            mix = fold - (Integer.rotateLeft(key, v & 31) ^ fold >> (key & 31));
            key = key >> (mix & 31) ^ (v + acc) * 929;
            // Three rounds; the comparison uses a wrapped product, and the usual path rotates mix
            // by its own low five bits.
            while (rounds-- > 0) {
                if ((key + acc) * 113 != 15) {
                    mix = Integer.rotateLeft(mix, mix & 31);
                } else {
                    mix = (acc | rounds) ^ acc & 0x3AF;
                }
            }
            out[i] = Integer.rotateLeft(acc, 21) - key ^ mix;
        }
        return out;
    }

    /**
     * Counts trimmed keys with a five-bit hex suffix, as in countHashedKeys, but with a different
     * mixing chain; first-seen order is kept.
     */
    public Map<String, Integer> countHashedKeys2(String[] keys) {
        int mix = state;
        int acc = 324956493;
        int key = Integer.bitCount(mix) ^ 0x135E714D;
        int n = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int h = (keys[i] == null) ? 0 : keys[i].hashCode();
            int rounds = 4;
            // Four passes rebuild key from acc and state * mix and XOR acc into mix.
            do {
                key = (acc >> (key & 31)) - state * mix;
                mix ^= acc;
            } while (--rounds > 0);
            // Two low bits of mix ^ h pick the update; 2 and 3 share the default.
            switch ((mix ^ h) & 3) {
                case 0: key ^= Integer.reverse(mix) ^ key; break;
                case 1: mix += (h + mix) * 373 ^ (acc + h) * 507; break;
                default: mix = (key | key) ^ key & 0xC9; break;
            }
            int t = acc ^ acc - mix;
            key -= (t << (state & 31)) + (key << (key & 31));
            acc = (t ^ t) - (t + key);
            String norm = (keys[i] == null ? "" : keys[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 18) ^ mix ^ key) & 31);
            Integer prev = counts.get(norm);
            counts.put(norm, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Scans up to 32 elements and returns the last index whose derived value equals target, or -1
     * when none does. Elements are not compared with target directly; each derived value depends
     * on all elements before it. If indexes 2 and 7 both match, 7 is returned because the loop
     * keeps going.
     */
    public int indexOfHashed(int[] arr, int target) {
        int x = state ^ target;
        int acc = 324957004;
        int key = Integer.reverseBytes(x) ^ 0x135E734C;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int foundAt = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Uses only the bit count of v, so elements with the same number of set bits
            // contribute the same t for a given acc.
            int t = acc - (Integer.bitCount(v) ^ acc);
            int current = state;
            acc = t + (key * key + (key - t)) ^ current;
            key -= Integer.rotateRight(key, current & 31);
            x ^= v + acc ^ key - state;
            for (int r = 0; r < 2; r++) {
                int u = Integer.rotateRight(key, x & 31) ^ key - key;
                key = u ^ acc + acc + (u + u) * 105;
            }
            // Later matches overwrite foundAt, which is why the last match wins.
            if ((Integer.rotateLeft(acc, 21) + key ^ x) == target) foundAt = i;
        }
        return foundAt;
    }

    /**
     * Chained-long output like mixToLongs, at most 32 entries; the element enters through acc
     * before the rotation amounts are taken.
     */
    public long[] mixToLongs3(int[] values) {
        int mix = state;
        int acc = 324957404;
        int key = Integer.bitCount(mix) ^ 0x135E74DC;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long last = 0L;

        for (int i = 0; i < n; i++) {
            acc -= values[i] ^ key ^ key << (state & 31);
            int t = mix ^ Integer.rotateLeft(mix, acc & 31) - (acc >>> (mix & 31));
            // Branch depends on a wrapped product of key and t; the first path rebuilds acc from
            // key alone.
            if (key * t != 3) {
                int u = (key + key) * 713;
                acc = u ^ key * u;
            } else {
                t = key >> (state & 31);
            }
            mix = t + ((t + key) * 953 ^ key * key);
            // Same packing and XOR chaining as the other long-array variants.
            last ^= (long) (Integer.rotateLeft(acc, 7) + key ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = last;
        }
        return out;
    }

    /**
     * Digests up to 32 longs into one long; a null or empty array returns the packed seed words.
     */
    public long digestLongs(long[] arr) {
        int mix = state;
        int acc = 324956805;
        int key = Integer.bitCount(mix) ^ 0x135E7285;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // Folds the two halves of v into one int; v = 0x0000000100000002 gives 3.
            int folded = (int) (v ^ v >>> 32);
            int t = Integer.rotateLeft(key, key & 31) + (Integer.lowestOneBit(mix) ^ key);
            acc = t ^ mix * folded + t * folded;
            int shift = folded & 31;
            mix = Integer.rotateRight(mix, shift);
            // Two passes; r enters key's update, so the passes differ.
            for (int r = 0; r < 2; r++) {
                mix ^= key << shift ^ (mix + acc) * 575;
                key -= ((key | r) ^ key & 0x2F7) - (state ^ acc);
            }
            key -= (Integer.reverseBytes(key) ^ acc) - (acc >> (state & 31));
            Integer.highestOneBit(key);
            // Three passes, each adding the same acc-derived term to key.
            for (int z = 0; z < 3; z++) key += (acc | acc) ^ acc & 0x3DA;
        }
        return (long) (Integer.rotateLeft(acc, 3) + key ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Counts trimmed keys with a five-bit hex suffix; the suffix mixes the key's hash with mix,
     * acc and key carried from earlier keys.
     */
    public Map<String, Integer> countHashedKeys3(String[] keys) {
        int mix = state;
        int acc = 324956916;
        int key = Integer.bitCount(mix) ^ 0x135E72F4;
        int n = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int h = (keys[i] == null) ? 0 : keys[i].hashCode();
            int t = key ^ (acc + mix ^ state + mix);
            int rotated = Integer.rotateLeft(t, mix & 31);
            acc = rotated ^ (rotated + rotated) * 239 + (Integer.reverse(mix) ^ rotated);
            int current = state;
            mix += (t + current) * 381 ^ (mix + mix) * 493;
            key = t + (current * t - (mix ^ h));
            int rounds = 3;
            // Three passes; h's low five bits set the unsigned shift applied to key.
            do {
                int u = acc ^ key >>> (h & 31);
                acc = u + (mix * key + ((u | key) ^ u & 0x125));
            } while (--rounds > 0);
            int passes = 4;
            // Four passes alternate between lowering mix and rebuilding key from mix's reversed
            // bytes.
            while (passes-- > 0) {
                mix -= (key + state) * 573;
                key = Integer.reverseBytes(mix) ^ mix;
            }
            String norm = (keys[i] == null ? "" : keys[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 2) ^ mix ^ key) & 31);
            Integer prev = counts.get(norm);
            counts.put(norm, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Encodes up to 64 characters into a string of the same length, one output character per input
     * character, each chosen from 64 codes. Null gives an empty string.
     */
    public String encodeToAsciiString(String s) {
        int mix = state;
        int acc = 324956482;
        int key = Integer.reverseBytes(mix) ^ 0x135E7142;
        if (s == null) s = "";
        final int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int current = state;
            // Arithmetic shift by state's low five bits; when that amount is 0 the shifted value
            // equals acc and the else branch runs.
            if (acc >> (current & 31) != acc) {
                key = acc - acc;
                mix = (Integer.lowestOneBit(ch) ^ acc) + key;
            } else {
                acc ^= key - current - (mix ^ mix);
            }
            int t = acc - (state * key - (key + mix) * 181);
            // Two passes feed the previous key into the next one through u.
            for (int r = 0; r < 2; r++) {
                int u = key - (((mix | key) ^ mix & 0x270) + state * t);
                key = u ^ (t + u) * 335 - (mix - mix);
            }
            acc = t ^ (Integer.lowestOneBit(t) ^ key);
            mix -= acc >> (ch & 31) ^ key + mix;
            key += acc ^ mix;
            // printable character in the range 32..95
            sb.append((char) (((Integer.rotateLeft(acc, 16) + key ^ mix) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Fifteen-bin histogram over up to 64 characters read last to first, with weights 1..4 from
     * key.
     */
    public int[] histogram15b(String s) {
        int mix = state;
        int acc = 324957401;
        int key = Integer.reverseBytes(mix) ^ 0x135E74D9;
        if (s == null) s = "";
        final int n = Math.min(s.length(), 64);
        int[] bins = new int[15];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = acc ^ state * acc + (acc + acc) * 965 + ch;
            int rounds = 2;
            // Two passes of the same key update, each rotating by mix's low five bits.
            do {
                int shift = mix & 31;
                key = key ^ Integer.rotateRight(t, shift) - (key >>> shift) ^ (Integer.rotateRight(mix, state & 31) ^ (mix ^ mix));
            } while (--rounds > 0);
            mix = mix - key + key * key;
            acc = (t & 0x233 ^ (state | t)) + mix * key;
            bins[((Integer.rotateLeft(acc, 8) + key ^ mix) & 0x7fffffff) % 15] += (key & 3) + 1;
        }
        return bins;
    }

    /**
     * Maps one int through three rounds on x, two on acc and a final fold; key's bit count decides
     * which branch each round takes.
     */
    public int scrambleInt2(int v) {
        int x = v ^ state;
        int acc = 324957039;
        int key = Integer.bitCount(x) ^ 0x135E736F;
        int rounds = 3;
        while (rounds-- > 0) {
            // Signed comparison with a fixed threshold; key stays fixed during these rounds, so
            // all three take the same branch.
            if (1938876961 > key) {
                x += (324957039 + key) * 567;
            } else {
                x = x + 324957039 + Integer.rotateLeft(324957039, rounds & 31);
            }
        }
        // Two passes fold x into acc.
        for (int k = 0; k < 2; k++) { acc -= (x + acc) * 807; }
        int current = state;
        int t = acc + ((x << (x & 31)) - (key >>> (current & 31)));
        int u = x ^ x * t;
        return u ^ Integer.rotateLeft(t + (current + t - (u - u)), 29) + key;
    }

    /**
     * Chained-long output for up to 32 ints; diff from the second pass is added to acc afterwards.
     */
    public long[] mixToLongs4(int[] values) {
        int mix = state;
        int acc = 324957015;
        int key = Integer.bitCount(mix) ^ 0x135E7357;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long last = 0L;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            key -= mix * mix;
            mix ^= (mix | key) ^ mix & 0x114 ^ (mix ^ acc);
            int rounds = 2;
            int diff;
            // Two passes; diff keeps the value from the last pass for use after the loop.
            do {
                diff = key - v;
                acc -= diff - (mix ^ acc);
                mix += Integer.rotateRight(key, acc & 31) - key * acc;
            } while (--rounds > 0);
            acc += diff;
            last ^= (long) (Integer.rotateLeft(acc, 21) + key ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = last;
        }
        return out;
    }

    /**
     * Counts trimmed keys with a five-bit hex suffix, using the key's hash and carried mix, acc
     * and key words; first-seen order is kept.
     */
    public Map<String, Integer> countHashedKeys4(String[] keys) {
        int mix = state;
        int acc = 324957285;
        int key = Integer.bitCount(mix) ^ 0x135E7465;
        int n = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int h = (keys[i] == null) ? 0 : keys[i].hashCode();
            int t = acc + ((acc + h) * 195 + (Integer.lowestOneBit(mix) ^ mix));
            int u = mix * t ^ Integer.rotateRight(key, state & 31);
            acc = t + (h + t) * 297 ^ (Integer.reverseBytes(key) ^ u);
            key += u + acc;
            int current = state;
            mix = acc * acc ^ (acc + current) * 923;
            // Two low bits of state ^ mix pick the update; 2 and 3 share the default.
            switch ((current ^ mix) & 3) {
                case 0: acc += (mix + mix) * 721 ^ (Integer.lowestOneBit(key) ^ key); break;
                case 1: key = mix ^ mix; break;
                default: mix -= Integer.highestOneBit(acc) ^ key; break;
            }
            String norm = (keys[i] == null ? "" : keys[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 9) - key ^ mix) & 31);
            Integer prev = counts.get(norm);
            counts.put(norm, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Renames keys like hashMapKeys, with the suffix chained through entries via acc, mix and key;
     * colliding names keep the later value.
     */
    public Map<String, String> hashMapKeys3(Map<String, String> source, String prefix) {
        int mix = state;
        int acc = 324956883;
        int key = Integer.reverseBytes(mix) ^ 0x135E72D3;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : source.entrySet()) {
            String name = String.valueOf(e.getKey());
            int h = name.hashCode();
            // Arithmetic right shift by key's low five bits; a shift of 0 leaves acc unchanged.
            acc >>= key & 31;
            int t = key + (acc - acc - acc * mix);
            int u = t ^ (Integer.rotateLeft(mix, state & 31) ^ t + t);
            int w = u + acc;
            int folded = mix + (w * 297 - u * acc);
            mix = folded - (h + folded ^ w);
            key = u ^ (acc >>> (acc & 31) ^ (acc ^ acc));
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 16) + key ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts trimmed keys with a five-bit hex suffix built from acc, key and w, where w is chosen
     * per key by a switch.
     */
    public Map<String, Integer> countHashedKeys5(String[] keys) {
        int acc = 324956690;
        int key = Integer.reverse(state) ^ 0x135E7212;
        int n = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int h = (keys[i] == null) ? 0 : keys[i].hashCode();
            int t = acc + acc - (Integer.reverseBytes(acc) ^ key);
            int u = t ^ (acc ^ key) + Integer.rotateRight(t, state & 31);
            acc = acc + (acc + h + (key + u) * 267) ^ key >>> (h & 31);
            int w = u - (acc ^ key);
            // Shift binds tighter than &, so the selector is the low two bits of the shifted key.
            switch (key << (key & 31) & 3) {
                case 0: w = acc + acc; break;
                case 1: w += w ^ acc; break;
                case 2: w ^= key + w - (key - acc); break;
                default: acc ^= key + acc ^ w - acc; break;
            }
            String norm = (keys[i] == null ? "" : keys[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 25) - key ^ w) & 31);
            Integer prev = counts.get(norm);
            counts.put(norm, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Hashes up to 64 characters, read last to first, with a seed into one int; null counts as
     * empty.
     */
    public int hashStringSeed(String s, int seed) {
        int x = seed ^ state;
        int key = Integer.bitCount(x) ^ 0x135E725B;
        if (s == null) s = "";
        final int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // x is rebuilt from a fixed constant shifted by five bits of a mixed value, so each
            // character resets x to one of 32 possible values before the rounds below.
            x = 324956763 >>> (((x + (Integer.reverse(x) ^ x) | key) ^ key & 0x3B0 ^ key + 324956763) & 31);
            key += 324956763 - state + ch;
            int rounds = 2;
            // Two passes; key grows by its own arithmetic shift and x absorbs a rotation of key.
            do {
                key += key >> (x & 31);
                x ^= -671088640 + Integer.rotateRight(key, 27);
            } while (--rounds > 0);
        }
        return Integer.rotateLeft(324956763, 1) - key ^ x;
    }

    /**
     * Splits the first 64 characters, in original order, into pieces and returns them as a List.
     * Each piece has at least one character, and joining them gives the prefix back.
     */
    public List<String> splitStringList(String s) {
        int mix = state;
        int acc = 0x135E72ED ^ Integer.reverseBytes(mix);
        if (s == null) s = "";
        final int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            acc = (acc + mix) * 415;
            Integer.bitCount(state);
            int t = acc - mix;
            for (int r = 0; r < 2; r++) acc = mix - state;
            mix -= (mix + ch) * 179;
            cur.append(ch);
            // Mask 6 tests bits 1 and 2, so a split happens when both are zero and bit 0 is
            // ignored.
            if (((Integer.rotateLeft(t + (acc ^ t), 31) ^ mix ^ acc) & 6) == 0) { parts.add(cur.toString()); cur.setLength(0); }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Renames keys with a hex suffix; acc is rebuilt from the name's hash for each entry, while t
     * uses the acc carried over from earlier entries in its loop.
     */
    public Map<String, String> hashMapKeys4(Map<String, String> source, String prefix) {
        int acc = Integer.reverseBytes(state) ^ 0x135E7497;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : source.entrySet()) {
            String name = String.valueOf(e.getKey());
            int h = name.hashCode();
            int t = 324957335 + h;
            // Four passes; each either folds acc and h into t or grows acc from state.
            for (int r = 0; r < 4; r++) {
                if ((Integer.reverse(t) ^ 0x135E7497) > t) {
                    t ^= acc * h - (Integer.bitCount(324957335) ^ acc);
                } else {
                    acc += Integer.reverseBytes(state) ^ acc;
                }
            }
            Integer.rotateRight((Integer.highestOneBit(t) ^ 0x135E7497) - (acc + 324957335) * 791, state & 31);
            acc = Integer.bitCount(h) ^ 0x135E7497 ^ h;
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(324957335, 6) ^ t ^ acc),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps one int through three rounds that update key or x, then rotates by v's low five bits.
     */
    public int mixRotate(int v) {
        int x = state ^ v;
        int key = Integer.reverse(x) ^ 0x135E7326;
        for (int i = 0; i < 3; i++) {
            // Signed comparison with 21; the result decides whether key or x changes in each of
            // the three rounds.
            if ((Integer.lowestOneBit(state) ^ key) > 21) {
                key ^= Integer.bitCount(324956966) ^ x;
            } else {
                x ^= state + key;
            }
        }
        int shift = v & 31;
        int rl = Integer.rotateLeft(x, shift);
        int t = Integer.rotateLeft(key, shift) ^ 324956966 - (x + v - (324956966 >>> (x & 31)));
        int u = key ^ (rl ^ rl) + (state ^ rl);
        return Integer.rotateLeft(t, 2) ^ rl ^ u;
    }

    /**
     * Splits the first 64 characters, in original order, into pieces; a piece ends when bit 2 of
     * the mixed value is zero.
     */
    public String[] splitByHash3(String s) {
        int mix = state;
        int acc = 324957095;
        int key = Integer.reverseBytes(mix) ^ 0x135E73A7;
        if (s == null) s = "";
        final int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            mix = mix + acc * key + acc * ch;
            // Four passes rebuild acc from key and then key from mix, so only mix carries over
            // from earlier characters.
            for (int t = 0; t < 4; t++) {
                acc = (key | key) ^ key & 0x8A;
                key = (mix | mix) ^ mix & 0x38D;
            }
            key ^= acc >>> (acc & 31);
            cur.append(ch);
            // Mask 4 tests a single bit, so the split rule depends on bit 2 alone.
            if (((Integer.rotateLeft(acc, 15) + key ^ mix) & 4) == 0) { parts.add(cur.toString()); cur.setLength(0); }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Combines two ints with state; p enters through its highest set bit and as a rotation amount.
     */
    public int combine2(int p, int q) {
        int acc = 324956558;
        int key = Integer.reverse(q ^ p ^ state) ^ 0x135E718E;
        Integer.highestOneBit(key);
        // Four passes each add acc's arithmetic shift by state's low five bits.
        for (int t = 0; t < 4; t++) { acc += acc >> (state & 31); }
        int high = Integer.highestOneBit(p) ^ acc;
        int current = state;
        int u = high - (acc + current);
        int w = u + ((current + key) * 193 - u * u) ^ (acc ^ key);
        int mixed = ((w | key) ^ w & 0x94) - (acc >>> (w & 31));
        int spread = acc + Integer.rotateRight(key, p & 31);
        switch ((mixed ^ mixed) & 3) {
            case 0: key ^= spread - spread ^ key >> (spread & 31); break;
            case 1: mixed = Integer.rotateLeft(mixed, spread & 31); break;
            default: key += spread >> (key & 31); break;
        }
        return Integer.rotateLeft(spread, 3) + key ^ mixed;
    }

    /**
     * Splits the first 64 characters, taken in reverse order, into pieces; joining them gives the
     * reversed prefix.
     */
    public String[] splitByHash4(String s) {
        int mix = state;
        int acc = 324957301;
        int key = Integer.reverse(mix) ^ 0x135E7475;
        if (s == null) s = "";
        final int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = acc - key ^ Integer.rotateLeft(mix, state & 31);
            int rounds = 2;
            while (rounds-- > 0) {
                int current = state;
                // Conditional binds loosest, so the test is (t + current) <= key and the chosen
                // term is XORed into t.
                t ^= t + current <= key ? key >>> (current & 31) : (mix + rounds) * 729;
            }
            mix ^= key * mix;
            switch ((Integer.lowestOneBit(key) ^ mix) & 3) {
                case 0: mix = Integer.rotateLeft(t, mix & 31); break;
                case 1: t -= t + mix; break;
                default: mix -= (t + ch) * 611 + (t + t) * 435; break;
            }
            acc = t + ((key + mix) * 801 - (key ^ t));
            cur.append(ch);
            // Mask 5 tests bits 0 and 2; both must be zero for a split.
            if (((Integer.rotateLeft(acc, 8) + key ^ mix) & 5) == 0) { parts.add(cur.toString()); cur.setLength(0); }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Maps one int; the branch depends on whether t - x equals 12, and the result folds acc, x,
     * state and u.
     */
    public int mixInt2(int v) {
        int x = state ^ v;
        int acc = 324957358;
        int key = Integer.reverse(x) ^ 0x135E74AE;
        int t = key + ((key | x) ^ key & 0xe2) - Integer.rotateLeft(324957358, v & 31);
        int u;
        if (t - x != 12) {
            acc = t * t;
            u = (state ^ t) - (t - t);
        } else {
            u = Integer.bitCount(v) ^ 0x135E74AE ^ x - 324957358 ^ t;
        }
        int w = x + state * x;
        // f XORs acc with itself rotated by w's low five bits, so a rotation of 0 gives f = 0.
        int f = Integer.rotateRight(acc, w & 31) ^ acc;
        return w + ((f | w) ^ f & 0xb0) ^ Integer.rotateLeft(f, 16) + u;
    }

}
