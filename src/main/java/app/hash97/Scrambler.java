/*
 * Turns strings, int arrays, byte arrays, doubles, grids and maps into deterministic scrambled
 * outputs by running integer mixing steps over each element in turn. Every method starts its own
 * local state from the seed field, and some also use an extra argument, so calls share nothing
 * except seed, and the same seed and input give the same result on every call. The splitting
 * methods append each character to a current token and cut it whenever a few low bits of the mixed
 * state are zero. The counting, grouping and summing methods build maps or running totals from the
 * mixed values. Null arrays, strings and maps produce empty results, and long inputs are cut to a
 * fixed prefix.
 */
package app.hash97;

import app.hash28.SeedMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// Deterministic scrambling helpers driven by a fixed seed; every input is capped in length.
public final class Scrambler {
    /**
     * Public and mutable, and read by each method when it is called, so assigning a new value
     * changes every later output of this instance.
     */
    public int seed = 345902;
    public final long baseKey;

    /**
     * Nothing here is random, so two fresh instances start with the same seed and give identical
     * outputs for identical inputs.
     */
    public Scrambler() {
        baseKey = 102639575L;
    }

    /**
     * Walks the first 64 characters from the last one back to the first, so concatenating the
     * returned tokens gives that prefix reversed. For example, "abc" is read as c, b, a and might
     * come back as ["cb", "a"]. A token closes when bit 2 of the mixed value is zero, and null or
     * empty input gives an empty array.
     */
    public String[] splitTokens(String input) {
        int k = seed;
        int d = Integer.reverseBytes(k) ^ 0x61E2872;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int j = 102639730;
        List<String> out = new ArrayList<>();
        StringBuilder tok = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n-1-i);
            int x = (j + k*k);
            d = d ^ Integer.highestOneBit(x) ^ (k + x);
            int loop = 4;
            // Four shift-and-add rounds; the shift amount d & 31 stays in 0..31, which is also the
            // range Java applies to int shifts.
            while (loop-- > 0) {
                k += k << (d & 31);
            }
            j = (x - k) ^ (x >> (d & 31));
            tok.append(ch);
            // Java binds + and - tighter than ^, so this reads (rotl(j) ^ k ^ d) & 4; only bit 2
            // decides the cut.
            int stop = (Integer.rotateLeft(j, 30) ^ k ^ d) & 4;
            if (stop == 0) {
                out.add(tok.toString());
                tok = new StringBuilder();
            }
        }
        // Keeps the trailing characters that no cut closed, so no input character is dropped.
        if (tok.length() > 0) out.add(tok.toString());
        return out.toArray(new String[out.size()]);
    }

/**
 * The array returned holds mixed values derived from the inputs, not the inputs themselves, and
 * each value also depends on every earlier element through k, d and j. Only the first 32 elements
 * are used, and null gives an empty array. The final sort orders these mixed values.
 */
public int[] sortInts(int[] values, boolean descending) {
        int k = seed;
        int d = Integer.reverseBytes(k) ^ 0x61E2B0C;
        int j = 102640396;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // Safe indexing because n never exceeds values.length.
            int v = values[i];
            d -= Integer.rotateRight(d, d & 31) + j * v;
            int r = Integer.highestOneBit(d) ^ j;
            r = j + (r + (j - seed));
            r = r - ((r >> (d & 31)) ^ k * d);
            k -= (r - seed);
            int turns = 2;
            while (turns-- > 0) {
                d += (r | k) ^ (r & 0x1BA);
                r += Integer.rotateRight(d, this.seed & 31);
            }
            j = r + (v ^ d);
            out[i] = Integer.rotateLeft(j, 10) ^ k ^ d;

        }
        // insertion sort; the flag selects largest-first order
        for (int i = 1; i < n; i++) {
            int val = out[i];
            int t = i - 1;
            // The strict comparison stops at equal values, so equal entries keep their relative
            // order and the sort is stable.
            while (t >= 0 && (descending ? out[t] < val : out[t] > val)) {
                out[t + 1] = out[t];
                t--;
            }
            out[t + 1] = val;
        }
        return out;
    }

    /**
     * Same reversed walk over at most 64 characters as splitTokens, but the mixing differs and a
     * token closes when the low two bits of the mixed value are both zero.
     */
    public String[] splitWords(String input) {
        int k = seed;
        int d = Integer.reverseBytes(k) ^ 0x61E2ABC;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int j = 102640316;
        List<String> out = new ArrayList<>();
        StringBuilder tok = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n-1-i);
            int x = ((j - (Integer.rotateLeft(d, this.seed & 31) ^ (j >>> (d & 31)))));
            int rounds = 2;
            // Each round computes d + (d - d) + (x - d), which equals x even with wraparound, so d
            // leaves this loop equal to x.
            while (rounds-- > 0) {
                d += d - d + (x - d);
            }
            int t = x ^ (Integer.bitCount(this.seed) ^ d ^ Integer.rotateRight(x, this.seed & 31));
            j = x - (t - ch - (t ^ x));
            d = t + (((j | ch) ^ (j & 762)) - ((j | k) ^ (j & 252)));
            tok.append(ch);
            // Reads as ((rotl(j, 22) - d) ^ k) & 3, so the cut needs two zero bits.
            int stop = (Integer.rotateLeft(j, 22) - d ^ k) & 3;
            if (stop == 0) {
                out.add(tok.toString());
                tok = new StringBuilder();
            }
        }
        if (tok.length() > 0) out.add(tok.toString());
        return out.toArray(new String[out.size()]);
    }

/**
 * Folds the first 64 characters, in forward order, into one int. extra is mixed into the starting
 * state, so the same text gives different digests for different extra values. Empty or null text
 * skips the loop and returns a value built only from extra and seed.
 */
