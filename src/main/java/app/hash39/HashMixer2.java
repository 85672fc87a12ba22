/*
 * Turns arrays, strings, maps and int pairs into deterministic scrambled results by running small
 * integer mixing rounds over local registers (usually named state, hash and mix). Each register
 * starts from the public seed and a constant specific to the method. No method writes a field, so
 * calls are independent and repeatable. The only shared input is seed, and changing it changes
 * every later result. Inputs are capped at 32 array elements, 64 characters or 16 by 16 nested
 * values, and null is treated as empty. Results are rescaled doubles, bucket counts, grouped or
 * tagged maps, sorted hashes, a match index, or a long built from a gcd or from two folded 32-bit
 * halves.
 */
package app.hash39;

import app.hash33.HashMixer10;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer2 {
    /**
     * Every method reads this, both as a starting register and inside the rounds. With the default
     * value, seed & 0x1f is 7, so shifts and rotations keyed on it move by 7 bits.
     */
    public int seed = 375431;
    public final long salt;

    public HashMixer2() {
        salt = 34018462L;
    }

    /**
     * Returns one output per input, up to 32. Each value is multiplied by a factor from 1 to 128
     * and divided by |mix| + 1, where mix is the register after that element's round. Registers
     * carry over between elements, so each output also depends on the earlier elements. Example: a
     * masked value of 5 with mix at 0 gives values[i] * 6 / 1.
     */
    public double[] mixDoubles(double[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int hash = 34019176;
        int mix = reversed ^ 0x2071768;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern, so inputs such as 1.0
            // or 2.0, whose low mantissa bits are all zero, contribute bits = 0 to the mixing.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = state + (((state | this.seed) ^ state & 0x52) - (state + this.seed) * 723);
            int u = t - ((mix ^ t) - ((this.seed | t) ^ t & 0xfa));
            Integer.rotateRight(mix, mix & 0x1f);
            for (int j = 0; j < 3; j++) {
                u = mix + hash;
            }
            // The product wraps on overflow, so the sign of (u + hash) * 907, and with it the
            // branch taken, can flip for large operands.
            if ((u + hash) * 907 > hash) {
                mix += hash * hash ^ Integer.rotateLeft(hash, u & 0x1f);
                u = Integer.rotateLeft(u, bits & 0x1f);
            } else {
                hash = (mix ^ hash) + (hash + bits);
            }
            state = (u ^ ((hash | this.seed) ^ hash & 0x173)) - (((hash | mix) ^ hash & 0x10c) - (this.seed + mix) * 89);
            // & 0x7f keeps 0..127 and + 1.0 turns that into a factor of 1..128. Casting mix to
            // double before Math.abs keeps Integer.MIN_VALUE positive (2147483648), so the divisor
            // is at least 1. NaN and infinite inputs stay NaN or infinite, and 0.0 stays zero.
            out[i] = values[i] * (((Integer.rotateLeft(hash, 15) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Has the same output shape as mixDoubles: a factor of 1..128 over |mix| + 1, with length
     * capped at 32. Each element first picks one of two state updates, then rebuilds mix and hash
     * from the new state.
     */
    public double[] foldDoubles(double[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int hash = 34019136;
        int mix = reversed ^ 0x2071740;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            // True whenever mix + bits does not wrap below bits; for example, with bits = 0 it
            // reduces to mix > 0.
            if (mix + bits > bits) {
                // state ^ state is zero, so state becomes -(seed + hash), with wraparound.
                state = (state ^ state) - (this.seed + hash);
                hash = hash ^ mix ^ (mix + state) * 871;
            } else {
                state = Integer.rotateRight(hash, bits & 0x1f) + ((state | hash) ^ hash & 0xc3);
            }
            // hash - hash is zero, so t equals hash here, and Integer.bitCount(t) then feeds a
            // value from 0 to 32 into mix.
            int t = hash + (hash - hash);
            mix = state - bits - (mix ^ ((this.seed + mix) * 459 ^ mix * state) ^ Integer.bitCount(t));
            hash = t ^ (this.seed + state) * 785;
            out[i] = values[i] * (((Integer.rotateLeft(hash, 19) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Produces one character for each of the first 64 input characters. Each character falls in
     * 32..95 because the mixed value is masked to 6 bits and offset by 32, and null gives an empty
     * string. Registers carry across characters, so changing one character can change that
     * position and all later ones.
     */
    public String digestString(String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int hash = 34018524;
        int mix = reversed ^ 0x20714dc;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            int u = state - mix * mix;
            // Selects a case from the low two bits of seed + mix; values 2 and 3 both fall through
            // to default.
            switch ((this.seed + mix) & 3) {
                case 0:
                    mix += hash + hash ^ (Integer.highestOneBit(u) ^ hash);
                    break;
                case 1:
                    // Precedence makes this u -= (u + c) ^ (hash * hash).
                    u -= u + c ^ hash * hash;
                    break;
                default:
                    mix ^= mix + hash;
                    break;
            }
            int w = hash - mix * u;
            int z = w ^ (u * c ^ (w ^ w));
            // z ^ z is zero, so state becomes the negated left rotation of mix.
            state = (z ^ z) - Integer.rotateLeft(mix, u & 0x1f);
            hash = state * c - (z & 0x376 ^ (c | z));
            // Example: a masked value of 33 yields character 65, 'A', and a masked 0 yields a
            // space.
            sb.append((char) (((Integer.rotateLeft(hash, 9) - mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Emits a running XOR: out[i] is the XOR of the contributions of elements 0..i, so out[i] ^
     * out[i-1] isolates element i's contribution.
     */
    public long[] mixIntsToLongs(int[] values) {
        int state = this.seed;
        int hash = Integer.bitCount(state) ^ 0x20715e7;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int j = 0; j < 3; j++) {
                // Adds a rotated copy of hash to itself unless hash - seed equals state exactly;
                // this runs three times and rechecks the test on each pass.
                if (hash - this.seed != state) {
                    hash += Integer.rotateLeft(hash, this.seed & 0x1f);
                } else {
                    hash -= hash * 34018791 - ((0x20715e7 | hash) ^ 0xc3);
                }
            }
            for (int j = 0; j < 4; j++) {
                // Four multiply-and-XOR rounds that fold seed + state into hash.
                hash ^= 34018791 * hash + (this.seed + state) * 315;
            }
            int t = state - ((hash | v) ^ hash & 0x18f);
            // The unsigned shift by seed & 0x1f (7 by default) shrinks the constant before it is
            // subtracted.
            hash -= (34018791 >>> (this.seed & 0x1f)) - (t + hash);
            int u = (hash ^ v) + (t + v);
            state = 34018791 * u + u;
            // Precedence groups this as ((long) (rotated + hash ^ state) << 32) ^ (34018791 &
            // 0xffffffffL). The mixed int therefore fills the high 32 bits, and the low half of
            // every contribution is the same constant. Once XORed into acc, the low 32 bits
            // alternate between that constant and zero from one element to the next.
            acc ^= (long) (Integer.rotateLeft(34018791, 11) + hash ^ state) << 32 ^ 34018791 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Hashes each input, up to 32, into a new int and then sorts those hashed ints, not the
     * inputs; desc selects descending order. The sort is a stable insertion sort, quadratic but
     * bounded by the 32-element cap.
     */
    public int[] sortInts(int[] values, boolean desc) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int hash = 34018788;
        int mix = reversed ^ 0x20715e4;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            state ^= (hash + state) * 291 - ((hash | hash) ^ hash & 0x28f);
            mix -= Integer.reverseBytes(this.seed) ^ mix ^ hash - v;
            hash = (hash + (state - v - (mix >> (state & 0x1f))) ^ state) + (Integer.highestOneBit(this.seed) ^ mix);
            for (int j = 0; j < 2; j++) {
                // The left shift by seed & 0x1f can push bits off the top and change the sign, and
                // the comparison is signed.
                if (state << (this.seed & 0x1f) > mix) {
                    mix ^= this.seed * mix;
                } else {
                    hash ^= mix - this.seed;
                }
            }
            // Precedence reads this as (rotateLeft(hash, 19) - mix) ^ state.
            out[i] = Integer.rotateLeft(hash, 19) - mix ^ state;
        }
        // insertion sort, comparator flips by desc
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                // Elements move right only while strictly greater (ascending) or strictly smaller
                // (descending), so equal values keep their relative order. Example, ascending on
                // {3, 1, 2}: key 1 shifts 3, giving {1, 3, 2}; key 2 shifts 3 and stops at 1,
                // giving {1, 2, 3}.
                boolean cond = desc ? (out[j] < key) : (out[j] > key);
                if (!cond) break;
                out[j + 1] = out[j];
                j--;
            }
            // j + 1 is the first slot whose left neighbour does not need to move, or 0 if the key
            // passed every element.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Mixes x, y and seed through three rounds. It then takes the gcd of two operands, each built
     * from |x| or |y| plus a mixed low byte plus 1, and XORs that gcd with further mixing output.
     */
    public long gcdMix(int x, int y) {
        int t = x ^ y ^ this.seed;
        int bitCount = Integer.bitCount(t);
        int hash = 34019412;
        int mix = bitCount ^ 0x2071854;
        for (int i = 0; i < 3; i++) {
            t ^= hash * x - (t - this.seed);
            hash ^= hash * t ^ Integer.rotateLeft(mix, t & 0x1f);
        }
        int diff = t - hash;
        int folded = diff - (mix ^ Integer.reverseBytes(hash));
        int alt;
        // t - t is zero, so this branch runs only when x == 0.
        if (t - t == x) {
            folded ^= diff - t * t;
            alt = t ^ folded + this.seed - (t >>> (this.seed & 0x1f));
        } else {
            alt = t + this.seed * t;
        }
        int sum = folded - (hash - x ^ (alt + alt) * 343) + alt;
        int tail = alt - (((hash | x) ^ hash & 0x309) + (hash + sum));
        // Widening to long before Math.abs keeps x = Integer.MIN_VALUE positive (2147483648).
        // Adding a low byte (0..255) and 1 makes both operands at least 1, so the loop below
        // terminates and the gcd is at least 1.
        long u1 = Math.abs((long) x) + (tail & 0xff) + 1L;
        long u2 = Math.abs((long) y) + (hash & 0xff) + 1L;
        // Euclid's algorithm
        while (u2 != 0) {
            // Example: u1 = 12 and u2 = 18 step to (18, 12), then (12, 6), then (6, 0), leaving 6
            // in u1.
            long tmp = u1 % u2;
            u1 = u2;
            u2 = tmp;
        }
        // Precedence reads this as u1 ^ (tail ^ (rotateLeft(hash, 11) + sum)). The int is
        // sign-extended to long, so a negative value sets all of the result's upper 32 bits.
        return u1 ^ (tail ^ Integer.rotateLeft(hash, 11) + sum);
    }

    /**
     * Produces the same scaled output as mixDoubles. Per element it derives b1 and b2 from the
     * registers and the low 32 bits of the value, then runs a three-round branching update of
     * state. Finally it chooses whether to update b1 or hash.
     */
    public double[] rotateDoubles(double[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 34019130;
        int mix = bitCount ^ 0x207173a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int b1 = mix ^ ((this.seed | mix) ^ mix & 0x258) - (mix - mix);
            int b2 = state ^ hash + bits - (hash - bits);
            state = b2 & 0x13b ^ (b2 | bits);
            for (int k = 0; k < 3; k++) {
                // True when b1 ^ k is negative or does not exceed the round number k, which runs
                // 0..2.
                if ((b1 ^ k) <= k) state ^= b1 * b1;
                else state += hash + state;
            }
            // The comparison is signed, so any rotation with the top bit set counts as <= 16.
            if (Integer.rotateRight(b1, state & 0x1f) <= 16) {
                b1 += bits * hash + (state & 0x10c ^ (this.seed | state));
                state = b1 + b1;
            } else {
                hash ^= Integer.highestOneBit(bits) ^ state ^ b1 + state;
            }
            mix = b1 - (state >>> (hash & 0x1f) ^ (b1 ^ b1));
            out[i] = values[i] * (((Integer.rotateLeft(hash, 28) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Produces the same scaled output as mixDoubles. A branch chosen by a wrapping product comes
     * first, followed by four rounds that feed state and mix into each other.
     */
    public double[] blendDoubles(double[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 34019435;
        int mix = bitCount ^ 0x207186b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            // Precedence groups this as (state + (((state | bits) ^ (state & 0x1d5)) - (seed +
            // hash))) ^ (hash + hash).
            state = state + (((state | bits) ^ state & 0x1d5) - (this.seed + hash)) ^ hash + hash;
            if ((mix + state) * 169 > mix) {
                hash += state + bits;
                state += hash + state;
            } else {
                hash -= (Integer.highestOneBit(state) ^ mix) + Integer.rotateLeft(state, hash & 0x1f);
            }
            for (int j = 0; j < 4; j++) {
                mix -= state - this.seed;
                state -= (hash + mix) * 5 + (Integer.reverse(mix) ^ state);
            }
            int t = mix ^ Integer.rotateLeft(hash, bits & 0x1f);
            mix = t - ((t ^ hash) + (hash - this.seed));
            out[i] = values[i] * (((Integer.rotateLeft(hash, 6) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Assigns each input, up to 32, to a bucket from 0 to 10 and stores v ^ mix, not v itself, in
     * that bucket. Only buckets that receive something appear, in the order first reached, and
     * each list keeps input order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int hash = 34018638;
        int mix = reversed ^ 0x207154e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Picks a case from the low two bits of state ^ v; case 0 resets state to zero because
            // mix - mix is zero.
            switch ((state ^ v) & 3) {
                case 0:
                    state = mix - mix;
                    break;
                case 1:
                    state -= (state >> (this.seed & 0x1f)) + (hash + v) * 873;
                    break;
                case 2:
                    mix = (hash ^ hash) - (Integer.reverseBytes(v) ^ state);
                    break;
                default:
                    state += (mix >>> (mix & 0x1f)) + (this.seed ^ hash);
                    break;
            }
            int t;
            // A signed comparison that is true when XOR with v raises state, which depends on v's
            // set bits and its sign.
            if ((state ^ v) > state) {
                int u = mix >> (state & 0x1f) ^ this.seed + state;
                t = u + ((state >> (hash & 0x1f)) + (u + v));
            } else {
                t = mix ^ (hash ^ hash);
            }
            hash -= t - this.seed;
            state = (state << (this.seed & 0x1f)) - (state ^ this.seed);
            mix = t + t * state;
            // Clearing the sign bit keeps the value non-negative, so % 11 yields 0..10; without
            // it, a negative remainder could become a map key.
            int idx = ((Integer.rotateLeft(hash, 25) ^ state ^ mix) & 0x7fffffff) % 11;
            List<Integer> list = groups.get(idx);
            // Each bucket list is created lazily, so a key exists in the map only once it holds at
            // least one element.
            if (list == null) { list = new ArrayList<>(); groups.put(idx, list); }
            list.add(v ^ mix);
        }
        return groups;
    }

    /**
     * Folds up to 32 longs into one long; with no elements, the result comes only from the initial
     * registers.
     */
    public long hashLongs(long[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 34018836;
        int mix = bitCount ^ 0x2071614;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // XORs the high half into the low half, then keeps 5 bits as a rotation and shift
            // amount from 0 to 31.
            int shift = (int) (v ^ v >>> 32) & 0x1f;
            int t = state + (Integer.rotateLeft(hash, shift) - Integer.rotateRight(mix, hash & 0x1f));
            Integer.rotateRight(mix, t & 0x1f);
            Integer.highestOneBit(this.seed);
            for (int j = 0; j < 3; j++) {
                // Subtracts the same t * t three times, so hash drops by 3 * t * t, with
                // wraparound.
                hash -= t * t;
            }
            int u = t - (mix * t ^ (mix + t) * 503);
            int w = u - (u * u - (u ^ hash));
            state = w - (mix >>> shift ^ Integer.rotateRight(w, mix & 0x1f));
        }
        // The mixed int is shifted into the high 32 bits. hash & 0xffffffffL stops hash from being
        // sign-extended, so the low 32 bits are exactly hash.
        return (long) (Integer.rotateLeft(hash, 16) ^ state ^ mix) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Copies each entry into a new insertion-ordered map whose key is prefix + key + a hex tag.
     * Registers carry across entries, so the tags depend on the input map's iteration order. Null
     * keys and values become the text "null", and when two built keys coincide, the later entry
     * overwrites the earlier one.
     */
    public Map<String, String> hashMapKeys(Map<String, String> in, String prefix) {
        int state = this.seed;
        Integer.reverseBytes(state);
        Map<String, String> result = new LinkedHashMap<>();
        if (in == null) return result;
        String p = prefix == null ? "" : prefix;
        int hash = 34018968;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // b is taken from state before the round below updates it.
            int b = (state + state) * 49;
            // Runs once, with j = 0.
            for (int j = 0; j < 1; j++) {
                hash -= (state | state) ^ state & 0x1b8;
                state += (b + j) * 653 + (hash + b);
            }
            // Picks a case from the low two bits of hash ^ state: case 0 replaces b, case 1
            // updates state, and the default updates hash.
            switch ((hash ^ state) & 3) {
                case 0: b = hash - kh + (hash - state); break;
                case 1: state -= (this.seed | state) ^ state & 0x24 ^ ((hash | kh) ^ hash & 0xea); break;
                default: hash ^= (b + kh) * 533; break;
            }
            state ^= (state | b) ^ state & 0x179;
            int h = b - (Integer.rotateLeft(b, kh & 0x1f) + (Integer.bitCount(kh) ^ b));
            int tag = Integer.rotateLeft(hash, 27) ^ state ^ h;
            // toHexString prints the tag as unsigned lowercase hex without leading zeros, so a tag
            // is 1 to 8 characters long.
            String key = p + k + Integer.toHexString(tag);
            result.put(key, String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * Works like gcdMix: a short mix of x, y and seed, then the gcd of |x| and |y|, each raised by
     * a mixed low byte plus 1. That gcd is XORed with w and a rotation of hash.
     */
    public long ratioMix(int x, int y) {
        int t = x ^ y ^ this.seed;
        Integer.reverseBytes(t);
        int hash = 34019134;
        // ORs x's set bits into mask, so b below also depends on x.
        int mask = 0x207173e | x;
        int u = (t ^ 34018870 * t + (mask ^ 0x308)) - 34018816;
        int w = u ^ this.seed * u;
        int b = mask ^ 0x338;
        Integer.rotateRight(34019134, x & 0x1f);
        // Each round does hash += w + hash, so two rounds give hash = 4 * hash + 3 * w, with
        // wraparound.
        for (int i = 0; i < 2; i++) hash += w + hash;
        long u1 = Math.abs((long) x) + (w & 0xff) + 1L;
        long u2 = Math.abs((long) y) + (hash & 0xff) + 1L;
        // Euclid's algorithm
        while (u2 != 0) {
            long tmp = u1 % u2;
            u1 = u2;
            u2 = tmp;
        }
        // Precedence reads this as u1 ^ (w ^ (rotateLeft(hash, 26) + b)), with the int
        // sign-extended to long.
        return u1 ^ (w ^ Integer.rotateLeft(hash, 26) + b);
    }

    /**
     * Folds up to 16 rows of up to 16 ints each into one long. Null rows are skipped without
     * touching the registers, and extra rows or columns are ignored.
     */
    public long hashNestedInts(int[][] nested) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int hash = 34018554;
        int mix = reversed ^ 0x20714fa;
        int outer = nested == null ? 0 : Math.min(nested.length, 16);
        for (int i = 0; i < outer; i++) {
            int[] row = nested[i];
            if (row == null) continue;
            int pl = Math.min(row.length, 16);
            for (int j = 0; j < pl; j++) {
                // Reads each row right to left within its first pl entries; for pl = 3, j = 0, 1,
                // 2 read indices 2, 1, 0.
                int v = nested[i][pl - 1 - j];
                int t = mix - (mix + v);
                for (int k = 0; k < 3; k++) {
                    t = (t ^ (hash + state ^ t - v)) + this.seed;
                }
                mix = t - (Integer.lowestOneBit(v) ^ hash ^ (Integer.highestOneBit(this.seed) ^ state));
                state -= (hash + hash) * 201;
                Integer.reverse(hash);
                for (int k2 = 0; k2 < 3; k2++) hash += hash ^ state;
            }
        }
        // The high 32 bits come from the mixed expression, and the low 32 bits equal hash.
        return (long) (Integer.rotateLeft(hash, 12) - mix ^ state) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Counts weighted hits in three buckets over the first 64 characters. Each character adds 1 to
     * 4 (from t & 3), so the three totals sum to between n and 4n.
     */
    public int[] charBucketCounts(String s) {
        Integer.reverseBytes(this.seed);
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[3];
        int hash = 34019127;
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int sq = hash * hash;
            int t = (this.seed | hash) ^ hash & 0xf3;
            // Precedence gives ((t + ch) * 339) & 3, so exactly one of four cases runs.
            switch ((t + ch) * 339 & 3) {
                case 0:
                    sq = (sq + ch) * 189 ^ (hash + ch) * 143;
                    break;
                case 1:
                    hash += sq - ch;
                    break;
                case 2:
                    // t ^ t is zero, so this XORs ch * t into t.
                    t ^= ch * t ^ (t ^ t);
                    break;
                default:
                    t ^= sq + sq;
                    break;
            }
            int[] parts = {Integer.reverse(sq) ^ t, t ^ hash};
            for (int j = 0; j < 2; j++) {
                sq ^= parts[j] + sq;
            }
            // Masking off the sign bit keeps the index in 0..2.
            buckets[((Integer.rotateLeft(hash, 4) + t ^ sq) & 0x7fffffff) % 3] += (t & 3) + 1;
        }
        return buckets;
    }

    /**
     * Works like hashMapKeys, but each entry first builds four round inputs from the registers and
     * the key's hashCode. The result is an insertion-ordered map keyed by prefix + key + hex tag,
     * in which later colliding keys overwrite earlier ones.
     */
    public Map<String, String> hashMapEntries(Map<String, String> in, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int hash = 34019395;
        int mix = reversed ^ 0x2071843;
        Map<String, String> result = new LinkedHashMap<>();
        if (in == null) return result;
        String p = prefix == null ? "" : prefix;
        Iterator<Map.Entry<String, String>> it = in.entrySet().iterator();
        while (it.hasNext()) {
            int[] rs = new int[4];
            Map.Entry<String, String> e = it.next();
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            rs[0] = hash - state;
            rs[1] = (mix | kh) ^ mix & 0x2c4;
            rs[2] = mix << (hash & 0x1f);
            rs[3] = state ^ mix;
            for (int j = 0; j < 4; j++) {
                // Each round rotates hash by the low five bits of the next rs value.
                state ^= ((state | state) ^ state & 0x11e) + Integer.rotateRight(hash, rs[j] & 0x1f);
            }
            int t = mix ^ this.seed;
            int rounds = 2;
            // Runs twice, with rounds equal to 2 and then 1 at the test.
            do {
                if (state - this.seed != rounds) {
                    t = (t >> (kh & 0x1f)) + (t ^ hash);
                } else {
                    t += hash >> (t & 0x1f);
                }
            } while (--rounds > 0);
            int u = t - ((t | this.seed) ^ t & 0x20e);
            hash += u >> (state & 0x1f) ^ Integer.rotateLeft(state, this.seed & 0x1f);
            int w = (Integer.reverseBytes(kh) ^ hash) + u * state;
            mix = w - (this.seed + w - (state + w));
            int h2 = Integer.rotateLeft(hash, 18) ^ state ^ mix;
            String key = p + k + Integer.toHexString(h2);
            result.put(key, String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * Another gcd mixer: a two-round mix of w and hash, then the gcd of |x| and |y| offset by
     * mixed low bytes plus 1. The gcd is XORed with scaled and c.
     */
    public long pairMix(int x, int y) {
        int t = x ^ y ^ this.seed;
        int reversed = Integer.reverse(t);
        int hash = 34018626;
        int mix = reversed ^ 0x2071542;
        int u = t + 34018626 * this.seed;
        int w = u - (34018626 - u - ((this.seed | 0x2071542) ^ 2));
        int rounds = 2;
        // Runs twice, with rounds at 2 and then 1; w's update uses rounds.
        do {
            hash += (mix | w) ^ mix & 0x1ab;
            w ^= w + rounds + mix * w;
        } while (--rounds > 0);
        int scaled = (w + w) * 125 - this.seed * hash;
        int c = (scaled | hash) ^ scaled & 0x35e;
        Integer.rotateRight(hash, hash & 0x1f);
        for (int i = 0; i < 2; i++) {
            c += hash >> (c & 0x1f);
        }
        long u1 = Math.abs((long) x) + (scaled & 0xff) + 1L;
        long u2 = Math.abs((long) y) + (hash & 0xff) + 1L;
        // Euclid's algorithm
        while (u2 != 0) { long tmp = u1 % u2; u1 = u2; u2 = tmp; }
        return u1 ^ (scaled ^ Integer.rotateLeft(hash, 3) + c);
    }

    public int scrambleInt(int x) {
        int a1 = this.seed ^ x;
        int a2 = Integer.reverse(a1) ^ 0x20714b0 ^ a1 * 34018480;
        int a3 = 34018480 - a1 * a1;
        int acc = a1 + (a2 >>> (x & 0x1f));
        int rounds = 4;
        do {
            // Precedence reads the test as (a2 ^ (a2 & 0x338)) == rounds, checked for rounds 4, 3,
            // 2 and 1. The else arm is rotateRight(a2, a3 & 0x1f) ^ (acc + a2).
            acc += ((a2 | a2) ^ a2 & 0x338) == rounds ? a2 >> (this.seed & 0x1f) : Integer.rotateRight(a2, a3 & 0x1f) ^ acc + a2;
        } while (--rounds > 0);
        int x2 = a2 + ((a3 << (a2 & 0x1f)) - Integer.rotateLeft(a3, this.seed & 0x1f));
        return Integer.rotateLeft(a3, 2) ^ acc ^ x2;
    }

    /**
     * Returns the index of the last position whose mixed value equals target, or -1 if none does.
     * The comparison uses the mixed register value, not values[i]. The loop never stops early, so
     * later matches replace earlier ones.
     */
    public int indexOfHash(int[] values, int target) {
        int t = this.seed ^ target;
        int reversed = Integer.reverseBytes(t);
        int hash = 34018874;
        int mix = reversed ^ 0x207163a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int rotated = Integer.rotateLeft(mix, t & 0x1f);
            int shift = hash & 0x1f;
            // Precedence reads this as rotated ^ (t >>> shift).
            mix = rotated ^ t >>> shift;
            t = (t ^ (Integer.lowestOneBit(this.seed) ^ t) + (hash >> (mix & 0x1f))) * this.seed ^ (hash << shift) + (v + hash);
            hash += Integer.rotateLeft(hash, shift);
            Integer.rotateRight(t, this.seed & 0x1f);
            for (int i2 = 0; i2 < 4; i2++) {
                t ^= this.seed ^ hash;
            }
            // The mixed value is (rotateLeft(hash, 27) + mix) ^ t.
            if ((Integer.rotateLeft(hash, 27) + mix ^ t) == target) idx = i;
        }
        return idx;
    }

    /**
     * The seed parameter shadows the field, and the XOR with this.seed combines both, so the
     * output depends on the parameter as well as the field.
     */
    public byte[] mixBytes(byte[] values, int seed) {
        int t = seed ^ this.seed;
        int reversed = Integer.reverse(t);
        int hash = 34018727;
        int mix = reversed ^ 0x20715a7;
        int n = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = values[i];
            int u = mix - t;
            mix += (hash + this.seed) * 297;
            // Picks a case from the low two bits of u shifted left by mix & 0x1f; any shift of 2
            // or more clears those bits and selects case 0.
            switch (u << (mix & 0x1f) & 3) {
                case 0:
                    // Unsigned shift by the low five bits of the input byte.
                    u >>>= v & 0x1f;
                    break;
                case 1:
                    u ^= (mix << (hash & 0x1f)) - (hash + this.seed) * 799;
                    break;
                default:
                    mix ^= (hash ^ Integer.bitCount(this.seed)) - (Integer.reverse(this.seed) ^ mix);
                    break;
            }
            t = u - (u * u - (this.seed + u) * 345);
            hash = mix * t;
            // The narrowing cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(hash, 21) + mix ^ t);
        }
        return out;
    }

    /**
     * Generates min(seed, 64) longs, or none when seed is 0 or negative, from registers started at
     * this.seed ^ seed. Each long carries the mixed value in its high 32 bits and hash in its low
     * 32.
     */
    public List<Long> generateLongs(int seed) {
        int t = this.seed ^ seed;
        int bitCount = Integer.bitCount(t);
        int hash = 34018479;
        int mix = bitCount ^ 0x20714af;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++) {
            t += mix ^ mix;
            int u = mix - (hash - mix);
            int w = hash + ((Integer.reverseBytes(hash) ^ u) + (hash ^ i));
            for (int j = 0; j < 3; j++) {
                // Precedence reads the test as ((w | j) ^ (w & 0xe3)) < j, compared signed.
                if (((w | j) ^ w & 0xe3) < j) w ^= (w + w) * 545;
                else u -= ((u | j) ^ u & 0x38b) - t * w;
            }
            hash = w ^ ((u | t) ^ u & 0x97) - (w >>> (w & 0x1f));
            mix = u + (u * u + Integer.rotateLeft(hash, t & 0x1f));
            // hash & 0xffffffffL stops sign extension, so the low half is exactly hash.
            long v = (long) (Integer.rotateLeft(hash, 17) ^ t ^ mix) << 32 ^ hash & 0xffffffffL;
            list.add(v);
        }
        return list;
    }

    /**
     * Works like indexOfHash with different rounds: returns the last index whose mixed value
     * equals target, or -1.
     */
    public int indexOfMatch(int[] values, int target) {
        int t = this.seed ^ target;
        int bitCount = Integer.bitCount(t);
        int hash = 34018988;
        int mix = bitCount ^ 0x20716ac;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int a0 = hash ^ t * v;
            Integer.rotateLeft(t, this.seed & 0x1f);
            for (int i2 = 0; i2 < 4; i2++) {
                mix ^= mix - mix;
            }
            int u = t - (t * mix + (t & 0x3da ^ (t | this.seed)));
            hash = a0 - ((mix ^ this.seed) + (mix + mix) * 283);
            int rounds = 4;
            // Four rounds, with rounds running from 4 down to 1 and feeding both the multiply and
            // the shift.
            do {
                mix -= (hash + v) * 69 ^ mix * mix;
                hash -= (u + rounds) * 143 + (hash >> (rounds & 0x1f));
            } while (--rounds > 0);
            t = u + (u ^ hash ^ (this.seed + hash) * 507);
            if ((Integer.rotateLeft(hash, 15) + mix ^ t) == target) idx = i;
        }
        return idx;
    }

    /**
     * Fills eight weighted buckets over the first 64 characters; each character adds 1 to 4, from
     * mix & 3.
     */
    public int[] histogramEight(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 34019174;
        int mix = bitCount ^ 0x2071766;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            state = (state + this.seed) * 201;
            int t = hash | state;
            // Precedence reads this as ((hash & 0x250) ^ t) & 3, which selects cases 0..3.
            switch ((hash & 0x250 ^ t) & 3) {
                case 0:
                    mix ^= this.seed * state - (Integer.reverseBytes(state) ^ mix);
                    break;
                case 1:
                    hash = Integer.reverse(hash) ^ mix;
                    hash += state + c;
                    break;
                case 2:
                    hash = hash - c ^ (state & 0x35b ^ t);
                    break;
                case 3:
                    state += state - mix;
                    break;
                default:
                    hash += Integer.reverseBytes(mix) ^ hash;
                    break;
            }
            // Three rounds that feed state and mix into each other.
            for (int i2 = 0; i2 < 3; i2++) {
                state ^= (hash + state) * 37 + (Integer.reverse(hash) ^ mix);
                mix ^= ((this.seed | hash) ^ hash & 0x1bd) + Integer.rotateRight(state, state & 0x1f);
            }
            mix ^= hash;
            hash -= c + mix;
            // The sign bit is cleared before % 8, so the index is 0..7.
            buckets[((Integer.rotateLeft(hash, 19) + mix ^ state) & 0x7fffffff) % 8] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Combines x, y and seed into one int through four conditional rounds on a1 and a final
     * rotation.
     */
    public int mixPair(int x, int y) {
        int a1 = y ^ x ^ this.seed;
        int a2 = Integer.reverse(a1) ^ 0x207158a;
        int a3 = 34018698 - ((a1 | a2) ^ a1 & 0x107 ^ Integer.rotateLeft(a2, a1 & 0x1f));
        for (int i = 0; i < 4; i++) {
            // A wrapping product compared signed against a3. The same test repeats every round,
            // because the loop changes only a1.
            if ((a2 + a2) * 237 > a3) {
                a1 ^= a3 >>> (a3 & 0x1f);
            } else {
                a1 = Integer.bitCount(a3) ^ a3;
            }
        }
        int sum = (a2 + a1) * 251;
        int a4 = a3 - (Integer.reverse(x) ^ a1 ^ Integer.rotateLeft(a1, sum & 0x1f));
        // Precedence reads this as (rotateLeft(a1 + sum + 2 * a4, 29) - sum) ^ (a1 + a1).
        return Integer.rotateLeft(a1 + sum + (a4 + a4), 29) - sum ^ a1 + a1;
    }

    /**
     * Returns min(length, 32) ints, each taken from registers advanced once per position.
     */
    public int[] mixInts(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 34019030;
        int mix = bitCount ^ 0x20716d6;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            hash += (this.seed ^ mix) - (state ^ mix);
            for (int i2 = 0; i2 < 2; i2++) {
                // hash ^ hash is zero, so state gains reverse(hash) ^ mix.
                state += Integer.reverse(hash) ^ mix ^ (hash ^ hash);
                mix += mix >>> (state & 0x1f);
            }
            mix ^= Integer.rotateRight(mix, state & 0x1f);
            state ^= (this.seed + state) * 325 ^ (mix + this.seed) * 797;
            for (int i3 = 0; i3 < 2; i3++) {
                hash -= Integer.lowestOneBit(state) ^ hash;
            }
            out[i] = Integer.rotateLeft(hash, 19) - mix ^ state;
        }
        return out;
    }

    /**
     * Fills fifteen weighted buckets over the first 64 characters, visited from the last of them
     * to the first; each character adds 1 to 4, from mix & 3.
     */
    public int[] histogramFifteen(String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int hash = 34019393;
        int mix = reversed ^ 0x2071841;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < n; i++) {
            // For n = 3 the order is index 2, 1, 0; characters past index 63 are never read.
            char c = s.charAt(n - 1 - i);
            int t = hash & 0x2c4 ^ (hash | mix);
            for (int j = 2; j >= 0; j--) {
                state = (state ^ (t ^ c)) + ((t | j) ^ t & 0x6b);
            }
            int u = t ^ state * c - (mix + c) * 521;
            int w = mix - (state + state) * 597;
            // Precedence reads this as w ^ (w - (w + 1)). Since w - (w + 1) is always -1, even
            // with wraparound, mix becomes ~w.
            mix = w ^ w - (w + 1);
            hash = u + c * mix;
            buckets[((Integer.rotateLeft(hash, 13) ^ state ^ mix) & 0x7fffffff) % 15] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Produces one output int per input, up to 32, from registers that carry across positions.
     */
    public int[] transformInts(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int hash = 34018856;
        int mix = reversed ^ 0x2071628;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            hash ^= state * state ^ this.seed + hash;
            for (int j = 0; j < 1; j++) {
                // Runs once; state is replaced outright by hash rotated right by seed & 0x1f.
                state = Integer.rotateRight(hash, this.seed & 0x1f);
                mix ^= Integer.rotateRight(mix, state & 0x1f);
            }
            int t = mix + ((Integer.lowestOneBit(hash) ^ state) - Integer.rotateLeft(state, this.seed & 0x1f));
            mix = t ^ (state - v ^ t * t);
            for (int i2 = 0; i2 < 4; i2++) {
                // Four rounds; precedence reads this as (mix - (state * state - (hash + state))) ^
                // (hash * state).
                mix = mix - (state * state - (hash + state)) ^ hash * state;
            }
            out[i] = Integer.rotateLeft(hash, 31) + mix ^ state;
        }
        return out;
    }

    /**
     * Reads the first 64 characters back to front and cuts them into pieces, so concatenating the
     * returned pieces gives that reversed prefix. Each piece has at least one character, and null
     * or empty input gives an empty list.
     */
    public List<String> splitByHash(String s) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int hash = 34018550;
        int mix = reversed ^ 0x20714f6;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(n - 1 - i);
            int u = mix + (mix - this.seed ^ hash * c);
            int m;
            if ((hash ^ this.seed) <= c) {
                hash = Integer.rotateLeft(hash, this.seed & 0x1f);
                m = (u ^ state) + ((u | u) ^ u & 0xdd);
            } else {
                m = Integer.bitCount(u) ^ u;
            }
            mix = Integer.rotateLeft(u ^ m ^ (hash + hash) * 617, hash & 0x1f) ^ hash * c;
            state ^= state - mix;
            sb.append(c);
            // A cut happens when bits 0 and 2 of the mixed value are both clear, after the current
            // character has been appended.
            if (((Integer.rotateLeft(hash, 21) + mix ^ state) & 5) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps the trailing piece that had no cut after it.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Folds up to 32 longs into one long, with a mixed high half and a low half equal to hash.
     */
    public long foldLongs(long[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int hash = 34018801;
        int mix = reversed ^ 0x20715f1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // Folds the high 32 bits of v into the low 32.
            int m = (int) (v ^ v >>> 32);
            hash = mix + m ^ (state ^ m) ^ (mix + mix) * 727 + (hash - hash);
            mix += this.seed + mix - Integer.rotateRight(hash, m & 0x1f);
            for (int j = 0; j < 4; j++) {
                mix ^= Integer.rotateLeft(mix, state & 0x1f);
                hash += state + state;
            }
        }
        return (long) (Integer.rotateLeft(hash, 25) + mix ^ state) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Returns min(length, 32) ints built from registers advanced once per position.
     */
    public int[] shuffleInts(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 34019160;
        int mix = bitCount ^ 0x2071758;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            for (int j = 3; j >= 0; j--) {
                // j runs from 3 down to 0, and reverseBytes(j) moves j into the top byte; for
                // example, 3 becomes 0x03000000.
                if ((Integer.reverseBytes(j) ^ hash) > j) mix += state >> (this.seed & 0x1f); else state ^= Integer.rotateLeft(state, this.seed & 0x1f);
            }
            int t = hash - hash + (state + (hash + hash - (mix ^ state)) ^ Integer.highestOneBit(mix));
            for (int i2 = 0; i2 < 3; i2++) {
                // Three squarings give t to the eighth power, modulo 2^32.
                t *= t;
            }
            state = t - (hash + mix + (Integer.reverse(this.seed) ^ t));
            hash ^= Integer.reverse(this.seed) ^ hash;
            out[i] = Integer.rotateLeft(hash, 24) + mix ^ state;
        }
        return out;
    }

    /**
     * Starts from scramble(x) on a new HashMixer10, then mixes that value with seed through two
     * rounds and one branch.
     */
    public int mixWithHelper(int x) {
        int h = new HashMixer10().scramble(x);
        int a1 = this.seed ^ h;
        int a2 = Integer.bitCount(a1) ^ 0x20714ce;
        int a3 = 34018510 + (Integer.rotateRight(34018510, this.seed & 0x1f) - Integer.rotateRight(a1, h & 0x1f));
        int shift = a2 & 0x1f;
        int mix = a3 ^ Integer.rotateLeft(a3, shift) + a2 * a3;
        // Each round does a1 += a1 * a1 - (a1 << shift), with wraparound.
        for (int i = 0; i < 2; i++) a1 += a1 * a1 - (a1 << shift);
        if ((Integer.lowestOneBit(this.seed) ^ a1) < a1) {
            int a4 = this.seed ^ mix ^ (Integer.reverseBytes(a1) ^ a1);
            a2 = a4 + a4 * a1;
        } else {
            mix ^= Integer.bitCount(a1);
        }
        int a5 = mix - a1 + ((mix | a2) ^ mix & 0x320);
        return Integer.rotateLeft(h * a5 - mix * this.seed, 16) + a2 ^ a5;
    }

    /**
     * Counts keys, up to 32, after trimming each and appending a hex suffix from 0 to 1f. The tag
     * uses the untrimmed hashCode, so " a" and "a" can get different tags. Null keys count as ""
     * with hash 0, and map order follows first appearance.
     */
    public Map<String, Integer> countTrimmedKeys(String[] keys) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int hash = 34018609;
        int mix = bitCount ^ 0x2071531;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String k = keys[i];
            int h = k == null ? 0 : k.hashCode();
            for (int j = 0; j < 2; j++) {
                int t = mix ^ (Integer.reverseBytes(mix) ^ hash ^ (this.seed ^ state));
                mix = t ^ (Integer.reverseBytes(t) ^ t);
            }
            int shift = mix << (this.seed & 0x1f);
            int u = mix - (0 - (this.seed + shift) * 615);
            state = Integer.rotateLeft(u, h & 0x1f) - (shift - h);
            int w = shift ^ (Integer.bitCount(u) ^ u);
            mix = u + (Integer.reverseBytes(w) ^ u);
            hash = w & 0x66 ^ (w | state) ^ mix + state;
            String key = (k == null ? "" : k.trim());
            // Example: trimmed key "ab" with masked value 26 gives tag "ab1a"; masked values below
            // 16 add a single hex digit.
            String tag = key + Integer.toHexString((Integer.rotateLeft(hash, 25) - mix ^ state) & 0x1f);
            Integer prev = counts.get(tag);
            // The first sighting stores 1, and each repeat adds 1.
            counts.put(tag, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Scrambles one int; the final branch depends on whether a rotation of sum equals x.
     */
    public int scrambleIntTwo(int x) {
        int a1 = this.seed ^ x;
        int a2 = Integer.bitCount(a1) ^ 0x2071700;
        int a3 = 34019072 + Integer.rotateLeft(a1, this.seed & 0x1f);
        int a4 = a1 ^ ((a2 + a3) * 149 ^ (a3 ^ a3));
        int sum = this.seed + a4;
        // Subtracts the XOR of two right rotations of sum, keyed by a3 and by x.
        int tail = a4 - (Integer.rotateRight(sum, a3 & 0x1f) ^ Integer.rotateRight(sum, x & 0x1f));
        int acc = a3 ^ a3 * x;
        int shift = sum & 0x1f;
        Integer.reverse(sum);
        for (int i = 0; i < 4; i++) {
            // Four rounds of acc += acc ^ sum.
            acc += acc ^ sum;
        }
        int rot = Integer.rotateRight(sum, acc & 0x1f);
        if (rot != x) {
            acc ^= Integer.rotateLeft(tail, shift) - x * acc;
            tail = (sum >>> shift) + Integer.rotateRight(tail, acc & 0x1f);
        } else {
            sum += Integer.reverseBytes(tail) ^ sum ^ sum + tail;
        }
        return Integer.rotateLeft(acc, 24) ^ tail ^ sum;
    }

    /**
     * Returns the last index whose mixed value equals modHash, or -1. The values feed the
     * registers but are never compared directly.
     */
    public int indexOfHashed(int[] values, int modHash) {
        int a1 = this.seed ^ modHash;
        int reversed = Integer.reverseBytes(a1);
        int a2 = 34019159;
        int a3 = reversed ^ 0x2071757;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.rotateRight(a1, a3 & 0x1f);
            for (int j = 0; j < 4; j++) {
                a3 += ((a3 | a3) ^ a3 & 0x4b) + (Integer.bitCount(this.seed) ^ a1);
            }
            a2 += a2 - this.seed - (a1 - v);
            // Precedence reads this as (reverseBytes(v) ^ a2) == 7.
            if ((Integer.reverseBytes(v) ^ a2) == 7) {
                a3 -= a1 * v;
            }
            a1 = Integer.rotateLeft(a2, a2 & 0x1f);
            a3 ^= a2 - a3;
            if ((Integer.rotateLeft(a2, 9) ^ a1 ^ a3) == modHash) idx = i;
        }
        return idx;
    }

    /**
     * Produces the same scaled output as mixDoubles. A three-way branch, taken from two bits of a
     * rotated state, picks which register to update before the factor is computed.
     */
    public double[] mixDoublesAlt(double[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int hash = 34019007;
        int mix = reversed ^ 0x20716bf;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = hash ^ (state + state) * 843;
            hash = t - (((state | t) ^ state & 0x1c2) + (Integer.highestOneBit(this.seed) ^ t));
            mix ^= hash + bits - ((mix | hash) ^ mix & 0x157);
            Integer.rotateLeft(hash, state & 0x1f);
            for (int i2 = 0; i2 < 4; i2++) {
                hash ^= (hash | hash) ^ hash & 0xf;
            }
            state = Integer.bitCount(bits) ^ hash;
            // branch is 0..3, and both 2 and 3 take the final else.
            int branch = Integer.rotateLeft(state, bits & 0x1f) & 3;
            if (branch == 0) {
                state ^= hash * mix;
            } else if (branch == 1) {
                hash ^= hash ^ hash;
            } else {
                mix = Integer.highestOneBit(state) ^ hash;
            }
            // Precedence reads this as ((rotateLeft(hash, 10) - mix) ^ state) & 0x7f, so adj is
            // 1..128.
            double adj = ((Integer.rotateLeft(hash, 10) - mix ^ state) & 0x7f) + 1.0;
            out[i] = values[i] * adj / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Produces the same scaled output as mixDoubles. A switch on u * 783 picks one of four
     * updates, then t is rebuilt from hash.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int hash = 34019040;
        int mix = reversed ^ 0x20716e0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = mix ^ state ^ (state ^ hash);
            hash += (state | hash) ^ state & 0x3a6;
            int u = t + bits;
            // Precedence reads this as (u * 783) & 3, which yields 0..3.
            switch (u * 783 & 3) {
                case 0:
                    hash = Integer.rotateRight(t, state & 0x1f);
                    hash -= (state | bits) ^ (state & 0x32);
                    break;
                case 1:
                    t -= (this.seed + t) * 65 ^ (state + this.seed) * 13;
                    break;
                case 2:
                    hash -= state - t ^ (hash ^ t);
                    break;
                case 3:
                    state = state & 0x1c3 ^ (state | t);
                    break;
                default:
                    t -= u * 681 + (hash - bits);
                    break;
            }
            for (int j = 0; j < 1; j++) {
                // Runs once, with j = 0; the first arm needs hash * state to wrap to exactly 21.
                if (hash * state == 21) t = Integer.rotateRight(hash, bits & 0x1f) ^ hash << (hash & 0x1f);
                else t = (hash + hash) * 781 + Integer.rotateRight(hash, j & 0x1f);
            }
            // Precedence reads this as t ^ (state - hash).
            mix = t ^ state - hash;
            double adj = ((Integer.rotateLeft(hash, 21) ^ state ^ mix) & 0x7f) + 1.0;
            // The divisor |mix| + 1 is at least 1 because mix is widened to double before
            // Math.abs.
            out[i] = values[i] * adj / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }
}
