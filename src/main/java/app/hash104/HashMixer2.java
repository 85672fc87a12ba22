/*
 * Provides deterministic scramblers that turn arrays, strings, maps, int pairs and single ints
 * into hashes, permuted values, weighted bucket counts or printable text, all driven by the public
 * seed. Most methods keep local mix, lane and carry registers. These start from the seed and fixed
 * constants and are updated once per element, so in the looping methods each output depends on the
 * elements read before it. No method writes a field, so results depend only on seed and the
 * arguments, plus the helper's result in mixViaHelper. Inputs are truncated before looping, and
 * null input is read as empty.
 */
package app.hash104;

import app.hash57.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines. Every input is capped (32 array items,
 * 64 characters, 16x16 matrix cells); null input counts as empty.
 */
public final class HashMixer2 {

    /**
     * Read by every method, often more than once per call, and never written by any of them;
     * assigning a new value changes every later result.
     */
    public int seed;
    /**
     * Assigned once in the constructor and final afterwards.
     */
    public final long salt;

    /**
     * Fixed starting values, so two instances built this way and left unmodified give identical
     * outputs for identical inputs.
     */
    public HashMixer2() {
        this.seed = 644869;
        this.salt = 574714850L;
    }

    public double[] mixDoubles(double[] in) {
        // mix, lane and carry are the running state; carry starts from the bit-reversed seed, so
        // different seeds diverge before the first element is read.
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int lane = 574715646;
        int carry = reverse ^ 0x224176fe;
        // Only the first 32 elements are read, the output has exactly that many slots, and null
        // yields a zero-length array.
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Keeps only the low 32 bits of the IEEE 754 bit pattern; e.g. 1.0 has pattern
            // 0x3FF0000000000000, so bits is 0, the selector is 0 and case 0 shifts mix by 0.
            int bits = (int) Double.doubleToLongBits(in[i]);
            // & binds looser than *, so this is (lane * bits) & 3, a value from 0 to 3 that picks
            // one of the four update rules.
            switch (lane * bits & 3) {
                case 0:
                    mix <<= bits & 0x1f;
                    break;
                case 1:
                    // mix ^ mix is zero and & binds tighter than ^, so mix becomes the negation of
                    // (mix | lane) ^ (lane & 0x20).
                    mix = (mix ^ mix) - ((mix | lane) ^ lane & 0x20);
                    break;
                case 2:
                    mix -= Integer.highestOneBit(mix) ^ carry;
                    break;
                case 3:
                    mix = lane - mix;
                    break;
                default:
                    carry ^= (carry + bits) * 685 - (lane ^ Integer.reverse(mix));
                    break;
            }
            int seedValue = seed;
            // Shift binds tighter than ^, so this is mix ^ seedValue ^ (carry >> (seedValue &
            // 0x1f)), an arithmetic shift that copies carry's sign bit.
            int mixed = mix ^ seedValue ^ carry >> (seedValue & 0x1f);
            int spread = (Integer.highestOneBit(carry) ^ carry) - (bits ^ carry);
            mix = spread + ((mixed + spread) * 897 - (mixed - spread));
            lane = mixed ^ (Integer.reverse(seed) ^ mix) + mix * mixed;
            carry ^= carry - mix;
            // The multiplier is the masked state plus one, in 1..128. The divisor |carry| + 1 is
            // at least 1 and is formed in double, so Integer.MIN_VALUE cannot overflow it. E.g. a
            // masked 5 with carry -3 scales 2.0 to 2.0 * 6 / 4 = 3.0. Zeros stay zero with their
            // sign, and NaN or infinite inputs stay NaN or infinite.
            out[i] = in[i] * (((Integer.rotateLeft(lane, 12) + carry ^ mix) & 0x7f) + 1.0) / (Math.abs((double) carry) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one 64-bit hash; null or empty input returns the hash of the
     * starting state alone.
     */
    public long hashLongs(long[] values) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int lane = 574714953;
        int carry = reverse ^ 0x22417449;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // Folds the high half into the low half before truncating, so both halves count; e.g.
            // 0x0000000100000002L folds to 1 ^ 2 = 3.
            int folded = (int) (v ^ v >>> 32);
            // mix ^ mix is zero, so carry restarts at 0 for every element and only this
            // iteration's changes reach the next steps.
            carry = mix ^ mix;
            // & binds tighter than ^, so the last term is mix ^ (mix & 0x127), which is mix with
            // those mask bits cleared.
            lane -= mix - folded - ((mix | mix) ^ mix & 0x127);
            switch ((carry + carry) * 821 & 3) {
                case 0: {
                    int seedValue = seed;
                    carry -= carry - seedValue + (mix >> (seedValue & 0x1f));
                    break;
                }
                case 1:
                    mix = (Integer.reverse(folded) ^ carry) - (lane - seed);
                    break;
                case 2:
                    mix -= carry;
                    break;
                default:
                    lane ^= mix + lane;
                    break;
            }
            // Only an exact difference of 15 takes the first branch; otherwise folded enters the
            // state through lane.
            if (mix - folded == 15) {
                mix = mix + (mix + lane) * 301 ^ (carry + carry) * 749 - Integer.rotateLeft(carry, folded & 0x1f);
            } else {
                lane = lane + folded + mix * mix;
            }
            int seedValue = seed;
            mix += mix - seedValue + Integer.rotateLeft(mix, seedValue & 0x1f);
        }
        // Shift binds tighter than ^ and & tighter than ^, so this is ((long) high << 32) ^ (lane
        // & 0xffffffffL). The high word is (rotl(lane, 19) - carry) ^ mix and the low word is lane
        // read unsigned, with no sign bits spilling into the high word.
        return (long) (Integer.rotateLeft(lane, 19) - carry ^ mix) << 32 ^ lane & 0xffffffffL;
    }

