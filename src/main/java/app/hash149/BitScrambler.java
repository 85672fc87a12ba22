/*
 * Runs dozens of independent keyed mixing routines over ints, longs, strings, arrays, grids and
 * maps. Each public method starts its local state from the seed field, and for some also from a
 * caller salt or second operand. It then pushes every item through fixed rounds of add, xor,
 * rotate, shift and multiply, and emits a derived result. No method keeps state between calls or
 * calls another method here, apart from one call to HashMixer11. Inputs are bounded: arrays to 32
 * items, strings to 64 characters, grids to 16 by 16 and generated lists to 64, and null input is
 * treated as empty. Long results put a derived int in the high 32 bits and the running acc in the
 * low 32 bits.
 */
package app.hash149;

import app.hash149.HashMixer11;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic scrambling routines over ints, longs, strings and maps, all keyed by {@link #seed}.
 */
public final class BitScrambler {

    /**
     * Read at the start of every method and inside most rounds, so assigning it changes every
     * later result. With the default 976663, seed & 0x1f is 23, the shift amount that many
     * expressions derive from it.
     */
    public int seed = 976663;

    public final long baseKey;

    public BitScrambler() {
        baseKey = 290050104L;
    }

    /**
     * Returns one long per input item, at most 32, where out[i] is the XOR of the packed words of
     * items 0..i. A null array yields an empty array.
     */
    public long[] foldToLongs(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 290051011;
        int key = bitCount ^ 0x1149d3c3;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long chain = 0L;

        for (; index < count; index++) {
            int value = values[index];
            int mixed = key + ((key >>> (state & 0x1f)) + acc * key);
            // Java binds & before ^, so this reads mixed - ((state | mixed) ^ (state & 0x8b)),
            // with the arithmetic wrapping on overflow.
            int step = mixed - ((state | mixed) ^ state & 0x8b);
            state ^= step >> (step & 0x1f);
            int rounds = 1;
            // rounds starts at 1 and the post-decrement test lets the body run exactly once per
            // item.
            while (rounds-- > 0) {
                state = Integer.reverseBytes(state) ^ step;
                acc += Integer.reverseBytes(step) ^ acc;
            }

            int folded = step + (acc >> (state & 0x1f) ^ step >>> (seed & 0x1f));
            int passes = 4;

            // Four passes with passes = 4, 3, 2, 1. Each pass either folds 2 * state into folded
            // (state - state is 0) or shifts folded into acc by the pass number, depending on
            // state shifted by seed & 0x1f against acc.
            do {
                if (state >> (seed & 0x1f) <= acc) {
                    folded ^= state - state + (state + state);
                } else {
                    acc ^= folded << (passes & 0x1f);
                }
            } while (--passes > 0);

            // state - state is 0, so the next item starts with key equal to this item's folded
            // value.
            key = folded + (state - state);
            // Shift binds before & and & before ^, so the high 32 bits are (rotateLeft(acc, 25) -
            // key) ^ state and the low 32 bits are acc. chain XORs each packed word in: with words
            // p0 and p1 the output is [p0, p0 ^ p1].
            chain ^= (long) (Integer.rotateLeft(acc, 25) - key ^ state) << 32 ^ acc & 0xffffffffL;
            out[index] = chain;
        }

        return out;
    }

    /**
     * Scans at most 32 entries and returns the index of the last position whose derived check
     * equals target. It returns -1 when nothing matches or numbers is null. A later match
     * overwrites an earlier one, so this is not the first match.
     */
    public int findMatchIndex(int[] numbers, int target) {
        int mixed = seed ^ target;
        int reverse = Integer.reverse(mixed);
        int acc = 290050490;
        int key = reverse ^ 0x1149d1ba;
        int total = numbers == null ? 0 : Math.min(numbers.length, 32);
        int found = -1;

        for (int i = 0; i < total; i++) {
            int value = numbers[i];
            // Parsed as (mixed - acc) ^ acc, using the mixed left by the previous item, or seed ^
            // target for the first item.
            int delta = mixed - acc ^ acc;
            mixed = (seed + key) * 467;
            for (int pass = 0; pass < 2; pass++) {
                int shift = mixed & 0x1f;
                // Each of the two passes takes its shift from the current mixed, so the second
                // pass can take a different arm from the first. The left shift compares as a
                // signed int, so a shift that sets the top bit counts as small.
                if (key << shift <= 26) {
                    mixed ^= mixed >> shift ^ mixed - delta;
                } else {
                    mixed = (delta + key) * 543;
                }
            }
            acc = Integer.highestOneBit(seed) ^ key;
            // Parsed as ((rotateLeft(acc, 24) + key) ^ mixed) == target.
            if ((Integer.rotateLeft(acc, 24) + key ^ mixed) == target) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Mixes a, b and seed into int state, then takes the gcd of two offset magnitudes derived from
     * a and b. It XORs that gcd with a final int mix, so the result is a long whose high bits come
     * from sign extension.
     */
    public long euclidMix(int a, int b) {
        int mixed = a ^ b ^ seed;
        int key = Integer.reverse(mixed) ^ 0x1149d2e2;
        int base = 290050786 + (Integer.highestOneBit(seed) ^ key);
        int shift = a & 0x1f;
        int acc = base ^ mixed >>> shift;
        // After & 3 the branch is 0..3. Value 0 updates acc, 1 rewrites mixed from acc and key, 2
        // updates key, and 3 resets mixed from seed + key.
        int branch = mixed >> shift & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        mixed += key * mixed;
                    } else {
                        mixed = (seed + key) * 163;
                    }
                } else {
                    key ^= (mixed | key) ^ mixed & 0x3b3;
                }
            } else {
                mixed ^= acc - key ^ (Integer.reverseBytes(mixed) ^ key);
            }
        } else {
            acc ^= (key + key) * 675 + (key ^ acc);
        }
        int sum = mixed + (acc + key);
        int check = key ^ ((acc + sum) * 671 ^ (Integer.reverse(acc) ^ key));
        int bias;
        // Parsed as ((check & 0xa3) ^ (check | seed)) >= 21, a signed comparison, so any result
        // with the top bit set takes the else arm.
        if ((check & 0xa3 ^ (check | seed)) >= 21) {
            bias = (acc | seed) ^ acc & 0x2a0 ^ Integer.rotateLeft(sum, acc & 0x1f);
            acc -= (bias ^ acc) - (bias + acc);
        } else {
            bias = (sum | seed) ^ sum & 0x2d0;
        }
        // Euclid's algorithm on the two offset magnitudes
        long x = Math.abs((long) a) + (sum & 0xff) + 1L;
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648. Adding a
        // low byte of sum or acc plus 1 makes both operands at least 1, so the first modulo never
        // divides by zero.
        long y = Math.abs((long) b) + (acc & 0xff) + 1L;
        // Each step moves (x, y) to (y, x % y), and when the new x is 0 the previous x is the gcd.
        // Example: x = 12, y = 8 gives (8, 4), then (4, 0), then x becomes 0 and previous is 4.
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // The int expression sum ^ (rotateLeft(acc, 17) - bias) is sign-extended to long
                // before the XOR. A negative value therefore flips all 32 high bits of the gcd.
                return previous ^ (sum ^ Integer.rotateLeft(acc, 17) - bias);
            }
            y = previous % x;
        }
    }

    /**
     * Like foldToLongs, returns a running XOR of packed words, one per item and at most 32. Here
     * each item's data enters state, and on one path acc too.
     */
    public long[] chainLongs(int[] payload) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 290050967;
        int key = bitCount ^ 0x1149d397;
        int i = 0;
        int total;
        if (payload == null) {
            total = 0;
        } else {
            total = Math.min(payload.length, 32);
        }
        long[] out = new long[total];
        long chain = 0L;

        for (; i < total; i++) {
            int data = payload[i];
            int mixed = state ^ (key ^ state);
            int passes = 4;
            do {
                // acc and seed do not change inside this loop, so all four passes take the same
                // arm. The result is either key updated four times or mixed multiplied four times.
                if (acc >> (seed & 0x1f) <= 6) {
                    key ^= (seed ^ acc) - (acc + mixed);
                } else {
                    mixed = (mixed + key) * 973;
                }
            } while (--passes > 0);
            acc ^= Integer.bitCount(acc) ^ mixed;
            state = mixed + (key ^ data);
            int step;
            // Parsed as ((acc | state) ^ (acc & 0x162)) <= 20, compared as signed int.
            if (((acc | state) ^ acc & 0x162) <= 20) {
                step = key - ((key >>> (acc & 0x1f)) + (state + seed));
                acc = seed * state - (step ^ data);
            } else {
                step = key ^ state * state + (key - acc);
            }
            key = step ^ (step * acc ^ step + state);
            // Packs (rotateLeft(acc, 3) ^ state ^ key) into the high word and acc into the low
            // word, and XORs it into the running chain.
            chain ^= (long) (Integer.rotateLeft(acc, 3) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
            out[i] = chain;
        }

        return out;
    }

    /**
     * Returns the last index, among at most 32 entries, whose check value equals target, or -1.
     * Each entry's value enters through the rotation amount val & 0x1f, so only its low five bits
     * matter.
     */
    public int searchIndex(int[] list, int target) {
        int mixed = seed ^ target;
        int reverse = Integer.reverse(mixed);
        int acc = 290050984;
        int key = reverse ^ 0x1149d3a8;
        int total = list == null ? 0 : Math.min(list.length, 32);
        int found = -1;

        for (int i = 0; i < total; i++) {
            int val = list[i];
            int combined = mixed | acc;
            int shift = val & 0x1f;
            key = key + ((mixed & 0xd3 ^ combined) + (acc + acc) * 309) ^ Integer.rotateLeft(mixed, shift) - Integer.rotateRight(acc, shift);
            // Branch (key * seed) & 3 picks the arm: 0 xors acc, 1 subtracts from acc, 2 adds
            // rotated acc to key, and 3 lowers mixed.
            int branch = key * seed & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            key -= key ^ acc;
                        } else {
                            mixed -= mixed & 0x2dd ^ combined;
                        }
                    } else {
                        key += Integer.rotateLeft(acc, seed & 0x1f);
                    }
                } else {
                    acc -= key * acc - Integer.rotateLeft(acc, key & 0x1f);
                }
            } else {
                acc ^= (Integer.lowestOneBit(key) ^ key) + (Integer.highestOneBit(seed) ^ acc);
            }
            // Doubles key into acc after the branch, so every arm still feeds key into the match
            // check.
            acc ^= key + key;
            if ((Integer.rotateLeft(acc, 12) ^ mixed ^ key) == target) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Cuts the first 64 characters of input into pieces, visiting them from the last toward the
     * first, so pieces hold characters in reverse order. For input "abc" the visit order is c, b,
     * a, and joining every piece gives "cba". Null or empty input gives an empty array.
     */
    public String[] splitHashed(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 290050920;
        int key = reverseBytes ^ 0x1149d368;
        if (input == null) {
            input = "";
        }
        int sz = Math.min(input.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < sz; i++) {
            // sz - 1 - i walks indexes sz-1 down to 0, so characters past position 63 are never
            // read.
            char c = input.charAt(sz - 1 - i);
            acc = Integer.rotateRight(acc, key & 0x1f) + acc * state;
            int mixed = key ^ (Integer.reverse(state) ^ key) + ((key | key) ^ key & 0x30c);
            int next;
            // This arm runs only when seed + mixed wraps to exactly 5. There acc - acc is 0, so
            // next keeps the current state.
            if (seed + mixed == 5) {
                acc -= acc << (acc & 0x1f);
                next = state + (acc - acc);
            } else {
                next = Integer.reverse(c) ^ mixed;
            }
            key = mixed ^ (acc + acc) * 975;
            state = next + acc * key;

            int rounds = 1;
            while (rounds-- > 0) {
                key = key + c + (acc + key);
                state += state * acc;
            }

            sb.append(c);
            // A piece closes after the current character whenever bit 1 of ((rotateLeft(acc, 18) -
            // key) ^ state) is zero.
            if (((Integer.rotateLeft(acc, 18) - key ^ state) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Only a non-empty remainder is added, so no returned piece is ever empty.
        if (sb.length() > 0) out.add(sb.toString());

        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns a copy of at most 32 inputs, each multiplied by a factor from 1 to 128 and divided
     * by |key| + 1. No output's magnitude exceeds 128 times its input. A null array gives an empty
     * array.
     */
    public double[] scaleDoubles(double[] raw) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 290050958;
        int key = reverseBytes ^ 0x1149d38e;
        int n;
        if (raw == null) {
            n = 0;
        } else {
            n = Math.min(raw.length, 32);
        }
        double[] result = new double[n];

        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE 754 bit pattern survive the int cast. Doubles that
            // differ only in sign, exponent or high mantissa bits feed the same bits.
            int bits = (int) Double.doubleToLongBits(raw[i]);

            // Equality of a seed-derived value with state picks between resetting acc and state or
            // just folding state * acc into key.
            if ((Integer.reverseBytes(seed) ^ key) == state) {
                acc -= acc * acc - (Integer.lowestOneBit(state) ^ key);
                state = (state + key) * 685 + (key - acc);
            } else {
                key ^= state * acc;
            }

            int mixed = key - (acc << (seed & 0x1f));
            int combined = state ^ (acc ^ mixed);
            state = combined - (seed + combined + combined * mixed);

            for (int g = 0; g < 2; g++) {
                // Two passes test the current state rotated by mixed & 0x1f as a signed int. The
                // first arm feeds this item's bits into acc, so an item's own value affects acc
                // only through this arm or through key below.
                if (Integer.rotateRight(state, mixed & 0x1f) <= 19) {
                    acc = (Integer.reverseBytes(acc) ^ state) + (state ^ bits);
                } else {
                    state ^= mixed * acc + (state ^ mixed);
                }
            }

            // Parsed as mixed - (bits + mixed), which wraps to -bits.
            key = mixed - (bits + mixed);
            // The factor is ((rotateLeft(acc, 27) - key) ^ state) & 0x7f plus 1. Math.abs on the
            // double cast avoids int overflow at Integer.MIN_VALUE. Example: raw 2.0 with mask 3
            // and key 7 gives 2.0 * 4 / 8 = 1.0. NaN stays NaN, and zero keeps its sign.
            result[i] = raw[i] * (((Integer.rotateLeft(acc, 27) - key ^ state) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }

        return result;
    }

    /**
     * Combines two ints into one without loops over data. in2 enters only through in2 ^ in1 ^
     * seed, while in1 also drives shift and a masked term, so swapping the arguments generally
     * changes the result.
     */
    public int mixPair(int in1, int in2) {
        int mixed = in2 ^ in1 ^ seed;
        int key = 0x1149d28c ^ Integer.bitCount(mixed);
        int acc = (key | key) ^ key & 0x64 ^ (seed + key) * 795;
        int spread = key ^ acc - acc;
        Integer.bitCount(in1);
        Integer.rotateLeft(spread, spread & 0x1f);
        int shift = in1 & 0x1f;
        int pass = 0;
        for (int j = 0; j < 4; j++) {
            // spread and acc are fixed inside this loop, so mixed is lowered four times by the
            // same amount, (spread | acc) ^ (spread & 0x392).
            mixed -= (spread | acc) ^ spread & 0x392;
        }
        int folded = mixed + (Integer.rotateRight(mixed, shift) - ((in1 | acc) ^ acc & 0x258));
        for (; pass < 2; pass++) {
            // Two rounds. Each one rotates acc by its own low five bits and feeds acc + folded
            // into spread, so the second round sees the first round's spread.
            acc = Integer.rotateLeft(acc, acc & 0x1f) - (acc ^ Integer.bitCount(spread));
            spread += (acc + folded) * 523;
        }
        return Integer.rotateLeft(acc, 24) ^ folded ^ spread;
    }

    /**
     * Scans at most 32 entries and returns the last index whose check value equals the key
     * parameter, or -1.
     */
    public int locateIndex(int[] raw, int key) {
        int reverse = Integer.reverse(seed ^ key);
        int acc = 290050198;
        int mask = reverse ^ 0x1149d096;
        int limit = raw == null ? 0 : Math.min(raw.length, 32);
        int found = -1;

        for (int i = 0; i < limit; i++) {
            int value = raw[i];
            int step = (acc + acc) * 911;
            int shift = value & 0x1f;
            // The branch is acc rotated by the item's low five bits, masked to 0..3. Value 0 xors
            // acc, 1 rebuilds acc from mask, 2 grows mask, and 3 adds to acc.
            int branch = Integer.rotateRight(acc, shift) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc += (seed ^ mask) + Integer.rotateRight(acc, acc & 0x1f);
                    } else {
                        mask += Integer.rotateLeft(mask, step & 0x1f);
                    }
                } else {
                    acc = Integer.highestOneBit(seed) ^ mask ^ mask << (seed & 0x1f);
                }
            } else {
                acc ^= (seed | step) ^ step & 0x32a;
            }
            int rounds = 4;
            // The post-decrement means the body sees rounds = 3, 2, 1, 0, and that count feeds the
            // rotateLeft(step, rounds) term.
            while (rounds-- > 0) {
                int stepShift = step & 0x1f;
                if (mask >> stepShift > acc) {
                    mask += acc + acc - (acc >> shift);
                } else {
                    step -= step >> stepShift ^ Integer.rotateLeft(step, rounds & 0x1f);
                }
            }
            int folded = step - (Integer.bitCount(acc) ^ mask);
            acc += (seed ^ mask) - (value ^ folded);
            // Parsed as ((rotateLeft(acc, 3) - mask) ^ folded) == key.
            if ((Integer.rotateLeft(acc, 3) - mask ^ folded) == key) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Builds a LinkedHashMap in the input map's iteration order. Each key becomes prefix + key + a
     * hex tag, and each value is kept as its String.valueOf form. A null map gives an empty map
     * and a null prefix acts as an empty string.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 290050567;
        int key = reverseBytes ^ 0x1149d207;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) return result;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the text "null" before hashing, so hashCode
            // never sees null.
            String keyStr = String.valueOf(entry.getKey());
            int val = keyStr.hashCode();
            key -= Integer.rotateLeft(state, key & 0x1f) + ((seed | key) ^ key & 0x3a0);
            // Subtraction binds before &, so this is (state - state) & 3, which is 0. The acc
            // update that folds in the key's hashCode is the arm taken.
            int branch = state - state & 3;
            int passes = 2;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state ^= (acc | key) ^ acc & 0x347 ^ (key + acc) * 981;
                        } else {
                            key = Integer.rotateLeft(acc, state & 0x1f) - (key + state) * 191;
                        }
                    } else {
                        key ^= acc * acc;
                    }
                } else {
                    key = Integer.rotateLeft(key, key & 0x1f);
                }
            } else {
                acc += val + state + ((key | key) ^ key & 0x2bd);
            }
            do {
                // Two passes compare state * acc, wrapping, against the pass count 2 and then 1.
                if (state * acc >= passes) {
                    key += Integer.rotateLeft(acc, key & 0x1f) ^ (Integer.reverse(key) ^ acc);
                } else {
                    acc += state - state;
                }
            } while (--passes > 0);
            int next = state - seed * key;
            acc ^= Integer.rotateRight(next, acc & 0x1f);
            state = next + (key + acc);

            // The tag is Integer.toHexString of ((rotateLeft(acc, 7) - key) ^ state), unsigned hex
            // of 1 to 8 characters. For example, -1 gives ffffffff.
            String newKey = prefix + keyStr + Integer.toHexString(Integer.rotateLeft(acc, 7) - key ^ state);
            String val2 = String.valueOf(entry.getValue());

            // If two entries produce the same new key, the later put replaces the earlier value
            // and the map ends up smaller than the input.
            result.put(newKey, val2);
        }

        return result;
    }

    /**
     * Returns one byte per input byte for at most the first 32. Each output byte is the low 8 bits
     * of a mix of seed, seedraw and the bytes so far. A null array gives an empty array.
     */
    public byte[] transformBytes(byte[] input, int seedraw) {
        int mixed = seedraw ^ seed;
        int key = 0x1149d2b7 ^ Integer.reverse(mixed);
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }
        byte[] out = new byte[count];

        for (int g = 0; g < count; g++) {
            // h is a signed byte, so inputs 0x80..0xFF enter the int arithmetic below as -128..-1.
            byte h = input[g];
            int rotated = Integer.rotateRight(key, seed & 0x1f);
            int passes = 3;
            // Three passes. The offset adds the pass number 3, 2, 1, so each pass differs even
            // when rotated and key repeat.
            do {
                int reduced = rotated - ((rotated | key) ^ rotated & 0x13b);
                int offset = reduced + passes;
                rotated = reduced ^ offset + (key - seed);
            } while (--passes > 0);
            int folded = rotated - ((mixed & 0x135 ^ (mixed | seed)) + ((key | rotated) ^ key & 0x1f2));
            int top = Integer.highestOneBit(key) ^ key;
            // Parsed as top - ((h ^ key) ^ (top - key)). The input byte reaches the output only
            // through next and then mixed.
            int next = top - (h ^ key ^ top - key);
            for (int round = 0; round < 4; round++) {
                // key ^ reverse(folded) ^ key cancels key, so every round sets key to
                // Integer.reverse(folded) and four rounds equal one.
                key ^= Integer.reverse(folded) ^ key;
            }
            mixed = next + (folded + next);
            // The cast keeps only the low 8 bits of ((rotateLeft(folded, 27) + key) ^ mixed).
            out[g] = (byte) (Integer.rotateLeft(folded, 27) + key ^ mixed);
        }

        return out;
    }

    /**
     * Hashes the first 64 characters of text with key and seed. Null text hashes like an empty
     * string, and then the result comes only from the starting acc, spread and key ^ seed.
     */
    public int hashString(String text, int key) {
        int mixed = key ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 290050440;
        int spread = bitCount ^ 0x1149d188;
        if (text == null) text = "";

        int length = Math.min(text.length(), 64);

        for (int h = 0; h < length; h++) {
            char small = text.charAt(h);
            mixed = Integer.bitCount(small) ^ spread;
            // XOR is associative and acc ^ acc cancels, so step equals small ^ (seed * acc).
            int step = small ^ acc ^ seed * acc ^ acc;
            Integer.lowestOneBit(spread);
            for (int loop = 0; loop < 3; loop++) {
                // step - step is 0, so each of the three rounds xors spread with mixed shifted
                // right by spread's own low five bits.
                spread ^= (mixed >> (spread & 0x1f)) - (step - step);
            }
            acc = (step ^ mixed) + step;
        }

        // Parsed as (rotateLeft(acc, 26) - spread) ^ mixed, where mixed was set from the last
        // character.
        return Integer.rotateLeft(acc, 26) - spread ^ mixed;
    }

    /**
     * Hashes at most 16 rows and 16 columns of grid into one long. Null rows are skipped, and each
     * row is read from its rightmost kept column to its first.
     */
    public long hashMatrix(int[][] grid) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 290050692;
        int key = reverse ^ 0x1149d284;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row != null) {
                int total = Math.min(row.length, 16);

                for (int j = 0; j < total; j++) {
                    // total - 1 - j walks the first 16 columns right to left, so columns past
                    // index 15 are never read.
                    int value = grid[i][total - 1 - j];
                    int mixed = acc ^ (Integer.reverseBytes(state) ^ acc) - key * value;
                    acc = mixed ^ state + mixed;
                    int spread = state ^ (state >> (state & 0x1f)) + (key + seed);
                    int folded = key ^ spread * acc + (spread << (seed & 0x1f));
                    int bits = Integer.bitCount(value) ^ folded;
                    int shift = value & 0x1f;
                    state = spread ^ bits - Integer.rotateLeft(acc, shift);
                    int next;
                    // Signed test. When (folded ^ state) is at least 3, state is rebuilt again and
                    // next takes acc shifted by the value's low five bits.
                    if ((folded ^ state) >= 3) {
                        next = folded + (acc << shift);
                        state = (seed ^ state) + (state + state) * 605;
                    } else {
                        next = folded ^ state >> (state & 0x1f);
                    }
                    key = next ^ acc + state + (Integer.lowestOneBit(seed) ^ state);
                }
            }
        }

        // High word is (rotateLeft(acc, 8) + key) ^ state and low word is acc.
        return (long) (Integer.rotateLeft(acc, 8) + key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters into pieces in their original order. A piece closes whenever
     * bits 1 and 2 of the check value are both zero. Joining the pieces gives back those 64
     * characters, and null input gives an empty array.
     */
    public String[] splitTokens(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 290050345;
        int key = reverseBytes ^ 0x1149d129;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);

        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            state = Integer.rotateLeft(state, c & 0x1f) + (key - state);
            // The char is widened to int, so the test compares key - seed, wrapping, with the
            // character code.
            if (key - seed >= c) {
                key = (state * state - acc * state ^ key) - ((state >>> (acc & 0x1f)) - acc * c);
            } else {
                state += Integer.reverseBytes(key) ^ acc;
            }
            key -= ((key | acc) ^ key & 0x1ac) + (key + acc);
            int mixed = acc - (acc - acc ^ key - key);
            // Branch ((mixed + key) * 487) & 3: 0 scales mixed, 1 rebuilds key, 2 xors mixed with
            // state squared, and 3 adds to key.
            int branch = (mixed + key) * 487 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state = (key | state) ^ key & 0x11e;
                        } else {
                            key += (state + mixed) * 859 - (seed + mixed);
                        }
                    } else {
                        mixed ^= state * state;
                    }
                } else {
                    key = (Integer.reverse(mixed) ^ state) + (state + mixed) ^ key;
                }
            } else {
                mixed += (mixed + mixed) * 119;
            }
            acc = mixed - (state - key);

            sb.append(c);

            // Mask 6 tests two bits, so a split needs ((rotateLeft(acc, 25) - key) ^ state) to
            // have both bits 1 and 2 clear.
            if (((Integer.rotateLeft(acc, 25) - key ^ state) & 6) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) list.add(sb.toString());

        return list.toArray(new String[list.size()]);
    }

    /**
     * Generates seed3 longs, clamped to 0..64, from seed and seed3. For example, seed3 = 10 gives
     * 10 values, 100 gives 64, and a negative seed3 gives an empty list.
     */
    public List<Long> generateLongs(int seed3) {
        int mixed = seed ^ seed3;
        int reverse = Integer.reverse(mixed);
        int acc = 290050695;
        int key = reverse ^ 0x1149d287;

        List<Long> out = new ArrayList<>();
        int tt = Math.min(64, Math.max(0, seed3));

        for (int ii = 0; ii < tt; ii++) {
            int spread = (key + acc) * 629 ^ mixed * mixed;
            int passes = 4;
            int rounds = 4;
            while (rounds-- > 0) {
                acc = ((mixed | mixed) ^ mixed & 0x32a) + (Integer.bitCount(seed) ^ spread);
                // Inside the body rounds is 3, 2, 1, 0, so highestOneBit adds 2, 2, 1 and then 0.
                spread += Integer.highestOneBit(rounds) ^ mixed;
            }
            int folded = spread - (((seed | acc) ^ acc & 0x337) - (acc + ii));
            // Three passes of squaring-style updates on mixed. The pass count 3, 2, 1 enters
            // through (acc | passes).
            do {
                int square = mixed - mixed * mixed;
                mixed = (square & 0x2bd ^ (square | seed)) + ((acc | passes) ^ acc & 0x1d7);
            } while (--passes > 0);
            mixed = (mixed & 0x3b9 ^ (mixed | mixed)) + (seed + acc);
            key = (folded + ii) * 529 ^ acc + mixed;

            // Each element packs (rotateLeft(acc, 30) - key) ^ mixed high and acc low. The loop
            // index ii enters folded and key, so equal state still yields different entries.
            out.add((long) (Integer.rotateLeft(acc, 30) - key ^ mixed) << 32 ^ acc & 0xffffffffL);
        }

        return out;
    }

    /**
     * Returns at most 32 running totals, where res[o] is minus the wrapping sum of the packed
     * words of items 0..o.
     */
    public long[] accumulateLongs(int[] nums) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 290050245;
        int key = reverse ^ 0x1149d0c5;
        int o = 0;
        int safe;
        if (nums == null) {
            safe = 0;
        } else {
            safe = Math.min(nums.length, 32);
        }
        long[] res = new long[safe];
        long total = 0L;

        for (; o < safe; o++) {
            int s = nums[o];
            key -= (key ^ seed) + ((acc | key) ^ acc & 0x2d8);
            int mixed = state ^ Integer.rotateRight(state, seed & 0x1f);
            int shifted = mixed << (seed & 0x1f);
            int shift = s & 0x1f;
            state = mixed + (shifted - (mixed >>> shift));
            // acc - (acc - acc) is acc, so this rotates acc left by the item's low five bits.
            acc = Integer.rotateLeft(acc - (acc - acc), shift);

            int loop = 2;
            do {
                // state - state is 0. Two passes add ((seed | key) ^ (key & 0x6f)) + acc + state
                // to key.
                key = key + (((seed | key) ^ key & 0x6f) + (acc + state)) - (state - state);
            } while (--loop > 0);

            // The packed word is subtracted from the running total, with long arithmetic that
            // wraps on overflow.
            total -= (long) (Integer.rotateLeft(acc, 1) - key ^ state) << 32 ^ acc & 0xffffffffL;
            res[o] = total;
        }

        return res;
    }

    /**
     * Returns the last index, among at most 32 entries, whose check value equals target, or -1 for
     * no match or a null buffer.
     */
    public int findSlot(int[] buffer, int target) {
        int mixed = seed ^ target;
        int reverse = Integer.reverse(mixed);
        int acc = 290050162;
        int key = reverse ^ 0x1149d072;
        int limit = buffer == null ? 0 : Math.min(buffer.length, 32);
        int found = -1;

        for (int i = 0; i < limit; i++) {
            int x = buffer[i];
            Integer.rotateLeft(key, acc & 0x1f);

            for (int j = 0; j < 4; j++) {
                // Four rounds lower acc by key shifted by its own low bits plus acc rotated by its
                // own low bits. key is fixed during these rounds.
                acc -= (key >> (key & 0x1f)) + Integer.rotateRight(acc, acc & 0x1f);
            }

            mixed += seed + acc;
            acc = (mixed ^ acc) - Integer.rotateRight(acc, key & 0x1f);
            key = mixed - (key + (key + mixed));

            // Parsed as ((rotateLeft(acc, 14) - key) ^ mixed) == target.
            if ((Integer.rotateLeft(acc, 14) - key ^ mixed) == target) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Returns one mixed int per item for at most 32 items. Each result depends on the earlier
     * items through state, acc and key, and a null array gives an empty array.
     */
    public int[] mixAll(int[] src) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 290051004;
        int key = reverse ^ 0x1149d3bc;
        int i = 0;
        int y;
        if (src == null) {
            y = 0;
        } else {
            y = Math.min(src.length, 32);
        }

        int[] stash = new int[y];

        for (; i < y; i++) {
            int val = src[i];
            // acc ^ acc is 0, so mixed starts as key.
            int mixed = key - (acc ^ acc);
            int scaled = acc + state * acc;
            int next;

            // The wrapping product (mixed + state) * 905 must equal state exactly, so the first
            // arm runs only on that coincidence.
            if ((mixed + state) * 905 == state) {
                next = scaled - (scaled - val - (mixed - val));
                mixed ^= Integer.reverseBytes(val) ^ state;
            } else {
                next = Integer.rotateLeft(state, val & 0x1f);
            }

            acc = next ^ (state - next ^ mixed * state);
            // Parsed as mixed ^ (state << (val & 0x1f)).
            key = mixed ^ state << (val & 0x1f);

            stash[i] = Integer.rotateLeft(acc, 31) + key ^ state;
        }

        return stash;
    }

    /**
     * Scrambles at most 32 values into new ints and returns those ints sorted. The original inputs
     * are not returned. descending chooses largest first, and a null array gives an empty array.
     */
    public int[] sortIntsScrambled(int[] values, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 290050654;
        int key = reverseBytes ^ 0x1149d25e;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];

        for (int index = 0; index < count; index++) {
            int value = values[index];
            if ((acc ^ key) > state) {
                key = (key + seed) * 71 ^ state * value;
            } else {
                key += (acc << (key & 0x1f)) + ((key | state) ^ key & 0x39d);
            }
            int scaled = state + state * key;
            int low = Integer.lowestOneBit(acc) ^ key;
            acc = low + (scaled >> (low & 0x1f)) ^ (key >> (scaled & 0x1f) ^ (scaled + scaled) * 17);
            state = scaled ^ (value + scaled) * 939 + (scaled >> (key & 0x1f));
            // Parsed as (rotateLeft(acc, 24) + key) ^ state.
            out[index] = Integer.rotateLeft(acc, 24) + key ^ state;
        }

        // selection sort: largest first when descending, smallest first otherwise
        for (int g = 0; g < count; g++) {
            // With at most 32 items there are at most 496 comparisons. For example, [3, 1, 2]
            // ascending swaps 1 into slot 0 to give [1, 3, 2], then swaps 2 into slot 1 to give
            // [1, 2, 3].
            int best = g;
            for (int h = g + 1; h < count; h++) {
                if (descending ? out[h] > out[best] : out[h] < out[best]) {
                    best = h;
                }
            }
            int temp = out[g];
            out[g] = out[best];
            out[best] = temp;
        }

        return out;
    }

    /**
     * Hashes one int in a single pass with no loop. The branch on (x + spread) & 3 chooses which
     * of folded, spread or acc is rewritten before the final mix.
     */
    public int hashInt(int x) {
        int mixed = seed ^ x;
        int bitCount = Integer.bitCount(mixed);
        int acc = 290050125;
        int key = bitCount ^ 0x1149d04d;
        int folded = mixed ^ (key ^ key);
        int spread = 290050125 - folded;
        // + binds before &. Branch 0 subtracts folded << 13, 1 resets acc, 2 rebuilds folded from
        // rotated spread, and 3 lowers folded by a seed term.
        int branch = x + spread & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        spread -= -1352190167 + folded * spread;
                    } else {
                        folded -= 290050125 - seed - (Integer.bitCount(seed) ^ 0x1149d04d);
                    }
                } else {
                    folded = Integer.rotateLeft(spread, 13) - (spread ^ 0x1149d04d);
                }
            } else {
                acc = 290050125 - (seed + 290050125 + (spread ^ 0x1149d04d));
            }
        } else {
            folded -= folded << 13;
        }
        // Integer.reverse(spread) ^ folded ^ spread is later rotated by acc's low five bits.
        int reversed = Integer.reverse(spread) ^ folded ^ spread;
        return reversed ^ (folded - (Integer.rotateLeft(reversed, acc & 0x1f) - (Integer.highestOneBit(folded) ^ acc))
                ^ Integer.rotateLeft(acc, 29));
    }

    /**
     * Returns at most 32 running sums, where out[i] is the wrapping sum of the packed words of
     * items 0..i.
     */
    public long[] hashLongs(int[] src) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 290050135;
        int key = reverse ^ 0x1149d057;
        int i = 0;
        int h;
        if (src == null) {
            h = 0;
        } else {
            h = Math.min(src.length, 32);
        }
        long[] out = new long[h];
        long e = 0L;

        for (; i < h; i++) {
            int z = src[i];
            int mixed = key ^ ((seed | acc) ^ acc & 0x339) - (key + z);
            int shift = z & 0x1f;
            state -= Integer.rotateLeft(mixed, shift) - (state ^ mixed);

            int rounds = 3;
            while (rounds-- > 0) {
                // Three rounds in which acc and mixed feed each other, each round reading the
                // other's new value.
                acc += (state + mixed) * 887;
                mixed += (seed + state) * 175 + state * acc;
            }

            int passes = 4;
            do {
                // Four passes. Each pass compares reverse(seed) ^ mixed with mixed as signed ints,
                // so the arm can change as mixed grows.
                if ((Integer.reverse(seed) ^ mixed) < mixed) {
                    mixed += (state << shift) + (acc + state) * 861;
                } else {
                    acc -= mixed * state;
                }
            } while (--passes > 0);

            acc ^= mixed - seed - (mixed - acc);
            key = mixed ^ z * state ^ (acc ^ seed) - (Integer.reverseBytes(state) ^ state);
            // Adds (rotateLeft(acc, 19) - key) ^ state in the high word and acc in the low word to
            // the running sum e.
            e += (long) (Integer.rotateLeft(acc, 19) - key ^ state) << 32 ^ acc & 0xffffffffL;

            out[i] = e;
        }

        return out;
    }

    /**
     * Generates salt longs, clamped to 0..64. For example, salt 5 gives five entries and salt 0 or
     * less gives an empty list.
     */
    public List<Long> generateHashes(int salt) {
        int mixed = seed ^ salt;
        int bitCount = Integer.bitCount(mixed);
        int acc = 290050882;
        int key = bitCount ^ 0x1149d342;

        List<Long> out = new ArrayList<>();
        int loops = Math.min(64, Math.max(0, salt));

        for (int i = 0; i < loops; i++) {
            int spread = acc * key - ((acc | mixed) ^ mixed & 0x1ff);
            mixed -= key * spread;
            int rounds = 1;
            while (rounds-- > 0) {
                // Rotating spread by seed & 0x1f and comparing signed picks between xoring in key
                // shifted by i and rebuilding mixed.
                if (Integer.rotateLeft(spread, seed & 0x1f) < spread) {
                    mixed ^= key >> (i & 0x1f);
                } else {
                    mixed = (spread + key) * 27 - (spread ^ key);
                }
            }
            int folded = key - mixed ^ (spread ^ mixed);
            key ^= folded + i ^ Integer.rotateRight(mixed, folded & 0x1f);
            acc = folded - (key ^ mixed);
            // mixed is fixed in this loop, so it ends with key = mixed - 2 and acc = (mixed - 1) *
            // (mixed - 1). The key set before the loop only affects acc in round 0.
            for (int round = 0; round < 3; round++) {
                acc = key * key;
                key = mixed - round;
            }

            // Packs (rotateLeft(acc, 15) - key) ^ mixed high and acc low.
            out.add((long) (Integer.rotateLeft(acc, 15) - key ^ mixed) << 32 ^ acc & 0xffffffffL);
        }

        return out;
    }

    /**
     * Hashes the first 64 characters with salt and seed. Null input hashes like an empty string.
     */
    public int hashStringSeeded(String input, int salt) {
        int mixed = salt ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 290050565;
        int key = bitCount ^ 0x1149d205;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);

        for (int l = 0; l < len; l++) {
            char c = input.charAt(l);

            if ((mixed + seed) * 583 != acc) {
                // acc - acc is 0, so acc is unchanged and only key gains bitCount(mixed) ^ acc.
                acc += acc - acc;
                key += Integer.bitCount(mixed) ^ acc;
            } else {
                acc ^= seed + key;
            }

            int spread = key - key * mixed;
            mixed -= acc >> (seed & 0x1f);
            int passes = 4;
            do {
                if ((spread ^ acc) < spread) {
                    // The two shifted terms are equal, so this arm sets acc to 0. The other arm
                    // sets acc to (spread + passes) * 621.
                    acc = (acc << (seed & 0x1f)) - (acc << (seed & 0x1f));
                } else {
                    acc = (spread + passes) * 621;
                }
            } while (--passes > 0);
            // The character code multiplies acc, so a character reaches the hash only through key.
            key = spread + c * acc;
        }

        // Parsed as (rotateLeft(acc, 3) + key) ^ mixed.
        return Integer.rotateLeft(acc, 3) + key ^ mixed;
    }

    /**
     * Hashes at most 16 rows and 16 columns, right to left within each row. Null rows are skipped
     * by continue.
     */
    public long hashMatrixSeeded(int[][] grid) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 290050212;
        int key = bitCount ^ 0x1149d0a4;
        int describe = grid == null ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < describe; i++) {
            int[] row = grid[i];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);

            for (int j = 0; j < cols; j++) {
                int val = grid[i][cols - 1 - j];

                for (int k = 0; k < 2; k++) {
                    // Two rounds. Each rounds re-tests (state ^ key) > acc, so a state update in
                    // the first round can switch the second round to the key update.
                    if ((state ^ key) > acc) {
                        state += Integer.rotateRight(state, key & 0x1f);
                    } else {
                        key ^= Integer.rotateRight(acc, state & 0x1f) - Integer.rotateLeft(acc, key & 0x1f);
                    }
                }

                int folded = state - (Integer.reverse(key) ^ key ^ (Integer.bitCount(key) ^ state));
                int rounds = 2;
                while (rounds-- > 0) {
                    // Two rounds, with rounds 1 and then 0 inside the body, so in the else arm the
                    // second round subtracts only key ^ 0.
                    if (acc * seed != key) {
                        acc = key ^ seed ^ folded >> (folded & 0x1f);
                    } else {
                        key -= (key ^ rounds) + folded * rounds;
                    }
                }

                state = folded ^ (key * key ^ (key + folded) * 739);
                // The cell value enters only as the rotation amount val & 0x1f, so cells that
                // agree in their low five bits rotate key alike.
                acc ^= Integer.rotateLeft(key, val & 0x1f);
            }
        }

        return (long) (Integer.rotateLeft(acc, 21) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns one character per input character, for at most the first 64, visited from last to
     * first. Each output character lies in the range 32..95, from space to underscore. Null input
     * gives an empty string.
     */
    public String scrambleString(String input) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x1149d2c1;
        if (input == null) {
            input = "";
        }
        int count = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < count; i++) {
            char x = input.charAt(count - 1 - i);
            acc += Integer.reverse(acc) ^ 0x1149d2c1;
            int mixed = state + (state * 290050753 ^ (state ^ 0x1149d2c1));
            int folded = mixed - (mixed - 290050753) ^ (290050753 + acc) * 359;
            state = folded ^ acc << (folded & 0x1f);

            int j = 1;
            while (j-- > 0) {
                if (state * 290050753 <= acc) {
                    state ^= (state + x) * 801;
                } else {
                    acc += (acc | 0x1149d2c1) ^ acc & 0x178;
                }
            }

            // The low six bits, 0..63, are offset by 32, giving a code in the printable range
            // 32..95.
            out.append((char) (((Integer.rotateLeft(290050753, 5) + acc ^ state) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Counts tags, at most 32, under keys built from the trimmed tag plus a hex suffix from the
     * running state. The same tag can be counted under different keys. Map order is order of first
     * appearance, and a null tag counts under "" plus its suffix.
     */
    public Map<String, Integer> countTokens(String[] tags) {
        int state = seed;
        Integer.reverseBytes(state);
        int cnt = tags == null ? 0 : Math.min(tags.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        int acc = 290050614;

        for (int i = 0; i < cnt; i++) {
            String entry = tags[i];
            int hash;
            if (entry == null) {
                hash = 0;
            } else {
                hash = entry.hashCode();
            }
            // state - state is 0, so mixed is ((state + state) * 345) ^ (0 - hash).
            int diff = state - state;
            int mixed = diff + ((state + state) * 345 ^ diff - hash);
            acc += (acc ^ mixed) + (state ^ hash);
            int shift = hash & 0x1f;
            int shifted = state - (acc << shift);
            if (shifted - acc <= mixed) {
                mixed = (Integer.lowestOneBit(mixed) ^ shifted) - Integer.rotateLeft(shifted, seed & 0x1f);
                state = shifted ^ (seed + shifted) * 631;
            } else {
                state = acc << (seed & 0x1f);
            }
            int masked = seed ^ state;
            int folded = mixed + (Integer.rotateLeft(acc, shift) ^ masked);
            int occurrences = 1;
            int rounds = 1;
            while (rounds-- > 0) {
                // One round: state drops by (seed + folded) * 7 and acc becomes 2 * state.
                state -= (seed + folded) * 7;
                acc = state + state;
            }

            String raw = tags[i];
            // The suffix is Integer.toHexString of a value masked to 0..31, so it is one or two
            // hex characters, for example 5 gives "5" and 31 gives "1f".
            String normalizedKey = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((folded ^ (Integer.rotateLeft(acc, 24) ^ state)) & 0x1f);
            // The count starts at 1, or at one more than the stored count when this key was
            // already seen.
            Integer previous = map.get(normalizedKey);
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            map.put(normalizedKey, occurrences);
        }

        return map;
    }

    /**
     * Returns one mixed int per item for at most 32 items, carrying state, acc and key across
     * items. A null array gives an empty array.
     */
    public int[] mixArray(int[] src) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 290050234;
        int key = reverse ^ 0x1149d0ba;
        int i = 0;
        int count;
        if (src == null) {
            count = 0;
        } else {
            count = Math.min(src.length, 32);
        }
        int[] dst = new int[count];

        for (; i < count; i++) {
            int x = src[i];
            acc ^= key + key + (state - key);
            Integer.bitCount(key);
            int shifted = key << (seed & 0x1f);
            int shift = x & 0x1f;
            // shifted ^ shifted is 0, so mixed is (key << (seed & 0x1f)) ^ (acc << shift).
            int mixed = shifted ^ (acc << shift ^ (shifted ^ shifted));

            int loops = 2;
            while (loops-- > 0) {
                // seed and key do not change inside this loop, so both rounds take the same arm.
                if ((seed ^ key) > 5) {
                    acc -= key << shift;
                } else {
                    acc += key ^ mixed;
                }
            }

            // lowestOneBit(x) is 0 for x = 0, so a zero item leaves key unchanged here.
            key ^= Integer.lowestOneBit(x);
            // Parsed as (mixed + x) ^ (key << shift).
            state = mixed + x ^ key << shift;
            dst[i] = Integer.rotateLeft(acc, 25) ^ state ^ key;
        }

        return dst;
    }

    /**
     * Hashes at most 32 longs into one long. A null array returns the pack of the starting state.
     */
    public long hashLongArray(long[] longs) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 290050839;
        int key = reverse ^ 0x1149d317;
        int len = longs == null ? 0 : Math.min(longs.length, 32);

        for (int i = 0; i < len; i++) {
            long valLong = longs[i];
            // Folds the two 32-bit halves with XOR. For example, 0x0000000100000002L gives 1 ^ 2 =
            // 3.
            int val = (int) (valLong ^ valLong >>> 32);
            key += (acc | key) ^ acc & 0x1f8 ^ acc + acc;

            int rounds = 2;
            while (rounds-- > 0) {
                int sum = state + (Integer.bitCount(val) ^ acc);
                // Two rounds. The halved-bits term bitCount(val) ^ acc and a shifted copy of sum
                // both enter state.
                state = sum - ((key + key) * 389 ^ sum >>> (seed & 0x1f));
            }

            int next = acc + ((key + state) * 421 + (state ^ state));
            for (int j = 0; j < 2; j++) {
                // state | state is state, so doubled is state + (state ^ (state & 0x396)).
                int doubled = state + ((state | state) ^ state & 0x396);
                state = doubled ^ ((doubled | key) ^ doubled & 0x281) - (key >>> (next & 0x1f));
            }
            state -= state >> (next & 0x1f);
            acc = next - (((val | key) ^ key & 0xe3) + (key >> (key & 0x1f)));
        }

        // High word is rotateLeft(acc, 1) ^ state ^ key and low word is acc.
        return (long) (Integer.rotateLeft(acc, 1) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes at most 16 rows and 16 columns, each row right to left. A null grid or null rows
     * contribute nothing.
     */
    public long hashGrid(int[][] grid) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 290051005;
        int key = bitCount ^ 0x1149d3bd;
        int lines = grid == null ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < lines; i++) {
            if (grid[i] == null) continue;

            int len = Math.min(grid[i].length, 16);

            for (int j = 0; j < len; j++) {
                int v = grid[i][len - 1 - j];
                int passes = 3;
                do {
                    // Three passes compare key - state with the pass count 3, 2, 1. Only the first
                    // arm changes key, so the test can change between passes.
                    if (key - state < passes) {
                        key -= (key | state) ^ key & 0x2db;
                    } else {
                        acc -= Integer.lowestOneBit(key) ^ state;
                    }
                } while (--passes > 0);

                acc ^= state - state - ((state | seed) ^ state & 0x3a5);
                int shift = v & 0x1f;
                int mixed = key - ((state >>> shift) + (key << (seed & 0x1f)));
                key = Integer.lowestOneBit(mixed) ^ state ^ ((mixed | seed) ^ mixed & 0x382);
                // (acc ^ acc) is 0, so state gains rotateLeft(acc, shift) after losing the shifted
                // acc and (state + key) * 349.
                state = state - ((acc >> (seed & 0x1f)) + (state + key) * 349) + ((acc ^ acc) + Integer.rotateLeft(acc, shift));
            }
        }

        return (long) (Integer.rotateLeft(acc, 14) - key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters into pieces, visiting them from last to first as splitHashed
     * does. It returns a List. A piece closes when bits 1 and 2 of the check value are both zero.
     */
    public List<String> splitByHash(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 290050329;
        int key = reverseBytes ^ 0x1149d119;
        if (input == null) {
            input = "";
        }
        int mode = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder w = new StringBuilder();

        for (int k = 0; k < mode; k++) {
            char c = input.charAt(mode - 1 - k);
            // Branch (highestOneBit(c) ^ key) & 3: 0 adds to state, 1 xors state, 2 subtracts from
            // state and 3 adds to acc.
            int branch = (Integer.highestOneBit(c) ^ key) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        state -= seed + key - Integer.rotateRight(key, state & 0x1f);
                    } else if (branch == 3) {
                        acc += (key + state) * 779;
                    } else {
                        state ^= key * key;
                    }
                } else {
                    state ^= state - seed;
                }
            } else {
                state += (key + key) * 379 + (seed + key);
            }
            int mixed = acc + (key + key ^ state * c);
            key = Integer.rotateRight(state, mixed & 0x1f);
            int spread = mixed + (Integer.reverseBytes(mixed) ^ mixed);
            acc = spread + (Integer.rotateRight(spread, c & 0x1f) ^ (Integer.reverseBytes(spread) ^ state));

            w.append(c);

            // Parsed as ((rotateLeft(acc, 8) + key) ^ state) & 6.
            if (((Integer.rotateLeft(acc, 8) + key ^ state) & 6) == 0) {
                out.add(w.toString());
                w = new StringBuilder();
            }
        }

        if (w.length() > 0) out.add(w.toString());
        return out;
    }

    /**
     * Scrambles at most 32 numbers and returns the scrambled ints sorted. descending chooses
     * largest first, and a null array gives an empty array.
     */
    public int[] sortIntsMixed(int[] numbers, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 290050551;
        int key = bitCount ^ 0x1149d1f7;
        int afte;
        if (numbers == null) {
            afte = 0;
        } else {
            afte = Math.min(numbers.length, 32);
        }
        int[] out = new int[afte];

        for (int y = 0; y < afte; y++) {
            int mixed = acc - key + (acc + numbers[y]) * 639;
            acc = (key + mixed) * 613 ^ mixed;
            key ^= seed + acc;

            for (int jj = 0; jj < 4; jj++) {
                // Four rounds. Each round rebuilds key from state shifted by acc's low bits, then
                // lowers acc by seed * key minus that shift.
                int shifted = state >>> (acc & 0x1f);
                key = shifted - (Integer.highestOneBit(acc) ^ acc);
                acc -= seed * key - shifted;
            }

            int rounds = 3;
            while (rounds-- > 0) {
                int diff = state - rounds;
                // Inside the body rounds is 2, 1, 0. state is xored unless state - rounds equals
                // key exactly.
                if (diff != key) {
                    state ^= state - key;
                } else {
                    key ^= diff + ((key | rounds) ^ key & 0x57);
                }
            }

            state -= key ^ acc ^ key >> (seed & 0x1f);
            // Parsed as (rotateLeft(acc, 22) - key) ^ state.
            out[y] = Integer.rotateLeft(acc, 22) - key ^ state;
        }

        // selection sort: largest first when descending, smallest first otherwise
        int g = 0;
        // The same selection sort written with while loops. It makes at most 496 comparisons for
        // 32 items.
        while (g < afte) {
            int h = g + 1, best = g;
            while (h < afte) {
                if ((descending) ? (out[h] > out[best]) : (out[h] < out[best])) {
                    best = h;
                }
                h++;
            }
            int temp = out[g];
            out[g] = out[best];
            out[best] = temp;
            g++;
        }

        return out;
    }

    /**
     * Hashes at most 32 longs, read from index count - 1 down to 0. It folds each long's two
     * halves with XOR, as hashLongArray does.
     */
    public long hashLongArrayReversed(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 290050976;
        int key = reverseBytes ^ 0x1149d3a0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }

        for (int index = 0; index < count; index++) {
            long value = values[count - 1 - index];
            int folded = (int) (value ^ value >>> 32);
            int mixed = state + ((state | acc) ^ state & 0x25d ^ state + state);
            key = (mixed | key) ^ mixed & 0x2b3 ^ key;
            Integer.lowestOneBit(seed);
            Integer.reverse(mixed);
            Integer.lowestOneBit(seed);
            for (int round = 0; round < 3; round++) {
                acc -= Integer.lowestOneBit(seed) ^ key;
            }
            int passes = 3;
            int masked;
            // Each pass overwrites masked, so the value kept is from the last pass: (key | 1) ^
            // (key & 0x9f).
            do {
                masked = (key | passes) ^ key & 0x9f;
            } while (--passes > 0);
            // Parsed as masked ^ ((key + folded) * 995 + (acc + folded) * 177), with wrapping
            // arithmetic.
            int spread = masked ^ (key + folded) * 995 + (acc + folded) * 177;
            // acc ^ acc is 0, so acc drops by bitCount(acc) ^ key.
            acc += (acc ^ acc) - (Integer.bitCount(acc) ^ key);
            state = spread ^ (spread + acc ^ (folded + acc) * 621);
        }

        return (long) (Integer.rotateLeft(acc, 18) - key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters with salt and seed. Null input hashes like an empty string.
     */
    public int hashStringKeyed(String input, int salt) {
        int mixed = salt ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 290050315;
        int key = bitCount ^ 0x1149d10b;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);

        for (int index = 0; index < length; index++) {
            char ch = input.charAt(index);
            // Branch (mixed - acc) & 3: 0 rebuilds acc, 2 xors acc, and 3 lowers key using the
            // character. Branch 1 has no arm and changes nothing.
            int branch = mixed - acc & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        key -= mixed - ch - (Integer.lowestOneBit(seed) ^ acc);
                    } else {
                        acc ^= Integer.bitCount(seed) ^ key;
                    }
                }
            } else {
                acc = (key | key) ^ key & 0x29d ^ ((seed | key) ^ key & 0x274);
            }
            mixed = key * key;
            acc += (key >> (key & 0x1f)) - (acc - acc);
            // When the signed (mixed ^ acc) exceeds key, key is rebuilt using the character's low
            // five bits as a shift. Otherwise mixed is rebuilt and the character is not used for
            // this step.
            if ((mixed ^ acc) > key) {
                int spread = key + (mixed + acc) * 445;
                int shift = ch & 0x1f;
                key = spread + (spread >> shift ^ Integer.rotateLeft(mixed, shift));
            } else {
                mixed = seed + mixed ^ mixed;
            }
        }

        return Integer.rotateLeft(acc, 18) ^ mixed ^ key;
    }

    /**
     * Returns at most 32 running XORs of packed words, as foldToLongs does. A null array gives an
     * empty array.
     */
    public long[] xorChainLongs(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 290051010;
        int key = bitCount ^ 0x1149d3c2;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long chain = 0L;

        for (int index = 0; index < count; index++) {
            int value = values[index];
            key -= seed + acc - ((state | key) ^ state & 0x1e6);
            // acc - (acc - acc) is acc, so base is a copy of acc.
            int base = acc - (acc - acc);
            for (int round = 0; round < 3; round++) {
                key += ((key | base) ^ key & 0x241) + (state ^ key);
            }
            acc = base - (key * state ^ state + base);
            // When seed ^ state is not greater than the item, the item feeds acc. Otherwise state
            // -= state sets state to 0.
            if ((seed ^ state) <= value) {
                int mixed = acc ^ ((value + key) * 303 ^ (Integer.reverseBytes(key) ^ acc));
                acc = mixed + (key + mixed);
            } else {
                state -= state;
            }
            // Packs rotateLeft(acc, 22) ^ state ^ key high and acc low into the running XOR.
            chain ^= (long) (Integer.rotateLeft(acc, 22) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
            out[index] = chain;
        }

        return out;
    }

    /**
     * Hashes at most 16 rows and 16 columns, reading each row left to right. Null rows are
     * skipped.
     */
    public long hashGridForward(int[][] grid) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 290050599;
        int key = reverseBytes ^ 0x1149d227;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row != null) {
                int columns = Math.min(row.length, 16);
                for (int j = 0; j < columns; j++) {
                    int value = grid[i][j];
                    int mixed = key - state * key;
                    int rotated = Integer.rotateRight(state, mixed & 0x1f) - acc * mixed;
                    if (Integer.rotateRight(rotated, value & 0x1f) < state) {
                        acc = rotated ^ value + mixed;
                    } else {
                        acc = rotated + (state - value + (mixed >> (seed & 0x1f)));
                    }
                    // Parsed as (seed | acc) ^ (acc & 0x25e).
                    state = (seed | acc) ^ acc & 0x25e;
                    key = mixed ^ (mixed + state) * 43;
                }
            }
        }

        return (long) (Integer.rotateLeft(acc, 28) - key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes one int in a single pass. scaled depends only on seed, so for a fixed seed it is a
     * constant shift and offset.
     */
    public int mixInt(int value) {
        int mixed = seed ^ value;
        int key = Integer.bitCount(mixed) ^ 0x1149d30f;
        int scaled = 0x1149d30f ^ seed * 290050831;
        int reversed = Integer.reverse(mixed) ^ key;
        int shift = scaled & 0x1f;
        int spread = (key ^ reversed - (mixed << shift)) - Integer.rotateLeft(mixed, mixed & 0x1f);
        // True when mixed + scaled wraps below scaled. For example, scaled 10 and mixed -1 give 9
        // < 10, which takes the first arm.
        if (mixed + scaled < scaled) {
            int next = mixed + (value * spread ^ spread >>> shift);
            mixed = next + ((spread + next) * 659 - (scaled >> (spread & 0x1f)));
        } else {
            spread = spread & 0x4c ^ (spread | scaled);
        }
        // The rotation by 9 applies to the whole difference, and then (+ spread) ^ mixed is
        // applied.
        return Integer.rotateLeft(scaled - ((spread + scaled) * 395 ^ scaled + mixed), 9) + spread ^ mixed;
    }

    /**
     * Runs value through a new HashMixer11's mix first and then mixes that result with seed.
     * premixed also picks the branch and feeds folded.
     */
    public int mixIntChained(int value) {
        int premixed = new HashMixer11().mix(value);
        int mixed = seed ^ premixed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 290050597;
        int key = bitCount ^ 0x1149d225;
        int spread = (mixed ^ ((key | 0x1149d225) ^ key & 0x39b)) - (290050597 >> (seed & 0x1f));
        // * binds before &, so the branch is (290050597 * premixed) & 3. Branch 0 and 1 rebuild
        // acc, 2 sets acc to spread ^ spread, which is 0, and 3 shifts a constant by premixed's
        // low five bits.
        int branch = 290050597 * premixed & 3;
        int passes = 2;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        key -= (Integer.reverseBytes(spread) ^ key) + (0x1149d225 ^ spread);
                    } else {
                        acc = 290050597 << (premixed & 0x1f);
                    }
                } else {
                    acc = spread ^ spread;
                }
            } else {
                acc = 290050597 - (((key | key) ^ key & 0x131) + Integer.rotateRight(290050597, spread & 0x1f));
            }
        } else {
            acc = spread - 290050597;
        }
        int folded = acc - ((Integer.bitCount(key) ^ acc) - (premixed + spread));
        int shift = key & 0x1f;
        int total = folded ^ Integer.rotateLeft(key, shift) - (folded ^ folded);
        // Two passes. Each pass adds seed + total to total, doubling it plus seed, then rebuilds
        // spread from the new total.
        do {
            total += seed + total;
            spread = (spread ^ key) + (total + key) * 207;
        } while (--passes > 0);
        return Integer.rotateRight(spread, shift) ^ Integer.rotateLeft(total, 21) + key;
    }

    /**
     * Combines two ints into one. first also enters base and the rotation of rotated, so swapping
     * the arguments generally changes the result.
     */
    public int combinePair(int first, int second) {
        int mixed = second ^ first ^ seed;
        int key = Integer.reverse(mixed) ^ 0x1149d251;
        int base = 290050641 - ((key << (key & 0x1f)) + (mixed + first) * 745);
        int rotated = Integer.rotateLeft(key, (mixed ^ ((base | base) ^ base & 0x157)) & 0x1f);
        int spread = base ^ rotated - key + ((key | key) ^ key & 0x94);
        int doubled = rotated + Integer.rotateLeft(rotated, first & 0x1f);
        if (key + spread != doubled) {
            // spread + (doubled - spread) is doubled, so spread becomes doubled + (key ^ doubled ^
            // seed * doubled).
            spread = spread + (doubled - spread) + (key ^ doubled ^ seed * doubled);
        } else {
            key ^= Integer.reverse(seed);
        }
        return Integer.rotateLeft(spread, 20) + key ^ doubled;
    }

    /**
     * Splits the first 64 characters in their original order. A piece closes whenever bit 0 of
     * ((rotateLeft(acc, 9) - key) ^ state) is zero. Null input gives an empty list.
     */
    public List<String> splitForward(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 290050976;
        int key = bitCount ^ 0x1149d3a0;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int index = 0; index < length; index++) {
            char ch = input.charAt(index);
            int passes = 2;
            do {
                // Two passes. state becomes key - state each pass, so with key unchanged the two
                // passes restore the starting state.
                state = key - state;
                int step = (acc + passes) * 173;
                acc -= step - (key >> (seed & 0x1f));
            } while (--passes > 0);
            // state - state is 0. The character enters only as the shift ch & 0x1f applied to key.
            state = state + (Integer.rotateLeft(key, seed & 0x1f) + (state - state)) + ((key << (ch & 0x1f)) - (seed + acc) * 267);
            key += state >>> (acc & 0x1f);
            acc -= (state + acc) * 117;

            sb.append(ch);
            if (((Integer.rotateLeft(acc, 9) - key ^ state) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Mixes one int in a single pass. With the default seed, seed & 0x1f is 23 and the odd
     * constant shifted left by 23 differs from itself, so the first arm runs. The else arm runs
     * only when seed & 0x1f is 0.
     */
    public int scrambleInt(int value) {
        int mixed = seed ^ value;
        int reverse = Integer.reverse(mixed);
        int acc = 290050485;
        int key = reverse ^ 0x1149d1b5;
        if (290050485 << (seed & 0x1f) != 290050485) {
            int base = 290050485 + (Integer.rotateLeft(290050485, key & 0x1f) - 290050485 * mixed);
            acc = base + (Integer.reverseBytes(mixed) ^ base ^ mixed - seed);
        } else {
            key -= mixed + mixed;
        }
        // Parsed as mixed ^ (mixed - mixed), which is mixed.
        int folded = mixed ^ mixed - mixed;
        for (int round = 0; round < 2; round++) {
            int next = key ^ ((folded | acc) ^ folded & 0x398) + (key + seed) * 71;
            key = next ^ ((acc | seed) ^ acc & 0x277) - (seed + next);
        }
        int spread = (key + seed) * 291 ^ ((acc | folded) ^ folded & 0x163);
        // The first term rotates (folded + value) * 299 by 7. It is xored with folded - ((value |
        // spread) ^ (spread & 0x171)) and then with spread.
        return Integer.rotateLeft((folded + value) * 299, 7) ^ folded - ((value | spread) ^ spread & 0x171) ^ spread;
    }

    /**
     * Encodes the first 64 characters in order into characters in the range 32..95. Null input
     * gives an empty string.
     */
    public String encodeString(String input) {
        int state = seed;
        int acc = 0x1149d112 ^ Integer.reverseBytes(state);
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int index = 0; index < length; index++) {
            char ch = input.charAt(index);
            int masked = (seed | acc) ^ acc & 0x1ee;
            // masked ^ masked is 0, so mixed is state. The next line's acc - acc also adds 0.
            int mixed = state ^ (masked ^ masked);
            state = mixed ^ acc - acc + (mixed + mixed) * 701;
            int passes = 3;
            do {
                if (Integer.rotateRight(acc, seed & 0x1f) >= acc) {
                    acc ^= state ^ ch;
                } else {
                    acc -= state * acc;
                }
            } while (--passes > 0);
            int scaled = (masked + state) * 211;
            for (int round = 0; round < 3; round++) {
                // state ^ reverse(seed) ^ state cancels state, so each round sets state to
                // Integer.reverse(seed).
                state ^= Integer.reverse(seed) ^ state;
                acc ^= Integer.rotateRight(state, scaled & 0x1f) - scaled * round;
            }
            // Takes the low six bits of ((rotateLeft(scaled, 3) + acc) ^ state) plus 32, so each
            // output character lies from space to underscore.
            out.append((char) (((Integer.rotateLeft(scaled, 3) + acc ^ state) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Combines two ints into one in three rounds. The rounds either grow spread using first or
     * rewrite mixed from product, depending on a masked comparison with product.
     */
    public int blendPair(int first, int second) {
        int mixed = second ^ first ^ seed;
        int key = Integer.reverseBytes(mixed) ^ 0x1149d3d7;
        int base = key ^ mixed + first - ((0x1149d3d7 | seed) ^ 0x247);
        int spread = base ^ (0x1149d3d7 ^ base) - (mixed - first);
        int product = mixed * first + (mixed >> (seed & 0x1f));
        for (int round = 0; round < 3; round++) {
            // Parsed as ((mixed | round) ^ (mixed & 0x26)) != product, so rewriting mixed in one
            // round can change the next round's test.
            if (((mixed | round) ^ mixed & 0x26) != product) {
                spread += (spread + first) * 871;
            } else {
                mixed = Integer.reverseBytes(mixed) ^ product;
            }
        }
        return Integer.rotateLeft(product, 4) ^ mixed ^ spread;
    }

    /**
     * Hashes at most 16 rows and 16 columns, each row right to left. Null rows are skipped.
     */
    public long hashMatrixReversed(int[][] grid) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 290050969;
        int key = reverse ^ 0x1149d399;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row != null) {
                int columns = Math.min(row.length, 16);
                for (int j = 0; j < columns; j++) {
                    int value = grid[i][columns - 1 - j];
                    // state appears twice and cancels, so key is bitCount(seed) ^
                    // lowestOneBit(value). With the default seed, whose bitCount is 13, the value
                    // 12 gives 13 ^ 4 = 9.
                    key = Integer.bitCount(seed) ^ state ^ (Integer.lowestOneBit(value) ^ state);
                    int sum = acc + key;
                    int mixed = (state ^ sum) - (key - value);
                    // Signed test. The first arm lowers key and scales mixed by (value + 1). The
                    // second arm lowers acc by mixed * key.
                    if (mixed - seed < key) {
                        key -= sum * 113;
                        mixed += mixed * value;
                    } else {
                        acc -= mixed * key;
                    }
                    state = mixed - (Integer.rotateRight(acc, mixed & 0x1f) ^ acc + mixed);
                    acc = acc + seed - (value + state);
                }
            }
        }

        return (long) (Integer.rotateLeft(acc, 31) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scrambles at most 32 values and returns the scrambled ints sorted. descending chooses
     * largest first, and a null array gives an empty array.
     */
    public int[] sortIntsShuffled(int[] values, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 290050353;
        int key = bitCount ^ 0x1149d131;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];

        for (int index = 0; index < count; index++) {
            int value = values[index];
            acc += state * key;
            if (((state | key) ^ state & 0xfb) == key) {
                int shifted = key ^ acc >>> (value & 0x1f);
                // The inner expression is (shifted - seed) - (shifted - seed), which is 0, so key
                // becomes shifted.
                key = shifted - (shifted - seed - (shifted - seed));
            } else {
                key += (acc << (seed & 0x1f)) + (acc << (acc & 0x1f));
            }
            int mixed = state + ((state + seed) * 517 - (key + value));
            state = mixed - seed + (mixed ^ acc);
            int sum = acc + state;
            // Branch (acc + state) & 3: 0 rebuilds key from key squared, 1 sets key to value +
            // state + sum, and 2 or 3 adds rotated acc to state.
            int branch = sum & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state -= (acc ^ acc) - Integer.rotateRight(acc, state & 0x1f);
                } else {
                    key = value + state + sum;
                }
            } else {
                key += (seed + state) * 293 - key * key;
            }
            out[index] = Integer.rotateLeft(acc, 25) + key ^ state;
        }

        // selection sort: largest first when descending, smallest first otherwise
        for (int g = 0; g < count; g++) {
            int best = g;
            for (int h = g + 1; h < count; h++) {
                if (descending ? out[h] > out[best] : out[h] < out[best]) {
                    best = h;
                }
            }
            int temp = out[g];
            out[g] = out[best];
            out[best] = temp;
        }

        return out;
    }

    /**
     * Like prefixMapKeys, copies the map into a LinkedHashMap. Each key gets prefix + key + a hex
     * tag, and values become their String.valueOf text. Entries whose new keys coincide keep the
     * later value.
     */
    public Map<String, String> tagMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 290050426;
        int key = reverse ^ 0x1149d17a;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) return result;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> entry : map.entrySet()) {
            String keyStr = String.valueOf(entry.getKey());
            int hashCode = keyStr.hashCode();
            int passes = 4;
            do {
                if ((acc ^ key) >= key) {
                    acc += acc * state + (acc + key) * 281;
                } else {
                    acc = (state + state) * 673 - (state - seed);
                }
            } while (--passes > 0);
            // acc is reassigned from key and the key's hashCode, so the tag depends on each key's
            // text through acc and, later, key.
            acc = key * hashCode;
            int mixed = state ^ key + seed;
            int next = key + (seed * mixed - (key + mixed));
            state = mixed - ((mixed | next) ^ mixed & 0x1a7);
            key = next + (next + acc) * 809;
            // The tag is unsigned hex of rotateLeft(acc, 15) ^ state ^ key, with 1 to 8
            // characters.
            result.put(prefix + keyStr + Integer.toHexString(Integer.rotateLeft(acc, 15) ^ state ^ key), String.valueOf(entry.getValue()));
        }

        return result;
    }
}
