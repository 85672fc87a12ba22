/*
 * Bundles deterministic integer mixing routines that share nothing but the seed field. Each call
 * starts local variables (usually a, b and acc) from seed, sometimes combined with an argument. It
 * advances them once per array element, character, grid cell or step, and turns the final state
 * into its result. Results come in a few shapes: longs packing two 32-bit words, split strings,
 * bucket maps, transformed or sorted int and double arrays, and index searches. No method writes
 * any field, so calls may run in any order and repeat with equal output for equal arguments and
 * seed; digest also depends on MixHasher3.
 */
package app.hash144;

import app.hash124.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines driven by {@link #seed}; every input is capped
 * (32 array elements, 16x16 grid cells, 64 characters or steps).
 */
public final class HashMixer5 {

    /**
     * Read by every method and written by none, so assigning a new value changes the result of
     * every later call; two instances holding the same seed give the same outputs for the same
     * arguments.
     */
    public int seed = 228648;
    public final long baseKey;

    public HashMixer5() {
        baseKey = 22558399L;
    }

    /**
     * Walks the first 64 characters in order and advances the state once per character. After
     * appending the character, it tests one bit of the mixed state to decide whether the current
     * piece ends. Joining the returned pieces gives back exactly that prefix. No piece is empty,
     * because a piece is only closed right after a character was added. Null or empty input yields
     * an empty list, and a 100-character string contributes only characters 0 to 63.
     */
    public List<String> splitChunks(String s) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 22558609;
        int acc = reversed ^ 0x1583791;
        String input = (s == null) ? "" : s;
        int lim = Math.min(input.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < lim; idx++) {
            char ch = input.charAt(idx);
            int t = b - (this.seed + b);
            int u = a - acc;
            int rounds = 3;
            // The do-while body runs exactly three times (rounds 3, 2, 1). a carries over to the
            // next character, while t is rebuilt from b and seed at the start of each character.
            do {
                a ^= this.seed + t - ((a | t) ^ a & 0x225);
                t -= (u | rounds) ^ u & 0xd8 ^ a >> (t & 0x1f);
            } while (--rounds > 0);
            int v = a + u;
            b = t - (v * 257 ^ v * 27);
            int w = u ^ (a + b) * 867;
            acc = w + w * a;
            sb.append(ch);
            // close the current chunk when the mixed state has bit 2 clear
            if (((Integer.rotateLeft(b, 22) - acc ^ a) & 4) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Flushes the tail that no split test closed; without it the characters after the last
        // split would be dropped from the result.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Folds up to 32 elements into a, b and acc and packs the final state into one long. Java
     * gives << and & higher precedence than ^, so the return is ((long) X << 32) ^ (b &
     * 0xffffffffL). That puts X in the high word and b's raw bits in the low word, and the mask
     * stops a negative b from sign-extending over the high word. A null or empty array skips the
     * loop and hashes the starting state alone.
     */
    public long hashLongs(long[] arr) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 22558781;
        int acc = reversed ^ 0x158383d;
        int lim = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int idx = 0; idx < lim; idx++) {
            long v = arr[idx];
            int t = a + (Integer.bitCount(a) ^ a);
            a = t - ((Integer.bitCount(acc) ^ b) + t * b);
            // a + a is even, so the product is even and sel can only be 0 or 2. The test below
            // therefore updates b exactly when bit 1 of the product is set.
            int sel = (a + a) * 63 & 3;
            int rounds = 1;
            if (sel != 0 && sel != 1) {
                b = acc + a ^ b * b ^ b;
            }
            while (rounds > 0) {
                rounds--;
            }
            // a ^ a is 0, so acc becomes Integer.reverse(seed) ^ b after every element.
            acc = a ^ a ^ (Integer.reverse(this.seed) ^ b);
        }
        return (long) (Integer.rotateLeft(b, 27) ^ a ^ acc) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Follows the same piece rules as splitChunks: the first 64 characters in order, no empty
     * pieces, and the leftover tail is flushed at the end. Here b starts from the bit-reversed
     * seed, and each character also enters the state directly through t, highestOneBit and the
     * shift amount.
     */
    public List<String> splitSegments(String s) {
        int a = seed;
        int b = 0x15838c7 ^ Integer.reverse(a);
        String input = (s == null) ? "" : s;
        int lim = Math.min(input.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < lim; idx++) {
            char ch = input.charAt(idx);
            int t = (a + a) * 513 ^ a - ch;
            int rounds = 2;
            do {
                // seed * b wraps on overflow, so the branch depends on the wrapped product and not
                // only on signs. Because the else path changes b, the two passes can take
                // different branches.
                if (this.seed * b < b) {
                    a ^= Integer.highestOneBit(ch) ^ a ^ Integer.rotateRight(t, this.seed & 0x1f);
                } else {
                    b ^= t + b;
                }
            } while (--rounds > 0);
            // shift is the character's low five bits; Java masks int shift counts to five bits
            // anyway, so the mask only makes the range 0..31 explicit. For example, 'A' (65) gives
            // shift 1.
            int shift = ch & 0x1f;
            a = (a & 0xd9 ^ (a | ch)) + (t >> shift);
            // b and shift are fixed inside this loop, so after four passes a has grown by 4 * (b
            // >> shift) and t has dropped by 4 * seed, both modulo 2^32.
            for (int k = 0; k < 4; k++) {
                a += b >> shift;
                t -= this.seed;
            }
            sb.append(ch);
            // Only bit 2 of the combined value (mask 4) decides whether the piece ends after this
            // character.
            if (((Integer.rotateLeft(t + ((b | this.seed) ^ b & 0x317) ^ (this.seed + a ^ ((a | ch) ^ a & 0x328)), 4) ^ a ^ b)
                    & 4) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Scales each of up to 32 values by a factor taken from the running state. Only the low 32
     * bits of each value's IEEE bit pattern feed the state, because the (int) cast drops the sign,
     * the exponent and the high mantissa bits. The output has the capped length, and null gives an
     * empty array.
     */
    public double[] normalizeDoubles(double[] in) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 22559222;
        int acc = reversed ^ 0x15839f6;
        int lim = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[lim];
        for (int idx = 0; idx < lim; idx++) {
            int bits = (int) Double.doubleToLongBits(in[idx]);
            b -= a * b - (a - bits);
            int doubled = b + b;
            int t = acc + ((a | bits) ^ a & 0x6c ^ doubled * 767);
            int rounds = 2;
            // Two rounds. next is the counter after its decrement and is mixed into t on the else
            // path, so the two rounds add different amounts when that path is taken.
            while (rounds > 0) {
                int next = rounds - 1;
                if (b << (a & 0x1f) != t) {
                    t ^= (t + bits) * 641;
                } else {
                    t += a ^ next;
                }
                rounds = next;
            }
            // list gathers four derived values that the loop below folds into a in order,
            // subtracting (list[k] + b) * 89 for k = 0..3, so the new a depends on all four.
            int[] list = new int[4];
            int sum = t + doubled;
            int prod = b * bits;
            a += (a | sum) ^ a & 0x3a4 ^ prod;
            acc = sum ^ (a + b ^ Integer.rotateRight(sum, b & 0x1f));
            list[0] = (bits + acc) * 213;
            list[1] = prod;
            list[2] = b - acc;
            list[3] = a >> (this.seed & 0x1f);
            for (int k = 0; k < 4; k++) {
                a -= (list[k] + b) * 89;
            }
            // The cast to double comes before Math.abs, so acc = Integer.MIN_VALUE gives
            // 2147483648.0; Math.abs on that int stays negative and would make the divisor
            // negative. The divisor is at least 1, and the multiplier is in 1..128. Example:
            // masked bits 5 and acc = -3 give in * 6 / 4. NaN stays NaN, zero keeps its sign, and
            // an infinite input stays infinite.
            out[idx] = in[idx] * (((Integer.rotateLeft(b, 15) + acc ^ a) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Scans up to 32 positions, advancing a state that starts from seed ^ target, and compares a
     * value derived from that state with target. out is overwritten on every hit, so the result is
     * the last matching position. It is -1 when nothing matches or the array is null or empty.
     */
    public int findIndex(int[] arr, int target) {
        int mix = seed ^ target;
        int bits = Integer.bitCount(mix);
        int b = 22559046;
        int acc = bits ^ 0x1583946;
        int lim = (arr == null) ? 0 : Math.min(arr.length, 32);
        int out = -1;
        for (int idx = 0; idx < lim; idx++) {
            int v = arr[idx];
            int inner = 4;
            int rounds = 4;
            while (rounds > 0) {
                // acc * b wraps on overflow, so a large product can turn negative and take the
                // first branch.
                if (acc * b < 30) {
                    mix += Integer.bitCount(acc) ^ acc;
                } else {
                    mix = acc >> (acc & 0x1f);
                }
                rounds--;
            }
            mix ^= (b + b) * 725 ^ ((b | acc) ^ b & 0x346);
            int t = b ^ b * mix;
            // inner starts at 4 and the do-while decrements it, so the body runs four times,
            // seeing inner as 4, 3, 2 and 1 in the comparison.
            do {
                if (((t | inner) ^ t & 0x3bb) == mix) {
                    acc += (seed + t) * 843 - (Integer.lowestOneBit(mix) ^ acc);
                } else {
                    mix ^= t - acc;
                }
            } while (--inner > 0);
            b = t + (acc + acc - ((t | mix) ^ t & 0x383));
            if ((Integer.rotateLeft(b, 17) + acc ^ mix) == target) out = idx;
        }
        return out;
    }

    /**
     * Visits up to 16 rows and up to 16 columns per row in row-major order, skipping null rows.
     * Jagged rows are handled per row, and cells outside the 16x16 corner do not affect the
     * result. Each cell picks one of four updates and then runs two extra rounds. The long is
     * packed the same way as in hashLongs.
     */
    public long hashMatrix(int[][] m) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int b = 22558998;
        int acc = reversed ^ 0x1583916;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][c];
                b = a * acc;
                a -= (b | a) ^ b & 0xba ^ ((b | acc) ^ b & 6);
                // & binds looser than +, so k is (a + acc) & 3, in 0..3; for example, a + acc = 10
                // gives case 2.
                int k = a + acc & 3;
                switch (k) {
                    case 0:
                        b += a - v;
                        break;
                    case 1:
                        acc ^= (acc >> (acc & 0x1f)) + Integer.rotateLeft(b, b & 0x1f);
                        break;
                    case 2:
                        acc -= Integer.highestOneBit(this.seed) ^ b;
                        break;
                    case 3:
                        acc = a + a - Integer.rotateRight(acc, b & 0x1f);
                        break;
                    default:
                        acc += Integer.rotateRight(a, acc & 0x1f) + (b ^ a);
                }
                for (int q = 0; q < 2; q++) {
                    b += (acc | acc) ^ acc & 0x71 ^ Integer.rotateRight(acc, a & 0x1f);
                    // acc - (b + acc) equals -b modulo 2^32, so each round leaves acc as the
                    // negation of the b just computed.
                    acc -= b + acc;
                }
            }
        }
        return (long) (Integer.rotateLeft(b, 23) ^ a ^ acc) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Counts the first 64 characters into seven bins, reading them from the last of those
     * characters back to the first. acc is not reassigned in the loop, so every character adds the
     * same weight, (acc & 3) + 1, between 1 and 4. The bins therefore sum to lim times that
     * weight. Null or empty input yields seven zeros.
     */
    public int[] charBuckets(String s) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 22558774;
        int acc = reversed ^ 0x1583836;
        String input = (s == null) ? "" : s;
        int lim = Math.min(input.length(), 64);
        int[] bins = new int[7];
        for (int idx = 0; idx < lim; idx++) {
            int[] pair = new int[2];
            // charAt(lim - 1 - idx) walks the capped prefix backwards: "abc" is read as c, b, a,
            // and a 70-character string starts at index 63, not 69.
            char ch = input.charAt(lim - 1 - idx);
            int t = b ^ (Integer.reverse(acc) ^ acc);
            pair[0] = (t + ch) * 471;
            pair[1] = (a | ch) ^ a & 0x350;
            for (int k = 0; k < 2; k++) {
                a = (a ^ acc) + (pair[k] + acc) * 261;
            }
            int u = t + acc;
            b = t ^ u + u * 777;
            int r = Integer.rotateLeft(a, this.seed & 0x1f);
            a = ((r | acc) ^ acc & 0x23c) + (ch + r) * 669;
            // Clearing the sign bit before % 7 keeps the index in 0..6, so no negative index is
            // possible; a masked value of 20 lands in bin 6.
            bins[((Integer.rotateLeft(b, 15) - acc ^ a) & 0x7fffffff) % 7] += (acc & 3) + 1;
        }
        return bins;
    }

    /**
     * Mixes one int with seed through fixed-length straight-line steps and two conditional rounds,
     * with no loop over input.
     */
    public int scrambleBits(int x) {
        int mix = seed ^ x;
        int bits = Integer.bitCount(mix);
        int b = 22558984;
        int acc = bits ^ 0x1583908;
        // Adding the same constant to both sides is a bijection even with wrap-around, so this
        // test is equivalent to acc != 0.
        if (acc + 22558984 != 22558984) {
            b = 0x1583908 ^ (mix - seed ^ (Integer.reverse(x) ^ mix));
            acc += (b | b) ^ b & 0x2f8 ^ mix * x;
        } else {
            mix -= Integer.rotateRight(acc, mix & 0x1f) + (0x1583908 ^ mix);
        }
        for (int idx = 0; idx < 2; idx++) {
            // On idx 0 the test is mix >= 0. On idx 1 it flips bit 0 of mix and compares with 1,
            // so it holds when the flipped value is at least 1.
            if ((mix ^ idx) >= idx) {
                mix ^= (mix + acc) * 411;
            } else {
                b = (b | mix) ^ mix & 0x2b3;
            }
        }
        int t = mix - (b ^ Integer.reverse(b));
        int u = acc + (acc + t - (x + t));
        return Integer.rotateLeft((u + t) * 925, 28) + u ^ t;
    }

    /**
     * Assigns each of the first 32 values to one of 15 keys (0..14) and stores v ^ acc, not v,
     * under that key. The LinkedHashMap keeps keys in the order they first appear, and each list
     * keeps arrival order. Keys that never receive a value are absent, so null or empty input
     * gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 22559134;
        int acc = reversed ^ 0x158399e;
        int lim = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> M = new LinkedHashMap<Integer, List<Integer>>();
        for (int idx = 0; idx < lim; idx++) {
            int v = arr[idx];
            // shift is taken from a at the start of the iteration and reused for the rotation that
            // updates a below, so both uses see the same amount.
            int shift = a & 0x1f;
            acc ^= acc << shift ^ b >> shift;
            Integer.rotateLeft(acc, v & 0x1f);
            // Three rounds fold a rotation of b, by seed's low five bits, into acc; b is not
            // changed here.
            for (int j = 0; j < 3; j++) {
                acc ^= Integer.rotateLeft(b, this.seed & 0x1f) ^ acc + acc;
            }
            int t = (this.seed | acc) ^ acc & 0x5a;
            // Three rounds derive t from acc and seed; >>> is an unsigned shift, so a negative t
            // brings in zero bits from the left.
            for (int j = 3; j > 0; j--) {
                int u = t - (((this.seed | acc) ^ acc & 0x2a3) - (t >>> (acc & 0x1f)));
                t = u + Integer.rotateLeft(u, u & 0x1f);
            }
            a += Integer.rotateRight(acc, shift);
            // t - (t - a) equals a under wrapping arithmetic, so b ends each iteration equal to
            // the updated a.
            b = t - (t - a);
            int key = ((Integer.rotateLeft(b, 13) ^ a ^ acc) & 0x7fffffff) % 15;
            // The list is created only when a key is first used, which is what keeps keys with no
            // values out of the map.
            List<Integer> bucket = M.get(key);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                M.put(key, bucket);
            }
            bucket.add(v ^ acc);
        }
        return M;
    }

    /**
     * Does not reorder the input. It derives one int per element (up to 32) from the running
     * state, then sorts the derived array with insertion sort: ascending, or descending when the
     * flag is set. The input is only read, and the result has the capped length.
     */
    public int[] insertionSort(int[] arr, boolean descending) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 22558907;
        int acc = bits ^ 0x15838bb;
        int lim = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[lim];
        for (int idx = 0; idx < lim; idx++) {
            int v = arr[idx];
            int j = 2;
            do {
                if ((acc ^ j) == acc) {
                    a -= Integer.reverseBytes(a) ^ acc ^ (acc + b) * 503;
                } else {
                    b -= acc + a;
                }
            } while (--j > 0);
            Integer.rotateRight(b, v & 0x1f);
            for (int k = 0; k < 3; k++) {
                acc += a << (acc & 0x1f);
            }
            int t = acc ^ b;
            a -= (acc + acc) * 85 + t;
            int u = b + (t - acc * this.seed);
            b = u - ((u >>> (acc & 0x1f)) + (a - this.seed));
            out[idx] = Integer.rotateLeft(b, 23) ^ a ^ acc;
        }
        // Each out[i] is held in tmp while greater predecessors (or smaller ones when descending)
        // shift right one slot; tmp then drops into j + 1. Equal values stop the shift, so their
        // order is kept. Ascending [5, 2, 4] becomes [2, 5, 4] at i = 1 and [2, 4, 5] at i = 2.
        for (int i = 1; i < lim; i++) {
            int tmp = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < tmp : out[j] > tmp)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = tmp;
        }
        return out;
    }

    /**
     * Uses the same piece rules as splitChunks but consumes the first 64 characters in reverse, so
     * joining the pieces gives that prefix reversed; "abcd" is cut from "dcba". The split test
     * looks at bit 1 (mask 2).
     */
    public List<String> splitMasked(String s) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 22559349;
        int acc = bits ^ 0x1583a75;
        String input = (s == null) ? "" : s;
        int lim = Math.min(input.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < lim; idx++) {
            char ch = input.charAt(lim - 1 - idx);
            // Four rounds. Each round's acc update feeds the next round's a, and highestOneBit(ch)
            // brings the character in.
            for (int t = 4; t > 0; t--) {
                a = ((a | acc) ^ acc & 0x209) - (Integer.highestOneBit(ch) ^ acc);
                acc += (this.seed + acc) * 997;
            }
            int k = Integer.highestOneBit(ch) ^ acc;
            int u = b - (k - (a ^ this.seed));
            // + binds tighter than &, so sel is (seed + a) & 3. Values 0 and 1 take their own
            // branches, and 2 or 3 take the last one.
            int sel = this.seed + a & 3;
            if (sel == 0) {
                a -= acc - u ^ ((a | a) ^ a & 0x233);
            } else if (sel == 1) {
                u ^= (a ^ u) - (u ^ ch);
            } else {
                Integer.reverseBytes(ch);
            }
            acc = a << (a & 0x1f);
            b = u ^ Integer.rotateLeft(a, u & 0x1f);
            a ^= (acc + a) * 681;
            sb.append(ch);
            if (((Integer.rotateLeft(b, 22) - acc ^ a) & 2) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Produces one int per element, up to 32. Each element's bit count, and in one branch the
     * element itself, feed a running state, so each output also depends on all earlier elements.
     * Null input yields an empty array.
     */
    public int[] transformInts(int[] arr) {
        int a = seed;
        Integer.reverse(a);
        int lim = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[lim];
        int acc = 22558895;
        for (int idx = 0; idx < lim; idx++) {
            int v = arr[idx];
            int t = (Integer.bitCount(v) ^ a) + (Integer.reverseBytes(a) ^ acc);
            for (int k = 0; k < 2; k++) {
                // t is shifted by its own low five bits before a signed comparison with a.
                if (t << (t & 0x1f) < a) {
                    acc += t >> (this.seed & 0x1f);
                } else {
                    a -= t ^ a;
                }
            }
            // & binds tighter than ^, so the inner value is (t | a) ^ (t & 0x347); & 3 then picks
            // one of the four branches.
            int sel = ((t | a) ^ t & 0x347) & 3;
            if (sel == 0) {
                acc ^= a + acc ^ this.seed + acc;
            } else if (sel == 1) {
                a = a * acc ^ (t ^ acc);
            } else if (sel == 2) {
                t ^= (acc + a) * 967 - (t + acc);
            } else {
                a -= acc - t - (acc - v);
            }
            // (a | a) is a, and a ^ (a & 0x262) is a with bits 0x262 cleared, so this adds that
            // masked copy of a to a - acc.
            a = a - acc + ((a | a) ^ a & 0x262);
            int u = t + (Integer.rotateLeft(t, this.seed & 0x1f) + (this.seed ^ a));
            out[idx] = Integer.rotateLeft(acc, 20) + u ^ a;
        }
        return out;
    }

    /**
     * Hashes up to 32 longs taken from index lim - 1 down to 0. Each long is folded to an int as
     * its low half XOR its high half: 0x0000000100000002L gives 2 ^ 1 = 3. The final state is
     * packed like hashLongs.
     */
    public long hashLongsAlt(long[] arr) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 22558533;
        int acc = bits ^ 0x1583745;
        int lim = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < lim; i++) {
            long v = arr[lim - 1 - i];
            int mix = (int) (v ^ v >>> 32);
            int shift = b & 0x1f;
            int t = (acc ^ (acc >>> shift) + Integer.rotateLeft(b, shift)) + b;
            a += t * 953 + this.seed * b;
            int aShift = a & 0x1f;
            // a is rotated right by its own low five bits before the comparison with 14.
            if (Integer.rotateRight(a, aShift) != 14) {
                b = (a | mix) ^ a & 0x382 ^ this.seed + b ^ b;
            } else {
                b -= (Integer.highestOneBit(a) ^ a) + t;
            }
            acc = b * a - (a + a);
            // XOR with highestOneBit clears b's top set bit. The low two bits of what remains,
            // 0..3, select the update.
            int sel = (Integer.highestOneBit(b) ^ b) & 3;
            switch (sel) {
                case 0:
                    b ^= acc + a;
                    break;
                case 1:
                    acc -= (mix + acc) * 959;
                    break;
                case 2:
                    a *= acc;
                    break;
                case 3:
                    a += a >>> aShift ^ a >>> (acc & 0x1f);
                    break;
                default:
                    acc ^= Integer.rotateRight(acc, acc & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(b, 26) - acc ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Combines x, y and seed in straight-line code. Both arguments enter through mix, and x's low
     * five bits also set two shift amounts.
     */
    public int combineChecked(int x, int y) {
        int mix = y ^ x ^ seed;
        int bits = Integer.bitCount(mix);
        int b = 22559019;
        int acc = bits ^ 0x158392b;
        int shift = acc & 0x1f;
        int t;
        if (22559019 >> shift <= 22559019) {
            b = 22559019 + ((acc ^ acc) + (22559019 << (x & 0x1f)));
            t = mix ^ acc ^ ((acc | x) ^ acc & 0x320);
        } else {
            t = mix - (acc + x);
        }
        // r folds t, acc and twice b together, and the return XORs r in last.
        int r = t - ((acc ^ t) + (b + b));
        int w = acc ^ b >>> shift;
        int z = b - (w << (x & 0x1f));
        return Integer.rotateLeft(z << (z & 0x1f) ^ w * z ^ z, 18) - w ^ r;
    }

    /**
     * Mixes one int with seed. zero is v - v, which is 0 for every v, so adding or XORing it
     * leaves values unchanged.
     */
    public int mixInt(int x) {
        int u = x ^ seed;
        int reversed = Integer.reverse(u);
        int a = 22558507;
        int t = reversed ^ 0x158372b;
        int v = t - (((seed | t) ^ t & 0x3b5) - (u ^ t + u) * 22558507);
        int zero = v - v;
        int b = v + ((Integer.reverseBytes(v) ^ 0x158372b) + (22558507 >> (seed & 0x1f)));
        // Three rounds. a += a * a gives a * (1 + a) under wrapping arithmetic, and b absorbs each
        // new a scaled by 905.
        for (int q = 0; q < 3; q++) {
            a += a * a;
            b += (seed + a) * 905 ^ (Integer.bitCount(a) ^ zero);
        }
        return zero + (seed + b) * 879 ^ Integer.rotateLeft(a, 29) - b;
    }

    /**
     * Mixes x, y and seed through a two-pass conditional step and a final rotation whose distance
     * is x's low five bits.
     */
    public int combinePair(int x, int y) {
        int z = y ^ x ^ seed;
        Integer.reverse(z);
        int t = Integer.bitCount(x) ^ z;
        int b = 22558718;
        // k is 2 then 1. The comparison is signed, so a negative t ^ z always takes the first
        // branch.
        int k = 2;
        do {
            if ((t ^ z) < k) {
                z ^= (t << (seed & 0x1f)) - (z + z);
            } else {
                b = z - k;
            }
        } while (--k > 0);
        int u = b - z * b;
        int shift = x & 0x1f;
        int w = Integer.rotateLeft(z, shift) + (u << shift);
        return Integer.rotateLeft(u, 29) - w ^ z;
    }

    /**
     * out is overwritten on every match, so the last matching position among the first 32 is
     * returned, or -1 if none. zero is u - u, which is 0, so the inner test reduces to 0 > t. The
     * match test reduces to (t ^ u) == target, because rotating 0 gives 0.
     */
    public int findIndexFirst(int[] arr, int target) {
        int u = seed ^ target;
        int t = 0x1583836 ^ Integer.bitCount(u);
        int lim = (arr == null) ? 0 : Math.min(arr.length, 32);
        int out = -1;
        for (int i = 0; i < lim; i++) {
            int v = arr[i];
            int zero = u - u;
            int sum = u + t;
            // sum - sum * v equals sum * (1 - v) modulo 2^32, so v = 1 makes u 0 and v = 0 leaves
            // u equal to sum.
            u = sum - sum * v;
            int k = 4;
            // Four passes. While t is negative it is XORed with u + v + u, since a rotation by 0
            // leaves u as it is; otherwise t += seed * 0 leaves it unchanged.
            do {
                if (zero - zero > t) {
                    t ^= u + v + Integer.rotateLeft(u, zero & 0x1f);
                } else {
                    t += seed * zero;
                }
            } while (--k > 0);
            if ((Integer.rotateLeft(zero, 9) + t ^ u) == target) out = i;
        }
        return out;
    }

    /**
     * Uses the same output shape as normalizeDoubles: multiplier 1..128 from seven state bits,
     * divided by |acc| + 1 computed in double. Each value's low 32 bit-pattern bits drive its own
     * state update.
     */
    public double[] mapDoubles(double[] in) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 22558889;
        int acc = reversed ^ 0x15838a9;
        int lim = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[lim];
        for (int i = 0; i < lim; i++) {
            int bits = (int) Double.doubleToLongBits(in[i]);
            a += (a | bits) ^ a & 0x1dc;
            // A rotation of acc is compared with the low 32 bits of the double, both as signed
            // ints.
            if (Integer.rotateLeft(acc, acc & 0x1f) < bits) {
                int t = acc ^ ((this.seed + b) * 591 ^ a - a);
                acc = t ^ t * b;
            } else {
                b ^= (this.seed ^ acc) - ((acc | a) ^ acc & 0xa1);
            }
            int s = this.seed + a + (acc & 0x373 ^ (acc | bits));
            // s - s is 0, so w is a shifted left by seed's low five bits. Four passes then apply a
            // = w - (w << (w & 0x1f)).
            for (int k = 0; k < 4; k++) {
                int w = a << (this.seed & 0x1f) ^ s - s;
                a = w - (w << (w & 0x1f));
            }
            int p = b - Integer.rotateRight(a, s & 0x1f);
            acc = s - (bits + p) * 205;
            b = p - (((p | this.seed) ^ p & 0x83) + (this.seed + p));
            out[i] = in[i] * (((Integer.rotateLeft(b, 29) - acc ^ a) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Reads up to 16x16 cells in row-major order, skipping null rows. sel comes from acc * acc and
     * picks how a or acc changes before b is rebuilt. The long is packed like hashLongs.
     */
    public long hashGrid(int[][] grid) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 22558600;
        int acc = reversed ^ 0x1583788;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][c];
                int t = b + (a * this.seed - ((b | this.seed) ^ b & 0x371));
                int sel = acc * acc & 3;
                switch (sel) {
                    case 0:
                        a -= this.seed + a;
                        break;
                    case 1:
                        a ^= a >>> (v & 0x1f);
                        break;
                    case 2:
                        acc ^= t ^ Integer.bitCount(t) ^ (a ^ v);
                        break;
                    case 3:
                        acc ^= (Integer.lowestOneBit(t) ^ acc) - (acc + a) * 747;
                        break;
                    default:
                        a -= Integer.reverse(a) ^ acc;
                }
                // b is rebuilt from seed * acc and a - v at every cell, so each cell value reaches
                // b directly, not only through a or acc.
                b = this.seed * acc + (a - v);
            }
        }
        return (long) (Integer.rotateLeft(b, 20) + acc ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Row-major over up to 16x16 cells, skipping null rows, but each row's capped columns are read
     * right to left: a row {1, 2, 3} is consumed as 3, 2, 1. Reversing every row therefore changes
     * the order in which values enter the state.
     */
    public long hashGridOrdered(int[][] grid) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 22558969;
        int acc = bits ^ 0x15838f9;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][cols - 1 - c];
                for (int k = 1; k > 0; k--) {
                    a ^= (b + this.seed) * 473;
                    b = Integer.rotateLeft(a, acc & 0x1f);
                }
                // b += a - a adds 0, and a is fixed in this loop, so acc grows by 4 * (a + a) *
                // 843.
                for (int k = 0; k < 4; k++) {
                    b += a - a;
                    acc += (a + a) * 843;
                }
                int t = b + acc;
                int u = t + t;
                b = u + (u + acc + (a - v));
                // a -= a sets a to 0 after each cell. The next cell's first step starts from a
                // zero a, and the packed result sees a = 0 whenever at least one cell was read.
                a -= a;
            }
        }
        return (long) (Integer.rotateLeft(b, 31) - acc ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Builds up to 32 output bytes from a state that starts from xor ^ seed. Each input byte
     * enters through the shift in the else branch and through b = z ^ (a - bb). The (byte) cast
     * keeps only the low eight bits of the mixed int, and null input gives an empty array.
     */
    public byte[] xorBytes(byte[] in, int xor) {
        int b = xor ^ this.seed;
        int bits = Integer.bitCount(b);
        int a = 22558413;
        int acc = bits ^ 0x15836cd;
        int lim = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[lim];
        for (int i = 0; i < lim; i++) {
            byte bb = in[i];
            int k = acc ^ this.seed + acc - (a - b);
            int t = 3;
            do {
                a = (a << (this.seed & 0x1f)) - (b + b);
                int rot = Integer.rotateRight(k, this.seed & 0x1f);
                k ^= rot - (k << (this.seed & 0x1f));
            } while (--t > 0);
            int r;
            if (a - this.seed <= b) {
                k -= Integer.rotateRight(b, b & 0x1f);
                r = this.seed + a;
            } else {
                // bb is sign-extended to int, so a byte of -1 gives a shift of 31.
                r = b << (bb & 0x1f);
            }
            int w = k ^ r;
            int z = b + (w >> (w & 0x1f) ^ (Integer.bitCount(a) ^ b));
            acc = w - (z + a);
            b = z ^ a - bb;
            out[i] = (byte) (Integer.rotateLeft(a, 21) ^ b ^ acc);
        }
        return out;
    }

    /**
     * Returns the last position among the first 32 whose derived value equals target, or -1 when
     * none matches or the array is null or empty.
     */
    public int findIndexLast(int[] arr, int target) {
        int b = this.seed ^ target;
        int bits = Integer.bitCount(b);
        int a = 22559246;
        int acc = bits ^ 0x1583a0e;
        int lim = (arr == null) ? 0 : Math.min(arr.length, 32);
        int last = -1;
        for (int idx = 0; idx < lim; idx++) {
            int v = arr[idx];
            // (b + v) * 695 wraps on overflow, so the branch depends on the wrapped product.
            if ((b + v) * 695 > b) {
                b ^= v ^ acc;
                a -= (b + this.seed) * 849 - (this.seed + b);
            } else {
                acc -= (acc + b) * 363 ^ (acc ^ b);
            }
            // acc ^ acc is 0, and (b | b) ^ b & 0x3da is b with bits 0x3da cleared.
            a = (Integer.bitCount(a) ^ b) + (acc ^ acc) + ((b | b) ^ b & 0x3da);
            b = Integer.rotateRight(acc, b & 0x1f) - (b - acc);
            if ((Integer.rotateLeft(a, 6) - acc ^ b) == target) last = idx;
        }
        return last;
    }

    /**
     * Groups like groupByBucket but with five keys (0..4) in a TreeMap, so the result iterates
     * keys in ascending order whatever order they first appeared in. Values stored are v ^ acc.
     */
    public Map<Integer, List<Integer>> groupTreeByBucket(int[] arr) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 22559347;
        int acc = bits ^ 0x1583a73;
        int lim = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> M = new TreeMap<Integer, List<Integer>>();
        for (int idx = 0; idx < lim; idx++) {
            int v = arr[idx];
            // The body ignores k, so four passes leave acc = seed ^ b, the same as a single pass.
            for (int k = 0; k < 4; k++) {
                acc = this.seed ^ b;
            }
            b += acc * b;
            acc -= Integer.reverseBytes(v) ^ acc;
            for (int t = 2; t > 0; t--) {
                if (b >> (this.seed & 0x1f) != a) {
                    a ^= acc + b + (b + b);
                } else {
                    acc = (acc ^ a) + (a >>> (a & 0x1f));
                }
            }
            a += b ^ b ^ acc - a;
            int m = ((Integer.rotateLeft(b, 29) + acc ^ a) & 0x7fffffff) % 5;
            List<Integer> group = M.get(m);
            if (group == null) {
                group = new ArrayList<Integer>();
                M.put(m, group);
            }
            group.add(v ^ acc);
        }
        return M;
    }

    /**
     * Emits one packed long per step, with steps equal to n clamped to 0..64: n = -5 gives an
     * empty list and n = 100 gives 64 entries. The state starts from seed ^ n, so n = 64 and n =
     * 100 both run 64 steps from different starting states.
     */
    public List<Long> expandLongs(int n) {
        int a = seed ^ n;
        int reversed = Integer.reverse(a);
        int b = 22558909;
        int acc = reversed ^ 0x15838bd;
        List<Long> out = new ArrayList<Long>();
        int steps = Math.min(64, Math.max(0, n));
        for (int k = 0; k < steps; k++) {
            // rev counts down from steps - 1 to 0, so for n = 3 it takes 2, 1, 0.
            int rev = steps - 1 - k;
            b ^= acc + a;
            acc += a - seed * a ^ b;
            int t = (acc | acc) ^ acc & 0x22b;
            int mode = b * t & 3;
            switch (mode) {
                case 0:
                    t = (acc + b) * 809 - (Integer.reverse(t) ^ acc);
                    break;
                case 1:
                    t = (acc + b) * 619;
                    t += b ^ rev;
                    break;
                case 2:
                    t += (b + acc) * 523 ^ t - acc;
                    break;
                case 3:
                    acc = b >> (b & 0x1f);
                    break;
                default:
                    b = Integer.rotateLeft(acc, rev & 0x1f) - (b << (acc & 0x1f));
                    break;
            }
            // highestOneBit(rev) is 0 on the last step, where rev is 0, and a power of two on
            // every other step.
            a = t + (Integer.highestOneBit(rev) ^ b);
            out.add((long) (Integer.rotateLeft(b, 6) + acc ^ a) << 32 ^ b & 0xffffffffL);
        }
        return out;
    }

    /**
     * Groups the first 32 values under 12 keys (0..11) in first-appearance order, storing v ^ acc.
     * Keys with no values are absent, so null or empty input yields an empty map.
     */
    public Map<Integer, List<Integer>> groupByHashSlot(int[] arr) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 22559282;
        int acc = bits ^ 0x1583a32;
        int lim = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> M = new LinkedHashMap<Integer, List<Integer>>();
        for (int idx = 0; idx < lim; idx++) {
            int v = arr[idx];
            int b2 = b - (this.seed ^ acc);
            b = b2 - (a + b2 - (acc + acc));
            acc += (a + acc) * 471;
            for (int k = 3; k > 0; k--) {
                // >> is an arithmetic shift, so a negative acc stays negative and the signed
                // comparison with b follows.
                if (acc >> (b & 0x1f) >= b) {
                    acc = (acc + v) * 833 + Integer.rotateRight(acc, acc & 0x1f);
                } else {
                    a = ((b | acc) ^ b & 0x1db) - (a >> (this.seed & 0x1f));
                }
            }
            int key = ((Integer.rotateLeft(b, 2) ^ a ^ acc) & 0x7fffffff) % 12;
            List<Integer> list = M.get(key);
            if (list == null) {
                list = new ArrayList<Integer>();
                M.put(key, list);
            }
            list.add(v ^ acc);
        }
        return M;
    }

    /**
     * Uses the same scaling formula as normalizeDoubles, with its own state update. The first
     * branch test compares b minus the value's low 32 bits against acc.
     */
    public double[] weightDoubles(double[] in) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 22558870;
        int acc = reversed ^ 0x1583896;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int j = 0; j < n; j++) {
            int bits = (int) Double.doubleToLongBits(in[j]);
            if (b - bits > acc) {
                int h = acc + b * b;
                acc = h - (((h | b) ^ h & 0x28e) + Integer.rotateLeft(b, h & 0x1f));
            } else {
                b += (a + b) * 43 ^ (bits ^ b);
            }
            for (int t = 0; t < 2; t++) {
                if (b * b != t) {
                    b ^= (acc | acc) ^ acc & 0x1b4;
                }
            }
            int k = acc & 0x1f;
            Integer.rotateRight(acc, k);
            // mix is acc XORed with its own bit reversal. k, acc's low five bits, is the
            // arithmetic shift applied to mix.
            int mix = Integer.reverse(acc) ^ acc;
            a = mix >> k ^ b + acc ^ mix;
            out[j] = in[j] * (((Integer.rotateLeft(b, 23) - acc ^ a) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Starts from the mixInt result of a new MixHasher3 for x and mixes that base with seed
     * through two fixed-length loops. The output depends on seed and on whatever MixHasher3
     * returns.
     */
    public int digest(int x) {
        MixHasher3 mh = new MixHasher3();
        int base = mh.mixInt(x);
        int u = seed ^ base;
        int a = Integer.reverse(u) ^ 0x1583980;
        int b = (u ^ 0x1583980) - (a + base);
        // rotateLeft(b, 0) is b, and ^ binds looser than -, so the subtracted term is b ^ 0 and
        // this line computes a - b.
        a = a - (Integer.rotateLeft(b, 0) ^ b - b);
        int c = b >>> (seed & 0x1f);
        int i = 2;
        // Two passes. c's update reads only a and c, so b and c evolve side by side here, each
        // driven by a.
        do {
            b -= b * a;
            c -= (a + c) * 205;
        } while (--i > 0);
        for (int t = 4; t > 0; t--) {
            a ^= Integer.rotateLeft(b, b & 0x1f) ^ (c + base) * 365;
            b = b + b - (a - b);
        }
        int d = c + (Integer.reverseBytes(base) ^ c ^ (a ^ b));
        return Integer.reverseBytes(a) ^ d ^ (b ^ Integer.rotateLeft(d, 11));
    }

    /**
     * Reads up to 16x16 cells in row-major order, skipping null rows. Each cell value sets
     * rotation amounts through Integer.reverse(v) and v's low five bits. The long is packed like
     * hashLongs.
     */
    public long hashGridMixed(int[][] grid) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int b = 22558430;
        int acc = reversed ^ 0x15836de;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][c];
                int t = acc - (acc + a);
                // & binds looser than + and -, so the rotation distance is the low five bits of
                // the whole sum b + (...).
                acc = t ^ Integer.rotateRight(a, b + ((Integer.reverse(v) ^ t) - (a - this.seed)) & 0x1f);
                int k = 3;
                int sh;
                // acc does not change inside this loop, so sh takes the same value on all three
                // passes, while a is updated three times.
                do {
                    sh = Integer.rotateRight(acc, v & 0x1f);
                    a += Integer.reverseBytes(a) ^ a;
                } while (--k > 0);
                b = sh - ((Integer.highestOneBit(a) ^ a) + (sh + acc) * 159);
                // k is reused as the counter 0..3; lowestOneBit(k) is then 0, 1, 2, 1.
                for (k = 0; k < 4; k++) {
                    if (Integer.rotateRight(b, b & 0x1f) < k) {
                        b += a ^ b;
                    } else {
                        b = Integer.lowestOneBit(k) ^ a;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(b, 1) + acc ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Mixes x, y and seed into q, b and r, then runs Euclid's algorithm on |x| + (q & 0xff) + 1
     * and |y| + (b & 0xff) + 1. It returns that divisor XORed with an int mix, so the value is not
     * a plain GCD of x and y. Both operands are longs of at least 1, so x = Integer.MIN_VALUE
     * contributes 2147483648, not a negative value, and tt starts nonzero.
     */
    public long gcd(int x, int y) {
        int u = x ^ y ^ seed;
        int reversed = Integer.reverse(u);
        int b = 22559328;
        int t = reversed ^ 0x1583a60;
        for (int k = 0; k < 4; k++) {
            if (u + t >= u) {
                t += (seed + u) * 439;
            } else {
                t ^= u;
            }
        }
        int k = 3;
        while (k > 0) {
            int next = k - 1;
            u ^= Integer.rotateRight(t, seed & 0x1f) + u * b;
            b -= ((t | next) ^ t & 0x2b1) - (b + b);
            k = next;
        }
        int q = u - (Integer.lowestOneBit(x) ^ u);
        int r = b * x + (b * b - Integer.rotateRight(q, b & 0x1f));
        long acc = Math.abs((long) x) + (q & 0xff) + 1L;
        long tt = Math.abs((long) y) + (b & 0xff) + 1L;
        // Euclid's algorithm on the two salted magnitudes
        while (tt != 0) {
            // Example: acc = 12 and tt = 8 give remainder 4, then 8 % 4 = 0, leaving acc = 4.
            long tmp = acc % tt;
            acc = tt;
            tt = tmp;
        }
        // The int on the right is sign-extended to long before the XOR, so a negative mix also
        // flips all 32 high bits of the divisor.
        return acc ^ (q ^ Integer.rotateLeft(b, 12) ^ r);
    }

    /**
     * Combines x, y and seed with four fixed rounds and no data-dependent branches.
     */
    public int mixPair(int x, int y) {
        int u = y ^ x ^ seed;
        Integer.reverse(u);
        // u ^ u is 0, so a is u + (22559371 + x) * 435.
        int a = u - ((u ^ u) - (22559371 + x) * 435);
        int b = (x + a) * 411;
        int k = 4;
        do {
            a += (a | a) ^ a & 0x387;
            // b's update reads only k and seed, so four passes XOR into b four terms set by seed
            // alone.
            b ^= (22559371 >> (k & 0x1f)) + ((this.seed | 0x1583a8b) ^ 0x289);
        } while (--k > 0);
        return a + 22559371 * b ^ Integer.rotateLeft(22559371, 21) + b;
    }

    /**
     * Returns the last position among the first 32 whose derived value equals target, or -1.
     */
    public int searchIndex(int[] arr, int target) {
        int u = seed ^ target;
        int bits = Integer.bitCount(u);
        int b = 22559334;
        int t = bits ^ 0x1583a66;
        int lim = (arr == null) ? 0 : Math.min(arr.length, 32);
        int out = -1;
        for (int i = 0; i < lim; i++) {
            int v = arr[i];
            int k = 2;
            do {
                // Signed comparison; the first branch multiplies u by 1 - seed modulo 2^32.
                if (t << (this.seed & 0x1f) > u) {
                    u -= this.seed * u;
                } else {
                    b ^= Integer.rotateLeft(b, this.seed & 0x1f) + (t ^ t);
                }
            } while (--k > 0);
            int mixV = t - Integer.rotateRight(b, v & 0x1f);
            b += (this.seed + u) * 947;
            t = mixV ^ Integer.rotateRight(b, mixV & 0x1f) - (v + b);
            if ((Integer.rotateLeft(b, 28) ^ u ^ t) == target) out = i;
        }
        return out;
    }

    /**
     * Derives one int per position (up to 32) from the running state, then sorts that derived
     * array with selection sort, ascending or descending. The input is only read, and null gives
     * an empty array.
     */
    public int[] selectionSort(int[] arr, boolean descending) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int b = 22559353;
        int acc = reversed ^ 0x1583a79;
        int lim = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[lim];
        for (int i = 0; i < lim; i++) {
            int v = arr[i];
            int r = acc ^ a + b - Integer.rotateRight(a, this.seed & 0x1f);
            b += Integer.rotateLeft(b, r & 0x1f);
            int u = a - (a + this.seed) * 687;
            int sel = (u ^ r) & 3;
            switch (sel) {
                case 0:
                    r += u * b ^ (Integer.reverse(r) ^ r);
                    break;
                case 1:
                    r += Integer.reverse(this.seed) ^ b;
                    break;
                case 2:
                    b = u - this.seed ^ b - b ^ b;
                    break;
                default:
                    b = Integer.rotateRight(u, u & 0x1f) + (u ^ u);
            }
            a = Integer.highestOneBit(r) ^ b;
            acc = a - a - Integer.rotateRight(b, b & 0x1f);
            out[i] = Integer.rotateLeft(b, 29) - acc ^ a;
        }
        // selection sort
        for (int i = 0; i < lim; i++) {
            // For each i, finds the smallest remaining value (the largest when descending) and
            // swaps it into i. Strict comparison keeps the first of several equal candidates.
            // Ascending [3, 1, 2] becomes [1, 3, 2] at i = 0 and [1, 2, 3] at i = 1.
            int best = i;
            for (int k = i + 1; k < lim; k++) {
                if (descending ? out[k] > out[best] : out[k] < out[best]) best = k;
            }
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints to a derived int. The element selects one of four updates through
     * (b * v) & 3 and is added into t, so each output depends on every earlier element.
     */
    public int[] permuteInts(int[] arr) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int b = 22558413;
        int acc = reversed ^ 0x15836cd;
        int lim = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[lim];
        for (int idx = 0; idx < lim; idx++) {
            int v = arr[idx];
            int m = b * v & 3;
            switch (m) {
                case 0:
                    acc += Integer.rotateRight(a, b & 0x1f) - (a - acc);
                    break;
                case 1:
                    a ^= ((a | acc) ^ a & 0xe6) - (b - b);
                    break;
                case 2:
                    acc ^= ((a | a) ^ a & 0x89) - (b + acc) * 771;
                    break;
                default:
                    b ^= (acc | acc) ^ acc & 0x199 ^ a + acc;
                    break;
            }
            int t = v + a;
            int u = a + (t - (acc - this.seed));
            acc ^= b ^ u;
            // b is reset to acc * seed for each element, so the previous b carries over only
            // through acc.
            b = acc * this.seed;
            a = u + (acc << (this.seed & 0x1f) ^ b - u);
            out[idx] = Integer.rotateLeft(b, 16) ^ a ^ acc;
        }
        return out;
    }

    /**
     * Copies each entry into a new LinkedHashMap in the input map's iteration order. The key
     * becomes prefix + key + a hex suffix from the running state, and keys and values become
     * strings through String.valueOf, so null turns into "null". A null map returns an empty map
     * and a null prefix acts as "". If two entries produce the same new key, the later put
     * replaces the earlier value.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 22558426;
        int acc = bits ^ 0x15836da;
        Map<String, String> result = new LinkedHashMap<String, String>();
        if (in == null) return result;
        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<?, ?> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            a += b << (b & 0x1f);
            for (int t = 0; t < 3; t++) {
                b = b + ((b << (this.seed & 0x1f)) + (a + b) * 783) ^ (a + a) * 425;
            }
            int t;
            if ((Integer.bitCount(this.seed) ^ b) > a) {
                int u = acc - (((a | b) ^ a & 0x155) - (this.seed + acc) * 695);
                t = b - ((u & 3 ^ (u | a)) - (a >> (b & 0x1f)));
            } else {
                t = b - (a - h + (acc + h));
            }
            acc = (a >>> (t & 0x1f)) + (a + h) + (t >> (h & 0x1f));
            b = t ^ ((t | t) ^ t & 0x250);
            int val = Integer.rotateLeft(b, 16) ^ a ^ acc;
            // toHexString is unsigned with no leading zeros, so val = -1 appends "ffffffff" and
            // val = 10 appends "a".
            result.put(pre + key + Integer.toHexString(val), String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * Mixes x with seed through fixed steps. parts holds three values derived from seed, a and t,
     * which feed b before the final combination.
     */
    public int hashSeed(int x) {
        int[] parts = new int[3];
        int u = seed ^ x;
        int base = Integer.bitCount(u);
        int b = 22559107;
        int t = base ^ 0x1583983;
        int a = u + (0x1583983 ^ x);
        parts[0] = (seed | 0x1583983) ^ 0x103;
        parts[1] = 0x1583983 ^ a;
        parts[2] = Integer.rotateLeft(t, x & 0x1f);
        for (int k = 0; k < 3; k++) {
            b = (parts[k] + a) * 561;
        }
        int c = a * t - t * b;
        int d = c + ((c ^ a) + (c + b));
        int guard = 2;
        // Two passes with next = 1, then 0. d becomes a * a both times, and the second XOR into b
        // multiplies by 0.
        while (guard > 0) {
            int next = guard - 1;
            d = a * a;
            b ^= d * next;
            guard = next;
        }
        return d - Integer.rotateRight(d, d & 0x1f) ^ (a ^ Integer.rotateLeft(b, 19));
    }

    /**
     * Uses the same scaling formula as normalizeDoubles. A switch on two bits of b picks one of
     * four state updates for each value.
     */
    public double[] shiftDoubles(double[] in) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 22558945;
        int acc = reversed ^ 0x15838e1;
        int lim = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[lim];
        for (int i = 0; i < lim; i++) {
            int bits = (int) Double.doubleToLongBits(in[i]);
            acc -= Integer.reverseBytes(acc) ^ acc;
            int t = b ^ Integer.rotateRight(b, b & 0x1f);
            a = ((a | this.seed) ^ a & 0x177) - (a & 0x23c ^ (a | bits));
            b = t - (acc - acc ^ (acc ^ bits));
            // >>> binds tighter than &, so shr is (b >>> (seed & 0x1f)) & 3.
            int shr = b >>> (this.seed & 0x1f) & 3;
            switch (shr) {
                case 0:
                    acc += a << (this.seed & 0x1f) ^ (acc + a) * 713;
                    break;
                case 1:
                    b = acc - b - (a + a) ^ b;
                    break;
                case 2:
                    a -= Integer.bitCount(b) ^ b ^ (this.seed ^ a);
                    break;
                case 3:
                    b = Integer.lowestOneBit(b) ^ a;
                    break;
                default:
                    a -= (a ^ a) - (Integer.reverse(bits) ^ b);
            }
            out[i] = in[i] * (((Integer.rotateLeft(b, 18) + acc ^ a) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Mixes one int with seed through two fixed-length loops; the second loop's branch compares a
     * ^ d with the counter m.
     */
    public int mixTwo(int x) {
        int u = x ^ this.seed;
        int a = Integer.reverseBytes(u) ^ 0x15838e6;
        Integer.bitCount(22558950);
        int d = u * this.seed;
        int c = u - (a - this.seed);
        for (int k = 0; k < 2; k++) {
            d ^= (Integer.highestOneBit(a) ^ d) + (Integer.lowestOneBit(c) ^ a);
        }
        for (int m = 0; m < 4; m++) {
            if ((a ^ d) >= m) {
                a = d - a;
            } else {
                a += Integer.rotateLeft(a, c & 0x1f);
            }
        }
        return c ^ Integer.rotateLeft(d, 29) + a;
    }

    /**
     * Emits one packed long per step, with steps equal to n clamped to 0..64, starting from seed ^
     * n, as in expandLongs.
     */
    public List<Long> expandLongsMixed(int n) {
        int a = seed ^ n;
        int reversed = Integer.reverse(a);
        int b = 22558983;
        int acc = reversed ^ 0x1583907;
        List<Long> out = new ArrayList<Long>();
        int steps = Math.min(64, Math.max(0, n));
        for (int j = 0; j < steps; j++) {
            int k = a ^ (acc - this.seed ^ acc * b);
            for (int r = 0; r < 3; r++) {
                acc = Integer.rotateLeft(b, b & 0x1f);
                b = b * r ^ (k ^ k);
            }
            // >>> binds tighter than &, so selector is the low two bits of acc shifted right
            // without sign by b's low five bits.
            int selector = acc >>> (b & 0x1f) & 3;
            switch (selector) {
                case 0:
                    Integer.reverseBytes(b);
                    break;
                case 1:
                    k = acc - acc - Integer.rotateLeft(acc, k & 0x1f);
                    break;
                case 2:
                    k ^= Integer.rotateRight(acc, this.seed & 0x1f) ^ acc - acc;
                    break;
                case 3:
                    k -= (k + b) * 487 + (Integer.lowestOneBit(k) ^ k);
                    break;
                default:
                    b = k >> (acc & 0x1f) ^ b;
                    break;
            }
            int low = k - (b >> (k & 0x1f));
            acc = (b >>> (this.seed & 0x1f)) - (b + low);
            a = ((low | b) ^ b & 0x1db) + Integer.rotateLeft(acc, b & 0x1f);
            out.add((long) (Integer.rotateLeft(b, 8) + acc ^ a) << 32 ^ b & 0xffffffffL);
        }
        return out;
    }

    /**
     * Uses the same scaling formula as normalizeDoubles. The value's low 32 bits enter a through
     * tmp ^ bits before the branch.
     */
    public double[] rescaleDoubles(double[] in) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 22558542;
        int acc = reversed ^ 0x158374e;
        int lim = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[lim];
        for (int i = 0; i < lim; i++) {
            int bits = (int) Double.doubleToLongBits(in[i]);
            int tmp = a * acc ^ b * bits;
            a = tmp ^ bits;
            if (a - tmp >= bits) {
                int w = tmp - (acc ^ a);
                tmp = w ^ (w * acc ^ a + acc);
            } else {
                a += (acc + a) * 935;
            }
            int w = tmp ^ (a - bits ^ (a ^ a));
            b = w - (a >> (acc & 0x1f) ^ a - w);
            acc += (b ^ acc) + Integer.rotateRight(b, b & 0x1f);
            out[i] = in[i] * (((Integer.rotateLeft(b, 5) + acc ^ a) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Follows splitChunks' piece rules but returns an array. The split test uses mask 6, so a
     * piece ends only when bits 1 and 2 of the mixed value are both clear.
     */
    public String[] splitParts(String s) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 22558895;
        int acc = bits ^ 0x15838af;
        String input = (s == null) ? "" : s;
        int lim = Math.min(input.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < lim; idx++) {
            char ch = input.charAt(idx);
            b ^= (b | ch) ^ b & 0x13a;
            int t = acc ^ b * acc + (acc + ch) * 355;
            acc = t ^ t * b - (Integer.highestOneBit(a) ^ b);
            for (int step = 1; step > 0; step--) {
                acc ^= b >>> (a & 0x1f);
                b ^= (this.seed + a) * 463;
            }
            sb.append(ch);
            if (((Integer.rotateLeft(b, 16) ^ a ^ acc) & 6) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Maps up to 32 ints to derived ints. r is a shifted right without sign by b's low five bits
     * and drives both the inner rounds and the update of b.
     */
    public int[] rotateInts(int[] arr) {
        int a = seed;
        int b = 0x1583a4b ^ Integer.reverseBytes(a);
        int lim = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[lim];
        for (int i = 0; i < lim; i++) {
            int v = arr[i];
            int r = a >>> (b & 0x1f);
            for (int t = 0; t < 4; t++) {
                // The comparison is signed and t runs 0..3, so the threshold for a moves from 21
                // to 24 across the passes.
                if (a - t > 21) {
                    a ^= (r ^ v) + b * r;
                } else {
                    a = (this.seed ^ r) - (Integer.bitCount(b) ^ b);
                }
            }
            b += this.seed ^ r;
            int mix = r - (b + r ^ (Integer.reverse(a) ^ b));
            a = Integer.rotateLeft(b, a & 0x1f) ^ b + mix;
            out[i] = Integer.rotateLeft(mix, 6) + b ^ a;
        }
        return out;
    }

    /**
     * Returns the last position among the first 32 whose derived value equals target, or -1 when
     * none matches or the array is null or empty.
     */
    public int locateIndex(int[] arr, int target) {
        int u = this.seed ^ target;
        int bits = Integer.bitCount(u);
        int b = 22558581;
        int t = bits ^ 0x1583775;
        int lim = (arr == null) ? 0 : Math.min(arr.length, 32);
        int last = -1;
        for (int i = 0; i < lim; i++) {
            int v = arr[i];
            for (int k = 2; k > 0; k--) {
                if (b - u > t) {
                    int sh = u & 0x1f;
                    b -= Integer.rotateLeft(t, sh) ^ b << sh;
                } else {
                    b ^= this.seed * u;
                }
            }
            int s = u ^ b - u + (t - this.seed);
            for (int k = 0; k < 2; k++) {
                s -= (s | b) ^ s & 0x1f8;
            }
            int shift = b & 0x1f;
            // + binds tighter than ^, so u is s XOR the sum of (b + seed) * 293 and t shifted left
            // by b's low five bits.
            u = s ^ (b + this.seed) * 293 + (t << shift);
            t -= (this.seed + b) * 87 ^ b >>> shift;
            if ((Integer.rotateLeft(b, 13) - t ^ u) == target) last = i;
        }
        return last;
    }

    /**
     * Maps up to 32 ints to derived ints. Each element's low five bits set the rotation in the
     * branch test, and the element enters acc through (v | t).
     */
    public int[] shuffleInts(int[] arr) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 22559224;
        int acc = reversed ^ 0x15839f8;
        int lim = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[lim];
        for (int i = 0; i < lim; i++) {
            int v = arr[i];
            int shift = v & 0x1f;
            if (Integer.rotateLeft(b, shift) != 14) {
                acc -= Integer.rotateLeft(a, shift) + (b - acc);
                Integer.rotateLeft(a, a & 0x1f);
            } else {
                Integer.lowestOneBit(acc);
            }
            b = a - acc;
            int t = Integer.rotateLeft(acc, this.seed & 0x1f) + Integer.rotateLeft(b, b & 0x1f);
            acc = (t ^ ((v | t) ^ t & 0x2c5) - t * b) + (b ^ b);
            out[i] = Integer.rotateLeft(b, 28) - acc ^ a;
        }
        return out;
    }
}
