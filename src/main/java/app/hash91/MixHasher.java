/*
 * Provides many independent, deterministic, non-cryptographic mixers over ints, longs, bytes,
 * strings, int matrices and string maps. Each method copies the public seed and some fixed
 * constants into local int registers, then walks a capped prefix of its input: 64 chars, 32 array
 * elements, or 16 by 16 matrix cells. It steps those registers once per element. Results are read
 * off the registers either at each step, as printable chars, ints, bytes, running longs, string
 * chunks or histogram counts, or once at the end, as a long whose high and low 32-bit halves come
 * from two register combinations. No method writes seed, so nothing carries from one call to the
 * next and calls need no order; results depend on seed as it stands at call time.
 */
package app.hash91;

import app.hash85.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A bag of differently-shaped hashing and mixing utilities.
 * Deterministic given the same seed; intentionally non-cryptographic.
 */
public final class MixHasher {

    /**
     * Shared starting value for every register set below. It is public and non-final, so a caller
     * can reseed between calls; the methods only read it.
     */
    public int seed = 397328;
    /**
     * Assigned once in the constructor and final afterwards.
     */
    public final long baseStamp;

    /**
     * Sets only baseStamp; seed keeps its field initializer.
     */
    public MixHasher() {
        baseStamp = 816082802L;
    }

