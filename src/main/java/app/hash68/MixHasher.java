/*
 * Collects non-cryptographic mixing routines that turn ints, longs, doubles, strings, arrays,
 * matrices and string maps into hash values, bucket histograms, grouped maps, split lists and
 * derived arrays. Every method starts from the public seed field, copies it into local words and
 * folds each input element into them with add, xor, multiply, shift and rotate steps. Calls share
 * no state beyond seed, so apart from mixInt, which also calls MixHasher4, the result depends only
 * on the arguments and seed. Inputs are capped before mixing: strings at 64 characters, arrays at
 * 32 elements, matrices at 16 rows of 16 columns and generated lists at 64 entries. Null strings,
 * arrays and maps are treated as empty.
 */
package app.hash68;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.hash46.MixHasher4;

/*
 * Hashing - Mixing & Distribution.
 * A grab-bag of integer / string hashing helpers focused on mixing values
 * and spreading them into buckets. None of them is a cryptographic hash --
 * treat the rubbish constants as arbitrary and never use this for anything
 * whose security matters.
 */
public final class MixHasher {

    /**
     * Public and mutable. Every method mixes it into its result, and most read it again inside
     * their loops, so changing it changes all outputs, and changing it while a call runs mixes old
     * and new values. No method in this class assigns it.
     */
    public int seed = 80828;

    public final long key;

    public MixHasher() {
        key = 714550132L;
    }

    /**
     * Counts characters into three bins. Each character of the capped string adds a weight from 1
     * to 4 to one bin chosen by the running mix, so for n characters the bins sum to between n and
     * 4n. A null or empty string yields {0, 0, 0}.
     */
    public int[] triBucketHistogram(String s) {

        int state = seed;
        int bitCount = Integer.bitCount(state);
        int stamp = 714551065;
        int value = bitCount ^ 0x2a972f19;

        if (s == null) {
            s = "";
        }

        int length = Math.min(s.length(), 64);
        int[] hist = new int[3];

        for (int i = 0; i < length; i++) {

            // length - 1 - i walks the capped prefix backwards: for a 70-character string the
            // characters used are indices 63 down to 0, and the last six are never read.
            char c = s.charAt(length - 1 - i);

            int base = seed;
            // Java binds & tighter than ^, so state & 0x313 is taken before the xor. The same
            // reading applies to every a ^ b & mask form in this class.
            int mix = state + (((state | value) ^ state & 0x313) - ((state | base) ^ state & 0x22d));
            // The outer & 3 limits mode to 0..3. Modes 2 and 3 share the innermost branch, which
            // rebuilds mix from value and seed.
            int mode = ((mix | c) ^ mix & 3) & 3;

            if (mode != 0) {
                if (mode != 1) {
                    mix = value ^ base;
                } else {
                    value -= (value | stamp) ^ value & 0x346 ^ Integer.rotateRight(value, mix & 0x1f);
                }
            } else {
                stamp ^= (mix + stamp) * 799;
            }

            // Count-down pattern: next is computed first and the loop breaks once count reaches 0,
            // so the body runs three times with next equal to 2, 1 and 0. The same pattern
            // elsewhere runs its body exactly the starting count times.
            int count = 3;
            while (true) {
                int next = count - 1;
                if (count <= 0) {
                    break;
                }
                if (stamp >> (mix & 0x1f) < value) {
                    stamp += ((seed | stamp) ^ stamp & 0x1f5) - (value << (stamp & 0x1f));
                } else {
                    stamp ^= (seed ^ stamp) - (Integer.reverse(next) ^ value);
                }
                count = next;
            }

            int adj = mix ^ (value * mix ^ ((mix | mix) ^ mix & 0x343));
            stamp ^= (Integer.reverse(c) ^ adj) + value * stamp;
            state = adj - (adj + stamp + value * stamp);

            // Clearing the sign bit before % 3 keeps the index in 0..2 even when the mix is
            // negative; a masked value of 10 goes to bin 1. The weight (value & 3) + 1 ranges from
            // 1 to 4.
            hist[((Integer.rotateLeft(stamp, 1) - value ^ state) & 0x7fffffff) % 3] += (value & 3) + 1;
        }

        return hist;
    }

    /**
     * Counts up to the first 32 strings under derived keys. Each key is the trimmed string
     * followed by one or two hex digits taken from five mixed bits, so equal strings can land
     * under different keys as the running state moves. The LinkedHashMap keeps the order in which
     * each key first appeared, and a null array gives an empty map.
     */
    public Map<String, Integer> countStrings(String[] values) {

        int state = seed;
        int stamp = 0x2a972ea3 ^ Integer.reverse(state);

        int length = values == null ? 0 : Math.min(values.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < length; i++) {

            String s = values[i];

            // A null element hashes as 0 and is keyed by the empty string plus its hex suffix,
            // because the trim step maps it to "".
            int h = (s != null) ? s.hashCode() : 0;

            int base = seed;
            int mixed = stamp - h + (state ^ base);

            // The test depends on stamp alone, through int wraparound. stamp = 5 doubles to 10,
            // which is at least 5, so it passes; stamp = -5 doubles to -10 and fails. Positive
            // values of 2^30 or more wrap negative when doubled and fail.
            if (stamp + stamp >= stamp) {
                state = mixed - base;
                mixed += Integer.rotateLeft(stamp, stamp & 0x1f) - (Integer.lowestOneBit(seed) ^ mixed);
            } else {
                stamp ^= (base | mixed) ^ mixed & 0x20;
            }

            state -= (mixed + state) * 663;

            int shiftBase = seed;
            // Both shifts use the same amount from seed's low five bits, so the xor keeps only the
            // sign bits that the arithmetic shift copied in. With the default seed the amount is
            // 28, so a negative stamp becomes 0xfffffff0 and a non-negative one becomes 0.
            stamp = stamp >>> (shiftBase & 0x1f) ^ stamp >> (shiftBase & 0x1f);

            String trimmed = (values[i] != null) ? values[i].trim() : "";
            // The & 0x1f leaves 0..31, which toHexString prints as "0" through "f" or "10" through
            // "1f".
            String hexed = Integer.toHexString((Integer.rotateLeft(mixed + (state * state - (state - h)), 14)
                    ^ state ^ stamp) & 0x1f);
            String bucketKey = trimmed + hexed;

            // A missing key starts at 1 and a repeat increments it. put on an existing key keeps
            // that key's original position in the LinkedHashMap.
            Integer prev = counts.get(bucketKey);
            int next = (prev != null) ? prev + 1 : 1;
            counts.put(bucketKey, next);
        }

        return counts;
    }

    /**
     * Places up to 32 values, read from last to first, into buckets 0..14 of a TreeMap, so
     * iteration yields buckets in ascending order and only buckets that received something appear.
     * Each stored entry is the input xored with the running value, not the input itself. Within a
     * bucket, entries keep the order in which they were processed.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] values) {

        int state = seed;
        int bitCount = Integer.bitCount(state);
        int stamp = 714550403;
        int value = bitCount ^ 0x2a972c83;

        int length = (values == null) ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < length; i++) {

            int v = values[length - 1 - i];

            int base = seed;
            int hash = stamp + ((state + value) * 37 + (value - base));
            int span = state + state * hash;
            stamp = hash ^ (hash + base) * 917 - (span + span) * 219;

            // span * v equals span whenever span * (v - 1) wraps to zero, for example when v = 1
            // or span = 0. This choice decides how state is rebuilt before value is scaled by it.
            if (span * v != span) {
                state = value << (span - ((value >> (base & 0x1f)) - (stamp << (value & 0x1f))) & 0x1f);
            } else {
                state = span - (stamp + span);
            }

            value -= value * state;

            // The outer & 3 limits mode to 0..3. Mode 0 scales value by stamp, 1 subtracts a
            // multiple of state plus v, 2 shifts state into value, and 3 rebuilds state from the
            // byte-reversed input.
            int mode = ((stamp | v) ^ stamp & 0x18f) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            value = Integer.reverse(value) ^ state;
                        } else {
                            state = Integer.reverseBytes(v) ^ value;
                        }
                    } else {
                        value = state << (value & 0x1f);
                    }
                } else {
                    value -= (state + v) * 739;
                }
            } else {
                value += stamp * value;
            }

            // The sign bit is cleared before % 15 so the bucket stays in 0..14; a masked value of
            // 100 goes to bucket 10.
            int bucket = ((Integer.rotateLeft(stamp, 5) ^ state ^ value) & 0x7fffffff) % 15;

            List<Integer> list = buckets.get(bucket);
            // Lists are created only on a bucket's first use, which is why empty buckets are
            // absent from the map.
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }

            list.add(Integer.valueOf(v ^ value));
        }

        return buckets;
    }

    /**
     * Mixes n by first passing it through a new MixHasher4's mixIntAlt, then xoring the result
     * with seed and running fixed rounds of add, xor and multiply over the derived words h3, h4
     * and g1. The final expression folds in a right shift by seed's low five bits.
     */
    public int mixInt(int n) {

        int h1 = new MixHasher4().mixIntAlt(n);
        int h2 = seed ^ h1;
        int reverseBytes = Integer.reverseBytes(h2);
        int g1 = 714550508;
        int h3 = reverseBytes ^ 0x2a972cec;
        int h4 = h2 - (714550508 - seed ^ 0x2a972c4c);

        // rounds starts at 1, so this loop body runs exactly once.
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            h4 ^= h3 + h1;
            h3 += seed;
            rounds = next;
        }

