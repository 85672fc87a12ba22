/*
 * Turns ints, strings, double, long and int arrays, int matrices and string maps into
 * deterministic digests, histograms, chunk lists, buckets, sorted digest arrays, scaled doubles
 * and printable strings, all driven by the public seed field. Each method is self-contained: it
 * sets local state, acc and key from seed (often bit-reversed, byte-reversed or bit-counted) and
 * an inline constant. It then folds each input element through a few arithmetic, shift and rotate
 * rounds and builds its output from the final locals. Null inputs count as empty, and work is
 * capped at 64 characters, 32 array elements, 16 by 16 matrix cells or 64 generated values. No
 * method writes a field, so calls do not affect one another, but several reread this.seed inside
 * their loops.
 */
package app.hash11;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.mixing.IntMixer;

/**
 * Deterministic mixing routines over ints, strings and arrays, keyed by {@link #seed}.
 */
public final class MixHasher4 {
    /**
     * Public and mutable, so callers can rekey every method at once. Any int is accepted; where it
     * sets a shift or rotate distance it is masked with 0x1f, so only its low five bits matter
     * there.
     */
    public int seed = 182295;
    public final long baseKey;

    /**
     * Leaves seed at its field initializer, so two fresh instances give identical output for
     * identical input.
     */
    public MixHasher4() {
        baseKey = 551772739L;
    }

