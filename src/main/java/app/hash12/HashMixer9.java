/*
 * Groups independent deterministic scramblers. Each method seeds a few working ints from the
 * public seed field and a per-method constant, then folds its input through rotations, bit
 * reversals, shifts and multiplications that wrap on overflow. The final working values become the
 * output: a mixed int or long, a transformed array, bucket counts, split tokens or tagged map
 * keys. The methods share only seed, which the class reads and never writes, so changing it
 * between calls changes every later result; otherwise call order does not matter. Collection
 * inputs are capped (32 elements, 64 characters, 16 by 16 matrix, 64 list entries), and null
 * inputs act as empty.
 */
package app.hash12;

import app.hash140.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * HashMixer9 — 哈希/计数/分词/向量化方法集合
 */
public final class HashMixer9 {

    /**
     * Public and mutable; every method below mixes it into its working state, so two instances
     * with different seeds give different outputs for the same arguments.
     */
    public int seed = 259290;
    /**
     * Assigned once in the constructor; none of the methods below read it.
     */
    public final long salt;

    public HashMixer9() {
        salt = 612121377L;
    }

    public int mixInts(int a, int b) {
        int x = b ^ a ^ seed;
        int reversed = Integer.reverse(x);
        int z = 612122162;
        int y = reversed ^ 0x247c3e32;
        // Parsed as (y + y) & 3 because + binds tighter than &, so only the two lowest bits of the
        // doubled value pick the arm.
        int branch = y + y & 3;
        if (branch != 0) {
            if (branch != 1) {
                z = (0x247c3e32 ^ x) - 1603027396;
            } else {
                y = Integer.reverseBytes(y) ^ 0x247c3e32;
            }
        } else {
            // The shift count comes from the low five bits of x itself, so the left shift varies
            // from 0 to 31 with the data.
            x += x << (x & 0x1f) ^ Integer.rotateRight(x, 18);
        }
        int p = (x - Integer.rotateLeft(z, a & 0x1f)) * z;
        // y | y is just y, so this is z minus ((y ^ (y & 0x102)) - (y shifted left by the low five
        // bits of seed)).
        int q = z - (((y | y) ^ y & 0x102) - (y << (seed & 0x1f)));
        int r = y + (p - q ^ (Integer.highestOneBit(y) ^ y));
        // Since q - q is 0, the middle term reduces to a * q, so the result is rotl(q, 22) ^ (a *
        // q) ^ r.
        return Integer.rotateLeft(q, 22) ^ q - q + a * q ^ r;
    }

    public long gcdMix(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverse(x) ^ 0x247c3d0e;
        // y - y is 0, so z starts as the bare constant whatever the inputs.
        int z = 0x247c3d0e ^ 0 - (y - y);
        for (int i = 0; i < 3; i++) {
            // y ^ y is 0, so each of the three passes is x = (x + z) * 507 with 32-bit wraparound.
            x = (x + z) * 507 ^ (y ^ y);
        }
        int p = y + (y ^ y);
        int q = z << (z & 0x1f);
        int current = seed;
        // Because of wraparound this is not simply seed < 0: for the default positive seed it
        // holds only when q - seed drops below Integer.MIN_VALUE and wraps to a large positive
        // value.
        if (q - current > q) {
            q = q - (Integer.highestOneBit(a) ^ p) + (Integer.bitCount(a) ^ x);
        } else {
            p -= current + q;
        }
        int r = x ^ (Integer.reverse(a) ^ p) + (p - q);
        int s = (p ^ a) + (r >>> (p & 0x1f));
        // Taking abs on the widened long avoids the Integer.MIN_VALUE overflow, and the added (r &
        // 0xff) + 1 keeps m between 1 and 2^31 + 256, so the Euclid loop never starts from zero.
        long m = Math.abs((long) a) + (r & 0xff) + 1L;
        long n = Math.abs((long) b) + (s & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = m;
            m = n;
            if (m == 0L) {
                return previous ^ (r ^ Integer.rotateLeft(s, 13) - p);
            }
            n = previous % m;
        }
    }

