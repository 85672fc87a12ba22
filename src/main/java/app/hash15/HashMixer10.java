/*
 * Provides independent integer mixing routines that turn ints, strings, byte arrays, doubles, int
 * grids and maps into derived ints, longs, arrays, counters, string pieces and keyed maps. Each
 * method starts from the instance's seed plus its own literals and keeps its running words (state,
 * tag, carry, keyState) only in locals. Methods can therefore be called in any order, and no call
 * changes the result of another. Most collection inputs are capped at 16, 32 or 64 elements, and
 * null arrays, strings and maps are read as empty. All int arithmetic wraps silently on overflow,
 * and several methods pack two ints into a long by shifting one into the high word and masking the
 * other into the low word.
 */
package app.hash15;

import app.hash108.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines keyed by {@link #seed}. Inputs are capped at fixed lengths.
 */
public final class HashMixer10 {
    public final long salt;
    /**
     * Every method reads this field at call time as its starting key and no method writes it, so
     * assigning a new seed between calls changes every later result. Each new instance starts at
     * 4496.
     */
    public int seed = 4496;

    public HashMixer10() {
        salt = 672353107L;
    }

    /**
     * Starts state from seed XOR the Hasher result for x, then runs four rotate-and-multiply
     * rounds that update state while carry stays fixed. The final line folds state, h and carry
     * into the returned int. Every int x is accepted, because all steps wrap on overflow.
     */
    public int mixInt(int x) {
        int h = new Hasher().mixInt(x);
        int state = seed ^ h;
        int carry = Integer.reverseBytes(state) ^ 0x28134d4c;
        for (int i = 0; i < 4; i++) {
            int rot = Integer.rotateLeft(state, 12);
            state = rot ^ (Integer.reverseBytes(carry) ^ rot) + 672353612 * carry;
        }
        int mixed = state ^ (state ^ 0x28134d4c) - h * state;
        return mixed - (mixed - mixed) ^ Integer.rotateLeft(672353612, 26) ^ carry + (carry + carry) * 407;
    }

    /**
     * Spreads up to the first 64 characters over 12 counters. For each character, state and carry
     * are advanced, one counter is picked as the masked value % 12, and that counter gets (carry &
     * 3) + 1, which is 1 to 4. A 10-character text therefore yields counters that sum to between
     * 10 and 40. Null or empty text yields twelve zeros.
     */
    public int[] bucketCounts(String text) {
        int state = seed;
        int carry = Integer.reverseBytes(state) ^ 0x28134dd4;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        int[] buckets = new int[12];
        for (int i = 0; i < n; i++) {
            int mix = state * carry + (carry ^ t.charAt(i));
            int sum = 672353748 + state + (mix - state);
            int shifted = 672353748 + sum;
            int folded = sum ^ shifted * 373 - shifted * 577;
            for (int k = 0; k < 2; k++) {
                if ((folded ^ mix) >= k) {
                    folded ^= (Integer.bitCount(mix) ^ 0x28134dd4) - ((folded | 0x28134dd4) ^ folded & 0x61);
                } else {
                    mix += folded << (k & 31);
                }
            }
            carry = 672353748 - seed + (0x28134dd4 ^ mix) ^ mix;
            state = folded ^ (672353748 + folded) * 195 - (Integer.reverse(672353748) ^ folded);
            // Masking with MAX_VALUE clears the sign bit, so the remainder on the next line is in
            // 0..11; a negative int would otherwise give a negative index. For example, a masked
            // value of 29 selects counter 29 % 12 = 5.
            int bucket = (Integer.rotateLeft(672353748, 29) ^ state ^ carry) & Integer.MAX_VALUE;
            buckets[bucket % 12] += (carry & 3) + 1;
        }
        return buckets;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces. Each character is appended to the
     * current piece, and then bit 1 of a mixed value decides whether that piece is closed. Joining
     * the returned pieces in order gives back the leading min(length, 64) characters, and no piece
     * is ever empty. Null or empty text gives an empty array.
     */
    public String[] splitChunks(String text) {
        int state = seed;
        int tag = 672353559;
        int carry = Integer.reverseBytes(state) ^ 0x28134d17;
        String source = text == null ? "" : text;
        int limit = Math.min(source.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            int code = source.charAt(i);
            int candidate = tag ^ (tag + code) * 629 - (carry + seed) * 941;
            int op = carry * seed & 3;
            if (op == 0) {
                state += state - seed ^ state * state;
            } else if (op == 1) {
                state -= (carry + candidate) * 647;
            } else if (op == 2) {
                carry = carry - candidate - (state - code);
            } else if (op == 3) {
                state += candidate - candidate - carry * candidate;
            } else {
                candidate += seed;
            }
            // tag is rebuilt each step from candidate and state, which both carry the current
            // character code, so later cut decisions depend on every character read so far.
            tag = candidate ^ state * candidate;
            int next = carry - (carry ^ state ^ carry - state);
            for (int j = 0; j < 2; j++) {
                if (seed * next >= state) {
                    tag += next - tag;
                } else {
                    state += state * j - (Integer.highestOneBit(tag) ^ state);
                }
            }
            carry = next ^ next + tag;
            current.append((char) code);
            if (((Integer.rotateLeft(tag, 11) - carry ^ state) & 2) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes the trailing piece only when it holds characters, which keeps empty strings out
        // of the result.
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Counts up to 32 strings under derived keys. Each key is the trimmed string (empty for null)
     * followed by the lowercase hex of a 5-bit value, so the suffix has one or two characters; for
     * example, 26 gives "1a". The suffix depends on every earlier element through the carried
     * state, so equal strings at different positions are not guaranteed the same key. Different
     * inputs can share a key, which raises its count above 1.
     */
    public Map<String, Integer> countStrings(String[] input) {
        int state = seed;
        int tag = 672353834;
        int carry = Integer.reverse(state) ^ 0x28134e2a;
        int total = input == null ? 0 : Math.min(input.length, 32);
        // LinkedHashMap keeps keys in the order each was first produced. Putting an existing key
        // again updates its count in place without moving it.
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < total; i++) {
            // A null element hashes as 0 here and contributes an empty prefix to its key below, so
            // it is counted rather than rejected.
            int value = input[i] == null ? 0 : input[i].hashCode();
            int mix = Integer.rotateRight(state, tag & 31);
            if ((carry + carry) * 961 == mix) {
                tag = (Integer.lowestOneBit(tag) ^ mix) - Integer.rotateLeft(mix, mix & 31);
                mix -= seed ^ carry;
            } else {
                carry -= tag - tag + ((tag | carry) ^ tag & 0x40);
            }
            int spread = mix + ((value + mix) * 429 ^ carry + seed);
            int folded = spread - (Integer.bitCount(seed) ^ spread);
            Integer.highestOneBit(folded);
            for (int j = 0; j < 2; j++) {
                carry = ((tag | tag) ^ tag & 0x2bb) + (folded + folded);
            }
            tag += Integer.rotateRight(folded, carry & 31) - (Integer.lowestOneBit(folded) ^ tag);
            state = carry - folded - (tag ^ tag);
            String key = (input[i] == null ? "" : input[i].trim()) + Integer.toHexString((Integer.rotateLeft(tag, 14) - carry ^ state) & 31);
            Integer existing = counts.get(key);
            counts.put(key, existing == null ? 1 : existing + 1);
        }
        return counts;
    }

    /**
     * Returns a new array of the first 32 values. Each value is multiplied by a factor from 1 to
     * 128 (seven derived bits plus 1) and divided by |carry| + 1. The low 32 bits of each double's
     * representation can feed into tag through the branch at the mismatch test, so an output may
     * also depend on earlier inputs. NaN stays NaN and infinities stay infinite, because the
     * factor and the divisor are positive and finite.
     */
    public double[] scaleValues(double[] values) {
        int state = seed;
        int tag = 672353395;
        int carry = Integer.bitCount(state) ^ 0x28134c73;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE representation; the high bits, which
            // hold the sign and exponent, do not reach the mixing.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int mixed = state ^ state * carry;
            int shift = carry & 31;
            state = Integer.rotateLeft(tag, shift) - (mixed ^ Integer.reverseBytes(mixed));
            for (int j = 0; j < 2; j++) {
                int next = tag + (Integer.highestOneBit(carry) ^ carry);
                tag = next ^ (state << (next & 31)) + ((seed | state) ^ state & 0x4b);
            }
            int rotated = Integer.rotateRight(carry, seed & 31) - Integer.rotateRight(state, shift);
            if (Integer.rotateRight(rotated, state & 31) != tag) {
                tag += seed + state - (rotated + ((tag | bits) ^ tag & 0x10) + tag);
            } else {
                int turn = tag & 31;
                state -= Integer.rotateRight(state, turn) - Integer.rotateLeft(state, turn);
            }
            carry = (state + state) * 679;
            // carry is converted to double before Math.abs. For carry = Integer.MIN_VALUE, an int
            // abs would stay negative, while the double path gives 2147483648, so the divisor is
            // always at least 1.
            out[i] = values[i] * (((Integer.rotateLeft(tag, 28) ^ state ^ carry) & 0x7f) + 1.0) / (Math.abs((double) carry) + 1.0);
        }
        return out;
    }

    /**
     * Builds the same kind of tally as countStrings: the trimmed string (empty for null) plus a
     * one- or two-digit hex suffix from 0..31. The mixing uses its own constants and a four-way
     * branch picked from the string's hashCode and the current state, so its keys are not tied to
     * those of countStrings.
     */
    public Map<String, Integer> tallyStrings(String[] lines) {
        int state = seed;
        int tag = 672353290;
        int carry = Integer.reverse(state) ^ 0x28134c0a;
        int total = lines == null ? 0 : Math.min(lines.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<>();
        for (int i = 0; i < total; i++) {
            int value = lines[i] == null ? 0 : lines[i].hashCode();
            for (int j = 0; j < 2; j++) {
                tag += seed + state - (tag + carry) * 553;
            }
            int mixed = state ^ (seed + tag) * 683 + (carry ^ state);
            // shift takes the low five bits of the hash, so this rotation and the shifts in the
            // branches below stay within 0..31; Java also masks int shift counts to five bits.
            int shift = value & 31;
            carry += Integer.rotateRight(tag, shift);
            state = mixed - (tag >> (carry & 31));
            // Masking with 3 limits op to 0..3, and the final else handles 3.
            int op = (value + state) * 921 & 3;
            if (op == 0) {
                state = Integer.rotateRight(carry, seed & 31);
            } else if (op == 1) {
                tag -= (state ^ carry) - (carry >> shift);
            } else if (op == 2) {
                carry = carry ^ seed ^ (tag ^ tag);
            } else {
                carry ^= (state << shift) + Integer.rotateRight(tag, seed & 31);
            }
            String key = (lines[i] == null ? "" : lines[i].trim()) + Integer.toHexString((Integer.rotateLeft(tag, 26) + carry ^ state) & 31);
            Integer previous = tally.get(key);
            tally.put(key, previous == null ? 1 : previous + 1);
        }
        return tally;
    }

    /**
     * Maps each of the first 32 ints to a new int in a fresh array of that truncated length; the
     * input array is only read. Each output is a function of its own value and of the state, tag
     * and carry left by all earlier elements.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int tag = 672353475;
        int carry = Integer.reverseBytes(state) ^ 0x28134cc3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[n];
        for (int i = 0; i < n; i++) {
            int stepped = state - (values[i] * carry - ((state | carry) ^ state & 0x19f));
            int mix = carry + tag;
            int op = mix * 241 & 3;
            if (op == 0) {
                tag ^= Integer.reverseBytes(carry);
                tag += (seed | carry) ^ carry & 0x318;
            } else if (op == 1) {
                carry = mix * 449;
            } else if (op == 2) {
                tag ^= carry ^ stepped;
            } else if (op == 3) {
                tag += (stepped + tag) * 153;
            } else {
                tag = (tag ^ seed) + (stepped << (carry & 31));
            }
            // tag is updated after the branch, so whatever branch ran, the stepped value's bit
            // count and carry always enter tag before the output is formed.
            tag += carry + tag - (Integer.bitCount(stepped) ^ tag);
            int mixed = stepped ^ (tag + tag) * 437;
            // Squaring wraps modulo 2^32; for example, carry = 65536 squares to 0, after which
            // carry stays 0 on later elements until branch 1 replaces it.
            carry *= carry;
            state = mixed ^ (mixed ^ carry) + (tag - mixed);
            result[i] = Integer.rotateLeft(tag, 1) + carry ^ state;
        }
        return result;
    }

    /**
     * Folds up to 16 rows, and up to 16 columns of each row, into one long; null rows are skipped
     * without touching state. Within a row, the kept columns are read right to left. A row of
     * length 20 has cols = 16 and is read from index 15 down to 0, so indices 16 to 19 are never
     * seen.
     */
    public long hashMatrix(int[][] grid) {
        int state = seed;
        int carry = Integer.reverseBytes(state) ^ 0x28134c50;
        int limit = grid == null ? 0 : Math.min(grid.length, 16);
        for (int x = 0; x < limit; x++) {
            if (grid[x] == null) {
                continue;
            }
            int cols = Math.min(grid[x].length, 16);
            for (int y = 0; y < cols; y++) {
                int value = grid[x][cols - 1 - y];
                int mixed = carry ^ state << 16;
                // tweak is in 0..3. Cases 2 and 3 share the final else, which takes the high half
                // of mixed.
                int tweak = (Integer.reverseBytes(state) ^ state) & 3;
                int next;
                if (tweak == 0) {
                    next = state ^ 0x2813;
                } else if (tweak == 1) {
                    next = (state ^ value) + (mixed + mixed);
                } else {
                    next = mixed >> 16;
                }
                // Only the low five bits of the cell serve as the shift count here; the full value
                // enters state only in the tweak == 1 branch.
                state = next - (next << (value & 31));
                int folded = (state | 0x28134c50) ^ state & 0x26c;
                carry = folded & 0x192 ^ (folded | folded);
            }
        }
        // By Java precedence this is ((long) x << 32) ^ (672353360 & 0xffffffffL), where x is the
        // mixed int: x fills the high word and the literal fills the low word.
        return (long) (Integer.rotateLeft(672353360, 26) - carry ^ state) << 32 ^ 672353360 & 0xffffffffL;
    }

    /**
     * Derives one int per input (first 32) from the value and the running state, then sorts those
     * derived ints, not the inputs, in place in the new array. The input array is never written.
     * With n at most 32, the quadratic sort does at most 496 comparisons.
     */
    public int[] sortIntsOrdered(int[] values, boolean descending) {
        int state = seed;
        int tag = 672353763;
        int carry = Integer.bitCount(state) ^ 0x28134de3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] order = new int[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];
            tag += Integer.rotateLeft(carry, carry & 31) + ((state | value) ^ state & 0xf4);
            int mixed = state + Integer.rotateLeft(carry, value & 31) ^ carry >> (tag & 31);
            state = mixed + mixed * tag;
            for (int j = 0; j < 2; j++) {
                int next = state ^ Integer.rotateLeft(tag, state & 31) - (Integer.reverse(state) ^ carry);
                state = next + carry ^ next + next;
            }
            carry ^= state * carry - (value + tag);
            order[i] = Integer.rotateLeft(tag, 8) - carry ^ state;
        }
        // selection sort: largest first when descending, smallest first otherwise
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int k = i + 1; k < n; k++) {
                // Worked case with descending false and order = {5, 2, 9}: the first pass picks 2
                // at index 1 and swaps it to the front, giving {2, 5, 9}; the second pass finds 5
                // already smallest and swaps it with itself.
                if (descending ? order[k] > order[best] : order[k] < order[best]) {
                    best = k;
                }
            }
            int tmp = order[i];
            order[i] = order[best];
            order[best] = tmp;
        }
        return order;
    }

    /**
     * Splits the first 64 characters into pieces in the same way as splitChunks, but tag absorbs
     * each character code through reverseBytes and carry is stirred twice per character. A piece
     * is closed only when the low two bits of the mixed value are both zero. The pieces are
     * non-empty and, joined in order, rebuild the truncated text.
     */
    public String[] splitWords(String text) {
        int state = seed;
        int tag = 672353614;
        int carry = Integer.reverse(state) ^ 0x28134d4e;
        String source = text == null ? "" : text;
        int limit = Math.min(source.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            int code = source.charAt(i);
            tag -= Integer.reverseBytes(code) ^ state;
            for (int j = 0; j < 2; j++) {
                int next = carry - (Integer.rotateLeft(carry, tag & 31) + Integer.rotateRight(carry, seed & 31));
                carry = next - (next + tag) * 149;
            }
            int mixed = carry + (Integer.bitCount(tag) ^ tag ^ (tag + code) * 85);
            carry = mixed - ((mixed | state) ^ mixed & 0xe0);
            current.append((char) code);
            // The test needs two zero bits (& 3), while splitChunks tests a single bit, so the
            // conditions for closing a piece differ between the two methods.
            if (((Integer.rotateLeft(tag, 10) + carry ^ state) & 3) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Copies each entry into a new insertion-ordered map under prefix + key + the unsigned
     * lowercase hex of a mixed int, which is one to eight digits. String.valueOf turns a null key
     * or null value into "null". A null map yields an empty map, and a null prefix counts as
     * empty. If two entries produce the same final key, the later put replaces the earlier value.
     * This method does not cap the number of entries.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int jump = 672353995;
        int carry = Integer.bitCount(state) ^ 0x28134ecb;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String leading = prefix == null ? "" : prefix;
        // Iteration follows the input map's own entry order, and the output LinkedHashMap then
        // preserves that order.
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // state, jump and carry persist across entries, so each key's hex suffix depends on
            // every key visited before it.
            state ^= jump + jump + (state ^ carry);
            int shifted = carry >> (state & 31);
            jump = shifted ^ (state + hash) * 129 - (Integer.highestOneBit(carry) ^ shifted);
            for (int i = 0; i < 2; i++) {
                state += state - hash;
                jump ^= carry - seed;
            }
            for (int i = 0; i < 3; i++) {
                carry = (seed + jump) * 165;
            }
            String mixedKey = leading + key + Integer.toHexString(Integer.rotateLeft(jump, 24) + carry ^ state);
            out.put(mixedKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Starts keyState from offset XOR seed, runs one mixing round per character position up to 64,
     * and returns tag, carry and keyState folded together. Null text runs zero rounds. carry is
     * set once from keyState's bit count before the loop and is never reassigned inside it, so it
     * stays fixed through every round.
     */
    public int hashString(String text, int offset) {
        int keyState = offset ^ seed;
        int tag = 672353220;
        int carry = Integer.bitCount(keyState) ^ 0x28134bc4;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        for (int i = 0; i < n; i++) {
            t.charAt(i);
            int low = Integer.lowestOneBit(carry) ^ keyState;
            int mixed = keyState - (low - (carry << (seed & 31)));
            int folded = (mixed & 0xcb ^ (mixed | carry)) + carry;
            int next = folded - (tag ^ tag * mixed - (tag - seed)) * folded;
            tag = seed + next;
            for (int k = 0; k < 3; k++) {
                // Once the else branch runs, it keeps running for the remaining passes, because it
                // changes only tag and the condition reads carry and next. The first branch grows
                // next, so the test can switch after it.
                if (carry - next < 27) {
                    next += carry + carry;
                } else {
                    tag -= (Integer.reverse(carry) ^ tag) + (next ^ carry);
                }
            }
            keyState = next ^ (seed * tag ^ next * seed);
        }
        return Integer.rotateLeft(tag, 3) - carry ^ keyState;
    }

    /**
     * Keys value with seed, applies one of four updates chosen by the low two bits of state
     * shifted left by seed & 31, then derives tag, spread and mixed and folds them into the
     * result. With the default seed 4496, seed & 31 is 16, so op is (state << 16) & 3 = 0 and the
     * first branch runs for every value. A shift of 2 or more gives op 0 in the same way.
     */
    public int mixValue(int value) {
        int state = seed ^ value;
        int tag = 672353264;
        int carry = Integer.reverse(state) ^ 0x28134bf0;
        int op = state << (seed & 31) & 3;
        if (op == 0) {
            state = state & 0x320 ^ (seed | state) ^ state * carry;
        } else if (op == 1) {
            carry = Integer.rotateRight(state, value & 31);
        } else if (op == 2) {
            carry += (carry + state) * 231;
        } else if (op == 3) {
            state ^= state + 672353264;
        } else {
            state += 672353264 - state;
        }
        int shifted = state - ((seed | 0x28134bf0) ^ 0x260);
        // counts down 1, 0
        for (int k = 2; k-- > 0; ) {
            // Each pass overwrites tag, so only the final pass decides it, and in that pass k is 0
            // and lowestOneBit(0) is 0.
            tag = (carry + value) * 271 + ((seed ^ shifted) - (Integer.lowestOneBit(k) ^ shifted));
        }
        int spread = carry + (tag - seed - (carry + tag));
        int mixed = shifted + (seed + shifted) * 609 - (spread - value);
        return Integer.rotateLeft(tag, 4) ^ mixed ^ spread + (mixed - tag + (tag + tag));
    }

    /**
     * Produces one long per input (first 32) as running totals. Each step subtracts a packed long,
     * whose high word comes from the mixed ints and whose low word comes from tag, from acc, so
     * out[i] reflects every element up to i. The long subtraction wraps modulo 2^64 without error.
     */
    public long[] cumulativeHashes(int[] values) {
        int state = seed;
        int tag = 672353961;
        int carry = Integer.bitCount(state) ^ 0x28134ea9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int base = carry - ((carry | state) ^ carry & 0x183);
            int mixed = state ^ Integer.rotateRight(state, state & 31) + Integer.rotateRight(state, base & 31);
            state = mixed - (base - seed - Integer.rotateRight(mixed, tag & 31));
            carry = base ^ Integer.rotateLeft(base, state & 31);
            if (Integer.rotateRight(state, carry & 31) != carry) {
                carry = carry + tag * seed ^ tag * value + (seed + state) * 73;
            } else {
                state ^= state * tag;
            }
            for (int j = 0; j < 4; j++) {
                tag ^= (state + tag) * 393 ^ Integer.rotateRight(tag, value & 31);
                state = carry * seed - (seed + carry);
            }
            // Parsed as acc -= (((long) x << 32) ^ (tag & 0xffffffffL)). Masking stops a negative
            // tag from sign-extending into the high word.
            acc -= (long) (Integer.rotateLeft(tag, 31) - carry ^ state) << 32 ^ tag & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns min(length, 32) bytes, each the low eight bits of a mixed int; null input yields an
     * empty array. The input byte is used only in the comparison that picks a branch, so it steers
     * keyState and state rather than being combined directly into the output.
     */
    public byte[] maskBytes(byte[] input, int key) {
        int keyState = key ^ seed;
        int tag = 672353746;
        int state = Integer.reverseBytes(keyState) ^ 0x28134dd2;
        byte[] source = input == null ? new byte[0] : input;
        int n = Math.min(source.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte cur = source[i];
            state -= keyState >>> (tag & 31);
            tag = (keyState + seed) * 959;
            // cur is sign-extended to int before the comparison, so bytes 0x80 to 0xFF compare as
            // -128 to -1, and any derived value outside -128..127 never matches.
            if (((keyState | seed) ^ keyState & 0x271) == cur) {
                keyState ^= (tag << (seed & 31)) - ((seed | keyState) ^ keyState & 0x1c8);
                tag += tag;
            } else {
                state += (keyState | keyState) ^ keyState & 0x184 ^ (keyState + tag) * 213;
            }
            keyState ^= (Integer.highestOneBit(tag) ^ keyState) + (tag >>> (seed & 31));
            out[i] = (byte) (Integer.rotateLeft(tag, 29) - state ^ keyState);
        }
        return out;
    }

    /**
     * Walks the first 64 characters backwards: for a 100-character text it reads indices 63 down
     * to 0. Each character is mixed into tag and keyState over four inner rounds, and the three
     * state words are folded into the returned int. Null or empty text skips the loop, so the
     * result then comes from key and seed alone.
     */
    public int foldString(String text, int key) {
        int keyState = key ^ seed;
        int tag = 672353998;
        int carry = Integer.bitCount(keyState) ^ 0x28134ece;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            int mixed = carry ^ (carry + ch ^ keyState * tag);
            for (int j = 0; j < 4; j++) {
                tag -= Integer.rotateLeft(mixed, keyState & 31);
                keyState ^= (tag + keyState) * 745;
            }
            int next = keyState - (Integer.lowestOneBit(ch) ^ mixed);
            tag ^= mixed + next;
            // The product wraps on overflow, so the branch follows the wrapped 32-bit product
            // rather than the mathematical one.
            if (mixed * tag < next) {
                int turn = next - (tag + mixed - (tag ^ ch));
                next = turn ^ seed + mixed + (tag + turn);
            } else {
                mixed = ((mixed | tag) ^ mixed & 0xe9) - (mixed + seed);
            }
            keyState = next + ((next | tag) ^ next & 0x21);
            carry = mixed + (Integer.bitCount(ch) ^ mixed);
        }
        return Integer.rotateLeft(tag, 19) + carry ^ keyState;
    }

    /**
     * Combines two ints through their XOR with seed, which is symmetric, and then uses firstValue
     * again in next and folded. Swapping the arguments keeps keyed, carry and tag unchanged but
     * can change the result.
     */
    public int combineInts(int firstValue, int secondValue) {
        int keyed = secondValue ^ firstValue ^ seed;
        int tag = 672353979;
        int carry = Integer.reverse(keyed) ^ 0x28134ebb;
        for (int i = 0; i < 4; i++) {
            if (Integer.rotateLeft(carry, carry & 31) > 20) {
                tag ^= (keyed ^ carry) - (seed ^ tag);
            } else {
                carry *= seed;
            }
        }
        for (int i = 0; i < 4; i++) {
            // Each of the four rounds reads the carry left by the previous round, so the rounds
            // chain rather than repeat one value.
            carry = ((carry | keyed) ^ carry & 0x2a2) - (carry + keyed);
        }
        int mixed = carry ^ ((carry | seed) ^ carry & 0x118 ^ tag * seed);
        int rotated = Integer.rotateRight(mixed, seed & 31) ^ mixed << (seed & 31);
        int next = mixed ^ (tag + firstValue) * 361;
        int folded = next - (Integer.lowestOneBit(firstValue) ^ next ^ next + rotated);
        return Integer.rotateLeft(tag, 6) + folded ^ rotated;
    }

    /**
     * Builds a fresh array of min(length, 32) derived ints and sorts it with the same selection
     * sort as sortIntsOrdered; the input is never written. Each input value enters only the test
     * value * spread > tag, which picks between two updates. The stored numbers come from tag,
     * spread and shifted.
     */
    public int[] sortIntArray(int[] input, boolean descending) {
        Integer.reverse(seed);
        int limit = input == null ? 0 : Math.min(input.length, 32);
        int[] copy = new int[limit];
        int tag = 672353681;
        for (int i = 0; i < limit; i++) {
            int value = input[i];
            int shifted = tag >>> (tag & 31);
            int spread = (tag + tag) * 473;
            // The product wraps, so a large value can flip the outcome of this test relative to
            // the true product.
            if (value * spread > tag) {
                spread = shifted - shifted - (shifted >> (seed & 31));
                shifted = spread << (spread & 31);
            } else {
                tag ^= seed * shifted;
            }
            copy[i] = Integer.rotateLeft(tag, 24) - spread ^ shifted;
        }
        // selection sort: largest first when descending, smallest first otherwise
        for (int i = 0; i < limit; i++) {
            int best = i;
            for (int j = i + 1; j < limit; j++) {
                if (descending ? copy[j] > copy[best] : copy[j] < copy[best]) {
                    best = j;
                }
            }
            int tmp = copy[i];
            copy[i] = copy[best];
            copy[best] = tmp;
        }
        return copy;
    }

    /**
     * Emits one byte per input byte, for the first 32 bytes. state absorbs the byte through a
     * doubling-and-multiply step, candidate goes through three conditional rounds, and the output
     * is the low eight bits of tag, state and candidate XORed together. Null input yields an empty
     * array.
     */
    public byte[] encodeBytes(byte[] input, int mask) {
        int state = mask ^ seed;
        Integer.bitCount(state);
        byte[] source = input == null ? new byte[0] : input;
        int n = Math.min(source.length, 32);
        byte[] out = new byte[n];
        int tag = 672354039;
        for (int i = 0; i < n; i++) {
            byte value = source[i];
            state += state ^ value ^ (state + state) * 43;
            int merged = tag | state;
            int candidate = tag & 0x33e ^ merged;
            for (int j = 0; j < 3; j++) {
                if ((candidate + tag) * 883 > tag) {
                    // value is sign-extended before reverseBytes, so a negative byte such as 0x80
                    // (0xFFFFFF80) becomes 0x80FFFFFF: its own bits move to the top byte and the
                    // low three bytes are 0xFF.
                    candidate = (candidate << (state & 31)) - (Integer.reverseBytes(value) ^ tag);
                } else {
                    candidate += Integer.bitCount(tag) ^ tag;
                }
            }
            tag = (tag & 0x162 ^ merged) - (Integer.reverse(tag) ^ candidate);
            out[i] = (byte) (Integer.rotateLeft(tag, 1) ^ state ^ candidate);
        }
        return out;
    }

    /**
     * Single-pass mix with no loop. carry is derived from value keyed by seed, a rotation test
     * picks one of two formulas for tag, and the result folds tag, carry and a shifted carry.
     */
    public int mixSingle(int value) {
        int keyed = seed ^ value;
        int carry = (Integer.bitCount(keyed) ^ 0x28134d92) - ((seed ^ keyed) - 1344707364);
        int tag;
        if (Integer.rotateRight(carry, keyed & 31) <= carry) {
            tag = value * keyed ^ 672353682 - (((0x28134d92 | carry) ^ 0x182) - keyed * keyed);
        } else {
            tag = 672353682 - value - (value ^ 0x28134d92);
        }
        int shifted = carry << ((keyed ^ (Integer.bitCount(carry) ^ keyed)) & 31) ^ tag - tag;
        return Integer.rotateLeft(tag, 28) + carry ^ shifted;
    }

    /**
     * Scales the first 32 doubles by a factor of (seven derived bits + 1) over |carry| + 1, as
     * scaleValues does. The input numbers enter only the final product, so the sequence of factors
     * depends only on seed and position. The same seed therefore applies the same factors to every
     * array.
     */
    public double[] weighDoubles(double[] input) {
        int state = seed;
        Integer.reverseBytes(state);
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        int tag = 672353679;
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(input[i]);
            int mixed = tag ^ ((state | seed) ^ state & 0x395) + ((tag | seed) ^ tag & 0x35e);
            int carry = seed + mixed;
            tag = mixed + Integer.rotateLeft(state, state & 31);
            for (int j = 0; j < 3; j++) {
                carry = ((seed | state) ^ state & 0x8a) + (state + state);
            }
            // The double cast before Math.abs keeps the divisor at least 1 even for carry =
            // Integer.MIN_VALUE.
            out[i] = input[i] * (((Integer.rotateLeft(tag, 24) - carry ^ state) & 0x7f) + 1.0) / (Math.abs((double) carry) + 1.0);
        }
        return out;
    }

    /**
     * Runs one round per character position (up to 64), counting positions down from the end. tag,
     * keyState and carry evolve together, and the result folds all three. Null text runs no
     * rounds, so the result then comes from key and seed alone.
     */
    public int hashWithSeed(String text, int key) {
        int keyState = key ^ seed;
        int tag = 672353217;
        int carry = Integer.reverse(keyState) ^ 0x28134bc1;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        for (int i = 0; i < n; i++) {
            t.charAt(n - 1 - i);
            int mixed = tag - (Integer.reverse(carry) ^ keyState);
            // When keyState is below carry, mixed absorbs its own bit reversal. Otherwise keyState
            // is replaced by mixed * 585 before shifted is computed from it.
            if (keyState < carry) {
                mixed += Integer.reverse(mixed) ^ keyState;
            } else {
                keyState = mixed * 585;
            }
            int shifted = (mixed >>> (keyState & 31)) - (keyState - keyState);
            int turn = carry & 31;
            tag = (shifted >>> turn) + (shifted << turn) ^ mixed;
            keyState = shifted + ((tag + carry) * 611 + (carry ^ Integer.reverse(tag)));
            carry = keyState ^ Integer.highestOneBit(tag);
            // Each pass reads the keyState left by the pass before, so the three passes chain, and
            // the branch can change between passes as keyState moves relative to tag.
            for (int k = 0; k < 3; k++) {
                if ((keyState ^ seed) > tag) {
                    keyState = tag + keyState - Integer.rotateLeft(keyState, carry & 31) ^ keyState;
                } else {
                    keyState += tag >>> (seed & 31);
                }
            }
        }
        return Integer.rotateLeft(tag, 2) - carry ^ keyState;
    }

    /**
     * Starts from the arguments' XOR with seed and then reuses firstValue alone as a shift count,
     * so swapping the arguments can change the result. op takes the low two bits of an XOR, which
     * gives four branches, and each has its own formula for mixed.
     */
    public int combinePair(int firstValue, int secondValue) {
        int keyed = secondValue ^ firstValue ^ seed;
        int carry = Integer.reverse(keyed) ^ 0x28134e6f;
        int base = keyed + ((Integer.bitCount(seed) ^ 0x28134e6f) - (Integer.reverse(keyed) ^ 0x28134e6f));
        int op = (Integer.reverse(672353903) ^ base) & 3;
        int mixed;
        if (op == 0) {
            mixed = base + (Integer.lowestOneBit(base) ^ carry);
        } else if (op == 1) {
            mixed = base ^ base - carry;
        } else if (op == 2) {
            mixed = base - (672353903 - base + Integer.rotateRight(carry, base & 31));
        } else {
            mixed = base ^ Integer.rotateLeft(base, seed & 31);
        }
        int shift = firstValue & 31;
        int tag = 672353903 - (Integer.rotateLeft(672353903, shift) + (mixed - seed));
        // runs once with k == 0
        for (int k = 1; k-- > 0; ) {
            // Whichever arm is chosen, it is subtracted from carry. With k == 0, highestOneBit(k)
            // is 0, so the second arm subtracts carry ^ 0 = carry and leaves carry at zero.
            carry -= mixed + carry <= carry ? tag - firstValue : Integer.highestOneBit(k) ^ carry;
        }
        int spread = tag - (carry ^ carry);
        int folded = spread * mixed + Integer.rotateRight(mixed, shift) ^ carry;
        return mixed ^ Integer.rotateLeft(spread, 24) - folded;
    }

    /**
     * Folds up to 16 rows by 16 columns into one long, reading the kept columns of each row from
     * right to left and skipping null rows. The high word is the final mixed int and the low word
     * is tag's 32 bits.
     */
    public long hashRows(int[][] grid) {
        int state = seed;
        int tag = 672354019;
        int carry = Integer.reverseBytes(state) ^ 0x28134ee3;
        int limit = grid == null ? 0 : Math.min(grid.length, 16);
        for (int x = 0; x < limit; x++) {
            if (grid[x] == null) {
                continue;
            }
            int cols = Math.min(grid[x].length, 16);
            for (int y = 0; y < cols; y++) {
                int value = grid[x][cols - 1 - y];
                int base = carry - ((tag | tag) ^ tag & 0x103);
                int mixed = base + (state - seed ^ (base ^ seed));
                state ^= mixed - mixed;
                for (int i = 0; i < 2; i++) {
                    if (((state | seed) ^ state & 0x1d2) == i) {
                        state = Integer.rotateRight(state, mixed & 31) ^ Integer.rotateRight(mixed, value & 31);
                    } else {
                        mixed += seed + mixed + (mixed ^ i);
                    }
                }
                // The three passes XOR different amounts into tag only when state or mixed are
                // nonzero; if both are zero, each pass XORs in 0.
                for (int i = 0; i < 3; i++) {
                    tag ^= (state << (seed & 31)) + (mixed << (state & 31));
                }
                carry = mixed ^ ((state | tag) ^ state & 0x2fd);
            }
        }
        return (long) (Integer.rotateLeft(tag, 5) - carry ^ state) << 32 ^ tag & 0xffffffffL;
    }

    /**
     * Visits the first 32 entries from last to first, so a 40-element array is read at indices 31
     * down to 0. Each entry gets one mixing round, and the final words are packed into a long with
     * tag in the low word.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int tag = 672353932;
        int carry = Integer.bitCount(state) ^ 0x28134e8c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[n - 1 - i];
            tag ^= state * state;
            int mixed = carry ^ (carry + tag) * 837 - ((carry | state) ^ carry & 0x10e);
            for (int j = 0; j < 4; j++) {
                mixed += (tag | seed) ^ tag & 0x361;
                tag -= seed + mixed;
            }
            state = Integer.highestOneBit(state) ^ tag ^ mixed - mixed;
            for (int j = 0; j < 2; j++) {
                // Two passes multiply tag by seed squared, modulo 2^32.
                tag *= seed;
            }
            carry = state + state;
        }
        return (long) (Integer.rotateLeft(tag, 3) - carry ^ state) << 32 ^ tag & 0xffffffffL;
    }

    /**
     * Returns a list of min(64, max(0, count)) longs: a negative count gives an empty list and any
     * count above 64 gives 64. count also seeds keyState, so generateLongs(3) is not guaranteed to
     * equal the first three values of generateLongs(5).
     */
    public List<Long> generateLongs(int count) {
        int keyState = seed ^ count;
        int tag = 672353850;
        int carry = Integer.reverse(keyState) ^ 0x28134e3a;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int mixed = tag ^ (tag + carry) * 299;
            for (int j = 0; j < 2; j++) {
                keyState ^= seed + carry + (mixed + carry) * 931;
                carry += Integer.rotateRight(keyState, carry & 31);
            }
            int next = mixed - (mixed ^ carry);
            carry += (keyState | carry) ^ keyState & 0x1bf;
            tag = next + (carry >>> (keyState & 31));
            out.add((long) (Integer.rotateLeft(tag, 13) - carry ^ keyState) << 32 ^ tag & 0xffffffffL);
        }
        return out;
    }

    /**
     * Scans the first 32 values, deriving one int per position, and returns the last index whose
     * derived int equals target, or -1 if none does. The loop never breaks, so later matches
     * overwrite earlier ones. target also keys the initial keyState.
     */
    public int findIndex(int[] values, int target) {
        int keyState = seed ^ target;
        int tag = 672353630;
        int carry = Integer.reverse(keyState) ^ 0x28134d5e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            for (int j = 0; j < 2; j++) {
                keyState -= tag * keyState;
                tag -= keyState * tag ^ carry - tag;
            }
            int shift = value & 31;
            int mixed = tag + ((carry + tag) * 865 + (tag << shift));
            int op = seed * keyState & 3;
            if (op != 0 && op != 1) {
                if (op != 2) {
                    Integer.rotateRight(mixed, mixed & 31);
                } else {
                    carry -= mixed * keyState - (carry + value);
                }
            }
            int folded = carry ^ keyState ^ carry * carry;
            keyState -= carry << shift ^ (Integer.bitCount(keyState) ^ carry);
            tag = folded + (keyState - folded);
            carry = (keyState | value) ^ keyState & 0x8b;
            if ((Integer.rotateLeft(tag, 15) ^ keyState ^ carry) == target) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Uses the same count clamping as generateLongs, and count again seeds keyState. reverseIndex
     * runs from n - 1 down to 0 and enters value. All four seeds entries are computed from
     * keyState before the loop that consumes them, so each entry reflects the same starting
     * keyState.
     */
    public List<Long> generateKeys(int count) {
        int keyState = seed ^ count;
        int tag = 672353671;
        int carry = Integer.reverse(keyState) ^ 0x28134d87;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int reverseIndex = n - 1 - i;
            int[] seeds = new int[4];
            int value = tag - ((carry ^ reverseIndex) + ((carry | seed) ^ carry & 0xa));
            int merged = keyState | keyState;
            seeds[0] = keyState & 0x327 ^ merged;
            seeds[1] = (seed + keyState) * 439;
            seeds[2] = keyState + keyState;
            seeds[3] = merged ^ keyState & 0x7f;
            for (int j = 0; j < 4; j++) {
                keyState -= value - seeds[j] ^ (value ^ value);
            }
            keyState += ((carry | value) ^ carry & 0x121) - (Integer.reverseBytes(value) ^ carry);
            carry += carry ^ carry;
            tag = value + (Integer.bitCount(carry) ^ value ^ (carry + keyState) * 229);
            for (int j = 0; j < 3; j++) {
                if (carry * carry != carry) {
                    tag = keyState ^ reverseIndex;
                } else {
                    keyState += tag >> (keyState & 31) ^ tag + keyState;
                }
            }
            // The high word comes from tag, carry and keyState; the low word is tag masked to 32
            // bits, so a negative tag does not sign-extend into the high word.
            out.add((long) (Integer.rotateLeft(tag, 28) - carry ^ keyState) << 32 ^ tag & 0xffffffffL);
        }
        return out;
    }

    /**
     * Single-shot mix of value with seed and fixed constants, with three tag rounds and a final
     * fold of folded, tag and spread.
     */
    public int mixNumber(int value) {
        int keyed = value ^ seed;
        int carry = Integer.reverseBytes(keyed) ^ 0x28134c09;
        int tag = carry - ((0x28134c09 | keyed) ^ 1 ^ (Integer.bitCount(keyed) ^ carry));
        int mixed = keyed ^ Integer.rotateRight(tag, 9) + ((seed | 0x28134c09) ^ 9);
        for (int i = 0; i < 3; i++) {
            // mixed is not changed inside this loop, so the same branch runs on all three passes.
            if (Integer.rotateLeft(mixed, 9) != 16) {
                tag ^= (seed + tag) * 369;
            } else {
                tag -= (tag | mixed) ^ tag & 0x76;
            }
        }
        int folded = 672353289 + (Integer.reverse(tag) ^ tag);
        int spread = mixed ^ folded - seed;
        return Integer.rotateLeft(folded, 1) + tag ^ (tag ^ folded) - (spread & 0x4b ^ (seed | spread));
    }

    /**
     * Three paired rounds update state and carry. A four-step loop then accumulates acc and tag
     * from base, and the result combines acc and tag.
     */
    public int reduceValue(int value) {
        int state = seed ^ value;
        int tag = 672353343;
        int carry = Integer.reverseBytes(state) ^ 0x28134c3f;
        for (int i = 0; i < 3; i++) {
            state ^= (carry + 672353343) * 151 + (carry ^ state);
            carry -= (seed + carry) * 171;
        }
        int mixed = Integer.rotateRight(state, value & 31) ^ (carry + value) * 615;
        int base = carry - (seed ^ mixed);
        Integer.lowestOneBit(mixed);
        int acc = Integer.highestOneBit(672353343) ^ 0x28134c3f;
        // k takes 4, 3, 2, 1. With base = 10 and k = 4, bitCount(4) is 1, so tag -= (1 ^ 10) - 40
        // = 11 - 40 = -29, raising tag by 29.
        for (int k = 4; k > 0; k--) {
            acc += base - seed ^ tag - seed;
            tag -= (Integer.bitCount(k) ^ base) - base * k;
        }
        return acc ^ Integer.rotateLeft(tag, 27) + (acc ^ tag);
    }

    /**
     * Works like cumulativeHashes but merges each packed long into acc by XOR, so out[i] is the
     * XOR of the packed values for elements 0 to i. Null input gives an empty array.
     */
    public long[] accumulateHashes(int[] values) {
        int state = seed;
        int tag = 672353790;
        int carry = Integer.reverse(state) ^ 0x28134dfe;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            // seeds is filled from the current mixed, carry and state before the j loop. carry
            // changes inside that loop, but the stored entries do not.
            int[] seeds = new int[4];
            int value = values[i];
            int base = (tag << (carry & 31)) - (Integer.reverse(state) ^ carry);
            int mixed = tag + (carry + value) * 219;
            carry = Integer.lowestOneBit(carry) ^ carry ^ carry;
            state = Integer.rotateRight(carry, base & 31) - (base - value) + base;
            seeds[0] = mixed + carry;
            seeds[1] = mixed ^ state;
            seeds[2] = (state + state) * 851;
            seeds[3] = (state | carry) ^ state & 0x205;
            for (int j = 0; j < 4; j++) {
                carry ^= mixed - seeds[j] + (state & 0x159 ^ (state | carry));
            }
            tag = mixed ^ ((carry | mixed) ^ carry & 0x3c1 ^ mixed - value);
            acc ^= (long) (Integer.rotateLeft(tag, 27) + carry ^ state) << 32 ^ tag & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Running difference: acc starts at 0 and each element subtracts its packed long, so out[0] is
     * the negation of the first packed value and out[i] is the negated sum of the packed values
     * for elements 0 to i, modulo 2^64.
     */
    public long[] accumulateDiffs(int[] values) {
        int state = seed;
        int tag = 672353801;
        int carry = Integer.bitCount(state) ^ 0x28134e09;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            state -= Integer.rotateRight(carry, state & 31) - (state << (tag & 31));
            for (int j = 0; j < 2; j++) {
                tag ^= state - value - (Integer.bitCount(seed) ^ tag);
            }
            int base = tag + state;
            carry = base - base * 685;
            // When this test passes, both tag and state are replaced using value; otherwise only
            // carry absorbs value for this element.
            if ((carry + carry) * 461 >= tag) {
                tag = (tag + value) * 667 ^ (tag + carry) * 913;
                state = Integer.rotateLeft(carry, tag & 31) ^ value + carry;
            } else {
                carry ^= value + tag - (Integer.lowestOneBit(carry) ^ carry);
            }
            acc -= (long) (Integer.rotateLeft(tag, 26) + carry ^ state) << 32 ^ tag & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Uses the same counter scheme as bucketCounts but with 15 counters. For each of up to 64
     * character positions, (carry & 3) + 1, which is 1 to 4, is added to counter (masked value) %
     * 15. Null or empty text yields fifteen zeros.
     */
    public int[] hashBuckets(String text) {
        int state = seed;
        int tag = 672354014;
        int carry = Integer.reverseBytes(state) ^ 0x28134ede;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        int[] totals = new int[15];
        for (int i = 0; i < n; i++) {
            Integer.rotateRight(carry, t.charAt(i) & 31);
            for (int j = 0; j < 3; j++) {
                tag -= Integer.highestOneBit(seed) ^ state;
            }
            state = Integer.reverse(carry) ^ carry;
            carry -= (tag | state) ^ state & 0xb4 ^ state - tag;
            tag = (Integer.reverse(state) ^ carry) - (carry - state) - (state + state + (seed + state) * 447);
            int bucket = (Integer.rotateLeft(tag, 13) + carry ^ state) & Integer.MAX_VALUE;
            totals[bucket % 15] += (carry & 3) + 1;
        }
        return totals;
    }

    /**
     * A further form of the string tally, in which each key is the trimmed string (empty for null)
     * plus the hex of a 5-bit value. The string's hashCode enters tag on both inner passes and
     * sets the final shift of mixed.
     */
    public Map<String, Integer> countTokens(String[] input) {
        int state = seed;
        int tag = 672353454;
        int carry = Integer.reverseBytes(state) ^ 0x28134cae;
        int total = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < total; idx++) {
            int hash = input[idx] == null ? 0 : input[idx].hashCode();
            // k counts 2 then 1, so carry is tag rotated left by 2 after the first pass and by 1
            // after the second.
            for (int k = 2; k > 0; k--) {
                tag += (tag >> (carry & 31)) - (state - hash);
                carry = Integer.rotateLeft(tag, k & 31);
            }
            // pair holds two snapshots taken before the j loop, so the state updates inside that
            // loop do not alter them.
            int[] pair = new int[2];
            int base = state + (carry + state);
            state = base + (Integer.highestOneBit(carry) ^ base);
            pair[0] = Integer.reverseBytes(tag) ^ tag;
            int shift = tag & 31;
            pair[1] = state >>> shift;
            for (int j = 0; j < 2; j++) {
                state += ((tag | carry) ^ tag & 0x356) + (carry & 0x97 ^ (pair[j] | carry));
            }
            int mixed = (Integer.reverseBytes(state) ^ tag) + (carry << shift);
            carry = mixed - (Integer.rotateLeft(state, mixed & 31) - (mixed >> (hash & 31)));
            String label = (input[idx] == null ? "" : input[idx].trim()) + Integer.toHexString((Integer.rotateLeft(tag, 17) - carry ^ state) & 31);
            Integer existing = counts.get(label);
            counts.put(label, existing == null ? 1 : existing + 1);
        }
        return counts;
    }

    /**
     * Produces one output character per input character, for the first 64. Each output is (x &
     * 0x3f) + 32, so codes lie in 32..95, from space through underscore; for example, a masked 33
     * gives 65, which is 'A'. Null input gives an empty string.
     */
    public String encodeText(String s) {
        int state = seed;
        int tag = 672353293;
        int carry = Integer.bitCount(state) ^ 0x28134c0d;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int code = t.charAt(i);
            int base = state - carry;
            for (int k = 3; k > 0; k--) {
                // Parsed as ((carry + (base - tag)) >>> k) ^ (tag ^ k), with k = 3, 2, 1, so the
                // unsigned shift distance falls by one on each pass.
                carry = carry + (base - tag) >>> (k & 31) ^ (tag ^ k);
            }
            tag = base << (tag & 31);
            state = base ^ base + carry;
            for (int j = 0; j < 2; j++) {
                carry = tag + state + (tag ^ code);
                tag -= (state | carry) ^ state & 0x2b0;
            }
            carry ^= tag >> (seed & 31);
            out.append((char) (((Integer.rotateLeft(tag, 8) ^ state ^ carry) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Returns the last of the first 32 positions whose derived int equals target, or -1 if none
     * does, as findIndex does. target seeds keyState, and the loop never breaks.
     */
    public int indexOfMatch(int[] values, int target) {
        int keyState = seed ^ target;
        int tag = 672353273;
        int carry = Integer.bitCount(keyState) ^ 0x28134bf9;
        int total = values == null ? 0 : Math.min(values.length, 32);
        int out = -1;
        for (int i = 0; i < total; i++) {
            int value = values[i];
            for (int j = 0; j < 3; j++) {
                // For j = 0, reverseBytes(j) is 0, so the first pass tests tag < 22 directly. For
                // j = 1 and 2, only one bit in the top byte of tag is flipped before the test.
                if ((Integer.reverseBytes(j) ^ tag) < 22) {
                    tag += carry >> (value & 31);
                } else {
                    keyState += keyState + j - (tag + keyState) * 961;
                }
            }
            int mixed = tag ^ carry - tag;
            int product = carry * mixed;
            int sum = keyState + product;
            keyState = sum + (sum + mixed) * 385;
            tag = mixed + product;
            carry = keyState ^ keyState;
            if ((Integer.rotateLeft(tag, 1) - carry ^ keyState) == target) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Groups the first 32 values into buckets 0 to 12 in a TreeMap. Iteration is by ascending
     * bucket, and only buckets that received a value appear. Each list keeps input order but
     * stores value ^ carry rather than the raw value.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int tag = 672353482;
        int carry = Integer.reverseBytes(seed) ^ 0x28134cca;
        int total = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < total; i++) {
            int value = values[i];
            int base = seed * carry;
            tag ^= (tag >> (carry & 31)) + (base << (base & 31));
            int shift = value & 31;
            int rotated = Integer.rotateRight(carry, shift);
            for (int j = 0; j < 2; j++) {
                if (Integer.rotateRight(carry, seed & 31) > 5) {
                    rotated ^= (tag >>> shift) + (Integer.lowestOneBit(tag) ^ carry);
                } else {
                    carry ^= rotated >> (j & 31) ^ (Integer.highestOneBit(tag) ^ tag);
                }
            }
            // Masking to non-negative before % 13 keeps the key in 0..12; for example, a masked 40
            // goes to bucket 40 % 13 = 1.
            int bucket = ((Integer.rotateLeft(tag, 23) + carry ^ rotated) & Integer.MAX_VALUE) % 13;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(value ^ carry);
        }
        return groups;
    }

    /**
     * Reads each kept row left to right, whereas hashMatrix and hashRows read right to left. Rows
     * and columns are capped at 16, null rows are skipped, and tag is packed into the low word of
     * the result.
     */
    public long hashGrid(int[][] grid) {
        int state = seed;
        int tag = 672353137;
        int carry = Integer.reverse(state) ^ 0x28134b71;
        int limit = grid == null ? 0 : Math.min(grid.length, 16);
        for (int x = 0; x < limit; x++) {
            if (grid[x] == null) {
                continue;
            }
            int cols = Math.min(grid[x].length, 16);
            for (int y = 0; y < cols; y++) {
                int value = grid[x][y];
                for (int s = 0; s < 3; s++) {
                    if ((Integer.lowestOneBit(carry) ^ carry) < state) {
                        tag = Integer.rotateRight(carry, state & 31);
                    } else {
                        tag ^= (tag + state) * 207 - (carry >>> (state & 31));
                    }
                }
                carry -= tag + carry - (carry + value);
                for (int s = 0; s < 4; s++) {
                    // state is fixed across these four passes, so state - seed == s holds on at
                    // most one pass per cell.
                    if (state - seed == s) {
                        tag -= (state + seed) * 237 - ((seed | tag) ^ tag & 0x1e6);
                    } else {
                        tag += carry + carry ^ ((tag | tag) ^ tag & 0x353);
                    }
                }
                state ^= seed + tag + (tag + tag) * 743;
                int seedTag = tag & 0xe0 ^ (value | tag);
                tag = seedTag + ((state | seedTag) ^ state & 0x2a4 ^ (Integer.highestOneBit(state) ^ state));
            }
        }
        return (long) (Integer.rotateLeft(tag, 24) - carry ^ state) << 32 ^ tag & 0xffffffffL;
    }

    /**
     * Uses the same count clamping as the other generators, and reverseIndex counts down to 0.
     * keyState is overwritten with tag + tag at the end of each element, so the four rounds of the
     * next element start from that value.
     */
    public List<Long> generateHashes(int count) {
        int keyState = seed ^ count;
        int tag = 672354096;
        int carry = Integer.reverseBytes(keyState) ^ 0x28134f30;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int reverseIndex = n - 1 - i;
            for (int s = 0; s < 4; s++) {
                keyState ^= (keyState + tag) * 915;
                carry -= (tag >>> (seed & 31)) + ((carry | carry) ^ carry & 0x1e5);
            }
            int mixed = keyState ^ (carry ^ seed);
            int spread = ((tag + tag) * 677 ^ keyState >>> (seed & 31) | carry) ^ carry & 0x93;
            // Masking limits op to 0..3, and no branch is listed for 3.
            int op = (seed + spread) * 921 & 3;
            if (op == 0) {
                Integer.rotateLeft(spread, spread & 31);
            } else if (op == 1) {
                spread ^= spread * carry - mixed * reverseIndex;
            } else if (op == 2) {
                carry ^= spread * spread + Integer.rotateLeft(mixed, reverseIndex & 31);
            }
            tag = spread + (reverseIndex + carry) * 531;
            keyState = tag + tag;
            out.add((long) (Integer.rotateLeft(tag, 11) - carry ^ keyState) << 32 ^ tag & 0xffffffffL);
        }
        return out;
    }

    /**
     * count is clamped to 0..64 and also seeds keyState. Each element updates keyState, tag and
     * carry, chooses branches by tag's low bits and by comparing a derived value with the index i,
     * and then appends a packed long with tag in the low word.
     */
    public List<Long> generateSeeds(int count) {
        int keyState = seed ^ count;
        int tag = 672354076;
        int carry = Integer.reverseBytes(keyState) ^ 0x28134f1c;
        List<Long> out = new ArrayList<>();
        final int total = Math.min(64, Math.max(0, count));
        for (int i = 0; i < total; i++) {
            int op = tag + tag & 3;
            if (op == 0) {
                keyState = tag - carry;
            } else if (op == 1) {
                keyState += carry - tag + (carry + tag);
            } else {
                carry = keyState ^ keyState;
            }
            tag ^= tag * tag + (carry + i);
            carry += (carry ^ carry) - (tag ^ keyState);
            // Comparing with i means that the first element (i = 0) takes this branch only when
            // the derived value is negative. Later indices accept small non-negative values too.
            if (((tag | seed) ^ tag & 0xc9) < i) {
                carry = seed + tag + (keyState << (i & 31));
            } else {
                keyState += Integer.reverseBytes(keyState) ^ tag;
            }
            keyState = (keyState + ((keyState | carry) ^ keyState & 0x25e) ^ carry) + (carry - carry);
            out.add((long) (Integer.rotateLeft(tag, 17) + carry ^ keyState) << 32 ^ tag & 0xffffffffL);
        }
        return out;
    }

    /**
     * Reads the first 64 characters last to first and cuts them into pieces, so each piece holds
     * characters in reversed order; for example, "abc" left uncut gives the single piece "cba". A
     * piece is closed when bits 0 and 2 of the mixed value are both zero. Null or empty text gives
     * an empty array.
     */
    public String[] splitReversedChunks(String text) {
        int state = seed;
        Integer.reverseBytes(state);
        String source = text == null ? "" : text;
        int limit = Math.min(source.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        int tag = 672353275;
        for (int i = 0; i < limit; i++) {
            int code = source.charAt(limit - 1 - i);
            for (int k = 0; k < 4; k++) {
            }
            int zero = tag ^ tag;
            int next = state - (tag + seed) * 611 + (tag - seed);
            tag ^= tag + tag + (next + tag) * 663;
            // state absorbs the character code here, and the next step's tag reads state, so the
            // cut decisions depend on the characters read so far.
            state = next + (zero + code);
            current.append((char) code);
            if (((Integer.rotateLeft(tag, 17) + zero ^ state) & 5) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Each input byte contributes only its low five bits, as a shift count, to mixed and to the
     * rotations. Output byte i is the low eight bits of the folded tag, carry and keyState. Null
     * input yields an empty array, and at most 32 bytes are produced.
     */
    public byte[] scrambleBytes(byte[] input, int key) {
        int keyState = key ^ seed;
        int tag = 672354024;
        int carry = Integer.reverseBytes(keyState) ^ 0x28134ee8;
        byte[] source = input == null ? new byte[0] : input;
        int n = Math.min(source.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int shift = source[i] & 31;
            // Parsed as ((keyState - rotateRight(tag, shift)) << shift) ^ ((seed + carry) * 411),
            // so a shift of 0 leaves the difference unshifted.
            int mixed = keyState - Integer.rotateRight(tag, shift) << shift ^ (seed + carry) * 411;
            // counts down 1, 0
            for (int k = 2; k-- > 0; ) {
                int next = tag ^ mixed * carry;
                tag = next - (next - k ^ (Integer.highestOneBit(k) ^ next));
            }
            tag -= Integer.rotateRight(mixed, shift);
            keyState = mixed - ((mixed | tag) ^ mixed & 0x61);
            for (int j = 0; j < 4; j++) {
                if (((carry | tag) ^ carry & 0x161) >= 31) {
                    keyState = (keyState + tag) * 475;
                } else {
                    tag ^= seed ^ tag;
                }
            }
            out[i] = (byte) (Integer.rotateLeft(tag, 4) + carry ^ keyState);
        }
        return out;
    }

    /**
     * Returns the ArrayList itself rather than an array. Splitting otherwise follows
     * splitReversedChunks: each piece is in reversed character order, and a piece is closed when
     * the low three bits of the mixed value are all zero. Pieces are never empty, and null text
     * gives an empty list.
     */
    public List<String> splitReversedTokens(String text) {
        int state = seed;
        int tag = 672353407;
        int carry = Integer.bitCount(state) ^ 0x28134c7f;
        String source = text == null ? "" : text;
        int limit = Math.min(source.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            int code = source.charAt(limit - 1 - i);
            for (int j = 0; j < 3; j++) {
                if (tag + j == carry) {
                    carry -= carry ^ state;
                } else {
                    tag ^= tag * tag + seed * state;
                }
            }
            int base = carry - ((state + code) * 461 + (Integer.reverse(carry) ^ tag));
            state = Integer.bitCount(base) ^ base;
            int mixed = ((state | state) ^ state & 0x31e) + Integer.rotateRight(tag, base & 31);
            int shift = code & 31;
            tag = mixed + (Integer.rotateRight(base, shift) - (mixed >>> shift));
            for (int k = 0; k < 1; k++) {
                state = (state ^ (tag ^ base ^ tag - tag)) + ((seed | base) ^ base & 0x378);
            }
            carry = base - (Integer.rotateRight(tag, tag & 31) - Integer.rotateRight(tag, shift));
            current.append((char) code);
            // Three zero bits are required to close a piece, compared with two specific bits in
            // splitReversedChunks.
            if (((Integer.rotateLeft(tag, 23) - carry ^ state) & 7) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts;
    }
}