public int digestText(String input, int extra) {
        int x = extra ^ seed;
        int d = Integer.bitCount(x) ^ 0x61E29EC;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int j = 102640108;
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            j += (j + x) * 451 - (j >> (j & 31));
            // x ^ x is zero, so t starts equal to d.
            int t = d + (x ^ x);
            // Picks one of three updates per character from the low two bits of x + seed; values 2
            // and 3 both go to the default branch.
            switch ((x + seed) & 3) {
                case 0: x ^= x * t; break;
                case 1: x += (Integer.reverse(t) ^ x) - x * j; break;
                // Here t becomes x >>> (seed & 31); with the default seed 345902 the shift is 14,
                // because 345902 = 32 * 10809 + 14.
                default: t = (t ^ t) + (x >>> (seed & 31));
            }
            d = t - (j + j);
            x = x - (x ^ ch);
        }
        // Parsed as (rotl(j, 24) - d) ^ x.
        return Integer.rotateLeft(j, 24) - d ^ x;
    }

    /**
     * Visits at most 16 rows and at most 16 cells per row, skipping null rows, and reads each
     * row's kept cells from right to left. State carries across cells and rows, so swapping two
     * cells usually changes the checksum.
     */
    public long gridChecksum(int[][] grid) {
        int k = seed;
        int d = Integer.reverse(k) ^ 0x61E2B68;
        int j = 102640488;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][cols-1-c];
                int x = j - ((Integer.bitCount(v) ^ d) - (Integer.highestOneBit(seed) ^ d));
                int x2 = x + x;
                int y = d + x2;
                for (int iter = 0; iter < 3; iter++) {
                    if ((Integer.reverse(iter) ^ y) >= x) {
                        k ^= (y ^ k) - (y - v);
                    } else {
                        y += (Integer.bitCount(iter) ^ k) - Integer.rotateLeft(y, seed & 31);
                    }
                }
                // True whenever x * (y - 1) wraps to zero, for example when x is 0 or y is 1.
                if (y*x == x) {
                    y = y ^ (x >>> (v & 31));
                    j = x + ((y ^ k) - (Integer.rotateLeft(k, x & 31)));
                } else {
                    j = x - (x2 * 261 + (y + y));
                }
                d = (y ^ ((k | k) ^ (k & 303)));
            }
        }
        // Casting before the shift puts the mixed int in the high 32 bits and leaves the low 32
        // bits zero.
        long out = (long) ((Integer.rotateLeft(j, 23) - d ^ k)) << 32;
        // Masking with 0xFFFFFFFFL stops a negative j from sign-extending, so the low half is
        // exactly j's bits and the high half is untouched.
        out = out ^ (j & 0xFFFFFFFFL);  return out;
    }

/**
 * Output has one byte per input byte, up to 32. Each output byte depends on all earlier bytes
 * through the chained j, k and d, so it is not a fixed byte-to-byte table.
 */
public byte[] scrambleBytes(byte[] input, int extra) {
        int k = seed ^ extra;
        int d = Integer.reverseBytes(k) ^ 0x61E2833;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int j = 102639667;
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            // b is sign-extended, so bytes 0x80..0xFF enter as -128..-1.
            j += Integer.highestOneBit(j) ^ b;
            int iter = 3;
            while (iter-- > 0) {
                d -= (d | k) ^ (d & 440);
            }
            k = d + j + d * seed;
            d = Integer.rotateLeft(j, this.seed & 31);

            // The byte cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(j, 24) + d ^ k);        }
        return out;
    }

    /**
     * Mixes a single int through four fixed rounds with no data loop; input only enters through k
     * and the rounds, so an input of 0 starts from k equal to seed.
     */
    public int mixInt(int input) {
        int k = seed ^ input;
        int d = Integer.bitCount(k) ^ 0x61E293A;
        int j = 102639930 - ((Integer.reverseBytes(k) ^ d) + Integer.rotateLeft(102639930, k & 31));
        j = j ^ (k - j ^ (k ^ input));
        int m = k ^ (j + j);
        int iter = 4;
        while (iter-- > 0) {
            int t = j ^ (d * input ^ ((m | input) ^ (m & 10)));
            j = t - (m - t);
        }
        int last = m - (m * m + (Integer.lowestOneBit(d) ^ d));
        return Integer.rotateLeft(j, 9) ^ last ^ d;
    }

/**
 * Counts tokens under keys made of the trimmed token plus a hex suffix from 0 to 1f. The suffix
 * comes from state chained across positions, so two equal tokens can get different keys. Different
 * tokens can also share a key, for example "a1" with suffix f and "a" with suffix 1f both give
 * "a1f", and their counts then add up. The LinkedHashMap keeps keys in order of first appearance,
 * and only the first 32 tokens are used.
 */
