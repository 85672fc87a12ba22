/*
 * Turns ints, longs, doubles, byte arrays, strings, string arrays, string maps and int matrices
 * into hashes, packed longs, scaled copies, buckets, tallies and split pieces, all by
 * deterministic mixing. Each routine builds its local working words from the public seed field and
 * fixed constants, then folds its input into those words element by element. No routine writes to
 * the object's fields, so the calls do not depend on one another and can run in any order.
 * Changing seed between calls changes every result. Several routines return a long that packs one
 * mixed int into the high 32 bits and another into the low 32 bits.
 */
package app.hash74;

import app.hash79.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer, string and collection mixing routines that all
 * derive their state from a fixed seed. Inputs are capped (arrays to 32 or
 * 16 elements, strings to 64 characters) and {@code null} inputs are treated
 * as empty.
 */
public final class Mixer3 {

    /** Base seed mixed into every routine. */
    public int seed = 148617;
    /**
     * Set once by the constructor and final afterwards. Inside digestEntries the parameter with
     * the same name hides this field, so salt in that method means the string argument.
     */
    public final long salt;

    public Mixer3() {
        salt = 352841156L;
    }

    /**
     * Produces one output byte for each of at most 32 input bytes, so a 40-byte array gives a
     * 32-byte result and null gives an empty array. The offset argument enters only through key =
     * offset ^ seed. key, state and mix carry from one byte to the next, so each output byte comes
     * from the chained words as well as the current byte.
     */
    public byte[] mixBytes(byte[] data, int offset) {
        int key = offset ^ seed;
        int reversed = Integer.reverseBytes(key);
        int state = 352841471;
        int mix = reversed ^ 0x1507eeff;
        int index = 0;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (; index < limit; index++) {
            byte value = data[index];
            // branch takes the low two bits of state rotated by mix's low five bits. Path 3 folds
            // the input byte in through key - value, path 1 rebuilds key, and paths 0 and 2 leave
            // key and mix as they are.
            int branch = Integer.rotateLeft(state, mix & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix = mix & 0x78 ^ (mix | mix) ^ key - value;
                    }
                } else {
                    key = (mix >> (key & 0x1f)) + (state - key);
                }
            } else {
                Integer.highestOneBit(mix);
                Integer.lowestOneBit(state);
            }
            int step = (seed + mix) * 413;
            mix = mix + (Integer.rotateRight(step, step & 0x1f) - (step + step)) + (seed + step) * 209;
            int product = step + key * mix;
            state = product ^ (product * product ^ (mix + mix) * 273);
            // The byte cast keeps only the low eight bits of the combined word.
            out[index] = (byte) (Integer.rotateLeft(state, 18) ^ key ^ mix);
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one packed long. Each long is first reduced to an int by XORing
     * its high and low halves, so 0x0000000100000002L folds to 1 ^ 2 = 3, which is then stirred
     * into state and mix. A null or empty array skips the loop, and the result is built from the
     * starting words alone.
     */
    public long foldLongs(long[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 352841466;
        int mix = bitCount ^ 0x1507eefa;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < limit; index++) {
            long value = values[index];
            int folded = (int) (value ^ value >>> 32);
            int product = mix * folded;
            int next = state ^ (product * state ^ state >>> (state & 0x1f));
            int temp = mix + (product + mix ^ mix - next);
            int shift = folded & 0x1f;
            mix = temp ^ (product >>> shift) - (temp + product);
            state = next + Integer.rotateRight(product, mix & 0x1f);
            // The first path runs only when mix + folded lands exactly on state, and it also
            // reshapes mix. Otherwise acc is rebuilt from seed and state alone, dropping its
            // previous value.
            if (mix + folded == state) {
                acc = (folded | state) ^ state & 0x392 ^ (product & 0x2a4 ^ (product | product));
                mix = (mix >>> shift) + seed * state;
            } else {
                acc = (seed | state) ^ state & 0x2c0;
            }
        }
        // Shift binds tighter than XOR and & tighter than XOR, so this is (hi << 32) ^ (state &
        // 0xffffffffL). The cast int fills the high 32 bits and its sign extension is shifted out.
        // The mask stops state from sign-extending, so the low 32 bits are exactly state.
        return (long) (Integer.rotateLeft(state, 29) + mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Sorts up to 32 ints into buckets keyed 0 to 5. Each list stores value ^ mix, not the raw
     * value, so getting a raw value back needs the mix of that step. Buckets appear in the
     * LinkedHashMap in the order they were first hit, and each list keeps input order. A bucket
     * that receives nothing is absent, not present and empty.
     */
    public Map<Integer, List<Integer>> bucketByModSix(int[] values) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 352841595;
        int mix = reversed ^ 0x1507ef7b;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int index = 0; index < limit; index++) {
            int value = values[index];
            // Two rounds stir mix from state, acc and the seed's bit count before any per-value
            // work. The input value is first read when state is updated further down.
            for (int round = 0; round < 2; round++) {
                int inner = mix - (state ^ state ^ (Integer.bitCount(seed) ^ mix));
                mix = (inner + inner) * 889 + (acc + acc) * 453;
            }
            mix -= (seed + state) * 719;
            // The round counts down from 2 to 0. Each round tests acc rotated left by round bits
            // against 10 and then either adds to acc or XOR-updates it, so the chosen path can
            // change from one round to the next.
            for (int round = 2; round >= 0; round--) {
                if (Integer.rotateLeft(acc, round & 0x1f) > 10) {
                    acc += (acc >> (seed & 0x1f)) + (seed + state);
                } else {
                    acc ^= seed ^ acc ^ mix + state;
                }
            }
            int temp = state - ((state << (state & 0x1f)) - state * mix);
            int next = temp - (seed * temp + (acc + temp) * 623);
            state = next + (Integer.bitCount(value) ^ mix ^ mix + next);
            // Masking with 0x7fffffff clears the sign bit, so the remainder is never negative. For
            // example, a mixed word of -7 masks to 2147483641, which leaves 1 when divided by 6.
            int bucket = ((Integer.rotateLeft(state, 23) - mix ^ acc) & 0x7fffffff) % 6;
            // A bucket's list is created and stored on first use, so later values that land in the
            // same bucket append to that same list.
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(value ^ mix);
        }
        return map;
    }

    /**
     * Combines two ints into one. The arguments first meet through y ^ x ^ seed, which is the same
     * if x and y are swapped. x is also used on its own in diff, in the loop and as the shift
     * amount, so the two arguments play different roles.
     */
    public int mixPair(int x, int y) {
        int mixed = y ^ x ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0x1507f00b;
        int result;
        // The special path runs only when the seed's bit count XOR mixed equals exactly 9. It
        // multiplies mixed before result is taken, so mixed differs between the two paths from
        // here on.
        if ((Integer.bitCount(seed) ^ mixed) == 9) {
            mixed = (mixed + bits) * 933;
            result = mixed ^ bits;
        } else {
            result = mixed + bits;
        }
        int acc = 0x1507f00b ^ result;
        int diff = bits - (mixed + x);
        // In each of the four rounds, either mixed is XOR-updated or diff is folded into acc.
        // mixed is updated when diff ^ mixed is below the round number, which in round 0 means
        // negative. diff itself stays fixed across all rounds.
        for (int round = 0; round < 4; round++) {
            if ((diff ^ mixed) < round) {
                mixed ^= mixed + x;
            } else {
                acc = (Integer.lowestOneBit(acc) ^ diff) + (acc ^ Integer.bitCount(diff));
            }
        }
        // Only x's low five bits set the shift, the same masking Java applies to int shift counts,
        // so x and x + 32 shift alike.
        int shift = x & 0x1f;
        int shifted = mixed << shift;
        int tail = shifted - (shifted << (shifted & 0x1f) ^ mixed - mixed) - Integer.rotateLeft(acc, shift);
        return Integer.rotateLeft(acc - (mixed >>> (mixed & 0x1f)), 10) ^ mixed ^ tail;
    }

