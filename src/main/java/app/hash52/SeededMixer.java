/*
 * Derives deterministic pseudo-random results from the public seed field and the arguments, for
 * ints, longs, doubles, bytes, strings, arrays, grids and string maps. Each method starts its
 * local accumulators (named state, acc, mix and similar) from seed, often combined with a key or
 * target argument. It folds each input element into them with shifts, rotations, multiplications
 * and XOR, and reads each output from those locals. No method writes a field, so calls need no
 * order and share only seed. Null array, string and map inputs count as empty, and inputs are
 * capped at 32 elements, 64 characters or 16 by 16 cells. mixWithScrambler also depends on
 * HashMixer2.
 */
package app.hash52;

import app.hash93.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class SeededMixer {
    /**
     * Public and mutable, and read by every method on every call, so assigning a new value changes
     * all later outputs. Many methods use only seed & 0x1f as a shift or rotation amount, so there
     * only its low five bits matter.
     */
    public int seed = 365173;

    public final long baseKey;

    public SeededMixer() {
        baseKey = 619583357L;
    }

    /**
     * Returns min(64, max(0, count)) longs: a negative count gives an empty list and a count of
     * 100 gives 64 elements. count is also XORed into the starting mix, so the first three
     * elements of expandLongs(5) need not equal expandLongs(3). acc, state and mix carry over
     * between iterations, so element i depends on every earlier round.
     */
    public List<Long> expandLongs(int count) {
        int mix = this.seed ^ count;
        int reversed = Integer.reverseBytes(mix);
        int acc = 619583867;
        int state = reversed ^ 0x24ee197b;
        List<Long> out = new ArrayList<>();
        // Clamps the loop count to 0..64 while the unclamped count has already entered mix above,
        // so counts 64 and 70 both give 64 elements from different starting states.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int[] terms = new int[3];
            // Java uses only the low five bits of an int shift count, so the explicit & 0x1f keeps
            // the amount in 0..31 either way; the same masking recurs throughout the class.
            terms[0] = acc >> (mix & 0x1f);
            int sum = state + mix;
            terms[1] = sum * 503;
            terms[2] = Integer.rotateLeft(acc, state & 0x1f);
            for (int k = 0; k < 3; k++) {
                acc -= (terms[k] + state) * 311;
            }
            // The loop index i enters here, so two rounds never reuse identical inputs even if
            // acc, state and mix repeat.
            acc ^= acc + i + sum;
            int shifted = state + (Integer.reverse(this.seed) ^ mix);
            state = shifted - (acc + this.seed) * 455;
            mix = (mix ^ Integer.reverseBytes(this.seed)) - (this.seed ^ acc);
            for (int k = 0; k < 3; k++) {
                // acc * acc may overflow and go negative, so this test is a signed check on the
                // wrapped product rather than on the size of acc.
                if (acc * acc >= 8) {
                    acc ^= Integer.reverseBytes(state) ^ acc ^ (acc ^ acc);
                } else {
                    mix += acc >> (this.seed & 0x1f) ^ (mix ^ acc);
                }
            }
            // Packs two ints into a long. The mixed value goes to the high 32 bits, and acc &
            // 0xffffffffL fills the low 32 bits with no sign extension. Because & binds tighter
            // than ^, the mask applies only to acc. For example, with acc = -1 the low half
            // becomes 0xffffffff. Without the mask, -1L would flip every high bit too.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 9) ^ mix ^ state) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Builds one derived int for each of the first 32 input elements, then returns those derived
     * values sorted. The input values are not returned, and the input array is only read. A null
     * input gives an empty array.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 619583881;
        int mix = reversed ^ 0x24ee1989;
        // Null gives length 0; an input of 40 elements processes only indices 0..31, so the output
        // is at most 32 long.
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int value = input[i];
            int step = (mix ^ Integer.lowestOneBit(state)) - Integer.rotateRight(state, this.seed & 0x1f);
            Integer.bitCount(acc);
            for (int k = 0; k < 3; k++) {
                acc ^= state * state - (step + step);
            }
            // The element value enters acc here. acc and mix carry into the next iteration, so
            // each output depends on its own element and on all earlier ones.
            acc ^= step - value;
            mix = step - (Integer.rotateLeft(state, state & 0x1f) + (state + state));
            for (int k = 0; k < 3; k++) {
                acc -= acc - acc;
                mix -= Integer.rotateRight(state, acc & 0x1f) - (Integer.reverse(mix) ^ acc);
            }
            // The output is the rotated acc XORed with state and mix, computed before sorting, so
            // out[i] is not tied to input[i] after the sort below.
            out[i] = Integer.rotateLeft(acc, 14) ^ state ^ mix;
        }
        // selection sort
        for (int i = 0; i < len; i++) {
            // Pass i finds the smallest remaining value (or the largest when descending) in
            // positions i..len-1 and swaps it into position i. Only a strictly better value moves
            // idx, so among ties the first one found wins. Ascending example: [7, 3, 5] becomes
            // [3, 7, 5] after pass 0 and [3, 5, 7] after pass 1.
            int idx = i;
            for (int j = i + 1; j < len; j++) {
                boolean better = descending ? (out[j] > out[idx]) : (out[j] < out[idx]);
                if (better) idx = j;
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a positive factor: out[i] = input[i] * m / (|mix| +
     * 1), with m in 1..128. The sign is kept, zero stays zero, and NaN or infinite inputs stay NaN
     * or infinite, because the factor is finite and above zero.
     */
    public double[] scaleDoubles(double[] input) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 619583500;
        int mix = reversed ^ 0x24ee180c;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Only the low 32 bits of the IEEE-754 bit pattern enter the mixer. For 1.0 (bits
            // 0x3FF0000000000000) low is 0, so 1.0 and 0.5 feed the same value.
            int low = (int) Double.doubleToLongBits(input[i]);
            int t1 = mix + ((state | acc) ^ state & 0x259);
            int t2 = t1 - (t1 * acc ^ (Integer.reverseBytes(state) ^ state));
            int step = t2 - (t2 - this.seed);
            // Two low bits choose the branch: 0 and 1 have their own cases, and 2 and 3 both fall
            // to default, which changes state instead of acc.
            switch ((step ^ acc) & 3) {
                case 0:
                    acc ^= acc + state;
                    break;
                case 1:
                    acc += (Integer.bitCount(step) ^ acc) - (state >>> (low & 0x1f));
                    break;
                default:
                    state -= Integer.rotateRight(state, acc & 0x1f) ^ this.seed * state;
                    break;
            }
            acc -= (state + acc) * 931 ^ step >>> (step & 0x1f);
            mix = step + (step * low - ((low | state) ^ state & 0x1b3));
            // The mask gives 0..127, and adding 1.0 gives a multiplier of 1..128. mix is cast to
            // double before Math.abs, so Integer.MIN_VALUE becomes 2147483648.0 and does not stay
            // negative. Example: masked value 5 and mix = -3 give out = x * 6 / 4 = 1.5x.
            out[i] = input[i] * (((Integer.rotateLeft(acc, 17) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Copies the map into a new LinkedHashMap in the input's iteration order. Each key becomes
     * prefix + key + hex suffix, and values pass through String.valueOf. A null map gives an empty
     * map, and a null prefix acts as "". The suffix has variable length, so two source keys can
     * build the same new key; put then keeps the later value at the first key's position.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int state = this.seed;
        Integer.reverseBytes(state);
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String pre = (prefix == null) ? "" : prefix;
        int acc = 619583374;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key is hashed and prefixed
            // like that text.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int shift = state & 0x1f;
            int local = Integer.rotateLeft(state, shift) + ((state | kh) ^ state & 0x5b);
            // * binds tighter than &, so this is (acc * local) & 3, always 0..3. Case 2 changes
            // state, which carries to later entries, while the other cases change acc or local.
            switch (acc * local & 3) {
                case 0:
                    acc = local >>> shift;
                    break;
                case 1:
                    acc = (local | state) ^ local & 0xc5;
                    break;
                case 2:
                    state = (state + kh) * 265 - Integer.rotateLeft(local, acc & 0x1f);
                    break;
                default:
                    local -= Integer.reverse(kh) ^ acc;
                    break;
            }
            // toHexString reads the int as unsigned, so the suffix is 1 to 8 lowercase digits: 26
            // gives "1a" and -1 gives "ffffffff". The expression is (rotateLeft(acc, 28) - local)
            // ^ state, because - binds tighter than ^.
            String newKey = pre + k + Integer.toHexString(Integer.rotateLeft(acc, 28) - local ^ state);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds a possibly jagged grid into one long, reading up to 16 rows and, in each, up to 16
     * cells left to right. A null row is skipped, so it gives the same result as an empty row. A
     * null grid returns the packed starting state.
     */
    public long digestGrid(int[][] grid) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 619584248;
        int mix = reversed ^ 0x24ee1af8;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];
                int step = acc - this.seed - (mix >>> (mix & 0x1f));
                acc = Integer.rotateRight(step, this.seed & 0x1f);
                // This is a signed compare: XOR with v can flip the sign bit, so a negative v
                // usually sends the result below state and into the else branch.
                if ((state ^ v) > state) {
                    step ^= ((this.seed | state) ^ state & 0x29a) - (step + acc) * 155;
                    acc ^= Integer.rotateLeft(acc, v & 0x1f) - (step ^ step);
                } else {
                    state ^= Integer.bitCount(v) ^ step;
                }
                int current = this.seed;
                // The shift binds before & 3. When seed & 0x1f is 2 or more, both low bits are
                // shifted-in zeros and case 0 is taken. When it is 1, only case 0 or default can
                // occur.
                switch (state << (current & 0x1f) & 3) {
                    case 0:
                        acc ^= (acc | acc) ^ acc & 0x3b0;
                        break;
                    case 1:
                        state -= step * acc;
                        break;
                    default:
                        state += state + current + ((state | state) ^ state & 0x3cb);
                        break;
                }
                mix = step + (step + acc);
                int t = state ^ mix - acc;
                state = t & 0xd8 ^ (current | t) ^ (acc ^ acc);
            }
        }
        // Packs the high half from the mixed expression and the low half from acc, masked so a
        // negative acc does not sign-extend into the high bits.
        return (long) (Integer.rotateLeft(acc, 19) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scans up to 32 elements and returns the index of the last element whose derived value equals
     * target, or -1 if none does (including null or empty arr). Elements are not compared with
     * target directly. Each one alters acc, mix and state, and target also seeds mix, so the same
     * array with another target runs a different sequence.
     */
    public int findMatchIndex(int[] arr, int target) {
        int mix = seed ^ target;
        int reversed = Integer.reverseBytes(mix);
        int acc = 619583423;
        int state = reversed ^ 0x24ee17bf;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int step = state - (seed * acc ^ (Integer.highestOneBit(acc) ^ state));
            // v & 0x1f sets a left shift of acc. A shift by 31 keeps only acc's lowest bit, in the
            // sign position.
            int shifted = acc << (v & 0x1f);
            acc = shifted + (step << (shifted & 0x1f));
            // The rotated mix's two low bits choose among four updates. Only case 2 and default
            // fold v in here; the line after the switch mixes v in for every case.
            switch (Integer.rotateRight(mix, acc & 0x1f) & 3) {
                case 0:
                    acc ^= (mix | mix) ^ mix & 0x87;
                    break;
                case 1:
                    mix += (seed + step) * 713;
                    break;
                case 2:
                    acc = acc & 0x31d ^ (seed | acc);
                    acc ^= mix + v;
                    break;
                default:
                    mix += mix + v - (mix - acc);
                    break;
            }
            state = step + (mix * acc + (mix + v) * 277);
            for (int k = 0; k < 3; k++) {
                // The test is rechecked on each of the three rounds. acc changes in the if branch,
                // which alters the rotation amount for the next round.
                if (Integer.rotateLeft(mix, acc & 0x1f) != 7) {
                    acc += (state | v) ^ state & 0x320;
                } else {
                    mix ^= acc - state;
                }
            }
            // There is no break, so a later match overwrites idx. If elements 2 and 5 both match,
            // the result is 5.
            if ((Integer.rotateLeft(acc, 24) + state ^ mix) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Maps the first 32 bytes to the same number of output bytes, keyed by key ^ seed. Each output
     * byte is the low eight bits of a mixer value. A null input gives an empty array.
     */
    public byte[] transformBytes(byte[] input, int key) {
        int mix = key ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 619583799;
        int state = reversed ^ 0x24ee1937;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = input[i];
            // Java bytes are signed, so b here ranges -128..127; an input byte 0xFF multiplies acc
            // by -1.
            int prod = acc * b;
            switch (prod & 3) {
                case 0:
                    acc -= (b + mix) * 15;
                    break;
                case 1:
                    acc += Integer.rotateLeft(state, state & 0x1f);
                    break;
                case 2:
                    acc -= Integer.rotateRight(mix, mix & 0x1f);
                    break;
                case 3:
                    state += b + mix;
                    break;
                default:
                    mix += prod - (Integer.highestOneBit(acc) ^ mix);
                    break;
            }
            // The rotation uses only seed's low five bits, so it is fixed for a given seed and
            // does not change per byte.
            mix ^= Integer.rotateRight(acc, seed & 0x1f);
            for (int k = 0; k < 3; k++) {
                int t = mix - (mix - acc + Integer.rotateRight(mix, state & 0x1f));
                mix = (t & 0x1c1 ^ (t | acc)) + (state ^ acc);
            }
            int t = state - ((mix | mix) ^ mix & 0x79 ^ (Integer.lowestOneBit(seed) ^ acc));
            state = t + Integer.rotateLeft(t, seed & 0x1f) ^ acc - acc + (acc - seed);
            // The cast keeps the low eight bits: a mixer value of 0x1ff gives the byte 0xff, that
            // is -1.
            out[i] = (byte) (Integer.rotateLeft(acc, 19) + state ^ mix);
        }
        return out;
    }

    /**
     * Hashes at most the first 64 characters, visiting them last to first. For "abc" the order is
     * c, b, a; for a 70-character string it is indices 63 down to 0. Null text hashes like "".
     */
    public int hashString(String text, int key) {
        int mix = key ^ this.seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 619583977;
        int state = reversed ^ 0x24ee19e9;
        String s = (text == null) ? "" : text;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int current = this.seed;
            // mix is overwritten from acc on each character, so after the first character the key
            // reaches later rounds only through state, whose starting value came from key ^ seed.
            mix = acc ^ current;
            state ^= state * acc - c * acc;
            // This is (acc + current) & 3. Cases 0 and 1 update acc and mix; 2 and 3 share
            // default, which updates state.
            switch (acc + current & 3) {
                case 0:
                    acc += (acc + mix) * 131;
                    break;
                case 1:
                    mix += (state + acc) * 655 - (acc - current);
                    break;
                default:
                    state ^= (mix | state) ^ mix & 0x1a9;
                    break;
            }
            int t = acc + (Integer.lowestOneBit(mix) ^ acc);
            int rot = Integer.rotateRight(state, state & 0x1f);
            acc = t * this.seed + rot;
        }
        // Reads as (rotateLeft(acc, 10) + state) ^ mix. With empty text no round runs, so the
        // result comes from the starting values alone.
        return Integer.rotateLeft(acc, 10) + state ^ mix;
    }

    /**
     * Scales each of the first 32 doubles by a positive factor, (1..128) / (|acc| + 1). Signs,
     * zeros, NaN and infinities are kept as in scaleDoubles. Both state and acc carry across
     * elements, so each factor depends on all earlier elements.
     */
    public double[] mixDoubles(double[] input) {
        int state = this.seed;
        int acc = Integer.bitCount(state) ^ 0x24ee17d3;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Takes the low 32 bits of the bit pattern. Values whose low mantissa bits are zero,
            // such as 2.0 or 0.25, all give 0 here.
            int low = (int) Double.doubleToLongBits(input[i]);
            for (int k = 0; k < 3; k++) {
                state ^= state - this.seed ^ ((state | low) ^ state & 0x201);
                acc -= state * 619583443 - acc * acc;
            }
            int shifted = state + 619583443;
            int t = shifted + shifted ^ acc;
            int prod = (t + t) * 257;
            acc = t + (Integer.reverse(t) ^ prod);
            // prod runs four rounds seeded from t. The last round's value, XORed with acc shifted
            // right by 19, becomes the new state.
            for (int k = 0; k < 4; k++) {
                int u = acc + 619583443;
                prod = (prod ^ u) + (u + (this.seed + 619583443) * 815);
            }
            state = prod ^ acc >> 19;
            // The multiplier takes seven bits of the mixed value plus one, and acc is cast to
            // double before Math.abs so Integer.MIN_VALUE does not stay negative.
            out[i] = input[i] * (((Integer.rotateLeft(619583443, 13) ^ state ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Puts each of the first 32 values into one of 15 buckets chosen by the mixer. It returns a
     * TreeMap of bucket number to list. Each stored entry is the value XORed with mix. A null or
     * empty array gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 619583951;
        int mix = bits ^ 0x24ee19cf;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        // TreeMap iterates keys in ascending order, 0..14. A bucket appears only when at least one
        // value lands in it, so absent keys mean empty buckets.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            // Elements are read last to first, so in each bucket the values sit in reverse input
            // order: [a, b, c] adds c, then b, then a.
            int value = arr[len - 1 - i];
            int t = acc ^ ((state | value) ^ state & 0x2f2);
            for (int k = 0; k < 4; k++) {
                t = (t ^ value) - t * t - (state - this.seed);
            }
            int step = t + (t + state - (t + t));
            int[] terms = {state << (this.seed & 0x1f), Integer.reverseBytes(mix) ^ state};
            for (int k = 0; k < 2; k++) {
                state -= terms[k] ^ step;
            }
            acc = step & 0x124 ^ (this.seed | step);
            // Clearing the sign bit keeps % 15 in 0..14. For a mixed value of -1 the masked value
            // is 2147483647, which gives bucket 7.
            int bucket = ((Integer.rotateLeft(acc, 26) ^ state ^ mix) & 0x7fffffff) % 15;
            List<Integer> lst = buckets.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                buckets.put(bucket, lst);
            }
            // mix is not reassigned in the loop, so every stored value is value ^ mix with the
            // same mix. XORing a stored value with that mix gives back the original, and duplicate
            // values are all kept.
            lst.add(Integer.valueOf(value ^ mix));
        }
        return buckets;
    }

    /**
     * Maps the first 32 bytes to as many output bytes, keyed by key ^ seed, with acc, state and
     * mix carried across bytes. A null input gives an empty array.
     */
    public byte[] scrambleBytes(byte[] input, int key) {
        int mix = key ^ this.seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 619584010;
        int state = reversed ^ 0x24ee1a0a;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = input[i];
            for (int k = 0; k < 4; k++) {
                // acc is shifted by its own low five bits and tested as a signed int. Each of the
                // four rounds either moves state or mixes mix, and acc stays fixed inside the
                // loop.
                if (acc << (acc & 0x1f) >= 24) {
                    state -= (mix ^ mix) - (mix - acc);
                } else {
                    mix += (acc + mix) * 225 ^ (Integer.lowestOneBit(acc) ^ mix);
                }
            }
            int shift = mix & 0x1f;
            int rot = Integer.rotateRight(acc, shift);
            int current = this.seed;
            acc = acc + (rot - ((acc | current) ^ acc & 0x37c)) ^ (mix << shift) - mix * state;
            // b enters both as an addend and as a left-shift count (b & 0x1f). Two bytes with the
            // same low five bits therefore still differ through the addend.
            mix = mix - (acc + b + (state ^ state)) - ((acc >> (current & 0x1f)) - (acc << (b & 0x1f)));
            out[i] = (byte) (Integer.rotateLeft(acc, 6) + state ^ mix);
        }
        return out;
    }

    /**
     * Spreads the first 64 characters over 4 bins. Each character adds a weight of 1..4 to one
     * bin, so the bin totals add up to between len and 4 * len; for "ab" that is 2..8. A null or
     * empty text gives four zeros.
     */
    public int[] histogram4(String text) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 619583743;
        int mix = reversed ^ 0x24ee18ff;
        String s = (text == null) ? "" : text;
        int len = Math.min(s.length(), 64);
        int[] hist = new int[4];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // k runs 3, 2, 1. k enters only the else branch, which fires when (acc + mix) * 751
            // wraps to equal mix.
            for (int k = 3; k > 0; k--) {
                if ((acc + mix) * 751 != mix) {
                    mix ^= state * state + (this.seed ^ mix);
                } else {
                    acc -= acc >>> (acc & 0x1f) ^ ((mix | k) ^ mix & 0x363);
                }
            }
            int step = acc + ((Integer.bitCount(this.seed) ^ acc) - (acc + state) * 157);
            int t = state ^ c + step - (state - mix);
            state = t - (t >> (mix & 0x1f));
            mix ^= step;
            acc = ((state | state) ^ state & 0x2e9) - step * state;
            // The bin is the sign-cleared mixed value % 4, and the weight is (mix & 3) + 1. For
            // example, mix & 3 == 2 adds 3.
            hist[((Integer.rotateLeft(acc, 7) + mix ^ state) & 0x7fffffff) % 4] += (mix & 3) + 1;
        }
        return hist;
    }

    /**
     * Maps the first 32 bytes to as many output bytes, keyed by key ^ seed. state starts from the
     * bit count of key ^ seed, so keys with equal bit counts share a starting state, though their
     * mix still differs.
     */
    public byte[] shuffleBytes(byte[] input, int key) {
        int mix = key ^ this.seed;
        int bits = Integer.bitCount(mix);
        int acc = 619583525;
        int state = bits ^ 0x24ee1825;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = input[i];
            for (int k = 0; k < 2; k++) {
                // Two rounds of the same update. Precedence makes it (mix * seed) ^ (state -
                // seed).
                mix = mix * this.seed ^ state - this.seed;
            }
            int sum = mix + b;
            int t = state ^ (Integer.lowestOneBit(this.seed) ^ acc) + sum;
            // - binds tighter than &, so this is (t - mix) & 3, always 0..3. Only case 3 uses the
            // byte, as the rotation amount b & 0x1f.
            switch (t - mix & 3) {
                case 0:
                    mix -= (mix | mix) ^ mix & 0x1b8;
                    break;
                case 1:
                    mix ^= (acc + acc) * 473 + (acc - mix);
                    break;
                case 2:
                    mix = (mix + acc) * 729 - (mix >> (this.seed & 0x1f));
                    break;
                case 3:
                    mix ^= Integer.rotateRight(mix, b & 0x1f);
                    break;
                default:
                    t ^= sum - (acc >>> (this.seed & 0x1f));
                    break;
            }
            state = t ^ ((acc | mix) ^ acc & 0x2ad);
            mix ^= (b + acc) * 877;
            acc ^= Integer.bitCount(acc) ^ acc;
            // The low eight bits of (rotateLeft(acc, 25) + state) ^ mix become the byte.
            out[i] = (byte) (Integer.rotateLeft(acc, 25) + state ^ mix);
        }
        return out;
    }

    /**
     * Returns one output character per input character for the first 64 characters, read in order.
     * Each output is in the printable ASCII range ' ' (32) to '_' (95). Null text gives "".
     */
    public String scrambleText(String text) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 619583559;
        int mix = bits ^ 0x24ee1847;
        String s = (text == null) ? "" : text;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // c sets the bits ORed into acc. The surrounding XOR with acc then keeps the bits that
            // c changes.
            int t = acc ^ ((acc | c) ^ acc & 0x14c ^ acc - acc);
            state ^= Integer.highestOneBit(state) ^ t;
            int step = t + (mix + mix);
            // c & 0x1f sets the shift, so characters 32 apart, such as 'A' and 'a', shift by the
            // same amount here; they still differ through t.
            mix -= step << (c & 0x1f);
            acc = (step ^ state) + (state - mix);
            // The loop runs once with k = 0, so both shifts are zero and state becomes term -
            // (term + acc).
            for (int k = 0; k < 1; k++) {
                int term = Integer.reverse(mix) ^ acc;
                int shift = k & 0x1f;
                state = term - ((term << shift) + (acc << shift));
            }
            // Six bits plus 32 pick the character: masked 0 gives ' ', 33 gives 'A', and 63 gives
            // '_'.
            sb.append((char) (((Integer.rotateLeft(acc, 23) ^ state ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Counts the first 32 tokens under keys made of the trimmed token plus a one- or two-digit hex
     * suffix. The map keeps the order of first appearance. The suffix comes from the running
     * state, so equal tokens at different positions can fall under different keys and be counted
     * apart.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 619583806;
        int mix = bits ^ 0x24ee193e;
        int len = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String t = tokens[i];
            if (t != null) {
                t.hashCode();
            }
            for (int k = 0; k < 3; k++) {
                // (mix + acc) * 337 may overflow, so this is a signed test on the wrapped product.
                // The two branches update different variables, acc or state.
                if ((mix + acc) * 337 > state) {
                    acc += Integer.rotateLeft(acc, state & 0x1f) ^ ((this.seed | state) ^ state & 0x7c);
                } else {
                    state ^= acc - state;
                }
            }
            mix += (acc + state) * 169;
            acc += acc >> (acc & 0x1f) ^ this.seed * state;
            state ^= acc + acc - mix * mix;
            String raw = tokens[i];
            // A null token becomes "" and others are trimmed, so " a " and "a" share a base, and
            // null counts under a bare hex suffix.
            String base = (raw == null) ? "" : raw.trim();
            // & 0x1f keeps the suffix in 0..31, written as "0".."9", "a".."f" or "10".."1f".
            String data = base + Integer.toHexString((Integer.rotateLeft(acc, 23) - mix ^ state) & 0x1f);
            Integer val = counts.get(data);
            // The first occurrence stores 1 and later ones add 1; re-putting an existing key in a
            // LinkedHashMap keeps its original position.
            counts.put(data, (val == null) ? 1 : 1 + val);
        }
        return counts;
    }

    /**
     * Returns the last index among the first 32 elements whose derived value equals target, or -1.
     * Each element enters only as a rotation amount (v & 0x1f), so elements that agree in their
     * low five bits drive the scan the same way.
     */
    public int probeLastMatch(int[] data, int target) {
        int mix = seed ^ target;
        // r starts from target through mix, so the same data with another target gives a different
        // sequence.
        int r = 0x24ee17b5 ^ Integer.reverseBytes(mix);
        int count = (data == null) ? 0 : Math.min(data.length, 32);
        int idx = -1;
        for (int i = 0; i < count; i++) {
            int v = data[i];
            int t = seed ^ mix ^ Integer.rotateLeft(mix, mix & 0x1f);
            int step = t + (t - seed);
            r -= step * step + Integer.rotateRight(mix, v & 0x1f);
            int prod = step * r;
            for (int k = 0; k < 3; k++) {
                // Three rounds each add (lowestOneBit(seed) ^ mix) to mix, so mix changes the same
                // way for every element, whatever its value.
                mix += Integer.lowestOneBit(seed) ^ mix;
            }
            mix ^= prod;
            // Equality is checked for each element with no early exit, so later matches win.
            if ((Integer.rotateLeft(step, 19) ^ mix ^ r) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Counts the first 32 tokens under keys made of the trimmed token plus a hex suffix in 0..1f,
     * in order of first appearance. Each token's hashCode drives the running state, so the suffix
     * depends on that token's text and on all earlier tokens.
     */
    public Map<String, Integer> tallyStrings(String[] tokens) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 619583794;
        int mix = bits ^ 0x24ee1932;
        int len = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String token = tokens[i];
            // A null token hashes as 0 and later gets the base "", so null and "" push the mixer
            // the same way.
            int tokenHash = (token == null) ? 0 : token.hashCode();
            state ^= (state | state) ^ state & 0x215;
            int shift = mix & 0x1f;
            int step = mix - (Integer.rotateRight(state, shift) + Integer.rotateRight(state, shift));
            // The product of acc doubled and 945 is tested on its two low bits to choose how acc,
            // step or state change for this token.
            switch ((acc + acc) * 945 & 3) {
                case 0:
                    acc = state * tokenHash;
                    break;
                case 1:
                    step = (state | tokenHash) ^ state & 0x167;
                    break;
                case 2:
                    state ^= state << (tokenHash & 0x1f);
                    break;
                default:
                    acc += (state >>> (acc & 0x1f)) + (step - state);
                    break;
            }
            // This is step ^ (step << n), with n = tokenHash & 0x1f, so the token's hash sets how
            // far step is shifted into mix.
            mix = step ^ step << (tokenHash & 0x1f);
            String tk = tokens[i];
            String key = (tk == null ? "" : tk.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 15) + mix ^ state) & 0x1f);
            Integer count = tally.get(key);
            tally.put(key, (count == null) ? 1 : count + 1);
        }
        return tally;
    }

    /**
     * Builds one derived int for each of the first 32 elements, then sorts those derived values in
     * place with insertion sort. The input is only read, and null gives an empty array.
     */
    public int[] insertionSort(int[] input, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 619583467;
        int mix = reversed ^ 0x24ee17eb;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int value = input[i];
            int t = mix + (Integer.lowestOneBit(state) ^ mix);
            // This is acc ^ value ^ (t + t), since + binds tighter than ^; the element enters
            // state here and again in cases 1 and 2 below.
            state = acc ^ value ^ t + t;
            mix = state - acc;
            for (int k = 0; k < 4; k++) {
                mix = (this.seed + state) * 121;
            }
            acc += this.seed + state + Integer.rotateRight(state, mix & 0x1f);
            // Shift before mask: when state & 0x1f is 2 or more, the low bits are zero and case 0
            // runs.
            switch (mix << (state & 0x1f) & 3) {
                case 0:
                    acc += (mix + acc) * 565 - (state ^ state);
                    break;
                case 1:
                    mix ^= ((mix | value) ^ mix & 0x42) + state * state;
                    break;
                case 2:
                    acc += (value + state) * 487;
                    break;
                case 3: {
                    int u = mix + state;
                    acc = u ^ u * 679;
                    break;
                }
                default:
                    acc -= mix;
                    acc += mix + state;
                    break;
            }
            out[i] = Integer.rotateLeft(acc, 20) ^ state ^ mix;
        }
        // Insertion sort: each key shifts larger values right (smaller when descending) and drops
        // into the gap. Comparisons are strict, so equal values keep their order. Descending
        // example: [2, 9, 5] gives [9, 2, 5], then [9, 5, 2].
        for (int i = 1; i < len; i++) {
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
     * Puts each of the first 32 values into one of 12 groups chosen by the mixer. It returns a
     * TreeMap with keys 0..11 in ascending order, each list in input order, and each stored value
     * XORed with mix. Null input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByMod12(int[] input) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 619584166;
        int mix = bits ^ 0x24ee1aa6;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int value = input[i];
            mix ^= mix - mix;
            // The unsigned shift makes the left side non-negative, so a negative acc always takes
            // the if branch.
            if (state >>> 1 >= acc) {
                state ^= Integer.rotateLeft(state, state & 0x1f);
            } else {
                acc -= Integer.reverseBytes(acc) ^ state;
            }
            int step = (mix << (this.seed & 0x1f)) - (state - acc);
            acc ^= mix * acc + (acc + value) * 697;
            state = (Integer.rotateLeft(step, this.seed & 0x1f) - this.seed * acc ^ step) - (mix + value) * 591;
            // Clearing the sign bit before % 12 keeps the key in 0..11; for a mixed value of -1
            // the key is 2147483647 % 12 = 7.
            int key = ((Integer.rotateLeft(acc, 18) ^ state ^ mix) & 0x7fffffff) % 12;
            List<Integer> bucket = groups.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(key, bucket);
            }
            // mix keeps its starting value through the loop, so every entry is value ^ mix with
            // the same mix and can be recovered by XORing again.
            bucket.add(Integer.valueOf(value ^ mix));
        }
        return groups;
    }

    /**
     * Builds one derived int for each of the first 32 elements and returns them sorted. The same
     * selection pass as sortInts follows the generator. Only the if branch folds the element value
     * into acc, so elements that take the else branch leave no trace of their value.
     */
    public int[] selectionSort(int[] input, boolean descending) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 619583581;
        int mix = bits ^ 0x24ee185d;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int value = input[i];
            int step = mix ^ (acc - this.seed ^ acc * state);
            Integer.reverse(step);
            int shift = step & 0x1f;
            Integer.rotateRight(step, shift);
            for (int k = 0; k < 2; k++) {
                state ^= this.seed ^ step;
            }
            int stateShift = state & 0x1f;
            // The if branch runs only when rotating step right by state's low five bits gives
            // exactly state.
            if (Integer.rotateRight(step, stateShift) == state) {
                state += Integer.rotateLeft(state, acc & 0x1f) - Integer.rotateLeft(step, stateShift);
                acc = acc * value + (Integer.reverseBytes(value) ^ step);
            } else {
                state += state >> shift;
            }
            int t = Integer.rotateRight(step, acc & 0x1f) + (step + state);
            mix = t - (t >> (this.seed & 0x1f) ^ (state ^ state));
            acc ^= this.seed + state;
            // acc rotated by 21, XORed with state and mix, is the unsorted output for this
            // element.
            out[i] = Integer.rotateLeft(acc, 21) ^ state ^ mix;
        }
        // selection sort
        for (int i = 0; i < len; i++) {
            // Finds the extreme of positions i..len-1 with strict comparisons, so the first of
            // equal values is chosen, then swaps it into position i.
            int idx = i;
            for (int j = i + 1; j < len; j++) {
                boolean better = descending ? (out[j] > out[idx]) : (out[j] < out[idx]);
                if (better) {
                    idx = j;
                }
            }
            int t = out[i];
            out[i] = out[idx];
            out[idx] = t;
        }
        return out;
    }

    /**
     * Mixes one int with seed through a single branch and a four-way switch, with no loop. The
     * result is fixed for a given seed and x.
     */
    public int mixInt(int x) {
        int mix = this.seed ^ x;
        int reversed = Integer.reverseBytes(mix);
        int salt = reversed ^ 0x24ee1a85;
        int val = mix - (reversed + Integer.rotateLeft(salt, salt & 0x1f));
        int primary;
        // A signed compare: when the XOR flips x's sign bit, the result can land on either side of
        // x, choosing one of two formulas for primary.
        if ((salt ^ x) >= x) {
            salt -= salt + 619584133 ^ (619584133 + val) * 315;
            primary = 619584133 + ((salt << (salt & 0x1f)) - salt * x);
        } else {
            primary = 0x24ee1a85 ^ salt * x + ((salt | salt) ^ salt & 0x5a);
        }

        int carry = Integer.bitCount(x) ^ salt ^ salt;
        int coeff = val + (primary ^ primary);
        int current = this.seed;
        // Shift before mask gives 0..3. Cases 0 and 3 adjust coeff, and cases 1 and 2 adjust
        // primary.
        switch (primary >> (current & 0x1f) & 3) {
            case 0:
                coeff ^= Integer.bitCount(carry) ^ coeff;
                break;
            case 1:
                primary ^= ((current | primary) ^ primary & 0x19b) + ((primary | coeff) ^ primary & 0xe0);
                break;
            case 2:
                primary += primary - current ^ coeff * carry;
                break;
            case 3:
                coeff -= (carry | carry) ^ carry & 7;
                break;
            default:
                primary -= (current | carry) ^ carry & 0x2ee;
                break;
        }
        int shift = coeff & 0x1f;
        int t = carry + (carry + coeff - (primary << shift));
        // Reads as (t - seed - rotateLeft(primary, shift)) ^ (rotateLeft(primary, 11) - t), since
        // - binds tighter than ^.
        return t - this.seed - Integer.rotateLeft(primary, shift) ^ Integer.rotateLeft(primary, 11) - t;
    }

    /**
     * Maps the first 32 ints to as many mixed ints, with term, state and mixer carried across
     * elements. Null gives an empty array.
     */
    public int[] mixIntArray(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int term = 619583635;
        int mixer = reversed ^ 0x24ee1893;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int current = this.seed;
            int t = term - (term << (current & 0x1f) ^ mixer + term);
            term = t + (t * current ^ (state ^ state));
            // current is seed, so lowestOneBit(current) is the same every iteration, and the
            // branch follows state's two low bits.
            switch ((Integer.lowestOneBit(current) ^ state) & 3) {
                case 0:
                    state ^= term ^ mixer ^ (state + v) * 363;
                    break;
                case 1:
                    state ^= mixer + v;
                    break;
                case 2:
                    state += this.seed + term ^ state + mixer;
                    break;
                case 3:
                    term -= term - v + ((term | term) ^ term & 0x3c);
                    break;
                default:
                    state -= Integer.rotateLeft(mixer, mixer & 0x1f);
                    break;
            }
            for (int k = 0; k < 2; k++) {
                mixer = state - this.seed;
            }
            // The element v multiplies mixer here, so v = 0 leaves only the masked term part.
            mixer ^= ((term | mixer) ^ term & 0x292) - v * mixer;
            // This is (rotateLeft(term, 11) + mixer) ^ state.
            out[i] = Integer.rotateLeft(term, 11) + mixer ^ state;
        }
        return out;
    }

    /**
     * Scales the first 32 doubles by a positive factor, (1..128) / (|mix| + 1), keeping signs,
     * zeros, NaN and infinities. The element's low 32 bits drive mix, so the divisor tracks the
     * input.
     */
    public double[] rotateDoubles(double[] input) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 619583768;
        int mix = reversed ^ 0x24ee1918;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int low = (int) Double.doubleToLongBits(input[i]);
            // mix >> (mix & 0x1f) is an arithmetic shift, so a negative mix adds a negative term.
            int t = (mix ^ low) + (mix >> (mix & 0x1f));
            mix = t - low ^ t;
            // k runs 1 then 0 and sets the right-rotation of acc in the test.
            for (int k = 1; k >= 0; k--) {
                if (Integer.rotateRight(acc, k & 0x1f) > mix) {
                    state = Integer.rotateRight(state, mix & 0x1f);
                } else {
                    mix -= Integer.rotateRight(acc, this.seed & 0x1f);
                }
            }
            acc = (acc ^ mix) + (low + mix) * 73;
            // state is reset from mix each element, so the earlier state from the loop matters
            // only through this iteration's branch choices.
            state = Integer.rotateLeft(mix, this.seed & 0x1f);
            out[i] = input[i] * (((Integer.rotateLeft(acc, 28) + mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Spreads the first 64 characters over 8 bins. Each character adds 1..4 to one bin. Null text
     * gives eight zeros.
     */
    public int[] bucketString(String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 619583543;
        int mix = reversed ^ 0x24ee1837;
        String s = (text == null) ? "" : text;
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            state = state - (mix - acc - (Integer.lowestOneBit(mix) ^ acc)) ^ acc * mix;
            int t = (acc ^ state) - (Integer.reverseBytes(state) ^ mix);
            int current = this.seed;
            acc = t - (((state | current) ^ state & 0x47) + (state >>> (current & 0x1f)))
                    - (mix - c * state ^ Integer.reverseBytes(current));
            // mix becomes seed times the new state, which also sets this character's weight, (mix
            // & 3) + 1.
            mix = this.seed * state;
            buckets[((Integer.rotateLeft(acc, 5) - mix ^ state) & 0x7fffffff) % 8] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds up to 16 by 16 cells into one long. Rows are read top to bottom and each row right to
     * left. Null rows are skipped, so they match empty rows.
     */
    public long hashGrid(int[][] grid) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 619583644;
        int mix = reversed ^ 0x24ee189c;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int k = 0; k < cols; k++) {
                // Reads the row's first 16 cells in reverse: a row [a, b, c] gives c, b, a, and a
                // 20-cell row gives indices 15 down to 0.
                int v = grid[i][cols - 1 - k];
                // (mix * v) & 3 chooses the branch; v = 0 always gives case 0.
                switch (mix * v & 3) {
                    case 0:
                        state -= mix * acc;
                        break;
                    case 1:
                        mix ^= (this.seed + mix) * 57;
                        break;
                    default:
                        state = (state + state) * 529 ^ Integer.rotateLeft(acc, acc & 0x1f);
                        break;
                }
                int inner = acc + (acc - acc ^ (mix ^ state));
                int shift = state & 0x1f;
                int u = state - (Integer.rotateRight(mix, shift) + (mix >> shift));
                acc = inner - (this.seed + u) * 197;
                state = u + ((u + u) * 681 + (v + u) * 163);
            }
        }
        // Packs the high half from the mixed expression and the low half from acc, masked so a
        // negative acc does not sign-extend.
        return (long) (Integer.rotateLeft(acc, 31) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Spreads the first 64 characters over 11 bins, read last to first, each adding 1..4 to one
     * bin. Null text gives eleven zeros.
     */
    public int[] histogram11(String text) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 619583837;
        int mix = reversed ^ 0x24ee195d;
        String s = (text == null) ? "" : text;
        int len = Math.min(s.length(), 64);
        int[] bins = new int[11];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            state += ((acc | state) ^ acc & 0x207) + (Integer.reverseBytes(state) ^ state);
            int t;
            // acc + acc can overflow to negative, so a large positive acc can still take the else
            // branch.
            if (acc + acc > 21) {
                t = mix ^ Integer.rotateLeft(acc, c & 0x1f) + (state - acc);
            } else {
                t = mix - (Integer.reverseBytes(state) ^ state ^ acc << (state & 0x1f));
            }
            int step = acc + (acc + state ^ (acc ^ c));
            int shifted = t >>> (t & 0x1f);
            int current = this.seed;
            mix = t + (shifted - (state >> (current & 0x1f)));
            // ((step + mix) * 433) & 3 picks one of four updates, two of mix, one of step and one
            // of state.
            switch ((step + mix) * 433 & 3) {
                case 0:
                    mix += (state ^ state) - (mix << (current & 0x1f));
                    break;
                case 1:
                    step += ((mix | current) ^ mix & 0x324) + Integer.rotateRight(step, current & 0x1f);
                    break;
                case 2:
                    mix = (step + step) * 517 - mix * step;
                    break;
                case 3:
                    state ^= state >> (state & 0x1f);
                    break;
                default:
                    state += c + step ^ step >>> (step & 0x1f);
                    break;
            }
            acc = step ^ mix * mix;
            // Sign-cleared % 11 keeps the bin in 0..10; the weight (mix & 3) + 1 comes from the
            // mix just computed.
            bins[((Integer.rotateLeft(acc, 27) ^ state ^ mix) & 0x7fffffff) % 11] += (mix & 3) + 1;
        }
        return bins;
    }

    /**
     * Puts each of the first 32 values into one of 13 groups. It returns a TreeMap with keys 0..12
     * ascending and lists in input order. Each stored value is XORed with that element's acc,
     * which changes per element, so stored values cannot be undone with a single constant.
     */
    public Map<Integer, List<Integer>> groupByMod13(int[] input) {
        int state = this.seed;
        int acc = 0x24ee18bd ^ Integer.reverse(state);
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int value = input[i];
            int step = Integer.lowestOneBit(state) ^ acc ^ acc + acc;
            // k runs 2, 1, 0. Each round rebuilds acc from state and step, then moves state by
            // (acc + k) * 883.
            for (int k = 2; k >= 0; k--) {
                acc = acc & 0x20a ^ (acc | acc) ^ (state + step) * 77;
                state -= (acc + k) * 883;
            }
            state ^= Integer.rotateRight(state, state & 0x1f) + state * value;
            // Clearing the sign bit keeps the bucket in 0..12; for -1 it is 2147483647 % 13 = 9.
            int bucket = ((Integer.rotateLeft(step, 30) + acc ^ state) & 0x7fffffff) % 13;
            List<Integer> bucketList = groups.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                groups.put(bucket, bucketList);
            }
            bucketList.add(Integer.valueOf(value ^ acc));
        }
        return groups;
    }

    /**
     * Hashes at most the first 64 characters, read last to first, keyed by key ^ seed. Null text
     * behaves as "".
     */
    public int hashStringSeeded(String text, int key) {
        int mix = key ^ this.seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 619583639;
        int state = reversed ^ 0x24ee1897;
        String s = (text == null) ? "" : text;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            // rv depends only on acc and seed, and mx then combines it with mix and state.
            int rv = acc ^ Integer.rotateRight(acc, this.seed & 0x1f);
            int mx = mix ^ state - rv + (Integer.reverseBytes(rv) ^ rv);
            int current = this.seed;
            int step = state ^ (rv >> (current & 0x1f)) - (mx >>> (current & 0x1f));
            acc = Integer.rotateLeft(rv, mx & 0x1f) ^ step * step;
            mix = mx ^ (mx ^ acc) + (acc - this.seed);
            int diff = mix ^ acc;
            switch (diff & 3) {
                case 0:
                    step += acc - mix;
                    break;
                case 1:
                    // Only case 1 and the test below use c, so the character feeds acc and state
                    // only through those paths.
                    mix += acc ^ c;
                    break;
                case 2:
                    step = Integer.rotateLeft(step, this.seed & 0x1f) ^ ((mix | mix) ^ mix & 0x221);
                    break;
                default:
                    step += diff ^ (Integer.reverseBytes(mix) ^ acc);
                    break;
            }
            // The if branch usually runs. The else branch needs lowestOneBit(c) ^ acc to equal mix
            // exactly, and then state is set directly from step.
            if ((Integer.lowestOneBit(c) ^ acc) != mix) {
                acc -= this.seed + acc;
                state = (step & 0x2cf ^ (step | acc)) + (acc >>> (mix & 0x1f));
            } else {
                state = step ^ (Integer.lowestOneBit(c) ^ acc);
            }
        }
        return Integer.rotateLeft(acc, 7) ^ mix ^ state;
    }

    /**
     * Mixes x through a fresh HashMixer2's mixCode, then through one switch and one branch with
     * seed. The result depends on both seed and what mixCode returns for x.
     */
    public int mixWithScrambler(int x) {
        int code = new HashMixer2().mixCode(x);
        int mixer = seed ^ code;
        int j = 0x24ee1846 ^ Integer.reverseBytes(mixer);
        int t = mixer ^ j;
        int step = j - ((mixer | code) ^ mixer & 0x1bd);
        int acc = t ^ (t * mixer ^ (t + mixer) * 275);
        int local = step ^ step + acc;
        // Shift before mask gives 0..3; case 1 is the only one that rewrites mixer before the test
        // below.
        switch (mixer >> (local & 0x1f) & 3) {
            case 0: {
                int u = code + acc;
                local -= u * 359 - u * 729;
                break;
            }
            case 1:
                mixer = Integer.rotateLeft(local, seed & 0x1f) - (code ^ mixer);
                break;
            case 2:
                acc ^= acc << (seed & 0x1f);
                break;
            case 3:
                acc -= Integer.rotateRight(mixer, seed & 0x1f) - Integer.rotateRight(acc, code & 0x1f);
                break;
            default:
                local *= mixer;
                break;
        }
        // The signed sum local + mixer may wrap. At most 8 adds local into acc; otherwise mixer
        // takes the change.
        if (local + mixer <= 8) {
            acc += local;
        } else {
            mixer ^= seed + local + (Integer.highestOneBit(acc) ^ acc);
        }
        return Integer.rotateLeft(acc, 21) + local ^ mixer;
    }

    /**
     * Copies the map into a new LinkedHashMap in iteration order. Each key becomes prefix + key +
     * an unsigned hex suffix of 1 to 8 digits, and values pass through String.valueOf. A null map
     * gives an empty map, and a null prefix acts as "". If two built keys collide, the later value
     * replaces the earlier one at the first position.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 619584211;
        int mix = reversed ^ 0x24ee1ad3;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            // Four rounds fold state and mix into acc; the key does not enter until the shift
            // below.
            for (int k = 0; k < 4; k++) {
                acc = acc - (state >> (mix & 0x1f) ^ mix + state) ^ state * state;
            }
            // The key's hash supplies only this five-bit shift, used for both rotations of state
            // and mix.
            int shift = kh & 0x1f;
            int t = acc - (Integer.rotateRight(state, shift) ^ Integer.rotateLeft(state, state & 0x1f));
            mix = t - this.seed;
            acc = t ^ (state ^ t);
            state ^= Integer.rotateRight(mix, shift);
            String newKey = pre + key + Integer.toHexString(Integer.rotateLeft(acc, 3) ^ state ^ mix);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 16 by 16 cells into one long, reading rows top to bottom and cells left to
     * right. Null rows are skipped.
     */
    public long hashGridRows(int[][] grid) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 619583385;
        int mix = bits ^ 0x24ee1799;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int k = 0; k < cols; k++) {
                int v = grid[i][k];
                state ^= Integer.rotateRight(mix, this.seed & 0x1f) ^ mix + v;
                int t = ((this.seed | mix) ^ mix & 0x3a0) + (Integer.reverse(v) ^ mix);
                // A signed compare with the cell value. For example, v = -1 makes the test true
                // unless the left side is also negative and below -1.
                if ((Integer.bitCount(t) ^ state) > v) {
                    int u = state + (Integer.bitCount(v) ^ state);
                    state = u ^ t * mix - ((u | mix) ^ u & 0x114);
                } else {
                    t -= (mix + t) * 803 - (state + t);
                }
                acc = t - (state ^ state);
                mix -= acc - state ^ acc - this.seed;
            }
        }
        // Packs (rotateLeft(acc, 7) + mix) ^ state into the high half and the masked acc into the
        // low half.
        return (long) (Integer.rotateLeft(acc, 7) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits the reversed first 64 characters into chunks. Characters are appended last to first,
     * and a chunk closes whenever the mixer's bit 2 is zero. Joining the parts gives the reverse
     * of that prefix: "abc" might split as ["cb", "a"]. Null or empty text gives an empty list.
     */
    public List<String> splitChunks(String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 619584128;
        int mix = reversed ^ 0x24ee1a80;
        String s = (text == null) ? "" : text;
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int current = this.seed;
            int t = state + ((state + current) * 325 - (acc + state) * 121);
            int step = t + ((t | mix) ^ t & 0x81);
            switch ((mix ^ current) & 3) {
                case 0:
                    acc = mix * current;
                    break;
                case 1:
                    mix = Integer.bitCount(mix) ^ acc ^ (acc ^ mix);
                    break;
                case 2:
                    acc -= Integer.highestOneBit(acc) ^ mix ^ acc >> (c & 0x1f);
                    break;
                case 3:
                    step ^= acc - acc - mix * step;
                    break;
                default:
                    mix ^= (step + mix) * 171;
                    break;
            }
            for (int k = 0; k < 4; k++) {
                if ((step ^ this.seed) <= step) {
                    mix -= acc - mix + (this.seed + mix);
                } else {
                    step += mix * step;
                }
            }
            state = step + (step - this.seed ^ Integer.rotateRight(acc, mix & 0x1f));
            acc += (mix + mix) * 365;
            // The character is appended before the split test, so each chunk holds at least one
            // character and no empty string is added.
            sb.append(c);
            // & 4 tests a single bit, so on average about half the characters close a chunk.
            if (((Integer.rotateLeft(acc, 18) - mix ^ state) & 4) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Any characters left after the last split become the final part.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * Counts the first 32 tokens under keys made of the trimmed token plus a hex suffix in 0..1f,
     * in order of first appearance. Each token's hashCode drives the mixer, and null tokens hash
     * as 0 with base "".
     */
    public Map<String, Integer> countStrings(String[] tokens) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 619584335;
        int mix = reversed ^ 0x24ee1b4f;
        int len = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String token = tokens[i];
            int h = (token == null) ? 0 : token.hashCode();
            int tmp = (state | acc) ^ acc & 0x1cd;
            mix = mix ^ mix ^ (Integer.highestOneBit(h) ^ tmp);
            // When the test is true, tmp is rebuilt from mix and acc; otherwise acc absorbs tmp.
            // In both paths state is then recomputed from tmp.
            if ((Integer.bitCount(mix) ^ tmp) > acc) {
                tmp = (mix >>> (h & 0x1f)) + Integer.rotateLeft(acc, this.seed & 0x1f);
            } else {
                acc -= (tmp + tmp) * 501 ^ mix - acc;
            }
            state = tmp ^ mix * mix + (tmp - this.seed);
            String raw = tokens[i];
            String base = (raw == null ? "" : raw.trim());
            String key = base + Integer.toHexString((Integer.rotateLeft(acc, 16) ^ state ^ mix) & 0x1f);
            Integer count = result.get(key);
            result.put(key, (count == null) ? 1 : count + 1);
        }
        return result;
    }

    /**
     * Returns one printable character (' ' to '_') per input character for the first 64
     * characters. The output is in reverse order: output 0 comes from the last of those
     * characters. Null text gives "".
     */
    public String scrambleString(String text) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 619583856;
        int mix = bits ^ 0x24ee1970;
        String s = (text == null) ? "" : text;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int shift = state & 0x1f;
            int step = (state >> shift) - mix * this.seed;
            int t;
            // The if branch runs only when rotating step left by state's low five bits gives
            // exactly the character code.
            if (Integer.rotateLeft(step, shift) == c) {
                state = Integer.rotateLeft(step, step & 0x1f) - (acc + step) * 175;
                t = acc + (state * c + Integer.rotateLeft(state, state & 0x1f));
            } else {
                t = acc ^ acc << (c & 0x1f);
            }
            acc = t + this.seed * t;
            // The unsigned right shift by c & 0x1f and the left shift by state & 0x1f both come
            // from step.
            mix = (step >>> (c & 0x1f)) - (step << (state & 0x1f));
            sb.append((char) (((Integer.rotateLeft(acc, 19) + mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits the first 64 characters, in order, into chunks. A chunk closes whenever the mixer's
     * bits 1 and 2 are both zero. Joining the parts gives back that prefix unchanged, and null or
     * empty text gives an empty list.
     */
    public List<String> splitBySignal(String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 619583980;
        int mix = reversed ^ 0x24ee19ec;
        String s = (text == null) ? "" : text;
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int t = acc - ((Integer.bitCount(this.seed) ^ state) - (Integer.bitCount(mix) ^ acc));
            for (int k = 0; k < 4; k++) {
                // Each of the four rounds either lowers state or grows t; t then sets acc.
                if ((Integer.reverseBytes(mix) ^ state) <= mix) {
                    state -= Integer.rotateLeft(mix, mix & 0x1f) ^ state << (this.seed & 0x1f);
                } else {
                    t += Integer.reverseBytes(t) ^ mix;
                }
            }
            acc = t - (mix + t);
            mix += (acc | acc) ^ acc & 0x2b6 ^ acc - this.seed;
            switch ((Integer.reverse(acc) ^ mix) & 3) {
                case 0:
                    acc ^= mix ^ mix;
                    break;
                case 1:
                    acc ^= (acc >>> (this.seed & 0x1f)) + (mix ^ c);
                    break;
                default:
                    state += (state | acc) ^ state & 0x2f9 ^ (Integer.reverseBytes(acc) ^ acc);
                    break;
            }
            // state rotates right by c & 0x1f, so the character steers the next iteration's state.
            state = Integer.rotateRight(state, c & 0x1f);
            sb.append(c);
            // & 6 needs two bits to be zero, so on average about one character in four closes a
            // chunk.
            if (((Integer.rotateLeft(acc, 23) ^ state ^ mix) & 6) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * Returns the last index among the first 32 elements whose derived value equals target, or -1.
     * target also seeds mixer and r, so changing it changes the whole sequence.
     */
    public int findIndexOf(int[] data, int target) {
        int mixer = seed ^ target;
        int r = 0x24ee19bf ^ Integer.reverseBytes(mixer);
        int count = (data == null) ? 0 : Math.min(data.length, 32);
        int idx = -1;
        for (int i = 0; i < count; i++) {
            int v = data[i];
            int step = Integer.bitCount(seed) ^ mixer;
            // (mixer * mixer) & 3 chooses the update. A square is always 0 or 1 mod 4, so only
            // cases 0 and 1 occur.
            switch (mixer * mixer & 3) {
                case 0:
                    mixer ^= mixer - step;
                    break;
                case 1:
                    mixer ^= step ^ r;
                    break;
                default:
                    step -= seed * mixer;
                    break;
            }
            int t = r - (Integer.rotateLeft(step, r & 0x1f) - (r + mixer));
            mixer -= (Integer.highestOneBit(mixer) ^ mixer) - ((step | t) ^ step & 0x3c1);
            // The element v enters r here, partly masked with mixer.
            r = Integer.lowestOneBit(t) ^ mixer ^ ((v | mixer) ^ mixer & 0x1d0);
            if ((Integer.rotateLeft(step, 27) ^ mixer ^ r) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Folds the first 32 longs into one long, reading them last to first. Null data returns the
     * packed starting state.
     */
    public long hashLongs(long[] data) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 619583643;
        int mix = reversed ^ 0x24ee189b;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < len; i++) {
            long v = data[len - 1 - i];
            // Folds both 32-bit halves into one int: 0x0000000100000002L gives 1 ^ 2 = 3.
            int low = (int) (v ^ v >>> 32);
            int current = this.seed;
            int t = state - current - (mix + state) * 739;
            int u;
            // The left side is masked with 0x70 after the OR. The choice sets whether t is rebuilt
            // from the folded value, or the folded value goes straight into u.
            if (((current | mix) ^ mix & 0x70) <= t) {
                t = Integer.rotateLeft(state, mix & 0x1f) ^ (Integer.reverse(low) ^ mix);
                u = state + (t + t);
            } else {
                u = state ^ low;
            }
            acc = mix - t;
            state = u - u ^ Integer.rotateLeft(acc, mix & 0x1f);
        }
        return (long) (Integer.rotateLeft(acc, 18) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps the first 32 bytes to as many output bytes, keyed by key ^ seed. Each byte sets only
     * the rotation amount b & 0x1f of the output expression, so bytes that agree in their low five
     * bits give the same output byte at the same position.
     */
    public byte[] mixBytesKeyed(byte[] input, int key) {
        int mixer = key ^ seed;
        int j = 0x24ee19da ^ Integer.reverse(mixer);
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = input[i];
            for (int k = 0; k < 4; k++) {
                if ((j + k) * 715 < j) {
                    Integer.reverse(j);
                }
            }
            // mixer and j advance each byte independently of the byte value, so the sequence they
            // follow depends only on key, seed and position.
            mixer ^= mixer + j;
            j += mixer - seed;
            out[i] = (byte) (Integer.rotateLeft(Integer.rotateRight(mixer, b & 0x1f) - Integer.rotateRight(j, seed & 0x1f),
                    16) + j ^ mixer);
        }
        return out;
    }

    /**
     * Scales the first 32 doubles by a positive factor, (1..128) / (|mix| + 1), keeping signs,
     * zeros, NaN and infinities. acc is rebuilt from its bit count and mix at each element.
     */
    public double[] scaleDoublesKeyed(double[] input) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 619583679;
        int mix = reversed ^ 0x24ee18bf;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int low = (int) Double.doubleToLongBits(input[i]);
            acc = Integer.bitCount(acc) ^ mix;
            for (int k = 0; k < 4; k++) {
                acc ^= Integer.rotateLeft(mix, mix & 0x1f) ^ acc * mix;
            }
            mix -= acc + low;
            // This is state -= (mix - low) ^ ((state + mix) * 61); the element's low bits enter
            // both mix and state.
            state -= mix - low ^ (state + mix) * 61;
            out[i] = input[i] * (((Integer.rotateLeft(acc, 25) + mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Returns running totals: out[i] is the sum, after i + 1 elements, of the negated packed longs
     * from each step. Arithmetic wraps on overflow. For example, packed values 5 then 3 give out =
     * [-5, -8].
     */
    public long[] accumulateLongs(int[] data) {
        int a = this.seed;
        int bits = Integer.bitCount(a);
        int ref = 619583955;
        int b = bits ^ 0x24ee19d3;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[len];
        long total = 0L;
        for (int i = 0; i < len; i++) {
            int item = data[i];
            int t = a ^ ref - ref + ((b | ref) ^ b & 0x187);
            // t ^ t is always 0, so this branch runs when t is non-zero. Only the else branch,
            // where t is 0, folds item into a.
            if ((t ^ t) != t) {
                ref = Integer.rotateLeft(ref, this.seed & 0x1f) ^ (t + ref) * 79;
                a = b + b;
            } else {
                a = t ^ (item * ref ^ (Integer.lowestOneBit(ref) ^ ref));
            }
            b ^= b - b + (b >>> (b & 0x1f));
            ref = ref - (Integer.rotateRight(b, this.seed & 0x1f) ^ b * a)
                    - ((Integer.highestOneBit(b) ^ a) - (a - a));
            for (int k = 0; k < 3; k++) {
                b ^= Integer.rotateRight(ref, a & 0x1f);
            }
            // Subtracting from total, not assigning, makes each entry depend on all earlier packed
            // values.
            total -= (long) (Integer.rotateLeft(ref, 9) + b ^ a) << 32 ^ ref & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Spreads the first 64 characters, read last to first, over 13 bins, each adding (acc & 3) +
     * 1, that is 1..4.
     */
    public int[] histogram13(String text) {
        int state = this.seed;
        int acc = 0x24ee17eb ^ Integer.reverse(state);
        String s = (text == null) ? "" : text;
        int len = Math.min(s.length(), 64);
        int[] counts = new int[13];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int mixer = state * acc ^ (state ^ acc);
            int shift = c & 0x1f;
            // The shift binds before & 3. For characters with c & 0x1f of 2 or more, such as 'b'
            // (98), case 0 is taken; space (32) shifts by 0 and uses state's two low bits.
            switch (state << shift & 3) {
                case 0:
                    mixer += mixer * mixer - mixer * acc;
                    break;
                case 1:
                    mixer += mixer - this.seed;
                    break;
                case 2:
                    acc ^= Integer.rotateLeft(state, acc & 0x1f) - (state ^ c);
                    break;
                case 3:
                    acc -= mixer + acc - (state ^ mixer);
                    break;
                default:
                    state ^= mixer >>> shift ^ (state ^ mixer);
                    break;
            }
            int t = this.seed + state;
            int stateShift = state & 0x1f;
            int u = acc ^ t - Integer.rotateLeft(acc, stateShift);
            acc = u ^ ((u | mixer) ^ u & 0x259 ^ (mixer + u) * 417);
            int pick;
            // The result depends on rotating mixer right by state's low five bits and comparing
            // the signed values, and chooses how pick combines mixer, acc and c.
            if (Integer.rotateRight(mixer, stateShift) < mixer) {
                int folded = mixer ^ (acc ^ acc);
                pick = folded + (acc * folded + (c + acc));
            } else {
                pick = mixer + this.seed * acc;
            }
            // Sign-cleared % 13 keeps the bin in 0..12.
            counts[((Integer.rotateLeft(pick, 2) + acc ^ state) & 0x7fffffff) % 13] += (acc & 3) + 1;
        }
        return counts;
    }

    /**
     * Scales the first 32 doubles by a positive factor, (1..128) / (|mixerLocal| + 1), keeping
     * signs, zeros, NaN and infinities. state, acc and mixerLocal carry across elements.
     */
    public double[] transformDoublesKeyed(double[] input) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 619583537;
        int mixerLocal = reversed ^ 0x24ee1831;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int low = (int) Double.doubleToLongBits(input[i]);
            int step = acc - (this.seed ^ state);
            // Four rounds; the element's low bits multiply step in each, and step is then rebuilt
            // from mixerLocal rotated by k.
            for (int k = 0; k < 4; k++) {
                state -= step * low ^ mixerLocal * state;
                step = Integer.rotateLeft(mixerLocal, k & 0x1f) - Integer.rotateRight(state, this.seed & 0x1f);
            }
            int shm = low & 0x1f;
            int t = mixerLocal - (Integer.rotateLeft(state, shm) + (mixerLocal + step) * 543);
            int u = t - (Integer.rotateRight(t, shm) + low * step);
            acc = step - (step + u) * 367;
            mixerLocal = u + (u + u - acc * state);
            // The cast to double before Math.abs keeps the denominator at 1.0 or more, even for
            // Integer.MIN_VALUE.
            double denom = Math.abs((double) mixerLocal) + 1.0;
            out[i] = input[i] * (((Integer.rotateLeft(acc, 19) ^ state ^ mixerLocal) & 0x7f) + 1.0) / denom;
        }
        return out;
    }

    /**
     * Combines two ints with seed: it takes the greatest common divisor of two positive longs
     * built from them and XORs in a mixed int. The int part sign-extends when widened, so a
     * negative value sets all 32 high bits of the result.
     */
    public long mixPair(int first, int second) {
        int mix = first ^ second ^ this.seed;
        int b2 = (Integer.bitCount(mix) ^ 0x24ee1842 ^ (Integer.lowestOneBit(first) ^ 0x24ee1842))
                - (mix + 619583554) * 435;
        int r = b2 + first + (b2 - 619583554);
        int current = this.seed;
        // The if branch needs first ^ second ^ seed to exceed seed by exactly 7. Otherwise b2 is
        // reduced instead.
        if (mix - current == 7) {
            mix ^= r >> (r & 0x1f);
            r ^= mix >>> (current & 0x1f);
        } else {
            b2 -= b2 ^ mix;
        }
        // The long cast comes before Math.abs, so Integer.MIN_VALUE gives 2147483648. Adding (mix
        // & 0xff) + 1 keeps M and N at 1 or more, so the loop below never divides by zero.
        long M = Math.abs((long) first) + (mix & 0xff) + 1L;
        long N = Math.abs((long) second) + (r & 0xff) + 1L;
        // Euclid's algorithm
        while (N != 0L) {
            // Euclid's remainder steps: M = 5, N = 9 go to (9, 5), (5, 4), (4, 1), (1, 0), giving
            // 1. The result is always at least 1.
            long t = M % N;
            M = N;
            N = t;
        }
        // Reads as M ^ (mix ^ (rotateLeft(r, 12) - b2)), with the int part widened to long before
        // the XOR with M.
        return M ^ (mix ^ Integer.rotateLeft(r, 12) - b2);
    }

    /**
     * Hashes the first 64 characters, in order, keyed by key ^ seed. Null text acts as "", which
     * returns a value from the key and seed alone.
     */
    public int hashStringWith(String text, int key) {
        int mixer0 = key ^ seed;
        int reversed = Integer.reverse(mixer0);
        int mixer = 619583782;
        int j = reversed ^ 0x24ee1926;
        String s = (text == null) ? "" : text;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int lhs = mixer0 + (mixer0 ^ c ^ (Integer.reverseBytes(seed) ^ mixer0));
            for (int k = 0; k < 2; k++) {
                // An unsigned shift of lhs by its own low five bits. The result is at most k (0 or
                // 1) only for small results or for a negative lhs shifted by 0.
                if (lhs >>> (lhs & 0x1f) <= k) {
                    j -= (Integer.lowestOneBit(lhs) ^ j) + (j - seed);
                } else {
                    mixer -= (j | j) ^ j & 0x3c7 ^ (Integer.bitCount(seed) ^ mixer);
                }
            }
            int t = lhs - ((lhs + j) * 875 - Integer.rotateRight(lhs, mixer & 0x1f));
            for (int k = 0; k < 2; k++) {
                mixer -= mixer + mixer;
            }
            // mixer0 carries the character, t and j into the next character's lhs.
            mixer0 = t + (c + j);
            j -= (mixer0 | mixer0) ^ mixer0 & 0x2ce ^ ((seed | mixer) ^ mixer & 0x73);
        }
        return Integer.rotateLeft(mixer, 21) - j ^ mixer0;
    }

    /**
     * Returns one printable character (' ' to '_') per input character for the first 64
     * characters, in order. Null text gives "".
     */
    public String maskText(String text) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 619583799;
        int mix = reversed ^ 0x24ee1937;
        String s = (text == null) ? "" : text;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int t = mix ^ mix * state;
            acc += (state >>> (t & 0x1f)) - Integer.rotateLeft(acc, this.seed & 0x1f);
            int current = this.seed;
            mix = t + current;
            // This is (state - c) & 3, so the character picks which of the four updates runs.
            switch (state - c & 3) {
                case 0:
                    state = Integer.rotateRight(state, current & 0x1f) ^ (state ^ state);
                    break;
                case 1:
                    mix -= (mix + acc) * 373 + (c + state);
                    break;
                case 2:
                    state = c * mix + (acc + mix);
                    break;
                default:
                    state += Integer.reverseBytes(acc) ^ state;
                    break;
            }
            // The low six bits of rotateLeft(acc, 4) ^ state ^ mix, plus 32, give the output
            // character.
            sb.append((char) (((Integer.rotateLeft(acc, 4) ^ state ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public long digestLongs(long[] data) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 619584111;
        int mix = reversed ^ 0x24ee1a6f;
        // Null data counts as length 0 and more than 32 elements as 32; with no rounds the packed
        // starting values are returned.
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < len; i++) {
            long value = data[i];
            mix += Integer.rotateRight(mix, acc & 0x1f) + ((acc | acc) ^ acc & 0xb7);
            for (int k = 0; k < 1; k++) {
                state ^= (acc ^ acc) + (this.seed ^ mix);
                acc += mix ^ acc ^ state + k;
            }
            int sum = acc + state;
            state ^= this.seed * sum - (state + sum) * 367;
            acc = sum + Integer.rotateLeft(state, state & 0x1f);
        }
        // Packs (rotateLeft(acc, 19) + mix) ^ state into the high half and the masked acc into the
        // low half.
        return (long) (Integer.rotateLeft(acc, 19) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Copies the map into a new LinkedHashMap in iteration order. Each key becomes prefix + key +
     * an unsigned hex suffix, and values pass through String.valueOf. A null map gives an empty
     * map, and a null prefix acts as "". Colliding built keys keep the later value at the first
     * position.
     */
    public Map<String, String> tagMapKeys(Map<String, String> input, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 619583603;
        int mix = reversed ^ 0x24ee1873;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            // The key's hash sets only how far mix is shifted before it is subtracted from state.
            state -= mix >> (key.hashCode() & 0x1f);
            int t = acc - Integer.rotateLeft(state, this.seed & 0x1f);
            // k runs 1 then 0. The if branch needs state, XORed with seed's lowest set bit, to
            // equal t exactly.
            for (int k = 1; k >= 0; k--) {
                if ((Integer.lowestOneBit(this.seed) ^ state) == t) {
                    state += t * mix + Integer.rotateRight(mix, t & 0x1f);
                } else {
                    mix ^= mix ^ k;
                }
            }
            acc = t ^ (t - t ^ state - this.seed);
            // This is (rotateLeft(acc, 14) + mix) ^ state, printed as unsigned hex.
            String newKey = pre + key + Integer.toHexString(Integer.rotateLeft(acc, 14) + mix ^ state);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns one printable character (' ' to '_') per input character for the first 64
     * characters, read last to first. Output position i comes from input position len - 1 - i.
     * Null text gives "".
     */
    public String scrambleReversed(String text) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 619583634;
        int mix = reversed ^ 0x24ee1892;
        String s = (text == null) ? "" : text;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int current = this.seed;
            // The branch follows the low two bits of state ^ seed: case 0 folds c into mix, case 1
            // rebuilds mix, and the rest leave acc as it is.
            switch ((state ^ current) & 3) {
                case 0:
                    mix += Integer.rotateRight(mix, current & 0x1f) ^ acc + c;
                    break;
                case 1:
                    mix -= mix + acc;
                    break;
                default:
                    acc += mix ^ mix;
                    break;
            }
            acc ^= (state ^ c) - mix * mix;
            int t = (state | state) ^ state & 0x5e ^ ((this.seed | acc) ^ acc & 0x124);
            // The character multiplies state, so c = 0 leaves only the acc * t term.
            state += c * state + acc * t;
            mix = (acc - t ^ (state ^ acc)) - (acc + state - Integer.rotateLeft(state, acc & 0x1f));
            sb.append((char) (((Integer.rotateLeft(acc, 3) ^ state ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }
}
