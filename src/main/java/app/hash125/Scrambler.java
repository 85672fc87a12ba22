/*
 * Derives deterministic outputs from the public seed field for several input shapes: int pairs,
 * int and double arrays, byte arrays, strings, string arrays and small int matrices. Every method
 * starts from seed plus its own fixed constants, keeps all working state in locals, and walks its
 * input once while evolving a few int registers, so calls share no state besides seed and may run
 * in any order. Collection and string inputs are capped at 32 elements, 64 characters or 16 by 16
 * cells, and null inputs are treated as empty. Splitters return chunks that concatenate back to
 * the processed text, searches report the last matching index, and matrix and accumulator methods
 * pack two 32-bit words into a long.
 */
package app.hash125;

import app.hash97.KeyedHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines keyed by {@link #seed}.
 * Array and string inputs are capped (32 elements, 64 characters, 16x16 matrices).
 */
public final class Scrambler {

    /**
     * Mixing key read by every method. No method assigns it: the locals named seed in some methods
     * are shadowing copies. Results therefore depend only on its value at call time and on the
     * arguments, and because it is public and mutable, reassigning it changes all later outputs.
     */
    public int seed;
    public final long baseKey;

    /** Default constructor. */
    public Scrambler() {
        // Fixed starting value, so every instance built with this constructor begins with the same
        // seed.
        this.seed = 296681;
        this.baseKey = 239755079L;
    }

    /**
     * Mixes two ints into one.
     */
    public int mixPair(int left, int right) {
        // Both arguments and seed are XOR-folded into h, which alone would make the arguments
        // interchangeable. Later steps (t + left, left * w) use left on its own, so the two
        // arguments play different roles in the result.
        int h = right ^ left ^ seed;
        int reversed = Integer.reverse(h);
        int k = 239755610;
        int base = seed;
        int t = (reversed ^ 0xe4a615a) + (239755610 - base + 239755610 * h);
        // The selector is (h >>> (h & 0x1f)) & 3, because >>> binds tighter than &, so it is 0 to
        // 3. Case 1 leaves k at its initial constant and case 3 alters h instead of k, so the
        // branch chooses which register carries the extra mixing into u.
        switch (h >>> (h & 0x1f) & 3) {
            case 0 -> {
                k = 0xe4a615a | base;
                int delta = 239755352;
                k ^= delta;
            }
            case 1 -> {
            }
            case 2 -> k = 239755610 + ((t + left) * 717 ^ t + h);
            case 3 -> h -= 239755610 - left + (Integer.highestOneBit(239755610) ^ 0xe4a615a);
            default -> {
                int delta = ((base | h) ^ h & 0x3e3) + (h + 239755610) * 23;
                k ^= delta;
            }
        }
        int base2 = seed;
        int u = h + (k + base2) * 503;
        int w = t ^ (t + left) * 939 + Integer.rotateLeft(t, base2 & 0x1f);
        // All int arithmetic here wraps silently on overflow. The last step combines k, u, w and
        // left, so the branch choice and both arguments reach the returned value.
        return Integer.rotateLeft(k ^ k - u - left * w, 17) + w ^ u;
    }

    /**
     * Mixes one int with seed without any branches, so every input costs the same fixed sequence
     * of steps: byte reversal into t, rotation of h, two update rounds on h, then a final fold
     * with the bit count and highest set bit of seed.
     */
    public int mixValue(int v) {
        int h = seed ^ v;
        int t = Integer.reverseBytes(h) ^ 0xe4a6290;
        // The rotation distance comes from the input's low five bits, so inputs such as 3 and 35
        // rotate h by the same 3 positions.
        int shift = v & 0x1f;
        int acc = 239755920 + (t - 239755920 + Integer.rotateRight(h, shift));
        int round = 0;
        for (int i = 0; i < 2; ++i) {
            int step = h ^ h + v;
            h = step ^ ((step | step) ^ step & 0x25f);
        }
        int sum = v + t;
        for (; round < 4; ++round) {
            acc = t * h;
        }
        int rotated = Integer.rotateRight(acc, shift) + sum * 947;
        int m2 = Integer.highestOneBit(seed) ^ acc ^ h;
        int d = acc - (Integer.bitCount(seed) ^ acc);
        return m2 - (d - d ^ m2 - d) ^ Integer.rotateLeft(d, 20) ^ rotated;
    }

    /**
     * Scales each sample by a factor derived from its bits and the rolling state.
     */
    public double[] transformDoubles(double[] samples) {
        // Keeps three rolling registers (state, key, mix) across the array. Each sample therefore
        // gets a factor that depends on every earlier sample as well as its own bits, and
        // reordering the input changes the outputs.
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int key = 239755769;
        int mix = reversed ^ 0xe4a61f9;

        int n = samples == null ? 0 : Math.min(samples.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; ++i) {
            // Casting the long from doubleToLongBits to int keeps only its low 32 bits. For
            // example 1.0, 2.0 and 0.5 all have a zero low word, so each feeds bits = 0 and they
            // differ here only through the rolling state.
            int bits = (int) Double.doubleToLongBits(samples[i]);
            int sh = bits & 31;
            // The selector (state >> sh) & 3 is always 0 to 3. Each arm updates a different
            // register, so the sample's low bits decide which part of the state absorbs this step.
            switch ((state >> sh) & 3) {
                case 0 -> mix = key << (mix & 0x1f) ^ mix << (state & 0x1f);
                case 1 -> mix += key + mix ^ (Integer.highestOneBit(key) ^ state);
                case 2 -> key -= (state + mix) * 189 + (state << sh);
                case 3 -> state ^= mix * key;
                default -> key -= mix ^ state;
            }
            mix -= (Integer.bitCount(key) ^ key);
            state = state ^ bits + state + (mix << (this.seed & 0x1f)) ^ Integer.rotateRight(mix, key & 0x1f) + (mix - key);
            key += (this.seed + state);
            // The multiplier is ((...) & 0x7F) + 1.0, which lies between 1 and 128. The divisor is
            // |mix| + 1, computed after widening to double so that Integer.MIN_VALUE cannot
            // overflow. Both are positive, so every output keeps its sample's sign, 0.0 stays 0.0,
            // NaN stays NaN and infinities stay infinite.
            out[i] = samples[i] * (((Integer.rotateLeft(key, 27) + mix ^ state) & 0x7F) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters of a string together with an int.
     */
    public int hashString(String s, int v) {
        // Salting t with v means one string hashes differently for different v values. A null
        // string is treated as empty, so the result is then a fixed fold of the starting registers
        // for that v and seed.
        int t = v ^ seed;
        int bits = Integer.bitCount(t);
        int key = 239755135;
        int h = bits ^ 0xe4a5f7f;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        // Only the first 64 characters take part, so two strings that share those characters hash
        // equally for the same v and seed.
        for (int i = 0; i < len; ++i) {
            char ch = s.charAt(i);

            // Each character goes through four rounds that XOR it into h and then rotate h back
            // into t by h's own low five bits. This chains every character's effect into how the
            // next one is processed.
            for (int j = 0; j < 4; ++j) {
                h ^= (t | ch) ^ t & 0xea ^ key + key;
                t ^= Integer.rotateRight(h, h & 31);
            }
            int u = t ^ (Integer.lowestOneBit(t) ^ key);
            Integer.rotateRight(h, seed & 31);
            int shifted = u >> (u & 0x1f);
            int rounds = 2;
            // Two passes over u and key. Then h and t are rebuilt from them, so the next character
            // starts from registers that already reflect this one.
            do {
                u += shifted ^ shifted;
                key ^= shifted * u;
            } while (--rounds > 0);
            h = key * u + (u + key) * 769 + shifted;
            t = u - (h >> (h & 31));
        }
        return Integer.rotateLeft(key, 8) + h ^ t;
    }

    /**
     * Folds the values into a running 64-bit accumulator, one entry per input.
     */
    public long[] foldToLongs(int[] values) {
        // Starts from seed and a constant salted with seed's bit count. Then, for each value, it
        // derives k, updates s and folds both into a long accumulator that is exposed after every
        // element.
        int s = this.seed;
        int m = 0xe4a607b ^ Integer.bitCount(s);
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; ++i) {
            int v = values[i];
            int t = this.seed * s ^ (Integer.lowestOneBit(v) ^ m);
            int k = Integer.rotateRight(t ^ Integer.rotateRight(m, v & 31) + ((this.seed | t) ^ t & 0xD3), m & 31);
            s += ((this.seed | m) ^ m & 0x306) + (s + k);
            int shift = k & 0x1f;
            // The selector (s << shift) & 3 is 0 to 3, and each arm changes a different register
            // (m, k or s). Java arrow cases do not fall through, so exactly one arm runs.
            switch ((s << shift) & 3) {
                case 0 -> m = s - s - ((s | k) ^ s & 0x20B);
                case 1 -> k += v ^ s;
                case 2 -> s += s - s + (s + s) * 503;
                default -> s ^= m >>> shift;
            }
            // By operator precedence this is (k & 0xffffffffL) ^ (X << 32). The mask stops a
            // negative k from sign-extending into the high word: k = -1 contributes
            // 0x00000000FFFFFFFF rather than all ones. The packed word is subtracted from acc, so
            // out[i] holds acc after i + 1 subtractions, wrapping on long overflow.
            acc -= k & 0xffffffffL ^ (long) (Integer.rotateLeft(k, 20) + m ^ s) << 32;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Groups mixed values into 14 buckets. Uses a TreeMap for deterministic ordering.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int s = this.seed;
        int reversed = Integer.reverse(s);
        int h = 239756048;
        int m = reversed ^ 0xe4a6310;

        int n = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap returns bucket numbers in ascending order. Only buckets that actually receive a
        // value appear as keys, so an empty input gives an empty map.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; ++i) {
            int v = values[i];
            // Single pass that updates m from v and s. The comparison s - m <= s depends on
            // wrapping subtraction, so it picks a branch from the sign and size of m.
            for (int remaining = 1; remaining-- > 0; ) {
                if (s - m <= s) {
                    m -= (s | v) ^ s & 0x197;
                } else {
                    m = m * h ^ (m ^ s);
                }
            }
            int l = 2;
            do {
                int step = h ^ (this.seed * m ^ (m + m) * 71);
                h = step - (m << (step & 0x1f));
            } while (--l > 0);
            s = Integer.bitCount(s) ^ h;
            int h2 = Integer.bitCount(s) ^ h;
            m = m ^ Integer.reverseBytes(v) ^ h2;
            h ^= h ^ m;
            // Masking with 0x7FFFFFFF before % 14 keeps the dividend non-negative, so key is
            // always 0 to 13. For example, -5 masks to 2147483643, and 2147483643 % 14 = 11.
            int key = ((Integer.rotateLeft(h, 8) - m ^ s) & 0x7FFFFFFF) % 14;
            List<Integer> bucket = buckets.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(key, bucket);
            }
            // The list stores v ^ m with the m current at this element, not v itself. Equal inputs
            // at different positions can therefore be stored as different numbers and land in
            // different buckets.
            bucket.add(v ^ m);
        }

        return buckets;
    }

    /**
     * Mixes the values, then selection-sorts the results.
     */
    public int[] sortInts(int[] in, boolean descending) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int key = 239755254;
        int mix = bits ^ 0xe4a5ff6;

        int i = 0;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] work = new int[n];
        // First pass: mixes each input with the rolling state and writes the result into a fresh
        // array, so the caller's array is never written to.
        for (int k = 0; k < n; ++k) {
            int v = in[k];
            int t = key ^ mix - mix;
            int u = mix - (Integer.highestOneBit(state) ^ state);
            key = t ^ t * 51;
            state = state - ((this.seed + key) * 281 - ((u | state) ^ u & 0x2cc)) ^ u + u;
            mix = u * state ^ (Integer.reverse(v) ^ state);
            work[k] = Integer.rotateLeft(key, 15) ^ state ^ mix;
        }

        // Selection sort over the mixed values. Each pass finds the minimum, or the maximum when
        // descending, in work[i..n-1] and swaps it into slot i, using at most 32 * 31 / 2 = 496
        // comparisons. Comparisons are signed, so ascending puts negative values first, and the
        // strict test keeps the earliest of equal candidates.
        while (i < n) {
            int best = i;
            for (int j = i + 1; j < n; ++j) {
                if (descending ? work[j] > work[best] : work[j] < work[best]) {
                    best = j;
                }
            }
            int tmpv = work[i];
            work[i] = work[best];
            work[best] = tmpv;
            ++i;
        }
        return work;
    }

    /**
     * Produces a running 64-bit accumulator, one entry per input.
     */
    public long[] runningLongs(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int key = 239755569;
        int mix = reversed ^ 0xe4a6131;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; ++i) {
            int v = values[i];
            // Combines v with key, mix, state and the highest set bit of seed. Every element
            // therefore starts from the registers left by the one before it.
            int t = (key ^ (mix + v ^ key + mix)) + (((mix | state) ^ mix & 0x2f0) + (Integer.highestOneBit(this.seed) ^ state));
            int rollingState = t ^ (t ^ mix);

            // Three rounds alternate between state and rollingState, each rotating by the other's
            // low five bits, before key and mix are rebuilt for this element.
            for (int k = 3; k-- > 0; ) {
                state -= rollingState - v ^ (state + v) * 329;
                rollingState = Integer.rotateRight(rollingState, state & 0x1f) + ((state | state) ^ state & 0x36a);
            }
            key = rollingState ^ rollingState >>> (v & 0x1f);
            mix = mix ^ (state >> (rollingState & 0x1f)) + state * state ^ ((this.seed | state) ^ state & 0x1f5);
            // Packs (rotateLeft(key, 5) - mix) ^ state into the high word and key, unsigned, into
            // the low word, then adds the result to acc. Each out[i] is the running sum up to
            // element i, wrapping on long overflow.
            acc += (long) (Integer.rotateLeft(key, 5) - mix ^ state) << 32 ^ key & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes each value through a small three-key round.
     */
    public int[] mixArray(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int key = 239755585;
        int mix = reversed ^ 0xe4a6141;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; ++i) {
            int t = values[i];
            // mix is updated before the element is read in, so even identical inputs at different
            // positions meet different registers.
            mix -= (key | mix) ^ key & 0x396;
            int h = state * mix - (mix - t);
            int lo;
            // When h * key wraps to exactly 30, key is subtracted from mix and lo is zeroed.
            // Otherwise lo is (seed + h) * 621. Either way sum = h + lo drives the new state.
            if (h * key == 30) {
                mix -= key;
                lo = h ^ h;
            } else {
                lo = (this.seed + h) * 621;
            }
            int sum = h + lo;
            // A new three-slot array is built for each element from mix, key and seed. Each slot
            // contributes only its highest set bit to the three XOR updates of mix below.
            int[] keys = new int[3];
            state = sum & 0x48 ^ (sum | sum);
            int base = this.seed;
            int k2 = key + (state - base);
            key = k2 - (k2 - base ^ k2 << (k2 & 0x1f));
            keys[0] = mix ^ base;
            keys[1] = mix * key;
            keys[2] = base ^ key;
            for (int j = 0; j < 3; ++j) {
                mix ^= Integer.rotateRight(key, state & 0x1f) ^ (Integer.highestOneBit(keys[j]) ^ key);
            }
            out[i] = Integer.rotateLeft(key, 31) + mix ^ state;
        }
        return out;
    }

    /**
     * Encodes the reversed input as printable ASCII chars (32..95).
     */
    public String encodeString(String s) {
        int v = seed;
        int reversed = Integer.reverseBytes(v);
        int k = 239755776;
        int fK = reversed ^ 0xe4a6200;
        // A null string is treated as empty, so the result is an empty string.
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; ++i) {
            // Reads the first 64 characters from the last to the first: "abc" is processed as c,
            // b, a. For longer strings, the characters after the 64th are ignored, not the leading
            // ones.
            char ch = s.charAt(len - 1 - i);
            v += (fK + ch) * 335;
            int t = (k + v) * 655 ^ this.seed + v;
            k = t - (Integer.rotateLeft(t, ch & 0x1f) - ((t | t) ^ t & 0x1fc));
            for (int j = 3; j-- > 0; ) {
                fK = v * k + ((k + ch) * 235 + (fK >>> (k & 0x1f)));
            }
            // (x & 0x3f) + 32 maps every output character into 32..95, from space through
            // underscore. One character is produced per processed input character, so the output
            // length is min(length, 64).
            sb.append((char) (((Integer.rotateLeft(k, 7) + fK ^ v) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes a byte array with a tag.
     */
    public byte[] xorBytes(byte[] in, int tag) {
        // The tag salts the starting state, so the same bytes with a different tag or seed give a
        // different output. bn starts from the salted value's bit count.
        int sn = tag ^ seed;
        int bits = Integer.bitCount(sn);
        int s = 239755415;
        int bn = bits ^ 0xe4a6097;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; ++i) {
            byte v = in[i];
            int key = sn - Integer.rotateRight(bn, sn & 31);
            int rounds = 3;
            // Three rounds fold key into s, and the loop does not read the input byte. The byte
            // enters afterwards through sn.
            do {
                s = (s + (bn - bn ^ bn * key)) * bn;
            } while (--rounds > 0);
            int sum = bn + ((Integer.reverse(seed) ^ key) + (key ^ key));
            bn = sum - Integer.rotateLeft(sum, s & 31);
            s ^= (bn + s) * 5;
            // The byte is sign-extended in v + bn, so a byte 0x80 contributes -128 rather than
            // 128.
            sn = (bn + s) * 85 ^ v + bn;
            // The cast to byte keeps the low 8 bits of the mixed int. The output always has
            // min(in.length, 32) bytes.
            out[i] = (byte) (Integer.rotateLeft(s, 24) + bn ^ sn);
        }
        return out;
    }

    /**
     * Scales each sample by a factor derived from its bits and the rolling state.
     */
    public double[] scaleDoubles(double[] in) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int key = 239755097;
        int mix = reversed ^ 0xe4a5f59;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; ++i) {
            // As in transformDoubles, only the low 32 bits of each double's raw bits take part.
            int bits = (int) Double.doubleToLongBits(in[i]);
            int t = mix + (state + bits);
            int val = (t + (Integer.rotateLeft(state, key & 0x1f) + (t >>> (t & 0x1f))) + key) * 971
                    + ((this.seed | key) ^ key & 0xb9);
            for (int j = 0; j < 4; ++j) {
                // Four rounds. While key >>> (state & 0x1f) differs from state, key absorbs val ^
                // bits; otherwise val is XORed with key * key.
                if (key >>> (state & 0x1f) != state) {
                    key -= ((state | state) ^ state & 0xc9) - (val ^ bits);
                } else {
                    val ^= key * key;
                }
            }
            state = state & 0x11d ^ (state | val) ^ Integer.rotateLeft(key, this.seed & 0x1f);
            key -= (key + val) * 375 ^ state >>> (state & 0x1f);
            int rotated;
            // In the usual case key absorbs bits + val and state is rotated by key's low five
            // bits. If val + val happens to equal key, rotated is zero and mix becomes val.
            if (val + val != key) {
                key += (state ^ state) + (bits + val) * 197;
                rotated = Integer.rotateLeft(state, key & 0x1f);
            } else {
                rotated = val ^ val;
            }
            mix = val + rotated;
            // Same bounded factor as transformDoubles: a multiplier of 1 to 128 over |mix| + 1, so
            // each output keeps its sample's sign.
            out[i] = in[i] * (((Integer.rotateLeft(key, 13) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Computes a GCD of two salted magnitudes and mixes it with the state.
     */
    public long gcdLong(int a, int b) {
        // Folds a, b and seed into h, then derives aa, bb and w. Their low bytes salt the operands
        // of the GCD below, and all three are mixed into the returned value.
        int h = a ^ b ^ seed;
        int aa = 0xe4a61d4 ^ Integer.reverseBytes(h);
        int bb = aa >> (aa & 0x1f);
        for (int remaining = 2; remaining-- > 0; ) {
            aa = ((aa ^ aa * aa + seed * bb) + bb) * 703 ^ h + bb;
        }
        int t = h - Integer.rotateLeft(bb, bb & 0x1f);
        int w = t + (t - t) - ((seed | bb) ^ bb & 0x366);
        // Widening to long before Math.abs handles Integer.MIN_VALUE (giving 2147483648), and the
        // + 1 plus a non-negative byte salt makes both x and y at least 1. The first division
        // therefore never divides by zero.
        long x = Math.abs((long) a) + (w & 0xFF) + 1L;
        long y = Math.abs((long) b) + (bb & 0xFF) + 1L;
        // Euclid's algorithm: x = 12, y = 8 gives r = 4, then x = 8, y = 4 gives r = 0, ending
        // with x = 4. The returned long is that GCD XORed with the mixed registers, not the bare
        // GCD.
        while (y != 0L) {
            long r = x % y;
            x = y;
            y = r;
        }
        return x ^ (w ^ Integer.rotateLeft(bb, 20) + aa);
    }

    /**
     * Walks a 2D matrix (up to 16x16), each row from its last column, into one long.
     */
    public long digestMatrix(int[][] matrix) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int key = 239755915;
        int sum = bits ^ 0xe4a628b;

        // Only the first 16 rows count, and each row is capped separately at 16 columns, so ragged
        // rows work. A null matrix or zero rows returns a fold of the initial registers.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; ++i) {
            // Null rows are skipped without changing any register, so a null row and an absent row
            // have the same effect.
            if (matrix[i] == null) {
                continue;
            }
            int cols = Math.min(matrix[i].length, 16);
            for (int j = 0; j < cols; ++j) {
                // Columns are visited from the last capped column back to the first, so row {1, 2,
                // 3} is read as 3, 2, 1.
                int cell = matrix[i][cols - 1 - j];
                int base = this.seed;
                int t = key >>> (sum & 0x1f) ^ (state ^ base);
                state ^= state * key;
                sum = (t + base) * 25 ^ state + key;
                int square = state * state;
                for (int b = 0; b < 4; ++b) {
                    sum -= sum + key;
                }
                key ^= Integer.rotateLeft(key, sum & 0x1f) + square;
            }
        }

        // Packs (rotateLeft(key, 10) + sum) ^ state into the high 32 bits and key, masked so it
        // does not sign-extend, into the low 32 bits.
        return (long) (Integer.rotateLeft(key, 10) + sum ^ state) << 32 ^ key & 0xFFFFFFFFL;
    }

    /**
     * 5-bin histogram over the characters, read from the end.
     */
    public int[] charHistogram(String s) {
        // This local copy shadows the field and changes as characters are read. Only the copy
        // changes, and this.seed stays as it was.
        int seed = this.seed;
        int bits = Integer.bitCount(seed);
        int rolling = 239755675;
        int jn = bits ^ 0xe4a619b;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] hist = new int[5];
        for (int i = 0; i < len; ++i) {
            // Reads the first 64 characters from the last to the first, as encodeString does.
            char ch = s.charAt(len - 1 - i);
            jn = (jn + ch) * 323;
            rolling = (Integer.reverse(rolling) ^ seed) - (ch + seed) * 527;
            int base = this.seed;
            seed ^= (seed + base) * 763;
            switch ((seed ^ seed) & 3) {
                case 0:
                    jn -= (rolling + rolling) * 779;
                    break;
                case 1:
                    jn += seed - jn;
                    break;
                case 2:
                    seed ^= Integer.bitCount(seed) ^ rolling;
                    break;
                case 3:
                    seed += Integer.rotateRight(jn, base & 0x1f);
                    break;
                default:
                    rolling ^= rolling ^ jn;
            }
            // The bin index is masked non-negative and taken % 5, giving 0 to 4, and each
            // character adds (jn & 3) + 1, which is 1 to 4. The bin totals therefore add up to
            // between len and 4 * len; for 10 characters that is 10 to 40.
            hist[((Integer.rotateLeft(rolling, 29) + jn ^ seed) & 0x7FFFFFFF) % 5] += (jn & 3) + 1;
        }
        return hist;
    }

    /**
     * Splits a string into chunks wherever the rolling state says so.
     */
    public String[] splitWords(String s) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int key = 239755084;
        int rolling = reversed ^ 0xe4a5f4c;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        // Characters are taken in their original order. Each one is appended to the current chunk
        // before the split test, so a chunk is never empty.
        for (int i = 0; i < len; ++i) {
            char ch = s.charAt(i);
            int t = state + (rolling + state);
            int u = rolling + ((key | t) ^ key & 0x38);
            int j = 4;
            do {
                if (u - u >= 28) {
                    u -= (u | ch) ^ u & 0x32c;
                } else {
                    t -= (t + key) * 477;
                }
            } while (--j > 0);
            int base = this.seed;
            state = t - ((t ^ base) + (u << (key & 0x1f)));
            rolling = u + (base ^ key);
            key ^= key ^ key ^ (key + ch) * 379;
            sb.append(ch);
            // Ends the chunk when bits 1 and 2 of the mixed value are both zero, which depends on
            // every character so far.
            if (((Integer.rotateLeft(key, 28) + rolling ^ state) & 6) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }
        // The unfinished tail is emitted only if it is non-empty. Together with the rule above,
        // the chunks concatenate back to the first 64 characters, and an empty or null string
        // yields an empty array.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Splits the reversed string into chunks wherever the rolling state says so.
     */
    public List<String> tokenize(String s) {
        // A shadowing local seeded from the field, rewritten per character; the field itself is
        // untouched.
        int seed = this.seed;
        int reversed = Integer.reverseBytes(seed);
        int v = 239755320;
        int k = reversed ^ 0xe4a6038;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; ++i) {
            // Characters come from the end of the 64-character prefix, so the chunks, joined in
            // order, spell that prefix reversed.
            char ch = s.charAt(len - 1 - i);
            int key = (seed + k) * 421 - (Integer.reverse(ch) ^ v);
            int orKey = v | ch;
            for (int j = 0; j < 3; ++j) {
                key = (this.seed | k) ^ k & 0x2A8;
            }
            int t = key ^ (Integer.rotateLeft(key, ch & 31) ^ v - v);
            k ^= (orKey ^ v & 0x1c) - (k ^ k);
            v ^= this.seed * t - (k + ch) * 985;
            seed = t - (v - k);
            sb.append(ch);
            // Splits after the current character when bit 2 of the mixed value is zero. The
            // trailing non-empty remainder is added after the loop.
            if (((Integer.rotateLeft(v, 26) + k ^ seed) & 0x04) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Returns the last index whose mixed state matches {@code needle}, or -1 if none.
     */
    public int indexOfMatch(int[] haystack, int needle) {
        // The needle salts the starting registers, so the sequence of mixed values depends on what
        // is being searched for.
        int t = this.seed ^ needle;
        int bits = Integer.bitCount(t);
        int key = 239755482;
        int h = bits ^ 0xe4a60da;
        int n = haystack == null ? 0 : Math.min(haystack.length, 32);
        int found = -1;
        // The loop never stops early. found is overwritten on every match, so the last matching
        // index wins, and -1 comes back when nothing matches or the input is empty or null.
        for (int i = 0; i < n; ++i) {
            int candidate = haystack[i];
            int d = h - (t - h);
            int u = t - (key + d) * 513;
            key = d + d;
            int j = 2;
            int shift;
            int base;
            do {
                shift = d & 0x1f;
                int sum = u + Integer.rotateLeft(d, shift);
                int rev = Integer.reverse(j) ^ sum;
                base = this.seed;
                u = sum - (rev - (sum ^ base));
            } while (--j > 0);
            int folded = u + (u + u) * 529;
            t = folded - ((d >>> (folded & 0x1f)) - (base + d));
            h = d + (Integer.rotateLeft(d, shift) - (this.seed + t));
            // The match test compares (rotateLeft(key, 5) + h) ^ t against the needle.
            if ((Integer.rotateLeft(key, 5) + h ^ t) == needle) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Groups values (read from the end) into 8 buckets.
     */
    public Map<Integer, List<Integer>> groupByMod(int[] values) {
        // key is computed once from seed and never reassigned in the loop, so each call uses a
        // single key for every element.
        int key = Integer.reverse(this.seed) ^ 0xe4a61d8;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; ++i) {
            // Elements are visited from the last capped element to the first. Within each bucket,
            // values therefore appear in reverse input order.
            int v = values[n - 1 - i];
            Integer.lowestOneBit(v);
            for (int j = 0; j < 2; ++j) {
                Integer.rotateLeft(key, 24);
            }
            // The bucket depends only on seed, the constant key and Integer.highestOneBit(v), so
            // values with the same highest set bit share a bucket: 5 and 6 both have highest bit
            // 4. Masking before % 8 keeps the bucket in 0 to 7.
            int bucket = ((((this.seed | 0xe4a61d8) ^ 0x150) + (Integer.highestOneBit(v) ^ 0xe4a61d8)
                    ^ Integer.rotateLeft(239755736, 4) - key) & 0x7fffffff) % 8;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Stores v ^ key. Because key is fixed for the call, XORing a stored number with that
            // same key gives back the original value.
            list.add(v ^ key);
        }
        return buckets;
    }

    /**
     * Produces a running 64-bit accumulator, one entry per input.
     */
    public long[] longMix(int[] values) {
        int s = this.seed;
        int reversed = Integer.reverse(s);
        int b = 239755927;
        int a = reversed ^ 0xe4a6297;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; ++i) {
            int q = values[i];
            int base = this.seed;
            // Compares b shifted right by seed's low five bits with a. A mismatch rebuilds b from
            // s and a; a match folds seed into s instead.
            if (b >> (base & 0x1f) != a) {
                int t = (s + s) * 417 + (a ^ s);
                b = Integer.rotateRight(t, t & 0x1f) - (Integer.bitCount(a) ^ s);
            } else {
                s = s & 0x2d ^ (base | s);
            }
            // Three rounds. In each, the highest-bit test on b against a decides whether s absorbs
            // b ^ q or b absorbs a.
            for (int mm = 3; mm-- > 0; ) {
                if ((Integer.highestOneBit(b) ^ b) < a) {
                    s ^= b ^ q;
                } else {
                    b -= b + a ^ ((this.seed | s) ^ s & 0x1ce);
                }
            }
            s += b + a;
            int p = a ^ q * a;
            a = p - (p - s);
            // Packs (rotateLeft(b, 2) - a) ^ s into the high word and b, unsigned, into the low
            // word, then adds it to acc. Each out[i] is the running sum so far.
            acc += (long) (Integer.rotateLeft(b, 2) - a ^ s) << 32 ^ b & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns the last index whose mixed state matches {@code k}, or -1 if none.
     */
    public int findIndex(int[] list, int k) {
        int a = seed ^ k;
        int reversed = Integer.reverseBytes(a);
        int key = 239755812;
        int h = reversed ^ 0xe4a6224;
        int n = list == null ? 0 : Math.min(list.length, 32);
        int found = -1;
        for (int i = 0; i < n; ++i) {
            int candidate = list[i];
            // By precedence the selector is (a - h) & 3. Results 2 and 3 both take the default
            // arm, which updates a.
            switch (a - h & 3) {
                case 0:
                    Integer.highestOneBit(a);
                    break;
                case 1:
                    h -= (key | h) ^ h & 0x111;
                    break;
                default:
                    a += ((h | a) ^ h & 0xb3) - (h ^ a);
                    break;
            }
            // The candidate enters only here, through key. The registers evolve with every
            // element, so a candidate that matches at one position may not match at another.
            key = h + h ^ candidate + a;
            a -= (seed + h) * 907;
            // Checks (rotateLeft(key, 7) + h) ^ a against k. Later matches overwrite earlier ones,
            // so the last index is returned, or -1 if none.
            if ((Integer.rotateLeft(key, 7) + h ^ a) == k) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Scales each sample by a factor derived from its bits and the rolling state.
     */
    public double[] mixDoubles(double[] samples) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int key = 239755883;
        int mix = bits ^ 0xe4a626b;
        int n = samples == null ? 0 : Math.min(samples.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; ++i) {
            // Only the low 32 bits of the sample's raw bits are used, as raw.
            int raw = (int) Double.doubleToLongBits(samples[i]);
            state = state ^ mix ^ key + raw;
            int t = mix + (key + mix ^ state - mix);
            int rounds = 3;
            do {
                // Three rounds rebuild key from state, rotated by raw's low five bits, together
                // with the byte-reversed seed and state squared.
                key = Integer.rotateLeft(state, raw & 0x1f) + (Integer.reverseBytes(this.seed) ^ t) ^ state * state;
            } while (--rounds > 0);
            int u = t + (Integer.rotateLeft(key, t & 0x1f) - key * key);
            mix = u ^ Integer.rotateRight(u, this.seed & 0x1f);
            // Bounded positive factor as in the other double methods, so the sign of each sample
            // is preserved.
            out[i] = samples[i] * (((Integer.rotateLeft(key, 3) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Mixes each value with a four-way branch on the rolling state.
     */
    public int[] scrambleInts(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int key = 239756030;
        int mix = reversed ^ 0xe4a62fe;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; ++i) {
            int v = values[i];
            int t = Integer.highestOneBit(state) ^ key;
            int base = this.seed;
            // mix absorbs state and seed before key is derived. key then depends on state shifted
            // right by v's low five bits, which is where the input enters.
            mix += t ^ (state + base) * 773;
            key = (key + mix) * 265 + (state >>> (v & 0x1f) ^ (mix + mix) * 101);
            int shift = mix & 0x1f;
            // The selector (key >> shift) & 3 is 0 to 3, with shift taken from mix. Each arm
            // changes state, mix or key.
            switch (key >> shift & 3) {
                case 0 -> {
                    int sum = state + key;
                    state += sum * 105 ^ sum * 349;
                }
                case 1 -> state -= (key >>> shift) + (Integer.lowestOneBit(state) ^ state);
                case 2 -> mix = state >>> (key & 0x1f);
                case 3 -> key += base + key;
                default -> key -= (Integer.lowestOneBit(key) ^ state) - ((mix | state) ^ mix & 0x12e);
            }
            state += key - state;
            // Output combines rotateLeft(key, 17) - mix with state. The registers carry over to
            // the next element, so earlier inputs shape later outputs.
            out[i] = Integer.rotateLeft(key, 17) - mix ^ state;
        }
        return out;
    }

    /**
     * Splits the reversed string into chunks wherever the rolling state says so.
     */
    public List<String> splitTokens(String s) {
        int bits = Integer.bitCount(this.seed);
        int key = 239755468;
        int mix = bits ^ 0xe4a60cc;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; ++i) {
            // Processes the 64-character prefix from the end, so the chunks spell that prefix
            // reversed.
            char ch = s.charAt(len - 1 - i);
            int branch = mix * mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix = ((key | mix) ^ key & 0x1dc) - (mix & 0x1b4 ^ (mix | mix));
                } else {
                    mix = key * ch - (key + ch);
                }
            }
            int base = this.seed;
            int t = (key >> (base & 0x1f)) - mix * base + ((key | base) ^ key & 0x6d);
            // Captures key ^ seed before key is updated, so the split test below compares the old
            // key with the new one.
            int previous = key ^ base;
            mix = t ^ (t ^ t) - (base ^ key);
            key += mix * key;
            sb.append(ch);
            // Splits when bits 0 and 2 of (previous ^ (rotateLeft(key, 6) + mix)) are both zero.
            if (((previous ^ Integer.rotateLeft(key, 6) + mix) & 5) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Splits a string into chunks wherever the rolling state says so.
     */
    public List<String> chunkString(String s) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int key = 239755569;
        int mix = bits ^ 0xe4a6131;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; ++i) {
            // Reads characters in original order. Each character influences key, and through it
            // state, before the split test.
            char ch = s.charAt(i);
            mix -= Integer.rotateRight(state, key & 0x1f);
            int t = key + ((key | key) ^ key & 0xca);
            // Two passes. If t is zero, state + t == state holds and mix absorbs state and seed;
            // otherwise mix becomes t rotated by its own low five bits.
            for (int remaining = 2; remaining-- > 0; ) {
                if (state + t == state) {
                    mix += (state + state) * 275 + ((this.seed | t) ^ t & 0x87);
                } else {
                    mix = Integer.rotateRight(t, t & 0x1f);
                }
            }
            key = t - (mix ^ ch ^ t + t);
            state -= mix;
            // A signed comparison between the rotated key and mix decides whether state is
            // reworked or mix is rebuilt from bit counts.
            if (Integer.rotateRight(key, mix & 0x1f) > mix) {
                state = state - (state + key + (Integer.highestOneBit(ch) ^ key)) ^ mix * mix - Integer.rotateRight(mix, key & 0x1f);
            } else {
                mix = (Integer.bitCount(mix) ^ state) - (mix ^ Integer.bitCount(key));
            }
            sb.append(ch);
            // Splits when the low two bits of (rotateLeft(key, 27) - mix) ^ state are zero. The
            // trailing non-empty text is added after the loop.
            if (((Integer.rotateLeft(key, 27) - mix ^ state) & 3) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Walks a 2D matrix (up to 16x16) into one long.
     */
    public long foldMatrix(int[][] matrix) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int key = 239755239;
        int mix = reversed ^ 0xe4a5fe7;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; ++r) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; ++c) {
                // The cell value is used only at the end of this step, as a shift distance masked
                // to its low five bits. Cells 1 and 33 therefore affect the digest identically.
                int cell = matrix[r][c];
                // Four rounds that scale mix and subtract key * j from state. The j = 0 round
                // leaves state unchanged.
                for (int j = 0; j < 4; ++j) {
                    mix -= (mix + mix) * 417;
                    state -= key * j;
                }
                mix = Integer.rotateLeft(state, this.seed & 0x1f) - ((this.seed | key) ^ key & 0x12f) + mix;
                int t = state ^ mix + state + (key + key) * 937;
                state = t + Integer.rotateLeft(mix, t & 0x1f);
                int rounds = 2;
                do {
                    int u = key + (mix + mix);
                    key = u + (u >> (u & 0x1f));
                } while (--rounds > 0);
                key ^= state >>> (cell & 0x1f);
            }
        }
        // Packs (rotateLeft(key, 6) - mix) ^ state into the high word and key, unsigned, into the
        // low word.
        return (long) (Integer.rotateLeft(key, 6) - mix ^ state) << 32 ^ key & 0xffffffffL;
    }

    /**
     * Mixes the values, then insertion-sorts the results.
     */
    public int[] insertionSortInts(int[] in, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int key = 239755210;
        int mix = reversed ^ 0xe4a5fca;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] work = new int[n];
        // Mixes each input into a fresh array; the caller's array is only read.
        for (int k = 0; k < n; ++k) {
            int v = in[k];
            int t = Integer.rotateRight(mix, key & 0x1f) - (state ^ key);
            state = t - (this.seed * t - (t - v));
            mix = mix * mix + key * state;
            for (int j = 0; j < 3; ++j) {
                int base = this.seed;
                key ^= ((state | base) ^ state & 0xcf) - (state << (base & 0x1f));
            }
            work[k] = Integer.rotateLeft(key, 22) ^ state ^ mix;
        }
        // Insertion sort. Larger values (smaller when descending) shift one slot right until
        // current fits. Example, ascending [5, 3]: at i = 1, current = 3, work[0] = 5 > 3 shifts
        // to slot 1, j stops at -1 and j++ puts 3 at slot 0. Equal values are never shifted past
        // each other, so the order of ties is kept.
        for (int i = 1; i < n; ++i) {
            int current = work[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? work[j] < current : work[j] > current); j--) {
                work[j + 1] = work[j];
            }
            j++;
            work[j] = current;
        }
        return work;
    }

    /**
     * Mixes a byte array with a tag.
     */
    public byte[] mixBytes(byte[] in, int tag) {
        // The tag salts mix, and h starts from the bit count of that salted value.
        int mix = tag ^ seed;
        int bits = Integer.bitCount(mix);
        int key = 239755393;
        int h = bits ^ 0xe4a6081;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; ++i) {
            byte value = in[i];
            int t = mix - (seed + mix - (mix + mix));
            // Three rounds that add seed and key into t and fold key's bit-reversal into h.
            for (int remaining = 3; remaining-- > 0; ) {
                t += (seed | key) ^ key & 0x8c;
                h ^= (Integer.reverse(key) ^ t) - (seed + t) * 555;
            }
            int sum = t + h;
            int u = key + (h >>> (key & 0x1f) ^ sum);
            switch (3 & t - t) {
                case 0 -> u += Integer.rotateRight(t, seed & 0x1f) + (Integer.reverse(seed) ^ u);
                case 1 -> t -= Integer.rotateRight(u, value & 0x1f) + sum;
                default -> h ^= u * t;
            }
            mix = t + (t + h ^ ((u | h) ^ u & 0x2a9));
            key = u ^ (h ^ h) - (mix ^ mix);
            // The cast keeps the low 8 bits of (rotateLeft(key, 20) - h) ^ mix. One byte is
            // produced per input byte, up to 32.
            out[i] = (byte) (Integer.rotateLeft(key, 20) - h ^ mix);
        }
        return out;
    }

    /**
     * Encodes the input as printable ASCII chars (32..95).
     */
    public String encodeText(String s) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int key = 239755829;
        int mix = reversed ^ 0xe4a6235;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; ++i) {
            // Reads characters in original order. state and mix absorb each character before the
            // encoding step.
            char ch = s.charAt(i);
            int t = state + ((Integer.highestOneBit(key) ^ state) + (key - ch));
            state = t + (mix ^ ((t | ch) ^ t & 0x10d) ^ t);
            mix = state ^ ch;
            int rounds = 4;
            // Four rounds that shift mix right by state's low five bits into state and XOR in the
            // highest set bit of key.
            do {
                state = state - (mix >> (state & 0x1f)) ^ Integer.highestOneBit(key);
            } while (--rounds > 0);
            for (int remaining = 2; remaining-- > 0; ) {
                int base = this.seed;
                if (mix - base > state) {
                    key ^= Integer.rotateRight(mix, state & 0x1f);
                } else {
                    mix = key + base;
                }
            }
            // Masks to six bits and adds 32, so every output character lies between space and
            // underscore.
            sb.append((char) (((Integer.rotateLeft(key, 10) ^ state ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns the last index whose mixed state matches {@code target}, or -1 if none.
     */
    public int locateIndex(int[] values, int target) {
        // target salts the starting registers, so the mixed sequence depends on the value being
        // searched for.
        int mix = seed ^ target;
        int reversed = Integer.reverseBytes(mix);
        int key = 239755293;
        int h = reversed ^ 0xe4a601d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; ++i) {
            int v = values[i];
            h += (mix + mix) * 767;
            Integer.bitCount(mix);
            mix = v + h - (h + h) * 109;
            for (int j = 0; j < 4; ++j) {
                // Four rounds that update key with one of two expressions, chosen by comparing
                // (key ^ key) with the round number.
                key -= (key ^ key) >= j ? key - h + (key + key) : seed + h - (key + mix) * 45;
            }
            // Matches on rotateLeft(key, 8) ^ mix ^ h. The scan continues after a hit, so the last
            // match wins, and -1 is returned if nothing matches.
            if ((Integer.rotateLeft(key, 8) ^ mix ^ h) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Mixes a value first hashed by {@link KeyedHasher}.
     */
    public int mixWrapped(int value) {
        // A new KeyedHasher is built on each call. Its mixOnce result a salts this.seed and is
        // subtracted again later, so the output depends on both that hasher and this.seed.
        int a = new KeyedHasher().mixOnce(value);

        int seed = this.seed ^ a;
        int key = Integer.reverseBytes(seed) ^ 0xE4A631D;
        int rolling = 239756061 + Integer.rotateLeft(seed, this.seed & 31);
        int val = key + ((rolling | rolling) ^ rolling & 0x8E) ^ seed - a;
        for (int v = 1; v-- > 0; ) {
            if (val - seed >= seed) {
                rolling -= Integer.rotateLeft(rolling, this.seed & 31);
            } else {
                val -= Integer.rotateLeft(val, v & 0x1F);
            }
        }
        // u combines val with a rotation of val by the low five bits of a, tying the hasher's
        // output into the final value.
        int u = val + (Integer.rotateRight(val, a & 31) ^ ((val | val) ^ val & 0x94));
        int w = seed - ((Integer.bitCount(seed) ^ rolling) + (u - a));
        return Integer.rotateLeft(rolling, 29) ^ w ^ u;
    }

    /**
     * Combines two ints.
     */
    public int combine(int a, int b) {
        int rolling = b ^ a ^ this.seed;
        int bits = Integer.bitCount(rolling);
        int key = 239755533;
        int key2 = bits ^ 0xe4a610d;
        int u = 4;
        // Four rounds. Because key2 = 239755533 - key2 undoes itself when applied twice, key2 ends
        // the loop at its starting value, while rolling has absorbed both of the values it
        // alternated between.
        do {
            rolling -= Integer.reverseBytes(this.seed) ^ key2 ^ Integer.rotateLeft(rolling, this.seed & 31);
            key2 = 239755533 - key2;
        } while (--u > 0);
        int t = key2 + (239755533 + rolling) * 185;
        int rollingState = Integer.reverse(t) ^ 0xe4a610d ^ t;
        // mixed folds a in again, together with a constant shifted left by t's low five bits.
        // Later steps use a here but not b on its own, so the arguments are not interchangeable.
        int mixed = (rolling + a) * 929 + (239755533 << (t & 31)) ^ this.seed + rollingState - (rollingState ^ 0xe4a610d);
        // Two rounds build key from rollingState, seed and mixed. The round counter enters through
        // its byte reversal.
        for (int w = 0; w < 2; ++w) {
            int base = this.seed;
            key = key + ((rollingState + base) * 893 - (Integer.highestOneBit(base) ^ rollingState))
                    ^ Integer.rotateRight(mixed, rollingState & 31) + (Integer.reverseBytes(w) ^ mixed);
        }
        return mixed ^ Integer.rotateLeft(key, 18) + rollingState;
    }

    /**
     * Splits a string into chunks wherever the rolling state says so.
     */
    public String[] splitChunks(String s) {
        int t = this.seed;
        int reversed = Integer.reverseBytes(t);
        int state = 239755504;
        // This local seed starts from the byte-reversed field and is rewritten per character. The
        // field is unchanged.
        int seed = reversed ^ 0xe4a60f0;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; ++i) {
            char ch = s.charAt(i);
            state = state + t ^ (this.seed + t) * 753;
            // Two passes choose between updating the local seed and t by comparing a masked t with
            // the pass counter y (1, then 0).
            for (int y = 2; y-- > 0; ) {
                if (((t | t) ^ t & 0x1FA) <= y) {
                    seed ^= (seed + state) * 63 ^ t - state;
                } else {
                    t += (t + seed) * 141;
                }
            }
            int product = state * ch ^ this.seed * seed;
            seed -= seed - ch;
            t = product ^ seed << (ch & 31);
            sb.append(ch);
            // Splits when bits 0 and 2 of (rotateLeft(state, 28) - seed) ^ t are zero. The
            // remainder is appended only if non-empty, so there are no empty chunks.
            if (((Integer.rotateLeft(state, 28) - seed ^ t) & 5) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Returns the last index whose mixed state matches {@code key}, or -1 if none.
     */
    public int searchIndex(int[] arr, int key) {
        // The local seed is the field salted with the searched key. The comparison below uses the
        // key argument, not key2.
        int seed = this.seed ^ key;
        int reversed = Integer.reverseBytes(seed);
        int t = 239755864;
        int key2 = reversed ^ 0xe4a6258;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; ++i) {
            int v = arr[i];
            int rollingState = key2 + v ^ seed >> (seed & 31);
            for (int f = 0; f < 2; ++f) {
                seed = (t | f) ^ t & 0x1A0;
            }
            int low = (Integer.lowestOneBit(seed) ^ seed) - (t << (v & 31));
            int swapped = Integer.reverseBytes(rollingState) ^ rollingState;
            int shift = rollingState & 31;
            t = low - (swapped ^ seed >>> shift);
            int diff = rollingState - Integer.rotateRight(t, shift);
            // Unless (t + t) * 637 equals diff, the local seed and diff are both reworked. In the
            // equal case only t is rebuilt.
            if ((t + t) * 637 != diff) {
                seed -= ((t | diff) ^ t & 0x312) + (diff - t);
                diff = diff * t - (t ^ v);
            } else {
                t = (seed ^ seed) + seed * seed ^ t;
            }
            key2 = diff - ((v + diff) * 339 - diff * diff);
            // The last i whose mixed value equals key is kept, and -1 means none matched.
            if ((Integer.rotateLeft(t, 19) + key2 ^ seed) == key) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Walks a 2D matrix (up to 16x16) into one long.
     */
    public long hashMatrixWide(int[][] m) {
        int s = this.seed;
        int reversed = Integer.reverseBytes(s);
        int key = 239755422;
        int a = reversed ^ 0xe4a609e;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; ++r) {
            // Null rows are skipped. Each row is capped at 16 columns on its own, so rows may
            // differ in length.
            int[] row = m[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; ++c) {
                int v = m[r][c];
                for (int g = 0; g < 2; ++g) {
                }
                int t = a - (Integer.reverseBytes(s) ^ a);
                int base = this.seed;
                // key is reassigned from t, seed, s and the cell in every step. Its final value
                // comes from the last cell visited, while s and a carry the history of all cells.
                key = t - base ^ s - v;
                s ^= Integer.rotateRight(s, base & 31);
                a = t + ((v | s) ^ s & 0x168);
            }
        }
        // Packs (rotateLeft(key, 1) + a) ^ s into the high word and key, unsigned, into the low
        // word.
        return (long) (Integer.rotateLeft(key, 1) + a ^ s) << 32 ^ key & 0xFFFFFFFFL;
    }

    /**
     * Encodes the input as printable ASCII chars (32..95).
     */
    public String encodeChars(String s) {
        int reversed = Integer.reverse(seed);
        int key = 239755694;
        int key2 = reversed ^ 0xe4a61ae;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; ++i) {
            // Characters are read in original order. key2 absorbs each one first, and key carries
            // the chain to the next character.
            char ch = s.charAt(i);
            key2 -= key2 ^ ch;
            int k = key + key ^ key - key2;
            int b;
            // b comes from key2 shifted left by seed's low five bits when the masked key test
            // equals key2. Otherwise it is k plus key rotated by key2's low five bits.
            if (((key | key2) ^ key & 0x28A) == key2) {
                b = key2 << (seed & 31);
            } else {
                b = k + Integer.rotateRight(key, key2 & 31);
            }
            for (int j = 2; j-- > 0; ) {
                if ((b + key) * 269 > key) {
                    b -= b ^ key ^ ((key | b) ^ key & 0xC0);
                } else {
                    b += (seed + b) * 19;
                }
            }
            int t = key - ((key2 >>> (ch & 31)) - (Integer.highestOneBit(seed) ^ key2));
            int x = seed ^ t;
            int shift = key2 & 31;
            key = (t ^ x + (b >>> shift)) - Integer.rotateRight(key2, shift);
            // Produces one character from 32 to 95 per input character.
            sb.append((char) (((Integer.rotateLeft(key, 12) + key2 ^ b) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes two ints into one.
     */
    public int mixTwo(int v, int b) {
        // Both arguments are XOR-folded with seed into h, and nothing later reads v or b on its
        // own, so swapping the arguments returns the same value.
        int h = v ^ b ^ seed;
        int a = 0xE4A601C ^ Integer.reverseBytes(h);
        int doubled = a + a;
        int s = a - (seed + doubled ^ (Integer.highestOneBit(h) ^ h));
        // Four rounds. The signed test (h + i) * 901 > h picks between folding s into h and
        // rescaling doubled, with multiplication overflow deciding some cases.
        for (int i = 0; i < 4; ++i) {
            if ((h + i) * 901 > h) {
                h = h + s - (h & 0x23C ^ (h | s));
            } else {
                doubled -= doubled + doubled;
            }
        }
        return h - (doubled * h - Integer.rotateRight(doubled, s & 31)) ^ Integer.rotateLeft(doubled, 17) + s;
    }

    public int mixOne(int v) {
        int h = seed ^ v;
        int bits = Integer.bitCount(h);
        int a = 239755163;
        int key = bits ^ 0xE4A5F9B ^ Integer.rotateRight(239755163, seed & 31) - (Integer.bitCount(seed) ^ 0xE4A5F9B);
        int mm = Integer.rotateRight(key, v & 31);
        int g = 3;
        // The selector is the low two bits of key rotated right by v's low five bits. Each arm
        // changes a different register among h, a and key.
        switch (mm & 3) {
            case 0 -> h ^= 0 - (key + key);
            case 1 -> a = 0xE4A5F9B ^ (h - key ^ (h + key) * 173);
            case 2 -> key ^= 0xE4A5F9B ^ v ^ key >> 27;
            default -> h += 239755163 - h - (239755163 >>> (seed & 31));
        }
        int t = h ^ (seed ^ key);
        // Three rounds update t. The branch compares a masked seed and a combination against t.
        do {
            if (((seed | a) ^ a & 0xF2) < t) {
                t -= key * v - (key + t);
            } else {
                t ^= (a >> (a & 31)) + (key ^ key);
            }
        } while (--g > 0);
        int u = Integer.highestOneBit(v) ^ a ^ (t + key) * 737 + (t ^ key);
        int shift = u & 31;
        return u ^ Integer.rotateLeft(a, 8) - ((a << shift) + (key >> shift));
    }

    /**
     * Mixes a byte array with a nonce.
     */
    public byte[] encryptBytes(byte[] buf, int nonce) {
        // The nonce salts the starting state, so the same bytes give different output under a
        // different nonce or seed. A given nonce, seed and input always give the same bytes.
        int h = nonce ^ seed;
        int reversed = Integer.reverseBytes(h);
        int b = 239755599;
        int j = reversed ^ 0xE4A614F;
        int n = buf == null ? 0 : Math.min(buf.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; ++i) {
            byte v = buf[i];
            j -= (seed + j) * 279;
            for (int pass = 0; pass < 2; ++pass) {
                // The byte is sign-extended here and in v * h below, so 0xFF enters as -1.
                b = b & 0x259 ^ (b | v);
                j -= h + j;
            }
            int rounds = 2;
            do {
                int base = seed;
                if (j >>> (base & 31) == h) {
                    b ^= Integer.reverse(base) ^ b ^ (Integer.reverseBytes(b) ^ b);
                } else {
                    b ^= (j + b) * 523 + (base + h);
                }
            } while (--rounds > 0);
            h += (j | h) ^ j & 0xEF;
            int shifted = j << (j & 31);
            b = shifted & 0x1e ^ (shifted | j) ^ v * h;

            // Keeps the low 8 bits of (rotateLeft(b, 10) - j) ^ h, giving one output byte per
            // input byte.
            out[i] = (byte) (Integer.rotateLeft(b, 10) - j ^ h);
        }
        return out;
    }

    /**
     * Counts trimmed strings, each suffixed with a hex digit from the rolling state.
     * Output is a LinkedHashMap so order is preserved.
     */
    public Map<String, Integer> countOccurrences(String[] items) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int key = 239755896;
        int rolling = bits ^ 0xe4a6278;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        // The rolling registers advance for every element, null ones included, so a null item
        // still shifts the suffixes given to later items.
        for (int i = 0; i < n; ++i) {
            String v = items[i];
            if (v != null) {
                v.hashCode();
            }
            int t = state ^ (key << (this.seed & 31) ^ (state ^ key));
            for (int j = 0; j < 3; ++j) {
                if (t << (rolling & 31) > rolling) {
                    t ^= rolling - t - (this.seed + key);
                } else {
                    rolling ^= t ^ t;
                }
            }
            state = t + ((rolling << (rolling & 31)) - key * t);
            key += rolling - state ^ state >> (key & 31);
            rolling += this.seed + state;
            String raw = items[i];
            // Null items become "" before trimming. The suffix is the value & 31 written in hex,
            // so it is one or two digits, from "0" to "1f": 31 gives "1f". The same trimmed text
            // can therefore be counted under several keys.
            String key3 = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(key, 28) ^ state ^ rolling) & 31);
            // A missing key starts at 1 and an existing key is incremented. LinkedHashMap keeps
            // the order in which keys first appear, and the counts add up to the number of items
            // processed.
            Integer existing = map.get(key3);
            int count = 1;
            if (existing != null) {
                count = 1 + existing;
            }
            map.put(key3, count);
        }
        return map;
    }

    /**
     * Mixes each value with a single-pass branch on the rolling state.
     */
    public int[] transformInts(int[] in) {
        int s = this.seed;
        int key = 0xE4A6212 ^ Integer.reverse(s);
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; ++i) {
            int v = in[i];
            // key absorbs s, including its byte reversal, before the element is read. s then
            // absorbs v, so each output depends on all earlier inputs.
            key ^= s * key ^ (Integer.reverseBytes(s) ^ key);
            int t = (this.seed | key) ^ key & 0x2F;
            int rolling = t - (Integer.reverseBytes(t) ^ t);
            s ^= s * v;
            for (int g = 1; g-- > 0; ) {
                // Single pass. When the highest set bit of s XOR key is at least 14, rolling is
                // reduced; otherwise key absorbs rolling * s.
                if ((Integer.highestOneBit(s) ^ key) >= 14) {
                    rolling -= ((key | v) ^ key & 0x2CD) + Integer.rotateRight(s, s & 31);
                } else {
                    key -= rolling * s ^ s - s;
                }
            }
            // Output combines rolling rotated left by 9 with key and s, one int per input element.
            out[i] = Integer.rotateLeft(rolling, 9) + key ^ s;
        }

        return out;
    }

}
