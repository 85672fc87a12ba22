/*
 * Provides seeded mixing routines over ints, strings, byte, int, long and double arrays, and
 * string maps. Each method copies the public seed and literal constants into local state
 * variables. It advances them with shifts, rotations, multiplications and xors as it walks its
 * input, then turns the final or per-element state into its result: a hash, a transformed array, a
 * character string, split pieces, bucket counts, a gcd-based value or a renamed map. No method
 * writes a field, so calls need no particular order and one call does not affect the next; results
 * vary with the arguments and the current seed, and for scrambleInt also with MixHasher6. Null
 * inputs count as empty, arrays are read to at most 32 elements and strings to at most 64
 * characters, many of them last to first.
 */
package app.hash87;

import app.hash93.MixHasher6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Every method works only on local variables built from seed, its arguments and constants, so one
 * instance can serve any number of calls.
 */
public final class HashMixer6 {

    /**
     * Public and mutable; every method reads it at call time and none writes it, so assigning a
     * new value changes the output of all later calls.
     */
    public int seed = 159585;
    public final long baseKey;

    public HashMixer6() {
        baseKey = 869242613L;
    }

    /**
     * Feeds value through a fresh MixHasher6 instance and xors in seed, then combines that result
     * with a shifted copy of itself, its lowest set bit and a rotated term.
     */
    public int scrambleInt(int value) {
        int mixed = new MixHasher6().mixOne(value) ^ seed;
        // Java binds + and - tighter than ^, so this reads as ((bitCount ^ K) + mixed) xored with
        // (869242986 + bracket - seed); the same precedence governs every mixed expression in this
        // class.
        int spread = (Integer.bitCount(mixed) ^ 0x33cf986a) + mixed
                ^ 869242986 + (Integer.reverseBytes(mixed) ^ mixed ^ 869242986 - mixed) - seed;
        Integer.highestOneBit(spread);
        int shift = seed + mixed;
        // Masking with 0x1f keeps the shift in 0..31, which is also how Java treats an int shift
        // count, so a shift value of 37 shifts by 5.
        return mixed ^ Integer.lowestOneBit(mixed) ^ mixed << (shift & 0x1f) ^ Integer.rotateLeft(shift, 13) - spread;
    }

    /**
     * Derives key and step from seed ^ value, adjusts key over four rounds, then takes one of two
     * updates depending on how key + seed compares with mixed.
     */
    public int foldInt(int value) {
        int mixed = seed ^ value;
        int key = Integer.reverse(mixed) ^ 0x33cf981a;
        int step = (0x33cf981a ^ (Integer.reverse(value) ^ 0x33cf981a) - (Integer.highestOneBit(value) ^ mixed) ^ Integer.reverse(value))
                - Integer.rotateLeft(key, mixed & 0x1f);
        // mixed and step stay fixed inside the loop, so the four rounds subtract the same term
        // four times, that is four times it modulo 2^32.
        for (int round = 0; round < 4; round++) {
            key -= mixed * mixed ^ (step + mixed) * 891;
        }
        // Compares signed ints after a possibly wrapping addition; the taken branch either
        // replaces mixed or folds more bits into key, and both values feed the return.
        if (key + seed >= mixed) {
            mixed = (step + value) * 41 + (Integer.rotateRight(key, value & 0x1f) + (step - step));
        } else {
            key ^= (seed + key) * 773 ^ ((key | value) ^ key & 0x21d);
        }
        return Integer.rotateLeft(step - (value ^ step), 20) - key ^ mixed;
    }

    public int rotateMix(int value) {
        int mixed = seed ^ value;
        int key = Integer.reverseBytes(mixed) ^ 0x33cf98e1;
        // Because + binds before ^, base is the constant xored with 869243105 + seed, so it
        // depends only on seed and is the same for every value under one seed.
        int base = 0x33cf98e1 ^ 869243105 + seed;
        int acc = key ^ ((mixed | base) ^ mixed & 0x191);
        int work = mixed ^ (seed + mixed ^ (mixed + base) * 821);
        // work - work is zero, so this branch runs when work is zero or negative and replaces work
        // with a rotation of base; otherwise acc absorbs another product.
        if (work - work >= work) {
            work = Integer.rotateLeft(base, value & 0x1f);
        } else {
            acc ^= (base + work) * 589 - (base ^ base);
        }
        return Integer.rotateLeft(base, 16) + acc ^ work;
    }