public Map<String,Integer> countTokens(String[] tokens) {
        int k = seed;
        int d = Integer.bitCount(k) ^ 0x61E295E;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String,Integer> out = new LinkedHashMap<>();
        int j = 102639966;
        for (int i = 0; i < n; i++) {
            // A null token contributes hash 0 and is keyed as the empty string plus its suffix.
            int h = (tokens[i] == null ? 0 : tokens[i].hashCode());

            int t = (j + d) * 815;
            k -= t + j * seed;
            d -= (j - seed) ^ (j - d);

            switch (((j | seed) ^ (j & 520)) & 3) {
                case 0: k += seed; break;
                case 1: j ^= (j + h) * 901 - (k + d) * 965; break;
                case 2: k ^= (k >>> (d & 31)) ^ (j ^ j); break;
                case 3: k += (k + j) ^ (k * h); break;
                default: k = (j + h) * 721; k += d ^ seed;
            }
            Integer.rotateLeft(j, h & 31);
            Integer.reverseBytes(h);
            // k - k cancels, so j becomes a rotation of d alone.
            j = k - k + Integer.rotateLeft(d, d & 31);
            // Masking with 31 limits the suffix to one or two hex characters.
            String key = (tokens[i] == null ? "" : tokens[i].trim()) + Integer.toHexString((Integer.rotateLeft(j, 18) + d ^ k) & 31);

            Integer prev = out.get(key);
            // A missing key starts at 1, and each later hit adds one.
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

/**
 * Uses the same key scheme and counting as countTokens, a trimmed token plus a hex suffix from 0
 * to 1f in first-appearance order, but derives the suffix from a different mixing chain. The two
 * methods therefore usually key the same tokens differently.
 */
public Map<String,Integer> countHashedTokens(String[] tokens) {
        int k = seed;
        int kd = Integer.bitCount(k) ^ 0x61E2860;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String,Integer> out = new LinkedHashMap<>();
        int jd = 102639712;
        for (int i = 0; i < n; i++) {
            int hv = (tokens[i] == null ? 0 : tokens[i].hashCode());

            // k + k is even, so this selector only ever takes the values 0 or 2.
            switch ((k + k) & 3) {
                case 0: kd -= Integer.rotateLeft(k, hv & 31) ^ (Integer.reverse(kd) ^ jd); break;
                case 1: k ^= (k >> (this.seed & 31)) - ((hv | k) ^ (k & 738)); break;
                case 2: k = k * jd ^ (jd - hv); break;
                default: jd = (k ^ k) + (hv ^ k);
            }
            int s = 3;
            // Runs three times, with s equal to 2, 1 and 0 in the test.
            while (s-- > 0) {
                if ((jd << (jd & 31)) != s) {
                    jd ^= (Integer.lowestOneBit(k) ^ kd) - (k - kd);
                } else {
                    kd ^= Integer.rotateLeft(kd, this.seed & 31);
                }
            }
            int m = (jd ^ (jd ^ kd) + (k + k)) + (k - kd);
            int sq = k * m;
            k -= sq + sq;
            jd = m + (m + k) * 829;
            // The suffix mask again keeps the suffix within 0 to 1f.
            String key = (tokens[i] == null ? "" : tokens[i].trim()) + Integer.toHexString((Integer.rotateLeft(jd, 22) + kd ^ k) & 31);

            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

/**
 * Returns one byte per input byte, up to 32, with extra mixed into the starting state m. Each
 * byte's value feeds back into m and ks, so later output bytes depend on earlier input bytes.
 */
public byte[] cipherBytes(byte[] data, int extra) {
        int m = seed ^ extra;
        int ks = Integer.reverse(m) ^ 0x61E2900;
        int sk = 102639872;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];

            switch ((Integer.reverseBytes(ks) ^ sk) & 3) {
                case 0: ks = m >> (m & 31); ks += (sk + sk) * 733; break;
                case 1: ks = ks - Integer.rotateLeft(m, v & 31); break;
                case 2: m += Integer.rotateLeft(m, v & 31) ^ (seed + ks) * 345; break;
                case 3: m ^= m + m; break;
                default: ks += seed + ks;
            }
            int t = ks + (m * ks + (ks + v));
            if ((m + m) * 683 != 9) {
                // Simplifies to m = -(sk >> (sk & 31)).
                m = m - m - (sk >> (sk & 31));
            } else {
                sk = (seed ^ sk) - Integer.rotateRight(sk, 1);
            }
            // (m - m) adds zero, so ks becomes t minus a shifted sk.
            ks = t - (sk >>> (seed & 31)) + (m - m);
            int mix = m + (m + m);
            // mix is 3m, so m becomes 3m * (1 - v); for example, a byte of 1 sets m to 0 and a
            // byte of 2 gives -3m.
            m = mix - v * mix;
            out[i] = (byte) (Integer.rotateLeft(sk, 2) + ks ^ m);
        }
        return out;
    }

/**
 * Returns the last position among the first 32 whose mixed value equals extra, or -1 if none does
 * or the array is null or empty. extra plays two roles here: it seeds k and it is the value being
 * searched for.
 */
public int indexOfMatch(int[] values, int extra) {
        int k = seed ^ extra;
        int d = 0x61E2910 ^ Integer.reverseBytes(k);
        int t = 102639888;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            switch (Integer.rotateRight(t, t & 31) & 3) {
                case 0:
                    t = Integer.highestOneBit(t) ^ k ^ ((t | k) ^ (t & 695));
                    break;
                case 1:
                    k = k ^ (d >> (v & 31));
                    break;
                case 2:
                    d ^= (t ^ t);
                    break;
                case 3:
                    d ^= d ^ d;
                    break;
                default:
                    d = d + v - (k >> (d & 31));
                    break;
            }
            int p = k * d;

            // (d - d) adds zero, so k depends on k, seed and p only.
            k = ((k + seed) * 229 ^ p) - (d - d);
            t = (t ^ v + d) + (k << (d & 31));
            t = t + (k ^ t);
            int out = Integer.rotateLeft(t, 11) + d ^ k;
            // idx is overwritten on each match, so a later match replaces an earlier one.
            if (out == extra) idx = i;
        }
        return idx;
    }

    /**
     * Walks at most 64 characters in forward order and closes a token when bit 0 of the mixed
     * value is zero. Concatenating the tokens gives back that prefix unchanged.
     */
    public String[] splitCharGroups(String input) {
        int k = seed;
        int d = Integer.bitCount(k) ^ 0x61E299F;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int j = 102640031;
        List<String> out = new ArrayList<>();
        StringBuilder tok = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int[] hs = new int[]{
                    Integer.rotateLeft(k, this.seed & 31),
                    (d + k) * 571,
                    (Integer.reverse(ch) ^ d),
                    (this.seed | k) ^ (k & 279)
            };
            // Folds the four values into d in array order; reordering hs changes every later
            // output.
            for (int hn = 0; hn < 4; hn++) {
                d += (this.seed ^ d) + (d - hs[hn]);
            }
            j = j ^ ((k >>> (d & 31)) - (d ^ d));
            d = d - (k + ch);
            k = k ^ ((d * ch) + (j >>> (k & 31)));
            switch ((k >> (ch & 31)) & 3) {
                case 0: k = k | j; k = k ^ (j & 839); break;
                case 1: k = k + ((d >>> (j & 31)) ^ (j + d)); break;
                case 2: d = (k + k) * 705; break;
                case 3: k = k ^ Integer.rotateRight(k, d & 31); break;
            }
            tok.append(ch);
            // A single bit decides the cut, so one-character tokens can occur.
            int stop = (Integer.rotateLeft(j, 31) - d ^ k) & 1;
            if (stop == 0) {
                out.add(tok.toString());
                tok = new StringBuilder();
            }
        }
        if (tok.length() > 0) out.add(tok.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Visits up to 16 by 16 cells like gridChecksum, but reads each row left to right with a
     * different mix, and packs the result the same way: mixed state in the high half and j in the
     * low half.
     */
    public long gridFingerprint(int[][] grid) {
        int k = seed;
        int d = Integer.reverseBytes(k) ^ 0x61E2814;
        int j = 102639636;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][c];
                int x = (k + k) * 225 + k;
                Integer.reverse(j);
                int iter = 3;
                while (iter-- > 0) {
                    // Three logical right shifts by d's own low five bits; a shift of 0 leaves d
                    // unchanged.
                    d = d >>> (d & 31);
                }
                k = (d - (x + j * j)) ^ (j + v);

                switch ((j ^ k) & 3) {
                    case 0: j += v + d; break;
                    case 1: j ^= (j - this.seed) - (k ^ Integer.bitCount(k)); break;
                    case 2:
                    case 3: j = k - j; break;
                }
            }
        }
        // Parsed as k ^ rotl(j, 5) ^ d before the cast and shift.
        long out = (long) ((k ^ Integer.rotateLeft(j, 5) ^ d)) << 32;
        out = out ^ (j & 0xFFFFFFFFL);        return out;
    }

