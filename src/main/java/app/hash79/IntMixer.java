/*
 * Scrambles ints, longs, bytes, strings, int arrays, matrices and string maps into repeatable
 * outputs built from the public seed field and fixed constants. Each method derives its starting
 * local state from seed, folds its input through wrapping int arithmetic, and returns a newly
 * built result. No method writes seed, so two calls with equal arguments and an unchanged seed
 * give equal results. Inputs are capped: arrays at 32 elements, text at 64 chars, matrices at 16
 * by 16, and counts clamped to 0..64. Results are either a single value, a packed long, text cut
 * into pieces, buckets, tags, or sorted mixed values.
 */
package app.hash79;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import transform.IntTransform;

/**
 * Holds no per-call state: every intermediate value lives in locals, so calls do not affect each
 * other and only seed changes what a later call returns.
 */
public final class IntMixer {
    /**
     * Public and mutable. Every method reads it at call time, often several times per call, so
     * reassigning it changes all later outputs. With the default 716722, seed & 0x1f is 18, the
     * shift or rotation distance that many methods take from it.
     */
    public int seed = 716722;
    public final long salt;

    public IntMixer() {
        salt = 70922169L;
    }

    /**
     * Copies each entry into a new map whose key is prefix + original key + hex tag, keeping the
     * value as text. The tag comes from h, k and mix, which carry over from one entry to the next,
     * so an entry's tag depends on every entry iterated before it.
     */
    public Map<String, String> hashMapKeys(Map<String, String> input, String prefix) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int h = 70922472;
        int k = reverseBytes ^ 0x43a30e8;

        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map yields an empty map, never null.
        if (input == null) {
            return out;
        }

        // A null prefix is treated as empty, so tokens then start directly with the key.
        String keyPrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", and the value on the put below
            // gets the same treatment.
            String key = String.valueOf(entry.getKey());
            int hk = key.hashCode();

            for (int j = 0; j < 3; j++) {
                // Arithmetic right shift by seed's low five bits, so a negative h keeps its sign
                // bits.
                k = h >> (seed & 0x1f);
                h = (h ^ mix) + (k + j) * 493;
            }

            // Java binds & tighter than ^, so this subtracts h * h + ((seed | k) ^ (k & 0x371)).
            // The same precedence applies wherever "^ v & mask" appears in this class.
            h -= h * h + ((seed | k) ^ k & 0x371);
            k ^= mix * h;

            // Both sides are wrapped int values, so k * k can overflow to a negative number and
            // take the else branch.
            if (k * k >= mix) {
                int t = h + (k ^ h);
                // The only place the key's hashCode enters the state, so keys differing only in
                // hashCode affect the tag just when this branch runs.
                h = t + ((hk | t) ^ t & 0x2b7);
            } else {
                mix += ((h | h) ^ h & 0x18f) - (h + h);
            }

            mix = (mix + k) * 531 ^ k << (k & 0x1f);

            // Parses as (rotateLeft(h, 1) - k) ^ mix.
            int slot = Integer.rotateLeft(h, 1) - k ^ mix;
            // toHexString prints the int as unsigned lower-case hex without leading zeros, for
            // example -1 gives "ffffffff" and 10 gives "a".
            String token = keyPrefix + key + Integer.toHexString(slot);
            // If two entries produce the same token, the later value replaces the earlier one and
            // the LinkedHashMap keeps the first entry's position in insertion order.
            out.put(token, String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Produces a list of packed longs whose length is count clamped to 0..64. count is also folded
     * into the starting x, so changing count changes the values as well as the length.
     */
    public List<Long> mixLongs(int count) {
        int x = seed ^ count;
        int reverseBytes = Integer.reverseBytes(x);
        int h = 70922304;
        int k = reverseBytes ^ 0x43a3040;
        List<Long> out = new ArrayList<Long>();

        // For example count -5 gives no rounds and an empty list, 10 gives ten longs, and 100
        // gives 64.
        int rounds = Math.min(64, Math.max(0, count));
        for (int i = 0; i < rounds; i++) {
            int d = x + (x - k);

            int e;
            // The two formulas differ in which value is rotated and which is multiplied, and the
            // choice depends on the round index i.
            if ((h ^ i) != k) {
                e = h - (k * d ^ Integer.rotateLeft(k, d & 0x1f)) + (d - seed);
            } else {
                e = h ^ (k * h ^ Integer.rotateRight(d, h & 0x1f));
            }

            // A new four-slot array each round. Each slot is XORed into k together with e by the
            // loop below.
            int[] parts = new int[4];
            int f = k - ((Integer.reverseBytes(d) ^ e) + (k ^ k));
            x = d + (Integer.rotateLeft(d, seed & 0x1f) + (d - i));
            k = f ^ (f + x) * 807;
            int mix = seed;
            parts[0] = e ^ mix;
            parts[1] = (mix + k) * 959;
            parts[2] = (k | i) ^ k & 0x21;
            parts[3] = x >> (x & 0x1f);
            for (int j = 0; j < 4; j++) {
                k ^= parts[j] ^ e;
            }

            h = e ^ ((seed | e) ^ e & 0x1ce);

            // Packs two ints into one long: the cast applies to the parenthesised int, which is
            // shifted into the high 32 bits, and h & 0xffffffffL (evaluated before ^) fills the
            // low 32 bits without sign extension. For h = -1 the low word is 0xffffffff and the
            // high word is left untouched.
            long combined = (long) (Integer.rotateLeft(h, 8) ^ x ^ k) << 32 ^ h & 0xffffffffL;
            out.add(combined);
        }

        return out;
    }

    /**
     * Returns the first up to 32 inputs replaced by mixed values, then sorted. The output holds
     * the mixed values, not the inputs, and is ascending unless descending is true.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int h = 70922764;
        int k = bitCount ^ 0x43a320c;

        // A null array gives an empty result. Longer arrays use only their first 32 elements.
        int size = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[size];

        for (int i = 0; i < size; i++) {
            int v = input[i];

            // Parses as h ^ (h + k).
            int t = h ^ h + k;
            h = t ^ (t - mix ^ Integer.rotateLeft(k, seed & 0x1f));

            // Unsigned shift of mix by the value's low five bits, compared as a signed int with
            // the value itself.
            if (mix >>> (v & 0x1f) >= v) {
                int current = seed;
                int u = mix - ((k | current) ^ k & 0x66);
                mix = u - ((current ^ h) + (u + h) * 801);
            } else {
                h -= Integer.bitCount(k) ^ mix ^ (seed + h) * 153;
            }

            int u = mix ^ (v ^ mix);
            mix = u ^ (u + u) * 611;
            // Each slot depends on the element and on all earlier elements through h, k and mix,
            // so reordering the input changes the numbers as well as their order.
            out[i] = Integer.rotateLeft(h, 3) - k ^ mix;
        }

        // Selection sort: each pass finds the extreme among out[i..size-1] and swaps it into
        // place, at most 31 passes for 32 elements. Comparisons are strict, so on ties the
        // earliest index stays chosen.
        for (int i = 0; i < size - 1; i++) {
            int best = i;
            for (int j = i + 1; j < size; j++) {
                // Ascending picks the smaller value, descending the larger.
                boolean better = descending ? out[j] > out[best] : out[j] < out[best];
                if (better) {
                    best = j;
                }
            }
            int temp = out[i];
            out[i] = out[best];
            out[best] = temp;
        }

        return out;
    }

    /**
     * Mixes one int with seed through bit counts, a rotation of a constant and one data-dependent
     * branch.
     */
    public int mixInt(int value) {
        int x = seed ^ value;
        int k = Integer.bitCount(x) ^ 0x43a3114;
        // Depends only on seed, not on value, so it acts as a per-seed constant in the rest of the
        // method.
        int rotateRight = Integer.rotateRight(70922516, seed & 0x1f);
        int t = k - k * value;
        int u = x + (Integer.bitCount(value) ^ t);

        int r;
        // Compares wrapped products, so which branch runs is decided by the overflowed bit pattern
        // of (u + t) * 131.
        if ((u + t) * 131 == t) {
            t -= rotateRight + rotateRight + (Integer.highestOneBit(t) ^ u);
            r = Integer.lowestOneBit(u) ^ t;
        } else {
            r = (Integer.bitCount(rotateRight) ^ u) + u * t;
        }

        // Parses as r ^ rotateLeft(rotateRight, 29) ^ t.
        return r ^ Integer.rotateLeft(rotateRight, 29) ^ t;
    }

    /**
     * Cuts the first up to 64 chars of the text into consecutive pieces at points chosen by the
     * running mix. Joining the pieces gives back exactly those chars, and no piece is empty.
     */
    public List<String> splitByHash(String input) {
        int mix = seed;
        int h = 0x43a320c ^ Integer.bitCount(mix);

        // Null and empty input both yield an empty list.
        String text = input == null ? "" : input;
        int size = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < size; i++) {
            char ch = text.charAt(i);

            int t = (h + h) * 201 + (h + ch) * 447;
            int u = t + (h - t - (seed ^ mix));
            int rounds = 3;
            int v;
            // A do-while that runs the body three times. Every pass recomputes v from the same mix
            // and u, so the value after the last pass is what continues.
            do {
                int w = mix + u;
                int p = w * 719 + w * 843;
                v = p - p * p;
            } while (--rounds > 0);

            Integer.reverse(ch);
            for (int j = 0; j < 2; j++) {
                v = (v + u) * 829;
            }

            // Parses as ((v | mix) ^ (v & 0x28f)) ^ v.
            h = (v | mix) ^ v & 0x28f ^ v;
            mix ^= h * ch;

            builder.append(ch);
            // Cuts after this char when the low three bits of the mixed value are all zero. For
            // "abc" with a cut after 'b' the result is ["ab", "c"].
            boolean cut = ((Integer.rotateLeft(u, 13) + h ^ mix) & 7) == 0;
            if (cut) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }

        // Whatever follows the last cut becomes the final piece, and it is only added when
        // non-empty.
        if (builder.length() > 0) {
            out.add(builder.toString());
        }

        return out;
    }

