/*
 * Deterministic integer mixing routines that turn ints, arrays, strings and maps into scrambled
 * ints, packed longs, printable strings, bucket histograms, groupings and chunk lists. Each method
 * starts from one public field: state for the methods from mixInt through gcdMix, and seed for
 * those from bucketCountsSixtyFour onward. It only reads that field and keeps its working values
 * in locals, so results depend on the arguments, the field's current value and, in finalizeInt and
 * mixViaHelper, a helper class. Inputs are bounded before use: arrays to 32 elements, strings to
 * 64 characters and requested counts to 0..64. Several methods pack two 32-bit words into one
 * long.
 */
package app.hash35;

import app.hash62.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash100.Scrambler;
import java.util.TreeMap;

public final class Mixer {
    /**
     * Starting value for every method from mixInt through gcdMix. It is public and non-final, so
     * assigning it changes all of their later outputs.
     */
    public int state = 437557;
    public final long salt = 504968718L;
  /**
   * Starting value for the methods from bucketCountsSixtyFour onward. Earlier methods that take a
   * parameter named seed see that parameter instead, because it shadows this field inside them.
   */
  public int seed = 898651;

    /**
     * Combines the argument with state through a four-entry scratch array. Each entry is a
     * different product, mask or rotation of x, y and b, and the loop folds all four, plus x each
     * time, back into b before the final rotate-and-multiply. All steps are int arithmetic that
     * wraps on overflow, so every int input is accepted.
     */
    public int mixInt(int seed) {
        int[] temp = new int[4];
        int x = state ^ seed;
        int y = 504969534 ^ Integer.reverse(x);
        int sum = x + y;
        // seed & 31 keeps the rotation distance in 0..31; for example, seed 37 rotates by 5.
        int b = Integer.rotateLeft(x, seed & 31) + sum;
        temp[0] = sum * 205;
        temp[1] = Integer.highestOneBit(y) ^ y;
        temp[2] = (x + b) * 251;
        temp[3] = Integer.rotateLeft(b, x & 31);
        for (int i = 0; i < temp.length; i++) {
            b += temp[i] + x;
        }
        // Additive operators bind tighter than ^, so this is (rotateLeft(b, 24) + y) ^ (x + (…)).
        return Integer.rotateLeft(b, 24) + y ^ x + ((b + b) * 193 - (y + b) * 165);
    }