/**
 * Mixes one int with a fixed four-round loop on t and no data loop, then combines u and t into the
 * result.
 */
public int mixSeed(int input) {
        int k = seed ^ input;
        int t = 0x61E2A2E ^ Integer.reverse(k);
        int u = k * t ^ (seed + t ^ ((0x61E2A2E | seed) ^ 0x20E));
        int j = 102640174;

        int iter = 4;
        while (iter-- > 0) {
            // j stays constant here, so each round multiplies t by j and XORs the product back
            // into t.
            t = t ^ (j * t);
        }
        int w = t - Integer.rotateRight(u, t & 31);
        return u ^ (Integer.rotateLeft(j, 30) - w);
    }

/**
 * Returns one printable character per input character, up to 64, so the output length equals the
 * length of the kept prefix, and empty or null input gives "". Characters are processed from last
 * to first, and each one feeds the state used for the characters after it.
 */
public String hashToText(String input) {
        int k = seed;
        int d = Integer.reverse(k) ^ 0x61E2AA9;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int r = 102640297;
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n-1-i);
            int di = 2;
            while (di-- > 0) {
                k = k - (k + r) * 331;
                d = d * r + (Integer.reverseBytes(k) ^ k);
            }
            r ^= (this.seed | d) ^ (d & 195);
            int w = d ^ (Integer.bitCount(k) ^ d);
            Integer.highestOneBit(ch);
            Integer.bitCount(r);
            // Three rounds that each subtract a rotation of r by k's low five bits.
            for (int i2 = 0; i2 < 3; i2++) {
                r -= Integer.rotateRight(r, (k & 31));
            }
            d = w ^ r * r ^ ch;
            k = k ^ k ^ (r << (r & 31));
            // printable character in the range 32..95
            out.append((char)(32 + ((Integer.rotateLeft(r, 23) ^ k ^ d) & 63)));
        }
        return out.toString();
    }

    /**
     * Places mixed forms of the first 32 values into buckets 0, 1 or 2, starting with the last
     * kept element. The TreeMap returns the buckets in ascending order, and a bucket appears only
     * if some value landed in it. Each stored entry is v ^ d rather than v, and each list is in
     * reverse input order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int k = seed;
        int d = Integer.reverseBytes(k) ^ 0x61E2A80;
        int j = 102640256;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int idx = n-1-i;
            int v = values[idx];
            int ry = k + (k >> (seed & 31));
            int sel = ((d + seed) * 903) & 3;
            switch (sel) {
                case 0: j += (ry + v) * 763; break;
                case 1: d = d - ((j >>> (j & 31)) - Integer.rotateLeft(ry, seed & 31)); break;
                case 2: j += (d | j) ^ (d & 328) ^ ((d | v) ^ (d & 499)); break;
                case 3: ry -= (Integer.reverse(j) ^ j) + (d << (seed & 31)); break;
                default: j = j + ry - (seed ^ ry);
            }
            k = ry - (j * ry);
            int rounds = 2;
            while (rounds-- > 0) {
                j = (j ^ (k + k)) - Integer.rotateLeft(d, k & 31);
            }
            d = d + ((d * v) ^ ((seed | d) ^ (d & 893)));
            j = j ^ (j << (v & 31));
            // Clearing the sign bit makes the dividend non-negative, so % 3 gives only 0, 1 or 2.
            int bucket = ((Integer.rotateLeft(j, 3) - d ^ k) & 0x7FFFFFFF) % 3;
            List<Integer> list = map.get(bucket);
            // Creates a bucket's list the first time that bucket is hit.
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(v ^ d);
        }
        return map;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 and divides by 1 + |d|. The
     * mixing only sees the low 32 bits of each value's IEEE bit pattern, which are zero for values
     * such as 1.0, 2.0 and 0.5, so those values drive the state identically.
     */
    public double[] scaleDoubles(double[] values) {
        int k = seed;
        int d = Integer.reverse(k) ^ 0x61E2890;
        int j = 102639760;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the long bit pattern to int keeps only its low 32 bits.
            int v = (int) Double.doubleToLongBits(values[i]);
            for (int h = 0; h < 4; h++) {
                // k and v do not change inside this loop, so d ends as k * v while j is rotated
                // four times.
                d = k * v;
                j = j - Integer.rotateRight(k, j & 31);
            }
            int s = (d + d * d);
            int p = 4;
            while (p-- > 0) {
                s = s + ((k << (s & 31)) - (s ^ j));
                j = j ^ (((j | p) ^ (j & 543)) - (Integer.lowestOneBit(this.seed) ^ j));
            }
            k = k + ((j + j) * 223);
            j = j - s * s;
            d = (s - j) ^ (k * k);
            // Masking with 127 and adding 1 keeps the factor in 1.0..128.0.
            double factor = ((Integer.rotateLeft(j, 10) - d ^ k) & 127) + 1.0;
            // d is widened to double before Math.abs, so even Integer.MIN_VALUE gives a positive
            // scale, and the scale is at least 1, so the division never divides by zero.
            double scale = 1.0 + Math.abs((double) d);
            // A zero input stays zero, while NaN and infinities pass through the arithmetic
            // unchanged in kind.
            out[i] = values[i] * factor / scale;
        }
        return out;
    }

