/*
 * Scrambles ints, int pairs, int and long arrays, byte arrays, strings, string arrays, int
 * matrices and string maps under the seed field, returning ints, packed longs, text chunks, tagged
 * counts or renamed map entries. No method writes any field, so equal arguments and an equal seed
 * give equal results; mixWithScrambler also depends on HashMixer2.scramble. Most methods follow
 * one pattern: fold seed into starting registers, walk a capped prefix of the input (32 array
 * elements, 64 characters, 16 by 16 cells or 64 generated values), update the registers per
 * element, then pack or test them. Input past the cap is never read, so two inputs that differ
 * only there give the same result.
 */
package app.hash65;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash9.HashMixer2;

// Seeded bit-mixing routines over ints, strings, arrays and maps.
@SuppressWarnings("unused")
public final class IntMixer3 {
    /**
     * Every method reads this value, most of them more than once inside their loops. Because it is
     * public and not final, reassigning it changes every later result, and a reassignment made
     * while a call is running can leave that call using both the old and the new value.
     */
    public int seed = 180142;
    public final long salt = 364461058L;

    /**
     * Returns the index of the last element, among the first 32, whose per-element digest equals
     * target, or -1 if none does. target is used twice: it seeds mixed, and it is the value each
     * digest is compared against.
     */
    public int indexOf(int[] values, int target) {
        int mixed = this.seed ^ target;
        int bitCount = Integer.bitCount(mixed);
        int state = 364461309;
        int acc = bitCount ^ 0x15b93cfd;
        // Only the first 32 elements are examined. A null array counts as empty, so the loop is
        // skipped and -1 is returned.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // The loop runs exactly rounds times: remaining is taken before the check, so passes
            // happen at rounds 3, 2 and 1, and the loop breaks at 0.
            int rounds = 3;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((acc ^ mixed) <= mixed) {
                    mixed += Integer.rotateRight(acc, value & 0x1f);
                } else {
                    state -= Integer.rotateRight(mixed, mixed & 0x1f);
                }
                rounds = remaining;
            }
            int local = this.seed;
            acc = mixed ^ local;
            int rotateRight = Integer.rotateRight(acc, local & 0x1f);
            int current = this.seed;
            state -= rotateRight ^ state + current;
            int step = state + acc ^ Integer.rotateLeft(acc, current & 0x1f);
            int latest = this.seed;
            // Adding seed to acc can wrap around, so this comparison runs on the wrapped int and
            // not on the true sum.
            if (acc + latest >= value) {
                state = (state ^ state + state + (Integer.lowestOneBit(value) ^ state)) - (step + value) * 531;
            } else {
                Integer.reverse(latest);
            }
            // state ^ state is zero, so mixed becomes (seed + acc) * 33 with int overflow,
            // whatever value state had.
            mixed = state ^ state ^ (this.seed + acc) * 33;
            // found is overwritten on every match, so a later matching index replaces an earlier
            // one.
            if ((Integer.rotateLeft(state, 31) ^ mixed ^ acc) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Splits the first 64 characters of text, taken from last to first, into consecutive chunks
     * whose cut points come from the seeded registers. Joining the chunks gives that prefix
     * reversed. For "abc" the characters arrive as c, b, a, so the result is one of ["cba"],
     * ["c","ba"], ["cb","a"] or ["c","b","a"].
     */
    public List<String> splitChunks(String text) {
        int local = this.seed;
        int reverse = Integer.reverse(local);
        int state = 364461772;
        int acc = reverse ^ 0x15b93ecc;
        // Null is treated as empty text, so the loop does not run and the list comes back empty.
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            // The index min - 1 - index reads the kept prefix backwards: with a 100-character
            // text, characters 63 down to 0 are used and 64 to 99 are ignored.
            char charAt = text.charAt(min - 1 - index);
            int step;
            if ((local ^ state) <= 9) {
                step = acc ^ acc * acc;
                state = (Integer.lowestOneBit(charAt) ^ local) + Integer.rotateLeft(step, this.seed & 0x1f);
            } else {
                step = acc + ((state >> (local & 0x1f)) + acc * charAt);
            }
            int folded = state + (Integer.rotateRight(step, step & 0x1f) - (state ^ local));
            state = folded ^ (local ^ folded) + (Integer.reverse(step) ^ folded);
            int carry = step ^ Integer.reverseBytes(this.seed);
            // With rounds set to 1, this loop body runs exactly once for each character.
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                local += (carry + local) * 245 + (carry ^ charAt);
                carry = this.seed ^ state;
                rounds = remaining;
            }
            acc = (carry + state) * 811;
            local ^= state * state + (state + charAt);
            builder.append(charAt);
            // A chunk closes when bits 0 and 2 of the mixed value are both clear (the mask 5 is
            // binary 101). The character is appended before the test, so no chunk is ever empty.
            if (((Integer.rotateLeft(state, 2) ^ local ^ acc) & 5) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Adds the characters left after the last cut. Without this step the tail of the text
        // would be dropped.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed string plus a tag from "0" to
     * "1f" taken from the seeded registers. Equal strings share a count only when their tags also
     * match. Keys stay in the order they first appeared, because the map is a LinkedHashMap.
     */
    public Map<String, Integer> countOccurrences(String[] strings) {
        int local = this.seed;
        int reverseBytes = Integer.reverseBytes(local);
        int state = 364461341;
        int acc = reverseBytes ^ 0x15b93d1d;
        int count = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String text = strings[index];
            int hash;
            // A null entry hashes to 0 here, and later it is keyed as the empty string plus its
            // tag.
            if (text == null) {
                hash = 0;
            } else {
                hash = text.hashCode();
            }
            int current = this.seed;
            // diff equals -current with int wraparound, because the two local terms cancel.
            int diff = local - (local + current);
            if (state * diff == diff) {
                state += Integer.highestOneBit(current) ^ acc;
            } else {
                acc ^= state;
            }
            // The string hash enters here, so the tag depends on the string's content and on every
            // earlier element through acc, state and local.
            int step = diff + ((acc + hash) * 337 + (diff - hash));
            acc ^= (acc + acc) * 129 - (acc - this.seed);
            state -= Integer.rotateLeft(state, step & 0x1f);
            local = step - (acc - state + (state ^ step));
            String raw = strings[index];
            // Masking with 0x1f gives 0 to 31, which toHexString prints as "0" to "1f". So "ab"
            // with tag 26 becomes "ab1a". Because the tag can have one or two digits, different
            // strings can reach one key: "a1" with tag 0 and "a" with tag 16 both give "a10".
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(state, 26) - acc ^ local) & 0x1f);
            Integer integer = map.get(key);
            // A key not yet in the map starts at 1; an existing key gets one added to its stored
            // count.
            int total = 1;
            if (integer != null) {
                total = 1 + integer.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    /**
     * Maps the first 32 values, in order, to a new array of length min(length, 32); null input
     * gives a zero-length array. Each output also depends on all earlier inputs, because local,
     * state and acc carry over from one element to the next.
     */
    public int[] mixIntArray(int[] values) {
        int local = this.seed;
        int reverseBytes = Integer.reverseBytes(local);
        int state = 364461859;
        int acc = reverseBytes ^ 0x15b93f23;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            int rotated = local ^ ((state | local) ^ state & 0xb4) + Integer.rotateRight(acc, state & 0x1f);
            int masked = state & 0x243 ^ (state | acc);
            int shift = value & 0x1f;
            Integer.rotateRight(rotated, shift);
            local = Integer.bitCount(masked) ^ acc;
            int reversed = Integer.reverse(value) ^ local;
            int current = this.seed;
            // Shifting acc by seed's low five bits with >>> fills from the left with zeros, so a
            // negative acc still shifts in zero bits.
            state = masked + (reversed - (acc >>> (current & 0x1f)));
            // Shift binds tighter than &, so branch is bits s and s+1 of state, where s = seed &
            // 31. Value 0 adds a rotation of local, 1 rewrites acc, and 2 and 3 both take the
            // innermost case.
            int branch = state >>> (current & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state -= state ^ state;
                } else {
                    acc -= (acc + local) * 97 - Integer.rotateLeft(acc, current & 0x1f);
                }
            } else {
                state += Integer.rotateRight(local, shift);
            }
            // Subtraction binds tighter than XOR, so the output is (rotateLeft(state, 18) - acc) ^
            // local.
            result[index] = Integer.rotateLeft(state, 18) - acc ^ local;
        }
        return result;
    }