    /**
     * For each of up to 64 positions, runs three rounds over acc and state and then refreshes key
     * from step and acc. The bin is the low 31 bits of rotl(acc, 25) ^ state ^ key modulo 7, and
     * it grows by (key & 3) + 1, so each position adds 1 to 4 and a 10-character input gives a
     * total between 10 and 40. Null or empty input returns seven zeros.
     */
    public int[] charHistogram7(String input) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 551773665;
        int key = reverseBytes ^ 0x20e365e1;
        // Null becomes the empty string, so the loop runs zero times and the all-zero array is
        // returned.
        String source = input != null ? input : "";
        // Caps the work at 64 positions; characters past index 63 are never read.
        int max = Math.min(source.length(), 64);
        int[] out = new int[7];
        for (int pos = 0; pos < max; pos++) {
            source.charAt(max - 1 - pos);
            int step = key + (key ^ key);
            int rounds = 3;
            // Runs the body exactly three times: rounds is tested before it is replaced by next,
            // taking the values 3, 2 and 1, and the loop exits at 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc -= (acc ^ step) + (state ^ state);
                state -= state * state - (acc + state) * 195;
                rounds = next;
            }
            state += (step ^ step) - (state - acc);
            key = step + (step - acc);
            // Masking with 0x7fffffff clears the sign bit, so the modulo is never negative. For
            // example, a mixed value of 0x80000009 masks to 9 and lands in bin 9 % 7 = 2.
            out[((Integer.rotateLeft(acc, 25) ^ state ^ key) & 0x7fffffff) % 7] += (key & 3) + 1;
        }
        return out;
    }

    /**
     * Cuts up to the first 64 characters, in their original order, into consecutive pieces. Each
     * character updates acc, key and state, is appended to the open piece, and the piece is closed
     * when the low two bits of (rotl(acc, 16) + key) ^ state are both zero. Joining the returned
     * pieces gives back the processed prefix, and no piece is empty. Null or empty input gives an
     * empty list.
     */
    public List<String> chunkListByMask3(String input) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 551773645;
        int key = reverse ^ 0x20e365cd;
        String source = input != null ? input : "";
        int max = Math.min(source.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int pos = 0; pos < max; pos++) {
            char ch = source.charAt(pos);
            // The rotation distance comes from the character's low five bits, so 'A' (65) and 'a'
            // (97) both rotate acc right by 1.
            int rotateRight = Integer.rotateRight(acc, ch & 0x1f);
            int step = key + ch;
            // Multiplication binds before ^, so this is rotateRight ^ (step * 141).
            acc = rotateRight ^ step * 141;
            int seedValue = this.seed;
            // The subtraction can wrap, so this compares the wrapped difference with 4, which
            // differs from testing acc >= seed + 4 near the int limits.
            if (acc - seedValue >= 4) {
                state -= ch;
                key -= (key + acc) * 369;
            } else {
                acc = (key + seedValue) * 71 ^ step * 293;
            }
            key -= (seedValue + key) * 625 + (state + acc);
            state += (state | ch) ^ state & 0x205;
            Integer.bitCount(acc);
            for (int j = 0; j < 3; j++) {
                key += (state | key) ^ state & 0x269;
            }
            // StringBuilder.append returns the same builder, so the reassignment keeps current
            // pointing at the open piece.
            current = current.append(ch);
            // + binds before ^, so the test is on ((rotl(acc, 16) + key) ^ state) & 3.
            if (((Integer.rotateLeft(acc, 16) + key ^ state) & 3) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes a trailing piece that ended without a cut; the length check keeps empty strings
        // out of the result, including for empty input.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * Mixes x, y and seed into one int. x and y first enter as y ^ x, so swapping them gives the
     * same starting mixed; x then enters again through its lowest set bit when the first branch
     * runs. Four rounds either rebuild mixed from key or rewrite key with a shift by the round
     * number. The tail then spreads, rotates and folds the result with seed.
     */
    public int mixIntPair(int x, int y) {
        int mixed = y ^ x ^ this.seed;
        int key = Integer.reverseBytes(mixed) ^ 0x20e36507;
        for (int round = 0; round < 4; round++) {
            int shift = round & 0x1f;
            // The rotation distances are 0 to 3, so round 0 compares key itself with mixed; the
            // comparison is signed.
            if (Integer.rotateRight(key, shift) <= mixed) {
                mixed = (key ^ 0x20e36507) + (Integer.lowestOneBit(x) ^ 0x20e36507);
            } else {
                key ^= (key << shift) - key * round;
            }
        }
        int reduced = mixed - (Integer.bitCount(key) ^ 0x20e36507);
        int spread = 551773447 - (551773447 + reduced) * 441;
        // The rotation distance is taken from reduced's low five bits, so spread turns by a
        // data-dependent amount from 0 to 31.
        int rotated = Integer.rotateLeft(spread, reduced & 0x1f) ^ reduced;
        int state = this.seed;
        // + binds before ^, so the result is rotated ^ (rotl(...) + (key + (rotated + state) *
        // 837)).
        return rotated ^ Integer.rotateLeft((state + spread) * 201 ^ spread, 8) + (key + (rotated + state) * 837);
    }

    /**
     * Scales each of up to the first 32 doubles by a seed-driven factor; the output has the
     * processed length, and null input gives an empty array. For each element, the low 32 bits of
     * its IEEE bit pattern feed four rounds over acc and state, a three-pass do-while and a key
     * update. The output is the value times an integer factor in 1..128, divided by |key| + 1.
     * Zero stays zero, NaN stays NaN, and each value keeps its sign.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 551773566;
        int key = reverse ^ 0x20e3657e;
        int size = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[size];
        for (int idx = 0; idx < size; idx++) {
            // The cast keeps only the low 32 bits of the 64-bit pattern, so 1.0 and 2.0 both give
            // 0 here; their patterns differ only in the high word.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            acc += state >> (state & 0x1f);
            for (int j = 0; j < 4; j++) {
                acc += state * state ^ key + bits;
                state -= key ^ key ^ (key + j) * 217;
            }
            int step = key + ((Integer.lowestOneBit(state) ^ state) + (state + bits));
            int rounds = 3;
            // The do-while with --rounds > 0 runs three times, for rounds 3, 2 and 1.
            do {
                if ((acc ^ rounds) < step) {
                    step = step ^ step ^ this.seed * state;
                } else {
                    state -= step - step ^ state << (this.seed & 0x1f);
                }
            } while (--rounds > 0);
            state -= state - step ^ acc << (step & 0x1f);
            key = step - bits - (acc ^ state);
            // The masked term plus 1.0 lies in 1..128. Taking Math.abs on the double avoids the
            // overflow of Math.abs(Integer.MIN_VALUE), so the divisor is at least 1. With value
            // 3.0, a masked term of 7 and key -2, the output is 3.0 * 8 / 3 = 8.0.
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 20) - key ^ state) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Derives int masks from x, y and seed, then returns the gcd of two adjusted magnitudes XORed
     * with a mask. The operands are |x| + (low & 0xff) + 1 and |y| + 96, both at least 1, so
     * Euclid's loop ends with a positive gcd. The three table entries only set the shift distances
     * applied to spread in the loop that follows.
     */
    public long gcdHash(int x, int y) {
        int[] table = new int[3];
        int mixed = x ^ y ^ seed;
        int key = Integer.reverse(mixed) ^ 0x20e3655f;
        int shift = x & 0x1f;
        int spread = mixed - (Integer.rotateLeft(551773535, shift) - (Integer.bitCount(seed) ^ 0x20e3655f));
        int rotateRight = Integer.rotateRight(spread, spread & 0x1f);
        int folded = Integer.rotateRight(key, shift) ^ rotateRight;
        table[0] = (551773535 + x) * 43;
        table[1] = spread - folded;
        table[2] = seed ^ 0x20e3655f;
        for (int j = 0; j < 3; j++) {
            // Each table entry's low five bits pick how far the constant is shifted, so the three
            // subtractions depend on x, on spread - folded and on seed, in that order.
            spread += spread - seed - (551773535 << (table[j] & 0x1f));
        }
        // & binds before ^, so the inner term is (folded | spread) ^ (folded & 0x1bf).
        int tail = folded - (((folded | spread) ^ folded & 0x1bf) + (551773535 + folded) * 997);
        int low = (spread + 551773535) * 143;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648) instead
        // of overflowing, and the + 1 keeps the operand nonzero even when x is 0 and the low byte
        // is 0.
        long first = Math.abs((long) x) + (low & 0xff) + 1L;
        // The y operand gets a fixed offset of 95 + 1, so it is at least 96.
        long second = Math.abs((long) y) + 95 + 1L;
        // Euclid's algorithm on the two adjusted inputs
        while (true) {
            // Each pass moves second into first and stores the remainder. With operands 26 and 39
            // the pair goes (39, 26), (26, 13), (13, 0), and the method returns 13 ^ mask.
            long previous = first;
            first = second;
            if (first == 0L) {
                // The int mask is sign-extended to long before the XOR, so a negative mask sets
                // all 32 high bits of the returned value.
                return previous ^ (low ^ Integer.rotateLeft(551773535, 29) - tail);
            }
            second = previous % first;
        }
    }

    /**
     * Visits up to 16 rows and up to 16 cells per row, rows top to bottom and cells from the last
     * kept column back to the first. A null matrix or a null row is skipped, so ragged rows are
     * accepted, and a row longer than 16 contributes only its first 16 positions. Each visited
     * cell runs four update rounds and a key refresh. The high word of the result comes from
     * rotl(acc, 21) ^ state ^ key and the low word from acc.
     */
    public long hashIntMatrixRowsReversed(int[][] rows) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 551773679;
        int key = reverse ^ 0x20e365ef;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int colCount = Math.min(cells.length, 16);
                for (int col = 0; col < colCount; col++) {
                    // colCount - 1 - col runs from the last kept index down to 0, so a row of 20
                    // cells starts at index 15.
                    int value = rows[row][colCount - 1 - col];
                    int rounds = 4;
                    // Four passes, with rounds 4, 3, 2 and 1.
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        state += acc * state ^ state >>> (key & 0x1f);
                        acc += (key + acc) * 245;
                        rounds = next;
                    }
                    int step = key - (state + key) * 683;
                    int seedValue = this.seed;
                    int mixed = step + (step + step ^ acc - seedValue);
                    state -= acc * state;
                    acc = (mixed + mixed) * 257;
                    key = mixed + (seedValue + state) * 183;
                }
            }
        }
        // Shift and & bind before ^, so this is (high << 32) ^ (acc & 0xffffffffL). The shift
        // discards the sign extension of the cast int, and the mask stops acc from sign-extending
        // into the high word: high 0xFFFFFFFF and acc 0x80000000 give 0xFFFFFFFF80000000.
        return (long) (Integer.rotateLeft(acc, 21) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces one printable character per input character for up to 64 characters, walking from
     * the last kept character back to the first. Two inner rounds update acc from state and key.
     * The character then chooses between two state updates by comparing it with key ^ spread. Each
     * output character is the low six bits of the mix plus 32, so it lies between ' ' (32) and '_'
     * (95). Null or empty input gives an empty string.
     */
    public String printableDigestReversed(String input) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 551773693;
        int key = reverse ^ 0x20e365fd;
        String source = input != null ? input : "";
        int max = Math.min(source.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < max; pos++) {
            // For input longer than 64 characters the walk starts at index 63, not at the real
            // last character, so only the first 64 characters are read, in reverse.
            char ch = source.charAt(max - 1 - pos);
            int rounds = 2;
            // Two passes, with next equal to 1 and then 0; next also serves as the shift distance
            // for state.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int step = (key ^ state) - Integer.rotateLeft(acc, key & 0x1f);
                acc = (state >>> (next & 0x1f)) - (state ^ step) ^ step;
                rounds = next;
            }
            int shifted = state >> (acc & 0x1f);
            int spread = state - (key - state);
            int mixed = shifted + (shifted * shifted ^ shifted + ch);
            // Compares a full int with the char code: the first arm runs unless key ^ spread
            // equals the code exactly.
            if ((key ^ spread) != ch) {
                key -= this.seed * key - (spread - key);
                state = key * mixed;
            } else {
                state = spread + ((mixed + key) * 241 - (key >>> (spread & 0x1f)));
            }
            acc = mixed + ((state ^ mixed) + Integer.rotateRight(state, ch & 0x1f));
            // For a masked value of 33 the appended character is 33 + 32 = 65, which is 'A'.
            builder.append((char) (((Integer.rotateLeft(acc, 18) + key ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces. Each piece holds its
     * characters in reversed order, and joining the pieces gives the processed prefix reversed:
     * "abc" can come back as ["cb", "a"]. Each character updates key, picks step by a signed
     * comparison, runs two acc updates, recomputes state and acc, and closes the piece when bit 2
     * of rotl(acc, 11) ^ state ^ key is clear. Null or empty input gives a zero-length array.
     */
    public String[] splitStringChunks(String input) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 551773008;
        int key = reverseBytes ^ 0x20e36350;
        String source = input != null ? input : "";
        int max = Math.min(source.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int pos = 0; pos < max; pos++) {
            char ch = source.charAt(max - 1 - pos);
            key ^= state >>> (acc & 0x1f);
            int step;
            // acc - state can wrap, so this branch choice is not the same as acc >= 2 * state for
            // large magnitudes.
            if (acc - state >= state) {
                step = state - (Integer.reverseBytes(key) ^ key) + (acc - acc);
            } else {
                step = state - (state >> (ch & 0x1f));
            }
            for (int j = 0; j < 2; j++) {
                // The shift distance is seed's low five bits, and the shifted value is compared as
                // a signed int, so a shift that sets the sign bit selects the else arm.
                if (step << (this.seed & 0x1f) > 24) {
                    acc ^= key << (ch & 0x1f);
                } else {
                    acc = acc - acc - (step + step) * 745;
                }
            }
            int seedValue = this.seed;
            state = (key + key ^ acc - acc ^ ((key | acc) ^ key & 0x32f ^ acc * seedValue)) + (key - acc ^ key * seedValue);
            acc = state + seedValue;
            current = current.append(ch);
            // & 4 tests a single bit, so the cut depends only on bit 2 of the mix.
            if (((Integer.rotateLeft(acc, 11) ^ state ^ key) & 4) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        // Sizing the array to chunks.size() lets toArray fill the given array.
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Groups up to 32 ints into buckets keyed 0 to 3, visiting the kept values from last to first.
     * Each value updates state, runs one of four arms chosen from two bits of a rotated mix, and
     * refreshes key; the bucket comes from rotl(acc, 1) ^ state ^ key. Buckets appear in the order
     * they were first hit, and buckets never hit are absent. Each list stores value ^ key, not the
     * raw value.
     */
    public Map<Integer, List<Integer>> bucketByModulo4(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 551773459;
        int key = reverseBytes ^ 0x20e36513;
        int size = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
        for (int idx = 0; idx < size; idx++) {
            // For an array longer than 32, only indices 0 to 31 are kept, and they are visited
            // from 31 down to 0.
            int value = values[size - 1 - idx];
            state += (state ^ state) - (key + ((state + key) * 653 + (acc + state)) + acc) * 751;
            int shift = value & 0x1f;
            int mixed = Integer.rotateRight(state, shift) - (acc - state);
            // & 3 yields 0 to 3, so exactly one of the four arms below runs.
            int branch = Integer.rotateLeft(mixed, acc & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mixed += Integer.rotateRight(mixed, mixed & 0x1f);
                    } else {
                        acc = mixed ^ mixed;
                    }
                } else {
                    acc ^= (mixed ^ mixed) - (mixed - value);
                }
            } else {
                state -= mixed * value;
            }
            key = acc << shift ^ mixed;
            // For a masked value of 10 the bucket is 10 % 4 = 2.
            int bucket = ((Integer.rotateLeft(acc, 1) ^ state ^ key) & 0x7fffffff) % 4;
            List<Integer> group = map.get(bucket);
            // Creates each bucket list the first time its key appears; LinkedHashMap keeps that
            // first-insertion order.
            if (group == null) {
                group = new ArrayList<Integer>();
                map.put(bucket, group);
            }
            // The stored number is value ^ key, with key from this step, so equal inputs at
            // different positions are usually stored as different numbers.
            group.add(Integer.valueOf(value ^ key));
        }
        return map;
    }

    /**
     * Builds low and high from x, y and seed and adjusts one of them in one of four arms. It then
     * returns the gcd of |x| + (high & 0xff) + 1 and |y| + (low & 0xff) + 1, XORed with a mask
     * from high, low and reversedX. Both operands are at least 1, so the Euclid loop ends with a
     * positive gcd.
     */
    public long gcdHashBranched(int x, int y) {
        int mixed = x ^ y ^ this.seed;
        int key = Integer.reverse(mixed) ^ 0x20e3644d;
        int state = this.seed;
        int spread = key + (551773261 >>> (state & 0x1f) ^ 0x41c6c89a);
        int folded;
        // mixed - x can wrap, so this is a signed comparison of the wrapped difference.
        if (mixed - x < 551773261) {
            int step = mixed - (551773261 * mixed + (spread + mixed) * 35);
            folded = step ^ ((551773261 + step) * 633 ^ (Integer.lowestOneBit(spread) ^ 0x20e3644d));
        } else {
            folded = mixed * mixed - (state ^ 0x20e3644d);
        }
        int low = 551773261 + (folded - 551773261 - (folded >> (spread & 0x1f)));
        int high = folded ^ (this.seed ^ low);
        int reversedX = Integer.reverse(x) ^ high;
        int seedValue = this.seed;
        // + binds before &, so the branch is (low + seedValue) & 3.
        int branch = low + seedValue & 3;
        int delta;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    // Inside this arm branch is 3, so the conditional adds
                    // Integer.bitCount(reversedX) ^ low.
                    low += branch != 3 ? reversedX - reversedX : Integer.bitCount(reversedX) ^ low;
                } else {
                    high += (low + low) * 851 - (reversedX - high);
                }
            } else {
                delta = (reversedX + reversedX) * 905 ^ high - x;
                high -= delta;
            }
        } else {
            delta = low - seedValue;
            high -= delta;
        }
        // Long arithmetic keeps Math.abs of Integer.MIN_VALUE positive, and the + 1 keeps both
        // operands at least 1.
        long first = Math.abs((long) x) + (high & 0xff) + 1L;
        long second = Math.abs((long) y) + (low & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted inputs
        while (true) {
            long previous = first;
            first = second;
            if (first == 0L) {
                // The int mask is sign-extended before the XOR with the long gcd.
                return previous ^ (high ^ Integer.rotateLeft(low, 9) - reversedX);
            }
            second = previous % first;
        }
    }

    /**
     * Produces min(64, max(0, count)) longs, so zero or negative count gives an empty list and
     * counts above 64 give 64 values. count enters through mixed = seed ^ count, and every step
     * also uses remaining, the number of values still to come. The value at a given index
     * therefore changes with count. Each value packs rotl(acc, 17) ^ mixed ^ key into the high
     * word and acc into the low word.
     */
    public List<Long> longSequence(int count) {
        int mixed = seed ^ count;
        int reverse = Integer.reverse(mixed);
        int acc = 551773281;
        int key = reverse ^ 0x20e36461;
        List<Long> out = new ArrayList<Long>();
        int max = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < max; idx++) {
            // remaining runs from max - 1 down to 0; for count 3 it takes 2, 1 and 0.
            int remaining = max - 1 - idx;
            int step = mixed ^ (key ^ remaining) + (Integer.lowestOneBit(seed) ^ key);
            int rounds = 1;
            // A single pass, with next equal to 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // With next 0, Integer.reverseBytes(0) is 0, so this tests key != 0, and the else
                // arm runs only when key is zero.
                if ((Integer.reverseBytes(next) ^ key) != next) {
                    step += (key + step) * 321;
                } else {
                    acc ^= Integer.rotateRight(step, next & 0x1f);
                }
                rounds = next;
            }
            mixed = (step ^ key - step - (remaining + acc)) - (acc >> (key & 0x1f));
            for (int j = 0; j < 2; j++) {
                acc ^= Integer.reverseBytes(seed) ^ acc ^ ((key | mixed) ^ key & 0x1e0);
            }
            // Same packing as elsewhere: (high << 32) ^ (acc & 0xffffffffL), with acc kept from
            // sign-extending.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 17) ^ mixed ^ key) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Sorts up to 64 characters into six bins, reading them from last to first. Each character
     * runs four rounds that mix state and acc with seed. The character then enters state through
     * key - ch, and a three-pass loop branches on a signed comparison. The bin is the masked
     * (rotl(acc, 31) + key) ^ state modulo 6, and the weight is (key & 3) + 1.
     */
    public int[] charHistogram6(String input) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 551773060;
        int key = reverse ^ 0x20e36384;
        String source = input != null ? input : "";
        int max = Math.min(source.length(), 64);
        int[] out = new int[6];
        for (int pos = 0; pos < max; pos++) {
            char ch = source.charAt(max - 1 - pos);
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int seedValue = this.seed;
                state ^= (state + seedValue) * 611;
                acc -= Integer.rotateRight(acc, seedValue & 0x1f) ^ ((state | key) ^ state & 0x36a);
                rounds = next;
            }
            int step = state + (key * state ^ state * acc);
            // - binds before ^, so this is step ^ ((key - ch) - (step << (step & 0x1f))).
            state = step ^ key - ch - (step << (step & 0x1f));
            key = (this.seed + acc) * 333 - (acc - ((acc | acc) ^ acc & 0x325));
            acc = Integer.rotateRight(key, key & 0x1f);
            int passes = 3;
            do {
                // passes takes 3, 2 and 1, and state - passes can wrap before the signed
                // comparison.
                if (state - passes < acc) {
                    state += state * key - (Integer.highestOneBit(key) ^ state);
                } else {
                    acc += this.seed + state + (key ^ key);
                }
            } while (--passes > 0);
            // Clearing the sign bit keeps the modulo in 0..5; for example 0x8000000B masks to 11,
            // and 11 % 6 = 5.
            out[((Integer.rotateLeft(acc, 31) + key ^ state) & 0x7fffffff) % 6] += (key & 3) + 1;
        }
        return out;
    }

    /**
     * Visits up to 16 rows and up to 16 cells per row in reading order, skipping null rows, and
     * packs the final acc, state and key into a long. The high word is rotl(acc, 9) ^ state ^ key
     * and the low word is acc. A null or empty matrix returns the packing of the starting locals,
     * which depend only on seed.
     */
    public long hashIntMatrixRows(int[][] rows) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 551773553;
        int key = reverse ^ 0x20e36571;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int colCount = Math.min(cells.length, 16);
                for (int col = 0; col < colCount; col++) {
                    int value = rows[row][col];
                    state ^= this.seed + key;
                    int step = acc + (Integer.rotateRight(acc, acc & 0x1f) - (acc ^ state));
                    // Two passes; each rebuilds key from the previous key, step and seed.
                    for (int j = 0; j < 2; j++) {
                        int mixed = key ^ (this.seed ^ key) + (Integer.reverseBytes(key) ^ step);
                        int seedValue = this.seed;
                        key = mixed & 0x16e ^ (seedValue | mixed) ^ step >>> (seedValue & 0x1f);
                    }
                    acc = step + (this.seed + state) * 17;
                }
            }
        }
        // Shift and & bind before ^, so the low word is acc masked to 32 unsigned bits.
        return (long) (Integer.rotateLeft(acc, 9) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Reduces up to 32 longs to one long. For each position, acc and key are updated, three rounds
     * run over key and state, and state is reset to a right rotation of acc. The final locals are
     * packed as (rotl(acc, 23) - key) ^ state in the high word and acc in the low word. Null or
     * empty input returns the packing of the starting locals.
     */
    public long hashLongs(long[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 551772903;
        int key = bitCount ^ 0x20e362e7;
        int size = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < size; idx++) {
            long value = values[idx];
            // XORs the high and low halves: 0x0000000100000002 gives 0x100000003, whose int cast
            // is 3.
            int folded = (int) (value ^ value >>> 32);
            acc -= (key | key) ^ key & 0x35e;
            key = key + (state << (key & 0x1f)) - ((acc ^ state) + (Integer.reverseBytes(state) ^ acc));
            int rounds = 3;
            // Three passes, with rounds 3, 2 and 1.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                key ^= state ^ key ^ state >> (acc & 0x1f);
                state -= (acc | key) ^ acc & 0x2c4;
                rounds = next;
            }
            int[] shifts = {acc - folded, acc * key};
            for (int j = 0; j < 2; j++) {
                state = Integer.rotateRight(acc, shifts[j] & 0x1f);
            }
        }
        // - binds before ^, so the high word is (rotl(acc, 23) - key) ^ state.
        return (long) (Integer.rotateLeft(acc, 23) - key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Computes one digest per value for up to 32 values in input order, then sorts the digests by
     * signed int value, ascending unless descending is true. The returned array has the processed
     * length and holds digests, not the original values; null input gives an empty array.
     * Selection sort makes n(n - 1) / 2 comparisons, which is 496 for 32 elements.
     */
    public int[] sortedDigestsSelection(int[] values, boolean descending) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 551773424;
        int key = bitCount ^ 0x20e364f0;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[size];
        for (int idx = 0; idx < size; idx++) {
            int value = values[idx];
            key += Integer.highestOneBit(acc) ^ acc;
            int seedValue = this.seed;
            int step = key - state ^ acc * seedValue;
            acc -= (seedValue | key) ^ key & 0x1dc;
            state = step + (Integer.rotateLeft(step, acc & 0x1f) + ((acc | value) ^ acc & 0x1ca));
            // value's low five bits choose the rotation, so values with equal low five bits rotate
            // acc alike.
            int branch = Integer.rotateRight(acc, value & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state ^= state - value;
                        } else {
                            acc += this.seed ^ state;
                        }
                    } else {
                        acc = Integer.rotateLeft(acc, key & 0x1f) - value * key;
                    }
                } else {
                    key += state - acc ^ (Integer.reverse(state) ^ key);
                }
            } else {
                key = Integer.rotateRight(key, state & 0x1f);
            }
            // + binds before ^, so the digest is (rotl(acc, 16) + key) ^ state.
            out[idx] = Integer.rotateLeft(acc, 16) + key ^ state;
        }
        // selection sort, descending when requested
        for (int i = 0; i < size; i++) {
            // Finds the smallest digest in out[i..size - 1], or the largest when descending, and
            // swaps it into position i. Ascending, [5, 2, 9] becomes [2, 5, 9] after pass 0.
            int best = i;
            for (int j = i + 1; j < size; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // When best equals i, the swap writes the same value back.
            int swap = out[i];
            out[i] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Reduces up to 32 longs to one long. Each value is folded to its high half XOR low half. If
     * state - seed differs from the folded value, state is set to it and acc is remixed; otherwise
     * key is remixed. step, mixed, key and acc are then refreshed from the folded value and seed.
     */
    public long hashLongsAlt(long[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 551772749;
        int key = reverse ^ 0x20e3624d;
        int size = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < size; idx++) {
            long value = values[idx];
            int folded = (int) (value ^ value >>> 32);
            if (state - this.seed != folded) {
                // state -= state - folded leaves state equal to folded.
                state -= state - folded;
                acc ^= acc + key ^ (acc ^ state);
            } else {
                key ^= key - state;
            }
            int step = acc ^ (Integer.lowestOneBit(key) ^ state);
            int seedValue = this.seed;
            int mixed = state - (step * step ^ (state ^ seedValue));
            key ^= step * seedValue + (key ^ folded);
            // & binds before ^, so the inner term is (folded | step) ^ (step & 0x3be).
            acc = step - (((folded | step) ^ step & 0x3be) - (step << (seedValue & 0x1f)));
            // Doubling with wraparound means state is even after every element.
            state = mixed + mixed;
        }
        // High word rotl(acc, 14) ^ state ^ key, low word acc.
        return (long) (Integer.rotateLeft(acc, 14) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Sorts up to 64 characters into ten bins, reading them from last to first. The character
     * enters through its highest set bit, through step -= ch, and through its low five bits as a
     * shift distance. A branch on (state + step) & 3 picks one of three updates. Here the weight
     * is (acc & 3) + 1 rather than a key-based weight.
     */
    public int[] charHistogram10(String input) {
        int state = this.seed;
        int acc = 0x20e3637e ^ Integer.bitCount(state);
        String source = input != null ? input : "";
        int max = Math.min(source.length(), 64);
        int[] out = new int[10];
        for (int pos = 0; pos < max; pos++) {
            char ch = source.charAt(max - 1 - pos);
            // highestOneBit keeps only the top set bit of the char: 'a' (97) gives 64 and ' ' (32)
            // gives 32.
            int step = Integer.highestOneBit(ch) ^ acc;
            // + binds before &, so branch = (state + step) & 3; the values 2 and 3 both take the
            // first arm.
            int branch = state + step & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc ^= Integer.reverseBytes(this.seed) ^ step;
                } else {
                    state = step << (state & 0x1f) ^ this.seed + step;
                }
            } else {
                step -= ch;
            }
            acc = acc + (state - ch ^ (acc ^ state)) + ((state >>> (ch & 0x1f)) + step * state);
            // Masking before % 10 keeps the bin in 0..9; a masked value of 57 goes to bin 7.
            out[((Integer.rotateLeft(step, 9) + acc ^ state) & 0x7fffffff) % 10] += (acc & 3) + 1;
        }
        return out;
    }

    /**
     * Builds spread, tail and acc from x, y and seed. A three-pass loop either sets acc to tail or
     * adds probe to it, and low is derived from the result. The method returns gcd(|x| + (low &
     * 0xff) + 1, |y| + (spread & 0xff) + 1) XORed with a mask from low, spread and tail. Both
     * operands are at least 1.
     */
    public long gcdHashLooped(int x, int y) {
        int mixed = x ^ y ^ seed;
        int key = 0x20e363a2 ^ Integer.reverseBytes(mixed);
        int sum = mixed + x;
        int spread = sum * 949 ^ Integer.rotateRight(mixed, key & 0x1f);
        int tail = key + ((seed | key) ^ key & 0x1db);
        int acc = mixed + (sum - (spread + spread) * 783);
        for (int j = 0; j < 3; j++) {
            int probe = spread + acc;
            // probe is a possibly wrapping sum, so this is a signed comparison after that add.
            if (probe >= acc) {
                // acc ^= acc ^ tail leaves acc equal to tail.
                acc ^= acc ^ tail;
            } else {
                acc += probe;
            }
        }
        // ^ binds last, so low = acc ^ ((acc + acc) * 601 - (spread >> (spread & 0x1f))).
        int low = acc ^ (acc + acc) * 601 - (spread >> (spread & 0x1f));
        long first = Math.abs((long) x) + (low & 0xff) + 1L;
        long second = Math.abs((long) y) + (spread & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted inputs
        while (true) {
            long previous = first;
            first = second;
            if (first == 0L) {
                // The int mask is sign-extended to long before the XOR.
                return previous ^ (low ^ Integer.rotateLeft(spread, 4) - tail);
            }
            second = previous % first;
        }
    }

    /**
     * Splits up to the first 64 characters, in original order, into pieces, closing a piece when
     * bit 1 of rotl(acc, 25) ^ state ^ key is clear. Each piece keeps the characters in order, no
     * piece is empty, and joining them gives the processed prefix. Null or empty input gives a
     * zero-length array.
     */
    public String[] splitStringChunksTwo(String input) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 551772792;
        int key = reverse ^ 0x20e36278;
        String source = input != null ? input : "";
        int max = Math.min(source.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = source.charAt(i);
            int pick = (acc ^ acc) & 3;
            if (pick != 0) {
                if (pick != 1) {
                    if (pick != 2) {
                        key += Integer.highestOneBit(this.seed) ^ key;
                    } else {
                        state += Integer.rotateRight(key, ch & 0x1f);
                    }
                } else {
                    acc = acc & 0x2d ^ (this.seed | acc);
                }
            } else {
                state -= acc - state;
            }
            // + binds before ^, so this is (acc + state) ^ rotateRight(state, ch & 0x1f); the
            // character's low five bits set the rotation.
            acc = acc + state ^ Integer.rotateRight(state, ch & 0x1f);
            key += this.seed * key ^ acc - acc;
            int step = acc * key - (state + acc);
            // state is rebuilt from step and key, so it carries the character's effect into the
            // cut test and the next position.
            state = (step ^ key) + step;
            current = current.append(ch);
            if (((Integer.rotateLeft(acc, 25) ^ state ^ key) & 2) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Returns the last index i among the first 32 at which the running digest rotl(acc, 6) ^ mixed
     * ^ key equals target, or -1 if none does or values is null. mixed starts from seed ^ target,
     * and each element changes key and mixed, so a match at i depends on every earlier element as
     * well. found is overwritten on each match, so later matches win and the scan never stops
     * early.
     */
    public int indexOfMatch(int[] values, int target) {
        int mixed = seed ^ target;
        int bitCount = Integer.bitCount(mixed);
        int acc = 551772819;
        int key = bitCount ^ 0x20e36293;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < size; i++) {
            int value = values[i];
            int step = mixed + ((acc ^ acc) + (acc << (mixed & 0x1f)));
            key ^= (acc ^ value) + ((step | key) ^ step & 0x18c);
            // acc += acc + acc triples acc with wraparound: 5 becomes 15.
            acc += acc + acc;
            mixed = step - ((Integer.highestOneBit(value) ^ step) + (acc - step)) + (acc ^ acc);
            if ((Integer.rotateLeft(acc, 6) ^ mixed ^ key) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Sorts up to 64 characters, in original order, into twelve bins. A branch on (key - state) &
     * 3 picks one of three updates, and the character enters only through its byte-reversed value.
     * state then takes two rotations of key. The bin is the masked (rotl(acc, 23) + key) ^ state
     * modulo 12, with weight (key & 3) + 1.
     */
    public int[] charHistogram12(String input) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 551773181;
        int key = reverse ^ 0x20e363fd;
        String source = input != null ? input : "";
        int max = Math.min(source.length(), 64);
        int[] out = new int[12];
        for (int pos = 0; pos < max; pos++) {
            char ch = source.charAt(pos);
            acc += (acc ^ acc) - (key + key) * 919;
            // - binds before &, so branch = (key - state) & 3; the values 2 and 3 share the first
            // arm.
            int branch = key - state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    // The char widens to int, so its byte-reversed value sits in the top byte: 'A'
                    // (0x41) becomes 0x41000000.
                    key -= Integer.reverseBytes(ch) ^ key ^ ((acc | key) ^ acc & 0x262);
                } else {
                    acc ^= (state + acc) * 321;
                }
            } else {
                acc = state - state + (acc + this.seed);
            }
            key = key + (state * state ^ (Integer.lowestOneBit(state) ^ state)) ^ acc >> (state & 0x1f);
            Integer.rotateRight(acc, this.seed & 0x1f);
            for (int j = 0; j < 2; j++) {
                state += Integer.rotateRight(key, this.seed & 0x1f);
            }
            // A masked value of 25 goes to bin 25 % 12 = 1.
            out[((Integer.rotateLeft(acc, 23) + key ^ state) & 0x7fffffff) % 12] += (key & 3) + 1;
        }
        return out;
    }

    /**
     * Combines x, y and seed into an int. folded starts from y ^ x ^ seed and a rotation of key.
     * key is lowered by a constant four times, x enters again byte-reversed in step, and three
     * rounds compare folded shifted left by the round number with acc. Each round either subtracts
     * twice spread from acc or re-rotates folded with seed.
     */
    public int mixIntTriple(int x, int y) {
        int mixed = y ^ x ^ this.seed;
        int key = 0x20e36351 ^ Integer.reverse(mixed);
        int folded = mixed ^ Integer.rotateLeft(key, this.seed & 0x1f);
        for (int j = 0; j < 4; j++) {
            // Four subtractions of the same constant equal one subtraction of four times it, with
            // int wraparound.
            key -= 274431810;
        }
        int reverseBytes = Integer.reverseBytes(x);
        int acc = -2010267743;
        int state = this.seed;
        int step = key - ((reverseBytes ^ 0x882dbfa1) + (key - state));
        int spread = step + Integer.rotateLeft(step, state & 0x1f);
        for (int round = 0; round < 3; round++) {
            // The shift is 0, 1 and then 2, and the comparison is signed, so a shift that sets bit
            // 31 makes the left side negative.
            if (folded << (round & 0x1f) > acc) {
                acc -= spread + spread;
            } else {
                int seedValue = this.seed;
                folded = Integer.rotateRight(folded, seedValue & 0x1f) ^ (folded ^ seedValue);
            }
        }
        return Integer.rotateLeft(acc, 29) ^ folded ^ spread;
    }

    /**
     * Does a single round and returns. key comes from mixed and its bit count, and spread from key
     * and its bit reversal; both are updated once. The result is mixed ^ (rotl(key, 23) - spread).
     */
    public int mixIntPairShort(int x, int y) {
        int mixed = x ^ y ^ seed;
        // + binds before ^, so key = ((bitCount ^ C) + mixed) ^ C, with the same constant on both
        // sides.
        int key = (Integer.bitCount(mixed) ^ 0x20e3632f) + mixed ^ 0x20e3632f;
        int spread = Integer.reverse(key) ^ key;
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            // Reached on the second pass, after exactly one update of key and spread.
            if (rounds <= 0) {
                return mixed ^ Integer.rotateLeft(key, 23) - spread;
            }
            key ^= key + key + (spread ^ Integer.highestOneBit(spread));
            spread = key - next - (seed + key) * 319;
            rounds = next;
        }
    }

    /**
     * Cuts up to the first 64 characters, in order, into pieces. Each character enters step
     * through its bit reversal, and six key updates follow, three unconditional and three guarded
     * by an exact comparison. The piece is closed when bit 2 of rotl(acc, 11) ^ state ^ key is
     * clear. Joining the pieces gives the processed prefix; null or empty input gives an empty
     * list.
     */
    public List<String> chunkListByMask4(String input) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 551773339;
        int key = bitCount ^ 0x20e3649b;
        String source = input != null ? input : "";
        int max = Math.min(source.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int pos = 0; pos < max; pos++) {
            char ch = source.charAt(pos);
            acc -= state >> (key & 0x1f);
            // Integer.reverse on the widened char moves its bits to the top: 'A' (0x41) becomes
            // 0x82000000.
            int step = state - (state + state ^ (Integer.reverse(ch) ^ key));
            for (int j = 0; j < 3; j++) {
                key ^= acc - step ^ (key + step) * 979;
            }
            for (int j = 0; j < 3; j++) {
                // >>> fills with zeros even for a negative step; the test is exact equality with
                // key.
                if (step >>> (this.seed & 0x1f) != key) {
                    key ^= (acc | acc) ^ acc & 0x3c1 ^ step + key;
                } else {
                    step += step + acc;
                }
            }
            // >> on acc is arithmetic, so a negative acc shifted by 31 contributes -1.
            state = step + (acc >> (key & 0x1f));
            current = current.append(ch);
            if (((Integer.rotateLeft(acc, 11) ^ state ^ key) & 4) == 0) {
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
     * Sorts up to 64 positions, in forward order, into ten bins. Each position updates state from
     * acc and key, runs three rounds that rebuild step from key's byte reversal, and sets acc from
     * step, key and state. Two passes then fold seed into key. The bin is the masked (rotl(acc, 4)
     * - key) ^ state modulo 10, with weight (key & 3) + 1.
     */
    public int[] charHistogram10Forward(String input) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 551772821;
        int key = reverse ^ 0x20e36295;
        String source = input != null ? input : "";
        int max = Math.min(source.length(), 64);
        int[] out = new int[10];
        for (int pos = 0; pos < max; pos++) {
            source.charAt(pos);
            state += acc - this.seed ^ key >>> (key & 0x1f);
            int step = acc ^ (Integer.reverseBytes(key) ^ state);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                step = Integer.reverseBytes(key) ^ key;
                key -= key - key;
                rounds = next;
            }
            acc = step + (key - state ^ step + state);
            for (int j = 0; j < 2; j++) {
                key ^= key - this.seed;
            }
            // - binds before ^, so the mixed value is (rotl(acc, 4) - key) ^ state before masking.
            out[((Integer.rotateLeft(acc, 4) - key ^ state) & 0x7fffffff) % 10] += (key & 3) + 1;
        }
        return out;
    }

    /**
     * Splits up to 64 characters, read from last to first, into pieces, closing a piece when bit 1
     * of (rotl(C, 4) - acc) ^ state is clear. Each piece holds its characters in reversed order,
     * so joining the pieces gives the processed prefix reversed. Null or empty input gives an
     * empty list.
     */
    public List<String> chunkListReversedByMask2(String input) {
        int state = this.seed;
        int acc = Integer.bitCount(state) ^ 0x20e363af;
        String source = input != null ? input : "";
        int max = Math.min(source.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int pos = 0; pos < max; pos++) {
            char ch = source.charAt(max - 1 - pos);
            int spread = state + ((0x20e363af | state) ^ 0x2c);
            int step = spread - (spread * spread + Integer.rotateRight(acc, ch & 0x1f));
            acc ^= acc - acc ^ ((0x20e363af | step) ^ 0x200);
            int reduced = step - ch;
            int seedValue = this.seed;
            // Because 437 is odd, multiplying by it is a bijection on 32-bit ints, so exactly one
            // value of reduced + seedValue makes the product 6; every other value takes the else
            // arm.
            if ((reduced + seedValue) * 437 == 6) {
                acc += ch;
                state = seedValue * reduced - (551773103 - reduced);
            } else {
                // state is acc times a constant, so the cut test below depends on acc and on state
                // derived from it.
                state = acc * 551773103;
            }
            current = current.append(ch);
            if (((Integer.rotateLeft(551773103, 4) - acc ^ state) & 2) == 0) {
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
     * Groups up to 32 ints into buckets keyed 0 to 7, visiting the kept values from last to first.
     * Each value updates step and acc, runs four passes that rebuild state and fold it into mixed,
     * and refreshes key. The bucket comes from (rotl(acc, 12) + key) ^ state. Buckets keep
     * first-hit order, unhit buckets are absent, and each list stores value ^ key.
     */
    public Map<Integer, List<Integer>> bucketByModulo8(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 551773678;
        int key = bitCount ^ 0x20e365ee;
        int size = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < size; i++) {
            int value = values[size - 1 - i];
            int step = Integer.rotateRight(acc, value & 0x1f) + (key ^ Integer.highestOneBit(state));
            int mixed = this.seed + state;
            acc = step ^ state * step;
            int rounds = 4;
            // Four passes (rounds 4, 3, 2, 1). acc does not change inside the loop, so state
            // leaves it as (acc | value) ^ (acc & 0x2b1).
            do {
                state = (acc | value) ^ acc & 0x2b1;
                mixed ^= state + acc - ((acc | rounds) ^ acc & 0x18a);
            } while (--rounds > 0);
            for (int j = 0; j < 3; j++) {
                mixed = acc << (state & 0x1f);
            }
            key = mixed - (acc * state - ((mixed | acc) ^ mixed & 0x2b3));
            // A masked value of 13 goes to bucket 13 % 8 = 5.
            int bucket = ((Integer.rotateLeft(acc, 12) + key ^ state) & 0x7fffffff) % 8;
            List<Integer> group = map.get(bucket);
            if (group == null) {
                group = new ArrayList<Integer>();
                map.put(bucket, group);
            }
            // value ^ key is stored, so bucket contents are not the original inputs.
            group.add(Integer.valueOf(value ^ key));
        }
        return map;
    }

    /**
     * Mixes one int with seed. x enters directly, through its low five bits as a rotation, through
     * its bit reversal and through its lowest set bit. A test on spread decides whether step or
     * spread is recomputed. The result combines rotated, spread and result.
     */
    public int mixInt(int x) {
        int mixed = seed ^ x;
        int key = Integer.bitCount(mixed) ^ 0x20e36624;
        int spread = key + Integer.rotateLeft(key, x & 0x1f);
        int step = mixed + (mixed - x + (spread + x) * 341);
        int tail = 551773732 + (Integer.reverseBytes(step) ^ spread);
        // The left side equals spread with the bits of 0x1e8 cleared. That is smaller than spread
        // exactly when spread has at least one of those bits set, for either sign, so the first
        // arm runs in that case.
        if (((spread | spread) ^ spread & 0x1e8) < spread) {
            step = (Integer.reverse(x) ^ tail) + (Integer.bitCount(spread) ^ tail);
        } else {
            // Integer.bitCount(0) is 0, so this adds step plus the rotation of spread.
            spread ^= (Integer.bitCount(0) ^ step) + Integer.rotateRight(spread, tail & 0x1f);
        }
        int rotated = tail + ((seed + spread) * 803 ^ Integer.rotateRight(tail, spread & 0x1f));
        int result = step - (rotated * spread + (Integer.lowestOneBit(x) ^ step));
        // + binds before ^, so the return is (rotl(rotated, 8) + spread) ^ result.
        return Integer.rotateLeft(rotated, 8) + spread ^ result;
    }

    /**
     * Mixes one int with seed through four key passes, then derives spread, step, folded and
     * combined. A final choice picks how result is formed, and the return is rotl(rotated, 28) ^
     * step ^ result. x enters through mixed, its byte reversal and its low five bits as a
     * rotation.
     */
    public int mixIntAlt(int x) {
        int mixed = seed ^ x;
        int key = Integer.reverse(mixed) ^ 0x20e364e9;
        Integer.bitCount(mixed);
        for (int j = 0; j < 4; j++) {
            // Each of the four passes adds mixed rotated by 9 XOR mixed rotated by a key-chosen
            // distance, so every pass depends on the key left by the one before.
            key += Integer.rotateRight(mixed, 9) ^ Integer.rotateRight(mixed, key & 0x1f);
        }
        int spread = 551773417 - (mixed - key + (key + key) * 533);
        int step = mixed - (Integer.reverseBytes(x) ^ mixed);
        int shift = step & 0x1f;
        int folded = key ^ (spread << shift ^ spread * key);
        int combined = folded - ((spread & 0x18 ^ (spread | step)) - ((seed | folded) ^ folded & 0x13f));
        int rotated = Integer.rotateRight(combined, x & 0x1f) ^ combined * step;
        // step ^ step is 0, so the first arm runs only when combined is 0.
        int result = (step ^ step) == combined ? combined - (seed * step + (combined >> shift)) : combined + rotated * step;
        return Integer.rotateLeft(rotated, 28) ^ step ^ result;
    }

    /**
     * Returns one long per processed int, up to 32, each being the running total after subtracting
     * that element's packed digest, starting from 0 with long wraparound. out[0] is the negated
     * first digest, and out[i] - out[i - 1] is minus the i-th digest. Null input gives an empty
     * array.
     */
    public long[] prefixHashes(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 551773336;
        int key = reverseBytes ^ 0x20e36498;
        int size = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[size];
        long running = 0L;
        for (int i = 0; i < size; i++) {
            int value = values[i];
            int seedValue = this.seed;
            int step = key ^ acc + state ^ acc + seedValue - (acc ^ value);
            state ^= acc + value;
            key = step ^ seedValue + step + (value ^ step);
            int rounds = 3;
            // Three passes. acc += seed + acc doubles acc and adds seed each time: acc 1 with seed
            // 2 goes 4, 10, 22.
            do {
                key -= state ^ key;
                acc += this.seed + acc;
            } while (--rounds > 0);
            // The packed digest is (high << 32) ^ (acc & 0xffffffffL), and the whole of it is
            // subtracted from running.
            running -= (long) (Integer.rotateLeft(acc, 3) + key ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = running;
        }
        return out;
    }

    /**
     * Produces one digest per input int, up to 32, in input order. One of four arms is chosen from
     * the value's bit reversal XOR key. Then state, acc and key are rebuilt from the value. Each
     * digest is (rotl(acc, 23) - key) ^ state, and null input gives an empty array.
     */
    public int[] digestInts(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 551773647;
        int key = reverseBytes ^ 0x20e365cf;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[size];
        for (int i = 0; i < size; i++) {
            int value = values[i];
            // Integer.reverse moves value's bits 31 and 30 down to bits 0 and 1, so the branch
            // depends on the value's top two bits and key's low two bits.
            int branch = (Integer.reverse(value) ^ key) & 3;
            int delta;
            if (branch != 0) {
                int change;
                if (branch != 1) {
                    if (branch == 2) {
                        int shift = state & 0x1f;
                        int rotateLeft = Integer.rotateLeft(key, shift);
                        delta = Integer.rotateLeft(state, shift) ^ rotateLeft;
                        state ^= delta;
                    } else {
                        // >> binds before ^ and + before ^, so change = (key >> (value & 0x1f)) ^
                        // (seed + key).
                        change = key >> (value & 0x1f) ^ this.seed + key;
                        key -= change;
                    }
                } else {
                    key = (acc + acc) * 507;
                    change = Integer.lowestOneBit(state) ^ state;
                    key -= change;
                }
            } else {
                delta = this.seed * key;
                state ^= delta;
            }
            int rotateRight = Integer.rotateRight(state, state & 0x1f);
            // & binds before ^, so the inner term is (acc | value) ^ (acc & 0x214).
            state = rotateRight - (((acc | value) ^ acc & 0x214) + (key + rotateRight));
            acc ^= acc + value + ((acc | acc) ^ acc & 0x12e);
            key = state + acc - (value + acc);
            out[i] = Integer.rotateLeft(acc, 23) - key ^ state;
        }
        return out;
    }

    /**
     * Produces one digest per input int, up to 32, in input order. The value's low five bits
     * choose a rotation of state, two passes fold that rotation into state, and acc becomes an
     * unsigned shift of state. An equality test then updates either key and acc or state. Each
     * digest is (rotl(acc, 1) - key) ^ state.
     */
    public int[] digestIntsAlt(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 551772910;
        int key = reverseBytes ^ 0x20e362ee;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[size];
        for (int i = 0; i < size; i++) {
            int value = values[i];
            key += acc & 0x36c ^ (this.seed | acc);
            int rotateRight = Integer.rotateRight(state, value & 0x1f);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // key - key is 0, so the rotation arm runs unless rotateRight is 0, and in that
                // case rotateRight * state is 0 as well.
                state ^= key - key != rotateRight ? Integer.rotateLeft(rotateRight, rotateRight & 0x1f) : rotateRight * state;
                rounds = next;
            }
            // The >>> distance is the low five bits of the whole sum, so it lies in 0..31.
            acc = state >>> (rotateRight + (key + key ^ rotateRight << (key & 0x1f)) & 0x1f);
            // acc + acc can wrap, so this compares the doubled value after wraparound.
            if (acc + acc != state) {
                key = (this.seed ^ state) - (value + acc) * 35;
                acc += (acc | key) ^ acc & 0x2f4;
            } else {
                state -= value + state;
            }
            out[i] = Integer.rotateLeft(acc, 1) - key ^ state;
        }
        return out;
    }

    /**
     * Copies entries into a new LinkedHashMap. Each key becomes prefix + String.valueOf(key) + a
     * hex tag from the running mix, and each value becomes String.valueOf(value). state, acc and
     * key carry from one entry to the next, so the same content in a different iteration order
     * gives different tags. A null map returns an empty map, a null prefix counts as empty, and
     * null keys or values become the text "null". If two built keys collide, the later value
     * replaces the earlier one at the earlier position.
     */
    public Map<String, String> tagKeys(Map<String, String> entries, String prefix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 551773345;
        int key = reverse ^ 0x20e364a1;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (entries == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            String name = String.valueOf(entry.getKey());
            // The name's hashCode enters the mix only in branch 2.
            int hashCode = name.hashCode();
            // * binds before &, so branch = (key * acc) & 3.
            int branch = key * acc & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            key = (key + acc) * 479;
                        } else {
                            acc ^= Integer.rotateRight(acc, acc & 0x1f) + (state ^ state);
                        }
                    } else {
                        state = (hashCode + key) * 555 - (state + state);
                    }
                } else {
                    key = (acc >> (acc & 0x1f)) + (key + acc);
                }
            } else {
                acc = Integer.reverseBytes(acc) ^ key;
            }
            int seedValue = this.seed;
            // + binds before ^, so step = state ^ ((state + seedValue) * 39 + rotateRight(acc,
            // ...)).
            int step = state ^ (state + seedValue) * 39 + Integer.rotateRight(acc, seedValue & 0x1f);
            acc ^= acc - step - (step >> (key & 0x1f));
            state = step ^ acc + key;
            // Integer.toHexString prints the int as unsigned, in lower case, without leading
            // zeros, so the tag has 1 to 8 digits: -1 gives ffffffff and 10 gives a.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 8) + key ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Produces one byte per input byte for up to 32 bytes, driven by seed, tweak and running
     * state; null gives an empty array. Each position picks step by a signed comparison, updates
     * mixed and spread, and then runs one of four arms. The input byte is mixed in only in the
     * branch-0 arm, and the output byte is the low eight bits of (rotl(acc, 20) - key) ^ mixed.
     */
    public byte[] scrambleBytes(byte[] data, int tweak) {
        int mixed = tweak ^ seed;
        int reverse = Integer.reverse(mixed);
        int acc = 551772810;
        int key = reverse ^ 0x20e3628a;
        int size = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[size];
        for (int i = 0; i < size; i++) {
            byte value = data[i];
            int step;
            // mixed - acc can wrap, so this compares the wrapped difference with acc.
            if (mixed - acc >= acc) {
                int product = (seed + key) * 393;
                step = key - mixed - (product ^ product);
            } else {
                step = seed + mixed + acc;
            }
            mixed += Integer.rotateRight(mixed, seed & 0x1f) ^ Integer.rotateLeft(step, mixed & 0x1f);
            int spread = step - key + (step ^ mixed);
            // * binds before &, so branch = (mixed * spread) & 3.
            int branch = mixed * spread & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    mixed = Integer.reverse(seed) ^ spread;
                } else if (branch != 2) {
                    mixed = Integer.rotateLeft(key, spread & 0x1f);
                } else {
                    delta = Integer.lowestOneBit(mixed) ^ key;
                    spread += delta;
                }
            } else {
                // The byte is sign-extended before reversing, so 0x80 (-128) becomes 0xFFFFFF80,
                // which reverses to 0x80FFFFFF.
                delta = Integer.reverseBytes(value) ^ spread;
                spread += delta;
            }
            acc = spread + (mixed - seed);
            // The cast keeps only the low eight bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(acc, 20) - key ^ mixed);
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by a seed-driven factor. The low 32 bits of each value's bit
     * pattern feed one state round, a step update and two passes. The output is value times a
     * factor in 1..128, divided by |key| + 1. The output length matches the processed length, null
     * gives an empty array, and zero, NaN and sign are preserved.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 551773519;
        int key = reverse ^ 0x20e3654f;
        int size = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[size];
        for (int i = 0; i < size; i++) {
            // Only the low 32 bits of the pattern are kept, so doubles whose patterns share a low
            // word give the same bits.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state = (state ^ (Integer.highestOneBit(state) ^ key)) - (key << (this.seed & 0x1f));
                rounds = next;
            }
            int step = state - (key ^ bits ^ key * state);
            state = step - (step >>> (acc & 0x1f));
            int passes = 2;
            // Two passes, with passes 2 and then 1, and each pass subtracts the current pass
            // number.
            do {
                int mixed = state - ((Integer.reverseBytes(acc) ^ acc) + (Integer.highestOneBit(acc) ^ state));
                state = mixed + (mixed - passes);
            } while (--passes > 0);
            acc = acc - (key ^ state) - bits * key;
            // Math.abs on the double keeps the divisor positive even for key = Integer.MIN_VALUE,
            // and the + 1.0 keeps it at least 1.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 31) + key ^ state) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Mixes x, y and seed into an int. key comes from mixed's byte reversal and mixed + x, and
     * spread is rebuilt from the lowest set bits of two table entries. folded uses x's low five
     * bits as a rotation of key. The return is (rotl(C, 7) + folded) ^ spread.
     */
    public int mixIntPairTable(int x, int y) {
        int[] table = new int[2];
        int mixed = y ^ x ^ this.seed;
        int key = (Integer.reverseBytes(mixed) ^ 0x20e365b8) + (mixed + x);
        int state = this.seed;
        int spread = (key >>> (state & 0x1f)) - (mixed ^ Integer.highestOneBit(state));
        table[0] = 0x20e365b8 ^ key;
        table[1] = Integer.rotateLeft(spread, 24);
        for (int j = 0; j < 2; j++) {
            spread = Integer.lowestOneBit(table[j]) ^ 0x20e365b8;
        }
        // key << (key & 0x1f) shifts key by its own low five bits, so key 33 is shifted by 1.
        int folded = key + (Integer.rotateRight(key, x & 0x1f) + (key << (key & 0x1f)));
        return Integer.rotateLeft(551773624, 7) + folded ^ spread;
    }

    /**
     * Reduces up to 32 longs to one long, visiting the kept values from last to first. Each value
     * is folded to its high half XOR low half, and step and state are derived from it. key is
     * rotated by seed, and one of three arms is chosen from state. The high word is (rotl(acc, 29)
     * - key) ^ state, and the low word is acc.
     */
    public long hashLongsReversed(long[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 551772896;
        int key = reverseBytes ^ 0x20e362e0;
        int size = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < size; i++) {
            long value = values[size - 1 - i];
            int folded = (int) (value ^ value >>> 32);
            int step = (acc | folded) ^ acc & 0x252;
            state = step - (step << (step & 0x1f)) + (key + folded) * 123;
            key = Integer.rotateLeft(key, this.seed & 0x1f);
            // Since 647 is odd, the low two bits of the product depend only on the low two bits of
            // seed + state, so those two bits alone pick the arm.
            int branch = (this.seed + state) * 647 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state += Integer.rotateLeft(key, state & 0x1f);
                } else {
                    state += folded;
                }
            } else {
                key = state - acc + (state >>> (key & 0x1f));
            }
            // & binds before ^, so acc is lowered by ((folded | key) ^ (key & 0x286)) ^ (acc -
            // folded).
            acc -= (folded | key) ^ key & 0x286 ^ acc - folded;
        }
        return (long) (Integer.rotateLeft(acc, 29) - key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes one int with seed. mixed is multiplied four times by one more than a constant, and
     * spread and folded come from key's bit and byte reversals and rotations. The return mixes all
     * three.
     */
    public int mixIntSingle(int x) {
        int mixed = x ^ seed;
        int key = Integer.reverse(mixed) ^ 0x20e363cd;
        for (int j = 0; j < 4; j++) {
            // mixed += C * mixed multiplies mixed by C + 1 with wraparound, so four passes
            // multiply by (C + 1) to the fourth power; a mixed of 0 stays 0.
            mixed += 551773133 * mixed;
        }
        int spread = 551773133 + ((Integer.reverseBytes(key) ^ key) + Integer.rotateLeft(key, seed & 0x1f));
        int folded = key ^ (key - seed ^ Integer.rotateRight(mixed, mixed & 0x1f));
        return mixed + (Integer.reverse(spread) ^ mixed) + (seed + folded) ^ Integer.rotateLeft(spread, 28) - folded;
    }

    /**
     * Mixes x, y and seed into an int. spread is built from key, x and a rotation of mixed,
     * shifted by x's low five bits, and one round updates mixed and spread. Three further passes
     * update either mixed or spread depending on spread. The return is rotl(spread, 27) ^ mixed ^
     * folded.
     */
    public int mixIntPairLooped(int x, int y) {
        int mixed = y ^ x ^ seed;
        int key = Integer.reverse(mixed) ^ 0x20e36399;
        int spread = ((key ^ 551773081 + x - Integer.rotateRight(mixed, key & 0x1f)) << (x & 0x1f)) + 201559462 ^ 0x20e36399;
        int rotateRight = Integer.rotateRight(mixed, seed & 0x1f);
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // mixed -= mixed + spread leaves mixed equal to -spread.
            mixed -= mixed + spread;
            spread ^= Integer.rotateLeft(rotateRight, spread & 0x1f) ^ spread >>> (rotateRight & 0x1f);
            rounds = next;
        }
        int folded = rotateRight - ((spread | mixed) ^ spread & 0xee);
        for (int j = 0; j < 3; j++) {
            // lowestOneBit of 0, 1 and 2 is 0, 1 and 2, so in every pass the test reduces to
            // spread == 0.
            if ((Integer.lowestOneBit(j) ^ spread) == j) {
                mixed = folded - folded;
            } else {
                spread += mixed - seed - (folded - j);
            }
        }
        return Integer.rotateLeft(spread, 27) ^ mixed ^ folded;
    }

    /**
     * Computes one digest per value for up to 32 values, then insertion-sorts the digests by
     * signed int value, ascending unless descending is true. Digests, not the inputs, are
     * returned, and null input gives an empty array. Each value drives a three-way branch on (key
     * + acc) & 3 and then rebuilds step, acc and state.
     */
    public int[] sortedDigestsInsertion(int[] values, boolean descending) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 551773643;
        int key = reverseBytes ^ 0x20e365cb;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[size];
        for (int idx = 0; idx < size; idx++) {
            int value = values[idx];
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                key = (key + key) * 387;
                acc = state >>> (this.seed & 0x1f);
                rounds = next;
            }
            // + binds before &, so branch = (key + acc) & 3; the values 2 and 3 share the first
            // arm.
            int branch = key + acc & 3;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    acc += acc * value + (state >> (this.seed & 0x1f));
                } else {
                    delta = Integer.reverseBytes(acc) ^ state;
                    state ^= delta;
                }
            } else {
                delta = ((key | value) ^ key & 0x6d) + (key - key);
                state ^= delta;
            }
            int step = state - (((acc | key) ^ acc & 0x1fc) - (key + state));
            acc -= key - value - (Integer.highestOneBit(this.seed) ^ acc);
            int seedValue = this.seed;
            int mixed = (step ^ (key ^ step)) - (value + acc ^ acc + seedValue);
            state = mixed ^ (key - seedValue ^ acc >> (mixed & 0x1f));
            out[idx] = Integer.rotateLeft(acc, 27) ^ state ^ key;
        }
        // insertion sort, descending when requested
        for (int i = 1; i < size; i++) {
            int current = out[i];
            int j;
            // Shifts larger digests, or smaller ones when descending, one slot right until
            // current's place is found; the strict comparison stops at equal digests. Ascending,
            // [5, 2, 9] at i = 1 shifts 5 right and writes 2 at index 0.
            for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            // The loop leaves j one slot left of the target position, so it is incremented before
            // current is written.
            j++;
            out[j] = current;
        }
        return out;
    }

    /**
     * Splits up to 64 characters, read from last to first, into pieces. A piece is closed when the
     * low two bits of rotl(acc, 18) ^ state ^ key are both clear. Each piece holds its characters
     * reversed, and joining the pieces gives the processed prefix reversed. Null or empty input
     * gives an empty list.
     */
    public List<String> chunkListReversedByMask3(String input) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 551773583;
        int key = bitCount ^ 0x20e3658f;
        String source = input != null ? input : "";
        int max = Math.min(source.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int pos = 0; pos < max; pos++) {
            char ch = source.charAt(max - 1 - pos);
            int step;
            // The unsigned shift result is compared as a signed int with the char code, which lies
            // in 0..65535.
            if (acc >>> (acc & 0x1f) > ch) {
                int seedValue = this.seed;
                state -= ((state | seedValue) ^ state & 0x32c) + (Integer.highestOneBit(seedValue) ^ state);
                // & binds before ^, so step = key - ((key | ch) ^ (key & 0x38c)).
                step = key - ((key | ch) ^ key & 0x38c);
            } else {
                step = key ^ acc + acc;
            }
            key = (step >>> (step & 0x1f)) + (acc + state);
            int spread = (key | 1) ^ key & 0x116;
            int mixed = state ^ key + ch;
            state = mixed ^ (Integer.bitCount(key) ^ mixed);
            acc = spread + (state - key + ((this.seed | state) ^ state & 0x1ca));
            current = current.append(ch);
            if (((Integer.rotateLeft(acc, 18) ^ state ^ key) & 3) == 0) {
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
     * Sorts up to 64 characters, in order, into three bins. For each character, four terms are
     * built from seed, key, acc and the character and folded into key in four passes, followed by
     * two more key passes and an acc update. The bin is the masked (rotl(acc, 2) + key) ^ state
     * modulo 3, with weight (key & 3) + 1.
     */
    public int[] charHistogram3(String input) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 551772982;
        int key = bitCount ^ 0x20e36336;
        String source = input != null ? input : "";
        int max = Math.min(source.length(), 64);
        int[] out = new int[3];
        for (int pos = 0; pos < max; pos++) {
            // A fresh four-entry array per character; the terms fold into key in index order, each
            // pass using the key left by the previous one.
            int[] terms = new int[4];
            char ch = source.charAt(pos);
            int step = state - ((acc ^ acc) - (state >>> (state & 0x1f)));
            int spread = step + (acc - step);
            terms[0] = (this.seed | key) ^ key & 0x22d;
            terms[1] = acc << (spread & 0x1f);
            terms[2] = (ch + spread) * 973;
            terms[3] = spread - acc;
            for (int j = 0; j < 4; j++) {
                key -= (key << (this.seed & 0x1f)) - (terms[j] + key) * 41;
            }
            for (int j = 0; j < 2; j++) {
                key -= key - this.seed - ((acc | acc) ^ acc & 0x44);
                acc += acc ^ acc;
            }
            acc -= acc * key ^ (key + acc) * 503;
            // key ^ key is 0, so state is 0 when the bin is chosen and when the next character
            // starts.
            state = key ^ key;
            // A masked value of 7 goes to bin 7 % 3 = 1.
            out[((Integer.rotateLeft(acc, 2) + key ^ state) & 0x7fffffff) % 3] += (key & 3) + 1;
        }
        return out;
    }

    /**
     * Appends one printable character per position for up to 64 positions, in forward order. Each
     * position rebuilds step, state, key and acc from the previous values and seed. Each character
     * is the low six bits of (rotl(acc, 31) - key) ^ state plus 32, so it lies between ' ' and
     * '_'. Null or empty input gives an empty string.
     */
    public String printableDigest(String input) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 551773113;
        int key = reverse ^ 0x20e363b9;
        String source = input != null ? input : "";
        int max = Math.min(source.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < max; pos++) {
            source.charAt(pos);
            int seedValue = this.seed;
            int step = acc - state - ((key | acc) ^ key & 0x39c) - (seedValue * acc ^ acc - seedValue);
            state = step - (acc ^ key ^ (step + step) * 657);
            // & binds before ^ and * before ^, so key is XORed with highestOneBit(key) ^ key ^
            // ((acc + acc) * 133).
            key ^= Integer.highestOneBit(key) ^ key ^ (acc + acc) * 133;
            acc ^= ((this.seed | acc) ^ acc & 0xc4) - (state >>> (key & 0x1f));
            builder.append((char) (((Integer.rotateLeft(acc, 31) - key ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Produces one byte per input byte for up to 32 bytes, keyed by tweak and seed. Each position
     * updates acc from mixed, key and the byte, may rewrite key in one of four arms, and runs
     * three passes over spread and step. mixed is then set to key times the byte for the next
     * position. The output byte is the low eight bits of rotl(acc, 3) ^ mixed ^ key.
     */
    public byte[] scrambleBytesAlt(byte[] data, int tweak) {
        int mixed = tweak ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 551773367;
        int key = bitCount ^ 0x20e364b7;
        int size = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[size];
        for (int i = 0; i < size; i++) {
            byte value = data[i];
            acc += mixed - acc - (key >> (value & 0x1f));
            // & binds before ^, so the branch is ((acc | key) ^ (acc & 0x388)) & 3.
            int branch = ((acc | key) ^ acc & 0x388) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch == 3) {
                            key = Integer.rotateLeft(key, seed & 0x1f) - (mixed ^ value);
                        }
                    } else {
                        Integer.lowestOneBit(value);
                    }
                } else {
                    key -= ((acc | value) ^ acc & 0x334) - mixed * key;
                }
            } else {
                Integer.rotateRight(key, mixed & 0x1f);
            }
            int spread = (acc | acc) ^ acc & 0x394 ^ key;
            int rounds = 3;
            int step;
            // Three passes, each rebuilding step from spread and then spread from step and seed.
            do {
                step = Integer.rotateLeft(spread, seed & 0x1f) - (acc + spread) * 819;
                spread = (spread ^ step) + (seed + step);
            } while (--rounds > 0);
            key = (step | acc) ^ step & 0x15d ^ spread;
            // value is sign-extended, so bytes 0x80 to 0xFF multiply key by a negative number.
            mixed = key * value;
            out[i] = (byte) (Integer.rotateLeft(acc, 3) ^ mixed ^ key);
        }
        return out;
    }

    /**
     * Splits up to the first 64 characters, in order, into pieces. For each character, state is
     * folded with shifts of acc, four passes build step and acc from spread, and key and state are
     * rebuilt. The piece is closed only when bits 0 and 2 of (rotl(acc, 17) + key) ^ state are
     * both clear, since & 5 tests those two bits. Joining the pieces gives the processed prefix.
     */
    public List<String> chunkListByMask5(String input) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 551773221;
        int key = reverse ^ 0x20e36425;
        String source = input != null ? input : "";
        int max = Math.min(source.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int pos = 0; pos < max; pos++) {
            char ch = source.charAt(pos);
            Integer.rotateLeft(state, key & 0x1f);
            for (int j = 0; j < 2; j++) {
                state ^= acc << (acc & 0x1f);
            }
            int step = key + this.seed * acc;
            // + binds before ^, so spread = state ^ (rotateRight(acc, ch & 0x1f) + (step >>>
            // ...)); the character's low five bits choose the rotation.
            int spread = state ^ Integer.rotateRight(acc, ch & 0x1f) + (step >>> (this.seed & 0x1f));
            for (int j = 0; j < 4; j++) {
                step += spread + spread;
                acc += step - this.seed - (spread - acc);
            }
            key = step ^ (Integer.reverseBytes(step) ^ acc) - (spread + spread);
            state = spread + (acc + spread ^ (spread ^ spread));
            current = current.append(ch);
            if (((Integer.rotateLeft(acc, 17) + key ^ state) & 5) == 0) {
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
     * Runs x through a new IntMixer's mix first, then mixes that result with seed through four key
     * passes and a final fold. An IntMixer is created on every call.
     */
    public int mixIntChained(int x) {
        int chained = new IntMixer().mix(x);
        int mixed = seed ^ chained;
        int key = Integer.reverse(mixed) ^ 0x20e364ef;
        int step = mixed - 551773423;
        int rounds = 4;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            key = key - ((0x20e364ef | step) ^ 0x43) + (step ^ step);
            rounds = next;
        }
        // 0 - step * C is the negated product, with wraparound.
        int spread = (chained + key ^ key) + (0 - step * 551773423);
        return spread + (551773423 + spread) ^ (step ^ step - seed ^ Integer.rotateLeft(551773423, 10));
    }

    /**
     * Mixes x, y and seed into an int. spread takes three passes from mixed, and folded is built
     * from seed, its bit count and a product. Two passes then set acc from x, folded and seed. The
     * return is (rotl(acc - (folded + acc), 18) - product) ^ folded.
     */
    public int mixIntPairIterated(int x, int y) {
        int mixed = y ^ x ^ this.seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 551773119;
        int key = reverseBytes ^ 0x20e363bf;
        int spread = key ^ mixed + key;
        Integer.reverseBytes(551773119);
        for (int j = 0; j < 3; j++) {
            spread += Integer.lowestOneBit(spread) ^ mixed;
        }
        int state = this.seed;
        int product = 551773119 * state;
        int folded = Integer.bitCount(state) ^ 0x20e363bf ^ (this.seed ^ product) ^ (0x20e363bf ^ product);
        int rounds = 2;
        do {
            // acc - (acc - x) equals x even with wraparound, so step is x in both passes.
            int step = acc - (acc - x);
            acc = step * folded + (this.seed + step) * 633;
        } while (--rounds > 0);
        // acc - (folded + acc) equals -folded with wraparound before the rotation.
        return Integer.rotateLeft(acc - (folded + acc), 18) - product ^ folded;
    }

    /**
     * Returns running totals like prefixHashes, up to 32 longs: each element's packed digest is
     * subtracted from a long that starts at 0. out[i] - out[i - 1] is minus the i-th digest, and
     * null gives an empty array. Three terms built from state, acc, key and the value are folded
     * into acc each step, and then either state or key is updated.
     */
    public long[] prefixHashesAlt(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 551773620;
        int key = bitCount ^ 0x20e365b4;
        int size = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[size];
        long running = 0L;
        for (int i = 0; i < size; i++) {
            int[] terms = new int[3];
            int value = values[i];
            terms[0] = Integer.rotateRight(state, this.seed & 0x1f);
            terms[1] = Integer.reverse(acc) ^ key;
            terms[2] = state >>> (value & 0x1f);
            for (int j = 0; j < 3; j++) {
                acc -= Integer.rotateRight(acc, acc & 0x1f) + (state + terms[j]);
            }
            int step = value + acc;
            state = ((state ^ step * 895 - (key + acc)) + step * 883 + acc) * 219;
            // acc + acc can wrap, so this is a signed comparison of the doubled value with key.
            if (acc + acc < key) {
                state += Integer.rotateLeft(acc, state & 0x1f) - this.seed * state;
            } else {
                key += (acc + 1) * 941;
            }
            // The high word is (rotl(acc, 15) + key) ^ state, and the low word is acc without sign
            // extension.
            running -= (long) (Integer.rotateLeft(acc, 15) + key ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = running;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 at which the running digest (rotl(acc, 21) - key)
     * ^ mixed equals target, or -1 if none does or values is null. mixed starts from seed ^
     * target, and the state carries across elements, so a match depends on earlier elements too.
     * Later matches overwrite earlier ones.
     */
    public int indexOfMatchAlt(int[] values, int target) {
        int mixed = seed ^ target;
        int reverse = Integer.reverse(mixed);
        int acc = 551773379;
        int key = reverse ^ 0x20e364c3;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < size; i++) {
            int value = values[i];
            key += mixed + mixed - (acc + key);
            acc = Integer.rotateLeft(acc ^ key >>> (acc & 0x1f), seed & 0x1f);
            int shift = key & 0x1f;
            // >> binds before &, so branch takes two bits of mixed starting at position shift; the
            // arithmetic shift copies the sign bit for large shifts.
            int branch = mixed >> shift & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc ^= key - seed - (key << shift);
                    } else {
                        mixed += Integer.rotateLeft(mixed, mixed & 0x1f);
                    }
                } else {
                    mixed -= Integer.rotateLeft(mixed, seed & 0x1f);
                }
            } else {
                key -= key * key - (acc + acc);
            }
            int doubled = acc + acc;
            mixed -= doubled;
            // highestOneBit(value) is 0 for 0, Integer.MIN_VALUE for any negative value and
            // otherwise the top set bit; the comparison with 6 is signed.
            if ((Integer.highestOneBit(value) ^ key) < 6) {
                key += Integer.rotateRight(key, doubled & 0x1f) - ((doubled | key) ^ doubled & 0x110);
                mixed = doubled;
            } else {
                acc += mixed + mixed - ((mixed | mixed) ^ mixed & 0x391);
            }
            if ((Integer.rotateLeft(acc, 21) - key ^ mixed) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Sorts up to 64 characters, in order, into thirteen bins. Each character lowers acc, runs
     * three passes that lower key by its highest set bit XOR state, and then rotates acc by its
     * low five bits to form state. The bin is the masked rotl(acc, 8) ^ state ^ key modulo 13,
     * with weight (key & 3) + 1.
     */
    public int[] charHistogram13(String input) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 551772906;
        int key = reverse ^ 0x20e362ea;
        String source = input != null ? input : "";
        int max = Math.min(source.length(), 64);
        int[] out = new int[13];
        for (int pos = 0; pos < max; pos++) {
            char ch = source.charAt(pos);
            acc -= (key ^ state) + (key ^ ch);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // highestOneBit of a char is at most 32768, and it is 0 for the char 0.
                key -= Integer.highestOneBit(ch) ^ state;
                acc += key >>> (state & 0x1f);
                rounds = next;
            }
            state = Integer.rotateLeft(acc, ch & 0x1f);
            key = key + acc + (acc + state) * 887;
            // A masked value of 30 goes to bin 30 % 13 = 4.
            out[((Integer.rotateLeft(acc, 8) ^ state ^ key) & 0x7fffffff) % 13] += (key & 3) + 1;
        }
        return out;
    }

    /**
     * Splits up to the first 64 characters, in order, into pieces, closing a piece when bit 2 of
     * (rotl(acc, 15) + key) ^ state is clear. A wrapping product picks the step update, and three
     * passes fold key into state. Joining the pieces gives the processed prefix, and null or empty
     * input gives a zero-length array.
     */
    public String[] splitStringChunksByMask4(String input) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 551773490;
        int key = bitCount ^ 0x20e36532;
        String source = input != null ? input : "";
        int max = Math.min(source.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = source.charAt(i);
            int step = acc + acc - (acc - acc) + (Integer.lowestOneBit(state) ^ state);
            // The multiplication wraps, so the product can fall below 22 for large values of state
            // + ch as well as small ones.
            if ((state + ch) * 749 < 22) {
                // key ^= key sets key to 0 before state is updated.
                key ^= key;
                state += Integer.bitCount(ch) ^ key ^ (this.seed + step) * 523;
            } else {
                step = key & 0x4e ^ (key | state);
            }
            acc = Integer.rotateRight(state, ch & 0x1f) + step;
            key = acc - key ^ acc << (acc & 0x1f);
            for (int j = 0; j < 3; j++) {
                // acc - key can wrap before the signed comparison with key.
                if (acc - key <= key) {
                    state ^= key * ch;
                } else {
                    state -= key * key ^ (state ^ key);
                }
            }
            current = current.append(ch);
            if (((Integer.rotateLeft(acc, 15) + key ^ state) & 4) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Produces min(64, max(0, count)) longs, each packing (rotl(acc, 13) + key) ^ mixed in the
     * high word and acc in the low word. count enters through mixed = seed ^ count, and remaining,
     * the number of values still to come, sets the last rotations. Zero or negative count gives an
     * empty list.
     */
    public List<Long> longSequenceAlt(int count) {
        int mixed = this.seed ^ count;
        int reverse = Integer.reverse(mixed);
        int acc = 551772771;
        int key = reverse ^ 0x20e36263;
        List<Long> out = new ArrayList<Long>();
        int max = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < max; idx++) {
            int remaining = max - 1 - idx;
            // state restarts at seed for every index, so only mixed, key and acc carry from one
            // value to the next.
            int state = this.seed;
            int step = mixed ^ key * state;
            int spread = Integer.rotateLeft(key, state & 0x1f) - key * acc;
            for (int j = 0; j < 2; j++) {
                spread -= acc + step + Integer.rotateLeft(step, acc & 0x1f);
                acc -= step >> (step & 0x1f);
            }
            mixed = step + (step * spread + (Integer.bitCount(step) ^ spread));
            key = mixed - acc + spread;
            int shift = remaining & 0x1f;
            // remaining's low five bits pick both rotations, so the last value (remaining 0)
            // rotates by 0, and for count 40 the first value rotates by 39 & 31 = 7.
            acc -= Integer.rotateLeft(key, shift) + Integer.rotateLeft(acc, shift);
            // & binds before ^, so acc is masked to 32 unsigned bits before it is XORed into the
            // shifted high word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 13) + key ^ mixed) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }
}
