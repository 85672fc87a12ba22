/*
 * Computes seeded integer mixes of ints, longs, byte, double and int arrays, matrices, strings and
 * maps. Each public method starts a few int registers from the mutable seed field, per-method
 * constants and its arguments, and steps them over the input with wrapping int arithmetic,
 * rotations and data-dependent branches. It then builds its result from the final or per-step
 * register values. Methods only read fields and never write them, so they can be called in any
 * order; each result depends on the arguments and the seed at call time, and for hashWithHelper
 * also on HashMixer7.mixSingle. Null arrays, strings and matrices count as empty; arrays are cut
 * to 32 elements, strings to 64 characters and matrices to 16 rows of 16 columns.
 */
package app.hash106;

import app.hash46.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SeededHasher {
    /**
     * Assigned once by the no-arg constructor; hashStringWithSeed declares a parameter of the same
     * name that shadows it inside that method.
     */
    public final long salt;
    /**
     * Mutable, and read by every method as a starting point of its mixing, so changing it between
     * calls changes every later result; no method here assigns it.
     */
    public int seed = 837026;

    public SeededHasher() {
        salt = 762154890L;
    }

    /**
     * Walks the first min(length, 32) slots from the last one back to the first and steps three
     * int registers. It then packs them into a long: the high word is (rotl(state, 3) + acc) ^ mix
     * and the low word is state read as unsigned. A null or empty array skips the loop and packs
     * the initial registers.
     */
    public long mixLongs(long[] values) {
        int mix = seed;
        int state = 762155108;
        int acc = Integer.reverse(mix) ^ 0x2d6d9064;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long value = values[count - 1 - i];
            // The first branch runs only when reverse(mix) XOR state is exactly 9; otherwise acc
            // -= mix + acc leaves acc equal to -mix.
            if ((Integer.reverse(mix) ^ state) == 9) {
                int shift = acc & 0x1f;
                state -= Integer.rotateLeft(mix, shift) + Integer.rotateRight(acc, shift);
                mix += Integer.lowestOneBit(acc) ^ state ^ (Integer.bitCount(state) ^ mix);
            } else {
                acc -= mix + acc;
            }
            mix += Integer.rotateRight(state, mix & 0x1f);
            // mix ^ mix is zero, so t is state plus state rotated right by seed's low five bits,
            // and the next line sets state to t * (1 + mix) with int wraparound.
            int t = state + (Integer.rotateRight(state, seed & 0x1f) + (mix ^ mix));
            state = t + t * mix;
        }
        // Shift binds tighter than XOR and the mask is applied before the XOR, so the
        // sign-extended bits of the cast int are shifted out: a high word of -1 with state 5 gives
        // 0xffffffff00000005.
        return (long) (Integer.rotateLeft(state, 3) + acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Visits at most 16 rows, and at most 16 columns of each row, in row-major order, skipping
     * null rows. It returns the same high/low packing as mixLongs, with (rotl(state, 28) - acc) ^
     * mix in the high word.
     */
    public long mixMatrix(int[][] matrix) {
        int mix = seed;
        int state = 762155815;
        int acc = Integer.reverse(mix) ^ 0x2d6d9327;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            // A null row is skipped without touching the registers; rows may have different
            // lengths because cols is taken from each row.
            if (matrix[r] == null) {
                continue;
            }
            int cols = Math.min(matrix[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int value = matrix[r][c];
                // mix - mix is zero, so this XORs in state rotated left by mix's low five bits.
                acc ^= Integer.rotateLeft(state, mix & 0x1f) - (mix - mix);
                // Arithmetic shift: for a negative acc the vacated bits fill with ones.
                int shifted = acc >> (state & 0x1f);
                Integer.rotateRight(mix, shifted & 0x1f);
                int i = 0;
                while (i < 4) {
                    acc ^= Integer.rotateLeft(shifted, seed & 0x1f);
                    i++;
                }
                // Equivalent to acc + 2 * shifted.
                state = acc + shifted + shifted;
                int rounds = 4;
                // The body runs with rounds 4, 3, 2 and 1, so across the loop acc is shifted right
                // arithmetically by 10 bits in total. Each pass first adds (acc << (acc & 31)) ^
                // (acc * state) into mix.
                do {
                    mix += acc << (acc & 0x1f) ^ acc * state;
                    acc >>= rounds & 0x1f;
                } while (--rounds > 0);
            }
        }
        return (long) (Integer.rotateLeft(state, 28) - acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Produces one output int per element (at most 32), in input order. Registers carry from
     * element to element, so an output can change when any earlier element changes.
     */
    public int[] transformInts(int[] values) {
        int mix = seed;
        int state = 762155004;
        int acc = Integer.reverseBytes(mix) ^ 0x2d6d8ffc;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            state ^= seed + acc;
            int value2 = mix + (acc >>> (state & 0x1f));
            // Parsed as acc ^ (state >>> (value & 31)); the element enters only here, through its
            // low five bits as a shift distance.
            int z0 = acc ^ state >>> (value & 0x1f);
            int z1;
            if ((Integer.lowestOneBit(z0) ^ state) != value2) {
                // Rewrites z0 as z0 * (1 - state + value2) in wrapping int arithmetic.
                z0 -= z0 * state - z0 * value2;
                // value2 ^ value2 is zero and state | state is state, so z1 becomes state with the
                // bits of 0x1fc cleared.
                z1 = value2 ^ value2 ^ ((state | state) ^ state & 0x1fc);
            } else {
                // Parsed as (seed + z0) ^ (state + seed).
                z1 = seed + z0 ^ state + seed;
            }
            acc = z0 - z1;
            int z = value2 + Integer.rotateRight(value2, seed & 0x1f);
            mix = z ^ state * z + (seed ^ state);
            // Parsed as (rotl(state, 27) - acc) ^ mix.
            out[i] = Integer.rotateLeft(state, 27) - acc ^ mix;
        }
        return out;
    }

    /**
     * Derives g, term and z1 from a, b and seed, then takes the GCD of two positive longs built
     * from |a|, |b| and the low bytes of g and term. That GCD is XORed with a sign-extended int
     * mix of term, z1 and g.
     */
    public long gcdMix(int a, int b) {
        int[] terms = new int[2];
        int mix = a ^ b ^ seed;
        int z0 = Integer.bitCount(mix) ^ 0x2d6d92e7 ^ mix - 762155751;
        terms[0] = Integer.lowestOneBit(a) ^ 0x2d6d92e7;
        terms[1] = Integer.lowestOneBit(seed) ^ mix;
        // Both passes XOR z0 into mix, so the two z0 terms cancel and only the two
        // constant-minus-term values remain XORed into mix.
        for (int e = 0; e < 2; e++) {
            mix = mix ^ z0 ^ 762155751 - terms[e];
        }
        int shift = a & 0x1f;
        int z1 = z0 - ((0x2d6d92e7 ^ a) + Integer.rotateRight(mix, shift));
        int t = Integer.reverseBytes(mix) ^ mix;
        int g = z1 - a - (Integer.reverseBytes(mix) ^ z1);
        // term is 3 * t.
        int term = t + (t + t);
        for (int i = 0; i < 4; i++) {
            // Neither seed nor z1 changes inside this loop, so all four passes take the same
            // branch; the else branch sets g to 2 * g - term on each pass.
            if ((seed + z1) * 853 >= 19) {
                g = term >>> shift ^ g;
            } else {
                g -= term - g;
            }
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding a low byte plus 1 makes x at least 1. The same holds for y, so the GCD loop
        // starts with a non-zero y and ends with x at least 1.
        long x = Math.abs((long) a) + (g & 0xff) + 1L;
        long y = Math.abs((long) b) + (term & 0xff) + 1L;
        // Euclid's algorithm on the two derived magnitudes
        while (y != 0L) {
            // Example: x = 8, y = 12 steps to (12, 8), then (8, 4), then (4, 0), leaving x = 4,
            // the GCD.
            long r = x % y;
            x = y;
            y = r;
        }
        // The int (rotl(term, 18) - z1) ^ g is sign-extended to long before the XOR, so a negative
        // value flips all high 32 bits of the GCD.
        return x ^ (Integer.rotateLeft(term, 18) - z1 ^ g);
    }

    /**
     * Returns one running total per element (at most 32). Each step subtracts a packed long from
     * total, so out[i] is the negated wrapping sum of the packed words for elements 0 through i.
     */
    public long[] cumulativeHashes(int[] values) {
        int mix = seed;
        int state = 762155368;
        int z0 = Integer.bitCount(mix) ^ 0x2d6d9168;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long total = 0L;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            // In the if branch only mix changes; the else branch is the only place in the loop
            // that changes z0.
            if (z0 * seed >= mix) {
                mix = mix + (seed + state) * 425 + ((z0 | value) ^ z0 & 0x9f);
            } else {
                z0 = z0 & 0x21 ^ (seed | z0);
            }
            for (int k = 0; k < 3; k++) {
                if (mix - state != k) {
                    // Doubling and multiplying by 483 makes this state * 966; the else branch
                    // subtracts mix * k, because state ^ state is zero.
                    state = (state + state) * 483;
                } else {
                    state += (state ^ state) - mix * k;
                }
            }
            int t = mix * value;
            int z1 = state + (Integer.bitCount(value) ^ z0 ^ (state + value) * 787);
            int z2 = z1 ^ z1 * z1;
            // t cancels, leaving mix = (z2 >>> (z2 & 31)) - value.
            mix = t + ((z2 >>> (z2 & 0x1f)) - (t + value));
            state = z2 + value * z2;
            // The packed word has (rotl(state, 7) - z0) ^ mix in its high half and state,
            // unsigned, in its low half.
            total -= (long) (Integer.rotateLeft(state, 7) - z0 ^ mix) << 32 ^ state & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Maps each of at most 32 elements to one output int in order, carrying mix, state and z0
     * across elements. op is rebuilt for each element, reshaped by a three-pass loop and a
     * four-way switch, and then folded into state and mix.
     */
    public int[] scrambleInts(int[] values) {
        int mix = seed;
        int state = 762155828;
        int z0 = Integer.reverseBytes(mix) ^ 0x2d6d9334;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            // Parsed as state - (((mix | z0) ^ (mix & 0xa)) ^ rotl(state, seed & 31)).
            int op = state - ((mix | z0) ^ mix & 0xa ^ Integer.rotateLeft(state, seed & 0x1f));
            for (int k = 0; k < 3; k++) {
                // The else branch is mix -= 0 - 2 * mix, which triples mix; the if branch sets z0
                // to op squared, the same value on each pass because op does not change here.
                if (Integer.rotateRight(mix, mix & 0x1f) >= k) {
                    z0 = op * op;
                } else {
                    mix -= z0 - z0 - (mix + mix);
                }
            }
            // The selector is two bits of z0 shifted arithmetically by mix's low five bits. Arrow
            // cases do not fall through, so exactly one arm runs; case 1 reduces to z0 = value.
            switch (z0 >> (mix & 0x1f) & 3) {
                case 0 -> op += (Integer.reverseBytes(seed) ^ op) + (mix >> (value & 0x1f));
                case 1 -> z0 -= z0 - value;
                case 2 -> z0 += (z0 | z0) ^ z0 & 0x3bd ^ mix * z0;
                default -> mix -= (value | mix) ^ mix & 0x160;
            }
            z0 ^= op >> (z0 & 0x1f);
            state = op + (z0 * op ^ mix * z0);
            // Parsed as (mix - (state + seed) * 585) ^ (lowestOneBit(seed) ^ z0 ^ (z0 >>> (seed &
            // 31))).
            mix = mix - (state + seed) * 585 ^ (Integer.lowestOneBit(seed) ^ z0 ^ z0 >>> (seed & 0x1f));
            out[i] = Integer.rotateLeft(state, 16) + z0 ^ mix;
        }
        return out;
    }

    /**
     * Builds x, y and z from a, b and seed without any input loop, then takes the GCD of |a| + (x
     * & 0xff) + 1 and |b| + (z & 0xff) + 1. That GCD is XORed with a sign-extended int from x, z
     * and y.
     */
    public long pairHash(int a, int b) {
        int mix = a ^ b ^ seed;
        int z0 = Integer.reverse(mix) ^ 0x2d6d903f;
        int x = mix ^ (0x2d6d903f ^ Integer.highestOneBit(z0));
        // Parsed as z0 + (((z0 | a) ^ (z0 & 0x2b6)) ^ rotl(x, x & 31)).
        int y = z0 + ((z0 | a) ^ z0 & 0x2b6 ^ Integer.rotateLeft(x, x & 0x1f));
        int rot = y >> (seed & 0x1f);
        int z = rot + Integer.rotateRight(rot, rot & 0x1f);
        Integer.reverse(a);
        int i = 0;
        // i++ < 3 tests before incrementing, so the body runs three times, with i = 0, 1 and 2.
        while (i++ < 3) {
            y += Integer.reverse(z) ^ y ^ x * z;
        }
        // Both operands are at least 1, even for Integer.MIN_VALUE, so the GCD below is at least
        // 1.
        long p = Math.abs((long) a) + (x & 0xff) + 1L;
        long q = Math.abs((long) b) + (z & 0xff) + 1L;
        // Euclid's algorithm on the two derived magnitudes
        while (q != 0L) {
            long t = p % q;
            p = q;
            q = t;
        }
        // Parsed as p ^ (x ^ (rotl(z, 19) + y)), with the int part sign-extended.
        return p ^ (x ^ Integer.rotateLeft(z, 19) + y);
    }

    /**
     * Steps acc, z0 and mix once for each of the first 32 slots, taken from the last back to the
     * first. It packs (rotl(acc, 22) + z0) ^ mix above acc's unsigned bits.
     */
    public long foldLongs(long[] values) {
        int mix = seed;
        int acc = 762155343;
        int z0 = Integer.bitCount(mix) ^ 0x2d6d914f;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long value = values[count - 1 - i];
            // acc absorbs z0 shifted left by mix's low five bits before z0 and mix are rebuilt
            // from acc.
            acc ^= z0 << (mix & 0x1f);
            Integer.highestOneBit(mix ^ (acc - z0 ^ (Integer.reverseBytes(seed) ^ z0)));
            Integer.reverseBytes(acc);
            int j = 1;
            // j-- > 0 with j = 1 runs once, making z0 twice acc; mix then becomes 2 * acc * acc
            // with wraparound.
            while (j-- > 0) {
                z0 = acc + acc;
            }
            mix = z0 * acc;
        }
        return (long) (Integer.rotateLeft(acc, 22) + z0 ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Counts how many of the first 32 keys fall under each derived label. A label is the trimmed
     * key (empty for null) followed by a lowercase hex number from 0 to 1f taken from the
     * registers, so equal keys can be counted under different labels. The LinkedHashMap keeps
     * labels in first-seen order.
     */
    public Map<String, Integer> countHashedKeys(String[] keys) {
        int base = seed;
        int accb = 762154907;
        int acc = Integer.reverse(base) ^ 0x2d6d8f9b;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Only the key's hashCode feeds the registers, and a null key counts as hash 0.
            int v = keys[i] == null ? 0 : keys[i].hashCode();
            int j = 4;
            // Four passes. Each sets acc to base - acc, and the old base cancels in the outer XOR,
            // leaving reverseBytes(seed) ^ ((base | accb) ^ (base & 0x2b0)), computed from the
            // previous base.
            do {
                acc = base - acc;
                base ^= Integer.reverseBytes(seed) ^ base ^ ((base | accb) ^ base & 0x2b0);
            } while (--j > 0);
            int x;
            // accb is reset to z ^ z, which is zero, at the end of every element, so from the
            // second key on this test is 0 <= v, true for non-negative hash codes.
            if (acc * accb <= v) {
                x = accb ^ (accb + base) * 881;
                acc += acc * base;
            } else {
                x = accb - ((base + base) * 799 - (v ^ base));
            }
            int y = base - (x * base + (x >> (x & 0x1f)));
            int z = acc ^ (Integer.reverse(x) ^ acc) - Integer.rotateRight(x, acc & 0x1f);
            base = y ^ x + seed;
            accb = z ^ z;
            acc = z - ((Integer.bitCount(z) ^ base) - ((z | z) ^ z & 0x3a5));
            // Masking to five bits gives 0 to 31, printed as one or two hex digits, e.g. 26
            // becomes "1a". trim() drops surrounding whitespace, so " a" and "a" can share a
            // label.
            String key = (keys[i] == null ? "" : keys[i].trim()) + Integer.toHexString((Integer.rotateLeft(accb, 8) + acc ^ base) & 0x1f);
            // A label not yet present starts at 1, and a present one is incremented.
            Integer prev = map.get(key);
            map.put(key, prev == null ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Computes x, y and mix from a, b and seed, applies one of four adjustments chosen by ((y + a)
     * * 265) & 3, and combines w, z and v into the result. There is no loop, so the cost is
     * constant.
     */
    public int mixPair(int a, int b) {
        int mix = b ^ a ^ seed;
        int x = Integer.reverseBytes(mix) ^ 0x2d6d9051;
        int y = 762155089 + (((x | 0x2d6d9051) ^ x & 0x1c0) - Integer.rotateLeft(x, mix & 0x1f));
        // Case 0 subtracts mix ^ mix, which is zero, so mix stays as it is; case 2 sets mix to -y;
        // the default arm changes x instead of mix or y.
        switch ((y + a) * 265 & 3) {
            case 0 -> mix -= mix ^ mix;
            case 1 -> y -= y << (y & 0x1f) ^ mix * a;
            case 2 -> mix -= mix + y;
            default -> x += (x | x) ^ x & 0x4f;
        }
        int w = mix ^ Integer.rotateLeft(mix, mix & 0x1f) - (Integer.lowestOneBit(seed) ^ y);
        int z = y - (w + w);
        int v = z ^ Integer.rotateLeft(w, z & 0x1f) - ((x | w) ^ x & 0x10b);
        // Parsed as (rotl(v + ((a * w) ^ ((seed + v) * 579)), 9) - x) ^ w.
        return Integer.rotateLeft(v + (a * w ^ (seed + v) * 579), 9) - x ^ w;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces in order, so joining the returned
     * pieces gives back that prefix. Null and empty input yield an empty array.
     */
    public String[] splitIntoChunks(String input) {
        int count = seed;
        int acc = 0x2d6d92b4 ^ Integer.bitCount(count);
        String str = input == null ? "" : input;
        int limit = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = str.charAt(i);
            int mult = count * count;
            // On the first character count still equals seed, so count ^ seed is zero and diff
            // starts as seed.
            int diff = count - (count ^ seed);
            acc ^= mult - seed ^ (Integer.reverseBytes(mult) ^ diff);
            int u = 1;
            // u-- > 0 with u = 1 makes this body run exactly once.
            while (u-- > 0) {
                if ((diff + diff) * 499 < acc) {
                    mult += diff - acc;
                } else {
                    diff -= diff >>> (diff & 0x1f);
                }
            }
            // Subtraction and addition bind before XOR, so this is diff ^ (lowestOneBit(ch) ^
            // mult); the character enters only through its lowest set bit.
            count = diff ^ diff - diff + (Integer.lowestOneBit(ch) ^ mult);
            buffer.append(ch);
            // A piece closes whenever bit 2 of the mixed value is clear: a low nibble of binary
            // 1011 closes it, while 0100 does not.
            if (((Integer.rotateLeft(mult + (count + count - (acc + acc)), 9) ^ count ^ acc) & 4) == 0) {
                out.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        // Characters after the last split form a final piece; since a piece is added only after a
        // character is appended, no piece is empty.
        if (buffer.length() > 0) {
            out.add(buffer.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Walks at most 16 rows from top to bottom and, within each row, its first 16 columns from
     * right to left, skipping null rows. It packs (rotl(op, 4) + z0) ^ mix above op's unsigned
     * bits.
     */
    public long mixMatrixReverse(int[][] matrix) {
        int mix = seed;
        int op = 762155447;
        int z0 = Integer.reverseBytes(mix) ^ 0x2d6d91b7;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            if (matrix[r] == null) {
                continue;
            }
            int cols = Math.min(matrix[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int value = matrix[r][cols - 1 - c];
                // Parsed as (op - z0) & 3, and exactly one arrow arm runs.
                switch (op - z0 & 3) {
                    case 0 -> z0 -= mix + op;
                    case 1 -> op = Integer.rotateLeft(z0, op & 0x1f);
                    case 2 -> z0 ^= Integer.rotateLeft(mix, seed & 0x1f) - (Integer.lowestOneBit(op) ^ mix);
                    default -> z0 += z0 >>> (op & 0x1f);
                }
                // Parsed as (z0 - mix) ^ (op >> (op & 31)).
                int z1 = z0 - mix ^ op >> (op & 0x1f);
                int z2 = (z1 + z1) * 573;
                op -= mix + z2;
                // z2 ^ z2 is zero, so z0 becomes z2 - ((z2 | seed) ^ (z2 & 0x31e)).
                z0 = z2 - (((z2 | seed) ^ z2 & 0x31e) - (z2 ^ z2));
                Integer.bitCount(seed);
                int s = op & 0x1f;
                Integer.rotateLeft(op, s);
                // s and op stay fixed during these four passes while mix feeds back into itself.
                for (int i = 0; i < 4; i++) {
                    mix ^= (mix >> s) - (op >>> (mix & 0x1f));
                }
            }
        }
        return (long) (Integer.rotateLeft(op, 4) + z0 ^ mix) << 32 ^ op & 0xffffffffL;
    }

    /**
     * Returns one byte per input byte (at most 32), starting from mask ^ seed. Each output is the
     * low eight bits of an int mix of z0, z1 and mix carried over from earlier bytes.
     */
    public byte[] scrambleBytes(byte[] values, int mask) {
        int mix = mask ^ seed;
        int z0 = 762155883;
        int z1 = Integer.reverseBytes(mix) ^ 0x2d6d936b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            // A byte is sign-extended in int arithmetic, so 0x80 enters as -128.
            byte value = values[i];
            // Parsed as ((z1 + z0) * 787 - (mix ^ seed)) ^ (z0 * seed + ((z0 | value) ^ (z0 &
            // 0x200))).
            int op = (z1 + z0) * 787 - (mix ^ seed) ^ z0 * seed + ((z0 | value) ^ z0 & 0x200);
            int z2;
            // The first branch runs only when mix, shifted right arithmetically by z0's low five
            // bits, equals z0 exactly.
            if (mix >> (z0 & 0x1f) == z0) {
                z2 = Integer.bitCount(seed) ^ op;
                z0 = (value ^ op) - z0 * z2;
            } else {
                z2 = mix ^ Integer.rotateLeft(mix, seed & 0x1f) - (seed ^ op);
            }
            z0 = z0 * z2 + (z0 ^ op);
            mix = z2 ^ (seed ^ z0) - op * z0;
            int rounds = 4;
            // Four rounds; each rebuilds z1 as reverse(z0) ^ mix and subtracts z1, rotated by
            // seed's low five bits, from z0.
            do {
                z1 = Integer.reverse(z0) ^ mix;
                z0 -= Integer.rotateLeft(z1, seed & 0x1f);
            } while (--rounds > 0);
            // The cast keeps only the low eight bits of (rotl(z0, 21) - z1) ^ mix.
            out[i] = (byte) (Integer.rotateLeft(z0, 21) - z1 ^ mix);
        }
        return out;
    }

    /**
     * For each of at most 32 elements, returns the XOR of the packed longs produced so far, so
     * out[i] ^ out[i - 1] recovers the word added at step i.
     */
    public long[] prefixHashes(int[] values) {
        int mix = seed;
        int acc = 762155876;
        int z0 = Integer.bitCount(mix) ^ 0x2d6d9364;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long total = 0L;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int x = mix + ((acc + acc) * 297 + (z0 - value));
            // Parsed as z0 ^ (rotl(acc, z0 & 31) + (x - seed)).
            int y = z0 ^ Integer.rotateLeft(acc, z0 & 0x1f) + (x - seed);
            int z = 3;
            // z-- > 0 from 3 runs the body with z = 2, 1 and 0; z is XORed into y only for the
            // comparison.
            while (z-- > 0) {
                if ((y ^ z) >= acc) {
                    y -= (y >> (x & 0x1f)) + (Integer.reverseBytes(value) ^ acc);
                } else {
                    acc += x * x ^ acc * x;
                }
            }
            z0 = y + ((y + acc) * 87 - (x >> (value & 0x1f)));
            // x | x is x, and x ^ (x & 0x10) is x with bit 4 cleared, so mix becomes x & 0x10,
            // which is either 0 or 16.
            mix = x - ((x | x) ^ x & 0x10);
            // Two bits of z0, rotated by its own low five bits, pick the arm; values 2 and 3 both
            // take the default.
            switch (Integer.rotateLeft(z0, z0 & 0x1f) & 3) {
                case 0 -> acc -= acc * z0;
                case 1 -> acc -= seed + mix;
                default -> z0 += (z0 + z0) * 723;
            }
            // The high half is rotl(acc, 24) ^ mix ^ z0 and the low half is acc, unsigned.
            total ^= (long) (Integer.rotateLeft(acc, 24) ^ mix ^ z0) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Mixes a, b and seed into mix, w, z and adj, then takes the GCD of |a| + (mix & 0xff) + 1 and
     * |b| + (adj & 0xff) + 1. That GCD is XORed with a sign-extended int built from mix, adj and
     * z.
     */
    public long combinePair(int a, int b) {
        int mix = a ^ b ^ seed;
        int w = ((0x2d6d9257 ^ Integer.reverseBytes(mix)) + mix) * 59;
        int x = mix | w;
        int z = w ^ mix;
        // Parsed as ((z + a) * 571) & 3; each arm changes w or z and never mix.
        switch ((z + a) * 571 & 3) {
            case 0 -> w += Integer.rotateLeft(mix, seed & 0x1f);
            case 1 -> w += z * w;
            case 2 -> z = (x ^ w & 0x337) - (w + w) * 779;
            default -> z ^= w - a ^ z << (a & 0x1f);
        }
        int t = 2;
        // Two passes; each sets mix to 2 * mix + seed and feeds the new mix into z.
        do {
            mix += seed + mix;
            z += w + z - ((z | mix) ^ z & 0x2f);
        } while (--t > 0);
        int adj = w - (w + mix) * 265;
        long r = Math.abs((long) a) + (mix & 0xff) + 1L;
        long q = Math.abs((long) b) + (adj & 0xff) + 1L;
        // Euclid's algorithm on the two derived magnitudes
        while (q != 0L) {
            long rem = r % q;
            r = q;
            q = rem;
        }
        // Parsed as r ^ (mix ^ (rotl(adj, 22) - z)).
        return r ^ (mix ^ Integer.rotateLeft(adj, 22) - z);
    }

    /**
     * Takes mixSingle(value) from a new HashMixer7 instance on each call, XORs it with seed, and
     * runs a fixed, loop-free sequence of register steps whose switch arm is chosen from that
     * result.
     */
    public int hashWithHelper(int value) {
        int hashed = new HashMixer7().mixSingle(value);
        int mix = seed ^ hashed;
        int bits = Integer.bitCount(mix);
        int s6 = 762155244;
        int s2 = bits ^ 0x2d6d90ec;
        // mix & 5 ^ (mix | mix) is mix with bits 0 and 2 cleared.
        int s3 = Integer.rotateLeft(s2, seed & 0x1f) + (mix & 5 ^ (mix | mix));
        // Three arms overwrite s6; the default arm adjusts s3 and leaves s6 at its starting value.
        switch (s2 >>> (hashed & 0x1f) & 3) {
            case 0 -> s6 = 0x2d6d90ec ^ (s2 + s3) * 123 - (seed + 762155244) * 771;
            case 1 -> s6 = 762155244 - ((s3 + 762155244) * 273 - bits);
            case 2 -> s6 = 762155244 - (s3 - s3 ^ (s2 + s2) * 653);
            default -> s3 -= Integer.rotateRight(s2, s2 & 0x1f) - (seed + 762155244);
        }
        int s7 = s2 + (s6 + s3) * 875;
        // Parsed as (seed * s3 - s7 * s7) ^ s3.
        int s8 = seed * s3 - s7 * s7 ^ s3;
        int s9 = s6 - (s7 << (s7 & 0x1f));
        return Integer.rotateLeft(s9 + ((s9 ^ hashed) - (s7 - hashed)), 22) ^ s8 ^ s7;
    }

    /**
     * Scales each of at most 32 doubles by a positive finite factor: the numerator runs from 1 to
     * 128 from seven mixed bits and the denominator is |s2| + 1. NaN stays NaN, and zeros and
     * infinities keep their value and sign.
     */
    public double[] scaleDoubles(double[] values) {
        int s0 = seed;
        int s1 = 762154959;
        int s2 = Integer.reverseBytes(s0) ^ 0x2d6d8fcf;
        int cnt = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[cnt];
        for (int i = 0; i < cnt; i++) {
            // The long-to-int cast keeps the low 32 bits of the raw IEEE 754 bit pattern, so the
            // sign and exponent bits never reach the registers.
            int bits = (int) Double.doubleToLongBits(values[i]);
            // Parsed as (s2 ^ (s0 - s2 + (s2 ^ (s2 & 0x273))) + seed) * 465.
            int s1e = ((s2 ^ s0 - s2 + ((s2 | s2) ^ s2 & 0x273)) + seed) * 465;
            s0 ^= Integer.rotateRight(s1e, s0 & 0x1f) ^ (Integer.reverse(s1) ^ s1e);
            for (int j = 0; j < 4; j++) {
                // s1 changes inside the loop, so the branch can differ from pass to pass.
                if (s0 + s1e < s1) {
                    s1 = s1 ^ seed ^ s1e * seed;
                } else {
                    s1 ^= seed + s0;
                }
            }
            s2 = s1e + (bits * s0 ^ s0 + bits) ^ (seed + s1 ^ s0 >> (s0 & 0x1f));
            for (int j = 0; j < 2; j++) {
                s2 -= Integer.rotateRight(s2, seed & 0x1f) - Integer.rotateRight(s1, s2 & 0x1f);
            }
            // Widening s2 to double before Math.abs avoids int overflow for Integer.MIN_VALUE.
            // Example: values[i] = 2.0, masked bits 3 and s2 = -7 give 2.0 * 4.0 / 8.0 = 1.0.
            out[i] = values[i] * (((Integer.rotateLeft(s1, 18) - s2 ^ s0) & 0x7f) + 1.0) / (Math.abs((double) s2) + 1.0);
        }
        return out;
    }

    /**
     * Loop-free mix of value and seed into one int; s0 keeps its starting constant unless seed *
     * s1 equals s3 exactly.
     */
    public int foldValue(int value) {
        int s1 = seed ^ value;
        int s0 = 762155124;
        // Parsed as reverseBytes(s1) ^ 0x2d6d9074 ^ (s1 - seed - 121634816).
        int s2 = Integer.reverseBytes(s1) ^ 0x2d6d9074 ^ s1 - seed - 121634816;
        int s3 = s2 - (s2 + value) * 961;
        if (seed * s1 == s3) {
            s0 = 762155124 - (((s1 | 0x2d6d9074) ^ s1 & 0x78) - (s3 + s3) * 199)
                    ^ (Integer.rotateLeft(s1, s1 & 0x1f) ^ s3 * value);
        } else {
            s1 += ((s3 | s1) ^ s3 & 0x12b) - 121634816;
        }
        int s4 = s1 - s3 * value;
        // s4 - s4 is zero, so s5 = s3 - (reverseBytes(value) ^ s4).
        int s5 = s3 + (s4 - s4 - (Integer.reverseBytes(value) ^ s4));
        // The two bare s5 terms cancel in the XOR chain, leaving reverse(seed) ^ (s5 + s0) ^
        // rotl(s0, 29).
        return Integer.reverse(seed) ^ s5 ^ s5 + s0 ^ Integer.rotateLeft(s0, 29) ^ s5;
    }

    /**
     * Maps each of at most 32 elements to one output int, carrying b, m and acc across elements. b
     * absorbs the element first, then a three-pass loop and a sign test reshape acc or m.
     */
    public int[] transformIntsAlt(int[] values) {
        int b = seed;
        int m = 762155735;
        int acc = Integer.bitCount(b) ^ 0x2d6d92d7;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int idx = b - (m + m);
            m -= (idx + acc) * 509;
            // Parsed as idx ^ ((value | acc) ^ (acc & 0x14a)).
            b = idx ^ ((value | acc) ^ acc & 0x14a);
            for (int s1 = 0; s1 < 3; s1++) {
                // acc changes inside the loop, so the test is re-evaluated on each pass; the else
                // branch sets m to m - m * m + m * s1.
                if ((b + s1) * 809 != acc) {
                    acc -= (Integer.highestOneBit(acc) ^ b) - ((acc | m) ^ acc & 0x3e0);
                } else {
                    m -= m * m - m * s1;
                }
            }
            // (acc ^ b) < 1 holds when acc equals b (the XOR is zero) or when their sign bits
            // differ (the XOR is negative).
            if ((acc ^ b) < 1) {
                m = (seed + b) * 345;
            } else {
                acc += Integer.lowestOneBit(b) ^ b ^ m >>> (b & 0x1f);
            }
            // Parsed as (rotl(m, 27) + acc) ^ b.
            out[i] = Integer.rotateLeft(m, 27) + acc ^ b;
        }
        return out;
    }

    /**
     * Counts the first 32 segments under labels made of the trimmed text (empty for null) plus a
     * hex suffix from 0 to 1f derived from the registers. merge with Integer::sum starts a label
     * at 1 and adds 1 on each repeat, and insertion order is kept.
     */
    public Map<String, Integer> countSegments(String[] segments) {
        int n = seed;
        int m = 762155573;
        int b = Integer.reverseBytes(n) ^ 0x2d6d9235;
        int d = segments == null ? 0 : Math.min(segments.length, 32);
        Map<String, Integer> stats = new LinkedHashMap<>();
        for (int i = 0; i < d; i++) {
            int e = segments[i] == null ? 0 : segments[i].hashCode();
            m = (m ^ b) + (m - n);
            // Parsed as ((e | n) ^ (n & 0x31e)) ^ ((seed + b) * 663); this is where the segment's
            // hash enters.
            b += (e | n) ^ n & 0x31e ^ (seed + b) * 663;
            int k = 4;
            while (k-- > 0) {
                // Neither m nor seed changes inside this loop, so all four passes take the same
                // branch; the else arm assigns the same (n + n) * 401 each time.
                if ((m + seed) * 899 == m) {
                    b -= (seed + b) * 397;
                } else {
                    b = (n + n) * 401;
                }
            }
            n ^= Integer.rotateLeft(n, b & 0x1f) - (Integer.reverse(seed) ^ b);
            String key = (segments[i] == null ? "" : segments[i].trim()) + Integer.toHexString((Integer.rotateLeft(m, 17) + b ^ n) & 0x1f);
            stats.merge(key, 1, Integer::sum);
        }
        return stats;
    }

    /**
     * Folds the counted characters, at most the first 64, from the last back to the first into z0,
     * z1 and z2, starting from salt ^ seed, and returns rotl(z2, 15) ^ z0 ^ z1. The salt parameter
     * shadows the field, so the field is not read here, and characters past the 64th never affect
     * the result.
     */
    public int hashStringWithSeed(String input, int salt) {
        int z0 = salt ^ seed;
        int z2 = 762155187;
        int z1 = Integer.reverseBytes(z0) ^ 0x2d6d90b3;
        String str = input == null ? "" : input;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            // Parsed as z0 + ((seed | z1) ^ (z1 & 0x19a)).
            int z3 = z0 + ((seed | z1) ^ z1 & 0x19a);
            int progress = 0;
            // seed and z1 are fixed in this loop, so the three XORs of the same value have the
            // effect of one.
            while (progress++ < 3) {
                z2 ^= Integer.bitCount(seed) ^ z1;
            }
            int weird = z3 + (((z3 | z2) ^ z3 & 0x21f) - (z2 << (z3 & 0x1f)));
            z2 ^= Integer.bitCount(z1) ^ weird;
            z0 = (weird & 0x3c5 ^ (weird | z1)) - (Integer.reverse(z1) ^ z1) - (((seed | z2) ^ z2 & 0x148) + (z2 ^ z2));
            int r = (Integer.bitCount(z1) ^ z1);
            // Each case ends with break. Case 2 uses the character's low five bits as a shift
            // distance and case 3 multiplies z0 by it; cases 0 and 1 do not read the character.
            switch (r & 3) {
                case 0:
                    z0 = seed ^ z1 ^ z1 * z2;
                    break;
                case 1:
                    z1 = z1 + z2 - (seed + z2) * 57;
                    break;
                case 2:
                    z1 = z2 >>> (ch & 0x1f);
                    break;
                case 3:
                    z0 += ch * z0 ^ z0 + z0;
                    break;
                default:
                    z2 = (Integer.bitCount(ch) ^ z1) + z0 * z1;
            }
        }
        return Integer.rotateLeft(z2, 15) ^ z0 ^ z1;
    }

    /**
     * Returns one character per counted input character, in reverse order of the first 64. Each
     * output char is 32 plus a six-bit value, so it lies between space (32) and underscore (95).
     */
    public String scrambleString(String input) {
        int acc = seed;
        int z0 = 762155001;
        int z1 = Integer.reverse(acc) ^ 0x2d6d8ff9;
        String str = input == null ? "" : input;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < n) {
            char ch = str.charAt(n - 1 - i);
            int rot = ch & 0x1f;
            // Compares z1, shifted left by the character's low five bits, with acc; only when they
            // are equal does the else branch mix the seed-rotated z1 and acc into z0.
            if (z1 << rot != acc) {
                z1 ^= Integer.rotateLeft(z0, z0 & 0x1f);
                z0 += (z1 | z1) ^ z1 & 0x5e;
            } else {
                z0 ^= Integer.rotateLeft(z1, seed & 0x1f) + Integer.rotateRight(acc, seed & 0x1f);
            }
            // Parsed as z1 ^ (z1 << rot); z1 then becomes d * (1 + ch).
            int d = z1 ^ z1 << rot;
            z1 = d + ch * d;
            acc += z0 ^ acc ^ acc << (z0 & 0x1f);
            // Example: a masked value of 33 yields (char) 65, 'A'.
            sb.append((char) (((Integer.rotateLeft(z0, 5) + z1 ^ acc) & 0x3f) + 32));
            i += 1;
        }
        return sb.toString();
    }

    /**
     * Loop-bounded mix of a, b and seed into one int; a also sets the shift distance through its
     * low five bits.
     */
    public int mixIntPair(int a, int b) {
        int mix = b ^ a ^ seed;
        int s = 762154934;
        int r = Integer.reverse(mix) ^ 0x2d6d8fb6;
        int u = (mix + r) * 403 ^ Integer.rotateRight(r, 22);
        int shift = a & 0x1f;
        int v = u - (u >> shift);
        int k = 4;
        // s ^ s is zero, so v stays fixed and the loop subtracts seed ^ v four times: s ends as s
        // - 4 * (seed ^ v) with wraparound.
        while (k-- > 0) {
            s -= seed ^ v;
            v ^= s ^ s;
        }
        int w = s + (Integer.rotateRight(v, v & 0x1f) + (v - r));
        int x = w - (r - v + Integer.rotateRight(w, r & 0x1f));
        // v and x feed each other: v grows by x shifted left by shift, then x is rebuilt from v,
        // the pass index and reverse(v).
        for (int i = 0; i < 4; i++) {
            v += x << shift;
            x = v + i - (x ^ Integer.reverse(v));
        }
        // Parsed as seed ^ r ^ (v * a) ^ (rotl(x, 6) + r).
        return seed ^ r ^ v * a ^ Integer.rotateLeft(x, 6) + r;
    }

    /**
     * Returns running sums: out[i] is the wrapping long sum of the packed words for elements 0
     * through i. Each word has (rotl(bt, 13) - b) ^ v in its high half and bt, unsigned, in its
     * low half.
     */
    public long[] cumulativeHashesAlt(int[] values) {
        int v = seed;
        int bt = 762155424;
        int b = Integer.reverseBytes(v) ^ 0x2d6d91a0;
        int cnt = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[cnt];
        long total = 0;
        for (int i = 0; i < cnt; i++) {
            int h = values[i];
            int s1 = v + v + (b ^ seed);
            // b - (b - b) is b, so s2 copies b, and b becomes b - ((seed + s1) * 503 + (h ^ b)).
            int s2 = b - (b - b);
            b = s2 - ((seed + s1) * 503 + (h ^ s2));
            int rot = Integer.rotateRight(s1, bt & 0x1f);
            v = s1 - (rot + s1 * seed);
            bt += b * 467 + Integer.rotateRight(bt, seed & 0x1f);
            int guard = 1;
            // Runs once: b = (b + seed * v) * v.
            while (guard-- > 0) {
                b = (b + seed * v) * v;
            }
            total += (long) (Integer.rotateLeft(bt, 13) - b ^ v) << 32 ^ bt & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Returns one byte per input byte (at most 32), starting from the mix argument XORed with
     * seed. Each output is the low byte of a constant rotation XORed with state and base.
     */
    public byte[] scrambleBytesAlt(byte[] input, int mix) {
        int state = mix ^ seed;
        int base = Integer.bitCount(state) ^ 0x2d6d91e8;
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] data = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = input[i];
            int k = 3;
            // state does not change inside this loop, so the test gives the same answer on all
            // three passes (k = 3, 2, 1); only the else branch uses k.
            do {
                if (762155496 + state > k) {
                    // v is sign-extended, so (byte) 0xff enters this product as -1.
                    base ^= (base << (state & 0x1f)) - (base + v) * 709;
                } else {
                    base = base * 762155496 + state * k;
                }
            } while (--k > 0);
            int shifted = state - (762155496 >> (state & 0x1f));
            // base - base is zero, so base grows by shifted rotated right by its own low five
            // bits.
            base += Integer.rotateRight(shifted, shifted & 0x1f) ^ base - base;
            state = shifted + base * base;
            data[i] = (byte) (Integer.rotateLeft(762155496, 9) ^ state ^ base);
        }
        return data;
    }

    /**
     * Loop-free mix of a, b and seed; a supplies the rotation distance and, in one arm, its
     * bit-reversed value.
     */
    public int foldPair(int a, int b) {
        int mix = b ^ a ^ seed;
        int x = Integer.reverseBytes(mix) ^ 0x2d6d927d;
        // Parsed as mix ^ ((mix - mix) ^ (x >> 29)). The arithmetic shift keeps x >> 29 between -4
        // and 3, so a non-negative x flips only mix's low two bits, while a negative x also flips
        // all of its high bits.
        int y = mix ^ (mix - mix ^ x >> 29);
        int shift = a & 0x1f;
        // y ^ y is zero, so z is the constant minus y rotated left by shift.
        int z = 762155645 + ((y ^ y) - Integer.rotateLeft(y, shift));
        int w = z ^ (z >>> (z & 0x1f)) - ((x | x) ^ x & 0x1ba);
        int v = y - ((Integer.lowestOneBit(x) ^ w) + (x + y));
        int u = (x + (v - v - ((x | w) ^ x & 0x23f)) ^ (w + w) * 499) + (v + seed) * 929;
        int product = u * v;
        // Two bits of u * v choose the arm: arms 1 and the default change u, arm 0 changes v, and
        // arm 2 changes w.
        switch (product & 3) {
            case 0 -> v ^= (Integer.reverse(a) ^ u) - Integer.rotateLeft(u, shift);
            case 1 -> u ^= (w >> (w & 0x1f)) + (v + w) * 455;
            case 2 -> w = ((w | v) ^ v & 0x362) + (w - seed);
            default -> u ^= (w >>> (w & 0x1f)) - product;
        }
        return Integer.rotateLeft(w, 5) - u ^ v;
    }

    /**
     * Scans the first 32 elements and returns the index of the last one whose derived value
     * rotl(state, 6) ^ mix ^ acc equals target, or -1 when none does or values is null or empty.
     * Registers carry over, so each derived value depends on the elements before it, and the loop
     * never stops early.
     */
    public int findMatchIndex(int[] values, int target) {
        int mix = seed ^ target;
        int state = 762155597;
        int acc = Integer.reverse(mix) ^ 0x2d6d924d;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int rounds = 3;
            // Parsed as (acc - value) & 3.
            switch (acc - value & 3) {
                case 0 -> state += (Integer.highestOneBit(value) ^ state) - state * state;
                case 1 -> mix += (mix | value) ^ mix & 0x353;
                case 2 -> state -= mix + acc;
                case 3 -> acc ^= Integer.reverse(mix) ^ state;
                default -> state -= (seed | state) ^ state & 0x14;
            }
            // Parsed as mix - (rotl(mix, acc & 31) ^ ((acc | value) ^ (acc & 0x22c))).
            mix -= Integer.rotateLeft(mix, acc & 0x1f) ^ ((acc | value) ^ acc & 0x22c);
            acc ^= (state ^ seed) - (seed ^ acc);
            state ^= acc * mix - (state - acc);
            // Three passes; the signed comparison is re-evaluated as acc changes.
            do {
                if (mix - acc >= acc) {
                    acc ^= mix * acc + Integer.rotateRight(acc, value & 0x1f);
                } else {
                    acc += Integer.rotateLeft(mix, state & 0x1f) ^ (seed + mix) * 413;
                }
            } while (--rounds > 0);
            if ((Integer.rotateLeft(state, 6) ^ mix ^ acc) == target) {
                // Later matches overwrite found, so the last match wins.
                found = i;
            }
        }
        return found;
    }

    /**
     * Reads the first 64 characters from the last back to the first and cuts that reversed
     * sequence into consecutive non-empty pieces. Joining the list gives the reversed prefix, and
     * null or empty input gives an empty list.
     */
    public List<String> splitReversed(String input) {
        int mix = seed;
        int state = 762155131;
        int acc = Integer.bitCount(mix) ^ 0x2d6d907b;
        String str = input == null ? "" : input;
        int limit = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = str.charAt(limit - 1 - i);
            int x = mix + ((mix << (mix & 0x1f)) - (state + state) * 801);
            // Parsed as (state * ch) & 3: case 1 squares state, case 2 subtracts from acc, and the
            // other two reshape x.
            switch (state * ch & 3) {
                case 0 -> x = x & 0x2f1 ^ (x | acc);
                case 1 -> state *= state;
                case 2 -> acc -= x + ch + (state + ch);
                default -> x ^= (state | ch) ^ state & 0x223;
            }
            Integer.rotateLeft(x, x & 0x1f);
            for (int k = 0; k < 3; k++) {
                acc ^= Integer.reverse(x) ^ state;
            }
            mix = state >>> (acc & 0x1f);
            int y = acc - state ^ state - ch;
            state ^= mix - ch - ((state | ch) ^ state & 0x357);
            acc = y - (seed + mix - (y >> (ch & 0x1f)));
            buffer.append(ch);
            // A piece ends when the low three bits of the mixed value are all zero, e.g. a value
            // ending in binary 1000 closes it.
            if (((Integer.rotateLeft(state, 18) + acc ^ mix) & 7) == 0) {
                out.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            out.add(buffer.toString());
        }
        return out;
    }

    /**
     * Returns min(64, max(0, length)) longs, so a negative length yields an empty list. length is
     * also XORed into the starting mix, so calls with different lengths start from different
     * registers.
     */
    public List<Long> generateSequence(int length) {
        int mix = seed ^ length;
        int state = 762154995;
        int acc = Integer.bitCount(mix) ^ 0x2d6d8ff3;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, length));
        for (int i = 0; i < limit; i++) {
            mix ^= state * mix;
            // Parsed as (mix + state) & 3.
            int branch = mix + state & 3;
            int rounds = 1;
            switch (branch) {
                case 0 -> state ^= acc ^ acc;
                case 1 -> acc = acc & 0x387 ^ (acc | mix);
                case 2 -> mix -= Integer.rotateRight(acc, seed & 0x1f) - mix * state;
                default -> mix ^= branch != 3 ? Integer.rotateRight(state, state & 0x1f) : mix ^ mix ^ (Integer.lowestOneBit(mix) ^ acc);
            }
            acc = state >>> (acc & 0x1f);
            // Runs once, because rounds starts at 1.
            while (rounds-- > 0) {
                state = (state + acc) * 841;
                acc ^= (seed | acc) ^ acc & 0x192;
            }
            state = state - seed + (acc - mix);
            // Each element packs (rotl(state, 12) + acc) ^ mix above state's unsigned bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(state, 12) + acc ^ mix) << 32 ^ state & 0xffffffffL));
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty pieces in order, closing a piece
     * whenever bit 0 of the mixed value is clear; null or empty input gives an empty array.
     */
    public String[] splitIntoParts(String input) {
        int mix = seed;
        int state = 762155348;
        int acc = Integer.bitCount(mix) ^ 0x2d6d9154;
        String str = input == null ? "" : input;
        int limit = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = str.charAt(i);
            int[] shifts = new int[3];
            int x = acc + (state - mix);
            // x ^ x is zero, so state is XORed with x - ch.
            state ^= x - ch - (x ^ x);
            // shifts[0] is zero, so the first pass subtracts mix itself; the other passes rotate
            // by the low five bits of x + x and of x * mix.
            shifts[0] = mix - mix;
            shifts[1] = x + x;
            shifts[2] = x * mix;
            for (int k = 0; k < 3; k++) {
                x -= Integer.rotateLeft(mix, shifts[k] & 0x1f);
            }
            mix -= state - mix;
            acc = x - ((seed + mix) * 27 - mix * x);
            int rounds = 4;
            // Four passes; each subtracts state + ch from mix and then flips state by
            // lowestOneBit(seed) ^ acc.
            do {
                mix -= state + ch;
                state ^= Integer.lowestOneBit(seed) ^ acc;
            } while (--rounds > 0);
            buffer.append(ch);
            if (((Integer.rotateLeft(state, 26) - acc ^ mix) & 1) == 0) {
                out.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            out.add(buffer.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * No character value enters the registers: only key, seed and the number of counted
     * characters, at most 64, decide the result.
     */
    public int hashByLength(String input, int key) {
        int mix = key ^ seed;
        int state = 762154958;
        int acc = Integer.reverseBytes(mix) ^ 0x2d6d8fce;
        String str = input == null ? "" : input;
        int limit = Math.min(str.length(), 64);
        for (int i = 0; i < limit; i++) {
            str.charAt(i);
            // Parsed as mix ^ ((mix ^ (mix & 0x33c)) + acc * state).
            int x = mix ^ ((mix | mix) ^ mix & 0x33c) + acc * state;
            acc += Integer.rotateLeft(state, seed & 0x1f) ^ (Integer.reverse(acc) ^ acc);
            for (int k = 0; k < 4; k++) {
                x += state + acc - (x ^ state);
            }
            mix = x ^ (seed ^ x) ^ acc + acc + (state + state) * 213;
            // Rotating by zero returns state unchanged, so state becomes 0 after every character;
            // for non-empty input the return value is therefore mix ^ acc.
            state -= Integer.rotateRight(state, 0);
        }
        return Integer.rotateLeft(state, 13) ^ mix ^ acc;
    }

    /**
     * Folds the first 64 characters, from last to first, into state, mix and acc, starting from
     * key ^ seed, and returns (rotl(state, 12) - acc) ^ mix.
     */
    public int hashStringReversed(String input, int key) {
        int mix = key ^ seed;
        int state = 762155834;
        int acc = Integer.reverseBytes(mix) ^ 0x2d6d933a;
        String str = input == null ? "" : input;
        int limit = Math.min(str.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = str.charAt(limit - 1 - i);
            int x = acc - (state + state) - (mix - ch);
            // Integer.highestOneBit(1) is 1, so the last term is 1 ^ x.
            mix = mix ^ (state ^ seed ^ ((x | seed) ^ x & 0xc0)) ^ ((seed | x) ^ x & 0x2eb) - (Integer.highestOneBit(1) ^ x);
            int y = state ^ (ch + mix ^ x - state);
            state = y - ((y << (x & 0x1f)) - x * mix);
            // acc is overwritten on each step from the new mix, so the previous acc affects only
            // x.
            acc = mix - seed;
        }
        return Integer.rotateLeft(state, 12) - acc ^ mix;
    }

    /**
     * Spreads the first 64 characters over 13 buckets: each character adds 1 to 4 to one bucket,
     * so for n characters the bucket total lies between n and 4n. Null or empty input returns 13
     * zeros.
     */
    public int[] bucketCounts(String input) {
        int mix = seed;
        int state = 762155073;
        int acc = Integer.bitCount(mix) ^ 0x2d6d9041;
        String str = input == null ? "" : input;
        int limit = Math.min(str.length(), 64);
        int[] buckets = new int[13];
        for (int i = 0; i < limit; i++) {
            char ch = str.charAt(i);
            int shift = state & 0x1f;
            acc ^= mix << shift;
            mix += (ch + acc) * 851;
            int rounds = 1;
            while (rounds-- > 0) {
                // acc | acc is acc, so this compares acc with bits 0x186 cleared, signed, against
                // 19.
                if (((acc | acc) ^ acc & 0x186) >= 19) {
                    mix = Integer.highestOneBit(acc) ^ state;
                } else {
                    acc -= (state << (mix & 0x1f)) - (mix - state);
                }
            }
            switch ((state ^ mix) & 3) {
                case 0 -> acc -= (seed + mix) * 149 ^ state * acc;
                case 1 -> mix ^= (state + mix) * 677 ^ state * acc;
                case 2 -> mix -= Integer.rotateRight(acc, shift) - (seed ^ acc);
                default -> acc ^= (mix << (mix & 0x1f)) + (acc >>> (seed & 0x1f));
            }
            // acc - acc is zero, so state grows by highestOneBit(acc) ^ mix.
            state += acc - acc ^ (Integer.highestOneBit(acc) ^ mix);
            // Clearing the sign bit before % 13 keeps the index in 0 to 12, e.g. 30 % 13 = 4; the
            // amount added is (acc & 3) + 1.
            buckets[((Integer.rotateLeft(state, 19) + acc ^ mix) & 0x7fffffff) % 13] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Maps each of at most 32 elements to one output int, carrying mix, state and acc; for each
     * element it builds four derived terms and folds them into state in order.
     */
    public int[] permuteInts(int[] values) {
        int mix = seed;
        int state = 762155774;
        int acc = Integer.reverse(mix) ^ 0x2d6d92fe;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int x = mix - (state - acc);
            int y = state + Integer.rotateRight(acc, x & 0x1f);
            acc += (Integer.lowestOneBit(x) ^ acc) - Integer.rotateLeft(y, acc & 0x1f);
            // A signed comparison of x * seed with the element decides whether acc is also updated
            // before state is rebuilt.
            if (x * seed > value) {
                acc ^= y >>> (seed & 0x1f);
                state = y - (acc ^ x ^ ((x | acc) ^ x & 0x24f));
            } else {
                state = y + (Integer.bitCount(value) ^ y ^ (acc + acc) * 99);
            }
            // All four terms are computed from state before the loop below changes it.
            int[] terms = {Integer.bitCount(acc) ^ state, (state | value) ^ state & 0xdf, value + state, state - x};
            for (int k = 0; k < 4; k++) {
                // Each pass sets state to ((state & 0x367) ^ (terms[k] | state)) - (seed + x) *
                // 937.
                state = (state & 0x367 ^ (terms[k] | state)) - (seed + x) * 937;
            }
            mix = x ^ acc - state;
            out[i] = Integer.rotateLeft(state, 2) - acc ^ mix;
        }
        return out;
    }

    /**
     * Copies the map into a new LinkedHashMap in the source's iteration order, renaming each key
     * to prefix + key + a hex suffix from the registers and storing each value through
     * String.valueOf. A null map gives an empty result, a null prefix counts as empty, and a null
     * key or value becomes the text "null". If two renamed keys coincide, the later entry replaces
     * the earlier one.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int mix = seed;
        int state = 762155016;
        int acc = Integer.reverse(mix) ^ 0x2d6d9008;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // Registers carry across entries, so a key's suffix depends on every entry before it
            // in iteration order.
            int rot = Integer.rotateRight(mix, state & 0x1f);
            int sum = mix + acc;
            state += rot + sum * 777;
            // Branches 0 and 2 leave the registers as they are; branch 1 rebuilds acc and branch 3
            // rebuilds state.
            int branch = (state ^ hash) & 3;
            int rounds = 1;
            if (branch == 0) {
                Integer.bitCount(acc);
            } else if (branch == 1) {
                acc = sum + (Integer.reverseBytes(mix) ^ acc);
            } else if (branch != 2) {
                state = ((state | acc) ^ state & 0x308) - state * mix;
            }
            // y is acc, and the next line makes z acc with bits 0x77 cleared.
            int y = acc | acc;
            int z = acc & 0x77 ^ y;
            acc += (y ^ acc & 0x338) + (seed + state);
            int w = Integer.rotateRight(z, hash & 0x1f) ^ z;
            // w - w is zero, so mix becomes w.
            mix = w ^ w - w;
            // Runs once; rounds is already 0 inside the body, so the test compares against 0, and
            // the else arm adds acc ^ 0, that is acc, to mix.
            while (rounds-- > 0) {
                if (((acc | mix) ^ acc & 0x345) <= rounds) {
                    acc = (acc << (mix & 0x1f)) + (state + hash);
                } else {
                    mix += acc ^ rounds;
                }
            }
            // toHexString prints the int as unsigned lowercase hex without leading zeros, one to
            // eight digits.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(state, 15) + acc ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Renames keys like prefixKeys, with the same null handling and ordering, but with different
     * register steps; the suffix is hex of rotl(state, 28) ^ mix ^ acc and depends on earlier
     * entries.
     */
    public Map<String, String> prefixKeysAlt(Map<String, String> map, String prefix) {
        int mix = seed;
        int state = 762155546;
        int acc = Integer.reverseBytes(mix) ^ 0x2d6d921a;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int x = state ^ ((state | mix) ^ state & 0x1dd ^ Integer.rotateRight(state, state & 0x1f));
            int y;
            // Signed comparison with wraparound on acc + hash; the else branch leaves x as
            // computed above.
            if (acc + hash > x) {
                x -= ((x | seed) ^ x & 0x27b) + Integer.rotateRight(mix, seed & 0x1f);
                y = (x ^ mix) - acc * acc;
            } else {
                y = (seed + mix) * 33;
            }
            int z = acc - y;
            acc = z - ((x + ((x + hash) * 305 + hash * mix) ^ seed) + (z << (mix & 0x1f)));
            // Parsed as (acc | mix) ^ (acc & 0x2dd).
            state = (acc | mix) ^ acc & 0x2dd;
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(state, 28) ^ mix ^ acc), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Loop-bounded mix of value and seed into one int.
     */
    public int foldInt(int value) {
        int mix = seed ^ value;
        int acc = Integer.bitCount(mix) ^ 0x2d6d90ce;
        int rounds = 4;
        do {
            // The test reads only seed and rounds, not mix; in the if arm mix is shifted right
            // arithmetically by its own low five bits on each pass.
            if ((762155214 + seed) * 609 > rounds) {
                mix >>= mix & 0x1f;
            } else {
                mix = (mix + 762155214) * 219 - (acc + rounds) * 931;
            }
        } while (--rounds > 0);
        // diff is zero, so x reduces to 762155214 + (acc - seed).
        int diff = acc - acc;
        int x = 762155214 + (acc - seed) + (Integer.rotateLeft(diff, seed & 0x1f) + diff * diff);
        // Parsed as value ^ mix ^ (rotl(x, 12) - (x * value + x)).
        return value ^ mix ^ Integer.rotateLeft(x, 12) - (x * value + (diff + x));
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty pieces in order, closing a piece
     * whenever bit 1 of the mixed value is clear.
     */
    public String[] splitIntoSegments(String input) {
        int mix = seed;
        int state = 762155449;
        int acc = Integer.bitCount(mix) ^ 0x2d6d91b9;
        String str = input == null ? "" : input;
        int limit = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = str.charAt(i);
            int shift = mix & 0x1f;
            // Parsed as (state + ((state * state) ^ (mix >>> shift))) ^ acc, plus acc - acc, which
            // is zero.
            int x = (state + (state * state ^ mix >>> shift) ^ acc) + (acc - acc);
            // Parsed as acc - ((seed * x) ^ (mix >> shift)), using an arithmetic shift.
            acc -= seed * x ^ mix >> shift;
            int rounds = 3;
            while (rounds-- > 0) {
                mix = mix ^ acc * x ^ acc * acc;
            }
            switch (3 & (mix ^ mix)) {
                case 0 -> x -= (seed | x) ^ x & 0x197;
                case 1 -> acc -= x - acc + acc * acc;
                default -> x = acc - x;
            }
            mix -= mix * mix - (Integer.lowestOneBit(acc) ^ mix);
            // state is rebuilt from x and acc alone, dropping its previous value.
            state = x ^ (x + acc) * 667;
            buffer.append(ch);
            if (((Integer.rotateLeft(state, 11) ^ mix ^ acc) & 2) == 0) {
                out.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            out.add(buffer.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Scales each of at most 32 doubles by ((masked bits) + 1) / (|acc| + 1), with a numerator
     * from 1 to 128, so every finite non-zero input keeps its sign; only the low 32 bits of each
     * raw bit pattern reach the registers.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int mix = seed;
        int state = 762155112;
        int acc = Integer.reverse(mix) ^ 0x2d6d9068;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            // seed and acc are fixed in this loop, so the three XORs act as one.
            for (int k = 0; k < 3; k++) {
                state ^= (seed + acc) * 43;
            }
            int x = mix ^ acc + seed + seed * acc;
            int shift = acc & 0x1f;
            int y = state ^ Integer.rotateRight(acc, shift);
            state = y + ((y | bits) ^ y & 0x2fe);
            if (Integer.rotateRight(state, shift) >= x) {
                x -= (acc & 0x112 ^ (acc | bits)) + (seed ^ x);
                acc = (state + state) * 87;
            } else {
                acc ^= (state | state) ^ state & 0x152;
            }
            // x cancels, so mix becomes reverseBytes(bits).
            mix = x ^ (Integer.reverseBytes(bits) ^ x);
            // Example: a masked value of 7 and acc = 3 give values[i] * 8.0 / 4.0.
            out[i] = values[i] * (((Integer.rotateLeft(state, 9) - acc ^ mix) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Loop-bounded mix of a, b and seed; a and b enter only through a ^ b, so swapping them gives
     * the same result.
     */
    public int reducePair(int a, int b) {
        int mix = a ^ b ^ seed;
        int x = (Integer.bitCount(mix) ^ 0x2d6d8fb4) - ((mix | mix) ^ mix & 0x221);
        // mix ^ mix is zero, so y equals mix.
        int y = mix + (mix ^ mix);
        int z = (Integer.bitCount(762154932) ^ y) + (762154932 + x) * 757;
        int w = y - Integer.rotateLeft(y, seed & 0x1f);
        // w is XORed with the same c = reverseBytes(seed) ^ x on every pass, so it alternates: z
        // loses w >>> s, then (w ^ c) >>> s, then w >>> s again, and w ends as w ^ c.
        for (int k = 0; k < 3; k++) {
            z -= w >>> (x & 0x1f);
            w ^= Integer.reverseBytes(seed) ^ x;
        }
        // Parsed as w ^ (rotl(z, 16) - x).
        return w ^ Integer.rotateLeft(z, 16) - x;
    }

    /**
     * Mixes a, b and seed into u, v and y, takes the GCD of |a| + (u & 0xff) + 1 and |b| + (v &
     * 0xff) + 1, and XORs it with the sign-extended int u ^ (rotl(v, 7) + y).
     */
    public long gcdPairHash(int a, int b) {
        int mix = a ^ b ^ seed;
        int x = Integer.reverse(mix) ^ 0x2d6d90e8;
        // Equivalent to x - seed * (mix - 762155240) in wrapping arithmetic.
        int y = x - (mix * seed - seed * 762155240);
        int z = (Integer.lowestOneBit(762155240) ^ y) + (y + 762155240) * 5;
        // w is therefore -y.
        int w = 762155240 - (y + 762155240);
        int v = w ^ Integer.rotateLeft(w, seed & 0x1f);
        // y ^ y is zero, so u = z - rotr(y, z & 31).
        int u = z - ((y ^ y) + Integer.rotateRight(y, z & 0x1f));
        long p = Math.abs((long) a) + (u & 0xff) + 1L;
        long q = Math.abs((long) b) + (v & 0xff) + 1L;
        // Euclid's algorithm on the two derived magnitudes
        while (q != 0L) {
            long r = p % q;
            p = q;
            q = r;
        }
        return p ^ (u ^ Integer.rotateLeft(v, 7) + y);
    }

    /**
     * Loop-free mix of a, b and seed; the first branch rebuilds state, while the other leaves
     * state at its starting value and replaces v.
     */
    public int blendPair(int a, int b) {
        int mix = b ^ a ^ seed;
        int state = 762155420;
        int acc = Integer.reverseBytes(mix) ^ 0x2d6d919c;
        int x = acc + ((762155420 + mix) * 703 - ((mix | acc) ^ mix & 0xda));
        // x - x is zero and the two mix terms cancel, so y always equals the constant 0x2d6d919c.
        int y = mix ^ x - x + (0x2d6d919c ^ mix);
        // y cancels, so z equals a, and w is then x + 762155420 * a.
        int z = y ^ (y ^ a);
        int w = x + 762155420 * z;
        int v = w - (Integer.rotateLeft(w, seed & 0x1f) ^ Integer.rotateLeft(762155420, seed & 0x1f));
        // A signed comparison of 762155420 - a, which can wrap, against a.
        if (762155420 - a >= z) {
            z -= z - a ^ ((z | a) ^ z & 0x3ab);
            state = 762155420 * seed ^ (Integer.highestOneBit(z) ^ v);
        } else {
            v = 0x2d6d919c ^ Integer.lowestOneBit(a);
        }
        // Parsed as (rotl(state, 31) + v) ^ z.
        return Integer.rotateLeft(state, 31) + v ^ z;
    }

    /**
     * Loop-bounded mix of a, b and seed; a also enters alone through (a + z) * 93.
     */
    public int twistPair(int a, int b) {
        int mix = b ^ a ^ seed;
        int state = 762155178;
        int acc = Integer.reverse(mix) ^ 0x2d6d90aa;
        for (int k = 0; k < 2; k++) {
            // Two passes; the test is checked again after the if arm changes state.
            if (state * mix != 25) {
                state += (state | acc) ^ state & 0x212;
            } else {
                acc = state * state + (mix - state);
            }
        }
        int x = state + (Integer.rotateLeft(acc, seed & 0x1f) + (state + acc) * 159);
        int y = Integer.rotateLeft(x, x & 0x1f) - (Integer.lowestOneBit(acc) ^ acc);
        int z = y ^ acc >> (y & 0x1f);
        int w = z + ((Integer.lowestOneBit(mix) ^ mix) - (a + z) * 93);
        // Parsed as rotl(((seed ^ acc) - w * mix) ^ w, 19) ^ mix ^ acc.
        return Integer.rotateLeft((seed ^ acc) - w * mix ^ w, 19) ^ mix ^ acc;
    }

    /**
     * Returns one byte per input byte (at most 32), starting from key ^ seed; registers carry
     * over, so each output depends on the bytes before it.
     */
    public byte[] shuffleBytes(byte[] values, int key) {
        int mix = key ^ seed;
        int state = 762154905;
        int acc = Integer.bitCount(mix) ^ 0x2d6d8f99;
        int count = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte value = values[i];
            mix ^= (mix + mix) * 613 - (state + value);
            if ((state ^ seed) > acc) {
                state = state - acc + (Integer.highestOneBit(value) ^ acc);
                // XORing mix ^ value into mix cancels mix, so mix becomes the sign-extended byte,
                // e.g. -1 for 0xff.
                mix ^= mix ^ value;
            } else {
                acc += (mix + acc) * 459 + (seed + state) * 919;
            }
            // The byte's low five bits set the rotation of the state term subtracted here.
            acc = (acc ^ (mix + acc) * 669) - Integer.rotateLeft(state, value & 0x1f);
            state -= Integer.reverse(seed) ^ mix ^ Integer.rotateLeft(state, seed & 0x1f);
            // Only the low eight bits of (rotl(state, 24) - acc) ^ mix survive the cast.
            out[i] = (byte) (Integer.rotateLeft(state, 24) - acc ^ mix);
        }
        return out;
    }

    /**
     * Returns running wrapping sums of packed words, one per element up to 32; each word has
     * (rotl(state, 26) - acc) ^ mix above state's unsigned bits.
     */
    public long[] runningHashes(int[] values) {
        int mix = seed;
        int state = 762154923;
        int acc = Integer.reverseBytes(mix) ^ 0x2d6d8fab;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long total = 0L;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int rounds = 2;
            // The selector is the low two bits of bitCount(acc) ^ acc, and exactly one arm runs.
            switch ((Integer.bitCount(acc) ^ acc) & 3) {
                case 0 -> state += Integer.rotateRight(acc, value & 0x1f);
                case 1 -> mix -= seed + acc;
                case 2 -> state -= Integer.lowestOneBit(acc) ^ state;
                case 3 -> mix -= (state - acc) ^ (seed + mix) * 881;
                default -> mix -= (state + value) ^ (acc ^ acc);
            }
            // Two passes; the if arm needs acc >>> (state & 31) to equal mix exactly, and the else
            // arm sets state to mix * 266.
            while (rounds-- > 0) {
                if (acc >>> (state & 0x1f) == mix) {
                    acc -= (Integer.highestOneBit(mix) ^ mix) - mix * value;
                } else {
                    state = (mix + mix) * 133;
                }
            }
            // state - state is zero, so x = mix + rotr(mix, value & 31).
            int x = mix + (Integer.rotateRight(mix, value & 0x1f) - (state - state));
            // Parsed as (state & 0x384) ^ (state | acc).
            state = state & 0x384 ^ (state | acc);
            mix = x ^ (value * state ^ state << (acc & 0x1f));
            total += (long) (Integer.rotateLeft(state, 26) - acc ^ mix) << 32 ^ state & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty pieces in order, closing one when
     * bits 0 and 2 of the mixed value are both clear.
     */
    public String[] splitByMask(String input) {
        int mix = seed;
        int state = 762155043;
        int acc = Integer.reverse(mix) ^ 0x2d6d9023;
        String str = input == null ? "" : input;
        int limit = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = str.charAt(i);
            // mix cancels itself, so mix becomes -(acc + (state ^ seed)).
            mix -= mix + acc + (state ^ seed);
            // state cancels as well, so state is set to the character code.
            state ^= state ^ ch;
            int x = acc ^ mix;
            // The first branch runs only when acc ^ mix equals the character code.
            if (x == state) {
                state = state + (mix - seed) + acc;
            } else {
                acc = acc ^ ch ^ x;
            }
            acc ^= (state >> (acc & 0x1f)) - (Integer.bitCount(ch) ^ mix);
            buffer.append(ch);
            // Mask 5 tests bits 0 and 2: a value ending in binary 010 closes the piece, while one
            // ending in 001 or 100 does not.
            if (((Integer.rotateLeft(state, 26) - acc ^ mix) & 5) == 0) {
                out.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            out.add(buffer.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * For each of at most 32 elements, returns the running XOR of packed words whose low half is
     * acc's unsigned bits and whose high half mixes acc and n.
     */
    public long[] prefixLongs(int[] values) {
        int n = seed;
        Integer.reverse(n);
        int cnt = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[cnt];
        int acc = 762155793;
        long curr = 0;
        for (int i = 0; i < cnt; i++) {
            int v = values[i];
            Integer.reverse(n);
            Integer.reverseBytes(seed);
            for (int k = 0; k < 2; k++) {}
            int p = n + v;
            int h = 3;
            // h takes 2, 1 and 0 in the body; when acc shifted left by h exceeds 18, p is
            // overwritten with (n + acc) * 841, otherwise p keeps n + v.
            while (h-- > 0) {
                if (acc << (h & 0x1f) > 18) {
                    p = (n + acc) * 841;
                } else {
                    // n ^ n is zero, so this arm leaves acc unchanged, and acc keeps its starting
                    // value throughout the method.
                    acc -= n ^ n;
                }
            }
            // n absorbs p, shifted right without sign by the element's low five bits.
            n += p >>> (v & 0x1f);
            // The high half is (acc << (acc & 31)) ^ rotl(acc, n & 31) ^ rotl(acc, 6) ^ n, and the
            // low half is acc, unsigned.
            curr ^= (long) (acc << (acc & 0x1f) ^ Integer.rotateLeft(acc, n & 0x1f) ^ (Integer.rotateLeft(acc, 6) ^ n)) << 32
                    ^ acc & 0xffffffffL;
            out[i] = curr;
        }
        return out;
    }

    /**
     * Walks at most 16 rows and, within each, its first 16 columns from right to left, skipping
     * null rows, and packs rotl(acc, 4) ^ n ^ m above acc's unsigned bits.
     */
    public long mixMatrixAlt(int[][] matrix) {
        int n = seed;
        int acc = 762155509;
        int m = Integer.reverseBytes(n) ^ 0x2d6d91f5;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            if (matrix[i] == null) {
                continue;
            }
            int cols = Math.min(matrix[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][cols - 1 - j];
                // n ^ n is zero; the element enters here only through highestOneBit(v).
                m = m + (Integer.rotateLeft(m, n & 0x1f) + (n ^ n)) - (acc * n + (Integer.highestOneBit(v) ^ n));
                n += n + acc;
                // The element's low five bits set how far acc is shifted left, and bits moved past
                // bit 31 are lost.
                acc <<= v & 0x1f;
                // For a non-negative n the arithmetic shift never exceeds n, so the first arm
                // runs. For a negative n it runs only when n & 31 is 0: n = -8 gives -8 >> 24 =
                // -1, which is greater than -8, so the else arm runs.
                if (n >> (n & 0x1f) <= n) {
                    int r = n - ((v | acc) ^ acc & 0x356);
                    n = r - (m << (r & 0x1f));
                } else {
                    acc += acc + m;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 4) ^ n ^ m) << 32 ^ acc & 0xffffffffL;
    }
}
