/*
 * Deterministic, non-cryptographic scramblers that turn ints, bytes, strings, doubles, int grids
 * and string maps into hashes, bucket maps, chunk lists, running long sequences, and sorted or
 * searched int arrays. Each method starts from the public seed field and a fixed per-method
 * constant. It runs a small set of lanes, such as state, mix and tweak, over at most 32 array
 * elements, 64 characters or 16 by 16 cells, then folds the final lanes into its result. No method
 * in the class assigns seed or any other field, so a result depends only on the arguments and the
 * current seed. Null arrays, strings and maps are treated as empty.
 */
package app.hash27;

import app.hash42.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer- and collection-focused hashing and mixing strategies.
 */
public final class IntHasher {
    /**
     * Read by every method as a starting or mixing value. It is public and writable, so assigning
     * a new seed between calls gives a different mapping that is still repeatable.
     */
    public int seed = 543781;
    public final long salt;

    public IntHasher() {
        salt = 179147620L;
    }

    /**
     * Walks the first 32 values from last to first and sorts each into bucket 0, 1 or 2. Keys
     * appear in the order their buckets were first hit. Each list holds v ^ tweak rather than the
     * raw value, with tweak as it stands after that value's update.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 179148524;
        int tweak = reversed ^ 0xaad96ec;
        int max = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < max; i++) {
            int v = values[max - 1 - i];
            for (int round = 3; round > 0; round--) {
                // The product state * round can wrap. For state = 5 and round = 3 it is 15, which
                // exceeds 5, so the else branch resets state from mix and tweak. For state = -5 it
                // is -15, which takes the XOR branch.
                if (state * round <= state) {
                    state ^= mix + state + (tweak ^ state);
                } else {
                    state = Integer.bitCount(mix) ^ tweak;
                }
            }
            for (int j = 0; j < 3; j++) {
                tweak = state + mix ^ (state + state) * 991;
            }
            state -= tweak - v;
            // Only the low five bits of v set the shift, so v = 33 shifts by 1, the same as v = 1.
            mix -= mix << (v & 0x1f);
            tweak -= tweak >>> (seed & 0x1f);
            // Masking with 0x7fffffff clears the sign bit, so the remainder is never negative. A
            // raw value of -7 becomes 2147483641, and 2147483641 % 3 gives bucket 1.
            int bucket = ((Integer.rotateLeft(mix, 15) + tweak ^ state) & 0x7fffffff) % 3;
            // computeIfAbsent creates a list on first use, so only buckets that receive a value
            // appear as keys. An empty or null input yields an empty map.
            buckets.computeIfAbsent(bucket, k -> new ArrayList<>()).add(v ^ tweak);
        }
        return buckets;
    }

    /**
     * Produces one output byte for each of the first 32 input bytes and leaves the input array
     * untouched. The key is XORed into seed, so different keys give different byte streams. The
     * mix and tweak lanes carry over from one byte to the next.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int reversed = Integer.reverse(key ^ seed);
        int mix = 179148530;
        int tweak = reversed ^ 0xaad96f2;
        int max = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[max];
        for (int i = 0; i < max; i++) {
            byte b = data[i];
            // Parses as (mix * tweak) & 3. Cases 2 and 3 fold the byte b into tweak, and case 1
            // replaces mix with seed * tweak.
            int branch = mix * tweak & 3;
            if (branch != 0) {
                if (branch != 1) {
                    tweak = Integer.rotateRight(tweak, seed & 0x1f) + ((b | mix) ^ mix & 0x3b3);
                } else {
                    mix = seed * tweak;
                }
            } else {
                Integer.rotateRight(tweak, b & 0x1f);
            }
            int spread = (tweak + tweak) * 835 - (tweak ^ mix);
            int base = tweak - mix * seed;
            tweak = base + (Integer.reverseBytes(seed) ^ mix ^ (base + base) * 127);
            // The cast keeps only the low 8 bits, so an int of 0x1234 yields the byte 0x34.
            out[i] = (byte) (spread ^ Integer.rotateLeft(mix, 15) ^ tweak);
        }
        return out;
    }

    /**
     * Maps each of the first 32 values to one int at the same index. State, mix and tweak carry
     * from element to element, so the same value at a different position, or after a different
     * prefix, maps to a different output.
     */
    public int[] mixIntArray(int[] values) {
        int state = seed;
        int ones = Integer.bitCount(state);
        int mix = 179147642;
        int tweak = ones ^ 0xaad937a;
        int max = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[max];
        for (int i = 0; i < max; i++) {
            int v = values[i];
            // Multiplication and addition bind tighter than XOR, so this is state ^ (((mix + seed)
            // * 705) + (mix + seed)). The same precedence applies to the mixed expressions
            // throughout this class.
            int lane = state ^ (mix + seed) * 705 + (mix + seed);
            mix = (mix + lane) * 609;
            int folded;
            // tweak - v can wrap. With tweak = 100 and v = 95 the difference is 5, which takes the
            // first branch. With tweak = 100 and v = 50 the difference is 50, which takes the
            // second.
            if (tweak - v <= 9) {
                // & binds before ^, so the inner term is lane ^ (lane & 0x25b). That equals lane
                // with the bits of 0x25b cleared.
                folded = tweak - ((lane | lane) ^ lane & 0x25b);
                mix -= lane * mix;
            } else {
                folded = tweak - (lane - lane + Integer.rotateLeft(mix, seed & 0x1f));
            }
            for (int round = 4; round > 0; round--) {
                // The rotation distance comes from mix itself. A mix whose low five bits are zero
                // is left unchanged by this step.
                mix = Integer.rotateLeft(mix, mix & 0x1f);
                lane += lane + round ^ (Integer.reverseBytes(folded) ^ mix);
            }
            state = lane ^ (Integer.bitCount(v) ^ mix);
            tweak = (seed | state) ^ state & 0xe1;
            // Parses as (rotateLeft(mix, 15) - tweak) ^ state, because subtraction binds tighter
            // than XOR.
            out[i] = Integer.rotateLeft(mix, 15) - tweak ^ state;
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters of input, in order, into one int. The offset is XORed
     * with seed to form the starting lane, so one text hashed with two offsets gives two different
     * results. A null input hashes like the empty string.
     */
    public int hashString(String input, int offset) {
        int lane = offset ^ seed;
        int tweak = Integer.reverseBytes(lane) ^ 0xaad965b;
        String src = input == null ? "" : input;
        int max = Math.min(src.length(), 64);
        for (int i = 0; i < max; i++) {
            char c = src.charAt(i);
            // Parses as lane ^ (tweak + seed).
            int left = lane ^ tweak + seed;
            int right = tweak + (tweak - 179148379 - seed * tweak);
            for (int j = 0; j < 4; j++) {
                // & binds tighter than ^, so the test is ((seed | right) ^ (right & 0xda)) <= 18.
                // Any negative value passes it.
                if (((seed | right) ^ right & 0xda) <= 18) {
                    left ^= Integer.rotateRight(left, c & 0x1f);
                } else {
                    right += Integer.rotateRight(right, left & 0x1f);
                }
            }
            lane = Integer.rotateRight(right, seed & 0x1f);
            tweak = Integer.rotateLeft(right, lane & 0x1f);
        }
        // With no characters the loop is skipped, and the result comes from the starting lane and
        // tweak alone. An empty string therefore still hashes to a value that depends on offset
        // and seed.
        return Integer.rotateLeft(179148379, 26) + tweak ^ lane;
    }

    /**
     * Splits the first 64 characters into pieces, reading them from last to first. The pieces
     * joined in list order spell that prefix reversed: for the text abc they read cba. A piece
     * ends whenever the three low bits of the lane hash are zero, and any remainder becomes the
     * final piece. Empty or null text yields an empty list, and no piece is ever empty.
     */
    public List<String> chunkString(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 179148292;
        int tweak = reversed ^ 0xaad9604;
        String src = text == null ? "" : text;
        int max = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = src.charAt(max - 1 - i);
            int lane = state ^ (Integer.reverse(mix) ^ tweak ^ (Integer.bitCount(c) ^ tweak));
            int cross = mix ^ (Integer.bitCount(seed) ^ lane);
            state = lane + (Integer.bitCount(tweak) ^ lane) + (tweak >>> (cross & 0x1f));
            int spread = cross - ((cross + c) * 963 + (tweak - cross));
            for (int j = 1; j >= 0; j--) {
                tweak = tweak - (state + tweak + tweak * c) - ((Integer.highestOneBit(spread) ^ state) + spread * j);
            }
            mix = spread + (state ^ c);
            tweak += Integer.rotateRight(state, mix & 0x1f);
            builder.append(c);
            // Cuts after this character when the three low bits are all zero. For evenly spread
            // hash values that happens about one time in eight.
            if (((Integer.rotateLeft(mix, 17) + tweak ^ state) & 7) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the characters after the last cut. Without this step, a tail that ended without
        // a cut would be lost.
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out;
    }

    /**
     * Sorts the first 32 values, in input order, into buckets keyed 0 to 9 using the
     * sign-clear-and-modulo scheme. Lists hold v ^ cross, and keys appear in first-hit order.
     */
    public Map<Integer, List<Integer>> bucketIntsByTen(int[] values) {
        int state = seed;
        Integer.bitCount(state);
        int max = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        int mix = 179148153;
        for (int i = 0; i < max; i++) {
            int v = values[i];
            state += mix ^ seed ^ state + state;
            int lane = state ^ seed;
            int rotated = Integer.rotateRight(lane, seed & 0x1f);
            int acc = mix * seed ^ rotated;
            // Parses as (state + v) & 3, so the input value helps pick the update. Case 0 rotates
            // acc, case 1 rescales state, and cases 2 and 3 fold v into acc.
            int branch = state + v & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc ^= lane * v ^ acc << (seed & 0x1f);
                } else {
                    state = (state + lane) * 285 - (lane << (state & 0x1f));
                }
            } else {
                acc = Integer.rotateRight(acc, acc & 0x1f) - state * lane;
            }
            // Under wrapping arithmetic, lane - (lane + acc) equals -acc. For acc = 7 cross is -7,
            // and Integer.MIN_VALUE stays Integer.MIN_VALUE.
            int cross = lane - (lane + acc);
            for (int j = 0; j < 1; j++) {
                // >>> fills with zeros, so for any shift of 1 or more the left side is
                // non-negative, and a negative cross then always takes the first branch. With a
                // shift of 0 the test compares state itself against cross.
                if (state >>> (cross & 0x1f) > cross) {
                    acc += cross * state - ((cross | state) ^ cross & 0x60);
                } else {
                    cross ^= state * j;
                }
            }
            mix = acc + ((seed + state) * 91 - (Integer.reverse(state) ^ acc));
            // The sign-cleared value modulo 10 gives keys 0 to 9.
            int bucket = ((Integer.rotateLeft(mix, 2) + cross ^ state) & 0x7fffffff) % 10;
            buckets.computeIfAbsent(bucket, k -> new ArrayList<>()).add(v ^ cross);
        }
        return buckets;
    }

    /**
     * Hashes a grid into one long, row by row and left to right, reading at most 16 rows and the
     * first 16 columns of each. Null rows are skipped without touching the lanes. Rows past the
     * sixteenth and cells past column 16 do not affect the result.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 179147946;
        int tweak = reversed ^ 0xaad94aa;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int col = 0; col < cols; col++) {
                int v = matrix[r][col];
                // The inner state - state is zero, so the grouped term reduces to tweak ^
                // (lowestOneBit(mix) ^ mix). That is tweak XORed with mix after clearing mix's
                // lowest set bit.
                state ^= state - (tweak ^ (state - state ^ (Integer.lowestOneBit(mix) ^ mix))) ^ ((mix | state) ^ mix & 0x276);
                Integer.bitCount(seed);
                for (int j = 0; j < 4; j++) {
                    mix = state - mix;
                }
                int rolled = Integer.rotateLeft(mix, v & 0x1f) - (mix >>> (seed & 0x1f));
                int merged = rolled | state;
                tweak = rolled - ((rolled & 0x26 ^ merged) - (merged ^ state & 0x1d2));
                mix -= mix * state ^ mix - state;
            }
        }
        // Packs two 32-bit halves into a long. The cast widens the folded int and << 32 moves it
        // to the high half. mix & 0xffffffffL zero-extends mix into the low half. A high value of
        // -1 with mix = 5 gives 0xffffffff00000005. The other long-returning methods use the same
        // packing.
        return (long) (Integer.rotateLeft(mix, 21) - tweak ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Returns four counters. Each of the first 64 characters adds a weight of 1 to 4, taken from
     * tweak & 3, to one counter picked by the lane hash. A null or empty text gives four zeros.
     * Otherwise the counters sum to between the character count and four times that count.
     */
    public int[] histogramChars(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 179147744;
        int tweak = reversed ^ 0xaad93e0;
        String src = text == null ? "" : text;
        int max = Math.min(src.length(), 64);
        int[] buckets = new int[4];
        for (int i = 0; i < max; i++) {
            // Builds a fresh three-slot array for each character. The loop below subtracts each
            // entry plus cross from lane, so lane loses parts[0] + parts[1] + parts[2] + 3 *
            // cross.
            int[] parts = new int[3];
            char c = src.charAt(i);
            // Under wrapping arithmetic this equals tweak + seed - c.
            int lane = tweak + (seed + tweak - (tweak + c));
            int cross = state ^ mix * lane;
            parts[0] = cross * c;
            parts[1] = Integer.reverse(c) ^ lane;
            // The shift distance comes from cross itself, and only its low five bits count: cross
            // = 33 shifts left by 1.
            parts[2] = cross << (cross & 0x1f);
            for (int j = 0; j < 3; j++) {
                lane -= parts[j] + cross;
            }
            tweak = (lane ^ (mix << (seed & 0x1f)) - (cross + cross) * 855) + (mix + mix) * 381;
            state = cross + (cross - c ^ mix + c);
            for (int j = 0; j < 2; j++) {
                // The test holds when state is 1, when mix is 0, and in other cases where the
                // wrapped product equals mix. Then state absorbs tweak - c; otherwise mix is XORed
                // with its own unsigned right shift.
                if (mix * state == mix) {
                    state ^= tweak - c;
                } else {
                    mix ^= mix >>> (state & 0x1f);
                }
            }
            // (tweak & 3) + 1 is the weight added. A tweak whose low bits are binary 10 adds 3.
            buckets[((Integer.rotateLeft(mix, 29) - tweak ^ state) & 0x7fffffff) % 4] += (tweak & 3) + 1;
        }
        return buckets;
    }

    /**
     * Derives one int per input element, then orders those derived ints with a selection sort:
     * ascending by default, descending when the flag is set. The returned array holds the mixed
     * values in sorted order, not the inputs.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int ones = Integer.bitCount(state);
        int mix = 179147811;
        int tweak = ones ^ 0xaad9423;
        int max = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[max];
        for (int i = 0; i < max; i++) {
            int v = values[i];
            int[] pair = {Integer.bitCount(state) ^ mix, mix ^ tweak};
            for (int j = 0; j < 2; j++) {
                int p = pair[j];
                mix = mix ^ p ^ (p ^ tweak);
            }
            int shift = tweak & 0x1f;
            // Expands to state - (state - tweak - (mix >>> shift)), which leaves state equal to
            // tweak + (mix >>> shift).
            state -= state - tweak - (mix >>> shift);
            for (int j = 0; j < 4; j++) {
                // The loop runs four passes. Whenever state * seed differs from tweak, a pass
                // subtracts mix * tweak - (state ^ v) from state, which is where the input value v
                // enters.
                if (state * seed != tweak) {
                    state -= mix * tweak - (state ^ v);
                } else {
                    mix ^= ((tweak | mix) ^ tweak & 0x158) + (seed ^ mix);
                }
            }
            mix ^= tweak >>> shift;
            tweak ^= state + mix;
            out[i] = Integer.rotateLeft(mix, 17) - tweak ^ state;
        }
        // Selection sort over the derived values. Each pass finds the smallest remaining entry, or
        // the largest when descending, and swaps it into position i. For derived values 7, 3, 5 in
        // ascending order, pass one gives 3, 7, 5 and pass two gives 3, 5, 7.
        for (int i = 0; i < out.length; i++) {
            int pick = i;
            for (int j = i + 1; j < out.length; j++) {
                // The comparison is strict, so pick stays at i when no later entry beats it, and
                // the swap then exchanges out[i] with itself.
                if (descending ? out[j] > out[pick] : out[j] < out[pick]) {
                    pick = j;
                }
            }
            int tmp = out[i];
            out[i] = out[pick];
            out[pick] = tmp;
        }
        return out;
    }

    /**
     * Emits one printable character for each of the first 64 input characters, reading the input
     * back to front. The output length always equals min(length, 64), and a null input gives the
     * empty string.
     */
    public String mixString(String input) {
        int state = seed;
        int ones = Integer.bitCount(state);
        int mix = 179147735;
        int tweak = ones ^ 0xaad93d7;
        String src = input == null ? "" : input;
        int max = Math.min(src.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = src.charAt(max - 1 - i);
            for (int round = 4; round > 0; round--) {
                if (mix - round <= tweak) {
                    mix -= (tweak | tweak) ^ tweak & 0xc ^ mix * c;
                } else {
                    state -= Integer.rotateRight(mix, seed & 0x1f);
                }
            }
            // state ^ state is zero, so this reduces to state - (state - mix), which is mix. Lane
            // therefore starts each character equal to mix.
            int lane = state - (state - mix - (state ^ state));
            int cross = mix + (lane - seed);
            for (int j = 0; j < 1; j++) {
                int shifted;
                // bitCount lies between 0 and 32, and XOR with it leaves the sign bit alone. With
                // j always 0 in this single pass, the test holds exactly when cross is negative.
                if ((Integer.bitCount(cross) ^ cross) < j) {
                    lane = (lane + c) * 869;
                    shifted = cross >>> (cross & 0x1f);
                } else {
                    shifted = lane >>> (lane & 0x1f);
                }
                lane ^= shifted;
            }
            mix = cross - ((tweak + tweak) * 163 - (tweak << (tweak & 0x1f)));
            state = lane + ((Integer.lowestOneBit(seed) ^ lane) + (tweak ^ mix));
            // Masking to six bits and adding 32 gives codes 32 to 95, so each output character is
            // printable ASCII from space to underscore. A masked value of 33 yields the character
            // A.
            out.append((char) (((Integer.rotateLeft(mix, 8) - tweak ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Returns the highest step index, among the first 32, at which the lane hash equals target, or
     * -1 if none matches or values is null. target also seeds the starting lane, so each target
     * produces its own hash sequence.
     */
    public int findLastHashed(int[] values, int target) {
        int lane = seed ^ target;
        int reversed = Integer.reverse(lane);
        int mix = 179147897;
        int tweak = reversed ^ 0xaad9479;
        int max = values == null ? 0 : Math.min(values.length, 32);
        // -1 is kept when nothing matches. Later matches overwrite earlier ones, so with matches
        // at steps 2 and 5 the method returns 5.
        int last = -1;
        for (int i = 0; i < max; i++) {
            int v = values[i];
            int shifted = lane + (mix << (seed & 0x1f));
            int folded = mix - ((shifted | mix) ^ shifted & 0x83);
            int held = tweak - (tweak - seed);
            int trimmed = folded - (folded >>> (shifted & 0x1f));
            tweak = held - (held * held ^ (shifted ^ held));
            mix = trimmed - (Integer.lowestOneBit(trimmed) ^ shifted ^ tweak - shifted);
            lane = shifted - ((tweak | mix) ^ tweak & 0x2ab);
            for (int j = 0; j < 2; j++) {
                lane -= (Integer.reverseBytes(seed) ^ mix) + (lane - seed);
            }
            // A left rotation by 31 is the same as a right rotation by 1.
            if ((Integer.rotateLeft(mix, 31) ^ lane ^ tweak) == target) {
                last = i;
            }
        }
        return last;
    }

    /**
     * Generates min(length, 64) packed longs, and a negative length gives an empty list. length is
     * XORed into the starting lane, so the first three entries of longSequence(4) need not match
     * longSequence(3).
     */
    public List<Long> longSequence(int length) {
        int lane = seed ^ length;
        int ones = Integer.bitCount(lane);
        int mix = 179148144;
        int tweak = ones ^ 0xaad9570;
        List<Long> out = new ArrayList<>();
        int max = Math.min(64, Math.max(0, length));
        for (int i = 0; i < max; i++) {
            // Integer.reverseBytes(i) moves the step counter into the top byte, so step 1
            // contributes 0x01000000.
            int cross = (mix - (tweak >>> (seed & 0x1f)) ^ lane) - (Integer.reverseBytes(i) ^ tweak);
            for (int j = 0; j < 4; j++) {
                // This is a signed test, so any value with the sign bit set takes the else branch.
                if ((cross ^ seed) >= 20) {
                    lane -= Integer.rotateLeft(tweak, i & 0x1f);
                } else {
                    tweak += Integer.highestOneBit(seed) ^ tweak;
                }
            }
            mix = cross - ((Integer.bitCount(lane) ^ tweak) + (Integer.reverseBytes(tweak) ^ cross));
            out.add((long) (Integer.rotateLeft(mix, 16) - tweak ^ lane) << 32 ^ mix & 0xffffffffL);
        }
        return out;
    }

    /**
     * Copies a map in the input's iteration order, rewriting each key as prefix + original key + a
     * hex tag. Each tag depends, through the carried state, on the hash codes of all earlier keys,
     * so reordering the input changes the tags. Null keys and values become the text null, and a
     * null prefix counts as empty. If two entries produce the same new key, only the later value
     * is kept.
     */
    public Map<String, String> rekeyMap(Map<String, String> input, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 179147883;
        int tweak = reversed ^ 0xaad946b;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into the text null instead of throwing, and its hash
            // code then feeds the lanes like any other key's.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // Parses as tweak += (state | hash) ^ (state & 0x7a), which is where the key's hash
            // code first enters.
            tweak += (state | hash) ^ state & 0x7a;
            mix = (mix + (state - hash ^ ((tweak | seed) ^ tweak & 0x2ac))) * tweak ^ seed + tweak;
            int branch = mix + mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state -= mix ^ mix;
                    } else {
                        mix ^= mix + state - ((mix | mix) ^ mix & 0x24);
                    }
                } else {
                    tweak = mix * mix;
                }
            } else {
                state ^= Integer.rotateRight(mix, hash & 0x1f);
            }
            // Parses as state - (((hash | mix) ^ (mix & 0x3b5)) + (seed + state) * 587), folding
            // the hash code in a second time.
            state -= ((hash | mix) ^ mix & 0x3b5) + (seed + state) * 587;
            // Integer.toHexString writes the unsigned value in lowercase without leading zeros, so
            // the tag is one to eight characters long: -1 gives ffffffff and 26 gives 1a.
            String newKey = pre + key + Integer.toHexString(Integer.rotateLeft(mix, 9) ^ state ^ tweak);
            out.put(newKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Maps each of the first 32 values to one int at the same index. v is folded into state, and
     * state and mix carry forward, so each output depends on every earlier element.
     */
    public int[] mixIntsForward(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 179148290;
        int tweak = reversed ^ 0xaad9602;
        int max = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[max];
        for (int i = 0; i < max; i++) {
            int v = values[i];
            int lane = mix ^ (Integer.lowestOneBit(seed) ^ tweak ^ mix * mix);
            state = (state & 0x117 ^ (state | tweak) ^ (tweak ^ lane)) + (v + lane + (seed + tweak));
            for (int j = 0; j < 2; j++) {
                // zero is always 0 and state - state is 0, so each pass subtracts state - seed
                // from lane. The two passes together subtract 2 * (state - seed).
                int zero = state ^ state;
                lane = lane - (zero ^ state - seed) - (state - state);
            }
            int sum = state + tweak;
            int scaled = lane - sum * 873;
            // >> is arithmetic, so a negative scaled shifts in ones. When seed & 0x1f is zero,
            // scaled >> 0 is scaled itself and mix reduces to sum.
            mix = scaled - ((scaled >> (seed & 0x1f)) - sum);
            out[i] = Integer.rotateLeft(mix, 18) ^ state ^ tweak;
        }
        return out;
    }

    /**
     * Scrambles one int into another without any data loop. value enters through lane = seed ^
     * value and again directly in sum.
     */
    public int mixValue(int value) {
        int lane = seed ^ value;
        int tweak = Integer.bitCount(lane) ^ 0xaad9454;
        int acc;
        if ((tweak + tweak) * 745 != 179147860) {
            acc = tweak + ((179147860 << (seed & 0x1f)) - (179147860 + lane) * 827);
        } else {
            acc = tweak - (179147860 + seed) * 563;
        }
        for (int j = 0; j < 2; j++) {
            acc ^= acc - acc ^ (Integer.highestOneBit(acc) ^ acc);
        }
        // An arithmetic shift of lane by its own low five bits. For lane = 35 the shift is 3,
        // giving 4. For lane = -32 the shift is 0, so the value stays -32.
        int shifted = lane >> (lane & 0x1f);
        int sum = value + shifted + (seed + lane) * 133;
        // shifted ^ shifted is zero, so the rotation acts on lane * lane. Because + binds tighter
        // than ^, the result is lane ^ (rotateLeft(lane * lane, 13) + sum).
        return lane ^ Integer.rotateLeft((shifted ^ shifted) + lane * lane, 13) + sum;
    }

    /**
     * Computes the greatest common divisor of |a| and |b|, each first raised by a lane-derived
     * offset from 1 to 256, and XORs it with a lane-derived term. Both operands are therefore at
     * least 1, so the loop always ends.
     */
    public long gcdHash(int a, int b) {
        int lane = a ^ b ^ seed;
        int ones = Integer.bitCount(lane);
        int mix = 179147883;
        int tweak = ones ^ 0xaad946b;
        for (int j = 0; j < 2; j++) {
            // (mix | mix) ^ (mix & 0x60) is mix with bits 0x60 cleared, and each pass adds that
            // value to mix.
            mix += (mix | mix) ^ mix & 0x60;
        }
        int cross = tweak + (Integer.reverse(mix) ^ mix) ^ mix - seed;
        int scaled = (cross - (mix ^ lane ^ cross - cross) - (mix >> (lane & 0x1f)) + lane) * 619;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive: abs of -2147483648L
        // is 2147483648, which an int cannot hold. The sum stays far inside the long range.
        long x = Math.abs((long) a) + (lane & 0xff) + 1L;
        long y = Math.abs((long) b) + (mix & 0xff) + 1L;
        // Euclid's algorithm on the two offset magnitudes
        while (true) {
            // Euclid steps on the pair. For x = 12 and y = 8 the pair becomes (8, 4), then (4, 0).
            // On the next pass x becomes 0, so prev = 4 is returned, mixed with the lanes.
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (lane ^ Integer.rotateLeft(mix, 16) - scaled);
            }
            y = prev % x;
        }
    }

    /**
     * Returns the last step index, among the first 32, at which the folded lane equals target, or
     * -1. target seeds the starting lane.
     */
    public int findLastHashedInt(int[] values, int target) {
        int lane = seed ^ target;
        Integer.bitCount(lane);
        int max = values == null ? 0 : Math.min(values.length, 32);
        int last = -1;
        for (int i = 0; i < max; i++) {
            int v = values[i];
            // acc restarts at zero on every step, so only lane carries state from one step to the
            // next.
            int acc = 0;
            for (int round = 3; round > 0; round--) {
                lane ^= acc + acc;
                acc -= 179148318 << (round & 0x1f);
            }
            lane -= 0xaad961e ^ acc;
            int folded = acc - ((acc | acc) ^ acc & 0x358 ^ (Integer.reverse(acc) ^ 0xaad961e));
            if ((Integer.rotateLeft(179148318, 13) ^ lane ^ folded) == target) {
                last = i;
            }
        }
        return last;
    }

    /**
     * Returns the last index, among the first 32, whose mixed hash equals needle, or -1. needle
     * also seeds lane, and each value v enters mix and decides which branch updates lane.
     */
    public int findLastMixed(int[] values, int needle) {
        int lane = seed ^ needle;
        int reversed = Integer.reverseBytes(lane);
        int mix = 179148175;
        int tweak = reversed ^ 0xaad958f;
        int max = values == null ? 0 : Math.min(values.length, 32);
        int last = -1;
        for (int i = 0; i < max; i++) {
            int v = values[i];
            int spun = mix + mix + Integer.rotateLeft(mix, lane & 0x1f);
            mix = spun + (spun + spun) + ((tweak | v) ^ tweak & 0x275);
            int next;
            // Compares a wrapped product. For v = 0 the test is always true, and for v = 1 it
            // reduces to mix >= 1.
            if (mix * v >= v) {
                // Parses as lane ^ (lane - seed).
                next = lane ^ lane - seed;
                tweak += (Integer.bitCount(seed) ^ mix) + (mix - seed);
            } else {
                next = lane - ((seed | lane) ^ lane & 0x1ca);
            }
            lane = next + (next ^ tweak);
            for (int j = 0; j < 2; j++) {
                // mix += lane - mix sets mix to lane. In the first pass j is 0, so lane is XORed
                // only with its own unsigned shift; the second pass also adds mix.
                mix += lane - mix;
                lane ^= (lane >>> (lane & 0x1f)) + mix * j;
            }
            if ((Integer.rotateLeft(mix, 17) + tweak ^ lane) == needle) {
                last = i;
            }
        }
        return last;
    }

    /**
     * Returns one printable character, code 32 to 95, for each of the first 64 input characters,
     * produced while reading the input back to front. A null text gives the empty string.
     */
    public String shuffleString(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 179147645;
        int tweak = reversed ^ 0xaad937d;
        String src = text == null ? "" : text;
        int max = Math.min(src.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = src.charAt(max - 1 - i);
            tweak -= Integer.rotateLeft(state, state & 0x1f);
            int lane = mix ^ (tweak + mix ^ (seed ^ state));
            int cross = tweak ^ c;
            int sum = lane + (cross + cross);
            // Groups as (sum & 0x97) ^ (sum | tweak) ^ ((state | c) ^ (state & 0x131)). The
            // character c enters here and through cross.
            mix = sum & 0x97 ^ (sum | tweak) ^ ((state | c) ^ state & 0x131);
            Integer.rotateLeft(state, c & 0x1f);
            for (int j = 0; j < 3; j++) {
                // Each pass sets state to state * (1 - 1298), that is state * -1297 with wrapping.
                // A state of 0 stays 0 through all three passes.
                state -= (state + state) * 649;
            }
            out.append((char) (((Integer.rotateLeft(mix, 26) + tweak ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Scrambles one int through three rounds. Each round either lowers tweak by a term involving
     * value or rebuilds acc from rotations, depending on how tweak compares with a fixed
     * threshold.
     */
    public int mixInt(int value) {
        int lane = seed ^ value;
        int tweak = Integer.bitCount(lane) ^ 0xaad952d;
        // Parses as lane ^ (constant * lane).
        int acc = lane ^ 179148077 * lane;
        for (int j = 0; j < 3; j++) {
            if (1171206054 > tweak) {
                tweak -= 179148077 - value;
            } else {
                acc = Integer.rotateLeft(tweak, acc & 0x1f) + Integer.rotateLeft(179148077, seed & 0x1f);
            }
        }
        int folded = ((tweak | 0xaad952d) ^ tweak & 0x14a) - (acc >>> 13);
        // Because + and - bind tighter than ^, this is (acc - (C - acc)) ^ ((C - seed) +
        // rotateLeft(folded, seed & 0x1f)) ^ (rotateLeft(C, 13) + folded), where C is the fixed
        // constant.
        return acc - (179148077 - acc) ^ 179148077 - seed + Integer.rotateLeft(folded, seed & 0x1f)
                ^ Integer.rotateLeft(179148077, 13) + folded;
    }

    /**
     * Uses the same offset-gcd scheme as gcdHash with different lane mixing. The offsets are (acc
     * & 0xff) + 1 and (spread & 0xff) + 1, and the gcd is XORed with acc ^ (rotateLeft(spread, 4)
     * + cross).
     */
    public long gcdMixWide(int a, int b) {
        int lane = a ^ b ^ seed;
        int tweak = Integer.bitCount(lane) ^ 0xaad95fe;
        int acc = lane - Integer.rotateRight(179148286, tweak & 0x1f);
        for (int j = 0; j < 3; j++) {
            acc += Integer.rotateRight(tweak, acc & 0x1f);
            tweak -= Integer.rotateLeft(tweak, 30) + Integer.rotateRight(179148286, acc & 0x1f);
        }
        int folded = (acc | tweak) ^ acc & 0x23e;
        int cross = tweak + ((acc ^ acc) + (Integer.reverse(seed) ^ folded));
        int spread = (folded + folded) * 541 + (Integer.reverseBytes(seed) ^ acc);
        long x = Math.abs((long) a) + (acc & 0xff) + 1L;
        long y = Math.abs((long) b) + (spread & 0xff) + 1L;
        // Euclid's algorithm on the two offset magnitudes
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (acc ^ Integer.rotateLeft(spread, 4) + cross);
            }
            y = prev % x;
        }
    }

    /**
     * Hashes at most 16 by 16 cells into one long, walking each row right to left within its first
     * 16 columns. For a row of 20 values that means indices 15 down to 0. Null rows are skipped.
     */
    public long hashMatrixWide(int[][] matrix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 179148043;
        int tweak = reversed ^ 0xaad950b;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int col = 0; col < cols; col++) {
                int v = matrix[r][cols - 1 - col];
                int lane = mix - (seed + state) * 171;
                for (int j = 0; j < 2; j++) {
                    // The test fails only when lane is 0. Equality would need 305 * lane to wrap
                    // to 0, and because 305 is odd that happens only for lane 0.
                    if ((lane + lane) * 153 != lane) {
                        lane -= tweak >> (v & 0x1f);
                    } else {
                        tweak -= (seed + tweak) * 7;
                    }
                }
                mix = lane + ((tweak ^ v) - tweak * tweak);
                // Parses as state ^ mix ^ (state >>> (tweak & 0x1f)).
                int next = state ^ mix ^ state >>> (tweak & 0x1f);
                tweak = Integer.highestOneBit(seed) ^ mix;
                state = next - (v + mix);
                for (int j = 0; j < 2; j++) {
                    mix += ((state | state) ^ state & 0x3b9) + (mix >>> (mix & 0x1f));
                }
            }
        }
        return (long) (Integer.rotateLeft(mix, 31) + tweak ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Works like chunkString but cuts when a single bit of the lane hash is zero, and returns an
     * array. Characters are read last to first, so the joined pieces spell the first 64 characters
     * reversed. Empty input gives a zero-length array.
     */
    public String[] splitString(String input) {
        int state = seed;
        int ones = Integer.bitCount(state);
        int mix = 179147685;
        int tweak = ones ^ 0xaad93a5;
        String src = input == null ? "" : input;
        int max = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = src.charAt(max - 1 - i);
            mix = state + mix ^ mix;
            state = mix + mix;
            int lane = tweak * mix;
            // The low two bits of mix ^ seed pick the update. Case 0 folds lane into state, case 1
            // updates lane, case 2 rotates state, and case 3 adds seed * lane to mix.
            int branch = (mix ^ seed) & 3;
            if (branch != 0) {
                if (branch == 1) {
                    lane += seed + lane ^ (Integer.highestOneBit(lane) ^ mix);
                } else if (branch != 2) {
                    mix += seed * lane;
                } else {
                    state ^= Integer.rotateRight(state, seed & 0x1f) - Integer.rotateRight(lane, state & 0x1f);
                }
            } else {
                state ^= lane - state;
            }
            tweak = (lane + lane) * 439;
            builder.append(c);
            // Bit 0 decides the cut, so for evenly spread hash values about half the characters
            // end a piece.
            if (((Integer.rotateLeft(mix, 22) ^ state ^ tweak) & 1) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Returns the last, not the first, index among the first 32 whose hash matches target, or -1.
     * Each value steers the lanes through the rotation distance v & 0x1f and, in cases 2 and 3,
     * through mix.
     */
    public int findIndexOf(int[] values, int target) {
        int lane = seed ^ target;
        int reversed = Integer.reverseBytes(lane);
        int mix = 179147827;
        int tweak = reversed ^ 0xaad9433;
        int max = values == null ? 0 : Math.min(values.length, 32);
        int last = -1;
        for (int i = 0; i < max; i++) {
            int v = values[i];
            int shift = v & 0x1f;
            int branch = Integer.rotateLeft(lane, shift) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix ^= seed * tweak - (v ^ lane);
                } else {
                    lane -= (Integer.reverse(mix) ^ mix) + tweak * lane;
                }
            } else {
                mix ^= Integer.rotateLeft(tweak, shift) ^ (Integer.lowestOneBit(mix) ^ tweak);
            }
            int[] parts = new int[3];
            // Parses as lane ^ (tweak * seed - ((tweak & 0x111) ^ (tweak | lane))).
            int cross = lane ^ tweak * seed - (tweak & 0x111 ^ (tweak | lane));
            int spun = seed + mix - Integer.rotateLeft(mix, shift);
            lane = cross - (((cross | cross) ^ cross & 0x1a8) + ((seed | cross) ^ cross & 0x84));
            tweak = spun + ((Integer.bitCount(spun) ^ spun) + (spun - seed));
            parts[0] = Integer.rotateLeft(lane, lane & 0x1f);
            parts[1] = tweak + seed;
            parts[2] = lane - seed;
            // Each pass subtracts (parts[j] + mix) * 517 from tweak. parts[1] was filled before
            // this loop, so it holds tweak + seed from before the subtractions.
            for (int j = 0; j < 3; j++) {
                tweak -= (parts[j] + mix) * 517;
            }
            if ((Integer.rotateLeft(mix, 24) + tweak ^ lane) == target) {
                last = i;
            }
        }
        return last;
    }

    /**
     * a and b enter only as a ^ b. So combineInts(a, b) equals combineInts(b, a), and any call
     * with a == b gives the same result as combineInts(0, 0).
     */
    public int combineInts(int a, int b) {
        int tweak = Integer.reverseBytes(a ^ b ^ seed) ^ 0xaad939f;
        int base = 179147679 - (tweak + tweak);
        // (base | base) ^ (base & 0xf) is base with its low four bits cleared.
        int low = (base | base) ^ base & 0xf;
        int acc = base - (seed + tweak - (low + base));
        Integer.bitCount(low);
        for (int j = 0; j < 2; j++) {
            acc ^= (low | acc) ^ low & 0x16f;
        }
        int cross = tweak ^ acc >>> (seed & 0x1f);
        // Parses as low ^ (rotateLeft(acc, 10) + cross).
        return low ^ Integer.rotateLeft(acc, 10) + cross;
    }

    /**
     * After each of the first 32 steps, stores the running long accumulator in out[i]. The
     * accumulator is reduced each step by a packed 64-bit lane value, and the long subtraction
     * wraps silently.
     */
    public long[] prefixSums(int[] values) {
        int state = seed;
        Integer.reverse(state);
        int max = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[max];
        int mix = 179147954;
        long acc = 0L;
        for (int i = 0; i < max; i++) {
            int v = values[i];
            int lane = mix + seed;
            int rotated = Integer.rotateRight(lane, seed & 0x1f);
            state += rotated - (state >>> (seed & 0x1f));
            int cross = mix + (state << (mix & 0x1f) ^ lane - seed);
            if (lane - lane >= 9) {
                state -= Integer.reverseBytes(lane) ^ cross;
                lane ^= (lane | state) ^ lane & 0x243;
            } else {
                cross -= lane * lane + (state >>> (v & 0x1f));
            }
            for (int j = 0; j < 1; j++) {
                // With j = 0 this tests whether the wrapped sum state + seed is at most zero.
                if (state + seed <= j) {
                    cross += seed;
                } else {
                    state -= state + cross;
                }
            }
            mix = seed * state;
            // Parses as acc - ((rotated value << 32) ^ (mix & 0xffffffffL)), using the same
            // high/low packing as the hash methods.
            acc -= (long) (Integer.rotateLeft(mix, 22) ^ state ^ lane) << 32 ^ mix & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Hashes up to 16 rows, and the first 16 columns of each, in row-major order into one long.
     * Null rows are skipped and leave the lanes unchanged.
     */
    public long hashGrid(int[][] rows) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 179147699;
        int tweak = reversed ^ 0xaad93b3;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row == null) {
                continue;
            }
            int colCount = Math.min(row.length, 16);
            for (int col = 0; col < colCount; col++) {
                int v = rows[r][col];
                int lane;
                // A signed test. When state is 0 it is false, so the else branch folds (tweak + v)
                // * 635 into lane.
                if ((mix ^ state) > mix) {
                    lane = mix ^ state * v;
                    tweak -= lane - v;
                } else {
                    lane = tweak - mix - (tweak + v) * 635;
                }
                int shift = v & 0x1f;
                int trimmed = state - (tweak >>> shift);
                int rotated = Integer.rotateLeft(lane, shift);
                int cross = rotated ^ tweak * seed;
                int sum = trimmed + (tweak + trimmed + (trimmed + cross));
                mix = cross - (seed + cross);
                // Parses as sum ^ ((mix - sum) ^ (sum >> (sum & 0x1f))).
                state = sum ^ (mix - sum ^ sum >> (sum & 0x1f));
            }
        }
        return (long) (Integer.rotateLeft(mix, 20) + tweak ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Returns one byte for each of the first 32 input bytes. mask is XORed with seed to start
     * tweak. spun is rebuilt from seed for every byte, so only tweak carries from one byte to the
     * next.
     */
    public byte[] maskBytes(byte[] input, int mask) {
        int tweak = Integer.reverse(mask ^ seed) ^ 0xaad9630;
        int max = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[max];
        for (int i = 0; i < max; i++) {
            byte b = input[i];
            int spun = Integer.rotateLeft(179148336, seed & 0x1f);
            for (int round = 2; round > 0; round--) {
                if (179148336 + round == spun) {
                    tweak = seed * spun + spun * b;
                } else {
                    spun -= Integer.rotateRight(spun, seed & 0x1f);
                }
            }
            // The XOR chain ends in a byte cast, so only the low eight bits of the combined value
            // survive.
            out[i] = (byte) (Integer.reverse(spun + Integer.rotateRight(spun, b & 0x1f)) ^ 0xaad9630
                    ^ Integer.rotateRight(tweak, 16) ^ Integer.rotateLeft(179148336, 24) ^ tweak);
        }
        return out;
    }

    /**
     * Sorts the first 32 values into buckets keyed 0 to 10, in first-hit order. Each list holds v
     * ^ tweak, where tweak has already been advanced for that value.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
        int state = seed;
        int tweak = 0xaad9621 ^ Integer.reverse(state);
        int max = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < max; i++) {
            int v = values[i];
            tweak += Integer.rotateRight(tweak, tweak & 0x1f);
            int product = tweak * v;
            int lane;
            // Compares a wrapped difference. For v <= 0 it usually holds and for v > 0 it usually
            // fails, except where the subtraction overflows: tweak = Integer.MIN_VALUE with v = 1
            // wraps to Integer.MAX_VALUE and passes.
            if (tweak - v >= tweak) {
                lane = (tweak ^ state) >> (state & 0x1f);
            } else {
                lane = ((state | product) ^ state & 0x274) - (product ^ Integer.bitCount(state));
            }
            state -= lane - seed;
            // The sign-cleared value modulo 11 gives keys 0 to 10.
            int bucket = ((Integer.rotateLeft(lane, 17) + tweak ^ state) & 0x7fffffff) % 11;
            buckets.computeIfAbsent(bucket, k -> new ArrayList<>()).add(v ^ tweak);
        }
        return buckets;
    }

    /**
     * Generates min(length, 64) packed longs, and a negative length gives an empty list. The first
     * rotation counts down from max - 1, so the same index receives a different rotation for
     * different lengths.
     */
    public List<Long> expandLongs(int length) {
        int lane = seed ^ length;
        int reversed = Integer.reverse(lane);
        int mix = 179147995;
        int tweak = reversed ^ 0xaad94db;
        List<Long> out = new ArrayList<>();
        int max = Math.min(64, Math.max(0, length));
        for (int i = 0; i < max; i++) {
            // Subtraction binds tighter than &, so this is rotateRight(tweak, (max - 1 - i) &
            // 0x1f).
            lane = lane ^ tweak ^ Integer.rotateRight(tweak, max - 1 - i & 0x1f);
            int cross = tweak + Integer.rotateLeft(lane, mix & 0x1f);
            for (int round = 3; round > 0; round--) {
                if ((lane + mix) * 589 != 2) {
                    mix += (cross | mix) ^ cross & 0x188;
                } else {
                    cross -= Integer.rotateRight(cross, round & 0x1f);
                }
            }
            for (int j = 1; j >= 0; j--) {
                // A signed test on a wrapped product. With lane = 1 it is always true.
                if (cross * lane <= cross) {
                    lane ^= (lane + mix) * 831;
                } else {
                    mix += (cross ^ j) - (mix + j);
                }
            }
            tweak = cross - lane * seed;
            mix -= Integer.bitCount(seed) ^ mix;
            out.add((long) (Integer.rotateLeft(mix, 3) - tweak ^ lane) << 32 ^ mix & 0xffffffffL);
        }
        return out;
    }

    /**
     * Buckets like bucketByModulo into eleven keys, but backed by a TreeMap, so the returned keys
     * iterate in ascending order rather than first-hit order.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 179147865;
        int tweak = reversed ^ 0xaad9459;
        int max = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < max; i++) {
            int v = values[i];
            for (int j = 3; j >= 0; j--) {
                int shifted = mix + j;
                // shifted * 591 wraps, so a large mix can make the product negative and pass the
                // test even when tweak is small.
                if (shifted * 591 < tweak) {
                    tweak ^= mix - mix + ((tweak | tweak) ^ tweak & 0x33e);
                } else {
                    state ^= shifted * 679;
                }
            }
            int branch = mix + tweak & 3;
            // Picks by branch. Case 0 uses state shifted left by seed & 0x1f. Case 1 uses
            // lowestOneBit(tweak) ^ state. Cases 2 and 3 use the rotation of tweak, where state -
            // state is zero and leaves the rotation as it is.
            int lane = tweak ^ (branch != 0
                    ? branch != 1 ? Integer.rotateRight(tweak, mix & 0x1f) ^ state - state : Integer.lowestOneBit(tweak) ^ state
                    : state << (seed & 0x1f));
            int sum = lane + (Integer.rotateLeft(lane, v & 0x1f) + (lane + v));
            mix += state * state;
            tweak = sum - (state - sum + (Integer.reverse(seed) ^ mix));
            state ^= (mix + v) * 813 - (seed + mix) * 95;
            int bucket = ((Integer.rotateLeft(mix, 3) + tweak ^ state) & 0x7fffffff) % 11;
            buckets.computeIfAbsent(bucket, k -> new ArrayList<>()).add(v ^ tweak);
        }
        return buckets;
    }

    /**
     * Hashes up to 16 by 16 cells, row by row, into one long. For each cell, the low bits of v ^
     * mix select a state or mix update before tweak and mix are recomputed.
     */
    public long hashGridAlt(int[][] grid) {
        int state = seed;
        int ones = Integer.bitCount(state);
        int mix = 179148195;
        int tweak = ones ^ 0xaad95a3;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int col = 0; col < cols; col++) {
                int v = grid[r][col];
                int lane = tweak + (state + v) + ((mix | seed) ^ mix & 0x2ee ^ (state ^ seed));
                // The low two bits of the cell value XORed with mix choose the update.
                int branch = (v ^ mix) & 3;
                if (branch == 0) {
                    state = Integer.lowestOneBit(mix) ^ mix;
                } else if (branch == 1) {
                    state = Integer.reverseBytes(state) ^ mix;
                } else if (branch == 2) {
                    state += Integer.rotateLeft(state, mix & 0x1f);
                } else if (branch == 3) {
                    mix ^= Integer.reverse(lane) ^ lane;
                } else {
                    state -= lane ^ seed;
                }
                tweak = lane ^ (mix >>> (lane & 0x1f)) - (mix + state) * 183;
                mix = (tweak + tweak) * 603 - (tweak - seed);
            }
        }
        return (long) (Integer.rotateLeft(mix, 26) - tweak ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Multiplies each of the first 32 doubles by a lane-derived factor: a numerator from 1 to 128
     * over |tweak| + 1. The factor is always positive and finite, so zeros keep their sign, NaN
     * stays NaN and infinities keep their sign.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int ones = Integer.bitCount(state);
        int mix = 179148088;
        int tweak = ones ^ 0xaad9538;
        int max = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[max];
        for (int i = 0; i < max; i++) {
            // The int cast keeps only the low 32 bits of the IEEE bit pattern. For 1.0 the pattern
            // is 0x3ff0000000000000, so raw is 0.
            int raw = (int) Double.doubleToLongBits(values[i]);
            int shift = mix & 0x1f;
            int lane = state - ((mix >> shift) + (tweak + mix) * 423);
            int folded = tweak - (Integer.highestOneBit(raw) ^ tweak);
            int cross;
            // A signed comparison, so any negative left side takes the first branch.
            if (((seed | folded) ^ folded & 0x110) <= 26) {
                cross = lane ^ lane * folded - (folded >>> (lane & 0x1f));
                mix ^= Integer.rotateLeft(mix, shift);
            } else {
                cross = lane + ((lane | mix) ^ lane & 0x157);
            }
            tweak = folded + ((cross | cross) ^ cross & 0x3e0);
            for (int j = 0; j < 3; j++) {
                tweak += mix - mix != 1 ? mix + raw : (Integer.highestOneBit(seed) ^ mix) + (mix + mix);
            }
            state = cross ^ tweak >>> (mix & 0x1f);
            // Math.abs runs after tweak is widened to double. A tweak of Integer.MIN_VALUE
            // therefore gives a divisor of 2147483649.0 rather than a negative value.
            out[i] = values[i] * (((Integer.rotateLeft(mix, 21) ^ state ^ tweak) & 0x7f) + 1.0) / (Math.abs((double) tweak) + 1.0);
        }
        return out;
    }

    /**
     * Rekeys entries as prefix + key + hex tag, in input order, with null keys and values written
     * as the text null, but with its own lane schedule. Values are copied as text unchanged.
     */
    public Map<String, String> rekeyValues(Map<String, String> input, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 179147981;
        int tweak = reversed ^ 0xaad94cd;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // tweak - tweak is zero, so lane starts each entry equal to mix.
            int lane = mix + (tweak - tweak);
            int rounds = 3;
            int shift;
            do {
                shift = tweak & 0x1f;
                // A right rotation leaves state unchanged when shift is 0 or state is 0 or -1, and
                // for other bit patterns that repeat under that rotation. Only then is state
                // rebuilt from lane.
                if (Integer.rotateRight(state, shift) != state) {
                    lane ^= lane - lane;
                } else {
                    state = Integer.rotateRight(lane, lane & 0x1f);
                }
            } while (--rounds > 0);
            int rotated = Integer.rotateLeft(tweak, shift);
            mix = rotated ^ (tweak ^ hash) - tweak * rotated;
            // Parses as 3 & ((state | mix) ^ (state & 0x12e)).
            int branch = 3 & ((state | mix) ^ state & 0x12e);
            if (branch != 0) {
                if (branch != 1) {
                    tweak -= branch != 2 ? seed * tweak : (mix + state) * 713;
                } else {
                    tweak = mix - mix;
                }
            } else {
                state = mix * hash;
            }
            // state ^= state ^ mix leaves state equal to mix.
            state ^= state ^ mix;
            tweak += (seed | tweak) ^ tweak & 0x374 ^ state - tweak;
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(mix, 4) - tweak ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * After each of the first 32 steps, records a running long built by XOR of packed lane values,
     * so out[i] is the XOR of the first i + 1 packed values.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 179148018;
        int tweak = reversed ^ 0xaad94f2;
        int max = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[max];
        long acc = 0L;
        for (int i = 0; i < max; i++) {
            int v = values[i];
            // Parses as tweak - ((mix * tweak) ^ (seed ^ tweak)).
            tweak -= mix * tweak ^ (seed ^ tweak);
            state += (mix + state) * 51;
            // Parses as mix ^ state ^ tweak ^ (tweak << (mix & 0x1f)); the shift uses mix from
            // before this assignment.
            mix ^= state ^ tweak ^ tweak << (mix & 0x1f);
            for (int round = 3; round > 0; round--) {
                // A signed comparison; round runs 3, 2, 1.
                if ((mix ^ round) <= tweak) {
                    state = (seed | mix) ^ mix & 0x359;
                } else {
                    state -= mix ^ state;
                }
            }
            // XOR accumulation is its own inverse, so out[i] ^ out[i - 1] recovers step i's packed
            // value.
            acc ^= (long) (Integer.rotateLeft(mix, 4) ^ state ^ tweak) << 32 ^ mix & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Derives one int per value, then orders the derived ints with insertion sort, ascending or
     * descending by flag. The result holds mixed values, not the inputs.
     */
    public int[] sortInsertion(int[] values, boolean descending) {
        int state = seed;
        int tweak = Integer.reverse(state) ^ 0xaad9691;
        int max = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[max];
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            // base, scaled and lane are rebuilt from v on every step, so only state and tweak
            // carry over.
            int base = 179148433 + v;
            int lane = state + tweak - base - (179148433 >>> (v & 0x1f));
            int scaled = base * 927;
            int branch = (scaled ^ scaled) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    lane -= v * lane + lane * 179148433;
                } else {
                    scaled += 0xaad9691 ^ v;
                }
            } else {
                scaled -= seed * scaled;
            }
            tweak = scaled ^ (scaled + 179148433) * 745;
            state = lane + (lane + 179148433);
            // Parses as (rotateLeft(C, 19) + tweak) ^ state, with C the fixed constant.
            out[i] = Integer.rotateLeft(179148433, 19) + tweak ^ state;
        }
        // Insertion sort: each key moves left past larger entries, or smaller ones when
        // descending. For 5, 2, 4 ascending, key 2 moves to the front giving 2, 5, 4, then key 4
        // slides before 5. Strict comparisons stop at equal entries.
        for (int i = 1; i < out.length; i++) {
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

    /**
     * out[i] holds the running wrapped sum of the packed lane values for steps 0 through i.
     */
    public long[] prefixHashes(int[] values) {
        int state = seed;
        int ones = Integer.bitCount(state);
        int mix = 179147662;
        int tweak = ones ^ 0xaad938e;
        int max = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[max];
        long acc = 0L;
        for (int i = 0; i < max; i++) {
            int v = values[i];
            int lane = tweak - (state + state);
            for (int round = 3; round > 0; round--) {
                lane -= lane ^ mix;
                mix -= state - round ^ Integer.rotateRight(mix, round & 0x1f);
            }
            // mix becomes state shifted right without sign, so any shift of 1 or more makes it
            // non-negative.
            mix = state >>> (lane & 0x1f);
            tweak = lane ^ ((state | lane) ^ state & 0x166);
            // += on a long wraps modulo 2^64 without error.
            acc += (long) (Integer.rotateLeft(mix, 14) - tweak ^ state) << 32 ^ mix & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * out[step] holds the running accumulator after each step's packed value is subtracted. v
     * enters through tweak -= mix ^ tweak ^ (mix * v) and again in the later tweak update.
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int ones = Integer.bitCount(state);
        int mix = 179148082;
        int tweak = ones ^ 0xaad9532;
        int max = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[max];
        long acc = 0L;
        for (int step = 0; step < max; step++) {
            int v = values[step];
            for (int j = 0; j < 1; j++) {
                // In this single pass j is 0, so mix gains state exactly once per step.
                tweak -= mix ^ tweak ^ mix * v;
                mix += state - j;
            }
            state = (state + mix) * 493;
            mix += (mix | state) ^ mix & 0x3a4;
            int lane = tweak * seed ^ mix - seed;
            tweak = lane - (lane - v ^ (Integer.reverse(lane) ^ mix));
            // acc starts at 0, so out[0] is the negated first packed value.
            acc -= (long) (Integer.rotateLeft(mix, 29) - tweak ^ state) << 32 ^ mix & 0xffffffffL;
            out[step] = acc;
        }
        return out;
    }

    /**
     * Reads the first 32 values from last to first and sorts them into keys 0 to 3, in first-hit
     * order, storing v ^ tweak.
     */
    public Map<Integer, List<Integer>> bucketByFour(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 179148103;
        int tweak = reversed ^ 0xaad9547;
        int max = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < max; i++) {
            int v = values[max - 1 - i];
            mix -= Integer.lowestOneBit(tweak) ^ state ^ ((mix | tweak) ^ mix & 0x296);
            int lane = tweak - tweak * mix;
            // A signed test; its first arm, lane ^ (mix ^ lane), reduces to mix.
            int next = (state + state) * 317 <= 1 ? lane ^ (mix ^ lane) : lane + ((state | state) ^ state & 0x2c3);
            // With state = 0 this adds bitCount(0) ^ 0, which is 0, so state stays 0.
            state += Integer.bitCount(state) ^ state;
            tweak = next - Integer.rotateLeft(state, state & 0x1f);
            int bucket = ((Integer.rotateLeft(mix, 1) + tweak ^ state) & 0x7fffffff) % 4;
            buckets.computeIfAbsent(bucket, k -> new ArrayList<>()).add(v ^ tweak);
        }
        return buckets;
    }

    /**
     * Scales each double by (1 to 128) / (|tweak| + 1), as scaleDoubles does, but only mix and
     * tweak carry between elements.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int reversed = Integer.reverse(seed);
        int mix = 179148344;
        int tweak = reversed ^ 0xaad9638;
        int max = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[max];
        for (int i = 0; i < max; i++) {
            int raw = (int) Double.doubleToLongBits(values[i]);
            int lane = tweak + (((tweak | mix) ^ tweak & 0x107) + (mix - tweak));
            int cross = mix ^ raw;
            int sum = raw + cross;
            // Parses as lane ^ ((sum * 571) ^ rotateRight(lane, seed & 0x1f)). raw enters through
            // sum, which is raw + (mix ^ raw).
            tweak = lane ^ (sum * 571 ^ Integer.rotateRight(lane, seed & 0x1f));
            int branch = tweak + tweak & 3;
            if (branch != 0) {
                if (branch == 1) {
                    tweak += sum;
                } else {
                    mix ^= Integer.reverse(mix);
                }
            } else {
                mix ^= mix + mix ^ ((seed | cross) ^ cross & 0x6e);
            }
            out[i] = values[i] * (((Integer.rotateLeft(mix, 8) ^ cross ^ tweak) & 0x7f) + 1.0) / (Math.abs((double) tweak) + 1.0);
        }
        return out;
    }

    /**
     * out[i] holds the accumulator after the first i + 1 packed values are subtracted. Each v
     * enters state through the round loop and the final mix product.
     */
    public long[] cumulativeHashes(int[] values) {
        int state = seed;
        int ones = Integer.bitCount(state);
        int mix = 179148420;
        int tweak = ones ^ 0xaad9684;
        int max = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[max];
        long acc = 0L;
        for (int i = 0; i < max; i++) {
            int v = values[i];
            int lane = mix - (state ^ tweak);
            for (int round = 4; round > 0; round--) {
                // A signed test on a wrapped product, true for every negative product.
                if ((state + tweak) * 661 < 21) {
                    state += lane - v + (Integer.bitCount(v) ^ tweak);
                } else {
                    // Integer.reverse puts round's bits at the top: reverse(1) is 0x80000000 and
                    // reverse(2) is 0x40000000.
                    tweak += (Integer.reverse(round) ^ lane) + (Integer.reverse(round) ^ tweak);
                }
            }
            state = state - seed - (Integer.reverseBytes(tweak) ^ tweak);
            for (int j = 0; j < 2; j++) {
                state += lane - seed + (state & 0x3b2 ^ (seed | state));
            }
            mix = ((lane & 0x2e7 ^ (lane | lane)) - (v + state) * 185) * state + (tweak + state);
            acc -= (long) (Integer.rotateLeft(mix, 27) ^ state ^ tweak) << 32 ^ mix & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by (1 to 128) / (|tweak| + 1). The input's raw bits
     * enter only through the rotation that builds mix.
     */
    public double[] normalizeDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 179148135;
        int tweak = reversed ^ 0xaad9567;
        int max = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[max];
        for (int i = 0; i < max; i++) {
            int raw = (int) Double.doubleToLongBits(values[i]);
            tweak += state * state ^ (Integer.reverse(tweak) ^ state);
            int lane = mix - ((state | tweak) ^ state & 0x37a);
            for (int j = 0; j < 4; j++) {
                // Tests whether (tweak | lane) ^ (tweak & 0x2bc) is exactly 8. Otherwise lane
                // grows by a product with tweak.
                if (((tweak | lane) ^ tweak & 0x2bc) == 8) {
                    state ^= tweak + lane + (tweak << (seed & 0x1f));
                } else {
                    lane += lane * tweak ^ ((tweak | j) ^ tweak & 0x2d9);
                }
            }
            // The low five bits of the input's bit pattern give a rotation distance, which is how
            // the input value shapes mix.
            mix = lane + (Integer.rotateLeft(lane, raw & 0x1f) + Integer.rotateLeft(lane, state & 0x1f));
            for (int round = 2; round > 0; round--) {
                // Compares a wrapped difference. Otherwise state becomes tweak shifted right
                // without sign by its own low five bits.
                if (tweak - round >= 27) {
                    state ^= (tweak ^ seed) - (state - seed);
                } else {
                    state = tweak >>> (tweak & 0x1f);
                }
            }
            state ^= state * tweak + (tweak - tweak);
            out[i] = values[i] * (((Integer.rotateLeft(mix, 11) ^ state ^ tweak) & 0x7f) + 1.0) / (Math.abs((double) tweak) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read last to first, into pieces that end where the two low
     * bits of the hash are zero. For evenly spread hash values about one character in four closes
     * a piece. Leftover characters form the final piece, and empty input gives an empty list.
     */
    public List<String> chunkWords(String text) {
        int state = seed;
        Integer.bitCount(state);
        String src = text == null ? "" : text;
        int max = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        int mix = 179148496;
        for (int i = 0; i < max; i++) {
            char c = src.charAt(max - 1 - i);
            int lane = (state + c) * 885;
            for (int j = 0; j < 4; j++) {
                // lane ^ lane is zero, so each pass XORs lane with mix rotated right by c & 0x1f,
                // and mix is then refreshed from lane.
                lane ^= Integer.rotateRight(mix, c & 0x1f) + (lane ^ lane);
                mix = (seed | lane) ^ lane & 0x172;
            }
            mix = (lane | state) ^ lane & 0x38c;
            int spread = state - (mix + mix);
            int cross = lane ^ mix + seed - Integer.rotateLeft(spread, seed & 0x1f);
            if (cross >>> (c & 0x1f) >= spread) {
                cross ^= cross + c;
                spread ^= Integer.rotateRight(mix, cross & 0x1f);
            } else {
                mix -= (Integer.lowestOneBit(spread) ^ mix) + (spread ^ mix);
            }
            state = spread + ((cross >> (seed & 0x1f)) - ((spread | cross) ^ spread & 0x237));
            builder.append(c);
            if (((Integer.rotateLeft(mix, 15) + cross ^ state) & 3) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out;
    }

    /**
     * Feeds value through mixInt on a MixHasher2 instance created for each call, then scrambles
     * that result together with seed.
     */
    public int remix(int value) {
        int mixed = new MixHasher2().mixInt(value);
        int lane = seed ^ mixed;
        int tweak = Integer.bitCount(lane) ^ 0xaad93eb;
        int acc;
        // Compares a wrapped difference; only the first branch also rewrites lane.
        if (lane - tweak >= 4) {
            acc = 0xaad93eb ^ 358295510 - Integer.rotateRight(tweak, lane & 0x1f);
            lane ^= tweak * lane;
        } else {
            acc = 0xaad93eb ^ Integer.reverseBytes(179147755);
        }
        int cross = tweak ^ (Integer.highestOneBit(seed) ^ lane);
        // mixed enters a second time here through (mixed | acc) ^ (acc & 0x39f).
        int result = lane + (cross - acc - (acc >> (cross & 0x1f))) - ((cross << (seed & 0x1f)) - ((mixed | acc) ^ acc & 0x39f));
        return Integer.rotateLeft(acc, 10) - cross ^ result;
    }

    /**
     * out[i] holds the XOR of the first i + 1 packed lane values.
     */
    public long[] rollingLongs(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 179148084;
        int tweak = reversed ^ 0xaad9534;
        int max = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[max];
        long acc = 0L;
        for (int i = 0; i < max; i++) {
            int v = values[i];
            int shift = tweak & 0x1f;
            state ^= Integer.rotateRight(mix, shift) + (tweak >>> (seed & 0x1f));
            int lane = mix ^ (state ^ mix) + (tweak + state);
            Integer.highestOneBit(state);
            for (int j = 0; j < 2; j++) {
                // Nothing in this term changes inside the loop, so both passes subtract the same
                // amount and lane drops by twice that value.
                lane -= (tweak >> shift) - (state & 0x387 ^ (seed | state));
            }
            // When state is 0, the product makes mix 0 for that step.
            mix = (lane + Integer.rotateLeft(lane, shift)) * state;
            // acc starts at 0, so out[0] equals the first packed value.
            acc ^= (long) (Integer.rotateLeft(mix, 16) - tweak ^ state) << 32 ^ mix & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by (1 to 128) / (|tweak| + 1). tweak is not reassigned
     * in the loop, so the divisor is the same for every element under a given seed.
     */
    public double[] transformDoubles(double[] values) {
        int state = seed;
        int ones = Integer.bitCount(state);
        int mix = 179148140;
        int tweak = ones ^ 0xaad956c;
        int max = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[max];
        for (int i = 0; i < max; i++) {
            int raw = (int) Double.doubleToLongBits(values[i]);
            for (int j = 0; j < 4; j++) {
                int lane = state ^ (Integer.lowestOneBit(mix) ^ mix);
                state = lane ^ (mix << (seed & 0x1f)) + (seed + lane);
            }
            // Parses as mix ^ ((mix * seed) ^ (tweak * seed)).
            int cross = mix ^ (mix * seed ^ tweak * seed);
            state ^= (state ^ tweak) - (cross - state);
            int spread = cross ^ (state + tweak ^ state * cross);
            if ((state ^ tweak) > spread) {
                // Parses as spread ^ (state >> (raw & 0x1f)), so the low five bits of the input's
                // bit pattern set the shift.
                int shifted = spread ^ state >> (raw & 0x1f);
                mix = shifted + (tweak * shifted + ((seed | state) ^ state & 0x6a));
            } else {
                mix = spread ^ Integer.rotateLeft(tweak, spread & 0x1f);
            }
            out[i] = values[i]
                    * (((Integer.rotateLeft(mix, 16) - tweak ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) tweak) + 1.0);
        }
        return out;
    }

    /**
     * Derives one int per value, then orders the derived ints by insertion sort, ascending unless
     * descending is set.
     */
    public int[] sortSelection(int[] values, boolean descending) {
        int state = seed;
        int ones = Integer.bitCount(state);
        int mix = 179148467;
        int tweak = ones ^ 0xaad96b3;
        int max = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[max];
        for (int i = 0; i < out.length; i++) {
            // Parses as state - (((values[i] | mix) ^ (mix & 0x11)) ^ (seed + tweak)).
            int lane = state - ((values[i] | mix) ^ mix & 0x11 ^ seed + tweak);
            for (int j = 3; j >= 0; j--) {
                // lane ^ lane is zero, so the first branch runs whenever tweak is nonzero and the
                // second only when tweak is 0.
                if ((lane ^ lane) != tweak) {
                    mix += lane + lane;
                } else {
                    lane += Integer.reverseBytes(j) ^ mix;
                }
            }
            int folded = lane - (mix * lane ^ (Integer.bitCount(lane) ^ lane));
            // tweak changes only by rotation, so it keeps the same number of set bits from step to
            // step.
            tweak = Integer.rotateRight(tweak, folded & 0x1f);
            int spread = folded - (Integer.rotateLeft(folded, tweak & 0x1f) - (Integer.lowestOneBit(tweak) ^ folded));
            state = spread - ((spread | mix) ^ spread & 0x130);
            out[i] = Integer.rotateLeft(mix, 30) ^ state ^ tweak;
        }
        for (int i = 1; i < out.length; i++) {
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

    /**
     * Scrambles one int. value enters via lane = seed ^ value and again in tweak through a shift
     * and a sum. The result folds tweak's bit count, lane and a shifted mix.
     */
    public int mixFinal(int value) {
        int lane = seed ^ value;
        int reversed = Integer.reverse(lane);
        int mix = 179148357;
        // Parses as reversed ^ 0xaad9645 ^ ((C >> (value & 0x1f)) + (value + C)), with C the fixed
        // constant.
        int tweak = reversed ^ 0xaad9645 ^ (179148357 >> (value & 0x1f)) + (value + 179148357);
        for (int round = 2; round > 0; round--) {
            if ((mix + round) * 549 != tweak) {
                tweak -= ((lane | mix) ^ lane & 0x13c) + (lane - seed);
            } else {
                mix = ((mix | tweak) ^ mix & 0x2ca) - (mix << (seed & 0x1f));
            }
        }
        int shifted = mix >> (seed & 0x1f);
        // tweak ^ (bitCount(tweak) ^ tweak) cancels tweak, so folded is bitCount(tweak), a value
        // from 0 to 32.
        int folded = tweak ^ (Integer.bitCount(tweak) ^ tweak);
        for (int j = 3; j >= 0; j--) {
            // j runs from 3 down to 0. folded is at most 32, so the rotated value is at most 256,
            // and the test is false whenever lane exceeds that.
            if (Integer.rotateLeft(folded, j & 0x1f) > lane) {
                lane = lane * shifted - (lane ^ folded);
            } else {
                lane += shifted ^ j ^ lane - folded;
            }
        }
        // Parses as folded ^ (lane ^ rotateLeft(shifted, 13)).
        return folded ^ (lane ^ Integer.rotateLeft(shifted, 13));
    }

    /**
     * Maps each of the first 32 values to one int at the same index. State, mix and tweak carry
     * forward, so earlier elements influence later outputs.
     */
    public int[] mapInts(int[] values) {
        int state = seed;
        int ones = Integer.bitCount(state);
        int mix = 179147744;
        int tweak = ones ^ 0xaad93e0;
        int max = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[max];
        for (int i = 0; i < max; i++) {
            int v = values[i];
            // Parses as tweak ^ ((mix | v) ^ (mix & 0x9e)).
            int lane = tweak ^ ((mix | v) ^ mix & 0x9e);
            // The low two bits of lane ^ seed pick one of four updates.
            int branch = (lane ^ seed) & 3;
            if (branch == 0) {
                state -= lane - seed;
            } else if (branch == 1) {
                state = lane >>> (seed & 0x1f);
            } else if (branch == 2) {
                lane += mix - v + (seed + mix);
            } else if (branch == 3) {
                state ^= state << (state & 0x1f);
            } else {
                lane ^= lane + v - (v ^ lane);
            }
            for (int round = 4; round > 0; round--) {
                // reverse(round) sets high bits. For round 1 it is Integer.MIN_VALUE, and then the
                // test holds exactly when state is non-negative.
                if ((Integer.reverse(round) ^ state) <= state) {
                    lane = (state | state) ^ state & 0x1b1;
                } else {
                    state += Integer.rotateRight(state, lane & 0x1f) - (lane >> (state & 0x1f));
                }
            }
            mix -= mix ^ state;
            tweak = (Integer.reverse(seed) ^ mix) + (state + mix) * 537;
            out[i] = Integer.rotateLeft(mix, 6) ^ state ^ tweak;
        }
        return out;
    }

    /**
     * Returns one printable character, code 32 to 95, for each of the first 64 input characters,
     * reading left to right. Each character enters through the shift that adds lane to state.
     */
    public String transformString(String text) {
        int state = seed;
        Integer.reverseBytes(state);
        String src = text == null ? "" : text;
        int max = Math.min(src.length(), 64);
        StringBuilder out = new StringBuilder();
        int mix = 179148100;
        for (int i = 0; i < max; i++) {
            char c = src.charAt(i);
            // (mix | mix) ^ (mix & 0x1be) is mix with bits 0x1be cleared.
            int lane = ((mix | mix) ^ mix & 0x1be) - state * seed;
            int cross = mix + (Integer.reverseBytes(seed) ^ mix);
            int blend = cross - (lane ^ cross) ^ lane * state;
            int spread = blend ^ state + seed - (blend + lane) * 515;
            mix = spread + (Integer.rotateRight(state, seed & 0x1f) - spread);
            for (int j = 0; j < 1; j++) {
                // With j = 0 this tests whether mix, with bits 0xf8 cleared, is greater than zero.
                if (((mix | j) ^ mix & 0xf8) > j) {
                    lane = (lane >>> (seed & 0x1f)) + ((mix | state) ^ mix & 0x268);
                } else {
                    lane -= Integer.rotateLeft(mix, lane & 0x1f);
                }
            }
            // The shift uses c & 0x1f, so the character A (65) shifts by 1.
            state += lane >>> (c & 0x1f);
            out.append((char) (((Integer.rotateLeft(mix, 28) ^ state ^ lane) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Folds up to 64 characters, last to first, into one int starting from init ^ seed. A null
     * text returns a value built from the starting lanes only.
     */
    public int foldString(String text, int init) {
        int lane = init ^ seed;
        int reversed = Integer.reverseBytes(lane);
        int mix = 179148120;
        int tweak = reversed ^ 0xaad9558;
        String src = text == null ? "" : text;
        int max = Math.min(src.length(), 64);
        for (int i = 0; i < max; i++) {
            char c = src.charAt(max - 1 - i);
            // Parses as mix - (((tweak + c) * 255) ^ (mix * mix)).
            int spread = mix - ((tweak + c) * 255 ^ mix * mix);
            // lane + spread - (spread - lane) equals 2 * lane under wrapping arithmetic.
            tweak = lane + spread - (spread - lane);
            mix = spread + (spread - c - (tweak + lane));
            int shift = mix & 0x1f;
            int merged = (lane & 0x356 ^ (lane | c)) + (mix << shift);
            lane = merged ^ (mix - c ^ merged + c);
            // Parses as ((c + lane) * 809) & 3. Cases 1 to 3 each update one lane and skip to the
            // next character; case 0 subtracts mix ^ tweak from tweak.
            int branch = (c + lane) * 809 & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    tweak += Integer.rotateLeft(mix, shift);
                    continue;
                }
                if (branch == 2) {
                    tweak ^= (mix | mix) ^ mix & 0x1a1;
                    continue;
                }
                if (branch == 3) {
                    lane = lane ^ tweak ^ Integer.rotateRight(tweak, shift);
                    continue;
                }
                delta = mix - tweak - (seed + tweak);
            } else {
                delta = mix ^ tweak;
            }
            tweak -= delta;
        }
        return Integer.rotateLeft(mix, 10) ^ lane ^ tweak;
    }

    /**
     * Counts the first 32 strings under derived keys. Each string, trimmed and with null treated
     * as empty, gets a hex tag from 0 to 1f appended, so equal strings at different positions can
     * land under different keys. Keys keep first-seen order.
     */
    public Map<String, Integer> countStrings(String[] strings) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 179147762;
        int tweak = reversed ^ 0xaad93f2;
        int total = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < total; i++) {
            String str = strings[i];
            if (str != null) {
                str.hashCode();
            }
            int lane = Integer.rotateLeft(state, tweak & 0x1f) - Integer.rotateLeft(mix, state & 0x1f) - ((tweak | tweak) ^ tweak & 0x15a);
            int cross;
            if (Integer.rotateLeft(mix, mix & 0x1f) <= mix) {
                tweak += tweak - lane;
                cross = (tweak + tweak) * 383 + (lane << (tweak & 0x1f));
            } else {
                cross = lane * tweak;
            }
            int sum = lane + cross;
            // Parses as (((mix + tweak) * 929) - ((seed + mix) * 221)) ^ sum.
            state = (mix + tweak) * 929 - (seed + mix) * 221 ^ sum;
            for (int j = 0; j < 2; j++) {
                // Holds for any tweak when seed & 0x1f is zero, and otherwise only for a tweak of
                // 0 or -1.
                if (tweak >> (seed & 0x1f) == tweak) {
                    mix = (mix ^ Integer.lowestOneBit(tweak)) + (state + tweak);
                } else {
                    tweak += mix + tweak;
                }
            }
            // trim removes leading and trailing characters up to space, so the strings " a " and
            // "a" share a base.
            String t = strings[i] == null ? "" : strings[i].trim();
            // & 0x1f keeps five bits, so the tag is 0 to 1f in lowercase hex without padding: the
            // string a with tag 0x10 becomes a10.
            String keyStr = t + Integer.toHexString((Integer.rotateLeft(mix, 20) - tweak ^ state) & 0x1f);
            // getOrDefault starts a new key at 0, so its first sighting stores 1.
            counts.put(keyStr, counts.getOrDefault(keyStr, 0) + 1);
        }
        return counts;
    }
}