    public byte[] scrambleBytes(byte[] data, int key) {
        int x = key ^ seed;
        int reversed = Integer.reverse(x);
        int z = 612122069;
        int y = reversed ^ 0x247c3dd5;
        int i = 0;
        int length;
        if (data == null) {
            length = 0;
        } else {
            // Only the first 32 bytes are scrambled; the output array has exactly this length, so
            // longer input is truncated and null yields an empty array.
            length = Math.min(data.length, 32);
        }
        byte[] output = new byte[length];
        for (; i < length; i++) {
            byte b = data[i];
            int mixed = x & 0x324 ^ (x | y) ^ z >> (z & 0x1f);
            y += Integer.rotateRight(y, mixed & 0x1f) + (z + mixed) * 705;
            int current = seed;
            x = mixed + (y - current + (z ^ y));
            // The signed byte is masked to 0..31 so it can serve directly as a shift and rotate
            // distance.
            int shift = b & 0x1f;
            int sum = y + x;
            z = z + ((z >>> shift) + sum) ^ (Integer.bitCount(current) ^ y) - sum;
            int rounds = 2;
            int remaining = 2;
            // Runs the body twice, with next equal to 1 and then 0; on the second pass the z *
            // next term vanishes, so only the lowestOneBit(y) ^ y part is added to x.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                z -= Integer.rotateRight(z, shift) ^ (Integer.lowestOneBit(seed) ^ y);
                x += z * next ^ (Integer.lowestOneBit(y) ^ y);
                remaining = next;
            }
            // Two passes; each compares (highestOneBit(y) ^ z) with x and updates either z or y,
            // so a pass's outcome depends on the previous pass.
            do {
                if ((Integer.highestOneBit(y) ^ z) < x) {
                    z = y >> (x & 0x1f) ^ x - b;
                } else {
                    // y - y cancels, so this sets y to -(x ^ z).
                    y = y - y - (x ^ z);
                }
            } while (--rounds > 0);
            // The cast keeps only the low eight bits of (rotl(z, 26) + y) ^ x.
            output[i] = (byte) (Integer.rotateLeft(z, 26) + y ^ x);
        }
        return output;
    }

    /**
     * Returns the index of the last element among the first 32 whose derived value equals target,
     * because result is overwritten on every hit; it returns -1 when nothing matches or data is
     * null or empty.
     */
    public int findFirstMatch(int[] data, int target) {
        int x = seed ^ target;
        int reversed = Integer.reverse(x);
        int z = 612121557;
        int y = reversed ^ 0x247c3bd5;
        int length = (data == null) ? 0 : Math.min(data.length, 32);
        int result = -1;
        for (int i = 0; i < length; i++) {
            // y ^ y is 0, so e is z + data[i] + y.
            int e = z + (data[i] + y + (y ^ y));
            Integer.reverseBytes(e);
            int step = 0;
            int rounds;
            // Three passes; each recomputes x from e and seed alone, so afterwards x no longer
            // depends on target or the previous element, and rounds is left at 3 for the do-while
            // below.
            while (true) {
                rounds = 3;
                if (step >= 3) {
                    break;
                }
                x = Integer.lowestOneBit(e) ^ e ^ e >>> (seed & 0x1f);
                step++;
            }
            x = (x + e) * 693;
            // Each of the three passes recomputes y from the same x and e, so y ends as rotated -
            // (reverseBytes(e) ^ rotated) for that element.
            do {
                int rotated = Integer.rotateRight(x, e & 0x1f);
                y = rotated - (Integer.reverseBytes(e) ^ rotated);
            } while (--rounds > 0);
            z = e * seed;
            if ((Integer.rotateLeft(z, 2) + y ^ x) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * The returned array is not the input reordered: each of the first 32 inputs is replaced by a
     * derived int that depends on it and on every earlier element, and those derived values are
     * then sorted. Null input gives an empty array.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int z = 612121521;
        int y = bitCount ^ 0x247c3bb1;
        int start = 0;
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        int[] output = new int[length];
        for (int i = 0; i < length; i++) {
            int e = input[i];
            state ^= z - y;
            for (int j = 0; j < 4; j++) {
                // Four passes fold e into z and feed z back into state, chaining this element's
                // mixing with all earlier ones.
                z -= seed + state ^ ((y | e) ^ y & 0x21b);
                state += Integer.lowestOneBit(y) ^ z;
            }
            int mixed = z ^ e;
            int current = seed;
            z = mixed + (((mixed | current) ^ mixed & 0x1ee) - Integer.rotateLeft(state * current, current & 0x1f));
            int rounds = 2;
            do {
                state += z - z;
            } while (--rounds > 0);
            y = z << (state & 0x1f) ^ state * state;
            // The derived value for position i; the sort below may move it elsewhere.
            output[i] = Integer.rotateLeft(z, 27) + y ^ state;
        }
        // selection sort
        int nextStart;
        // Selection sort: for each start, the inner scan finds the smallest value (largest when
        // descending) in start..length-1 and swaps it into start. Strict comparison keeps the
        // earliest of equal values as the pick. Example ascending [5, 1, 3]: swap 5 and 1 to get
        // [1, 5, 3], then swap 5 and 3 to get [1, 3, 5].
        for (; start < length; start = nextStart) {
            int candidate;
            nextStart = candidate = start + 1;
            int m = start;
            for (; candidate < length; candidate++) {
                if (descending ? output[candidate] > output[m] : output[candidate] < output[m]) {
                    m = candidate;
                }
            }
            int tmp = output[start];
            output[start] = output[m];
            output[m] = tmp;
        }
        return output;
    }

    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int z = 612121467;
        int y = bitCount ^ 0x247c3b7b;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        double[] output = new double[length];
        for (int i = 0; i < length; i++) {
            // Only the low 32 bits of the double's raw bit pattern enter the mixing.
            int e = (int) Double.doubleToLongBits(values[i]);
            int rounds = 3;
            do {
                // z - z is 0, so the test compares 0 with 7, and the first arm sets state to state
                // ^ state ^ y, which is y.
                if (z - z <= 7) {
                    state ^= state ^ y;
                } else {
                    y += Integer.bitCount(z) ^ z ^ (Integer.reverse(rounds) ^ z);
                }
            } while (--rounds > 0);
            int shift = state & 0x1f;
            int t = y - (z << shift);
            y = t ^ (t ^ e) + (t ^ state);
            int u = z + Integer.rotateRight(y, shift);
            z = u - ((Integer.lowestOneBit(u) ^ y) + (state - y));
            Integer.reverseBytes(e);
            for (int j = 0; j < 3; j++) {
                state ^= Integer.reverseBytes(z) ^ y;
            }
            // The multiplier (masked value + 1) lies in 1..128 and the divisor |y| + 1 is at least
            // 1, so the sign is preserved, zero stays zero, NaN stays NaN. Example: masked 9, y =
            // 3 gives factor 10 / 4, so 2.0 becomes 5.0.
            output[i] = values[i] * (((Integer.rotateLeft(z, 9) - y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return output;
    }

    public int[] charBuckets12(String text) {
        int reversed = Integer.reverse(seed);
        int z = 612122072;
        int y = reversed ^ 0x247c3dd8;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        // Twelve counters; each of the first 64 characters adds 1 to 4 to exactly one, so the
        // total is between length and 4 * length. Null text gives all zeros.
        int[] buckets = new int[12];
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            Integer.rotateLeft(y, z & 0x1f);
            int rounds = 4;
            int p;
            int q;
            // Four passes, but p and q keep only the last one (rounds = 1): p = ch - z because z ^
            // z is 0, and q = z - 1.
            do {
                p = (z ^ z) - (z - ch);
                q = z - rounds;
            } while (--rounds > 0);
            y = q - (z * q - (z ^ p));
            z = (z + z) * 485;
            // Masking with 0x7fffffff clears the sign bit so the remainder is a valid index in
            // 0..11, and (y & 3) + 1 gives the weight 1 to 4.
            buckets[((Integer.rotateLeft(z, 13) ^ p ^ y) & 0x7fffffff) % 12] += (y & 3) + 1;
        }
        return buckets;
    }

    /**
     * Like findFirstMatch, it overwrites result on each hit, so it returns the last matching index
     * among the first 32 elements, or -1.
     */
    public int findLastMatch(int[] data, int target) {
        int x = seed ^ target;
        int bitCount = Integer.bitCount(x);
        int z = 612121421;
        int y = bitCount ^ 0x247c3b4d;
        int length = (data == null) ? 0 : Math.min(data.length, 32);
        int result = -1;
        for (int i = 0; i < length; i++) {
            int e = data[i];
            Integer.rotateRight(x, x & 0x1f);
            for (int j = 0; j < 3; j++) {
                // Three passes of x ^= x + z; z still holds the previous element's value here.
                x ^= x + z;
            }
            y = (x << (x & 0x1f)) - (y << (y & 0x1f));
            int remaining = 2;
            // Two passes with next = 1 then 0, so y ends as (z + 0) * 487 = z * 487, and x is
            // updated as x ^= x * e twice.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                x ^= x * e;
                y = (z + next) * 487;
                remaining = next;
            }
            int mixed = (x + z) * 701 ^ z << (x & 0x1f);
            z -= (y + y) * 927;
            // z - mixed - (z + mixed) is -2 * mixed, so x becomes -mixed with 32-bit wraparound.
            x = mixed + (z - mixed - (z + mixed));
            if ((Integer.rotateLeft(z, 7) + y ^ x) == target) {
                result = i;
            }
        }
        return result;
    }

    public String scrambleString(String input) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int z = 612121962;
        int y = reversedBytes ^ 0x247c3d6a;
        if (input == null) {
            input = "";
        }
        // At most 64 output characters; null input gives an empty string.
        int length = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            input.charAt(i);
            state += y + y - z * z;
            z = z ^ (Integer.reverseBytes(z) ^ z) ^ seed + y;
            Integer.rotateLeft(state, state & 0x1f);
            for (int j = 0; j < 3; j++) {
                y ^= (seed | state) ^ state & 0x239;
            }
            // Masking to 0..63 and adding 32 places every output char in the printable range from
            // space (32) to underscore (95).
            builder.append((char) (((Integer.rotateLeft(z, 7) - y ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    public int mixSingle(int a) {
        int x = seed ^ a;
        int reversedBytes = Integer.reverseBytes(x);
        int z = 612121985;
        int y = reversedBytes ^ 0x247c3d81;
        // Precedence makes this (x ^ ((x + x) - (612121985 - a))) - (seed ^ 0x247c3d81).
        int w = (x ^ x + x - (612121985 - a)) - (seed ^ 0x247c3d81);
        // The first arm runs only when (w | y) ^ (w & 0x1dc) equals the input exactly; otherwise w
        // takes the rotate adjustment and z keeps its constant.
        if (((w | y) ^ w & 0x1dc) == a) {
            y -= (Integer.reverseBytes(612121985) ^ w) - (seed ^ w);
            z = 612121985 + ((y ^ w) + (w + 612121985) * 91);
        } else {
            w += Integer.rotateLeft(612121985, 1) - (0x247c3d81 | y);
        }
        int p = z - (z * z - (w + w) * 831);
        int q = w + y - ((w | p) ^ w & 0x1fa) ^ w;
        // Precedence: q ^ (rotl(p - 2q * 847, 12) - y).
        return q ^ Integer.rotateLeft(p - (q + q) * 847, 12) - y;
    }

    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int z = 612122212;
        int y = reversed ^ 0x247c3e64;
        // LinkedHashMap keeps output order equal to the input's iteration order.
        Map<String, String> output = new LinkedHashMap<>();
        if (input == null) {
            // A null map returns the empty map at once, before the prefix is normalised.
            return output;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so it still gets a prefixed
            // entry.
            String key = String.valueOf(entry.getKey());
            // y ^ y is 0, so x is minus y rotated by the low five bits of the key's hashCode.
            int x = (y ^ y) - Integer.rotateLeft(y, key.hashCode() & 0x1f);
            int remaining = 2;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                z -= z * x;
                state += x * x;
                remaining = next;
            }
            state = state + ((state + z) * 897 + x * state) + (z + z) * 661 ^ (Integer.lowestOneBit(seed) ^ x);
            y = x * state;
            // The key is prefix + key + the unsigned hex of a mixed int (1 to 8 lowercase digits).
            // If two entries produce the same text, the later put overwrites the earlier, so the
            // result can have fewer entries than the input. A null value becomes "null".
            output.put(prefix + key + Integer.toHexString(Integer.rotateLeft(z, 26) - y ^ state), String.valueOf(entry.getValue()));
        }
        return output;
    }

    public int mixPair(int a, int b) {
        int x = a ^ b ^ seed;
        // The rotate distance comes from x's own low five bits, so different inputs rotate by
        // different amounts.
        int rotated = Integer.rotateLeft(0x247c3e04 ^ Integer.reverse(x), x & 0x1f);
        int shift = rotated & 0x1f;
        int y = rotated << shift;
        Integer.rotateRight(rotated, shift);
        // Three passes, each subtracting bitCount(y) ^ x from y.
        for (int j = 0; j < 3; j++) {
            y -= Integer.bitCount(y) ^ x;
        }
        int p = y - (y - rotated ^ (Integer.reverseBytes(y) ^ rotated));
        int remaining = 2;
        // Two passes feeding p and the bit-reversed rotated value back into x.
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            x = x - (p ^ x) + (Integer.reverse(rotated) ^ p);
            remaining = next;
        }
        int current = seed;
        int q = p ^ (rotated + current ^ rotated - p);
        // Precedence: x ^ rotl(q, 22) ^ ((seed * x) + (rotated + q)).
        return x ^ Integer.rotateLeft(q, 22) ^ current * x + (rotated + q);
    }

    public List<Long> buildLongList(int count) {
        int x = seed ^ count;
        int y = Integer.reverse(x) ^ 0x247c3cc3;
        List<Long> list = new ArrayList<>();
        // Clamps count to 0..64: a negative count gives an empty list and anything above 64 gives
        // 64 entries.
        int length = Math.min(64, Math.max(0, count));
        for (int i = 0; i < length; i++) {
            // Counts down from length - 1 to 0 while i counts up; it drives both the shift on x
            // and the value mixed into q.
            int reverseIndex = length - 1 - i;
            int rounds = 3;
            do {
                // Three passes; each either flips the top bit of the constant into y or swaps y's
                // top bit for x, depending on how close y is to the constant.
                if (612121795 - y <= rounds) {
                    y ^= Integer.highestOneBit(612121795);
                } else {
                    int mask = Integer.highestOneBit(y) ^ x;
                    y = y ^ Integer.highestOneBit(y) ^ mask;
                }
            } while (--rounds > 0);
            int p = x + (x >>> (reverseIndex & 0x1f));
            Integer.bitCount(y);
            Integer.rotateLeft(y, y & 0x1f);
            int q = p ^ reverseIndex;
            int r;
            // Depends only on seed, so every iteration of one call takes the same arm.
            if ((seed ^ 0x247c3cc3) != 5) {
                q = q ^ 612121795 * reverseIndex | p;
                r = p & 0x83;
            } else {
                r = q - q;
            }
            y = r ^ q;
            x = (reverseIndex + 612121795) * 883 - (y - y);
            // Parsed as ((long) A << 32) ^ (612121795 & 0xffffffffL): the high 32 bits carry
            // rotl(c, 29) ^ x ^ y, and because the shift leaves the low word zero, the low 32 bits
            // are the constant's bits in every entry.
            list.add(Long.valueOf((long) (Integer.rotateLeft(612121795, 29) ^ x ^ y) << 32 ^ 612121795 & 0xffffffffL));
        }
        return list;
    }

    public int[] charBuckets4(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int z = 612121885;
        int y = reversed ^ 0x247c3d1d;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        // Four counters; each of the first 64 characters adds 1 to 4 to one of them, and null text
        // gives all zeros.
        int[] buckets = new int[4];
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            int p = state - (y + state);
            int remaining = 2;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // Parsed as z -= (z * y >= 22) ? p >>> (seed & 31) : ((z | p) ^ (z & 0x8c)), with
                // the product allowed to wrap.
                z -= z * y >= 22 ? p >>> (seed & 0x1f) : (z | p) ^ z & 0x8c;
                remaining = next;
            }
            state = p ^ z - p + (p >> (p & 0x1f));
            int branch = (state ^ state) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state -= seed * state;
                } else {
                    y ^= Integer.highestOneBit(ch) ^ y;
                }
            } else {
                y += ((ch | z) ^ z & 0x35f) - (state >>> (state & 0x1f));
            }
            z -= z ^ state;
            y += seed ^ y;
            // Sign bit cleared before % 4 so the index is 0..3.
            buckets[((Integer.rotateLeft(z, 26) - y ^ state) & 0x7fffffff) % 4] += (y & 3) + 1;
        }
        return buckets;
    }

    public int mixPairAlt(int a, int b) {
        int x = a ^ b ^ seed;
        int y = (Integer.reverse(x) ^ 0x247c3cbe) - Integer.rotateLeft(612121790, x & 0x1f);
        int z;
        // Compares the mixed y with the constant; the first arm also XORs y with a second fixed
        // mask and bitCount(seed).
        if (((0x247c3cbe | y) ^ 0xa2) < 612121790) {
            y = y ^ Integer.bitCount(seed) ^ 0xeaeb93f4;
            z = x - Integer.rotateRight(612121790, 30);
        } else {
            z = x ^ y ^ (Integer.bitCount(y) ^ 0x247c3cbe);
        }
        int w = y + Integer.rotateLeft(612121790, seed & 0x1f);
        // XORs z, (seed | w) ^ (w & 0xba), a rotated constant and w together.
        return z ^ ((seed | w) ^ w & 0xba) ^ Integer.rotateLeft(612121790, 10) ^ w;
    }

    public int[] charBuckets11(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int z = 612121749;
        int y = bitCount ^ 0x247c3c95;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        // Eleven counters, filled as in the other bucket methods with weights 1 to 4.
        int[] buckets = new int[11];
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            int p = state ^ (z >> (y & 0x1f) ^ z + y);
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // Three passes. With wraparound, z - y >= z holds for non-positive y unless the
                // subtraction overflows, and for positive y only when it wraps.
                if (z - y >= z) {
                    z ^= Integer.highestOneBit(p) ^ z;
                } else {
                    z -= Integer.bitCount(y) ^ p;
                }
                remaining = next;
            }
            int current = seed;
            int shift = z & 0x1f;
            int q = (p ^ y * y) + ((y | current) ^ y & 0x1a8 ^ z >> shift);
            // Parsed as 3 & (q + q).
            int branch = 3 & q + q;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        q ^= q - y;
                    } else {
                        q += y - y - ((ch | z) ^ z & 0x121);
                    }
                } else {
                    y = (z << shift) + z * q;
                }
            } else {
                y -= (z ^ current) + (q ^ current);
            }
            state = q - ((y | y) ^ y & 0xee);
            // Sign bit cleared so the remainder falls in 0..10.
            buckets[((Integer.rotateLeft(z, 25) + y ^ state) & 0x7fffffff) % 11] += (y & 3) + 1;
        }
        return buckets;
    }

    public int mixWithHelper(int a) {
        // A new Mixer is created on every call, and its scrambleBits output replaces a in all
        // later steps, so the result depends on that helper as well as on seed.
        int scrambled = new Mixer().scrambleBits(a);
        int x = seed ^ scrambled;
        int y = (Integer.reverseBytes(x) ^ 0x247c3bff) + scrambled - (612121599 - scrambled);
        int z = Integer.rotateRight(y, x & 0x1f) - (x + y);
        int w = y * y + (z ^ y - z) * x;
        // The product wraps on overflow, so the sign of y * w decides the arm only modulo 2^32.
        if (y * w > 2) {
            y = (y ^ w + w) - (w >>> (scrambled & 0x1f));
        } else {
            w += Integer.bitCount(scrambled) ^ x ^ (y ^ w);
        }
        return Integer.rotateLeft(w, 9) + y ^ x;
    }

    public String[] splitChunks(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int z = 612121616;
        int y = reversed ^ 0x247c3c10;
        if (text == null) {
            text = "";
        }
        // Works on at most the first 64 characters; null or empty text yields an empty array.
        int length = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Characters are read from the end backwards, so the tokens, concatenated in order,
            // give the reversed first 64 characters. Example: "abc" could split into "cb" and "a".
            char ch = text.charAt(length - 1 - i);
            int p = z - (y - ch);
            int branch = (p + p) * 493 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    y = (Integer.reverseBytes(y) ^ state) - (p - y);
                } else {
                    state = y >>> (state & 0x1f);
                }
            } else {
                state = Integer.rotateRight(y, y & 0x1f);
            }
            int q = p ^ (Integer.reverse(p) ^ p);
            state ^= y + y;
            z = q - ((Integer.bitCount(state) ^ q) - (q >> (y & 0x1f)));
            builder.append(ch);
            // A token ends after the current character whenever bit 1 of the mixed value is 0.
            if (((Integer.rotateLeft(z, 16) - y ^ state) & 2) == 0) {
                tokens.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the trailing partial token; no empty token is ever added, because each flush
        // follows an append.
        if (builder.length() > 0) tokens.add(builder.toString());
        return tokens.toArray(new String[tokens.size()]);
    }

    public String[] splitWords(String text) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int z = 612122210;
        int y = reversedBytes ^ 0x247c3e62;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Also reads backwards, so the concatenated tokens equal the reversed first 64
            // characters.
            char ch = text.charAt(length - 1 - i);
            int branch = y + state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    y = Integer.rotateRight(y, state & 0x1f) - seed * z;
                } else {
                    int mixed = z ^ y;
                    state ^= mixed + mixed;
                }
            } else {
                z ^= (y + ch) * 667 ^ (Integer.bitCount(z) ^ state);
            }
            // Three rotate sources computed before z changes, so the loop below rotates y by
            // distances taken from z's value at this point.
            int[] k = {z << (seed & 0x1f), Integer.lowestOneBit(y) ^ z, Integer.highestOneBit(seed) ^ z};
            for (int j = 0; j < 3; j++) {
                z += Integer.rotateLeft(y, k[j] & 0x1f);
            }
            int p = z + (state + state);
            y += Integer.lowestOneBit(y) ^ p;
            int current = seed;
            int q = p ^ y - current - (y - current);
            z = (q << (q & 0x1f)) + (current + q);
            builder.append(ch);
            // A break happens when bits 0 and 2 of the mixed value are both zero.
            if (((Integer.rotateLeft(z, 18) - y ^ state) & 5) == 0) {
                tokens.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) tokens.add(builder.toString());
        return tokens.toArray(new String[tokens.size()]);
    }

    public Map<String, Integer> countKeys(String[] keys) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int z = 612121423;
        int y = reversed ^ 0x247c3b4f;
        // At most the first 32 keys are counted; a null array gives an empty map.
        int limit = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String text = keys[i];
            // A null element hashes as 0 and is tagged from the empty string.
            int hash = (text == null) ? 0 : text.hashCode();
            int remaining = 4;
            // Four passes, each updating z or state depending on whether (y ^ state) exceeds
            // state.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if ((y ^ state) > state) {
                    z ^= z * y - (state + state) * 793;
                } else {
                    state -= (z + y) * 777;
                }
                remaining = next;
            }
            int p = state + (y - hash - (y >>> (y & 0x1f)));
            y ^= y + y;
            state = (p | z) ^ z & 0x243 ^ y >>> (p & 0x1f);
            int current = seed;
            int branch = y * current & 3;
            int c = 1;
            if (branch != 0) {
                if (branch != 1) {
                    z = (Integer.lowestOneBit(current) ^ z) + Integer.rotateLeft(z, y & 0x1f);
                } else {
                    state += (state >> (current & 0x1f)) - (state >> (current & 0x1f));
                }
            } else {
                y = current + state;
            }
            // The tag is the trimmed key plus the hex of a 0..31 value (one or two digits). The
            // state carries over between keys, so equal keys at different positions can get
            // different tags, and tags can collide across keys: "a1" + "c" and "a" + "1c" both
            // give "a1c".
            String tag = (keys[i] == null ? "" : keys[i].trim()) + Integer.toHexString((Integer.rotateLeft(z, 28) ^ state ^ y) & 0x1f);
            // Counts occurrences per tag, not per key; the first sighting stores 1, and later ones
            // store the previous count plus 1.
            Integer previous = counts.get(tag);
            if (previous != null) {
                c = 1 + previous.intValue();
            }
            counts.put(tag, c);
        }
        return counts;
    }

    public Map<String, Integer> countKeysAlt(String[] keys) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int z = 612121791;
        int y = reversedBytes ^ 0x247c3cbf;
        int limit = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String text = keys[i];
            int hash = (text == null) ? 0 : text.hashCode();
            // The arm is chosen from two low bits of y rotated right by z's low five bits, so all
            // four arms can occur.
            int branch = Integer.rotateRight(y, z & 0x1f) & 3;
            int c = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        z += (state ^ z) + (y + z) * 841;
                    } else {
                        state -= Integer.reverse(hash) ^ state;
                    }
                } else {
                    y -= z + state;
                }
            } else {
                y ^= state + z;
            }
            int p = y >>> (z & 0x1f);
            int current = seed;
            z -= p - ((z | current) ^ z & 0x168);
            y += (y + y) * 607 - y * z;
            state ^= state >> (current & 0x1f);
            // state ^ state is 0, so this tests whether y is negative.
            if ((state ^ state) > y) {
                state -= (z ^ current) + hash * state;
            } else {
                z += z - z;
            }
            // Same tag format as countKeys: trimmed key plus one or two hex digits from a 0..31
            // value.
            String tag = (keys[i] == null ? "" : keys[i].trim()) + Integer.toHexString((Integer.rotateLeft(z, 2) - y ^ state) & 0x1f);
            Integer previous = counts.get(tag);
            if (previous != null) {
                c = 1 + previous.intValue();
            }
            counts.put(tag, c);
        }
        return counts;
    }

    public int[] charBuckets7(String text) {
        int state = seed;
        int z = 0x247c3f00 ^ Integer.bitCount(state);
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        // Seven counters, each of the first 64 characters adding 1 to 4 to one of them.
        int[] buckets = new int[7];
        for (int i = 0; i < length; i++) {
            int p = z - text.charAt(i);
            int q = state ^ Integer.lowestOneBit(p);
            for (int j = 0; j < 2; j++) {
                // p - p is 0, so z is reset to 0 for every character; the previous character's z
                // only reaches here through p.
                z = p - p;
            }
            state = q + q;
            int remaining = 1;
            // Runs exactly once. Since z is 0, it sets z to ((state + state) * 953 + rotr(p, seed
            // & 31)) + (seed ^ p).
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                z = (z ^ (state + state) * 953 + Integer.rotateRight(p, seed & 0x1f)) + (seed ^ p);
                remaining = next;
            }
            buckets[((Integer.rotateLeft(p, 23) - z ^ state) & 0x7fffffff) % 7] += (z & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns the last matching index among the first 32 elements, or -1, because result is
     * overwritten on each hit.
     */
    public int findIndexMatch(int[] data, int target) {
        int x = seed ^ target;
        int bitCount = Integer.bitCount(x);
        int z = 612121386;
        int y = bitCount ^ 0x247c3b2a;
        int length = (data == null) ? 0 : Math.min(data.length, 32);
        int result = -1;
        for (int i = 0; i < length; i++) {
            int e = data[i];
            // Parsed as z ^ (z + e).
            int p = z ^ z + e;
            int q = p ^ x * p;
            int rounds = 2;
            // Two passes that fold q into x and reset y to -x each time, since y - (y + x) is -x.
            do {
                x = q - x + (Integer.highestOneBit(x) ^ x);
                y -= y + x;
            } while (--rounds > 0);
            y ^= (q + x) * 863;
            int r = Integer.highestOneBit(q) ^ y;
            // The extra mixing runs only when x - y equals exactly 27 with wraparound; otherwise r
            // is XORed with x rotated by e's low five bits.
            if (x - y == 27) {
                y += r * y;
                x += (r << (e & 0x1f)) - (y + r) * 327;
            } else {
                r ^= Integer.rotateLeft(x, e & 0x1f);
            }
            z = r + ((x ^ x) + (x + r) * 653);
            if ((Integer.rotateLeft(z, 31) + y ^ x) == target) {
                result = i;
            }
        }
        return result;
    }

    public long hashMatrix(int[][] rows) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int z = 612122183;
        int y = reversed ^ 0x247c3e47;
        // At most 16 rows and 16 columns are hashed; null rows are skipped and a null matrix
        // returns a hash of the initial state.
        int rowCount = (rows == null) ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < rowCount; i++) {
            int[] row = rows[i];
            if (row == null) continue;
            int colCount = Math.min(row.length, 16);
            for (int j = 0; j < colCount; j++) {
                int value = rows[i][j];
                Integer.rotateLeft(y, seed & 0x1f);
                for (int k = 0; k < 4; k++) {
                    z += Integer.rotateLeft(z, seed & 0x1f);
                }
                int p = state - (state * y + state * z);
                z += z ^ z;
                int branch = (y + y) * 461 & 3;
                if (branch != 0) {
                    if (branch != 1) {
                        y -= (seed | y) ^ y & 0x2ae;
                    } else {
                        p *= seed;
                    }
                } else {
                    // The matrix value enters the state only through this arm, when (2y * 461) & 3
                    // is 0.
                    y += value + p;
                }
                // p ^ p cancels, so state becomes z ^ rotl(z, seed & 31).
                state = p ^ (p ^ z ^ Integer.rotateLeft(z, seed & 0x1f));
            }
        }
        // The high 32 bits hold (rotl(z, 20) + y) ^ state and the low 32 bits hold z.
        return (long) (Integer.rotateLeft(z, 20) + y ^ state) << 32 ^ z & 0xffffffffL;
    }

    public long mixLongPair(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x247c3efc;
        int z = y ^ (y >>> 28 ^ Integer.rotateLeft(612122364, a & 0x1f));
        int rounds = 3;
        do {
            // Three passes; the test compares a value computed from the constant with the pass
            // counter 3, 2, 1, choosing between squaring x into z or setting x to -x.
            if ((Integer.bitCount(612122364) ^ 0x247c3efc) >= rounds) {
                z ^= x * x;
            } else {
                x -= x + x;
            }
        } while (--rounds > 0);
        int p = z - (z ^ x);
        int q = (p - (p - 612122364) + ((seed | 0x247c3efc) ^ 0x28c)) * x;
        // Both operands are at least 1; n is |b| plus a fixed 253, so m depends on a and x while n
        // depends only on b.
        long m = Math.abs((long) a) + (x & 0xff) + 1L;
        long n = Math.abs((long) b) + 252 + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = m;
            m = n;
            if (m == 0L) {
                return previous ^ (x ^ Integer.rotateLeft(612122364, 25) - q);
            }
            n = previous % m;
        }
    }

    public List<String> splitTokens(String text) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int z = 612121923;
        int y = reversedBytes ^ 0x247c3d43;
        if (text == null) {
            text = "";
        }
        // Reads forward over at most 64 characters, so the concatenated tokens equal the text's
        // first 64 characters.
        int length = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            z = z + z * state ^ state - seed;
            int shift = z & 0x1f;
            int p = (y ^ (Integer.rotateRight(state, shift) ^ state + ch)) - (Integer.lowestOneBit(seed) ^ z);
            Integer.lowestOneBit(ch);
            Integer.rotateLeft(state, shift);
            // Three passes, each XORing the same seed ^ state into p.
            for (int j = 0; j < 3; j++) {
                p ^= seed ^ state;
            }
            y = p ^ (p + state) * 833 - (Integer.bitCount(seed) ^ state);
            builder.append(ch);
            // A token ends after this character when the low three bits of the mixed value are
            // zero.
            if (((Integer.rotateLeft(z, 5) + y ^ state) & 7) == 0) {
                tokens.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Returns a List rather than an array; the trailing partial token is added only if it is
        // non-empty.
        if (builder.length() > 0) tokens.add(builder.toString());
        return tokens;
    }

    public long[] cumulativeLongs(int[] data) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int z = 612121885;
        int y = reversed ^ 0x247c3d1d;
        // Output has one entry per element of the first 32; null gives an empty array.
        int length = (data == null) ? 0 : Math.min(data.length, 32);
        long[] output = new long[length];
        long running = 0L;
        for (int i = 0; i < length; i++) {
            int e = data[i];
            int p = y ^ Integer.rotateRight(z, e & 0x1f) - (y + state) * 833;
            int q = (Integer.highestOneBit(e) ^ state) + (z + state);
            for (int j = 0; j < 4; j++) {
                // Four passes; the arm depends on whether reverseBytes of the pass index XOR p
                // equals state.
                if ((Integer.reverseBytes(j) ^ p) != state) {
                    p ^= p * q;
                } else {
                    state = state & 0x275 ^ (state | p);
                }
            }
            int r = q - (Integer.highestOneBit(p) ^ q ^ (q ^ p)) - (state >>> (p & 0x1f));
            // Selects among three updates of z; branch 0 and the arm for values other than 0 and 1
            // both XOR two partial terms with r.
            int branch = (seed + r) * 475 & 3;
            if (branch != 0) {
                if (branch == 1) {
                    z = (Integer.bitCount(p) ^ p) - (Integer.lowestOneBit(seed) ^ p);
                } else {
                    int left = r ^ e;
                    int right = state * p;
                    z = left ^ right ^ r;
                }
            } else {
                int left = r + state;
                int right = r ^ p;
                z = left ^ right ^ r;
            }
            y = p + (e * state ^ (z ^ state));
            // Parsed as running -= ((long) A << 32) ^ (z & 0xffffffffL), so each step subtracts a
            // long whose high word is (rotl(z, 12) - y) ^ state and whose low word is z. Each
            // output is minus the running sum: derived values 5 and 7 give [-5, -12], with 64-bit
            // wraparound.
            running -= (long) (Integer.rotateLeft(z, 12) - y ^ state) << 32 ^ z & 0xffffffffL;
            output[i] = running;
        }
        return output;
    }

    public int mixTriple(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.reverse(x) ^ 0x247c3e39;
        // Three subtractions of the same constant, so y drops by 3 * 1912602624 modulo 2^32.
        for (int j = 0; j < 3; j++) {
            y -= 1912602624;
        }
        int z = y + (seed + y) * 459;
        // Parsed as 0x247c3e39 ^ (-1770242503 + x).
        int w = 0x247c3e39 ^ -1770242503 + x;
        int r = Integer.reverse(a) ^ x ^ z;
        // Rotating leaves w unchanged when the distance is 0, when w is 0 or -1, or when w's bits
        // repeat with that period; otherwise x and r are remixed.
        if (Integer.rotateRight(w, x & 0x1f) != w) {
            x = Integer.rotateRight(w, w & 0x1f);
            r -= (Integer.reverseBytes(r) ^ x) + (r << (x & 0x1f));
        } else {
            // Sets w to 0.
            w ^= w;
        }
        // Parsed as x ^ (rotl(w, 10) - r).
        return x ^ Integer.rotateLeft(w, 10) - r;
    }

    public Map<String, Integer> countKeysThird(String[] keys) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int z = 612121473;
        int y = bitCount ^ 0x247c3b81;
        // At most 32 keys; a null array gives an empty map.
        int limit = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String text = keys[i];
            int hash = (text == null) ? 0 : text.hashCode();
            int p = z ^ state - z - (Integer.highestOneBit(seed) ^ state);
            y ^= state - y - (state + hash) * 509;
            int q = y + state;
            z = p ^ q * 801;
            // Parsed as (z - seed) & 3, so the value is 0..3.
            int branch = z - seed & 3;
            int c = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            z = z - z ^ ((y | z) ^ y & 0x365);
                        } else {
                            z = (y | y) ^ y & 0x34b;
                        }
                    } else {
                        state ^= (y >> (z & 0x1f)) - (Integer.highestOneBit(y) ^ z);
                    }
                } else {
                    y -= (hash + z) * 499 + q;
                }
            } else {
                z -= (y << (y & 0x1f)) - ((state | y) ^ state & 0x16c);
            }
            // If (highestOneBit(y) ^ z) <= y, state and z take the difference; otherwise y is
            // remixed with state and z.
            if ((Integer.highestOneBit(y) ^ z) <= y) {
                state += y - z;
                int current = seed;
                z -= state + current + current * state;
            } else {
                y ^= state - z - (y - z);
            }
            // Tag format matches the other counting methods: trimmed key plus one or two hex
            // digits of a 0..31 value.
            String tag = (keys[i] == null ? "" : keys[i].trim()) + Integer.toHexString((Integer.rotateLeft(z, 16) + y ^ state) & 0x1f);
            Integer previous = counts.get(tag);
            if (previous != null) {
                c = 1 + previous.intValue();
            }
            counts.put(tag, c);
        }
        return counts;
    }

    public long hashLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int z = 612121879;
        int y = bitCount ^ 0x247c3d17;
        // At most 32 values; a null array returns a hash of the seed-derived starting state.
        int length = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < length; i++) {
            // Elements are visited from the last of the first 32 back to index 0.
            long value = values[length - 1 - i];
            // Folds the long to an int by XORing its upper half into its lower half.
            int e = (int) (value ^ value >>> 32);
            int current = seed;
            int shift = state & 0x1f;
            int p = z - (Integer.rotateLeft(y ^ (y + current) * 191 - current * state, shift) - (seed + z));
            Integer.rotateLeft(p, p & 0x1f);
            for (int j = 0; j < 2; j++) {}
            // y is rebuilt from this element's top set bit and state, discarding its earlier
            // value.
            y = Integer.highestOneBit(e) ^ state;
            z = ((y | y) ^ y & 0x303) - (y >> shift);
        }
        // High 32 bits are rotl(z, 19) ^ state ^ y, low 32 bits are z.
        return (long) (Integer.rotateLeft(z, 19) ^ state ^ y) << 32 ^ z & 0xffffffffL;
    }

    public String[] splitSegments(String text) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int z = 612122216;
        int y = reversedBytes ^ 0x247c3e68;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            state ^= state + z;
            int step = 0;
            int rounds;
            // Three passes of z = highestOneBit(z) ^ state, then rounds is left at 3 for the
            // do-while below.
            while (true) {
                rounds = 3;
                if (step >= 3) {
                    break;
                }
                z = Integer.highestOneBit(z) ^ state;
                step++;
            }
            z ^= z + ch;
            // Three passes; z * rounds <= z holds for non-positive z, unless the product wraps.
            do {
                if (z * rounds <= z) {
                    y -= z >>> (seed & 0x1f);
                } else {
                    state ^= y + state;
                }
            } while (--rounds > 0);
            y -= state - seed;
            builder.append(ch);
            // Splits when the low three bits of the mixed value are zero; the tokens concatenate
            // back to the first 64 characters.
            if (((Integer.rotateLeft(z, 31) - y ^ state) & 7) == 0) {
                tokens.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) tokens.add(builder.toString());
        return tokens.toArray(new String[tokens.size()]);
    }

    public List<Long> buildLongListAlt(int count) {
        int x = seed ^ count;
        Integer.bitCount(x);
        List<Long> list = new ArrayList<>();
        // Same 0..64 clamp as buildLongList.
        int length = Math.min(64, Math.max(0, count));
        int z = 612122241;
        for (int i = 0; i < length; i++) {
            int shift = x & 0x1f;
            int p = z >> shift ^ (z + x) * 977;
            int q = p ^ i;
            z = p - (p * x ^ q);
            x += Integer.rotateRight(x, shift) - Integer.rotateRight(z, i & 0x1f);
            int rounds = 3;
            do {
                // (x & 0x3c5) ^ x clears exactly the bits of 0x3c5 in x; for example 0x3ff becomes
                // 0x03a. Repeating it leaves x unchanged.
                x = x & 0x3c5 ^ (x | x);
                q ^= q + rounds + (x - z);
            } while (--rounds > 0);
            // The high 32 bits are x ^ (rotl(z, 1) - q) and the low 32 bits are z.
            list.add(Long.valueOf((long) (x ^ Integer.rotateLeft(z, 1) - q) << 32 ^ z & 0xffffffffL));
        }
        return list;
    }

}
