/*
 * Derives seeded hashes, bucket counts, encoded strings, split pieces, scaled doubles and retagged
 * maps by mixing inputs with the public state field through rotations, bit reversal, masks and
 * wrapping int arithmetic. Each method copies this.state into locals and none of them assigns the
 * field, so calls share no mutable state and may run in any order. Apart from mixWithHelper, which
 * also uses Hasher.mixInt, each result is fixed by the arguments and the current field value.
 * Strings are read up to 64 characters, arrays up to 32 elements and grids up to 16 by 16, while
 * the map methods visit every entry. A null string or array skips the loops, so the result comes
 * from the initial values alone or is empty.
 */
package app.hash99;

import app.hash70.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeded mixing routines over strings, arrays and maps. Every routine caps the
 * amount of input it reads and treats a null input as empty.
 */
public final class Digester {
    public final long salt = 843381884L;
    /**
     * Seed read by every method. No method assigns it, so setting this public field from outside
     * changes every later result. The locals named state inside the methods are separate working
     * copies that start from it.
     */
    public int state = 190688;

    /**
     * Returns 15 counters filled from the first 64 characters read backwards. Each character
     * advances acc, state and entropy and drops between 1 and 4 into one slot, so the counters sum
     * to between len and 4 times len. A null or empty input gives 15 zeros.
     */
    public int[] hashBuckets(String input) {
        int state = this.state;
        int reversed = Integer.reverse(state);
        int acc = 0x3244fd12;
        int entropy = reversed ^ 0x3244fd12;
        String value = input == null ? "" : input;
        // The cap keeps work bounded. Characters past index 63 never affect the counters.
        int len = Math.min(value.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < len; i++) {
            // Index len - 1 - i walks the kept prefix from its last character to its first. For
            // "abc", the order is c, b, a.
            char ch = value.charAt(len - 1 - i);
            int step = acc ^ (acc + acc) * 115;
            acc = step + ((Integer.reverseBytes(ch) ^ step) - Integer.rotateRight(step, ch & 31));
            state ^= Integer.reverse(state) ^ entropy;
            entropy += state;
            for (int j = 0; j < 3; j++) {
                if (acc * state > 31) {
                    state ^= (state << (entropy & 31)) + ((state | state) ^ state & 0x3b5);
                } else {
                    acc ^= (acc ^ entropy) + (state - state);
                }
            }
            for (int j = 0; j < 3; j++) {
                if ((this.state + state) * 521 == entropy) {
                    entropy -= state - state;
                } else {
                    acc >>>= j & 31;
                }
            }
            // Clearing the sign bit makes the value non-negative before the modulo, so the index
            // lies in 0 to 14. For example, a mixed value of -1 becomes 2147483647, and 2147483647
            // % 15 is 7.
            int bucket = ((Integer.rotateLeft(acc, 8) ^ state ^ entropy) & 0x7fffffff) % 15;
            // The two low bits of entropy give a weight of 1 to 4. For example, entropy ending in
            // binary 10 adds 3.
            buckets[bucket] += (entropy & 3) + 1;
        }
        return buckets;
    }

