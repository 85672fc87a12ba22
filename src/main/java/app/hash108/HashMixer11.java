/*
 * Derives ints, longs, byte arrays, printable strings, string segments, bucketed lists, counts and
 * rekeyed maps from caller input. Each method starts its own local registers (state, acc, mix,
 * fold, c and similar) from the public seed field and a per-method constant, and also from a
 * second seed, key, target or count when it takes one. The registers are then mixed across a
 * bounded prefix of the input: at most 32 array elements, 16 rows by 16 cells, or 64 characters.
 * Inputs that share that prefix therefore give equal results. Within this class, calls share only
 * the seed field, which no method here writes. Null arrays, strings and maps are treated as empty
 * and yield empty outputs, -1 indexes, or values computed from the initial registers alone.
 */
package app.hash108;

import app.hash115.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stateful integer, byte, string and collection mixing helpers driven by {@link #seed}.
 *
 * <p>Most methods look at no more than the first 32 elements, 16x16 cells or 64 characters
 * of their input and treat {@code null} input as empty.
 */
public final class HashMixer11 {

    /**
     * Every method reads this as the starting value of its registers; it is public and mutable, so
     * assigning a new value changes the output of all later calls.
     */
    public int seed = 777383;
    public final long baseKey;

    public HashMixer11() {
        this.baseKey = 165008722L;
    }

    // ------------------------------------------------------------------
    // Method 1: mixDoubles(double[])
    // ------------------------------------------------------------------
    public double[] mixDoubles(double[] input) {
        // One output entry per processed element (at most 32, none for null); each is input[i] *
        // factor / denom, with factor a whole number 1 to 128 from seven mixed bits and denom =
        // |mix| + 1, never below 1. Example: input 2.0, masked bits 4 (factor 5) and mix -3 (denom
        // 4.0) give 2.5. NaN and infinite inputs stay NaN or infinite.
        int state = seed;
        int acc = 165008815;
        int mix = Integer.reverse(state) ^ 0x9D5D5AF;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(input[i]);
            int t = acc + mix;
            int u = mix + (seed + t ^ ((state | state) ^ state & 0x375))
                    ^ (Integer.rotateRight(state, t & 31) ^ (Integer.reverse(seed) ^ t));
            int w = t ^ Integer.rotateRight(state, u & 31);
            // Doubling means state equals seed << i during round i before this step and seed << (i
            // + 1) after it, so its low bits fill with zeros as the rounds go on.
            state += state;
            mix = u + (w * 797 - (w ^ w));
            acc = w + ((mix >> (state & 31)) - (mix ^ state));
            double factor = ((Integer.rotateLeft(acc, 10) + mix ^ state) & 0x7F) + 1.0;
            // Math.abs is taken on the double, so mix equal to Integer.MIN_VALUE gives
            // 2147483648.0 + 1 rather than a negative denominator.
            double denom = Math.abs((double) mix) + 1.0;
            out[i] = input[i] * factor / denom;
        }
        return out;
    }

    // ------------------------------------------------------------------
    // Method 2: mixInt(int)
    // ------------------------------------------------------------------
    public int mixInt(int x) {
        // A new MixHasher2 is made per call, and its mixOne result y is the only route by which x
        // reaches the mixing below; base then combines y with seed.
        MixHasher2 mx = new MixHasher2();
        int y = mx.mixOne(x);

        int base = seed ^ y;
        int a = 0x9D5D586 ^ Integer.reverse(base);
        int c = base ^ 0x9D5D480;
        int swapped = Integer.reverseBytes(a);
        int state = seed;
        int b = a + c;
        // Precedence makes this swapped + ((c - state) ^ (b * 907)).
        int r = swapped + (c - state ^ b * 907);
        // 265 leaves remainder 1 when divided by 4, so sel equals b & 3; b = 6 gives 1590 & 3 = 2,
        // which goes to the default branch together with 3.
        int sel = b * 265 & 3;
        switch (sel) {
            // Parsed as a ^= (r - state) ^ (r - c); a changes only on this branch.
            case 0 -> a ^= r - state ^ r - c;
            // Expands to r = state + c - r.
            case 1 -> r -= r - state - (c - r);
            default -> r ^= Integer.lowestOneBit(y) ^ c;
        }
        // Evaluated as (rotateLeft(r, 1) + a) ^ c, since addition binds tighter than XOR.
        return Integer.rotateLeft(r, 1) + a ^ c;
    }

    // ------------------------------------------------------------------
    // Method 3: groupBy3(int[])
    //  - returns map with 3 buckets (0..2)
    // ------------------------------------------------------------------
    public Map<Integer, List<Integer>> groupBy3(int[] data) {
        // state is never reassigned in this method, so every later read of state sees seed.
        int state = seed;
        int acc = 165009407;
        int mix = Integer.reverse(state) ^ 0x9D5D7FF;

        int len = (data == null) ? 0 : Math.min(data.length, 32);
        // TreeMap keeps bucket keys in ascending order. A key is added only when some element
        // lands in its bucket, so null or empty input yields an empty map and the map may hold
        // fewer than three keys.
        Map<Integer, List<Integer>> out = new TreeMap<>();

        for (int i = 0; i < len; i++) {
            int v = data[i];
            int t = mix ^ acc * mix - Integer.rotateRight(mix, state & 31);
            // acc ^ acc cancels, leaving acc equal to the popcount of v (0 to 32); v = 7 gives 3.
            acc ^= Integer.bitCount(v) ^ acc;
            // With state equal to seed, (state ^ seed) is 0 and (seed + state) is 2 * seed.
            mix = t + (acc + acc) * 837 - (state ^ seed) + (seed + state) * 235;
            // Since state is seed, a seed that is a multiple of 4 makes the product a multiple of
            // 4 and always selects case 0.
            int sel = (state * mix) & 3;
            switch (sel) {
                case 0 -> acc = state + v;
                case 1 -> mix -= state - v - (state - mix);
                case 2 -> mix += Integer.reverseBytes(v) ^ state;
                default -> acc = Integer.rotateLeft(state, acc & 31);
            }
            // map value to bucket 0..2
            int k = Integer.rotateLeft(acc, 9) + mix ^ state;
            // Clearing the sign bit keeps the remainder in 0..2, which % alone would not do for
            // negative k; k = -1 becomes 2147483647, giving bucket 1.
            int bucket = ((k & 0x7FFFFFFF) % 3);
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            // Buckets store v ^ mix rather than v, in input order within each list, so reading
            // back the original values needs the matching mix.
            list.add(v ^ mix);
        }

        return out;
    }

    // ------------------------------------------------------------------
    // Method 4: groupBy16(int[])
    //  - returns map with 16 buckets (0..15)
    // ------------------------------------------------------------------
    public Map<Integer, List<Integer>> groupBy16(int[] data) {
        int state = seed;
        int acc = 165008742;
        int mix = Integer.reverse(state) ^ 0x9D5D566;

        int len = (data == null) ? 0 : Math.min(data.length, 32);
        // LinkedHashMap orders bucket keys by first use rather than numerically, unlike the
        // TreeMap in groupBy3 and groupBy8.
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            int v = data[i];
            // state absorbs acc and mix every round, so each element's bucket depends on all
            // elements before it.
            state = state + (acc ^ state) + Integer.rotateRight(acc, mix & 31);
            int t = acc + ((state ^ mix) - ((mix | v) ^ mix & 0x1D5));
            for (int k = 0; k < 4; k++) {
                // Each of the four passes tests the current mix, so a subtract pass can change
                // which branch the next pass takes; the else branch folds the pass number k into
                // mix.
                if (mix - state == t) {
                    mix -= mix ^ t;
                } else {
                    mix ^= t ^ k;
                }
            }
            acc = (t << (mix & 31)) + (Integer.lowestOneBit(v) ^ t);
            int hv = Integer.rotateLeft(acc, 8) - mix ^ state;
            // For a value with the sign bit cleared, % 16 equals & 15, so the bucket is the low
            // four bits of hv; hv = -1 gives 15.
            int bucket = ((hv & 0x7FFFFFFF) % 16);
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            // As in groupBy3, the stored value is v ^ mix, not v.
            list.add(v ^ mix);
        }

        return out;
    }

    // ------------------------------------------------------------------
    // Method 5: gcdHash(int,int)
    //  - gcd-based hash, returns long
    // ------------------------------------------------------------------
    public long gcdHash(int x, int y) {
        // x and y enter base symmetrically, but the fold loop and the gcd padding read them
        // separately, so swapping the arguments generally changes the result.
        int base = x ^ y ^ seed;
        int acc = 165009125;
        int mix = Integer.reverse(base) ^ 0x9D5D6E5;
        int state = seed;

        // fold
        int t = base ^ (state * 165009125 ^ mix + state);
        for (int i = 0; i < 4; i++) {
            // Simplifies to t = x - seed - t, so t alternates between two values and returns to
            // its start after every second pass; acc reads t on each pass and absorbs both values
            // twice.
            t -= t - x + (t + seed);
            acc += (mix ^ seed) + ((t | acc) ^ t & 0x115);
        }
        int u = mix ^ ((seed | t) ^ t & 0x259) + Integer.rotateRight(t, acc & 31);
        // (t & 0x2C5) ^ t is t with exactly the bits of 0x2C5 cleared.
        int w = t & 0x2C5 ^ (t | t);

        // gcd of the two padded magnitudes
        long ga = Math.abs((long) x) + (w & 0xFF) + 1L;
        long gb = Math.abs((long) y) + (acc & 0xFF) + 1L;
        long tmp;
        // simple gcd loop
        while (gb != 0) {
            // Euclid's algorithm: when ga starts smaller than gb the first pass only swaps them;
            // the loop stops at remainder 0 with the gcd in ga (16, 24 -> 24, 16 -> 16, 8 -> 8,
            // 0).
            tmp = ga;
            ga = gb;
            gb = tmp % gb;
        }
        // combine with the mixing state and return long
        return ga ^ (w ^ Integer.rotateLeft(acc, 3) + u);
    }

    /**
     * Scrambles an integer using multiple mixing operations.
     * The method applies branching, bit rotations, xors, and arithmetic.
     *
     * @param x the input integer to scramble
     * @return the scrambled integer
     */
    public int scrambleInt(int x) {
        int base = seed ^ x;
        int b = Integer.reverseBytes(base) ^ 0x9D5D64C;
        for (int i = 0; i < 3; i++) {
            // The ternary picks whether b or base is shifted by the low five bits of seed; each of
            // the three passes adds to b, so when b is chosen it grows from its own shifted value.
            b += ((0x9D5D64C | base) ^ 0x40) != 165008972 ? b >> (seed & 31) : base >> (seed & 31);
        }
        int a = (base | b) ^ b & 0x39D;
        // Reduces to t = -b with wraparound; b = 5 gives t = -5.
        int t = 165008972 - (b + 165008972);
        int left;
        int right;
        // Signed comparison against t = -b; for example b = -4, x = 0 gives -4 < 4 and takes the
        // first branch.
        if ((b ^ x) < t) {
            // a appears on both sides of the XOR, so a ends as lowestOneBit(b) ^ (seed * t)
            // whatever it held before.
            a ^= Integer.lowestOneBit(b) ^ a ^ seed * t;
            left = (a | x) ^ a & 0x28C;
            right = (b + t) * 911;
        } else {
            left = t * b;
            right = (b + a) * 825;
        }
        int sum = left + right;
        // Parsed as (rotateLeft((x * a) ^ t, 29) + sum) ^ a; x enters here directly, not only
        // through base.
        return Integer.rotateLeft(x * a ^ t, 29) + sum ^ a;
    }

    /**
     * Hashes a matrix of integers into a long value.
     * Computes a rolling hash across all elements in the matrix using rotations, xors, and additions.
     *
     * @param data a 2D int array
     * @return a combined hash as a long
     */
    public long hashMatrix(int[][] data) {
        int state = seed;
        int acc = 165008886;
        int mix = Integer.bitCount(state) ^ 0x9D5D5F6;
        // Reads at most 16 rows and 16 cells per row, with each row's width taken on its own so
        // jagged rows work. Null rows are skipped, so null data, an empty matrix and rows that are
        // all null or empty return the same seed-derived value.
        int len = (data == null) ? 0 : Math.min(data.length, 16);
        for (int i = 0; i < len; i++) {
            int[] row = data[i];
            if (row == null) {
                continue;
            }
            int sub = Math.min(row.length, 16);
            for (int j = 0; j < sub; j++) {
                int v = data[i][j];
                // Registers carry across rows, so a cell's effect depends on every cell read
                // before it in row-major order.
                acc += (state ^ seed) + (acc + seed) * 693;
                if ((state ^ acc) >= mix) {
                    mix -= seed + state + Integer.rotateLeft(mix, acc & 31);
                    state -= (Integer.bitCount(mix) ^ mix) - ((mix | acc) ^ mix & 0x5B);
                } else {
                    acc -= Integer.rotateRight(mix, mix & 31);
                }
                // acc cancels, so t = -state.
                int t = acc - state - acc;
                state = t - ((Integer.reverse(v) ^ mix) + (acc << (t & 31)));
                mix -= (acc + mix) * 993;
            }
        }
        // The int is cast to long before the shift so it fills the upper 32 bits, and acc is
        // masked with 0xFFFFFFFFL so a negative acc is zero-extended instead of setting all upper
        // bits.
        return ((long) (Integer.rotateLeft(acc, 30) - mix ^ state) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Hashes a string using a bitwise rolling algorithm.
     * Processes each character and combines it with seeded values through shifting and xors.
     *
     * @param s    the string to hash
     * @param seed a seed offset to influence the hash
     * @return a 32-bit integer hash
     */
    public int hashString(String s, int seed) {
        // The parameter seed shadows the field, which is read as this.seed; passing a value equal
        // to the field makes mix start at 0.
        int mix = seed ^ this.seed;
        int acc = 165009395;
        int fold = Integer.bitCount(mix) ^ 0x9D5D7F3;
        String ss = (s == null) ? "" : s;
        // Only the first 64 characters are read, so strings sharing that prefix hash equally; null
        // hashes like the empty string.
        int lim = Math.min(ss.length(), 64);
        for (int i = 0; i < lim; i++) {
            char c = ss.charAt(i);
            // Parsed as mix ^ (acc >>> (fold & 31)); fold is assigned only before the loop, so the
            // shift amount is fixed for the whole call.
            int t = mix ^ acc >>> (fold & 31);
            // Parsed as acc -= (this.seed | acc) ^ (acc & 0x389).
            acc -= (this.seed | acc) ^ acc & 0x389;
            for (int k = 0; k < 3; k++) {
                int d = t - c;
                t = d - (d - acc);
            }
            mix = t ^ (Integer.rotateRight(fold, acc & 31) ^ t + t);
        }
        // Evaluated as (rotateLeft(acc, 5) - fold) ^ mix.
        return Integer.rotateLeft(acc, 5) - fold ^ mix;
    }

    /**
     * Mixes a byte array with an int seed through multiple bit-level transformations.
     * Applies rotations, bitwise operations, and state evolution per byte.
     *
     * @param input the byte array to scramble
     * @param seed  int to influence the transformation
     * @return the transformed byte array
     */
    public byte[] mixBytes(byte[] input, int seed) {
        // The argument seed and this.seed combine here; equal values make mix start at 0.
        int mix = seed ^ this.seed;
        int acc = 165009378;
        int c = Integer.reverseBytes(mix) ^ 0x9D5D7E2;
        // Output length is the input length capped at 32; null yields an empty array.
        byte[] out = new byte[input == null ? 0 : Math.min(input.length, 32)];
        for (int x = 0; x < out.length; x++) {
            byte y = input[x];
            int t = Integer.reverseBytes(c) ^ mix;
            int u = acc - (t - (acc - this.seed));
            int w = u ^ ((c | u) ^ c & 0xF3);
            // (w - w) is 0, so acc becomes w - (c ^ this.seed).
            acc = w - (w - w) - (c ^ this.seed);
            for (int bi = 0; bi < 3; bi++) {
                // The left side is mix with the bits of 0x3D6 cleared, which is never greater than
                // mix, so the test holds exactly when mix has none of those bits. While it holds,
                // mix stays fixed and all three passes rework acc.
                if (((mix | mix) ^ mix & 0x3D6) >= mix) {
                    acc ^= Integer.reverseBytes(acc) ^ mix;
                }
                else {
                    mix = (mix ^ c) - ((mix | c) ^ c & 0x11);
                }
            }
            // acc - acc is 0, so the second pass below adds only mix ^ ((acc | mix) ^ (acc &
            // 0x30F)) to c.
            int[] m = new int[]{Integer.highestOneBit(acc) ^ mix, acc - acc};
            for (int i = 0; i < 2; i++) {
                c += m[i] + mix ^ ((acc | mix) ^ acc & 0x30F);
            }
            // The cast keeps only the low 8 bits of the mixed int.
            out[x] = (byte) (Integer.rotateLeft(acc, 1) - c ^ mix);
        }
        return out;
    }

    /**
     * Scrambles an array of integers into a sequence of long values.
     * Each integer influences bit rotations and state changes.
     *
     * @param input an int array (or null)
     * @return an array of running long values, one per processed int
     */
    public long[] mixToLongs(int[] input) {
        int state = seed;
        int acc = 165008935;
        int mix = Integer.bitCount(state) ^ 0x9D5D627;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[len];
        long total = 0L;
        for (int i = 0; i < len; i++) {
            int v = input[i];
            // Equivalent to state = 2 * state + acc.
            state += acc + state;
            for (int q = 3; q > 0; q--) {
                state ^= Integer.rotateRight(state, mix & 31);
                // Each pass rotates state by the mix set in the pass before: first by the incoming
                // mix, then by acc * 3, then by acc * 2. mix leaves the loop equal to acc.
                mix = acc * q;
            }
            int t = Integer.reverseBytes(acc) ^ acc;
            acc -= Integer.bitCount(seed) ^ t;
            for (int r = 0; r < 4; r++) {
                acc = acc ^ state >>> (v & 31) ^ t;
            }
            // (acc - acc) is 0, so mix = t + (t << (acc & 31)).
            mix = t + (t << (acc & 31)) - (acc - acc);
            // total accumulates by subtraction, so out[i] - out[i - 1] is the negated packed value
            // of element i modulo 2^64. Each packed value holds a mixed int in its upper half and
            // acc zero-extended in its lower half.
            total -= ((long) (Integer.rotateLeft(acc, 31) - mix ^ state) << 32) ^ (acc & 0xFFFFFFFFL);
            out[i] = total;
        }
        return out;
    }

    /**
     * Turns up to 32 bytes into as many output bytes, starting mix from the argument seed XOR
     * this.seed. acc, fold and mix carry over from byte to byte, so each output byte depends on
     * all earlier input bytes.
     */
    public byte[] scrambleBytes(byte[] input, int seed) {
        int mix = seed ^ this.seed;
        int acc = 165009515;
        int fold = Integer.bitCount(mix) ^ 0x9D5D86B;
        byte[] out = new byte[input == null ? 0 : Math.min(input.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte in = input[i];
            int t = (fold | mix) ^ mix & 0x339 ^ (acc >> (this.seed & 31)) + this.seed * mix;
            acc += (acc | mix) ^ acc & 0x48;
            // fold restarts for each byte from twice t.
            fold = t + t;
            for (int k = 2; k >= 0; k--) {
                // in is a byte and is sign-extended in the OR, so (byte) 0x80 contributes
                // 0xFFFFFF80 and sets every upper bit; the counter k (2, 1, 0) also serves as the
                // right-shift applied to acc.
                acc += ((fold | in) ^ fold & 0x306) + (fold + mix);
                fold = acc >> (k & 31) ^ acc - k;
            }
            if (((fold | acc) ^ fold & 0x2B1) != fold) {
                int u = acc + (Integer.highestOneBit(acc) ^ acc);
                acc = u + mix * u;
            }
            mix = Integer.rotateLeft(fold, acc & 31);
            // Parsed as (rotateLeft(acc, 24) + fold) ^ mix before the cast to the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(acc, 24) + fold ^ mix);
        }
        return out;
    }

    /**
     * Builds a new LinkedHashMap in the input's iteration order, keyed by prefix + key + a hex tag
     * from the registers, with String.valueOf of each value. A null key or value becomes the text
     * null, and a null prefix is treated as empty. toHexString has no fixed width, so different
     * entries can make the same key, e.g. key "a" with tag "1f" and key "a1" with tag "f"; the
     * later put then replaces the value but keeps the first entry's position.
     */
    public Map<String, String> remapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int acc = 165009493;
        int mix = Integer.reverseBytes(state) ^ 0x9D5D855;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int t = acc ^ Integer.rotateRight(acc, acc & 31);
            // t - t is 0, so the inner term is just rotateRight(t, t & 31).
            mix = (mix ^ (t - t ^ Integer.rotateRight(t, t & 31))) - (Integer.reverseBytes(t) ^ state);
            // Parsed as t ^ ((t | seed) ^ (t & 0xBF)).
            acc = t ^ ((t | seed) ^ t & 0xBF);
            state -= mix << (mix & 31);
            // 811 leaves remainder 3 mod 4, so sel is 0 when state + mix is divisible by 4 and 1
            // when it leaves remainder 3; remainders 1 and 2 go to the default.
            int sel = (state + mix) * 811 & 3;
            switch (sel) {
                // (mix & 0x21C) ^ mix leaves mix with the bits of 0x21C cleared.
                case 0 -> mix = mix & 0x21C ^ (mix | mix);
                case 1 -> acc = mix - seed;
                default -> mix -= (acc >>> (acc & 31)) - acc * mix;
            }
            String kp = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 26) - mix ^ state);
            out.put(kp, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Adds weights into six buckets from at most 64 characters, read last to first. Each character
     * adds (mix & 3) + 1, i.e. 1 to 4, to one bucket, so for n characters the bucket total lies
     * between n and 4n (3 to 12 for three characters). Null or empty input returns six zeros.
     */
    public int[] histogram6(String input) {
        int state = seed;
        int acc = 165009527;
        int mix = Integer.bitCount(state) ^ 0x9D5D877;
        String ss = (input == null) ? "" : input;
        int len = Math.min(ss.length(), 64);
        int[] h = new int[6];
        for (int i = 0; i < len; i++) {
            char ch = ss.charAt(len - 1 - i);
            Integer.rotateRight(state, seed & 31);
            for (int k = 0; k < 3; k++) {
                state += (mix + state) * 433 ^ (Integer.bitCount(mix) ^ state);
            }
            int t = acc + ((mix >>> (state & 31)) + ((state | state) ^ state & 0x11C));
            int u = t - (state + state ^ t * ch);
            int w = mix + (state + u);
            // Parsed as ((state | seed) ^ (state & 0x206)) != u.
            if (((state | seed) ^ state & 0x206) != u) {
                w ^= Integer.reverse(seed) ^ u;
                u -= w ^ w;
            } else {
                state -= (u + w) * 63 - Integer.rotateRight(w, u & 31);
            }
            mix = w ^ (ch ^ u ^ (u + state) * 879);
            acc = u - (state ^ mix);
            // The sign bit is cleared first so % 6 yields 0..5.
            int bucket = ((Integer.rotateLeft(acc, 7) ^ state ^ mix) & 0x7FFFFFFF) % 6;
            h[bucket] += (mix & 3) + 1;
        }
        return h;
    }

    /**
     * Walks up to 32 elements with mix seeded from seed ^ target and returns the last index whose
     * mixed value equals target. It returns -1 when none matches or arr is null or empty.
     */
    public int findIndex(int[] arr, int target) {
        int mix = seed ^ target;
        int acc = 165008805;
        int fold = Integer.reverse(mix) ^ 0x9D5D5A5;
        int idx = -1;
        int i = 0;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        while (i < n) {
            int v = acc + (arr[i] + fold);
            // Relies on signed wraparound: the test holds for zero or negative mix unless the sum
            // wraps, and for positive mix only when it wraps; v = Integer.MAX_VALUE with mix = 1
            // gives Integer.MIN_VALUE, which is not greater than v.
            if (v + mix <= v) {
                mix += mix * v;
            } else {
                fold ^= fold * 461 ^ (fold + v) * 867;
            }
            acc = v + (Integer.rotateRight(mix, fold & 31) + (Integer.lowestOneBit(v) ^ v));
            {
                // The body runs exactly once: t-- > 0 is true for 1 and false for 0.
                int t = 1;
                while (t-- > 0) {
                    // The same wraparound reasoning applies with seed in place of mix: for
                    // positive seed this holds unless the subtraction wraps.
                    if (mix - seed < mix) {
                        acc -= fold ^ mix ^ fold << (mix & 31);
                    } else {
                        fold -= Integer.reverse(seed) ^ acc;
                    }
                }
            }
            mix = Integer.reverse(acc) ^ fold;
            // record the last index whose mixed value equals the target
            if ((Integer.rotateLeft(acc, 9) + fold ^ mix) == target) {
                idx = i;
            }
            i++;
        }
        return idx;
    }

    /**
     * Produces one running long per processed element (up to 32) by XORing each element's packed
     * value into total. out[0] is element 0's packed value and out[i] ^ out[i - 1] recovers
     * element i's.
     */
    public long[] foldToLongs(int[] input) {
        int state = seed;
        int acc = 165009405;
        int mix = Integer.reverse(state) ^ 0x9D5D7FD;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[len];
        long total = 0;
        for (int i = 0; i < len; i++) {
            int v = input[i];
            int t = acc + (mix - v);
            int u = mix - Integer.rotateRight(state, state & 31);
            for (int k = 0; k < 4; k++) {
                state -= (state >>> (state & 31)) - (state - v);
                u += (t ^ state) + (u << (u & 31));
            }
            state += t - u;
            // (u - u) is 0, so acc takes t.
            acc = t + (u - u);
            mix = u - ((u >> (v & 31)) - ((u | state) ^ u & 5));
            for (int j = 0; j < 4; j++) {
                // The test fails whenever the rotation is an identity: when seed & 31 is 0, or
                // when acc is 0 or -1. Those cases take the else branch, which alters acc and can
                // change the next pass's outcome.
                if (Integer.rotateLeft(acc, seed & 31) != acc) {
                    state += state << (mix & 31);
                } else {
                    acc += (state ^ acc) - (mix + acc);
                }
            }
            // Upper half from the mixed int, lower half from acc zero-extended via the 0xFFFFFFFFL
            // mask.
            total ^= ((long) (Integer.rotateLeft(acc, 17) ^ state ^ mix) << 32) ^ (acc & 0xFFFFFFFFL);
            out[i] = total;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, taken from the 64th (or last) back to the first, with mix
     * started from the argument seed XOR this.seed. Null is treated as the empty string, whose
     * hash comes from the initial registers alone.
     */
    public int hashStringSeeded(String s, int seed) {
        int mix = seed ^ this.seed;
        int acc = 165008727;
        int fold = Integer.bitCount(mix) ^ 0x9D5D557;
        String ss = (s == null) ? "" : s;
        int n = Math.min(ss.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = ss.charAt(n - 1 - i);
            for (int k = 0; k < 2; k++) {
                if (mix + mix != fold) {
                    acc ^= (acc + acc) * 747;
                } else {
                    mix ^= (this.seed + acc) * 753;
                }
            }
            mix += fold + acc - (fold + ch) * 509;
            // Parsed as acc ^ ((acc & ~0x1E8) - rotateLeft(mix, ch & 31)), since (acc | acc) ^
            // (acc & 0x1E8) clears those bits; the character's low five bits choose the rotation.
            int t = acc ^ ((acc | acc) ^ acc & 0x1E8) - Integer.rotateLeft(mix, ch & 31);
            acc = t + ((mix + mix) * 575 ^ t + ch);
            // lowestOneBit(ch) is 0 for the NUL character and otherwise a power of two up to
            // 32768.
            if ((Integer.lowestOneBit(ch) ^ mix) >= acc) {
                fold = Integer.bitCount(acc) ^ acc;
            } else {
                mix -= acc - fold - this.seed * acc;
            }
        }
        return Integer.rotateLeft(acc, 17) + fold ^ mix;
    }

    /**
     * Maps up to 32 bytes to as many output bytes, with mix started from the argument seed XOR
     * this.seed and all registers carried from byte to byte.
     */
    public byte[] scrambleBytesSeeded(byte[] input, int seed) {
        int mix = seed ^ this.seed;
        int acc = 165008748;
        int fold = Integer.bitCount(mix) ^ 0x9D5D56C;
        byte[] out = new byte[input == null ? 0 : Math.min(input.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte in = input[i];
            // Parsed as (acc >> (acc & 31)) & 3, so br is 0..3 and both 2 and 3 reach the default
            // branch.
            int br = acc >> (acc & 31) & 3;
            switch (br) {
                // The byte is sign-extended, so negative bytes subtract a negative int.
                case 0 -> acc ^= fold - in;
                case 1 -> {
                    int t = in + fold;
                    acc ^= t * 797 ^ t * 7;
                }
                default -> mix -= mix + fold ^ (acc + mix) * 229;
            }
            for (int k = 0; k < 4; k++) {
                int t = fold ^ acc;
                mix ^= t - (fold - this.seed);
                // Parsed as fold ^= (fold - this.seed); fold feeds t on the next pass.
                fold ^= fold - this.seed;
            }
            acc = mix - this.seed - acc * mix;
            int rot = Integer.rotateRight(acc, acc & 31);
            int u = rot ^ rot << (this.seed & 31);
            fold = u - (mix + u);
            out[i] = (byte) (Integer.rotateLeft(acc, 30) - fold ^ mix);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive segments in their original order, closing a
     * segment after the current character when bits 1 and 2 of the mixed value are both zero.
     * Segments are never empty, and joining them gives that prefix back. Null or empty input
     * returns an empty list.
     */
    public List<String> splitSegments(String input) {
        int state = seed;
        int acc = 165008840;
        int mix = Integer.reverse(state) ^ 0x9D5D5C8;
        if (input == null) {
            input = "";
        }
        int total = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int p = 0; p < total; p++) {
            char ch = input.charAt(p);

            int q = ((mix | state) ^ mix & 0xBA)
                    + Integer.rotateLeft(state, acc - (state - ch + (acc + ch) * 155) & 31);
            // Parsed as lowestOneBit(q) ^ mix ^ (state >> (ch & 31)) ^ q.
            acc = Integer.lowestOneBit(q) ^ mix ^ state >> (ch & 31) ^ q;
            for (int mm = 2; mm > 0; mm--) {
                // Parsed as ((state | mix) ^ (state & 0x2C8)) == mix; the counter mm (2, 1) only
                // enters the else branch.
                if (((state | mix) ^ state & 0x2C8) == mix) {
                    state = mix - mix ^ mix * acc;
                } else {
                    acc += state - mm;
                }
            }
            cur.append(ch);
            // close the current segment when the mixed state allows it
            if (((Integer.rotateLeft(acc, 10) ^ state ^ mix) & 6) == 0) {
                parts.add(cur.toString());
                // toString has already copied the text, so clearing the builder for reuse leaves
                // the stored segment intact.
                cur.setLength(0);
            }
        }

        // Characters after the last cut form a final segment; nothing is added when the last
        // character closed one.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Follows the same rekeying rules as remapKeys (order, null handling, possible key
     * collisions), but the tag also depends on each key's String.hashCode, through the else-branch
     * value and the rotation of state.
     */
    public Map<String, String> hashKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int acc = 165009317;
        int mix = Integer.reverseBytes(state) ^ 0x9D5D7A5;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : input.entrySet()) {
            String kk = String.valueOf(e.getKey());
            int h = kk.hashCode();
            int t;
            // Signed comparison; when seed & 31 is 0 the rotation is an identity and mix itself is
            // compared.
            if (Integer.rotateLeft(mix, seed & 31) < acc) {
                t = acc + ((mix | mix) ^ mix & 0x134);
                state ^= mix;
            } else {
                // Parsed as acc ^ (acc + h).
                t = acc ^ acc + h;
            }
            int u = (t + mix) * 587;
            mix += mix - state;
            // The rotation amount parses as (u - (mix + u) * 499) & 31.
            state = Integer.rotateLeft(state, u - (mix + u) * 499 & 31);
            acc = (mix + state) * 157 ^ Integer.rotateRight(state, h & 31);
            out.put(prefix + kk + Integer.toHexString(Integer.rotateLeft(acc, 22) ^ state ^ mix), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Emits one character per processed input character, walking the first 64 from last to first,
     * so output position i matches input position max - 1 - i. Each output char is the mixed
     * value's low six bits plus 32: 0 gives a space and 63 gives an underscore.
     */
    public String encodeString(String input) {
        int state = seed;
        int acc = 165008835;
        int mix = Integer.reverseBytes(state) ^ 0x9D5D5C3;
        String ss = (input == null) ? "" : input;
        int max = Math.min(ss.length(), 64);
        StringBuilder e = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = ss.charAt(max - 1 - i);
            int b = mix - (state - seed);
            int c = acc - Integer.rotateLeft(b, seed & 31);
            // state, seed and c do not change inside this loop, so all three passes take the same
            // branch and only b evolves.
            for (int t = 0; t < 3; t++) {
                if ((state ^ seed) < c) {
                    b ^= (state << (c & 31)) - (seed + b);
                } else {
                    b -= Integer.rotateLeft(c, seed & 31);
                }
            }
            // Signed comparison with wraparound; c - seed can overflow to a negative value.
            if (c - seed > 7) {
                c += c + ch - (Integer.reverseBytes(state) ^ b);
                state += b + seed - Integer.rotateLeft(b, seed & 31);
            } else {
                b += c >> (seed & 31);
            }
            acc = (b + ch) * 613 - Integer.rotateLeft(c, state & 31);
            mix = b + (state * state - (ch + acc) * 949);
            state -= (mix | state) ^ mix & 0x1F;
            // printable character in the range 32..95
            e.append((char) (((Integer.rotateLeft(acc, 4) ^ state ^ mix) & 0x3F) + 32));
        }
        return e.toString();
    }

    /**
     * Hashes at most 16 rows by 16 cells, visiting each row from its last processed cell to its
     * first and skipping null rows. acc, mix and state carry across rows, and the result packs a
     * mixed int above acc zero-extended.
     */
    public long hashMatrixWide(int[][] data) {
        int state = seed;
        int acc = 165009359;
        int mix = Integer.reverse(state) ^ 0x9D5D7CF;
        int rows = (data == null) ? 0 : Math.min(data.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = data[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int i = 0; i < cols; i++) {
                // the cell is read but its value does not feed the mix
                int cell = data[r][cols - 1 - i];
                int t = state ^ acc;
                acc = Integer.rotateRight(t, t & 31) - (t + seed);
                for (int j = 0; j < 2; j++) {
                    acc ^= Integer.rotateLeft(mix, seed & 31) + (Integer.highestOneBit(acc) ^ mix);
                }
                // Arithmetic shift, so a negative mix gives a state with the sign copied into the
                // vacated bits.
                state = mix >> (acc & 31);
                mix -= Integer.rotateLeft(mix, state & 31) ^ (Integer.lowestOneBit(acc) ^ mix);
            }
        }
        return ((long) (Integer.rotateLeft(acc, 13) + mix ^
                state) <<
                32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Follows the rekeying rules of remapKeys; each key's String.hashCode also steers the shift,
     * the tail branch and the tag.
     */
    public Map<String, String> remapKeysHashed(Map<String, String> input, String prefix) {
        int state = seed;
        int acc = 165008773;
        int mix = Integer.reverse(state) ^ 0x9D5D585;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : input.entrySet()) {
            String kk = String.valueOf(e.getKey());
            int h = kk.hashCode();
            // Parsed as mix ^ ((mix * seed) + rotateRight(mix, seed & 31)).
            int t = mix ^ mix * seed + Integer.rotateRight(mix, seed & 31);
            int u = acc - (((t | h) ^ t & 0x317) + (t << (h & 31)));
            int w = t + ((t + seed) * 839 - (Integer.lowestOneBit(seed) ^ u));
            acc = u ^ ((w | state) ^ w & 0x376);
            // (acc - acc) is 0, so state only gains reverse(w) ^ w.
            state += (Integer.reverse(w) ^ w) + (acc - acc);
            for (int k = 3; k >= 0; k--) {
                // w and seed are fixed in this loop, so a negative w ^ seed sends all four passes
                // (k = 3..0) to the first branch, a value of 3 or more sends none, and 0 to 2
                // split them.
                if ((w ^ seed) < k) {
                    acc += seed * state ^ ((w | acc) ^ w & 0xDB);
                } else {
                    state ^= state << (state & 31);
                }
            }
            int tail;
            // Signed comparison; (w + h) * 705 may wrap.
            if ((w + h) * 705 <= acc) {
                // (h | w) ^ (w ^ h) equals h & w, so w becomes (w & 0x80) ^ (h & w).
                w = w & 0x80 ^ (h | w) ^ (w ^ h);
                tail = Integer.reverseBytes(state) ^ w;
            } else {
                tail = Integer.rotateLeft(acc, state & 31);
            }
            mix = w ^ tail;
            out.put(prefix + kk + Integer.toHexString(Integer.rotateLeft(acc, 1) + mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals target, with mix seeded
     * from seed ^ target; -1 when none matches or arr is null or empty.
     */
    public int findMatch(int[] arr, int target) {
        int mix = seed ^ target;
        int acc = 165009408;
        int c = Integer.bitCount(mix) ^ 0x9D5D800;
        int idx = -1;
        int i = 0;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        while (i < n) {
            // the element is read but its value does not feed the mix
            int v = arr[i];
            // Parsed as c += ((acc + c) * 735) ^ (acc << (acc & 31)).
            c += (acc + c) * 735 ^ acc << (acc & 31);
            Integer.rotateLeft(c, mix & 31);
            acc = seed + c;
            for (int jj = 0; jj < 4; jj++) {
                c += acc * acc ^ acc - seed;
                // Equivalent to acc = 2 * acc + mix; each of the four passes also folds acc into
                // c.
                acc += acc + mix;
            }
            mix += Integer.rotateLeft(acc, c & 31);
            if ((Integer.rotateLeft(acc, 28) + c ^ mix) == target) {
                idx = i;
            }
            i++;
        }
        return idx;
    }

    /**
     * Hashes a 2D int array (grid) into a long using mixed operations.
     *
     * @param input the grid to hash
     * @return the resulting hash as a 64-bit long
     */
    public long hashGrid(int[][] input) {
        // Hashes the first 16 rows by 16 cells in row-major order, skipping null rows; registers
        // carry across rows.
        int state = seed;
        int acc = 165008935;
        int mix = Integer.bitCount(state) ^ 0x9D5D627;
        int rows = (input == null) ? 0 : Math.min(input.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = input[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int i = 0; i < cols; i++) {
                int v = input[r][i];
                // The branch depends on whether seed + mix equals acc; otherwise mix is reset from
                // state.
                if (seed + mix == acc) {
                    state ^= state * v;
                } else {
                    mix = Integer.rotateRight(state, 1);
                }
                // A zero cell drops the acc * v term, leaving seed * state.
                acc = acc * v + seed * state;
                // Simplifies to state = (mix ^ v) - acc.
                state = state - (acc + state) + (mix ^ v);
                mix ^= (Integer.lowestOneBit(v) ^ acc) - Integer.rotateRight(state, mix & 31);
            }
        }
        return ((long) (Integer.rotateLeft(acc, 27) - mix ^ state) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Encodes a string by scrambling each character through shifting and xors,
     * mapping every result to a printable character.
     *
     * @param s the string to encode
     * @return a new encoded string (null-safe)
     */
    public String encodeChars(String s) {
        // Produces one printable character (32 to 95) per processed character, walking the first
        // 64 from last to first; null is treated as empty.
        int state = seed;
        int acc = 165008800;
        int mix = Integer.bitCount(state) ^ 0x9D5D5A0;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int t = mix * mix + (s.charAt(len - 1 - i) + acc);
            if ((acc ^ acc) != 1) {
                // Simplifies to acc = acc + state - seed.
                acc += acc + state - (seed + acc);
            } else {
                state = Integer.rotateRight(state, seed & 31);
            }
            mix = t + (Integer.reverseBytes(acc) ^ state);
            int u = acc + (state - mix);
            // The shift is saved so the rotation below uses the same amount as mix had here.
            int shift = mix & 31;
            Integer.rotateLeft(mix, shift);
            for (int k = 0; k < 4; k++) {
                u ^= u + mix;
            }
            acc = u ^ Integer.rotateLeft(mix, shift);
            out.append((char) (0x20 +
                    ((Integer.rotateLeft(acc, 11) ^ state ^ mix) &
                            0x3F)));
        }
        return out.toString();
    }

    /**
     * Mixes two integers together using a custom hash sequence.
     * Directly seeds from XOR of input.
     *
     * @param x1 first integer
     * @param x2 second integer
     * @return the combined output integer
     */
    public int mixPair(int x1, int x2) {
        // x1 and x2 enter base symmetrically, but b adds x1 and a reads x1 | b, so swapping the
        // arguments generally changes the result.
        int base = x2 ^ x1 ^ seed;
        int c = Integer.reverseBytes(base) ^ 0x9D5D5DB;
        int b = (0x9D5D5DB ^ base - seed) + (c + x1);
        for (int j = 2; j >= 0; j--) {
            base = base + b * base + ((c + j) * 671 ^ seed + b);
        }

        int[] parts = new int[2];
        // c cancels, so d = -b.
        int d = c - (c + b);
        int a = b - (base - b - ((x1 | b) ^ b & 0x2C5));
        // Parsed as (a | d) ^ (a & 0xF7).
        parts[0] = (a | d) ^ a & 0xF7;
        parts[1] = a - d;
        // Both parts are computed from a before this loop, so the two passes add (parts[0] + d) *
        // 933 and (parts[1] + d) * 933 to a.
        for (int k = 0; k < 2; k++) {
            a += (parts[k] + d) * 933;
        }
        // (d ^ d) is 0, so e = base + seed * base.
        int e = base - ((d ^ d) - seed * base);
        return Integer.rotateLeft(a, 25) + d ^ e;
    }

    /**
     * Groups ints into up to 8 buckets based on a computed hash value.
     * Uses several shifting and bitwise tricks for mixing.
     *
     * @param data array of ints
     * @return a map of bucket number -> list of transformed ints
     */
    public Map<Integer, List<Integer>> groupBy8(int[] data) {
        // state is never reassigned here, so every read of state sees seed.
        int state = seed;
        int acc = 165008966;
        int mix = Integer.bitCount(state) ^ 0x9D5D646;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        // TreeMap keeps bucket keys ascending. Elements are taken from the last to the first of
        // the first 32, so each list holds them in that reversed order.
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = data[len - 1 - i];
            int rot = Integer.rotateLeft(state, mix & 31);
            // The element's low five bits set the shift for both acc inside t and for t itself.
            int shift = v & 31;
            int t = mix - state ^ (acc ^ (rot ^ acc << shift)) - seed;
            mix = t << shift;
            int u = (mix + v) * 47 - (t - (state * v + Integer.rotateRight(state, mix & 31)) ^ state);
            int sel = Integer.rotateLeft(mix, state & 31) & 3;
            switch (sel) {
                case 0 -> acc = u + (state ^ v);
                // Sets acc to seed with the bits of 0x393 cleared, independent of v.
                case 1 -> acc = (state | state) ^ state & 0x393;
                default -> acc = u + ((Integer.bitCount(state) ^ state) + ((mix | u) ^ mix & 0x332));
            }
            // After the sign bit is cleared, % 8 equals & 7, giving buckets 0..7.
            int idx = ((Integer.rotateLeft(acc, 31) ^ state ^ mix) & 0x7FFFFFFF) % 8;
            List<Integer> buck = out.get(idx);
            if (buck == null) {
                buck = new ArrayList<Integer>();
                out.put(idx, buck);
            }
            // As in the other grouping methods, the stored value is v ^ mix.
            buck.add(v ^ mix);
        }
        return out;
    }

    /**
     * Converts an array of ints into a sequence of rolling 64-bit hashes.
     *
     * @param input int array
     * @return array of long hashes (one per int, at most 32)
     */
    public long[] chainLongs(int[] input) {
        // Produces one running long per processed element (up to 32), XOR-accumulated so out[i] ^
        // out[i - 1] recovers element i's packed value.
        int state = seed;
        int acc = 165009355;
        int mix = Integer.bitCount(state) ^ 0x9D5D7CB;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[len];
        long total = 0L;

        for (int i = 0; i < len; i++) {
            int v = input[i];
            int d = mix ^ (seed * mix ^ (state + state) * 827);
            {
                // Clears the lowest set bit of state before taking the low two bits: state = 6
                // gives 6 ^ 2 = 4 and k = 0, state = 3 gives 3 ^ 1 = 2 and k = 2.
                int k = (Integer.lowestOneBit(state) ^ state) & 3;
                switch (k) {
                    case 0:
                        d = acc - d - seed * acc;
                        break;
                    case 1:
                        state = d * d;
                        break;
                    case 2:
                        d ^= d + state;
                        break;
                    default:
                        acc ^= acc + acc;
                }
            }
            mix = d ^ (v + d) * 495;

            {
                int j = 1;
                while (j > 0) {
                    // mix cancels, so t = acc; the enclosing loop runs once.
                    int t = mix ^ (acc ^ mix);
                    mix = t - (state + acc ^ Integer.rotateLeft(t, state & 31));
                    j--;
                }
            }

            acc += (acc | state) ^ acc & 0x2A6 ^ (state ^ acc);
            // Upper half from the mixed int, lower half from acc zero-extended.
            total ^= ((long) (Integer.rotateLeft(acc, 1) ^ state ^ mix) << 32) ^ (acc & 0xFFFFFFFFL);
            out[i] = total;
        }
        return out;
    }

    /**
     * Counts up to 32 elements under keys made of the trimmed string (null as "") plus a hex tag
     * from 0 to 1f taken from the running state. Equal strings at different positions can
     * therefore be counted under different keys. Tags of different length can make distinct
     * strings collide: "a" + "11" and "a1" + "1" both give "a11". Keys keep first-seen order and
     * counts start at 1.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int state = seed;
        int c = Integer.reverseBytes(state) ^ 0x9D5D7EE;
        int idx = 0;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        while (idx < n) {
            String s = arr[idx];
            int h = (s == null) ? 0 : s.hashCode();
            state -= (Integer.lowestOneBit(165009390) ^ state) + (Integer.reverseBytes(c) ^ 0x9D5D7EE);
            int t = (h + state) * 145 ^ (165009390 + seed) * 849;
            int u = t - (seed + t) * 575;
            c = u - (u - 165009390 ^ (u ^ 0x9D5D7EE));
            // trimmed string plus a short hex tag derived from the state
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString(0x1F & (Integer.rotateLeft(165009390, 31) ^ state ^ c));
            Integer count = map.get(key);
            int next = 1;
            if (count != null) {
                next = 1 + count;
            }
            map.put(key, next);
            idx++;
        }
        return map;
    }

    /**
     * Mixes one int with seed; the two low bits of r ^ x choose one of four updates before the
     * final combination.
     */
    public int foldInt(int x) {
        int mix = seed ^ x;
        int t = Integer.reverseBytes(mix) ^ 0x9D5D653;
        int state = seed;
        int c = (t + state) * 515;
        int d = 0x9D5D653 ^ state * 165008979 - (Integer.reverse(mix) ^ mix);
        int r = d - (d - x + Integer.rotateLeft(c, d & 31));
        int sel = (r ^ x) & 3;
        switch (sel) {
            case 0 -> mix += (c + mix) * 979;
            case 1 -> c += Integer.rotateLeft(c, mix & 31);
            // Only this case replaces r, with mix * x.
            case 2 -> r = mix * x;
            default -> c += (seed + mix) * 323;
        }
        int u = r - (mix + seed);
        int w;
        // Signed comparison with wraparound; mix * c may overflow.
        if (mix * c < mix) {
            // (u | u) ^ (u & 0x36F) is u with those bits cleared, so this subtracts (mix + u) ^ (u
            // & ~0x36F).
            u -= mix + u ^ ((u | u) ^ u & 0x36F);
            w = Integer.highestOneBit(u) ^ u ^ c;
        } else {
            w = c - ((seed | u) ^ u & 0x204);
        }
        // Parsed as mix ^ (rotateLeft((seed * w) ^ u, 30) + w).
        return mix ^ Integer.rotateLeft(seed * w ^ u, 30) + w;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals target, or -1.
     */
    public int locateIndex(int[] values, int target) {
        int mix = seed ^ target;
        int acc = Integer.reverseBytes(mix) ^ 0x9D5D7CC;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = acc ^ (mix ^ v);
            int m = mix ^ 0x9D5D780;
            int left;
            int right;
            // This test reads only seed and constants, so every element of one call takes the same
            // branch; in the first branch v enters u only through t ^ (t * v).
            if ((seed + 165009356) * 547 > 165009356) {
                left = t ^ t * v;
                right = 165009284;
            } else {
                left = t ^ Integer.lowestOneBit(m);
                right = 165009356 >>> (v & 31);
            }
            int u = left ^ right;
            int w = 165009356 * m - ((m | u) ^ u & 0x3E1);
            acc = u + ((0x9D5D7CC | v) ^ 0x140);
            // Parsed as (((w | 0x9D5D7CC) ^ (w & 0x275)) + (w << 12)) ^ w.
            mix = ((w | 0x9D5D7CC) ^ w & 0x275) + (w << 12) ^ w;
            // A later match overwrites idx, so the last matching position is returned.
            if ((Integer.rotateLeft(165009356, 25) + acc ^ mix) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Splits the first 64 characters, in order, into non-empty segments that close when bits 1 and
     * 2 of the mixed value are zero, and returns them as an array. Null or empty input returns a
     * zero-length array.
     */
    public String[] splitToArray(String s) {
        int state = seed;
        int acc = 165009428;
        int mix = Integer.reverseBytes(state) ^ 0x9D5D814;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            mix -= acc + ch ^ ((mix | mix) ^ mix & 0x15F);
            for (int k = 0; k < 2; k++) {
                mix ^= state + state;
                acc ^= mix >>> (seed & 31);
            }
            int t = state ^ (mix + state) * 219;
            acc = (acc >> (seed & 31)) + ((acc | t) ^ acc & 0x334);
            state = t - (Integer.reverseBytes(seed) ^ t);
            cur.append(ch);
            if (((Integer.rotateLeft(acc, 11) ^ state ^ mix) & 6) == 0) {
                parts.add(cur.toString());
                // A fresh builder is used here, whereas splitSegments clears and reuses its
                // builder; either works because toString already copied the text.
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        // The array is sized to parts, so toArray fills it and returns it.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Hashes at most 16 rows by 16 cells, reading each row from its last processed cell back to
     * its first and skipping null rows; registers carry across rows.
     */
    public long hashMatrixReversed(int[][] data) {
        int state = seed;
        int acc = 165009272;
        int mix = Integer.reverse(state) ^ 0x9D5D778;
        int rows = (data == null) ? 0 : Math.min(data.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = data[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int i = 0; i < cols; i++) {
                int v = data[r][cols - 1 - i];
                acc = state - mix ^ (Integer.reverse(acc) ^ state);
                int t = mix >> (acc & 31);
                for (int k = 0; k < 2; k++) {
                    t ^= ((acc | state) ^ acc & 0x3B0) - (acc ^ v);
                    // state = state - acc + acc * acc; both passes use the same acc, while t gains
                    // a term each pass.
                    state = state - acc + acc * acc;
                }
                mix = t + (state ^ v ^ (Integer.highestOneBit(state) ^ acc));
            }
        }
        return ((long) (Integer.rotateLeft(acc, 4) - mix ^ state) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Returns one mixed int per processed element (up to 32), with acc and state carried from
     * element to element.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int acc = 0x9D5D737 ^ Integer.reverse(state);
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // The do-while runs its body four times (rounds 4, 3, 2, 1); sum is declared outside
            // so the last round's value is available below.
            int rounds = 4;
            int sum;
            do {
                sum = state + acc;
                int t = sum + acc;
                acc -= t ^ t * 895;
            } while (--rounds > 0);
            int u = acc - ((sum | state) ^ sum & 0x1F5);
            int w = state - (sum * state + (sum ^ state)) - (u + sum - ((v | u) ^ u & 0x2FD));
            acc = u ^ w * u;
            // Parsed as (w + acc) ^ acc.
            state = w + acc ^ acc;
            out[i] = Integer.rotateLeft(sum, 5) - acc ^ state;
        }
        return out;
    }

    /**
     * Emits one printable character (32 to 95) per processed character, reading the first 64 in
     * order; null is treated as empty.
     */
    public String encodeForward(String s) {
        int state = seed;
        int acc = 165008966;
        int mix = Integer.reverseBytes(state) ^ 0x9D5D646;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // The same shift is used for the arithmetic shift of mix and the unsigned shift of t.
            int shift = state & 31;
            int t = acc - (mix >> shift);
            acc = t + (t >>> shift);
            Integer.rotateRight(acc, mix & 31);
            for (int k = 0; k < 3; k++) {
                mix ^= mix ^ mix;
            }
            for (int k = 0; k < 2; k++) {
                int sh = state & 31;
                // Signed comparison, so any negative rotation of mix passes the test.
                if (Integer.rotateLeft(mix, sh) <= 21) {
                    mix ^= state >> sh;
                } else {
                    state ^= Integer.rotateLeft(acc, seed & 31);
                }
            }
            int u = mix ^ (state >>> (ch & 31) ^ (Integer.reverse(mix) ^ mix));
            state = Integer.rotateLeft(state, state & 31);
            // Parsed as (u + seed) ^ (u - ch).
            mix = u + seed ^ u - ch;
            out.append((char) (((Integer.rotateLeft(acc, 9) ^ state ^ mix) & 0x3F) + 32));
        }
        return out.toString();
    }

    /**
     * Counts up to 32 elements under trimmed-string keys plus a hex tag from 0 to 1f. The
     * collision and ordering rules are those of countStrings.
     */
    public Map<String, Integer> countTrimmed(String[] values) {
        int state = seed;
        int acc = 165009410;
        int mix = Integer.bitCount(state) ^ 0x9D5D802;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = values[i];
            // The string's hashCode (0 for null) sets how far acc is rotated.
            int t = mix - Integer.rotateLeft(acc, (s == null ? 0 : s.hashCode()) & 31);
            acc -= (seed + acc) * 503 ^ (state ^ t);
            // A t of 0 zeroes state here.
            state *= t;
            Integer.lowestOneBit(state);
            Integer.lowestOneBit(state);
            for (int k = 0; k < 4; k++) {
                // Nothing in the subtracted amount depends on state, so the four passes subtract
                // the same value four times.
                state -= (Integer.highestOneBit(seed) ^ acc) - Integer.rotateLeft(acc, t & 31);
            }
            mix = t + (state + state) * 965;
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 28) - mix ^ state) & 0x1F);
            Integer count = map.get(key);
            int next = 1;
            if (count != null) {
                next = 1 + count;
            }
            map.put(key, next);
        }
        return map;
    }

    /**
     * Follows the rekeying rules of remapKeys; each key's hashCode steers t, the case choice and
     * the next state.
     */
    public Map<String, String> rekeyEntries(Map<String, String> input, String prefix) {
        int state = seed;
        int acc = 165009235;
        int mix = Integer.reverseBytes(state) ^ 0x9D5D753;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : input.entrySet()) {
            String kk = String.valueOf(e.getKey());
            int h = kk.hashCode();
            // Signed comparison with wraparound on acc - seed.
            if (acc - seed > mix) {
                int shift = state & 31;
                mix += mix + acc ^ state << shift;
                acc += Integer.rotateRight(acc, shift);
            } else {
                mix = (mix << (mix & 31)) - (acc + state) * 523;
            }
            int t = acc - (acc ^ h ^ Integer.rotateRight(mix, seed & 31));
            // Parsed as (((t | state) ^ (t & 0x256)) & 3); 2 and 3 reach the default branch.
            int sel = ((t | state) ^ t & 0x256) & 3;
            switch (sel) {
                case 0 -> state -= Integer.highestOneBit(h) ^ state;
                // Only this case replaces t, which changes the rotation applied to state next.
                case 1 -> t = (seed | state) ^ state & 0x149;
                default -> state += mix - t;
            }
            int rot = Integer.rotateRight(state, t & 31);
            acc = rot - mix * seed;
            state = (Integer.reverse(seed) ^ mix) + (mix - h);
            out.put(prefix + kk + Integer.toHexString(Integer.rotateLeft(acc, 3) ^ state ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes one int with seed through r and w, then combines them with rotations chosen by x and
     * r.
     */
    public int shuffleInt(int x) {
        int mix = seed ^ x;
        int fold = Integer.bitCount(mix) ^ 0x9D5D6D6;
        int t = mix + (Integer.rotateLeft(165009110, seed & 31) + (seed + fold));
        int u = t - Integer.rotateRight(t, t & 31);
        int state = seed;
        int r = fold + (165009110 + state) * 449;
        int w = (u + r) * 989 - state * 165009110 ^ 0x9D5D6D6;
        for (int k = 0; k < 4; k++) {
            // Parsed as r = (r - w) ^ ((seed | r) ^ (r & 0x2B9)); w stays fixed across the four
            // passes.
            r = r - w ^ ((seed | r) ^ r & 0x2B9);
            Integer.rotateLeft(w, r & 31);
        }
        // Parsed as rotateRight(r, x & 31) ^ (w << (r & 31)) ^ (rotateLeft(w, 19) + r).
        return Integer.rotateRight(r, x & 31) ^ w << (r & 31) ^ Integer.rotateLeft(w, 19) + r;
    }

    /**
     * Builds segments from the first 64 characters read last to first, so each segment holds its
     * characters in reverse and joining them gives the reversed prefix. For example, "abc" cut
     * after its first visited character gives ["c", "ba"]. Null or empty input returns an empty
     * list.
     */
    public List<String> splitReversed(String s) {
        int state = seed;
        int acc = 165009073;
        int mix = Integer.bitCount(state) ^ 0x9D5D6B1;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            mix ^= state << (seed & 31) ^ acc + acc;
            for (int k = 2; k > 0; k--) {
                // Exact equality with the pass counter k (2, then 1).
                if ((state ^ mix) == k) {
                    state ^= ((mix | acc) ^ mix & 0x184) + (state << (acc & 31));
                } else {
                    acc -= seed ^ acc;
                }
            }
            int t = (Integer.reverseBytes(mix) ^ acc) - Integer.rotateRight(acc, mix & 31);
            t -= t ^ mix ^ seed * t;
            mix ^= t * t + Integer.rotateLeft(t, mix & 31);
            acc = (seed | t) ^ t & 0x94;
            state = state - (acc * acc ^ mix - ch) - (Integer.reverseBytes(ch) ^ mix);
            cur.append(ch);
            // A segment closes when the low two bits of the mixed value are both zero.
            if (((Integer.rotateLeft(acc, 12) - mix ^ state) & 3) == 0) {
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
     * Maps up to 32 bytes with mix started from key ^ seed; registers carry from byte to byte.
     */
    public byte[] transformBytes(byte[] input, int key) {
        int mix = key ^ seed;
        int acc = 0x9D5D915 ^ Integer.reverseBytes(mix);
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte in = input[i];
            int t = seed + acc - ((mix | mix) ^ mix & 0x33E);
            for (int k = 2; k >= 0; k--) {
                // Signed comparison; mix ^ acc may be negative.
                if ((mix ^ acc) >= acc) {
                    mix = (seed | acc) ^ acc & 0x24F;
                } else {
                    acc ^= t + k;
                }
            }
            int u = t - (t << (acc & 31) ^ ((t | mix) ^ t & 0x2C2));
            mix ^= (u + u) * 233 - (seed + mix) * 929;
            // acc cancels, so acc becomes in ^ rotateLeft(mix, u & 31), with in sign-extended from
            // its byte.
            acc ^= in ^ acc ^ Integer.rotateLeft(mix, u & 31);
            // The cast keeps the low 8 bits of the mixed value.
            out[i] = (byte) (Integer.rotateLeft(u, 12) ^ mix ^ acc);
        }
        return out;
    }

    /**
     * Follows the rekeying rules of remapKeys; acc and mix carry across entries, and each key's
     * hashCode chooses the shift used twice below.
     */
    public Map<String, String> tagKeys(Map<String, String> input, String prefix) {
        int acc = 165009692;
        int mix = Integer.bitCount(seed) ^ 0x9D5D91C;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : input.entrySet()) {
            String kk = String.valueOf(e.getKey());
            int h = kk.hashCode();
            int t = (acc + acc) * 895;
            int shift = h & 31;
            int u = mix ^ Integer.rotateLeft(t, shift);
            // A fresh copy of seed per entry that is never changed, so state is seed throughout.
            int state = seed;
            // t ^ t cancels, so w = t + (acc - state).
            int w = t + (t ^ t ^ acc - state);
            int r = u - (w + u - ((w | state) ^ w & 0x283));
            Integer.reverseBytes(state);
            Integer.reverse(seed);
            for (int k = 0; k < 3; k++) {
                acc = (acc << (acc & 31)) + (w + w) * 749;
            }
            // Parsed as acc ^ (r >>> shift).
            int q = acc ^ r >>> shift;
            // (w - w) is 0, so mix = r - (r >> (seed & 31)).
            mix = r + (w - w - (r >> (seed & 31)));
            acc = q ^ (mix - w ^ ((w | q) ^ w & 0x28D));
            out.put(prefix + kk + Integer.toHexString(Integer.rotateLeft(acc, 16) + mix ^ w),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Like gcdHash, computes the gcd of |x| and |y| each padded by a mixed byte plus 1, then folds
     * it with the registers into a long.
     */
    public long gcdMix(int x, int y) {
        int acc = 165009626;
        int mix = Integer.reverseBytes(x ^ y ^ seed) ^ 0x9D5D8DA;
        int rounds = 2;
        int t;
        do {
            t = ((acc | seed) ^ acc & 0x10E) - (acc >> (seed & 31));
            // t - t is 0, so acc ^= rotateLeft(mix, t & 31); the do-while runs twice.
            acc ^= t - t ^ Integer.rotateLeft(mix, t & 31);
        } while (--rounds > 0);
        for (int k = 0; k < 2; k++) {
            int u = mix ^ mix ^ t;
            // u equals t, so u ^ u is 0 and t becomes rotateRight(mix, acc & 31); acc and mix are
            // unchanged in this loop, so both passes give the same t.
            t = Integer.rotateRight(mix, acc & 31) - (u ^ u);
        }
        int w = t + (t - mix + (acc ^ mix));
        // w - w is 0, so r = mix ^ ((acc + w) * 81).
        int r = mix ^ ((acc + w) * 81 ^ w - w);

        // gcd of the two padded magnitudes
        long ga = Math.abs((long) x) + (w & 0xFF) + 1L;
        // Long arithmetic keeps Integer.MIN_VALUE positive, and the + 1 makes gb at least 1, so
        // the Euclid loop below ends with a gcd of at least 1.
        long gb = Math.abs((long) y) + (acc & 0xFF) + 1L;
        while (gb != 0) {
            long tmp = ga;
            ga = gb;
            gb = tmp % gb;
        }
        // Parsed as ga ^ (w ^ (rotateLeft(acc, 25) - r)); the int term is sign-extended, so a
        // negative one flips all 32 upper bits of the gcd.
        return ga ^ (w ^ Integer.rotateLeft(acc, 25) - r);
    }

    /**
     * Builds segments from the first 64 characters read last to first, closing one when the mixed
     * value is even; segments are non-empty and joining them gives the reversed prefix.
     */
    public List<String> splitWords(String input) {
        int state = seed;
        int acc = 165008871;
        int t = Integer.reverseBytes(state) ^ 0x9D5D5E7;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int p = 0; p < limit; p++) {
            char ch = input.charAt(limit - 1 - p);
            int aa = state ^ (acc + acc ^ acc - t);
            {
                int dummy = 1;
                while (dummy-- > 0) {
                    // dummy has already been decremented to 0 inside the once-run loop, so the
                    // test is aa * acc > 0 with wraparound.
                    if (aa * acc > dummy) {
                        aa ^= Integer.rotateRight(t, aa & 31) - seed * acc;
                    } else {
                        acc += acc - t ^ acc << (seed & 31);
                    }
                }
            }
            int r = aa + acc;
            for (int gg = 0; gg < 2; gg++) {
                // When seed & 31 is 0, t >>> 0 is t, so the first pass sets t to 0.
                t -= t >>> (seed & 31);
            }
            t = t - seed ^ t >> (aa & 31);
            acc = acc ^ t ^ r * 307 ^ (aa ^ seed) + (Integer.reverseBytes(t) ^ t);
            state = aa - (Integer.bitCount(t) ^ aa);
            cur.append(ch);
            // The cut depends only on the lowest bit of the mixed value.
            if (((Integer.rotateLeft(acc, 12) -
                    t ^ state) & 1) == 0) {
                parts.add(cur.toString());
                cur.setLength(0); // reset
            }

        }

        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        return parts;
    }

    /**
     * Combines two ints with seed; x also chooses the rotation of a constant.
     */
    public int combineInts(int x, int y) {
        int base = y ^ x ^ seed;
        int fold = Integer.reverse(base) ^ 0x9D5D55E;
        for (int k = 2; k > 0; k--) {
            // base is assigned without being read, so only the k == 1 pass counts: fold with the
            // bits of 0xBF cleared, minus (1 + 165008733) * 465.
            base = ((fold | fold) ^ fold & 0xBF) - (k + 165008733) * 465;
        }
        int t = base + ((Integer.bitCount(fold) ^ fold) - Integer.rotateRight(165008734, x & 31));
        // Parsed as (t ^ (t & 0x23)) ^ 0x9D5D55E, i.e. t with the bits of 0x23 cleared, then XORed
        // with the constant.
        int u = (t | t) ^ t & 0x23 ^ 0x9D5D55E;
        int w = t ^ (u ^ t) + ((u | u) ^ u & 0x216);
        int r = w + (w - fold - (Integer.reverseBytes(w) ^ u));
        // Evaluated as (rotateLeft(u, 21) + fold) ^ r.
        return Integer.rotateLeft(u, 21) + fold ^ r;
    }

    /**
     * Generates a list of packed longs whose length is count clamped to 0..64. count is also XORed
     * into mix, so a shorter sequence is generally not a prefix of a longer one.
     */
    public List<Long> sequenceLongs(int count) {
        int mix = seed ^ count;
        int acc = 165009310;
        int fold = Integer.bitCount(mix) ^ 0x9D5D79E;
        List<Long> list = new ArrayList<>();
        // count = -5 yields an empty list, and 100 yields 64 entries.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int t = mix ^ (mix + fold) * 947;
            // (acc - acc) is 0, so u = acc.
            int u = acc - (acc - acc);
            int sel = u - u & 3;
            switch (sel) {
                // Reduces to u = t.
                case 0 -> u += u + t - (u + u);
                case 1 -> u -= u + u ^ t >>> (u & 31);
                case 2 -> fold ^= (u + i) * 87;
                default -> t = fold - t;
            }
            int state = seed;
            mix = fold - state + t * i;
            int w = u ^ i;
            // Signed comparison with i after a product that may wrap.
            if ((mix + fold) * 585 < i) {
                acc = w ^ Integer.rotateRight(w, state & 31);
                mix = (mix + state) * 539 + (mix >> (mix & 31)) ^ mix;
            } else {
                acc = w ^ (mix ^ fold);
            }
            // Each entry packs a mixed int in the upper half and acc zero-extended in the lower
            // half.
            list.add(((long) (Integer.rotateLeft(acc, 23) - fold ^ mix) << 32) ^ (acc & 0xFFFFFFFFL));
        }
        return list;
    }
}
