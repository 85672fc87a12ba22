/*
 * Provides deterministic, seed-driven scrambling routines. Each public method copies the mutable
 * field seed into local variables, folds its input through a fixed run of integer mixing steps,
 * and returns a newly built number, string, array, list or map. No method writes seed or any other
 * field, so the same seed and input always give the same output, and reassigning seed changes
 * later results. Inputs are capped: 64 characters for strings, 32 elements for arrays, a 16x16
 * block for grids, and 0 to 64 for requested sizes. Null inputs are read as empty.
 * combineWithRotator is the one method that calls into another class of this program.
 */
package app.hash84;

import app.hash128.ChecksumEngine;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Deterministic mixing and hashing helpers over strings, numbers and arrays, driven by {@link #seed}. */
public final class IntMixer2 {

    /**
     * Public and mutable. Every method reads it into locals at the start of a call, so a new value
     * affects only calls made afterwards.
     */
    public int seed = 539089;
    public final long salt = 408412898L;

    /**
     * Cuts the first 64 characters of text into consecutive pieces. Each character is appended to
     * the current piece, and the piece is closed whenever bit 0 of the mixed word is zero. Joining
     * the returned pieces gives back exactly those characters. Null or empty text gives an empty
     * list.
     */
    public List<String> splitTokens(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        // Each method starts from its own fixed constants plus a value derived from seed, so
        // methods with similar loops still follow different streams.
        int acc = 408413101;
        int mix = bitCount ^ 0x1857e3ad;
        if (text == null) {
            text = "";
        }
        // Characters past index 63 are ignored, so the loop runs at most 64 times.
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char c = text.charAt(pos);
            int[] terms = {mix * mix, acc - mix, acc - seed, acc ^ acc};
            for (int k = 0; k < 4; k++) {
                mix ^= terms[k] + acc;
            }
            // The character enters the mixing state only here. Subtracting c makes acc, and
            // through it every later split decision, depend on the characters seen so far, in
            // order.
            acc ^= acc - c - Integer.rotateRight(acc, seed & 0x1f);
            int step = mix + ((state | acc) ^ state & 0x188);
            mix = step ^ ((step | step) ^ step & 0x257);
            state += acc ^ mix;
            cur.append(c);
            // The parentheses are needed because & binds tighter than ^ in Java. The test reads
            // only bit 0 of the combined word.
            if (((Integer.rotateLeft(acc, 5) ^ state ^ mix) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing piece that no split closed; without it the last characters would be
        // lost. No piece is ever empty, because each one holds at least the character just
        // appended.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Copies src into a new insertion-ordered map, renaming each key to prefix + key + a hex
     * suffix taken from the running state. Because the state advances once per entry, the suffix
     * depends on the entry's position in src's iteration order. If two renamed keys come out
     * equal, put keeps the later value.
     */
    public Map<String, String> prefixKeys(Map<String, String> src, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 408413298;
        int mix = reverse ^ 0x1857e472;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key, and below a null value, into the text "null"
            // instead of throwing.
            String k = String.valueOf(e.getKey());
            acc += Integer.reverseBytes(mix) ^ mix;
            state ^= (acc ^ state) + (acc >>> (mix & 0x1f));
            // Shift and rotate distances are masked to 0..31 with & 0x1f. Java already uses only
            // the low five bits of an int shift count, so the mask states the range rather than
            // changing it.
            mix = mix + ((acc >>> (acc & 0x1f)) + (state << (seed & 0x1f))) - Integer.rotateLeft(acc, state & 0x1f);
            for (int round = 0; round < 2; round++) {
                int t = acc + ((state + state) * 279 + (acc + state) * 315);
                acc = t - t * state;
            }
            // Integer.toHexString prints unsigned, in lowercase, with no leading zeros, so the
            // suffix is 1 to 8 hex digits; for example, -1 prints as ffffffff. The expression
            // groups as (rotateLeft(acc, 5) - mix) ^ state.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 5) - mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces one printable character per input character, visiting the first 64 characters from
     * last to first. The output length therefore equals min(length, 64), and null text gives an
     * empty string.
     */
    public String scrambleReverse(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 408413714;
        int mix = bitCount ^ 0x1857e612;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder o = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            // For a 70-character text, limit is 64 and pos 0 reads index 63. Characters 64..69 are
            // never seen; only the first 64 are visited, in reverse.
            char src = text.charAt(limit - 1 - pos);
            acc += (state ^ src) - mix * src;
            state -= state * acc;
            mix -= acc + mix + Integer.rotateRight(mix, mix & 0x1f);
            // Parsed as (state + state) & 3, because + binds tighter than &. The branch is chosen
            // from the low two bits of twice state.
            switch (state + state & 3) {
                case 0:
                    mix -= (Integer.lowestOneBit(acc) ^ mix) - (acc + acc);
                    break;
                case 1:
                    state -= state >> (acc & 0x1f);
                    break;
                case 2:
                    state += Integer.rotateRight(mix, src & 0x1f) + (mix + acc) * 75;
                    break;
                default:
                    state -= (mix | mix) ^ mix & 0x3b8;
                    break;
            }
            // (x & 0x3f) + 32 keeps each output character in 32..95, the ASCII range from space to
            // underscore. For example, a masked value of 33 gives 'A'.
            o.append((char) (((Integer.rotateLeft(acc, 16) ^ state ^ mix) & 0x3f) + 32));
        }
        return o.toString();
    }

    /**
     * Mixes one int with seed into another int without loops. Which of two update paths runs
     * depends on a signed comparison of seed ^ g with g.
     */
    public int mixInt(int v) {
        int h = seed ^ v;
        int g = Integer.bitCount(h) ^ 0x1857e68b;
        if ((seed ^ g) <= g) {
            // Here ^ binds loosest, so this groups as ((g ^ (408413835 - h - rot)) + v) ^ ((h | v)
            // ^ (h & 0x26f)).
            g = (g ^ 408413835 - h - Integer.rotateLeft(h, g & 0x1f)) + v ^ ((h | v) ^ h & 0x26f);
        } else {
            h -= g * h;
        }
        int base = seed;
        int sum = g + (408413835 - base - (h >>> (h & 0x1f)));
        int blend = sum + (sum + 408413835) * 275 - (h * h - (h - base));
        int shift = 408413835 - (h - 408413835);
        // Parses as ((blend ^ (blend & 0x165)) - (h >>> s)) ^ rotateLeft(shift, 18) ^ blend, since
        // - and & both bind tighter than ^.
        return ((blend | blend) ^ blend & 0x165) - (h >>> (shift & 0x1f)) ^ Integer.rotateLeft(shift, 18) ^ blend;
    }

    /**
     * Spreads the first 64 characters over 15 bins, adding a weight of 1 to 4 per character. The
     * bin total therefore lies between the character count and four times it. Null or empty text
     * gives 15 zeros.
     */
    public int[] countBuckets(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 408413735;
        int mix = bitCount ^ 0x1857e627;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] bins = new int[15];
        for (int pos = 0; pos < limit; pos++) {
            int[] terms = new int[4];
            char c = text.charAt(pos);
            int base = seed;
            // + binds tighter than ^, so this is state ^ ((mix << s) + (state + acc) * 633).
            int t = state ^ (mix << (base & 0x1f)) + (state + acc) * 633;
            // The shift distance comes from the character's low five bits; for example, 'a' (97)
            // gives 1, so a given char always shifts by the same amount.
            int shift = c & 0x1f;
            mix -= mix * acc - (t >>> shift);
            acc += acc + t;
            state = t ^ (acc ^ mix) - (mix + t) * 715;
            terms[0] = mix >>> shift;
            terms[1] = base + mix;
            terms[2] = acc * mix;
            terms[3] = acc ^ acc;
            for (int k = 0; k < 4; k++) {
                acc -= (Integer.lowestOneBit(mix) ^ mix) + (terms[k] + mix);
            }
            // Masking with 0x7fffffff clears the sign bit before % 15, so the index is 0..14 even
            // when the mixed word is negative. Without it, Java's % could yield -14..-1 and throw
            // ArrayIndexOutOfBoundsException. (mix & 3) + 1 supplies the 1..4 weight.
            bins[((Integer.rotateLeft(acc, 9) - mix ^ state) & 0x7fffffff) % 15] += (mix & 3) + 1;
        }
        return bins;
    }

    /**
     * Turns each of the first 64 characters into one character in 32..95. acc, mix and state carry
     * over between positions, so each output character depends on every earlier input character as
     * well as the current one.
     */
    public String digestString(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 408413581;
        int mix = reverse ^ 0x1857e58d;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char c = text.charAt(pos);
            mix -= acc ^ acc;
            state ^= (Integer.reverse(seed) ^ acc) - Integer.rotateLeft(acc, acc & 0x1f);
            for (int d = 0; d < 3; d++) {
                // Runs three times per character, subtracting c each time along with a seed-driven
                // rotation of state.
                state -= (state ^ state) + c + Integer.rotateLeft(state, seed & 0x1f);
            }
            acc ^= mix + state;
            out.append((char) (((Integer.rotateLeft(acc, 13) - mix ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Hashes at most the top-left 16x16 block of grid into a long. A null grid gives no rows, null
     * rows are skipped, and ragged rows are read only up to their own length. Cells are visited
     * row by row, left to right, and the state runs on across row boundaries.
     */
    public long digest2D(int[][] grid) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 408413192;
        int mix = bitCount ^ 0x1857e408;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; col++) {
                    int v = grid[r][col];
                    int t = mix ^ Integer.rotateLeft(acc, seed & 0x1f);
                    int u;
                    if (acc - seed <= 13) {
                        u = t - (t - state);
                        state ^= state + u;
                    } else {
                        u = t ^ t + state - (Integer.lowestOneBit(t) ^ state);
                    }
                    // << binds tighter than &, so this is (acc << (acc & 0x1f)) & 3. acc is
                    // adjusted only when that value is 2 or 3.
                    int sel = acc << (acc & 0x1f) & 3;
                    if (sel != 0 && sel != 1) {
                        acc -= Integer.rotateRight(acc, seed & 0x1f) - (u + acc);
                    }
                    int w = Integer.lowestOneBit(v) ^ acc ^ (acc ^ state);
                    int z = acc - ((acc + state) * 507 - (acc - v));
                    acc = z ^ (v ^ z);
                    mix = w - (Integer.rotateLeft(acc, state & 0x1f) + (state ^ w));
                }
            }
        }
        // Packs two ints into one long: the mixed word forms the high 32 bits, and acc &
        // 0xffffffffL fills the low 32 bits without sign extension. The cast must come before the
        // shift, because an int shifted by 32 is left unchanged.
        return (long) (Integer.rotateLeft(acc, 16) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes one int through three conditional rounds, four additive rounds over derived terms,
     * and a final fold.
     */
    public int mixWord(int word) {
        int h = seed ^ word;
        int z = Integer.reverseBytes(h) ^ 0x1857e5dd;
        for (int i = 0; i < 3; i++) {
            // h + z may overflow and wrap; the comparison uses the wrapped signed value against
            // the round number 0, 1 or 2.
            if (h + z > i) {
                h += 408413661 + word;
            } else {
                h -= seed + h ^ h + i;
            }
        }
        // All four terms are taken from h and z after the three rounds, so they stay fixed while
        // the next loop changes h.
        int[] terms = {Integer.highestOneBit(z) ^ h, (word | z) ^ z & 0x168, h * h, Integer.rotateLeft(z, h & 0x1f)};
        for (int k = 0; k < 4; k++) {
            h ^= (408413661 + h) * 619 + (terms[k] + z);
        }
        int zero = z - z;
        int folded = zero ^ (h * h ^ zero * h);
        int scaled = z + seed * z;
        // Groups as (rotateLeft(folded, 20) + scaled) ^ (h << (folded & 0x1f)), because + binds
        // tighter than << and ^ binds loosest.
        return Integer.rotateLeft(folded, 20) + scaled ^ h << (folded & 0x1f);
    }

    /**
     * Returns a new array for the first 32 values. Each value is multiplied by a mixed factor in
     * 1..128 and divided by |mix| + 1, which is positive. Signs are therefore kept, zero stays
     * zero, NaN stays NaN and infinities stay infinite.
     */
    public double[] scaleDoubles(double[] v) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 408413623;
        int mix = reverse ^ 0x1857e5b7;
        int n = v == null ? 0 : Math.min(v.length, 32);
        double[] o = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(v[i]);
            int base = seed;
            int t = acc - (state + base) * 253;
            if ((Integer.reverse(base) ^ mix) <= t) {
                state -= seed ^ mix;
                mix ^= Integer.bitCount(mix) ^ t;
            } else {
                t -= Integer.rotateRight(mix, state & 0x1f);
            }
            // round counts down from 1 to 0, so the comparison threshold is 1 on the first pass
            // and 0 on the second.
            for (int round = 1; round >= 0; round--) {
                if (Integer.rotateRight(state, mix & 0x1f) <= round) {
                    t += Integer.reverseBytes(state) ^ t;
                } else {
                    mix = state - mix;
                }
            }
            int shift = t & 0x1f;
            mix = mix ^ t >>> shift ^ state >>> shift;
            acc = t ^ (Integer.lowestOneBit(state) ^ t ^ (Integer.highestOneBit(t) ^ t));
            state ^= ((acc | state) ^ acc & 0x319) + (Integer.bitCount(state) ^ mix);
            // Math.abs is applied after widening to double. On an int, Math.abs(Integer.MIN_VALUE)
            // stays negative, while the double form gives 2147483648.0, so the divisor is at least
            // 1. Example: with a masked value of 5 and mix of 3, the value 2.0 becomes 2.0 * 6.0 /
            // 4.0 = 3.0.
            o[i] = v[i] * (((Integer.rotateLeft(acc, 12) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return o;
    }

    /**
     * Passes value through scrambleInt of a ChecksumEngine created on every call, then mixes that
     * result with seed through two data-dependent branches.
     */
    public int combineWithRotator(int value) {
        int g = new ChecksumEngine().scrambleInt(value);
        int h = seed ^ g;
        int bitCount = Integer.bitCount(h);
        int acc = 408413814;
        int mix = bitCount ^ 0x1857e676;
        int m = h ^ (Integer.lowestOneBit(mix) ^ 0x1857e676);
        // The first branch runs when m is at least 408413814, or when the subtraction wraps
        // because m is very negative. Otherwise acc is derived from m.
        if (408413814 - m < 1) {
            m += (m | g) ^ m & 0x390 ^ ((0x1857e676 | mix) ^ 0x76);
        } else {
            acc = 408413814 - (m - 1);
        }
        int y = acc + (mix - g);
        if (mix * m == 12) {
            y ^= Integer.rotateRight(y, seed & 0x1f);
        } else {
            m -= m >>> (m & 0x1f) ^ mix * y;
        }
        // The shift distance is (m + ...) & 0x1f, since + binds tighter than &. The result is then
        // ((mix >>> d) - (seed + y)) ^ (rotateLeft(y, 7) - mix).
        return (mix >>> (m + ((mix + m) * 417 + (mix ^ m)) & 0x1f)) - (seed + y) ^ Integer.rotateLeft(y, 7) - mix;
    }

    /**
     * Uses the same chunking scheme as splitTokens, with its own mixing and a split test on bit 1,
     * and returns the pieces as an array. The pieces concatenate back to the first 64 characters.
     */
    public String[] tokenize(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 408413211;
        int mix = reverse ^ 0x1857e41b;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char c = text.charAt(pos);
            int t = acc - ((mix + c) * 879 + (Integer.highestOneBit(acc) ^ mix));
            Integer.reverse(t);
            for (int round = 0; round < 3; round++) {
                mix = (mix | state) ^ state & 0x244;
            }
            int u = t ^ (mix + state ^ state >> (seed & 0x1f));
            int shift = state & 0x1f;
            // sel is the low two bits of u after rotating by state's low five bits. The values 0,
            // 1 and 2-or-3 each update a different variable.
            int sel = 3 & Integer.rotateRight(u, shift);
            if (sel != 0) {
                if (sel != 1) {
                    mix -= Integer.rotateRight(u, shift) ^ state * c;
                } else {
                    u += mix >> shift;
                }
            } else {
                u -= state + c ^ ((u | u) ^ u & 0x35f);
            }
            // Parsed as u ^ ((state + mix) * 837).
            acc = u ^ (state + mix) * 837;
            mix += (acc + acc) * 125;
            cur.append(c);
            if (((Integer.rotateLeft(acc, 20) + mix ^ state) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Works like countBuckets, with 12 counters and its own mixing. Each character adds 1..4 to
     * one counter, and null text gives 12 zeros.
     */
    public int[] histogram12(String text) {
        int bitCount = Integer.bitCount(seed);
        int acc = 408413786;
        int mix = bitCount ^ 0x1857e65a;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[12];
        for (int pos = 0; pos < limit; pos++) {
            char c = text.charAt(pos);
            int shift = c & 0x1f;
            int t = (mix ^ c) - (acc >> shift);
            for (int round = 0; round < 3; round++) {
                acc += (Integer.reverseBytes(mix) ^ mix) + Integer.rotateLeft(t, t & 0x1f);
                mix -= t - t ^ (seed ^ acc);
            }
            // Unsigned shift by acc's own low five bits. When those bits are zero, acc is
            // unchanged; for example, acc = 0x23 has low bits 3 and becomes 0x4.
            acc >>>= acc & 0x1f;
            int u = (t ^ acc) - Integer.rotateRight(acc, shift);
            int base = seed;
            // Signed comparison of acc - seed with u; the subtraction can wrap.
            if (acc - base >= u) {
                acc -= (Integer.bitCount(base) ^ u) + c * acc;
                mix += mix - seed;
            } else {
                mix -= (c ^ mix) + (acc ^ mix);
            }
            // Masked and reduced % 12, so the index is 0..11.
            counts[((Integer.rotateLeft(acc, 13) + mix ^ u) & 0x7fffffff) % 12] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Derives one scrambled int for each of the first 32 elements and returns them sorted
     * ascending or descending. The input array is read but not modified, and the returned values
     * are the scrambled ones, not the originals. Null input gives an empty array.
     */
    public int[] sortScrambled(int[] a, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 408413471;
        int mix = reverseBytes ^ 0x1857e51f;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // Groups as state + ((a[i] | acc) ^ (acc & 6) ^ (seed + state)).
            int x = state + ((a[i] | acc) ^ acc & 6 ^ seed + state);
            state = x ^ mix * x;
            mix += (mix | acc) ^ mix & 0x21c;
            for (int k = 0; k < 4; k++) {
                Integer.rotateRight(state, state & 0x1f);
                state = mix ^ acc ^ acc - mix;
            }
            acc += state - acc + (seed ^ mix);
            for (int k = 0; k < 2; k++) {
                int g = mix - state * state;
                mix = g + ((Integer.reverse(seed) ^ state) + (g << (k & 0x1f)));
            }
            out[i] = Integer.rotateLeft(acc, 24) ^ state ^ mix;
        }
        // Selection sort over at most 32 items. Each pass finds the best of out[i..n-1] and swaps
        // it into position i, costing about n*n/2 comparisons. The swap can move equal values out
        // of their original order.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? out[j] > out[best] : out[j] < out[best];
                if (better) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Derives one scrambled int for each of the first 32 entries of a, then sorts them with
     * insertion sort. The original values of a are not returned.
     */
    public int[] insertionSort(int[] a, boolean descending) {
        int state = seed;
        Integer.bitCount(state);
        int n = a == null ? 0 : Math.min(a.length, 0x20);
        int[] out = new int[n];
        int h = 408413504;
        for (int i = 0; i < n; i++) {
            int key = a[i];
            int v = h >>> (seed & 0x1f);
            for (int k = 0; k < 2; k++) {
                v -= (v + state) * 715;
            }
            int u = v ^ state - v;
            switch (state - h & 3) {
                case 0:
                    h ^= (u >> (h & 0x1f)) - (h - seed);
                    break;
                case 1:
                    h ^= Integer.rotateRight(state, u & 0x1f);
                    break;
                default:
                    state += (seed + u) * 353 - (h >> (u & 0x1f));
                    break;
            }
            // The input element enters only here, through key. h and state advance from seed and
            // earlier positions alone.
            int res = u - ((state | key) ^ state & 0x279);
            out[i] = Integer.rotateLeft(h, 23) + res ^ state;
        }
        // Insertion sort: larger entries (smaller ones for descending) shift one place right until
        // key's slot is found. The strict comparison stops at equal values, so equal entries keep
        // their order. Ascending {5, 2, 9}: at i = 1, 5 moves right and 2 goes to index 0, giving
        // {2, 5, 9}; at i = 2 the loop stops at once.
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
     * Works like prefixKeys, but each key's String.hashCode feeds w and from there state and mix.
     * The suffix therefore depends on the key text as well as on the entry's position.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> src, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 408413182;
        int mix = reverse ^ 0x1857e3fe;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            // The two acc terms cancel under XOR, so this sets acc to Integer.bitCount(seed) at
            // the start of every entry; only state carries into the rounds below.
            acc ^= Integer.bitCount(seed) ^ acc;
            for (int round = 0; round < 4; round++) {
                state += (state + state) * 965 - (seed + acc);
                acc = (acc + state) * 955;
            }
            int t = state - (mix - acc);
            int u = t & 0x33 ^ (t | acc) ^ mix * mix;
            int w = Integer.rotateLeft(u, acc & 0x1f) ^ (hk + u) * 181;
            int base = seed;
            state = u + (w + base) * 997;
            mix = w ^ base + state;
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 30) ^ state ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Treats x and y differently. y enters only through a = y ^ x ^ seed, while x also feeds high,
     * sum, spread and the final bit count.
     */
    public int mixPair(int x, int y) {
        int a = y ^ x ^ seed;
        int b = Integer.bitCount(a) ^ 0x1857e4b6;
        int high = a ^ Integer.highestOneBit(x);
        int sum = b + ((0x1857e4b6 | x) ^ 0xb6);
        int spread = high + Integer.rotateRight(sum, sum & 0x1f) + (sum - seed - Integer.rotateRight(sum, x & 0x1f));
        int twist = sum ^ (Integer.reverse(spread) ^ 0x1857e4b6) - ((spread | x) ^ spread & 0x266);
        int fold = twist - twist - spread * 408413366;
        return Integer.rotateLeft(Integer.bitCount(x) ^ fold ^ 0x1857e4b6, 20) + twist ^ fold;
    }

    /**
     * Derives two positive longs from x and y and returns their greatest common divisor XOR-ed
     * with a seed-driven int mask.
     */
    public long pairHash(int x, int y) {
        int a = x ^ y ^ seed;
        int bitCount = Integer.bitCount(a);
        int acc = 408413133;
        int b = (bitCount ^ 0x1857e3cd) + a * 408413133;
        int r = a ^ Integer.rotateRight(a, a & 0x1f);
        int s = r ^ (408413133 >> (seed & 0x1f) ^ r * 408413133);
        Integer.rotateRight(408413133, 13);
        for (int t = 0; t < 2; t++) {
            acc -= acc * b + (b - acc);
        }
        int d = b - Integer.rotateLeft(acc, b & 0x1f);
        int m = s + ((Integer.reverseBytes(x) ^ s) - d * d);
        // Widening to long before Math.abs avoids int overflow at Integer.MIN_VALUE. Adding 1..256
        // (the low byte plus 1) keeps both values at least 1, so the loop always ends with a
        // positive divisor.
        long ux = Math.abs((long) x) + (m & 0xff) + 1L;
        long uy = Math.abs((long) y) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Trace for ux = 12, uy = 18: the pairs run (18, 12), (12, 6), (6, 0). When ux reaches
            // 0, prev holds 6, the gcd.
            long prev = ux;
            ux = uy;
            if (ux == 0L) {
                // The int mask is widened to long with sign extension, so a negative mask also
                // flips the upper 32 bits of the gcd.
                return prev ^ (m ^ Integer.rotateLeft(acc, 8) ^ d);
            }
            uy = prev % ux;
        }
    }

    /**
     * Works like scaleDoubles, but the low 32 bits of each value's IEEE 754 bit pattern feed
     * state. The factor for a position therefore depends on that value and on the values before
     * it.
     */
    public double[] scaleDoubleBits(double[] v) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int k = 408413091;
        int z = reverse ^ 0x1857e3a3;
        int n = v == null ? 0 : Math.min(v.length, 0x20);
        double[] o = new double[n];
        for (int i = 0; i < n; i++) {
            // The (int) cast keeps only the low 32 bits of the 64-bit pattern; for 1.0 or 2.0
            // those bits are all zero.
            int x = (int) Double.doubleToLongBits(v[i]);
            int p = k ^ z + z;
            k = p + (z + p) * 809;
            int w = state + (Integer.reverse(x) ^ z ^ state - seed);
            for (int t = 0; t < 4; t++) {
                k += w;
                z ^= (z | t) ^ z & 0x263 ^ k - k;
            }
            state = w ^ (z ^ z);
            o[i] = v[i] * (((Integer.rotateLeft(k, 4) ^ state ^ z) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }
        return o;
    }

    /**
     * Produces min(64, max(0, size)) packed longs, so a negative size gives an empty list and
     * sizes above 64 give 64. size also seeds y through seed ^ size.
     */
    public List<Long> expandLongs(int size) {
        int y = seed ^ size;
        int reverse = Integer.reverse(y);
        int h = 408413799;
        int g = reverse ^ 0x1857e667;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, size));
        for (int i = 0; i < n; i++) {
            // back counts down from n - 1 to 0 and is folded into h and y on each step.
            int back = n - 1 - i;
            int t = y + Integer.rotateRight(y, g & 0x1f);
            h = (h + back) * 831 ^ h;
            for (int round = 0; round < 2; round++) {
                h += h << (seed & 0x1f);
            }
            g = Integer.rotateRight(h, h & 0x1f);
            y = t + (h - t - (back ^ t));
            // Packs the mixed word into the high 32 bits and h into the low 32 bits, then
            // autoboxes the result into a Long.
            out.add((long) (Integer.rotateLeft(h, 2) ^ y ^ g) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Returns running sums: out[i] is the sum of the packed values for positions 0..i, in long
     * arithmetic that wraps silently on overflow. Only the first 32 values are used, and null
     * gives an empty array.
     */
    public long[] cumulativeLongs(int[] vals) {
        int reverse = Integer.reverse(seed);
        int h = 408413024;
        int flow = reverse ^ 0x1857e360;
        int n = vals == null ? 0 : Math.min(vals.length, 0x20);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int val = vals[i];
            int sum = seed + h;
            int t = h + (Integer.reverseBytes(h) ^ h ^ sum - seed);
            for (int round = 0; round < 3; round++) {
                // t >>> (seed & 0x1f) is compared with the round number 0, 1 or 2. When they
                // differ, t is rebuilt from sum and val; otherwise flow is mixed instead.
                if (t >>> (seed & 0x1f) != round) {
                    t = Integer.rotateLeft(sum, t & 0x1f) - (sum - val);
                } else {
                    flow ^= Integer.rotateLeft(flow, t & 0x1f) - flow * t;
                }
            }
            h = t - (Integer.bitCount(val) ^ flow);
            acc += (long) (Integer.rotateLeft(h, 8) + flow ^ sum) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mirrors cumulativeLongs with its own mixing. The accumulator starts at 0 and each packed
     * value is subtracted, so out[0] is the negated first value; overflow wraps.
     */
    public long[] cumulativeSubLongs(int[] vals) {
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int h = 408412924;
        int a = bitCount ^ 0x1857e2fc;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int val = vals[i];
            x += Integer.rotateLeft(h, a & 0x1f) - ((seed | x) ^ x & 0x291);
            h += ((x | h) ^ x & 0x360) - (a - a);
            for (int t = 0; t < 1; t++) {
                // & binds before ^, so the test compares x ^ (x & 0x3be) with a.
                if (((x | t) ^ x & 0x3be) != a) {
                    h ^= (x | val) ^ x & 0xa7 ^ a - h;
                } else {
                    h += a;
                }
            }
            int[] terms = {(a + h) * 709, (seed + a) * 807, x - val, h - x};
            for (int k = 0; k < 4; k++) {
                x -= (Integer.reverseBytes(terms[k]) ^ h) - ((x | x) ^ x & 0x15);
            }
            a -= x ^ x;
            // The mixed int is cast to long and shifted into the high word, then XOR-ed with h's
            // low 32 bits before being subtracted from acc.
            acc -= (long) (Integer.rotateLeft(h, 3) + a ^ x) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Straight-line mix of one int with seed. A signed comparison against a decides whether a or h
     * is adjusted first.
     */
    public int mixShift(int v) {
        int a = seed ^ v;
        int bitCount = Integer.bitCount(a);
        int h = 408413656;
        int b = bitCount ^ 0x1857e5d8;
        if ((Integer.bitCount(seed) ^ b) <= a) {
            a ^= 408413656 - b - (Integer.bitCount(v) ^ 0x1857e5d8);
        } else {
            h = 408413656 - (b + b);
        }
        int[] terms = new int[3];
        int p = h - (b - h);
        int s = seed;
        int diff = b - s;
        int c = diff - ((diff ^ diff) + p * p);
        terms[0] = p - p;
        terms[1] = (p | s) ^ p & 0x42;
        terms[2] = s ^ c;
        for (int t = 0; t < 3; t++) {
            // Each round rotates the same p by the low five bits of one term and XORs the result
            // into a.
            a ^= Integer.rotateLeft(p, terms[t] & 0x1f);
        }
        int tail = c + ((seed | p) ^ p & 0x217);
        return Integer.rotateLeft(p - ((p >>> (p & 0x1f)) + a * a), 13) ^ a ^ tail;
    }

    /**
     * Uses the same size clamping and packing as expandLongs, with a three-way switch and the loop
     * index i folded into the state.
     */
    public List<Long> expandLongsAlt(int size) {
        int y = seed ^ size;
        int reverse = Integer.reverse(y);
        int h = 408413114;
        int g = reverse ^ 0x1857e3ba;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, size));
        for (int i = 0; i < n; i++) {
            switch ((Integer.highestOneBit(y) ^ h) & 3) {
                case 0:
                    g += y + y;
                    break;
                case 1:
                    y = (h >> (h & 0x1f)) + ((seed | h) ^ h & 0xb9);
                    break;
                default:
                    g -= Integer.highestOneBit(h) ^ y ^ Integer.rotateRight(h, seed & 0x1f);
                    break;
            }
            int t = y - (Integer.reverse(i) ^ h);
            // Multiplying by the index zeroes g on the first pass (i = 0), so the first element's
            // comparison below sees g = 0.
            g *= i;
            // t * h may overflow and wrap before the signed comparison with g.
            if (t * h < g) {
                int u = h ^ t * t + ((seed | g) ^ g & 4);
                h = u + (Integer.rotateLeft(g, g & 0x1f) + (t ^ u));
            } else {
                h = (h + t) * 805;
            }
            y = t - (h - t);
            out.add((long) (Integer.rotateLeft(h, 6) + g ^ y) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Chunking variant that returns an array. A piece is cut where bit 0 of the mixed word is
     * zero, and the trailing piece is always kept.
     */
    public String[] tokenizeAlt(String text) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int g = 408413448;
        int mix = bitCount ^ 0x1857e508;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int s = g & 0x1f;
            if (mix >> s < h) {
                mix -= mix ^ mix;
                g -= (g << s) - (seed + g);
            } else {
                g += g >>> (c & 0x1f) ^ (Integer.lowestOneBit(c) ^ g);
            }
            // The ternary picks one of two terms depending on whether (h + h) * 213, after
            // wraparound, is positive; the chosen term is XOR-ed with h.
            int t = h
                    ^ ((h + h) * 213 > 0 ? (h >> (c & 0x1f)) + (Integer.bitCount(seed) ^ mix) : mix & 0x29d ^ mix);
            h = t ^ t + c - (Integer.reverse(mix) ^ g);
            int u = mix - (mix * g - Integer.rotateLeft(g, h & 0x1f));
            mix = h >> (u & 0x1f) ^ u * u;
            cur.append(c);
            if (((Integer.rotateLeft(g, 29) - mix ^ h) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Groups the first 32 values into buckets keyed 0..9 in a TreeMap, so iteration follows
     * ascending key. Each list keeps input order but stores v ^ a rather than v. Null input gives
     * an empty map.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] vals) {
        int bitCount = Integer.bitCount(seed);
        int b = 408413315;
        int a = bitCount ^ 0x1857e483;
        int n = vals == null ? 0 : Math.min(vals.length, 0x20);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            int t = b ^ a;
            int u = b ^ (b >>> (a & 0x1f) ^ (b + t) * 649);
            int w;
            // a ^ a is 0, so the first path runs when t is zero or negative.
            if ((a ^ a) >= t) {
                t -= (a + a) * 361 - (t + v) * 381;
                w = a ^ v ^ ((a | v) ^ a & 0x3c5);
            } else {
                w = t - v;
            }
            a -= w;
            b = u - (u - v + (u ^ t));
            int shift = v & 0x1f;
            // Masked to non-negative and taken % 10, so the key is 0..9. v's low five bits set the
            // shift distance.
            int m = ((Integer.rotateLeft(b, 8) - a ^ (a << shift) - (t + t * a >>> shift)) & 0x7fffffff) % 10;
            // computeIfAbsent creates a bucket's list the first time its key appears; later values
            // with the same key are appended.
            map.computeIfAbsent(m, k -> new ArrayList<>()).add(v ^ a);
        }
        return map;
    }

    /**
     * Maps each of the first 32 ints to a scrambled int at the same index. h, g and acc carry
     * over, so each output depends on all earlier inputs too.
     */
    public int[] mixArray(int[] a) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 408413410;
        int g = reverseBytes ^ 0x1857e4e2;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int t = h + ((Integer.reverseBytes(v) ^ h) + ((h | h) ^ h & 0x1ae));
            h = t + ((g >>> (g & 0x1f)) + (Integer.lowestOneBit(acc) ^ t));
            // Two passes, with k = 1 and then 0. g is mixed unless h ^ k equals g, in which case
            // acc is adjusted instead.
            for (int k = 1; k >= 0; k--) {
                if ((h ^ k) != g) {
                    g ^= h - g + (h ^ v);
                } else {
                    acc -= ((seed | g) ^ g & 0x16b) - ((g | g) ^ g & 0x33f);
                }
            }
            int u = acc ^ (Integer.reverse(v) ^ acc) + (g - v);
            Integer.highestOneBit(v);
            for (int k = 0; k < 2; k++) {
                h ^= Integer.rotateRight(u, g & 0x1f) - (h - g);
            }
            // g is rebuilt from seed and the new h, dropping its old value before the next
            // element.
            g = Integer.reverse(seed) ^ h;
            acc = u - ((h ^ u) - (h + h) * 947);
            out[i] = Integer.rotateLeft(acc, 20) ^ h ^ g;
        }
        return out;
    }

    /**
     * Mixes one int through a do-while loop that runs with round = 4, 3, 2, 1, then applies a
     * final fold.
     */
    public int mixRounds(int v) {
        int h = seed ^ v;
        int g = Integer.reverseBytes(h) ^ 0x1857e3ef;
        int base = h + ((g + g) * 549 ^ seed * 408413167);
        int acc = 408413167 + (g * v + (408413167 >> (v & 0x1f)));
        int round = 4;
        int current;
        do {
            int t = acc ^ Integer.reverse(seed);
            int rotated = Integer.rotateLeft(g, round & 0x1f);
            // The do-while body always runs at least once, so current is definitely assigned
            // before the fold below reads it.
            current = seed;
            acc = t ^ rotated + (base + current) * 923;
        } while (--round > 0);
        int u = g + (g >> (current & 0x1f));
        return Integer.rotateLeft((u + u) * 45 - (Integer.highestOneBit(acc) ^ u), 25) + u ^ base;
    }

    /**
     * Produces one byte for each of the first 32 input bytes, starting from key ^ seed. Each input
     * byte flows into h, so later output bytes depend on earlier input bytes.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int h = key ^ seed;
        int bitCount = Integer.bitCount(h);
        int acc = 408412910;
        int mix = bitCount ^ 0x1857e2ee;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int[] terms = new int[4];
            int self = mix | mix;
            terms[0] = mix & 0x39f ^ self;
            terms[1] = self ^ mix & 0xd;
            terms[2] = acc >>> (acc & 0x1f);
            terms[3] = mix * mix;
            for (int k = 0; k < 4; k++) {
                mix += Integer.rotateLeft(mix, terms[k] & 0x1f);
            }
            int t = h - ((mix + acc) * 539 - Integer.rotateLeft(mix, seed & 0x1f));
            // (t - acc) & 3 selects the case from the low two bits of the difference.
            switch (t - acc & 3) {
                case 0:
                    t -= mix >>> (t & 0x1f);
                    break;
                case 1:
                    acc ^= Integer.rotateLeft(mix, t & 0x1f);
                    break;
                case 2:
                    acc += acc - seed;
                    break;
                case 3:
                    t = seed + acc;
                    break;
                default:
                    acc ^= acc * seed + Integer.rotateRight(acc, seed & 0x1f);
                    break;
            }
            int u = t - ((b | t) ^ t & 0x262);
            int w = u ^ Integer.rotateRight(mix, u & 0x1f);
            h = w + w * w;
            // The byte cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 26) - mix ^ h);
        }
        return out;
    }

    /**
     * Shorter byte scrambler with the same key ^ seed start and 32-byte cap. The input byte enters
     * only in the else branch, through acc.
     */
    public byte[] scrambleBytesAlt(byte[] data, int key) {
        int h = key ^ seed;
        int bitCount = Integer.bitCount(h);
        int acc = 408413108;
        int mix = bitCount ^ 0x1857e3b4;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int t = mix - ((acc | mix) ^ acc & 0xaf);
            // (h + t) * 653 may wrap. When it falls below h, h is cleared to zero and t is remixed
            // instead of folding in the byte.
            if ((h + t) * 653 < h) {
                h = t - t;
                t += Integer.rotateRight(t, h & 0x1f) ^ (t ^ h);
            } else {
                acc ^= h * acc - (b + h);
            }
            h -= acc >>> (h & 0x1f) ^ (h ^ t);
            mix = t + seed * h;
            out[i] = (byte) (Integer.rotateLeft(acc, 12) ^ h ^ mix);
        }
        return out;
    }

    /**
     * Third key-renaming variant. Each key's hashCode drives t, acc, state and mix in src's
     * iteration order, and the hex suffix is read from them. Null src gives an empty map, and a
     * null prefix is read as empty.
     */
    public Map<String, String> prefixKeysMixed(Map<String, String> src, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 408413561;
        int mix = bitCount ^ 0x1857e579;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            int t = mix - ((mix | hk) ^ mix & 0x9e);
            acc += t * hk;
            state += acc + state - state * t;
            // | binds loosest here: (t ^ ((reverse(acc) ^ state) - (state + t) * 435)) | state.
            int u = t ^ (Integer.reverse(acc) ^ state) - (state + t) * 435 | state;
            // Groups as (state & 0x23c) ^ u; acc is remixed only when that value equals 23.
            if ((state & 0x23c ^ u) == 23) {
                acc = (u ^ state & 0x31) + (acc ^ hk) ^ acc;
            }
            mix = ((seed | state) ^ state & 0x243) + ((hk | acc) ^ acc & 0x2d1);
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 29) - mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes one int through two accumulate rounds, four subtract rounds over derived terms, and a
     * rotation-based fold.
     */
    public int mixFold(int v) {
        int h = seed ^ v;
        int bitCount = Integer.bitCount(h);
        int acc = 408413253;
        int mix = bitCount ^ 0x1857e445;
        for (int round = 0; round < 2; round++) {
            acc ^= mix + h - h * h;
            mix += acc;
        }
        int[] terms = new int[4];
        int t = Integer.rotateLeft(mix, v & 0x1f) ^ h;
        int shift = acc & 0x1f;
        int u = t + (t ^ mix ^ acc >>> shift);
        terms[0] = mix * u;
        terms[1] = Integer.rotateLeft(acc, shift);
        terms[2] = Integer.rotateLeft(acc, shift);
        terms[3] = u ^ acc;
        // Each term is added to acc, scaled by 933 and subtracted from mix. All terms were fixed
        // before this loop.
        for (int k = 0; k < 4; k++) {
            mix -= (terms[k] + acc) * 933;
        }
        int w = Integer.rotateRight(acc, u & 0x1f) - (acc + u) ^ mix;
        return u ^ Integer.rotateLeft(acc, 24) - w;
    }

    /**
     * Scans the first 32 values, advancing a state driven by seed and target, and records i
     * whenever the derived word equals target. Scanning continues after a hit, so the last
     * matching index is returned, or -1 if nothing matched or vals is null.
     */
    public int findMatch(int[] vals, int target) {
        int h = seed ^ target;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 408413698;
        int mix = reverseBytes ^ 0x1857e602;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            int t = h ^ (h + v) * 555 - (acc - mix);
            int u = acc + (mix - seed);
            int w = mix + t;
            for (int round = 0; round < 3; round++) {
                u -= t * u;
            }
            acc = u ^ w * 625;
            int sel = (acc + mix) * 585 & 3;
            if (sel != 1) {
                if (sel == 2) {
                    acc -= Integer.bitCount(v) ^ mix;
                }
            } else {
                Integer.rotateLeft(acc, t & 0x1f);
            }
            h = (mix | acc) ^ mix & 0x12a;
            // The derived word is compared, not vals[i] itself, so a value equal to target is not
            // by itself a match.
            if ((Integer.rotateLeft(acc, 20) + mix ^ h) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Groups the first 32 values under keys 0..6 in a LinkedHashMap, so keys iterate in
     * first-appearance order. Each list keeps input order and stores v ^ acc.
     */
    public Map<Integer, List<Integer>> bucketBySeed(int[] vals) {
        int state = seed;
        int acc = 0x1857e469 ^ Integer.bitCount(state);
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            int rotated = Integer.rotateRight(state, seed & 0x1f);
            Integer.rotateLeft(acc, rotated & 0x1f);
            for (int round = 0; round < 3; round++) {
                acc += state - seed;
            }
            // Masked to non-negative and reduced % 7, giving keys 0..6.
            int m = ((Integer.rotateLeft(rotated ^ state - acc, 4) - acc ^ state) & 0x7fffffff) % 7;
            map.computeIfAbsent(m, k -> new ArrayList<>()).add(v ^ acc);
        }
        return map;
    }

    /**
     * Same scaling form as scaleDoubles, with the low 32 bits of each value's bit pattern feeding
     * state, acc and mix. The factor is 1..128 and the divisor is |mix| + 1.
     */
    public double[] scaleDoublesAlt(double[] v) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 408413323;
        int mix = reverse ^ 0x1857e48b;
        int n = v == null ? 0 : Math.min(v.length, 32);
        double[] o = new double[n];
        for (int i = 0; i < n; i++) {
            int x = (int) Double.doubleToLongBits(v[i]);
            int t = state * state ^ ((state | x) ^ state & 0x5f) ^ acc;
            int zero = t ^ t;
            state = zero - (mix - x) ^ mix;
            int base = seed;
            acc = zero + (state ^ base) + t;
            // Groups as ((state | x) ^ (state & 0x353)) & 3. Values 2 and 3 share the default
            // update.
            switch (((state | x) ^ state & 0x353) & 3) {
                case 0:
                    mix = acc ^ x;
                    break;
                case 1:
                    mix += state << (state & 0x1f);
                    break;
                default:
                    mix -= state - base + (mix ^ acc);
                    break;
            }
            o[i] = v[i] * (((Integer.rotateLeft(acc, 6) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return o;
    }

    /**
     * Per-character digest giving one char in 32..95 for each of the first 64 input chars. A
     * four-round inner loop and a switch on seed and mix vary the state.
     */
    public String digestStringAlt(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 408412961;
        int mix = bitCount ^ 0x1857e321;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char c = text.charAt(pos);
            int t = state ^ mix + c;
            for (int round = 0; round < 4; round++) {
                int u = mix - (Integer.reverse(seed) ^ acc);
                mix = u & 0x28c ^ (u | u);
            }
            // The case comes from the low two bits of lowestOneBit(seed) ^ mix.
            switch ((Integer.lowestOneBit(seed) ^ mix) & 3) {
                case 0:
                    mix += Integer.rotateRight(t, seed & 0x1f) - (acc >> (seed & 0x1f));
                    break;
                case 1:
                    acc += mix + acc;
                    break;
                case 2:
                    mix -= acc * acc + (t - mix);
                    break;
                default:
                    acc = Integer.rotateLeft(acc, t & 0x1f);
                    break;
            }
            acc ^= Integer.reverseBytes(t) ^ mix;
            state = (t + acc) * 543;
            mix = mix + (Integer.lowestOneBit(c) ^ mix) - (c * acc - (state - seed));
            out.append((char) (((Integer.rotateLeft(acc, 31) + mix ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * List-returning chunker that closes a piece only when the low three bits of the mixed word
     * are all zero, rather than one bit as in splitTokens and tokenizeAlt.
     */
    public List<String> splitTokensAlt(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 408413693;
        int mix = reverse ^ 0x1857e5fd;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char c = text.charAt(pos);
            int t = state ^ Integer.rotateRight(mix, state & 0x1f);
            // mix ^ c equals c only when mix is 0. The ternary's result is XOR-ed into acc.
            acc = ((mix ^ c) == c ? mix + c - ((acc | t) ^ acc & 0x329) : Integer.rotateRight(mix, t & 0x1f))
                    ^ acc;
            int base = seed;
            mix = (base | acc) ^ acc & 0x370 ^ t << (base & 0x1f);
            for (int round = 0; round < 3; round++) {
                if (Integer.rotateLeft(mix, acc & 0x1f) == t) {
                    acc = acc ^ acc ^ mix * t;
                } else {
                    t -= t - acc;
                }
            }
            state = t + (acc + mix + (mix << (t & 0x1f)));
            cur.append(c);
            if (((Integer.rotateLeft(acc, 29) - mix ^ state) & 7) == 0) {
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
     * Groups the first 32 values under keys 0..13 in first-appearance order, storing v ^ mix. Null
     * input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketMixed(int[] vals) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 408413618;
        int mix = reverseBytes ^ 0x1857e5b2;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            int t = acc - ((Integer.reverse(mix) ^ state) + (state + state) * 213) - (((state | state) ^ state & 0x14d) + (mix + state))
                    - (state >>> (state & 0x1f));
            state ^= (state | mix) ^ state & 0x3e4 ^ mix << (mix & 0x1f);
            acc = t - (((t | state) ^ t & 0x2fc) + ((mix | state) ^ mix & 0x117));
            // (acc - v) & 3 brings the input value into the choice of branch.
            switch (acc - v & 3) {
                case 0:
                    mix ^= (Integer.bitCount(state) ^ acc) - (seed + mix);
                    break;
                case 1:
                    acc += acc ^ acc;
                    break;
                case 2:
                    mix ^= state + seed + (state << (seed & 0x1f));
                    break;
                case 3:
                    acc -= Integer.lowestOneBit(seed) ^ mix;
                    break;
                default:
                    mix += state - state + mix * acc;
                    break;
            }
            int m = ((Integer.rotateLeft(acc, 8) - mix ^ state) & 0x7fffffff) % 14;
            map.computeIfAbsent(m, k -> new ArrayList<>()).add(v ^ mix);
        }
        return map;
    }

    /**
     * Hashes up to 64 characters of text into one int, starting from key ^ seed. For null or empty
     * text, the result comes from the starting values alone.
     */
    public int hashString(String text, int key) {
        int h = key ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 408413602;
        int mix = reverseBytes ^ 0x1857e5a2;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int pos = 0; pos < limit; pos++) {
            // charAt returns a char that widens to int, so each character contributes a value in
            // 0..65535 times h.
            int t = text.charAt(pos) * h - (acc ^ h);
            mix -= Integer.reverseBytes(seed) ^ t ^ h + mix;
            acc = t - ((Integer.reverse(seed) ^ t) + Integer.rotateRight(t, h & 0x1f));
            for (int round = 0; round < 3; round++) {
                acc ^= seed * h + (Integer.bitCount(h) ^ acc);
            }
            h ^= h * mix;
        }
        return Integer.rotateLeft(acc, 10) ^ h ^ mix;
    }

    /**
     * Index-for-index int scrambler like mixArray. A switch on the low two bits of state - mix
     * chooses how acc or mix changes before each output.
     */
    public int[] mixArrayAlt(int[] a) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 408413160;
        int mix = bitCount ^ 0x1857e3e8;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            switch (state - mix & 3) {
                case 0:
                    acc ^= (Integer.lowestOneBit(seed) ^ state) - (Integer.reverseBytes(acc) ^ state);
                    break;
                case 1:
                    acc -= Integer.bitCount(v) ^ acc;
                    break;
                default:
                    mix -= ((acc | acc) ^ acc & 0x3e3) - (state ^ state);
                    break;
            }
            int t = mix ^ ((state | state) ^ state & 0x252);
            state += Integer.highestOneBit(t) ^ state;
            mix = t ^ state + acc;
            Integer.bitCount(state);
            for (int round = 0; round < 2; round++) {
                acc ^= Integer.rotateLeft(mix, acc & 0x1f) + (mix - acc);
            }
            // The output combines acc rotated by 12 with state and mix; all three carry over to
            // the next element.
            out[i] = Integer.rotateLeft(acc, 12) ^ state ^ mix;
        }
        return out;
    }
}