    /**
     * Returns seven weighted counters; each of the first 64 characters adds 1 to 4 to exactly one
     * counter, so the total lies between n and 4n.
     */
    public int[] bucketCharCounts(String s) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int lane = 574715088;
        int carry = reverse ^ 0x224174d0;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        int[] out = new int[7];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int step = carry + ((Integer.reverse(seed) ^ carry) - ((mix | mix) ^ mix & 0x1fe));
            // Adding c changes mix whenever c is non-zero, even with wraparound, so only the NUL
            // character takes the else branch.
            if (mix + c != mix) {
                int diff = lane ^ mix;
                // Since - binds tighter than ^ and diff - diff is zero, this is lane ^ (step - c).
                lane = lane ^ diff - diff ^ step - c;
            } else {
                step -= step - mix + (step >> (seed & 0x1f));
            }
            int bump = (lane | lane) ^ lane & 0x6a;
            mix = (mix ^ seed) + bump;
            lane += (lane | step) ^ lane & 0x9a;
            carry = step + (lane >> (c & 0x1f) ^ (lane + step) * 689);
            // Clearing the sign bit keeps the dividend non-negative, so % 7 gives 0..6; e.g. a
            // state of -1 becomes 0x7fffffff and lands in counter 1. The weight (carry & 3) + 1
            // ranges from 1 to 4.
            out[((Integer.rotateLeft(lane, 14) + carry ^ mix) & 0x7fffffff) % 7] += (carry & 3) + 1;
        }
        return out;
    }

    /**
     * Scrambles one int in a fixed two rounds, with no loop over input; the seed enters both
     * directly and through its bit count.
     */
    public int scrambleInt(int x) {
        int mixed = seed ^ x;
        int pulse = Integer.bitCount(mixed) ^ 0x22417475;
        int field = 574714997 + (mixed - seed);
        // The rotation distance comes from x, so inputs differing only in their low five bits also
        // rotate field differently.
        int meter = pulse - Integer.rotateRight(field, x & 0x1f);
        for (int round = 2; round > 0; round--) {
            // Precedence makes this field -= bitCount(seed) ^ field ^ (mixed >> (mixed & 0x1f));
            // mixed is fixed across rounds, so only field and meter evolve.
            field -= Integer.bitCount(seed) ^ field ^ mixed >> (mixed & 0x1f);
            meter ^= (field + mixed) * 237 + ((seed | meter) ^ meter & 0x2a9);
        }
        // (mixed | mixed) is mixed and & binds tighter than ^, so the first part is mixed ^ (mixed
        // & 0x46).
        int folded = (mixed | mixed) ^ mixed & 0x46 ^ ((field | meter) ^ field & 0x18c) ^ field;
        // Parsed as (rotl(folded ^ (seed + folded + (meter + folded) * 823), 21) + meter) ^ mixed.
        return Integer.rotateLeft(folded ^ seed + folded + (meter + folded) * 823, 21) + meter ^ mixed;
    }

    /** Walks the string backwards and cuts it into chunks wherever the mixed state is even. */
    public String[] splitChunks(String s) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int lane = 574714886;
        int carry = reverse ^ 0x22417406;
        String base = s == null ? "" : s;
        // Only the first 64 characters are used, and they are read last-to-first, so for longer
        // text the chunks cover a reversed prefix, not the string's tail.
        int n = Math.min(base.length(), 64);
        List<String> buf = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Chunks are built in reading order, so joining the returned array gives the reversed
            // text; e.g. "abc" yields pieces that concatenate to "cba".
            char ch = base.charAt(n - 1 - i);
            // Three fixed passes per character; p enters only through highestOneBit(p), which is
            // 0, 1 and 2 for p = 0, 1 and 2.
            for (int p = 0; p < 3; p++) {
                mix -= carry >> (lane & 0x1f) ^ lane >> (mix & 0x1f);
                lane += (lane | mix) ^ lane & 0x13c ^ (Integer.highestOneBit(p) ^ mix);
            }
            int seedValue = seed;
            int scaled = (carry + mix - mix * ch + seedValue) * 25;
            carry = scaled ^ (mix * scaled ^ lane * ch);
            mix += Integer.rotateLeft(mix, seedValue & 0x1f);
            cur.append(ch);
            // An even low bit closes the chunk after ch is appended, so every chunk is non-empty
            // and there are at most n chunks.
            if (((Integer.rotateLeft(lane, 9) ^ mix ^ carry) & 1) == 0) {
                buf.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing chunk; empty or null input gives a zero-length array because
        // nothing was appended.
        if (cur.length() > 0) buf.add(cur.toString());
        return buf.toArray(new String[0]);
    }

    /** Mixes each value, then insertion-sorts the results (descending when the flag is set). */
    public int[] sortInts(int[] arr, boolean descending) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int lane = 574715846;
        int carry = reverse ^ 0x224177c6;
        // Caps at 32 elements; null gives a zero-length result.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int swapped = Integer.reverseBytes(lane) ^ lane;
            int seedValue = seed;
            int step = carry + (swapped - (lane ^ seedValue));
            // (lane + lane) * 681 can wrap, so the branch compares the wrapped product with v as
            // signed ints.
            if ((lane + lane) * 681 <= v) {
                lane += (mix + step) * 757 - (step + step);
                step ^= lane >> (step & 0x1f);
            } else {
                lane ^= step - seedValue ^ (Integer.lowestOneBit(lane) ^ step);
            }
            int shift = lane & 0x1f;
            mix -= Integer.rotateRight(step, shift) - (step + step) * 457;
            int acc = step ^ Integer.rotateLeft(lane, shift);
            // Two rounds feed v into acc twice, and lane's new value sets the rotations used for
            // the next element.
            for (int round = 2; round > 0; round--) {
                acc += lane + acc ^ acc - v;
                lane = Integer.rotateLeft(acc, acc & 0x1f) ^ acc >> (mix & 0x1f);
            }
            carry = acc + ((v | lane) ^ lane & 0x334);
            // Parsed as (rotl(lane, 23) + carry) ^ mix; these mixed values, not the inputs, are
            // what gets sorted.
            out[i] = Integer.rotateLeft(lane, 23) + carry ^ mix;
        }
        // Insertion sort: each key moves left past strictly greater entries, or strictly smaller
        // ones when descending. With n at most 32 this needs at most 496 comparisons. E.g. [3, 1,
        // 2] ascending becomes [1, 3, 2], then [1, 2, 3].
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    public byte[] transformBytes(byte[] in, int seedArg) {
        // The two seeds are combined by XOR, so seedArg equal to seed starts mixed at 0.
        int mixed = seedArg ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int lane = 574715399;
        int carry = reverseBytes ^ 0x22417607;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            // Four taps snapshot the state before mixing, and each sets a rotation and shift
            // distance for lane below. doubled keeps taps[0] for use after the loop.
            int[] taps = new int[4];
            int doubled = taps[0] = lane + lane;
            taps[1] = carry ^ lane;
            taps[2] = mixed - lane;
            taps[3] = Integer.rotateRight(carry, mixed & 0x1f);
            for (int k = 0; k < 4; k++) {
                mixed += Integer.rotateLeft(lane, taps[k] & 0x1f) + (lane >> (taps[k] & 0x1f));
            }
            // b is a signed byte, so input values 0x80..0xFF enter the arithmetic as -128..-1.
            mixed -= (lane ^ b) - doubled;
            for (int round = 2; round > 0; round--) {
                // The test is re-evaluated in each of the two rounds, since the first branch
                // changes carry.
                if (carry - lane == 28) {
                    carry -= lane + carry;
                } else {
                    mixed += (seed | lane) ^ lane & 0x1f8;
                }
            }
            carry -= mixed * b;
            lane ^= b + lane - (seed + carry);
            // The cast keeps only the low 8 bits of (rotl(lane, 3) + carry) ^ mixed.
            out[i] = (byte) (Integer.rotateLeft(lane, 3) + carry ^ mixed);
        }
        return out;
    }

    /**
     * Derives a state from both ints, then returns the gcd of two positive numbers built from |a|
     * and |b|, XORed with further state. a is also used on its own, so swapping a and b changes
     * both the gcd inputs and the state.
     */
    public long combineLongs(int a, int b) {
        int mixed = a ^ b ^ seed;
        int reverse = Integer.reverse(mixed);
        int lane = 574715632;
        int carry = reverse ^ 0x224176f0;
        for (int i = 0; i < 3; i++) {
            // (lane | lane) is lane and & binds tighter than ^, so each pass subtracts lane with
            // the 0x15c bits cleared.
            lane -= (lane | lane) ^ lane & 0x15c;
            mixed = mixed * seed ^ Integer.rotateLeft(lane, lane & 0x1f);
        }
        int spread = mixed + (mixed * a + (carry + mixed));
        int seedValue = seed;
        int left = carry + ((lane ^ seedValue) + ((carry | spread) ^ carry & 0x176));
        int offset = ((lane | spread) ^ lane & 0x368) - (left & 0x151 ^ (left | lane));
        int base = spread - (seedValue + lane) * 119;
        int folded = base - (Integer.rotateLeft(lane, base & 0x1f) ^ lane >>> (a & 0x1f));
        // The long cast comes before abs, so Integer.MIN_VALUE gives 2147483648 rather than
        // staying negative. Adding a masked byte (0..255) plus 1 keeps both operands at least 1.
        long x = Math.abs((long) a) + (folded & 0xff) + 1L;
        long y = Math.abs((long) b) + (lane & 0xff) + 1L;
        long gcd;
        // Euclid's algorithm
        while (true) {
            // Because y starts at 1 or more, the loop ends and gcd is at least 1; e.g. x = 12, y =
            // 18 steps through (18, 12), (12, 6) and (6, 0), giving 6.
            if (y == 0) { gcd = x; break; }
            long t = x % y;
            x = y;
            y = t;
        }
        // The int expression is sign-extended to long before the XOR, so a negative value flips
        // all 32 high bits of gcd.
        return gcd ^ (folded ^ Integer.rotateLeft(lane, 26) - offset);
    }

    /** Maps each character to a printable character in the range 32..95. */
    public String scrambleString(String s) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int lane = 574715226;
        // carry starts from the seed's bit count, so seeds with equal popcount share carry's
        // starting value.
        int carry = bitCount ^ 0x2241755a;
        String src = s == null ? "" : s;
        int n = Math.min(src.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = src.charAt(i);
            int step = carry * mix + mix * lane ^ lane;
            int rotated = Integer.rotateRight(step, mix & 0x1f);
            carry = Integer.rotateLeft(mix, rotated & 0x1f) ^ mix + rotated;
            int seedValue = seed;
            // mix * seedValue can wrap, so this tests the sign of the wrapped product; a zero seed
            // always takes the else branch.
            if (mix * seedValue >= 1) {
                step ^= carry >>> (c & 0x1f);
            } else {
                mix += carry - seedValue - Integer.rotateLeft(step, carry & 0x1f);
            }
            lane = step ^ ((mix | mix) ^ mix & 0xff) + mix * step;
            // Output length equals the number of characters read, at most 64.
            out.append((char) (((Integer.rotateLeft(lane, 31) ^ mix ^ carry) & 0x3f) + 32));
        }
        return out.toString();
    }

    public int hashString(String in, int seedArg) {
        // seedArg and seed are XORed, so equal values cancel and mixed starts at 0.
        int mixed = seedArg ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int lane = 574715201;
        int carry = bitCount ^ 0x22417541;
        String buf = in == null ? "" : in;
        int n = Math.min(buf.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = buf.charAt(i);
            // Two identical subtractions of (seed | mixed) ^ (mixed & 0x28b), since neither
            // operand changes inside this loop.
            for (int j = 0; j < 2; j++) {
                lane -= (seed | mixed) ^ mixed & 0x28b;
            }
            int step = mixed + (seed + lane) * 703;
            int blend;
            // The wrapped product is compared as a signed int with the char code (0..65535).
            if ((lane + lane) * 85 <= c) {
                lane ^= carry + step;
                blend = (step | carry) ^ step & 0x380;
            } else {
                blend = c ^ step ^ (lane + step) * 217;
            }
            int sum = step + blend;
            // >>> is a logical shift, so the high bits fill with zeros whatever sum's sign is.
            mixed = (sum >>> (carry & 0x1f)) + (Integer.reverse(sum) ^ carry);
            lane -= (seed | mixed) ^ mixed & 0x193;
        }
        return Integer.rotateLeft(lane, 8) ^ mixed ^ carry;
    }

    /**
     * Same gcd construction as combineLongs, but without a loop over state; the second gcd operand
     * depends only on b.
     */
    public long mixLongPair(int a, int b) {
        int mixed = a ^ b ^ seed;
        int pulse = Integer.bitCount(mixed) ^ 0x224175ae;
        int field = mixed + (Integer.rotateLeft(574715310, pulse & 0x1f) - (pulse + pulse));
        int meter = pulse - Integer.rotateRight(field, field & 0x1f);
        int blend = field ^ (meter - a ^ ((field | 0x224175ae) ^ field & 0x151));
        int folded = blend + (blend ^ meter ^ Integer.rotateRight(574715310, meter & 0x1f));
        long q = Math.abs((long) a) + (folded & 0xff) + 1L;
        // b gets a constant offset instead of a state-derived byte, so r is |b| + 175.
        long r = Math.abs((long) b) + 174 + 1L;
        long gcd;
        // Euclid's algorithm
        while (true) {
            if (r == 0) { gcd = q; break; }
            long t = q % r;
            q = r;
            r = t;
        }
        // The int term is sign-extended to long before being XORed with gcd.
        return gcd ^ (folded ^ Integer.rotateLeft(574715310, 8) ^ meter);
    }

    public int[] transformInts(int[] values) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int lane = 574714859;
        int carry = bitCount ^ 0x224173eb;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // mix - mix is 0 while round runs 4, 3, 2, 1, so every pass takes the first branch and
            // lowers lane by seed ^ carry four times.
            int round = 4;
            do {
                if (mix - mix != round) {
                    lane -= seed ^ carry;
                } else {
                    carry -= mix ^ mix;
                }
            } while (--round > 0);
            int base = mix + carry * v;
            int acc = carry - (base >> (carry & 0x1f));
            for (int j = 0; j < 4; j++) {
                // acc - acc cancels, so each pass replaces acc with reverse(acc) ^ lane.
                acc = acc - acc + (Integer.reverse(acc) ^ lane);
                lane -= (lane >> (lane & 0x1f)) - (seed + lane);
            }
            mix = base + ((lane >> (acc & 0x1f)) - (acc - lane));
            carry = acc - v + (mix >> (lane & 0x1f));
            // Parsed as (rotl(lane, 18) + carry) ^ mix; the output has one value per input, in
            // input order.
            out[i] = Integer.rotateLeft(lane, 18) + carry ^ mix;
        }
        return out;
    }

    public String scrambleChars(String s) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int lane = 574715797;
        int carry = reverse ^ 0x22417795;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads the first 64 characters last-to-first, so the output lists the reversed
            // prefix.
            char ch = str.charAt(n - 1 - i);
            // mix ^ mix is 0, so step starts equal to carry.
            int step = carry - (mix ^ mix);
            int acc = mix + (Integer.reverseBytes(mix) ^ mix);
            int blend = step + ((step | acc) ^ step & 0x116);
            for (int round = 4; round > 0; round--) {
                int remaining = round - 1;
                // blend - blend is 0, so the rounds with remaining 3, 2 and 1 update blend, and
                // the last round, with remaining 0, adds seed * lane to acc.
                if (blend - blend < remaining) {
                    blend ^= (lane + lane) * 627 + (lane >>> (seed & 0x1f));
                } else {
                    acc += seed * lane;
                }
            }
            lane ^= (seed ^ blend) + (lane + ch) * 761;
            int sum = acc + (blend ^ lane);
            carry = blend - (Integer.reverse(ch) ^ sum);
            mix = sum + (seed + carry);
            // Output length equals the number of characters read, at most 64.
            out.append((char) (((Integer.rotateLeft(lane, 6) ^ mix ^ carry) & 0x3f) + 32));
        }
        return out.toString();
    }

    /** Groups the mixed values into 16 buckets keyed by a hash of the running state. */
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int lane = 574715353;
        int carry = reverseBytes ^ 0x224175d9;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        // A TreeMap, so buckets come out in ascending key order; only buckets that received a
        // value appear, and null or empty input yields an empty map.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int base = mix - Integer.rotateRight(lane, carry & 0x1f);
            int spin = lane ^ Integer.rotateLeft(lane, lane & 0x1f) - (lane ^ lane);
            // A single pass with remaining 0, so the rotation is by 0 and carry becomes base ^
            // ((seed + base) * 3).
            for (int round = 1; round > 0; round--) {
                int remaining = round - 1;
                Integer.reverse(spin);
                carry = Integer.rotateRight(base, remaining & 0x1f) ^ (seed + base) * 3;
            }
            int blend = Integer.bitCount(base) ^ spin ^ base * spin;
            // spin * v may wrap; the comparison is on the signed wrapped product.
            if (spin * v >= carry) {
                carry ^= (Integer.highestOneBit(carry) ^ blend) - carry * carry;
                spin += (blend | spin) ^ blend & 0x391;
            } else {
                carry -= (carry ^ blend) - (carry - spin);
            }
            lane = (spin << (carry & 0x1f)) + (carry - spin);
            mix = blend ^ carry >> (seed & 0x1f);
            // Clearing the sign bit before % 16 gives a key from 0 to 15.
            int bucket = ((Integer.rotateLeft(lane, 25) - carry ^ mix) & 0x7fffffff) % 16;
            // Stores v ^ carry rather than v, appended in input order within each bucket.
            map.computeIfAbsent(bucket, k -> new ArrayList<>()).add(v ^ carry);
        }
        return map;
    }

    /** Counts trimmed words, each suffixed with a hex tag derived from the running state. */
    public Map<String, Integer> countOccurrences(String[] words) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int lane = 574715698;
        int carry = reverseBytes ^ 0x22417732;
        int n = words == null ? 0 : Math.min(words.length, 32);
        // LinkedHashMap keeps keys in first-seen order.
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String head = words[i];
            // Null words hash as 0 and later contribute an empty word, so they still count under a
            // key made of the tag alone.
            int hc = head == null ? 0 : head.hashCode();
            // & binds tighter than ^, so this compares (mix | lane) ^ (mix & 0x2e4) with carry as
            // signed ints.
            if (((mix | lane) ^ mix & 0x2e4) > carry) {
                int step = lane ^ Integer.rotateRight(lane, mix & 0x1f) + (lane >>> (hc & 0x1f));
                mix += (carry >> (step & 0x1f)) + (step + step) * 815;
            }
            lane = Integer.reverse(mix) ^ carry;
            mix ^= (carry | mix) ^ carry & 0x241;
            for (int q = 0; q < 2; q++) {
                mix ^= carry * carry;
                carry -= carry + carry ^ (lane ^ mix);
            }
            carry += (lane ^ carry) - (mix + mix);
            String first = words[i];
            // The tag is the state masked to 0..31 in lowercase hex, one or two characters. It is
            // appended without a separator, so "a1" with tag "f" and "a" with tag "1f" both give
            // "a1f" and share one count.
            String key = (first == null ? "" : first.trim()) + Integer.toHexString((Integer.rotateLeft(lane, 25) + carry ^ mix) & 0x1f);
            // getOrDefault supplies 0 for a new key, so repeated keys accumulate.
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    public int mixBits(int x) {
        int mixed = seed ^ x;
        int spread = Integer.reverse(mixed) ^ 0x224174e4;
        int field = 574715108 + ((Integer.bitCount(spread) ^ 0x224174e4) - (Integer.lowestOneBit(x) ^ 0x224174e4));
        int meter = mixed - (spread ^ mixed ^ mixed - x) - ((seed + field) * 331 ^ field >>> (field & 0x1f));
        int blend;
        // field + field can wrap, so the test is on the signed doubled value.
        if (field + field <= 9) {
            spread = Integer.rotateLeft(spread, x & 0x1f) - ((meter | meter) ^ meter & 0x182);
            blend = field + x + (meter + meter) * 745;
        } else {
            blend = field - meter ^ meter;
        }
        for (int i = 0; i < 4; i++) {
            // Each of four rounds rewrites spread unless spread + field equals the round index
            // 0..3, in which case field is adjusted instead.
            if (spread + field != i) {
                spread = (blend ^ x) + ((spread | field) ^ field & 0xb5);
            } else {
                field -= (blend >>> (spread & 0x1f)) - (seed + blend);
            }
        }
        // Parsed as (rotl(field, 24) + spread) ^ blend.
        return Integer.rotateLeft(field, 24) + spread ^ blend;
    }

    /** Spreads the characters, read backwards, over six weighted bins. */
    public int[] hashHistogram(String s) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int lane = 574715767;
        int carry = reverseBytes ^ 0x22417777;
        String buf = s == null ? "" : s;
        int n = Math.min(buf.length(), 64);
        int[] bins = new int[6];
        for (int i = 0; i < n; i++) {
            // The first 64 characters are read last-to-first.
            char ch = buf.charAt(n - 1 - i);
            carry = (carry ^ lane * carry - (seed ^ lane)) + lane;
            int step = mix ^ ((carry | ch) ^ carry & 0x363);
            int round = 2;
            int sum;
            // sum ends as step + carry after both passes, since nothing in the loop changes step
            // or carry.
            do {
                Integer.rotateRight(carry, ch & 0x1f);
                sum = step + carry;
            } while (--round > 0);
            int seedValue = seed;
            lane = (carry ^ ch ^ step * seedValue) + sum;
            mix = step + (step >> (seedValue & 0x1f));
            // As in bucketCharCounts: the sign bit is cleared before % 6, and the weight (carry &
            // 3) + 1 is 1..4.
            bins[((Integer.rotateLeft(lane, 30) + carry ^ mix) & 0x7fffffff) % 6] += (carry & 3) + 1;
        }
        return bins;
    }

    public long mixPairWide(int a, int b) {
        int mixed = a ^ b ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int lane = 574714869;
        int carry = bitCount ^ 0x224173f5;
        // carry - carry is 0, so the first branch runs only when a ^ b ^ seed is negative.
        if (carry - carry > mixed) {
            carry = mixed - 574714869 ^ 574714869 * mixed - Integer.rotateRight(574714869, 21);
        } else {
            lane = 0x224173f5 ^ ((seed | mixed) ^ mixed & 0x3c3);
        }
        int step = lane ^ mixed * a;
        int left = mixed - (carry - a ^ (carry + a) * 883);
        int right = step + (left * step ^ carry - step);
        int tail = carry + (seed + carry) * 527;
        // Both gcd operands are at least 1, since abs is taken in long and a masked byte plus 1 is
        // added.
        long p = Math.abs((long) a) + (left & 0xff) + 1L;
        long q = Math.abs((long) b) + (right & 0xff) + 1L;
        long gcd;
        // Euclid's algorithm
        while (true) {
            if (q == 0) { gcd = p; break; }
            long t = p % q;
            p = q;
            q = t;
        }
        // Parsed as gcd ^ (left ^ (rotl(right, 25) + tail)), with the int part sign-extended to
        // long.
        return gcd ^ (left ^ Integer.rotateLeft(right, 25) + tail);
    }

    public long hashMatrix(int[][] grid) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int lane = 574715011;
        int carry = bitCount ^ 0x22417483;
        // At most 16 rows are read; null grid returns the hash of the starting state.
        int n = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = grid[i];
            // Null rows are skipped, and rows may differ in length; each contributes at most 16
            // cells.
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int v = grid[i][j];
                int shift = mix & 0x1f;
                // Subtraction binds tighter than ^, so this is ((mix >> shift) - lane * mix) ^ v.
                int step = (mix >> shift) - lane * mix ^ v;
                lane = lane - ((Integer.lowestOneBit(lane) ^ step) + (step ^ step))
                        ^ ((seed | mix) ^ mix & 0x258) - Integer.rotateLeft(mix, step & 0x1f);
                carry = (mix + step) * 979 + step * mix;
                // This is a signed comparison after wraparound, not simply carry > 0; e.g. mix =
                // Integer.MAX_VALUE and carry = 1 wrap to a negative sum and take the else branch.
                if (mix + carry > mix) {
                    mix = (mix & 0x37a ^ (mix | mix) ^ mix >>> (lane & 0x1f)) + ((carry | carry) ^ carry & 0x13d ^ lane >>> (carry & 0x1f));
                } else {
                    carry -= lane + mix - (lane << shift);
                }
            }
        }
        // Packs (rotl(lane, 30) - carry) ^ mix into the high word and lane, unsigned, into the low
        // word.
        return (long) (Integer.rotateLeft(lane, 30) - carry ^ mix) << 32 ^ lane & 0xffffffffL;
    }

    public String encodeString(String s) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int lane = 574715439;
        int carry = reverseBytes ^ 0x2241762f;
        String base = s == null ? "" : s;
        int n = Math.min(base.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = base.charAt(i);
            // Three rounds per character, each feeding the updated carry into mix.
            for (int j = 3; j > 0; j--) {
                carry ^= lane >>> (carry & 0x1f);
                mix ^= lane * mix ^ Integer.rotateRight(carry, carry & 0x1f);
            }
            // mix ^ mix is 0, so start equals lane.
            int start = lane - (mix ^ mix);
            int step = mix ^ (ch ^ carry) - (carry + start);
            // Adds step, carry and carry + 1, so carry becomes 3 * carry + step + 1, modulo 2^32.
            carry += step + carry + (carry + 1);
            lane = start + (Integer.highestOneBit(carry) ^ carry ^ (Integer.reverseBytes(step) ^ step));
            mix = step - ((carry | lane) ^ carry & 0x280);
            // Output length equals the number of characters read, at most 64.
            out.append((char) (((Integer.rotateLeft(lane, 19) - carry ^ mix) & 0x3f) + 32));
        }
        return out.toString();
    }

    /** Copies the map, prefixing each key and appending a hex tag of the running state. */
    public Map<String, String> prefixKeys(Map<String, String> in, String pfx) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int lane = 574715704;
        int carry = bitCount ^ 0x22417738;
        // LinkedHashMap keeps the input's iteration order; null input returns the empty map.
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String px = pfx == null ? "" : pfx;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null".
            String key = String.valueOf(e.getKey());
            int step = carry ^ ((lane | mix) ^ lane & 0x26e);
            // & binds looser than *, so the selector is (mix * mix) & 3.
            switch (mix * mix & 3) {
                case 0:
                    step ^= (step >> (mix & 0x1f)) + step * mix;
                    break;
                case 1:
                    lane -= (seed + lane) * 191;
                    break;
                case 2:
                    lane *= mix;
                    lane += Integer.reverseBytes(step) ^ mix;
                    break;
                default:
                    lane += step + lane;
                    break;
            }
            int sum = lane + (Integer.reverse(step) ^ mix);
            lane = sum + Integer.rotateRight(sum, mix & 0x1f);
            carry = step + Integer.rotateRight(mix, seed & 0x1f);
            mix ^= carry - carry;
            // The key is prefix + original key + the state in lowercase hex, which has 1 to 8
            // digits and 8 for negative values. If two entries produce the same key, the later
            // value replaces the earlier. Null values become "null".
            out.put(px + key + Integer.toHexString(Integer.rotateLeft(lane, 31) + carry ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    public double[] scaleDoubles(double[] arr) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int lane = 574715287;
        int carry = bitCount ^ 0x22417597;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the element's bit pattern enter the state.
            int sum = lane + ((int) Double.doubleToLongBits(arr[i]) + mix);
            int step = mix - (sum ^ mix);
            // (sum | sum) is sum, so lane becomes sum with the 0x3c8 bits cleared.
            lane = sum ^ ((sum | sum) ^ sum & 0x3c8);
            if ((step ^ lane) <= step) {
                lane -= ((seed | lane) ^ lane & 0x1a8) + (step << (lane & 0x1f));
                mix = step ^ step - lane - (Integer.reverseBytes(step) ^ lane);
            } else {
                mix = step + (step - step ^ seed + lane);
            }
            int round = 2;
            do {
                // Two rounds; the test is re-evaluated after the first, since either branch
                // changes its inputs.
                if (((lane | carry) ^ lane & 0xef) != 25) {
                    lane ^= (carry | mix) ^ carry & 0x1e0 ^ carry + carry;
                } else {
                    int seedValue = seed;
                    mix -= (lane + seedValue) * 381 + (mix >> (seedValue & 0x1f));
                }
            } while (--round > 0);
            // Same scaling as mixDoubles: the multiplier is in 1..128 and the divisor |carry| + 1
            // is at least 1.
            out[i] = arr[i] * (((Integer.rotateLeft(lane, 9) + carry ^ mix) & 0x7f) + 1.0) / (Math.abs((double) carry) + 1.0);
        }
        return out;
    }

    /** Returns the last index whose mixed value equals the target, or -1. */
    public int indexOfMatch(int[] arr, int target) {
        int mixed = seed ^ target;
        int bitCount = Integer.bitCount(mixed);
        int lane = 574715089;
        int carry = bitCount ^ 0x224174d1;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        // Remains -1 for null or empty input, or when no element matches.
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // acc starts from target-dependent state, so the same array can match at different
            // indices for different targets.
            int acc = mixed - (mixed ^ carry ^ (Integer.bitCount(v) ^ mixed));
            for (int q = 4; q > 0; q--) {
                int remaining = q - 1;
                acc -= carry - v + seed * carry;
                lane += lane ^ remaining;
            }
            carry -= (v | lane) ^ lane & 0x3b5 ^ Integer.rotateLeft(carry, carry & 0x1f);
            mixed = acc ^ (acc ^ acc ^ Integer.rotateRight(carry, lane & 0x1f));
            // Later matches overwrite found and the loop never exits early, so every element still
            // advances the state and the last matching index among the first 32 wins.
            if ((Integer.rotateLeft(lane, 24) + carry ^ mixed) == target) found = i;
        }
        return found;
    }

    public byte[] xorBytes(byte[] in, int seedArg) {
        // seedArg is XORed with seed, so equal values start mixed at 0.
        int mixed = seedArg ^ seed;
        int reverse = Integer.reverse(mixed);
        int lane = 574715187;
        int carry = reverse ^ 0x22417533;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte by = in[i];
            int step = lane - (lane * mixed + (mixed - carry));
            lane = step ^ seed + step - ((carry | carry) ^ carry & 0x21);
            int sum = mixed - (lane - lane ^ carry >> (mixed & 0x1f));
            mixed = sum - (Integer.reverse(sum) ^ sum);
            int seedValue = seed;
            // by is a signed byte widened to int, so bytes 0x80..0xFF multiply lane as -128..-1.
            carry = (carry ^ Integer.lowestOneBit(seedValue) ^ carry + seedValue) - by * lane;
            // The cast keeps the low 8 bits of (rotl(lane, 13) + carry) ^ mixed.
            out[i] = (byte) (Integer.rotateLeft(lane, 13) + carry ^ mixed);
        }
        return out;
    }

    public int hashStringSeeded(String str, int seedArg) {
        int mixed = seedArg ^ seed;
        int reverse = Integer.reverse(mixed);
        int lane = 574715609;
        int carry = reverse ^ 0x224176d9;
        String base = str == null ? "" : str;
        int n = Math.min(base.length(), 64);
        for (int i = 0; i < n; i++) {
            // Reads the first 64 characters last-to-first.
            char ch = base.charAt(n - 1 - i);
            int masked = (mixed | ch) ^ mixed & 0xc2;
            int step = masked ^ (seed + masked) * 709;
            int diff = step - (ch + mixed ^ (Integer.reverseBytes(step) ^ lane));
            carry = diff * mixed + (lane + mixed) * 185 ^ diff;
            // carry - carry is 0, so lane grows by mixed << (seed & 0x1f); mixed is never
            // reassigned in this loop and stays seedArg ^ seed.
            lane += (mixed << (seed & 0x1f)) - (carry - carry);
        }
        // Parsed as (rotl(lane, 15) + carry) ^ mixed.
        return Integer.rotateLeft(lane, 15) + carry ^ mixed;
    }

    public Map<String, String> prefixKeysHashed(Map<String, String> in, String pfx) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int lane = 574715807;
        int carry = reverseBytes ^ 0x2241779f;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String px = pfx == null ? "" : pfx;
        for (Map.Entry<String, String> ee : in.entrySet()) {
            String key = String.valueOf(ee.getKey());
            // Hashes the text after String.valueOf, so a null key hashes as "null".
            int hk = key.hashCode();
            int step = carry + (lane ^ hk ^ lane + lane);
            lane += mix * step;
            int blend = (lane + mix) * 947 - step * step;
            int round = 2;
            // Two passes of one formula; blend, hk and lane stay fixed inside the loop, so only
            // mix changes.
            do {
                mix = (mix ^ blend - hk) + (lane - blend);
            } while (--round > 0);
            int sum = blend + (seed ^ mix);
            carry = lane - hk + (sum + sum) ^ sum;
            // Key is prefix + key + hex state; a repeated composed key keeps only the later value,
            // and null values become "null".
            out.put(px + key + Integer.toHexString(Integer.rotateLeft(lane, 19) ^ mix ^ carry), String.valueOf(ee.getValue()));
        }
        return out;
    }

    /** Running sums of a 64-bit value mixed per element. */
    public long[] cumulativeSums(int[] arr) {
        int reverseBytes = Integer.reverseBytes(seed);
        int lane = 574715753;
        int carry = reverseBytes ^ 0x22417769;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        // acc is a long running total that wraps silently on overflow; out[i] holds the sum of the
        // first i + 1 per-element values.
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            Integer.bitCount(seed);
            for (int t = 0; t < 4; t++) {
                lane ^= (Integer.bitCount(lane) ^ lane) - lane * lane;
            }
            int passes = 4;
            int rotated = Integer.rotateRight(seed ^ carry ^ v, carry & 0x1f);
            // The arithmetic shift by seed's low five bits keeps rotated's sign.
            lane = rotated >> (seed & 0x1f);
            do {
                carry += (seed | rotated) ^ rotated & 0x131;
                lane -= (Integer.reverseBytes(rotated) ^ lane) + (rotated - rotated);
            } while (--passes > 0);
            // Precedence gives ((long) (rotated ^ (rotl(lane, 13) - carry)) << 32) ^ (lane &
            // 0xffffffffL) as each element's 64-bit contribution.
            acc += (long) (rotated ^ Integer.rotateLeft(lane, 13) - carry) << 32 ^ lane & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    public int mixInt(int x) {
        int mixed = seed ^ x;
        int pulse = Integer.bitCount(mixed) ^ 0x22417757;
        int base = mixed - (((mixed | pulse) ^ mixed & 0x1c9) - mixed * mixed);
        int seedValue = seed;
        // pulse - pulse is 0, so field is the constant plus (base + seedValue) * 953.
        int field = 574715735 + (pulse - pulse + (base + seedValue) * 953);
        int meter = pulse ^ ((field | seedValue) ^ field & 0x11f ^ (Integer.highestOneBit(field) ^ pulse));
        for (int i = 0; i < 2; i++) {
            field = (field ^ base) - ((seed | base) ^ base & 0xd6);
            meter -= Integer.reverseBytes(field) ^ field;
        }
        // The two entries set the two extra rounds of field mixing below.
        int[] hv = new int[2];
        int blend = meter - ((base << (meter & 0x1f)) - (x + field) * 983);
        int seedCopy = seed;
        hv[0] = blend - seedCopy;
        hv[1] = (seedCopy + base) * 69;
        for (int k = 0; k < hv.length; k++) {
            field ^= (base + blend) * 631 - (blend - hv[k]);
        }
        // Parsed as (rotl(field, 18) - blend) ^ base.
        return Integer.rotateLeft(field, 18) - blend ^ base;
    }

    public int mixViaHelper(int x) {
        // A new HashMixer8 is made on every call, and x enters only through its mixValue result,
        // so this output also depends on that helper.
        int n = new HashMixer8().mixValue(x);
        int mixed = seed ^ n;
        int spread = Integer.reverseBytes(mixed) ^ 0x224175a7;
        int field = spread + (mixed + spread) * 199;
        int meter = field ^ 0x224175a7;
        int blend = meter + ((field >>> (field & 0x1f)) + (seed + meter) * 341) - Integer.rotateLeft(field, n & 0x1f);
        // n * blend wraps silently in int arithmetic.
        int product = 574715303 + n * blend;
        return Integer.rotateLeft(product, 28) - (field - (((product | product) ^ product & 0x8f) + blend * product)) ^ blend;
    }

    public double[] scaleDoublesAlt(double[] arr) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int lane = 574715398;
        int carry = reverse ^ 0x22417606;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(arr[i]);
            // lane does not change inside this loop, so carry gains rotl(lane, lane & 0x1f) three
            // times.
            for (int t = 0; t < 3; t++) {
                carry += Integer.rotateLeft(lane, lane & 0x1f);
            }
            int seedValue = seed;
            int step = carry ^ seedValue;
            lane = step ^ carry + carry + (seedValue ^ step);
            // Same scaling as mixDoubles; no state update reads arr[i], so an element's value
            // affects only its own output.
            out[i] = arr[i] * (((Integer.rotateLeft(lane, 13) - carry ^ mix) & 0x7f) + 1.0) / (Math.abs((double) carry) + 1.0);
        }
        return out;
    }

    /** Hashes the array from its last element to its first. */
    public long hashLongArray(long[] arr) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int lane = 574715529;
        int carry = reverseBytes ^ 0x22417689;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            // Reads the first 32 elements last-to-first.
            long lv = arr[n - 1 - i];
            int folded = (int) (lv ^ lv >>> 32);
            mix -= Integer.rotateRight(lane, mix & 0x1f) ^ (mix ^ mix);
            int step = Integer.rotateLeft(mix, carry & 0x1f) + (carry & 0x336 ^ (carry | mix));
            // lane - lane is 0, so the first branch runs when lane is zero or negative.
            if (lane - lane >= lane) {
                mix -= (seed | mix) ^ mix & 0x265;
                step -= Integer.reverseBytes(step) ^ lane;
            } else {
                lane ^= (lane | lane) ^ lane & 0xe1;
            }
            int sum = lane + (mix - lane - (step ^ step));
            lane = Integer.rotateRight(step, step & 0x1f) ^ sum;
            carry = step - seed * step;
            // & binds looser than *, so the selector is ((mix + carry) * 63) & 3.
            switch ((mix + carry) * 63 & 3) {
                case 0:
                    lane -= carry - mix - (mix << (carry & 0x1f));
                    break;
                case 1:
                    mix -= lane >>> (folded & 0x1f);
                    break;
                case 2:
                    mix = lane >>> (carry & 0x1f);
                    break;
                default:
                    carry += carry >> (folded & 0x1f);
                    break;
            }
        }
        // Packs (rotl(lane, 29) + carry) ^ mix into the high word and lane, unsigned, into the low
        // word.
        return (long) (Integer.rotateLeft(lane, 29) + carry ^ mix) << 32 ^ lane & 0xffffffffL;
    }

    public long mixPairTwo(int a, int b) {
        int mixed = a ^ b ^ seed;
        int pulse = Integer.bitCount(mixed) ^ 0x22417781;
        int seedValue = seed;
        // pulse ^ pulse is 0, so field is the constant minus (pulse + seedValue).
        int field = 574715777 - (pulse + seedValue + (pulse ^ pulse));
        int scaled = (mixed + seedValue) * 289;
        int acc = scaled - scaled * field;
        int meter = mixed - Integer.rotateRight(field, seedValue & 0x1f);
        int seedCopy = seed;
        // & binds tighter than ^, so this tests (meter | seedCopy) ^ (meter & 0x379) as a signed
        // int.
        if (((meter | seedCopy) ^ meter & 0x379) <= 26) {
            acc = acc + (meter - meter) + meter + (Integer.reverseBytes(field) ^ meter);
        } else {
            meter += ((field | field) ^ field & 0x25e) - (seedCopy ^ meter);
        }
        int total = acc + seed * meter;
        // Four rounds; the wrapped product is re-checked each round, since field or total changes.
        for (int q = 4; q > 0; q--) {
            if ((seed + field) * 401 < meter) {
                total += field << (a & 0x1f);
            } else {
                field -= total + meter;
            }
        }
        // As in combineLongs, both gcd operands are at least 1, so the loop below ends.
        long g = Math.abs((long) a) + (meter & 0xff) + 1L;
        long bb = Math.abs((long) b) + (field & 0xff) + 1L;
        long gcd;
        // Euclid's algorithm
        while (true) {
            if (bb == 0) { gcd = g; break; }
            long t = g % bb;
            g = bb;
            bb = t;
        }
        // Parsed as gcd ^ (meter ^ (rotl(field, 5) - total)), with the int part sign-extended.
        return gcd ^ (meter ^ Integer.rotateLeft(field, 5) - total);
    }

    public String scrambleTextAlt(String s) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int lane = 574715718;
        int carry = bitCount ^ 0x22417746;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // A fresh three-entry buffer per character holds the terms of the three lane updates.
            int[] tmp = new int[3];
            char ch = str.charAt(n - 1 - i);
            int seedValue = seed;
            mix -= carry * ch ^ mix * seedValue;
            // carry is recomputed from lane alone, discarding its previous value.
            carry = lane << (seedValue & 0x1f);
            tmp[0] = (seedValue | mix) ^ mix & 0x12c;
            tmp[1] = Integer.rotateLeft(carry, carry & 0x1f);
            tmp[2] = mix - seed;
            for (int k = 0; k < 3; k++) {
                lane -= (tmp[k] + lane) * 363 + (lane - seed);
            }
            for (int k = 3; k > 0; k--) {
                lane = lane - (Integer.rotateLeft(lane, ch & 0x1f) + (mix - seed)) - ((carry | mix) ^ carry & 0x3a9);
            }
            // lane becomes 2 * lane + seed.
            lane += seed + lane;
            // Output length equals the number of characters read, at most 64.
            out.append((char) (((Integer.rotateLeft(lane, 1) ^ mix ^ carry) & 0x3f) + 32));
        }
        return out.toString();
    }

    public int hashStringMixed(String s, int seedArg) {
        int mixed = seedArg ^ seed;
        int reverse = Integer.reverse(mixed);
        int lane = 574715119;
        int carry = reverse ^ 0x224174ef;
        String x = s == null ? "" : s;
        int n = Math.min(x.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = x.charAt(i);
            int shifted = lane << (lane & 0x1f) ^ (Integer.lowestOneBit(mixed) ^ mixed);
            int seedValue = seed;
            int step = mixed + ((mixed + ch) * 551 + (carry >> (seedValue & 0x1f)));
            // shifted ^ (shifted ^ seedValue) cancels to seedValue, so lane is reset to the seed
            // for each character before the switch changes it.
            lane = shifted ^ (shifted ^ seedValue);
            mixed = (Integer.lowestOneBit(carry) ^ step) - (step ^ carry);
            // & binds tighter than ^, so the selector is ((lane | ch) ^ (lane & 0x3b8)) & 3.
            switch (((lane | ch) ^ lane & 0x3b8) & 3) {
                case 0:
                    lane += mixed * carry + (mixed >>> (carry & 0x1f));
                    break;
                case 1:
                    // (mixed | mixed) is mixed, so this clears the 0x2af bits of mixed.
                    mixed = mixed & 0x2af ^ (mixed | mixed);
                    break;
                case 2:
                    lane += (mixed + mixed) * 255 ^ Integer.rotateRight(carry, seed & 0x1f);
                    break;
                default:
                    lane += ((carry | ch) ^ carry & 0x252) + (Integer.bitCount(seed) ^ lane);
                    break;
            }
            // A single pass updating carry from lane and the character.
            for (int k = 1; k > 0; k--) {
                carry -= (lane + ch) * 567;
                mixed ^= (mixed ^ lane) + lane * lane;
            }
        }
        return Integer.rotateLeft(lane, 20) ^ mixed ^ carry;
    }

    /** Mixes each value, then insertion-sorts the results (descending when the flag is set). */
    public int[] sortIntsByFlag(int[] arr, boolean descending) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int lane = 574715407;
        int carry = reverseBytes ^ 0x2241760f;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            carry ^= Integer.reverse(seed) ^ mix ^ (Integer.reverse(mix) ^ lane);
            for (int j = 3; j > 0; j--) {
                lane = ((lane | v) ^ lane & 0x31d) - (lane + carry);
                mix += carry >>> (carry & 0x1f) ^ (carry ^ j);
            }
            int rotated = mix + Integer.rotateLeft(lane, seed & 0x1f);
            int seedValue = seed;
            int blend = (lane & 0x203 ^ (lane | seedValue)) - Integer.rotateRight(carry, seedValue & 0x1f);
            mix = rotated - ((Integer.reverse(v) ^ blend) - (seed + rotated));
            lane = blend + carry * mix;
            // Parsed as rotl(lane, 9) ^ mix ^ carry.
            out[i] = Integer.rotateLeft(lane, 9) ^ mix ^ carry;
        }
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // Insertion sort as in sortInts: strictly greater (or, when descending, strictly
            // smaller) entries shift right by one.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) { out[j + 1] = out[j]; j--; }
            out[j + 1] = key;
        }
        return out;
    }

    public int mixIntPair(int x, int y) {
        int mixed = y ^ x ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int lane = 574715293;
        int pulse = bitCount ^ 0x2241759d;
        int spread = pulse ^ ((pulse | x) ^ pulse & 0x31a ^ 0xbdf6fd76);
        int field = mixed - (Integer.bitCount(seed) ^ 0x2241759d);
        int reversed = spread - (Integer.reverse(spread) ^ spread);
        int seedValue = seed;
        int acc = reversed + ((0x2241759d | seedValue) ^ 0x15);
        // The selector depends only on x's two lowest bits.
        switch (((0x2241759d | x) ^ 0x1d) & 3) {
            case 0: {
                int shift = x & 0x1f;
                field <<= shift;
                field += 574715293 >> shift;
                break;
            }
            case 1:
                acc += (0x2241759d ^ x) - (574715293 - field);
                break;
            case 2:
                field += field - 574715293 ^ 0xa3c2e249;
                break;
            case 3:
                lane = 0x2241759d ^ seedValue + 574715293;
                break;
            default:
                lane = 574715293 + (field + 574715293 ^ (field + field) * 329);
                break;
        }
        int round = 4;
        int seedCopy;
        // seedCopy is assigned inside the loop body, which always runs at least once, so it is
        // definitely assigned for the return.
        do {
            seedCopy = seed;
            // The wrapped product is compared with field as signed ints.
            if ((field + seedCopy) * 269 >= field) {
                acc ^= lane * lane;
            } else {
                field -= (lane | seedCopy) ^ lane & 0x3da;
            }
        } while (--round > 0);
        // Parsed as field ^ (rotl(lane, 2) + (acc ^ (seedCopy + field + (field << (x & 0x1f))))).
        return field ^ Integer.rotateLeft(lane, 2) + (acc ^ seedCopy + field + (field << (x & 0x1f)));
    }

    public int mixIntAlt(int x) {
        int mixed = seed ^ x;
        int spread = Integer.reverseBytes(mixed) ^ 0x22417585;
        int seedValue = seed;
        int base = (0x22417585 | seedValue) ^ 0x22417485;
        int field = base - (Integer.reverseBytes(seedValue) ^ mixed ^ (base ^ base));
        // Rotating leaves mixed unchanged when the distance is 0, or for patterns such as 0 or -1;
        // those cases take the else branch.
        if (Integer.rotateLeft(mixed, field & 0x1f) != mixed) {
            int bits = spread ^ Integer.bitCount(seed);
            spread = bits ^ (Integer.rotateLeft(bits, x & 0x1f) ^ bits - bits);
        } else {
            field += (Integer.lowestOneBit(x) ^ mixed) + ((field | mixed) ^ field & 0x13d);
        }
        int meter = spread - Integer.rotateRight(field, x & 0x1f);
        for (int i = 2; i > 0; i--) {
            // The wrapped product is compared with field as signed ints, and re-checked on the
            // second round.
            if ((field + meter) * 317 > field) {
                field += ((field | meter) ^ field & 0xe8) - (meter ^ mixed);
            } else {
                field = (meter + mixed) * 233;
            }
        }
        // Parsed as (rotl(field + ((mixed ^ field) + (field - x)), 5) - meter) ^ mixed.
        return Integer.rotateLeft(field + ((mixed ^ field) + (field - x)), 5) - meter ^ mixed;
    }

    public Map<String, String> prefixKeysMixed(Map<String, String> in, String pfx) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int lane = 574715289;
        int carry = bitCount ^ 0x22417599;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String px = pfx == null ? "" : pfx;
        for (Map.Entry<String, String> ee : in.entrySet()) {
            String key = String.valueOf(ee.getKey());
            int seedValue = seed;
            int step = carry + ((carry + seedValue) * 637 + (Integer.lowestOneBit(seedValue) ^ carry));
            lane -= (lane >> (step & 0x1f)) + ((seed | step) ^ step & 0x25e);
            int blend = step + (mix * step ^ (mix + lane) * 653);
            for (int i = 0; i < 4; i++) {
                // blend ^ blend is 0 and blend is fixed in this loop, so lane drops by rotl(blend,
                // blend & 0x1f) four times.
                lane += (blend ^ blend) - Integer.rotateLeft(blend, blend & 0x1f);
            }
            carry = blend - (mix + blend ^ Integer.rotateRight(lane, lane & 0x1f));
            mix += (carry ^ mix) - (mix + lane) * 983;
            // Key is prefix + key + hex state; a repeated composed key keeps only the later value,
            // and null keys and values become "null".
            out.put(px + key + Integer.toHexString(Integer.rotateLeft(lane, 11) ^ mix ^ carry), String.valueOf(ee.getValue()));
        }
        return out;
    }
}
