/*
 * Deterministic hashing and bucketing routines keyed by the public mutable seed field. Each method
 * copies seed into locals and starts an accumulator and a mixer from a fixed constant combined
 * with the seed's bit count, bit reversal or byte reversal. It then folds each input element
 * through shifts, rotations, multiplications and selector-driven branches to produce ints, packed
 * longs, strings, arrays, maps or lists. No method writes seed, and the methods share no other
 * state, so each result depends only on the arguments and the seed at call time. Arrays are capped
 * at 32 elements, strings at 64 chars and matrices at 16 by 16, and null input counts as empty.
 */
package app.hash91;

import app.hash121.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing routines driven by a mutable seed.
 * Inputs are clamped to a fixed number of elements or characters.
 */
public final class HashMixer9 {
    public final long tag = 580577919L;
    /**
     * Read fresh by every method on every call and never assigned inside this class, so changing
     * it between calls changes every later result while earlier results stay as they were.
     */
    public int seed = 429780;

    /**
     * Combines both arguments with seed into one key, then derives the values t, u and h from it.
     * A 2-bit selector applies one of four extra updates before the three are folded together.
     * Swapping x and y changes the key nothing, and x appears again only in the sel == 2 update,
     * so swapped arguments give a different result only when that branch runs.
     */
    public int mix(int x, int y) {
        int key = y ^ x ^ this.seed;
        int t = Integer.reverseBytes(key) ^ 0x229aeaab;
        int u = 580577963 + (key * key - Integer.rotateRight(key, key & 0x1f));
        int state = this.seed;
        int w = key + (key >> (state & 0x1f));
        // t ^ t is always zero, so h reduces to w - (state + w) * 59.
        int h = w - ((state + w) * 59 + (t ^ t));
        int shift = h & 0x1f;
        // The shift binds tighter than the mask, so sel is (t >> shift) & 3 and always lies in
        // 0..3.
        int sel = t >> shift & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    h ^= t ^ u;
                } else {
                    t ^= ((h | x) ^ h & 0x269) - (x + u) * 51;
                }
            } else {
                u ^= (h | u) ^ h & 0x1b5 ^ t >>> shift;
            }
        } else {
            t += Integer.bitCount(h) ^ u;
        }
        // The rotation spreads u's bits before it is XORed with h and t, so all three intermediate
        // values reach the result.
        return Integer.rotateLeft(u, 19) ^ h ^ t;
    }

    /**
     * Splits the first 32 elements into at most four buckets keyed 0..3. Each stored entry is the
     * element XORed with the running mixer, not the raw element. The LinkedHashMap keeps buckets
     * in the order they were first used. A null or empty array yields an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 580578193;
        int mixer = reversed ^ 0x229aeb91;
        int index = 0;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        // elements are visited from last to first
        for (; index < count; index++) {
            // The reversal covers only the clamped prefix: with 40 elements, count is 32 and
            // indices 31 down to 0 are visited, so elements 32..39 are never read.
            int value = arr[count - 1 - index];
            int shift = state & 0x1f;
            int t = mixer ^ Integer.rotateLeft(state, shift);
            int u = state ^ (state ^ t) - (acc >> shift);
            state = u - (this.seed * t ^ acc * u);
            mixer = acc - state - (acc >> (t & 0x1f));
            // Masking with 3 after the shift keeps sel in 0..3 even when acc is negative.
            int sel = acc >> (state & 0x1f) & 3;
            if (sel != 0) {
                int delta;
                if (sel != 1) {
                    if (sel == 2) {
                        acc += (state | state) ^ state & 0x36d;
                    } else if (sel != 3) {
                        mixer += acc - mixer + (mixer >>> (value & 0x1f));
                    } else {
                        delta = state ^ acc;
                        acc -= delta;
                    }
                } else {
                    delta = Integer.lowestOneBit(mixer) ^ mixer;
                    acc -= delta;
                }
            } else {
                state -= mixer * acc;
            }
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mixer = mixer + mixer ^ (state ^ mixer);
                // acc -= acc - seed sets acc to seed exactly under wrapping arithmetic, so after
                // these four rounds acc always equals seed, and the next element starts from that
                // value.
                acc -= acc - this.seed;
                rounds = next;
            }
            // Clearing the sign bit before % 4 makes the bucket non-negative, so keys are only 0,
            // 1, 2 or 3.
            int bucket = ((Integer.rotateLeft(acc, 9) - mixer ^ state) & 0x7fffffff) % 4;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mixer));
        }
        return buckets;
    }

    /**
     * Counts occurrences of keys made from each trimmed string plus a hex suffix of 0..1f taken
     * from the running mix. The same text can therefore be counted under several keys. Only the
     * first 32 entries are read. A null entry contributes hash 0 and the empty string.
     */
    public Map<String, Integer> countTrimmedKeys(String[] strings) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 580578035;
        int mixer = bits ^ 0x229aeaf3;
        int count = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String s = strings[index];
            int hash;
            if (s == null) {
                hash = 0;
            } else {
                hash = s.hashCode();
            }
            // acc -= acc + hash leaves acc equal to -hash, so the earlier acc is discarded and
            // each element restarts acc from its own hash.
            acc -= acc + hash;
            int t = mixer ^ (acc >> (hash & 0x1f) ^ state << (acc & 0x1f));
            mixer = state ^ acc ^ t >> (state & 0x1f) ^ t;
            state = mixer ^ hash;
            // sel takes the low two bits of mixer XORed with its byte-reversed form, so it lies in
            // 0..3.
            int sel = (Integer.reverseBytes(mixer) ^ mixer) & 3;
            int occurrences = 1;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        acc = (state + mixer) * 501 ^ ((hash | state) ^ state & 0x25);
                    } else {
                        // mixer -= mixer sets mixer to zero for this element.
                        mixer -= mixer;
                    }
                } else {
                    mixer ^= Integer.rotateLeft(mixer, state & 0x1f) - (mixer - mixer);
                }
            } else {
                state += hash + acc;
            }
            String raw = strings[index];
            // The suffix is the hex of a 5-bit value, one or two chars. Keys are plain
            // concatenations, so text "a" with suffix "13" and text "a1" with suffix "3" land on
            // the same entry "a13".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 26) + mixer ^ state) & 0x1f);
            Integer previous = counts.get(key);
            if (previous != null) {
                // A repeated key adds one to its stored count, and a new key starts at 1.
                occurrences = 1 + previous.intValue();
            }
            counts.put(key, occurrences);
        }
        return counts;
    }

    /**
     * Returns one long per element of the first 32, each the wrapping running sum of per-element
     * packed hashes. result[i] includes every step from 0 through i. An empty or null array gives
     * an empty array.
     */
    public long[] cumulativeHashes(int[] arr) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 580578256;
        int mixer = bits ^ 0x229aebd0;
        int index = 0;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        long[] result = new long[count];
        long total = 0L;
        for (; index < count; index++) {
            int value = arr[index];
            int t = mixer + (state + acc) * 581;
            acc -= Integer.reverseBytes(state) ^ state;
            int salt = this.seed;
            // sel is (acc ^ salt) & 3, so only the four cases 0..3 arise.
            int sel = (acc ^ salt) & 3;
            int delta;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel == 2) {
                        state -= t + t;
                    } else if (sel == 3) {
                        acc -= acc + salt - ((salt | acc) ^ acc & 0x34a);
                    } else {
                        delta = (acc | state) ^ acc & 0x3bc;
                        state ^= delta;
                    }
                } else {
                    // The element value enters this method's state only in the sel 0 and sel 1
                    // branches. In the other two cases the step ignores the current element, and
                    // it still advances the sum.
                    state = state & 0x5e ^ (value | state);
                    delta = Integer.lowestOneBit(acc) ^ t;
                    state ^= delta;
                }
            } else {
                state -= salt;
                // The value's low 5 bits pick the shift, so value 3 shifts acc left by 3 before
                // the XOR into state.
                delta = acc << (value & 0x1f);
                state ^= delta;
            }
            int product = t * acc;
            state = state & 0x33d ^ (state | acc) ^ Integer.rotateRight(product, product & 0x1f);
            mixer = product - acc * product;
            // Shift binds tighter than & and ^, so the high 32 bits carry the rotated mix and the
            // low 32 bits are acc's bits. The += then wraps on long overflow.
            total += (long) (Integer.rotateLeft(acc, 19) + mixer ^ state) << 32 ^ acc & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    /**
     * Scales each of the first 32 doubles by (k + 1) / (|mixer| + 1), where k is 7 mixed bits in
     * 0..127. For example, k = 0 and mixer = 0 returns the input unchanged. NaN and infinities
     * pass through the multiplication.
     */
    public double[] scaleDoubles(double[] arr) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 580578672;
        int mixer = reversed ^ 0x229aed70;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            // Casting the long bit pattern to int keeps only its low 32 bits, so inputs that
            // differ only in the high half of their encoding (such as 1.0 and 2.0, whose low bits
            // are all zero) feed the same bits into the mix.
            int bits = (int) Double.doubleToLongBits(arr[index]);
            int t = state + (state - mixer ^ (acc ^ state));
            int h = acc + ((this.seed | mixer) ^ mixer & 0x118);
            state = t + (mixer + t);
            for (int round = 0; round < 3; round++) {
                // When (mixer + round) * 697 is at least 2, h takes state's lowest set bit.
                // Otherwise mixer is re-mixed, which changes the test for the next round.
                if ((mixer + round) * 697 >= 2) {
                    h ^= Integer.lowestOneBit(state);
                } else {
                    mixer = (mixer ^ state) + state * round;
                }
            }
            acc = h - ((bits + h) * 951 + (state ^ h)) ^ mixer * mixer;
            // mixer is cast to double before Math.abs, so Integer.MIN_VALUE gives 2^31 instead of
            // staying negative, and the divisor is always at least 1.
            result[index] = arr[index] * (((Integer.rotateLeft(acc, 27) - mixer ^ state) & 0x7f) + 1.0) / (Math.abs((double) mixer) + 1.0);
        }
        return result;
    }

    /**
     * Walks the first 64 chars in order, appends each to the current part and closes the part when
     * the mix allows it. The parts joined together equal the clamped prefix, and no part is empty.
     * A null or empty string yields an empty list.
     */
    public List<String> splitOnHashBoundaries(String s) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 580578429;
        int mixer = bits ^ 0x229aec7d;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = s.charAt(index);
            int t = state - ((mixer << (state & 0x1f)) + (acc + mixer) * 835);
            for (int round = 0; round < 2; round++) {
                // acc - acc is zero, so step is acc plus ((t | mixer) ^ (t & 0x2ed)).
                int step = acc + (((t | mixer) ^ t & 0x2ed) + (acc - acc));
                acc = step ^ Integer.rotateRight(step, step & 0x1f);
            }
            // (mixer | mixer) is mixer, and & binds before ^, so state becomes mixer with the bits
            // of 0x10f cleared.
            state = (mixer | mixer) ^ mixer & 0x10f;
            int delta;
            if (mixer >>> (acc & 0x1f) == acc) {
                state = Integer.bitCount(state) ^ mixer ^ state + mixer;
                mixer ^= acc;
                delta = acc * state;
            } else {
                // state ^ state is zero, so delta is the negation of (mixer ^ state).
                delta = (state ^ state) - (mixer ^ state);
            }
            int combined = mixer ^ delta;
            acc += (state + combined) * 719;
            mixer = combined ^ state ^ ((state | acc) ^ state & 0x30b);
            builder = builder.append(ch);
            // close the current part when the mixed bits allow it
            if (((Integer.rotateLeft(acc, 7) ^ state ^ mixer) & 5) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // This flushes the trailing chars after the last boundary, which keeps the parts covering
        // the whole prefix.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Derives two positive offsets from a, b and a seed-keyed mix, runs Euclid on them and returns
     * their gcd XORed with a final mix. For example, offsets 12 and 18 step to (18, 12), then (12,
     * 6), then (6, 0), so the gcd is 6 before the XOR.
     */
    public long gcdMix(int a, int b) {
        int key = a ^ b ^ seed;
        int reversed = Integer.reverseBytes(key);
        int acc = 580578814;
        int mixer = (reversed ^ 0x229aedfe) + (key << (a & 0x1f));
        for (int round = 0; round < 4; round++) {
            // key changes only in the else branch, so the test is re-evaluated each round: once it
            // holds, the remaining rounds all update acc only.
            if ((seed ^ key) > 19) {
                acc ^= (mixer ^ key) - key * a;
            } else {
                key ^= (key + mixer) * 397 ^ mixer << (key & 0x1f);
            }
        }
        // Precedence gives key ^ (key & 0x162) ^ (seed + acc), which is key with the bits of 0x162
        // cleared, XORed with seed + acc.
        int p = (key | key) ^ key & 0x162 ^ seed + acc;
        int q = acc * p + (key ^ a);
        int r = q - p;
        if (((p | q) ^ p & 0x28) < q) {
            p -= r << (p & 0x1f);
            r ^= r * a + (q >> (r & 0x1f));
        } else {
            q ^= q * q ^ (r + q) * 525;
        }
        // The absolute value is taken on a long, so a = Integer.MIN_VALUE gives 2^31. Adding at
        // least 1 keeps both offsets above zero, so the modulo never divides by zero.
        long left = Math.abs((long) a) + (q & 0xff) + 1L;
        long right = Math.abs((long) b) + (r & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // previous holds the gcd when right reaches zero, and the int mix is sign-extended
                // to long before the XOR.
                return previous ^ (Integer.rotateLeft(r, 15) + p ^ q);
            }
            right = previous % left;
        }
    }

    /**
     * Replays a running mix over the first 32 elements and records every index whose mixed value
     * equals target. Each match overwrites found, so the result is the highest matching index, or
     * -1 when nothing matches or the array is null or empty. Each comparison depends on all
     * earlier elements, not just the current one.
     */
    public int lastIndexOfHash(int[] arr, int target) {
        int key = this.seed ^ target;
        int reversed = Integer.reverseBytes(key);
        int acc = 580578280;
        int mixer = reversed ^ 0x229aebe8;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = arr[index];
            mixer = mixer - key + (acc + key) * 79;
            int t = acc + acc * mixer;
            int u = key ^ (Integer.reverse(mixer) ^ t);
            acc = t + (u ^ mixer ^ ((mixer | u) ^ mixer & 0x380));
            for (int round = 0; round < 3; round++) {
                // u is recomputed from scratch each round, so only the last round's u survives,
                // while mixer changes in every round.
                u = (Integer.reverse(mixer) ^ acc) - ((mixer | value) ^ mixer & 0x1e4);
                mixer ^= (acc + acc) * 421;
            }
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int salt = this.seed;
                // The test compares against the countdown value next, which is 1 and then 0 across
                // the two rounds.
                if ((u ^ salt) != next) {
                    mixer -= salt * acc - ((mixer | value) ^ mixer & 0x81);
                } else {
                    acc += salt * mixer;
                }
                rounds = next;
            }
            key = u + Integer.rotateRight(u, u & 0x1f);
            if ((Integer.rotateLeft(acc, 2) + mixer ^ key) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Runs a seed-and-target keyed mix over the first 32 elements and compares each step's output
     * with target. found is overwritten on every match, so the returned index is the highest
     * matching one, or -1.
     */
    public int firstIndexOfHash(int[] arr, int target) {
        int key = this.seed ^ target;
        int mixer = 0x229aee14 ^ Integer.bitCount(key);
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = arr[index];
            int t = Integer.bitCount(mixer) ^ key;
            // The test asks whether t shifted right by mixer's low 5 bits equals exactly 10. If
            // so, mixer is perturbed. Otherwise the lowest set bit of t is toggled in key.
            if (t >> (mixer & 0x1f) == 10) {
                mixer ^= ((key | t) ^ key & 0xa6) + (mixer + key);
            } else {
                key ^= Integer.lowestOneBit(t);
            }
            int salt = this.seed;
            int u = t + (t + salt);
            // (u | u) is u, so h is u plus u with the bits of 0x214 cleared.
            int h = u + ((u | u) ^ u & 0x214);
            key = key ^ (key >>> (value & 0x1f)) - (key + mixer) ^ mixer >>> (h & 0x1f);
            // sel mixes h with the current element, so the chosen update depends on the data as
            // well as the running state.
            int sel = h * value & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        mixer -= mixer * h - (key >>> (salt & 0x1f));
                    } else {
                        h = (mixer + key) * 255;
                    }
                } else {
                    key -= (value + key) * 535;
                }
            } else {
                h = (salt + mixer) * 167;
            }
            if ((Integer.rotateLeft(h, 16) + mixer ^ key) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Hashes a matrix row by row in row-major order over at most 16 rows and 16 columns per row.
     * Null rows are skipped and ragged rows are allowed. Returns the rotated mix in the high 32
     * bits and acc's bits in the low 32 bits. A null or empty matrix hashes the initial state.
     */
    public long hashMatrix(int[][] matrix) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 580578413;
        int mixer = reversed ^ 0x229aec6d;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int value = matrix[i][j];
                    acc = acc ^ state * value ^ value + state;
                    state *= acc;
                    Integer.lowestOneBit(this.seed);
                    Integer.rotateRight(state, acc & 0x1f);
                    // Four multiplications leave mixer multiplied by acc to the fourth power under
                    // wrapping arithmetic.
                    for (int round = 0; round < 4; round++) {
                        mixer *= acc;
                    }
                    int rounds = 2;
                    do {
                        int salt = this.seed;
                        if ((mixer ^ salt) != state) {
                            // state -= state - salt sets state to seed exactly.
                            state -= state - salt;
                        } else {
                            acc ^= Integer.reverse(salt) ^ mixer;
                        }
                    } while (--rounds > 0);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 9) - mixer ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Walks the first 64 chars from last to first and splits where the mix's bit 1 is zero. Each
     * part holds its chars in visiting order, so joining the parts gives the prefix reversed:
     * "abc" yields parts that concatenate to "cba".
     */
    public List<String> splitByMask(String s) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 580578428;
        int mixer = bits ^ 0x229aec7c;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        // characters are visited from last to first
        for (int index = 0; index < length; index++) {
            char ch = s.charAt(length - 1 - index);
            // The char is promoted to int before the byte reversal, which moves its 16 bits into
            // the top two bytes.
            acc -= mixer ^ Integer.reverseBytes(ch);
            Integer.reverseBytes(acc);
            int rounds = 3;
            do {
                // Three rounds update state, and mixer is rebuilt from acc and state each round,
                // so only the last round's mixer survives.
                state -= (state ^ acc) + (state >>> (acc & 0x1f));
                mixer = acc * state;
            } while (--rounds > 0);
            builder = builder.append(ch);
            if (((Integer.rotateLeft(acc, 12) + mixer ^ state) & 2) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Folds a matrix row-major over at most 16 by 16 cells, skipping null rows. Each cell feeds
     * three derived terms into acc, mixer and state, and three extra rounds follow. Returns the
     * packed long with the mix in the high half and acc in the low half.
     */
    public long foldMatrix(int[][] matrix) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 580578907;
        int mixer = reversed ^ 0x229aee5b;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int value = matrix[i][j];
                    int t = mixer ^ ((state | mixer) ^ state & 0x26b);
                    int u = acc + (acc * acc ^ state * t);
                    int w = t - (this.seed + u + t * t);
                    acc = (u ^ ((u | value) ^ u & 0x2b1)) - (w + state);
                    // (state | state) ^ (state & 0x68) is state with the bits of 0x68 cleared.
                    mixer = w + ((state | state) ^ state & 0x68);
                    int rounds = 3;
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        state += (Integer.reverse(value) ^ mixer) - (Integer.lowestOneBit(mixer) ^ state);
                        // Each round rotates acc by seed's low 5 bits and XORs the result in. When
                        // that shift is 0, this XOR zeroes acc.
                        acc ^= Integer.rotateLeft(acc, this.seed & 0x1f);
                        rounds = next;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 15) + mixer ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Runs x through HashMixer.mixCounter first, then mixes that result with seed through a single
     * keyed round and one of two branch formulas.
     */
    public int mixViaHelper(int x) {
        int h = new HashMixer().mixCounter(x);
        int key = seed ^ h;
        int t = Integer.reverseBytes(key) ^ 0x229aed18;
        // key ^ key is zero, so acc is the constant minus (bitCount of the constant ^ t), and key
        // does not enter acc here.
        int acc = 580578584 - (key ^ key ^ (Integer.bitCount(580578584) ^ t));
        // The countdown starts at 1, so the loop body runs exactly once with next equal to 0.
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if ((seed + key) * 299 > next) {
                key ^= acc + key - key * acc;
            } else {
                // t ^ t is zero, so key stays unchanged on this branch.
                key -= t ^ t;
            }
            rounds = next;
        }
        int u = acc - (Integer.reverseBytes(h) ^ t);
        int w;
        if (t - h <= h) {
            // Precedence gives (h + key) ^ (key with the bits of 0x18e cleared).
            int inner = h + key ^ (key & 0x18e ^ (key | key));
            w = inner + (seed ^ inner);
        } else {
            w = (u + u) * 695 ^ key;
        }
        int offset = u - seed;
        int m = w ^ Integer.reverseBytes(w) ^ offset;
        return m + ((m + m) * 431 - ((u | t) ^ u & 0x14e)) ^ Integer.rotateLeft(u, 18) ^ t;
    }

    /**
     * Returns one long per element of the first 32, each the running total after subtracting that
     * step's packed hash. Subtraction wraps on long overflow, so result[0] is the negation of the
     * first packed value.
     */
    public long[] runningHashes(int[] arr) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 580578010;
        int mixer = reversed ^ 0x229aeada;
        int index = 0;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        long[] result = new long[count];
        long total = 0L;
        for (; index < count; index++) {
            int value = arr[index];
            // The element enters through this XOR, and its low 5 bits also choose the rotation
            // amounts below.
            state ^= (mixer ^ value) - ((mixer | acc) ^ mixer & 0x2e);
            int shift = value & 0x1f;
            int t = mixer + (Integer.rotateRight(state, shift) + Integer.rotateLeft(mixer, shift));
            // sel is (acc * state) & 3, so it lies in 0..3.
            int sel = acc * state & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            state -= (Integer.lowestOneBit(this.seed) ^ t) - (t + state) * 549;
                        } else {
                            state = (Integer.bitCount(state) ^ t) - (state << shift);
                        }
                    } else {
                        t = ((acc | state) ^ acc & 0x1be) - (t + state) * 861;
                    }
                } else {
                    t -= (acc | t) ^ acc & 0x3d7;
                }
            } else {
                acc -= (Integer.reverseBytes(state) ^ state) + (acc + state) * 505;
            }
            mixer = t - (acc ^ state);
            // The shift uses seed's low 5 bits, so with seed 429780 this is a left shift by 20.
            acc -= mixer << (this.seed & 0x1f);
            total -= (long) (Integer.rotateLeft(acc, 29) ^ state ^ mixer) << 32 ^ acc & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    /**
     * Replaces each of the first 32 values with a seed-dependent hash, then sorts those hashes
     * with insertion sort. The result is the sorted hashes, not the inputs. The comparison is
     * strict, so equal hashes keep their original order.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int state = this.seed;
        Integer.reverse(state);
        int index = 0;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        int[] result = new int[count];
        for (; index < count; index++) {
            int value = arr[index];
            // state accumulates across elements, so each hash depends on every earlier value as
            // well as the current one.
            state += Integer.rotateLeft(580578337, value & 0x1f) ^ (Integer.reverse(value) ^ state);
            Integer.highestOneBit(state);
            Integer.bitCount(this.seed);
            int t = this.seed * 580578337 + (value + 580578337);
            // Precedence gives (rotated constant - t) ^ state.
            result[index] = Integer.rotateLeft(580578337, 21) - t ^ state;
        }
        // insertion sort
        for (int i = 1; i < count; i++) {
            int current = result[i];
            int j;
            // Elements are shifted right while they are larger than current (ascending) or smaller
            // (descending), which opens the slot where current belongs.
            for (j = i - 1; j >= 0 && (descending ? result[j] < current : result[j] > current); j--) {
                result[j + 1] = result[j];
            }
            j++;
            result[j] = current;
        }
        return result;
    }

    /**
     * Walks the first 64 chars from last to first and closes a part whenever the low 3 bits of the
     * mix are zero. Parts hold chars in reversed order, and a null or empty string gives an empty
     * list.
     */
    public List<String> splitByHash(String s) {
        int state = this.seed;
        Integer.bitCount(state);
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        int acc = 580578893;
        // characters are visited from last to first
        for (int index = 0; index < length; index++) {
            char ch = s.charAt(length - 1 - index);
            state ^= this.seed ^ acc;
            int rotated = Integer.rotateLeft(state, ch & 0x1f);
            acc += rotated + rotated - rotated * acc;
            int rounds = 2;
            do {
                // rotated ^ (state ^ rotated) cancels to state, so both rounds set rotated to acc
                // << (state & 0x1f), and the second round repeats the first.
                rotated = acc << ((rotated ^ (state ^ rotated)) & 0x1f);
            } while (--rounds > 0);
            builder = builder.append(ch);
            if (((Integer.rotateLeft(acc, 31) ^ state ^ rotated) & 7) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Compares a per-element mix with target over the first 32 elements and returns the highest
     * matching index, or -1.
     */
    public int findIndexOfHash(int[] arr, int target) {
        int key = seed ^ target;
        Integer.reverse(key);
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        int acc = 580578724;
        for (int index = 0; index < count; index++) {
            int value = arr[index];
            int t = (acc + value) * 915;
            for (int round = 0; round < 3; round++) {
                // key is set to zero in every round, so it is always 0 after this loop, and the
                // final XOR with key leaves the comparison value unchanged.
                key = acc - acc;
                // Only the last round counts, giving acc = (t >>> (t & 31)) + t - 2.
                acc = (t >>> (t & 0x1f)) + (t - round);
            }
            // With key 0 the rotation adds nothing, and acc - 2 * acc negates acc.
            acc += Integer.rotateRight(key, key & 0x1f) - (acc + acc);
            // With key 0, u simplifies to (t + value) * 175 + seed.
            int u = (t + value) * 175 - (key - seed);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc = Integer.rotateRight(acc + ((u ^ value) + u * u), seed & 0x1f) - ((u | u) ^ u & 0x12e);
                rounds = next;
            }
            if ((Integer.rotateLeft(acc, 17) + u ^ key) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Replaces each of the first 32 values with a seed-dependent hash and sorts the hashes with
     * selection sort, ascending unless descending is set. Swapping is unconditional, so equal
     * hashes can change order.
     */
    public int[] sortSelection(int[] arr, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 580578724;
        int mixer = reversed ^ 0x229aeda4;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = arr[index];
            int t = acc & 0x2db ^ (acc | state);
            int shift = value & 0x1f;
            int u = state - ((state + state) * 389 - Integer.rotateLeft(t, shift));
            state = u + (mixer ^ u);
            int w = t ^ (Integer.highestOneBit(mixer) ^ state);
            for (int round = 0; round < 3; round++) {
                // While w * state differs from state, state is rotated right by the element's low
                // 5 bits, so three rounds rotate it by up to three times that amount.
                if (w * state != state) {
                    state = Integer.rotateRight(state, shift);
                } else {
                    w ^= w ^ w;
                }
            }
            acc = w * state;
            // Precedence gives (rotl(acc, 2) - mixer) ^ state.
            result[index] = Integer.rotateLeft(acc, 2) - mixer ^ state;
        }
        // selection sort
        for (int i = 0; i < count; i++) {
            int best = i;
            for (int j = i + 1; j < count; j++) {
                if (descending ? result[j] > result[best] : result[j] < result[best]) {
                    best = j;
                }
            }
            int temp = result[i];
            result[i] = result[best];
            result[best] = temp;
        }
        return result;
    }

    /**
     * Folds a matrix over at most 16 rows and 16 columns, reading each row right to left. Null
     * rows are skipped. Returns the mix in the high 32 bits and acc in the low 32 bits.
     */
    public long foldMatrixSum(int[][] matrix) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 580578549;
        int mixer = reversed ^ 0x229aecf5;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // With cols clamped to 16, a 20-column row reads indices 15 down to 0, and
                    // columns 16 to 19 are never read.
                    int value = matrix[i][cols - 1 - j];
                    state = state + acc + ((this.seed | mixer) ^ mixer & 0x269);
                    Integer.reverse(value);
                    for (int round = 0; round < 3; round++) {
                        // Each round subtracts mixer's own rotation from it, rotated by its low 5
                        // bits.
                        mixer -= Integer.rotateLeft(mixer, mixer & 0x1f);
                    }
                    int rounds = 4;
                    do {
                        if ((this.seed ^ mixer) <= state) {
                            state ^= (mixer + acc) * 137;
                        } else {
                            // rounds counts down from 4 to 1, so each of the four passes adds a
                            // different amount here.
                            acc ^= acc + rounds - ((mixer | acc) ^ mixer & 0xef);
                        }
                    } while (--rounds > 0);
                    // The - acc + acc cancels, so acc becomes mixer ^ value.
                    acc = mixer - acc + acc ^ value;
                    mixer = (Integer.bitCount(state) ^ state) + (acc ^ state);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 24) + mixer ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes the first 64 chars of s under a key of t XORed with seed. The int t acts as a second
     * salt, and a null string hashes like the empty one.
     */
    public int hashString(String s, int t) {
        int key = t ^ seed;
        int bits = Integer.bitCount(key);
        int acc = 580578720;
        int mixer = bits ^ 0x229aeda0;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        for (int index = 0; index < length; index++) {
            char ch = s.charAt(index);
            int step;
            // The test asks whether (acc | mixer) ^ (acc & 0x2bf) equals acc. The step formula,
            // and whether key also advances, depend on the answer.
            if (((acc | mixer) ^ acc & 0x2bf) != acc) {
                step = acc - (Integer.rotateLeft(key, mixer & 0x1f) + Integer.rotateRight(key, ch & 0x1f));
                key += mixer >> (seed & 0x1f);
            } else {
                step = mixer - key - (acc ^ Integer.highestOneBit(mixer));
            }
            int u = key - (Integer.reverseBytes(mixer) ^ key);
            key = u + ((mixer | ch) ^ mixer & 0x242 ^ mixer >> (u & 0x1f));
            // Each char multiplies mixer, so position and value both shape the result.
            mixer = (mixer ^ (seed ^ step ^ mixer * ch)) + (key + step) * 883;
            acc = step + ((mixer ^ step) + (ch + mixer) * 451);
        }
        return Integer.rotateLeft(acc, 25) + mixer ^ key;
    }

    /**
     * Counts keys made from each trimmed string plus a 5-bit hex suffix, over the first 32
     * entries. The loop reads no element text, so the suffix depends only on seed and the
     * element's position. Text influences a key only through its trimmed form.
     */
    public Map<String, Integer> countHexKeys(String[] strings) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 580578526;
        int mixer = reversed ^ 0x229aecde;
        int count = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String s = strings[index];
            if (s != null) {
                s.hashCode();
            }
            for (int round = 0; round < 2; round++) {
                mixer -= acc * mixer;
                acc = state - mixer - (acc + mixer);
            }
            int[] terms = {acc * state, this.seed * mixer};
            for (int round = 0; round < 2; round++) {
                // terms is fixed before this loop, and each round adds a term plus mixer itself,
                // which doubles mixer.
                mixer += terms[round] + mixer;
            }
            int salt = this.seed;
            acc = (state + salt) * 61;
            state = (mixer + salt) * 87 - Integer.rotateRight(mixer, salt & 0x1f);
            String raw = strings[index];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 31) - mixer ^ state) & 0x1f);
            Integer previous = counts.get(key);
            int occurrences = 1;
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            // A repeated key increments its count, and a new key starts at 1.
            counts.put(key, occurrences);
        }
        return counts;
    }

    /**
     * Maps each of the first 64 chars to one output char drawn from mixed bits, so the output
     * length is min(s.length(), 64). A null string gives an empty result.
     */
    public String toPrintable(String s) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 580578660;
        int mixer = reversed ^ 0x229aed64;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = s.charAt(index);
            mixer += Integer.rotateRight(acc, ch & 0x1f);
            for (int round = 0; round < 4; round++) {}
            int rounds = 3;
            do {
                // t does not depend on acc, and each round overwrites acc, so only the final
                // round, with rounds equal to 1, sets acc.
                int t = (mixer >> (this.seed & 0x1f)) + (Integer.reverseBytes(state) ^ state);
                acc = t ^ Integer.rotateLeft(mixer, rounds & 0x1f) + (t + rounds) * 439;
            } while (--rounds > 0);
            state = (mixer >>> (this.seed & 0x1f)) - (ch + acc) * 853;
            // printable ASCII in the range 32..95
            builder.append((char) (((Integer.rotateLeft(acc, 24) ^ state ^ mixer) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Produces min(64, max(0, target)) packed longs, so a zero or negative target yields an empty
     * list. For target 5, reverseIndex runs 4, 3, 2, 1, 0 and weights each step.
     */
    public List<Long> generateLongs(int target) {
        int key = seed ^ target;
        int bits = Integer.bitCount(key);
        int acc = 580578822;
        int mixer = bits ^ 0x229aee06;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, target));
        for (int index = 0; index < limit; index++) {
            int reverseIndex = limit - 1 - index;
            int shift = acc & 0x1f;
            int t = key + (mixer >>> shift);
            Integer.rotateRight(t, mixer & 0x1f);
            for (int round = 0; round < 3; round++) {}
            int u = (acc | acc) ^ acc & 0x2ad;
            int w = t | u;
            int z = t + ((t & 0x137 ^ w) + (w ^ u & 0x1c5));
            mixer = u + (z * reverseIndex - Integer.rotateRight(acc, reverseIndex & 0x1f));
            key = z + (acc * z - (reverseIndex + z));
            // Rotating mixer by seed's low 5 bits and comparing it with 28 picks which of two acc
            // updates runs.
            if (Integer.rotateRight(mixer, seed & 0x1f) < 28) {
                acc = (mixer >>> shift) - (acc + key) * 43;
                mixer ^= mixer >> (seed & 0x1f);
            } else {
                acc = (acc | mixer) ^ mixer & 0x125;
            }
            // Each entry packs the rotated mix in the high 32 bits and acc's bits in the low 32
            // bits.
            result.add(Long.valueOf((long) (Integer.rotateLeft(acc, 15) + mixer ^ key) << 32 ^ acc & 0xffffffffL));
        }
        return result;
    }

    /**
     * Emits one char in 32..95 for each of the first 64 input chars, using state carried from all
     * earlier chars.
     */
    public String scrambleString(String s) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 580578266;
        int mixer = bits ^ 0x229aebda;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = s.charAt(index);
            int salt = this.seed;
            int t = acc ^ mixer >> (salt & 0x1f);
            acc = t ^ mixer - t;
            // state - state is zero, so u starts as state minus the rotated mixer XORed with (acc
            // + ch) * 335.
            int u = state - (state - state) - (Integer.rotateLeft(mixer, salt & 0x1f) ^ (acc + ch) * 335);
            int rounds = 4;
            do {
                u += Integer.rotateRight(mixer, mixer & 0x1f) - ((acc | mixer) ^ acc & 0x384);
                acc += (mixer | mixer) ^ mixer & 0x314;
            } while (--rounds > 0);
            state = u - (mixer + acc + (u ^ ch));
            Integer.rotateLeft(state, ch & 0x1f);
            for (int round = 0; round < 3; round++) {
                acc -= mixer << (state & 0x1f) ^ state * mixer;
            }
            builder.append((char) (((Integer.rotateLeft(acc, 6) + mixer ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Mixes x with seed through reversal, arithmetic and three short rounds into one int.
     */
    public int mixInt(int x) {
        int key = seed ^ x;
        int t = Integer.reverse(key) ^ 0x229aed7e;
        int u = 0x229aed7e ^ key - x;
        int w = (x | u) ^ u & 0xfb;
        int h = key - ((t + t) * 761 ^ w + t);
        int rounds = 3;
        do {
            // w ^ w is zero, so w is unchanged in every round, and t's update is the same each
            // round except for the rounds counter: 3, 2, then 1.
            w ^= w ^ w;
            t ^= (w | rounds) ^ w & 0xb3;
        } while (--rounds > 0);
        return Integer.rotateLeft(w, 5) + t ^ h;
    }

    /**
     * Mixes x with seed through a three-round accumulator and a weighted sum of four derived
     * terms.
     */
    public int mixArray(int x) {
        int key = seed ^ x;
        int bits = Integer.bitCount(key);
        int acc = 580578522;
        int mixer = bits ^ 0x229aecda;
        int rounds = 3;
        do {
            // When mixer ^ acc equals key, acc is rebuilt from seed's lowest set bit. Otherwise
            // acc loses key's lowest bit XORed with mixer.
            if ((mixer ^ acc) != key) {
                acc -= Integer.lowestOneBit(key) ^ mixer;
            } else {
                acc = (Integer.lowestOneBit(seed) ^ mixer) - (acc - key);
            }
        } while (--rounds > 0);
        int[] terms = new int[4];
        int t = mixer >> (acc & 0x1f);
        int u = mixer + (Integer.lowestOneBit(seed) ^ acc);
        terms[0] = t << (t & 0x1f);
        terms[1] = (acc + t) * 41;
        terms[2] = acc + acc;
        int shift = x & 0x1f;
        terms[3] = t << shift;
        // Each term is multiplied by u and subtracted together with u + t, so all four terms reach
        // acc.
        for (int round = 0; round < 4; round++) {
            acc -= terms[round] * u + (u + t);
        }
        return Integer.rotateLeft(acc + (Integer.rotateLeft(acc, shift) - (u - x)), 29) + u
                ^ t - ((u + t) * 553 + (t + t));
    }

    /**
     * Scales each of the first 32 doubles by (k + 1) / (|mixer| + 1), where k is in 0..127, using
     * the low 32 bits of each value's encoding in the mix.
     */
    public double[] scaleDoublesAlt(double[] arr) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 580578910;
        int mixer = bits ^ 0x229aee5e;
        int index = 0;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        double[] result = new double[count];
        for (; index < count; index++) {
            int valueBits = (int) Double.doubleToLongBits(arr[index]);
            int t = acc - acc * valueBits;
            int u;
            // state - state is zero, so this branch runs exactly when state is negative. Otherwise
            // u is set to zero.
            if (state - state > state) {
                int stateShift = state & 0x1f;
                int rotated = Integer.rotateLeft(mixer, stateShift);
                u = t ^ (Integer.rotateRight(t, stateShift) ^ rotated);
                state += Integer.bitCount(mixer) ^ u ^ ((this.seed | state) ^ state & 0x229);
            } else {
                u = state ^ state;
            }
            int shift = mixer & 0x1f;
            int w = u + Integer.rotateRight(mixer, shift);
            state ^= Integer.rotateLeft(w, shift) - Integer.rotateLeft(mixer, valueBits & 0x1f);
            if (((state | mixer) ^ state & 0x3d6) <= state) {
                w -= valueBits + mixer ^ w - this.seed;
            } else {
                mixer = w - state - (mixer + mixer) * 403;
            }
            acc = w - state * w;
            // The cast to double before Math.abs keeps the divisor positive even for
            // Integer.MIN_VALUE.
            result[index] = arr[index] * (((Integer.rotateLeft(acc, 1) + mixer ^ state) & 0x7f) + 1.0) / (Math.abs((double) mixer) + 1.0);
        }
        return result;
    }

    /**
     * Mixes a, b and seed into one int through a selector-chosen update followed by three keyed
     * rounds.
     */
    public int mixPair(int a, int b) {
        int key = b ^ a ^ seed;
        int t = Integer.reverseBytes(key) ^ 0x229aedfb;
        int acc = 580578811 - ((key + t) * 325 ^ 580578811 >> (seed & 0x1f));
        int u = Integer.bitCount(t) ^ acc;
        int h = Integer.rotateLeft(t, a & 0x1f) ^ u;
        int shift = h & 0x1f;
        int rotated = Integer.rotateRight(acc, shift);
        int rounds = 3;
        int sel = rotated & 3;
        if (sel != 0) {
            int delta;
            if (sel != 1) {
                if (sel == 2) {
                    // XORing key with its lowest set bit clears that bit, and a zero key stays
                    // zero.
                    key ^= Integer.lowestOneBit(key);
                } else {
                    delta = (a | key) ^ key & 0x1e0;
                    acc -= delta;
                }
            } else {
                delta = Integer.rotateRight(acc, key & 0x1f);
                acc -= delta;
            }
        } else {
            h -= Integer.rotateLeft(key, shift) + (h >>> (key & 0x1f));
        }
        int w = h - ((key << (h & 0x1f)) + (h + acc) * 917);
        // The loop runs three times, then returns. Each round sets w from acc and key and replaces
        // key with acc - key.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                return Integer.rotateLeft(acc, 28) - w ^ key;
            }
            w = Integer.reverseBytes(acc) ^ key;
            key = acc - key;
            rounds = next;
        }
    }

    /**
     * Walks the first 64 chars from last to first and emits one char in 32..95 per input char, so
     * the output is in reversed input order.
     */
    public String encodeString(String s) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 580578309;
        int mixer = reversed ^ 0x229aec05;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        // characters are visited from last to first
        for (int index = 0; index < length; index++) {
            char ch = s.charAt(length - 1 - index);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The char enters state twice per char, once in each of the two rounds.
                state += mixer + acc + (mixer - ch);
                acc += acc ^ mixer ^ mixer << (acc & 0x1f);
                rounds = next;
            }
            int shift = state & 0x1f;
            mixer += Integer.rotateRight(acc, shift) + Integer.rotateLeft(state, shift);
            int rotated = Integer.rotateRight(acc, mixer & 0x1f);
            // rotated cancels out, so acc becomes equal to mixer after every char.
            acc = rotated + (mixer - rotated);
            builder.append((char) (((Integer.rotateLeft(acc, 21) + mixer ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Hashes a matrix over at most 16 rows and 16 columns, reading each row right to left and
     * skipping null rows. Returns the packed mix with acc in the low 32 bits.
     */
    public long hashMatrixCore(int[][] matrix) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 580578116;
        int mixer = reversed ^ 0x229aeb44;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int[] terms = new int[4];
                    int value = matrix[i][cols - 1 - j];
                    mixer ^= (mixer | value) ^ mixer & 0x268;
                    int t = acc - (mixer ^ state);
                    int salt = this.seed;
                    // acc becomes t * (1 - seed) under wrapping arithmetic.
                    acc = t - t * salt;
                    int u = state ^ (acc + value) * 217 + (value ^ acc);
                    terms[0] = acc * acc;
                    terms[1] = (u | u) ^ u & 0x192;
                    terms[2] = (salt | u) ^ u & 0x2ec;
                    int shift = acc & 0x1f;
                    terms[3] = u >> shift;
                    for (int round = 0; round < 4; round++) {
                        int term = terms[round];
                    }
                    // state is replaced outright by mixer rotated right by acc's low 5 bits, so
                    // the earlier state survives only through t and u.
                    state = Integer.rotateRight(mixer, shift);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 22) + mixer ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes a, b and seed into one int, then runs three rounds that fold u into acc.
     */
    public int mixRounds(int a, int b) {
        int key = b ^ a ^ seed;
        int t = Integer.reverseBytes(key) ^ 0x229aee35;
        Integer.rotateLeft(t, seed & 0x1f);
        int rounds = 3;
        for (int round = 0; round < 3; round++) {
            // The right side does not depend on round, so after the loop t always equals (key +
            // 580578869) * 77.
            t = (key + 580578869) * 77;
        }
        int acc = 580578869 + (key >>> (t & 0x1f));
        int u = acc ^ a ^ Integer.rotateLeft(t, a & 0x1f);
        do {
            // rounds takes the values 3, 2 and 1. Its byte-reversed form shifts that count into
            // the top byte before the comparison with acc.
            if ((Integer.reverseBytes(rounds) ^ u) == acc) {
                acc = Integer.rotateLeft(u, u & 0x1f);
            } else {
                acc ^= u;
            }
        } while (--rounds > 0);
        return (a | acc) ^ acc & 0x42 ^ Integer.rotateLeft(acc, 31) ^ t;
    }

    /**
     * Mixes n with seed through several derived values and chooses between two result formulas by
     * a bit test on t.
     */
    public int mixValue(int n) {
        int key = this.seed ^ n;
        int t = Integer.reverseBytes(key) ^ 0x229aec58;
        int u = 0x229aec58 ^ Integer.rotateRight(t, n & 0x1f);
        int w = key - (Integer.rotateRight(t, this.seed & 0x1f) - (n + u) * 363);
        int salt = this.seed;
        int h = w + ((u >>> (t & 0x1f)) - (u + salt) * 851);
        int m = h + (u + h);
        int result;
        // The test holds when (t | salt) ^ (t & 0xc4) equals t. In that case m is also rebuilt
        // from two rotations of t before the final combine.
        if (((t | salt) ^ t & 0xc4) == t) {
            result = Integer.reverseBytes(m) ^ m;
            m = Integer.rotateRight(t, m & 0x1f) + Integer.rotateRight(t, this.seed & 0x1f);
        } else {
            result = m * m + u;
        }
        return Integer.rotateLeft(result, 7) + t ^ m;
    }

    /**
     * Counts keys of trimmed text plus a 5-bit hex suffix, over the first 32 entries. Unlike the
     * other counters, each string's hashCode feeds the suffix, and a null entry hashes as 0 and
     * contributes "".
     */
    public Map<String, Integer> countKeysWithHex(String[] strings) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 580578118;
        int mixer = reversed ^ 0x229aeb46;
        int count = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String s = strings[index];
            int hash;
            if (s == null) {
                hash = 0;
            } else {
                hash = s.hashCode();
            }
            Integer.rotateRight(mixer, mixer & 0x1f);
            Integer.reverse(this.seed);
            for (int round = 0; round < 2; round++) {
                mixer -= Integer.bitCount(mixer) ^ state;
            }
            // state ^ state is zero, so t is acc ^ (seed + state).
            int t = acc ^ (this.seed + state ^ (state ^ state));
            int u = mixer + (t + hash) * 653;
            acc = t - (state + u ^ (u + t) * 747);
            int w = u ^ (u + acc) * 995 + (hash + acc) * 391;
            // w - (w - acc) equals acc, so mixer becomes acc here.
            mixer = w - (w - acc);
            String raw = strings[index];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 7) - mixer ^ state) & 0x1f);
            Integer previous = counts.get(key);
            int occurrences = 1;
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            counts.put(key, occurrences);
        }
        return counts;
    }

    /**
     * Derives two positive offsets from x, y and a seed-keyed mix, then returns their gcd XORed
     * with a mix of u, acc and w. For example, offsets 8 and 12 step to (12, 8), then (8, 4), then
     * (4, 0), giving 4 before the XOR.
     */
    public long gcdMixAlt(int x, int y) {
        int key = x ^ y ^ seed;
        int reversed = Integer.reverseBytes(key);
        int acc = 580578414;
        int mixer = reversed ^ 0x229aec6e;
        int t = key ^ key - mixer - ((mixer | x) ^ mixer & 0x163);
        // sel is 0..3. When sel is 2 none of the branches changes a value, so t, mixer and acc
        // pass through unchanged.
        int sel = (t + mixer) * 903 & 3;
        int delta;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        acc = 580578414 * mixer ^ (Integer.reverseBytes(seed) ^ t);
                    } else {
                        t += Integer.rotateLeft(mixer, t & 0x1f);
                    }
                }
            } else {
                mixer = mixer & 0x82 ^ (seed | mixer);
                delta = (580578414 + x) * 623;
                mixer += delta;
            }
        } else {
            delta = t >> (x & 0x1f);
            mixer += delta;
        }
        int u = t - (mixer ^ x ^ acc - mixer);
        int w = mixer + ((seed + mixer) * 941 - Integer.rotateLeft(acc, x & 0x1f));
        // Both offsets are computed in long and are at least 1, so Euclid never divides by zero
        // and |Integer.MIN_VALUE| does not overflow.
        long left = Math.abs((long) x) + (u & 0xff) + 1L;
        long right = Math.abs((long) y) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                return previous ^ (u ^ Integer.rotateLeft(acc, 8) ^ w);
            }
            right = previous % left;
        }
    }
}
