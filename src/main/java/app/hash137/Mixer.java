/*
 * Computes deterministic scrambled values from ints, longs, doubles, strings, arrays, matrices and
 * string maps, each keyed by the instance field seed plus fixed per-method constants. Every method
 * builds its own local state from seed, walks a bounded prefix of its input (32 array elements, 64
 * characters, 16 by 16 matrix cells or 64 generated items), and folds that state into an int, a
 * packed long, bucket counts, string pieces or renamed map keys. No method writes seed or any
 * other field, so the same seed and input always give the same result, and calls may come in any
 * order. Null inputs are treated as empty rather than rejected.
 */
package app.hash137;

import app.hash27.HashMixer10;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Mixer {
    /**
     * Every method reads this and none writes it. Because it is public and mutable, assigning a
     * new value changes all later results, and a write from another thread during a call can leave
     * that call mixing two different values.
     */
    public int seed = 54119;
    public final long salt;

    /**
     * Only salt is set here. seed keeps its field initializer, so every fresh instance starts from
     * the same seed.
     */
    public Mixer() {
        salt = 665614713L;
    }

    /**
     * Scrambles one int through a fixed chain of xors, multiplies and rotations, a two-pass
     * conditional loop and a three-way switch. All arithmetic wraps silently, so every input,
     * including Integer.MIN_VALUE, yields a result and nothing throws.
     */
    public int mixInt(int input) {
        int x = input ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x27AC79B7;
        int h = 665614775;
        int z = (x + seed) * 813;
        int k = y - ((665614775 + y) * 603 + (665614775 << (z & 31)));
        for (int i = 0; i < 2; i++) {
            // The sum wraps, so this is not simply a test of whether h is non-negative: a positive
            // h that carries k past Integer.MAX_VALUE also fails it.
            if (k + h >= k) {
                h += Integer.lowestOneBit(h) ^ z;
            } else {
                k += h >>> (i & 31);
            }
        }
        // Masking with 3 yields 0 to 3. Cases 0 and 1 handle one value each, and the default
        // handles both 2 and 3.
        switch ((Integer.highestOneBit(k) ^ z) & 3) {
            case 0: h -= (input + z) * 683; break;
            case 1: z ^= Integer.reverse(seed); break;
            default: z += (input + k) * 215 ^ (h ^ k);
        }
        // + binds tighter than ^, so this is k ^ (h + z). The return line is parsed the same way,
        // as (w + z) ^ (...).
        int w = k ^ h + z;
        return w + z ^ (z ^ Integer.rotateLeft((seed + z) * 945, 22));
    }

    /**
     * Hashes at most the first 64 characters of s, visited from the last kept one back to the
     * first. seedValue is xored into seed at the start, so the same string under different
     * seedValue hashes differently. Null and empty strings skip the loop and return a value built
     * from seedValue and seed alone.
     */
    public int seededStringHash(String s, int seedValue) {
        int h = seedValue ^ seed;
        int j = Integer.reverse(h) ^ 665614983;
        int g = 665614983;
        String safe = (s == null) ? "" : s;
        int len = safe.length();
        if (len > 64) len = 64;
        for (int i = 0; i < len; i++) {
            // len is capped before this index is taken, so a 100-character string is read from
            // index 63 down to 0, and the characters past the cap never contribute.
            char ch = safe.charAt(len - 1 - i);
            // & binds tighter than ^, and - binds tighter than ^. So g & 0x88 and j - ch - (...)
            // are each computed before the xors combine them.
            int mix = h - (j ^ j - ch - ((g | j) ^ g & 0x88)) ^ (Integer.bitCount(seed) ^ g) ^ g;
            j = h ^ Integer.highestOneBit(ch);
            int k = 3;
            // The decrement is tested after each pass, so the body runs exactly three times, with
            // k at 3, 2 and 1.
            do {
                mix -= (h + mix) * 645 ^ ((j | j) ^ j & 0x349);
                h -= (h | j) ^ h & 0x2C3 ^ (Integer.highestOneBit(seed) ^ mix);
            } while (--k > 0);
            // The rotation distance is taken from mix itself. Comparing the result with the
            // character code chooses which of two rules rebuilds g for this character.
            if (Integer.rotateLeft(mix, mix & 31) <= ch) {
                g = Integer.rotateRight(h, ch & 31);
                h -= (g + g) * 19;
            } else {
                g = (mix & 0xAA ^ (mix | mix)) + Integer.rotateRight(h, ch & 31);
            }
        }
        return Integer.rotateLeft(g, 31) + j ^ h;
    }

    /**
     * Distributes up to 32 ints into buckets keyed 0, 1 and 2, visiting the capped prefix from its
     * last element to its first. Each stored value is val ^ k, with k the running state after that
     * element, so the lists hold transformed values in visiting order. The TreeMap returns keys in
     * ascending order and holds only keys that received a value; null or empty input gives an
     * empty map.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] data) {
        int state = seed;
        int h = 665615000;
        int k = Integer.bitCount(state) ^ 0x27AC7A98;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            // For a 40-element array n is 32, so data[31] is read first and data[0] last, and
            // elements 32 onward are ignored.
            int val = data[n - 1 - i];
            for (int r = 0; r < 3; r++) {
                state ^= (k ^ state) < h ? (h + k) * 73 : state + h - (k + h) * 249;
            }
            k += h * k;
            int d = h ^ state >>> (seed & 31);
            state = state - (state ^ val) + (k - k - Integer.rotateLeft(k, d & 31));
            h = d - (state + k) * 245;
            // Clearing the sign bit with Integer.MAX_VALUE before % keeps the key at 0, 1 or 2.
            // Without it, a negative value would give a key of -1 or -2.
            int key = ((Integer.rotateLeft(h, 25) ^ state ^ k) & Integer.MAX_VALUE) % 3;
            List<Integer> list = map.get(key);
            // Lists are created on first use, so a bucket appears in the map only after a value
            // lands in it.
            if (list == null) { list = new ArrayList<Integer>(); map.put(key, list); }
            list.add(val ^ k);
        }
        return map;
    }

    /**
     * Folds up to 32 longs, in array order, into one long. Each element is reduced to 32 bits and
     * then drives branchy updates of state, h and k. Null or empty input returns a value built
     * from the starting constants alone.
     */
    public long foldLongs(long[] arr) {
        int state = seed;
        int h = 665615084;
        int k = Integer.reverseBytes(state) ^ 0x27AC7AEC;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // The high half is xored into the low half before truncation, as Long.hashCode does,
            // so both halves of v affect x. A plain cast would drop the upper 32 bits.
            int x = (int) (v ^ (v >>> 32));
            // + and - bind tighter than ^, so this parses as h ^ ((state - seed) +
            // (reverseBytes(seed) ^ state)).
            int t = h ^ state - seed + (Integer.reverseBytes(seed) ^ state);
            int mix = t - (state ^ k ^ ((k | seed) ^ k & 0x236));
            // * binds tighter than &, so branch is (state * x) & 3, from 0 to 3. A zero branch
            // updates k; 1, 2 and 3 update state with different p and q pairs.
            int branch = state * x & 3;
            if (branch != 0) {
                int p;
                int q;
                if (branch != 1) {
                    p = mix ^ state;
                    q = k - state;
                } else {
                    p = mix - state;
                    q = seed ^ mix;
                }
                state ^= p + q;
            } else {
                k = k ^ Integer.reverse(x) ^ Integer.rotateRight(k, state & 31);
            }
            h = mix - (state ^ k);
            // zero is always 0, so u works out to k + k * state and w to -(u << (u & 31)), both
            // with wrapping.
            int zero = state - state;
            int u = k - (zero - k * state);
            int w = zero - (u << (u & 31));
            // (h ^ x) == h holds exactly when x is 0. An element whose two halves fold to zero
            // therefore takes the first branch.
            if ((h ^ x) == h) {
                k = w + (h << (x & 31));
                state ^= x + k;
            } else {
                k = w - state + (w + state) * 597;
            }
        }
        // The high 32 bits come from the mixed state and the low 32 bits are h. Masking h with
        // 0xFFFFFFFFL stops its sign spreading into the high word; for h = -1, an unmasked xor
        // would invert every high bit.
        return ((long) (Integer.rotateLeft(h, 15) - k ^ state) << 32) ^ (h & 0xFFFFFFFFL);
    }

    /**
     * Counts weighted hits in four buckets over at most 64 characters, read from the last kept
     * character back to the first. Each character adds between 1 and 4 to one bucket, so for three
     * characters the counts sum to between 3 and 12. Null or empty input returns four zeros.
     */
    public int[] charHistogram(String s) {
        int state = seed;
        int h = 665614993;
        int k = Integer.reverse(state) ^ 0x27AC7A91;
        String safe = (s == null) ? "" : s;
        int len = safe.length();
        if (len > 64) len = 64;
        int[] buckets = new int[4];
        for (int i = 0; i < len; i++) {
            char ch = safe.charAt(len - 1 - i);
            // By precedence this is h - ((state | state) ^ (state & 0x248) ^ (h >>> (ch & 31))),
            // with the shift distance taken from the character.
            int t = h - ((state | state) ^ state & 0x248 ^ h >>> (ch & 31));
            int u = t - (t ^ k);
            int v = u & 0x26A ^ (u | seed);
            // When v equals seed + k, v absorbs the character instead. k changes only on the other
            // path.
            if (seed + k == v) {
                v += ch * k;
            } else {
                k ^= v;
            }
            h = v + v * k;
            int key = (Integer.rotateLeft(h, 6) ^ state ^ k) & Integer.MAX_VALUE;
            // The sign bit was masked off, so key % 4 is always a valid index from 0 to 3.
            int bucket = key % 4;
            buckets[bucket] += (k & 3) + 1;
        }
        return buckets;
    }

    /**
     * Passes seedValue through mixInt of a new HashMixer10, then combines that base with seed
     * through fixed rounds. A new helper is built on every call, so nothing carries over between
     * calls on this side.
     */
    public int scrambleInt(int seedValue) {
        int[] arr = new int[4];
        arr[0] = 1331229714;
        HashMixer10 helper = new HashMixer10();
        int base = helper.mixInt(seedValue);
        int k1 = seed ^ base;
        int rot = Integer.bitCount(k1);
        int d1 = rot ^ 0x27AC7A09;
        int d2 = base + d1;
        int d3 = k1 + (665614857 >>> (base & 31) ^ (Integer.highestOneBit(seed) ^ 0x27AC7A09));
        arr[1] = d2 * 7;
        arr[2] = (seed | d3) ^ (d3 & 25);
        arr[3] = d1 << (base & 31);
        // Each pass overwrites d3 from a single slot, and d1 - d1 is zero. So d3 leaves the loop
        // as arr[3] ^ 0x27AC7A09.
        for (int i = 0; i < 4; i++) {
            d3 = d1 - d1 + (arr[i] ^ 0x27AC7A09);
        }
        int m = ((d1 | d1) ^ d1 & 462) + Integer.rotateLeft(d3, d1 & 31);
        for (int j = 0; j < 3; j++) {
            // * and + bind tighter than ^, so this is m ^ ((8 * m) + (0x27AC7A01 ^ rot)), taken
            // before the subtraction.
            m = (m ^ 8 * m + (0x27AC7A01 ^ rot)) - (d1 + 8) * 757;
        }
        return m + (m + m) * 159 ^ Integer.rotateLeft(8, 9) - (d1 ^ (8 + m) * 941 - base * m);
    }

    /**
     * Works like charHistogram, but reads at most the first 64 characters in forward order and
     * runs four mixing rounds per character before choosing one of four buckets. Each character
     * adds 1 to 4, so the counts sum to between n and 4n.
     */
    public int[] charBuckets(String s) {
        int state = seed;
        int h = 665614897;
        int k = Integer.reverseBytes(state) ^ 0x27AC7A31;
        String safe = (s == null) ? "" : s;
        int n = safe.length();
        if (n > 64) n = 64;
        int[] out = new int[4];
        for (int i = 0; i < n; i++) {
            char ch = safe.charAt(i);
            for (int r = 0; r < 4; r++) {
                k ^= (h ^ ch) - (h << (k & 31));
                h += k - h + h * h;
            }
            int t;
            // The comparison with 18 decides which formula sets t, and whether h is replaced by k
            // * k.
            if (k >> (state & 31) != 18) {
                t = state - (Integer.rotateLeft(h, ch & 31) ^ (Integer.reverseBytes(seed) ^ k));
                h = k * k;
            } else {
                t = (h ^ k) + (h - seed);
            }
            h += t >>> (t & 31);
            k = k & 0x10A ^ (k | h) ^ t - k;
            // state is rebuilt from h on each step rather than accumulated. The next character
            // therefore sees only this step's h through state.
            state = Integer.bitCount(seed) ^ h;
            int key = (Integer.rotateLeft(h, 30) ^ state ^ k) & Integer.MAX_VALUE;
            int bucket = key % 4;
            out[bucket] += (k & 3) + 1;
        }
        return out;
    }

    /**
     * Mixes two ints with seed through a switch and bit operations. It returns the greatest common
     * divisor of two offset magnitudes, xored with leftover mixing values.
     */
    public long combineLongs(int first, int second) {
        int x = first ^ second ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x27AC7A06;
        int z = 0x27AC7A06 ^ (x ^ x) - x * y;
        // << binds tighter than &. Once seed & 31 is 2 or more, the shifted value's low two bits
        // are zero and case 0 is taken; with the default seed 54119, seed & 31 is 7.
        switch (z << (seed & 31) & 3) {
            case 0: z += x - z + Integer.rotateRight(y, first & 31); break;
            case 1: y >>>= seed & 31; break;
            case 2: y ^= z ^ first; break;
            case 3: z ^= y * seed - (x >>> (seed & 31)); break;
            default: x = (z + z) * 865 - Integer.rotateRight(y, z & 31);
        }
        int p = z - Integer.rotateLeft(z, x & 31);
        int q = (seed | y) ^ y & 0x116;
        int r = Integer.lowestOneBit(p) ^ p;
        int t = r + Integer.rotateRight(r, p & 31);
        int u = t - (Integer.lowestOneBit(first) ^ q ^ ((t | q) ^ t & 0x258));
        // Casting to long before Math.abs avoids the int overflow at Integer.MIN_VALUE. Adding (u
        // & 0xFF) + 1 makes each operand at least 1, so the Euclid loop always ends.
        long g1 = Math.abs((long) first) + (u & 0xFF) + 1L;
        long g2 = Math.abs((long) second) + (p & 0xFF) + 1L;
        // This is Euclid's algorithm. For example, g1 = 6 and g2 = 9 step to (9, 6), then (6, 3),
        // then (3, 0), leaving g1 = 3.
        while (g2 != 0) { long tmp = g1 % g2; g1 = g2; g2 = tmp; }
        // The int on the right is sign-extended before the xor, so a negative mixing value flips
        // all 32 high bits of the gcd.
        return g1 ^ (u ^ Integer.rotateLeft(p, 21) - q);
    }

    /**
     * Returns an array the length of the capped input, each slot taken from h, k and state carried
     * across iterations. Null or empty input returns an empty array.
     */
    public int[] mixInts(int[] data) {
        int state = seed;
        int h = 665615116;
        int k = Integer.reverse(state) ^ 0x27AC7B0C;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int[] buf = new int[4];
            int val = data[i];
            buf[0] = (h | val) ^ h & 0x329;
            buf[1] = h >>> (state & 31);
            buf[2] = (val + h) * 897;
            buf[3] = seed * k;
            for (int j = 0; j < 4; j++) {
                h = ((buf[j] | k) ^ k & 0x27F) - (Integer.reverse(k) ^ state);
            }
            // This sets h to 2h + seed, with wrapping.
            h += h + seed;
            int t = Integer.rotateRight(k, seed & 31) - (Integer.bitCount(k) ^ h);
            k = ((h | state) ^ h & 0x232) + t * t ^ t;
            state ^= seed * state;
            // Precedence makes this (rotateLeft(h, 16) - k) ^ state.
            out[i] = Integer.rotateLeft(h, 16) - k ^ state;
        }
        return out;
    }

    /**
     * Scales up to 32 doubles, in order, by a factor between 1/(|k|+1) and 128/(|k|+1), where k is
     * running state. The numerator uses the low 32 bits of each value's IEEE bit pattern. The
     * factor is always positive, so each result keeps its input's sign: zero stays zero,
     * infinities stay infinite and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] arr) {
        int state = seed;
        int h = 665615335;
        int k = Integer.reverse(state) ^ 0x27AC7BE7;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] res = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps only the low 32 bits of the 64-bit pattern. So 1.0 and 2.0, whose
            // low words are both zero, give the same rawBits.
            int rawBits = (int) Double.doubleToLongBits(arr[i]);
            for (int r = 0; r < 2; r++) {
                k -= (state + state) * 383 - Integer.rotateRight(k, state & 31);
            }
            int shifted = k >>> (k & 31);
            h = (state * state ^ (h ^ ((h | k) ^ h & 0x5D) + (state + k))) - (Integer.bitCount(rawBits) ^ k);
            // The double is passed to Math.abs, which avoids the int overflow of
            // Math.abs(Integer.MIN_VALUE). The divisor is at least 1, and the multiplier runs from
            // 1 to 128.
            res[i] = arr[i] * (((Integer.rotateLeft(h, 17) ^ shifted ^ k) & 0x7F) + 1.0) / (Math.abs((double) k) + 1.0);
            // The next element starts from this element's k, shifted right by its own low five
            // bits.
            state = shifted;
        }
        return res;
    }

    /**
     * Scales up to 32 doubles like scaleDoubles, with a switch choosing one of four state updates
     * per element. The element's low bit pattern enters the state only through the default case.
     */
    public double[] mixDoubles(double[] arr) {
        int state = seed;
        int h = 665614817;
        int k = Integer.reverse(state) ^ 0x27AC79E1;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            // >>> binds tighter than &, so this is (h >>> (k & 31)) & 3. The default case handles
            // the value 3.
            switch (h >>> (k & 31) & 3) {
                case 0: k ^= Integer.highestOneBit(k) ^ h; break;
                case 1: k -= Integer.rotateRight(state, h & 31); break;
                case 2: k -= h - k; break;
                default: state -= bits + k;
            }
            state -= state >>> (h & 31);
            h -= Integer.rotateRight(h, k & 31);
            int t = k + (state + state + (seed + h) * 253);
            for (int r = 0; r < 3; r++) {
                h = (h * state + state) * 985;
            }
            k = t - (seed ^ state);
            // As in scaleDoubles, the factor is positive, at most 128 and at least 1/(|k|+1), so
            // signs and special values carry through unchanged.
            out[i] = arr[i] * (((Integer.rotateLeft(h, 7) + k ^ state) & 0x7F) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Derives up to 32 scrambled ints from the input and returns them selection-sorted. The output
     * holds derived values, not the input elements, and the derivation ignores descending. So
     * sorting one input both ways gives the same values in opposite orders; null or empty input
     * returns an empty array.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int state = seed;
        int h = 665614882;
        int k = Integer.bitCount(state) ^ 0x27AC7A22;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] tmp = new int[n];
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            // k + seed != k holds whenever seed is non-zero, so with the default seed the first
            // branch always runs. Setting seed to 0 selects the second branch.
            if (k + seed != k) {
                k -= h + k;
                h ^= (seed | state) ^ state & 0x33E;
            } else {
                state ^= Integer.rotateRight(state, seed & 31);
            }
            state -= val;
            int t = h ^ ((h | h) ^ h & 0x198) + (Integer.bitCount(h) ^ k);
            h = t - (t >>> (k & 31));
            Integer.highestOneBit(k);
            Integer.rotateLeft(state, h & 31);
            for (int r = 0; r < 3; r++) {
                k ^= (Integer.reverse(k) ^ k) - (state - seed);
            }
            k *= seed;
            tmp[i] = Integer.rotateLeft(h, 28) ^ state ^ k;
        }
        // Each pass finds the smallest remaining value (or the largest, when descending) and swaps
        // it into place. For 32 values this takes 496 comparisons. Equal ints are
        // indistinguishable, so the order among ties does not matter.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? (tmp[j] > tmp[best]) : (tmp[j] < tmp[best])) best = j;
            }
            int sw = tmp[i]; tmp[i] = tmp[best]; tmp[best] = sw;
        }
        return tmp;
    }

    /**
     * Cuts at most the first 64 characters into pieces, walking from the last kept character to
     * the first, so each piece lists its characters in reverse. Joining the pieces gives the
     * reversed prefix: "abc" with a cut after the second visited character yields "cb" and "a".
     * Null or empty input returns an empty array.
     */
    public String[] splitByMask(String s) {
        int x = seed, y = Integer.reverse(x) ^ 0x27AC7BBD, z = 665615293;
        String safe = (s == null) ? "" : s;
        int n = safe.length();
        if (n > 64) n = 64;
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = n - 1; i >= 0; i--) {
            char ch = safe.charAt(i);
            int t = z - (z + y ^ (Integer.lowestOneBit(ch) ^ z));
            x += (y * x - (t >> (y & 31))) - ((t & 823) ^ (t | ch));
            int j = 4;
            // y and x stay fixed in this loop and each pass overwrites z. So z leaves the loop
            // holding the value computed with j = 1.
            do {
                z = y + j ^ y - x;
            } while (--j > 0);
            buf.append(ch);
            int mix = Integer.rotateLeft(z, 31) + y ^ x;
            // Only bits 1 and 2 of mix are tested; bit 0 has no effect on where a piece ends.
            if ((mix & 6) == 0) { out.add(buf.toString()); buf = new StringBuilder(); }
        }
        // This flush keeps the characters after the last cut. No empty piece is ever added,
        // because a cut only happens right after an append.
        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Turns up to 32 ints into the same number of outputs using three running keys. Each element
     * enters only through its low five bits, as a shift distance on k2, so 3 and 35 in the same
     * position with the same history give the same output.
     */
    public int[] transformInts(int[] arr) {
        int k1 = seed;
        int k2 = 665615052;
        int k3 = Integer.reverse(k1) ^ 0x27AC7ACC;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int base = k1 - (k2 >>> (arr[i] & 31));
            k2 -= base >>> (k2 & 31);
            k3 ^= (k2 | base) ^ k2 & 0x3AA;
            k1 = base - (((base | seed) ^ base & 0x25D) - (Integer.bitCount(seed) ^ k2)) - (k2 + k2) * 359;
            out[i] = Integer.rotateLeft(k2, 4) - k3 ^ k1;
        }
        return out;
    }

    /**
     * Splits at most the first 64 characters in forward order, closing a piece whenever bit 2 of
     * the mixed value is zero. The pieces keep the original order, so joining them rebuilds the
     * capped prefix; null gives an empty array.
     */
    public String[] splitOnCode(String s) {
        int w = seed, x = 665614723, y = Integer.reverseBytes(w) ^ 0x27AC7983;
        String safe = (s == null) ? "" : s;
        int n = safe.length();
        if (n > 64) n = 64;
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = safe.charAt(i);
            int m = y + (w * w ^ ((x | ch) ^ x & 0x5E));
            x += (m | m) ^ m & 0x2DD;
            for (int k = 0; k < 2; k++) {
                // Each pass rebuilds x from its own top bit, w and the character, then folds x
                // into m. So the second pass mixes m with an x already shaped by the first.
                x = (Integer.highestOneBit(x) ^ w) - w * ch;
                m += (seed + w) * 61 ^ x * m;
            }
            y = m - w * x;
            buf.append(ch);
            int mix = Integer.rotateLeft(x, 14) ^ w ^ y;
            if ((mix & 4) == 0) { out.add(buf.toString()); buf = new StringBuilder(); }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Copies each entry into a new insertion-ordered map, renaming the key to prefix + key + a hex
     * suffix and converting the value with String.valueOf. The suffix comes from state carried
     * across entries, so the same key gets different suffixes at different positions in the
     * iteration order. A null map gives an empty map, a null prefix counts as "", and null keys or
     * values become "null".
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int p = seed, q = 665615526, r = Integer.reverseBytes(p) ^ 0x27AC7CA6;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", so the hashCode call below never sees
            // null.
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int u = p - (((q | r) ^ q & 0x7C) - ((q | q) ^ q & 0x35F)) - (q - seed);
            // u - u is zero, so u keeps its value. Each pass sets q from the same u, and q leaves
            // as u * 517 from the i = 0 pass.
            for (int i = 3; i >= 0; i--) {
                u -= u - u;
                q = (u + i) * 517;
            }
            p = u ^ u >> (u & 31);
            int t = r - (q >> (q & 31));
            r = t + (h + t ^ (seed + p) * 285);
            // Integer.toHexString prints the suffix as unsigned, with no leading zeros, so it has
            // 1 to 8 digits. If two renamed keys coincide, put keeps the later value at the
            // earlier entry's position.
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(q, 7) - r ^ p), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits at most 64 characters, read from the last kept one to the first, so pieces hold
     * reversed text. A piece closes when the low three bits of the final mix are zero; null gives
     * an empty array.
     */
    public String[] splitByRule(String s) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 0x27AC7BBF;
        String safe = (s == null) ? "" : s;
        int n = safe.length();
        if (n > 64) n = 64;
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = safe.charAt(n - 1 - i);
            int t = h ^ (Integer.rotateRight(state, seed & 31) ^ 665615295 - ch);
            // Case 0 changes state and leaves t alone. The other cases rebuild t from itself, the
            // character and state.
            switch ((state ^ 0x27AC7BBF) & 3) {
                case 0: state -= seed + 665615295; break;
                case 1: t += t ^ ch ^ t + t; break;
                case 2: t -= t * ch + ((0x27AC7BBF | state) ^ 0x1A2); break;
                default: t ^= ((state | ch) ^ state & 0x28F) - (Integer.reverseBytes(state) ^ t);
            }
            int u = t + (Integer.reverseBytes(t) ^ state);
            int v = u ^ (Integer.rotateRight(state, state & 31) ^ (u ^ 0x27AC7BBF));
            for (int j = 0; j < 2; j++) {
                // The condition is re-evaluated after the first pass changes state, so the two
                // passes can take different arms.
                state ^= (Integer.rotateRight(state, state & 31) == 3) ? v ^ ch : v >>> (v & 31);
            }
            h = v + (665615295 << (ch & 31));
            state -= h - 665615295;
            buf.append(ch);
            if (((Integer.rotateLeft(665615295, 18) ^ state ^ h) & 7) == 0) { out.add(buf.toString()); buf = new StringBuilder(); }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Folds at most 16 rows of at most 16 cells into one long, visiting each row right to left.
     * Rows may differ in length, and null rows are skipped. A null or empty matrix returns a value
     * from the starting constants.
     */
    public long foldMatrix(int[][] mat) {
        int u = seed, v = 665615070, w = Integer.reverseBytes(u) ^ 0x27AC7ADE;
        int n = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int rlen = Math.min(row.length, 16);
            for (int j = 0; j < rlen; j++) {
                // rlen is capped before indexing, so a 20-cell row is read from index 15 down to
                // 0.
                int x = mat[i][rlen - 1 - j];
                u += Integer.reverseBytes(seed) ^ u;
                v = u << (seed & 31);
                for (int r = 0; r < 2; r++) {
                    int rot = Integer.rotateRight(w, u & 31);
                    u = rot - (Integer.reverseBytes(v) ^ rot ^ rot - v);
                }
                int k = 2;
                do {
                    // k is 2 on the first pass and 1 on the second, so the comparison threshold
                    // drops between passes.
                    if ((Integer.reverse(v) ^ u) >= k) {
                        w = w & 0x301 ^ (w | x);
                    } else {
                        u -= v + u + (v + k);
                    }
                } while (--k > 0);
            }
        }
        int folded = Integer.rotateLeft(v, 13) + w ^ u;
        // folded fills the high word and v the low word. The mask keeps v's sign out of the high
        // bits.
        return ((long) folded << 32) ^ (v & 0xFFFFFFFFL);
    }

    /**
     * Derives up to 32 ints from the input, in order, and selection-sorts them ascending or
     * descending. The derivation does not depend on descending, so both orders hold the same
     * values.
     */
    public int[] sortIntsOrder(int[] arr, boolean descending) {
        int state = seed, h = 0x27AC7A66 ^ Integer.reverse(state);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int t = (seed | h) ^ h & 0x7B;
            int u = Integer.lowestOneBit(val) ^ h ^ t;
            // The last two terms, -(u - h) + (h - u), sum to 2 * (h - u) under wrapping
            // arithmetic.
            state = state + (h ^ state ^ (h ^ val)) - (Integer.highestOneBit(seed) ^ u) - (u - h) + (h - u);
            out[i] = Integer.rotateLeft(u, 13) ^ state ^ h;
        }
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? (out[j] > out[best]) : (out[j] < out[best])) best = j;
            }
            int sw = out[i]; out[i] = out[best]; out[best] = sw;
        }
        return out;
    }

    /**
     * Splits at most the first 64 characters in forward order, closing a piece whenever the low
     * three bits of sig are zero. Joining the pieces rebuilds the capped prefix.
     */
    public String[] splitOnSignal(String s) {
        int state = seed, h = 665615263, k = Integer.bitCount(state) ^ 0x27AC7B9F;
        String safe = (s == null) ? "" : s;
        int n = safe.length();
        if (n > 64) n = 64;
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = safe.charAt(i);
            int tmp = h + (h - k);
            int t2 = (state + tmp) * 113;
            // The product wraps, so the test compares the wrapped value with 16. Only on a match
            // does tmp also absorb state and k take the first formula.
            if ((t2 + ch) * 271 == 16) {
                tmp -= state >> (state & 31);
                k = t2 + (state + t2);
            } else {
                k = t2 - tmp * t2;
            }
            h = tmp + (tmp + k) * 621;
            buf.append(ch);
            int sig = Integer.rotateLeft(h, 20) - k ^ state;
            if ((sig & 7) == 0) { out.add(buf.toString()); buf = new StringBuilder(); }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Counts weighted hits in seven buckets over at most 64 steps. Each step adds 1 to 4 to one
     * bucket, so the counts sum to between n and 4n; null or empty input gives seven zeros.
     */
    public int[] bucketCounts7(String s) {
        int state = seed, h = 665615248, k = Integer.bitCount(state) ^ 0x27AC7B90;
        String safe = (s == null) ? "" : s;
        int n = safe.length();
        if (n > 64) n = 64;
        int[] buckets = new int[7];
        for (int i = 0; i < n; i++) {
            safe.charAt(n - 1 - i);
            int r = 3;
            do {
                // (state | state) ^ (state & 0x38B) is state with the bits of 0x38B cleared. The
                // signed result is compared with 10.
                if (((state | state) ^ state & 0x38B) < 10) {
                    state += (k + h) * 113;
                } else {
                    h += ((seed | state) ^ state & 0x298) + h * r;
                }
            } while (--r > 0);
            int t = h + (k + seed);
            k = t + t;
            h = t ^ k - state + ((k | k) ^ k & 0x47);
            int key = (Integer.rotateLeft(h, 27) + k ^ state) & Integer.MAX_VALUE;
            // key is non-negative, so % 7 yields an index from 0 to 6.
            int bucket = key % 7;
            buckets[bucket] += (k & 3) + 1;
        }
        return buckets;
    }

    /**
     * Splits at most 64 characters read from the last kept one to the first, so pieces hold
     * reversed text. A piece closes when bits 1 and 2 of the mix are both zero.
     */
    public String[] splitTokens(String s) {
        int m = seed, n0 = 665615269, n1 = Integer.bitCount(m) ^ 0x27AC7BA5;
        String safe = (s == null) ? "" : s;
        int n = safe.length();
        if (n > 64) n = 64;
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = safe.charAt(n - 1 - i);
            // The same shift amount serves both the left shift here and the rotateRight that
            // updates n1 below.
            int shift = n1 & 31;
            int t = n0 + (n1 << shift);
            m = m - Integer.rotateLeft(n1, t & 31) - n1 * n1;
            n0 = t ^ (Integer.reverseBytes(n1) ^ n1);
            n1 += n0 + n1 + Integer.rotateRight(n1, shift);
            if ((n1 - m) > n0) {
                int u = m + (m - n0);
                m = u + (u * u - (n0 - seed));
            } else {
                n1 ^= Integer.reverse(ch) ^ m;
            }
            for (int j = 0; j < 4; j++) {
                n1 ^= Integer.rotateRight(n0, n1 & 31) ^ (m + n0) * 795;
                n0 ^= n1 - m;
            }
            buf.append(ch);
            int mix = Integer.rotateLeft(n0, 14) - n1 ^ m;
            if ((mix & 6) == 0) { out.add(buf.toString()); buf = new StringBuilder(); }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Hashes at most the first 64 characters, visited last to first, with seedVal xored into seed
     * at the start. A null or empty string returns a value built from seedVal and seed alone.
     */
    public int hashStringSeeded(String s, int seedVal) {
        int x = seedVal ^ seed;
        int h = 665614785;
        int k = Integer.reverse(x) ^ 0x27AC79C1;
        String safe = (s == null) ? "" : s;
        int n = safe.length();
        if (n > 64) n = 64;
        for (int i = 0; i < n; i++) {
            char ch = safe.charAt(n - 1 - i);
            int t = k ^ (h ^ ch) - (h + k);
            k = t + ((t + t) * 783 + (t + ch));
            // The two h terms cancel, so u is highestOneBit(ch) ^ rotateRight(x, k & 31). For 'a'
            // (0x61), the top bit is 0x40.
            int u = h ^ (Integer.highestOneBit(ch) ^ h ^ Integer.rotateRight(x, k & 31));
            // Each round multiplies-and-adds x by u, and sets k to 2k - u.
            for (int r = 0; r < 3; r++) {
                x += u * x;
                k -= u - k;
            }
            h = u + x;
        }
        return Integer.rotateLeft(h, 19) ^ x ^ k;
    }

    /**
     * Mixes left, right and seed into one int. The xor of the three is bit-reversed, then passed
     * through a conditional step and two rounds on fifth.
     */
    public int mixTriple(int left, int right) {
        int seedVal = Integer.reverse(left ^ right ^ seed) ^ 665615545;
        int first = seedVal + Integer.rotateLeft(seedVal, seedVal & 31);
        // The wrapped xor is compared with 19. Only values at or above it add 19 + first, which
        // roughly doubles first.
        int second = (first ^ 665615545) >= 19 ? first + (19 + first) : first;
        int third = second ^ (0x13 | seed) ^ 0x10;
        Integer.rotateLeft(third, 19);
        int fifth = 665615545;
        for (int i = 0; i < 2; i++) {
            fifth ^= seed + fifth - (third + 19) * 765;
        }
        return third ^ Integer.rotateLeft(fifth, 22) ^ 0x13;
    }

    /**
     * Mixes left, right and seed into one int, using a three-pass conditional loop and then two
     * multiply rounds on w and h.
     */
    public int combineInts(int left, int right) {
        int x = right ^ left ^ seed;
        int h = 665615434;
        int k = Integer.reverse(x) ^ 0x27AC7C4A;
        int t = k ^ Integer.rotateRight(k, seed & 31) - (seed + k) * 133;
        int u = x + t + (t ^ 0x27AC7C4A);
        for (int r = 2; r >= 0; r--) {
            if (h << (x & 31) != u) {
                h ^= (h + u) * 827 + (Integer.reverse(left) ^ h);
            } else {
                x += h + r;
            }
        }
        // Precedence makes this (x * u + ((x | x) ^ (x & 0x3A3))) ^ u.
        int v = x * u + ((x | x) ^ x & 0x3A3) ^ u;
        int w = ((x | v) ^ x & 0x2C8) + Integer.rotateRight(v, x & 31);
        for (int r = 0; r < 2; r++) {
            w *= v;
            h ^= (seed + w) * 313 + Integer.rotateLeft(w, w & 31);
        }
        return w ^ Integer.rotateLeft(h, 5) + v;
    }

    /**
     * Groups up to 32 ints, in order, under keys 0 to 12, storing val ^ k for each. The
     * LinkedHashMap lists keys in the order they were first hit, and only keys that received a
     * value appear.
     */
    public Map<Integer, List<Integer>> groupByModThirteen(int[] arr) {
        int state = seed, h = 665615376, k = Integer.bitCount(state) ^ 0x27AC7C10;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int t = h + (Integer.lowestOneBit(k) ^ h);
            // state is shifted by its own low five bits before being compared with k. The first
            // branch also folds the element into t and state.
            if (state << (state & 31) <= k) {
                t ^= (t | val) ^ t & 0x255 ^ (Integer.reverseBytes(val) ^ k);
                state = state * val - (state ^ Integer.reverse(seed));
            } else {
                k = (k + seed) * 65;
            }
            h = (t - (k >> (t & 31)) + state) * 989;
            int target = ((Integer.rotateLeft(h, 1) - k ^ state) & Integer.MAX_VALUE) % 13;
            List<Integer> bucket = map.get(target);
            if (bucket == null) { bucket = new ArrayList<Integer>(); map.put(target, bucket); }
            bucket.add(val ^ k);
        }
        return map;
    }

    /**
     * Mixes one int t with seed through reversal, multiplies and a four-pass loop, then rotates by
     * t's low bits.
     */
    public int mixSingle(int t) {
        int x = seed ^ t;
        int b = Integer.reverse(x) ^ 0x27AC7A5E;
        int c = 0x27AC7A5E ^ ((x + t) * 703 ^ (seed + b) * 881);
        int d = x + (Integer.lowestOneBit(b) ^ x);
        int e = b * b + (Integer.lowestOneBit(c) ^ c);
        // c is overwritten on each pass, so it leaves the loop from the i = 0 pass: e with the
        // bits of 0x44 cleared.
        for (int i = 3; i >= 0; i--) {
            e += d + d ^ (e ^ d);
            c = (e | i) ^ e & 0x44;
        }
        int f = e - (Integer.rotateRight(e, c & 31) + (Integer.highestOneBit(d) ^ e));
        // The two rotations together rotate d left by (t & 31) + 3, taken modulo 32.
        return Integer.rotateLeft(Integer.rotateLeft(d, t & 31), 3) - f ^ d;
    }

    /**
     * Splits at most the first 64 characters in forward order, closing a piece whenever the low
     * two bits of key are zero. Joining the pieces rebuilds the capped prefix.
     */
    public String[] splitChunks(String s) {
        int state = seed, h = 665615237, k = Integer.reverse(state) ^ 0x27AC7B85;
        String safe = (s == null) ? "" : s;
        int n = safe.length();
        if (n > 64) n = 64;
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = safe.charAt(i);
            int t = state - (Integer.lowestOneBit(k) ^ state);
            k += t >>> (seed & 31);
            state = t + ch;
            h = (h - ((state >>> (ch & 31)) - h * k) + state) * 391;
            buf.append(ch);
            int key = Integer.rotateLeft(h, 7) ^ state ^ k;
            if ((key & 3) == 0) { out.add(buf.toString()); buf = new StringBuilder(); }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Groups up to 32 ints, in order, under keys 0 to 3 in first-hit order, storing val ^ k. Null
     * or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByModFour(int[] arr) {
        int state = seed, h = 665614740, k = Integer.reverseBytes(state) ^ 0x27AC7994;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            // Precedence makes this (state - k) ^ ((state + h) * 779).
            state = state - k ^ (state + h) * 779;
            int mix = Integer.reverse(h) ^ k ^ (k ^ k) - Integer.rotateRight(state, seed & 31);
            switch ((Integer.highestOneBit(k) ^ mix) & 3) {
                case 0: k ^= Integer.rotateLeft(state, seed & 31) - (mix << (k & 31)); break;
                case 1: k = state + state; break;
                case 2: k -= mix * mix; break;
                case 3: mix += Integer.rotateLeft(k, seed & 31); break;
                default: mix = Integer.rotateLeft(k, val & 31);
            }
            h = mix ^ (seed ^ state);
            int r = 2;
            do {
                int t = h - ((seed | h) ^ h & 4 ^ Integer.rotateRight(h, val & 31));
                h = t - (t + state);
            } while (--r > 0);
            int tail = Integer.rotateLeft(h, 16) + k ^ state;
            // Clearing the sign bit keeps the bucket from 0 to 3.
            int bucket = (tail & Integer.MAX_VALUE) % 4;
            List<Integer> bin = map.get(bucket);
            if (bin == null) { bin = new ArrayList<Integer>(); map.put(bucket, bin); }
            bin.add(val ^ k);
        }
        return map;
    }

    /**
     * Replaces each of at most the first 64 characters, in order, with a character from ' ' (32)
     * to '_' (95). The output has min(length, 64) characters, and null gives "".
     */
    public String scrambleChars(String s) {
        int x = seed, y = 665615576, z = Integer.reverse(x) ^ 0x27AC7CD8;
        String safe = (s == null) ? "" : s;
        int n = safe.length();
        if (n > 64) n = 64;
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = safe.charAt(i);
            int t = y + (seed * y - (Integer.lowestOneBit(z) ^ y));
            x = (x & 0x1DE ^ (seed | x)) - (t >>> (z & 31));
            // Both passes assign the same value, so t becomes x - seed.
            for (int j = 0; j < 2; j++) t = x - seed;
            y = t + (z * z - ch * z);
            for (int j = 0; j < 3; j++) {
                // Depending on the wrapped product, each of the three passes updates either y or
                // z.
                if ((y + seed) * 633 != 3) {
                    y -= Integer.lowestOneBit(seed) ^ x ^ Integer.rotateLeft(x, x & 31);
                } else {
                    z ^= ((y | x) ^ y & 0x380) - ((z | j) ^ z & 0x204);
                }
            }
            // & 63 keeps six bits, 0 to 63, and adding 32 shifts them into the printable range.
            buf.append((char) (((Integer.rotateLeft(y, 3) ^ x ^ z) & 63) + 32));
        }
        return buf.toString();
    }

    /**
     * Produces one character from 32 to 95 per input character, up to 64. Input is read last to
     * first, so output position i corresponds to input index n - 1 - i.
     */
    public String scrambleText(String s) {
        int r = seed, t = 665615496, u = Integer.bitCount(r) ^ 0x27AC7C88;
        String safe = (s == null) ? "" : s;
        int n = safe.length();
        if (n > 64) n = 64;
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = safe.charAt(n - 1 - i);
            int tmp = (r + ch + u) * 905;
            for (int j = 2; j >= 0; j--) {
                // With wrapping, t - tmp <= t depends on tmp's sign and on overflow, not simply on
                // tmp being non-negative.
                if (t - tmp <= t) {
                    t -= Integer.reverseBytes(seed) ^ tmp ^ ((u | u) ^ u & 0x204);
                } else {
                    tmp += ((t | j) ^ t & 0x2C5) + t * j;
                }
            }
            t -= tmp - seed;
            r = tmp - ((u | t) ^ u & 0x81 ^ tmp - tmp);
            u -= (ch ^ r) + (Integer.reverse(t) ^ t);
            int mix = Integer.rotateLeft(t, 10) - u ^ r;
            buf.append((char) ((mix & 63) + 32));
        }
        return buf.toString();
    }

    /**
     * Mixes left, right and seed into one int through two rotate rounds and a chain of rotations
     * whose distances come from left, k and intermediate values.
     */
    public int mixPair(int left, int right) {
        int x = right ^ left ^ seed;
        int k = Integer.bitCount(x) ^ 0x27AC7B2C;
        for (int i = 0; i < 2; i++) {
            x = (x ^ (Integer.rotateLeft(x, left & 31) ^ (Integer.bitCount(left) ^ x))) - (seed ^ k);
        }
        int r1 = Integer.rotateRight(665615148, k & 31);
        int r2 = x + (r1 ^ left);
        int r3 = Integer.rotateLeft(r1, left & 31);
        int r4 = r2 - ((left ^ r3) + Integer.rotateLeft(r2, r1 & 31));
        int r5 = r1 + (((seed | r3) ^ r3 & 0x2B6) + Integer.rotateLeft(r1, r4 & 31));
        return Integer.rotateLeft(r3, 18) ^ r4 ^ r5;
    }

    /**
     * Hashes at most the first 64 characters in forward order, with seedValue xored into seed. A
     * null or empty string returns a value from seedValue and seed alone.
     */
    public int seededCharHash(String s, int seedValue) {
        int ss1 = seedValue ^ seed, ss2 = Integer.reverse(ss1) ^ 0x27AC7B8F, ss3 = 665615247;
        String safe = (s == null) ? "" : s;
        int n = safe.length();
        if (n > 64) n = 64;
        for (int i = 0; i < n; i++) {
            char ch = safe.charAt(i);
            int tmp = (ss2 + seed) * 791;
            ss3 += tmp + ss1;
            int k = 3;
            do {
                // The decrement is tested after each pass, so the body runs three times.
                if (Integer.rotateRight(tmp, seed & 31) != ss1) {
                    ss3 = tmp + tmp + (ss3 + tmp);
                } else {
                    ss3 += (ss3 + ss1) * 643 ^ (seed + ss1) * 883;
                }
            } while (--k > 0);
            ss2 = (Integer.reverse(ch) ^ ss3) + tmp;
            int t = ss1 - ((ch | ss1) ^ ss1 & 0x2BB ^ ss2 >> (seed & 31));
            ss1 = t + ss3 * t;
        }
        return Integer.rotateLeft(ss3, 27) + ss2 ^ ss1;
    }

    /**
     * Groups up to 32 ints, visited from the last kept one to the first, under keys 0 to 2 in
     * first-hit order, storing val ^ k.
     */
    public Map<Integer, List<Integer>> groupByModThree(int[] dataIn) {
        int state = seed, h = 665614740, k = Integer.reverseBytes(state) ^ 0x27AC7994;
        int n = (dataIn == null) ? 0 : Math.min(dataIn.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int[] pair = new int[2];
            int val = dataIn[n - 1 - i];
            int t = state - ((seed + state) * 989 + (h + val));
            int u = k ^ t;
            // t ^ u equals k, so pair[0] holds the old k and pair[1] is zero. The loop therefore
            // xors k with t - oldK and then with t.
            pair[0] = t ^ u;
            pair[1] = k - k;
            for (int j = 0; j < 2; j++) {
                k ^= t - pair[j];
            }
            k -= u << (u & 31) ^ ((t | t) ^ t & 0x20B);
            int w = t + (Integer.reverse(seed) ^ t);
            // w - (w - val) equals val exactly under wrapping, so state becomes the element
            // itself.
            state = w - (w - val);
            if (u * state < u) {
                h = u + (state - u);
                k ^= (h + k) * 949 - (h - h);
            } else {
                h = u - ((state + k) * 517 ^ k - state);
            }
            int key = ((Integer.rotateLeft(h, 19) + k ^ state) & Integer.MAX_VALUE) % 3;
            List<Integer> list = map.get(key);
            if (list == null) { list = new ArrayList<Integer>(); map.put(key, list); }
            list.add(val ^ k);
        }
        return map;
    }

    /**
     * Mixes left, right and seed, then returns the gcd of two offset magnitudes xored with
     * leftover mixing values. Both operands are at least 1, so the loop ends.
     */
    public long gcdCombine(int left, int right) {
        int x = left ^ right ^ seed;
        int u = Integer.reverse(x) ^ 0x27AC7B7B;
        int v = u - ((x >>> (u & 31)) - (Integer.reverse(left) ^ u));
        int y = 665615227 - (665615227 + v) * 903;
        int s = (x ^ (Integer.reverse(x) ^ y)) - v;
        for (int i = 0; i < 2; i++) {
            int shift = v & 31;
            s += v >> shift ^ Integer.rotateLeft(v, shift);
        }
        int t = v + (((seed | y) ^ y & 0xE2) - (Integer.lowestOneBit(left) ^ v));
        int sh = s & 31;
        // << binds tighter than <, so this compares (y << sh) with 4.
        if (y << sh < 4) {
            int w = Integer.reverseBytes(left) ^ y;
            s = w ^ y - y - (y ^ w);
        } else {
            t -= Integer.rotateRight(y, sh) - (Integer.reverseBytes(seed) ^ t);
        }
        // Casting to long before Math.abs avoids overflow at Integer.MIN_VALUE. The +1 keeps both
        // operands positive.
        long g1 = Math.abs((long) left) + (s & 0xFF) + 1L;
        long g2 = Math.abs((long) right) + (y & 0xFF) + 1L;
        while (g2 != 0) { long tmp = g1 % g2; g1 = g2; g2 = tmp; }
        return g1 ^ (s ^ Integer.rotateLeft(y, 19) ^ t);
    }

    /**
     * Folds at most 16 rows of at most 16 cells into a long, reading each row right to left and
     * skipping null rows.
     */
    public long foldMatrixMix(int[][] mat) {
        int state = seed, h = 665615473, k = Integer.reverse(state) ^ 0x27AC7C71;
        int n = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int rowLen = Math.min(row.length, 16);
            for (int j = 0; j < rowLen; j++) {
                int val = mat[i][rowLen - 1 - j];
                h ^= (Integer.reverse(h) ^ h) + (state + state);
                // Precedence makes this k ^ ((k - val) + ((k | k) ^ (k & 0x332))).
                int t = k ^ k - val + ((k | k) ^ k & 0x332);
                k = t + t * h;
                Integer.reverse(val);
                // h and k are fixed in this loop, so three xors of h + k have the effect of a
                // single xor.
                for (int r = 0; r < 3; r++) {
                    state ^= h + k;
                }
                state ^= (h >> (val & 31)) + (k - val);
            }
        }
        int result = Integer.rotateLeft(h, 4) + k ^ state;
        // The mixed result fills the high word and h the low word. The mask keeps h's sign out of
        // the high bits.
        return ((long) result << 32) ^ (h & 0xFFFFFFFFL);
    }

    /**
     * Generates min(64, count) packed longs, or none when count is zero or negative. count is
     * xored into seed, so different counts give different sequences, not longer or shorter copies
     * of one.
     */
    public List<Long> generateLongList(int count) {
        int s1 = seed ^ count, s2 = 665614962;
        int s3 = Integer.reverse(s1) ^ 0x27AC7A72;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // t counts down from n - 1 to 0 as i rises.
            int t = n - 1 - i;
            for (int j = 0; j < 2; j++) {
                // (s1 ^ j) != s1 is false for j = 0 and true for j = 1. Each element therefore
                // runs the else branch and then the if branch.
                if ((s1 ^ j) != s1) {
                    s2 += Integer.reverseBytes(t) ^ s2 ^ s3 << (s1 & 31);
                } else {
                    s1 += (seed | s1) ^ s1 & 0x2C1 ^ (s3 ^ s2);
                }
            }
            s2 += (seed + s1) * 263 - (s2 + t);
            s3 += s3 * t - (Integer.reverseBytes(s1) ^ s1);
            s1 += (t + s3) * 409 ^ ((s2 | s2) ^ s2 & 0x177);
            long val = ((long) (Integer.rotateLeft(s2, 23) + s3 ^ s1)) << 32;
            val ^= s2 & 0xFFFFFFFFL;
            out.add(val);
        }
        return out;
    }

    /**
     * Mixes left, right and seed, then returns the gcd of two offset magnitudes xored with a mixed
     * value. Both operands are at least 1.
     */
    public long gcdFold(int left, int right) {
        int x = left ^ right ^ seed;
        int h = 665614764;
        int k = Integer.reverse(x) ^ 0x27AC79AC;
        int u = x - (k - left ^ (seed + x) * 135);
        // k ^ k is zero, so v is -665614764 * left, with wrapping.
        int v = (k ^ k) - 665614764 * left;
        for (int i = 0; i < 2; i++) {
            u -= h + h;
            h ^= Integer.rotateRight(u, seed & 31);
        }
        int w = h ^ Integer.reverse(u);
        int z = v - ((Integer.reverse(left) ^ w) - v * left);
        long g1 = Math.abs((long) left) + (u & 0xFF) + 1L;
        long g2 = Math.abs((long) right) + (w & 0xFF) + 1L;
        while (g2 != 0) { long tmp = g1 % g2; g1 = g2; g2 = tmp; }
        return g1 ^ (u ^ Integer.rotateLeft(w, 25) - z);
    }

    /**
     * Folds up to 32 longs into one long, visiting the capped prefix from its last element to its
     * first. Each long is first reduced to 32 bits by xoring its halves.
     */
    public long foldLongsReversed(long[] arr) {
        int state = seed;
        int h = 665614742;
        int k = Integer.reverseBytes(state) ^ 0x27AC7996;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            int x = (int) (v ^ (v >>> 32));
            // This works out to state + x: the h terms cancel under wrapping.
            state = state + h - (h - x);
            switch (((h | state) ^ h & 0xB0) & 3) {
                case 0: state ^= (h << (k & 31)) - (k ^ k); break;
                case 1: state += k + state; break;
                case 2: k ^= (h >> (h & 31)) + (k << (seed & 31)); break;
                default: state = k | x; state ^= k & 0x305;
            }
            h ^= (state + k) * 767;
            for (int r = 0; r < 3; r++) {
                h ^= (k | state) ^ k & 0xC0;
                k += Integer.rotateRight(state, seed & 31) ^ (state ^ h);
            }
            int t = k + ((h << (h & 31)) + (Integer.bitCount(x) ^ k));
            k = t & 0xB2 ^ (t | state);
        }
        // The high word is the mixed value and the low word is h, masked so its sign stays out of
        // the high bits.
        return ((long) (Integer.rotateLeft(h, 16) ^ state ^ k) << 32) ^ (h & 0xFFFFFFFFL);
    }

    /**
     * Generates min(64, count) packed longs, or none for a non-positive count. The rotation
     * distance i & 31 grows with the index.
     */
    public List<Long> generateLongSequence(int count) {
        int s1 = seed ^ count, s2 = 665615575;
        int s3 = Integer.reverse(s1) ^ 0x27AC7CD7;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int t = s3 ^ ((seed | s3) ^ s3 & 0x1C2) ^ s2 + s2;
            int shift = i & 31;
            s2 -= Integer.rotateRight(t, shift);
            int u;
            // t - t is zero, so this tests whether s2 <= 0.
            if (t - t >= s2) {
                s1 = t - s1 - (s1 ^ t);
                u = t + i;
            } else {
                u = t + (s1 - i + (t << (seed & 31)));
            }
            s3 = u - (((s1 | u) ^ s1 & 0x171) + (s1 ^ u));
            s1 = Integer.rotateRight(s3, shift) - (Integer.bitCount(s1) ^ s2);
            out.add(((long) (Integer.rotateLeft(s2, 5) + s3 ^ s1) << 32) ^ (s2 & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Produces one long per capped input element, each the running xor of the per-step packed
     * values. Null or empty input gives an empty array.
     */
    public long[] xorChainLongs(int[] data) {
        int state = seed;
        int h = 665615101;
        int k = Integer.reverseBytes(state) ^ 0x27AC7AFD;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            // the element is read but does not feed into the chain
            int val = data[i];
            int t = state - (k ^ h ^ k - seed);
            int u = t >> (t & 31);
            k = h - seed - (Integer.bitCount(h) ^ h);
            h ^= (h + u) * 687 ^ (u + u) * 639;
            if (h - seed <= u) {
                state = u - (h ^ u);
                h -= Integer.rotateLeft(h, state & 31) - (Integer.highestOneBit(seed) ^ h);
            } else {
                state = u - h * h;
            }
            // out[i] is the xor of the first i + 1 step values, so xoring adjacent outputs
            // recovers one step; out[2] ^ out[1] gives step 2.
            acc ^= ((long) (Integer.rotateLeft(h, 30) ^ state ^ k) << 32) ^ (h & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Splits at most 64 characters, read from the last kept one to the first, closing a piece
     * whenever the low bit of the mix is zero. It returns a mutable list rather than an array.
     */
    public List<String> splitToList(String s) {
        int state = seed, h = 665614902, k = Integer.bitCount(state) ^ 0x27AC7A36;
        String safe = (s == null) ? "" : s;
        int n = safe.length();
        if (n > 64) n = 64;
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = safe.charAt(n - 1 - i);
            int t = k + (h >> (k & 31));
            int u = t & 0x2EE ^ (seed | t);
            for (int j = 0; j < 3; j++) {
                h = h >>> (state & 31) ^ ((state | u) ^ state & 0x82);
                state += (h + j) * 89;
            }
            k = u + (h + ch);
            state += state + k;
            buf.append(ch);
            if (((Integer.rotateLeft(h, 12) + k ^ state) & 1) == 0) { out.add(buf.toString()); buf = new StringBuilder(); }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Copies entries into an insertion-ordered map under keys prefix + key + a hex suffix built
     * from state carried across entries. Null handling is the same as in prefixKeys; a later
     * colliding key overwrites the earlier value.
     */
    public Map<String, String> prefixKeysRotated(Map<String, String> map, String prefix) {
        int p = seed, q = 665615186, r = Integer.reverseBytes(p) ^ 0x27AC7B52;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int remaining = 2;
            for (int j = 0; j < 2; j++) {
                // p - q == p holds only when q is 0.
                if (p - q == p) {
                    r = r * p ^ p >>> (h & 31);
                } else {
                    q += q + p;
                }
            }
            r ^= p - r;
            int rot = Integer.rotateLeft(q, q & 31);
            int t = h + r;
            q -= rot ^ t * 207;
            // remaining is 2 on the first pass and 1 on the second, and the wrapped product q * p
            // is compared with it.
            do {
                if (q * p < remaining) {
                    p = Integer.bitCount(p) ^ r ^ t * 649;
                } else {
                    q -= (r >>> (r & 31)) + (p + q);
                }
            } while (--remaining > 0);
            p = (q + q) * 357;
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(q, 19) ^ p ^ r), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces one byte per capped input byte, up to 32, from state keyed by key ^ seed. Null or
     * empty input returns an empty array.
     */
    public byte[] mixBytes(byte[] bytes, int key) {
        int x = key ^ seed;
        int h = 665615132;
        int k = Integer.bitCount(x) ^ 0x27AC7B1C;
        int n = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // the input byte is read but only the length shapes the output
            byte current = bytes[i];
            int t = x + (k >> (h & 31) ^ (h ^ k));
            int u = t * seed + (t ^ seed);
            for (int r = 0; r < 2; r++) {
                int sq = u * u;
                h = (Integer.reverseBytes(u) ^ k ^ (sq + u) * 927) + sq;
            }
            x = (Integer.bitCount(u) ^ k) + u;
            // The cast keeps only the low eight bits of the folded int.
            out[i] = (byte) (Integer.rotateLeft(h, 21) ^ x ^ k);
        }
        return out;
    }

    /**
     * Copies entries into an insertion-ordered map under keys prefix + key + a hex suffix built
     * from state carried across entries. Null maps, prefixes, keys and values are handled as in
     * prefixKeys.
     */
    public Map<String, String> prefixKeysShifted(Map<String, String> map, String prefix) {
        int p = seed, q = 665615677, r = Integer.bitCount(p) ^ 0x27AC7D3D;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int rounds = 3;
            do {
                r -= q - p + (p >> (h & 31));
                q ^= (q + seed) * 523;
            } while (--rounds > 0);
            int[] parts = new int[4];
            q = (q ^ p) - (p + p);
            parts[0] = p + seed;
            parts[1] = p >>> (seed & 31);
            parts[2] = p - r;
            parts[3] = Integer.rotateLeft(q, q & 31);
            // p, seed and r are fixed in this loop and each pass overwrites q. So q leaves the
            // loop computed from parts[3].
            for (int j = 0; j < 4; j++) {
                q = (Integer.bitCount(parts[j]) ^ p) - (Integer.highestOneBit(seed) ^ r);
            }
            int t = p + ((Integer.reverseBytes(seed) ^ r) - (p >>> (q & 31)));
            r -= (r + r) * 813;
            p = t - (Integer.lowestOneBit(h) ^ q ^ (Integer.reverse(t) ^ q));
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(q, 21) + r ^ p), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits at most 64 characters, read from the last kept one to the first, closing a piece when
     * bits 1 and 2 of the mix are zero. It returns a mutable list.
     */
    public List<String> splitReversedToList(String s) {
        int state = seed, h = 665614799, k = Integer.bitCount(state) ^ 0x27AC79CF;
        String safe = (s == null) ? "" : s;
        int n = safe.length();
        if (n > 64) n = 64;
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = safe.charAt(n - 1 - i);
            k = (k ^ Integer.lowestOneBit(h)) + h - (state ^ ch) - Integer.rotateLeft(state, seed & 31);
            if (((k | k) ^ k & 0x27E) >= state) {
                k -= h ^ h;
            } else {
                state += (h + h) * 539;
            }
            int r = 2;
            do {
                h ^= k * k;
                state += state + h;
            } while (--r > 0);
            buf.append(ch);
            if (((Integer.rotateLeft(h, 23) + k ^ state) & 6) == 0) { out.add(buf.toString()); buf = new StringBuilder(); }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Mixes left, right and seed into one int through four conditional passes that move either z
     * or v.
     */
    public int foldPair(int left, int right) {
        int x = right ^ left ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x27AC7C62;
        int z = 665615458 - (y + 665615458);
        int w = (y << (z & 31)) + (y + z);
        int v = (left | y) ^ y & 0x218 ^ (x ^ 0x27AC7C62) ^ z + z;
        for (int i = 0; i < 4; i++) {
            // The right shift of v is compared with z, and the result decides which of the two
            // values moves on this pass.
            if (v >>> (seed & 31) == z) {
                z += (v + v) * 193;
            } else {
                v -= w ^ z;
            }
        }
        return v ^ Integer.rotateLeft(v >>> (seed & 31) ^ (Integer.reverseBytes(v) ^ v), 13) - w;
    }

    /**
     * Folds at most 16 rows of at most 16 cells, right to left within each row, into a long. Null
     * rows are skipped.
     */
    public long foldMatrixSum(int[][] mat) {
        int state = seed, h = 665614910, k = Integer.bitCount(state) ^ 0x27AC7A3E;
        int n = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int rowLen = Math.min(row.length, 16);
            for (int j = 0; j < rowLen; j++) {
                int val = mat[i][rowLen - 1 - j];
                int t = k - ((h + state) * 969 - (seed ^ state));
                state += h * val;
                k = t + (((h | h) ^ h & 0x2E5) - (t + t) * 649) + (((h | state) ^ h & 0x220) + val * h);
                h ^= state * state;
            }
        }
        // The high word holds the mixed value and the low word holds h, masked so its sign does
        // not spread upward.
        return ((long) (Integer.rotateLeft(h, 29) ^ state ^ k) << 32) ^ (h & 0xFFFFFFFFL);
    }

    /**
     * Splits at most 64 characters, read from the last kept one to the first, closing a piece when
     * the low three bits of the mix are zero.
     */
    public List<String> splitByBits(String s) {
        int state = seed;
        int h = 0x27AC7996 ^ Integer.reverse(state);
        String safe = (s == null) ? "" : s;
        int n = safe.length();
        if (n > 64) n = 64;
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = safe.charAt(n - 1 - i);
            // << binds tighter than ^, so this is state ^ ch ^ (state << (state & 31)).
            int t = state ^ ch ^ state << (state & 31);
            for (int j = 1; j >= 0; j--) {
                h ^= (h + h) * 155 ^ t * h;
                t ^= (h + j) * 683 ^ t + j;
            }
            state += (t | state) ^ t & 0x2CF;
            // >> binds tighter than &, so the switch value is 0 to 3, and the default handles both
            // 2 and 3.
            switch (h >> (state & 31) & 3) {
                case 0: state -= Integer.rotateLeft(t, seed & 31); break;
                case 1: h -= Integer.rotateLeft(t, seed & 31); break;
                default: t -= Integer.rotateRight(state, seed & 31);
            }
            int u = t - (t ^ ch);
            buf.append(ch);
            if (((Integer.rotateLeft(u, 27) + h ^ state) & 7) == 0) { out.add(buf.toString()); buf = new StringBuilder(); }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Produces one long per capped element, each the running sum of the per-step packed values.
     * Null or empty input gives an empty array.
     */
    public long[] sumChainLongs(int[] data) {
        int state = seed;
        int h = 665615358;
        int k = Integer.reverse(state) ^ 0x27AC7BFE;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int val = data[i];
            for (int j = 0; j < 3; j++) {
                // k * j != k is true for j = 0 and j = 2 unless k is zero, and false for j = 1. So
                // the middle pass always takes the else branch.
                if (k * j != k) {
                    k += state - k;
                } else {
                    state -= k ^ j;
                }
            }
            // k ^ k is zero, so t is k + (seed ^ k).
            int t = k + (seed ^ k ^ (k ^ k));
            int u = state - Integer.rotateLeft(t, t & 31);
            k = t + (t ^ u);
            h -= Integer.reverse(seed) ^ h ^ ((seed | k) ^ k & 0x276);
            state = u + (Integer.rotateRight(k, k & 31) - (u >> (val & 31)));
            // acc wraps on long overflow. out[i] is the wrapped sum of the first i + 1 values, so
            // out[i] - out[i - 1] recovers one step.
            acc += ((long) (Integer.rotateLeft(h, 23) + k ^ state) << 32) ^ (h & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

}