    // --- Maps the reversed input (up to 64 chars) to printable characters ---
    public String mixString(String input) {
        // Reads the first min(length, 64) chars last to first, so "abc" is visited as c, b, a, and
        // emits one output char per input char. h0, h1 and h2 carry between steps, so each output
        // char depends on every char read before it. A null input is treated as empty and yields
        // an empty string.
        int h0 = seed;
        int h1 = 816083407;
        int h2 = Integer.reverse(h0) ^ 0x30a471cf;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder(n);
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            int w = Integer.rotateRight(h1, h1 & 31) - (h2 + seed) * 539;
            if (h2 + h2 < 24) {
                int t = h2 + ((Integer.lowestOneBit(h2) ^ h0) + (h0 + seed) * 143);
                h0 = t - t;
            } else {
                w += (seed ^ h2) + (h2 & 0x2ff ^ (h2 | w));
            }
            int shift = h0 >> (seed & 31);
            // Four passes with k = 3, 2, 1, 0. The xor branch runs only in a pass where w + h0
            // equals the pass number k; otherwise h0 accumulates w shifted left.
            for (int k = 3; k >= 0; k--) {
                if (w + h0 != k) {
                    h0 += w << (shift & 31);
                } else {
                    h0 ^= (seed | w) ^ w & 0xae;
                }
            }
            // The input char enters the state only here. Because + and - bind tighter than ^, c is
            // added inside the right operand, giving shift ^ (w - seed - (h0 - w) + c).
            h2 = shift ^ w - seed - (h0 - w) + c;
            h1 = w + (seed + h0 + (w >> (w & 31)));
            // Keeping six bits and adding 32 puts every output char in the printable range 32 to
            // 95, space through underscore.
            sb.append((char) (((Integer.rotateLeft(h1, 12) - h2 ^ h0) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // --- Deterministic int mixer (non-cryptographic) ---
    public int mixInt(int x) {
        // x enters through y = seed ^ x and again on its own: in the rotation distance x & 31, in
        // the byte-reversed term and in the lowest set bit of the result.
        int y = seed ^ x;
        int acc = 816083793;
        int z = Integer.bitCount(y) ^ 0x30a47351;
        int w = y - (Integer.rotateRight(z, x & 31) ^ (y ^ 0x30a47351));
        // Four rounds with k = 3, 2, 1, 0. acc drops by 2w each round while w adds itself shifted
        // right by k; at k = 0 the shift is zero, so w doubles.
        for (int k = 3; k >= 0; k--) {
            acc -= w + w;
            w += w >>> (k & 31);
        }
        int t = w + (Integer.reverseBytes(z) ^ w ^ (z ^ x));
        // Precedence makes this lowestOneBit(x) ^ z ^ t ^ (rotateLeft(acc, 30) - z). For x = 12
        // the first term is 4.
        return Integer.lowestOneBit(x) ^ z ^ t ^ Integer.rotateLeft(acc, 30) - z;
    }

    // --- Deterministic, non-cryptographic string hash ---
    public String hashString(String s) {
        // Unlike mixString, this walks the first 64 chars front to back. The running state reaches
        // each step only through hi, lo and the h0 rotation below, because w starts out as the
        // char itself.
        int h0 = seed;
        int hi = 816083616;
        int lo = Integer.reverseBytes(h0) ^ 0x30a472a0;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder(n);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // h0 - (h0 - c) cancels to c under wrapping arithmetic, so w begins each step equal to
            // the char code.
            int w = h0 - (h0 - c);
            w = w ^ Integer.reverseBytes(w) ^ seed * w;
            for (int k = 3; k >= 0; k--) {
                // A signed comparison that can flip when the product overflows. It decides per
                // pass whether w is folded into hi or is itself scrambled.
                if ((w + k) * 507 <= w) {
                    hi ^= lo ^ w;
                } else {
                    w = (Integer.reverse(w) ^ lo) - Integer.rotateLeft(w, seed & 31);
                }
            }
            int t = hi + (w + hi + seed * lo);
            h0 = Integer.rotateLeft(t, lo & 31);
            int r = h0 & 31;
            t = t - (Integer.rotateRight(h0, r) ^ Integer.rotateRight(lo, r));
            // Adds the char a second time: t becomes 2t + c.
            t = t + (c + t);
            hi = t + (t * h0 - lo * t);
            // Same printable mapping as mixString, giving chars 32 to 95.
            sb.append((char) (((Integer.rotateLeft(hi, 29) ^ h0 ^ lo) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // --- Mixes up to 32 values and selection-sorts the results ---
    public int[] sortIntArray(int[] input, boolean descending) {
        // Writes one mixed value per element into a fresh array of length min(length, 32), then
        // sorts that array in place. The caller's array is not written to, and a null input yields
        // an empty array.
        int h0 = seed;
        Integer.reverse(h0);
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        int h2 = 816083298;
        for (int i = 0; i < n; i++) {
            // v enters through the product h0 * v and through the shift distance v & 31 when t is
            // formed.
            int v = input[i];
            int s = h2 - (h2 + seed);
            int shift = s & 31;
            int h = (s << shift) + h0 * v;
            switch ((h0 - h0) & 3) {
                case 0 -> h0 ^= (s + s) * 763;
                case 1 -> s -= h >> shift ^ (h + s) * 451;
                case 2 -> s -= h + v + (h0 - seed);
                case 3 -> s = h + h;
                default -> h = s >>> (v & 31);
            }
            int t = s - ((h >> (v & 31)) + Integer.rotateRight(h0, h0 & 31));
            h0 ^= Integer.lowestOneBit(t) ^ t;
            h2 = t ^ h + h0;
            for (int k = 0; k < 2; k++) {
                if (h - h == h2) {
                    h = h + h0 + seed * h0 ^ h;
                } else {
                    h2 += h0 - k - Integer.rotateRight(h, h2 & 31);
                }
            }
            out[i] = Integer.rotateLeft(h2, 21) - h ^ h0;
        }
        // Selection sort. For each position i it finds the smallest value among positions i to
        // n-1, or the largest when descending, and swaps it into i. Strict comparisons keep the
        // first of several equal values as best. With 32 values this is at most 496 comparisons.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    // --- Splits the reversed input at points chosen by a rolling mix ---
    public List<String> chunkString(String s) {
        // Walks the first 64 chars last to first, appending each to the current chunk and closing
        // the chunk when the low three bits of the final mix are zero. Joining the returned chunks
        // gives back that reversed prefix. A null or empty string yields an empty list, and no
        // chunk is empty because a char is appended before each test.
        int h0 = seed;
        int h = 0x30a47020 ^ Integer.bitCount(h0);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder curr = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char v = s.charAt(n - 1 - i);
            h0 -= (h | h0) ^ h & 0x236 ^ (Integer.lowestOneBit(seed) ^ h0);
            int b = h - h0 - (h - h);
            for (int k = 0; k < 1; k++) {
                h += h0 + h0;
                b = b ^ seed ^ b * b;
            }
            h = (h ^ (Integer.bitCount(b) ^ h0 ^ (Integer.reverseBytes(h0) ^ h))) + (h0 ^ v);
            curr.append(v);
            if (((Integer.rotateLeft(b ^ ((h0 | b) ^ h0 & 0xcb) - (h0 + h0), 21) ^ h0 ^ h) & 7) == 0) {
                out.add(curr.toString());
                curr.setLength(0);
            }
        }
        // Keeps any trailing chars that did not end on a split.
        if (curr.length() > 0) out.add(curr.toString());
        return out;
    }

    // --- Splits the reversed input at points chosen by a rolling mix ---
    public List<String> splitByHash(String s) {
        // Same chunking contract as chunkString, with its own mix; the split test looks only at
        // bit 2 of the final value.
        int h0 = seed;
        int state = 816083161;
        int gate = Integer.bitCount(h0) ^ 0x30a470d9;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char v = s.charAt(n - 1 - i);
            // Two rounds fold the char and h0 into state. Each round rotates gate by the low five
            // bits of the fresh t.
            for (int k = 0; k < 2; k++) {
                int t = state + ((state + h0) * 427 ^ (h0 ^ v));
                state = t + Integer.rotateLeft(gate, t & 31);
            }
            h0 += seed + h0 ^ state + gate;
            gate -= (state + state) * 983 ^ (gate ^ gate);
            // state is rebuilt from h0 and gate after the rounds, so the next char's rounds start
            // from this derived value rather than from the round output.
            state = Integer.reverseBytes(h0) ^ gate;
            cur.append(v);
            if (((Integer.rotateLeft(state, 7) - gate ^ h0) & 4) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Flushes the last partial chunk so no input char is dropped.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    // --- Generate a deterministic sequence of up to 64 longs from the limit ---
    // The high half of each value comes from the mix; the low half is fixed.
    public List<Long> generateLongs(int limit) {
        // limit both bounds the count and keys the mix through x = seed ^ limit. The list for
        // limit 10 therefore need not equal the first ten values of the list for limit 11.
        int x = seed ^ limit;
        int y = Integer.bitCount(x) ^ 0x30a4731e;
        List<Long> out = new ArrayList<>();
        // Clamps the count to 0 to 64: a limit of -5 gives an empty list and a limit of 100 gives
        // 64 values.
        int n = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < n; i++) {
            int r = i & 31;
            int s = y - (Integer.rotateLeft(x, r) - (816083742 + y) * 823);
            for (int k = 0; k < 4; k++) {
                s += Integer.rotateRight(s, seed & 31) >= 816083742 ? 816083722 - x * s
                        : Integer.rotateLeft(x, x & 31);
            }
            // Selects on two bits of x rotated left by 30. Values 0 and 1 have their own arms, and
            // 2 and 3 share the default.
            switch (Integer.rotateLeft(x, 30) & 3) {
                case 0 -> s += (x + i) * 995;
                case 1 -> x = x * 816083742 + (Integer.highestOneBit(s) ^ x);
                default -> s += (x | 0x30a4731e) ^ x & 0x16f;
            }
            int t = x ^ ((s + s) * 501 ^ (Integer.lowestOneBit(s) ^ x));
            x = ((t | seed) ^ t & 0x111) - t * seed;
            y = s + i ^ x >> r;
            out.add((long) (Integer.rotateLeft(816083742, 28) - y ^ x) << 32 ^ 816083742 & 0xffffffffL);
        }
        return out;
    }

    // Mixes up to 32 values and insertion-sorts the results
    public int[] insertionSortInts(int[] input, boolean descending) {
        // Fills a fresh array of length min(length, 32) from the running registers, then
        // insertion-sorts it in place; a null input yields an empty array.
        int h0 = seed;
        int h = Integer.reverseBytes(h0) ^ 0x30a4700e;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int w = h0 ^ (Integer.reverse(h0) ^ h);
            for (int k = 0; k < 4; k++) {
                if (w >> 14 >= 816082958) w -= (h | 0x30a4700e) ^ h & 0x177;
                else w = h - h;
            }
            h0 = w ^ (seed + h) * 859;
            h ^= h >> (h0 & 31);
            out[i] = Integer.rotateLeft(816082958, 4) + h ^ h0;
        }
        // Insertion sort. Each key shifts larger predecessors one slot right (smaller ones when
        // descending) and drops into the gap. Equal values never pass each other, so the sort is
        // stable. Example, ascending [5, 2, 9]: key 2 moves 5 right, giving [2, 5, 9], then key 9
        // stays in place.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    // Mixes up to 32 values and selection-sorts the results
    public int[] selectionSortInts(int[] input, boolean descending) {
        // v feeds rb, the two ra rounds, and the shift in ra = t + (t << (v & 31)). The switch arm
        // is chosen from ra, so equal inputs at different positions can take different paths.
        int h0 = seed;
        int ra = 816083677;
        int rb = Integer.bitCount(h0) ^ 0x30a472dd;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            rb -= ((h0 | v) ^ h0 & 0x3b2) + (h0 - v);
            for (int k = 1; k >= 0; k--) {
                int t = ra + ((ra | v) ^ ra & 0xa9);
                // highestOneBit(k) is 1 when k = 1 and 0 when k = 0, so the two rounds differ only
                // in that term and in the ra they start from.
                ra = t + (Integer.highestOneBit(k) ^ t ^ (seed ^ t));
            }
            switch ((ra + ra) * 809 & 3) {
                case 0 -> ra ^= Integer.rotateRight(rb, v & 31);
                case 1 -> h0 ^= rb * v + ra * ra;
                case 2 -> ra = Integer.rotateLeft(ra, v & 31);
                default -> ra ^= ra * v + (h0 + ra);
            }
            int t = ra - (h0 * rb ^ seed + h0);
            ra = t + (t << (v & 31));
            out[i] = Integer.rotateLeft(ra, 21) - rb ^ h0;
        }
        // Same selection sort as sortIntArray, applied to the mixed values.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    // Produces up to 64 longs, walking the index backwards
    public List<Long> buildLongSequence(int limit) {
        // Produces n = clamp(limit, 0, 64) longs. v counts down from n - 1 to 0, so the first
        // value is built with the largest index. The low half of each long is h1 as unsigned, so
        // both halves vary.
        int x = seed ^ limit;
        int h1 = 816083793;
        int h2 = Integer.reverseBytes(x) ^ 0x30a47351;
        int n = Math.min(64, Math.max(0, limit));
        List<Long> out = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            int v = n - 1 - i;
            h1 = (h1 ^ h2 - v) - (Integer.rotateLeft(x, v & 31) - (h2 + x));
            h2 -= Integer.highestOneBit(h1) ^ h1 ^ h1 - v;
            int t;
            // Taken only when rotating h2 by its own low five bits gives exactly h1; otherwise t
            // comes from seed and h2 alone.
            if (Integer.rotateLeft(h2, h2 & 31) == h1) {
                h2 ^= h2 * h2 - (x ^ v);
                t = x ^ h2 << (x & 31);
            } else {
                t = (seed + h2) * 669;
            }
            x = t - (((t | h2) ^ t & 0x1df) + (v + h1));
            out.add((long) (Integer.rotateLeft(h1, 1) - h2 ^ x) << 32 ^ h1 & 0xffffffffL);
        }
        return out;
    }

    // Hash over a matrix of at most 16x16 entries
    public long hashMatrix(int[][] mat) {
        // Hashes cells row by row, left to right, over at most 16 rows and 16 columns per row.
        // Rows may differ in length and null rows are skipped, so a null row and an empty row hash
        // the same. A null or empty matrix returns the value packed from the starting registers.
        int h0 = seed;
        int h1 = 816083358;
        int h2 = Integer.reverseBytes(h0) ^ 0x30a4719e;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = mat[r][c];
                h0 = ((h2 >> (h1 & 31)) - (h1 + h2) | h1) ^ h1 & 0x2f5;
                for (int k = 0; k < 1; k++) {
                    if ((seed + h1) * 977 >= k) {
                        h1 = h1 * h2 + (h0 - h0);
                    } else {
                        h0 += h1 >>> (h2 & 31);
                    }
                }
                h1 = ((h0 | seed) ^ h0 & 0x294) + (h1 - seed);
                // The cell value enters only here, subtracted twice: h2 becomes 2*h2 - 2v - h1.
                h2 += h2 - v - (v + h1);
                for (int k = 0; k < 4; k++) {
                    h1 -= h1 >>> (h0 & 31);
                    h0 -= h1 >> (h1 & 31);
                }
            }
        }
        // Packs two ints into one long. + binds tighter than ^, and & binds tighter than ^, so the
        // high half is (rotateLeft(h1, 20) + h2) ^ h0 and the low half is h1 read as unsigned. For
        // h1 = -1 the low half is 0xffffffff and the high half is untouched.
        return (long) (Integer.rotateLeft(h1, 20) + h2 ^ h0) << 32 ^ h1 & 0xffffffffL;
    }

    // Copies the map, renaming each key to prefix + key + a hex mix of the key's hash
    public Map<String, String> prefixMapKeys(Map<String, String> m, String NewLabel) {
        // Builds a new insertion-ordered map in m's iteration order and does not write to m. Each
        // new key is NewLabel, then the key text, then a lowercase hex tag of one to eight digits.
        // Each value is copied as its text.
        int h1 = 816083364;
        int h2 = Integer.reverse(seed) ^ 0x30a471a4;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns the empty map before NewLabel is looked at.
        if (m == null) return out;
        if (NewLabel == null) NewLabel = "";
        for (Map.Entry<String, String> entry : m.entrySet()) {
            // String.valueOf turns a null key into the text "null"; the value copy below does the
            // same for null values.
            String NewK = String.valueOf(entry.getKey());
            int hash = NewK.hashCode();
            // h1 and h2 carry from entry to entry, so a key's tag depends on every key before it.
            // The same contents iterated in another order can get different tags.
            int t = h1 * hash - Integer.rotateLeft(h1, seed & 31);
            int u = h1 ^ (seed ^ t) + Integer.rotateLeft(h2, h1 & 31);
            h2 = u - (h2 * hash ^ (t ^ u)) ^ hash;
            h1 = ((h2 | t) ^ h2 & 0x238) + (h2 + h2);
            for (int k = 0; k < 2; k++) {
                t = (Integer.reverseBytes(t) ^ h1) - (t ^ Integer.lowestOneBit(seed));
            }
            // No separator sits between key and tag, so two entries can produce the same new key,
            // for example key "a" with tag "1b" and key "a1" with tag "b". put then keeps the
            // later value.
            out.put(NewLabel + NewK + Integer.toHexString(Integer.rotateLeft(h1, 25) ^ t ^ h2),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Direction comes from the descending flag, ascending when it is false. Each element v enters
     * the running h0 and h through t. Before that, two rounds add fixed amounts to h: 816083015 -
     * 2, then 816083015 - 1.
     */
    public int[] insertionSortDesc(int[] input, boolean descending) {
        int h0 = seed;
        int h = Integer.reverseBytes(h0) ^ 0x30a47047;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            for (int k = 2; k > 0; k--) {
                h0 ^= Integer.rotateLeft(816083015, seed & 31);
                h += 816083015 - k;
            }
            h0 -= (h + 816083015) * 207;
            int t = h - (816083015 * v + h0 * v);
            h = t - (v ^ t);
            out[i] = Integer.rotateLeft(816083015, 15) - h ^ h0;
        }
        // Same stable insertion sort as insertionSortInts.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Counts into seven buckets while reading the first 64 chars last to first. Each char adds a
     * weight of 1 to 4 to one bucket, so the counts sum to between n and 4n. A null or empty
     * string returns seven zeros.
     */
    public int[] histogramBuckets(String s) {
        int h = 816083054;
        int g = Integer.bitCount(seed) ^ 0x30a4706e;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] freq = new int[7];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = (g >> (seed & 31)) - (g + c);
            for (int k = 0; k < 2; k++) {
                h += (Integer.lowestOneBit(c) ^ h) + (h - g);
                int r = g & 31;
                g += Integer.rotateLeft(g, r) + Integer.rotateLeft(t, r);
            }
            for (int k = 0; k < 2; k++) {
                h = t + g - t * t;
            }
            // Masking with 0x7fffffff clears the sign bit before % 7, so the index stays in 0 to 6
            // even for a negative mix. The weight is the low two bits of g plus one.
            freq[((Integer.rotateLeft(h, 18) ^ t ^ g) & 0x7fffffff) % 7] += (g & 3) + 1;
        }
        return freq;
    }

    /**
     * Same chunking contract as chunkString. A chunk closes when bits 1 and 2 of the final mix are
     * both zero, which is what 6 & value == 0 tests.
     */
    public List<String> splitOnMask(String s) {
        int h0 = seed;
        int h = 816083303;
        int g = Integer.reverse(h0) ^ 0x30a47167;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder AR = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = h0 ^ (h ^ h) + (h0 ^ g);
            for (int k = 0; k < 2; k++) {
                // Signed comparison of h, shifted by t's low five bits, against t. One arm folds
                // the char into h and the other lowers g.
                if (h >> (t & 31) <= t) h = (h + c) * 91;
                else g -= t >>> (h & 31);
            }
            h0 = t - (g + g ^ (g + h) * 97);
            h += g * h0 - (Integer.lowestOneBit(c) ^ g);
            AR.append(c);
            if ((6 & (Integer.rotateLeft(h, 6) + g ^ h0)) == 0) {
                out.add(AR.toString());
                AR.setLength(0);
            }
        }
        if (AR.length() > 0) out.add(AR.toString());
        return out;
    }

    /**
     * The count clamps to 0 to 64 as in generateLongs, and v counts down from n - 1. Both halves
     * vary: the low half is h as unsigned and the high half is (rotateLeft(h, 29) + y) ^ x.
     */
    public List<Long> generateLongSeq(int limit) {
        int x = seed ^ limit;
        int h = 816082953;
        int y = Integer.reverse(x) ^ 0x30a47009;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < n; i++) {
            int v = n - 1 - i;
            int t = h - ((Integer.reverseBytes(h) ^ y) - y * x);
            int w = x * seed ^ t >> (t & 31);
            h = t + (w + y) * 977 + (w - seed + (w - seed));
            for (int k = 0; k < 3; k++) {
                // y and seed are fixed inside this loop, so w loses the same amount three times: 3
                // * (bitCount(seed) ^ y).
                w -= Integer.bitCount(seed) ^ y;
            }
            for (int k = 0; k < 4; k++) {
                int u = w + (h + v ^ y - w);
                w = u ^ Integer.rotateRight(y, u & 31) - (Integer.lowestOneBit(seed) ^ u);
            }
            x = w + (Integer.reverse(y) ^ h);
            out.add((long) (Integer.rotateLeft(h, 29) + y ^ x) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Passes v0 through MixHasher4.mixOne on a new helper instance each call, then mixes that
     * result with seed. The helper result enters through x and again on its own in the update of
     * x.
     */
    public int scrambleViaHelper(int v0) {
        int mixed = new MixHasher4().mixOne(v0);
        int x = seed ^ mixed;
        int rev = Integer.reverseBytes(x);
        int h = rev ^ 0x30a472a2;
        // h + h equals h only when h is zero. The else arm therefore runs only for h == 0, and the
        // first arm runs for every other h.
        if (h + h != h) x = x + (x - 816083618) - (816083618 - mixed);
        else h += (816083618 + x) * 831 ^ rev;
        int a = x >> (x & 31) ^ x;
        int b = Integer.highestOneBit(h) ^ a;
        return a ^ Integer.rotateLeft(816083618, 14) ^ (b ^ ((816083618 + b) * 399 ^ 0x30a470a0));
    }

    // Folds up to 32 longs, last element first
    public long foldLongs(long[] in) {
        // Folds up to the first 32 longs, taking element n - 1 - i on step i, so [a, b, c] is
        // visited c, b, a. Each long collapses to an int as the xor of its high and low halves:
        // 0x0000000100000002 gives 2 ^ 1 = 3.
        int h0 = seed;
        int h1 = 816083282;
        int h2 = Integer.reverse(h0) ^ 0x30a47152;
        int n = in == null ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < n; i++) {
            long v = in[n - 1 - i];
            int w = (int) (v ^ v >>> 32);
            for (int k = 0; k < 2; k++) {
                // Two rounds that feed the folded value into h2 through t; h1 and h0 change only
                // after this loop.
                int t = Integer.rotateRight(h1, seed & 31) + (h2 + w) * 917;
                h2 = (Integer.rotateRight(t, h1 & 31) ^ Integer.rotateRight(h0, seed & 31)) + t;
            }
            int t = (h1 ^ ((h1 | h1) ^ h1 & 0x1f4) ^ Integer.bitCount(seed)) - (seed + h2);
            h2 ^= t;
            h1 = t + (((t | t) ^ t & 0x12) - t * h0);
        }
        return (long) (Integer.rotateLeft(h1, 10) ^ h0 ^ h2) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Same mix-then-selection-sort shape as sortIntArray, with its own registers. v enters in the
     * product (h + v) * 471 and as the rotation distance in the ra update.
     */
    public int[] selectionSortVariant(int[] input, boolean descending) {
        int h0 = seed;
        int ra = 816083425;
        int h = Integer.bitCount(h0) ^ 0x30a471e1;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int r = h & 31;
            int t = h0 - (h + v) * 471 ^ Integer.rotateRight(ra, r) - h * ra;
            h0 = t ^ (seed + ra) * 815 - Integer.rotateRight(t, r);
            for (int k = 0; k < 2; k++) {
                // Chooses per round between xoring a product into h and adding into it; the test
                // compares against h0, which is set just above.
                if ((Integer.bitCount(h) ^ h) != h0) {
                    h ^= h0 * ra;
                } else {
                    h += (ra ^ h0) + ((seed | ra) ^ ra & 0xd9);
                }
            }
            ra ^= (h0 ^ h) + Integer.rotateLeft(h0, v & 31);
            h -= (seed + ra) * 251;
            out[i] = Integer.rotateLeft(ra, 1) + h ^ h0;
        }
        // Same selection sort as sortIntArray.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    /**
     * Produces one running total per element over the first 32 ints. acc starts at 0 and each step
     * subtracts a packed long, so out[i - 1] - out[i] is step i's packed value, with wraparound
     * modulo 2^64.
     */
    public long[] cumulativeLongs(int[] input) {
        int h1 = seed;
        int h2 = 0x30a47096 ^ Integer.reverseBytes(h1);
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int w = Integer.rotateRight(h1, seed & 31) ^ h1 >>> (seed & 31);
            int bufferZ = w ^ w * h2;
            h1 = (h1 + bufferZ) * 925;
            // Four rounds with k = 4, 3, 2, 1, so highestOneBit(k) adds 4, 2, 2 and 1 in turn.
            for (int k = 4; k > 0; k--) {
                h2 += h2 + h1;
                h1 ^= Integer.rotateLeft(h2, h2 & 31) ^ (Integer.highestOneBit(k) ^ h2);
            }
            // The element enters only here, as a rotation distance, so only its low five bits
            // matter: from the same prior state, inputs 1 and 33 drive this step alike.
            h2 -= ((seed | bufferZ) ^ bufferZ & 0x26f) - Integer.rotateRight(h1, v & 31);
            // The low half is bufferZ as unsigned and the high half is (rotateLeft(bufferZ, 4) -
            // h2) ^ h1. & binds tighter than ^, so the mask applies to bufferZ alone.
            acc -= bufferZ & 0xffffffffL ^ (long) (Integer.rotateLeft(bufferZ, 4) - h2 ^ h1) << 32;
            out[i] = acc;
        }
        return out;
    }

    /**
     * b enters only through mixed = b ^ a ^ seed. a also sets the shift distance a & 31 and enters
     * q directly.
     */
    public int combineInts(int a, int b) {
        int mixed = b ^ a ^ seed;
        int h = Integer.bitCount(mixed) ^ 0x30a46f97;
        int t = h + seed;
        int u = (0x30a46f97 ^ t) - seed * mixed;
        int shift = a & 31;
        int w = mixed ^ (u >>> shift) + mixed * u;
        int p = t - (Integer.lowestOneBit(t) ^ u);
        int q = (a ^ w) + (p + w) ^ p;
        // Signed comparison: any rotation that leaves the top bit set is negative and takes the
        // else arm.
        if (Integer.rotateRight(w, shift) > 14) {
            Integer.lowestOneBit(q);
            Integer.highestOneBit(w);
            w = q - q + (u ^ q);
        } else {
            int r = w + u;
            u += r * 531 + r;
        }
        for (int k = 0; k < 1; k++) {
            u = w - (u + ((Integer.lowestOneBit(u) ^ w) + (u >>> shift)));
        }
        // Precedence makes this w ^ (rotateLeft(u, 10) - q).
        return w ^ Integer.rotateLeft(u, 10) - q;
    }

    public long[] cumulativeLongsAlt(int[] input) {
        // alternate sequence using different mixing and xor/add blends
        int h0 = seed;
        // Running totals as in cumulativeLongs: acc starts at 0 and loses one packed long per
        // element. h2 becomes 2*h2 + v on each step before the switch.
        int h1 = 816083637;
        int h2 = Integer.reverse(h0) ^ 0x30a472b5;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int s = h0 - (h2 + h2) * 185;
            h2 += h2 + v;
            int t = h1 + (s - h2);
            int bufferZ = h2 + s;
            // Four arms on the low two bits of bufferZ; only some of them rewrite h2 or s.
            switch (bufferZ & 3) {
                case 0 -> t ^= bufferZ;
                case 1 -> s ^= Integer.reverseBytes(v) ^ h2;
                case 2 -> h2 = t * v ^ ((s | t) ^ s & 0x43);
                default -> s -= h2 ^ v;
            }
            // s * s wraps modulo 2^32. It equals 1 for s = 1 or s = -1, for example, and only then
            // does the rotation arm run.
            if (s * s != 1) {
                t -= (t + t) * 963;
            } else {
                h2 ^= Integer.rotateRight(t, h2 & 31);
            }
            h0 = s - (v + t);
            h1 = t - Integer.rotateRight(t, seed & 31);
            acc -= (long) (Integer.rotateLeft(h1, 15) + h2 ^ h0) << 32 ^ h1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Keeps a running xor instead of a sum, so out[i] ^ out[i - 1] gives step i's packed long.
     * With step values d0 and d1 the output begins [d0, d0 ^ d1].
     */
    public long[] cumulativeLongsXor(int[] input) {
        int h0 = seed;
        int h1 = 816082961;
        int h2 = Integer.reverse(h0) ^ 0x30a47011;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            h2 -= (h0 ^ h2) - Integer.rotateLeft(h2, h0 & 31);
            h0 -= h1 - h2 ^ h1 - h1;
            int t;
            // The else arm runs only when rotating h0 by its own low five bits gives exactly h2.
            if (Integer.rotateRight(h0, h0 & 31) != h2) {
                t = h1 ^ ((h1 | h1) ^ h1 & 0x1cd) + ((h2 | h2) ^ h2 & 3);
                h2 ^= h2 * h2;
            } else {
                t = h1 ^ Integer.rotateRight(h1, h1 & 31);
            }
            h1 = t + ((h0 ^ t) - (h0 - h0));
            acc ^= (long) (Integer.rotateLeft(h1, 27) ^ h0 ^ h2) << 32 ^ h1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Same renaming contract as prefixMapKeys, with a different tag mix. h0, h1 and h2 carry
     * across entries, so each tag depends on the keys before it in m's iteration order.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> m, String NewLabel) {
        int h0 = seed;
        int h1 = 816082903;
        int h2 = Integer.reverse(h0) ^ 0x30a46fd7;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (NewLabel == null) NewLabel = "";
        for (Map.Entry<String, String> entry : m.entrySet()) {
            String NewK = String.valueOf(entry.getKey());
            int hash = NewK.hashCode();
            h2 = Integer.rotateRight(h0, h2 & 31);
            int u = h0 ^ (Integer.lowestOneBit(h0) ^ h2) - (h0 - h0);
            int t = u ^ Integer.rotateLeft(u, h1 & 31) - (Integer.highestOneBit(hash) ^ h1);
            // Four signed comparisons with k = 4 down to 1. Each either raises t from the key's
            // top bit or grows h2 quadratically.
            for (int k = 4; k > 0; k--) {
                if ((h1 ^ h2) >= t) t += Integer.highestOneBit(hash) ^ h2 ^ h2 >> (seed & 31);
                else h2 += h2 * h2 + (h2 - k);
            }
            h1 ^= Integer.reverseBytes(hash) ^ h2;
            for (int k = 0; k < 4; k++) {
                h1 += Integer.rotateRight(t, hash & 31);
                t ^= (h2 << (t & 31)) + Integer.rotateRight(h2, h1 & 31);
            }
            h0 = t - Integer.rotateLeft(h1, hash & 31);
            // Integer.toHexString reads its argument as unsigned without leading zeros: -1 prints
            // as ffffffff and 0 as 0.
            out.put(NewLabel + NewK + Integer.toHexString(Integer.rotateLeft(h1, 6) ^ h0 ^ h2),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    // Hash over a matrix of at most 16x16 entries, each row read backwards
    public long hashMatrixMix(int[][] matrix) {
        // Null rows are skipped and each row's own length bounds its columns, so ragged rows work.
        // For a row of length 20, cols is capped to 16 before reversing, so the first cell read is
        // column 15.
        int h0 = seed;
        int h1 = 816083467;
        int h2 = Integer.bitCount(h0) ^ 0x30a4720b;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][cols - 1 - c];
                h0 += (h1 | h1) ^ h1 & 0x139;
                Integer.reverse(h0);
                for (int k = 0; k < 3; k++) {
                    h2 += h1 - h1;
                }
                int t = h2 + (seed + h1);
                int bufferZ = t ^ Integer.rotateLeft(t, h1 & 31);
                // The cell value enters only here, xored with bufferZ before the product term is
                // added.
                h1 ^= (v ^ bufferZ) + (bufferZ + seed) * 233;
                h2 = bufferZ + seed + (h0 ^ h1);
                // Three rounds that each square h1 under wraparound and subtract the square from
                // the intermediate u.
                for (int k = 0; k < 3; k++) {
                    int u = h1 - (h1 * h1 ^ h0 >> (h0 & 31));
                    h1 = u - u * u;
                }
            }
        }
        return (long) (Integer.rotateLeft(h1, 26) - h2 ^ h0) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Fills fifteen buckets while reading the first 64 chars front to back. Each char adds 1 to 4
     * to the bucket picked by the final mix with its sign bit cleared, so the counts sum to
     * between n and 4n.
     */
    public int[] histogramString(String input) {
        int h0 = seed;
        int h1 = 816083220;
        int h2 = Integer.reverseBytes(h0) ^ 0x30a47114;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        int[] hist = new int[15];
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            h0 ^= (seed ^ h2) + (Integer.reverseBytes(h1) ^ h2);
            for (int k = 4; k > 0; k--) {
                // Four signed comparisons with k = 4 down to 1; each decides whether h0 or h2
                // takes the update.
                if ((h0 ^ seed) > k) {
                    h0 ^= (h1 | h2) ^ h1 & 0x16;
                } else {
                    h2 = h2 + h0 ^ (h1 ^ seed);
                }
            }
            if (seed * h0 > 22) {
                Integer.rotateRight(h0, (h1 ^ h1 - h0 - (h0 - h2)) & 31);
            } else {
                // The char enters the state here, times 723 after adding h1.
                h0 += (h1 + c) * 723 ^ ((h0 | h2) ^ h0 & 0x3da);
            }
            // Only the lowest set bit of c reaches h1: 'a' (97) gives 1, 'b' (98) gives 2 and '@'
            // (64) gives 64.
            h1 = Integer.lowestOneBit(c) ^ h2;
            h2 += h0 * h0;
            hist[((Integer.rotateLeft(h1, 4) ^ h0 ^ h2) & 0x7fffffff) % 15] += (h2 & 3) + 1;
        }
        return hist;
    }

    /**
     * Visits up to 32 longs last to first. Each long contributes only the low five bits of its
     * folded halves, used as a rotation distance: 1 and 33 both fold to a shift of 1, so from the
     * same state they drive a step alike.
     */
    public long hashLongArray(long[] in) {
        int h0 = seed;
        int h1 = 816083039;
        int h2 = Integer.bitCount(h0) ^ 0x30a4705f;
        int n = in == null ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < n; i++) {
            long v = in[n - 1 - i];
            int r = Integer.rotateRight(h0, h2 & 31);
            int shift = (int) (v ^ v >>> 32) & 31;
            h2 = (h2 ^ r - Integer.rotateRight(h0, shift)) + Integer.rotateRight(h0, shift);
            // Multiplies h0 by the freshly updated h2, so a zero h2 clears h0 for this step.
            h0 *= h2;
            for (int k = 0; k < 2; k++) {
                h0 += h2 ^ h0;
            }
            h1 ^= Integer.rotateLeft(h1, seed & 31) - h1 * h2;
        }
        return (long) (Integer.rotateLeft(h1, 8) ^ h0 ^ h2) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Same chunking as chunkString but returns an array. A chunk closes when bit 1 of the final
     * mix is zero, and a null or empty input yields a zero-length array.
     */
    public String[] splitTokens(String input) {
        int h0 = seed;
        int h1 = 816083724;
        int h2 = Integer.reverse(h0) ^ 0x30a4730c;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            h0 = (h0 + h1 + h1) * 89;
            for (int k = 0; k < 3; k++) {
                // Three rounds. Each adds to h0 unless rotating h1 by seed's low five bits equals
                // h2, in which case it lowers h2 instead.
                if (Integer.rotateLeft(h1, seed & 31) != h2) h0 += Integer.bitCount(seed) ^ h1;
                else h2 -= h0 * h1;
            }
            h1 -= Integer.rotateRight(h0, c & 31);
            cur.append(c);
            if (((Integer.rotateLeft(h1, 20) ^ h0 ^ h2) & 2) == 0) {
                tokens.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) tokens.add(cur.toString());
        // Copies the collected tokens into an array of exactly the token count.
        String[] result = new String[tokens.size()];
        for (int t = 0; t < result.length; t++) result[t] = tokens.get(t);
        return result;
    }

    /**
     * Maps each of the first 64 chars, front to back, to one printable char in 32 to 95, like
     * mixString. mods is rebuilt from the registers for every char, and its four entries are added
     * into h2 one per round, each round multiplying by 543.
     */
    public String mixChars(String input) {
        int h0 = seed;
        int h1 = 816083416;
        int h2 = Integer.reverse(h0) ^ 0x30a471d8;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder(n);
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            int[] mods = {h0 + h2, h2 + h1, h2 * h2, h1 - h0};
            for (int k = 0; k < 4; k++) {
                h2 += (mods[k] + h2) * 543;
            }
            int bufferZ = (h0 << (h2 & 31)) + h1 * h2;
            // Four arms chosen by two bits of a blend of bufferZ and h2. Each arm rewrites a
            // different register or folds c in.
            switch (((bufferZ | h2) ^ bufferZ & 0x2bc) & 3) {
                case 0 -> h2 = bufferZ * c ^ Integer.rotateRight(bufferZ, h0 & 31);
                case 1 -> h0 = (h0 ^ Integer.highestOneBit(h0)) + (Integer.reverseBytes(bufferZ) ^ h2);
                case 2 -> bufferZ = (h2 >>> (c & 31)) - Integer.rotateLeft(bufferZ, seed & 31);
                default -> h2 -= (bufferZ | c) ^ bufferZ & 0x264;
            }
            // The char also sets a shift distance here: c & 31 is 1 for 'a' (97).
            h1 = (h2 >> (c & 31)) + bufferZ;
            h0 += ((c | h0) ^ h0 & 0x2a0) + Integer.rotateRight(h0, h1 & 31);
            sb.append((char) (((Integer.rotateLeft(h1, 21) + h2 ^ h0) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // Counts trimmed strings, each suffixed with a hex tag from the running mix
    public Map<String, Integer> countStrings(String[] items) {
        // Counts the first 32 items under labels made of the trimmed text plus a hex tag from 0 to
        // 1f taken from the running mix. Null items count as empty text with hash 0. The registers
        // carry across items, so equal items at different positions can land under different
        // labels.
        int h0 = seed;
        int h1 = 816083730;
        int h2 = Integer.reverseBytes(h0) ^ 0x30a47312;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            int bufferZ = s == null ? 0 : s.hashCode();
            h1 += h1 * seed - (h0 + h0) * 83;
            h2 ^= (h2 >> (seed & 31)) + (Integer.reverseBytes(bufferZ) ^ h0);
            // Unsigned shift, then a signed comparison with h0; the arm taken decides whether h0
            // or h2 absorbs the item hash here.
            if (h1 >>> (seed & 31) <= h0) {
                h0 -= (h2 ^ bufferZ) - Integer.rotateLeft(h1, seed & 31);
            } else {
                h2 += (h0 ^ h2) + seed * h1;
            }
            h0 -= bufferZ * h1;
            // The hash above uses the untrimmed text, so " ab" and "ab" share label text but feed
            // different hashes. Example: item " ab " with tag value 26 becomes label "ab1a".
            String NewLabel = (items[i] == null ? "" : items[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(h1, 31) ^ h0 ^ h2) & 0x1f);
            // LinkedHashMap keeps labels in order of first appearance; a repeat label only bumps
            // its stored count.
            Integer NewC = counts.get(NewLabel);
            counts.put(NewLabel, NewC == null ? 1 : NewC + 1);
        }
        return counts;
    }

    /**
     * Produces min(length, 32) bytes keyed by m, each the low eight bits of the final mix. The
     * input byte enters only in case 2 of the switch, as v * h1. It is sign-extended there, so
     * byte 0xff counts as -1.
     */
    public byte[] transformBytes(byte[] data, int m) {
        int x = m ^ seed;
        int h1 = 816083485;
        int h2 = Integer.reverseBytes(x) ^ 0x30a4721d;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            switch ((h1 - h2) & 3) {
                case 0 -> h1 -= h2 ^ h1;
                case 1 -> h2 += x * h2;
                case 2 -> h2 ^= h1 * h2 + v * h1;
                case 3 -> x ^= Integer.reverseBytes(h2) ^ h1;
                default -> h1 += (h1 | h1) ^ h1 & 0x38b;
            }
            int t = h2 ^ h1;
            x ^= Integer.reverse(t) ^ t;
            // Two rounds. Each multiplies h1 by seed, then shifts and rotates x by distances taken
            // from h1 and t.
            for (int k = 0; k < 2; k++) {
                h1 = h1 * seed ^ (t ^ t);
                x = (x << (h1 & 31)) - Integer.rotateLeft(h1, t & 31);
            }
            h2 = t - (t + h1) * 433;
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(h1, 5) - h2 ^ x);
        }
        return out;
    }

    /**
     * Same shape as transformBytes with its own mix. The input byte enters only as the rotation
     * distance v & 31 in the h2 update, which runs only when h2 * 883 is at most 31.
     */
    public byte[] transformBytesAlt(byte[] data, int m) {
        int x = m ^ seed;
        int h1 = 816083588;
        int h2 = Integer.reverse(x) ^ 0x30a47284;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            int zero = h2 ^ h2;
            switch (zero & 3) {
                case 0 -> {
                    int t = h2 + h1;
                    x -= t + t * 173;
                }
                case 1 -> h1 -= h1 + h1;
                case 2 -> h1 = zero;
                default -> h1 += (h1 ^ h2) + (h1 + x) * 55;
            }
            int p = (x >> (h2 & 31)) + (x ^ h2);
            int t = h1 ^ h1 ^ h1;
            h1 = t ^ (h2 + t) * 481 - (t + t);
            int q = p + (Integer.rotateLeft(p, p & 31) ^ (seed + h1) * 889);
            for (int k = 0; k < 1; k++) {
                if ((h2 + k) * 883 <= 31) {
                    h2 -= Integer.rotateLeft(h1, v & 31) ^ seed + h2;
                } else {
                    h1 = h1 ^ h2 ^ q >> (k & 31);
                }
            }
            x = (h2 + h1) * 181 + ((h1 | q) ^ h1 & 0x226) ^ q;
            out[i] = (byte) (Integer.rotateLeft(h1, 16) ^ x ^ h2);
        }
        return out;
    }

    /**
     * Folds up to 32 longs last to first, each collapsed to the xor of its two halves. The folded
     * value w enters the h0 update and the three-round h2 mix.
     */
    public long hashLongsMix(long[] in) {
        int h0 = seed;
        int h1 = 816083262;
        int h2 = Integer.reverse(h0) ^ 0x30a4713e;
        int n = in == null ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < n; i++) {
            long v = in[n - 1 - i];
            int w = (int) (v ^ v >>> 32);
            h0 = h0 - seed ^ h1 - w;
            for (int k = 0; k < 3; k++) {
                h0 += (h1 + h1) * 497 - (h2 + w) * 443;
                h2 ^= h0 - h1;
            }
            // h1 triples: h1 += h1 + h1.
            h1 += h1 + h1;
            h2 = (Integer.reverse(h0) ^ h1) - (seed ^ h0);
            // Four rounds. Each sets h1 to (h1 + seed) * 313 plus h1 shifted right, without sign,
            // by h2's low five bits.
            for (int k = 0; k < 4; k++) {
                h0 ^= h2 - h2;
                int t = h1 >>> (h2 & 31);
                h1 = (h1 + seed) * 313 + t;
            }
        }
        return (long) (Integer.rotateLeft(h1, 13) + h2 ^ h0) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 ints to one output int. The registers carry over, so out[i]
     * depends on every element up to i, and changing input[0] can change all outputs.
     */
    public int[] transformInts(int[] input) {
        int h0 = seed;
        int h1 = 816083162;
        int h2 = Integer.reverse(h0) ^ 0x30a470da;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // Signed comparison. When it holds, h0 takes a blended value shifted right without
            // sign; otherwise h2 drops by h1.
            if ((seed + h2) * 95 < h0) {
                h0 = h0 + ((h2 | h1) ^ h2 & 0x28e) >>> (h2 & 31);
            } else {
                h2 -= h1;
            }
            int t = h0 ^ (Integer.reverseBytes(v) ^ h0) + (seed + h0) ^ h1 + h2 + (h1 + h1) * 137;
            // Three arms on (h1 ^ v) & 3: values 0 and 1 have their own arms, and 2 and 3 share
            // the default.
            switch ((h1 ^ v) & 3) {
                case 0 -> t ^= (t + v) * 121 ^ (Integer.reverse(h1) ^ h2);
                case 1 -> h2 ^= Integer.rotateLeft(h1, h1 & 31);
                default -> h2 += h1 * h2 + t * h1;
            }
            h0 = t ^ h1 * t - (t - v);
            h1 = h1 - (h0 - h2) ^ h0 >>> (h0 & 31);
            out[i] = Integer.rotateLeft(h1, 28) + h2 ^ h0;
        }
        return out;
    }

    /**
     * Running totals like cumulativeLongs: acc begins at 0 and each step subtracts a packed long
     * built from h0, h1 and h2.
     */
    public long[] cumulativeLongsMix(int[] input) {
        int h0 = seed;
        int h1 = 816083438;
        int h2 = Integer.reverse(h0) ^ 0x30a471ee;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = h1 - Integer.rotateRight(h2, v & 31);
            for (int k = 0; k < 1; k++) {
                h0 = h2 + t;
                t = h2 ^ h2;
            }
            for (int k = 0; k < 4; k++) {
                int r = t & 31;
                // For positive h2 with r > 0, shifting right makes h2 smaller, so the test holds.
                // It fails for r = 0, zero or negative h2, because an arithmetic shift moves
                // negatives toward -1.
                if (h2 >> r < h2) {
                    h0 = (t + h2) * 587 - (h0 + v) * 531;
                } else {
                    t ^= Integer.rotateLeft(h2, r) ^ (Integer.highestOneBit(seed) ^ t);
                }
            }
            h2 -= (seed + t) * 753;
            h1 = t ^ t;
            acc -= (long) (Integer.rotateLeft(h1, 12) - h2 ^ h0) << 32 ^ h1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * One output int per element, with registers carrying across elements. v enters through the
     * branch that adjusts h and through cases 1 and 3 of the switch.
     */
    public int[] transformIntsAlt(int[] input) {
        int h0 = seed;
        int h1 = 816083430;
        int h2 = Integer.reverse(h0) ^ 0x30a471e6;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = Integer.rotateRight(h2, seed & 31) ^ h1;
            int u = t - h0;
            h1 = t - (seed + t) * 245;
            int h = u + (h1 * u + (h0 - h1));
            for (int k = 0; k < 1; k++) {
                if ((seed + h0) * 353 < h1) {
                    h -= h1 - h0 - (h0 + v);
                } else {
                    h1 += ((h | k) ^ h & 0x3cd) + (h1 - h0);
                }
            }
            // The arm is chosen from seed's top bit xored with h0, keeping the low two bits.
            switch ((Integer.highestOneBit(seed) ^ h0) & 3) {
                case 0 -> h1 += (h ^ h0) - (Integer.reverse(h) ^ h0);
                case 1 -> h0 -= ((h0 | v) ^ h0 & 0x82) + (h1 ^ h1);
                case 2 -> h1 = Integer.reverse(h0) ^ h ^ h * h0;
                case 3 -> h0 -= h * v ^ h1 + h;
                default -> h1 += h * seed;
            }
            h2 = Integer.reverse(seed) ^ h1 ^ seed + h0;
            out[i] = Integer.rotateLeft(h1, 9) ^ h0 ^ h2;
        }
        return out;
    }

    /**
     * Same counting contract as countStrings, with a different tag mix. The tag is the low five
     * bits of (rotateLeft(h1, 10) + h2) ^ h0, so it prints as 0 through 1f.
     */
    public Map<String, Integer> countStringsHex(String[] items) {
        int h0 = seed;
        int h1 = 816083074;
        int h2 = Integer.reverse(h0) ^ 0x30a47082;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = items[i];
            int bufferZ = s == null ? 0 : s.hashCode();
            switch (((h0 | h1) ^ h0 & 0x30a) & 3) {
                case 0 -> h1 += (seed + h0) * 683 ^ h1 + seed;
                case 1 -> h2 = h2 + h1 + ((h1 | h1) ^ h1 & 0x7d);
                case 2 -> h0 = Integer.rotateLeft(h1, h1 & 31);
                default -> h0 = h0 + h1 + h2 * bufferZ;
            }
            h2 += ((h0 | seed) ^ h0 & 0x375) - bufferZ * h1;
            h1 -= seed * h0;
            int t = (h0 + h1) * 69;
            h0 = t + (Integer.bitCount(h1) ^ t ^ (Integer.reverse(h2) ^ h1));
            String NewLabel = (items[i] == null ? "" : items[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(h1, 10) + h2 ^ h0) & 0x1f);
            Integer NewC = counts.get(NewLabel);
            counts.put(NewLabel, NewC == null ? 1 : NewC + 1);
        }
        return counts;
    }

    // Hashes the reversed input (up to 64 chars) together with a key
    public int hashWithKey(String s, int key) {
        // A null input is hashed as empty. For an empty string the result comes straight from the
        // starting registers built from key ^ seed.
        int x = key ^ seed;
        int h1 = 816083426;
        int h2 = Integer.reverse(x) ^ 0x30a471e2;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = (h2 + (x + h1) + seed) * 787;
            // Each char is subtracted from x, which also adds its own bit count xored with itself.
            x = x - c + (Integer.bitCount(x) ^ x);
            // The first arm runs only when (h1 + h1) * 511 equals t exactly under 32-bit
            // wraparound; otherwise h2 takes the seed-based product.
            h2 = t ^ ((h1 + h1) * 511 == t ? ((h1 | x) ^ h1 & 0x3e) + ((seed | t) ^ t & 0x1ef)
                    : (seed + h1) * 349 ^ (t & 0x10a ^ t));
            h1 += x ^ h2;
            Integer.highestOneBit(seed);
            Integer.highestOneBit(seed);
            // Three rounds. Each xors h1 with its own square and with h2 shifted left by h1's low
            // five bits.
            for (int k = 0; k < 3; k++) {
                h1 ^= h1 * h1 ^ h2 << (h1 & 31);
            }
        }
        return Integer.rotateLeft(h1, 25) ^ x ^ h2;
    }

    /**
     * As in combineInts, b enters only through mixed = b ^ a ^ seed. a also feeds q and is xored
     * straight into the result.
     */
    public int combineIntsAlt(int a, int b) {
        int mixed = b ^ a ^ seed;
        int h = Integer.bitCount(mixed) ^ 0x30a472cf;
        int p = 816083663 + Integer.rotateLeft(h, seed & 31);
        int q = mixed ^ (h + seed) * 911 + ((p | a) ^ p & 0x35);
        // p - p is zero, so the first arm runs when q is zero or negative.
        if (p - p >= q) {
            p -= (h | h) ^ h & 0x28d ^ (p ^ h);
            h += Integer.highestOneBit(q) ^ h;
        } else {
            q += seed + h;
        }
        for (int k = 0; k < 2; k++) {
            p -= (p ^ q) - (q - seed);
            int t = q ^ h;
            q = t - t;
        }
        return a ^ (h ^ (seed ^ h ^ (p ^ p))) ^ (q ^ Integer.rotateLeft(p, 30));
    }

    /**
     * Fills five buckets while reading the first 64 chars last to first. Each char adds 1 to 4, so
     * a three-char string puts between 3 and 12 into the buckets in total.
     */
    public int[] histogramChars(String s) {
        int h0 = seed;
        int h1 = 816083113;
        int h2 = Integer.bitCount(h0) ^ 0x30a470a9;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] hist = new int[5];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = h2 + (h1 + seed + (h0 + seed) * 633) + ((seed | h1) ^ h1 & 0x4a);
            h0 -= Integer.rotateRight(t, h0 & 31) ^ (t + h0) * 427;
            h2 = t + ((h1 | c) ^ h1 & 0x3d7);
            h1 = h1 + c + ((h2 | c) ^ h2 & 0x39d);
            // Blends c into h0 and compares the result signed against h0; this decides which
            // register pair absorbs the product.
            if (((c | h0) ^ h0 & 0x91) > h0) {
                h0 -= h1 * h2;
                h1 += (h0 ^ h2) - (h2 + h1);
            } else {
                h2 ^= ((h0 | h2) ^ h0 & 0x356) + (Integer.reverse(seed) ^ h0);
            }
            hist[((Integer.rotateLeft(h1, 8) ^ h0 ^ h2) & 0x7fffffff) % 5] += (h2 & 3) + 1;
        }
        return hist;
    }

    // Returns the last index whose running mix equals the key, or -1
    public int findIndexOf(int[] input, int key) {
        // Scans only the first 32 elements. The key seeds x and is also the target, and the
        // registers carry across elements, so whether i matches depends on every element before
        // it.
        int x = seed ^ key;
        int h1 = 816082874;
        int h2 = Integer.reverse(x) ^ 0x30a46fba;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int index = -1;
        for (int i = 0; i < n; i++) {
            int t = h1 ^ (input[i] + x ^ h2 + x);
            x ^= Integer.lowestOneBit(t) ^ x ^ h2 + h2;
            h1 = t + x ^ x >>> (h2 & 31);
            for (int k = 0; k < 2; k++) {
                // h2 loses its top bit only when the rotated h1 equals exactly 4; otherwise h2 is
                // replaced by a rotation of h1.
                if (Integer.rotateLeft(h1, seed & 31) == 4) {
                    h2 ^= Integer.highestOneBit(h2);
                } else {
                    h2 = Integer.rotateLeft(h1, h2 & 31);
                }
            }
            if ((Integer.rotateLeft(h1, 5) + h2 ^ x) == key) index = i;
        }
        return index;
    }

    /**
     * One output int per element. h1 is reset to seed * h2 on each step, so it carries nothing
     * from the step before except through h2.
     */
    public int[] transformIntsXor(int[] input) {
        int h0 = seed;
        int h1 = 816083793;
        int h2 = Integer.bitCount(h0) ^ 0x30a47351;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            h0 -= h2 - h0 ^ Integer.rotateLeft(h0, v & 31);
            for (int k = 0; k < 2; k++) {
                // On the first step h1 still holds its starting constant; on later steps it holds
                // seed * h2 from the step before.
                if (Integer.rotateRight(h1, seed & 31) > 11) h0 -= h2 * v;
                else h0 ^= h2;
            }
            h1 = seed * h2;
            h2 = h2 - (h0 ^ h1) ^ ((v | h0) ^ h0 & 0x2c7);
            // Three rounds that trade bits between h2 and h0 through an arithmetic shift and a
            // multiply by 15.
            for (int k = 0; k < 3; k++) {
                h2 -= h0 >> (h2 & 31);
                h0 ^= (h0 ^ h2) + (h2 + h2) * 15;
            }
            out[i] = Integer.rotateLeft(h1, 17) ^ h0 ^ h2;
        }
        return out;
    }

    /**
     * v enters through x = seed ^ v and again on its own in q and in cases 1 and 3 of the switch.
     */
    public int mixBits(int v) {
        int x = seed ^ v;
        int h = Integer.reverseBytes(x) ^ 0x30a4729e;
        int p = 0x30a4729e ^ x + 816083614 + (Integer.lowestOneBit(816083614) ^ x);
        int q = x + (((p | v) ^ p & 0x13a) - (p + x));
        int r = h - (Integer.lowestOneBit(h) ^ h);
        switch (((q | q) ^ q & 0x382) & 3) {
            case 0 -> r ^= q >>> (r & 31);
            case 1 -> q += (Integer.reverse(q) ^ p) - (r - v);
            case 2 -> r -= r + p + (r + r);
            case 3 -> p ^= seed * q - (p >> (v & 31));
            default -> r += p - r + Integer.rotateLeft(q, v & 31);
        }
        // The argument to rotateLeft is p + p + (lowestOneBit(p) ^ r); the rotation result is then
        // xored with q and r.
        return Integer.rotateLeft(p + p + (Integer.lowestOneBit(p) ^ r), 31) ^ q ^ r;
    }

    /**
     * One output int for each of the first 32 elements. The registers carry across steps, and mods
     * is rebuilt each step from h0 and h2 to give two shift distances.
     */
    public int[] transformIntsSquare(int[] input) {
        int h0 = seed;
        int h1 = 816083455;
        int h2 = Integer.reverse(h0) ^ 0x30a471ff;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int[] mods = new int[2];
            h0 = (h0 + h2) * 125;
            mods[0] = (h0 | h2) ^ h0 & 0x242;
            mods[1] = h2 + h2;
            for (int k = 0; k < 2; k++) {
                h0 -= seed * h2 + (h0 >> (mods[k] & 31));
            }
            h1 ^= h2 - seed;
            h2 += h2 >> (seed & 31);
            out[i] = Integer.rotateLeft(h1, 26) + h2 ^ h0;
        }
        return out;
    }

    /**
     * Returns the last index, among the first 32, whose running mix equals key. It returns -1 when
     * none does or when the array is null or empty.
     */
    public int findIndexMix(int[] input, int key) {
        int x = seed ^ key;
        int h1 = 816083546;
        int h2 = Integer.reverseBytes(x) ^ 0x30a4725a;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int index = -1;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int bufferZ = x * h1 - (seed + h1) * 989;
            h1 -= h1 >>> (bufferZ & 31);
            // Three arms on two bits of an h1 and bufferZ blend: values 0 and 1 have their own
            // arms, and 2 and 3 share the default.
            switch (((h1 | bufferZ) ^ h1 & 0x8d) & 3) {
                case 0 -> h2 -= bufferZ >>> (h2 & 31);
                case 1 -> h1 -= h2 * bufferZ;
                default -> h2 ^= bufferZ - h2 + (h2 - h1);
            }
            x = bufferZ ^ (bufferZ << (h2 & 31)) - (Integer.reverse(h2) ^ bufferZ);
            if ((Integer.rotateLeft(h1, 13) + h2 ^ x) == key) index = i;
        }
        return index;
    }

