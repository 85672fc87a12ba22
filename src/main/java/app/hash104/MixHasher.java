/*
 * Holds a set of independent, deterministic mixing routines over the public seed field. They hash
 * ints, longs, strings, byte arrays and matrices, cut strings into pieces at data-dependent
 * points, search int arrays for a derived match, sort derived values, tag map keys, and fold two
 * ints through a GCD. Most methods start from seed (often XORed with a salt, target or the
 * arguments), set up local state, acc and mix registers, cap their input (32 elements, 64 chars,
 * 16 by 16 cells), update the registers once per element, and fold them into the result. No method
 * writes a field, so each result depends only on the arguments and the current seed. The only
 * outside call is in deriveHash.
 */
package app.hash104;

import app.hash140.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MixHasher {
    /**
     * Starting value that the methods below read. Nothing in this class assigns it, but it is
     * public and mutable, so changing it between calls changes later results for the same
     * arguments.
     */
    public int seed = 610768;
    public final long key = 875278083L;

    /**
     * Walks at most the first 32 values and updates state, acc and mix once per element. It
     * records i each time the derived word equals target, so later matches overwrite earlier ones.
     * The result is the last matching index, or -1 when nothing matches or values is null or
     * empty.
     */
    public int findMatchIndex(int[] values, int target) {
        // Target is folded into the starting state, so the same array can match at different
        // positions for different targets.
        int state = seed ^ target;
        int bitCount = Integer.bitCount(state);
        int acc = 875278092;
        int mix = bitCount ^ 0x342baf0c;
        // Elements past index 31 are never read, and a null array behaves like an empty one,
        // leaving matchIndex at -1.
        int safeLen = values == null ? 0 : Math.min(values.length, 32);
        int matchIndex = -1;

        for (int i = 0; i < safeLen; i++) {
            int v = values[i];
            // acc - acc is zero, so base starts each round equal to the mix left by the previous
            // element.
            int base = mix + (acc - acc);
            // v & 0x1f keeps the shift in 0..31; for example v = 37 gives a shift of 5.
            state -= acc << (v & 0x1f);
            acc = (v + base) * 659;
            int next;
            // The product wraps on overflow, and the comparison is signed, so large products can
            // turn negative and take the else path.
            if ((base + acc) * 735 < state) {
                next = base ^ (Integer.bitCount(acc) ^ acc);
                acc = Integer.rotateRight(acc, seed & 0x1f) ^ acc;
            } else {
                next = base ^ Integer.rotateLeft(base, state & 0x1f);
            }
            mix = next - (next ^ acc);
            // Parsed as (rotateLeft(acc, 17) - mix) ^ state, because subtraction binds tighter
            // than XOR.
            if ((Integer.rotateLeft(acc, 17) - mix ^ state) == target) matchIndex = i;
        }
        return matchIndex;
    }

    /**
     * Folds at most the first 32 longs into one 64-bit value, reading them from the last kept
     * element back to the first. A null or empty array returns the packed initial registers.
     */
    public long hashLongs(long[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 875279041;
        int mix = reverseBytes ^ 0x342bb2c1;
        int safeLen = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < safeLen; i++) {
            // For length 40, safeLen is 32 and the reads run from index 31 down to 0; indices 32
            // to 39 are ignored.
            long v = values[safeLen - 1 - i];
            // v ^ (v >>> 32) XORs the high half into the low half before the int cast, so both
            // halves affect folded.
            int folded = (int) (v ^ v >>> 32);
            // Two bits of a rotated mix choose the update: 0 changes mix, 1 changes state, and 2
            // or 3 change acc.
            int branch = Integer.rotateRight(mix, state & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc ^= folded * mix;
                } else {
                    // acc - acc is zero, so this sets state to state - folded.
                    state = state - folded ^ acc - acc;
                }
            } else {
                mix ^= (mix | state) ^ mix & 0x21d ^ (state + state) * 961;
            }
            // These steps run for every element after the branch and reuse the current seed each
            // round.
            int current = this.seed;
            int base = mix + acc * current;
            mix = base + (state - base + ((base | acc) ^ base & 0x1b));
            int shifted = state - (state >>> (current & 0x1f));
            acc -= (current | mix) ^ mix & 0x2b6;
            state = shifted - (shifted + mix - mix * mix);
        }
        // Shifts bind tighter than XOR, and & binds tighter than ^, so the high word is
        // (rotateLeft(acc,16) - mix) ^ state and the low word is acc read unsigned. For example, a
        // high word of 1 and acc = -1 give 0x00000001FFFFFFFFL.
        return (long) (Integer.rotateLeft(acc, 16) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces one output byte per input byte for the first 32 bytes. Each byte comes from
     * registers that are seeded by salt ^ seed and carried across positions, so an output byte
     * depends on every earlier input byte.
     */
    public byte[] transformBytes(byte[] bytes, int salt) {
        int state = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 875278135;
        int mix = reverseBytes ^ 0x342baf37;
        // A null input gives a zero-length result rather than null.
        int safeLen = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[safeLen];

        for (int i = 0; i < safeLen; i++) {
            // byte is signed, so in int arithmetic 0xFF acts as -1 and sets all 32 bits.
            byte v = bytes[i];
            // Parsed as (seed * mix) & 3, giving a branch in 0..3.
            int branch = seed * mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc += mix + state + ((acc | v) ^ acc & 0x194);
                } else {
                    // Reversing a sign-extended negative byte puts ones in the low bits as well as
                    // the high bits of the XOR.
                    state ^= Integer.reverse(v);
                }
            } else {
                Integer.rotateRight(mix, v & 0x1f);
            }
            state += (seed | acc) ^ acc & 0x134 ^ acc - state;
            int sum = state + v;
            int rotated = (Integer.rotateRight(state, acc & 0x1f) ^ sum) - sum;
            mix = rotated - (rotated ^ v);
            // The cast keeps only the low 8 bits of ((rotateLeft(acc,12) + mix) ^ state).
            out[i] = (byte) (Integer.rotateLeft(acc, 12) + mix ^ state);
        }
        return out;
    }

    /**
     * Hashes at most the first 64 chars of input, visiting them from the 64th (or last) back to
     * the first, and mixes in salt through the start state. Null hashes the same as the empty
     * string, which returns the fold of the initial registers.
     */
    public int hashString(String input, int salt) {
        int state = salt ^ seed;
        int bitCount = Integer.bitCount(state);
        int acc = 875278858;
        int mix = bitCount ^ 0x342bb20a;
        String text = input == null ? "" : input;
        // Characters past index 63 never affect the hash.
        int safeLen = Math.min(text.length(), 64);

        for (int i = 0; i < safeLen; i++) {
            // The walk is backwards, so "ab" is processed as 'b' then 'a'.
            char ch = text.charAt(safeLen - 1 - i);
            // mix ^ mix is zero, so the middle term is just bitCount(acc) ^ mix; the char enters
            // through (mix + ch) * 621.
            int step = acc - ((Integer.bitCount(acc) ^ mix) + (mix ^ mix)) - ((state + state) * 663 + (mix + ch) * 621);
            state += state + ch + (Integer.reverse(state) ^ step);
            acc = step ^ state * state;
            int delta;
            // (state | state) is state, and x ^ (x & 0x132) is x with bits 0x132 cleared, so the
            // test compares that masked state with acc as signed ints.
            if (((state | state) ^ state & 0x132) <= acc) {
                // >> is an arithmetic shift, so a negative state stays negative after the shift.
                acc = (state >> (state & 0x1f)) + (ch + state);
                delta = state * mix;
            } else {
                // acc - acc is zero, so delta is highestOneBit(seed) ^ state.
                delta = (Integer.highestOneBit(seed) ^ state) - (acc - acc);
            }
            mix -= delta;
        }
        // Parsed as (rotateLeft(acc,5) + mix) ^ state.
        return Integer.rotateLeft(acc, 5) + mix ^ state;
    }

    /**
     * Cuts the first 64 chars of input into chunks, reading them backwards and appending each char
     * to the current chunk. It closes the chunk whenever bit 2 of a value derived from the
     * registers is clear. The chunks join to the reverse of the kept prefix, so "abc" may come
     * back as ["cb", "a"]. Null or empty input gives an empty list.
     */
    public List<String> splitChunks(String input) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 875278737;
        int mix = reverse ^ 0x342bb191;

        String text = (input == null) ? "" : input;
        int limit = Math.min(text.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // Characters are taken from the end, so each chunk's text is also reversed relative to
            // the input.
            char symbol = text.charAt(limit - 1 - i);
            mix ^= Integer.rotateRight(state, mix & 0x1f) - state * mix;
            int wave = state + (state - this.seed);
            int shift = symbol & 0x1f;
            int value = wave ^ Integer.rotateLeft(mix, shift) - (wave >>> (acc & 0x1f));
            // Parsed as (value - mix) & 3, so branch falls in 0..3.
            int branch = value - mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        mix = Integer.rotateLeft(mix, this.seed & 0x1f);
                    } else if (branch == 3) {
                        // Subtracts seed + mix - (acc - mix) as a whole.
                        value -= this.seed + mix - (acc - mix);
                    } else {
                        value ^= acc * mix;
                    }
                } else {
                    value ^= mix << shift;
                }
            } else {
                value ^= acc + value ^ (this.seed ^ mix);
            }
            // The new state depends on value, which carries the char through shift, so the cut
            // decision depends on the text.
            state = value - ((value + mix) * 533 + (mix >> (value & 0x1f)));
            acc = this.seed ^ state;

            // A chunk is closed only right after an append, so no chunk is ever empty.
            current.append(symbol);

            // Bit 2 of (rotateLeft(acc,7) - mix) ^ state decides the cut; with that bit clear, the
            // chunk so far is emitted and a new one begins.
            if (((Integer.rotateLeft(acc, 7) - mix ^ state) & 4) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }

        // Flushes the chars after the last cut, so every kept char appears in exactly one chunk.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }

        return chunks;
    }

    /**
     * Runs a fixed, straight-line mix with no input-dependent loop count and returns one int.
     */
    public int mixInt(int value) {
        int state = this.seed ^ value;
        int mix = Integer.reverseBytes(state) ^ 0x342bb0c5;
        int current = this.seed;
        int base = mix ^ state + current;
        int acc = state + (base ^ Integer.reverse(current) ^ (base ^ value));
        // Each of the three rounds assigns the same constant rotation to acc, so acc leaves the
        // loop equal to rotateLeft(875278533, 5).
        for (int i = 0; i < 3; i++) {
            acc = Integer.rotateLeft(875278533, 5);
        }
        int rot = Integer.rotateLeft(acc, seed & 31);
        int ms = (seed + rot) * 935;
        // x ^ x is zero, so axv is 0 and the axv terms below add nothing.
        int axv = rot ^ rot;
        // Four rounds interleave acc and ms: acc is reduced by ms - seed, then ms is reduced using
        // (seed + acc) * 963.
        for (int j = 0; j < 4; j++) {
            acc -= axv * value + (ms - seed);
            ms -= axv * axv ^ (seed + acc) * 963;
        }
        // Parsed as (rotateLeft(ms,17) + axv) ^ acc.
        return Integer.rotateLeft(ms, 17) + axv ^ acc;
    }

    /**
     * Mixes a, b and seed into two small offsets, adds them to |a| and |b|, takes the GCD of the
     * two longs, and XORs it with further mixed bits.
     */
    public long gcdMix(int a, int b) {
        int c = a ^ b ^ seed;
        int d = 0x342bafc8 ^ Integer.reverseBytes(c);
        int n = (c + 1750556560) * 599 - (0x68575f90 ^ Integer.highestOneBit(seed));
        int shift;
        // Parsed as (d | c) ^ (d & 0x22e), compared with n.
        if (((d | c) ^ d & 0x22e) != n) {
            shift = d - (c ^ a);
            // shift & 31 keeps the rotation distance in 0..31.
            n ^= Integer.rotateLeft(n, shift & 31) + (c - n);
        } else {
            shift = n >>> (a & 31);
        }
        int low = c - (c ^ n);
        // Working in long keeps Math.abs from overflowing: abs of Integer.MIN_VALUE is 2147483648,
        // which fits. The added offset is 0..255 plus 1, so both operands are at least 1 and the
        // loop below always ends.
        long lA = Math.abs((long) a) + (low & 255) + 1L;
        long lB = Math.abs((long) b) + (n & 255) + 1L;
        // Euclid's algorithm
        while (lB != 0) {
            // Worked case: lA = 7, lB = 6 gives 7 % 6 = 1, so lA = 6 and lB = 1; then 6 % 1 = 0,
            // so lA = 1 and the loop stops with GCD 1.
            long t = lA % lB;
            lA = lB;
            lB = t;
        }
        // The int on the right is sign-extended to long, so a negative value sets all high 32
        // bits; it is parsed as low ^ (rotateLeft(n,21) - shift).
        return lA ^ (low ^ Integer.rotateLeft(n, 21) - shift);
    }

    /**
     * Produces one output byte per input byte for the first 32 bytes, carrying state, acc and mix
     * from byte to byte, with salt folded into the start state.
     */
    public byte[] scrambleBytes(byte[] bytes, int salt) {
        int state = salt ^ seed;
        int reverse = Integer.reverse(state);
        int acc = 875278100;
        int mix = reverse ^ 0x342baf14;
        int l = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[l];

        for (int i = 0; i < l; i++) {
            byte v = bytes[i];
            int temp = state - (acc ^ mix ^ (Integer.reverse(state) ^ state));
            // acc - (acc - temp) equals temp, so acc becomes temp.
            acc -= acc - temp;
            // The branch depends only on mix and seed, not on the current byte.
            int branch = Integer.rotateLeft(mix, seed & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        // v & 0x1f uses the low five bits of the sign-extended byte as the
                        // rotation.
                        temp ^= Integer.rotateRight(temp, v & 0x1f);
                    } else {
                        mix -= acc - v;
                    }
                } else {
                    mix -= (seed ^ temp) - (acc ^ temp);
                }
            } else {
                temp += temp + temp;
            }
            int temp2 = temp + (Integer.reverse(seed) ^ mix ^ acc >> (temp & 0x1f));
            // The byte enters twice, as a rotation distance and through (v + temp2) * 279.
            state = temp2 - (Integer.rotateLeft(acc, v & 0x1f) + (v + temp2) * 279);
            mix ^= (acc | acc) ^ acc & 0x77;
            // Only the low 8 bits of rotateLeft(acc,9) ^ state ^ mix survive the cast.
            out[i] = (byte) (Integer.rotateLeft(acc, 9) ^ state ^ mix);
        }
        return out;
    }

    /**
     * Splits the first 64 chars, read backwards, into chunks. It closes a chunk after any char
     * where bit 2 of (rotateLeft(pos,24) - mix) ^ state is clear. Null gives an empty list, and
     * the chunks join to the reversed prefix.
     */
    public List<String> chunkString(String input) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int pos = 875278928;
        int mix = bitCount ^ 0x342bb250;

        String text = (input == null) ? "" : input;
        int len = Math.min(text.length(), 64);

        List<String> output = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(len - 1 - idx);
            // The char is bit-reversed before mixing, so its low bits land in the high bits of the
            // term.
            state += (Integer.reverse(ch) ^ mix) - state * state;
            pos -= Integer.bitCount(mix) ^ pos;
            int rotated = Integer.rotateLeft(mix, state & 0x1f);
            int current = this.seed;
            int base = mix + (rotated - (mix << (current & 0x1f)));
            // The product wraps and is compared as a signed int.
            if ((pos + state) * 587 < base) {
                int next = base ^ (base + current) * 501 + (Integer.lowestOneBit(current) ^ base);
                mix = next ^ (pos - state ^ (Integer.lowestOneBit(pos) ^ next));
            } else {
                mix = base + (state - base ^ (base ^ base));
            }
            // The append comes before the cut test, so the current char ends the chunk it closes.
            buf.append(ch);

            if (((Integer.rotateLeft(pos, 24) - mix ^ state) & 4) == 0) {
                output.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        // Emits whatever follows the last cut.
        if (buf.length() > 0) {
            output.add(buf.toString());
        }
        return output;
    }

    /**
     * Returns one byte per input byte for the first 32 bytes. The salt enters only as the number
     * of one bits in salt ^ seed, so salts giving the same bit count start from the same mix.
     */
    public byte[] encodeBytes(byte[] bytes, int salt) {
        int mix = Integer.bitCount(salt ^ this.seed) ^ 0x342bb07e;
        int l = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[l];

        for (int i = 0; i < l; i++) {
            byte v = bytes[i];
            int temp1 = mix << (mix & 0x1f);
            // temp1 ^ temp1 is zero and mix + (875278462 - mix) is the constant, so temp2 is twice
            // the constant with wraparound.
            int temp2 = mix + (875278462 - mix) - (temp1 ^ temp1) + 875278462;
            mix = temp2 + temp2 * 97;

            for (int round = 0; round < 2; round++) {
                // Two rounds each add a rotated mix and the difference between the constant and
                // mix.
                mix += Integer.rotateLeft(mix, 30) + (875278462 - mix);
            }

            int current = this.seed;
            // Only the low 8 bits of the full expression are stored.
            out[i] = (byte) (temp1 + (Integer.reverse(current) ^ temp1 ^ (temp1 ^ current)) ^ Integer.rotateLeft(875278462, 4) - mix);
        }

        return out;
    }

    /**
     * Derives one int from each of the first 32 values, then sorts those derived ints ascending,
     * or descending when desc is true. The result holds the mixed values, not the inputs. Null
     * gives an empty array.
     */
    public int[] sortInts(int[] values, boolean desc) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 875278265;
        int mix = bitCount ^ 0x342bafb9;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = values[i];
            // acc - acc & 0x1f parses as (acc - acc) & 0x1f, which is 0, so acc becomes mix.
            acc = Integer.rotateRight(mix, acc - acc & 0x1f);
            // Four rounds with r = 3, 2, 1, 0 feed the round number into mix through (state + r) *
            // 83.
            for (int r = 3; r >= 0; r--) {
                state ^= Integer.rotateLeft(acc, acc & 0x1f) ^ mix + state;
                mix ^= (state + r) * 83 + (acc ^ mix);
            }
            if (Integer.rotateRight(mix, mix & 0x1f) < acc) {
                acc = (acc + mix) * 929 ^ state - v;
            } else {
                mix -= (state + seed) * 341 + (mix - seed);
            }
            mix ^= (acc + acc) * 953;
            // Parsed as (rotateLeft(acc,12) - mix) ^ state.
            out[i] = Integer.rotateLeft(acc, 12) - mix ^ state;
        }

        // insertion sort, descending when desc is set
        for (int i = 1; i < len; i++) {
            // Insertion sort uses strict comparisons, so equal values keep their order. Example:
            // [3, 1, 2] becomes [1, 2, 3], or [3, 2, 1] with desc; at most 32 elements keep the
            // quadratic cost small.
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Hashes the first 64 chars in forward order with salt XORed into the start state, and returns
     * one int. Null hashes as empty.
     */
    public int foldString(String input, int salt) {
        int state = salt ^ this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 875278683;
        int mix = bitCount ^ 0x342bb15b;
        String text = (input == null) ? "" : input;
        int len = Math.min(text.length(), 64);

        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            // (mix | mix) ^ mix & 0xd1 is mix with bits 0xd1 cleared, and the second group is (acc
            // | mix) ^ (acc & 0x3ca).
            int temp = state + ((mix | mix) ^ mix & 0xd1 ^ ((acc | mix) ^ acc & 0x3ca));
            // The loop body runs exactly once per char.
            for (int i = 0; i < 1; i++) {
                if (Integer.rotateLeft(mix, temp & 0x1f) == temp) {
                    acc = mix >>> (acc & 0x1f) ^ (acc ^ temp);
                } else {
                    acc = mix - acc + (Integer.highestOneBit(this.seed) ^ mix);
                }
            }
            int current = this.seed;
            int next = Integer.rotateLeft(mix, current & 0x1f) ^ (mix ^ acc) ^ (acc ^ acc) - (temp & 0x2c8 ^ (temp | current));
            // The product wraps; the char enters only on the first path, through (ch | acc).
            if (mix * acc < next) {
                next += (ch | acc) ^ acc & 0x1d8;
                acc -= mix >> (acc & 0x1f);
            } else {
                mix = next - mix;
            }
            // next - next is zero, so state becomes next.
            state = next + (next - next);
        }
        return Integer.rotateLeft(acc, 6) - mix ^ state;
    }

    /**
     * Hashes the first 64 chars from the last kept char back to the first, with salt in the start
     * state, and returns one int.
     */
    public int hashStringReverse(String input, int salt) {
        int state = salt ^ seed;
        int bitCount = Integer.bitCount(state);
        int acc = 875278560;
        int mix = bitCount ^ 0x342bb0e0;
        String text = (input == null) ? "" : input;
        int len = Math.min(text.length(), 64);

        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(len - 1 - idx);
            // Parsed as mix -= (acc + mix) ^ (seed ^ mix).
            mix -= acc + mix ^ (seed ^ mix);
            int temp = acc ^ ch;
            int delta;
            // acc ^ temp equals ch, because temp is acc ^ ch, so this compares the char code with
            // mix.
            if ((acc ^ temp) < mix) {
                acc += Integer.rotateLeft(temp, acc & 0x1f);
                delta = mix ^ ch;
            } else {
                delta = Integer.rotateRight(acc, temp & 0x1f);
            }
            state = temp + delta;
            Integer.highestOneBit(state);
            Integer.rotateRight(acc, seed & 0x1f);
            // Four rounds fold a rotated mix and acc * state into acc.
            for (int round = 0; round < 4; round++) {
                acc ^= Integer.rotateRight(mix, mix & 0x1f) + acc * state;
            }
            // The char is mixed in again after the rounds through (ch + acc) * 617.
            acc ^= (acc ^ state) + (ch + acc) * 617;
        }
        return Integer.rotateLeft(acc, 3) - mix ^ state;
    }

    /**
     * Scans at most the first 32 values and returns the last index whose derived word equals
     * target, or -1 when none does or values is null.
     */
    public int searchIndex(int[] values, int target) {
        int state = seed ^ target;
        int bitCount = Integer.bitCount(state);
        int acc = 875278298;
        int mix = bitCount ^ 0x342bafda;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;

        for (int i = 0; i < len; i++) {
            int v = values[i];
            // The bound wraps, so the test is a signed comparison of v with a seed-derived value.
            if ((seed + mix) * 949 < v) {
                acc = mix - state;
                state = acc * mix;
            } else {
                mix ^= Integer.rotateLeft(state, v & 0x1f) + (seed ^ acc);
            }
            int temp = mix + (mix ^ v);
            int temp2 = state ^ ((temp | temp) ^ temp & 0x3cf);
            // >> is arithmetic, so for a shift of 1 to 31 the test can hold only when temp2 is 0
            // or -1; a shift of 0 leaves temp2 unchanged.
            if (temp2 >> (temp2 & 0x1f) == acc) {
                temp2 += seed + temp2;
            } else {
                // Integer.reverseBytes(1) is 0x01000000.
                temp ^= (Integer.reverseBytes(1) ^ acc) - (temp ^ acc);
            }
            mix = temp - ((temp2 | acc) ^ acc & 0x4a);
            state = (Integer.highestOneBit(v) ^ acc) + (acc >>> (acc & 0x1f));
            // Each equal comparison overwrites idx, so the returned index is the last match.
            if ((Integer.rotateLeft(acc, 2) + mix ^ state) == target) idx = i;
        }

        return idx;
    }

    /**
     * Splits the first 64 chars, in forward order, into tokens. It closes a token after any char
     * where bit 0 of rotateLeft(pos,3) ^ state ^ mix is clear. Null gives an empty list, and the
     * tokens join back to the kept prefix.
     */
    public List<String> tokenize(String input) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int pos = 875278613;
        int mix = reverse ^ 0x342bb115;

        String src = (input == null) ? "" : input;
        int len = Math.min(src.length(), 64);

        List<String> tokens = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int p = 0; p < len; p++) {
            char ch = src.charAt(p);
            int temp = mix + (pos + mix) * 5;
            state = state + pos ^ ((temp | temp) ^ temp & 0x64);
            int rounds = 3;
            // The do-while body runs three times, for rounds 3, 2 and 1.
            do {
                if ((this.seed ^ state) < state) {
                    temp ^= state >>> (state & 0x1f);
                } else {
                    pos ^= Integer.reverseBytes(pos) ^ state;
                }
            } while (--rounds > 0);
            mix = temp - (pos + state - (temp + state));
            // On the r = 1 pass pos -= pos sets pos to 0, and on the r = 0 pass it is unchanged,
            // so pos is 0 when this loop ends.
            for (int r = 1; r >= 0; r--) {
                mix += Integer.lowestOneBit(mix) ^ pos ^ (Integer.lowestOneBit(this.seed) ^ state);
                pos -= pos * r;
            }

            buf.append(ch);

            // The append comes first, so a token is never empty.
            if (((Integer.rotateLeft(pos, 3) ^ state ^ mix) & 1) == 0) {
                tokens.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        // Keeps the chars after the last cut.
        if (buf.length() > 0) {
            tokens.add(buf.toString());
        }

        return tokens;
    }

    /**
     * Passes value through a new HashMixer8's mixValue, then folds that result with seed and a
     * three-slot pool into one int.
     */
    public int deriveHash(int value) {
        int[] pool = new int[3];
        // A fresh mixer is created on each call.
        int mixed = new HashMixer8().mixValue(value);
        int state = seed ^ mixed;
        int mix = Integer.reverse(state) ^ 0x342bb0b2;
        // state & 0x1f keeps the shift in 0..31.
        int shift = state & 0x1f;
        int acc = mix + (0 - (state >>> shift));
        pool[0] = 875278514 + mixed;
        pool[1] = Integer.rotateRight(875278514, shift);
        pool[2] = 875278514 >>> (acc & 0x1f);

        // Each of the three rounds adds the next pool slot to acc, multiplies by 333, and XORs
        // with acc - state.
        for (int i = 0; i < 3; i++) {
            acc = (acc + pool[i]) * 333 ^ acc - state;
        }
        int prod = 875278514 + acc * mixed;
        int next = acc + ((mixed + acc) * 381 + ((acc | prod) ^ acc & 0x353));
        // The final value combines a rotated difference with state and next by XOR.
        return Integer.rotateLeft(prod - (Integer.highestOneBit(next) ^ prod), 18) ^ state ^ next;
    }

    /**
     * Hashes up to 16 rows and up to 16 columns per row in row-major order into one 64-bit value.
     * Null rows are skipped, and rows may have different lengths.
     */
    public long hashMatrix(int[][] matrix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 875278553;
        int mix = reverseBytes ^ 0x342bb0d9;

        // Rows past index 15 are ignored, and a null matrix returns the packed initial registers.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int row = 0; row < rows; row++) {
            int[] cols = matrix[row];
            // A null row adds nothing and leaves the registers unchanged.
            if (cols == null) continue;

            // Columns past index 15 of a row are ignored.
            int colsLen = Math.min(cols.length, 16);

            for (int col = 0; col < colsLen; col++) {
                int v = matrix[row][col];

                acc += this.seed ^ mix;

                // Four rounds alternate: mix loses twice acc, then acc gains reverse(mix) ^ state.
                for (int i = 0; i < 4; i++) {
                    mix -= acc + acc;
                    acc += Integer.reverse(mix) ^ state;
                }

                state += (mix ^ Integer.lowestOneBit(state)) - (acc + acc) * 977;
                // Parsed as (state - v) ^ rotateLeft(acc, state & 0x1f).
                int next = state - v ^ Integer.rotateLeft(acc, state & 0x1f);
                mix = next ^ next * next + Integer.rotateLeft(acc, next & 0x1f);
            }
        }

        // The high word is (rotateLeft(acc,6) - mix) ^ state, and the low word is acc read as
        // unsigned.
        return (long) (Integer.rotateLeft(acc, 6) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Derives a 64-bit word for each of the first 32 ints and returns running totals, so out[i] is
     * the sum of words 0..i with long wraparound. For example, words w0 and w1 give [w0, w0 + w1].
     */
    public long[] runningHashes(int[] input) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 875278915;
        int mix = reverse ^ 0x342bb243;

        int len = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[len];
        long total = 0L;

        for (int i = 0; i < len; i++) {
            int v = input[i];
            int shift = v & 0x1f;
            // v & 0x1f picks the rotation applied to state.
            int temp = state - (acc - mix + Integer.rotateLeft(state, shift));
            int product = this.seed * acc;
            mix = Integer.rotateRight(mix, mix & 0x1f) ^ product;
            state = temp - Integer.rotateRight(mix, temp & 0x1f);
            // Parsed as (state + acc) & 3, giving 0..3.
            int branch = state + acc & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        acc = (state | state) ^ state & 0x1c9;
                    } else if (branch == 3) {
                        acc = mix >>> (this.seed & 0x1f);
                    } else {
                        state ^= (state + v) * 67 - (this.seed + acc) * 265;
                    }
                } else {
                    // state ^ (state ^ acc) equals acc, so state becomes acc.
                    state ^= state ^ acc;
                }
            } else {
                state -= ((state | state) ^ state & 0xfb) - (mix >>> (this.seed & 0x1f));
            }
            // state ^ state is zero, so acc gains rotateLeft(state, mix & 0x1f).
            acc -= (state ^ state) - Integer.rotateLeft(state, mix & 0x1f);
            // Arithmetic shift, compared as signed ints.
            if (mix >> shift < v) {
                mix += acc ^ v;
                acc = Integer.rotateRight(mix, mix & 0x1f) + (Integer.bitCount(this.seed) ^ mix);
            } else {
                state += ((acc | mix) ^ acc & 0x1d5) + (acc - mix);
            }
            // Each word packs (rotateLeft(acc,26) - mix) ^ state high and acc unsigned low, and is
            // added to the total.
            total += (long) (Integer.rotateLeft(acc, 26) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Mixes a, b and seed in a fixed sequence with one two-way test and one four-way branch, and
     * returns one int.
     */
    public int combineInts(int a, int b) {
        int state = b ^ a ^ seed;
        int mix = Integer.bitCount(state) ^ 0x342bb2c3;
        // mix | mix equals mix.
        int mixOr = mix | mix;
        // Parsed as (mix & 0x2ad) ^ mixOr, compared with the constant as signed ints.
        if ((mix & 0x2ad ^ mixOr) > 875279043) {
            state = mix & 0x253 ^ mixOr ^ 875279043 - seed;
        } else {
            Integer.rotateLeft(mix, mix & 0x1f);
        }
        int product = state * a;
        int base = mix & 0x3b ^ mixOr ^ (Integer.reverse(a) ^ product);
        // base ^ base is zero, so acc becomes base + (base + a) * 151.
        int acc = base - ((base ^ base) - (base + a) * 151);
        // Parsed as (product | a) ^ (product & 0xf7), with the low two bits choosing the branch.
        int branch = ((product | a) ^ product & 0xf7) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    mix ^= product * product + (product - a);
                } else {
                    acc += ((product | mix) ^ product & 0x93) + (acc - product);
                }
            } else {
                mix += Integer.rotateRight(acc, product & 0x1f);
            }
        } else {
            acc = (acc + product) * 471 + (mix ^ product);
        }
        // Parsed as (rotateLeft(acc,22) - mix) ^ product.
        return Integer.rotateLeft(acc, 22) - mix ^ product;
    }

    /**
     * Splits the first 64 chars, in forward order, into pieces, ending a piece after any char
     * where bit 0 of (rotateLeft(acc,28) + mix) ^ state is clear. It returns the pieces as an
     * array that is empty for null or empty input.
     */
    public String[] splitToArray(String input) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 875278941;
        int mix = reverse ^ 0x342bb25d;

        String text = (input == null) ? "" : input;
        int len = Math.min(text.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int base = this.seed;
            // The branch uses only mix and seed; the char first affects the registers through next
            // below.
            int branch = (mix + base) * 445 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc += state * mix + (mix + mix);
                    } else {
                        acc ^= state - base;
                    }
                } else {
                    state -= mix ^ mix ^ ((acc | acc) ^ acc & 0xc3);
                }
            } else {
                state -= (base + mix) * 173;
            }
            acc ^= Integer.rotateLeft(mix, mix & 0x1f);
            int next = mix + (this.seed ^ acc ^ (mix + acc) * 403) + ((state | ch) ^ state & 0xb3);
            // The masked acc is compared with state as signed ints.
            if (((acc | acc) ^ acc & 0x115) > state) {
                state += state << (acc & 0x1f) ^ state - ch;
                next -= (acc + next) * 269 + (next >> (ch & 0x1f));
            } else {
                acc ^= Integer.rotateLeft(acc, ch & 0x1f);
            }
            state ^= this.seed + next;
            mix = next - (state ^ ch);

            current.append(ch);

            // The append comes first, so no piece is empty.
            if (((Integer.rotateLeft(acc, 28) + mix ^ state) & 1) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            chunks.add(current.toString());
        }

        // Copies the list into an array of the exact size.
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Counts tags made from the first 32 strings. Each tag is the trimmed string (null becomes "")
     * followed by a one- or two-digit hex suffix in 0..1f taken from the registers. Counts are
     * kept in first-seen order. Because the suffix length varies, different strings can share a
     * tag: "x1" with suffix "f" and "x" with suffix "1f" both give "x1f" and are counted together.
     */
    public Map<String, Integer> countTags(String[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 875278562;
        int mix = bitCount ^ 0x342bb0e2;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String value = values[i];
            // A null element hashes as 0 for the mixing, and its tag text is the empty string.
            int hash = value == null ? 0 : value.hashCode();
            // The four pool slots mix the string hash, state and acc, and each is folded into acc
            // in the loop below.
            int[] pool = new int[4];
            pool[0] = (state + hash) * 997;
            pool[1] = state - hash;
            pool[2] = (acc | state) ^ acc & 0x21d;
            int shift = mix & 0x1f;
            pool[3] = acc >>> shift;
            for (int j = 0; j < 4; j++) {
                acc += Integer.highestOneBit(this.seed) ^ mix ^ pool[j] + acc;
            }
            int base = state + ((this.seed + acc) * 601 + Integer.rotateLeft(acc, shift));
            int rotated = Integer.rotateRight(mix, shift);
            int current = this.seed;
            acc = rotated + (acc & 0xcd ^ (acc | current));
            int next = (mix + (acc - current) + base) * 625;
            // The wrapped product is compared with the string hash as signed ints.
            if ((current + next) * 563 <= hash) {
                state = base - ((base ^ base) + (acc ^ next));
                acc += Integer.rotateRight(state, state & 0x1f);
            } else {
                state = acc - next;
            }
            mix = next + (Integer.highestOneBit(this.seed) ^ state);
            String raw = values[i];
            // & 0x1f bounds the suffix value to 0..31, so Integer.toHexString yields "0" through
            // "1f".
            String tag = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 6) - mix ^ state) & 0x1f);
            // A tag starts at 1 and gains 1 each time it recurs; putting an existing key keeps its
            // original position in the LinkedHashMap.
            Integer count = counts.get(tag);
            int total = 1;
            if (count != null) {
                total = 1 + count.intValue();
            }
            counts.put(tag, total);
        }
        return counts;
    }

    /**
     * Folds at most the first 32 longs, in forward order, into one 64-bit value. A null or empty
     * array returns the packed initial registers.
     */
    public long foldLongs(long[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 875278221;
        int mix = reverseBytes ^ 0x342baf8d;
        int len = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < len; i++) {
            long v = values[i];
            // The high half is XORed into the low half before the int cast.
            int folded = (int) (v ^ v >>> 32);
            state += acc << (state & 0x1f);
            int foldedShift = folded & 0x1f;
            int stateShift = state & 0x1f;
            int next = mix ^ (mix << foldedShift) + (mix >> stateShift);
            mix = next + (folded ^ next);
            // Two low bits of state ^ acc choose which register to update.
            int branch = (state ^ acc) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state = mix + mix;
                    } else {
                        mix ^= this.seed + acc - (acc + acc) * 395;
                    }
                } else {
                    acc -= mix >> foldedShift;
                }
            } else {
                // Arithmetic shift by 0..31 bits.
                acc += acc >> stateShift;
            }
        }
        // The high word is (rotateLeft(acc,31) - mix) ^ state, and the low word is acc read as
        // unsigned.
        return (long) (Integer.rotateLeft(acc, 31) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 ints to one output int, carrying state and mix between elements so
     * each output depends on earlier inputs.
     */
    public int[] spreadInts(int[] values) {
        int state = this.seed;
        int mix = Integer.bitCount(state) ^ 0x342bb2a5;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            // The input enters through (values[i] | mix), XORed with mix & 0x395.
            int next = ((mix & 0x395 ^ (values[i] | mix)) + this.seed) * 479;
            Integer.rotateRight(next, state & 0x1f);
            // Each of the three rounds sets state to the constant rotated right by the old state's
            // low five bits.
            for (int r = 0; r < 3; r++) {
                state = Integer.rotateRight(875279013, state & 0x1f);
            }
            mix = next - (state - 875279013 ^ (state ^ 0x342bb2a5));
            // Parsed as (rotateLeft(constant,25) + mix) ^ state.
            out[i] = Integer.rotateLeft(875279013, 25) + mix ^ state;
        }
        return out;
    }

    /**
     * Mixes a, b and seed through a three-round loop and a four-way branch into one int.
     */
    public int mixSeeded(int a, int b) {
        int c = b ^ a ^ seed;
        int bitCount = Integer.bitCount(c);
        int acc = 875278242;
        int mix = bitCount ^ 0x342bafa2;

        // Combines the lowest set bit of mix with a constant and the highest set bit of seed.
        int t = (Integer.lowestOneBit(mix) ^ 0x342bafa2) + (mix ^ Integer.highestOneBit(seed));
        for (int i = 2; i >= 0; i--) {
            // (t | t) ^ t & 0x341 is t with bits 0x341 cleared, compared with the round number 2,
            // 1 or 0.
            if (((t | t) ^ t & 0x341) >= i) {
                t -= Integer.rotateRight(t, acc & 0x1f) - (seed + t);
            } else {
                acc ^= Integer.rotateRight(acc, acc & 0x1f) - seed * t;
            }
        }

        // Parsed as (c * t) & 3.
        int branch = c * t & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        t = t + a ^ acc - seed;
                    } else {
                        c -= Integer.reverseBytes(a) ^ t ^ Integer.rotateLeft(acc, c & 0x1f);
                    }
                } else {
                    acc = t + c - (acc - acc);
                }
            } else {
                acc = t ^ Integer.reverse(seed);
            }
        } else {
            c ^= a ^ acc;
        }

        // Unsigned shift by t's low five bits.
        int shifted = acc >>> (t & 0x1f);
        int bits = Integer.bitCount(c) ^ shifted;
        // Parsed as (rotateLeft(shifted,28) + bits) ^ c.
        return Integer.rotateLeft(shifted, 28) + bits ^ c;
    }

    /**
     * Copies a map, renaming each key as prefix + the key text + a hex id drawn from registers
     * that carry across entries. The id for an entry therefore depends on its position in
     * iteration order, and the output follows that order.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 875278363;
        int mix = reverse ^ 0x342bb01b;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map; entries whose new keys coincide keep only the later
        // value.
        if (in == null) return out;

        // A null prefix acts as "".
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key or value into the text "null".
            String kRaw = String.valueOf(e.getKey());
            int kh = kRaw.hashCode();

            int x = acc + (Integer.bitCount(mix) ^ state);
            int current = this.seed;
            // Parsed as (mix << (current & 0x1f)) & 3; a shift of 2 or more clears both low bits
            // and forces branch 0.
            int branch = mix << (current & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state -= x * state;
                    } else {
                        state ^= kh ^ state ^ mix >> (current & 0x1f);
                    }
                } else {
                    state += (mix | mix) ^ mix & 0x299;
                }
            } else {
                // state - state is zero, so mix becomes 0.
                mix = state - state;
            }
            int next = x + ((mix | current) ^ mix & 0x166);
            acc = next ^ Integer.rotateLeft(next, state & 0x1f) - (next ^ mix);
            // Integer.toHexString writes the int as unsigned hex without leading zeros, so the id
            // is 1 to 8 chars long.
            String idHex = Integer.toHexString(Integer.rotateLeft(acc, 21) - mix ^ state);
            out.put(p + kRaw + idHex, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Produces count 64-bit values from a register sequence seeded by value ^ seed. The count is
     * value clamped to 0..64, so -5 gives an empty list, 10 gives ten entries and 100 gives 64.
     */
    public List<Long> generateLongs(int value) {
        int state = seed ^ value;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 875278885;
        int mix = reverseBytes ^ 0x342bb225;

        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, value));

        for (int i = 0; i < count; i++) {
            // j runs from count - 1 down to 0 and feeds both the rotation and the state update.
            int j = count - 1 - i;
            // The wrapped product is compared with 25 as signed ints.
            if (state * acc >= 25) {
                mix = mix + Integer.rotateRight(state, j & 0x1f) - ((acc >> (acc & 0x1f)) + (seed + acc) * 939);
            } else {
                acc += Integer.rotateLeft(mix, mix & 0x1f);
            }
            acc = (acc + ((Integer.bitCount(acc) ^ acc) - ((mix | state) ^ mix & 0x34a)) + seed) * 39;
            // mix ^ mix is zero, so state gains (j | acc) ^ (acc & 0x29e).
            state += (j | acc) ^ acc & 0x29e ^ (mix ^ mix);
            // The high word is (rotateLeft(acc,12) + mix) ^ state, and the low word is acc read as
            // unsigned.
            out.add((long) (Integer.rotateLeft(acc, 12) + mix ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Produces one byte per input byte for the first 32 bytes, with salt in the start state and
     * registers carried across positions.
     */
    public byte[] whitenBytes(byte[] input, int salt) {
        int state = salt ^ this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 875278980;
        int mix = bitCount ^ 0x342bb284;

        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];

        for (int idx = 0; idx < len; idx++) {
            byte v = input[idx];

            // A rotation of mix by state's low bits is XORed with mix.
            int tmp = Integer.rotateLeft(mix, state & 0x1f) ^ mix;
            // Three rounds each add 2 * tmp + i to acc.
            for (int i = 0; i < 3; i++) {
                Integer.rotateLeft(tmp, v & 0x1f);
                acc = acc + tmp + (tmp + i);
            }
            // tmp ^ tmp is zero, so the subtraction leaves acc unchanged.
            int zero = tmp ^ tmp;
            acc -= zero;
            int shift = v & 0x1f;
            int rotated = Integer.rotateLeft(tmp, shift);
            int current = this.seed;
            state = rotated + (tmp ^ current);
            // Parsed as (acc + acc) & 3; the doubled value has bit 0 clear, so branch is 0 or 2.
            int branch = acc + acc & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            Integer.rotateRight(acc, state & 0x1f);
                        } else {
                            acc = tmp & 0xbc ^ (tmp | tmp) ^ acc;
                        }
                    } else {
                        state -= zero + (state << shift);
                    }
                }
            } else {
                Integer.reverseBytes(current);
            }
            mix = (this.seed | acc) ^ acc & 0x17d;
            // Keeps the low 8 bits of rotateLeft(acc,27) ^ state ^ mix.
            out[idx] = (byte) (Integer.rotateLeft(acc, 27) ^ state ^ mix);
        }

        return out;
    }

    /**
     * Derives one int from each of the first 32 values and sorts the derived ints, ascending or
     * descending per desc. Null gives an empty array.
     */
    public int[] orderInts(int[] values, boolean desc) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 875278283;
        int mix = reverse ^ 0x342bafcb;

        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];

        for (int idx = 0; idx < len; idx++) {
            int v = values[idx];
            int rounds = 3;
            // The body runs for rounds 3, 2 and 1, and each rotation distance is the round number.
            do {
                int temp = mix - ((this.seed + state) * 653 ^ ((state | state) ^ state & 0x1e1));
                mix = temp + Integer.rotateRight(temp, rounds & 0x1f);
            } while (--rounds > 0);
            int next = state * mix ^ (mix + acc) * 107;
            Integer.highestOneBit(this.seed);
            mix = (next ^ next) + acc * acc;
            // The input enters with its bytes reversed, XORed with the new mix.
            state = Integer.reverseBytes(v) ^ mix;
            // Parsed as (state - acc) & 3.
            int branch = state - acc & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc -= Integer.rotateRight(acc, v & 0x1f);
                        } else {
                            mix -= state + acc;
                        }
                    } else {
                        int rotated = Integer.rotateRight(state, mix & 0x1f);
                        mix = Integer.rotateLeft(mix, this.seed & 0x1f) ^ rotated;
                    }
                } else {
                    acc = ((mix | mix) ^ mix & 0x1ec) + v * state;
                }
            } else {
                acc = this.seed + state + (acc ^ mix);
            }
            // Parsed as (rotateLeft(acc,8) - mix) ^ state.
            out[idx] = Integer.rotateLeft(acc, 8) - mix ^ state;
        }

        // insertion sort, descending when desc is set
        for (int idx = 1; idx < len; idx++) {
            // Strict comparisons keep equal values in their derived order.
            int key = out[idx];
            int j = idx - 1;
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Splits the first 64 chars, read backwards, into chunks, closing a chunk when the low three
     * bits of (rotateLeft(i,1) - mix) ^ state are all zero. Null gives an empty list, and the
     * chunks join to the reversed prefix.
     */
    public List<String> chunkByMask(String input) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int i = 875278725;
        int mix = reverse ^ 0x342bb185;

        String text = (input == null) ? "" : input;
        int len = Math.min(text.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int idx = 0; idx < len; idx++) {
            // The char is only appended; it does not feed the registers, so the cut points depend
            // only on seed and position.
            char ch = text.charAt(len - 1 - idx);

            // i ^ i is zero, so x depends only on state and mix.
            int x = (i ^ i) + ((state + 1) * 599 - (mix << 1));
            int y = state ^ (state - x ^ ((x | mix) ^ x & 0x25d));
            int tripled = x + (x + x);
            int current = this.seed;
            // tripled - tripled is zero, so state becomes y + (y - current).
            state = y + (y - current - (tripled - tripled));
            i = (tripled ^ (current ^ state) + Integer.rotateLeft(tripled, tripled & 0x1f)) - (Integer.bitCount(this.seed) ^ mix);

            buf.append(ch);

            // Three bits must all be zero here, unlike the one-bit tests in the other splitters.
            if (((Integer.rotateLeft(i, 1) - mix ^ state) & 7) == 0) {
                chunks.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) chunks.add(buf.toString());
        return chunks;
    }

    /**
     * Mixes a, b and seed through a four-slot pool, a four-round fold and four conditional rounds
     * into one int.
     */
    public int combineMixed(int a, int b) {
        int[] plus = new int[4];
        int c = b ^ a ^ this.seed;
        int reverseBytes = Integer.reverseBytes(c);
        int d = 875279075;
        int e = reverseBytes ^ 0x342bb2e3;

        int g = e + Integer.rotateRight(e, a & 0x1f);
        int current = this.seed;
        // Each slot mixes c, a, g or seed, and each is used only through its low five bits, as a
        // shift in the loop below.
        plus[0] = c * current;
        plus[1] = Integer.lowestOneBit(current) ^ g;
        plus[2] = (g | c) ^ g & 0x16e;
        plus[3] = (g | a) ^ g & 0x5c;

        for (int i = 0; i < 4; i++) {
            // Every round XORs the same rotated g, minus c shifted right by a different pool slot.
            d ^= Integer.rotateLeft(g, this.seed & 0x1f) - (c >>> (plus[i] & 0x1f));
        }

        int next = g - (c - c ^ d * g) + ((c + c) * 283 ^ (this.seed + d) * 781);

        for (int i = 4; i > 0; i--) {
            // Four rounds update c; d and next stay fixed, so the test changes only through c.
            if (Integer.rotateRight(d, next & 0x1f) <= c) {
                c ^= (this.seed + d) * 515 - (Integer.lowestOneBit(a) ^ d);
            } else {
                c -= (c | d) ^ c & 0x92;
            }
        }

        int tail = next - (Integer.rotateLeft(d, this.seed & 0x1f) ^ Integer.rotateLeft(d, next & 0x1f));
        // Parsed as (rotateLeft(d,3) + tail) ^ c.
        return Integer.rotateLeft(d, 3) + tail ^ c;
    }

    /**
     * Encodes the first 64 chars, read backwards, into a string of the same length. Every output
     * char is in the range 32..95, from space to underscore.
     */
    public String encodeText(String input) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 875278752;
        int mix = reverseBytes ^ 0x342bb1a0;

        String text = (input == null) ? "" : input;
        int len = Math.min(text.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(len - 1 - idx);

            int current = this.seed;
            // Two bits of acc ^ seed choose which register the char may touch; only paths 0 and 3
            // read ch.
            int branch = (acc ^ current) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state ^= (mix | ch) ^ mix & 0x2b8;
                        } else {
                            acc ^= ((current | mix) ^ mix & 0xbd) + Integer.rotateRight(mix, state & 0x1f);
                        }
                    } else {
                        acc -= (state >>> (current & 0x1f)) - ((acc | state) ^ acc & 0x2d8);
                    }
                } else {
                    state = state & 0x56 ^ (state | acc);
                }
            } else {
                mix ^= state * ch - (state + state) * 847;
            }

            // Both subtracted differences are zero, so tmp equals state.
            int tmp = state - (mix - mix) - (acc - acc);

            for (int j = 0; j < 2; j++) {
                // The wrapped product is tested against 2.
                if (acc * mix != 2) {
                    mix = (tmp ^ acc) - (mix & 0x5d ^ (this.seed | mix));
                } else {
                    tmp ^= (tmp + mix) * 487 - mix * tmp;
                }
            }

            state = tmp ^ (tmp - ch ^ this.seed + mix);
            // & 0x3f gives 0..63 and adding 32 gives 32..95; for example, a masked 0 becomes a
            // space.
            sb.append((char) (((Integer.rotateLeft(acc, 17) ^ state ^ mix) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Maps each of the first 32 ints to one output int, with state, acc and mix carried across
     * elements.
     */
    public int[] transformInts(int[] input) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 875278469;
        int mix = reverse ^ 0x342bb085;

        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];

        for (int idx = 0; idx < len; idx++) {
            int v = input[idx];
            int x = mix ^ (acc ^ v ^ state * mix);
            // The loop runs once with step = 0, so the test is x * seed >= 0 as a wrapped signed
            // product.
            for (int r = 1; r > 0; r--) {
                int step = r - 1;
                if (x * this.seed >= step) {
                    x = Integer.rotateLeft(acc, v & 0x1f);
                } else {
                    state += state >>> (this.seed & 0x1f);
                }
            }

            // Compares x - state with state, which is x compared with twice state under
            // wraparound.
            if (x - state != state) {
                acc = (Integer.reverse(v) ^ x) - Integer.rotateRight(state, v & 0x1f);
                // x ^ x is zero, so state is unchanged.
                state ^= x ^ x;
            } else {
                x = (x + x) * 381;
            }

            mix = (x + state) * 719;
            state = acc + state - Integer.rotateLeft(state, acc & 0x1f);
            acc ^= (state | state) ^ state & 0x277;

            // Parsed as (rotateLeft(acc,31) - mix) ^ state.
            out[idx] = Integer.rotateLeft(acc, 31) - mix ^ state;
        }

        return out;
    }

    /**
     * Builds a map keyed by prefix + key text + a hex id, with values passed through
     * String.valueOf, in the input's iteration order. A null map gives an empty map.
     */
    public Map<String, String> prefixEntries(Map<String, String> map, String prefix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 875278962;
        int mix = reverse ^ 0x342bb272;

        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;

        String p = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> entry : map.entrySet()) {
            String rawKey = String.valueOf(entry.getKey());
            // The key's hashCode supplies the shift amount below.
            int h = rawKey.hashCode();

            int base = state - (acc + acc);
            int current = this.seed;
            acc = acc & 0xe ^ (acc | current);
            // The inner group reduces to (mix + current) << (h & 0x1f), because base - base is
            // zero, so state = base plus that shifted value.
            state = base + (base - base + (mix + current) << (h & 0x1f));

            int rounds = 3;
            // Three rounds XOR acc ^ seed into state; an odd number of rounds leaves one net XOR,
            // and mix is set from acc on every round.
            do {
                int latest = this.seed;
                state ^= acc ^ latest;
                mix = acc >> (latest & 0x1f);
            } while (--rounds > 0);

            // Parsed as (rotateLeft(acc,1) + mix) ^ state, written as unsigned hex.
            String idHex = Integer.toHexString(Integer.rotateLeft(acc, 1) + mix ^ state);
            out.put(p + rawKey + idHex, String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Mixes a, b and seed into two offsets, adds them to |a| and |b| as longs, takes their GCD,
     * and XORs in further mixed bits.
     */
    public long gcdPair(int a, int b) {
        int[] pool = new int[2];
        int c = a ^ b ^ seed;
        int bitCount = Integer.bitCount(c);
        int acc = 875278187;
        int d = bitCount ^ 0x342baf6b;

        // Parsed as c ^ ((d | d) ^ (d & 0x29b) ^ (875278187 + a)).
        int base = c ^ ((d | d) ^ d & 0x29b ^ 875278187 + a);
        int mixed = base ^ base * d;
        pool[0] = Integer.bitCount(a) ^ d;
        pool[1] = (875278187 + d) * 649;

        for (int i = 0; i < 2; i++) {
            acc = (mixed ^ mixed) + (pool[i] + mixed) * 127;
        }
        int tail = d ^ mixed - a;

        // Long arithmetic and the +1 keep both operands at least 1, so the modulo never divides by
        // zero.
        long lA = Math.abs((long) a) + (mixed & 255) + 1L;
        long lB = Math.abs((long) b) + (acc & 255) + 1L;
        // Euclid's algorithm
        while (lB != 0) {
            // Each step replaces (lA, lB) with (lB, lA % lB) until lB is 0, leaving the GCD in lA.
            long temp = lA % lB;
            lA = lB;
            lB = temp;
        }
        // The int is sign-extended before the XOR, so a negative value sets the high 32 bits.
        return lA ^ (mixed ^ Integer.rotateLeft(acc, 6) ^ tail);
    }

    /**
     * Hashes up to 16 by 16 cells in row-major order into one 64-bit value, skipping null rows.
     */
    public long hashMatrixRows(int[][] matrix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 875278722;
        int mix = bitCount ^ 0x342bb182;

        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int row = 0; row < rows; row++) {
            int[] cols = matrix[row];
            if (cols == null) continue;

            int colsLen = Math.min(cols.length, 16);

            for (int col = 0; col < colsLen; col++) {
                int v = matrix[row][col];

                int current = this.seed;
                state ^= (mix << (acc & 0x1f)) + (acc + current);
                // Parsed as acc ^= (v + acc).
                acc ^= v + acc;
                mix = current + acc;

                for (int i = 0; i < 4; i++) {
                    // For a shift of 1 to 31, an arithmetic shift leaves mix unchanged only when
                    // mix is 0 or -1; a shift of 0 always passes.
                    if (mix >> (state & 0x1f) == mix) {
                        mix -= mix + mix + (state - acc);
                    } else {
                        acc = Integer.reverseBytes(this.seed) ^ state;
                    }
                }

                // Adds a rotated mix and acc - mix to mix.
                mix += Integer.rotateRight(mix, state & 0x1f) + (acc - mix);
                acc += ((acc | state) ^ acc & 0x3dc) - (state << (this.seed & 0x1f));
            }
        }

        // The high word is (rotateLeft(acc,20) - mix) ^ state, and the low word is acc read as
        // unsigned.
        return (long) (Integer.rotateLeft(acc, 20) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns running sums of one 64-bit word per element for the first 32 ints, so each entry
     * adds its word to the previous entry with long wraparound.
     */
    public long[] cumulativeHashes(int[] input) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 875278137;
        int mix = bitCount ^ 0x342baf39;

        int len = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[len];

        long total = 0;

        for (int idx = 0; idx < len; idx++) {
            int v = input[idx];

            int next;
            // (bitCount(mix) ^ mix) changes only the low six bits of mix, and the result is
            // compared with mix as signed ints.
            if ((Integer.bitCount(mix) ^ mix) >= mix) {
                acc -= acc ^ state;
                next = mix - v - (Integer.reverseBytes(v) ^ state);
            } else {
                next = (this.seed | mix) ^ mix & 0x183 ^ state >>> (v & 0x1f);
            }
            int shift = v & 0x1f;
            // Arithmetic shift of state by the value's low five bits.
            int sum = acc + next + (state >> shift);
            acc = sum + (sum >> (state & 0x1f));
            Integer.rotateLeft(state, shift);

            for (int i = 0; i < 4; i++) {
                // mix - seed * mix equals mix * (1 - seed), so four rounds multiply mix by (1 -
                // seed) to the fourth power, with wraparound.
                mix -= this.seed * mix;
            }

            state *= mix;
            // The high word is (rotateLeft(acc,17) + mix) ^ state, and the low word is acc read as
            // unsigned.
            total += (long) (Integer.rotateLeft(acc, 17) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[idx] = total;
        }

        return out;
    }

    /**
     * Folds at most the first 32 longs, last kept element first, into acc and state and returns a
     * 64-bit value. Its low 32 bits are always the constant 875278799.
     */
    public long mixLongs(long[] input) {
        int state = this.seed;
        int acc = Integer.reverseBytes(state) ^ 0x342bb1cf;
        int limit = input == null ? 0 : Math.min(input.length, 32);

        for (int idx = 0; idx < limit; idx++) {
            long v = input[limit - 1 - idx];
            // The long is folded to an int and XORed with acc and its byte-reversed form.
            int mixed = Integer.reverseBytes(acc) ^ acc ^ (int) (v ^ v >>> 32);
            acc ^= (acc + 875278799) * 601;

            // Runs once with step = 0.
            for (int r = 1; r > 0; r--) {
                int step = r - 1;
                acc = acc + mixed - (875278799 >>> (this.seed & 0x1f));
                mixed ^= (875278799 >> (step & 0x1f)) + (mixed ^ mixed);
            }

            state = mixed + ((this.seed | acc) ^ acc & 0x117) ^ (acc ^ acc);
        }

        // The high word is rotateLeft(constant,28) ^ state ^ acc, and the low word is the constant
        // masked to 32 bits.
        return (long) (Integer.rotateLeft(875278799, 28) ^ state ^ acc) << 32 ^ 875278799 & 0xffffffffL;
    }

    /**
     * Returns the last index among the first 32 values whose derived word equals target, or -1
     * when none does or values is null.
     */
    public int searchMatch(int[] values, int target) {
        int state = this.seed ^ target;
        int reverse = Integer.reverse(state);
        int acc = 875278908;
        int mix = reverse ^ 0x342bb23c;

        int len = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;

        for (int i = 0; i < len; i++) {
            int v = values[i];

            // Three rounds, each feeding acc + v into mix and then mix into state.
            for (int r = 3; r > 0; r--) {
                mix -= (acc + v) * 427;
                int current = this.seed;
                state += mix - current - (current + acc) * 903;
            }

            int tmp = state + ((mix + acc) * 873 ^ ((mix | mix) ^ mix & 0xf2));
            int xored = tmp ^ acc;
            // The value's low five bits set the rotation, and two bits of the result choose the
            // branch.
            int branch = 3 & Integer.rotateRight(tmp, v & 0x1f);
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        tmp += (acc + tmp) * 435 ^ Integer.rotateLeft(xored, this.seed & 0x1f);
                    } else {
                        tmp -= xored * xored + (acc - tmp);
                    }
                } else {
                    tmp ^= xored - acc ^ (tmp + acc) * 499;
                }
            } else {
                acc -= (this.seed + acc) * 909 + (xored - v);
            }

            mix = xored + (acc - tmp);
            state = Integer.highestOneBit(tmp) ^ acc;

            // Parsed as (rotateLeft(acc,21) + mix) ^ state; later matches replace idx.
            if ((Integer.rotateLeft(acc, 21) + mix ^ state) == target) idx = i;
        }

        return idx;
    }

    /**
     * Hashes the first 64 chars in forward order, with salt in the start state, into one int. Null
     * hashes as empty.
     */
    public int foldStringSeeded(String input, int salt) {
        int state = salt ^ seed;
        int reverse = Integer.reverse(state);
        int acc = 875278615;
        int mix = reverse ^ 0x342bb117;

        String text = (input == null) ? "" : input;
        int len = Math.min(text.length(), 64);

        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);

            // Parsed as (mix + state) & 3.
            int branch = mix + state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        state += state * mix;
                    } else if (branch != 3) {
                        acc ^= state ^ ch;
                    } else {
                        acc -= Integer.rotateLeft(state, acc & 0x1f) ^ ((state | state) ^ state & 0x57);
                    }
                } else {
                    acc -= ((acc | state) ^ acc & 0x394) - state * state;
                }
            } else {
                acc = mix ^ ch;
            }

            // Parsed as acc - ((mix + state) ^ (acc + state)).
            int next = acc - (mix + state ^ acc + state);
            acc = next - mix ^ (next + state) * 819;
            // Each char reaches mix directly here, so the next char's branch depends on it.
            mix = acc ^ ch;

            for (int i = 1; i > 0; i--) {
                int step = i - 1;
                // With step = 0, mix - 0 equals mix, so this pass takes the first path and
                // subtracts twice state from mix.
                if (mix - step == mix) {
                    mix -= state + state;
                } else {
                    state = state & 0x300 ^ (state | state);
                }
            }
        }
        // Parsed as (rotateLeft(acc,23) - mix) ^ state.
        return Integer.rotateLeft(acc, 23) - mix ^ state;
    }

    /**
     * Builds a map keyed by prefix + key text + a hex id, in the input's iteration order, with
     * registers carried across entries. A null map gives an empty map, and a null prefix acts as
     * "".
     */
    public Map<String, String> prefixValues(Map<String, String> map, String prefix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 875279048;
        int mix = reverseBytes ^ 0x342bb2c8;

        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;

        String p = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> entry : map.entrySet()) {
            String rawKey = String.valueOf(entry.getKey());
            int hv = rawKey.hashCode();

            // Only branches 0 and 3 change a register; branches 1 and 2 leave them as they are.
            int branch = (state ^ acc) & 3;
            if (branch != 0) {
                if (branch != 1 && branch != 2) {
                    state -= Integer.rotateLeft(acc, hv & 0x1f) + (mix >> (acc & 0x1f));
                }
            } else {
                mix ^= mix - state + (acc ^ mix);
            }

            int rounds = 4;
            int sum;
            // Four rounds alternate adding the key hash and bit-reversing with state; sum keeps
            // the value from the last round.
            do {
                sum = mix + hv;
                mix = Integer.reverse(sum) ^ state;
            } while (--rounds > 0);

            // zero is 0 and serves as a neutral term below.
            int zero = state - state;
            acc = sum - (state + state) - (mix - zero);
            state = zero ^ acc * acc - (acc >> (mix & 0x1f));
            mix = state + acc;

            // The id is rotateLeft(acc,19) ^ state ^ mix written as unsigned hex.
            out.put(p + rawKey + Integer.toHexString(Integer.rotateLeft(acc, 19) ^ state ^ mix), String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Produces count 64-bit values, where count is value clamped to 0..64, from registers seeded
     * by seed ^ value.
     */
    public List<Long> generateSeq(int value) {
        int state = this.seed ^ value;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 875278784;
        int mix = reverseBytes ^ 0x342bb1c0;

        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, value));

        for (int i = 0; i < count; i++) {
            // Squares state with wraparound and adds an arithmetic shift of itself.
            state += state * state + (state >> (acc & 0x1f));
            int next = acc ^ Integer.rotateRight(state, i & 0x1f) + (acc + acc) * 249;
            mix += mix + next;
            int shift = state & 0x1f;
            // Unsigned shift by state's own low five bits, then two bits choose the branch.
            int branch = state >>> shift & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state = mix + i ^ next - this.seed;
                        } else {
                            mix -= mix ^ i;
                        }
                    } else {
                        Integer.rotateLeft(next, this.seed & 0x1f);
                    }
                } else {
                    mix = Integer.rotateRight(mix, shift) + (state - next);
                }
            } else {
                int current = this.seed;
                state = mix + current - (mix >> (current & 0x1f));
            }
            // acc is the wrapped square of state.
            acc = state * state;
            // The high word is (rotateLeft(acc,21) + mix) ^ state, and the low word is acc read as
            // unsigned.
            out.add((long) (Integer.rotateLeft(acc, 21) + mix ^ state) << 32 ^ acc & 0xffffffffL);
        }

        return out;
    }

    /**
     * Mixes value and seed through one branch and two derived terms into one int.
     */
    public int scrambleInt(int value) {
        int state = seed ^ value;
        int mix = Integer.reverseBytes(state) ^ 0x342bb1fa;
        int accum = 875278842 - (Integer.reverse(seed) ^ mix);

        // Parsed as (state << (value & 0x1f)) & 3. A shift of 2 or more gives branch 0, a shift of
        // 1 gives 0 or 2, and only a shift of 0 can give 1 or 3; for example, value 5 always gives
        // 0.
        int branch = state << (value & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                mix -= seed;
            } else {
                accum = state * state;
            }
        } else {
            mix += accum + state;
        }

        int next = state + ((state << (accum & 0x1f)) - (state + mix));
        int tail = next - ((Integer.reverse(mix) ^ next) - (seed ^ mix));
        // Parsed as (rotateLeft(accum,18) + mix) ^ tail.
        return Integer.rotateLeft(accum, 18) + mix ^ tail;
    }

    /**
     * Maps each of the first 32 ints to one output int, with state, acc and mix carried across
     * elements.
     */
    public int[] mixInts(int[] input) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 875278397;
        int mix = reverse ^ 0x342bb03d;

        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int value = input[i];
            // acc ^ value is subtracted from acc, so the result depends on which bits acc and
            // value share.
            int temp = acc - (acc ^ value);
            // The square wraps and is compared with mix as signed ints.
            if (temp * temp < mix) {
                mix = mix ^ ((temp | state) ^ temp & 0x19) ^ (temp >>> (this.seed & 0x1f) ^ (state + value) * 65);
            } else {
                state += state - temp - (mix + value);
            }
            acc = temp - (this.seed * temp + (mix >> (state & 0x1f))) - (value ^ mix);

            for (int j = 1; j >= 0; j--) {
                // Runs for j = 1 and j = 0. A rotated acc of exactly 15 picks (acc + acc) * 17;
                // otherwise the term is ((mix + mix) * 807) ^ (acc - j).
                state ^= Integer.rotateLeft(acc, this.seed & 0x1f) == 15 ? (acc + acc) * 17 : (mix + mix) * 807 ^ acc - j;
            }

            state += (mix + mix) * 747 ^ mix * mix;
            // Parsed as (rotateLeft(acc,16) + mix) ^ state.
            out[i] = Integer.rotateLeft(acc, 16) + mix ^ state;
        }

        return out;
    }

    /**
     * Mixes a, b and seed into low and high offsets, adds them to |a| and |b| as longs, takes the
     * GCD, and XORs in further mixed bits.
     */
    public long gcdWide(int a, int b) {
        int e = a ^ b ^ seed;
        int bitCount = Integer.bitCount(e);
        int acc = 875278349;
        // Parsed as bitCount ^ constant ^ ((e >>> 13) + e * e).
        int mix = bitCount ^ 0x342bb00d ^ (e >>> 13) + e * e;
        int spread = mix - (875278349 - mix);
        int base = e ^ (e ^ e);
        int low;
        if (((0x342bb00d | spread) ^ 5) >= base) {
            acc = 875278349 + Integer.rotateRight(875278349, 13);
            low = base + (base + spread ^ base >> (seed & 0x1f));
        } else {
            low = base ^ 875278349 - base - (875278349 >> (spread & 0x1f));
        }
        int high = acc - (low + acc) * 47;
        if ((spread ^ spread) >= 26) {
            low ^= (Integer.highestOneBit(spread) ^ low) - (spread - seed);
        } else {
            high ^= Integer.reverseBytes(0) ^ spread;
        }
        int k = spread * high + (high + high);

        // Each offset is 0..255 plus 1, so neither operand can be zero.
        long lA = Math.abs((long) a) + (low & 255) + 1L;
        long lB = Math.abs((long) b) + (high & 255) + 1L;
        // Euclid's algorithm
        while (lB != 0) {
            // Standard remainder step; lA holds the GCD once lB reaches 0.
            long t = lA % lB;
            lA = lB;
            lB = t;
        }
        // The int is sign-extended to long before the XOR with the GCD.
        return lA ^ (low ^ Integer.rotateLeft(high, 17) ^ k);
    }

    /**
     * Mixes value and seed through a four-round loop into one int.
     */
    public int twistInt(int value) {
        int state = seed ^ value;
        int mix = Integer.reverse(state) ^ 0x342baf69;
        // The inner group is (mix - mix) ^ (mix >> s), which is mix >> s, so base = mix - (mix >>
        // (mix & 0x1f)).
        int base = mix - (mix - mix ^ mix >> (mix & 0x1f));
        int acc = 0x342baf69 ^ (base + base) * 785 + (state ^ state);
        for (int i = 0; i < 4; i++) {
            // Each of the four rounds adds seed * state when (acc + acc) * 429 equals base, and
            // acc * i otherwise; the first round adds 0 on the second path.
            acc += (acc + acc) * 429 == base ? seed * state : acc * i;
        }
        int next = acc + ((value + state) * 681 + Integer.rotateRight(state, base & 0x1f));
        // Parsed as (state | next) ^ (state & 0x116) ^ (rotateLeft(next,30) + base).
        return (state | next) ^ state & 0x116 ^ Integer.rotateLeft(next, 30) + base;
    }

    /**
     * Encodes the first 64 chars in forward order into a string of the same length, each output
     * char in 32..95.
     */
    public String encodeChars(String input) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int a = 875278562;
        int b = reverseBytes ^ 0x342bb0e2;

        String text = (input == null) ? "" : input;
        int len = Math.min(text.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);

            // Parsed as (a + state) & 3.
            int branch = a + state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state ^= a;
                    } else {
                        state = (state << (state & 0x1f)) + this.seed * b;
                    }
                } else {
                    b -= state * ch;
                }
            } else {
                // a ^ a is zero, so b gains seed + a.
                b += this.seed + a + (a ^ a);
            }

            b += (Integer.highestOneBit(a) ^ b) - (Integer.reverse(a) ^ b);
            int next = state ^ b + ch - b * a;
            state = next + (a << (next & 0x1f));
            int shift = ch & 0x1f;
            // The char's low five bits set both the unsigned shift of a and the rotation of state.
            a = (a >>> shift) - Integer.rotateLeft(state, shift);
            // & 0x3f then + 32 maps the value to a printable ASCII char from space to underscore.
            sb.append((char) (((Integer.rotateLeft(a, 18) - b ^ state) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Mixes a, b and seed through a four-way branch and one conditional round into one int.
     */
    public int combineSalted(int a, int b) {
        int c = b ^ a ^ this.seed;
        int reverse = Integer.reverse(c);
        int acc = 875278322;
        int e = reverse ^ 0x342baff2;
        int f = e ^ (c ^ 0x342baff2 ^ (Integer.highestOneBit(e) ^ c));
        int combined = f | a;
        // Parsed as ((f & 0x5d) ^ combined) & 3.
        int branch = (f & 0x5d ^ combined) & 3;
        if (branch != 0) {
            if (branch == 1) {
                c ^= this.seed * 875278322 + (c - a);
            } else if (branch == 2) {
                acc = 875278322 + (875278322 << (a & 0x1f) ^ 875278322 * f);
            } else {
                c -= this.seed;
            }
        } else {
            c -= (f + 875278322) * 141 + (c + 875278322) * 335;
        }
        for (int i = 1; i > 0; i--) {
            int step = i - 1;
            // Runs once with step = 0, so the test is acc <= 0 as a signed int.
            if (Integer.rotateRight(acc, step & 0x1f) <= step) {
                c = c - c ^ ((this.seed | f) ^ f & 0xa3);
            } else {
                c -= (this.seed ^ c) + (f + c) * 809;
            }
        }

        // f - f is zero and drops out; the rotated group is XORed with acc and c, then the second
        // term is added before the final XOR with c.
        return Integer.rotateLeft(((this.seed | c) ^ c & 0x116) + (f - f) ^ acc ^ c, 8)
                + (f ^ (f & 0x354 ^ combined)) ^ c;
    }

    /**
     * Mixes a, b and seed into c and tail offsets, adds them to |a| and |b| as longs, takes their
     * GCD, and XORs in further mixed bits.
     */
    public long gcdCombine(int a, int b) {
        int c = a ^ b ^ seed;
        int d = Integer.reverse(c) ^ 0x342bb04e;
        int base = d + ((seed + 875278414) * 405 ^ c * d);
        int n = 875278414 - (875278414 >> (c & 0x1f));

        int next;
        // The byte-reversed n XORed with n is compared with c as signed ints.
        if ((Integer.reverseBytes(n) ^ n) < c) {
            n += base * c;
            next = base + ((seed + n) * 343 - Integer.rotateLeft(c, a & 0x1f));
        } else {
            next = base ^ ((n | base) ^ n & 0x30f);
        }

        int tail = (next + a) * 915 + Integer.rotateRight(n, seed & 0x1f);

        for (int i = 0; i < 4; i++) {
            // Four rounds, each XORing c with seed * c.
            c ^= seed * c;
        }

        // Both operands are at least 1, so the loop below ends with the GCD in lA.
        long lA = Math.abs((long) a) + (c & 255) + 1L;
        long lB = Math.abs((long) b) + (tail & 255) + 1L;
        // Euclid's algorithm
        while (lB != 0) {
            long temp = lA % lB;
            lA = lB;
            lB = temp;
        }

        // Parsed as lA ^ (c ^ (rotateLeft(tail,5) + next)), with the int sign-extended to long.
        return lA ^ (c ^ Integer.rotateLeft(tail, 5) + next);
    }

    /**
     * Spreads the first 64 chars, in forward order, across 14 buckets, adding a weight of 1 to 4
     * per char. The bucket total is therefore between the char count and four times it, and null
     * or empty input gives all zeros.
     */
    public int[] histogram(String input) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 875278560;
        int mix = reverseBytes ^ 0x342bb0e0;

        String text = (input == null) ? "" : input;
        int len = Math.min(text.length(), 64);

        int[] buckets = new int[14];

        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            // The char does not enter these three updates; it first acts in the loop below as a
            // shift amount.
            acc ^= (state + mix) * 673;
            state ^= (mix | acc) ^ mix & 0x11a;
            mix ^= (acc + acc) * 487 - (this.seed ^ acc);

            // Three rounds either shift acc by the char's low five bits into mix or rotate state
            // by mix.
            for (int r = 3; r > 0; r--) {
                if (((mix | acc) ^ mix & 0x306) <= state) {
                    mix = acc >> (ch & 0x1f);
                } else {
                    state ^= Integer.rotateLeft(state, mix & 0x1f);
                }
            }

            // Parsed as (acc * state) & 3.
            int branch = acc * state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix += this.seed + acc;
                        } else {
                            mix -= Integer.reverseBytes(acc) ^ acc;
                        }
                    } else {
                        mix = Integer.reverseBytes(this.seed) ^ state;
                        mix -= Integer.rotateLeft(acc, state & 0x1f);
                    }
                } else {
                    acc -= state - this.seed;
                }
            } else {
                acc -= state - state - (mix - ch);
            }

            // Clearing the sign bit keeps the remainder in 0..13; for example, -1 becomes
            // 2147483647, which lands in bucket 1. The weight is (mix & 3) + 1.
            buckets[((Integer.rotateLeft(acc, 26) ^ state ^ mix) & 0x7fffffff) % 14] += (mix & 3) + 1;
        }

        return buckets;
    }
}
