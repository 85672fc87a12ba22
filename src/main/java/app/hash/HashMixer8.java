/*
 * Derives hashes, scrambled arrays, chunked strings, printable encodings and rekeyed maps from its
 * inputs, using only the int field seed plus constants built into each method. No method assigns
 * seed or any other field, and nothing is carried from one call to the next. Results therefore
 * depend only on the arguments and seed, and for remixInt also on what IntMixer returns, so calls
 * may run in any order. Inputs are bounded before mixing: strings to their first 64 characters,
 * arrays to 32 elements, matrices to 16 by 16, and counts to 0 through 64. Null strings, arrays
 * and maps act as empty. The pair methods end by folding a Euclidean gcd of two offset magnitudes
 * into the result.
 */
package app.hash;

import app.mixing.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer8 {
    /**
     * Public and not final, and read by the methods each time they run, often copied into a local
     * seedCopy. Assigning it between calls changes every later result, while within one call it is
     * only read.
     */
    public int seed;
    /**
     * Final and set once at construction, so no method can change it.
     */
    public final long salt;

    /**
     * Sets fixed starting values, so two instances built here give identical outputs until one of
     * them has seed reassigned.
     */
    public HashMixer8() {
        this.seed = 926271;
        this.salt = 838855401L;
    }

    /**
     * Cuts the first 64 characters of input, kept in order, into consecutive non-empty pieces. A
     * piece ends after a character whenever the low three bits of that character's metric are all
     * zero. Joining the pieces gives back the scanned prefix, so a 100-character input yields
     * pieces that together hold its first 64 characters. Null or empty input yields an empty
     * array.
     */
    public String[] splitByBits(String input) {
        int seedCopy = seed;
        int bitCount = Integer.bitCount(seedCopy);
        int state = 838855948;
        int weight = bitCount ^ 0x31ffed0c;
        String text = input == null ? "" : input;
        // Caps the work at 64 characters; any longer input is scanned only up to index 63.
        int size = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < size; i++) {
            char ch = text.charAt(i);
            Integer.reverse(state);
            state = weight >>> (weight & 0x1f);
            int mixed = Integer.reverse(ch) ^ seedCopy;
            int step = mixed - (mixed - mixed + ((seedCopy | ch) ^ seedCopy & 0x19b));
            int branch = step - step & 3;
            int extra;
            if (branch != 0) {
                if (branch != 1) {
                    step *= seedCopy;
                    extra = Integer.reverseBytes(ch) ^ seedCopy;
                } else {
                    extra = (step + seedCopy) * 381;
                }
            } else {
                extra = seed + seedCopy - (step ^ state);
            }
            int diff = step - extra;
            // weight becomes next pass's state through the unsigned shift at the top of the loop,
            // so each cut decision depends on every earlier character as well as the current one.
            weight = diff - (state + ch - ((state | diff) ^ state & 0x85));
            // The character is appended before the cut test, so every piece holds at least one
            // character and a cut always falls after the current character.
            builder.append(ch);

            int metric = Integer.rotateLeft(state, 17) ^ seedCopy ^ weight;
            if ((metric & 7) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }

        // Flushes the characters left after the last cut; without this the tail would be dropped.
        // An input that never triggers a cut comes back as one piece.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Hashes one int against seed in a fixed number of steps with no loop, so its cost is
     * constant. All arithmetic wraps silently on int overflow, and no input is rejected.
     */
    public int mixInt(int value) {
        int mixed = seed ^ value;
        int flipped = Integer.reverseBytes(mixed) ^ 0x31ffed30;
        int product = seed * flipped;
        int offset = 838855984 - (Integer.lowestOneBit(value) ^ 0x31ffed30 ^ product);
        int state = mixed - mixed + flipped * flipped ^ mixed;
        int extra = (offset | flipped) ^ offset & 0x1e1 ^ offset;
        int delta = flipped - (seed ^ extra);
        switch (extra + extra & 3) {
            case 0 -> extra -= Integer.lowestOneBit(delta) ^ extra ^ state - seed;
            case 1 -> delta ^= extra * extra;
            default -> delta -= delta * delta - (extra + delta) * 245;
        }
        // Because + binds tighter than ^, this is state ^ (rotateLeft(extra, 18) + delta).
        return state ^ Integer.rotateLeft(extra, 18) + delta;
    }

    /**
     * Hashes the first 64 characters of input together with the caller's seedValue, which enters
     * only through the starting word mixed. Null and empty input skip the loop and return a mix of
     * the starting words alone, so both give the same result for the same seedValue.
     */
    public int mixStringSeeded(String input, int seedValue) {
        int mixed = seedValue ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int state = 838855727;
        int acc = reverseBytes ^ 0x31ffec2f;
        String text = input == null ? "" : input;
        int size = Math.min(text.length(), 64);

        for (int i = 0; i < size; i++) {
            // Reads backwards within the capped prefix. For "abc" the order is c, b, a, and for a
            // 100-character input the scan covers indexes 63 down to 0, not the string's tail.
            char ch = text.charAt(size - 1 - i);
            acc += ((seed | acc) ^ acc & 0x132) - (mixed ^ state);
            int rounds = 3;
            // Three rounds per character. The test is re-evaluated each round because the else arm
            // rewrites mixed, which the shift reads.
            do {
                if (mixed >> (state & 0x1f) > 5) {
                    acc += (mixed + mixed) * 789 + Integer.rotateRight(acc, acc & 0x1f);
                } else {
                    mixed = state - state - mixed * seed;
                }
            } while (--rounds > 0);
            state += Integer.rotateRight(mixed, mixed & 0x1f);
            int seedCopy = seed;
            int yVal = mixed ^ mixed - acc + (mixed >> (seedCopy & 0x1f));
            if ((yVal ^ yVal) >= state) {
                mixed = yVal - ((ch ^ acc) - (state + state) * 583);
            } else {
                mixed = acc & 0x3be ^ acc ^ (Integer.lowestOneBit(seedCopy) ^ state);
            }
        }
        // Parses as (rotateLeft(state, 19) + acc) ^ mixed.
        return Integer.rotateLeft(state, 19) + acc ^ mixed;
    }

    /**
     * Folds up to a 16 by 16 corner of the matrix, row by row, into a 64-bit hash. A null row is
     * skipped without touching the state, just as an empty row runs no inner iterations, so the
     * two hash alike. Ragged rows contribute only their own first 16 entries.
     */
    public long hashMatrix(int[][] matrix) {
        int mixed = seed;
        int flipped = Integer.reverseBytes(mixed) ^ 0x31ffebfb;
        int state = 838855675;
        // A null matrix gives zero rows, so the result is a fixed mix of seed alone.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int r = 0; r < rows; r++) {
            if (matrix[r] == null) {
                continue;
            }
            int cols = Math.min(matrix[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int value = matrix[r][c];
                flipped -= Integer.rotateLeft(state, flipped & 0x1f) - (flipped >> (state & 0x1f));
                mixed -= Integer.rotateRight(state, seed & 0x1f);
                // The cell value enters only through this xor. The next cell's updates of flipped
                // and mixed read the resulting state, which carries it forward.
                state = Integer.reverseBytes(mixed) ^ flipped ^ value;
            }
        }
        // Packs two 32-bit words: the high half is rotateLeft(state, 18) ^ mixed ^ flipped and the
        // low half is state. Masking with 0xFFFFFFFFL stops a negative state from sign-extending
        // over the high half; state = -1 contributes 0x00000000FFFFFFFF rather than all ones.
        return ((long) (Integer.rotateLeft(state, 18) ^ mixed ^ flipped) << 32) ^ (state & 0xFFFFFFFFL);
    }

    /**
     * Returns a new array built from the first 32 values, each xored with a keystream word. The
     * keystream is built from state, flipped and seed and never reads the values, so result[i] ^
     * values[i] depends only on i and seed. Scrambling the output again with the same seed
     * therefore restores the input's first 32 elements. The caller's array is not written.
     */
    public int[] scrambleInts(int[] values) {
        int flipped = Integer.bitCount(seed) ^ 0x31ffeb02;
        int state = 838855426;
        int[] arr = values == null ? new int[0] : values;
        int size = Math.min(arr.length, 32);
        int[] result = new int[size];

        for (int i = 0; i < size; i++) {
            int value = arr[i];
            Integer.reverse(flipped);
            int seedCopy = seed;
            // Expands to flipped - 2 * seedCopy with wrap-around, since the two state terms
            // cancel.
            flipped = flipped - (state + seedCopy) + (state - seedCopy);
            state += Integer.rotateLeft(flipped, state & 0x1f);
            int t = Integer.lowestOneBit(flipped) ^ flipped ^ Integer.rotateLeft(state, 24);
            // The value enters only here, as a final xor onto the mask t ^ flipped.
            result[i] = t ^ flipped ^ value;
        }
        return result;
    }

    /**
     * Rescales each of the first 32 doubles by numerator / denominator. The numerator is 1 to 128,
     * from seven mixed bits plus one, and the denominator is |flipped| + 1. The factor is always
     * positive, so signs, zeros, infinities and NaN are kept: 0.0 stays 0.0 and -2.5 stays
     * negative.
     */
    public double[] scaleDoubles(double[] values) {
        int seedCopy = seed;
        int reverse = Integer.reverse(seedCopy);
        int state = 838856035;
        int flipped = reverse ^ 0x31ffed63;
        double[] arr = values == null ? new double[0] : values;
        int size = Math.min(arr.length, 32);
        double[] result = new double[size];

        for (int i = 0; i < size; i++) {
            // Rebuilt for each element. Its three entries are xored into seedCopy in order, so
            // seedCopy drifts away from seed and the drift carries into later elements.
            int[] folds = new int[3];
            // The int cast keeps only the low 32 bits of the IEEE pattern. 1.0 and 2.0 both have
            // zero low bits, so they feed the same base.
            int base = (int) Double.doubleToLongBits(arr[i]);
            int delta = state - (seed + seedCopy);
            int spread = flipped - (Integer.highestOneBit(delta) ^ delta);
            folds[0] = Integer.rotateRight(spread, base & 0x1f);
            int doubled = spread + spread;
            folds[1] = doubled * 893;
            folds[2] = (seedCopy + delta) * 853;
            for (int f = 0; f < 3; f++) {
                seedCopy ^= (folds[f] | spread) ^ spread & 0x239 ^ doubled;
            }
            int folded = delta - (Integer.rotateLeft(delta, seed & 0x1f) ^ (seed ^ seedCopy));
            state = folded ^ (Integer.rotateLeft(spread, folded & 0x1f) ^ folded + folded);
            flipped = (seedCopy | 1) ^ seedCopy & 0x3bf;
            // Taking the absolute value after widening to double keeps even Integer.MIN_VALUE
            // positive (2147483648.0), so the denominator is at least 1 and never zero.
            result[i] = arr[i] * (((Integer.rotateLeft(state, 29) ^ seedCopy ^ flipped) & 0x7f) + 1.0)
                    / (Math.abs((double) flipped) + 1.0);
        }
        return result;
    }

    /**
     * Mixes two ints into one. Both start together as b ^ a ^ seed, but a also enters on its own
     * through offset, while b enters only through mixed.
     */
    public int combineInts(int a, int b) {
        int mixed = b ^ a ^ seed;
        int reverse = Integer.reverse(mixed);
        int state = 838855627;
        int flipped = reverse ^ 0x31ffebcb;
        int seedCopy = seed;

        // Chooses between resetting flipped and state from seed and constants, or instead
        // reworking mixed with a rotation and a shift. The left side wraps negative once seedCopy
        // exceeds Integer.MAX_VALUE - 838855627, which moves the choice.
        if (838855627 + seedCopy <= flipped) {
            flipped = ((0x31ffebcb | seedCopy) ^ 0x4b) - (seedCopy + 838855627) * 469;
            state = 838855627 - (Integer.rotateRight(838855627, 11) + Integer.rotateLeft(838855627, 11));
        } else {
            mixed ^= Integer.rotateLeft(mixed, mixed & 0x1f) - (mixed << 11);
        }
        int offset = state - (a ^ flipped);
        // An arithmetic shift by seed's low five bits. With offset = -8 and a shift of 2 the
        // subtracted term is -2, so acc grows by 2.
        int acc = flipped - (offset >> (seed & 0x1f));
        Integer.rotateLeft(mixed, seed & 0x1f);
        for (int i = 0; i < 4; i++) {
            acc ^= (offset + mixed) * 69;
        }
        // Parses as (rotateLeft(..., 5) + acc) ^ mixed. The inner shift uses only acc's low five
        // bits because of the explicit mask.
        return Integer.rotateLeft(mixed << (acc & 0x1f) ^ (acc ^ offset) ^ offset, 5) + acc ^ mixed;
    }

    /**
     * Maps each of the first 32 values to a new int, carrying mixed and flipped from one element
     * to the next. An element's output therefore depends on every earlier element as well as its
     * own value. Null input gives an empty array.
     */
    public int[] mixIntArray(int[] values) {
        int mixed = seed;
        int flipped = Integer.reverse(mixed) ^ 0x31ffeb33;
        int[] arr = values == null ? new int[0] : values;
        int size = Math.min(arr.length, 32);
        int[] result = new int[size];

        for (int i = 0; i < size; i++) {
            int value = arr[i];
            int diff = mixed - mixed * value;
            int step;
            // A signed comparison: any negative xor result takes the else arm.
            if ((flipped ^ value) >= 30) {
                step = flipped - ((diff + diff) * 937 - (diff + flipped));
                diff += diff >>> (step & 0x1f);
            } else {
                step = flipped ^ Integer.reverseBytes(flipped);
            }
            // Parses as diff ^ (-307188695 + step * diff).
            mixed = diff ^ -307188695 + step * diff;
            flipped = seed + 838855475 - (step & 0x263 ^ (value | step));
            // Parses as (rotateLeft(838855475, 31) - flipped) ^ mixed.
            result[i] = Integer.rotateLeft(838855475, 31) - flipped ^ mixed;
        }
        return result;
    }

    /**
     * Hashes up to 32 longs into one long. Each long is first reduced to (int) (l ^ l >>> 32), the
     * same folding Long.hashCode uses, so 1L and 1L << 32 both fold to 1 and hash identically at
     * the same position.
     */
    public long hashLongs(long[] values) {
        int flipped = seed;
        int reverse = Integer.reverse(flipped);
        int mixed = 838856173;
        int state = reverse ^ 0x31ffeded;
        long[] arr = values == null ? new long[0] : values;
        int size = Math.min(arr.length, 32);

        for (int i = 0; i < size; i++) {
            long l = arr[i];
            int hash = (int) (l ^ l >>> 32);
            int folded = (mixed | mixed) ^ mixed & 0x6a;
            mixed = folded + ((Integer.lowestOneBit(folded) ^ folded) - seed * flipped);
            int rounds = 2;
            do {
                Integer.rotateLeft(flipped, seed & 0x1f);
            } while (--rounds > 0);
            // The folded element enters the chain only here. state and the next element's mixed
            // read flipped, which carries it forward.
            flipped ^= hash;
            state = flipped - seed - (mixed + flipped);
        }
        // The high word is rotateLeft(mixed, 18) ^ flipped ^ state and the low word is mixed,
        // masked so a negative mixed cannot sign-extend into the high word.
        return ((long) (Integer.rotateLeft(mixed, 18) ^ flipped ^ state) << 32) ^ (mixed & 0xFFFFFFFFL);
    }

    /**
     * Hashes up to 32 longs into one long, each first folded to an int as in hashLongs. Unlike
     * there, the folded value feeds sum, spread and state directly, so every later step depends on
     * it.
     */
    public long digestLongs(long[] values) {
        int flipped = seed;
        int state = Integer.bitCount(flipped) ^ 0x31ffedae;
        int mixed = 838856110;
        long[] arr = values == null ? new long[0] : values;
        int size = Math.min(arr.length, 32);

        for (int i = 0; i < size; i++) {
            long l = arr[i];
            int hash = (int) (l ^ l >>> 32);
            int sum = state + hash;
            // An arithmetic shift by flipped's own low five bits. For sum = -8 and a shift of 2
            // the new flipped is -2.
            flipped = sum >> (flipped & 0x1f);
            int spread = (sum ^ Integer.rotateRight(sum, hash & 0x1f)) + (state >>> (state & 0x1f));
            int seedCopy = seed;
            // Compares an unsigned shift on the left with the arithmetic-shift result on the
            // right. The first arm runs only when the two match bit for bit.
            if (state >>> (seedCopy & 0x1f) == flipped) {
                mixed = spread ^ (spread ^ flipped ^ (flipped + spread) * 973) ^ state + state;
            } else {
                mixed = spread + ((flipped ^ spread) - ((state | spread) ^ state & 0x38c));
            }
            state = state + (Integer.highestOneBit(seedCopy) ^ mixed) + (hash ^ mixed ^ flipped - mixed);
        }
        // Same packing as hashLongs with a rotation of 21: the high word mixes three words and the
        // low word is mixed.
        return ((long) (Integer.rotateLeft(mixed, 21) ^ flipped ^ state) << 32) ^ (mixed & 0xFFFFFFFFL);
    }

    /**
     * Builds a new map whose keys are prefix + key + the hex of a per-entry mix, and whose values
     * are String.valueOf of the originals. Entries are visited in the input map's iteration order,
     * and the mix carries across entries. Each suffix therefore depends on every earlier entry's
     * key hash, and a different iteration order of the same entries gives different suffixes.
     */
    public Map<String, String> hashKeys(Map<String, String> input, String prefix) {
        int flipped = seed;
        int state = Integer.bitCount(flipped) ^ 0x31ffec8e;
        int mixed = 838855822;
        // Keeps the order in which entries are produced. If two generated keys collide, the later
        // value replaces the earlier one and keeps the earlier position.
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) {
            return result;
        }
        // A null prefix is treated as empty. A null map has already returned the empty result
        // above.
        String p = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into the text null, which is then hashed and emitted
            // like any other key.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int stateShift = state & 0x1f;
            int delta = state - (Integer.rotateLeft(mixed, stateShift) + (state >> stateShift));
            int seedShift = flipped & 0x1f;
            Integer.rotateRight(delta, seedShift);
            for (int r = 0; r < 3; r++) {
                mixed -= (Integer.reverse(flipped) ^ mixed) - (mixed << seedShift);
            }

            switch (Integer.rotateLeft(flipped, delta & 0x1f) & 3) {
                case 0 -> mixed += delta >>> seedShift;
                case 1 -> delta += delta + flipped;
                default -> mixed ^= Integer.reverse(seed) ^ delta;
            }

            // The key hash enters the chain here. The next entry's delta reads state, so each key
            // influences all later suffixes.
            state = delta - ((hash | flipped) ^ flipped & 0x34b);
            mixed ^= flipped >>> (seed & 0x1f) ^ state * flipped;
            int out = Integer.rotateLeft(mixed, 8) ^ flipped ^ state;
            // toHexString prints the unsigned value in lowercase without leading zeros: out = 255
            // appends ff and out = -1 appends ffffffff. A null value becomes the text null.
            result.put(p + key + Integer.toHexString(out), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Turns up to 32 ints into longs through a running xor accumulator. Each result[i] is the xor
     * of the packed words produced for elements 0 through i, so result[0] is the first word and
     * result[i] ^ result[i - 1] recovers word i.
     */
    public long[] toLongs(int[] values) {
        int state = Integer.reverse(seed) ^ 0x31ffeafc;
        int mixed = 838855420;
        int[] arr = values == null ? new int[0] : values;
        int size = Math.min(arr.length, 32);
        long[] result = new long[size];
        long acc = 0L;

        for (int i = 0; i < size; i++) {
            int v = arr[i];
            int seedCopy = seed;
            int step = ((mixed | seedCopy) ^ mixed & 0x39c) + state * mixed;
            mixed += (state | seedCopy) ^ state & 0x29a ^ step - seedCopy;
            state = (state ^ seedCopy * step) + (step ^ mixed ^ mixed * v);
            int extra = (Integer.bitCount(step) ^ state) + (mixed - step);
            // Picks one of three updates from the low two bits of mixed rotated by v's low five
            // bits; values 2 and 3 both take the default arm.
            switch (Integer.rotateLeft(mixed, v & 0x1f) & 3) {
                case 0 -> mixed -= (mixed | mixed) ^ mixed & 0xd5;
                case 1 -> state ^= Integer.bitCount(state) ^ mixed ^ mixed >> (seed & 0x1f);
                default -> extra ^= extra - mixed ^ seed + mixed;
            }
            // Parses as acc ^= ((long) (...) << 32) ^ (mixed & 0xFFFFFFFFL), because shift binds
            // tighter than &, and & tighter than ^. Inside the cast, the expression is
            // (rotateLeft(mixed, 28) - state) ^ extra.
            acc ^= (long) (Integer.rotateLeft(mixed, 28) - state ^ extra) << 32 ^ mixed & 0xFFFFFFFFL;
            result[i] = acc;
        }
        return result;
    }

    /**
     * Derives rotation and ratio from a, b and seed. It then takes the gcd of two positive longs
     * built from |a| and |b| and xors it with a final mix. Widening to long before Math.abs keeps
     * Integer.MIN_VALUE positive: its magnitude 2147483648 fits in a long, whereas an int abs
     * would leave it negative.
     */
    public long gcdMix(int a, int b) {
        int mixed = a ^ b ^ seed;
        int state = Integer.reverse(mixed) ^ 0x31ffec55;
        int flipped = state + 838855765;
        int shift = mixed - flipped * 49;
        int extra;
        if ((Integer.highestOneBit(shift) ^ 0x31ffec55) < 838855765) {
            extra = state + ((0x31ffec55 | state) ^ 0x55 ^ flipped * 935);
            shift = 0;
        } else {
            extra = state - (shift ^ shift ^ ((seed | shift) ^ shift & 0x41));
        }
        int rotation = Integer.rotateRight(838855765, shift & 0x1f);
        int folded = extra - (Integer.reverse(extra) ^ extra);
        int ratio = (folded + folded) * 927;
        // left is |a| plus the low byte of rotation plus 1, so it lies between |a| + 1 and |a| +
        // 256 and is never zero. right is always |b| + 86.
        long left = Math.abs((long) a) + (rotation & 0xff) + 1L;
        long right = Math.abs((long) b) + 85 + 1L;
        // Euclid's algorithm; the resulting gcd is folded into the hash
        while (true) {
            // Trace for left = 10, right = 4: the pair becomes (4, 2), then (2, 0). On the next
            // pass left is 0, so previous = 2, the gcd, is returned. If left starts smaller, the
            // first step only swaps the two values.
            long previous = left;
            left = right;
            if (left == 0L) {
                // Parses as previous ^ (rotation ^ (rotateLeft(838855765, 2) + ratio)). The int is
                // widened with sign extension, so a negative mix sets all of the result's upper 32
                // bits.
                return previous ^ (rotation ^ Integer.rotateLeft(838855765, 2) + ratio);
            }
            right = previous % left;
        }
    }

    /**
     * Rescales each of the first 32 doubles by a positive factor, as scaleDoubles does: the
     * numerator is 1 to 128 and the denominator is |mixed| + 1. The element's low 32 bits steer
     * the running state, so equal values at different positions can scale differently.
     */
    public double[] warpDoubles(double[] values) {
        int flipped = seed;
        int state = 838856073;
        int mixed = Integer.reverse(flipped) ^ 0x31ffed89;
        double[] arr = values == null ? new double[0] : values;
        int size = Math.min(arr.length, 32);
        double[] result = new double[size];

        for (int i = 0; i < size; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int seedCopy = seed;
            // Only the low 32 bits of the element's bit pattern enter, and only through the
            // or-mask term added to state.
            state = state + (mixed << (seedCopy & 0x1f)) + ((bits | mixed) ^ mixed & 0x227);
            mixed += flipped - state - ((flipped | seedCopy) ^ flipped & 0xd4);
            // Picks one of four updates from the low two bits of state ^ flipped; a value of 3
            // takes the default arm.
            switch ((state ^ flipped) & 3) {
                case 0 -> flipped ^= mixed + flipped;
                case 1 -> state ^= flipped - mixed ^ (flipped + flipped) * 551;
                case 2 -> state = mixed << (seedCopy & 0x1f);
                default -> flipped -= mixed - mixed;
            }
            // Built after the switch, so both entries read the updated flipped and mixed. flipped
            // then grows by itself shifted left by each entry's low five bits, in array order.
            int[] folds = new int[]{flipped * mixed, Integer.rotateRight(mixed, seedCopy & 0x1f)};
            for (int f : folds) {
                flipped += flipped << (f & 0x1f);
            }
            result[i] = arr[i] * (((Integer.rotateLeft(state, 22) ^ flipped ^ mixed) & 0x7f) + 1.0)
                    / (Math.abs((double) mixed) + 1.0);
        }
        return result;
    }

    /**
     * Maps the first 32 values to mixed ints, then sorts those ints, ascending or, when desc is
     * true, descending. Sorting works on result only, so the caller's array is untouched and the
     * sorted output no longer lines up with input positions.
     */
    public int[] selectionSortInts(int[] values, boolean desc) {
        int flipped = seed;
        int state = Integer.reverse(flipped) ^ 0x31ffed7a;
        int mixed = 838856058;
        int[] arr = values == null ? new int[0] : values;
        int size = Math.min(arr.length, 32);
        int[] result = new int[size];

        for (int i = 0; i < size; i++) {
            int v = arr[i];
            int seedCopy = seed;
            int extra = state & 0x138 ^ (state | seedCopy);
            switch ((flipped ^ flipped) & 3) {
                case 0 -> extra ^= Integer.lowestOneBit(seedCopy) ^ mixed;
                case 1 -> flipped += mixed ^ v ^ ((mixed | v) ^ mixed & 0x292);
                case 2 -> extra -= flipped * flipped ^ Integer.rotateRight(extra, flipped & 0x1f);
                default -> extra ^= mixed - v;
            }
            mixed ^= (Integer.lowestOneBit(flipped) ^ mixed) + Integer.rotateLeft(mixed, extra & 0x1f);
            // Parses as extra + ((v + mixed) * 421 ^ (flipped ^ flipped)), with the multiply done
            // before the xor.
            state = extra + ((v + mixed) * 421 ^ (flipped ^ flipped));
            result[i] = Integer.rotateLeft(mixed, 2) - state ^ flipped;
        }
        // Selection sort. Pass i finds the smallest (largest for desc) of result[i..size-1] and
        // swaps it into position i. For [3, 1, 2] ascending, pass 0 swaps 1 forward to give [1, 3,
        // 2], and pass 1 gives [1, 2, 3]. At most 32 elements means at most 496 comparisons.
        for (int i = 0; i < size; i++) {
            int extreme = i;
            for (int j = i + 1; j < size; j++) {
                // Strict comparison keeps the first of several equal extremes as the chosen index.
                boolean better = desc ? result[j] > result[extreme] : result[j] < result[extreme];
                if (better) {
                    extreme = j;
                }
            }
            int tmp = result[i];
            result[i] = result[extreme];
            result[extreme] = tmp;
        }
        return result;
    }

    /**
     * Rekeys the map like hashKeys, with its own chain of state, mixed and flipped. The key hash
     * enters through the folds, extra and the switch, so each suffix depends on this key and all
     * earlier ones.
     */
    public Map<String, String> rekeyMap(Map<String, String> input, String prefix) {
        int flipped = seed;
        int state = Integer.reverse(flipped) ^ 0x31ffed9e;
        int mixed = 838856094;
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) {
            return result;
        }
        String p = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : input.entrySet()) {
            int[] folds = new int[3];
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            folds[0] = state * state;
            folds[1] = state << (hash & 0x1f);
            folds[2] = (state + mixed) * 677;
            // Three rounds, each subtracting a rotation of state by one fold's low five bits. The
            // folds are all computed before the loop from the state on entry, and state itself
            // changes each round.
            for (int i = 0; i < 3; i++) {
                state -= Integer.rotateRight(state, folds[i] & 0x1f) - (flipped >>> (state & 0x1f));
            }
            int seedCopy = seed;
            int extra = flipped ^ ((flipped | hash) ^ flipped & 0x1d0 ^ (state ^ seedCopy));
            mixed = (mixed ^ state) - ((state | seedCopy) ^ state & 0x349);
            // Parses as (hash + extra) & 3, which is 0 to 3, so one of the four numbered cases
            // runs.
            switch (hash + extra & 3) {
                case 0 -> state += extra + state;
                case 1 -> mixed = (mixed + state) * 753;
                case 2 -> mixed -= extra >>> (mixed & 0x1f);
                case 3 -> state -= extra + extra + (state ^ mixed);
                default -> extra ^= state - mixed;
            }
            flipped = extra - (seedCopy + mixed);
            state ^= Integer.lowestOneBit(flipped) ^ mixed;
            // Parses as (rotateLeft(mixed, 23) + state) ^ flipped.
            int out = Integer.rotateLeft(mixed, 23) + state ^ flipped;
            result.put(p + key + Integer.toHexString(out), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Like gcdMix, folds a Euclidean gcd into a mix of a, b and seed, with a also entering on its
     * own through extra and acc.
     */
    public long mixPair(int a, int b) {
        int mixed = a ^ b ^ seed;
        int flipped = Integer.bitCount(mixed) ^ 0x31ffebb8;
        int state = mixed ^ mixed ^ Integer.rotateRight(mixed, 24) ^ flipped;
        int extra = ((seed | state) ^ state & 0x30d) + (838855608 >>> (a & 0x1f));
        int acc = extra ^ (Integer.highestOneBit(state) ^ extra) + (state + a) * 353;
        for (int j = 0; j < 3; j++) {
            // True only when the subtraction wraps, that is, when state is below Integer.MIN_VALUE
            // + 838855608. state is not changed inside the loop, so all three rounds take the same
            // arm.
            if (state - 838855608 >= state) {
                acc = Integer.rotateLeft(state, acc & 0x1f);
            } else {
                acc -= state << 24;
            }
        }
        int shifted = 838855608 >> (seed & 0x1f);
        // left lies between |a| + 1 and |a| + 256 through acc's low byte. right is always |b| +
        // 185.
        long left = Math.abs((long) a) + (acc & 0xff) + 1L;
        long right = Math.abs((long) b) + 184 + 1L;
        // Euclid's algorithm; the resulting gcd is folded into the hash
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // Parses as previous ^ (acc ^ (rotateLeft(838855608, 10) - shifted)),
                // sign-extended to long before the xor.
                return previous ^ (acc ^ Integer.rotateLeft(838855608, 10) - shifted);
            }
            right = previous % left;
        }
    }

    /**
     * Splits the first 64 characters read back to front. Pieces come out in reverse order and each
     * holds its characters reversed, so joining them gives the capped prefix reversed; for "abc"
     * the pieces always join to "cba". Null or empty input returns an empty array.
     */
    public String[] splitByParity(String input) {
        int flipped = seed;
        int state = Integer.reverse(flipped) ^ 0x31ffec31;
        int mixed = 838855729;
        String text = input == null ? "" : input;
        int size = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < size; i++) {
            char ch = text.charAt(size - 1 - i);
            // Picks one of three updates from the low two bits of state ^ flipped; the character
            // steers only the rotation in case 1.
            switch ((state ^ flipped) & 3) {
                case 0 -> flipped -= Integer.rotateLeft(mixed, seed & 0x1f);
                case 1 -> mixed ^= Integer.rotateRight(mixed, ch & 0x1f) - (state + ch) * 989;
                default -> flipped -= (flipped | flipped) ^ flipped & 0x86;
            }
            int spread = flipped ^ flipped >> (flipped & 0x1f);
            int product = mixed - mixed ^ spread * mixed;
            // Parses as (spread - (shift + multiply)) ^ ((product | ch) ^ product & 0x54), so the
            // character enters flipped through the final or-mask.
            flipped = spread - ((spread << (product & 0x1f)) + (spread + product) * 821)
                    ^ ((product | ch) ^ product & 0x54);
            mixed = product ^ Integer.rotateRight(product, seed & 0x1f);
            state ^= (Integer.reverse(state) ^ mixed) + (flipped - mixed);
            builder.append(ch);
            int metric = Integer.rotateLeft(mixed, 1) - state ^ flipped;
            // A piece closes when bit 1 of metric is clear.
            if ((metric & 2) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Cuts the first 64 characters, kept in order, into non-empty pieces and returns them as a
     * mutable ArrayList. A piece closes when bit 1 of the metric is zero. No character value
     * enters flipped, state or extra, so cut positions depend only on the index and seed, and two
     * inputs of the same length are cut at the same places.
     */
    public List<String> splitBySeparator(String input) {
        int flipped = seed;
        Integer.bitCount(flipped);
        String text = input == null ? "" : input;
        int size = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        int state = 838855927;

        for (int i = 0; i < size; i++) {
            char ch = text.charAt(i);
            int product = seed * flipped;
            for (int r = 0; r < 3; r++) {
                flipped -= (flipped + state) * 37 - product * product;
            }
            int rounds = 3;
            int square = flipped * flipped;
            int extra = product + (flipped - product + square);
            // Three rounds with rounds = 3, 2, 1; each either resets state from square or pulls
            // extra down, depending on an unsigned shift of flipped.
            do {
                if (flipped >>> (extra & 0x1f) <= rounds) {
                    state = square - state * state;
                } else {
                    extra -= (state + flipped) * 727;
                }
            } while (--rounds > 0);
            int mixed = flipped ^ (Integer.lowestOneBit(seed) ^ extra ^ (extra + flipped) * 739);
            int y = mixed + (extra ^ mixed ^ state - mixed);
            flipped = Integer.rotateRight(y, state & 0x1f) ^ y + state;

            builder.append(ch);
            int metric = Integer.rotateLeft(state, 22) - extra ^ flipped;
            if ((metric & 2) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Maps each of the first 32 values to a new int, carrying mixed, flipped and state across
     * elements. Each output depends on all earlier inputs.
     */
    public int[] chainInts(int[] values) {
        int flipped = seed;
        int state = Integer.bitCount(flipped) ^ 0x31ffec8e;
        int mixed = 838855822;
        int[] arr = values == null ? new int[0] : values;
        int size = Math.min(arr.length, 32);
        int[] result = new int[size];

        for (int i = 0; i < size; i++) {
            int v = arr[i];
            // The value first enters here, so delta and then mixed change with every element.
            int delta = flipped - (mixed - v);
            mixed = mixed + delta + (delta & 0x8b ^ (mixed | delta));
            int extra = state - (state + state) * 787 ^ ((mixed | state) ^ mixed & 0x391);
            int folded;
            // The first arm runs only when the rotated mixed equals extra exactly. Otherwise
            // folded comes from extra, v and state.
            if (Integer.rotateLeft(mixed, v & 0x1f) == extra) {
                int seedCopy = seed;
                int product = extra ^ (mixed + seedCopy) * 691 + state * state;
                folded = product ^ (mixed + product) * 97 + seedCopy * product;
            } else {
                folded = extra ^ ((v | state) ^ state & 0x210 ^ state * extra);
            }
            flipped = folded + (Integer.lowestOneBit(seed) ^ folded ^ (mixed + folded) * 655);
            // state is fixed at its starting value throughout, since the loop never assigns it.
            result[i] = Integer.rotateLeft(mixed, 7) ^ flipped ^ state;
        }
        return result;
    }

    /**
     * Counts the first 64 characters, read back to front, into five buckets chosen by the running
     * mix. Each character adds a weight of 1 to 4 to one bucket. Null or empty input returns five
     * zeros.
     */
    public int[] bucketCounts(String input) {
        int flipped = seed;
        int state = Integer.bitCount(flipped) ^ 0x31ffecb5;
        int mixed = 838855861;
        String text = input == null ? "" : input;
        int size = Math.min(text.length(), 64);
        int[] buckets = new int[5];

        for (int i = 0; i < size; i++) {
            char ch = text.charAt(size - 1 - i);
            int doubled = flipped + flipped;
            state ^= flipped ^ mixed ^ doubled;
            // flipped - state equals flipped exactly when state is zero, so only a zero state
            // takes the rotate arm.
            if (flipped - state != flipped) {
                mixed = mixed - seed * mixed + (doubled ^ state * flipped);
            } else {
                flipped = Integer.rotateLeft(state, ch & 0x1f);
            }
            int sum = mixed + flipped * flipped;
            int extra = sum ^ ((state | sum) ^ state & 0x87);
            int r = 1;
            // The body runs once: r is tested as 1, then decremented to 0, and the next test
            // fails.
            while (r-- > 0) {
                extra ^= Integer.bitCount(state) ^ flipped;
                state += flipped - seed ^ (Integer.highestOneBit(flipped) ^ extra);
            }
            flipped -= extra ^ ch;
            // Parses as extra ^ (ch + state).
            mixed = extra ^ ch + state;
            // Clearing the sign bit makes f non-negative, so f % 5 is a valid index from 0 to 4. A
            // negative f would give a negative remainder and an out-of-range index.
            int f = (Integer.rotateLeft(mixed, 19) ^ flipped ^ state) & 0x7FFFFFFF;
            // Each character adds 1 to 4, so the buckets sum to between size and 4 * size; a
            // 10-character input sums to between 10 and 40.
            buckets[f % 5] += (state & 3) + 1;
        }
        return buckets;
    }

    /**
     * Produces up to 32 bytes, each the low eight bits of a running mix keyed by key ^ seed. The
     * input byte enters only as a shift count for mixed and through an or-mask on the first arm,
     * never as a direct xor onto the output.
     */
    public byte[] xorBytes(byte[] dataBytes, int key) {
        int flipped = key ^ seed;
        int reverseBytes = Integer.reverseBytes(flipped);
        int state = 838855530;
        int mixed = reverseBytes ^ 0x31ffeb6a;
        byte[] arr = dataBytes == null ? new byte[0] : dataBytes;
        int size = Math.min(arr.length, 32);
        byte[] result = new byte[size];

        for (int i = 0; i < size; i++) {
            byte b = arr[i];
            int y = flipped + (Integer.reverseBytes(seed) ^ state);
            int j = 2;
            // Two rounds with j = 1, then 0 inside the body.
            while (j-- > 0) {
                if (state + state != j) {
                    state -= y ^ mixed;
                } else {
                    state += y ^ state;
                }
            }
            // b is a signed byte, so b & 0x1f takes its low five bits; b = -1 gives a shift of 31.
            mixed -= (state + mixed) * 29 + (mixed >> (b & 0x1f));
            int folded = state - (Integer.rotateLeft(mixed, state & 0x1f) + (y ^ state));
            int seedCopy = seed;
            if ((mixed + seedCopy) * 833 <= folded) {
                folded -= ((folded | y) ^ folded & 0x126) + ((b | y) ^ y & 0x11f);
                y ^= ((mixed | seedCopy) ^ mixed & 0x2de) + (folded << (mixed & 0x1f));
            } else {
                mixed *= folded;
            }
            flipped = y ^ folded >> (mixed & 0x1f);
            state = folded + (mixed - flipped + (seedCopy + flipped) * 799);
            // The cast keeps only the low eight bits of (rotateLeft(state, 18) - mixed) ^ flipped.
            result[i] = (byte) (Integer.rotateLeft(state, 18) - mixed ^ flipped);
        }
        return result;
    }

    /**
     * Folds a Euclidean gcd into a mix of a, b and seed. Both offsets come from the final state,
     * so left and right each gain up to 256 above |a| and |b|.
     */
    public long foldPair(int a, int b) {
        int mixed = a ^ b ^ seed;
        int flipped = Integer.reverseBytes(mixed) ^ 0x31ffedba;
        int state = 838856122;
        int t = 4;
        // Runs four times with t = 3, 2, 1, 0 inside the body.
        while (t-- > 0) {
            // For t = 0 the shift changes nothing, so the test is true. For t = 3, 2 or 1 it is
            // true only when mixed is zero or negative, since an arithmetic right shift moves
            // negatives toward -1 and positives toward 0.
            if (mixed >> (t & 0x1f) >= mixed) {
                state ^= flipped << (state & 0x1f);
            } else {
                state = state + seed + ((flipped | mixed) ^ flipped & 0x6c);
            }
        }
        int low = Integer.lowestOneBit(flipped) ^ mixed;
        int seedCopy = seed;
        int delta = low - (mixed & 0x361 ^ (mixed | seedCopy));
        int extra = ((state | seedCopy) ^ state & 0x31e) - (state + state) ^ flipped;
        for (int j = 0; j < 3; j++) {
            // A signed comparison; extra + j can wrap past Integer.MAX_VALUE and turn negative,
            // which takes the first arm.
            if (extra + j <= state) {
                extra += (Integer.highestOneBit(seed) ^ delta) - (state + delta);
            } else {
                state -= ((extra | state) ^ extra & 0xa3) - Integer.rotateLeft(state, j & 0x1f);
            }
        }
        int combo = seed ^ extra;
        int y = combo + (combo ^ state);
        int shifted = y - (state >> (y & 0x1f));
        long left = Math.abs((long) a) + (shifted & 0xff) + 1L;
        long right = Math.abs((long) b) + (state & 0xff) + 1L;
        // Euclid's algorithm; the resulting gcd is folded into the hash
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // Parses as previous ^ (shifted ^ (rotateLeft(state, 1) + extra)), sign-extended
                // to long.
                return previous ^ (shifted ^ Integer.rotateLeft(state, 1) + extra);
            }
            right = previous % left;
        }
    }

    /**
     * Cuts the first 64 characters, kept in order, into non-empty pieces returned as a mutable
     * ArrayList. Each character is added into flipped, so cut positions depend on the text as well
     * as seed.
     */
    public List<String> splitByMask(String input) {
        int flipped = seed;
        Integer.reverse(flipped);
        String text = input == null ? "" : input;
        int size = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < size; i++) {
            char ch = text.charAt(i);
            flipped += flipped + ch;
            for (int r = 0; r < 2; r++) {
                // Two rounds that xor flipped with a sum built from a constant, flipped and seed.
                flipped ^= 838855754 + flipped - (flipped - seed);
            }
            builder.append(ch);
            int metric = Integer.rotateLeft(838855754, 7) - (flipped >> 10) ^ flipped;
            // A piece closes when bits 1 and 2 of metric are both clear.
            if ((metric & 6) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Encodes the first 64 characters, read back to front, as an equal number of characters from
     * space to underscore. Each output character is picked by six bits of the running mix. Many
     * inputs can map to the same text, since each position has only 64 possible outputs.
     */
    public String encodeText(String input) {
        int state = Integer.reverse(seed) ^ 0x31ffed18;
        int mixed = 838855960;
        String text = input == null ? "" : input;
        int size = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < size; i++) {
            char ch = text.charAt(size - 1 - i);
            int t = (mixed + mixed) * 837 + (mixed - ch);
            int acc = state - Integer.rotateLeft(t, ch & 0x1f);
            int shift = t & 0x1f;
            int flipped;
            // Unsigned-free signed test of whether rotating mixed by t's low five bits gives a
            // value no greater than mixed.
            if (Integer.rotateRight(mixed, shift) <= mixed) {
                acc -= (mixed | acc) ^ mixed & 0x2cd;
                flipped = mixed ^ Integer.lowestOneBit(mixed);
            } else {
                flipped = mixed + ((acc | t) ^ acc & 0x39c);
            }
            Integer.bitCount(ch);
            // Four identical subtractions; t does not change inside the loop, so acc moves by four
            // times the same term.
            for (int r = 0; r < 4; r++) {
                acc -= Integer.highestOneBit(t) ^ t;
            }
            state = acc - (Integer.rotateLeft(t, acc & 0x1f) + (acc >> shift));
            int candidate = t - (Integer.rotateRight(t, state & 0x1f) - Integer.rotateRight(flipped, seed & 0x1f));
            mixed = flipped - (ch + flipped ^ candidate + state);
            // (x & 0x3f) is 0 to 63, and adding 32 maps it to a printable ASCII code: 0 becomes a
            // space and 63 an underscore.
            builder.append((char) (((Integer.rotateLeft(mixed, 14) - state ^ candidate) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Emits min(64, max(0, count)) longs from a state seeded by seed ^ count, so a negative count
     * gives an empty list. Counts above 64 are cut to 64 but still change the starting state:
     * count 64 and count 100 both yield 64 values, from different starts.
     */
    public List<Long> generateLongs(int count) {
        int state = seed ^ count;
        int flipped = Integer.reverseBytes(state) ^ 0x31ffedbf;
        int mixed = 838856127;
        List<Long> out = new ArrayList<>();
        int size = Math.min(64, Math.max(0, count));

        for (int i = 0; i < size; i++) {
            // step counts down from size - 1 to 0 while i counts up.
            int step = size - 1 - i;
            state -= (mixed ^ flipped) - (Integer.reverse(seed) ^ flipped);
            // The product wraps on overflow. On the last element step is 0, so the test becomes
            // flipped != 0.
            if (state * step != flipped) {
                int t = state ^ flipped + step;
                state = t - ((t | mixed) ^ t & 0x17);
            } else {
                mixed += (mixed + flipped) * 883;
            }
            int extra = mixed ^ (Integer.highestOneBit(state) ^ state);
            flipped -= (seed | state) ^ state & 0x247;
            mixed = extra ^ Integer.rotateRight(state, step & 0x1f);
            // Parses as ((long) ((rotateLeft(mixed, 14) + flipped) ^ state) << 32) ^ (mixed &
            // 0xFFFFFFFFL): the high word is a mix and the low word is mixed.
            out.add((long) (Integer.rotateLeft(mixed, 14) + flipped ^ state) << 32 ^ mixed & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Emits min(64, max(0, count)) longs like generateLongs. Here the loop index i steers the
     * steps directly, through bitCount and as a shift count.
     */
    public List<Long> sequenceLongs(int count) {
        int state = seed ^ count;
        int flipped = Integer.reverseBytes(state) ^ 0x31ffeec4;
        int mixed = 838856388;
        List<Long> out = new ArrayList<>();
        int size = Math.min(64, Math.max(0, count));

        for (int i = 0; i < size; i++) {
            int delta = state - (seed + mixed) * 103;
            flipped -= delta - flipped - (delta >> 1);
            // Parses as mixed ^ (bitCount(i) ^ mixed), which reduces to bitCount(i).
            int extra = mixed ^ (Integer.bitCount(i) ^ mixed);
            int folded = extra - (seed + extra);
            if (delta - i > flipped) {
                flipped += Integer.rotateLeft(delta, flipped & 0x1f);
                delta ^= (flipped + flipped) * 75;
            } else {
                folded += folded + folded;
            }
            // i & 0x1f wraps shift counts for indexes past 31; i = 33 shifts by 1.
            state = delta + (flipped << (i & 0x1f) ^ (delta + flipped) * 693);
            mixed = folded - (Integer.rotateRight(state, seed & 0x1f) + (state - state));
            out.add((long) (Integer.rotateLeft(mixed, 4) - flipped ^ state) << 32 ^ mixed & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Folds a Euclidean gcd into a mix of a, b and seed. a also enters directly through the
     * comparison below and through acc.
     */
    public long mixGcd(int a, int b) {
        int mixed = a ^ b ^ seed;
        int flipped = Integer.bitCount(mixed) ^ 0x31ffee36;
        int state = (0x31ffee36 | flipped) ^ 0x31ffee20;
        int shift = mixed & 0x1f;
        int extra;
        if (Integer.rotateRight(flipped, shift) >= a) {
            state ^= state << shift;
            extra = mixed + (Integer.lowestOneBit(flipped) ^ flipped ^ (seed ^ mixed));
        } else {
            extra = mixed - (mixed >>> (flipped & 0x1f));
        }
        int acc = flipped + ((flipped + a) * 575 + (flipped - seed));
        int grow = 4;
        // The body sees grow = 3, 2, 1, 0, since the post-decrement runs before each pass.
        while (grow-- > 0) {
            acc = Integer.rotateRight(acc, extra & 0x1f);
            state += extra - grow - (state + extra);
        }
        int masked = (seed | acc) ^ acc & 0x376;
        int folded = acc ^ (masked + state ^ acc - state);
        // left gains masked's low byte and right gains state's low byte, so each lies from 1 to
        // 256 above |a| and |b|.
        long left = Math.abs((long) a) + (masked & 0xff) + 1L;
        long right = Math.abs((long) b) + (state & 0xff) + 1L;
        // Euclid's algorithm; the resulting gcd is folded into the hash
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // previous ^ (masked ^ rotateLeft(state, 7) ^ folded), sign-extended to long
                // before the xor.
                return previous ^ (masked ^ Integer.rotateLeft(state, 7) ^ folded);
            }
            right = previous % left;
        }
    }

    /**
     * Splits the first 64 characters, read back to front, into non-empty pieces returned as a
     * mutable ArrayList, so joined pieces give the capped prefix reversed. A piece closes when bit
     * 2 of the metric is clear.
     */
    public List<String> splitHashed(String input) {
        int flipped = seed;
        int state = Integer.bitCount(flipped) ^ 0x31ffecf3;
        int mixed = 838855923;
        String text = input == null ? "" : input;
        int size = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < size; i++) {
            char ch = text.charAt(size - 1 - i);
            int t = flipped + (flipped + state ^ (Integer.reverse(state) ^ mixed));
            int extra;
            // The character enters the mix only through this test, which chooses how extra is
            // formed.
            if ((mixed ^ t) != ch) {
                extra = t - state + Integer.rotateLeft(t, state & 0x1f);
                state -= extra + extra;
            } else {
                extra = t - seed;
            }
            flipped = t - Integer.rotateRight(extra, state & 0x1f);
            // Four rounds. Each tests the same rotation of extra, but by state's current low five
            // bits, and state changes every round.
            for (int u = 0; u < 4; u++) {
                if (Integer.rotateRight(extra, state & 0x1f) <= 20) {
                    state ^= Integer.lowestOneBit(extra);
                } else {
                    state += (Integer.reverse(flipped) ^ state) - (flipped + u) * 501;
                }
            }
            state ^= (state + state) * 565 + (flipped - seed);
            mixed = extra + (flipped + state);
            builder.append(ch);
            int metric = Integer.rotateLeft(mixed, 2) - state ^ flipped;
            if ((metric & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Folds a Euclidean gcd into a mix of a, b and seed. The starting branch is taken when flipped
     * - mixed, which can wrap, falls below the constant.
     */
    public long combineGcd(int a, int b) {
        int mixed = a ^ b ^ seed;
        int flipped = Integer.reverse(mixed) ^ 0x31ffed42;
        int state = 838856002;
        int extra;

        if (flipped - mixed < 838856002) {
            int seedCopy = seed;
            extra = Integer.reverseBytes(seedCopy) ^ 0x31ffed42 ^ flipped * seedCopy;
            state = 0x31ffed42 ^ (extra ^ 0x31ffed42) - (extra - a);
        } else {
            extra = flipped + ((mixed >> (flipped & 0x1f)) - (Integer.reverseBytes(mixed) ^ flipped));
        }

        int sum = state + extra;
        int diff = (seed ^ sum) - Integer.rotateRight(sum, extra & 0x1f);
        int y = diff - sum ^ extra - a;
        int folded = extra - Integer.rotateLeft(diff, seed & 0x1f) + diff * a;
        // diff and y supply the low-byte offsets, so left and right each lie from 1 to 256 above
        // |a| and |b|.
        long left = Math.abs((long) a) + (diff & 0xff) + 1L;
        long right = Math.abs((long) b) + (y & 0xff) + 1L;
        // Euclid's algorithm; the resulting gcd is folded into the hash
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // previous ^ (folded ^ (diff ^ rotateLeft(y, 14))), sign-extended to long.
                return previous ^ (folded ^ (diff ^ Integer.rotateLeft(y, 14)));
            }
            right = previous % left;
        }
    }

    /**
     * Rescales each of the first 32 doubles by a positive factor as scaleDoubles does, with
     * denominator |state| + 1. The element's low 32 bits act only as a rotation count inside the
     * three-round loop.
     */
    public double[] scaleTwist(double[] values) {
        int state = Integer.bitCount(seed) ^ 0x31ffeaec;
        int mixed = 838855404;
        double[] arr = values == null ? new double[0] : values;
        int size = Math.min(arr.length, 32);
        double[] result = new double[size];

        for (int i = 0; i < size; i++) {
            double d = arr[i];
            int bits = (int) Double.doubleToLongBits(d);
            int seedCopy = seed;
            int flipped = mixed - state + (state + seedCopy);
            mixed += state * mixed;
            state = (flipped >>> (state & 0x1f)) + Integer.rotateLeft(flipped, seedCopy & 0x1f);
            for (int t = 0; t < 3; t++) {
                // The multiply can wrap, so the test may hold even for positive mixed.
                if ((mixed + t) * 249 < mixed) {
                    flipped ^= (flipped + state) * 315 ^ Integer.rotateLeft(state, bits & 0x1f);
                } else {
                    flipped -= state + state ^ flipped >> (mixed & 0x1f);
                }
            }
            int combo = flipped + ((mixed + state) * 747 - Integer.rotateLeft(mixed, flipped & 0x1f));
            result[i] = d * (((Integer.rotateLeft(mixed, 7) ^ combo ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) state) + 1.0);
        }
        return result;
    }

    /**
     * Hashes the first 64 characters, read forward, with the caller's seedValue, which enters
     * through flipped. Null and empty input return a mix of the starting words.
     */
    public int foldStringHash(String input, int seedValue) {
        int flipped = seedValue ^ seed;
        int state = Integer.reverse(flipped) ^ 0x31ffeb78;
        int mixed = 838855544;
        String text = input == null ? "" : input;
        int size = Math.min(text.length(), 64);

        for (int i = 0; i < size; i++) {
            char ch = text.charAt(i);
            for (int k = 0; k < 2; k++) {
                // bitCount yields 0 to 32, which fits in six bits, so after each round state
                // equals mixed with only its low six bits changed.
                state = Integer.bitCount(state + ((state >>> (state & 0x1f)) + (Integer.reverse(mixed) ^ mixed))) ^ mixed;
            }
            mixed -= (flipped >>> (mixed & 0x1f)) + flipped * ch;
            int seedCopy = seed;
            state += state + flipped - (flipped + seedCopy);
            int w = (flipped ^ flipped - seedCopy) - (state >>> (ch & 0x1f));
            // highestOneBit(w) is zero or a single bit, so the xor flips at most one bit of w
            // besides the mix with mixed.
            flipped = w ^ (Integer.highestOneBit(w) ^ mixed);
        }
        return Integer.rotateLeft(mixed, 9) + state ^ flipped;
    }

    /**
     * Hashes two ints to one without a gcd step. a and b enter only as a ^ b ^ seed, so
     * foldIntPair(a, b) equals foldIntPair(b, a). Any pairs with the same a ^ b agree too:
     * foldIntPair(1, 2) equals foldIntPair(3, 0).
     */
    public int foldIntPair(int a, int b) {
        int mixed = a ^ b ^ seed;
        int flipped = Integer.reverse(mixed) ^ 0x31ffed13;
        int state = 838855955 - (flipped + flipped ^ 838855955 + mixed);
        int t = 4;
        // Four rounds with t = 3, 2, 1, 0; t feeds only the final subtraction, which parses as w ^
        // (w - t).
        while (t-- > 0) {
            int w = mixed ^ (state + mixed) * 561 - (state + flipped) * 923;
            mixed = w ^ w - t;
        }
        int seedCopy = seed;
        int combo = mixed * seedCopy ^ seedCopy + flipped;
        return Integer.rotateLeft(combo, 26) ^ ((combo | flipped) ^ combo & 0x295) ^ flipped;
    }

    /**
     * Folds a Euclidean gcd into a mix of a, b and seed. a enters on its own through the
     * branch-2/3 rework and through extra.
     */
    public long gcdPairHash(int a, int b) {
        int mixed = a ^ b ^ seed;
        int flipped = 0x31ffeb5d ^ Integer.bitCount(mixed);
        // Picks a branch from the low two bits of mixed rotated by its own low five bits. Branch 1
        // leaves mixed and flipped as they are, 2 and 3 rework mixed, and 0 rebuilds flipped from
        // seed.
        int branch = Integer.rotateLeft(mixed, mixed & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                mixed = (mixed & 0xc ^ (mixed | mixed)) - (flipped + a) * 583;
            }
        } else {
            flipped = Integer.reverse(seed) ^ mixed;
        }
        int shift = mixed & 0x1f;
        Integer.rotateRight(mixed, shift);
        int rotated = Integer.rotateLeft(mixed, shift) + Integer.rotateRight(flipped, seed & 0x1f);
        int state = mixed + (flipped >> (seed & 0x1f));
        int extra = flipped - ((rotated + a) * 147 + (flipped + flipped));
        // state and rotated give the low-byte offsets, so left and right each lie from 1 to 256
        // above |a| and |b|.
        long left = Math.abs((long) a) + (state & 0xff) + 1L;
        long right = Math.abs((long) b) + (rotated & 0xff) + 1L;
        // Euclid's algorithm; the resulting gcd is folded into the hash
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // previous ^ (state ^ (rotateLeft(rotated, 19) + extra)), sign-extended to long.
                return previous ^ (state ^ Integer.rotateLeft(rotated, 19) + extra);
            }
            right = previous % left;
        }
    }

    /**
     * Folds a Euclidean gcd into a mix of a, b and seed. Two rounds rework mixed from sum and acc
     * before the offsets are taken.
     */
    public long digestPair(int a, int b) {
        int mixed = a ^ b ^ seed;
        int flipped = Integer.reverse(mixed) ^ 0x31ffed14;
        // Parses as flipped ^ lowestOneBit(838855956) ^ (838855956 >> (flipped & 0x1f)).
        int state = flipped ^ Integer.lowestOneBit(838855956) ^ 838855956 >> (flipped & 0x1f);
        int extra = 0x31ffed14 ^ (state + 838855956) * 383;
        int sum = state + (extra - mixed);
        int acc = extra + ((mixed + mixed) * 175 - (sum - seed));
        int rounds = 2;
        do {
            int w = mixed - (Integer.rotateRight(mixed, seed & 0x1f) - (mixed + mixed));
            mixed = w ^ w - sum + (acc - seed);
        } while (--rounds > 0);
        long left = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long right = Math.abs((long) b) + (acc & 0xff) + 1L;
        // Euclid's algorithm; the resulting gcd is folded into the hash
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // previous ^ (mixed ^ (rotateLeft(acc, 6) + sum)), sign-extended to long.
                return previous ^ (mixed ^ Integer.rotateLeft(acc, 6) + sum);
            }
            right = previous % left;
        }
    }

    /**
     * Rekeys the map like hashKeys. Three pre-rounds run per entry before the key hash is
     * consulted, so the chain advances even between entries with equal keys.
     */
    public Map<String, String> saltKeys(Map<String, String> input, String prefix) {
        int flipped = seed;
        int state = Integer.bitCount(flipped) ^ 0x31ffec76;
        int mixed = 838855798;
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) {
            return result;
        }
        String p = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int b = 3;
            do {
                if (Integer.rotateRight(mixed, flipped & 0x1f) >= flipped) {
                    state -= state * mixed;
                } else {
                    flipped = flipped >>> (mixed & 0x1f) ^ mixed * flipped;
                }
            } while (--b > 0);

            // A signed comparison; a negative hash makes the test true for any non-negative left
            // side.
            if (((flipped | hash) ^ flipped & 0xfa) >= hash) {
                int t = state ^ (flipped + state) * 419 - (Integer.bitCount(flipped) ^ state);
                state = t ^ (mixed >>> (t & 0x1f) ^ t - t);
            } else {
                flipped += (mixed + flipped) * 257;
            }
            int seedCopy = seed;
            int shift = state + (Integer.reverse(seedCopy) ^ flipped ^ ((flipped | seedCopy) ^ flipped & 0x7b));
            int acc = shift + (Integer.rotateRight(flipped, seed & 0x1f) + (shift + flipped));
            int delta = mixed - (Integer.highestOneBit(mixed) ^ acc ^ (flipped ^ flipped));
            int seedLatest = seed;
            mixed = delta + (acc ^ seedLatest);
            state = acc - ((mixed >>> (seedLatest & 0x1f)) + (Integer.reverse(acc) ^ mixed));
            // Parses as (rotateLeft(mixed, 9) + state) ^ flipped.
            int out = Integer.rotateLeft(mixed, 9) + state ^ flipped;
            result.put(p + key + Integer.toHexString(out), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Cuts the first 64 characters, kept in order, into non-empty pieces returned as a mutable
     * ArrayList. A piece closes when bits 0 and 2 of the metric are both clear, and each character
     * is added into state, so cuts depend on the text.
     */
    public List<String> splitByRun(String input) {
        int flipped = seed;
        int state = Integer.reverseBytes(flipped) ^ 0x31ffec96;
        int mixed = 838855830;
        String text = input == null ? "" : input;
        int size = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < size; i++) {
            char ch = text.charAt(i);
            int j = 2;
            // Two rounds with j = 1, then 0 inside the body.
            while (j-- > 0) {
                if (flipped - mixed <= mixed) {
                    mixed += Integer.rotateLeft(state, seed & 0x1f) - (flipped ^ mixed);
                } else {
                    state += (state + j) * 233 ^ state >>> (j & 0x1f);
                }
            }
            for (int h = 0; h < 4; h++) {
                Integer.rotateRight(flipped, ch & 0x1f);
                mixed = state ^ state;
            }
            flipped = state >> (flipped & 0x1f) ^ (seed ^ mixed);
            mixed ^= state - state;
            // Parses as state += (((mixed | mixed) ^ mixed & 0x267) ^ (mixed + ch)); & binds
            // tighter than ^, and + tighter than both.
            state += (mixed | mixed) ^ mixed & 0x267 ^ mixed + ch;
            builder.append(ch);
            int metric = Integer.rotateLeft(mixed, 3) ^ flipped ^ state;
            if ((metric & 5) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Emits min(64, max(0, count)) longs like generateLongs, starting from seed ^ count. step
     * counts down as i counts up and serves as a shift count and addend.
     */
    public List<Long> generateMixed(int count) {
        int flipped = seed ^ count;
        int state = Integer.reverse(flipped) ^ 0x31ffeaf6;
        int mixed = 838855414;
        List<Long> out = new ArrayList<>();
        int size = Math.min(64, Math.max(0, count));

        for (int i = 0; i < size; i++) {
            int step = size - 1 - i;
            int delta = flipped - ((Integer.lowestOneBit(state) ^ mixed) - (flipped ^ mixed));
            int seedCopy = seed;
            // The multiply by 3 can wrap, so either arm may run whatever the sign of delta.
            if ((delta + seedCopy) * 3 > delta) {
                flipped = delta + ((delta | delta) ^ delta & 0x48);
            } else {
                flipped = delta - (delta >> (mixed & 0x1f));
            }
            int shift = step & 0x1f;
            int t = state ^ state >> shift;
            int folded = t + (seedCopy * flipped ^ Integer.rotateLeft(t, flipped & 0x1f));
            mixed -= (flipped + step) * 141 + (flipped << shift);
            state = folded - (flipped - step ^ mixed + folded);
            // High word is (rotateLeft(mixed, 1) - state) ^ flipped; low word is mixed, masked
            // against sign extension.
            out.add((long) (Integer.rotateLeft(mixed, 1) - state ^ flipped) << 32 ^ mixed & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, read forward, with the caller's seedValue mixed into the
     * starting word.
     */
    public int hashStringSeeded(String input, int seedValue) {
        int mixed = seedValue ^ seed;
        int flipped = Integer.reverse(mixed) ^ 0x31ffee0d;
        int state = 838856205;
        String text = input == null ? "" : input;
        int size = Math.min(text.length(), 64);

        for (int i = 0; i < size; i++) {
            char ch = text.charAt(i);
            int w = Integer.rotateLeft(mixed, seed & 0x1f) + flipped * mixed;
            int seedCopy = seed;
            int shifted = w >>> (seedCopy & 0x1f);
            state = w - w * shifted;
            flipped = ch * shifted + shifted;
            // (state ^ mixed) != state holds exactly when mixed is non-zero. Only a zero mixed
            // takes the else arm.
            if ((state ^ mixed) != state) {
                state = mixed >> (seedCopy & 0x1f);
                mixed = Integer.bitCount(flipped) ^ state;
            } else {
                mixed -= (flipped >>> (seedCopy & 0x1f)) + Integer.rotateRight(flipped, flipped & 0x1f);
            }
        }
        return Integer.rotateLeft(state, 9) ^ mixed ^ flipped;
    }

    /**
     * Maps the first 32 values to mixed ints, then sorts those ints ascending, or descending when
     * desc is true, leaving the caller's array untouched.
     */
    public int[] insertionSortInts(int[] values, boolean desc) {
        int flipped = seed;
        int state = Integer.bitCount(flipped) ^ 0x31ffecb8;
        int mixed = 838855864;
        int[] arr = values == null ? new int[0] : values;
        int size = Math.min(arr.length, 32);
        int[] result = new int[size];

        for (int i = 0; i < size; i++) {
            int v = arr[i];
            int t = state + ((Integer.reverse(seed) ^ flipped) - (state + state));
            int extra = t ^ t * t - (flipped ^ mixed);
            switch ((Integer.lowestOneBit(mixed) ^ flipped) & 3) {
                case 0 -> mixed -= (extra + flipped) * 767 ^ mixed * v;
                case 1 -> extra = seed ^ flipped;
                case 2 -> extra += extra * v ^ seed + flipped;
                case 3 -> flipped = extra - v + (extra + v);
                default -> extra -= mixed - extra;
            }
            int shift = flipped & 0x1f;
            int folded = mixed + (extra - mixed ^ Integer.rotateRight(mixed, shift));
            int seedCopy = seed;
            if ((extra ^ seedCopy) == 1) {
                flipped += flipped - folded + ((flipped | v) ^ flipped & 0x37a);
                mixed = folded + (folded >>> (seedCopy & 0x1f) ^ extra >>> (seedCopy & 0x1f));
            } else {
                mixed = folded ^ Integer.rotateRight(folded, shift);
            }
            state = extra - ((mixed | flipped) ^ mixed & 0x323);
            flipped += Integer.reverseBytes(seed) ^ flipped ^ ((v | mixed) ^ mixed & 0x17b);
            result[i] = Integer.rotateLeft(mixed, 24) ^ flipped ^ state;
        }
        // Insertion sort. Each result[i] is slid left past larger elements (smaller for desc). For
        // [5, 2, 9] ascending, 2 moves ahead of 5 to give [2, 5, 9], and 9 stays put. Equal
        // elements are not moved past each other.
        for (int i = 1; i < size; i++) {
            int current = result[i];
            int j;
            for (j = i - 1; j >= 0 && (desc ? result[j] < current : result[j] > current); j--) {
                result[j + 1] = result[j];
            }
            result[j + 1] = current;
        }
        return result;
    }

    /**
     * Hashes one int with seed through fixed loops of three and four rounds, so the cost is
     * constant.
     */
    public int scrambleInt(int value) {
        int mixed = seed ^ value;
        Integer.reverse(mixed);
        int delta = mixed - Integer.rotateLeft(mixed, value & 0x1f);
        int acc = delta + (delta - seed);
        int state = 838855656;
        // Reduces to acc - 838855656 - acc * value with wrap-around.
        int extra = (acc ^ acc) + (acc - 838855656) - acc * value;
        for (int r = 0; r < 3; r++) {
            if ((acc + extra) * 609 >= r) {
                state = state - value + (Integer.bitCount(value) ^ acc);
            } else {
                acc += (seed + state) * 689;
            }
        }
        Integer.rotateRight(extra, state & 0x1f);
        Integer.highestOneBit(state);
        for (int r = 0; r < 4; r++) {
            acc ^= state - seed - (extra + extra);
        }
        // The three words are combined by xor only, so their order does not matter.
        return Integer.rotateLeft(state, 8) ^ acc ^ extra;
    }

    /**
     * Rekeys the map like hashKeys. Four pre-rounds on flipped run before each entry's hash is
     * used.
     */
    public Map<String, String> tagKeys(Map<String, String> input, String prefix) {
        int flipped = seed;
        int state = Integer.reverseBytes(flipped) ^ 0x31ffed60;
        int mixed = 838856032;
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) {
            return result;
        }
        String p = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int r = 4;
            // The body sees r = 3, 2, 1, 0, each used as an arithmetic shift count for flipped.
            while (r-- > 0) {
                if (flipped >> (r & 0x1f) <= 1) {
                    flipped = (flipped + state) * 569;
                } else {
                    flipped -= seed * flipped - ((state | flipped) ^ state & 0x242);
                }
            }
            int delta = state - Integer.rotateRight(flipped, seed & 0x1f);
            flipped += delta >>> (hash & 0x1f);
            int t = 3;
            // Three rounds with t = 3, 2, 1; either arm may run, depending on whether mixed ^
            // delta is at most t.
            do {
                if ((mixed ^ delta) <= t) {
                    delta = delta >> (flipped & 0x1f) ^ flipped * hash;
                } else {
                    mixed -= mixed * delta + (flipped << (seed & 0x1f));
                }
            } while (--t > 0);
            state = delta - (mixed >> (mixed & 0x1f));
            int out = Integer.rotateLeft(mixed, 5) ^ flipped ^ state;
            result.put(p + key + Integer.toHexString(out), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Encodes the first 64 characters, read back to front, as equally many characters from space
     * to underscore, each picked by six bits of the running mix. Output length is min(input
     * length, 64).
     */
    public String obscureText(String input) {
        int flipped = seed;
        int state = Integer.bitCount(flipped) ^ 0x31ffeb35;
        int mixed = 838855477;
        String text = input == null ? "" : input;
        int size = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < size; i++) {
            char ch = text.charAt(size - 1 - i);
            int t;
            // The special arm runs only when the rotation equals state exactly. It also subtracts
            // from mixed, which the shared tail then overwrites.
            if (Integer.rotateRight(flipped, ch & 0x1f) == state) {
                t = (Integer.highestOneBit(ch) ^ state) - Integer.rotateLeft(flipped, flipped & 0x1f);
                mixed -= t * ch + (Integer.lowestOneBit(ch) ^ mixed);
            } else {
                t = flipped - (mixed + ch) * 635;
            }
            int sum = t + mixed * mixed;
            int spread = sum - 1 ^ (sum + 1) * 961 ^ mixed;
            int scaled = sum - seed * sum;
            mixed = (Integer.reverse(state) ^ scaled) - ch * spread + spread;
            flipped = (Integer.reverseBytes(state) ^ mixed | state) ^ state & 0x2cf
                    ^ Integer.rotateRight(state, mixed & 0x1f);
            // (x & 0x3f) + 32 maps to ASCII 32 to 95, as in encodeText.
            builder.append((char) (((Integer.rotateLeft(mixed, 30) + state ^ flipped) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Pre-mixes value with a new IntMixer per call, then mixes the result with seed. No mixer is
     * kept between calls.
     */
    public int remixInt(int value) {
        int premixed = new IntMixer().mix(value);
        int mixed = seed ^ premixed;
        int flipped = Integer.reverseBytes(mixed) ^ 0x31ffedb6;
        int state = 0x31ffedb6 ^ mixed - premixed;
        if (mixed - mixed < 17) {
            mixed ^= state + state;
            state += mixed;
        } else {
            flipped ^= flipped + mixed;
        }
        int sum = mixed + (state + premixed);
        Integer.rotateRight(sum, seed & 0x1f);
        for (int r = 0; r < 2; r++) {
            // Both rounds compute the same value from sum and state, which do not change inside
            // the loop.
            flipped = sum << (state & 0x1f) ^ (sum + sum) * 861;
        }
        int extra = state ^ sum - seed - ((state | state) ^ state & 0x3b9);
        // + binds tighter than ^, so the middle term is sum - (shift + mask), and the last is
        // flipped ^ (flipped + flipped).
        return Integer.rotateLeft(extra, 30)
                ^ sum - ((extra >> (extra & 0x1f)) + ((premixed | extra) ^ extra & 0x20e))
                ^ (flipped ^ flipped + flipped);
    }

    /**
     * Runs a per-element mix of state, mixed, flipped and the element, and records the index whose
     * mix equals target. The loop does not stop at a match, so the last matching index among the
     * first 32 is returned. It returns -1 when none match or values is null.
     */
    public int findMatchIndex(int[] values, int target) {
        int mixed = seed ^ target;
        int flipped = Integer.reverse(mixed) ^ 0x31ffed98;
        int state = 838856088;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < size; i++) {
            int v = values[i];
            int[] folds = new int[3];
            folds[0] = state ^ mixed;
            folds[1] = seed + mixed;
            int shift = state & 0x1f;
            folds[2] = mixed >> shift;
            for (int f = 0; f < 3; f++) {
                flipped = state - folds[f];
            }
            // Parses as (flipped >>> shift) & 3, giving 0 to 3; a value of 3 takes the default
            // arm.
            switch (flipped >>> shift & 3) {
                case 0 -> flipped -= (seed + flipped) * 325;
                case 1 -> mixed += Integer.reverseBytes(state) ^ state;
                case 2 -> state -= Integer.rotateLeft(flipped, v & 0x1f);
                default -> state += flipped - seed;
            }
            int rotated = Integer.rotateLeft(state, flipped & 0x1f);
            int xored = rotated ^ v;
            mixed -= rotated << (v & 0x1f);
            state = (mixed << (seed & 0x1f)) + ((mixed | mixed) ^ mixed & 0x1f6);
            flipped = xored - ((xored + xored) * 181 + (Integer.reverse(xored) ^ xored));
            // found is overwritten on each match, which is why the result is the last match rather
            // than the first.
            if ((Integer.rotateLeft(state, 21) ^ mixed ^ flipped) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Splits the first 64 characters, read back to front, into non-empty pieces returned as an
     * array. A piece closes when bit 1 of the metric is clear, and joining the pieces gives the
     * capped prefix reversed.
     */
    public String[] splitByRotation(String input) {
        int flipped = seed;
        int state = Integer.reverse(flipped) ^ 0x31ffeb7a;
        int mixed = 838855546;
        String text = input == null ? "" : input;
        int size = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < size; i++) {
            char ch = text.charAt(size - 1 - i);
            state ^= flipped + flipped - (mixed - ch);
            int r = 2;
            while (r-- > 0) {
                if (Integer.rotateRight(state, seed & 0x1f) <= r) {
                    Integer.lowestOneBit(flipped);
                }
            }
            int sum = flipped + ch;
            int t = sum - sum * sum;
            int extra;
            // Parses as ((t | flipped) ^ (t & 0x301)) <= 26, a signed test, so negative results
            // take the first arm.
            if (((t | flipped) ^ t & 0x301) <= 26) {
                state -= Integer.reverse(t) ^ flipped;
                extra = (Integer.reverseBytes(seed) ^ state) - (t - flipped);
            } else {
                extra = (t + flipped) * 843;
            }
            flipped -= extra;
            mixed = t + Integer.rotateLeft(t, t & 0x1f);
            builder.append(ch);
            if ((2 & (Integer.rotateLeft(mixed, 17) ^ flipped ^ state)) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Maps the first 32 values to mixed ints, then sorts them with the same insertion sort as
     * insertionSortInts. The value enters only through the or-mask that updates flipped.
     */
    public int[] sortRotatedInts(int[] values, boolean desc) {
        int flipped = seed;
        int state = Integer.reverse(flipped) ^ 0x31ffeec6;
        int mixed = 838856390;
        int[] arr = values == null ? new int[0] : values;
        int size = Math.min(arr.length, 32);
        int[] result = new int[size];

        for (int i = 0; i < size; i++) {
            int v = arr[i];
            int sum = mixed + state;
            int r = 3;
            while (r-- > 0) {
                if (Integer.rotateLeft(flipped, state & 0x1f) != 25) {
                    flipped -= (sum | v) ^ sum & 0x30e;
                } else {
                    state -= seed * flipped;
                }
            }
            int extra = ((sum | sum) ^ sum & 0x140) + (state + state);
            state = ((sum + flipped) * 981 ^ ((flipped | extra) ^ flipped & 0x303)) + extra;
            mixed = Integer.rotateLeft(sum, flipped & 0x1f);
            Integer.rotateRight(flipped, state & 0x1f);
            Integer.lowestOneBit(state);
            // Four identical subtractions of state * state, since state is fixed inside the loop.
            for (int f = 0; f < 4; f++) {
                mixed -= state * state;
            }
            result[i] = Integer.rotateLeft(mixed, 9) ^ flipped ^ state;
        }
        for (int i = 1; i < size; i++) {
            int current = result[i];
            int j;
            for (j = i - 1; j >= 0 && (desc ? result[j] < current : result[j] > current); j--) {
                result[j + 1] = result[j];
            }
            result[j + 1] = current;
        }
        return result;
    }

    /**
     * Maps the first 32 values to mixed ints and insertion-sorts them, ascending or descending by
     * desc. The value enters through state at the top of each pass and again in case 0.
     */
    public int[] sortMaskedInts(int[] values, boolean desc) {
        int flipped = seed;
        int state = Integer.reverse(flipped) ^ 0x31ffec8d;
        int mixed = 838855821;
        int[] arr = values == null ? new int[0] : values;
        int size = Math.min(arr.length, 32);
        int[] result = new int[size];

        for (int i = 0; i < size; i++) {
            int v = arr[i];
            // The rotation count is (flipped - mask) & 0x1f, since - binds tighter than &.
            state += mixed + v - Integer.rotateRight(state, flipped - ((seed | flipped) ^ flipped & 0x15a) & 0x1f);
            flipped = (seed | state) ^ state & 0x271;
            mixed ^= (mixed + mixed) * 311 - (flipped ^ flipped);
            for (int r = 0; r < 2; r++) {
                mixed += Integer.rotateLeft(state, flipped & 0x1f);
                state = state & 0x26b ^ (state | state);
            }
            int combined = flipped | state;
            // Parses as ((flipped & 0x1e9) ^ combined) & 3, which is 0 to 3, so one of the four
            // numbered cases runs.
            switch ((flipped & 0x1e9 ^ combined) & 3) {
                case 0 -> state = v + mixed - state * mixed;
                case 1 -> flipped = state & 0x328 ^ combined;
                case 2 -> flipped = Integer.rotateLeft(state, mixed & 0x1f);
                case 3 -> mixed += Integer.rotateLeft(mixed, seed & 0x1f);
                default -> flipped ^= flipped >>> (mixed & 0x1f) ^ (state & 0x1e8 ^ combined);
            }
            result[i] = Integer.rotateLeft(mixed, 23) ^ flipped ^ state;
        }
        for (int i = 1; i < size; i++) {
            int current = result[i];
            int j;
            for (j = i - 1; j >= 0 && (desc ? result[j] < current : result[j] > current); j--) {
                result[j + 1] = result[j];
            }
            result[j + 1] = current;
        }
        return result;
    }

    /**
     * Maps the first 32 values to new ints through a chain of flipped, state and mixed. Each
     * element's value feeds the rotation in extra and the final mixed, so later outputs depend on
     * earlier inputs.
     */
    public int[] driftInts(int[] values) {
        int flipped = seed;
        int state = Integer.bitCount(flipped) ^ 0x31ffecaf;
        int mixed = 838855855;
        int[] arr = values == null ? new int[0] : values;
        int size = Math.min(arr.length, 32);
        int[] result = new int[size];

        for (int i = 0; i < size; i++) {
            int v = arr[i];
            flipped ^= mixed >> (seed & 0x1f);
            state -= state ^ mixed;
            int extra = mixed - ((Integer.highestOneBit(flipped) ^ mixed) + ((flipped | flipped) ^ flipped & 0x165))
                    ^ Integer.rotateLeft(flipped, v & 0x1f);
            // Three rounds that feed flipped and extra into each other; extra also rotates by
            // state's low five bits, which stay fixed for the loop.
            for (int r = 0; r < 3; r++) {
                flipped += Integer.highestOneBit(seed) ^ flipped ^ extra - seed;
                extra += Integer.rotateLeft(extra, state & 0x1f) + (seed + state) * 465;
            }
            mixed = extra - v + (state + flipped);
            result[i] = Integer.rotateLeft(mixed, 11) + state ^ flipped;
        }
        return result;
    }

    /**
     * Folds a Euclidean gcd into a mix of a, b and seed. a also enters through the shift count and
     * the folds.
     */
    public long gcdFold(int a, int b) {
        int[] folds = new int[3];
        int mixed = a ^ b ^ seed;
        int flipped = Integer.bitCount(mixed) ^ 0x31ffed27;
        int state = 0x31ffed27 ^ mixed + 838855975 - (mixed - 838855975);
        int extra = mixed ^ ((mixed + flipped) * 811 ^ seed + state);
        int shift = a & 0x1f;
        int acc = flipped + (state * extra - (state >> shift));
        folds[0] = Integer.rotateRight(acc, shift);
        folds[1] = Integer.bitCount(a) ^ state;
        folds[2] = seed + state;
        // Each round assigns extra afresh, so after the loop it holds highestOneBit(folds[2]) ^
        // acc.
        for (int f = 0; f < 3; f++) {
            extra = Integer.highestOneBit(folds[f]) ^ acc;
        }
        long left = Math.abs((long) a) + (extra & 0xff) + 1L;
        long right = Math.abs((long) b) + (state & 0xff) + 1L;
        // Euclid's algorithm; the resulting gcd is folded into the hash
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // previous ^ (extra ^ (rotateLeft(state, 25) - acc)), sign-extended to long.
                return previous ^ (extra ^ Integer.rotateLeft(state, 25) - acc);
            }
            right = previous % left;
        }
    }

    /**
     * Folds a Euclidean gcd into a mix of a, b and seed. a enters again through extra, and right
     * is always |b| + 16.
     */
    public long gcdBlend(int a, int b) {
        int mixed = a ^ b ^ seed;
        int flipped = Integer.reverseBytes(mixed) ^ 0x31ffee0f;
        for (int r = 0; r < 3; r++) {
            int t = flipped - ((Integer.lowestOneBit(838856207) ^ 0x31ffee0f) - flipped * mixed);
            flipped = t ^ (mixed ^ r ^ (Integer.reverseBytes(r) ^ t));
        }
        int state = mixed ^ Integer.rotateLeft(838856207, seed & 0x1f) + (mixed + 838856207);
        int extra = (Integer.lowestOneBit(state) ^ state) - (flipped - mixed * a + state);
        int acc = state + ((extra >>> (state & 0x1f)) - (state + 838856207) * 601);
        int seedCopy = seed;
        if ((acc ^ seedCopy) <= acc) {
            int t = acc - (Integer.rotateLeft(extra, seedCopy & 0x1f) ^ (acc ^ acc));
            // Subtracting -150503424 adds 150503424, with wrap-around.
            acc = t + ((t ^ 0x31ffee0f) - -150503424);
        } else {
            extra = 838856207 - acc + (Integer.reverseBytes(acc) ^ extra);
        }
        long left = Math.abs((long) a) + (acc & 0xff) + 1L;
        long right = Math.abs((long) b) + 15 + 1L;
        // Euclid's algorithm; the resulting gcd is folded into the hash
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // previous ^ (acc ^ rotateLeft(838856207, 24) ^ extra), sign-extended to long.
                return previous ^ (acc ^ Integer.rotateLeft(838856207, 24) ^ extra);
            }
            right = previous % left;
        }
    }

    /**
     * Rekeys the map, but no key or value enters the mix: t is built from flipped, mixed and state
     * alone. For a given seed the nth entry gets the same suffix whatever its key, so the suffix
     * sequence depends only on entry position.
     */
    public Map<String, String> squareKeys(Map<String, String> input, String prefix) {
        int flipped = seed;
        int state = Integer.reverseBytes(flipped) ^ 0x31ffeb28;
        int mixed = 838855464;
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) {
            return result;
        }
        String p = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int t = (flipped + ((mixed + mixed) * 267 + Integer.rotateLeft(flipped, mixed & 0x1f)) | state)
                    ^ state & 0x38d;
            for (int r = 0; r < 2; r++) {
                // Both rounds assign the same square, so mixed ends as t * t, the same value given
                // to flipped below.
                mixed = t * t;
            }
            flipped = t * t;
            int out = Integer.rotateLeft(mixed, 13) + state ^ flipped;
            result.put(p + key + Integer.toHexString(out), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Emits min(64, max(0, count)) longs whose chain starts from seed ^ count. No element data
     * exists, so the list depends only on count and seed.
     */
    public List<Long> chainLongs(int count) {
        int mixed = seed ^ count;
        int flipped = Integer.reverse(mixed) ^ 0x31ffed40;
        List<Long> out = new ArrayList<>();
        int size = Math.min(64, Math.max(0, count));

        for (int i = 0; i < size; i++) {
            int t = flipped - (flipped * mixed - (838856000 + mixed));
            int rotated = Integer.rotateRight(mixed, 0);
            int seedCopy = seed;
            mixed -= rotated + (mixed + seedCopy);
            flipped = t + ((0x31ffed40 ^ t) - seedCopy * 838856000);
            for (int r = 0; r < 2; r++) {
                flipped += 838856000;
                mixed = flipped - mixed;
            }
            // The low 32 bits of every element equal the constant 838856000, so elements differ
            // only in their high word, (rotateLeft(838856000, 14) - flipped) ^ mixed.
            out.add((long) (Integer.rotateLeft(838856000, 14) - flipped ^ mixed) << 32 ^ 838856000 & 0xFFFFFFFFL);
        }
        return out;
    }
}