/**
 * Has the same contract as indexOfMatch with different mixing: it returns the last of the first 32
 * positions whose mixed value equals extra, or -1.
 */
public int lastMatchIndex(int[] values, int extra) {
        int k = seed ^ extra;
        int d = 0x61E2A7A ^ Integer.reverseBytes(k);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            k = (k + d) * 559;
            int val = (k * v) - (d >> (d & 31));
            int times = 2;
            while (times-- > 0) {
                // Runs with times equal to 1 and then 0.
                if ((k + times) * 535 >= k) {
                    val -= d * v + d * val;
                } else {
                    k ^= (k >>> (times & 31)) ^ (d + val) * 527;
                }
            }
            int out = Integer.rotateLeft(val, 31) + d ^ k;
            if (out == extra) idx = i;
        }
        return idx;
    }

    /**
     * Reads at most 64 characters from last to first and cuts when the low two bits of the mixed
     * value are zero, so the tokens concatenate to the reversed prefix.
     */
    public String[] splitOnMarks(String input) {
        int k = seed;
        int d = Integer.reverseBytes(k) ^ 0x61E2A91;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int j = 102640273;
        List<String> out = new ArrayList<>();
        StringBuilder tok = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n-1-i);
            int rot = j;
            int iter = 4;
            while (iter-- > 0) {
                d ^= Integer.rotateLeft(rot, j & 31);
            }
            rot = j - ((j ^ seed) - (d ^ Integer.reverseBytes(seed)));
            k = k - (d + seed);
            // The low two bits of d * d are only ever 0 or 1, since an odd square gives 1 and an
            // even square gives 0, so case 1 is taken for odd d and case 0 for even d.
            switch ((d * d) & 3) {
                case 0: k = k ^ (d * ch - (rot ^ Integer.highestOneBit(ch))); break;
                case 1: d = d - ((k ^ seed) + (seed + rot) * 335); break;
                default: rot = rot - ((k >> (k & 31)) + d * k);
            }
            d = d - ch;
            j = (rot & 553) ^ (rot | k);
            tok.append(ch);
            int stop = (Integer.rotateLeft(j, 9) - d ^ k) & 3;
            if (stop == 0) {
                out.add(tok.toString());
                tok = new StringBuilder();
            }
        }
        if (tok.length() > 0) out.add(tok.toString());
        return out.toArray(new String[out.size()]);
    }

/**
 * Splits like the other reversed splitters but returns the ArrayList itself instead of an array,
 * and cuts on a single bit.
 */
