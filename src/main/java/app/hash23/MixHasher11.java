/*
 * Seeded, repeatable scrambling routines over strings, ints, arrays and small 2D grids, all driven
 * by the public mutable seed field. Each method copies seed into local registers, folds each input
 * element through 32-bit wrapping integer steps, and returns a derived result. Results include
 * printable encodings, bucket counts, split pieces, grouped or counted maps, sorted derived
 * values, running sums and 64-bit packed hashes. No method writes any field, so calls may come in
 * any order, but changing seed between calls changes later results. Strings are capped at 64
 * characters, arrays at 32 entries, grids at 16 by 16 and counts at 64; null inputs act like empty
 * ones.
 */
package app.hash23;

import app.hash32.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher11 {

    /**
     * Initial value for the local mixing registers of every method; it is public and non-final, so
     * a caller that assigns it changes every later output of this instance.
     */
    public int seed = 864690;
    public final long salt = 105_957_841L;

    /**
     * Returns ten counters. Each of the first up to 64 positions picks one bucket from the
     * evolving h and state and adds (h & 3) + 1, so every step adds 1 to 4 and the total lies
     * between n and 4n. The character values are read but never fed into the mix, so the counts
     * depend only on seed and n = min(length, 64). An empty or null string gives ten zeros.
     */
    public int[] bucketCounts(String s) {
        int state = this.seed;
        int h = 0x650cb3d ^ Integer.bitCount(state);
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < n; i++) {
            str.charAt(n - 1 - i);
            int[] pair = new int[2];
            int product = state * h;
            pair[0] = product;
            pair[1] = Integer.reverse(h) ^ state;
            for (int j = 0; j < 2; j++) {
                Integer.reverseBytes(h);
                int value = pair[j];
            }
            int shifted = h >> (h & 0x1f);
            int mixed = product + (product ^ product);
            h = mixed ^ mixed - this.seed + Integer.rotateRight(shifted, state & 0x1f);
            // Masking with 0x7fffffff clears the sign bit before % 10, so the index is always
            // 0..9; a negative int would otherwise give a negative remainder and throw
            // ArrayIndexOutOfBoundsException.
            buckets[((Integer.rotateLeft(shifted, 17) - h ^ state) & 0x7fffffff) % 10] += (h & 3) + 1;
        }
        return buckets;
    }

    /**
     * Cuts the first up to 64 characters into consecutive pieces. Each character is appended to
     * the current piece, which is closed when bit 1 of a mix of h, m and the character is zero.
     * Pieces are never empty, and joining them gives back the capped prefix in its original order.
     * A null or empty input yields an empty array.
     */
    public String[] splitChunks(String s) {
        int bitCount = Integer.bitCount(seed);
        int h = 105958534;
        int m = bitCount ^ 0x650cc86;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            h ^= Integer.rotateRight(h, seed & 0x1f);
            int r = 4;
            while (--r > 0) {}
            // Only the low five bits of the character choose the arithmetic shift of h, so
            // characters 32 apart, such as 'A' and 'a', shift by the same amount.
            int shift = c & 0x1f;
            Integer.rotateRight(h, shift);
            Integer.bitCount(h);
            int mix = h + c + (h >> shift);
            m -= Integer.lowestOneBit(seed) ^ mix;
            cur.append(c);
            if (((Integer.rotateLeft(h, 21) - m ^ mix) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the tail that no cut closed; for example, "abc" with no cut at all comes back as
        // the single piece "abc".
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Maps each of the first up to 64 characters to one output character, so the output length is
     * min(length, 64). Each character first enters state, and the changed state then drives m and
     * h for every later position.
     */
    public String scrambleString(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 105958354;
        int m = reverse ^ 0x650cbd2;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            for (int r = 3; r > 0; r--) {
                state ^= Integer.rotateRight(state, m & 0x1f);
                h ^= state - state;
            }
            int mix = h ^ m * m - (state ^ state);
            // Only here does the input character enter the registers; the multiplications wrap
            // silently on overflow.
            state -= (c + state) * 889 + (m + state) * 281;
            int shift = state & 0x1f;
            Integer.rotateLeft(state, m & 0x1f);
            for (int j = 0; j < 4; j++) {
                m ^= Integer.rotateRight(mix, shift);
            }
            h = mix ^ (this.seed ^ m);
            // & 0x3f keeps six bits (0..63) and + 32 lifts them to codes 32..95, so every output
            // character is printable ASCII from space to '_'. Because + binds tighter than ^, the
            // expression is ((rotateLeft(h, 1) - m) ^ state).
            sb.append((char) (((Integer.rotateLeft(h, 1) - m ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Same character-for-character shape as scrambleString, with each output in codes 32..95. Here
     * each character enters through one of two branches, chosen by comparing h + h with state.
     */
    public String digestString(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 105958038;
        int m = reverse ^ 0x650ca96;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            // h + h can overflow and wrap to a negative value, so the branch depends on 32-bit
            // signed results. The first branch folds c into m, while the else branch folds
            // bitCount(c) into state.
            if (h + h < state) {
                h -= Integer.bitCount(h) ^ h;
                m ^= (m ^ state) + (state + c);
            } else {
                state ^= Integer.bitCount(c) ^ m;
            }
            int product = m * h;
            int base = this.seed;
            int mix = h + ((c ^ h) - (h >>> (state & 0x1f)));
            m = m - (product ^ state * base) + (state ^ state ^ (base + mix) * 827);
            h = mix + ((mix ^ m) + Integer.rotateLeft(state, m & 0x1f));
            sb.append((char) (((Integer.rotateLeft(h, 3) - m ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scrambles one int. It passes x through a fresh HashMixer2's mix, xors the result with seed,
     * and then applies fixed arithmetic.
     */
    public int mixInt(int x) {
        int mixed = new HashMixer2().mix(x);
        int h = this.seed ^ mixed;
        int m = Integer.bitCount(h) ^ 0x650ca59;
        int t = h + (h + h) * 105;
        int shift = t & 0x1f;
        // t >> shift is an arithmetic shift, so a negative t fills with ones and k moves by a
        // different amount than it would with >>>.
        int k = 105957977 - (t >> shift);
        Integer.rotateRight(t, shift);
        for (int r = 0; r < 3; r++) {
            m -= k - m;
        }
        int state = this.seed;
        int result = (Integer.bitCount(state) ^ k) + (t + ((m ^ t) + (t - state)) + this.seed) * 783;
        if (result - result == 17) {
            k -= result + k;
            result -= result + k;
        } else {
            m = Integer.rotateRight(result, mixed & 0x1f);
        }
        // + binds tighter than ^, so the result is (rotateLeft(k, 16) + m) ^ result.
        return Integer.rotateLeft(k, 16) + m ^ result;
    }

    /**
     * Counts up to 32 strings under derived keys. Each key is the trimmed string, or "" for null,
     * followed by Integer.toHexString of a value in 0..31, that is "0" to "1f". The suffix comes
     * from registers that evolve per position, so equal strings can be counted under different
     * keys. The counts always sum to n, and LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countOccurrences(String[] arr) {
        int state = this.seed;
        Integer.bitCount(state);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        int h = 105_958_015;
        for (int i = 0; i < n; i++) {
            String x = arr[i];
            if (x != null) {
                x.hashCode();
            }
            int t = state ^ h;
            h += (state ^ Integer.bitCount(h)) + (t ^ t);
            int shift = h & 0x1f;
            // >> binds tighter than &, so sel is (t >> shift) & 3 and picks one of three paths: 1
            // adds a left-shifted copy into t, 0 does nothing to the registers, and 2 or 3 leave t
            // as is.
            int sel = t >> shift & 3;
            if (sel != 0) {
                if (sel == 1) {
                    t ^= t << shift;
                }
            } else {
                Integer.reverseBytes(this.seed);
            }
            state = t * h;
            String key = ((x == null) ? "" : x.trim())
                    + Integer.toHexString((state ^ Integer.rotateLeft(h, 13) + t) & 0x1f);
            Integer cur = m.get(key);
            // A missing key starts at 1 and an existing one is incremented, so duplicates within
            // the first 32 entries accumulate.
            m.put(key, (cur == null) ? 1 : (cur + 1));
        }
        return m;
    }

    /**
     * Returns one running value per input, for up to 32 inputs. Each step builds a 64-bit word
     * from the registers after x has been folded in, and out[i] is the wrapping long sum of the
     * words for positions 0..i.
     */
    public long[] cumulativeHashes(int[] arr) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 105_958_671;
        int m = reverse ^ 0x650cd0f;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int rot = Integer.rotateLeft(h, m & 0x1f);
            int base = this.seed;
            int t = rot + (state - base);
            int u = t - (h - t ^ (t ^ t));
            state = h - u ^ (u ^ m);
            // The input x enters here; v then drives m, and state and m feed h, so an earlier
            // element influences every later word.
            int v = x + state + (h + state) * 835;
            m = Integer.rotateLeft(v, base & 0x1f) - (v - m);
            h = (state ^ m) - (v + state) * 315 * m;
            // The shift binds before & and & before ^. The word is therefore (high << 32) ^ (h &
            // 0xffffffffL). Masking h as a long drops its sign extension, which would otherwise
            // set every high bit whenever h is negative.
            acc += (long) (Integer.rotateLeft(h, 26) + m ^ state) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * First turns each of up to 32 inputs into a derived int through the mix. It then
     * insertion-sorts those derived values, so the returned array holds derived values rather than
     * the inputs.
     */
    public int[] insertionSort(int[] arr, boolean asc) {
        int state = this.seed;
        int h = Integer.reverse(state) ^ 0x650cc3a;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            // & binds tighter than ^, so only state & 0xe2 is xored with (state | x).
            int t = h - (Integer.rotateLeft(state, h & 0x1f) - ((state | x) ^ state & 0xe2));
            int u = state + (Integer.highestOneBit(x) ^ t);
            h = t - (Integer.rotateRight(105958458, x & 0x1f) - (u + u));
            int k = 4;
            for (int r = 4; r > 0; r--) {
                if (h << 26 < 25) {
                    u = u * 105958458 + h * 105958458;
                } else {
                    h -= u ^ h;
                }
            }
            state = u ^ (Integer.lowestOneBit(this.seed) ^ h);
            do {
                if (h + 105958458 <= 11) {
                    h ^= 105958458 - h;
                } else {
                    state ^= 105958458 - k - (105958458 >> (this.seed & 0x1f));
                }
            } while (--k > 0);
            out[i] = Integer.rotateLeft(105958458, 27) + h ^ state;
        }
        for (int i = 1; i < n; i++) {
            int key = out[i], j = i - 1;
            // With asc true, entries smaller than key shift right, so larger values end up first.
            // For example, derived values [3, 1, 2] come out as [3, 2, 1]; asc false gives
            // ascending order. The strict comparison leaves equal values in place.
            while (j >= 0 && (asc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Visits up to 32 inputs from last to first and assigns each to bucket 0..3. It appends x ^ m,
     * the input masked by the running m, rather than x itself. TreeMap returns the buckets in
     * ascending key order, and a bucket that received nothing is absent from the map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 105_958_007;
        int m = bitCount ^ 0x650ca77;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // n is capped first, so a 40-element array is read from index 31 down to 0, and
            // indexes 32..39 are ignored.
            int x = arr[n - 1 - i];
            for (int r = 4; r > 0; r--) {
                int next = r - 1;
                if (state + next != 10) {
                    state -= state << (state & 0x1f);
                } else {
                    state = Integer.rotateLeft(m, this.seed & 0x1f) - (Integer.lowestOneBit(state) ^ h);
                }
            }
            int t = m << (state & 0x1f);
            int u = h * t;
            int base = this.seed;
            int v = (m ^ base) - ((t | u) ^ u & 0x1e2);
            h = u - v + (v + x);
            state = h * m + v;
            m += base + m - (m + h);
            // Clearing the sign bit keeps the % 4 remainder non-negative.
            int idx = ((Integer.rotateLeft(h, 21) + m ^ state) & 0x7fffffff) % 4;
            buckets.computeIfAbsent(idx, key -> new ArrayList<>()).add(x ^ m);
        }
        return buckets;
    }

    /**
     * Folds a grid into one long, row by row: at most 16 rows and 16 columns per row, skipping
     * null rows and truncating longer ones. A null grid, or one with only empty or null rows,
     * returns the packing of the starting registers.
     */
    public long hashMatrix(int[][] g) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 105958033;
        int m = reverse ^ 0x650ca91;
        int r = (g == null) ? 0 : Math.min(g.length, 16);
        for (int i = 0; i < r; i++) {
            if (g[i] == null) continue;
            int c = Math.min(g[i].length, 16);
            for (int j = 0; j < c; j++) {
                int v = g[i][j];
                // The loop runs exactly once with next = 0, so the branch only tests whether m >>>
                // (seed & 31) is nonzero.
                for (int k = 1; k > 0; k--) {
                    int next = k - 1;
                    if (m >>> (this.seed & 0x1f) != next) {
                        m ^= ((state | state) ^ state & 0x365) + Integer.rotateLeft(state, v & 0x1f);
                    } else {
                        int d = h + h;
                        state ^= d - d * 501;
                    }
                }
                int t = m - this.seed - (m ^ state);
                h = h - (h >>> (h & 0x1f) ^ state >>> (state & 0x1f)) - ((t >> (v & 0x1f)) + (state + v));
                int q = 4;
                // The do-while body runs four times (q = 4, 3, 2, 1), each time xoring state - v
                // into h and feeding h back into t.
                do {
                    h ^= state - v;
                    t ^= h + t;
                } while (--q > 0);
                state = ((state | t) ^ state & 0x2aa) + (t >> (t & 0x1f)) + state;
                m = t + state;
            }
        }
        // Packs (rotateLeft(h, 27) - m) ^ state into the high 32 bits and h, masked to avoid sign
        // extension, into the low 32 bits.
        return (long) (Integer.rotateLeft(h, 27) - m ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Scrambles one int with seed. Two preliminary rounds are followed by one of three paths
     * chosen from the low two bits of m ^ x.
     */
    public int mixValue(int x) {
        int h = this.seed ^ x;
        int bitCount = Integer.bitCount(h);
        int mix = 105_958_722;
        int m = bitCount ^ 0x650cd42;
        // Two rounds with next = 1 and then 0; each round either subtracts from h or adds h - seed
        // to mix, depending on a rotated m.
        for (int r = 2; r > 0; r--) {
            int next = r - 1;
            if (Integer.rotateRight(m, next & 0x1f) >= mix) {
                h -= mix * mix + (Integer.highestOneBit(mix) ^ m);
            } else {
                mix += h - this.seed;
            }
        }
        // sel 0 adds a seed-derived term to h, sel 1 changes mix, and sel 2 or 3 recombines h with
        // x.
        int sel = (m ^ x) & 3;
        if (sel != 0) {
            if (sel != 1) {
                h = h & 0x16b ^ (h | x);
            } else {
                mix += h << (m & 0x1f) ^ ((this.seed | m) ^ m & 0x325);
            }
        } else {
            h += (m ^ Integer.reverse(this.seed)) + (this.seed + mix);
        }
        int t = h + x;
        int state = this.seed;
        // Additive operators bind before ^, so this is (rotateLeft(...) - t) ^ ((t - state) + (mix
        // ^ t)).
        return Integer.rotateLeft(state * t ^ mix, 30) - t ^ t - state + (mix ^ t);
    }

    /**
     * Grid fold with the same limits as hashMatrix (16 by 16, null rows skipped), starting from
     * reverseBytes(seed). The final long packs (rotateLeft(h, 29) + m) ^ state over the masked h.
     */
    public long hashGrid(int[][] g) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 105958396;
        int m = reverseBytes ^ 0x650cbfc;
        int r = (g == null) ? 0 : Math.min(g.length, 16);
        for (int i = 0; i < r; i++) {
            if (g[i] == null) continue;
            int c = Math.min(g[i].length, 16);
            for (int j = 0; j < c; j++) {
                int v = g[i][j];
                int t;
                // The product wraps, so the test is on its 32-bit value; the first branch updates
                // h and derives t from m, and the else branch builds t from h alone.
                if ((h + state) * 815 != 15) {
                    h ^= m + m - (state - this.seed);
                    t = m ^ h - m;
                } else {
                    t = (h + h) * 945;
                }
                int u = (t ^ h - t) - (Integer.reverse(v) ^ state);
                // * binds before &, so sel is the low two bits of (seed + h) * 163.
                int sel = (this.seed + h) * 163 & 3;
                if (sel != 0) {
                    if (sel != 1) {
                        state -= state ^ state;
                    } else {
                        h = (Integer.lowestOneBit(h) ^ u) + (h ^ Integer.reverseBytes(this.seed));
                    }
                } else {
                    h ^= (state + state) * 399 + (state ^ h);
                }
                m = u + ((this.seed | h) ^ h & 0x21e);
            }
        }
        return (long) (Integer.rotateLeft(h, 29) + m ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Maps up to 32 bytes to the same number of output bytes, keyed by val and seed. m absorbs
     * each input byte and carries it forward, so a change at one position can alter every later
     * output byte.
     */
    public byte[] transformBytes(byte[] b, int val) {
        int h = val ^ this.seed;
        Integer.reverseBytes(h);
        int n = (b == null) ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[n];
        int m = 105958255;
        for (int i = 0; i < n; i++) {
            // Java bytes are signed, so input values 0x80..0xff enter the arithmetic as -128..-1.
            byte x = b[i];
            int shift = m & 0x1f;
            int t = h >> shift;
            int u = h - (m + h) * 241;
            int w = u ^ (u >> shift ^ (Integer.reverseBytes(t) ^ t));
            m ^= (x + t) * 253 + t * t;
            int state = this.seed;
            int p = t + ((t + t) * 709 - (w + state));
            int q = w >> (state & 0x1f) ^ (p + m) * 785 ^ p;
            // A single pass; q grows by seed * q, and w ^= q ^ w leaves w equal to q.
            for (int r = 1; r > 0; r--) {
                q += this.seed * q;
                w ^= q ^ w;
            }
            h = w - ((this.seed | w) ^ w & 0xff ^ m + m);
            // The cast keeps only the low 8 bits of h ^ (rotateLeft(m, 21) - q).
            out[i] = (byte) (h ^ Integer.rotateLeft(m, 21) - q);
        }
        return out;
    }

    /**
     * Derives one int per input, for up to 32 inputs, then selection-sorts the derived values and
     * returns them instead of the inputs.
     */
    public int[] selectionSort(int[] arr, boolean asc) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 105958493;
        int m = reverse ^ 0x650cc5d;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int t = m - (h - this.seed);
            // The state multiplication accumulates across inputs; a single 0 input sets state to
            // 0, and it stays 0 until later steps feed other values back in.
            state *= x;
            int u = t + (((state | x) ^ state & 0x195) + (Integer.reverse(x) ^ h));
            h = (h + state) * 553 - (h - u);
            m = u - (h >> (x & 0x1f));
            int sel = (state ^ x) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    h -= (h | state) ^ h & 0x24f ^ h - m;
                } else {
                    m = h << (m & 0x1f);
                }
            } else {
                m ^= (h | state) ^ h & 0x376;
            }
            out[i] = Integer.rotateLeft(h, 25) - m ^ state;
        }
        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++)
                if (asc ? out[j] > out[idx] : out[j] < out[idx]) idx = j;
            int t = out[i];
            out[i] = out[idx];
            out[idx] = t;
        }
        return out;
    }

    /**
     * Scans up to 32 entries while evolving mix, m and h from each value. It returns the position
     * whose mixed value equals target, or -1 if none matches. Later matches overwrite res, so the
     * highest matching index is returned.
     */
    public int indexOfHash(int[] arr, int target) {
        int h = seed ^ target;
        int bitCount = Integer.bitCount(h);
        int mix = 105_958_721;
        int m = bitCount ^ 0x650cd41;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32), res = -1;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            // Four paths, chosen from the low bits of h ^ m, decide which register absorbs x
            // before the common update of m.
            int sel = (h ^ m) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        mix = m + x - (m + m);
                    } else {
                        h ^= (Integer.lowestOneBit(mix) ^ h) - (h ^ h);
                    }
                } else {
                    m ^= (h + x) * 677;
                }
            } else {
                m ^= h + x;
            }
            m = (m ^ (mix + h ^ (Integer.highestOneBit(x) ^ mix))) - ((mix + mix) * 855 ^ (mix + x) * 171);
            mix = h - mix + (x ^ h);
            if ((Integer.rotateLeft(mix, 28) + m ^ h) == target) res = i;
        }
        return res;
    }

    /**
     * Combines two ints and seed into one int; a is used again at the end as a rotation count, so
     * swapping a and b generally changes the result.
     */
    public int mixPair(int a, int b) {
        int h = b ^ a ^ seed;
        int m = Integer.bitCount(h) ^ 0x650cc5b;
        for (int i = 0; i < 2; i++) {
            // Subtracting a negative constant adds 299478834; two rounds of add-then-xor-rotate
            // spread h.
            int t = h - -299_478_834;
            h = t ^ Integer.rotateLeft(t, 27);
        }
        int k = m - h * 105_958_491;
        int mix = 105_958_491 - ((105_958_491 << (seed & 0x1f)) - (h - h));
        // A signed wraparound test. With k = 10, h = -1 gives 9 < 10, true, and h = 1 gives 11 <
        // 10, false, unless the sum overflows.
        if (h + k < k) {
            int t = mix - ((h << (h & 0x1f)) + mix * k);
            mix = t + (k - t + (k + k));
        } else {
            k -= k - h;
        }
        // The addition binds first, so the result is rotateLeft(h, a & 31) ^ h ^ (rotateLeft(mix,
        // 9) + k).
        return Integer.rotateLeft(h, a & 0x1f) ^ h ^ Integer.rotateLeft(mix, 9) + k;
    }

    /**
     * Encodes each of the first up to 64 characters into one output code in 32..95. Two
     * seed-driven rounds per character update state, h and m, and then a four-way choice from (m ^
     * seed) & 3 adjusts them.
     */
    public String encodeString(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 105_958_099;
        int m = bitCount ^ 0x650cad3;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            h -= (this.seed + m) * 451;
            int r = 2;
            do {
                int base = this.seed;
                state ^= m - base + ((h | base) ^ h & 0x25c);
                h += (m ^ base) + Integer.rotateLeft(m, base & 0x1f);
            } while (--r > 0);
            m += (Integer.highestOneBit(state) ^ state) + (state ^ m);
            int base = this.seed;
            int sel = (m ^ base) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel == 3) {
                            h ^= (base + state) * 355;
                        } else {
                            state -= Integer.rotateRight(m, m & 0x1f) ^ Integer.rotateLeft(h, this.seed & 0x1f);
                        }
                    } else {
                        state -= h - h;
                    }
                } else {
                    state -= h;
                }
            } else {
                // In the sel 0 path the character's low five bits choose the unsigned shift that
                // replaces m.
                m = state >>> (c & 0x1f);
            }
            // & binds before ^, so this is state ^ ((c | m) ^ (m & 0x118)), the point where every
            // character enters state.
            state ^= (c | m) ^ m & 0x118;
            sb.append((char) (((Integer.rotateLeft(h, 24) + m ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds two ints and seed into one int. A rotation-derived selector picks an adjustment, and k
     * accumulates w >>> (a & 31) four times.
     */
    public int foldPair(int a, int b) {
        int h = b ^ a ^ seed;
        int m = Integer.reverseBytes(h) ^ 0x650cba7;
        // Subtracting (0 - (h ^ m)) equals adding it, so t = 105958311 + (h ^ m), with wrapping.
        int t = 105958311 - (0 - (h ^ m));
        int u = t + t - (Integer.highestOneBit(m) ^ h);
        int shift = u & 0x1f;
        int v = u + a + Integer.rotateRight(m, shift);
        int w = h ^ (Integer.highestOneBit(v) ^ h) + (v + h) * 67;
        int sel = Integer.rotateRight(w, shift) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel == 2) {
                    u += w - w ^ (v ^ a);
                } else if (sel != 3) {
                    w = (v + v) * 199 - (u + u) * 483;
                } else {
                    v -= Integer.rotateLeft(u, seed & 0x1f);
                }
            } else {
                v -= (w | u) ^ w & 0x13a;
            }
        } else {
            w += Integer.reverse(a) ^ w ^ (w ^ a);
        }
        int k = (u >> (w & 0x1f)) - (w + w) * 527 ^ u;
        for (int r = 4; r > 0; r--) {
            int next = r - 1;
            k += w >>> (a & 0x1f);
            // With next = 3, 2, 1, 0, the updates take v to -2v, then 2v, then 0, so v is 0 when
            // the loop ends. The return then equals rotateLeft(k, 10) ^ w.
            v -= v * next;
        }
        return Integer.rotateLeft(k, 10) - v ^ w;
    }

    /**
     * Reads the first up to 64 characters from last to first and emits one code in 32..95 per
     * character. For a 100-character input, indexes 63 down to 0 are read, and the output follows
     * that reversed order.
     */
    public String reverseEncode(String s) {
        int state = this.seed;
        int h = 0x650cd11 ^ Integer.reverse(state);
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            int shift = c & 0x1f;
            int x = state << shift;
            // x * x wraps, so a large x can produce a negative square and take the first branch.
            if (x * x <= h) {
                x = state - h;
                state = (x + x) * 237 + (h - h);
            } else {
                h = h * x ^ Integer.rotateLeft(x, shift);
            }
            int t = h ^ state - this.seed + (state >>> (h & 0x1f));
            int r = 3;
            // Three rounds, each folding bitCount(c) and t into x and xoring a masked t into
            // state.
            do {
                x += (t + t) * 99 - (Integer.bitCount(c) ^ x);
                state ^= (t | t) ^ t & 0x3a3;
            } while (--r > 0);
            h = t + (x << shift ^ t + state);
            sb.append((char) (((Integer.rotateLeft(x, 12) + h ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces e longs, where e is d clamped to 0..64: a negative d gives an empty list, and d
     * above 64 gives 64 entries. h starts from the unclamped d and is never reassigned, so d = 64
     * and d = 100 both give 64 entries but from different starting h.
     */
    public List<Long> generateHashes(int d) {
        int h = this.seed ^ d;
        int reverseBytes = Integer.reverseBytes(h);
        int mix = 105958193;
        int m = reverseBytes ^ 0x650cb31;
        List<Long> res = new ArrayList<>();
        int e = Math.min(64, Math.max(0, d));
        for (int i = 0; i < e; i++) {
            int t = m + (h ^ m ^ (Integer.reverseBytes(m) ^ h));
            int rot = Integer.rotateRight(mix, h & 0x1f);
            int state = this.seed;
            int u = t + (rot - ((mix | state) ^ mix & 0x25f));
            int v = mix + u - (u >> (u & 0x1f));
            int w = v + ((u + u) * 91 ^ h * v);
            mix = w ^ (w >> 1 ^ h - w);
            m = (u ^ mix - mix - (u + mix)) - state + ((h | state) ^ h & 0x3ae);
            // High word (rotateLeft(mix, 17) ^ h ^ m), low word mix masked to avoid sign
            // extension.
            res.add(Long.valueOf((long) (Integer.rotateLeft(mix, 17) ^ h ^ m) << 32 ^ mix & 0xffffffffL));
        }
        return res;
    }

    /**
     * Like generateHashes, it returns e = clamp(d, 0, 64) longs. Here val counts down from e - 1
     * to 0 and is mixed into h, m and mix, so each entry depends on its distance from the end.
     */
    public List<Long> generateHashesReversed(int d) {
        int h = this.seed ^ d;
        int reverse = Integer.reverse(h);
        int mix = 105958019;
        int m = reverse ^ 0x650ca83;
        List<Long> res = new ArrayList<>();
        int e = Math.min(64, Math.max(0, d));
        for (int i = 0; i < e; i++) {
            int val = e - 1 - i;
            int t = mix << (m & 0x1f);
            int state = this.seed;
            int u = h - ((mix + state) * 101 + t);
            int w = u - ((u | state) ^ u & 0x198);
            h = w << (w & 0x1f);
            // + binds before &, so sel is (m + state) & 3.
            int sel = m + state & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            mix -= mix ^ state ^ ((mix | mix) ^ mix & 0x3ad);
                        } else {
                            mix ^= Integer.lowestOneBit(val) ^ h;
                        }
                    } else {
                        h -= (mix << (val & 0x1f)) + (h - m);
                    }
                } else {
                    m -= t;
                }
            } else {
                m += Integer.bitCount(h) ^ mix;
            }
            m -= (m >>> (this.seed & 0x1f)) - Integer.rotateRight(h, val & 0x1f);
            for (int r = 0; r < 4; r++) {
                int k = this.seed ^ m;
                mix = k ^ ((h | k) ^ h & 0x35);
            }
            mix += (val + m) * 985;
            res.add(Long.valueOf((long) (Integer.rotateLeft(mix, 13) ^ h ^ m) << 32 ^ mix & 0xffffffffL));
        }
        return res;
    }

    /**
     * Grid fold (16 by 16 cap, null rows skipped) in which each cell's product with h replaces
     * state. A zero cell therefore sets state to 0 before the branch.
     */
    public long hashMatrixWide(int[][] g) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 105958670;
        int m = bitCount ^ 0x650cd0e;
        int r = (g == null) ? 0 : Math.min(g.length, 16);
        for (int i = 0; i < r; i++) {
            if (g[i] == null) continue;
            int c = Math.min(g[i].length, 16);
            for (int j = 0; j < c; j++) {
                int v = g[i][j];
                Integer.reverse(v);
                state = h * v;
                // >> binds before &, so sel is (state >> (h & 31)) & 3; sel 0 squares h into
                // itself, sel 1 updates m, and sel 2 or 3 update h.
                int sel = state >> (h & 0x1f) & 3;
                if (sel != 0) {
                    if (sel != 1) {
                        h ^= (h >>> (state & 0x1f)) - (state - this.seed);
                    } else {
                        m ^= Integer.rotateLeft(h, this.seed & 0x1f) ^ (m + h) * 445;
                    }
                } else {
                    h += h * h ^ (Integer.bitCount(v) ^ m);
                }
                m += v + state;
            }
        }
        return (long) (Integer.rotateLeft(h, 28) ^ state ^ m) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns e = clamp(d, 0, 64) longs. h stays fixed at seed ^ d, and m is rebuilt each step
     * from state, t and the countdown val.
     */
    public List<Long> generateSequence(int d) {
        int h = this.seed ^ d;
        int m = 0x650cb68 ^ Integer.reverse(h);
        List<Long> res = new ArrayList<>();
        int e = Math.min(64, Math.max(0, d));
        for (int i = 0; i < e; i++) {
            int val = e - 1 - i;
            int r = 2;
            int state;
            int t;
            do {
                int u = m + h;
                state = this.seed;
                t = u - (h ^ state);
            } while (--r > 0);
            int w = state + t;
            int mix = (t ^ h) + (Integer.reverse(h) ^ w) ^ t;
            // m becomes 2w - val, so neighbouring entries differ partly by the one-step change in
            // val.
            m = w - val + w;
            res.add(Long.valueOf((long) (Integer.rotateLeft(mix, 26) - m ^ h) << 32 ^ mix & 0xffffffffL));
        }
        return res;
    }

    /**
     * Grid fold with the same limits as hashMatrix. Each cell's byte-reversed value enters u, and
     * a selector from the low bits of h - v adjusts m or state.
     */
    public long hashMatrixFolded(int[][] g) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 105_958_684;
        int m = reverse ^ 0x650cd1c;
        int r = (g == null) ? 0 : Math.min(g.length, 16);
        for (int i = 0; i < r; i++) {
            if (g[i] == null) continue;
            int c = Math.min(g[i].length, 16);
            for (int j = 0; j < c; j++) {
                int v = g[i][j];
                int t = state - (h - state ^ h + h);
                int u = h ^ (h << (h & 0x1f)) - (Integer.reverseBytes(v) ^ t);
                int base = this.seed;
                h = u ^ ((u | base) ^ u & 0x277 ^ u - m);
                state = t - (Integer.lowestOneBit(base) ^ t ^ h - h);
                // - binds before &, so sel is (h - v) & 3.
                int sel = h - v & 3;
                if (sel != 0) {
                    if (sel != 1) {
                        if (sel != 2) {
                            m += h << (this.seed & 0x1f);
                        } else {
                            m ^= (this.seed | state) ^ state & 8;
                        }
                    } else {
                        state += h * m;
                    }
                } else {
                    m = (m ^ v) - (this.seed ^ h);
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 28) ^ state ^ m) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Hashes up to 32 longs, visiting them from the last index back to 0, into one packed long.
     */
    public long hashLongs(long[] arr) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 105958549;
        int m = bitCount ^ 0x650cc95;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long val = arr[n - 1 - i];
            // Folds each long to 32 bits by xoring its halves; for example, 0x0000000100000002
            // becomes 3.
            int x = (int) (val ^ val >>> 32);
            h ^= m ^ m ^ m << (m & 0x1f);
            m -= (m + state) * 379;
            int sel = (m + m) * 519 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    state ^= (h + m) * 887 ^ state * h;
                } else {
                    // Xoring state with itself sets it to 0 in this path.
                    state ^= state;
                }
            } else {
                m -= h * m;
            }
            int t = state ^ (state << (this.seed & 0x1f) ^ (Integer.lowestOneBit(m) ^ state));
            state = t - (x + t) * 833;
        }
        return (long) (Integer.rotateLeft(h, 1) + m ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Three counters, each gaining 1 to 4 per position over the first up to 64 characters. As in
     * bucketCounts, the characters are read but not mixed, so the bins depend only on seed and the
     * capped length.
     */
    public int[] histogramThree(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 105958265;
        int m = reverseBytes ^ 0x650cb79;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] bins = new int[3];
        for (int i = 0; i < n; i++) {
            str.charAt(n - 1 - i);
            m >>>= h & 0x1f;
            int t = h ^ (Integer.lowestOneBit(h) ^ state);
            int sel = state + state & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        t ^= state - state ^ (state + m) * 345;
                    } else {
                        t = (this.seed ^ t) - (t + t) * 491;
                    }
                } else {
                    m ^= ((t | state) ^ t & 0x3b9) + this.seed * m;
                }
            } else {
                m ^= (this.seed | m) ^ m & 0x2f2;
            }
            h = t - (m + m) * 979;
            state += state ^ h;
            for (int r = 3; r > 0; r--) {
                int next = r - 1;
                if ((h ^ next) > h) {
                    state ^= state >> (this.seed & 0x1f);
                } else {
                    state += (state + next) * 849;
                }
            }
            // The sign bit is cleared so % 3 gives 0..2; (m & 3) + 1 picks the amount added.
            bins[((Integer.rotateLeft(h, 29) - m ^ state) & 0x7fffffff) % 3] += (m & 3) + 1;
        }
        return bins;
    }

    /**
     * Assigns each of up to 32 inputs, in forward order, to one of 15 buckets (0..14) and appends
     * x ^ m to that bucket's list. TreeMap keeps the keys sorted, and empty buckets are absent.
     */
    public Map<Integer, List<Integer>> groupByModulo15(int[] arr) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 105958455;
        int m = reverseBytes ^ 0x650cc37;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int t = h ^ (Integer.reverseBytes(m) ^ h ^ m - this.seed);
            int u = t - Integer.rotateLeft(t, state & 0x1f);
            for (int r = 0; r < 2; r++) {
                // Two passes multiply state by u twice, that is by u squared with wrapping.
                state *= u;
            }
            int k = 2;
            m -= m - state + (u - state);
            do {
                if (state << (k & 0x1f) > k) {
                    state ^= u;
                } else {
                    m += ((u | k) ^ u & 0x104) + state * state;
                }
            } while (--k > 0);
            h = u + (Integer.lowestOneBit(state) ^ m ^ u - state);
            // The sign bit is cleared so % 15 gives 0..14.
            int idx = ((Integer.rotateLeft(h, 28) - m ^ state) & 0x7fffffff) % 15;
            buckets.computeIfAbsent(idx, key -> new ArrayList<>()).add(x ^ m);
        }
        return buckets;
    }

    /**
     * Like groupByBucket, it visits inputs from last to first and uses four buckets. Here each
     * step's bucket comes from rotateLeft(h, 25) ^ state ^ m, and x ^ m is stored.
     */
    public Map<Integer, List<Integer>> groupByModulo4(int[] arr) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 105_958_213;
        int m = bitCount ^ 0x650cb45;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = arr[n - 1 - i];
            int t = m - (h - 1 == h ? (state + state) * 963 + Integer.rotateLeft(m, x & 0x1f)
                    : (h >> (m & 0x1f)) - Integer.rotateLeft(h, 1));
            for (int r = 1; r > 0; r--) {
                t ^= h >>> (t & 0x1f);
                h -= t - this.seed + (state ^ state);
            }
            m = t + (h + state);
            state += h ^ state ^ Integer.rotateLeft(state, state & 0x1f);
            int u = h & 0x190 ^ (h | m) ^ m >>> (m & 0x1f);
            h = u << (u & 0x1f);
            int idx = ((Integer.rotateLeft(h, 25) ^ state ^ m) & 0x7fffffff) % 4;
            buckets.computeIfAbsent(idx, key -> new ArrayList<>()).add(x ^ m);
        }
        return buckets;
    }

    /**
     * Like cumulativeHashes, but the words are combined with xor instead of addition. out[i] is
     * the xor of words 0..i, so word i can be recovered as out[i] ^ out[i - 1].
     */
    public long[] cumulativeXor(int[] arr) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int h = 105_958_768;
        int m = reverse ^ 0x650cd70;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int sel = (h ^ state) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    state = m * x ^ ((m | h) ^ m & 0x57);
                } else {
                    state = (Integer.highestOneBit(this.seed) ^ m) + (m - m);
                }
            } else {
                m += h - state;
            }
            state = state & 0x3ba ^ (state | m) ^ (m ^ x);
            int t = h ^ (state - state ^ m >>> (m & 0x1f));
            // Compares a left-shifted state with itself as signed ints: the first branch mixes
            // seed and bitCount(x) into t, and the else branch folds x and m into state.
            if (state << (t & 0x1f) >= state) {
                int base = this.seed;
                int u = t + t * base;
                t = u ^ base * u + (Integer.bitCount(x) ^ state);
            } else {
                state ^= (x + m) * 715 ^ (m ^ t);
            }
            h = t - state * t;
            acc ^= (long) (Integer.rotateLeft(h, 18) + m ^ state) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Counts up to 32 strings under the key trimmed string, or "" for null, plus a hex suffix
     * "0".."1f". The string's hashCode enters m, so the suffix depends on the string contents as
     * well as on the position. Counts sum to n, and keys keep first-seen order.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int h = 105958418;
        int m = bitCount ^ 0x650cc12;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> cnt = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String x = arr[i];
            int k = (x == null) ? 0 : x.hashCode();
            // m + m == m holds only when m is 0, since 2m equals m in 32-bit arithmetic only for
            // 0; any other m folds the string's hash into m.
            if (m + m == m) {
                h -= m - this.seed;
            } else {
                m -= (state + this.seed) * 29 + ((k | h) ^ h & 0x166);
            }
            state = Integer.reverseBytes(this.seed) ^ m;
            h -= (this.seed + state) * 379 ^ m * h;
            m -= m * state;
            String key = ((x == null) ? "" : x.trim()) + Integer.toHexString((Integer.rotateLeft(h, 9) + m ^ state) & 0x1f);
            Integer cur = cnt.get(key);
            cnt.put(key, (cur == null) ? 1 : (cur + 1));
        }
        return cnt;
    }

    /**
     * Returns e = clamp(d, 0, 64) longs. h stays seed ^ d throughout, while mix and m evolve each
     * step through masks and self-rotations.
     */
    public List<Long> generateSeries(int d) {
        int h = seed ^ d;
        int reverse = Integer.reverse(h);
        int mix = 105_958_101;
        int m = reverse ^ 0x650cad5;
        List<Long> res = new ArrayList<>();
        int e = Math.min(64, Math.max(0, d));
        for (int i = 0; i < e; i++) {
            mix = (mix & 0x103 ^ (mix | m)) - ((seed | h) ^ h & 0x359);
            for (int r = 0; r < 2; r++) {
                // Two self-rotations by m's own low five bits; m = 0 stays 0.
                m = Integer.rotateLeft(m, m & 0x1f);
            }
            m -= Integer.lowestOneBit(seed) ^ m ^ (h + m) * 163;
            res.add(Long.valueOf((long) (Integer.rotateLeft(mix, 10) - m ^ h) << 32 ^ mix & 0xffffffffL));
        }
        return res;
    }

    /**
     * Returns a scaled copy of up to 32 doubles. Each element is multiplied by a factor in 1..128
     * and divided by |m| + 1, where m evolves from the low 32 bits of each element's IEEE bits.
     */
    public double[] scaleDoubles(double[] arr) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 105958045;
        int m = reverseBytes ^ 0x650ca9d;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the long to int keeps only the low 32 bits of the IEEE 754 encoding, which
            // is mostly mantissa.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int sel = this.seed + m & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel == 2) {
                        m += bits + m;
                    } else {
                        m ^= h * state + (Integer.bitCount(m) ^ state);
                    }
                } else {
                    m ^= (bits | state) ^ state & 0xf9;
                }
            } else {
                state = Integer.lowestOneBit(state) ^ h;
            }
            int t = m + (Integer.reverseBytes(this.seed) ^ h ^ ((h | m) ^ h & 0x5f));
            int u = t + ((h >>> (this.seed & 0x1f)) + (t - state));
            h = Integer.rotateLeft(h, state & 0x1f) + (u + h) * 245;
            m = u - (Integer.rotateRight(u, u & 0x1f) + (u + state) * 359);
            // The cast to double comes before Math.abs, so Integer.MIN_VALUE becomes 2147483648.0
            // instead of staying negative, and the divisor is always at least 1. NaN and
            // infinities pass through the arithmetic as IEEE rules dictate.
            out[i] = arr[i] * (((Integer.rotateLeft(h, 11) - m ^ state) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    /**
     * Reads the first up to 64 characters from last to first and cuts them into pieces. A piece is
     * closed when bit 1 of a mix is zero. The pieces hold characters in reversed order; for
     * example, "abc" with no cut comes back as ["cba"]. Null or empty input gives an empty array.
     */
    public String[] splitWords(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 105958795;
        int m = reverseBytes ^ 0x650cd8b;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            m += m - h;
            state -= m * c;
            int rot = Integer.rotateLeft(state, state & 0x1f);
            h = Integer.rotateRight(h, c & 0x1f) ^ rot;
            // Integer.bitCount(1) is 1, so this compares 1 ^ m with state as signed ints.
            if ((Integer.bitCount(1) ^ m) > state) {
                m += (h + h) * 377;
            } else {
                state -= h >>> 1;
            }
            cur.append(c);
            if (((Integer.rotateLeft(h, 27) + m ^ state) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }
}
