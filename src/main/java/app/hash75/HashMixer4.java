/*
 * Provides deterministic scramblers that turn strings, int and long arrays, byte arrays, int pairs
 * and string maps into hashes, printable codes, tagged keys, chunks, groups or histograms. Each
 * method sets up its own local state, acc and mix registers from the public seed and
 * method-specific constants. It then walks a capped prefix of its input, forward or backward,
 * updating those registers for each element, and builds each output piece from a final combination
 * of them. No method writes a field, so calls can come in any order. Apart from mixIntChained,
 * which also depends on IntMixer, each result depends only on the arguments and the seed at call
 * time. Null strings, arrays and maps are treated as empty.
 */
package app.hash75;

import app.mixing.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines driven by {@link #seed}. Inputs are capped
 * (64 characters, 32 elements, 16 rows/columns) before they are mixed.
 */
public final class HashMixer4 {
    /**
     * Every method reads this field at call time rather than caching it, so assigning a new seed
     * changes all later outputs of the same instance.
     */
    public int seed = 504867;
    public final long salt;

    public HashMixer4() {
        salt = 392777204L;
    }

    /**
     * Produces one printable character per input character, up to the first 64, so the output
     * length is min(length, 64); null gives "". Each character updates state, acc and mix before
     * its output character is taken, so every output character depends on all earlier input
     * characters as well as the current one.
     */
    public String encodeString(String input) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 392777626;
        int mix = reversed ^ 0x17694f9a;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = input.charAt(index);
            // ch & 0x1f keeps the rotation distance in 0..31; for 'A' (65) the distance is 1.
            int rotated = state + Integer.rotateLeft(state, ch & 0x1f);
            // Multiplication binds tighter than ^, so this is acc ^ ((rotated + mix) * 609); int
            // overflow wraps silently.
            int step = acc ^ (rotated + mix) * 609;
            state = rotated + (rotated ^ mix) - (step ^ ch);
            // Counter for the do-while further down, which therefore runs four times; the for loop
            // next uses its own literal bound.
            int rounds = 4;
            for (int round = 0; round < 4; round++) {
                // state ^ state is zero, so after this loop state equals (mix + mix) * 121 for the
                // mix at the start of the fourth round.
                state = (mix + mix) * 121 - (state ^ state);
                // mix - mix is zero and binds tighter than ^, so each round adds
                // highestOneBit(seed) ^ step to mix; for seed 504867 the highest one bit is
                // 0x40000.
                mix += mix - mix ^ (Integer.highestOneBit(this.seed) ^ step);
            }
            // * binds tighter than ^: acc becomes step ^ (mix * mix).
            acc = step ^ mix * mix;
            do {
                int shifted = mix + ch;
                mix = (mix + this.seed) * 125 ^ shifted;
                // state ^ state is zero, so each pass sets acc to -(acc ^ bitCount(mix)).
                acc = (state ^ state) - (acc ^ Integer.bitCount(mix));
            } while (--rounds > 0);
            // maps each character into the printable range 32..95
            builder.append((char) (((Integer.rotateLeft(acc, 15) + mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Copies each entry into a new insertion-ordered map and renames its key to prefix + key + a
     * hex tag. Values go through String.valueOf, so a null key or value becomes the text "null".
     * The tag is a full int printed by Integer.toHexString: one to eight lowercase digits with no
     * padding, e.g. 0x1f gives "1f" and -1 gives "ffffffff". Tags depend on the entries already
     * visited, so iteration order matters. If two renamed keys coincide, the later value replaces
     * the earlier one and the key keeps its first position.
     */
    public Map<String, String> mixMapKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 392777384;
        int mix = swapped ^ 0x17694ea8;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map yields an empty map instead of an exception; a null prefix is treated as
        // empty just below.
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int shift = state & 0x1f;
            // The selector is two bits of state rotated by its own low five bits. For seed 504867
            // the low bits are 3 and the top three bits are zero, so the first entry gets selector
            // 0 and takes the final else branch.
            int selector = Integer.rotateLeft(state, shift) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        // For selector 3, mix grows by mix - hash - (acc << (mix & 0x1f)); the
                        // shift uses only the low five bits of mix.
                        mix += selector != 3 ? this.seed ^ mix : mix - hash - (acc << (mix & 0x1f));
                    } else {
                        int temp = state ^ acc;
                        // temp - temp is zero, so this branch resets state to 0 for the steps
                        // below.
                        state = temp - temp;
                    }
                } else {
                    acc += state + acc - (state - hash);
                }
            } else {
                int temp = this.seed + state;
                acc = Integer.rotateLeft(acc, shift) ^ temp;
            }
            // Binary minus binds tighter than ^, so temp is mix ^ ((mix - state) - (state - mix)).
            int temp = mix ^ mix - state - (state - mix);
            state -= temp - acc + (state ^ acc);
            mix = temp + (temp + temp) * 705;
            // The tag is (rotateLeft(acc, 12) + mix) ^ state, because + binds tighter than ^.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 12) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces whose concatenation is
     * exactly that prefix. A piece ends after a character whenever the low three bits of the mixed
     * registers are zero. Null or empty input returns an empty array. The cut test uses registers
     * updated by every character so far, so the same substring can be cut differently depending on
     * what precedes it.
     */
    public String[] splitString(String input) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 392777538;
        int mix = reversed ^ 0x17694f42;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = input.charAt(index);
            int seedValue = this.seed;
            int temp = mix - (acc - state) ^ ((acc + seedValue) * 961 ^ acc - acc);
            mix = temp - (state + temp) * 279;
            // This is a signed comparison, so a sum that overflows to a negative value also takes
            // this branch.
            if (seedValue + acc < 11) {
                state -= Integer.rotateRight(mix, state & 0x1f) ^ mix + state;
            } else {
                // Rotating by zero returns state unchanged, so acc simply gains state.
                acc += Integer.rotateRight(state, 0);
            }
            // & binds tighter than ^, which binds tighter than |, so this is (state & 0x208) ^
            // (state | ch), folding the character into state.
            state = state & 0x208 ^ (state | ch);
            builder.append(ch);
            // The current piece closes when the combination ends in binary 000; for example 0x28
            // closes it and 0x29 does not.
            if (((Integer.rotateLeft(acc, 16) + mix ^ state) & 7) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Keeps the trailing characters that no cut followed; without this step the tail would be
        // dropped.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Folds up to the first 32 longs into one long, each reduced to 32 bits by xoring its halves
     * before mixing. A null or empty array skips the loop and returns a value built only from the
     * seed-derived start values. The result packs one 32-bit combination in the high half and acc,
     * read as unsigned, in the low half.
     */
    public long hashLongArray(long[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 392777396;
        int mix = bits ^ 0x17694eb4;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            // value >>> 32 brings the high word down, and the cast keeps the low 32 bits of the
            // xor; 0x0000000100000002L folds to 3.
            int folded = (int) (value ^ value >>> 32);
            // + binds tighter than ^: acc ^ (((acc + state) * 435) ^ (acc + acc)).
            int step = acc ^ ((acc + state) * 435 ^ acc + acc);
            int seedValue = this.seed;
            mix = (mix ^ ((state | step) ^ state & 0xdd)) + ((state + seedValue) * 863 - (state + seedValue));
            // & binds tighter than ^: step - ((step | folded) ^ (step & 0x2f7)), which is where
            // the input value enters the registers.
            int temp = step - ((step | folded) ^ step & 0x2f7);
            // The shift uses temp's low five bits; when those are zero the shift is by 0 and acc
            // becomes 0.
            acc = temp ^ temp << (temp & 0x1f);
            Integer.rotateLeft(mix, seedValue & 0x1f);
            for (int round = 0; round < 3; round++) {
                mix -= acc ^ mix;
            }
            // Compares rotated state with the folded input. Only an exact match takes the else
            // branch, which updates state alone and leaves mix as computed above.
            if (Integer.rotateLeft(state, mix & 0x1f) != folded) {
                int rotatedByValue = Integer.rotateLeft(acc, folded & 0x1f);
                int shift = acc & 0x1f;
                int rotatedBySelf = Integer.rotateLeft(acc, shift);
                state = Integer.rotateLeft(state, this.seed & 0x1f) ^ rotatedBySelf;
                mix = rotatedByValue - (mix << shift);
            } else {
                state += Integer.rotateLeft(state, folded & 0x1f) ^ ((this.seed | state) ^ state & 0x1a2);
            }
        }
        // Shift binds tighter than ^, and & tighter than ^, so this is (high << 32) ^ (acc &
        // 0xffffffffL). Masking zero-extends acc so it cannot disturb the high half: high 1 and
        // acc -1 give 0x00000001ffffffffL.
        return (long) (Integer.rotateLeft(acc, 18) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Counts up to the first 32 strings under tagged keys. Each key is the trimmed string (null
     * becomes "") followed by a hex tag 0..1f of one or two digits. Equal keys add up, and the map
     * keeps first-seen order. The hash used for mixing comes from the untrimmed string, so " a"
     * and "a" can get different tags. Equal strings at different positions can also differ,
     * because the registers carry over between elements.
     */
    public Map<String, Integer> countTaggedStrings(String[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 392777566;
        int mix = reversed ^ 0x17694f5e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String value = values[index];
            int hash;
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            // mix ^ mix is zero, so mix becomes seed ^ acc.
            mix = mix ^ mix ^ (this.seed ^ acc);
            for (int round = 0; round < 4; round++) {
                state = (acc ^ state) - (state ^ Integer.highestOneBit(mix));
            }
            acc += Integer.bitCount(state) ^ mix;
            // The shift distance is the seed's low five bits, which is 3 for the default 504867.
            state += (state << (this.seed & 0x1f)) - (Integer.reverse(hash) ^ state);
            // >> is arithmetic, so a negative acc feeds copied sign bits into the selector; & 3
            // keeps it in 0..3.
            int selector = acc >> (state & 0x1f) & 3;
            int occurrences = 1;
            if (selector != 0) {
                int temp;
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            state ^= hash ^ mix;
                        } else {
                            state *= hash;
                        }
                    } else {
                        temp = (state + mix) * 417 + (Integer.reverse(acc) ^ state);
                        acc += temp;
                    }
                } else {
                    acc = Integer.reverseBytes(mix) ^ state;
                    temp = state >>> (this.seed & 0x1f);
                    acc += temp;
                }
            } else {
                acc = mix >>> (acc & 0x1f);
            }
            String original = values[index];
            // For trimmed text "x" and a masked value of 26 the key is "x1a". Tags vary in length,
            // so "a" + "1f" and "a1" + "f" both give "a1f" and share one count.
            String key = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 16) - mix ^ state) & 0x1f);
            // A new key counts as 1, and a known key stores its old count plus 1; put keeps the
            // key at its original position.
            Integer previous = counts.get(key);
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            counts.put(key, occurrences);
        }
        return counts;
    }

    /**
     * Renames keys the same way as mixMapKeys but with its own start constants and update rules.
     * Each output key is prefix + key + an unpadded hex tag, values go through String.valueOf, and
     * a later colliding key overwrites the earlier value.
     */
    public Map<String, String> tagMapKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 392777703;
        int mix = swapped ^ 0x17694fe7;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            for (int round = 0; round < 3; round++) {
                // state changes only when seed + mix equals state; otherwise mix is updated, so
                // each of the three rounds compares against a new mix.
                if (this.seed + mix == state) {
                    // mix - mix is zero, so state just toggles the lowest set bit of mix.
                    state = (state ^ Integer.lowestOneBit(mix)) - (mix - mix);
                } else {
                    mix ^= acc + mix + (acc - mix);
                }
            }
            int seedValue = this.seed;
            int step = acc - (Integer.rotateRight(acc, seedValue & 0x1f) ^ (mix ^ seedValue));
            // + binds tighter than &, so the selector is (seed + step) & 3.
            int selector = this.seed + step & 3;
            if (selector != 0) {
                // Selector 1 subtracts a term built from the key hash; selectors 2 and 3 subtract
                // state shifted right, unsigned, by step's low five bits.
                state -= selector != 1 ? state >>> (step & 0x1f) : (mix | hash) ^ mix & 0x35b ^ step >>> (step & 0x1f);
            } else {
                // mix - mix is zero, so this is step ^= -(step * step).
                step ^= mix - mix - step * step;
            }
            int temp = step ^ state - hash;
            acc = temp ^ Integer.rotateLeft(state, state & 0x1f) - (this.seed + temp);
            state -= (Integer.bitCount(hash) ^ mix) + Integer.rotateRight(acc, mix & 0x1f);
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 10) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Maps one int to another using only the argument and the seed, so equal inputs with an equal
     * seed give equal outputs. The value is first xored with the seed, and later steps mix the
     * seed in again.
     */
    public int mixInt(int value) {
        int keyed = value ^ this.seed;
        int reversed = Integer.reverse(keyed);
        int acc = 392777968;
        int mix = reversed ^ 0x176950f0;
        int step = mix ^ (Integer.highestOneBit(this.seed) ^ 0x176950f0) - Integer.rotateLeft(keyed, mix & 0x1f);
        // The constant is shifted left by the seed's low five bits (3 for the default seed), and
        // bits pushed past bit 31 are lost.
        int shifted = keyed - (392777968 << (this.seed & 0x1f));
        for (int round = 0; round < 3; round++) {
            // The left side stays fixed during these three rounds, because shifted is not written
            // here; acc changes each round, so the branch can differ per round.
            if ((Integer.bitCount(shifted) ^ shifted) == acc) {
                acc += acc - this.seed;
            } else {
                acc -= ((acc | shifted) ^ acc & 0x39d) - (shifted + step) * 61;
            }
        }
        int delta = step - acc;
        int rounds = 4;
        do {
            // delta * acc == acc holds exactly when acc * (delta - 1) wraps to zero, e.g. acc 0 or
            // delta 1. In that case shifted is reset from seed ^ acc instead of updating acc.
            if (delta * acc != acc) {
                acc ^= shifted - this.seed;
            } else {
                shifted = this.seed ^ acc;
            }
        } while (--rounds > 0);
        int seedValue = this.seed;
        int folded = acc ^ (acc - shifted ^ ((shifted | seedValue) ^ shifted & 0x2b1));
        // Parsed as shifted ^ (rotateLeft(folded, 13) - (delta - (folded * seed - (seed ^
        // folded)))).
        return shifted ^ Integer.rotateLeft(folded, 13) - (delta - (folded * seedValue - (seedValue ^ folded)));
    }

    /**
     * Emits one printable character in 32..95 per input character, for at most 64, so the output
     * length is min(length, 64). Each character runs two update rounds and then a branch that
     * adjusts either state or acc. The emitted character combines acc, step and state.
     */
    public String digestString(String input) {
        int state = this.seed;
        Integer.reverseBytes(state);
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        // acc starts here and changes only through the else branch below.
        int acc = 392777993;
        for (int index = 0; index < limit; index++) {
            char ch = input.charAt(index);
            int rounds = 2;
            int step;
            do {
                // acc - ch - (acc - state) reduces in wrapping arithmetic to state - ch; the
                // second round recomputes it from the state updated in the first.
                step = acc - ch - (acc - state);
                // * binds tighter than ^: state ^= (seed * state) ^ (bitCount(state) ^ state).
                state ^= this.seed * state ^ (Integer.bitCount(state) ^ state);
            } while (--rounds > 0);
            int shift = step & 0x1f;
            // Only an exact match between acc shifted by step's low five bits and state takes the
            // acc update.
            if (acc << shift != state) {
                int temp = state - (step - ch);
                state = temp + (Integer.rotateRight(acc, shift) - Integer.rotateRight(temp, shift));
            } else {
                acc -= step * state;
            }
            // Keeps six bits and adds 32, the same mapping as encodeString, so characters run from
            // space to underscore.
            builder.append((char) (((Integer.rotateLeft(acc, 5) + step ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Combines two ints with the seed. The arguments enter through first ^ second, but first is
     * also read alone through bitCount(first), so swapping them can change the result.
     */
    public int combineInts(int first, int second) {
        int keyed = second ^ first ^ seed;
        int swapped = Integer.reverseBytes(keyed);
        int acc = 392777805;
        int mix = swapped ^ 0x1769504d;
        for (int round = 0; round < 4; round++) {
            // keyed - (seed + keyed) is -seed in wrapping arithmetic, so keyed is -seed after
            // every round. For the default seed its low five bits are 29, which fixes the rotation
            // of mix.
            keyed -= seed + keyed;
            mix ^= Integer.rotateLeft(mix, keyed & 0x1f);
        }
        // The selector depends only on mix: ((392777805 + mix) * 403) & 3.
        int selector = (392777805 + mix) * 403 & 3;
        int temp;
        if (selector != 0) {
            if (selector != 1) {
                // Selector 3 leaves keyed and acc unchanged.
                if (selector == 2) {
                    keyed -= (keyed + keyed) * 841 + (seed + 392777805);
                }
            } else {
                temp = mix - 392777805;
                acc = 392777805 - temp;
            }
        } else {
            temp = (keyed + keyed) * 481;
            acc = 392777805 - temp;
        }
        int bits = Integer.bitCount(first) ^ acc;
        int shift = bits & 0x1f;
        int rotateRight = Integer.rotateRight(acc, shift);
        int delta = bits - (Integer.rotateLeft(keyed, shift) ^ rotateRight);
        // (keyed | keyed) is keyed, and & binds tighter than ^, so the inner term is keyed ^
        // (keyed & 0x3d4). The rotated value plus delta is then xored with keyed.
        return keyed ^ Integer.rotateLeft(Integer.rotateRight(acc, acc & 0x1f) - ((keyed | keyed) ^ keyed & 0x3d4), 10) + delta;
    }

    /**
     * Hashes up to 16 rows, and up to 16 cells in each row, into a packed long. Null rows are
     * skipped without changing the registers, and a null matrix gives the seed-only result. Within
     * a row the capped cells are read from last to first: with 20 cells, indexes 15 down to 0 are
     * read and 16..19 are ignored.
     */
    public long hashMatrix(int[][] rows) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 392777820;
        int mix = bits ^ 0x1769505c;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int cellCount = Math.min(cells.length, 16);
                for (int column = 0; column < cellCount; column++) {
                    // cellCount - 1 - column walks backwards through the capped cells; rows[row]
                    // is the same array as cells.
                    int value = rows[row][cellCount - 1 - column];
                    int seedValue = this.seed;
                    // state - state is zero; >> on mix is arithmetic, with its distance taken from
                    // the seed's low five bits.
                    acc = acc - (mix + seedValue - (state - state)) - (mix >> (seedValue & 0x1f) ^ mix * state);
                    mix = state + acc;
                    state ^= ((mix | mix) ^ mix & 0x3c2) + (acc + mix) * 777;
                    int rounds = 4;
                    while (true) {
                        int remaining = rounds - 1;
                        // rounds is tested before it is decremented, so the body runs four times
                        // with remaining 3, 2, 1, 0.
                        if (rounds <= 0) {
                            break;
                        }
                        // state - state is zero, so the test is 0 <= mix: a non-negative mix adds
                        // acc ^ state, and a negative mix adds (acc + remaining) * 867.
                        acc += state - state <= mix ? acc ^ state : (acc + remaining) * 867;
                        rounds = remaining;
                    }
                }
            }
        }
        // Packs the combination into the high half and acc, zero-extended, into the low half, as
        // in hashLongArray.
        return (long) (Integer.rotateLeft(acc, 17) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Places each of up to 32 values into bucket 0, 1 or 2 of a TreeMap, so keys iterate in
     * ascending order and only buckets that receive a value appear. Each list keeps input order
     * and stores value ^ mix, using the mix reached after that value, rather than the value
     * itself.
     */
    public Map<Integer, List<Integer>> groupInts(int[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 392777924;
        int mix = bits ^ 0x176950c4;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = state ^ (Integer.rotateLeft(acc, state & 0x1f) ^ (mix ^ value));
            int rounds = 4;
            do {
                // The loop runs with rounds 4, 3, 2, 1, and rounds also enters both the comparison
                // and the acc update.
                if ((step ^ rounds) == mix) {
                    step = mix + value + ((mix | acc) ^ mix & 0x111);
                } else {
                    acc += (acc | rounds) ^ acc & 0x260;
                }
            } while (--rounds > 0);
            state = step - ((step >>> (step & 0x1f)) + (step >>> (acc & 0x1f)));
            mix += state * value;
            // Clearing the sign bit keeps the remainder in 0..2; a negative operand would give a
            // negative bucket. A masked value of 10 goes to bucket 1.
            int bucket = ((Integer.rotateLeft(acc, 27) ^ state ^ mix) & 0x7fffffff) % 3;
            List<Integer> group = groups.get(bucket);
            // Lists are created on first use, so a bucket that no value reaches has no key at all.
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            group.add(Integer.valueOf(value ^ mix));
        }
        return groups;
    }

    /**
     * Cuts the first 64 characters into non-empty consecutive chunks that concatenate back to that
     * prefix, returned as a List. Null or empty input gives an empty list. A chunk closes after a
     * character when the low three bits of the final combination are zero.
     */
    public List<String> chunkString(String input) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 392777675;
        int mix = bits ^ 0x17694fcb;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = input.charAt(index);
            int step = state - (acc >>> (ch & 0x1f));
            int rounds = 3;
            do {
                // The left side is always even, so it can equal rounds only when rounds is 2; in
                // every other round acc is xored with mix - seed.
                if ((step + step) * 219 != rounds) {
                    acc ^= mix - this.seed;
                } else {
                    acc -= Integer.rotateLeft(step, acc & 0x1f) - (mix >> (step & 0x1f));
                }
            } while (--rounds > 0);
            int seedValue = this.seed;
            int scaled = (acc + seedValue) * 75;
            int rotateRight = Integer.rotateRight(mix, seedValue & 0x1f);
            int latestSeed = this.seed;
            // ^ binds looser than <<, so shifted = rotateRight(mix, seed & 31) ^ (acc << (seed &
            // 31)).
            int shifted = rotateRight ^ acc << (latestSeed & 0x1f);
            state = latestSeed + scaled + (acc + shifted) * 673 + scaled;
            mix = shifted ^ state - shifted;
            // Each pass assigns the same value, so after the loop mix equals acc ^ state.
            for (int round = 0; round < 2; round++) {
                mix = acc ^ state;
            }
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 14) + mix ^ state) & 7) == 0) {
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
     * Buckets up to 32 values into keys 0..3 of a TreeMap, visiting the capped prefix from its
     * last element back to the first: with 40 values, indexes 31 down to 0 are read. Each list
     * therefore holds transformed values in reverse input order.
     */
    public Map<Integer, List<Integer>> groupIntsReversed(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 392777704;
        int mix = reversed ^ 0x17694fe8;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[count - 1 - index];
            // state ^ state is zero, so this leaves state unchanged.
            state += state ^ state;
            int seedValue = this.seed;
            int step = acc - (mix + seedValue - (acc >>> (seedValue & 0x1f)));
            // Parsed as step ^ ((state - step) + (lowestOneBit(seed) ^ step)); for the odd default
            // seed the lowest one bit is 1.
            int blended = step ^ state - step + (Integer.lowestOneBit(seedValue) ^ step);
            int next = this.seed + state;
            acc = (mix + blended) * 345 ^ blended;
            mix = next;
            for (int round = 0; round < 2; round++) {
                // The shift distance comes from the value's low five bits, so values 1 and 33
                // shift state by the same amount.
                mix += state >>> (value & 0x1f);
                acc -= this.seed ^ mix;
            }
            // Clearing the sign bit before % 4 keeps the bucket in 0..3.
            int bucket = ((Integer.rotateLeft(acc, 29) + mix ^ state) & 0x7fffffff) % 4;
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            group.add(Integer.valueOf(value ^ mix));
        }
        return groups;
    }

    /**
     * Combines two ints with the seed. Besides the symmetric first ^ second, first is also used
     * alone, so argument order matters.
     */
    public int mergeInts(int first, int second) {
        int keyed = second ^ first ^ seed;
        int swapped = Integer.reverseBytes(keyed);
        int acc = 392777482;
        int mix = swapped ^ 0x17694f0a;
        int doubled = mix + mix;
        int step;
        // The subtraction can wrap. first from -1754706165 through 392777461 takes this branch;
        // larger values, and values below -1754706165 whose difference wraps negative, take the
        // else branch.
        if (392777482 - first >= 21) {
            acc = 392777482 + ((keyed + first) * 261 - (doubled + 392777482) * 201);
            step = ((keyed | acc) ^ keyed & 0x1b) + keyed * keyed;
        } else {
            step = ((0x17694f0a | doubled) ^ 0x108) - seed * 392777482;
        }
        int diff = doubled - step;
        // Parsed as acc ^ (P - Q * acc), with P = (acc | keyed) ^ (acc & 0x8f) and Q = diff ^
        // ((highestOneBit(diff) ^ acc) - (keyed - seed)).
        int folded = acc ^ ((acc | keyed) ^ acc & 0x8f) - (diff ^ (Integer.highestOneBit(diff) ^ acc) - (keyed - seed)) * acc;
        // Parsed as first ^ keyed ^ (keyed + first).
        int combined = first ^ keyed ^ keyed + first;
        int left;
        int right;
        if ((Integer.highestOneBit(combined) ^ folded) < keyed) {
            // keyed ^ (keyed & 0x1d9) clears the bits of keyed that are set in 0x1d9.
            left = (keyed | keyed) ^ keyed & 0x1d9;
            right = folded - seed;
        } else {
            left = folded * combined;
            // A rotation by 0 leaves folded unchanged.
            right = Integer.rotateLeft(folded, 0);
        }
        int total = combined + (left ^ right);
        return keyed ^ Integer.rotateLeft(folded, 10) + total;
    }

    /**
     * Returns a new array with one mixed byte for each of the first 32 input bytes; null gives an
     * empty array, and the input array is not written. Each output byte is the low 8 bits of a
     * register combination, so it depends on the key, the seed and every earlier byte.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int keyed = key ^ this.seed;
        int reversed = Integer.reverse(keyed);
        int acc = 392777846;
        int mix = reversed ^ 0x17695076;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            // Bytes are signed, so value is -128..127 and sign-extends when mixed as an int;
            // (byte) 0xff enters as -1.
            byte value = data[index];
            // The selector reads keyed, which the branches below change, so it can differ from
            // byte to byte.
            int selector = Integer.rotateLeft(keyed, this.seed & 0x1f) & 3;
            int left;
            int right;
            int delta;
            if (selector != 0) {
                if (selector == 1) {
                    delta = mix * mix;
                    keyed ^= delta;
                } else if (selector != 2) {
                    int seedValue = this.seed;
                    mix = acc - seedValue - mix * seedValue;
                } else {
                    left = Integer.reverse(acc) ^ mix;
                    right = acc * keyed;
                    delta = left - right;
                    keyed ^= delta;
                }
            } else {
                left = keyed + acc;
                right = (mix + acc) * 537;
                delta = left - right;
                keyed ^= delta;
            }
            int temp = mix ^ this.seed * keyed;
            mix = temp + ((Integer.bitCount(keyed) ^ temp) - keyed * acc) ^ (keyed ^ value) - Integer.rotateRight(acc, acc & 0x1f);
            int step = acc ^ ((mix | keyed) ^ mix & 0x7c) + ((this.seed | acc) ^ acc & 0x95);
            // value & 0x1f takes the low five bits of the sign-extended byte, so -1 rotates by 31.
            acc = step + Integer.rotateLeft(step, value & 0x1f);
            // The cast keeps only the low 8 bits of (rotateLeft(acc, 16) - mix) ^ keyed.
            result[index] = (byte) (Integer.rotateLeft(acc, 16) - mix ^ keyed);
        }
        return result;
    }

    /**
     * Buckets up to 32 values, read from the last capped element back to the first, into keys
     * 0..12 of a LinkedHashMap. Keys appear in the order their first value arrives, not in numeric
     * order. Each stored number is value ^ mix after that value's update.
     */
    public Map<Integer, List<Integer>> groupIntsLinked(int[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 392778175;
        int mix = swapped ^ 0x176951bf;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[count - 1 - index];
            int seedValue = this.seed;
            int step;
            // This compares a wrapping product, so state * seed can overflow to either sign and
            // branch choice need not follow the size of state.
            if (state * seedValue < mix) {
                step = mix + ((state + value) * 327 - mix * state);
                state += Integer.lowestOneBit(seedValue) ^ step ^ (Integer.bitCount(step) ^ step);
            } else {
                step = mix ^ state ^ acc >>> (value & 0x1f);
            }
            int next = acc + acc * step + (Integer.rotateLeft(step, step & 0x1f) - (step + value) * 941);
            // step ^ (x ^ step) is x, so mix becomes bitCount(value), a number from 0 to 32.
            mix = step ^ (Integer.bitCount(value) ^ step);
            acc = next ^ (Integer.lowestOneBit(value) ^ state);
            // Clearing the sign bit before % 13 keeps the bucket in 0..12; a masked value of 30
            // lands in bucket 4.
            int bucket = ((Integer.rotateLeft(acc, 26) - mix ^ state) & 0x7fffffff) % 13;
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            group.add(Integer.valueOf(value ^ mix));
        }
        return groups;
    }

    /**
     * Emits one printable character (32..95) for each of the first 64 characters. The input
     * character enters only as a shift distance on the first update line, so characters whose low
     * five bits agree, such as 'A' (65) and 'a' (97), have the same effect.
     */
    public String scrambleString(String input) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 392777644;
        int mix = reversed ^ 0x17694fac;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            // >> is arithmetic, so shifting a negative state fills with ones.
            mix ^= (state >> (input.charAt(index) & 0x1f)) + (Integer.bitCount(acc) ^ mix);
            state = state + Integer.rotateRight(acc, state & 0x1f) ^ (Integer.reverse(acc) ^ mix);
            int squared = mix * mix;
            // Parsed as (acc - (((acc | mix) ^ (acc & 0x2b)) + squared)) ^ ((state | mix) ^ (state
            // & 0x168)).
            acc = acc - (((acc | mix) ^ acc & 0x2b) + squared) ^ ((state | mix) ^ state & 0x168);
            Integer.rotateLeft(acc, mix & 0x1f);
            // Each pass assigns the same square, so after the loop state equals mix * mix from
            // above.
            for (int round = 0; round < 3; round++) {
                state = squared;
            }
            builder.append((char) (((Integer.rotateLeft(acc, 15) ^ state ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Renames keys as prefix + key + an unpadded hex tag, with values through String.valueOf, and
     * later duplicates overwrite earlier values. state is never reassigned in the loop, so the tag
     * depends only on the seed and the low five bits of the key's hashCode. A key therefore gets
     * the same tag regardless of where it sits in the map.
     */
    public Map<String, String> suffixMapKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 392777593;
        int mix = reversed ^ 0x17694f79;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int passes = 1;
            // passes starts at 1, so this body runs once, with remaining 0.
            while (true) {
                int remaining = passes - 1;
                if (passes <= 0) {
                    break;
                }
                if ((Integer.lowestOneBit(this.seed) ^ mix) != acc) {
                    mix = state << (mix & 0x1f);
                } else {
                    mix += (acc + remaining) * 949 ^ Integer.rotateLeft(state, state & 0x1f);
                }
                passes = remaining;
            }
            // mix is recomputed from state, which still holds the seed; for 504867 this is a right
            // rotation by 3.
            mix = Integer.rotateRight(state, state & 0x1f);
            // state - state is zero, so acc is mix rotated right by the key hash's low five bits.
            acc = Integer.rotateRight(mix, hash & 0x1f) - (state - state);
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 17) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Counts the first 64 characters into 9 bins. Each character adds between 1 and 4, that is
     * (mix & 3) + 1, to one bin, so the bin total lies between the number of characters read and
     * four times that number. Null or empty input returns nine zeros.
     */
    public int[] histogramString(String input) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 392777565;
        int mix = swapped ^ 0x17694f5d;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        int[] bins = new int[9];
        for (int index = 0; index < limit; index++) {
            char ch = input.charAt(index);
            int seedValue = this.seed;
            state += mix + seedValue;
            int squared = state * state;
            acc ^= (state << (ch & 0x1f)) + squared;
            // state | state equals state.
            int same = state | state;
            int step;
            // & binds tighter than ^, so the test is ((state & 0x14d) ^ state) < acc, a signed
            // comparison.
            if ((state & 0x14d ^ same) < acc) {
                step = mix + (same ^ state & 0x2ce ^ (mix ^ mix));
                acc ^= squared;
            } else {
                step = mix - (state ^ seedValue);
            }
            int shift = acc & 0x1f;
            mix = step + (Integer.rotateLeft(state, shift) + Integer.rotateRight(acc, shift));
            // Clearing the sign bit before % 9 keeps the index in 0..8; a masked value of 20 adds
            // to bins[2], and mix & 3 of 2 adds 3.
            bins[((Integer.rotateLeft(acc, 12) - mix ^ state) & 0x7fffffff) % 9] += (mix & 3) + 1;
        }
        return bins;
    }

    /**
     * Returns min(length, 32) longs, and null gives an empty array. The registers carry across
     * elements, so each packed value depends on all earlier inputs. Because entries accumulate,
     * result[i] - result[i - 1] gives back the i-th packed value.
     */
    public long[] hashToLongs(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 392777704;
        int mix = reversed ^ 0x17694fe8;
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
            int seedValue = this.seed;
            state ^= (mix + seedValue) * 321;
            int step;
            // mix + acc <= acc holds for mix 0, for a negative mix that does not wrap, and for a
            // positive mix whose addition wraps past Integer.MAX_VALUE.
            if (mix + acc <= acc) {
                step = (state | mix) ^ state & 0x243 ^ seedValue;
            } else {
                step = acc - (mix & 0x184 ^ (mix | acc) ^ (acc ^ acc));
            }
            // A fresh two-element array for each value holds the two terms folded into acc below.
            int[] terms = new int[2];
            mix ^= Integer.rotateLeft(step, seedValue & 0x1f);
            acc = step - (mix ^ state);
            terms[0] = acc + acc;
            terms[1] = Integer.reverse(value) ^ acc;
            for (int term = 0; term < 2; term++) {
                // Parsed as acc ^= (acc - state) - ((terms[term] | state) ^ (state & 0x246)).
                acc ^= acc - state - ((terms[term] | state) ^ state & 0x246);
            }
            // running total: each slot holds the sum of all packed values so far
            total += (long) (Integer.rotateLeft(acc, 4) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            // The long sum wraps silently on overflow, and each slot includes the current
            // element's packed value.
            result[index] = total;
        }
        return result;
    }

    /**
     * Combines two ints with the seed. The output depends on the arguments only through first ^
     * second, so swapping them, or using any pair with the same xor such as (1, 3) and (0, 2),
     * gives the same result.
     */
    public int blendInts(int first, int second) {
        int[] terms = new int[3];
        int keyed = second ^ first ^ seed;
        int mix = Integer.reverse(keyed) ^ 0x17694e78;
        int sum = keyed + first;
        int scaled = sum - sum * 47;
        // Rotating the constant left by 24 moves its low byte to the top.
        terms[0] = Integer.rotateLeft(392777336, 24);
        terms[1] = mix + 392777336;
        terms[2] = Integer.rotateLeft(mix, seed & 0x1f);
        for (int term = 0; term < 3; term++) {
            // Each term's low five bits choose how far the constant is rotated before it is
            // subtracted from mix.
            mix += (mix + mix) * 319 - Integer.rotateLeft(392777336, terms[term] & 0x1f);
        }
        // mix ^ mix is zero, so folded equals mix.
        int folded = mix ^ (mix ^ mix);
        Integer.highestOneBit(folded * 392777336 + (first ^ scaled));
        int rounds = 4;
        int result;
        // The body reads only folded and seed, so all four passes compute the same result.
        do {
            int step = Integer.bitCount(392777336) ^ 0x17694e78 ^ seed + folded;
            result = step ^ folded - 392777336 - ((0x17694e78 | step) ^ 8);
        } while (--rounds > 0);
        // + binds tighter than ^: (rotateLeft(constant, 29) + folded) ^ result.
        return Integer.rotateLeft(392777336, 29) + folded ^ result;
    }

    /**
     * Builds two positive operands from the arguments' magnitudes plus seed-dependent offsets of
     * 1..256, takes their greatest common divisor, and xors in a mixed int. Each operand is at
     * least 1, so the division loop ends.
     */
    public long mixGcd(int first, int second) {
        int keyed = first ^ second ^ seed;
        int mix = Integer.reverse(keyed) ^ 0x17694f77;
        int step = keyed ^ keyed + mix;
        int base = 0x17694f77 ^ 392777591 - mix + 392777591 * step;
        for (int round = 0; round < 3; round++) {
            // + binds tighter than ^, so this is (mix + first) ^ (mix ^ first).
            mix = mix + first ^ (mix ^ first);
            step ^= (step + step) * 683;
        }
        int acc = step + ((seed + base) * 299 + (mix ^ mix));
        int rounds = 4;
        while (true) {
            int remaining = rounds - 1;
            // rounds is checked before it is decremented, giving four passes with remaining 3, 2,
            // 1, 0, so base is shifted left by 3, then 2, 1 and 0.
            if (rounds <= 0) {
                break;
            }
            mix ^= base + first;
            acc -= (base << (remaining & 0x1f)) + Integer.rotateLeft(base, acc & 0x1f);
            rounds = remaining;
        }
        int tail = base ^ acc ^ (mix + first) * 737;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648); acc &
        // 0xff adds 0..255, and the +1 makes the operand at least 1.
        long dividend = Math.abs((long) first) + (acc & 0xff) + 1L;
        // Same construction using second and tail, so the loop starts from two positive longs.
        long divisor = Math.abs((long) second) + (tail & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted operands
        while (true) {
            long previous = dividend;
            dividend = divisor;
            // The loop ends when the divisor reaches zero, and previous then holds the gcd.
            // Operands 12 and 8 go (12, 8) -> (8, 4) -> (4, 0), returning 4 xored with the mixed
            // int.
            if (dividend == 0L) {
                // The int on the right, acc ^ (rotateLeft(tail, 22) - mix), is sign-extended to
                // long before the xor, so a negative value also flips the upper 32 bits.
                return previous ^ (acc ^ Integer.rotateLeft(tail, 22) - mix);
            }
            divisor = previous % dividend;
        }
    }

    /**
     * Counts up to the first 32 strings under keys made of trimmed text (null as "") plus a hex
     * tag 0..1f. Equal keys merge in first-seen order, as in countTaggedStrings, but the update
     * rules differ.
     */
    public Map<String, Integer> countMarkedStrings(String[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 392777461;
        int mix = reversed ^ 0x17694ef5;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String value = values[index];
            int hash;
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            int step;
            // This is a signed comparison. For the first element state equals the seed, so seed ^
            // state is 0 and this branch runs.
            if ((this.seed ^ state) < 30) {
                mix = (state + hash) * 453;
                step = (acc | state) ^ acc & 0x2e6;
            } else {
                step = state ^ state;
            }
            int diff = state - step;
            int sum = acc + (diff + acc);
            state = diff + (mix + sum - (Integer.reverseBytes(diff) ^ diff));
            int seedValue = this.seed;
            // * binds tighter than &, so the selector is ((mix + seed) * 285) & 3, always 0..3.
            int selector = (mix + seedValue) * 285 & 3;
            int occurrences = 1;
            int temp;
            if (selector != 0) {
                int flip;
                if (selector != 1) {
                    if (selector == 2) {
                        sum = (mix | seedValue) ^ mix & 0x160;
                    } else if (selector != 3) {
                        temp = (sum + state) * 513;
                        sum -= temp;
                    } else {
                        int keyedSum = sum ^ hash;
                        flip = keyedSum - keyedSum;
                        mix ^= flip;
                    }
                } else {
                    // The shift distance is mix's own low five bits.
                    flip = mix << (mix & 0x1f);
                    mix ^= flip;
                }
            } else {
                temp = sum ^ sum;
                sum -= temp;
            }
            // Parsed as sum - ((hash * sum) ^ (state - hash)) + (mix - state).
            acc = sum - (hash * sum ^ state - hash) + (mix - state);
            mix ^= state * acc;
            String original = values[index];
            String key = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 21) + mix ^ state) & 0x1f);
            Integer previous = counts.get(key);
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            counts.put(key, occurrences);
        }
        return counts;
    }

    /**
     * Reads the first 64 characters from last to first and groups them into non-empty pieces. Each
     * piece keeps that reversed order, so for "abc" the pieces concatenate to "cba". A piece
     * closes after a character when the low two bits of the final combination are zero.
     */
    public String[] splitStringReversed(String input) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 392777885;
        int mix = reversed ^ 0x1769509d;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = input.charAt(limit - 1 - index);
            mix ^= Integer.rotateRight(state, acc & 0x1f) ^ mix * state;
            int step = acc + (Integer.bitCount(state) ^ state);
            for (int round = 0; round < 2; round++) {
                // This compares a wrapping difference, and mix changes in the else branch, so the
                // two rounds can take different paths.
                if (state - this.seed > mix) {
                    step = mix + ch;
                } else {
                    mix ^= step - mix ^ mix >>> (mix & 0x1f);
                }
            }
            int folded = Integer.rotateLeft(step, mix & 0x1f) - (step & 0x33d ^ (step | mix));
            // Only an exact match of the wrapping product with mix updates state here; otherwise
            // mix is rebuilt from folded and ch.
            if ((mix + ch) * 781 == mix) {
                int temp = (folded ^ mix) - (mix - state);
                state = this.seed + temp ^ temp;
            } else {
                // Parsed as (mix >> (folded & 0x1f)) ^ (folded + ch), with an arithmetic shift.
                mix = mix >> (folded & 0x1f) ^ folded + ch;
            }
            int combined = folded ^ mix;
            int seedValue = this.seed;
            // Parsed as state += combined ^ (state - seed).
            state += combined ^ state - seedValue;
            acc = folded - (seedValue + state);
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 9) - mix ^ state) & 3) == 0) {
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
     * Combines two ints and the seed. first is also used alone as a shift distance and in one
     * branch, so argument order can matter.
     */
    public int fuseInts(int first, int second) {
        int keyed = second ^ first ^ seed;
        int mix = Integer.reverse(keyed) ^ 0x176951b7;
        int step;
        // mix - keyed == mix holds only when keyed is 0, that is, when first ^ second equals the
        // seed.
        if (mix - keyed == mix) {
            mix += Integer.rotateLeft(keyed, keyed & 0x1f) - ((0x176951b7 | keyed) ^ 0x1b6);
            step = keyed - ((0x176951b7 ^ first) - (mix + mix) * 725);
        } else {
            step = keyed + (Integer.highestOneBit(mix) ^ keyed);
        }
        int offset = mix + 392777862;
        int shift = first & 0x1f;
        // Additive operators bind tighter than >> and ^, so this is the constant minus ((offset -
        // offset) ^ (step >> shift)), which reduces to step shifted right arithmetically by
        // first's low five bits.
        int base = 392778167 - (offset - offset ^ step >> shift);
        int folded = base ^ step;
        // Two bits of folded, after rotating right by first's low five bits, select one of four
        // updates.
        int selector = Integer.rotateRight(folded, shift) & 3;
        if (selector != 0) {
            if (selector != 1) {
                if (selector != 2) {
                    // Selector 3 adds seed ^ base ^ folded to folded.
                    folded += seed ^ base ^ folded;
                } else {
                    step ^= base - first - (step + folded);
                }
            } else {
                step += base + step + (base - folded);
            }
        } else {
            folded = Integer.rotateLeft(step, folded & 0x1f) - (folded & 0x39 ^ (seed | folded));
        }
        // folded ^ folded is zero, so tail is step minus folded rotated by step's low five bits.
        int tail = step - (folded ^ folded ^ Integer.rotateLeft(folded, step & 0x1f));
        // Parsed as (rotateLeft(base, 14) + folded) ^ (tail - (tail ^ base ^ (tail * folded))).
        return Integer.rotateLeft(base, 14) + folded ^ tail - (tail ^ base ^ tail * folded);
    }

    /**
     * Counts characters into 3 bins, reading the first 64 from last to first; each character adds
     * 1..4 to one bin.
     */
    public int[] histogramStringReversed(String input) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 392777885;
        int mix = bits ^ 0x1769509d;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        int[] bins = new int[3];
        for (int index = 0; index < limit; index++) {
            char ch = input.charAt(limit - 1 - index);
            // state - state is zero, so doubled is acc + acc.
            int doubled = acc + acc - (state - state);
            // doubled ^ ch ^ doubled cancels to ch, so state becomes the current character code,
            // e.g. 97 for 'a'.
            state = doubled ^ ch ^ doubled;
            mix -= state + mix ^ (Integer.highestOneBit(acc) ^ state);
            for (int round = 0; round < 2; round++) {
                mix -= (this.seed + mix) * 71 + mix * acc;
                // >> is arithmetic, and its distance comes from state's low five bits, that is,
                // from the character code.
                acc ^= acc >> (state & 0x1f);
            }
            // Clearing the sign bit before % 3 keeps the bin index in 0..2.
            bins[((Integer.rotateLeft(acc, 17) + mix ^ state) & 0x7fffffff) % 3] += (mix & 3) + 1;
        }
        return bins;
    }

    /**
     * Scans up to the first 32 values, mixing each into the registers, and returns an index in
     * 0..31, or -1 when no step matches; null or empty input also gives -1. The test uses mixed
     * registers rather than the raw element, so an element equal to target is not a hit by itself.
     * target also seeds keyed, so changing it changes every step.
     */
    public int findMatch(int[] values, int target) {
        int keyed = this.seed ^ target;
        int bits = Integer.bitCount(keyed);
        int acc = 392777511;
        int mix = bits ^ 0x17694f27;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            // A fresh four-element array per value holds the terms folded into keyed below.
            int[] terms = new int[4];
            int value = values[index];
            int step = mix - ((Integer.highestOneBit(keyed) ^ acc) + (acc << (acc & 0x1f)));
            int diff = acc - value;
            terms[0] = step - diff;
            int shift = value & 0x1f;
            terms[1] = Integer.rotateRight(keyed, shift);
            terms[2] = Integer.rotateRight(diff, shift);
            // Arithmetic shift of step by its own low five bits.
            terms[3] = step >> (step & 0x1f);
            for (int term = 0; term < 4; term++) {
                // Each update xors in a value that does not depend on keyed, so the four terms
                // have the same effect in any order.
                keyed ^= (terms[term] + diff) * 381;
            }
            int spread = diff ^ (step + step) * 379;
            int folded = step ^ (keyed ^ spread) - Integer.rotateLeft(step, this.seed & 0x1f);
            int seedValue = this.seed;
            acc = spread + ((folded >>> shift) + (folded << (seedValue & 0x1f)));
            mix = (acc + acc) * 919 ^ (Integer.lowestOneBit(seedValue) ^ keyed);
            // Adding 1 first means a zero acc or mix still contributes 219 or 35.
            keyed -= (acc + 1) * 219 + (mix + 1) * 35;
            // remembers the last index whose mixed value equals the target
            if ((Integer.rotateLeft(acc, 12) + mix ^ keyed) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Counts up to the first 32 strings under keys of trimmed text plus a hex tag 0..1f, merging
     * equal keys in first-seen order as in countTaggedStrings.
     */
    public Map<String, Integer> countLabeledStrings(String[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 392777639;
        int mix = reversed ^ 0x17694fa7;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String value = values[index];
            int hash = value == null ? 0 : value.hashCode();
            int passes = 3;
            int rounds = 3;
            // Runs with rounds 3, 2, 1, for which lowestOneBit(rounds) is 1, 2, 1.
            do {
                acc += (Integer.lowestOneBit(rounds) ^ acc) <= mix ? acc - state : (acc + rounds) * 645;
            } while (--rounds > 0);
            mix -= state * mix + (mix ^ state);
            while (true) {
                int remaining = passes - 1;
                if (passes <= 0) {
                    break;
                }
                mix ^= (state | hash) ^ state & 0x34;
                // state - (state - remaining) is remaining, so state becomes 2, 1, then 0 over the
                // three passes, and mix sees each of those values.
                state -= state - remaining;
                passes = remaining;
            }
            acc -= mix + mix ^ (state ^ acc);
            // state is 0 here, so it becomes -(seed * acc), because rotating 0 gives 0.
            state -= this.seed * acc ^ Integer.rotateRight(state, state & 0x1f);
            String original = values[index];
            // 0x1f & keeps the tag in 0..1f; a left rotation by 31 equals a right rotation by 1.
            String key = (original == null ? "" : original.trim()) + Integer.toHexString(0x1f & (Integer.rotateLeft(acc, 31) - mix ^ state));
            Integer previous = counts.get(key);
            int occurrences = 1;
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            counts.put(key, occurrences);
        }
        return counts;
    }

    /**
     * Returns a new array of min(length, 32) ints; null gives an empty array. acc and mix carry
     * from one position to the next, so each entry depends on the entries before it.
     */
    public int[] mixInts(int[] values) {
        int reversed = Integer.reverse(seed);
        int acc = 392777930;
        int mix = reversed ^ 0x176950ca;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int squared = acc * acc;
            int step = mix - squared;
            // Signed comparison involving a wrapping square.
            if (mix * mix > mix) {
                step += Integer.lowestOneBit(squared) ^ squared;
            } else {
                mix -= (Integer.reverse(seed) ^ squared) - (seed + squared);
            }
            int spread = squared ^ (squared + mix) * 125;
            // Parsed as step - ((step >>> (mix & 0x1f)) + (spread >>> (spread & 0x1f))).
            acc = step - ((step >>> (mix & 0x1f)) + (spread >>> (spread & 0x1f)));
            // Parsed as spread ^ (rotateLeft(acc, 18) - mix).
            result[index] = spread ^ Integer.rotateLeft(acc, 18) - mix;
        }
        return result;
    }

    /**
     * Passes value through a newly created IntMixer and mixes that result with the seed; mixed,
     * the IntMixer output, is the only way value reaches the result.
     */
    public int mixIntChained(int value) {
        int mixed = new IntMixer().mix(value);
        int mix = Integer.reverse(this.seed ^ mixed) ^ 0x17694f81;
        int product = 392777601 * mix;
        int seedValue = this.seed;
        int base = 392777601 + ((product ^ mixed) + (product + seedValue) * 845);
        int step;
        // product shifted by the seed's low five bits must equal mix exactly; on a match, product
        // is replaced by base * seed.
        if (product << (seedValue & 0x1f) == mix) {
            step = mix ^ (base ^ seedValue);
            product = base * seedValue;
        } else {
            step = mix ^ product * mix;
        }
        int scaled = (step + mixed) * 35 - base * mixed;
        // product ^ mixed ^ product cancels to mixed.
        int folded = product ^ mixed ^ product;
        int rounds = 3;
        do {
            int shifted = step + (step >>> (mixed & 0x1f));
            step = shifted + shifted * scaled;
        } while (--rounds > 0);
        // Parsed as rotateLeft(scaled, 29) ^ (folded - (folded + scaled) * 207) ^ step.
        return Integer.rotateLeft(scaled, 29) ^ folded - (folded + scaled) * 207 ^ step;
    }

    /**
     * Emits one printable character (32..95) per character, taking the first 64 characters from
     * last to first, so output[0] belongs to the last character read from the prefix.
     */
    public String hashStringReversed(String input) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 392777832;
        int mix = bits ^ 0x17695068;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = input.charAt(limit - 1 - index);
            for (int round = 0; round < 4; round++) {
                // acc ^ (X ^ acc ^ Y) is X ^ Y, so acc becomes reverseBytes(state) ^
                // rotateRight(state, seed & 31). The result does not depend on acc, and all four
                // rounds give the same value.
                acc ^= Integer.reverseBytes(state) ^ acc ^ Integer.rotateRight(state, this.seed & 0x1f);
            }
            // Parsed as state ^ ((reverse(ch) ^ acc) - (acc ^ mix)) ^ (mix + acc); reverse moves
            // the character's bits into the top of the word.
            int step = state ^ (Integer.reverse(ch) ^ acc) - (acc ^ mix) ^ mix + acc;
            mix ^= acc ^ acc;
            acc += mix - step;
            // Parsed as ((step | mix) ^ (mix & 0x315)) + step * mix.
            state = ((step | mix) ^ mix & 0x315) + step * mix;
            builder.append((char) (((Integer.rotateLeft(acc, 5) + mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Chunks the first 64 characters, read from last to first, into non-empty List entries. Chunk
     * text is in reversed order, and a chunk closes when the low two bits of the final combination
     * are zero.
     */
    public List<String> chunkStringReversed(String input) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 392778180;
        int mix = bits ^ 0x176951c4;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = input.charAt(limit - 1 - index);
            // state - state is zero, so step starts as mix.
            int step = mix - (state - state);
            state = acc - this.seed ^ (acc + step) * 275;
            int rounds = 3;
            do {
                // Signed comparison of a wrapping difference with the round counter 3, 2, 1.
                if (state - acc >= rounds) {
                    // step - (step + ch) is -ch, e.g. -97 for 'a'.
                    step -= step + ch;
                } else {
                    state += Integer.rotateRight(acc, this.seed & 0x1f) - (state + state);
                }
            } while (--rounds > 0);
            acc += step - state;
            int passes = 2;
            while (true) {
                int remaining = passes - 1;
                if (passes <= 0) {
                    break;
                }
                // seed + state == state holds only when the seed is 0, so the default seed always
                // takes the else branch.
                if (this.seed + state == state) {
                    step -= (state | state) ^ state & 0x3a7 ^ state + step;
                } else {
                    // The rotation distance is remaining, 1 and then 0, so the second pass adds
                    // step unrotated.
                    state ^= (step ^ state) + Integer.rotateRight(step, remaining & 0x1f);
                }
                passes = remaining;
            }
            mix = state << (step & 0x1f);
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 26) ^ state ^ mix) & 3) == 0) {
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
     * Renames keys as prefix + key + an unpadded hex tag, with values through String.valueOf. The
     * tag comes from registers that never read the key, so it depends only on the seed and the
     * entry's position: the n-th entry of any map gets the same tag. A later duplicate renamed key
     * overwrites the earlier value.
     */
    public Map<String, String> markMapKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 392777348;
        int mix = reversed ^ 0x17694e84;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int step = state + (Integer.rotateRight(state, mix & 0x1f) - (acc - mix));
            int seedValue = this.seed;
            int temp = mix ^ (mix * seedValue ^ step - seedValue);
            // * binds tighter than ^, so acc ^= seed * acc.
            acc ^= seedValue * acc;
            state = step ^ (Integer.bitCount(step) ^ acc);
            mix = temp - (temp - acc ^ Integer.rotateRight(state, acc & 0x1f));
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 29) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Hashes up to 32 longs, from the last capped element back to the first, into a packed long.
     * The high half holds (rotateLeft(acc, 3) + mix) ^ state, and the low half holds acc read as
     * unsigned.
     */
    public long hashLongArrayReversed(long[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 392777794;
        int mix = bits ^ 0x17695042;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int index = 0; index < count; index++) {
            int rounds = 3;
            long value = values[count - 1 - index];
            // The long's halves are xored and truncated to int, as in hashLongArray.
            int step = (Integer.bitCount(mix) ^ mix) + ((int) (value ^ value >>> 32) ^ mix);
            do {
                if (step - step >= 24) {
                    mix -= (mix ^ step) + (mix ^ acc);
                } else {
                    // acc ^ acc is zero, so this doubles acc and subtracts mix.
                    acc += acc - mix - (acc ^ acc);
                }
            } while (--rounds > 0);
            for (int round = 0; round < 2; round++) {
                acc -= Integer.reverse(acc) ^ step;
            }
            acc ^= step;
            int folded = step + (mix * step ^ (Integer.bitCount(step) ^ step));
            // state is rebuilt from folded and the seed only, without reading its previous value.
            state = (this.seed + folded) * 143 + folded;
        }
        return (long) (Integer.rotateLeft(acc, 3) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Counts up to the first 32 strings under keys of trimmed text plus a hex tag 0..1f, merging
     * equal keys in first-seen order; the hash still comes from the untrimmed string.
     */
    public Map<String, Integer> countKeyedStrings(String[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 392778054;
        int mix = reversed ^ 0x17695146;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String value = values[index];
            int hash;
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            int step = mix ^ (Integer.bitCount(this.seed) ^ mix) + (mix - hash);
            int seedValue = this.seed;
            // Parsed as (state + seed) ^ ((state + seed) * 959).
            state = state + seedValue ^ (state + seedValue) * 959;
            int rounds = 3;
            do {
                if (step * rounds != acc) {
                    step = (step + state) * 123;
                } else {
                    state ^= (state ^ rounds) + (Integer.lowestOneBit(step) ^ state);
                }
            } while (--rounds > 0);
            mix = step + ((acc >> (step & 0x1f)) - (acc + hash));
            // Parsed as (state - state) ^ (mix + state), which is mix + state.
            acc = state - state ^ mix + state;
            for (int round = 0; round < 4; round++) {
                int latestSeed = this.seed;
                // Parsed as ((acc | seed) ^ (acc & 0x227)) > state, a signed comparison.
                if (((acc | latestSeed) ^ acc & 0x227) > state) {
                    mix += mix + state + (state - latestSeed);
                } else {
                    mix -= (acc + acc) * 345 - (latestSeed ^ acc);
                }
            }
            String original = values[index];
            String key = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 28) + mix ^ state) & 0x1f);
            Integer previous = counts.get(key);
            int occurrences = 1;
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            counts.put(key, occurrences);
        }
        return counts;
    }

    /**
     * Maps one int to another from the argument and the seed alone, so equal inputs with an equal
     * seed give equal outputs.
     */
    public int foldInt(int value) {
        int keyed = value ^ this.seed;
        int mix = Integer.bitCount(keyed) ^ 0x17694f6b;
        int seedValue = this.seed;
        int base = mix - ((0x17694f6b ^ seedValue) + (392777579 + mix));
        // Parsed as 0x17694f6b ^ ((base - seed) - (highestOneBit(392777579) ^ keyed)).
        int step = 0x17694f6b ^ base - seedValue - (Integer.highestOneBit(392777579) ^ keyed);
        int folded;
        // Compares a wrapping product with keyed. When it matches, folded is step - 2 * base;
        // otherwise folded is step + (seed ^ keyed) + step + 1.
        if ((keyed + step) * 443 == keyed) {
            folded = step - (base + base);
        } else {
            folded = step + ((this.seed ^ keyed) + (step + 1));
        }
        // (keyed & 0x138) ^ keyed is keyed with the 0x138 bits cleared, and folded ^ folded is
        // zero. The sum is then xored with rotateLeft(folded, 9) and with base - (folded - base).
        return (keyed & 0x138 ^ (keyed | keyed)) + (Integer.highestOneBit(folded) ^ base) - (folded ^ folded) ^ Integer.rotateLeft(folded, 9)
                ^ base - (folded - base);
    }
}
