/*
 * Turns ints, bytes, longs, doubles, strings, int grids and string maps into mixed ints, packed
 * longs, byte arrays, printable strings, split pieces, bucket maps, counts and sorted arrays. Each
 * method starts from the public seed field and its own constants, then walks its input in order
 * while carrying a few local int registers from one element to the next, and finally folds those
 * registers into the result. No method writes seed or salt, so seed is the only state shared
 * between calls, and assigning it changes every later result. Null inputs are read as empty, and
 * inputs are cut to 32 elements, 64 characters or counts, or 16x16 cells before mixing. remixInt
 * and chainInt start from the value that TextHasher.hashInt or HashMixer7.mixInt returns for their
 * argument.
 */
package app.hash38;

import app.hash45.HashMixer7;
import app.hash70.TextHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer, byte and string mixing routines. Inputs are capped in length
 * (32 elements, 16x16 matrices, 64 characters or 64 outputs).
 */
public final class BitMixer {

    /**
     * Every method mixes this value into its starting registers, and many read it again inside
     * their loops. Because the field is public and mutable, assigning it changes the output of
     * every later call on this instance.
     */
    public int seed = 365275;
    public final long salt;

    /**
     * Both fields get the same values on every construction, so two new instances give identical
     * results until one of them has its seed changed.
     */
    public BitMixer() {
        salt = 742688928L;
    }

    public int mixInt(int value) {
        // acc ties the argument to the seed; it is the register that the default arm of the switch
        // may rewrite and that later feeds scramble.
        int acc = seed ^ value;
        int z = Integer.bitCount(acc) ^ 0x2C448AA6;
        int w = z ^ z * acc;

        int blend = seed;
        int swap = 0x2C448AA6 ^ acc + blend;

        int spread = (acc + acc) * 357 + (w & 0x1B3 ^ (w | value));
        // The low two bits of swap - acc pick the arm, and values 2 and 3 both take the default
        // arm; for example a difference of 6 gives 6 & 3 = 2, which runs the default arm.
        switch ((swap - acc) & 0x3) {
            case 0:
                // Only spread changes here. The rotation distance is the low five bits of value,
                // so value 33 rotates acc by 1.
                spread = ((spread | swap) ^ spread & 0x2A) + Integer.rotateLeft(acc, value & 0x1F);
                break;
            case 1:
                // Only swap changes here, and that new swap feeds fold and the return value.
                swap -= (acc ^ swap) - (blend + swap) * 779;
                break;
            default:
                // Only acc changes here, and it reaches the result through scramble.
                acc = Integer.rotateLeft(acc, blend & 0x1F) + swap * spread;
                break;
        }

        // Java binds & before ^ and ^ before |, so fold is (value | swap) ^ (swap & 0x324) ^ swap.
        int fold = (value | swap) ^ swap & 0x324 ^ swap;
        int scramble = acc ^ fold * fold - (Integer.reverseBytes(spread) ^ fold);
        // Additive operators bind tighter than ^, so the result is (rotateLeft(fold, 17) - spread)
        // ^ scramble. All int arithmetic here wraps modulo 2^32 with no overflow check.
        return Integer.rotateLeft(fold, 17) - spread ^ scramble;
    }

    public int foldInt(int value) {
        int acc = seed ^ value;
        int shuffle = 0x2C4489E7 ^ Integer.reverse(acc);
        // bitCount returns 0..32, so the two bit counts only disturb the low six bits of twist,
        // while the shuffle and constant terms supply the rest.
        int twist = Integer.bitCount(value) ^ shuffle ^ 0x84A5AEFE ^ (Integer.bitCount(acc) ^ shuffle);
        int base = seed;
        int mix = twist + (twist - base - (shuffle + shuffle) * 97);
        Integer.highestOneBit(base);
        for (int round = 0; round < 2; round++) {
            // Two rounds of add-seed-then-multiply. Products that overflow simply lose their high
            // bits.
            acc = (acc + seed) * 807;
        }
        int spread = mix + (mix - acc);
        // Three passes with step 2, 1 and 0. In each pass spread is updated from acc before acc is
        // rewritten from spread, so swapping the two statements changes every result.
        for (int step = 2; step >= 0; step--) {
            spread ^= acc + acc - (acc ^ acc);
            acc -= ((acc | step) ^ acc & 0x2FA) - spread * shuffle;
        }

        int tail = acc ^ (acc * acc ^ (Integer.reverse(shuffle) ^ acc));
        // Precedence makes this (rotateLeft(spread, 29) + shuffle) ^ tail.
        return Integer.rotateLeft(spread, 29) + shuffle ^ tail;
    }

    public int rotateMix(int value) {
        int acc = value ^ seed;
        int basis = Integer.reverse(acc) ^ 0x2C448B40;
        // Multiplication binds first, then addition, then ^, so h is 0x2C448B40 ^ (acc * 742689600
        // + (basis + 742689600) * 761).
        int h = 0x2C448B40 ^ acc * 742689600 + (basis + 742689600) * 761;
        int mix = basis + (basis ^ acc) + (h + h) * 909;
        int spread = mix ^ ((mix | h) ^ mix & 0x235) + ((seed | acc) ^ acc & 0xF6);
        int current;
        int shift;
        int rounds = 4;
        // The do-while body runs exactly four times. It also guarantees that current and shift are
        // definitely assigned, which the branch and the return below need.
        do {
            current = seed;
            shift = acc & 0x1F;
            // The >> is an arithmetic shift, so a negative acc shifts in ones. acc does not change
            // inside the loop, so every round uses the same shift.
            int step = spread ^ current ^ acc >> shift;
            spread = step + (acc ^ step ^ ((step | step) ^ step & 0x19F));
        } while (--rounds > 0);

        // current equals seed after the loop, and the test is a signed comparison with 7, so any
        // negative reverse(seed) ^ h takes the first arm.
        if ((Integer.reverse(current) ^ h) <= 7) {
            spread -= h ^ h;
        } else {
            // shift is the value left by the loop, that is, the low five bits of acc.
            h -= (acc | spread) ^ acc & 0x2AA ^ acc << shift;
        }
        // The left shift of spread uses h's low five bits; the rotated sum is then xored with acc
        // and spread.
        return acc ^ Integer.rotateLeft(h + ((spread << (h & 0x1F)) - (h ^ spread)), 24) ^ spread;
    }

