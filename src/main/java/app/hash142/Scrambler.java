/*
 * Deterministic integer mixers that turn ints, longs, bytes, doubles, strings, string arrays and
 * an int matrix into hashed, scrambled, scaled, bucketed, counted, split or sorted results. Each
 * method starts from fixed constants combined with the public state field, and some also fold in
 * seed arguments. It then walks a clamped prefix of its input (32 elements, 64 chars, 16 by 16
 * cells, or up to 64 generated values), carrying acc, mix, keyed or rolling locals from one step
 * to the next. Every method reads state and none assigns it, so calls do not depend on one another
 * or on their order, and results change only when a caller assigns state. Null arrays and strings
 * count as empty, and int and long arithmetic wraps silently on overflow.
 */
package app.hash142;

import app.mixing.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing and scrambling primitives. Every operation is keyed
 * by {@link #state}; none of them modifies it.
 */
public final class Scrambler {

    /** State mixed into every operation. */
    public int state = 185815;

    /** Constant set at construction. */
    public final long key;

    /**
     * Only key is set here; state keeps its field initializer, so every fresh instance starts from
     * the same state value.
     */
    public Scrambler() {
        this.key = 799987670L;
    }

    /**
     * Mixes a single int, first passing it through {@link IntMixer}.
     */
    public int mixInt(int seed) {
        // The IntMixer result feeds both keyed and the case-1 arm below, so any change in that
        // mixer changes every result of this method.
        int external = new IntMixer().mix(seed);
        int keyed = this.state ^ external;
        int t = Integer.reverseBytes(keyed) ^ 0x2faed953;
        int rolling = this.state;
        // acc is 2t + state, computed with int wraparound.
        int acc = t + (t + rolling);
        // Subtraction binds tighter than &, so this is (799988051 - keyed) & 3, a value from 0 to
        // 3; case 0 folds acc into keyed, case 1 adds a term from external, and cases 2 and 3
        // share the last arm.
        int branch = 799988051 - keyed & 3;
        if (branch != 0) {
            if (branch != 1) {
                acc -= (799988051 + acc) * 831;
            } else {
                acc += (799988051 + external) * 859;
            }
        } else {
            keyed ^= acc - 799988051;
        }
        Integer.rotateRight(799988051, rolling & 0x1f);
        Integer.rotateRight(acc, acc & 0x1f);
        for (int round = 0; round < 3; round++) {
            acc ^= (keyed + keyed) * 277 - (keyed + 799988051);
        }
        int u = acc - (acc ^ keyed);
        int v = u - Integer.rotateRight(u, external & 0x1f);
        // keyed as possibly changed by the case-0 arm reaches the result directly through the xor,
        // so the branch taken affects the output twice.
        return Integer.rotateLeft(799988051, 23) ^ keyed ^ v;
    }

    /**
     * Maps up to 32 ints to a running sequence of longs.
     */
    public long[] mixIntsToLongs(int[] input) {
        int rolling = this.state;
        int reverseBytes = Integer.reverseBytes(rolling);
        int acc = 799988644;
        int mix = reverseBytes ^ 0x2faedba4;
        // A null array yields an empty result, and longer arrays are truncated; an input of 40
        // ints gives 32 longs and only the first 32 inputs are read.
        int count = input == null ? 0 : Math.min(input.length, 32);
        long[] result = new long[count];
        // total is a running accumulator, so result[i] holds the sum of the negated terms for
        // elements 0..i; changing one input changes its slot and every later slot.
        long total = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = input[idx];
            int t;
            if (acc - mix != rolling) {
                t = mix + (rolling >>> (mix & 0x1f));
                acc = acc + acc - (acc + rolling);
            } else {
                t = mix - ((Integer.bitCount(acc) ^ mix) + (acc + value));
            }
            mix = t + (acc - rolling);
            rolling -= Integer.lowestOneBit(rolling) ^ mix;
            acc += Integer.rotateLeft(acc, value & 0x1f);
            int rounds = 2;
            // The do-while runs its body exactly twice per element, with rounds 2 and then 1.
            do {
                // & binds tighter than ^, so the test is (mix | rounds) ^ (mix & 0x2e9); small
                // results keep accumulating into mix, otherwise mix is reset to acc + rolling.
                if (((mix | rounds) ^ mix & 0x2e9) <= 7) {
                    mix += Integer.reverse(acc) ^ mix;
                } else {
                    mix = acc + rolling;
                }
            } while (--rounds > 0);
            // Shift binds tighter than ^, so the high word comes from the rotated mix of acc, mix
            // and rolling, while acc & 0xffffffffL supplies the low word unsigned; acc = -1 adds
            // 0x00000000ffffffff instead of sign-extending across the high word. The subtraction
            // wraps in long arithmetic.
            total -= (long) (Integer.rotateLeft(acc, 28) + mix ^ rolling) << 32 ^ acc & 0xffffffffL;
            result[idx] = total;
        }
        return result;
    }

    /**
     * Scrambles up to 32 bytes of a payload with a seed.
     */
    public byte[] scrambleBytesC(byte[] payload, int seed) {
        // seed and state are combined once here, though state reappears inside the loop.
        int keyed = seed ^ state;
        int reverse = Integer.reverse(keyed);
        int acc = 799988161;
        int mix = reverse ^ 0x2faed9c1;
        int count = payload == null ? 0 : Math.min(payload.length, 32);
        byte[] result = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            // Only the low five bits of each payload byte are read, so bytes that agree in bits 0
            // to 4, such as 0x05 and 0x25, steer the same rotation and give the same output.
            int shift = payload[idx] & 0x1f;
            mix -= Integer.rotateRight(keyed, shift) - (state + keyed) * 145;
            int t = keyed ^ Integer.rotateRight(mix, shift);
            int mixShift = mix & 0x1f;
            // keyed is rebuilt each byte from acc and t, so the effect of earlier bytes reaches it
            // through acc, mix and t.
            keyed = Integer.rotateRight(acc, mixShift) - Integer.rotateLeft(t, mixShift);
            acc = Integer.rotateLeft(mix, shift);
            // The do-while body runs twice per byte.
            int rounds = 2;
            do {
                if ((mix + mix) * 153 != 29) {
                    keyed += (mix | acc) ^ mix & 0x37f;
                } else {
                    acc ^= state + keyed ^ (Integer.reverseBytes(acc) ^ acc);
                }
            } while (--rounds > 0);
            // The narrowing cast keeps only the low 8 bits, and the carried acc, keyed and mix
            // make byte i depend on payload bytes 0..i.
            result[idx] = (byte) (Integer.rotateLeft(acc, 25) ^ keyed ^ mix);
        }
        return result;
    }

    /**
     * Scales up to 32 doubles by factors derived from their bits and the state.
     */
    public double[] scaleDoubles(double[] input) {
        int rolling = this.state;
        int bitCount = Integer.bitCount(rolling);
        int acc = 799988317;
        int mix = bitCount ^ 0x2faeda5d;
        int count = input == null ? 0 : Math.min(input.length, 32);
        double[] result = new double[count];
        for (int idx = 0; idx < count; idx++) {
            // The int cast keeps only the low 32 bits of the IEEE-754 pattern, so 1.0 and 2.0,
            // whose low words are both zero, feed identical bits into the mixing and differ only
            // through the final multiplication.
            int bits = (int) Double.doubleToLongBits(input[idx]);
            // Two rounds of rotating acc by mix's low five bits.
            for (int round = 0; round < 2; round++) {
                acc -= Integer.rotateLeft(acc, mix & 0x1f);
            }
            // & binds before ^, so this is rolling - ((mix | bits) ^ (mix & 0x24a)).
            int t = rolling - ((mix | bits) ^ mix & 0x24a);
            acc += Integer.reverse(mix) ^ t;
            int rounds = 2;
            do {
                if ((Integer.bitCount(t) ^ t) != 10) {
                    // The arithmetic shift keeps acc's sign, so a negative acc adds a negative
                    // amount to mix.
                    mix += acc >> (bits & 0x1f);
                } else {
                    acc -= mix * t - (acc - mix);
                }
            } while (--rounds > 0);
            // + binds tighter than ^, so this is t ^ (acc + t + (bits + acc) * 899); rolling is
            // replaced, and earlier elements reach it only through t and acc.
            rolling = t ^ acc + t + (bits + acc) * 899;
            // The numerator factor is an integer from 1 to 128, taken from the low 7 bits, and the
            // divisor |mix| + 1 is at least 1, with mix widened before abs so Integer.MIN_VALUE
            // gives a positive divisor. For example, low bits 5 and mix = -3 give input * 6 / 4,
            // which is 1.5 times the input. NaN and infinities keep their kind, and zero stays
            // zero.
            result[idx] = input[idx] * (((Integer.rotateLeft(acc, 18) ^ rolling ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Hashes up to 64 chars of a string with a seed into an int.
     */
    public int hashStringWithSeed(String input, int seed) {
        int keyed = seed ^ this.state;
        int bitCount = Integer.bitCount(keyed);
        int acc = 799987920;
        int mix = bitCount ^ 0x2faed8d0;

        // A null string hashes like the empty string, which returns the seeded initial values
        // without entering the loop.
        if (input == null) input = "";

        // Only the first 64 chars count, so two strings equal in those chars hash alike.
        int amount = Math.min(input.length(), 64);

        for (int i = 0; i < amount; i++) {
            int[] shifts = new int[3];
            char c = input.charAt(i);
            // & applies to mix before ^, so the char enters as (c | mix) ^ (mix & 0x52).
            int t = mix + ((Integer.lowestOneBit(this.state) ^ keyed) - ((c | mix) ^ mix & 0x52));
            acc += acc * t - (keyed - keyed);
            int rolling = this.state;
            // Precedence gives t ^ ((acc - acc) - t * rolling), so the new mix depends only on t
            // and state.
            mix = t ^ acc - acc - t * rolling;
            keyed ^= rolling + acc + Integer.rotateLeft(acc, mix & 0x1f);
            int accOr = acc | acc;
            shifts[0] = acc & 0x2d1 ^ accOr;
            shifts[1] = accOr ^ acc & 0xf9;
            shifts[2] = acc - this.state;

            // Each pass overwrites keyed, so after the loop keyed equals acc rotated right by (acc
            // - state) & 0x1f, taken from shifts[2].
            for (int k = 0; k < 3; k++) {
                keyed = Integer.rotateRight(acc, shifts[k] & 0x1f);
            }
        }
        // - binds tighter than ^, so the result is (rotateLeft(acc, 9) - mix) ^ keyed.
        return Integer.rotateLeft(acc, 9) - mix ^ keyed;
    }

    /**
     * Scrambles up to 32 bytes of a payload with a seed.
     */
    public byte[] scrambleBytesF(byte[] payload, int seed) {
        int keyed = seed ^ this.state;
        int reverseBytes = Integer.reverseBytes(keyed);
        int acc = 799987836;
        int mix = reverseBytes ^ 0x2faed87c;

        // The result has exactly the clamped payload length, from 0 to 32 bytes.
        int count = payload == null ? 0 : Math.min(payload.length, 32);
        byte[] result = new byte[count];
        for (int i = 0; i < count; i++) {
            byte b = payload[i];

            int rounds = 2;
            do {
                // The reversed acc xor keyed is compared, as a signed value, against the loop
                // counter 2 and then 1.
                if ((Integer.reverse(acc) ^ keyed) > rounds) {
                    keyed += acc ^ mix ^ mix - mix;
                } else {
                    mix ^= ((this.state | acc) ^ acc & 0x12a) + (mix - rounds);
                }
            } while (--rounds > 0);

            int rolling = this.state;
            // The left shift uses keyed & 0x1f, so its amount is 0 to 31.
            mix = mix - (((acc | acc) ^ acc & 0x379) + keyed * rolling) - (acc << (keyed & 0x1f));
            acc += (rolling + keyed) * 361;

            // This loop body runs once.
            for (int step = 1; step > 0; step--) {
                keyed ^= keyed + mix;
                acc -= keyed;
            }

            // The cast keeps the low 8 bits of (rotateLeft(acc, 21) + mix) ^ keyed.
            result[i] = (byte) (Integer.rotateLeft(acc, 21) + mix ^ keyed);
        }
        return result;
    }

    /**
     * Deterministic ASCII string derived from the state, sweeping the input
     * backwards over at most 64 chars.
     */
    public String scrambleString(String input) {
        int rolling = this.state;
        int reverse = Integer.reverse(rolling);
        int acc = 799988530;
        int mix = reverse ^ 0x2faedb32;

        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // The input is read from its clamped end, so for "abc" the first char processed is
            // 'c', and a 100-char input visits chars 63 down to 0.
            char c = input.charAt((len - 1) - i);
            // + binds tighter than ^, so rolling gains (rolling + acc) ^ (reverseBytes(state) ^
            // rolling).
            rolling += rolling + acc ^ (Integer.reverseBytes(this.state) ^ rolling);
            int t = acc + (rolling + acc) * 955;
            acc = t ^ (mix - t ^ t - mix);
            mix -= Integer.rotateRight(rolling, this.state & 0x1f);

            // Three rounds, each folding the current char into acc through (mix + c) * 661.
            for (int round = 3; round > 0; round--) {
                acc = mix - acc + (mix + c) * 661;
                mix = rolling * acc + (acc ^ rolling);
            }

            // The low 6 bits plus 32 give codes 32 to 95, space through underscore, so the output
            // is printable ASCII with exactly len chars; low bits 0x21 give 65, which is 'A'.
            sb.append((char) (((Integer.rotateLeft(acc, 5) + mix ^ rolling) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Keyed rotate-and-multiply mix over up to 32 bytes.
     */
    public byte[] mixBytesKeyed(byte[] payload, int seed) {
        int keyed = seed ^ state;
        int bitCount = Integer.bitCount(keyed);
        int acc = 799988317;
        int mix = bitCount ^ 0x2faeda5d;

        int count = payload == null ? 0 : Math.min(payload.length, 32);
        byte[] result = new byte[count];
        for (int i = 0; i < count; i++) {
            byte b = payload[i];
            Integer.rotateLeft(mix, state & 0x1f);
            // Four rounds, each rebuilding mix from acc squared and the previous mix.
            for (int k = 0; k < 4; k++) {
                mix = acc * acc - (mix + state) * 25;
            }
            for (int k = 0; k < 2; k++) {
                // The shift uses the sign-extended byte's low five bits, so b = -1 shifts by 31
                // and b = 32 by 0.
                keyed ^= (Integer.reverseBytes(keyed) ^ mix) + (keyed << (b & 0x1f));
                // acc xored with itself is zero, so acc becomes (keyed + k) * 691; earlier bytes
                // reach acc only through keyed.
                acc = (acc ^ acc) + (keyed + k) * 691;
            }
            int t = keyed - (Integer.rotateLeft(acc, acc & 0x1f) - (acc - keyed)) ^ mix - mix;
            // mix >> uses an arithmetic shift, so the sign of mix fills the vacated bits.
            keyed = t - ((mix >> (state & 0x1f)) - Integer.rotateRight(acc, t & 0x1f));
            acc ^= Integer.rotateRight(acc, b & 0x1f);
            // The output byte is the low 8 bits of the rotated acc xor keyed xor mix.
            result[i] = (byte) (Integer.rotateLeft(acc, 17) ^ keyed ^ mix);
        }
        return result;
    }

    /**
     * Deterministic ASCII string derived from the state, sweeping the input
     * backwards over at most 64 chars.
     */
    public String obfuscateString(String input) {
        int rolling = this.state;
        int acc = 0x2faeda89 ^ Integer.reverse(rolling);

        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // Chars are visited from the end of the clamped prefix, the same order as
            // scrambleString.
            char c = input.charAt((len - 1) - i);
            // The parts combine as ((rolling + rolling) * 221) ^ c ^ (rolling - state), and that
            // whole value is subtracted from rolling.
            rolling -= (rolling + rolling) * 221 ^ c ^ rolling - this.state;
            int t = (acc + rolling) * 461;
            int u = t - ((t ^ this.state) - (acc - this.state));

            // u stays fixed across the three rounds; only rolling evolves, and the second arm
            // replaces rolling outright.
            for (int round = 3; round > 0; round--) {
                // The product wraps on overflow, so the arm chosen follows the wrapped signed
                // value, not the mathematical product.
                if (u * this.state < u) {
                    rolling -= u - this.state;
                } else {
                    rolling = (Integer.reverse(acc) ^ acc) + this.state * u;
                }
            }

            // acc + rolling is compared, as a signed value, with the char code 0 to 65535; a
            // smaller sum rebuilds rolling from u and acc, otherwise acc is rotated by rolling's
            // low bits.
            if (acc + rolling < c) {
                rolling = Integer.rotateRight(u, u & 0x1f) - (acc - u);
            } else {
                acc ^= Integer.rotateLeft(acc, rolling & 0x1f);
            }

            // The output chars are in the range 32 to 95, one per input char.
            sb.append((char) (((Integer.rotateLeft(u, 5) ^ rolling ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes a single int with the state.
     */
    public int mixKey(int seed) {
        int keyed = seed ^ this.state;
        int reverse = Integer.reverse(keyed);
        int acc = 799988074;
        int mix = reverse ^ 0x2faed96a;

        // Two rounds; the signed test on (mix + state) * 605, which may overflow, decides whether
        // acc or keyed changes.
        for (int round = 0; round < 2; round++) {
            if ((mix + this.state) * 605 <= mix) {
                acc -= Integer.rotateLeft(mix, keyed & 0x1f);
            } else {
                keyed -= this.state * mix;
            }
        }
        // keyed is rebuilt from acc and mix only when the signed value keyed ^ mix exceeds mix.
        if ((keyed ^ mix) > mix) {
            int t = acc ^ mix;
            keyed = t + (t * mix + (Integer.highestOneBit(acc) ^ mix));
        }

        int u = mix + keyed;
        int v = u + (u ^ mix ^ (Integer.lowestOneBit(keyed) ^ u));
        // - binds tighter than ^, so the result is keyed ^ (rotateLeft(...) - mix).
        return keyed ^ Integer.rotateLeft(v ^ Integer.rotateLeft(v, this.state & 0x1f), 7) - mix;
    }

    /**
     * Maps up to 32 ints to a new array of mixed ints.
     */
    public int[] mixInts(int[] input) {
        int rolling = this.state;
        int reverseBytes = Integer.reverseBytes(rolling);
        int acc = 799988586;
        int mix = reverseBytes ^ 0x2faedb6a;

        // A null array gives an empty array, and at most 32 elements are read.
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] result = new int[len];
        for (int i = 0; i < len; i++) {
            int value = input[i];
            // & binds before ^, so this xors rolling & 0x1f2, rolling | acc, and (mix + rolling) *
            // 747.
            int t = rolling & 0x1f2 ^ (rolling | acc) ^ (mix + rolling) * 747;
            acc += t * t;
            rolling = t + ((mix << (t & 0x1f)) + (Integer.highestOneBit(t) ^ mix));
            // The first arm runs when the shift is 0 (value & 0x1f == 0, for example value 32),
            // when acc is negative (the unsigned shift makes it positive) or when acc is zero;
            // otherwise acc >>> s is smaller than acc and the second arm runs.
            if (acc >>> (value & 0x1f) >= acc) {
                // + and - bind tighter than ^, so this is (mix + (...)) ^ ((value + acc) -
                // rotateRight(rolling, ...)).
                mix = mix + (mix - rolling + rolling * mix) ^ value + acc - Integer.rotateRight(rolling, acc & 0x1f);
            } else {
                acc += Integer.reverse(rolling) ^ acc;
            }
            // Element i depends on inputs 0..i through the carried acc, mix and rolling.
            result[i] = Integer.rotateLeft(acc, 14) + mix ^ rolling;
        }
        return result;
    }

    /**
     * Mixes two int seeds into a long, finishing with a gcd of values
     * derived from both seeds.
     */
    public long combineLongsA(int seedA, int seedB) {
        // The two seeds first meet only as their xor with state; seedA also enters on its own in t
        // and u below, and both seeds seed the gcd.
        int mixed = seedA ^ seedB ^ state;
        int bits = Integer.bitCount(mixed) ^ 0x2faed99d;
        int acc = 799988125 + (((state | 0x2faed99d) ^ 0x19) - bits * mixed);
        // acc - acc is zero, so t is the negated rotation of bits by seedA's low five bits.
        int t = acc - acc - Integer.rotateLeft(bits, seedA & 0x1f);
        int u = mixed - ((acc + acc) * 503 ^ (bits + seedA) * 619) ^ (Integer.reverse(acc) ^ t)
                + (Integer.bitCount(t) ^ t);
        int v = t + (u >>> (t & 0x1f) ^ Integer.rotateRight(u, u & 0x1f));

        // Four rounds in which u takes in state and v, and v is rotated by u's low bits.
        for (int i = 0; i < 4; i++) {
            u = u * state ^ (v + v) * 723;
            v -= Integer.rotateLeft(v, u & 0x1f);
        }

        // Widening before Math.abs means seedA = Integer.MIN_VALUE gives 2147483648 with no
        // overflow; adding (u & 0xff) + 1 makes first at least 1.
        long first = Math.abs((long) seedA) + (u & 0xff) + 1L;
        // second is likewise at least 1, so the gcd loop runs at least once and never takes a
        // modulus by zero.
        long second = Math.abs((long) seedB) + (acc & 0xff) + 1L;
        // Euclid's algorithm; starting from 12 and 18 it steps (12,18), (18,12), (12,6), (6,0) and
        // leaves first = 6, and since both start positive the gcd is at least 1.
        while (second != 0L) {
            long temp = first;
            first = second;
            second = temp % second;
        }
        // The int expression is sign-extended when xored with the long, so a negative int value
        // sets all high 32 bits of the result.
        return first ^ (u ^ Integer.rotateLeft(acc, 30) + v);
    }

    /**
     * Diffuses a single int through a fixed sequence of mixing steps.
     */
    public int diffuseInt(int seed) {
        int keyed = this.state ^ seed;
        int reverseBytes = Integer.reverseBytes(keyed);
        int acc = 799987874;
        int mix = reverseBytes ^ 0x2faed8a2;
        // Three rounds; the signed comparison follows the wrapped product keyed * mix.
        for (int i = 0; i < 3; i++) {
            if (keyed * mix < mix) {
                // & binds before ^, so keyed gains (keyed | mix) ^ (keyed & 5).
                keyed += (keyed | mix) ^ keyed & 5;
            } else {
                keyed -= reverseBytes;
            }
        }
        // + binds tighter than ^, so the constant is added to mix before the xors.
        int t = keyed ^ mix ^ 799987874 + mix ^ mix;
        int u = keyed ^ 0x2faed8a2;
        int rolling = this.state;

        // (t + state) & 3 lies in 0 to 3, so the default arm handles exactly the value 3.
        switch (t + rolling & 3) {
            case 0:
                t -= 1680319940;
                break;
            case 1:
                u -= (u + 799987874) * 977;
                break;
            case 2:
                t += u - t ^ u * 799987874;
                break;
            default:
                acc = 799987874 + ((rolling ^ 0x2faed8a2) + Integer.rotateRight(u, seed & 0x1f));
                break;
        }

        // The seed enters again here multiplied by acc, which only the default case changes.
        int v = t - ((this.state + u) * 595 - seed * acc);
        int w = v - (Integer.highestOneBit(v) ^ u);
        return Integer.rotateLeft(acc, 23) ^ u ^ w;
    }

    /**
     * Spreads the bits of a single int through a small mixing loop.
     */
    public int spreadInt(int seed) {
        int keyed = this.state ^ seed;
        int mix = Integer.reverseBytes(keyed) ^ 0x2faed7f5;
        int acc = 799987701 + seed - (0x2faed7f5 ^ Integer.bitCount(keyed));
        int rounds = 2;
        // The do-while runs twice; keyed is unchanged in the loop, so shift is the same both
        // times.
        do {
            int shift = keyed & 0x1f;
            // The two acc terms cancel, so acc becomes rotateLeft(acc, shift) + seed.
            acc += Integer.rotateLeft(acc, shift) - (acc - seed);
            mix ^= acc << shift;
        } while (--rounds > 0);
        int t = Integer.highestOneBit(keyed) ^ acc;
        int rolling = this.state;
        int u = t - (keyed - rolling) ^ keyed;
        int v = mix + (mix + mix - Integer.rotateLeft(u, rolling & 0x1f));
        // u and v are fixed, so acc ends as u - v.
        for (int i = 0; i < 4; i++) {
            acc = u - v;
        }
        // Precedence gives u ^ (acc * acc - (acc + u)) ^ (rotateLeft(acc, 9) + v).
        return u ^ acc * acc - (acc + u) ^ Integer.rotateLeft(acc, 9) + v;
    }

    /**
     * Counts up to 32 trimmed strings, each suffixed with a hex digit derived
     * from the mixing state.
     */
    public Map<String, Integer> countTokens(String[] input) {
        int rolling = this.state;
        int acc = 0x2faed942 ^ Integer.reverseBytes(rolling);

        int len = input == null ? 0 : Math.min(input.length, 32);
        // LinkedHashMap keeps keys in the order they first appear.
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String t = input[i];
            // A null element hashes as 0 here and is counted below under an empty base.
            int hc = t == null ? 0 : t.hashCode();
            int mixed = rolling >> (rolling & 0x1f) ^ (acc + hc) * 463;
            int weight;
            // The signed test uses the wrapped product; the first arm also advances rolling.
            if ((mixed + this.state) * 397 >= mixed) {
                weight = mixed + (Integer.bitCount(mixed) ^ mixed);
                rolling += ((acc | acc) ^ acc & 0x154) - Integer.rotateRight(rolling, acc & 0x1f);
            } else {
                weight = mixed - (this.state + mixed);
            }
            int[] terms = new int[4];
            int shifted = rolling ^ rolling >>> (acc & 0x1f);
            terms[0] = Integer.highestOneBit(hc) ^ acc;
            terms[1] = shifted ^ shifted;
            terms[2] = Integer.reverse(acc) ^ acc;
            terms[3] = (shifted | shifted) ^ shifted & 0xa8;
            // Four passes, each adding a term scaled by weight to acc.
            for (int k = 0; k < 4; k++) {
                acc += shifted ^ acc ^ terms[k] * weight;
            }
            // weight >>> uses an unsigned shift by state's low five bits.
            int v = weight - ((weight >>> (this.state & 0x1f)) + (this.state ^ weight));
            rolling = shifted + (hc + v);

            String original = input[i];
            // Trimming makes " a" and "a" share a base, and null and blank strings both give an
            // empty base.
            String base = original == null ? "" : original.trim();
            // The suffix is the hex form of a value from 0 to 31, so it is one or two lowercase
            // digits: 9 gives "9" and 26 gives "1a"; because it varies with the mixing, equal
            // trimmed strings can fall under different keys.
            String mapKey = base + Integer.toHexString((Integer.rotateLeft(v, 3) + acc ^ rolling) & 0x1f);
            // Repeated keys increment their count, and new keys start at 1.
            Integer prev = map.get(mapKey);
            map.put(mapKey, prev == null ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Splits up to 64 chars of a string into pieces at positions chosen by
     * the mixing state.
     */
    public String[] splitKeyed(String input) {
        int rolling = this.state;
        int reverse = Integer.reverse(rolling);
        int acc = 799987887;
        int mix = reverse ^ 0x2faed8af;

        // A null or empty string yields an empty array.
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        List<String> list = new ArrayList<>();

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            mix += Integer.lowestOneBit(mix) ^ acc;
            // Each pass overwrites rolling, so it ends as mix ^ c.
            for (int q = 0; q < 2; q++) {
                rolling = mix ^ c;
                acc = (acc + q) * 259 - (mix + q) * 85;
            }
            acc = acc ^ rolling ^ (Integer.bitCount(this.state) ^ rolling);
            rolling = rolling - (mix - mix) ^ acc - mix;
            // The char is appended before the split test, so each piece ends with the char that
            // triggered the split and no char is lost.
            sb = sb.append(c);

            // The split happens when bit 2 of (rotateLeft(acc, 27) - mix) ^ rolling is clear.
            if (((Integer.rotateLeft(acc, 27) - mix ^ rolling) & 4) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // The remaining tail becomes the last piece, so no piece is empty and the pieces joined in
        // order give the first 64 chars.
        if (sb.length() > 0) {
            list.add(sb.toString());
        }

        return list.toArray(new String[list.size()]);
    }

    /**
     * Scrambles up to 32 bytes of a payload with a seed.
     */
    public byte[] scrambleBytesG(byte[] payload, int seed) {
        int keyed = seed ^ this.state;
        int reverseBytes = Integer.reverseBytes(keyed);
        int acc = 799987838;
        int mix = reverseBytes ^ 0x2faed87e;

        int count = payload == null ? 0 : Math.min(payload.length, 32);
        byte[] result = new byte[count];
        for (int i = 0; i < count; i++) {
            byte b = payload[i];
            int t;
            // acc * b wraps, and b is sign-extended, so byte 0xFF counts as -1; b = 0 takes this
            // arm only when keyed is zero.
            if (acc * b == keyed) {
                int rolling = this.state;
                mix ^= (acc | rolling) ^ acc & 0xec ^ (mix + acc) * 779;
                t = acc ^ ((rolling | mix) ^ mix & 0x2af) + (keyed >>> (keyed & 0x1f));
            } else {
                // Both rotations use low five bits, one of keyed and one of the byte.
                t = Integer.rotateLeft(mix, keyed & 0x1f) + Integer.rotateRight(keyed, b & 0x1f);
            }
            int diff = mix - mix;
            int u = t + (diff ^ ((t | this.state) ^ t & 0x9d));
            keyed ^= u - u ^ keyed * u;
            acc = u + Integer.rotateRight(mix, this.state & 0x1f);
            mix -= (acc ^ keyed) + (keyed >> (keyed & 0x1f));

            // Four rounds folding keyed into acc and then acc into mix.
            int rounds = 4;
            do {
                acc ^= keyed + acc;
                mix ^= acc - acc + ((keyed | acc) ^ keyed & 0x336);
            } while (--rounds > 0);

            // The output byte is the low 8 bits of the rotated acc xor keyed xor mix.
            result[i] = (byte) (Integer.rotateLeft(acc, 2) ^ keyed ^ mix);
        }
        return result;
    }

    /**
     * Mixes two int seeds into a long, finishing with a gcd of values
     * derived from both seeds.
     */
    public long combineHashes(int h1, int h2) {
        // h1 enters a second time on its own, so swapping h1 and h2 changes base.
        int base = (Integer.reverseBytes(h1 ^ h2 ^ this.state) ^ 0x2faedb0e) + (0x2faedb0e ^ Integer.reverseBytes(h1));
        int acc = base ^ base;
        int mix = (Integer.highestOneBit(base) ^ base) + 800037321;

        int rounds = 2;
        int rolling;
        // Each round sets acc to (lowestOneBit(mix) ^ base) - state; the do-while also ensures
        // rolling is assigned before v reads it.
        do {
            int t = acc + (this.state + acc);
            int u = Integer.lowestOneBit(mix) ^ base;
            rolling = this.state;
            acc = t + (u - (t + rolling));
        } while (--rounds > 0);

        int v = mix - (Integer.reverse(rolling) ^ base);
        int w = base ^ ((acc | v) ^ acc & 0x2ad);
        // Each pass overwrites v, so only k = 0 counts: v = (w >>> (h1 & 0x1f)) + acc * 379.
        for (int k = 3; k >= 0; k--) {
            v = (w >>> (h1 & 0x1f)) + (acc + k) * 379;
        }

        // The same widened abs, plus an offset of at least 1, as in combineLongsA.
        long first = Math.abs((long) h1) + (acc & 0xff) + 1L;
        long second = Math.abs((long) h2) + (v & 0xff) + 1L;
        // Euclid's gcd of the two positive values.
        while (second != 0L) {
            long temp = first;
            first = second;
            second = temp % second;
        }
        // The int term is sign-extended before the xor with the long gcd.
        return first ^ (acc ^ Integer.rotateLeft(v, 3) - w);
    }

    /**
     * Folds up to 32 longs, last to first, into a single long.
     */
    public long foldLongs(long[] values) {
        int rolling = this.state;
        int bitCount = Integer.bitCount(rolling);
        int acc = 799988055;
        int mix = bitCount ^ 0x2faed957;

        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            // Values are read last to first within the clamped prefix.
            long raw = values[(len - 1) - i];
            // Xoring the halves folds the long to 32 bits; 0x0000000100000002 gives 3.
            int b0 = (int) (raw ^ raw >>> 32);

            int q = rolling * b0;
            // Three rounds subtracting a rotation of acc and a q-derived term.
            for (int t = 0; t < 3; t++) {
                acc -= Integer.rotateRight(acc, rolling & 0x1f) + ((q | q) ^ q & 0x211);
            }

            int u = q - rolling - Integer.rotateRight(q, acc & 0x1f);
            int v = acc + Integer.rotateRight(u, rolling & 0x1f);
            // The signed test follows the wrapped product; the first arm clears rolling to zero.
            if (v * this.state <= v) {
                rolling ^= rolling;
            } else {
                u ^= (v ^ b0) + (rolling + u) * 909;
            }
            acc = u + b0;
            mix = acc ^ this.state;
        }
        // The high word is (rotateLeft(acc, 30) - mix) ^ rolling, and the low word is acc read
        // unsigned.
        return (long) (Integer.rotateLeft(acc, 30) - mix ^ rolling) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Folds up to 16x16 cells of a matrix, each row read backwards, into a long.
     */
    public long foldMatrix(int[][] matrix) {
        int rolling = this.state;
        int reverse = Integer.reverse(rolling);
        int acc = 799987838;
        int mix = reverse ^ 0x2faed87e;

        // At most 16 rows and 16 columns per row are read; null rows are skipped, and rows may
        // differ in length.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Each row is read from its clamped end, so a 20-cell row visits indices 15 down
                // to 0.
                int cell = matrix[i][(cols - 1) - j];
                int t = acc ^ acc * mix - (rolling + rolling);
                // Precedence gives mix += (mix - state) ^ (mix + cell).
                mix += mix - this.state ^ mix + cell;
                acc = t - (rolling - rolling);
                rolling -= Integer.rotateLeft(rolling, this.state & 0x1f) ^ (rolling + acc) * 257;

                // p runs 2, 1, 0; the first arm resets rolling to acc + cell, the other rotates
                // acc.
                for (int p = 2; p >= 0; p--) {
                    if ((this.state + rolling) * 191 >= p) {
                        rolling = acc + cell;
                    } else {
                        acc -= Integer.rotateLeft(acc, mix & 0x1f) + ((rolling | p) ^ rolling & 0x20f);
                    }
                }
            }
        }
        // The pair is packed as high word (rotateLeft(acc, 22) + mix) ^ rolling and unsigned low
        // word acc.
        return (long) (Integer.rotateLeft(acc, 22) + mix ^ rolling) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes a pair of int seeds into a long, finishing with a gcd of values
     * derived from both seeds.
     */
    public long mixPair(int leftInt, int rightInt) {
        int keyed = leftInt ^ rightInt ^ this.state;
        int reverseBytes = Integer.reverseBytes(keyed);
        int acc = 799988366;
        int mix = reverseBytes ^ 0x2faeda8e;
        // Two rounds, each adding state to mix and folding an arithmetic shift of mix into acc.
        for (int i = 2; i > 0; i--) {
            mix += this.state;
            acc ^= mix >> (keyed & 0x1f);
        }

        int t = keyed + ((acc ^ keyed) - (mix ^ acc));
        int u = (mix << (mix & 0x1f)) - (t ^ t);
        int rolling = this.state;
        int v = u + (u ^ rolling ^ (acc ^ leftInt));
        int w = acc - ((v << (leftInt & 0x1f)) - ((t | acc) ^ t & 0x264));
        // & 3 keeps the selector in the range 0 to 3.
        switch (t >> (w & 0x1f) & 3) {
            case 0:
                t ^= leftInt;
                break;
            case 1: {
                int product = w * v;
                w = product ^ product;
                break;
            }
            case 2:
                w ^= w * w;
                break;
            case 3:
                t = t * rolling + (t + t) * 897;
                break;
            default:
                t ^= v ^ w ^ w - v;
                break;
        }

        // The same widened-abs gcd setup as combineLongsA, offset by t and w.
        long first = Math.abs((long) leftInt) + (t & 0xff) + 1L;
        long second = Math.abs((long) rightInt) + (w & 0xff) + 1L;
        while (second != 0L) {
            long temp = first;
            first = second;
            second = temp % second;
        }
        // Precedence gives first ^ (t ^ (rotateLeft(w, 6) + v)), sign-extended to long.
        return first ^ (t ^ Integer.rotateLeft(w, 6) + v);
    }

    /**
     * Maps up to 32 ints to mixed values and insertion-sorts them;
     * {@code descending} selects the order.
     */
    public int[] sortMixedInts(int[] values, boolean descending) {
        int rolling = this.state;
        int reverseBytes = Integer.reverseBytes(rolling);
        int acc = 799988428;
        int mix = reverseBytes ^ 0x2faedacc;

        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            int b0 = values[i];
            // The signed comparison uses the wrapped product (rolling + b0) * 441.
            if (Integer.rotateLeft(mix, this.state & 0x1f) <= (rolling + b0) * 441) {
                acc -= mix * b0;
            } else {
                acc = (mix + mix) * 221;
            }
            Integer.bitCount(this.state);
            rolling = (acc << (this.state & 0x1f)) + ((b0 | acc) ^ acc & 0x3a);
            // Each slot holds the mixed value; the sort below orders these mixed values, not the
            // inputs.
            result[i] = Integer.rotateLeft(acc, 30) ^ rolling ^ mix;
        }

        // An insertion sort over at most 32 entries; the strict comparisons stop at equal values,
        // so ties keep their mapping order, and descending = true puts the largest first.
        for (int i = 1; i < count; i++) {
            int current = result[i];
            int j = i - 1;
            while (j >= 0 && (descending ? result[j] < current : result[j] > current)) {
                result[j + 1] = result[j];
                j--;
            }
            result[j + 1] = current;
        }
        return result;
    }

    /**
     * Rotate-and-multiply mix of two ints with the state.
     */
    public int rotateMix(int seed, int key2) {
        int keyed = key2 ^ seed ^ this.state;
        int reverseBytes = Integer.reverseBytes(keyed);
        int acc = 799987955;
        int mix = reverseBytes ^ 0x2faed8f3;
        // The same shift rotates the constant and shifts t below.
        int shift = seed & 0x1f;
        int rotateRight = Integer.rotateRight(799987955, shift);
        int rolling = this.state;
        int t = keyed + (rotateRight - (keyed << (rolling & 0x1f)));
        int u = (mix & 0x2fd ^ (mix | seed)) - rolling * t;
        int v = u + ((u + u) * 773 - 1304455190);
        int w = v - ((t << shift) + ((v | seed) ^ v & 0x2cd)) + (t * seed ^ (799987955 + seed) * 569);
        // seed and t are fixed in the loop, so w loses the same term reverse(seed) ^ t four times.
        for (int i = 0; i < 4; i++) {
            w -= Integer.reverse(seed) ^ t;
            // This sets acc to -(w + rotateLeft(w, ...)), dropping its previous value.
            acc -= acc + w + Integer.rotateLeft(w, this.state & 0x1f);
        }
        return Integer.rotateLeft(acc, 22) ^ t ^ w;
    }

    /**
     * Counts up to 32 trimmed strings, each suffixed with a hex digit derived
     * from the mixing state.
     */
    public Map<String, Integer> countTokenHashes(String[] input) {
        int rolling = this.state;
        int reverseBytes = Integer.reverseBytes(rolling);
        int acc = 799988493;
        int mix = reverseBytes ^ 0x2faedb0d;

        int len = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String t = input[i];
            int hc = t == null ? 0 : t.hashCode();
            // Three passes with iw = 2, 1, 0; the conditional picks either the hash-mixing term or
            // a shift of acc.
            for (int iw = 2; iw >= 0; iw--) {
                acc += ((mix | acc) ^ mix & 0x39c) < acc ? Integer.reverse(mix) ^ acc ^ (Integer.reverseBytes(hc) ^ rolling)
                        : (acc >>> (acc & 0x1f)) + (acc ^ iw);
            }
            int u = acc + (rolling + rolling) + Integer.rotateLeft(mix, rolling & 0x1f);
            // The u terms cancel, so acc becomes state + rotateRight(u, mix & 0x1f).
            acc = u - (u - this.state - Integer.rotateRight(u, mix & 0x1f));

            String original = input[i];
            String base = original == null ? "" : original.trim();
            // As in countTokens, the suffix is one or two hex digits from 0 to 31.
            String mapKey = base + Integer.toHexString((Integer.rotateLeft(acc, 25) + mix ^ rolling) & 0x1f);
            Integer prev = map.get(mapKey);
            map.put(mapKey, prev == null ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Hashes up to 64 chars of a string with a seed into an int.
     */
    public int hashString(String input, int seed) {
        int keyed = seed ^ this.state;
        int reverse = Integer.reverse(keyed);
        int acc = 799988302;
        int mix = reverse ^ 0x2faeda4e;
        if (input == null) input = "";
        int iter = Math.min(input.length(), 64);
        for (int i = 0; i < iter; i++) {
            char c = input.charAt(i);
            // Only the lowest set bit of the char is used: 'a' (0x61) and 'c' (0x63) both give 1,
            // while 'b' gives 2.
            int d = keyed ^ keyed - mix ^ Integer.rotateLeft(mix, mix & 0x1f) + (Integer.lowestOneBit(c) ^ mix);
            mix -= (acc + mix) * 755 + (mix - acc);
            // d * acc wraps and & 3 gives 0 to 3; cases 2 and 3 share the default, which changes d
            // only.
            int branch = d * acc & 3;
            switch (branch) {
                case 0: acc ^= Integer.rotateLeft(mix, mix & 0x1f); break;
                case 1: acc -= acc ^ d; break;
                default: d ^= (acc + this.state) * 71 + (d << (this.state & 0x1f));
            }
            // The arithmetic shift of d by state's low bits keeps d's sign.
            keyed = d >> (this.state & 0x1f) ^ (Integer.reverse(this.state) ^ acc);
            // Each pass sets mix to acc * acc.
            for (int i1 = 0; i1 < 4; i1++) {
                mix = acc * acc;
            }
        }
        return Integer.rotateLeft(acc, 20) ^ keyed ^ mix;
    }

    /**
     * Groups up to 32 ints, last to first, into 11 buckets chosen by the
     * mixing state; stored values are xor-masked.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] input) {
        int acc = Integer.reverse(this.state) ^ 0x2faed7e5;
        int count = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            // Values are read last to first within the clamped prefix.
            int value = input[count - 1 - i];
            int t = acc ^ 0x2faed7e5;
            int u = (acc + this.state) * 991;
            // Four rounds stepping u with state and rotating it into t.
            for (int k = 0; k < 4; k++) {
                u = (u + this.state) * 789;
                t = Integer.rotateLeft(u, this.state & 0x1f);
            }
            // The shift by 5 leaves acc's low five bits at zero.
            acc = t << 5;
            // Clearing the sign bit keeps the remainder from 0 to 10; a masked value of 25 gives
            // bucket 3.
            int bucket = ((t ^ Integer.rotateLeft(799987685, 3) - acc) & 0x7fffffff) % 11;
            // Buckets are created on first use and keep that order in the map.
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Because acc's low five bits are zero, each stored value keeps the input's low five
            // bits; xoring again with the same acc restores the input.
            list.add(Integer.valueOf(value ^ acc));
        }
        return map;
    }

    /**
     * Scales up to 32 doubles by factors derived from their bits and the state.
     */
    public double[] scaleDoublesAlt(double[] input) {
        int rolling = this.state;
        int reverseBytes = Integer.reverseBytes(rolling);
        int acc = 799988195;
        int mix = reverseBytes ^ 0x2faed9e3;
        int count = input == null ? 0 : Math.min(input.length, 32);
        double[] result = new double[count];
        for (int i = 0; i < count; i++) {
            // Only the low 32 bits of the double's bit pattern are kept, as in scaleDoubles.
            int bits = (int) Double.doubleToLongBits(input[i]);
            int t = acc + ((Integer.reverse(this.state) ^ rolling) + ((this.state | acc) ^ acc & 0x28e));
            // The t terms cancel and the rotation by 0 leaves rolling as is, so acc becomes
            // rolling - mix.
            acc = t - (mix + t - Integer.rotateRight(rolling, 0));
            int u = mix + ((mix | mix) ^ mix & 0x281);
            mix = u - ((u | bits) ^ u & 0x34b);
            // This sets rolling to acc.
            rolling += acc - rolling;
            Integer.reverse(bits);
            // Each pass sets mix to acc >> (state & 0x1f).
            for (int k = 0; k < 4; k++) {
                mix = acc >> (this.state & 0x1f);
            }
            // Same scaling rule as scaleDoubles: a factor from 1 to 128 over |mix| + 1.
            result[i] = input[i] * (((Integer.rotateLeft(acc, 5) + mix ^ rolling) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Hashes up to 64 chars of a string with a seed into an int.
     */
    public int hashStringAlt(String input, int seed) {
        int keyed = seed ^ state;
        int bitCount = Integer.bitCount(keyed);
        int acc = 799988575;
        int mix = bitCount ^ 0x2faedb5f;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            // zero is always 0, and its rotation is 0, so keyed becomes -rotateLeft(mix, shift).
            int zero = acc - acc;
            int rotateLeft = Integer.rotateLeft(zero, zero & 0x1f);
            int shift = mix & 0x1f;
            keyed = zero + (rotateLeft - Integer.rotateLeft(mix, shift));
            acc += (mix >>> shift) - ((keyed | mix) ^ keyed & 0x3aa);
            // k runs 3 down to 0; the signed test compares mix shifted left by k with mix itself.
            for (int k = 3; k >= 0; k--) {
                if (mix << (k & 0x1f) >= mix) {
                    keyed -= Integer.rotateLeft(keyed, c & 0x1f) ^ ((acc | acc) ^ acc & 0x298);
                } else {
                    mix += (keyed | k) ^ keyed & 0x35f;
                }
            }
            // Precedence gives mix ^= rotateRight(mix, ...) ^ (mix + acc).
            mix ^= Integer.rotateRight(mix, state & 0x1f) ^ mix + acc;
        }
        // The result is (rotateLeft(acc, 12) + mix) ^ keyed.
        return Integer.rotateLeft(acc, 12) + mix ^ keyed;
    }

    /**
     * Mixes two ints with the state into an int.
     */
    public int mixPairInt(int seed, int other) {
        // Only the count of set bits of the three-way xor reaches mix, so xor values 3 and 5 both
        // give 2.
        int bitCount = Integer.bitCount(other ^ seed ^ this.state);
        int acc = 799987673;
        int mix = bitCount ^ 0x2faed7d9;
        int rolling = this.state;
        int t = 799987673 + rolling;
        // The arithmetic shift of mix by seed's low bits, masked with & 3, selects a case from 0
        // to 3.
        switch (mix >> (seed & 0x1f) & 3) {
            case 0:
                t += ((t | rolling) ^ t & 0x22e) + (t + t);
                break;
            case 1:
                acc = (0x2faed7d9 | seed) ^ 0x2c8;
                break;
            case 2:
                mix += t * mix ^ t >>> 25;
                break;
            case 3:
                acc = mix * mix;
                break;
            default:
                acc = 799987673 - (bitCount ^ Integer.rotateLeft(t, rolling & 0x1f));
                break;
        }
        int u = mix ^ this.state ^ (t ^ this.state) ^ t;
        int v;
        // The first arm runs only when mix shifted by its own low bits equals u.
        if (mix >> (mix & 0x1f) == u) {
            mix ^= (u | acc) ^ u & 0x78 ^ u + acc;
            v = (u & 0x154 ^ (u | seed)) + (acc + acc) * 833;
        } else {
            v = u ^ mix;
        }
        int w = acc ^ v;
        // The final expression mixes w, mix, state and seed, with + and - binding before ^.
        return Integer.rotateLeft(w + ((w | mix) ^ w & 0x2e4), 26) - mix ^ (this.state + mix) * 927 - (w - seed);
    }

    /**
     * Maps up to 32 ints to a new array of mixed ints.
     */
    public int[] mixIntsAlt(int[] input) {
        int rolling = this.state;
        int bitCount = Integer.bitCount(rolling);
        int acc = 799988363;
        int mix = bitCount ^ 0x2faeda8b;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            // Each input is offset by the carried rolling before mixing.
            int value = input[i] + rolling;
            // Precedence gives (mix + acc) ^ (value * 13).
            mix = mix + acc ^ value * 13;
            acc = acc + Integer.rotateRight(mix, acc & 0x1f) ^ rolling;
            // (mix - acc) & 3 picks a case from 0 to 3.
            switch (mix - acc & 3) {
                case 0:
                    rolling -= acc - mix - value;
                    break;
                case 1: {
                    int t = Integer.lowestOneBit(this.state) ^ rolling ^ rolling * acc;
                    acc ^= t;
                    break;
                }
                case 2:
                    mix = (mix + rolling) * 295;
                    break;
                default: {
                    int t = Integer.reverse(this.state) ^ acc;
                    acc ^= t;
                    break;
                }
            }
            // rolling carries mix squared and acc into the next element.
            rolling += mix * mix - (this.state ^ acc);
            result[i] = Integer.rotateLeft(acc, 23) - mix ^ rolling;
        }
        return result;
    }

    /**
     * Groups up to 32 ints, last to first, into 9 buckets chosen by the
     * mixing state; stored values are xor-masked.
     */
    public Map<Integer, List<Integer>> bucketIntsAlt(int[] input) {
        int rolling = this.state;
        int reverse = Integer.reverse(rolling);
        int acc = 799988406;
        int mix = reverse ^ 0x2faedab6;
        int count = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            // Values are read last to first within the clamped prefix.
            int value = input[count - 1 - i];
            acc ^= rolling & 0x371 ^ (rolling | mix);
            rolling = (acc + value) * 233;
            mix -= (acc ^ acc) + (rolling + mix) * 349;
            Integer.lowestOneBit(this.state);
            // Each pass sets rolling to rotateLeft(acc, mix & 0x1f).
            for (int k = 0; k < 4; k++) {
                rolling = Integer.rotateLeft(acc, mix & 0x1f);
            }
            // Masking the sign bit keeps the remainder from 0 to 8.
            int bucket = ((Integer.rotateLeft(acc, 8) ^ rolling ^ mix) & 0x7fffffff) % 9;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Values are masked with mix as updated for this element.
            list.add(Integer.valueOf(value ^ mix));
        }
        return map;
    }

    /**
     * Produces {@code count} longs (clamped to 0..64) derived from the count
     * and the state.
     */
    public List<Long> generateLongs(int count) {
        // count enters keyed before clamping, so count 70 and count 64 both give 64 longs but from
        // different starting values.
        int keyed = state ^ count;
        int reverseBytes = Integer.reverseBytes(keyed);
        int acc = 799988307;
        int mix = reverseBytes ^ 0x2faeda53;
        List<Long> list = new ArrayList<>();
        // Negative counts give an empty list, and counts above 64 give 64 longs.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int t = mix - (state * acc ^ Integer.rotateLeft(mix, keyed & 0x1f));
            int u = acc + (keyed << (acc & 0x1f));
            for (int k = 0; k < 3; k++) {
                keyed -= (keyed + keyed) * 39 + Integer.rotateRight(keyed, t & 0x1f);
                u -= ((u | t) ^ u & 0xd) + (t ^ t);
            }
            // The index i enters here, so each position gets a distinct step.
            acc = u - (keyed + t + (keyed - i));
            int rounds = 2;
            do {
                t += Integer.highestOneBit(t) ^ keyed;
                acc -= keyed << (acc & 0x1f);
            } while (--rounds > 0);
            mix = t ^ keyed ^ t - state;
            // The high word is (rotateLeft(acc, 17) - mix) ^ keyed, and the low word is acc read
            // unsigned.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 17) - mix ^ keyed) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Deterministic ASCII string derived from the state, sweeping the input
     * backwards over at most 64 chars.
     */
    public String encodeString(String input) {
        int rolling = this.state;
        int acc = Integer.reverse(rolling) ^ 0x2faedb85;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Chars are read from the end of the clamped prefix.
            char c = input.charAt(len - 1 - i);
            int rotateLeft = Integer.rotateLeft(799988613, rolling & 0x1f);
            // Precedence gives acc ^ (rotateLeft + (acc - state)).
            int t = acc ^ rotateLeft + (acc - this.state);
            int u = rolling ^ (rolling << (this.state & 0x1f)) + ((rolling | t) ^ rolling & 0xc4);
            int v = t - (u ^ this.state);
            rolling = u ^ ((v | this.state) ^ v & 0x109);
            // Four passes; v feeds its own rotation amount each time.
            for (int k = 0; k < 4; k++) {
                v = Integer.rotateRight(rolling, v & 0x1f) + ((this.state | rolling) ^ rolling & 0x3d);
            }
            // The char enters through a wrapped multiply and an or with the constant.
            acc = v - (799988613 * c - ((c | 0x2faedb85) ^ 0x285));
            // The output chars are in the range 32 to 95, one per input char.
            sb.append((char) (((Integer.rotateLeft(799988613, 31) - acc ^ rolling) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds a single int with the state.
     */
    public int foldInt(int seed) {
        int keyed = state ^ seed;
        int reverseBytes = Integer.reverseBytes(keyed);
        int acc = 799988118;
        int mix = reverseBytes ^ 0x2faed996;
        // Precedence gives mix ^ (mix + seed + 0), since keyed ^ keyed is zero.
        int t = mix ^ mix + seed + (keyed ^ keyed);
        // (t + keyed) & 3; values 0 and 1 adjust t, while 2 and 3 reset acc from keyed and seed.
        int branch = t + keyed & 3;
        if (branch == 0) {
            int delta = keyed + seed ^ (Integer.reverse(t) ^ t);
            t -= delta;
        } else if (branch == 1) {
            int delta = Integer.bitCount(state) ^ 0x2faed996;
            t -= delta;
        } else {
            acc = 799988118 - (keyed - seed);
        }
        int doubled = acc + acc;
        // The final value combines keyed, a shifted t, seed's lowest set bit and doubled acc, with
        // - and + binding before ^.
        return keyed ^ (t >>> (state & 0x1f)) - (Integer.lowestOneBit(seed) ^ doubled) ^ Integer.rotateLeft(doubled, 8) - t;
    }

    /**
     * Deterministic ASCII string derived from the state, sweeping the input
     * backwards over at most 64 chars.
     */
    public String digestString(String input) {
        int rolling = this.state;
        int reverseBytes = Integer.reverseBytes(rolling);
        int acc = 799988512;
        int mix = reverseBytes ^ 0x2faedb20;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Chars are read from the end of the clamped prefix.
            char c = input.charAt(len - 1 - i);
            int t = mix ^ mix * acc;
            // The signed comparison follows the wrapped difference t - rolling.
            if (t - rolling < rolling) {
                rolling -= Integer.reverseBytes(c) ^ t;
            } else {
                acc += (Integer.bitCount(rolling) ^ acc) - (rolling - 1);
            }
            if (t - t <= c) {
                rolling = rolling + ((t + acc) * 43 ^ rolling >> (acc & 0x1f))
                        ^ (Integer.rotateLeft(t, this.state & 0x1f) ^ Integer.rotateLeft(acc, t & 0x1f));
            } else {
                acc ^= Integer.rotateLeft(acc, rolling & 0x1f) - rolling * rolling;
            }
            // Precedence gives (rolling << (acc & 0x1f)) ^ ((state | acc) ^ (acc & 0x3cb)).
            rolling += rolling << (acc & 0x1f) ^ ((this.state | acc) ^ acc & 0x3cb);
            mix = t + (t * acc + (t + t));
            // The output chars are in the range 32 to 95, one per input char.
            sb.append((char) (((Integer.rotateLeft(acc, 3) - mix ^ rolling) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes up to 32 bytes of a payload with a seed.
     */
    public byte[] mixBytesAlt(byte[] payload, int seed) {
        int keyed = seed ^ state;
        int bitCount = Integer.bitCount(keyed);
        int acc = 799988352;
        int mix = bitCount ^ 0x2faeda80;

        int count = payload == null ? 0 : Math.min(payload.length, 32);
        byte[] result = new byte[count];
        for (int i = 0; i < count; i++) {
            byte b = payload[i];
            int t1 = acc ^ keyed * keyed;
            int t2;
            // & binds before ^, so keyed & 0x2c6 is xored with keyed before the signed comparison
            // with mix.
            if (((keyed | keyed) ^ keyed & 0x2c6) <= mix) {
                mix ^= mix ^ mix;
                t2 = keyed + t1 + (state + t1) * 629;
            } else {
                t2 = Integer.lowestOneBit(state) ^ keyed;
            }

            int t3 = mix - t2;
            int t4 = t3 ^ (Integer.lowestOneBit(t3) ^ keyed);
            // keyed gains (keyed + t4) ^ (reverseBytes(t1) ^ t4).
            keyed += keyed + t4 ^ (Integer.reverseBytes(t1) ^ t4);
            mix = t4 ^ (keyed ^ t1 ^ t1 << (t4 & 0x1f));
            acc = t1 ^ mix;

            // The output byte is the low 8 bits of the rotated acc xor keyed xor mix.
            result[i] = (byte) (Integer.rotateLeft(acc, 6) ^ keyed ^ mix);
        }
        return result;
    }

    /**
     * Splits up to 64 chars of a string, read backwards, into pieces at
     * positions chosen by the mixing state.
     */
    public List<String> splitChunks(String input) {
        int rolling = this.state;
        int bitCount = Integer.bitCount(rolling);
        int acc = 799987960;
        int mix = bitCount ^ 0x2faed8f8;

        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // Chars are read backwards, so the pieces hold reversed text; joined in order they
            // give the clamped prefix reversed.
            char c = input.charAt((len - 1) - i);
            // & binds before ^ and & 3 picks a case from 0 to 3.
            switch (((acc | mix) ^ acc & 0x316) & 3) {
                case 0:
                    acc += acc ^ acc;
                    break;
                case 1:
                    rolling += acc ^ c;
                    break;
                case 2:
                    rolling -= mix * c;
                    break;
                default:
                    mix += acc - acc ^ mix - mix;
                    break;
            }
            int t = acc ^ mix >>> (mix & 0x1f);
            acc = t + (t * rolling - (rolling - t));
            int u = mix & 0x30b ^ (mix | mix) ^ (acc ^ c);
            rolling ^= (this.state + u) * 295 - (Integer.lowestOneBit(u) ^ acc);
            mix = u ^ (acc ^ rolling) - (Integer.reverse(rolling) ^ rolling);
            sb = sb.append(c);

            // A split happens when bits 0 and 2 of the mixed value are both clear.
            if (((Integer.rotateLeft(acc, 24) ^ rolling ^ mix) & 5) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // The leftover tail becomes the last piece, so no piece is empty.
        if (sb.length() > 0) {
            list.add(sb.toString());
        }

        return list;
    }
}
