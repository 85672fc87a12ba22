/*
 * Deterministic mixers turn strings, ints, longs, doubles, bytes and int matrices into hashes,
 * 64-bit digests, generated sequences, chunkings, bucket tallies and sorted or grouped mixed
 * values. Each method starts local registers from the public seed field, steps them once per input
 * element or round with wrapping int arithmetic, rotations and low-bit branch choices, then
 * derives its result from them. Every method reads seed and none writes it, so calls need no
 * order, but results follow seed's value at call time. Strings are capped at 64 characters, arrays
 * at 32 elements and matrices at 16 rows of 16 cells; null strings and arrays act as empty.
 */
package app.hash92;

import app.hash92.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic string, integer and array mixing functions keyed by {@link #seed}.
 * Inputs are truncated to small fixed lengths before mixing.
 */
public final class HashMixer11 {

    /**
     * Assigned once in the constructor; the mixing methods take their starting values from seed
     * instead.
     */
    public final long salt;

    /**
     * Public and mutable; every method reads it when called and many read it again inside their
     * loops, so outputs are reproducible only for a given seed together with the same arguments.
     */
    public int seed = 904824;

    public HashMixer11() {
        salt = 909898258L;
    }

    /** Splits the reversed input into chunks; a chunk ends when the mixed state is even. */
    public String[] splitChunks(String input) {
        // The string is read from its last kept character back to the first. Each character is
        // appended to the current chunk before the boundary test, so each chunk ends with the
        // character that triggered it, no chunk is empty, and joining the chunks gives the first
        // 64 characters reversed. State, acc and key start from seed alone, so only seed and the
        // input decide the split.
        int state = this.seed;
        int acc = 909898700;
        int key = Integer.bitCount(state) ^ 0x363BF3CC;
        input = input == null ? "" : input;

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        // Only the first 64 characters are kept: for a 100-character input, indices 63 down to 0
        // are read, so characters 64 to 99 never affect the result.
        int max = Math.min(input.length(), 64);
        for (int i = 0; i < max; i++) {
            // i = 0 reads index max - 1, so the loop walks the kept prefix backwards.
            int c = input.charAt(max - 1 - i);
            int square = state * state;
            // state ^ state is zero and + binds tighter than ^, so mixed starts as key ^ square.
            int mixed = key ^ (state ^ state) + square;
            int shift = state & 0x1f;
            // Shifts bind tighter than &, so sel is two bits of state taken after an unsigned
            // shift, a value 0 to 3. 0 folds mixed with its shifted self and c, 1 grows acc, and 2
            // and 3 add state, c and acc into mixed.
            int sel = state >>> shift & 3;
            if (sel != 0) {
                if (sel != 1) {
                    mixed += state + c ^ (state ^ acc);
                } else {
                    acc += acc >>> shift;
                }
            } else {
                mixed = (mixed >> shift) + (mixed + c);
            }
            acc -= square ^ (mixed ^ c);
            // The rotation count is masked with & 0x1f to 0..31; key, acc and state carry into the
            // next character, so later boundaries can depend on everything read before.
            key = Integer.rotateLeft(state, mixed - (state - this.seed) & 0x1f) ^ acc >> shift;
            state += (state | acc) ^ state & 0x7e;

            cur.append((char) c);
            // A chunk closes when the low bit of (rotateLeft(acc, 1) ^ state ^ key) is 0, tested
            // after the character is appended.
            if (((Integer.rotateLeft(acc, 1) ^ state ^ key) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Characters after the last boundary form a final chunk; an empty or null input yields a
        // zero-length array.
        if (cur.length() > 0) parts.add(cur.toString());
        String[] res = new String[parts.size()];
        // toArray fills the presized array, which fits exactly because it was sized from parts.
        return parts.toArray(res);
    }

    /** Groups mixed values into eight sorted buckets. */
    public Map<Integer, List<Integer>> bucketByMod8(int[] input) {
        // Up to 32 values are read in order. Each is stored as v ^ key, using key after this
        // step's update rather than the raw value, under a bucket 0 to 7 derived from the
        // registers. A TreeMap keeps bucket keys ascending, and buckets that receive nothing are
        // absent, so a null or empty input gives an empty map.
        int state = this.seed;
        int acc = 909898984;
        int key = Integer.reverseBytes(state) ^ 0x363BF4E8;
        int max = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < max; i++) {
            int v = input[i];
            acc += state + key ^ ((key | v) ^ key & 0x114);
            // key ^= (key * v) ^ (key >>> (v & 0x1f)), so v enters key both arithmetically and as
            // a shift count.
            key ^= key * v ^ key >>> (v & 0x1f);
            // sel picks one of three updates: 0 rotates key by seed's low five bits, 1 rebuilds
            // state from acc and key relative to seed, and 2 and 3 xor a rotated key term into
            // state.
            int sel = state >>> (state & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    state ^= Integer.rotateLeft(key, this.seed & 0x1f) - ((key | key) ^ key & 0x34e);
                } else {
                    int base = this.seed;
                    state = acc - base + (key - base);
                }
            } else {
                key ^= Integer.rotateLeft(key, this.seed & 0x1f);
            }
            // state ^ (state ^ acc) equals acc, so this line leaves state equal to acc.
            state ^= state ^ acc;
            // Masking with 0x7fffffff clears the sign bit before % 8, so the bucket is 0 to 7 even
            // for a negative mix; for example -1 masks to 2147483647, which gives 7.
            int bucket = ((Integer.rotateLeft(acc, 3) - key ^ state) & 0x7fffffff) % 8;
            // computeIfAbsent creates a bucket's list on first use; within a bucket, values keep
            // input order.
            out.computeIfAbsent(bucket, k -> new ArrayList<>()).add(v ^ key);
        }
        return out;
    }

    /** Hashes a string together with an extra value. */
    public int mixStringSeeded(String s, int p2) {
        // p2 is xored with seed into the starting state and also reversed into key, so p2 selects
        // the starting point for the string. Up to 64 characters are read in order; for a null or
        // empty string the loop doesn't run and the result depends only on p2 and seed.
        int state = p2 ^ this.seed;
        int acc = 909899046;
        int key = Integer.reverse(state) ^ 0x363BF526;
        s = s == null ? "" : s;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            int c = s.charAt(i);
            // tmp mixes state rotated right by key's low five bits with a masked state term; it
            // feeds the state update and later acc.
            int tmp = Integer.rotateRight(state, key & 0x1f) - ((state | state) ^ state & 0x55);
            state = ((state | tmp) ^ tmp & 0x181) - key * c;
            // op comes from key rotated by seed's low five bits: 0 subtracts seed and state from
            // key, 1 xors a scaled tmp into state, and 2 and 3 add the character to key.
            int op = Integer.rotateLeft(key, this.seed & 0x1f) & 3;
            if (op != 0) {
                if (op != 1) {
                    key += c;
                } else {
                    state ^= (tmp + tmp) * 157;
                }
            } else {
                key -= this.seed + state;
            }
            key += key - state;
            // The comparison is on wrapped int values, so overflow in (seed + key) * 63 can flip
            // which form acc takes; acc is overwritten each step, so only the last step's acc
            // reaches the result.
            acc = (this.seed + key) * 63 <= key ? tmp + state * state : tmp - (key + state) * 329;
        }
        // + binds tighter than ^, so the result is (rotateLeft(acc, 21) + key) ^ state.
        return Integer.rotateLeft(acc, 21) + key ^ state;
    }

    /** Folds longs into a 64-bit digest. */
    public long foldLongs(long[] values) {
        // Up to 32 longs are folded in order into three int registers, and the 64-bit result packs
        // them at the end; null or empty input returns the digest of the starting registers, which
        // depends only on seed.
        int state = this.seed;
        int acc = 909898703;
        int key = Integer.reverseBytes(state) ^ 0x363BF3CF;
        int max = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < max; i++) {
            long v = values[i];
            // v >>> 32 binds before ^, and the int cast keeps the low 32 bits, so lo is the low
            // half xor the high half; for v = 0x0000000100000002L, lo = 2 ^ 1 = 3.
            int lo = (int) (v ^ v >>> 32);
            acc -= (Integer.highestOneBit(lo) ^ state) + ((state | lo) ^ state & 0x20c);
            int s = Integer.rotateLeft(state, lo & 0x1f) + (state + state);
            // sel = (key + lo) & 3 chooses one of four ways to change s or acc, so the input value
            // steers which branch runs.
            int sel = key + lo & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        acc = ((this.seed | key) ^ key & 0x309) - (acc - lo);
                    } else {
                        s += (key ^ lo) + (this.seed ^ key);
                    }
                } else {
                    s ^= s + acc;
                }
            } else {
                s ^= (this.seed + acc) * 409;
            }
            // acc - acc is zero, so t is s minus the masked acc/key term.
            int t = s - (((acc | key) ^ acc & 0x67) + (acc - acc));
            int shift = t & 0x1f;
            // shift is t's low five bits; key shifts left and acc shifts arithmetically right by
            // the same amount before both are xored with t.
            int folded = key << shift ^ acc >> shift ^ t;
            // lo enters state by multiplication; with lo = 0 the product vanishes and state
            // becomes folded + (key - seed).
            state = folded - (lo * folded - (key - this.seed));
        }
        // Precedence makes this ((long) high << 32) ^ (acc & 0xffffffffL): the int acc widens with
        // sign extension and the mask keeps its 32 bits unsigned, so the low half of the digest is
        // exactly acc and the high half is (rotateLeft(acc, 13) - key) ^ state. Several other
        // methods pack their results the same way.
        return (long) (Integer.rotateLeft(acc, 13) - key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Scales each double by a factor derived from the mixed state. */
    public double[] scaleDoubles(double[] values) {
        // Each of up to 32 doubles is multiplied by an integer factor from 1 to 128 and divided by
        // |key| + 1. The divisor is at least 1 and the factor positive, so out[i] keeps the sign
        // of values[i], zero stays zero, NaN stays NaN and infinities stay infinite. The output
        // has one entry per kept input.
        int state = this.seed;
        int acc = 909898696;
        int key = Integer.reverse(state) ^ 0x363BF3C8;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the double's bit pattern reach the mixer; the cast drops the
            // sign, the exponent and the top 20 mantissa bits.
            int lo = (int) Double.doubleToLongBits(values[i]);
            int t1 = state + (this.seed + key) * 145;
            int t2 = key - (acc + t1) * 843;
            state = t1 + ((t1 | t1) ^ t1 & 0x22b);
            // With wrapping int arithmetic this test differs from state >= 0: when state + t2
            // overflows, the outcome flips.
            if (state + t2 >= t2) {
                // lo is read only on this branch.
                acc += state + lo - Integer.rotateLeft(state, lo & 0x1f);
            } else {
                t2 -= Integer.rotateLeft(state, t2 & 0x1f);
            }
            int shift = acc & 0x1f;
            key = t2 + (acc >> shift ^ Integer.rotateRight(state, shift));
            Integer.bitCount(key);
            // Three rounds fold acc with a seed multiple and key's bit count, so acc is remixed
            // after either branch.
            for (int k = 0; k < 3; k++) {
                acc ^= this.seed * acc ^ (Integer.bitCount(key) ^ acc);
            }
            // (x & 0x7f) + 1.0 lies in 1 to 128; Math.abs on key as a double turns
            // Integer.MIN_VALUE into 2147483648.0 rather than a negative value, so the divisor
            // lies in 1 to 2147483649.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 27) ^ state ^ key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /** Folds a matrix, reading each row backwards, into a digest. */
    public long foldMatrix(int[][] matrix) {
        // At most 16 rows and the first 16 cells of each row are read. Null rows are skipped, and
        // each row's kept cells are read from last to first, so a 20-cell row contributes indices
        // 15 down to 0. A null matrix, or one holding only null rows, returns the digest of the
        // starting registers.
        int state = this.seed;
        int acc = 909898767;
        int key = Integer.reverse(state) ^ 0x363BF40F;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int[] tmp = new int[4];
                // matrix[r] is the same array as row, so cols - 1 - c stays within the kept cells.
                int v = matrix[r][cols - 1 - c];
                Integer.rotateLeft(state, (acc ^ ((state | key) ^ state & 0x2b9)) - (key - this.seed) + state - (key >> (key & 0x1f)) & 0x1f);
                // acc is rebuilt here from state and the cell, and the four terms below are then
                // added into it with key scaling.
                acc = (state | v) ^ state & 0x213;
                tmp[0] = Integer.rotateLeft(acc, v & 0x1f);
                tmp[1] = key * key;
                tmp[2] = state * key;
                tmp[3] = (v | key) ^ key & 0x128;
                // Each of the four passes adds (tmp[k] + key) * 635 and subtracts state + acc,
                // using acc's value from the previous pass.
                for (int k = 0; k < 4; k++) {
                    acc += (tmp[k] + key) * 635 - (state + acc);
                }
            }
        }
        // Packed as in foldLongs: high half (rotateLeft(acc, 3) + key) ^ state, low half acc.
        return (long) (Integer.rotateLeft(acc, 3) + key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Generates up to 64 deterministic longs. */
    public List<Long> generateLongs(int count) {
        // count both sets the length and is xored into the starting state. The length is clamped
        // to 0..64, so a negative count returns an empty list and 100 returns 64 values; each
        // value is packed like a digest from that step's registers.
        int state = this.seed ^ count;
        int acc = 909899154;
        int key = Integer.reverse(state) ^ 0x363BF592;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // n - 1 - i counts down (2, 1, 0 for n = 3) and is xored with key before state is
            // reduced by the difference.
            state -= (acc ^ state) - (n - 1 - i ^ key);
            // sel = ((key + acc) * 897) & 3 chooses how key, acc or state change this step.
            int sel = (key + acc) * 897 & 3;
            if (sel != 0) {
                if (sel == 1) {
                    acc ^= (key + key) * 75 + (this.seed + key);
                } else if (sel == 2) {
                    state -= state ^ key;
                } else if (sel != 3) {
                    key = (Integer.reverseBytes(acc) ^ state) + (Integer.reverseBytes(acc) ^ acc);
                } else {
                    key ^= (Integer.reverseBytes(state) ^ key) - Integer.rotateRight(key, acc & 0x1f);
                }
            } else {
                key = acc ^ acc;
                key ^= acc + acc;
            }
            int[] pair = {state ^ acc, key + state};
            for (int k = 0; k < 2; k++) {
                int item = pair[k];
            }
            // tmp combines a masked copy of state with state rotated right by its own low five
            // bits; it then feeds acc and becomes part of key.
            int tmp = ((state | state) ^ state & 0xb3) - Integer.rotateRight(state, state & 0x1f);
            acc = ((acc + (acc - state) | state) ^ state & 0x2fb) - ((tmp | tmp) ^ tmp & 0x239);
            key = tmp * state;
            // Each step appends one value packed as in foldLongs: high half (rotateLeft(acc, 3) +
            // key) ^ state, low half acc.
            out.add((long) (Integer.rotateLeft(acc, 3) + key ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /** Mixes the values and selection-sorts the result (largest first when {@code descending}). */
    public int[] sortMixed(int[] arr, boolean descending) {
        // Returns the sorted mixed values, not the original ones and not their positions; the
        // input array is only read, and the result has min(arr.length, 32) entries, none for null.
        int state = this.seed;
        int acc = 909898982;
        int key = Integer.reverse(state) ^ 0x363BF4E6;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] tmp = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // ^ binds looser than -, so s = acc ^ (acc - key).
            int s = acc ^ acc - key;
            int mixed;
            // A wrapped int comparison picks the branch: the first rewrites key from v and state,
            // and the second takes mixed from seed's bit count xored with state, leaving key to
            // the next line.
            if (key + v >= s) {
                key -= key * key + v * state;
                mixed = s ^ key >> (key & 0x1f);
            } else {
                mixed = Integer.bitCount(this.seed) ^ state;
            }
            key ^= (key | mixed) ^ key & 0x243 ^ key - mixed;
            acc = mixed - ((state ^ mixed) - Integer.rotateRight(key, key & 0x1f));
            state = key + acc - (acc >> (state & 0x1f));
            tmp[i] = Integer.rotateLeft(acc, 1) - key ^ state;
        }
        // Selection sort: pass i finds the smallest (or, when descending, the largest) of
        // tmp[i..n-1], taking the earliest among equals because the comparison is strict, and
        // swaps it into place. For [5, -2, 9], ascending gives [-2, 5, 9] and descending gives [9,
        // 5, -2]. The comparison is signed, so negatives sort below positives when ascending.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? (tmp[j] > tmp[best]) : (tmp[j] < tmp[best]);
                if (better) best = j;
            }
            int t = tmp[i]; tmp[i] = tmp[best]; tmp[best] = t;
        }
        return tmp;
    }

    /** Combines longs into a single 64-bit digest. */
    public long mixLongs(long[] values) {
        // Up to 32 longs are mixed in order, each folded to lo as in foldLongs; null or empty
        // input returns the packed starting registers.
        int state = this.seed;
        int acc = 909898969;
        int key = Integer.reverse(state) ^ 0x363BF4D9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int lo = (int) (v ^ (v >>> 32));
            // t starts each step from key plus (state's bit count xor state) minus state squared.
            int t = key + ((Integer.bitCount(state) ^ state) - state * state);
            int base = this.seed;
            // sel = (t * seed) & 3 selects how t, acc or state change; in the shift branches only
            // lo's low five bits are used.
            int sel = t * base & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            acc -= (state ^ t) + (Integer.reverseBytes(lo) ^ t);
                        } else {
                            t ^= t << (lo & 0x1f);
                        }
                    } else {
                        acc ^= base * acc;
                    }
                } else {
                    t = (state >>> (state & 0x1f)) + (acc << (lo & 0x1f));
                }
            } else {
                state -= Integer.rotateRight(state, acc & 0x1f);
            }
            // acc becomes 2 * acc - t, with int wraparound.
            acc += acc - t;
            // key is recomputed from state each step, so the previous key reaches later steps only
            // through this step's t and acc.
            key = this.seed * state;
        }
        // Packed as in foldLongs: high half (rotateLeft(acc, 27) - key) ^ state, low half acc.
        return (long) (Integer.rotateLeft(acc, 27) - key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Running total of mixed values, one entry per input. */
    public long[] accumulateLongs(int[] values) {
        // Each output entry is the running total after that input, so out has min(values.length,
        // 32) entries, out[i] can depend on inputs 0 through i, and null gives an empty array.
        int state = this.seed;
        int key = Integer.reverseBytes(state) ^ 0x363BF529;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        // The total starts at 0 and each step subtracts its term, so out[0] = -T0 and out[1] = -T0
        // - T1, wrapping on long overflow.
        long currentS = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Only v's highest set bit reaches t here, so this line sees v as a power of two, or 0
            // when v is 0.
            int t = state - (Integer.highestOneBit(v) ^ 0x363BF529);
            // Four rounds with j = 3, 2, 1, 0; at j = 0 the u * j product vanishes and t becomes u
            // plus the masked key term alone.
            for (int j = 3; j >= 0; j--) {
                int u = t + Integer.rotateRight(909899049, this.seed & 0x1f);
                t = u + (u * j ^ ((key | 0x363BF529) ^ key & 0x4f));
            }
            state = t & 0x20e ^ (this.seed | t);
            // key subtracts reversed v xor state, so the full value of v enters here and carries
            // into later steps.
            key -= Integer.reverse(v) ^ state;
            // & binds before ^, so every term's low 32 bits are the same constant, and the
            // step-to-step differences sit in the high half, built from a rotated constant xored
            // with state and key.
            currentS -= (long) (Integer.rotateLeft(909899049, 5) ^ state ^ key) << 32 ^ 909899049 & 0xffffffffL;
            out[i] = currentS;
        }
        return out;
    }

    /** Hashes a string together with an extra value. */
    public int hashStringSeed(String s, int p2) {
        // p2 is xored with seed for the starting state and reversed into key; up to 64 characters
        // are read in order, and a null or empty string returns a value from p2 and seed alone.
        int state = p2 ^ this.seed;
        int acc = 909898557;
        int key = Integer.reverse(state) ^ 0x363BF33D;
        s = s == null ? "" : s;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            int c = s.charAt(i);
            // The character's low five bits choose the right rotation of acc ^ (acc - key).
            acc = Integer.rotateRight(acc ^ acc - key, c & 0x1f) ^ (state + state) * 809;
            // A wrapped signed comparison picks the branch: the first rebuilds key from shifted
            // state and rotated acc, and the second lowers state by a seed/key term.
            if ((Integer.highestOneBit(key) ^ state) >= state) {
                int shift = state & 0x1f;
                // shift is 0..31, within the width of an int, for both state >> shift and state <<
                // shift.
                key = (state >> shift) + Integer.rotateRight(acc, acc & 0x1f) - (state << shift);
            } else {
                state -= (this.seed | key) ^ key & 0x28a;
            }
            key ^= c + state;
            // Two rounds interleave state and acc, so each round's state update feeds the next acc
            // update.
            for (int k = 0; k < 2; k++) {
                state += (Integer.reverse(state) ^ acc) - (key + acc);
                acc ^= ((state | acc) ^ state & 0x321) + (acc + acc) * 749;
            }
            state ^= (key + key) * 457 ^ (acc ^ key);
        }
        // The result is rotateLeft(acc, 11) ^ state ^ key.
        return Integer.rotateLeft(acc, 11) ^ state ^ key;
    }

    /** Maps each character to a printable ASCII character (32..95). */
    public String encodePrintable(String s) {
        // One output character per input character, up to 64, in input order; each is (x & 0x3f) +
        // 32, so it falls in 32..95, a space through an underscore: 0 gives ' ' and 63 gives '_'.
        // The output holds no lowercase letters or characters above 95, and a null input gives "".
        int state = this.seed;
        int acc = 909898277;
        int key = Integer.reverse(state) ^ 0x363BF225;
        s = s == null ? "" : s;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int c = s.charAt(i);
            int t = key - ((acc ^ acc) + (Integer.bitCount(c) ^ state));
            // The loop runs once, with j = 1, so the rotation count j - 1 is 0.
            for (int j = 1; j > 0; j--) {
                int u = t + ((state + c) * 25 - Integer.rotateRight(state, t & 0x1f));
                t = u - (Integer.rotateLeft(state, j - 1 & 0x1f) ^ (Integer.bitCount(u) ^ state));
            }
            // acc subtracts its own arithmetic shift by state's low five bits plus t + acc.
            acc -= (acc >> (state & 0x1f)) + (t + acc);
            // key and state are rebuilt from seed, state and acc each step, so earlier characters
            // reach the next step through acc and state.
            key = this.seed * state;
            state = (acc | key) ^ acc & 0x13a;
            sb.append((char) (((Integer.rotateLeft(acc, 27) + key ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Mixes two ints into one. */
    public int mixPair(int p1, int p2) {
        // Both arguments are xored into the starting state, and p1 also enters separately in
        // several places, so the two arguments don't play symmetric roles; the result is one int,
        // with no loop over input.
        int state = p2 ^ p1 ^ this.seed;
        int acc = 909898994;
        int key = Integer.reverseBytes(state) ^ 0x363BF4F2;
        // t adds p1 and a constant to state; doubled is 2 * t with wraparound.
        int t = state + (909898994 + p1);
        int doubled = t + t;
        // Two rounds update key from acc, p1 and doubled, then acc from seed and key, each using
        // the other's latest value.
        for (int k = 2; k > 0; k--) {
            key -= (acc + p1) * 587 - ((key | doubled) ^ key & 0x93);
            acc -= this.seed * acc + (key + key) * 791;
        }
        int shift = doubled & 0x1f;
        // - binds before ^, so mixed = (acc - (acc >> shift)) ^ (key * p1).
        int mixed = acc - (acc >> shift) ^ key * p1;
        // sel = (mixed + doubled) & 3: 0 reduces doubled by its rotation, 1 grows mixed, 2 adjusts
        // key from mixed and seed's highest bit, and 3 adds a scaled mixed to key.
        int sel = mixed + doubled & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    key += (mixed + mixed) * 731;
                } else {
                    key -= (mixed >>> shift) + (Integer.highestOneBit(this.seed) ^ mixed);
                }
            } else {
                mixed += Integer.rotateRight(doubled, mixed & 0x1f) + (p1 + mixed) * 649;
            }
        } else {
            doubled -= Integer.rotateRight(doubled, mixed & 0x1f);
        }
        // + binds before ^: the result is doubled ^ mixed ^ (rotateLeft(mixed, 12) + key).
        return doubled ^ mixed ^ Integer.rotateLeft(mixed, 12) + key;
    }

    /**
     * Mixes two ints and combines the result with the gcd of two derived positive values.
     */
    public long euclidMix(int p1, int p2) {
        // A scrambled int built from the arguments and seed is xored with the greatest common
        // divisor of two positive longs, each made from an absolute argument plus a low byte of
        // the mix plus one.
        int state = p1 ^ p2 ^ this.seed;
        int key = Integer.reverse(state) ^ 0x363BF5E1;
        int base = this.seed;
        // key's unsigned shift uses p1's low five bits as the count.
        int t = ((0x363BF5E1 | base) ^ 0x40) - (key >>> (p1 & 0x1f));
        int g = t ^ (Integer.rotateLeft(state, base & 0x1f) ^ t >> (key & 0x1f));

        // The do-while runs twice (rounds 2, then 1); g is set to seed * state after each key
        // update, and state doesn't change inside the loop.
        int rounds = 2;
        do {
            key -= g & 0x2d0 ^ (g | p1);
            g = this.seed * state;
        } while (--rounds > 0);
        // ^ binds loosest, so n2 = g ^ ((g + g) * 561 - (key + g)).
        int n2 = g ^ (g + g) * 561 - (key + g);

        int sel = (state ^ state) & 3;
        if (sel != 0) {
            if (sel != 1) {
                n2 -= state + p1 ^ (state + n2) * 971;
            } else {
                state += n2 - key ^ state + key;
            }
        } else {
            key ^= Integer.lowestOneBit(n2);
        }
        int tail = key - Integer.rotateRight(n2, this.seed & 0x1f);

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648, state &
        // 0xff adds 0..255, and the + 1 makes a at least 1; b is built the same way from p2 and
        // n2, so both operands are positive and below 2^32.
        long a = Math.abs((long) p1) + (state & 0xff) + 1L;
        long b = Math.abs((long) p2) + (n2 & 0xff) + 1L;

        // Euclid's algorithm: each step replaces (a, b) with (b, a % b) until b is 0, leaving the
        // gcd in a; for a = 12, b = 8 it goes (8, 4), then (4, 0), and returns 4. b strictly
        // falls, so the loop ends.
        while (b != 0) {
            long r = a % b;
            a = b;
            b = r;
        }
        // The int on the right is state ^ (rotateLeft(n2, 5) + tail), sign-extended to long; since
        // a is below 2^32, the result's upper 32 bits are all ones when that int is negative and
        // all zeros otherwise.
        return a ^ (state ^ Integer.rotateLeft(n2, 5) + tail);
    }

    /**
     * Counts trimmed strings, each suffixed with a hex digit derived from the mixed state.
     */
    public Map<String, Integer> countHashedStrings(String[] names) {
        // Up to 32 names are counted by label, the trimmed name followed by a suffix from the
        // carried registers, in a LinkedHashMap that keeps labels in first-seen order. Because the
        // registers run on from one name to the next, the same name at different positions can get
        // different suffixes and so land under different labels; null names count as "" with a
        // hash of 0.
        int state = this.seed;
        int acc = 909898883;
        int key = Integer.bitCount(state) ^ 0x363BF483;

        int count = (names == null) ? 0 : Math.min(names.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < count; i++) {
            // The hash comes from the untrimmed string, so " a" and "a" share a label prefix but
            // feed different hashes into the mix.
            int h = (names[i] == null) ? 0 : names[i].hashCode();

            for (int j = 1; j > 0; j--) {
                // The loop runs once with j = 1; highestOneBit(0) is 0, so the test reduces to acc
                // <= 20.
                if ((Integer.highestOneBit(j - 1) ^ acc) <= 20) {
                    acc -= this.seed + acc ^ key + key;
                } else {
                    key -= state;
                }
            }
            for (int k = 0; k < 2; k++) {
                acc ^= (state + state) * 113;
            }
            // key ^ key is zero, so state grows by key + acc.
            state += key + acc + (key ^ key);
            acc -= state - key;
            key ^= h ^ state;
            // Integer.toHexString of a value masked to 0..31 gives "0" through "1f", one or two
            // lowercase hex characters; 26 gives "1a". So "x" with suffix "10" and "x1" with
            // suffix "0" both yield "x10" and share a count.
            String label = (names[i] == null ? "" : names[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 29) + key ^ state) & 0x1f);

            // get then put records a label as 1 on first sight and adds one on each repeat.
            Integer prev = counts.get(label);
            counts.put(label, (prev == null) ? 1 : prev + 1);
        }

        return counts;
    }

    /** Running total of a mixed sequence; the input values are only read. */
    public long[] prefixLongs(int[] values) {
        // Same running-total shape as accumulateLongs: out[i] is minus the sum of the first i + 1
        // terms, each term having the same constant low 32 bits; null gives an empty array.
        int state = this.seed;
        int acc = Integer.reverseBytes(state) ^ 0x363BF52D;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long currentA = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = state ^ (Integer.bitCount(acc) ^ acc) + Integer.rotateLeft(state, 13);
            // t ^ t is zero, so mixed starts equal to t.
            int mixed = t ^ (t ^ t);
            // sel = (mixed - constant) & 3: 0 resets acc from mixed, 1 rewrites mixed, and 2 and 3
            // lower acc by mixed rotated by seed's low five bits.
            int sel = mixed - 909899053 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    acc -= Integer.rotateRight(mixed, this.seed & 0x1f);
                } else {
                    mixed = 909899053 - mixed - (acc - mixed);
                }
            } else {
                acc = mixed - this.seed;
            }

            // state is twice mixed plus a constant, with int wraparound.
            state = mixed + (mixed + 909899053);
            acc = acc + (acc + 909899053) * 589 + 1819798106;
            // & binds before ^: each term's low half is the constant and its high half is
            // (rotateLeft(constant, 30) + acc) ^ state.
            currentA -= (long) (Integer.rotateLeft(909899053, 30) + acc ^ state) << 32 ^ 909899053 & 0xffffffffL;
            out[i] = currentA;
        }
        return out;
    }

    /** Weights each double by a factor derived from the mixed state. */
    public double[] weightDoubles(double[] values) {
        // Like scaleDoubles: each of up to 32 doubles is multiplied by a factor 1..128 and divided
        // by |key| + 1, so sign, zero, NaN and infinity carry through, and only the value's low 32
        // bits reach the mixer.
        int acc = 909898985;
        int key = Integer.reverse(this.seed) ^ 0x363BF4E9;

        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);

            Integer.bitCount(this.seed);
            int base = this.seed;
            acc ^= base;
            // ^ binds looser than + and *, so t = (bits * acc) ^ (seed + acc).
            int t = bits * acc ^ base + acc;

            // lowestOneBit(acc) ^ acc clears acc's lowest set bit before two bits are taken: 0
            // resets t from seed's bit count and acc, 1 subtracts acc squared from t, and 2 and 3
            // move key.
            int sel = (Integer.lowestOneBit(acc) ^ acc) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    key += this.seed * acc - Integer.rotateRight(key, key & 0x1f);
                } else {
                    t -= acc * acc;
                }
            } else {
                t = Integer.bitCount(this.seed) ^ acc;
            }

            // The factor uses t ^ (rotateLeft(acc, 9) - key), masked to seven bits plus one; key
            // carries between elements and changes only on branches 2 and 3.
            out[i] = values[i] * (((t ^ Integer.rotateLeft(acc, 9) - key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /** Splits the input into chunks; a chunk ends when bit 1 of the mixed state is clear. */
    public String[] splitOnBit(String input) {
        // Reads up to 64 characters in order and closes a chunk after a character when bit 1 of
        // the mix is clear; joining the chunks gives the kept prefix, no chunk is empty, and null
        // or empty input yields a zero-length array.
        int state = this.seed;
        int acc = 909898284;
        int key = Integer.reverseBytes(state) ^ 0x363BF22C;
        input = input == null ? "" : input;

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int max = Math.min(input.length(), 64);
        for (int i = 0; i < max; i++) {
            int c = input.charAt(i);
            // The three terms are fixed from the registers before the loop below, so state's
            // updates inside that loop don't change them.
            int[] terms = {acc * key, (key | state) ^ key & 0x238, (this.seed | acc) ^ acc & 0x18a};
            for (int k = 0; k < 3; k++) {
                // Each pass subtracts (byte-reversed key xor state) plus 17 times (term plus
                // state), using state's value from the previous pass.
                state -= (Integer.reverseBytes(key) ^ state) + (terms[k] + state) * 17;
            }
            int sr = key & 0x1f;
            // key and acc both rotate by key's low five bits before a seed/state product is
            // subtracted.
            acc = Integer.rotateLeft(key, sr) + Integer.rotateLeft(acc, sr) - (this.seed + state) * 971;
            state ^= (key + state) * 213;
            key ^= (Integer.highestOneBit(acc) ^ key) - (key + key) * 379;
            cur.append((char) c);
            // Mask 2 tests bit 1 of (rotateLeft(acc, 31) ^ state ^ key).
            if (((Integer.rotateLeft(acc, 31) ^ state ^ key) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        String[] res = new String[parts.size()];
        return parts.toArray(res);
    }

    /** Distributes weights over four buckets, one per character. */
    public int[] countBuckets(String s) {
        // Each of up to 64 characters adds a weight of 1..4, acc & 3 plus one, to one of four
        // buckets chosen by the mix, so the bucket total lies between n and 4n for n kept
        // characters: "ab" totals 2 to 8, and null or empty input returns all zeros.
        int state = this.seed;
        int acc = 0x363BF59C ^ Integer.bitCount(state);
        s = s == null ? "" : s;
        int max = Math.min(s.length(), 64);
        int[] buckets = new int[4];
        for (int i = 0; i < max; i++) {
            int c = s.charAt(i);

            // A signed comparison of reversed seed xor state with acc decides whether state
            // absorbs a rotated acc; the other branch leaves state alone.
            if ((Integer.reverse(this.seed) ^ state) >= acc) {
                Integer.highestOneBit(this.seed);
                state += Integer.rotateRight(acc, state & 0x1f);
            } else {
                Integer.reverseBytes(this.seed);
            }

            // t scales acc and subtracts (state + c) * 221, so the character enters here and again
            // through state ^= c.
            int t = (acc + acc) * 503 - (state + c) * 221;
            // The shift count state & 0x1f lies in 0..31.
            int u = this.seed + state + (t << (state & 0x1f));
            state ^= c;
            acc = (u + t) * 235 + u;
            // The mask clears the sign bit, so % 4 gives 0..3.
            buckets[((Integer.rotateLeft(t, 4) - acc ^ state) & 0x7fffffff) % 4] += (acc & 3) + 1;
        }
        return buckets;
    }

    /** Distributes weights over sixteen buckets, reading the input backwards. */
    public int[] encodeChars(String input) {
        // Reads up to 64 characters from the last kept one backwards and adds to one of sixteen
        // slots per character. key is fixed for the whole call, so every character adds the same
        // weight, (key & 3) + 1, and the slots sum to that weight times the number of characters
        // read.
        int state = this.seed;
        int acc = 909898755;
        int key = Integer.reverse(state) ^ 0x363BF403;
        input = input == null ? "" : input;

        int max = Math.min(input.length(), 64);
        int[] outLen = new int[16];
        for (int i = 0; i < max; i++) {
            int c = input.charAt(max - 1 - i);
            int base = this.seed;
            // A signed comparison picks whether state takes acc + key or acc takes seed + key.
            if ((key ^ base) < acc) state ^= acc + key;
            else acc += base + key;
            int shift = key & 0x1f;
            // The two rotations are equal and cancel, so t equals state.
            int t = state - (Integer.rotateLeft(acc, shift) - Integer.rotateLeft(acc, shift));
            int cs = c & 0x1f;
            // If acc rotated right by the character's low five bits differs from t, acc is remixed
            // with t and the character; otherwise t is xored with its own rotation.
            if (Integer.rotateRight(acc, cs) != t) {
                int u = acc + t * acc;
                acc = u + ((key + c) * 817 ^ (Integer.lowestOneBit(key) ^ u));
            } else {
                t ^= Integer.rotateRight(t, cs);
            }
            acc = (acc ^ (this.seed ^ key)) - (t + c + key * c);
            state = t - c;
            // Masking the sign bit keeps slot non-negative, so slot % 16 is 0..15.
            int slot = (Integer.rotateLeft(acc, 3) ^ state ^ key) & 0x7FFFFFFF;
            outLen[slot % 16] += (key & 3) + 1;
        }
        return outLen;
    }

    /**
     * Generates up to 64 deterministic longs.
     */
    public List<Long> generateLongsFolded(int count) {
        // Like generateLongs: count is clamped to 0..64 for the length and xored into the starting
        // state, and each step appends one packed value.
        int state = this.seed ^ count;
        int acc = 909898727;
        int key = Integer.reverseBytes(state) ^ 0x363BF3E7;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            // t1 counts down from n - 1 to 0.
            int t1 = n - 1 - i;
            key += key + state - key * t1;
            int rounds = 3;
            // Three rounds update acc from state, then state from itself and key; acc's update
            // uses state rotated by seed's low five bits.
            for (int j = 3; j > 0; j--) {
                acc -= state - acc - Integer.rotateLeft(state, this.seed & 0x1f);
                state += (state >>> (state & 0x1f)) + ((state | key) ^ state & 0x2df);
            }
            // The do-while runs with rounds 3, 2, 1, and rounds appears in key's update, so each
            // pass scales key differently.
            do {
                state ^= acc + t1;
                key -= (key + rounds) * 113;
            } while (--rounds > 0);
            // & binds before ^, so state loses key ^ (key & 0x67) ^ (state >>> (acc & 0x1f)).
            state -= (key | key) ^ key & 0x67 ^ state >>> (acc & 0x1f);
            // state ^ state is zero, so acc adds a masked t1/key term to itself.
            acc = (acc ^ (state ^ state)) + ((t1 | key) ^ key & 0x241);
            // Packed like foldLongs: high half rotateLeft(acc, 12) ^ state ^ key, low half acc.
            long combined = (long) (Integer.rotateLeft(acc, 12) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
            out.add(combined);
        }
        return out;
    }

    /** Generates up to 64 deterministic longs. */
    public List<Long> generateLongsStep(int count) {
        // Same clamp and seeding as generateLongs; here the step index i itself enters t1, key and
        // acc.
        int state = this.seed ^ count;
        int acc = 909898301;
        int key = Integer.reverseBytes(state) ^ 0x363BF23D;
        List<Long> out = new ArrayList<>();
        int n2 = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n2; i++) {
            int t1;
            // The first branch runs only when key ^ state is exactly 28; otherwise t1 is key
            // rotated by acc's low five bits, xored with acc * i, which is 0 on the first step.
            if ((key ^ state) == 28) {
                acc -= key - key ^ key + acc;
                t1 = state - i;
            } else {
                t1 = Integer.rotateRight(key, acc & 0x1f) ^ acc * i;
            }
            int t2 = t1 ^ acc;
            // key multiplies by t2 and adds i's bit count xored with t2.
            key = key * t2 + (Integer.bitCount(i) ^ t2);
            Integer.reverse(t2);
            state = key + t2 ^ (this.seed ^ t2);
            int t3 = t2 ^ (key + i) * 123;
            // state * i and (key + i) * 123 weight the same register values differently at each
            // step.
            acc = t3 + (state * i ^ t3 - key);
            // Packed like foldLongs: high half (rotateLeft(acc, 3) - key) ^ state, low half acc.
            long combined = (long) (Integer.rotateLeft(acc, 3) - key ^ state) << 32 ^ acc & 0xffffffffL;
            out.add(combined);
        }
        return out;
    }

    /** Splits the input into chunks; a chunk ends when bits 0 and 2 of the mixed state are clear. */
    public List<String> splitByMask(String input) {
        // Reads up to 64 characters in order; a chunk ends after a character when bits 0 and 2 of
        // the mix are both clear. Joining the chunks gives the kept prefix, and the result is a
        // List rather than an array, empty for null or empty input.
        int state = this.seed;
        int acc = 909898626;
        int key = Integer.reverse(state) ^ 0x363BF382;
        input = input == null ? "" : input;

        int max = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < max; i++) {
            int c = input.charAt(i);
            // With H = highestOneBit(key), t = acc - (acc ^ H) is H when acc has that bit set and
            // -H otherwise, and 0 when key is 0.
            int t = acc - (Integer.highestOneBit(key) ^ acc);
            // Precedence gives u = state ^ ((state - t) + (t + c)), which with wraparound is state
            // ^ (state + c).
            int u = state ^ state - t + (t + c);
            int rounds = 3;
            // Three rounds (rounds 3, 2, 1) rotate key by u's low five bits, then remix u from key
            // squared and byte-reversed t.
            do {
                key ^= Integer.rotateLeft(key, u & 0x1f);
                u -= key * key - (Integer.reverseBytes(t) ^ u);
            } while (--rounds > 0);
            // key - key is zero, so w is 0 and acc becomes t.
            int w = key - key;
            acc = t ^ w - w;
            key -= acc + c;
            state = u ^ u + key;
            cur.append((char) c);
            // Mask 5 tests bits 0 and 2 of (rotateLeft(acc, 13) - key) ^ state.
            if (((Integer.rotateLeft(acc, 13) - key ^ state) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /** Maps the reversed input to printable ASCII characters (32..95). */
    public String encodeLetters(String s) {
        // Maps up to 64 characters read from the last kept one back to the first, so the output
        // comes out reversed; each output character is (x & 0x3f) + 32, in 32..95.
        int state = this.seed;
        int acc = 909898395;
        int key = Integer.reverseBytes(state) ^ 0x363BF29B;
        s = s == null ? "" : s;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int c = s.charAt(n - 1 - i);
            int t = state + (state ^ acc);
            // sel, taken from doubled acc, picks whether the step changes acc, folds the character
            // into t, or adjusts t from key.
            int sel = acc + acc & 3;
            if (sel != 0) {
                if (sel != 1) {
                    acc -= Integer.rotateLeft(t, this.seed & 0x1f);
                } else {
                    t = t - c + ((acc | c) ^ acc & 0x169);
                }
            } else {
                t -= key - t - ((key | key) ^ key & 0x5f);
            }
            int base = this.seed;
            acc ^= key ^ base;
            // * binds first: u = key ^ ((seed * key) - (c ^ t)).
            int u = key ^ base * key - (c ^ t);
            state = t ^ u;
            for (int j = 0; j < 2; j++) {
                state ^= Integer.rotateRight(u, acc & 0x1f) - ((this.seed | acc) ^ acc & 0x210);
            }
            int w = u * state;
            // w - w is zero, so key becomes u.
            key = u - (w - w);
            // The output character comes from (rotateLeft(acc, 1) + key) ^ state, masked to six
            // bits plus 32.
            sb.append((char) (((Integer.rotateLeft(acc, 1) + key ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Produces one mixed byte per input byte. */
    public byte[] mixBytes(byte[] in, int key) {
        // The key argument is xored with seed into the starting state, so the same bytes under
        // another key start from another state. There is one output byte per input byte, up to 32;
        // null input gives an empty array.
        int state = key ^ this.seed;
        int acc = 909898647;
        int mix = Integer.bitCount(state) ^ 0x363BF397;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // b is a signed byte, -128 to 127, and widens with sign extension where it is used.
            byte b = in[i];

            int t = mix ^ acc;
            // Wrapped signed product: when t * acc is below 9, t folds in the byte; otherwise
            // state takes seed's lowest set bit xor acc, and only the first branch reads b.
            if (t * acc < 9) {
                t = t ^ (acc + state) * 15 ^ acc - acc - (b + state);
            } else {
                state ^= Integer.lowestOneBit(this.seed) ^ acc;
            }
            int rounds = 2;
            // Two rounds (rounds 2, 1) remix t and subtract from acc, with state fixed inside the
            // loop.
            do {
                int base = this.seed;
                t ^= state - base ^ (t + base) * 161;
                acc -= (base ^ state) + state * state;
            } while (--rounds > 0);
            state = Integer.rotateLeft(state, acc & 0x1f) - state * acc;
            mix = t + (Integer.rotateRight(acc, this.seed & 0x1f) + this.seed * state);
            // The (byte) cast keeps the low 8 bits of (rotateLeft(acc, 28) - mix) ^ state.
            out[i] = (byte) (Integer.rotateLeft(acc, 28) - mix ^ state);
        }
        return out;
    }

    /** Maps the reversed input to printable ASCII characters (32..95). */
    public String encodeSymbols(String s) {
        // Reversed-order encoding like encodeLetters, producing characters 32..95; a null or empty
        // input gives "".
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x363BF484;
        s = s == null ? "" : s;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int c = s.charAt(n - 1 - i);
            int rounds = 2;
            // Two rounds; each checks acc + seed > 18 with wraparound and either xors acc with the
            // highest set bit of a constant or adds a masked seed/state term.
            do {
                int base = this.seed;
                if (acc + base > 18) {
                    acc ^= Integer.highestOneBit(909898884);
                } else {
                    acc += (base | state) ^ state & 0xd1;
                }
            } while (--rounds > 0);
            // The character enters through acc | c here and through the rotation count c & 0x1f
            // below.
            int t = state ^ ((acc + acc) * 185 ^ ((acc | c) ^ acc & 0x389));
            state = t ^ t + t + this.seed * t ^ ((0x363BF484 | acc) ^ 0x84) - Integer.rotateRight(acc, c & 0x1f);
            // The output comes from (rotateLeft(constant, 3) + acc) ^ state, masked to six bits
            // plus 32.
            sb.append((char) (((Integer.rotateLeft(909898884, 3) + acc ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes two ints and combines the result with the gcd of two derived positive values.
     */
    public long euclidHash(int p1, int p2) {
        // Same shape as euclidMix: an int mix of the arguments and seed, sign-extended and xored
        // with the gcd of two positive longs, y from |p1| and x from |p2|, each plus a low byte of
        // the mix plus one.
        int state = p1 ^ p2 ^ this.seed;
        int acc = 909898263;
        int key = Integer.bitCount(state) ^ 0x363BF217;
        for (int j = 3; j >= 0; j--) {
            acc = key - this.seed ^ (key + j) * 7;
        }
        // state's low five bits set the right rotation of acc.
        int rotated = Integer.rotateRight(acc, state & 0x1f);
        int base = this.seed;
        int n = state - (rotated - (state - base));
        int s2 = key - (base + acc);
        int m = acc ^ (Integer.bitCount(s2) ^ s2);

        // As in euclidMix, widening before abs keeps both operands positive and below 2^32.
        long y = Math.abs((long) p1) + (n & 0xff) + 1L;
        long x = Math.abs((long) p2) + (m & 0xff) + 1L;

        // Euclid's remainder loop; on exit y holds the gcd, so 9 and 6 go to (6, 3), then (3, 0),
        // and give 3.
        while (x != 0) {
            long d = y % x;
            y = x;
            x = d;
        }
        // + binds before ^: the int part is n ^ (rotateLeft(m, 8) + s2), sign-extended to long
        // before the xor with y.
        return y ^ (n ^ Integer.rotateLeft(m, 8) + s2);
    }

    /** Counts trimmed strings, each suffixed with a hex digit derived from the mixed state. */
    public Map<String, Integer> countHashedWords(String[] words) {
        // Same labelling as countHashedStrings: the trimmed word plus a "0".."1f" hex suffix from
        // carried registers, counted in first-seen order; null words count as "" with hash 0.
        int state = this.seed;
        int acc = Integer.reverseBytes(state) ^ 0x363BF3A8;
        int count = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int h1 = (words[i] == null) ? 0 : words[i].hashCode();
            // Precedence gives (state & 0x204) ^ state; when that is not 1, acc is xored with
            // itself shifted left by the hash's low five bits. state here is the previous word's
            // final state, or seed for the first word.
            if ((state & 0x204 ^ (state | state)) != 1) {
                Integer.rotateRight(909898664, 8);
                acc ^= acc << (h1 & 0x1f);
            }
            acc += Integer.rotateLeft(909898664, h1 & 0x1f) + (acc - h1);
            // state restarts from a fixed value for every word before the loop, so a word reaches
            // the next one through acc and through the test above.
            state = 1792100120;
            // The loop runs once, with j = 1.
            for (int j = 1; j > 0; j--) {
                state = (state + acc) * 395 - state * 909898664;
                acc += 909898664 - state - ((acc | state) ^ acc & 0x156);
            }

            // The suffix comes from (rotateLeft(constant, 28) - acc) ^ state, masked to 0..31.
            String label = (words[i] == null ? "" : words[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(909898664, 28) - acc ^ state) & 0x1f);

            Integer prev = counts.get(label);
            counts.put(label, (prev == null) ? 1 : prev + 1);
        }

        return counts;
    }

    /** Splits the reversed input into chunks; a chunk ends when the mixed state is even. */
    public List<String> splitOnParity(String input) {
        // Reads up to 64 characters from the last kept one backwards and closes a chunk when the
        // low bit of the mix is 0, returning a List; joining the chunks gives the kept prefix
        // reversed.
        int state = this.seed;
        Integer.reverse(state);
        input = input == null ? "" : input;

        int max = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int acc = 909898822;
        for (int i = 0; i < max; i++) {
            int c = input.charAt(max - 1 - i);
            int rounds = 2;
            int base;
            int t;
            // Two rounds add (byte-reversed state xor acc) to acc; base and t are recomputed the
            // same way each round, since state is unchanged.
            do {
                acc += Integer.reverseBytes(state) ^ acc;
                base = this.seed;
                t = state - base;
            } while (--rounds > 0);
            // t's highest set bit, xored with state, starts acc's new value, which also subtracts
            // (base + state) * 931 and state.
            acc = (Integer.highestOneBit(t) ^ state) + (acc - (base + state) * 931 - state);
            // The character scales acc before it is xored into state.
            state ^= acc * c;
            // sel = (state * acc) & 3 picks whether t or acc changes.
            int sel = state * acc & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            t += state ^ t;
                        } else {
                            acc += (acc + state) * 915 - (t >> (state & 0x1f));
                        }
                    } else {
                        acc -= (acc ^ state) - t * state;
                    }
                } else {
                    acc -= ((acc | t) ^ acc & 0x1b6) - (Integer.highestOneBit(c) ^ acc);
                }
            } else {
                t = (state | acc) ^ state & 0xf0 ^ ((t | c) ^ t & 0x63);
            }
            cur.append((char) c);
            // A chunk ends when (rotateLeft(acc, 4) - t) ^ state is even.
            if (((Integer.rotateLeft(acc, 4) - t ^ state) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /** Folds a matrix, reading each row backwards, into a digest. */
    public long foldGrid(int[][] grid) {
        // Same reading order as foldMatrix: up to 16 rows, null rows skipped, each row's first 16
        // cells read from last to first, with a packed digest at the end.
        int state = this.seed;
        int acc = 909898485;
        int key = Integer.reverse(state) ^ 0x363BF2F5;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][cols - 1 - c];
                // acc >>> (key & 0x1f) is an unsigned shift, so a negative acc shifts in zeros.
                int t = key - (acc * state - (acc >>> (key & 0x1f))) - (acc + 1);
                acc = (Integer.reverse(acc) ^ state) - (state ^ t);
                int s;
                // The first branch runs only when the wrapped product t * state equals the cell
                // exactly; then acc adds its rotation by v's low five bits and s takes a seed/acc
                // term; otherwise s is t squared.
                if (t * state == v) {
                    acc += Integer.rotateLeft(acc, v & 0x1f);
                    s = state ^ (this.seed + t ^ (acc + state) * 405);
                } else {
                    s = t * t;
                }
                // v enters again as a rotation count, v & 0x1f.
                int u = t ^ (acc + s) * 59 + Integer.rotateLeft(t, v & 0x1f);
                key = u + (this.seed * u + (Integer.reverse(acc) ^ u));
                state = s - (((this.seed | key) ^ key & 0x2f2) + ((acc | acc) ^ acc & 0x2bd));
            }
        }
        // Packed like foldLongs: high half rotateLeft(acc, 21) ^ state ^ key, low half acc.
        return (long) (Integer.rotateLeft(acc, 21) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /** Folds longs into a 64-bit digest. */
    public long foldLongsAlt(long[] values) {
        // Folds up to 32 longs in order into a digest packed like foldLongs.
        int state = this.seed;
        int acc = 909898596;
        int key = Integer.reverse(state) ^ 0x363BF364;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // lo is the low half xor the high half, as in foldLongs; it enters the registers only
            // as the shift count lo & 0x1f, 0 to 31.
            int lo = (int) (v ^ (v >>> 32));
            // Four passes with l = 3 down to 0 compare the wrapped difference key - acc with l.
            for (int l = 3; l >= 0; l--) {
                if (key - acc < l) {
                    key = (key ^ acc) + this.seed * acc;
                } else {
                    key ^= (this.seed | state) ^ state & 0x9a;
                }
            }
            // Two passes each xor key with acc + key, using key's latest value.
            for (int l = 0; l < 2; l++) {
                key ^= acc + key;
            }
            int rotated = Integer.rotateLeft(state, key & 0x1f);
            // state becomes acc rotated right by a count built from rotated, acc and key, masked
            // to 0..31.
            state = Integer.rotateRight(acc, rotated + (((rotated | acc) ^ rotated & 0x1c3) - (key + key) * 369) & 0x1f);
            acc ^= key >>> (lo & 0x1f);
        }
        // Packed with high half (rotateLeft(acc, 12) + key) ^ state and low half acc.
        return (long) (Integer.rotateLeft(acc, 12) + key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Linear search using a hash-based predicate.
     * Returns the last index whose mixed state equals {@code target}, or -1.
     */
    public int findMatchIndex(int[] arr, int target) {
        // target both seeds state and is what each step's result is compared against. Up to 32
        // values are scanned, and the method returns the last index whose mix equals target, or -1
        // when nothing matches or the array is null or empty; indices past 31 are never returned.
        int state = this.seed ^ target;
        int acc = 909898473;
        int key = Integer.reverse(state) ^ 0x363BF2E9;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int last = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int base = this.seed;
            int t = key - (acc + base);
            // u = acc * (1 - v) with wraparound, so v = 1 makes u zero.
            int u = acc - acc * v;
            key = t - ((t | t) ^ t & 0xb8);
            // sel = (seed * u) & 3: 0 remixes u with key, 1 replaces u with state rotated by v's
            // low five bits (state - state being zero), and 2 and 3 add a scaled key + u to key.
            int sel = base * u & 3;
            if (sel != 0) {
                if (sel != 1) {
                    key += (key + u) * 873;
                } else {
                    u = Integer.rotateRight(state, v & 0x1f) ^ state - state;
                }
            } else {
                u = u * key ^ key << (u & 0x1f);
            }
            state = this.seed * u + (v + key) * 485;
            acc = (u + key) * 853;
            // The scan doesn't stop at a match, so a later match overwrites last.
            if ((Integer.rotateLeft(acc, 5) - key ^ state) == target) last = i;
        }
        return last;
    }

    /** Splits the reversed input into chunks; a chunk ends when the low three bits of the mixed state are clear. */
    public List<String> splitOnRun(String input) {
        // Reads up to 64 characters backwards; a chunk ends when the low three bits of the mix are
        // all clear, and the returned List concatenates to the kept prefix reversed.
        int state = this.seed;
        int acc = 909898597;
        int key = Integer.reverse(state) ^ 0x363BF365;
        input = input == null ? "" : input;

        int max = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < max; i++) {
            int c = input.charAt(max - 1 - i);
            int rounds = 2;
            // The do-while runs twice; acc multiplies in the character and subtracts state shifted
            // by key's low five bits.
            do {
                acc = acc + acc * c - (state << (key & 0x1f));
            } while (--rounds > 0);
            int t = acc - c ^ this.seed + acc;
            int u = acc - (key + acc) * 709;
            // A single pass (j = 1), so key + (j - 1) is just key.
            for (int j = 1; j > 0; j--) {
                t = (t ^ u) - (u - this.seed - (key + (j - 1)) * 511);
            }
            state = (t | key) ^ key & 0x7f;
            acc = key + state;
            // key is state shifted left by acc & 0x1f, so that many of key's low bits are zero.
            key = state << (acc & 0x1f);
            cur.append((char) c);
            // Mask 7 tests bits 0, 1 and 2 of (rotateLeft(acc, 17) - key) ^ state.
            if (((Integer.rotateLeft(acc, 17) - key ^ state) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /** Produces mixed values and insertion-sorts them (largest first when {@code descending}). */
    public int[] insertionSortMixed(int[] arr, boolean descending) {
        // Returns up to 32 mixed values in sorted order rather than the inputs; the input is only
        // read, and null gives an empty array.
        int state = this.seed;
        int acc = 909898806;
        int key = Integer.bitCount(state) ^ 0x363BF436;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] tmp = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            Integer.rotateRight(state, key & 0x1f);

            for (int k = 0; k < 4; k++) {
                // Four rounds set key to (key & 0xa1) ^ (key | state).
                key = key & 0xa1 ^ (key | state);
            }
            key = key - (state >> (key & 0x1f)) + (acc + acc);
            int t = Integer.rotateLeft(state, this.seed & 0x1f) + acc * key;
            acc = ((state | t) ^ state & 0x3e1) - Integer.rotateRight(t, key & 0x1f) + t;
            state -= this.seed ^ key;
            tmp[i] = Integer.rotateLeft(acc, 9) + key ^ state;
        }
        // Insertion sort: each entry shifts larger ones (smaller ones when descending) right and
        // drops into the gap. The strict comparisons leave equal values in their original order,
        // so the sort is stable. For [3, 1, 2] ascending, pass 1 gives [1, 3, 2] and pass 2 gives
        // [1, 2, 3].
        for (int i = 1; i < n; i++) {
            int current = tmp[i];
            int j = i - 1;
            // j >= 0 is checked first, so tmp[-1] is never read.
            while (j >= 0 && (descending ? tmp[j] < current : tmp[j] > current)) {
                tmp[j + 1] = tmp[j]; j--;
            }
            tmp[j + 1] = current;
        }
        return tmp;
    }

    /** Groups mixed values into sixteen buckets in insertion order. */
    public Map<Integer, List<Integer>> bucketOrdered(int[] arr) {
        // Groups up to 32 values, each stored as v ^ key with key after this step's update, under
        // a bucket 0..15; a LinkedHashMap keeps buckets in the order they first receive a value,
        // unlike the sorted map in bucketByMod8.
        int state = this.seed;
        int acc = 909898542;
        int key = Integer.bitCount(state) ^ 0x363BF32E;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int v = arr[i];
            int base = this.seed;
            // t subtracts a masked key/acc term from acc and adds state * seed.
            int t = acc - (((key | acc) ^ key & 0x8d) - state * base);
            // key's unsigned shift uses seed's low five bits as the count.
            int u = state + (key >>> (base & 0x1f));
            int sel = key - key & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            key -= t + v;
                        } else {
                            key = t - t - (key ^ t);
                        }
                    } else {
                        u -= key >> (v & 0x1f);
                    }
                } else {
                    int w = u ^ key;
                    key ^= w + w;
                }
            } else {
                t = key << (base & 0x1f);
            }
            state = u + (key - base);
            // v's low five bits set the arithmetic shift of t.
            int m = t - (t >> (v & 0x1f) ^ (key ^ t));
            // v enters acc both through m ^ v and through state * v.
            acc = m - ((m ^ v) + state * v);
            // The sign bit is cleared before % 16, giving 0..15.
            int h = ((Integer.rotateLeft(acc, 28) ^ state ^ key) & 0x7FFFFFFF) % 16;
            map.computeIfAbsent(h, k -> new ArrayList<>()).add(v ^ key);
        }
        return map;
    }

    /** Mixes an int with the result of {@link Hasher#mixSingle(int)}. */
    public int mixWithScrambler(int x) {
        // A new Hasher is created on each call; its mixSingle result for x, seedp, seeds state and
        // is reused in the final expression.
        int seedp = new Hasher().mixSingle(x);
        int state = this.seed ^ seedp;
        int b = Integer.bitCount(state) ^ 0x363BF49F;
        int tmp = 0x363BF49F ^ state >> (b & 0x1f);
        // Four rounds adjust tmp by seed and seed's bit count and set b to seed * tmp, so b ends
        // from the last tmp.
        for (int i = 4; i > 0; i--) {
            int base = this.seed;
            tmp = tmp - base + (Integer.bitCount(base) ^ tmp);
            b = this.seed * tmp;
        }
        int product = state * b;
        int mixed;
        // The wrapped signed product of state and b picks the branch; only the first also rebuilds
        // b.
        if (product > 10) {
            mixed = state + (this.seed + tmp + product);
            b = (tmp + mixed) * 131;
        } else {
            mixed = state - (tmp << (this.seed & 0x1f));
        }

        // seedp enters here reversed, alongside its direct uses in state and the return.
        int out = (b ^ Integer.reverse(seedp)) - (mixed - tmp);
        int r = tmp - seedp;
        // + binds before ^: rotateLeft(r, 9) ^ (mixed + (seedp + out + (mixed + r) * 19)) ^ out.
        return Integer.rotateLeft(r, 9) ^ mixed + (seedp + out + (mixed + r) * 19) ^ out;
    }

    /** Folds longs, last element first, into a 64-bit digest. */
    public long foldLongsReverse(long[] values) {
        // Folds up to 32 longs starting from the last kept one, so a 40-element array is read at
        // indices 31 down to 0; the digest is packed as in foldLongs.
        int state = this.seed;
        int acc = 909898860;
        int key = Integer.reverseBytes(state) ^ 0x363BF46C;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int lo = (int) (v ^ (v >>> 32));
            // shift comes from state's low five bits and is reused for this element's rotation and
            // both do-while rounds.
            int shift = state & 0x1f;
            int t = key ^ (Integer.rotateLeft(state, shift) ^ key - lo);
            // ^ binds looser than +, so key = t ^ (t + acc).
            key = t ^ t + acc;
            int rounds = 2;
            do {
                // acc subtracts (its bit count xor itself), once per round.
                acc -= Integer.bitCount(acc) ^ acc;
                key = Integer.rotateLeft(key, shift);
            } while (--rounds > 0);
            // lowestOneBit(lo) keeps only lo's lowest set bit, 0 when lo is 0.
            int u = (Integer.lowestOneBit(lo) ^ key) + (lo + key);
            int keyShift = key & 0x1f;
            acc = u ^ Integer.rotateLeft(u, keyShift) - (state >> keyShift);
        }
        // Packed with high half (rotateLeft(acc, 31) + key) ^ state and low half acc.
        return (long) (Integer.rotateLeft(acc, 31) + key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Splits the reversed input into chunks; a chunk ends when bits 1 and 2 of the mixed state are clear. */
    public String[] splitTailChunks(String input) {
        // Reads up to 64 characters backwards; a chunk ends when bits 1 and 2 of the mix are both
        // clear, and the result is an array, zero-length for null or empty input.
        int state = this.seed;
        int acc = 909898781;
        int key = Integer.reverseBytes(state) ^ 0x363BF41D;
        input = input == null ? "" : input;

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int max = Math.min(input.length(), 64);
        for (int i = 0; i < max; i++) {
            int c = input.charAt(max - 1 - i);
            // + binds before ^: t = key ^ (key + c).
            int t = key ^ key + c;
            int base = this.seed;
            // (acc ^ seed) < 1 holds when acc ^ seed is zero or negative.
            if ((acc ^ base) < 1) {
                acc -= acc + state + Integer.rotateLeft(t, base & 0x1f);
            } else {
                // The shift count state & 0x1f lies in 0..31.
                t = t << (state & 0x1f) ^ (base + acc) * 57;
            }
            int u = acc - ((state ^ c) - (Integer.highestOneBit(t) ^ t));
            acc = u ^ u;
            key = t ^ (Integer.lowestOneBit(state) ^ acc);
            state ^= key >> (acc & 0x1f);
            cur.append((char) c);
            // Mask 6 tests bits 1 and 2 of (rotateLeft(acc, 17) + key) ^ state.
            if (((Integer.rotateLeft(acc, 17) + key ^ state) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        String[] res = new String[parts.size()];
        return parts.toArray(res);
    }

    /** Mixes two ints into one. */
    public int mixPairRounds(int p1, int p2) {
        // Mixes both arguments through the xor in state, with p1 also entering reversed in t, and
        // returns one int.
        int state = p2 ^ p1 ^ this.seed;
        int acc = 909898409;
        int key = Integer.reverse(state) ^ 0x363BF2A9;
        int rounds = 2;
        do {
            // Two rounds; the first branch needs (key + key) * 833 to wrap to one exact value, and
            // otherwise key is reduced by key ^ constant.
            if ((key + key) * 833 == 909898409) {
                state -= key - state;
            } else {
                key -= key ^ 0x363BF2A9;
            }
        } while (--rounds > 0);
        int t = state + (Integer.reverse(p1) ^ key);
        // The constant is shifted left by seed's low five bits before key * t is added.
        int mixed = (909898409 << (this.seed & 0x1f)) + key * t;
        // Two rounds: mixed takes acc ^ t, then acc moves by seed and a masked t term, so mixed
        // ends from acc after the first round.
        for (int k = 0; k < 2; k++) {
            mixed = acc ^ t;
            acc = acc - this.seed + ((t | t) ^ t & 0x73);
        }
        // + binds before ^: t ^ (rotateLeft((t * t) ^ acc, 8) + (mixed + ((t + t) ^ (t *
        // mixed)))).
        return t ^ Integer.rotateLeft(t * t ^ acc, 8) + (mixed + (t + t ^ t * mixed));
    }

    /**
     * Mixes one int with seed into one int; value reaches the result through the bit count of
     * value ^ seed that starts key, and two rounds then rebuild state from seed's lowest bit and
     * key before the final combination.
     */
    public int mixInt(int value) {
        int state = value ^ this.seed;
        int key = Integer.bitCount(state) ^ 0x363BF3A3;
        // Two rounds, j = 1 then 0; key doubles and subtracts j each time.
        for (int j = 1; j >= 0; j--) {
            state = Integer.lowestOneBit(this.seed) ^ key;
            key += key - j;
        }
        int base = this.seed;
        // Wraparound makes t equal to -seed.
        int t = 909898659 - (909898659 + base);
        int u = state - base + ((state | t) ^ t & 0xc1);
        // + binds before ^: u ^ (rotateLeft(t, 15) + ((u >> (t & 0x1f)) ^ key)).
        return u ^ Integer.rotateLeft(t, 15) + (u >> (t & 0x1f) ^ key);
    }

    /** Produces one mixed int per input value. */
    public int[] transformInts(int[] values) {
        // One mixed int per input, up to 32, with registers carried from element to element, so
        // each output can depend on the values before it; null gives an empty array.
        int state = this.seed;
        int acc = 909899131;
        int key = Integer.reverse(state) ^ 0x363BF57B;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = key - (state >>> (this.seed & 0x1f));
            int u = state + (state - v + (t + state));
            // v's low five bits serve as a rotation count in several places below.
            int shift = v & 0x1f;
            int w;
            // Compares acc rotated by shift with 9; the first branch also lowers acc, while the
            // second leaves acc as it is.
            if (Integer.rotateLeft(acc, shift) != 9) {
                w = t + (Integer.rotateLeft(t, t & 0x1f) + Integer.rotateLeft(u, this.seed & 0x1f));
                acc -= (w + acc) * 823;
            } else {
                w = t + (t ^ acc ^ Integer.rotateLeft(acc, shift));
            }
            state = u ^ w;
            key = w ^ (state + state) * 127;
            // Three rounds compare key shifted right unsigned by acc's low five bits with state
            // (signed) to choose between remixing key with v and masking state with acc.
            for (int k = 0; k < 3; k++) {
                if (key >>> (acc & 0x1f) >= state) {
                    key = key * v ^ Integer.rotateLeft(state, shift);
                } else {
                    state = (state | acc) ^ acc & 0x83;
                }
            }
            // The output is (rotateLeft(acc, 16) - key) ^ state.
            out[i] = Integer.rotateLeft(acc, 16) - key ^ state;
        }
        return out;
    }

    /** Splits the reversed input into chunks; a chunk ends when bit 1 of the mixed state is clear. */
    public String[] splitReversed(String input) {
        // Reads up to 64 characters backwards; chunks close when bit 1 of the mix is clear, and
        // only state, key and t carry the mix.
        int state = this.seed;
        int key = 0x363BF4FA ^ Integer.reverseBytes(state);
        input = input == null ? "" : input;

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int max = Math.min(input.length(), 64);
        for (int i = 0; i < max; i++) {
            int c = input.charAt(max - 1 - i);
            int base = this.seed;
            // state is rebuilt for each character from key and its previous value; key is not
            // changed inside the loop.
            state = Integer.rotateLeft(key, base & 0x1f) - Integer.rotateLeft((state ^ (state + key) * 849) + base, key & 0x1f);
            int t = key + c;
            for (int k = 0; k < 3; k++) {
                t ^= (this.seed + state) * 177;
            }
            cur.append((char) c);
            // Mask 2 tests bit 1 of (rotateLeft(t, 3) + key) ^ state.
            if (((Integer.rotateLeft(t, 3) + key ^ state) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        String[] res = new String[parts.size()];
        return parts.toArray(res);
    }

    /** Mixes two ints into one. */
    public int combinePair(int p1, int p2) {
        // terms holds the two multipliers for the key loop: state shifted right unsigned by seed's
        // low five bits, and seed ^ key.
        int[] terms = new int[2];
        int state = p2 ^ p1 ^ this.seed;
        int key = Integer.bitCount(state) ^ 0x363BF239;
        int base = this.seed;
        terms[0] = state >>> (base & 0x1f);
        terms[1] = base ^ key;
        // Two rounds; each multiplies its term by key's current value.
        for (int k = 0; k < 2; k++) {
            key -= terms[k] * key ^ ((state | 0x363BF239) ^ state & 0x22c);
        }
        int shift = key & 0x1f;
        // The constant rotates left by key's low five bits; p1 enters again through rotated ^ p1.
        int rotated = Integer.rotateLeft(909898297, shift);
        // rotated | rotated equals rotated, so the middle term is rotated ^ (rotated & 0x285)
        // before the subtraction.
        int t = 0x363BF239 ^ ((rotated | rotated) ^ rotated & 0x285) - (rotated ^ p1);
        // Precedence gives ((highestOneBit(p1) ^ t) - rotateLeft(key, shift)) ^ (rotateLeft(t, 24)
        // + key).
        return (Integer.highestOneBit(p1) ^ t) - Integer.rotateLeft(key, shift) ^ Integer.rotateLeft(t, 24) + key;
    }

    /** Running total of mixed values, one entry per input. */
    public long[] accumulateMixed(int[] values) {
        // A running total like accumulateLongs, but each term's low half is acc rather than a
        // constant; out[i] is minus the sum of the first i + 1 terms, wrapping on overflow.
        int state = this.seed;
        int acc = 909898958;
        int key = Integer.bitCount(state) ^ 0x363BF4CE;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // v enters state both through its bit count and through v * key.
            state = state - ((Integer.bitCount(v) ^ state) + (acc + key) * 205) + v * key;
            int base = this.seed;
            acc += key + base + (Integer.highestOneBit(base) ^ state);
            // Three rounds; the shift and rotation counts come from the low five bits of state and
            // acc.
            for (int j = 3; j > 0; j--) {
                state -= (acc + key) * 539 + Integer.rotateLeft(acc, state & 0x1f);
                key ^= (key << (state & 0x1f)) + (state << (acc & 0x1f));
            }
            // key restarts from 2 * state after the loop.
            key = state + state;
            int rounds = 4;
            // Four rounds (rounds 4 down to 1) compare the wrapped acc - seed with key to choose
            // between remixing state and replacing acc with acc * (1 - state).
            do {
                if (acc - this.seed > key) {
                    state ^= state + key;
                } else {
                    acc -= acc * state;
                }
            } while (--rounds > 0);
            // Each term is packed like foldLongs, high half (rotateLeft(acc, 10) - key) ^ state
            // and low half acc, then subtracted.
            total -= (long) (Integer.rotateLeft(acc, 10) - key ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /** Scales each double by a factor derived from the mixed state. */
    public double[] rescaleDoubles(double[] values) {
        // Scaling like scaleDoubles: a factor of 1..128 over |acc| + 1, so sign and special values
        // carry through; only the value's low 32 bits reach the mixer.
        int state = this.seed;
        int acc = Integer.reverseBytes(state) ^ 0x363BF466;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            // Wraparound makes t = seed + ((constant | state) ^ 0x60).
            int t = state - (state - this.seed - ((0x363BF466 | state) ^ 0x60));
            // A signed comparison chooses whether acc folds in the input bits or t is remixed with
            // seed.
            if ((Integer.lowestOneBit(909898854) ^ acc) <= t) {
                acc -= acc ^ 0x363BF466 ^ acc + bits;
            } else {
                t = t - t ^ ((this.seed | t) ^ t & 0x19c);
            }
            int u = t ^ Integer.rotateLeft(acc, this.seed & 0x1f) + (t ^ bits);
            int w = u + (0x363BF466 ^ bits ^ Integer.rotateLeft(u, this.seed & 0x1f));
            int merged = bits | w;
            // & binds before ^: sel = ((w & 0x31f) ^ merged) & 3, with merged = bits | w.
            int sel = (w & 0x31f ^ merged) & 3;
            int result;
            if (sel != 0) {
                if (sel == 1) {
                    result = w ^ (Integer.reverse(acc) ^ 0x363BF466);
                } else {
                    result = w - (acc + this.seed) * 641;
                }
            } else {
                result = w - (w & 0x37 ^ merged);
            }
            // acc and state are both rebuilt from result alone, so earlier elements reach the next
            // step only through result.
            acc = Integer.rotateRight(result, 6);
            state = Integer.rotateRight(909898854, result & 0x1f);
            // The divisor uses acc and lies in 1 to 2147483649, as in scaleDoubles.
            out[i] = values[i] * (((Integer.rotateLeft(909898854, 10) ^ state ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /** Groups mixed values into nine sorted buckets. */
    public Map<Integer, List<Integer>> bucketByMod9(int[] values) {
        // Groups up to 32 values, each stored as v ^ key, under buckets 0..8 in a TreeMap, so keys
        // come back ascending and buckets that receive nothing are absent.
        int state = this.seed;
        int acc = 909898275;
        int key = Integer.bitCount(state) ^ 0x363BF223;
        int max = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < max; i++) {
            int v = values[i];
            int shift = state & 0x1f;
            // t subtracts from state the sum of its left and right rotations by the same count.
            int t = state - (Integer.rotateLeft(state, shift) + Integer.rotateRight(state, shift));
            key ^= this.seed + t ^ ((acc | t) ^ acc & 0x2a2);
            // Four rounds xor key with itself rotated right by t's low five bits.
            for (int k = 0; k < 4; k++) {
                key ^= Integer.rotateRight(key, t & 0x1f);
            }
            acc ^= key + key + (acc + v) * 193;
            state = t - (acc ^ v ^ acc - v);
            // The sign bit is cleared before % 9; a masked value of 20 lands in bucket 2.
            int bucket = ((Integer.rotateLeft(acc, 4) ^ state ^ key) & 0x7fffffff) % 9;
            out.computeIfAbsent(bucket, k -> new ArrayList<>()).add(v ^ key);
        }
        return out;
    }

    /**
     * Mixes one int with seed: three rounds derive key from state and acc, two rounds settle acc
     * and t, and value enters again as a multiplier in the return.
     */
    public int scrambleInt(int value) {
        int state = this.seed ^ value;
        int acc = 909898626;
        int key = Integer.bitCount(state) ^ 0x363BF382;
        for (int k = 0; k < 3; k++) {
            // The shift count is state's low five bits; when acc << count equals key, acc is reset
            // from key and k instead.
            if (acc << (state & 0x1f) != key) {
                key = Integer.rotateRight(state, key & 0x1f) ^ acc - state;
            } else {
                acc = key - k;
            }
        }
        int t = key + (state - acc);
        int rounds = 2;
        do {
            if (acc + state > t) {
                acc -= state - acc ^ state - this.seed;
            } else {
                t += ((t | state) ^ t & 0x1f1) - (acc ^ state);
            }
        } while (--rounds > 0);
        int u = state + (state * state + (acc ^ state));
        // u + (acc - u) wraps to acc, so w equals acc.
        int w = u + (acc - u);
        // - binds before ^: w ^ (rotateLeft(acc, 8) - value * w).
        return w ^ Integer.rotateLeft(acc, 8) - value * w;
    }

    /** Mixes two ints and combines the result with the gcd of two derived positive values. */
    public long euclidBlend(int p1, int p2) {
        // Same gcd pattern as euclidMix, with a from |p1| plus state's low byte and b from |p2|
        // plus u's low byte, each plus one.
        int state = p1 ^ p2 ^ this.seed;
        int key = Integer.reverse(state) ^ 0x363BF40F;
        int base = this.seed;
        // Wraparound makes t equal to seed.
        int t = 909898767 - (909898767 - base);
        int mixed = key + ((Integer.reverse(base) ^ key) - (key + p1));
        int u = t ^ (t + this.seed) * 359;
        // The first branch runs only when u - state is exactly 30; otherwise mixed is remixed with
        // seed and with state rotated by p1's low five bits.
        if (u - state == 30) {
            int w = state + Integer.rotateRight(state, this.seed & 0x1f);
            state = w + (w - this.seed - Integer.rotateLeft(u, w & 0x1f));
        } else {
            mixed ^= this.seed * mixed - Integer.rotateLeft(state, p1 & 0x1f);
        }
        long a = Math.abs((long) p1) + (state & 0xff) + 1L;
        long b = Math.abs((long) p2) + (u & 0xff) + 1L;
        // Remainder loop; a ends as the gcd, so 15 and 10 go to (10, 5), then (5, 0), and give 5.
        while (b != 0) {
            long r = a % b;
            a = b;
            b = r;
        }
        // The int part state ^ (rotateLeft(u, 25) + mixed) is sign-extended before being xored
        // with the gcd.
        return a ^ (state ^ Integer.rotateLeft(u, 25) + mixed);
    }

    /** Returns the last index whose mixed state equals {@code target}, or -1. */
    public int findLastMatch(int[] values, int target) {
        // Like findMatchIndex: target seeds state, up to 32 values are scanned to the end, and the
        // last matching index, or -1, is returned.
        int state = this.seed ^ target;
        int acc = 909898481;
        int key = Integer.bitCount(state) ^ 0x363BF2F1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int last = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = key - ((acc + state) * 879 ^ (Integer.bitCount(state) ^ state));
            // & binds before ^, and acc | acc is acc.
            int u = acc & 0xf9 ^ (acc | acc) ^ ((state | t) ^ state & 0x3aa);
            acc = u + (this.seed * u - (t + u));
            key = t ^ t << (t & 0x1f);
            // Four rounds set key to acc shifted right by v's low five bits and add k to state, so
            // state grows by 0 + 1 + 2 + 3 = 6 per element.
            for (int k = 0; k < 4; k++) {
                key = acc >> (v & 0x1f);
                state += k;
            }
            // target is compared with (rotateLeft(acc, 5) + key) ^ state.
            if ((Integer.rotateLeft(acc, 5) + key ^ state) == target) last = i;
        }
        return last;
    }

    /** Folds longs, last element first, into a 64-bit digest. */
    public long foldLongsBackward(long[] values) {
        // Folds up to 32 longs, last first, into a digest packed like foldLongs.
        int state = this.seed;
        int acc = 909899138;
        int key = Integer.reverse(state) ^ 0x363BF582;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            state ^= acc + state ^ (Integer.reverseBytes(key) ^ key);
            int t = acc - (this.seed * key - key * key);
            // key - key is zero, so u equals key.
            int u = key - (key - key);
            int w = (t + state) * 611 + (t - u);
            acc = w * 189 - Integer.rotateRight(w, state & 0x1f) ^ w;
            // u - (u - x) wraps to x, so key becomes the long folded to its low half xor high
            // half, as in foldLongs.
            key = u - (u - (int) (v ^ v >>> 32));
            Integer.rotateLeft(acc, key & 0x1f);
            // Two rounds add a masked acc/key term xored with (byte-reversed seed xor key).
            for (int k = 0; k < 2; k++) {
                acc += (acc | key) ^ acc & 0x351 ^ (Integer.reverseBytes(this.seed) ^ key);
            }
        }
        // Packed with high half rotateLeft(acc, 2) ^ state ^ key and low half acc.
        return (long) (Integer.rotateLeft(acc, 2) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes one int with seed: three rounds build acc from key and seed, two rounds rotate t into
     * acc and fold it into key, and the result combines acc, t, key and seed.
     */
    public int foldInt(int value) {
        int state = value ^ this.seed;
        int key = Integer.bitCount(state) ^ 0x363BF325;
        int acc = state - state;
        for (int k = 0; k < 3; k++) {
            // Each round sets acc = 3 * acc + key + seed, so from 0 it goes K, 4K, 13K with K =
            // key + seed, wrapping.
            acc += acc + key + (this.seed + acc);
        }
        // t is a constant minus acc squared, wrapping.
        int t = 909898533 - acc * acc;
        for (int k = 0; k < 2; k++) {
            acc = Integer.rotateRight(t, key & 0x1f);
            key ^= (this.seed | acc) ^ acc & 0x279 ^ Integer.rotateLeft(t, k & 0x1f);
        }
        // Wraparound makes u = seed + key * acc.
        int u = key - (key - this.seed - key * acc);
        // + binds before ^: acc ^ (rotateLeft(t, 16) + u).
        return acc ^ Integer.rotateLeft(t, 16) + u;
    }

    /** Splits the input into chunks; a chunk ends when the low two bits of the mixed state are clear. */
    public String[] splitByPairMask(String input) {
        // Reads up to 64 characters in order; a chunk ends when the low two bits of the mix are
        // both clear, and the returned array concatenates to the kept prefix.
        int state = this.seed;
        int acc = 909898413;
        int key = Integer.reverse(state) ^ 0x363BF2AD;
        input = input == null ? "" : input;

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int max = Math.min(input.length(), 64);
        for (int i = 0; i < max; i++) {
            int c = input.charAt(i);
            acc -= state + c - (Integer.bitCount(acc) ^ key);
            int t = state + (key * state - Integer.rotateRight(key, this.seed & 0x1f));
            // t * t wraps, so a large t can square to a negative value and take the second branch.
            if (t * t > 19) {
                key *= acc;
            } else {
                acc -= (acc + acc) * 437;
            }
            // Four rounds, j = 3 down to 0, fold t with key and acc, then acc with key, j and t.
            for (int j = 3; j >= 0; j--) {
                t += (t ^ key) - t * acc;
                acc ^= key - j + ((key | t) ^ key & 0x2be);
            }
            state = t - ((acc ^ c) - (acc >> (key & 0x1f))) - (key + acc) * 517;
            cur.append((char) c);
            // Mask 3 tests bits 0 and 1 of (rotateLeft(acc, 19) - key) ^ state.
            if (((Integer.rotateLeft(acc, 19) - key ^ state) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        String[] res = new String[parts.size()];
        return parts.toArray(res);
    }

    /** Folds a matrix into a digest; the cell values are only read. */
    public long foldRows(int[][] grid) {
        // Reads up to 16 rows and the first 16 cells of each in order, skipping null rows, and
        // packs acc and state into the high 32 bits of the digest.
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x363BF2A0;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][c];
                int base = this.seed;
                // & binds before ^: acc = ((acc & 0xeb) ^ (acc | seed)) + (state - seed).
                acc = (acc & 0xeb ^ (acc | base)) + (state - base);
                Integer.reverse(909898400);
                // Three rounds each add (acc rotated by its own low five bits) xor acc * state,
                // using the latest state.
                for (int k = 0; k < 3; k++) {
                    state += Integer.rotateRight(acc, acc & 0x1f) ^ acc * state;
                }
                state = state ^ acc * acc ^ (this.seed ^ acc);
            }
        }
        // & binds before ^, so the low half is always the constant and only the high half,
        // (rotateLeft(constant, 31) + acc) ^ state, varies.
        return (long) (Integer.rotateLeft(909898400, 31) + acc ^ state) << 32 ^ 909898400 & 0xffffffffL;
    }

    /** Distributes weights over ten buckets, one per character. */
    public int[] countDecimalBuckets(String s) {
        // Like countBuckets but with ten buckets: each of up to 64 characters adds (key & 3) + 1,
        // 1 to 4, to one bucket, with key recomputed per character; all zeros for null or empty
        // input.
        int state = this.seed;
        int acc = 909899195;
        int key = Integer.reverse(state) ^ 0x363BF5BB;
        s = s == null ? "" : s;
        int max = Math.min(s.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < max; i++) {
            int c = s.charAt(i);
            // key ^ key is zero, so t = seed * acc.
            int t = this.seed * acc + (key ^ key);
            // The character's low five bits serve as the rotation and shift count below.
            int shift = c & 0x1f;
            int u = state ^ (t + state) * 297 - Integer.rotateLeft(t, shift);
            int w = u + (u << shift);
            acc = u ^ c ^ acc + u;
            // Four rounds set w to acc shifted right and xor acc with w * acc, so w ends from the
            // acc left by the third round.
            for (int k = 0; k < 4; k++) {
                w = acc >> shift;
                acc ^= w * acc;
            }
            // A signed comparison decides whether state is acc rotated left or acc shifted right
            // unsigned, both by the character's low five bits.
            if (acc >> (t & 0x1f) >= w) {
                Integer.rotateLeft(t, shift);
                state = Integer.rotateLeft(acc, shift);
            } else {
                state = acc >>> shift;
            }
            key = t - ((acc << (this.seed & 0x1f)) + state * acc);
            // The sign bit is cleared before % 10, so the index is 0..9; a masked 37 lands in
            // bucket 7.
            buckets[((Integer.rotateLeft(acc, 31) - key ^ state) & 0x7fffffff) % 10] += (key & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes one int with seed through a four-way branch, one remix round and a tail; value enters
     * state and key, the shift count value & 0x1f, and the tail's value * constant term.
     */
    public int spreadInt(int value) {
        int state = this.seed ^ value;
        int key = Integer.reverse(state) ^ 0x363BF3ED;
        int base = this.seed;
        // + binds before &: sel = (state + seed) & 3.
        int sel = state + base & 3;
        int t;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    int offset = 909898733 + state;
                    t = state + (offset * 657 - offset);
                } else {
                    t = state ^ 909898733 - base - (key + key) * 285;
                }
            } else {
                int offset = key ^ Integer.highestOneBit(state);
                t = (state ^ Integer.bitCount(this.seed)) + offset;
            }
        } else {
            t = state - (key + 909898733 - (909898733 - state));
        }
        // ^ binds looser than * and >>: u = ((seed + t) * 819) ^ (constant >> (value & 0x1f)).
        int u = (this.seed + t) * 819 ^ 909898733 >> (value & 0x1f);
        int w = u - (Integer.rotateRight(u, 13) + (u - this.seed));
        // A single pass, with j = 1.
        for (int j = 1; j > 0; j--) {
            int m = t + (t + t) * 343;
            t = m ^ (w + m) * 313;
        }
        int tail = w + (Integer.rotateRight(t, 13) - value * 909898733);
        // The result xors a rotated constant with t and tail.
        return Integer.rotateLeft(909898733, 29) ^ t ^ tail;
    }
}