    /**
     * Same renaming contract as prefixMapKeys. h0, h1 and h2 carry across entries, so m's
     * iteration order shapes every tag after the first.
     */
    public Map<String, String> prefixMapKeysHash(Map<String, String> m, String NewLabel) {
        int h0 = seed;
        int h1 = 816083621;
        int h2 = Integer.reverseBytes(h0) ^ 0x30a472a5;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (NewLabel == null) NewLabel = "";
        for (Map.Entry<String, String> entry : m.entrySet()) {
            String NewK = String.valueOf(entry.getKey());
            int hash = NewK.hashCode();
            int t = h2 - ((Integer.bitCount(h0) ^ h2) - h1 * h2);
            // Three rounds with k = 0, 1, 2, where lowestOneBit(k) adds 0, 1 and 2 before the xor
            // with h1.
            for (int k = 0; k < 3; k++) {
                t = (t ^ t << (t & 31)) + (Integer.lowestOneBit(k) ^ h1);
            }
            int u = h1 ^ ((t | hash) ^ t & 0x193);
            h2 = t ^ ((h0 + hash) * 263 ^ (seed + h0) * 611);
            h0 -= Integer.rotateLeft(u, h0 & 31) - (u + u) * 83;
            h1 = (u ^ hash) + h0 * u;
            out.put(NewLabel + NewK + Integer.toHexString(Integer.rotateLeft(h1, 30) + h2 ^ h0),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Row-major over at most 16 rows and 16 columns per row, left to right within a row, with null
     * rows skipped. The result packs (rotateLeft(h1, 29) + h2) ^ h0 over h1.
     */
    public long hashMatrixShift(int[][] matrix) {
        int h0 = seed;
        int h1 = 816083366;
        int h2 = Integer.bitCount(h0) ^ 0x30a471a6;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][c];
                int t;
                // The sum can overflow, so this signed comparison may flip for large register
                // values.
                if (h0 + h1 > h2) {
                    t = h1 - (h2 + h0 - (h0 - h1));
                } else {
                    t = h1 - (h1 + v);
                }
                h0 = (h2 + t) * 393;
                int u = h2 + (h2 * t + (h2 - h0)) - ((Integer.reverseBytes(v) ^ t) + h0 * v);
                int bufferZ = h0 + t;
                h2 = u ^ bufferZ * 317;
                // Four arms. Three of them replace h2, and one rescrambles t before h1 is rebuilt.
                switch (((h2 | h0) ^ h2 & 0x128) & 3) {
                    case 0 -> t ^= (t + h2) * 649;
                    case 1 -> h2 = Integer.reverseBytes(t) ^ t ^ (v + t) * 577;
                    case 2 -> h2 = t - v - Integer.rotateLeft(t, h0 & 31);
                    default -> h2 = bufferZ;
                }
                h1 = t + h2 + (seed + t) * 271;
            }
        }
        return (long) (Integer.rotateLeft(h1, 29) + h2 ^ h0) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Last-match search like findIndexOf, with its own mix. v enters through highestOneBit(v),
     * through bufferZ = h1 - v and through the final h1 update.
     */
    public int findIndexXor(int[] input, int key) {
        int x = seed ^ key;
        int h1 = 816083479;
        int h2 = Integer.reverseBytes(x) ^ 0x30a47217;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int index = -1;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = x & 0xa8 ^ (x | h2) ^ h2 >>> (h2 & 31);
            for (int k = 0; k < 3; k++) {
                // Each of three rounds overwrites h1 from h2 alone, shifted by a distance computed
                // from the old h1. After the loop, h1 is therefore an arithmetic right shift of
                // h2.
                h1 = h2 >> (h1 - (h2 + h1) * 939 & 31);
            }
            x = t + (seed * h2 + (Integer.highestOneBit(v) ^ h1));
            int bufferZ = h1 - v;
            // All four values of bufferZ & 3 have their own arm.
            switch (bufferZ & 3) {
                case 0 -> h1 ^= bufferZ + Integer.rotateLeft(h1, seed & 31);
                case 1 -> h2 ^= seed + h1;
                case 2 -> x ^= (x + h2) * 589;
                case 3 -> x ^= (h2 ^ h1) + Integer.rotateLeft(h2, seed & 31);
                default -> h2 ^= Integer.rotateRight(h1, x & 31) ^ x * h2;
            }
            h1 -= v ^ x ^ (Integer.lowestOneBit(h2) ^ h1);
            if ((Integer.rotateLeft(h1, 7) ^ x ^ h2) == key) index = i;
        }
        return index;
    }

