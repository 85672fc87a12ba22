/*
 * Derives deterministic values from the instance's seed and an input. Single ints and pairs get
 * mixed, arrays and matrices get 64-bit fold hashes, ints, bytes and doubles get per-element
 * transforms, strings get bucket counts and splits, and maps get their keys rewritten; two methods
 * also sort derived values. Each routine starts its local state from seed and a method-specific
 * constant, then walks a capped prefix of its input (16, 32 or 64 elements), updating that state
 * per element. Several routines read seed again inside their loops. No method writes seed, so the
 * instance's only shared state is whatever value a caller assigns to it.
 */
package app.hash74;

import app.hash30.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeded mixing and hashing routines over arrays, strings and maps.
 * Every routine reads at most the first 16, 32 or 64 input elements.
 */
public final class Hasher {

    /**
     * Public and mutable. Every method copies it into local state at entry, and many read it again
     * inside their loops, so the value it holds for the whole call decides the result, not just
     * its value at entry. With this initial value, seed & 0x1f is 24, which several methods use as
     * a shift or rotation count.
     */
    public int seed = 888184;
    public final long salt = 707768173L;

    /**
     * Returns a new array with one scaled value for each of the first 32 inputs. The h and state
     * updates read only seed, constants and the previous state, never arr[i]. So for a fixed seed,
     * the factor at each position does not depend on the values, and equal positions get equal
     * factors.
     */
    public double[] scaleDoubles(double[] arr) {
        int state = this.seed;
        int h = Integer.reverse(state) ^ 0x2a2fb281;
        // A 50-element input yields 32 outputs. A null input yields a zero-length array instead of
        // throwing.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(arr[i]);
            int seedCopy = this.seed;
            h = (state & 0x149 ^ (state | seedCopy)) + (707768961 >>> (seedCopy & 0x1f)) ^ h;
            state = Integer.rotateRight(h, seedCopy & 0x1f);
            for (int k = 0; k < 2; k++) {
                h = state >> 1;
            }
            // The multiplier is the low 7 mixed bits plus 1, so it lies in 1 to 128. The divisor
            // |h| + 1 is at least 1 and is formed on the double, so h = Integer.MIN_VALUE gives
            // 2147483649 rather than a negative int. Example: arr[i] = 10, masked bits 3 and h = 4
            // give 10 * 4 / 5 = 8. NaN stays NaN, and an infinity keeps its sign.
            out[i] = arr[i] * (((Integer.rotateLeft(707768961, 3) ^ state ^ h) & 0x7f) + 1.0)
                    / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Builds up to 32 derived ints, one per source position, and returns them sorted. The output
     * holds the mixed values, not the source values, so the sort orders the derived numbers. The
     * source array is only read.
     */
    public int[] sortInts(int[] src, boolean descending) {
        int state = this.seed;
        int h = 707768675;
        int x = Integer.reverse(state) ^ 0x2a2fb163;
        int n = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = src[i];
            int t = h ^ Integer.rotateRight(h, x & 0x1f);
            int u = state ^ (state ^ t);
            for (int k = 0; k < 4; k++) {
                // x - x is zero, so the test is x != 0. A nonzero x rewrites u; a zero x makes x
                // equal to u.
                if (x - x != x) {
                    u = t - u - Integer.rotateLeft(t, u & 0x1f);
                } else {
                    x = u - x;
                }
            }
            int seedCopy = this.seed;
            h = t ^ t + seedCopy;
            state = u << (x & 0x1f);
            int shift = h & 0x1f;
            if (h << shift <= x) {
                Integer.rotateRight(x, shift);
                x = (this.seed | h) ^ h & 0x98;
            } else {
                state += Integer.rotateLeft(x, seedCopy & 0x1f) + (x + state);
            }
            // By precedence this is (rotateLeft(h, 8) + x) ^ state, stored in input order before
            // sorting.
            out[i] = Integer.rotateLeft(h, 8) + x ^ state;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i], j = i - 1;
            // descending flips the comparison so larger values move toward the front. The
            // comparisons are strict, so shifting stops at an equal key and equal values keep
            // their relative order. Example, ascending [3, 1, 2]: 1 shifts 3 right giving [1, 3,
            // 2], then 2 shifts 3 giving [1, 2, 3].
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Hashes at most the top-left 16 by 16 block of a possibly jagged matrix into one long. A null
     * row is skipped and leaves the state as it was. Rows shorter than 16 contribute only their
     * own elements.
     */
    public long hashMatrix(int[][] mx) {
        int state = this.seed;
        int h = 707768213;
        int x = Integer.reverse(state) ^ 0x2a2faf95;
        int rows = mx == null ? 0 : Math.min(mx.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = mx[r];
            if (row == null)
                continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Each row is read right to left within its capped width. For a 20-wide row, cols
                // is 16, so indices 15 down to 0 are visited and 16 to 19 are ignored.
                int v = mx[r][cols - 1 - c];
                int t = h * v - Integer.rotateLeft(h, x & 0x1f) + x;
                int u = h - (Integer.bitCount(state) ^ t);
                int rounds = 2;
                // The do-while runs exactly two rounds, and state feeds back into its own rotation
                // count each round.
                do {
                    u = (state ^ u) - (u & 0x3f ^ (u | state));
                    state ^= Integer.rotateRight(u, state & 0x1f);
                } while (--rounds > 0);
                h = u ^ (u ^ u) - Integer.rotateRight(t, this.seed & 0x1f);
                int w = h * v;
                state += h + t + w;
                if ((v ^ state) > h) {
                    x = t + w;
                    state -= Integer.rotateRight(state, state & 0x1f);
                } else {
                    x = t + (h - this.seed - ((state | state) ^ state & 0x4c));
                }
            }
        }
        // By precedence this is ((long) ((rotateLeft(h, 10) + x) ^ state) << 32) ^ (h &
        // 0xffffffffL). The high word is the mixed int and the low word is h read as unsigned. So
        // h = -1 puts 0xffffffff in the low half without sign-extending into the high half.
        return (long) (Integer.rotateLeft(h, 10) + x ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Spreads the first 64 chars over 15 counters, reading from index n - 1 down to 0. Each char
     * adds a weight of 1 to 4 to one slot, so for n chars the slot totals sum to between n and 4n.
     * A null or empty string returns all zeros.
     */
    public int[] countChars15(String s) {
        int state = this.seed;
        int h = 707768806;
        int x = Integer.reverse(state) ^ 0x2a2fb1e6;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        int[] counts = new int[15];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            state -= (x ^ state) - ((this.seed | x) ^ x & 0x11f);
            for (int k = 0; k < 4; k++) {
                // The shift count comes from state's low five bits. The comparison is signed, so a
                // negative h makes this branch rarer than the other.
                if (x >>> (state & 0x1f) <= h) {
                    state ^= Integer.bitCount(x) ^ h ^ (Integer.bitCount(state) ^ state);
                } else {
                    state = Integer.rotateLeft(state, k & 0x1f) ^ x + x;
                }
            }
            x = h - x;
            h -= c + x ^ Integer.rotateRight(x, h & 0x1f);
            // Clearing the sign bit makes the operand non-negative before % 15, so the slot lies
            // in 0..14; for an all-ones value, 0x7fffffff % 15 is 7. The weight (x & 3) + 1 is 1
            // to 4.
            counts[((Integer.rotateLeft(h, 2) ^ state ^ x) & 0x7fffffff) % 15] += (x & 3) + 1;
        }
        return counts;
    }

    /**
     * Folds up to 32 longs, last element first, into a packed long laid out as in hashMatrix. Null
     * or empty input skips the loop and packs the starting state.
     */
    public long hashLongs(long[] arr) {
        int state = this.seed;
        int h = 707768844;
        int x = Integer.reverseBytes(state) ^ 0x2a2fb20c;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            // XORing the two halves reduces each long to 32 bits: 0x0000000100000002 becomes 3.
            // Longs whose halves XOR to the same int enter the mix identically.
            int fold = (int) (v ^ v >>> 32);
            // This reads as (h * fold) & 3. Values 2 and 3 both take the default branch.
            switch (h * fold & 3) {
                case 0:
                    x += state;
                    break;
                case 1:
                    x = x ^ this.seed ^ h - state;
                    break;
                default:
                    h += (state + h) * 911;
            }
            h = h - ((fold + state) * 615 + ((x | state) ^ x & 0x2ef)) + (x ^ state);
            state += h - x + (this.seed + x) * 985;
            int t = h ^ state;
            x ^= t - t;
        }
        return (long) (Integer.rotateLeft(h, 6) - x ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 ints to an output built from the element and from state carried
     * over from earlier elements. The same value can therefore map differently at different
     * positions.
     */
    public int[] mixInts(int[] arr) {
        int state = this.seed;
        int h = 707768432;
        int x = Integer.reverse(state) ^ 0x2a2fb070;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int k = 0; k < 3; k++) {
                // (state | state) is state, so t is state plus state ^ (state & 0x2ff). Each of
                // the three passes rebuilds t from the updated state.
                int t = state + ((state | state) ^ state & 0x2ff);
                state = t - (((t | h) ^ t & 0x3cf) + ((x | x) ^ x & 0x2c5));
            }
            int u = x >>> (v & 0x1f);
            h = u ^ (u + x) * 153;
            state ^= (this.seed ^ x) - Integer.rotateRight(h, state & 0x1f);
            Integer.reverseBytes(x);
            for (int k = 0; k < 3; k++) {
                state ^= this.seed + h;
            }
            // By precedence this is (rotateLeft(h, 18) - x) ^ state.
            out[i] = Integer.rotateLeft(h, 18) - x ^ state;
        }
        return out;
    }