    public byte[] scrambleBytes(byte[] data, int key) {
        int acc = key ^ seed;
        int basis = Integer.reverse(acc) ^ 0x2C4489FA;
        int mix = 742689274;

        // A null array gives an empty result, and a longer array is cut to its first 32 bytes, so
        // a 40-byte input yields 32 output bytes.
        int length = data == null ? 0 : Math.min(data.length, 0x20);
        byte[] out = new byte[length];

        for (int i = 0; i < length; i++) {
            // parts is rebuilt for each byte, and the loop below xors acc - parts[j] into step for
            // j = 0, 1, 2.
            int[] parts = new int[3];
            byte input = data[i];
            // reverseBytes receives the byte after sign extension, so byte -1 (0xFF) becomes int
            // -1 and stays -1, while byte 1 becomes 0x01000000.
            int step = mix - (seed ^ acc ^ ((acc | acc) ^ acc & 0x100)) ^ (Integer.reverseBytes(input) ^ basis);
            parts[0] = (basis + acc) * 749;
            parts[1] = Integer.reverseBytes(input) ^ acc;
            parts[2] = basis ^ acc;
            for (int j = 0; j < 3; j++) {
                step ^= acc - parts[j];
            }
            // mix and acc carry into the next byte, so each output byte is computed from state
            // shaped by every earlier byte.
            mix = step + ((step | basis) ^ step & 0x123);
            acc -= (mix | acc) ^ mix & 0x215;
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(mix, 7) ^ acc ^ basis);
        }
        return out;
    }

    public byte[] scrambleBytesAlt(byte[] data, int key) {
        int acc = key ^ seed;
        // bitCount gives 0..32, so basis starts as the constant with at most its low six bits
        // changed.
        int basis = Integer.bitCount(acc) ^ 0x2C448AF7;
        int mix = 742689527;

        int length = data == null ? 0 : Math.min(data.length, 0x20);
        byte[] out = new byte[length];

        for (int i = 0; i < length; i++) {
            byte input = data[i];
            int step = basis - (Integer.rotateRight(mix, seed & 0x1F) + (Integer.bitCount(mix) ^ mix));
            // basis is rewritten for every byte from step, acc and seed, and it carries into the
            // next byte.
            basis = step ^ acc - step + (Integer.reverse(seed) ^ acc);
            // The input byte enters only here, as the rotation distance input & 0x1F, so only its
            // low five bits reach the output; bytes 0x01 and 0x21 therefore encode alike at the
            // same position.
            int delta = mix - (((basis | acc) ^ basis & 0x19B) + Integer.rotateLeft(basis, input & 0x1F));
            if ((delta + delta) * 273 == 1) {
                mix = delta * delta;
            } else {
                // >> binds before ^, so mix becomes delta ^ (basis >> (basis & 0x1F)).
                mix = delta ^ basis >> (basis & 0x1F);
            }
            // The byte is ((rotateLeft(mix, 31) + basis) ^ acc) truncated to 8 bits. acc keeps its
            // first value throughout, so it only carries key and seed.
            out[i] = (byte) (Integer.rotateLeft(mix, 31) + basis ^ acc);
        }

        return out;
    }

    public int[] bucketCounts(String input) {
        String data = input == null ? "" : input;
        // Null becomes the empty string, and only the first 64 characters are read; empty input
        // returns seven zero counts.
        int length = Math.min(data.length(), 0x40);
        int[] counts = new int[7];
        int acc = seed;
        int basis = Integer.reverse(acc) ^ 0x2C4489A0;
        int mix = 742689184;

        for (int i = 0; i < length; i++) {
            char c = data.charAt(i);
            int sum = mix + acc;
            // Each character first updates acc from basis and the running sum, then mix takes the
            // character in through basis * c.
            acc ^= basis ^ sum ^ (Integer.highestOneBit(acc) ^ basis);
            mix = sum - (sum - acc ^ basis * c);
            Integer.rotateRight(mix, mix & 0x1F);

            for (int j = 0; j < 4; j++) {
                // Four rounds of a logical right shift by seed's low five bits plus a multiply;
                // that shift distance stays the same for the whole call.
                mix = (mix >>> (seed & 0x1F)) + (mix + basis) * 561;
            }

            // The character enters basis a second time here, after mix has been stirred.
            basis += (c + mix) * 853 ^ (seed + acc) * 859;

            for (int j = 0; j < 2; j++) {
                // basis rotates by the same seed-derived distance in both rounds, and mix is
                // rewritten from the new basis each time.
                basis = Integer.rotateLeft(basis, seed & 0x1F);
                mix -= acc * mix - ((basis | mix) ^ basis & 0x24F);
            }

            // Clearing the sign bit keeps bucket non-negative, so % 7 yields 0..6; without it a
            // negative value would give a negative index and throw. Example: a mixed value of -9
            // becomes 0x7FFFFFF7 = 2147483639, and 2147483639 % 7 = 0.
            int bucket = (Integer.rotateLeft(mix, 14) - basis ^ acc) & 0x7FFFFFFF;
            int slot = bucket % counts.length;
            // Each character adds 1 to 4 to one slot, so the counts sum to between n and 4n for n
            // characters read.
            counts[slot] += (basis & 0x3) + 1;
        }

        return counts;
    }

    public Map<String, String> hashMapKeys(Map<String, String> map, String prefix) {
        int acc = seed;
        int mix = 742689071;
        int basis = Integer.reverse(acc) ^ 0x2C44892F;

        // A LinkedHashMap keeps the output entries in the order the source map's iterator visits
        // them.
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns a new empty map, not null.
        if (map == null) {
            return out;
        }

        String tag = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode below never runs
            // on null.
            String key = String.valueOf(entry.getKey());
            int hval = key.hashCode();
            for (int round = 0; round < 3; round++) {
                // & binds tightest, so the test is ((basis | acc) ^ (basis & 0x2E2)) > basis as a
                // signed comparison; all three rounds see the same acc.
                if (((basis | acc) ^ basis & 0x2E2) > basis) {
                    basis += (mix << (acc & 0x1F)) - acc * mix;
                } else {
                    mix = basis >>> (basis & 0x1F);
                }
            }
            // The key's hash enters only as a rotation distance, so only its low five bits affect
            // basis.
            basis ^= mix - acc - Integer.rotateLeft(acc, hval & 0x1F);
            // Squaring wraps modulo 2^32.
            acc *= acc;
            mix ^= basis + mix + Integer.rotateRight(mix, acc & 0x1F);
            // toHexString prints the unsigned value without leading zeros, so the suffix has 1 to
            // 8 hex digits: 0 prints as "0" and -1 as "ffffffff".
            String outKey = tag + key + Integer.toHexString(Integer.rotateLeft(mix, 13) ^ acc ^ basis);
            // Distinct source keys can build the same new key, for example key "a" with suffix
            // "1f" and key "a1" with suffix "f". The later put then replaces the value but keeps
            // the first position. A null value is stored as "null".
            out.put(outKey, String.valueOf(entry.getValue()));
        }

        return out;
    }

    public Map<String, String> hashMapKeysAlt(Map<String, String> map, String prefix) {
        int acc = seed;
        int mix = 742689578;
        // bitCount of the seed is 0..32, so basis starts close to the constant.
        int basis = Integer.bitCount(acc) ^ 0x2C448B2A;

        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }

        String tag = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hval = key.hashCode();

            switch ((basis - basis) & 0x3) {
                case 0:
                    // basis takes mix, seed and a logical shift of itself by its own low five
                    // bits.
                    basis += mix * seed - (basis >>> (basis & 0x1F));
                    break;
                case 1:
                    break;
                case 2:
                    acc -= Integer.reverseBytes(seed) ^ acc ^ acc * acc;
                    break;
                default:
                    Integer.lowestOneBit(acc);
                    break;
            }
            // mix is recomputed from basis for every entry instead of carrying its own history.
            mix = basis >>> (basis & 0x1F);
            int sum = acc + (basis ^ acc);
            int rotated = sum + Integer.rotateLeft(sum, sum & 0x1F);
            // As in hashMapKeys, the key's hash only supplies a rotation distance, here for basis.
            int spread = rotated + (Integer.rotateLeft(basis, hval & 0x1F) + Integer.rotateLeft(rotated, mix & 0x1F));
            for (int j = 0; j < 2; j++) {
                // Signed comparison of mix shifted left by its own low five bits against spread;
                // the else arm folds the loop index j into mix.
                if (mix << (mix & 0x1F) >= spread) {
                    spread += (mix + basis) * 635;
                } else {
                    mix = mix - seed ^ (basis ^ j);
                }
            }

            acc = spread - mix;
            // The key format and the rule for colliding keys are the same as in hashMapKeys; only
            // the mixed suffix differs.
            String outKey = tag + key + Integer.toHexString(Integer.rotateLeft(mix, 9) + basis ^ acc);
            out.put(outKey, String.valueOf(entry.getValue()));
        }

        return out;
    }

    public long[] mixLongs(int[] values) {
        int acc = seed;
        int basis = Integer.bitCount(acc) ^ 0x2C448B0C;
        int blend = 742689548;

        // A null array gives an empty result, and longer arrays are cut to 32 values.
        int length = values == null ? 0 : Math.min(values.length, 0x20);
        long[] out = new long[length];
        // accum is a running sum, so out[i] - out[i - 1] (mod 2^64) is the word packed for element
        // i.
        long accum = 0L;

        for (int i = 0; i < length; i++) {
            int input = values[i];
            int current = seed;
            // basis takes both the input and the previous blend, which links each element to the
            // ones before it.
            basis -= ((acc | blend) ^ acc & 0x2E8) + (blend ^ current ^ input);
            int step = blend ^ current * basis;

            for (int round = 0; round < 2; round++) {
                // A signed comparison that overflow can flip. For example, step =
                // Integer.MAX_VALUE and acc = 1 wrap to Integer.MIN_VALUE, which is less than
                // step, so the else arm runs.
                if (acc + step > step) {
                    acc -= acc ^ basis;
                } else {
                    step = Integer.rotateRight(acc, seed & 0x1F);
                }
            }

            // Both rotations use register bits as distances: seed's low five bits for acc and
            // basis's own low five bits for basis.
            blend = Integer.rotateRight(acc, seed & 0x1F) + Integer.rotateLeft(basis, basis & 0x1F);
            acc ^= basis;
            // Precedence makes this ((long) x << 32) ^ (blend & 0xFFFFFFFFL): the high word holds
            // the mixed value and the low word holds blend's bits. The mask stops a negative blend
            // from sign-extending into the high word; blend = -1 adds 0xFFFFFFFFL, not -1L.
            accum += (long) (Integer.rotateLeft(blend, 12) ^ acc ^ basis) << 32 ^ blend & 0xFFFFFFFFL;
            out[i] = accum;
        }

        return out;
    }

    public long[] mixLongsAlt(int[] values) {
        int acc = seed;
        int basis = Integer.bitCount(acc) ^ 0x2C448BCF;
        int blend = 742689743;

        int length = values == null ? 0 : Math.min(values.length, 0x20);
        long[] out = new long[length];
        long accum = 0L;

        for (int i = 0; i < length; i++) {
            int input = values[i];
            // step depends only on the previous blend and basis, so the input has not entered yet
            // at this point.
            int step = blend ^ Integer.rotateRight(blend, basis & 0x1F);

            // Four rounds, each doubling acc into basis and then subtracting from acc.
            for (int round = 0; round < 4; round++) {
                basis ^= acc + acc;
                acc -= acc ^ step ^ acc + basis;
            }

            int rotated = Integer.rotateRight(acc, seed & 0x1F);
            int current = seed;
            int spread = rotated - (step ^ current);
            // The input enters here, through basis ^ input.
            int sum = acc + ((basis ^ input) + (spread ^ basis));
            acc = sum - ((Integer.reverseBytes(current) ^ sum) + (spread + spread) * 39);
            blend = spread - (seed ^ spread);
            // Packed as in mixLongs, with blend in the low word, and added to the running sum.
            accum += (long) (Integer.rotateLeft(blend, 22) + basis ^ acc) << 32 ^ blend & 0xFFFFFFFFL;
            out[i] = accum;
        }

        return out;
    }

    public long mixMatrix(int[][] matrix) {
        int acc = seed;
        int basis = Integer.reverseBytes(acc) ^ 0x2C448A43;
        int lane = 742689347;
        // Up to 16 rows and 16 columns per row are read. Rows may differ in length and null rows
        // are skipped, so a null or empty grid returns a value built only from the starting
        // registers.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 0x10);

        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 0x10);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][c];
                // The loop runs once with bit = 0, so the test asks whether acc shifted left by
                // basis's low five bits is negative.
                for (int bit = 0; bit < 1; bit++) {
                    if (acc << (basis & 0x1F) < bit) {
                        basis = (basis + basis) * 67;
                    } else {
                        lane -= (lane + basis) * 731 + ((lane | bit) ^ lane & 0x1D8);
                    }
                }

                // The cell value supplies the logical shift distance for basis (its low five bits)
                // and is also added into the product.
                int flip = (basis >>> (v & 0x1F)) - (lane + (Integer.reverse(lane) ^ lane) + v) * 505;
                // lane is the only register that carries cell data from one cell to the next.
                lane = (flip + acc) * 371 ^ flip;
            }
        }

        // Packed with lane in the low word, masked so that a negative lane does not sign-extend.
        return (long) (Integer.rotateLeft(lane, 22) + basis ^ acc) << 32 ^ lane & 0xFFFFFFFFL;
    }

    public long mixMatrixAlt(int[][] matrix) {
        int acc = seed;
        int lane = Integer.bitCount(acc) ^ 0x2C4489D0;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 0x10);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 0x10);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][c];
                int step = lane ^ (Integer.reverseBytes(742689232) ^ lane);
                // acc doubles, is scaled, and absorbs the half-turn rotation of step.
                acc = (acc + acc) * 635 ^ Integer.rotateRight(step, 16);
                lane = step + ((seed | acc) ^ acc & 0x261);
                for (int bit = 0; bit < 3; bit++) {
                    // Signed comparison of acc shifted by its own low five bits against the
                    // constant; in the else arm acc grows by a fixed 11332 per round.
                    if (acc << (acc & 0x1F) < 742689232) {
                        lane ^= lane ^ v ^ lane * v;
                    } else {
                        acc += 11332;
                    }
                }
            }
        }

        // The low word is the constant, so only the high 32 bits depend on the grid.
        return (long) (Integer.rotateLeft(742689232, 3) - lane ^ acc) << 32 ^ 742689232 & 0xFFFFFFFFL;
    }

    public long[] chainMixInts(int[] values) {
        int acc = seed;
        int basis = Integer.bitCount(acc) ^ 0x2C448C77;
        int stride = 742689911;

        // A null array gives an empty result, and longer arrays are cut to 32 values.
        int length = values == null ? 0 : Math.min(values.length, 0x20);
        long[] out = new long[length];
        long accum = 0L;

        for (int i = 0; i < length; i++) {
            int input = values[i];
            // basis absorbs the input and the previous stride, and that stride carries state from
            // earlier elements.
            basis ^= stride ^ input;
            int current = seed;
            acc -= acc ^ input ^ (stride ^ current);
            int tick;
            // Signed test; basis + basis wraps, so a large positive basis can turn negative and
            // take this arm.
            if (basis + basis <= 11) {
                acc -= current * basis + (stride + stride) * 373;
                tick = stride ^ basis;
            } else {
                tick = stride + ((acc | acc) ^ acc & 0x14D ^ stride * acc);
            }

            int spread = tick ^ (acc ^ acc);
            // The input's low five bits set the logical shift of spread.
            stride = spread - (((acc | basis) ^ acc & 0x20D) - (spread >>> (input & 0x1F)));

            for (int mix = 1; mix >= 0; mix--) {
                // Two passes with mix = 1 and then 0; the test compares acc shifted by that amount
                // with 25.
                if (acc << (mix & 0x1F) == 25) {
                    stride = (seed + acc) * 567 + (basis >>> (basis & 0x1F));
                } else {
                    acc += (Integer.lowestOneBit(acc) ^ acc) - Integer.rotateRight(basis, basis & 0x1F);
                }
            }

            // accum ^= makes each out[i] the xor of all packed words so far, so out[i] ^ out[i -
            // 1] recovers the word packed for element i.
            accum ^= (long) (Integer.rotateLeft(stride, 25) ^ acc ^ basis) << 32 ^ stride & 0xFFFFFFFFL;
            out[i] = accum;
        }

        return out;
    }

    public long mixIntsBeta(int[][] matrix) {
        int acc = seed;
        int basis = Integer.bitCount(acc) ^ 0x2C448ACC;
        int offset = 742689484;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 0x10);

        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 0x10);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][c];
                // & 3 gives 0..3, so the default arm handles only selector 3, where the
                // conditional takes (acc | v) ^ (acc & 0x2BD).
                int selector = (Integer.reverse(acc) ^ offset) & 3;
                switch (selector) {
                    case 0:
                        acc ^= seed + offset;
                        break;
                    case 1:
                        basis += (seed + offset) * 521;
                        break;
                    case 2:
                        acc ^= Integer.rotateRight(offset, v & 0x1F);
                        break;
                    default:
                        basis ^= selector != 3 ? Integer.rotateLeft(basis, v & 0x1F) : (acc | v) ^ acc & 0x2BD;
                        break;
                }

                int lane = acc + (seed + basis - (basis >>> (v & 0x1F)));
                int spread = basis ^ offset + basis - ((basis | basis) ^ basis & 0x30);
                // Signed comparison; offset changes only in the else arm, so it stays fixed across
                // the cells that take the first arm.
                if ((Integer.highestOneBit(spread) ^ lane) > offset) {
                    spread -= Integer.rotateRight(lane, offset & 0x1F);
                } else {
                    offset = (offset ^ Integer.reverseBytes(seed)) + (Integer.highestOneBit(lane) ^ spread);
                }
                int current = seed;
                // The left shift of lane uses spread's low five bits.
                basis = spread ^ (lane ^ current ^ lane << (spread & 0x1F));
                int tail = lane ^ ((v + basis) * 671 ^ (Integer.lowestOneBit(current) ^ basis));
                acc = tail ^ ((offset | tail) ^ offset & 0xDD);
            }
        }

        // Packed with offset in the low word.
        return (long) (Integer.rotateLeft(offset, 24) - basis ^ acc) << 32 ^ offset & 0xFFFFFFFFL;
    }

    public int combineInts(int x, int y) {
        // y enters only here, through x ^ y, while x is used again below.
        int acc = y ^ x ^ seed;
        int basis = Integer.reverseBytes(acc) ^ 0x2C448A10;
        int emit = 742689296;
        // Three passes with loops = 2, 1, 0. The sum 742689296 + acc can wrap negative, which
        // sends that pass to the rotation arm.
        for (int loops = 2; loops >= 0; loops--) {
            if (742689296 + acc >= loops) {
                acc = basis - acc - (basis ^ basis);
            } else {
                basis = Integer.rotateLeft(basis, acc & 0x1F);
            }
        }

        int mix = 742689296 + x;
        int lane = basis - mix * 627;
        int spread = acc - mix * 961;
        int sum = spread + x;
        // The low two bits of sum choose one of four updates; value 3 falls to the default arm.
        switch (sum & 0x3) {
            case 0:
                lane = (0x2C448A10 ^ lane) - sum;
                break;
            case 1:
                spread ^= (0x2C448A10 | spread) ^ 0x200;
                break;
            case 2:
                lane -= (x ^ lane) - (spread + spread) * 25;
                break;
            default:
                // emit keeps its initial constant unless this arm runs.
                emit = 0x2C448A10 ^ Integer.rotateRight(spread, lane & 0x1F) - spread * 742689296;
                break;
        }

        // The rotated sum is reduced by lane and then xored with spread.
        return Integer.rotateLeft(emit + Integer.rotateRight(spread, seed & 0x1F), 2) - lane ^ spread;
    }

    public int mixIntAlt(int value) {
        int acc = seed ^ value;
        int basis = Integer.reverseBytes(acc) ^ 0x2C4488C7;
        int blend;
        // Barring overflow this holds when basis is negative. Exactly, the first arm runs for
        // -1404794680 <= basis <= -1; a more negative basis overflows the subtraction to a
        // negative value and takes the else arm.
        if (742688967 - basis > 742688967) {
            int current = seed;
            basis = (basis & 0xCE ^ (current | basis)) + acc * current;
            // This arm fixes blend to twice the constant; the else arm derives it from a rotation
            // by acc's low five bits.
            blend = 1485377934;
        } else {
            blend = 742688967 - Integer.rotateRight(742688967, acc & 0x1F);
        }
        int scaled = value * blend;
        // scaled carries value times blend, and tick mixes it with basis.
        int tick = scaled + (basis * scaled ^ scaled - basis);
        // Precedence makes this tick ^ (rotateLeft(...) - basis).
        return tick ^ Integer.rotateLeft(blend + (Integer.bitCount(tick) ^ tick), 24) - basis;
    }

    public int combinePair(int a, int b) {
        int blend = 742689731;
        // b enters only here, through the bit count of a ^ b ^ seed, so two values of b that give
        // the same count with a and seed give the same result.
        int basis = Integer.bitCount(b ^ a ^ seed) ^ 0x2C448BC3;
        int shift = (742689731 + a) * 409 + (Integer.lowestOneBit(basis) ^ basis);
        Integer.rotateLeft(basis, shift & 0x1F);
        for (int i = 0; i < 3; i++) {
            // basis, shift and seed do not change in the loop, so the same amount is subtracted
            // from blend three times.
            blend -= (basis + shift) * 307 ^ (Integer.highestOneBit(seed) ^ basis);
        }

        int acc;
        // Compares blend's bit count xored with blend against basis; the two arms build acc from
        // different mixes of a, basis and shift.
        if ((Integer.bitCount(blend) ^ blend) != basis) {
            acc = blend - (basis >>> (a & 0x1F) ^ (Integer.lowestOneBit(a) ^ shift));
        } else {
            acc = blend ^ (Integer.reverse(basis) ^ blend ^ blend - seed);
        }

        // The left shift uses the low five bits of a * acc.
        int shifted = acc << (a * acc & 0x1F);
        int tail = shift >>> (shifted & 0x1F);
        // tail is shift logically shifted by shifted's low five bits, and it feeds both halves of
        // the final xor.
        return shifted - (shifted * shifted ^ (Integer.reverse(tail) ^ shifted)) ^ (tail ^ Integer.rotateLeft(acc, 6));
    }

    public List<String> splitWords(String input) {
        int acc = seed;
        int blend = 742689633;
        int basis = Integer.bitCount(acc) ^ 0x2C448B61;
        String text = input == null ? "" : input;
        // Null becomes empty and only the first 64 characters are split.
        int length = Math.min(text.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = text.charAt(i);

            acc ^= Integer.highestOneBit(basis) ^ blend;
            // mix depends on blend, basis and acc but not yet on the character.
            int mix = blend - (Integer.rotateLeft(basis, acc & 0x1F) + (Integer.lowestOneBit(acc) ^ acc));

            // The low two bits of acc ^ mix pick one of the updates. Only the case 1 arm brings in
            // the character; the others change acc or basis from the registers.
            switch ((acc ^ mix) & 0x3) {
                case 0:
                    acc -= mix * acc;
                    break;
                case 1:
                    acc ^= (basis + c) * 845 ^ acc + mix;
                    break;
                case 2:
                    basis ^= basis + mix;
                    break;
                case 3:
                    acc += mix >>> (seed & 0x1F) ^ (basis + mix) * 155;
                    break;
                default:
                    basis = mix + acc;
                    break;
            }

            int spread = basis + (Integer.reverse(seed) ^ mix);
            blend = mix - (spread << (seed & 0x1F) ^ (Integer.reverseBytes(c) ^ spread));
            // The character enters basis here, and blend gets it through reverseBytes(c) just
            // above.
            basis = spread - ((acc + c) * 739 ^ Integer.rotateRight(blend, spread & 0x1F));

            current.append(c);
            // Each character is appended before the test, so a piece ends on a character whose
            // mixed state has bit 2 clear. Joining the returned pieces gives back exactly the
            // characters read.
            if (((Integer.rotateLeft(blend, 15) + basis ^ acc) & 4) == 0) {
                out.add(current.toString());
                current.setLength(0);
            }
        }

        // The last piece is added only when non-empty, so empty input returns an empty list and no
        // returned piece is ever empty.
        if (current.length() > 0) {
            out.add(current.toString());
        }

        return out;
    }

    public String[] tokenize(String input) {
        int acc = seed;
        int blend = 742688932;
        int basis = Integer.reverse(acc) ^ 0x2C4488A4;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = text.charAt(i);

            // blend * c brings the character in first, through mix.
            int mix = acc ^ ((acc | blend) ^ acc & 0x1BA) + blend * c;
            // The low two bits of basis - mix pick the arm; 2 and 3 both add blend and the
            // character to basis.
            switch ((basis - mix) & 0x3) {
                case 0:
                    mix += (blend | basis) ^ blend & 0x1BB;
                    break;
                case 1:
                    blend ^= (mix | basis) ^ mix & 0x1BC;
                    break;
                default:
                    basis += blend + c;
                    break;
            }

            int base = seed;
            int spread = blend ^ (mix ^ base);
            acc = mix + (base + mix);
            for (int j = 0; j < 3; j++) {
                // Signed comparison of acc rotated by its own low five bits with acc; acc does not
                // change in this loop, so all three rounds take the same arm.
                if (Integer.rotateLeft(acc, acc & 0x1F) > acc) {
                    spread = Integer.rotateRight(spread, basis & 0x1F);
                } else {
                    basis ^= (acc ^ spread) + (basis + spread) * 91;
                }
            }
            blend = spread - (spread - basis + (basis + acc) * 819);

            current.append(c);
            // A piece ends when bits 1 and 2 of the mixed value are both clear. As in splitWords,
            // joining the pieces restores the characters read, and none is empty.
            if (((Integer.rotateLeft(blend, 5) ^ acc ^ basis) & 6) == 0) {
                out.add(current.toString());
                current.setLength(0);
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        // The array has exactly one element per piece.
        return out.toArray(new String[out.size()]);
    }

    public Map<Integer, List<Integer>> groupInts(int[] values) {
        int acc = seed;
        int blend = 742689277;
        int basis = Integer.reverse(acc) ^ 0x2C4489FD;
        // A null array gives an empty map, and longer arrays are cut to 32 values.
        int length = values == null ? 0 : Math.min(values.length, 0x20);
        // A LinkedHashMap keeps buckets in the order they are first hit, and only buckets that
        // received a value appear.
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();

        for (int i = 0; i < length; i++) {
            int input = values[i];
            basis -= basis + acc - ((basis | basis) ^ basis & 0xC9);
            blend += blend + input - (blend - acc);
            // The input enters acc through a scaled sum, and blend took it one line above.
            acc ^= (acc + input) * 167;
            for (int step = 3; step >= 0; step--) {
                if ((basis ^ basis) >= 14) {
                    acc += basis + input - (basis << (basis & 0x1F));
                } else {
                    basis -= acc >>> (step & 0x1F) ^ (Integer.reverse(blend) ^ basis);
                }
            }

            // Masking the sign bit before % 5 keeps bucket in 0..4, so the map has at most five
            // keys.
            int bucket = ((Integer.rotateLeft(blend, 6) ^ acc ^ basis) & 0x7FFFFFFF) % 5;
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            // Each list holds input ^ basis, not the raw input, in visiting order.
            group.add(input ^ basis);
        }
        return groups;
    }

    public List<Long> expandLongs(int count) {
        int acc = seed ^ count;
        int basis = Integer.reverseBytes(acc) ^ 0x2C448ACB;
        List<Long> out = new ArrayList<>();
        // count is clamped to 0..64: -3 gives an empty list and 100 gives 64 entries. The
        // unclamped count is still mixed into acc.
        int length = Math.min(64, Math.max(0, count));

        for (int i = 0; i < length; i++) {
            // Signed comparison in which the product can wrap.
            if ((742689483 + basis) * 187 <= basis) {
                basis = (acc + i) * 371;
            } else {
                acc -= (acc + acc) * 531;
            }

            if ((Integer.bitCount(742689483) ^ 0x1ADE48D8) >= 450775256) {
                acc ^= Integer.rotateLeft(742689483, i & 0x1F);
                basis = (450775256 + acc) * 877 - 916111891;
            } else {
                basis = 450775256 * i;
            }
            // acc takes the new basis before the packing, so each entry depends on the one before
            // it.
            acc -= (742689483 + basis) * 5 - 1720680530;
            // The low word is the constant, and only the high word mixes acc and basis.
            out.add((long) (Integer.rotateLeft(742689483, 18) ^ acc ^ basis) << 32 ^ 742689483 & 0xFFFFFFFFL);
        }
        return out;
    }

    public int foldString(String input, int key) {
        int acc = key ^ seed;
        int blend = 742689784;
        int basis = Integer.reverse(acc) ^ 0x2C448BF8;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);

        // characters are consumed from the end of the capped input
        for (int i = 0; i < length; i++) {
            // parts is rebuilt for each character and holds two terms that are folded into basis
            // together with blend.
            int[] parts = new int[2];
            // With more than 64 characters only the first 64 are read, the 64th first. For "abc"
            // the loop sees 'c', 'b', 'a'.
            char c = text.charAt(length - 1 - i);
            // The shift distance is the character's low five bits; 'a' (97) gives 1.
            int shift = c & 0x1F;
            parts[0] = basis << shift;
            parts[1] = acc * blend;
            for (int j = 0; j < 2; j++) {
                basis ^= parts[j] + blend;
            }

            int step = (Integer.reverseBytes(acc) ^ basis) - (acc ^ c);
            for (int round = 0; round < 2; round++) {
                // Two rounds that scale step by a shift and a multiply by basis, each time
                // subtracting step - seed from blend.
                step = (step << shift) + step * basis;
                blend -= step - seed;
            }

            int lowered = blend - c;
            basis = (c * blend ^ lowered) + (basis - (step + basis));
            int tail = step + ((basis | blend) ^ basis & 0x224 ^ basis + basis);
            // acc, basis and blend all carry into the next character, so the order of the
            // characters matters.
            acc = lowered ^ tail * blend ^ tail;
        }
        // Precedence makes this (rotateLeft(blend, 21) + basis) ^ acc.
        return Integer.rotateLeft(blend, 21) + basis ^ acc;
    }

    public List<Long> deriveLongs(int count) {
        int acc = seed ^ count;
        int blend = 742689695;
        int basis = Integer.bitCount(acc) ^ 0x2C448B9F;
        List<Long> out = new ArrayList<>();
        // count is clamped to 0..64, while the raw count is still mixed into acc.
        int length = Math.min(64, Math.max(0, count));

        for (int i = 0; i < length; i++) {
            // Logical shift of basis by acc's low five bits, compared as signed ints with blend.
            if (basis >>> (acc & 0x1F) < blend) {
                int sum = acc + (seed ^ basis);
                acc = sum ^ (Integer.lowestOneBit(i) ^ sum);
            } else {
                basis -= (basis ^ blend) - (acc << (basis & 0x1F));
            }
            basis -= (basis >>> (blend & 0x1F)) + (blend >> (seed & 0x1F));
            int diff = basis - basis;
            acc ^= diff;
            int shift = acc & 0x1F;
            // >> binds before ^, so spread is blend ^ (basis >> shift).
            int spread = blend ^ basis >> shift;
            int lane = spread + ((spread + i) * 115 + (basis + basis) * 783);
            blend = lane + ((basis ^ acc) + (lane ^ i));

            // The low two bits of basis >>> shift pick one of four updates; 3 takes the default
            // arm.
            switch ((basis >>> shift) & 0x3) {
                case 0:
                    blend += diff ^ (Integer.reverseBytes(i) ^ acc);
                    break;
                case 1:
                    basis ^= acc + i;
                    break;
                case 2:
                    blend = (acc | i) ^ acc & 0xC5;
                    break;
                default:
                    acc ^= blend ^ blend;
                    break;
            }
            // Packed with blend in the low word.
            out.add((long) (Integer.rotateLeft(blend, 29) - basis ^ acc) << 32 ^ blend & 0xFFFFFFFFL);
        }
        return out;
    }

    public int digestString(String input, int key) {
        int acc = key ^ seed;
        int blend = 742689722;
        int basis = Integer.reverse(acc) ^ 0x2C448BBA;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);

        // characters are consumed from the end of the capped input
        for (int i = 0; i < length; i++) {
            // Characters are read from the end, as in foldString.
            char c = text.charAt(length - 1 - i);
            Integer.rotateRight(basis, seed & 0x1F);
            for (int j = 0; j < 4; j++) {
                // acc does not change in this loop, so basis gains the same rotation of acc four
                // times.
                basis += Integer.rotateRight(acc, acc & 0x1F);
            }
            basis ^= Integer.rotateRight(blend, blend & 0x1F);
            // acc is replaced, not mixed. reverseBytes puts the character's low byte in bits
            // 24..31 and its high byte in bits 16..23, so 'A' (0x41) becomes 0x41000000 before the
            // xor with basis.
            acc = Integer.reverseBytes(c) ^ basis;
            // blend carries state to the next character; acc and basis are rebuilt from it.
            blend = acc * basis + (acc - seed);
        }
        return Integer.rotateLeft(blend, 1) + basis ^ acc;
    }

    public List<Long> stretchLongs(int count) {
        int acc = seed ^ count;
        int blend = 742688974;
        int basis = Integer.bitCount(acc) ^ 0x2C4488CE;
        List<Long> out = new ArrayList<>();
        int length = Math.min(64, Math.max(0, count));

        for (int i = 0; i < length; i++) {
            // back counts down from length - 1 to 0 and is mixed into lane and head.
            int back = length - 1 - i;
            for (int round = 0; round < 3; round++) {
                blend += basis - seed + (acc - basis);
                // Three rounds that each add to blend and then xor basis with values built from
                // blend and bit counts.
                basis ^= (Integer.highestOneBit(basis) ^ basis) + (Integer.bitCount(seed) ^ blend);
            }
            acc -= (acc + basis) * 209 - blend * acc;
            int lane = blend ^ (Integer.bitCount(back) ^ basis) - seed * blend;
            for (int round = 4; round > 0; round--) {
                int head;
                int tail;
                // Signed comparison against the round number 4, 3, 2, 1; basis changes every
                // round, so the arm can differ between rounds.
                if (((basis | basis) ^ basis & 0x11B) < round) {
                    head = basis - back;
                    tail = (basis + acc) * 267;
                } else {
                    head = Integer.lowestOneBit(lane) ^ basis;
                    tail = Integer.rotateLeft(basis, round & 0x1F);
                }
                // head - tail becomes the new basis for the next round.
                basis = head - tail;
            }
            blend = lane + (lane ^ acc);
            // Packed with blend in the low word.
            out.add((long) (Integer.rotateLeft(blend, 19) + basis ^ acc) << 32 ^ blend & 0xFFFFFFFFL);
        }
        return out;
    }

    public List<Long> spawnLongs(int count) {
        int acc = seed ^ count;
        int basis = Integer.reverse(acc) ^ 0x2C448B02;
        List<Long> out = new ArrayList<>();
        int length = Math.min(64, Math.max(0, count));

        for (int i = 0; i < length; i++) {
            // low, step and basis use only registers and constants; i and count reach the output
            // only through acc and basis.
            int low = Integer.lowestOneBit(742689538) ^ basis;
            int base = seed;
            int step = acc - (low + (basis ^ base));
            basis -= step - base;
            acc = step - ((0x2C448B02 | basis) ^ 0x200);
            for (int round = 0; round < 2; round++) {
                // The left side is a constant, so the test depends only on acc.
                if ((Integer.lowestOneBit(742689538) ^ 0x2C448B02) <= acc) {
                    int current = seed;
                    acc = (basis ^ current) + (current + 742689538) * 517;
                } else {
                    acc += (acc + acc) * 165 ^ (basis ^ round);
                }
            }
            // The low word is the constant, as in expandLongs.
            out.add((long) (Integer.rotateLeft(742689538, 7) + basis ^ acc) << 32 ^ 742689538 & 0xFFFFFFFFL);
        }
        return out;
    }

    public Map<String, String> tagMapKeys(Map<String, String> map, String prefix) {
        int acc = seed;
        int blend = 742689435;
        int basis = Integer.reverseBytes(acc) ^ 0x2C448A9B;

        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }

        String tag = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hval = key.hashCode();
            // The key's hash enters basis and blend first, and then acc through sum.
            basis -= acc ^ hval;
            blend = acc + basis ^ blend + (Integer.reverse(hval) ^ blend);
            int sum = hval + basis;
            // The two products add up to sum * 378 modulo 2^32.
            acc = sum * 155 + sum * 223;
            for (int round = 0; round < 3; round++) {
                // Arithmetic right shift by acc's low five bits; acc does not change in the loop,
                // so the distance is the same in all three rounds.
                blend >>= acc & 0x1F;
                basis ^= blend * blend - blend * basis;
            }
            // Same key format and collision rule as hashMapKeys.
            String outKey = tag + key + Integer.toHexString(Integer.rotateLeft(blend, 13) ^ acc ^ basis);
            out.put(outKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    public Map<String, String> suffixMapKeys(Map<String, String> map, String prefix) {
        int acc = seed;
        int blend = 742689686;
        int basis = Integer.reverse(acc) ^ 0x2C448B96;

        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }

        String tag = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hval = key.hashCode();
            // spread starts from acc and blend, which carry state from the previous entry.
            int spread = acc ^ (Integer.highestOneBit(seed) ^ blend) + (Integer.bitCount(blend) ^ blend);
            switch ((blend ^ blend) & 0x3) {
                case 0:
                    blend += ((spread | spread) ^ spread & 0x124) - (spread ^ basis);
                    break;
                case 1:
                    blend ^= basis - spread;
                    break;
                default:
                    basis = (seed | blend) ^ blend & 0x153;
                    break;
            }
            // Signed comparison of rotated basis with the key's hash.
            if (Integer.rotateRight(basis, blend & 0x1F) > hval) {
                blend ^= seed * blend;
                basis = Integer.rotateLeft(spread, spread & 0x1F) - (basis + blend);
            } else {
                spread += (hval | spread) ^ spread & 0x1AC ^ ((basis | hval) ^ basis & 0x279);
            }
            basis ^= (basis | basis) ^ basis & 0x243;
            // acc is rebuilt from spread, basis and blend, and it carries into the next entry.
            acc = spread ^ basis * spread - (blend + blend);
            // Same key format and collision rule as hashMapKeys.
            String outKey = tag + key + Integer.toHexString(Integer.rotateLeft(blend, 26) + basis ^ acc);
            out.put(outKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    public String encodeText(String input) {
        int acc = seed;
        int blend = 742689201;
        int basis = Integer.reverseBytes(acc) ^ 0x2C4489B1;
        String text = input == null ? "" : input;
        // Null becomes empty, and the output has exactly one character for each of the first 64
        // input characters.
        int length = Math.min(text.length(), 64);

        StringBuilder out = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = text.charAt(i);
            blend += seed * acc;
            // The character enters only as the rotation distance c & 0x1F for acc, so only its low
            // five bits affect the output.
            int step = basis - ((blend >>> (acc & 0x1F)) - Integer.rotateLeft(acc, c & 0x1F));
            // & binds first: ((step | step) ^ (step & 0x3CA)) > step, compared as signed ints.
            if (((step | step) ^ step & 0x3CA) > step) {
                acc ^= step - blend - ((seed | blend) ^ blend & 0xE3);
                step ^= (acc + acc) * 491 ^ (blend + step) * 889;
            } else {
                blend += blend * step + (blend - step);
            }
            acc -= (acc | blend) ^ acc & 0x2E4;
            int base = seed;
            // basis is rebuilt from step, acc, seed and blend, and it carries into the next
            // character.
            basis = step - ((acc ^ base) + (base ^ blend));
            // one printable character in the range 32..95 per input character
            out.append((char) (((Integer.rotateLeft(blend, 12) + basis ^ acc) & 0x3F) + 32));
        }
        return out.toString();
    }

    public int twistInt(int value) {
        int acc = seed ^ value;
        int blend = 742689751;
        int basis = Integer.reverseBytes(acc) ^ 0x2C448BD7;
        for (int step = 1; step >= 0; step--) {
            // (acc ^ step) == step holds only when acc is 0, that is when value equals seed. acc
            // does not change in the loop, so both steps take the same arm.
            blend += (acc ^ step) == step ? (seed ^ acc) + (blend + value) : Integer.rotateRight(acc, basis & 0x1F) - acc * basis;
        }
        int spread = seed * acc ^ blend;
        for (int round = 0; round < 2; round++) {
            // Each round triples basis, so basis ends as nine times its start, modulo 2^32.
            basis += basis + basis;
        }
        // + binds before ^, so tail is basis ^ (seed + basis).
        int tail = basis ^ seed + basis;
        return Integer.rotateLeft(spread, 29) - tail ^ acc - ((acc | spread) ^ acc & 0x2F1 ^ (acc ^ tail));
    }

    public List<Long> chainLongs(int count) {
        int acc = seed ^ count;
        int basis = Integer.bitCount(acc) ^ 0x2C448C61;
        List<Long> out = new ArrayList<>();
        // count is clamped to 0..64, while the raw count seeds acc.
        int length = Math.min(64, Math.max(0, count));

        for (int i = 0; i < length; i++) {
            // Precedence makes this (acc & 0x323) ^ (acc | 0x2C448C61).
            int masked = acc & 0x323 ^ (acc | 0x2C448C61);
            int step = masked ^ (742689889 + masked) * 9 + Integer.rotateLeft(masked, seed & 0x1F);
            for (int round = 0; round < 3; round++) {
                // Arithmetic shift of step by basis's low five bits, minus a scaled step.
                basis ^= (step >> (basis & 0x1F)) - (step + 742689889) * 19;
                step ^= (seed | basis) ^ basis & 0x19E;
            }
            basis ^= Integer.rotateRight(step, basis & 0x1F);
            int lane = step + ((basis | 0x2C448C61) ^ basis & 0x27B);
            acc = lane - ((0x2C448C61 | lane) + (lane >> (seed & 0x1F)));
            // The low word is the constant, and the high word mixes basis and acc.
            out.add((long) (Integer.rotateLeft(742689889, 10) - basis ^ acc) << 32 ^ 742689889 & 0xFFFFFFFFL);
        }
        return out;
    }

    public int remixInt(int value) {
        // A new TextHasher is created on every call, and value reaches the result only through the
        // hash it returns.
        int hashed = new TextHasher().hashInt(value);
        int acc = seed ^ hashed;
        int basis = Integer.reverseBytes(acc) ^ 0x2C4488DE;
        for (int round = 0; round < 2; round++) {
            acc = (acc | 0x2C4488DE) ^ 0x9C;
        }
        for (int round = 0; round < 2; round++) {
            // acc is reduced by acc ^ basis in each of the two rounds.
            acc -= acc ^ basis;
            basis ^= 742688990 << (seed & 0x1F);
        }
        int step = basis - (742688990 >> (basis & 0x1F) ^ basis * basis);
        // lane is step plus a product built from the constant, a rotation of step and step itself.
        int lane = step + (742688990 - ((0x2C4488DE | step) ^ 0x84 ^ Integer.rotateLeft(step, 30))) * step;
        int scaled = seed * lane;
        // Precedence makes this (rotateLeft(...) + lane) ^ acc.
        return Integer.rotateLeft(hashed ^ scaled ^ scaled, 14) + lane ^ acc;
    }

    public List<Long> cascadeLongs(int count) {
        int basis = Integer.reverse(seed ^ count) ^ 0x2C448AF3;
        int blend = 742689523;
        List<Long> out = new ArrayList<>();
        // count is clamped to 0..64, while the raw count is mixed into basis.
        int length = Math.min(64, Math.max(0, count));

        for (int i = 0; i < length; i++) {
            // blend triples each step (mod 2^32) and drives every other register.
            blend += blend + blend;
            int step = basis ^ blend + blend - basis * blend;
            // shift comes from the tripled blend and is used for both the logical shift and the
            // rotation.
            int shift = blend & 0x1F;
            int lane = (blend >>> shift) + Integer.rotateLeft(step, shift);
            basis = step - (lane + i);
            for (int round = 0; round < 2; round++) {
                // Signed comparison; when basis is rewritten, the index i scales the subtraction.
                if (basis << shift > blend) {
                    basis += blend - basis - basis * i;
                } else {
                    lane ^= lane * basis + (basis + basis);
                }
            }
            int tail = lane + (blend >>> (seed & 0x1F) ^ (Integer.reverseBytes(i) ^ lane));
            // Packed with blend in the low word and tail in the high-word mix.
            out.add((long) (Integer.rotateLeft(blend, 6) + basis ^ tail) << 32 ^ blend & 0xFFFFFFFFL);
        }
        return out;
    }

    public int[] scrambleInts(int[] in) {
        int mix = seed;
        int acc = 340171603;
        int key = Integer.reverse(mix) ^ 0x14469b53;
        // A null array gives an empty result, and longer arrays are cut to 32 values.
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            // * binds before &, so sel is (key * seed) & 3, one of four arms.
            int sel = key * seed & 3;
            if (sel == 0) {
                mix = key >> (acc & 0x1f);
            } else if (sel == 1) {
                key -= Integer.rotateRight(acc, x & 0x1f);
            } else if (sel == 2) {
                acc = (acc >>> (seed & 0x1f)) - (acc ^ mix);
            } else {
                acc += acc ^ mix;
            }
            // The input enters mix through the product mix * x.
            mix = mix + (mix * x ^ Integer.rotateLeft(acc, key & 0x1f)) + (acc - key);
            key -= (mix + mix) * 625 ^ mix + x;
            int sum = acc + key;
            // Signed comparison in which sum * 897 can wrap.
            if (sum * 897 >= x) {
                key -= key << (seed & 0x1f);
                acc -= Integer.rotateRight(mix, seed & 0x1f) + ((mix | key) ^ mix & 0x3cb);
            } else {
                acc = (acc ^ Integer.highestOneBit(seed)) + sum * 99;
            }
            // Each output is built from state that carries all earlier elements.
            r[i] = Integer.rotateLeft(acc, 14) ^ mix ^ key;
        }
        return r;
    }

    public List<Long> longSequence(int seedIn) {
        int key = seed ^ seedIn;
        int acc = 340171430;
        int mix = Integer.bitCount(key) ^ 0x14469aa6;
        List<Long> out = new ArrayList<>();
        // The argument serves both as a mixing value and as the entry count, clamped to 0..64.
        int n = Math.min(64, Math.max(0, seedIn));
        for (int i = 0; i < n; i++) {
            // rev counts down from n - 1 to 0 and enters t and the selector arms.
            int rev = n - 1 - i;
            int t = (mix ^ (acc ^ seed)) - (acc + rev);
            acc ^= (acc + t) * 625;
            mix = t + (t >>> (key & 0x1f));
            key = Integer.rotateRight(acc, seed & 0x1f) ^ mix - mix;
            for (int k = 3; k > 0; k--) {
                // Signed test that overflow can flip: seed + acc > acc holds for positive seed
                // unless the addition wraps.
                if (seed + acc > acc) {
                    key -= key - key;
                } else {
                    mix ^= key - k - Integer.rotateRight(key, k & 0x1f);
                }
            }
            // The low two bits of the rotated key pick one of four updates.
            int sel = Integer.rotateLeft(key, mix & 0x1f) & 3;
            if (sel == 0) {
                mix -= Integer.reverse(seed) ^ key;
            } else if (sel == 1) {
                key = seed + acc;
            } else if (sel == 2) {
                acc = key + rev - (mix >>> (rev & 0x1f));
            } else if (sel == 3) {
                mix ^= Integer.rotateRight(key, acc & 0x1f);
            } else {
                key -= mix - mix;
            }
            // Packed with acc in the low word.
            long v = (long) (Integer.rotateLeft(acc, 31) + mix ^ key) << 32 ^ acc & 0xffffffffL;
            out.add(v);
        }
        return out;
    }

    public int[] transformInts(int[] in) {
        int mix = seed;
        int acc = 340170946;
        int key = Integer.bitCount(mix) ^ 0x144698c2;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            for (int k = 0; k < 2; k++) {
                // Two rounds that subtract a scaled sum and a self-shifted acc from key, then xor
                // key's logical shift into mix.
                key -= (mix + acc) * 209 - (acc << (acc & 0x1f));
                mix ^= key >>> (seed & 0x1f);
            }
            int t = mix - (mix + acc ^ (Integer.highestOneBit(seed) ^ mix));
            // The input enters only through key ^ t ^ x.
            acc = (acc ^ t * key) + (key ^ t ^ x);
            mix = (Integer.reverseBytes(t) ^ acc) - (t + key);
            // Precedence makes this (rotateLeft(acc, 16) + key) ^ mix.
            r[i] = Integer.rotateLeft(acc, 16) + key ^ mix;
        }
        return r;
    }

    public byte[] maskBytes(byte[] in, int keyInt) {
        int key = keyInt ^ seed;
        int acc = 340171435;
        int mix = Integer.reverseBytes(key) ^ 0x14469aab;
        // A null array gives an empty result, and longer arrays are cut to 32 bytes.
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] r = new byte[n];
        for (int i = 0; i < n; i++) {
            byte x = in[i];
            int t = acc - (mix + mix) * 231;
            int u = mix ^ t * mix;
            // The byte's low five bits set the rotation of u.
            acc = t + Integer.rotateLeft(u, x & 0x1f);
            // key ^ lowestOneBit(key) clears the lowest set bit, and subtracting that from key
            // leaves just that bit: key 12 (0b1100) gives 12 - 8 = 4.
            key -= Integer.lowestOneBit(key) ^ key;
            mix = u ^ Integer.rotateRight(acc, seed & 0x1f);
            for (int k = 0; k < 2; k++) {
                int v = acc ^ (acc - key ^ (key ^ x));
                int shift = v & 0x1f;
                // Left shift of key and arithmetic right shift of v by the same five-bit distance
                // taken from v.
                acc = (key << shift) - (v >> shift);
            }
            for (int k = 0; k < 2; k++) {
                // Signed comparison of acc * mix with acc, which can wrap; the chosen value is
                // xored into mix.
                mix ^= acc * mix <= acc ? key + acc + ((acc | mix) ^ acc & 0xe0) : Integer.reverseBytes(mix) ^ mix;
            }
            // Only the low 8 bits are kept.
            r[i] = (byte) (Integer.rotateLeft(acc, 28) - mix ^ key);
        }
        return r;
    }

    public String mixText(String s) {
        int mix = seed;
        int acc = 340170912;
        int key = Integer.bitCount(mix) ^ 0x144698a0;
        if (s == null) {
            s = "";
        }
        // Null becomes empty, and the output has one character per character read, up to 64.
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = acc - ((key | c) ^ key & 0x2ab);
            mix ^= key - t;
            int u;
            // & binds first: the test compares (mix | seed) ^ (mix & 0x190) with mix.
            if (((mix | seed) ^ mix & 0x190) == mix) {
                u = t - ((c | mix) ^ mix & 0x1db ^ key >>> (key & 0x1f));
                mix += seed + u;
            } else {
                u = t + (Integer.bitCount(key) ^ t);
            }
            Integer.lowestOneBit(key);
            for (int k = 0; k < 2; k++) {
                // The loop adds mix rotated by seed's low five bits to u twice.
                u += Integer.rotateLeft(mix, seed & 0x1f) + (mix ^ mix);
            }
            acc = u + (mix >>> (key & 0x1f));
            // The masked value 0..63 is shifted up by 32, so every output character lies in
            // 32..95: 0 gives a space and 63 gives '_'.
            sb.append((char) (((Integer.rotateLeft(acc, 26) ^ mix ^ key) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public List<Long> keyedLongs(int count) {
        int key = seed ^ count;
        int acc = 340171361;
        int mix = Integer.bitCount(key) ^ 0x14469a61;
        List<Long> out = new ArrayList<>();
        // count is clamped to 0..64, while the raw count seeds key.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            mix = (mix ^ key - acc + (mix >>> (key & 0x1f))) - (acc + key - (Integer.lowestOneBit(key) ^ key));
            acc ^= Integer.reverseBytes(mix) ^ mix ^ ((mix | mix) ^ mix & 0x30e);
            key ^= (mix >>> (mix & 0x1f)) - mix * key;
            for (int k = 0; k < 4; k++) {
                // The arm compares key + k with acc in each of the four rounds, and acc changes
                // between rounds.
                if (key + k != acc) {
                    acc -= (key | acc) ^ key & 0x17;
                } else {
                    mix -= ((key | k) ^ key & 0x3ba) - (acc ^ acc);
                }
            }
            // Packed with acc in the low word.
            long v = (long) (Integer.rotateLeft(acc, 2) + mix ^ key) << 32 ^ acc & 0xffffffffL;
            out.add(v);
        }
        return out;
    }

    public int[] rotateMixSorted(int[] in, boolean descending) {
        int mix = seed;
        int acc = 340171558;
        int key = Integer.reverseBytes(mix) ^ 0x14469b26;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            mix -= seed + mix;
            int rot = Integer.rotateRight(key, acc & 0x1f);
            int shift = key & 0x1f;
            // The input enters through reverseBytes(x), which moves its low byte to the top.
            int t = (acc ^ rot + (acc << shift)) + (Integer.reverseBytes(x) ^ mix);
            int u = key + ((t << (mix & 0x1f)) - (mix << shift));
            // Compares u * t with t; the product wraps, so the test can hold for values other than
            // u = 1.
            if (u * t != t) {
                int rl = Integer.rotateLeft(mix, x & 0x1f);
                int sum = u + mix;
                t = (t ^ rl + sum) - sum;
            } else {
                u -= Integer.rotateLeft(mix, x & 0x1f);
            }
            acc = u - t + seed * mix;
            key = u + (mix * acc + (acc >> (u & 0x1f)));
            // Values are computed in input order before sorting, so after the sort an output
            // position no longer tells which input produced it.
            r[i] = Integer.rotateLeft(acc, 25) - key ^ mix;
        }
        // insertion sort, descending when requested
        for (int i = 1; i < n; i++) {
            int v = r[i];
            int j;
            // Strict comparisons stop at equal values, so the sort is stable; ascending shifts
            // larger earlier values one place right until v fits.
            for (j = i - 1; j >= 0 && (descending ? r[j] < v : r[j] > v); j--) {
                r[j + 1] = r[j];
            }
            r[j + 1] = v;
        }
        return r;
    }

    public long[] chainedLongs(int[] in) {
        int mix = seed;
        int acc = 340170791;
        int key = Integer.reverse(mix) ^ 0x14469827;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        long[] r = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int t = mix - (acc ^ acc);
            int u = t + (((t | seed) ^ t & 0x41) + (acc - t));
            // Signed comparison of key rotated by seed's low five bits with u.
            if (Integer.rotateRight(key, seed & 0x1f) >= u) {
                acc = acc - Integer.rotateRight(key, x & 0x1f) - u * u;
            } else {
                u -= seed * key - ((key | key) ^ key & 0x1db);
            }
            // mix is u xored with a scaled double of u.
            mix = u ^ (u + u) * 963;
            key ^= (mix ^ mix) - Integer.rotateLeft(key, key & 0x1f);
            for (int k = 2; k >= 0; k--) {
                // mix + key == key holds only when mix is 0, since int addition wraps modulo 2^32.
                if (mix + key == key) {
                    key += (mix ^ x) - (key - acc);
                } else {
                    key = key - mix + (mix - k);
                }
            }
            // total is a running difference, so out[i - 1] - out[i] (mod 2^64) is the word packed
            // for element i.
            total -= (long) (Integer.rotateLeft(acc, 9) ^ mix ^ key) << 32 ^ acc & 0xffffffffL;
            r[i] = total;
        }
        return r;
    }

    public long[] accumulatedLongs(int[] in) {
        int mix = seed;
        int acc = 340171173;
        int key = Integer.bitCount(mix) ^ 0x144699a5;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        long[] r = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int x = in[i];
            for (int k = 0; k < 4; k++) {
                // All four rounds compare against mix, which does not change in the loop, and key
                // changes only in the else arm.
                if (((seed | key) ^ key & 0x116) != mix) {
                    acc = Integer.reverse(key) ^ mix;
                } else {
                    key -= mix + key;
                }
            }
            // The input enters through x * mix.
            int t = mix + ((Integer.lowestOneBit(acc) ^ acc) + x * mix);
            // Precedence makes this ((t + (...)) >> (seed & 0x1F)) ^ key, an arithmetic shift.
            mix = t + (acc + acc - (acc >>> (t & 0x1f))) >> (seed & 0x1f) ^ key;
            // Packed with acc in the low word and subtracted from the running total, as in
            // chainedLongs.
            total -= (long) (Integer.rotateLeft(acc, 14) ^ mix ^ key) << 32 ^ acc & 0xffffffffL;
            r[i] = total;
        }
        return r;
    }

    public long hashGrid(int[][] grid) {
        int mix = seed;
        int acc = 340170993;
        int key = Integer.reverse(mix) ^ 0x144698f1;
        // Up to 16 rows and 16 cells per row are read, and null rows are skipped.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = grid[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    int x = cells[col];
                    // Signed comparison of a masked form of acc with mix.
                    if (((acc | 1) ^ acc & 0x2e1) < mix) {
                        mix ^= ((key | key) ^ key & 0xd1) + (acc >>> (acc & 0x1f));
                    } else {
                        key += key + acc;
                    }
                    // + binds before &, so sel is (acc + x) & 3; values 2 and 3 both take the last
                    // arm.
                    int sel = acc + x & 3;
                    if (sel == 0) {
                        key -= Integer.rotateLeft(mix, seed & 0x1f) + (acc >> (mix & 0x1f));
                    } else if (sel == 1) {
                        acc ^= acc - x;
                    } else {
                        key = acc >> (acc & 0x1f);
                    }
                    int shift = x & 0x1f;
                    key = ((key | mix) ^ mix & 0x28a) + (mix ^ x)
                            - (Integer.rotateLeft(acc, shift) - (Integer.lowestOneBit(x) ^ acc)) ^ acc - acc;
                    // The cell's low five bits set the rotation of mix.
                    acc -= Integer.rotateLeft(mix, shift) - seed * key;
                }
            }
        }
        // Packed with acc in the low word.
        return (long) (Integer.rotateLeft(acc, 5) + key ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    public Map<String, Integer> tagCounts(String[] words) {
        int mix = seed;
        int acc = 340171322;
        int key = Integer.bitCount(mix) ^ 0x14469a3a;
        // A null array gives an empty map, and at most 32 words are read.
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String word = words[i];
            // A null word is hashed as 0 and tagged as an empty word.
            int hash = word == null ? 0 : word.hashCode();
            int shift = acc & 0x1f;
            int t = key + Integer.rotateRight(key, shift);
            acc ^= acc >>> shift;
            // The word's hash enters only as a rotation distance, so only its low five bits
            // matter.
            int u = t - (Integer.rotateRight(acc, hash & 0x1f) ^ t >>> (t & 0x1f));
            key = u + (mix + u);
            for (int k = 0; k < 4; k++) {
                if (key << (key & 0x1f) <= 1) {
                    acc ^= mix - mix;
                } else {
                    key += (mix | key) ^ mix & 0x126 ^ acc + acc;
                }
            }
            mix ^= seed + key;
            // The tag is the trimmed word plus a hex suffix for 0..31 ("0" to "1f"), so "a" and "
            // a " build the same tag only when their suffixes match.
            String tag = (word == null ? "" : word.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 22) - key ^ mix) & 0x1f);
            Integer seen = counts.get(tag);
            int count = 1;
            if (seen != null) {
                count = 1 + seen;
            }
            // Repeats of a tag add one, so the counts over all tags sum to the number of words
            // read.
            counts.put(tag, count);
        }
        return counts;
    }

    public int indexOfMatch(int[] in, int target) {
        int key = seed ^ target;
        int acc = 340170718;
        int mix = Integer.bitCount(key) ^ 0x144697de;
        // A null array gives -1, and only the first 32 values are searched.
        int n = in == null ? 0 : Math.min(in.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int t = key ^ (Integer.reverse(seed) ^ key);
            // Compares mix ^ t with 13; the first arm derives t from a logical shift of u by its
            // own low five bits.
            if ((mix ^ t) != 13) {
                int u = t ^ t - seed - (acc + mix);
                t = u >>> (u & 0x1f);
            } else {
                acc = acc * acc ^ Integer.rotateRight(t, t & 0x1f);
            }
            for (int k = 0; k < 3; k++) {
                // Signed comparison; t either gains a mixed value or is reset from mix and acc.
                if ((Integer.reverse(acc) ^ mix) >= t) {
                    t += (acc + acc) * 281 ^ Integer.rotateLeft(acc, t & 0x1f);
                } else {
                    t = (mix + acc) * 557;
                }
            }
            key = t - (mix - x ^ mix - acc);
            acc ^= Integer.bitCount(x) ^ mix ^ ((key | acc) ^ key & 0x3cb);
            // Later matches overwrite earlier ones, so the last matching index among the first 32
            // is returned, or -1 if none matches.
            if ((Integer.rotateLeft(acc, 18) + mix ^ key) == target) {
                found = i;
            }
        }
        return found;
    }

    public int[] shiftMixSorted(int[] in, boolean descending) {
        int mix = seed;
        int acc = 340170921;
        int key = Integer.bitCount(mix) ^ 0x144698a9;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            mix ^= Integer.rotateRight(key, mix & 0x1f) + (mix ^ key);
            int t = mix - (Integer.rotateRight(acc, x & 0x1f) - (key >>> (mix & 0x1f)));
            mix = t + (t >>> (t & 0x1f));
            // Compares key's logical shift by seed's low five bits with 7, and chooses whether mix
            // or acc is rewritten.
            if (key >>> (seed & 0x1f) != 7) {
                mix = acc * acc - Integer.rotateLeft(mix, x & 0x1f);
            } else {
                acc ^= acc - key;
            }
            int u = key + (acc ^ mix);
            // The input's low five bits set the logical shift of u.
            key = u + ((acc ^ acc) - (u >>> (x & 0x1f)));
            acc ^= Integer.rotateRight(acc, acc & 0x1f);
            // The value is built before sorting, as in rotateMixSorted.
            r[i] = Integer.rotateLeft(acc, 28) + key ^ mix;
        }
        // insertion sort, descending when requested
        for (int i = 1; i < n; i++) {
            int v = r[i];
            int j;
            // The same stable insertion sort as in rotateMixSorted.
            for (j = i - 1; j >= 0 && (descending ? r[j] < v : r[j] > v); j--) {
                r[j + 1] = r[j];
            }
            r[j + 1] = v;
        }
        return r;
    }

    public long foldLongs(long[] values) {
        int mix = seed;
        int acc = 340170975;
        int key = Integer.reverseBytes(mix) ^ 0x144698df;
        // A null array gives a value built from the starting registers; only the first 32 longs
        // are read.
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[i];
            // The two halves of the long are xored together: 0x0000000100000002 folds to 3.
            int folded = (int) (value ^ value >>> 32);
            // The low two bits pick one of four updates to key or acc.
            int sel = (Integer.reverseBytes(key) ^ mix) & 3;
            if (sel == 0) {
                key += key * acc;
            } else if (sel == 1) {
                key -= Integer.rotateLeft(acc, key & 0x1f) - (key + mix) * 551;
            } else if (sel == 2) {
                acc -= (acc | acc) ^ acc & 0x56 ^ key - acc;
            } else if (sel == 3) {
                key ^= mix;
            } else {
                mix -= Integer.reverse(seed) ^ acc;
            }
            mix -= ((mix | mix) ^ mix & 0x1ba) - (mix + mix) * 883;
            for (int k = 0; k < 3; k++) {
                key -= Integer.rotateLeft(key, mix & 0x1f);
                mix ^= mix ^ mix;
            }
            int t = mix - folded ^ acc;
            // acc carries the folded value into the next element through t.
            acc = t + (folded ^ t);
            key = (key - ((key + key) * 491 + (key ^ mix))) * acc + (seed + acc) * 305;
        }
        // Packed with acc in the low word.
        return (long) (Integer.rotateLeft(acc, 29) ^ mix ^ key) << 32 ^ acc & 0xffffffffL;
    }

    public int lastMatchIndex(int[] in, int target) {
        int key = seed ^ target;
        int acc = 340171498;
        int mix = Integer.reverse(key) ^ 0x14469aea;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int t = mix ^ acc;
            // key is reduced by acc + key - t in each element, which ties it to mix and acc.
            key -= acc + key - t;
            int u = acc - t ^ ((key | mix) ^ key & 0x47) - (mix - mix);
            for (int k = 0; k < 3; k++) {
                key ^= mix - u;
                mix ^= u >>> (u & 0x1f);
            }
            // The input enters acc both through reverseBytes and through (x + mix) * 431.
            acc = u + ((Integer.reverseBytes(x) ^ u) + (x + mix) * 431);
            mix -= acc * mix - (Integer.reverse(acc) ^ mix);
            // As in indexOfMatch, the last matching index wins, and -1 means none of the first 32
            // matched.
            if ((Integer.rotateLeft(acc, 16) ^ key ^ mix) == target) {
                found = i;
            }
        }
        return found;
    }

    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int mix = seed;
        int acc = 340171570;
        int key = Integer.reverseBytes(mix) ^ 0x14469b32;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map gives an empty map, and a null prefix is treated as empty.
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            // The key's hash is bit-reversed and then combined with acc and mix.
            int t = (Integer.reverse(name.hashCode()) ^ acc) + (acc - mix);
            int u = key + (key ^ mix ^ mix >>> (key & 0x1f));
            acc = t ^ ((t | seed) ^ t & 0x1b) + (u ^ seed);
            int v = acc - seed + (u + acc) * 45;
            Integer.reverseBytes(acc);
            for (int k = 0; k < 3; k++) {
                // Three rounds, each doubling mix and adding v.
                mix += mix + v;
            }
            key = Integer.rotateRight(v, v & 0x1f) - (Integer.lowestOneBit(seed) ^ acc);
            // Same key format and collision rule as hashMapKeys.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 30) ^ mix ^ key),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    public int[] selectionMixSorted(int[] in, boolean descending) {
        int mix = seed;
        int acc = 340171312;
        int key = Integer.reverseBytes(mix) ^ 0x14469a30;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            mix += Integer.highestOneBit(key) ^ acc ^ ((key | x) ^ key & 0x36f);
            for (int k = 1; k >= 0; k--) {
                // Two rounds with k = 1 and then 0, each rescaling key and shifting acc right by k
                // into mix.
                key = (key + mix) * 225 - (mix + x) * 313;
                mix -= acc >> (k & 0x1f);
            }
            int t = key ^ Integer.rotateLeft(acc, acc & 0x1f) + (mix ^ x);
            key = t ^ (mix >>> (seed & 0x1f)) + ((t | mix) ^ t & 0x2a9);
            int shift = mix & 0x1f;
            int u = acc ^ (seed ^ mix ^ Integer.rotateLeft(mix, shift));
            // & binds first: the test compares (key | mix) ^ (key & 0x175) with mix.
            if (((key | mix) ^ key & 0x175) == mix) {
                int rot = u & 0x1f;
                acc = u - ((u >>> rot) - Integer.rotateLeft(key, rot)) + (Integer.bitCount(x) ^ key);
            } else {
                acc = key >> shift;
            }
            // Values are computed before the sort, so positions no longer map to inputs.
            r[i] = Integer.rotateLeft(acc, 4) - key ^ mix;
        }
        // selection sort, descending when requested
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparison keeps the first of equal extremes. The swap below can reorder
                // equal ints, but equal ints cannot be told apart.
                if (descending ? r[j] > r[best] : r[j] < r[best]) {
                    best = j;
                }
            }
            // When best equals i the swap leaves the array unchanged.
            int tmp = r[i];
            r[i] = r[best];
            r[best] = tmp;
        }
        return r;
    }

    public int[] doubleMixSorted(int[] in, boolean descending) {
        int mix = seed;
        Integer.reverseBytes(mix);
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] r = new int[n];
        int acc = 340171672;
        for (int i = 0; i < n; i++) {
            int x = in[i];
            // acc adds itself, mix and a scaled mix, with ^ applied last.
            acc += acc + mix ^ (mix + mix) * 561;
            mix += mix - acc ^ x;
            Integer.bitCount(x);
            Integer.rotateRight(acc, seed & 0x1f);
            for (int k = 0; k < 2; k++) {
                // acc - acc == acc holds only when acc is 0, and only then does this add to acc.
                if (acc - acc == acc) {
                    acc += Integer.lowestOneBit(seed) ^ mix;
                }
            }
            // >> binds before ^; the value xors two rotations of acc with mix, one shifted and one
            // not.
            r[i] = Integer.rotateLeft(acc, mix & 0x1f) ^ mix >> (seed & 0x1f) ^ (Integer.rotateLeft(acc, 23) ^ mix);
        }
        // selection sort, descending when requested
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The same selection sort as in selectionMixSorted.
                if (descending ? r[j] > r[best] : r[j] < r[best]) {
                    best = j;
                }
            }
            int tmp = r[i];
            r[i] = r[best];
            r[best] = tmp;
        }
        return r;
    }

    public List<String> splitText(String s) {
        int mix = seed;
        int acc = 340171365;
        int key = Integer.reverseBytes(mix) ^ 0x14469a65;
        if (s == null) {
            s = "";
        }
        // Null becomes empty, and only the first 64 characters are split.
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = mix ^ Integer.rotateRight(acc, acc & 0x1f);
            acc += t * key + (acc + t) * 569;
            for (int k = 0; k < 2; k++) {
                // acc changes within the loop, so each round tests against the updated acc.
                acc -= ((seed | key) ^ key & 0x383) == acc ? (key + acc) * 181 - Integer.rotateRight(key, acc & 0x1f)
                        : Integer.rotateLeft(t, acc & 0x1f);
            }
            mix = t + ((acc << (key & 0x1f)) + (key + t) * 37);
            // The low two bits of acc squared pick one of four updates.
            int sel = acc * acc & 3;
            if (sel == 0) {
                acc ^= acc * key;
            } else if (sel == 1) {
                mix ^= mix + key - ((mix | acc) ^ mix & 0x270);
            } else if (sel == 2) {
                mix += (acc + acc) * 737;
            } else {
                key = seed * mix;
            }
            sb.append(c);
            // As in splitWords, a piece ends when bit 2 is clear; the pieces join back to the
            // characters read, and none is empty.
            if (((Integer.rotateLeft(acc, 12) + key ^ mix) & 4) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    public int hashText(String s, int tweak) {
        int key = tweak ^ seed;
        int acc = 340170729;
        int mix = Integer.reverse(key) ^ 0x144697e9;
        if (s == null) {
            s = "";
        }
        // Null becomes empty, and only the first 64 characters are hashed.
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t;
            // Signed comparison of a masked acc with key; the first arm shifts mix left by the
            // character's low five bits into key.
            if (((acc | seed) ^ acc & 0x95) < key) {
                key ^= (mix << (c & 0x1f)) - ((acc | acc) ^ acc & 0x2ac);
                t = acc + Integer.rotateRight(key, seed & 0x1f);
            } else {
                t = acc - (acc ^ acc ^ acc << (key & 0x1f));
            }
            // The character enters mix through mix ^ c, and the result is scaled by 531.
            mix = (mix - (mix ^ c) + t) * 531;
            for (int k = 2; k >= 0; k--) {
                // Signed equality test in which the product wraps; t is pulled toward key in the
                // first arm.
                if ((t + mix) * 941 != key) {
                    t -= t - key - ((seed | mix) ^ mix & 0x11c);
                } else {
                    mix ^= key << (k & 0x1f);
                }
            }
            acc = t - (mix - c ^ (Integer.highestOneBit(key) ^ key));
        }
        // The final key and mix are xored with rotated acc.
        return Integer.rotateLeft(acc, 21) ^ key ^ mix;
    }

    public double[] scaleDoubles(double[] in) {
        int mix = seed;
        int acc = 340171451;
        int key = Integer.bitCount(mix) ^ 0x14469abb;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] r = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the double's IEEE 754 bit pattern, so 1.0 gives 0.
            // doubleToLongBits maps every NaN to one canonical pattern.
            int bits = (int) Double.doubleToLongBits(in[i]);
            int t = (mix >> (bits & 0x1f)) - (key - mix);
            for (int k = 0; k < 4; k++) {
                // Signed comparison in which seed * t can wrap.
                if (seed * t <= t) {
                    key ^= (t ^ t) + (t + t) * 903;
                } else {
                    t = (t + key) * 849;
                }
            }
            int u = (key + t) * 63 - (acc ^ t);
            int v = u ^ (key + u) * 323 - key * u;
            mix = v + ((v + bits) * 343 - (key ^ bits));
            acc = mix - mix ^ (bits ^ mix);
            // Each value is multiplied by an integer factor 1..128 and divided by |key| + 1, which
            // is at least 1. Signs, zeros, NaN and infinities therefore keep their kind.
            r[i] = in[i] * (((Integer.rotateLeft(acc, 7) ^ mix ^ key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return r;
    }

    public int[] tripleMixSorted(int[] in, boolean descending) {
        int mix = seed;
        int acc = 0x14469a4a ^ Integer.bitCount(mix);
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            // taps is rebuilt for each element and supplies three shift distances for key.
            int[] taps = new int[3];
            int x = in[i];
            acc -= mix ^ acc ^ acc - mix;
            int t = mix + (mix << (seed & 0x1f));
            int key = t ^ x;
            mix = t + ((acc + t) * 669 + (t - x));
            taps[0] = mix * mix;
            taps[1] = acc << (mix & 0x1f);
            // taps[2] and twice both hold mix + mix.
            int twice = taps[2] = mix + mix;
            for (int k = 0; k < 3; k++) {
                acc = twice * 245 - (key >> (taps[k] & 0x1f));
            }
            for (int k = 0; k < 3; k++) {
                // Three rounds in which acc and mix feed each other.
                acc -= (key >> (key & 0x1f)) - Integer.rotateRight(mix, acc & 0x1f);
                mix += (acc + acc) * 491;
            }
            // key holds this element's t ^ x, and mix and acc carry into the next element.
            r[i] = Integer.rotateLeft(key, 5) ^ mix ^ acc;
        }
        // insertion sort, descending when requested
        for (int i = 1; i < n; i++) {
            int v = r[i];
            int j;
            // The same stable insertion sort as in rotateMixSorted.
            for (j = i - 1; j >= 0 && (descending ? r[j] < v : r[j] > v); j--) {
                r[j + 1] = r[j];
            }
            r[j + 1] = v;
        }
        return r;
    }

    public int findMatch(int[] in, int target) {
        int key = seed ^ target;
        int acc = 340171594;
        int mix = Integer.bitCount(key) ^ 0x14469b4a;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int t = acc + ((Integer.lowestOneBit(key) ^ acc) - (Integer.highestOneBit(key) ^ key));
            int u = (mix >> (seed & 0x1f)) + (t + seed) * 901;
            int v;
            // Signed comparison with key; the first arm brings in the input and also changes mix.
            if ((Integer.lowestOneBit(mix) ^ u) >= key) {
                v = u - (mix - u - (key - x));
                mix += seed ^ key ^ (Integer.lowestOneBit(key) ^ key);
            } else {
                v = u ^ (u * key ^ key - mix);
            }
            acc = v - (v * key + (key + mix) * 359);
            // As in indexOfMatch, the last matching index wins.
            if ((Integer.rotateLeft(acc, 29) ^ key ^ mix) == target) {
                found = i;
            }
        }
        return found;
    }

    public int spreadInt(int value) {
        int key = seed ^ value;
        int acc = 340171186;
        // mix mixes key's bit count, a masked key and value's lowest set bit with the constant.
        int mix = (Integer.bitCount(key) ^ 0x144699b2 ^ ((key | value) ^ key & 0x98))
                + (Integer.lowestOneBit(value) ^ 0x144699b2);
        int t = mix - (key >> (value & 0x1f) ^ key * mix);
        for (int k = 0; k < 4; k++) {
            // Four rounds of add-t-then-multiply; overflow wraps silently.
            acc = (acc + t) * 311;
        }
        // Precedence makes this rotateLeft(...) ^ key ^ (t - value).
        return Integer.rotateLeft(acc ^ (Integer.highestOneBit(key) ^ t), 30) ^ key ^ t - value;
    }

    public long digestGrid(int[][] grid) {
        int mix = seed;
        int acc = 340170706;
        int key = Integer.bitCount(mix) ^ 0x144697d2;
        // Up to 16 rows and 16 cells per row are read, and null rows are skipped.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = grid[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    int x = cells[col];
                    // The cell enters through (acc + x) * 735.
                    int t = key + (key - seed) - ((acc + x) * 735 - (mix << (mix & 0x1f)));
                    int u = acc - (acc ^ acc);
                    int v;
                    // Signed comparison of t rotated by u's low five bits with u.
                    if (Integer.rotateRight(t, u & 0x1f) < u) {
                        v = t - (t * t + u * seed);
                        u -= v >>> (seed & 0x1f);
                    } else {
                        v = t - Integer.rotateLeft(t, x & 0x1f);
                    }
                    int w = u + Integer.rotateRight(v, seed & 0x1f);
                    key = v - (w + w);
                    // acc is rebuilt from mix and key after every cell.
                    acc = (mix + key) * 949;
                }
            }
        }
        // Packed with acc in the low word.
        return (long) (Integer.rotateLeft(acc, 2) ^ mix ^ key) << 32 ^ acc & 0xffffffffL;
    }

    public Map<Integer, List<Integer>> groupByBucket(int[] in) {
        int mix = seed;
        int acc = 340171285;
        int key = Integer.bitCount(mix) ^ 0x14469a15;
        int n = in == null ? 0 : Math.min(in.length, 32);
        // A TreeMap returns buckets in ascending key order, at most nine of them (0..8).
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = in[i];
            key -= acc >> (key & 0x1f);
            int shift = x & 0x1f;
            // acc shifts left by the input's low five bits, dropping its high bits.
            acc <<= shift;
            mix ^= Integer.rotateRight(mix, acc & 0x1f) + (acc >> shift);
            Integer.reverse(key);
            for (int k = 0; k < 4; k++) {
                // Four rounds, each subtracting acc's arithmetic shift by seed's low five bits.
                acc -= acc >> (seed & 0x1f);
            }
            // Masking the sign bit before % 9 keeps bucket in 0..8.
            int bucket = ((Integer.rotateLeft(acc, 30) + key ^ mix) & 0x7fffffff) % 9;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Each list stores x ^ key, in input order.
            list.add(x ^ key);
        }
        return buckets;
    }

    public long gcdMix(int first, int second) {
        int key = first ^ second ^ seed;
        int acc = 340171248;
        int mix = Integer.reverse(key) ^ 0x144699f0;
        int t;
        // Signed comparison in which the product can wrap.
        if ((key + seed) * 291 > 3) {
            t = key + (mix ^ first);
            acc = Integer.rotateRight(t, seed & 0x1f);
        } else {
            t = key + ((key + 340171248) * 83 + (key - mix));
        }
        int u = mix ^ (mix * mix ^ acc * acc);
        for (int k = 0; k < 3; k++) {
            acc -= (u + t) * 429;
        }
        int bits = Integer.bitCount(acc) ^ acc;
        int v = u + (acc - first - Integer.rotateRight(u, seed & 0x1f));
        // Widening to long before Math.abs avoids the int overflow of Math.abs(Integer.MIN_VALUE).
        // Adding 1 to 256 keeps x and y positive, so the loop ends with a gcd of at least 1.
        long x = Math.abs((long) first) + (bits & 0xff) + 1L;
        long y = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            // Example: first = 4 and second = 8 with both low bytes 1 give x = 6 and y = 10; the
            // remainders go 6, 4, 2, 0 and x ends as 2.
            long rem = x % y;
            x = y;
            y = rem;
        }
        // The int part is sign-extended to long before the xor, so a negative value sets all high
        // 32 bits of the result.
        return x ^ (bits ^ Integer.rotateLeft(acc, 1) ^ v);
    }

    public long foldGrid(int[][] grid) {
        int mix = seed;
        int acc = 340171195;
        int key = Integer.reverseBytes(mix) ^ 0x144699bb;
        // Up to 16 rows and 16 cells per row are read, and null rows are skipped.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = grid[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    int x = cells[col];
                    // Precedence makes this key -= (mix + acc) ^ x.
                    key -= mix + acc ^ x;
                    int t = acc - (mix << (seed & 0x1f));
                    // mix grows by its arithmetic shift by seed's low five bits.
                    mix += mix >> (seed & 0x1f);
                    for (int k = 0; k < 2; k++) {
                        // t does not change in the loop, so both rounds take the same arm.
                        if (((t | t) ^ t & 0x121) != 12) {
                            key ^= Integer.reverseBytes(seed);
                        } else {
                            mix += ((mix | t) ^ mix & 0x1b9) + (seed + t);
                        }
                    }
                    acc = t - ((seed | mix) ^ mix & 0x68 ^ (mix ^ t));
                }
            }
        }
        // Packed with acc in the low word.
        return (long) (Integer.rotateLeft(acc, 22) - key ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    public int[] shuffleInts(int[] in) {
        int mix = seed;
        int acc = 340170785;
        int key = Integer.bitCount(mix) ^ 0x14469821;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            key -= key - key;
            int t;
            // Signed test of a masked acc against 0.
            if (((acc | mix) ^ acc & 0x3ba) > 0) {
                t = acc - (key - key);
            } else {
                t = acc ^ (acc + acc) * 985;
            }
            // The input enters acc through mix * x.
            acc = t - (mix * x + (t >>> (t & 0x1f)));
            for (int k = 2; k >= 0; k--) {
                // mix and x do not change in the loop, so u is the same in all three rounds.
                int u = (Integer.bitCount(seed) ^ mix) + Integer.rotateLeft(mix, x & 0x1f);
                key = u ^ (Integer.bitCount(k) ^ u);
            }
            // The input enters mix again, through reverseBytes(x).
            mix = mix - (Integer.reverseBytes(x) ^ key) + (acc - acc);
            r[i] = Integer.rotateLeft(acc, 1) ^ mix ^ key;
        }
        return r;
    }

    public List<Long> shiftedLongs(int count) {
        int acc = 340170917;
        int mix = Integer.bitCount(seed ^ count) ^ 0x144698a5;
        List<Long> out = new ArrayList<>();
        // count is clamped to 0..64, while the raw count seeds mix.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            for (int k = 0; k < 2; k++) {
                // Two rounds of xoring acc with its rotation by seed's low five bits.
                acc ^= Integer.rotateLeft(acc, seed & 0x1f);
            }
            int t = mix * acc ^ acc * seed;
            mix += Integer.rotateRight(acc, seed & 0x1f);
            // The index i enters acc here.
            acc ^= acc + i;
            // Precedence makes the high word t ^ (rotateLeft(acc, 1) + mix), and the low word is
            // acc.
            long v = (long) (t ^ Integer.rotateLeft(acc, 1) + mix) << 32 ^ acc & 0xffffffffL;
            out.add(v);
        }
        return out;
    }

    public List<String> splitReversed(String s) {
        int mix = seed;
        int acc = 340171295;
        int key = Integer.bitCount(mix) ^ 0x14469a1f;
        String text = s == null ? "" : s;
        // Null becomes empty, and only the first 64 characters are read.
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are read from the end, so joining the pieces gives the read characters in
            // reverse: "abc" can split as ["cb", "a"].
            char c = text.charAt(n - 1 - i);
            for (int k = 4; k > 0; k--) {
                // Signed comparison against key for k = 4, 3, 2, 1; only the first arm changes
                // key's companion acc.
                if ((Integer.reverse(k) ^ key) > key) {
                    acc = key >>> (key & 0x1f);
                } else {
                    mix = acc * key;
                }
            }
            int t = key - seed - (acc ^ acc);
            int u = t | mix;
            // The character enters acc through (key + c) * 699.
            acc = (key + c) * 699 ^ seed * mix ^ t - ((t & 0x284 ^ u) + (u ^ t & 0x72));
            key = (acc + acc) * 205;
            for (int k = 0; k < 4; k++) {
                acc += acc - acc;
            }
            sb.append(c);
            // A piece ends when the low three bits of the mixed value are all clear. No returned
            // piece is empty.
            if ((7 & (Integer.rotateLeft(acc, 7) ^ mix ^ key)) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    public int[] pairMixSorted(int[] in, boolean descending) {
        int mix = seed;
        Integer.reverse(mix);
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] r = new int[n];
        int acc = 340171534;
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int[] taps = new int[2];
            // Precedence makes t equal to (seed | mix) ^ (mix & 0x3DA).
            int t = (seed | mix) ^ mix & 0x3da;
            int u = acc ^ ((mix | acc) ^ mix & 0x77) + Integer.rotateRight(mix, t & 0x1f);
            acc = u ^ (u ^ seed) - (t - seed);
            taps[0] = Integer.highestOneBit(mix) ^ t;
            taps[1] = (mix + acc) * 611;
            for (int k = 0; k < 2; k++) {
                // Two rounds, each adding a scaled sum of a tap and t.
                t += (taps[k] + t) * 603;
            }
            // The input enters v through acc ^ x, mix * x and its lowest set bit.
            int v = t - ((acc ^ x) + mix * x) - acc + (Integer.lowestOneBit(x) ^ mix);
            // Values are computed before the sort, so positions no longer map to inputs.
            r[i] = Integer.rotateLeft(acc, 5) + v ^ mix;
        }
        // insertion sort, descending when requested
        for (int i = 1; i < n; i++) {
            int v = r[i];
            int j;
            // The same stable insertion sort as in rotateMixSorted.
            for (j = i - 1; j >= 0 && (descending ? r[j] < v : r[j] > v); j--) {
                r[j + 1] = r[j];
            }
            r[j + 1] = v;
        }
        return r;
    }

    public Map<String, Integer> suffixCounts(String[] words) {
        int mix = seed;
        int acc = 340170702;
        int key = Integer.reverseBytes(mix) ^ 0x144697ce;
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String word = words[i];
            int hash = word == null ? 0 : word.hashCode();
            int t = acc - (key - mix);
            // Signed test that overflow can flip: mix + hash > hash holds for positive mix unless
            // the sum wraps.
            if (mix + hash > hash) {
                mix += mix << (seed & 0x1f);
                t -= Integer.rotateLeft(key, hash & 0x1f);
            } else {
                mix ^= (t + t) * 45;
            }
            int u = hash + mix;
            acc = t - u * 873 + (mix - key);
            int v = key + (u * 389 - (mix << (key & 0x1f)));
            key = (v + v) * 613 ^ mix - seed;
            // Tags and counts follow the same rules as in tagCounts.
            String tag = (word == null ? "" : word.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 19) - key ^ mix) & 0x1f);
            Integer seen = counts.get(tag);
            int count = 1;
            if (seen != null) {
                count = 1 + seen;
            }
            counts.put(tag, count);
        }
        return counts;
    }

    public Map<String, Integer> keyedCounts(String[] words) {
        int mix = seed;
        int acc = 340171314;
        int key = Integer.reverse(mix) ^ 0x14469a32;
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String word = words[i];
            int hash = word == null ? 0 : word.hashCode();
            int t = key + (((key | key) ^ key & 0x3b0) - ((seed | key) ^ key & 0x26));
            for (int k = 0; k < 3; k++) {
                if ((t + mix) * 211 < acc) {
                    // The word's hash enters acc only in this arm.
                    acc += (t + hash) * 995;
                } else {
                    // k is 0 in the first round, so taking this arm then sets mix to 0.
                    mix *= k;
                }
            }
            key = t * mix ^ seed * acc;
            int u = acc + (acc >> (mix & 0x1f));
            mix -= (mix | mix) ^ mix & 0x12a;
            acc = u + (u ^ u);
            // Tags and counts follow the same rules as in tagCounts.
            String tag = (word == null ? "" : word.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 10) ^ mix ^ key) & 0x1f);
            Integer seen = counts.get(tag);
            int count = 1;
            if (seen != null) {
                count = 1 + seen;
            }
            counts.put(tag, count);
        }
        return counts;
    }

    public int scrambleInt(int value) {
        int key = seed ^ value;
        int mix = Integer.reverse(key) ^ 0x14469889;
        // acc combines mix, its logical shift by seed's low five bits, and key.
        int acc = mix + ((mix >>> (seed & 0x1f)) - (340170889 - key));
        int t = Integer.rotateRight(key, acc & 0x1f) - (340170889 - acc);
        for (int k = 0; k < 3; k++) {
            // value's low five bits set the left shift of t, and the same distance applies in all
            // three rounds.
            int u = key - (t + t ^ t << (value & 0x1f));
            key = u - (t >> (u & 0x1f));
        }
        int sum = t + key;
        int v = sum + ((t + t) * 397 + ((sum | sum) ^ sum & 0x344));
        // Precedence makes this key ^ (rotateLeft(t, 8) + (v + ...)).
        return key ^ Integer.rotateLeft(t, 8) + (v + ((key | v) ^ key & 0x2b9));
    }

    public int chainInt(int value) {
        // A new HashMixer7 is created on every call, and value reaches the result only through the
        // mixed int it returns.
        int base = new HashMixer7().mixInt(value);
        int key = seed ^ base;
        int acc = 340171321;
        int mix = Integer.bitCount(key) ^ 0x14469a39;
        for (int k = 4; k > 0; k--) {
            // Arithmetic shift of acc by its own low five bits, compared as signed ints with 10.
            if (acc >> (acc & 0x1f) >= 10) {
                acc -= Integer.bitCount(mix) ^ mix;
            } else {
                mix += ((mix | k) ^ mix & 0xf5) + (Integer.lowestOneBit(k) ^ key);
            }
        }
        int t = (base | key) ^ key & 0x4e;
        int u = t ^ (key * t ^ (seed + key) * 77);
        // The result xors u with key plus a scaled sum and a rotated acc.
        return u ^ (key + (u + key) * 821
                ^ Integer.rotateLeft(acc + (acc >>> (key & 0x1f) ^ base ^ ((key | key) ^ key & 0x11)), 7));
    }
}
