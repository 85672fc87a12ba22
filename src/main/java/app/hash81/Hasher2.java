/*
 * Deterministic mixing routines turn ints, longs, doubles, bytes, strings, string maps and int
 * arrays into scrambled values, chunk lists, sorted lists or buckets, all driven by the public
 * seed field. Most methods start a few local registers from seed and a method-specific constant,
 * update them once per input element with wrapping int arithmetic, and derive each output from a
 * final rotate and xor of those registers. No field besides seed is read or written after
 * construction, so a result depends only on the arguments and the current seed. Array inputs are
 * capped at 32 elements, matrices at 16 by 16 and strings at their first 64 chars, and null arrays
 * or strings are read as empty. String splitters append each char read to the current piece and
 * cut when masked state bits are zero; sorters mix first and then selection-sort the mixed values;
 * pair mixers run Euclid's gcd on adjusted magnitudes; folders pack a 32-bit digest above the
 * final state word.
 */
package app.hash81;

import hashing14.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer, string and collection mixing functions driven by {@link #seed}.
 */
public final class Hasher2 {
    /**
     * Every method reads seed on entry, so changing it between calls changes all later outputs for
     * the same arguments.
     */
    public int seed = 947243;
    /**
     * Fixed in the constructor; the local named stamp in hashEntries shadows this field rather
     * than reading it.
     */
    public final long stamp;

    public Hasher2() {
        stamp = 85716271L;
    }

    /**
     * Mixes one int by taking a fresh MixHasher4's scramble of x, folding it with seed through
     * xors, byte reversal and rotations, then running four data-dependent passes over acc and
     * cursor before a final rotate-xor-multiply.
     */
    public int mixInt(int x) {
        MixHasher4 mixer = new MixHasher4();
        int b = mixer.scramble(x);
        int c = seed ^ b;
        int d = Integer.reverseBytes(c) ^ 0x51BEEF1;
        int state = 0x51BEEF1 + (d + b);
        // Because - and >> bind tighter than ^, this reads d + ((state - state) ^ (d >> (seed &
        // 31))); with the default seed 947243 the shift count is 947243 & 31 = 11.
        int cursor = d + (state - state ^ d >> (seed & 31));
        int rotated = Integer.rotateRight(cursor, state & 31);
        int mix = c - (Integer.rotateLeft(state, b & 31) ^ rotated);
        int acc = state - (state - state ^ seed * mix);
        // i-- > 0 tests before decrementing, so the body runs with i = 3, 2, 1, 0; on the last
        // pass cursor * 0 is 0, so the test just asks whether mix is positive.
        for (int i = 4; i-- > 0;) {
            if ((cursor * i) < mix) {
                acc = (acc >>> (acc & 31)) + acc * acc;
            } else {
                cursor += acc << (seed & 31) ^ acc + mix;
            }
        }
        return Integer.rotateLeft(mix, mix & 31) ^ Integer.rotateLeft(acc, 31) ^ (cursor * acc);
    }

    /**
     * Rescales up to 32 doubles, each by a factor in 1..128 divided by |b| + 1, where b evolves
     * from seed and the low 32 bits of each input's IEEE bit pattern; elements past 32 are ignored
     * and null gives an empty array.
     */
    public double[] scaleDoubles(double[] source) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x51BED46;
        int c = 0x51BED46;
        int limit = source == null ? 0 : Math.min(source.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            // The cast keeps only the low 32 bits of the 64-bit pattern and shift takes their low
            // five bits; for 1.0 the low word is 0, so shift is 0 and the rotation leaves c
            // unchanged.
            int bits = (int) Double.doubleToLongBits(source[i]);
            int shift = bits & 31;
            c = Integer.rotateRight(c, shift);
            if ((c ^ seed) <= a) {
                c += (b + seed) * 179;
                b ^= ((seed | b) ^ b & 0x5b) - (a - c);
            }
            a = b - b;
            b = (b + c) * 73;
            // Only the two low bits of b >> shift pick the case, so cases 0 to 3 cover each value
            // that can arise.
            switch ((b >> shift) & 3) {
                case 0: b <<= shift; break;
                case 1: c += (c | b) ^ c & 165; break;
                case 2: a -= (b | a) ^ b & 592 ^ a * c; break;
                case 3: a -= b + a; break;
                default: a ^= Integer.rotateRight(a, c & 31) + (Integer.reverseBytes(a) ^ c);
            }
            int scale = ((Integer.rotateLeft(c, 12) ^ a ^ b) & 127) + 1;
            // b is widened to double before Math.abs, so b = Integer.MIN_VALUE gives 2147483648
            // rather than a negative, and the divisor is at least 1. Example: 2.0 with scale 3 and
            // b = -5 gives 2.0 * 3 / 6 = 1.0; NaN stays NaN and infinities stay infinite.
            out[i] = source[i] * scale / (Math.abs((double) b) + 1D);
        }
        return out;
    }

    /**
     * Cuts the first 64 chars of input, read front to back, into consecutive pieces: after each
     * char is appended, a piece ends when the two low bits of the mixed state are both zero.
     * Joining the returned pieces gives back that prefix; null or empty input gives an empty
     * array.
     */
    public String[] splitChunks(String input) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x51BED39;
        int c = 0x51BED39;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            // ch takes part as its UTF-16 code unit, so 'A' adds 65 to c before the multiply.
            int mix = b - (a ^ a) + (c + ch) * 507;
            // Runs four times with pass = 3, 2, 1, 0; reverseBytes(pass) moves pass into the top
            // byte, so 1 becomes 0x01000000.
            for (int pass = 4; pass-- > 0;) {
                c += mix + a + a * ch;
                a = Integer.rotateRight(mix, mix & 31) ^ (Integer.reverseBytes(pass) ^ mix);
            }
            b = (mix + ch) * 351;
            Integer.lowestOneBit(seed);
            Integer.lowestOneBit(ch);
            Integer.bitCount(b);
            int spin = 0;
            while (spin < 4) {
                a ^= Integer.rotateLeft(a, a & 31);
                spin++;
            }

            current.append(ch);
            // Example: for "abc" with a cut after 'b' only, the result is ["ab", "c"], the
            // leftover being flushed after the loop.
            if (((Integer.rotateLeft(c, 3) ^ a ^ b) & 3) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }

        // Keeps the trailing piece that did not end in a cut; without it the last chars read would
        // be dropped.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks.toArray(new String[0]);
    }

    /**
     * Copies each entry into a new insertion-ordered map under prefix + original key + hex of a
     * mixed stamp, keeping the value text. The stamp depends on state carried over from earlier
     * entries, so the same key gets a different suffix at a different iteration position. A null
     * map gives an empty map; a null prefix is treated as empty.
     */
    public Map<String, String> hashEntries(Map<String, String> entries, String prefix) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x51BF10B;
        int c = 0x51BF10B;
        Map<String, String> out = new LinkedHashMap<>();
        if (entries == null) {
            return out;
        }
        String safePrefix = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : entries.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode never sees null; a null
            // value likewise becomes "null" below.
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();

            int mixed = a - (a - c - (a + a));
            a = mixed & 15 ^ (mixed | keyHash);
            int shift = b & 31;
            int spread = c ^ c >>> shift;
            b -= Integer.rotateRight(spread, shift) + (b - seed);
            for (int i = 2; i > 0; i--) {
                int x = spread + i;
                if ((x * 697) != a) {
                    a = a * b ^ seed + spread;
                } else {
                    spread -= (spread >>> (b & 31)) + (b + spread);
                }
            }

            c = spread ^ (spread ^ spread) - (spread + a);
            switch ((a - c) & 3) {
                case 0: b ^= Integer.rotateRight(a, seed & 31); break;
                case 1: c -= Integer.rotateRight(b, seed & 31); break;
                case 2: a ^= keyHash * a + (b - a); break;
                case 3: c ^= c + a; break;
                default: c -= seed ^ b;
            }

            String value = String.valueOf(entry.getValue());
            int stamp = Integer.rotateLeft(c, 9) - b ^ a;
            // toHexString prints the int as unsigned without leading zeros, so -1 gives "ffffffff"
            // and 255 gives "ff". If two entries build the same new key, the later value replaces
            // the earlier one while the first insertion position is kept.
            out.put(safePrefix + key + Integer.toHexString(stamp), value);
        }
        return out;
    }

    /**
     * Merges two ints into one; left and right enter only through left ^ right, so swapping them
     * gives the same result and pairs with equal xor, such as (5, 3) and (6, 0), give the same
     * output.
     */
    public int combineInts(int left, int right) {
        int a = left ^ right ^ seed;
        int b = Integer.reverse(a) ^ 0x51BEF41;
        int d = b - ((0x51BEF41 | b) ^ 0x141) + 42858400 + a * a;
        Integer.reverse(a);
        for (int i = 4; i-- > 0;) {
            d ^= a * seed;
        }
        // + binds tighter than ^, so this returns a ^ (rotateLeft(0x51BEF41, 14) + d).
        return a ^ Integer.rotateLeft(0x51BEF41, 14) + d;
    }

    /**
     * Mixes x, y and seed into d and mix, then returns the gcd of |x| and |y| each raised by a
     * 1..256 offset from that state, xored with a sign-extended int tail.
     */
    public long modMixLong(int x, int y) {
        int a = x ^ y ^ seed;
        int b = Integer.reverse(a) ^ 0x51BEF0D;
        int c = 0x51BEF0D;
        int d;
        if ((Integer.reverseBytes(0x51BEF0D) ^ b) <= b) {
            d = a - (a + 0x51BEF0D) * 429;
            c = 0x51BEF0D + (b ^ d);
        } else {
            d = 0;
        }
        // Four passes with i = 4, 3, 2, 1; each pass feeds the updated c into d, so the two
        // registers chain.
        for (int i = 4; i > 0; i--) {
            c -= ((b | b) ^ b & 155) + d * c;
            d -= (c + i) * 705;
        }

        int shifted = c ^ d << (d & 31);
        int mix = shifted - (shifted << (x & 31));
        int tail = b ^ (seed ^ d) + ((mix | mix) ^ mix & 510);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648, and the
        // +1 keeps each operand at least 1, so the Euclid loop starts with a non-zero divisor and
        // ends.
        long left = Math.abs((long) x) + (d & 255) + 1L;
        long right = Math.abs((long) y) + (mix & 255) + 1L;
        // Euclid's algorithm: for operands 12 and 18 the pairs go (18, 12), (12, 6), (6, 0),
        // leaving the gcd 6 in left.
        while (right != 0) {
            long old = left;
            left = right;
            right = old % right;
        }
        // The int expression on the right is sign-extended to long before the xor, so a negative
        // value flips the upper 32 bits of the gcd.
        return left ^ (d ^ Integer.rotateLeft(mix, 19) + tail);
    }

    /**
     * Maps up to 32 ints to mixed ints in the same positions; a and c carry from one element to
     * the next, so each output depends on all earlier inputs as well as its own.
     */
    public int[] transformInts(int[] values) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x51BF097;
        int c = 0x51BF097;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int original = values[i];
            int probe = (a ^ a) - (c + seed);
            int step;
            // & binds tighter than ^, so this compares (probe | seed) ^ (probe & 358) with the
            // input; only an exact match takes the first branch.
            if (((probe | seed) ^ probe & 358) == original) {
                probe += Integer.rotateRight(probe, seed & 31);
                step = b >> (original & 31);
            } else {
                step = c - (c ^ probe);
            }

            // Parses as step + ((b - b) ^ (step - original)), since - binds tighter than ^.
            int next = step + (b - b ^ step - original);
            c = next + (b ^ original ^ next * next);
            a = Integer.rotateRight(c, probe & 31) + ((c ^ b) + (original + b));
            out[i] = Integer.rotateLeft(c, 30) - b ^ a;
        }
        return out;
    }

    /**
     * Picks one of four register updates from two mixed bits, runs two passes whose branch follows
     * the sign of a mixed value, and returns a rotate-xor of a, b and c.
     */
    public int scrambleInt(int x) {
        int a = seed ^ x;
        int d = Integer.reverseBytes(a) ^ 0x51BEF5F;
        int b = 0x51BEF5F;
        int c = d * x;
        int limit = 2;

        // & 3 yields 0..3, so the final else handles pick == 3.
        int pick = ((seed | a) ^ (a & 438)) & 3;
        if (pick == 0) {
            a = a * b + Integer.rotateLeft(b, x & 31);
        } else if (pick == 1) {
            b += (a >> (c & 31)) - (a - seed);
        } else if (pick == 2) {
            c ^= (b << (a & 31)) ^ Integer.rotateLeft(b, 31);
        } else {
            c ^= a ^ Integer.highestOneBit(seed);
        }

        b -= a >> (x & 31);
        for (int i = 0; i < limit; i++) {
            // Masking with 264 touches only bits 3 and 8, so the sign of a survives; for i = 0 the
            // test is true exactly when a is negative, and for i = 1 the low bit is forced on, so
            // the value can't be 0 and the test again means a is negative.
            if (((a | i) ^ (a & 264)) < i) {
                b ^= ((a + a) * 725) + ((b + a) * 973);
            } else {
                a -= (b + c) * 295;
            }
        }
        b = b - ((c | b) ^ c & 464);
        return Integer.rotateLeft(b, 11) ^ a ^ c;
    }

    /**
     * Mixes one int through three guarded passes, a state-dependent update of c and a four-way
     * switch on the low bits of a - c.
     */
    public int rotateInt(int x) {
        int a = seed ^ x;
        int b = Integer.reverseBytes(a) ^ 0x51BEDBA;
        int c = 0x51BEDBA + Integer.rotateLeft(0x51BEDBA, a & 31);

        for (int i = 3; i > 0; i--) {
            int guard = i ^ b;
            // i is 1..3, so i ^ b changes only b's two low bits; the test therefore holds exactly
            // when b < 16, negatives included.
            if (guard < 16) {
                b -= seed + a;
            } else {
                a -= c - seed - Integer.rotateRight(c, seed & 31);
            }
        }

        c += (seed | c) ^ c & 576 ^ (Integer.reverse(b) ^ c);
        int diff = a - c;
        // diff & 3 is 0..3; the default branch handles 3.
        switch (diff & 3) {
            case 0: b ^= Integer.rotateLeft(a, c & 31) - (seed + c) * 145; break;
            case 1: c -= diff; break;
            case 2: b ^= (c + c) * 857; break;
            default: c ^= (seed + a) * 833;
        }
        // The rotated difference is added to b before the final xor with a, since + binds tighter
        // than ^.
        return Integer.rotateLeft(c - ((b << (c & 31)) - (a - x)), 3) + b ^ a;
    }

    /**
     * Folds up to 32 longs into one long whose upper half is a digest and lower half is the final
     * c. With null or empty input the loop is skipped and the result depends on seed alone.
     */
    public long xorFoldLongs(long[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x51BEDAC;
        int c = 0x51BEDAC;
        int limit = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < limit; i++) {
            long value = values[i];
            // Xors the high and low halves, so 0x0000000100000002 folds to 1 ^ 2 = 3.
            int folded = (int) (value ^ (value >>> 32));
            for (int pass = 3; pass > 0; pass--) {
                // Parses as ((b | c) ^ (b & 565)) <= pass ? a + b : b ^ b, with pass = 3, 2, 1.
                c -= ((b | c) ^ b & 565) <= pass ? a + b : b ^ b;
            }

            int cursor = c + (seed + a) * 469;
            for (int pass = 0; pass < 2; pass++) {
                b = a - folded;
                cursor = cursor * seed - (b ^ pass);
            }
            c = cursor ^ ((a | cursor) ^ a & 193);
            a -= a >> (seed & 31);
        }

        int digest = Integer.rotateLeft(c, 26) - b ^ a;
        // The mask stops a negative c from sign-extending into the upper half: for c = -1 the low
        // word is 0xFFFFFFFF and the upper 32 bits stay the digest.
        return ((long) digest << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Same chunking as splitChunks but reads the first 64 chars from last to first, so "abcd" is
     * consumed as d, c, b, a and the pieces join to the reversed prefix.
     */
    public String[] splitChunksReversed(String input) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x51BF069;
        int c = 0x51BF069;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);
            a += seed + a + (b ^ c);
            b = (ch | c) ^ c & 771;
            switch (Integer.rotateLeft(c, a & 31) & 3) {
                case 0: b += c * c; break;
                case 1: b ^= Integer.rotateLeft(c, a & 31); break;
                case 2: c ^= b; break;
                default: c ^= (c | c) ^ c & 419;
            }
            c -= (c ^ Integer.lowestOneBit(ch)) ^ (b - c);

            current.append(ch);
            // & 5 keeps bits 0 and 2, so a cut needs both zero: a mixed value of 2 (binary 010)
            // cuts, 4 (100) does not.
            if (((Integer.rotateLeft(c, 19) - b ^ a) & 5) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks.toArray(new String[0]);
    }

    /**
     * Scales up to 32 doubles by a factor in 1..128 over |b| + 1; the registers are updated from
     * seed only and never read the source values, so the factor and divisor at each position
     * depend on seed and the position alone.
     */
    public double[] weighDoubles(double[] source) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x51BEF01;
        int c = 0x51BEF01;
        int limit = source == null ? 0 : Math.min(source.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            Double.doubleToLongBits(source[i]);
            for (int pass = 2; pass > 0; pass--) {
                // Runs with pass = 2 and 1, comparing the signed xor of c and b against that small
                // count.
                if ((c ^ b) > pass) {
                    a ^= b + seed + (Integer.highestOneBit(seed) ^ b);
                } else {
                    c -= b - pass;
                }
            }
            c += Integer.rotateRight(b, a & 31) ^ (Integer.highestOneBit(b) ^ b);
            a -= Integer.highestOneBit(c) ^ a ^ (c - b);
            c -= (c ^ c) - (c - c);
            // & 127 gives 0..127, so the +1 keeps the factor in 1..128 and never zero.
            int scale = ((Integer.rotateLeft(c, 8) - b ^ a) & 127) + 1;
            out[i] = source[i] * scale / (Math.abs((double) b) + 1D);
        }
        return out;
    }

    /**
     * Emits one long per input (at most 32): running starts at 0 and each step subtracts a packed
     * term whose high half is a digest and low half is c, so out[i] is the running total after i +
     * 1 steps.
     */
    public long[] accumulateLongs(int[] values) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x51BEF9D;
        int c = 0x51BEF9D;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long running = 0L;

        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int mix = b - (Integer.highestOneBit(b) ^ a);
            c = c + (seed ^ a) ^ (mix ^ a);

            for (int pass = 2; pass > 0; pass--) {
                if ((Integer.highestOneBit(c) ^ mix) == mix) {
                    mix ^= c - c;
                } else {
                    a += a + pass;
                }
            }

            int tail = mix - (seed + c - ((mix | mix) ^ mix & 558));
            // Runs once, with pass = 0.
            for (int pass = 1; pass-- > 0;) {
                a ^= (a ^ c) != 20 ? seed + tail - ((a | tail) ^ a & 96) : c + c;
            }

            b = tail - (a << (c & 31));
            // Long subtraction wraps on overflow; terms 5 and 7 would give out = [-5, -12].
            running -= ((long) (Integer.rotateLeft(c, 3) - b ^ a) << 32) ^ (c & 0xFFFFFFFFL);
            out[i] = running;
        }
        return out;
    }

    /**
     * Returns the index of the last of the first 32 positions whose mixed state equals needle, or
     * -1 when none does or values is null; later hits overwrite earlier ones, so hits at 2 and 5
     * return 5.
     */
    public int findLastIndex(int[] values, int needle) {
        int a = seed ^ needle;
        int b = Integer.reverseBytes(a) ^ 0x51BEFD0;
        int c = 0x51BEFD0;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < limit; i++) {
            int value = values[i];
            // The sum wraps, so this differs from a >= 0 whenever a + c overflows.
            if (a + c >= c) {
                b += (c << (seed & 31)) - (a + b);
                c = (a | a) ^ a & 63 ^ (b + value) * 333;
            } else {
                a -= seed * b ^ (Integer.bitCount(b) ^ a);
            }
            int base = b - (a >> (seed & 31));
            int merged = c | value;
            int spread = base + (c & 544 ^ merged);
            int folded = spread + (a * a - Integer.rotateLeft(spread, a & 31));
            a += a - a - (seed ^ a);
            b = folded ^ (merged ^ c & 426 ^ (a ^ a));
            // Four passes with pass = 3..0; b and c feed each other, so the order of the two
            // updates matters.
            for (int pass = 4; pass-- > 0;) {
                b += (c + value) * 281 + (b + c);
                c -= b * a - (c >> (c & 31));
            }
            if ((Integer.rotateLeft(c, 5) ^ a ^ b) == needle) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Splits the reversed first 64 chars into pieces, ending a piece when bit 2 of the mixed value
     * is zero, and returns them as a modifiable ArrayList.
     */
    public List<String> chunkString(String input) {
        int a = seed;
        Integer.bitCount(a);
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        int c = 0x51BEF3E;
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);
            int seedMix = (c + a) * 599;
            // Recomputes c from itself and seed before the rotations; a stays seed throughout, so
            // only c and ch drive the cut test.
            c = (c ^ seed) - (c - seed);

            int pass = 2;
            while (pass-- > 0) {
                c = Integer.rotateRight(c, a & 31);
            }

            c = a ^ c ^ (a + ch) * 545;
            current.append(ch);
            // + binds before ^, so this tests bit 2 of (rotateLeft(c, 13) + seedMix) ^ a.
            if (((Integer.rotateLeft(c, 13) + seedMix ^ a) & 4) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * Mixes two ints with seed through a three-way switch and a guarded step, then returns the gcd
     * of |left| and |right| raised by 1..256 offsets, xored with a sign-extended int tail.
     */
    public long mixLongPair(int left, int right) {
        int a = left ^ right ^ seed;
        int b = Integer.bitCount(a) ^ 0x51BEEF6;
        int c = 0x51BEEF6;
        int d = left & 31;
        int e = (b >>> (seed & 31)) - (b >>> d);
        // & binds before ^, and the outer & 3 picks the case; values 2 and 3 both go to default.
        switch (((e | left) ^ e & 937) & 3) {
            case 0: c = 0x51BEEF6 - ((Integer.lowestOneBit(e) ^ 0x51BEEF6) - 2011546444); break;
            case 1: e ^= Integer.rotateRight(c, seed & 31); break;
            default: b -= e * left;
        }
        int mix = (Integer.rotateRight(e, d) ^ e | b) ^ b & 273;
        // The first branch runs only when mix - b equals c exactly under wrapping arithmetic.
        if (mix - b == c) {
            int step = mix + (c ^ Integer.bitCount(mix));
            mix = step + (step + left) * 727;
        } else {
            b -= mix + left;
        }
        int square = mix * mix;
        long left2 = Math.abs((long) left) + (mix & 255) + 1L;
        long right2 = Math.abs((long) right) + (square & 255) + 1L;
        while (right2 != 0) {
            long old = left2;
            left2 = right2;
            right2 = old % right2;
        }
        return left2 ^ (mix ^ Integer.rotateLeft(square, 20) - b);
    }

    /**
     * Folds up to 32 longs into a long packing a digest above the final c; null or empty input
     * skips the loop.
     */
    public long mixLongs(long[] values) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x51BF0C5;
        int c = 0x51BF0C5;
        int limit = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < limit; i++) {
            long value = values[i];
            int product = a * c;
            a = seed * product;
            for (int pass = 3; pass-- > 0;) {
                // Parses as (product + a) <= pass ? seed ^ a : c ^ pass ^ (c * pass), with pass =
                // 2, 1, 0.
                c += product + a <= pass ? seed ^ a : c ^ pass ^ c * pass;
            }

            c += product - a + (c - c);
            b = product - ((c + a) * 911 ^ Integer.rotateLeft(a, seed & 31));
            for (int pass = 0; pass < 4; pass++) {
                b -= a - c;
            }
        }

        int digest = Integer.rotateLeft(c, 21) ^ a ^ b;
        return ((long) digest << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Produces one mixed int per input and then sorts those mixed values, not the inputs, by
     * selection sort; with at most 32 elements that is at most 496 comparisons.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x51BF0F7;
        int c = 0x51BF0F7;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int turn = Integer.rotateRight(b, 0);
            c = c + (a ^ a ^ (c + c) * 779) ^ turn + seed - (seed ^ b);
            for (int pass = 0; pass < 2; pass++) {
                turn ^= b - c ^ Integer.rotateLeft(turn, b & 31);
            }
            int step = turn + (Integer.rotateRight(c, seed & 31) - (c ^ c));
            int next = b - (b * step + (c - value));
            a = step - (c << (step & 31));
            b = next + (next - a ^ Integer.rotateRight(a, seed & 31));
            out[i] = Integer.rotateLeft(c, 5) + b ^ a;
        }

        // Selection sort: for [5, 1, 3] ascending, i = 0 picks 1 and swaps to [1, 5, 3], then i =
        // 1 picks 3, giving [1, 3, 5].
        for (int i = 0; i < limit; i++) {
            int best = i;
            for (int j = i + 1; j < limit; j++) {
                // The strict comparison keeps the first of equal values as best; when best stays
                // i, the swap leaves the array unchanged.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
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
     * Emits one running long per input (at most 32), each step subtracting a packed digest-and-c
     * term, with wraparound on overflow.
     */
    public long[] accumulateIntsToLongs(int[] values) {
        int a = seed;
        int b = 0x51BEEFB;
        b ^= Integer.bitCount(a);
        int c = 0x51BEEFB;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long running = 0L;

        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int guard = b ^ (a ^ a ^ (b ^ b));
            a ^= Integer.reverseBytes(a) ^ 0x51BEEFB;
            int mix = (guard ^ (guard + a) * 813) + (-406782146 - (Integer.bitCount(c) ^ a));
            // The product wraps, so the branch taken can flip once a * c overflows.
            if (a * c < mix) {
                a = mix * c;
                b = mix + (Integer.rotateRight(c, 27) + (a + mix));
            } else {
                b = mix & 12 ^ (seed | mix);
            }

            running -= ((long) (Integer.rotateLeft(c, 11) - b ^ a) << 32) ^ (c & 0xFFFFFFFFL);
            out[i] = running;
        }
        return out;
    }

    /**
     * Mixes two ints with seed into d, tail and acc, then returns the gcd of |left| and |right|
     * raised by 1..256 offsets, xored with a sign-extended combination.
     */
    public long gcdMixLong(int left, int right) {
        int a = left ^ right ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x51BEDF7;
        int base = b - (85716400 - (b ^ b));
        int d = 0x51BEDF7 + ((a + 1) * 585 ^ 0x51BEDF8);
        int doubled = base ^ base + base;
        int spread = a + (d ^ doubled ^ a * doubled);
        int acc = doubled + (((d | left) ^ d & 0x27a) + (d - d));
        int tail = spread - Integer.rotateRight(spread, spread & 31);
        // Four passes with pass = 3..0; pass enters only through the bits it ors into tail.
        for (int pass = 4; pass-- > 0;) {
            acc = acc - d - (acc ^ left) - ((tail | pass) ^ tail & 170);
        }

        long p = Math.abs((long) left) + (tail & 255) + 1L;
        long q = Math.abs((long) right) + (d & 255) + 1L;
        while (q != 0) {
            long old = p;
            p = q;
            q = old % q;
        }
        return p ^ (tail ^ Integer.rotateLeft(d, 7) + acc);
    }

    /**
     * Combines two ints; they enter a only as right ^ left, but left also enters through
     * reverseBytes(left) in one branch, so swapping them can change the result.
     */
    public int combineHash(int left, int right) {
        int a = right ^ left ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x51BEDBF;
        int x = (0x51BEDBF ^ (0x51BEDBF + b) * 825 - (b - a)) - (a << (a & 31));
        int y = x ^ (x + x) * 411;
        int z;
        if ((y ^ a) <= a) {
            b -= a + y ^ (b + b) * 951;
            z = Integer.reverseBytes(left) ^ y;
        } else {
            z = (b + a) * 569 - (y - y) ^ a;
        }
        // The terms are taken once from y, b and z at this point; later changes to y in the loop
        // don't update them.
        int[] terms = {(y + b) * 427, y - z, z + z, y * y};
        for (int i = 0; i < 4; i++) {
            y -= Integer.rotateRight(b, b & 31) + (terms[i] + z) * 803;
        }
        int tail = b - ((z >> (seed & 31)) - Integer.rotateLeft(z, seed & 31));
        return z ^ Integer.rotateLeft(y, 15) ^ tail;
    }

    /**
     * Splits the reversed first 64 chars into pieces, ending a piece when bits 1 and 2 of the
     * mixed value are both zero.
     */
    public String[] splitMixed(String input) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x51BEE73;
        int c = 0x51BEE73;
        String safeInput = input == null ? "" : input;
        int limit = Math.min(safeInput.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = safeInput.charAt(limit - 1 - i);

            for (int pass = 2; pass > 0; pass--) {
                c ^= a + seed - (b + a) * 77;
                a += a - pass;
            }

            // A fresh array per char holds four terms taken before the loop below changes c.
            int[] mixed = new int[4];
            int chunkState = a + (b + b);
            int charMix = b + ch;
            mixed[0] = charMix * 855;
            mixed[1] = seed * c;
            mixed[2] = b >>> (b & 31);
            mixed[3] = (chunkState | chunkState) ^ chunkState & 107;
            for (int pass = 0; pass < 4; pass++) {
                c -= Integer.reverse(mixed[pass]) ^ b ^ chunkState + chunkState;
            }

            b = b - charMix + (chunkState + chunkState);
            a = chunkState ^ (seed * b ^ (b + seed) * 809);
            current.append(ch);
            // & 6 keeps bits 1 and 2: a mixed value of 1 (001) or 8 (1000) cuts, 2 (010) does not.
            if ((((Integer.rotateLeft(c, 9) ^ a) ^ b) & 6) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks.toArray(new String[0]);
    }

    /**
     * Maps up to 32 bytes to mixed bytes; salt is xored with seed, so different salts give
     * different output for the same seed.
     */
    public byte[] mixBytes(byte[] source, int salt) {
        int a = salt ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x51BEE27;
        int c = 0x51BEE27;
        int limit = source == null ? 0 : Math.min(source.length, 32);
        byte[] out = new byte[limit];

        for (int i = 0; i < limit; i++) {
            // Bytes widen with sign extension, so (byte) 0xF0 becomes -16 here.
            int value = source[i];
            b = (b + b) * 145;
            for (int pass = 4; pass-- > 0;) {
                b += (c ^ value) - Integer.rotateRight(c, a & 31);
                a += c - pass + (a >> (b & 31));
            }

            a = b + c;
            c ^= Integer.reverseBytes(value) ^ b ^ a - a;
            for (int pass = 4; pass-- > 0;) {
                c ^= Integer.bitCount(seed) ^ b;
            }

            // The cast keeps the low 8 bits, so 0x1FF becomes -1.
            out[i] = (byte) (Integer.rotateLeft(c, 1) ^ a ^ b);
        }
        return out;
    }

    /**
     * Finalizes one int through a three-way switch, a signed comparison and a tail that mixes x's
     * reversed bytes.
     */
    public int finalizeInt(int x) {
        int a = seed ^ x;
        int b = Integer.bitCount(a) ^ 0x51BEE2D;
        int shift = x & 31;
        int c = b >>> shift;
        int d = seed;
        int spread = (0x51BEE2D + d) * 55 ^ c;
        int pick;
        // shift is x & 31, so for shift >= 2 the two low bits of a << shift are zero and case 0
        // runs; with shift = 1 only case 0 or default is possible.
        switch (a << shift & 3) {
            case 0: pick = a - b - ((a | b) ^ a & 325); break;
            case 1: pick = spread & 193 ^ (spread | d); break;
            default: pick = a - x;
        }

        int mix;
        // The product wraps, so the comparison is on the signed 32-bit result.
        if ((b + b) * 255 < a) {
            mix = pick ^ pick + x + c;
            b ^= mix - mix;
        } else {
            mix = pick + (a - b - (d + pick));
        }

        int tail = b ^ Integer.rotateLeft(mix, shift) - (Integer.reverseBytes(x) ^ b);
        int outer = a + ((a | mix) ^ a & 575);
        int result = outer - ((mix >>> (outer & 31)) - (outer + tail));
        return result ^ Integer.rotateLeft(mix - (tail + result), 24) + tail;
    }

    /**
     * Maps up to 32 ints to mixed ints in place order; c carries across elements and is updated
     * further only when an input reaches a mixed bound.
     */
    public int[] mixInts(int[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x51BF005;
        int c = 0x51BF005;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int value = values[i];
            // The extra update runs only when the input is at least this mixed bound, compared as
            // signed ints.
            if ((Integer.highestOneBit(seed) ^ b) <= value) {
                int step = c - ((b ^ b) - (b + c) * 689);
                c = step - b * step;
            }

            int shifted = c >>> (c & 31);
            c -= (shifted + shifted) * 305 - (seed + shifted);
            b = shifted - ((a >> (a & 31)) - ((c | a) ^ c & 424));
            out[i] = Integer.rotateLeft(c, 27) ^ a ^ b;
        }
        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints each into a long packing a digest above c; null rows
     * are skipped without touching the state, and rows may differ in length.
     */
    public long hashMatrix(int[][] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x51BEE70;
        int c = 0x51BEE70;
        int rows = values == null ? 0 : Math.min(values.length, 16);

        for (int row = 0; row < rows; row++) {
            int[] line = values[row];
            if (line == null) {
                continue;
            }
            int cols = Math.min(line.length, 16);
            for (int col = 0; col < cols; col++) {
                // Columns are visited right to left over the first cols entries, so in a row of 20
                // values col 0 reads index 15.
                int value = values[row][cols - 1 - col];
                int probe = a - ((seed | b) ^ b & 433);
                int next;
                if ((b ^ probe) >= c) {
                    int shifted = probe - 85717899;
                    next = shifted ^ Integer.rotateRight(probe, shifted & 31);
                } else {
                    next = b - (probe + c + (Integer.reverseBytes(value) ^ 0x51BEE70));
                }
                b = next ^ next + next;
                a = probe + ((Integer.lowestOneBit(seed) ^ b) - (b - b));
            }
        }

        int digest = Integer.rotateLeft(c, 19) ^ a ^ b;
        return ((long) digest << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Produces one mixed int per input and selection-sorts the mixed values in the requested
     * order.
     */
    public int[] sortMixed(int[] values, boolean descending) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x51BEF57;
        int c = 0x51BEF57;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int value = values[i];
            b += a * b;
            int next;
            // bitCount gives 0..32; after xor with a, & 3 picks the case, and values 2 and 3 both
            // go to default.
            switch ((Integer.bitCount(value) ^ a) & 3) {
                case 0: next = c * b ^ a + c; break;
                case 1: next = c + (a + a + Integer.rotateLeft(b, seed & 31)); break;
                default: next = c ^ ((seed | a) ^ a & 507) - Integer.rotateRight(c, value & 31);
            }
            for (int pass = 0; pass < 2; pass++) {
                b = ((a | value) ^ a & 581) - (b ^ Integer.reverseBytes(seed));
                next ^= Integer.rotateLeft(a, a & 31) ^ (Integer.highestOneBit(seed) ^ b);
            }

            c = next + (Integer.rotateRight(b, next & 31) ^ (a ^ value));
            int shifted = a >>> (value & 31);
            a -= shifted + shifted;
            out[i] = Integer.rotateLeft(c, 28) ^ a ^ b;
        }

        for (int i = 0; i < limit; i++) {
            int best = i;
            for (int j = i + 1; j < limit; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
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
     * Counts up to 32 strings under keys built from their trimmed text plus a hex suffix from the
     * mixed state; a null element counts as "" with hash 0.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x51BEE9A;
        int c = 0x51BEE9A;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            String value = values[i];
            // The hash uses the untrimmed string while the key uses the trimmed text, so " ab" and
            // "ab" share text but mix differently.
            int stringHash = value == null ? 0 : value.hashCode();
            int next = c + (a ^ c ^ Integer.rotateRight(a, c & 31));
            if (b << (seed & 31) <= stringHash) {
                int shifted = b + Integer.rotateRight(a, b & 31);
                next -= shifted & 537 ^ (shifted | stringHash);
            }
            b = (seed | a) ^ a & 233;
            a -= a - stringHash;
            c = next + ((next ^ a) + (stringHash + next));
            String text = values[i] == null ? "" : values[i].trim();
            // The suffix is 0..1f, so one string can land under up to 32 keys; text "a" with value
            // 10 gives key "aa".
            String key = text + Integer.toHexString((Integer.rotateLeft(c, 4) ^ a ^ b) & 31);
            Integer old = counts.get(key);
            // LinkedHashMap keeps keys in first-seen order; a repeated key raises its count by
            // one.
            counts.put(key, old == null ? 1 : old + 1);
        }
        return counts;
    }

    /**
     * Returns the last of the first 32 positions whose mixed value equals needle, or -1 when none
     * does or values is null.
     */
    public int findMatchIndex(int[] values, int needle) {
        int a = seed ^ needle;
        int b = Integer.reverse(a) ^ 0x51BF095;
        int c = 0x51BF095;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < limit; i++) {
            int value = values[i];
            a += (b >>> (value & 31)) - (c >>> (seed & 31));

            for (int pass = 0; pass < 2; pass++) {
                int zero = c ^ c;
                b = zero + Integer.rotateLeft(zero, pass & 31);
            }

            int step = c ^ (b + b) * 799;
            b ^= value ^ step;
            c = step + ((b >> (a & 31)) - Integer.rotateRight(b, step & 31));
            if ((Integer.rotateLeft(c, 3) + b ^ a) == needle) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Splits the reversed first 64 chars into pieces, ending a piece when bit 2 of the mixed value
     * is zero, and returns them as a modifiable ArrayList.
     */
    public List<String> wrapChunks(String input) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x51BED6C;
        int c = 0x51BED6C;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);
            int wrap = a - (a - c ^ c + b);
            int step;
            // Signed comparison; the first branch also folds the char into step.
            if (c <= b) {
                step = c - (Integer.lowestOneBit(wrap) ^ b ^ b - ch);
            } else {
                step = c ^ c + c;
            }
            int mix = wrap ^ (step ^ b) + ((step | wrap) ^ wrap & 477);
            int shifted = b << (b & 31);
            c = shifted ^ (b ^ seed);
            a = mix + seed * mix;
            current.append(ch);
            if (((Integer.rotateLeft(c, 12) - b ^ a) & 4) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * Puts a mixed copy (value ^ b) of each of the first 32 ints into one of three lists keyed 0,
     * 1 or 2; TreeMap iterates keys in ascending order and a key appears only once a list receives
     * an element.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x51BEF2C;
        int c = 0x51BEF2C;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();

        for (int i = 0; i < limit; i++) {
            int value = values[i];
            switch ((a - value) & 3) {
                case 0: a += a - a; break;
                case 1: b ^= (c ^ b) + (c ^ value); break;
                case 2: b += a ^ value ^ (b ^ c); break;
                case 3: a += c >> (a & 31) ^ (a ^ b); break;
                default: b += seed * a - (Integer.highestOneBit(b) ^ b);
            }

            b *= c;
            a += b >> (b & 31);
            c ^= (a + a) * 209;
            // Java's % keeps the dividend's sign, so clearing the sign bit keeps the bucket in
            // 0..2: 7 gives 1, and -1 becomes 2147483647, which gives 1.
            int group = (Integer.rotateLeft(c, 23) ^ a ^ b) & Integer.MAX_VALUE;
            int bucket = group % 3;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // Stores value ^ b with b already updated for this element, not the raw input.
            list.add(value ^ b);
        }
        return out;
    }

    /**
     * Produces one mixed int per input and selection-sorts the mixed values in the requested
     * order.
     */
    public int[] sortRanked(int[] values, boolean descending) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x51BEFBA;
        int c = 0x51BEFBA;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int probe = a - (((c | b) ^ c & 734) + (Integer.reverseBytes(value) ^ a));
            // The first branch runs only when b ^ probe equals c exactly.
            if ((b ^ probe) == c) {
                int next = c + ((b | probe) ^ b & 385 ^ b + probe);
                c = next + (Integer.rotateRight(next, next & 31) - (Integer.highestOneBit(probe) ^ b));
            } else {
                probe ^= probe - probe;
            }

            int shift = value & 31;
            a = (c >>> (probe & 31)) - ((b | c) ^ b & 396) - (Integer.rotateRight(b, shift) - (b >>> shift));
            out[i] = Integer.rotateLeft(c, 19) - b ^ a;
        }

        for (int i = 0; i < limit; i++) {
            int best = i;
            for (int j = i + 1; j < limit; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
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
     * Rescales up to 32 doubles by a factor in 1..128 over |b| + 1, with a shifted by bits of each
     * input's IEEE pattern.
     */
    public double[] mixDoubles(double[] source) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x51BEF4A;
        int c = 0x51BEF4A;
        int limit = source == null ? 0 : Math.min(source.length, 32);
        double[] out = new double[limit];

        for (int i = 0; i < limit; i++) {
            int bits = (int) Double.doubleToLongBits(source[i]);
            int base = a + c * seed;
            int mix = base - ((b + base) * 31 ^ (base ^ b));
            int next = b + (c + b + ((b | c) ^ b & 838));
            b = next - Integer.rotateRight(next, seed & 31);
            a = mix ^ mix >> (bits & 31);
            // Runs once, with pass = 0.
            for (int pass = 1; pass-- > 0;) {
                b = (a | c) ^ a & 527 ^ 0xa37de94;
            }
            int scale = ((Integer.rotateLeft(c, 25) ^ a ^ b) & 127) + 1;
            out[i] = source[i] * scale / (Math.abs((double) b) + 1D);
        }
        return out;
    }

    /**
     * Maps up to 32 ints to mixed ints in the same positions; it doesn't reorder the inputs.
     */
    public int[] shuffleInts(int[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x51BED6C;
        int c = 0x51BED6C;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int base = b + (Integer.lowestOneBit(seed) ^ b);
            int mix = c ^ a - c - ((c | value) ^ c & 744);
            b = base - ((base + mix) * 929 ^ a >> (a & 31)) ^ mix * seed;
            int sum = b + value;
            // sum & 3 picks the case; values 2 and 3 both go to default.
            switch (sum & 3) {
                case 0: b -= sum * 553 - (value + a) * 721; break;
                case 1: b = Integer.reverseBytes(b) ^ mix; break;
                default: mix ^= seed * b;
            }
            c = mix ^ Integer.rotateLeft(b, seed & 31);
            out[i] = Integer.rotateLeft(c, 23) ^ a ^ b;
        }
        return out;
    }

    /**
     * Mixes two ints with seed through four rotate-add passes and a switch, then returns the gcd
     * of |left| and |right| raised by 1..256 offsets, xored with a sign-extended mix.
     */
    public long hashPairLong(int left, int right) {
        int a = left ^ right ^ seed;
        int c = 0x51BEDCF;
        int b = a + a + (0x51BEDCF - (Integer.bitCount(a) ^ 0x51BEDCF));

        // Runs four times; each pass rotates a by b's low bits before adding b, so the order of
        // the two steps matters.
        for (int i = 4; i-- > 0;) {
            c ^= Integer.rotateRight(a, b & 31);
            a += b;
        }

        switch ((Integer.reverse(b) ^ c) & 3) {
            case 0: a ^= (b + left) * 727; break;
            case 1: a += Integer.rotateLeft(c, c & 31) + (a - seed); break;
            case 2: Integer.rotateRight(c, left & 31); break;
            default: c += a ^ b;
        }

        int tail = (seed + a) * 263;
        long lA = Math.abs((long) left) + (a & 255) + 1L;
        long lB = Math.abs((long) right) + (c & 255) + 1L;
        while (lB != 0) {
            long tmp = lA;
            lA = lB;
            lB = tmp % lB;
        }
        return lA ^ (a ^ Integer.rotateLeft(c, 22) ^ tail);
    }

    /**
     * Produces one mixed int per input and selection-sorts the mixed values in the requested
     * order.
     */
    public int[] sortPaired(int[] values, boolean descending) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x51BEEFA;
        int c = 0x51BEEFA;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int[] parts = new int[2];
            int value = values[i];
            int mix = a + (Integer.reverse(c) ^ c) + (b + b ^ b * value);
            c -= ((seed | b) ^ b & 698) - (Integer.lowestOneBit(c) ^ c);
            int spread = mix ^ (c >>> (seed & 31)) + (b >>> (value & 31));
            // Arithmetic shift by b's own low bits: 36 shifts by 4 to 2, and -8 shifts by 24 to
            // -1.
            b >>= b & 31;
            int next = spread ^ c - b + c * spread;
            a = next - (next ^ b);
            parts[0] = Integer.lowestOneBit(b) ^ a;
            parts[1] = a * b;
            // parts holds values taken before this loop changes b, so both xors use the pre-loop a
            // and b.
            for (int pass = 0; pass < 2; pass++) {
                b ^= parts[pass];
            }
            out[i] = Integer.rotateLeft(c, 13) ^ a ^ b;
        }

        for (int i = 0; i < limit; i++) {
            int best = i;
            for (int j = i + 1; j < limit; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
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
     * Folds up to 32 longs into a long packing a digest above the final c; null or empty input
     * skips the loop.
     */
    public long foldLongsMix(long[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x51BEDC4;
        int c = 0x51BEDC4;
        int limit = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < limit; i++) {
            long value = values[i];
            for (int pass = 0; pass < 2; pass++) {
                int step = (c >>> (b & 31)) - (b + seed);
                b = (c + step) * 263 + step;
            }

            a = c + b + (a + a * b);
            int mix = c ^ (seed + a) * 553;
            for (int pass = 2; pass > 0; pass--) {
                // The product wraps, so this compares signed 32-bit values.
                if ((seed + a) * 547 <= a) {
                    b = (mix | mix) ^ mix & 369;
                } else {
                    b = b - mix + (Integer.reverseBytes(pass) ^ mix);
                }
            }
            c = mix ^ (b >>> (b & 31)) + (b - a);
        }

        int digest = Integer.rotateLeft(c, 16) ^ a ^ b;
        return ((long) digest << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Mixes two ints with seed through a switch and two passes, then returns the gcd of |left| and
     * |right| raised by 1..256 offsets, xored with a sign-extended mix.
     */
    public long mixPairLong(int left, int right) {
        int a = left ^ right ^ seed;
        int c = 0x51BEE30;
        int b = Integer.bitCount(a) ^ 0x51BEE30;
        // * binds before &, so the case is the low two bits of (a + b) * 713; values 2 and 3 go to
        // default.
        switch ((a + b) * 713 & 3) {
            case 0: c = (0x51BEE30 | b) ^ b & 574; break;
            case 1: a += (Integer.lowestOneBit(seed) ^ a) - (seed + a); break;
            default: b += b + b;
        }

        int spread = c ^ c + left;
        int mix = spread ^ (Integer.reverseBytes(spread) ^ a);
        int diff = mix - b;
        int tail = a ^ mix - a + (a + a);
        for (int pass = 2; pass-- > 0;) {
            mix = mix + ((diff | left) ^ diff & 613) ^ (diff << (seed & 31)) - ((diff | tail) ^ diff & 144);
        }

        long p = Math.abs((long) left) + (tail & 255) + 1L;
        long q = Math.abs((long) right) + (mix & 255) + 1L;
        while (q != 0) {
            long old = p;
            p = q;
            q = old % q;
        }
        return p ^ (tail ^ Integer.rotateLeft(mix, 20) ^ diff);
    }

    /**
     * Same contract as hashEntries with a different mixing schedule: each entry is copied under
     * prefix + key + hex suffix in iteration order, and a later duplicate new key replaces the
     * earlier value.
     */
    public Map<String, String> hashKeysWithPrefix(Map<String, String> entries, String prefix) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x51BEFA2;
        int c = 0x51BEFA2;
        Map<String, String> out = new LinkedHashMap<>();
        if (entries == null) {
            return out;
        }
        String safePrefix = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : entries.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();

            for (int pass = 2; pass-- > 0;) {
                int sum = b + a;
                a ^= sum * 505;
                c = sum * 829;
            }

            int mix = a + (c - keyHash ^ b + a);
            a = mix - (seed + b ^ (mix + mix) * 101);
            for (int pass = 0; pass < 2; pass++) {
                int shift = c & 31;
                c += Integer.rotateRight(a, shift) + Integer.rotateLeft(c, shift);
                a ^= c * a;
            }

            c = Integer.rotateRight(c - (b - keyHash), b & 31);
            String value = String.valueOf(entry.getValue());
            // toHexString prints unsigned hex without leading zeros, so the suffix is 1 to 8
            // chars.
            String newEntryKey = safePrefix + key + Integer.toHexString(Integer.rotateLeft(c, 25) ^ a ^ b);

            out.put(newEntryKey, value);
        }
        return out;
    }

    /**
     * Splits the reversed first 64 chars into pieces, ending a piece when bits 0 and 2 of the
     * mixed value are both zero, and returns a modifiable ArrayList.
     */
    public List<String> splitReverse(String input) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x51BEF54;
        int c = 0x51BEF54;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);
            // + binds before >>, so this is ((b + rotateRight(b, a & 31)) >> (seed & 31)) - c * c.
            int mix = (b + Integer.rotateRight(b, a & 31) >> (seed & 31)) - c * c;
            b = mix ^ mix >> (c & 31) ^ a + a;
            for (int pass = 0; pass < 2; pass++) {
                c ^= b << (b & 31);
                b -= c + a;
            }
            current.append(ch);
            if (((Integer.rotateLeft(c, 21) ^ a ^ b) & 5) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }
}