    /**
     * Maps up to 32 ints to as many outputs; state, mix and key carry over between elements, so
     * each output depends on all earlier inputs as well as its own. A null array gives an empty
     * result.
     */
    public int[] mixIntArray(final int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 869242631;
        int key = reverse ^ 0x33cf9707;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int work = state + (mix + key + (state - value));
            // The shift happens before & 3, so whenever mix & 0x1f is 2 or more the low two bits
            // are zero and branch 0 is taken; with mix & 0x1f == 0 and key == 6, branch is 2 and
            // the rotation path runs.
            int branch = key << (mix & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    work = Integer.rotateLeft(work, value & 0x1f) - work * value;
                } else {
                    mix ^= Integer.lowestOneBit(work) ^ work;
                }
            } else {
                key ^= work - work ^ work - value;
            }
            int folded = work ^ Integer.rotateRight(work, work & 0x1f);
            int next = mix + (key ^ value ^ (Integer.highestOneBit(key) ^ key));
            mix = next - (value ^ next);
            state = folded + Integer.rotateLeft(key, folded & 0x1f);
            out[i] = Integer.rotateLeft(mix, 17) - key ^ state;
        }
        return out;
    }

    /**
     * Returns one printable character for each of the first 64 input characters, produced while
     * walking them last to first, so output position 0 belongs to input index m - 1.
     */
    public String scrambleString(final String s) {
        int mix = Integer.bitCount(seed) ^ 0x33cf987b;
        String in = (s == null) ? "" : s;
        final int m = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char c = in.charAt(m - 1 - i);
            int step = mix + mix ^ (seed + mix) * 367;
            int spread = step + (step + mix) * 279;
            int work = mix - (869243003 >> (mix & 0x1f) ^ (Integer.highestOneBit(c) ^ spread));
            int tail = spread + (work >>> (work & 0x1f));
            // c is fixed in this loop, so the three xors leave work xored with 869243003 * c
            // exactly once, and tail ends as that final work minus 2.
            for (int round = 0; round < 3; round++) {
                work ^= 869243003 * c;
                tail = work - round;
            }
            // The two xors with work cancel, so the next character's mix is
            // Integer.reverseBytes(tail).
            mix = work ^ (Integer.reverseBytes(tail) ^ work);
            // Masking with 0x3f gives 0..63 and adding 32 maps it to 32..95, the printable ASCII
            // range from space to underscore.
            sb.append((char) (((Integer.rotateLeft(869243003, 22) - mix ^ tail) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits the first 64 characters, taken last to first, into consecutive pieces, so joining the
     * returned list gives those characters in reverse. A piece ends after a character whenever
     * bits 1 and 2 of the current mix output are both zero.
     */
    public List<String> splitChunks(final String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 869243416;
        int key = bitCount ^ 0x33cf9a18;
        String in = (s == null) ? "" : s;
        final int m = Math.min(in.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char ch = in.charAt(m - 1 - i);
            int step = key ^ mix * seed;
            // + binds before &, so branch is (step + mix) & 3 and selects one of four updates to
            // state, step or mix.
            int branch = step + mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix -= (step ^ seed) + (Integer.reverseBytes(seed) ^ mix);
                    } else {
                        mix = Integer.rotateLeft(state, mix & 0x1f);
                    }
                } else {
                    step += Integer.rotateRight(mix, step & 0x1f);
                }
            } else {
                state ^= seed;
            }
            key = step - Integer.rotateRight(mix, ch & 0x1f);
            int next = mix - (Integer.rotateLeft(mix, seed & 0x1f) + (Integer.highestOneBit(state) ^ key));
            mix = (next ^ next + next - (next + ch)) + ((seed | state) ^ state & 0x18f);

            // The character is appended before the boundary test, so each piece holds at least one
            // character and no empty string is added.
            cur = cur.append(ch);

            if (((Integer.rotateLeft(mix, 8) + key ^ state) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the unterminated tail; an empty or null input yields an empty list.
        if (cur.length() > 0)
            parts.add(cur.toString());
        return parts;
    }

    /**
     * Spreads the first 64 characters, read last to first, over six counters; each character adds
     * a weight of 1 to 4 taken from key & 3, so for a 10-character string the counts sum to
     * between 10 and 40.
     */
    public int[] bucketCounts(final String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 869242968;
        int key = reverse ^ 0x33cf9858;

        String in = (s == null) ? "" : s;
        int m = Math.min(in.length(), 64);
        int[] buckets = new int[6];

        for (int i = 0; i < m; i++) {
            char ch = in.charAt(m - 1 - i);
            key = mix >>> (Integer.rotateLeft(key, mix & 0x1f) & 0x1f);
            int rotated = Integer.rotateLeft(key, state & 0x1f);
            for (int round = 0; round < 4; round++) {
                // mix ^ mix is zero, so the first branch runs when rotated is zero or negative;
                // rotated is not changed inside the loop, so all four rounds take the same branch.
                if ((mix ^ mix) >= rotated) {
                    mix = mix & 0x3cc ^ (mix | ch) ^ rotated * mix;
                } else {
                    key += rotated << (rotated & 0x1f);
                }
            }
            // A signed comparison after a possible wraparound of rotated + key picks which formula
            // rebuilds state.
            if (rotated + key > 22) {
                state = rotated - (rotated + seed ^ mix * seed);
                key += (seed | state) ^ state & 0x2c0;
            } else {
                state = rotated + (mix * rotated ^ rotated * key);
            }
            // Masking with 0x7fffffff clears the sign bit before % 6, so the index stays in 0..5
            // even when the mixed value is negative.
            buckets[((Integer.rotateLeft(mix, 15) + key ^ state) & 0x7fffffff) % 6] += (key & 3) + 1;
        }

        return buckets;
    }

    /**
     * Computes the greatest common divisor of |x| and |y|, each first raised by a seed-derived
     * offset of 1 to 256, then xors a mix term into that divisor.
     */
    public long gcdLongs(final int x, final int y) {
        int reversed = Integer.reverseBytes(x ^ y ^ seed);
        int mix = 869243551;
        int key = reversed ^ 0x33cf9a9f ^ (Integer.lowestOneBit(seed) ^ 0x33cf9a9f);
        int branch = key - key & 3;
        int extra;
        if (branch != 0) {
            if (branch != 1) {
                extra = Integer.reverseBytes(seed) ^ key ^ (seed ^ key);
            } else {
                key ^= key << (key & 0x1f) ^ Integer.rotateRight(0, x & 0x1f);
                extra = 0;
            }
        } else {
            extra = (Integer.lowestOneBit(869243551) ^ key) + 869243551;
        }

        // True when key is zero or negative, and also for Integer.MAX_VALUE, whose + 1 wraps to
        // Integer.MIN_VALUE.
        if (key + 1 <= 1) {
            mix = 869243551 * key ^ (Integer.highestOneBit(869243551) ^ extra);
        } else {
            key -= (0x33cf9a9f | extra) ^ 0x91;
        }

        int tail = (extra ^ key) - Integer.rotateLeft(key, mix & 0x1f);

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648; adding
        // (tail & 0xff) + 1 makes both operands at least 1, so the loop never divides by zero and
        // the gcd is at least 1.
        long ga = Math.abs((long) x) + (tail & 0xff) + 1L;
        long gb = Math.abs((long) y) + (mix & 0xff) + 1L;

        // Euclid's algorithm
        while (gb != 0) {
            // For example ga = 12 and gb = 8 step to (8, 4), then (4, 0), leaving 4.
            long t = ga % gb;
            ga = gb;
            gb = t;
        }

        // The int expression is sign-extended to long before the xor, so a negative mix term also
        // flips all upper 32 bits of the gcd.
        return ga ^ (tail ^ Integer.rotateLeft(mix, 5) - key);
    }

    /**
     * Multiplies each of the first 32 values by (k + 1) / (|key| + 1) with k in 0..127, a positive
     * factor, so signs, zeros, infinities and NaNs keep their kind while magnitudes change.
     */
    public double[] scaleDoubles(final double[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 869243393;
        int key = bitCount ^ 0x33cf9a01;

        int m = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[m];

        for (int i = 0; i < m; i++) {
            // Only the low 32 bits of the IEEE bit pattern reach the mixer; for values such as 1.0
            // or 0.5 those bits are all zero, so such values differ here only through the evolving
            // state.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int step = ((mix | bits) ^ mix & 0x188) + (key - mix);
            int work = step + ((step >> (state & 0x1f)) - (step + bits) * 457) - ((state + bits) * 313 + (state ^ seed));
            int branch = key * work & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix = work - (state - work);
                } else {
                    mix = (key | key) ^ key & 0x3a5;
                }
            } else {
                mix = work + (work * state + ((key | seed) ^ key & 0x18));
            }

            state -= (mix + mix) * 307;

            if ((mix + key) * 3 == bits) {
                key = (key ^ (state << (seed & 0x1f)) + (state + state) * 639) * state;
            } else {
                state ^= (bits + mix) * 877 ^ (state + key) * 139;
            }

            // Math.abs on the double sidesteps the int overflow of Math.abs(Integer.MIN_VALUE),
            // and the + 1 keeps the divisor at least 1.
            out[i] = arr[i] * (((Integer.rotateLeft(mix, 22) + key ^ state) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Starts from pepper ^ seed and folds in the first 64 characters from last to first; mixed,
     * key and mix carry across characters, and the final rotation combines all three.
     */
    public int hashString(final String s, int pepper) {
        int mixed = pepper ^ seed;
        int reverse = Integer.reverse(mixed);
        int mix = 869242726;
        int key = reverse ^ 0x33cf9766;

        String in = (s == null) ? "" : s;
        int m = Math.min(in.length(), 64);

        for (int i = 0; i < m; i++) {
            char ch = in.charAt(m - 1 - i);
            int sum = mixed + ch + (Integer.rotateRight(key, mix & 0x1f) ^ mix >> (mixed & 0x1f));
            Integer.highestOneBit(mix);
            Integer.rotateLeft(mix, seed & 0x1f);
            // seed and mix stay fixed across these rounds, so sum grows by four times (seed + mix)
            // * 615, wrapping as int.
            for (int round = 0; round < 4; round++) {
                sum += (seed + mix) * 615;
            }
            mix -= Integer.reverseBytes(sum) ^ key;
            mixed = ((sum ^ key >> (sum & 0x1f)) + key) * 643;
        }

        return Integer.rotateLeft(mix, 1) - key ^ mixed;
    }

    /**
     * Unlike most string methods here, it reads characters first to last; each character adds a
     * weight of 1 to 4 to one of sixteen buckets.
     */
    public int[] histogramSixteen(final String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 869242742;
        int key = reverseBytes ^ 0x33cf9776;

        String in = (s == null) ? "" : s;
        int m = Math.min(in.length(), 64);
        int[] buckets = new int[16];

        for (int i = 0; i < m; i++) {
            char ch = in.charAt(i);
            int shifted = mix >>> (mix & 0x1f);
            int base = state ^ (seed + key) * 269;
            int work = base + (key + shifted ^ key + base);
            // ch & 0x1f picks the shift, so characters 32 code points apart, such as 'A' and 'a',
            // shift work by the same amount here.
            mix = shifted + (work << (ch & 0x1f));
            int round = 4;
            do {
                if (key - key >= round) {
                    key ^= (key >>> (mix & 0x1f)) - (Integer.highestOneBit(key) ^ work);
                } else {
                    work = key * key + Integer.rotateRight(key, mix & 0x1f);
                }
            } while (--round > 0);
            state = work - Integer.rotateLeft(key, mix & 0x1f);
            // Clearing the sign bit before % 16 keeps the bucket index in 0..15.
            buckets[((Integer.rotateLeft(mix, 30) ^ state ^ key) & 0x7fffffff) % 16] += (key & 3) + 1;
        }

        return buckets;
    }

    /**
     * Follows the same shape as gcdLongs, except that |y| gets a fixed offset of 173 while |x|
     * gets a seed-derived one; the gcd is then xored with tail and a constant term.
     */
    public long gcdMixed(final int x, final int y) {
        int mixed = x ^ y ^ seed;
        int key = Integer.reverseBytes(mixed) ^ 0x33cf9aac;
        int step = key - (Integer.lowestOneBit(key) ^ 0x33cf9aac);
        int work = step + ((869243564 + mixed) * 839 + (869243564 - step)) ^ Integer.rotateLeft(869243564, x & 0x1f);
        int tail = mixed ^ (mixed * work ^ (seed + work) * 679);
        Integer.reverseBytes(869243564);
        Integer.rotateRight(work, tail & 0x1f);
        // work does not change in the loop, so tail loses the same term four times.
        for (int round = 0; round < 4; round++) {
            tail -= work << (work & 0x1f) ^ Integer.rotateLeft(work, 12);
        }

        long va = Math.abs((long) x) + (tail & 0xff) + 1L;
        // Both operands are at least 1, so Euclid's loop ends without dividing by zero.
        long vb = Math.abs((long) y) + 172 + 1L;
        long g = va, h = vb;
        // Euclid's algorithm
        while (h != 0) {
            long tmp = g % h; g = h; h = tmp;
        }

        return g ^ (tail ^ Integer.rotateLeft(869243564, 25) - 106250240);
    }

    /**
     * Produces min(64, max(0, n)) longs, so a negative n gives an empty list and any n above 64
     * gives 64; key carries from one element to the next.
     */
    public List<Long> longSequence(final int n) {
        int key = Integer.reverse(seed ^ n) ^ 0x33cf97f4;

        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));

        for (int i = 0; i < limit; i++) {
            int[] vals = new int[3];
            // base depends only on seed, so it is the same for every element.
            int base = seed + 869242868;
            vals[0] = Integer.rotateRight(key, base & 0x1f);
            vals[1] = Integer.lowestOneBit(i) ^ key;
            vals[2] = (key | base) ^ key & 0x18d;
            for (int j = 0; j < 3; j++) {
                key -= seed ^ base ^ ((vals[j] | 0x33cf97f4) ^ 0x3b4);
            }
            key = key ^ Integer.rotateRight(base, seed & 0x1f) ^ ((base | base) ^ base & 0x2c0);
            // The cast applies to the bracketed int, which the shift moves into the upper 32 bits;
            // & binds before ^, so the lower 32 bits are the literal masked to 32 bits and are
            // identical in every element.
            result.add((long) (base ^ Integer.rotateLeft(869242868, 13) + key) << 32 ^ 869242868 & 0xffffffffL);
        }

        return result;
    }

    /**
     * Counts up to 32 tokens under derived names: each name is the trimmed token (null becomes
     * empty) plus one or two hex digits from a 5-bit mix value, so equal tokens may be counted
     * under different names. LinkedHashMap keeps the order in which names first appear.
     */
    public Map<String, Integer> countTokens(final String[] tokens) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 869243282;
        int key = reverseBytes ^ 0x33cf9992;

        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            int h = (t == null) ? 0 : t.hashCode();

            // The shift happens before & 3, so branch is 0 whenever state & 0x1f is 2 or more.
            int branch = state << (state & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    key = mix >>> (mix & 0x1f);
                } else {
                    mix ^= state;
                }
            } else {
                key += mix - state;
            }

            key = key + mix ^ ((key | h) ^ key & 0x395);
            int bits = Integer.bitCount(key) ^ state;
            int shift = h & 0x1f;
            int folded = state ^ bits + Integer.rotateRight(mix, shift);
            state = folded & 0x34c ^ (folded | folded) ^ ((folded | mix) ^ folded & 0x358);
            mix -= key - key - Integer.rotateLeft(key, shift);

            // & 0x1f limits the suffix to 0..31, shown as "0" to "1f"; token " a " with value 26
            // becomes "a1a".
            String name = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 16) ^ state ^ key) & 0x1f);
            Integer cur = out.get(name);
            // A first occurrence stores 1; later ones with the same name increment the stored
            // count.
            out.put(name, cur == null ? 1 : cur + 1);
        }

        return out;
    }

    /**
     * Turns up to 32 bytes into as many output bytes; key, mix and mixed evolve across bytes, so
     * each output depends on pepper ^ seed and all earlier input bytes.
     */
    public byte[] mixBytes(final byte[] data, int pepper) {
        int mixed = pepper ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int mix = 869243214;
        int key = bitCount ^ 0x33cf994e;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // byte is signed, so inputs 0x80..0xff arrive as -128..-1 and sign-extend in the
            // arithmetic; v & 0x1f still gives 0..31, with -1 giving 31.
            byte v = data[i];

            int rounds = 1;
            // rounds starts at 1, so the body runs exactly once per byte.
            while (rounds-- > 0) {
                // The unsigned shift yields a non-negative value unless key & 0x1f is 0, when key
                // is used unshifted; the result is compared with mixed as a signed int.
                if (key >>> (key & 0x1f) > mixed) {
                    key ^= (mix << (v & 0x1f)) - (key ^ mixed);
                } else {
                    key -= Integer.rotateLeft(key, mix & 0x1f) ^ (Integer.bitCount(mix) ^ mixed);
                }
            }

            int step = (mix ^ (mixed >>> (mix & 0x1f)) + (key ^ mix)) - Integer.rotateRight(mixed, key & 0x1f);
            mixed = (mixed ^ ((key | step) ^ key & 0xfd) - (step - seed)) - Integer.rotateLeft(step, seed & 0x1f);
            key -= v * mixed ^ Integer.rotateLeft(key, step & 0x1f);
            mix = step + (Integer.reverseBytes(mixed) ^ mixed ^ key + mixed);
            // The byte cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(mix, 8) ^ mixed ^ key);
        }
        return out;
    }

    /**
     * Uses the same positive scaling shape as scaleDoubles with its own state updates, so signs
     * are preserved and zero stays zero.
     */
    public double[] shiftDoubles(final double[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 869243400;
        int key = reverseBytes ^ 0x33cf9a08;

        int m = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[m];

        for (int i = 0; i < m; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);

            state ^= seed + key + Integer.rotateRight(mix, key & 0x1f);
            int step = key - seed;

            // Rotating state by step & 0x1f and keeping the low two bits selects the update;
            // values 2 and 3 share the first branch.
            int branch = Integer.rotateRight(state, step & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    step = (step + key) * 491 + Integer.rotateLeft(key, bits & 0x1f);
                } else {
                    state += step + state;
                }
            } else {
                state -= Integer.highestOneBit(state) ^ step;
            }

            key += step + state;
            mix = state - key;

            out[i] = arr[i] * (((Integer.rotateLeft(mix, 27) - key ^ state) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Returns running totals of derived 64-bit terms, not of the inputs: out[i] is the sum of the
     * terms for elements 0..i, and the long addition wraps on overflow.
     */
    public long[] prefixSums(final int[] input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 869242861;
        int key = reverseBytes ^ 0x33cf97ed;

        int m = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[m];

        long acc = 0L;

        for (int i = 0; i < m; i++) {
            int v = input[i];

            mix ^= state - mix;

            // + binds before &, so branch is (state + seed) & 3; values 2 and 3 both take the
            // rotation.
            int branch = state + seed & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix ^= Integer.rotateLeft(state, state & 0x1f);
                } else {
                    key ^= key * key;
                }
            } else {
                state = (Integer.reverse(seed) ^ key) - (mix + v) * 987;
            }

            int work = state ^ (mix + mix) * 315;
            Integer.rotateRight(work, key & 0x1f);
            // Each round adds a multiple of the running work plus the fixed mix, so the result
            // compounds across rounds and wraps as int.
            for (int round = 0; round < 4; round++) {
                work += (work + mix) * 657;
            }
            // v & 0x1f picks the arithmetic shift of key, so a negative key stays negative after
            // shifting.
            state = work + (key >> (v & 0x1f));

            // The bracketed int fills the upper 32 bits; the lower 32 bits are mix read as
            // unsigned, because & binds before ^.
            acc += (long) (Integer.rotateLeft(mix, 27) + key ^ state) << 32 ^ mix & 0xffffffffL;

            out[i] = acc;
        }

        return out;
    }

    /**
     * Scans at most the first 32 elements and returns the last index whose derived value, not the
     * element itself, equals target, or -1 if none does or arr is null.
     */
    public int lastIndexMatch(final int[] arr, int target) {
        int mixed = seed ^ target;
        int bitCount = Integer.bitCount(mixed);
        int mix = 869243240;
        int key = bitCount ^ 0x33cf9968;

        int w = (arr == null) ? 0 : Math.min(arr.length, 32);
        int last = -1;

        for (int i = 0; i < w; i++) {
            int v = arr[i];

            int step = Integer.rotateRight(mixed - (mixed - mix + mixed * v), key & 0x1f) - (mix - key);
            mix ^= step >> (step & 0x1f) ^ (key ^ mix);
            int rot = Integer.rotateRight(key, seed & 0x1f) - (Integer.bitCount(seed) ^ mix);
            mixed = rot - ((rot | v) ^ rot & 0x122);

            // j runs 2, 1, 0, and Integer.reverse(j) gives 0x40000000, 0x80000000 and 0 for these;
            // each round either shifts mix into key or xors in a product.
            for (int j = 2; j >= 0; j--) {
                if ((Integer.reverse(j) ^ key) != mixed) {
                    key -= mix >> (v & 0x1f);
                } else {
                    key ^= (mix | j) ^ mix & 0x23a ^ (mixed + mix) * 865;
                }
            }

            // The test runs for every element, so a later match overwrites an earlier one.
            if ((Integer.rotateLeft(mix, 9) ^ mixed ^ key) == target) {
                last = i;
            }
        }

        return last;
    }

    /**
     * Builds one derived int per input element (at most 32) and then sorts those derived values;
     * the inputs themselves are not returned.
     */
    public int[] sortInts(final int[] input, boolean flag) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 869242742;
        int mask = reverse ^ 0x33cf9776;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];

        for (int tx = 0; tx < len; tx++) {
            int v = input[tx];
            int base = state ^ ((seed | state) ^ state & 0x2db);
            mix -= Integer.highestOneBit(v) ^ mix ^ mix * base;
            int step = base + (mask + base + (mix >>> (base & 0x1f))) ^ ((mix + mix) * 199 ^ mask << (mask & 0x1f));
            // Rotating mask by v & 0x1f and keeping two bits picks the update; values 2 and 3
            // share the mix update.
            int branch = Integer.rotateRight(mask, v & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix += step - mask;
                } else {
                    step ^= step - mix - ((v | step) ^ step & 0x1a1);
                }
            } else {
                mask -= mask - mix;
            }
            mask ^= mask * mask;
            state = step ^ (Integer.bitCount(mask) ^ step) - (mask >>> (step & 0x1f));
            out[tx] = Integer.rotateLeft(mix, 15) + mask ^ state;
        }

        // insertion sort, descending when flag is set
        for (int i = 1; i < len; i++) {
            // out[j--] reads out[j] before decrementing, so each shift moves one element up a
            // slot, and strict comparisons keep equal values in their original order. For {3, 1,
            // 2} ascending, inserting 1 gives {1, 3, 2}, then inserting 2 gives {1, 2, 3}.
            int key = out[i], j = i - 1;
            if (flag) {
                while (j >= 0 && out[j] < key) out[j + 1] = out[j--];
            } else {
                while (j >= 0 && out[j] > key) out[j + 1] = out[j--];
            }
            // j + 1 is the slot just after the first element that does not break the order, or 0
            // when key moved past all of them.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Folds up to 32 longs, last to first, into one long; an empty or null array returns a value
     * that depends only on seed.
     */
    public long foldLongs(final long[] xs) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 869243220;
        int key = bitCount ^ 0x33cf9954;

        int n = (xs == null) ? 0 : Math.min(xs.length, 32);

        for (int i = 0; i < n; i++) {
            long v = xs[n - 1 - i];

            mix -= state + mix + Integer.rotateLeft(key, mix & 0x1f);
            // (int) (v ^ v >>> 32) folds both halves of the long into 32 bits, the same folding
            // Long.hashCode uses.
            int step = state + ((Integer.reverseBytes((int) (v ^ v >>> 32)) ^ state) - (key + state) * 593);
            key ^= (key | mix) ^ key & 0x170;

            // Compares as signed after a possibly wrapping sum; the smaller case reworks key and
            // mix, the other adds a key-derived term to step.
            if (step + key < 13) {
                key ^= Integer.rotateRight(mix, mix & 0x1f);
                mix -= (seed + mix) * 533;
            } else {
                step += (key | key) ^ key & 0x17a;
            }

            state = step - (Integer.rotateRight(mix, key & 0x1f) - (seed ^ key));
        }

        // The upper 32 bits come from the bracketed int and the lower 32 bits are mix read as
        // unsigned.
        return (long) (Integer.rotateLeft(mix, 28) + key ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Scales each of the first 32 values by (k + 1) / (|work| + 1) with k in 0..127, a positive
     * factor, so signs and zeros are preserved.
     */
    public double[] normalizeDoubles(final double[] arr) {
        int state = seed;
        Integer.reverseBytes(state);

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        int mix = 869243072;

        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(arr[i]);

            int sum = state + v;
            int work = sum * 885 - (state - state);

            // Without overflow this is state >= 0; when mix + state wraps the outcome flips, for
            // example mix = Integer.MAX_VALUE and state = 1 take the else branch.
            if (mix + state >= mix) {
                mix = state - v;
            } else {
                state = sum;
            }

            mix = mix ^ Integer.bitCount(v) ^ (work + work) * 891;

            // sw values 0, 1 and 3 each recompute work, while value 2 leaves work as computed
            // above.
            int sw = state * mix & 3;
            if (sw != 0) {
                if (sw != 1) {
                    if (sw != 2) {
                        work = (state ^ v) - (mix - v);
                    } else {
                        Integer.reverse(v);
                    }
                } else {
                    work = (mix + mix) * 337 ^ ((work | mix) ^ work & 0x186);
                }
            } else {
                work += mix << (v & 0x1f) ^ work - seed;
            }

            state = Integer.rotateLeft(mix, seed & 0x1f) + (mix - seed);
            out[i] = arr[i] * (((Integer.rotateLeft(mix, 28) + work ^ state) & 0x7f) + 1.0) / (Math.abs((double) work) + 1.0);
        }
        return out;
    }

    /**
     * Like mixBytes but with its own rules: key is rebuilt from each byte, and the equality test
     * against mixed chooses between reworking key and mix or only scaling mixed.
     */
    public byte[] keyedMixBytes(final byte[] data, int pepper) {
        int mixed = pepper ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int mix = 869243599;
        int key = reverseBytes ^ 0x33cf9acf;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = data[i];

            key = (key & 0x25f ^ (seed | key)) - (mix ^ v);

            if ((key ^ v) == mixed) {
                key -= (mixed | v) ^ mixed & 0x288 ^ key >> (mix & 0x1f);
                mix = mix ^ mix ^ key * mixed;
            } else {
                // (mixed + key) * 17 wraps as int arithmetic.
                mixed = (mixed + key) * 17;
            }

            int bits = Integer.bitCount(v) ^ key;
            mix += bits - (mix >> (seed & 0x1f));
            int step = (Integer.bitCount(seed) ^ mixed) + (mixed >> (mixed & 0x1f));
            // mix is fixed here and Integer.reverse distributes over xor, so the two rounds leave
            // key ^ Integer.reverse(mix) ^ mix.
            for (int round = 0; round < 2; round++) {
                key = Integer.reverse(key) ^ mix;
            }
            mixed = key - seed + (step >> (mix & 0x1f));
            // The byte cast keeps the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(mix, 13) + key ^ mixed);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read last to first, into non-empty pieces returned as an
     * array; a piece closes when the low three bits of the mix output are zero, where splitWords
     * tests two bits.
     */
    public String[] splitOnPattern(final String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 869243105;
        int key = bitCount ^ 0x33cf98e1;
        String in = (text == null) ? "" : text;
        final int length = Math.min(in.length(), 64);
        final List<String> chunks = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char ch = in.charAt(length - 1 - i);

            for (int round = 0; round < 3; round++) {
                // The condition is re-evaluated in each of the three rounds, since mix or key
                // changes every round.
                if ((key + mix) * 481 <= mix) {
                    mix += Integer.rotateRight(mix, ch & 0x1f) + (seed ^ state);
                } else {
                    key ^= (key << (key & 0x1f)) - (key + state) * 287;
                }
            }

            int pass = 4;
            do {
                Integer.lowestOneBit(key);
                Integer.bitCount(seed);
            } while (--pass > 0);

            state = (key + ch) * 643;
            key = key ^ Integer.lowestOneBit(state) ^ key >>> (ch & 0x1f);
            mix -= seed * state + (state - key);

            // Appending before the test keeps every piece non-empty.
            buf = buf.append(ch);
            if (((Integer.rotateLeft(mix, 10) ^ state ^ key) & 7) == 0) {
                chunks.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // An empty or null text yields an empty array.
        if (buf.length() > 0) chunks.add(buf.toString());
        return chunks.toArray(new String[0]);
    }

    /**
     * Splits the first 64 characters, last to first, into non-empty pieces; boundaries come from
     * two bits of the mix output, not from spaces or other character classes.
     */
    public String[] splitWords(final String text) {
        int state = seed;
        int mix = 0x33cf99e1 ^ Integer.bitCount(state);

        String in = (text == null) ? "" : text;
        final int length = Math.min(in.length(), 64);
        final List<String> chunks = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char ch = in.charAt(length - 1 - i);
            int step = seed * mix ^ mix << (seed & 0x1f);
            mix += ch;
            state += (mix | state) ^ mix & 0x208;

            int round = 4;
            do {
                // Each of the four rounds subtracts a mix-derived term from state, and step ^=
                // state ^ step sets step to the latest state.
                state -= (mix | mix) ^ mix & 0x2a3;
                step ^= state ^ step;
            } while (--round > 0);

            // The unsigned shift happens before & 3, so two bits of mix at a state-chosen position
            // pick one of four updates.
            int shift = mix >>> (state & 0x1f) & 3;
            if (shift != 0) {
                if (shift != 1) {
                    if (shift != 2) {
                        step ^= seed + state;
                    } else {
                        step += (state + ch) ^ ((state | state) ^ (state & 0x30e));
                    }
                } else {
                    step += (mix + state) ^ ((state | ch) ^ (state & 0x217));
                }
            } else {
                state += mix + state + Integer.rotateLeft(state, step & 0x1f);
            }

            buf = buf.append(ch);

            // The piece closes when the low two bits of the combined value are zero; the character
            // was already appended.
            if (((Integer.rotateLeft(step, 19) - mix ^ state) & 3) == 0) {
                chunks.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) chunks.add(buf.toString());
        return chunks.toArray(new String[0]);
    }

    /**
     * Maps up to 32 bytes to as many outputs using only pepper ^ seed and the running mixed value,
     * which carries across bytes.
     */
    public byte[] transformBytes(final byte[] data, int pepper) {
        int mixed = pepper ^ seed;
        Integer.bitCount(mixed);

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = data[i];
            Integer.highestOneBit(mixed);
            // v is a signed byte, so it is sign-extended before the xor with mixed.
            mixed += v ^ mixed;

            int round = 4;
            int step;
            do {
                step = seed * 869242740;
            } while (--round > 0);

            // Each of the three passes shifts mixed right by step & 0x1f and feeds the new mixed
            // back into step.
            for (int pass = 0; pass < 3; pass++) {
                mixed = mixed & 0x263 ^ (mixed | mixed) ^ mixed >>> (step & 0x1f);
                step ^= Integer.lowestOneBit(seed) ^ mixed;
            }

            // The byte cast keeps the low 8 bits of the final mix.
            out[i] = (byte) (mixed ^ Integer.rotateLeft(869242740, 19) - (mixed >> (mixed & 0x1f)));
        }
        return out;
    }

    /**
     * Combines x, y and seed into one int; shift comes from the low five bits of x and is reused
     * for the rotation of the constant and the final shift of base.
     */
    public int combineInts(int x, int y) {
        int mixed = y ^ x ^ seed;
        int key = Integer.reverseBytes(mixed) ^ 0x33cf999f;
        int shift = x & 0x1f;
        int rotated = Integer.rotateRight(869243295, shift);
        int step = key ^ rotated + (869243295 - seed);
        int work = step ^ mixed * mixed - (seed + step);
        int base = mixed ^ mixed ^ 0x33cf999f;

        int round = 3;
        int scale;
        do {
            scale = (base + work) * 63;
        } while (--round > 0);

        // (work ^ base) & 3 picks the update: 0 changes base, 1 and 2 subtract different terms
        // from work, and 3 adds a rotation of work.
        int branch = (work ^ base) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        scale = work >> shift;
                    } else {
                        work += Integer.rotateRight(work, seed & 0x1f);
                    }
                } else {
                    work -= Integer.rotateRight(work, seed & 0x1f) + (scale - seed);
                }
            } else {
                work -= base * work - (scale + scale);
            }
        } else {
            base ^= ((scale | base) ^ scale & 0x35) - seed * base;
        }

        int tail = base + ((base << shift) + x * scale);
        // With + binding before ^, this xors 2 * tail + (scale + seed) * 31 with a rotation of
        // tail and with work.
        return tail + tail + (scale + seed) * 31 ^ Integer.rotateLeft(tail, 22) ^ work;
    }

    /**
     * Same contract as sortInts with a different derivation: one derived value per element, at
     * most 32, then an insertion sort that is ascending unless flag is set.
     */
    public int[] sortIntsOrdered(final int[] input, boolean flag) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 869242960;
        int mask = reverse ^ 0x33cf9850;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];

        for (int x = 0; x < len; x++) {
            int v = input[x];

            int step = mask - ((mix | seed) ^ mix & 0x96);
            int spread = mix ^ seed * mix;
            // & binds before ^ and the result is compared with spread, choosing whether step or
            // spread is adjusted for this element.
            if (((step | spread) ^ step & 0x13f) != spread) {
                step -= (step | v) ^ step & 0x118 ^ (Integer.bitCount(v) ^ spread);
            } else {
                spread = spread - step ^ Integer.rotateRight(spread, 1);
            }

            int work = step - (Integer.reverseBytes(state) ^ state ^ Integer.rotateRight(spread, spread & 0x1f));
            mix = spread + (seed + state) * 377;
            mask = work * state - (state + mix);

            out[x] = Integer.rotateLeft(mix, 10) - mask ^ state;
        }

        // insertion sort, descending when flag is set
        for (int i = 1; i < len; i++) {
            int key = out[i], j = i - 1;
            if (flag) {
                while (j >= 0 && out[j] < key) out[j + 1] = out[j--];
            } else {
                while (j >= 0 && out[j] > key) out[j + 1] = out[j--];
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Mixes up to 32 bytes with state carried across them; the byte b enters only at the end
     * through mixed - b, after key is derived for this byte.
     */
    public byte[] mixBytesSalted(final byte[] data, int pepper) {
        int mixed = pepper ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int mix = 869243461;
        int key = bitCount ^ 0x33cf9a45;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];

            int step = key + (mix - seed);
            for (int round = 0; round < 3; round++) {
                // step, seed and mixed do not change inside the loop, so all three rounds take the
                // same branch.
                if (step - seed == mixed) {
                    mix -= mix + step;
                } else {
                    mix += (mix | round) ^ mix & 0x166;
                }
            }

            // Compares the rotated mix as a signed int, so negative rotations take the else
            // branch.
            if (Integer.rotateRight(mix, seed & 0x1f) > 13) {
                step ^= Integer.rotateRight(mix, mix & 0x1f) ^ ((step | mixed) ^ step & 0x7d);
            } else {
                mix ^= (mixed + mix) * 875;
            }

            key = (step + mix) * 411 + (step - mixed);
            mix ^= (mix >>> (key & 0x1f)) + (mixed - b);
            out[i] = (byte) (Integer.rotateLeft(mix, 26) + key ^ mixed);
        }
        return out;
    }

    /**
     * Folds the first 64 characters, last to first, into an int that starts from pepper ^ seed; a
     * fresh four-term array per character feeds four rounds of multiply-xor into mixed.
     */
    public int hashStringMixed(final String s, int pepper) {
        int mixed = pepper ^ seed;
        int reverse = Integer.reverse(mixed);
        int mix = 869243312;
        int key = reverse ^ 0x33cf99b0;

        String in = (s == null) ? "" : s;
        final int length = Math.min(in.length(), 64);
        for (int i = 0; i < length; i++) {
            int[] fs = new int[4];
            char ch = in.charAt(length - 1 - i);
            fs[0] = (mixed | mixed) ^ mixed & 0x21f;
            fs[1] = mixed - mix;
            fs[2] = Integer.rotateRight(mixed, ch & 0x1f);
            fs[3] = key ^ key;

            for (int r = 0; r < 4; r++) {
                // Each round uses the updated mixed, so the terms apply in order 0 to 3 and their
                // order changes the result.
                mixed ^= (fs[r] + mixed) * 601;
            }

            mixed -= (ch | mix) ^ mix & 0x380;
            int next = mix ^ ((key | mix) ^ key & 0x386);
            int shift = mixed & 0x1f;
            key ^= next >>> shift;
            // shift is taken from the new mixed, tying the key and mix updates to this character's
            // result.
            mix = next ^ Integer.rotateLeft(next, shift);
        }

        return Integer.rotateLeft(mix, 14) - key ^ mixed;
    }

    /**
     * Walks up to 32 ints last to first and files each into one of 16 buckets; the stored value is
     * the element xored with the current key, not the element itself.
     */
    public Map<Integer, List<Integer>> groupByBucket(final int[] input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 869243485;
        int key = reverseBytes ^ 0x33cf9a5d;

        int n = (input == null) ? 0 : Math.min(input.length, 32);

        // TreeMap returns bucket numbers in ascending order, and only buckets that received a
        // value appear.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = input[n - 1 - i];

            int step = mix ^ ((seed | state) ^ state & 0x2aa) + (mix >>> (mix & 0x1f));
            int base = state + (state + step ^ step - key);
            int work = (base << (step & 0x1f)) - (base + base);

            int round = 3;
            // round counts 3, 2, 1, so the body runs three times, each rotation using the step
            // from the previous round.
            do {
                key = (key & 0x1ce ^ (key | work)) + (work << (work & 0x1f));
                step = Integer.rotateRight(work, step & 0x1f);
            } while (--round > 0);

            mix = step + step * work;
            state = work + v + work;
            // Clearing the sign bit before % 16 keeps the bucket in 0..15.
            int bucket = ((Integer.rotateLeft(mix, 27) ^ state ^ key) & 0x7fffffff) % 16;

            List<Integer> lst = buckets.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                buckets.put(bucket, lst);
            }

            // Within a list, values keep processing order, which is the reverse of input order.
            lst.add(v ^ key);
        }

        return buckets;
    }

    /**
     * Raises |x| and |y| by offsets of 1 to 256 taken from work and tail, runs Euclid's algorithm,
     * and xors the gcd with a rotated tail, work and base.
     */
    public long gcdPair(int x, int y) {
        int mixed = x ^ y ^ seed;
        Integer.reverse(mixed);
        int base = (seed + 869243067) * 257;
        int work = Integer.rotateRight(mixed, base & 0x1f) - (mixed & 0x278 ^ (mixed | x));
        int off = 869243067 - ((base | work) ^ base & 0x368);
        int sh = off & 0x1f;
        // rol is in 0..3, and each value updates work or off by its own rule.
        int rol = Integer.rotateLeft(work, sh) & 3;

        if (rol != 0) {
            if (rol != 1) {
                if (rol != 2) {
                    if (rol == 3) {
                        work -= (off ^ base) + (work ^ base);
                    } else {
                        off += base >>> (work & 0x1f);
                    }
                } else {
                    off += base << (seed & 0x1f) ^ ((off | base) ^ off & 0x2ee);
                }
            } else {
                work -= Integer.rotateRight(base, x & 0x1f) - Integer.rotateRight(base, seed & 0x1f);
            }
        } else {
            work += (base + x) * 331 - Integer.rotateLeft(work, sh);
        }

        int tail = off + (base >>> (work & 0x1f));
        // Widening before Math.abs and adding at least 1 keeps both operands positive, so the loop
        // terminates.
        long ga = Math.abs((long) x) + (work & 0xff) + 1L;
        long gb = Math.abs((long) y) + (tail & 0xff) + 1L;
        // Euclid's algorithm
        while (gb != 0) {
            long t = ga % gb;
            ga = gb;
            gb = t;
        }

        // The int mask is sign-extended to long, so a negative value flips the upper 32 bits of
        // the gcd.
        return ga ^ (Integer.rotateLeft(tail, 16) ^ work ^ base);
    }

    /**
     * Combines x, y and seed through two rounds that each update q or z, then picks one of two
     * formulas depending on whether (q + seed) * 979 equals x.
     */
    public int combineRounds(int x, int y) {
        int u = y ^ x ^ seed;
        int r = Integer.reverse(u) ^ 0x33cf9a06;
        int q = u ^ 869243398 - r + (Integer.reverseBytes(x) ^ u);
        int z = r * x ^ 0xd65f3824 ^ q - q;

        int m = 869243398 + Integer.rotateRight(z, 6);

        // i runs 2 then 1, so the current z is rotated left by 2 and then by 1 for the comparison
        // with q.
        for (int i = 2; i > 0; i--) {
            int rt = Integer.rotateLeft(z, i & 31);
            if (rt >= q) {
                q = (q & 0x2e2 ^ (q | x)) + (Integer.lowestOneBit(m) ^ z);
            } else {
                z = ((z + z) * 643) ^ (z - m);
            }
        }

        int norm = (q + seed) * 979;
        int pick = (norm == x)
                ? (q + ((m + seed) * 901 + (seed + m) * 763) - (z + z + (x + z) * 445))
                : (q - ((z + m) * 351 + Integer.rotateLeft(z, z & 31)));
        return Integer.rotateLeft(m, 7) ^ pick ^ z;
    }

    /**
     * Reads the first 64 characters first to last; mixed, set from pepper ^ seed, stays fixed for
     * the whole call while key and mix change per character.
     */
    public int hashWithSeed(final String s, int pepper) {
        int mixed = pepper ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int mix = 869243269;
        int key = reverseBytes ^ 0x33cf9985;

        String in = (s == null) ? "" : s;
        final int length = Math.min(in.length(), 64);
        for (int i = 0; i < length; i++) {
            int[] terms = new int[3];
            int sum = in.charAt(i) + mix;
            int shift = mix & 0x1f;
            int work = key + (sum ^ Integer.rotateLeft(mixed, shift));

            terms[0] = Integer.lowestOneBit(seed) ^ mix;
            terms[1] = work >> shift;
            terms[2] = mixed ^ mix;
            for (int j = 0; j < 3; j++) {
                work -= mixed - seed - Integer.rotateRight(work, terms[j] & 0x1f);
            }

            key = (mixed + mixed) * 565 ^ (mix ^ mix);
            // mix is multiplied by the same mixed for every character, wrapping as int.
            mix *= mixed;
        }

        return Integer.rotateLeft(mix, 20) + key ^ mixed;
    }

    /**
     * Copies entries in the iteration order of mIn into a new LinkedHashMap, renaming each key to
     * prefix + key + a hex suffix from the mix state; values become String.valueOf(value), so null
     * is stored as "null". A null map gives an empty map.
     */
    public Map<String, String> prefixKeys(final Map<String, String> mIn, final String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 869243467;
        int key = bitCount ^ 0x33cf9a4b;

        Map<String, String> out = new LinkedHashMap<>();
        if (mIn == null) return out;
        String pfx = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : mIn.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is never called on null.
            String suffix = String.valueOf(e.getKey());
            int s = suffix.hashCode();

            for (int r = 0; r < 2; r++) {
                // The product is re-tested in each of the two rounds because key or mix changes in
                // either branch.
                if ((mix + key) * 355 != 25) {
                    key ^= mix - state;
                } else {
                    mix -= key ^ mix;
                }
            }

            int step = state + (Integer.reverse(s) ^ key ^ mix * mix);
            int folded = step + (Integer.reverseBytes(key) ^ step);
            state = folded ^ (mix + seed) * 253 - (folded ^ folded);

            int candidate;
            if (state >>> (mix & 0x1f) <= mix) {
                mix -= (state | seed) ^ state & 0x297;
                candidate = mix - state - (mix + mix) * 95;
            } else {
                candidate = key + (mix ^ s);
            }

            key = candidate + (mix - s) + (state ^ seed ^ (Integer.highestOneBit(state) ^ state));

            // Integer.toHexString prints the int as unsigned, so negative values give eight hex
            // digits. If two entries produce the same name, the later value replaces the earlier
            // one while the key keeps its first position.
            String name = pfx + suffix + Integer.toHexString(Integer.rotateLeft(mix, 1) + key ^ state);
            out.put(name, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces min(64, max(0, n)) longs; n also enters the state through seed ^ n, t stays fixed
     * while s carries across elements.
     */
    public List<Long> generateLongs(final int n) {
        int s = seed ^ n;
        int t = 0x33cf98a4 ^ Integer.reverse(s);
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));

        for (int i = 0; i < limit; i++) {
            Integer.highestOneBit(t);
            int spread = (t | seed) ^ t & 0x11c;
            // - binds before &, so t shifts right by (limit - 1 - i) & 0x1f, counting down; for
            // limit 3 the shifts are 2, 1, 0.
            int c = t >> (limit - 1 - i & 0x1f) ^ ((s | s) ^ s & 0x3c6) ^ (Integer.bitCount(seed) ^ spread ^ (s ^ spread));
            s += Integer.rotateRight(c, s & 0x1f) ^ t - c;

            for (int j = 0; j < 4; j++) {
                s ^= (t | c) ^ t & 0xbf ^ c - c;
            }

            // The upper 32 bits come from the bracketed int and the lower 32 bits are c read as
            // unsigned.
            out.add((long) (Integer.rotateLeft(c, 18) ^ s ^ t) << 32 ^ c & 0xffffffffL);
        }
        return out;
    }

    /**
     * Same contract as prefixKeys with different mixing: each key becomes prefix +
     * String.valueOf(key) + a hex suffix, values pass through String.valueOf, and mIn's iteration
     * order is kept.
     */
    public Map<String, String> prefixKeysAlt(final Map<String, String> mIn, final String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 869242643;
        int h = reverse ^ 0x33cf9713;

        Map<String, String> out = new LinkedHashMap<>();
        if (mIn == null) return out;
        String pfx = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : mIn.entrySet()) {
            String key = String.valueOf(e.getKey());
            int m = key.hashCode();

            int combined = mix | m;
            state = h * m - ((state >>> (h & 0x1f) ^ (mix & 0x282 ^ combined)) << (m & 0x1f));
            mix += (mix & 0x3ce ^ combined) - (state ^ h);

            // round counts 3 down to 0; h ^ round is compared signed, so a negative h sends that
            // round to the mix update.
            for (int round = 3; round >= 0; round--) {
                if ((h ^ round) >= round) {
                    h = mix * state - (seed + mix) * 373;
                } else {
                    mix -= h >>> (round & 0x1f) ^ ((state | state) ^ state & 0x217);
                }
            }

            String newKey = pfx + key + Integer.toHexString(Integer.rotateLeft(mix, 30) + h ^ state);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Combines x, y and seed into one int through two rounds that update work and m, followed by
     * four additions into m.
     */
    public int mixPair(final int x, final int y) {
        int t = y ^ x ^ seed;
        int k = Integer.reverseBytes(t) ^ 0x33cf9972;
        int step = t + ((x ^ t) - (k + t) * 893);
        int high = Integer.highestOneBit(k) ^ step;
        int shift = k & 0x1f;
        int m = high - Integer.rotateRight(k, shift) ^ 0x33cf9972;
        int work = step ^ (seed + m ^ k + m);

        // round is 1 then 0 and enters only through k | round.
        for (int round = 1; round >= 0; round--) {
            work = Integer.rotateRight(k, work & 0x1f) + (k + m) * 583;
            m -= (k | round) ^ k & 0x329 ^ work >> shift;
        }

        Integer.rotateRight(k, work & 0x1f);
        // work, k and seed are fixed here, so m gains ((work - seed) ^ (k * seed)) four times,
        // i.e. four times that value modulo 2^32.
        for (int i = 0; i < 4; i++) {
            m += work - seed ^ k * seed;
        }

        return Integer.rotateLeft(m, 8) ^ work ^ k;
    }

    /**
     * result is overwritten on each match, so this returns the last index among the first 32 whose
     * derived value equals target, or -1 when none does.
     */
    public int indexOfMatch(final int[] input, int target) {
        int ix = seed ^ target;
        int diff = 0x33cf98d2 ^ Integer.reverse(ix);

        int result = -1;
        int len = (input == null) ? 0 : Math.min(input.length, 32);

        for (int i = 0; i < len; i++) {
            int m = input[i];

            int step = diff - seed;
            // (diff ^ 1) == 1 holds only when diff is zero; then step grows, otherwise ix is
            // doubled and scaled.
            if ((diff ^ 1) == 1) {
                step += (diff + diff) * 53;
            } else {
                ix = (ix + ix) * 203;
            }

            int[] terms = new int[4];
            diff = (ix >>> (step & 0x1f) ^ Integer.highestOneBit(step)) - (Integer.lowestOneBit(seed) ^ step);
            int work = step + (diff * step ^ (step + step) * 173);
            terms[0] = (seed | ix) ^ ix & 0x85;
            terms[1] = (diff | ix) ^ diff & 0x205;
            terms[2] = Integer.rotateLeft(diff, m & 0x1f);
            terms[3] = work - ix;
            for (int j = 0; j < 4; j++) {
                diff = (Integer.bitCount(ix) ^ ix) - (work - terms[j]);
            }

            // Compares the derived value, not the element m, with target.
            if ((Integer.rotateLeft(work, 8) - diff ^ ix) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Folds up to 32 longs, last to first, into one long, each value reduced to 32 bits by xoring
     * its halves; null or empty input gives a value from seed alone.
     */
    public long foldLongsAlt(final long[] in) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int m = 869242964;
        int h = bitCount ^ 0x33cf9854;

        int n = (in == null) ? 0 : Math.min(in.length, 32);

        for (int p = 0; p < n; p++) {
            long v = in[n - 1 - p];

            int folded = (int) (v ^ v >>> 32);
            int step = a - (Integer.bitCount(seed) ^ h);
            m -= step - folded + (seed + m) * 399;
            a = step + folded * step;

            for (int i = 0; i < 2; i++) {
                // Compares signed; each of the two rounds re-evaluates the test because h changes.
                h += ((h | a) ^ h & 0x25b) > m ? (m + h) * 301 : (m | a) ^ m & 0x3ba;
            }
        }

        // The upper 32 bits come from the bracketed int and the lower 32 bits are m read as
        // unsigned.
        return (long) (Integer.rotateLeft(m, 9) + h ^ a) << 32 ^ m & 0xffffffffL;
    }

    /**
     * Maps each of the first 64 characters, in order, to one character in 32..95; b and c carry
     * over, so each output character depends on all earlier input characters.
     */
    public String encodeChars(final String s) {
        int reverse = Integer.reverse(seed);
        int b = 869242929;
        int c = reverse ^ 0x33cf9831;

        String in = (s == null) ? "" : s;
        final int length = Math.min(in.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < length; i++) {
            int t = (in.charAt(i) + b) * 941;
            int d = b + seed * t;
            for (int i2 = 0; i2 < 2; i2++) {
                t ^= d + c;
            }
            c += d - t;
            b = d + (c * d - t * d);
            // Masking to six bits and adding 32 keeps the output character in the printable range
            // 32..95.
            out.append((char) (((t ^ Integer.rotateLeft(b, 16) - c) & 0x3f) + 32));
        }
        return out.toString();
    }
}
