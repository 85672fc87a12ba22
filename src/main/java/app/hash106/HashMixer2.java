/*
 * Deterministic mixing routines that turn strings, arrays, maps and integer seeds into scrambled
 * ints, longs, bytes, histograms, chunk lists, keyed maps and sorted arrays. Each method copies
 * the public field state into locals at entry and never assigns it, so calls do not change each
 * other's results. Output depends on the arguments and the current state value; mixViaHelper also
 * depends on HashMixer4. Input sizes are capped: strings at 64 characters, arrays at 32 elements,
 * grids at 16 by 16, and seed-driven lists at 0 to 64 items, with null inputs handled as empty.
 * Several results pack two ints into one long, with a mixed expression in the high word and an
 * unsigned int in the low word.
 */
package app.hash106;

import app.hash27.HashMixer4;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines keyed by {@link #state}.
 */
public final class HashMixer2 {
    /**
     * Seed read by every method when it starts. The field is public and not final, so assigning it
     * changes the output of every later call. No method writes it back; all the running values are
     * locals.
     */
    public int state = 885293;

    /**
     * Final, and assigned exactly once by the constructor.
     */
    public final long salt;

    /**
     * Sets salt to a constant. state keeps its field initializer, so every newly built instance
     * starts with the same behaviour.
     */
    public HashMixer2() {
        salt = 484036475L;
    }

    /**
     * Spreads up to 64 characters over three counters, reading them from the end of that prefix
     * back to the start. Each character adds between 1 and 4 to one counter, so the three counts
     * sum to between length and 4 × length. Null or empty input returns {0, 0, 0}.
     */
    public int[] fingerprint3(String input) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int mix = 484036557;
        int key = reverse ^ 0x1cd9cfcd;
        if (input == null) {
            input = "";
        }
        // The cap means characters after index 63 never affect the result. The loop below then
        // reads only inside this prefix.
        int length = Math.min(input.length(), 64);
        int[] counts = new int[3];
        for (int index = 0; index < length; index++) {
            // Reads the prefix backwards. For "abc", index 0 reads 'c' and index 2 reads 'a'.
            char ch = input.charAt(length - 1 - index);
            int current = state;
            acc -= key * current;
            int left = key + mix + (mix - current);
            int right = mix + (acc - acc - (acc + acc) * 563);
            for (int round = 0; round < 2; round++) {
                // The comparison is on wrapped int values, so its outcome changes from round to
                // round as acc and left change.
                if ((Integer.reverse(acc) ^ acc) <= acc) {
                    left -= (right + acc) * 723;
                } else {
                    right -= Integer.reverseBytes(state) ^ acc ^ (state ^ left);
                }
            }
            int latest = state;
            int result;
            // & binds tighter than ^, so this tests (left | latest) ^ (left & 0x1b8) against
            // right.
            if (((left | latest) ^ left & 0x1b8) == right) {
                result = left + ((right ^ right) - (left ^ acc));
                acc -= Integer.rotateLeft(right, right & 0x1f);
            } else {
                result = right - latest;
            }
            // ch is promoted to int. Integer.reverseBytes moves the char's low byte into the top
            // byte of the result.
            key = (result & 0x24f ^ (result | ch)) + (Integer.reverseBytes(ch) ^ result);
            mix = Integer.rotateLeft(right, ch & 0x1f) - Integer.rotateLeft(key, acc & 0x1f);
            // & 0x7fffffff clears the sign bit before % 3, so the index stays in 0..2 even when
            // the mixed value is negative. (key & 3) + 1 is the weight added, from 1 to 4.
            counts[((Integer.rotateLeft(mix, 7) - key ^ acc) & 0x7fffffff) % 3] += (key & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns a new array of at most 32 doubles. Each input value is multiplied by a factor from 1
     * to 128 and divided by |key| + 1, where key changes at every element starting from state.
     * Null input gives an empty array. NaN and infinities go through the arithmetic unchanged.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int mix = 484037254;
        int key = reverse ^ 0x1cd9d286;

        // Elements past index 31 are ignored. The output length equals this capped length.
        int length = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[length];

        for (int index = 0; index < length; index++) {
            Double.doubleToLongBits(values[index]);
            mix -= acc ^ mix;
            Integer.rotateRight(mix, state & 0x1f);
            for (int round = 0; round < 3; round++) {
                acc ^= acc * acc;
            }
            acc += key + key + Integer.rotateRight(acc, acc & 0x1f);
            key -= (Integer.highestOneBit(state) ^ acc) - (state + mix) * 583;
            int rounds = 1;
            while (rounds-- > 0) {
                // & binds before ^, so the left side is (state | mix) ^ (mix & 0x162).
                if (((state | mix) ^ mix & 0x162) <= mix) {
                    acc -= Integer.reverseBytes(mix) ^ acc;
                } else {
                    key += (Integer.reverse(acc) ^ mix) - (mix - acc);
                }
            }
            // (expr & 0x7f) + 1.0 lies in 1.0..128.0. key is cast to double before Math.abs, so
            // Integer.MIN_VALUE becomes 2147483648.0 instead of staying negative, and the divisor
            // is always at least 1. Example: a factor of 1 and key 0 returns the value unchanged.
            out[index] = values[index] * (((Integer.rotateLeft(mix, 25) - key ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Cuts the reversed first 64 characters into chunks. Each character is appended to the current
     * chunk, and the chunk is closed when two low bits of a mixed value are zero. Joining the
     * pieces gives the reversed prefix; for example "abc" could give {"cb", "a"}. Every piece is
     * nonempty, and null or empty input gives an empty array.
     */
    public String[] splitToArray(String input) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 484036956;
        int key = reverseBytes ^ 0x1cd9d15c;

        if (input == null) input = "";
        int len = Math.min(input.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = input.charAt(len - 1 - i);

            int spread = key - (mix + acc) * 293;
            int current = state;
            int next = mix ^ ((mix | current) ^ mix & 0xaf);
            // branch is in 0..3. Branches 2 and 3 both take the inner if, which updates next;
            // branch 1 updates spread; branch 0 takes the outer else.
            int branch = ((spread | current) ^ spread & 0x124) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    next ^= acc - spread;
                } else {
                    spread ^= Integer.highestOneBit(acc) ^ spread;
                }
            } else {
                spread += current * spread ^ spread * next;
            }
            int[] shifts = new int[4];
            int sum = spread + (acc + next);
            shifts[0] = next - sum;
            shifts[1] = next + sum;
            shifts[2] = next * sum;
            shifts[3] = (next | acc) ^ next & 0xa8;
            for (int round = 0; round < 4; round++) {
                next = sum << (shifts[round] & 0x1f);
            }
            key = sum ^ Integer.rotateLeft(next, state & 0x1f);
            mix = next ^ (Integer.reverseBytes(state) ^ acc);

            // The character is appended before the split test. A closed chunk therefore always
            // contains at least the current character.
            sb.append(ch);

            // + binds tighter than ^, so the test is ((rotateLeft(mix, 14) + key) ^ acc) & 3 == 0.
            // mix and key were both just recomputed from this character's step.
            if (((Integer.rotateLeft(mix, 14) + key ^ acc) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Flushes the last partial chunk so no character is lost. The length check stops an empty
        // trailing piece from being added.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Same chunking scheme as splitToArray, but the characters are read forwards and the result is
     * a list. Joining the pieces gives exactly the first 64 characters in order. Null or empty
     * input gives an empty list.
     */
    public List<String> splitChunks(String input) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int mix = 484037115;
        int key = reverse ^ 0x1cd9d1fb;

        if (input == null) input = "";
        int len = Math.min(input.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);

            int current = state;
            // Evaluated as key ^ (acc + current), since + binds before ^.
            int spread = key ^ acc + current;
            int next = mix + ((spread | acc) ^ spread & 0x80 ^ (acc + current) * 707);
            // spread equals current + acc exactly when key is 0. The else branch therefore runs
            // only when key is zero at this step.
            if (current + acc != spread) {
                acc ^= (Integer.reverseBytes(spread) ^ spread) - next * acc;
                mix = next + (acc * next ^ ((acc | next) ^ acc & 0x3cf));
            } else {
                mix = next - ((acc >>> (spread & 0x1f)) + (next ^ ch));
            }
            int rounds = 2;
            do {
                spread += (acc | acc) ^ acc & 0x26;
                acc -= spread - spread - (mix - spread);
            } while (--rounds > 0);
            key = spread ^ ((mix | acc) ^ mix & 0x2c1);

            sb.append(ch);

            // Same split rule as in splitToArray, with a rotation of 19. Because the chunk is
            // closed after the append, every chunk is nonempty.
            if (((Integer.rotateLeft(mix, 19) + key ^ acc) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Returns running totals of packed longs, one per element for up to 32 ints. out[i] is the
     * wrapping long sum of the first i + 1 packed values. Null input gives an empty array.
     */
    public long[] cumulativeLongs(int[] in) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int mix = 484037283;
        int key = bitCount ^ 0x1cd9d2a3;

        int len = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[len];
        long total = 0L;

        for (int i = 0; i < len; i++) {
            int w = in[i];
            int shift = mix & 0x1f;
            // Additive operators bind before ^, so this is (mix - (rotateLeft(key, shift) ^ (mix
            // << shift))) ^ ((acc + acc) - ((key | key) ^ (key & 0x2d7))).
            mix = mix - (Integer.rotateLeft(key, shift) ^ mix << shift) ^ acc + acc - ((key | key) ^ key & 0x2d7);
            acc += acc * key + ((acc | acc) ^ acc & 0x2b4);
            // This is where the input element steers the mixing. The signed comparison of acc -
            // key, after wraparound, against w picks which pair of updates runs.
            if (acc - key < w) {
                key -= key - w;
                mix ^= Integer.highestOneBit(mix) ^ acc;
            } else {
                acc ^= mix >>> (state & 0x1f);
            }
            int spread = key ^ key + mix;
            key = spread ^ ((spread | acc) ^ spread & 0x240);
            int branch = ((key | mix) ^ key & 0x378) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc += (acc | mix) ^ acc & 0x336;
                } else {
                    key = w * mix;
                }
            } else {
                mix ^= Integer.rotateRight(mix, w & 0x1f);
            }
            // The sum term is ((long) hi << 32) ^ (mix & 0xffffffffL): the high word holds the
            // mixed int and the low word holds mix zero-extended. Without the mask, a negative mix
            // would sign-extend and flip all 32 high bits. total then wraps on long overflow.
            total += (long) (Integer.rotateLeft(mix, 1) + key ^ acc) << 32 ^ mix & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Passes x through HashMixer4.scrambleInt, combines the result with state, and finishes with
     * one of two formulas chosen by a wrapped product.
     */
    public int mixViaHelper(int x) {
        // A new helper is built on every call, so nothing is kept between calls on this side.
        int h = new HashMixer4().scrambleInt(x);
        int m1 = state ^ h;
        int key = Integer.reverseBytes(m1) ^ 0x1cd9cfd8;
        int a = ((0x1cd9cfd8 ^ 484036568 + key + (0x1cd9cfd8 ^ m1)) + m1) * 545;
        int result;
        // The multiplication by 741 wraps, so the comparison with 30 is made on the 32-bit
        // product, not the mathematical one.
        if ((h + a) * 741 >= 30) {
            a -= (a | m1) ^ a & 0x2b1;
            result = m1 - (state + m1 - m1 * a);
        } else {
            result = m1 + ((m1 ^ m1) + (m1 + key));
        }
        int total = key + (result + a);
        // Evaluated as (rotateLeft(a, 5) + total) ^ result.
        return Integer.rotateLeft(a, 5) + total ^ result;
    }

    /**
     * Produces min(64, max(0, seedBase)) longs: zero or a negative seedBase gives an empty list,
     * and 100 gives 64. seedBase also seeds key through state ^ seedBase, so it controls both how
     * many values there are and what they are.
     */
    public List<Long> hashLongs(int seedBase) {
        int key = state ^ seedBase;
        int bitCount = Integer.bitCount(key);
        int mix = 484037354;
        int seed = bitCount ^ 0x1cd9d2ea;

        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, seedBase));

        for (int i = 0; i < limit; i++) {
            int rounds = 1;
            while (rounds-- > 0) {
                // Without overflow this holds when mix is negative. Wraparound in seed - mix can
                // reverse it.
                if (seed - mix > seed) {
                    key = (key >>> (seed & 0x1f)) - (key & 0x33d ^ (key | mix));
                } else {
                    mix ^= Integer.reverse(seed);
                }
            }
            int spread = (key + key) * 197 ^ mix;
            int current = state;
            key = spread >>> (current & 0x1f);
            mix = spread - (spread - seed - Integer.rotateLeft(key, current & 0x1f));
            // Packs as elsewhere: the high word is (rotateLeft(mix, 29) + seed) ^ key, and the low
            // word is mix masked to unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(mix, 29) + seed ^ key) << 32 ^ mix & 0xffffffffL));
        }

        return out;
    }

    /**
     * Maps one int to another through state and v, using a fixed sequence of rotates, shifts and
     * wrapped multiplies with no loop over input.
     */
    public int foldInt(int v) {
        int k = state ^ v;
        int m = (0x1cd9d063 ^ Integer.reverse(k)) + (Integer.rotateRight(k, k & 0x1f) - 968073414);
        int rotated = Integer.rotateRight(m, m & 0x1f);
        int n = m - (m >> (rotated & 0x1f) ^ (m ^ k));

        // Compares a wrapped product of k + v with n. Either branch feeds the same two-round loop
        // below.
        if ((k + v) * 225 != n) {
            int next = k + n + Integer.rotateRight(n, v & 0x1f);
            n = next ^ (Integer.reverseBytes(v) ^ next ^ (state + rotated) * 993);
        } else {
            k ^= rotated * n;
        }

        int rounds = 2;
        do {
            if (n - n >= 11) {
                k -= (k | n) ^ k & 0x76;
            } else {
                // rounds is 2 and then 1 inside the body, and it is ORed into k, so the two passes
                // differ.
                k = ((k | rounds) ^ k & 0x3b2) + (n - k);
            }
        } while (--rounds > 0);

        // Parsed as (rotated >> (n & 0x1f)) ^ (k ^ rotateLeft(rotated, 5)). The >> is arithmetic,
        // so a negative rotated fills from the left with ones.
        return rotated >> (n & 0x1f) ^ (k ^ Integer.rotateLeft(rotated, 5));
    }

    /**
     * Spreads up to 64 characters, read from the end of the prefix backwards, over nine bins. Each
     * character adds a weight of 1 to 4 taken from m. Null or empty input returns nine zeros.
     */
    public int[] histogram9(String input) {
        int acc = state;
        int m = 0x1cd9d09a ^ Integer.reverseBytes(acc);

        if (input == null) input = "";
        int len = Math.min(input.length(), 64);

        int[] out = new int[9];

        for (int i = 0; i < len; i++) {
            char ch = input.charAt(len - 1 - i);
            // The rotation amount comes from the character itself. For example 'a' (97) gives 97 &
            // 31 = 1.
            int shift = ch & 0x1f;
            int r = Integer.rotateRight(m, shift) - (state + acc + (m ^ acc));
            // branch is in 0..3. Values 2 and 3 both rotate acc; 1 adjusts r; 0 subtracts r ^ ch
            // from r.
            int branch = (acc ^ r) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc -= Integer.rotateRight(acc, r & 0x1f);
                } else {
                    r += (Integer.reverseBytes(acc) ^ r) + Integer.rotateRight(m, r & 0x1f);
                }
            } else {
                r -= r ^ ch;
            }
            m = r - ch + (acc >> shift);
            // Masking off the sign bit before % 9 keeps the bin index in 0..8.
            out[((Integer.rotateLeft(r, 19) ^ acc ^ m) & 0x7fffffff) % 9] += (m & 3) + 1;
        }

        return out;
    }

    /**
     * Returns up to 32 bytes. k carries over from one position to the next and takes in each byte
     * through fin, so an output byte depends on its own input, on earlier inputs, on mask and on
     * state. Null input gives an empty array.
     */
    public byte[] xorBytes(byte[] in, int mask) {
        int k = mask ^ state;
        int m = 0x1cd9d16e ^ Integer.bitCount(k);

        int len = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = in[i];

            int rounds = 2;
            int product;
            do {
                // b is sign-extended when promoted, so the byte 0x80 multiplies as -128.
                product = m * b;
                k += state * m;
            } while (--rounds > 0);

            int fin = product * m;
            k -= fin >> (fin & 0x1f);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(fin, 29) - m ^ k);
        }

        return out;
    }

    /**
     * Maps v to an int through state. The bit count of state ^ v seeds key, and a two-round loop
     * driven only by state updates b.
     */
    public int mixInt(int v) {
        int a = state ^ v;
        int bitCount = Integer.bitCount(a);
        int b = 484036929;
        int key = bitCount ^ 0x1cd9d141;

        int c = key - ((state + key) * 629 - Integer.rotateRight(a, a & 0x1f));
        int d = a ^ (a + a) * 365;

        for (int i = 0; i < 2; i++) {
            int current = state;
            d = (b + current) * 95;
            b -= Integer.bitCount(current) ^ b;
        }

        // Only the low five bits of v choose the arithmetic shift of b.
        d = (d + v) * 641 - (b >> (v & 0x1f));
        // ^ has the lowest precedence here, so the result is four terms XORed together: (d + d) *
        // 411, (c + c) * 651, rotateLeft(d, 8) and c.
        return (d + d) * 411 ^ (c + c) * 651 ^ Integer.rotateLeft(d, 8) ^ c;
    }

    /**
     * Mixes seed with state through three precomputed steps applied in order to s1.
     */
    public int seedMix(int seed) {
        int[] steps = new int[3];
        int s2 = state ^ seed;
        Integer.bitCount(s2);
        int s3 = Integer.highestOneBit(seed) ^ 0x1cd9d1d6;
        // Evaluated as s3 ^ (s2 + s3).
        int s1 = s3 ^ s2 + s3;
        steps[0] = 484037078 * s1;
        // The shift count is the low five bits of s2 itself, so its top bits can be shifted out.
        steps[1] = s2 << (s2 & 0x1f);
        steps[2] = s2 - seed;
        for (int i = 0; i < 3; i++) {
            s1 -= steps[i] + s2 - (s1 >>> (s1 & 0x1f));
        }
        // Evaluated as s2 ^ s1 ^ (rotateLeft(484037078, 13) + s1).
        return s2 ^ s1 ^ Integer.rotateLeft(484037078, 13) + s1;
    }

    /**
     * Derives two positive longs from a, b and state, finds their greatest common divisor with
     * Euclid's remainder loop, and XORs that divisor with a mixed int.
     */
    public long gcdMix(int a, int b) {
        int x = a ^ b ^ state;
        int y = 484036790 + (((0x1cd9d0b6 | a) ^ 2) - Integer.rotateLeft(Integer.bitCount(x) ^ 0x1cd9d0b6, a & 0x1f));
        int spread = Integer.rotateLeft(x, x & 0x1f) - (x ^ x);

        int yy;
        if (spread * y == x) {
            spread ^= (x + x) * 233 + x * a;
            int current = state;
            yy = y - ((x + current) * 807 + (Integer.reverseBytes(current) ^ spread));
        } else {
            yy = y + (spread + a);
        }

        // Math.abs is applied to the long, so Integer.MIN_VALUE gives 2147483648 instead of a
        // negative value. Adding (x & 0xff) + 1 keeps aa between 1 and 2^31 + 256, so the loop
        // below always sees positive operands.
        long aa = Math.abs((long) a) + (x & 0xff) + 1L;
        // Same construction as aa, using yy's low byte, so bb is also at least 1.
        long bb = Math.abs((long) b) + (yy & 0xff) + 1L;

        // Euclidean remainder loop
        for (;;) {
            long t = aa;
            aa = bb;
            // When the divisor reaches zero, t holds the gcd. Example: aa = 12, bb = 8 gives (8,
            // 4), then (4, 0), and returns 4 XOR the mixed int. That int is x ^ (rotateLeft(yy,
            // 17) + spread), sign-extended to long.
            if (aa == 0L) return t ^ (x ^ Integer.rotateLeft(yy, 17) + spread);
            // The remainder is strictly smaller than aa, so the pair shrinks on each pass and the
            // loop ends.
            bb = t % aa;
        }
    }

    /**
     * Hashes up to the first 64 characters in order into one int. seed ^ state is the starting
     * value, so different seeds give different hashes for the same string. Null is treated as "".
     */
    public int hashStringSeeded(String s, int seed) {
        int a = seed ^ state;
        int reverse = Integer.reverse(a);
        int mix = 484037203;
        int b = reverse ^ 0x1cd9d253;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Parsed as (rotateRight(a, b & 0x1f) + (mix + a) * 715) ^ (a ^ a) ^ ((c * mix) ^
            // rotateLeft(mix, a & 0x1f)). Multiplying by c is where the character enters.
            b = Integer.rotateRight(a, b & 0x1f) + (mix + a) * 715 ^ (a ^ a)
                    ^ (c * mix ^ Integer.rotateLeft(mix, a & 0x1f));

            int rounds = 2;
            do {
                if ((mix ^ b) == 25) {
                    b = (b + mix) * 29;
                } else {
                    b = Integer.highestOneBit(b) ^ mix;
                }
            } while (--rounds > 0);

            for (int i3 = 0; i3 < 3; i3++) {
                // Three additions of b, so mix grows by 3 × b with int wraparound.
                mix += b;
            }
        }

        return Integer.rotateLeft(mix, 1) ^ a ^ b;
    }

    /**
     * Counts items from the first 32 array entries under generated keys. Each key is the trimmed
     * item followed by a hex suffix from the running mix, and the result is a LinkedHashMap
     * ordered by each key's first appearance. Null array gives an empty map.
     */
    public Map<String, Integer> countOccurrences(String[] items) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int mix = 484036957;
        int k = bitCount ^ 0x1cd9d15d;

        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = items[i];
            // A null item contributes 0 to the mixing here. It becomes "" in the key below.
            int h = (s == null) ? 0 : s.hashCode();

            int spread = acc ^ ((acc | acc) ^ acc & 0x37d) + (Integer.bitCount(k) ^ acc);
            int next = mix ^ (Integer.rotateLeft(spread, spread & 0x1f) ^ ((spread | mix) ^ spread & 0x337));
            acc = spread - (spread + h) * 869;
            // branch is in 0..3 and picks one of four ways to update acc, next or k before mix is
            // recomputed.
            int branch = (acc ^ next) & 3;
            int count = 1;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    acc = (Integer.reverseBytes(next) ^ acc) - (acc ^ Integer.reverse(k));
                } else if (branch != 2) {
                    if (branch != 3) {
                        next ^= acc - h;
                    } else {
                        next = acc * acc - (state + k);
                    }
                } else {
                    k >>>= next & 0x1f;
                    delta = acc - next;
                    k -= delta;
                }
            } else {
                delta = Integer.rotateRight(next, acc & 0x1f);
                k -= delta;
            }
            mix = next - ((state + next) * 269 - Integer.rotateLeft(next, k & 0x1f));

            String item = items[i];
            // The suffix is a 5-bit value printed in hex, from "0" to "1f". It depends on every
            // earlier item, so equal items at different positions can be counted under different
            // keys. Different items can also produce one key, such as "a1" with suffix "f" and "a"
            // with suffix "1f", and their counts merge.
            String keyStr = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 12) ^ acc ^ k) & 0x1f);

            Integer cur = freq.get(keyStr);
            if (cur != null) {
                // An existing count is increased by one; otherwise count stays at its initial 1.
                count = 1 + cur.intValue();
            }
            freq.put(keyStr, count);
        }

        return freq;
    }

    /**
     * Emits min(64, max(0, seed)) packed longs. seed ^ state seeds k, and k, m and m2 carry over
     * from one element to the next.
     */
    public List<Long> mixLongs(int seed) {
        int k = seed ^ state;
        int reverse = Integer.reverse(k);
        int m2 = 484036785;
        int m = reverse ^ 0x1cd9d0b1;

        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, seed));

        for (int i = 0; i < limit; i++) {
            int spread = m ^ (m2 + m2) * 875;
            // (m2 + i) * 181 wraps, so which branch is taken depends on the wrapped product and
            // changes with i.
            if ((m2 + i) * 181 >= m2) {
                k += (spread | m2) ^ spread & 0x32a ^ state * spread;
                m2 += k << (spread & 0x1f);
            } else {
                spread ^= spread - k;
            }
            int base = spread - (spread ^ spread);
            int combined = k - (m2 - k - m2 * base);
            int shifted = base + (m2 ^ base);
            m2 -= combined;
            m = shifted + state * combined;
            k = (combined & 0x340 ^ (combined | m2)) + (m + i) * 721;
            // High word is (rotateLeft(m2, 27) - m) ^ k; low word is m2 zero-extended.
            out.add(Long.valueOf((long) (Integer.rotateLeft(m2, 27) - m ^ k) << 32 ^ m2 & 0xffffffffL));
        }

        return out;
    }

    /**
     * Emits min(64, max(0, seed)) packed longs while idx counts down from n - 1 to 0. The idx
     * values feed the mixing and the comparison that chooses b.
     */
    public List<Long> chainLongs(int seed) {
        int a = seed ^ state;
        int reverse = Integer.reverse(a);
        int mix = 484036914;
        int b = reverse ^ 0x1cd9d132;

        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, seed));

        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            int spread = b - (b + b) * 795;
            // branch is in 0..3. Branch 3 shifts a into spread, 2 reduces mix, 1 folds bits of mix
            // into a, and 0 rebuilds a from spread.
            int branch = ((spread | mix) ^ spread & 0x157) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        spread = a << (spread & 0x1f);
                    } else {
                        mix -= spread + spread;
                    }
                } else {
                    a = a ^ Integer.lowestOneBit(mix) ^ (state ^ mix);
                }
            } else {
                a = spread << (a & 0x1f);
            }
            int next = spread - (mix * spread ^ (a + a) * 199);
            int total = a + (Integer.rotateLeft(a, state & 0x1f) + (mix + next) * 505);
            a = total - (mix ^ idx ^ total + total);
            mix -= a >>> (next & 0x1f);
            // Signed comparison of a rotated value with the current idx. Either side sets the b
            // used in the next iteration.
            if (Integer.rotateLeft(a, state & 0x1f) <= idx) {
                int folded = next + ((a ^ idx) - (Integer.highestOneBit(idx) ^ mix));
                b = folded ^ (folded ^ folded);
            } else {
                b = a ^ a;
            }
            // Packs (rotateLeft(mix, 22) ^ a ^ b) into the high word and mix, unsigned, into the
            // low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(mix, 22) ^ a ^ b) << 32 ^ mix & 0xffffffffL));
        }

        return out;
    }

    /**
     * Folds a grid of ints into one packed long. It reads at most 16 rows and 16 columns per row,
     * skips null rows, and lets short rows contribute only their own length. A null or empty grid
     * returns the packing of the starting values.
     */
    public long checksum2d(int[][] grid) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int total = 484037383;
        int seed = reverseBytes ^ 0x1cd9d307;

        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // The same element as row[c]. row.length has already bounded c.
                    int v = grid[r][c];

                    int rounds = 4;
                    // Runs four times before each element is mixed in, changing total and seed
                    // from acc alone.
                    while (rounds-- > 0) {
                        total -= total << (acc & 0x1f);
                        seed = acc - seed;
                    }

                    // & binds before ^, so this subtracts ((total | v) ^ (total & 0xce)) ^
                    // rotateRight(total, seed & 0x1f) from total.
                    int t = total - ((total | v) ^ total & 0xce ^ Integer.rotateRight(total, seed & 0x1f));
                    int shift = t & 0x1f;
                    int next = seed + ((t + t) * 605 + Integer.rotateRight(t, shift));
                    seed = next + Integer.rotateLeft(next, shift) ^ ((acc | acc) ^ acc & 0x122);
                    total = t + ((v | seed) ^ seed & 0xf0);
                }
            }
        }

        // The high word is (rotateLeft(total, 16) - seed) ^ acc and the low word is total
        // unsigned; acc here is still the state value it started with.
        return (long) (Integer.rotateLeft(total, 16) - seed ^ acc) << 32 ^ total & 0xffffffffL;
    }

    /**
     * Returns running totals of packed longs for up to 32 ints, like cumulativeLongs but with
     * another update scheme. out[i] is the wrapping sum of the first i + 1 packed terms.
     */
    public long[] rollingLongs(int[] in) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int m = 484037250;
        int k = reverseBytes ^ 0x1cd9d282;

        int len = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[len];
        long total = 0L;

        for (int i = 0; i < len; i++) {
            int w = in[i];

            int folded = (Integer.highestOneBit(acc) ^ k) - (m >> (k & 0x1f));
            int current = state;
            int spread = m - ((acc | acc) ^ acc & 0x288 ^ acc - current);
            // The only point where the element w enters. It is added into acc through a wrapped
            // multiply by 215.
            acc += (w + spread) * 215 - (acc + current);
            k = spread - current + (acc ^ spread) ^ folded;
            m = spread + (Integer.bitCount(current) ^ spread);

            int rounds = 2;
            do {
                if (k - rounds == k) {
                    acc -= Integer.lowestOneBit(acc) ^ k;
                } else {
                    m ^= (k + m) * 937;
                }
            } while (--rounds > 0);

            // Each term packs (rotateLeft(m, 18) - k) ^ acc over the unsigned m before it is added
            // to the running total.
            total += (long) (Integer.rotateLeft(m, 18) - k ^ acc) << 32 ^ m & 0xffffffffL;
            out[i] = total;
        }

        return out;
    }

    /**
     * Returns the last index among the first 32 positions where the mixed value equals target, or
     * -1 if none matches or the array is null. target also seeds the mix through state ^ target.
     * The scan does not stop at a match, so a later match overwrites an earlier one.
     */
    public int indexOfMatch(int[] nums, int target) {
        int a = state ^ target;
        int reverse = Integer.reverse(a);
        int mix = 484036584;
        int b = reverse ^ 0x1cd9cfe8;

        int len = (nums == null) ? 0 : Math.min(nums.length, 32);
        int out = -1;

        for (int i = 0; i < len; i++) {
            int v = nums[i];

            mix ^= Integer.bitCount(b);
            int rounds = 4;
            // Runs four times. Each pass either resets a from b or folds a and b into mix, decided
            // by a wrapped product of a and state.
            while (rounds-- > 0) {
                int inner = state;
                if (a * inner < mix) {
                    a = b - inner;
                } else {
                    mix ^= b + a - (b - inner);
                }
            }

            int current = state;
            int spread = a + ((a ^ a) + b * current);
            int folded = spread + ((spread ^ b) - (spread >> (current & 0x1f)));
            a = folded ^ folded >>> (current & 0x1f);

            // Compares rotateLeft(mix, 22) ^ a ^ b with target. Assigning instead of returning is
            // what makes the last match win.
            if ((Integer.rotateLeft(mix, 22) ^ a ^ b) == target) out = i;
        }

        return out;
    }

    /**
     * Returns the last index among the first 32 positions whose mixed value equals target, or -1.
     * Here each element v enters k and spread, and target seeds k.
     */
    public int indexOfHash(int[] nums, int target) {
        int k = state ^ target;
        int reverse = Integer.reverse(k);
        int mix = 484037395;
        int m = reverse ^ 0x1cd9d313;

        int len = (nums == null) ? 0 : Math.min(nums.length, 32);
        int out = -1;

        for (int i = 0; i < len; i++) {
            int v = nums[i];

            k ^= m - v - ((state | mix) ^ mix & 0x4e);
            int spread = m & 0xbf ^ (m | mix) ^ (Integer.bitCount(v) ^ k);
            m = spread ^ (mix + mix) * 127 - Integer.rotateRight(spread, k & 0x1f);

            int rounds = 2;
            while (rounds-- > 0) {
                k -= (k + rounds) * 579 ^ state + k;
            }

            mix = m >>> (state & 0x1f);

            // Parsed as (rotateLeft(mix, 28) - m) ^ k == target.
            if ((Integer.rotateLeft(mix, 28) - m ^ k) == target) out = i;
        }

        return out;
    }

    /**
     * Sorts up to 32 ints into at most eight buckets chosen by the running mix. Each bucket holds
     * v ^ k in input order, and only buckets that were used appear. The LinkedHashMap orders
     * buckets by the first element that reached each one.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] nums) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 484036620;
        int k = reverseBytes ^ 0x1cd9d00c;

        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = nums[i];
            // The low five bits of v set the rotation applied to acc, so small values and values
            // differing only above bit 4 rotate alike.
            int sh = v & 0x1f;

            int rotated = Integer.rotateRight(acc, sh);
            int current = state;
            int spread = mix ^ rotated + ((acc | current) ^ acc & 0xac);
            k += k >> sh ^ current * k;

            // Used by the do-while further down, which runs three times with shifts of 3, 2 and
            // then 1.
            int outerRounds = 3;
            int rounds = 3;
            while (rounds-- > 0) {
                if ((k ^ rounds) <= k) {
                    k = (k ^ Integer.reverseBytes(spread)) - (spread >>> (acc & 0x1f));
                } else {
                    k ^= acc - k + (acc + acc);
                }
            }

            mix = spread - (Integer.lowestOneBit(state) ^ k ^ Integer.rotateLeft(spread, k & 0x1f));
            do {
                mix += Integer.reverse(mix) ^ acc;
                acc ^= acc >> (outerRounds & 0x1f);
            } while (--outerRounds > 0);

            // Clearing the sign bit before % 8 keeps the bucket id in 0..7.
            int b = ((Integer.rotateLeft(mix, 20) - k ^ acc) & 0x7fffffff) % 8;
            List<Integer> list = out.get(b);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(b, list);
            }
            // Stores v XORed with the k after this step's updates, not the original v.
            list.add(Integer.valueOf(v ^ k));
        }

        return out;
    }

    /**
     * Copies each entry into a new LinkedHashMap under prefix + key + a hex suffix. The suffix
     * comes from a mix of the key's hashCode and state that runs across entries. Because the mix
     * runs over the entries, the output depends on the input map's iteration order. Null map gives
     * an empty map, and a null prefix counts as "".
     */
    public Map<String, String> prefixKeys(Map<String, String> m, String prefix) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int mix = 484036556;
        int k = reverse ^ 0x1cd9cfcc;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> entry : m.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode below is safe, and a null
            // value likewise becomes "null" in the output.
            String key = String.valueOf(entry.getKey());
            int kh = key.hashCode();

            int r = Integer.rotateLeft(k, state & 0x1f);
            // branch is in 0..3. Branch 3 changes r, branch 1 changes acc, and branches 2 and 0
            // leave both unchanged.
            int branch = (mix ^ acc) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        r -= mix ^ Integer.reverse(state);
                    }
                } else {
                    acc ^= (mix + acc) * 33;
                }
            } else {
                Integer.rotateRight(mix, r & 0x1f);
            }

            int product = acc * kh;
            mix = product - (acc ^ product);
            acc = Integer.lowestOneBit(state) ^ mix ^ r - kh;
            k = r ^ r - state;

            // Integer.toHexString prints the int as unsigned hex with no leading zeros, from 1 to
            // 8 characters. If two entries produce one key, the later value replaces the earlier
            // one and keeps the first entry's position.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 12) + k ^ acc), String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Splits the reversed first 64 characters into chunks. A chunk is closed when bits 1 and 2 of
     * a mixed value are both zero. Joining the pieces gives the reversed prefix; null or empty
     * input gives an empty list.
     */
    public List<String> splitOnMask(String input) {
        int acc = state;
        int k = 0x1cd9d0f6 ^ Integer.bitCount(acc);
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = input.charAt(len - 1 - i);
            int sh = k & 0x1f;

            Integer.rotateLeft(acc, sh);
            int r = k * acc;
            Integer.rotateLeft(r, sh);
            Integer.rotateRight(acc, ch & 0x1f);
            int s = r * r;

            // Four rounds of k ^= k * k, wrapping, before s is added in.
            for (int j = 0; j < 4; j++) k ^= k * k;
            k += s;

            cur.append(ch);

            // Masking with 6 tests bits 1 and 2 only; bit 0 has no effect on where chunks end.
            if (((Integer.rotateLeft(r, 18) - k ^ acc) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Spreads up to 64 characters, read backwards from the end of the prefix, over thirteen bins,
     * each adding 1 to 4. Null or empty input returns thirteen zeros.
     */
    public int[] histogram13(String input) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int mix = 484037064;
        int k = bitCount ^ 0x1cd9d1c8;

        if (input == null) input = "";
        int n = Math.min(input.length(), 64);

        int[] bins = new int[13];

        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);

            int t = mix - ((acc | mix) ^ acc & 0x2c9);
            int u = acc - c;
            k ^= (acc >> (c & 0x1f)) - u;
            // t * k wraps before the signed comparison with acc.
            if (t * k < acc) {
                k ^= (acc | c) ^ acc & 0x1f2;
                acc -= (state + t) * 25;
            } else {
                t += state + acc ^ u;
            }
            acc -= (c ^ acc) - t * k;
            int rotated = t + Integer.rotateLeft(t, k & 0x1f);
            mix = rotated - (acc - rotated);

            for (int j = 0; j < 2; j++) {
                int current = state;
                // Each of the two passes sets mix from the current k and then grows k, so the mix
                // left at the end reflects k after the first pass.
                mix = k + current;
                k += current + k;
            }

            // The sign bit is cleared before % 13, keeping the bin in 0..12; (k & 3) + 1 is the
            // weight.
            bins[((Integer.rotateLeft(mix, 10) + k ^ acc) & 0x7fffffff) % 13] += (k & 3) + 1;
        }

        return bins;
    }

    /**
     * Same contract as prefixKeys with a different suffix mix: new LinkedHashMap, keys prefix +
     * String.valueOf(key) + hex suffix, values passed through String.valueOf. Empty result for a
     * null map, and a later colliding key overwrites. The suffix does not use the key text, only
     * how many entries came before.
     */
    public Map<String, String> prefixHexKeys(Map<String, String> m, String prefix) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int mix = 484037352;
        int k = reverse ^ 0x1cd9d2e8;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());

            int diff = mix - acc;
            // Wrapped signed comparison; when true, k grows by state + k plus an unsigned shift of
            // itself.
            if (k - mix < diff) {
                k += state + k + (k >>> (k & 0x1f));
            }
            acc = diff - diff * diff;

            int rounds = 4;
            while (rounds-- > 0) {
                Integer.rotateLeft(k, state & 0x1f);
            }

            int current = state;
            mix = k - current;
            int pm = ((acc | mix) ^ acc & 0x37c) + (k ^ acc);
            k = pm - (((acc | current) ^ acc & 0x25c) - (mix - pm));

            // Parsed as rotateLeft(mix, 14) ^ acc ^ k, printed as unsigned hex.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 14) ^ acc ^ k), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Emits min(64, max(0, seed)) packed longs from k = state ^ seed. k, m and mix carry over
     * between iterations.
     */
    public List<Long> pairLongs(int seed) {
        int k = state ^ seed;
        int bitCount = Integer.bitCount(k);
        int mix = 484036556;
        int m = bitCount ^ 0x1cd9cfcc;

        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, seed));

        for (int i = 0; i < limit; i++) {
            int rounds = 3;
            // branch is in 0..3. Branches 2 and 3 rotate mix into m, branch 1 leaves m as it is,
            // and branch 0 resets m from k.
            int branch = (mix ^ m) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    m -= Integer.rotateRight(mix, m & 0x1f);
                }
            } else {
                m = k + k + (mix - mix);
            }

            int product = k * m;
            while (rounds-- > 0) {
                // rounds takes the values 2, 1 and 0 inside the loop and is compared with a
                // rotation of m.
                if (Integer.rotateLeft(m, m & 0x1f) == rounds) {
                    k += product - product + (Integer.reverseBytes(m) ^ product);
                } else {
                    k ^= m - k - (product - k);
                }
            }

            m = ((m | product) ^ product & 0x2af) + (product + k) * 419;
            mix = product ^ (Integer.reverse(state) ^ product);

            // High word is (rotateLeft(mix, 9) + m) ^ k; low word is mix unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(mix, 9) + m ^ k) << 32 ^ mix & 0xffffffffL));
        }

        return out;
    }

    /**
     * Builds up to 32 mixed ints, one per input position, and returns them sorted ascending, or
     * descending when the flag is set. After sorting, out[i] no longer lines up with nums[i]. Null
     * input gives an empty array.
     */
    public int[] sortedMix(int[] nums, boolean descending) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int mix = 484036545;
        int k = bitCount ^ 0x1cd9cfc1;

        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = nums[i];

            int branch = k - k & 3;
            int rotated;
            if (branch != 0) {
                if (branch == 1) {
                    k -= Integer.rotateLeft(acc, v & 0x1f) - ((state | acc) ^ acc & 0x19c);
                } else if (branch == 2) {
                    k += k * acc;
                } else {
                    rotated = Integer.rotateRight(acc, acc & 0x1f);
                    acc += rotated;
                }
            } else {
                rotated = (k | v) ^ k & 0x32c ^ k - acc;
                acc += rotated;
            }

            int spread = mix ^ acc * v + (state + mix);
            int next = spread - ((Integer.highestOneBit(k) ^ spread) - (Integer.bitCount(k) ^ spread));
            int folded = next - (acc - v ^ (next + acc) * 929);
            mix = folded - (folded + k ^ ((acc | k) ^ acc & 0x2e5));
            // The value stored for position i, before the sort reorders it.
            out[i] = Integer.rotateLeft(mix, 7) ^ acc ^ k;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            // Selection sort: each pass finds the smallest (or largest) of out[i..n-1] and swaps
            // it into i. Example ascending: {3, 1, 2} becomes {1, 3, 2} and then {1, 2, 3}. The
            // quadratic cost is bounded by n ≤ 32.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The comparison is strict, so on ties the earliest candidate stays as best.
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int t = out[i]; out[i] = out[best]; out[best] = t;
        }

        return out;
    }

    /**
     * Returns up to 32 bytes built from m, mix and k. k is seeded from seed ^ state, and all three
     * carry over from byte to byte. Null input gives an empty array.
     */
    public byte[] mixBytes(byte[] in, int seed) {
        int k = seed ^ state;
        int reverseBytes = Integer.reverseBytes(k);
        int mix = 484036631;
        int m = reverseBytes ^ 0x1cd9d017;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = in[i];

            for (int q = 0; q < 4; q++) {
                // Parsed as (k >> (m & 0x1f)) == m, an arithmetic shift, tested four times per
                // byte with q from 0 to 3.
                if (k >> (m & 0x1f) == m) {
                    m += (k | k) ^ k & 0x100 ^ ((m | k) ^ m & 0x32b);
                } else {
                    k += (mix ^ q) + Integer.rotateRight(mix, state & 0x1f);
                }
            }

            int current = state;
            int sum = m + (m + current);
            mix *= sum;
            m = sum ^ (Integer.bitCount(current) ^ mix) + (k ^ sum);

            // Keeps the low 8 bits of (rotateLeft(mix, 19) + m) ^ k.
            out[i] = (byte) (Integer.rotateLeft(mix, 19) + m ^ k);
        }

        return out;
    }

    /**
     * Computes up to 32 mixed ints, each using its input value and the running state, then
     * selection-sorts them ascending or descending. Null input gives an empty array.
     */
    public int[] selectionSortedValues(int[] values, boolean descending) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int mix = 484037126;
        int key = reverse ^ 0x1cd9d206;

        int length = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];

        for (int index = 0; index < length; index++) {
            int value = values[index];
            int shifted = key - (mix >> (key & 0x1f));
            key = Integer.reverseBytes(shifted - (acc - state + (shifted - acc))) ^ acc;
            for (int round = 0; round < 3; round++) {
                // Wrapped sum compared with round (0, 1, 2). The value enters acc through the
                // multiply by 453.
                if (mix + acc >= round) {
                    acc ^= Integer.reverse(acc) ^ mix ^ (mix + value) * 453;
                } else {
                    mix -= mix >> (state & 0x1f);
                }
            }
            acc -= (value + mix) * 245 + (key + mix) * 169;
            out[index] = Integer.rotateLeft(mix, 24) ^ acc ^ key;
        }

        // selection sort
        for (int start = 0; start < length; start++) {
            // Same selection sort as in sortedMix. The strict comparison keeps the first of equal
            // values as best.
            int best = start;
            for (int candidate = start + 1; candidate < length; candidate++) {
                if (descending ? out[candidate] > out[best] : out[candidate] < out[best]) best = candidate;
            }
            int swap = out[start]; out[start] = out[best]; out[best] = swap;
        }

        return out;
    }

    /**
     * Returns running wrapping sums of packed longs for up to 32 ints. out[i] holds the total of
     * the first i + 1 terms.
     */
    public long[] runningSums(int[] values) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int mix = 484037087;
        int key = reverse ^ 0x1cd9d1df;

        int length = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[length];
        long total = 0L;

        for (int index = 0; index < length; index++) {
            int value = values[index];
            int sum = key + value;
            // Parsed as mix ^ (sum - (acc + value) * 691).
            int spread = mix ^ sum - (acc + value) * 691;
            int next = spread - (Integer.lowestOneBit(state) ^ spread);
            mix = (Integer.highestOneBit(key) ^ acc) + next * key;
            // branch is in 0..3. Branch 3 rotates key, 2 shifts key into mix, 1 folds into acc,
            // and 0 subtracts from key using value.
            int branch = (Integer.highestOneBit(acc) ^ key) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        key -= Integer.rotateRight(key, state & 0x1f);
                    } else {
                        mix += key >> (state & 0x1f);
                    }
                } else {
                    acc ^= mix - value ^ ((acc | key) ^ acc & 0xa2);
                }
            } else {
                key -= value * mix - sum;
            }
            key -= (mix + acc) * 29;
            total += (long) (Integer.rotateLeft(mix, 4) ^ acc ^ key) << 32 ^ mix & 0xffffffffL;
            out[index] = total;
        }

        return out;
    }

    /**
     * Same shape as runningSums, but each packed term is subtracted. out[i] is the negated
     * wrapping sum of the first i + 1 terms, so a single term t gives out[0] = -t.
     */
    public long[] runningDifferences(int[] values) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int mix = 484036786;
        int key = reverse ^ 0x1cd9d0b2;

        int length = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[length];
        long total = 0L;

        for (int index = 0; index < length; index++) {
            int value = values[index];
            Integer.rotateLeft(key, acc & 0x1f);
            int rotated = Integer.rotateLeft(acc, mix & 0x1f);
            // Parsed as value ^ acc ^ (acc + rotated); this is where each element enters.
            int spread = value ^ acc ^ acc + rotated;
            int next = spread - (((acc | spread) ^ acc & 0x384) - (Integer.lowestOneBit(acc) ^ acc));
            key = rotated ^ (Integer.reverse(rotated) ^ rotated);
            mix = next - (key - next);
            total -= (long) (Integer.rotateLeft(mix, 31) + key ^ acc) << 32 ^ mix & 0xffffffffL;
            out[index] = total;
        }

        return out;
    }

    /**
     * Maps one int to another through state. Two formulas are chosen depending on whether key is
     * zero, then two rounds adjust mix or key.
     */
    public int twistInt(int value) {
        int mixed = value ^ state;
        int key = Integer.reverseBytes(mixed) ^ 0x1cd9d245;
        int mix = 484037189 - ((mixed | key) ^ mixed & 0x26b);
        int shift = mix & 0x1f;
        int spread = mixed ^ (mixed >> shift) - (key >> shift);
        int next;
        // mix - key differs from mix exactly when key is not 0, so the else formula runs only for
        // a zero key.
        if (mix - key != mix) {
            key ^= (key | spread) ^ key & 0x1fe ^ key - spread;
            next = spread ^ (state + key) * 223 + spread * spread;
        } else {
            next = spread + ((spread | mix) ^ spread & 0xb0);
        }
        int total = next + ((mix + key) * 519 - (mix - state));
        int rounds = 2;
        while (rounds-- > 0) {
            if (Integer.rotateRight(key, total & 0x1f) >= key) {
                mix = total ^ total;
            } else {
                key += total >>> (key & 0x1f) ^ total + rounds;
            }
        }
        // Parsed as (total - ((bitCount(total) ^ key) - (state ^ key))) ^ (rotateLeft(mix, 24) -
        // key).
        return total - ((Integer.bitCount(total) ^ key) - (state ^ key)) ^ Integer.rotateLeft(mix, 24) - key;
    }

    /**
     * Maps up to 32 ints to new ints in the same order, with acc, mix and key carried between
     * positions. The element value enters only in the first branch of the shift test. Null gives
     * an empty array.
     */
    public int[] transformInts(int[] values) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int mix = 484037417;
        int key = reverse ^ 0x1cd9d329;

        int length = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];

        for (int index = 0; index < length; index++) {
            int value = values[index];
            int current = state;
            acc -= (key + current) * 345 ^ key >> (key & 0x1f);
            int spread = key + (acc >>> (mix & 0x1f));
            int next = mix - (mix - mix ^ (acc + acc) * 175);
            mix = ((next | acc) ^ next & 0x39c) + (next & 0x165 ^ (next | spread));
            // spread << (mix & 0x1f) can overflow into the sign bit, which changes how the signed
            // comparison turns out.
            if (spread << (mix & 0x1f) <= mix) {
                mix -= ((acc | spread) ^ acc & 0x3d7) + (acc - spread);
                spread ^= mix - value;
            } else {
                acc = (spread ^ current) - (spread >>> (spread & 0x1f));
            }
            key = spread + ((acc | mix) ^ acc & 0x2a7);
            // Parsed as (rotateLeft(mix, 29) - key) ^ acc.
            out[index] = Integer.rotateLeft(mix, 29) - key ^ acc;
        }

        return out;
    }

    /**
     * Hashes up to the first 64 characters in order into one int, seeded with seed ^ state. An
     * empty or null input returns the starting values combined as rotateLeft(mix, 3) - spread,
     * XORed with key.
     */
    public int hashStringRounds(String input, int seed) {
        int key = seed ^ state;
        int bitCount = Integer.bitCount(key);
        int mix = 484036671;
        int spread = bitCount ^ 0x1cd9d03f;

        if (input == null) input = "";
        int length = Math.min(input.length(), 64);

        int index = 0;
        while (index < length) {
            char ch = input.charAt(index);
            int folded = state ^ key ^ ((key | ch) ^ key & 0x20d);
            int next = folded - (ch + folded) * 259;
            mix = key * key ^ (Integer.bitCount(key) ^ key);
            int rotated;
            // Parsed as ((mix | key) ^ (mix & 0x315)) != 12. Only when it equals 12 does key stay
            // unchanged for this character.
            if (((mix | key) ^ mix & 0x315) != 12) {
                key ^= mix >> (next & 0x1f);
                rotated = Integer.rotateRight(next, mix & 0x1f);
            } else {
                rotated = key + mix;
            }
            index++;
            spread = next - rotated;
        }

        return Integer.rotateLeft(mix, 3) - spread ^ key;
    }

    /**
     * Returns up to 32 bytes. key, mix and spread carry over from byte to byte, starting from seed
     * ^ state. Null input gives an empty array.
     */
    public byte[] scrambleBytes(byte[] data, int seed) {
        int key = seed ^ state;
        int reverseBytes = Integer.reverseBytes(key);
        int mix = 484037458;
        int spread = reverseBytes ^ 0x1cd9d352;

        int length = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[length];

        for (int index = 0; index < length; index++) {
            byte value = data[index];
            int folded = key ^ mix - value - (mix + key) * 955;
            int next = folded + (folded - spread);
            int current = state;
            // Parsed as (mix + current) & 3, giving branch 0..3.
            int branch = mix + current & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch != 2) {
                        mix = mix * value ^ spread >>> (current & 0x1f);
                    } else {
                        delta = mix << (mix & 0x1f);
                        mix -= delta;
                    }
                } else {
                    delta = mix * value;
                    mix -= delta;
                }
            } else {
                int doubled = spread + spread;
                spread += doubled - doubled;
            }
            mix = mix * next + Integer.rotateRight(spread, spread & 0x1f);
            key = next ^ Integer.rotateRight(mix, state & 0x1f) - (spread >>> (state & 0x1f));
            int rounds = 4;
            // Runs four times. Each pass sets spread from mix rotated by the byte's low five bits
            // and XORs reverse(mix) ^ mix into key.
            do {
                spread = Integer.rotateRight(mix, value & 0x1f);
                key ^= Integer.reverse(mix) ^ mix;
            } while (--rounds > 0);
            // Keeps the low 8 bits of (rotateLeft(mix, 7) + spread) ^ key.
            out[index] = (byte) (Integer.rotateLeft(mix, 7) + spread ^ key);
        }

        return out;
    }

    /**
     * Returns the last index among the first 32 positions whose mixed value equals target, or -1.
     * target seeds key through the bit count of state ^ target.
     */
    public int indexOfBitMatch(int[] values, int target) {
        int bitCount = Integer.bitCount(state ^ target);
        int mix = 484036790;
        int key = bitCount ^ 0x1cd9d0b6;

        int length = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int index = 0; index < length; index++) {
            int value = values[index];
            mix += key + mix - ((state | mix) ^ mix & 0x282);
            for (int round = 0; round < 3; round++) {
                Integer.rotateRight(mix, mix & 0x1f);
                key ^= mix << (state & 0x1f) ^ Integer.rotateLeft(mix, key & 0x1f);
            }
            key += state + mix ^ (Integer.highestOneBit(key) ^ mix);
            // A match is recorded and scanning continues, so the highest matching index is
            // returned.
            if ((Integer.highestOneBit(key) ^ key ^ Integer.rotateLeft(mix, 6) ^ key) == target) {
                found = index;
            }
        }

        return found;
    }

    /**
     * Same contract as prefixKeys, walking the entries with an explicit iterator. The suffix mixes
     * each key's hashCode with state through three staged products. The result depends on
     * iteration order, and a later colliding key overwrites an earlier one.
     */
    public Map<String, String> prefixKeysByHash(Map<String, String> entries, String prefix) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int mix = 484036660;
        int key = bitCount ^ 0x1cd9d034;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (entries == null) return out;
        if (prefix == null) prefix = "";

        Iterator<Map.Entry<String, String>> iterator = entries.entrySet().iterator();
        while (iterator.hasNext()) {
            int[] steps = new int[3];
            Map.Entry<String, String> entry = iterator.next();
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            int seeded = mix ^ hashCode;
            int spread = key ^ (Integer.highestOneBit(key) ^ key) + seeded;
            steps[0] = state * spread;
            steps[1] = mix + acc;
            steps[2] = (spread + hashCode) * 61;
            // Each round assigns spread from one step and the previous spread, so steps[0], [1]
            // and [2] are applied in order.
            for (int round = 0; round < 3; round++) {
                spread = steps[round] * mix - (spread + acc) * 97;
            }
            // Parsed as (mix >> (acc & 0x1f)) & 3, an arithmetic shift, giving branch 0..3.
            int branch = mix >> (acc & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc ^= (spread + spread) * 479;
                    } else {
                        mix ^= seeded;
                    }
                } else {
                    acc -= (acc + acc) * 15 ^ (mix + mix) * 635;
                }
            } else {
                spread ^= acc * spread ^ mix * hashCode;
            }
            mix = (mix + acc) * 11;
            acc = acc + (acc * hashCode + (Integer.highestOneBit(state) ^ acc)) ^ (hashCode ^ spread);
            key = spread - (spread + mix) * 467;
            // The suffix is rotateLeft(mix, 26) + key, XORed with acc, printed as unsigned hex.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(mix, 26) + key ^ acc), String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Combines two ints and state into one int. The two-round loop either folds first's low five
     * bits into mix or replaces total with mixed * mix.
     */
    public int combineInts(int first, int second) {
        int mixed = second ^ first ^ state;
        int key = Integer.reverseBytes(mixed) ^ 0x1cd9d342;
        int spread = key - key * 484037442;
        int mix = 484037442 + (spread ^ 0x1cd9d342);
        int total = spread + (mixed * first + (Integer.bitCount(spread) ^ mix));
        int rounds = 2;
        while (rounds-- > 0) {
            // Without overflow, mix - mixed > mix holds when mixed is negative; wraparound can
            // reverse it.
            if (mix - mixed > mix) {
                mix ^= mixed >>> (first & 0x1f);
            } else {
                total = mixed * mix;
            }
        }
        return Integer.rotateLeft(mix, 5) + total ^ mixed;
    }

    /**
     * Puts up to 32 ints into at most twelve buckets. Each bucket holds value ^ key in input
     * order. The TreeMap returns bucket ids in ascending order, not in order of first appearance,
     * and only buckets that were used appear.
     */
    public Map<Integer, List<Integer>> bucketByHashSorted(int[] values) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 484036778;
        int key = reverseBytes ^ 0x1cd9d0aa;

        int length = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

        for (int index = 0; index < length; index++) {
            int value = values[index];
            // Parsed as (acc + value) & 3. acc never changes in this method, so the branch follows
            // value and the starting state.
            int branch = acc + value & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        // Here branch is 3, so the conditional gives mix - key and mix ends up
                        // equal to key.
                        mix -= branch != 3 ? (state | mix) ^ mix & 0xbe : mix - key;
                    } else {
                        key = acc * value;
                    }
                } else {
                    key = Integer.bitCount(mix) ^ mix;
                }
            } else {
                int shift = value & 0x1f;
                int rotated = Integer.rotateLeft(mix, shift);
                mix ^= Integer.rotateRight(acc, shift) ^ rotated;
            }
            int spread = key ^ (mix * value ^ (state ^ mix));
            key = spread ^ spread >> (mix & 0x1f);
            mix = mix ^ (key - acc ^ (mix + mix) * 921) ^ value;
            // The sign bit is cleared before % 12, keeping the bucket id in 0..11.
            int bucket = ((Integer.rotateLeft(mix, 7) + key ^ acc) & 0x7fffffff) % 12;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ key));
        }

        return buckets;
    }

    /**
     * Computes up to 32 mixed ints and returns them insertion-sorted ascending, or descending when
     * the flag is set. Null input gives an empty array.
     */
    public int[] insertionSortedMix(int[] values, boolean descending) {
        int acc = state;
        Integer.reverseBytes(acc);
        int length = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        int mix = 484036503;

        for (int index = 0; index < length; index++) {
            int value = values[index];
            int rotated = Integer.rotateRight(mix, acc & 0x1f);
            int rounds = 3;
            while (rounds-- > 0) {
                if (rotated - rotated == 26) {
                    mix += Integer.rotateRight(acc, mix & 0x1f);
                } else {
                    mix ^= ((rotated | mix) ^ rotated & 0x9e) - (acc - mix);
                }
            }
            int spread = rotated + mix * value;
            acc -= (spread ^ acc) - (value ^ spread);
            // & binds before ^, so the middle term is (spread & 0x2fe) ^ (state | spread).
            out[index] = acc ^ mix ^ (spread & 0x2fe ^ (state | spread)) ^ (Integer.rotateLeft(mix, 29) ^ acc);
        }

        // insertion sort
        for (int index = 1; index < length; index++) {
            int current = out[index];
            int position;
            // Shifts larger (or, when descending, smaller) elements right until current fits.
            // Example ascending: {1, 3, 2} with current 2 moves 3 to index 2 and puts 2 at index
            // 1. Equal values are never passed, so their order stays the same.
            for (position = index - 1; position >= 0 && (descending ? out[position] < current : out[position] > current); position--) {
                out[position + 1] = out[position];
            }
            out[position + 1] = current;
        }

        return out;
    }

    /**
     * Spreads up to the first 64 characters, read forwards, over eleven bins, adding a weight of 1
     * to 4 per character. Null or empty input returns eleven zeros.
     */
    public int[] histogram11(String input) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 484037129;
        int key = reverseBytes ^ 0x1cd9d209;

        if (input == null) input = "";
        int length = Math.min(input.length(), 64);
        int[] counts = new int[11];

        for (int index = 0; index < length; index++) {
            char ch = input.charAt(index);
            int spread = key - ((acc | ch) ^ acc & 0x108 ^ (state + key) * 875);
            Integer.lowestOneBit(ch);
            for (int round = 0; round < 4; round++) {
                // Each of the four rounds doubles mix and adds spread, with wraparound.
                mix += spread + mix;
            }
            // The two XORs with mix cancel, leaving the lowest set bit of ch: 'a' (97) gives 1,
            // 'b' (98) gives 2, and char 0 gives 0.
            int lowest = mix ^ (Integer.lowestOneBit(ch) ^ mix);
            key = spread + ((acc + mix) * 167 + (mix + mix) * 269) ^ Integer.rotateRight(acc, lowest & 0x1f);
            mix = ((key | ch) ^ key & 0x24f) - (lowest + ch) * 741;
            // The sign bit is cleared before % 11, so the bin is in 0..10; (key & 3) + 1 is the
            // weight.
            counts[((Integer.rotateLeft(mix, 18) + key ^ acc) & 0x7fffffff) % 11] += (key & 3) + 1;
        }

        return counts;
    }

    /**
     * Loops once for each of up to 32 positions, visiting them from the last to the first, and
     * returns a long packing mix, key and acc. With null or empty input the loop is skipped, and
     * the packing uses the starting values, with acc equal to state.
     */
    public long foldLongs(long[] values) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int mix = 484037293;
        int key = reverse ^ 0x1cd9d2ad;

        int length = (values == null) ? 0 : Math.min(values.length, 32);

        for (int index = 0; index < length; index++) {
            long value = values[length - 1 - index];
            int[] steps = new int[4];
            int folded = (mix | mix) ^ mix & 0x168;
            mix = folded ^ (state + folded ^ (Integer.reverseBytes(key) ^ key));
            int current = state;
            // Parsed as (mix ^ current) + (mix >> (mix & 0x1f)), an arithmetic shift by mix's own
            // low five bits.
            int spread = (mix ^ current) + (mix >> (mix & 0x1f));
            steps[0] = mix * current;
            steps[1] = Integer.reverse(current) ^ spread;
            steps[2] = spread * mix;
            steps[3] = Integer.rotateRight(key, state & 0x1f);
            for (int round = 0; round < 4; round++) {
                int step = steps[round];
                mix += (spread + step) * 891 + (spread - step);
            }
            // spread ^ spread is 0, so acc becomes spread.
            acc = spread - (spread ^ spread);
            int rounds = 3;
            while (rounds-- > 0) {
                int latest = state;
                if ((key + latest) * 491 == 10) {
                    key -= key * mix - (Integer.highestOneBit(latest) ^ key);
                } else {
                    mix += (mix + mix) * 955;
                }
            }
            // key becomes key × (key + 1), wrapping at 32 bits.
            key += key * key;
        }

        // High word is (rotateLeft(mix, 6) + key) ^ acc; low word is mix zero-extended by the
        // mask.
        return (long) (Integer.rotateLeft(mix, 6) + key ^ acc) << 32 ^ mix & 0xffffffffL;
    }
}
