/*
 * Turns ints, longs, strings, bytes, doubles and int matrices into deterministic scrambled
 * results: bucket maps, keyed counts, histograms, sorted arrays, last-match indexes, printable
 * strings, byte arrays, split pieces and 64-bit folds. Each method seeds local acc, seed and mixed
 * words from the shared state field and a fixed constant. It walks a capped part of its input,
 * forwards or backwards, and updates those locals with wrapping int arithmetic, shifts, rotations
 * and bit counts. It then derives each output item from them. The methods never call each other
 * and keep nothing between calls, so they can run in any order. Null inputs are treated as empty.
 */
package app.hash94;

import app.hash60.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// Deterministic integer mixers seeded from state; inputs are capped (32 items, 16x16 cells, 64 chars).
public final class MixHasher4 {

    public final long key;
    /**
     * Every mixer reads this and none assigns it, so with equal state and input each method
     * returns the same result, apart from mixIntWithHelper, which also depends on HashMixer2;
     * changing state changes later results.
     */
    public int state = 460915;

    /**
     * Sets only key; state keeps its field initializer, so every new instance starts from the same
     * state.
     */
    public MixHasher4() {
        key = 762881992L;
    }

    /**
     * Groups up to 32 ints into buckets keyed 0..7 in a TreeMap, so iteration runs in ascending
     * key order and only keys that received a value exist. Each stored entry is the input XORed
     * with the current mixed word, not the raw value, and entries in a bucket keep input order.
     * acc, seed and mixed carry from one element to the next, so an element's bucket depends on
     * every element before it.
     */
    public Map<Integer, List<Integer>> bucketInts8(int[] values) {
        int acc = state;
        int seed = 762882861;
        int mixed = Integer.bitCount(acc) ^ 0x2d78ab2d;
        // A null array gives len 0 and an empty map; longer arrays are cut to their first 32
        // elements.
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        int i = 0;
        while (i < len) {
            int v = values[i];

            Integer.rotateRight(seed, state & 31);
            int rep = 2;
            while (rep-- > 0) {
                // seed - seed cancels, so each pass is acc += acc * seed, wrapping silently on
                // overflow.
                acc += seed - seed + acc * seed;
            }
            int t = seed - (((mixed | mixed) ^ mixed & 0xfb) - (Integer.reverseBytes(seed) ^ acc));
            mixed ^= Integer.reverse(v) ^ acc ^ ((t | v) ^ t & 0x3be);

            // The comparison is signed, so a left side with its top bit set is negative and takes
            // the else branch unless t is even smaller.
            if ((Integer.highestOneBit(mixed) ^ acc) > t) {
                mixed += mixed - t;
                t = Integer.rotateRight(mixed, v & 31);
            } else {
                acc ^= acc * t + (acc >>> (t & 31));
            }

            seed = t ^ mixed + mixed;
            // Masking with 0x7fffffff clears the sign bit before %, so idx stays in 0..7 for a
            // negative mix: -5 masks to 2147483643, and 2147483643 % 8 is 3.
            int idx = ((Integer.rotateLeft(seed, 2) + mixed ^ acc) & 0x7fffffff) % 8;
            List<Integer> bucket = out.get(idx);
            // A list is created only on first use, so a bucket that never gets a value never
            // appears as a key.
            if (bucket == null) { bucket = new ArrayList<Integer>(); out.put(idx, bucket); }
            bucket.add(v ^ mixed);
            i++;
        }
        return out;
    }

    /**
     * Counts up to 32 words under keys made of the trimmed word plus a hex suffix in 0..1f taken
     * from the running mix. The LinkedHashMap keeps keys in first-seen order, and a repeated key
     * increments its count. The suffix depends on every earlier word, so one word can show up
     * under several keys. Keys are plain concatenations, so "a" with suffix 1f and "a1" with
     * suffix f both give "a1f" and share one count.
     */
    public Map<String, Integer> countHashedStrings(String[] words) {
        int acc = state;
        int seed = 762882582;
        int mixed = Integer.reverseBytes(acc) ^ 0x2d78aa16;
        int lim = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<String, Integer>();
        int i = 0;
        while (i < lim) {
            String s = words[i];
            // A null word hashes as 0 here and adds an empty prefix to its key below.
            int hh = (s == null) ? 0 : s.hashCode();
            int t = seed - (Integer.reverseBytes(acc) ^ mixed);
            for (int rounds = 2; rounds-- > 0; ) {
                acc += state * acc;
                t -= t >> (mixed & 31);
            }
            int u = t ^ (acc << (t & 31)) + acc * mixed;
            int step = u - ((u + state) * 947 - ((mixed | acc) ^ mixed & 0x12a));
            int next = acc + (mixed + state + (mixed + mixed) * 871);
            mixed -= state + step;
            acc = next ^ (step ^ 1);
            // hh enters only through the rotation distance, so only the low five bits of the
            // word's hashCode affect seed.
            seed = step ^ Integer.rotateLeft(mixed, hh & 31);

            // The & 31 keeps the suffix in 0..31, and toHexString writes it without padding: 5
            // gives "5" and 26 gives "1a", so the word "ab" with 26 becomes "ab1a".
            String code = ((words[i] == null) ? "" : words[i].trim()) + Integer.toHexString((Integer.rotateLeft(seed, 16) - mixed ^ acc) & 31);
            Integer prev = freq.get(code);
            // The first time a key is seen it is stored with 1; each later identical key adds one.
            freq.put(code, (prev == null) ? 1 : (prev + 1));
            i++;
        }
        return freq;
    }

