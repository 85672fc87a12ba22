package app.hash38;

import app.hash73.TextHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Integer, byte and string mixing routines. Inputs are capped in length
 * (32 elements, 16x16 matrices, 64 characters or 64 outputs).
 */
public final class BitMixer {

    /**
     * Every routine starts from seed and reads it again partway through. Because it is public and
     * mutable, changing it changes the output of every method from then on.
     */
    public int seed = 365275;
    public final long salt;

    public BitMixer() {
        salt = 742688928L;
    }

    public int mixInt(int value) {
        int acc = seed ^ value;
        int z = Integer.bitCount(acc) ^ 0x2C448AA6;
        // Multiplication binds before ^, so this is z ^ (z * acc).
        int w = z ^ z * acc;

        int blend = seed;
        // Parsed as 0x2C448AA6 ^ (acc + blend) because + binds tighter than ^. Inserting
        // parentheses elsewhere in these expressions changes the value.
        int swap = 0x2C448AA6 ^ acc + blend;

        int spread = (acc + acc) * 357 + (w & 0x1B3 ^ (w | value));
        // The low two bits of swap - acc pick the update. Values 2 and 3 share the default branch.
        switch ((swap - acc) & 0x3) {
            case 0:
                spread = ((spread | swap) ^ spread & 0x2A) + Integer.rotateLeft(acc, value & 0x1F);
                break;
            case 1:
                swap -= (acc ^ swap) - (blend + swap) * 779;
                break;
            default:
                acc = Integer.rotateLeft(acc, blend & 0x1F) + swap * spread;
                break;
        }

        int fold = (value | swap) ^ swap & 0x324 ^ swap;
        int scramble = acc ^ fold * fold - (Integer.reverseBytes(spread) ^ fold);
        return Integer.rotateLeft(fold, 17) - spread ^ scramble;
    }

    public int foldInt(int value) {
        int acc = seed ^ value;
        int shuffle = 0x2C4489E7 ^ Integer.reverse(acc);
        int twist = Integer.bitCount(value) ^ shuffle ^ 0x84A5AEFE ^ (Integer.bitCount(acc) ^ shuffle);
        int base = seed;
        int mix = twist + (twist - base - (shuffle + shuffle) * 97);
        Integer.highestOneBit(base);
        // Two rounds leave acc as ((acc + seed) * 807 + seed) * 807, wrapping on overflow.
        for (int round = 0; round < 2; round++) {
            acc = (acc + seed) * 807;
        }
        int spread = mix + (mix - acc);
        // Runs for step 2, 1, 0.
        for (int step = 2; step >= 0; step--) {
            spread ^= acc + acc - (acc ^ acc);
            acc -= ((acc | step) ^ acc & 0x2FA) - spread * shuffle;
        }

        int tail = acc ^ (acc * acc ^ (Integer.reverse(shuffle) ^ acc));
        return Integer.rotateLeft(spread, 29) + shuffle ^ tail;
    }

    public int rotateMix(int value) {
        int acc = value ^ seed;
        int basis = Integer.reverse(acc) ^ 0x2C448B40;
        int h = 0x2C448B40 ^ acc * 742689600 + (basis + 742689600) * 761;
        int mix = basis + (basis ^ acc) + (h + h) * 909;
        int spread = mix ^ ((mix | h) ^ mix & 0x235) + ((seed | acc) ^ acc & 0xF6);
        int current;
        int shift;
        int rounds = 4;
        // The body runs exactly four times. rounds is decremented before each test, going 4, 3, 2,
        // 1, 0, and the loop stops at 0.
        do {
            current = seed;
            shift = acc & 0x1F;
            // Parsed as spread ^ current ^ (acc >> shift). The shift is arithmetic, so a negative
            // acc fills with ones.
            int step = spread ^ current ^ acc >> shift;
            spread = step + (acc ^ step ^ ((step | step) ^ step & 0x19F));
        } while (--rounds > 0);

        if ((Integer.reverse(current) ^ h) <= 7) {
            spread -= h ^ h;
        } else {
            h -= (acc | spread) ^ acc & 0x2AA ^ acc << shift;
        }
        return acc ^ Integer.rotateLeft(h + ((spread << (h & 0x1F)) - (h ^ spread)), 24) ^ spread;
    }