public List<String> splitToList(String input) {
        int k = seed;
        int d = Integer.bitCount(k) ^ 0x61E2877;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int j = 102639735;
        List<String> out = new ArrayList<>();
        StringBuilder tok = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n-1-i);
            j = j - (k ^ d) - (k - d);
            int reps = 2;
            while (reps-- > 0) {
                // Both passes set d to k shifted right by the previous d's low five bits, so the
                // second pass reuses the first result as its shift.
                d = k >>> (d & 31);
            }
            k = k - (k << (d & 31));
            d = d ^ (j >>> (ch & 31));
            tok.append(ch);
            int stop = (Integer.rotateLeft(j, 17) + d ^ k) & 1;
            if (stop == 0) {
                out.add(tok.toString());
                tok = new StringBuilder();
            }
        }
        if (tok.length() > 0) out.add(tok.toString());
        return out;
    }

    /**
     * Copies each entry into a new LinkedHashMap under the key prefix + original key + hex mix, in
     * the input map's iteration order. State chains across entries, so the suffix for a key
     * depends on the entries visited before it. Null input gives an empty map, and a null prefix
     * counts as empty. The entry count is not capped.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int k = seed;
        int d = Integer.reverseBytes(k) ^ 0x61E2994;
        int j = 102640020;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is never called on null.
            String key = String.valueOf(e.getKey());
            int code = key.hashCode();
            k = k ^ (this.seed + j - (d + code) * 347);
            j = j ^ ((Integer.lowestOneBit(code) ^ d) - (d ^ j));
            int[] hs = new int[]{
                    d ^ Integer.reverseBytes(d),
                    (code | k) ^ (k & 41),
                    d + d,
                    Integer.reverse(j) ^ d
            };
            for (int hn = 0; hn < 4; hn++) {
                k = k ^ (k << (hs[hn] & 31));
            }
            int rd = d - ((k - k) ^ (k >> (d & 31)));
            d = rd - (rd*rd - (j << (rd & 31))) + (k - this.seed);
            // The suffix is the unmasked mixed int in hex, up to eight characters; if two entries
            // produce the same key, the later put replaces the earlier value.
            String np = pre + key + Integer.toHexString(Integer.rotateLeft(j, 22) + d ^ k);
            out.put(np, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces a list whose length is extra clamped to 0..64, so zero or negative extra returns an
     * empty list. e counts down from n-1 to 0 and is used both as a rotation amount and as the
     * comparison bound at the branch below.
     */
    public List<Long> generateSequence(int extra) {
        int k = seed ^ extra;
        int d = 0x61E2845 ^ Integer.reverse(k);
        int j = 102639685;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, extra));
        for (int i = 0; i < n; i++) {
            int e = (n - 1 - i);
            int m = k - (Integer.rotateLeft(d, d & 31) ^ Integer.rotateLeft(k, e & 31));
            int times = 1;
            while (times-- > 0) {
                if (d - j == 5) {
                    j -= m + m - (seed + j) * 319;
                } else {
                    j = m - seed;
                }
            }
            int p = (d & 232) ^ (seed | d) ^ ((d | m) ^ (d & 676));
            k = m ^ (j - m);
            int sh = k & 31;
            // The rotated j is compared as a signed int, so negative rotations take the else
            // branch whenever e is at least zero.
            if (Integer.rotateRight(j, sh) >= e) {
                d = Integer.rotateRight(j, sh);
                j -= (Integer.bitCount(j) ^ j) + (Integer.highestOneBit(k) ^ k);
            } else {
                d = p - (((seed | p) ^ (p & 106)) + (j + k));
            }
            // Each element packs the mixed state in the high 32 bits and j's bits in the low 32
            // bits, following the same layout as the grid methods.
            out.add((long) (Integer.rotateLeft(j, 24) ^ k ^ d) << 32 ^ (j & 0xFFFFFFFFL));        }
        return out;
    }

    /**
     * out[i] is the running total after subtracting the first i+1 packed mix terms, so each entry
     * builds on the one before. Long overflow wraps silently.
     */
    public long[] cumulativeHashes(int[] values) {
        int k = seed;
        int d = Integer.reverseBytes(k) ^ 0x61E2837;
        int j = 102639671;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = (d & 90) ^ (d | j) ^ ((j | j) ^ (j & 71));
            k += (k + seed) * 9 - (j >> (seed & 31));
            int it = 1;
            while (it-- > 0) {
                int p;
                int q;
                // This loop body runs once with it already decremented to 0, so the test is simply
                // j < 0.
                if (j + it < it) {
                    p = seed + j;
                    q = (j | t) ^ (j & 63);
                } else {
                    p = t - seed;
                    q = k - t;
                }
                k ^= p ^ q;
            }
            j = (j + t) * 597 - ((j | t) ^ (t & 29)) + v;
            int w = (t ^ j ^ this.seed * t) + k;
            d = w * 73 - w * 311;
            // The cast happens before the shift, so the high half is not lost, and the masked j
            // fills the low half.
            acc -= (long) (Integer.rotateLeft(j, 28) ^ k ^ d) << 32 ^ (j & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Runs the input through SeedMixer.mixIntTail on a fresh SeedMixer and then mixes that result
     * with seed here, so this method's output depends on both classes.
     */
    public int mixWithHelper(int input) {
        int w = new SeedMixer().mixIntTail(input);
        int k = seed ^ w;
        int d = 0x61E29FD ^ Integer.bitCount(k);
        int j = (seed + k) * 297;
        int m = k ^ (Integer.lowestOneBit(1) ^ j) - Integer.rotateRight(j, k & 31);
        int u = d - (Integer.reverseBytes(w) ^ m);
        Integer.rotateLeft(u, u & 31);
        int sh = m & 31;
        Integer.rotateRight(j, sh);
        int rounds = 2;
        while (rounds-- > 0) {
            // u and seed stay fixed, so two rounds add 2 * seed * u to j, with wraparound.
            j += this.seed * u;
        }
        int t = m - ((j << sh) + (m + u));
        int z = t - Integer.rotateRight(j, t & 31);
        return Integer.rotateLeft(j, 17) - u ^ z;
    }

    /**
     * Returns an ArrayList of tokens from the reversed first 64 characters, cutting when bit 0 of
     * the mixed value is zero.
     */
    public List<String> splitByHash(String input) {
        int k = seed;
        int d = Integer.reverse(k) ^ 0x61E296E;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int j = 102639982;
        List<String> out = new ArrayList<>();
        StringBuilder tok = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n-1-i);
            int u = (d + ch) * 717;
            u = (u ^ (k - u ^ (Integer.rotateRight(u, this.seed & 31)))) + ((k | k) ^ (k & 628));
            if ((j + k) * 71 == k) {
                d = u - ((j | u) ^ (j & 159));
                j += j * k;
            } else {
                d = u - Integer.rotateRight(k, ch & 31);
            }
            k = (k * d) ^ (d - d) ^ d;
            Integer.rotateLeft(j, ch & 31);
            int iter = 4;
            while (iter-- > 0) {
                // Four rounds subtract 8 * d from k in total.
                k -= d + d;
            }
            tok.append(ch);
            int stop = (Integer.rotateLeft(j, 6) + d ^ k) & 1;
            if (stop == 0) {
                out.add(tok.toString());
                tok = new StringBuilder();
            }
        }
        if (tok.length() > 0) out.add(tok.toString());
        return out;
    }

    /**
     * Mixes one int through two fixed loops; seed ^ input forms the starting k, and input is used
     * again when m is built.
     */
    public int finalizeMix(int input) {
        int k = seed ^ input;
        int d = Integer.reverseBytes(k) ^ 0x61E2B65;
        int j = 102640485;
        int i = 0;
        // i++ < 2 is tested with i equal to 0, 1 and 2, so the body runs twice.
        while (i++ < 2) {
            j += (k + j) * 633 ^ (seed * k);
        }
        int t = d ^ (j ^ Integer.reverse(j));
        int reps = 2;
        while (reps-- > 0) {
            j = j ^ ((t << (k & 31)) - (j - k));
            k -= Integer.highestOneBit(j) ^ t;
        }
        j = (j - (t + t));
        int m = t - (t + input + (input + k) * 93);
        return Integer.rotateLeft(j, 28) ^ k ^ m;
    }