    /**
     * Keyed byte transform over the first 32 bytes, with m mixed into x. v enters the x update as
     * h2 * v and also feeds cases 0 and 1. Bytes are sign-extended, so 0x80 acts as -128.
     */
    public byte[] transformBytesMix(byte[] data, int m) {
        int x = m ^ seed;
        int h1 = 816083223;
        int h2 = Integer.reverse(x) ^ 0x30a47117;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            h1 -= Integer.rotateRight(h1, h2 & 31);
            h2 ^= Integer.rotateRight(h1, h1 & 31);
            x -= ((h1 | x) ^ h1 & 0x38a) - h2 * v;
            switch ((Integer.lowestOneBit(h2) ^ x) & 3) {
                case 0 -> x ^= Integer.bitCount(v) ^ h2;
                case 1 -> {
                    // For v = -1, v & 31 is 31, so h2 shifts right by 31 bits.
                    int bufferZ = h2 >> (v & 31);
                    h2 = h2 + bufferZ;
                }
                case 2 -> h2 += (h1 ^ x) - x * h2;
                default -> x -= h1 - h2 ^ (x + h1) * 309;
            }
            out[i] = (byte) (Integer.rotateLeft(h1, 5) + h2 ^ x);
        }
        return out;
    }

    /**
     * Running xor like cumulativeLongsXor over the first 32 elements; out[i] ^ out[i - 1] recovers
     * each step's packed long.
     */
    public long[] cumulativeLongsShift(int[] input) {
        int h0 = seed;
        int h1 = 816083207;
        int h2 = Integer.reverseBytes(h0) ^ 0x30a47107;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // Signed comparison picks between a masked-difference form and a product form for t.
            // Both forms are then xored with h2's bit count and a blend of seed and h2.
            int t = ((Integer.highestOneBit(h1) ^ h2) < h0 ? h0 - ((h0 | h2) ^ h0 & 0x143) : (h0 + h2) * 957)
                    ^ Integer.bitCount(h2) ^ ((seed | h2) ^ h2 & 0x13);
            // h0 becomes twice t.
            h0 = t + t;
            h1 = h2 * h2 - (t ^ h0);
            acc ^= (long) (Integer.rotateLeft(h1, 16) ^ h0 ^ h2) << 32 ^ h1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Last-match search over the first 32 elements. v enters h1 through h1 ^= h2 + v and sets the
     * rotation distance shift = v & 31 used for t.
     */
    public int findIndexRotate(int[] input, int key) {
        int x = seed ^ key;
        int h1 = 816082847;
        int h2 = Integer.reverseBytes(x) ^ 0x30a46f9f;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int index = -1;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // Three rounds. Each adds h2 shifted by seed's low five bits to x, then rebuilds h2
            // from h1 rotated left by k.
            for (int k = 0; k < 3; k++) {
                x += h2 >> (seed & 31);
                h2 = Integer.rotateLeft(h1, k & 31) - (h2 & 0xef ^ (h2 | k));
            }
            x += h2 >>> (h1 & 31);
            h1 ^= h2 + v;
            int shift = v & 31;
            Integer.rotateRight(h2, shift);
            Integer.rotateLeft(h2, h1 & 31);
            Integer.rotateRight(x, seed & 31);
            // h1 and h2 do not change inside this loop, so x loses the same term four times.
            for (int k = 0; k < 4; k++) {
                x -= (h2 | h1) ^ h2 & 0x3a;
            }
            int t = h2 ^ Integer.rotateRight(h2, shift);
            h2 = t ^ (h1 + t) * 825 - (t ^ h1);
            if ((Integer.rotateLeft(h1, 11) - h2 ^ x) == key) index = i;
        }
        return index;
    }

    // The low half of the result is fixed; only the high half depends on the input
    public long hashLongsSimple(long[] in) {
        // Reads up to the first 32 longs front to back. Each folds to w, and only w & 31 is used,
        // as the rotation distance in the last h1 update of each step.
        int h0 = seed;
        int h1 = Integer.reverse(h0) ^ 0x30a4725c;
        int n = in == null ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < n; i++) {
            long v = in[i];
            int w = (int) (v ^ v >>> 32);
            Integer.rotateRight(h0, h0 & 31);
            for (int k = 0; k < 2; k++) {
                h1 = h0 * 816083548;
            }
            // Two rounds that rebuild h1 from itself, its bit reversal, h0 and 2*h0.
            for (int k = 0; k < 2; k++) {
                int t = h1 ^ (Integer.reverse(h1) ^ h0 ^ ((seed | h0) ^ h0 & 0x29b));
                int u = h0 + h0;
                h1 = t + (u ^ u * 815);
            }
            int r = Integer.rotateLeft(h1, h1 & 31);
            Integer.reverseBytes(seed);
            h0 = r ^ ((r | r) ^ r & 0x248);
            h1 = Integer.rotateRight(816083548, w & 31) - (seed + h0);
        }
        return (long) (Integer.rotateLeft(816083548, 29) + h1 ^ h0) << 32 ^ 816083548 & 0xffffffffL;
    }
}