    /**
     * Returns a new array of min(data.length, 32) bytes. Null data gives an empty array. Bytes
     * past index 31 are ignored.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int acc = key ^ seed;
        int basis = Integer.reverse(acc) ^ 0x2C4489FA;
        int mix = 742689274;

        int length = data == null ? 0 : Math.min(data.length, 0x20);
        byte[] out = new byte[length];

        for (int i = 0; i < length; i++) {
            int[] parts = new int[3];
            byte input = data[i];
            int step = mix - (seed ^ acc ^ ((acc | acc) ^ acc & 0x100)) ^ (Integer.reverseBytes(input) ^ basis);
            parts[0] = (basis + acc) * 749;
            // The byte is sign-extended to int before reverseBytes. For example, 0x80 becomes
            // 0xFFFFFF80 and then 0x80FFFFFF.
            parts[1] = Integer.reverseBytes(input) ^ acc;
            parts[2] = basis ^ acc;
            for (int j = 0; j < 3; j++) {
                step = acc - parts[j];
            }
            mix = step + ((step | basis) ^ step & 0x123);
            acc -= (mix | acc) ^ mix & 0x215;
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(mix, 7) ^ acc ^ basis);
        }
        return out;
    }

    /**
     * Same length rule as scrambleBytes: at most 32 bytes, and null gives an empty array.
     */
    public byte[] scrambleBytesAlt(byte[] data, int key) {
        int acc = key ^ seed;
        int basis = Integer.bitCount(acc) ^ 0x2C448AF7;
        int mix = 742689527;

        int length = data == null ? 0 : Math.min(data.length, 0x20);
        byte[] out = new byte[length];

        for (int i = 0; i < length; i++) {
            byte input = data[i];
            int step = basis - (Integer.rotateRight(mix, seed & 0x1F) + (Integer.bitCount(mix) ^ mix));
            basis = step ^ acc - step + (Integer.reverse(seed) ^ acc);
            int delta = mix - (((basis | acc) ^ basis & 0x19B) + Integer.rotateLeft(basis, input & 0x1F));
            if ((delta + delta) * 273 == 1) {
                mix = delta * delta;
            } else {
                mix = delta ^ basis >> (basis & 0x1F);
            }
            out[i] = (byte) (Integer.rotateLeft(mix, 31) + basis ^ acc);
        }

        return out;
    }

    public int[] bucketCounts(String input) {
        // Null is treated as empty and gives seven zeros. Only the first 64 characters are
        // counted.
        String data = input == null ? "" : input;
        int length = Math.min(data.length(), 0x40);
        int[] counts = new int[7];
        int acc = seed;
        int basis = Integer.reverse(acc) ^ 0x2C4489A0;
        int mix = 742689184;

        for (int i = 0; i < length; i++) {
            char c = data.charAt(i);
            int sum = mix + acc;
            acc ^= basis ^ sum ^ (Integer.highestOneBit(acc) ^ basis);
            mix = sum - (sum - acc ^ basis * c);
            Integer.rotateRight(mix, mix & 0x1F);

            for (int j = 0; j < 4; j++) {
                mix = (mix >>> (seed & 0x1F)) + (mix + basis) * 561;
            }

            basis += (c + mix) * 853 ^ (seed + acc) * 859;

            for (int j = 0; j < 2; j++) {
                basis = Integer.rotateLeft(basis, seed & 0x1F);
                mix -= acc * mix - ((basis | mix) ^ basis & 0x24F);
            }

            // Clearing the sign bit before % keeps the slot in 0..6. Java's % on a negative value
            // gives a negative remainder, which would be an out-of-range index.
            int bucket = (Integer.rotateLeft(mix, 14) - basis ^ acc) & 0x7FFFFFFF;
            int slot = bucket % counts.length;
            // Each character adds between 1 and 4. After n characters the counts therefore sum to
            // between n and 4n, and at most 256 under the 64-character cap.
            counts[slot] += (basis & 0x3) + 1;
        }

        return counts;
    }

    /**
     * Returns a new insertion-ordered map. A null map gives an empty map, and a null prefix is
     * treated as empty. Null keys and values become the text "null" through String.valueOf.
     */
    public Map<String, String> hashMapKeys(Map<String, String> map, String prefix) {
        int acc = seed;
        int mix = 742689071;
        int basis = Integer.reverse(acc) ^ 0x2C44892F;

        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }

        String tag = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hval = key.hashCode();
            for (int round = 0; round < 3; round++) {
                if (((basis | acc) ^ basis & 0x2E2) > basis) {
                    basis += (mix << (acc & 0x1F)) - acc * mix;
                } else {
                    mix = basis >>> (basis & 0x1F);
                }
            }
            basis ^= mix - acc - Integer.rotateLeft(acc, hval & 0x1F);
            acc *= acc;
            mix ^= basis + mix + Integer.rotateRight(mix, acc & 0x1F);
            // The suffix comes from Integer.toHexString: lowercase, one to eight digits, no
            // leading zeros, and negative values in unsigned form (-1 gives ffffffff). acc, mix
            // and basis carry over between entries, so a key's suffix depends on its position in
            // the input's iteration order.
            String outKey = tag + key + Integer.toHexString(Integer.rotateLeft(mix, 13) ^ acc ^ basis);
            // If two output keys coincide, the later put replaces the earlier value, so the result
            // can hold fewer entries than the input.
            out.put(outKey, String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Same null, prefix and ordering rules as hashMapKeys. The suffix again depends on the state
     * left by earlier entries.
     */
    public Map<String, String> hashMapKeysAlt(Map<String, String> map, String prefix) {
        int acc = seed;
        int mix = 742689578;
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
            mix = basis >>> (basis & 0x1F);
            int sum = acc + (basis ^ acc);
            int rotated = sum + Integer.rotateLeft(sum, sum & 0x1F);
            int spread = rotated + (Integer.rotateLeft(basis, hval & 0x1F) + Integer.rotateLeft(rotated, mix & 0x1F));
            for (int j = 0; j < 2; j++) {
                if (mix << (mix & 0x1F) >= spread) {
                    spread += (mix + basis) * 635;
                } else {
                    mix = mix - seed ^ (basis ^ j);
                }
            }

            acc = spread - mix;
            String outKey = tag + key + Integer.toHexString(Integer.rotateLeft(mix, 9) + basis ^ acc);
            out.put(outKey, String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Reads at most 32 values. Null gives an empty array.
     */
    public long[] mixLongs(int[] values) {
        int acc = seed;
        int basis = Integer.bitCount(acc) ^ 0x2C448B0C;
        int blend = 742689548;

        int length = values == null ? 0 : Math.min(values.length, 0x20);
        long[] out = new long[length];
        long accum = 0L;

        for (int i = 0; i < length; i++) {
            int input = values[i];
            int current = seed;
            basis -= ((acc | blend) ^ acc & 0x2E8) + (blend ^ current);
            int step = blend ^ current * basis;

            for (int round = 0; round < 2; round++) {
                if (acc + step > step) {
                    acc -= acc ^ basis;
                } else {
                    step = Integer.rotateRight(acc, seed & 0x1F);
                }
            }

            blend = Integer.rotateRight(acc, seed & 0x1F) + Integer.rotateLeft(basis, basis & 0x1F);
            acc ^= basis;
            // The int expression is widened, then shifted into the high 32 bits. The mask keeps
            // blend as an unsigned low half, because a negative blend would otherwise sign-extend
            // and flip every high bit. Shift binds tighter than ^, and & binds tighter than ^, so
            // this parses as (high << 32) ^ (blend & 0xFFFFFFFFL).
            accum += (long) (Integer.rotateLeft(blend, 12) ^ acc ^ basis) << 32 ^ blend & 0xFFFFFFFFL;
            // accum is a running sum, so out[i] depends on every earlier element. Carries out of
            // the low half can spill into the high half.
            out[i] = accum;
        }

        return out;
    }

    /**
     * Same length and null rules as mixLongs, with the same packing and running sum.
     */
    public long[] mixLongsAlt(int[] values) {
        int acc = seed;
        int basis = Integer.bitCount(acc) ^ 0x2C448BCF;
        int blend = 742689743;

        int length = values == null ? 0 : Math.min(values.length, 0x20);
        long[] out = new long[length];
        long accum = 0L;

        for (int i = 0; i < length; i++) {
            int input = values[i];
            int step = blend ^ Integer.rotateRight(blend, basis & 0x1F);

            for (int round = 0; round < 4; round++) {
                basis ^= acc + acc;
                acc -= acc ^ step ^ acc + basis;
            }

            int rotated = Integer.rotateRight(acc, seed & 0x1F);
            int current = seed;
            int spread = rotated - (step ^ current);
            int sum = acc + ((basis ^ input) + (spread ^ basis));
            acc = sum - ((Integer.reverseBytes(current) ^ sum) + (spread + spread) * 39);
            blend = spread - (seed ^ spread);
            accum += (long) (Integer.rotateLeft(blend, 22) + basis ^ acc) << 32 ^ blend & 0xFFFFFFFFL;
            out[i] = accum;
        }

        return out;
    }

    /**
     * Reads at most 16 rows and 16 columns per row. Rows may differ in length, and null rows are
     * skipped. A null or empty matrix returns a value built from seed alone.
     */
    public long mixMatrix(int[][] matrix) {
        int acc = seed;
        int basis = Integer.reverseBytes(acc) ^ 0x2C448A43;
        int lane = 742689347;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 0x10);

        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 0x10);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][c];
                for (int bit = 0; bit < 1; bit++) {
                    if (acc << (basis & 0x1F) < bit) {
                        basis = (basis + basis) * 67;
                    } else {
                        lane -= (lane + basis) * 731 + ((lane | bit) ^ lane & 0x1D8);
                    }
                }

                int flip = (basis >>> (v & 0x1F)) - (lane + (Integer.reverse(lane) ^ lane) + v) * 505;
                lane = (flip + acc) * 371 ^ flip;
            }
        }

        // Same packing as mixLongs: the mixed int forms the high half and lane, read unsigned,
        // forms the low half.
        return (long) (Integer.rotateLeft(lane, 22) + basis ^ acc) << 32 ^ lane & 0xFFFFFFFFL;
    }

    /**
     * Same row, column and null-row limits as mixMatrix.
     */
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
                acc = (acc + acc) * 635 ^ Integer.rotateRight(step, 16);
                lane = step + ((seed | acc) ^ acc & 0x261);
                for (int bit = 0; bit < 3; bit++) {
                    if (acc << (acc & 0x1F) < 742689232) {
                        lane ^= lane ^ v ^ lane * v;
                    } else {
                        acc += 11332;
                    }
                }
            }
        }

        // The low 32 bits are always the fixed constant. Only the high half reflects the matrix.
        return (long) (Integer.rotateLeft(742689232, 3) - lane ^ acc) << 32 ^ 742689232 & 0xFFFFFFFFL;
    }

    /**
     * Reads at most 32 values. Null gives an empty array.
     */
    public long[] chainMixInts(int[] values) {
        int acc = seed;
        int basis = Integer.bitCount(acc) ^ 0x2C448C77;
        int stride = 742689911;

        int length = values == null ? 0 : Math.min(values.length, 0x20);
        long[] out = new long[length];
        long accum = 0L;

        for (int i = 0; i < length; i++) {
            int input = values[i];
            basis ^= stride ^ input;
            int current = seed;
            acc -= acc ^ input ^ (stride ^ current);
            int tick;
            if (basis + basis <= 11) {
                acc -= current * basis + (stride + stride) * 373;
                tick = stride ^ basis;
            } else {
                tick = stride + ((acc | acc) ^ acc & 0x14D ^ stride * acc);
            }

            int spread = tick ^ (acc ^ acc);
            stride = spread - (((acc | basis) ^ acc & 0x20D) - (spread >>> (input & 0x1F)));

            for (int mix = 1; mix >= 0; mix--) {
                if (acc << (mix & 0x1F) == 25) {
                    stride = (seed + acc) * 567 + (basis >>> (basis & 0x1F));
                } else {
                    acc += (Integer.lowestOneBit(acc) ^ acc) - Integer.rotateRight(basis, basis & 0x1F);
                }
            }

            // This folds with xor instead of addition, so no carry crosses from the low half into
            // the high half. out[i] is the xor of all packed values up to index i.
            accum ^= (long) (Integer.rotateLeft(stride, 25) ^ acc ^ basis) << 32 ^ stride & 0xFFFFFFFFL;
            out[i] = accum;
        }

        return out;
    }

    /**
     * Same row, column and null-row limits as mixMatrix.
     */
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
                // selector is 0..3, taken from the low two bits, and decides which state word
                // absorbs the cell.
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
                if ((Integer.highestOneBit(spread) ^ lane) > offset) {
                    spread -= Integer.rotateRight(lane, offset & 0x1F);
                } else {
                    offset = (offset ^ Integer.reverseBytes(seed)) + (Integer.highestOneBit(lane) ^ spread);
                }
                int current = seed;
                basis = spread ^ (lane ^ current ^ lane << (spread & 0x1F));
                int tail = lane ^ ((v + basis) * 671 ^ (Integer.lowestOneBit(current) ^ basis));
                acc = tail ^ ((offset | tail) ^ offset & 0xDD);
            }
        }

        return (long) (Integer.rotateLeft(offset, 24) - basis ^ acc) << 32 ^ offset & 0xFFFFFFFFL;
    }

    /**
     * x and y are folded in together at first, but x is added again below. Swapping the arguments
     * can therefore change the result.
     */
    public int combineInts(int x, int y) {
        int acc = y ^ x ^ seed;
        int basis = Integer.reverseBytes(acc) ^ 0x2C448A10;
        int emit = 742689296;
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
        // sum & 0x3 is always 0..3, so the default branch handles 3.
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
                emit = 0x2C448A10 ^ Integer.rotateRight(spread, lane & 0x1F) - spread * 742689296;
                break;
        }

        return Integer.rotateLeft(emit + Integer.rotateRight(spread, seed & 0x1F), 2) - lane ^ spread;
    }

    public int mixIntAlt(int value) {
        int acc = seed ^ value;
        int basis = Integer.reverseBytes(acc) ^ 0x2C4488C7;
        int blend;
        // True exactly when basis lies in -1404794680..-1. A lower basis makes the subtraction
        // overflow past Integer.MAX_VALUE and wrap negative. Zero or a positive basis never
        // exceeds the constant.
        if (742688967 - basis > 742688967) {
            int current = seed;
            basis = (basis & 0xCE ^ (current | basis)) + acc * current;
            // Twice 742688967.
            blend = 1485377934;
        } else {
            blend = 742688967 - Integer.rotateRight(742688967, acc & 0x1F);
        }
        int scaled = value * blend;
        int tick = scaled + (basis * scaled ^ scaled - basis);
        return tick ^ Integer.rotateLeft(blend + (Integer.bitCount(tick) ^ tick), 24) - basis;
    }

    /**
     * Argument order matters. a and b enter the bit count together, but only a is used in the
     * later steps.
     */
    public int combinePair(int a, int b) {
        int blend = 742689731;
        int basis = Integer.bitCount(b ^ a ^ seed) ^ 0x2C448BC3;
        int shift = (742689731 + a) * 409 + (Integer.lowestOneBit(basis) ^ basis);
        Integer.rotateLeft(basis, shift & 0x1F);
        for (int i = 0; i < 3; i++) {
            blend -= (basis + shift) * 307 ^ (Integer.highestOneBit(seed) ^ basis);
        }

        int acc;
        if ((Integer.bitCount(blend) ^ blend) != basis) {
            acc = blend - (basis >>> (a & 0x1F) ^ (Integer.lowestOneBit(a) ^ shift));
        } else {
            acc = blend ^ (Integer.reverse(basis) ^ blend ^ blend - seed);
        }

        int shifted = acc << (a * acc & 0x1F);
        int tail = shift >>> (shifted & 0x1F);
        return shifted - (shifted * shifted ^ (Integer.reverse(tail) ^ shifted)) ^ (tail ^ Integer.rotateLeft(acc, 6));
    }

    /**
     * Splits the first 64 characters into consecutive pieces. Joining the pieces gives back
     * exactly that capped prefix. No piece is ever empty, and null or empty input gives an empty
     * list.
     */
    public List<String> splitWords(String input) {
        int acc = seed;
        int blend = 742689633;
        int basis = Integer.bitCount(acc) ^ 0x2C448B61;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = text.charAt(i);

            acc ^= Integer.highestOneBit(basis) ^ blend;
            int mix = blend - (Integer.rotateLeft(basis, acc & 0x1F) + (Integer.lowestOneBit(acc) ^ acc));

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
            basis = spread - ((acc + c) * 739 ^ Integer.rotateRight(blend, spread & 0x1F));

            // The character is appended before the break test, so every piece holds at least one
            // character.
            current.append(c);
            // A piece ends after the current character whenever bit 2 of the mixed value is clear.
            // Break points therefore depend on all earlier characters, not only on c.
            if (((Integer.rotateLeft(blend, 15) + basis ^ acc) & 4) == 0) {
                out.add(current.toString());
                current.setLength(0);
            }
        }

        // Keeps the trailing piece that no break closed.
        if (current.length() > 0) {
            out.add(current.toString());
        }

        return out;
    }

    /**
     * Same splitting contract as splitWords, returned as an array. Here a piece ends when bits 1
     * and 2 of the mixed value are both clear.
     */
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

            int mix = acc ^ ((acc | blend) ^ acc & 0x1BA) + blend * c;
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
                if (Integer.rotateLeft(acc, acc & 0x1F) > acc) {
                    spread = Integer.rotateRight(spread, basis & 0x1F);
                } else {
                    basis ^= (acc ^ spread) + (basis + spread) * 91;
                }
            }
            blend = spread - (spread - basis + (basis + acc) * 819);

            current.append(c);
            if (((Integer.rotateLeft(blend, 5) ^ acc ^ basis) & 6) == 0) {
                out.add(current.toString());
                current.setLength(0);
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Reads at most 32 values. Null gives an empty map.
     */
    public Map<Integer, List<Integer>> groupInts(int[] values) {
        int acc = seed;
        int blend = 742689277;
        int basis = Integer.reverse(acc) ^ 0x2C4489FD;
        int length = values == null ? 0 : Math.min(values.length, 0x20);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();

        for (int i = 0; i < length; i++) {
            int input = values[i];
            basis -= basis + acc - ((basis | basis) ^ basis & 0xC9);
            blend += blend + input - (blend - acc);
            acc ^= (acc + input) * 167;
            for (int step = 3; step >= 0; step--) {
                if ((basis ^ basis) >= 14) {
                    acc += basis + input - (basis << (basis & 0x1F));
                } else {
                    basis -= acc >>> (step & 0x1F) ^ (Integer.reverse(blend) ^ basis);
                }
            }

            // Clearing the sign bit keeps the key in 0..4 for any int. Without it, a negative
            // value would give a negative key.
            int bucket = ((Integer.rotateLeft(blend, 6) ^ acc ^ basis) & 0x7FFFFFFF) % 5;
            // A key appears only once a bucket receives a value, and keys keep the order in which
            // they were first reached.
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            // The stored value is the input xored with the current basis, not the input itself.
            // Equal inputs are kept as separate entries.
            group.add(input ^ basis);
        }
        return groups;
    }

    /**
     * count is clamped to 0..64, and zero or a negative count gives an empty list. count also
     * seeds acc, so the list for n + 1 can differ from the list for n even in its first elements.
     */
    public List<Long> expandLongs(int count) {
        int acc = seed ^ count;
        int basis = Integer.reverseBytes(acc) ^ 0x2C448ACB;
        List<Long> out = new ArrayList<>();
        int length = Math.min(64, Math.max(0, count));

        for (int i = 0; i < length; i++) {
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
            acc -= (742689483 + basis) * 5 - 1720680530;
            // The low 32 bits are the constant 742689483 for every element. Only the high half
            // varies.
            out.add((long) (Integer.rotateLeft(742689483, 18) ^ acc ^ basis) << 32 ^ 742689483 & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Uses at most the first 64 characters. Null behaves as empty and returns a value from key and
     * seed alone.
     */
    public int foldString(String input, int key) {
        int acc = key ^ seed;
        int blend = 742689784;
        int basis = Integer.reverse(acc) ^ 0x2C448BF8;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);

        // characters are consumed from the end of the capped input
        for (int i = 0; i < length; i++) {
            int[] parts = new int[2];
            char c = text.charAt(length - 1 - i);
            int shift = c & 0x1F;
            parts[0] = basis << shift;
            parts[1] = acc * blend;
            for (int j = 0; j < 2; j++) {
                basis ^= parts[j] + blend;
            }

            int step = (Integer.reverseBytes(acc) ^ basis) - (acc ^ c);
            for (int round = 0; round < 2; round++) {
                // shift is c & 0x1F, so only a character's low five bits set the shift distance,
                // 0..31.
                step = (step << shift) + step * basis;
                blend -= step - seed;
            }

            int lowered = blend - c;
            basis = (c * blend ^ lowered) + (basis - (step + basis));
            int tail = step + ((basis | blend) ^ basis & 0x224 ^ basis + basis);
            acc = lowered ^ tail * blend ^ tail;
        }
        return Integer.rotateLeft(blend, 21) + basis ^ acc;
    }

    /**
     * Same clamping of count to 0..64 as expandLongs. count also seeds acc.
     */
    public List<Long> deriveLongs(int count) {
        int acc = seed ^ count;
        int blend = 742689695;
        int basis = Integer.bitCount(acc) ^ 0x2C448B9F;
        List<Long> out = new ArrayList<>();
        int length = Math.min(64, Math.max(0, count));

        for (int i = 0; i < length; i++) {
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
            int spread = blend ^ basis >> shift;
            int lane = spread + ((spread + i) * 115 + (basis + basis) * 783);
            blend = lane + ((basis ^ acc) + (lane ^ i));

            // shift is 0..31, taken from acc. The two bits of basis at that position select the
            // branch.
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
            out.add((long) (Integer.rotateLeft(blend, 29) - basis ^ acc) << 32 ^ blend & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Uses at most the first 64 characters. Null behaves as empty and returns a value from key and
     * seed alone.
     */
    public int digestString(String input, int key) {
        int acc = key ^ seed;
        int blend = 742689722;
        int basis = Integer.reverse(acc) ^ 0x2C448BBA;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);

        // characters are consumed from the end of the capped input
        for (int i = 0; i < length; i++) {
            char c = text.charAt(length - 1 - i);
            Integer.rotateRight(basis, seed & 0x1F);
            for (int j = 0; j < 4; j++) {
                basis += Integer.rotateRight(acc, acc & 0x1F);
            }
            basis ^= Integer.rotateRight(blend, blend & 0x1F);
            acc = Integer.reverseBytes(c) ^ basis;
            blend = acc * basis + (acc - seed);
        }
        return Integer.rotateLeft(blend, 1) + basis ^ acc;
    }

    /**
     * Same clamping of count to 0..64 as expandLongs.
     */
    public List<Long> stretchLongs(int count) {
        int acc = seed ^ count;
        int blend = 742688974;
        int basis = Integer.bitCount(acc) ^ 0x2C4488CE;
        List<Long> out = new ArrayList<>();
        int length = Math.min(64, Math.max(0, count));

        for (int i = 0; i < length; i++) {
            // back counts down from length - 1 to 0 while i counts up.
            int back = length - 1 - i;
            for (int round = 0; round < 3; round++) {
                blend += basis - seed + (acc - basis);
                basis ^= (Integer.highestOneBit(basis) ^ basis) + (Integer.bitCount(seed) ^ blend);
            }
            acc -= (acc + basis) * 209 - blend * acc;
            int lane = blend ^ (Integer.bitCount(back) ^ basis) - seed * blend;
            for (int round = 4; round > 0; round--) {
                int head;
                int tail;
                if (((basis | basis) ^ basis & 0x11B) < round) {
                    head = basis - back;
                    tail = (basis + acc) * 267;
                } else {
                    head = Integer.lowestOneBit(lane) ^ basis;
                    tail = Integer.rotateLeft(basis, round & 0x1F);
                }
                basis = head - tail;
            }
            blend = lane + (lane ^ acc);
            out.add((long) (Integer.rotateLeft(blend, 19) + basis ^ acc) << 32 ^ blend & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Same clamping of count to 0..64. As in expandLongs, the low half of every element is fixed.
     */
    public List<Long> spawnLongs(int count) {
        int acc = seed ^ count;
        int basis = Integer.reverse(acc) ^ 0x2C448B02;
        List<Long> out = new ArrayList<>();
        int length = Math.min(64, Math.max(0, count));

        for (int i = 0; i < length; i++) {
            int low = Integer.lowestOneBit(742689538) ^ basis;
            int base = seed;
            int step = acc - (low + (basis ^ base));
            basis -= step - base;
            acc = step - ((0x2C448B02 | basis) ^ 0x200);
            for (int round = 0; round < 2; round++) {
                if ((Integer.lowestOneBit(742689538) ^ 0x2C448B02) <= acc) {
                    int current = seed;
                    acc = (basis ^ current) + (current + 742689538) * 517;
                } else {
                    acc += (acc + acc) * 165 ^ (basis ^ round);
                }
            }
            out.add((long) (Integer.rotateLeft(742689538, 7) + basis ^ acc) << 32 ^ 742689538 & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Same null, prefix and ordering rules as hashMapKeys.
     */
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
            basis -= acc ^ hval;
            blend = acc + basis ^ blend + (Integer.reverse(hval) ^ blend);
            int sum = hval + basis;
            // Equal to sum * 378, wrapping on overflow.
            acc = sum * 155 + sum * 223;
            for (int round = 0; round < 3; round++) {
                // This is an arithmetic shift, so a negative blend stays negative. A shift of 31
                // leaves only 0 or -1.
                blend >>= acc & 0x1F;
                basis ^= blend * blend - blend * basis;
            }
            String outKey = tag + key + Integer.toHexString(Integer.rotateLeft(blend, 13) ^ acc ^ basis);
            out.put(outKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Same null, prefix and ordering rules as hashMapKeys.
     */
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
            if (Integer.rotateRight(basis, blend & 0x1F) > hval) {
                blend ^= seed * blend;
                basis = Integer.rotateLeft(spread, spread & 0x1F) - (basis + blend);
            } else {
                spread += (hval | spread) ^ spread & 0x1AC ^ ((basis | hval) ^ basis & 0x279);
            }
            basis ^= (basis | basis) ^ basis & 0x243;
            acc = spread ^ basis * spread - (blend + blend);
            String outKey = tag + key + Integer.toHexString(Integer.rotateLeft(blend, 26) + basis ^ acc);
            out.put(outKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Output length equals min(input length, 64). Null input gives an empty string.
     */
    public String encodeText(String input) {
        int acc = seed;
        int blend = 742689201;
        int basis = Integer.reverseBytes(acc) ^ 0x2C4489B1;
        String text = input == null ? "" : input;
        int length = Math.min(text.length(), 64);

        StringBuilder out = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = text.charAt(i);
            blend += seed * acc;
            int step = basis - ((blend >>> (acc & 0x1F)) - Integer.rotateLeft(acc, c & 0x1F));
            if (((step | step) ^ step & 0x3CA) > step) {
                acc ^= step - blend - ((seed | blend) ^ blend & 0xE3);
                step ^= (acc + acc) * 491 ^ (blend + step) * 889;
            } else {
                blend += blend * step + (blend - step);
            }
            acc -= (acc | blend) ^ acc & 0x2E4;
            int base = seed;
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
            // Runs for step 1, then step 0. acc ^ step equals step only when acc is 0, so the
            // first branch applies only to a zero acc.
            blend += (acc ^ step) == step ? (seed ^ acc) + (blend + value) : Integer.rotateRight(acc, basis & 0x1F) - acc * basis;
        }
        int spread = seed * acc ^ blend;
        // Each round triples basis, so the two rounds multiply it by 9 modulo 2^32. For example, 5
        // becomes 45.
        for (int round = 0; round < 2; round++) {
            basis += basis + basis;
        }
        int tail = basis ^ seed + basis;
        return Integer.rotateLeft(spread, 29) - tail ^ acc - ((acc | spread) ^ acc & 0x2F1 ^ (acc ^ tail));
    }

    /**
     * Same clamping of count to 0..64. The low half of every element is fixed.
     */
    public List<Long> chainLongs(int count) {
        int acc = seed ^ count;
        int basis = Integer.bitCount(acc) ^ 0x2C448C61;
        List<Long> out = new ArrayList<>();
        int length = Math.min(64, Math.max(0, count));

        for (int i = 0; i < length; i++) {
            // Parsed as (acc & 0x323) ^ (acc | 0x2C448C61).
            int masked = acc & 0x323 ^ (acc | 0x2C448C61);
            int step = masked ^ (742689889 + masked) * 9 + Integer.rotateLeft(masked, seed & 0x1F);
            for (int round = 0; round < 3; round++) {
                basis ^= (step >> (basis & 0x1F)) - (step + 742689889) * 19;
                step ^= (seed | basis) ^ basis & 0x19E;
            }
            basis ^= Integer.rotateRight(step, basis & 0x1F);
            int lane = step + ((basis | 0x2C448C61) ^ basis & 0x27B);
            acc = lane - ((0x2C448C61 | lane) + (lane >> (seed & 0x1F)));
            out.add((long) (Integer.rotateLeft(742689889, 10) - basis ^ acc) << 32 ^ 742689889 & 0xFFFFFFFFL);
        }
        return out;
    }

    public int remixInt(int value) {
        // value enters only through hashInt. A new TextHasher is created on every call.
        int hashed = new TextHasher().hashInt(value);
        int acc = seed ^ hashed;
        int basis = Integer.reverseBytes(acc) ^ 0x2C4488DE;
        for (int round = 0; round < 2; round++) {
            acc = (acc | 0x2C4488DE) ^ 0x9C;
        }
        for (int round = 0; round < 2; round++) {
            acc -= acc ^ basis;
            basis ^= 742688990 << (seed & 0x1F);
        }
        int step = basis - (742688990 >> (basis & 0x1F) ^ basis * basis);
        int lane = step + (742688990 - ((0x2C4488DE | step) ^ 0x84 ^ Integer.rotateLeft(step, 30))) * step;
        int scaled = seed * lane;
        return Integer.rotateLeft(hashed ^ scaled ^ scaled, 14) + lane ^ acc;
    }

    /**
     * Same clamping of count to 0..64. count enters only through the starting basis.
     */
    public List<Long> cascadeLongs(int count) {
        int basis = Integer.reverse(seed ^ count) ^ 0x2C448AF3;
        int blend = 742689523;
        List<Long> out = new ArrayList<>();
        int length = Math.min(64, Math.max(0, count));

        for (int i = 0; i < length; i++) {
            // blend triples on every element, so after element i it equals 742689523 * 3^(i+1)
            // modulo 2^32. The first element already gets 2228068569, which wraps to -2066898727.
            blend += blend + blend;
            int step = basis ^ blend + blend - basis * blend;
            int shift = blend & 0x1F;
            int lane = (blend >>> shift) + Integer.rotateLeft(step, shift);
            basis = step - (lane + i);
            for (int round = 0; round < 2; round++) {
                if (basis << shift > blend) {
                    basis += blend - basis - basis * i;
                } else {
                    lane ^= lane * basis + (basis + basis);
                }
            }
            int tail = lane + (blend >>> (seed & 0x1F) ^ (Integer.reverseBytes(i) ^ lane));
            // The low 32 bits of each element are that tripled blend, read as unsigned.
            out.add((long) (Integer.rotateLeft(blend, 6) + basis ^ tail) << 32 ^ blend & 0xFFFFFFFFL);
        }
        return out;
    }
}
