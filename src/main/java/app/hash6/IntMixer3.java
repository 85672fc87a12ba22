/*
 * Deterministic bit-mixing routines that turn ints, longs, doubles, bytes, strings, arrays and
 * maps into derived ints, longs, arrays, lists, maps or strings. Each method works on locals
 * seeded from the public seed field, fixed constants and its own arguments, and the class keeps no
 * state of its own between calls, so the methods can be called in any order. Inputs are capped at
 * 32 array elements, 64 chars, or 16 rows of 16 cells, a count is clamped to 0..64, and a null
 * array, string or map counts as empty. Per-element loops carry acc, key and state forward, so
 * each output depends on every earlier element. Some methods then sort, bucket, count or chunk the
 * mixed values, and three pair methods finish with Euclid's gcd on positive longs derived from the
 * arguments.
 */
package app.hash6;

import app.hash118.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class IntMixer3 {

    /**
     * Every method reads this as the starting point of its mixing, and no method writes it.
     * Because it is public and not final, assigning it changes all later results.
     */
    public int seed = 649222;

    /**
     * Assigned once in the constructor and, being final, never changed afterwards.
     */
    public final long salt;

    public IntMixer3() {
        this.salt = 837438038L;
    }

    /**
     * Walks at most the first 32 elements and advances acc, key and mixed for each one. It records
     * idx whenever a value derived from that running state equals target. An element enters only
     * through the chain, so whether a position matches depends on every earlier element as well. A
     * later match overwrites an earlier one, so the method returns the last matching index, or -1
     * when nothing matches or values is null or empty.
     */
    public int indexOfMatch(int[] values, int target) {
        int mixed = seed ^ target;
        int bitCount = Integer.bitCount(mixed);
        int acc = 837439034;
        int key = bitCount ^ 0x31ea4e3a;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            // Java binds & tighter than ^, and ^ tighter than |, so this reads key - ((acc |
            // mixed) ^ (acc & 0x192)). The same x ^ y & mask pattern recurs throughout the class.
            int step = key - ((acc | mixed) ^ acc & 0x192);
            // Masking with 0x1f keeps the distance in 0..31, the same range Java itself uses for
            // int shifts.
            int shift = step & 0x1f;
            // (step - step) is zero, so next is acc + (acc << shift) - step * value, with int
            // wrap-around.
            int next = acc + ((acc << shift) - (step - step)) - step * value;
            int carry;
            // Compares step, shifted by the element's low five bits, against next. The outcome
            // decides whether next is scaled by value and how carry is built.
            if (step << (value & 0x1f) != next) {
                next *= value;
                carry = step ^ mixed >> shift;
            } else {
                carry = step + (Integer.highestOneBit(value) ^ next);
            }
            int folded = next - (carry >> (seed & 0x1f));
            key = carry ^ (Integer.highestOneBit(folded) ^ folded ^ mixed >> (mixed & 0x1f));
            acc = folded ^ Integer.rotateLeft(key, 1) - (key >>> (seed & 0x1f));
            mixed += (acc + acc) * 701;
            // The test is on the derived value, not on values[idx] itself. There is no break, so
            // scanning continues, the state still advances for every element and the last hit
            // wins.
            if ((Integer.rotateLeft(acc, 18) - key ^ mixed) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Derives tail, scaled and acc from x, y and seed. It then returns the greatest common divisor
     * of two positive longs, built from |x|, |y| and low bytes of those values, xored with a mix
     * of tail, scaled and acc.
     */
    public long mixGcd(int x, int y) {
        int mixed = x ^ y ^ seed;
        int key = Integer.bitCount(mixed) ^ 0x31ea4ae0;
        int spread = key - (key + key) * 561;
        int state = mixed - (mixed + spread ^ ((0x31ea4ae0 | spread) ^ 0x220));
        int scaled = 837438176 + 837438176 * state;
        int acc;
        // This uses wrap-around int arithmetic, so it is not a plain sign test on x. For spread =
        // Integer.MIN_VALUE and x = 1, spread - x wraps to Integer.MAX_VALUE and the test holds
        // even though x is positive.
        if (spread - x >= spread) {
            state = Integer.highestOneBit(scaled) ^ scaled;
            acc = spread + (scaled + state);
        } else {
            acc = spread - ((Integer.lowestOneBit(seed) ^ state) - (spread + spread) * 347);
        }
        int tail = state - (acc - x ^ (state ^ x));
        // Widening to long before Math.abs matters: Math.abs(Integer.MIN_VALUE) stays negative as
        // an int but is 2147483648 as a long. Adding (tail & 0xff) + 1 makes first at least 1 and
        // at most 2147483904, and second has the same bounds.
        long first = Math.abs((long) x) + (tail & 0xff) + 1L;
        long second = Math.abs((long) y) + (scaled & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Each pass turns the pair (first, second) into (second, first % second), and when the
            // new first is zero, prev holds the gcd. For 12 and 18 the pairs go 18,12 then 12,6
            // then 6,0, so prev is 6. Both operands start positive, so the loop ends.
            long prev = first;
            first = second;
            if (first == 0L) {
                // The int mix is sign-extended when xored into the long, so a negative mix flips
                // all upper 32 bits of the gcd.
                return prev ^ (tail ^ Integer.rotateLeft(scaled, 21) ^ acc);
            }
            second = prev % first;
        }
    }

    /**
     * Straight-line mix of one int. It builds base, doubled, diff and state from value and seed,
     * runs four and then two dependent rounds on acc and state, and folds the result with doubled.
     */
    public int mixInt(int value) {
        int mixed = seed ^ value;
        Integer.reverseBytes(mixed);
        int base = 837438186 - (seed * 837438186 + (0x31ea4aea ^ mixed));
        int doubled = base + base;
        // Subtraction binds before ^, so this is mixed ^ (mixed - value).
        int diff = mixed ^ mixed - value;
        int acc = diff - ((Integer.reverse(value) ^ diff) - (doubled + doubled) * 593);
        int state = base + (doubled - base + (doubled ^ value));
        // remaining counts from 3 down to 0, giving four rounds, and enters the state update
        // through (doubled - remaining).
        for (int remaining = 3; remaining >= 0; remaining--) {
            acc -= (doubled ^ state) + (acc ^ value);
            state += doubled - remaining ^ ((state | acc) ^ state & 0x126);
        }
        for (int round = 0; round < 2; round++) {
            // lowestOneBit(s) ^ s clears the lowest set bit. For state 12 that gives 8, so state
            // becomes 20; a state of 0 stays 0.
            state += Integer.lowestOneBit(state) ^ state;
            acc += acc * state;
        }
        return Integer.rotateLeft(state, 25) ^ acc ^ doubled;
    }

    /**
     * key and seed do not change inside the loop, so the four rounds subtract the same amount four
     * times, with int wrap-around.
     */
    public int scramble(int value) {
        int mixed = seed ^ value;
        int key = Integer.bitCount(mixed) ^ 0x31ea4b02;
        for (int round = 0; round < 4; round++) {
            mixed = mixed - (key + 837438210) - (837438210 - seed);
        }
        // Rotating left by 2 and then by 17 equals one left rotation by 19. In the last term the
        // multiplication by 475 happens before the xor.
        return Integer.rotateLeft(Integer.rotateLeft(mixed, 2), 17) ^ mixed ^ (837438210 + value) * 475;
    }

    /**
     * Scales each of the first 32 inputs by an integer multiplier from 1 to 128 divided by |key| +
     * 1. Signs are therefore kept, 0.0 stays 0.0, and NaN stays NaN. The state advances per
     * element, so each output depends on the low 32 bits of all earlier inputs.
     */
    public double[] mixDoubles(double[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 837438464;
        int key = reverseBytes ^ 0x31ea4c00;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[len];
        for (int idx = 0; idx < len; idx++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern. Doubles that differ
            // only in their high word, such as 1.0 and 2.0, both give bits = 0.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int step = acc + Integer.rotateRight(key, key & 0x1f);
            state += key - step - (bits + state);
            for (int round = 0; round < 4; round++) {
                key -= step << (state & 0x1f);
                step ^= key + round - Integer.rotateLeft(step, seed & 0x1f);
            }
            int mix = step ^ (seed * key ^ (Integer.highestOneBit(key) ^ state));
            Integer.lowestOneBit(seed);
            for (int round = 0; round < 4; round++) {
                state += key - seed + Integer.rotateRight(state, seed & 0x1f);
            }
            acc = mix + (key - mix + (key - state));
            // ((rotation + key) ^ state) masked to 0..127, plus 1.0, gives the 1..128 multiplier.
            // key is cast to double before Math.abs to avoid the int overflow at
            // Integer.MIN_VALUE, so the divisor lies between 1.0 and 2147483649.0.
            result[idx] = values[idx] * (((Integer.rotateLeft(acc, 11) + key ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) key) + 1.0);
        }
        return result;
    }

    /**
     * Same shape as mixGcd. It builds combined and tail from x, y and seed, then returns the gcd
     * of two positive longs derived from |x| and |y|, xored with a mix of combined, tail and key.
     */
    public long mixLongPair(int x, int y) {
        int mixed = x ^ y ^ seed;
        int key = Integer.bitCount(mixed) ^ 0x31ea4d78;
        int spread = 0x31ea4d78 ^ (key >> (x & 0x1f) ^ ((0x31ea4d78 | x) ^ 0x148));
        // spread | spread is spread, and subtracting spread ^ (spread & 0xa5), which is spread
        // with those bits cleared, leaves spread & 0xa5. folded therefore lies in 0..165.
        int folded = spread - ((spread | spread) ^ spread & 0xa5);
        int state = mixed - ((folded | folded) ^ folded & 0x104);
        int acc = folded + (state + x) * 937;
        // x | x is x, so the selector is key with its 0x1a6 bits cleared, reduced to its low two
        // bits.
        switch (((key | key) ^ key & 0x1a6) & 3) {
            case 0:
                state -= acc;
                break;
            case 1:
                state ^= key ^ state;
                break;
            case 2:
                state -= acc * acc - state * acc;
                break;
            case 3:
                key ^= acc + key;
                break;
            default:
                key -= state - acc;
                break;
        }
        int tail;
        // True exactly when key >>> (key & 31) is zero. That happens for key 0, or for key 16,
        // whose shift distance of 16 moves its only bit out. A negative key never qualifies,
        // because its top bit survives any shift under 32.
        if (key >>> (key & 0x1f) < 1) {
            key -= (key + x) * 655;
            tail = acc - (key + acc) * 715;
        } else {
            tail = acc * seed;
        }
        int combined = state ^ tail;
        // combined and tail supply only their low byte to the operands here, but all 32 bits to
        // the final xor.
        long first = Math.abs((long) x) + (combined & 0xff) + 1L;
        long second = Math.abs((long) y) + (tail & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = first;
            first = second;
            if (first == 0L) {
                // Addition binds before ^, so the mask is combined ^ (rotateLeft(tail, 26) + key),
                // sign-extended to long before the xor.
                return prev ^ (combined ^ Integer.rotateLeft(tail, 26) + key);
            }
            second = prev % first;
        }
    }

    /**
     * Hashes up to 16 rows of up to 16 cells each into one long. It visits each row right to left,
     * skips null rows, and carries all state across rows. Cell values are read only inside the
     * switch, as the shift distance in case 2 and as the factor in default.
     */
    public long hashRows(int[][] rows) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 837438364;
        int key = bitCount ^ 0x31ea4b9c;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int width = Math.min(cells.length, 16);
                for (int col = 0; col < width; col++) {
                    // rows[row] is the same array as cells. The index width - 1 - col reads from
                    // the last kept cell back to the first, so for a 20-cell row width is 16 and
                    // cells 15 down to 0 are used.
                    int cell = rows[row][width - 1 - col];
                    int step = key + (acc + key + Integer.rotateLeft(key, acc & 0x1f));
                    acc ^= (acc + seed) * 891;
                    int mix = state ^ (state >> (seed & 0x1f)) - Integer.rotateLeft(step, seed & 0x1f);
                    state = mix ^ step - mix;
                    key = (state + acc) * 741;
                    // Subtraction binds before &, so the selector is (state - seed) & 3.
                    switch (state - seed & 3) {
                        case 0:
                            state = ((key | seed) ^ key & 0x3c4) + (seed + acc) * 31;
                            break;
                        case 1:
                            acc = Integer.rotateLeft(key, seed & 0x1f);
                            break;
                        case 2:
                            state = acc >>> (cell & 0x1f);
                            break;
                        case 3:
                            key -= key >> (key & 0x1f);
                            break;
                        default:
                            acc *= cell;
                            break;
                    }
                }
            }
        }
        // The int fold is cast to long and shifted into the high word. acc is masked with
        // 0xffffffffL so its sign does not spread into that word when it is xored in as the low
        // word.
        return (long) (Integer.rotateLeft(acc, 14) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes one int through a three-entry table derived from key, top and value. It then picks one
     * of four state updates from a selector and folds mix, state and top together.
     */
    public int mixWithTable(int value) {
        int[] table = new int[3];
        int bitCount = Integer.bitCount(seed ^ value);
        int acc = 837438843;
        int key = bitCount ^ 0x31ea4d7b;
        int top = Integer.highestOneBit(seed) ^ key;
        table[0] = top - 837438843;
        table[1] = 837438843 - key;
        // shift, the low five bits of value, is used by table[2] and again by cases 0 and 1 below.
        int shift = value & 0x1f;
        table[2] = Integer.rotateRight(key, shift);
        for (int idx = 0; idx < 3; idx++) {
            acc = (key << (seed & 0x1f)) + (table[idx] ^ key);
        }
        int state = key - (acc ^ top);
        int doubled = state + state;
        int topShift = top & 0x1f;
        int mix = acc - (doubled * 177 + (state << topShift));
        // The selector is ((mix | top) ^ (mix & 0x7f)) & 3.
        switch (((mix | top) ^ mix & 0x7f) & 3) {
            case 0:
                state = (state << shift) - seed * mix;
                break;
            case 1:
                state = Integer.rotateLeft(mix, state & 0x1f) ^ top >>> shift;
                break;
            case 2:
                state -= top + top;
                break;
            case 3:
                state += state * state + (state - mix);
                break;
            default:
                top += mix >> topShift ^ doubled;
                break;
        }
        // Evaluated as (rotateLeft(mix, 22) - state) ^ top.
        return Integer.rotateLeft(mix, 22) - state ^ top;
    }

    /**
     * Third gcd variant. A four-way switch on rotated * key adjusts acc or key. state and tail
     * then supply the low bytes of the two operands, and extra joins the final xor.
     */
    public long combineGcd(int x, int y) {
        int mixed = x ^ y ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 837438381;
        int key = bitCount ^ 0x31ea4bad;
        // Rotating mixed by its own low five bits makes the distance depend on the data; mixed = 0
        // gives 0.
        int rotated = Integer.rotateRight(mixed, mixed & 0x1f);
        switch (rotated * key & 3) {
            case 0:
                acc = 837438381 - ((key ^ x) + (Integer.bitCount(x) ^ rotated));
                break;
            case 1:
                key ^= key - x;
                break;
            case 2:
                key ^= rotated >>> (x & 0x1f);
                break;
            case 3:
                acc = 0x31ea4bad ^ 837438381 + key;
                break;
            default:
                key ^= Integer.rotateRight(837438381, seed & 0x1f);
                break;
        }
        // Parsed as rotated ^ (seed + rotated).
        int state = rotated ^ seed + rotated;
        int spread = key - ((acc | 1) ^ acc & 0x21d);
        int tail = acc + (Integer.reverse(state) ^ acc);
        // spread - (spread + x) is -x under wrap-around, and the later + x cancels it, so extra
        // equals rotateRight(state, tail & 31) + tail.
        int extra = spread - (spread + x) + (Integer.rotateRight(state, tail & 0x1f) + (tail + x));
        long first = Math.abs((long) x) + (state & 0xff) + 1L;
        long second = Math.abs((long) y) + (tail & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = first;
            first = second;
            if (first == 0L) {
                return prev ^ (state ^ Integer.rotateLeft(tail, 20) ^ extra);
            }
            second = prev % first;
        }
    }

    /**
     * Replaces each of the first 32 values with a mixed int whose chain depends on all earlier
     * values, then sorts those mixed ints. The returned array holds the mixes in sorted order, not
     * the inputs.
     */
    public int[] sortInts(int[] values, boolean desc) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 837438886;
        int key = bitCount ^ 0x31ea4da6;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            int step = state - (key * acc - (state << (seed & 0x1f)));
            int mix = step ^ acc * acc - (step ^ value);
            int shift = value & 0x1f;
            for (int round = 0; round < 2; round++) {
                mix = Integer.rotateRight(mix, shift) ^ key + acc;
                acc += Integer.rotateLeft(mix, acc & 0x1f);
            }
            // * binds before &, so the selector is the low two bits of acc * mix.
            switch (acc * mix & 3) {
                case 0:
                    mix ^= mix * mix + (seed + mix) * 609;
                    break;
                case 1:
                    mix ^= mix - acc;
                    break;
                case 2:
                    key = (mix + acc) * 481;
                    break;
                case 3:
                    acc -= Integer.rotateRight(mix, shift);
                    break;
                default:
                    key -= key - seed - ((mix | acc) ^ mix & 0x199);
                    break;
            }
            int folded = key - (key * acc - key * mix);
            state = mix - folded * folded;
            key = folded ^ (seed ^ folded) + (state + folded) * 547;
            result[idx] = Integer.rotateLeft(acc, 5) ^ state ^ key;
        }
        // selection sort, largest first when desc
        for (int idx = 0; idx < len; idx++) {
            // Selection sort: each pass finds the smallest entry of result[idx..len-1], or the
            // largest when desc, and swaps it into idx. With at most 32 elements the quadratic
            // cost stays small, and the self-swap when best == idx leaves the array unchanged.
            int best = idx;
            for (int other = idx + 1; other < len; other++) {
                if (desc ? result[other] > result[best] : result[other] < result[best]) {
                    best = other;
                }
            }
            int tmp = result[idx];
            result[idx] = result[best];
            result[best] = tmp;
        }
        return result;
    }

    /**
     * Sorts up to 32 values into buckets numbered 0 to 5, storing value ^ key rather than the
     * value itself. The LinkedHashMap keeps buckets in the order they are first used, and each
     * list keeps input order. Buckets that receive nothing are absent, so a null or empty input
     * gives an empty map.
     */
    public Map<Integer, List<Integer>> groupIntoBuckets(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 837438492;
        int key = reverse ^ 0x31ea4c1c;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            key -= Integer.rotateLeft(key, key & 0x1f);
            // key + key can overflow, so this is not the same as key < acc / 2. For example, key =
            // 1073741824 doubles to Integer.MIN_VALUE, which is below almost any acc.
            if (key + key < acc) {
                Integer.rotateLeft(acc, state & 0x1f);
                key = Integer.reverseBytes(acc) ^ state;
            } else {
                state += (key | acc) ^ key & 0x132;
            }
            acc -= (acc + key) * 167 + (state + state);
            state = Integer.rotateRight(acc, key & 0x1f);
            state = state ^ acc ^ acc - seed;
            // Clearing the sign bit keeps the remainder non-negative, since Java's % keeps the
            // sign of the dividend. A masked value of 13 goes to bucket 1.
            int bucket = ((Integer.rotateLeft(acc, 23) ^ state ^ key) & 0x7fffffff) % 6;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ key));
        }
        return buckets;
    }

    /**
     * Straight-line mix of two ints. mixed is symmetric in x and y, but x enters again through
     * lowestOneBit(x) in the result, so swapping the arguments can change the output.
     */
    public int mixPair(int x, int y) {
        int mixed = y ^ x ^ seed;
        int key = Integer.bitCount(mixed) ^ 0x31ea4adf;
        int acc = 837438175 + ((Integer.highestOneBit(837438175) ^ mixed) + (key - mixed));
        int spread = key - ((mixed | key) ^ mixed & 0x18 ^ acc + acc);
        int state = mixed - (spread - spread + mixed) ^ spread + acc;
        return Integer.rotateLeft(acc - ((Integer.lowestOneBit(x) ^ spread) + Integer.rotateRight(state, acc & 0x1f)), 26)
                ^ state ^ spread;
    }

    /**
     * Hashes the first 64 chars of s, reading null as empty, starting from seedIn ^ seed. Each
     * char is added into acc after bit reversal, key is rebuilt from step, and the result joins
     * acc, key and mixed.
     */
    public int hashString(String s, int seedIn) {
        int mixed = seedIn ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 837438141;
        int key = reverseBytes ^ 0x31ea4abd;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char ch = s.charAt(idx);
            int step = key - (key + mixed) * 461 ^ ((mixed | seed) ^ mixed & 0xb);
            // mixed changes only on this branch. On the other branch step is reworked with acc
            // instead.
            if ((mixed + seed) * 177 == mixed) {
                int tmp = mixed - acc - ((acc | seed) ^ acc & 0x375);
                mixed = tmp + (seed + acc - Integer.rotateLeft(tmp, acc & 0x1f));
            } else {
                step = (step ^ acc) - ((mixed | mixed) ^ mixed & 0x357);
            }
            // Integer.reverse moves a 16-bit char into the top 16 bits; 'A' (0x41) becomes
            // 0x82000000. Addition carries only upward, so a char alters only bits 16 and up of
            // acc on this line.
            acc += Integer.reverse(ch);
            Integer.bitCount(seed);
            for (int round = 0; round < 4; round++) {
                acc ^= Integer.highestOneBit(mixed);
            }
            key = step ^ step * step - (mixed + step);
        }
        // Parsed as (rotateLeft(acc, 12) + key) ^ mixed. With s empty the loop is skipped, and the
        // result depends only on seedIn and seed.
        return Integer.rotateLeft(acc, 12) + key ^ mixed;
    }

    public int scrambleValue(int value) {
        int mixed = seed ^ value;
        int key = Integer.reverse(mixed) ^ 0x31ea4d26;
        int spread = key ^ ((mixed + seed) * 567 ^ 837438758 * key);
        int shifted = spread + ((spread << (value & 0x1f)) - 837438758 * mixed);
        int acc = 837438758 + (shifted - value);
        int mix = shifted ^ (seed + mixed) * 971 - (acc - mixed);
        int rotated = Integer.rotateRight(acc, acc & 0x1f) + (mixed >>> (seed & 0x1f));
        // bitCount(0) is 0, so the test is simply acc > 17. The else arm, rotated ^ rotated ^
        // (rotated - acc), reduces to rotated - acc.
        int tail = mix - ((Integer.bitCount(0) ^ acc) > 17 ? ((acc | rotated) ^ acc & 0x395) + ((seed | mix) ^ mix & 0x2fb)
                : rotated ^ rotated ^ rotated - acc);
        // Parsed as rotated ^ (rotateLeft(acc, 29) - tail).
        return rotated ^ Integer.rotateLeft(acc, 29) - tail;
    }

    /**
     * Splits the first 64 chars of s into non-empty chunks, reading them last to first, so the
     * chunks hold reversed text. Joined together, they give the capped prefix reversed. A chunk
     * closes after any char where bit 2 of the derived value is zero, and leftover text forms the
     * final chunk. Null or empty input gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 837438442;
        int key = reverse ^ 0x31ea4bea;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            // charAt(len - 1 - idx) walks backwards within the 64-char cap. For a 100-char string,
            // chars 63 down to 0 are read and everything beyond index 63 is ignored.
            char ch = s.charAt(len - 1 - idx);
            int step = acc - (key ^ key ^ key - seed);
            state = state ^ key >> (acc & 0x1f) ^ (Integer.lowestOneBit(key) ^ key);
            acc = step ^ ((seed | state) ^ state & 0x9b);
            for (int round = 0; round < 4; round++) {
                int tmp = (state | acc) ^ state & 0x228;
                key = tmp + ((state | tmp) ^ state & 0x348);
            }
            builder.append(ch);
            // & 4 tests bit 2 of ((rotateLeft(acc, 20) + key) ^ state).
            if (((Integer.rotateLeft(acc, 20) + key ^ state) & 4) == 0) {
                chunks.add(builder.toString());
                // A fresh builder starts the next chunk; the old builder's text has already been
                // copied into the list.
                builder = new StringBuilder();
            }
        }
        // Only a non-empty leftover is added, so no chunk in the list is empty.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Like mixDoubles, this scales each of the first 32 values by an integer from 1 to 128 over
     * |key| + 1, but here key is mix times the low 32 bits of the value. A value whose low word is
     * zero, such as 1.0, gives key 0 and a divisor of 1, so 1.0 maps to the bare multiplier.
     */
    public double[] transformDoubles(double[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 837438769;
        int key = reverseBytes ^ 0x31ea4d31;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[len];
        for (int idx = 0; idx < len; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int step = state ^ ((key | seed) ^ key & 0xe5) - (acc >>> (seed & 0x1f));
            int mix = key + (step & 0x321 ^ (step | acc));
            // state is rebuilt from acc alone for each element.
            state = acc + acc;
            Integer.reverse(seed);
            Integer.rotateLeft(mix, state & 0x1f);
            // acc - (acc & ~0x38c) equals acc & 0x38c. The first round therefore reduces acc to
            // those mask bits, and later rounds keep it there, so acc enters the next element as
            // at most 908.
            for (int round = 0; round < 3; round++) {
                acc -= (acc | acc) ^ acc & 0x38c;
            }
            key = mix * bits;
            result[idx] = values[idx] * (((Integer.rotateLeft(acc, 8) + key ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) key) + 1.0);
        }
        return result;
    }

    /**
     * Mixes each of the first 32 values with a running acc and state, then insertion-sorts the
     * mixes, ascending by default or descending when desc is true.
     */
    public int[] mixAndSort(int[] arr, boolean desc) {
        int state = seed;
        Integer.bitCount(state);
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] result = new int[len];
        int acc = 837438946;
        for (int idx = 0; idx < len; idx++) {
            int value = arr[idx];
            int step = (acc | value) ^ acc & 0x75;
            int tmp = (acc | step) ^ acc & 0x372;
            step = Integer.rotateRight(tmp, acc & 0x1f) ^ tmp;
            int[] pair = new int[2];
            int shift = step & 0x1f;
            acc ^= ((step | acc) ^ step & 0x341) - Integer.rotateRight(state, shift);
            int mix = state ^ acc + value - (step >>> shift);
            pair[0] = Integer.highestOneBit(value) ^ mix;
            pair[1] = step - mix;
            for (int k = 0; k < 2; k++) {
                acc ^= Integer.rotateRight(step, pair[k] & 0x1f);
            }
            state = mix + (step * step - (acc << (seed & 0x1f)));
            result[idx] = Integer.rotateLeft(acc, 13) - (value + acc) * 987 ^ state;
        }
        // insertion sort, largest first when desc
        for (int idx = 1; idx < len; idx++) {
            // Insertion sort: larger earlier entries, or smaller ones when desc, shift one slot
            // right until the place for current is found. Equal values never pass each other, so
            // the sort is stable.
            int current = result[idx];
            int pos;
            for (pos = idx - 1; pos >= 0 && (desc ? result[pos] < current : result[pos] > current); pos--) {
                result[pos + 1] = result[pos];
            }
            // pos ends one before the insertion slot, or at -1 when current goes first.
            result[pos + 1] = current;
        }
        return result;
    }

    /**
     * Three rounds, with round going 3, 2, 1, either reset acc from seed and mixed or advance
     * mixed. The choice comes from comparing mixed + round with the fixed key. tail and the result
     * then fold in x again.
     */
    public int combineInts(int x, int y) {
        int mixed = y ^ x ^ seed;
        int reverse = Integer.reverse(mixed);
        int acc = 837438220;
        int key = reverse ^ 0x31ea4b0c;
        for (int round = 3; round > 0; round--) {
            if (mixed + round <= key) {
                acc = (seed | mixed) ^ mixed & 0x30a;
            } else {
                mixed += ((key | round) ^ key & 0xf1) + (mixed - acc);
            }
        }
        int tail = (acc + x) * 753 + (Integer.reverse(seed) ^ acc);
        // key - (key - x) is x under wrap-around, and tail is shifted by x's low five bits. The
        // result is therefore (rotateLeft(acc, 26) - (x + (tail << (x & 31)))) ^ tail.
        return Integer.rotateLeft(acc, 26) - (key - (key - x) + (tail << (x & 0x1f))) ^ tail;
    }

    /**
     * Folds up to 32 longs into one long. The two halves of each value are xored into an int, a
     * switch on key picks which of acc, state or key to update, and a two-step inner loop adjusts
     * state or acc. The final state is packed into the long as in hashRows.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 837438540;
        int key = reverseBytes ^ 0x31ea4c4c;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < len; idx++) {
            long value = values[idx];
            // value ^ value >>> 32 xors the high word into the low word before the cast keeps 32
            // bits. For 0x0000000100000002L this gives 3.
            int folded = (int) (value ^ value >>> 32);
            int shift = state & 0x1f;
            // The low two bits of the rotated key choose the branch; a value of 3 lands in
            // default.
            switch (Integer.rotateRight(key, shift) & 3) {
                case 0:
                    acc = state + key;
                    break;
                case 1:
                    state ^= (Integer.highestOneBit(folded) ^ state) + (Integer.lowestOneBit(folded) ^ acc);
                    break;
                case 2:
                    key -= Integer.rotateRight(state, shift) + key * acc;
                    break;
                default:
                    state -= (key << shift) - (seed + key) * 301;
                    break;
            }
            int mix = key ^ Integer.rotateLeft(acc, key & 0x1f);
            for (int remaining = 1; remaining >= 0; remaining--) {
                // When remaining is 0 the product is zero, so the second step tests only 0 < acc.
                if (state * remaining < acc) {
                    state += (Integer.bitCount(folded) ^ state) - (mix << (state & 0x1f));
                } else {
                    // (acc & 0x2e8) ^ acc clears the 0x2e8 bits of acc.
                    acc = acc & 0x2e8 ^ (acc | acc);
                }
            }
            key = state + seed - (Integer.highestOneBit(seed) ^ acc);
            state += Integer.reverse(acc) ^ state;
            acc += (key + acc) * 959;
        }
        return (long) (Integer.rotateLeft(acc, 14) - key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits the first 64 chars of s, read front to back, into non-empty chunks. A chunk closes
     * after any char where bit 0 of the derived value is zero, and the chunks concatenate back to
     * the capped prefix.
     */
    public List<String> splitByFlag(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 837438324;
        int key = reverse ^ 0x31ea4b74;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = s.charAt(idx);
            int step;
            // Compares the char code with reverseBytes(state) ^ acc. On a mismatch the char also
            // enters step through reverseBytes(ch).
            if ((Integer.reverseBytes(state) ^ acc) != ch) {
                step = state - ((seed + acc) * 249 ^ (Integer.reverseBytes(ch) ^ key));
                key ^= acc + acc - Integer.rotateRight(acc, seed & 0x1f);
            } else {
                step = state ^ Integer.rotateRight(key, seed & 0x1f);
            }
            for (int round = 0; round < 2; round++) {
                // acc ^ (seed ^ acc) is seed, so after this loop acc equals seed.
                acc ^= seed ^ acc;
            }
            int mix = step - (Integer.lowestOneBit(key) ^ step ^ Integer.rotateLeft(acc, step & 0x1f)) + (acc - ch);
            // acc - acc is 0, so tmp is (mix + mix) * 943.
            int tmp = (mix + mix) * 943 + (acc - acc);
            state = tmp + key + ((seed | tmp) ^ tmp & 0x2bb);
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 27) ^ state ^ key) & 1) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Produces one byte per input byte, up to 32, from a chain that also starts from xOne ^ seed.
     * Each output byte keeps only the low eight bits of the final int.
     */
    public byte[] mixBytes(byte[] b, int xOne) {
        int mixed = xOne ^ seed;
        int reverse = Integer.reverse(mixed);
        int acc = 837438866;
        int key = reverse ^ 0x31ea4d92;
        int len = b == null ? 0 : Math.min(b.length, 32);
        byte[] result = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            // The byte is sign-extended when it is xored into an int below, so 0x80 enters as
            // 0xffffff80.
            byte value = b[idx];
            int step = acc & 0x14d ^ (acc | mixed) ^ (seed + key) * 947;
            acc = step - (step + key);
            for (int round = 3; round > 0; round--) {
                // Integer.reverse(round) sets only high bits for round 3, 2 or 1; for 3 it is
                // 0xc0000000. The test therefore asks whether key differs from that pattern xor
                // 31.
                if ((Integer.reverse(round) ^ key) != 31) {
                    acc += (acc + mixed) * 287 ^ (mixed ^ value);
                } else {
                    mixed -= (seed ^ key) + (Integer.reverse(key) ^ acc);
                }
            }
            int mix = mixed ^ key * acc;
            for (int round = 0; round < 3; round++) {
                key = (key - (Integer.highestOneBit(acc) ^ mix ^ (key ^ mix)) | acc) ^ acc & 0x1ba
                        ^ Integer.rotateLeft(mix, mix & 0x1f);
            }
            mixed = mix + (key ^ key) ^ (key * key ^ (Integer.lowestOneBit(acc) ^ acc));
            // The cast to byte keeps bits 0 to 7 of (rotateLeft(acc, 28) - key) ^ mixed.
            result[idx] = (byte) (Integer.rotateLeft(acc, 28) - key ^ mixed);
        }
        return result;
    }

    /**
     * Maps each of the first 64 chars of s to one char, so the output length is min(length, 64).
     * Each output char depends on all earlier input chars through key, acc and state.
     */
    public String transformString(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 837438419;
        int key = bitCount ^ 0x31ea4bd3;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            int[] pair = new int[2];
            char ch = s.charAt(idx);
            // The char enters key here through (state + ch) * 931, and enters acc below through ch
            // | acc.
            key += (Integer.reverse(key) ^ state) + (state + ch) * 931;
            int step = state ^ (acc - key ^ seed + key);
            acc += ((ch | acc) ^ acc & 0x57) + (step + key);
            state = step ^ key * acc;
            pair[0] = acc * state;
            pair[1] = (state + acc) * 929;
            for (int k = 0; k < 2; k++) {
                acc += ((pair[k] | acc) ^ acc & 0x3db) - (key + key) * 523;
            }
            for (int round = 0; round < 2; round++) {
                // key ^ key is 0, so the test is acc == 0; when it holds, key is xored with 2 *
                // key.
                if ((key ^ key) == acc) {
                    key ^= key + key;
                } else {
                    state -= (key + acc) * 517 - (seed + key) * 117;
                }
            }
            // printable character in the range 32..95
            builder.append((char) (((Integer.rotateLeft(acc, 20) ^ state ^ key) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Another double scaler. Per element, key is built from acc and state, a switch on the bit
     * count of the value's low word picks an update, and the value is scaled by 1..128 over |key|
     * + 1.
     */
    public double[] weightDoubles(double[] values) {
        int state = seed;
        Integer.bitCount(state);
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[len];
        int acc = 837438600;
        for (int idx = 0; idx < len; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int key = Integer.rotateRight(acc, state & 0x1f) ^ (Integer.reverse(state) ^ acc);
            int mix = acc ^ Integer.rotateRight(acc, key & 0x1f);
            switch ((Integer.bitCount(bits) ^ mix) & 3) {
                case 0:
                    mix += state * key ^ mix >>> (seed & 0x1f);
                    break;
                case 1:
                    mix -= (Integer.lowestOneBit(state) ^ mix) - mix * key;
                    break;
                case 2:
                    state += Integer.bitCount(seed) ^ key;
                    break;
                case 3:
                    state += ((key | state) ^ key & 0xef) - (mix - state);
                    break;
                default:
                    key = (key >>> (mix & 0x1f)) + (state >>> (bits & 0x1f));
                    break;
            }
            for (int round = 0; round < 2; round++) {
                // The value's low 32 bits enter through key * bits in both rounds.
                mix -= key * bits ^ (Integer.highestOneBit(mix) ^ key);
                key += mix * state;
            }
            acc = mix + ((key | mix) ^ key & 0x36c);
            result[idx] = values[idx] * (((Integer.rotateLeft(acc, 16) ^ state ^ key) & 0x7f) + 1.0)
                    / (Math.abs((double) key) + 1.0);
        }
        return result;
    }

    /**
     * Emits min(max(count, 0), 64) longs from a chain seeded with seed ^ count, so a zero or
     * negative count gives an empty list. count both sets the length and seeds mixed.
     */
    public List<Long> mixToLongs(int count) {
        int mixed = seed ^ count;
        int bitCount = Integer.bitCount(mixed);
        int acc = 837438974;
        int key = bitCount ^ 0x31ea4dfe;
        List<Long> list = new ArrayList<>();
        int len = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < len; idx++) {
            // reversed runs from len - 1 down to 0 and sets the rotation distance for mix.
            int reversed = len - 1 - idx;
            for (int remaining = 3; remaining >= 0; remaining--) {
                // The test reads only seed and key, and neither changes inside this loop, so all
                // four rounds take the same branch.
                if (((seed | key) ^ key & 0x87) >= key) {
                    mixed ^= (mixed | acc) ^ mixed & 0x17d;
                } else {
                    acc = (mixed >>> (key & 0x1f)) + (mixed + remaining) * 649;
                }
            }
            int scaled = key * seed;
            acc += (scaled + mixed) * 551;
            int mix = Integer.highestOneBit(mixed) ^ scaled ^ (acc + scaled) * 7;
            key = scaled - (Integer.rotateLeft(mix, reversed & 0x1f) ^ (scaled ^ mix));
            // mix ^ mix is 0, so mixed becomes mix - (key + acc).
            mixed = mix + ((mix ^ mix) - (key + acc));
            // The high word holds (rotateLeft(acc, 28) + key) ^ mixed, and the low word holds acc
            // read as unsigned.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 28) + key ^ mixed) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Maps each of the first 32 ints to a mixed int, carrying key, acc and state forward, with an
     * update chosen from mix for each element.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 837438920;
        int key = reverse ^ 0x31ea4dc8;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            int step;
            // This is wrap-sensitive. For state = Integer.MAX_VALUE and key = 1 the sum wraps to
            // Integer.MIN_VALUE and the test fails even though key is positive.
            if (key + state >= state) {
                step = state + Integer.rotateRight(key, key & 0x1f);
            } else {
                step = state ^ Integer.rotateRight(key, 1) + (key >> 1);
            }
            int tmp = step & 0x1cc ^ (step | acc);
            acc ^= tmp + (key - seed);
            int mix = acc ^ value;
            int shift = mix & 0x1f;
            // shift is the low five bits of mix, and the selector is (mix >> shift) & 3, where >>
            // sign-extends.
            switch (mix >> shift & 3) {
                case 0:
                    key -= Integer.reverseBytes(mix) ^ key;
                    break;
                case 1:
                    mix += (acc + mix) * 727;
                    break;
                case 2:
                    key += ((mix | acc) ^ mix & 0x350) + (seed ^ acc);
                    break;
                case 3:
                    mix += mix >>> shift;
                    break;
                default:
                    key ^= key + mix;
                    break;
            }
            int folded = mix - (key + key ^ (Integer.bitCount(seed) ^ key));
            state = folded - ((acc | folded) ^ acc & 0x1b9);
            result[idx] = Integer.rotateLeft(acc, 5) ^ state ^ key;
        }
        return result;
    }

    /**
     * Starts from the value returned by a freshly created HashMixer9's mixValue, xored with seed.
     * It then applies two acc rounds and a final fold.
     */
    public int mixViaHelper(int value) {
        int mixed = new HashMixer9().mixValue(value) ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 837439027;
        int key = reverseBytes ^ 0x31ea4e33;
        Integer.highestOneBit(837439027);
        for (int round = 0; round < 2; round++) {
            acc -= mixed + key - (acc ^ key);
        }
        int mix = key - (acc * acc + (mixed >>> (key & 0x1f))) - mixed;
        // Parsed as mixed ^ (rotateLeft(acc + mixed + mix, 5) + mix).
        return mixed ^ Integer.rotateLeft(acc + (mixed + mix), 5) + mix;
    }

    /**
     * Maps each of the first 32 ints to a mixed int. The value drives state through its highest
     * set bit and its full width, and a test of state against value picks whether key or acc is
     * reworked.
     */
    public int[] shiftInts(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 837438440;
        int key = bitCount ^ 0x31ea4be8;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            // Example: with state 0 and value 5, highestOneBit gives 4, 4 - (0 - 5) is 9, and
            // state becomes 0 ^ 9 = 9.
            state ^= (Integer.highestOneBit(value) ^ state) - (state - value);
            if (((state | key) ^ state & 0x2ad) != value) {
                int tmp = key + ((acc ^ key) - (state >>> (key & 0x1f)));
                key = tmp ^ ((tmp | value) ^ tmp & 0x2bf ^ acc - acc);
            } else {
                acc += state - seed ^ key >> (acc & 0x1f);
            }
            acc = (acc & 0x112 ^ (acc | state)) + (Integer.highestOneBit(value) ^ state);
            key += (key >> (seed & 0x1f)) - (seed + key) * 721;
            // Parsed as (rotateLeft(acc, 29) - key) ^ state.
            result[idx] = Integer.rotateLeft(acc, 29) - key ^ state;
        }
        return result;
    }

    /**
     * Folds up to the first 32 longs into one long, visiting them last to first. The two halves of
     * each value are xored and added into state together with key.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 837438884;
        int key = bitCount ^ 0x31ea4da4;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < len; idx++) {
            // values[len - 1 - idx] reads the capped prefix backwards, so for 40 inputs, indices
            // 31 down to 0 are used.
            long value = values[len - 1 - idx];
            state += (int) (value ^ value >>> 32) ^ key;
            int doubled = acc + acc;
            // (acc | acc) ^ (acc & 0x14d) is acc with the 0x14d bits cleared.
            key = (acc | acc) ^ acc & 0x14d ^ doubled;
            Integer.bitCount(acc);
            Integer.rotateRight(acc, seed & 0x1f);
            for (int round = 0; round < 4; round++) {
                key = doubled * 273;
            }
            // acc is rebuilt from state alone for each element.
            acc = state << (key & 0x1f);
        }
        return (long) (Integer.rotateLeft(acc, 14) + key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    public int mixCounter(int x, int y) {
        int mixed = y ^ x ^ seed;
        Integer.reverse(mixed);
        int diff = mixed - mixed;
        int acc = 837438866;
        if ((diff + diff) * 429 < diff) {
            acc -= acc - seed - (mixed ^ x);
        } else {
            acc = seed * diff;
        }
        // round counts 3, 2, 1 and enters only the update of diff.
        for (int round = 3; round > 0; round--) {
            mixed -= (acc | diff) ^ acc & 0xbc;
            diff ^= (seed ^ diff) - (acc - round);
        }
        Integer.rotateLeft(mixed, acc & 0x1f);
        int tail = acc - seed;
        // Parsed as mixed ^ (rotateLeft(acc, 23) - tail), where tail is acc - seed.
        return mixed ^ Integer.rotateLeft(acc, 23) - tail;
    }

    /**
     * Straight-line mix of one int. acc, base, spread and tail are built from value and seed, and
     * the low two bits of spread * tail pick one final adjustment.
     */
    public int mixSimple(int value) {
        int mixed = seed ^ value;
        int key = Integer.reverse(mixed) ^ 0x31ea4b18;
        int acc = mixed << (key & 0x1f) ^ (key + 837438232) * 275;
        int base = 837438232 - (mixed + 837438232 - (mixed + seed) * 11);
        int spread = base - (((base | seed) ^ base & 0x2ff) + acc * value);
        int tail = mixed - (mixed >> (acc & 0x1f));
        int product = spread * tail;
        // Values 0 and 1 have their own arms; 2 and 3 both go to default, which xors the product
        // into spread.
        switch (product & 3) {
            case 0:
                // value ^ tail ^ (tail ^ seed) cancels tail, so tail grows by value ^ seed.
                tail += value ^ tail ^ (tail ^ seed);
                break;
            case 1:
                // acc - (seed + acc) is -seed under wrap-around, so acc becomes -seed.
                acc -= seed + acc;
                break;
            default:
                spread ^= product;
                break;
        }
        return Integer.rotateLeft(spread, 4) ^ tail ^ acc;
    }

    public int combineMix(int x, int y) {
        int mixed = y ^ x ^ seed;
        int key = Integer.reverse(mixed) ^ 0x31ea4baa;
        int acc = (mixed >> (seed & 0x1f)) + (key + x) * 799;
        int diff = acc - acc;
        // diff is 0, so this is key ^ (acc ^ key), which equals acc.
        int state = (key ^ (acc ^ key) - diff) - diff;
        // Each round assigns the same expression, so state ends as 0x31ea4baa ^ acc.
        for (int round = 0; round < 4; round++) {
            state = 0x31ea4baa ^ acc;
        }
        // Parsed as (rotateLeft(x ^ 0x31ea4baa ^ (acc + 837438378), 23) + state) ^ acc.
        return Integer.rotateLeft(x ^ 0x31ea4baa ^ acc + 837438378, 23) + state ^ acc;
    }

    /**
     * Spreads the first 64 chars of s, read last to first, over 14 counters. Each char picks one
     * counter from the running state and adds 1 to 4 to it. The counts therefore sum to between
     * len and 4 * len, and a null or empty s gives 14 zeros.
     */
    public int[] histogramChars(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 837438880;
        int key = reverse ^ 0x31ea4da0;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] counts = new int[14];
        for (int idx = 0; idx < len; idx++) {
            char ch = s.charAt(len - 1 - idx);
            acc -= key ^ state ^ Integer.rotateRight(state, seed & 0x1f);
            key -= Integer.reverse(ch) ^ key;
            state = state - key ^ ((acc | acc) ^ acc & 0x33f ^ (key ^ key));
            Integer.rotateRight(acc, acc & 0x1f);
            for (int round = 0; round < 3; round++) {
                state -= seed * state - (state + key);
            }
            // Clearing the sign bit makes % 14 give 0..13. The weight is (key & 3) + 1, so key & 3
            // = 2 adds 3.
            counts[((Integer.rotateLeft(acc, 12) - key ^ state) & 0x7fffffff) % 14] += (key & 3) + 1;
        }
        return counts;
    }

    /**
     * Maps the first 64 chars of s, taken last to first, to chars in 32..95. The output has the
     * length of the capped input, and its first char comes from the last input char.
     */
    public String scrambleString(String s) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x31ea4ab3;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = s.charAt(len - 1 - idx);
            int[] pair = new int[2];
            pair[0] = (state | seed) ^ state & 0x311;
            pair[1] = seed * acc;
            for (int k = 0; k < 2; k++) {
                // Both pair entries are xored with the same constant and subtracted from state in
                // order.
                state -= pair[k] ^ 0x31ea4ab3;
            }
            state += (state + acc) * 493 - Integer.rotateRight(837438131, state & 0x1f);
            for (int remaining = 2; remaining >= 0; remaining--) {
                // Three rounds, with remaining going 2 to 0. Each round either grows acc by state
                // rotated right 19 or advances state, and the choice is rechecked after every
                // change.
                if (acc - seed >= state) {
                    acc += Integer.rotateRight(state, 19);
                } else {
                    state = state + seed + (837438131 - remaining);
                }
            }
            // Parsed as acc ^ ((ch + state) - ((seed | state) ^ (state & 0x127))).
            int mix = acc ^ ch + state - ((seed | state) ^ state & 0x127);
            acc = mix - (837438131 >>> (state & 0x1f) ^ ((state | mix) ^ state & 0x20c));
            // printable character in the range 32..95
            builder.append((char) (((Integer.rotateLeft(837438131, 11) - acc ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed string plus one hex suffix from 0
     * to 1f, taken from the running state. Equal strings at different positions may therefore be
     * counted under different keys. Null entries use hash 0 and the empty name, and the
     * LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 837438082;
        int key = reverse ^ 0x31ea4a82;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < len; idx++) {
            String s = arr[idx];
            // Only the hash feeds the mixing; the text itself is used again below to build the
            // key.
            int hash = s == null ? 0 : s.hashCode();
            switch (key * key & 3) {
                case 0:
                    state ^= seed * acc;
                    break;
                case 1:
                    acc -= Integer.rotateRight(acc, hash & 0x1f) + (Integer.reverse(state) ^ key);
                    break;
                case 2:
                    acc -= acc - state;
                    break;
                default:
                    key = (key + acc) * 599;
                    break;
            }
            int step = state - ((hash | acc) ^ acc & 0x185);
            int mix = step - ((Integer.bitCount(step) ^ step) + step * acc);
            acc += acc * seed + seed * key;
            key += key * key ^ (Integer.reverseBytes(key) ^ mix);
            state = mix + (mix - key ^ (seed + acc) * 149);
            String name = arr[idx];
            // toHexString of 0..31 gives "0" to "1f" without padding, so keys can coincide across
            // names: "a" with suffix 1f and "a1" with suffix f both yield "a1f". Trimming also
            // merges " a" and "a".
            String bucketKey = (name == null ? "" : name.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 21) - key ^ state) & 0x1f);
            Integer existing = counts.get(bucketKey);
            int count = 1;
            // A new key starts at 1; an existing count is incremented and put back under the same
            // key.
            if (existing != null) {
                count = 1 + existing.intValue();
            }
            counts.put(bucketKey, count);
        }
        return counts;
    }

    /**
     * Straight-line mix of one int. branch, the low two bits of a masked spread, either recomputes
     * acc or subtracts a shifted spread from key.
     */
    public int mixSeeded(int value) {
        int mixed = seed ^ value;
        int reverse = Integer.reverse(mixed);
        int acc = 837438926;
        int key = reverse ^ 0x31ea4dce;
        int spread = mixed + (key ^ value);
        int branch = ((spread | 0x31ea4dce) ^ spread & 0x387) & 3;
        if (branch != 0) {
            // For branch 1, acc adds lowestOneBit(837438926) ^ key. For branches 2 and 3, key -
            // key is 0, so acc keeps 837438926.
            acc = 837438926 + (branch != 1 ? key - key : Integer.lowestOneBit(837438926) ^ key);
        } else {
            key -= spread << (spread & 0x1f);
        }
        int mix = key + ((spread | key) ^ spread & 0x2f4);
        int tail = mix + (mix - acc - Integer.rotateLeft(acc, value & 0x1f));
        // Parsed as (rotateLeft(acc, 14) - tail) ^ spread.
        return Integer.rotateLeft(acc, 14) - tail ^ spread;
    }

    /**
     * Copies map into a new LinkedHashMap whose keys are prefix + key + a lowercase hex suffix
     * from a state chain advanced per entry, and whose values are the originals as strings. A null
     * map yields an empty map and a null prefix counts as empty. Null keys or values become "null"
     * through String.valueOf.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 837438631;
        int key = reverseBytes ^ 0x31ea4ca7;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        // Entries are visited in the map's iteration order, which feeds the chain, so the same
        // entry can get a different suffix when that order changes.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            for (int round = 0; round < 2; round++) {
                key ^= Integer.rotateRight(acc, seed & 0x1f);
            }
            key ^= seed + key ^ ((acc | key) ^ acc & 0x2c5);
            int mix = state ^ (acc + hash) * 19;
            acc -= acc + mix - (Integer.lowestOneBit(hash) ^ acc);
            state = mix ^ (Integer.reverse(mix) ^ key);
            // toHexString prints the int as unsigned, without leading zeros, in one to eight
            // digits. If two built keys coincide, put keeps the later value in the earlier slot.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 7) - key ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Another double scaler. acc is arithmetically shifted right by state's low five bits twice
     * per element, key and state absorb the value's low word, and each value is scaled by 1..128
     * over |key| + 1.
     */
    public double[] decayDoubles(double[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 837438750;
        int key = reverseBytes ^ 0x31ea4d1e;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        double[] result = new double[len];
        for (int idx = 0; idx < len; idx++) {
            int bits = (int) Double.doubleToLongBits(arr[idx]);
            for (int round = 0; round < 2; round++) {
                // acc starts positive and is changed only by this right shift, so it never grows
                // and never goes negative.
                acc >>= state & 0x1f;
                key -= (key + state) * 691;
            }
            int mix = state ^ ((key + acc) * 547 ^ (key + bits) * 607);
            key += (bits + mix) * 611;
            state = mix ^ key << (mix & 0x1f);
            result[idx] = arr[idx] * (((Integer.rotateLeft(acc, 6) - key ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) key) + 1.0);
        }
        return result;
    }

    /**
     * Folds up to 32 longs into one long. The halves of each value are xored into state, four key
     * updates follow, and acc and state then absorb key. The packing matches hashRows.
     */
    public long mixLongs(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 837438645;
        int key = reverseBytes ^ 0x31ea4cb5;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < len; idx++) {
            long value = values[idx];
            state ^= (int) (value ^ value >>> 32);
            for (int round = 0; round < 4; round++) {
                // (key ^ acc) != key holds exactly when acc is nonzero. acc does not change inside
                // this loop, so all four rounds take the same branch.
                if ((key ^ acc) != key) {
                    key += (seed + state) * 87;
                } else {
                    key ^= state + state;
                }
            }
            // Parsed as (acc + ((seed ^ state) - state * key)) ^ rotateLeft(key, state & 31).
            acc = acc + ((seed ^ state) - state * key) ^ Integer.rotateLeft(key, state & 0x1f);
            int mix = state + (state ^ key);
            state = mix - ((mix >>> (key & 0x1f)) - Integer.rotateLeft(mix, seed & 0x1f));
        }
        return (long) (Integer.rotateLeft(acc, 26) - key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes each of the first 32 values into result using a running acc and state, then
     * selection-sorts the mixes the same way sortInts does.
     */
    public int[] mixAndSortSelect(int[] values, boolean desc) {
        int state = seed;
        int acc = 0x31ea4d62 ^ Integer.reverseBytes(state);
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            acc = (acc ^ (state + acc) * 15) + (state ^ value);
            int product = state * value;
            for (int round = 0; round < 2; round++) {
                acc ^= (seed + state) * 117;
            }
            // product - value can overflow. For value 2 and state 1 it is 0, so the first branch
            // runs.
            if (product - value <= 17) {
                state -= (Integer.reverseBytes(value) ^ acc) - (product - product);
                product ^= seed;
            } else {
                state += Integer.lowestOneBit(acc) ^ product;
            }
            // Parsed as (rotateLeft(((value + state) * 221) ^ product, 30) + acc) ^ state.
            result[idx] = Integer.rotateLeft((value + state) * 221 ^ product, 30) + acc ^ state;
        }
        // selection sort, largest first when desc
        for (int idx = 0; idx < len; idx++) {
            int best = idx;
            for (int other = idx + 1; other < len; other++) {
                if (desc ? result[other] > result[best] : result[other] < result[best]) {
                    best = other;
                }
            }
            int tmp = result[idx];
            result[idx] = result[best];
            result[best] = tmp;
        }
        return result;
    }

    /**
     * Mixes each of the first 32 values with a running key, acc and state, then insertion-sorts
     * the mixes the same way mixAndSort does.
     */
    public int[] mixAndSortInsert(int[] values, boolean desc) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 837438695;
        int key = reverseBytes ^ 0x31ea4ce7;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            int top = Integer.highestOneBit(key) ^ state;
            int mix = state + (top - (key + seed));
            int step = acc - (Integer.highestOneBit(seed) ^ acc);
            key -= Integer.rotateLeft(step, step & 0x1f);
            acc = step - (Integer.reverse(key) ^ step);
            // (key | key) ^ (key & 0x2c0) is key with the 0x2c0 bits cleared, and the comparison
            // with mix is signed.
            if (((key | key) ^ key & 0x2c0) > mix) {
                key ^= (mix ^ key) - (acc ^ seed);
                acc ^= acc - seed + ((seed | mix) ^ mix & 0x10);
            } else {
                // key ^ key is 0, so mix becomes acc - value; this is the only place value enters
                // mix.
                mix = (key ^ key) + (acc - value);
            }
            state = mix + ((value | mix) ^ mix & 0xf0);
            result[idx] = Integer.rotateLeft(acc, 6) ^ state ^ key;
        }
        // insertion sort, largest first when desc
        for (int idx = 1; idx < len; idx++) {
            int current = result[idx];
            int pos;
            for (pos = idx - 1; pos >= 0 && (desc ? result[pos] < current : result[pos] > current); pos--) {
                result[pos + 1] = result[pos];
            }
            result[pos + 1] = current;
        }
        return result;
    }

    /**
     * Same contract as prefixKeys, with a different state chain. Keys become prefix + key + a hex
     * suffix and values are copied as strings. A null map gives an empty map and a null prefix
     * counts as empty.
     */
    public Map<String, String> prefixMapValues(Map<String, String> map, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 837438125;
        int key = reverseBytes ^ 0x31ea4aad;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            for (int round = 0; round < 2; round++) {
                // The masked value is compared with round, 0 and then 1, so the branch taken can
                // differ between the two rounds.
                if (((acc | state) ^ acc & 0x2a1) <= round) {
                    state -= acc << (state & 0x1f);
                } else {
                    key ^= acc * state;
                }
            }
            int mix = key - (acc ^ seed);
            int step = acc + (acc ^ mix);
            state += step ^ seed;
            acc = step + step * mix;
            key = mix - (acc + mix);
            // (seed ^ state) & 3 picks the arm, and a value of 3 lands in default. Only case 0
            // reads the hash of the key's text.
            switch ((seed ^ state) & 3) {
                case 0:
                    state += key >> (hash & 0x1f);
                    break;
                case 1:
                    acc -= Integer.rotateLeft(state, acc & 0x1f) ^ Integer.rotateRight(acc, state & 0x1f);
                    break;
                case 2:
                    state -= (state + state) * 463;
                    break;
                default:
                    state += (state | state) ^ state & 0x1c5;
                    break;
            }
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 13) - key ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Splits the first 64 chars of s, read front to back, into non-empty chunks. A chunk closes
     * after any char where the low two bits of the derived value are zero, and the chunks
     * concatenate back to the capped prefix.
     */
    public List<String> splitMixed(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 837438909;
        int key = reverseBytes ^ 0x31ea4dbd;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = s.charAt(idx);
            int step;
            // The special arm runs only when the char code equals acc ^ 30.
            if ((acc ^ ch) == 30) {
                acc ^= acc + state ^ seed + key;
                step = key - (((state | ch) ^ state & 0x206) - (Integer.bitCount(key) ^ state));
            } else {
                step = acc + ch;
            }
            int mix = step ^ acc ^ acc - seed;
            key = mix ^ (state << (mix & 0x1f)) - (state - ch);
            acc -= acc + key - ((state | acc) ^ state & 0x2be);
            // The low five bits of the char set the rotation of state.
            state += Integer.rotateLeft(state, ch & 0x1f) + seed * key;
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 1) - key ^ state) & 3) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }
}
