/*
 * Turns arrays, strings, maps and int pairs into scrambled values by running three int registers
 * (x, y, z) over the input one element at a time. The registers start from the state field and
 * constants that differ per method. The registers carry over from one element to the next, so each
 * output depends on its element and on everything read before it. Inputs are capped at their first
 * 32 array elements, 16x16 matrix cells or 64 characters; a null array, string or map gives an
 * empty result. Int arithmetic wraps silently, and no method here assigns state, so repeated calls
 * with equal arguments agree while state is unchanged.
 */
package hashing19;

import hashing19.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// Deterministic mixers over ints, longs, doubles, strings and arrays, keyed by a fixed state.
public final class IntMixer4 {
    /**
     * Final, so its value is fixed for the life of the instance once the constructor assigns it.
     */
    public final long salt;
    /**
     * Every mixing method reads this seed; it is public and non-final, so a caller who assigns it
     * changes the results of all later calls.
     */
    public int state = 267466;

    public IntMixer4() {
        salt = 222523476L;
    }

    /**
     * Returns running totals: each slot subtracts that element's packed 64-bit word from the sum,
     * so out[i] is the negated, wrapping sum of words 0..i. A null array gives an empty result.
     */
    public long[] accumulateNegLongs(int[] ints) {
        int x = state;
        int y = 222524209;
        int z = Integer.reverse(x) ^ 0xd437331;
        long sum = 0;
        int count = ints == null ? 0 : Math.min(ints.length, 32);
        long[] out = new long[count];
        for (int i = 0; i < count; i++) {
            int v = ints[i];
            int w = z - (Integer.highestOneBit(v) ^ y);
            // x - x is zero, so this branch runs only for positive elements; zero and negative
            // ones take the else branch.
            if (x - x < v) y = y * x + (w + (w << (y & 31)) ^ Integer.reverse(state));
            else x += x * x;
            z = Integer.reverse(y) ^ y;
            x -= x + x;
            int t = y + x + (y + y);
            y = t - ((t ^ t) + (t + t));
            // Shift and & bind tighter than ^, so the high 32 bits come from ((rotateLeft(y, 23) -
            // z) ^ x) and the low 32 bits from y. The 0xFFFF_FFFFL mask stops y's sign extension
            // from touching the high half; for example, a high part of 1 and y = -1 pack to
            // 0x00000001_FFFFFFFF.
            sum -= (long) (Integer.rotateLeft(y, 23) - z ^ x) << 32 ^ y & 0xFFFF_FFFFL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Emits one int per element at the same index. Because the registers persist across
     * iterations, out[i] depends on ints[0..i] but never on later elements.
     */
    public int[] scrambleArray(int[] ints) {
        int x = state;
        int y = 222524230;
        int z = Integer.reverse(x) ^ 0xd437346;
        int count = ints == null ? 0 : Math.min(ints.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = ints[i];
            x ^= Integer.lowestOneBit(v);
            for (int j = 0; j < 2; j++) {
                x -= x + z + (y - x);
                z += z << (z & 31);
            }
            int shift = y & 31;
            // The low two bits of the rotated z pick the update; values 2 and 3 both go to the
            // default case.
            switch (Integer.rotateRight(z, shift) & 3) {
                case 0: y -= y - v; break;
                case 1: y ^= Integer.rotateRight(x, z & 31) ^ (y + x) * 469; break;
                default: x += z - x - Integer.rotateRight(y, shift); break;
            }
            int t = z + (y & 0x1ca ^ (y | y));
            y = (t + state) * 487 - (t >> (x & 31));
            z = t ^ y ^ ((state | y) ^ y & 0xa7);
            out[i] = Integer.rotateLeft(y, 28) + z ^ x;
        }
        return out;
    }

    /**
     * Same length and prefix rule as scrambleArray, with a four-round inner loop per element that
     * mixes w before x, z and y are updated.
     */
    public int[] mixArray(int[] ints) {
        int x = state;
        int y = 222523480;
        int z = Integer.reverse(x) ^ 0xd437058;
        int count = ints == null ? 0 : Math.min(ints.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = ints[i];
            int w = z + (z - v + (x + v));
            for (int j = 0; j < 4; j++) {
                // The test is re-evaluated every round with the current w, so rounds can alternate
                // between resetting x and folding y into w.
                if ((w + j) * 323 >= j) x = w >> (v & 31);
                else w += (y >> (y & 31)) - (state + w) * 959;
            }
            int t = w + (y ^ v);
            z = (t + t) * 687 ^ y;
            int u = y ^ Integer.rotateLeft(x, v & 31);
            y = u - ((z + z) * 783 - (Integer.reverse(z) ^ u)) ^ x + x + (z ^ x);
            out[i] = Integer.rotateLeft(y, 22) + z ^ x;
        }
        return out;
    }

    /**
     * Works in two phases: it first hashes each of the first 32 elements into out, then sorts
     * those hashes in place. The result holds sorted hash values, not the inputs, and does not say
     * which element produced which value.
     */
    public int[] sortIntsSeeded(int[] ints, boolean descending) {
        int x = state;
        int y = 222523772;
        int z = Integer.bitCount(x) ^ 0xd43717c;
        int count = ints == null ? 0 : Math.min(ints.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = ints[i];
            y += Integer.reverseBytes(x) ^ y;
            x = (v ^ x) - (z >> (x & 31));
            z -= y ^ y;
            for (int j = 4; j > 0; j--) {
                x += z ^ y;
                z += (x + y) * 507 ^ (Integer.highestOneBit(j) ^ z);
            }
            out[i] = Integer.rotateLeft(y, 23) - z ^ x;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < count; i++) {
            // Scans out[i..count-1] for the smallest value, or the largest when descending. The
            // strict comparison keeps the earliest of equal values. For 32 elements this costs 496
            // comparisons; for example, {5, 2, 9} ascending swaps 2 to the front at i = 0 and then
            // stays {2, 5, 9}.
            int best = i;
            for (int j = i + 1; j < count; j++) {
                boolean better = descending ? out[j] > out[best] : out[j] < out[best];
                if (better) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Same hash-then-sort contract as sortIntsSeeded, but z is rebuilt from scratch for every
     * element and only x and y carry over.
     */
    public int[] sortInts(int[] ints, boolean descending) {
        int x = 222524465;
        int y = Integer.reverseBytes(state) ^ 0xd437431;
        int count = ints == null ? 0 : Math.min(ints.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = ints[i];
            int z = ((y | x) ^ x & 0x3c1) + (Integer.reverse(v) ^ x);
            int shifted = z >>> (state & 31);
            int shift = v & 31;
            int w = shifted ^ Integer.rotateRight(z, shift);
            int t = x ^ (Integer.lowestOneBit(w) ^ x ^ (x + w) * 321);
            y = z + (state + z);
            // The rotated w is compared as a signed int against the freshly recomputed y; only the
            // taken branch also rewrites y.
            if (Integer.rotateLeft(w, y & 31) <= y) {
                x = t - (state + w) * 211;
                y = Integer.reverseBytes(y) ^ x;
            } else {
                x = t - (y - y - (w - state));
            }
            // Both steps are computed before the loop, so the second one uses y as it was before
            // the first xor update.
            int[] steps = {y >> shift, Integer.bitCount(v) ^ y};
            for (int j = 0; j < 2; j++) {
                y ^= steps[j] + y ^ w + y;
            }
            int u = w + (v + y + (Integer.reverseBytes(w) ^ y));
            out[i] = Integer.rotateLeft(x, 23) ^ u ^ y;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < count; i++) {
            int best = i;
            for (int j = i + 1; j < count; j++) {
                boolean better = descending ? out[j] > out[best] : out[j] < out[best];
                if (better) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * out[i] is the xor of the packed words of elements 0..i. xoring out[i-1] with out[i]
     * therefore recovers word i, and out[0] is word 0 itself.
     */
    public long[] accumulateLongs(int[] ints) {
        int x = state;
        int y = 222523765;
        int z = Integer.reverse(x) ^ 0xd437175;
        long sum = 0;
        int count = ints == null ? 0 : Math.min(ints.length, 32);
        long[] out = new long[count];
        for (int i = 0; i < count; i++) {
            int v = ints[i];
            int w = (Integer.highestOneBit(v) ^ y) - (z - state);
            // This parses as ((x + (x ^ v)) >>> (w & 31)) ^ (w * y): the addition happens before
            // the unsigned shift.
            if (w + x > y) x = x + (x ^ v) >>> (w & 31) ^ w * y;
            else y ^= y ^ v;
            z = (x + y) * 67 ^ y >> (y & 31) ^ w;
            y = (y ^ x) + ((z | x) ^ z & 0x325);
            sum ^= (long) (Integer.rotateLeft(y, 4) + z ^ x) << 32 ^ y & 0xFFFF_FFFFL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Combines two ints into one. Besides a ^ b ^ state, a is mixed in again on its own, so
     * mixPair(a, b) and mixPair(b, a) go through different arithmetic.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ state;
        int y = 222524029;
        int z = Integer.reverseBytes(x) ^ 0xd43727d;
        for (int i = 2; i > 0; i--) {
            y -= z ^ a;
            x += Integer.rotateRight(z, i & 31);
        }
        int t = (x ^ state) - (y - a - (Integer.bitCount(a) ^ y));
        int u = y + ((t | a) ^ t & 0x269 ^ ((y | y) ^ y & 0xe0));
        int v = t ^ z - state;
        int w = u ^ u;
        int tail;
        if (w >= 14) {
            v = (u | a) ^ u & 0x35b;
            tail = z - ((a | z) ^ z & 0xb);
        } else {
            tail = z ^ w;
        }
        return Integer.rotateLeft(u, 29) + tail ^ v;
    }

    /**
     * Rescales each of the first 32 doubles by a positive factor derived from its bit pattern. The
     * output keeps the input's sign, zeros stay zero, and NaN and infinities carry through.
     */
    public double[] mixDoubles(double[] in) {
        int x = state;
        int y = 222524332;
        int z = Integer.reverseBytes(x) ^ 0xd4373ac;
        int count = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // The int cast keeps only the low 32 bits of the 64-bit IEEE 754 pattern; for example,
            // 1.0 and 2.0 both give bits = 0.
            int bits = (int) Double.doubleToLongBits(in[i]);
            z -= (state + z) * 263 + (z - bits);
            int w;
            if ((Integer.bitCount(y) ^ y) > x) {
                int t = y ^ (y << (bits & 31)) + y * y;
                w = t + x * t;
            } else {
                w = Integer.reverseBytes(y) ^ x;
            }
            y = w + (Integer.bitCount(w) ^ x);
            x -= Integer.rotateLeft(x, bits & 31) - (x + y) * 669;
            for (int j = 1; j >= 0; j--) {
                if (Integer.rotateRight(x, j & 31) == x) x -= (x ^ bits) - (z - y);
                else z ^= (state | z) ^ z & 0x37a;
            }
            // The multiplier is 1..128 from the seven masked bits, and the divisor |z| + 1 is
            // computed in double, so it stays positive even for z = Integer.MIN_VALUE. For
            // example, a masked value of 5 with z = -3 gives in[i] * 6 / 4, which is 1.5 * in[i].
            out[i] = in[i] * (((Integer.rotateLeft(y, 9) + z ^ x) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }
        return out;
    }

    /**
     * Produces min(64, max(0, base)) packed longs: zero or negative base gives an empty list, and
     * base 100 gives 64. base also seeds x, so it changes the values as well as the length.
     */
    public List<Long> expandLongs(int base) {
        int x = state ^ base;
        int y = 0xd43742e ^ Integer.reverseBytes(x);
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, base));
        for (int i = 0; i < count; i++) {
            // t is rebuilt each iteration from x and y alone, so the list is a stream driven by
            // the carried registers rather than by any input element.
            int t = (x + (y ^ x)) * y ^ ((y | state) ^ y & 0x281);
            x = (t | t) ^ t & 0x13d ^ ((t | y) ^ t & 0x7e);
            // Comparing with i ties the branch to the element's position in the stream, so the y
            // update can switch strategy partway through.
            if ((Integer.lowestOneBit(state) ^ y) <= i) { y = t << (t & 31); t += ((x | t) ^ x & 0x386) - ((t | i) ^ t & 0xe2); }
            else { y = (y ^ Integer.reverseBytes(x)) + (x + x) * 479; }
            // Packs the same way as the accumulators: the mixed value in the high 32 bits and t,
            // masked to unsigned, in the low 32.
            long v = (long) (Integer.rotateLeft(t, 7) - y ^ x) << 32 ^ t & 0xFFFF_FFFFL;
            out.add(v);
        }
        return out;
    }

    /**
     * a and b enter only through x = a ^ b ^ state, so the result depends only on a ^ b. For
     * example, combine(3, 5), combine(5, 3) and combine(6, 0) are all equal, since 3 ^ 5 = 6.
     */
    public int combine(int a, int b) {
        int x = a ^ b ^ state;
        int y = (Integer.bitCount(x) ^ 0xd437255) - -1383215047;
        int z = y - y * y ^ 222523989 + x + (0xd437255 ^ x);
        Integer.rotateRight(z, state & 31);
        for (int i = 2; i > 0; i--) {
            x ^= Integer.reverse(z) ^ z;
        }
        return x ^ Integer.rotateLeft(222523989, 31) + z;
    }

    /**
     * Spreads the first 32 elements over 12 buckets, walking them from last to first, so each list
     * holds values in reverse input order. It stores v ^ z rather than the raw element. The
     * TreeMap returns keys in ascending order, and only buckets that received a value appear.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] ints) {
        int x = state;
        int y = 222523508;
        int z = Integer.reverseBytes(x) ^ 0xd437074;
        int count = ints == null ? 0 : Math.min(ints.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int v = ints[count - 1 - i];
            for (int j = 2; j > 0; j--) {
                if ((x ^ z) != z) y -= y + z + (x >>> (v & 31));
                else { int o = z & 31; x = Integer.rotateRight(x, o) - Integer.rotateLeft(y, o); }
            }
            for (int k = 1; k > 0; k--) {
                z = z + ((x | v) ^ x & 0x218) + ((x | x) ^ x & 0x3d3 ^ y >> (y & 31));
            }
            x -= y ^ v;
            int t = y ^ Integer.rotateLeft(y, x & 31) - (Integer.reverse(z) ^ z);
            y = (t + x) * 977 - (t & 0x3cc ^ (t | z));
            z = z - (((z | state) ^ z & 0xd1) + z * y) - (state + x) * 317;
            // Clearing the sign bit before % 12 keeps the key in 0..11, where a negative int would
            // give a negative remainder. For example, h = -1 becomes 2147483647, and 2147483647 %
            // 12 = 7.
            int b = ((Integer.rotateLeft(y, 31) + z ^ x) & 0x7fffffff) % 12;
            List<Integer> list = map.get(b);
            // Bucket lists are created on first use, so an empty or null input yields an empty
            // map.
            if (list == null) { list = new ArrayList<>(); map.put(b, list); }
            // z has already been updated for this element, so the stored value is masked with the
            // post-update register.
            list.add(v ^ z);
        }
        return map;
    }

    /**
     * Same positive-rescaling contract as mixDoubles: each output is in[i] times 1..128, divided
     * by |z| + 1 computed in double.
     */
    public double[] scaleDoubles(double[] in) {
        int x = state;
        int y = 222524185;
        int z = Integer.reverseBytes(x) ^ 0xd437319;
        int count = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            int bits = (int) Double.doubleToLongBits(in[i]);
            int w = (x << (x & 31)) + (z + state) * 5;
            Integer.highestOneBit(y);
            Integer.highestOneBit(bits);
            for (int j = 0; j < 4; j++) y -= y;
            for (int j = 4; j > 0; j--) {
                // Four rounds square w and feed the result back, so w's low bits are churned
                // before z is taken from it.
                x = w * w;
                w = w * x + (y ^ x);
            }
            z = w + y * y;
            out[i] = in[i] * (((Integer.rotateLeft(y, 9) ^ x ^ z) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }
        return out;
    }

    /**
     * Returns one int per input slot, up to 32, each read from the registers after that
     * iteration's update; null gives an empty array.
     */
    public int[] transformArray(int[] ints) {
        int x = state;
        int y = 222524336;
        int z = Integer.bitCount(x) ^ 0xd4373b0;
        int count = ints == null ? 0 : Math.min(ints.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = ints[i];
            Integer.rotateLeft(y, y & 31);
            // Each round xors y with itself shifted right, unsigned, by z & 31; a shift of 0 would
            // clear y, since y ^ y is 0.
            for (int j = 0; j < 3; j++) y ^= (y >>> (z & 31));
            z = Integer.rotateRight(z, state & 31) - (y - state);
            int t = x + (state + y - Integer.rotateRight(x, x & 31));
            x = t ^ ((state | t) ^ t & 0x7b ^ Integer.rotateLeft(y, z & 31));
            out[i] = Integer.rotateLeft(y, 23) - z ^ x;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into tokens while reading them back to front. Each token is
     * therefore reversed, tokens come out last-first, and joining them gives the reversed prefix.
     * For "abc" the characters are taken as c, b, a, so a possible split is "cb" and "a". Null or
     * empty input gives an empty array.
     */
    public String[] splitTokens(String s) {
        int x = state;
        int y = 222524419;
        int z = Integer.bitCount(x) ^ 0xd437403;
        if (s == null) s = "";
        int limit = 64;
        int len = Math.min(s.length(), limit);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int shift = c & 31;
            x -= Integer.rotateRight(z, shift);
            int w = (Integer.rotateRight(z, shift) < 3) ? y - state : z - (z * c + ((y | x) ^ y & 0x7b));
            int t = w - ((w >>> shift) + Integer.rotateLeft(w, y & 31));
            int u = t ^ t * state;
            int m = u + u * x;
            z = m - (m + c);
            // Subtraction binds tighter than &, so the selector is (x - state) & 3.
            switch (x - state & 3) {
                case 0: x ^= x + x; break;
                case 1: x -= z + z; break;
                case 2: z -= x + c ^ ((y | z) ^ y & 0x86); break;
                case 3: x ^= Integer.reverseBytes(y) ^ z; break;
                default: y = x * c; break;
            }
            cur.append(c);
            // A token closes after the current character when bit 1 of the mix is clear; since a
            // character is appended first, no token is empty.
            if (((Integer.rotateLeft(y, 15) + z ^ x) & 2) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        // Flushes characters that did not end on a cut, so no input character is dropped.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Produces one output char per input char, up to 64. The carried registers make each output
     * char depend on its input char and all earlier ones.
     */
    public String scrambleText(String s) {
        int x = state;
        int y = 222523922;
        int z = Integer.reverse(x) ^ 0xd437212;
        if (s == null) s = "";
        int limit = 64;
        int len = Math.min(s.length(), limit);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            z += Integer.rotateLeft(y, z & 31) ^ (Integer.reverse(z) ^ z);
            // (x ^ z) != x holds exactly when z is non-zero.
            if ((x ^ z) != x) {
                y ^= (y + c) * 931 - Integer.rotateLeft(x, c & 31);
                z -= x ^ y ^ (z + z) * 735;
            } else {
                x = y - c - (x + x);
            }
            int shift = z & 31;
            for (int k = 2; k > 0; k--) {
                x += ((x | y) ^ x & 0xa4) - (x + x) * 223;
                y += Integer.rotateRight(y, shift) ^ x * x;
            }
            int twice = z + z;
            int t = x ^ twice;
            y ^= t - z + twice * 649;
            x = t ^ (y << shift) + (Integer.bitCount(y) ^ y);
            // & 0x3f gives 0..63 and + 32 shifts it to 32..95, the ASCII range from space to
            // underscore; for example, 33 maps to 'A' (65).
            out.append((char) (((Integer.rotateLeft(y, 26) - z ^ x) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Same output alphabet (32..95) and length rule (one char per input char, at most 64) as
     * scrambleText, with a three-round inner loop per character.
     */
    public String scrambleString(String s) {
        int x = state;
        int y = 222523683;
        int z = Integer.reverseBytes(x) ^ 0xd437123;
        if (s == null) s = "";
        int limit = 64;
        int len = Math.min(s.length(), limit);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            s.charAt(i);
            for (int k = 3; k > 0; k--) {
                if (y * y == x) x += Integer.rotateLeft(x, z & 31);
                else x -= y + x + (z ^ z);
            }
            y = Integer.rotateRight(y, y & 31) ^ z + z;
            x -= (z | y) ^ z & 0x142;
            // The threshold test uses a wrapping product, so its outcome can flip for large z even
            // when z + state is positive.
            if ((z + state) * 797 >= 21) x = x + (state ^ x) - Integer.rotateLeft(z, z & 31);
            else z = y - state - (y << (state & 31));
            z = (z ^ (y + y) * 835) - Integer.rotateRight(x, x & 31);
            out.append((char) (((Integer.rotateLeft(y, 11) + z ^ x) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Hashes the first 32 elements and returns the hash values sorted, ascending or, with
     * descending, largest first.
     */
    public int[] sortIntsMixed(int[] ints, boolean descending) {
        int x = state;
        int y = 222523771;
        int z = Integer.bitCount(x) ^ 0xd43717b;
        int count = ints == null ? 0 : Math.min(ints.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = ints[i];
            int w = y ^ ((z | x) ^ z & 0x374 ^ (state ^ y));
            Integer.rotateLeft(x, w & 31);
            for (int j = 0; j < 3; j++) z ^= Integer.bitCount(z) ^ w ^ ((x | x) ^ x & 0x264);
            // z is scaled by the element, so a zero element leaves z unchanged at this step.
            z += z * v;
            int t = w ^ (w + v) * 5 - ((state | x) ^ x & 0x81);
            y = z - v - t * t;
            // x ^ x is zero, so this branch handles elements equal to 0.
            if ((x ^ x) == v) {
                z += x + z ^ (z ^ v);
                x ^= Integer.rotateLeft(z, v & 31) - (v ^ x);
            } else {
                x += v + z ^ z * z;
            }
            out[i] = Integer.rotateLeft(y, 1) + z ^ x;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < count; i++) {
            int best = i;
            for (int j = i + 1; j < count; j++) {
                boolean better = descending ? out[j] > out[best] : out[j] < out[best];
                if (better) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * One output int per element at the same index; out[i] depends on ints[0..i] through the
     * carried x, y and z.
     */
    public int[] scrambleInts(int[] ints) {
        int x = state;
        int y = 222523784;
        int z = Integer.reverseBytes(x) ^ 0xd437188;
        int count = ints == null ? 0 : Math.min(ints.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = ints[i];
            y ^= Integer.rotateLeft(y, x & 31) + ((y | z) ^ y & 0x1d);
            int w = x * y - (y - z);
            // The first branch runs unless w - v is exactly 29 under wrapping subtraction.
            if (w - v != 29) { w = (w ^ w - y + ((v | w) ^ w & 0x92)) - ((y | z) ^ y & 0x3d4); }
            else { y -= (y >>> (state & 31)) + state * w; }
            int t = y ^ w;
            z -= t ^ (z + state) * 489;
            x = w - (((z | state) ^ z & 0x11a) - (y + w) * 607);
            out[i] = Integer.rotateLeft(y, 15) - z ^ x;
        }
        return out;
    }

    /**
     * Returns one byte per input byte, up to 32. seed enters x before the first byte, so it
     * affects every output byte.
     */
    public byte[] scrambleBytes(byte[] in, int seed) {
        int x = seed ^ state;
        int y = 222524280;
        int z = Integer.reverse(x) ^ 0xd437378;
        int count = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            // The byte is signed (-128..127) and widens with sign extension in the arithmetic
            // below, so 0xFF acts as -1.
            byte b = in[i];
            x -= (y ^ z) + ((y | x) ^ y & 0x3be);
            for (int j = 0; j < 3; j++) x ^= y * x + x * x;
            int t = z - (z + y) * 375;
            int w = y - ((x >>> (y & 31)) + (Integer.lowestOneBit(b) ^ x));
            z = t - (x - t);
            // The wrapping product is compared with the signed byte, so negative bytes make this
            // branch rarer than positive ones.
            if ((z + x) * 327 < b) {
                w ^= (z ^ b) + (w + b);
                x = Integer.rotateLeft(w, x & 31) - (w ^ w);
            } else {
                z += Integer.bitCount(z) ^ x;
            }
            y = w - b ^ (Integer.highestOneBit(b) ^ w);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(y, 29) - z ^ x);
        }
        return out;
    }

    /**
     * Builds a new insertion-ordered map whose keys are p + original key + a hex suffix and whose
     * values are the originals as strings; the input map is only read. x and y carry over between
     * entries, so each suffix depends on the entries iterated before it.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String p) {
        int x = 222523533;
        int y = Integer.bitCount(state) ^ 0xd43708d;
        Map<String, String> out = new LinkedHashMap<>();
        // Null map returns the empty result, and a null prefix is treated as empty.
        if (map == null) return out;
        if (p == null) p = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            int[] steps = new int[2];
            // String.valueOf turns a null key into "null", so it gets a suffix like any other key;
            // values are converted the same way.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int rot = Integer.rotateLeft(x, x & 31);
            int z = Integer.rotateRight(y, h & 31) ^ rot;
            steps[0] = Integer.rotateRight(y, z & 31);
            steps[1] = (y | x) ^ y & 0x30b;
            for (int i = 0; i < 2; i++) {
                z = Integer.lowestOneBit(steps[i]) ^ y ^ (state ^ x);
            }
            if (((y | z) ^ y & 0x200) > x) y += (x + state) * 251 + ((y | y) ^ y & 0x1ec);
            else z += x * state - (z << (y & 31));
            int hv = z + y ^ z;
            int t = (y - hv) ^ (hv ^ state);
            x = t ^ t >>> (state & 31);
            // toHexString writes unsigned lowercase hex without leading zeros, so 255 gives "ff"
            // and -1 gives "ffffffff". Because the suffix length varies, two keys such as "a" with
            // suffix "1b" and "a1" with suffix "b" would collide, and the later put would
            // overwrite the earlier one.
            String nk = p + k + Integer.toHexString(hv ^ Integer.rotateLeft(x, 11) + y);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into consecutive non-empty pieces whose
     * concatenation equals that prefix. A cut falls after a character when bit 0 of the mix is
     * clear.
     */
    public List<String> splitWords(String s) {
        int x = state;
        int y = 222523867;
        int z = Integer.reverse(x) ^ 0xd4371db;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int w;
            // The char widens to int before the xor, so the test compares y with the code unit
            // folded in.
            if ((y ^ c) > x) {
                y -= y - y;
                w = x ^ x * z + (Integer.reverseBytes(x) ^ y);
            } else {
                w = x + (state + x);
            }
            int t = (w ^ state) - ((z | z) ^ z & 0x3d6);
            for (int j = 3; j > 0; j--) {
                y ^= y << (state & 31) ^ (z + t) * 689;
                t -= (state + y) * 923 ^ z - z;
            }
            x = t - (Integer.reverseBytes(y) ^ t ^ (z ^ c));
            y -= state * z;
            cur.append(c);
            if (((Integer.rotateLeft(y, 25) ^ x ^ z) & 1) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Same contract as splitWords, but a cut needs bits 0 and 2 of the mix to be clear together
     * (mask 5).
     */
    public List<String> splitChunks(String s) {
        int x = state;
        int y = 222523638;
        int z = Integer.reverse(x) ^ 0xd4370f6;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // highestOneBit(c) keeps only the top set bit of the char, so characters in the same
            // power-of-two band give the same h for a given x.
            int h = x ^ (Integer.highestOneBit(c) ^ x) + (Integer.highestOneBit(c) ^ x);
            int w;
            if (((z | c) ^ z & 0x4b) != h) w = z - (z + h) * 615;
            else w = z * y + (y ^ c);
            y = w ^ w;
            for (int j = 0; j < 3; j++) {
                int rot = Integer.rotateLeft(y, h & 31);
                w = Integer.rotateLeft(w, w & 31) + rot;
            }
            x = h ^ (h >>> (h & 31) ^ w >> (c & 31));
            int t = w + Integer.rotateLeft(x, w & 31);
            z = t + t * c;
            cur.append(c);
            if (((Integer.rotateLeft(y, 16) + z ^ x) & 5) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Four buckets keyed 0..3 in a LinkedHashMap, so keys appear in the order each bucket first
     * gets a value. Like bucketByHash, it walks elements last to first and stores v ^ z.
     */
    public Map<Integer, List<Integer>> bucketLinked(int[] ints) {
        int x = state;
        int y = 222524313;
        int z = Integer.reverseBytes(x) ^ 0xd437399;
        int count = ints == null ? 0 : Math.min(ints.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int v = ints[count - 1 - i];
            int w = y - ((z + v) * 643 ^ (z ^ v)) - z * z;
            if (((w | x) ^ w & 0x27b) != v) { x -= z >>> (v & 31); z -= (z + x) * 453 ^ (Integer.lowestOneBit(v) ^ w); }
            else w = z >>> (w & 31) ^ (Integer.bitCount(v) ^ z);
            z = (state ^ z) - (z >> (z & 31));
            y = w ^ (z + x) * 395;
            // The sign bit is cleared before % 4 so the key stays in 0..3.
            int b = ((Integer.rotateLeft(y, 2) + z ^ x) & 0x7fffffff) % 4;
            List<Integer> lst = map.get(b);
            if (lst == null) { lst = new ArrayList<>(); map.put(b, lst); }
            lst.add(v ^ z);
        }
        return map;
    }

    /**
     * Same non-empty, order-preserving split as splitWords, returned as an array, with a cut when
     * the low three bits of the mix are all clear.
     */
    public String[] splitByMask(String s) {
        int x = state;
        int y = 222523647;
        int z = Integer.reverseBytes(x) ^ 0xd4370ff;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            for (int j = 1; j >= 0; j--) {
                // c widens to int, so reverseBytes moves its low byte into the top byte; for
                // example, 'A' (0x41) becomes 0x41000000.
                if (z + x >= x) y = (y ^ Integer.reverseBytes(c)) + (y >> (y & 31));
                else y = y & 0x3a8 ^ (y | j) ^ ((z | y) ^ z & 0x182);
            }
            int t = x ^ (state ^ x);
            z = (z ^ Integer.rotateLeft(y, z & 31) ^ ((y | 1) ^ y & 0x96) + (Integer.highestOneBit(1) ^ t)) + t * t;
            y = (y ^ t) + z * z;
            int u = t + (Integer.reverse(z) ^ z);
            x = u + (u + z);
            cur.append(c);
            if (((Integer.rotateLeft(y, 25) + z ^ x) & 7) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Hashes up to 16 rows by 16 columns into one long, reading each row right to left. Null rows
     * are skipped, and longer rows contribute only their first 16 entries. A null or empty matrix
     * returns the packing of the initial registers.
     */
    public long hashMatrix(int[][] m) {
        int x = state;
        int y = 222523601;
        int z = Integer.reverse(x) ^ 0xd4370d1;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] r = m[i];
            if (r == null) continue;
            int cols = Math.min(r.length, 16);
            for (int j = 0; j < cols; j++) {
                // Same as r[cols - 1 - j]: j = 0 reads the last of the first cols entries.
                int v = m[i][cols - 1 - j];
                x -= (z + state) * 917 + Integer.rotateRight(y, state & 31);
                y -= z + v + z * x;
                int t = x ^ x;
                switch (t & 3) {
                    case 0: x -= z * y; break;
                    case 1: y -= v * z; break;
                    default: x ^= t; break;
                }
                z += (state | y) ^ y & 0x7a ^ ((z | x) ^ z & 0xc2);
            }
        }
        // High 32 bits come from the final mix and the low 32 from y, masked so its sign does not
        // spill upward.
        return (long) (Integer.rotateLeft(y, 16) + z ^ x) << 32 ^ y & 0xFFFF_FFFFL;
    }

    /**
     * Builds a histogram of 16 counters over the first 64 characters, read back to front. Each
     * character adds 1..4 to one counter, so the counters sum to between len and 4 * len, and an
     * empty string leaves them all zero.
     */
    public int[] hashBuckets(String s) {
        int x = state;
        int y = Integer.reverseBytes(x) ^ 0xd437374;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[16];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            for (int loop = 1; loop >= 0; loop--) {
                x ^= y - state - (0xd437374 ^ y);
                y -= 222524276 * loop + (y + 222524276);
            }
            y = y - state + (y - y) - (Integer.rotateRight(222524276, state & 31) - (Integer.reverse(state) ^ 0xd437374));
            // x ^ (x ^ c) reduces to c, so x becomes the character rotated left 20 bits; for
            // example, 'a' (0x61) gives 0x06100000.
            x = Integer.rotateLeft(x ^ (x ^ c), 20);
            int h = Integer.rotateLeft(222524276, 7) - y ^ x;
            // (y & 3) + 1 is the weight 1..4, and clearing the sign bit of h keeps the index in
            // 0..15.
            buckets[(h & 0x7fffffff) % buckets.length] += (y & 3) + 1;
        }
        return buckets;
    }

    /**
     * Maps one int to one int. v is seeded through x = state ^ v and also used directly as a shift
     * amount and in the final switch cases.
     */
    public int scrambleInt(int v) {
        int x = state ^ v;
        int rev = Integer.reverseBytes(x);
        int y = rev ^ 0xd4370b6;
        int z = Integer.rotateRight(222523574, x & 31) ^ y >> 22;
        int w = rev ^ (y ^ v) ^ y;
        int t = 0xd4370b6 ^ Integer.highestOneBit(v);
        int u = t - (t >>> (w & 31) ^ (z + w) * 119);
        if ((u ^ state) < w) z = z - (z - z - z * z) - (Integer.rotateRight(u, state & 31) ^ w - state);
        else u = (z + z) * 253 - (u + z);
        // (u - w) & 3 picks one of four updates, each touching z, w or u before the final
        // rotate-subtract-xor.
        switch (u - w & 3) {
            case 0: z += w >> (v & 31); break;
            case 1: z += w + z; break;
            case 2: w = u + u - (z - w); break;
            case 3: z ^= z >> (v & 31) ^ (w ^ z); break;
            default: u ^= z - v ^ (state ^ w); break;
        }
        return Integer.rotateLeft(u, 6) - w ^ z;
    }

    /**
     * Derives two positive longs from a and b plus the low bytes of mixed registers, takes their
     * greatest common divisor with Euclid's loop, and xors it with a final mix.
     */
    public long mixedGcd(int a, int b) {
        int x = a ^ b ^ state;
        int y = 222524117;
        int z = Integer.bitCount(x) ^ 0xd4372d5;
        for (int i = 4; i > 0; i--) {
            if ((y + i) * 49 > x) y = x * z;
            else z -= z ^ i ^ x << (y & 31);
        }
        int w = z ^ (Integer.highestOneBit(a) ^ y);
        for (int i = 0; i < 3; i++) {
            w = y * x - Integer.rotateRight(w, w & 31);
            x -= x + w ^ Integer.rotateRight(w, w & 31);
        }
        int t = x - (w + a) + state * w;
        // Math.abs on the long avoids the int overflow of Math.abs(Integer.MIN_VALUE), and adding
        // 1 keeps m and n at least 1, so the loop ends with a divisor of at least 1. For example,
        // a = 10 with t & 0xff = 1 gives m = 12, and b = 4 with y & 0xff = 3 gives n = 8; Euclid
        // goes 12,8 → 8,4 → 4,0 and leaves m = 4.
        long m = Math.abs((long) a) + (t & 0xff) + 1L;
        long n = Math.abs((long) b) + (y & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (n != 0L) {
            long r = m % n;
            m = n;
            n = r;
        }
        // The int right-hand side is sign-extended to long before the xor, so a negative mix also
        // flips the upper 32 bits of the gcd.
        return m ^ (t ^ Integer.rotateLeft(y, 9) + w);
    }

    /**
     * a and b enter only through x = a ^ b ^ state, so like combine the result depends only on a ^
     * b and is symmetric in its arguments.
     */
    public int mixPairSwapped(int a, int b) {
        int[] steps = new int[2];
        int x = a ^ b ^ state;
        int y = Integer.reverseBytes(x) ^ 0xd437387;
        steps[0] = Integer.rotateRight(y, 7);
        steps[1] = y + y;
        for (int i = 0; i < 2; i++) {
            x = steps[i] ^ y;
        }
        int z = 222524295 + (222524295 + y ^ 222524295 - y);
        int w = z ^ (state ^ x) + Integer.rotateLeft(z, y & 31);
        int t = w - state * w;
        for (int i = 3; i > 0; i--) {
            x += y - x + (y ^ t);
            t += Integer.reverse(t) ^ y;
        }
        return x ^ Integer.rotateLeft(t, 10) - y;
    }

    /**
     * Maps one int to one int; each of the four rounds picks between two z updates by comparing a
     * rotation of w with the round index.
     */
    public int foldInt(int v) {
        int x = state ^ v;
        int y = Integer.reverseBytes(x) ^ 0xd4370fd;
        int z = x ^ (Integer.lowestOneBit(y) ^ y);
        int w = ((0xd4370fd ^ z * z ^ y) - (z >> (v & 31)) + y) * 409;
        for (int j = 3; j >= 0; j--) {
            if (Integer.rotateLeft(w, y & 31) >= j) z -= (Integer.reverseBytes(v) ^ y) + (state + y) * 223;
            else z ^= (z + y) * 401 ^ Integer.rotateLeft(y, state & 31);
        }
        int t = z + Integer.rotateRight(z, w & 31);
        for (int j = 0; j < 2; j++) {
            t = y ^ y;
        }
        return Integer.rotateLeft(w, 20) + y ^ t;
    }

    /**
     * Passes v through a fresh HashMixer3's mixInt first and mixes that result with state here, so
     * the output also depends on that class.
     */
    public int chainMix(int v) {
        int w = new HashMixer3().mixInt(v);
        int x = state ^ w;
        int y = 0xd437181 ^ Integer.reverse(x);
        int z = x + ((y | w) ^ y & 0x2a2);
        int t = z ^ z ^ y * w ^ 1;
        // The multiply by 385 happens before & 3, so the case depends on the low two bits of the
        // wrapped product.
        switch ((z + t) * 385 & 3) {
            case 0: z = (state ^ z) - (t >> (t & 31)); break;
            case 1: y += y + t; break;
            case 2: t ^= (Integer.reverse(y) ^ y) + (w + y); break;
            default: y = y ^ z ^ t - y; break;
        }
        int u;
        if ((Integer.bitCount(t) ^ z) > z) {
            u = y + (z - t);
            t -= (z + z) * 195;
        } else {
            u = y + ((y | z) ^ y & 0x153);
        }
        int r = u + (t >> (z & 31));
        return Integer.rotateLeft(t, 23) ^ z ^ r;
    }

    /**
     * The case selector depends only on the low five bits of a, because a & 31 is the shift
     * amount; b affects the result only through x and w.
     */
    public int blendPair(int a, int b) {
        int x = b ^ a ^ state;
        int y = 222524085;
        int z = Integer.reverse(x) ^ 0xd4372b5;
        int offset = 222524085 + a;
        int w = x + 222524085 + ((0xd4372b5 | state) ^ 0x11 ^ offset * 661);
        int t = z - (z - w);
        switch (222524085 >> (a & 31) & 3) {
            case 0: y = 222524085 - offset * 179; break;
            case 1: t -= (a | t) ^ t & 0x361 ^ t + w; break;
            case 2: w ^= t ^ state; break;
            default: t = w ^ state; break;
        }
        int u = (w | t) ^ w & 0x2e4 ^ (Integer.lowestOneBit(w) ^ w) ^ t;
        // Additive operators bind tighter than ^, so this is (w - ((u >>> (w & 31)) ^ ((u + y) *
        // 451))) ^ (rotateLeft(y, 10) + u).
        return w - (u >>> (w & 31) ^ (u + y) * 451) ^ Integer.rotateLeft(y, 10) + u;
    }
}