    /**
     * Hashes the first 64 chars, in order, into an int. saltLocal is XORed with seed up front, so
     * different saltLocal values start the same string from different states. A null string hashes
     * like the empty string, returning the starting values folded together.
     */
    public int hashString(String s, int saltLocal) {
        int mixed = saltLocal ^ this.seed;
        int h = 707768809;
        int x = Integer.bitCount(mixed) ^ 0x2a2fb1e9;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int seedCopy = this.seed;
            // The selector is ((x | seed) ^ (x & 0x390)) & 3. Value 3 falls to the default branch,
            // the only branch that reads the char.
            switch (((x | seedCopy) ^ x & 0x390) & 3) {
                case 0:
                    h += (mixed | h) ^ mixed & 0x82;
                    break;
                case 1:
                    mixed = x - mixed;
                    break;
                case 2:
                    h ^= mixed - seedCopy;
                    break;
                default:
                    x -= Integer.rotateLeft(h, c & 0x1f) + ((mixed | mixed) ^ mixed & 0xa0);
            }
            x -= mixed ^ h;
            int t = h & 0x376 ^ (h | c);
            int seedCopy2 = this.seed;
            int u = (t ^ t * seedCopy2 + (t - x)) - (x - seedCopy2 ^ (x ^ mixed));
            // u is recomputed from t, which mixes in c, so every char reaches h here even when the
            // switch did not read it.
            h = u ^ (u ^ mixed) - (x - c);
        }
        return Integer.rotateLeft(h, 25) ^ mixed ^ x;
    }

    /**
     * Copies a map into a new LinkedHashMap in the source's iteration order. Each key is rewritten
     * as prefix + key + a hex tag from the running state, and each value becomes its string form.
     * A null map gives an empty map and a null prefix counts as empty. Null keys and values become
     * the text "null" through String.valueOf.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int state = this.seed;
        int h = 707768357;
        int x = Integer.bitCount(state) ^ 0x2a2fb025;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null)
            return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int t = state ^ (h >> (x & 0x1f)) + (key.hashCode() ^ state);
            int u = h + (x + t);
            int seedCopy = this.seed;
            int w = t + (t << (seedCopy & 0x1f));
            // w - x == w holds exactly when x is zero.
            if (w - x == w) {
                w -= x - seedCopy;
                x -= w >> (u & 0x1f);
            } else {
                u = Integer.rotateRight(w, u & 0x1f) ^ Integer.rotateLeft(x, w & 0x1f);
            }
            h = u ^ (x ^ x);
            int rounds = 3;
            do {
                // rounds counts 3, 2, 1, so when x * x != h the XOR term is bitCount of 3, 2, 1,
                // that is 2, 1, 1.
                x += (x * x == h ? Integer.bitCount(h) : Integer.bitCount(rounds)) ^ w;
            } while (--rounds > 0);
            state = w + x;
            // toHexString prints the int as unsigned, without leading zeros, in 1 to 8 digits: -1
            // gives "ffffffff" and 31 gives "1f". With prefix "p", key "a" and tag 31, the new key
            // is "pa1f".
            String nk = pre + key + Integer.toHexString(Integer.rotateLeft(h, 25) + x ^ state);
            // The tag is appended with no separator, so two rewritten keys can coincide. In that
            // case put replaces the value but keeps the entry at its first insertion position.
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes one int. v first goes through scrambleOne on a HashMixer6 created fresh on every call;
     * the result is then combined with seed through fixed branches.
     */
    public int mixInt(int v) {
        int scrambled = new HashMixer6().scrambleOne(v);
        int mixed = seed ^ scrambled;
        int h = 707768651;
        int x = Integer.bitCount(mixed) ^ 0x2a2fb14b;
        for (int i = 0; i < 3; i++) {
            // The product wraps on overflow, so the comparison is made on the 32-bit wrapped
            // value. The three passes use the same seed and h each time unless the else branch
            // changes h.
            if ((seed + h) * 429 > h) {
                mixed += mixed - h;
            } else {
                h += Integer.lowestOneBit(h) ^ mixed;
            }
        }
        if (h + h < scrambled) {
            int y = mixed ^ (Integer.reverseBytes(scrambled) ^ x) - (x - x);
            mixed = y - (Integer.bitCount(x) ^ y ^ (x + scrambled) * 921);
        } else {
            x ^= x + x ^ mixed << (x & 0x1f);
        }
        int t = x - (x - scrambled - (Integer.bitCount(x) ^ mixed));
        int u = t - ((h + t) * 933 + (mixed + mixed) * 203);
        int w = mixed + (mixed + u - (seed + mixed));
        return Integer.rotateLeft(h, 19) + u ^ w;
    }

    /**
     * Produces one char per input char for the first 64 chars, reading from the last of them back
     * to the first. The result has length min(len, 64), and null gives "".
     */
    public String scrambleString(String s) {
        int state = this.seed;
        int h = 707768224;
        int x = Integer.bitCount(state) ^ 0x2a2fafa0;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int u = x ^ (Integer.reverse(this.seed) ^ h ^ state << (x & 0x1f));
            int w = h + Integer.rotateRight(u, c & 0x1f);
            x = u ^ ((u | state) ^ u & 0x3c6);
            h = x - c - (w & 0x12b ^ (c | w));
            state ^= state * h;
            for (int k = 0; k < 4; k++) {
                int shift = h & 0x1f;
                state ^= Integer.rotateRight(h, shift) != x ? (h ^ state) - (this.seed + h) * 807
                        : state >>> shift ^ ((state | state) ^ state & 0x34b);
            }
            // The low six bits plus 32 give codes 32 to 95, the range from space to underscore: 0
            // maps to ' ' and 63 to '_'.
            sb.append((char) (((Integer.rotateLeft(h, 16) ^ state ^ x) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Combines a seed-dependent mix of a and b with the gcd of their offset magnitudes, returning
     * a long.
     */
    public long gcdMix(int a, int b) {
        int[] buf = new int[3];
        int mixed = a ^ b ^ this.seed;
        int x = Integer.reverse(mixed) ^ 0x2a2fb105;
        buf[0] = x - 707768581;
        buf[1] = x * x;
        buf[2] = mixed * x;
        for (int i = 0; i < 3; i++) {
            // Each of the three passes subtracts a different buf entry, so every one of the values
            // set above feeds mixed.
            mixed += (this.seed + x) * 849 + (mixed - buf[i]);
        }
        int t = x ^ Integer.rotateLeft(mixed, x & 0x1f);
        int u = 707768581 << (mixed & 0x1f) ^ 707768581 - t;
        int w = 707768581 + (((u | u) ^ u & 0x242) - Integer.rotateRight(u, u & 0x1f));
        int y = (t + t) * 945 - Integer.rotateLeft(t, w & 0x1f);
        int seedCopy = this.seed;
        int z = (w >>> (seedCopy & 0x1f)) + ((seedCopy | y) ^ y & 0x283);
        // The magnitudes are taken in long, so a = Integer.MIN_VALUE gives 2147483648 instead of
        // staying negative. Adding an offset of 1 to 256 keeps both operands at least 1, so gb
        // starts nonzero and the gcd is at least 1.
        long ga = Math.abs((long) a) + (u & 0xff) + 1L;
        long gb = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's gcd of the two offset magnitudes
        while (gb != 0) {
            // Example with ga = 6 and gb = 10: the pairs go (10, 6), (6, 4), (4, 2), (2, 0),
            // leaving 2. gb shrinks strictly at each step, so the loop ends.
            long r = ga % gb;
            ga = gb;
            gb = r;
        }
        // The int on the right is sign-extended to long before the XOR, so a negative mix value
        // flips all 32 high bits of the gcd.
        return ga ^ (u ^ Integer.rotateLeft(w, 19) - z);
    }

    public int mixPair(int a, int b) {
        int mixed = b ^ a ^ this.seed;
        int x = 0x2a2fb119 ^ Integer.reverseBytes(mixed);
        int t = Integer.reverse(a) ^ mixed;
        // x ^ x is zero, so u is 0 and drops out of the sums and XORs that use it.
        int u = x ^ x;
        int w = t - ((mixed ^ t) + u);
        int seedCopy = this.seed;
        int r;
        // This is (x << (seed & 0x1f)) & 3. With the initial seed the shift is 24, so the low two
        // bits are clear and case 0 is taken. Case 1 needs a shift of 0 and x & 3 == 1. The
        // default needs a shift of 0 with x & 3 equal to 2 or 3, or a shift of 1 with x odd.
        switch (x << (seedCopy & 0x1f) & 3) {
            case 0:
                r = Integer.rotateLeft(w, x & 0x1f) + (x + w) * 967;
                break;
            case 1:
                r = w - (seedCopy ^ mixed);
                break;
            default:
                r = w + (mixed ^ x);
        }
        int shift = r & 0x1f;
        int y = x >>> shift ^ u;
        int z = mixed & 0x376 ^ (mixed | y) ^ Integer.rotateRight(r, shift);
        return Integer.rotateLeft(r, 14) ^ z ^ y;
    }

    /**
     * Folds up to 32 longs, last element first, into a packed long. Each element enters through
     * the bit-reversed XOR of its halves, and state carries the input.
     */
    public long foldLongs(long[] arr) {
        int state = this.seed;
        int h = 707769080;
        int x = Integer.bitCount(state) ^ 0x2a2fb2f8;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            // The cast keeps the XOR of the long's two halves, and Integer.reverse mirrors those
            // 32 bits before they are added in.
            int t = (Integer.lowestOneBit(h) ^ x) + (Integer.reverse((int) (v ^ v >>> 32)) ^ h);
            x -= this.seed ^ x;
            for (int k = 0; k < 2; k++) {
                t ^= this.seed ^ h;
                h -= Integer.rotateRight(h, h & 0x1f);
            }
            state = (x + t) * 781 ^ t;
        }
        // The packing matches hashMatrix: the mixed int fills the high word and h, read as
        // unsigned, fills the low word.
        return (long) (Integer.rotateLeft(h, 10) + x ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1 when none
     * matches or the array is null or empty. target also seeds the mix, so the same array can
     * match at different positions for different targets.
     */
    public int lastMatchIndex(int[] arr, int target) {
        int mixed = seed ^ target;
        int h = 707768765;
        int x = Integer.reverseBytes(mixed) ^ 0x2a2fb1bd;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = mixed + (h >> (h & 0x1f));
            h ^= (seed | x) ^ x & 0xb1;
            for (int k = 0; k < 2; k++) {
                t += Integer.highestOneBit(seed) ^ t;
            }
            if (Integer.rotateRight(h, t & 0x1f) > 22) {
                t = Integer.rotateRight(h, h & 0x1f) ^ x - v;
            } else {
                h ^= (h | t) ^ h & 0x342;
            }
            int u = (x | t) ^ x & 0x190;
            int w = t - (Integer.bitCount(v) ^ x ^ u);
            mixed = w ^ h - w;
            // The loop has no break, so a later match overwrites found, and every capped position
            // is mixed even after a match.
            if ((Integer.rotateLeft(h, 30) + x ^ mixed) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Spreads the first 64 chars, read forward, over four counters, each char adding a weight of 1
     * to 4.
     */
    public int[] countChars4(String s) {
        int state = this.seed;
        int h = 707769024;
        int x = Integer.reverseBytes(state) ^ 0x2a2fb2c0;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        int[] counts = new int[4];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int t;
            // The comparison is signed, so any negative h ^ c also takes this branch along with
            // values 0 to 7.
            if ((h ^ c) <= 7) {
                h += x >> (this.seed & 0x1f);
                t = state << (state & 0x1f);
            } else {
                t = Integer.rotateRight(x, c & 0x1f);
            }
            int u = state + (Integer.reverse(h) ^ h);
            h += u * t;
            int seedCopy = this.seed;
            state = u ^ (t + seedCopy + (h - h) ^ h);
            x = Integer.rotateRight(h, seedCopy & 0x1f);
            // The sign bit is cleared before % 4, so the slot lies in 0..3; an all-ones value
            // gives 3.
            counts[((Integer.rotateLeft(h, 13) ^ state ^ x) & 0x7fffffff) % 4] += (x & 3) + 1;
        }
        return counts;
    }

    /**
     * Maps each of the first 32 bytes to one output byte. target and seed set the starting state,
     * and each result depends on earlier bytes through mixed and h.
     */
    public byte[] mixBytes(byte[] arr, int target) {
        int mixed = target ^ this.seed;
        int h = 707769045;
        int x = Integer.reverseBytes(mixed) ^ 0x2a2fb2d5;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // b is sign-extended when used in int arithmetic, so byte 0xFF counts as -1, while b &
            // 0x1f takes its low five bits, 31 in that case, as a rotation count.
            byte b = arr[i];
            int t = h - (x ^ h);
            x = Integer.rotateRight(mixed, b & 0x1f) ^ (mixed ^ b);
            int seedCopy = this.seed;
            int u = mixed & 0x31c ^ (seedCopy | mixed) ^ (mixed ^ seedCopy);
            // k runs 1 then 0, and the rotated t is compared with the loop counter itself.
            for (int k = 1; k >= 0; k--) {
                if (Integer.rotateRight(t, u & 0x1f) != k) {
                    t ^= t - x;
                } else {
                    u += x * u;
                }
            }
            mixed = u ^ (this.seed ^ u);
            h = t + (b * t ^ t >> (x & 0x1f));
            // The cast keeps only the low 8 bits of ((rotateLeft(h, 11) - x) ^ mixed).
            out[i] = (byte) (Integer.rotateLeft(h, 11) - x ^ mixed);
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor of 1 to 128, divided by |x| + 1, where x
     * carries the running state. As in scaleDoubles, null gives an empty array.
     */
    public double[] weightDoubles(double[] arr) {
        int state = this.seed;
        int h = 707769169;
        int x = Integer.reverse(state) ^ 0x2a2fb351;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int lo = (int) Double.doubleToLongBits(arr[i]);
            h -= (Integer.reverseBytes(state) ^ x) - (x << (x & 0x1f));
            int t = state ^ state + state;
            // The loop body runs once, with k = 0, so the test compares the shifted x with zero.
            for (int k = 0; k < 1; k++) {
                if (x << (this.seed & 0x1f) == k) {
                    x = x * h + (h + x);
                } else {
                    t = t & 0x151 ^ (t | x) ^ ((h | k) ^ h & 0x101);
                }
            }
            x -= Integer.rotateRight(x, h & 0x1f) ^ ((t | x) ^ t & 0x3df);
            int seedCopy = this.seed;
            state = t - (h - seedCopy) ^ h - seedCopy;
            Integer.rotateRight(x, lo & 0x1f);
            for (int k = 0; k < 3; k++) {
                int seedNow = this.seed;
                h -= h + seedNow - (seedNow ^ state);
            }
            // The divisor |x| + 1 is at least 1 and is built on the double, so x =
            // Integer.MIN_VALUE does not overflow.
            out[i] = arr[i] * (((Integer.rotateLeft(h, 13) + x ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /**
     * Hashes one int against seed with no input loop. An equality test chooses one of two ways to
     * derive u, and only the first of them rewrites h.
     */
    public int hashIntSalted(int v) {
        int mixed = seed ^ v;
        int reversed = Integer.reverse(mixed);
        int h = 707768898;
        int x = reversed ^ 0x2a2fb242;
        for (int i = 0; i < 2; i++) {
            // x and seed do not change inside this loop, so each pass adds the same amount, and
            // mixed grows by twice that amount.
            mixed = mixed + ((0x2a2fb242 | x) ^ 0x200) - (seed ^ 0x2a2fb242);
        }
        int t = mixed ^ (reversed ^ (0x2a2fb242 ^ mixed));
        int u;
        if ((x + 707768898) * 851 == t) {
            h = 707768898 - (v ^ x ^ Integer.rotateRight(t, t & 0x1f));
            u = x - (h - x + seed * t);
        } else {
            u = x + (t + x) * 361;
        }
        int w = t * t ^ u;
        // By precedence this is t ^ (rotateLeft(h + (t << (t & 0x1f)), 14) - w).
        return t ^ Integer.rotateLeft(h + (t << (t & 0x1f)), 14) - w;
    }

    /**
     * Cuts the first 64 chars into pieces, reading from the last of them back to the first. A
     * piece closes after a char whenever the low three bits of the mixed value are zero. Pieces
     * hold chars in reversed order, so joining them gives the reversed prefix: "abc" could yield
     * ["cb", "a"].
     */
    public String[] splitByHash(String s) {
        int state = this.seed;
        int h = 707768968;
        int x = Integer.reverse(state) ^ 0x2a2fb288;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            state -= ((state | state) ^ state & 0x2e6) + (h >> (x & 0x1f));
            if ((state + c) * 305 != 7) {
                h = this.seed ^ x ^ Integer.rotateLeft(state, c & 0x1f);
            } else {
                x ^= (this.seed + h) * 909 - (x ^ x);
            }
            int t = x - ((state ^ state) + (h + state) * 609) + (h * state - ((h | c) ^ h & 0x36f));
            x = t + (t * c ^ Integer.rotateRight(t, t & 0x1f));
            cur.append(c);
            // A cut requires the low three bits of (rotateLeft(h, 24) ^ state ^ x) to be zero.
            if (((Integer.rotateLeft(h, 24) ^ state ^ x) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing piece. Each stored piece holds at least the char that closed it, so
        // no piece is empty, and null or empty input returns a zero-length array.
        if (cur.length() > 0)
            out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Produces a running XOR of per-element 64-bit words. out[i] is the XOR of the words for
     * elements 0 through i, so out[i] ^ out[i - 1] recovers the word for element i.
     */
    public long[] hashIntsToLongs(int[] arr) {
        int state = this.seed;
        int h = 707768767;
        int x = Integer.reverse(state) ^ 0x2a2fb1bf;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = (h ^ v) + (h + v) * 871;
            for (int k = 0; k < 2; k++) {
                state ^= x + state ^ ((x | x) ^ x & 0x10a);
                t = t + t ^ Integer.rotateLeft(state, t & 0x1f);
            }
            state += Integer.reverseBytes(this.seed) ^ x;
            int rotated = Integer.rotateLeft(state, x & 0x1f);
            h = rotated + ((Integer.bitCount(rotated) ^ rotated) + rotated * x);
            // The word is packed as in hashMatrix, with the mixed int high and h unsigned low, and
            // then XORed into the accumulator.
            acc ^= (long) (Integer.rotateLeft(h, 4) + x ^ state) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Scales the first 32 doubles like scaleDoubles. Here, though, the low 32 bits of each value's
     * IEEE bit pattern enter the state, so the factor depends on the values as well as the
     * positions.
     */
    public double[] scaleDoublesWithState(double[] arr) {
        int state = this.seed;
        int h = 707768297;
        int x = Integer.reverseBytes(state) ^ 0x2a2fafe9;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the long bit pattern to int keeps its low 32 bits. For 1.0, whose pattern is
            // 0x3FF0000000000000, that is 0, so such values contribute only through the
            // multiplication below.
            int lo = (int) Double.doubleToLongBits(arr[i]);
            int t = state - ((this.seed ^ state) - state * lo);
            x -= t * lo + (t + t);
            int u = h - Integer.rotateLeft(t, t & 0x1f);
            state = t ^ (t ^ x);
            for (int k = 0; k < 2; k++) {
                u += x ^ lo;
                state += u;
            }
            for (int k = 0; k < 3; k++) {
                state ^= x + state - Integer.rotateRight(u, lo & 0x1f);
                x ^= Integer.rotateLeft(state, u & 0x1f);
            }
            h = u - ((state ^ state) + ((this.seed | x) ^ x & 0x32a));
            // The multiplier is the low 7 bits plus 1 (1 to 128) and the divisor is |x| + 1,
            // formed on the double.
            out[i] = arr[i] * (((Integer.rotateLeft(h, 8) ^ state ^ x) & 0x7f) + 1.0)
                    / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /**
     * Produces a running difference of per-element 64-bit words starting from 0: out[i] = out[i -
     * 1] - word for element i, with long arithmetic wrapping on overflow.
     */
    public long[] cumulativeLongs(int[] src) {
        int state = this.seed;
        int h = 707768815;
        int x = Integer.reverseBytes(state) ^ 0x2a2fb1ef;
        int n = src == null ? 0 : Math.min(src.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = src[i];
            int t = state ^ (Integer.lowestOneBit(h) ^ x ^ (Integer.reverse(x) ^ h));
            int u = t - (t + v + (Integer.highestOneBit(t) ^ x));
            int w = h ^ h + u;
            int k = 4;
            // k takes the values 4, 3, 2, 1, so the body runs four times, and each value enters
            // the XOR into u.
            do {
                x -= Integer.rotateLeft(x, v & 0x1f);
                u ^= x - k ^ (u ^ k);
            } while (--k > 0);
            state = u ^ x ^ (v ^ w);
            h = w + (((w | w) ^ w & 0x28d) + (this.seed + x));
            acc -= (long) (Integer.rotateLeft(h, 2) - x ^ state) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Folds up to 32 longs, last element first, into a packed long. A signed comparison chooses
     * which of two ways state and h advance.
     */
    public long foldLongsChained(long[] arr) {
        int state = this.seed;
        int h = 707768637;
        int x = Integer.reverseBytes(state) ^ 0x2a2fb13d;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            // The fold is the XOR of the long's two halves, as in hashLongs.
            int fold = (int) (v ^ v >>> 32);
            int t = x ^ (h << (state & 0x1f)) - (h + fold) * 523;
            int seedCopy = this.seed;
            h = (t ^ seedCopy) + (Integer.reverseBytes(seedCopy) ^ state);
            int seedCopy2 = this.seed;
            int u = t + (state ^ seedCopy2);
            x = u + (u - state);
            if ((state ^ seedCopy2) < x) {
                h = state * state ^ Integer.rotateLeft(h, seedCopy2 & 0x1f) ^ h;
                state = h - x;
            } else {
                state = state ^ Integer.bitCount(h) ^ x >>> (fold & 0x1f);
            }
        }
        // The high word is (rotateLeft(h, 1) - x) ^ state and the low word is h unsigned.
        return (long) (Integer.rotateLeft(h, 1) - x ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Rewrites map keys like prefixMapKeys and with the same null handling. Here the key's
     * hashCode drives more rounds of the running state, and the tag comes from a different final
     * combination.
     */
    public Map<String, String> prefixMapKeysMixed(Map<String, String> in, String prefix) {
        int state = this.seed;
        int h = 707768687;
        int x = Integer.reverseBytes(state) ^ 0x2a2fb16f;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null)
            return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int t = state ^ (x >>> (hash & 0x1f) ^ this.seed * x);
            h ^= (x + h) * 115;
            int rounds = 3;
            do {
                // x ^ x is zero, so the test is t > 0, signed.
                if ((x ^ x) < t) {
                    x -= t + x + (x ^ hash);
                } else {
                    x ^= this.seed ^ t;
                }
            } while (--rounds > 0);
            for (int k = 0; k < 4; k++) {
                t -= t - hash + x * h;
                h += h ^ t ^ (x + t) * 229;
            }
            int u = t + (this.seed + h) * 685;
            x += Integer.reverse(x) ^ x;
            state = u - ((x >> (u & 0x1f)) - (u + x));
            // The hex tag has 1 to 8 digits with no separator from the key, so rewritten keys can
            // coincide, and put then keeps the later value.
            String nk = pre + key + Integer.toHexString(Integer.rotateLeft(h, 31) + x ^ state);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Spreads the first 64 chars, read from the last back to the first, over eight counters. Each
     * char enters only through its low five bits, used as a rotation count: 'A' (65) and 'a' (97)
     * both give 1.
     */
    public int[] countChars8(String s) {
        int state = this.seed;
        int h = 707768953;
        int x = Integer.reverse(state) ^ 0x2a2fb279;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        int[] counts = new int[8];
        for (int i = 0; i < n; i++) {
            int shift = text.charAt(n - 1 - i) & 0x1f;
            for (int k = 0; k < 3; k++) {
                h = x + x + (this.seed + state);
            }
            x ^= Integer.rotateRight(h, shift);
            int t = h & 0xa6 ^ (h | x);
            h = t ^ (Integer.reverse(t) ^ state);
            // The slot lies in 0..7 after the sign bit is cleared; an all-ones value gives 7. The
            // weight is 1 to 4.
            counts[((Integer.rotateLeft(h, 16) ^ state ^ x) & 0x7fffffff) % 8] += (x & 3) + 1;
        }
        return counts;
    }

    /**
     * Combines a seed-dependent mix of a and b with the gcd of their offset magnitudes. Only a,
     * not b, enters the mixing loop; b enters through mixed and the gcd.
     */
    public long gcdMixLong(int a, int b) {
        int mixed = a ^ b ^ seed;
        int x = Integer.bitCount(mixed) ^ 0x2a2fb06a;
        for (int i = 0; i < 4; i++) {
            int t = x - ((0x2a2fb06a | a) ^ 0xa);
            x = t - ((0x2a2fb06a ^ mixed) + (Integer.reverse(t) ^ t));
        }
        int u = 0x2a2fb06a ^ Integer.rotateRight(x, 10);
        int w = x + (mixed - x + ((mixed | a) ^ mixed & 0x2a6));
        int y = u ^ mixed - a;
        for (int i = 0; i < 3; i++) {
            // Three logical shifts by the same count w & 0x1f. A count of 10 removes 30 bits in
            // total, and a count of 0 leaves y unchanged.
            y >>>= w & 0x1f;
        }
        // Offsets of 1 to 256 from mixed and y keep both operands at least 1, and widening to long
        // keeps Integer.MIN_VALUE positive.
        long ga = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long gb = Math.abs((long) b) + (y & 0xff) + 1L;
        // Euclid's gcd of the two offset magnitudes
        while (gb != 0) {
            long r = ga % gb;
            ga = gb;
            gb = r;
        }
        // The right-hand int is sign-extended before the XOR with the gcd.
        return ga ^ (mixed ^ Integer.rotateLeft(y, 6) ^ w);
    }

    /**
     * Splits the first 64 chars, read from the last back to the first, into a List of pieces.
     * Joining them gives the reversed prefix, and no piece is empty.
     */
    public List<String> splitOnHashMask4(String s) {
        int state = this.seed;
        int h = 707768406;
        int x = Integer.reverseBytes(state) ^ 0x2a2fb056;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int t = state ^ (h ^ c);
            int u = h - ((h + t) * 861 - (x ^ c));
            if (u << (t & 0x1f) == u) {
                state = t ^ u << (u & 0x1f);
            } else {
                state = t - (x + t) * 815;
            }
            // u - u is zero, so x is reset to seed for every char, and x carries nothing between
            // iterations.
            int diff = u - u;
            int seedCopy = this.seed;
            x = diff ^ seedCopy;
            h = u - (seedCopy + state);
            cur.append(c);
            // & 4 tests bit 2 only: a piece closes when that bit of the mixed value is clear.
            if (((Integer.rotateLeft(h, 24) ^ state ^ x) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0)
            out.add(cur.toString());
        return out;
    }

    /**
     * Counts the first 32 strings under keys built from the trimmed string plus a short hex tag
     * from the running state. The result map keeps keys in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int state = this.seed;
        int h = 707769037;
        int x = Integer.reverseBytes(state) ^ 0x2a2fb2cd;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> acc = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null element hashes as 0 and is keyed as "" plus its tag.
            int v = s == null ? 0 : s.hashCode();
            int t = h ^ x + state;
            int u = t - state;
            h = t + (u - t - u * t);
            int rotated = Integer.rotateLeft(u, h & 0x1f);
            state = rotated ^ (rotated - rotated ^ h * v);
            switch (Integer.rotateLeft(x, this.seed & 0x1f) & 3) {
                case 0:
                    state += (v ^ x) + (h << (this.seed & 0x1f));
                    break;
                case 1:
                    h -= Integer.reverseBytes(this.seed) ^ h;
                    break;
                default:
                    x += (x >>> (v & 0x1f)) + ((x | state) ^ x & 0x2f2);
            }
            // The tag is toHexString of a value in 0..31, one or two hex digits: 26 gives "1a", so
            // " ab " with that tag becomes "ab1a". Strings differing only in outer spaces share
            // the trimmed part, but their tags can differ because their hashCodes do.
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 20) - x ^ state) & 0x1f);
            Integer c = acc.get(key);
            // get returns null for a new key, which starts the count at 1; a repeated key adds 1.
            acc.put(key, c == null ? 1 : (c + 1));
        }
        return acc;
    }

    /**
     * Maps each of the first 32 bytes to one output byte, salted by target and seed. Each byte
     * also feeds the state used for later bytes.
     */
    public byte[] mixBytesSalted(byte[] arr, int target) {
        int mixed = target ^ this.seed;
        int h = 707768220;
        int x = Integer.reverse(mixed) ^ 0x2a2faf9c;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = arr[i];
            int seedCopy = this.seed;
            int t = mixed - (h - b - mixed * seedCopy);
            int u = h - (seedCopy + t) * 255;
            h = u + Integer.rotateRight(u, t & 0x1f) - Integer.rotateLeft(t, x & 0x1f);
            for (int k = 0; k < 2; k++) {
                // x * t wraps on overflow, and the comparison is signed, so any wrapped negative
                // product takes the first branch.
                if (x * t <= 30) {
                    h = ((x | x) ^ x & 0x2b2) + ((t | b) ^ t & 0x2bd);
                } else {
                    t -= h - h ^ h + h;
                }
            }
            mixed = t + (h >> (h & 0x1f));
            int round = 4;
            // round runs 4 down to 1, so the body runs four times and mixed is rotated by a
            // different count each time.
            do {
                x += Integer.reverse(b) ^ h;
                mixed = Integer.rotateRight(h, round & 0x1f) - Integer.rotateRight(mixed, this.seed & 0x1f);
            } while (--round > 0);
            // The cast keeps only the low 8 bits of ((rotateLeft(h, 24) + x) ^ mixed).
            out[i] = (byte) (Integer.rotateLeft(h, 24) + x ^ mixed);
        }
        return out;
    }

    /**
     * Splits the first 64 chars, read forward, into an array of non-empty pieces, so joining them
     * gives back the capped prefix. Null or empty input returns a zero-length array.
     */
    public String[] splitByHashBits(String s) {
        int state = this.seed;
        int h = 707768741;
        int x = Integer.bitCount(state) ^ 0x2a2fb1a5;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            h += ((state | state) ^ state & 0xd9) + Integer.rotateLeft(x, c & 0x1f);
            state = state & 0x15e ^ (state | c);
            int seedCopy = this.seed;
            // (state ^ seed) & 3 is 0 to 3, and each value has its own case.
            switch ((state ^ seedCopy) & 3) {
                case 0:
                    h ^= state * x;
                    break;
                case 1:
                    state += (h << (seedCopy & 0x1f)) + (Integer.lowestOneBit(h) ^ x);
                    break;
                case 2:
                    state ^= x * c;
                    break;
                case 3:
                    state += ((h | h) ^ h & 0xc0) + ((x | x) ^ x & 0x10e);
                    break;
                default:
                    x += state ^ state;
            }
            x -= Integer.reverse(c) ^ state;
            cur.append(c);
            // A piece closes when bit 2 of (rotateLeft(h, 25) ^ state ^ x) is clear.
            if (((Integer.rotateLeft(h, 25) ^ state ^ x) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0)
            out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Distributes the first 32 ints, last element first, into buckets keyed 0 to 12. Each list
     * stores v ^ x for its element, not v itself, in processing order. Buckets appear in the order
     * they are first used, and null or empty input returns an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int state = this.seed;
        int h = 707768568;
        int x = Integer.reverse(state) ^ 0x2a2fb0f8;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> acc = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            switch (state << (x & 0x1f) & 3) {
                case 0:
                    state -= this.seed + state;
                    break;
                case 1:
                    state += ((x | h) ^ x & 0x3ab) - this.seed * h;
                    break;
                case 2:
                    h -= h >>> (h & 0x1f);
                    break;
                default:
                    state += h - state;
            }
            if (state - v > h) {
                int y = x ^ (Integer.bitCount(x) ^ x);
                x = y ^ y * h;
            } else {
                state += ((h | h) ^ h & 0x192) - (x + x);
            }
            h += x - state ^ h - v;
            int t = state * h ^ this.seed * h;
            int u = (x + v) * 825;
            x = u + ((Integer.lowestOneBit(t) ^ h) - (u + v));
            state = t + (Integer.rotateLeft(x, h & 0x1f) - (Integer.bitCount(x) ^ t));
            // Clearing the sign bit keeps the bucket in 0..12; an all-ones value gives 2147483647
            // % 13 = 10.
            int bucket = ((Integer.rotateLeft(h, 26) + x ^ state) & 0x7fffffff) % 13;
            // Get-or-create keeps one list per bucket, so later elements append to a list created
            // earlier.
            List<Integer> lst = acc.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                acc.put(bucket, lst);
            }
            lst.add(v ^ x);
        }
        return acc;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1. target
     * seeds mixed, and the loop has no break, so later matches overwrite found.
     */
    public int lastMatchIndexMixed(int[] arr, int target) {
        int mixed = this.seed ^ target;
        int h = 707768650;
        int x = Integer.bitCount(mixed) ^ 0x2a2fb14a;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int seedCopy = this.seed;
            // mixed * seed wraps on overflow; the signed comparison on the wrapped value chooses
            // which of mixed or h advances.
            if (mixed * seedCopy < mixed) {
                int t = x - (h * seedCopy - ((seedCopy | h) ^ h & 0x3bc));
                mixed ^= t & 0xc1 ^ (t | h) ^ (Integer.reverseBytes(mixed) ^ h);
            } else {
                h = (h + v) * 937 ^ (Integer.reverse(mixed) ^ h);
            }
            x = (this.seed + h) * 787;
            int rounds = 3;
            // Three rounds, each rotating h by mixed's low five bits and XORing in mixed * x.
            do {
                h = h + Integer.rotateLeft(h, mixed & 0x1f) ^ mixed * x;
            } while (--rounds > 0);
            int seedCopy2 = this.seed;
            mixed += mixed + seedCopy2 ^ mixed >>> (seedCopy2 & 0x1f);
            h ^= Integer.lowestOneBit(seedCopy2) ^ x;
            if ((Integer.rotateLeft(h, 7) - x ^ mixed) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Spreads the first 64 chars, read forward, over 13 counters, each char adding 1 to 4.
     */
    public int[] countChars13(String s) {
        int state = this.seed;
        int h = 707768908;
        int x = Integer.reverseBytes(state) ^ 0x2a2fb24c;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        int[] counts = new int[13];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int t = x - ((state << (c & 0x1f)) + (x ^ x));
            Integer.reverse(state);
            for (int k = 0; k < 4; k++) {
                h = this.seed ^ state;
            }
            int u;
            // This is a signed comparison, equivalent to state >= 2 * c when no overflow occurs,
            // and it chooses how u is formed.
            if (state - c >= c) {
                u = state ^ (Integer.reverseBytes(state) ^ state);
                t -= u;
            } else {
                u = state ^ (h + t) * 23 + this.seed * h;
            }
            int w = t ^ (t + u ^ (Integer.lowestOneBit(u) ^ h));
            int rotated = Integer.rotateRight(h, this.seed & 0x1f);
            int shift = h & 0x1f;
            int y = u ^ (rotated ^ Integer.rotateRight(w, shift));
            x = w >> shift;
            state = y - (y * y ^ (this.seed + h) * 987);
            // The slot lies in 0..12 after the sign bit is cleared.
            counts[((Integer.rotateLeft(h, 17) - x ^ state) & 0x7fffffff) % 13] += (x & 3) + 1;
        }
        return counts;
    }

    /**
     * Combines a seed-dependent mix of a and b with the gcd of their offset magnitudes. a's low
     * five bits also serve as a rotation count.
     */
    public long gcdMixInts(int a, int b) {
        int mixed = a ^ b ^ seed;
        int x = Integer.bitCount(mixed) ^ 0x2a2faff8;
        int doubled = x + x;
        int t = 707768312 + (((seed | x) ^ x & 0x2a) + doubled);
        int u = mixed + (Integer.rotateRight(x, mixed & 0x1f) ^ (x + mixed) * 991);
        // k takes the values 2, 1, 0, and u - x is compared with the counter each pass.
        for (int k = 2; k >= 0; k--) {
            int rotated;
            if (u - x != k) {
                t = seed ^ u;
                rotated = Integer.rotateLeft(u, a & 0x1f);
            } else {
                rotated = (seed + x) * 989;
            }
            t ^= rotated;
        }
        if (((t | a) ^ t & 0xa) == u) {
            u -= Integer.lowestOneBit(a) ^ u;
            x -= x - seed;
        } else {
            t += doubled * 197 ^ Integer.rotateLeft(x, a & 0x1f);
        }
        int w = t - ((seed | t) ^ t & 0x2fc);
        int y = u ^ (w - x ^ w + u);
        // Offsets of 1 to 256 from y and w keep both gcd operands at least 1.
        long ga = Math.abs((long) a) + (y & 0xff) + 1L;
        long gb = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's gcd of the two offset magnitudes
        while (gb != 0) {
            long r = ga % gb;
            ga = gb;
            gb = r;
        }
        // By precedence this is y ^ (rotateLeft(w, 23) + x), sign-extended to long before the XOR
        // with the gcd.
        return ga ^ (y ^ Integer.rotateLeft(w, 23) + x);
    }

    /**
     * Splits the first 64 chars, read forward, into a List of non-empty pieces. A piece closes
     * when the low three bits of the mixed value are zero.
     */
    public List<String> splitOnHashMask7(String s) {
        int state = this.seed;
        int h = 707768435;
        int x = Integer.reverseBytes(state) ^ 0x2a2fb073;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            x += x + state;
            for (int k = 0; k < 2; k++) {
                // (x | x) is x, and x ^ (x & 0x60) clears bits 5 and 6. So the test holds exactly
                // when both of those bits of x are zero.
                if (((x | x) ^ x & 0x60) == x) {
                    state ^= x - state;
                } else {
                    h += (this.seed + x) * 323;
                }
            }
            h ^= Integer.rotateRight(state, c & 0x1f) ^ state - h;
            state ^= (x ^ c) - (x >>> (this.seed & 0x1f));
            cur.append(c);
            if (((Integer.rotateLeft(h, 10) ^ state ^ x) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0)
            out.add(cur.toString());
        return out;
    }

    /**
     * Splits the first 64 chars, read from the last back to the first, into a List of non-empty
     * pieces. Joining them gives the reversed prefix.
     */
    public List<String> splitOnHashMask4Reverse(String s) {
        int state = this.seed;
        int h = 707768412;
        int x = Integer.reverseBytes(state) ^ 0x2a2fb05c;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            // state * state wraps, and the comparison is with the char's value 0 to 65535.
            if (state * state != c) {
                x -= h - c;
                h -= (x | state) ^ x & 0x3a5;
            } else {
                x = (this.seed + state) * 75 + (x + x) * 127;
            }
            int t = state + ((h + h) * 275 ^ h - c);
            h += Integer.rotateLeft(t, t & 0x1f) + (t + t);
            state = t ^ (h + h) * 449;
            cur.append(c);
            // A piece closes when bit 2 of ((rotateLeft(h, 16) - x) ^ state) is clear.
            if (((Integer.rotateLeft(h, 16) - x ^ state) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0)
            out.add(cur.toString());
        return out;
    }

    /**
     * Builds up to 32 derived ints, one per source position, and returns them sorted with a
     * selection sort. As in sortInts, the output holds mixed values, not the source values.
     */
    public int[] selectionSortInts(int[] src, boolean descending) {
        int state = this.seed;
        int h = 707768631;
        int x = Integer.reverse(state) ^ 0x2a2fb137;
        int n = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            int t = h - x + (h + x);
            int seedCopy = this.seed;
            switch (x - seedCopy & 3) {
                case 0:
                    x = (x ^ Integer.reverse(seedCopy)) - (t >> (state & 0x1f));
                    break;
                case 1:
                    t ^= Integer.bitCount(x) ^ t;
                    break;
                case 2:
                    x ^= x - x;
                    break;
                case 3:
                    t += (state | x) ^ state & 0x2bf;
                    break;
                default:
                    x -= v + state;
            }
            int rounds = 4;
            // Declared outside the do block so that the seed read on the last pass is still in
            // scope for the shift that follows the loop.
            int seedNow;
            do {
                seedNow = this.seed;
                t -= t * seedNow ^ (x ^ t);
                state += state - x;
            } while (--rounds > 0);
            x = state + t - (x >> (seedNow & 0x1f));
            h = (t + x) * 867 ^ x >>> (t & 0x1f);
            out[i] = Integer.rotateLeft(h, 22) - x ^ state;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The comparison is strict, so among equal extremes the earliest one is chosen.
                // When best == i, the swap exchanges an element with itself. Example, descending
                // [1, 3, 2]: i = 0 picks 3 giving [3, 1, 2], then i = 1 picks 2 giving [3, 2, 1].
                if (descending ? out[j] > out[best] : out[j] < out[best])
                    best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Mixes one int through fixed steps with no branches.
     */
    public int mixIntOnce(int v) {
        int[] buf = new int[3];
        int mixed = v ^ seed;
        int reversed = Integer.reverse(mixed);
        int x = reversed ^ 0x2a2fb28d;
        int t = 707768973 - (reversed ^ Integer.rotateLeft(707768973, x & 0x1f));
        int u = t + (t + x);
        // mixed is v ^ seed, so buf[0] = seed ^ mixed is just v, and the first pass shifts u right
        // by v's low five bits.
        buf[0] = seed ^ mixed;
        buf[1] = (mixed + x) * 151;
        // u - u is zero, so the last pass subtracts u unshifted.
        buf[2] = u - u;
        for (int i = 0; i < 3; i++) {
            mixed -= u >>> (buf[i] & 0x1f);
        }
        // By precedence this is mixed ^ (rotateLeft(u, 18) + x).
        return mixed ^ Integer.rotateLeft(u, 18) + x;
    }

    /**
     * Builds a list of packed longs whose length is n clamped to 0..64. n also seeds the mix.
     */
    public List<Long> buildLongList(int n) {
        int mixed = seed ^ n;
        int h = 707768996;
        int x = Integer.reverse(mixed) ^ 0x2a2fb2a4;
        List<Long> out = new ArrayList<>();
        // n = -5 gives an empty list and n = 100 gives 64 entries. mixed started from seed ^ n, so
        // n = 100 and n = 64 yield different values.
        int rounds = Math.min(64, Math.max(0, n));
        for (int i = 0; i < rounds; i++) {
            // pos counts down from rounds - 1 to 0 and enters the per-entry arithmetic.
            int pos = rounds - 1 - i;
            int t = mixed ^ seed * h - (Integer.lowestOneBit(x) ^ x);
            int u = x - (t + pos) * 683;
            int w = h + (t - u);
            x = u ^ u * pos + w * t;
            mixed = t ^ ((x | t) ^ x & 0x24f) ^ Integer.rotateLeft(x, x & 0x1f);
            switch (Integer.rotateLeft(mixed, w & 0x1f) & 3) {
                case 0: {
                    int y = w - mixed;
                    x += y - y;
                    break;
                }
                case 1:
                    x = Integer.rotateLeft(mixed, seed & 0x1f) ^ mixed - seed;
                    break;
                default:
                    w -= (mixed >> (mixed & 0x1f)) + (Integer.lowestOneBit(mixed) ^ mixed);
            }
            h = w - ((Integer.reverseBytes(seed) ^ x) - (pos + w));
            // Each entry packs ((rotateLeft(h, 15) ^ mixed ^ x)) in the high word and h, read as
            // unsigned, in the low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 15) ^ mixed ^ x) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /**
     * Spreads the first 64 chars, read forward, over 11 counters using only h and x. Each char
     * adds 1 to 4.
     */
    public int[] countChars11(String s) {
        int h = 707768827;
        int x = Integer.reverseBytes(seed) ^ 0x2a2fb1fb;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        int[] counts = new int[11];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            for (int k = 0; k < 2; k++) {
                // Each of the two passes multiplies (h + h) by 773 and subtracts the product from
                // h.
                h -= (h + h) * 773;
            }
            x ^= h + x;
            for (int k = 0; k < 2; k++) {
                Integer.bitCount(h);
            }
            int t = (h | h) ^ h & 0x2ec;
            h = (h + x) * 595 - (h - c);
            // The slot lies in 0..10 after the sign bit is cleared; an all-ones value gives 1.
            counts[((Integer.rotateLeft(h, 27) - x ^ t) & 0x7fffffff) % 11] += (x & 3) + 1;
        }
        return counts;
    }

    /**
     * Spreads the first 64 chars, read from the last back to the first, over 12 counters, each
     * char adding 1 to 4.
     */
    public int[] countChars12(String s) {
        int state = this.seed;
        int h = 707768979;
        int x = Integer.reverse(state) ^ 0x2a2fb293;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        int[] counts = new int[12];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int t = state - (x ^ c ^ x - x);
            int k = 2;
            do {
                // k runs 2 then 1. With k = 1 the test t * 1 == t always holds, so the last pass
                // always sets h; with k = 2 it holds only for t = 0.
                if (t * k == t) {
                    h = t * c - (t + t) * 653;
                } else {
                    t -= this.seed ^ x ^ Integer.rotateRight(t, k & 0x1f);
                }
            } while (--k > 0);
            for (int r = 0; r < 4; r++) {
                x += x * c;
                t ^= Integer.rotateLeft(t, x & 0x1f);
            }
            x += (h + h) * 955 ^ h - x;
            state = t ^ h ^ t << (t & 0x1f);
            // The slot lies in 0..11 after the sign bit is cleared; an all-ones value gives 7.
            counts[((Integer.rotateLeft(h, 18) + x ^ state) & 0x7fffffff) % 12] += (x & 3) + 1;
        }
        return counts;
    }

    /**
     * Produces one char in the range ' ' to '_' for each of the first 64 chars, read from the last
     * back to the first. The result has length min(len, 64).
     */
    public String mixStringChars(String s) {
        int state = this.seed;
        int h = 707768309;
        int x = Integer.reverseBytes(state) ^ 0x2a2faff5;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int t = x * c;
            int u = state ^ h - t + Integer.rotateRight(t, t & 0x1f);
            int w = t - ((Integer.reverse(u) ^ h) + Integer.rotateLeft(t, u & 0x1f));
            state = u + (w + h) * 67;
            h -= (Integer.lowestOneBit(state) ^ h) + (Integer.highestOneBit(state) ^ w);
            // The signed comparison is against the char's value 0 to 65535, so any negative
            // rotated state takes the else branch.
            if (Integer.rotateRight(state, w & 0x1f) > c) {
                int y = w ^ w * h - (this.seed + state);
                x = y - (Integer.rotateLeft(h, y & 0x1f) - (Integer.lowestOneBit(y) ^ y));
            } else {
                x = w + (Integer.reverseBytes(state) ^ w);
            }
            // Six low bits plus 32 give codes 32 to 95, as in scrambleString.
            sb.append((char) (((Integer.rotateLeft(h, 13) - x ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }
}