    /**
     * Returns one byte per input position, up to 32 positions, and an empty array for null input.
     * b is carried from one iteration to the next, so each output byte depends on its position in
     * the sequence.
     */
    public byte[] mixBytes(byte[] data, int seed) {
        int a = seed ^ state;
        int b = 504969392 ^ Integer.reverse(a);
        // The loop reads data only up to out.length, so inputs longer than 32 are truncated rather
        // than overrun.
        byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte item = data[i];
            int mix = (state | b) ^ b & 613;
            b += ((a | mix) ^ a & 912) - Integer.rotateLeft(mix, b & 31);
            for (int j = 0; j < 2; j++) {
                if (a * a < j) {
                    mix += (b >>> (mix & 31)) - (Integer.lowestOneBit(mix) ^ b);
                } else {
                    mix = b + a ^ b >> (a & 31);
                }
            }
            // The (byte) cast keeps only the low 8 bits of the mixed int; for example, 0x1234
            // becomes 0x34.
            out[i] = (byte) (Integer.rotateLeft(mix, 22) ^ a ^ b);
        }
        return out;
    }

    /**
     * Maps up to 32 ints to the same number of mixed ints. h, x and y carry over from one element
     * to the next, so each output depends on every earlier input. A mode taken from h picks one of
     * four formulas for b, and then the byte-reversed element is folded in through t.
     */
    public int[] mixInts(int[] seed) {
        int h = state;
        int swapped = Integer.reverseBytes(h);
        int x = 504969641;
        int y = swapped ^ 504969641;
        int[] out = new int[seed == null ? 0 : Math.min(seed.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int item = seed[i];
            // Clearing the highest one-bit of h and keeping the low two bits gives a mode in 0..3.
            // For h = 6 (binary 110), the cleared value is 2, so mode is 2.
            int mode = (Integer.highestOneBit(h) ^ h) & 3;
            int b = switch (mode) {
                case 0 -> Integer.rotateRight(h, y & 31);
                case 1 -> x >> (state & 31) ^ (x ^ h);
                case 2 -> (x ^ Integer.lowestOneBit(h)) + Integer.rotateLeft(x, x & 31);
                default -> x + (y + y) * 851;
            };
            y = (b >> (b & 31)) - (Integer.lowestOneBit(y) ^ b);
            // reverseBytes moves the element's low byte to the top; for example, 0x000000FF
            // becomes 0xFF000000 before the XOR.
            int t = Integer.reverseBytes(item) ^ h ^ b;
            x = ((y | t) ^ y & 838) + t;
            h += x;
            for (int j = 0; j < 2; j++) {
                int copy = h | h;
                if ((h & 76 ^ copy) <= h) {
                    y -= (copy ^ h & 715) - Integer.rotateLeft(h, y & 31);
                } else {
                    h = h & 914 ^ (state | h);
                }
            }
            // Because + binds tighter than ^, this is (rotateLeft(x, 4) + y) ^ h.
            out[i] = Integer.rotateLeft(x, 4) + y ^ h;
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by a factor from the mixing state. The multiplier is 1..128
     * and the divisor is |y| + 1, never below 1. Both are positive, so each output keeps its
     * input's sign, zero stays zero, NaN stays NaN and infinities stay infinite.
     */
    public double[] mixDoubles(double[] seed) {
        int h = state;
        int bits = Integer.bitCount(h);
        int x = 504969232;
        int y = bits ^ 504969232;
        double[] out = new double[seed == null ? 0 : Math.min(seed.length, 32)];
        for (int i = 0; i < out.length; i++) {
            // Casting the bit pattern to int keeps only its low 32 bits. So 1.0 and 2.0, whose low
            // words are both zero, feed the same raw value.
            int raw = (int) Double.doubleToLongBits(seed[i]);
            int t = (y ^ (state ^ h) + ((raw | y) ^ y & 132)) - x;
            int rounds = 3;
            int current;
            // rounds starts at 3 and the pre-decrement ends the loop when it reaches 0, so the
            // body runs exactly three times.
            do {
                h += x;
                current = state;
                x += h - current;
            } while (--rounds > 0);
            int mixed = h & 363 ^ (h | current);
            y = t - (t + x - current * x);
            h = Integer.rotateRight(mixed, mixed & 31);
            // & 127 limits the term to 0..127, so adding 1.0 gives a factor of 1..128. Converting
            // y to double before Math.abs turns Integer.MIN_VALUE into 2147483648.0 rather than a
            // negative value.
            out[i] = seed[i] * (((Integer.rotateLeft(x, 20) - y ^ h) & 127) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Walks up to 64 characters from the last one backwards and adds a weight to one of three
     * buckets per step. Each weight is 1..4, so the counts sum to between the string length and
     * four times it.
     */
    public int[] charHistogram3(String seed) {
        int h = state;
        Integer.reverse(h);
        String s = seed == null ? "" : seed;
        s = s.substring(0, Math.min(s.length(), 64));
        int[] counts = new int[3];
        int x = 504969640;
        for (int i = 0; i < s.length(); i++) {
            s.charAt(s.length() - 1 - i);
            int current = state;
            int t = x + x * current;
            int y = h - t;
            int z = h - (y + h ^ h * h);
            x = t - (t - z);
            int r = z + z & 3;
            switch (r) {
                case 0 -> y = z ^ Integer.reverseBytes(x);
                case 1 -> x -= x - current;
                case 2 -> z -= current ^ z;
                default -> y -= ((z | current) ^ z & 521) + ((current | z) ^ z & 740);
            }
            h = Integer.highestOneBit(z >>> (z & 31)) ^ y;
            // Masking with 0x7fffffff clears the sign bit, so % 3 is never negative. A masked
            // value of 10 lands in bucket 1.
            int bucket = ((Integer.rotateLeft(x, 24) ^ h ^ y) & 0x7fffffff) % 3;
            // (y & 3) + 1 gives a weight from 1 to 4.
            counts[bucket] += (y & 3) + 1;
        }
        return counts;
    }

    /**
     * Copies each entry of base into a new map under the key prefix + original key + a hex suffix
     * from the running state. Null keys and values become the text "null". A null base gives an
     * empty map and a null prefix counts as empty. If two generated keys collide, the later entry
     * replaces the earlier one.
     */
    public Map<String, String> prefixHashedKeys(Map<String, String> base, String prefix) {
        int h = state;
        int swapped = Integer.reverseBytes(h);
        int x = 504969415;
        int y = swapped ^ 504969415;
        // LinkedHashMap keeps the output in the order base iterates, so an ordered input map stays
        // ordered.
        Map<String, String> out = new LinkedHashMap<>();
        if (base == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : base.entrySet()) {
            String k = String.valueOf(e.getKey());
            int t = x - (Integer.lowestOneBit(y) ^ h);
            y += y - state - (t + t) * 871;
            h += (y << (h & 31)) + Integer.rotateLeft(t, t & 31);
            // y >>> (y & 31) shifts y by its own low five bits. The comparison is done on signed
            // ints, so a negative y compares below any non-negative shifted result.
            if (y >>> (y & 31) >= y) {
                int current = state;
                x = t - ((h & 917 ^ (h | current)) + (t + y));
                h = (current + x) * 923;
            } else {
                x = t - (y + h - (y - y));
            }
            // Integer.toHexString prints the int as unsigned lowercase hex without leading zeros,
            // so -1 becomes ffffffff and 26 becomes 1a.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(x, 11) - y ^ h), e.getValue() + "");
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one, reading the first n elements from last to first. Each value
     * is cut to 32 bits, mixed into h, x and y, and a three-way switch on h - state picks how c or
     * h changes. The result holds x in the low word and a mix of x, h and y in the high word.
     */
    public long foldLongs(long[] seed) {
        int h = state;
        int swapped = Integer.reverseBytes(h);
        int x = 504969017;
        int y = swapped ^ 504969017;
        int n = seed == null ? 0 : Math.min(seed.length, 32);
        for (int i = 0; i < n; i++) {
            long v = seed[n - 1 - i];
            // XORing the halves before truncating keeps low word XOR high word; for v =
            // 0x0000000500000003 this gives 5 ^ 3 = 6.
            int lo = (int) (v ^ (v >>> 32));
            int t = x ^ (x + lo) * 485;
            y -= t * t ^ y * t;
            int c = t - ((t + y) * 793 ^ h * h);
            // Values 2 and 3 of the mode both reach the default branch, which replaces h outright.
            int mode = (h - this.state) & 3;
            switch (mode) {
                case 0: {
                    c += y + h + (c - lo);
                    break;
                }
                case 1: {
                    h += c * y;
                    break;
                }
                default: {
                    h = c + y - (y + lo);
                }
            }
            int d = c - Integer.rotateRight(h, h & 31);
            for (int j = 0; j < 4; j++) {
                int t5 = h ^ (Integer.rotateRight(h, y & 31) ^ ((h | lo) ^ h & 31));
                h = t5 + (Integer.rotateRight(d, d & 31) + y * t5);
            }
            x = d + this.state * y;
        }
        // & binds tighter than ^, so the low 32 bits are x taken as unsigned and the high 32 bits
        // are the shifted mix.
        return ((long) (Integer.rotateLeft(x, 13) ^ h ^ y) << 32) ^ (long) x & 0xFFFFFFFFL;
    }

    /**
     * Produces one character per input character, up to 64, in forward order. Each character is a
     * 6-bit value plus 32, so it lies between ' ' (32) and '_' (95). The input character affects
     * the state only through the shift distance c & 31 that updates h.
     */
    public String scrambleString(String seed) {
        int h = state;
        int reversed = Integer.reverse(h);
        int x = 504968790;
        int y = reversed ^ 504968790;
        String s = seed == null ? "" : seed;
        s = s.substring(0, Math.min(s.length(), 64));
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            int t = h + this.state * x;
            x -= Integer.rotateLeft(x, t & 31) - (x ^ x);
            h = t - (t >>> (c & 31));
            for (int j = 0; j < 4; j++) {
                if (Integer.rotateRight(y, this.state & 31) >= h) {
                    y -= (y + h) * 911;
                } else {
                    h += this.state + h;
                }
            }
            // A masked value of 33 gives char 65, which is 'A'.
            sb.append((char) (((Integer.rotateLeft(x, 8) + y ^ h) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * The list length is the argument clamped to 0..64, so zero or a negative value gives an empty
     * list and 100 gives 64. The argument also seeds a through state ^ seed. r counts down from
     * n-1 to 0 and is folded into x and into y's rotation on each step.
     */
    public List<Long> generateLongs(int seed) {
        int a = state ^ seed;
        int bits = Integer.bitCount(a);
        int x = 504969663;
        int y = bits ^ 504969663;
        ArrayList<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++) {
            int r = n - 1 - i;
            int shift = y & 31;
            x = x ^ (a >> shift ^ (Integer.highestOneBit(y) ^ x)) ^ y + r;
            a = (x << (a & 31)) + (y << shift);
            y = Integer.rotateRight(y, r & 31);
            // - binds tighter than &, so the mode is (y - x) & 3, always 0..3.
            int mode = y - x & 3;
            switch (mode) {
                case 0: {
                    x ^= y >> (state & 31);
                    break;
                }
                case 1: {
                    a -= r * a - Integer.rotateLeft(y, a & 31);
                    break;
                }
                default: {
                    x ^= (a | y) ^ a & 691 ^ x - a;
                }
            }
            for (int j = 0; j < 1; j++) {
                y ^= y ^ y;
                x ^= x - j - ((state | a) ^ a & 831);
            }
            // Packs the mix of x, y and a into the high word and x, taken as unsigned, into the
            // low word.
            out.add(((long) (Integer.rotateLeft(x, 17) - y ^ a) << 32) ^ (long) x & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Mixes one int with state through three rounds that feed d into c and c back into b, then
     * applies one of two final adjustments.
     */
    public int mixSingle(int seed) {
        int a = state ^ seed;
        int b = Integer.reverse(a) ^ 504969602;
        int low = Integer.lowestOneBit(504969602) ^ b;
        int shift = seed & 31;
        int c = a ^ (low ^ Integer.rotateRight(b, shift));
        int d = b - 504969602 + state * b;
        for (int j = 0; j < 3; j++) {
            c ^= d - c;
            b += c - c - Integer.rotateRight(c, d & 31);
        }
        int e = b ^ (Integer.lowestOneBit(state) ^ d);
        int f = d - (e + d) * 825;
        int g = c - (c >> shift);
        // e ^ e is always 0, so this branch runs only when the argument is 0.
        if ((e ^ e) == seed) {
            f -= (g | g) ^ g & 971 ^ g >>> (g & 31);
            e = (e + seed) * 789;
        } else {
            g ^= e - f;
        }
        return Integer.rotateLeft(f, 8) - e ^ g;
    }

    /**
     * Folds up to 32 longs into one in forward order. Besides the mixing steps, it differs from
     * foldLongs in traversal direction. Each element's folded 32 bits lo multiply into z and y,
     * and the result packs x into the low word.
     */
    public long digestLongs(long[] seed) {
        int h = state;
        int reversed = Integer.reverse(h);
        int x = 504969699;
        int y = reversed ^ 504969699;
        int n = seed == null ? 0 : Math.min(seed.length, 32);
        for (int i = 0; i < n; i++) {
            long v = seed[i];
            int lo = (int) (v ^ (v >>> 32));
            h ^= x >>> (x & 31);
            for (int j = 0; j < 3; j++) {
                y ^= (x + h) * 233;
                h = h & 992 ^ (h | x) ^ (x + y) * 843;
            }
            int z = x + y * lo;
            for (int j = 0; j < 3; j++) {
                // The arithmetic >> copies the sign bit, so a negative y stays negative after the
                // shift.
                y = (y >> (this.state & 31)) - y * lo;
                z ^= this.state ^ y;
            }
            int d = y - z;
            x = d ^ d * h;
        }
        return ((long) (Integer.rotateLeft(x, 3) - y ^ h) << 32) ^ (long) x & 0xFFFFFFFFL;
    }

    /**
     * Returns running sums: out[i] is the sum of the packed longs for elements 0..i, and long
     * overflow wraps silently. For three elements with packed values p0, p1 and p2, the result is
     * {p0, p0+p1, p0+p1+p2}.
     */
    public long[] prefixSumLongs(int[] seed) {
        int h = state;
        int swapped = Integer.reverseBytes(h);
        int x = 504969476;
        int y = swapped ^ 504969476;
        int n = seed == null ? 0 : Math.min(seed.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = seed[i];
            // Comparing h - x with the element means particular input values steer which update
            // runs.
            if (h - x == v) {
                h += y + y;
            } else {
                h += Integer.rotateLeft(x, x & 31);
                y ^= y + x;
            }
            int t = x ^ y >>> (y & 31);
            x = t + ((v + t) * 923 - t * h);
            y ^= (y + x) * 703;
            // Each added term has the mix in its high word and x in its low word, built the same
            // way as the other packed results.
            acc += ((long) (Integer.rotateLeft(x, 1) - y ^ h) << 32) ^ (long) x & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Distributes up to 64 characters, read from last to first, into five buckets. Each
     * character's code feeds u and x, so both the characters and their order change the counts.
     */
    public int[] charHistogram5(String seed) {
        int h = state;
        int swapped = Integer.reverseBytes(h);
        int x = 504968941;
        int y = swapped ^ 504968941;
        String s = seed == null ? "" : seed;
        s = s.substring(0, Math.min(s.length(), 64));
        int[] counts = new int[5];
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(s.length() - 1 - i);
            int current = state;
            int t = x ^ x * y - (x + current) * 379;
            int u = (t & 180 ^ (t | c)) - ((h | y) ^ y & 920);
            x = u - y - ((Integer.lowestOneBit(current) ^ y) + (u - c));
            h = u ^ (state + x) * 387;
            for (int j = 0; j < 4; j++) {
                y -= x + h ^ Integer.rotateRight(h, h & 31);
            }
            // A masked value of 23 gives 23 % 5 = 3.
            int bucket = ((Integer.rotateLeft(x, 13) + y ^ h) & 0x7fffffff) % 5;
            counts[bucket] += (y & 3) + 1;
        }
        return counts;
    }

    /**
     * A running total built by subtraction: out[i] is 0 minus the packed longs of elements 0..i,
     * wrapping on overflow. Null or empty input gives an empty array.
     */
    public long[] negativePrefixLongs(int[] seed) {
        int h = state;
        int swapped = Integer.reverseBytes(h);
        int x = 504969430;
        int y = swapped ^ 504969430;
        int n = seed == null ? 0 : Math.min(seed.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = seed[i];
            int t = (h ^ x) + (x + v);
            // Only the low five bits of the element set the rotation and shift distance, so
            // elements that differ by a multiple of 32 share it.
            int shift = v & 31;
            h = t ^ Integer.rotateRight(t, shift);
            Integer.reverseBytes(x);
            for (int j = 0; j < 2; j++) {
                x += h;
            }
            int zero = h - h;
            int u = y + ((h >> shift) - zero) + zero;
            y = u ^ (u * x ^ Integer.rotateLeft(x, u & 31));
            for (int j = 0; j < 2; j++) {
                if (((x | y) ^ x & 38) <= x) {
                    y ^= Integer.rotateLeft(h, x & 31);
                } else {
                    x = x + y + (Integer.bitCount(h) ^ y);
                }
            }
            acc -= ((long) (Integer.rotateLeft(x, 21) - y ^ h) << 32) ^ (long) x & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Scans up to 32 elements and returns the last index whose mixed value equals target. It
     * returns -1 when nothing matches or the array is null or empty. The target also seeds a
     * through state ^ target, so the state sequence itself changes with the target.
     */
    public int indexOfMatch(int[] seed, int target) {
        int a = state ^ target;
        int bits = Integer.bitCount(a);
        int x = 504969216;
        int y = bits ^ 504969216;
        int n = seed == null ? 0 : Math.min(seed.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int v = seed[i];
            y = y + x - ((state | a) ^ a & 543);
            for (int j = 0; j < 2; j++) {
                if (x + j >= y) {
                    x -= (y + v) * 11;
                } else {
                    y += Integer.rotateRight(x, j & 31);
                }
            }
            a -= ((a | a) ^ a & 969) + Integer.rotateRight(y, a & 31);
            x ^= state * a;
            if ((Integer.rotateLeft(x, 21) ^ a ^ y) == target) {
                // best is overwritten on every match, which is why the last matching index is
                // returned.
                best = i;
            }
        }
        return best;
    }

    /**
     * A single-pass int mix of the argument with state. The loop body runs exactly once, and shift
     * distances taken from a, b and d make the result data-dependent.
     */
    public int rotateChain(int seed) {
        int a = this.state ^ seed;
        int b = Integer.reverse(a) ^ 504968799;
        int c = 504968799 ^ (b ^ b) - 300271807;
        for (int i = 0; i < 1; i++) {
            a += c >> (a & 31);
            b -= a >> (a & 31);
        }
        int current = this.state;
        int d = (b ^ (c & 926 ^ (c | b) ^ c >>> (b & 31))) - (a << (current & 31));
        int e = a >>> (d & 31);
        return Integer.rotateLeft(e, 31) + d ^ a - (seed + a ^ e >> (current & 31));
    }

    /**
     * Produces one mixed int for each of up to 32 elements, then sorts those mixed values with
     * insertion sort. The order is ascending unless descending is true. The sort reorders the
     * mixed values, not the inputs.
     */
    public int[] sortInts(int[] seed, boolean descending) {
        int h = state;
        int swapped = Integer.reverseBytes(h);
        int x = 504969475;
        int y = swapped ^ 504969475;
        int n = seed == null ? 0 : Math.min(seed.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = seed[i];
            int a = h + x * y;
            int b = (Integer.bitCount(v) ^ x) + x * v;
            for (int j = 0; j < 3; j++) {
                if ((Integer.highestOneBit(y) ^ a) > a) {
                    b -= y + v - (a + y);
                } else {
                    a += Integer.rotateLeft(b, b & 31);
                }
            }
            int shift = y & 31;
            h = a - ((a >>> shift) + (b >> shift));
            x = b - (state + h - Integer.rotateLeft(y, v & 31));
            for (int j = 0; j < 2; j++) {
                y = Integer.reverse(y) ^ h;
            }
            out[i] = Integer.rotateLeft(x, 1) - y ^ h;
        }
        // Insertion sort of the mixed values
        for (int i = 1; i < out.length; i++) {
            int v = out[i];
            int j = i - 1;
            // Strict comparisons never move an element past an equal one, so the sort is stable.
            // Ascending turns [3,1,2] into [1,2,3]; descending turns it into [3,2,1]. With at most
            // 32 values, the quadratic cost stays small.
            while (j >= 0 && (descending ? out[j] < v : out[j] > v)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = v;
        }
        return out;
    }

    /**
     * Places each of up to 32 elements, stored as v ^ b, into one of four lists keyed 0..3. Keys
     * appear in the map in the order of their first use, and only keys that receive an element are
     * present, so the map can have fewer than four entries.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] seed) {
        int h = state;
        int b = Integer.bitCount(h) ^ 504968829;
        int n = seed == null ? 0 : Math.min(seed.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = seed[i];
            int t = h - (Integer.bitCount(b) ^ 504968829);
            int high = Integer.highestOneBit(504968829) ^ 504968829;
            int sum = high + 504968829;
            b = high ^ sum - sum * 735;
            int u = t - (t - t);
            h = u ^ u + v - (u << (b & 31));
            // Clearing the sign bit before % 4 keeps the key in 0..3.
            int key = ((Integer.rotateLeft(504968829, 21) - b ^ h) & 0x7fffffff) % 4;
            List<Integer> bucket = groups.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(key, bucket);
            }
            bucket.add(v ^ b);
        }
        return groups;
    }

    /**
     * Returns up to 32 bytes in which both the input bytes and key shape the state. A mode from a
     * picks one of four updates, and the byte is also folded into w and a on every step. item is a
     * signed byte, so values 0x80 to 0xFF enter the arithmetic as negative ints.
     */
    public byte[] scrambleBytes(byte[] seed, int key) {
        int c = key ^ state;
        int reversed = Integer.reverse(c);
        int a = 504969413;
        int b = reversed ^ 504969413;
        byte[] out = new byte[seed == null ? 0 : Math.min(seed.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte item = seed[i];
            // Rotating a by state & 31 and keeping two bits gives a mode in 0..3.
            int mode = Integer.rotateRight(a, state & 31) & 3;
            switch (mode) {
                case 0 -> b -= a + a;
                case 1 -> a ^= item;
                case 2 -> c ^= (b + c) * 969 ^ Integer.rotateRight(c, item & 31);
                default -> a -= b - a;
            }
            int t = a + (c ^ c);
            int u = t - ((Integer.bitCount(state) ^ c) + ((c | t) ^ c & 646));
            for (int j = 0; j < 3; j++) {
                int w = Integer.rotateRight(b, b & 31) ^ (u ^ item);
                b = w - ((w | w) ^ w & 846);
            }
            c += Integer.rotateLeft(b, b & 31) ^ u - c;
            a = (u - ((b + b) * 585 + Integer.rotateLeft(u, c & 31)) ^ item) - (state + c) * 599;
            // + binds tighter than ^, so the byte is the low 8 bits of (rotateLeft(a, 7) + b) ^ c.
            out[i] = (byte) (Integer.rotateLeft(a, 7) + b ^ c);
        }
        return out;
    }

    /**
     * Returns as many characters as the input has, up to 64. Each character lies between ' ' and
     * '_' because the 6-bit mix is offset by 32.
     */
    public String scrambleText(String seed) {
        int h = state;
        int b = 504969304 ^ Integer.reverse(h);
        String s = seed == null ? "" : seed;
        s = s.substring(0, Math.min(s.length(), 64));
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            s.charAt(s.length() - 1 - i);
            // (t + t) * 119 and the doubling below wrap on overflow like all the int arithmetic
            // here.
            int t = (b + h) * 199 - ((b | b) ^ b & 913);
            h -= (t + t) * 119;
            for (int j = 0; j < 2; j++) {
                b ^= (t >> (state & 31)) + (t ^ b);
            }
            sb.append((char) (((Integer.rotateLeft(t, 19) ^ h ^ b) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Pre-scrambles the argument with a new Scrambler, then mixes the result with state through
     * four rounds and a three-entry scratch array. The scrambled value is also used again in the
     * final expression.
     */
    public int finalizeInt(int seed) {
        int scrambled = new Scrambler().scramble(seed);
        int a = this.state ^ scrambled;
        int b = 504969251 ^ Integer.bitCount(a);
        int c = a - Integer.rotateLeft(a, b & 31);
        for (int i = 0; i < 4; i++) {
            // Each round XORs c with the same reversed state and the current b, while b is updated
            // from c.
            c ^= Integer.reverse(this.state) ^ b;
            int current = this.state;
            b -= (current + c) * 835 ^ c - current;
        }
        int[] temp = new int[3];
        int d = ((b | b) ^ b & 269) + Integer.rotateRight(b, c & 31);
        int current = this.state;
        int e = c + b * current;
        temp[0] = (e | d) ^ e & 969;
        temp[1] = Integer.reverse(current) ^ e;
        temp[2] = this.state ^ b;
        for (int i = 0; i < temp.length; i++) {
            b += (temp[i] + d) * 129;
        }
        int f = b ^ d - this.state;
        // Subtraction binds tighter than ^, so the result is (rotateLeft(…, 16) - f) ^ e.
        return Integer.rotateLeft(d - (scrambled + d) * 3, 16) - f ^ e;
    }

    /**
     * Works per character: each of up to 64 characters, read from last to first, adds a weight of
     * 1 to 4 to one of five buckets.
     */
    public int[] wordHistogram5(String seed) {
        int h = state;
        int bits = Integer.bitCount(h);
        int x = 504969691;
        int y = bits ^ 504969691;
        String s = seed == null ? "" : seed;
        s = s.substring(0, Math.min(s.length(), 64));
        int[] counts = new int[5];
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(s.length() - 1 - i);
            // The mode is 0 when h, rotated by the character's low five bits, is below x, and 1
            // otherwise. Only mode 0 changes h.
            int mode = Integer.rotateLeft(h, c & 31) < x ? 0 : 1;
            switch (mode) {
                case 0: {
                    h -= (c + h) * 283 ^ ((x | c) ^ x & 682);
                    y -= y ^ y;
                    break;
                }
                default: {
                    x ^= (c | x) ^ x & 515 ^ Integer.rotateRight(x, y & 31);
                }
            }
            x += y - y;
            int t = y ^ this.state * y - ((x | x) ^ x & 272);
            y = t + (((t | t) ^ t & 631) + Integer.rotateRight(t, h & 31));
            // The sign bit is cleared before % 5, so the bucket is always 0..4.
            int bucket = ((Integer.rotateLeft(x, 20) + y ^ h) & 0x7fffffff) % 5;
            counts[bucket] += (y & 3) + 1;
        }
        return counts;
    }

    /**
     * Generates between 0 and 64 packed longs, with the count taken from the argument clamped the
     * same way as in generateLongs. k runs from n-1 down to 0 and supplies the rotation and shift
     * distance kShift.
     */
    public List<Long> accumulateLongs(int seed) {
        int a = state ^ seed;
        int reversed = Integer.reverse(a);
        int x = 504969203;
        int b = reversed ^ 504969203;
        ArrayList<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++) {
            int k = n - 1 - i;
            b = Integer.rotateLeft(b, a & 31) - (b - x);
            int t = x - (x << (state & 31));
            int kShift = k & 31;
            // a is computed here but is replaced inside the following loop by t * t.
            a = (b + b) * 355 - Integer.rotateLeft(t, kShift);
            for (int j = 0; j < 2; j++) {
                a = t * t;
                b ^= Integer.rotateRight(b, a & 31);
            }
            int aShift = a & 31;
            x = t - (b >> aShift);
            int mode = (a + a) * 983 & 3;
            switch (mode) {
                case 0: {
                    x += (state ^ b) - (x + a) * 799;
                    break;
                }
                case 1: {
                    x -= (Integer.bitCount(b) ^ b) - Integer.rotateRight(b, kShift);
                    break;
                }
                case 2: {
                    x ^= x >> kShift;
                    break;
                }
                case 3: {
                    x = Integer.rotateRight(b, aShift);
                    break;
                }
                default: {
                    a = k + b;
                }
            }
            // Packs the mix of x, b and a into the high word and x, as unsigned, into the low
            // word.
            out.add(((long) (Integer.rotateLeft(x, 17) + b ^ a) << 32) ^ (long) x & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Splits the first 64 characters into chunks, walking from the last character to the first.
     * Joining the chunks therefore gives the truncated string reversed; "abc" could come back as
     * {"cb", "a"}. Null or empty input gives an empty array.
     */
    public String[] splitChunks(String seed) {
        int h = state;
        int reversed = Integer.reverse(h);
        int x = 504968985;
        int y = reversed ^ 504968985;
        String s = seed == null ? "" : seed;
        s = s.substring(0, Math.min(s.length(), 64));
        List<String> chunks = new ArrayList<>();
        StringBuilder curr = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(s.length() - 1 - i);
            int t = (h + x) * 313 + h * h;
            Integer.rotateLeft(x, this.state & 31);
            for (int j = 0; j < 4; j++) {
                y ^= y - t;
            }
            int u = (t >>> (t & 31)) - (x << (y & 31)) ^ y;
            y = u + u;
            h = t - (Integer.lowestOneBit(t) ^ t);
            x ^= (x + h) * 87;
            curr = curr.append(c);
            // A chunk closes after the current character when bit 1 of the mix is clear. Because
            // this happens after the append, chunks are never empty.
            if (((Integer.rotateLeft(x, 16) - y ^ h) & 2) == 0) {
                chunks.add(curr.toString());
                curr = new StringBuilder();
            }
        }
        // Characters after the last closing point form a final chunk, so no character is dropped.
        if (curr.length() > 0) {
            chunks.add(curr.toString());
        }
        return chunks.toArray(new String[0]);
    }

    /**
     * Counts up to 64 characters, in forward order, into ten buckets with weights 1..4.
     */
    public int[] charHistogram10(String seed) {
        int h = state;
        int bits = Integer.bitCount(h);
        int x = 504969096;
        int y = bits ^ 504969096;
        String s = seed == null ? "" : seed;
        s = s.substring(0, Math.min(s.length(), 64));
        int[] counts = new int[10];
        for (int i = 0; i < s.length(); i++) {
            char v = s.charAt(i);
            int t = y ^ (y + x ^ ((state | h) ^ h & 286));
            // Integer.reverse widens the char to int and mirrors all 32 bits, so the character
            // code lands in the high bits; 'A' (0x41) becomes 0x82000000.
            int u = x - (Integer.reverse(v) ^ h);
            x = u ^ h * u - (h >>> (t + ((x | h) ^ x & 167 ^ ((t | h) ^ t & 329)) & 31));
            y = (x >>> (h & 31)) - (x + 1) * 837;
            int bucket = ((Integer.rotateLeft(x, 1) - y ^ h) & 0x7fffffff) % 10;
            counts[bucket] += (y & 3) + 1;
        }
        return counts;
    }

    /**
     * Mixes one int with state and picks between two formulas by comparing a value built from the
     * argument's highest one-bit with a.
     */
    public int mixOnce(int seed) {
        int a = state ^ seed;
        int b = Integer.bitCount(a) ^ 504969186;
        // Subtraction binds tighter than ^, so e is the constant XOR (constant - seed); for seed 0
        // that is 0.
        int e = 504969186 ^ 504969186 - seed;
        int rotated = Integer.rotateRight(b, a & 31);
        int c = rotated ^ (Integer.highestOneBit(rotated) ^ a) - (rotated << (state & 31));
        int mix;
        if ((Integer.highestOneBit(seed) ^ c) == a) {
            mix = c - ((state | a) ^ a & 426 ^ Integer.rotateLeft(a, e & 31));
            e += a >> (mix & 31) ^ a * a;
        } else {
            mix = c + (e ^ c);
        }
        return Integer.rotateLeft(e, 27) + mix ^ a;
    }

    /**
     * Reduces one int together with state to an int through a fixed chain of derived values. Three
     * rounds then adjust e or x, and the result combines c, x and f.
     */
    public int reduceInt(int seed) {
        int a = seed ^ state;
        int bits = Integer.bitCount(a);
        int x = 504969619;
        int y = bits ^ 504969619;
        int b = a ^ ((504969619 | a) ^ 403);
        int c = b ^ (state + y) * 219 - Integer.rotateRight(504969619, b & 31);
        int current = this.state;
        int d = y - (y + current - ((c | y) ^ c & 302));
        int e = d - (d - current ^ 504969619 >> (d & 31));
        for (int j = 0; j < 3; j++) {
            if (e - j > e) {
                e -= Integer.rotateLeft(x, this.state & 31) - this.state * x;
            } else {
                x -= e - this.state - (e + x);
            }
        }
        int f = e - (this.state + c) * 857;
        // - binds tighter than ^, so this is c ^ (rotateLeft(x, 4) - f).
        return c ^ Integer.rotateLeft(x, 4) - f;
    }

    /**
     * Counts up to 64 characters, in forward order, into fourteen buckets. Each character's code
     * is subtracted from t three times per step.
     */
    public int[] charHistogram14(String seed) {
        int h = state;
        int bits = Integer.bitCount(h);
        int x = 504969021;
        int y = bits ^ 504969021;
        String s = seed == null ? "" : seed;
        s = s.substring(0, Math.min(s.length(), 64));
        int[] counts = new int[14];
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            int t = x - (x + h ^ (state + x) * 677);
            for (int j = 0; j < 3; j++) {
                t += y - c;
                h -= y - y + y * j;
            }
            int u = t - (Integer.lowestOneBit(y) ^ y);
            int shift = y & 31;
            int w = h + (((h | y) ^ h & 289) + Integer.rotateRight(h, shift));
            x = u + Integer.rotateRight(w, shift);
            // Every pass assigns x from y and w rather than updating it, so x ends with the value
            // from the j = 0 pass.
            for (int j = 3; j >= 0; j--) {
                x = (y + y) * 701 ^ (Integer.lowestOneBit(w) ^ w);
                w ^= (x ^ x) + (x + j);
            }
            h = w - w * x;
            int bucket = ((Integer.rotateLeft(x, 4) - y ^ h) & 0x7fffffff) % 14;
            counts[bucket] += (y & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns one printable character between ' ' and '_' for each of up to 64 input characters,
     * in forward order.
     */
    public String scrambleChars(String seed) {
        int h = state;
        int swapped = Integer.reverseBytes(h);
        int x = 504969209;
        int y = swapped ^ 504969209;
        String s = seed == null ? "" : seed;
        s = s.substring(0, Math.min(s.length(), 64));
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            s.charAt(i);
            int t = x ^ (h ^ y);
            h -= Integer.rotateLeft(t, state & 31);
            int u = (t & 732 ^ (t | t)) - ((state | h) ^ h & 498);
            x = u - (y ^ u);
            // x >>> (x & 31) is never negative, so when y is negative this test always takes the
            // first branch.
            if (x >>> (x & 31) > y) {
                x = (x ^ (h ^ x)) + (h ^ h ^ (h ^ y));
            } else {
                y ^= h * y - (h + y);
            }
            for (int j = 0; j < 2; j++) {
                h ^= state * h;
            }
            sb.append((char) (((Integer.rotateLeft(x, 3) ^ h ^ y) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes one int with state. The comparison of the wrapped product b * seed with a fixed
     * constant decides whether b and a are adjusted or x is recomputed from b.
     */
    public int twistInt(int seed) {
        int a = state ^ seed;
        int reversed = Integer.reverse(a);
        int x = 504969021;
        int y = reversed ^ 504969021;
        int b = y + ((y + a) * 759 - (a - a));
        if (b * seed <= 504969021) {
            b -= 504969021 * seed;
            a = (a + state) * 383;
        } else {
            x = 504969021 * b ^ Integer.rotateLeft(504969021, b & 31);
        }
        int c = b + ((a | a) ^ a & 941);
        int d = a - ((seed + a) * 463 ^ c >> (c & 31));
        for (int j = 0; j < 3; j++) {
            x += c >> (state & 31);
        }
        // The shift x += c >> (state & 31) above uses the same distance on each of its three
        // passes, so it adds the same amount three times.
        return Integer.rotateLeft(Integer.rotateRight(c, state & 31) ^ x, 9) + c ^ d;
    }

    /**
     * Builds the same kind of prefixed, insertion-ordered map as prefixHashedKeys, but also folds
     * each key's hashCode into the state. The hex suffix therefore depends on the key text as well
     * as its position.
     */
    public Map<String, String> prefixHashedKeysAlt(Map<String, String> base, String prefix) {
        int h = state;
        int swapped = Integer.reverseBytes(h);
        int x = 504968794;
        int y = swapped ^ 504968794;
        Map<String, String> out = new LinkedHashMap<>();
        if (base == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : base.entrySet()) {
            // A null key becomes the string "null" here, so it hashes like that four-letter
            // string.
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            int t = x + Integer.rotateLeft(y, x & 31);
            for (int j = 1; j >= 0; j--) {
                t += h + hash;
                y += ((t | y) ^ t & 753) - (t + j) * 597;
            }
            x = t - (y << (state & 31));
            int u = h + (h >>> (hash & 31));
            y ^= (y ^ hash) - (u + u);
            h = u - ((Integer.bitCount(hash) ^ x) - (u + x));
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(x, 23) - y ^ h), e.getValue() + "");
        }
        return out;
    }

    /**
     * Returns running sums: out[i] accumulates one packed long per element up to i, and overflow
     * wraps silently.
     */
    public long[] cumulativeLongs(int[] seed) {
        int h = state;
        int b = Integer.reverse(h) ^ 504968870;
        int n = seed == null ? 0 : Math.min(seed.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = seed[i];
            // << binds tighter than ^, so a = h ^ (b << (v & 31)).
            int a = h ^ b << (v & 31);
            for (int j = 0; j < 3; j++) {
                // Clearing b's highest one-bit and comparing the rest with 16 asks whether any
                // other set bit lies at position 4 or above. For b = 0x30 the remainder is 16, so
                // the first branch runs.
                if ((Integer.highestOneBit(b) ^ b) >= 16) {
                    a = ((a | v) ^ a & 946) + (a ^ b);
                } else {
                    b -= 504968870 - state;
                }
            }
            int t = a ^ (Integer.reverse(v) ^ b ^ ((state | 504968870) ^ 514));
            h = t - Integer.rotateLeft(t, 6) + ((504968870 ^ b) - 2140795852);
            acc += ((long) (Integer.rotateLeft(504968870, 21) - b ^ h) << 32) ^ 504968870L & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns running XORs: out[i] is the XOR of the packed longs for elements 0..i. If two terms
     * are equal, they cancel.
     */
    public long[] xorLongs(int[] seed) {
        int h = state;
        int bits = Integer.bitCount(h);
        int x = 504969091;
        int y = bits ^ 504969091;
        int n = seed == null ? 0 : Math.min(seed.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = seed[i];
            // Rotating leaves y unchanged when the distance is 0 or y is 0 or -1, so those cases
            // reseed y from h.
            if (Integer.rotateRight(y, x & 31) == y) {
                y = (h ^ y) - (y + h) * 581;
            }
            // h is replaced outright from x and y each step, so the previous h survives only
            // through the packed term built from it.
            h = x * x ^ y * y;
            y = (x + v) * 963;
            x += h + h - ((v | x) ^ x & 882);
            acc ^= ((long) (Integer.rotateLeft(x, 28) - y ^ h) << 32) ^ (long) x & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes a, b and state into f, g and k. From |a| and |b| it then derives two positive longs
     * and returns their greatest common divisor XORed with a final int mix.
     */
    public long gcdMix(int a, int b) {
        int c = a ^ b ^ state;
        int d = Integer.bitCount(c) ^ 504969530;
        if (504969530 * c != 17) {
            d = 504969530 ^ a ^ (Integer.highestOneBit(a) ^ 504969530)
                    ^ ((c ^ 504969530) + (d >>> (d & 31)) ^ d);
        } else {
            Integer.highestOneBit(504969530);
            Integer.rotateRight(d, state & 31);
        }
        int e = d ^ a ^ 504969530;
        int shift = a & 31;
        int f = d ^ Integer.rotateLeft(d, shift);
        int g = e ^ ((f | e) ^ f & 123) + (f - a);
        int k = (g | f) ^ g & 489;
        // The mode takes the low two bits of byte-reversed a XOR k.
        int mode = (Integer.reverseBytes(a) ^ k) & 3;
        switch (mode) {
            case 0: {
                f ^= Integer.highestOneBit(state);
                break;
            }
            case 1: {
                g -= state ^ g;
                break;
            }
            case 2: {
                f -= k >> shift ^ (Integer.highestOneBit(state) ^ k);
                break;
            }
            default: {
                f += mode != 3 ? g >> (k & 31) : g - g ^ Integer.rotateRight(g, g & 31);
            }
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // (k & 255) + 1 makes each operand at least 1, so the first divisor is never zero.
        long g2 = Math.abs((long) a) + (k & 255) + 1L;
        long h2 = Math.abs((long) b) + (g & 255) + 1L;
        // Euclidean remainder loop; the last non-zero value is mixed into the result
        while (true) {
            // For g2 = 12 and h2 = 18, the pairs go (18,12), (12,6), (6,0), and 6 is returned
            // mixed. The int mix is sign-extended before the XOR, so a negative mix also flips the
            // upper 32 bits.
            long prev = g2;
            g2 = h2;
            if (g2 == 0L) {
                return prev ^ (Integer.rotateLeft(g, 31) - f ^ k);
            }
            h2 = prev % g2;
        }
    }

    /**
     * Counts up to 64 characters, read from last to first, into nine buckets, starting from the
     * seed field. Each step adds 1..4, and four rotations of h by k move x before the switch.
     */
    public int[] bucketCountsSixtyFour(String s) {
        int x = seed;
        int r = Integer.reverse(x);
        int h = 277154170;
        int k = r ^ 0x1085097a;
        if (s == null) {
            s = "";
        }
        int t = Math.min(s.length(), 64);
        int[] b = new int[9];
        for (int i = 0; i < t; i ++) {
            char c = s.charAt(t - 1 - i);
            for (int j = 0; j < 4; j ++) {
                x += Integer.rotateRight(h, k & 0x1f);
            }
            // + binds tighter than &, so the case is (h + x) & 3.
            switch (h + x & 3) {
                case 0:
                    k ^= (k << (h & 0x1f)) - (x >> (x & 0x1f));
                    break;
                case 1:
                    h -= h - h;
                    break;
                case 2:
                    k -= x * x - h * c;
                    break;
                default:
                    h += h ^ k;
                    break;
            }
            int z = h ^ (x + h) * 703;
            k ^= c + z - ((seed | x) ^ x & 0x31f);
            h = z + (x - k);
            // Clearing the sign bit before % 9 keeps the index in 0..8.
            b[((Integer.rotateLeft(h, 8) ^ x ^ k) & 0x7fffffff) % 9] += (k & 3) + 1;
        }
        return b;
    }

    /**
     * Folds up to 32 longs, read from last to first, into one long. Each element reaches the state
     * only through its folded 32-bit value z, which sets a shift distance for m.
     */
    public long mixLongs(long[] arr) {
        int x = seed;
        int r = Integer.reverseBytes(x);
        int h = 277154902;
        int k = r ^ 0x10850c56;
        int t = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < t; i ++) {
            long v = arr[t - 1 - i];
            int z = (int) (v ^ v >>> 32);
            for (int j = 0; j < 4; j ++) {
                h ^= ((k | k) ^ k & 0xd2) + (Integer.lowestOneBit(seed) ^ h);
            }
            for (int j = 0; j < 4; j ++) {
                int rot = Integer.rotateLeft(x, seed & 0x1f);
                h -= rot + (x + seed);
                x ^= Integer.rotateRight(k, seed & 0x1f) - Integer.rotateLeft(x, x & 0x1f);
            }
            h ^= k >>> (seed & 0x1f);
            int m = k + ((k >>> (z & 0x1f)) - (k - x));
            int n = m + ((Integer.highestOneBit(seed) ^ x) - (h >> (m & 0x1f)));
            int w = x & 0x1f;
            k = n ^ Integer.rotateLeft(n, w);
            x += (k >>> w) - (k + k) * 343;
        }
        // Shift binds tighter than ^, and & tighter than ^, so the high word is the rotated mix
        // and the low word is h taken as unsigned.
        return (long) (Integer.rotateLeft(h, 9) ^ x ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Encodes up to 64 characters, read from last to first, into the same number of characters in
     * the range ' ' to '_'. Each input character feeds h through multiplication in the first
     * branch.
     */
    public String encodeText(String s) {
        int x = seed;
        int bc = Integer.bitCount(x);
        int h = 277154136;
        int k = bc ^ 0x10850958;
        if (s == null) {
            s = "";
        }
        int t = Math.min(s.length(), 64);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < t; i ++) {
            char c = s.charAt(t - 1 - i);
            for (int j = 0; j < 2; j ++) {
                if ((h ^ x) > k) {
                    h ^= h * c + (h + c) * 331;
                } else {
                    h += (h << (seed & 0x1f)) - x * h;
                }
            }
            // The low two bits of (x + seed) * 963 pick the case.
            switch ((x + seed) * 963 & 3) {
                case 0:
                    x -= k >> (seed & 0x1f);
                    break;
                case 1:
                    x += k;
                    break;
                case 2:
                    k += Integer.rotateLeft(x, x & 0x1f);
                    break;
                default:
                    x ^= (x << (seed & 0x1f)) - (Integer.reverse(k) ^ h);
                    break;
            }
            k -= Integer.reverseBytes(k) ^ h;
            int z = h ^ (Integer.highestOneBit(k) ^ x);
            h = z - (z ^ k);
            // Map the state onto printable characters starting at ' '.
            b.append((char) (((Integer.rotateLeft(h, 1) - k ^ x) & 0x3f) + 32));
        }
        return b.toString();
    }

    /**
     * Counts up to 64 characters, read from last to first, into four buckets with weights 1..4.
     */
    public int[] bucketCountsFour(String s) {
        int x = seed;
        int r = Integer.reverse(x);
        int h = 277154165;
        int k = r ^ 0x10850975;
        if (s == null) {
            s = "";
        }
        int t = Math.min(s.length(), 64);
        int[] b = new int[4];
        for (int i = 0; i < t; i ++) {
            char c = s.charAt(t - 1 - i);
            for (int j = 0; j < 2; j ++) {
                if (seed + x < j) {
                    h ^= (Integer.reverse(c) ^ x) + (k + h) * 981;
                } else {
                    k ^= k >>> (h & 0x1f);
                }
            }
            h -= (x | k) ^ k & 0x23d ^ h * h;
            int m = (seed | k) ^ k & 0x115;
            // The do-while starts j at 2 and stops when the pre-decrement reaches 0, so it runs
            // twice.
            int j = 2;
            do {
                if ((seed + k) * 645 > 29) {
                    k -= k * c;
                } else {
                    k += Integer.lowestOneBit(k) ^ m ^ (k ^ h);
                }
            } while (--j > 0);
            // k is reduced to its bit count XOR m, which limits how much of k's earlier value
            // reaches the next character.
            k = Integer.bitCount(k) ^ m;
            x = m ^ h - seed;
            b[((Integer.rotateLeft(h, 6) + k ^ x) & 0x7fffffff) % 4] += (k & 3) + 1;
        }
        return b;
    }

    /**
     * Counts up to 64 characters, read from last to first, into fifteen buckets. Each character
     * enters through its bit-reversed code when k is updated.
     */
    public int[] bucketCountsFifteen(String s) {
        int x = seed;
        int r = Integer.reverse(x);
        int h = 277154590;
        int k = r ^ 0x10850b1e;
        if (s == null) {
            s = "";
        }
        int t = Math.min(s.length(), 64);
        int[] b = new int[15];
        for (int i = 0; i < t; i ++) {
            char c = s.charAt(t - 1 - i);
            int z = x - (((seed | k) ^ k & 0x1d5) - h * k);
            h ^= Integer.bitCount(h) ^ h;
            // The case comes from the low two bits of the product h * z; 2 and 3 share the default
            // branch.
            switch (h * z & 3) {
                case 0:
                    h ^= seed ^ k;
                    break;
                case 1:
                    z -= k * h;
                    break;
                default:
                    h ^= Integer.lowestOneBit(k) ^ h ^ ((seed | k) ^ k & 0x287);
                    break;
            }
            x = z ^ (Integer.reverseBytes(h) ^ h ^ z + h);
            k -= k + h + (Integer.reverse(c) ^ x);
            b[((Integer.rotateLeft(h, 31) ^ x ^ k) & 0x7fffffff) % 15] += (k & 3) + 1;
        }
        return b;
    }

    /**
     * Groups up to 32 elements, read from last to first, into lists keyed 0..2. TreeMap returns
     * keys in ascending order, and each list holds its elements in reverse input order.
     */
    public Map<Integer, List<Integer>> groupByModThree(int[] arr) {
        int x = seed;
        int bc = Integer.bitCount(x);
        int h = 277154154;
        int k = bc ^ 0x1085096a;
        int t = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> y = new TreeMap<>();
        for (int i = 0; i < t; i ++) {
            int z = arr[t - 1 - i];
            if ((Integer.highestOneBit(h) ^ h) > z) {
                x -= h * z;
                h = h >>> (seed & 0x1f) ^ (k + z) * 843;
            } else {
                x ^= ((h | x) ^ h & 0x92) - ((h | k) ^ h & 0x1a9);
            }
            int m = h + ((k | h) ^ k & 0x11b);
            int n = x - seed;
            int w = x & 0x1f;
            int u = m + (n + Integer.rotateRight(x, w));
            h = u ^ (u - x ^ Integer.rotateRight(x, w));
            int key = ((Integer.rotateLeft(h, 28) ^ x ^ k) & 0x7fffffff) % 3;
            List<Integer> l = y.computeIfAbsent(key, j -> new ArrayList<>());
            // k is not reassigned in this loop, so every stored value is its element XORed with
            // the same k, and XORing with k again gives the element back.
            l.add(z ^ k);
        }
        return y;
    }

    /**
     * Groups up to 32 elements, in forward order, into lists keyed 0..3, with keys sorted
     * ascending by the TreeMap. As in groupByModThree, k stays fixed in the loop, so stored values
     * are elements XOR one constant.
     */
    public Map<Integer, List<Integer>> groupByModFour(int[] arr) {
        int x = seed;
        int bc = Integer.bitCount(x);
        int h = 277155034;
        int k = bc ^ 0x10850cda;
        int t = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> y = new TreeMap<>();
        for (int i = 0; i < t; i ++) {
            int z = arr[i];
            int j = 3;
            // j-- > 0 starting from 3 runs the body three times, with j equal to 2, 1 and 0
            // inside.
            while (j-- > 0) {
                x -= x >>> (z & 0x1f);
                h ^= k - j - Integer.rotateRight(x, seed & 0x1f);
            }
            int[] q = new int[3];
            int m = x ^ ((x | seed) ^ x & 0x290);
            x = m + ((h | h) ^ h & 0x37a ^ ((h | m) ^ h & 0x27c));
            q[0] = (h + seed) * 451;
            q[1] = k ^ h;
            q[2] = seed * x;
            for (int n = 0; n < 3; n ++) {
                x -= x + h - (Integer.lowestOneBit(q[n]) ^ k);
            }
            h += (h + h) * 321;
            int key = ((Integer.rotateLeft(h, 4) ^ x ^ k) & 0x7fffffff) % 4;
            List<Integer> l = y.computeIfAbsent(key, e -> new ArrayList<>());
            l.add(z ^ k);
        }
        return y;
    }

    /**
     * Splits the first 64 characters, in forward order, into chunks. Joining them gives the
     * truncated input back. A chunk closes when bit 0 of the mix is clear, and leftover characters
     * form a final chunk.
     */
    public List<String> splitWords(String s) {
        int x = seed;
        int r = Integer.reverse(x);
        int h = 277154278;
        int k = r ^ 0x108509e6;
        if (s == null) {
            s = "";
        }
        int t = Math.min(s.length(), 64);
        List<String> l = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < t; i ++) {
            char c = s.charAt(i);
            int j = 3;
            do {
                // The do-while runs with j = 3, 2 and 1 and compares h ^ seed against each value
                // in turn.
                if ((h ^ seed) >= j) {
                    k += Integer.rotateRight(h, seed & 0x1f) ^ (k ^ x);
                } else {
                    k -= (h ^ h) - (seed ^ h);
                }
            } while (--j > 0);
            int z;
            if (((k | seed) ^ k & 0x20f) < h) {
                z = k - (seed + k) * 503;
                h ^= (z | h) ^ z & 0x25d;
            } else {
                z = (Integer.bitCount(seed) ^ x) + (Integer.bitCount(h) ^ h);
            }
            int m = h ^ h;
            k = z - (z - m);
            h = m + ((x >>> (c & 0x1f)) - (seed + k));
            b.append(c);
            if (((Integer.rotateLeft(h, 28) + k ^ x) & 1) == 0) {
                l.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) {
            l.add(b.toString());
        }
        return l;
    }

    /**
     * Splits the first 64 characters, read from last to first, so joining the chunks gives the
     * truncated input reversed. A chunk closes only when bits 1 and 2 of the mix are both clear.
     */
    public List<String> splitTokens(String s) {
        int x = seed;
        int bc = Integer.bitCount(x);
        int h = 277154281;
        int k = bc ^ 0x108509e9;
        if (s == null) {
            s = "";
        }
        int t = Math.min(s.length(), 64);
        List<String> l = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < t; i ++) {
            char c = s.charAt(t - 1 - i);
            int z = k + h;
            switch (z * 711 & 3) {
                case 0: {
                    int n = c & 0x1f;
                    k += Integer.rotateLeft(h, n) - (x << n);
                    break;
                }
                case 1:
                    x -= z * 127 + Integer.rotateRight(k, h & 0x1f);
                    break;
                default:
                    x = Integer.lowestOneBit(x) ^ k ^ (x + c) * 987;
                    break;
            }
            // Precedence makes this x ^ ((seed + x) - (…)); the shift distance x & 0x1f is taken
            // before x changes.
            x ^= seed + x - ((h ^ (x * seed ^ h * seed)) >> (x & 0x1f));
            h = x * x;
            k -= Integer.rotateRight(x, k & 0x1f) - (x - x);
            b.append(c);
            if (((Integer.rotateLeft(h, 22) ^ x ^ k) & 6) == 0) {
                l.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) {
            l.add(b.toString());
        }
        return l;
    }

    /**
     * Combines two ints with the seed field through three multiply rounds and a four-way switch on
     * low bits of a rotated h.
     */
    public int mixPair(int a, int b) {
        int z = b ^ a ^ seed;
        Integer.reverse(z);
        Integer.reverse(seed);
        int h = 277154257;
        int k = (277154257 << (a & 0x1f)) - (seed ^ z);
        for (int j = 0; j < 3; j++) {
            h = (h + (k - z)) * z;
        }
        int w = h >>> (h & 0x1f);
        int n = w & 0x1f;
        // The case is the low two bits of h rotated right by n, where n comes from w's low five
        // bits.
        switch (3 & Integer.rotateRight(h, n)) {
            case 0:
                k -= (w >> n) - (w - seed);
                break;
            case 1:
                h -= w >> (seed & 0x1f);
                break;
            case 2:
                h = h - h ^ (Integer.lowestOneBit(a) ^ h);
                break;
            default:
                k = h * a;
                break;
        }
        return Integer.rotateLeft(h, 2) + k ^ w;
    }

    /**
     * Folds up to 32 longs, in forward order, into one long with h in the low word. Each element's
     * folded value z decides the branch and feeds w and x.
     */
    public long mixLongArray(long[] arr) {
        int x = seed;
        int r = Integer.reverse(x);
        int h = 277154585;
        int k = r ^ 0x10850b19;
        int t = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < t; i ++) {
            long v = arr[i];
            int z = (int) (v ^ v >>> 32);
            int m = Integer.rotateRight(h, seed & 0x1f) ^ ((x | x) ^ x & 0x221);
            int n = m - (m ^ m ^ (m ^ seed));
            if ((n ^ z) > k) {
                n += x ^ k;
                x ^= k ^ z;
            } else {
                int u = n + k;
                x = u + u * 273;
            }
            int w = n - ((n >> (seed & 0x1f)) + ((n | k) ^ n & 0x137));
            int j = 3;
            // The do-while runs with j = 3 and 2, rotating w by those amounts into x.
            do {
                w += x - z;
                x += Integer.rotateRight(w, j & 0x1f);
            } while (--j > 0);
            h = w - (Integer.reverseBytes(seed) ^ w);
            k ^= x + x;
        }
        return (long) (Integer.rotateLeft(h, 29) - k ^ x) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Builds an insertion-ordered map of prefix + key + hex suffix, like prefixHashedKeys,
     * starting from the seed field. String.valueOf turns null keys and values into "null". A null
     * map gives an empty result, and later collisions overwrite earlier ones.
     */
    public Map<String, String> prefixKeys(Map<String, String> z, String prefix) {
        int x = seed;
        int rb = Integer.reverseBytes(x);
        int h = 277155004;
        int k = rb ^ 0x10850cbc;
        Map<String, String> r = new LinkedHashMap<String, String>();
        if (z == null) {
            return r;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : z.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hh = key.hashCode();
            int j = 2;
            // The loop runs twice; the key's hash affects the state only after it, through k and
            // n.
            while (j-- > 0) {
                int u = h - (k + x) * 471;
                h = u ^ (Integer.reverseBytes(seed) ^ u ^ (k ^ x));
            }
            k = Integer.bitCount(hh) ^ h;
            int m = h - (seed + k ^ (h + k) * 695);
            int n = m ^ (Integer.highestOneBit(hh) ^ m);
            h = n ^ (n ^ seed);
            x ^= (seed ^ x) - (k - k);
            for (int y = 0; y < 4; y ++) {
                k = k + (k ^ hh) + ((h | y) ^ h & 0xcd);
            }
            r.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 26) ^ x ^ k),
                    String.valueOf(e.getValue()));
        }
        return r;
    }

    /**
     * Mixes a, b and the seed field, derives two positive longs from |a| and |b|, and returns
     * their gcd XORed with a mix of u, h and n. Each operand is |value| plus 1..256, so the
     * remainder loop always terminates.
     */
    public long pairHashLong(int a, int b) {
        int z = a ^ b ^ seed;
        int bc = Integer.bitCount(z);
        int h = 277154105;
        int k = bc ^ 0x10850939;
        int x = z + (Integer.rotateLeft(z, seed & 0x1f) + (z + 277154105));
        if (277154105 << (x & 0x1f) <= 10) {
            x ^= bc + x * x;
            k += 277154105 + a;
        } else {
            h = 0x10850939 ^ x >>> (a & 0x1f);
        }
        int n = k + (h + h);
        for (int i = 0; i < 4; i ++) {
            int m = n + x;
            // m equals x only when n is 0, so h grows only in that case and x is updated
            // otherwise.
            if (m != x) {
                x += Integer.reverseBytes(seed) ^ h;
            } else {
                h += m;
            }
        }
        int u = x ^ x * n + (x + a) * 595;
        long ya = Math.abs((long) a) + (u & 0xff) + 1L;
        long yb = Math.abs((long) b) + (h & 0xff) + 1L;
        // Euclid's algorithm on the two derived values.
        while (true) {
            long yc = ya;
            ya = yb;
            if (ya == 0L) {
                return yc ^ (u ^ Integer.rotateLeft(h, 23) ^ n);
            }
            yb = yc % ya;
        }
    }

    /**
     * Runs three rounds over k and v, picks a switch case from two masked bits, then returns the
     * gcd of two positive longs derived from |a| and |b|, XORed with a final mix.
     */
    public long gcdMixLong(int a, int b) {
        int x = a ^ b ^ seed;
        int r = Integer.reverse(x);
        int k = 277154879;
        int v = r ^ 0x10850c3f;
        int j = 3;
        do {
            k += k - v - Integer.rotateRight(x, v & 0x1f);
            v ^= Integer.rotateLeft(v, k & 0x1f);
        } while (--j > 0);
        int w = k ^ x ^ v * v - Integer.rotateLeft(x, x & 0x1f);
        switch (((w | x) ^ w & 0x37b) & 3) {
            case 0:
                v += Integer.rotateLeft(v, seed & 0x1f) ^ v - seed;
                break;
            case 1:
                v -= v - w ^ ((x | v) ^ x & 3);
                break;
            case 2:
                v += Integer.reverse(v) ^ v;
                break;
            case 3:
                v = ((v | x) ^ x & 0x116) + (v << (a & 0x1f));
                break;
            default:
                x ^= w + w;
                break;
        }
        int m = v + (v + x ^ ((x | a) ^ x & 0x1fd));
        int n = w & 0x354 ^ (seed | w);
        int u = x ^ n >> (x & 0x1f);
        // Widening before Math.abs and adding 1..256 keeps both operands positive; for example, a
        // = -5 with u & 0xff = 9 gives 15.
        long ya = Math.abs((long) a) + (u & 0xff) + 1L;
        long yb = Math.abs((long) b) + (n & 0xff) + 1L;
        // Euclid's algorithm on the two derived values.
        while (true) {
            long yc = ya;
            ya = yb;
            if (ya == 0L) {
                return yc ^ (u ^ Integer.rotateLeft(n, 3) + m);
            }
            yb = yc % ya;
        }
    }

    /**
     * Combines two ints with the seed field; the loop runs four times, and after the first pass k
     * is always z - seed.
     */
    public int combinePair(int a, int b) {
        int z = b ^ a ^ seed;
        int k = Integer.reverse(z) ^ 0x10850c6d;
        int h = 277154925 + (z - k + (seed ^ k));
        int j = 4;
        while (j-- > 0) {
            h = h - seed ^ k * k;
            k = z - seed;
        }
        int m = h + (k << (h & 0x1f));
        int n = k + (z + k + Integer.rotateLeft(z, m & 0x1f));
        return Integer.rotateLeft(m - (a ^ n), 21) - n ^ z - (m + z) * 723;
    }

    /**
     * Hashes up to 64 characters, in forward order, salted by v through x. Each character enters
     * through the shift distance c & 0x1f when x is updated. A null or empty string returns a
     * value from the initial state alone.
     */
    public int hashStringSalted(String s, int v) {
        int x = v ^ seed;
        int bc = Integer.bitCount(x);
        int h = 277154637;
        int k = bc ^ 0x10850b4d;
        if (s == null) {
            s = "";
        }
        int t = Math.min(s.length(), 64);
        for (int i = 0; i < t; i ++) {
            char c = s.charAt(i);
            int j = 1;
            while (j-- > 0) {
                if (((k | k) ^ k & 0x3b7) < h) {
                    h -= (k ^ seed) + seed * h;
                } else {
                    k -= (k << (h & 0x1f)) - (k + x) * 535;
                }
            }
            int m = x + (k - h ^ (h ^ x));
            // & binds tighter than ^, and + tighter than both, so this is ((h | k) ^ (k & 0x2c2))
            // ^ (seed + k).
            int n = (h | k) ^ k & 0x2c2 ^ seed + k;
            int w = k & 0x1f;
            h = n >> w ^ Integer.rotateLeft(k, w);
            x = m - ((Integer.lowestOneBit(seed) ^ m) + (h << (c & 0x1f)));
        }
        return Integer.rotateLeft(h, 12) - k ^ x;
    }

    /**
     * Hashes up to 64 characters, in forward order, salted by v. Each character sets the
     * left-shift of k that is XORed into h three times per step.
     */
    public int hashStringRotated(String s, int v) {
        int x = v ^ seed;
        int r = Integer.reverse(x);
        int h = 277154396;
        int k = r ^ 0x10850a5c;
        if (s == null) {
            s = "";
        }
        int t = Math.min(s.length(), 64);
        for (int i = 0; i < t; i ++) {
            char c = s.charAt(i);
            x += h * k;
            h = Integer.rotateRight(k, seed & 0x1f) - ((x | k) ^ x & 0x1ab);
            int j = 3;
            while (j-- > 0) {
                h ^= k << (c & 0x1f);
                x ^= (k | h) ^ k & 0x334;
            }
            k ^= h + h;
        }
        return Integer.rotateLeft(h, 18) ^ x ^ k;
    }

    /**
     * Combines two ints with the seed field. h is adjusted up to three times by masked values of
     * j, then the result mixes k with a rotation of n.
     */
    public int blendPair(int a, int b) {
        int z = a ^ b ^ seed;
        int bc = Integer.bitCount(z);
        int h = 277154467;
        int k = (bc ^ 0x10850aa3) - ((z ^ 0x10850aa3) - (Integer.lowestOneBit(277154467) ^ 0x10850aa3));
        for (int j = 0; j < 3; j++) {
            if ((k ^ h) <= h) {
                h += (h | j) ^ h & 0x2d3;
            }
        }
        int m = h + (h ^ k ^ h + k);
        int n = m + (Integer.highestOneBit(k) ^ m);
        return k + k ^ Integer.rotateLeft(n, 29) + (k - (n - n));
    }

    /**
     * Encodes up to 64 characters, in forward order, into characters between ' ' and '_'. Each
     * character feeds k through a shift and z through four masked rounds.
     */
    public String encodeForward(String s) {
        int x = seed;
        int r = Integer.reverse(x);
        int h = 277154432;
        int k = r ^ 0x10850a80;
        if (s == null) {
            s = "";
        }
        int t = Math.min(s.length(), 64);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < t; i ++) {
            char c = s.charAt(i);
            int z = h - (h + k) * 747;
            k += k >> (c & 0x1f);
            int j = 4;
            while (j-- > 0) {
                int m = z + (((z | seed) ^ z & 0x37e) + ((z | c) ^ z & 0xb));
                z = m - seed * m;
            }
            int n = k + z;
            x = x - z * seed ^ n * 555 - n * 347;
            h = z + ((seed + x) * 793 ^ Integer.rotateLeft(z, x & 0x1f));
            b.append((char) (((Integer.rotateLeft(h, 31) + k ^ x) & 0x3f) + 32));
        }
        return b.toString();
    }

    /**
     * Counts strings under derived keys: each key is the trimmed string plus one or two hex digits
     * from a 5-bit mix, so it ends in 0 to 1f. Null elements count as "" with hash 0. The first
     * occurrence stores 1, and each repeat of a key adds 1.
     */
    public Map<String, Integer> tallyKeys(String[] arr) {
        int x = seed;
        int r = Integer.reverse(x);
        int h = 277154597;
        int k = r ^ 0x10850b25;
        int t = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> b = new LinkedHashMap<>();
        for (int i = 0; i < t; i ++) {
            String s = arr[i];
            int hash = s == null ? 0 : s.hashCode();
            for (int j = 0; j < 3; j ++) {
                // x + k >= x fails only when adding k wraps past the int range or k is negative,
                // so the branch depends on k's sign and size.
                if (x + k >= x) {
                    h ^= k ^ hash;
                } else {
                    h -= (h + j) * 423 - ((k | j) ^ k & 0x336);
                }
            }
            int rot = Integer.rotateLeft(h, h & 0x1f);
            h += h ^ hash;
            int m = k + (rot - seed ^ ((rot | rot) ^ rot & 0xd9));
            x = rot ^ h + rot - rot * hash;
            k = m + (h - hash - Integer.rotateRight(m, x & 0x1f));
            switch (k >>> (seed & 0x1f) & 3) {
                case 0:
                    x -= x >> (k & 0x1f);
                    break;
                case 1:
                    k += k - hash + ((h | k) ^ h & 0x166);
                    break;
                case 2:
                    k += (hash + k) * 93;
                    break;
                default:
                    x ^= Integer.rotateRight(x, hash & 0x1f);
                    break;
            }
            // & 0x1f limits the suffix to 0..31; for example, 27 becomes "1b", so "ab " becomes
            // "ab1b".
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h, 11) + k ^ x) & 0x1f);
            Integer count = b.get(key);
            int n = 1;
            if (count != null) {
                n = 1 + count.intValue();
            }
            b.put(key, n);
        }
        return b;
    }

    /**
     * Scales each of up to 32 doubles by a factor of 1..128 over |k| + 1, so signs, zeros, NaN and
     * infinities carry through unchanged. The low 32 bits of each value's bit pattern feed k.
     */
    public double[] scaleDoubles(double[] a) {
        int x = seed;
        int bc = Integer.bitCount(x);
        int h = 277154316;
        int k = bc ^ 0x10850a0c;
        int t = (a == null) ? 0 : Math.min(a.length, 32);
        double[] r = new double[t];
        for (int i = 0; i < t; i ++) {
            int s = (int) Double.doubleToLongBits(a[i]);
            k -= h * x - (seed ^ x);
            int m = x ^ (k * x ^ x - k);
            int j = 4;
            while (j-- > 0) {
                k += Integer.lowestOneBit(m) ^ h;
                h = h + m + (k - seed);
            }
            x = m ^ (m >>> (m & 0x1f)) - (k >> (k & 0x1f));
            // The for loop reuses j from the while loop above, so it resets j to 0.
            for (j = 0; j < 3; j++) {
                if ((Integer.highestOneBit(h) ^ h) > x) {
                    k += (k + s) * 37;
                } else {
                    x = k >> (h & 0x1f);
                }
            }
            r[i] = a[i] * (((Integer.rotateLeft(h, 17) + k ^ x) & 0x7f) + 1.0)
                    / (Math.abs((double) k) + 1.0);
        }
        return r;
    }

    /**
     * Passes the argument through a new HashMixer6 first, then mixes that result with the seed
     * field over two rounds and one branch. The helper's output sets the shift n and feeds m.
     */
    public int mixViaHelper(int v) {
        int s = new HashMixer6().mixSeed(v);
        int x = seed ^ s;
        int k = Integer.reverse(x) ^ 0x10850b81;
        int n = s & 0x1f;
        int h = 0x10850b81 ^ (x >> n) - (x >>> (k & 0x1f));
        int rot = Integer.rotateLeft(k, n);
        int m = (k ^ (rot ^ x - seed)) + (h + s) * 779;
        int w = x + (h - m ^ seed + m) + (m >>> (m & 0x1f));
        int j = 3;
        do {
            h -= (h >>> (w & 0x1f)) - w * m;
            m ^= h;
        } while (--j > 0);
        int u;
        if (h - h > s) {
            int y = w + h ^ w;
            u = y + ((seed | y) ^ y & 0x3d9);
        } else {
            u = (h | w) ^ h & 0x77 ^ w;
        }
        return u ^ Integer.rotateLeft(h, 2) ^ m;
    }

    /**
     * Mixes the argument with the seed field. The loop runs four times and either rotates b into c
     * or XORs b with the seed's highest one-bit.
     */
    public int mixReverse(int v) {
        int x = v ^ seed;
        Integer.reverseBytes(x);
        int k = x & 0x1f;
        int a = x >> k;
        int b = 277154912;
        int c = Integer.rotateLeft(277154912, k);
        int j = 4;
        do {
            if (c - seed < c) {
                c = Integer.rotateLeft(b, b & 0x1f);
            } else {
                b ^= Integer.highestOneBit(seed);
            }
        } while (--j > 0);
        // Because + and - bind tighter than ^, the result is (c + (b + a)) ^ (a - a) ^
        // (rotateLeft(b, 7) - a).
        return c + (b + a) ^ a - a ^ Integer.rotateLeft(b, 7) - a;
    }

    /**
     * Counts strings under keys made of the trimmed string plus a hex digit or two from a 5-bit
     * mix. Null elements count as "". getOrDefault starts each new key at 0, so its first count is
     * 1.
     */
    public Map<String, Integer> countTokenKeys(String[] a) {
        int x = seed;
        int bc = Integer.bitCount(x);
        int h = 277154591;
        int k = bc ^ 0x10850b1f;
        int t = (a == null) ? 0 : Math.min(a.length, 32);
        Map<String, Integer> b = new LinkedHashMap<>();
        for (int i = 0; i < t; i ++) {
            String s = a[i];
            int hash = s == null ? 0 : s.hashCode();
            for (int j = 0; j < 2; j ++) {
                int m = x + (seed + h) * 281;
                x = m ^ k - m + h * m;
            }
            int n = h ^ seed;
            int w = n + (k + k + (seed + n) * 253);
            int j = 4;
            // The do-while starts j at 4 and runs three times.
            do {
                w += (x | w) ^ x & 3;
                x -= w ^ x;
            } while (--j > 0);
            h = w - (Integer.reverseBytes(seed) ^ w ^ (Integer.reverse(x) ^ k));
            x -= (Integer.reverseBytes(hash) ^ h) + Integer.rotateRight(h, k & 0x1f);
            k -= Integer.bitCount(x) ^ x;
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h, 14) ^ x ^ k) & 0x1f);
            b.put(key, Integer.valueOf(b.getOrDefault(key, 0) + 1));
        }
        return b;
    }

    /**
     * Weights each of up to 32 doubles by a factor of 1..128 over |k| + 1, with the low 32 bits of
     * each value's bit pattern feeding x, m and h. Outputs keep the sign of their inputs.
     */
    public double[] weightDoubles(double[] values) {
        int x = seed;
        int bc = Integer.bitCount(x);
        int h = 277154114;
        int k = bc ^ 0x10850942;
        int t = (values == null) ? 0 : Math.min(values.length, 32);
        double[] r = new double[t];
        for (int i = 0; i < t; i ++) {
            int z = (int) Double.doubleToLongBits(values[i]);
            x = (h ^ z) + (x + h) * 287;
            int n = x & 0x1f;
            int m = k + ((k + z) * 193 + (x >> n));
            h -= (m + x) * 553 ^ h - z;
            // h >> (h & 31) is an arithmetic shift, so a negative h stays negative and takes the
            // else branch.
            if (h >> (h & 0x1f) >= 5) {
                m ^= (m + seed) * 741 + (seed + x) * 527;
                h = x - h - (m >> n);
            } else {
                x ^= (h + m) * 625 - (z ^ h);
            }
            k = m - (Integer.reverseBytes(m) ^ x);
            int j = 2;
            while (j-- > 0) {
                if (h * k < h) {
                    x = Integer.rotateLeft(h, h & 0x1f);
                } else {
                    k = (h << (j & 0x1f)) + (h >> (h & 0x1f));
                }
            }
            r[i] = values[i] * (((Integer.rotateLeft(h, 27) - k ^ x) & 0x7f) + 1.0)
                    / (Math.abs((double) k) + 1.0);
        }
        return r;
    }

    /**
     * Counts up to 64 characters, in forward order, into seven buckets with weights 1..4.
     */
    public int[] bucketCountsSeven(String s) {
        int x = seed;
        int bc = Integer.bitCount(x);
        int h = 277154382;
        int k = bc ^ 0x10850a4e;
        if (s == null) {
            s = "";
        }
        int t = Math.min(s.length(), 64);
        int[] b = new int[7];
        for (int i = 0; i < t; i ++) {
            char c = s.charAt(i);
            int j = 3;
            while (j-- > 0) {
                if ((seed ^ x) < j) {
                    x += Integer.rotateLeft(x, h & 0x1f) + (x + c);
                } else {
                    h += Integer.bitCount(k) ^ x;
                }
            }
            int z = h + (k - seed);
            x += ((x | x) ^ x & 0x143) + (Integer.reverseBytes(k) ^ k);
            h = (z + c) * 615 ^ ((x | x) ^ x & 0x167);
            // The sign bit is cleared before % 7, so the index is 0..6.
            b[((Integer.rotateLeft(h, 18) + k ^ x) & 0x7fffffff) % 7] += (k & 3) + 1;
        }
        return b;
    }

    /**
     * Mixes a, b and the seed field into h, k, n and w, then returns the gcd of |a| + (n & 0xff) +
     * 1 and |b| + (h & 0xff) + 1, XORed with a final mix.
     */
    public long gcdBlendLong(int a, int b) {
        int z = a ^ b ^ seed;
        int bc = Integer.bitCount(z);
        int h = 277154722;
        int k = bc ^ 0x10850ba2;
        if ((277154722 + a) * 901 > 16) {
            z ^= bc ^ k >> (k & 0x1f);
            k += (Integer.highestOneBit(277154722) ^ k) + (k - 277154722);
        } else {
            h = 277154722 + ((Integer.reverseBytes(z) ^ k) - ((0x10850ba2 | a) ^ 0x82));
        }
        int m = z - z + (h + k);
        int n = m ^ Integer.rotateLeft(m, a & 0x1f) + (k + k) * 223;
        for (int j = 0; j < 2; j++) {
            // Two rounds of k = (k + h) * 617 wrap on overflow like the rest of the arithmetic.
            k = (k + h) * 617;
        }
        int w = k + k ^ k;
        long ya = Math.abs((long) a) + (n & 0xff) + 1L;
        long yb = Math.abs((long) b) + (h & 0xff) + 1L;
        // Euclid's algorithm on the two derived values.
        while (true) {
            long yc = ya;
            ya = yb;
            if (ya == 0L) {
                return yc ^ (n ^ Integer.rotateLeft(h, 18) ^ w);
            }
            yb = yc % ya;
        }
    }

    /**
     * Mixes one int with the seed field. n is compared with (n + n) * 37 to choose whether n or m
     * is updated, and both feed the final rotation.
     */
    public int mixShifted(int v) {
        int x = seed ^ v;
        int k = Integer.reverse(x) ^ 0x10850ca2;
        int h = (277154978 >> (v & 0x1f)) + (k >>> 2);
        int m = x - ((k ^ seed) + (x - seed));
        int n = k ^ (k ^ k) - (k - v) ^ ((h | m) ^ h & 0x33b);
        if ((n + n) * 37 == n) {
            int rot = Integer.rotateRight(n, m & 0x1f);
            n = rot ^ m * rot;
        } else {
            m ^= m * n;
        }
        return m ^ Integer.rotateLeft(h + Integer.rotateRight(m, n & 0x1f), 4) + n;
    }

    /**
     * Mixes a, b and the seed field through three conditional rounds and a three-entry scratch
     * array q. It then returns the gcd of two positive longs derived from |a| and |b|, XORed with
     * a final mix.
     */
    public long gcdArrayLong(int a, int b) {
        int z = a ^ b ^ seed;
        int bc = Integer.bitCount(z);
        int h = 277154914;
        int k = bc ^ 0x10850c62;
        int m = z - (277154914 - k) ^ (Integer.bitCount(a) ^ 0x10850c62);
        for (int j = 0; j < 3; j++) {
            if (h - j <= m) {
                h -= m * k + Integer.rotateLeft(h, h & 0x1f);
            } else {
                m = m ^ k ^ h * m;
            }
        }
        int[] q = new int[3];
        int n = h << (k & 0x1f);
        int w = Integer.rotateRight(k, seed & 0x1f) ^ ((k | a) ^ k & 0x74);
        q[0] = n - seed;
        q[1] = (n | k) ^ n & 0xa7;
        // y and q[2] get the same value here, so the later u reuses k + n.
        int y = q[2] = k + n;
        for (int j = 0; j < 3; j++) {
            w ^= q[j] * k + (k + k) * 195;
        }
        int u = n + (k - k - y);
        long ya = Math.abs((long) a) + (w & 0xff) + 1L;
        long yb = Math.abs((long) b) + (u & 0xff) + 1L;
        // Euclid's algorithm on the two derived values.
        while (true) {
            long yc = ya;
            ya = yb;
            if (ya == 0L) {
                return yc ^ (Integer.rotateLeft(u, 13) - k ^ w);
            }
            yb = yc % ya;
        }
    }

    /**
     * Splits the first 64 characters, in forward order, into chunks that join back to the
     * truncated input. A chunk closes when bit 2 of the mix is clear, and leftover characters form
     * a final chunk.
     */
    public List<String> splitSegments(String s) {
        int x = seed;
        int r = Integer.reverse(x);
        int h = 277154697;
        int k = r ^ 0x10850b89;
        if (s == null) {
            s = "";
        }
        int t = Math.min(s.length(), 64);
        List<String> l = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < t; i ++) {
            int[] q = new int[3];
            char c = s.charAt(i);
            q[0] = h * c;
            q[1] = k >>> (x & 0x1f);
            q[2] = x * x;
            for (int j = 0; j < 3; j ++) {
                // The expression reduces h to x shifted by q[j]'s low five bits, wrapped, since h
                // - h - … subtracts from zero.
                h -= h - h - (x << (q[j] & 0x1f));
            }
            int m = h + ((Integer.bitCount(x) ^ k) + x * c);
            k = k & 0x12b ^ (k | m) ^ m * x;
            int j = 3;
            do {
                k = k - Integer.rotateRight(x, m & 0x1f) ^ (Integer.bitCount(seed) ^ x);
            } while (--j > 0);
            h = m ^ (k + k) * 823;
            x += Integer.highestOneBit(x) ^ k;
            b.append(c);
            if (((Integer.rotateLeft(h, 25) + k ^ x) & 4) == 0) {
                l.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) {
            l.add(b.toString());
        }
        return l;
    }

    /**
     * Returns the last index whose mixed state equals the target, or -1.
     */
    public int findMatchIndex(int[] arr, int target) {
        int x = seed ^ target;
        int rb = Integer.reverseBytes(x);
        int h = 277154591;
        int k = rb ^ 0x10850b1f;
        // Only the first 32 elements are examined, so a match at index 32 or later is never
        // reported.
        int t = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < t; i ++) {
            int z = arr[i];
            for (int j = 0; j < 4; j ++) {
                if (h * x == x) {
                    int n = z & 0x1f;
                    x += h >>> n ^ Integer.rotateLeft(h, n);
                } else {
                    k = (h | x) ^ h & 0x3e0;
                }
            }
            // The whole sum, including seed, is masked to its low two bits to pick the case.
            switch (x - (((k | z) ^ k & 0x18b) + ((x | k) ^ x & 0xbe)) + seed & 3) {
                case 0:
                    k += h - k;
                    break;
                case 1:
                    h = (Integer.bitCount(h) ^ k) + (h + z) * 959;
                    break;
                case 2:
                    h = (h | h) ^ h & 0x3aa ^ h;
                    break;
                case 3:
                    k -= (h ^ h) + (h << (h & 0x1f));
                    break;
                default:
                    h += h * h;
                    break;
            }
            // x is rebuilt from h + k every step, so its earlier value survives only through h and
            // k.
            x = (h + k) * 245;
            k = (k ^ k >> (x & 0x1f)) - seed * x;
            if ((Integer.rotateLeft(h, 8) + k ^ x) == target) {
                found = i;
            }
        }
        return found;
    }
}
