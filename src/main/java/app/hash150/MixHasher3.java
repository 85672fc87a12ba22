/*
 * Turns strings, int and long arrays, grids, byte arrays, doubles and string maps into hash
 * values, hashed series, chunk splits and tagged key counts. Each method is independent: it starts
 * from the public seed field and a fixed starting constant, then runs its own local state (usually
 * h, mix, a local seed or acc) through rotates, shifts, multiplies and XORs, one round per input
 * element. It builds its output from that state. No method assigns the seed field, so calls do not
 * affect one another, but reassigning the field changes every later result. Inputs are capped: 64
 * characters per string, 32 elements per array or key list, 16 by 16 cells per grid and 64 entries
 * per generated series; null strings, arrays and maps count as empty.
 */
package app.hash150;

import hashing.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing routines over strings, arrays and maps.
 * Inputs are capped (64 characters, 32 elements, 16x16 grids).
 */
public final class MixHasher3 {
    /**
     * Each method reads this field at its start and again inside its loops. A method changes only
     * its local copy named seed, so the field keeps its value across calls.
     */
    public int seed = 227090;
    public final long salt = 164222791L;

    /**
     * Produces one output character per processed input character from running h, mix and seed
     * state. A null or empty text gives an empty string.
     */
    public String mixText(String text) {
        int seed = this.seed;
        int bits = Integer.bitCount(seed);
        int h = 164223260;
        int mix = bits ^ 0x9c9d91c;
        if (text == null) {
            text = "";
        }
        final int L = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < L; i++) {
            // Characters are read from index L-1 down to 0, so the first 64 characters are walked
            // backwards. For a 70-character string, indexes 63 to 0 are used and 64 to 69 are
            // ignored.
            char ch = text.charAt(L - 1 - i);
            int e = h + (h + seed) * 9;
            mix += Integer.rotateLeft(seed, ch & 0x1f);
            if (Integer.rotateLeft(mix, e & 0x1f) < e) {
                // & binds tighter than ^, so this is (this.seed | seed) ^ (seed & 0x1b2).
                mix = (this.seed | seed) ^ seed & 0x1b2;
            } else {
                // Integer.highestOneBit(0) is 0, so this step subtracts e from the local seed.
                seed -= Integer.highestOneBit(0) ^ e;
            }
            int t = e - (((e | this.seed) ^ e & 0x237) + ((ch | seed) ^ seed & 0x130));
            seed ^= t ^ this.seed;
            h = t ^ (Integer.highestOneBit(t) ^ mix);
            // Masking to six bits and adding 32 keeps each char in 32..95. A masked 0 gives a
            // space and 63 gives an underscore.
            sb.append((char) (((Integer.rotateLeft(h, 26) + mix ^ seed) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns sorted hashes, not the input values. Each of the first 32 elements is mixed into
     * r[i] with state carried over from earlier elements, so a hash can depend on what came before
     * it. A null array gives an empty result.
     */
    public int[] sortMixed(int[] a, boolean descending) {
        int seed = this.seed;
        int bits = Integer.bitCount(seed);
        int h = 164223635;
        int mix = bits ^ 0x9c9da93;
        final int n = a == null ? 0 : Math.min(a.length, 32);
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int[] parts = new int[4];
            int t = seed ^ Integer.rotateRight(seed, this.seed & 0x1f);
            seed = t ^ ((h | t) ^ h & 0x60);
            int e = h + (h + seed + (seed ^ this.seed));
            parts[0] = mix ^ this.seed;
            parts[1] = mix + mix;
            parts[2] = this.seed ^ e;
            parts[3] = e >>> (mix & 0x1f);
            for (int j = 0; j < 4; j++) {
                // The sum wraps silently in int arithmetic. & binds tighter than ^, so each term
                // is (parts[j] | seed) ^ (seed & 0x173).
                mix += (parts[j] | seed) ^ seed & 0x173;
            }
            int rotated = Integer.rotateRight(e, e & 0x1f);
            int product = mix * seed;
            h = rotated + product;
            // rotateLeft uses only the low five bits of its distance, so the & 0x1f matches what
            // the rotate would use anyway.
            if (Integer.rotateLeft(mix, this.seed & 0x1f) < h) {
                seed ^= this.seed + mix;
                // The element value v enters the state only in this branch. reverseBytes moves its
                // low byte to the top byte.
                mix ^= Integer.reverseBytes(v) ^ mix ^ Integer.rotateLeft(h, this.seed & 0x1f);
            } else {
                h = h + seed ^ product;
            }
            // Subtraction binds tighter than ^, so r[i] is (rotateLeft(h, 16) - mix) ^ seed.
            r[i] = Integer.rotateLeft(h, 16) - mix ^ seed;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // Each pass finds the smallest remaining r value, or the largest when descending, and
            // swaps it into position i. With n at most 32 this takes at most 496 comparisons;
            // swapping r[i] with itself when m equals i changes nothing.
            int m = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? (r[j] > r[m]) : (r[j] < r[m]);
                if (better) m = j;
            }
            int tmp = r[i];
            r[i] = r[m];
            r[m] = tmp;
        }
        return r;
    }

    /**
     * Counts each trimmed key after appending a hex tag taken from state that advances once per
     * position. The same key seen twice shares an entry only if both tags match. The LinkedHashMap
     * keeps entries in first-insertion order.
     */
    public Map<String, Integer> countMixedKeys(String[] keys) {
        int seed = this.seed;
        int bits = Integer.bitCount(seed);
        int h = 164223492;
        int mix = bits ^ 0x9c9da04;
        final int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String key = keys[i];
            // A null key contributes 0 as its hash and is later counted as the empty string plus
            // its tag.
            int kh = key == null ? 0 : key.hashCode();
            int he = mix ^ ((mix | kh) ^ mix & 0x116);
            int pe;
            // With wraparound this holds when kh is non-negative and h + kh does not overflow, or
            // when kh is negative and the sum wraps. For h = Integer.MAX_VALUE and kh = 1 the sum
            // is Integer.MIN_VALUE, so the test fails.
            if (h + kh >= h) {
                pe = (he ^ this.seed) - Integer.rotateLeft(h, this.seed & 0x1f);
                he = he & 0x36 ^ (he | kh);
            } else {
                pe = h + ((this.seed | seed) ^ seed & 0x28);
            }
            mix = he + Integer.rotateLeft(he, this.seed & 0x1f);
            h = pe ^ (kh + pe) * 867;
            seed += (mix + seed) * 663 + (this.seed + mix) * 937;
            // j takes 1 and then 0, so the threshold drops on the second pass. In the else branch,
            // mix * j adds nothing when j is 0.
            for (int j = 1; j >= 0; j--) {
                if ((Integer.bitCount(mix) ^ h) <= j) {
                    h += mix;
                } else {
                    seed += h * seed + mix * j;
                }
            }
            String k = key == null ? "" : key.trim();
            // The tag is five bits (0 to 31), so toHexString gives one or two lowercase digits: 10
            // becomes "a" and 26 becomes "1a". With no separator, "a1" with tag "f" and "a" with
            // tag "1f" both give "a1f" and share one count.
            String disc = Integer.toHexString((Integer.rotateLeft(h, 24) + mix ^ seed) & 0x1f);
            String merged = k + disc;
            // A new merged key starts at 1 through getOrDefault, and each repeat adds 1.
            counts.put(merged, counts.getOrDefault(merged, 0) + 1);
        }
        return counts;
    }

    /**
     * Folds up to 16 rows of up to 16 cells into a 64-bit digest in row-major order. Null rows are
     * skipped, and ragged rows contribute only the cells they have. A null or empty grid returns
     * the digest of the starting state.
     */
    public long digestGrid(int[][] grid) {
        int seed = this.seed;
        int bits = Integer.bitCount(seed);
        int h = 164223319;
        int mix = bits ^ 0x9c9d957;
        final int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            if (grid[r] == null) continue;
            final int cols = Math.min(grid[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][c];
                // Under wraparound this equals h = seed + (h + h) * 919, because subtracting h - X
                // from h leaves X.
                h -= h - seed - (h + h) * 919;
                // (h | h) is h and & binds tighter than ^, so the subtracted term is h with the
                // bits of 0x133 cleared.
                int t = (mix >>> (h & 0x1f)) - ((h | h) ^ h & 0x133);
                // h stays fixed inside this loop, so t gains h * (0 + 1 + 2 + 3), which is 6 * h.
                for (int j = 0; j < 4; j++) {
                    seed ^= h * h;
                    t += h * j;
                }
                int u = t - ((t ^ this.seed) + (this.seed + t));
                // This is where the cell value v enters the state.
                mix = u - ((h + seed) * 315 - (v + u) * 343);
            }
        }
        // Casting to long and then shifting by 32 discards the sign extension, so the high word is
        // exactly rotateLeft(h, 4) ^ seed ^ mix. The 0xFFFFFFFFL mask stops a negative h, such as
        // -1, from filling all 64 bits.
        return ((long) (Integer.rotateLeft(h, 4) ^ seed ^ mix) << 32) ^ (h & 0xFFFFFFFFL);
    }

