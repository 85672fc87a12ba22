/*
 * Deterministic integer mixing over ints, longs, strings, byte, int, long and double arrays and
 * small matrices, keyed by the public seed field. Each method reads seed at the start, sometimes
 * combined with an argument, builds its own local mixing state from it and advances that state
 * once per element. No method writes seed, so calls can run in any order and only seed links them.
 * Arrays are cut to 32 elements, strings to 64 chars, matrices to 16 rows by 16 columns, and null
 * inputs act as empty. Results take several shapes: folded ints or longs, same-length transformed
 * arrays, printable strings, chunk lists, bucket maps, histograms, selection-sorted mixed values,
 * and index searches that report the last matching position.
 */
package app.hash39;

import app.hash43.HashMixer13;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded mixing routines over ints, strings and small arrays (inputs are capped in length).
 */
public final class HashMixer12 {

    /**
     * Read by each method as its starting key; because it is public and not final, assigning it
     * changes every later result, while instances with equal seed give equal outputs for equal
     * inputs in every method except computeSlot, which also calls HashMixer13.
     */
    public int seed = 322847;
    public final long salt;

    /**
     * Only assigns salt; seed keeps its field initializer value.
     */
    public HashMixer12() {
        salt = 303178646L;
    }

    /**
     * Returns a new array in which each input is multiplied by a positive factor drawn from a
     * state advanced once per element. The factor is a value from 1 to 128 divided by |mix| + 1,
     * so it never exceeds 128 and is always above zero. Signs, zeros, NaN and infinities therefore
     * carry through unchanged in kind.
     */
    public double[] mixDoubles(double[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 303179517;
        int mix = reversed ^ 0x121226fd;
        // Null gives an empty array; a 40-element input yields 32 outputs and the last 8 inputs
        // are ignored.
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(values[i]);
            // Parsed as acc + ((mix - seed) - rotateLeft(mix, acc & 31)); rotations use only the
            // low five bits of the distance, and the mask keeps it in 0..31.
            int t = acc + (mix - this.seed - Integer.rotateLeft(mix, acc & 0x1f));
            int u = mix + ((t + state) * 737 ^ (Integer.highestOneBit(state) ^ t));
            int k = 3;
            while (k-- > 0) {
                t = (u | u) ^ u & 0x18e;
                state ^= this.seed ^ state;
            }
            // Here & binds before ^, so this is u - ((u | t) ^ (u & 0x266)).
            mix = u - ((u | t) ^ u & 0x266);
            int w = t ^ (t - t ^ (Integer.reverse(mix) ^ state));
            acc = w - (mix - w + ((mix | state) ^ mix & 0x13b));
            // Casting mix to double before Math.abs keeps Integer.MIN_VALUE positive
            // (2147483648.0), so the divisor is at least 1. For example, masked bits of 5 with mix
            // = -3 give values[i] * 6.0 / 4.0.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 19) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Folds the first 64 chars of text, read from last to first, into an int keyed by sd and seed.
     * The three locals k, idx and acc carry across characters, so each step depends on every
     * character already read. Null and empty text skip the loop and return the fold of the initial
     * k, idx and acc.
     */
    public int hashStringWithSeed(String text, int sd) {
        int k = sd ^ seed;
        int bits = Integer.bitCount(k);
        int idx = 303179518;
        int acc = bits ^ 0x121226fe;

        if (text == null) text = "";
        int n = Math.min(text.length(), 64);

        for (int i = 0; i < n; i++) {
            // Walks backward: for "abc" the order is c, b, a. Characters past index 63 are never
            // read.
            char c = text.charAt(n - 1 - i);
            // Parsed as acc ^ ((acc + k) - rotateLeft(idx, idx & 31)), because + and - bind before
            // ^.
            int step = acc ^ acc + k - Integer.rotateLeft(idx, idx & 0x1f);
            // The selector is (k - step) & 3, since - binds before &. Its value from 0 to 3 picks
            // which of four updates to k or idx runs for this character.
            switch (k - step & 3) {
                case 0:
                    int sum = k + idx;
                    idx += sum * 239 + sum * 991;
                    break;
                case 1:
                    k = (k ^ step) + (Integer.reverse(idx) ^ step);
                    break;
                case 2:
                    k ^= Integer.rotateLeft(idx, c & 0x1f);
                    break;
                case 3:
                    k += (Integer.reverseBytes(seed) ^ step) - (Integer.highestOneBit(idx) ^ k);
                    break;
                default:
                    k -= (k + step) * 365;
                    break;
            }
            int mx = step - k + (k >> (k & 0x1f));
            k ^= (k + k) * 225 + (Integer.reverseBytes(mx) ^ mx);
            acc = mx - Integer.rotateLeft(k, k & 0x1f);
            // This is a signed comparison: the multiplicative update runs when seed ^ acc is below
            // 3, and that includes every negative result.
            if ((seed ^ acc) < 3) {
                int prod = idx ^ acc * c;
                idx = prod ^ c * prod;
            } else {
                idx += (c | acc) ^ acc & 0x2b9;
            }
        }
        return Integer.rotateLeft(idx, 28) ^ k ^ acc;
    }

    /**
     * Derives two positive longs from a, b and noise based on seed, then runs Euclid's remainder
     * loop on them. The greatest common divisor it finds is XORed with more noise before it is
     * returned.
     */
    public long gcdMix(int a, int b) {
        int t = a ^ b ^ seed;
        int u = (Integer.reverse(t) ^ 0x1212241b) + (0x1212241b ^ Integer.lowestOneBit(a));
        int v = u - t;
        int w = u - (((seed | v) ^ v & 0x1dd) - ((v | v) ^ v & 0x21f));
        int sh = w & 0x1f;
        int k = Integer.rotateRight(t, sh) & 3;

        if (k != 0) {
            v += k != 1 ? (w ^ t) + (v + w) * 75 : v ^ v;
        } else {
            t += (seed ^ t) + (v >> sh);
        }
        int z = v + (v * t ^ w * w);

        // Widening to long before Math.abs avoids the int overflow at Integer.MIN_VALUE. Adding 1
        // plus a byte of noise keeps both operands in 1..2147483904, so the loop starts with a
        // nonzero divisor.
        long x = Math.abs((long) a) + (t & 0xff) + 1L;
        long y = Math.abs((long) b) + (z & 0xff) + 1L;
        // Euclid's loop: x = 12, y = 18 steps to (18, 12), then (12, 6), then (6, 0), leaving x =
        // 6. Each step strictly shrinks y, so the loop ends.
        while (y != 0L) {
            long swap = x % y;
            x = y;
            y = swap;
        }
        // The right side is the int t ^ (rotateLeft(z, 20) - w). It is sign-extended when XORed
        // into the long, so a negative value flips all upper 32 bits of the divisor.
        x = x ^ (t ^ Integer.rotateLeft(z, 20) - w);
        return x;
    }

    /**
     * Scans up to 32 positions, advancing k, prev and c at each one. Returns the last index i at
     * which the mixed value equals target, or -1 when no position matches or arr is null or empty.
     */
    public int findIndexOfValue(int[] arr, int target) {
        int k = seed ^ target;
        int reversed = Integer.reverse(k);
        int prev = 303178656;
        int c = reversed ^ 0x121223a0;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int res = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int r = 3;
            do {
                int sum = prev + k;
                // Signed and wrapping: sum * 701 can overflow, and the wrapped product decides
                // which of prev or c moves.
                if (sum * 701 <= prev) {
                    prev -= (c >>> (c & 0x1f)) - sum;
                } else {
                    c -= ((c | k) ^ c & 0x33) - (Integer.highestOneBit(r) ^ c);
                }
            } while (--r > 0);
            int mix = k * c;

            switch ((c ^ c) & 3) {
                case 0:
                    mix ^= ((prev | c) ^ prev & 0x1a7) - Integer.rotateLeft(prev, prev & 0x1f);
                    break;
                case 1:
                    prev += prev ^ mix;
                    break;
                case 2:
                    prev ^= Integer.highestOneBit(mix);
                    break;
                case 3:
                    prev += Integer.rotateRight(mix, prev & 0x1f);
                    break;
                default:
                    c ^= (seed | prev) ^ prev & 0x2bf;
                    break;
            }

            c ^= c - prev - prev * prev;
            prev += Integer.rotateLeft(c, seed & 0x1f);
            k = mix - (((seed | prev) ^ prev & 0x240) - Integer.rotateLeft(mix, c & 0x1f));

            if ((Integer.rotateLeft(prev, 29) ^ k ^ c) == target) {
                // A later match overwrites an earlier one, so the last matching index wins.
                res = i;
            }
        }
        return res;
    }

    /**
     * Groups up to 32 inputs, read from last to first, into bucket keys 0..7. Each list stores val
     * ^ st rather than val; st depends only on seed and is fixed for the call, so XORing with it
     * again recovers the inputs. The LinkedHashMap keeps buckets in the order they are first
     * reached.
     */
    public Map<Integer, List<Integer>> bucketizeHashMap(int[] nums) {
        int state = this.seed;
        int st = 0x1212257f ^ Integer.bitCount(state);
        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int val = nums[n - 1 - i];
            int current = this.seed;
            int dif = state - state;
            if (((dif | dif) ^ dif & 0x2be) > 19) {
                int shifted = state ^ dif >>> (dif & 0x1f);
                state = shifted + Integer.rotateLeft(shifted, st & 0x1f);
            } else {
                dif -= (current + state) * 867;
            }
            // Masking with 0x7fffffff clears the sign, so % 8 gives 0..7. For example, a mixed
            // value of -1 becomes 2147483647 and lands in bucket 7.
            int bucket = ((Integer.rotateLeft(dif + Integer.rotateRight(st, dif & 0x1f), 14) ^ state ^ st) & 0x7fffffff) % 8;

            // A list is created on first use, so every key in the result maps to a nonempty list
            // and empty buckets are absent.
            List<Integer> lst = m.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                m.put(bucket, lst);
            }
            lst.add(val ^ st);
        }
        return m;
    }

    /**
     * Maps one int to another through seed with no state kept between calls, so equal seed and x
     * always give the same result.
     */
    public int mixInt(int x) {
        int t = seed ^ x;
        int u = Integer.reverse(t) ^ 0x1212264c;
        int p = 303179340 + 303179340 * u;
        for (int k = 0; k < 4; k++) {
            t ^= t - seed;
        }

        int q = t + ((Integer.highestOneBit(seed) ^ u) + (p << (t & 0x1f)));
        int alt = p - (q << (p & 0x1f));
        int h = q + ((alt | x) ^ alt & 0x1e6);
        // Parsed as ((seed + u) * 203) & 3. The value from 0 to 3 chooses which of h, u or alt
        // gets one extra update before the final fold.
        switch ((seed + u) * 203 & 3) {
            case 0:
                h ^= (alt + u) * 325;
                break;
            case 1:
                u ^= alt + alt;
                break;
            case 2:
                alt ^= x * u;
                break;
            default:
                h ^= Integer.lowestOneBit(h) ^ alt ^ h + u;
                break;
        }
        return Integer.rotateLeft(alt, 14) ^ h ^ u;
    }

    /**
     * Emits one character for each position in the first 64 of s, drawn from a state stream that
     * starts from seed. State and h carry from position to position.
     */
    public String toPrintableString(String s) {
        int state = this.seed;
        int h = Integer.reverse(state) ^ 0x1212270b;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder chars = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            // The top set bit of h, XORed with a fixed constant and masked to 0..3, chooses how
            // state or h is stepped.
            switch ((Integer.highestOneBit(h) ^ 0x1212270b) & 3) {
                case 0:
                    h += Integer.rotateRight(state, h & 0x1f) ^ 303179531 >> (state & 0x1f);
                    break;
                case 1:
                    state = Integer.rotateLeft(303179531, h & 0x1f) ^ (Integer.lowestOneBit(this.seed) ^ h);
                    break;
                case 2:
                    state -= Integer.rotateRight(303179531, h & 0x1f);
                    break;
                default:
                    state -= (Integer.bitCount(303179531) ^ h) + h * state;
                    break;
            }
            int mix = state ^ state << (h & 0x1f);
            int next;
            if ((Integer.reverseBytes(h) ^ 0x1212270b) <= mix) {
                next = this.seed ^ mix ^ mix - mix;
            } else {
                next = h - (mix - this.seed - h * mix);
            }
            h = next - (mix >>> (next & 0x1f));
            state = mix ^ this.seed + mix;
            // The mask & 0x3f keeps six bits (0..63) and + 32 moves them to code points 32..95; 0
            // becomes a space and 63 becomes '_'.
            chars.append((char) (((Integer.rotateLeft(303179531, 28) ^ state ^ h) & 0x3f) + 32));
        }
        return chars.toString();
    }

    /**
     * Builds a string as long as the first 64 chars of data, read last to first, with each output
     * char in the range 32..95. state, acc and acc2 carry over between characters, so each output
     * char depends on every character read before it.
     */
    public String digestString(String data) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 303179284;
        int acc2 = bits ^ 0x12122614;

        if (data == null) data = "";
        int n = Math.min(data.length(), 64);

        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = data.charAt(n - 1 - i);

            // Parsed as acc - ((state - acc2) + (acc2 - ch)); ch widens to its UTF-16 code unit
            // value.
            int t = acc - (state - acc2 + (acc2 - ch));
            state -= (t & 0x2f7 ^ (t | t)) + (acc2 << (ch & 0x1f));

            int len = 4;
            while (len-- > 0) {
                acc2 ^= acc2 - state;
            }

            acc = ((acc2 | acc2) ^ acc2 & 0x38f) + ((ch | acc2) ^ acc2 & 0xcd);
            // Parsed as (rotateLeft(acc, 8) - acc2) ^ state, because - binds before ^, then kept
            // to six bits and moved up by 32.
            s.append((char) (((Integer.rotateLeft(acc, 8) - acc2 ^ state) & 0x3f) + 32));
        }
        return s.toString();
    }

    /**
     * Scales each of up to 32 values by a positive factor of (1..128) / (|denom| + 1). The low 32
     * bits of each value's IEEE 754 bit pattern feed the state, so the inputs help steer later
     * factors.
     */
    public double[] scaleDoubles(double[] arr) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int base = 303179556;
        int denom = bits ^ 0x12122724;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] res = new double[n];

        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the 64-bit pattern. For example, 1.0 has the
            // pattern 0x3FF0000000000000, so lo is 0.
            int lo = (int) Double.doubleToLongBits(arr[i]);
            int sig = base ^ ((base | lo) ^ base & 0x33d ^ (denom + lo) * 885);

            // The value (seed | sig) ^ (sig & 0x10f), masked to 0..3, picks whether denom, sig or
            // state moves for this element.
            switch (((this.seed | sig) ^ sig & 0x10f) & 3) {
                case 0:
                    denom = sig - lo;
                    break;
                case 1:
                    sig = state - denom;
                    break;
                case 2:
                    sig -= state - sig - (state >> (lo & 0x1f));
                    break;
                case 3:
                    denom = Integer.rotateLeft(state, denom & 0x1f);
                    break;
                default:
                    state = (lo + sig) * 675 - (state >>> (sig & 0x1f));
                    break;
            }

            for (int k = 0; k < 2; k++) {
                sig -= (denom | sig) ^ denom & 0x228;
            }
            denom += this.seed + state ^ denom * denom;
            base = sig ^ (state + denom) * 165;
            // The divisor |denom| + 1 is computed in double, so it is never zero and does not
            // overflow at Integer.MIN_VALUE.
            res[i] = arr[i] * (((Integer.rotateLeft(base, 12) + denom ^ state) & 0x7f) + 1.0) / (Math.abs((double) denom) + 1.0);
        }
        return res;
    }

    /**
     * Returns up to 32 bytes, one per input byte, keyed by seed2 and seed. k absorbs each input
     * byte and carries forward, so every output depends on its own byte and all earlier bytes.
     */
    public byte[] transformBytes(byte[] data, int seed2) {
        int bits = Integer.bitCount(seed2 ^ seed);
        int k = 303179239;
        int m = bits ^ 0x121225e7;

        int n = (data == null) ? 0 : Math.min(data.length, 32);

        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int[] parts = new int[2];
            m = k - m ^ Integer.rotateRight(k, seed & 0x1f);
            parts[0] = k * k;
            parts[1] = (k | m) ^ k & 0x115;
            for (int p = 0; p < 2; p++) {
                Integer.reverseBytes(parts[p]);
            }
            // The byte is sign-extended before Integer.reverse. For example, (byte) 0x80 is -128
            // (0xFFFFFF80) and reverses to 0x01FFFFFF.
            k += Integer.reverse(b) ^ k;
            int shifted = m >>> (k & 0x1f);
            // The cast to byte keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (shifted + ((k | shifted) ^ k & 0x254 ^ ((seed | m) ^ m & 0x1c8)) ^ Integer.rotateLeft(k, 28) - m);
        }
        return out;
    }

    /**
     * Works in two passes. The first turns each of up to 32 inputs into a mixed int, and the
     * second selection-sorts those ints in place, ascending or descending according to des. The
     * returned array holds the sorted mixed values and has length min(length, 32).
     */
    public int[] sortInts(int[] arr, boolean des) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int k = 303178716;
        int z = swapped ^ 0x121223dc;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // The reversed input and the running state both feed x, so both the values and their
            // order affect every later output.
            int x = z ^ (Integer.reverse(v) ^ state);
            state += x - x ^ state >> (this.seed & 0x1f);
            int lim = 3;
            while (lim-- > 0) {
                // x * k may overflow; the signed, wrapped product decides between changing state
                // and rotating x.
                if (x * k < 12) {
                    state ^= k << (state & 0x1f);
                } else {
                    int t = Integer.reverseBytes(lim) ^ x;
                    x = Integer.rotateLeft(x, x & 0x1f) + t;
                }
            }
            z = x + (((x | x) ^ x & 0x2ed) - (state + k) * 715);
            k ^= state >> (v & 0x1f);
            out[i] = Integer.rotateLeft(k, 28) + z ^ state;
        }
        // Selection sort: each pass finds the extreme of out[i..n-1] and swaps it into position i.
        // With n at most 32, this takes at most 496 comparisons.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (des ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Puts up to 32 values, in input order, into bucket keys 0..12. Each stored item is v ^ b,
     * using b as it stands after that element's rounds. The TreeMap returns the buckets in
     * ascending key order.
     */
    public Map<Integer, List<Integer>> bucketizeTreeMap(int[] vals) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int mix = 303178743;
        int b = reversed ^ 0x121223f7;
        int len = (vals == null) ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = vals[i];
            int current = this.seed;
            int t = state - mix * current;
            state = t ^ (Integer.rotateRight(t, current & 0x1f) ^ mix + b);
            mix ^= state ^ b;
            b -= b * state + (state << (state & 0x1f));
            int rotated = Integer.rotateLeft(b, this.seed & 0x1f);
            int rounds = 3;
            switch (rotated & 3) {
                case 0:
                    mix -= Integer.rotateRight(b, mix & 0x1f) + b * v;
                    break;
                case 1:
                    b ^= (state >>> (b & 0x1f)) + (b << (mix & 0x1f));
                    break;
                case 2: {
                    int zero = b ^ b;
                    mix = zero + zero;
                    break;
                }
                default:
                    b ^= state - v;
                    break;
            }
            // Runs three rounds with rounds equal to 3, 2 and 1, so the mask term (mix | rounds)
            // changes from round to round.
            do {
                b -= ((state | state) ^ state & 0x2d1) + ((b | mix) ^ b & 0x91);
                mix += ((b | state) ^ b & 0xc) - ((mix | rounds) ^ mix & 0x251);
            } while (--rounds > 0);
            // The sign bit is cleared before % 13, so the index falls in 0..12.
            int buck = ((Integer.rotateLeft(mix, 7) ^ state ^ b) & 0x7fffffff) % 13;
            List<Integer> lst = groups.get(buck);
            if (lst == null) {
                lst = new ArrayList<>();
                groups.put(buck, lst);
            }
            lst.add(v ^ b);
        }
        return groups;
    }

    /**
     * Gives the same output shape as mixDoubles: a new array of up to 32 values, each scaled by
     * (1..128) / (|gate| + 1), with the factor taken from a state advanced at each position.
     */
    public double[] mixDoubleValues(double[] vals) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 303179040;
        int gate = swapped ^ 0x12122520;
        int len = (vals == null) ? 0 : Math.min(vals.length, 32);
        double[] outs = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(vals[i]);
            // The ternary compares (state | gate) ^ (state & 0x383) with state, then adds state to
            // whichever branch value it chose.
            int step = (((state | gate) ^ state & 0x383) <= state
                    ? acc ^ ((acc | gate) ^ acc & 0x2fa)
                    : acc + (state >>> (gate & 0x1f))) + state;
            int current = this.seed;
            // The shift binds before & 3, so sel is the low two bits of gate >> (seed & 31). A
            // value of 0 changes state, 1 takes one gate update, and 2 or 3 take the other.
            int sel = gate >> (current & 0x1f) & 3;
            if (sel != 0) {
                gate ^= sel != 1 ? Integer.lowestOneBit(gate) ^ gate : state - current ^ state - current;
            } else {
                state -= (step + step) * 579;
            }
            acc = step ^ (step ^ gate);
            state += this.seed + acc;
            outs[i] = vals[i] * (((Integer.rotateLeft(acc, 22) ^ state ^ gate) & 0x7f) + 1.0) / (Math.abs((double) gate) + 1.0);
        }
        return outs;
    }

    /**
     * Counts keys built from each of up to 32 items: the trimmed item, or "" for null, followed by
     * a hex suffix of one or two digits from 0 to 1f taken from the mixing state. Equal keys add
     * up, so the counts sum to the number of items read, and the LinkedHashMap keeps the order in
     * which keys are first seen.
     */
    public Map<String, Integer> countTrimmedHashes(String[] items) {
        int bits = Integer.bitCount(this.seed);
        int gate = 303179539;
        int mask = bits ^ 0x12122713;
        int len = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> dict = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String wrd = items[i];
            // String.hashCode feeds the mix, and a null item contributes 0.
            int key = (wrd == null) ? 0 : wrd.hashCode();
            int current = this.seed;
            int pad = (gate | current) ^ gate & 0x2b2;
            int mixed;
            if (mask * pad <= key) {
                mixed = mask ^ pad + mask + Integer.rotateRight(gate, current & 0x1f);
                gate ^= (gate | pad) ^ gate & 0x2dd;
            } else {
                mixed = mask ^ Integer.rotateRight(pad, pad & 0x1f);
            }
            int[] legs = {gate + gate, (mixed + pad) * 455, mixed - key, (pad | pad) ^ pad & 0x7e};
            for (int j = 0; j < 4; j++) {
                gate = mixed * pad + (legs[j] + mixed);
            }
            int rot = Integer.rotateRight(mixed, key & 0x1f);
            mask = mixed + ((rot >>> (gate & 0x1f)) - rot * rot);
            gate -= Integer.lowestOneBit(rot) ^ rot;
            int tail = rot - ((this.seed | gate) ^ gate & 0x252);
            String s = items[i];
            // The suffix is masked to 0..31 and printed without padding, so 5 becomes "5" and 26
            // becomes "1a". An item " ab " with suffix 26 is counted under "ab1a".
            String str = (s == null ? "" : s.trim()) + Integer.toHexString((tail ^ Integer.rotateLeft(gate, 14) + mask) & 0x1f);
            Integer oldCnt = dict.get(str);
            // The first sighting stores 1; each later sighting adds 1.
            int count = (oldCnt == null) ? 1 : (oldCnt + 1);
            dict.put(str, count);
        }
        return dict;
    }

    /**
     * Combines a, b and seed into one int. a also enters on its own through mixed + a and
     * highestOneBit(a), so the formula does not treat a and b alike.
     */
    public int combineInts(int a, int b) {
        int mixed = b ^ a ^ seed;
        int mix = Integer.reverseBytes(mixed) ^ 0x1212258b ^ mixed + a;
        int base = mixed ^ (Integer.reverseBytes(seed) ^ 0x1212258b) + (Integer.highestOneBit(a) ^ 0x1212258b);
        int comb = Integer.rotateRight(base, 11) + ((mix | base) ^ mix & 0x12d) ^ mix;
        for (int k = 0; k < 4; k++) {
            int thing = base - ((Integer.bitCount(303179147) ^ 0x1212258b) - (Integer.highestOneBit(comb) ^ comb));
            base = thing ^ ((303179147 + thing) * 705 ^ ((0x1212258b | k) ^ 0x10b));
        }
        int sum = comb + base;
        sum = sum ^ Integer.bitCount(sum) ^ ((base | 0x1212258b) ^ base & 0x23a);
        // Parsed as base ^ (rotateLeft(303179147, 29) + sum).
        return base ^ Integer.rotateLeft(303179147, 29) + sum;
    }

    /**
     * Returns up to 32 bytes. Each input byte is sign-extended and multiplied into k, and k, acc
     * and pivot carry over to the next position.
     */
    public byte[] mixBytes(byte[] buf, int seed8) {
        int k = seed8 ^ seed;
        int bits = Integer.bitCount(k);
        int pivot = 303179211;
        int acc = bits ^ 0x121225cb;

        int n = (buf == null) ? 0 : Math.min(buf.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b8 = buf[i];
            int t = k - (k + pivot ^ acc - k);
            int round = 4;
            while (round-- > 0) {
                // The shift acc << round uses the current round number 3, 2, 1 or 0. The signed
                // comparison with pivot picks whether t or acc moves.
                if (acc << (round & 0x1f) > pivot) {
                    t += acc - pivot;
                } else {
                    acc += (t | round) ^ t & 0x2ce;
                }
            }
            // (pivot + acc) * 13 may wrap, and it is compared as a signed int against acc.
            if ((pivot + acc) * 13 < acc) {
                acc ^= acc - b8 - (pivot - t);
                t -= (acc + t) * 409;
            } else {
                Integer.rotateLeft(acc, acc & 0x1f);
            }
            pivot = Integer.lowestOneBit(t) ^ t ^ t * acc;
            k = b8 * acc - Integer.rotateRight(acc, pivot & 0x1f);
            // Computes (rotateLeft(pivot, 22) - acc) ^ k and keeps its low byte.
            out[i] = (byte) (Integer.rotateLeft(pivot, 22) - acc ^ k);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 where (rotateLeft(a + b, 27) + b) ^ a equals
     * target, or -1. Each element feeds a and b through its low five bits, its bit count and its
     * lowest set bit.
     */
    public int findMixedIndex(int[] nums, int target) {
        int a = target ^ seed;
        int b = 0x1212271e ^ Integer.bitCount(a);
        int res = -1;
        int n = (nums == null) ? 0 : Math.min(nums.length, 32);

        for (int i = 0; i < n; i++) {
            int val = nums[i];
            int t = b ^ b >>> (seed & 0x1f);
            // val & 31 sets the rotation, so only the low five bits of val act here; its other
            // bits enter through bitCount and lowestOneBit in the next test.
            b = (t ^ Integer.rotateLeft(Integer.reverseBytes(a) ^ t, val & 0x1f)) * a;
            if ((Integer.bitCount(val) ^ b) >= a) {
                b = Integer.rotateLeft(b, (Integer.lowestOneBit(val) ^ b) - (val + b) & 0x1f) ^ b * b;
            } else {
                a ^= b + a - Integer.rotateLeft(b, b & 0x1f);
            }
            if ((Integer.rotateLeft(a + b, 27) + b ^ a) == target) {
                res = i;
            }
        }
        return res;
    }

    /**
     * Folds up to 64 chars, read last to first, together with y and seed into an int. w and z
     * carry across characters, and t = y ^ seed stays fixed for the whole call.
     */
    public int mixStringPair(String s, int y) {
        int t = y ^ this.seed;
        int reversed = Integer.reverse(t);
        int z = 303179511;
        int w = reversed ^ 0x121226f7;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int j = 2;
            while (j-- > 0) {
                // Two passes per character. Integer.bitCount(ch) is the only way ch enters, so
                // characters with the same number of set bits, such as 'a' and 'b' with three
                // each, affect w in the same way.
                w = z + t - (w ^ (Integer.bitCount(ch) ^ w) + z * z) * z;
            }

            int current = this.seed;
            int q = z - (t * current - (Integer.reverseBytes(current) ^ z));
            int p = w + ((Integer.reverseBytes(t) ^ q) + (this.seed + w) * 181) + ((q | t) ^ q & 0x72);
            z = (q + q) * 173;
            w = p * p - (p << (p & 0x1f));
        }
        // Parsed as (rotateLeft(z, 25) + w) ^ t.
        return Integer.rotateLeft(z, 25) + w ^ t;
    }

    /**
     * First passes x through mixValue on a new HashMixer13, then mixes that result with seed.
     * Whether the salted value is zero decides which of two expressions is rotated into the
     * result.
     */
    public int computeSlot(int x) {
        int salted = new HashMixer13().mixValue(x);
        int t = seed ^ salted;
        int t0 = Integer.reverse(t) ^ 0x121225ea;
        int g0 = t0 - (t0 - 303179242 ^ ((seed | 0x121225ea) ^ 0x62));
        Integer.lowestOneBit(g0);
        for (int d = 0; d < 2; d++) {
            t ^= 0x12122460;
        }
        int a = g0 - t;
        int sh = salted & 0x1f;
        int u = g0 ^ (Integer.rotateLeft(303179242, sh) ^ Integer.rotateLeft(g0, sh));
        int v = 303179242 >> sh;
        int w = v ^ (a + v) * 619 + (Integer.bitCount(v) ^ v);
        // The test a - salted == a holds exactly when salted is 0, because int subtraction wraps
        // modulo 2^32. In every other case the second expression is used.
        return Integer.rotateLeft(a - salted == a
                ? w + ((u << (u & 0x1f)) + ((w | u) ^ w & 0x1eb)) - (u - u)
                : (u + u) * 551 + ((seed | u) ^ u & 0x2c0), 26) - u ^ a;
    }

    /**
     * Has the same two-pass shape as sortInts: mixed ints from up to 32 inputs, then a selection
     * sort by desc. The element value vv acts only through its low five bits, as a rotation
     * distance.
     */
    public int[] sortIntsCopy(int[] arr, boolean desc) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 303179626;
        int m = bits ^ 0x1212276a;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] ret = new int[len];
        for (int q = 0; q < len; q++) {
            int vv = arr[q];
            acc ^= (Integer.reverseBytes(acc) ^ acc) - (acc ^ acc);
            state ^= m ^ acc;
            int current = this.seed;
            // This is a signed test, so a negative state ^ seed takes the else branch.
            if ((state ^ current) >= 8) {
                int t = acc ^ (Integer.rotateRight(state, current & 0x1f) ^ state * acc);
                acc = t + t * m;
            } else {
                m ^= (state + state) * 673 - (state + m) * 879;
            }
            Integer.bitCount(state);
            Integer.rotateRight(acc, acc & 0x1f);
            for (int s = 0; s < 3; s++) {
                m -= Integer.highestOneBit(acc) ^ m;
            }
            m ^= Integer.rotateRight(state, vv & 0x1f);
            ret[q] = Integer.rotateLeft(acc, 26) + m ^ state;
        }
        // Scans j upward from x + 1 and keeps the index of the current extreme. The strict
        // comparison keeps the earliest of equal values.
        for (int x = 0; x < len; x++) {
            int ix = x, j = x + 1;
            while (j < len) {
                boolean cond = desc ? ret[j] > ret[ix] : ret[j] < ret[ix];
                if (cond) ix = j;
                j++;
            }
            int tmp = ret[x];
            ret[x] = ret[ix];
            ret[ix] = tmp;
        }
        return ret;
    }

    /**
     * Splits the first 64 chars, in order, into consecutive nonempty pieces whose concatenation is
     * exactly that prefix. A cut falls after any char at which the low two bits of the mixed state
     * are both zero. Null or empty input gives an empty array.
     */
    public String[] splitChunks(String str) {
        int bits = Integer.bitCount(this.seed);
        int base = 303179112;
        int mask = bits ^ 0x12122568;
        if (str == null) str = "";
        int n = Math.min(str.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder tmp = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int current = this.seed;
            int e = (mask << (current & 0x1f)) + (base + current);
            mask -= e * base;
            int r = Integer.rotateLeft(mask, current & 0x1f) ^ e;
            int f = r - (((mask | r) ^ mask & 0x11a) + (base ^ base));
            int g;
            int h;
            // This branch runs only when f ^ c equals base exactly; c widens to its UTF-16 code
            // unit value.
            if ((f ^ c) == base) {
                f -= base - c;
                g = f + base;
                h = Integer.highestOneBit(mask) ^ f;
            } else {
                g = (base | mask) ^ base & 0x3c4;
                h = f + base;
            }
            base -= g ^ h;
            tmp.append(c);
            if (((Integer.rotateLeft(base, 13) - mask ^ f) & 3) == 0) {
                res.add(tmp.toString());
                tmp = new StringBuilder();
            }
        }
        // Adds the trailing piece so no character is dropped. An empty buffer is skipped, so no
        // piece is empty.
        if (tmp.length() > 0) res.add(tmp.toString());
        return res.toArray(new String[0]);
    }

    /**
     * Maps x to an int through seed. (z ^ seed) & 3 picks one of four starting adjustments, and
     * then the bit count of x, XORed with t, chooses between two formulas for w.
     */
    public int scrambleInt(int x) {
        int t = this.seed ^ x;
        int reversed = Integer.reverse(t);
        int m = 303179052;
        int z = reversed ^ 0x1212252c;
        int current = this.seed;
        switch ((z ^ current) & 3) {
            case 0:
                m = 303179052 - current * 303179052;
                break;
            case 1:
                t = Integer.lowestOneBit(t) ^ 0x1212252c ^ Integer.rotateLeft(z, this.seed & 0x1f);
                break;
            case 2:
                m = 0x1212252c ^ (Integer.highestOneBit(303179052) ^ t);
                break;
            default:
                t += 0x1212252c ^ x;
                break;
        }
        int u = z + (Integer.reverse(z) ^ m ^ (t ^ t));
        int w;
        // A signed test: any negative t makes bitCount(x) ^ t negative, which selects the
        // multiplicative path.
        if ((Integer.bitCount(x) ^ t) < 16) {
            int p = m * m + this.seed * u ^ m;
            w = p - (t + p) * 831;
        } else {
            w = m - (t + u);
        }
        int zero = t - t;
        int v = u - ((t | t) ^ t & 0x31a ^ zero);
        int fin = w + (zero + (v ^ w));
        // Parsed as (rotateLeft(fin ^ rotateRight(fin, seed & 31), 15) - v) ^ t.
        return Integer.rotateLeft(fin ^ Integer.rotateRight(fin, this.seed & 0x1f), 15) - v ^ t;
    }

    /**
     * Folds up to 16 rows of up to 16 entries into a long. Null rows are skipped and each row is
     * read right to left. A null or empty grid returns the fold of the initial h, k and bits.
     */
    public long hashMatrixLong(int[][] grid) {
        int bits = this.seed;
        int reversed = Integer.reverse(bits);
        int h = 303179052;
        int k = reversed ^ 0x1212252c;
        int len = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int gi = 0; gi < len; gi++) {
            int[] row = grid[gi];
            if (row == null) continue;
            int rl = Math.min(row.length, 16);
            for (int gj = 0; gj < rl; gj++) {
                // The index rl - 1 - gj reads the row backward within its first 16 entries, so a
                // row 20 wide is read from column 15 down to 0.
                int v = grid[gi][rl - 1 - gj];
                int disrupt = 3;
                while (disrupt-- > 0) {
                    h = (bits + bits) * 613;
                    bits += h ^ bits;
                }
                int t = h - ((k | k) ^ k & 0x2b3);
                int u = (bits ^ (h ^ bits)) + (k * k + (k + t));
                bits = u ^ k + u;
                // v enters only through Integer.lowestOneBit(v), so only the position of its
                // lowest set bit matters; 12 and 4 both give 4.
                h = t - ((Integer.lowestOneBit(v) ^ bits) - bits * t);
            }
        }
        // The mixed int becomes the upper half. h & 0xFFFFFFFFL zero-extends h so the lower half
        // is exactly h: with h = -1 the low bits are 0xFFFFFFFF and the upper half is left alone.
        return (((long) (Integer.rotateLeft(h, 24) + k ^ bits)) << 32) ^ (h & 0xFFFFFFFFL);
    }

    /**
     * Returns up to 32 bytes keyed by salt2 ^ seed. Each input byte enters both through k * bb and
     * as the rotation amount bb & 31.
     */
    public byte[] whitenBytes(byte[] bytes, int salt2) {
        int k = salt2 ^ seed;
        int swapped = Integer.reverseBytes(k);
        int m = 303178795;
        int z = swapped ^ 0x1212242b;
        int len = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte bb = bytes[i];
            // Parsed as z ^ ((m << (m & 31)) ^ (seed ^ z)), because shifts bind before ^.
            int u = z ^ (m << (m & 0x1f) ^ (seed ^ z));
            int t = 2;
            while (t-- > 0) {
                // Inside the loop t takes the values 1 and then 0; the test (k | t) ^ (k & 0x1c) >
                // t is signed.
                if (((k | t) ^ k & 0x1c) > t) {
                    m ^= Integer.rotateLeft(k, u & 0x1f);
                } else {
                    k -= u - k;
                }
            }
            int x = Integer.reverseBytes(u) ^ k ^ k * bb;
            // A negative byte still gives a shift in 0..31; for example, -1 gives 31.
            int sh = bb & 0x1f;
            m -= Integer.rotateRight(x, sh);
            z = x ^ Integer.rotateRight(x, sh);
            out[i] = (byte) (Integer.rotateLeft(m, 3) ^ k ^ z);
        }
        return out;
    }

    /**
     * Returns the last of the first 32 indices whose mixed word equals needle, or -1. base is
     * built from needle, so each element is transformed with a key taken from needle and then
     * compared against needle itself.
     */
    public int locateMatch(int[] arr, int needle) {
        int base = Integer.bitCount(seed ^ needle) ^ 0x12122531;
        int res = -1;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            // Parsed as ((arr[i] | base) ^ (base & 0x2c6)) ^ (seed * 303179057).
            int w = (arr[i] | base) ^ base & 0x2c6 ^ seed * 303179057;
            for (int j = 0; j < 2; j++) {
                // Integer.reverse(0) is 0 and Integer.reverse(1) is 0x80000000, so the two rounds
                // compare w, and w with its sign bit flipped, against 2.
                if ((Integer.reverse(j) ^ w) != 2) {
                    w ^= (303179057 + base) * 781;
                } else {
                    base = Integer.rotateLeft(base, j & 0x1f);
                }
            }
            if ((w + 303179057 ^ Integer.rotateLeft(303179057, 27) ^ base) == needle) {
                res = i;
            }
        }
        return res;
    }

    /**
     * Uses the same long packing as hashMatrixLong but reads each of up to 16 rows left to right
     * and skips null rows. val enters through planks, which feeds the next cell.
     */
    public long digestMatrix(int[][] mat) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int planks = 303179317;
        int view = swapped ^ 0x12122635;
        int total = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int rep = 0; rep < total; rep++) {
            int[] tmp = mat[rep];
            if (tmp == null) continue;
            int L = Math.min(tmp.length, 16);
            for (int idx = 0; idx < L; idx++) {
                int val = mat[rep][idx];
                int twice = 2;
                int rot;
                do {
                    rot = Integer.rotateRight(planks, this.seed & 0x1f);
                } while (--twice > 0);
                // view feeds back into itself through view * rot, wrapping in int.
                view += Integer.rotateRight(rot, rot & 0x1f) + view * rot;
                int current = this.seed;
                state = rot - (planks - current - (rot + rot) * 437);
                planks ^= current * view ^ val;
            }
        }
        // The upper half holds (rotateLeft(planks, 8) + view) ^ state; the lower half holds
        // planks, zero-extended.
        return (((long) (Integer.rotateLeft(planks, 8) + view ^ state)) << 32) ^ (planks & 0xFFFFFFFFL);
    }

    /**
     * Spreads up to 64 chars, read last to first, over five bins, adding 1 to 4 per char. Bin
     * totals therefore sum to between n and 4n, and an empty string leaves all bins zero.
     */
    public int[] charHistogram5(String s) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 303179606;
        int mix = reversed ^ 0x12122756;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] hist = new int[5];
        for (int i = 0; i < n; i++) {
            int[] triple = new int[3];
            char ch = s.charAt(n - 1 - i);
            triple[0] = (mix + acc) * 567;
            triple[1] = (mix | mix) ^ mix & 0x199;
            triple[2] = acc >> (ch & 0x1f);
            for (int qi = 0; qi < 3; qi++) {
                // Each of the three passes uses the previous acc as its rotation distance,
                // chaining the three entries of triple into acc.
                acc = Integer.rotateRight(state, acc & 0x1f) + ((triple[qi] | state) ^ state & 0x251);
            }
            int rounds = 3;
            int sum = acc + (state + acc);
            acc = sum + ((sum >> (mix & 0x1f)) + (state >> (state & 0x1f)));
            mix += mix ^ ch;
            int flav = Integer.bitCount(mix) ^ acc;
            while (rounds-- > 0) {
                // Parsed as (acc - rounds) >= mix, with rounds equal to 2, 1 and 0 inside the
                // loop.
                mix ^= acc - rounds >= mix
                        ? Integer.rotateRight(acc, flav & 0x1f) ^ (mix + mix) * 785
                        : (mix + acc) * 381;
            }
            state = flav - (flav ^ mix ^ (acc ^ flav));
            // The index is the sign-cleared value % 5, from 0 to 4. (mix & 3) + 1 adds 1 to 4; for
            // example, mix ending in binary 10 adds 3.
            hist[((Integer.rotateLeft(acc, 5) - mix ^ state) & 0x7fffffff) % 5] += (mix & 3) + 1;
        }
        return hist;
    }

    /**
     * Fourteen-bin histogram that walks up to 64 chars in forward order. Each char adds (m & 3) +
     * 1 to one bin, so the totals sum to between L and 4L.
     */
    public int[] charHistogram14(String msg) {
        int s = this.seed;
        int reversed = Integer.reverse(s);
        int k = 303179390;
        int m = reversed ^ 0x1212267e;
        if (msg == null) msg = "";
        int L = Math.min(msg.length(), 64);
        int[] acc = new int[14];
        for (int i = 0; i < L; i++) {
            char c = msg.charAt(i);
            int t = k + s;
            int u = m + t * 417;
            if (k * 141 == s) {
                Integer.bitCount(u);
            }
            s ^= (this.seed | t) ^ t & 0x18e;
            // rotateLeft(s, k & 31) & 3 picks the update. Cases 1 and 2 bring in the char c, while
            // case 0 and the default do not.
            switch (Integer.rotateLeft(s, k & 0x1f) & 3) {
                case 0:
                    m = (s | s) ^ s & 0x49;
                    break;
                case 1:
                    s ^= t - c;
                    m = t;
                    break;
                case 2:
                    k -= (Integer.reverse(this.seed) ^ t) - (t - c);
                    m = t;
                    break;
                default:
                    m = t * k + Integer.rotateRight(t, s & 0x1f);
                    break;
            }
            // The sign bit is cleared before % 14, so the index is 0..13.
            acc[((Integer.rotateLeft(k, 4) ^ s ^ m) & 0x7fffffff) % 14] += (m & 3) + 1;
        }
        return acc;
    }

    /**
     * Cuts the first 64 chars into tokens, but reads and appends them last to first. Each token
     * therefore holds reversed text, and joining all tokens gives that prefix reversed; for
     * example, "abc" is read as c, b, a, so it could come back as ["cb", "a"].
     */
    public List<String> tokenizeWords(String txt) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 303179230;
        int mem = bits ^ 0x121225de;
        if (txt == null) txt = "";
        int n = Math.min(txt.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = txt.charAt(n - 1 - i);
            acc -= (Integer.reverseBytes(acc) ^ mem) + (this.seed + state) * 979;
            int rs = 4;
            do {
                int prod = mem * acc;
                if (prod == mem) {
                    state = (Integer.bitCount(c) ^ mem) - (state << (mem & 0x1f));
                } else {
                    mem ^= prod - ((state | state) ^ state & 0x247);
                }
            } while (--rs > 0);
            int t = acc ^ c;
            state = t - (acc - mem ^ t - mem);
            sb.append(c);
            // The mask & 5 tests bits 0 and 2; the token closes after this char when both bits are
            // clear.
            if (((Integer.rotateLeft(acc, 3) - mem ^ state) & 5) == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the trailing token, and only if it is nonempty.
        if (sb.length() > 0) tokens.add(sb.toString());
        return tokens;
    }

    /**
     * A forward-order splitter like splitChunks that returns a List. A cut follows any char at
     * which bits 1 and 2 of the mixed state are both zero, and joining the parts gives back the
     * first 64 chars.
     */
    public List<String> splitChunksAlt(String v) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 303179471;
        int mix = bits ^ 0x121226cf;
        if (v == null) v = "";
        int n = Math.min(v.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = v.charAt(i);
            // Parsed as (acc - ch) & 3; the values 2 and 3 both take the default branch.
            switch (acc - ch & 3) {
                case 0:
                    state ^= ((state | mix) ^ state & 0x358) - (mix + acc) * 985;
                    break;
                case 1:
                    mix ^= state << (this.seed & 0x1f);
                    break;
                default:
                    state = (Integer.lowestOneBit(ch) ^ acc) - Integer.rotateLeft(mix, acc & 0x1f);
                    break;
            }
            int t = acc ^ (mix << (acc & 0x1f)) + (acc + state) * 449;
            state -= (t + t) * 961;
            acc = t ^ t * mix;
            buf.append(ch);
            if (((Integer.rotateLeft(acc, 11) + mix ^ state) & 6) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) parts.add(buf.toString());
        return parts;
    }

    /**
     * Returns the last index among the first 32 where (rotateLeft(acc, 2) - mix) ^ z equals t, or
     * -1. Each value steers the branch and is folded into z.
     */
    public int scanIndex(int[] arr, int t) {
        int z = this.seed ^ t;
        int bits = Integer.bitCount(z);
        int acc = 303179452;
        int mix = bits ^ 0x121226bc;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int i = 0; i < len; i++) {
            int val = arr[i];
            // acc - mix may wrap, so the signed comparison with val uses the wrapped difference.
            if (acc - mix > val) {
                int u = (this.seed ^ z) + (mix >>> (val & 0x1f));
                acc = u - ((u ^ u) - (Integer.reverse(mix) ^ mix));
            } else {
                int current = this.seed;
                acc += current ^ mix ^ acc - current;
            }
            mix += z - acc;
            z = (z ^ acc * mix) - (val + acc ^ (mix ^ acc));
            if ((Integer.rotateLeft(acc, 2) - mix ^ z) == t) {
                res = i;
            }
        }
        return res;
    }

    /**
     * Maps s to an int through seed with fixed loop counts. Four rounds set mult from z and s and
     * shift acc, then three rounds fold either acc or mult into z.
     */
    public int avalanche(int s) {
        int x = seed ^ s;
        int z = Integer.reverseBytes(x) ^ 0x121225cc;
        int mult = 303179212 - z * z;
        int acc = (x ^ ((x | x) ^ x & 0x103) + (z + 303179212)) - (mult + s ^ (seed + z) * 965);
        for (int k = 0; k < 4; k++) {
            // z and s do not change inside this loop, so mult ends at (z + s) * 329.
            mult = (z + s) * 329;
            acc ^= acc - seed;
        }
        int loop = 3;
        do {
            // mult >> (mult & 31) is compared with acc as a signed int; the shift binds before <=.
            if (mult >> (mult & 0x1f) <= acc) {
                z ^= acc >>> (acc & 0x1f);
            } else {
                z += mult;
            }
        } while (--loop > 0);
        int fin = acc + (((s | mult) ^ mult & 0x297) + seed * mult);
        return Integer.rotateLeft(mult, 23) ^ fin ^ z;
    }

    /**
     * A third sort variant: mixes each of up to 32 inputs into ins using acc, x and ln, then
     * selection-sorts ins according to desc. The output holds the sorted mixed values.
     */
    public int[] sortIntsOrdered(int[] v, boolean desc) {
        int reversed = Integer.reverse(this.seed);
        int acc = 303179138;
        int x = reversed ^ 0x12122582;
        int len = (v == null) ? 0 : Math.min(v.length, 32);
        int[] ins = new int[len];
        for (int step = 0; step < len; step++) {
            int q = v[step];
            int current = this.seed;
            int ln = (acc ^ current) + (x >>> (current & 0x1f));
            // The rotation of ln by acc & 31, masked to 0..3, picks the update.
            switch (Integer.rotateLeft(ln, acc & 0x1f) & 3) {
                case 0:
                    acc = x * ln;
                    break;
                case 1:
                    x -= this.seed ^ ln;
                    break;
                case 2:
                    x = (acc | ln) ^ acc & 0x250;
                    break;
                case 3:
                    ln = x * q;
                    break;
                default:
                    ln += Integer.rotateLeft(ln, x & 0x1f) + (this.seed ^ acc);
                    break;
            }
            acc -= this.seed ^ acc;
            int t = x - (x - ln - (ln + x));
            // q multiplies t here on every step, so each input reaches the later values of x and
            // ins.
            x = t - q * t;
            ins[step] = Integer.rotateLeft(acc, 4) ^ ln ^ x;
        }
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                if (desc ? ins[j] > ins[best] : ins[j] < ins[best]) best = j;
            }
            int tt = ins[i];
            ins[i] = ins[best];
            ins[best] = tt;
        }
        return ins;
    }

    /**
     * Emits one char in the range 32..95 for each of the first 64 input chars, reading forward.
     * state, acc and magic carry from char to char.
     */
    public String scrambleString(String s) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 303178742;
        int magic = reversed ^ 0x121223f6;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int current = this.seed;
            // ch & 31 sets the shift of state, so chars that are equal in their low five bits
            // shift it alike.
            int t = magic + (acc * magic + acc * current) - (state << (ch & 0x1f));
            acc += state + acc ^ Integer.rotateRight(state, current & 0x1f);
            magic = t + ((acc | acc) ^ acc & 0x335);
            int m = 4;
            do {
                // (magic + m) * 797 == acc is compared after int wrap; m takes the values 4, 3, 2
                // and 1.
                if ((magic + m) * 797 == acc) {
                    state += (acc + ch) * 951 ^ state + state;
                } else {
                    state ^= acc - magic - acc * magic;
                }
            } while (--m > 0);
            state += Integer.rotateLeft(magic, state & 0x1f);
            // Computes (rotateLeft(acc, 11) - magic) ^ state, kept to six bits and moved into
            // 32..95.
            out.append((char) (((Integer.rotateLeft(acc, 11) - magic ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Combines a, b and seed into an int. a also enters alone through s = (r - a) ^ (pq0 * r).
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ seed;
        int pq0 = Integer.bitCount(x) ^ 0x12122491 ^ x << 17;
        int r = 0x12122491 ^ pq0 + pq0 + (x + 303178897) * 499;

        for (int g = 0; g < 4; g++) {
            r = Integer.reverse(r) ^ pq0;
        }

        int s = r - a ^ pq0 * r;
        int mm = r - ((x | s) ^ x & 0x312 ^ r + x);

        for (int idx = 0; idx < 3; idx++) {
            // idx takes the values 0, 1 and 2, and the rotated mm is compared with it as a signed
            // int.
            if (Integer.rotateRight(mm, s & 0x1f) <= idx) {
                s += (x + mm) * 603;
            } else {
                mm -= (Integer.bitCount(s) ^ s) - (x ^ idx);
            }
        }

        int fin = s - (Integer.rotateRight(mm, s & 0x1f) ^ x << (x & 0x1f));
        // Parsed as x ^ (rotateLeft(mm, 14) + fin).
        return x ^ Integer.rotateLeft(mm, 14) + fin;
    }

    /**
     * Folds up to 32 longs, read last to first, into a long with the same upper and lower packing
     * as hashMatrixLong. Each long is first folded to 32 bits.
     */
    public long hashLongs(long[] data) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int pi = 303178651;
        int sear = bits ^ 0x1212239b;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        for (int idx = 0; idx < len; idx++) {
            long v = data[len - 1 - idx];
            // v ^ (v >>> 32) cast to int XORs the high and low halves; for example,
            // 0x0000000100000002L folds to 3.
            int hi = (int) (v ^ v >>> 32);
            int t = Integer.highestOneBit(this.seed) ^ sear;
            int u = pi ^ Integer.rotateRight(t, hi & 0x1f);
            int r = u + (u + sear - (t >> (t & 0x1f)));
            int s;
            // t * hi < hi is a signed comparison after the product wraps.
            if (t * hi < hi) {
                r += t >>> (r & 0x1f) ^ (sear + hi) * 169;
                s = t + hi;
            } else {
                s = r - sear ^ ((this.seed | r) ^ r & 0x7d);
            }
            state = t + s;
            pi = r - (hi + state ^ ((state | state) ^ state & 0x2f));
        }
        return (((long) (Integer.rotateLeft(pi, 28) ^ state ^ sear)) << 32) ^ (pi & 0xFFFFFFFFL);
    }

    /**
     * Eleven-bin histogram with chars read last to first. Each char adds (g & 3) + 1 to one bin.
     */
    public int[] charHistogram11(String seg) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 303179091;
        int g = swapped ^ 0x12122553;
        if (seg == null) seg = "";
        int n = Math.min(seg.length(), 64);
        int[] res = new int[11];
        for (int i = 0; i < n; i++) {
            char ch = seg.charAt(n - 1 - i);
            g = g + state ^ (Integer.highestOneBit(this.seed) ^ acc) ^ Integer.bitCount(acc) ^ state - acc;
            int r = 3;
            do {
                // Three times per char, state becomes state squared plus state * ch, wrapping in
                // int.
                state = state * state + state * ch;
                acc -= (Integer.bitCount(g) ^ g) - (state + g) * 219;
            } while (--r > 0);
            // The sign-cleared index % 11 lands in 0..10.
            res[((Integer.rotateLeft(acc, 31) ^ state ^ g) & 0x7fffffff) % 11] += (g & 3) + 1;
        }
        return res;
    }

    /**
     * Maps x to an int through seed. The switch picks one of four updates of b according to (seed
     * * m) & 3.
     */
    public int mixIntAlt(int x) {
        int a = seed ^ x;
        int swapped = Integer.reverseBytes(a);
        int h = 303179405;
        int b = swapped ^ 0x1212268d;
        Integer.rotateRight(a, b & 0x1f);
        int zero = b ^ b;
        int m = zero - (303179405 * b ^ ((zero | zero) ^ zero & 0xc4));
        switch (seed * m & 3) {
            case 0:
                // Here & binds first, so this is (b & 0xf4) ^ (b | b) ^ (303179405 - x).
                b = b & 0xf4 ^ (b | b) ^ 303179405 - x;
                break;
            case 1:
                b += (x | b) ^ b & 0x201;
                break;
            case 2:
                b += (0x1212268d | b) ^ 0x20c;
                break;
            case 3:
                b += Integer.bitCount(m) ^ b;
                break;
            default:
                h = b + 606358810;
                break;
        }
        int fin = b - ((m >> (h & 0x1f)) + (m + m));
        // Parsed as (rotateLeft(h, 11) + fin) ^ m.
        return Integer.rotateLeft(h, 11) + fin ^ m;
    }

    /**
     * Maps up to 32 ints, in order, to an array of equal length. state, acc and b carry forward,
     * so each output depends on all earlier inputs.
     */
    public int[] transformInts(int[] v) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 303179640;
        int b = bits ^ 0x12122778;
        int len = (v == null) ? 0 : Math.min(v.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int val = v[i];
            // The value enters both as bits, through Integer.reverse(val), and as a rotation,
            // through val & 31.
            int t = (state ^ (Integer.reverse(val) ^ acc ^ acc * b)) - Integer.rotateRight(acc, val & 0x1f);
            state = t - (t * acc + (acc ^ t));
            acc = (b + b) * 429;
            if ((Integer.bitCount(acc) ^ acc) != state) {
                int u = b ^ (acc ^ acc) - ((acc | val) ^ acc & 0x34d);
                b = u ^ (Integer.bitCount(val) ^ state) - (Integer.reverse(u) ^ state);
            } else {
                acc -= acc >> (acc & 0x1f);
            }
            // ((val | b) ^ (b & 0x21c)) & 3 picks the update; the default case covers the value 3.
            switch (((val | b) ^ b & 0x21c) & 3) {
                case 0:
                    acc = (b >> (acc & 0x1f)) + (acc + b) * 765;
                    break;
                case 1:
                    acc -= acc + acc;
                    break;
                case 2:
                    state -= state * acc;
                    break;
                default:
                    int current = this.seed;
                    state ^= acc - current + (current + b);
                    break;
            }
            // Parsed as (rotateLeft(acc, 30) + b) ^ state.
            out[i] = Integer.rotateLeft(acc, 30) + b ^ state;
        }
        return out;
    }

    /**
     * Groups up to 32 values, read last to first, into bucket keys 0..14. Each list stores val ^
     * mix using that position's mix, and the LinkedHashMap keeps the order in which buckets are
     * first reached.
     */
    public Map<Integer, List<Integer>> groupByBucketMod15(int[] nums) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 303179525;
        int mix = swapped ^ 0x12122705;
        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> res = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int val = nums[n - 1 - i];

            int t = state ^ acc - state - (state >>> (acc & 0x1f));
            int u = mix ^ ((acc | val) ^ acc & 0x23e);
            // A signed, wrapped test: without overflow it is true exactly when u is negative, and
            // overflow in u + t reverses that outcome.
            if (u + t < t) {
                u ^= (acc >>> (this.seed & 0x1f)) - Integer.rotateRight(acc, val & 0x1f);
                state = t ^ (u ^ u) - (acc + t) * 929;
            } else {
                state = ((u | u) ^ u & 0x1a0) - (acc >> (val & 0x1f));
            }
            acc = this.seed * u;

            // Four rounds, with j from 4 down to 1. Each round either lowers state or adjusts acc,
            // depending on whether the rotated u equals state.
            int j = 4;
            do {
                if (Integer.rotateLeft(u, this.seed & 0x1f) != state) {
                    state -= (acc | val) ^ acc & 0xb8;
                } else {
                    acc -= state + u ^ acc + state;
                }
            } while (--j > 0);
            mix = u ^ ((acc | acc) ^ acc & 0x6d) ^ (Integer.reverseBytes(val) ^ acc);
            // The sign bit is cleared before % 15, giving 0..14.
            int idx = ((Integer.rotateLeft(acc, 27) - mix ^ state) & 0x7fffffff) % 15;

            List<Integer> L = res.get(idx);
            if (L == null) {
                L = new ArrayList<>();
                res.put(idx, L);
            }

            L.add(val ^ mix);
        }

        return res;
    }

    /**
     * Returns the last index among the first 32 where (rotateLeft(loc, 1) - acc) ^ mix equals
     * needle, or -1. mix starts as seed ^ needle and each element enters through mix.
     */
    public int locateMatchAlt(int[] arr, int needle) {
        int mix = seed ^ needle;
        int reversed = Integer.reverse(mix);
        int loc = 303179236;
        int acc = reversed ^ 0x121225e4;
        int cnt = (arr == null) ? 0 : Math.min(arr.length, 32);

        int best = -1;

        for (int i = 0; i < cnt; i++) {
            int v = arr[i];

            acc -= acc * loc;
            int t = loc ^ seed * mix - (loc + mix) * 261;

            // Two rounds, each rotating mix by the low five bits of the freshly computed u.
            for (int h = 0; h < 2; h++) {
                int u = acc + ((acc >> (seed & 0x1f)) + (Integer.lowestOneBit(t) ^ mix));
                acc = u - ((mix ^ mix) + Integer.rotateRight(mix, u & 0x1f));
            }

            mix += (v + t) * 695 ^ ((mix | v) ^ mix & 0x47);
            loc = t ^ (Integer.lowestOneBit(mix) ^ t) + t * t;

            if ((Integer.rotateLeft(loc, 1) - acc ^ mix) == needle) {
                best = i;
            }
        }

        return best;
    }

    /**
     * Produces min(max(n, 0), 64) longs, so n = -5 gives an empty list and n = 100 gives 64. n
     * also keys the state through noise = seed ^ n.
     */
    public List<Long> longSequence(int n) {
        int noise = this.seed ^ n;
        int reversed = Integer.reverse(noise);
        int spark = 303178913;
        int acc = reversed ^ 0x121224a1;
        List<Long> sparks = new ArrayList<>();

        int lim = Math.min(64, Math.max(0, n));

        for (int i = 0; i < lim; i++) {
            // k counts down from lim - 1 to 0 and weights acc in mix.
            int k = lim - 1 - i;
            spark = spark + (spark + spark) * 635 - (acc + acc) * 445;
            int mix = noise ^ acc * k ^ acc + k;
            int current = this.seed;
            acc = (mix + current) * 795;

            // spark + acc == 8 is compared after int wrap, and it chooses how noise is rebuilt.
            if (spark + acc == 8) {
                int t = mix * mix - (spark - current);
                noise = t + ((acc >>> (k & 0x1f)) - (current ^ t));
            } else {
                noise = mix + ((mix << (spark & 0x1f)) + (spark ^ acc));
            }

            // The upper half holds rotateLeft(spark, 14) ^ noise ^ acc; the lower half holds
            // spark, zero-extended.
            long folded = (((long) (Integer.rotateLeft(spark, 14) ^ noise ^ acc)) << 32) ^ (spark & 0xFFFFFFFFL);
            sparks.add(folded);
        }

        return sparks;
    }

    /**
     * Like countTrimmedHashes, counts keys made of the trimmed item, or "" for null, plus a hex
     * suffix from 0 to 1f. getOrDefault supplies 0 for a new key, and the map keeps
     * first-insertion order.
     */
    public Map<String, Integer> countHexKeys(String[] a) {
        int state = this.seed;
        int hxA = Integer.reverse(state) ^ 0x121225f9;

        int len = (a == null ? 0 : Math.min(a.length, 32));
        Map<String, Integer> m = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String w = a[i];
            // The item's hash code times hxA, wrapping; a null item contributes 0.
            int t = hxA + (w == null ? 0 : w.hashCode()) * hxA;

            int rr = 3;
            while (rr-- > 0) {
                // state shifts by t & 31 and t is then rebuilt from state; rr takes the values 2,
                // 1 and 0 inside the loop.
                state -= state << (t & 0x1f);
                t = ((state | rr) ^ state & 0xcd) + (Integer.highestOneBit(303179257) ^ 0x121225f9);
            }

            int current = this.seed;
            int tmp = ((state | current) ^ state & 0x329) - (state >>> (state & 0x1f));
            hxA = t ^ (tmp >> (current & 0x1f)) - (tmp + tmp) * 53;
            state = tmp - ((tmp + 303179257) * 995 - (303179257 << (hxA & 0x1f)));

            String hxKey = (a[i] == null ? "" : a[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(303179257, 25) - hxA ^ state) & 0x1f);

            m.put(hxKey, m.getOrDefault(hxKey, 0) + 1);
        }

        return m;
    }

    /**
     * Uses the same Euclid core as gcdMix, applied to two positive longs derived from p, q and
     * seed.
     */
    public long gcdMixLong(int p, int q) {
        int[] parts = new int[2];
        int mix = p ^ q ^ seed;
        int u = Integer.reverseBytes(mix) ^ 0x12122537;
        int m1 = 303179063 + 303179063 * mix;
        int hi = (m1 ^ (m1 ^ p) - Integer.rotateRight(mix, seed & 0x1f)) - (Integer.reverseBytes(seed) ^ u);
        parts[0] = (hi + u) * 931;
        parts[1] = seed + u;

        for (int iter = 0; iter < 2; iter++) {
            // Each round rotates mix by the low five bits of one parts entry and folds it into u.
            int rot = Integer.rotateLeft(mix, parts[iter] & 0x1f);
            u = u ^ Integer.bitCount(hi) ^ rot;
        }

        int t = hi - (seed + hi);
        int w = t ^ t + mix;

        // Both operands lie in 1..2147483904, so bigger2 starts nonzero and the loop ends with
        // smaller holding their greatest common divisor; for example, 8 and 12 step through (12,
        // 8), (8, 4) and (4, 0) to end at 4.
        long smaller = Math.abs((long) p) + (mix & 0xff) + 1L;
        long bigger2 = Math.abs((long) q) + (w & 0xff) + 1L;

        while (bigger2 != 0) {
            long remainder = smaller % bigger2;
            smaller = bigger2;
            bigger2 = remainder;
        }
        // The int mix ^ (rotateLeft(w, 9) - u) is sign-extended into the long before the XOR.
        return smaller ^ (mix ^ Integer.rotateLeft(w, 9) - u);
    }
}