    /**
     * Emits one printable character per char of the first 64, reading them from the last kept char
     * back to the first, so the output length equals the capped input length. Each output char
     * comes from the running mix. The input char only chooses the branch, and for a NUL char it
     * also feeds the p term.
     */
    public String scrambleText(String src) {
        int acc = state;
        int seed = 762882138;
        int mixed = Integer.reverseBytes(acc) ^ 0x2d78a85a;
        String in = (src == null) ? "" : src;
        int len = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < len) {
            char ch = in.charAt(len - 1 - i);
            int shifted = seed << (state & 31);
            // Integer.reverse(ch) is zero only when ch is the NUL character (code 0), so only NUL
            // takes this branch and every other char takes the rotation branch.
            if ((Integer.reverse(ch) ^ shifted) == shifted) {
                int p = shifted * mixed - ch * acc;
                mixed += ((p | mixed) ^ p & 0x282) - (acc - p);
            } else {
                acc -= Integer.rotateLeft(acc, mixed & 31);
            }
            int t = acc - ((state | mixed) ^ mixed & 0x4a);
            // mixed ^ mixed is zero, and the shift binds tighter than XOR, so u is just mixed
            // shifted left by t & 31.
            int u = mixed ^ mixed ^ mixed << (t & 31);
            acc = t + (u + mixed);
            int w = mixed + (mixed ^ u);
            seed = u ^ (w + acc) * 725;
            mixed = w - (seed + acc);
            // The low six bits give 0..63, and adding 32 maps them to codes 32..95, from space to
            // underscore: 0 becomes a space and 63 becomes '_'.
            int code = ((Integer.rotateLeft(seed, 27) ^ acc ^ mixed) & 63) + 32;
            sb.append((char) code);
            i++;
        }
        return sb.toString();
    }

    /**
     * Mixes up to 32 ints into new values and returns them sorted, ascending by default or
     * descending when the flag is set, so the link between an input position and an output
     * position is lost. The result has the capped length, and a null input gives an empty array.
     */
    public int[] transformAndSortInts(int[] arr, boolean descending) {
        int acc = state;
        int seed = 762882819;
        int mixed = Integer.bitCount(acc) ^ 0x2d78ab03;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        int j = 0;
        while (j < n) {
            int v = arr[j];
            mixed -= (state + acc) * 151;
            seed ^= Integer.lowestOneBit(mixed);

            acc = acc ^ Integer.highestOneBit(v) ^ seed * mixed;
            // A zero seed resets acc from mixed and skips the subtraction step on seed.
            if (seed == 0) { acc = seed + mixed; } else { seed -= acc * state + (state + acc) * 351; }

            int t = 2;
            while (t-- > 0) {
                acc -= (Integer.highestOneBit(state) ^ mixed) - Integer.rotateLeft(seed, state & 31);
            }

            // Subtraction binds tighter than XOR, so this is (rotateLeft(seed, 16) - mixed) ^ acc.
            out[j] = Integer.rotateLeft(seed, 16) - mixed ^ acc;
            j++;
        }

        // selection sort
        int i = 0;
        // Selection sort: each pass finds the extreme value of the unsorted tail and swaps it into
        // position i, so 32 elements take at most 496 comparisons.
        while (i < n) {
            int best = i, k = i + 1;
            while (k < n) {
                // With descending true, best tracks the largest value, otherwise the smallest. For
                // {3,1,2} ascending, pass 0 picks 1 and gives {1,3,2}, and pass 1 picks 2 and
                // gives {1,2,3}.
                boolean better = descending ? (out[k] > out[best]) : (out[k] < out[best]);
                if (better) best = k;
                k++;
            }
            // When best equals i the swap writes the same value back, so no guard is needed.
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
            i++;
        }
        return out;
    }

    /**
     * Folds at most the top-left 16x16 cells of a matrix into one long. Null rows are skipped, and
     * ragged rows use their own length up to 16. The inner loop advances the mix once per visited
     * cell.
     */
    public long hashIntMatrix(int[][] m) {
        int acc = state;
        int seed = 762882078;
        int mixed = Integer.reverseBytes(acc) ^ 0x2d78a81e;
        int r = (m == null) ? 0 : Math.min(m.length, 16);
        int i = 0;
        while (i < r) {
            int[] row = m[i];
            if (row != null) {
                int c = Math.min(row.length, 16);
                int j = 0;
                while (j < c) {
                    int cell = m[i][j];
                    mixed = ((mixed | acc) ^ acc & 0xc4) + ((seed | mixed) ^ seed & 0x1e9);
                    int t = acc ^ ((seed | seed) ^ seed & 0x172);
                    seed += mixed ^ t;
                    int k = 2;
                    while (k-- > 0) {
                        seed = Integer.rotateLeft(t, mixed & 31) + (mixed ^ mixed);
                    }
                    acc = t + (mixed ^ seed ^ (state + seed) * 121);
                    j++;
                }
            }
            i++;
        }
        // Shift and mask bind tighter than ^, so this is (mix << 32) ^ (seed & 0xFFFFFFFFL). The
        // low 32 bits are exactly seed's bits, and the mask stops a negative seed such as -1 from
        // sign-extending into the top half.
        return (long) (Integer.rotateLeft(seed, 28) - mixed ^ acc) << 32 ^ seed & 0xFFFFFFFFL;
    }

    /**
     * Combines two ints and state into one int without any loop over input. a also feeds
     * bitCount(a) and the t - a term, so swapping a and b can change the result even though b ^ a
     * is symmetric.
     */
    public int mixTwoInts(int a, int b) {
        int mixed = b ^ a ^ state;
        int acc = 0x2d78a7f4 ^ Integer.bitCount(mixed);
        int k = Integer.bitCount(a) ^ acc;

        int t = acc + (acc * k - (k + acc) * 993);
        int u = (mixed ^ ((acc | acc) ^ acc & 0x13e)) + ((t << (k & 31)) - (t - a));
        Integer.rotateLeft(t, t & 31);

        int rep = 2;
        while (rep-- > 0) {
            // Two passes feed k back into itself, and the second pass starts from the first pass's
            // result.
            k ^= t * k + ((u | t) ^ u & 0xac);
        }

        // Evaluated as (rotateLeft(k, 16) + t) ^ u.
        return Integer.rotateLeft(k, 16) + t ^ u;
    }

    /**
     * Returns amt longs, clamped to 0..64, so a negative amt gives an empty list and 100 gives 64
     * entries. amt also enters seed through state ^ amt, and lim enters every step, so lists for
     * different counts are not built to share a prefix.
     */
    public List<Long> generateLongs(int amt) {
        int seed = state ^ amt;
        int acc = 762882354;
        int mixed = Integer.bitCount(seed) ^ 0x2d78a932;
        List<Long> res = new ArrayList<Long>();
        int lim = Math.min(64, Math.max(0, amt));

        int i = 0;
        while (i < lim) {
            int t = mixed - ((mixed ^ mixed) + Integer.rotateRight(mixed, seed & 31));
            // lim - 1 - i counts down the remaining entries, from lim - 1 on the first pass to 0
            // on the last.
            acc -= lim - 1 - i + seed;
            mixed = t - (acc + seed) * 511;
            // An arithmetic right shift leaves a value unchanged only when the count is 0 or the
            // value is 0 or -1. So when state & 31 is non-zero, every other mixed takes the first
            // branch.
            if (mixed >> (state & 31) != mixed) {
                mixed += (seed + acc) * 263 + ((acc | seed) ^ acc & 0x310);
            } else {
                seed ^= seed >>> 1;
            }
            int k = 1;
            while (k-- > 0) {
                // The enclosing loop runs once; this comparison is signed.
                if (((seed | acc) ^ seed & 0x91) < acc) {
                    acc ^= (mixed | acc) ^ mixed & 0x25e;
                } else {
                    acc += acc + acc + (seed ^ acc);
                }
            }
            // The high 32 bits come from the rotate mix; the next step XORs acc's unsigned bits
            // into the empty low half, so each entry's low 32 bits equal acc.
            long out = (long) (Integer.rotateLeft(acc, 22) ^ seed ^ mixed) << 32;
            out = out ^ (acc & 0xFFFFFFFFL);
            res.add(out);
            i++;
        }
        return res;
    }

    /**
     * Spreads weight over 12 buckets, taking one step per char of the first 64. Each step adds 1
     * to 4 to one bucket, so the bucket total lies between n and 4n. An empty or null string
     * returns twelve zeros.
     */
    public int[] charHistogram12(String s) {
        int acc = state;
        int seed = 762882245;
        int mixed = Integer.bitCount(acc) ^ 0x2d78a8c5;
        String data = (s == null) ? "" : s;
        int n = Math.min(data.length(), 64);
        int[] buckets = new int[12];

        int i = 0;
        while (i < n) {
            data.charAt(i);
            seed ^= ((mixed | mixed) ^ mixed & 0xb4) + Integer.rotateLeft(mixed, state & 31);
            int t = acc - (mixed - seed - (acc + acc));
            int u = t - (state * t + (mixed ^ mixed));
            int k = 2;
            while (k-- > 0) { mixed ^= seed + seed; }
            acc = u + (Integer.lowestOneBit(seed) ^ seed);
            // Clearing the sign bit before % 12 keeps code in 0..11 for a negative mix.
            int code = ((Integer.rotateLeft(seed, 5) + mixed ^ acc) & 0x7fffffff) % 12;
            // (mixed & 3) + 1 gives a weight of 1..4; a mixed ending in binary 10 adds 3.
            buckets[code] += (mixed & 3) + 1;
            i++;
        }
        return buckets;
    }

    /**
     * Mixes up to 32 ints like transformAndSortInts but with its own mix, then orders the result
     * with an insertion sort, ascending by default or descending when desc is true.
     */
    public int[] transformAndInsertionSort(int[] arr, boolean desc) {
        int acc = state;
        int seed = 762882292;
        int mixed = Integer.reverse(acc) ^ 0x2d78a8f4;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        int i = 0;
        while (i < n) {
            int v = arr[i];
            int iter = 2;
            while (iter-- > 0) {
                acc ^= seed >>> (v & 31);
                // The post-decrement in the loop test makes iter 1 and then 0 inside the body, so
                // mixed >>> iter shifts by 1 on the first pass and by 0 on the second.
                mixed -= (mixed >>> (iter & 31)) - (seed >>> (acc & 31));
            }

            mixed -= Integer.rotateLeft(mixed, seed & 31);
            seed = (seed ^ Integer.reverse(v)) + (((mixed | mixed) ^ mixed & 0x20) - (state + acc) * 779);
            acc += acc - mixed + (Integer.reverseBytes(v) ^ acc);
            Integer.rotateRight(seed, acc & 31);

            int r = 4;
            while (r-- > 0) {
                // Neither mixed nor acc changes inside this loop, so seed gains the same amount
                // four times.
                seed += Integer.rotateRight(mixed, mixed & 31) - (acc >>> (state & 31));
            }

            out[i] = Integer.rotateLeft(seed, 14) - mixed ^ acc;
            i++;
        }

        // insertion sort
        int k = 1;
        // Insertion sort: each out[k] moves left past larger neighbours, or smaller ones when desc
        // is set, and strict comparisons stop at equal values. For ascending {5,2,4}, k=1 gives
        // {2,5,4} and k=2 gives {2,4,5}.
        while (k < n) {
            int cur = out[k];
            int q = k - 1;
            // q >= 0 is checked first, so out[q] is never read at index -1.
            while (q >= 0 && (desc ? (out[q] < cur) : (out[q] > cur))) {
                out[q + 1] = out[q];
                q--;
            }
            out[q + 1] = cur;
            k++;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose running value equals target, or -1 when none
     * does or the array is null or empty. Each value depends on the current element and every
     * earlier one. target also seeds z through state ^ target, so one array can match at different
     * indexes for different targets.
     */
    public int findIndexOfMatch(int[] arr, int target) {
        int z = state ^ target;
        int seed = 762882868;
        int acc = Integer.reverse(z) ^ 0x2d78ab34;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;

        int i = 0;
        while (i < n) {
            int v = arr[i];
            int shift = z & 31;
            int t = acc + (seed << shift ^ (acc + v) * 85);
            seed -= t - seed ^ Integer.rotateRight(z, state & 31);
            int u = z ^ (seed << shift ^ z + t);
            int w = u + ((Integer.bitCount(v) ^ t) + (t ^ u));

            z = w - (Integer.bitCount(state) ^ w);
            acc = (t + z) * 325 - ((v | z) ^ z & 0xda);

            // A later match overwrites idx, so with matches at 2 and 7 the result is 7.
            if ((Integer.rotateLeft(seed, 29) + acc ^ z) == target) idx = i;
            i++;
        }
        return idx;
    }

    /**
     * Buckets up to 32 ints into keys 0..8 of a TreeMap. It reads the capped prefix from its last
     * element back to the first, so each bucket lists its values in reverse input order.
     */
    public Map<Integer, List<Integer>> bucketInts9(int[] vals) {
        int acc = state;
        int seed = 762882078;
        int mixed = Integer.reverse(acc) ^ 0x2d78a81e;
        int len = (vals == null) ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

        int i = 0;
        while (i < len) {
            int v = vals[len - 1 - i];
            // The boxes are filled before the loop, so changes to seed inside it don't alter them;
            // seed ^ seed is zero, so the third round adds only seed itself.
            int[] seedBoxes = new int[] { acc ^ mixed, state * mixed, seed ^ seed };
            int p = 0;

            while (p < 3) {
                seed = Integer.rotateRight(seed, mixed & 31) - (seed + seedBoxes[p]) * 439;
                p++;
            }

            seed -= (mixed | seed) ^ mixed & 0x377;
            // XORing mixed with itself leaves 0, so v ^ mixed below stores v unchanged and the
            // index depends only on seed and acc.
            mixed ^= mixed;
            acc += acc ^ acc ^ seed - seed;

            // % 9 after clearing the sign bit gives keys 0..8.
            int idx = ((Integer.rotateLeft(seed, 14) + mixed ^ acc) & 0x7fffffff) % 9;
            List<Integer> b = buckets.get(idx);
            if (b == null) { b = new ArrayList<Integer>(); buckets.put(idx, b); }
            b.add(v ^ mixed);
            i++;
        }
        return buckets;
    }

    /**
     * Emits one byte per input byte for the first 32, keyed by k through vv = k ^ state. vv, seed
     * and mixed carry between bytes, while acc is rebuilt at each step from seed and mixed.
     */
    public byte[] scrambleBytes(byte[] src, int k) {
        int vv = k ^ state;
        int seed = 762882488;
        int mixed = Integer.reverseBytes(vv) ^ 0x2d78a9b8;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];

        int i = 0;
        while (i < n) {
            byte b = src[i];
            int acc = seed << (state & 31) ^ mixed << (vv & 31);
            int insts = 1;

            while (insts-- > 0) {
                if (acc + mixed != vv) {
                    // The input byte is sign-extended to int in the OR, so byte 0x80 enters as
                    // -128.
                    vv += ((acc | b) ^ acc & 0x278) - (Integer.highestOneBit(mixed) ^ vv);
                } else {
                    acc = mixed * insts;
                }
            }

            int joined = mixed | vv;
            int j = 2;
            while (j-- > 0) { }
            seed = mixed & 0x20c ^ (state | mixed);
            // & binds tighter than ^, so this is joined ^ (vv & 0x389).
            mixed = joined ^ vv & 0x389;
            // The cast keeps only the low 8 bits, so a mix of 0x1234 yields byte 0x34.
            out[i] = (byte) (Integer.rotateLeft(seed, 28) ^ vv ^ mixed);
            i++;
        }
        return out;
    }

    /**
     * Buckets up to 32 ints, read from last to first, into keys 0..10 of a TreeMap. Each stored
     * entry is the value XORed with mixed at that step.
     */
    public Map<Integer, List<Integer>> bucketInts11(int[] vals) {
        int acc = state;
        int seed = 762882727;
        int mixed = Integer.reverseBytes(acc) ^ 0x2d78aaa7;
        int len = (vals == null) ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

        int i = 0;
        while (i < len) {
            int v = vals[len - 1 - i];
            int t = seed ^ state + seed;

            int rounds = 2;
            // With --rounds in the test, the body runs for rounds 2 and 1, exactly twice.
            do {
                if (mixed - rounds < acc) acc -= (Integer.reverseBytes(mixed) ^ mixed) - (acc + t);
                else mixed ^= acc - mixed;
            } while (--rounds > 0);

            mixed = ((t | v) ^ t & 0x281) - Integer.rotateLeft(mixed, state & 31);
            seed = ((Integer.lowestOneBit(t) ^ t ^ (Integer.bitCount(v) ^ acc)) + mixed) * 991;

            // & 3 keeps the selector in 0..3, so one of the four numbered cases runs.
            switch (((acc | mixed) ^ acc & 0xdc) & 3) {
                case 0: mixed = seed - v + Integer.rotateLeft(mixed, seed & 31); break;
                case 1: acc -= (seed + mixed) * 403 + (seed ^ seed); break;
                case 2: acc += acc - v - (state + mixed); break;
                case 3: mixed += seed + acc - (seed - mixed); break;
                default: mixed += Integer.bitCount(seed) ^ seed; break;
            }

            // % 11 after clearing the sign bit gives keys 0..10.
            int idx = ((Integer.rotateLeft(seed, 5) + mixed ^ acc) & 0x7fffffff) % 11;
            List<Integer> b = buckets.get(idx);
            if (b == null) { b = new ArrayList<Integer>(); buckets.put(idx, b); }
            b.add(v ^ mixed);
            i++;
        }
        return buckets;
    }

    /**
     * Returns the last index among the first 32 whose running value equals target, or -1. The low
     * five bits of each element set the shift applied to acc, and the element's full value reaches
     * seed.
     */
    public int findMatchIndexShift(int[] arr, int target) {
        int seed = 762882072;
        int acc = Integer.reverseBytes(state ^ target) ^ 0x2d78a818;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;

        int i = 0;
        while (i < n) {
            int v = arr[i];
            int shift = v & 31;
            int shifted = acc >>> shift;
            Integer.rotateRight(shifted, state & 31);
            Integer.rotateRight(acc, acc & 31);
            int rr = 4; while (rr-- > 0) { acc ^= seed - seed; }

            int t = seed ^ (Integer.reverseBytes(state) ^ seed ^ shifted + acc);
            // (acc ^ t) == acc holds only when t is 0.
            if ((acc ^ t) == acc) {
                int p = state + shifted - (Integer.reverseBytes(shifted) ^ t);
                acc = p ^ (p ^ t) + (Integer.reverseBytes(shifted) ^ p);
            } else {
                shifted ^= Integer.rotateRight(shifted, shift) + (shifted - acc);
            }

            // t ^ (v ^ t) cancels to v, and w below equals u, so seed is computed from v, shifted
            // and acc.
            int u = t ^ (v ^ t);
            int w = u + (u ^ u);

            seed = w - ((shifted + shifted) * 621 + (w - acc));

            // A later match overwrites idx, so the last match wins.
            if ((Integer.rotateLeft(seed, 7) - acc ^ shifted) == target) idx = i;
            i++;
        }
        return idx;
    }

    /**
     * Emits one byte per input byte for the first 32. seed and mixed carry between bytes, and acc
     * and t are recomputed for each byte. k enters only through the start value of mixed, as the
     * bit count of k ^ state, a number in 0..32.
     */
    public byte[] scrambleByteArray(byte[] src, int k) {
        int seed = 762882081;
        int mixed = Integer.bitCount(k ^ state) ^ 0x2d78a821;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];

        int i = 0;
        while (i < n) {
            byte b = src[i];
            seed ^= mixed + seed;

            int rot = Integer.rotateLeft(mixed, seed & 31);
            int acc = rot ^ mixed >>> (state & 31);
            Integer.reverseBytes(state);

            int r = 2;
            // Neither state nor seed changes in this loop, so acc gains the same term twice.
            while (r-- > 0) { acc += Integer.reverseBytes(state) ^ seed; }

            int t = acc ^ acc * seed;

            int roundsPlan = 3;
            while (roundsPlan-- > 0) {
                // b is sign-extended, so b & 31 picks the shift and highestOneBit of a negative
                // byte is Integer.MIN_VALUE.
                mixed ^= (seed >>> (b & 31)) - (Integer.highestOneBit(b) ^ t);
                seed -= (state | seed) ^ seed & 0x200;
            }

            // Evaluated as (rotateLeft(seed, 2) + mixed) ^ t, then cut to its low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(seed, 2) + mixed ^ t);
            i++;
        }
        return out;
    }

    /**
     * Turns each of the first 32 ints into one output int. Only seed carries between elements: acc
     * is rebuilt from mixed and the element at each step, and mixed keeps its start value.
     */
    public int[] mixIntArray(int[] nums) {
        int seed = 762882901;
        int mixed = Integer.reverse(state) ^ 0x2d78ab55;
        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];

        int i = 0;
        while (i < n) {
            int v = nums[i];
            int acc = mixed << (v & 31);

            // The else branch runs only when seed equals v + v in wrapped arithmetic, for example
            // seed 10 with v 5. The rotation distance is ((acc + v) * 295) & 31, because & binds
            // loosest.
            if (seed - v != v) acc = Integer.rotateLeft(seed, (acc ^ acc) + (acc + v) * 295 & 31);
            else seed -= acc << (state & 31);

            int twice = acc + acc;
            seed = (seed ^ Integer.reverse(seed) ^ twice) - (v + acc);

            // Evaluated as (rotateLeft(seed, 27) + mixed) ^ acc.
            out[i] = Integer.rotateLeft(seed, 27) + mixed ^ acc;
            i++;
        }
        return out;
    }

    /**
     * Folds up to 16 rows and 16 columns into a long, visiting each row's capped cells from right
     * to left and skipping null rows. The high 32 bits hold the final mix and the low 32 bits hold
     * seed.
     */
    public long foldIntMatrix(int[][] mat) {
        int acc = state;
        int seed = 762882191;
        int mixed = Integer.reverse(acc) ^ 0x2d78a88f;
        int r = (mat == null) ? 0 : Math.min(mat.length, 16);
        int i = 0;
        while (i < r) {
            int[] row = mat[i];
            if (row != null) {
                int c = Math.min(row.length, 16);
                int j = 0;
                while (j < c) {
                    // c - 1 - j walks from the last kept column down to column 0, so a 20-wide row
                    // is read from index 15 to 0.
                    int v = mat[i][c - 1 - j];
                    acc += (state | acc) ^ acc & 0x81 ^ acc - mixed;
                    // op is 0..3: 0 and 1 have their own seed updates, and 2 and 3 both take the
                    // acc branch.
                    int op = ((seed | acc) ^ seed & 0x1e7) & 3;
                    if (op == 0) seed ^= ((mixed | mixed) ^ mixed & 0x367) + (mixed >>> (acc & 31));
                    else if (op == 1) seed -= mixed + seed - (Integer.highestOneBit(mixed) ^ mixed);
                    else acc = acc * mixed + ((seed | mixed) ^ seed & 0x127);

                    seed = (seed ^ seed * mixed) - Integer.rotateLeft(mixed, acc & 31);
                    mixed ^= Integer.rotateLeft(acc, state & 31);
                    j++;
                }
            }
            i++;
        }
        // seed is masked to unsigned for the low half, so a negative seed doesn't sign-extend over
        // the high half.
        return (long) (Integer.rotateLeft(seed, 20) + mixed ^ acc) << 32 ^ seed & 0xFFFFFFFFL;
    }

    /**
     * Returns each of the first 32 doubles times a factor of 1..128, divided by |mixed| + 1. Both
     * factors are positive, so each output keeps its input's sign: zero stays zero, NaN stays NaN
     * and an infinity stays infinite.
     */
    public double[] scaleDoublesPlain(double[] src) {
        int acc = state;
        int seed = 762882720;
        int mixed = Integer.bitCount(acc) ^ 0x2d78aaa0;
        int m = (src == null) ? 0 : Math.min(src.length, 32);
        double[] out = new double[m];

        int i = 0;
        while (i < m) {
            // Casting the long bit pattern to int keeps only the low 32 bits of the double, so 1.0
            // and 2.0, whose low bits are all zero, give equal bits here.
            int bits = (int) Double.doubleToLongBits(src[i]);

            int t = mixed + (acc - state);
            Integer.rotateRight(t, t & 31);
            int u = Integer.highestOneBit(bits) ^ t;

            mixed = (Integer.reverse(t) ^ u) + (t >> (u & 31));
            seed -= (seed | bits) ^ seed & 0x1c9;

            int zz;
            // Rotation leaves u unchanged when seed & 31 is 0 or when u is 0 or -1, among other
            // bit patterns.
            if (Integer.rotateLeft(u, seed & 31) == u) {
                mixed -= seed - mixed - (mixed - seed);
                zz = ((state | seed) ^ seed & 0x1a1) + (mixed - u);
            } else {
                zz = state * u;
            }

            acc = u + zz;

            // (mix & 0x7f) + 1.0 lies in 1..128, and the divisor is at least 1. Casting to double
            // before Math.abs keeps Integer.MIN_VALUE positive at 2147483648.0. For example, src
            // 3.0 with mask 9 and mixed -4 gives 3.0 * 10 / 5 = 6.0.
            out[i] = src[i] * (((Integer.rotateLeft(seed, 12) - mixed ^ acc) & 0x7f) + 1.0) / (Math.abs((double) mixed) + 1.0);
            i++;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose running value equals target, or -1; target
     * enters the start through mixed = state ^ target.
     */
    public int findMatchIndexRotate(int[] src, int target) {
        int mixed = state ^ target;
        int z = 0x2d78a8f4 ^ Integer.bitCount(mixed);

        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int picked = -1;

        int i = 0;
        while (i < n) {
            int v = src[i];

            int t = (mixed + mixed) * 393 + z * z;

            // The selector is ((mixed + z) * 225) & 3: case 0 changes z, case 1 changes mixed, and
            // any other value squares t.
            switch ((mixed + z) * 225 & 3) {
                case 0: z -= (t + z) * 573 - (mixed + v); break;
                case 1: mixed -= (mixed >> (t & 31)) - mixed * v; break;
                default: t *= t; break;
            }

            Integer.lowestOneBit(mixed);
            int rr = 3;
            while (rr-- > 0) {
                // mixed and state are fixed here, so three XORs of the same value equal a single
                // one.
                t ^= mixed - state;
            }

            mixed += Integer.bitCount(state) ^ z;
            z += ((t | v) ^ t & 0x125) + (v + z) * 827;

            // Evaluated as (rotateLeft(t, 4) + z) ^ mixed, and a later match overwrites picked.
            if ((Integer.rotateLeft(t, 4) + z ^ mixed) == target) picked = i;
            i++;
        }
        return picked;
    }

    /**
     * Emits one byte per input byte for the first 32, keyed by s ^ state. z and mixed carry
     * between bytes, and each input byte enters through the multiply-and-OR update of mixed.
     */
    public byte[] scrambleBytesWithConstant(byte[] arr, int s) {
        int z = (s ^ state);
        int mixed = Integer.reverse(z) ^ 0x2d78a846;
        int m = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[m];

        int i = 0;
        while (i < m) {
            byte hv = arr[i];

            int[] ops = new int[2];
            int t = mixed - (z ^ mixed + z + (z ^ mixed));
            z = t + t;
            ops[0] = state ^ z;
            // The highestOneBit term is the same on every pass, so ops[1] varies only with mixed.
            ops[1] = Integer.highestOneBit(762882118) ^ mixed;

            int o = 0;
            while (o < 2) {
                // Each rotation uses only the low five bits of ops[o].
                mixed ^= Integer.rotateLeft(mixed, ops[o] & 31);
                o++;
            }

            // hv is sign-extended, so byte 0xFF enters as -1 in both the multiply and the OR.
            mixed += hv * z ^ ((mixed | hv) ^ mixed & 0x1b6);

            // The cast keeps the low 8 bits of the final XOR.
            out[i] = (byte) (Integer.rotateLeft(762882118, 24) ^ z ^ mixed);
            i++;
        }
        return out;
    }

    /**
     * Keys words the same way as countHashedStrings, trimmed word plus a hex suffix 0..1f counted
     * in first-seen order, but here the word's hashCode feeds acc and t directly.
     */
    public Map<String, Integer> countHashedStringsHex(String[] words) {
        int acc = state;
        int seed = 0x2d78a87d ^ Integer.reverse(acc);
        int len = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        int i = 0;
        while (i < len) {
            String w = words[i];
            int hc = (w == null) ? 0 : w.hashCode();

            acc -= (acc ^ hc) - ((seed | hc) ^ seed & 0xa4);
            int t = Integer.lowestOneBit(hc) ^ seed;

            int rr = 2;
            do {
                // With --rr the body runs twice, and each pass updates either acc or t depending
                // on a signed comparison.
                if ((Integer.bitCount(acc) ^ seed) < seed) acc ^= (t | t) ^ t & 0xc6;
                else t ^= (t + acc) * 861;
            } while (--rr > 0);

            int code = t ^ (state ^ seed) + seed * seed;
            // A null word adds an empty prefix, so its key is the suffix alone.
            String key = (w == null ? "" : w.trim()) + Integer.toHexString((Integer.rotateLeft(code, 12) ^ acc ^ seed) & 31);

            Integer old = out.get(key);
            out.put(key, (old == null) ? 1 : (old + 1));
            i++;
        }
        return out;
    }

    /**
     * Folds up to 16x16 cells into a long, reading each row's kept cells from right to left and
     * skipping null rows; seed forms the low half.
     */
    public long foldIntMatrixReverse(int[][] src) {
        int acc = state;
        int seed = 762882975;
        int mixed = Integer.bitCount(acc) ^ 0x2d78ab9f;

        int r = (src == null) ? 0 : Math.min(src.length, 16);
        int i = 0;
        while (i < r) {
            int[] row = src[i];
            if (row != null) {
                int c = Math.min(row.length, 16);
                int j = 0;
                while (j < c) {
                    int v = src[i][(c - 1) - j];
                    mixed = seed * acc ^ (seed + seed) * 523
                            ^ mixed - (Integer.rotateLeft(mixed, mixed & 31) - state * mixed) - ((v | acc) ^ acc & 0x311);
                    int rounds = 2;
                    do {
                        // The unsigned shift gives a non-negative value for any non-zero count,
                        // but with a count of 0 a negative acc stays negative and takes the else
                        // branch.
                        if (acc >>> (mixed & 31) > rounds) acc = state + seed + seed * seed;
                        else acc -= acc * acc;
                    } while (--rounds > 0);

                    // Evaluated as (((acc >> (seed & 31)) - (acc - mixed)) ^ seed) - (acc + acc) *
                    // 885; >> is arithmetic and keeps acc's sign.
                    seed = ((acc >> (seed & 31)) - (acc - mixed) ^ seed) - (acc + acc) * 885;
                    j++;
                }
            }
            i++;
        }

        return (long) (Integer.rotateLeft(seed, 8) + mixed ^ acc) << 32 ^ seed & 0xFFFFFFFFL;
    }

    /**
     * Produces one int for each of the first 32 inputs from the running acc, seed and t2; acc and
     * seed carry between elements.
     */
    public int[] mixIntArrayReverse(int[] src) {
        int acc = state;
        int seed = 0x2d78a7e5 ^ Integer.reverse(acc);
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];

        int i = 0;
        while (i < n) {
            int v = src[i];

            seed -= acc >>> (state & 31) ^ seed + state;
            Integer.rotateLeft(seed, acc & 31);
            int t2 = acc - seed + (acc + acc);
            acc -= t2 + acc + (seed + acc);

            int rr = 1;
            while (rr-- > 0) {
                // lowestOneBit(acc) ^ acc clears acc's lowest set bit, and the else branch runs
                // when that leaves exactly 8, for example acc 9, 10 or 12.
                if ((Integer.lowestOneBit(acc) ^ acc) != 8) {
                    seed -= state ^ acc;
                } else {
                    t2 ^= (seed + seed) * 263 - (seed << (state & 31));
                }
            }

            // Evaluated as rotateLeft(t2, 8) ^ acc ^ seed.
            out[i] = Integer.rotateLeft(t2, 8) ^ acc ^ seed;
            i++;
        }
        return out;
    }

    /**
     * Reverses the first 64 chars and cuts the reversed text into non-empty pieces wherever bit 2
     * of the running mix is clear. Joining the pieces gives back the reversed prefix, and null or
     * empty input yields an empty array.
     */
    public String[] splitScrambledChunks(String text) {
        int acc = state;
        int seed = 762882497;
        int mixed = Integer.reverseBytes(acc) ^ 0x2d78a9c1;
        String src = (text == null) ? "" : text;
        int len = Math.min(src.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        int i = 0;
        while (i < len) {
            int[] parts = new int[3];
            // len - 1 - i starts at the last kept char, so "abc" is visited as c, b, a.
            char ch = src.charAt(len - 1 - i);

            int t = seed - Integer.rotateLeft(mixed, state & 31);
            seed = (t & 0x2c2 ^ (t | ch)) + ((acc ^ acc) + ((acc | mixed) ^ acc & 0x259));
            mixed ^= seed - seed ^ acc - state;

            parts[0] = (seed + seed) * 21;
            parts[1] = mixed * ch;
            parts[2] = Integer.bitCount(mixed) ^ mixed;
            for (int k = 0; k < 3; k++) {
                // acc -= parts[k] + acc leaves -parts[k] after each pass, so the loop ends with
                // acc equal to -parts[2].
                acc -= parts[k] + acc;
            }

            // The char is appended before the cut test, so every piece holds at least one char.
            sb.append(ch);
            // & 4 tests one bit, and a cut follows when it is 0, as for a mix ending in binary
            // 011.
            int cond = (Integer.rotateLeft(seed, 20) + mixed ^ acc) & 4;
            if (cond == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
            i++;
        }

        // Adds the trailing piece left when the last char didn't trigger a cut.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Works like splitScrambledChunks but returns a List and cuts when the low two bits of the mix
     * are both 0; the pieces still join to the reversed 64-char prefix.
     */
    public List<String> splitScrambledList(String text) {
        int acc = state;
        int seed = 0x2d78ab44 ^ Integer.reverseBytes(acc);
        String src = (text == null) ? "" : text;
        int len = Math.min(src.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        int i = 0;
        while (i < len) {
            char ch = src.charAt((len - 1) - i);
            int t = (Integer.bitCount(seed) ^ acc) - (seed >>> (seed & 31));
            int u = t ^ (t ^ seed) + ((acc | state) ^ acc & 0x226);

            // The comparison is signed against the char code, so a negative product always takes
            // the first branch.
            if ((state + u) * 613 <= ch) seed = Integer.rotateRight(acc, (seed ^ (seed - seed ^ u * u)) & 31);
            else                         acc = seed - ch - (acc ^ Integer.lowestOneBit(seed));

            int w = seed + (acc + ch);
            seed = (w << (u & 31)) - (w & 0x94 ^ (w | u));
            acc += seed ^ u;

            sb.append(ch);
            // A cut follows when (rotateLeft(u, 13) - seed) ^ acc has both low bits clear.
            int cond = (Integer.rotateLeft(u, 13) - seed ^ acc) & 3;
            if (cond == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
            i++;
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Returns q longs, clamped to 0..64; each entry's low 32 bits equal acc after that step, and
     * the high bits come from the rotate mix.
     */
    public List<Long> generateLongsReverse(int q) {
        int seed = state ^ q;
        int acc = 762882499;
        int mixed = Integer.bitCount(seed) ^ 0x2d78a9c3;
        List<Long> res = new ArrayList<Long>();
        int lim = Math.min(64, Math.max(0, q));

        int i = 0;
        while (i < lim) {
            // steps runs from lim - 1 down to 0 and drives both the seed update and the acc shift.
            int steps = (lim - 1) - i;
            mixed += (mixed + seed) * 755;
            seed -= seed + acc + (acc + steps) * 365;

            int burn = 3;
            while (burn-- > 0) {
                // mixed ^ mixed is 0 and seed ^ (state ^ seed) is state, so every pass sets seed
                // to state and three passes end as one does.
                seed = seed ^ (state ^ seed) ^ (mixed ^ mixed);
            }

            // Only the low five bits of steps shift, so steps 33 shifts by 1.
            acc -= seed << (steps & 31);

            long out = (long) (Integer.rotateLeft(acc, 6) ^ seed ^ mixed) << 32;
            out = out ^ (acc & 0xFFFFFFFFL);
            res.add(out);
            i++;
        }
        return res;
    }

    /**
     * Emits one printable char, code 32..95, per char of the first 64, reading forwards; each char
     * feeds acc and sets the shift counts.
     */
    public String encodeText(String txt) {
        int acc = state;
        int seed = 762882207;
        int mixed = Integer.reverse(acc) ^ 0x2d78a89f;
        String src = (txt == null) ? "" : txt;
        int len = Math.min(src.length(), 64);
        StringBuilder out = new StringBuilder();

        int i = 0;
        while (i < len) {
            char ch = src.charAt(i);
            int shift = ch & 31;
            // ch & 31 sets the shift, so 'A' (65) and 'a' (97) both shift by 1 but still differ
            // through the + ch term.
            acc ^= acc + ch - (acc >>> shift);
            int t = Integer.rotateRight(mixed, seed & 31) ^ acc >>> shift;
            int twice = acc + acc;
            seed = t - (mixed + t) - twice;
            Integer.rotateLeft(mixed, state & 31);

            int rr = 3;
            // Adds twice * 351 three times, a total of 1053 * twice, wrapping on overflow.
            while (rr-- > 0) { seed += twice * 351; }

            // The low six bits of the mix plus 32 give a char in space..underscore.
            out.append((char) (((Integer.rotateLeft(seed, 22) + mixed ^ acc) & 63) + 32));
            i++;
        }
        return out.toString();
    }

    /**
     * Returns the last index among the first 32 whose running value equals target, or -1; target
     * enters base through state ^ target and acc through its bit count.
     */
    public int findMatchIndexMix(int[] values, int target) {
        int base = state ^ target;
        int seed = 762882072;
        int acc = Integer.bitCount(base) ^ 0x2d78a818;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int j = -1;

        int i = 0;
        while (i < n) {
            int v = values[i];

            int r = 4;
            // acc doesn't change here, so the four XORs of acc * state cancel in pairs and leave
            // base unchanged, while seed gains 4 * acc * acc.
            while (r-- > 0) {
                seed += acc * acc;
                base ^= acc * state;
            }
            base ^= seed + acc;
            acc = Integer.rotateRight(acc - ((state + base) * 405 + (v ^ acc)), seed & 31) ^ (Integer.reverseBytes(seed) ^ seed);
            // Evaluated as (rotateLeft(seed, 7) + acc) ^ base; a later match overwrites j.
            int calc = Integer.rotateLeft(seed, 7) + acc ^ base;

            if (calc == target) j = i;
            i++;
        }
        return j;
    }

    /**
     * Folds up to 16x16 cells, rows top to bottom and columns left to right, into a long; null
     * rows are skipped and seed forms the low half.
     */
    public long foldIntMatrixAlt(int[][] src) {
        int acc = state;
        int seed = 762882919;
        int mixed = Integer.bitCount(acc) ^ 0x2d78ab67;

        int r = (src == null) ? 0 : Math.min(src.length, 16);
        int i = 0;
        while (i < r) {
            int[] row = src[i];
            if (row != null) {
                int c = Math.min(row.length, 16);
                int j = 0;
                while (j < c) {
                    int v = src[i][j];

                    // steps is filled before the loop, so the changes to acc inside it don't alter
                    // steps[1].
                    int[] steps = new int[] { mixed << (state & 31), (seed + acc) * 55 };
                    for (int k = 0; k < 2; k++) {
                        acc -= Integer.rotateRight(seed, mixed & 31) - (steps[k] + mixed) * 781;
                    }
                    seed += (seed + seed) * 691;

                    // & 3 keeps route in 0..3, so one of the numbered cases runs.
                    int route = Integer.rotateLeft(mixed, state & 31) & 3;
                    switch (route) {
                        case 0: mixed -= acc - acc; break;
                        // An unsigned shift makes a negative acc non-negative unless the count is
                        // 0.
                        case 1: acc >>>= state & 31; break;
                        case 2: mixed = seed - acc; break;
                        case 3: acc += (Integer.reverse(seed) ^ seed) - (acc - v); break;
                        default: acc += seed * seed; break;
                    }
                    mixed += acc - v ^ (acc + v) * 59;
                    acc = acc * seed + ((v | seed) ^ seed & 0xef);
                    j++;
                }
            }
            i++;
        }
        return (long) (Integer.rotateLeft(seed, 17) + mixed ^ acc) << 32 ^ seed & 0xFFFFFFFFL;
    }

    /**
     * Emits one printable char, code 32..95, per char of the first 64, reading from last to first;
     * each char feeds branches 0 and 2 and the four-pass seed loop.
     */
    public String scrambleTextAlt(String z) {
        int acc = state;
        int seed = 762882956;
        int mixed = Integer.reverseBytes(acc) ^ 0x2d78ab8c;

        String qq = (z == null) ? "" : z;
        int L = Math.min(qq.length(), 64);
        StringBuilder res = new StringBuilder();

        int i = 0;
        while (i < L) {
            char ch = qq.charAt(L - 1 - i);

            int x = acc ^ mixed * acc;
            int y = x - ((x | mixed) ^ x & 0x29a);
            acc = y - (mixed - y - ((seed | seed) ^ seed & 0xe4));

            // + binds tighter than &, so branch is (seed + mixed) & 3, one of 0..3.
            int branch = seed + mixed & 3;
            if (branch == 0) {
                seed -= mixed * ch;
            } else if (branch == 1) {
                seed += acc ^ seed ^ acc - state;
            } else if (branch == 2) {
                seed = (seed & 0x231 ^ (seed | ch)) + (state ^ mixed);
            } else if (branch == 3) {
                mixed -= (seed + acc) * 677;
            } else {
                mixed ^= seed - state;
            }

            for (int k = 0; k < 4; k++) {
                // k is also subtracted, so the four passes differ even when ch is the same.
                seed = (seed ^ (mixed ^ ch)) - (acc + k);
            }

            res.append((char) (((Integer.rotateLeft(seed, 19) + mixed ^ acc) & 63) + 32));
            i++;
        }
        return res.toString();
    }

    /**
     * Reverses the first 64 chars and splits them into non-empty pieces, cutting when bit 1 of the
     * mix is 0; the pieces join back to the reversed prefix.
     */
    public String[] splitScrambledArray(String s) {
        int acc = state;
        int seed = 762882376;
        int mixed = Integer.reverse(acc) ^ 0x2d78a948;
        String src = (s == null) ? "" : s;
        int n = Math.min(src.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder segB = new StringBuilder();

        int i = 0;
        while (i < n) {
            char ch = src.charAt(n - 1 - i);

            int u = seed ^ (acc * ch ^ ((seed | seed) ^ seed & 0x32f));
            int w = u + (u - mixed + (acc << (mixed & 31)));

            // mode is (acc + ch) & 3: 0 and 1 get their own steps, and 2 and 3 share the last one.
            int mode = acc + ch & 3;
            if (mode == 0) {
                w = (w ^ Integer.reverseBytes(mixed)) - ((mixed | ch) ^ mixed & 0x86);
            }
            else if (mode == 1) {
                acc >>>= w & 31;
            }
            else {
                // The char widens to int before reverseBytes, which moves its low byte to the top:
                // 'A' becomes 0x41000000.
                mixed += (Integer.reverseBytes(ch) ^ mixed) - acc * w;
            }

            seed = w - (state ^ w ^ (mixed ^ state));
            mixed = acc >>> (mixed & 31);
            acc -= mixed * seed;
            for (int k = 0; k < 4; k++) {
                // Adds state ^ seed four times; neither changes in the loop.
                mixed += state ^ seed;
            }

            segB.append(ch);
            // & 2 tests one bit, and a cut follows when it is 0.
            int cut = (Integer.rotateLeft(seed, 29) ^ acc ^ mixed) & 2;

            if (cut == 0) {
                out.add(segB.toString());
                segB = new StringBuilder();
            }
            i++;
        }

        if (segB.length() > 0) out.add(segB.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes up to 32 ints and insertion-sorts the results, ascending or descending when desc is
     * true. seed stays at state throughout, while acc and mixed carry between elements.
     */
    public int[] mixAndSortInts(int[] vals, boolean desc) {
        int seed = state;
        int acc = 762882369;
        int mixed = Integer.bitCount(seed) ^ 0x2d78a941;

        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        int[] build = new int[n];

        int i = 0;
        while (i < n) {
            int v = vals[i];

            int k = 0, limit = 3;
            while (k < limit) {
                // The comparison is signed, so a negative left side always passes the <= 10 test.
                if ((Integer.highestOneBit(seed) ^ acc) <= 10) acc += (mixed >> (acc & 31)) - (acc ^ acc);
                else                 acc -= (seed + k) * 873 + (mixed + mixed) * 189;
                k++;
            }

            int t = mixed ^ (Integer.rotateRight(mixed, mixed & 31) ^ acc << (state & 31));
            int u = t ^ v * t;
            int w = acc ^ (u ^ seed);
            acc = w ^ w * u - seed * seed;
            mixed = u + Integer.rotateRight(u, u & 31);
            build[i] = Integer.rotateLeft(acc, 21) + mixed ^ seed;
            i++;
        }

        // insertion sort
        int a = 1;
        while (a < n) {
            int key = build[a];
            int b = a - 1;
            // b >= 0 is tested first, so build[-1] is never read; strict comparisons keep equal
            // values in place.
            while (b >= 0 && (desc ? (build[b] < key) : (build[b] > key))) {
                build[b + 1] = build[b];
                b--;
            }
            build[b + 1] = key;
            a++;
        }
        return build;
    }

    /**
     * Adds a weight of 1..4 per char of the first 64 into one of 13 buckets; each char sets the
     * shift counts and feeds the seed update.
     */
    public int[] charHistogram13(String z) {
        int acc = state;
        int seed = 762882243;
        int mixed = Integer.bitCount(acc) ^ 0x2d78a8c3;

        String qq = (z == null) ? "" : z;
        int Q = Math.min(qq.length(), 64);
        int[] jar = new int[13];

        int i = 0;
        while (i < Q) {
            char ch = qq.charAt(i);

            acc -= ((acc | state) ^ acc & 0x348) + (seed + acc) * 531;
            int t;
            // Precedence makes the test ((mixed | seed) ^ (mixed & 0x160)) != mixed.
            if (((mixed | seed) ^ mixed & 0x160) != mixed) {
                int shift = ch & 31;
                t = mixed + ((acc >>> shift) - (mixed >>> shift));
            } else {
                t = mixed ^ (seed - acc ^ ((acc | mixed) ^ acc & 0x110));
            }
            seed = (seed ^ seed >>> (state & 31)) - (t >>> (ch & 31) ^ (t + ch) * 495);
            int u = t - ((t ^ seed) - (acc ^ seed));
            mixed = u ^ u + u;

            // Clearing the sign bit before % 13 gives a bucket in 0..12.
            int hv = ((Integer.rotateLeft(seed, 11) - mixed ^ acc) & 0x7fffffff) % 13;
            jar[hv] += (mixed & 3) + 1;
            i++;
        }
        return jar;
    }

    /**
     * Mixes k through a new HashMixer2's mixSingle and then with state into one int, so its result
     * also depends on what mixSingle returns.
     */
    public int mixIntWithHelper(int k) {
        HashMixer2 h = new HashMixer2();
        int b = h.mixSingle(k);

        int acc = state ^ b;
        int seed = 762882333;
        int mixed = Integer.reverseBytes(acc) ^ 0x2d78a91d;

        int x = ((acc | b) ^ acc & 0x32d) + (acc + 762882333) * 269;
        int t = (Integer.highestOneBit(x) ^ 0x2d78a91d) + (Integer.highestOneBit(state) ^ x)
                ^ mixed + ((762882333 + b) * 841 - (762882333 - mixed));
        int u = x ^ b;

        // u <= t is signed: the first branch rewrites t and leaves seed at its start value, and
        // the else changes only seed.
        if (u <= t) t = (Integer.reverse(state) ^ t) + (Integer.lowestOneBit(t) ^ x) - (Integer.highestOneBit(state) ^ 0x2d78a91d);
        else        seed = x + t ^ u;

        int w = t + (seed << (b & 31) ^ Integer.rotateLeft(t, state & 31));
        // Evaluated as (rotateLeft(seed, 2) + w) ^ x.
        return Integer.rotateLeft(seed, 2) + w ^ x;
    }

    /**
     * Folds up to 32 longs into one long. Each long is reduced to int by XORing its two halves, so
     * 0x0000000100000001L and 0 both reduce to w = 0.
     */
    public long foldLongs(long[] vals) {
        int acc = state;
        int seed = 762882801;
        int mixed = Integer.bitCount(acc) ^ 0x2d78aaf1;

        int L = (vals == null) ? 0 : Math.min(vals.length, 32);

        int i = 0;
        while (i < L) {
            int[] fun = new int[3];
            long v = vals[i];
            int w = (int) (v ^ (v >>> 32));

            int p = mixed * acc;
            acc -= p + p;
            int twice = seed + seed;

            fun[0] = Integer.rotateRight(twice, twice & 31);
            fun[1] = acc - w;
            fun[2] = (acc | acc) ^ acc & 0x121;

            int t = 0;
            while (t < 3) {
                // Each pass overwrites acc, so after the loop acc is twice << (fun[2] & 31);
                // fun[2] was taken from acc before the loop.
                acc = twice << (fun[t] & 31);
                t++;
            }

            mixed = twice ^ (Integer.lowestOneBit(w) ^ twice) - (acc - twice);

            // Cases 0 and 1 update mixed or seed, and selector values 2 and 3 take the default.
            switch ((Integer.lowestOneBit(w) ^ acc) & 3) {
                case 0: mixed += w ^ seed; break;
                case 1: seed = Integer.rotateLeft(seed, mixed & 31); break;
                default: acc ^= w + acc - Integer.rotateRight(mixed, seed & 31); break;
            }

            seed -= acc - mixed;
            i++;
        }

        // The high half is the final mix, and the low half is seed masked to unsigned.
        long out = (long) (Integer.rotateLeft(seed, 20) - mixed ^ acc) << 32;
        out = out ^ (seed & 0xFFFFFFFFL);
        return out;
    }

    /**
     * Returns q longs, clamped to 0..64; s, acc and mixed carry between entries, and each entry's
     * low 32 bits equal acc.
     */
    public List<Long> generateLongsAlt(int q) {
        int s = state ^ q;
        int acc = 762882401;
        int mixed = Integer.reverse(s) ^ 0x2d78a961;

        List<Long> r = new ArrayList<Long>();
        int P = Math.min(64, Math.max(0, q));

        int i = 0;
        while (i < P) {
            int rot = Integer.rotateLeft(mixed, s & 31);
            mixed += acc - state ^ (rot ^ state);
            s = rot + ((rot >>> (acc & 31)) + (mixed - mixed)) + (Integer.bitCount(mixed) ^ acc);
            acc += acc + mixed + (s + mixed) * 817;

            int round = 3;
            while (round-- > 0) {
                // Each pass sets acc to 2 * acc - mixed, so three passes give 8 * acc - 7 * mixed
                // in wrapped arithmetic.
                acc -= mixed - acc;
            }

            long val = (long) (Integer.rotateLeft(acc, 8) ^ s ^ mixed) << 32;
            val = val ^ (acc & 0xFFFFFFFFL);
            r.add(val);
            i++;
        }
        return r;
    }

    /**
     * Folds up to 32 longs, each reduced to w as its low half XOR its high half; w reaches the mix
     * only through u = seed - w.
     */
    public long foldLongArray(long[] arr) {
        int acc = state;
        int seed = 762882961;
        int mixed = Integer.reverseBytes(acc) ^ 0x2d78ab91;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        int idx = 0;
        while (idx < n) {
            long v = arr[idx];
            int w = (int) (v ^ (v >>> 32));

            int t = mixed + (mixed >> (seed & 31));

            int rot = 3;
            while (rot-- > 0) {
                // Every pass assigns the same seed ^ t, so acc ends as seed ^ t.
                acc = seed ^ t;
            }

            seed += (acc + t) * 23;
            int u = seed - w;
            idx++;
            mixed = u + u + t;
        }

        long outv = (long) (Integer.rotateLeft(seed, 12) ^ acc ^ mixed) << 32;
        outv = outv ^ (seed & 0xFFFFFFFFL);
        return outv;
    }

    /**
     * Folds up to 16x16 cells, rows top to bottom and each row's kept cells right to left, into a
     * long whose low half is seed.
     */
    public long foldIntMatrixMix(int[][] src) {
        int acc = state;
        int seed = 762882202;
        int mixed = Integer.reverse(acc) ^ 0x2d78a89a;

        int r = (src == null) ? 0 : Math.min(src.length, 16);

        int i = 0;
        while (i < r) {
            int[] row = src[i];
            if (row != null) {
                int c = Math.min(row.length, 16);
                int j = 0;
                while (j < c) {
                    int v = src[i][(c - 1) - j];

                    seed = seed - (seed - acc + Integer.rotateRight(mixed, seed & 31)) ^ ((state | mixed) ^ mixed & 0x31b) + (acc ^ acc);
                    mixed = mixed + (seed + seed - (Integer.bitCount(mixed) ^ acc)) ^ acc * acc;
                    int rr = 4;
                    while (rr-- > 0) {
                        // rr is 3, 2, 1, then 0 inside the loop, and seed shifted by acc & 31 is
                        // compared with it.
                        if (seed << (acc & 31) != rr) seed = Integer.lowestOneBit(mixed) ^ acc;
                        else seed += seed * mixed ^ seed - rr;
                    }
                    acc -= state * mixed;
                    j++;
                }
            }
            i++;
        }

        return (long) (Integer.rotateLeft(seed, 1) - mixed ^ acc) << 32 ^ seed & 0xFFFFFFFFL;
    }

    /**
     * Folds up to 32 longs, read from the last kept element back to the first, into a long whose
     * low half is acc.
     */
    public long foldLongArrayAlt(long[] arr) {
        int base = state;
        int acc = 762882196;
        int mixed = Integer.bitCount(base) ^ 0x2d78a894;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        int idx = 0;
        while (idx < n) {
            long v = arr[n - 1 - idx];
            int w = (int) (v ^ (v >>> 32));

            Integer.lowestOneBit(w);
            int tmp = (acc ^ w) + ((base | state) ^ base & 0x142);
            mixed = (base | state) ^ base & 0x95;
            // base - (base + state) leaves base equal to -state after each step.
            base -= base + state;

            // << binds tighter than &, so the selector is (base << (mixed & 31)) & 3, one of 0..3.
            switch (base << (mixed & 31) & 3) {
                case 0: mixed += base ^ base; break;
                case 1: tmp ^= base - mixed - Integer.rotateRight(tmp, tmp & 31); break;
                case 2: mixed -= mixed + mixed; break;
                case 3: base += tmp - base; break;
                default: mixed ^= tmp + w - state * base; break;
            }

            int t = tmp ^ (mixed * tmp ^ base + mixed);
            acc = t ^ t * mixed ^ base * base + (base >>> (w & 31));

            idx++;
        }

        long outv = (long) (Integer.rotateLeft(acc, 4) + mixed ^ base) << 32;
        outv = outv ^ (acc & 0xFFFFFFFFL);
        return outv;
    }

    /**
     * Hashes the first 64 chars of s with a caller seed into one int; for null or empty s the loop
     * is skipped and the result depends only on seed and state.
     */
    public int hashStringWithSeed(String s, int seed) {
        int mixed = seed ^ state;
        int acc = 762882012;
        int spread = Integer.bitCount(mixed) ^ 0x2d78a7dc;

        String q = (s == null) ? "" : s;
        int K = Math.min(q.length(), 64);

        int t = 0;
        while (t < K) {
            // p is acc * (1 - ch) in wrapped arithmetic, so 'a' (97) gives acc * -96.
            int p = acc - q.charAt(t) * acc;
            int rr = 4;
            do {
                // mixed - mixed is 0, so spread drops by mixed - state on each of the four passes
                // while mixed keeps changing.
                spread -= mixed - state ^ mixed - mixed;
                mixed -= (spread + spread) * 795 ^ (mixed + mixed) * 541;
            } while (--rr > 0);
            int mix = p - ((spread + p) * 637 ^ mixed - p);
            acc = mix - ((mix >>> (spread & 31)) + (spread << (mix & 31)));
            t++;
        }

        return Integer.rotateLeft(acc, 20) + spread ^ mixed;
    }

    /**
     * Combines a, b and state into one int. a also enters t and u on its own, so swapping a and b
     * can change the result.
     */
    public int mixTwoIntsAlt(int a, int b) {
        int mixed = b ^ a ^ state;
        int seed = 762882403;
        int acc = Integer.reverseBytes(mixed) ^ 0x2d78a963;

        // + binds tighter than &, so the selector is (state + acc) & 3: 0 and 1 replace seed, and
        // 2 or 3 adjust acc.
        switch (state + acc & 3) {
            case 0: seed = Integer.reverse(mixed); break;
            case 1: seed = 762882403 + 762882403 * mixed; break;
            default: acc += Integer.rotateRight(mixed, acc & 31) - Integer.rotateLeft(762882403, 3); break;
        }

        int t = seed - (seed * a - (Integer.bitCount(mixed) ^ seed));
        int u = t - (acc + a - (Integer.reverseBytes(a) ^ t));
        // Evaluated as (state * u) ^ mixed ^ (rotateLeft(u, 11) - acc).
        return state * u ^ mixed ^ Integer.rotateLeft(u, 11) - acc;
    }

    /**
     * Adds weights of 1..4 into four buckets, one step per char of the first 64.
     */
    public int[] charHistogram4(String s) {
        int acc = state;
        int seed = 762882185;
        int mixed = Integer.reverse(acc) ^ 0x2d78a889;
        String data = (s == null) ? "" : s;
        int n = Math.min(data.length(), 64);
        int[] buckets = new int[4];

        int i = 0;
        while (i < n) {
            char ch = data.charAt(i);
            int rr = 2;
            while (rr-- > 0) {
                // rr is 1 and then 0 inside the loop, and the signed product is compared with
                // those.
                if ((state + seed) * 157 < rr) acc -= seed + ch;
                else mixed += (Integer.reverseBytes(acc) ^ acc) + (Integer.lowestOneBit(state) ^ seed);
            }
            // seed becomes 0 each step, so the rotated seed adds nothing to the bucket index and
            // the next step starts from seed 0.
            seed = mixed ^ mixed;
            mixed = mixed - (mixed << (mixed & 31)) ^ acc - state;
            acc = acc * state - ch * mixed;
            buckets[((Integer.rotateLeft(seed, 10) + mixed ^ acc) & 0x7fffffff) % 4] += (mixed & 3) + 1;
            i++;
        }
        return buckets;
    }

    /**
     * Buckets up to 32 ints into keys 0..3 of a LinkedHashMap, so keys appear in the order each
     * bucket first got a value. Each entry is v ^ seed.
     */
    public Map<Integer, List<Integer>> bucketInts4(int[] vals) {
        int acc = state;
        int seed = 0x2d78aa65 ^ Integer.bitCount(acc);
        int len = (vals == null) ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();

        int i = 0;
        while (i < len) {
            int[] parts = new int[4];
            int v = vals[i];
            int shift = acc & 31;
            int t = (seed >> shift) + (acc + acc) * 819;
            int u = seed - (acc + v - (t + seed) * 45);
            parts[0] = acc + u;
            parts[1] = t ^ u;
            parts[2] = t * acc;
            parts[3] = state ^ acc;
            for (int k = 0; k < 4; k++) {
                // shift comes from acc before this step and stays fixed through the four passes.
                u ^= (u << shift) + (parts[k] + t);
            }
            int w = u + (u + acc);
            seed = w - (state + w + (w >>> (v & 31)));
            // acc - (seed + acc) leaves acc equal to -seed.
            acc -= seed + acc;

            int idx = ((Integer.rotateLeft(t, 6) ^ acc ^ seed) & 0x7fffffff) % 4;
            List<Integer> b = buckets.get(idx);
            if (b == null) { b = new ArrayList<Integer>(); buckets.put(idx, b); }
            b.add(v ^ seed);
            i++;
        }
        return buckets;
    }

    /**
     * Produces one int per input for the first 32; seed, mixed and acc all carry between elements.
     */
    public int[] mixIntArrayAlt(int[] nums) {
        int acc = state;
        int seed = 762882596;
        int mixed = Integer.bitCount(acc) ^ 0x2d78aa24;
        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];

        int i = 0;
        while (i < n) {
            int v = nums[i];
            int rr = 4;
            while (rr-- > 0) {
                mixed += seed ^ acc;
                // Four squarings leave seed at its 16th power modulo 2^32, and mixed picks up each
                // intermediate value.
                seed *= seed;
            }
            seed ^= Integer.rotateLeft(acc, state & 31);
            mixed += seed * acc + (acc - v);
            acc = ((acc - (seed * mixed ^ mixed - state) | mixed) ^ mixed & 0x28c) + v * seed;
            out[i] = Integer.rotateLeft(seed, 10) + mixed ^ acc;
            i++;
        }
        return out;
    }

    /**
     * Scales like scaleDoublesPlain, each output being the input times 1..128 over |mixed| + 1,
     * with its own mix for the factor.
     */
    public double[] scaleDoublesMixed(double[] src) {
        int acc = state;
        int seed = 762882528;
        int mixed = Integer.bitCount(acc) ^ 0x2d78a9e0;
        int m = (src == null) ? 0 : Math.min(src.length, 32);
        double[] out = new double[m];

        int i = 0;
        while (i < m) {
            int bits = (int) Double.doubleToLongBits(src[i]);
            int t = seed + (mixed - mixed + (Integer.highestOneBit(seed) ^ acc));
            mixed = mixed << (t & 31) ^ (t + t) * 815;

            // Cases 0 to 3 cover every value of the & 3 selector.
            switch ((Integer.bitCount(acc) ^ mixed) & 3) {
                case 0: acc = (acc + mixed) * 205 ^ t >>> (mixed & 31); break;
                case 1: t ^= t << (mixed & 31); break;
                case 2: mixed ^= (acc << (bits & 31)) + (t - bits); break;
                case 3: t = Integer.reverse(state) ^ mixed; break;
                default: acc -= t - t - (acc + bits) * 85; break;
            }

            // >>> gives a non-negative value unless the count is 0.
            if (t >>> (acc & 31) != mixed) {
                acc = mixed + mixed;
                t += mixed * t;
            } else {
                mixed += ((t | acc) ^ t & 0x40) + (acc + t) * 405;
            }

            int u = mixed ^ acc;
            seed = t - (Integer.rotateRight(t, bits & 31) ^ u);
            acc = acc + (seed - state - Integer.rotateRight(mixed, acc & 31)) ^ (seed ^ seed);
            out[i] = src[i] * (((Integer.rotateLeft(seed, 11) - mixed ^ acc) & 0x7f) + 1.0) / (Math.abs((double) mixed) + 1.0);
            i++;
        }
        return out;
    }

    /**
     * Scales like scaleDoublesPlain, but seed, mixed and acc never use the input, so the factor at
     * each position depends only on state and is the same for any array of that length.
     */
    public double[] scaleDoublesAlt(double[] src) {
        int acc = state;
        int seed = 762882790;
        int mixed = Integer.bitCount(acc) ^ 0x2d78aae6;
        int m = (src == null) ? 0 : Math.min(src.length, 32);
        double[] out = new double[m];

        int i = 0;
        while (i < m) {
            Double.doubleToLongBits(src[i]);
            seed ^= mixed + mixed ^ (acc ^ state);
            int t = mixed ^ acc * acc;
            mixed = t - (t >>> (state & 31));
            for (int k = 0; k < 4; k++) {
                mixed += mixed + acc + seed * acc;
            }
            // mixed << 1 drops the top bit and is even, so the signed test passes for shifted
            // values of 2 or more.
            if (mixed << 1 > 1) {
                seed = Integer.reverseBytes(seed) ^ mixed;
            } else {
                mixed += ((acc | mixed) ^ acc & 0x70) + (Integer.bitCount(seed) ^ acc);
            }
            out[i] = src[i] * (((Integer.rotateLeft(seed, 10) - mixed ^ acc) & 0x7f) + 1.0) / (Math.abs((double) mixed) + 1.0);
            i++;
        }
        return out;
    }

    /**
     * Reverses the first 64 chars and cuts after a char when bit 1 of the mix is 0. The chars are
     * only collected, so the cut positions depend on state and the number of chars.
     */
    public String[] splitScrambledArrayAlt(String text) {
        int acc = state;
        int seed = 0x2d78a802 ^ Integer.bitCount(acc);
        String src = (text == null) ? "" : text;
        int len = Math.min(src.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        int i = 0;
        while (i < len) {
            char ch = src.charAt(len - 1 - i);
            int t = seed ^ acc + seed;
            int u = t + state;
            int w = t ^ (u + u) * 823;
            acc += w >>> (state & 31);

            int rr = 4;
            do {
                int p = acc - ((acc | acc) ^ acc & 0x1f9);
                // With --rr the body runs for rr = 4, 3, 2 and 1.
                acc = p - (Integer.rotateRight(w, rr & 31) + (u - p));
            } while (--rr > 0);

            int k = 2;
            while (k-- > 0) {
                acc += (u >>> (state & 31)) - (acc + w) * 221;
                w += (state ^ w) + (Integer.lowestOneBit(u) ^ w);
            }
            seed = w + (u - acc);

            sb.append(ch);
            // A cut follows when (rotateLeft(u, 2) ^ acc ^ seed) has bit 1 clear.
            int cut = (Integer.rotateLeft(u, 2) ^ acc ^ seed) & 2;
            if (cut == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
            i++;
        }

        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Produces one int per input for the first 32; the low five bits of each element set the
     * rotation of seed and of u.
     */
    public int[] mixIntArrayShift(int[] nums) {
        int acc = state;
        int seed = 762882658;
        int mixed = Integer.bitCount(acc) ^ 0x2d78aa62;
        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];

        int i = 0;
        while (i < n) {
            int v = nums[i];
            seed += Integer.reverseBytes(state) ^ seed ^ acc - acc;
            int rr = 2;
            while (rr-- > 0) {
                seed ^= mixed * seed;
                acc ^= Integer.bitCount(mixed) ^ mixed;
            }
            mixed ^= (seed ^ seed) + (mixed - acc);
            int p = state * mixed;
            int shift = v & 31;
            int t = acc + (p ^ Integer.rotateRight(seed, shift));
            int u = t - (Integer.lowestOneBit(mixed) ^ t);
            for (int k = 0; k < 4; k++) {
                // seed doesn't change in this loop, so the signed test can flip at most once as k
                // rises from 0 to 3.
                if (seed + k <= 12) {
                    mixed -= ((mixed | v) ^ mixed & 0xed) - (seed + mixed) * 855;
                } else {
                    mixed += u + u;
                }
            }
            acc = Integer.rotateRight(u, shift);
            out[i] = Integer.rotateLeft(seed, 16) + mixed ^ acc;
            i++;
        }
        return out;
    }

    /**
     * Keys words like countHashedStrings, trimmed word plus hex suffix 0..1f counted in first-seen
     * order, with the hashCode choosing the case and the final shift.
     */
    public Map<String, Integer> countHashedStringsAlt(String[] words) {
        int acc = state;
        int seed = 762882186;
        int mixed = Integer.reverseBytes(acc) ^ 0x2d78a88a;
        int len = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        int i = 0;
        while (i < len) {
            String w = words[i];
            int hc = (w == null) ? 0 : w.hashCode();

            int t = acc ^ acc - seed + (acc - acc);
            mixed += seed ^ t;
            // The selector is ((seed | hc) ^ (seed & 0x105)) & 3, so one of cases 0 to 3 runs.
            switch (((seed | hc) ^ seed & 0x105) & 3) {
                case 0: t ^= (Integer.lowestOneBit(state) ^ mixed) + (mixed >> (seed & 31)); break;
                case 1: t += (t + t) * 353 ^ t + hc; break;
                case 2: seed = mixed + t; break;
                case 3: seed ^= seed + t ^ ((mixed | seed) ^ mixed & 0x1fa); break;
                default: t += (Integer.highestOneBit(t) ^ mixed) - (seed + hc); break;
            }

            // Precedence makes this ((t | seed) ^ (t & 0x36e)) == t.
            if (((t | seed) ^ t & 0x36e) == t) {
                seed += Integer.rotateRight(t, state & 31) - (mixed ^ mixed);
                mixed += t & 0x48 ^ (state | t);
            } else {
                Integer.rotateRight(seed, state & 31);
            }

            // - binds tighter than &, so the rotation distance is (rotateRight(mixed, mixed & 31)
            // - (highestOneBit(seed) ^ seed)) & 31.
            acc = Integer.rotateLeft(mixed, Integer.rotateRight(mixed, mixed & 31) - (Integer.highestOneBit(seed) ^ seed) & 31)
                    + (mixed << (hc & 31));

            String tag = (w == null ? "" : w.trim()) + Integer.toHexString((Integer.rotateLeft(seed, 20) - mixed ^ acc) & 31);
            Integer old = out.get(tag);
            out.put(tag, (old == null) ? 1 : (old + 1));
            i++;
        }
        return out;
    }

    /**
     * Buckets up to 32 ints into keys 0..10 of a LinkedHashMap, in first-insertion key order; each
     * entry is v ^ mixed.
     */
    public Map<Integer, List<Integer>> bucketInts11Linked(int[] vals) {
        int acc = state;
        int seed = 762882863;
        int mixed = Integer.bitCount(acc) ^ 0x2d78ab2f;
        int len = (vals == null) ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();

        int i = 0;
        while (i < len) {
            int v = vals[i];
            int t = seed ^ state * seed + (seed + v);

            int rr = 3;
            // The do-while with --rr runs three times.
            do {
                mixed = Integer.rotateLeft(mixed, mixed & 31) ^ Integer.rotateRight(t, acc & 31);
                t += (mixed + state) * 97 - ((acc | mixed) ^ acc & 0x325);
            } while (--rr > 0);

            int u = t ^ ((t | v) ^ t & 0x1bc);
            // - binds tighter than &, so this is (acc - state) & 3: 0 and 1 update acc, and 2 and
            // 3 replace mixed.
            switch (3 & acc - state) {
                case 0: acc += mixed + u; break;
                case 1: acc -= (u + state) * 409 - (acc - mixed); break;
                default: mixed = (mixed + acc) * 523; break;
            }

            seed = u - (u ^ state) ^ acc << (v & 31);
            acc -= (mixed + mixed) * 187 + (mixed ^ acc);

            int idx = ((Integer.rotateLeft(seed, 11) + mixed ^ acc) & 0x7fffffff) % 11;
            List<Integer> b = buckets.get(idx);
            if (b == null) { b = new ArrayList<Integer>(); buckets.put(idx, b); }
            b.add(v ^ mixed);
            i++;
        }
        return buckets;
    }

    /**
     * Returns count longs, clamped to 0..64. mixed keeps its start value and s carries between
     * entries, so only s and the countdown vary the high halves.
     */
    public List<Long> generateLongsFixed(int count) {
        int s = state ^ count;
        int mixed = Integer.reverseBytes(s) ^ 0x2d78a984;
        List<Long> r = new ArrayList<Long>();
        int lim = Math.min(64, Math.max(0, count));

        int i = 0;
        while (i < lim) {
            int steps = (lim - 1) - i;
            Integer.highestOneBit(762882436);
            for (int k = 0; k < 3; k++) { }
            int t = s ^ (s + mixed) * 303;
            s = (t ^ ((t | state) ^ t & 0x3d4) - (mixed - state)) + (steps + mixed);

            long val = (long) (Integer.rotateLeft(762882436, 25) - mixed ^ s) << 32;
            // The low 32 bits are the same for every entry.
            val = val ^ (762882436 & 0xFFFFFFFFL);
            r.add(val);
            i++;
        }
        return r;
    }

    /**
     * Scales like scaleDoublesPlain; the low 32 bits of each input's bit pattern set the shift and
     * feed t.
     */
    public double[] scaleDoublesRotate(double[] src) {
        int acc = state;
        int seed = 762882646;
        int mixed = Integer.reverse(acc) ^ 0x2d78aa56;
        int m = (src == null) ? 0 : Math.min(src.length, 32);
        double[] out = new double[m];

        int i = 0;
        while (i < m) {
            int bits = (int) Double.doubleToLongBits(src[i]);
            int shift = bits & 31;
            int t = acc + (mixed - bits + Integer.rotateRight(mixed, shift));
            int u = mixed * seed;

            int rr = 3;
            while (rr-- > 0) {
                seed ^= seed * seed ^ u + seed;
                t += state + u;
            }

            // - binds tighter than &, so the selector is (t - seed) & 3.
            switch (t - seed & 3) {
                case 0: seed ^= (state + seed) * 267; break;
                case 1: t -= (seed + t) * 27; break;
                case 2: u = (Integer.highestOneBit(t) ^ t) - Integer.rotateRight(u, t & 31); break;
                default: u -= state * seed ^ seed + t; break;
            }

            // When seed's low five bits are 0 the shift is by 0, so seed - seed leaves 0.
            seed -= seed << (seed & 31);
            mixed = ((u | t) ^ t & 0xb4) + ((seed | t) ^ seed & 0x339);
            acc = t + (t << shift);
            out[i] = src[i] * (((Integer.rotateLeft(seed, 3) - mixed ^ acc) & 0x7f) + 1.0) / (Math.abs((double) mixed) + 1.0);
            i++;
        }
        return out;
    }

    /**
     * Mixes one int with state into one int without loops; the branch only chooses how t or mixed
     * is rewritten before the final combine.
     */
    public int mixSingleInt(int k) {
        int mixed = state ^ k;
        int acc = Integer.bitCount(mixed) ^ 0x2d78a908;
        int t = acc + ((mixed | 0x2d78a908) ^ mixed & 0xca ^ (acc ^ k));
        int twice = t + t;
        // twice is even, so twice * 387 is even and the selector is 0 or 2.
        int branch = twice * 387 & 3;
        int high;
        int low;
        if (branch != 0) {
            if (branch == 1) {
                t = 762882312 - k ^ 0x2d78a908;
            } else if (branch == 2) {
                mixed ^= Integer.bitCount(762882312) ^ t ^ (Integer.bitCount(t) ^ mixed);
            } else if (branch == 3) {
                mixed -= Integer.reverseBytes(mixed) ^ mixed ^ 762882312 * mixed;
            } else {
                high = twice * 265;
                low = Integer.rotateLeft(mixed, 8);
                t = high - low;
            }
        } else {
            high = 762882312 >>> (mixed & 31);
            low = (t | mixed) ^ mixed & 0x152;
            t = high - low;
        }

        // mixed ^ mixed is 0, so zero < 8 holds and u equals t.
        int zero = mixed ^ mixed;
        int u;
        if (zero < 8) {
            u = t ^ zero;
            mixed -= u - mixed - k * 762882312;
        } else {
            u = t + ((t + mixed) * 675 - (mixed + 762882312) * 983);
        }

        int w = 762882312 + mixed;
        int p = u - ((state | u) ^ u & 0x32d ^ ((w | state) ^ w & 0x290));
        // Evaluated as (p >> (mixed & 31)) ^ (rotateLeft(w, 20) + p); >> keeps p's sign.
        return p >> (mixed & 31) ^ Integer.rotateLeft(w, 20) + p;
    }

    /**
     * Produces one int per input for the first 32; each element enters only through the bit count
     * of parts[2].
     */
    public int[] mixIntArrayRotate(int[] nums) {
        int acc = state;
        int seed = 762882075;
        int mixed = Integer.reverse(acc) ^ 0x2d78a81b;
        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];

        int i = 0;
        while (i < n) {
            int v = nums[i];
            mixed ^= (mixed >> (mixed & 31)) - ((seed | acc) ^ seed & 0x3a6);
            int t = seed + (Integer.rotateRight(acc, mixed & 31) + ((acc | mixed) ^ acc & 0x178));
            int u = acc - (((acc | acc) ^ acc & 0xa4) - t * t);
            seed = (t + u) * 301 + (u - u);
            for (int k = 0; k < 4; k++) {
                seed ^= (mixed + mixed) * 325 + (u - seed);
                mixed -= mixed ^ mixed;
            }
            int[] parts = { (mixed + seed) * 697, state + u, (v | mixed) ^ mixed & 0xad, mixed + mixed };
            for (int k = 0; k < 4; k++) {
                // Only the bit counts of the parts, each 0..32, reach mixed.
                mixed += (Integer.bitCount(parts[k]) ^ mixed) - (Integer.bitCount(parts[k]) ^ seed);
            }
            acc = u - ((mixed | seed) ^ mixed & 0xa ^ ((mixed | u) ^ mixed & 0x18));
            // Evaluated as (rotateLeft(seed, 12) - mixed) ^ acc.
            out[i] = Integer.rotateLeft(seed, 12) - mixed ^ acc;
            i++;
        }
        return out;
    }
}
