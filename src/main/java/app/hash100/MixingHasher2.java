/*
 * Turns ints, longs, doubles, strings, int matrices and string maps into deterministic hashes,
 * bucketed maps, sorted arrays, string chunks and printable encodings. Each method reads the
 * public state field as its seed and copies it into local working ints. It caps the input at 16 by
 * 16 matrix entries, 32 array elements or 64 characters, runs a few fixed mixing rounds per
 * element, and folds the working ints into the result. No method assigns state or salt, so calls
 * may come in any order, but changing state changes every later result. Null arrays, strings and
 * maps are read as empty, and mixValue first passes its argument through IntHasher.
 */
package app.hash100;

import app.hash106.IntHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixingHasher2 {
    // Seed that every method mixes into its working values.
    public int state = 640199;

    public final long salt;

    /**
     * Sets salt to the same constant for every instance, so two new instances with untouched state
     * return identical results for identical input.
     */
    public MixingHasher2() {
        salt = 483767850L;
    }

    // Hashes up to 16x16 entries of an int matrix into a long.
    public long hashIntMatrix(int[][] matrix) {
        // The working values start from state and fixed constants, so the result depends only on
        // state and on the entries visited row by row, left to right.
        int mix = state;
        int h1 = 483768422;
        int h2 = Integer.reverseBytes(mix) ^ 0x1cd5b866;
        // A null matrix gives zero rows, and rows past the sixteenth are ignored; each row is cut
        // to its own first 16 entries, so jagged rows are handled entry by entry.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            // Null rows are skipped without touching the working values, so a null row and an
            // empty row hash the same.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // A fresh four-entry term array is made for each entry; the low five bits of
                    // each term later pick a shift amount for mix.
                    int[] terms = new int[4];
                    int v = matrix[r][c];
                    h1 = (Integer.bitCount(h2) ^ mix) - (state + mix) * 947;
                    terms[0] = (mix + v) * 829;
                    terms[1] = Integer.rotateLeft(mix, h1 & 0x1f);
                    terms[2] = h1 - v;
                    terms[3] = h2 - mix;
                    for (int k = 0; k < 4; k++) {
                        // The h2 - h2 part is zero, so each pass subtracts mix arithmetically
                        // shifted right by 0 to 31 bits, as chosen by the term.
                        h2 -= (mix >> (terms[k] & 0x1f)) - (h2 - h2);
                    }
                    // The two mix terms cancel, so t is the highest set bit of state; for the
                    // default 640199 that is 524288.
                    int t = mix ^ (Integer.highestOneBit(state) ^ mix);
                    h2 = h2 * h2 - (h2 & 0x82 ^ (h2 | h1));
                    mix = t ^ (h2 + h1 ^ (h1 + t) * 23);
                }
            }
        }
        // Packs the folded int into the upper 32 bits and h1, masked to unsigned, into the lower
        // 32. Without the mask a negative h1 would sign-extend and flip every upper bit; for
        // example, upper 1 and h1 = -1 give 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(h1, 30) ^ mix ^ h2) << 32 ^ h1 & 0xffffffffL;
    }

    // Hashes up to 32 longs into a long.
    public long hashLongs(long[] values) {
        int mix = state;
        int h1 = 483768716;
        int h2 = Integer.reverseBytes(mix) ^ 0x1cd5b98c;
        // Only the first 32 longs count; a null array runs no rounds and returns the packed
        // initial values.
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long l = values[idx];
            // Folds the long to an int by XORing its high and low halves, so 0x0000000100000002L
            // becomes 3.
            int folded = (int) (l ^ l >>> 32);
            int t = h1 ^ (Integer.highestOneBit(h1) ^ mix ^ h1 + mix);
            int rounds = 2;
            // Runs exactly twice. Each round either recomputes t from mix and h2 or rotates h2
            // into mix, depending on a signed comparison with t.
            while (rounds-- > 0) {
                if ((Integer.highestOneBit(state) ^ h2) > t) {
                    t = (mix + h2) * 671;
                } else {
                    mix = Integer.rotateRight(h2, t & 0x1f);
                }
            }
            Integer.rotateLeft(t, state & 0x1f);
            int shift = h2 & 0x1f;
            // The folded value enters only here, through its low five bits, as a shift count for
            // h2.
            int u = h2 >> (folded & 0x1f) ^ mix << shift;
            mix = mix ^ Integer.bitCount(u) ^ u >> (u & 0x1f);
            // h1 carries this element's mix into the next element, which chains all elements
            // together, so their order matters.
            h1 = u ^ Integer.rotateLeft(mix, shift);
        }
        // Same packing as the matrix hash: the mixed int fills the upper half and h1, as unsigned,
        // fills the lower half.
        return (long) (Integer.rotateLeft(h1, 12) - h2 ^ mix) << 32 ^ h1 & 0xffffffffL;
    }

    // Groups values into 10 buckets in insertion order.
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int mix = state;
        int h1 = 483768280;
        int h2 = Integer.reverse(mix) ^ 0x1cd5b7d8;
        // At most 32 values are bucketed; a null array yields an empty map.
        int n = values == null ? 0 : Math.min(values.length, 32);
        // LinkedHashMap keeps buckets in the order their key first appears, not in numeric key
        // order.
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int rounds = 4;
            // Four rounds run, with rounds going 4, 3, 2, 1. The branch test overflows freely, so
            // its signed result decides which update runs.
            do {
                int delta;
                if ((h1 + mix) * 925 > 8) {
                    h2 = h1 + h1;
                    delta = Integer.reverseBytes(h1) ^ mix;
                } else {
                    delta = h2 >> (h2 & 0x1f) ^ ((h2 | rounds) ^ h2 & 0x23f);
                }
                h2 -= delta;
            } while (--rounds > 0);
            int t = mix ^ (mix << (state & 0x1f) ^ Integer.rotateLeft(h1, mix & 0x1f));
            int u = h2 - ((h1 + h2) * 733 - Integer.rotateRight(h1, v & 0x1f));
            mix = t ^ h1 - state;
            h1 = Integer.rotateLeft(mix, h1 & 0x1f);
            h2 = u * h1 ^ mix << (mix & 0x1f);
            // Clearing the sign bit before % keeps the key in 0..9. For example, a hashed -7
            // becomes 2147483641, whose remainder is 1, instead of giving the negative remainder
            // -7.
            int key = ((Integer.rotateLeft(h1, 12) ^ mix ^ h2) & 0x7fffffff) % 10;
            List<Integer> list = groups.get(key);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(key, list);
            }
            // Stores v XORed with the current h2 rather than v itself, so each bucket list holds
            // transformed values in input order.
            list.add(v ^ h2);
        }
        return groups;
    }

    // Generates up to 64 derived longs.
    public List<Long> generateSequence(int length) {
        // The requested length is mixed into the seed, so it affects the value of every element,
        // not only how many are produced.
        int h1 = state ^ length;
        int h2 = 483768550;
        int h3 = Integer.bitCount(h1) ^ 0x1cd5b8e6;
        List<Long> seq = new ArrayList<>();
        // Clamps the count to 0..64: -5 gives an empty list and 100 gives 64 elements.
        int n = Math.min(64, Math.max(0, length));
        for (int idx = 0; idx < n; idx++) {
            int t = h3 + ((h1 | h2) ^ h1 & 0x210);
            for (int k = 0; k < 4; k++) {
                int u = t + k;
                // u * 77 may overflow. Its equality with h1 decides whether h2 is reduced by u
                // instead of t being squared and shifted.
                if (u * 77 != h1) {
                    t = t * t + (h2 >>> (idx & 0x1f));
                } else {
                    h2 -= u;
                }
            }
            int rounds = 1;
            // Single round: h1 is rebuilt from h2 and the old h1, then t is added into h2.
            while (rounds-- > 0) {
                h1 = (Integer.reverseBytes(h2) ^ h2) - (h1 ^ state);
                h2 += t;
            }
            h3 = t - (state ^ t);
            // h1 is XORed with itself here, so h1 ends up as the bit reversal of h2.
            h1 ^= Integer.reverse(h2) ^ h1;
            // The upper half comes from the mixed h1, h2 and h3 value, and the lower half is h2 as
            // unsigned.
            seq.add((long) (Integer.rotateLeft(h2, 11) + h3 ^ h1) << 32 ^ h2 & 0xffffffffL);
        }
        return seq;
    }

    // Spreads the characters of a string over 7 bins.
    public int[] charHistogram(String s) {
        int mix = state;
        int h1 = 483768846;
        int h2 = Integer.bitCount(mix) ^ 0x1cd5ba0e;
        // A null string is read like the empty string and returns seven zero bins.
        if (s == null) {
            s = "";
        }
        // Only the first 64 characters are read.
        int n = Math.min(s.length(), 64);
        int[] bins = new int[7];
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);
            int t = mix ^ (Integer.bitCount(state) ^ h1);
            // Arithmetic right shift by the low five bits of state; with the default 640199 that
            // is 7 bits, and a negative h2 stays negative.
            h2 >>= state & 0x1f;
            mix = (t ^ (t >> (c & 0x1f) ^ t - h1)) + (Integer.highestOneBit(h1) ^ h1);
            Integer.rotateRight(h2, h2 & 0x1f);
            Integer.rotateRight(mix, state & 0x1f);
            // Both passes assign the same value, so after this loop mix depends only on h2.
            for (int k = 0; k < 2; k++) {
                mix = (h2 | h2) ^ h2 & 0x208;
            }
            h1 ^= ((mix | h2) ^ mix & 0xd5) + (mix + h1) * 823;
            // Masking the sign bit keeps the bin index in 0..6. Each character adds 1 to 4 to one
            // bin, so for n characters read the bin total lies between n and 4n.
            bins[((Integer.rotateLeft(h1, 24) ^ mix ^ h2) & 0x7fffffff) % 7] += (h2 & 3) + 1;
        }
        return bins;
    }

    // Groups values, taken from the end, into 14 sorted buckets.
    public Map<Integer, List<Integer>> groupSortedBuckets(int[] values) {
        int mix = state;
        int h1 = 483768371;
        int h2 = Integer.reverseBytes(mix) ^ 0x1cd5b833;
        int n;
        // A null array gives zero values; otherwise at most the first 32 are used.
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        // TreeMap returns buckets in ascending key order 0..13, whatever order the keys first
        // appeared in.
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            // Reads the first n values from last to first, so {a, b, c} is visited c, b, a. With
            // more than 32 values it visits element 31 down to element 0, not the array's true
            // end.
            int v = values[n - 1 - idx];
            int product = h2 * h1;
            int t = mix + (Integer.reverse(mix) ^ mix);
            int u;
            // Chooses how u is built from the masked h1 compared, as signed ints, with t.
            if ((h1 & 0xe6 ^ h1) <= t) {
                u = state * t;
            } else {
                u = product + (((h1 | t) ^ h1 & 0x1fe) + (h1 + product));
            }
            // t XOR t is zero, so h1 restarts from zero for every value and the rounds below see
            // h1 = 0.
            h1 = t ^ t;
            mix = t ^ (Integer.bitCount(u) ^ u);
            int rounds = 4;
            // Four rounds feed v into mix and mix into u, with overflow wrapping.
            do {
                mix += h1 + mix - (mix ^ v);
                u -= mix >> (h1 & 0x1f) ^ mix * u;
            } while (--rounds > 0);
            h2 = u ^ ((state | h1) ^ h1 & 0x390);
            // The sign bit is cleared before %, so keys stay in 0..13.
            int key = ((Integer.rotateLeft(h1, 16) - h2 ^ mix) & 0x7fffffff) % 14;
            List<Integer> list = groups.get(key);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(key, list);
            }
            // Each list keeps the transformed values in visiting order, which is reverse input
            // order.
            list.add(v ^ h2);
        }
        return groups;
    }

    // Counts trimmed strings suffixed with a hex digit derived from the hash.
    public Map<String, Integer> countStrings(String[] values) {
        int mix = state;
        int h1 = 483768452;
        int h2 = Integer.reverse(mix) ^ 0x1cd5b884;
        // At most 32 strings are counted; a null array gives an empty map.
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String s = values[idx];
            int hash;
            // A null element hashes as 0 and is keyed as the empty string, so it shares a key with
            // empty or blank strings only when their suffix digits match.
            if (s == null) {
                hash = 0;
            } else {
                hash = s.hashCode();
            }
            int shift = hash & 0x1f;
            h2 = h2 - Integer.rotateLeft(mix, shift) ^ h1 << shift;
            // The two low bits pick one of three updates; values 2 and 3 share the last branch.
            int branch = ((mix | h2) ^ mix & 0x3a0) & 3;
            int count = 1;
            if (branch == 0) {
                mix ^= h2 + mix;
            } else if (branch == 1) {
                h2 = (h1 | hash) ^ h1 & 0x192;
            } else {
                h1 += (h2 | h2) ^ h2 & 0x272;
            }
            mix -= (hash + h1) * 777;
            // The key is the trimmed string plus the hash masked to 0..31, in one or two lowercase
            // hex digits: 5 gives "5" and 26 gives "1a". Because the suffix follows the running
            // state, the same string seen twice may land under different keys.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h1, 9) - h2 ^ mix) & 0x1f);
            // A repeated key raises its count by one, and put on an existing key keeps that key's
            // original position in the LinkedHashMap.
            Integer previous = counts.get(key);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    // Transforms the values, then selection-sorts them.
    public int[] selectionSort(int[] values, boolean descending) {
        int mix = state;
        int h1 = 483768495;
        int h2 = Integer.bitCount(mix) ^ 0x1cd5b8af;
        // A null array gives an empty result; more than 32 values are cut to the first 32.
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        // The output holds transformed values, not the inputs. Each input reaches the working
        // values only through its low five bits, used as a rotation count for h2.
        int[] vals = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            // Shifts h1 by the low five bits of state, then keeps two bits, so branch is 0..3.
            int branch = h1 >> (state & 0x1f) & 3;
            if (branch == 0) {
                h1 += h2 - mix ^ Integer.rotateLeft(h1, mix & 0x1f);
            } else if (branch == 1) {
                h1 = (h1 & 0x3d5 ^ (state | h1)) - ((mix | h2) ^ mix & 0x3c5);
            } else if (branch == 2) {
                h2 ^= Integer.rotateRight(h1, h1 & 0x1f);
            } else if (branch == 3) {
                h1 = h2 - h2;
            } else {
                mix = Integer.rotateLeft(h2, h1 & 0x1f);
            }
            // Shifts h2 left by its own low five bits.
            h2 <<= h2 & 0x1f;
            h1 ^= ((mix | mix) ^ mix & 0x1d4) - Integer.rotateRight(h2, v & 0x1f);
            for (int k = 0; k < 3; k++) {
                h2 -= ((mix | h2) ^ mix & 0xe0) + Integer.rotateLeft(h2, mix & 0x1f);
            }
            mix -= state ^ mix;
            // The stored value mixes a rotated h1 with h2 and mix; the carried working values make
            // each entry depend on all earlier inputs.
            vals[idx] = Integer.rotateLeft(h1, 9) - h2 ^ mix;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // Each pass finds the smallest remaining entry (the largest when descending) and swaps
            // it to position i. For {3, 1, 2} ascending, the passes give {1, 3, 2} and then {1, 2,
            // 3}.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the first of several equal candidates as best.
                if (descending ? vals[j] > vals[best] : vals[j] < vals[best]) {
                    best = j;
                }
            }
            // The swap runs even when best equals i, which leaves the array unchanged.
            int t = vals[i];
            vals[i] = vals[best];
            vals[best] = t;
        }
        return vals;
    }

    // Transforms each value into a mixed int.
    public int[] mixInts(int[] values) {
        int mix = state;
        int h1 = 483768546;
        int h2 = Integer.reverseBytes(mix) ^ 0x1cd5b8e2;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        // The output has one entry per input used, at most 32; a null array gives an empty array.
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            // The terms are filled after h1 is updated, so terms[2] already reflects the current
            // value.
            int[] terms = new int[3];
            int v = values[idx];
            int t = h1 + (Integer.reverse(mix) ^ h1 ^ mix * h1);
            int u = h2 ^ (h2 >>> (h2 & 0x1f) ^ h2 >> (t & 0x1f));
            h1 = t - ((mix + v) * 673 - (t + u) * 809);
            terms[0] = mix * mix;
            terms[1] = mix - u;
            terms[2] = Integer.rotateLeft(h1, mix & 0x1f);
            for (int k = 0; k < 3; k++) {
                // Each pass subtracts mix shifted by the low bits of state and adds a masked blend
                // of a term with u.
                h1 -= (mix << (state & 0x1f)) - ((terms[k] | u) ^ u & 0x2c5);
            }
            int rounds = 2;
            // Runs twice with the same assignment: h2 becomes mix logically shifted right by the
            // low five bits of h1.
            do {
                h2 = mix >>> (h1 & 0x1f);
            } while (--rounds > 0);
            mix -= (Integer.bitCount(v) ^ h1) + (mix - state);
            // Each output entry depends on the current value and, through h1, h2 and mix, on every
            // earlier value.
            out[idx] = Integer.rotateLeft(h1, 25) + h2 ^ mix;
        }
        return out;
    }

    // Hashes a pair of ints and folds in the gcd of two derived values.
    public long hashPair(int x, int y) {
        // Both arguments and state seed h1. Swapping x and y keeps h1 the same but changes the
        // later terms that read x alone.
        int h1 = x ^ y ^ state;
        int h2 = Integer.bitCount(h1) ^ 0x1cd5b9ec;
        int t = 0x1cd5b9ec ^ (483768812 >>> (x & 0x1f)) + ((h1 | h2) ^ h1 & 0x275);
        int u = t - (t - h2);
        int h3 = u - (h2 + u - (Integer.reverseBytes(h1) ^ u));
        int rounds = 2;
        // Two rounds; h3 ends as h1 logically shifted right by the low five bits of state.
        while (rounds-- > 0) {
            h2 -= h3 ^ h3 ^ (h1 + state) * 983;
            h3 = h1 >>> (state & 0x1f);
        }
        // The terms are captured before the loop, so later changes to h3 do not alter them.
        int[] terms = {h3 * h2, h2 - h1, h1 - x};
        for (int k = 0; k < 3; k++) {
            h3 = h3 ^ h2 ^ h3 >>> (terms[k] & 0x1f);
        }
        // Widening to long before abs keeps Integer.MIN_VALUE positive (2147483648). The +1 keeps
        // both operands at least 1, so the loop ends and the gcd is at least 1.
        long g = Math.abs((long) x) + (h1 & 0xff) + 1L;
        long h = Math.abs((long) y) + (h3 & 0xff) + 1L;
        // Euclid's algorithm: for g = 12 and h = 18, the pairs go (18, 12), (12, 6), (6, 0),
        // leaving g = 6.
        while (h != 0L) {
            long r = g % h;
            g = h;
            h = r;
        }
        // The int XOR is sign-extended to long before it is combined with g, so a negative value
        // flips the upper 32 bits.
        return g ^ (h1 ^ Integer.rotateLeft(h3, 16) ^ h2);
    }

    // Transforms the values, then insertion-sorts them.
    public int[] insertionSort(int[] values, boolean descending) {
        // Only h1 carries state from one value to the next; there are no separate mix or h2 values
        // here.
        int h1 = Integer.bitCount(state) ^ 0x1cd5b694;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] vals = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            // The working values never read v, so they depend only on state and position; v enters
            // only in the store below.
            int t = h1 - ((0x1cd5b694 | h1) ^ 0x200);
            int rotated = Integer.rotateLeft(t, state & 0x1f);
            h1 = t + (t * t + (t >>> (t & 0x1f)));
            int rounds = 4;
            while (rounds-- > 0) {
                // Four rounds run, with rounds at 3, 2, 1 and 0 inside the body, because the
                // post-decrement happens in the test.
                if (483767956 - rotated != rounds) {
                    rotated -= rotated * 483767956 - (rotated + h1);
                } else {
                    h1 = h1 & 0x348 ^ (h1 | rotated) ^ Integer.rotateRight(h1, h1 & 0x1f);
                }
            }
            // Parses as (h1 << s) ^ (rotated + v) ^ (rotated constant + h1), so v is added into
            // the value rather than XORed.
            vals[idx] = h1 << (rotated & 0x1f) ^ rotated + v ^ Integer.rotateLeft(483767956, 12) + h1;
        }
        // Stable insertion sort: the strict comparisons stop at equal keys. For {3, 1, 2}
        // ascending, the passes give {1, 3, 2} and then {1, 2, 3}.
        for (int i = 1; i < n; i++) {
            int key = vals[i];
            int j = i - 1;
            // Shifts larger entries (smaller ones when descending) one slot right until key's
            // place is found or the front is reached.
            while (j >= 0 && (descending ? vals[j] < key : vals[j] > key)) {
                vals[j + 1] = vals[j];
                j--;
            }
            vals[j + 1] = key;
        }
        return vals;
    }

    // Hashes a string, read from the end, with a seed.
    public int hashStringSeeded(String s, int seed) {
        // The seed and state together seed h1; a null string is read as empty.
        int h1 = seed ^ state;
        int h2 = 483768144;
        int h3 = Integer.bitCount(h1) ^ 0x1cd5b750;
        if (s == null) {
            s = "";
        }
        // At most 64 characters are hashed.
        int n = Math.min(s.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            // Walks indexes n - 1 down to 0, so a string longer than 64 characters has its first
            // 64 hashed in reverse, not its last 64.
            char c = s.charAt(n - 1 - idx);
            int t = h1 - ((state ^ h1) - Integer.rotateLeft(h3, h3 & 0x1f));
            h2 += h3 + h3 ^ h3 - h2;
            int rounds = 3;
            do {
                if ((h3 ^ h3) != 14) {
                    h3 -= Integer.highestOneBit(c) ^ h2;
                } else {
                    h2 -= Integer.lowestOneBit(state) ^ h3;
                }
            } while (--rounds > 0);
            // The character enters h3 twice: bit-reversed in this XOR, and through highestOneBit
            // in the rounds above.
            h3 = h3 - t - (h3 ^ Integer.reverse(c));
            h1 = t >> (h2 & 0x1f) ^ h2 - h2;
        }
        // The return folds the three working values into one int.
        return Integer.rotateLeft(h2, 13) - h3 ^ h1;
    }

    // Hashes up to 16x16 entries of an int matrix into a long, with branching rounds.
    public long foldIntMatrix(int[][] matrix) {
        int mix = state;
        int h1 = 483767887;
        int h2 = Integer.bitCount(mix) ^ 0x1cd5b64f;
        // Same caps as hashIntMatrix: 16 rows, 16 entries per row, with null rows skipped.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = matrix[r][c];
                    h1 ^= Integer.rotateRight(h1, mix & 0x1f) + (mix + h2);
                    mix += h1 + mix;
                    int t = h2 ^ (h1 ^ h1);
                    // The rotated mix is compared with h1 as signed ints; only the else branch
                    // feeds v into h1 at this point.
                    if (Integer.rotateLeft(mix, state & 0x1f) >= h1) {
                        t -= mix * t + ((t | mix) ^ t & 0x20);
                        mix ^= Integer.rotateLeft(mix, state & 0x1f) - state * mix;
                    } else {
                        h1 -= (mix + v) * 817;
                    }
                    // The highest set bit of state XORed with mix, reduced to two low bits, picks
                    // one of four updates.
                    int branch = (Integer.highestOneBit(state) ^ mix) & 3;
                    if (branch == 0) {
                        mix += (t | h1) ^ t & 0x2af ^ h1 + h1;
                    } else if (branch == 1) {
                        t = (t ^ Integer.reverse(mix)) + ((t | mix) ^ t & 0x3cc);
                    } else if (branch == 2) {
                        mix += t - t;
                    } else if (branch == 3) {
                        // Branch 3 feeds v in as a rotation count.
                        h1 += Integer.rotateRight(t, v & 0x1f);
                    } else {
                        h1 = (h1 + t) * 837 - Integer.rotateRight(mix, mix & 0x1f);
                    }
                    // The t terms cancel, so h2 becomes the lowest set bit of t, or zero when t is
                    // zero.
                    h2 = t ^ (Integer.lowestOneBit(t) ^ t);
                }
            }
        }
        // Packs the mixed result into the upper half and h1, as unsigned, into the lower half.
        return (long) (Integer.rotateLeft(h1, 5) ^ mix ^ h2) << 32 ^ h1 & 0xffffffffL;
    }

    // Returns the last index whose mixed hash equals the target, or -1.
    public int indexOfMatch(int[] values, int target) {
        // The target seeds h1, so the same values produce different hashes for different targets.
        int h1 = state ^ target;
        int h2 = 483768558;
        int h3 = Integer.reverse(h1) ^ 0x1cd5b8ee;
        // Only the first 32 values are checked; a null or empty array returns -1.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t = h3 - ((h2 + h1) * 923 + ((h1 | h2) ^ h1 & 0x3f));
            for (int k = 0; k < 2; k++) {
                // Two passes, and the second also XORs in 1 from k.
                t = t - (state ^ t) ^ k;
            }
            int u = h1 + (t ^ t) ^ ((h2 | t) ^ h2 & 0x3ca) + ((t | v) ^ t & 0x168);
            // When the rotation matches, the branch feeds v into h1 directly; otherwise h1 is
            // rebuilt from u, which already holds v.
            if (Integer.rotateRight(h2, u & 0x1f) == t) {
                h1 = u - (u - v ^ t - state);
                h2 = h1 + v ^ state + t;
            } else {
                h1 = u - (state + u) * 625;
            }
            h3 = (h1 >> (t & 0x1f)) - t * h2;
            h2 += h1 - v + (state + h2);
            // Compares the running hash, not the raw value, so a match at idx also depends on all
            // earlier values.
            if ((Integer.rotateLeft(h2, 11) + h3 ^ h1) == target) {
                // Later matches overwrite earlier ones, so the last matching index is returned.
                found = idx;
            }
        }
        return found;
    }

    // Scales each double by a ratio derived from the hash.
    public double[] scaleByHash(double[] values) {
        int mix = state;
        int h1 = 483768537;
        int h2 = Integer.bitCount(mix) ^ 0x1cd5b8d9;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // Keeps the low 32 bits of the double's IEEE 754 bit pattern, which only steer a
            // rotation of h2.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int[] terms = new int[4];
            int t = mix + (h2 ^ h2 ^ ((mix | h2) ^ mix & 0x157));
            // The multiplication wraps on overflow.
            h1 = (h1 + t) * 547;
            terms[0] = Integer.rotateRight(t, state & 0x1f);
            terms[1] = h2 ^ h1;
            terms[2] = h2 >>> (t & 0x1f);
            terms[3] = terms[1];
            for (int k = 0; k < 4; k++) {
                t -= Integer.bitCount(terms[k]) ^ h1;
            }
            mix = t - Integer.rotateLeft(h2, bits & 0x1f);
            // The multiplier is the masked hash plus 1, in 1..128, and the divisor is |h2| + 1
            // computed in double, so h2 = Integer.MIN_VALUE stays positive. For example, mask 5
            // and h2 = -3 give values[idx] * 6 / 4.
            out[idx] = values[idx] * (((Integer.rotateLeft(h1, 21) ^ mix ^ h2) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    // Splits a string into chunks at hash-chosen positions.
    public String[] splitChunks(String s) {
        int mix = state;
        int h1 = 483767958;
        int h2 = Integer.bitCount(mix) ^ 0x1cd5b696;
        if (s == null) {
            s = "";
        }
        // At most 64 characters are split; null or empty input returns an empty array.
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);
            int t = mix - ((mix | mix) ^ mix & 0x2f5);
            int u = h1 + (Integer.rotateLeft(t, h1 & 0x1f) ^ t + t);
            int w = h2 - (u - t) + (t >>> (c & 0x1f));
            h1 = u + (t * w - (w + u) * 69);
            int rounds = 1;
            while (rounds-- > 0) {
                if (h1 - rounds >= t) {
                    h1 -= Integer.reverseBytes(w) ^ w ^ w + w;
                } else {
                    h1 += (h1 + rounds) * 157 + ((state | t) ^ t & 0x381);
                }
            }
            h2 = w + (Integer.highestOneBit(t) ^ h1);
            mix = t - h2 * h1;
            // The character is appended before the cut test, so each chunk ends with the character
            // that triggered the cut and no chunk is empty.
            cur.append(c);
            // Cuts when bit 1 of the hash is zero. For "abc" with cuts after a and c, the result
            // is ["a", "bc"].
            if (((Integer.rotateLeft(h1, 8) - h2 ^ mix) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Any tail left after the last cut becomes the final chunk, so joining the chunks gives
        // back the characters read.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    // Counts trimmed strings suffixed with a hex digit derived from the hash.
    public Map<String, Integer> countTrimmed(String[] values) {
        int mix = state;
        int h1 = 483767885;
        int h2 = Integer.bitCount(mix) ^ 0x1cd5b64d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> res = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String s = values[idx];
            if (s != null) {
                s.hashCode();
            }
            // The strings never enter the working values, so the suffix sequence depends only on
            // state and position; the trimmed text is what tells keys apart beyond that.
            int t = mix * h1;
            int u = h2 + t ^ (t ^ mix - state);
            int rounds = 2;
            while (rounds-- > 0) {
                // Two rounds, with rounds at 1 and then 0 inside the body.
                h1 -= (Integer.lowestOneBit(u) ^ h1) - (mix >>> (h1 & 0x1f));
                u ^= (mix + rounds) * 93;
            }
            int w = u + (u >>> (h1 & 0x1f));
            h2 = w ^ w + h1;
            // The key is the trimmed text plus the hash masked to 0..31 in hex; null elements are
            // keyed as the empty string plus the suffix.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h1, 7) - h2 ^ mix) & 0x1f);
            // Repeats add one to the count, and the first insertion fixes the key's position in
            // the map.
            Integer cnt = res.get(key);
            int count = 1;
            if (cnt != null) {
                count = 1 + cnt.intValue();
            }
            res.put(key, count);
        }
        return res;
    }

    /**
     * Mixes one int with state in straight-line steps. The loop leaves u equal to w + 1, and the
     * result combines rotated w, u and h1.
     */
    public int mixSingle(int x) {
        int h1 = state ^ x;
        int h2 = Integer.reverse(h1) ^ 0x1cd5b836;
        int h3 = 483768374 + (h2 + x ^ h2 + h1);
        // Picks t by comparing h2 shifted left by the low five bits of h3 with h3, as signed ints.
        int t = h2 << (h3 & 0x1f) >= h3 ? h3 - (Integer.lowestOneBit(state) ^ h1)
                : (h3 ^ Integer.highestOneBit(h3)) + (h1 >> (h2 & 0x1f));
        int u = h2 + (h1 - x - Integer.rotateLeft(h2, h2 & 0x1f));
        int w = t - (Integer.rotateRight(u, h1 & 0x1f) - (h1 >>> (state & 0x1f)));
        for (int k = 0; k < 2; k++) {
            u = w + k;
        }
        return Integer.rotateLeft(w, 15) + u ^ h1;
    }

    // Mixes an int after passing it through IntHasher.
    public int mixValue(int x) {
        // A new IntHasher is made on every call, and its mixInt output, not x, seeds all later
        // steps.
        int seed = new IntHasher().mixInt(x);
        int h1 = state ^ seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x1cd5b914;
        int h3 = 483768596 + (Integer.bitCount(seed) ^ 0x1cd5b914);
        int h4 = h1 ^ Integer.rotateLeft(h3, h2 & 0x1f) + (h3 + h3);
        int h5 = h2 + ((h2 + h3) * 951 + (h4 ^ h2));
        int merged = h5 | seed;
        // The two low bits select one of four updates to h5 or h3.
        int branch = (h5 & 0x253 ^ merged) & 3;
        if (branch == 0) {
            h5 ^= h5 * seed - ((h4 | h3) ^ h4 & 0xa7);
        } else if (branch == 1) {
            h5 += state ^ h3;
        } else if (branch == 2) {
            h3 ^= h5 + h4 - (merged ^ h5 & 0x2ec);
        } else {
            h5 += h4 << (h5 & 0x1f);
        }
        for (int k = 0; k < 3; k++) {
            // An overflowing product is compared with k; otherwise h4 takes a masked blend of
            // itself, h3 and h5.
            if ((state + h3) * 341 == k) {
                h3 -= h3 - seed;
            } else {
                h4 ^= ((h4 | h3) ^ h4 & 0x19c) + ((h5 | h5) ^ h5 & 0x190);
            }
        }
        int t = h4 - (Integer.lowestOneBit(h3) ^ h5);
        // The result folds rotated h3, h5 and t together.
        return Integer.rotateLeft(h3, 7) + h5 ^ t;
    }

    // Scales each double by a ratio derived from the hash.
    public double[] scaleByRatio(double[] values) {
        int mix = state;
        int h1 = 0x1cd5b6c5 ^ Integer.reverse(mix);
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // The low 32 bits of the double's bit pattern are used only in the comparison below.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            // h1 - (h1 + h1) is -h1 with wraparound, so h1 alternates sign on each element while
            // |h1| stays fixed, and the divisor below is the same for every element.
            h1 -= h1 + h1;
            // h1 * h1 may overflow and is compared as a signed int with the bits.
            if (h1 * h1 < bits) {
                Integer.rotateRight(mix, mix & 0x1f);
                int t = mix + h1;
                mix += t + t;
            } else {
                mix ^= (h1 + mix) * 823;
            }
            int folded = (h1 | h1) ^ h1 & 0x6f;
            // The multiplier is 1..128 from the masked hash, and the divisor is |h1| + 1 computed
            // in double.
            out[idx] = values[idx] * (((Integer.rotateLeft(folded, 16) + h1 ^ mix) & 0x7f) + 1.0) / (Math.abs((double) h1) + 1.0);
        }
        return out;
    }

    // Hashes up to 32 longs, read from the end, into a long.
    public long hashLongsReversed(long[] values) {
        int mix = state;
        int h1 = 483768679;
        int h2 = Integer.reverseBytes(mix) ^ 0x1cd5b967;
        int n;
        // A null array runs no rounds; otherwise the first 32 values are read.
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        for (int idx = 0; idx < n; idx++) {
            // Reads from index n - 1 down to 0, so the first 32 longs are hashed in reverse order.
            long l = values[n - 1 - idx];
            // XORs the high and low halves of the long into one int.
            int folded = (int) (l ^ l >>> 32);
            int t;
            // A signed comparison of h1 ^ folded with folded chooses between updating h2 first and
            // building t from a rotation of h1.
            if ((h1 ^ folded) > folded) {
                h2 = (h2 + mix) * 209 + Integer.rotateRight(h1, mix & 0x1f);
                t = h1 ^ h1 + h2;
            } else {
                t = h1 + (Integer.rotateLeft(h1, folded & 0x1f) - (mix >>> (h2 & 0x1f)));
            }
            int u = mix + (mix ^ mix);
            int w = t ^ h2 + h2;
            h1 = w - (w >> (0x1f & state) ^ w >> (state & 0x1f));
            mix = u ^ (Integer.lowestOneBit(u) ^ h1);
        }
        // Packs the mixed int into the upper half and h1, as unsigned, into the lower half.
        return (long) (Integer.rotateLeft(h1, 31) - h2 ^ mix) << 32 ^ h1 & 0xffffffffL;
    }

    // Encodes a string, read from the end, into printable characters.
    public String encodeChars(String s) {
        int mix = state;
        int h1 = 483768658;
        int h2 = Integer.reverse(mix) ^ 0x1cd5b952;
        if (s == null) {
            s = "";
        }
        // At most 64 characters are read, and the output has exactly one character per character
        // read.
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            // Walks from index n - 1 down, so the first output character encodes the last
            // character read.
            char c = s.charAt(n - 1 - idx);
            // The two low bits of mix * c choose the update; branch 2 changes nothing here and the
            // final branch covers 3.
            int branch = mix * c & 3;
            if (branch == 0) {
                h2 -= Integer.lowestOneBit(mix) ^ mix;
            } else if (branch == 1) {
                mix = Integer.rotateRight(mix, c & 0x1f) ^ h2 * mix;
            } else if (branch != 2) {
                h2 ^= h1;
            }
            Integer.rotateRight(mix, c & 0x1f);
            int t = Integer.reverse(h2) ^ mix;
            // A signed comparison with the char value picks whether mix or h2 is rebuilt.
            if ((Integer.reverseBytes(t) ^ h2) < c) {
                int u = mix & 0x1e7 ^ (mix | c);
                mix = u - (h2 - c + (u + h2));
            } else {
                h2 = (mix << (mix & 0x1f)) - (mix + t) * 61;
            }
            int w = t ^ t - h2 + (h2 >> (h2 & 0x1f));
            h1 = w ^ (w ^ w);
            // Keeps six bits and adds 32, so every output character lies between space (32) and
            // underscore (95).
            sb.append((char) (((Integer.rotateLeft(h1, 28) + h2 ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // Mixes an int over three rounds.
    public int mixRounds(int x) {
        int h1 = state ^ x;
        int h2 = 483768292;
        int h3 = Integer.bitCount(h1) ^ 0x1cd5b7e4;
        int rounds = 3;
        // Three rounds mix h3 into h1 and rotate h2 by the low bits of h3; h3 itself stays fixed.
        while (rounds-- > 0) {
            h1 = (h1 + h3) * 93 + (state + h2) * 63;
            h2 ^= Integer.rotateRight(h2, h3 & 0x1f);
        }
        int t = Integer.rotateLeft(h1, h2 & 0x1f) ^ (h1 ^ h1);
        int u = t ^ t;
        int w = h1 - (Integer.rotateRight(h1, x & 0x1f) ^ u);
        int v = w ^ (t >>> (state & 0x1f)) + (w + t);
        Integer.reverse(x);
        // The result combines t rotated by 2 with v.
        return Integer.rotateLeft(t, 2) + u ^ v;
    }

    // Splits a string into chunks at hash-chosen positions.
    public List<String> splitToList(String s) {
        int mix = state;
        int h1 = 483768277;
        int h2 = Integer.reverse(mix) ^ 0x1cd5b7d5;
        if (s == null) {
            s = "";
        }
        // At most 64 characters are read, front to back.
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);
            for (int k = 0; k < 3; k++) {
                // Three passes; the overflowing (mix + mix) * 23 compared with 25 decides whether
                // h1 or h2 is rewritten.
                if ((mix + mix) * 23 <= 25) {
                    h1 = state * mix ^ mix >> (mix & 0x1f);
                } else {
                    h2 ^= (state + h1) * 63 ^ h2 - h2;
                }
            }
            int[] terms = new int[3];
            h2 -= h1 << (h1 & 0x1f);
            h1 ^= (h2 + h1) * 139 ^ (mix + mix) * 693;
            int t = mix ^ h2 >> (state & 0x1f);
            mix = t - (h2 * t - (h2 - c)) ^ h2 - state + (h2 + h1) * 485;
            terms[0] = state * mix;
            terms[1] = Integer.rotateRight(h2, mix & 0x1f);
            terms[2] = mix - state;
            for (int k = 0; k < 3; k++) {
                mix += state + h1 - (h1 - terms[k]);
            }
            cur.append(c);
            // Cuts after this character when the two low bits of the hash are zero; leftover
            // characters form a final chunk, so the joined chunks equal the characters read.
            if (((Integer.rotateLeft(h1, 12) + h2 ^ mix) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    // Hashes a string, read from the end, with a key.
    public int hashWithKey(String s, int k) {
        // The key and state seed h1; a null string is read as empty.
        int h1 = k ^ state;
        int h2 = 483768760;
        int h3 = Integer.bitCount(h1) ^ 0x1cd5b9b8;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            // Reads indexes n - 1 down to 0 of the first 64 characters.
            char c = s.charAt(n - 1 - idx);
            // Whether the overflowing product equals the char code picks the update.
            if (state * h3 == c) {
                h3 ^= h3 * h2 - (Integer.highestOneBit(h2) ^ h3);
                h1 += (h3 + h1) * 199;
            } else {
                h2 ^= h3 + h3;
            }
            int sum = h2 + h3;
            h2 += sum ^ (h3 ^ state);
            int shift = h2 & 0x1f;
            h1 -= h3 >> (state & 0x1f) ^ Integer.rotateLeft(h2, shift);
            // The character enters h3 multiplied by h1.
            h3 = h3 + (c * h1 - (h2 - h2)) + ((h1 >>> shift) + h2 * h1);
        }
        // The result XORs rotated h2 with h1 and h3.
        return Integer.rotateLeft(h2, 16) ^ h1 ^ h3;
    }

    // Mixes two ints and folds in the gcd of two derived values.
    public long gcdMix(int a, int b) {
        int h1 = a ^ b ^ state;
        int h2 = h1 + (Integer.bitCount(h1) ^ 0x1cd5b6fb ^ (Integer.reverse(a) ^ 0x1cd5b6fb) ^ 0x1cd5b6fb
                ^ (Integer.highestOneBit(483768059) ^ h1));
        int h3 = (Integer.bitCount(483768059) ^ h2) - (483768059 + a) * 51;
        // The two low bits pick the update: 0 changes h2, 1 changes nothing, and 2 and 3 XOR a
        // rotated constant into h3.
        int branch = ((h3 | a) ^ h3 & 0x1b2) & 3;
        if (branch == 0) {
            h2 ^= h2 - a;
        } else if (branch != 1) {
            h3 ^= Integer.rotateLeft(483768059, state & 0x1f);
        }
        int h4 = h2 + h2;
        int h5 = h3 ^ (state ^ h4);
        // Three passes. When h5 * h2 equals h5 (for example when h2 is 1 or h5 is 0), h4 changes;
        // otherwise h5 is remixed.
        for (int k = 0; k < 3; k++) {
            int product = h5 * h2;
            if (product == h5) {
                h4 ^= Integer.rotateLeft(h2, h5 & 0x1f) + product;
            } else {
                h5 = (h5 + h2) * 53 - (h5 >>> (state & 0x1f));
            }
        }
        // Long arithmetic keeps the abs of Integer.MIN_VALUE positive and both operands at least
        // 1, so the gcd loop ends with g at least 1.
        long g = Math.abs((long) a) + (h2 & 0xff) + 1L;
        long h = Math.abs((long) b) + (h4 & 0xff) + 1L;
        while (h != 0L) {
            long t = g % h;
            g = h;
            h = t;
        }
        // The int mix sign-extends to long before the XOR with g.
        return g ^ (h2 ^ Integer.rotateLeft(h4, 13) - h5);
    }

    // Generates up to 64 derived longs.
    public List<Long> generateLongs(int length) {
        int h1 = state ^ length;
        int h2 = 483768653;
        int h3 = Integer.reverse(h1) ^ 0x1cd5b94d;
        List<Long> out = new ArrayList<>();
        // Clamped to 0..64 elements; negative lengths give an empty list.
        int n = Math.min(64, Math.max(0, length));
        for (int idx = 0; idx < n; idx++) {
            // idx enters through its byte reversal, so it lands in the high byte: idx 1 gives
            // 0x01000000.
            h3 += Integer.reverseBytes(idx) ^ h3;
            h1 ^= h3 * idx;
            int t = (h2 ^ ((h2 | h2) ^ h2 & 0x2d3)) + ((h1 + h3) * 317 ^ ((state | h1) ^ h1 & 0x34));
            // Parses as (t - idx) & 3, giving 0..3.
            int branch = t - idx & 3;
            if (branch == 0) {
                h1 = Integer.highestOneBit(h1) ^ t;
            } else if (branch == 1) {
                h3 = t * h3 + (h3 - idx);
            } else if (branch != 2) {
                h3 ^= t ^ h3;
            }
            h2 = h3 ^ h3;
            // The upper half comes from rotated h2 XOR h1 XOR h3, and the lower half from h2 as
            // unsigned.
            out.add((long) (Integer.rotateLeft(h2, 3) ^ h1 ^ h3) << 32 ^ h2 & 0xffffffffL);
        }
        return out;
    }

    // Groups values into 13 sorted buckets.
    public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
        int mix = state;
        int h1 = 483768010;
        int h2 = Integer.reverseBytes(mix) ^ 0x1cd5b6ca;
        // At most 32 values are bucketed; a null array gives an empty map.
        int n = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap orders the keys 0..12 ascending.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            if ((state + h1) * 297 > h1) {
                h2 ^= (h2 | h2) ^ h2 & 0x247;
            } else {
                h2 = h2 + v - (h1 + mix);
            }
            int t = (Integer.reverseBytes(v) ^ mix) + (h2 - v);
            int rounds = 4;
            // Four rounds; each either sets mix to h2 squared or folds mix into t, based on an
            // overflowing comparison.
            do {
                if ((t + mix) * 227 != t) {
                    mix = h2 * h2;
                } else {
                    t ^= mix * t + (t + rounds);
                }
            } while (--rounds > 0);
            mix = mix * t - (t + state) * 439;
            h1 = t + Integer.rotateRight(h2, state & 0x1f);
            // The sign bit is cleared, so the key is 0..12.
            int key = ((Integer.rotateLeft(h1, 21) + h2 ^ mix) & 0x7fffffff) % 13;
            List<Integer> list = buckets.get(key);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(key, list);
            }
            // The stored value is v XOR h2, appended in input order within its bucket.
            list.add(v ^ h2);
        }
        return buckets;
    }

    // Groups values, taken from the end, into 6 sorted buckets.
    public Map<Integer, List<Integer>> bucketPairs(int[] values) {
        int mix = state;
        int h1 = 483768150;
        int h2 = Integer.bitCount(mix) ^ 0x1cd5b756;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            int[] terms = new int[2];
            // Reads the first n values from last to first.
            int v = values[n - 1 - idx];
            terms[0] = h1 ^ v;
            terms[1] = h1 ^ mix;
            for (int k = 0; k < 2; k++) {
                // Two passes subtract each term plus h2, times 727, from mix.
                mix -= (terms[k] + h2) * 727;
            }
            // The mix terms cancel, so t equals state.
            int t = mix - (mix - state);
            mix = t + Integer.rotateRight(t, t & 0x1f);
            h1 -= h1 ^ mix;
            h2 = h2 * h1 + (h1 + v) * 149;
            // The sign bit is cleared, so keys fall in 0..5, and the TreeMap returns them
            // ascending.
            int key = ((Integer.rotateLeft(h1, 8) + h2 ^ mix) & 0x7fffffff) % 6;
            List<Integer> list = buckets.get(key);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(key, list);
            }
            // Appends the transformed value; each list ends up in reverse input order.
            list.add(v ^ h2);
        }
        return buckets;
    }

    // Splits a string, read from the end, into chunks at hash-chosen positions.
    public String[] splitBySeven(String s) {
        int mix = state;
        int h1 = 483768345;
        int h2 = Integer.reverseBytes(mix) ^ 0x1cd5b819;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            // Characters are read from index n - 1 down, so chunks hold them in reverse order: for
            // "abc" with one cut after c, the result is ["c", "ba"].
            char c = s.charAt(n - 1 - idx);
            int rounds = 3;
            do {
                // Three rounds, each subtracting a term chosen by comparing h1, shifted by the low
                // bits of h2, with the round number.
                mix -= h1 >> (h2 & 0x1f) < rounds ? (h1 | h2) ^ h1 & 0x3a : mix - h1;
            } while (--rounds > 0);
            h2 -= h2 - h2 - (h1 ^ Integer.lowestOneBit(mix));
            int t = h2 * c;
            h1 = t ^ t - h2;
            mix ^= Integer.rotateRight(h1, state & 0x1f);
            cur.append(c);
            // Cuts when the three low bits of the hash are zero; leftover characters form the
            // final chunk.
            if (((Integer.rotateLeft(h1, 29) ^ mix ^ h2) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    // Mixes two ints and folds in the gcd of two derived values.
    public long gcdCombine(int x, int y) {
        int h1 = x ^ y ^ state;
        int h2 = Integer.reverseBytes(h1) ^ 0x1cd5b729;
        // Shifts by the low five bits of x and keeps two bits, giving 0..3. Branches 0 and 1 leave
        // the working values as they are, 2 changes h1, and 3 rotates h2.
        int branch = h2 >> (x & 0x1f) & 3;
        int rounds = 2;
        if (branch == 0) {
            Integer.reverse(x);
            Integer.rotateLeft(483768105, h2 & 0x1f);
        } else if (branch == 2) {
            h1 ^= 483768105 - h2;
        } else if (branch != 1) {
            h2 = Integer.rotateLeft(h2, h1 & 0x1f);
        }
        int h3 = h2 + h2;
        int h4 = h1 + (((state | h1) ^ h1 & 0x324) + h3);
        int h5 = h2 ^ Integer.rotateLeft(h4, h3 * 941 & 0x1f);
        int h6 = (h5 << (state & 0x1f)) - (h4 + h4);
        // Two rounds compare h4 - state with 5 to decide how h4 is updated.
        do {
            if (h4 - state > 5) {
                h4 ^= h5 - h5;
            } else {
                h4 += (state | h6) ^ h6 & 0xed;
            }
        } while (--rounds > 0);
        // Both long operands stay at least 1, so the gcd loop ends with g at least 1.
        long g = Math.abs((long) x) + (h4 & 0xff) + 1L;
        long h = Math.abs((long) y) + (h6 & 0xff) + 1L;
        while (h != 0L) {
            long t = g % h;
            g = h;
            h = t;
        }
        // The int mix sign-extends to long before the XOR with g.
        return g ^ (h4 ^ Integer.rotateLeft(h6, 23) - h5);
    }

    // Encodes a string into printable characters.
    public String encodeForward(String s) {
        int mix = state;
        int h1 = 483768410;
        int h2 = Integer.reverse(mix) ^ 0x1cd5b85a;
        if (s == null) {
            s = "";
        }
        // At most 64 characters are read, front to back, with one output character per input
        // character.
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);
            int t = h2 - (mix + c);
            h1 += mix << (t & 0x1f);
            h2 = t ^ (mix - mix ^ Integer.rotateLeft(h1, mix & 0x1f));
            // The two low bits choose one of four updates.
            int branch = ((mix | state) ^ mix & 0x1ca) & 3;
            if (branch == 0) {
                h1 = (h2 << (h2 & 0x1f)) + (h1 + h2);
            } else if (branch == 1) {
                h2 ^= (h2 + h1) * 921 ^ h1 * h1;
            } else if (branch == 2) {
                h1 += mix ^ h2;
            } else if (branch == 3) {
                h2 += mix >>> (c & 0x1f) ^ mix >>> (state & 0x1f);
            } else {
                h1 += h1 - state + (h2 + h2) * 663;
            }
            // Six masked bits plus 32 keep each output character within 32..95.
            sb.append((char) (((Integer.rotateLeft(h1, 5) - h2 ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // Folds a single int.
    public int foldValue(int x) {
        // A straight-line mix of x with state, with no loops; x also steers a rotation of a
        // constant by its low five bits.
        int h1 = state ^ x;
        int h2 = Integer.bitCount(h1) ^ 0x1cd5b86a;
        int h3 = h2 ^ ((state + h2) * 447 ^ (Integer.bitCount(x) ^ h2));
        int h4 = h1 + Integer.rotateRight(483768426, x & 0x1f);
        int h5 = (state | h3) ^ h3 & 0x178;
        int h6 = Integer.rotateRight(h4, h4 & 0x1f) + (h5 ^ h5 & 0x28);
        return Integer.rotateLeft(((0x1cd5b86a | h4) ^ 0x40) - (h6 ^ h6), 23) - h6 ^ h4;
    }

    // Copies a map, prefixing each key and suffixing it with a hex hash.
    public Map<String, String> prefixKeys(Map<String, String> m, String prefix) {
        int mix = state;
        int h1 = Integer.reverse(mix) ^ 0x1cd5b9e3;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map before the prefix is examined.
        if (m == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        // Iterates in m's own order, and the LinkedHashMap keeps that order in the result.
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into "null", so it is hashed and written as that
            // text; values are converted the same way.
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            int rounds = 2;
            // Two rounds; the comparison with the constant decides whether mix or h1 is rewritten.
            while (rounds-- > 0) {
                if ((0x1cd5b9e3 ^ rounds) == rounds) {
                    mix = Integer.highestOneBit(h1) ^ 0x1cd5b9e3;
                } else {
                    h1 = h1 << (h1 & 0x1f) ^ (state ^ 0x1cd5b9e3);
                }
            }
            int t = mix ^ (Integer.bitCount(hk) ^ mix) - (mix - mix);
            for (int i = 0; i < 2; i++) {
                h1 ^= 483768803 - t;
            }
            mix = t - (hk + 483768803) * 869;
            h1 = (h1 + (h1 >>> (h1 & 0x1f)) | 0x1cd5b9e3) ^ 0x80;
            // The new key is the prefix, the original key and the full mixed int in lowercase hex
            // without leading zeros, up to eight digits. If two entries produce the same key, the
            // later value replaces the earlier one.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(483768803, 21) - h1 ^ mix),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    // Splits a string, read from the end, into chunks at hash-chosen positions.
    public List<String> splitReversed(String s) {
        int mix = state;
        int h1 = 483768648;
        int h2 = Integer.reverseBytes(mix) ^ 0x1cd5b948;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            // Reads from index n - 1 down, so chunks hold characters in reverse order.
            char c = s.charAt(n - 1 - idx);
            int t = mix ^ (h2 ^ h1);
            int u = t - ((t | h2) ^ t & 0x19c);
            int shift = u & 0x1f;
            // Arithmetic shift of h1 by the low bits of u; its two low bits pick the update.
            int shifted = h1 >> shift;
            int branch = shifted & 3;
            if (branch == 0) {
                u ^= Integer.rotateLeft(h2, h2 & 0x1f);
            } else if (branch == 1) {
                h1 += shifted;
            } else if (branch == 2) {
                h1 -= u << shift;
            } else if (branch != 3) {
                u += u ^ u;
            } else {
                u ^= h1 + c - ((h2 | u) ^ h2 & 0x2b2);
            }
            mix = u + (u - h1);
            cur.append(c);
            // Cuts when bits 1 and 2 of the hash are both zero; the tail forms the last chunk.
            if (((Integer.rotateLeft(h1, 4) ^ mix ^ h2) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    // Counts trimmed strings suffixed with a hex digit derived from the hash.
    public Map<String, Integer> countHashed(String[] values) {
        int mix = state;
        int h1 = 483767922;
        int h2 = Integer.bitCount(mix) ^ 0x1cd5b672;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String s = values[idx];
            int hash;
            // Null elements hash as 0 and are keyed as the empty string.
            if (s == null) {
                hash = 0;
            } else {
                hash = s.hashCode();
            }
            int merged = h2 | hash;
            int t = h1 + (h2 & 0x387 ^ merged);
            int u = h2 - (merged ^ h2 & 0x292);
            // Two passes add a product of state and mix, plus bit-reversed t, into u.
            for (int k = 0; k < 2; k++) {
                u += (state + mix) * 625 + (Integer.reverse(t) ^ u);
            }
            int w = u + (t >>> (u & 0x1f));
            h1 = t ^ (mix >>> (t & 0x1f)) - Integer.rotateRight(w, w & 0x1f);
            h2 = w ^ (hash + w) * 367;
            // The key is the trimmed text plus the hash masked to 0..31 in hex.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h1, 9) ^ mix ^ h2) & 0x1f);
            // The count increments on repeats, and the first insertion fixes the key's order.
            Integer previous = counts.get(key);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    // Encodes a string into printable characters.
    public String hashEncode(String s) {
        int mix = state;
        int h1 = 483768262;
        int h2 = Integer.bitCount(mix) ^ 0x1cd5b7c6;
        if (s == null) {
            s = "";
        }
        // At most 64 characters are read, with one output character per input character.
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);
            mix += (h1 ^ mix) - ((state | h1) ^ h1 & 0x3a7);
            int rounds = 4;
            // Four rounds feed c into h1 and h1 into h2.
            do {
                h1 -= ((h1 | c) ^ h1 & 0x2f1) + (Integer.lowestOneBit(mix) ^ h1);
                h2 += (h1 | h1) ^ h1 & 0xdd;
            } while (--rounds > 0);
            int t = h1 - (state ^ h2);
            Integer.reverse(c);
            Integer.lowestOneBit(t);
            for (int k = 0; k < 4; k++) {
                mix -= state + h2;
            }
            h1 = t ^ ((t | h2) ^ t & 0x1b4) + (h2 ^ t);
            // Six masked bits plus 32 keep each output character within 32..95.
            out.append((char) (((Integer.rotateLeft(h1, 28) + h2 ^ mix) & 0x3f) + 32));
        }
        return out.toString();
    }
}