    /**
     * Hashes the first 64 characters, last to first, under an extra seed s that is XORed with the
     * field. A null text hashes like an empty one, so the result comes from the starting state
     * alone.
     */
    public int hashTextSeeded(String text, int s) {
        int mix = s ^ this.seed;
        int bits = Integer.bitCount(mix);
        int h = 164222852;
        int acc = bits ^ 0x9c9d784;
        if (text == null) {
            text = "";
        }
        final int L = Math.min(text.length(), 64);
        for (int i = 0; i < L; i++) {
            char ch = text.charAt(L - 1 - i);
            // >> is an arithmetic shift, so a negative acc keeps its sign bits. The char's low
            // five bits choose the distance.
            int e = acc + ((acc >> (ch & 0x1f)) + h * ch);
            h ^= (mix + h) * 693 - (h + ch);
            // * binds tighter than &, so the product is masked to two bits and selects one of
            // cases 0 to 3.
            switch ((this.seed + e) * 687 & 3) {
                case 0:
                    e ^= e + mix + Integer.rotateLeft(mix, h & 0x1f);
                    break;
                case 1:
                    h += (h ^ ch) + (h ^ mix);
                    break;
                case 2:
                    mix += h << (mix & 0x1f) ^ ((e | ch) ^ e & 0x3e2);
                    break;
                case 3:
                    // mix - mix is 0 and & binds tighter than ^, so this subtracts (h | h) ^ (h &
                    // 0x319).
                    h -= (h | h) ^ h & 0x319 ^ mix - mix;
                    break;
                default:
                    mix ^= Integer.highestOneBit(h);
                    break;
            }
            // The loop body runs once per character and folds mix * e back into mix.
            for (int j = 0; j < 1; j++) {
                mix ^= mix * e;
                h = Integer.rotateRight(e, h & 0x1f) - (h + mix);
            }
            int t = e - (Integer.lowestOneBit(mix) ^ e ^ (Integer.bitCount(e) ^ mix));
            acc = t - ((ch | t) ^ t & 0x8c);
        }
        // Subtraction binds tighter than ^: (rotateLeft(h, 4) - acc) ^ mix.
        return Integer.rotateLeft(h, 4) - acc ^ mix;
    }

    /**
     * Generates n = length clamped to 0..64 longs: -5 gives an empty list and 100 gives 64
     * entries. The length is also XORed into mix, so requests for different lengths start from
     * different states.
     */
    public List<Long> buildLongSeries(int length) {
        int mix = this.seed ^ length;
        Integer.reverseBytes(mix);
        List<Long> result = new ArrayList<>();
        final int n = Math.min(64, Math.max(0, length));
        int h = 164222914;
        for (int i = 0; i < n; i++) {
            // pe counts down: for n = 3 it takes 2, 1 and 0.
            int pe = n - 1 - i;
            int shifted = h >> (this.seed & 0x1f);
            int t = shifted ^ (mix >>> (shifted & 0x1f) ^ h - shifted);
            mix ^= (pe + t) * 883 ^ mix << (pe & 0x1f);
            // Integer.reverse(0) is 0, so this compares mix with h as signed ints.
            if ((Integer.reverse(0) ^ mix) > h) {
                t += t >>> (mix & 0x1f) ^ mix + mix;
            } else {
                h += h;
            }
            h -= Integer.rotateRight(t, this.seed & 0x1f) - (h - mix);
            // Packs two words into one long: the high word is rotateLeft(h, 12) ^ mix ^ t, and the
            // low word is h masked so that its sign does not spread upward.
            result.add(((long) (Integer.rotateLeft(h, 12) ^ mix ^ t) << 32) ^ (h & 0xFFFFFFFFL));
        }
        return result;
    }