/**
 * Spreads the reversed first 64 characters over seven counters. Each character adds a weight from
 * 1 to 4, taken from (d & 3) + 1, to one counter. The counters therefore total between n and 4n,
 * for example 2 to 8 for a two-character string, and empty input returns seven zeros.
 */
public int[] bucketCounts(String input) {
        int k = seed;
        int d = Integer.reverseBytes(k) ^ 0x61E295D;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] counts = new int[7];
        int t = 102639965;
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n-1-i);
            switch (((d + ch) & 3)) {
                case 0: d = d ^ seed; break;
                case 1: t = t ^ (d >> (seed & 31)); break;
                case 2: t = (d + d) * 515; break;
                case 3: k = k - (seed ^ t); break;
                default: d += (seed | t) ^ (t & 643);
            }
            int w = t ^ (Integer.highestOneBit(seed) ^ t) + ch * k;
            t = w ^ (w - w + Integer.rotateLeft(k, w & 31));
            d = (d - (seed + t) * 769);
            // Clearing the sign bit before % 7 keeps the index within 0..6.
            int bucket = ((Integer.rotateLeft(t, 25) - d ^ k) & 0x7FFFFFFF) % 7;
            counts[bucket] += ((d & 3) + 1);
        }
        return counts;
    }

/**
 * Like cumulativeHashes but adds instead of subtracts: out[i] is the wrapping long sum of the
 * first i+1 packed terms, so out[0] is the first term alone.
 */
public long[] prefixSums(int[] values) {
        int k = seed;
        int d = Integer.reverseBytes(k) ^ 0x61E2A63;
        int j = 102640227;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            k = k + (Integer.rotateRight(d, j & 31) ^ (Integer.highestOneBit(v) ^ k));
            int x = j - (d + d - (j + k));
            int t = k + k;
            int iter = 3;
            while (iter-- > 0) {
                x -= (x + this.seed) * 437 + (this.seed ^ d);
            }
            j = x + (d ^ v);
            int hammer = 3;
            // The do-while runs with hammer equal to 3, 2 and 1, so the test is made three times.
            do {
                if (((this.seed | d) ^ (d & 89)) == hammer) {
                    j ^= d ^ d ^ k + d;
                } else {
                    j += t;
                }
            } while (--hammer > 0);
            acc += (long) (Integer.rotateLeft(j, 23) + d ^ k) << 32 ^ (j & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

/**
 * Like sortInts, this maps each of the first 32 values to a mixed int and then sorts those mixed
 * values, not the inputs.
 */
public int[] transformInts(int[] values, boolean descending) {
        int k = seed;
        int d = Integer.reverseBytes(k) ^ 0x61E2992;
        int j = 102640018;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            j = k >>> ((j + (v + d)) & 31);
            k = d >>> (j & 31);
            Integer.rotateLeft(j, k & 31);
            int rounds = 4;
            while (rounds-- > 0) {
                j = j - ((this.seed | d) ^ (d & 5));
            }
            d = d + j;
            // Parsed as (rotl(j, 23) + d) ^ k.
            out[i] = (Integer.rotateLeft(j, 23) + d ^ k);
        }
        // insertion sort; the flag selects largest-first order
        for (int i = 1; i < n; i++) {
            int val = out[i];
            int t = i - 1;
            while (t >= 0 && (descending ? out[t] < val : out[t] > val)) {
                out[t + 1] = out[t];
                t--;
            }
            out[t + 1] = val;
        }
        return out;
    }

/**
 * Reads at most 64 characters in forward order and closes a token only when the low three bits of
 * the mixed value are all zero, a stricter test than the one-bit or two-bit cuts.
 */
public String[] splitByRun(String input) {
        int k = seed;
        int d = Integer.reverse(k) ^ 0x61E27DE;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int j = 102639582;
        List<String> out = new ArrayList<>();
        StringBuilder tok = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int x = k ^ (j ^ j);
            int reps = 4;
            while (reps-- > 0) {
                // If rotating d by j's low five bits leaves it unchanged, as it does when d is 0
                // or -1, j is remixed instead of d.
                if (Integer.rotateRight(d, j & 31) != d) {
                    d += (d + ch) * 625 + (x - ch);
                } else {
                    j = (j & 477) ^ (this.seed | j);
                }
            }
            d -= (j + ch) * 209 + Integer.rotateRight(x, x & 31);
            k = x + (Integer.reverseBytes(d) ^ d);
            int wnd = 2;
            while (wnd-- > 0) {
                k = (k ^ j + this.seed) + (d >> (this.seed & 31) ^ (d ^ d));
            }
            tok.append(ch);
            int stop = (Integer.rotateLeft(j, 25) - d ^ k) & 7;
            if (stop == 0) {
                out.add(tok.toString());
                tok = new StringBuilder();
            }
        }
        if (tok.length() > 0) out.add(tok.toString());
        return out.toArray(new String[out.size()]);
    }

