/*
 * Turns ints, longs, byte arrays, strings, doubles, string arrays and string maps into
 * deterministic scrambled results by running fixed integer mixing rounds. Each method starts its
 * working registers from the public seed field, usually XORed with a key, a target or the input
 * itself, together with a per-method constant. It then walks the input element by element, folding
 * each element into those registers and deriving from them an output value, a match index, a
 * bucket count, a chunk boundary or a key suffix. Apart from reading seed, the methods share no
 * state and none of them writes to it, so calls may come in any order and equal inputs under an
 * equal seed give equal results. Arrays are cut to their first 32 elements, strings to their first
 * 64 characters and hashSequence to 64 entries, and null inputs are treated as empty.
 */
package app.hash53;

import app.hash59.ChecksumMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Deterministic value scrambler using integer/byte/text mixing rounds. */
public final class Scrambler {
    /**
     * Key mixed into the starting registers of every method. It is public and not final, so
     * assigning it changes every later result of this instance. No method writes it back, and
     * nothing here orders or locks concurrent writes to it.
     */
    public int seed = 587746;
    public final long constant;

    public Scrambler() {
        constant = 556019611L;
    }

    /**
     * Searches the first 32 elements for one whose mixed value equals target and returns the index
     * of the last such element. It returns -1 for a null or empty array or when nothing matches.
     * Registers carry over from element to element, so the value tested at an index depends on
     * every earlier element as well as on seed and target.
     */
    public int findSlot(int[] values, int target) {
        int mix = seed ^ target;
        int bitCount = Integer.bitCount(mix);
        int salt = 556019833;
        int state = bitCount ^ 0x21243079;
        // The cap of 32 also bounds the work: an array of 100 values is scanned only at indexes 0
        // to 31.
        int length = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < length; index++) {
            int value = values[index];
            state -= salt - mix - (salt + value);
            int rounds = 4;
            int current;
            // The do-while with --rounds > 0 and rounds starting at 4 runs the body four times;
            // the test sees 3, 2, 1 and then 0.
            do {
                mix += salt * value - Integer.rotateLeft(salt, mix & 0x1f);
                current = seed;
                state -= mix - current;
            } while (--rounds > 0);
            int[] terms = new int[4];
            // The operators bind as (salt | mix) ^ (salt & 0x3b5), because & binds tighter than ^,
            // which binds tighter than |.
            salt += (salt | mix) ^ salt & 0x3b5;
            terms[0] = current * salt;
            terms[1] = mix >>> (salt & 0x1f);
            terms[2] = mix ^ salt;
            terms[3] = mix * mix;
            for (int k = 0; k < 4; k++) {
                salt -= terms[k] * mix;
            }
            mix += mix ^ mix;
            // found is overwritten on every hit, so with matches at indexes 2 and 7 the method
            // returns 7.
            if ((Integer.rotateLeft(salt, 22) ^ mix ^ state) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Produces one output byte per input byte for the first 32 bytes, so a 40-byte input gives a
     * 32-byte result and null gives an empty array. Each output byte comes from the registers
     * after the mixing step for that position, and those registers carry over to the next
     * position.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int bitCount = Integer.bitCount(mix);
        int salt = 556019679;
        int state = bitCount ^ 0x21242fdf;
        int length = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[length];
        for (int index = 0; index < length; index++) {
            byte value = data[index];
            int[] terms = new int[3];
            int shift = mix & 0x1f;
            // Parses as (state << shift) ^ ((mix | mix) ^ (mix & 0xe9)); shift is masked to 0..31,
            // which is also the range Java uses for int shifts.
            int spread = state << shift ^ ((mix | mix) ^ mix & 0xe9);
            int current = seed;
            terms[0] = spread + current;
            terms[1] = salt ^ current;
            terms[2] = Integer.rotateRight(spread, current & 0x1f);
            for (int k = 0; k < 3; k++) {
                // Folds the three terms into salt one after another, so terms[1] and terms[2] act
                // on a salt that the earlier terms have already changed.
                salt -= (Integer.reverseBytes(terms[k]) ^ salt) - (spread + salt) * 443;
            }
            salt ^= mix >>> (seed & 0x1f);
            mix = Integer.rotateRight(salt, shift);
            state = salt + mix;
            // The cast keeps only the low 8 bits of the int: for example, 0x1234ABCD becomes 0xCD,
            // which is -51 as a signed byte.
            out[index] = (byte) (Integer.rotateLeft(salt, 3) + state ^ mix);
        }
        return out;
    }

    /**
     * Hashes up to 64 characters of input under key. A null input becomes the empty string, and
     * characters past index 63 have no effect. With no characters the loop is skipped, and the
     * result comes only from the starting registers, which key and seed determine.
     */
    public int hashString(String input, int key) {
        int mix = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int salt = 556020385;
        int state = reverseBytes ^ 0x212432a1;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        for (int index = 0; index < length; index++) {
            char ch = input.charAt(index);
            state += mix << (state & 0x1f);
            int step = mix ^ (mix + mix) * 253;
            mix = step - (step + step);
            // Chooses per character between two updates. When mix minus the character code is at
            // least state, mix is reset from salt shifted by the character's low 5 bits; otherwise
            // salt absorbs a seed-rotated mix.
            if (mix - ch >= state) {
                mix = salt >> (ch & 0x1f);
            } else {
                salt -= Integer.rotateLeft(mix, seed & 0x1f);
            }
            salt ^= state * state;
        }
        // Parses as rotateLeft(salt, 15) ^ mix ^ state; all three registers feed the returned
        // hash.
        return Integer.rotateLeft(salt, 15) ^ mix ^ state;
    }

    /**
     * Returns one mixed int per position for the first 32 elements. The registers acc, salt and
     * state carry over between positions, so out[i] depends on every step before it.
     */
    public int[] mixInts(int[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int salt = 556019719;
        int state = bitCount ^ 0x21243007;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        for (int index = 0; index < length; index++) {
            int value = values[index];
            // Compares acc shifted left by the low 5 bits of salt against acc itself. Depending on
            // that result, either state is rotated and XORed with seed, or salt is doubled and
            // scaled by 943.
            if (acc << (salt & 0x1f) > acc) {
                state += Integer.rotateRight(state, seed & 0x1f) ^ seed;
            } else {
                salt = (salt + salt) * 943;
            }
            acc = Integer.highestOneBit(seed) ^ salt;
            int step = state ^ ((salt | salt) ^ salt & 0x2a3);
            // Parses as ((step & 0x2e) ^ step) + ((acc * acc) ^ (salt << (seed & 0x1f))), since
            // the arithmetic and shift operators bind tighter than & and ^.
            state = (step & 0x2e ^ (step | step)) + (acc * acc ^ salt << (seed & 0x1f));
            out[index] = Integer.rotateLeft(salt, 14) - state ^ acc;
        }
        return out;
    }

    /**
     * Maps each of the first 32 elements to a mixed int. The element's value enters through the
     * branch at the end of the step, and the rolling registers make each output depend on all
     * earlier elements.
     */
    public int[] mixIntsRolling(int[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int salt = 556019853;
        int state = bitCount ^ 0x2124308d;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        for (int index = 0; index < length; index++) {
            int value = values[index];
            int step = state - (((acc | acc) ^ acc & 0x3c2) + (acc - seed));
            int rounds = 3;
            do {
                // In 32-bit arithmetic step * step == step holds only for 0 and 1: step and step -
                // 1 are coprime, so one of them would have to be a multiple of 2^32. Any other
                // step is rescrambled on that round.
                if (step * step == step) {
                    acc -= seed + salt;
                } else {
                    step = (seed + step) * 619 - (step & 0x2cf ^ (step | acc));
                }
            } while (--rounds > 0);
            acc ^= Integer.reverse(salt) ^ step;
            int tripled = salt + (salt + salt);
            state = tripled - step;
            int next;
            // When the lowest set bit of state XOR acc differs from three times salt, the value is
            // folded into acc through next. Otherwise next is simply state minus the value.
            if ((Integer.lowestOneBit(state) ^ acc) != tripled) {
                next = tripled ^ Integer.rotateRight(tripled, acc & 0x1f) - (Integer.lowestOneBit(seed) ^ state);
                acc ^= (value + next) * 545;
            } else {
                next = state - value;
            }
            salt = next + seed * next;
            // The output uses the new salt, which was rebuilt from next on the line above, so the
            // current element reaches out[index] in both branches.
            out[index] = Integer.rotateLeft(salt, 26) + state ^ acc;
        }
        return out;
    }

    /**
     * Scrambles a single int with seed. The low two bits of the bit-reversed input XOR mix select
     * one of three setups, then three comparison rounds follow before the fold into the result.
     */
    public int scrambleValue(int input) {
        int mix = seed ^ input;
        int bitCount = Integer.bitCount(mix);
        int salt = 556020251;
        int state = bitCount ^ 0x2124321b;
        int acc = state - (Integer.bitCount(state) ^ state);
        // branch is in 0..3: 0 rebuilds salt, 1 sets acc, and 2 and 3 share the same mix update.
        int branch = (Integer.reverse(input) ^ mix) & 3;
        if (branch != 0) {
            if (branch != 1) {
                mix ^= (acc + mix) * 591 ^ 0x42486436;
            } else {
                // x ^= x ^ c leaves x equal to c, so this branch sets acc to the constant
                // 0x2124321b.
                acc ^= acc ^ 0x2124321b;
            }
        } else {
            salt = 0x2124321b ^ mix - input;
        }
        int rounds = 3;
        while (rounds-- > 0) {
            if (Integer.rotateLeft(salt, mix & 0x1f) <= acc) {
                acc += salt ^ input;
            } else {
                // By the same identity, mix becomes a copy of salt on each round that takes this
                // path.
                mix ^= mix ^ salt;
            }
        }
        int tail = mix - (acc + salt) * 179;
        // Parses as (rotateLeft(salt - (salt + tail) * 605, 3) + (acc - (tail << (acc & 0x1f)))) ^
        // tail.
        return Integer.rotateLeft(salt - (salt + tail) * 605, 3) + (acc - (tail << (acc & 0x1f))) ^ tail;
    }

    /**
     * Produces a long for each of the first 32 ints. Each long is the running XOR of packed 64-bit
     * words built from the registers, so later entries depend on all earlier ones.
     */
    public long[] toLongHashes(int[] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int salt = 556020003;
        int state = reverseBytes ^ 0x21243123;
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[length];
        long combined = 0L;
        for (int index = 0; index < length; index++) {
            int value = values[index];
            for (int k = 0; k < 4; k++) {
                acc += salt ^ value;
                int high = Integer.highestOneBit(seed) ^ state;
                state = state ^ Integer.bitCount(state) ^ high;
            }
            acc ^= (state + state) * 249 + (Integer.lowestOneBit(value) ^ acc);
            int step = state ^ (Integer.reverseBytes(value) ^ acc ^ state - seed);
            state = step + (acc >>> (step & 0x1f) ^ salt - step) ^ ((acc | salt) ^ acc & 0x3c4);
            // Branches on whether state - acc is at most acc, compared as signed ints that may
            // have wrapped. One path mixes the element into both state and acc; the other rebuilds
            // salt from state shifted by the element's low 5 bits.
            if (state - acc <= acc) {
                state -= (Integer.reverseBytes(acc) ^ state) - (Integer.reverse(value) ^ acc);
                acc ^= (Integer.highestOneBit(seed) ^ state) - (Integer.highestOneBit(value) ^ acc);
            } else {
                salt = (state >> (value & 0x1f)) - (salt ^ Integer.highestOneBit(value));
            }
            // Because << binds tighter than ^ and & binds tighter than ^, the high 32 bits come
            // from the rotated expression and the low 32 bits from salt. The mask keeps a negative
            // salt from sign-extending into the high half.
            combined ^= (long) (Integer.rotateLeft(salt, 12) - state ^ acc) << 32 ^ salt & 0xffffffffL;
            // Storing the running XOR means out[1] is the packed word of index 0 XOR the packed
            // word of index 1. It also means the same input prefix always yields the same output
            // prefix.
            out[index] = combined;
        }
        return out;
    }

    /**
     * Builds a list of longs whose length is count clamped to 0..64: -5 gives an empty list and
     * 100 gives 64 entries. The unclamped count still enters the starting mix through seed ^
     * count.
     */
    public List<Long> hashSequence(int count) {
        int mix = seed ^ count;
        int reverse = Integer.reverse(mix);
        int salt = 556020236;
        int state = reverse ^ 0x2124320c;
        List<Long> result = new ArrayList<>();
        int length = Math.min(64, Math.max(0, count));
        for (int index = 0; index < length; index++) {
            int blend = state & 0x2c5 ^ (state | state);
            int current = seed;
            state = blend - (salt + blend) ^ (salt + current ^ mix - current);
            // The shift is (length - 1 - index) & 0x1f. With length 64 it is 31 at index 0, wraps
            // to 31 again at index 32, and ends at 0 on the last entry.
            mix += (state >>> (length - 1 - index & 0x1f)) + (current ^ mix);
            int rounds = 3;
            do {
                // The test (mix + salt) * 189 > 11 uses wrapped int multiplication, so large sums
                // can turn negative and take the XOR path instead.
                if ((mix + salt) * 189 > 11) {
                    salt -= state * mix - (state ^ state);
                } else {
                    salt ^= state;
                }
            } while (--rounds > 0);
            salt -= salt + state ^ (state + state) * 605;
            Integer.lowestOneBit(mix);
            for (int k = 0; k < 2; k++) {
                state -= state + mix + (salt + state) * 749;
            }
            // Packs each entry like the other long outputs, with rotated salt XOR mix XOR state in
            // the high 32 bits and unsigned salt in the low 32 bits. Entries are not accumulated,
            // so each depends only on the registers at its own step.
            result.add(Long.valueOf((long) (Integer.rotateLeft(salt, 12) ^ mix ^ state) << 32 ^ salt & 0xffffffffL));
        }
        return result;
    }

    /**
     * Combines two ints with seed into one. Both arguments start in mix symmetrically, but left is
     * used again in the fold and in the tail rotation, so swapping left and right can change the
     * result.
     */
    public int combinePair(int left, int right) {
        int mix = right ^ left ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int salt = 556019633;
        int state = reverseBytes ^ 0x21242fb1;
        for (int k = 0; k < 2; k++) {
            mix -= (salt + salt) * 347;
            salt = (mix ^ k) + ((mix | k) ^ mix & 0x14d);
        }
        // fold gathers salt, state, left and the twice-updated mix. It also drives the shift
        // amounts of the following loop through its low 5 bits.
        int fold = (salt ^ salt - salt - ((state | left) ^ state & 0x6d)) + (seed + mix - (Integer.reverse(state) ^ state)) + (state + state);
        for (int k = 0; k < 2; k++) {
            mix -= mix << (fold & 0x1f);
        }
        int tail = mix - ((state ^ left) + Integer.rotateLeft(state, left & 0x1f));
        return Integer.rotateLeft(fold, 16) + state ^ tail;
    }

    /**
     * Byte-to-byte mixer for the first 32 bytes under key. The input byte enters step, and
     * depending on the branch it can also reach mix, state or the salt rotation, before the low 8
     * bits of the final expression are stored.
     */
    public byte[] mixBytesKeyed(byte[] data, int key) {
        int mix = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int salt = 556020404;
        int state = reverseBytes ^ 0x212432b4;
        int length = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[length];
        for (int index = 0; index < length; index++) {
            byte value = data[index];
            int step = salt - ((state + value) * 17 + Integer.rotateRight(salt, mix & 0x1f));
            mix -= (Integer.lowestOneBit(mix) ^ step) - (step - mix);
            int spread;
            // The first path is taken unless (mix + mix) * 231 exactly equals step. The second
            // path derives spread directly from step and the byte value.
            if ((mix + mix) * 231 != step) {
                spread = (seed + mix) * 755 + (step ^ state);
                state = (state + state) * 37;
            } else {
                spread = step - value - (state - state) ^ step;
            }
            state += (state + mix) * 879 - ((state | state) ^ state & 0xb2);
            // Parses as (seed + state) & 3: 0 lowers mix by a shifted state, 1 folds the
            // byte-reversed value into mix, 2 rotates spread into state, and 3 adjusts spread.
            int branch = seed + state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        spread -= (state | state) ^ state & 0x210;
                    } else {
                        state += Integer.rotateRight(spread, value & 0x1f);
                    }
                } else {
                    mix ^= Integer.reverseBytes(value) ^ spread;
                }
            } else {
                mix -= state >> (spread & 0x1f);
            }
            salt = Integer.rotateLeft(state, spread & 0x1f) + Integer.rotateLeft(state, value & 0x1f);
            out[index] = (byte) (Integer.rotateLeft(salt, 2) ^ mix ^ state);
        }
        return out;
    }