    /**
     * Builds tag-suffixed key counts like the other counters. The tag comes from state that
     * advances once per key position.
     */
    public Map<String, Integer> countSaltedKeys(String[] keys) {
        int seed = this.seed;
        int bits = Integer.bitCount(seed);
        int h = 164223648;
        int mix = bits ^ 0x9c9daa0;
        final int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String key = keys[i];
            if (key != null) {
                key.hashCode();
            }
            mix -= (h | mix) ^ h & 0x254;
            // The middle element, h ^ h, is 0 and its highestOneBit is 0, so that round XORs in h
            // alone.
            int[] ga = {Integer.rotateRight(seed, this.seed & 0x1f), h ^ h, (seed + seed) * 285};
            for (int gb : ga) mix ^= Integer.highestOneBit(gb) ^ h;
            int t = seed - ((Integer.reverseBytes(seed) ^ mix) - (this.seed ^ seed));
            seed = t - (mix - h ^ (mix ^ t));
            for (int j = 0; j < 2; j++) {
                // Under wraparound, h - mix != mix is the same test as h != 2 * mix.
                if (h - mix != mix) {
                    h += Integer.lowestOneBit(this.seed) ^ mix;
                } else {
                    int shift = h & 0x1f;
                    // >> binds tighter than ^, so this is rotateLeft(seed, shift) ^ (mix >>
                    // shift).
                    seed = Integer.rotateLeft(seed, shift) ^ mix >> shift;
                }
            }
            String key2 = key == null ? "" : key.trim();
            // Five-bit tag, shown as one or two hex digits. The tagging and counting rules are the
            // same as in countMixedKeys.
            String disc = Integer.toHexString((Integer.rotateLeft(h, 15) - mix ^ seed) & 0x1f);
            String merged = key2 + disc;
            counts.put(merged, counts.getOrDefault(merged, 0) + 1);
        }
        return counts;
    }

    /**
     * Cuts the first 64 characters, in order, into consecutive chunks. A chunk ends after any
     * character whose state value has bit 2 clear. Joining the chunks gives back the processed
     * prefix, and no chunk is empty.
     */
    public String[] splitHashChunks(String text) {
        int seed = this.seed;
        int rev = Integer.reverse(seed);
        int h = 164222984;
        int mix = rev ^ 0x9c9d808;
        if (text == null) {
            text = "";
        }
        final int L = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char ch = text.charAt(i);
            int e = mix + (h * seed - h * mix);
            int t = (h ^ ch) - (Integer.lowestOneBit(this.seed) ^ e);
            seed ^= Integer.bitCount(this.seed) ^ e;
            mix = e ^ (t << (e & 0x1f)) + (e + t);
            h = t ^ ((mix | seed) ^ mix & 0x2c) - Integer.rotateLeft(mix, mix & 0x1f);
            cur.append(ch);
            // The parentheses are needed because == binds tighter than &. Only bit 2 (value 4)
            // decides the cut.
            if (((Integer.rotateLeft(h, 22) - mix ^ seed) & 4) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the trailing characters that did not end on a cut. If the last character closed a
        // chunk, cur is empty and nothing is added.
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks.toArray(new String[0]);
    }

    /**
     * Maps each of the first 32 ints to an output at the same index. State carries forward, so
     * each output can reflect earlier elements.
     */
    public int[] mixIntArray(int[] in) {
        int seed = this.seed;
        int revBytes = Integer.reverseBytes(seed);
        int h = 164223727;
        int mix = revBytes ^ 0x9c9daef;
        final int n = in == null ? 0 : Math.min(in.length, 32);
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            // highestOneBit keeps only the top set bit of v: Integer.MIN_VALUE for a negative v,
            // and 0 for 0.
            if ((Integer.highestOneBit(v) ^ h) <= seed) {
                mix ^= seed * seed ^ seed << (mix & 0x1f);
                h -= (Integer.lowestOneBit(mix) ^ seed) + (seed - mix);
            } else {
                seed += (Integer.lowestOneBit(this.seed) ^ mix) - h * h;
            }
            int t = seed ^ mix;
            int u = h + (t - (mix >> (this.seed & 0x1f)));
            int w = u + (u << (mix & 0x1f));
            // This is (w * v) & 3; case 0 and case 1 are explicit, and 2 and 3 go to default. Any
            // v that is a multiple of 4 makes the product's low bits 0, so it always takes case 0.
            switch (w * v & 3) {
                case 0:
                    mix += (mix + w) * 193;
                    break;
                case 1:
                    seed -= (seed + mix) * 789;
                    break;
                default:
                    w ^= (w + mix) * 285 ^ (this.seed ^ seed);
                    break;
            }
            // mix ^ mix is 0, so h becomes w - (seed ^ mix).
            h = w + ((mix ^ mix) - (seed ^ mix));
            int product = seed * mix;
            // The low five bits of v set the rotate distance, so v affects the next element's
            // state.
            mix -= Integer.rotateLeft(h, v & 0x1f) ^ product;
            r[i] = Integer.rotateLeft(h, 21) - mix ^ seed;
        }
        return r;
    }

    /**
     * Counts trimmed keys with a state-derived hex tag like the other counters, but keeps no local
     * seed; the field is only read.
     */
    public Map<String, Integer> countTrimmedKeys(String[] keys) {
        int rev = Integer.reverse(this.seed);
        int h = 164223356;
        int mix = rev ^ 0x9c9d97c;
        final int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String key = keys[i];
            int kh = key == null ? 0 : key.hashCode();
            int gb;
            int rounds = 2;
            // The body runs exactly twice: rounds goes 2, then 1 (repeat), then 0 (stop). h and kh
            // do not change inside, so gb is the same both times and mix ends as 4 * mix - 3 * gb.
            do {
                gb = (h + kh) * 815;
                mix += mix - gb;
            } while (--rounds > 0);
            int e = gb + ((gb ^ mix) - (Integer.highestOneBit(gb) ^ h));
            mix ^= h ^ h;
            h -= Integer.bitCount(h) ^ mix;
            // Under wraparound, mix - h != 13 is the same as mix != h + 13.
            if (mix - h != 13) {
                e ^= e - e;
            } else {
                mix ^= (e + e) * 503;
            }
            String k = key == null ? "" : key.trim();
            String disc = Integer.toHexString((Integer.rotateLeft(h, 23) + mix ^ e) & 0x1f);
            String merged = k + disc;
            counts.put(merged, counts.getOrDefault(merged, 0) + 1);
        }
        return counts;
    }

    /**
     * Uses the same chunking rules as splitHashChunks and returns a list. A cut needs the low
     * three bits of the state value all zero.
     */
    public List<String> splitByMask(String text) {
        int seed = this.seed;
        int rev = Integer.reverse(seed);
        int h = 164222816;
        int mix = rev ^ 0x9c9d760;
        if (text == null) {
            text = "";
        }
        final int L = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char ch = text.charAt(i);
            for (int j = 0; j < 1; j++) {
                // h ^ h is 0 and j is 0 on the only pass, so the first branch runs, rebuilding h
                // from mix and the character.
                if ((h ^ h) <= j) {
                    h = mix ^ ch ^ mix * ch;
                } else {
                    h = this.seed + seed;
                }
            }
            int t = mix - (mix + h);
            // & binds tighter than ^: the right-hand term is (this.seed | t) ^ (t & 0x28f).
            int u = (Integer.reverse(seed) ^ t) + ((this.seed | t) ^ t & 0x28f);
            h ^= u;
            seed = (u & 0x3d9 ^ (u | ch)) + (u >>> (u & 0x1f));
            // * binds tighter than +, which binds tighter than ^: mix = t ^ (h * h + (h + seed)).
            mix = t ^ h * h + (h + seed);
            cur.append(ch);
            // Cuts only when bits 0, 1 and 2 of the state value are all zero.
            if (((Integer.rotateLeft(h, 27) + mix ^ seed) & 7) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    /**
     * Runs one mixing round for each of the first 64 character positions, with s XORed into the
     * starting mix. The result combines h, mix and acc.
     */
    public int seededTextHash(String text, int s) {
        int mix = s ^ this.seed;
        int rev = Integer.reverse(mix);
        int h = 164223702;
        int acc = rev ^ 0x9c9dad6;
        if (text == null) {
            text = "";
        }
        final int L = Math.min(text.length(), 64);
        for (int i = 0; i < L; i++) {
            text.charAt(i);
            // & binds tighter than ^: acc = (h & 0x2e0) ^ (this.seed | h).
            acc = h & 0x2e0 ^ (this.seed | h);
            // j takes 3, 2 and 1. The first branch runs only when rotated acc equals exactly j.
            for (int j = 3; j > 0; j--) {
                if (Integer.rotateLeft(acc, h & 0x1f) == j) {
                    mix -= mix + acc;
                } else {
                    mix = mix * h ^ (acc ^ j);
                }
            }
            // Grouped as h + ((reverse(h) ^ mix) + (mix + mix) * 301) - ((this.seed + mix) ^ (acc
            // - mix)).
            h = h + ((Integer.reverse(h) ^ mix) + (mix + mix) * 301) - (this.seed + mix ^ acc - mix);
        }
        return Integer.rotateLeft(h, 16) ^ mix ^ acc;
    }

    /**
     * Chunks the first 64 characters in order, returning an array. A cut needs bit 0 of the state
     * value to be zero.
     */
    public String[] splitTextChunks(String text) {
        int seed = this.seed;
        int bits = Integer.bitCount(seed);
        int h = 164223253;
        int mix = bits ^ 0x9c9d915;
        if (text == null) {
            text = "";
        }
        final int L = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char ch = text.charAt(i);
            // highestOneBit of a char is its top set bit, and 0 for the NUL character.
            mix ^= Integer.highestOneBit(ch) ^ seed;
            int t = h - ((h ^ mix) + (mix + ch) * 173);
            h = t + (Integer.rotateRight(mix, t & 0x1f) + ((t | t) ^ t & 0x2f));
            seed ^= Integer.bitCount(ch) ^ h;
            // An arithmetic right shift moves a negative value toward -1 and a non-negative one
            // toward 0. So this holds only when seed is below -1 and the distance is nonzero; for
            // seed = -8 and a distance of 1, -4 > -8.
            if (seed >> (h & 0x1f) > seed) {
                mix += (mix + mix) * 153 + (this.seed + seed);
            } else {
                h -= mix + 1;
            }
            cur.append(ch);
            if (((Integer.rotateLeft(h, 31) ^ seed ^ mix) & 1) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks.toArray(new String[0]);
    }

    /**
     * Generates length clamped to 0..64 longs, with the length XORed into the starting mix, as
     * buildLongSeries does.
     */
    public List<Long> buildLongList(int length) {
        int mix = this.seed ^ length;
        int rev = Integer.reverse(mix);
        int h = 164222908;
        int acc = rev ^ 0x9c9d7bc;
        List<Long> result = new ArrayList<>();
        final int n = Math.min(64, Math.max(0, length));
        for (int i = 0; i < n; i++) {
            int pe = n - 1 - i;
            for (int j = 0; j < 1; j++) {
                h += ((mix | this.seed) ^ mix & 0x180) + (this.seed + acc);
                acc ^= Integer.rotateRight(mix, mix & 0x1f) ^ this.seed * h;
            }
            int t = acc + this.seed ^ ((pe | mix) ^ mix & 0x163);
            // Four multiply-add rounds on t, each using the current h.
            for (int k = 0; k < 4; k++) {
                int u = t + (t + h) * 893;
                t = u + (this.seed + u);
            }
            // + binds tighter than ^ and t ^ t is 0, so acc = t ^ (t >> k) ^ (h with its lowest
            // set bit cleared).
            acc = t ^ (t ^ t) + (t >> (t & 0x1f)) ^ (Integer.lowestOneBit(h) ^ h);
            mix = (acc >>> (acc & 0x1f)) - (Integer.reverse(mix + ((mix | h) ^ mix & 0x3c)) ^ h);
            result.add(((long) (Integer.rotateLeft(h, 24) ^ mix ^ acc) << 32) ^ (h & 0xFFFFFFFFL));
        }
        return result;
    }

    /**
     * Folds up to 16 by 16 cells, row by row, into a 64-bit digest, skipping null rows. Each
     * cell's value steers the branch and feeds mix and h.
     */
    public long digestMatrix(int[][] g) {
        int seed = this.seed;
        int rev = Integer.reverse(seed);
        int h = 164223106;
        int mix = rev ^ 0x9c9d882;
        final int rows = g == null ? 0 : Math.min(g.length, 16);
        for (int r = 0; r < rows; r++) {
            if (g[r] == null) continue;
            final int cols = Math.min(g[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = g[r][c];
                seed = (seed ^ ((this.seed | mix) ^ mix & 0xac) + (Integer.highestOneBit(h) ^ mix)) * h + (h + h);
                int t;
                // The subtraction wraps, so when h and seed are far apart the signed comparison
                // with v can flip.
                if (h - seed < v) {
                    Integer.reverse(seed);
                    t = h - (seed + seed) * 493;
                } else {
                    t = seed * mix;
                }
                Integer.reverseBytes(t);
                // & binds tighter than ^: (seed | v) ^ (seed & 0x3da), minus
                // (reverseBytes(this.seed) ^ t).
                mix = ((seed | v) ^ seed & 0x3da) - (Integer.reverseBytes(this.seed) ^ t);
                h = t ^ (Integer.reverse(t) ^ t) - (v ^ mix);
            }
        }
        return ((long) (Integer.rotateLeft(h, 4) + mix ^ seed) << 32) ^ (h & 0xFFFFFFFFL);
    }

    /**
     * Maps each of the first 32 ints to an output at the same index, carrying h and mix from one
     * element to the next.
     */
    public int[] scrambleInts(int[] in) {
        int revBytes = Integer.reverseBytes(this.seed);
        int h = 164223047;
        int mix = revBytes ^ 0x9c9d847;
        final int n = in == null ? 0 : Math.min(in.length, 32);
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int t = (mix | h) ^ h & 0x1e5 ^ (h ^ v);
            mix = (h >>> (this.seed & 0x1f)) + (h << (h & 0x1f));
            // Each pass overwrites h and the last pass uses j = 0, so h ends equal to t.
            for (int j = 3; j >= 0; j--) {
                h = t ^ j;
            }
            // h - h is 0, so u = t + mix * t.
            int u = t - (h - h - mix * t);
            // u - (v + u) is -v and subtraction binds tighter than ^, so r[i] = (-v) ^
            // (rotateLeft(h, 2) - mix).
            r[i] = u - (v + u) ^ Integer.rotateLeft(h, 2) - mix;
        }
        return r;
    }

    /**
     * Mixes one int with the seed field through two fixed four-round loops. There is no
     * data-dependent branching, so each call does the same work.
     */
    public int scrambleInt(int value) {
        int mix = value ^ this.seed;
        int revBytes = Integer.reverseBytes(mix);
        int h = 164223150;
        int acc = revBytes ^ 0x9c9d8ae;
        // mix ^ mix is 0, so e = mix + 2 * acc.
        int e = mix + ((mix ^ mix) + (acc + acc));
        for (int j = 0; j < 4; j++) {
            e += h * e;
            // The shift acc << j adds acc, 2 * acc, 4 * acc and 8 * acc over the four rounds, on
            // top of the other term.
            h += (Integer.highestOneBit(this.seed) ^ h) + (acc << (j & 0x1f));
        }
        // Subtraction binds tighter than ^: t = e ^ (acc - e).
        int t = e ^ acc - e;
        for (int j = 0; j < 4; j++) {
            t += h << (this.seed & 0x1f) ^ ((t | this.seed) ^ t & 0x250);
            h -= this.seed * h;
        }
        // h - h is 0. acc ^ lowestOneBit(acc) clears acc's lowest set bit: 12 (binary 1100)
        // becomes 8.
        int u = (acc ^ Integer.lowestOneBit(acc)) + (h - h);
        // u ^ (X ^ u) equals X, so w is Integer.reverse(t).
        int w = u ^ (Integer.reverse(t) ^ u);
        return t ^ Integer.rotateLeft(h, 17) ^ w;
    }

    /**
     * Folds each of the first 32 longs to 32 bits and mixes them in order into a 64-bit digest.
     */
    public long digestLongs(long[] values) {
        int seed = this.seed;
        int revBytes = Integer.reverseBytes(seed);
        int h = 164223730;
        int mix = revBytes ^ 0x9c9daf2;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[i];
            // >>> binds tighter than ^, so this is value ^ (value >>> 32), and the cast keeps the
            // low 32 bits. For 1L << 32 the folded value is 1.
            int folded = (int) (value ^ value >>> 32);
            int t = mix * h ^ h * folded;
            seed = (t ^ Integer.rotateLeft(h, h & 0x1f) - (t ^ h)) - (h ^ mix);
            // The folded value's low five bits set the rotate distances used below.
            int shift = folded & 0x1f;
            h = h >> (seed & 0x1f) ^ Integer.rotateLeft(seed, shift);
            for (int j = 0; j < 1; j++) {
                seed ^= (mix + seed) * 767 + Integer.rotateLeft(mix, shift);
                h = h + j + ((seed | h) ^ seed & 0x83);
            }
        }
        return ((long) (Integer.rotateLeft(h, 13) - mix ^ seed) << 32) ^ (h & 0xFFFFFFFFL);
    }

    /**
     * Produces one output byte for each of the first 32 input bytes, from mix (key XOR the seed
     * field) and acc. The byte cast keeps the low 8 bits of the combined state.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int mix = key ^ this.seed;
        int acc = Integer.reverse(mix) ^ 0x9c9d8bd;
        final int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int t = mix | 0x9c9d8bd;
            // & binds tighter than ^: (mix & 0x127) ^ t, compared with 25.
            if ((mix & 0x127 ^ t) == 25) {
                mix = t ^ 9;
            } else {
                acc = ((acc | 0x9c9d8bd) ^ 0x1d) - (this.seed + 164223165) * 511;
            }
            int shift = mix & 0x1f;
            acc = (acc ^ Integer.rotateRight(acc, shift))
                    - (Integer.rotateLeft(mix, b & 0x1f) + (Integer.lowestOneBit(mix) ^ 0x9c9d8bd));
            // b is sign-extended in b * acc, so bytes 0x80 to 0xFF act as -128 to -1. >>> binds
            // tighter than ^.
            mix = mix ^ mix >>> shift ^ b * acc;
            out[i] = (byte) (Integer.rotateLeft(164223165, 24) ^ mix ^ acc);
        }
        return out;
    }

    /**
     * Chunks the first 64 characters taken in reverse order, so the joined chunks spell that
     * prefix backwards: for "abc" they spell "cba". A cut needs bit 1 of the state value to be
     * zero.
     */
    public String[] splitReversedChunks(String text) {
        int seed = this.seed;
        int rev = Integer.reverse(seed);
        int h = 164223380;
        int mix = rev ^ 0x9c9d994;
        if (text == null) {
            text = "";
        }
        final int L = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char ch = text.charAt(L - 1 - i);
            h -= Integer.rotateLeft(seed + (seed + h) * 203, this.seed & 0x1f);
            int rotated = Integer.rotateRight(mix, h & 0x1f);
            seed = rotated - 1;
            int shift = seed & 0x1f;
            // seed is rotated by its own low five bits, and the two low bits of the result choose
            // the case.
            switch (Integer.rotateLeft(seed, shift) & 3) {
                case 0:
                    h -= h ^ seed;
                    break;
                case 1:
                    rotated ^= Integer.rotateRight(h, shift);
                    break;
                case 2: {
                    int t = this.seed + h;
                    rotated = Integer.rotateRight(seed, rotated & 0x1f) ^ t;
                    break;
                }
                case 3:
                    h ^= h + ch + (seed ^ rotated);
                    break;
                default:
                    h -= h << (ch & 0x1f);
                    break;
            }
            // Precedence gives rotated ^ ((seed - seed) - rotated * seed), which is rotated ^
            // -(rotated * seed).
            int u = rotated ^ seed - seed - rotated * seed;
            mix = u ^ this.seed * u - (h >> (u & 0x1f));
            cur.append(ch);
            if (((Integer.rotateLeft(h, 6) + mix ^ seed) & 2) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks.toArray(new String[0]);
    }

    /**
     * Maps each of the first 32 ints to an output at the same index. A four-way switch on the
     * evolving local seed decides which state word each element updates.
     */
    public int[] reshuffleInts(int[] in) {
        int seed = this.seed;
        int bits = Integer.bitCount(seed);
        int h = 164223008;
        int mix = bits ^ 0x9c9d820;
        final int n = in == null ? 0 : Math.min(in.length, 32);
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            // The selector mixes the field's bit-reversal with the local seed, which changes per
            // element, so different elements take different cases.
            switch ((Integer.reverse(this.seed) ^ seed) & 3) {
                case 0:
                    h = (h + this.seed) * 721 - seed * mix;
                    break;
                case 1:
                    mix -= (h + v) * 811;
                    break;
                case 2:
                    seed ^= h + h - (mix ^ v);
                    break;
                case 3:
                    mix = this.seed + seed;
                    break;
                default:
                    mix = mix ^ h ^ h << (this.seed & 0x1f);
                    break;
            }
            int t;
            // & binds tighter than ^: ((mix | seed) ^ (mix & 0x36b)) <= h, compared as signed
            // ints.
            if (((mix | seed) ^ mix & 0x36b) <= h) {
                h += (seed | h) ^ seed & 0x125;
                t = seed ^ (mix + v) * 531 - (h ^ h);
            } else {
                t = seed + (Integer.rotateLeft(seed, v & 0x1f) - (h ^ h));
            }
            int u = mix + (mix >> (v & 0x1f) ^ (Integer.highestOneBit(mix) ^ t));
            mix = u ^ (h - t ^ u << (this.seed & 0x1f));
            seed = mix * h ^ Integer.rotateRight(h, mix & 0x1f);
            h ^= (Integer.bitCount(this.seed) ^ h) + (this.seed + h) * 949;
            // The output combines rotateLeft(h, 20), seed and mix by XOR.
            r[i] = Integer.rotateLeft(h, 20) ^ seed ^ mix;
        }
        return r;
    }

    /**
     * Returns the last index among the first 32 whose computed value equals target, or -1 if none
     * does. The loop does not stop at the first match, and target also enters the starting mix.
     */
    public int findMatchIndex(int[] in, int target) {
        int mix = this.seed ^ target;
        int rev = Integer.reverse(mix);
        int h = 164223611;
        int acc = rev ^ 0x9c9da7b;
        final int n = in == null ? 0 : Math.min(in.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            for (int j = 0; j < 3; j++) {
                int t = mix + Integer.rotateLeft(mix, mix & 0x1f);
                mix = Integer.rotateLeft(t, t & 0x1f);
            }
            int e = (acc + acc) * 55;
            int w = h + ((e | mix) ^ e & 0x2d8);
            mix ^= (this.seed | e) ^ e & 0x3be ^ w * e;
            // + binds tighter than &, so this is 3 & (mix + v). 0 takes the else branch, 1 the
            // w-based pair, and 2 or 3 the XOR pair.
            int sel = 3 & mix + v;
            if (sel != 0) {
                int left;
                int right;
                if (sel != 1) {
                    left = e - e;
                    right = mix ^ v;
                } else {
                    left = w - mix;
                    right = Integer.rotateLeft(w, w & 0x1f);
                }
                e ^= left - right;
            } else {
                // w ^ (mix ^ w) is mix, so w is set to mix.
                w ^= mix ^ w;
            }
            acc = e - (v + e ^ e * this.seed);
            h = w - (acc * w - (mix - this.seed));
            // A later match overwrites found, so the last matching index wins.
            if ((Integer.rotateLeft(h, 10) ^ mix ^ acc) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Counts trimmed keys with a hex tag taken from a seed and mix that advance once per key
     * position.
     */
    public Map<String, Integer> countFixedKeys(String[] keys) {
        int seed = this.seed;
        int mix = Integer.reverseBytes(seed) ^ 0x9c9d9dc;
        final int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String key = keys[i];
            if (key != null) {
                key.hashCode();
            }
            seed = seed + (Integer.rotateRight(164223452, mix & 0x1f) + (164223452 + seed) * 951) + this.seed * 164223452;
            Integer.highestOneBit(164223452);
            // mix - seed * mix is mix * (1 - seed). For seed = 2 each round negates mix, so three
            // rounds leave it negated.
            for (int j = 0; j < 3; j++) {
                mix -= seed * mix;
            }
            mix -= 164223452 * seed + (mix + mix);
            // key is reassigned to the trimmed key plus its one- or two-digit tag before counting.
            key = (key == null ? "" : key.trim()) + Integer.toHexString((Integer.rotateLeft(164223452, 4) + mix ^ seed) & 0x1f);
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /**
     * Counts trimmed keys with a hex tag from state that each key's hash feeds into.
     */
    public Map<String, Integer> countIndexedKeys(String[] keys) {
        int seed = this.seed;
        int rev = Integer.reverse(seed);
        int h = 164222885;
        int mix = rev ^ 0x9c9d7a5;
        final int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String key = keys[i];
            int kh = key == null ? 0 : key.hashCode();
            mix -= h * h;
            int t = h - (mix + seed);
            // Grouped as (t - ((t ^ kh) - (t + mix))) ^ ((seed + kh) ^ (this.seed + seed)).
            h = t - ((t ^ kh) - (t + mix)) ^ (seed + kh ^ this.seed + seed);
            for (int j = 0; j < 2; j++) {
                h = (Integer.reverse(mix) ^ h) - (h + seed);
                mix = Integer.rotateRight(h, this.seed & 0x1f);
            }
            // & binds tighter than ^: (kh | h) ^ (h & 0x6b).
            seed ^= (kh | h) ^ h & 0x6b;
            key = (key == null ? "" : key.trim()) + Integer.toHexString((Integer.rotateLeft(h, 9) - mix ^ seed) & 0x1f);
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /**
     * Copies each entry into a new LinkedHashMap in the input's iteration order. The new key is
     * prefix + key + a hex tag, and the value is String.valueOf(value), so null keys and values
     * become "null". The tag is the full toHexString of an int, 1 to 8 digits; if two new keys
     * collide, the later entry replaces the earlier one.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int seed = this.seed;
        int revBytes = Integer.reverseBytes(seed);
        int h = 164223349;
        int mix = revBytes ^ 0x9c9d975;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            // * binds tighter than &: ((seed + this.seed) * 13) & 3. Cases 2 and 3 go to default.
            switch ((seed + this.seed) * 13 & 3) {
                case 0:
                    seed -= h * kh - (mix << (seed & 0x1f));
                    break;
                case 1:
                    h = mix ^ mix ^ seed - this.seed;
                    break;
                default:
                    mix = mix - mix + ((this.seed | seed) ^ seed & 0x1bb);
                    break;
            }
            // mix - (mix - h) is h, so mix is set to h.
            mix -= mix - h;
            int t = seed + (mix << (h & 0x1f));
            for (int j = 0; j < 4; j++) {
                t ^= (t | mix) ^ t & 0xb;
            }
            int u = kh + mix;
            seed = t - ((t | t) ^ t & 0x189 ^ u);
            h -= (Integer.lowestOneBit(h) ^ mix) - u;
            // The tag is (rotateLeft(h, 28) - mix) ^ seed, shown without leading zeros.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 28) - mix ^ seed), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Generates count clamped to 0..64 longs, with count XORed into the starting mix.
     */
    public List<Long> expandLongs(int count) {
        int mix = this.seed ^ count;
        int acc = 0x9c9d8f5 ^ Integer.reverseBytes(mix);
        List<Long> r = new ArrayList<>();
        final int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int t = mix * mix ^ (this.seed ^ acc) - ((mix | mix) ^ mix & 0x3c5);
            acc -= Integer.rotateLeft(mix, mix & 0x1f) - (t << (this.seed & 0x1f));
            int shift = i & 0x1f;
            int u;
            // When shift is 0 the test is false, so i = 0 and i = 32 always take the else branch;
            // so does mix = 0.
            if (mix << shift != mix) {
                acc = Integer.rotateRight(acc, shift);
                u = (mix >> (acc & 0x1f)) + mix * i;
            } else {
                u = acc + acc ^ ((acc | t) ^ acc & 0x133);
            }
            int w = t + u;
            // Packs (rotateLeft(w, 8) + acc) ^ mix into the high word and the unsigned w into the
            // low word.
            r.add(((long) (Integer.rotateLeft(w, 8) + acc ^ mix) << 32) ^ (w & 0xFFFFFFFFL));
        }
        return r;
    }

    /**
     * Folds up to 16 by 16 cells into a 64-bit checksum, skipping null rows. Each cell's value
     * sets a rotate distance.
     */
    public long checksumGrid(int[][] g) {
        int seed = this.seed;
        int revBytes = Integer.reverseBytes(seed);
        int h = 164222935;
        int mix = revBytes ^ 0x9c9d7d7;
        final int rows = g == null ? 0 : Math.min(g.length, 16);
        for (int r = 0; r < rows; r++) {
            if (g[r] == null) continue;
            final int cols = Math.min(g[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = g[r][c];
                h -= (mix + h) * 481;
                int t = mix + Integer.rotateLeft(h, v & 0x1f);
                mix = t - ((t << (t & 0x1f)) - (seed ^ h));
                // lowestOneBit(seed) ^ seed clears seed's lowest set bit, so 6 becomes 6 + 4 = 10.
                seed += Integer.lowestOneBit(seed) ^ seed;
                for (int j = 0; j < 3; j++) {
                    // The difference wraps, so when seed and the field are far apart the
                    // comparison sees the wrapped value.
                    if (seed - this.seed > 10) {
                        h += (h >> (h & 0x1f)) - (mix ^ h);
                    } else {
                        mix -= Integer.rotateLeft(h, this.seed & 0x1f) + (this.seed ^ seed);
                    }
                }
            }
        }
        return ((long) (Integer.rotateLeft(h, 1) ^ seed ^ mix) << 32) ^ (h & 0xFFFFFFFFL);
    }

    /**
     * Copies entries into a LinkedHashMap under the same key and value rules as prefixMapKeys. The
     * hex tag here comes from a different state path that mixes in each key's hash.
     */
    public Map<String, String> hashMapEntries(Map<String, String> in, String prefix) {
        int seed = this.seed;
        int bits = Integer.bitCount(seed);
        int h = 164223620;
        int mix = bits ^ 0x9c9da84;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            int t = h + ((mix | mix) ^ mix & 0xdc);
            seed += (t | mix) ^ t & 0x3b5;
            int u = t + (t << (kh & 0x1f) ^ (Integer.lowestOneBit(mix) ^ t));
            int w;
            // & binds tighter than ^, then & 3 picks the case. 2 and 3 go to default.
            switch (((mix | seed) ^ mix & 0x6b) & 3) {
                case 0:
                    // mix ^ mix is 0, so w = mix - (mix - u), which is u.
                    w = mix - ((mix ^ mix) + (mix - u));
                    break;
                case 1:
                    w = mix + (u ^ seed);
                    break;
                default:
                    w = mix ^ Integer.rotateRight(seed, this.seed & 0x1f);
                    break;
            }
            mix = w ^ ((this.seed | w) ^ w & 0x236 ^ Integer.rotateRight(seed, seed & 0x1f));
            h = u + (u * mix ^ (u + mix) * 445);
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 29) - mix ^ seed), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns the mixed hashes of the first 32 elements, sorted. The desc flag sets the order:
     * true puts the largest first, false the smallest first.
     */
    public int[] sortHashesDesc(int[] a, boolean desc) {
        int seed = this.seed;
        int revBytes = Integer.reverseBytes(seed);
        int h = 164223283;
        int mix = revBytes ^ 0x9c9d933;
        final int n = a == null ? 0 : Math.min(a.length, 32);
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int t = mix + (((mix | this.seed) ^ mix & 0x37d) + (h - this.seed));
            int u = h + h - (h & 0x34e ^ (h | seed));
            h = (u + this.seed) * 851 ^ u;
            mix = t ^ (seed ^ this.seed ^ (h ^ t));
            seed += h >>> (this.seed & 0x1f);
            // The low two bits of bitCount(this.seed) ^ h choose the case; cases 2 and 3 go to
            // default.
            switch ((Integer.bitCount(this.seed) ^ h) & 3) {
                case 0:
                    mix = seed ^ v;
                    break;
                case 1:
                    h ^= Integer.rotateLeft(mix, this.seed & 0x1f);
                    break;
                default:
                    h -= h * h + Integer.rotateRight(seed, v & 0x1f);
                    break;
            }
            r[i] = Integer.rotateLeft(h, 10) - mix ^ seed;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            int m = i;
            for (int j = i + 1; j < n; j++) {
                // With desc true, a larger r[j] replaces the candidate, so the largest remaining
                // value moves to position i.
                boolean better = desc ? (r[j] > r[m]) : (r[j] < r[m]);
                if (better) m = j;
            }
            int tmp = r[i];
            r[i] = r[m];
            r[m] = tmp;
        }
        return r;
    }

    /**
     * Produces one character in 32..95 for each of the first 64 input characters, read in forward
     * order.
     */
    public String hashStringChars(String text) {
        int seed = this.seed;
        int revBytes = Integer.reverseBytes(seed);
        int h = 164223337;
        int mix = revBytes ^ 0x9c9d969;
        if (text == null) {
            text = "";
        }
        final int L = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char ch = text.charAt(i);
            // highestOneBit(h) ^ h clears h's top set bit, so 13 (binary 1101) gives 5. For a
            // negative h it clears the sign bit.
            h += Integer.highestOneBit(h) ^ h;
            int rotated = Integer.rotateLeft(mix, h & 0x1f);
            switch (rotated & 3) {
                case 0:
                    seed = this.seed + h;
                    break;
                case 1:
                    h -= mix ^ h;
                    break;
                case 2:
                    // seed - seed is 0, so this XORs mix - seed into h.
                    h ^= seed - seed + (mix - seed);
                    break;
                case 3:
                    seed ^= h ^ mix ^ h * seed;
                    break;
                default:
                    mix -= this.seed;
                    break;
            }
            seed ^= seed - ch;
            for (int j = 0; j < 3; j++) {
                seed -= seed - mix + h * this.seed;
                mix ^= mix >>> (this.seed & 0x1f);
            }
            mix -= h >>> (seed & 0x1f) ^ seed << (mix & 0x1f);
            // Six masked bits plus 32 give a printable char from space to underscore.
            sb.append((char) (((Integer.rotateLeft(h, 27) + mix ^ seed) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Generates count clamped to 0..64 longs. kh counts down from n - 1 to 0 and is byte-reversed
     * into the mixing.
     */
    public List<Long> expandSeeds(int count) {
        int mix = this.seed ^ count;
        int acc = 0x9c9d929 ^ Integer.bitCount(mix);
        List<Long> r = new ArrayList<>();
        final int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int kh = n - 1 - i;
            int t = (this.seed ^ mix) - (Integer.reverseBytes(kh) ^ acc);
            // When mix + t wraps to exactly 0 the first formula runs; otherwise t is rotated by
            // its own low five bits. Either result is then multiplied by mix.
            acc = (mix + t == 0 ? acc - ((t + t) * 683 - (Integer.reverseBytes(kh) ^ mix))
                    : Integer.rotateLeft(t, t & 0x1f)) * mix;
            mix += acc << (this.seed & 0x1f);
            int u = t - ((kh | t) ^ t & 0x254);
            for (int j = 2; j >= 0; j--) {
                // j takes 2, 1 and 0. The second formula runs only when u * u equals j; for u = 1
                // and j = 1 that gives (1 + 1) * 127 = 254.
                mix ^= u * u != j ? Integer.reverse(mix) ^ mix : (u + j) * 127;
            }
            int w = u - ((Integer.bitCount(acc) ^ u) - ((this.seed | acc) ^ acc & 0x12b));
            // Here w is the low word and the mixed value is the high word.
            r.add((w & 0xFFFFFFFFL) ^ ((long) (Integer.rotateLeft(w, 28) - acc ^ mix) << 32));
        }
        return r;
    }

    /**
     * Generates count clamped to 0..64 longs, with count XORed into the starting mix.
     */
    public List<Long> makeSeedPairs(int count) {
        int mix = this.seed ^ count;
        int bits = Integer.bitCount(mix);
        int h = 164223339;
        int acc = bits ^ 0x9c9d96b;
        List<Long> r = new ArrayList<>();
        final int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int t = mix + ((mix | i) ^ mix & 0x25d);
            for (int j = 0; j < 3; j++) {
                // acc - acc is 0, so each round subtracts t + h from acc.
                acc += acc - acc - (t + h);
                // h | h is h and & binds tighter than ^, so t is h with the bits of 0x4d cleared.
                t = (h | h) ^ h & 0x4d;
            }
            int[] args = new int[2];
            // acc ^ acc is 0, so h = -(h + t) * 69.
            h = (acc ^ acc) - (h + t) * 69;
            mix = (t ^ (h ^ i) - (acc << (acc & 0x1f))) - (h + acc) * 673;
            args[0] = h + mix;
            args[1] = acc >>> (h & 0x1f);
            // Each of the two args, times acc, is added to h.
            for (int arg : args) h += arg * acc;
            r.add(((long) (Integer.rotateLeft(h, 10) ^ mix ^ acc) << 32) ^ (h & 0xFFFFFFFFL));
        }
        return r;
    }

    /**
     * Hashes the first 64 characters in forward order under an extra seed s that is XORed into the
     * starting mix.
     */
    public int hashTextKeyed(String text, int s) {
        int mix = s ^ this.seed;
        int revBytes = Integer.reverseBytes(mix);
        int h = 164223292;
        int acc = revBytes ^ 0x9c9d93c;
        if (text == null) {
            text = "";
        }
        final int L = Math.min(text.length(), 64);
        for (int i = 0; i < L; i++) {
            char ch = text.charAt(i);
            int e = acc ^ (Integer.lowestOneBit(h) ^ acc) + Integer.rotateLeft(mix, this.seed & 0x1f);
            // ((e + mix) * 949) & 3. Cases 2 and 3 go to default.
            switch ((e + mix) * 949 & 3) {
                case 0:
                    h = (h + ch) * 139;
                    break;
                case 1:
                    h += Integer.rotateRight(h, e & 0x1f);
                    break;
                default:
                    // mix ^ (mix ^ h) is h, so mix is set to h.
                    mix ^= mix ^ h;
                    break;
            }
            for (int j = 0; j < 4; j++) {
                if ((this.seed ^ e) < mix) {
                    e = e + mix ^ (Integer.highestOneBit(ch) ^ h);
                } else {
                    e = Integer.reverse(h) ^ h;
                }
            }
            Integer.rotateLeft(h, h & 0x1f);
            mix -= Integer.reverseBytes(mix) ^ mix ^ this.seed + mix;
            // mix ^ mix is 0, so acc is reset to 0 after each character.
            acc = mix ^ mix;
        }
        return Integer.rotateLeft(h, 6) - acc ^ mix;
    }

    /**
     * Copies entries into a LinkedHashMap under the same key and value rules as prefixMapKeys. The
     * tag comes from state that advances once per entry.
     */
    public Map<String, String> saltMapKeys(Map<String, String> in, String prefix) {
        int seed = this.seed;
        int bits = Integer.bitCount(seed);
        int h = 164223517;
        int mix = bits ^ 0x9c9da1d;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int t = h + (h >> (h & 0x1f) ^ (h ^ this.seed));
            // seed + (mix - seed) is mix, so seed = mix * t + ((t | this.seed) ^ (t & 0x265)).
            seed = (seed + (mix - seed)) * t + ((t | this.seed) ^ t & 0x265);
            // Each round adds the field to seed and then XORs mix * seed into t.
            for (int j = 0; j < 3; j++) {
                seed += this.seed;
                t ^= mix * seed;
            }
            h = t + (mix + mix);
            for (int j = 0; j < 3; j++) {
                if (mix >> (h & 0x1f) <= seed) {
                    mix -= Integer.lowestOneBit(mix) ^ seed;
                } else {
                    mix ^= (mix + seed) * 375;
                }
            }
            mix += seed * h ^ (h ^ h);
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 19) - mix ^ seed), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose computed value equals target, or -1; the
     * target also enters the starting mix.
     */
    public int findKeyedIndex(int[] in, int target) {
        int mix = this.seed ^ target;
        int acc = Integer.reverseBytes(mix) ^ 0x9c9d7dc;
        final int n = in == null ? 0 : Math.min(in.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int[] parts = new int[2];
            int v = in[i];
            int t = acc + ((0x9c9d7dc | mix) ^ 0x144) ^ Integer.highestOneBit(v) ^ (Integer.lowestOneBit(this.seed) ^ 0x9c9d7dc);
            // >> binds tighter than ^: mix >> k is XORed with 164222940 * v before being
            // subtracted.
            acc = t - (mix >> (t & 0x1f) ^ 164222940 * v);
            parts[0] = v ^ acc;
            parts[1] = (acc | 0x9c9d7dc) ^ acc & 0x30b;
            for (int j = 0; j < 2; j++) {
                acc = (Integer.lowestOneBit(mix) ^ mix) - (Integer.reverseBytes(parts[j]) ^ mix);
            }
            if ((Integer.rotateLeft(164222940, 26) + acc ^ mix) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Passes value through the mixInt of a new HashMixer2 instance, then mixes that result with
     * the seed field. The pre-mixed value appears again near the end through lowestOneBit.
     */
    public int mixThrough(int value) {
        int mixed = new HashMixer2().mixInt(value);
        int mix = this.seed ^ mixed;
        int revBytes = Integer.reverseBytes(mix);
        int h = 164223115;
        int acc = revBytes ^ 0x9c9d88b;
        for (int j = 0; j < 4; j++) {
            // (mix + mix) * 911 wraps and is compared with acc as signed ints.
            if ((mix + mix) * 911 > acc) {
                h += h + h - Integer.rotateLeft(h, mix & 0x1f);
            } else {
                mix -= mix << (mix & 0x1f);
            }
        }
        int t = h - ((Integer.lowestOneBit(this.seed) ^ acc) - (acc >> (h & 0x1f)));
        int rotated = Integer.rotateRight(acc, this.seed & 0x1f);
        int u = mix + (Integer.highestOneBit(this.seed) ^ rotated);
        int w = u ^ t;
        // Subtraction binds tighter than ^ and w - w is 0, so x equals t.
        int x = t ^ w - w;
        int y = u ^ (u + x) * 235;
        for (int k = 0; k < 2; k++) {
            int step;
            // y - y is 0, so only k = 0 takes the first branch. With k = 1, step is x, which
            // doubles x.
            if (y - y == k) {
                x -= rotated;
                step = Integer.lowestOneBit(mixed) ^ rotated;
            } else {
                step = x * k;
            }
            x += step;
        }
        return Integer.rotateLeft(x, 11) ^ y ^ rotated;
    }

    /**
     * Mixes two ints with the seed field; first is used both in the starting XOR and again in
     * later steps.
     */
    public int mixPair(int first, int second) {
        int mix = second ^ first ^ this.seed;
        int revBytes = Integer.reverseBytes(mix);
        int h = 164223676;
        int acc = revBytes ^ 0x9c9dabc;
        // acc does not change here, so h ends as its start value plus 2 * (acc + first).
        for (int j = 0; j < 2; j++) {
            h += acc + first;
            mix ^= acc ^ acc;
        }
        // << binds tighter than ^: mix ^ (h << k).
        int t = mix ^ h << (this.seed & 0x1f);
        int u = h ^ (Integer.reverse(t) ^ t);
        int w = acc - (Integer.bitCount(u) ^ u) ^ Integer.reverseBytes(t) ^ t * t;
        int x = w - ((Integer.highestOneBit(u) ^ u) - ((first | w) ^ w & 0x2a8));
        // Subtraction binds tighter than ^: (rotateLeft(u, 20) - x) ^ t.
        return Integer.rotateLeft(u, 20) - x ^ t;
    }

    /**
     * Folds longs like digestLongs, but walks the first 32 from index n - 1 down to 0: for {a, b,
     * c} it reads c, b, a.
     */
    public long digestLongsReversed(long[] values) {
        int seed = this.seed;
        int revBytes = Integer.reverseBytes(seed);
        int h = 164222894;
        int mix = revBytes ^ 0x9c9d7ae;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[n - 1 - i];
            int folded = (int) (value ^ value >>> 32);
            int shift = folded & 0x1f;
            // The whole bracketed sum is multiplied by 701 before h >>> shift is subtracted.
            mix = (mix - (mix - h ^ mix << (h & 0x1f)) + folded) * 701 - (h >>> shift);
            seed = h - mix;
            int mixShift = mix & 0x1f;
            switch (Integer.rotateRight(h, mixShift) & 3) {
                case 0:
                    mix -= Integer.rotateRight(mix, seed & 0x1f);
                    break;
                case 1:
                    mix += mix >> mixShift ^ mix * h;
                    break;
                case 2:
                    mix = Integer.reverseBytes(folded) ^ h ^ mix;
                    break;
                default:
                    h = Integer.rotateRight(mix, shift) ^ h;
                    break;
            }
        }
        return ((long) (Integer.rotateLeft(h, 18) ^ seed ^ mix) << 32) ^ (h & 0xFFFFFFFFL);
    }

    /**
     * out[i] is the XOR of the per-element words for elements 0 to i. out[0] is the first word,
     * and out[i - 1] ^ out[i] recovers word i.
     */
    public long[] accumulateHashes(int[] in) {
        int seed = this.seed;
        int bits = Integer.bitCount(seed);
        int h = 164223314;
        int mix = bits ^ 0x9c9d952;
        final int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            // Only the number of set bits in in[i] enters here, so 3 and 5, each with two bits,
            // feed the same amount at this step.
            seed += Integer.bitCount(in[i]) ^ mix ^ seed - h;
            int t = mix - (mix + mix);
            int u = Integer.reverseBytes(h) ^ seed;
            h = u + seed * this.seed;
            mix = t + (this.seed + t ^ Integer.rotateRight(seed, h & 0x1f));
            for (int j = 0; j < 2; j++) {
                // The product wraps before the signed comparison.
                if (mix * h > h) {
                    seed ^= this.seed * seed ^ seed * h;
                } else {
                    h -= seed + h;
                }
            }
            for (int j = 0; j < 2; j++) {
                if (Integer.rotateLeft(mix, mix & 0x1f) == seed) {
                    h += seed * seed;
                } else {
                    h ^= (mix + h) * 661;
                }
            }
            // Each step's word is XORed into the running total before it is stored.
            total ^= ((long) (Integer.rotateLeft(h, 25) + mix ^ seed) << 32) ^ (h & 0xFFFFFFFFL);
            out[i] = total;
        }
        return out;
    }

    /**
     * Generates count clamped to 0..64 longs, with pe counting down from n - 1 to 0 and steering
     * both the branch and the switch.
     */
    public List<Long> buildLongRun(int count) {
        int mix = this.seed ^ count;
        int rev = Integer.reverse(mix);
        int h = 164223501;
        int acc = rev ^ 0x9c9da0d;
        List<Long> r = new ArrayList<>();
        final int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int pe = n - 1 - i;
            int t = acc << (mix & 0x1f);
            acc = t + ((t | h) ^ t & 0x2b0);
            if (h + mix > acc) {
                h -= (acc + mix) * 867 + (acc + h) * 665;
                mix -= acc * pe - (mix + pe) * 463;
            } else {
                acc += Integer.reverse(acc) ^ h ^ Integer.rotateLeft(mix, pe & 0x1f);
            }
            // Cases 0 to 2 are explicit; a value of 3 goes to default.
            switch ((acc ^ pe) & 3) {
                case 0:
                    h -= acc * mix ^ mix + h;
                    break;
                case 1:
                    mix ^= h - pe;
                    break;
                case 2:
                    h = (h + acc) * 27 + ((pe | acc) ^ acc & 0x2c4);
                    break;
                default:
                    acc -= (h >> (mix & 0x1f)) - (mix + acc);
                    break;
            }
            mix -= Integer.rotateRight(h, h & 0x1f);
            r.add(((long) (Integer.rotateLeft(h, 2) - acc ^ mix) << 32) ^ (h & 0xFFFFFFFFL));
        }
        return r;
    }

    /**
     * Copies entries into a LinkedHashMap under the same key and value rules as prefixMapKeys,
     * with its own tag.
     */
    public Map<String, String> markMapKeys(Map<String, String> in, String prefix) {
        int seed = this.seed;
        int revBytes = Integer.reverseBytes(seed);
        int h = 164223218;
        int mix = revBytes ^ 0x9c9d8f2;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            for (int j = 0; j < 2; j++) {
                if ((mix ^ this.seed) < mix) {
                    mix += (mix | h) ^ mix & 0x2fb;
                } else {
                    seed -= this.seed * h;
                }
            }
            int t = h - mix * seed;
            // mix - mix is 0, so seed becomes 2 * seed - mix.
            seed += seed - mix - (mix - mix);
            h = t + Integer.rotateLeft(seed, mix & 0x1f);
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 21) + mix ^ seed), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Chunks the first 64 characters in order into a list. A cut needs bits 1 and 2 (mask 6) of
     * the state value to be zero.
     */
    public List<String> splitByBits(String text) {
        int seed = this.seed;
        int h = 0x9c9d7e2 ^ Integer.bitCount(seed);
        if (text == null) {
            text = "";
        }
        final int L = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char ch = text.charAt(i);
            int t = h >>> (h & 0x1f);
            int u = t + seed;
            // The product wraps, then is compared with the char's code.
            if (u * 899 != ch) {
                int blend = seed + (t - t + u * 753);
                seed = blend ^ ((blend | t) ^ blend & 0x288) - t * blend;
            } else {
                t ^= t - h;
            }
            h = (h ^ Integer.reverse(t)) - ((seed | ch) ^ seed & 0x2e6);
            int w = t - (Integer.rotateLeft(t, ch & 0x1f) - (Integer.bitCount(h) ^ t));
            int tail;
            // << binds tighter than &, so this is (h << k) & 3; 0 and 1 are explicit and 2 and 3
            // go to default.
            switch (h << (seed & 0x1f) & 3) {
                case 0:
                    tail = w - (this.seed + w);
                    break;
                case 1:
                    // w - w is 0, so tail is 0 in this case.
                    tail = w - w;
                    break;
                default: {
                    int rotated = Integer.rotateRight(h, this.seed & 0x1f);
                    tail = w ^ this.seed ^ rotated;
                    break;
                }
            }
            cur.append(ch);
            if (((Integer.rotateLeft(tail, 1) - h ^ seed) & 6) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    /**
     * Counts trimmed keys with a hex tag from state that each key's hash feeds into.
     */
    public Map<String, Integer> countShiftedKeys(String[] keys) {
        int seed = this.seed;
        int rev = Integer.reverse(seed);
        int h = 164222970;
        int mix = rev ^ 0x9c9d7fa;
        final int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String key = keys[i];
            int kh = key == null ? 0 : key.hashCode();
            int t = h + ((h + kh) * 53 - ((this.seed | mix) ^ mix & 0x225));
            int u = mix + ((t >>> (t & 0x1f)) - (t + t) * 343);
            int shift = u & 0x1f;
            int rotated = Integer.rotateLeft(t, shift);
            int sum = u + t;
            seed -= rotated - sum * 967;
            mix = u + ((seed >>> shift) - sum * 431);
            for (int j = 0; j < 3; j++) {
                seed -= mix - kh + (t >>> (seed & 0x1f));
                mix ^= Integer.rotateRight(t, this.seed & 0x1f) + (mix - this.seed);
            }
            h = t ^ t + seed;
            // ((mix | seed) ^ (mix & 0x192)) <= kh, compared as signed ints.
            if (((mix | seed) ^ mix & 0x192) <= kh) {
                seed = Integer.rotateRight(h, this.seed & 0x1f);
                h ^= Integer.lowestOneBit(this.seed) ^ seed;
            } else {
                mix ^= (this.seed + mix) * 835 + (seed >> (mix & 0x1f));
            }
            String k = key == null ? "" : key.trim();
            String disc = Integer.toHexString((Integer.rotateLeft(h, 27) ^ seed ^ mix) & 0x1f);
            String merged = k + disc;
            counts.put(merged, counts.getOrDefault(merged, 0) + 1);
        }
        return counts;
    }

    /**
     * Returns each of the first 32 values times a factor from 1 to 128, divided by |mix| + 1, with
     * both numbers taken from the state.
     */
    public double[] scaleDoubles(double[] values) {
        int seed = this.seed;
        int revBytes = Integer.reverseBytes(seed);
        int h = 164222797;
        int mix = revBytes ^ 0x9c9d74d;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the double's bit pattern. For 1.0
            // (0x3FF0000000000000) those bits are zero, so bits is 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int shift = mix & 0x1f;
            int t;
            if (Integer.rotateLeft(h, shift) > h) {
                h = h & 0x130 ^ (h | bits);
                t = seed + (h - h);
            } else {
                t = seed - mix * mix;
            }
            int[] parts = new int[4];
            int u = t + ((mix | mix) ^ mix & 0x1dc);
            parts[0] = h + h;
            parts[1] = (u | mix) ^ u & 0x28d;
            parts[2] = Integer.bitCount(this.seed) ^ h;
            parts[3] = u >>> (h & 0x1f);
            for (int j = 0; j < 4; j++) {
                int part = parts[j];
            }
            h = mix * bits;
            seed = h >> shift;
            // The factor is (state & 0x7f) + 1. mix is widened to double before Math.abs, so
            // Integer.MIN_VALUE gives 2147483648.0 and the divisor is at least 1. NaN stays NaN
            // and infinities stay infinite.
            out[i] = values[i] * (((Integer.rotateLeft(h, 17) ^ seed ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * out[i] is the running sum of the per-step words for steps 0 to i; long addition wraps on
     * overflow.
     */
    public long[] accumulateConstants(int[] in) {
        int seed = this.seed;
        int h = Integer.reverseBytes(seed) ^ 0x9c9dafd;
        final int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int[] parts = new int[4];
            parts[0] = this.seed * seed;
            parts[1] = Integer.rotateRight((h << 29) + (164223741 - this.seed), seed & 0x1f);
            parts[2] = 164223741 * this.seed;
            parts[3] = this.seed + 164223741;
            for (int j = 0; j < 4; j++) {
                int part = parts[j];
                Integer.reverseBytes(this.seed);
            }
            h = 164223741 - seed;
            total += ((long) (Integer.rotateLeft(164223741, 10) - h ^ seed) << 32) ^ (164223741 & 0xFFFFFFFFL);
            out[i] = total;
        }
        return out;
    }

    /**
     * Folds each of the first 32 longs to 32 bits, as digestLongs does, and mixes them in order
     * into a 64-bit digest.
     */
    public long digestFoldedLongs(long[] values) {
        int seed = this.seed;
        int revBytes = Integer.reverseBytes(seed);
        int h = 164223378;
        int mix = revBytes ^ 0x9c9d992;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[i];
            int folded = (int) (value ^ value >>> 32);
            Integer.reverseBytes(h);
            // Two rounds, each adding h >>> k to seed, with the distance taken from seed's own low
            // five bits.
            for (int j = 0; j < 2; j++) {
                seed += h >>> (seed & 0x1f);
            }
            int t = mix ^ (h + this.seed) * 809;
            int doubled = seed + seed;
            h = doubled + (doubled * seed - (folded ^ t));
            seed -= h - seed;
            // t ^ t is 0, so mix becomes t.
            mix = t + (t ^ t);
        }
        return ((long) (Integer.rotateLeft(h, 26) - mix ^ seed) << 32) ^ (h & 0xFFFFFFFFL);
    }

    /**
     * Produces one output byte for each of the first 32 input bytes, from mix (key XOR the seed
     * field), h and acc.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int mix = key ^ this.seed;
        int rev = Integer.reverse(mix);
        int h = 164223503;
        int acc = rev ^ 0x9c9da0f;
        final int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            mix ^= (this.seed | acc) ^ acc & 0x360;
            int t = acc * acc;
            for (int j = 1; j >= 0; j--) {
                // j takes 1 and then 0, comparing h << 1 and then h itself with mix.
                if (h << (j & 0x1f) == mix) {
                    t -= Integer.rotateLeft(h, t & 0x1f) + (mix + h);
                } else {
                    t ^= Integer.reverseBytes(h) ^ h;
                }
            }
            int u = t ^ h - mix + (Integer.bitCount(t) ^ h);
            h -= u + u + (h >> (mix & 0x1f));
            // << binds tighter than ^: u ^ (u << (b & 0x1f)). For b = 3 that is u ^ (u << 3).
            acc = u ^ u << (b & 0x1f);
            out[i] = (byte) (Integer.rotateLeft(h, 16) ^ mix ^ acc);
        }
        return out;
    }

    /**
     * Chunks the first 64 characters in order into a list. A cut needs bits 0 and 2 (mask 5) of
     * the state value to be zero.
     */
    public List<String> splitByCharBits(String text) {
        int rev = Integer.reverse(this.seed);
        int h = 164223723;
        int mix = rev ^ 0x9c9daeb;
        if (text == null) {
            text = "";
        }
        final int L = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char ch = text.charAt(i);
            // bitCount of a char is 0 to 16 and is XORed with h. Cases 0 and 2 leave h unchanged.
            switch ((Integer.bitCount(ch) ^ h) & 3) {
                case 0:
                    break;
                case 1:
                    h ^= Integer.reverse(this.seed);
                    break;
                case 2:
                    break;
                case 3:
                    h -= Integer.reverseBytes(this.seed) ^ h;
                    break;
                default:
                    h = mix - h ^ this.seed + h;
                    break;
            }
            int t = (h ^ mix) + (mix ^ ch);
            int u = h + (h * t + (t + h) * 319);
            int w = (mix >> (this.seed & 0x1f)) + (u << (u & 0x1f));
            h = u - Integer.rotateRight(mix, mix & 0x1f);
            int x = w ^ Integer.rotateLeft(mix, ch & 0x1f);
            cur.append(ch);
            if (((Integer.rotateLeft(h, 3) + mix ^ x) & 5) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    /**
     * Returns the mixed hashes of the first 32 elements, sorted ascending, or descending when the
     * flag is true.
     */
    public int[] sortMixedHashes(int[] values, boolean descending) {
        int seed = this.seed;
        int revBytes = Integer.reverseBytes(seed);
        int h = 164223057;
        int mix = revBytes ^ 0x9c9d851;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t;
            int fieldSeed;
            int rounds = 4;
            // The body runs four times (rounds 4, 3, 2, 1). t and fieldSeed get the same values on
            // every pass, while mix is rebuilt from its previous value each time.
            do {
                t = seed ^ v;
                int u = mix - t;
                fieldSeed = this.seed;
                mix = u + ((h | fieldSeed) ^ h & 0xa8);
            } while (--rounds > 0);
            int[] parts = new int[4];
            int w = h + seed * h;
            h = w - (mix - v ^ w >> (mix & 0x1f));
            parts[0] = h ^ h;
            parts[1] = seed >>> (fieldSeed & 0x1f);
            parts[2] = h * mix;
            parts[3] = t;
            for (int j = 0; j < 4; j++) {
                int part = parts[j];
                // & binds tighter than ^, and the part's low five bits set the rotate distance.
                h += ((mix | part) ^ mix & 0x20b) + Integer.rotateRight(mix, part & 0x1f);
            }
            seed -= this.seed ^ h;
            r[i] = Integer.rotateLeft(h, 17) - mix ^ seed;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            int m = i;
            for (int j = i + 1; j < n; j++) {
                // With descending true a larger r[j] wins, so the largest remaining value moves to
                // position i.
                boolean better = descending ? (r[j] > r[m]) : (r[j] < r[m]);
                if (better) m = j;
            }
            int tmp = r[i];
            r[i] = r[m];
            r[m] = tmp;
        }
        return r;
    }

    /**
     * Generates count clamped to 0..64 longs, with count XORed into the starting mix.
     */
    public List<Long> buildLongChain(int count) {
        int mix = this.seed ^ count;
        int revBytes = Integer.reverseBytes(mix);
        int h = 164223647;
        int acc = revBytes ^ 0x9c9da9f;
        List<Long> r = new ArrayList<>();
        final int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            if (mix >>> (this.seed & 0x1f) > h) {
                h += (this.seed | acc) ^ acc & 0x166 ^ h * this.seed;
                acc = (acc + acc) * 125;
            } else {
                // acc ^ acc is 0, so this branch resets h to 0.
                h = acc ^ acc;
            }
            int t = acc ^ (h + h) * 389;
            // (h * mix) & 3 picks cases 0 to 3.
            switch (h * mix & 3) {
                case 0:
                    h = t - t + ((mix | h) ^ mix & 0xf8) ^ h;
                    break;
                case 1:
                    h -= t * h;
                    break;
                case 2:
                    mix = (t ^ h) - (mix << (h & 0x1f));
                    break;
                case 3:
                    mix = Integer.rotateRight(mix, i & 0x1f) ^ (this.seed ^ h);
                    break;
                default:
                    Integer.highestOneBit(mix);
                    Integer.rotateRight(h, h & 0x1f);
                    break;
            }
            int u = (this.seed | h) ^ h & 0xa5 ^ mix << (this.seed & 0x1f);
            acc = u ^ (h << (i & 0x1f) ^ u >> (h & 0x1f));
            mix += h - h + (acc ^ i);
            r.add(((long) (Integer.rotateLeft(h, 30) + acc ^ mix) << 32) ^ (h & 0xFFFFFFFFL));
        }
        return r;
    }

    /**
     * Adds one weighted increment per processed character position (up to 64) to 8 buckets. Each
     * increment is 1 to 4, so 10 characters give totals summing to 10 through 40. Null or empty
     * text leaves all buckets at zero.
     */
    public int[] bucketCounts(String text) {
        int seed = this.seed;
        int rev = Integer.reverse(seed);
        int h = 164222961;
        int mix = rev ^ 0x9c9d7f1;
        if (text == null) {
            text = "";
        }
        final int L = Math.min(text.length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < L; i++) {
            text.charAt(i);
            // The subtraction wraps; without overflow, the test holds when mix is positive.
            if (h - mix < h) {
                mix = mix - (mix - mix ^ seed - seed) ^ ((h + h) * 709 ^ this.seed * seed);
            } else {
                h -= h ^ seed ^ ((mix | h) ^ mix & 0x318);
            }
            int t = h - (Integer.highestOneBit(h) ^ h ^ Integer.rotateLeft(seed, this.seed & 0x1f));
            mix = t << (mix & 0x1f);
            h = t - (seed >> (this.seed & 0x1f) ^ (t + seed) * 323);
            // & 0x7fffffff clears the sign bit, so % 8 gives 0..7. The weight (mix & 3) + 1 is 1
            // to 4.
            buckets[((Integer.rotateLeft(h, 7) + mix ^ seed) & 0x7fffffff) % 8] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns each of the first 32 values scaled by the same kind of factor and divisor as
     * scaleDoubles, from a different state path.
     */
    public double[] weighDoubles(double[] values) {
        int seed = this.seed;
        int revBytes = Integer.reverseBytes(seed);
        int h = 164223417;
        int mix = revBytes ^ 0x9c9d9b9;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int[] parts = new int[4];
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = h + mix - (mix ^ bits);
            parts[0] = mix * bits;
            parts[1] = (seed + mix) * 33;
            parts[2] = this.seed ^ mix;
            parts[3] = (bits + t) * 499;
            for (int j = 0; j < 4; j++) {
                // Four unsigned-shift folds, each by a part's low five bits. A distance of 0 XORs
                // mix with itself and zeroes it.
                mix ^= mix >>> (parts[j] & 0x1f);
            }
            mix -= (t | seed) ^ seed & 0xda;
            h = seed >>> (mix & 0x1f);
            // The factor is 1 to 128, and the divisor, at least 1, is computed in double so
            // Integer.MIN_VALUE does not stay negative.
            out[i] = values[i] * (((Integer.rotateLeft(h, 6) - mix ^ seed) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }
}