/**
 * Visits up to 16 by 16 cells, reading each row right to left, skips null rows, and packs the
 * mixed state above j's low 32 bits.
 */
public long gridDigest(int[][] grid) {
        int k = seed;
        int d = Integer.reverse(k) ^ 0x61E2B88;
        int j = 102640520;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][cols-1-c];
                k -= this.seed + j - ((v | j) ^ (j & 103));
                Integer.rotateLeft(k, d & 31);
                Integer.rotateLeft(d, j & 31);
                int reps = 3;
                while (reps-- > 0) {
                    j = j + Integer.rotateRight(j, this.seed & 31);
                }
                int m = j * d;
                // Only the low two bits of m - k are kept, so one of the four cases runs for every
                // cell.
                int sw = ((m - k) & 3);
                switch (sw) {
                    case 0: k ^= d + d; break;
                    case 1: m = k ^ k; break;
                    case 2: m -= (m >> (m & 31)) ^ (d + k); break;
                    case 3: d = d + (d + k) * 815; break;
                    default: k += m >>> (m & 31);
                }
                j = m + ((d << (k & 31)) ^ (Integer.reverseBytes(this.seed) ^ m));
                d = (d ^ Integer.reverse(d)) + ((k | k) ^ (k & 942));
            }
        }
        long out = (long) ((k ^ Integer.rotateLeft(j, 15) ^ d)) << 32;
        out = out ^ (j & 0xFFFFFFFFL);        return out;
    }

/**
 * Follows the same cell order and cut-offs as gridDigest, including right-to-left rows, but with
 * its own mixing.
 */
public long gridMix(int[][] grid) {
        int k = seed;
        int d = Integer.bitCount(k) ^ 0x61E2B17;
        int j = 102640407;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][cols-1-c];
                int rc = 2;
                while (rc-- > 0) {
                    k = k + (k + this.seed) + (d >> (v & 31));
                    j = (j + k) * 111 - j * d;
                }
                int t = k - v;
                // t & 3 is always 0..3, and cases 0 and 1 leave k unchanged.
                switch (t & 3) {
                    case 0: break;
                    case 1: Integer.reverseBytes(k); break;
                    case 2: k = k + this.seed + j * k; break;
                    case 3: t = (k + k) * 833; k += t; break;
                    default: k ^= j; k += t;
                }
                d = k + this.seed;
                j ^= (k ^ k) - ((d | v) ^ (d & 851));
                k += (v | k) ^ (k & 461) ^ ((j | v) ^ (j & 154));
            }
        }
        // Parsed as k ^ (rotl(j, 24) - d) before the shift.
        long out = (long) ((k ^ Integer.rotateLeft(j, 24) - d)) << 32;
        out = out ^ (j & 0xFFFFFFFFL);        return out;
    }

/**
 * Returns the last of the first 32 positions whose mixed value equals extra, or -1; extra is both
 * the search target and part of the starting state.
 */
public int findIndexTwo(int[] values, int extra) {
        int k = seed ^ extra;
        int d = 0x61E2832 ^ Integer.bitCount(k);
        int j = 102639666;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int rounds = 4;
            while (rounds-- > 0) {
                j -= (seed + k) * 9 - ((k | j) ^ (k & 826));
            }
            int m = j ^ (j * d);
            d ^= Integer.highestOneBit(v) ^ m ^ ((m | k) ^ (m & 364));
            int t = m + (m + v) * 801;
            j = t - (t + v + ((v | t) ^ (t & 560)));
            // Parsed as (rotl(j, 16) - d) ^ k.
            int out = Integer.rotateLeft(j, 16) - d ^ k;
            if (out == extra) idx = i;
        }
        return idx;
    }

/**
 * Maps each of the first 32 values to a mixed int in place, without sorting. Output order matches
 * input order, and each entry also depends on the values before it through d.
 */
public int[] transformIntsAlt(int[] values) {
        int k = seed;
        int d = Integer.bitCount(k) ^ 0x61E29AA;
        int j = 102640042;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int r = 0; r < 2; r++) {
                // The unsigned shift gives a non-negative number, which is compared against the
                // round counter r, 0 and then 1.
                if ((k >>> (this.seed & 31)) > r) {
                    d += (d >> (k & 31)) - Integer.rotateLeft(k, 10);
                } else {
                    d ^= k - k + (d + k) * 849;
                }
            }
            int t = d + (Integer.bitCount(k) ^ k) ^ ((v | 0x61E29AA) ^ 0x1A0);
            d = t - ((Integer.lowestOneBit(j) ^ k) + ((t | t) ^ (t & 697)));
            out[i] = (Integer.rotateLeft(j, 8) + d ^ k);
        }
        return out;
    }

/**
 * Returns one byte per input byte, up to 32, with extra mixed into k. Each byte's value enters
 * through dy and carries into later bytes through k, d and j.
 */
public byte[] transformBytes(byte[] data, int extra) {
        int k = seed ^ extra;
        int d = Integer.reverseBytes(k) ^ 0x61E2A70;
        int j = 102640240;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];

            int dy = j - ((k + j) * 179 - (b + k));
            int it = 4;
            while (it-- > 0) {
                k = k - (dy * d);
            }
            int t = d + ((k | d) ^ (k & 684));
            d = t - (k + t) * 193;
            // The low two bits of k * k are 0 or 1 only, so the default branch is never reached
            // and k's parity chooses between the first two cases.
            switch ((k * k) & 3) {
                case 0: j = dy + Integer.rotateLeft(k, this.seed & 31); break;
                case 1: j = dy - (k + d); break;
                default: j = dy ^ (k - dy + (dy >>> (d & 31)));
            }
            // The byte cast keeps the low 8 bits of (rotl(j, 12) - d) ^ k.
            out[i] = (byte) (Integer.rotateLeft(j, 12) - d ^ k);
        }
        return out;
    }
}