    /**
     * Encodes the first 32 bytes under key. Each byte feeds the step rotation and spread, the
     * registers carry over, and the low 8 bits of rotated salt plus state XOR mix become the
     * output byte.
     */
    public byte[] encodeBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int reverse = Integer.reverse(mix);
        int salt = 556019859;
        int state = reverse ^ 0x21243093;
        int length = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[length];
        for (int index = 0; index < length; index++) {
            byte value = data[index];
            int step = mix - state * mix;
            mix = step - (state ^ state ^ Integer.rotateRight(step, value & 0x1f));
            // Either state or salt absorbs a masked mix, depending on whether state rotated by its
            // own low bits is below mix as a signed int.
            if (Integer.rotateLeft(state, state & 0x1f) < mix) {
                state += (seed | mix) ^ mix & 0x1a7;
            } else {
                salt -= (mix | mix) ^ mix & 0x126;
            }
            int spread = (state ^ salt) - (state & 0x34d ^ (value | state));
            int fold = spread + (Integer.reverseBytes(mix) ^ spread);
            state = Integer.rotateLeft(fold, seed & 0x1f) + (mix - fold) ^ fold;
            out[index] = (byte) (Integer.rotateLeft(salt, 24) + state ^ mix);
        }
        return out;
    }

    /**
     * Mixes the first 32 bytes under key. Each byte enters salt through (state + value) * 961 and
     * the masked OR with state, and the two inner rounds then derive state and mix from that salt.
     */
    public byte[] mixBytesShifted(byte[] data, int key) {
        int mix = key ^ seed;
        int bitCount = Integer.bitCount(mix);
        int salt = 556019921;
        int state = bitCount ^ 0x212430d1;
        int length = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[length];
        for (int index = 0; index < length; index++) {
            byte value = data[index];
            Integer.rotateRight(salt, value & 0x1f);
            for (int k = 0; k < 3; k++) {
                mix ^= salt * salt ^ seed + state;
            }
            int current = seed;
            mix = (mix ^ current) - (mix ^ salt);
            salt = mix >> (current & 0x1f) ^ salt + (state + value) * 961 ^ (state & 0x23d ^ (state | value));
            int rounds = 2;
            do {
                int shift = salt & 0x1f;
                // Each round sets state to salt rotated by salt's own low 5 bits, so state is
                // recomputed rather than accumulated across the two rounds.
                state = Integer.rotateLeft(salt, shift);
                mix ^= (mix ^ mix) + (mix >>> shift);
            } while (--rounds > 0);
            out[index] = (byte) (Integer.rotateLeft(salt, 8) - state ^ mix);
        }
        return out;
    }

    /**
     * Digests up to 32 longs into one long. Each element is first folded to 32 bits, then absorbed
     * into salt. The last element's digest also depends on state and acc, which carry over.
     */
    public long digestLongs(long[] values) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int salt = 556020333;
        int state = reverse ^ 0x2124326d;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < length; index++) {
            long value = values[index];
            // Folds the high half onto the low half. For 0x0000000100000002L the shift gives 1 and
            // the cast keeps the low word 2, so folded is 3.
            int folded = (int) (value ^ value >>> 32);
            int diff = acc - folded;
            salt = (salt ^ Integer.rotateLeft(salt, state & 0x1f) - (Integer.reverse(salt) ^ state)) + ((folded ^ diff) + (state ^ state))
                    + (Integer.reverseBytes(seed) ^ diff);
            int rounds = 3;
            while (rounds-- > 0) {
                // The comparison uses wrapped multiplication. Either salt takes a masked state or
                // diff gains a rotated state, and diff only affects salt on the next element.
                if ((salt + diff) * 63 <= diff) {
                    salt ^= (state | state) ^ state & 0x5f;
                } else {
                    diff += Integer.rotateRight(state, seed & 0x1f);
                }
            }
            acc = ((state | state) ^ state & 0x245) - seed * state;
        }
        // With a null or empty array, the loop is skipped and the digest comes from the
        // seed-derived starting registers alone.
        return (long) (Integer.rotateLeft(salt, 25) + state ^ acc) << 32 ^ salt & 0xffffffffL;
    }

    /**
     * Returns a running XOR of packed longs for the first 32 ints. Each step picks between two
     * derivations of step, depending on whether state - acc is at least 25, and then rebuilds
     * fold, acc, state and salt from it.
     */
    public long[] mixLongs(int[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int salt = 556019715;
        int state = bitCount ^ 0x21243003;
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[length];
        long combined = 0L;
        for (int index = 0; index < length; index++) {
            int value = values[index];
            int step;
            if (state - acc >= 25) {
                step = acc * state ^ salt << (salt & 0x1f);
                salt += Integer.highestOneBit(state) ^ step;
            } else {
                // The input value is used only on this path, where it sets how far salt is
                // arithmetic-shifted right.
                step = (Integer.reverse(seed) ^ state) + (salt >> (value & 0x1f));
            }
            int fold = salt + (state + salt ^ ((seed | step) ^ step & 0x1b8));
            acc = step ^ (Integer.bitCount(fold) ^ fold);
            state = seed * (state - acc + (state - fold));
            salt = acc * state;
            int rounds = 4;
            while (rounds-- > 0) {
                salt = acc ^ acc;
                acc -= (salt | acc) ^ salt & 0x2ba;
            }
            // Packs the registers with the shifted part in the high word and unsigned salt in the
            // low word, XORed into the running value.
            combined ^= (long) (Integer.rotateLeft(salt, 13) - state ^ acc) << 32 ^ salt & 0xffffffffL;
            out[index] = combined;
        }
        return out;
    }

    /**
     * Turns each of the first 64 characters into one printable character, so the output has
     * exactly min(length, 64) characters.
     */
    public String scrambleText(String input) {
        int acc = seed;
        int state = 0x21243293 ^ Integer.bitCount(acc);
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = input.charAt(index);
            int current = seed;
            int shifted = acc >> (current & 0x1f);
            // shifted * current is a wrapped product. When it is at least 11, acc is reworked and
            // shifted is reduced to its lowest set bit; otherwise the character is folded into
            // acc.
            if (shifted * current >= 11) {
                acc = acc - current ^ state + state;
                shifted ^= Integer.lowestOneBit(shifted) ^ shifted;
            } else {
                acc ^= shifted - ch;
            }
            state -= (acc | state) ^ acc & 0xa7 ^ Integer.rotateRight(acc, acc & 0x1f);
            // Masking with 0x3f gives 0..63, and adding 32 moves that to 32..95, which is space
            // through underscore. A masked value of 33, for example, becomes 'A' (65).
            builder.append((char) (((Integer.rotateLeft(shifted - (acc - shifted), 28) + state ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Scrambles one int with seed using four rounds that update state and rotated in turn. The
     * returned value parses as mix ^ (rotateLeft(state, 13) + rotated).
     */
    public int scrambleRounds(int value) {
        int mix = value ^ seed;
        int rotated = Integer.rotateLeft(Integer.reverseBytes(mix) ^ 0x212430e3, seed & 0x1f);
        int salt = 556019939 + (mix + mix);
        int state = salt ^ salt * rotated;
        int rounds = 4;
        while (rounds-- > 0) {
            state += rotated + rotated ^ ((rotated | rotated) ^ rotated & 0x3dd);
            rotated -= mix + rotated + (rotated ^ rotated);
        }
        return mix ^ Integer.rotateLeft(state, 13) + rotated;
    }

    /**
     * Distributes up to 64 characters over 9 counters. Each character adds 1 to 4 to one bucket,
     * so the total across buckets lies between the character count and four times it. An empty or
     * null input returns nine zeros.
     */
    public int[] bucketCounts(String input) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int salt = 556020206;
        int state = bitCount ^ 0x212431ee;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        int[] buckets = new int[9];
        for (int index = 0; index < length; index++) {
            char ch = input.charAt(index);
            int[] terms = new int[3];
            int current = seed;
            acc = state * current - (acc + current);
            terms[0] = acc ^ current;
            terms[1] = salt + salt;
            terms[2] = state << (current & 0x1f);
            for (int k = 0; k < 3; k++) {
                Integer.rotateLeft(state, terms[k] & 0x1f);
            }
            salt = (state + state) * 589;
            state = state * ch ^ Integer.rotateLeft(acc, seed & 0x1f);
            // Clearing the sign bit before % 9 keeps the index in 0..8; a plain % on a negative
            // int would give a negative index. The increment (state & 3) + 1 is in 1..4.
            buckets[((Integer.rotateLeft(salt, 26) ^ acc ^ state) & 0x7fffffff) % 9] += (state & 3) + 1;
        }
        return buckets;
    }

    /**
     * Counts the first 32 keys under generated names. Each name is the trimmed key, with null
     * treated as "", followed by a lowercase hex suffix of 0..31. The suffix comes from the
     * running registers, so equal keys at different positions may count under different names.
     */
    public Map<String, Integer> countTrimmedKeysAlt(String[] keys) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int salt = 556020177;
        int state = bitCount ^ 0x212431d1;
        int length = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < length; index++) {
            String key = keys[index];
            // A null key contributes hash 0 to the mixing, the same as no hashing at all.
            int hash = key == null ? 0 : key.hashCode();
            state += salt * salt - seed * state;
            int rounds = 4;
            do {
                // Inside this do-while, rounds takes 4, 3, 2 and 1. The ternary picks, per round,
                // whether state * rounds is below 17.
                acc ^= state * rounds < 17 ? acc + salt - ((salt | hash) ^ salt & 0x16f) : (acc + salt) * 545;
            } while (--rounds > 0);
            salt += salt ^ acc;
            acc += state - hash ^ Integer.rotateRight(state, state & 0x1f);
            String raw = keys[index];
            // The mask keeps five bits, so the suffix is "0" to "f" or "10" to "1f". A key " a "
            // whose bits are 26, for example, becomes "a1a".
            String name = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(salt, 30) + state ^ acc) & 0x1f);
            // The map starts a new name at 1 and adds 1 for each later hit. LinkedHashMap keeps
            // the order in which names first appeared.
            Integer previous = counts.get(name);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(name, count);
        }
        return counts;
    }

    /**
     * Splits the first 64 characters, walked from last to first, into chunks. Concatenating the
     * returned chunks therefore gives that prefix reversed: "abc" yields chunks whose joined text
     * is "cba".
     */
    public List<String> splitChunks(String input) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int salt = 556020102;
        int state = reverse ^ 0x21243186;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = input.charAt(length - 1 - index);
            for (int k = 0; k < 2; k++) {
                salt ^= seed * acc + (salt - salt);
            }
            acc += acc ^ salt;
            salt ^= state + state - Integer.rotateRight(state, seed & 0x1f);
            state += salt * state;
            builder.append(ch);
            // A chunk ends after the current character when bits 0 and 2 of the mixed value are
            // both zero. Every chunk holds at least one character.
            if (((Integer.rotateLeft(salt, 24) ^ acc ^ state) & 5) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Any characters left after the last boundary form a final chunk, so no processed
        // character is dropped.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Hashes up to 64 characters under key through a loop that, on each step, updates either salt
     * and mix or state. The choice depends on whether state plus seed is at least salt.
     */
    public int hashStringWide(String input, int key) {
        int mix = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int salt = 556019653;
        int state = reverseBytes ^ 0x21242fc5;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        for (int index = 0; index < length; index++) {
            input.charAt(index);
            int current = seed;
            if (state + current >= salt) {
                salt ^= current * state - (salt - state);
                mix -= (state >>> (salt & 0x1f)) - (salt ^ salt);
            } else {
                state += ((mix | salt) ^ mix & 0x347) + (Integer.lowestOneBit(current) ^ salt);
            }
            state -= (seed | mix) ^ mix & 0x305;
            int step = mix - (mix + mix - ((salt | salt) ^ salt & 0x220));
            int fold = step - (step >>> (state & 0x1f));
            Integer.bitCount(salt);
            for (int k = 0; k < 3; k++) {
                fold -= (state + state) * 205;
            }
            // mix is rebuilt from fold and its self-rotation, so the next step's comparisons see
            // the result of this step.
            mix = fold + (Integer.rotateLeft(fold, fold & 0x1f) ^ fold * state);
        }
        return Integer.rotateLeft(salt, 10) + state ^ mix;
    }

    /**
     * Scrambles one int with seed through four rounds that feed mix and state into each other. A
     * final branch then decides how tail is formed.
     */
    public int mixOnce(int value) {
        int mix = seed ^ value;
        int state = Integer.bitCount(mix) ^ 0x21242fb7;
        int rounds = 4;
        do {
            mix += mix + mix - (Integer.reverseBytes(state) ^ state);
            int scaled = (seed + mix) * 429;
            state = state ^ Integer.reverse(556019639) ^ scaled;
        } while (--rounds > 0);
        int fold = mix ^ (mix - mix ^ 556019639 + state);
        int rotated = Integer.rotateLeft(fold, state & 0x1f) - (fold - fold);
        int spread = (rotated >> 23) - (fold + seed);
        int tail;
        // Only when the wrapped product spread * value equals the constant is spread shifted
        // further and tail taken from the rotation. All other inputs take the multiply path.
        if (spread * value == 556019639) {
            spread += 556019639 << (spread & 0x1f);
            tail = spread >>> 23 ^ rotated;
        } else {
            tail = rotated * spread + rotated;
        }
        int mixed = spread + Integer.rotateLeft(spread, value & 0x1f);
        return Integer.rotateLeft(556019639, 29) + tail ^ mixed;
    }

    /**
     * Mixes the first 32 ints, then orders the mixed values. The result holds the sorted scrambled
     * values, not the inputs, and the input array is only read.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int salt = 556019842;
        int state = reverseBytes ^ 0x21243082;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        for (int index = 0; index < length; index++) {
            int value = values[index];
            state -= Integer.rotateRight(salt, acc & 0x1f) ^ (Integer.reverse(value) ^ acc);
            salt = state >>> (salt & 0x1f);
            if ((state + state) * 585 == value) {
                state = state - value + (state + acc);
                acc -= acc << (value & 0x1f);
            } else {
                salt += (acc | state) ^ acc & 0x37a ^ acc >> (salt & 0x1f);
            }
            acc = acc * salt + ((acc | salt) ^ acc & 0x268);
            out[index] = Integer.rotateLeft(salt, 18) + state ^ acc;
        }
        // selection sort of the mixed values
        for (int i = 0; i < length; i++) {
            // Selection sort: each pass finds the smallest remaining value (or the largest when
            // descending) and swaps it into position i. With at most 32 elements this is at most
            // 496 comparisons.
            int best = i;
            for (int j = i + 1; j < length; j++) {
                // Equal values are never swapped past each other within one pass, but the swaps
                // themselves do not keep equal values in their original order.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int swap = out[i];
            out[i] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Copies the table into a new LinkedHashMap in the table's iteration order. Each key is
     * rewritten as prefix + key + hex suffix, and each value is passed through String.valueOf. A
     * null table gives an empty map, and a null prefix is treated as "".
     */
    public Map<String, String> prefixKeys(Map<String, String> table, String prefix) {
        int acc = seed;
        Integer.bitCount(acc);
        Map<String, String> out = new LinkedHashMap<>();
        if (table == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : table.entrySet()) {
            // String.valueOf turns a null key into "null", so that entry is hashed and prefixed
            // like any other key.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            Integer.bitCount(hashCode);
            int shifted = 556020187 >> (hashCode & 0x1f) ^ acc - seed;
            int step = shifted + ((shifted | shifted) ^ shifted & 0x31d);
            for (int k = 0; k < 4; k++) {
                step += 1112040374 + (acc ^ step);
                acc ^= 556020187 + acc - (step - acc);
            }
            int tail = step - Integer.rotateRight(556020187, 27);
            acc += 556020187 * tail;
            // The suffix is the unsigned hex of a full int, one to eight lowercase digits. If two
            // entries produce the same output key, the later value replaces the earlier one, which
            // keeps its first position.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(556020187, 15) ^ acc ^ tail),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 values whose mixed result equals target, or -1.
     * The registers roll across elements, so a value's match depends on its position and on the
     * earlier values.
     */
    public int findMatchIndex(int[] values, int target) {
        int mix = seed ^ target;
        int reverse = Integer.reverse(mix);
        int salt = 556020337;
        int state = reverse ^ 0x21243271;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < length; index++) {
            int value = values[index];
            mix ^= Integer.highestOneBit(state) ^ state;
            int step = salt ^ (mix ^ mix ^ ((mix | mix) ^ mix & 0x395));
            salt = step + (mix + step) * 69;
            Integer.reverse(value);
            for (int k = 0; k < 4; k++) {
                mix -= (Integer.highestOneBit(mix) ^ mix) + (mix + state);
            }
            // branch is in 0..3: 0 rebuilds state from salt and the value, 1 rebuilds mix from
            // state shifted by the value's low bits, 2 lowers state by value ^ mix, and 3 folds
            // the reversed mix into salt.
            int branch = Integer.rotateRight(salt, state & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix += mix >>> (seed & 0x1f);
                        } else {
                            salt += Integer.reverse(mix) ^ mix;
                        }
                    } else {
                        state -= (salt ^ salt) + (value ^ mix);
                    }
                } else {
                    int shift = value & 0x1f;
                    mix = (state >> shift) + Integer.rotateLeft(state, shift);
                }
            } else {
                state = salt << (salt & 0x1f) ^ value * salt;
            }
            // Parses as (rotateLeft(salt, 10) + state) ^ mix; that sum and XOR is what is compared
            // with target.
            if ((Integer.rotateLeft(salt, 10) + state ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Mixes the first 32 ints into out and then selection-sorts them, ascending unless descending
     * is true. The input value enters only through the masked OR into state, and acc rolls across
     * elements.
     */
    public int[] sortIntsOrdered(int[] values, boolean descending) {
        int acc = seed;
        int state = Integer.reverseBytes(acc) ^ 0x212432fd;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        for (int index = 0; index < length; index++) {
            int value = values[index];
            int step = acc - ((acc << (state & 0x1f)) - (acc + 556020477));
            int diff = step - seed;
            acc = step - (diff + diff ^ step + step);
            int rounds = 3;
            do {
                // rounds is 3, 2 and 1 on the three passes. When the masked acc equals that
                // number, diff is replaced by a rotation of acc instead of being increased.
                if (((acc | 0x212432fd) ^ acc & 0x365) != rounds) {
                    diff += (acc + acc) * 785;
                } else {
                    diff = Integer.rotateLeft(acc, diff & 0x1f);
                }
            } while (--rounds > 0);
            state = (acc | value) ^ acc & 0x3d1;
            // The rotated constant and acc are the same for any value at a given position, so two
            // inputs differing only in bits masked out by (acc | value) ^ (acc & 0x3d1) give equal
            // outputs.
            out[index] = Integer.rotateLeft(556020477, 1) ^ acc ^ state;
        }
        // selection sort of the mixed values
        for (int i = 0; i < length; i++) {
            int best = i;
            for (int j = i + 1; j < length; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int swap = out[i];
            out[i] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to a mixed int. The value enters salt through (salt + value)
     * * 669, and state is stirred four times per element using acc and the reversed seed.
     */
    public int[] mixIntsWithIndex(int[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int salt = 556020218;
        int state = bitCount ^ 0x212431fa;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        for (int index = 0; index < length; index++) {
            int value = values[index];
            Integer.bitCount(value);
            for (int k = 0; k < 4; k++) {
                state -= Integer.rotateRight(state, acc & 0x1f) - (Integer.reverse(seed) ^ acc);
            }
            int shift = state & 0x1f;
            // The terms are summed with wrapping, and shift, taken from the freshly stirred state,
            // sets both the left rotation and the right shift of acc.
            salt = (acc + salt) * 855 - (salt + value) * 669 + Integer.rotateLeft(acc, shift) + ((acc + state) * 779 + (acc >> shift));
            out[index] = Integer.rotateLeft(salt, 20) ^ acc ^ state;
        }
        return out;
    }

    /**
     * Maps the first 32 ints to mixed ints from rolling registers. acc, state and salt are updated
     * in a fixed order each step, then four rounds adjust salt or state before the output is read.
     */
    public int[] transformInts(int[] values) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int salt = 556020419;
        int state = reverse ^ 0x212432c3;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        for (int index = 0; index < length; index++) {
            int value = values[index];
            int step = acc ^ acc + salt;
            int fold = step ^ (seed ^ step) + (state - salt);
            acc = fold + ((Integer.bitCount(salt) ^ fold) - (Integer.reverseBytes(fold) ^ state));
            state ^= Integer.reverseBytes(salt) ^ salt;
            int rounds = 4;
            do {
                int diff = state ^ salt;
                // state ^ salt differs from state exactly when salt is non-zero, so salt is
                // reduced unless it is already 0, in which case state is stirred instead.
                if (diff != state) {
                    salt -= diff;
                } else {
                    state += Integer.rotateRight(state, salt & 0x1f) + (salt ^ acc);
                }
            } while (--rounds > 0);
            salt += acc + state + (salt + salt);
            out[index] = Integer.rotateLeft(salt, 27) - state ^ acc;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 values whose mixed value equals target, or -1.
     * Each element runs two rounds that adjust salt or mix depending on a scaled comparison with
     * mix.
     */
    public int locateSlot(int[] values, int target) {
        int mix = seed ^ target;
        int reverse = Integer.reverse(mix);
        int salt = 556020175;
        int state = reverse ^ 0x212431cf;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < length; index++) {
            int value = values[index];
            for (int k = 0; k < 2; k++) {
                if ((salt + salt) * 429 < mix) {
                    // Parses as salt -= highestOneBit(value) ^ salt ^ (state - state); the value
                    // enters only through its highest set bit here.
                    salt -= Integer.highestOneBit(value) ^ salt ^ state - state;
                } else {
                    mix -= (Integer.reverse(seed) ^ salt) - (salt - state);
                }
            }
            salt = ((salt ^ (salt ^ state) + (mix ^ salt)) + seed) * 387 + state * state;
            mix ^= (mix | mix) ^ mix & 0x2a7;
            if ((Integer.rotateLeft(salt, 28) - state ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Splits the first 64 characters, in order, into non-empty parts and returns them as an array.
     * Joining the parts gives back that prefix. A part ends wherever bits 0 and 2 of the mixed
     * value are both zero.
     */
    public String[] splitWords(String input) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int salt = 556020277;
        int state = reverse ^ 0x21243235;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = input.charAt(index);
            int step = salt - (state ^ ch);
            state = step - step + (step >>> (acc & 0x1f));
            for (int k = 0; k < 4; k++) {
                // Each of the four rounds either folds seed into acc or adds a rotated acc into
                // state, based on a signed comparison of state shifted by acc's low bits.
                if (state >> (acc & 0x1f) < acc) {
                    acc ^= seed + acc;
                } else {
                    state += Integer.rotateRight(acc, state & 0x1f) - (acc ^ k);
                }
            }
            int rounds = 3;
            while (rounds-- > 0) {
                if (Integer.rotateRight(acc, state & 0x1f) <= acc) {
                    step -= ((state | step) ^ state & 0x1a) - Integer.rotateLeft(state, step & 0x1f);
                } else {
                    acc = (Integer.bitCount(step) ^ step) - (seed + step);
                }
            }
            salt = step - seed * state;
            builder.append(ch);
            if (((Integer.rotateLeft(salt, 15) + state ^ acc) & 5) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        // Converting at the end keeps the list's order, so parts[0] starts at the first character.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns a running difference of packed longs for the first 32 ints. Because combined is
     * reduced by each packed word rather than XORed with it, out[i] equals minus the sum of the
     * packed words up to i, modulo 2^64.
     */
    public long[] accumulateLongs(int[] values) {
        int acc = seed;
        int state = 0x21243290 ^ Integer.reverseBytes(acc);
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[length];
        long combined = 0L;
        for (int index = 0; index < length; index++) {
            int value = values[index];
            Integer.reverseBytes(seed);
            int step = seed * acc ^ acc + state;
            int rounds = 4;
            do {
                step += acc - acc;
                // rounds is 4, 3, 2 and 1 here, so step is rotated right by those amounts when
                // added to acc.
                acc += Integer.rotateRight(step, rounds & 0x1f);
            } while (--rounds > 0);
            acc -= Integer.rotateLeft(acc, seed & 0x1f);
            int shifted = step >> (step & 0x1f);
            Integer.rotateRight(state, acc & 0x1f);
            for (int k = 0; k < 2; k++) {
                acc -= seed;
            }
            // shifted, not salt, fills the low 32 bits. The subtraction borrows across the halves,
            // so the high word of out is not simply the high parts subtracted.
            combined -= (long) (Integer.rotateLeft(shifted, 9) - state ^ acc) << 32 ^ shifted & 0xffffffffL;
            out[index] = combined;
        }
        return out;
    }

    /**
     * Counts the first 32 keys under names formed from the trimmed key, with null as "", plus a
     * five-bit hex suffix. The suffix comes from registers updated per key, so duplicates may land
     * under different names.
     */
    public Map<String, Integer> countTrimmedKeys(String[] keys) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int salt = 556020583;
        int state = bitCount ^ 0x21243367;
        int length = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < length; index++) {
            String key = keys[index];
            int hash = key == null ? 0 : key.hashCode();
            int rounds = 4;
            while (rounds-- > 0) {
                // The lowest set bit of state XOR salt equals salt only when that bit is zero,
                // which happens only when state is 0. Otherwise acc is reduced by state - seed.
                if ((Integer.lowestOneBit(state) ^ salt) == salt) {
                    salt = Integer.rotateLeft(state, seed & 0x1f) + (acc ^ hash);
                } else {
                    acc -= state - seed;
                }
            }
            int step = acc - seed - ((state << (state & 0x1f)) - acc * state);
            int fold = step + step - ((state | acc) ^ acc & 0x21);
            salt = acc - fold + fold;
            String raw = keys[index];
            String name = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(salt, 30) - state ^ acc) & 0x1f);
            Integer previous = counts.get(name);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(name, count);
        }
        return counts;
    }

    /**
     * Scrambles one int with seed. step is derived from mix and the value, salt is stirred four
     * times, and then one of two ways of forming fold is chosen before the final combination.
     */
    public int mixValue(int value) {
        int mix = seed ^ value;
        int state = Integer.bitCount(mix) ^ 0x21243098;
        int step = state ^ ((mix + value) * 789 ^ state - state);
        int salt = 556019864 - (step + 556019864 - (seed + mix));
        Integer.rotateRight(step, mix & 0x1f);
        for (int k = 0; k < 4; k++) {
            salt += (seed ^ step) - ((salt | salt) ^ salt & 0x356);
        }
        int fold;
        // The branch is taken when the lowest set bit of seed XOR mix is below 25 as a signed int,
        // which includes every negative result.
        if ((Integer.lowestOneBit(seed) ^ mix) < 25) {
            fold = step - (mix - mix ^ salt >> (seed & 0x1f));
            mix -= mix * fold ^ Integer.rotateRight(fold, salt & 0x1f);
        } else {
            fold = step + (salt + mix) * 153;
        }
        int product = salt * value;
        return mix ^ (seed + fold) * 593 ^ Integer.rotateLeft(product, 26) - (value + fold ^ fold);
    }

    /**
     * Splits the first 64 characters, walked from last to first, into non-empty tokens, so joining
     * the tokens gives that prefix reversed. A token ends when bit 1 of the mixed value is zero.
     */
    public List<String> splitTokens(String input) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int salt = 556019792;
        int state = bitCount ^ 0x21243050;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = input.charAt(length - 1 - index);
            int step = salt - (Integer.reverse(seed) ^ state);
            int rounds = 3;
            // branch is in 0..3, taken from state, the character and a mask: 0 XORs a shifted acc
            // into step, 1 adds to state, 2 XORs a shifted acc into state, and 3 reworks acc.
            int branch = ((state | ch) ^ state & 0xdd) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc ^= state - seed - (step + acc);
                    } else {
                        state ^= acc << (acc & 0x1f);
                    }
                } else {
                    int shift = state & 0x1f;
                    int rotated = Integer.rotateLeft(acc, shift);
                    state += Integer.rotateLeft(acc, shift) ^ rotated;
                }
            } else {
                step ^= acc << (step & 0x1f);
            }
            int square;
            do {
                // square is recomputed on each of the three passes and then reused after the loop
                // in the final update of state.
                square = step * step;
                state = (state ^ step - acc + (step ^ step)) + square;
            } while (--rounds > 0);
            state = (state ^ step) + square;
            salt = step + (step ^ ch ^ step - state);
            acc += acc - acc;
            builder.append(ch);
            if (((Integer.rotateLeft(salt, 2) ^ acc ^ state) & 2) == 0) {
                tokens.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            tokens.add(builder.toString());
        }
        return tokens;
    }

    /**
     * Distributes up to 64 characters over 11 counters, adding 1 to 4 per character. An input of
     * 10 characters therefore sums to between 10 and 40.
     */
    public int[] bucketCountsWide(String input) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int salt = 556020111;
        int state = bitCount ^ 0x2124318f;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        int[] buckets = new int[11];
        for (int index = 0; index < length; index++) {
            char ch = input.charAt(index);
            int shift = state & 0x1f;
            int step = salt ^ (acc >>> shift ^ Integer.rotateLeft(salt, salt & 0x1f));
            // acc ^ acc is zero, so this path is taken when step is zero or negative.
            if ((acc ^ acc) >= step) {
                Integer.rotateLeft(step, shift);
                step = state * acc;
            } else {
                acc -= state * step;
            }
            int current = seed;
            state += step * current;
            salt = step ^ ch ^ (Integer.lowestOneBit(current) ^ step);
            // The sign bit is cleared before % 11, which keeps the bucket index in 0..10.
            buckets[((Integer.rotateLeft(salt, 1) + state ^ acc) & 0x7fffffff) % 11] += (state & 3) + 1;
        }
        return buckets;
    }

    /**
     * Scales each of the first 32 doubles by a register-derived ratio. The multiplier lies in
     * 1..128, and the divisor, |state| + 1, is at least 1.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int salt = 556019776;
        int state = bitCount ^ 0x21243040;
        int length = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[length];
        for (int index = 0; index < length; index++) {
            Double.doubleToLongBits(values[index]);
            int rounds = 3;
            do {
                if (((acc | acc) ^ acc & 0x312) != state) {
                    state -= seed * salt;
                } else {
                    salt = (acc << (state & 0x1f)) - (salt ^ Integer.reverseBytes(rounds));
                }
            } while (--rounds > 0);
            acc ^= Integer.reverseBytes(acc);
            salt = (salt & 0x11b ^ (salt | acc)) + ((acc | state) ^ acc & 0x3d0);
            state += Integer.rotateRight(salt, seed & 0x1f);
            // Casting state to double before Math.abs keeps Integer.MIN_VALUE positive. For
            // example, a masked value of 127 with state -3 gives value * 128 / 4, that is 32 times
            // the value. NaN and infinite inputs pass through the arithmetic unchanged in kind.
            out[index] = values[index] * (((Integer.rotateLeft(salt, 16) - state ^ acc) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Builds a new map from the table, in its iteration order, with keys rewritten as prefix + key
     * + hex of the mixed value. salt and acc carry over between entries, so a key's suffix depends
     * on the entries before it.
     */
    public Map<String, String> prefixKeysRotated(Map<String, String> table, String prefix) {
        int acc = seed;
        Integer.reverse(acc);
        Map<String, String> out = new LinkedHashMap<>();
        if (table == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        int salt = 556020227;
        for (Map.Entry<String, String> entry : table.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            Integer.rotateLeft(acc, salt & 0x1f);
            int doubled = salt + salt;
            int step = (Integer.bitCount(hashCode) ^ salt) + doubled;
            int diff = acc - (hashCode + step);
            // The case comes from the low two bits of diff squared. In case 0, step gains a
            // seed-derived term; in case 1, diff is rebuilt from a rotation of salt and a shifted
            // step.
            int branch = diff * diff & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            salt -= doubled * 983;
                        } else {
                            salt += salt >>> (step & 0x1f);
                        }
                    } else {
                        step ^= (diff + diff) * 95;
                    }
                } else {
                    int rotation = diff & 0x1f;
                    diff = Integer.rotateRight(salt, rotation) + (step >> rotation);
                }
            } else {
                step += (Integer.bitCount(seed) ^ salt) + ((seed | salt) ^ salt & 0x2cf);
            }
            acc = diff ^ salt - step + seed * step;
            int shift = salt & 0x1f;
            Integer.rotateLeft(salt, shift);
            Integer.rotateLeft(step, shift);
            for (int k = 0; k < 3; k++) {
                salt += (step >> (salt & 0x1f)) + (seed + salt);
            }
            // As in prefixKeys, output keys that collide keep the first position and the later
            // value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(salt, 7) ^ acc ^ step), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Mixes the first 32 bytes under key through per-byte updates of mix, salt and state. Each
     * output byte is the low 8 bits of (rotateLeft(salt, 10) + state) ^ mix.
     */
    public byte[] mixBytesLight(byte[] data, int key) {
        int mix = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int salt = 556019622;
        int state = reverseBytes ^ 0x21242fa6;
        int length = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[length];
        for (int index = 0; index < length; index++) {
            byte value = data[index];
            int current = seed;
            mix -= (mix + current) * 569 - (current ^ salt);
            int sum = state + mix;
            int step = salt - (sum * 193 - mix * mix);
            salt = step + (sum * 595 ^ step * state);
            for (int k = 0; k < 2; k++) {
                // For k = 0 the test is mix < 0; for k = 1 it is (mix ^ 1) < 1, which holds for
                // negative mix and for mix equal to 1.
                if ((mix ^ k) < k) {
                    mix ^= mix * salt ^ (seed ^ salt);
                } else {
                    salt = Integer.lowestOneBit(mix) ^ state;
                }
            }
            out[index] = (byte) (Integer.rotateLeft(salt, 10) + state ^ mix);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 values whose mixed value equals target, or -1. The
     * value enters state through the masked OR with salt, and then salt is rebuilt from seed,
     * state and mix.
     */
    public int findSlotMasked(int[] values, int target) {
        int mix = seed ^ target;
        int reverse = Integer.reverse(mix);
        int salt = 556020290;
        int state = reverse ^ 0x21243242;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < length; index++) {
            int value = values[index];
            int rounds = 3;
            do {
                // Each of the three passes sets salt from a step that depends on the previous
                // salt, so the passes chain rather than repeat.
                int step = salt + (Integer.reverseBytes(state) ^ state);
                salt = step ^ (state ^ step ^ mix - mix);
            } while (--rounds > 0);
            state = (salt | value) ^ salt & 0x10c;
            int base = salt - (salt - seed);
            int sum = state + mix;
            salt = base ^ sum + sum * 467;
            if ((Integer.rotateLeft(salt, 24) + state ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Digests up to 32 longs in reverse order into one long. The array is capped first, so a
     * 40-element array is read from index 31 down to 0.
     */
    public long digestLongsReversed(long[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int salt = 556019987;
        int state = bitCount ^ 0x21243113;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < length; index++) {
            long value = values[length - 1 - index];
            // Each element is folded to 32 bits as low word XOR high word before it touches salt
            // and state.
            int folded = (int) (value ^ value >>> 32);
            Integer.rotateLeft(state, folded & 0x1f);
            for (int k = 0; k < 4; k++) {
                state -= state - salt ^ salt + salt;
            }
            int step = acc - (acc ^ state);
            salt ^= state + folded - (step >>> (step & 0x1f));
            int fold = step - (Integer.bitCount(seed) ^ state ^ ((state | folded) ^ state & 0xa));
            state -= fold ^ folded;
            acc = fold - ((state ^ fold) - (fold + fold));
        }
        // Packs (rotateLeft(salt, 4) ^ acc ^ state) in the high word and unsigned salt in the low
        // word.
        return (long) (Integer.rotateLeft(salt, 4) ^ acc ^ state) << 32 ^ salt & 0xffffffffL;
    }

    /**
     * Scrambles one int by first passing it through ChecksumMixer.combineValue and XORing seed in.
     * A new mixer is created on every call, and its result seeds all later steps.
     */
    public int scrambleMixed(int value) {
        int mix = new ChecksumMixer().combineValue(value) ^ seed;
        int reverse = Integer.reverse(mix);
        int salt = 556019941;
        // The chain parses with + binding before ^ and >> before ^, so the term (seed ^
        // 0x212430e5) + rotateLeft(mix, ...) is XORed in as a whole.
        int state = reverse ^ 0x212430e5 ^ (seed ^ 0x212430e5) + Integer.rotateLeft(mix, mix & 0x1f) ^ mix >> 5;
        Integer.bitCount(seed);
        for (int k = 0; k < 3; k++) {
            salt -= Integer.rotateRight(mix, seed & 0x1f) + Integer.rotateRight(state, salt & 0x1f);
        }
        int high = mix + (Integer.highestOneBit(salt) ^ state);
        int low = state + (salt >> (state & 0x1f));
        int product = salt * low;
        int rounds = 4;
        while (rounds-- > 0) {
            Integer.rotateRight(low, high & 0x1f);
            product = high - high ^ (low ^ high);
        }
        return high ^ Integer.rotateLeft(product, 20) ^ low;
    }

    /**
     * Mixes the first 32 bytes under key. The bytes themselves are not folded into the registers
     * here; each output is the low 8 bits of rotated salt XOR mix XOR state after that position's
     * rounds.
     */
    public byte[] mixBytesRotated(byte[] data, int key) {
        int mix = key ^ seed;
        int bitCount = Integer.bitCount(mix);
        int salt = 556020268;
        int state = bitCount ^ 0x2124322c;
        int length = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[length];
        for (int index = 0; index < length; index++) {
            byte value = data[index];
            int step = state - state * salt;
            state = step - (salt - salt - (step ^ step));
            int rounds = 3;
            do {
                // On each of the three rounds, state is reduced by a seed-rotated mix term unless
                // state rotated by seed's low bits equals exactly 18.
                if (Integer.rotateLeft(state, seed & 0x1f) != 18) {
                    state -= Integer.rotateLeft(mix, seed & 0x1f) ^ ((salt | state) ^ salt & 0x1aa);
                } else {
                    state += (seed + mix) * 673;
                }
            } while (--rounds > 0);
            salt = salt + (state * mix + (state ^ salt)) ^ seed + mix;
            out[index] = (byte) (Integer.rotateLeft(salt, 27) ^ mix ^ state);
        }
        return out;
    }

    /**
     * Hashes a pair of ints with seed and then runs Euclid's algorithm on two positive longs
     * derived from them. It returns their greatest common divisor XORed with a register-derived
     * int.
     */
    public long gcdHash(int left, int right) {
        int mix = left ^ right ^ seed;
        int bitCount = Integer.bitCount(mix);
        int salt = 556020579;
        int state = bitCount ^ 0x21243363;
        int acc = state ^ state + left + state * 556020579;
        int rounds = 2;
        while (rounds-- > 0) {
            salt -= (Integer.reverse(salt) ^ mix) + (Integer.lowestOneBit(seed) ^ acc);
            acc += (Integer.lowestOneBit(mix) ^ salt) + (seed ^ salt);
        }
        int low = salt ^ Integer.lowestOneBit(mix);
        int fold = mix ^ Integer.rotateLeft(mix, left & 0x1f) - (acc + mix);
        int tail = low ^ (fold + fold) * 47;
        // Math.abs on the long copy keeps Integer.MIN_VALUE positive at 2147483648. Adding the low
        // byte of fold (or tail) and 1 makes first and second at least 1.
        long first = Math.abs((long) left) + (fold & 0xff) + 1L;
        long second = Math.abs((long) right) + (tail & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Example with first 12 and second 18: the pairs go (18, 12), (12, 6) and (6, 0), and
            // the loop returns 6 XOR the fold term. After the first step second is below first, so
            // the loop always ends.
            long previous = first;
            first = second;
            if (first == 0L) {
                // The int expression is sign-extended to long before the XOR, so a negative mix
                // term sets the upper 32 bits of the result.
                return previous ^ (fold ^ Integer.rotateLeft(tail, 21) - acc);
            }
            second = previous % first;
        }
    }

    /**
     * Splits the first 64 characters, in order, into non-empty segments and returns them as an
     * array whose joined text is that prefix. A segment ends when the low two bits of the mixed
     * value are zero.
     */
    public String[] splitSegments(String input) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int salt = 556019867;
        int state = reverse ^ 0x2124309b;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = input.charAt(index);
            int step = (state >>> (state & 0x1f)) + (salt & 0x377 ^ (salt | ch));
            acc ^= ((acc | acc) ^ acc & 0x17b) - (acc ^ ch);
            int diff = state - (step - state);
            salt = acc - acc + (step ^ diff) ^ step;
            state = diff - ((acc + salt) * 953 - diff * salt);
            // Parses as (state - ch) & 3: 0 adjusts salt with acc, seed and the character, 1
            // subtracts twice salt from acc, and 2 and 3 share the scaled update of acc.
            int branch = state - ch & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc += salt ^ salt ^ (salt + state) * 993;
                } else {
                    acc -= salt + salt;
                }
            } else {
                salt -= acc - seed - (salt ^ ch);
            }
            builder.append(ch);
            if (((Integer.rotateLeft(salt, 24) ^ acc ^ state) & 3) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mixes the first 32 bytes under key. A four-way branch on the low bits of salt - seed decides
     * where the byte, or mix, first enters, before the shared update of state and salt.
     */
    public byte[] mixBytesBranched(byte[] data, int key) {
        int mix = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int salt = 556020382;
        int state = reverseBytes ^ 0x2124329e;
        int length = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[length];
        for (int index = 0; index < length; index++) {
            byte value = data[index];
            int current = seed;
            mix = mix + current ^ salt << (mix & 0x1f);
            // Parses as (salt - current) & 3: 0 adds the byte-reversed value to state, 1 sets
            // state equal to mix, 2 adds mix - value to mix, and 3 scales salt by 629.
            int branch = salt - current & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        salt = (salt + mix) * 629;
                    } else {
                        mix += mix - value;
                    }
                } else {
                    int delta = mix - state;
                    // Adding mix - state to state leaves state equal to mix.
                    state += delta;
                }
            } else {
                int delta = Integer.reverseBytes(value) ^ mix ^ salt * mix;
                state += delta;
            }
            for (int k = 0; k < 4; k++) {
                state += Integer.lowestOneBit(state) ^ mix;
            }
            int product = state + state * salt;
            int step = salt - (value ^ salt ^ (salt ^ product));
            state = (product + mix) * 677 ^ ((step | step) ^ step & 0x338);
            salt = step ^ (state + mix) * 413;
            out[index] = (byte) (Integer.rotateLeft(salt, 31) + state ^ mix);
        }
        return out;
    }

    /**
     * Returns a running XOR of packed longs for the first 32 ints. Each step chooses one of four
     * register updates from the masked low bits of salt and state, and then sets salt to acc ^
     * value.
     */
    public long[] mixLongsBranched(int[] values) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int salt = 556020086;
        int state = reverse ^ 0x21243176;
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[length];
        long combined = 0L;
        for (int index = 0; index < length; index++) {
            int value = values[index];
            acc = acc ^ state ^ (salt + salt) * 929;
            // branch 0 rebuilds state, 1 scales acc + state, 2 leaves acc as salt ^ (old acc *
            // salt), and 3 adds the scaled value to acc.
            int branch = ((salt | state) ^ salt & 0x393) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state += (Integer.reverse(seed) ^ acc) + (acc - seed);
                        } else {
                            acc += (salt + value) * 553 + (acc - salt);
                        }
                    } else {
                        acc ^= salt ^ acc ^ acc * salt;
                    }
                } else {
                    acc = (acc + state) * 373;
                }
            } else {
                state = state & 0x1cd ^ (seed | state);
            }
            salt = acc ^ value;
            combined ^= (long) (Integer.rotateLeft(salt, 22) + state ^ acc) << 32 ^ salt & 0xffffffffL;
            out[index] = combined;
        }
        return out;
    }

    /**
     * Turns each of the first 64 characters into one character in the range 32..95. Every
     * character drives step, acc and salt, and three rounds then recompute state from salt.
     */
    public String scrambleTextAlt(String input) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int salt = 556020304;
        int state = reverse ^ 0x21243250;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = input.charAt(index);
            int step = salt ^ salt + ch;
            int product = (acc + step) * 221 ^ step - ch;
            acc = product - (seed * product + (state + product));
            int fold = state ^ (acc ^ acc);
            for (int k = 0; k < 2; k++) {
                acc -= step - acc ^ (fold ^ step);
                step -= (fold ^ acc) - (step + acc);
            }
            salt = step - (ch * step + (fold - seed));
            int rounds = 3;
            do {
                // Each round sets state from salt alone, so state is the same on all three rounds;
                // only acc keeps growing by its rotation.
                state = salt * salt + (Integer.bitCount(seed) ^ salt);
                acc += Integer.rotateRight(state, state & 0x1f);
            } while (--rounds > 0);
            builder.append((char) (((Integer.rotateLeft(salt, 23) ^ acc ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Splits the first 64 characters, walked from last to first, into non-empty chunks and returns
     * them as an array. Joined, they give the prefix reversed. A chunk ends when bits 1 and 2 of
     * the mixed value are zero.
     */
    public String[] splitChunksReversed(String input) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int salt = 556019897;
        int state = reverse ^ 0x212430b9;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = input.charAt(length - 1 - index);
            for (int k = 0; k < 2; k++) {
                salt += acc >> (salt & 0x1f);
            }
            acc = (Integer.reverseBytes(state) ^ acc) + (acc + acc) * 853;
            int step = state + (acc >>> (acc & 0x1f));
            int rounds = 3;
            while (rounds-- > 0) {
                // Inside this loop rounds is 2, 1 and 0. For 0 the test salt + 0 > salt is false,
                // so acc is rebuilt. For 1 and 2 it is true unless the addition wraps past
                // Integer.MAX_VALUE.
                if (salt + rounds > salt) {
                    step -= salt + step;
                } else {
                    acc = step ^ Integer.reverseBytes(step);
                }
            }
            state = step - (Integer.rotateLeft(step, acc & 0x1f) + (step << (step & 0x1f)));
            int diff = salt - Integer.rotateLeft(salt, seed & 0x1f);
            salt = diff ^ state - diff;
            builder.append(ch);
            if (((Integer.rotateLeft(salt, 31) + state ^ acc) & 6) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Counts the first 32 keys under trimmed-key-plus-hex-suffix names, with null read as "". Here
     * the suffix comes from registers that roll from key to key without mixing in the key's hash.
     */
    public Map<String, Integer> countTrimmedKeysRotated(String[] keys) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int salt = 556019899;
        int state = reverseBytes ^ 0x212430bb;
        int length = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < length; index++) {
            String key = keys[index];
            if (key != null) {
                key.hashCode();
            }
            int scaled = (salt + salt) * 619;
            int step = Integer.highestOneBit(state) ^ acc ^ scaled;
            for (int k = 0; k < 2; k++) {
                salt = step - acc;
            }
            state = step + ((step >>> (step & 0x1f)) + (acc + acc) * 363);
            acc -= Integer.rotateLeft(state, seed & 0x1f) + salt * acc;
            String raw = keys[index];
            String name = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(salt, 23) + state ^ acc) & 0x1f);
            Integer previous = counts.get(name);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(name, count);
        }
        return counts;
    }

    /**
     * Mixes the first 32 bytes under key. The byte enters state first, then four rounds alternate
     * between state and mix, and the byte is folded in again through sum before salt is rebuilt
     * for the output.
     */
    public byte[] mixBytesRounds(byte[] data, int key) {
        int mix = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int salt = 556020416;
        int state = reverseBytes ^ 0x212432c0;
        int length = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[length];
        for (int index = 0; index < length; index++) {
            byte value = data[index];
            state += salt - value + Integer.rotateRight(state, state & 0x1f);
            mix ^= (mix ^ mix) - (salt ^ mix);
            if (Integer.rotateRight(salt, state & 0x1f) < mix) {
                state ^= Integer.rotateLeft(state, salt & 0x1f);
            } else {
                mix ^= seed ^ salt;
            }
            for (int k = 0; k < 4; k++) {
                state = (state ^ seed) + Integer.rotateLeft(salt, mix & 0x1f);
                // k is 0..3, so the rotation of mix grows by one bit per round.
                mix ^= (state + k) * 381 + Integer.rotateRight(mix, k & 0x1f);
            }
            int sum = salt + (salt ^ value);
            int step = sum - ((value | sum) ^ sum & 0x40 ^ state * mix);
            salt = step - (mix - step - (state - step));
            out[index] = (byte) (Integer.rotateLeft(salt, 22) + state ^ mix);
        }
        return out;
    }

    /**
     * Hashes up to 64 characters, last first, under key. Each character enters salt, and then a
     * branch on the scaled low bits of salt + step picks one extra update before mix is rebuilt.
     */
    public int hashStringReversed(String input, int key) {
        int mix = key ^ seed;
        int reverse = Integer.reverse(mix);
        int salt = 556020308;
        int state = reverse ^ 0x21243254;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        for (int index = 0; index < length; index++) {
            char ch = input.charAt(length - 1 - index);
            state -= Integer.rotateLeft(state, state & 0x1f) + (mix ^ state);
            int step = mix + (Integer.reverse(mix) ^ state);
            int current = seed;
            salt -= (state << (current & 0x1f)) - (ch ^ step);
            // Parses as ((salt + step) * 489) & 3: 0 adds salt ^ state to salt, 1 lowers state by
            // a shifted step, 2 leaves step as it is, and 3 multiplies state into salt.
            int branch = (salt + step) * 489 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        salt ^= state * salt;
                    } else {
                        step += salt - salt;
                    }
                } else {
                    state -= step << (state & 0x1f);
                }
            } else {
                salt += salt ^ state;
            }
            mix = step - (Integer.bitCount(current) ^ salt);
        }
        return Integer.rotateLeft(salt, 15) + state ^ mix;
    }

    /**
     * Counts the first 32 keys under names of the trimmed key, with null as "", plus a five-bit
     * hex suffix. Each key's hash sets the rotation of state within four rounds.
     */
    public Map<String, Integer> countTrimmedKeysB(String[] keys) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int salt = 556020400;
        int state = bitCount ^ 0x212432b0;
        int length = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < length; index++) {
            String key = keys[index];
            int hash = key == null ? 0 : key.hashCode();
            int rounds = 4;
            while (rounds-- > 0) {
                salt += Integer.rotateLeft(state, hash & 0x1f) - (Integer.bitCount(seed) ^ salt);
                // The while (rounds-- > 0) loop sees rounds as 3, 2, 1 and 0, so state is weighted
                // by those factors in turn.
                acc ^= ((acc | salt) ^ acc & 0x250) + state * rounds;
            }
            int step = acc - (acc + acc) * 77;
            for (int k = 0; k < 2; k++) {
                step = (seed + state) * 833;
            }
            state += salt >> (state & 0x1f);
            salt = step - state;
            acc = step - seed;
            String raw = keys[index];
            String name = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(salt, 14) + state ^ acc) & 0x1f);
            Integer previous = counts.get(name);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(name, count);
        }
        return counts;
    }

    /**
     * Copies the table into a new map in iteration order, with keys rewritten as prefix + key +
     * hex of the mixed value. Each key's hash lowers acc, which carries over between entries.
     */
    public Map<String, String> prefixKeysB(Map<String, String> table, String prefix) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int salt = 556019677;
        int state = reverseBytes ^ 0x21242fdd;
        Map<String, String> out = new LinkedHashMap<>();
        if (table == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : table.entrySet()) {
            String key = String.valueOf(entry.getKey());
            acc -= key.hashCode() ^ acc;
            int current = seed;
            int step = salt + acc * current;
            // The wrapped product (step + seed) * 587 is compared with 18; below that, step is
            // reworked with a masked OR of seed.
            if ((step + current) * 587 >= 18) {
                acc += step ^ step;
            } else {
                step ^= (step | current) ^ step & 0x2a2;
            }
            int fold = step ^ (current + step) * 811;
            salt = fold + acc * fold;
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(salt, 22) + state ^ acc), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Hashes up to 64 characters under key. Per character, four rounds feed mix and state into
     * salt and back, the character enters through product, and a branch on the scaled low bits
     * picks how state or mix is finished.
     */
    public int hashStringLoop(String input, int key) {
        int mix = key ^ seed;
        int bitCount = Integer.bitCount(mix);
        int salt = 556020331;
        int state = bitCount ^ 0x2124326b;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        for (int index = 0; index < length; index++) {
            char ch = input.charAt(index);
            salt = Integer.bitCount(mix) ^ state;
            int rounds = 4;
            do {
                salt -= mix ^ state;
                mix ^= state * salt;
            } while (--rounds > 0);
            state = (mix ^ state) - (state & 0x98 ^ (state | salt));
            int product = salt * ch;
            mix = product + ch - (product ^ Integer.reverseBytes(salt));
            // Parses as ((ch + mix) * 841) & 3: 0 lowers mix by seed * salt, 1 uses the scaled
            // form with the highest bit of salt, and 2 and 3 set state to mix + salt.
            int branch = (ch + mix) * 841 & 3;
            if (branch != 0) {
                state = branch != 1 ? mix + salt : (salt + mix) * 723 + (Integer.highestOneBit(salt) ^ mix);
            } else {
                mix -= seed * salt;
            }
        }
        return Integer.rotateLeft(salt, 4) + state ^ mix;
    }

    /**
     * Hashes up to 64 characters, last first, under key. Each character enters step, and four
     * rounds then alternate updates to mix and step before salt and mix are rebuilt.
     */
    public int hashStringAlt(String input, int key) {
        int mix = key ^ seed;
        int bitCount = Integer.bitCount(mix);
        int salt = 556019712;
        int state = bitCount ^ 0x21243000;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        for (int index = 0; index < length; index++) {
            char ch = input.charAt(length - 1 - index);
            state ^= Integer.rotateLeft(state, mix & 0x1f) ^ (state + salt) * 609;
            int step = salt + (mix - ch);
            int rounds = 4;
            while (rounds-- > 0) {
                mix += state - step;
                step = state ^ state ^ Integer.rotateRight(mix, seed & 0x1f);
            }
            int spread;
            // The first path is taken only when step - state equals state, which in wrapped
            // arithmetic means step equals twice state.
            if (step - state == state) {
                state -= (mix >>> (seed & 0x1f)) - state * ch;
                spread = (step | state) ^ step & 0x2f7 ^ step >> (step & 0x1f);
            } else {
                spread = mix + (state << (mix & 0x1f));
            }
            salt = step + (state - ch);
            int fold = spread ^ Integer.rotateLeft(salt, state & 0x1f) - (spread + spread);
            mix = fold + (state - fold);
        }
        return Integer.rotateLeft(salt, 9) - state ^ mix;
    }

    /**
     * Hashes up to 64 characters under key through repeated updates of mix, salt and state. Each
     * character adds two mix rounds, one salt and state update, and three salt rounds.
     */
    public int hashStringPlain(String input, int key) {
        int mix = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int salt = 556019737;
        int state = reverseBytes ^ 0x21243019;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        for (int index = 0; index < length; index++) {
            Integer.lowestOneBit(input.charAt(index));
            for (int k = 0; k < 2; k++) {
                mix = mix + state ^ ((state | salt) ^ state & 0x225);
            }
            salt -= state ^ mix;
            Integer.rotateRight(state, salt & 0x1f);
            state = (mix + salt) * 759 - (salt - mix);
            for (int k = 0; k < 3; k++) {
                // The test is true when salt + k does not fall below k, which for k = 0 means salt
                // is non-negative. For k of 1 or 2 it also fails if the addition wraps past
                // Integer.MAX_VALUE.
                if (salt + k >= k) {
                    salt -= (state + mix) * 315 + ((salt | state) ^ salt & 0x343);
                } else {
                    state += Integer.rotateLeft(mix, salt & 0x1f) + (salt + salt);
                }
            }
        }
        return Integer.rotateLeft(salt, 9) + state ^ mix;
    }

    /**
     * Mixes the first 32 bytes under key. mix is shifted and reduced, three rounds adjust state or
     * salt, and the byte enters salt through its bit-reversal and a rotation of mix.
     */
    public byte[] mixBytesFinal(byte[] data, int key) {
        int mix = key ^ seed;
        int bitCount = Integer.bitCount(mix);
        int salt = 556020271;
        int state = bitCount ^ 0x2124322f;
        int length = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[length];
        for (int index = 0; index < length; index++) {
            byte value = data[index];
            mix -= mix >>> (mix & 0x1f);
            int rounds = 3;
            while (rounds-- > 0) {
                // state ^ mix differs from state exactly when mix is non-zero, so salt changes
                // only on rounds where mix is 0.
                if ((state ^ mix) != state) {
                    state -= (mix | state) ^ mix & 0x2b4;
                } else {
                    salt -= state * state ^ ((state | state) ^ state & 0x116);
                }
            }
            int current = seed;
            salt = (salt ^ (state - current ^ state >>> (current & 0x1f))) - ((current ^ mix) + (mix ^ state))
                    ^ (Integer.reverse(value) ^ mix) - Integer.rotateRight(mix, value & 0x1f);
            // The output byte is the low 8 bits of rotateLeft(salt, 9) ^ mix ^ state, and all
            // three registers carry on to the next position.
            out[index] = (byte) (Integer.rotateLeft(salt, 9) ^ mix ^ state);
        }
        return out;
    }
}
