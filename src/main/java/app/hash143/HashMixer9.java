/*
 * Derives deterministic hashes, scrambled text, bin counts, sorted derived values and relabelled
 * maps from strings, int and long arrays, 2-D int arrays, doubles, maps and int pairs. Every
 * method copies the public seed into local words, usually named key, state and mix, and starts
 * them from its own fixed constants. It then pushes each input element through a few rounds of
 * shifts, rotations, xors and wrapping multiplications, and folds the words into its result. No
 * method writes a field, so calls share only the seed they read, may run in any order, and reflect
 * whatever seed holds when they start. Null inputs are treated as empty, and the array and grid
 * hashes returning long pack a mixed 32-bit word above the final state.
 */
package app.hash143;

import hashing19.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines keyed by {@link #seed}. Inputs are truncated to
 * fixed maximum lengths before they are mixed.
 */
public final class HashMixer9 {

    /**
     * The only mutable value the methods share. Each method reads it at entry and while mixing,
     * and none assigns it, so a new value set by any caller affects every later call. Because it
     * is public and non-final, two calls with equal inputs match only if seed is unchanged between
     * them.
     */
    public int seed = 821451;

    public final long baseKey;

    public HashMixer9() {
        this.baseKey = 657854387L;
    }

    /**
     * Emits one character per input character, at most 64, walking the kept characters from last
     * to first, so output position i reflects input character n-1-i; for "abc" the first output
     * character comes from 'c'. Each character is the mixed word masked to 0..63 plus 32, which
     * lands in 32..95, the printable range from space to underscore.
     */
    public String mixString(String value) {
        int key = seed;
        int bitCount = Integer.bitCount(key);
        int state = 657855007;
        int mix = bitCount ^ 0x2736121f;
        // A null value is mixed as the empty string, so the loop does not run and "" is returned.
        if (value == null) {
            value = "";
        }
        int n = Math.min(value.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = value.charAt(n - 1 - i);
            // mix absorbs key and state before the inner rounds, so each character starts from
            // words already shaped by all characters before it.
            mix -= ((key | state) ^ key & 0x2b1) + (seed + key) * 129;
            int r = 2;
            // The do-while runs twice, with r = 2 then r = 1, and each pass chooses between
            // multiplying state by seed and subtracting seed + mix, depending on how mix compares
            // with r's lowest bit.
            do {
                if ((Integer.lowestOneBit(r) ^ mix) == r) {
                    state *= seed;
                } else {
                    state -= seed + mix;
                }
            } while (--r > 0);
            int current = seed;
            // The character enters key through the wrapping product key * ch, so equal characters
            // at different positions still give different key values.
            key ^= state + current ^ key * ch;
            // (state - ch) & 3 picks which word this character changes: key in cases 0 and 2, mix
            // in cases 1 and 3.
            switch (state - ch & 3) {
                case 0: key = current + state;
                    break;
                case 1: mix ^= (mix | current) ^ mix & 0x18;
                    break;
                case 2: key += (key + mix) * 111 + (state + key) * 255;
                    break;
                case 3: mix = ((state | ch) ^ state & 0x27a) - (key ^ current);
                    break;
                default: key = Integer.bitCount(key) ^ state;
                    break;
            }
            // state absorbs key after the switch so that the next character, and this output
            // character, depend on everything mixed so far.
            state ^= state + key;
            sb.append((char) (((Integer.rotateLeft(state, 30) - mix ^ key) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Reads at most 16 rows and 16 entries per row, skips null rows, and visits each row's kept
     * entries from right to left (index cols-1-c). A null or empty matrix skips the loop and
     * returns the packing of the starting words.
     */
    public long hashMatrix(int[][] matrix) {
        int key = seed;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 657854527;
        int mix = reverseBytes ^ 0x2736103f;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            if (matrix[r] == null) continue;
            int cols = Math.min(matrix[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][cols - 1 - c];
                // Only the low five bits of v set the rotation distance, since rotations use the
                // distance modulo 32; v = 33 rotates by 1, like v = 1.
                mix += Integer.rotateRight(key, v & 0x1f);
                state = Integer.highestOneBit(seed) ^ mix;
                // Two rounds. The test multiplies with int wrapping, so a large state + mix can
                // make the product negative and send the round to the other arm.
                for (int sr = 0; sr < 2; sr++) {
                    if ((state + mix) * 145 > 14) {
                        mix += (mix + v) * 199 - (Integer.reverse(mix) ^ key);
                    } else {
                        state += Integer.rotateLeft(state, mix & 0x1f) + (Integer.reverseBytes(state) ^ key);
                    }
                }
                key -= ((state | state) ^ state & 0x3d8) - (key + state) * 531;
                for (int sr = 0; sr < 4; sr++) {
                    key = state << (state & 0x1f);
                }
            }
        }
        // Packs two words: the parenthesised int fills the high 32 bits and state's unsigned bits
        // fill the low 32, because & binds tighter than ^ and the shifted part has zero low bits.
        // A high word of 1 and state -1 give 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(state, 5) ^ key ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Counts how often each derived label occurs among the first 32 values. A label is the trimmed
     * string, empty for null, followed by a hex suffix, so " ab " and "ab" share a label when
     * their suffixes agree. The mixing words carry over between elements, so the same string may
     * get different suffixes at different positions. LinkedHashMap keeps labels in first-seen
     * order.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int key = seed;
        int reverse = Integer.reverse(key);
        int state = 657855219;
        int mix = reverse ^ 0x273612f3;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String v = values[i];
            if (v != null) {
                v.hashCode();
            }
            int r = 4;
            // Four rounds, r taking 3, 2, 1, 0 inside the body, each either subtracting a
            // byte-reversed seed term from mix or xoring in mix shifted left by seed's low five
            // bits.
            while (r-- > 0) {
                if (key + mix >= state) {
                    mix -= Integer.reverseBytes(seed) ^ mix;
                } else {
                    mix ^= mix << (seed & 0x1f);
                }
            }
            int t = mix - Integer.rotateLeft(state, state & 0x1f);
            mix = t + (key - t ^ Integer.rotateLeft(key, t & 0x1f));
            int p = (Integer.lowestOneBit(mix) ^ state) + state * mix;
            int current = seed;
            // (key ^ seed) & 3 picks one of three updates; values 2 and 3 both take the default.
            switch ((key ^ current) & 3) {
                case 0: key ^= Integer.rotateLeft(p, key & 0x1f);
                    break;
                case 1: p = (mix >> (current & 0x1f)) - ((key | mix) ^ key & 0x2e0);
                    break;
                default: p ^= key + key + (key + p);
                    break;
            }
            state = seed * mix ^ p;
            String base = (v == null) ? "" : v.trim();
            // Masking with 0x1f keeps the suffix value in 0..31, so it is one or two hex digits,
            // "0" to "1f".
            String k = base + Integer.toHexString((Integer.rotateLeft(state, 28) ^ key ^ mix) & 0x1f);
            // An absent label starts at 1 and an existing one grows by one, so the counts over all
            // labels add up to min(length, 32).
            Integer prev = out.get(k);
            int next = (prev == null) ? 1 : (prev + 1);
            out.put(k, next);
        }
        return out;
    }

    /**
     * Builds a new map whose keys are prefix + String.valueOf(key) + a hex word and whose values
     * are String.valueOf(value), so null keys and values appear as "null". A null input gives an
     * empty map and a null prefix counts as "". Entries follow the input's iteration order, and
     * the words carry across entries, so a key's suffix depends on the entries before it. If two
     * derived keys coincide, the later put replaces the value while keeping the first position.
     */
    public Map<String, String> prefixedHashMap(Map<String, String> input, String prefix) {
        int key = seed;
        int reverse = Integer.reverse(key);
        int state = 657855199;
        int mix = reverse ^ 0x273612df;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf((Object) e.getKey());
            int hk = k.hashCode();
            int r = 4;
            while (r-- > 0) {
                // Four rounds fold the key's hashCode into state, adding key + key each time.
                state = state - ((mix | hk) ^ mix & 0x165) + (key + key);
            }
            int rotateRight = Integer.rotateRight(mix, mix & 0x1f);
            int current = seed;
            mix = mix + (rotateRight + (key + current) * 451) ^ (hk + state) * 179;
            key = (mix << (current & 0x1f)) + ((state | current) ^ state & 0x1c8) - (state << (state & 0x1f) ^ (state ^ mix));
            // (state ^ state) is 0, so the first arm runs exactly when state is positive.
            if ((state ^ state) < state) {
                mix += state - state ^ Integer.rotateRight(mix, key & 0x1f);
            } else {
                state ^= (key + mix) * 919;
            }
            // toHexString prints the word unsigned and without leading zeros, so the suffix is 1
            // to 8 lowercase hex characters.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(state, 21) ^ key ^ mix), String.valueOf((Object) e.getValue()));
        }
        return out;
    }

    /**
     * Returns running sums: out[i] is the wrapping long sum of the packed words of elements 0..i,
     * so out has min(length, 32) entries and out[0] is the first word alone. If the words were 5,
     * 7 and -2, the result would be 5, 12, 10. A null array gives a zero-length array.
     */
    public long[] cumulativeHashes(int[] values) {
        int key = seed;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 657854587;
        int mix = reverseBytes ^ 0x2736107b;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            mix -= mix - state - (state ^ state);
            key = key + (key - state) ^ (mix ^ state);
            // v enters state and mix only in the first arm; the second arm advances key by a
            // rotation of itself by seed's low five bits.
            if ((state + state) * 623 >= mix) {
                state += mix >> (v & 0x1f) ^ state * v;
                mix += v * key ^ (mix + state) * 113;
            } else {
                key += Integer.rotateRight(key, seed & 0x1f);
            }
            Integer.lowestOneBit(seed);
            // Two rounds add state shifted logically right by its own low five bits into mix.
            for (int r = 0; r < 2; r++) {
                mix += state >>> (state & 0x1f);
            }
            // The packed word is added to acc before storing, so each entry carries all earlier
            // ones and long overflow wraps.
            acc += (long) (Integer.rotateLeft(state, 26) ^ key ^ mix) << 32 ^ state & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Visits at most 16 by 16 cells in row-major order, left to right, skipping null rows. A null
     * or empty grid returns the packing of the starting words, with a 13-bit rotation of state in
     * the high word.
     */
    public long hashGrid(int[][] grid) {
        int key = seed;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 657855319;
        int mix = reverseBytes ^ 0x27361357;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            if (grid[r] == null) continue;
            int cols = Math.min(grid[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][c];
                int t = key + (Integer.lowestOneBit(mix) ^ mix ^ Integer.rotateRight(key, mix & 0x1f));
                mix -= t;
                int i = 4;
                // The do-while runs four times, i = 4 down to 1, each xoring t with state shifted
                // right by seed's low five bits and mix with seed's bit-reversal.
                do {
                    int current = seed;
                    t ^= state >>> (current & 0x1f);
                    mix ^= Integer.reverse(current);
                } while (--i > 0);
                Integer.rotateLeft(t, t & 0x1f);
                key = (seed + state) * 723;
                state -= state ^ mix;
            }
        }
        return (long) (Integer.rotateLeft(state, 13) + mix ^ key) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Like a running sum but subtracting: out[i] is minus the wrapping sum of the packed words for
     * elements 0..i, so words 5 and 7 would give -5 and -12. The array has min(length, 32)
     * entries.
     */
    public long[] negativeRunningHashes(int[] values) {
        int key = seed;
        int reverse = Integer.reverse(key);
        int state = 657854414;
        int mix = reverse ^ 0x27360fce;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            // Each value enters through a wrapping multiply by key and then by seed, so mix
            // changes with every element.
            mix = (mix - values[i] * key) * seed;
            key += state - key;
            int r = 2;
            // Runs twice, with r = 2 then 1; both arms set state from mix, key or r rather than
            // from state, so the second pass decides the state that is kept.
            do {
                if ((key + mix) * 87 == state) {
                    state = mix ^ key;
                } else {
                    state = (mix | r) ^ mix & 0x34c;
                }
            } while (--r > 0);
            acc -= (long) (Integer.rotateLeft(state, 21) + mix ^ key) << 32 ^ state & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Combines a and b with seed into one int. h starts from b ^ a ^ seed and three rounds trade
     * bits between h and state, then the return adds a again through (a + u) * 427, so a enters
     * twice while b enters only through h.
     */
    public int mixPair(int a, int b) {
        int h = b ^ a ^ seed;
        int bitCount = Integer.bitCount(h);
        int state = 657855311;
        int mix = bitCount ^ 0x2736134f;
        int outer = 3;
        int r = 3;
        while (r-- > 0) {
            h ^= Integer.rotateLeft(state, mix & 0x1f);
            state = Integer.rotateRight(h, state & 0x1f);
        }
        int t;
        // The do-while runs three times, outer = 3 down to 1, each recomputing t as mix - state
        // because state ^ state is 0.
        do {
            t = mix - state + (state ^ state);
        } while (--outer > 0);
        int u = mix - ((t | t) ^ t & 0x2f5);
        return Integer.rotateLeft(state - (a + u) * 427, 28) ^ t ^ u;
    }

    /**
     * Scans at most the first 32 values and returns the last index whose derived word equals
     * target, or -1 when none does or values is null or empty. The words carry over between
     * elements, so a match at index i depends on all earlier values, not only values[i], and a
     * later match replaces an earlier one.
     */
    public int findIndex(int[] values, int target) {
        int h = seed ^ target;
        int mix = 0x2736116e ^ Integer.reverseBytes(h);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int rot = Integer.rotateLeft(mix, mix - mix & 0x1f);
            int r = 3;
            // Three rounds fold v into rot and h; h is reduced by h + h each round, so its own
            // value is replaced by a rotation of mix minus h.
            while (r-- > 0) {
                rot ^= (mix + v) * 223;
                h += Integer.rotateRight(mix, rot & 0x1f) - (h + h);
            }
            int p = rot ^ (h ^ mix ^ (Integer.bitCount(mix) ^ rot));
            int q = p ^ (h ^ v) - (p - h);
            // Compares a wrapping product with v to pick between updating both mix and h, or only
            // q.
            if ((h + v) * 897 != v) {
                mix = (mix + q) * 9 ^ seed + h;
                h -= (h >> (mix & 0x1f)) - (mix + v);
            } else {
                q ^= (mix | v) ^ mix & 0xec;
            }
            h ^= (v ^ q) + (h - q);
            // q is rotated by 12 before the comparison, so target is matched against a word from
            // q, mix and h together.
            if ((Integer.rotateLeft(q, 12) + mix ^ h) == target) {
                best = i;
            }
        }
        return best;
    }

    /**
     * Spreads the first 64 characters, front to back, over 9 bins and returns the bin totals; a
     * null or empty input returns nine zeros.
     */
    public int[] bucketCounts9(String input) {
        int key = seed;
        int h = Integer.reverseBytes(key) ^ 0x27361314;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] bins = new int[9];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = key + ((Integer.lowestOneBit(key) ^ h) - (c + h));
            int outer = 2;
            int r = 2;
            // Two rounds; each either xors t with seed's bit count and h, or adds a fixed
            // constant.
            while (r-- > 0) {
                if (((h | t) ^ h & 0x3c2) <= h) {
                    t ^= Integer.bitCount(seed) ^ h;
                } else {
                    t += 347092552;
                }
            }
            int current = seed;
            int u = (t ^ h) - (h + current);
            // h is reset from seed alone, so key carries the history between characters. Because h
            // is the same for every character in one call, the weight (h & 3) + 1 added below is
            // the same for each character, and the bins add up to n times that weight.
            h = 657855252 * current;
            do {
                int w = u + (u >> (u & 0x1f));
                u = w - (Integer.lowestOneBit(657855252) ^ w);
            } while (--outer > 0);
            key = u + (u ^ 0x27361314 ^ u + u);
            // & 0x7fffffff clears the sign bit so % 9 gives 0..8 even when the mixed word is
            // negative.
            bins[((Integer.rotateLeft(657855252, 10) - h ^ key) & 0x7fffffff) % 9] += (h & 3) + 1;
        }
        return bins;
    }

    /**
     * Returns the greatest common divisor of two offset magnitudes xored with a mixed word. Both
     * operands are at least 1, and widening to long before Math.abs keeps Integer.MIN_VALUE
     * positive, so the Euclid loop always ends.
     */
    public long gcdMix(int a, int b) {
        int h = a ^ b ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int state = 657854653;
        int mix = reverseBytes ^ 0x273610bd ^ h << (a & 0x1f);
        switch (mix + mix & 3) {
            case 0: mix = h << (mix & 0x1f) ^ (Integer.bitCount(mix) ^ 0x273610bd);
                break;
            case 1: mix += h ^ a;
                break;
            case 2: state = 0x273610bd ^ 657854653 + a;
                break;
            default: mix = Integer.rotateRight(657854653, seed & 0x1f) - Integer.rotateRight(mix, seed & 0x1f);
                break;
        }
        // shifted - shifted is 0, so t is shifted minus (state - h).
        int shifted = state >>> (mix & 0x1f);
        int t = shifted + (shifted - shifted) - (state - h);
        for (int r = 0; r < 2; r++) {
            t = (seed | state) ^ state & 0x2d3;
            h ^= state - h;
        }
        // Adding the low byte of a mixed word plus one keeps x at least 1 even for a = 0, so the
        // division below never takes a zero divisor.
        long x = Math.abs((long) a) + (h & 0xff) + 1L;
        long y = Math.abs((long) b) + (state & 0xff) + 1L;
        // Euclid's loop. With x = 12 and y = 18 it steps to (18, 12), (12, 6), (6, 0), then sees x
        // = 0 and returns prev = 6 xored with the int word, which is sign-extended to long.
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (h ^ Integer.rotateLeft(state, 5) + t);
            }
            y = prev % x;
        }
    }

    /**
     * Scans up to 32 positions and returns the last index i where the derived word equals needle,
     * or -1 when none match or haystack is null or empty.
     */
    public int lastMatchIndex(int[] haystack, int needle) {
        int h = seed ^ needle;
        int bitCount = Integer.bitCount(h);
        int state = 657854885;
        int mix = bitCount ^ 0x273611a5;
        int n = (haystack == null) ? 0 : Math.min(haystack.length, 32);
        int last = -1;
        for (int i = 0; i < n; i++) {
            int v = haystack[i];
            int t = state + (state >>> (h & 0x1f));
            int u = t ^ (t >> (t & 0x1f)) - (h + mix);
            int w = h ^ (mix * mix ^ Integer.rotateLeft(u, mix & 0x1f));
            int r = 4;
            int current;
            // Four passes, r = 4 down to 1, each subtracting w * seed from mix, so mix loses 4 * w
            // * seed in wrapping arithmetic.
            do {
                u ^= u ^ u;
                current = seed;
                mix -= w * current;
            } while (--r > 0);
            state = u ^ u << (u & 0x1f);
            // current holds seed after the loop, so h becomes w ^ (w - seed).
            h = w ^ w - current;
            if ((Integer.rotateLeft(state, 12) - mix ^ h) == needle) last = i;
        }
        return last;
    }

    /**
     * Passes value through a fresh MixHasher3's mixInt and mixes that result d with seed; value
     * reaches the output only through d.
     */
    public int delegateMix(int value) {
        int d = new MixHasher3().mixInt(value);
        int h = seed ^ d;
        int t = Integer.reverseBytes(h) ^ 0x27361187 ^ h ^ 0x5afd5fea;
        int state = 657854855 + t * h;
        int mix = h + (h << (seed & 0x1f));
        int u = t ^ t + mix;
        int r = 1;
        // The while body runs once, r = 0 inside, resetting state from d and mix and then pulling
        // mix down.
        while (r-- > 0) {
            state = (Integer.lowestOneBit(d) ^ mix) + (Integer.reverse(d) ^ mix);
            mix -= Integer.rotateLeft(mix, u & 0x1f) + (Integer.highestOneBit(state) ^ state);
        }
        int k = 3;
        // Three passes, k = 3 down to 1; each xors into mix either state rotated right by seed's
        // low five bits or a term using k, depending on a wrapping product.
        do {
            mix ^= u * mix != state ? Integer.rotateRight(state, seed & 0x1f) : ((mix | mix) ^ mix & 0x3d9) - (u + k);
        } while (--k > 0);
        return mix ^ Integer.rotateLeft(state, 5) + (u + u + state * u ^ u);
    }

    public int combineInts(int t, int x) {
        int h = Integer.reverseBytes(t ^ x ^ seed) ^ 0x2736105a;
        Integer.lowestOneBit(h);
        int key = seed;
        int base = 657854554 - key - (Integer.reverseBytes(key) ^ 0x2736105a);
        int mixed = h ^ (((657854554 + h) * 513 + 657854554) * 357 ^ (h & 0x2f ^ h)) ^ Integer.highestOneBit(657854554);
        int r = 4;
        while (r-- > 0) {
            mixed = base * r;
        }
        return mixed ^ (Integer.rotateLeft(657854554, 18) ^ base);
    }

    /**
     * Walks at most 16 rows by 16 entries in row-major order, skipping null rows. The high word
     * combines state rotated by 15, mix and key, and the low word is state.
     */
    public long hashRows(int[][] rows) {
        int key = seed;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 657854905;
        int mix = reverseBytes ^ 0x273611b9;
        int n = (rows == null) ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < n; i++) {
            if (rows[i] == null) continue;
            int m = Math.min(rows[i].length, 16);
            for (int j = 0; j < m; j++) {
                int v = rows[i][j];
                // highestOneBit(mix) ^ mix clears mix's top set bit; for mix = 12 it gives 4.
                int t = Integer.highestOneBit(mix) ^ mix;
                int u = key - (Integer.lowestOneBit(t) ^ key);
                int w = t - (mix + v);
                // Each entry rebuilds key, state and mix from the previous mix and v, so
                // reordering entries changes the result.
                key = (u + mix) * 67 ^ w * mix;
                state = w - ((mix + (key ^ mix) | w) ^ w & 0x396 ^ v * w);
                mix = (state + state) * 257;
            }
        }
        return (long) (Integer.rotateLeft(state, 15) - mix ^ key) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Builds a map of prefix + String.valueOf(key) + hex word to String.valueOf(value), with null
     * input giving an empty map and a null prefix counting as "". Only key and state carry between
     * entries here, so each suffix depends on all earlier keys in iteration order.
     */
    public Map<String, String> saltedHashMap(Map<String, String> input, String prefix) {
        int key = seed;
        int state = Integer.bitCount(key) ^ 0x27360fd9;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf((Object) e.getKey());
            int hk = k.hashCode();
            int t = state + ((state << (state & 0x1f)) - ((key | 0x27360fd9) ^ key & 0x2a9));
            int current = seed;
            int u = key ^ (t + current) * 979 - key * t;
            key = u ^ (t * current ^ u + hk);
            state = t ^ -1308622848 - (key + 657854425) ^ ((key | current) ^ key & 0x22);
            // Compares key, shifted logically right by its own low five bits, with state to decide
            // whether the key's hashCode is folded in again or state is pulled down.
            if (key >>> (key & 0x1f) > state) {
                key ^= hk + key;
            } else {
                state -= (current + 657854425) * 235 + key * 941;
            }
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(657854425, 9) + state ^ key), String.valueOf((Object) e.getValue()));
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, last to first, into an int keyed by both salt and seed; a
     * null or empty string returns a value built from the starting words alone.
     */
    public int mixStringSeed(String s, int salt) {
        int h = salt ^ seed;
        int reverse = Integer.reverse(h);
        int state = 657854884;
        int mix = reverse ^ 0x273611a4;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            int t = h * mix;
            mix ^= c ^ t;
            int r = 4;
            // Four rounds mix t into h and h back into t; the arithmetic right shift of t uses h's
            // low five bits.
            while (r-- > 0) {
                h ^= t * t ^ (Integer.reverseBytes(h) ^ h);
                t ^= t - seed ^ t >> (h & 0x1f);
            }
            state = mix ^ t ^ (mix ^ h);
        }
        return Integer.rotateLeft(state, 24) - mix ^ h;
    }

    /**
     * Straight-line mix of p, q and seed: q enters only through h = q ^ p ^ seed, while p also
     * feeds v, w, x and y directly.
     */
    public int mixPairAlt(int p, int q) {
        int h = q ^ p ^ seed;
        int t = Integer.reverseBytes(h) ^ 0x273611ee;
        int u = t - (Integer.bitCount(657854958) ^ t);
        int v = 0x273611ee ^ (Integer.lowestOneBit(p) ^ u) + (h + p);
        int w = u ^ ((seed + h) * 15 ^ (v ^ p));
        int x = h - ((v ^ w) + Integer.rotateLeft(v, p & 0x1f));
        int y = w - (x ^ Integer.reverseBytes(p) ^ w * x);
        // Four rounds of y = y ^ v ^ (y + v) * 423, all in wrapping int arithmetic.
        for (int r = 0; r < 4; r++) {
            y = y ^ v ^ (y + v) * 423;
        }
        return (p | v) ^ v & 0x377 ^ Integer.rotateLeft(v, 27) + y;
    }

    /**
     * Maps the first 64 characters, front to back, to one printable character each in 32..95; null
     * or empty text gives "".
     */
    public String scrambleText(String text) {
        int key = seed;
        int bitCount = Integer.bitCount(key);
        int state = 657854560;
        int mix = bitCount ^ 0x27361060;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int t = mix + (s.charAt(i) + mix ^ mix - key);
            for (int r = 0; r < 3; r++) {
                state += key - seed - (state ^ state);
            }
            int rounds = 4;
            // rounds takes 3, 2, 1, 0 inside the body, and the left side of the test depends only
            // on seed and key, which stay fixed here, so at most one of those passes takes the
            // first arm.
            while (rounds-- > 0) {
                if (((seed | key) ^ key & 0x169) == rounds) {
                    t ^= state >> (state & 0x1f) ^ ((state | t) ^ state & 0x3d4);
                } else {
                    t -= key + key - (state ^ t);
                }
            }
            int u = t ^ ((state | state) ^ state & 0xfb);
            // u - (highestOneBit(u) ^ u) equals highestOneBit(u): for u = 12 it is 12 - 4 = 8. So
            // mix holds a single bit, or 0 when u is 0.
            mix = u - (Integer.highestOneBit(u) ^ u);
            out.append((char) (((Integer.rotateLeft(state, 10) + mix ^ key) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Splits the first 64 characters into consecutive pieces, closing a piece after a character
     * whenever bit 2 of a derived word is clear. Joined in order the pieces give exactly those
     * characters, no piece is empty, and null or empty text gives an empty list.
     */
    public List<String> splitChunks(String text) {
        int key = seed;
        int state = Integer.bitCount(key) ^ 0x2736100a;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] q = new int[2];
            char c = s.charAt(i);
            // The character enters through a rotation of state by its low five bits and through
            // its bit count.
            int t = state + (Integer.rotateLeft(state, c & 0x1f) ^ seed * key) ^ Integer.bitCount(c);
            q[0] = Integer.lowestOneBit(c) ^ 0x2736100a;
            q[1] = 657854474 - key;
            for (int qi = 0; qi < 2; qi++) {
                t = q[qi] * key + (key ^ 0x2736100a);
            }
            // u combines t with a rotation of itself by its low five bits before key is rebuilt
            // from it.
            int u = (657854474 + t) * 853 + Integer.rotateRight(t, t & 0x1f);
            key = u - ((u | u) ^ u & 0x171);
            int sel = 3;
            do {
                state = (key >>> (key & 0x1f)) + (Integer.highestOneBit(657854474) ^ key);
            } while (--sel > 0);
            buf = buf.append(c);
            // Bit 2 of the word decides the split; the character just appended always stays in the
            // piece that closes.
            if (((Integer.rotateLeft(657854474, 3) + state ^ key) & 4) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Flushes a trailing piece that no split closed, so no character is dropped.
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Scales each of the first 32 values by (f + 1) / (|mix| + 1), where f is a 7-bit mixed value
     * in 0..127, so the multiplier is 1..128 over a divisor of at least 1. For f = 4 and mix = -3
     * the value is multiplied by 5 and divided by 4. Zero stays zero and the sign is kept.
     */
    public double[] scaleDoubles(double[] values) {
        int key = seed;
        int reverse = Integer.reverse(key);
        int state = 657854926;
        int mix = reverse ^ 0x273611ce;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so values differing
            // only in sign, exponent or top mantissa bits give equal bits; 1.0 and 2.0 both give
            // 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            if ((state ^ mix) <= mix) {
                mix = state * bits;
                state ^= (mix + bits) * 497;
            } else {
                key = state << (key & 0x1f);
            }
            int t = state + (key - state);
            int current = seed;
            int u;
            // key + seed is a wrapping sum, so large positive values can overflow to negative and
            // take the first arm.
            if (key + current <= 0) {
                u = t - (mix + key) * 55;
            } else {
                u = key - current;
            }
            mix += mix * u;
            state = u - (u - key + Integer.rotateLeft(key, bits & 0x1f));
            // Evaluated left to right as value times the multiplier, then divided, in double
            // arithmetic; NaN and infinite inputs stay NaN and infinite.
            out[i] = values[i] * (((Integer.rotateLeft(state, 22) ^ key ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Turns initial, seed and the text's length, capped at 64, into one int, running one round per
     * kept character position.
     */
    public int seedFromText(String text, int initial) {
        int h = initial ^ seed;
        int mix = Integer.reverseBytes(h) ^ 0x27361044;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int t = mix ^ mix * 657854532;
            // h >>= (seed & 0x1f) is an arithmetic shift, so a negative h keeps its sign bits;
            // when seed's low five bits are 0 the three shifts leave h unchanged.
            for (int r = 0; r < 3; r++) {
                h >>= seed & 0x1f;
            }
            mix = h * t - (t + 657854532);
            Integer.reverseBytes(seed);
            Integer.lowestOneBit(seed);
            // h is replaced by mix rotated right by its own low five bits, so the next round
            // starts from mix.
            h = Integer.rotateRight(mix, mix & 0x1f);
        }
        return Integer.rotateLeft(657854532, 13) + mix ^ h;
    }

    /**
     * Hashes the first 64 characters, last to first, with salt and seed; null is hashed as the
     * empty string.
     */
    public int hashStringWith(String s, int salt) {
        int h = salt ^ seed;
        int reverse = Integer.reverse(h);
        int state = 657855122;
        int mix = reverse ^ 0x27361292;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            // (mix * ch) & 3 picks three paths: 0 changes state, 1 rotates h by state's low five
            // bits, and 2 or 3 reset h from state and ch.
            switch (mix * ch & 3) {
                case 0: state ^= mix ^ ch;
                    break;
                case 1: h = Integer.rotateLeft(h, state & 0x1f);
                    break;
                default: h = state + ch;
                    break;
            }
            h -= (state + ch) * 485 - (Integer.reverse(mix) ^ state);
            int r = 4;
            // Four passes, r = 4 down to 1; each either mixes h with state and a left shift of
            // itself, or sets state to mix ^ h.
            do {
                if (((state | mix) ^ state & 0x201) != state) {
                    h ^= (state + h) * 175 + (h << (seed & 0x1f));
                } else {
                    state = mix ^ h;
                }
            } while (--r > 0);
            state += state >>> (h & 0x1f);
            mix ^= Integer.rotateRight(mix, ch & 0x1f) + Integer.rotateLeft(h, state & 0x1f);
        }
        return Integer.rotateLeft(state, 14) ^ h ^ mix;
    }

    /**
     * Returns min(64, max(0, count)) packed longs, so a negative count gives an empty list and 100
     * gives 64. count also starts h, so generateLongs(3) need not begin with the same values as
     * generateLongs(4).
     */
    public List<Long> generateLongs(int count) {
        int h = seed ^ count;
        int reverseBytes = Integer.reverseBytes(h);
        int state = 657855184;
        int mix = reverseBytes ^ 0x273612d0;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // The index i enters through (mix + i) * 161, and again below through its bit count.
            int t = (mix + i) * 161 + (h - Integer.rotateRight(h, state & 0x1f) ^ Integer.lowestOneBit(mix));
            state -= t + mix;
            h = seed + state + Integer.rotateRight(t, t & 0x1f) + t;
            mix ^= (Integer.bitCount(i) ^ mix) - ((h | mix) ^ h & 0x104);
            Integer.reverseBytes(i);
            Integer.bitCount(mix);
            // Four rounds add seed's bit-reversal, mix and a rotation of h into mix.
            for (int k = 0; k < 4; k++) {
                mix += Integer.reverse(seed) ^ mix ^ Integer.rotateRight(h, state & 0x1f);
            }
            // Packs a word from state rotated by 13, h and mix into the high half and state into
            // the low half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(state, 13) ^ h ^ mix) << 32 ^ state & 0xffffffffL));
        }
        return out;
    }

    /**
     * Absorbs the first 64 characters, front to back, into state, mix and h, then folds them into
     * one int; salt and seed set the starting h.
     */
    public int absorbText(String text, int salt) {
        int h = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int state = 657854757;
        int mix = reverseBytes ^ 0x27361125;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = state ^ mix - seed;
            // t ^ t is 0, so p equals t.
            int p = t - (t ^ t);
            int q = h - ((mix + p) * 99 ^ mix + h);
            state = p ^ q - ch;
            int m = 4;
            // Four passes; each either raises mix by q - state or rebuilds state from its lowest
            // set bit and q.
            while (m-- > 0) {
                if (state - mix < q) {
                    mix += q - state;
                } else {
                    state = Integer.lowestOneBit(state) ^ q;
                }
            }
            h = ((q | state) ^ state & 0xf9) + ((ch | q) ^ q & 0x2b6);
        }
        return Integer.rotateLeft(state, 6) + mix ^ h;
    }

    /**
     * Returns the last index among the first 32 values whose derived word equals salt, or -1 when
     * none does; salt both starts h and is the value matched against.
     */
    public int findMatchIndex(int[] values, int salt) {
        int h = seed ^ salt;
        int mix = 0x273612cb ^ Integer.reverseBytes(h);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int match = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = (mix | v) ^ mix & 0x2c3;
            // t + v < v holds for negative t unless the sum wraps, and for positive t only when
            // the sum wraps past Integer.MAX_VALUE.
            if (t + v < v) {
                mix += (mix + mix) * 411 - h * t;
                Integer.rotateLeft(t, t & 0x1f);
                Integer.rotateLeft(h, h & 0x1f);
            } else {
                Integer.bitCount(t);
            }
            int u = Integer.rotateRight(mix, t & 0x1f) ^ Integer.rotateLeft(mix, mix & 0x1f);
            // t ^ t is 0, so mix drops by (t + t) * 71 in wrapping arithmetic.
            mix += (t ^ t) - (t + t) * 71;
            h = u + (u >>> (u & 0x1f));
            if ((Integer.rotateLeft(t, 27) + mix ^ h) == salt) match = i;
        }
        return match;
    }

    /**
     * Straight-line scramble of v with seed. The switch on (state ^ v) & 3 picks how k is built,
     * with 2 and 3 sharing the default, and the result xors a rotated combination with k and with
     * k shifted right by its own low five bits.
     */
    public int scrambleInt(int v) {
        int h = seed ^ v;
        int mix = Integer.reverse(h) ^ 0x27361127;
        int state = 657854759 + Integer.rotateLeft(657854759, h & 0x1f);
        int t = h ^ (Integer.bitCount(state) ^ mix);
        int key = seed;
        int u = t - (((state | mix) ^ state & 0x147) - (state << (key & 0x1f)));
        int k;
        switch ((state ^ v) & 3) {
            case 0: k = u + Integer.rotateLeft(u, mix & 0x1f);
                break;
            case 1: k = u * u - (state >> (mix & 0x1f));
                break;
            default: k = state ^ key ^ mix + v;
                break;
        }
        int r = k >> (k & 0x1f);
        return Integer.rotateLeft((Integer.highestOneBit(v) ^ k) - ((v | state) ^ state & 0xc2)
                + (Integer.lowestOneBit(seed) ^ k), 7) ^ k ^ r;
    }

    /**
     * Hashes the first 32 longs from last to first. Each is folded to an int by xoring its high
     * and low halves, so 0x0000000100000001L and 0 give the same fold.
     */
    public long hashLongs(long[] values) {
        int key = seed;
        int bitCount = Integer.bitCount(key);
        int state = 657854523;
        int mix = bitCount ^ 0x2736103b;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long L = values[n - 1 - i];
            int hL = (int) (L ^ L >>> 32);
            int t = state - hL;
            state = key - hL + ((t | key) ^ t & 0x1ae) + t;
            mix = state + hL ^ state - seed;
            int rot = Integer.rotateLeft(key, hL & 0x1f) - (state - key);
            int m = 3;
            // Three passes, m = 3 down to 1, each pulling mix down by a wrapping product and a
            // rotation of state by rot's low five bits.
            do {
                mix = mix - ((mix + mix) * 579 + ((mix | state) ^ mix & 0x157)) - Integer.rotateLeft(state, rot & 0x1f);
            } while (--m > 0);
            int once = 1;
            // The body runs once. state - state is 0, so the first arm runs whenever mix is not
            // negative.
            while (once-- > 0) {
                int x;
                int y;
                if (state - state <= mix) {
                    x = state * rot;
                    y = state + state;
                } else {
                    x = mix - mix;
                    y = (seed | mix) ^ mix & 0x24d;
                }
                mix ^= x ^ y;
            }
            key = (rot + rot) * 53 - (Integer.bitCount(state) ^ mix) ^ rot;
        }
        return (long) (Integer.rotateLeft(state, 22) + mix ^ key) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Returns one output byte per input byte for the first 32 bytes, each the low 8 bits of a
     * mixed word; a null array gives an empty one.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int h = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int state = 657855099;
        int mix = reverseBytes ^ 0x2736127b;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // byte is signed, so v is sign-extended in int arithmetic. shift keeps its low five
            // bits, so (byte) 0xF3 gives shift 19.
            byte v = data[i];
            int t = state ^ mix << (h & 0x1f);
            int shift = v & 0x1f;
            state = t ^ (t ^ v ^ h >>> shift);
            int r = 3;
            // Three rounds feed state and mix into h through a wrapping multiply by 819.
            while (r-- > 0) {
                int u = h ^ (state + mix) * 819;
                h = u + (state + u);
            }
            // h -= h - state leaves h equal to state.
            h -= h - state;
            // & 3 yields 0..3, selecting one of the four numbered cases.
            switch (Integer.rotateRight(mix, seed & 0x1f) & 3) {
                case 0: state ^= (mix >>> shift) + (h >>> (h & 0x1f));
                    break;
                case 1: h += h * mix;
                    break;
                case 2: h ^= Integer.highestOneBit(mix);
                    h -= mix * state;
                    break;
                case 3: h -= (state | mix) ^ state & 0x1fb;
                    break;
                default: mix ^= (mix + h) * 455;
                    break;
            }
            mix += v + h ^ state * state;
            out[i] = (byte) (Integer.rotateLeft(state, 1) - mix ^ h);
        }
        return out;
    }

    /**
     * Same gcd pattern as gcdMix with different offsets: p = |a| + (x & 0xff) + 1 and k = |b| + (u
     * & 0xff) + 1, both at least 1, and the gcd is xored with a word from x, u and y.
     */
    public long gcdMixAlt(int a, int b) {
        int h = a ^ b ^ seed;
        int bitCount = Integer.bitCount(h);
        int mix = bitCount ^ 0x2736126a;
        int t = h - (seed + mix ^ (mix ^ h));
        int u = bitCount - (mix - 657855082);
        int shift = a & 0x1f;
        // The switch value rotates mix by a's low five bits, so a shapes the branch as well as the
        // gcd operand.
        switch (Integer.rotateRight(mix, shift) & 3) {
            case 0: u -= mix ^ t;
                break;
            case 1: u += u + u - Integer.rotateLeft(mix, seed & 0x1f);
                break;
            case 2: u += t + a ^ (mix + t) * 411;
                break;
            default: mix = Integer.rotateRight(mix, seed & 0x1f);
                break;
        }
        int w = mix - (((t | mix) ^ t & 0x2ab) - Integer.rotateLeft(t, shift));
        int x = t + ((t + w) * 579 - (w + u) * 763);
        int y = w - (x + x);
        long p = Math.abs((long) a) + (x & 0xff) + 1L;
        long k = Math.abs((long) b) + (u & 0xff) + 1L;
        while (true) {
            long prev = p;
            p = k;
            if (p == 0L) {
                return prev ^ (x ^ Integer.rotateLeft(u, 11) + y);
            }
            k = prev % p;
        }
    }

    /**
     * Derives one int per input, for the first 32, then sorts those derived ints, not the inputs,
     * with a selection sort: ascending, or descending when descending is true. Each pass swaps the
     * smallest or largest remaining entry into place, n(n-1)/2 comparisons, 496 for 32 entries.
     */
    public int[] sortMixed(int[] values, boolean descending) {
        int key = seed;
        int bitCount = Integer.bitCount(key);
        int state = 657854690;
        int mix = bitCount ^ 0x273610e2;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int rounds = 0; rounds < 3; rounds++) {
                // Three rounds; key + key <= 5 uses a wrapping sum, so negative keys whose
                // doubling does not wrap also take the first arm.
                if (key + key <= 5) {
                    key ^= (mix + state) * 369 + (seed + key) * 5;
                } else {
                    // An arithmetic shift by mix's own low five bits, so a negative mix stays
                    // negative.
                    mix >>= mix & 0x1f;
                }
            }
            int t;
            if (Integer.rotateLeft(mix, seed & 0x1f) >= key) {
                t = Integer.rotateLeft(mix, mix & 0x1f) + v * state;
                state -= Integer.bitCount(key) ^ key;
            } else {
                t = mix ^ state - v - ((mix | key) ^ mix & 0x171);
            }
            int doubled = key + key;
            int u = state ^ doubled * 895 - (state >>> (state & 0x1f));
            state = u + Integer.rotateRight(key, u & 0x1f);
            int w = t - ((t | key) ^ t & 0x2be);
            mix = w + (doubled * 67 ^ w + w);
            out[i] = Integer.rotateLeft(state, 13) - mix ^ key;
        }
        // Strict comparisons keep the first extreme found, so equal values are not swapped among
        // themselves beyond the one swap per pass.
        for (int i = 0; i < n; i++) {
            int pick = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[pick] : out[j] < out[pick]) pick = j;
            }
            int tmp = out[i];
            out[i] = out[pick];
            out[pick] = tmp;
        }
        return out;
    }

    /**
     * gcd pattern again: p uses the low byte of t and q that of w, both at least 1, and the gcd is
     * xored with a word from t, w and x.
     */
    public long gcdMixPair(int a, int b) {
        int[] offsets = new int[2];
        int h = a ^ b ^ seed;
        int mix = Integer.reverseBytes(h) ^ 0x27360fec;
        int key = seed;
        int t = h ^ mix ^ 657854444 << (key & 0x1f);
        int u = 657854444 + ((key + t) * 385 ^ ((0x27360fec | mix) ^ 0x2ac)) ^ ((t | a) ^ t & 0x29b);
        // u ^ u is 0, so the first pass rotates t by zero and only offsets[1] = t ^ a adds a real
        // rotation.
        offsets[0] = u ^ u;
        offsets[1] = t ^ a;
        for (int r = 0; r < 2; r++) {
            t ^= (mix ^ mix) + Integer.rotateRight(t, offsets[r] & 0x1f);
        }
        int w = u ^ ((t | t) ^ t & 0x1bd ^ (t ^ a));
        // (w - t) & 3 picks one of the four numbered cases, two of which change t and one mix.
        switch (w - t & 3) {
            case 0: mix -= Integer.highestOneBit(seed) ^ w ^ (Integer.reverseBytes(mix) ^ w);
                break;
            case 1: t -= mix + a - (Integer.lowestOneBit(t) ^ w);
                break;
            case 2: t -= w - seed;
                break;
            case 3: t = (t + t) * 921 + (seed + t) * 101;
                break;
            default: w ^= (Integer.lowestOneBit(a) ^ t) - (t >>> (mix & 0x1f));
                break;
        }
        int x = mix + ((Integer.bitCount(seed) ^ w) - (mix - a));
        long p = Math.abs((long) a) + (t & 0xff) + 1L;
        long q = Math.abs((long) b) + (w & 0xff) + 1L;
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                return prev ^ (t ^ Integer.rotateLeft(w, 19) - x);
            }
            q = prev % p;
        }
    }

    /**
     * Reads at most 16 by 16 cells, each row right to left, skipping null rows, and packs state
     * rotated by 31, mix and key over state.
     */
    public long hashGridSum(int[][] grid) {
        int key = seed;
        int reverse = Integer.reverse(key);
        int state = 657855135;
        int mix = reverse ^ 0x2736129f;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            if (grid[i] == null) continue;
            int cols = Math.min(grid[i].length, 16);
            for (int j = 0; j < cols; j++) {
                state = (grid[i][cols - 1 - j] | key) ^ key & 0x159;
                mix = Integer.reverseBytes(key) ^ state;
                int r = 4;
                // Four passes, r = 4 down to 1, each subtracting a byte-reversed seed term from
                // mix and then mix ^ key from state.
                do {
                    mix -= Integer.reverseBytes(seed) ^ key;
                    state -= mix ^ key;
                } while (--r > 0);
            }
        }
        return (long) (Integer.rotateLeft(state, 31) + mix ^ key) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters, front to back. The branch on h + c < t either folds h, key
     * and t into u with delta from c's bit count, or replaces h with t shifted and sets delta to
     * 0.
     */
    public int seedFromTextB(String text, int salt) {
        int h = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int state = 657854901;
        int mix = reverseBytes ^ 0x273611b5;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = mix ^ (state >> (c & 0x1f)) + (state + mix) * 301;
            int shift = t & 0x1f;
            int key = seed;
            int u = (state >> shift) + ((t | key) ^ t & 0x30d);
            int delta;
            if (h + c < t) {
                u += (h | key) ^ h & 0x1c2 ^ ((key | t) ^ t & 0x1bb);
                delta = Integer.bitCount(c) ^ h;
            } else {
                h = t >> shift;
                delta = u ^ u;
            }
            h ^= delta;
            int guard = 3;
            int current;
            // Three passes, guard = 3 down to 1, rebuilding t from u, c and h; current ends as
            // seed.
            do {
                int w = t ^ (u + c) * 325;
                current = seed;
                t = w ^ (w >>> (current & 0x1f) ^ ((w | h) ^ w & 0x91));
            } while (--guard > 0);
            state = (t << (current & 0x1f)) - (t - current);
            mix = t ^ (h ^ h) + (h >>> (state & 0x1f));
        }
        return Integer.rotateLeft(state, 6) + mix ^ h;
    }

    /**
     * Straight-line mix of x with seed. When seed's low five bits are 2 or more, the left shift
     * clears the two bits the switch reads, so case 0 runs.
     */
    public int mixSingle(int x) {
        int h = seed ^ x;
        int bitCount = Integer.bitCount(h);
        int state = 657854851;
        int mix = bitCount ^ 0x27361183;
        switch (mix << (seed & 0x1f) & 3) {
            case 0: state = 657854851 + (Integer.bitCount(x) ^ 0x27361183);
                break;
            case 1: mix += 657854851 * x;
                break;
            case 2: mix >>= h & 0x1f;
                break;
            default: h -= (h << (h & 0x1f)) + mix * h;
                break;
        }
        int t = state + Integer.rotateLeft(h, h & 0x1f);
        int u = h - (t >> (x & 0x1f));
        int key = seed;
        // The return adds t, a rotation of t by seed's low five bits, x and mix, rotates by 24,
        // and xors with u - (u - seed), which equals seed.
        return Integer.rotateLeft(t + (Integer.rotateRight(t, key & 0x1f) + (x + mix)), 24) - mix ^ u - (u - key);
    }

    /**
     * Scales each of the first 32 values by a multiplier of 1..128 over |mix| + 1, which is at
     * least 1, so zero stays zero and the sign is kept.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int key = seed;
        int reverse = Integer.reverse(key);
        int state = 657855170;
        int mix = reverse ^ 0x273612c2;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            double v = values[i];
            int bits = (int) Double.doubleToLongBits(v);
            int t = state ^ key * state + (key + mix) * 403;
            state = t + ((seed | t) ^ t & 0x271);
            int u = mix ^ (mix >>> (key & 0x1f)) - Integer.rotateLeft(mix, mix & 0x1f);
            int w = u + (u * key ^ state - state);
            int r = 2;
            // Two passes; w * seed < w compares a wrapping product with w, picking between
            // changing key and changing w.
            while (r-- > 0) {
                int current = seed;
                if (w * current < w) {
                    key = key - state ^ ((w | bits) ^ w & 0x58);
                } else {
                    w ^= current * w - (w << (state & 0x1f));
                }
            }
            // Compares a mixed word with bits, the low 32 bits of the double, to choose between
            // multiplying state by key and rebuilding w.
            if (((state | key) ^ state & 0x91) >= bits) {
                key -= (seed | state) ^ state & 0x190;
                state *= key;
            } else {
                w = (Integer.highestOneBit(bits) ^ key) - (Integer.bitCount(key) ^ key);
            }
            mix = w - (state - w ^ Integer.rotateRight(key, key & 0x1f));
            out[i] = v * (((Integer.rotateLeft(state, 18) + mix ^ key) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Straight-line mix of v with seed into one int.
     */
    public int mixUnary(int v) {
        int h = seed ^ v;
        int mix = Integer.reverseBytes(h) ^ 0x273612d0;
        int t = h - (h - mix);
        int u = t ^ (mix ^ mix) - (seed ^ t);
        Integer.lowestOneBit(v);
        for (int r = 0; r < 4; r++) {
            mix = u << (mix & 0x1f) ^ 0x5121e900;
        }
        int w = 657855184 - (u + 657855184);
        int x = w * u + (u ^ u) ^ w;
        // x - 1 < x holds except when x is Integer.MIN_VALUE, where x - 1 wraps to
        // Integer.MAX_VALUE and the else arm runs.
        if (x - 1 < x) {
            // highestOneBit(x) ^ x clears x's top set bit; for x = 12 it gives 4.
            mix = Integer.highestOneBit(x) ^ x;
        } else {
            x = x - mix ^ Integer.rotateLeft(u, mix & 0x1f);
        }
        return Integer.rotateLeft(x, 25) - mix ^ u;
    }

    /**
     * Reads the first 32 longs from last to first, folding each to an int by xoring its halves,
     * and packs state rotated by 29, mix and key over state.
     */
    public long hashLongsAlt(long[] values) {
        int key = seed;
        int bitCount = Integer.bitCount(key);
        int state = 657855108;
        int mix = bitCount ^ 0x27361284;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int hv = (int) (v ^ v >>> 32);
            int t = state - mix * hv;
            int u = t ^ (hv ^ t);
            key -= key << (seed & 0x1f);
            for (int r = 0; r < 2; r++) {
                u = (seed + key) * 7;
            }
            // mix grows by its own square plus a term from seed and key, all wrapping.
            mix = mix + mix * mix + (seed + key) * 387;
            state = u + (mix - key);
        }
        return (long) (Integer.rotateLeft(state, 29) - mix ^ key) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Derives one int per input, for the first 32, and sorts those derived ints with a selection
     * sort, ascending or descending as requested.
     */
    public int[] sortMixedAlt(int[] values, boolean descending) {
        int key = seed;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 657854524;
        int mix = reverseBytes ^ 0x2736103c;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = key + (key << (key & 0x1f) ^ mix * key);
            switch (t - v & 3) {
                case 0: mix += mix * v ^ Integer.rotateRight(state, mix & 0x1f);
                    break;
                case 1: state = (seed | t) ^ t & 0x3c6;
                    break;
                case 2: Integer.bitCount(mix);
                    break;
                default: mix = (t + seed) * 195;
                    break;
            }
            // state - state is 0, so the shift applies only when state is zero or negative.
            if (state - state >= state) {
                mix += mix << (state & 0x1f);
            }
            // v enters key only through its highest set bit, so 5 and 6, whose top bit is 4, give
            // the same key.
            key = Integer.highestOneBit(v) ^ state;
            state *= key;
            arr[i] = Integer.rotateLeft(state, 1) + mix ^ key;
        }
        for (int i = 0; i < n; i++) {
            int pick = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? arr[j] > arr[pick] : arr[j] < arr[pick]) pick = j;
            }
            int tmp = arr[i];
            arr[i] = arr[pick];
            arr[pick] = tmp;
        }
        return arr;
    }

    /**
     * Straight-line fold of v and seed into an int; v enters through h and again as a shift
     * distance and as an addend.
     */
    public int foldInt(int v) {
        int h = seed ^ v;
        int t = (Integer.reverseBytes(h) ^ 0x27361333) - (h ^ Integer.lowestOneBit(h));
        int u = 657855283 + t;
        int w = t - ((t << (v & 0x1f)) - (u + u) * 849);
        int x = 657855283 * u;
        int y = x ^ (Integer.rotateLeft(u, u & 0x1f) ^ (x ^ x));
        int z = w + (w ^ y);
        return u ^ (Integer.reverse(z) ^ z) + (v + z) ^ Integer.rotateLeft(y, 2) - z;
    }

    /**
     * Maps the first 64 characters, front to back, to printable characters in 32..95, one per
     * input character.
     */
    public String scrambleTextAlt(String text) {
        int key = seed;
        int bitCount = Integer.bitCount(key);
        int state = 657854732;
        int mix = bitCount ^ 0x2736110c;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = mix + Integer.rotateRight(state, seed & 0x1f) + (key + state);
            mix = t + (Integer.bitCount(t) ^ t ^ (Integer.reverse(t) ^ state));
            int r = 2;
            // Two passes; mix ^ mix is 0, so state is rotated right twice by seed's low five bits,
            // 6 places in total when those bits are 3.
            while (r-- > 0) {
                state = Integer.rotateRight(state, seed & 0x1f) ^ (mix ^ mix);
            }
            // The character enters key through c ^ state, and key then shapes the output
            // character.
            key = key + (c ^ state) + Integer.rotateLeft(mix, seed & 0x1f);
            out.append((char) (((Integer.rotateLeft(state, 14) + mix ^ key) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Derives one int per input, for the first 32, and sorts those derived ints with an insertion
     * sort. Entries shift right while strictly greater, or strictly smaller when descending, than
     * the one being placed, so equal values keep their order.
     */
    public int[] insertionSortMixed(int[] values, boolean descending) {
        int key = seed;
        int reverse = Integer.reverse(key);
        int state = 657855173;
        int mix = reverse ^ 0x273612c5;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = mix + (key >> (key & 0x1f) ^ state + state) ^ seed;
            key ^= Integer.rotateLeft(key, v & 0x1f);
            mix = t + ((seed ^ key) - (v + key));
            int u;
            // A signed comparison: a negative xor of mix with its byte-reversal takes the second
            // arm.
            if ((Integer.reverseBytes(mix) ^ mix) > 16) {
                int current = seed;
                u = (state + current) * 679;
                mix ^= mix + key + ((current | mix) ^ mix & 0x3b);
            } else {
                u = state ^ (Integer.bitCount(mix) ^ mix);
            }
            state = u + (Integer.highestOneBit(key) ^ u);
            arr[i] = Integer.rotateLeft(state, 16) + mix ^ key;
        }
        for (int i = 1; i < n; i++) {
            int current = arr[i];
            int j = i - 1;
            while (j >= 0 && (descending ? (arr[j] < current) : (arr[j] > current))) {
                arr[j + 1] = arr[j];
                j--;
            }
            arr[j + 1] = current;
        }
        return arr;
    }

    /**
     * gcd pattern once more: p uses h's low byte and k uses y's, both at least 1, and the gcd is
     * xored with a word from h, y and u.
     */
    public long gcdMixWide(int a, int b) {
        int h = a ^ b ^ seed;
        int t = (Integer.reverse(h) ^ 0x2736138c) * h;
        int orA = h | a;
        int u = t + (h & 0x11b ^ orA);
        int w = 0x2736138c ^ h - h + ((0x2736138c | h) ^ 0x188);
        int x = w + ((w >>> (w & 0x1f)) - ((seed | w) ^ w & 0x167));
        int y;
        // The branch compares u, rotated by a's low five bits, with h, and the first arm also
        // rebuilds h from y.
        if (Integer.rotateRight(u, a & 0x1f) != h) {
            y = x + (h & 0x193 ^ orA);
            h = y >>> (u & 0x1f);
        } else {
            y = x ^ (x ^ a);
        }
        switch (Integer.rotateLeft(y, u & 0x1f) & 3) {
            case 0: h += (seed ^ y) + (u - u);
                break;
            case 1: y ^= Integer.rotateLeft(y, y & 0x1f);
                break;
            case 2: h += (h + a) * 145 - Integer.rotateRight(u, h & 0x1f);
                break;
            default: y = y & 0x3b2 ^ (y | a);
                break;
        }
        long p = Math.abs((long) a) + (h & 0xff) + 1L;
        long k = Math.abs((long) b) + (y & 0xff) + 1L;
        while (true) {
            long prev = p;
            p = k;
            if (p == 0L) {
                return prev ^ (h ^ Integer.rotateLeft(y, 9) ^ u);
            }
            k = prev % p;
        }
    }

    /**
     * gcd pattern with p from x's low byte and k from s's, both at least 1; the gcd is xored with
     * a word from x, s and w.
     */
    public long gcdMixSum(int a, int b) {
        int h = a ^ b ^ seed;
        int mix = Integer.reverseBytes(h) ^ 0x27361285;
        int j = 1;
        // j starts at 1, so the body runs once with j = 0; in the else arm 657855109 * j is 0 and
        // mix - mix is 0, leaving h unchanged.
        while (j-- > 0) {
            if ((657855109 + h) * 211 == 14) {
                h -= h * 657855109 + Integer.rotateRight(657855109, h & 0x1f);
            } else {
                h += 657855109 * j - (mix - mix);
            }
        }
        int s = 0x27361285 ^ (h ^ h) + (Integer.reverseBytes(657855109) ^ mix);
        // Two passes; h | h is h, so each subtracts h ^ (h & 0x1d3) from s.
        for (int r = 0; r < 2; r++) {
            s -= (h | h) ^ h & 0x1d3;
        }
        int w = mix + Integer.rotateLeft(h, seed & 0x1f);
        int x = h + ((w | h) ^ w & 0x390 ^ (w + w) * 411);
        long p = Math.abs((long) a) + (x & 0xff) + 1L;
        long k = Math.abs((long) b) + (s & 0xff) + 1L;
        while (true) {
            long prev = p;
            p = k;
            if (p == 0L) {
                return prev ^ (x ^ Integer.rotateLeft(s, 15) - w);
            }
            k = prev % p;
        }
    }

    /**
     * Walks the first 64 characters from last to first and cuts them into pieces whenever the low
     * three bits of a derived word are zero, so each piece holds characters in reverse order and
     * for "abcd" the pieces join to "dcba". Returns an array; null or empty input gives a
     * zero-length array.
     */
    public String[] splitWords(String value) {
        int key = seed;
        int bitCount = Integer.bitCount(key);
        int state = 657855093;
        int mix = bitCount ^ 0x27361275;
        String s = (value == null) ? "" : value;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = mix + state;
            int u = mix - (t + t * 49);
            mix = u ^ state - state - Integer.rotateLeft(u, c & 0x1f);
            key += state * c ^ key * mix;
            int current = seed;
            // Masking with & 3 after the xor gives 0..3, picking one of three numbered updates or
            // the default.
            switch (((mix | current) ^ mix & 0x32b) & 3) {
                case 0: state ^= Integer.rotateLeft(key, current & 0x1f) + (key ^ mix);
                    break;
                case 1: mix = (key + key) * 257;
                    break;
                case 2: mix += (state + state) * 639 ^ (mix ^ c);
                    break;
                default: mix -= ((mix | mix) ^ mix & 0x399) + Integer.rotateRight(key, current & 0x1f);
                    break;
            }
            buf = buf.append(c);
            if (((Integer.rotateLeft(state, 11) - mix ^ key) & 7) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Reads the first 64 characters from last to first into 11 bins, each character adding (mix &
     * 3) + 1, from 1 to 4, to one bin. The switch covers every value of the two masked bits, so
     * one update runs per character.
     */
    public int[] bucketCounts11(String input) {
        int key = seed;
        int bitCount = Integer.bitCount(key);
        int state = 657855250;
        int mix = bitCount ^ 0x27361312;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] bins = new int[11];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            switch (state << (mix & 0x1f) & 3) {
                case 0: key += key << (seed & 0x1f);
                    break;
                case 1: mix = (state + key) * 765;
                    break;
                case 2: key += state * key;
                    break;
                case 3: mix ^= state * key ^ mix * mix;
                    break;
            }
            // mix -= mix ^ c folds the character into mix before state and key are rebuilt from
            // it.
            mix -= mix ^ c;
            state = (mix + mix) * 945;
            key ^= Integer.rotateRight(mix, seed & 0x1f) + (seed + mix) * 635;
            // Clearing the sign bit before % 11 keeps the index in 0..10.
            bins[((Integer.rotateLeft(state, 26) - mix ^ key) & 0x7fffffff) % 11] += (mix & 3) + 1;
        }
        return bins;
    }

    /**
     * Reads the first 64 characters from last to first into 13 bins, each character adding (mix &
     * 3) + 1 to one bin, so the totals add up to between n and 4n.
     */
    public int[] bucketCounts13(String input) {
        int key = seed;
        int bitCount = Integer.bitCount(key);
        int state = 657854798;
        int mix = bitCount ^ 0x2736114e;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] bins = new int[13];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = Integer.bitCount(key) ^ state;
            int u = state ^ Integer.bitCount(state) ^ t;
            int shift = u & 0x1f;
            key += Integer.rotateLeft(mix, shift);
            mix -= key * c;
            Integer.rotateLeft(u, shift);
            Integer.lowestOneBit(c);
            for (int rr = 0; rr < 4; rr++) {}
            // state is rebuilt from mix and key only, after mix has absorbed key * c.
            state = mix ^ key;
            bins[((Integer.rotateLeft(state, 16) - mix ^ key) & 0x7fffffff) % 13] += (mix & 3) + 1;
        }
        return bins;
    }

    /**
     * Groups derived values of the first 32 inputs into buckets keyed 0..4. Only buckets that
     * receive a value appear, in first-seen order, and each stores v ^ mix rather than v, in input
     * order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int reverseBytes = Integer.reverseBytes(seed);
        int state = 657854772;
        int mix = reverseBytes ^ 0x27361134;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = Integer.highestOneBit(seed) ^ mix;
            int key = seed;
            int u = t - (state + key) * 783;
            mix += mix - key + (u - key);
            int r = 3;
            // Three passes add u * u + (u ^ r) to mix, for r = 3, 2, 1.
            do {
                u -= u ^ u;
                mix += u * u + (u ^ r);
            } while (--r > 0);
            state -= seed * u;
            // Clearing the sign bit before % 5 keeps bin in 0..4.
            int bin = ((u ^ Integer.rotateLeft(state, 25) + mix) & 0x7fffffff) % 5;
            List<Integer> bucket = out.get(bin);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(bin, bucket);
            }
            bucket.add(Integer.valueOf(v ^ mix));
        }
        return out;
    }

    /**
     * Scales each of the first 32 values by a multiplier of 1..128 over |state| + 1. key becomes
     * key * key after each element, so element i sees seed raised to 2^i in wrapping int
     * arithmetic; seed 3 gives 3, 9, 81.
     */
    public double[] scaleDoublesB(double[] values) {
        int key = seed;
        int state = Integer.reverseBytes(key) ^ 0x273610b7;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = state - (((0x273610b7 | bits) ^ 0x81) + key * 657854647);
            int squared = key * key;
            // Two passes multiply t by key, so t gains a factor of key squared.
            for (int r = 0; r < 2; r++) {
                t *= key;
            }
            state = t + (bits * 657854647 + seed * 657854647);
            out[i] = values[i] * (((Integer.rotateLeft(657854647, 20) + state ^ squared) & 0x7f) + 1.0)
                    / (Math.abs((double) state) + 1.0);
            key = squared;
        }
        return out;
    }

    /**
     * Builds a map of prefix + String.valueOf(key) + hex word to String.valueOf(value), with null
     * input giving an empty map and a null prefix counting as "". key, state and mix all carry
     * across entries, so each suffix depends on every earlier key in iteration order.
     */
    public Map<String, String> keyedHashMap(Map<String, String> input, String prefix) {
        int key = seed;
        int reverse = Integer.reverse(key);
        int state = 657854643;
        int mix = reverse ^ 0x273610b3;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf((Object) e.getKey());
            int kc = k.hashCode();
            key += (mix >> (seed & 0x1f)) - (Integer.highestOneBit(state) ^ state);
            int t = state ^ state + kc - (key + state);
            int i = 2;
            do {
                // t * i <= t is tested with i = 2 then 1; at i = 1 it always holds, so the second
                // pass always xors t.
                if (t * i <= t) {
                    t ^= Integer.reverse(key) ^ mix;
                } else {
                    key -= t * mix;
                }
            } while (--i > 0);
            Integer.lowestOneBit(seed);
            // t does not change in this loop, so the three xors of the same rotation leave key as
            // if it had been xored once.
            for (int j = 0; j < 3; j++) {
                key ^= Integer.rotateLeft(t, seed & 0x1f);
            }
            int current = seed;
            int u = (mix ^ key) + (key - current);
            state = u ^ kc + u - (mix << (current & 0x1f));
            // The new mix combines its bit-reversal with state and key shifted logically right by
            // mix's low five bits.
            mix = Integer.reverse(mix) ^ state ^ key >>> (mix & 0x1f);
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(state, 19) - mix ^ key), String.valueOf((Object) e.getValue()));
        }
        return out;
    }
}