    /**
     * Hashes up to 64 chars of text together with a caller state into one int.
     */
    public int hashString(String input, int state) {
        int x = state ^ seed;
        int k = Integer.bitCount(x) ^ 0x43a30f8;

        String text = input == null ? "" : input;
        int size = Math.min(text.length(), 64);
        for (int i = 0; i < size; i++) {
            char ch = text.charAt(i);
            int rounds = 4;
            // Post-decrement means the body runs exactly four times per char.
            while (rounds-- > 0) {
                int mix = seed;
                // Parses as x ^= bitCount(mix) ^ (x >>> (mix & 0x1f)).
                x ^= Integer.bitCount(mix) ^ x >>> (mix & 0x1f);
            }
            k = (ch | 0x87461f0) ^ 0x71cb1048;
        }

        // Parses as (rotateLeft(constant, 28) + k) ^ x. With empty text, k and x stay at their
        // starting values derived from state and seed.
        return Integer.rotateLeft(70922488, 28) + k ^ x;
    }

    /**
     * Hashes up to 16 rows by 16 columns of an int matrix into one packed long. Rows may have
     * different lengths.
     */
    public long hashMatrix(int[][] values) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int h = 70922694;
        int k = reverse ^ 0x43a31c6;

        // A null matrix is treated as having no rows and returns the packing of the starting
        // state.
        int rows = values == null ? 0 : Math.min(values.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = values[i];
            // A null row is skipped without changing any state, so it hashes the same as if it
            // were absent.
            if (row == null) {
                continue;
            }
            // Only the first 16 entries of each row are read, and shorter rows contribute just the
            // entries they have.
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = values[i][j];
                mix -= (k | v) ^ k & 0x378;
                Integer.rotateRight(h, h & 0x1f);
                for (int r = 0; r < 4; r++) {
                    // Shifts h left by its own low five bits, four times in a row.
                    h ^= h << (h & 0x1f);
                }
                h = mix - mix - ((h ^ (v ^ mix)) - (seed + mix) * 631 ^ mix);
            }
        }

        // Same packing as in mixLongs: high word (rotateLeft(h, 24) + k) ^ mix, low word h as
        // unsigned 32 bits.
        return (long) (Integer.rotateLeft(h, 24) + k ^ mix) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns one long per element, up to 32, where each slot is the running XOR of the
     * per-element words.
     */
    public long[] cumulativeHashes(int[] values) {
        int mix = seed;
        int h = Integer.bitCount(mix) ^ 0x43a319a;

        int size = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[size];
        // Accumulator for the running XOR. It starts at zero, so out[0] is simply the first
        // element's word.
        long acc = 0L;

        for (int i = 0; i < size; i++) {
            int v = values[i];
            int t = (h & 0xa0 ^ (h | h)) + (mix + v);
            int current = seed;
            int u = t + (((t | current) ^ t & 0x173) - (Integer.reverseBytes(current) ^ mix));
            h = u - (Integer.rotateRight(mix, u & 0x1f) ^ (seed + u) * 299);

            int rounds = 2;
            do {
                mix ^= Integer.reverse(70922650) ^ mix;
                h -= (mix >> 26) - (Integer.reverse(h) ^ h);
            } while (--rounds > 0);

            mix ^= (v | h) ^ h & 0x266;
            for (int j = 0; j < 4; j++) {
                mix -= h ^ mix;
                h += Integer.rotateLeft(70922650, 26) - (70922650 << (h & 0x1f));
            }

            // The low 32 bits come only from the constant, so they are the same in every step, and
            // XORing steps cancels or keeps them depending on how many steps there are.
            acc ^= (long) (Integer.rotateLeft(70922650, 17) ^ mix ^ h) << 32 ^ 70922650 & 0xffffffffL;
            // Because acc only accumulates by XOR, out[i] ^ out[i - 1] recovers the word added at
            // step i.
            out[i] = acc;
        }
        return out;
    }

    /**
     * Derives two positive longs from a, b and seed, takes their greatest common divisor with
     * Euclid's algorithm, and XORs that divisor with further mixed state.
     */
    public long gcdMixLong(int a, int b) {
        int c = a ^ b ^ seed;
        int d = Integer.reverse(c) ^ 0x43a3237;
        int e = Integer.lowestOneBit(c) ^ 0x43a3237;

        int shift = a & 0x1f;
        int f = 70922807 - (e + Integer.rotateRight(c, shift));
        int g = c ^ f + c - (d << shift);

        int loops = 1;
        // loops starts at 1, so this body runs once.
        while (loops-- > 0) {
            // The ternary picks between a sum and a plain rotation of g, depending on whether a
            // rotation of g is below 16 as a signed int.
            f += Integer.rotateRight(g, g & 0x1f) < 16 ? g + f - ((d | f) ^ d & 0x20c)
                    : Integer.rotateRight(g, f & 0x1f);
        }

        int m = d + (f - seed);
        int n = g + (f ^ m ^ (Integer.reverseBytes(g) ^ m));

        // Widening to long before Math.abs keeps Integer.MIN_VALUE at 2147483648 instead of
        // staying negative. Adding a byte 0..255 and 1 makes both operands at least 1, so the loop
        // never starts with zero.
        long lhs = Math.abs((long) a) + (n & 0xff) + 1L;
        long rhs = Math.abs((long) b) + (f & 0xff) + 1L;

        // Euclid's algorithm on the two derived values
        while (true) {
            // Trace for lhs 12 and rhs 8: tmp 12, lhs 8, rhs 4; tmp 8, lhs 4, rhs 0; tmp 4, lhs 0,
            // so 4 is returned mixed.
            long tmp = lhs;
            lhs = rhs;
            if (lhs == 0L) {
                // tmp holds the divisor. The int on the right is sign-extended to long, so a
                // negative mix flips all high 32 bits of the result.
                return tmp ^ (n ^ Integer.rotateLeft(f, 25) ^ m);
            }
            rhs = tmp % lhs;
        }
    }

    /**
     * Produces up to 64 packed longs, like mixLongs, with count clamped to 0..64 and also folded
     * into x.
     */
    public List<Long> mixLongSeries(int count) {
        int x = seed ^ count;
        int reverse = Integer.reverse(x);
        int h = 70923117;
        int k = reverse ^ 0x43a336d;
        List<Long> out = new ArrayList<Long>();

        int rounds = Math.min(64, Math.max(0, count));
        for (int i = 0; i < rounds; i++) {
            // Counts down from rounds - 1 to 0, so the last round mixes in zero.
            int back = rounds - 1 - i;
            // Parses as x ^ (rotateLeft(x, h & 0x1f) - ((k | back) ^ (k & 0x3a0))).
            int t = x ^ Integer.rotateLeft(x, h & 0x1f) - ((k | back) ^ k & 0x3a0);

            int u;
            // Signed comparison of wrapped values decides which update forms u.
            if ((t ^ k) >= k) {
                u = h + (h + k) * 497;
            } else {
                u = h ^ (Integer.reverse(seed) ^ k) + (t + k);
            }

            x = t + ((u | t) ^ u & 0x2de);
            int v = u * x - (Integer.reverse(back) ^ k);

            int loops = 2;
            // Runs twice. The second pass shifts by the x produced in the first pass.
            do {
                x = (v >>> (x & 0x1f)) + v * v;
                k -= x - seed;
            } while (--loops > 0);

            h = v ^ (Integer.reverseBytes(x) ^ v) - v * k;
            // High word (rotateLeft(h, 23) - k) ^ x, low word h.
            long combined = (long) (Integer.rotateLeft(h, 23) - k ^ x) << 32 ^ h & 0xffffffffL;
            out.add(combined);
        }

        return out;
    }

    /**
     * Cuts the first up to 64 chars into pieces as splitByHash does, with its own mixing, and
     * returns them as an array.
     */
    public String[] splitChunks(String input) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int h = 70922946;
        int k = reverseBytes ^ 0x43a32c2;

        String text = input == null ? "" : input;
        int size = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < size; i++) {
            char ch = text.charAt(i);

            int t = h + ((Integer.lowestOneBit(seed) ^ h) - seed * h);
            int u = t + k;

            // u * 239 wraps, so a large u can become negative and take this branch.
            if (u * 239 < 28) {
                t ^= u * 165;
                mix -= (k | ch) ^ k & 0xa;
            } else {
                k ^= (Integer.reverseBytes(t) ^ k) - (t ^ t);
            }

            int v = mix + (t + mix);
            // Left shift of k by t's low five bits, so only those five bits of t set the distance.
            h = t + ((t ^ k) + (k << (t & 0x1f)));
            mix = v + (h >> (v & 0x1f));
            Integer.reverse(seed);
            for (int j = 0; j < 4; j++) {
                k -= (k ^ k) + ((seed | h) ^ h & 0x2d4);
            }
            // The char enters k here, scaled by k itself.
            k += ((mix | mix) ^ mix & 0x226) - k * ch;

            builder.append(ch);
            // Masking with 6 tests bits 1 and 2 only, so the cut ignores bit 0.
            boolean cut = ((Integer.rotateLeft(h, 27) + k ^ mix) & 6) == 0;
            if (cut) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }

        if (builder.length() > 0) {
            out.add(builder.toString());
        }

        // Converts the collected pieces to an array of exactly that many slots. Empty or null
        // input gives a zero-length array.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Another packed-long generator with count clamped to 0..64 and mixed into x.
     */
    public List<Long> mixLongRun(int count) {
        int x = seed ^ count;
        int reverseBytes = Integer.reverseBytes(x);
        int h = 70922665;
        int k = reverseBytes ^ 0x43a31a9;
        List<Long> out = new ArrayList<Long>();

        int rounds = Math.min(64, Math.max(0, count));
        for (int i = 0; i < rounds; i++) {
            int t = (k | x) ^ x & 0x28b;

            int u;
            // Exact equality on the wrapped difference. The else formula is the usual path.
            if (x - h == 4) {
                h -= Integer.rotateRight(t, seed & 0x1f);
                u = t + Integer.rotateLeft(t, x & 0x1f);
            } else {
                u = t ^ t - i + (x + t) * 959;
            }

            // Parses as x += u + i + (x * u).
            x += u + i + x * u;
            int v = h + (((u | h) ^ u & 0xba) + ((x | i) ^ x & 0x2fb));

            int loops = 3;
            // Runs three times. Each pass either grows x or multiplies u, depending on a rotation
            // of u compared with v.
            while (loops-- > 0) {
                if (Integer.rotateLeft(u, u & 0x1f) > v) {
                    x += (v | u) ^ v & 0x2e9;
                } else {
                    u += u * v;
                }
            }

            h = (v ^ u) + (Integer.bitCount(u) ^ x);
            k = u + ((Integer.bitCount(u) ^ u) + h * x);
            // High word (rotateLeft(h, 5) + k) ^ x, low word h.
            long combined = (long) (Integer.rotateLeft(h, 5) + k ^ x) << 32 ^ h & 0xffffffffL;
            out.add(combined);
        }

        return out;
    }

    /**
     * Maps each of the first up to 32 values to a mixed int, carrying h, k and mix from one
     * element to the next.
     */
    public int[] mixInts(int[] values) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int h = 70922662;
        int k = bitCount ^ 0x43a31a6;

        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[size];

        for (int i = 0; i < size; i++) {
            int v = values[i];
            int t = Integer.reverse(h) ^ k;
            // Taken from mix before this element's switch changes it, and used for both the
            // rotation and the shift below.
            int shift = mix & 0x1f;
            int u = h - (t - Integer.rotateLeft(k, shift));
            k ^= u >> shift;
            int w = u ^ (Integer.reverse(u) ^ u) + (Integer.lowestOneBit(u) ^ u);
            h = w ^ (Integer.reverse(seed) ^ k) - Integer.rotateRight(w, v & 0x1f);

            // The case comes from the low two bits of the wrapped square of mix.
            switch (mix * mix & 3) {
                case 0:
                    mix += (v + h) * 223;
                    break;
                case 1:
                    mix -= (mix ^ mix) - (Integer.reverse(mix) ^ h);
                    break;
                case 2:
                    k -= v + h + (k - k);
                    break;
                default:
                    k -= Integer.reverse(mix) ^ k;
                    break;
            }

            // Parses as rotateLeft(h, 8) ^ mix ^ k.
            out[i] = Integer.rotateLeft(h, 8) ^ mix ^ k;
        }

        return out;
    }

    /**
     * Returns one long per element, up to 32, each being a running total that is decreased by that
     * element's packed word.
     */
    public long[] cumulativeLongs(int[] values) {
        int mix = seed;
        int h = 0x43a3185 ^ Integer.reverse(mix);

        int size = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[size];
        long acc = 0L;

        for (int i = 0; i < size; i++) {
            int v = values[i];
            int t = Integer.rotateRight(h, seed & 0x1f) - (h - h);

            // Compares a rotation of t with h. The branches update different variables, mix or t.
            if (Integer.rotateRight(t, mix & 0x1f) == h) {
                mix = h ^ v ^ Integer.rotateLeft(h, seed & 0x1f);
            } else {
                t -= Integer.rotateLeft(h, seed & 0x1f);
            }

            Integer.bitCount(seed);
            Integer.rotateLeft(mix, seed & 0x1f);
            for (int j = 0; j < 4; j++) {
                t = mix << (mix & 0x1f);
            }
            // The element enters mix here through (v + h) * 451.
            mix = (Integer.rotateRight(mix, seed & 0x1f) ^ (v + h) * 451) - (Integer.bitCount(h) ^ h);
            int u = t - (t - mix - (mix - seed));

            // Parses as acc -= (u & 0xffffffffL) ^ ((long) (...) << 32): low word u unsigned, high
            // word (rotateLeft(u, 30) + h) ^ mix. Subtraction can borrow across the two words.
            acc -= u & 0xffffffffL ^ (long) (Integer.rotateLeft(u, 30) + h ^ mix) << 32;
            // out[i] is the running total after i + 1 elements, so out[i - 1] - out[i] gives back
            // step i's word.
            out[i] = acc;
        }

        return out;
    }

    /**
     * Cuts the first up to 64 chars into pieces, like splitByHash, returning an array.
     */
    public String[] splitText(String input) {
        int mix = seed;
        int h = Integer.reverseBytes(mix) ^ 0x43a3280;

        String text = input == null ? "" : input;
        int size = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < size; i++) {
            char ch = text.charAt(i);

            // A fresh three-slot array each char. Each slot is folded into h by the loop below.
            int[] parts = new int[3];
            int t = h + 70922880;
            int u = mix ^ (h << (h & 0x1f)) - t;
            // The char enters mix here as (constant + ch) * 537.
            mix = (u & 0x3e4 ^ (seed | u)) + (70922880 + ch) * 537;
            h ^= t;
            parts[0] = Integer.rotateLeft(70922880, h & 0x1f);
            parts[1] = Integer.lowestOneBit(seed) ^ h;
            parts[2] = (seed + 70922880) * 473;
            for (int j = 0; j < 3; j++) {
                h ^= (parts[j] | 0x43a3280) ^ 0x80 ^ (mix ^ h);
            }

            int loops = 2;
            do {
                // Runs with loops 2 and then 1, so the comparison sees mix XORed with each of
                // those.
                if ((mix ^ loops) >= 70922880) {
                    h -= (mix | mix) ^ mix & 0x290;
                } else {
                    mix ^= 70922880 << (h & 0x1f) ^ (Integer.highestOneBit(70922880) ^ h);
                }
            } while (--loops > 0);

            builder.append(ch);
            // Tests a single bit, bit 1, of the mixed value.
            boolean cut = ((Integer.rotateLeft(70922880, 15) + h ^ mix) & 2) == 0;
            if (cut) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }

        if (builder.length() > 0) {
            out.add(builder.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes up to 32 bytes with a caller state into a same-length byte array.
     */
    public byte[] mixBytes(byte[] values, int state) {
        int x = state ^ seed;
        Integer.reverse(x);

        int size = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[size];
        int acc = 70922497;

        for (int i = 0; i < size; i++) {
            // The byte is sign-extended when used in int arithmetic, so (byte) 0xF0 counts as -16.
            byte v = values[i];
            // Parses as x - ((acc - v) + (seed ^ acc)).
            int t = x - (acc - v + (seed ^ acc));
            for (int j = 0; j < 2; j++) {
                acc ^= (t | t) ^ t & 0x2ec ^ (Integer.reverseBytes(seed) ^ acc);
            }
            x = t + (t - seed);
            int u = v ^ x;
            acc -= ((x | x) ^ x & 0x2a4) - (u + x);
            // Parses as x ^ (rotateLeft(acc, 24) - u). The byte cast keeps only the low 8 bits, so
            // an int 0x1234 becomes 0x34.
            out[i] = (byte) (x ^ Integer.rotateLeft(acc, 24) - u);
        }

        return out;
    }

    /**
     * Cuts the first up to 64 chars, read from last to first, into pieces. Joining the pieces
     * gives those chars in reverse order.
     */
    public List<String> splitReversed(String input) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int h = 70923105;
        int k = bitCount ^ 0x43a3361;

        String text = input == null ? "" : input;
        int size = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < size; i++) {
            // Index size - 1 - i walks the first size chars backwards. For a 100-char text that
            // means chars 63 down to 0, not the last 64.
            char ch = text.charAt(size - 1 - i);

            int t = mix + (mix ^ h);
            int u = t + ((seed ^ t) - ((k | t) ^ k & 0x216));
            mix = u + k * u;

            int loops = 1;
            while (loops-- > 0) {
                // Runs once. The condition compares a wrapped product with h, and the chosen
                // expression is XORed into k.
                k ^= (mix + mix) * 567 < h ? k ^ k ^ mix - mix : (mix >>> (seed & 0x1f)) - (mix >>> (h & 0x1f));
            }

            h ^= h ^ k;
            // Compares a signed int with the char's code, so a negative seed ^ mix always takes
            // this branch.
            if ((seed ^ mix) < ch) {
                h = (h ^ h >>> (h & 0x1f)) - ((mix | k) ^ mix & 0x221);
            } else {
                mix ^= k * k;
            }

            builder.append(ch);
            // Cuts when the low three bits of the mixed value are zero.
            boolean cut = ((Integer.rotateLeft(h, 17) ^ mix ^ k) & 7) == 0;
            if (cut) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }

        if (builder.length() > 0) {
            out.add(builder.toString());
        }

        return out;
    }

    /**
     * Same key-tagging scheme as hashMapKeys, with different mixing: each token is prefix + key +
     * hex tag, and values are kept as text.
     */
    public Map<String, String> tagMapKeys(Map<String, String> input, String prefix) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int h = 70923116;
        int k = bitCount ^ 0x43a336c;

        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map yields an empty map.
        if (input == null) {
            return out;
        }

        String keyPrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hk = key.hashCode();
            int t = h ^ mix * h + Integer.rotateRight(k, mix & 0x1f);
            // The key's hashCode sets the rotation distance here.
            int u = mix - Integer.rotateRight(mix, hk & 0x1f);
            int w = u - ((t ^ ((hk | u) ^ u & 0x74)) + k) * 281;

            int loops = 2;
            // Runs with loops 2 and then 1, so the h left after the loop is the one computed with
            // loops 1.
            do {
                h = ((w | loops) ^ w & 0x108) - (k ^ k);
            } while (--loops > 0);

            mix = ((seed | k) ^ k & 0x53) - (h ^ k);
            int slot = Integer.rotateLeft(h, 6) + k ^ mix;
            // Equal tokens collapse to one entry holding the later value.
            String token = keyPrefix + key + Integer.toHexString(slot);
            out.put(token, String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Puts each of the first up to 32 values, read from last to first, into one of seven buckets
     * keyed 0..6. The TreeMap returns buckets in ascending key order, and only buckets that
     * received a value appear.
     */
    public Map<Integer, List<Integer>> groupIntsBySeven(int[] values) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int h = 70922666;
        int k = reverse ^ 0x43a31aa;

        int size = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < size; i++) {
            // Reads backwards, so each bucket list holds its values in reverse input order.
            int v = values[size - 1 - i];
            int t = mix + (Integer.rotateLeft(k, v & 0x1f) + (mix ^ mix));
            for (int j = 0; j < 4; j++) {
                // Four passes. Each compares k + j with t and updates either k or h.
                if (k + j != t) {
                    k += h * v - k * v;
                } else {
                    h -= k + k + (h >> (t & 0x1f));
                }
            }
            Integer.rotateRight(t, k & 0x1f);
            mix = k >>> (h & 0x1f);

            // Masking clears the sign bit so % 7 gives 0..6. For a mixed value -1 the masked value
            // is 2147483647, which lands in bucket 1.
            int bucket = ((Integer.rotateLeft(h, 29) ^ mix ^ k) & 0x7fffffff) % 7;
            List<Integer> list = groups.get(bucket);
            // A bucket's list is created on first use.
            if (list == null) {
                list = new ArrayList<Integer>();
                groups.put(bucket, list);
            }
            // Stores the value XORed with the current k, not the raw input.
            list.add(Integer.valueOf(v ^ k));
        }

        return groups;
    }

    /**
     * Passes value through a newly created IntTransform, then mixes the transformed result with
     * seed through a short branching loop.
     */
    public int transformAndMix(int value) {
        // A new IntTransform is built on every call.
        int transformed = new IntTransform().apply(value);
        int x = seed ^ transformed;
        int bitCount = Integer.bitCount(x);
        int h = 70922817;
        int k = bitCount ^ 0x43a3241;
        int t = x + ((Integer.reverse(k) ^ k) - Integer.rotateLeft(70922817, x & 0x1f));

        int loops = 3;
        // Runs three times. Each pass either rebuilds k from h shifted by the transformed value's
        // low bits, or grows h.
        while (loops-- > 0) {
            if ((h ^ k) > h) {
                k = h << (transformed & 0x1f);
            } else {
                h += h * h - t * k;
            }
        }

        int u = k ^ ((seed | k) ^ k & 0x67);
        int rotateRight = Integer.rotateRight(h, u & 0x1f);
        int mix = seed;
        // Parses as rotateRight ^ (u + mix).
        int w = rotateRight ^ u + mix;
        int y = t + (mix + u);
        int z = w + Integer.rotateRight(u, w & 0x1f);
        int product = y * z;

        int r;
        // Compares the wrapped product y * z, so overflow to a negative value takes this branch.
        if (product < 6) {
            u -= product;
            // Parses as z ^ z ^ (y - seed).
            r = z ^ z ^ y - seed;
        } else {
            r = transformed + y;
        }

        // Parses as r ^ (rotateLeft(z, 25) + u).
        return r ^ Integer.rotateLeft(z, 25) + u;
    }

    /**
     * Buckets the first up to 32 values, read from last to first, into keys 0..2 in a TreeMap,
     * storing each value XORed with k.
     */
    public Map<Integer, List<Integer>> groupIntsByThree(int[] values) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int h = 70923149;
        int k = reverseBytes ^ 0x43a338d;

        int size = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < size; i++) {
            int v = values[size - 1 - i];
            int shift = h & 0x1f;
            int t = k + (k >>> shift);
            int valueShift = v & 0x1f;
            // >>> binds tighter than &, so this takes bits valueShift and valueShift + 1 of mix,
            // giving a mode from 0 to 3.
            int mode = mix >>> valueShift & 3;

            // Each mode updates a different variable: h, t, mix, or h again with a different
            // formula.
            if (mode == 0) {
                h += Integer.rotateLeft(h, seed & 0x1f);
            } else if (mode == 1) {
                t += Integer.rotateLeft(mix, valueShift) + (h + mix) * 367;
            } else if (mode == 2) {
                mix ^= t * h ^ Integer.rotateRight(mix, seed & 0x1f);
            } else {
                h += h >> shift ^ mix + v;
            }

            mix += h + mix;
            int w = t + ((h + mix) * 23 + mix * h);
            // Equality holds when rotating h by its own low five bits leaves it unchanged, as with
            // 0 or -1.
            if (Integer.rotateLeft(h, h & 0x1f) == h) {
                w = w + (Integer.reverse(h) ^ h ^ Integer.rotateRight(w, w & 0x1f)) + mix * mix;
            } else {
                h -= (mix + mix) * 55;
            }
            int y = w + (seed + h) * 35;
            k = y ^ y;

            // Masking clears the sign bit before % 3. A mixed value -1 gives 2147483647, which is
            // bucket 1.
            int bucket = ((Integer.rotateLeft(h, 5) - k ^ mix) & 0x7fffffff) % 3;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ k));
        }

        return groups;
    }

    /**
     * Scrambles one int with seed through three rotation steps, a four-way switch and final
     * products.
     */
    public int scrambleInt(int value) {
        int x = seed ^ value;
        int reverseBytes = Integer.reverseBytes(x);
        int h = 70923089;
        int k = reverseBytes ^ 0x43a3351;
        // Three subtractions from h, each rotating k by h's current low five bits.
        for (int j = 0; j < 3; j++) {
            h -= Integer.rotateLeft(k, h & 0x1f);
        }

        int mix = seed;
        // + binds tighter than &, so the case is the low two bits of k + mix, and default handles
        // 3.
        switch (3 & k + mix) {
            case 0:
                k -= mix + k;
                break;
            case 1:
                h ^= ((k | h) ^ k & 0x8a) - (h >> (h & 0x1f));
                break;
            case 2:
                h ^= x + x ^ k >>> (x & 0x1f);
                break;
            default:
                h += (mix | x) ^ x & 0x78;
                break;
        }

        // Parses as ((value + k) * 831) ^ ((k + x) * 377) ^ x.
        int t = (value + k) * 831 ^ (k + x) * 377 ^ x;
        int u = (t + k) * 479 ^ k;
        int w = u - (u ^ u ^ h * h);
        // Parses as t ^ (rotateLeft(...) - w).
        return t ^ Integer.rotateLeft(h - (w - w - (h + h) * 281), 9) - w;
    }

    /**
     * Counts tags built from the first up to 32 strings. A tag is the trimmed string, or "" for
     * null, followed by a hex suffix from 0 to 1f, and counts keep first-seen order.
     */
    public Map<String, Integer> countTaggedStrings(String[] values) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int h = 70923165;
        int k = reverse ^ 0x43a339d;

        int size = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < size; i++) {
            String value = values[i];
            if (value != null) {
                value.hashCode();
            }
            // h, k and mix advance once per element, so the same string at different positions can
            // get different suffixes.
            mix ^= Integer.rotateLeft(h, h & 0x1f) ^ (Integer.bitCount(seed) ^ k);
            int t = k ^ (Integer.lowestOneBit(seed) ^ mix ^ seed + h);
            for (int j = 0; j < 2; j++) {
                mix = seed ^ t;
            }
            h ^= (h + mix) * 313;
            k = t + (t ^ mix);

            String current = values[i];
            // Masking with 0x1f limits the suffix to "0".."1f". Different strings can meet: "a"
            // with suffix "13" and "a1" with suffix "3" both give "a13", and null, "" and "  " all
            // trim to "".
            String tag = (current == null ? "" : current.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 18) + k ^ mix) & 0x1f);
            // A first occurrence stores 1. A repeated tag stores its previous count plus one, in
            // its original position.
            Integer count = counts.get(tag);
            int total = 1;
            if (count != null) {
                total = 1 + count.intValue();
            }
            counts.put(tag, total);
        }

        return counts;
    }

    /**
     * Cuts the first up to 64 chars into pieces, returning an array.
     */
    public String[] splitSegments(String input) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int h = 70922774;
        int k = reverseBytes ^ 0x43a3216;

        String text = input == null ? "" : input;
        int size = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < size; i++) {
            char ch = text.charAt(i);

            // The char sets the rotation distance of mix through its low five bits.
            int t = seed + k + Integer.rotateLeft(mix, ch & 0x1f);
            h += (Integer.reverseBytes(t) ^ t) + (t - seed);
            k ^= k;

            int loops = 1;
            while (loops-- > 0) {
                // Runs once. It folds in the char scaled by 433.
                t = ((k + ch) * 433 - (t << (k & 0x1f)) ^ t) - Integer.rotateLeft(h, h & 0x1f);
            }
            mix = h - seed + t;

            builder.append(ch);
            // Masking with 5 tests bits 0 and 2.
            boolean cut = ((Integer.rotateLeft(h, 3) - k ^ mix) & 5) == 0;
            if (cut) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }

        if (builder.length() > 0) {
            out.add(builder.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes two ints with seed into one int.
     */
    public int mixPair(int a, int b) {
        int c = b ^ a ^ seed;
        int d = Integer.bitCount(c) ^ 0x43a2fc7;

        int loops = 2;
        // Runs with loops 2 and then 1. Each pass adds a seed-dependent rotation of a constant to
        // c and subtracts c ^ loops from d.
        do {
            c += Integer.rotateRight(70922183, seed & 0x1f);
            d -= c ^ loops;
        } while (--loops > 0);

        int e = 70922183 - (a ^ c);
        int f = d + (d + c);
        // Parses as (rotateLeft(e, 4) - f) ^ (c + ((e | f) ^ (e & 0x8b))).
        return Integer.rotateLeft(e, 4) - f ^ c + ((e | f) ^ e & 0x8b);
    }

    /**
     * Cuts the first up to 64 chars, read from last to first, into pieces, so joining them gives
     * those chars reversed.
     */
    public String[] splitRuns(String input) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int h = 70923140;
        int k = reverse ^ 0x43a3384;

        String text = input == null ? "" : input;
        int size = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < size; i++) {
            // Reads the first size chars backwards, as splitReversed does.
            char ch = text.charAt(size - 1 - i);

            int t = mix + ch + k * h;
            mix = t ^ t * k;
            h ^= (h >> (mix & 0x1f)) + (Integer.reverse(h) ^ mix);
            int u = k ^ (k * k ^ mix - ch);
            k = u ^ u * mix - (mix - h);

            for (int j = 0; j < 3; j++) {
                // Three passes. Each compares the wrapped double of mix with the pass index and
                // updates k or mix.
                if (mix + mix >= j) {
                    k += seed + h - Integer.rotateRight(mix, k & 0x1f);
                } else {
                    mix = mix * seed + h * k;
                }
            }

            int current = seed;
            // Compares a signed int with the char's code.
            if (k + current >= ch) {
                k += h << (mix & 0x1f);
                mix += Integer.rotateRight(k, h & 0x1f) + (h + h) * 885;
            } else {
                h += (current + h) * 507;
            }

            builder.append(ch);
            // Cuts when the low two bits of the mixed value are zero.
            boolean cut = ((Integer.rotateLeft(h, 26) ^ mix ^ k) & 3) == 0;
            if (cut) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }

        if (builder.length() > 0) {
            out.add(builder.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes one int with seed through a single conditional step and two rotation offsets.
     */
    public int mixValue(int value) {
        int x = seed ^ value;
        int k = 0x43a3331 ^ Integer.reverseBytes(x);
        int loops = 1;
        // Runs once. Only when the rotation of x is below 2 does x get rebuilt from seed and k.
        while (loops-- > 0) {
            if (Integer.rotateLeft(x, seed & 0x1f) >= 2) {
                Integer.highestOneBit(seed);
            } else {
                x = ((seed | k) ^ k & 0x3b3) - (x & 0x32d ^ (x | k));
            }
        }

        int[] offsets = new int[2];
        int mix = seed;
        int t = ((value | x) ^ x & 0x19f) - (x << (mix & 0x1f));
        int u = k >>> (mix & 0x1f);
        // The offsets come from k and mix alone, and each one's low five bits set a rotation of k
        // in the loop below.
        offsets[0] = (mix + k) * 19;
        offsets[1] = (k + k) * 511;
        for (int j = 0; j < 2; j++) {
            int rotateLeft = Integer.rotateLeft(k, offsets[j] & 0x1f);
            u = (u ^ offsets[j]) + rotateLeft;
        }

        // Parses as t ^ rotateLeft(u, 17) ^ k.
        return t ^ Integer.rotateLeft(u, 17) ^ k;
    }

    /**
     * Builds prefix + key + hex tag tokens like hashMapKeys, carrying k, mix and t across entries,
     * and keeps each value as text.
     */
    public Map<String, String> tagMapValues(Map<String, String> input, String prefix) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int h = 70922193;
        int k = bitCount ^ 0x43a2fd1;

        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map yields an empty map.
        if (input == null) {
            return out;
        }

        String keyPrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hk = key.hashCode();
            k ^= k - mix;
            // << binds tighter than ^, so this is h ^ (mix << (hk & 0x1f)).
            int t = h ^ mix << (hk & 0x1f);

            int loops = 2;
            // Runs with loops 2 and then 1. Only when a rotation of k equals exactly 8 does mix
            // change; otherwise t does.
            do {
                if (Integer.rotateLeft(k, mix & 0x1f) == 8) {
                    mix -= seed + t + t * k;
                } else {
                    t -= Integer.rotateLeft(mix, k & 0x1f) ^ (mix ^ t);
                }
            } while (--loops > 0);

            // h is rebuilt from mix alone here, discarding its previous value.
            h = Integer.rotateLeft(mix, seed & 0x1f);
            int slot = Integer.rotateLeft(h, 3) - k ^ mix;
            // Equal tokens keep one entry holding the later value.
            String token = keyPrefix + key + Integer.toHexString(slot);
            out.put(token, String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Combines two ints with seed into one int.
     */
    public int combineInts(int a, int b) {
        int c = b ^ a ^ seed;
        int d = 0x43a3031 ^ Integer.reverse(c);
        int rotateRight = Integer.rotateRight(d, c & 0x1f);

        int loops = 4;
        // Runs four times.
        while (loops-- > 0) {
            int t = (d + d) * 145 + (rotateRight - a);
            c = t ^ (t ^ d) - (rotateRight ^ d);
        }

        int e = Integer.rotateLeft(rotateRight, rotateRight & 0x1f) ^ c * d;
        int rounds = 2;
        // Runs with rounds 2 and then 1. The comparison uses the byte-reversed round number.
        do {
            if ((c ^ Integer.reverseBytes(rounds)) == rounds) {
                c = Integer.rotateRight(e, e & 0x1f);
            } else {
                c = e - d + Integer.rotateRight(d, rounds & 0x1f);
            }
        } while (--rounds > 0);

        // Parses as (rotateLeft(e, 5) - d) ^ (c + (c + d) * 597).
        return Integer.rotateLeft(e, 5) - d ^ c + (c + d) * 597;
    }

    /**
     * Returns up to 32 running totals, each decreased by that element's packed word.
     */
    public long[] cumulativeSums(int[] values) {
        int mix = seed;
        Integer.reverseBytes(mix);

        int size = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[size];
        // An int accumulator for the mixing, separate from the long running total run.
        int acc = 70923135;
        long run = 0L;

        for (int i = 0; i < size; i++) {
            int v = values[i];
            int t = ((mix | mix) ^ mix & 0x80) - (mix ^ acc);
            int u = t ^ ((mix | t) ^ mix & 0xb);
            int w = u + ((Integer.highestOneBit(acc) ^ u) - ((mix | acc) ^ mix & 0x121));
            mix -= ((v | mix) ^ mix & 0x1a3) + (Integer.bitCount(seed) ^ acc);
            int y = Integer.bitCount(w) ^ w ^ w;
            Integer.lowestOneBit(mix);
            // Four times adds acc rotated by seed's low bits to itself.
            for (int j = 0; j < 4; j++) {
                acc += Integer.rotateLeft(acc, seed & 0x1f);
            }

            // High word y ^ (rotateLeft(acc, 6) ^ mix), low word acc unsigned. Subtracting lets
            // borrows cross the two words.
            run -= (long) (y ^ (Integer.rotateLeft(acc, 6) ^ mix)) << 32 ^ acc & 0xffffffffL;
            out[i] = run;
        }

        return out;
    }

    /**
     * Maps up to 32 values to mixed ints and returns them sorted by insertion sort, ascending
     * unless descending is true. The output holds the mixed values, not the inputs.
     */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int h = 70922833;
        int k = reverseBytes ^ 0x43a3251;

        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[size];

        for (int i = 0; i < size; i++) {
            // A fresh three-slot array per element. Each slot's low five bits set one rotation of
            // k below.
            int[] parts = new int[3];
            int v = values[i];
            int t = h - (h << (h & 0x1f));
            parts[0] = (mix | v) ^ mix & 0x1a5;
            parts[1] = Integer.rotateLeft(t, seed & 0x1f);
            parts[2] = (seed | mix) ^ mix & 0x2f9;
            for (int j = 0; j < 3; j++) {
                k += Integer.rotateRight(k, parts[j] & 0x1f) ^ t << (t & 0x1f);
            }
            k += t - v - (mix ^ t);
            h = t ^ k >>> (mix & 0x1f);
            // Parses as (rotateLeft(h, 1) + k) ^ mix.
            out[i] = Integer.rotateLeft(h, 1) + k ^ mix;
        }

        // Insertion sort: for each position from 1 upward, larger elements (smaller when
        // descending) are moved right one slot and the held value is dropped into the gap. Sizes 0
        // and 1 skip the loop.
        int pass = 1;
        while (pass < size) {
            int v = out[pass];
            int j = pass - 1;
            while (j >= 0) {
                // Strict comparison, so equal values are not moved past each other.
                boolean shift = descending ? out[j] < v : out[j] > v;
                if (!shift) {
                    break;
                }
                out[j + 1] = out[j];
                j--;
            }
            // j + 1 is the first slot after the last element that was not moved. It is 0 if every
            // earlier element moved.
            out[j + 1] = v;
            pass++;
        }

        return out;
    }

    /**
     * Hashes up to 64 chars of text with a caller state into one int.
     */
    public int hashChars(String input, int state) {
        int x = state ^ seed;
        int reverse = Integer.reverse(x);
        int h = 70922258;
        int k = reverse ^ 0x43a3012;

        String text = input == null ? "" : input;
        int size = Math.min(text.length(), 64);
        for (int i = 0; i < size; i++) {
            char ch = text.charAt(i);
            int t = ((seed | k) ^ k & 0x350) - (k + x) * 121 + (h + h);

            int rounds = 4;
            // Runs with rounds 4, 3, 2 and 1, and the shift of h uses that round number as its
            // distance.
            do {
                int u = h + t;
                // Because u is h + t with wrapping, u <= t holds when h is zero or negative, or
                // when the sum overflows.
                if (u <= t) {
                    x += h - t + u;
                } else {
                    h = (h << (rounds & 0x1f)) - (Integer.reverseBytes(seed) ^ x);
                }
            } while (--rounds > 0);

            k = t - (h - h - (t >> (x & 0x1f)));
            int w = (Integer.reverse(x) ^ h) - (h & 0xf1 ^ (h | k));
            h = Integer.rotateRight(k, seed & 0x1f) - k * k + w;

            int loops = 2;
            // Post-decrement means the body sees loops as 1 and then 0.
            while (loops-- > 0) {
                x = ((k | loops) ^ k & 0x2f6) - (x + (seed * k ^ (Integer.reverseBytes(ch) ^ h)) + loops) * 335;
            }
        }

        // Parses as (rotateLeft(h, 19) - k) ^ x.
        return Integer.rotateLeft(h, 19) - k ^ x;
    }

    /**
     * Maps up to 32 values to mixed ints, with h, k and mix carried across elements.
     */
    public int[] mixIntArray(int[] values) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int h = 70922190;
        int k = reverseBytes ^ 0x43a2fce;

        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[size];

        for (int i = 0; i < size; i++) {
            // The element enters only here, through (values[i] + h) * 451.
            h -= (values[i] + h) * 451;
            for (int j = 0; j < 4; j++) {
                int t = (h & 0x3cf ^ (h | mix)) + ((seed | mix) ^ mix & 0x1d4);
                // Shifts t left by its own low five bits before adding it back.
                h = t + (t << (t & 0x1f));
            }
            mix -= h - k - mix * h;

            int loops = 3;
            while (loops-- > 0) {
                // mix - mix is zero, so h is squared when it is zero or positive and rotated off
                // itself when negative.
                if (mix - mix <= h) {
                    h *= h;
                } else {
                    h -= Integer.rotateRight(h, h & 0x1f);
                }
            }

            k ^= Integer.bitCount(mix) ^ mix;
            // Parses as (rotateLeft(h, 13) - k) ^ mix.
            out[i] = Integer.rotateLeft(h, 13) - k ^ mix;
        }

        return out;
    }

    /**
     * Hashes up to 64 chars of text with a caller state into one int.
     */
    public int hashSeeded(String input, int state) {
        int x = state ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int h = 70922852;
        int k = reverseBytes ^ 0x43a3264;

        String text = input == null ? "" : input;
        int size = Math.min(text.length(), 64);
        for (int i = 0; i < size; i++) {
            char ch = text.charAt(i);
            for (int j = 0; j < 4; j++) {
                // Equality holds only when h is zero. Then h restarts from seed, x and the char.
                if ((h ^ x) == x) {
                    h = seed + x ^ x + ch;
                } else {
                    // The byte-reversed loop index j is mixed in, so each of the four passes adds
                    // a different term.
                    h += k - x ^ (Integer.reverseBytes(j) ^ x);
                }
            }
            k = Integer.rotateLeft(x, h & 0x1f) - (k - h);
            int t = x ^ Integer.rotateRight(x, ch & 0x1f);
            // Parses as t ^ ((ch * k) ^ ((t + k) * 293)).
            x = t ^ (ch * k ^ (t + k) * 293);
        }

        // XORs a rotation of h with x and k.
        return Integer.rotateLeft(h, 29) ^ x ^ k;
    }

    /**
     * Returns up to 32 longs, each the running XOR of the per-element packed words.
     */
    public long[] cumulativeMixes(int[] values) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int h = 70922899;
        int k = reverse ^ 0x43a3293;
        int size = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[size];
        long acc = 0L;

        for (int i = 0; i < size; i++) {
            int v = values[i];

            mix += Integer.highestOneBit(seed) ^ k ^ ((seed | h) ^ h & 0x21a);
            int t = k ^ h * k;
            int u = t ^ h * v - ((t | mix) ^ t & 0x140);
            int w = u ^ (mix ^ mix) - (h ^ u);
            k = w - ((w | w) ^ w & 0x22b);

            int rounds = 3;
            // Runs with rounds 3, 2 and 1. Each pass grows either k or h, chosen by comparing k
            // shifted unsigned by seed's low bits with h.
            do {
                if (k >>> (seed & 0x1f) > h) {
                    k += mix + v ^ ((h | k) ^ h & 0x25c);
                } else {
                    h += ((k | rounds) ^ k & 0x2d2) - k * rounds;
                }
            } while (--rounds > 0);

            // High word rotateLeft(h, 19) ^ mix ^ k, low word h. As in cumulativeHashes, out[i] ^
            // out[i - 1] gives back step i's word.
            acc ^= (long) (Integer.rotateLeft(h, 19) ^ mix ^ k) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Derives two positive longs from a, b and seed, runs Euclid's algorithm on them, and XORs the
     * divisor with mixed state.
     */
    public long gcdMix(int a, int b) {
        int c = a ^ b ^ seed;
        int d = Integer.bitCount(c) ^ 0x43a3111;

        // The case is the low two bits of (constant | c) ^ 0x10, so it lies in 0..3.
        int mode = ((0x43a3111 | c) ^ 0x10) & 3;
        switch (mode) {
            case 0:
                d ^= d ^ c;
                break;
            case 1:
                d ^= Integer.rotateRight(70922513, d & 0x1f) - ((d | d) ^ d & 0x377);
                break;
            case 2:
                break;
            case 3:
                Integer.bitCount(seed);
                break;
            default:
                Integer.bitCount(c);
                break;
        }

        int e = (d - d) * c;
        int f = e + (((d | a) ^ d & 0x3bd) + (e - a));
        int g = (c + f) * 113;
        int mix = seed;
        int m = f ^ g + (f + mix);

        int n;
        // Compares the wrapped difference m - d with c, and the two branches compute n
        // differently.
        if (m - d < c) {
            m ^= mix + m + (m - a);
            n = d + ((m >> (c & 0x1f)) - (Integer.reverse(m) ^ d));
        } else {
            n = d - (m + m - (c + a));
        }

        int p = c + Integer.rotateRight(n, a & 0x1f);
        // As in gcdMixLong, the long cast and the + 1 keep both operands at least 1.
        long lhs = Math.abs((long) a) + (p & 0xff) + 1L;
        long rhs = Math.abs((long) b) + (m & 0xff) + 1L;

        // Euclid's algorithm on the two derived values
        while (true) {
            // Same loop as in gcdMixLong: the value held in tmp when lhs reaches zero is the
            // divisor.
            long tmp = lhs;
            lhs = rhs;
            if (lhs == 0L) {
                // Parses as tmp ^ (p ^ (rotateLeft(m, 8) - n)), with the int sign-extended to
                // long.
                return tmp ^ (p ^ Integer.rotateLeft(m, 8) - n);
            }
            rhs = tmp % lhs;
        }
    }

    /**
     * Another packed-long generator, with count clamped to 0..64 and mixed into x.
     */
    public List<Long> mixLongSequence(int count) {
        int x = seed ^ count;
        int reverse = Integer.reverse(x);
        int h = 70922462;
        int k = reverse ^ 0x43a30de;
        List<Long> out = new ArrayList<Long>();

        int rounds = Math.min(64, Math.max(0, count));
        for (int i = 0; i < rounds; i++) {
            // Counts down to 0 and is compared with a rotation of x below.
            int back = rounds - 1 - i;
            int t = h ^ Integer.rotateLeft(x, seed & 0x1f);
            x += k ^ x;
            Integer.rotateRight(t, k & 0x1f);
            k += seed + k;
            h = x ^ k;

            if (Integer.rotateRight(x, k & 0x1f) == back) {
                k = (k - (seed + h - Integer.rotateRight(k, back & 0x1f)) + x) * 861;
            } else {
                // Parses as x ^ x ^ (k - x), which leaves k - x.
                x = x ^ x ^ k - x;
            }

            int loops = 4;
            // The body sees loops as 3, 2, 1 and 0.
            while (loops-- > 0) {
                if (((h | loops) ^ h & 0xbe) < x) {
                    h -= k - k;
                } else {
                    h = k - seed;
                }
            }

            // High word rotateLeft(h, 28) ^ x ^ k, low word h.
            out.add((long) (Integer.rotateLeft(h, 28) ^ x ^ k) << 32 ^ h & 0xffffffffL);
        }

        return out;
    }

    /**
     * Mixes up to 32 bytes with a caller state into a same-length byte array.
     */
    public byte[] mixBytesSeeded(byte[] values, int state) {
        // Only the number of set bits in state ^ seed reaches the mixing, so states with the same
        // bit count give the same output.
        int bitCount = Integer.bitCount(state ^ seed);
        int h = 70922537;
        int k = bitCount ^ 0x43a3129;

        int size = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[size];

        for (int i = 0; i < size; i++) {
            // The byte is sign-extended before the arithmetic.
            h -= h * h + (values[i] + h);
            int mix = seed;
            int t = k + mix;
            // A signed comparison of the wrapped product with 1, so h * t of zero or below takes
            // the else branch.
            if (h * t >= 1) {
                k -= (k + k) * 521 + (t << (t & 0x1f));
            } else {
                t ^= (Integer.reverseBytes(mix) ^ k) - (k + 1) * 511;
            }

            int current = seed;
            int u = t + ((k + current) * 717 - (t - current)) + ((k + k) * 215 + h * h);
            for (int j = 0; j < 3; j++) {
                if ((h ^ h) <= k) {
                    k = ((u | u) ^ u & 0x20d) - (h >>> (k & 0x1f));
                } else {
                    h ^= ((h | h) ^ h & 0x1ca) - (h - u);
                }
            }

            // Parses as (rotateLeft(h, 4) - k) ^ u, truncated to its low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(h, 4) - k ^ u);
        }

        return out;
    }

    /**
     * Builds one printable char for each of the first up to 64 positions of the text.
     */
    public String encodeText(String input) {
        int mix = seed;
        Integer.reverse(mix);
        String text = input == null ? "" : input;
        // The output length equals the processed length, so a 100-char input yields 64 chars.
        int size = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        int h = 70922805;
        for (int i = 0; i < size; i++) {
            text.charAt(size - 1 - i);
            for (int j = 0; j < 3; j++) {
                // Three times subtracts (h * h) ^ (mix >>> (seed & 0x1f)) from mix.
                mix -= h * h ^ mix >>> (seed & 0x1f);
            }
            int shift = mix & 0x1f;
            int t = mix << shift;
            int u = t ^ t + t;
            // The shift distance is mix's low five bits, taken after the loop above.
            h ^= u - mix + (h >>> shift);
            // maps the mixed value onto printable characters 32..95
            builder.append((char) (((Integer.rotateLeft(h, 9) - u ^ mix) & 0x3f) + 32));
        }

        return builder.toString();
    }

    /**
     * Hashes up to 32 longs into one packed long.
     */
    public long hashLongs(long[] values) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int h = 70922806;
        int k = reverseBytes ^ 0x43a3236;
        int size = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < size; i++) {
            long v = values[i];
            // Folds the high half into the low half. For 0x0000000100000002L this is 2 ^ 1 = 3.
            int folded = (int) (v ^ v >>> 32);
            int t = h + (k - k + (seed ^ mix));
            int u = mix - (Integer.rotateRight(k, t & 0x1f) - (k ^ mix));
            int w = t - u * t;
            int y = k + u + (w << (u & 0x1f));
            // The folded element enters h through (w + folded) * 255.
            h = w ^ (w >> (w & 0x1f)) + (w + folded) * 255;
            mix = u ^ (seed + y) * 911 - (Integer.reverseBytes(u) ^ y);
            k = y ^ folded + mix - (y >>> (h & 0x1f));
        }

        // High word (rotateLeft(h, 3) + k) ^ mix, low word h.
        return (long) (Integer.rotateLeft(h, 3) + k ^ mix) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Derives two positive longs from a, b and seed, runs Euclid's algorithm on them, and XORs the
     * divisor with mixed state.
     */
    public long gcdMixWide(int a, int b) {
        int c = a ^ b ^ seed;
        int reverse = Integer.reverse(c);
        int h = 70922441;
        int d = reverse ^ 0x43a30c9;
        int e = d + d * c ^ (70922441 >>> (c & 0x1f)) - Integer.rotateLeft(c, seed & 0x1f);

        // The case is the low two bits of the wrapped product of the constant and a, and default
        // handles 3.
        switch (70922441 * a & 3) {
            case 0:
                c += (e | a) ^ e & 0x22c;
                break;
            case 1:
                c ^= (e | a) ^ e & 0x9f;
                break;
            case 2:
                h += (c + 70922441) * 485;
                break;
            default:
                h = seed;
                h += 141844882;
                break;
        }

        int f = Integer.rotateRight(e, a & 0x1f) - (c - a);
        // Both operands are at least 1, as in the other gcd methods.
        long lhs = Math.abs((long) a) + (f & 0xff) + 1L;
        long rhs = Math.abs((long) b) + (h & 0xff) + 1L;

        // Euclid's algorithm on the two derived values
        while (true) {
            long tmp = lhs;
            lhs = rhs;
            if (lhs == 0L) {
                // Parses as tmp ^ ((rotateLeft(h, 20) - e) ^ f), with the int sign-extended to
                // long.
                return tmp ^ (Integer.rotateLeft(h, 20) - e ^ f);
            }
            rhs = tmp % lhs;
        }
    }

    /**
     * Maps up to 32 values to mixed ints, with h, k and mix carried across elements.
     */
    public int[] scrambleInts(int[] values) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int h = 70922823;
        int k = bitCount ^ 0x43a3247;

        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[size];

        for (int i = 0; i < size; i++) {
            int v = values[i];
            int current = seed;
            // The low two bits of the wrapped product pick the mode, giving 0..3.
            int mode = (h + current) * 439 & 3;
            int rounds = 2;

            switch (mode) {
                case 0:
                    h += current * k;
                    break;
                case 1:
                    k -= (k + k) * 675;
                    break;
                case 2:
                    k -= h ^ h;
                    break;
                case 3:
                    k -= (k >>> (k & 0x1f)) - (Integer.bitCount(v) ^ mix);
                    break;
                default:
                    h ^= Integer.rotateRight(mix, v & 0x1f) - (k - k);
                    break;
            }

            int t = v * h;
            k = k ^ k * mix ^ (t ^ t);
            mix ^= (k | mix) ^ k & 0x68 ^ k + h;
            // Runs with rounds 2 and then 1, comparing k ^ mix with that round number.
            do {
                if ((k ^ mix) >= rounds) {
                    h ^= (seed ^ mix) + (Integer.reverse(k) ^ h);
                } else {
                    h += h - h - Integer.rotateRight(h, seed & 0x1f);
                }
            } while (--rounds > 0);

            h += k * mix - ((k | k) ^ k & 0x239);
            // XORs a rotation of h with mix and k.
            out[i] = Integer.rotateLeft(h, 13) ^ mix ^ k;
        }

        return out;
    }

    /**
     * Cuts the first up to 64 chars into pieces, returning an array.
     */
    public String[] splitPieces(String input) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int h = 70922866;
        int k = reverseBytes ^ 0x43a3272;

        String text = input == null ? "" : input;
        int size = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < size; i++) {
            char ch = text.charAt(i);
            h = (h >>> (h & 0x1f)) + (h & 0x209 ^ (h | mix)) - Integer.rotateLeft(k, mix & 0x1f);
            Integer.lowestOneBit(k);
            for (int j = 0; j < 2; j++) {
                h = k ^ k;
            }
            // The char enters k as (k + ch) * 881 plus k ^ ch.
            k = (k + ch) * 881 + (k ^ ch);

            builder.append(ch);
            // Cuts when the low two bits of the mixed value are zero.
            boolean cut = ((Integer.rotateLeft(h, 22) - k ^ mix) & 3) == 0;
            if (cut) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }

        if (builder.length() > 0) {
            out.add(builder.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * Hashes up to 64 chars of text with a caller state into one int.
     */
    public int hashText(String input, int state) {
        int x = state ^ seed;
        int bitCount = Integer.bitCount(x);
        int h = 70922590;
        int k = bitCount ^ 0x43a315e;

        String text = input == null ? "" : input;
        int size = Math.min(text.length(), 64);
        for (int i = 0; i < size; i++) {
            char ch = text.charAt(i);
            int t = seed * x;
            int u = x + (h - h - (h << (x & 0x1f)));
            // The char enters k through u ^ ch, together with seed * x.
            k = t ^ (u ^ ch);
            int shift = u & 0x1f;
            // Parses as rotateLeft(u ^ ((u << shift) - rotateLeft(u, shift)), seed & 0x1f) ^ (h -
            // k).
            x = Integer.rotateLeft(u ^ (u << shift) - Integer.rotateLeft(u, shift), seed & 0x1f) ^ h - k;
            int w = h + (Integer.reverseBytes(ch) ^ k);
            h = w ^ (k + w) * 927;
        }

        // Parses as (rotateLeft(h, 27) - k) ^ x.
        return Integer.rotateLeft(h, 27) - k ^ x;
    }

    /**
     * Cuts the first up to 64 chars, read from last to first, into pieces whose concatenation is
     * those chars reversed.
     */
    public List<String> splitBackwards(String input) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int h = 70922552;
        int k = bitCount ^ 0x43a3138;

        String text = input == null ? "" : input;
        int size = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < size; i++) {
            char ch = text.charAt(size - 1 - i);
            h = h - (mix ^ mix) - (Integer.reverseBytes(ch) ^ k);
            // mix is rebuilt from h and the char here, discarding its earlier value.
            mix = h * ch;
            for (int j = 0; j < 4; j++) {
                // Four passes that compare the wrapped difference k - mix with the pass index.
                if (k - mix <= j) {
                    h += h + ch;
                } else {
                    h = Integer.rotateRight(mix, seed & 0x1f);
                }
            }
            k ^= h - ch;

            builder.append(ch);
            // Cuts when the low two bits of the mixed value are zero.
            boolean cut = ((Integer.rotateLeft(h, 30) ^ mix ^ k) & 3) == 0;
            if (cut) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }

        if (builder.length() > 0) {
            out.add(builder.toString());
        }

        return out;
    }

    /**
     * Mixes up to 32 bytes with a caller key into a same-length byte array.
     */
    public byte[] mixBytesShifted(byte[] values, int key) {
        int x = key ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int h = 70922933;
        int k = reverseBytes ^ 0x43a32b5;

        int size = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[size];

        for (int i = 0; i < size; i++) {
            byte v = values[i];
            int t = h - (k - k);
            int u = t + t;
            if (t - t >= 7) {
                h = t - v ^ ((x | v) ^ x & 0x1d7);
                x += Integer.highestOneBit(u) ^ u;
            } else {
                h = t - ((seed ^ x) - Integer.rotateRight(t, t & 0x1f));
            }
            // Rotates x by h's low five bits and XORs the result into x.
            x ^= Integer.rotateLeft(x, h & 0x1f);
            // The byte enters k as u ^ (v * u).
            k = u ^ v * u;
            // XORs a rotation of h with x and k and keeps the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(h, 3) ^ x ^ k);
        }

        return out;
    }

    /**
     * Folds two ints with seed into one int through a four-slot array and a final rotation.
     */
    public int foldPair(int a, int b) {
        int[] parts = new int[4];
        int c = b ^ a ^ seed;
        int d = Integer.reverse(c) ^ 0x43a31ea;
        parts[0] = c - d;
        // A fixed rotation by 10. The other slots depend on c, d and seed.
        parts[1] = Integer.rotateRight(d, 10);
        parts[2] = 70922730 >> (d & 0x1f);
        parts[3] = d - seed;
        for (int j = 0; j < 4; j++) {
            d = parts[j] * c;
        }

        int rotateRight = Integer.rotateRight(d, c & 0x1f);
        int mix = seed;
        int e = c ^ rotateRight + ((d | mix) ^ d & 0x15b);
        // - binds tighter than ^, so e is XORed in last, after the subtraction.
        return Integer.rotateLeft(Integer.rotateRight(70922730, a & 0x1f) ^ 0x43a31ea, 15)
                - (d ^ mix * d - (70922730 << (e & 0x1f))) ^ e;
    }

    /**
     * Builds one printable char, 32..95, for each of the first up to 64 chars of the text.
     */
    public String encodeChars(String input) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int h = 70922631;
        int k = bitCount ^ 0x43a3187;

        String text = input == null ? "" : input;
        int size = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < size; i++) {
            // The char's code plus h seeds this step. Each step's state carries into the next
            // through h, k and mix.
            int t = text.charAt(i) + h;
            int u = mix - (t * 709 - t);
            k ^= u;
            int rounds = 4;
            // Runs four times. Every pass rebuilds h from the previous h, u and k.
            do {
                h = Integer.rotateRight(h - (u + u + (k + k) * 807), seed & 0x1f)
                        ^ Integer.rotateLeft(u, seed & 0x1f);
            } while (--rounds > 0);
            mix = k - seed + (k + h) - h * h;
            // maps the mixed value onto printable characters 32..95
            builder.append((char) (((Integer.rotateLeft(h, 2) + k ^ mix) & 0x3f) + 32));
        }

        return builder.toString();
    }

    /**
     * Produces one byte per input byte, up to 32, from a running x derived from state and seed.
     */
    public byte[] maskBytes(byte[] values, int state) {
        int x = state ^ seed;
        Integer.reverse(x);

        int size = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[size];

        for (int i = 0; i < size; i++) {
            byte v = values[i];
            for (int j = 0; j < 2; j++) {}
            // Arithmetic right shift of x by its own low five bits, added back to x.
            x += x >> (x & 0x1f);
            // Keeps the low 8 bits of the combined int.
            out[i] = (byte) ((seed + 70922961) * 469 ^ (Integer.rotateLeft(70922961, 29) ^ x));
        }

        return out;
    }

    /**
     * Hashes up to 16 by 16 entries of an int matrix into one packed long, skipping null rows.
     */
    public long hashMatrixSeeded(int[][] values) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int h = 70922744;
        int k = bitCount ^ 0x43a31f8;

        int rows = values == null ? 0 : Math.min(values.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = values[i];
            // A null row leaves all state unchanged.
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Two slots per entry, folded into t by the loop below.
                int[] parts = new int[2];
                int v = values[i][j];
                int current = seed;
                int t = mix + (h + k) ^ h + current - (h + current) * 205;
                parts[0] = k - v;
                parts[1] = Integer.rotateRight(h, current & 0x1f);
                for (int r = 0; r < 2; r++) {
                    t ^= seed + k + (parts[r] + k);
                }
                // Compares k rotated by its own low bits with k. Only this branch lets the entry v
                // change h directly.
                if (Integer.rotateRight(k, k & 0x1f) >= k) {
                    h += h - v;
                    t = seed + k ^ v * k;
                } else {
                    k += (t + h) * 993;
                }
                int latest = seed;
                mix = t ^ h * latest - (h - latest);
            }
        }

        // High word (rotateLeft(h, 18) - k) ^ mix, low word h.
        return (long) (Integer.rotateLeft(h, 18) - k ^ mix) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Cuts the first up to 64 chars into pieces, returning a list.
     */
    public List<String> splitSpans(String input) {
        int reverseBytes = Integer.reverseBytes(seed);
        int h = 70922751;
        int k = reverseBytes ^ 0x43a31ff;

        String text = input == null ? "" : input;
        int size = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < size; i++) {
            char ch = text.charAt(i);
            int rotateLeft = Integer.rotateLeft(h, h & 0x1f);
            int t = rotateLeft - (seed + rotateLeft ^ k + rotateLeft);

            int loops = 4;
            // The body sees loops as 3, 2, 1 and 0, comparing a wrapped multiple of h with each.
            while (loops-- > 0) {
                if ((h + h) * 315 < loops) {
                    t += Integer.lowestOneBit(ch) ^ t;
                } else {
                    t = h * h;
                }
            }

            // The char enters h as h * ch plus (k | ch) ^ (k & 0x170).
            h = h * ch + ((k | ch) ^ k & 0x170);
            int u = t ^ k * k ^ (k - ch ^ Integer.rotateLeft(k, ch & 0x1f));

            builder.append(ch);
            // Cuts when the low two bits of (rotateLeft(h, 22) - k) ^ u are zero.
            boolean cut = ((Integer.rotateLeft(h, 22) - k ^ u) & 3) == 0;
            if (cut) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }

        if (builder.length() > 0) {
            out.add(builder.toString());
        }

        return out;
    }

    /**
     * Hashes up to 32 longs, read from last to first, into one packed long.
     */
    public long hashLongArray(long[] values) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int h = 70922632;
        int k = reverseBytes ^ 0x43a3188;

        int size = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < size; i++) {
            // Reads backwards, so reversing the array changes the result.
            long v = values[size - 1 - i];
            int t = k ^ h + k;
            h += (seed + mix) * 635 + (Integer.reverse(t) ^ h);
            Integer.highestOneBit(h);
            for (int j = 0; j < 3; j++) {
                t += (mix | h) ^ mix & 0x27f;
            }
            // The element enters k through its two 32-bit halves XORed together.
            k = t + (h - seed) ^ (int) (v ^ v >>> 32);
        }

        // High word rotateLeft(h, 2) ^ mix ^ k, low word h.
        return (long) (Integer.rotateLeft(h, 2) ^ mix ^ k) << 32 ^ h & 0xffffffffL;
    }
}