    /**
     * Cuts the first 64 characters of text, read backwards, into chunks in the same way as
     * splitChunks, but with its own register recipe. The chunks are returned as a new array sized
     * to their count; null or empty text gives a zero-length array.
     */
    public String[] splitChunksToArray(String text) {
        int local = this.seed;
        int reverse = Integer.reverse(local);
        int state = 364461716;
        int acc = reverse ^ 0x15b93e94;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char charAt = text.charAt(min - 1 - index);
            int step;
            // local changes here only when the rotated acc is exactly 16. Otherwise state is
            // replaced by twice acc, which drops whatever the previous character left in it.
            if (Integer.rotateLeft(acc, this.seed & 0x1f) == 16) {
                local -= state - charAt + (state >>> (acc & 0x1f));
                step = acc - state ^ acc * state;
            } else {
                state = acc + acc;
                step = Integer.bitCount(acc) ^ acc;
            }
            int sum = state + step ^ local - acc;
            int diff = sum - (sum ^ local);
            int current = this.seed;
            int masked = acc - ((diff | current) ^ diff & 0xbd);
            int product = diff - (masked * diff + masked * local) + (local << (current & 0x1f));
            state = product ^ (product << (masked & 0x1f)) - (local - product);
            acc = masked ^ local + state + (Integer.reverseBytes(masked) ^ local);
            builder.append(charAt);
            // Cuts on the mask 5, meaning bits 0 and 2 must both be clear, applied to
            // (rotateLeft(state, 29) - acc) ^ local.
            if (((Integer.rotateLeft(state, 29) - acc ^ local) & 5) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Hashes the first 64 characters of text, last to first, under key and seed into one int. Null
     * text hashes like empty text: the loop is skipped and the result depends only on key and
     * seed.
     */
    public int hashStringReversed(String text, int key) {
        int mixed = key ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int state = 364461906;
        int acc = bitCount ^ 0x15b93f52;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        for (int index = 0; index < min; index++) {
            char charAt = text.charAt(min - 1 - index);
            int step = acc + (seed + acc) * 59;
            Integer.reverse(state);
            // Three fixed passes. Each pass feeds the previous state back in, so state depends on
            // its own value as well as on step and mixed.
            for (int round = 0; round < 3; round++) {
                state += ((mixed | state) ^ mixed & 0x8c) + (state + step) * 865;
            }
            state -= (state + mixed) * 269;
            // Addition binds tighter than &, so branch is the low two bits of state + charAt.
            // Value 0 uses the character directly, 1 scales by 533, and 2 and 3 share the rotation
            // case.
            int branch = state + charAt & 3;
            int next;
            if (branch != 0) {
                if (branch != 1) {
                    next = step - (Integer.rotateLeft(mixed, step & 0x1f) - (step + mixed) * 103);
                } else {
                    next = step + (state + step) * 533;
                }
            } else {
                next = step ^ mixed + charAt + (state - state);
            }
            // Shift comes before &, and & comes before ^. So mixed is XORed with three terms: next
            // | state, bits 2 and 3 of next (mask 0xc), and mixed shifted left by next's low five
            // bits.
            mixed ^= (next | state) ^ next & 0xc ^ mixed << (next & 0x1f);
            acc = next + (charAt ^ next);
        }
        // The final value folds a rotated state together with mixed and acc, so all three
        // registers affect the hash.
        return Integer.rotateLeft(state, 17) ^ mixed ^ acc;
    }

    /**
     * Folds first, second and seed into one int. A single branch picked from acc sets up the
     * registers, and one pass of the rounds loop follows. first enters again in the tail, so
     * swapping the two arguments can change the result.
     */
    public int combineInts(int first, int second) {
        int mixed = second ^ first ^ seed;
        int reverse = Integer.reverse(mixed);
        int state = 364461470;
        int acc = reverse ^ 0x15b93d9e;
        // branch is the low two bits of a fixed constant rotated by acc's low five bits, so acc
        // alone decides which of the four set-up cases runs.
        int branch = Integer.rotateLeft(364461470, acc & 0x1f) & 3;
        int rounds = 1;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    mixed = (mixed | acc) ^ acc & 0x314 ^ mixed - seed;
                } else {
                    mixed = (mixed ^ Integer.highestOneBit(seed)) + 364461442;
                }
            } else {
                state = 364461470 + ((acc + mixed) * 347 - ((seed | acc) ^ acc & 0xa9));
            }
        } else {
            acc ^= acc << 30 ^ Integer.rotateRight(364461470, seed & 0x1f);
        }
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // On the only pass remaining is 0, so this tests whether seed + acc, after wraparound,
            // is negative.
            if (seed + acc < remaining) {
                state -= state + first;
            } else {
                state = (mixed | acc) ^ mixed & 0x307;
            }
            rounds = remaining;
        }
        int spread = acc - seed * state;
        int rotated = mixed + Integer.rotateRight(mixed, spread & 0x1f);
        int tail = rotated - (state - first + Integer.rotateRight(rotated, rotated & 0x1f));
        // The result XORs first, state, a spread term and tail, with the addition inside the
        // spread term done before the XOR.
        return first ^ state ^ (spread ^ Integer.rotateRight(spread, seed & 0x1f) + (Integer.lowestOneBit(spread) ^ state))
                ^ (tail ^ Integer.rotateLeft(state, 21));
    }

    /**
     * Runs Euclid's algorithm on two positive offsets, then XORs the resulting greatest common
     * divisor with the mixing registers. The offsets are |first| plus a seeded byte plus 1, and
     * |second| plus another seeded byte plus 1.
     */
    public long gcdMix(int first, int second) {
        int mixed = first ^ second ^ this.seed;
        int acc = Integer.bitCount(mixed) ^ 0x15b93d70;
        int local = this.seed;
        int base = acc - ((0x15b93d70 | local) + mixed * 364461424);
        int shifted = mixed + (base - local ^ base << (first & 0x1f));
        int state = 364461424 - ((local + shifted) * 625 + (base + base));
        int spread = base - (state + state + state * first);
        // The loop runs three times. Each pass shifts spread into state and then reshapes shifted
        // using the updated state.
        int rounds = 3;
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            int shift = spread & 0x1f;
            state += spread << shift;
            shifted = (shifted >>> (state & 0x1f)) - Integer.rotateRight(state, shift);
            rounds = remaining;
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding 0
        // to 255 and then 1 makes both offsets at least 1, so the first step never divides by
        // zero.
        long left = Math.abs((long) first) + (shifted & 0xff) + 1L;
        long right = Math.abs((long) second) + (state & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        while (true) {
            // Traced with left 12 and right 18: the pairs go (18, 12), (12, 6), (6, 0), and the
            // loop returns with previous equal to 6, the gcd.
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int mix value is sign-extended to long before the XOR, so a negative mix
                // value flips all 32 high bits of the gcd.
                return previous ^ (shifted ^ Integer.rotateLeft(state, 22) - spread);
            }
            right = previous % left;
        }
    }

    /**
     * Gives one long per value for the first 32 values. Each entry is the running XOR of every
     * packed word so far, so result[i] depends on values 0 to i, and result[i] ^ result[i-1]
     * recovers word i.
     */
    public long[] accumulateLongs(int[] values) {
        int local = this.seed;
        int bitCount = Integer.bitCount(local);
        int state = 364461996;
        int acc = bitCount ^ 0x15b93fac;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long total = 0L;
        for (; index < count; index++) {
            int value = values[index];
            int step = acc ^ (acc ^ state) - this.seed * state;
            // Two passes. On the second pass remaining is 0, so step * remaining drops out and
            // only the bit-count term changes local.
            int rounds = 2;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                step = local + local;
                local -= step * remaining - (Integer.bitCount(step) ^ step);
                rounds = remaining;
            }
            local ^= (step + local) * 713 - step * local;
            state += value ^ step;
            // Subtraction comes before XOR, and step - step is zero, so acc ends up equal to step.
            acc = step ^ step - step;
            // The high half is rotateLeft(state, 22) ^ local ^ acc. The low half is state masked
            // with 0xffffffffL, which stops a negative state from sign-extending into the high
            // half.
            total ^= (long) (Integer.rotateLeft(state, 22) ^ local ^ acc) << 32 ^ state & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    /**
     * Hashes up to 16 rows, and in each row up to 16 cells read right to left, into one packed
     * long. Null rows are skipped. A null or empty matrix returns a value fixed by seed alone.
     */
    public long hashMatrixReversed(int[][] rows) {
        int local = this.seed;
        int reverse = Integer.reverse(local);
        int state = 364461893;
        int acc = reverse ^ 0x15b93f45;
        int count = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < count; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                // Each row is capped on its own, so rows of different lengths are fine: a 3-cell
                // row reads indexes 2, 1, 0.
                int min = Math.min(cells.length, 16);
                for (int column = 0; column < min; column++) {
                    // rows[row] is the same array as cells. The index min - 1 - column walks the
                    // kept cells backwards.
                    int value = rows[row][min - 1 - column];
                    int scaled = (local + state) * 635;
                    int step;
                    // Rotating state by the cell value's low five bits picks the branch, so the
                    // cell value affects the control flow as well as the data.
                    if (Integer.rotateRight(state, value & 0x1f) > local) {
                        step = this.seed * state;
                        state -= state * step;
                    } else {
                        step = scaled - (scaled * local - Integer.rotateRight(local, state & 0x1f));
                    }
                    acc = Integer.rotateLeft(step, state & 0x1f) + (step ^ this.seed);
                    int rounds = 1;
                    while (true) {
                        int remaining = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        // This loop runs once per cell and ties acc and state to local after the
                        // branch.
                        acc = state + acc - Integer.rotateRight(local, acc & 0x1f);
                        state += (local + remaining) * 821 + (acc - state);
                        rounds = remaining;
                    }
                    local += Integer.bitCount(local) ^ acc;
                }
            }
        }
        // The high half is (rotateLeft(state, 27) - acc) ^ local and the low half is state. The
        // 0xffffffffL mask keeps the low half from overwriting the high bits.
        return (long) (Integer.rotateLeft(state, 27) - acc ^ local) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Scrambles one int with seed: one fixed update pass, then a branch on two bits of masked,
     * then a rotate-and-subtract finish. The amount of work does not depend on the value.
     */
    public int mixInt(int value) {
        int mixed = value ^ seed;
        int acc = Integer.reverse(mixed) ^ 0x15b93e9e;
        int rounds = 1;
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // acc - 364461726 != 11 fails only when acc is exactly 11 above that constant. Only
            // that single acc value takes the additive path.
            if (acc - 364461726 != 11) {
                mixed ^= Integer.highestOneBit(seed) ^ 0x15b93e9e;
            } else {
                mixed += Integer.reverseBytes(acc) ^ acc ^ (0x15b93e9e ^ remaining);
            }
            rounds = remaining;
        }
        // & binds tighter than ^, so masked is (mixed | 0x15b93e9e) ^ (mixed & 0x6c).
        int masked = (mixed | 0x15b93e9e) ^ mixed & 0x6c;
        int product = mixed * masked;
        int folded = mixed + mixed ^ product + mixed ^ product;
        int branch = (masked + masked) * 461 & 3;
        if (branch != 0) {
            if (branch != 1) {
                folded -= product ^ mixed - folded;
            } else {
                masked -= masked + folded - Integer.rotateLeft(folded, folded & 0x1f);
            }
        } else {
            mixed -= (mixed + masked) * 549;
        }
        // Subtraction comes before XOR, so the result is mixed ^ (rotateLeft(masked, 10) -
        // folded).
        return mixed ^ Integer.rotateLeft(masked, 10) - folded;
    }

    /**
     * Maps the first 32 values, in order, to a new array. Each step rotates local by acc's low
     * five bits, picks one of four updates, and folds three derived parts into the output. Null
     * input gives a zero-length array.
     */
    public int[] mixIntArrayRounds(int[] values) {
        int local = this.seed;
        int acc = 0x15b93e04 ^ Integer.reverse(local);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int shift = acc & 0x1f;
            local = Integer.rotateLeft(local, shift);
            int current = this.seed;
            int step = (local + current) * 985;
            // Two bits of acc ^ seed select the update. acc and local carry from element to
            // element, so earlier values steer later branches.
            int branch = (acc ^ current) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            step -= (local + value) * 837;
                        } else {
                            acc -= (acc ^ current) + (acc + local) * 89;
                        }
                    } else {
                        step -= ((acc | local) ^ acc & 3) + Integer.rotateLeft(acc, shift);
                    }
                } else {
                    local += Integer.bitCount(local) ^ step;
                }
            } else {
                local -= (acc << (current & 0x1f)) + step * step;
            }
            int[] parts = new int[3];
            // The arithmetic shift by seed's low five bits copies step's sign bit, so a negative
            // step shifts in one bits.
            int folded = step >> (this.seed & 0x1f) ^ step;
            parts[0] = Integer.rotateRight(folded, acc & 0x1f);
            parts[1] = acc - value;
            parts[2] = local ^ acc;
            // The three parts are folded in order. Each fold uses the current folded value, so
            // changing the order would change the output.
            for (int part = 0; part < 3; part++) {
                folded ^= (folded + acc) * 73 + ((parts[part] | folded) ^ folded & 0x2b9);
            }
            result[index] = Integer.rotateLeft(folded, 21) + acc ^ local;
        }
        return result;
    }

    /**
     * Folds first, second and seed into one int. There are four rounds on acc, a scale of mixed,
     * and a final XOR that brings first in again.
     */
    public int foldIntPair(int first, int second) {
        int mixed = second ^ first ^ seed;
        int acc = Integer.bitCount(mixed) ^ 0x15b93d5a;
        for (int round = 0; round < 4; round++) {
            // Each round combines mixed with the previous acc, so the four rounds do not collapse
            // into one.
            acc = (0x15b93d5a ^ mixed) - (acc + mixed);
        }
        int scaled = (mixed + 364461402) * 949 ^ 0x15b93d5a;
        int same = scaled + (scaled - scaled);
        int folded = (same | acc) ^ acc & 0x14e ^ (Integer.bitCount(same) ^ same);
        return first ^ folded ^ (Integer.reverseBytes(acc) ^ acc) ^ Integer.rotateLeft(folded, 15) ^ acc;
    }

    /**
     * Maps the first 32 bytes to new bytes under key and seed. Each output keeps only the low 8
     * bits of the final int. A null array gives a zero-length array.
     */
    public byte[] mixBytes(byte[] bytes, int key) {
        int mixed = key ^ seed;
        int reverse = Integer.reverse(mixed);
        int state = 364462015;
        int acc = reverse ^ 0x15b93fbf;
        int count;
        if (bytes == null) {
            count = 0;
        } else {
            count = Math.min(bytes.length, 32);
        }
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            // The byte is sign-extended in int arithmetic, so 0x80 to 0xff act as -128 to -1 in
            // the mixing and in the comparison below.
            byte current = bytes[index];
            int step = acc + ((state + mixed) * 215 - (mixed - mixed));
            int masked = state + (((state | current) ^ state & 0x274) - (seed ^ state));
            state = masked + masked ^ (Integer.lowestOneBit(mixed) ^ mixed);
            // Four passes. Each pass either folds current into mixed or folds mixed into step,
            // depending on the current registers.
            for (int round = 0; round < 4; round++) {
                if ((seed + mixed) * 689 > step) {
                    mixed ^= (state + current) * 421;
                } else {
                    step ^= Integer.rotateRight(mixed, mixed & 0x1f);
                }
            }
            int doubled = step ^ step + step;
            acc = doubled + (doubled + state) * 291;
            if (acc + state != current) {
                state = (state ^ current * acc + (seed + state)) - ((mixed + mixed) * 571 + mixed * mixed);
            } else {
                acc -= acc - acc;
            }
            // The cast keeps the low byte: 0x1234ABCD becomes 0xCD, which is -51 as a byte.
            result[index] = (byte) (Integer.rotateLeft(state, 3) - acc ^ mixed);
        }
        return result;
    }

    /**
     * Hashes the first 64 characters of text, first to last, under key and seed into one int. Null
     * and empty text both skip the loop and return a value fixed by key and seed.
     */
    public int hashStringSeeded(String text, int key) {
        int mixed = key ^ this.seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int state = 364461586;
        int acc = reverseBytes ^ 0x15b93e12;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        for (int index = 0; index < min; index++) {
            char charAt = text.charAt(index);
            int step = mixed + ((state | charAt) ^ state & 0x2d7);
            acc -= (step << (this.seed & 0x1f)) - ((step | charAt) ^ step & 0x11);
            Integer.rotateLeft(acc, state & 0x1f);
            // Four passes. Each subtracts from state an amount built from state itself, seed and
            // acc shifted by seed's low five bits.
            for (int round = 0; round < 4; round++) {
                int local = this.seed;
                state -= state + local + (acc >>> (local & 0x1f));
            }
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc ^= acc ^ acc ^ (state ^ state);
                step += (step | step) ^ step & 0x342 ^ (step ^ state);
                rounds = remaining;
            }
            // mixed is rebuilt from step, acc and the character. It then feeds the next
            // character's step, which chains each character into the ones after it.
            mixed = step ^ (Integer.bitCount(acc) ^ step) - (charAt + acc) * 209;
        }
        return Integer.rotateLeft(state, 9) ^ mixed ^ acc;
    }

    /**
     * Runs the same Euclid step as gcdMix on |first| and |second|, each offset by a seeded byte
     * plus 1. The mix here has no rounds loop and uses shift-based setup.
     */
    public long gcdMixShifted(int first, int second) {
        int mixed = first ^ second ^ seed;
        int acc = Integer.reverse(mixed) ^ 0x15b93f17;
        // The left shift by mixed's low five bits can push bits of the constant off the top. The
        // >> by seed's low bits keeps mixed's sign.
        int shifted = (364461847 << (mixed & 0x1f)) + (mixed >> (seed & 0x1f));
        int rotated = shifted + Integer.rotateRight(shifted, shifted & 0x1f);
        int masked = (rotated | 0x15b93f17) ^ rotated & 0x3c0 ^ acc - Integer.rotateRight(rotated, acc & 0x1f);
        int state = 364461847 + Integer.rotateLeft(rotated, seed & 0x1f);
        long left = Math.abs((long) first) + (rotated & 0xff) + 1L;
        long right = Math.abs((long) second) + (state & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // previous is the gcd. The int expression is sign-extended to long before the XOR.
                return previous ^ (rotated ^ Integer.rotateLeft(state, 7) + masked);
            }
            right = previous % left;
        }
    }

    /**
     * Chunks the first 64 characters of text, read backwards, and cuts after any character where
     * bit 0 of the test value is clear. Joining the chunks gives the reversed prefix. Null text
     * gives an empty list.
     */
    public List<String> splitChunksParity(String text) {
        int local = this.seed;
        int reverse = Integer.reverse(local);
        int state = 364461742;
        int acc = reverse ^ 0x15b93eae;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char charAt = text.charAt(min - 1 - index);
            int step = acc + (state - state - (acc + local) * 213);
            int mixed = step + ((step + charAt) * 425 ^ ((state | state) ^ state & 0x3b6));
            // Integer addition can be undone, so local + state == local holds exactly when state
            // is 0.
            if (local + state == local) {
                // state is 0 on this path, so the multiply keeps it at 0, and local is then set to
                // 0 as well.
                state *= local;
                local = (state | state) ^ state & 0x1c8;
            } else {
                mixed += (local >>> (state & 0x1f)) + ((local | charAt) ^ local & 0x24f);
            }
            int product = mixed * local;
            int folded = mixed ^ Integer.lowestOneBit(local) ^ product;
            state = state & 0x1cb ^ (this.seed | state);
            acc = folded - local * charAt;
            builder.append(charAt);
            // Only bit 0 is tested here, which decides whether the chunk closes after this
            // character.
            if (((Integer.rotateLeft(state, 11) - acc ^ local) & 1) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Hashes the first 32 longs, visited from index count-1 down to 0, into one packed long. A
     * null array gives a value fixed by seed.
     */
    public long sumStream(long[] longs) {
        int local = this.seed;
        int reverse = Integer.reverse(local);
        int state = 364461235;
        int acc = reverse ^ 0x15b93cb3;
        int index = 0;
        int count;
        if (longs == null) {
            count = 0;
        } else {
            count = Math.min(longs.length, 32);
        }
        for (; index < count; index++) {
            long value = longs[count - 1 - index];
            // >>> binds tighter than ^, so the two 32-bit halves are XORed. For example
            // 0x0000000100000002 gives 3.
            int folded = (int) (value ^ value >>> 32);
            int rounds = 3;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc -= acc ^ state;
                local -= Integer.rotateLeft(acc, state & 0x1f);
                rounds = remaining;
            }
            int passes = 4;
            do {
                // (state ^ acc) != state is false only when acc is 0. So the second form runs only
                // when acc is zero.
                state -= (state ^ acc) != state ? (state | state) ^ state & 0x4c : (acc << (acc & 0x1f)) - acc * acc;
            } while (--passes > 0);
            int step = acc + (this.seed * acc ^ (state ^ folded)) - (Integer.reverseBytes(local) ^ state ^ folded * local);
            acc = step + ((state | step) ^ state & 0x23);
        }
        // The high half is (rotateLeft(state, 24) + acc) ^ local. The low half is state, masked so
        // it does not sign-extend.
        return (long) (Integer.rotateLeft(state, 24) + acc ^ local) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Scrambles one int with seed. A set-up branch is followed by three do-while passes, and the
     * raw value is brought back in through Integer.reverse before the final fold.
     */
    public int scrambleInt(int value) {
        int mixed = seed ^ value;
        int reverse = Integer.reverse(mixed);
        int state = 364461940;
        int acc = reverse ^ 0x15b93f74;
        // The product wraps around, so this compares the wrapped 32-bit result with 17, not the
        // true product.
        if (364461940 * mixed <= 17) {
            acc ^= ((acc | mixed) ^ acc & 0x2b2) - (acc - mixed);
        } else {
            mixed = (seed | acc) ^ acc & 0x1ca;
        }
        int rounds = 3;
        // The do-while runs three times, for rounds 3, 2 and 1.
        do {
            if (mixed - acc > mixed) {
                state += (seed + state) * 765;
            } else {
                mixed += Integer.rotateLeft(mixed, acc & 0x1f) ^ (state ^ mixed);
            }
        } while (--rounds > 0);
        int folded = (state + state) * 901 ^ acc + (state - seed + (Integer.reverse(value) ^ state));
        return folded - (folded + folded) * 827 ^ (mixed ^ Integer.rotateLeft(state, 2));
    }

    /**
     * Gives one long per value for the first 32 values, as a running XOR of packed words, so
     * result[i] ^ result[i-1] recovers word i. A null array gives a zero-length array.
     */
    public long[] accumulateLongsShifted(int[] values) {
        int local = this.seed;
        int reverse = Integer.reverse(local);
        int state = 364461069;
        int acc = reverse ^ 0x15b93c0d;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            acc = acc - (this.seed + acc) * 851 - state ^ state + local;
            int rounds = 4;
            while (true) {
                // Four passes. Each pass either XOR-updates local or replaces it with acc * state,
                // so local's earlier value can be dropped.
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((Integer.bitCount(acc) ^ acc) > acc) {
                    local ^= acc - local - (acc ^ state);
                } else {
                    local = acc * state;
                }
                rounds = remaining;
            }
            Integer.rotateRight(state, this.seed & 0x1f);
            Integer.reverseBytes(state);
            // Four passes. Each folds a byte-swapped state and seed's highest set bit into acc.
            for (int round = 0; round < 4; round++) {
                int swapped = Integer.reverseBytes(state) ^ acc;
                acc += Integer.highestOneBit(this.seed) ^ acc ^ swapped;
            }
            // The unsigned shift clears the top (value & 31) bits of state. A value of 0, or any
            // multiple of 32, leaves state unchanged.
            state >>>= value & 0x1f;
            total ^= (long) (Integer.rotateLeft(state, 17) - acc ^ local) << 32 ^ state & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    /**
     * Copies every entry into a new LinkedHashMap in the source map's iteration order. Each key
     * becomes prefix + key + a hex suffix from the seeded registers, and each value is passed
     * through String.valueOf, which turns null into "null".
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int local = this.seed;
        int reverseBytes = Integer.reverseBytes(local);
        int state = 364461348;
        int acc = reverseBytes ^ 0x15b93d24;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            // A null map returns the empty result before any mixing happens.
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf gives "null" for a null key, so such an entry is renamed from that
            // text.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            local -= (local | state) ^ local & 0x2d0;
            state -= acc - local - (local ^ acc);
            int product = local * state;
            int branch = product & 3;
            int rounds = 3;
            if (branch != 0) {
                if (branch != 1 && branch != 2) {
                    if (branch != 3) {
                        state = acc >> (acc & 0x1f);
                    } else {
                        Integer.rotateLeft(acc, hashCode & 0x1f);
                    }
                }
            } else {
                local -= state >> (state & 0x1f) ^ product;
            }
            acc = Integer.highestOneBit(hashCode) ^ local;
            // Three passes. rounds is 3, 2, then 1, and it also serves as the unsigned shift of
            // step inside each pass.
            do {
                int current = this.seed;
                int step = acc ^ Integer.highestOneBit(current) ^ state * current;
                acc = step + ((state >> (step & 0x1f)) + (step >>> (rounds & 0x1f)));
            } while (--rounds > 0);
            // toHexString prints the 32-bit value unsigned in 1 to 8 digits; -1 prints as
            // "ffffffff". If two entries end up with the same new key, the later one replaces the
            // earlier.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(state, 18) - acc ^ local),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Copies entries into a new LinkedHashMap like prefixKeys, but with a different suffix recipe.
     * The suffix depends on the entry's position and seed, not on the key text.
     */
    public Map<String, String> prefixKeysRotated(Map<String, String> map, String prefix) {
        int local = this.seed;
        int bitCount = Integer.bitCount(local);
        int state = 364461356;
        int acc = bitCount ^ 0x15b93d2c;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int[] parts = new int[4];
            local ^= (acc + acc) * 229 - acc * state;
            int doubled = local + local;
            int diff = acc - doubled;
            parts[0] = Integer.rotateLeft(local, this.seed & 0x1f);
            // parts[1] and parts[2] are both x ^ x, which is zero. Their passes below reduce to
            // state += local >> (local & 31).
            parts[1] = diff ^ diff;
            parts[2] = state ^ state;
            parts[3] = diff * local;
            int part = 0;
            int rounds;
            // Visits all four parts in order and then breaks. rounds is left at 4 for the do-while
            // that follows.
            while (true) {
                rounds = 4;
                if (part >= 4) {
                    break;
                }
                state -= parts[part] * state - (local >> (local & 0x1f));
                part++;
            }
            do {
                Integer.rotateRight(local, state & 0x1f);
            } while (--rounds > 0);
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(state, 13) + doubled ^ local),
                    String.valueOf(entry.getValue()));
            // doubled carries into the next entry as acc, so each suffix depends on the entries
            // before it.
            acc = doubled;
        }
        return result;
    }

    /**
     * Scrambles one int with seed through a fixed sequence: an acc set-up, one branch on a shift
     * of scaled, and a rotate-based finish.
     */
    public int avalancheInt(int value) {
        int mixed = seed ^ value;
        int acc = Integer.reverse(mixed) ^ 0x15b93f83;
        Integer.rotateRight(364461955, seed & 0x1f);
        // The expression reduces to 364461955 + seed, because acc cancels. XORing the same value
        // three times equals XORing it once.
        for (int round = 0; round < 3; round++) {
            acc ^= 364461955 + acc - (acc - seed);
        }
        int step = acc + (364461955 + acc) * 165;
        int diff = mixed - (step - value);
        int scaled = 364461955 + (step + 364461955) * 789;
        int result;
        // scaled is shifted arithmetically by diff's low five bits and compared with step. That
        // comparison picks a multiply path or a rotate path.
        if (scaled >> (diff & 0x1f) <= step) {
            result = diff - step * diff ^ (seed + scaled) * 551;
        } else {
            result = diff + Integer.rotateLeft(diff, value & 0x1f);
        }
        int folded = result >> (value & 0x1f) ^ (result ^ step);
        // The addition is done before the XOR, so step is added to the rotated term before folding
        // with folded.
        return folded ^ Integer.rotateLeft(scaled - ((folded << (scaled & 0x1f)) + (seed + scaled)), 31) + step;
    }

    /**
     * Gives one long per value for the first 32 values as a running sum of packed words. The sum
     * wraps past Long.MAX_VALUE, and result[i] - result[i-1] recovers word i with that same
     * wraparound.
     */
    public long[] prefixSumLongs(int[] values) {
        int local = this.seed;
        int reverseBytes = Integer.reverseBytes(local);
        int state = 364461210;
        int acc = reverseBytes ^ 0x15b93c9a;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int[] parts = new int[2];
            parts[0] = acc + local;
            // The chained assignment stores local * local in parts[1] and in square.
            int square = parts[1] = local * local;
            for (int part = 0; part < 2; part++) {
                acc += parts[part] ^ state ^ square;
            }
            state = acc >> (value & 0x1f) ^ (state + value) * 563 ^ state;
            local ^= Integer.rotateRight(state, this.seed & 0x1f);
            int rounds = 4;
            // Four passes. acc is set to local ^ value on every pass, while state keeps decreasing
            // by an amount built from acc and local.
            do {
                acc = local ^ value;
                state -= (Integer.highestOneBit(local) ^ acc) + (local + acc) * 471;
            } while (--rounds > 0);
            // The sum uses += rather than ^=, so carries from the low half can spill into the high
            // half.
            total += (long) (Integer.rotateLeft(state, 13) ^ local ^ acc) << 32 ^ state & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    /**
     * Gives one long per value for the first 32 values as a running XOR of packed words. The low
     * half of each word comes from the value scaled by 401.
     */
    public long[] accumulateLongsMasked(int[] values) {
        int local = this.seed;
        int acc = 0x15b93f6b ^ Integer.reverse(local);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // zero is 0 whatever acc holds, and all four passes store the same value, so local
            // ends equal to acc.
            int zero = acc ^ acc;
            Integer.reverse(value);
            for (int round = 0; round < 4; round++) {
                local = acc ^ zero;
            }
            // step is 0 here. The next lines therefore reduce to local ^= value - (seed + acc) and
            // scaled = value * 401.
            int step = zero - (local - local);
            local ^= ((step | value) ^ step & 0x23) - (this.seed + acc);
            int scaled = step + (step + value) * 401;
            acc ^= value * acc ^ local * acc;
            // The low half is scaled, masked with 0xffffffffL. The high half is rotateLeft(scaled,
            // 29) ^ local ^ acc, shifted up by 32.
            total ^= scaled & 0xffffffffL ^ (long) (Integer.rotateLeft(scaled, 29) ^ local ^ acc) << 32;
            result[index] = total;
        }
        return result;
    }

    /**
     * Counts the first 32 strings under keys of trimmed text plus a 0 to 1f hex tag, as
     * countOccurrences does, but with a different register recipe. Equal strings share a count
     * only when their tags match.
     */
    public Map<String, Integer> countTagged(String[] strings) {
        int local = this.seed;
        int reverseBytes = Integer.reverseBytes(local);
        int state = 364461187;
        int acc = reverseBytes ^ 0x15b93c83;
        int count = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String text = strings[index];
            int hash;
            if (text == null) {
                hash = 0;
            } else {
                hash = text.hashCode();
            }
            // The branch comes from (local + acc) * 571, so each element's path is set by earlier
            // elements, not by its own hash.
            int branch = (local + acc) * 571 & 3;
            int total = 1;
            if (branch != 0) {
                if (branch != 1) {
                    // state ^= state ^ hash sets state to hash.
                    state ^= state ^ hash;
                } else {
                    local -= state * local ^ ((local | hash) ^ local & 0x255);
                }
            } else {
                acc ^= (state + hash) * 73 ^ (state + acc) * 767;
            }
            int step = local + ((acc | acc) ^ acc & 0xa2);
            state += Integer.reverse(hash) ^ state;
            local = step ^ (step << (step & 0x1f)) + (step - state);
            String raw = strings[index];
            // The tag is (rotateLeft(state, 1) - acc) ^ local, masked to five bits, and is
            // appended to the trimmed text as 1 or 2 hex digits.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(state, 1) - acc ^ local) & 0x1f);
            Integer integer = map.get(key);
            if (integer != null) {
                total = 1 + integer.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    /**
     * Chunks the first 64 characters of text, read backwards. A cut happens after each character
     * where the low two bits of the test value are clear. Returns a new array; null or empty text
     * gives a zero-length array.
     */
    public String[] splitChunksQuad(String text) {
        int local = this.seed;
        int reverseBytes = Integer.reverseBytes(local);
        int state = 364461300;
        int acc = reverseBytes ^ 0x15b93cf4;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char charAt = text.charAt(min - 1 - index);
            local += Integer.rotateLeft(acc, (Integer.rotateLeft(local, state & 0x1f) ^ acc + state) & 0x1f) ^ (local ^ acc);
            int rounds = 3;
            // Three passes, with rounds 3, 2 and 1 used as the multiplier. A pass changes local
            // only when local + local, with wraparound, is at least acc.
            do {
                if (local + local >= acc) {
                    local = local * rounds ^ Integer.rotateRight(local, local & 0x1f);
                }
            } while (--rounds > 0);
            state = (Integer.reverseBytes(local) ^ acc) + (acc - charAt);
            builder.append(charAt);
            // The mask 3 requires bits 0 and 1 to be clear before the chunk closes.
            if ((3 & (Integer.rotateLeft(state, 7) - acc ^ local)) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Counts the first 32 strings under trimmed text plus a 0 to 1f hex tag. The tag comes only
     * from seed and the element's position, never from the string's content, so a given position
     * gets the same tag for any string.
     */
    public Map<String, Integer> countTaggedByBits(String[] strings) {
        int local = this.seed;
        int bitCount = Integer.bitCount(local);
        int state = 364461247;
        int acc = bitCount ^ 0x15b93cbf;
        int count = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String text = strings[index];
            if (text != null) {
                text.hashCode();
            }
            int step = acc ^ ((this.seed | state) ^ state & 0x31e);
            state += step + local;
            int rounds = 2;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Two passes. Each pass either scales step by 867 or XOR-folds it with a shift,
                // depending on a masked state.
                if (((state | step) ^ state & 0x7d) <= step) {
                    step = (step + state) * 867;
                } else {
                    step ^= step - this.seed + (step >>> (state & 0x1f));
                }
                rounds = remaining;
            }
            acc = step - ((Integer.bitCount(state) ^ local) - (step >> (state & 0x1f)));
            String raw = strings[index];
            String trimmed = raw == null ? "" : raw.trim();
            int total = 1;
            // The key is the trimmed text plus the hex tag. A null entry becomes "" plus its tag.
            String key = trimmed + Integer.toHexString((Integer.rotateLeft(state, 1) ^ local ^ acc) & 0x1f);
            Integer integer = map.get(key);
            if (integer != null) {
                total = 1 + integer.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    /**
     * Chunks the first 64 characters of text in forward order, so joining the returned array
     * rebuilds that prefix. A cut happens where the low two bits of the test value are clear. Null
     * text gives a zero-length array.
     */
    public String[] splitChunksForward(String text) {
        int acc = Integer.reverseBytes(this.seed) ^ 0x15b93df4;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char charAt = text.charAt(index);
            Integer.highestOneBit(charAt);
            int mixed = acc ^ charAt;
            int step = (Integer.reverse(mixed) ^ acc) + (Integer.reverseBytes(1) ^ mixed);
            int folded = step - ((acc >> (this.seed & 0x1f)) + (step ^ charAt));
            // Two passes. Each scales folded by (1 - seed) with wraparound and pulls mixed and
            // seed into acc. acc carries on to the next character.
            for (int round = 0; round < 2; round++) {
                int local = this.seed;
                folded -= folded * local;
                acc -= mixed + local - ((local | mixed) ^ mixed & 0x191);
            }
            int tail = folded - (((folded | folded) ^ folded & 0x22d) - (Integer.bitCount(mixed) ^ mixed));
            builder.append(charAt);
            // Cuts after this character when bits 0 and 1 of rotateLeft(tail, 17) ^ mixed ^ acc
            // are both zero.
            if (((Integer.rotateLeft(tail, 17) ^ mixed ^ acc) & 3) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Folds first, second and seed into one int with one branch. first is also subtracted while
     * acc is set up, so the two arguments play different roles.
     */
    public int mixIntPair(int first, int second) {
        int mixed = second ^ first ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int state = 364461345;
        int acc = mixed - first ^ (bitCount ^ 0x15b93d21);
        // Only when this masked acc equals the constant exactly is state rebuilt and mixed
        // re-seeded. Otherwise acc simply absorbs seed and mixed.
        if (((acc | acc) ^ acc & 0x35e) == 364461345) {
            state = 364461345 + acc * 364461345;
            int low = Integer.lowestOneBit(state) ^ state;
            mixed = mixed ^ seed ^ low;
        } else {
            acc += seed + mixed;
        }
        int diff = mixed - (seed ^ mixed);
        // acc cancels out, so same equals state.
        int same = acc - (acc - state);
        return same - state * state ^ (diff ^ diff - diff - Integer.rotateRight(same, same & 0x1f) ^ Integer.rotateLeft(state, 13));
    }

    /**
     * Maps the first 32 values to a new array. local is shifted by each value's low five bits and
     * state is subtracted from step by step. Null input gives a zero-length array.
     */
    public int[] shiftMixIntArray(int[] values) {
        int local = this.seed;
        Integer.reverseBytes(local);
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        int state = 364461623;
        for (; index < count; index++) {
            int value = values[index];
            int shift = value & 0x1f;
            // The arithmetic shift keeps local's sign, so a negative local shifted by 31 gives -1
            // and a non-negative one gives 0.
            int shifted = local >> shift;
            local ^= local * shifted - Integer.rotateLeft(state, this.seed & 0x1f);
            int step = shifted - ((Integer.highestOneBit(state) ^ shifted) + value * shifted) + local;
            state -= (Integer.bitCount(this.seed) ^ local) - Integer.rotateRight(local, shift);
            result[index] = Integer.rotateLeft(state, 11) - step ^ local;
        }
        return result;
    }

    /**
     * Maps the first 32 bytes to new bytes under key and seed, keeping the low 8 bits of each
     * final int. A null array gives a zero-length array.
     */
    public byte[] mixBytesRotated(byte[] bytes, int key) {
        int mixed = key ^ seed;
        int reverse = Integer.reverse(mixed);
        int state = 364461532;
        int acc = reverse ^ 0x15b93ddc;
        int index = 0;
        int count;
        if (bytes == null) {
            count = 0;
        } else {
            count = Math.min(bytes.length, 32);
        }
        byte[] result = new byte[count];
        for (; index < count; index++) {
            byte current = bytes[index];
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc ^= acc ^ acc;
                // This sets state to reverseBytes(seed) for every byte, so state does not carry
                // over between bytes.
                state ^= Integer.reverseBytes(seed) ^ state;
                rounds = remaining;
            }
            // state cancels out, so step starts each byte as lowestOneBit(seed).
            int step = state ^ (Integer.lowestOneBit(seed) ^ state);
            int passes = 4;
            int shift;
            do {
                // mixed never changes inside this method, so shift has the same value on every
                // pass and for every byte.
                shift = mixed & 0x1f;
                if (Integer.rotateRight(acc, shift) != 27) {
                    step -= mixed + current ^ Integer.rotateLeft(acc, step & 0x1f);
                } else {
                    acc += step ^ acc;
                }
            } while (--passes > 0);
            int sum = step + (Integer.rotateLeft(mixed, shift) + ((acc | acc) ^ acc & 0x1e7));
            state = sum ^ mixed - sum;
            // The cast keeps the low 8 bits of rotateLeft(state, 19) ^ mixed ^ acc.
            result[index] = (byte) (Integer.rotateLeft(state, 19) ^ mixed ^ acc);
        }
        return result;
    }

    /**
     * Returns the last index among the first 32 values whose digest equals target, or -1. A null
     * array gives -1.
     */
    public int lastIndexOfMixed(int[] values, int target) {
        int mixed = seed ^ target;
        int acc = Integer.reverse(mixed) ^ 0x15b93cf2;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int rounds = 2;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // This test folds only the pass counter into a constant, so the same side is taken
                // for any input.
                if ((0x15b93cf2 ^ remaining) < 364461298) {
                    acc += (Integer.bitCount(seed) ^ 0x15b93cf2) + (Integer.highestOneBit(acc) ^ mixed);
                } else {
                    acc -= Integer.rotateRight(mixed, 18);
                }
                rounds = remaining;
            }
            // mixed is rebuilt from acc squared and the scaled value. It then feeds acc on the
            // next element.
            mixed = acc * acc - (value + 364461298) * 579 - seed;
            if ((Integer.rotateLeft(364461298, 21) + acc ^ mixed) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Chunks the first 64 characters of text, read backwards. A cut happens after each character
     * where bit 0 of the test value is clear. Null text gives an empty list.
     */
    public List<String> splitChunksOddEven(String text) {
        int local = this.seed;
        int reverseBytes = Integer.reverseBytes(local);
        int state = 364461064;
        int acc = reverseBytes ^ 0x15b93c08;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char charAt = text.charAt(min - 1 - index);
            int current = this.seed;
            // With wraparound, acc + current > acc holds when seed is positive and the sum stays
            // at or below Integer.MAX_VALUE, or when seed is negative and the sum wraps below
            // Integer.MIN_VALUE.
            if (acc + current > acc) {
                state ^= local + current + (state + state);
                acc = current * state - state * state;
            } else {
                local ^= (acc + acc) * 659;
            }
            int step = (state + acc) * 821 + local * acc;
            state += (step ^ state) + (state - state);
            // Two passes. Each adds state ^ acc to step and then takes step ^ state away from
            // state.
            for (int round = 0; round < 2; round++) {
                step += state ^ acc;
                state -= (step ^ step) + (step ^ state);
            }
            local = (this.seed + acc) * 697 - (step ^ acc);
            builder.append(charAt);
            if (((Integer.rotateLeft(state, 25) ^ local ^ acc) & 1) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Encodes the first 64 characters of text, last to first, into one output character each.
     * Every output is a printable ASCII character from ' ' (32) to '_' (95). Null text gives an
     * empty string.
     */
    public String encodeUnsafeFast(String text) {
        int local = this.seed;
        int acc = Integer.reverseBytes(local) ^ 0x15b93ece;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            int[] parts = new int[3];
            char charAt = text.charAt(min - 1 - index);
            // The character enters local here and again through parts[2], so it has two effects on
            // the output.
            local -= (364461774 + charAt) * 255;
            parts[0] = Integer.rotateRight(local, this.seed & 0x1f);
            parts[1] = Integer.highestOneBit(acc) ^ acc;
            parts[2] = charAt ^ 0x15b93ece;
            for (int part = 0; part < 3; part++) {
                local -= (parts[part] + 364461774) * 853;
            }
            // + binds tighter than ^, so acc loses (acc + acc) ^ (acc >> (local & 31)). The six
            // low bits of the mix then give an offset from 0 to 63 above 32.
            acc -= acc + acc ^ acc >> (local & 0x1f);
            // maps each step onto 64 printable characters starting at ' '
            builder.append((char) (((Integer.rotateLeft(364461774, 2) + acc ^ local) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns the last index among the first 32 values whose digest equals target, or -1. A null
     * array gives -1.
     */
    public int findMixedIndex(int[] values, int target) {
        int mixed = seed ^ target;
        int bitCount = Integer.bitCount(mixed);
        int state = 364461340;
        int acc = bitCount ^ 0x15b93d1c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            state += acc - mixed ^ state * acc;
            int rotateRight = Integer.rotateRight(state, mixed & 0x1f);
            // mixed ^= mixed ^ value sets mixed to value, so the value just read replaces what the
            // earlier elements built up in mixed.
            mixed ^= mixed ^ value;
            acc = rotateRight - (((state | mixed) ^ state & 0x64) - (mixed ^ rotateRight));
            if (mixed + state <= acc) {
                acc += acc >> (value & 0x1f);
                state += Integer.reverseBytes(value) ^ state;
            } else {
                mixed -= (value | acc) ^ acc & 0x386;
            }
            // found is overwritten on each match, so the latest matching index is the one
            // returned.
            if ((Integer.rotateLeft(state, 31) - acc ^ mixed) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Mixes the output of a new HashMixer2's scramble with seed into one int. The scrambled value
     * is used again in the step and masked terms.
     */
    public int mixWithScrambler(int value) {
        int scrambled = new HashMixer2().scramble(value);
        int mixed = this.seed ^ scrambled;
        int reverse = Integer.reverse(mixed);
        int state = 364461172;
        int acc = reverse ^ 0x15b93c74;
        int rounds = 1;
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // One pass. state is scaled by itself and then reduced by a product that involves
            // mixed.
            int scaled = state + (state + state) * 975;
            state = scaled - (scaled + mixed) * 679;
            rounds = remaining;
        }
        int[] parts = new int[2];
        int local = this.seed;
        int step = mixed ^ (mixed + local) * 953 - (local + state) ^ (Integer.bitCount(scrambled) ^ acc);
        int masked = (scrambled | acc) ^ acc & 0x2ef ^ state - scrambled;
        int folded = step ^ masked;
        parts[0] = folded - acc;
        parts[1] = (acc | folded) ^ acc & 0x382;
        // Two passes. Each XORs folded with a bit-reversed part and adds that result back to
        // folded.
        for (int part = 0; part < 2; part++) {
            folded += Integer.reverse(parts[part]) ^ folded;
        }
        return Integer.rotateLeft(masked, 25) ^ folded - (folded * folded - (masked >> (folded & 0x1f))) ^ acc;
    }

    /**
     * Hashes up to 16 rows, and up to 16 cells per row read left to right, into one packed long.
     * Null rows are skipped. A null matrix returns a value fixed by seed.
     */
    public long hashMatrix(int[][] rows) {
        int local = this.seed;
        int bitCount = Integer.bitCount(local);
        int state = 364461488;
        int acc = bitCount ^ 0x15b93db0;
        int count = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < count; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int min = Math.min(cells.length, 16);
                for (int column = 0; column < min; column++) {
                    int[] parts = new int[3];
                    int value = rows[row][column];
                    state -= (Integer.reverse(this.seed) ^ local) + (acc >>> (state & 0x1f));
                    int step = acc ^ (this.seed ^ state) + (Integer.reverse(value) ^ acc);
                    local -= (step ^ Integer.lowestOneBit(step)) + (Integer.lowestOneBit(this.seed) ^ local);
                    acc = Integer.rotateLeft(state, this.seed & 0x1f);
                    int shift = value & 0x1f;
                    parts[0] = Integer.rotateRight(acc, shift);
                    parts[1] = Integer.rotateRight(local, shift);
                    parts[2] = state >>> (this.seed & 0x1f);
                    // Three passes over parts. Each pass also adds the top set bit of state, XORed
                    // with the current acc.
                    for (int part = 0; part < 3; part++) {
                        acc += (parts[part] | local) ^ local & 0x16a ^ (Integer.highestOneBit(state) ^ acc);
                    }
                }
            }
        }
        // The high half is (rotateLeft(state, 10) + acc) ^ local and the low half is the masked
        // state.
        return (long) (Integer.rotateLeft(state, 10) + acc ^ local) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Generates a list of packed longs whose length is length clamped to the range 0 to 64. The
     * values come from seed, length and each position.
     */
    public List<Long> generateLongs(int length) {
        int mixed = seed ^ length;
        int reverse = Integer.reverse(mixed);
        int state = 364461753;
        int acc = reverse ^ 0x15b93eb9;
        List<Long> list = new ArrayList<>();
        // A negative length gives an empty list. Lengths 64 and 100 both yield 64 elements, built
        // from different starting values of mixed.
        int min = Math.min(64, Math.max(0, length));
        for (int index = 0; index < min; index++) {
            // index enters as a multiplier here, and as a shift on the next line. Shift counts use
            // the low five bits, so index 32 shifts by 0 and index 33 by 1.
            int step = (state ^ state * index) + (seed ^ acc ^ (acc + index) * 717);
            state = step - ((mixed >> (acc & 0x1f)) - (step << (index & 0x1f)));
            int rounds = 3;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc = acc - ((seed + acc) * 445 + Integer.rotateLeft(mixed, acc & 0x1f))
                        + (Integer.highestOneBit(mixed) ^ state ^ seed + mixed);
                rounds = remaining;
            }
            // At index 0 this XOR leaves acc unchanged.
            acc ^= mixed * index;
            list.add(Long.valueOf((long) (Integer.rotateLeft(state, 25) + acc ^ mixed) << 32 ^ state & 0xffffffffL));
        }
        return list;
    }

    /**
     * Chunks the first 64 characters of text in forward order, so joining the list rebuilds that
     * prefix. A cut happens where the low two bits of the test value are clear. Null text gives an
     * empty list.
     */
    public List<String> splitChunksForwardList(String text) {
        int local = this.seed;
        int bitCount = Integer.bitCount(local);
        int state = 364461459;
        int acc = bitCount ^ 0x15b93d93;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char charAt = text.charAt(index);
            int rounds = 3;
            // Three passes. Each folds acc into state and then adds local to twice acc.
            do {
                state ^= (Integer.bitCount(this.seed) ^ acc) + Integer.rotateLeft(state, acc & 0x1f);
                acc += local + acc;
            } while (--rounds > 0);
            int step = (local ^ state) - (local + acc) * 531;
            acc += step - step + (this.seed ^ acc);
            // state is zeroed here. branch therefore depends only on folded, and its last case
            // sets folded to seed.
            state ^= state;
            int folded = (acc + acc) * 35 ^ step;
            int branch = (Integer.reverse(folded) ^ state) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    folded = this.seed ^ state;
                } else {
                    state = (state | acc) ^ acc & 0x103;
                }
            } else {
                acc ^= this.seed;
            }
            local = folded + ((folded ^ acc) - (this.seed + folded));
            builder.append(charAt);
            if (((Integer.rotateLeft(state, 5) - acc ^ local) & 3) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Generates packed longs like generateLongs, with the same 0 to 64 clamp, but each step is
     * driven by back, which counts down from min - 1 to 0.
     */
    public List<Long> generateLongsReversed(int length) {
        int mixed = seed ^ length;
        int reverseBytes = Integer.reverseBytes(mixed);
        int state = 364461134;
        int acc = reverseBytes ^ 0x15b93c4e;
        List<Long> list = new ArrayList<>();
        int min = Math.min(64, Math.max(0, length));
        for (int index = 0; index < min; index++) {
            int back = min - 1 - index;
            int masked = acc - ((acc | mixed) ^ acc & 0x347);
            int shifted = mixed - ((state >>> (masked & 0x1f)) + (state - state));
            acc = masked - (Integer.rotateLeft(masked, state & 0x1f) + (masked + back) * 77) - (((state | shifted) ^ state & 0x64) - (state + back));
            state ^= Integer.rotateRight(shifted, back & 0x1f);
            // mixed is rebuilt as acc + state on each step, so every element depends on all the
            // ones before it.
            mixed = acc + state;
            list.add(Long.valueOf((long) (Integer.rotateLeft(state, 31) ^ mixed ^ acc) << 32 ^ state & 0xffffffffL));
        }
        return list;
    }
}