    /**
     * Returns running sums: out[i] is the sum of the first i + 1 packed words, and long overflow
     * wraps silently. Every packed word has a mixed int in its high half and the same fixed
     * constant in its low half. So the low halves add that constant at each step and carry into
     * the high half.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = Integer.reverse(seed) ^ 0x1507f07c;
        int index = 0;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long sum = 0L;
        for (; index < limit; index++) {
            int value = values[index];
            int scaled = (352841852 + value) * 49;
            int mix = state ^ (Integer.lowestOneBit(scaled) ^ 0x1507f07c);
            int rot = scaled - (scaled - seed);
            // The loop body runs exactly once. rot becomes the constant rotated right by value's
            // low five bits. mix ^= mix ^ mix ^ (rot >> 28) reduces to XORing mix with rot's
            // arithmetic top four bits.
            for (int round = 1; round > 0; round--) {
                rot = Integer.rotateRight(352841852, value & 0x1f);
                mix ^= mix ^ mix ^ rot >> 28;
            }
            // state carries into the next element, so each packed word is computed from the
            // current value and from the state left by earlier values.
            state = (mix * rot ^ (mix ^ value)) + ((value + rot) * 729 - (rot + 352841852));
            sum += (long) (Integer.rotateLeft(352841852, 1) ^ rot ^ state) << 32 ^ 352841852 & 0xffffffffL;
            out[index] = sum;
        }
        return out;
    }

    /**
     * Copies data into a new LinkedHashMap in data's iteration order. Each key becomes prefix +
     * key + a hex suffix, and each value goes through String.valueOf, so null keys and values
     * appear as the text null. acc stays equal to seed, while state and mix carry from entry to
     * entry, so a key's suffix depends on entries visited before it. A null map returns an empty
     * map before prefix is looked at, and a null prefix counts as empty.
     */
    public Map<String, String> prefixEntries(Map<String, String> data, String prefix) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 352842066;
        int mix = bitCount ^ 0x1507f152;
        Map<String, String> out = new LinkedHashMap<>();
        if (data == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : data.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // mix - (mix - mix) is just mix. temp then runs four rounds in which state and temp
            // feed each other.
            int temp = mix - (mix - mix);
            for (int round = 0; round < 4; round++) {
                state += state * temp + acc * temp;
                temp -= Integer.rotateRight(state, round & 0x1f) + (temp >> (state & 0x1f));
            }
            state ^= (temp | state) ^ temp & 0x83;
            mix = temp - (((hash | temp) ^ temp & 0x4b) - (state + temp));
            // Integer.toHexString prints the int as unsigned lowercase hex without leading zeros,
            // so the suffix is 1 to 8 characters. If two entries produce the same renamed key, the
            // later value replaces the earlier one and keeps the earlier position.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(state, 2) ^ acc ^ mix),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, read from last to first, into pieces. Each character is
     * appended to the current piece, and the piece closes whenever bit 1 of the mixed word is
     * clear; any unfinished piece is added at the end. A piece only closes after receiving a
     * character, and the tail is added only when non-empty, so no piece is empty. Joined together,
     * the pieces spell the capped prefix reversed, so for abc they join to cba.
     */
    public String[] splitChunks(String input) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 352841724;
        int mix = reversed ^ 0x1507effc;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Index limit - 1 - i walks backwards through the capped prefix. For a 70-character
            // input the 64th character comes first, and characters 65 to 70 are never read.
            char ch = input.charAt(limit - 1 - i);
            int shift = ch & 0x1f;
            if (Integer.rotateLeft(mix, shift) > acc) {
                state = state + (acc << (acc & 0x1f)) ^ ch;
            } else {
                state -= (acc | acc) ^ acc & 5;
            }
            int temp = ((acc | state) ^ acc & 0x222) + (acc ^ state);
            // branch is the low two bits of temp after an unsigned shift by the character's low
            // five bits. Paths 0 and 1 update acc using the character, path 2 adds a shifted state
            // into temp, and path 3 negates temp, since temp - 2 * temp is -temp.
            int branch = temp >>> shift & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        temp -= temp + temp;
                    } else {
                        temp += state << (seed & 0x1f);
                    }
                } else {
                    acc ^= ((state | state) ^ state & 0x140) - (Integer.reverseBytes(ch) ^ temp);
                }
            } else {
                acc ^= (state + ch) * 593 + acc * temp;
            }
            int spread = temp - (temp * temp - Integer.rotateLeft(temp, shift));
            int folded = spread + (state - spread + state * state);
            mix = acc + folded - (acc << shift) + folded;
            cur = cur.append(ch);
            if (((Integer.rotateLeft(state, 19) - mix ^ acc) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        // toArray with a presized array fills that array and returns it. A null or empty input
        // gives a zero-length array.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Combines two ints into one. mixed stays fixed inside the loop, and the loop test never reads
     * round, so all four rounds take the same path.
     */
    public int combineInts(int x, int y) {
        int mixed = y ^ x ^ seed;
        int reversed = Integer.reverse(mixed);
        int state = 352841414;
        int acc = reversed ^ 0x1507eec6;
        for (int round = 0; round < 4; round++) {
            if (((mixed | mixed) ^ mixed & 0x3c0) != 19) {
                acc += (seed | mixed) ^ mixed & 0x174 ^ mixed + mixed;
            } else {
                state = (state ^ acc) - (seed + mixed) * 927;
            }
        }
        int bits = Integer.bitCount(x) ^ mixed ^ state;
        int tail = mixed * x + (bits >> (bits & 0x1f));
        // The final word is rotated left by 24 and then XORed with mixed and tail. tail holds
        // mixed * x, so x enters through its bit count, directly, and through that product.
        return Integer.rotateLeft((bits ^ ((bits | x) ^ bits & 0x23) + ((mixed | x) ^ mixed & 0x3ab))
                - (Integer.rotateLeft(mixed, tail & 0x1f) + (x ^ mixed)), 24) ^ mixed ^ tail;
    }

    /**
     * Counts up to 32 strings under derived keys. Each key is the trimmed string, or empty for a
     * null element, followed by a hex suffix from 0 to 1f taken from the mixing words. Equal
     * strings share an entry, and raise its count, only when their suffixes also match. Strings
     * that differ only in surrounding whitespace can share a key. Keys keep the order of their
     * first appearance.
     */
    public Map<String, Integer> countStrings(String[] data) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 352841905;
        int mix = bitCount ^ 0x1507f0b1;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String text = data[i];
            int hash = text == null ? 0 : text.hashCode();
            // branch comes from the reversed acc XOR mix, so the path taken depends on earlier
            // elements. Paths 2 and 3 share one update, because only branch == 1 is singled out
            // inside.
            int branch = (Integer.reverse(acc) ^ mix) & 3;
            int count = 1;
            if (branch != 0) {
                if (branch != 1) {
                    state = (Integer.bitCount(seed) ^ mix) + Integer.rotateLeft(mix, hash & 0x1f);
                } else {
                    acc -= Integer.reverse(state) ^ acc;
                }
            } else {
                acc ^= acc ^ hash ^ (Integer.bitCount(hash) ^ mix);
            }
            int temp = ((acc | hash) ^ acc & 0x26b) - Integer.rotateRight(state, mix & 0x1f);
            int next = state + (Integer.bitCount(temp) ^ state);
            mix = Integer.lowestOneBit(next) ^ temp ^ temp >>> (hash & 0x1f) ^ temp;
            state = next >> (seed & 0x1f);
            String original = data[i];
            String key = (original == null ? "" : original.trim())
                    + Integer.toHexString((Integer.rotateLeft(state, 16) - mix ^ acc) & 0x1f);
            // A key seen before gets its stored count plus one. Putting an existing key into a
            // LinkedHashMap keeps its original position.
            Integer prev = freq.get(key);
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            freq.put(key, count);
        }
        return freq;
    }

    /**
     * Returns a copy of up to 32 doubles, each multiplied by a factor drawn from the mixing words.
     * Only the low 32 bits of each double's IEEE bit pattern feed those words.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 352841864;
        int mix = reversed ^ 0x1507f088;
        int idx = 0;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] res = new double[limit];
        for (; idx < limit; idx++) {
            // Casting the long bit pattern to int keeps its low 32 bits. For 1.0 those bits are
            // all zero, so bits is 0.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int branch = (mix ^ mix) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        mix += state * bits ^ (acc + mix) * 929;
                    } else {
                        acc += mix ^ bits;
                    }
                } else {
                    acc += Integer.reverseBytes(state) ^ mix;
                }
            } else {
                mix ^= mix - mix;
            }
            state += bits + mix;
            int temp = mix - (acc >> (state & 0x1f));
            mix = temp ^ (temp ^ state) - ((seed | temp) ^ temp & 9);
            // The factor is (k + 1) / (|mix| + 1), where k is the low seven bits of the mixed word
            // (0 to 127), so the numerator runs from 1 to 128 and the denominator is at least 1.
            // mix is widened to double before Math.abs, so Integer.MIN_VALUE gives 2147483648
            // instead of staying negative. Because the factor is finite and positive, zeros,
            // infinities and NaN keep their kind.
            res[idx] = values[idx] * (((Integer.rotateLeft(state, 9) - mix ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return res;
    }

    /**
     * Builds a new map in data's iteration order whose keys are salt + key + a hex suffix and
     * whose values are String.valueOf of the originals. The suffix comes from acc and state, which
     * carry from entry to entry, and each key's hashCode reaches acc through h. A null map returns
     * an empty map, and a null salt counts as empty.
     */
    public Map<String, String> digestEntries(Map<String, String> data, String salt) {
        int acc = seed;
        int state = Integer.reverseBytes(acc) ^ 0x1507f074;
        Map<String, String> res = new LinkedHashMap<>();
        if (data == null) {
            return res;
        }
        if (salt == null) {
            salt = "";
        }
        for (Map.Entry<String, String> en : data.entrySet()) {
            String key = String.valueOf(en.getKey());
            int h = key.hashCode();
            int base = acc - (Integer.highestOneBit(acc) ^ 0x1507f074);
            int spread = state + ((base | state) ^ base & 0x2a5);
            acc = base ^ Integer.rotateLeft(spread, seed & 0x1f) - (base << (spread & 0x1f));
            int offset = (spread ^ seed) - (acc + 352841844);
            // Each round assigns acc from offset and h alone, so after the loop acc is offset + h
            // plus the rotated constant.
            for (int round = 0; round < 2; round++) {
                acc = offset + h + Integer.rotateRight(352841844, 20);
            }
            state = (352841844 << (h & 0x1f)) - seed * acc;
            res.put(salt + key + Integer.toHexString(Integer.rotateLeft(352841844, 19) ^ acc ^ state),
                    String.valueOf(en.getValue()));
        }
        return res;
    }

    /**
     * Derives one value per input element and returns those values sorted,
     * in descending order when {@code descending} is set, ascending otherwise.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 352841857;
        int mix = reversed ^ 0x1507f081;
        int idx = 0;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (; idx < limit; idx++) {
            int v = values[idx];
            mix -= state;
            state = seed + mix + (Integer.highestOneBit(mix) ^ mix);
            acc -= acc * mix;
            // The four rounds alternate between updating acc from state and setting state to acc
            // shifted right arithmetically by mix's low five bits.
            for (int round = 0; round < 4; round++) {
                acc ^= state * seed + (mix + mix);
                state = acc >> (mix & 0x1f);
            }
            out[idx] = Integer.rotateLeft(state, 4) ^ acc ^ mix;
        }
        // Insertion sort over the derived values. Each key shifts larger earlier values one slot
        // to the right (smaller ones when descending) and drops into the gap. Strict comparisons
        // leave equal values in place, so the sort is stable. Ascending on 3, 1, 2: key 1 shifts
        // 3, giving 1, 3, 2; key 2 shifts 3 and stops before 1, giving 1, 2, 3. Arrays of zero or
        // one element skip the loop.
        for (int i = 1; i < limit; i++) {
            int key = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Folds an int matrix into one packed long. It reads at most 16 rows and at most 16 cells per
     * row, each row from its last capped cell back to its first. Null rows are skipped without
     * touching any word, and a null matrix gives the packed starting words. Rows may differ in
     * length, and each is capped on its own.
     */
    public long foldMatrix(int[][] matrix) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 352842091;
        int mix = bitCount ^ 0x1507f16b;
        int rowLimit = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rowLimit; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int colLimit = Math.min(row.length, 16);
                for (int j = 0; j < colLimit; j++) {
                    // matrix[i] is the same array as row. Index colLimit - 1 - j walks the capped
                    // row backwards, so for a 20-cell row cells 15 down to 0 are read and cells 16
                    // to 19 never are.
                    int cell = matrix[i][colLimit - 1 - j];
                    int temp = acc - (Integer.rotateRight(state, cell & 0x1f) - Integer.rotateLeft(mix, seed & 0x1f));
                    int rounds = 2;
                    // The do-while body runs exactly twice, as rounds goes from 2 to 1 and stops
                    // at 0. temp - state == temp holds only when state is 0, so the first path
                    // needs a zero state.
                    do {
                        if (temp - state == temp) {
                            state += seed * mix + (temp & 0xe4 ^ (temp | cell));
                        } else {
                            temp -= (seed + state) * 361;
                        }
                    } while (--rounds > 0);
                    int folded = state - ((mix | state) ^ mix & 0x174 ^ temp >> (state & 0x1f));
                    // folded does not change inside the loop, so four XORs with the same term
                    // leave mix where it started. temp keeps the rotation from the last round,
                    // when mix still held three of the XORs, which equals one.
                    for (int k = 0; k < 4; k++) {
                        temp = Integer.rotateLeft(mix, mix & 0x1f);
                        mix ^= (folded + folded) * 779;
                    }
                    state = temp - cell - ((folded | mix) ^ mix & 0x363);
                    int next = temp + (Integer.rotateRight(mix, seed & 0x1f) ^ (state + state) * 341);
                    acc = next - (Integer.rotateRight(mix, state & 0x1f) ^ (seed ^ next));
                }
            }
        }
        // Same packing as foldLongs: the mixed word in the high 32 bits and state in the low 32.
        return (long) (Integer.rotateLeft(state, 31) ^ acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    public int mixCounter(int x, int y) {
        int mixed = y ^ x ^ seed;
        int bits = 0x1507f16e ^ Integer.bitCount(mixed);
        Integer.rotateLeft(mixed, bits & 0x1f);
        int acc = (bits + x) * 617 + (bits ^ x);
        // bits + seed > bits holds when seed is positive and the sum does not wrap, which is the
        // case with the default seed. On that path acc - (acc - x) leaves acc equal to x, and
        // mixed is rebuilt from it. A zero or negative seed takes the other path, which reshapes
        // bits instead.
        if (bits + seed > bits) {
            acc -= acc - x;
            mixed = Integer.bitCount(bits) ^ acc ^ (Integer.lowestOneBit(x) ^ mixed);
        } else {
            bits -= Integer.rotateRight(bits, mixed & 0x1f) ^ seed * acc;
        }
        // bits appears twice in the outer XOR chain and cancels there. It remains only inside the
        // bit count, so the result is that count XOR acc rotated left by 16.
        return Integer.bitCount(mixed - (acc ^ mixed) ^ bits) ^ bits ^ Integer.rotateLeft(acc, 16) ^ bits;
    }

    /**
     * Maps up to 32 bytes to the same number of output bytes, starting from key = offset ^ seed.
     * Each input byte picks a path through step * b & 3 and then enters key through state * b -
     * (state ^ b). key, state and mix carry into the next byte.
     */
    public byte[] scrambleBytes(byte[] data, int offset) {
        int key = offset ^ seed;
        int reversed = Integer.reverse(key);
        int state = 352841248;
        int mix = reversed ^ 0x1507ee20;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = data[i];
            int temp = state - Integer.rotateLeft(mix, state & 0x1f);
            int step = mix - (mix + key) * 959;
            state = temp + step + (step + step);
            // A zero byte always gives branch 0, since step * 0 is 0. Bytes are sign-extended, so
            // a byte of -1 multiplies step by -1.
            int branch = step * b & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state += key >> (seed & 0x1f) ^ Integer.rotateLeft(state, state & 0x1f);
                    } else {
                        step -= (key | b) ^ key & 0x87;
                    }
                } else {
                    state = Integer.highestOneBit(key) ^ step;
                }
            } else {
                step ^= step << (step & 0x1f);
            }
            key ^= state * b - (state ^ b);
            mix = step - (key * state ^ step >> (seed & 0x1f));
            Integer.rotateLeft(mix, b & 0x1f);
            // Each of the four rounds subtracts key ^ state from state, recomputing the XOR from
            // the updated state every time.
            for (int j = 0; j < 4; j++) {
                state -= key ^ state;
            }
            out[i] = (byte) (Integer.rotateLeft(state, 11) ^ key ^ mix);
        }
        return out;
    }

    /**
     * Runs Euclid's algorithm on two longs and XORs the gcd with a further mixed int widened to
     * long. Each operand is |x| or |y| plus a low byte of a mixed word plus one. abs is taken on
     * longs, so Integer.MIN_VALUE becomes 2147483648 instead of overflowing. The + 1 keeps both
     * operands at least 1, so the loop never starts from zero.
     */
    public long gcdMix(int x, int y) {
        int a = x ^ y ^ seed;
        int reversed = Integer.reverseBytes(a);
        int state = 352841442;
        int b = reversed ^ 0x1507eee2;
        int c = a + b;
        // The low two bits of c * 575 pick one of four single adjustments: to a, to state or to b.
        int branch = c * 575 & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    a += seed + 352841442 + (a - x);
                } else {
                    a ^= 352841442 + b ^ a >>> (x & 0x1f);
                }
            } else {
                state = 352841442 + ((b + b) * 307 + c * 339);
            }
        } else {
            b ^= b >> (x & 0x1f) ^ b * x;
        }
        int[] terms = new int[4];
        int base = state + (a ^ a);
        terms[0] = b - b;
        terms[1] = Integer.rotateRight(a, x & 0x1f);
        terms[2] = (a + a) * 713;
        terms[3] = (a | base) ^ a & 0x2f5;
        // Each round overwrites a, so after the loop a equals terms[3] + base.
        for (int k = 0; k < 4; k++) {
            a = terms[k] + base;
        }
        int h = (base + (b + a) * 45 ^ b) - (b + x) * 203;
        int hcf = h * x;
        long first = Math.abs((long) x) + (a & 0xff) + 1L;
        long second = Math.abs((long) y) + (h & 0xff) + 1L;
        // Euclid loop: k keeps the old first, first takes second, and second becomes k % first;
        // once first reaches 0, k is returned. Starting from 12 and 18, the pair steps through
        // (18, 12), (12, 6) and (6, 0), and the method returns 6 XOR the mixed word.
        while (true) {
            long k = first;
            first = second;
            if (first == 0L) {
                // The int on the right is sign-extended to long before the XOR, so a negative
                // mixed word also flips the gcd's upper 32 bits.
                return k ^ (a ^ Integer.rotateLeft(h, 1) - hcf);
            }
            second = k % first;
        }
    }

    /**
     * Returns the last index among the first 32 whose derived word equals target, or -1 when none
     * does or values is null. The loop never breaks, so a later match replaces an earlier one.
     * target also seeds accum1, so the derived words change with the target itself.
     */
    public int findIndex(int[] values, int target) {
        int accum1 = seed ^ target;
        int bitCount = Integer.bitCount(accum1);
        int accum2 = 352841649;
        int accum3 = bitCount ^ 0x1507efb1;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int match = -1;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            accum2 -= Integer.rotateRight(accum1, accum1 & 0x1f);
            int temp = (Integer.reverseBytes(accum1) ^ accum2) + (accum3 - accum2);
            for (int round = 0; round < 4; round++) {
                // accum3 does not change in this loop. Whenever accum3 + accum2 equals 7, the
                // round adjusts temp instead of accum2.
                if (accum3 + accum2 != 7) {
                    accum2 = accum2 * seed - seed * temp;
                } else {
                    temp -= (accum3 | accum2) ^ accum3 & 0x25b;
                }
            }
            accum1 = temp + accum3 ^ accum3 + accum2;
            int branch = (accum1 + accum3) * 297 & 3;
            if (branch != 0) {
                int rotated;
                if (branch != 1) {
                    rotated = Integer.rotateRight(accum3, accum1 & 0x1f);
                } else {
                    accum1 = Integer.rotateLeft(accum3, accum1 & 0x1f);
                    rotated = accum2 ^ accum2;
                }
                accum1 -= rotated;
            } else {
                accum3 += accum2 - seed;
            }
            // Rotation comes first, then addition, then XOR: the test compares (rotl(accum2, 8) +
            // accum3) ^ accum1 with target.
            if ((Integer.rotateLeft(accum2, 8) + accum3 ^ accum1) == target) {
                match = i;
            }
        }
        return match;
    }

    /**
     * Hashes the first 64 characters, in forward order, into an int, starting from key = offset ^
     * seed, whose bit count seeds mix. On each character, key is first rebuilt from state and mix
     * alone, and the character then enters through state = key * seed - (state ^ ch). Strings that
     * share their first 64 characters hash alike. A null or empty text returns a value built from
     * the starting words only.
     */
    public int hashText(String text, int offset) {
        int key = offset ^ seed;
        int bitCount = Integer.bitCount(key);
        int state = 352841968;
        int mix = bitCount ^ 0x1507f0f0;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            for (int round = 0; round < 2; round++) {
                // these rounds do no work
            }
            key = ((state | mix) ^ state & 0x120) - (state >> (mix & 0x1f));
            state = key * seed - (state ^ ch);
            mix += (mix ^ state) + (state << (key & 0x1f));
            // branch is the low two bits of state ^ mix. Paths 2 and 3 share one statement, which
            // picks its update for mix with branch != 2.
            int branch = (state ^ mix) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix += branch != 2 ? (ch | mix) ^ mix & 0x12b : mix * mix - ((mix | seed) ^ mix & 0xb7);
                } else {
                    state -= (Integer.lowestOneBit(seed) ^ state) - (ch ^ mix);
                }
            } else {
                state += (key | mix) ^ key & 0x348;
            }
        }
        // Addition binds tighter than XOR, so this is (rotl(state, 15) + mix) ^ key.
        return Integer.rotateLeft(state, 15) + mix ^ key;
    }

    /**
     * Hashes the first 64 characters in forward order, starting from key = offset ^ seed and its
     * byte-reversed form. Four inner rounds per character choose between reshaping key and
     * reshaping state. The character itself enters at the end of each step, through key = mix ^ ch
     * ^ (ch + state) * 603.
     */
    public int scrambleText(String text, int offset) {
        int key = offset ^ seed;
        int reversed = Integer.reverseBytes(key);
        int state = 352841288;
        int mix = reversed ^ 0x1507ee48;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            for (int round = 0; round < 4; round++) {
                // highestOneBit(state) ^ state clears the top set bit, which leaves a non-negative
                // number for any state and 0 for zero. So round 0 always takes the first path.
                if ((Integer.highestOneBit(state) ^ state) >= round) {
                    key -= key * state + (Integer.reverse(state) ^ key);
                } else {
                    state ^= (mix ^ round) + Integer.rotateLeft(key, mix & 0x1f);
                }
            }
            mix = mix + (state + state) - Integer.rotateLeft(key, seed & 0x1f);
            state ^= mix << (mix & 0x1f);
            key = mix ^ ch ^ (ch + state) * 603;
        }
        return Integer.rotateLeft(state, 17) + mix ^ key;
    }

    /**
     * out[i] is the XOR of the packed words from steps 0 to i, so the word added at step i is
     * out[i] ^ out[i - 1]. The packing matches foldLongs: the mixed word in the high half and
     * state in the low half.
     */
    public long[] xorChainLongs(int[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 352841242;
        int mix = reversed ^ 0x1507ee1a;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long chain = 0L;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            state ^= (state ^ seed) + (Integer.highestOneBit(seed) ^ state);
            acc = acc * seed ^ (mix & 0x1d8 ^ (mix | acc));
            mix = seed + state;
            // Each of the three rounds subtracts mix shifted arithmetically by state's low five
            // bits. A shift of 0 subtracts mix from itself and sets it to zero.
            for (int round = 0; round < 3; round++) {
                mix -= mix >> (state & 0x1f);
            }
            for (int round = 0; round < 4; round++) {
                int temp = state - (mix + state - (state - seed));
                state = temp ^ temp + acc - mix * temp;
            }
            chain ^= (long) (Integer.rotateLeft(state, 28) ^ acc ^ mix) << 32 ^ state & 0xffffffffL;
            out[i] = chain;
        }
        return out;
    }

    /** Produces one printable character (code 32 to 95) per input character. */
    public String encodeText(String text) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 352842084;
        int mix = reversed ^ 0x1507f164;
        if (text == null) {
            text = "";
        }
        // At most 64 characters are produced. Longer text gives a 64-character string, and null or
        // empty text gives an empty string.
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            text.charAt(i);
            // mix >>> 1 == 1 holds only when mix is 2 or 3. Otherwise mix becomes mix * (acc + 1);
            // acc stays equal to seed for the whole method.
            if (mix >>> 1 == 1) {
                state = Integer.reverse(mix) ^ acc;
            } else {
                mix += acc * mix;
            }
            int temp = state - ((acc << (state & 0x1f)) + state * mix);
            for (int round = 2; round >= 0; round--) {
                // The test is an exact equality on the wrapped product (acc + temp) * 709, which
                // must equal 2, 1 or 0 in the matching round. When it fails, temp is XORed with
                // acc rotated right by the round number.
                if ((acc + temp) * 709 == round) {
                    temp += (mix + acc) * 517;
                } else {
                    temp ^= Integer.rotateRight(acc, round & 0x1f);
                }
            }
            mix = (acc << (mix & 0x1f)) + (temp + temp);
            state = temp + (Integer.bitCount(temp) ^ mix);
            // The low six bits give 0 to 63, and adding 32 shifts that range up. For example, 33
            // becomes 65, the letter A.
            builder.append((char) (((Integer.rotateLeft(state, 8) + mix ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Mixes one int with the seed. The first loop reassigns acc in every round, so only round 0
     * decides acc, which then equals offset ^ base ^ (offset << the seed's low five bits).
     */
    public int mixSingle(int value) {
        int key = seed ^ value;
        int acc = 0x1507efd9 ^ Integer.reverseBytes(key);
        int offset = -1735072271 + key;
        int scaled = (key - 1382230582) * 89;
        // Addition binds tighter than XOR and scaled ^ scaled is 0, so base is scaled ^
        // (highestOneBit(value) ^ scaled). That is highestOneBit(value): 64 for value 100, 0 for
        // 0, and Integer.MIN_VALUE for negatives.
        int base = scaled ^ (scaled ^ scaled) + (Integer.highestOneBit(value) ^ scaled);
        for (int round = 2; round >= 0; round--) {
            acc = base * round + (offset ^ base ^ offset << (seed & 0x1f));
        }
        // Each of the two rounds grows offset by offset >>> (its own low five bits) plus offset *
        // acc.
        for (int round = 0; round < 2; round++) {
            offset += (offset >>> (offset & 0x1f)) + offset * acc;
        }
        // offset ^ offset is 0, so tail is acc minus offset rotated left by the seed's low five
        // bits.
        int tail = acc - (Integer.rotateLeft(offset, seed & 0x1f) - (offset ^ offset));
        return Integer.rotateLeft(base, 25) - tail ^ offset;
    }

    /**
     * Splits the first 64 characters, in forward order, into non-empty pieces that join back to
     * that prefix. A cut follows a character when bits 0 and 2 of the mixed word are both clear.
     */
    public List<String> splitSegments(String text) {
        int acc = seed;
        int state = Integer.reverseBytes(acc) ^ 0x1507efa9;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int temp = (acc ^ Integer.reverse(acc)) - Integer.rotateRight(state, ch & 0x1f);
            int diff = 352841641 - temp;
            // The else path multiplies the character into temp, and that is the temp used for the
            // next state and acc.
            if (diff == temp) {
                state = state * seed - (state >>> (seed & 0x1f)) - diff;
            } else {
                temp = 352841641 * ch;
            }
            state = ((0x1507efa9 | temp) ^ 1) - (state + 352841641);
            acc = temp - (352841641 >>> (temp & 0x1f));
            builder = builder.append(ch);
            if (((Integer.rotateLeft(352841641, 27) + state ^ acc) & 5) == 0) {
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
     * Hashes the first 64 characters from the 64th (or the last, if shorter) back to the first.
     * For a 70-character text, character 64 is read first and characters 65 to 70 are ignored. For
     * each character three rotation terms stir state. A comparison then chooses whether mix
     * absorbs the character or state is reset from the seed and mix.
     */
    public int hashTextReversed(String text, int offset) {
        int key = offset ^ seed;
        int bitCount = Integer.bitCount(key);
        int state = 352841396;
        int mix = bitCount ^ 0x1507eeb4;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            // terms is a fresh three-element array for each character. Only the low five bits of
            // its values are used, as rotation distances.
            int[] terms = new int[3];
            char ch = text.charAt(limit - 1 - i);
            int base = state ^ mix;
            mix += state - seed;
            terms[0] = (state + mix) * 663;
            terms[1] = Integer.rotateLeft(base, seed & 0x1f);
            terms[2] = (base + ch) * 747;
            for (int k = 0; k < 3; k++) {
                state ^= Integer.rotateRight(base, terms[k] & 0x1f) - mix * base;
            }
            if (state + ch <= mix) {
                mix = Integer.bitCount(ch) ^ state ^ (mix ^ ((state | ch) ^ state & 0x192)) + ch;
            } else {
                state = Integer.reverseBytes(seed) ^ mix;
            }
            key = base - (state + mix) * 413;
        }
        return Integer.rotateLeft(state, 14) + mix ^ key;
    }

    /**
     * Mixes one int with the seed in two choices. A signed comparison of ((key | value) ^ (key &
     * 0x2df)) with key picks how acc is built. Then the low bits of key, with its top set bit
     * cleared, pick how state or key is adjusted.
     */
    public int mixWithBranches(int value) {
        int key = seed ^ value;
        int reversed = Integer.reverseBytes(key);
        int state = 352841453;
        int base = 0x2a0fddda ^ (seed ^ key) - (reversed ^ 0x1507eeed ^ Integer.reverseBytes(352841453));
        int acc;
        if (((key | value) ^ key & 0x2df) >= key) {
            acc = base + (seed + 352841453 + (base ^ key)) + (Integer.rotateRight(352841453, 13) - (key + key) * 475);
        } else {
            acc = base ^ Integer.rotateLeft(key, base & 0x1f) + (352841453 + base) * 729;
        }
        // For key of 4 or more, or negative, clearing the top set bit leaves the low two bits
        // unchanged, so branch is key & 3. Keys 0, 1 and 2 give 0, and key 3 gives 1.
        int branch = (Integer.highestOneBit(key) ^ key) & 3;
        if (branch != 0) {
            if (branch == 1) {
                state = 352841453 - value;
            } else if (branch != 2) {
                if (branch != 3) {
                    acc ^= 352841453 >>> (key & 0x1f);
                } else {
                    key ^= (acc ^ acc) + 352841453 * key;
                }
            } else {
                state = 0x1507eeed ^ (key - 352841453 + Integer.rotateRight(352841453, 13));
            }
        } else {
            // acc - acc is 0, so on path 0 state becomes the constant itself.
            state = 0x1507eeed ^ (acc - acc);
        }
        int next = state + (state * key + ((state | value) ^ state & 0x11e));
        int tail = key + ((value ^ next) + (acc + acc));
        return Integer.rotateLeft(next, 31) - acc ^ tail;
    }

    /**
     * Produces min(64, max(0, count)) packed longs, so a negative count gives an empty list and
     * 100 gives 64. position counts down from limit - 1 to 0; for count 3 it runs 2, 1, 0. count
     * also seeds key through seed ^ count. Each step packs the mixed word and state as foldLongs
     * does.
     */
    public List<Long> countdownLongs(int count) {
        int key = seed ^ count;
        int reversed = Integer.reverse(key);
        int state = 352841949;
        int mix = reversed ^ 0x1507f0dd;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int position = limit - 1 - i;
            int base = key - (((seed | state) ^ state & 0x174) - (mix >> (state & 0x1f)));
            Integer.rotateLeft(state, mix & 0x1f);
            // base - base is 0, so temp starts as the negated rotation of base.
            int temp = base - base - Integer.rotateLeft(base, seed & 0x1f);
            int extra;
            // state * state is compared as a wrapped signed int, so the square can be negative
            // after overflow.
            if (state * state >= temp) {
                state += state - position + (state + position) * 279;
                extra = (seed + state) * 555 - (base ^ position);
            } else {
                temp = Integer.bitCount(temp) ^ state;
                extra = base - seed;
            }
            mix = temp + extra;
            int scaled = base - (position + base) * 597;
            key = scaled + Integer.rotateRight(state, scaled & 0x1f);
            // Each round assigns mix from seed and state alone, and neither changes in the loop,
            // so mix ends with that single value.
            for (int round = 0; round < 3; round++) {
                mix = ((seed | state) ^ state & 0x1bf) + (state << (seed & 0x1f));
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(state, 14) ^ key ^ mix) << 32 ^ state & 0xffffffffL));
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one packed long. Like foldLongs, it first reduces each long to the
     * XOR of its two halves.
     */
    public long digestLongs(long[] values) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 352841844;
        int mix = reversed ^ 0x1507f074;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long value = values[i];
            int folded = (int) (value ^ value >>> 32);
            int temp = mix - (mix - seed - (state - folded));
            acc = (acc + temp) * 689 ^ (Integer.reverse(state) ^ state);
            mix = temp ^ acc * acc + (seed + acc) * 689;
            // acc + state <= acc holds when state is zero or negative and the sum does not wrap.
            // It also holds when a positive state pushes the sum past Integer.MAX_VALUE.
            if (acc + state <= acc) {
                acc ^= state * acc ^ mix + mix;
            } else {
                // Integer.bitCount(1) is 1, so the subtracted term is acc with its lowest bit
                // flipped.
                state += acc * mix - (Integer.bitCount(1) ^ acc);
            }
            int scaled = (acc + state) * 855;
            int next = state - (scaled - (mix ^ seed));
            // acc + acc may wrap. The signed comparison with folded decides whether mix absorbs
            // folded again before state is rebuilt.
            if (acc + acc <= folded) {
                mix ^= (acc + next) * 477 ^ mix - folded;
                state = next ^ mix * next + (acc ^ acc);
            } else {
                state = next - (mix - acc + (Integer.reverseBytes(seed) ^ acc));
            }
        }
        return (long) (Integer.rotateLeft(state, 1) + mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Returns running sums like cumulativeLongs: out[i] is the wrapped sum of packed words 0 to i.
     * Here both halves of each word come from the mixing words.
     */
    public long[] runningLongs(int[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 352841231;
        int mix = bitCount ^ 0x1507ee0f;
        int i = 0;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long sum = 0L;
        for (; i < limit; i++) {
            int value = values[i];
            acc ^= state >>> (seed & 0x1f);
            int temp = state + (mix >> (state & 0x1f) ^ (state ^ acc));
            int next = temp - acc + (temp ^ acc);
            state = next - ((next | next) ^ next & 0xa1);
            // Subtraction binds tighter than &, so branch is (state - value) & 3, the first place
            // value enters. Paths 2 and 3 share the acc update.
            int branch = state - value & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc += mix ^ value;
                } else {
                    state += seed + state;
                }
            } else {
                acc = (acc | state) ^ state & 0x372 ^ acc << (acc & 0x1f);
            }
            sum += (long) (Integer.rotateLeft(state, 17) - mix ^ acc) << 32 ^ state & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Tallies up to 32 strings under keys made of the trimmed text (empty for null) plus a hex
     * suffix from 0 to 1f, with its own mixing. state and mix carry across elements, so equal
     * strings at different positions may land under different keys.
     */
    public Map<String, Integer> tallyStrings(String[] data) {
        int bitCount = Integer.bitCount(seed);
        int state = 352842086;
        int mix = bitCount ^ 0x1507f166;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String text = data[i];
            int hash = text == null ? 0 : text.hashCode();
            int scaled = (mix + hash) * 531;
            int temp = state ^ ((state | mix) ^ state & 0x2e2) + (mix + state);
            int spread = mix + (mix ^ temp ^ ((scaled | hash) ^ scaled & 0x253));
            state = temp - ((scaled + temp) * 543 + temp * temp);
            int shift = hash & 0x1f;
            int result;
            // When scaled rotated right by the hash's low five bits equals the hash exactly, the
            // step uses the second formula. Otherwise it uses the spread-based formula.
            if (Integer.rotateRight(scaled, shift) != hash) {
                int inner = (seed ^ spread) + Integer.rotateRight(spread, state & 0x1f);
                result = inner - (scaled + state + ((inner | scaled) ^ inner & 0x274));
            } else {
                result = scaled + spread + state * state ^ spread;
            }
            int sum = scaled + state;
            mix = result + (result - hash + sum * 143);
            // branch reads state after an unsigned shift by scaled's low five bits. Path 0
            // reshapes mix, path 1 reshapes state, and paths 2 and 3 reshape scaled, all before
            // the suffix is taken from the three.
            int branch = state >>> (scaled & 0x1f) & 3;
            int count = 1;
            if (branch != 0) {
                if (branch != 1) {
                    scaled += mix << shift ^ hash * state;
                } else {
                    state -= sum + (mix ^ state);
                }
            } else {
                mix = state >> (seed & 0x1f) ^ mix;
            }
            String original = data[i];
            String key = (original == null ? "" : original.trim())
                    + Integer.toHexString((Integer.rotateLeft(state, 23) + mix ^ scaled) & 0x1f);
            Integer prev = freq.get(key);
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            freq.put(key, count);
        }
        return freq;
    }

    /**
     * Distributes up to 32 ints over buckets 0 to 10 and stores value ^ mix in each bucket's list.
     * Buckets are keyed in order of first use in a LinkedHashMap. A value's bucket is computed
     * from the words left by earlier values and from the value itself.
     */
    public Map<Integer, List<Integer>> bucketByModEleven(int[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 352841548;
        int mix = reversed ^ 0x1507ef4c;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            acc -= (acc + acc) * 301;
            state ^= (Integer.reverseBytes(state) ^ acc) + (mix << (seed & 0x1f));
            int low = Integer.highestOneBit(acc) ^ acc;
            // value joins the path choice through the low two bits of (state + value) * 233.
            // Because 233 is odd, those bits depend only on the low two bits of state + value.
            int branch = (state + value) * 233 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            low -= acc + low;
                        } else {
                            state -= ((low | state) ^ low & 0x2fd) - Integer.rotateRight(state, acc & 0x1f);
                        }
                    } else {
                        state ^= (low + low) * 223 + (seed ^ acc);
                    }
                } else {
                    acc = low + value - (acc << (low & 0x1f));
                }
            } else {
                state += (acc | acc) ^ acc & 0x2ab;
            }
            mix = low * acc ^ ((state | acc) ^ state & 0x198);
            for (int round = 0; round < 2; round++) {
                int temp = Integer.reverseBytes(mix) ^ acc;
                state += temp ^ (state ^ seed);
                acc -= Integer.rotateRight(acc, seed & 0x1f);
            }
            // Same sign-clearing as bucketByModSix, so the remainder lies between 0 and 10.
            int bucket = ((Integer.rotateLeft(state, 19) ^ acc ^ mix) & 0x7fffffff) % 11;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(value ^ mix);
        }
        return map;
    }

    /**
     * Maps each of up to 32 ints to one output int, with acc and state carrying from each element
     * to the next. The terms are computed once, from the old acc and state. The loop then
     * overwrites state in every round, so state afterwards is (terms[3] + acc) * 847.
     */
    public int[] transformInts(int[] values) {
        int acc = seed;
        int state = Integer.bitCount(acc) ^ 0x1507f007;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int[] terms = {(acc | state) ^ acc & 0x134, -599065026, Integer.rotateRight(state, seed & 0x1f), 352841735 - seed};
            for (int k = 0; k < 4; k++) {
                state = (terms[k] + acc) * 847;
            }
            int temp = acc + (Integer.rotateLeft(acc, state & 0x1f) + (state + state) * 861);
            acc = temp - (temp - value ^ ((0x1507f007 | value) ^ 1));
            // An arithmetic right shift exceeds the original only for a negative state other than
            // -1, and only with a non-zero shift. With the default seed the shift is 9.
            if (state >> (seed & 0x1f) > state) {
                acc += (seed + 352841735) * 707;
            } else {
                state += (acc | 0x1507f007) ^ acc & 0x1fc ^ 0xd2c5ce8a;
            }
            state = state + ((value + acc) * 217 ^ Integer.rotateLeft(state, state & 0x1f)) - (acc << 7);
            // Addition binds tighter than XOR, so out[i] is (rotl(constant, 6) + state) ^ acc.
            out[i] = Integer.rotateLeft(352841735, 6) + state ^ acc;
        }
        return out;
    }

    /**
     * Runs Euclid's algorithm, as gcdMix does, on two longs: |x| and |y| widened to long, each
     * plus a low byte of a mixed word plus one. The gcd is then XORed with an int built from
     * spread, low and base.
     */
    public long gcdFold(int x, int y) {
        int mixed = x ^ y ^ seed;
        Integer.reverse(mixed);
        int base = mixed * x + Integer.rotateRight(352841447, x & 0x1f);
        int spread = mixed + Integer.rotateLeft(mixed, 7);
        // The shifted constant is compared as a signed int, so which value adjusted takes depends
        // only on base's low five bits.
        int adjusted = 352841447 << (base & 0x1f) > 26 ? 352841447 - spread * spread : 352841447;
        int low = Integer.lowestOneBit(spread) ^ spread ^ adjusted;
        long first = Math.abs((long) x) + (spread & 0xff) + 1L;
        long second = Math.abs((long) y) + (low & 0xff) + 1L;
        while (true) {
            long previous = first;
            first = second;
            if (first == 0L) {
                // The int on the right is sign-extended before the XOR with the long gcd.
                return previous ^ (spread ^ Integer.rotateLeft(low, 23) ^ base);
            }
            second = previous % first;
        }
    }

    /**
     * Sorts up to 32 ints into buckets 0 to 7, keyed in order of first use. Each list stores value
     * ^ state, not value ^ mix.
     */
    public Map<Integer, List<Integer>> bucketByModEight(int[] values) {
        int acc = seed;
        int state = 0x1507ee98 ^ Integer.reverseBytes(acc);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            // acc | acc is acc, so masked is acc & ~0xdf. That clears bits 0 to 4, 6 and 7,
            // keeping bit 5 and all bits above 7.
            int masked = (acc | acc) ^ acc & 0xdf;
            int temp = acc ^ (state + seed) * 895;
            int spread = masked ^ masked + masked;
            // state ^ state is 0, so this is state ^= -(lowestOneBit(seed) ^ temp).
            state ^= (state ^ state) - (Integer.lowestOneBit(seed) ^ temp);
            for (int round = 0; round < 2; round++) {
                temp ^= spread * state;
            }
            acc = temp ^ state - seed;
            int bucket = ((Integer.rotateLeft(spread, 22) ^ acc ^ state) & 0x7fffffff) % 8;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(value ^ state);
        }
        return map;
    }

    /**
     * Splits the first 64 characters, read from last to first, into non-empty pieces that join to
     * that prefix reversed. A cut follows any character after which the low two bits of the mixed
     * word are both clear.
     */
    public List<String> splitReversed(String text) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 352841822;
        int mix = bitCount ^ 0x1507f05e;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int temp = acc + (state + mix);
            mix ^= (mix + ch) * 645 - (state >> (state & 0x1f));
            state ^= state * ch;
            Integer.rotateRight(state, temp & 0x1f);
            for (int round = 0; round < 4; round++) {
                temp += Integer.reverse(state) ^ temp;
            }
            int rounds = 4;
            // The body runs four times. When seed * state >= mix, the XOR term is temp - temp,
            // which is 0, so state does not change in that round.
            do {
                state ^= seed * state >= mix ? temp - temp : temp - state + (mix ^ temp);
            } while (--rounds > 0);
            acc = temp - (temp ^ ch);
            builder = builder.append(ch);
            if (((Integer.rotateLeft(state, 4) - mix ^ acc) & 3) == 0) {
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
     * Tallies up to 32 strings under trimmed-text-plus-hex-suffix keys. Counting and ordering work
     * as in countStrings.
     */
    public Map<String, Integer> countKeys(String[] data) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 352841695;
        int mix = reversed ^ 0x1507efdf;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String text = data[i];
            int hash = text == null ? 0 : text.hashCode();
            // acc ^ (acc ^ mix) is mix and base - (base - base) is base, so temp starts equal to
            // mix.
            int base = acc ^ (acc ^ mix);
            int temp = base - (base - base);
            int scaled = state + (mix + state) * 393;
            // branch is bits s and s + 1 of mix, where s is temp's low five bits. With s = 31, a
            // negative mix gives 3 and a non-negative one gives 0.
            int branch = mix >> (temp & 0x1f) & 3;
            int count = 1;
            if (branch != 0) {
                if (branch != 1) {
                    mix = scaled * seed;
                } else {
                    mix -= seed ^ mix;
                }
            } else {
                temp += (scaled << (hash & 0x1f)) - (scaled + temp) * 79;
            }
            acc = temp + (Integer.reverse(temp) ^ temp ^ ((mix | mix) ^ mix & 0x118));
            state = (seed | mix) ^ mix & 0x3c;
            String original = data[i];
            String key = (original == null ? "" : original.trim())
                    + Integer.toHexString((Integer.rotateLeft(state, 20) ^ acc ^ mix) & 0x1f);
            Integer prev = freq.get(key);
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            freq.put(key, count);
        }
        return freq;
    }

    /**
     * Produces min(64, max(0, count)) packed longs, with the index counting up from 0. count seeds
     * key through seed ^ count.
     */
    public List<Long> sequenceLongs(int count) {
        int key = seed ^ count;
        int reversed = Integer.reverse(key);
        int state = 352841603;
        int mix = reversed ^ 0x1507ef83;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            state = (Integer.reverseBytes(mix) ^ mix) - (mix - state);
            int spread = key ^ (Integer.reverse(key) ^ mix);
            for (int round = 1; round > 0; round--) {
                state ^= spread * seed - (spread >>> (spread & 0x1f));
                // lowestOneBit(seed) ^ mix XORed into mix sets mix to the seed's lowest set bit,
                // which is 1 for the default odd seed.
                mix ^= Integer.lowestOneBit(seed) ^ mix;
            }
            // spread ^ spread is 0, and state - i - (mix - i) reduces to state - mix, so i cancels
            // out of key.
            key = (spread ^ spread) + (state + mix) * 399 + (state - i - (mix - i));
            out.add(Long.valueOf((long) (Integer.rotateLeft(state, 19) ^ key ^ mix) << 32 ^ state & 0xffffffffL));
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in forward order, into non-empty pieces that join back to
     * that prefix. A cut follows a character when bit 1 of the mixed word is clear.
     */
    public List<String> splitParts(String text) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 352841345;
        int mix = reversed ^ 0x1507ee81;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            // state - state is 0 and subtraction binds tighter than XOR, so base is state + acc *
            // mix.
            int base = state + (state - state ^ acc * mix);
            int spread = mix ^ (base ^ ch ^ base * ch);
            state = base + (Integer.bitCount(acc) ^ base) - (Integer.highestOneBit(acc) ^ spread);
            for (int round = 1; round > 0; round--) {
                acc -= ((state | state) ^ state & 0x20f) + (spread + state) * 89;
                spread -= (spread | state) ^ spread & 0x2e4;
            }
            mix = spread - (Integer.highestOneBit(ch) ^ acc ^ state - spread);
            builder = builder.append(ch);
            if (((Integer.rotateLeft(state, 10) ^ acc ^ mix) & 2) == 0) {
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
     * Splits the first 64 characters, in forward order, and returns the pieces as an array. A cut
     * follows a character when the low three bits of the mixed word are all clear.
     */
    public String[] splitToArray(String text) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 352841709;
        int mix = reversed ^ 0x1507efed;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            // In each of the two rounds, state is rebuilt from mix while state + mix differs from
            // acc. If they are equal, mix takes the sum instead.
            for (int round = 0; round < 2; round++) {
                int sum = state + mix;
                if (sum != acc) {
                    state = ((mix | mix) ^ mix & 0x2c9) - sum * 295;
                } else {
                    mix = sum;
                }
            }
            acc ^= state >>> (ch & 0x1f);
            // The body runs with rounds at 4, 3, 2 and 1, and the round count feeds into state
            // each time.
            int rounds = 4;
            do {
                mix = (mix ^ ch) - (mix & 0x23e ^ (mix | ch));
                state = (state + rounds) * 617 - (mix - acc);
            } while (--rounds > 0);
            mix += (state | mix) ^ state & 0x17;
            state ^= mix ^ state ^ (Integer.lowestOneBit(mix) ^ mix);
            builder = builder.append(ch);
            if (((Integer.rotateLeft(state, 18) - mix ^ acc) & 7) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * A Euclid-based mix like gcdMix and gcdFold. The two operands, each at least 1, are built
     * from |x| and |y| plus low bytes of folded and state. The gcd is XORed with a final mixed
     * int.
     */
    public long gcdBlend(int x, int y) {
        int mixed = x ^ y ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int state = 352841334;
        int acc = bitCount ^ 0x1507ee76;
        int masked = acc & 0x360 ^ (acc | mixed);
        // masked ^ masked is 0, so base equals mixed.
        int base = mixed ^ (masked ^ masked);
        int spread = masked ^ (352841334 + base) * 891 + ((masked | 0x1507ee76) ^ masked & 0x1f5);
        for (int round = 0; round < 4; round++) {
            // state is rebuilt four times from base, spread and its own previous value shifted
            // right, unsigned, by x's low five bits. So the rounds differ only through state.
            state = (state ^ base ^ state >>> (x & 0x1f) | spread) ^ spread & 0x32 ^ (Integer.highestOneBit(base) ^ base);
        }
        int folded = base - (state + state - state * base);
        int tail = spread - (Integer.reverseBytes(x) ^ state);
        long first = Math.abs((long) x) + (folded & 0xff) + 1L;
        long second = Math.abs((long) y) + (state & 0xff) + 1L;
        while (true) {
            long previous = first;
            first = second;
            if (first == 0L) {
                // By precedence this is previous ^ (folded ^ (rotl(state, 22) + tail)), with the
                // int sign-extended before the XOR.
                return previous ^ (folded ^ Integer.rotateLeft(state, 22) + tail);
            }
            second = previous % first;
        }
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces returned as an array. A
     * cut follows when the low three bits of the mixed word are clear.
     */
    public String[] splitReversedToArray(String text) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 352841493;
        int mix = reversed ^ 0x1507ef15;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            acc ^= Integer.rotateLeft(state, seed & 0x1f);
            int product = seed * state;
            int doubled = acc + acc;
            mix -= product - doubled * 343;
            int temp = state - ((acc >> (mix & 0x1f)) + doubled * 593);
            // The loop runs for round 1 and then round 0, and the round number enters only through
            // mix ^ round.
            for (int round = 1; round >= 0; round--) {
                int next = temp - Integer.rotateLeft(acc, seed & 0x1f);
                temp = next + ((mix << (next & 0x1f)) + (mix ^ round));
            }
            state = temp - (Integer.rotateLeft(acc, ch & 0x1f) ^ Integer.rotateLeft(acc, acc & 0x1f));
            builder = builder.append(ch);
            if (((Integer.rotateLeft(state, 12) ^ acc ^ mix) & 7) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /** Distributes the characters of {@code text} over 13 weighted buckets. */
    public int[] charHistogram(String text) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 352841671;
        int mix = reversed ^ 0x1507efc7;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        // Thirteen counters, one for each remainder mod 13.
        int[] counts = new int[13];
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int temp = mix - ((acc | mix) ^ acc & 0x30 ^ (Integer.lowestOneBit(state) ^ state)) - (Integer.lowestOneBit(ch) ^ state);
            // The comparison is signed, so any negative reverseBytes(acc) ^ acc also takes the
            // first path.
            if ((Integer.reverseBytes(acc) ^ acc) < 3) {
                temp += state + ch;
                state -= (state | ch) ^ state & 0xa1;
            } else {
                acc -= acc + ch;
            }
            int shifted = temp + (acc >> (state & 0x1f));
            state += (acc + ch) * 991;
            mix = shifted - (ch + shifted ^ shifted - ch);
            // The index is the sign-cleared mixed word mod 13. Each character adds 1 to 4, taken
            // from mix's low two bits, so ten characters add between 10 and 40 to the total. Null
            // or empty text returns all zeros.
            counts[((Integer.rotateLeft(state, 18) - mix ^ acc) & 0x7fffffff) % 13] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Passes value through mixInt of a new HashMixer6, created on every call, then mixes the
     * returned int with the seed.
     */
    public int mixExternal(int value) {
        int hashed = new HashMixer6().mixInt(value);
        int key = seed ^ hashed;
        int bits = Integer.bitCount(key) ^ 0x1507ede2;
        // The constant cancels: 352841186 - (352841186 + bits + (key + 352841186)) equals -(bits +
        // key + 352841186).
        int offset = 352841186 - (352841186 + bits + (key + 352841186));
        int base = key + (Integer.reverseBytes(hashed) ^ bits);
        int spread = base + ((bits ^ offset) - (seed + base) * 825);
        // The loop body runs exactly once.
        for (int round = 1; round > 0; round--) {
            int temp = bits - (Integer.rotateRight(bits, seed & 0x1f) ^ (spread + seed) * 809);
            bits = temp + temp * spread;
        }
        return Integer.rotateLeft(offset, 1) ^ spread ^ bits;
    }

    /**
     * Scales up to 32 doubles by (k + 1) / (|mix| + 1), with k from 0 to 127, as scaleDoubles
     * does, but with its own updates to the mixing words.
     */
    public double[] weightDoubles(double[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 352841555;
        int mix = bitCount ^ 0x1507ef53;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] res = new double[limit];
        for (int i = 0; i < limit; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            // acc is set to state * round in each round, so after the loop acc equals the current
            // state. Meanwhile mix grows twice by a rotation of state.
            for (int round = 0; round < 2; round++) {
                mix += Integer.rotateLeft(state, mix & 0x1f);
                acc = state * round;
            }
            state = state + ((bits | acc) ^ acc & 0x116 ^ (acc ^ acc)) ^ (mix * seed ^ mix + mix);
            mix = mix - ((mix | mix) ^ mix & 0x3d0) - (seed + acc) ^ Integer.lowestOneBit(acc);
            res[i] = values[i] * (((Integer.rotateLeft(state, 27) - mix ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return res;
    }

    /**
     * Splits the first 64 characters, read from last to first, into non-empty pieces that join to
     * that prefix reversed. A cut follows when bit 1 of the mixed word is clear.
     */
    public List<String> splitReversedParts(String text) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 352841929;
        int mix = bitCount ^ 0x1507f0c9;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int temp = acc ^ Integer.bitCount(mix);
            int branch = (Integer.lowestOneBit(mix) ^ state) & 3;
            // Branch 1 replaces temp and branch 3 adjusts it. Branches 0 and 2 keep temp as acc ^
            // bitCount(mix).
            if (branch != 1) {
                if (branch == 3) {
                    temp -= (state + temp) * 917;
                }
            } else {
                temp = (mix >> (seed & 0x1f)) - ((seed | state) ^ state & 0x229);
            }
            int doubled = mix + mix;
            mix += mix * mix;
            for (int round = 1; round > 0; round--) {
                // temp + temp < temp holds for temp from -2^30 to -1, and for temp of 2^30 or
                // more, where doubling wraps negative.
                if (temp + temp < temp) {
                    mix += Integer.reverseBytes(mix) ^ temp ^ temp - temp;
                } else {
                    temp -= (doubled + mix) * 783 + mix * temp;
                }
            }
            acc = temp - (Integer.rotateLeft(mix, seed & 0x1f) + (temp ^ temp));
            state = Integer.bitCount(seed) ^ mix ^ seed * acc;
            builder = builder.append(ch);
            if (((Integer.rotateLeft(state, 23) + mix ^ acc) & 2) == 0) {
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
     * Distributes up to 32 ints over buckets 0 to 14, visiting the capped elements from last to
     * first and storing value ^ mix. It uses a TreeMap, so buckets come back in ascending key
     * order, while each list keeps the reversed visiting order.
     */
    public Map<Integer, List<Integer>> bucketByModFifteen(int[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 352842051;
        int mix = reversed ^ 0x1507f143;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            // Index limit - 1 - i reads the first 32 elements backwards. Elements past index 31
            // are never read.
            int value = values[limit - 1 - i];
            int temp = state ^ (seed ^ acc) - ((acc | acc) ^ acc & 0x3b9);
            state = (temp | mix) ^ mix & 0x8e ^ temp >>> (value & 0x1f);
            mix -= acc + value;
            for (int round = 0; round < 2; round++) {
                mix -= ((mix | mix) ^ mix & 0x250) + Integer.rotateRight(mix, mix & 0x1f);
                acc ^= acc + acc - seed * mix;
            }
            int bucket = ((Integer.rotateLeft(state, 28) - mix ^ acc) & 0x7fffffff) % 15;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(value ^ mix);
        }
        return map;
    }

    /**
     * Copies data into a new LinkedHashMap, like prefixEntries, with keys renamed to prefix + key
     * + a hex suffix and values passed through String.valueOf. Here each key's hashCode steers a
     * comparison and can rebuild acc and mix. The suffix and the words for later entries are
     * computed from all keys visited so far.
     */
    public Map<String, String> tagEntries(Map<String, String> data, String prefix) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 352841769;
        int mix = reversed ^ 0x1507f029;
        Map<String, String> out = new LinkedHashMap<>();
        if (data == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : data.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            state ^= acc ^ mix;
            // A signed comparison of acc, rotated by its own low five bits, with the key's hash
            // chooses between two updates. One rebuilds acc and mix from the hash; the other
            // resets state to mix - seed.
            if (Integer.rotateLeft(acc, acc & 0x1f) > hash) {
                acc = (hash + mix) * 717;
                mix ^= (mix + state) * 991 + (state << (mix & 0x1f));
            } else {
                state = mix - seed;
            }
            int spread = mix + Integer.rotateLeft(state, acc & 0x1f);
            // acc becomes acc - acc * acc, that is acc * (1 - acc) with wrapping.
            acc -= acc * acc;
            mix = (spread + acc ^ spread << (state & 0x1f)) - ((acc + acc) * 305 ^ Integer.rotateRight(acc, seed & 0x1f));
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(state, 3) ^ acc ^ mix),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Mixes one int with the seed through the bit-reversed form of seed ^ value.
     */
    public int mixValue(int value) {
        int key = seed ^ value;
        int reversed = Integer.reverse(key) ^ 0x1507f121;
        int masked = key ^ ((seed | key) ^ key & 0x2e5);
        int rotated = 352842017 + Integer.rotateRight(reversed, 1);
        // Each round sets masked to temp - (temp - reversed), which is reversed, so after the loop
        // masked equals reversed.
        for (int round = 0; round < 3; round++) {
            int temp = masked - (Integer.highestOneBit(value) ^ masked);
            masked = temp - (temp - reversed);
        }
        int spread = reversed - ((seed | reversed) ^ reversed & 0x353);
        return Integer.rotateLeft(rotated ^ ((reversed | seed) ^ reversed & 0x61), 29) + (spread + (masked ^ spread)) ^ masked;
    }

    /**
     * Scales up to 32 doubles by (k + 1) / (|mix| + 1), with k from 0 to 127, as scaleDoubles
     * does. The low half of each double's bit pattern enters through temp and state.
     */
    public double[] blendDoubles(double[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 352841854;
        int mix = bitCount ^ 0x1507f07e;
        int i = 0;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] res = new double[limit];
        for (; i < limit; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            mix += ((state | state) ^ state & 0x2fd) - state * mix;
            acc -= state ^ mix;
            int temp = (state ^ (acc ^ bits) + (mix + bits) * 539) - ((mix + mix) * 251 - (acc << (bits & 0x1f)));
            state = temp - ((Integer.bitCount(acc) ^ temp) + (temp - bits));
            // Compares ((mix | state) ^ (mix & 0x367)) with 1 as signed ints. Values above 1
            // subtract a rotation of acc from mix; all others fold state into acc.
            if (((mix | state) ^ mix & 0x367) > 1) {
                mix -= Integer.rotateLeft(acc, state & 0x1f);
            } else {
                acc = acc + state ^ ((state | state) ^ state & 0x98);
            }
            res[i] = values[i] * (((Integer.rotateLeft(state, 29) - mix ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return res;
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces returned as an array. A
     * cut follows when the lowest bit of the mixed word is clear.
     */
    public String[] splitBackward(String text) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 352841563;
        int mix = reversed ^ 0x1507ef5b;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int temp = state + (acc + state) * 611;
            mix += (Integer.reverse(acc) ^ mix) - (seed + temp);
            acc -= (mix + ch) * 637 ^ acc + ch;
            state = temp + acc * ch;
            for (int round = 0; round < 3; round++) {
                // Each of the three rounds compares mix, rotated by state's low five bits, with
                // acc. The first path multiplies mix into state; the second XORs mix with mix -
                // seed.
                if (Integer.rotateLeft(mix, state & 0x1f) <= acc) {
                    state += state >> (seed & 0x1f) ^ mix * state;
                } else {
                    mix ^= mix - seed;
                }
            }
            builder = builder.append(ch);
            if (((Integer.rotateLeft(state, 15) ^ acc ^ mix) & 1) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        // A null or empty text gives a zero-length array.
        return out.toArray(new String[out.size()]);
    }
}
