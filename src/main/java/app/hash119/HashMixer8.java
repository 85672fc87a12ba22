/*
 * Turns ints, strings, int, long, double and byte arrays, matrices and string maps into
 * deterministic hash values, scrambled strings, chunk lists, bucket histograms, sorted mixed
 * arrays and rekeyed maps. Each method builds its own local mixing state from the instance field
 * seed, a per-method starting constant and its arguments. No method writes a field, so calls can
 * come in any order and do not affect one another. Only a change to seed alters later results.
 * Null strings are read as empty, and null arrays, matrices and maps as having no elements.
 * mixWithHelper also feeds its argument through mixValue of a fresh HashMixer12 before mixing.
 */
package app.hash119;

import app.hash105.HashMixer12;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines over ints, strings, arrays and maps, all driven by {@link #seed}.
 * Inputs are capped (16, 32 or 64 elements or characters) before mixing.
 */
public final class HashMixer8 {

    /**
     * Public and mutable. Every method reads it when it is called, usually several times inside
     * its loops as well as at the start, so assigning a new value changes the outputs of all later
     * calls.
     */
    public int seed = 319682;

    public final long baseKey;

    public HashMixer8() {
        baseKey = 438729094L;
    }

    /**
     * Reads the matrix row by row and left to right, folding each cell into state, acc and mix.
     * The three words are then packed into one 64-bit result. Null rows are skipped without
     * changing the state.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 438729774;
        int mix = bitCount ^ 0x1a267c2e;
        // A null matrix counts as zero rows, so the result comes from the starting words alone.
        // Larger inputs are cut to their first 16 rows and each row to 16 columns, so a 20x20
        // matrix hashes only its top-left 16x16 block.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = matrix[r][c];
                    int seedCopy = seed;
                    int t = acc - mix - (acc ^ seedCopy);
                    // Shift amounts are masked with 0x1f so they stay in 0..31. The shift is
                    // arithmetic, so a negative intermediate fills from the left with ones.
                    state = (t & 0x15b ^ (t | t) ^ mix * t ^ t) >> (seedCopy & 0x1f);
                    int shift = state & 0x1f;
                    acc ^= state - v + (acc >> shift);
                    // The two-bit selector picks one of four updates. A value of 0 re-derives mix
                    // from seed and acc, 1 folds the cell value v into state, and 2 or 3 fold acc
                    // into state in two different ways.
                    int sel = Integer.rotateRight(state, shift) & 3;
                    if (sel != 0) {
                        if (sel != 1) {
                            state += sel != 2 ? acc * acc ^ ((seed | state) ^ state & 0x20e)
                                    : acc * state + Integer.rotateRight(mix, acc & 0x1f);
                        } else {
                            state += Integer.rotateRight(acc, v & 0x1f) + v * mix;
                        }
                    } else {
                        mix = (seed + acc) * 99;
                    }
                }
            }
        }

        // The high 32 bits come from the rotated acc combined with state and mix, and the low 32
        // bits are acc. The 0xffffffffL mask stops a negative acc from sign-extending over the
        // high half: acc = -1 contributes only 0x00000000FFFFFFFF.
        return (long) (Integer.rotateLeft(acc, 2) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Emits exactly one character per input character, for the first 64 characters. state carries
     * over between characters, so each output character depends on every earlier input character
     * as well as the current one.
     */
    public String encodeText(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 438729507;
        int mix = reverseBytes ^ 0x1a267b23;

        // With null read as empty, the loop never runs and the result is the empty string.
        if (input == null) input = "";

        int len = Math.min(input.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            int rounds = 3;
            // The selector is taken from acc plus the character. Different characters at the same
            // position can therefore take different branches.
            int sel = (acc + c) * 129 & 3;
            int t;
            if (sel != 0) {
                if (sel != 1) {
                    t = state ^ state ^ ((acc | state) ^ acc & 0x158);
                } else {
                    t = state ^ (Integer.highestOneBit(mix) ^ mix) - (state - state);
                }
            } else {
                t = (state + mix) * 545 + (state ^ mix);
            }
            mix += (Integer.highestOneBit(c) ^ t) + (acc + t);
            // The (acc | acc) ^ acc & 0x38c part reduces to acc with the bits of 0x38c cleared,
            // because & binds tighter than ^ and acc | acc is acc.
            acc -= mix - c ^ ((acc | acc) ^ acc & 0x38c);
            // The do-while runs three times, with rounds at 3, 2 and 1. Only the t written in the
            // last pass survives, and it then feeds the new state.
            do {
                if (acc << (rounds & 0x1f) != mix) {
                    t = mix - acc;
                } else {
                    t = mix >>> (t & 0x1f);
                }
            } while (--rounds > 0);
            state = (t ^ Integer.bitCount(seed)) - (((mix | c) ^ mix & 0x207) + c * acc);
            // printable output range 32..95
            sb.append((char) (((Integer.rotateLeft(acc, 9) - mix ^ state) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Only extraSeed ^ seed sets the starting words, but seed is read again inside the loop. So
     * two calls whose extraSeed and seed XOR to the same value still differ when their seeds
     * differ.
     */
    public int hashStringWithSeed(String input, int extraSeed) {
        int mix = extraSeed ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 438729563;
        int hash = reverseBytes ^ 0x1a267b5b;

        // Null or empty input skips the loop, and the result is built from the starting words
        // alone.
        if (input == null) input = "";

        int len = Math.min(input.length(), 64);

        for (int i = 0; i < len; i++) {
            // Each character is XORed into acc before the inner rounds, which is the only place
            // the character enters the state.
            acc ^= input.charAt(i);
            mix += Integer.reverse(hash) ^ hash ^ (Integer.bitCount(hash) ^ mix);
            hash = (acc ^ hash) - (Integer.lowestOneBit(hash) ^ hash) + hash;
            int rounds = 4;
            do {
                // Four rounds, with rounds at 4, 3, 2 and 1. The product wraps on overflow, so the
                // comparison can flip sign for large mix + hash.
                if ((mix + hash) * 277 > rounds) {
                    mix = hash * mix + (mix & 0x1f7 ^ (seed | mix));
                } else {
                    acc ^= Integer.rotateLeft(mix, mix & 0x1f) - (acc - mix);
                }
            } while (--rounds > 0);
            // acc ^ acc is always zero, so t equals hash. The four passes repeatedly fold seed *
            // mix into hash.
            for (int k = 0; k < 4; k++) {
                int t = hash ^ (acc ^ acc);
                hash = t - (seed * mix ^ t - mix);
            }
            acc = (mix ^ hash) - ((acc | hash) ^ hash & 0x134);
        }

        // The output combines all three words, so a change that touches only one of them still
        // changes the result.
        return Integer.rotateLeft(acc, 13) ^ mix ^ hash;
    }

    /**
     * Scans at most 32 elements and compares a state that evolves from seed, target and each
     * element with target. The test is on the mixed state, not on arr[i] itself, so an element
     * equal to target need not match. The result stays -1 when nothing matches or arr is null or
     * empty.
     */
    public int indexOfMatch(int[] arr, int target) {
        // target enters the starting state, so the same array scanned for two different targets
        // walks through different states.
        int mix = seed ^ target;
        int acc = Integer.reverse(mix) ^ 0x1a267c03;

        int len = arr == null ? 0 : Math.min(arr.length, 32);

        int result = -1;

        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int rounds = 2;
            // v, the element, enters only here, ORed with a constant before it joins acc and t.
            int t = acc ^ ((v | 0x1a267c03) ^ 2 ^ acc >>> (acc & 0x1f));
            do {
                // Two rounds, with rounds at 2 and 1. The multiplication wraps, so the branch
                // depends on the overflowed product compared with t, not on the mathematical
                // product.
                t -= 438729731 * t > t ? Integer.bitCount(t) ^ t : mix - rounds ^ (Integer.reverseBytes(rounds) ^ mix);
            } while (--rounds > 0);
            int u = mix ^ (mix << (t & 0x1f)) - 1460213751;
            acc = t + (t - 438729731 ^ t + t);
            mix = u - (u * acc ^ acc * acc);

            // the last matching position wins
            if ((Integer.rotateLeft(438729731, 8) ^ mix ^ acc) == target) {
                result = i;
            }
        }

        return result;
    }

    /**
     * Returns a new array, leaving the input unchanged. Each element is multiplied by an integer
     * factor in 1..128 and divided by |mix| + 1. The mixing state never reads the element values,
     * so the scale applied at each index depends only on seed and the index.
     */
    public double[] transformDoubles(double[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 438729679;
        int mix = bitCount ^ 0x1a267bcf;

        // A null array gives a zero-length result. Inputs longer than 32 are cut, so the result
        // has min(length, 32) entries.
        int len = arr == null ? 0 : Math.min(arr.length, 32);

        double[] result = new double[len];

        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(arr[i]);
            int shift = mix & 0x1f;
            int t = acc ^ acc - state - (mix >>> shift);
            state -= Integer.reverseBytes(seed) ^ state;
            acc = t + (Integer.rotateRight(mix, shift) - (t >> (seed & 0x1f)));
            // Four passes. seedCopy holds seed, and the branch compares mix shifted left by seed's
            // low five bits with mix itself, as signed values.
            for (int k = 0; k < 4; k++) {
                int seedCopy = seed;
                if (mix << (seedCopy & 0x1f) >= mix) {
                    mix = acc + state + (state >> (seedCopy & 0x1f));
                } else {
                    acc -= Integer.lowestOneBit(seedCopy) ^ acc;
                }
            }
            // Masking with 0x7f gives 0..127, and adding 1.0 gives a factor of 1..128. Casting mix
            // to double before Math.abs keeps Integer.MIN_VALUE positive, which an int abs would
            // not. For example, a masked value of 127 with mix = 1 multiplies arr[i] by 128 / 2 =
            // 64. NaN and infinite inputs stay NaN or infinite.
            result[i] = arr[i] * (((Integer.rotateLeft(acc, 3) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }

        return result;
    }

    /**
     * Produces one int per input element, up to 32. Each value is XORed into acc first, so every
     * output depends on that element and on all earlier ones.
     */
    public int[] transformInts(int[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 438729669;
        int mix = bitCount ^ 0x1a267bc5;

        int len = arr == null ? 0 : Math.min(arr.length, 32);

        int[] result = new int[len];

        for (int i = 0; i < len; i++) {
            int v = arr[i];
            acc ^= v;
            int rounds = 2;
            // The loop body runs twice, with next at 1 and then 0. rounds <= 0 is the exit test at
            // the top.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Compares the bit-reversed mix XORed with state against the number of remaining
                // rounds, as signed ints.
                if ((Integer.reverse(mix) ^ state) >= next) {
                    state -= (acc + acc) * 377 ^ mix * acc;
                } else {
                    state += acc - next;
                }
                rounds = next;
            }
            mix = (seed + state) * 31;
            int t = state - (Integer.reverse(v) ^ state);
            // (t | t) ^ t & 0x35d reduces to t with the bits of 0x35d cleared. It differs from t
            // exactly when t has any of those bits set, so that case takes the first branch.
            if (((t | t) ^ t & 0x35d) != t) {
                acc -= Integer.lowestOneBit(acc) ^ acc ^ (Integer.bitCount(t) ^ acc);
                state = t - (t + mix);
            } else {
                // acc - acc is zero, so state simply becomes t.
                state = t + (acc - acc);
            }
            // The output mixes all three words, with + applied before ^.
            result[i] = Integer.rotateLeft(acc, 1) + mix ^ state;
        }

        return result;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty chunks. Joined in order, they give
     * back that 64-character prefix. A chunk ends after a character whenever the mixed state meets
     * the cut test.
     */
    public List<String> splitChunks(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 438729457;
        int mix = reverse ^ 0x1a267af1;

        if (input == null) input = "";

        int len = Math.min(input.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            int rounds = 1;
            // The body runs once per character. It folds mix and state into acc and XORs the
            // bit-reversed seed into mix.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc += mix + state ^ acc * acc;
                mix ^= Integer.reverse(seed);
                rounds = next;
            }
            int t = acc + Integer.rotateLeft(state, c & 0x1f);
            state -= state ^ mix;
            // A signed comparison. When t is larger, mix is rebuilt with the character; otherwise
            // t absorbs seed.
            if (t > state) {
                mix = (mix + mix) * 15 ^ state * c;
            } else {
                t += seed + t;
            }
            mix += mix * state;
            acc = (t & 0xe6 ^ (t | state)) + (mix + state);

            cur.append(c);

            // & 5 tests bits 0 and 2 of the mixed value. A cut happens only when both are zero,
            // and the current character always stays in the chunk it closes.
            if (((Integer.rotateLeft(acc, 18) ^ state ^ mix) & 5) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Flushes the trailing partial chunk. Because the test requires a non-empty builder, empty
        // or null input gives an empty list, and no chunk is ever empty.
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }

        return chunks;
    }

    /**
     * Each res[i] is the XOR of the packed 64-bit step values for elements 0..i, a prefix XOR.
     * res[i] ^ res[i - 1] therefore recovers the value added at step i.
     */
    public long[] cumulativeHashes(int[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 438729376;
        int mix = reverseBytes ^ 0x1a267aa0;

        int len = arr == null ? 0 : Math.min(arr.length, 32);

        long[] res = new long[len];
        long prev = 0L;

        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // + binds tighter than ^, so mix is XORed with the sum. The (acc | acc) ^ acc & 0x1db
            // part is acc with the bits of 0x1db cleared.
            int t = mix ^ Integer.rotateRight(mix, mix & 0x1f) + ((acc | acc) ^ acc & 0x1db);
            int rounds = 4;
            // Four rounds. Each round either stirs state or adds to acc, chosen by a signed
            // comparison of acc + seed with t that can wrap.
            do {
                int seedCopy = seed;
                if (acc + seedCopy <= t) {
                    state ^= Integer.rotateLeft(t, state & 0x1f) + (Integer.reverse(acc) ^ t);
                } else {
                    acc += Integer.bitCount(seedCopy) ^ t;
                }
            } while (--rounds > 0);
            int u = t - (acc - t);
            // Runs once. This is the only place the element v enters, through (u + v) * 63.
            int passes = 1;
            while (true) {
                int next = passes - 1;
                if (passes <= 0) {
                    break;
                }
                u ^= state << (seed & 0x1f) ^ (u + v) * 63;
                acc += u - state;
                passes = next;
            }
            mix = u + ((acc << (u & 0x1f)) - (state ^ acc));
            state = acc * acc ^ acc + acc;

            // The packed value has the rotated acc mixed with mix and state in its high half and
            // acc in its low half. The mask keeps a negative acc from filling the high half.
            prev ^= (long) (Integer.rotateLeft(acc, 31) + mix ^ state) << 32 ^ acc & 0xffffffffL;

            res[i] = prev;
        }

        return res;
    }

    /**
     * Runs Euclid's algorithm on |a| and |b|, each raised by a seed-derived offset of 1..256. The
     * divisor it finds is then XORed with a mixed int. The return is therefore neither the gcd of
     * a and b nor, in general, a divisor of them.
     */
    public long gcd(int a, int b) {
        int mix = a ^ b ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 438729389;
        int hash = reverseBytes ^ 0x1a267aad;

        int rounds = 2;
        // Two rounds. (mix ^ mix) is zero, so each round subtracts mix ^ acc from mix, then XORs
        // twice hash into acc.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            mix += (mix ^ mix) - (mix ^ acc);
            acc ^= hash + hash;
            rounds = next;
        }

        int shift = a & 0x1f;
        int x = hash + (Integer.rotateRight(hash, shift) + (mix - hash));
        int y = mix - Integer.rotateRight(mix, shift);
        int sum = (x + acc) * 579;
        int z = y ^ y << (y & 0x1f);
        int w = acc ^ acc + acc;

        // Three additions of z, the same as sum += 3 * z with int wraparound.
        for (int k = 0; k < 3; k++) {
            sum += z;
        }

        // The cast to long happens before Math.abs, so a = Integer.MIN_VALUE gives 2147483648 and
        // not a negative number. The + 1 keeps both operands at least 1, so the loop never starts
        // from a zero divisor.
        long ga = Math.abs((long) a) + (z & 0xff) + 1L;
        long gb = Math.abs((long) b) + (w & 0xff) + 1L;

        // Euclid's algorithm on the salted operands
        while (true) {
            // For example, ga = 16 and gb = 24 pass through (24, 16), then (16, 8), then (8, 0).
            // At that point prev is 8, and 8 is what gets XORed with the mix term.
            long prev = ga;
            ga = gb;
            if (ga == 0L) {
                // The int term is sign-extended when XORed with the long. A negative term
                // therefore flips the high 32 bits of the result too.
                return prev ^ (z ^ Integer.rotateLeft(w, 27) + sum);
            }
            gb = prev % ga;
        }
    }

    /**
     * Returns a list of min(64, max(0, n)) longs. The state starts from seed ^ n, so the same n
     * under different seeds gives different lists.
     */
    public List<Long> buildHashList(int n) {
        int mix = seed ^ n;
        Integer.bitCount(mix);

        List<Long> out = new ArrayList<>();

        // Clamps the count: n = -5 gives an empty list, and n = 100 gives 64 entries.
        int loop = Math.min(64, Math.max(0, n));

        for (int i = 0; i < loop; i++) {
            int rounds = 2;
            int t;
            // Runs with rounds at 2 and then 1, and t is overwritten each time. Only the pass with
            // rounds = 1 matters, and it depends only on i.
            do {
                int base = (0x1a267d12 | i) ^ 0x12;
                t = base ^ base + rounds - (base + 438730002) * 765;
            } while (--rounds > 0);
            mix -= Integer.rotateLeft(438730002, mix & 0x1f) ^ Integer.rotateLeft(mix, seed & 0x1f);

            // & binds before ^ and << before both. The low 32 bits are therefore the same constant
            // in every entry, and only the high 32 bits change with i and mix.
            out.add(Long.valueOf(438730002 & 0xffffffffL
                    ^ (long) (Integer.rotateLeft(438730002, 19) ^ mix ^ t + (t + mix)) << 32));
        }

        return out;
    }

    /**
     * Like gcd, but the offset added to |a| comes from a seed-dependent acc, while the offset
     * added to |b| is always 160. A call with b = 0 starts Euclid from gb = 160.
     */
    public long gcdWithSalt(int a, int b) {
        int mix = a ^ b ^ seed;
        int acc = Integer.reverseBytes(mix) ^ 0x1a267c9f;
        Integer.highestOneBit(mix);

        // Squaring three times raises mix to the eighth power modulo 2^32. The result is always
        // non-negative when mix is even...
        for (int k = 0; k < 3; k++) {
            mix *= mix;
        }

        int x = Integer.rotateRight(acc, 31) - (acc >>> (mix & 0x1f));
        int y = acc + (seed * 438729887 - (x ^ x));

        long ga = Math.abs((long) a) + (x & 0xff) + 1L;
        long gb = Math.abs((long) b) + 159 + 1L;

        while (true) {
            long prev = ga;
            ga = gb;
            if (ga == 0L) {
                // The returned value is the divisor found, XORed with a term built from y and x.
                // It is sign-extended to long.
                return prev ^ (Integer.rotateLeft(438729887, 14) + y ^ x);
            }
            gb = prev % ga;
        }
    }

    /**
     * Returns a new byte array of length min(length, 32). The state starts from modifier ^ seed,
     * and each byte enters through mix, so every output byte depends on that byte and on all
     * earlier bytes.
     */
    public byte[] transformBytes(byte[] arr, int modifier) {
        int mix = modifier ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 438729750;
        int hash = reverseBytes ^ 0x1a267c16;

        int len = arr == null ? 0 : Math.min(arr.length, 32);

        byte[] res = new byte[len];

        for (int i = 0; i < len; i++) {
            byte v = arr[i];
            // The while loop runs for k = 0 and 1 and sets rounds to 2 on every entry, including
            // the exiting one. The do-while below therefore always runs two rounds.
            int k = 0;
            int rounds;
            while (true) {
                rounds = 2;
                if (k >= 2) {
                    break;
                }
                if (hash << (acc & 0x1f) > acc) {
                    mix -= hash >>> (hash & 0x1f);
                } else {
                    acc -= (mix >>> (hash & 0x1f)) - (Integer.bitCount(seed) ^ hash);
                }
                k++;
            }
            acc += mix >> (acc & 0x1f);
            int t = mix + ((acc ^ hash) - (mix + mix));
            hash += acc - t - (seed ^ acc);
            // v is a byte and is sign-extended in (v | hash). A negative byte such as -1 becomes
            // 0xFFFFFFFF and sets every bit of that operand.
            mix = t ^ ((v | hash) ^ hash & 0xb5) - (hash + t);
            do {
                acc -= Integer.rotateRight(acc, hash & 0x1f);
                hash += hash - seed - Integer.rotateLeft(acc, acc & 0x1f);
            } while (--rounds > 0);

            // The cast keeps only the low 8 bits of the mixed int.
            res[i] = (byte) (Integer.rotateLeft(acc, 28) + hash ^ mix);
        }

        return res;
    }

    /**
     * Cells are used only as shift amounts, through their low five bits. Two matrices whose cells
     * agree modulo 32, such as 3 and 35, give the same hash. Rows are taken top to bottom, and a
     * null row is skipped.
     */
    public long hashMatrixReverse(int[][] matrix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 438730048;
        int mix = bitCount ^ 0x1a267d40;

        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                int c = 0;
                // each row is read from its last column to its first
                while (c < cols) {
                    // With cols = 4, c runs 0..3 and the indices read are 3, 2, 1 and 0.
                    int shift = matrix[r][cols - 1 - c] & 0x1f;
                    int t = (state >>> shift) + (Integer.highestOneBit(state) ^ acc) ^ acc;
                    mix = (mix + acc ^ state + state ^ t >> shift) + (seed + state - (t + state));
                    int rounds = 2;
                    do {
                        int delta;
                        // Two rounds. The byte-reversed t XORed with t is compared with t as
                        // signed ints. The first branch overwrites mix and the second keeps it,
                        // and both then subtract delta.
                        if ((Integer.reverseBytes(t) ^ t) >= t) {
                            mix = (seed | t) ^ t & 0x7d;
                            delta = Integer.highestOneBit(t) ^ state;
                        } else {
                            delta = seed ^ t;
                        }
                        mix -= delta;
                    } while (--rounds > 0);
                    c++;
                    // acc becomes this cell's t, so the previous acc survives only through t and
                    // mix.
                    acc = t;
                }
            }
        }

        return (long) (Integer.rotateLeft(acc, 8) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Same chunking contract as splitChunks: non-empty consecutive pieces of the 64-character
     * prefix, in order. The result is returned as an array and the cut test uses bit 1 of the
     * mixed value.
     */
    public String[] splitToArray(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 438729633;
        int mix = reverseBytes ^ 0x1a267ba1;

        if (input == null) input = "";

        int len = Math.min(input.length(), 64);

        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            // state ^ state is zero, so base equals state.
            int base = state + (state ^ state);
            int t = acc ^ base - c + (base ^ acc);
            int u = t - (t << (t & 0x1f));
            // u - u is zero, so acc becomes t minus mix rotated right by its own low five bits.
            acc = t + (u - u - Integer.rotateRight(mix, mix & 0x1f));
            int w;
            // (acc | acc) ^ acc & 0x152 is acc with the bits of 0x152 cleared. It is compared with
            // the character code, so the second branch runs only when that masked acc equals c
            // exactly.
            if (((acc | acc) ^ acc & 0x152) != c) {
                w = u + (Integer.bitCount(u) ^ acc);
                acc -= (seed + w) * 27;
            } else {
                w = u - (acc + mix) * 513;
            }
            state = w ^ w + acc;

            cur.append(c);

            if (((Integer.rotateLeft(acc, 6) + mix ^ state) & 2) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            tokens.add(cur.toString());
        }

        return tokens.toArray(new String[0]);
    }

    /**
     * Mixes one int with seed through a four-way branch chosen by two bits of x and the starting
     * hash, followed by a fixed finishing sequence.
     */
    public int mixInt(int x) {
        int mix = seed ^ x;
        int reverse = Integer.reverse(mix);
        int acc = 438729868;
        int hash = reverse ^ 0x1a267c8c;
        // mix ^ mix is zero, so base is simply mix, that is seed ^ x.
        int base = mix ^ (mix ^ mix);
        // & 3 keeps the selector in 0..3, so exactly one branch of the nested if chain runs.
        int sel = (Integer.reverseBytes(x) ^ hash) & 3;
        int t;

        if (sel != 0) {
            if (sel == 1) {
                hash += ((seed | 0x1a267c8c) ^ 0x8c) - (hash - 438729868);
            } else if (sel != 2) {
                if (sel != 3) {
                    acc = hash >>> (hash & 0x1f);
                } else {
                    int bits = Integer.bitCount(seed) ^ base;
                    hash = Integer.rotateRight(base, seed & 0x1f) + bits;
                }
            } else {
                t = base ^ hash ^ ((hash | 0x1a267c8c) ^ hash & 0xb);
                acc = 438729868 - t;
            }
        } else {
            t = base - hash;
            acc = 438729868 - t;
        }

        // & binds before ^, and ^ chains left to right. The branch outcome reaches u through acc
        // and hash.
        int u = (hash | base) ^ hash & 0x399 ^ (base + base) * 389 ^ acc;
        int w = hash - (seed + base);
        int result = u + (w - w);
        Integer.rotateLeft(result, result & 0x1f);

        // w - w - (w + w) is -2w, so each pass does w ^= -2 * w, three times, wrapping on
        // overflow.
        for (int k = 0; k < 3; k++) {
            w ^= w - w - (w + w);
        }

        return Integer.rotateLeft(result, 23) ^ base ^ w;
    }

    /**
     * Folds up to 16x16 cells row by row. Each cell is XORed into mix at once and into acc after
     * the branch, so changing any single cell changes the state that all later cells see.
     */
    public long hashMatrixMix(int[][] matrix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 438729863;
        int mix = reverseBytes ^ 0x1a267c87;

        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = matrix[r][c];
                    mix ^= acc - mix + (acc ^ v);
                    int t = acc - (acc + mix + (state - acc));
                    int shift = mix & 0x1f;
                    // >>> binds before &, so the selector is two bits of state after an unsigned
                    // shift by mix's low five bits.
                    int sel = state >>> shift & 3;
                    int rounds = 2;
                    if (sel != 0) {
                        if (sel != 1) {
                            if (sel != 2) {
                                if (sel != 3) {
                                    mix += mix ^ t;
                                } else {
                                    t -= state - state ^ ((state | t) ^ state & 0xfb);
                                }
                            } else {
                                t >>= shift;
                            }
                        } else {
                            mix ^= seed * t;
                        }
                    } else {
                        mix -= (state << shift) - (mix + t) * 953;
                    }
                    acc = t * seed ^ (state ^ v);
                    // Two rounds, with next at 1 and then 0. The test state + next < next holds
                    // for next = 0 when state is negative. For next = 1 it holds when state <= 0,
                    // or when state is Integer.MAX_VALUE because the sum wraps.
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        if (state + next < next) {
                            acc ^= Integer.bitCount(state) ^ mix ^ (Integer.reverse(v) ^ acc);
                        } else {
                            state = Integer.reverseBytes(next) ^ acc;
                        }
                        rounds = next;
                    }
                }
            }
        }

        // The high half mixes the rotated acc minus mix with state, and the low half is acc,
        // masked to avoid sign extension.
        return (long) (Integer.rotateLeft(acc, 11) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Another salted Euclid variant. The offsets added to |a| and |b| come from the low bytes of u
     * and acc, each in 1..256, and the result is the divisor XORed with a mix of u, acc and t.
     */
    public long gcdMixed(int a, int b) {
        int mix = a ^ b ^ seed;
        int hash = (Integer.reverse(mix) ^ 0x1a267c8b) + 1910174585;
        int acc = 438729867 + (Integer.highestOneBit(mix) ^ mix);

        // Two rounds that fold a into mix through two different products. Only b reaches mix
        // through the initial a ^ b ^ seed.
        for (int k = 0; k < 2; k++) {
            mix = mix ^ (hash + a) * 495 + (mix + a) * 883 ^ hash * acc + (acc ^ acc);
        }

        int shift = acc & 0x1f;
        int t = hash - (acc * hash ^ Integer.rotateRight(acc, shift));
        int u = mix + ((t | mix) ^ t & 0x3b4) - ((acc | acc) ^ acc & 0x21 ^ (Integer.highestOneBit(t) ^ t));
        // The selector uses seed's bit count and acc, masked to 0..3, and chooses which of t or
        // acc is adjusted before the salts are taken.
        int sel = (Integer.bitCount(seed) ^ acc) & 3;

        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        acc += acc >> shift ^ t >>> shift;
                    } else {
                        t += u - acc;
                    }
                } else {
                    acc = (u << (a & 0x1f)) - (acc - u);
                }
            } else {
                acc ^= u * u;
            }
        } else {
            t -= Integer.rotateLeft(acc, a & 0x1f);
        }

        // The salts come from the low byte of u and of acc after the branch. Whichever branch ran
        // changes the operands that Euclid sees.
        long ga = Math.abs((long) a) + (u & 0xff) + 1L;
        long gb = Math.abs((long) b) + (acc & 0xff) + 1L;

        while (true) {
            long prev = ga;
            ga = gb;
            if (ga == 0L) {
                return prev ^ (u ^ Integer.rotateLeft(acc, 26) - t);
            }
            gb = prev % ga;
        }
    }

    /**
     * Derives three words from x and seed, subtracts each, XORed with acc, from mix, then runs
     * four data-dependent rounds before combining w, mix and z.
     */
    public int mixTriple(int x) {
        int[] parts = new int[3];
        int mix = seed ^ x;
        int acc = Integer.reverse(mix) ^ 0x1a267c79;
        int hash = 438729849 + acc * x;

        parts[0] = Integer.rotateRight(mix, x & 0x1f);
        parts[1] = (mix | x) ^ mix & 0x223;
        parts[2] = seed ^ mix;

        for (int k = 0; k < 3; k++) {
            mix -= parts[k] ^ acc;
        }

        int t = x + hash + hash * mix;
        int u = t - seed;
        int w = Integer.rotateRight(acc, (Integer.rotateLeft(t, mix & 0x1f) ^ u) & 0x1f) + mix * acc;
        int z = acc + (acc + mix - (mix - seed));

        // The loop runs four times, with next at 3, 2, 1 and 0. When rounds reaches 0 it returns
        // directly from inside the loop.
        int rounds = 4;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                return Integer.rotateLeft(w, 14) ^ mix ^ z;
            }
            // Each round either shrinks z by z * mix or rebuilds mix from z, w and the remaining
            // count, chosen by a signed comparison against w.
            if (((seed | z) ^ z & 0x11) > w) {
                z -= z * mix;
            } else {
                mix = z * next ^ w - z;
            }
            rounds = next;
        }
    }

    /**
     * mix = b ^ a ^ seed is symmetric in a and b, but a alone is read again when hash is set up
     * and in the first loop. Swapping the arguments usually changes the result.
     */
    public int mixPairAlt(int a, int b) {
        int mix = b ^ a ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 438729962;
        // Subtracting a negative constant is the same as adding its magnitude, with int
        // wraparound.
        int hash = (reverseBytes ^ 0x1a267cea ^ 877459722 - a) - -630487580;

        for (int k = 0; k < 2; k++) {
            // Two passes, with k at 0 and 1. Each pass either folds hash into mix or rebuilds hash
            // from mix and seed, depending on whether hash - k exceeds 6.
            if (hash - k > 6) {
                mix ^= (hash + 438729962) * 33 + (hash - a);
            } else {
                hash = hash - 438729962 - (seed + mix);
            }
        }

        // A fixed constant is rotated, so the selector depends only on the low five bits of hash.
        int sel = Integer.rotateLeft(438729962, hash & 0x1f) & 3;

        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    hash ^= (hash >> 10) + (Integer.reverse(hash) ^ 0x1a267cea);
                } else {
                    acc = 438729962 << (mix & 0x1f);
                }
            } else {
                acc = 438729962 + hash * 438729962;
            }
        } else {
            hash += hash * hash;
        }

        int t = acc * hash + Integer.rotateLeft(acc, mix & 0x1f);

        return t + (hash + t ^ Integer.rotateLeft(t, acc & 0x1f)) ^ Integer.rotateLeft(acc, 13) + hash;
    }

    /**
     * Reads the 64-character prefix from its last character to its first, and emits one printable
     * character, 32..95, per input character. For a longer string the output scrambles the reverse
     * of its first 64 characters, not its tail.
     */
    public String reverseScramble(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 438730091;
        int mix = bitCount ^ 0x1a267d6b;

        if (input == null) input = "";

        int len = Math.min(input.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = input.charAt(len - 1 - i);
            int base = mix + mix * mix;
            int t;
            // A signed comparison that wraps. When state + base overflows, the sum can fall below
            // base even though state is positive.
            if (state + base > base) {
                int u = acc + ((Integer.lowestOneBit(c) ^ state) - (Integer.reverse(state) ^ acc));
                t = u & 0x345 ^ (seed | u) ^ (base + base) * 911;
            } else {
                t = acc ^ (seed ^ state);
            }
            int w = base + (Integer.bitCount(c) ^ t);
            // t + 1 <= 1 holds when t <= 0, and also when t is Integer.MAX_VALUE because t + 1
            // wraps to Integer.MIN_VALUE.
            if (t + 1 <= 1) {
                acc = t - (seed + state);
            } else {
                acc = t ^ (t + w) * 31;
            }
            mix = w ^ w * acc;
            Integer.reverse(state);
            // (seed | mix) ^ mix & 0x3cd is (seed | mix) XORed with mix's bits in 0x3cd. The new
            // state is rebuilt from mix and seed alone.
            state = (seed | mix) ^ mix & 0x3cd;

            sb.append((char) (((Integer.rotateLeft(acc, 29) + mix ^ state) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Copies the map into a new LinkedHashMap in the input's iteration order. Each key becomes
     * prefix + original key + a hex suffix from the mixed state, and each value becomes its
     * String.valueOf form. If two generated keys ever coincide, the later entry replaces the
     * earlier one.
     */
    public Map<String, String> prefixHashKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 438729221;
        int mix = reverseBytes ^ 0x1a267a05;

        LinkedHashMap<String, String> out = new LinkedHashMap<>();

        // A null map returns an empty map before prefix is read, so a null prefix is only replaced
        // with "" when there is something to copy.
        if (map == null) return out;

        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is never called on null.
            String k = String.valueOf(e.getKey());
            int v = k.hashCode();
            Integer.rotateRight(acc, mix & 0x1f);
            // state does not change inside this loop. Two applications of acc = state - acc return
            // the original acc, so three applications equal one: acc ends as state - acc.
            for (int n = 0; n < 3; n++) {
                acc = state - acc;
            }
            int shift = state & 0x1f;
            mix = mix + ((v ^ acc) + Integer.rotateRight(state, shift)) - ((acc >>> shift) + Integer.rotateLeft(acc, acc & 0x1f));
            acc ^= mix - seed + (mix ^ mix);

            // Integer.toHexString prints the int as unsigned lowercase hex without leading zeros,
            // so the suffix is 1 to 8 characters.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 26) - mix ^ state), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Works like transformDoubles: a new array is returned and arr[i] is scaled by a factor of
     * 1..128 over |mix| + 1. The element values never reach the mixing state, so the factors
     * depend only on seed and the index.
     */
    public double[] scaleDoubles(double[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 438729216;
        int mix = reverseBytes ^ 0x1a267a00;

        int len = arr == null ? 0 : Math.min(arr.length, 32);

        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(arr[i]);
            Integer.rotateLeft(mix, acc & 0x1f);
            // Three passes, each subtracting (state + mix) * 193 from mix with wraparound.
            for (int k = 0; k < 3; k++) {
                mix -= (state + mix) * 193;
            }
            acc += mix << (seed & 0x1f);
            int t = state - (acc + mix) * 527;
            state = t + ((t | acc) ^ t & 0x2a);

            // For example, a masked value of 0 with mix = 0 leaves arr[i] unchanged, because the
            // factor is 1.0 / 1.0.
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 4) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }

        return out;
    }

    /**
     * Same chunking contract as splitChunks. Here a cut happens when the low two bits of the mixed
     * value are both zero.
     */
    public List<String> splitChunksAlt(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 438729941;
        int mix = bitCount ^ 0x1a267cd5;

        if (input == null) input = "";

        int len = Math.min(input.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix += seed * state ^ (mix ^ acc);
                state ^= acc + next - (mix + mix);
                rounds = next;
            }
            int rotated = Integer.rotateLeft(state, acc & 0x1f);
            int passes = 3;
            // Three passes that fold the character into acc and subtract seed's lowest set bit,
            // XORed with acc, from mix.
            do {
                acc ^= (acc + acc) * 635 + (acc ^ c);
                mix -= Integer.lowestOneBit(seed) ^ acc;
            } while (--passes > 0);
            // Nothing but left-to-right precedence groups this: products first, then + and -, then
            // ^. The character enters through acc ^ c.
            state = rotated - ((mix + acc) * 375 + (rotated - acc)) - (mix + mix) * 863 ^ (acc ^ c) + acc * mix;
            acc -= (acc + c) * 751;

            cur.append(c);

            if (((Integer.rotateLeft(acc, 15) + mix ^ state) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out;
    }

    /**
     * Folds up to 32 longs into a 64-bit hash. Each long is first reduced to 32 bits and then
     * drives the branch choice and the acc update.
     */
    public long hashLongs(long[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 438729466;
        int mix = bitCount ^ 0x1a267afa;

        int len = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < len; i++) {
            long v = arr[i];
            // Folds the high half into the low half. The value (1L << 32) | 1 therefore reduces to
            // 0, just like 0L, and the two hash identically at the same position.
            int low = (int) (v ^ v >>> 32);
            int t = acc - (mix + state) * 189;
            // low sets only the rotation amount here, so only its low five bits affect the
            // selector.
            int sel = Integer.rotateRight(t, low & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    mix -= state * state;
                } else {
                    t += mix;
                }
            } else {
                t += Integer.reverseBytes(seed) ^ state;
            }
            int u = state ^ mix;
            state = state + seed + u;
            acc = t ^ t - low - (state >> (t & 0x1f));
        }

        // Packs the rotated acc, state and mix into the high half and acc into the low half.
        return (long) (Integer.rotateLeft(acc, 4) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Same contract as prefixHashKeys with salt as the leading text. The order is preserved,
     * values pass through String.valueOf, and any coinciding generated keys keep only the later
     * value.
     */
    public Map<String, String> mixHashKeys(Map<String, String> map, String salt) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 438729823;
        int mix = bitCount ^ 0x1a267c5f;

        LinkedHashMap<String, String> out = new LinkedHashMap<>();

        if (map == null) return out;

        if (salt == null) salt = "";

        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int v = k.hashCode();
            int rounds = 2;
            // Two rounds that update mix from acc and state, then state from mix and seed, before
            // the key's hash code is used.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix -= acc + state - mix * state;
                state = state * mix + Integer.rotateRight(state, seed & 0x1f);
                rounds = next;
            }
            int base = acc ^ mix;
            for (int n = 0; n < 2; n++) {
                // The left side is (seed | mix) XORed with mix's bits in 0x175. It is compared
                // with n, 0 then 1, so the two passes can take different branches.
                if (((seed | mix) ^ mix & 0x175) < n) {
                    state += (state >> (v & 0x1f)) + base * v;
                } else {
                    state = base ^ mix ^ Integer.rotateRight(mix, base & 0x1f);
                }
            }
            int t = base - state;
            int u = mix - (t - ((base | mix) ^ base & 0xad));
            int w = base ^ t + (Integer.highestOneBit(seed) ^ u);
            acc = w + (w ^ w);
            mix = u - (acc * state - seed * state);

            // The hex suffix is unsigned and 1 to 8 characters long. The original key stays in the
            // middle, so it can be read back from the output key only if the lengths of salt and
            // key are known.
            out.put(salt + k + Integer.toHexString(Integer.rotateLeft(acc, 28) ^ state ^ mix), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * out[i] is the running 64-bit sum of the packed step values for elements 0..i, wrapping on
     * overflow. out[i] - out[i - 1] recovers step i's packed value.
     */
    public long[] rollingHashes(int[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 438729147;
        int mix = reverseBytes ^ 0x1a2679bb;

        int len = arr == null ? 0 : Math.min(arr.length, 32);

        long[] out = new long[len];

        long running = 0L;

        for (int i = 0; i < len; i++) {
            int v = arr[i];
            state = Integer.rotateRight(state, mix & 0x1f);
            int t = acc - Integer.rotateLeft(state, seed & 0x1f);
            int seedCopy = seed;
            mix = ((mix | t) ^ mix & 0x1bb) - (mix - seedCopy);
            // The selector comes from seed + state. Only the branch taken for selector 1 reads the
            // element, and it reads only its bit count.
            int sel = (seedCopy + state) * 349 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    state -= Integer.rotateRight(t, state & 0x1f);
                } else {
                    state ^= Integer.bitCount(v);
                }
            } else {
                mix -= (mix + mix) * 377 - (t + mix) * 89;
            }
            acc = t - (state ^ mix);

            // The packed value has the rotated acc plus mix, XORed with state, in the high half
            // and acc in the low half. It is added, not XORed, into running.
            running += (long) (Integer.rotateLeft(acc, 17) + mix ^ state) << 32 ^ acc & 0xffffffffL;

            out[i] = running;
        }

        return out;
    }

    /**
     * Returns 11 counters. Each of the first 64 characters adds between 1 and 4 to one counter, so
     * the counters sum to between len and 4 * len. For "abc", that is 3..12.
     */
    public int[] countBuckets(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 438729840;
        int mix = reverse ^ 0x1a267c70;

        if (input == null) input = "";

        int len = Math.min(input.length(), 64);

        int[] buckets = new int[11];

        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            int t = mix + ((mix >> (state & 0x1f)) - (mix - mix));
            Integer.rotateLeft(t, acc & 0x1f);
            // t does not change inside the loop, so the four assignments all store the same value,
            // the bit-reversed t XORed with t.
            for (int k = 0; k < 4; k++) {
                state = Integer.reverse(t) ^ t;
            }
            int rounds = 2;
            // Two rounds. The character enters acc only through its low five bits, which set the
            // unsigned shift of t.
            do {
                acc += t >>> (c & 0x1f);
                state ^= t << (t & 0x1f);
            } while (--rounds > 0);
            int u = t * state;
            int w = acc - ((t & 0x31f ^ (t | c)) + u);
            int z = w - (Integer.highestOneBit(w) ^ state ^ u);
            mix = (state ^ z) + (c + z);
            acc = z ^ ((seed | z) ^ z & 0x351) - state * mix;

            // Clearing the sign bit makes the value non-negative, so % 11 yields an index in
            // 0..10.
            buckets[((Integer.rotateLeft(acc, 1) + mix ^ state) & 0x7fffffff) % 11] += (mix & 3) + 1;
        }

        return buckets;
    }

    /**
     * Mixes one int with seed through a four-way branch on two bits of mix ^ hash, then one signed
     * comparison, then combines hash, u and t.
     */
    public int mixSingle(int x) {
        int mix = seed ^ x;
        int acc = Integer.reverseBytes(mix) ^ 0x1a267ac0;
        int hash = 0x1a267ac0 ^ ((acc | 0x1a267ac0) ^ acc & 0x32);
        int res = Integer.rotateRight(hash, mix & 0x1f) - (x ^ acc);
        // & 3 keeps the selector in 0..3, so exactly one of the four branches runs.
        int sel = (mix ^ hash) & 3;

        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    mix ^= hash >>> (res & 0x1f);
                } else {
                    hash ^= Integer.rotateLeft(hash, seed & 0x1f);
                }
            } else {
                int shift = hash & 0x1f;
                hash = mix >> shift ^ Integer.rotateRight(hash, shift);
            }
        } else {
            res -= mix * hash;
        }

        int t = res + (mix + mix);
        // A signed comparison. When t <= hash, hash absorbs a rotation of mix; otherwise t absorbs
        // t * hash.
        if (t <= hash) {
            hash += Integer.rotateLeft(mix, hash & 0x1f);
        } else {
            t += t * hash;
        }

        int u = mix - (t - mix);

        return Integer.rotateLeft(hash, 10) ^ u ^ t;
    }

    /** Mixes the values, then sorts them; descending when {@code descending} is true. */
    public int[] selectionSort(int[] arr, boolean descending) {
        // out holds mixed values, not copies of arr, so the result is sorted mixed values and not
        // a permutation of the input. A null array gives an empty array.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 438729240;
        int mix = bitCount ^ 0x1a267a18;

        int len = arr == null ? 0 : Math.min(arr.length, 32);

        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int t = state - (mix + mix);
            int seedCopy = seed;
            mix -= (acc | seedCopy) ^ acc & 0x271;
            int u = acc ^ Integer.rotateLeft(t, seedCopy & 0x1f) + (t + acc);
            int key;
            // Compares mix, with its lowest set bit cleared, against the element as signed ints.
            // The element affects the result only through this choice.
            if ((Integer.lowestOneBit(mix) ^ mix) > v) {
                key = t - (u + t);
                u ^= key >> (u & 0x1f);
            } else {
                key = t - (((mix | u) ^ mix & 0x224) - Integer.rotateLeft(u, u & 0x1f));
            }
            acc = u + (key >>> (seed & 0x1f));
            state = key + ((key + key) * 655 ^ (mix + mix) * 601);
            out[i] = Integer.rotateLeft(acc, 23) + mix ^ state;
        }

        // A plain selection sort over at most 32 entries. Strict comparisons keep the first of
        // several equal extremes, and a swap of an entry with itself when best equals i leaves it
        // unchanged.
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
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

    /**
     * Same chunking contract as splitToArray, returning non-empty consecutive pieces of the
     * 64-character prefix. A cut happens when bits 1 and 2 of the mixed value are both zero.
     */
    public String[] splitTokens(String input) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x1a267aa6;

        if (input == null) input = "";

        int len = Math.min(input.length(), 64);

        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // A fresh four-word scratch array is allocated for each character and filled before
            // the fold loop reads it.
            int[] parts = new int[4];
            char c = input.charAt(i);
            int seedCopy = seed;
            state -= acc * seedCopy;
            int t = 438729382 + c;
            acc = acc - (Integer.rotateRight(438729382, seedCopy & 0x1f) ^ t) + ((state >>> 6) - t * 621);
            parts[0] = Integer.rotateLeft(acc, c & 0x1f);
            // This entry does not depend on the character or the state, so it is the same in every
            // iteration.
            parts[1] = Integer.rotateLeft(438729382, 6);
            parts[2] = (0x1a267aa6 | acc) ^ 0x2a2;
            parts[3] = (acc + acc) * 91;
            // Four steps of state += parts[k] ^ state, each one reading the state left by the
            // previous step.
            for (int k = 0; k < 4; k++) {
                state += parts[k] ^ state;
            }

            cur.append(c);

            if (((Integer.rotateLeft(438729382, 6) - acc ^ state) & 6) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            tokens.add(cur.toString());
        }

        return tokens.toArray(new String[0]);
    }

    /**
     * Returns one printable character, 32..95, per character of the 64-character prefix. acc
     * carries over between characters, so later output depends on earlier input.
     */
    public String hashString(String input) {
        int state = seed;
        Integer.reverse(state);

        if (input == null) input = "";

        int len = Math.min(input.length(), 64);

        StringBuilder sb = new StringBuilder();

        int acc = 438729790;

        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            // acc - acc is always zero, so t becomes -(acc - c - seed).
            int zero = acc - acc;
            int t = zero - (acc - c - (seed ^ zero));
            // (state | state) ^ state & 0x46 is state with the bits of 0x46 cleared, so state
            // grows by that masked copy of itself.
            state += (state | state) ^ state & 0x46;
            for (int k = 0; k < 2; k++) {
                acc += Integer.lowestOneBit(state) ^ t ^ (Integer.reverse(state) ^ t);
                t = (t ^ Integer.reverseBytes(seed)) - (state - seed);
            }
            // The selector is the low two bits of t rotated by state's low five bits. Values 1 and
            // 2 adjust acc or state, 3 rewrites t, and 0 adds to acc.
            int sel = Integer.rotateLeft(t, state & 0x1f) & 3;
            if (sel != 0) {
                int step;
                if (sel != 1) {
                    if (sel == 2) {
                        state -= Integer.highestOneBit(acc) ^ state;
                    } else if (sel == 3) {
                        t ^= t + state - (t + t);
                    } else {
                        step = t * state - (state - t);
                        acc -= step;
                    }
                } else {
                    step = t - acc;
                    acc -= step;
                }
            } else {
                acc += Integer.bitCount(state) ^ acc;
            }

            sb.append((char) (((Integer.rotateLeft(acc, 24) ^ state ^ t) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Reads the 64-character prefix from its last character to its first and adds 1..4 to one of
     * 15 counters per character.
     */
    public int[] histogramMod15(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 438729778;
        int mix = reverse ^ 0x1a267c32;

        if (s == null) s = "";

        int len = Math.min(s.length(), 64);

        int[] h = new int[15];

        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int t = state + ((Integer.bitCount(seed) ^ acc) + (seed + acc)) + c;
            int u = acc ^ ((acc | t) ^ acc & 0x1d);
            int w = t - (t + u) * 461;
            state = (w & 0x34b ^ (w | mix)) + ((mix | u) ^ mix & 0x243);
            // The selector depends on mix and the character, through (mix | c) XORed with mix's
            // bits in 0x1d1.
            int sel = ((mix | c) ^ mix & 0x1d1) & 3;
            if (sel != 0) {
                int step;
                if (sel != 1) {
                    if (sel == 2) {
                        state ^= u + state;
                    } else if (sel == 3) {
                        u ^= (mix >>> (c & 0x1f)) + ((c | state) ^ state & 0x126);
                    } else {
                        step = Integer.rotateLeft(u, u & 0x1f) - (mix ^ state);
                        u ^= step;
                    }
                } else {
                    step = mix - mix;
                    u ^= step;
                }
            } else {
                u -= state ^ u;
            }
            // Three passes. Each pass folds state * seed into mix and then grows u by u * state
            // XORed with mix * k, so the k = 0 pass adds only u * state.
            for (int k = 0; k < 3; k++) {
                int seedCopy = seed;
                mix ^= state * seedCopy - (mix - seedCopy);
                u += u * state ^ mix * k;
            }
            acc = u - (state ^ u);

            // Clearing the sign bit keeps the value non-negative, so % 15 gives an index in 0..14.
            h[((Integer.rotateLeft(acc, 29) - mix ^ state) & 0x7fffffff) % 15] += (mix & 3) + 1;
        }

        return h;
    }

    /**
     * Another reversed-order 15-counter histogram, with its own starting constant and update
     * steps, and the same rule of 1..4 added per character.
     */
    public int[] histogramMod15Alt(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 438729518;
        int mix = reverse ^ 0x1a267b2e;

        if (s == null) s = "";

        int len = Math.min(s.length(), 64);

        int[] res = new int[15];

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int rounds = 2;
            do {
                state += state - acc + mix * mix;
                acc ^= state + mix ^ acc + state;
            } while (--rounds > 0);
            // mix ^ mix is zero, so the first branch runs only for the character with code 0.
            if ((mix ^ mix) == ch) {
                int t = mix ^ (state << (state & 0x1f) ^ seed * mix);
                mix = t - (acc * state + (t << (ch & 0x1f)));
            } else {
                acc -= state - ch ^ state >> (acc & 0x1f);
            }
            mix ^= (ch + mix) * 483;
            state -= Integer.rotateLeft(mix, acc & 0x1f);
            acc = acc + acc + (state - seed);

            // Each counter gains (mix & 3) + 1, so the sum of all counters lies between len and 4
            // * len.
            res[((Integer.rotateLeft(acc, 28) + mix ^ state) & 0x7fffffff) % 15] += (mix & 3) + 1;
        }

        return res;
    }

    /**
     * Reads the 64-character prefix forward and adds 1..4 to one of 16 counters per character.
     */
    public int[] histogramMod16(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 438729224;
        int mix = reverseBytes ^ 0x1a267a08;

        if (s == null) s = "";

        int len = Math.min(s.length(), 64);

        int[] b = new int[16];

        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int t;
            // acc - acc is zero, so this branch runs only when the character code is 0.
            if (acc - acc == c) {
                int shift = c & 0x1f;
                acc += Integer.rotateLeft(acc, shift) + ((mix | acc) ^ mix & 0x30);
                t = mix << shift ^ (seed + acc) * 205;
            } else {
                t = acc * acc - (state >>> (seed & 0x1f));
            }
            int u = state ^ t;
            state = (Integer.highestOneBit(mix) ^ mix) - (u ^ Integer.reverse(u));
            acc = (acc ^ mix - c) - (state ^ mix);
            int rounds = 4;
            // Four rounds. In each, mix absorbs the character and acc is rebuilt from state, so
            // only the last acc survives the loop.
            do {
                mix = (mix + c) * 191 + ((state | mix) ^ state & 0x39f);
                acc = Integer.rotateRight(state, state & 0x1f) - (state >>> (acc & 0x1f));
            } while (--rounds > 0);

            b[((Integer.rotateLeft(acc, 28) - mix ^ state) & 0x7fffffff) % 16] += (mix & 3) + 1;
        }

        return b;
    }

    /**
     * Reads the 64-character prefix backwards, so the chunks come from the reversed text. For
     * "abc", the chunks joined in order give "cba". Empty or null input gives an empty list.
     */
    public List<String> splitOnHash(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 438729425;
        int mix = reverseBytes ^ 0x1a267ad1;

        if (input == null) input = "";

        int len = Math.min(input.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = input.charAt(len - 1 - i);
            state ^= mix - mix;
            // Three rounds that rebuild state from itself, seed and mix, each ending with a
            // rotation by t's own low five bits.
            for (int k = 0; k < 3; k++) {
                int t = state ^ (seed + state) * 473 + (state ^ mix);
                state = Integer.rotateRight(t, t & 0x1f);
            }
            int u = (mix ^ (state >>> (c & 0x1f)) + (state + c)) - (seed + state) * 289;
            int rounds = 3;
            // Three rounds. Each sets state to acc * c or folds state + u into acc, depending on a
            // signed comparison of u's byte-reversed XOR with acc.
            do {
                if ((Integer.reverseBytes(u) ^ u) < acc) {
                    state = acc * c;
                } else {
                    acc ^= (state + u) * 43;
                }
            } while (--rounds > 0);
            // acc - acc is zero, so mix becomes the character's highest set bit XORed with state.
            mix = acc - acc + (Integer.highestOneBit(c) ^ state);
            acc += seed + mix - (mix - acc);

            cur.append(c);

            if (((Integer.rotateLeft(acc, 26) ^ state ^ mix) & 3) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }

        return chunks;
    }

    /**
     * Mixes the 64-character prefix into an int starting from salt ^ seed. Each character enters
     * only through its low five bits, used as a rotation amount, so characters whose codes are
     * equal modulo 32 are interchangeable.
     */
    public int hashWithSeed(String input, int salt) {
        int mix = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 438729193;
        int hash = reverseBytes ^ 0x1a2679e9;

        if (input == null) input = "";

        int len = Math.min(input.length(), 64);

        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            int t = acc ^ Integer.highestOneBit(seed) ^ hash + mix;
            int shift = c & 0x1f;
            int u = Integer.rotateRight(hash, shift) + (mix ^ t);
            int w = (t + t) * 617 + Integer.rotateLeft(hash, u & 0x1f);
            int z = Integer.rotateLeft(hash, w & 0x1f) ^ u;
            // z - z is zero, so this subtracts w rotated left by the character's shift from hash.
            hash -= Integer.rotateLeft(w, shift) ^ z - z;
            mix = z - (Integer.reverse(z) ^ hash);
            acc = w ^ Integer.rotateRight(hash, hash & 0x1f) + (hash - 1);
        }

        return Integer.rotateLeft(acc, 2) ^ mix ^ hash;
    }

    /**
     * Scans up to 32 positions and keeps the last one where the evolving state, combined, equals
     * x. The test is on the mixed state, not on arr[i]. The result is -1 for a null or empty array
     * or when nothing matches.
     */
    public int findMatchIndex(int[] arr, int x) {
        int mix = seed ^ x;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 438730089;
        int hash = reverseBytes ^ 0x1a267d69;

        int len = arr == null ? 0 : Math.min(arr.length, 32);

        int res = -1;

        for (int i = 0; i < len; i++) {
            int value = arr[i];
            int rounds = 3;
            // Three rounds that rebuild hash from acc and hash, with wraparound.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                hash = acc - (hash - (hash + hash) * 771);
                rounds = next;
            }
            int seedCopy = seed;
            int t = hash - ((mix >> (seedCopy & 0x1f)) - (mix + acc) * 561);
            int u = acc >> (t & 0x1f);
            acc = u ^ Integer.rotateLeft(u, seedCopy & 0x1f) - seed * t;
            hash = t + mix * t;

            if ((Integer.rotateLeft(acc, 27) ^ mix ^ hash) == x) {
                res = i;
            }
        }

        return res;
    }

    /**
     * Folds up to 16x16 cells row by row, and skips null rows. Each cell reaches mix through three
     * rotate-and-XOR rounds before state and acc are updated.
     */
    public long hashMatrixAlt(int[][] matrix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 438729504;
        int mix = reverse ^ 0x1a267b20;

        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = matrix[r][c];
                    int rounds = 3;
                    // Rounds 3, 2 and 1. Each rotates mix by the cell's low five bits, XORs in
                    // (acc | v) ^ acc & 0x162, and adds acc rotated by the round number.
                    do {
                        int t = (acc | v) ^ acc & 0x162;
                        mix = (Integer.rotateRight(mix, v & 0x1f) ^ t) + Integer.rotateLeft(acc, rounds & 0x1f);
                    } while (--rounds > 0);
                    for (int k = 0; k < 2; k++) {
                        // The square wraps, so the signed test mix * mix > mix can fail for large
                        // or negative mix.
                        if (mix * mix > mix) {
                            state += (acc >> (state & 0x1f)) + (acc ^ mix);
                        } else {
                            state -= state >> (acc & 0x1f);
                        }
                    }
                    mix = (mix - state) * state + (state ^ state) ^ acc >> (state & 0x1f) ^ (seed + state) * 965;
                    acc -= (state ^ acc) + (acc + acc) * 913;
                }
            }
        }

        // Packs the rotated acc, state and mix into the high half and acc into the low half.
        return (long) (Integer.rotateLeft(acc, 8) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Same contract as prefixHashKeys with tag as the leading text. The output is a new
     * insertion-ordered map, keys are suffixed with unsigned hex, values go through
     * String.valueOf, and a null map gives an empty map.
     */
    public Map<String, String> rekeyMap(Map<String, String> map, String tag) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 438729441;
        int mix = reverse ^ 0x1a267ae1;

        LinkedHashMap<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;

        if (tag == null) tag = "";

        for (Map.Entry<String, String> e : map.entrySet()) {
            String old = String.valueOf(e.getKey());
            int v = old.hashCode();
            int t = state - (Integer.rotateRight(acc, mix & 0x1f) - state * acc);
            int shift = acc & 0x1f;
            int sel = Integer.rotateLeft(mix, shift) & 3;
            if (sel != 0) {
                int step;
                if (sel != 1) {
                    if (sel != 2) {
                        acc -= (acc | t) ^ acc & 0x228;
                    } else {
                        step = Integer.rotateRight(t, shift);
                        t -= step;
                    }
                } else {
                    step = ((t | t) ^ t & 0x151) - (acc + t) * 765;
                    t -= step;
                }
            } else {
                acc += mix - seed ^ (t + acc) * 31;
            }
            int u;
            // t - mix < t holds when mix is positive and the subtraction does not wrap. For
            // example, t = 10 and mix = 5 holds, and t = 10 and mix = -5 does not.
            if (t - mix < t) {
                mix ^= mix + v;
                u = (seed + mix) * 31;
            } else {
                u = (Integer.highestOneBit(seed) ^ t) + (mix >> (acc & 0x1f));
            }
            acc += u;
            int w = mix + (mix - acc);
            mix = w & 0x391 ^ (seed | w);
            state = (t ^ (v + t) * 819) - (Integer.rotateRight(acc, mix & 0x1f) - (seed ^ acc));

            // The hex suffix is 1 to 8 lowercase characters with no leading zeros.
            out.put(tag + old + Integer.toHexString(Integer.rotateLeft(acc, 8) - mix ^ state), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Mixes one int with seed without any loop over data. acc grows by mix >>> shift twice, and
     * the result combines mix, x, acc and hash in one expression.
     */
    public int mixValue(int x) {
        int mix = seed ^ x;
        int bitCount = Integer.bitCount(mix);
        int acc = 438730010;
        int hash = bitCount ^ 0x1a267d1a;
        // hash comes from the bit count of seed ^ x, so the shift depends only on how many bits of
        // seed ^ x are set.
        int shift = hash & 0x1f;
        Integer.reverse(mix);
        for (int k = 0; k < 2; k++) {
            acc += mix >>> shift;
        }
        // Precedence groups this as three subterms added or subtracted left to right. x also
        // enters directly, through its bit reversal and its low five bits.
        int result = mix - ((mix >>> (x & 0x1f)) - (Integer.bitCount(acc) ^ hash))
                + (((seed | acc) ^ acc & 0x162) - (Integer.reverse(x) ^ acc)) - (acc * hash + Integer.rotateRight(hash, shift));
        return Integer.rotateLeft(acc, 31) + hash ^ result;
    }

    /**
     * Hashes the 64-character prefix from its last character to its first, starting from seedBoost
     * ^ seed. Reversed order means "ab" and "ba" take different paths.
     */
    public int hashStringReverse(String s, int seedBoost) {
        int mix = seedBoost ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 438729709;
        int hash = reverseBytes ^ 0x1a267bed;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            // A signed comparison of mix rotated right by one with mix. It chooses whether mix
            // absorbs the character now or hash is stirred instead.
            if (Integer.rotateRight(mix, 1) <= mix) {
                mix = seed * acc + (hash + c);
            } else {
                hash ^= Integer.reverseBytes(seed) ^ acc;
            }
            int t = acc ^ mix << (c & 0x1f);
            int u = Integer.lowestOneBit(seed) ^ mix;
            int w = t - (Integer.lowestOneBit(c) ^ t ^ u);
            mix += seed * w;
            acc = w - (hash + mix ^ ((mix | w) ^ mix & 0x62));
        }
        return Integer.rotateLeft(acc, 21) - hash ^ mix;
    }

    /**
     * res[i] is the running 64-bit sum, with wraparound, of the packed step values for elements
     * 0..i. The element v enters only through shift amounts in the branch, so only its low five
     * bits matter.
     */
    public long[] cumulativeMix(int[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 438729542;
        int mix = reverseBytes ^ 0x1a267b46;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] res = new long[len];
        long h = 0L;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            acc = acc * seed ^ state + mix;
            state ^= acc * state + (mix ^ state);
            mix = mix + (acc - acc) + (Integer.reverse(state) ^ acc);
            // The selector is two bits of mix rotated by state. Selector 0 rebuilds mix, 1
            // rebuilds acc, and 2 or 3 subtract from state.
            int sel = Integer.rotateRight(mix, state & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    state -= mix >>> (v & 0x1f);
                } else {
                    acc = (state >> (acc & 0x1f)) - (mix << (v & 0x1f));
                }
            } else {
                mix = (Integer.lowestOneBit(mix) ^ state) - Integer.rotateLeft(state, mix & 0x1f);
            }
            h += (long) (Integer.rotateLeft(acc, 3) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            res[i] = h;
        }
        return res;
    }

    /**
     * Mixes two ints with seed. b enters only through a ^ b ^ seed, while a is also read directly
     * in the fallback branch.
     */
    public int mixPair(int a, int b) {
        int mix = b ^ a ^ seed;
        int acc = Integer.bitCount(mix) ^ 0x1a267992;
        int hash = 438729106 - ((acc + 438729106) * 195 ^ 0xe6480000);
        int t = acc - ((hash ^ acc) - (mix ^ mix));
        // An unsigned shift, so the test mix >>> n >= 2 asks whether any bit above the lowest
        // shifted position is set.
        if (mix >>> (t & 0x1f) >= 2) {
            int seedCopy = seed;
            hash = (t ^ seedCopy) + (t ^ mix);
            t += seedCopy * hash;
        } else {
            mix -= mix * a - (mix >>> (a & 0x1f));
        }
        int u = t + (mix * t ^ t >> (hash & 0x1f));
        // Rotating by 16 swaps the halves of hash before it is combined with mix and u.
        return Integer.rotateLeft(hash, 16) ^ mix ^ u;
    }

    /**
     * A new HashMixer12 is created on each call and its mixValue result replaces x. This
     * instance's seed is applied only afterwards, through seed ^ helper.
     */
    public int mixWithHelper(int x) {
        int helper = new HashMixer12().mixValue(x);
        int mix = seed ^ helper;
        int acc = Integer.reverse(mix) ^ 0x1a267b74;
        int t = mix - (acc + mix) * 205;
        Integer.rotateLeft(t, t & 0x1f);
        int rounds = 4;
        int u;
        // rounds takes the values 4, 3, 2 and 1, and u is overwritten each time, so only the
        // rounds = 1 value survives.
        do {
            u = ((0x1a267b74 | rounds) ^ 0x210) - (acc >> (acc & 0x1f));
        } while (--rounds > 0);
        int w = u - (helper + u);
        int z = acc + (w + 438729588);
        // (z ^ z) is zero, so the right operand of ^ is just w.
        return Integer.rotateLeft(438729588, 18) + z ^ w + (z ^ z);
    }

    /** Mixes the values, then sorts them; descending when {@code descending} is true. */
    public int[] selectionSortWithRotation(int[] arr, boolean descending) {
        // out holds mixed values, not copies of arr, so the sorted result need not contain the
        // input elements. The element v enters only through mix = u + v * u.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 438729795;
        int mix = bitCount ^ 0x1a267c43;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int rotated = Integer.rotateRight(state, acc & 0x1f);
            int seedCopy = seed;
            int t = mix ^ rotated + (state + seedCopy);
            acc ^= state + acc + (state >> (seedCopy & 0x1f));
            state += (t >>> (seedCopy & 0x1f)) + (Integer.highestOneBit(acc) ^ acc);
            int u = t ^ (Integer.lowestOneBit(t) ^ state) + (Integer.reverseBytes(state) ^ state);
            Integer.reverseBytes(acc);
            // Three passes of acc ^= (seed | acc) ^ acc & 0x129, each reading the acc left by the
            // previous pass.
            for (int k = 0; k < 3; k++) {
                acc ^= (seed | acc) ^ acc & 0x129;
            }
            mix = u + v * u;
            out[i] = Integer.rotateLeft(acc, 10) - mix ^ state;
        }
        // A selection sort over at most 32 entries. Strict comparisons keep the first of several
        // equal extremes.
        for (int i2 = 0; i2 < len; i2++) {
            int best = i2;
            for (int j = i2 + 1; j < len; j++) {
                if (descending ? (out[j] > out[best]) : (out[j] < out[best])) {
                    best = j;
                }
            }
            int temp = out[i2];
            out[i2] = out[best];
            out[best] = temp;
        }
        return out;
    }

    /** Mixes the values, then sorts them; descending when {@code descending} is true. */
    public int[] selectionSortMixed(int[] arr, boolean descending) {
        // out holds mixed values, and v enters through rotation amounts and direct additions, so
        // the sorted output is a set of mixed values and not of input elements.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 438729418;
        int mix = bitCount ^ 0x1a267aca;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int t = Integer.rotateRight(state, v & 0x1f) ^ ((mix | state) ^ mix & 0x21f);
            state = t + (Integer.rotateLeft(mix, t & 0x1f) + (acc - v)) ^ (v + acc ^ ((acc | acc) ^ acc & 0x83));
            for (int k = 0; k < 2; k++) {
                // The product wraps. For k = 0 the test holds when (state + acc) * 429 is zero or
                // negative, and for k = 1 when it is at most 1.
                if ((state + acc) * 429 <= k) {
                    acc -= Integer.rotateRight(mix, acc & 0x1f);
                } else {
                    state -= ((acc | k) ^ acc & 0x7b) - mix * k;
                }
            }
            acc -= seed * acc - (acc ^ mix);
            out[i] = Integer.rotateLeft(acc, 1) ^ state ^ mix;
        }
        // The same selection sort as the other variants, with strict comparisons so equal values
        // are not reordered past one another.
        for (int i2 = 0; i2 < len; i2++) {
            int best = i2;
            for (int j = i2 + 1; j < len; j++) {
                if (descending ? (out[j] > out[best]) : (out[j] < out[best])) {
                    best = j;
                }
            }
            int tmp = out[i2];
            out[i2] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Reads the 64-character prefix in reverse and adds 1..4 to one of 15 counters per character.
     * The character reaches mix and acc inside the two-round loop and in the final acc update.
     */
    public int[] histogramMod15Words(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 438729464;
        int mix = reverseBytes ^ 0x1a267af8;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] b = new int[15];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            Integer.rotateLeft(mix, c & 0x1f);
            // Three passes that subtract (seed | mix) XORed with mix's bits in 0x1b5 from state.
            // mix does not change inside this loop, so every pass subtracts the same amount.
            for (int k = 0; k < 3; k++) {
                state -= (seed | mix) ^ mix & 0x1b5;
            }
            mix ^= seed * acc;
            int rounds = 2;
            // Two rounds. Each folds the character and the bit-reversed acc into mix, then
            // subtracts (mix + state) * 467 from state.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix ^= acc + c + (Integer.reverse(acc) ^ mix);
                state -= (mix + state) * 467;
                rounds = next;
            }
            state = Integer.rotateLeft(state, acc & 0x1f);
            acc -= (c + mix) * 985;
            b[((Integer.rotateLeft(acc, 21) + mix ^ state) & 0x7fffffff) % 15] += (mix & 3) + 1;
        }
        return b;
    }

    /**
     * A salted Euclid variant. |a| gets an offset of 1..256 from t's low byte, and |b| always gets
     * 153, so b = 0 starts from gb = 153.
     */
    public long gcdWithMix(int a, int b) {
        int acc = Integer.reverseBytes(a ^ b ^ seed) ^ 0x1a267b98;
        int hash = (0x1a267b98 | acc) ^ 0x190;
        int mix = acc ^ (seed + acc) * 209 + (Integer.reverse(hash) ^ hash);
        int t = hash - (mix + a ^ mix - mix);
        int rounds = 4;
        // Four rounds. Each grows t from itself and mix, then rebuilds mix from an unsigned shift
        // of t and a product with seed.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            t += ((t | mix) ^ t & 0xab) + (mix + t) * 847;
            mix = t >>> (t & 0x1f) ^ seed * 438729624;
            rounds = next;
        }
        long ga = Math.abs((long) a) + (t & 0xff) + 1L;
        long gb = Math.abs((long) b) + 152 + 1L;
        while (true) {
            long prev = ga;
            ga = gb;
            if (ga == 0L) {
                return prev ^ (t ^ Integer.rotateLeft(438729624, 25) + mix);
            }
            gb = prev % ga;
        }
    }

    /** Mixes the values, then insertion-sorts them; descending when {@code descending} is true. */
    public int[] insertionSort(int[] arr, boolean descending) {
        // Builds mixed values as the other sort variants do, then orders them with insertion sort.
        // A null array gives an empty array.
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 438729961;
        int mix = reverse ^ 0x1a267ce9;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int rotated;
            // The addition wraps but cancels exactly, so acc + mix == mix holds exactly when acc
            // is zero.
            if (acc + mix == mix) {
                rotated = Integer.rotateLeft(acc, mix & 0x1f);
                mix *= seed;
            } else {
                rotated = acc + (state - v + (acc - v));
            }
            acc = rotated + (Integer.lowestOneBit(seed) ^ mix);
            int t = state ^ (mix ^ Integer.reverseBytes(seed)) - acc * acc;
            state = t - ((t | acc) ^ t & 0x2d2);
            int seedCopy = seed;
            mix = seedCopy + acc ^ acc + seedCopy;
            out[i] = Integer.rotateLeft(acc, 23) - mix ^ state;
        }
        // Insertion sort. Strict comparisons stop at equal values, so equal entries keep their
        // relative order, and an array of length 0 or 1 is returned as built.
        int idx = 1;
        while (idx < len) {
            int key = out[idx];
            int j = idx - 1;
            if (descending) {
                while (j >= 0 && out[j] < key) {
                    out[j + 1] = out[j];
                    j--;
                }
            } else {
                while (j >= 0 && out[j] > key) {
                    out[j + 1] = out[j];
                    j--;
                }
            }
            out[j + 1] = key;
            idx++;
        }
        return out;
    }

    /**
     * Groups up to 32 elements into at most five lists keyed 0..4. Keys appear in the order they
     * are first produced. Each stored entry is val ^ mix, not the raw element, so the lists hold
     * mixed values.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 438729211;
        int mix = reverseBytes ^ 0x1a2679fb;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> res = new LinkedHashMap<>();

        int idx = 0;
        while (idx < len) {
            int val = arr[idx];
            acc += Integer.rotateLeft(state, val & 0x1f);
            mix = mix + (mix - state) ^ ((state | val) ^ state & 0x3bb);
            state += (state + val) * 909 + (state + state);
            // + binds before &, so the selector is the low two bits of acc + val.
            int sel = acc + val & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        state -= acc >> (acc & 0x1f);
                    } else {
                        acc += Integer.reverse(seed) ^ acc;
                    }
                } else {
                    mix = Integer.reverse(mix) ^ acc;
                }
            } else {
                mix ^= state ^ val;
            }
            // Clearing the sign bit makes the value non-negative, so % 5 gives a key of 0..4.
            int key = ((Integer.rotateLeft(acc, 1) + mix ^ state) & 0x7fffffff) % 5;
            // A list is created only the first time a key appears, so no key maps to an empty
            // list.
            List<Integer> bucketList = res.get(key);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                res.put(key, bucketList);
            }
            bucketList.add(Integer.valueOf(val ^ mix));
            idx++;
        }
        return res;
    }
}