    /**
     * Produces one output byte per input byte, up to 32. mix, drift and flow carry across
     * iterations, so each output byte depends on the seed, this.state and every earlier position.
     */
    public byte[] scrambleBytes(byte[] bytes, int seed) {
        int mix = seed ^ this.state;
        int reversed = Integer.reverse(mix);
        int drift = 0x3245000d;
        int flow = reversed ^ 0x3245000d;
        // A null array and an empty array both give a zero-length result. Input bytes past index
        // 31 are dropped.
        int len = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = bytes[i];
            int step = mix ^ (flow * drift ^ (Integer.reverse(flow) ^ flow));
            // Subtraction binds tighter than &, so this is (step - drift) & 3. It picks one of
            // four branches, 0 to 3, even when the difference is negative.
            int mode = step - drift & 3;
            if (mode == 0) {
                drift += step >> (b & 31) ^ ((flow | step) ^ flow & 0x109);
            } else if (mode == 1) {
                flow ^= ((this.state | flow) ^ flow & 0x1fa) + (drift >>> (flow & 31));
            } else if (mode == 2) {
                step += Integer.rotateLeft(step, flow & 31);
            } else {
                flow ^= Integer.rotateRight(step, drift & 31);
            }
            // Four rounds fold step and the updated drift back into flow and drift before the
            // output byte is formed.
            for (int r = 0; r < 4; r++) {
                flow += (step | drift) ^ step & 0x3d7 ^ Integer.rotateRight(flow, drift & 31);
                drift ^= (step | flow) ^ step & 0x35b;
            }
            mix = drift - step;
            flow += drift - mix ^ flow * drift;
            // Addition binds tighter than ^, so the rotated drift is added to flow before mix is
            // xored in. The cast keeps only the low 8 bits of the int.
            out[i] = (byte) (Integer.rotateLeft(drift, 15) + flow ^ mix);
        }
        return out;
    }

    /**
     * Folds up to the first 64 characters, in order, into one int. The seed is xored with
     * this.state, so the same text gives different values for different seeds. Null and empty text
     * return the mix of the initial values only.
     */
    public int hashStringWithSeed(String input, int seed) {
        int state = seed ^ this.state;
        int swapped = Integer.reverseBytes(state);
        int drift = 0x3244fda6;
        int flow = swapped ^ 0x3244fda6;
        String value = input == null ? "" : input;
        int len = Math.min(value.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = value.charAt(i);
            // The rotation distance comes from this.state alone, so every character is rotated by
            // the same amount within a call.
            int step = state - Integer.rotateRight(state, this.state & 31);
            state = step - ((step | drift) ^ step & 0xf4);
            drift -= flow + ch;
            flow -= Integer.reverseBytes(ch) ^ state ^ (state ^ drift);
            for (int r = 0; r < 2; r++) {
                state = drift - state + (state >>> (this.state & 31));
            }
        }
        // Addition binds tighter than ^. The rotated drift is added to flow and the sum is then
        // xored with state.
        return Integer.rotateLeft(drift, 8) + flow ^ state;
    }

    /**
     * Combines two ints with this.state through a fixed four-pass loop. a and b enter the seed
     * symmetrically, but a is also added to acc and folded, so swapping the arguments can change
     * the result.
     */
    public int mixPair(int a, int b) {
        int seed = b ^ a ^ this.state;
        int bias = Integer.reverse(seed) ^ 0x3244fd37;
        int acc = bias + (bias - a + (this.state ^ 0x3244fd37));
        int folded = seed + (seed + seed) + a;
        int guard = 4;
        // The do-while with a pre-decrement runs the body exactly four times, with guard equal to
        // 4, 3, 2 and 1.
        do {
            if (0x3244fd37 << (folded & 31) == acc) {
                acc ^= (folded | a) ^ folded & 0x3c;
            } else {
                folded = 0;
            }
        } while (--guard > 0);
        // The arithmetic shift keeps acc's sign bit while moving its top bits down. Shifts bind
        // tighter than ^, so the three terms are simply xored together.
        return acc >> 23 ^ Integer.rotateLeft(0x3244fd37, 24) ^ acc;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints each into a long. Null rows are skipped and rows of
     * different lengths are accepted. left and seed carry across every cell in row-major order, so
     * moving a value to another cell changes the result.
     */
    public long hashMatrix(int[][] matrix) {
        int seed = this.state;
        int left = Integer.bitCount(seed) ^ 0x3244fece;
        // A null matrix sets rows to 0, and the method then returns only the mix of the initial
        // values.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = matrix[r][c];
                    int shifted = 0x3244fece + left;
                    int step = seed ^ shifted - shifted * 73;
                    int mixed = step ^ (Integer.bitCount(0x3244fece) ^ step) + (Integer.lowestOneBit(value) ^ 0x3244fece);
                    int folded = mixed - (left - mixed - (0x3244fece ^ value));
                    seed = folded + (Integer.lowestOneBit(folded) ^ 0x3244fece);
                    // Both the multiply and the comparison are signed 32-bit, so a large left can
                    // wrap negative and send small values into the first branch.
                    if ((left + left) * 601 < value) {
                        seed -= left >>> (this.state & 31);
                        left += Integer.rotateLeft(left, left & 31) + (seed ^ left);
                    } else {
                        left ^= (this.state + left) * 399;
                    }
                }
            }
        }
        // The high 32 bits hold the mixed int. The int is shifted as a long, and the mask is
        // applied to the constant, so the low 32 bits are the fixed constant and only the high
        // half varies with the input and state.
        return (long) (Integer.rotateLeft(0x3244fece, 23) - left ^ seed) << 32 ^ 0x3244fece & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters, in their original order, into consecutive pieces. Joining the
     * pieces gives that prefix back. A piece ends wherever the low bit of the running digest is 0.
     * Null or empty input gives an empty list.
     */
    public List<String> splitChunks(String input) {
        int state = this.state;
        int reversed = Integer.reverse(state);
        int cursor = 0x3244ffe5;
        int anchor = reversed ^ 0x3244ffe5;
        String value = input == null ? "" : input;
        int len = Math.min(value.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = value.charAt(i);
            for (int j = 0; j < 4; j++) {
                anchor += Integer.reverse(state) ^ state ^ (Integer.bitCount(ch) ^ anchor);
                cursor -= ((state | cursor) ^ state & 0x393) + ((this.state | cursor) ^ cursor & 0x3a8);
            }
            cursor -= cursor ^ state;
            anchor = anchor + ((cursor ^ ch) - (cursor + cursor) * 415) + ((cursor << (ch & 31)) + (cursor - ch));
            // The character is appended before the boundary test, so a piece never comes out
            // empty. For example, boundaries after 'a' in "abc" give ["a", "bc"].
            current.append(ch);
            int digest = Integer.rotateLeft(cursor, 13) + anchor ^ state;
            // Testing one bit ends a piece after roughly half of the characters, depending on how
            // the digest falls.
            if ((digest & 1) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        // This flushes the tail that follows the last boundary. If the final character closed a
        // piece, current is empty and nothing is added.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * Maps each of up to 32 input bytes to one output byte. mask, offset and anchor are carried
     * from byte to byte, so each output depends on all earlier inputs and on the seed.
     */
    public byte[] encodeBytes(byte[] bytes, int seed) {
        int mask = seed ^ this.state;
        int reversed = Integer.reverse(mask);
        int offset = 0x3244ff7e;
        int anchor = reversed ^ 0x3244ff7e;
        int len = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = bytes[i];
            // The byte is sign-extended before the mask. For example, 0xFF gives -1 & 31 = 31 and
            // 0x80 gives 0, so the rotation distance is always in 0 to 31.
            anchor -= Integer.rotateLeft(anchor, v & 31);
            int rotated = Integer.rotateRight(anchor, anchor & 31);
            offset = Integer.rotateLeft(mask - ((offset | mask) ^ offset & 0x8d), offset & 31) ^ rotated;
            mask = offset ^ anchor;
            for (int r = 0; r < 4; r++) {
                if (mask + mask != 6) {
                    offset += mask + v - (anchor + anchor);
                } else {
                    anchor += offset;
                }
            }
            // the countdown value takes part in the comparison
            int guard = 4;
            // Runs four times. guard is compared against offset + this.state with the values 4, 3,
            // 2 and 1 in turn.
            do {
                if (offset + this.state > guard) {
                    mask -= mask + offset - ((this.state | offset) ^ offset & 0x3c5);
                } else {
                    anchor ^= anchor - mask;
                }
            } while (--guard > 0);
            // Only the low 8 bits of the combined int survive the cast.
            out[i] = (byte) (Integer.rotateLeft(offset, 15) ^ mask ^ anchor);
        }
        return out;
    }

    /**
     * Maps up to 32 bytes to output bytes, carrying drift and mask forward. factor is fixed per
     * call from the bit count of the seed mixed with this.state.
     */
    public byte[] cipherBytes(byte[] bytes, int seed) {
        int mask = seed ^ this.state;
        int bits = Integer.bitCount(mask);
        int drift = 0x3244fe1d;
        int factor = bits ^ 0x3244fe1d;
        int len = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = bytes[i];
            int step = drift + (mask * drift - (drift - drift));
            drift = step - (mask >> (step & 31));
            // The loop body runs once with r = 0. Integer.highestOneBit(0) is 0, so the xor term
            // reduces to drift.
            for (int r = 0; r < 1; r++) {
                mask = mask + ((mask | b) ^ mask & 0x3c2) ^ (Integer.highestOneBit(r) ^ drift);
            }
            // The byte is sign-extended, so values 0x80 to 0xFF contribute negative multiples of
            // factor.
            mask += b * factor;
            out[i] = (byte) (Integer.rotateLeft(drift, 15) + factor ^ mask);
        }
        return out;
    }

    /**
     * Builds a new insertion-ordered map whose keys are keyPrefix, the original key and a hex tag.
     * state, mask and offset carry over from entry to entry, so a key's tag depends on the entries
     * visited before it in the source map's iteration order. Values are copied as strings.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> entries, String keyPrefix) {
        int state = this.state;
        int bits = Integer.bitCount(state);
        int offset = 0x3244fd8b;
        int mask = bits ^ 0x3244fd8b;
        Map<String, String> mapped = new LinkedHashMap<>();
        // A null map yields a fresh empty map. A null keyPrefix is treated as the empty string.
        if (entries == null) {
            return mapped;
        }
        String value = keyPrefix == null ? "" : keyPrefix;
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            // String.valueOf turns a null key into the text "null", and the hashing continues from
            // there.
            String key = String.valueOf(entry.getKey());
            int folded = mask - (mask >> (key.hashCode() & 31) ^ Integer.rotateLeft(offset, offset & 31));
            int mixed = state - ((folded + folded) * 907 + (Integer.bitCount(state) ^ offset));
            int base = this.state;
            int delta = mixed - (mixed + base);
            int spread = folded + (folded - folded ^ delta * folded);
            int scaled = spread - (spread + base) * 15;
            state = delta - ((offset >> (delta & 31)) + (base + offset) * 743);
            mask = scaled * scaled;
            for (int r = 0; r < 3; r++) {
                if (state - state <= offset) {
                    offset -= (state | mask) ^ state & 0x363;
                } else {
                    state = Integer.rotateLeft(mask, this.state & 31);
                }
            }
            // Integer.toHexString prints the int as unsigned with no leading zeros. For example,
            // 255 gives "ff" and -1 gives "ffffffff".
            String tag = key + Integer.toHexString(Integer.rotateLeft(offset, 18) ^ state ^ mask);
            // If two entries produce the same new key, the later put replaces the earlier value,
            // so the result can hold fewer entries than the input. Null values become "null".
            mapped.put(value + tag, String.valueOf(entry.getValue()));
        }
        return mapped;
    }

    /**
     * Fills 15 counters, one step per character position of the first 64. Each step adds 1 to 4 to
     * one slot, so the total ranges from len to 4 times len. Empty or null input returns all
     * zeros.
     */
    public int[] bucketCounts(String input) {
        int state = this.state;
        int reversed = Integer.reverse(state);
        int code = 0x3244ff96;
        int salt = reversed ^ 0x3244ff96;
        String value = input == null ? "" : input;
        int len = Math.min(value.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < len; i++) {
            value.charAt(len - 1 - i);
            int step = state ^ (code + code ^ code + state);
            salt += salt * code;
            int base = this.state;
            state = step - (((salt | base) ^ salt & 0xe8) + (step ^ base));
            int sum = salt + state;
            // The multiply can wrap, but & 3 still yields 0 to 3 and picks one of the four updates
            // below.
            int mode = sum * 679 & 3;
            if (mode == 0) {
                salt += sum + (salt + salt);
            } else if (mode == 1) {
                state -= (code | state) ^ code & 0xc5;
            } else if (mode == 2) {
                salt ^= (code + state) * 945;
            } else {
                code = (code ^ base) - (state + state) * 825;
            }
            // As in hashBuckets, clearing the sign bit keeps the remainder in 0 to 14.
            int bucket = ((Integer.rotateLeft(code, 29) + salt ^ state) & 0x7fffffff) % 15;
            buckets[bucket] += (salt & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes the result of Hasher.mixInt with this.state through three branch passes and a final
     * fold. A new Hasher is created on every call, and the result also depends on whatever that
     * call returns.
     */
    public int mixWithHelper(int input) {
        int entropy = new Hasher().mixInt(input);
        int mask = this.state ^ entropy;
        int reversed = Integer.reverse(mask);
        int phase = 0x3244ff89;
        int anchor = reversed ^ 0x3244ff89;
        // The arithmetic shift of mask is compared with the loop index 0, 1 and 2, so a negative
        // shifted mask takes the first branch on every pass.
        for (int i = 0; i < 3; i++) {
            if (mask >> (this.state & 31) < i) {
                phase ^= mask ^ entropy;
            } else {
                anchor -= anchor + anchor - (anchor >> (anchor & 31));
            }
        }
        int rotated = Integer.rotateRight(phase, mask & 31);
        int twist = Integer.rotateLeft(anchor, phase & 31) ^ rotated;
        int grown = phase + entropy * phase;
        int base = this.state;
        int settled = grown - (grown - base);
        return Integer.rotateLeft(settled, 30) ^ mask - (base + settled - (settled ^ settled)) ^ twist;
    }

    /**
     * Combines two ints and this.state through four conditional passes and a final fold. a is also
     * used alone as a shift distance and in the branch update, so the argument order matters.
     */
    public int mixTwo(int a, int b) {
        int mask = b ^ a ^ this.state;
        int bits = Integer.bitCount(mask);
        int mix = 0x3244fe6d;
        int spread = bits ^ 0x3244fe6d;
        int acc = spread ^ (this.state + spread ^ Integer.rotateLeft(spread, spread & 31));
        for (int i = 0; i < 4; i++) {
            if (((mask | acc) ^ mask & 0x29f) < mix) {
                acc -= acc * acc ^ (acc ^ mask);
            } else {
                mix = mix + acc + (this.state + acc) * 967;
            }
        }
        int sum = acc + (mask + mask);
        // Only the low five bits of a set the shift. For example, a = 33 shifts by 1.
        int shifted = mix << (a & 31);
        if (((sum | sum) ^ sum & 0x188) == 22) {
            sum -= (a | sum) ^ sum & 0x12e ^ (Integer.reverse(a) ^ mask);
        } else {
            mask += shifted - shifted + ((this.state | mask) ^ mask & 0x2d7);
        }
        int folded = sum + (sum + shifted - Integer.rotateLeft(sum, this.state & 31));
        return Integer.rotateLeft(shifted, 2) ^ mask ^ folded;
    }

    /**
     * Derives up to 32 ints from the evolving state, anchor and salt, one per input position, then
     * orders them with a selection sort. The output length equals the capped input length, and a
     * null input gives an empty array.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int state = this.state;
        int reversed = Integer.reverse(state);
        int anchor = 0x32450034;
        int salt = reversed ^ 0x32450034;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = input[i];
            state = state - (((anchor | state) ^ anchor & 0x1d4) + (anchor << (this.state & 31))) + Integer.rotateLeft(anchor, anchor & 31);
            int base = this.state;
            anchor = (anchor ^ ((state | anchor) ^ state & 0x339)) - salt * base;
            Integer.rotateLeft(anchor, base & 31);
            for (int r = 0; r < 3; r++) {
                state -= Integer.rotateLeft(state, salt & 31);
            }
            out[i] = Integer.rotateLeft(anchor, 20) ^ state ^ salt;
        }
        // selection sort, ascending or descending
        for (int i = 0; i < out.length; i++) {
            // Each pass finds the extreme of the unsorted tail and swaps it into position i. For
            // example, [3, 1, 2] ascending becomes [1, 3, 2] after i = 0 and [1, 2, 3] after i =
            // 1.
            int best = i;
            for (int j = i + 1; j < out.length; j++) {
                // Strict comparisons keep the first of several equal extremes as best. With n at
                // most 32, the quadratic cost stays small.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // When best equals i, the swap leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Mixes one int with this.state in a single conditional round and a final rotate-and-xor.
     * Equal input and field values give equal results.
     */
    public int mixInt(int input) {
        int seed = this.state ^ input;
        int salt = Integer.reverseBytes(seed) ^ 0x3244ff7e;
        salt = salt ^ ((0x3244ff7e | seed) ^ 0x242);
        int mix = 0x3244ff7e + (((input + salt) * 7) - (salt << (salt & 31)));
        // The loop runs once. The comparison is signed, so any negative seed ^ salt takes the
        // first branch.
        for (int i = 0; i < 1; i++) {
            if ((seed ^ salt) < 23) {
                salt = salt + ((Integer.highestOneBit(seed) ^ mix) + (seed * seed));
            } else {
                salt = salt - (salt - seed + ((Integer.lowestOneBit(mix) ^ seed)));
            }
        }
        // Inside the rotation, the additions and the subtraction of the shifted seed happen before
        // the xor with mix. After rotating, salt is added and seed is xored last.
        return Integer.rotateLeft(salt + seed - (seed >> (salt & 31)) ^ mix, 18) + salt ^ seed;
    }

    /**
     * Scrambles one int with this.state. The sign of the intermediate value mixed chooses between
     * two ways of forming result.
     */
    public int scrambleInt(int input) {
        int seed = this.state ^ input;
        int salt = Integer.reverseBytes(seed) ^ 0x3244fcf3;
        int mixed = input ^ salt ^ 0x3244fcf3;
        int anchor = salt ^ Integer.highestOneBit(mixed) ^ Integer.rotateLeft(mixed, this.state & 31);
        int drift = seed - ((mixed ^ seed) - (this.state ^ seed));
        int result;
        // drift ^ drift is zero, so this branch runs exactly when mixed is zero or positive.
        if ((drift ^ drift) <= mixed) {
            anchor = (Integer.highestOneBit(drift) ^ mixed) + (mixed + drift) * 647;
            result = mixed - (mixed - anchor);
        } else {
            result = mixed ^ (drift ^ mixed ^ (Integer.highestOneBit(mixed) ^ anchor));
        }
        // The rotated result is xored with drift and with anchor. anchor is only replaced on the
        // non-negative branch.
        return Integer.rotateLeft(result, 13) ^ drift ^ anchor;
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces, so joining the pieces
     * gives that prefix reversed. A piece ends when the two low bits of the digest are both 0.
     * Null or empty input gives an empty array.
     */
    public String[] splitWords(String input) {
        int state = this.state;
        int reversed = Integer.reverse(state);
        int anchor = 0x3244fd75;
        int phase = reversed ^ 0x3244fd75;
        String value = input == null ? "" : input;
        int len = Math.min(value.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // For "abc" the characters arrive as c, b, a, so a piece can read "cb".
            char ch = value.charAt(len - 1 - i);
            int step = state + ((anchor ^ state) + (phase + anchor));
            if (step - anchor < anchor) {
                phase = anchor ^ ch;
            } else {
                step += (anchor ^ anchor) - (phase + step);
            }
            state = step - (anchor * phase + Integer.rotateLeft(anchor, this.state & 31));
            anchor += phase ^ state;
            int mode = phase - anchor & 3;
            if (mode == 0) {
                state += Integer.reverseBytes(state) ^ phase ^ ((phase | anchor) ^ phase & 0x14c);
            } else if (mode == 1) {
                anchor += anchor << (phase & 31);
            } else {
                phase = (phase + this.state) * 455 + Integer.rotateLeft(anchor, ch & 31);
            }
            current.append(ch);
            int digest = Integer.rotateLeft(anchor, 6) ^ state ^ phase;
            // Requiring two zero bits ends a piece after roughly one character in four, depending
            // on how the digest falls.
            if ((digest & 3) == 0) {
                words.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            words.add(current.toString());
        }
        // The array has exactly as many slots as collected pieces and keeps their order.
        return words.toArray(new String[words.size()]);
    }

    /**
     * Hashes one int with this.state using a four-way branch, then two accumulation rounds.
     */
    public int hashInt(int input) {
        int seed = this.state ^ input;
        Integer.reverse(seed);
        Integer.rotateLeft(seed, 17);
        int mix = 0x3244ff91 + input;
        int drift = 0x3244ff91 ^ (Integer.bitCount(input) ^ seed);
        int base = this.state;
        // The multiply may wrap, but & 3 keeps the mode in 0 to 3.
        int mode = drift * base & 3;
        int rounds = 2;
        if (mode == 0) {
            seed ^= (input + seed) * 283 ^ Integer.rotateLeft(drift, mix & 31);
        } else if (mode == 1) {
            seed -= drift >> (input & 31) ^ (base ^ drift);
        } else if (mode == 2) {
            drift += (Integer.highestOneBit(seed) ^ mix) - ((drift | seed) ^ drift & 0x76);
        } else {
            mix -= (seed >> (mix & 31)) - ((seed | seed) ^ seed & 0x2b9);
        }
        int acc = drift + (this.state + seed);
        int current;
        // With rounds starting at 2, the do-while body runs twice, and current holds this.state
        // afterwards.
        do {
            current = this.state;
            acc = (acc ^ seed * current) + ((seed + current) * 513 + (mix + seed));
        } while (--rounds > 0);
        // Java applies & before ^ and ^ before |. This reads as (current | seed) ^ (seed & 0x84) ^
        // rotated acc ^ mix.
        return (current | seed) ^ seed & 0x84 ^ Integer.rotateLeft(acc, 11) ^ mix;
    }

    /**
     * Folds up to 32 longs into a long whose high half is a rotate-and-xor of acc, left and state
     * and whose low half is acc. Each long is reduced to an int first. Element order matters
     * because acc, left and state carry forward.
     */
    public long foldLongs(long[] values) {
        int state = this.state;
        int swapped = Integer.reverseBytes(state);
        int acc = 0x3244ffbf;
        int left = swapped ^ 0x3244ffbf;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long raw = values[i];
            // The two halves are xored together. For example, 0x0000000100000002 becomes
            // 0x00000003.
            int folded = (int) (raw ^ raw >>> 32);
            int step = acc - (left + left) * 857;
            int base = this.state;
            int mode = step * base & 3;
            if (mode == 0) {
                left += ((base | step) ^ step & 0x3a0) + (step + left);
            } else if (mode == 1) {
                step *= folded;
            } else if (mode == 2) {
                left = step * step;
            } else {
                step += (base | state) ^ state & 0x1f1;
            }
            // Four rounds interleave step and state, each reading this.state fresh as current.
            for (int r = 0; r < 4; r++) {
                int current = this.state;
                step = (state ^ step) - ((left | current) ^ left & 0x349);
                state = (current | step) ^ step & 0x39e;
            }
            int rotated = step ^ Integer.rotateRight(left, folded & 31);
            acc = rotated + (((left | rotated) ^ left & 0x2df) + (folded + state) * 589);
        }
        // The mixed int goes into the high 32 bits. acc is masked as a long, so it fills the low
        // 32 bits without sign extension. For example, a high part of 1 and acc = -1 give
        // 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(acc, 26) + left ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs into a long packed from acc, state and diff. The mode comes from diff,
     * which carries across elements, so the same value in a different position mixes differently.
     */
    public long mixLongs(long[] values) {
        int state = this.state;
        int swapped = Integer.reverseBytes(state);
        int acc = 0x3244fe40;
        int diff = swapped ^ 0x3244fe40;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long raw = values[i];
            // The high and low halves of each long are xored into one int before mixing.
            int folded = (int) (raw ^ raw >>> 32);
            int shift = diff & 31;
            int rotated = Integer.rotateRight(acc, shift) - (state ^ state);
            int base = this.state;
            int product = diff * base;
            int mode = (diff + diff) * 275 & 3;
            if (mode == 0) {
                product -= (Integer.bitCount(diff) ^ diff) - (rotated - diff);
            } else if (mode == 1) {
                product -= rotated << (base & 31);
            } else if (mode == 2) {
                rotated ^= (product | rotated) ^ product & 0x171 ^ (Integer.highestOneBit(diff) ^ rotated);
            } else if (mode == 3) {
                diff -= diff + folded;
            } else {
                rotated = Integer.rotateLeft(diff, shift);
            }
            int merged = diff | folded;
            acc = product - (diff & 0x14 ^ merged ^ diff >>> (rotated & 31));
            // diff * diff is a wrapping signed product, so large diffs can land below 10 and take
            // the else branch.
            if (diff * diff >= 10) {
                state = Integer.rotateRight(acc, diff & 31) ^ rotated;
                diff -= (state | acc) ^ state & 0x85 ^ diff << (acc & 31);
            } else {
                state = rotated - (merged ^ diff & 0x37f);
            }
        }
        // The high half is the mixed value and the low half is acc zero-extended, so the two
        // halves do not overlap.
        return (long) (Integer.rotateLeft(acc, 10) ^ state ^ diff) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Derives two positive longs from a and b, offset by mixed low bytes, and returns their
     * greatest common divisor xored with a mixed int. acc and mix come from a fixed four-pass loop
     * seeded by a, b and this.state.
     */
    public long gcdPairHash(int a, int b) {
        int seed = a ^ b ^ this.state;
        Integer.bitCount(seed);
        int lowest = Integer.lowestOneBit(seed);
        int acc = 0x3244ff60;
        int spread = lowest ^ 0x3244ff60;
        int drift = (Integer.highestOneBit(seed) ^ 0x3244ff60) - (spread >> (a & 31));
        int mix = spread ^ 0x3244ff60 + spread + (spread + a);
        int rounds = 4;
        // The body runs four times, with rounds equal to 4, 3, 2 and 1.
        do {
            acc ^= acc + drift;
            mix += mix ^ rounds ^ (mix ^ mix);
        } while (--rounds > 0);
        int folded = Integer.rotateLeft(mix, this.state & 31);
        // Widening to long before Math.abs avoids overflow at Integer.MIN_VALUE, which gives
        // 2147483648. With the added byte and 1, both x and y are at least 1, so the loop below
        // runs and ends with x at least 1.
        long x = Math.abs((long) a) + (folded & 0xff) + 1L;
        long y = Math.abs((long) b) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (y != 0L) {
            // For example, x = 12 and y = 18 pass through (18, 12), (12, 6) and (6, 0), leaving x
            // = 6.
            long z = x % y;
            x = y;
            y = z;
        }
        // The int term is sign-extended when xored with the long, so a negative mix also flips the
        // upper 32 bits of the divisor.
        return x ^ (folded ^ Integer.rotateLeft(acc, 8) - mix);
    }

    /**
     * Produces one printable character per position of the first 64 characters. The output has
     * exactly len characters, and null or empty input gives "".
     */
    public String encodeAscii(String input) {
        int state = this.state;
        int swapped = Integer.reverseBytes(state);
        int amount = 0x32450047;
        int seed = swapped ^ 0x32450047;
        String value = input == null ? "" : input;
        int len = Math.min(value.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            value.charAt(len - 1 - i);
            int phase = state + Integer.rotateLeft(amount, seed & 31);
            seed += phase >> (phase & 31);
            amount -= (seed + seed) * 337;
            state = phase ^ seed;
            Integer.rotateLeft(seed, state & 31);
            for (int r = 0; r < 2; r++) {
                amount ^= amount - this.state - (amount ^ amount);
            }
            // Six bits plus 32 give codes 32 to 95, from space to underscore. For example, 33 maps
            // to 65, which is 'A'.
            out.append((char) (((Integer.rotateLeft(amount, 20) + seed ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Rescales up to 32 doubles by a factor from 1 to 128 divided by a divisor of at least 1. Each
     * input's low 32 IEEE bits steer the mixing, which carries over to later elements.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.state;
        int swapped = Integer.reverseBytes(state);
        int drift = 0x3244fd4e;
        int anchor = swapped ^ 0x3244fd4e;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Casting the long bit pattern to int keeps only the low 32 bits of the IEEE
            // representation.
            int mapped = (int) Double.doubleToLongBits(values[i]);
            if (state * mapped <= 21) {
                anchor = (anchor & 0x2ad ^ (anchor | mapped)) + (state - mapped);
                drift += (anchor + drift) * 529;
            } else {
                state -= state >> (this.state & 31);
            }
            int step = anchor - (drift >>> (mapped & 31) ^ (drift ^ drift));
            Integer.lowestOneBit(step);
            Integer.rotateRight(drift, step & 31);
            for (int r = 0; r < 4; r++) {
                drift = Integer.rotateRight(step, state & 31);
            }
            int scaled = step - (drift + drift) * 805;
            state ^= (scaled + state) * 889;
            drift -= scaled - scaled;
            anchor = scaled - (mapped ^ drift);
            // The factor is (x & 0x7f) + 1, which lies in 1 to 128, and the divisor is |anchor| +
            // 1, which is at least 1, so the sign is kept and NaN stays NaN. For example, 2.0 with
            // mask result 3 and anchor -9 gives 2 × 4 / 10 = 0.8.
            out[i] = values[i] * (((Integer.rotateLeft(drift, 5) + anchor ^ state) & 0x7f) + 1.0) / (Math.abs((double) anchor) + 1.0);
        }
        return out;
    }

    /**
     * Encodes the first 64 characters, in order, into the same number of printable characters.
     * bias and salt carry forward and each character sets a rotation distance, so a change at one
     * position alters every later output character.
     */
    public String mixString(String input) {
        int state = this.state;
        int reversed = Integer.reverse(state);
        int bias = 0x3244fcba;
        int salt = reversed ^ 0x3244fcba;
        String value = input == null ? "" : input;
        int len = Math.min(value.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = value.charAt(i);
            int step = salt + ((state << (salt & 31)) + Integer.rotateLeft(salt, this.state & 31));
            int base = this.state;
            bias = (bias + (state << (state & 31)) + (step + base) * 981 + base) * 969 ^ Integer.rotateLeft(step, ch & 31);
            int twisted = step ^ (Integer.reverseBytes(bias) ^ step);
            salt = twisted + ((twisted + state) * 613 - (bias ^ state)) + (this.state ^ state ^ (Integer.lowestOneBit(bias) ^ bias));
            // The low six bits plus 32 keep each code in the range 32 to 95.
            out.append((char) (((Integer.rotateLeft(bias, 27) + salt ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Rescales up to 32 doubles using the low 32 bits of each value's IEEE pattern to steer bias,
     * anchor and state, which carry across elements. Output length equals the capped input length.
     */
    public double[] transformDoubles(double[] values) {
        int state = this.state;
        int reversed = Integer.reverse(state);
        int bias = 0x3244ffc2;
        int anchor = reversed ^ 0x3244ffc2;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // As in scaleDoubles, only the low 32 bits of the bit pattern take part.
            int mapped = (int) Double.doubleToLongBits(values[i]);
            anchor ^= bias - bias;
            int shift = mapped & 31;
            bias += (anchor << shift) - ((this.state | state) ^ state & 0x274);
            // r takes the values 2, 1 and 0. On the last pass bias * r is 0, which never equals
            // 30, so that pass updates bias.
            for (int r = 2; r >= 0; r--) {
                if (bias * r == 30) {
                    anchor -= Integer.rotateRight(state, shift) + (this.state + anchor) * 633;
                } else {
                    bias -= this.state + anchor;
                }
            }
            Integer.rotateLeft(bias, anchor & 31);
            for (int r = 0; r < 2; r++) {
                state = (bias ^ anchor) - (state ^ Integer.lowestOneBit(bias));
            }
            int step = state - (Integer.rotateRight(bias, bias & 31) + (state + anchor));
            state = step - ((step >> (this.state & 31)) - (Integer.reverse(mapped) ^ anchor));
            // The multiplier is 1 to 128 and the divisor is |anchor| + 1, so zero inputs stay zero
            // and signs are unchanged.
            out[i] = values[i] * (((Integer.rotateLeft(bias, 14) ^ state ^ anchor) & 0x7f) + 1.0) / (Math.abs((double) anchor) + 1.0);
        }
        return out;
    }

    /**
     * Maps up to 32 bytes to output bytes. mask, bias and salt evolve from the seed, this.state
     * and four rounds per position, and each evolved state feeds the next position.
     */
    public byte[] shuffleBytes(byte[] bytes, int seed) {
        int mask = seed ^ this.state;
        int bits = Integer.bitCount(mask);
        int bias = 0x3244fe68;
        int salt = bits ^ 0x3244fe68;
        int len = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = bytes[i];
            // Four rounds per position churn mask and salt together before bias is updated.
            for (int r = 0; r < 4; r++) {
                mask -= bias * salt + Integer.rotateRight(mask, mask & 31);
                int base = this.state;
                salt ^= mask + base - (Integer.highestOneBit(base) ^ bias);
            }
            bias -= (mask + bias) * 819;
            int shifted = salt >>> (bias & 31);
            mask += this.state + shifted + Integer.rotateLeft(shifted, shifted & 31);
            salt = shifted - this.state;
            // The combined int is narrowed to its low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(bias, 3) + salt ^ mask);
        }
        return out;
    }

    /**
     * Encodes the first 64 characters, read from last to first, into printable characters, so the
     * first output character comes from the last input character kept. Null or empty input gives
     * "".
     */
    public String encodeText(String input) {
        int state = this.state;
        int reversed = Integer.reverse(state);
        int seed = 0x3244ff7e;
        int amount = reversed ^ 0x3244ff7e;
        String value = input == null ? "" : input;
        int len = Math.min(value.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = value.charAt(len - 1 - i);
            // Only the low five bits of the character set the rotation. For example, 'A' (65)
            // rotates by 1.
            int step = (amount - (state >>> (seed & 31)) + seed) * 719 ^ Integer.rotateRight(seed, ch & 31);
            amount = step ^ state - seed - (state + step) * 179;
            state -= ((this.state | amount) ^ amount & 0x2e1) - (amount + state);
            for (int r = 0; r < 3; r++) {
                seed = (seed >>> (state & 31)) - seed * amount;
            }
            // The six-bit mask plus 32 keeps each character between space and underscore.
            out.append((char) (((Integer.rotateLeft(seed, 26) ^ state ^ amount) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Emits one printable character per position of the first 64 characters. salt, state and drift
     * carry from step to step.
     */
    public String encodeChars(String input) {
        int state = this.state;
        int swapped = Integer.reverseBytes(state);
        int drift = 0x3244ffad;
        int salt = swapped ^ 0x3244ffad;
        String value = input == null ? "" : input;
        int len = Math.min(value.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            value.charAt(len - 1 - i);
            salt -= (Integer.reverse(this.state) ^ salt) - (state ^ salt);
            int step = state + (salt + salt);
            Integer.bitCount(this.state);
            for (int r = 0; r < 4; r++) {
                step ^= ((salt | drift) ^ salt & 0x30b) - salt * step;
            }
            state = step >> (salt & 31) ^ salt * step;
            drift ^= Integer.bitCount(this.state) ^ drift;
            // Codes stay within 32 to 95 because only six bits are kept before the offset.
            out.append((char) (((Integer.rotateLeft(drift, 2) + salt ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Like gcdPairHash, returns the gcd of two positive longs built from |a|, |b| and mixed low
     * bytes, xored with a mixed int. The branch choice and a two-pass loop shape acc and drift
     * first.
     */
    public long gcdPairMix(int a, int b) {
        int seed = a ^ b ^ this.state;
        int bits = Integer.bitCount(seed);
        int phase = 0x3244fd5e;
        int mix = bits ^ 0x3244fd5e;
        int base = this.state;
        int acc = seed + (mix + base) * 73;
        // The mode depends only on this.state, so every call with the same field value takes the
        // same branch.
        int mode = (0x3244fd5e ^ base) & 3;
        if (mode == 0) {
            mix = acc - mix;
        } else if (mode == 1) {
            mix = (mix ^ Integer.reverse(base)) + (acc - a);
        } else {
            phase = 0x3244fd5e ^ (acc + 0x3244fd5e) * 247;
        }
        int drift = phase - (Integer.rotateLeft(acc, mix & 31) - (phase - a));
        // n takes the values 1 and 0, so the loop makes two passes.
        for (int n = 1; n >= 0; n--) {
            if ((mix ^ drift) < acc) {
                acc = (acc + drift) * 219 + drift * drift;
            } else {
                drift -= acc ^ n;
            }
        }
        int tail = mix ^ (acc + drift) * 33 - ((drift | a) ^ drift & 0x3bb);
        // Adding the low byte and 1 keeps both operands at least 1, so the Euclid loop ends with a
        // positive x.
        long x = Math.abs((long) a) + (acc & 0xff) + 1L;
        long y = Math.abs((long) b) + (drift & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (y != 0L) {
            long z = x % y;
            x = y;
            y = z;
        }
        // The int xor term is sign-extended to long before being combined with the gcd.
        return x ^ (acc ^ Integer.rotateLeft(drift, 14) + tail);
    }

    /**
     * Encodes the first 64 characters, read from last to first, into printable characters. Each
     * character enters through Integer.reverse, and mask and state carry forward.
     */
    public String encodeSymbols(String input) {
        int state = this.state;
        int bits = Integer.bitCount(state);
        int amount = 0x32450005;
        int mask = bits ^ 0x32450005;
        String value = input == null ? "" : input;
        int len = Math.min(value.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = value.charAt(len - 1 - i);
            int step = (amount ^ (Integer.reverse(ch) ^ state)) - (mask - mask);
            mask ^= step >>> (step & 31);
            // The comparison is signed. Negative values of step ^ mask take the else branch, which
            // squares state into itself.
            if ((step ^ mask) >= 16) {
                int shift = mask & 31;
                step += Integer.rotateRight(step, shift);
                state -= Integer.rotateLeft(step, shift) - (ch + mask);
            } else {
                state += state * state;
            }
            amount = step - ((state << (state & 31)) - ((step | state) ^ step & 0x361));
            // Only six bits survive, plus 32, giving codes 32 to 95.
            out.append((char) (((Integer.rotateLeft(amount, 17) - mask ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Hashes up to 16 by 16 cells into a long, skipping null rows. amount, state and salt carry
     * across cells in row-major order.
     */
    public long hashGrid(int[][] grid) {
        int state = this.state;
        int bits = Integer.bitCount(state);
        int amount = 0x3244fd9e;
        int salt = bits ^ 0x3244fd9e;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = grid[r][c];
                    // This is a signed wrapping comparison. Depending on it, either state is
                    // rebuilt from the cell's byte-reversed value or amount absorbs the cell.
                    if (amount * state > amount) {
                        salt ^= state * salt - (state ^ this.state);
                        state = (Integer.reverseBytes(v) ^ amount) + (Integer.reverseBytes(amount) ^ salt);
                    } else {
                        amount += (salt >> (salt & 31)) + salt * v;
                    }
                    // The four passes run with n equal to 0 to 3. n only matters in the else
                    // branch, as a shift distance.
                    for (int n = 0; n < 4; n++) {
                        if (Integer.rotateLeft(salt, amount & 31) != 2) {
                            salt = (salt ^ v) - (salt ^ Integer.reverse(this.state));
                        } else {
                            amount += (amount >> (salt & 31)) - (salt << (n & 31));
                        }
                    }
                    state ^= (salt | amount) ^ salt & 0x112;
                    salt = salt - (Integer.rotateLeft(salt, amount & 31) ^ this.state + salt) ^ (Integer.bitCount(v) ^ amount);
                }
            }
        }
        // The high half holds the mixed value and the low half is amount zero-extended.
        return (long) (Integer.rotateLeft(amount, 1) ^ state ^ salt) << 32 ^ amount & 0xffffffffL;
    }

    /**
     * Returns an insertion-ordered map with keys made of keyPrefix, the original key and a hex tag
     * computed from the key's hashCode and running state. Because code and state carry between
     * entries, the tags depend on iteration order. Null keys and values become "null".
     */
    public Map<String, String> hashMapKeys(Map<String, String> entries, String keyPrefix) {
        int state = this.state;
        int code = 0x3244fd2f ^ Integer.reverse(state);
        Map<String, String> mapped = new LinkedHashMap<>();
        if (entries == null) {
            return mapped;
        }
        String value = keyPrefix == null ? "" : keyPrefix;
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // Two rounds advance code once per entry before it is used, so the first entry already
            // sees a mixed code.
            for (int r = 0; r < 2; r++) {
                code -= this.state * code ^ (state + state) * 795;
            }
            int bias = Integer.rotateLeft(code, this.state & 31) - (code - code);
            // The comparison against the key's String.hashCode is signed, and it picks between
            // rebuilding bias and folding the hash into state.
            if ((Integer.reverse(state) ^ bias) < hash) {
                int rotated = Integer.rotateLeft(code, hash & 31) ^ bias;
                bias = (rotated ^ rotated) + rotated;
            } else {
                state += hash + state - (state >> (state & 31));
            }
            // toHexString renders the int unsigned with no leading zeros, so tags run from 1 to 8
            // hex digits. Colliding final keys keep only the later value.
            key = key + Integer.toHexString(Integer.rotateLeft(bias, 15) + code ^ state);
            mapped.put(value + key, String.valueOf(entry.getValue()));
        }
        return mapped;
    }

    /**
     * Folds up to 64 characters, in order, with a seed into one int. mask, code and anchor carry
     * forward.
     */
    public int foldString(String input, int seed) {
        int mask = seed ^ this.state;
        int reversed = Integer.reverse(mask);
        int code = 0x3244fe45;
        int anchor = reversed ^ 0x3244fe45;
        String value = input == null ? "" : input;
        int len = Math.min(value.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = value.charAt(i);
            int salt = anchor ^ ((mask | code) ^ mask & 0x344) - (Integer.lowestOneBit(anchor) ^ mask);
            // r runs 1 then 0. Integer.bitCount(r) is 1 then 0, so salt gets code ^ 1 and then
            // code added.
            for (int r = 1; r >= 0; r--) {
                int base = this.state;
                mask += (mask + base) * 649 + (code - base);
                salt += Integer.bitCount(r) ^ code;
            }
            int folded = salt - (mask - salt);
            int spread = folded ^ folded ^ (this.state ^ folded);
            // The shifted code is a signed int, while the char widens to 0 to 65535, so any
            // negative shifted code takes the else branch.
            if (code << (code & 31) > ch) {
                int step = code - (spread + code) * 965;
                code = step ^ (step - ch ^ spread * mask);
            } else {
                code = (code + code) * 575 - ((mask | mask) ^ mask & 0x1fe);
            }
            anchor = spread - spread * spread;
        }
        // Addition binds tighter than ^, so the rotated code plus anchor is xored with mask.
        return Integer.rotateLeft(code, 28) + anchor ^ mask;
    }

    /**
     * Maps up to 32 ints to outputs. drift, salt and state carry forward, and each value enters
     * through the mask with step and as a shift distance. A null input gives an empty array.
     */
    public int[] transformInts(int[] input) {
        int state = this.state;
        int bits = Integer.bitCount(state);
        int drift = 0x3244ff18;
        int salt = bits ^ 0x3244ff18;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = input[i];
            // The loop body runs once with r = 0.
            for (int r = 0; r < 1; r++) {
                if ((salt + state) * 629 <= state) {
                    drift ^= this.state + drift;
                } else {
                    state ^= salt >> (state & 31);
                }
            }
            salt += Integer.lowestOneBit(drift) ^ salt;
            int step = drift - (((this.state | salt) ^ salt & 0x3ac) - (Integer.reverseBytes(salt) ^ drift));
            drift = step ^ ((step | v) ^ step & 0xa3);
            state = (drift << (v & 31)) - (state & 0x33a ^ (state | drift));
            // Each output rotates drift left by 25 and xors in state and salt.
            out[i] = Integer.rotateLeft(drift, 25) ^ state ^ salt;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces ending where bits 1 and
     * 2 of the digest are both zero. Joining the pieces gives the reversed prefix. Null or empty
     * input gives an empty array.
     */
    public String[] splitTokens(String input) {
        int state = this.state;
        int reversed = Integer.reverse(state);
        int drift = 0x3244fe74;
        int salt = reversed ^ 0x3244fe74;
        String value = input == null ? "" : input;
        int len = Math.min(value.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = value.charAt(len - 1 - i);
            // The low five bits of the character serve as a shift distance. For example, 'A' (65)
            // gives 1.
            int scaled = ch & 31;
            int step = salt ^ (state ^ state ^ drift >> scaled);
            for (int r = 0; r < 3; r++) {
                if (step - drift == 13) {
                    state ^= step >>> (this.state & 31) ^ Integer.rotateLeft(state, state & 31);
                } else {
                    drift -= step;
                }
            }
            state += step * state + (step + step) * 155;
            drift = drift + (step - state) - (state + ch) * 873;
            if ((Integer.highestOneBit(drift) ^ step) >= state) {
                salt = step - (drift >>> scaled);
                state -= salt - ch;
            } else {
                salt = step ^ (Integer.highestOneBit(drift) ^ drift);
            }
            current.append(ch);
            int digest = Integer.rotateLeft(drift, 29) + salt ^ state;
            // Masking with 6 tests bits 1 and 2 only. A digest of 9 (binary 1001) ends a piece,
            // while 3 (binary 0011) does not.
            if ((digest & 6) == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            tokens.add(current.toString());
        }
        // Pieces keep the order in which they were collected.
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Mixes one int with this.state. A three-way branch on the low bits of anchor + input comes
     * first, then a second branch on whether anchor is zero.
     */
    public int mixSingle(int input) {
        int mask = this.state ^ input;
        int salt = Integer.reverse(mask) ^ 0x3244fd8f;
        int anchor = 0x3244fd8f - salt * 0x3244fd8f;
        int drift = mask - (mask + input);
        int spread = salt + ((anchor | input) ^ anchor & 0x27c);
        int acc = spread + ((drift | spread) ^ drift & 0x313 ^ drift - input);
        // Addition binds tighter than &, so this reads as (anchor + input) & 3.
        int mode = anchor + input & 3;
        if (mode == 0) {
            drift = ((drift | acc) ^ acc & 0x37e) + (acc - drift);
        } else if (mode == 1) {
            acc += Integer.lowestOneBit(input) ^ acc;
        } else {
            anchor += (drift >> (drift & 31)) - Integer.rotateLeft(acc, input & 31);
        }
        int result;
        // In wrapping int arithmetic, anchor + input equals input only when anchor is 0.
        if (anchor + input == input) {
            result = drift - ((drift >> (anchor & 31)) - (acc >>> (this.state & 31)));
            anchor -= (acc + anchor) * 793 ^ ((result | result) ^ result & 0x249);
        } else {
            result = drift ^ (input + acc) * 489;
        }
        // The rotated anchor plus acc is xored with result.
        return Integer.rotateLeft(anchor, 12) + acc ^ result;
    }

    /**
     * Walks up to 32 values, evolving anchor, salt and mask from each one, and returns the index
     * whose derived value equals target. It returns -1 when no position matches, including for
     * null or empty input.
     */
    public int findMatchIndex(int[] input, int target) {
        int mask = this.state ^ target;
        int bits = Integer.bitCount(mask);
        int anchor = 0x3244fe59;
        int salt = bits ^ 0x3244fe59;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int match = -1;
        for (int i = 0; i < len; i++) {
            int v = input[i];
            anchor ^= (salt | mask) ^ salt & 0x2f7;
            salt ^= Integer.reverseBytes(anchor);
            int step = mask ^ v * anchor - (mask - salt) ^ (anchor << (anchor & 31)) + anchor;
            mask = step - ((this.state | step) ^ step & 0x2b1);
            // match is overwritten on every hit, so the last matching index wins.
            if ((Integer.rotateLeft(anchor, 31) + salt ^ mask) == target) {
                match = i;
            }
        }
        return match;
    }

    /**
     * Folds up to 64 characters, in order, with a seed into one int. A four-way mode from mask and
     * this.state picks how code or anchor absorbs each character before four mask rounds.
     */
    public int foldSeeded(String input, int seed) {
        int mask = seed ^ this.state;
        int reversed = Integer.reverse(mask);
        int code = 0x3244febf;
        int anchor = reversed ^ 0x3244febf;
        String value = input == null ? "" : input;
        int len = Math.min(value.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = value.charAt(i);
            // Subtraction binds tighter than &, so this reads as (mask - this.state) & 3, which
            // gives 0 to 3.
            int mode = mask - this.state & 3;
            if (mode == 0) {
                Integer.rotateRight(mask, ch & 31);
            } else if (mode == 1) {
                code = anchor * anchor + (code ^ ch);
            } else if (mode == 2) {
                code -= anchor + ch;
            } else {
                anchor *= code;
            }
            int spread = (anchor | anchor) ^ anchor & 0x29e;
            int shifted = spread - ch;
            int base = this.state;
            code -= shifted ^ code * base;
            mask = spread + base * anchor;
            // Four rounds rework mask from code and this.state, reading the field fresh each pass.
            for (int r = 0; r < 4; r++) {
                int current = this.state;
                int phase = mask - (code >> (code & 31) ^ (mask + current) * 141);
                mask = phase + (code - current - (phase + phase) * 297);
            }
            anchor -= ch + code;
        }
        // The rotated code, mask and anchor are xored together for the result.
        return Integer.rotateLeft(code, 29) ^ mask ^ anchor;
    }

    /**
     * Encodes the first 64 characters, read from last to first, into printable characters. amount
     * is reset from state in two passes per character, and state keeps evolving. Output length
     * equals the capped input length.
     */
    public String encodeBase(String input) {
        int state = this.state;
        int amount = Integer.bitCount(state) ^ 0x3244ff2b;
        String value = input == null ? "" : input;
        int len = Math.min(value.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = value.charAt(len - 1 - i);
            for (int r = 0; r < 2; r++) {
                // The condition depends only on the current state, so both passes of this loop
                // take the same branch.
                if ((Integer.lowestOneBit(0x3244ff2b) ^ state) > state) {
                    amount -= amount + 0x3244ff2b;
                } else {
                    amount += (state + 0x3244ff2b) * 111;
                }
            }
            int mixed = Integer.rotateLeft(0x3244ff2b, amount & 31) - state * 0x3244ff2b
                    ^ (Integer.bitCount(state) ^ 0x3244ff2b) - Integer.rotateLeft(state, state & 31) ^ state;
            int step;
            // When this equality holds, state is also shifted right by the character's low five
            // bits.
            if (mixed + 0x3244ff2b == state) {
                step = (state + ch) * 663;
                state >>>= ch & 31;
            } else {
                int base = this.state;
                step = mixed + (state + base + base * 0x3244ff2b);
            }
            amount = step - ch * step;
            state -= (amount | state) ^ amount & 0x32;
            // Six bits plus 32 keep every output code within 32 to 95.
            out.append((char) (((Integer.rotateLeft(0x3244ff2b, 19) - amount ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }
}