        // Two passes feed g1 back into itself; h4 and h3 stay fixed during these passes.
        for (int i = 0; i < 2; i++) {
            int g2 = g1 ^ (seed ^ h4) - h3 * h4;
            g1 = g2 ^ (h4 + g2) * 577;
        }

        int hash = h4 + (((g1 | h1) ^ g1 & 0x33c) - (h1 + h4) * 905);
        // By precedence this is (hash | h3) ^ (hash & 0x2e9) ^ (hash >>> shift) ^ (...). When
        // seed's low five bits are 0, the shift term is hash itself.
        return (hash | h3) ^ hash & 0x2e9 ^ hash >>> (seed & 0x1f) ^ (hash ^ Integer.rotateLeft(g1 + (g1 + hash), 26));
    }

    /**
     * Hashes m in row-major order into a long, using rows 0..15 and, in each row, columns 0..15,
     * so at most 256 elements are mixed. A null row contributes nothing, and a null matrix returns
     * the packed initial words.
     */
    public long hashIntMatrix(int[][] m) {

        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h2 = 714550866;
        int h1 = reverseBytes ^ 0x2a972e52;

        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int len = Math.min(row.length, 16);
                for (int j = 0; j < len; j++) {
                    int e = m[i][j];
                    int h;
                    // (h1 ^ e) == h1 holds only when e is 0, so zero entries take the first branch
                    // and every other entry takes the second.
                    if ((h1 ^ e) == h1) {
                        state -= e * state;
                        h = h1 - (h2 - state ^ (h1 ^ h2));
                    } else {
                        h = h1 ^ Integer.highestOneBit(h2) ^ ((e | state) ^ state & 0x2a6);
                    }
                    int k = 2;
                    // The do-while starts with k = 2 and runs its body twice, with k equal to 2
                    // and then 1.
                    do {
                        // h >>> s < h holds exactly when h is positive and state's low five bits
                        // are nonzero. A negative h becomes non-negative under the logical shift
                        // and fails the test.
                        if (h >>> (state & 0x1f) < h) {
                            state -= h - h2;
                        } else {
                            state += ((state | k) ^ state & 0x27) + (Integer.reverseBytes(h2) ^ state);
                        }
                    } while (--k > 0);
                    int fwd = Integer.rotateLeft(state, h2 & 0x1f);
                    int base = seed;
                    int h3 = fwd + ((h | base) ^ h & 0x39b);
                    h2 ^= h + base;
                    // h3 - h3 is zero, so state simply becomes h3.
                    state = h3 + (h3 - h3);
                    h1 = ((base | h) ^ h & 0x3c5) + h;
                }
            }
        }

        // Packs the result: the high 32 bits are (rotateLeft(h2, 5) + h1) ^ state, and the low 32
        // bits are h2 masked as unsigned. + binds before ^, << binds before ^, and the mask stops
        // a negative h2 from sign-extending into the high word. Several later methods use the same
        // packing.
        return (long) (Integer.rotateLeft(h2, 5) + h1 ^ state) << 32 ^ h2 & 0xffffffffL;
    }

    /**
     * Runs Euclid's algorithm on |a| and |b|, each raised by a mixed byte plus one, then xors the
     * gcd with a mixed int. Because of the added 1, both operands are at least 1, so the loop
     * never starts on zero.
     */
    public long gcdMix(int a, int b) {

        int m = a ^ b ^ seed;
        int n = Integer.reverseBytes(m) ^ 0x2a972cdd;

        if ((n + a) * 977 == 714550493 - (0x2a972cdd ^ a)) {
            Integer.reverse(n);
            Integer.rotateRight(n, seed & 0x1f);
        }

        // highestOneBit(m) ^ m clears m's top set bit; m = 12 (binary 1100) gives 4.
        int high = Integer.highestOneBit(m) ^ m;
        int base = seed;
        int e = high + ((m | base) ^ m & 0x343);
        // The outer & 3 limits mode to 0..3. Modes 2 and 3 share the branch that builds step from
        // n and e.
        int mode = ((m | a) ^ m & 0x3d1) & 3;

        int step;
        int mixed;
        if (mode != 0) {
            if (mode == 1) {
                mixed = ((n | base) ^ n & 0x385) - (n + n);
            } else {
                step = (n >>> (base & 0x1f)) + (e + n) * 609;
                mixed = m + step;
            }
        } else {
            step = e << (n & 0x1f);
            mixed = m + step;
        }

        // + binds before ^, so tail is n ^ (2 * mixed).
        int tail = n ^ mixed + mixed;

        // Widening to long before Math.abs keeps Integer.MIN_VALUE from overflowing, since
        // 2147483648 fits in a long. mixed & 0xff adds 0..255.
        long h = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long k = Math.abs((long) b) + (e & 0xff) + 1L;

        // Euclid's loop: prev holds the last nonzero remainder, which is the gcd once h becomes 0.
        // For h = 12 and k = 8, k becomes 4 and then 0, so prev is 4 when h reaches 0.
        while (true) {
            long prev = h;
            h = k;
            if (h == 0L) {
                // The int on the right is sign-extended to long before the xor, so a negative mix
                // term flips all 32 high bits of the gcd.
                return prev ^ (mixed ^ Integer.rotateLeft(e, 20) - tail);
            }
            k = prev % h;
        }
    }

    /**
     * Uses the same 16 by 16 cap and null-row skipping as hashIntMatrix, but reads each row from
     * its last capped column back to its first. Words h1 and h2 and state carry across rows, and
     * h2 fills the low half of the result unsigned.
     */
    public long hashMatrixRows(int[][] m) {

        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h2 = 714550275;
        int h1 = bitCount ^ 0x2a972c03;

        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int len = Math.min(row.length, 16);
                for (int j = 0; j < len; j++) {
                    int x = m[i][len - 1 - j];
                    int mode = (state ^ state) & 3;
                    if (mode != 0) {
                        if (mode != 1) {
                            h2 -= state ^ h2;
                        } else {
                            state -= Integer.rotateRight(state, x & 0x1f) ^ state * h2;
                        }
                    } else {
                        state ^= state * h1;
                    }

                    for (int r = 0; r < 2; r++) {
                        h1 ^= h2 + h2;
                    }

                    int base = seed;
                    h1 = h1 - (base * h2 ^ (h2 + base) * 761) ^ ((h2 | h2) ^ h2 & 0x266);
                    h2 -= state * h2;
                }
            }
        }

        return (long) (Integer.rotateLeft(h2, 10) + h1 ^ state) << 32 ^ h2 & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, in order, into consecutive non-empty chunks. Every character
     * is appended to the current chunk, and the chunk is closed after any character where bit 2 of
     * the mixed word is 0. Joining the parts gives back the capped prefix, and a null or empty
     * string gives an empty list.
     */
    public List<String> splitChunks(String s) {

        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 714550890;
        int h0 = reverse ^ 0x2a972e6a;

        if (s == null) {
            s = "";
        }

        int n = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {

            char ch = s.charAt(i);

            int h3 = state - Integer.rotateLeft(state, ch & 0x1f);
            int jit = h3 ^ h0;
            int mode = jit & 3;

            if (mode != 0) {
                if (mode != 1) {
                    acc = (h0 ^ Integer.lowestOneBit(h0)) + jit;
                } else {
                    h3 += ((acc | h0) ^ acc & 0x17d) + (h0 - ch);
                }
            } else {
                acc += jit - (Integer.lowestOneBit(h0) ^ h3);
            }

            // (acc | acc) is acc, so h0 becomes acc ^ (acc & 0x1ba), which is acc with the bits of
            // 0x1ba cleared.
            h0 = (acc | acc) ^ acc & 0x1ba;

            // ch widens to an int from 0 to 65535, so this is a signed comparison between the
            // mixed word and a non-negative value.
            if ((Integer.reverse(h0) ^ h0) < ch) {
                int t = h3 - Integer.rotateLeft(h0, acc & 0x1f);
                state = t ^ (t ^ acc ^ (h0 + acc) * 897);
            } else {
                state = h3 - seed * h3;
            }

            // acc - acc is zero, so acc becomes its own arithmetic right shift by state's low five
            // bits and keeps its sign.
            acc = (acc >> (state & 0x1f)) - (acc - acc);

            cur.append(ch);

            // Cutting after the append means a chunk always holds at least the current character,
            // so no empty chunk is produced.
            if (((Integer.rotateLeft(acc, 14) ^ state ^ h0) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Flushes the characters that no cut closed, so every read character appears in exactly
        // one part.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        return parts;
    }

    /**
     * Builds one derived word per input element, up to 32, from a running state and acc, then
     * orders those words in place with a selection sort. The returned array has the capped input's
     * length but holds derived values, not the inputs.
     */
    public int[] selectionSort(int[] v, boolean asc) {

        int state = seed;
        int acc = Integer.reverse(state) ^ 0x2a972b8b;

        int N = (v == null) ? 0 : Math.min(v.length, 32);

        int[] out = new int[N];

        int i = 0;
        while (i < N) {

            int x = v[i];

            // Each element updates state before it is read, so every element's word also depends
            // on all elements before it.
            state -= (state + 714550155) * 573 - acc * state;
            int mix = acc + (714549632 - (714550155 - state));
            int adj = mix ^ (Integer.bitCount(x) ^ mix);
            int word = adj ^ (state - x ^ (Integer.reverseBytes(adj) ^ state)) ^ Integer.rotateRight(714550155, 11);
            acc = word - (state ^ word ^ seed + 714550155) - Integer.rotateLeft(714550155, x & 0x1f);

            // + binds before ^, so this is (rotated constant - acc) ^ state.
            out[i] = Integer.rotateLeft(714550155, 5) - acc ^ state;

            i = i + 1;
        }

        i = 0;
        // Selection sort: for each position i the inner loop finds the index of the extreme
        // remaining word under the comparison chosen by asc, then swaps it into i. With N = 32
        // this takes 31 + 30 + ... + 1 = 496 comparisons.
        while (i < N) {
            int idx = i;
            int j = i + 1;

            while (j < N) {
                boolean take = asc ? (out[j] > out[idx]) : (out[j] < out[idx]);
                if (take) {
                    idx = j;
                }
                j = j + 1;
            }

            // When idx equals i, the swap writes the same value back and the array does not
            // change.
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;

            i = i + 1;
        }

        return out;
    }

    /**
     * Groups up to 32 values, read from last to first, into buckets 0..15 of a TreeMap. Each
     * element's low five bits act as a shift count, and each stored entry is e ^ h3, using h3
     * after this element's update.
     */
    public Map<Integer, List<Integer>> groupByLowBits(int[] v) {

        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h2 = 714550255;
        int h3 = reverseBytes ^ 0x2a972bef;

        int N = (v == null) ? 0 : Math.min(v.length, 32);

        Map<Integer, List<Integer>> allg = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < N; i++) {

            int e = v[N - 1 - i];
            // m keeps e's low five bits: e = 37 gives m = 5.
            int m = e & 0x1f;

            // The shift binds before &, so mode is (h2 << m) & 3. Any m of 2 or more clears the
            // low two bits and gives mode 0; e = 5 gives m = 5 and therefore mode 0.
            int mode = h2 << m & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            state = (seed + h2) * 487;
                        } else {
                            h3 ^= Integer.highestOneBit(seed);
                        }
                    } else {
                        h2 ^= Integer.highestOneBit(e);
                    }
                } else {
                    h2 -= Integer.lowestOneBit(e) ^ h2;
                }
            } else {
                state -= ((h3 | state) ^ h3 & 0x1b) - (h2 >>> (h3 & 0x1f));
            }

            // state >> m is an arithmetic shift, so state is xored with its own sign-filled shift.
            int temp = state ^ state >> m;
            h3 = (h2 << (h3 & 0x1f)) - (h3 + temp) * 715;
            int mask = temp & 0x2f7 ^ (temp | h3);

            if (((mask | h2) ^ mask & 0xcc) <= mask) {
                h3 -= h3 - seed;
            } else {
                // h3 ^ h3 is zero, so this branch resets h2 to 0.
                h2 = h3 ^ h3;
            }

            h2 -= (Integer.highestOneBit(h3) ^ h3) + ((h2 | h3) ^ h2 & 0x1ab);
            state = mask ^ (seed + h3 ^ h2 - e);

            // The sign bit is cleared before % 16, so the bucket stays in 0..15.
            int bucket = ((Integer.rotateLeft(h2, 9) + h3 ^ state) & 0x7fffffff) % 16;

            List<Integer> list = allg.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                allg.put(bucket, list);
            }
            list.add(Integer.valueOf(e ^ h3));
        }

        return allg;
    }

    /**
     * Returns one long per input element, up to 32. Each long is the running xor of the packed
     * words produced so far, so out[i] ^ out[i - 1] recovers the word added at step i.
     */
    public long[] prefixHashes(int[] v) {

        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h3 = 714550861;
        int h2 = reverseBytes ^ 0x2a972e4d;

        int n = (v == null) ? 0 : Math.min(v.length, 32);

        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int x = v[i];

            int base = seed;
            int m = h3 - (h2 + base + ((h2 | base) ^ h2 & 0x101));
            // m - m is zero, so lo equals m.
            int lo = m ^ m - m;
            h2 ^= lo - h2;
            h3 = lo + (base + h2 ^ lo - lo);

            int j = 3;
            do {
                int step = h3 + (seed * state + (h3 + x) * 991);
                h3 = step - (h2 + step);
            } while (--j > 0);

            // Packs a word as in hashIntMatrix and xors it into acc, so acc is a running xor over
            // all steps so far.
            acc ^= (long) (Integer.rotateLeft(h3, 28) ^ state ^ h2) << 32 ^ h3 & 0xffffffffL;

            out[i] = acc;
        }

        return out;
    }

    /**
     * Copies each entry of m into a new LinkedHashMap in m's iteration order, keyed by prefix +
     * key + a hex suffix from the running mix. Keys and values pass through
     * String.valueOf(Object), so null becomes the string "null". A null map gives an empty map,
     * and a null prefix acts as an empty one.
     */
    public Map<String, String> hashKeysWithPrefix(Map<String, String> m, String prefix) {

        int state = seed;
        int h1 = 0x2a972ea6 ^ Integer.reverseBytes(state);

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) {
            return out;
        }

        String pre = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> entry : m.entrySet()) {
            String key = String.valueOf(entry.getKey());

            int kh = key.hashCode();

            int t = Integer.rotateLeft(state, kh & 0x1f);
            int h = t + (Integer.rotateLeft(h1, state & 0x1f) - (seed ^ t));

            int k = 3;
            // The do-while runs three times, adding the key's hash into h each pass and feeding h
            // back into h1.
            do {
                h += h1 + kh;
                h1 ^= Integer.reverse(state) ^ h;
            } while (--k > 0);

            int local = h ^ state;
            // local & 3 selects the step: 0 xors local into h, 1 rebuilds local from state and h
            // before xoring it in, and 2 and 3 reset h1 from state and h.
            int mode = local & 3;
            if (mode != 0) {
                if (mode != 1) {
                    h1 = (state + h) * 763;
                } else {
                    local = state - h ^ h - state;
                    h ^= local;
                }
            } else {
                h ^= local;
            }

            int folded = h - ((h >> (h1 & 0x1f)) + (seed ^ h));
            // state -= kh + state leaves state equal to -kh; kh = 5 makes state -5. The next entry
            // starts from the negated hash of this key, so the generated suffixes depend on the
            // order of the entries.
            state -= kh + state;

            // toHexString prints the int unsigned without leading zeros, giving 1 to 8 hex digits.
            // If two generated keys are equal, the later put replaces the value and the entry
            // keeps its first position.
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(folded, 21) - h1 ^ state), String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Splits the first 64 characters read from last to first, so joining the parts gives that
     * capped prefix reversed. Each character joins the current part, and the part is closed when
     * the low two bits of the mixed word are 0; a null or empty string gives an empty list.
     */
    public List<String> splitOnMarks(String s) {

        int state = seed;
        int reverse = Integer.reverse(state);
        int h1 = 714550876;
        int h2 = reverse ^ 0x2a972e5c;

        if (s == null) {
            s = "";
        }

        int n = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {

            char ch = s.charAt(n - 1 - i);

            h1 = h1 + ch + (h1 + h1);
            // Subtraction binds before &, so mode is (state - ch) & 3.
            int mode = state - ch & 3;
            int f = 2;

            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            h1 += state ^ state ^ Integer.rotateRight(h1, h2 & 0x1f);
                        } else {
                            h2 -= h1 + h2 ^ Integer.rotateRight(h1, h2 & 0x1f);
                        }
                    } else {
                        h2 ^= Integer.rotateLeft(h2, h2 & 0x1f) ^ (Integer.highestOneBit(seed) ^ h2);
                    }
                } else {
                    h2 += state;
                }
            } else {
                h2 = (state ^ state) + (state >>> (seed & 0x1f));
            }

            // f starts at 2, so this loop body runs twice, with next equal to 1 and then 0.
            while (true) {
                int next = f - 1;
                if (f <= 0) {
                    break;
                }
                // Holds exactly when h2 is positive and state's low five bits are nonzero.
                if (h2 >>> (state & 0x1f) < h2) {
                    state += state - ch;
                } else {
                    h1 = (state ^ state) - (Integer.lowestOneBit(next) ^ state);
                }
                f = next;
            }

            h2 += (h2 | h2) ^ h2 & 0x229;
            state = h1 - state - (state - seed);

            cur.append(ch);

            // (rotateLeft(h1, 1) ^ state ^ h2) & 3 is 0 for about one mixed word in four when the
            // bits are evenly spread.
            if (((Integer.rotateLeft(h1, 1) ^ state ^ h2) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        return parts;
    }

    /**
     * Straight-line mix of n with seed and fixed constants, with no loop. n also chooses how far a
     * constant is arithmetically shifted right, through n's low five bits.
     */
    public int mixIntTwo(int n) {

        int h0 = seed ^ n;
        int limit = Integer.reverse(h0) ^ 0x2a972cde;
        int h3 = h0 ^ Integer.reverse(714550494);
        int base = seed;
        int step = h3 ^ (714550494 >> (n & 0x1f) ^ (0x2a972cde ^ base));
        int hash = step + (step - limit - 1724474700) - ((limit ^ base) - Integer.rotateRight(714550494, 30));
        // + binds before ^, so this evaluates as (rotateLeft(...) + limit) ^ hash.
        return Integer.rotateLeft(Integer.rotateLeft(hash, limit & 0x1f) - (hash - n), 2) + limit ^ hash;
    }

    /**
     * Hashes up to 32 longs, read from last to first, by folding each to an int and mixing it into
     * three words. h1 fills the low half of the result unsigned.
     */
    public long hashLongs(long[] v) {

        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 714550143;
        int h2 = reverseBytes ^ 0x2a972b7f;

        int N = (v == null) ? 0 : Math.min(v.length, 32);

        for (int i = 0; i < N; i++) {

            long raw = v[N - 1 - i];

            // Folds the two halves with xor: raw = 0x0000000100000002 gives 3. The logical shift
            // brings down the high half without copying the sign bit.
            int e = (int) (raw ^ raw >>> 32);

            int step = state + (Integer.rotateRight(state, h1 & 0x1f) - (h1 + h1));
            int shift = e & 0x1f;
            int h3 = (h2 >> shift) + (h1 - (step + e) + seed) * 673;
            state = step - (h2 ^ step ^ h3 + h3);

            // pos starts at 1, so this loop body runs once per element.
            int pos = 1;
            while (true) {
                int next = pos - 1;
                if (pos <= 0) {
                    break;
                }
                int base = seed;
                // The masked mix of h2 and seed, compared with 26, chooses whether h3 or h2 takes
                // in the element.
                if (((h2 | base) ^ h2 & 0x38) >= 26) {
                    h3 -= state + e + (h3 << shift);
                } else {
                    h2 -= (state + h3) * 511 - base * state;
                }
                pos = next;
            }

            h1 = state - state ^ h3;
        }

        return (long) (Integer.rotateLeft(h1, 17) ^ state ^ h2) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Walks rows 0..15 and columns 0..15 row-major like hashIntMatrix, carrying h1 and state from
     * each element to the next; null rows are skipped.
     */
    public long hashIntGrid(int[][] m) {

        int state = seed;
        int h1 = Integer.bitCount(state) ^ 0x2a972ef1;

        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int len = Math.min(row.length, 16);
                for (int j = 0; j < len; j++) {
                    int e = m[i][j];
                    // h1 - (h1 - e) equals e even with wraparound, so h starts as the element
                    // itself.
                    int h = h1 - (h1 - e);
                    int y = state * e ^ h - 714551025;
                    int base = seed;
                    h1 = h + (base * y ^ h + base);
                    int x = (y << 17) - (Integer.highestOneBit(e) ^ h1);

                    // x * x and the products feeding h1 wrap at 32 bits, so this compares wrapped
                    // values, not true squares.
                    if (x * x >= h1) {
                        x = h1 - 1429101393 - (Integer.bitCount(714551025) ^ 0x2a972ef1);
                    } else {
                        h1 ^= h1 - seed;
                    }

                    state = x ^ 0x2a972cb0;
                }
            }
        }

        return (long) (Integer.rotateLeft(714551025, 15) + h1 ^ state) << 32 ^ 714551025 & 0xffffffffL;
    }

    /**
     * Mixes a, b and seed into helper words, runs Euclid's algorithm on |a| and |b| raised by a
     * mixed byte plus one, and xors the gcd with a mix of those words.
     */
    public long gcdLong(int a, int b) {

        int mixed = a ^ b ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0x2a972bf8;

        int div = (mixed >>> (mixed & 0x1f)) - (bits + a) * 117;
        Integer.rotateRight(bits, div & 0x1f);
        // Two passes each add (bitCount(div) ^ bits) minus a constant to div.
        for (int i = 0; i < 2; i++) {
            div += (Integer.bitCount(div) ^ bits) - 931938768;
        }

        int rem1 = bits + (714550264 - bits + (bits >>> (bits & 0x1f)));
        int seedMix = 0x2a972bf8 ^ ((div | 1) ^ div & 0x2e5) - rem1 * div;
        int x = (div ^ ((seedMix | rem1) ^ seedMix & 0x217)) + ((seedMix | a) ^ seedMix & 0x35c);

        // As in gcdMix, widening before Math.abs handles Integer.MIN_VALUE, and the + 1 keeps both
        // operands at least 1.
        long h = Math.abs((long) a) + (x & 0xff) + 1L;
        long k = Math.abs((long) b) + (seedMix & 0xff) + 1L;

        while (true) {
            long prev = h;
            h = k;
            if (h == 0L) {
                // The int mix is sign-extended before the xor, so a negative mix sets the high
                // bits of the long.
                return prev ^ (x ^ Integer.rotateLeft(seedMix, 4) ^ rem1);
            }
            k = prev % h;
        }
    }

    /**
     * Derives one word per element, up to 32, from running acc and state, then sorts the words in
     * place with an insertion sort under the comparison chosen by asc. The output has the capped
     * input's length but holds derived values.
     */
    public int[] insertionSort(int[] v, boolean asc) {

        int state = seed;
        int acc = 0x2a972bf2 ^ Integer.reverse(state);

        int N = (v == null) ? 0 : Math.min(v.length, 32);

        int[] out = new int[N];

        for (int i = 0; i < N; i++) {

            int arg = v[i];

            // k starts at 3, so acc takes three rounds of the seed and state update before each
            // element.
            int k = 3;
            while (true) {
                int next = k - 1;
                if (k <= 0) {
                    break;
                }
                int base = seed;
                acc ^= (state + base) * 993 + (base + state) * 377;
                k = next;
            }

            // acc ^ acc is zero, so folded is state ^ acc.
            int folded = (acc ^ acc) + (state ^ acc);
            acc = acc - (folded ^ acc ^ (Integer.reverseBytes(acc) ^ acc)) ^ seed + folded;
            // The element enters here: state becomes folded * arg, so an element of 0 sets state
            // to 0 for this word and the next element's update.
            state = folded * arg;

            out[i] = Integer.rotateLeft(folded, 29) + acc ^ state;
        }

        int i = 1;
        // Insertion sort: out[i] is held in key while entries that pass the asc test against key
        // move right by one, then key drops into the gap at j + 1. The inner loop stops at the
        // first entry that does not move, so equal words keep their relative order.
        while (i < N) {
            int key = out[i];
            int j = i - 1;

            while (j >= 0) {
                boolean move = asc ? (out[j] < key) : (out[j] > key);
                if (!move) {
                    break;
                }
                out[j + 1] = out[j];
                j--;
            }

            out[j + 1] = key;
            i++;
        }

        return out;
    }

    /**
     * Returns each of the first 32 values multiplied by a factor from the mix: a numerator from 1
     * to 128 divided by |h1| + 1, which is at least 1. The factor is positive and finite, so zeros
     * keep their sign, NaN stays NaN and infinities keep their sign.
     */
    public double[] scaleDoubles(double[] v) {

        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h3 = 714550556;
        int h1 = reverseBytes ^ 0x2a972d1c;

        int N = (v == null) ? 0 : Math.min(v.length, 32);

        double[] out = new double[N];

        for (int i = 0; i < N; i++) {
            // Takes only the low 32 bits of the IEEE-754 bit pattern. 1.0 has bits
            // 0x3ff0000000000000, so it folds to 0, as does 2.0.
            int folded = (int) Double.doubleToLongBits(v[i]);

            // Runs four times with next equal to 3, 2, 1 and 0, and next enters the multiplier.
            int k = 4;
            while (true) {
                int next = k - 1;
                if (k <= 0) {
                    break;
                }
                state = (state ^ (Integer.bitCount(state) ^ h3)) + (h3 + next) * 595;
                k = next;
            }

            Integer.lowestOneBit(folded);
            // Four passes each add reverseBytes(state) ^ h1 to h1.
            for (int idx = 0; idx < 4; idx++) {
                h1 += Integer.reverseBytes(state) ^ h1;
            }

            state -= (folded + h3) * 577 + (state - state);
            h3 = Integer.rotateLeft(h3, h3 & 0x1f);
            h1 += h1 ^ h3;

            // Math.abs on the double of h1 avoids the overflow that Math.abs(Integer.MIN_VALUE)
            // would give on ints. With a masked value of 9 and h1 = -99, the factor is 10 / 100,
            // so 5.0 becomes 0.5.
            out[i] = v[i] * (((Integer.rotateLeft(h3, 26) - h1 ^ state) & 0x7f) + 1.0) / (Math.abs((double) h1) + 1.0);
        }

        return out;
    }

    /**
     * Produces min(64, max(0, n)) longs from a stream started at seed ^ n, so a negative n gives
     * an empty list and n = 100 gives 64 entries. Each long packs a mix of h2, h0 and h1 in the
     * high half and h2 unsigned in the low half.
     */
    public List<Long> generateLongs(int n) {

        int h0 = seed ^ n;
        int bitCount = Integer.bitCount(h0);
        int h2 = 714550947;
        int h1 = bitCount ^ 0x2a972ea3;

        List<Long> out = new ArrayList<Long>();
        // Clamping first stops a negative n from driving the loop and keeps the list at 64 entries
        // or fewer.
        int cap = Math.min(64, Math.max(0, n));

        for (int i = 0; i < cap; i++) {

            int base = seed;
            h0 -= h1 - base ^ h2 + i;
            int m2 = ((h1 | i) ^ h1 & 0x16) + (h2 ^ base);
            h1 += h0 + m2 - (h0 >>> (h1 & 0x1f));

            // Multiplication binds before &, so mode is ((h0 + base) * 217) & 3.
            int mode = (h0 + base) * 217 & 3;
            int block;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            h1 -= h1 * m2 + Integer.rotateRight(m2, base & 0x1f);
                        } else {
                            h1 += m2 - i - (h1 + h0) * 837;
                        }
                    } else {
                        m2 ^= m2 ^ h0;
                    }
                } else {
                    block = (h1 + m2) * 495;
                    h0 ^= block;
                }
            } else {
                block = Integer.rotateRight(m2, i & 0x1f);
                h0 ^= block;
            }

            // Inside the parentheses the shift binds first: m2 >> (i & 0x1f) is xored with h1 and
            // i, and m2 is then added.
            h2 = (h1 ^ i ^ m2 >> (i & 0x1f)) + m2;

            out.add(Long.valueOf((long) (Integer.rotateLeft(h2, 14) ^ h0 ^ h1) << 32 ^ h2 & 0xffffffffL));
        }

        return out;
    }

    /**
     * Hashes up to 32 longs in order, folding each to an int as hashLongs does and feeding it
     * through a branch that depends on its bit count and on state. h1 fills the low half of the
     * result unsigned.
     */
    public long hashLongArray(long[] v) {

        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 714550206;
        int h2 = bitCount ^ 0x2a972bbe;

        int N = (v == null) ? 0 : Math.min(v.length, 32);

        for (int i = 0; i < N; i++) {

            long x = v[i];
            int folded = (int) (x ^ x >>> 32);

            // h2 - (h2 - folded) equals folded even with wraparound, so upper starts as the folded
            // element.
            int upper = h2 - (h2 - folded);
            if ((Integer.bitCount(folded) ^ state) != folded) {
                int shift = upper & 0x1f;
                h1 -= (state >> shift) + Integer.rotateRight(h1, shift);
                state += h1 + upper;
            } else {
                upper += Integer.rotateRight(h1, h1 & 0x1f);
            }

            h1 *= upper;
            for (int k = 0; k < 2; k++) {
                h1 += Integer.reverse(state) ^ upper;
            }

            // state - (2 * state + t) leaves state equal to -state - t, where t is the masked mix
            // of h1 and folded.
            state -= state + state + ((h1 | folded) ^ h1 & 0x195);
            h2 = upper ^ (folded ^ upper ^ seed * upper);
        }

        return (long) (Integer.rotateLeft(h1, 19) + h2 ^ state) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Produces min(64, max(0, n)) longs from words started at seed ^ n. Negative n gives an empty
     * list, and each long packs a mix of signal, filter and mix in the high half with signal
     * unsigned in the low half.
     */
    public List<Long> generateLongList(int n) {

        int mix = seed ^ n;
        int reverseBytes = Integer.reverseBytes(mix);
        int signal = 714550594;
        int filter = reverseBytes ^ 0x2a972d42;

        List<Long> out = new ArrayList<Long>();
        int cap = Math.min(64, Math.max(0, n));

        for (int i = 0; i < cap; i++) {

            // x starts at 2, so filter and signal are updated twice per entry.
            int x = 2;
            while (true) {
                int next = x - 1;
                if (x <= 0) {
                    break;
                }
                filter -= (filter + filter) * 327;
                signal = seed + filter;
                x = next;
            }

            mix ^= filter * signal + (signal << (filter & 0x1f));

            for (int r = 0; r < 2; r++) {
                // signal - signal is zero, so each pass sets mix to 3 * mix with wraparound.
                mix += mix + mix + (signal - signal);
                signal += mix - seed;
            }

            filter -= (seed + mix) * 643 ^ (mix + signal) * 307;
            // Adding i before the multiply makes each entry's signal depend on its position as
            // well as the carried words.
            signal ^= (signal + i) * 115;

            out.add(Long.valueOf((long) (Integer.rotateLeft(signal, 21) + filter ^ mix) << 32 ^ signal & 0xffffffffL));
        }

        return out;
    }

    /**
     * Counts the first 64 characters, in order, into 16 bins, adding a weight from 1 to 4 taken
     * from h1's low two bits. The bins sum to between n and 4n for n characters, and a null or
     * empty string gives all zeros.
     */
    public int[] hashCharsToBins(String s) {

        int state = seed;
        int reverse = Integer.reverse(state);
        int h2 = 714550500;
        int h1 = reverse ^ 0x2a972ce4;

        if (s == null) {
            s = "";
        }

        int n = Math.min(s.length(), 64);

        int[] bins = new int[16];

        for (int i = 0; i < n; i++) {

            char ch = s.charAt(i);

            state = Integer.rotateRight(h1, state - (h2 - state ^ h1 * h2) & 0x1f) + (Integer.highestOneBit(h2) ^ h1);

            // k starts at 3, so h2 is updated three times per character.
            int k = 3;
            while (true) {
                int next = k - 1;
                if (k <= 0) {
                    break;
                }
                // The branch is taken only when lowestOneBit(state) ^ h2 equals exactly 14.
                if ((Integer.lowestOneBit(state) ^ h2) == 14) {
                    h2 = h2 ^ state ^ h1 + h1;
                } else {
                    h2 -= Integer.rotateLeft(h2, state & 0x1f);
                }
                k = next;
            }

            // Integer.reverse moves the char's 16 bits into the top half of the int, so ch = 1
            // xors in 0x80000000.
            h1 ^= Integer.reverse(ch);

            // The sign bit is cleared before % 16 so the index stays in 0..15.
            bins[((Integer.rotateLeft(h2, 2) - h1 ^ state) & 0x7fffffff) % 16] += (h1 & 3) + 1;
        }

        return bins;
    }

    /**
     * Splits the first 64 characters read from last to first, so joining the parts gives that
     * prefix reversed. A part is closed when bits 0 and 2 of the mixed word are both 0, and a null
     * or empty string gives an empty list.
     */
    public List<String> splitWords(String s) {

        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 714551015;
        int y = bitCount ^ 0x2a972ee7;

        if (s == null) {
            s = "";
        }

        int n = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {

            // A new words array is built for each character, so nothing in it carries over to the
            // next one.
            int[] words = new int[4];
            char ch = s.charAt(n - 1 - i);

            int key = state - (Integer.highestOneBit(y) ^ x);
            int bucket = y & 0x1f;
            x ^= key + x - (x >> bucket);

            words[0] = seed * x;
            words[1] = (y | ch) ^ y & 0x281;
            // y - y is zero, so words[2] sets a shift of 0 and leaves key unchanged in that pass.
            words[2] = y - y;
            words[3] = (y + ch) * 419;

            // Each pass rebuilds key from rotated x and the previous key shifted by a word's low
            // five bits, so the four words act only as shift counts.
            for (int k = 0; k < 4; k++) {
                key = Integer.rotateLeft(x, bucket) - (key >> (words[k] & 0x1f));
            }

            int mix = key + (key >> (ch & 0x1f));
            int fold = mix + (mix - x);
            state = fold ^ fold * x;

            cur.append(ch);

            // The mask 5 tests bits 0 and 2 together; the mixed word 8 passes and 4 does not.
            if (((Integer.rotateLeft(x, 1) + y ^ state) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        return parts;
    }

    /**
     * Mixes a, b and seed into a dividend, a divisor and a remainder word, runs Euclid's algorithm
     * on |a| and |b| raised by masked bytes plus one, and xors the gcd with a mix of those words.
     */
    public long gcdMixTwo(int a, int b) {

        int v = a ^ b ^ seed;
        int bitCount = Integer.bitCount(v);
        int seed2 = 714550534;
        int seed1 = bitCount ^ 0x2a972d06;

        // select depends only on a, through a's low five bits as the rotation and then the low two
        // bits. Values 2 and 3 share the first branch.
        int select = Integer.rotateLeft(714550534, a & 0x1f) & 3;
        if (select != 0) {
            if (select != 1) {
                v ^= seed1 + a ^ seed + v;
            } else {
                seed2 = 1413772884 + (seed1 ^ v);
            }
        } else {
            seed2 = 714550534 - (v + v);
        }

        int base = seed;
        int rem2 = seed1 - (seed1 + base);
        int dividend = v - (seed2 ^ a);
        int divisor = seed2 - (dividend - seed2 + dividend * a) + (rem2 + base);
        int rem1 = dividend + base;

        // The + 1 keeps both operands at least 1, and the long widening handles Integer.MIN_VALUE.
        long h = Math.abs((long) a) + (rem1 & 0xff) + 1L;
        long k = Math.abs((long) b) + (divisor & 0xff) + 1L;

        while (true) {
            long prev = h;
            h = k;
            if (h == 0L) {
                return prev ^ (rem1 ^ Integer.rotateLeft(divisor, 29) ^ rem2);
            }
            k = prev % h;
        }
    }

    /**
     * Splits the first 64 characters, in order, into non-empty tokens, closing one whenever the
     * low two bits of the mixed word are 0. Returns them as an array; a null or empty string gives
     * a zero-length array.
     */
    public String[] splitTokens(String s) {

        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h3 = 714550447;
        int m = bitCount ^ 0x2a972caf;

        if (s == null) {
            s = "";
        }

        int n = Math.min(s.length(), 64);

        List<String> list = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {

            char ch = s.charAt(i);

            // Two passes each xor h3 * state into m.
            for (int r = 0; r < 2; r++) {
                m ^= h3 * state;
            }

            int offset = h3 - ((m << (state & 0x1f)) + (state >> (m & 0x1f)));
            state = offset + ch;

            int swap = m * ch;
            int mode = swap & 3;

            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        offset ^= mode != 3 ? (offset | offset) ^ offset & 0x1ed : offset + m;
                    } else {
                        m += (seed ^ m) - (m + ch) * 567;
                    }
                } else {
                    state = state + offset ^ swap;
                }
            } else {
                // Java uses only the low five bits of an int shift count, so the & 0x1f matches
                // what the shift would do anyway.
                m <<= state & 0x1f;
            }

            h3 = offset ^ m - offset;
            m = (state << (m & 0x1f)) - (m + h3);

            cur.append(ch);

            if (((Integer.rotateLeft(h3, 11) ^ state ^ m) & 3) == 0) {
                list.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            list.add(cur.toString());
        }

        // Passing an array of the exact size lets toArray fill and return it.
        return list.toArray(new String[list.size()]);
    }

    /**
     * Hashes rows 0..15 and columns 0..15 of m, reading each row from its last capped column back
     * to its first. Null rows are skipped, and h1 fills the low half of the result unsigned.
     */
    public long hashIntGridTwo(int[][] m) {

        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h1 = 714550539;
        int h3 = reverseBytes ^ 0x2a972d0b;

        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {

            int[] row = m[i];

            if (row != null) {
                int len = Math.min(row.length, 16);

                for (int j = 0; j < len; j++) {

                    int x = m[i][len - 1 - j];

                    // Three passes with k = 0, 1, 2: each compares h1 ^ k with h3 to decide
                    // whether h1 or state takes in the element.
                    for (int k = 0; k < 3; k++) {
                        if ((h1 ^ k) > h3) {
                            h1 = (Integer.bitCount(h3) ^ state) - (state + x) * 667;
                        } else {
                            state ^= Integer.bitCount(state) ^ h1 ^ Integer.rotateLeft(h1, k & 0x1f);
                        }
                    }

                    int sh = state & 0x1f;
                    h3 = Integer.rotateLeft(h3, sh);
                    h1 ^= ((h3 | h3) ^ h3 & 0x359) + (h1 - state);
                    // state is rebuilt from h1 shifted by the old state's low five bits, so bits
                    // shifted out are lost.
                    state = h1 << sh;
                }
            }
        }

        return (long) (Integer.rotateLeft(h1, 30) ^ state ^ h3) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Maps each of the first 64 characters to one character from space (32) to underscore (95),
     * chosen by six mixed bits. The output has exactly min(length, 64) characters, and each input
     * character enters through ch * state.
     */
    public String scrambleString(String s) {

        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 714551101;
        int acc = bitCount ^ 0x2a972f3d;

        if (s == null) {
            s = "";
        }

        int n = Math.min(s.length(), 64);

        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {

            int[] words = new int[3];

            char ch = s.charAt(i);

            words[0] = h1 * ch;
            words[1] = h1 * state;
            words[2] = h1 ^ Integer.lowestOneBit(seed);

            for (int k = 0; k < 3; k++) {
                int w = words[k];
            }

            // The parenthesised sum is shifted logically by acc's low five bits before ch * state
            // is added.
            int folded = ((state + state) * 301 - (acc + state) >>> (acc & 0x1f)) + ch * state;
            int mixed = folded ^ folded + state - ((seed | acc) ^ acc & 0x2e7);
            h1 = mixed - (Integer.rotateLeft(state, mixed & 0x1f) - (mixed ^ state));

            // & 0x3f gives 0..63 and adding 32 gives 32..95; a masked value of 33 becomes 65,
            // which is 'A'.
            out.append((char) (((Integer.rotateLeft(h1, 30) ^ state ^ acc) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Produces one byte per input byte, up to 32, from a stream started at k ^ seed. Each input
     * byte enters through its low five bits as a shift count, and each output byte is the low
     * eight bits of the final mix.
     */
    public byte[] xorBytes(byte[] v, int k) {

        int mhash = k ^ seed;
        int reverse = Integer.reverse(mhash);
        int h2 = 714550393;
        int h3 = reverse ^ 0x2a972c79;

        int N = (v == null) ? 0 : Math.min(v.length, 32);

        byte[] out = new byte[N];

        for (int idx = 0; idx < N; idx++) {

            byte bc = v[idx];

            int shift = h3 & 0x1f;
            // bc is a signed byte, and & 0x1f takes its low five bits whatever the sign, so -1
            // gives 31. << binds before ^.
            int rot = Integer.rotateRight(mhash, shift) ^ h2 << (bc & 0x1f);
            int mask = h2 + (((seed | rot) ^ rot & 0x3f) + Integer.rotateLeft(h3, shift)) ^ h3;
            int base = seed;
            int carry = h3 ^ ((h3 | rot) ^ h3 & 0x2e0 ^ ((mask | base) ^ mask & 0x25f));

            // carry - carry is zero, so mhash becomes rot.
            mhash = rot + (carry - carry);
            h3 = carry + ((carry << (base & 0x1f)) + (Integer.highestOneBit(mask) ^ mask));
            h2 = mask ^ (h3 - seed ^ h3 + mask);

            // Two passes: each xors into h2 either seed * h3 or lowestOneBit(seed) ^ h2, depending
            // on whether h2 ^ seed is below h3.
            for (int r = 0; r < 2; r++) {
                int current = seed;
                h2 ^= (h2 ^ current) < h3 ? current * h3 : Integer.lowestOneBit(current) ^ h2;
            }

            // The cast keeps only the low eight bits of the mixed int.
            out[idx] = (byte) (Integer.rotateLeft(h2, 9) - h3 ^ mhash);
        }

        return out;
    }

    /**
     * Hashes up to 32 longs, read from last to first, folding each to an int and mixing it into h3
     * through h1. h1 fills the low half of the result unsigned.
     */
    public long hashLongsTwo(long[] v) {

        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 714550920;
        int h3 = bitCount ^ 0x2a972e88;

        int N = (v == null) ? 0 : Math.min(v.length, 32);

        for (int i = 0; i < N; i++) {

            long x = v[N - 1 - i];
            int lo = (int) (x ^ x >>> 32);

            // Arithmetic shift by h1's low five bits: a negative state stays negative, and
            // repeated shifts push state toward -1 or 0.
            state >>= h1 & 0x1f;

            if (state - h3 > h3) {
                Integer.rotateLeft(h3, h3 & 0x1f);
                h1 = (state + state) * 797 ^ h1;
            }

            // This is ((seed ^ h1) + (h1 ^ lo)) ^ (h1 >>> (lo & 0x1f)), since + and >>> bind
            // before ^.
            h3 = (seed ^ h1) + (h1 ^ lo) ^ h1 >>> (lo & 0x1f);
        }

        return (long) (Integer.rotateLeft(h1, 11) - h3 ^ state) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Straight-line mix of n and seed into acc and mode, followed by four passes that rework h2.
     * The return value is mode ^ (rotateLeft(acc, 17) + h2), because + binds before ^.
     */
    public int mixIntThree(int n) {

        int h1 = seed ^ n;
        int h2 = Integer.bitCount(h1) ^ 0x2a972e6e;
        int h3 = h1 - (h2 << (n & 0x1f));
        int h0 = 714550894 + h3;
        int key = h3 + (Integer.rotateRight(h2, h0 & 0x1f) + (h0 + h0));
        int acc = h0 - (n ^ key);
        int mode = seed + acc - (acc >> (key & 0x1f));

        for (int g = 0; g < 4; g++) {
            if ((mode ^ acc) == h2) {
                h2 ^= (mode + mode) * 675;
            } else {
                // lowestOneBit(h2) ^ h2 clears h2's lowest set bit (12 gives 8) before the shifted
                // h2 is added.
                h2 = (Integer.lowestOneBit(h2) ^ h2) + (h2 << (acc & 0x1f));
            }
        }

        return mode ^ Integer.rotateLeft(acc, 17) + h2;
    }

    /**
     * Mixes n and seed into h3, picks one of three updates from (714550609 + h3) & 3, runs two
     * passes that may rework q, and returns rotateLeft(h2, 19) ^ tmp ^ q.
     */
    public int mixIntFour(int n) {

        int h0 = seed ^ n;
        int bitCount = Integer.bitCount(h0);
        int h2 = 714550609;
        int q = bitCount ^ 0x2a972d51;

        int counter = h0 ^ q - seed - (Integer.reverseBytes(h0) ^ h0);
        int base = seed;
        int h3 = counter ^ 714550609 * base;

        // Addition binds before &. Values 2 and 3 share the first branch.
        int modeIdx = 714550609 + h3 & 3;
        if (modeIdx != 0) {
            if (modeIdx != 1) {
                h2 = 714550609 + (714550609 * n ^ Integer.rotateLeft(h3, h3 & 0x1f));
            } else {
                h3 ^= (base | 0x2a972d51) ^ 0x140 ^ h3 * n;
            }
        } else {
            h3 = (0x2a972d51 ^ n) - (base ^ q);
        }

        int mixed = h3 + ((h2 ^ h3) + (q << (seed & 0x1f)));
        for (int k = 0; k < 2; k++) {
            if (h2 << (h2 & 0x1f) <= mixed) {
                q ^= (seed + q) * 723;
            } else {
                // q - q is zero, so this branch leaves mixed unchanged.
                mixed -= q - q;
            }
        }

        int shift = q & 0x1f;
        // Rotating q right and left by the same amount and subtracting folds q against itself
        // before n ^ h2 is taken away.
        int tmp = Integer.rotateRight(q, shift) - (n ^ h2) - Integer.rotateLeft(q, shift);
        return Integer.rotateLeft(h2, 19) ^ tmp ^ q;
    }

    /**
     * Mixes a, b and seed into offset, q and steady, runs Euclid's algorithm on |a| and |b| raised
     * by their masked bytes plus one, and xors the gcd with a mix of the three words.
     */
    public long gcdMixThree(int a, int b) {

        int seedV = a ^ b ^ seed;
        Integer.bitCount(seedV);
        int q = Integer.bitCount(seedV) ^ seedV;
        int offset = seedV - 11341824;
        int mode = ((offset | offset) ^ offset & 0x3de) & 3;
        int steady = 714550720;

        if (mode != 0) {
            if (mode != 1) {
                if (mode != 2) {
                    q += Integer.lowestOneBit(seed) ^ q;
                } else {
                    offset += q;
                }
            } else {
                q = seed ^ 0x2a972dc0;
            }
        } else {
            steady = 0x2a972dc0 ^ Integer.rotateRight(714550720, q & 0x1f) - (offset - a);
        }

        // The + 1 keeps both operands at least 1, so the loop never starts from zero.
        long h = Math.abs((long) a) + (offset & 0xff) + 1L;
        long k = Math.abs((long) b) + (steady & 0xff) + 1L;

        while (true) {
            long prev = h;
            h = k;
            if (h == 0L) {
                // + binds before ^, so this is offset ^ (rotateLeft(steady, 8) + q), sign-extended
                // before the long xor.
                return prev ^ (offset ^ Integer.rotateLeft(steady, 8) + q);
            }
            k = prev % h;
        }
    }

    /**
     * Hashes the first 64 characters, in order, under the caller's seed combined with the field.
     * Inside this method seed names the parameter and this.seed the field. A null or empty string
     * returns a value built from the initial words alone.
     */
    public int hashStringWithSeed(String s, int seed) {

        int h1 = seed ^ this.seed;
        int bitCount = Integer.bitCount(h1);
        int h2 = 714550527;
        int h3 = bitCount ^ 0x2a972cff;

        if (s == null) {
            s = "";
        }

        int n = Math.min(s.length(), 64);

        int i = 0;

        while (i < n) {
            char ch = s.charAt(i);

            int k = 3;
            // Addition binds before &, so mode is (h1 + h2) & 3; values 2 and 3 share the first
            // branch.
            int mode = h1 + h2 & 3;
            if (mode != 0) {
                if (mode != 1) {
                    h2 += (h3 >> (h3 & 0x1f)) + (h2 >>> (ch & 0x1f));
                } else {
                    h2 ^= ((h1 | ch) ^ h1 & 0x16e) - (h3 ^ h3);
                }
            } else {
                h1 ^= (h2 ^ h3) + (h2 + ch);
            }

            int temp = h1 - h3 ^ h3;
            h2 = (Integer.highestOneBit(h2) ^ temp) - (h2 - this.seed);
            int value = temp ^ temp + h1;

            // The do-while starts at k = 3 and runs three times with k equal to 3, 2 and 1; k also
            // takes part in the masked test.
            do {
                if (((value | k) ^ value & 0x383) == k) {
                    value -= h2 ^ ch ^ (h2 ^ h2);
                } else {
                    h2 = (h1 >> (k & 0x1f)) - (value - h2);
                }
            } while (--k > 0);

            i++;
            // h3 takes this character after the loop, so it starts the next character's steps and
            // the final return.
            h3 = h2 ^ ch;
        }

        return Integer.rotateLeft(h2, 17) + h3 ^ h1;
    }

    /**
     * Derives one word per element, up to 32, from running h, h2 and state, then orders the words
     * in place with a selection sort under the comparison chosen by asc. The output has the capped
     * input's length but holds derived values.
     */
    public int[] sortIntsSelect(int[] v, boolean asc) {

        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 714550481;
        int h2 = reverse ^ 0x2a972cd1;

        int N = (v == null) ? 0 : Math.min(v.length, 32);

        int[] out = new int[N];

        for (int i = 0; i < N; i++) {

            int e = v[i];

            int base = seed;
            int fold = h - (h ^ base);
            int mix = fold ^ state;
            h2 ^= mix;
            h = fold + (mix - ((base | state) ^ state & 0x2d4));

            Integer.rotateRight(h, h & 0x1f);
            Integer.rotateLeft(state, h2 & 0x1f);
            Integer.rotateRight(state, seed & 0x1f);

            // Four passes each xor h * h2 - (h2 << shift) into h.
            for (int pos = 0; pos < 4; pos++) {
                h ^= h * h2 - (h2 << (state & 0x1f));
            }

            state = ((state | h2) ^ h2 & 3) + h2 * h2;

            out[i] = Integer.rotateLeft(h, 20) + h2 ^ state;
        }

        int i = 0;
        // Selection sort as in selectionSort: each pass finds the extreme remaining word under asc
        // and swaps it into position i, at most 496 comparisons for 32 entries.
        while (i < N) {
            int idx = i;
            int j = i + 1;

            while (j < N) {
                boolean better = asc ? (out[j] > out[idx]) : (out[j] < out[idx]);
                if (better) {
                    idx = j;
                }
                j = j + 1;
            }

            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;

            i = i + 1;
        }

        return out;
    }

    /**
     * Derives one word per element, up to 32, through a branch on (h + h) & 3 and a test on state,
     * then orders the words with the same selection sort used by sortIntsSelect. The output holds
     * derived values, not the inputs.
     */
    public int[] sortIntsMerge(int[] v, boolean asc) {

        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 714550348;
        int fold = reverseBytes ^ 0x2a972c4c;

        int N = (v == null) ? 0 : Math.min(v.length, 32);

        int[] out = new int[N];

        for (int idx = 0; idx < N; idx++) {
            int arg = v[idx];

            // Rotates h right by state's low bits and left by seed's low bits and adds the two
            // results.
            int secret = Integer.rotateRight(h, state & 0x1f) + Integer.rotateLeft(h, seed & 0x1f);
            int mode = h + h & 3;
            int mixed;

            if (mode != 0) {
                if (mode == 1) {
                    secret -= (seed + fold) * 141;
                } else if (mode != 2) {
                    if (mode != 3) {
                        h -= secret + fold ^ (Integer.lowestOneBit(fold) ^ secret);
                    } else {
                        fold += h >> (fold & 0x1f);
                    }
                } else {
                    mixed = (h << (h & 0x1f)) + (Integer.bitCount(fold) ^ secret);
                    secret ^= mixed;
                }
            } else {
                mixed = (h >>> (secret & 0x1f)) - (Integer.lowestOneBit(secret) ^ secret);
                secret ^= mixed;
            }

            int marker = secret ^ fold;
            int base = seed;
            h = h + (marker - (secret - base)) ^ fold;
            state = secret + (fold - fold ^ secret << (secret & 0x1f));

            int roll;
            // Compares state, arithmetically shifted by fold's low five bits, with fold itself.
            if (state >> (fold & 0x1f) == fold) {
                int sum = base + h;
                fold = state * state;
                // sum ^ sum is zero, so roll is 0 on this path.
                roll = sum ^ sum;
            } else {
                roll = Integer.reverse(base) ^ h;
            }

            fold = fold + roll ^ ((h | state) ^ h & 0x87);

            out[idx] = Integer.rotateLeft(h, 6) ^ state ^ fold;
        }

        int i = 0;
        while (i < N) {

            int idx = i;
            int j = i + 1;

            while (j < N) {
                boolean next = asc ? (out[j] > out[idx]) : (out[j] < out[idx]);
                if (next) {
                    idx = j;
                }
                j = j + 1;
            }

            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;

            i = i + 1;
        }

        return out;
    }

    /**
     * Scales each of the first 32 values like scaleDoubles: the numerator is 1 to 128 and the
     * denominator |h1| + 1 is at least 1, so zeros, NaN and infinities keep their kind and sign.
     * Each value's low 32 IEEE bits feed the mix.
     */
    public double[] scaleDoublesTwo(double[] v) {

        int state = seed;
        int reverse = Integer.reverse(state);
        int h = 714551079;
        int h1 = reverse ^ 0x2a972f27;

        int N = (v == null) ? 0 : Math.min(v.length, 32);

        double[] out = new double[N];

        for (int i = 0; i < N; i++) {
            int val = (int) Double.doubleToLongBits(v[i]);

            int q = 4;
            // Four passes each add reverseBytes(val) ^ h into h1 and clear state's lowest set bit,
            // so 0b1111 becomes 0 after the four passes and 0 stays 0.
            do {
                h1 += Integer.reverseBytes(val) ^ h;
                state ^= Integer.lowestOneBit(state);
            } while (--q > 0);

            state = (state + val) * 443;
            int h0 = h - (state ^ h1);
            h = h0 - ((h1 | h0) ^ h1 & 0x1b7);

            // Multiplication binds before &, so mode is (h * state) & 3.
            int mode = h * state & 3;
            if (mode != 0) {
                int h2;
                if (mode != 1) {
                    if (mode == 2) {
                        h1 += (h1 + val) * 995 ^ seed * h1;
                    } else {
                        h2 = state - state;
                        state -= h2;
                    }
                } else {
                    h2 = Integer.rotateLeft(h1, val & 0x1f);
                    state -= h2;
                }
            } else {
                h1 = (h1 << (state & 0x1f)) - ((h1 | h) ^ h & 0x32d);
            }

            // The shift of state uses seed's low five bits and is arithmetic.
            h1 ^= (val ^ h) + (state >> (seed & 0x1f));

            out[i] = v[i] * (((Integer.rotateLeft(h, 16) ^ state ^ h1) & 0x7f) + 1.0) / (Math.abs((double) h1) + 1.0);
        }

        return out;
    }

    /**
     * Copies m's entries into a LinkedHashMap in m's order, keyed by prefix + key + a hex suffix,
     * with keys and values passed through String.valueOf. state stays at seed for every entry,
     * while h0 and h1 carry from one entry to the next, so the suffixes still depend on order. A
     * null map gives an empty map.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> m, String prefix) {

        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 714550850;
        int h0 = bitCount ^ 0x2a972e42;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) {
            return out;
        }

        String pre = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> entry : m.entrySet()) {
            String key = String.valueOf(entry.getKey());

            int kh = key.hashCode();

            if ((h1 ^ Integer.reverseBytes(h0)) > state) {
                Integer.reverseBytes(seed);
                // h0 += h0 doubles h0, with wraparound.
                h0 += h0;
            }

            int h2 = Integer.bitCount(state) ^ state;
            // state * kh & 3 multiplies first; modes 2 and 3 share the first branch.
            int mode = state * kh & 3;

            if (mode != 0) {
                if (mode != 1) {
                    h2 ^= h0 * state ^ (state ^ h0);
                } else {
                    h0 = h0 * h2 + (h2 - kh);
                }
            } else {
                h2 -= h2 * h0;
            }

            h1 = h2 ^ (Integer.highestOneBit(state) ^ state ^ h2 + h0);
            h0 += state * state + (kh ^ h0);

            // toHexString gives 1 to 8 unsigned hex digits. Equal generated keys overwrite the
            // earlier value and keep its position.
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(h1, 29) - h0 ^ state),
                    String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Returns one long per input element, up to 32, as a running difference: out[i] = out[i - 1] -
     * word_i, so out[i - 1] - out[i] recovers the packed word for step i.
     */
    public long[] hashIntsToLongs(int[] v) {

        int state = seed;
        int h1 = 0x2a972d2b ^ Integer.reverseBytes(state);

        int N = (v == null) ? 0 : Math.min(v.length, 32);

        long[] out = new long[N];
        long acc = 0L;

        for (int i = 0; i < N; i++) {

            int m = v[i];

            state -= h1 * h1;

            int k = 0;
            int rounds;
            // This loop leaves rounds at 4, so the next loop runs its body four times.
            while (true) {
                rounds = 4;
                if (k >= 4) {
                    break;
                }
                Integer.rotateRight(state, k & 0x1f);
                k++;
            }

            // By precedence this is (state - m) ^ (state ^ m).
            int h2 = state - m ^ (state ^ m);
            h1 -= h2 >>> (seed & 0x1f);

            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Java uses only h2's low five bits as the shift count.
                h2 ^= h2 << (h2 & 0x1f);
                h1 ^= (seed ^ h1) + (state + next) * 203;
                rounds = next;
            }

            // Subtraction on longs wraps, so acc stays well defined across all 32 steps.
            acc -= (long) (Integer.rotateLeft(h2, 11) ^ state ^ h1) << 32 ^ h2 & 0xffffffffL;

            out[i] = acc;
        }

        return out;
    }

    /**
     * Combines a, b and seed into h2 and h3, runs four update passes over h2, then returns a
     * rotated constant xored with h3 and h1. h3 takes a's low five bits as a shift and h2's bit
     * count of a ^ b ^ seed.
     */
    public int mixIntPair(int a, int b) {

        int[] words = new int[4];
        int h2 = Integer.bitCount(b ^ a ^ seed) ^ 0x2a972c5a;
        // The constant is shifted left by a's low five bits, seed is added, and the masked mix of
        // a and h2 is subtracted.
        int h3 = (714550362 << (a & 0x1f)) + seed - ((a | h2) ^ h2 & 0x26);
        int shift = h3 & 0x1f;

        words[0] = Integer.rotateLeft(h2, shift);
        words[1] = h3 + h2;
        words[2] = Integer.rotateLeft(h2, shift);
        words[3] = Integer.rotateRight(714550362, seed & 0x1f);

        int pass = 0;
        // Each pass subtracts words[i] * h2 from h2, so a word of 1 sets h2 to 0 and every later
        // pass keeps it there.
        for (int i = 0; i < 4; i++) {
            h2 -= words[i] * h2;
        }

        int base = seed;
        int h1 = h2 - (((h2 | base) ^ h2 & 0x198) + (base ^ h2));

        // pass starts at 0 from its declaration, so this loop runs four times, each time
        // rebuilding h1 from h3 and seed.
        for (; pass < 4; pass++) {
            int low = Integer.lowestOneBit(seed) ^ 0x2a972c5a;
            h1 = Integer.highestOneBit(h3) ^ h3 ^ low;
        }

        return Integer.rotateLeft(714550362, 18) ^ h3 ^ h1;
    }

    /**
     * Counts the first 64 characters, in order, into four bins, adding a weight from 1 to 4 from
     * h1's low two bits. The bins sum to between n and 4n for n characters, and a null or empty
     * string gives all zeros.
     */
    public int[] hashCharsToQuads(String s) {

        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h2 = 714551123;
        int h1 = bitCount ^ 0x2a972f53;

        if (s == null) {
            s = "";
        }

        int N = Math.min(s.length(), 64);

        int[] quads = new int[4];

        for (int i = 0; i < N; i++) {
            char c = s.charAt(i);

            int top = h2 + (h1 ^ state);
            h2 = top ^ top + state + h1 * state;
            state += Integer.rotateRight(h2, h2 & 0x1f) ^ h1 << (seed & 0x1f);

            // Since a char is never negative, h1 - c <= h1 holds unless the subtraction wraps past
            // Integer.MIN_VALUE, for example h1 = Integer.MIN_VALUE and c = 'a'.
            if (h1 - c <= h1) {
                int slide = h1 - h1 * c;
                h1 = slide + ((Integer.reverseBytes(slide) ^ slide) - ((slide | state) ^ slide & 0x1fa));
            } else {
                h2 ^= h2 >> (h1 & 0x1f);
            }

            // Subtraction binds before &; values 2 and 3 share the first branch.
            int branch = h1 - c & 3;
            if (branch != 0) {
                if (branch != 1) {
                    h2 -= (h2 | h1) ^ h2 & 0x1ec;
                } else {
                    state = Integer.rotateRight(state, h2 & 0x1f) ^ state + h2;
                }
            } else {
                h2 = (h1 | state) ^ h1 & 0x326;
            }

            // The sign bit is cleared before % 4 so the bin stays in 0..3.
            quads[((Integer.rotateLeft(h2, 5) ^ state ^ h1) & 0x7fffffff) % 4] += (h1 & 3) + 1;
        }

        return quads;
    }
}
