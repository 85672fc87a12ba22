/*
 * Seeded integer mixing routines that turn ints, longs, doubles, bytes, strings and string maps
 * into scrambled numbers, printable strings, sorted arrays, histograms, bucket maps and token
 * lists. Every method starts from the mutable seed field plus its own constants, keeps its working
 * state in locals and writes no field of this class, so calls may come in any order. Array
 * arguments are cut to their first 32 elements and scanned strings to their first 64 chars, and a
 * null argument is treated as empty rather than throwing. Several methods read their input from
 * the last element backward, and the gcd methods run Euclid's algorithm on seeded operands before
 * folding in a mix.
 */
package mh;

import app.hash124.HashMixer11;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Mixer {

    // Fixed salt, set in the constructor
    public final long salt;

    // Seed that drives every mixing routine
    public int seed = 303695;

    public Mixer() {
        this.salt = 245523836L;
    }

    // Turn up to 32 ints into running long hashes
    public long[] toLongHashes(int[] ints) {
        int state = this.seed;
        Integer.reverse(state);
        int n;
        if (ints == null) {
            n = 0;
        } else {
            // Only the first 32 ints are hashed; a null or empty array gives an empty result.
            n = Math.min(ints.length, 32);
        }
        long[] out = new long[n];
        int mix = 245524357;
        long acc = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = ints[idx];
            int shifted = mix << (mix & 0x1f);
            // Precedence groups this as shifted ^ (((state + v) * 771) + (reverseBytes(shifted) ^
            // shifted)), so the element enters through state + v.
            int h = shifted ^ (state + v) * 771 + (Integer.reverseBytes(shifted) ^ shifted);
            // Either mix is replaced, so later elements see a new mix, or a rotation of h is
            // folded back into h; the choice depends on the popcount of h against mix.
            if ((Integer.bitCount(h) ^ mix) <= mix) {
                Integer.rotateRight(state, this.seed & 0x1f);
                mix = h << (this.seed & 0x1f) ^ h + h;
            } else {
                h ^= Integer.rotateRight(h, state & 0x1f) - (state ^ h);
            }
            int[] lanes = new int[4];
            state += h + state - mix * state;
            int rotated = state << (state & 0x1f);
            // Only the low five bits of v pick the shift, so v = 37 and v = 5 both shift by 5.
            int shift = v & 0x1f;
            lanes[0] = Integer.rotateRight(rotated, shift);
            lanes[1] = rotated >>> shift;
            int current = this.seed;
            lanes[2] = rotated + current;
            lanes[3] = current ^ mix;
            for (int k = 0; k < 4; k++) {
                state = lanes[k] ^ rotated ^ this.seed + rotated;
            }
            // Shift binds tighter than & and & tighter than ^, so the high 32 bits come from
            // (rotateLeft(mix, 19) + rotated) ^ state and the low 32 bits are mix read as
            // unsigned. Xoring into acc makes out[idx] the xor of every packed value up to idx, so
            // each entry depends on all earlier elements.
            acc ^= (long) (Integer.rotateLeft(mix, 19) + rotated ^ state) << 32 ^ mix & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    // Mix a single integer with the seed over several rounds
    public int scramble(int x) {
        int mixed = this.seed ^ x;
        int swapped = Integer.reverseBytes(mixed) ^ 0xea268aa;
        int step = mixed + (Integer.lowestOneBit(swapped) ^ mixed ^ (mixed + mixed) * 685);
        // The arithmetic shift of step uses the low five bits of x, so the sign bit of step fills
        // the vacated high bits.
        int shifted = step + ((step >> (x & 0x1f)) - (Integer.highestOneBit(245524650) ^ step));
        int current = this.seed;
        int result = shifted + (((shifted | current) ^ shifted & 0x171) - (245524650 + shifted));
        int key = current + 245524650 ^ ((swapped | result) ^ result & 0x1b1);
        int rotated = Integer.rotateLeft(result, key & 0x1f);
        int acc = (key + this.seed) * 917 ^ rotated;
        // The body runs for rounds 4, 3, 2 and 1 and the method returns when rounds reaches 0, so
        // result and acc are stirred exactly four times.
        int rounds = 4;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                // Subtraction binds tighter than xor: the return is result ^
                // (rotateLeft(245524650, 2) - acc).
                return result ^ Integer.rotateLeft(245524650, 2) - acc;
            }
            result ^= acc - 245524650;
            acc += (acc | result) ^ acc & 0x36e;
            rounds = next;
        }
    }

    // Combine two integers with the seed
    public int combine(int a, int b) {
        // a and b enter only through a ^ b, so combine(a, b) equals combine(b, a), and combine(5,
        // 3) equals combine(6, 0) because 5 ^ 3 is 6.
        int x = a ^ b ^ this.seed;
        int swapped = Integer.reverseBytes(x) ^ 0xea26927;
        int scaled = 245524775 - (x + 245524775) * 217;
        int current = this.seed;
        int acc = x - ((scaled ^ current) + (Integer.lowestOneBit(current) ^ x));
        for (int k = 0; k < 4; k++) {
            int base = this.seed;
            swapped = acc - base - (base + acc) * 771;
        }
        // The square wraps on overflow before the compare; the first branch reduces acc to acc ^
        // scaled, the second rotates swapped by the low five bits of acc.
        if (swapped * swapped >= swapped) {
            acc = acc ^ acc ^ (acc ^ scaled);
        } else {
            swapped ^= Integer.rotateLeft(swapped, acc & 0x1f);
        }
        // scaled is shifted arithmetically by the seed's low five bits before the rotate, so its
        // sign bit fills the vacated high bits.
        return acc ^ Integer.rotateLeft(scaled >> (this.seed & 0x1f), 22) ^ swapped;
    }

    // Accumulate up to 32 ints into running long sums
    public long[] accumulateLongs(int[] ints) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int x = 245524149;
        int y = reversed ^ 0xea266b5;
        int n;
        if (ints == null) {
            n = 0;
        } else {
            // Same cap as toLongHashes: at most 32 entries, and none for null.
            n = Math.min(ints.length, 32);
        }
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = ints[i];

            // rounds
            for (int k = 0; k < 2; k++) {
                // Each of the two passes either feeds v into y or folds the popcount of state into
                // x, depending on whether y + x, with wraparound, is below 23.
                if (y + x < 23) {
                    y ^= (x + v) * 721 - (state ^ y);
                } else {
                    x += Integer.bitCount(state) ^ x;
                }
            }
            x ^= x ^ state;
            state = (state ^ state >>> (x & 0x1f)) + ((y | y) ^ y & 0x3a7);
            y += (this.seed + x) * 699;
            // Same packing as toLongHashes, with high half (rotateLeft(x, 16) + y) ^ state and low
            // half x unsigned, but added with 64-bit wraparound rather than xored, so out[i] is a
            // running sum.
            acc += (long) (Integer.rotateLeft(x, 16) + y ^ state) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    // Mix up to 32 ints and return them sorted
    public int[] mixSorted(int[] ints, boolean descending) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int x = 245524616;
        int y = swapped ^ 0xea26888;
        int n;
        if (ints == null) {
            n = 0;
        } else {
            n = Math.min(ints.length, 32);
        }

        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = ints[i];
            int current = this.seed;
            int sum = y + current + v;
            y = sum ^ (sum << (x & 0x1f)) - (current + x) * 435;
            x = state * x - (y - x);
            // The condition decrements k before testing, so the body runs once with k = 0, and
            // Integer.reverse(0) is 0.
            for (int k = 1; --k >= 0;) {
                y = Integer.reverse(k) ^ x ^ state - x;
            }
            // Subtraction before xor: the stored value is (rotateLeft(x, 17) - y) ^ state.
            out[i] = Integer.rotateLeft(x, 17) - y ^ state;
        }

        // simple sort
        for (int i = 0; i < n; i++) {
            // Selection sort: each pass finds the smallest remaining value from i on, or the
            // largest when descending, and swaps it into i. Strict comparison keeps the first of
            // equal values as best. With at most 32 elements the quadratic cost stays small, and
            // the output no longer lines up with input positions.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    // Hash up to 64 characters into printable characters
    public String hashToString(String s) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int x = 245524591;
        int y = reversed ^ 0xea2686f;
        if (s == null) {
            s = "";
        }
        final int n = Math.min(s.length(), 64); // Max 64 chars
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int mix = state + (Integer.reverseBytes(state) ^ x);
            y += y + ch + Integer.rotateRight(x, ch & 0x1f);
            // The low two bits of mix - ch choose an update: case 2 changes only mix, case 3 only
            // x, and cases 0 and 1 only y.
            switch ((mix - ch) & 3) {
                case 0 ->
                    y ^= (this.seed + mix) * 393;
                case 1 ->
                    y = x ^ x;
                case 2 ->
                    mix = mix & 0x3e1 ^ (ch | mix);
                case 3 ->
                    x = Integer.rotateRight(y, y & 0x1f);
                default ->
                    y += (mix ^ x) - (x ^ x);
            }

            // x and state carry into the next char, so each output char depends on every char
            // before it.
            x += (this.seed + mix) * 809;
            state = mix - (Integer.rotateLeft(x, x & 0x1f) ^ y + y);
            // Masking with 0x3f keeps six bits, so adding 32 yields chars from 32 (space) to 95
            // ('_'); a masked 33 gives 65, 'A'. The output has one char per input char, at most
            // 64.
            sb.append((char) (((Integer.rotateLeft(x, 13) - y ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // Euclid's gcd of two seeded values, xored with a seeded mix
    public long gcdHash(int a, int b) {
        int x = a ^ b ^ seed;
        int reversed = Integer.reverse(x) ^ 0xea2665f;
        // x >> 31 is -1 for negative x and 0 otherwise, so x - (x >> 31) adds one to a negative x.
        int y = x - (x >> 31) - ((245524063 + a) * 183 ^ (0xea2665f ^ a));
        int z;
        if (y + a > reversed) {
            z = (y ^ seed + reversed + (reversed - 245524063)) - (reversed - a);
        } else {
            z = y + (Integer.reverseBytes(seed) ^ reversed);
        }
        int mix = z + (245524063 - reversed - (z + z));

        // Taking Math.abs of the long-widened value stays positive even for Integer.MIN_VALUE, so
        // al is at least 1 and bl at least 96.
        long al = Math.abs((long) a) + (mix & 0xff) + 1L;
        long bl = Math.abs((long) b) + 95 + 1L;
        // Euclid's loop: m starts at 1 only to enter; each pass replaces (al, bl) with (bl, al %
        // bl) until the remainder is 0, leaving the gcd in al. For al = 18, bl = 12: m = 6 gives
        // (12, 6), then m = 0 gives (6, 0), so al = 6. The loop stops before % could run with bl =
        // 0.
        for (long m = 1; m != 0;) {
            m = al % bl;
            al = bl;
            bl = m;
        }
        // The right side is an int, sign-extended to long before the xor, so a negative value
        // flips all 32 high bits of the gcd as well.
        al ^= mix ^ Integer.rotateLeft(245524063, 9) ^ reversed;
        return al;
    }

    // Index of the last element whose hash equals the target, or -1
    public int indexOfMatch(int[] arr, int target) {
        int x = seed ^ target;
        int swapped = Integer.reverseBytes(x);
        int y = 245524127;
        int z = swapped ^ 0xea2669f;
        // Only the first 32 elements are scanned; a null array gives n = 0 and thus -1.
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        int lastMatch = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            Integer.bitCount(z);
            for (int k = 0; k < 3; k++) {
                // x, y and z carry over between elements, so the value tested at index i depends
                // on every earlier element as well as arr[i].
                x += ((y | x) ^ y & 0x25e) + (seed + x);
            }
            int mixed = (x ^ Integer.lowestOneBit(v)) + Integer.rotateLeft(y, seed & 0x1f);
            int scaled = y - (y + y) * 791;
            x = Integer.rotateLeft(mixed, v & 0x1f);
            y = scaled - (scaled * x - (z - z));
            z += y - x;

            // The mixed value, read as (rotateLeft(y, 8) - z) ^ x, is compared with target, not
            // arr[i]; each later match overwrites lastMatch, so the highest matching index wins.
            if ((Integer.rotateLeft(y, 8) - z ^ x) == target) {
                lastMatch = i;
            }
        }

        return lastMatch;
    }

    // Scale up to 32 doubles by seeded factors
    public double[] mixDoubles(double[] ds) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int x = 245524358;
        int y = swapped ^ 0xea26786;
        int n;
        if (ds == null) {
            n = 0;
        } else {
            n = Math.min(ds.length, 32);
        }
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE 754 pattern feed the mixing;
            // Double.doubleToLongBits maps every NaN to one pattern.
            int bits = (int) Double.doubleToLongBits(ds[i]);

            // Runs with k = 2, 1, 0; state + y is compared with k, with int wraparound.
            for (int k = 3; --k >= 0;) {
                if (state + y > k) {
                    x += Integer.rotateRight(state, x & 0x1f) ^ ((state | x) ^ state & 0x2e5);
                } else {
                    y ^= (state | y) ^ state & 0x220 ^ y * k;
                }
            }
            int mixed = y ^ ((x + state) * 609 ^ (y ^ bits));
            x = Integer.rotateLeft(mixed, bits & 0x1f) - Integer.rotateRight(mixed, mixed & 0x1f);
            y = mixed ^ bits * state;
            // Masking with 0x7f and adding 1 gives a factor 1 to 128, divided by |y| + 1 with y
            // widened to double so Integer.MIN_VALUE does not overflow. The scale is finite and
            // positive, so the sign is kept, zero stays zero and NaN and infinities pass through.
            // Example: ds[i] = 2.0, masked value 5, y = -3 gives 2.0 * 6 / 4 = 3.0.
            out[i] = ds[i] * (((Integer.rotateLeft(x, 27) + y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    // Prefix keys and append a seeded hex suffix
    public Map<String, String> prefixKeys(Map<String, String> m, String pre) {
        int state = this.seed;
        int r = Integer.reverse(state) ^ 0xea266c6;

        // LinkedHashMap keeps the input map's iteration order; a null map returns this empty map
        // and a null prefix becomes empty.
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) {
            return out;
        }
        if (pre == null) {
            pre = "";
        }

        for (Map.Entry<String, String> it : m.entrySet()) {
            // String.valueOf turns a null key or value into the text "null", so k.hashCode() never
            // sees null.
            String k = String.valueOf(it.getKey());
            int h = k.hashCode();

            int mixed = state + ((0xea266c6 | h) ^ 2);
            for (int round = 0; round < 4; round++) {
                if ((r + 245524166) * 877 >= round) {
                    r ^= 245524166 >> (r & 0x1f);
                } else {
                    mixed ^= this.seed;
                }
            }
            // state carries over to the next entry, so each key's suffix depends on every key
            // before it in iteration order; the same entries in another order give other suffixes.
            state = mixed - 491048332 - (Integer.rotateLeft(r, h & 0x1f) - (245524166 << (this.seed & 0x1f)));

            // Integer.toHexString writes the int as unsigned lowercase hex of one to eight digits.
            // If two built keys coincide, put keeps the later value at the first key's position.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(245524166, 27) - r ^ state),
                    String.valueOf(it.getValue()));
        }
        return out;
    }

    // Euclid's gcd of two seeded values, xored with a seeded mix
    public long remainderHash(int a, int b) {
        int[] nums = new int[2];
        int x = a ^ b ^ seed;
        int reversed = Integer.reverse(x) ^ 0xea26838;

        nums[0] = Integer.bitCount(seed) ^ reversed;
        nums[1] = reversed ^ Integer.bitCount(x);

        for (int k = 0; k < 2; k++) {
            Integer.bitCount(nums[k]);
        }

        int low = Integer.lowestOneBit(x) ^ x;
        int y = low - ((0xea26838 | low) ^ 0x30);
        int z = x - (0x1d44d070 ^ 245524536 * y);
        int w = y ^ (Integer.bitCount(y) ^ z) + (Integer.reverse(y) ^ y);

        // z & 0xff adds 0 to 255 and bl gets a fixed 57, so al is at least 1 and bl at least 57
        // before the same Euclid loop as gcdHash.
        long al = Math.abs((long) a) + (z & 0xff) + 1L;
        long bl = Math.abs((long) b) + 56 + 1L;
        for (long m = 1; m != 0;) {
            m = al % bl;
            al = bl;
            bl = m;
        }
        // z and w are ints, sign-extended to long in the xor, as in gcdHash.
        al ^= z ^ Integer.rotateLeft(245524536, 22) ^ w;
        return al;
    }

    // Mix a single integer with the seed
    public int mixInt(int a) {
        int x = a ^ seed;
        int swapped = Integer.reverseBytes(x);
        int y = 245524447;
        int z = swapped ^ 0xea267df;

        // Runs three times, with k = 2, 1, 0; y is multiplied by z unless (z + x) * 73, with
        // wraparound, equals k.
        for (int k = 3; --k >= 0;) {
            if ((z + x) * 73 != k) {
                y *= z;
            } else {
                z += (y + y) * 3 - ((y | z) ^ y & 0x33c);
            }
        }

        int mixed = x - (Integer.rotateLeft(z, seed & 0x1f) ^ seed + y);
        int rotated = Integer.rotateRight(z, mixed & 0x1f) + (y - z);
        // Reads as ((seed | mixed) ^ (mixed & 0x118)) & 3; values 0 and 1 have their own arms and
        // 2 and 3 share the default.
        switch (((seed | mixed) ^ mixed & 0x118) & 3) {
            case 0 ->
                mixed -= y - y;
            case 1 ->
                y -= (mixed + y) * 757;
            default ->
                y ^= rotated * rotated;
        }

        // Xor binds loosest, so the last term is rotateLeft(y, 16) + rotated.
        return mixed ^ (Integer.highestOneBit(rotated) ^ mixed) ^ Integer.rotateLeft(y, 16) + rotated;
    }

    // ---------------------------
    // Arrays / Sorting
    // ---------------------------
    public int[] sortMixed(int[] arr, boolean descending) {
        int reversed = Integer.reverse(this.seed);
        int x = 245524289;
        int y = reversed ^ 0xea26741;

        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }

        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            Integer.lowestOneBit(y);
            int shift = v & 0x1f;
            // Reads as (y >> shift) ^ (x + v); the arithmetic shift copies y's sign bit into the
            // vacated bits.
            int mixed = y >> shift ^ x + v;
            y ^= x - mixed - (Integer.reverseBytes(this.seed) ^ mixed);
            int current = this.seed;
            // The multiply wraps on overflow, so x keeps only the low 32 bits of (v + y) * 919.
            x = (v + y) * 919;
            switch (y * y & 3) {
                case 0 ->
                    y += (x ^ y) + Integer.rotateRight(x, shift);
                case 1 ->
                    y += ((y | y) ^ y & 0x377) - Integer.rotateRight(x, current & 0x1f);
                case 2 ->
                    y = Integer.rotateLeft(mixed, mixed & 0x1f);
                default ->
                    x = Integer.rotateRight(y, current & 0x1f) ^ x;
            }
            // Precedence gives (rotateLeft(x, 2) + y) ^ mixed.
            out[i] = Integer.rotateLeft(x, 2) + y ^ mixed;
        }

        // Same selection sort as mixSorted, applied to the mixed values rather than the input.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    // ---------------------------
    // Numeric / Distribution
    // ---------------------------
    public int[] histogramFive(String s) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int x = 245524245;
        int y = reversed ^ 0xea26715;

        if (s == null) {
            s = "";
        }
        final int n = Math.min(s.length(), 64);
        final int buckets = 5;
        // One counter per bucket; a null or empty string returns all zeros.
        int[] hist = new int[buckets];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            // Runs four times with k = 3, 2, 1, 0, subtracting y + k from state on each pass.
            for (int k = 4; --k >= 0;) {
                y -= state ^ state;
                state -= y + k;
            }

            int shift = c & 0x1f;
            // True when the unsigned shift by the char's low five bits leaves state unchanged,
            // which happens only when that shift is 0, for char codes that are multiples of 32
            // such as space or '@', or when state is 0.
            if (state >>> shift == state) {
                state = state ^ Integer.reverseBytes(c) ^ y >>> (x & 0x1f);
                y += x << shift ^ Integer.rotateLeft(y, state & 0x1f);
            } else {
                x -= x - this.seed;
            }

            y += Integer.rotateRight(x, y & 0x1f);
            int mixed = x ^ c + state;
            x = mixed - (y - mixed ^ y - y);

            // Masking with 0x7fffffff clears the sign so % 5 gives 0 to 4; each char adds 1 to 4
            // to one bucket, so the counts total between n and 4n, for example 3 to 12 for "abc".
            hist[((Integer.rotateLeft(x, 21) - y ^ state) & 0x7fffffff) % buckets] += (y & 3) + 1;
        }
        return hist;
    }

    // Create a 6-slot histogram of the characters, read from the end
    public int[] histogramSix(String s) {
        int state = this.seed;
        Integer.reverseBytes(state);

        if (s == null) {
            s = "";
        }
        final int n = Math.min(s.length(), 64);
        final int buckets = 6;
        int[] hist = new int[buckets];

        int x = 245524620;
        for (int i = 0; i < n; i++) {
            // Chars are taken from index n - 1 down to 0, so only the first 64 chars count, in
            // reverse.
            char c = s.charAt(n - 1 - i);
            int rounds = 2;

            for (int k = 0; k < 2; k++) {
                state -= c;
                x = ((this.seed | x) ^ x & 0xf2) - Integer.rotateRight(x, state & 0x1f);
            }
            int current = this.seed;
            int product = x * current;
            int mixed = state + product + (product + current);
            // The do-while body runs twice, for rounds 2 and 1.
            do {
                if ((state ^ state) > rounds) {
                    state += (x >>> (x & 0x1f)) + (mixed << (c & 0x1f));
                } else {
                    int base = this.seed;
                    state += state * base - base * state;
                }
            } while (--rounds > 0);

            x = (x ^ state) - (mixed >> (mixed & 0x1f));
            // Same bucket rule with six buckets, indices 0 to 5; the added weight 1 to 4 comes
            // from the low two bits of mixed.
            hist[((Integer.rotateLeft(x, 19) + mixed ^ state) & 0x7fffffff) % buckets] += (mixed & 3) + 1;
        }
        return hist;
    }

    // ---------------------------
    // Bit / Misc
    // ---------------------------
    // Mix up to 32 bytes with the given key and the seed
    public byte[] mixBytes(byte[] data, int key) {
        int x = key ^ seed;
        // Only the popcount of key ^ seed reaches y, so different keys with the same number of set
        // bits after the xor start y at the same value.
        int y = Integer.bitCount(x) ^ 0xea26832;

        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }

        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // The byte is sign-extended when used in int arithmetic, so 0x80 enters as -128.
            byte v = data[i];
            int z = x - (245524530 + v - Integer.rotateLeft(y, 18));
            // Three passes alternately fold y and v into z and z back into y; z << 18 moves low
            // bits of z into the high half.
            for (int k = 0; k < 3; k++) {
                z ^= ((y | y) ^ y & 0x1b1) + (y ^ v);
                y += 245524530 - z - (z << 18);
            }
            int w = z ^ (Integer.highestOneBit(245524530) ^ 0xea26832) ^ 0x81b0a9c4;
            // w ^ (v ^ w) cancels w, so x carries the current byte, sign-extended, into the next
            // element.
            x = w ^ (v ^ w);
            // The cast keeps the low 8 bits of (rotateLeft(245524530, 21) - y) ^ x; the output
            // length is min(length, 32).
            out[i] = (byte) (Integer.rotateLeft(245524530, 21) - y ^ x);
        }
        return out;
    }

    // Mix up to 32 bytes with the given key and the seed
    public byte[] mixBytesSeeded(byte[] data, int key) {
        int x = key ^ seed;
        int reversed = Integer.reverse(x);
        int y = 245524342;
        int z = reversed ^ 0xea26776;

        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }

        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];

            for (int k = 0; k < 2; k++) {
                x -= (x | y) ^ x & 0x202 ^ Integer.rotateRight(y, y & 0x1f);
            }
            int w = z - (y + x ^ (z ^ y)) ^ v;

            // Runs with k = 2, 1, 0; the else branch subtracts x * k, so the k = 0 pass adds no
            // multiple of x.
            for (int k = 3; --k >= 0;) {
                if (x + w == 1) {
                    x = x ^ Integer.reverse(x) ^ ((w | w) ^ w & 0x141);
                } else {
                    y -= ((w | w) ^ w & 6) + x * k;
                }
            }
            int r = Integer.reverse(w) ^ y;
            x = r ^ w - r ^ y - w;
            // The unsigned shift by the seed's low five bits drops that many high bits of w before
            // the xor.
            z = w ^ w >>> (seed & 0x1f);
            // Only the low 8 bits of (rotateLeft(y, 19) - z) ^ x survive the cast.
            out[i] = (byte) (Integer.rotateLeft(y, 19) - z ^ x);
        }
        return out;
    }

    // Encode up to 64 characters into printable characters
    public String encodeString(String s) {
        int state = this.seed;
        int x = Integer.reverseBytes(state) ^ 0xea26884;
        if (s == null) {
            s = "";
        }
        final int n = Math.min(s.length(), 64);
        StringBuilder result = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Chars are read from the end of the first 64.
            char c = s.charAt(n - 1 - i);
            int[] lanes = new int[4];
            // Reads as x ^ ((state * state) - (bitCount(x) ^ 0xea26884)).
            int y = x ^ state * state - (Integer.bitCount(x) ^ 0xea26884);
            int current = this.seed;
            int z = state + (state - current - (state >>> 4));
            lanes[0] = (y + current) * 87;
            lanes[1] = current + z;
            lanes[2] = y << (z & 0x1f);
            lanes[3] = y - 245524612;
            for (int k = 0; k < 4; k++) {
                z -= ((y | y) ^ y & 0x3bc) - lanes[k] * z;
            }
            state = z + ((y ^ z) + ((z | z) ^ z & 0xf6));
            // The char enters only here, xored into x after the sum, so each output char depends
            // on the current char and, through x and state, on every char read before it.
            x = y + (state * 245524612 + (y + state)) ^ c;
            // Same printable range as hashToString: six masked bits plus 32 give 32 to 95.
            result.append((char) (((Integer.rotateLeft(245524612, 4) + x ^ state) & 0x3f) + 32));
        }

        return result.toString();
    }

    // Bucket ints into 8 buckets by a seeded hash
    public Map<Integer, List<Integer>> bucketByHash(int[] ints) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int x = 245523919;
        int y = swapped ^ 0xea265cf;

        int n = ints == null ? 0 : Math.min(ints.length, 32);

        // LinkedHashMap orders bucket keys by the first element that lands in each; only buckets
        // that receive an element appear, so a null or empty input gives an empty map.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = ints[i];

            int mixed = (state ^ x) - ((y | x) ^ x & 0x192);
            int shifted = mixed << (this.seed & 0x1f);
            y = shifted + (shifted - x - (Integer.highestOneBit(shifted) ^ shifted));
            x -= (x | y) ^ x & 0x275;
            for (int k = 0; k < 1; k++) {
                y -= x << (mixed & 0x1f);
                x += ((mixed | y) ^ mixed & 0x198) - (y + x) * 947;
            }
            state = mixed + (Integer.bitCount(x) ^ mixed);
            // Clearing the sign bit before % 8 gives keys 0 to 7.
            int h = ((Integer.rotateLeft(x, 9) ^ state ^ y) & 0x7fffffff) % 8;
            List<Integer> bucket = buckets.get(h);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(h, bucket);
            }
            // The list stores v ^ y, not v, so the original value can be recovered only with that
            // y.
            bucket.add(v ^ y);
        }
        return buckets;
    }

    public Map<Integer, List<Integer>> bucketSorted(int[] ints) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int x = 245524425;
        int y = bits ^ 0xea267c9;

        int n = ints == null ? 0 : Math.min(ints.length, 32);

        final int BUCKETS = 12;
        // TreeMap keeps bucket keys in ascending order, 0 to 11, unlike the insertion-ordered maps
        // of bucketByHash and bucketByMod5.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = ints[i];

            if (x * state == x) {
                int current = this.seed;
                int mixed = y - (state >> (current & 0x1f) ^ (y + current) * 711);
                y = mixed + current * mixed;
            } else {
                state -= x >> (v & 0x1f);
            }

            int sum = y + (y + v);
            x += (x << (v & 0x1f)) + Integer.rotateRight(state, this.seed & 0x1f);
            state += Integer.rotateRight(state, x & 0x1f);
            y = state - sum + (state >>> (state & 0x1f));
            // Keys fall in 0 to 11; as in bucketByHash the stored value is v ^ y.
            int h = ((Integer.rotateLeft(x, 14) - y ^ state) & 0x7fffffff) % BUCKETS;
            List<Integer> bucket = buckets.get(h);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(h, bucket);
            }
            bucket.add(v ^ y);
        }
        return buckets;
    }

    // Bucket values, read from the end, into 5 groups
    public Map<Integer, List<Integer>> bucketByMod5(int[] ints) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int x = 245524718;
        int y = swapped ^ 0xea268ee;

        int n;
        if (ints == null) {
            n = 0;
        } else {
            n = Math.min(ints.length, 32);
        }

        final int B = 5;
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            // Values are taken from the last of the first 32 elements backward.
            int v = ints[n - 1 - i];

            int z;
            // state * v wraps on overflow before the compare.
            if (state * v <= y) {
                z = y * x ^ x;
            } else {
                z = x - (y * y ^ x * x);
            }

            y = state + v;
            int w = z - (z - z);
            x = w - ((state | w) ^ state & 0x160);

            // Keys 0 to 4 appear in order of first use; because y was just set to state + v, the
            // list holds v ^ (state + v).
            int h = ((Integer.rotateLeft(x, 1) ^ state ^ y) & 0x7fffffff) % B;
            List<Integer> bucket = buckets.get(h);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(h, bucket);
            }
            bucket.add(v ^ y);
        }
        return buckets;
    }

    // Split a reversed string into tokens based on a seeded parity stream
    public String[] splitTokens(String s) {
        int reversed = Integer.reverse(this.seed);
        int x = 245524225;
        int y = reversed ^ 0xea26701;

        if (s == null) {
            s = "";
        }
        final int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Chars are read from the end of the first 64.
            char c = s.charAt(n - 1 - i);
            Integer.lowestOneBit(this.seed);
            Integer.reverseBytes(y);
            int current = this.seed;
            int z = (y ^ current) - (current + x);
            y = y + c + (x + z);
            for (int k = 0; k < 2; k++) {
                int base = this.seed;
                x += (y + base) * 507;
                z -= Integer.rotateLeft(y, base & 0x1f) ^ z << (z & 0x1f);
            }
            sb.append(c);
            // A cut follows the current char when bit 0 of (rotateLeft(x, 13) - y) ^ z is 0; the
            // char is appended first, so no token is empty.
            if (((Integer.rotateLeft(x, 13) - y ^ z) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Leftover chars after the last cut become the final token; joining all tokens gives the
        // first min(length, 64) chars reversed, and an empty string gives an empty array.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    // Split a reversed string into words based on seeded decisions
    public String[] splitWords(String s) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int x = 245524705;
        int y = reversed ^ 0xea268e1;

        if (s == null) {
            s = "";
        }
        final int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // Reads as x ^ ((x - state) - (state - c)).
            int z = x ^ x - state - (state - c);
            // The low two bits of y - state pick one of four updates; case 3 uses a block because
            // it declares a local.
            switch ((y - state) & 3) {
                case 0 ->
                    y ^= (this.seed + state) * 577;
                case 1 ->
                    z += z - c - y * c;
                case 2 ->
                    state ^= state << (state & 0x1f);
                case 3 -> {
                    int current = this.seed;
                    state -= y * current + Integer.rotateRight(state, current & 0x1f);
                }
                default ->
                    z -= state + c + (z - z);
            }

            x = z - state - (y + state);
            state = state ^ x ^ Integer.rotateLeft(y, c & 0x1f);
            sb.append(c);
            // & 5 tests bits 0 and 2 together: a cut happens only when both are 0, a stricter rule
            // than the single-bit test in splitTokens.
            if (((Integer.rotateLeft(x, 3) ^ state ^ y) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // As in splitTokens, leftover chars form the last piece and no piece is empty.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    // Split a reversed string into segments based on parity gates
    public List<String> splitSegments(String s) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int x = 245524017;
        int y = swapped ^ 0xea26631;

        if (s == null) {
            s = "";
        }
        final int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            // Compares the int y ^ x with the char code; the else branch runs only when they are
            // equal.
            if ((y ^ x) != c) {
                state = state - (Integer.bitCount(this.seed) ^ x) - (y + y);
            } else {
                x ^= x >> (state & 0x1f);
            }
            int mixed = state ^ Integer.rotateLeft(x, x & 0x1f) - (y + y);
            state = mixed ^ ((mixed | c) ^ mixed & 0x31c);
            x ^= y - state;
            for (int k = 0; k < 2; k++) {
                // k is 0 then 1 and highestOneBit(k) equals k for both, so the test compares k ^ y
                // with y.
                state += (Integer.highestOneBit(k) ^ y) <= y ? (state + y) * 121 : y * state;
            }
            sb.append(c);
            // rotateLeft(x, 31) is a right rotation by 1, so its bit 0 is bit 1 of x; a cut
            // follows when bit 0 of the whole xor is 0.
            if (((Integer.rotateLeft(x, 31) ^ state ^ y) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        // Unlike splitTokens and splitWords, the ArrayList itself is returned rather than an
        // array.
        return out;
    }

    // ---------------------------
    // Strings / Tokenizing
    // ---------------------------
    // Hash up to 64 characters into printable characters
    public String hashString(String s) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int x = 245524652;
        int y = bits ^ 0xea268ac;

        if (s == null) {
            s = "";
        }
        final int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int current = this.seed;
            // Reads as y - ((state + current) ^ (y + state)).
            int z = y - (state + current ^ y + state);
            // The arithmetic shift by state's low five bits picks which two bits of z choose the
            // arm; values 2 and 3 share the default.
            switch ((z >> (state & 0x1f)) & 3) {
                case 0 ->
                    state = (z | z) ^ z & 0x365;
                case 1 ->
                    x += (state >> (current & 0x1f)) + x * x;
                default ->
                    state += (x ^ c) + ((current | x) ^ x & 0x3c7);
            }
            // Four passes; each either resets x from the seed's lowest set bit and z or stirs x
            // with state, depending on whether z + z equals 30.
            for (int k = 0; k < 4; k++) {
                if (z + z != 30) {
                    x = Integer.lowestOneBit(this.seed) ^ z;
                } else {
                    x ^= ((x | x) ^ x & 0xe) + Integer.rotateLeft(state, x & 0x1f);
                }
            }
            state += ((z | c) ^ z & 0x2e6) - (c ^ x);
            y = z ^ (z ^ z) + (x >> (this.seed & 0x1f));
            // Printable range 32 to 95, from six masked bits plus 32.
            sb.append((char) (((Integer.rotateLeft(x, 10) - y ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public double[] scaleDoubles(double[] arr) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int x = 245524710;
        int y = swapped ^ 0xea268e6;
        int m;
        if (arr == null) {
            m = 0;
        } else {
            m = Math.min(arr.length, 32);
        }
        double[] out = new double[m];

        for (int i = 0; i < m; i++) {
            // Only the low 32 bits of the double's bit pattern are mixed.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int c = bits & 0x1f;
            state ^= Integer.rotateRight(y, c) ^ x + y;
            y -= x + state;
            x ^= (x << (this.seed & 0x1f)) + Integer.rotateRight(x, c);
            // 65 leaves the low two bits unchanged because 65 is 1 more than a multiple of 4, so
            // the case is just the low two bits of bits + x.
            switch ((bits + x) * 65 & 3) {
                case 0 ->
                    state ^= x ^ x ^ Integer.rotateLeft(y, this.seed & 0x1f);
                case 1 ->
                    x += y >>> (this.seed & 0x1f);
                case 2 ->
                    y -= y >>> c;
                case 3 ->
                    x ^= (y | state) ^ y & 0x12d ^ x + x;
                default ->
                    y = (state ^ x) + Integer.rotateLeft(y, this.seed & 0x1f);
            }
            // Same scaling as mixDoubles: a factor of 1 to 128 over |y| + 1, keeping sign, zero,
            // NaN and infinities; for example 3.0 with masked value 1 and y = 1 gives 3.0 * 2 / 2
            // = 3.0.
            out[i] = arr[i] * (((Integer.rotateLeft(x, 2) + y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    // Return a new map with seeded hex suffixes on the keys
    public Map<String, String> hashKeys(Map<String, String> m, String pre) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int x = 245523900;
        int y = swapped ^ 0xea265bc;

        // A null map returns this empty map, a null prefix becomes empty, and the result follows
        // the input's iteration order.
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) {
            return out;
        }
        if (pre == null) {
            pre = "";
        }

        for (Map.Entry<String, String> it : m.entrySet()) {
            String k = String.valueOf(it.getKey());
            int c = k.hashCode();
            // Reads as x - ((x - y) + (seed + state) * 633), which equals y - (seed + state) *
            // 633; y is never reassigned, so z varies only through state.
            int z = x - (x - y + (this.seed + state) * 633);
            int w = state + Integer.rotateLeft(z, state & 0x1f);
            int mixed;
            if (Integer.rotateLeft(y, z & 0x1f) < 16) {
                z ^= w - y;
                mixed = w ^ (c ^ y);
            } else {
                mixed = w + (Integer.rotateRight(y, c & 0x1f) ^ w + w);
            }
            // state and x carry into the next entry, so each suffix depends on the keys before it
            // in iteration order.
            state = mixed + z * z;

            switch ((z ^ state) & 3) {
                case 0 ->
                    x = z - ((state + state) * 969 + (y >> (this.seed & 0x1f)));
                case 1 ->
                    x = z ^ Integer.rotateRight(state, state & 0x1f);
                case 2 ->
                    x = z - ((z | y) ^ z & 0x147);
                default ->
                    x = z ^ Integer.rotateLeft(state, z & 0x1f);
            }

            int hashed = Integer.rotateLeft(x, 29) + y ^ state;
            // The key gets an unsigned hex suffix of one to eight digits; when two built keys
            // coincide, the later value replaces the earlier one.
            out.put(pre + k + Integer.toHexString(hashed), String.valueOf(it.getValue()));
        }

        return out;
    }

    // Fold up to 32 longs, read from the end, into one long
    public long foldLongs(long[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int x = 245524588;
        int y = reversed ^ 0xea2686c;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        for (int i = 0; i < n; i++) {
            // Values are taken from the last of the first 32 backward.
            long value = values[n - 1 - i];
            // Folds the long into 32 bits by xoring its high half into its low half;
            // 0x0000000100000002L gives 3.
            int folded = (int) (value ^ value >>> 32);
            state ^= (state + folded) * 755 - Integer.rotateRight(state, y & 0x1f);
            int mixed = y + ((x ^ state) + state * x);
            // Compares with wraparound: state = 5 gives 10 > 5 and takes the first branch, state =
            // -5 gives -10 > -5, false, and takes the second.
            if (state + state > state) {
                state = mixed * x;
                y = mixed + ((folded ^ x) + (state << (this.seed & 0x1f)));
            } else {
                y = mixed - (((mixed | mixed) ^ mixed & 0x2b4) + (x - folded));
            }
            x -= state ^ state;
        }
        // High half (rotateLeft(x, 25) - y) ^ state, low half x unsigned; a null or empty array
        // returns this packing of the starting values.
        return (long) (Integer.rotateLeft(x, 25) - y ^ state) << 32 ^ x & 0xffffffffL;
    }

    // Mix an integer that was first passed through HashMixer11
    public int chainedMix(int x) {
        // A new HashMixer11 is created on each call, and x reaches the result only through its
        // mix.
        int hashed = new HashMixer11().mix(x);
        int y = this.seed ^ hashed;
        int reversed = Integer.reverse(y) ^ 0xea2673c;
        int z;
        if ((hashed + reversed) * 665 >= 245524284) {
            z = Integer.bitCount(reversed) ^ y;
            y += (245524284 + z) * 115;
        } else {
            z = reversed - (reversed + reversed);
        }
        int w = 245524284 + (z - this.seed ^ 245524284 >> (z & 0x1f));
        // Three passes, each either xoring w with its rotation by the seed's low five bits or
        // adding z * z.
        for (int k = 0; k < 3; k++) {
            if ((w ^ z) < z) {
                w ^= Integer.rotateRight(w, this.seed & 0x1f);
            } else {
                w += z * z;
            }
        }
        int result = y + (((this.seed | z) ^ z & 0x21c) + (z ^ Integer.reverse(w)));
        int shifted = w >>> (this.seed & 0x1f);
        // Precedence gives result ^ (rotateLeft(w, 11) - shifted).
        return result ^ Integer.rotateLeft(w, 11) - shifted;
    }

    // Euclid's gcd of two seeded values, xored with a seeded mix
    public long saltedGcdHash(int a, int b) {
        int x = a ^ b ^ seed;
        int reversed = Integer.reverse(x) ^ 0xea26756;
        int y = 245524310 - (seed + reversed + Integer.rotateRight(245524310, a & 0x1f));
        int z = y - (reversed >>> (y & 0x1f));
        if (Integer.rotateLeft(z, x & 0x1f) > x) {
            z = z * a ^ (Integer.reverse(seed) ^ x);
        } else {
            x -= (z | z) ^ z & 0x17c ^ reversed + x;
        }
        int w = reversed - (reversed - seed);
        int v = z - (z + a) * 471;

        // Both offsets are a low byte plus 1, so al and bl start at 1 or more and Euclid's loop
        // leaves the gcd in al as in gcdHash.
        long al = Math.abs((long) a) + (x & 0xff) + 1L;
        long bl = Math.abs((long) b) + (v & 0xff) + 1L;
        for (long m = 1; m != 0;) {
            m = al % bl;
            al = bl;
            bl = m;
        }
        // The int terms are sign-extended to long before the xor, as in gcdHash.
        al ^= x ^ Integer.rotateLeft(v, 15) ^ w;
        return al;
    }

    // Mix a single integer with the seed
    public int foldInt(int x) {
        int y = Integer.reverse(seed ^ x) ^ 0xea26868;
        int z = x + 245524584 ^ 0xea26860;
        int rounds = 3;
        // The body runs three times, for rounds 3, 2 and 1.
        do {
            // True only when y is negative and its low five bits are nonzero: y = -1 shifts by 31
            // to 1, which is above -1, while y = -32 shifts by 0 and stays equal.
            if (y >>> (y & 0x1f) > y) {
                y += -1372280256 + Integer.rotateLeft(z, seed & 0x1f);
            } else {
                y = z * 245524584;
            }
        } while (--rounds > 0);
        int w = z + 245524584;
        // Reads as z ^ (rotateLeft(...) - (y - (z << 8))).
        return z ^ Integer.rotateLeft(245524584 + (w * 673 + w * 747), 15) - (y - (z << 8));
    }

    // Hash up to 64 characters, read from the end, with the given key
    public int hashWithKey(String s, int key) {
        int x = key ^ seed;
        int bits = Integer.bitCount(x);
        int y = 245523981;
        int z = bits ^ 0xea2660d;
        if (s == null) {
            s = "";
        }
        final int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // Chars are read from the end, and only each char's low five bits enter, so 'A' (65)
            // and 'a' (97) both rotate by 1 and hash alike at the same position.
            int w = Integer.rotateRight(z, s.charAt(n - 1 - i) & 0x1f) - (seed ^ x);
            // Four passes with k = 0 to 3; x is reworked only when z - w equals k, otherwise w is
            // lowered.
            for (int k = 0; k < 4; k++) {
                if (z - w == k) {
                    x = ((x | x) ^ x & 0x100) - Integer.rotateRight(w, x & 0x1f);
                } else {
                    w -= (z + k) * 959;
                }
            }
            x = Integer.reverse(z) ^ w;
            y = (w + (Integer.reverse(seed) ^ x ^ (z ^ w)) ^ x + 1 + (z + z) * 841)
                    + (seed * x - (x >>> (z & 0x1f)));
        }
        // With an empty string the result comes from the starting y, z and x = key ^ seed.
        return Integer.rotateLeft(y, 6) + z ^ x;
    }

    // Mix a single integer with the seed
    public int spreadInt(int x) {
        int y = seed ^ x;
        int bits = Integer.bitCount(y);
        int z = 245524041;
        int w = bits ^ 0xea26649;
        // The low two bits of 245524041 + y choose: 0 adjusts y and keeps z at its start value, 1
        // takes the second operand of the conditional, and 2 or 3 take the first.
        int branch = (245524041 + y) & 3;
        if (branch != 0) {
            z = 245524041 + (branch != 1 ? (w + 245524041) * 709 + Integer.rotateLeft(y, x & 0x1f)
                    : ((seed | y) ^ y & 0x308) - ((w | 0xea26649) ^ w & 0x70));
        } else {
            y -= Integer.reverse(x) ^ 0xea26649;
        }
        int mixed = y + (w + y ^ Integer.rotateRight(z, w & 0x1f));
        int scaled = w - x * w;
        int result = z - scaled ^ mixed * mixed;
        // Precedence gives result ^ (rotateLeft(z - result * z, 13) - scaled).
        return result ^ Integer.rotateLeft(z - result * z, 13) - scaled;
    }
}
