/*
 * Deterministic bit mixing over ints, longs, doubles, strings, byte and int arrays, int matrices
 * and string maps, all driven by the public seed field. Each method starts one to three running
 * words (acc, state, key or mask) from seed and a fixed constant, or from seed XOR an argument.
 * Sequence methods then walk their input one element at a time, folding each element into those
 * words with wrapping int arithmetic, shifts and rotations, and derive each output from the
 * current words. No method writes a field, so calls never affect one another, and results change
 * only with the arguments and seed; remix also depends on MixHasher4. Inputs are capped at 64
 * characters, 32 array elements, 16 by 16 matrix cells or 64 sequence entries.
 */
package app.hash82;

import app.hash20.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic, seeded bit-mixing routines over ints, strings, arrays and maps.
 * Inputs are truncated to a fixed number of elements before mixing.
 */
public final class BitMixer {
    /**
     * Read by every method as the start of its mix. It is public and not final, so assigning it
     * changes every later result of this instance.
     */
    public int seed = 492301;
    public final long baseKey;

    /**
     * Sets only baseKey; seed keeps its field initialiser.
     */
    public BitMixer() {
        baseKey = 20844136L;
    }

    /**
     * Walks the string backwards and cuts it into chunks wherever the mixed state has an even low bit.
     */
    public String[] splitReversed(String text) {
        // acc, state and key are the running mix carried from one character to the next. key
        // starts from the byte-reversed seed, so the seed steers the very first cut decision.
        int acc = this.seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 20844294;
        int key = reverseBytes ^ 0x13e0f06;
        if (text == null) {
            text = "";
        }
        // At most 64 characters are read. Because the walk starts at index min - 1, a
        // 100-character string is read from index 63 down to 0, so only its first 64 characters
        // appear, reversed.
        int min = Math.min(text.length(), 64);
        List list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < min; pos++) {
            // Reading at min - 1 - pos walks backwards: for "abc" the characters arrive as c, b,
            // a, so joining the returned pieces gives "cba".
            char charAt = text.charAt(min - 1 - pos);
            int base = this.seed;
            int mixed = (state >>> (key & 0x1f)) + key * base - (state ^ charAt);
            // (state + base) * 209 wraps on overflow, so this test compares bit patterns rather
            // than sizes. The first branch reshapes acc from mixed; the second advances state from
            // acc and the character.
            if ((state + base) * 209 <= state) {
                int folded = (acc | mixed) ^ mixed & 0x86 ^ Integer.rotateRight(mixed, base & 0x1f);
                acc = folded ^ folded + state;
            } else {
                state += (acc >> (charAt & 0x1f)) - (mixed + acc) * 353;
            }
            key = acc << (acc & 0x1f);
            // Two rounds feed the reversed key into state and the rotated state back into acc, so
            // one character's effect spreads across all three words before the cut test.
            for (int round = 0; round < 2; round++) {
                state ^= acc + state ^ (Integer.reverse(key) ^ state);
                acc += Integer.rotateRight(state, state & 0x1f);
            }
            acc -= Integer.highestOneBit(key) ^ key;
            // The character is appended before the cut test, so each piece ends with the character
            // that caused the cut and no piece is ever empty.
            builder = builder.append(charAt);
            if (((Integer.rotateLeft(state, 5) + key ^ acc) & 1) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Keeps the characters after the last cut. Empty or null text never enters the loop and
        // yields an empty array.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return (String[]) list.toArray(new String[list.size()]);
    }

    /**
     * Returns min(64, max(0, count)) longs. Each packs a mixed word in the high half over the
     * current state in the low half, so a count of -5 gives an empty list and 100 gives 64
     * entries.
     */
    public List<Long> longSequence(int count) {
        int key = seed ^ count;
        int reverse = Integer.reverse(key);
        int state = 20844628;
        int mask = reverse ^ 0x13e1054;
        List<Long> list = new ArrayList<>();
        int min = Math.min(64, Math.max(0, count));
        for (int index = 0; index < min; index++) {
            key += state - index;
            int rounds = 1;
            // This counter loop runs its body exactly once. next holds the decremented value, and
            // the exit test still sees rounds before the decrement; the same pattern with rounds =
            // N elsewhere runs N times.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                key += key ^ mask;
                // mask - (mask + state) leaves mask equal to -state with wrapping, so after the
                // loop mask no longer holds its start value.
                mask -= mask + state;
                rounds = next;
            }
            int mixed = mask + ((state | state) ^ state & 0x9e);
            // When the shifted state differs from 26, key is rebuilt from seed and state,
            // discarding the value it had built up.
            if (state >>> (mixed & 0x1f) != 26) {
                key = (seed | state) ^ state & 0x202;
                Integer.rotateLeft(mixed, index & 0x1f);
            }
            state = Integer.rotateLeft(mixed, seed & 0x1f) ^ mixed + mixed - (mixed << (seed & 0x1f));
            mask = mixed - (Integer.rotateRight(mixed, key & 0x1f) - seed * state);
            // The cast to long and << 32 put the mixed word in bits 63..32. state & 0xffffffffL
            // zero-extends state, so its sign bits cannot spill into the high half; a high word of
            // 1 and a state of -1 give 0x00000001FFFFFFFF.
            list.add(Long.valueOf((long) (Integer.rotateLeft(state, 26) ^ key ^ mask) << 32 ^ state & 0xffffffffL));
        }
        return list;
    }

    /**
     * Returns a new array holding the first min(length, 32) bytes, each replaced by a mixed byte;
     * null data gives an empty array. key starts as salt ^ seed and is carried between bytes, so
     * each output byte can depend on all bytes before it.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int key = salt ^ seed;
        Integer.bitCount(key);
        int pos = 0;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        byte[] out = new byte[length];
        for (; pos < length; pos++) {
            // b is a signed byte (-128..127). b & 0x1f still yields a shift of 0..31 for negative
            // bytes, because the byte is sign-extended and then masked.
            byte b = data[pos];
            int base = ((key | key) ^ key & 0x1be) + (Integer.reverse(20844257) ^ key);
            int mixed = key + (key + b - (base + base));
            // mask is recomputed for every byte. Only key carries information from one byte to the
            // next.
            int mask = base ^ seed ^ (0x13e0ee1 ^ mixed);
            int reversed = Integer.reverse(mixed) ^ 0x13e0ee1;
            int shift = b & 0x1f;
            key = mixed - (reversed - (mixed >>> shift));
            // The rotated constant is fixed for a given seed. When the new key exceeds it, key is
            // replaced by the reversed seed mixed with mask; otherwise mask absorbs shifted copies
            // of key.
            if (Integer.rotateRight(20844257, seed & 0x1f) < key) {
                Integer.bitCount(b);
                key = Integer.reverseBytes(seed) ^ mask;
            } else {
                mask ^= (key >> (key & 0x1f)) + (key >>> shift);
            }
            // The cast keeps only the low eight bits. The higher bits of the mix reach later bytes
            // only through key.
            out[pos] = (byte) (Integer.rotateLeft(20844257, 24) - mask ^ key);
        }
        return out;
    }

    /**
     * Same contract as mixBytes, producing up to 32 bytes with a different mix. Here both key and
     * state carry across bytes, and state is reset each step from the rotated key.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int key = salt ^ seed;
        int state = Integer.reverse(key) ^ 0x13e1117;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        byte[] out = new byte[length];
        for (int pos = 0; pos < length; pos++) {
            byte b = data[pos];
            int base = state ^ -1794522294 - (key + key);
            int scaled = base - base * b;
            // Two rounds fold scaled into key. scaled depends on the current byte, so this is
            // where the byte enters key.
            for (int round = 0; round < 2; round++) {
                int mixed = key ^ seed * scaled - (Integer.bitCount(20844823) ^ 0x13e1117);
                key = mixed - (scaled ^ scaled ^ Integer.rotateRight(mixed, mixed & 0x1f));
            }
            state = Integer.rotateLeft(key, seed & 0x1f);
            // The test reads only seed and constants, so for a given instance every byte takes the
            // same branch.
            if (((seed | 0x13e1117) ^ 0x12) < 20844823) {
                key = 0x13e1117 ^ b ^ Integer.rotateRight(key, state & 0x1f) - (key & 0x2a1 ^ (key | 0x13e1117));
            } else {
                key -= state - key;
            }
            // The low eight bits of (rotated constant - state) ^ key become the output byte; + and
            // - bind tighter than ^.
            out[pos] = (byte) (Integer.rotateLeft(20844823, 22) - state ^ key);
        }
        return out;
    }

    /**
     * Copies the map, replacing each key by prefix + key + a mixed hex suffix.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        // acc, state and key carry across entries, so the hex suffix of a key depends on every
        // entry before it in the map's iteration order. Iterating the same map in a different
        // order can therefore change the suffixes.
        int acc = this.seed;
        int bitCount = Integer.bitCount(acc);
        int state = 20844178;
        int key = bitCount ^ 0x13e0e92;
        // LinkedHashMap keeps the result in the same order as the input's iteration.
        Map result = new LinkedHashMap<>();
        // A null map yields a new empty map, not null.
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null"; values go through String.valueOf at the
            // put below, so null values also become "null".
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            int rounds = 2;
            // The do-while runs twice (rounds 2, then 1) before the key is rotated by seed.
            do {
                state ^= state - acc;
                key ^= Integer.reverseBytes(state) ^ acc;
            } while (--rounds > 0);
            key = (acc ^ acc) - Integer.rotateLeft(key, this.seed & 0x1f);
            state = (state ^ hashCode) - (acc + state) * 935 ^ state;
            acc += key * acc;
            // Three rounds shift acc by the name's hash code, so the name's hash, as well as the
            // running state, shapes key and state.
            for (int round = 0; round < 3; round++) {
                key = (acc << (hashCode & 0x1f)) - (key << (key & 0x1f));
                state -= ((state | acc) ^ state & 0x296) - state * acc;
            }
            // toHexString prints the int as unsigned hex of one to eight digits with no sign, so
            // -1 becomes "ffffffff". When two entries produce the same final key, the later put
            // replaces the earlier, and the result can hold fewer entries than the input.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(state, 18) - key ^ acc), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Counts up to 64 characters, read from index min - 1 down to 0, into 15 bins. For each
     * character the mixed words pick one bin and add 1 to 4 to it.
     */
    public int[] charHistogram(String text) {
        int acc = this.seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 20844701;
        int key = reverseBytes ^ 0x13e109d;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        int[] counts = new int[15];
        for (int pos = 0; pos < min; pos++) {
            char charAt = text.charAt(min - 1 - pos);
            acc += ((state | charAt) ^ state & 0x2b4) + Integer.rotateLeft(key, key & 0x1f);
            int mixed = key ^ Integer.reverseBytes(charAt);
            // (seed ^ state) < state is a signed comparison, so which update runs depends on the
            // sign and high bits of the XOR.
            if ((this.seed ^ state) < state) {
                int shift = acc & 0x1f;
                state = state ^ acc + state - Integer.rotateLeft(state, shift) ^ acc - charAt - (acc >>> shift);
            } else {
                acc -= Integer.rotateLeft(state, charAt & 0x1f);
            }
            // Four rounds subtract from state and grow mixed, so the character, through the shift
            // acc >> (charAt & 0x1f), reaches key below.
            for (int round = 0; round < 4; round++) {
                state -= acc >> (charAt & 0x1f) ^ ((state | mixed) ^ state & 0x26f);
                mixed += (mixed | acc) ^ mixed & 0xe9;
            }
            key = mixed - (charAt * state + Integer.rotateLeft(acc, acc & 0x1f));
            // & 0x7fffffff clears the sign bit before % 15, keeping the index in 0..14; a mixed
            // value of -1 becomes 2147483647 and lands in bin 7. The increment (key & 3) + 1 is
            // 1..4, so n characters add between n and 4n in total.
            counts[((Integer.rotateLeft(state, 22) + key ^ acc) & 0x7fffffff) % 15] += (key & 3) + 1;
        }
        return counts;
    }

    /**
     * Another up-to-32-byte transform with the same length and null rules as mixBytes. key, state
     * and mask all carry across bytes.
     */
    public byte[] shuffleBytes(byte[] data, int salt) {
        int key = salt ^ this.seed;
        int reverse = Integer.reverse(key);
        int state = 20844753;
        int mask = reverse ^ 0x13e10d1;
        int pos = 0;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        byte[] out = new byte[length];
        for (; pos < length; pos++) {
            byte b = data[pos];
            int mixed = key ^ (state << (b & 0x1f) ^ (key + key) * 899);
            int diff = mask + (state + mixed ^ this.seed + state);
            int rounds = 4;
            // Runs four times. Each round sets diff to mixed - state, so the final diff reflects
            // the last round's mixed.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                diff = mixed - state;
                mixed += diff ^ diff;
                rounds = next;
            }
            int folded = diff + ((Integer.bitCount(diff) ^ diff) + (Integer.reverseBytes(b) ^ diff));
            // state * state is the one squaring step and wraps. The new state then feeds key, mask
            // and the output byte below.
            state += (mixed >> (mixed & 0x1f)) - state * state;
            int acc = this.seed;
            key = mixed * acc + (acc ^ state) - (folded - folded);
            mask = folded ^ state * 37;
            // The output is the low eight bits of (rotateLeft(state, 27) - mask) ^ key.
            out[pos] = (byte) (Integer.rotateLeft(state, 27) - mask ^ key);
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 cells into one long. Null rows are skipped without touching
     * the mix, and each row is read from cell min - 1 down to 0, so a 20-cell row starts at index
     * 15.
     */
    public long foldMatrix(int[][] rows) {
        int acc = this.seed;
        int bitCount = Integer.bitCount(acc);
        int state = 20844648;
        int key = bitCount ^ 0x13e1068;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int min = Math.min(cells.length, 16);
                for (int col = 0; col < min; col++) {
                    int value = rows[row][min - 1 - col];
                    int base = this.seed;
                    int sum = state + base;
                    int mixed;
                    // key - key is zero, so this branch runs whenever key is nonzero; only key ==
                    // 0 takes the else.
                    if (key - key != key) {
                        int shift = key & 0x1f;
                        key ^= (sum >>> shift) - (key >> shift);
                        mixed = sum + acc ^ ((key | acc) ^ key & 0x14b);
                    } else {
                        mixed = key ^ acc;
                    }
                    // product and scaled depend only on acc and seed, not on the cell; the cell
                    // enters through key = mixed - value.
                    int product = acc + acc * base;
                    int scaled = product - (base + product) * 675;
                    Integer.rotateRight(scaled, key & 0x1f);
                    key = mixed - value;
                    state = mixed + (key ^ scaled);
                    acc = scaled - (scaled * scaled ^ (scaled ^ scaled));
                }
            }
        }
        // The same packing as longSequence: the mixed word goes in the high 32 bits and the final
        // state, zero-extended, in the low 32.
        return (long) (Integer.rotateLeft(state, 26) + key ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Returns min(64, max(0, count)) longs, packed like longSequence but with a shorter per-step
     * mix; key starts from seed ^ count.
     */
    public List<Long> longSeries(int count) {
        int key = this.seed ^ count;
        int bitCount = Integer.bitCount(key);
        int state = 20844518;
        int mask = bitCount ^ 0x13e0fe6;
        List<Long> list = new ArrayList<>();
        int min = Math.min(64, Math.max(0, count));
        for (int index = 0; index < min; index++) {
            int acc = this.seed;
            // The wrapping product (mask + key + acc) * 997 is compared with the index, choosing
            // between rotating key by seed and subtracting state from it.
            if ((mask + key + acc) * 997 >= index) {
                key = Integer.rotateLeft(key, acc & 0x1f);
            } else {
                key -= state + key;
            }
            // diff is zero, so mask becomes -(reverseBytes(seed) ^ key) and state drops by
            // rotateRight(mask, key & 0x1f).
            int diff = state - state;
            mask = diff - (Integer.reverseBytes(this.seed) ^ key);
            state -= diff ^ Integer.rotateRight(mask, key & 0x1f);
            list.add(Long.valueOf((long) (Integer.rotateLeft(state, 28) - mask ^ key) << 32 ^ state & 0xffffffffL));
        }
        return list;
    }

    /**
     * Sorts the masked values into 11 buckets chosen by the mixed state.
     */
    public Map<Integer, List<Integer>> groupValues(int[] values) {
        // acc starts from seed and key from the byte-reversed seed; all three words carry across
        // values.
        int acc = this.seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 20844396;
        int key = reverseBytes ^ 0x13e0f6c;
        int length = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap makes the buckets iterate in ascending order 0..10, and only buckets that
        // received a value appear.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int pos = 0; pos < length; pos++) {
            int value = values[pos];
            int shift = state & 0x1f;
            key = Integer.rotateRight(key, shift);
            int shifted = acc << shift;
            int keyShift = key & 0x1f;
            acc = shifted ^ key + shifted + Integer.rotateLeft(key, keyShift);
            if (Integer.rotateRight(key, acc & 0x1f) >= 24) {
                key ^= (key | key) ^ key & 0x1bb;
                state ^= acc >>> shift;
            } else {
                state -= key + acc + (acc >>> keyShift);
            }
            int rounds = 3;
            // Three rounds with next = 2, 1, 0. state is set to acc - next each round, so the last
            // round leaves state equal to acc.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc += (state + acc) * 51;
                state = acc - next;
                rounds = next;
            }
            // Clearing the sign bit before % 11 keeps the bucket in 0..10; a mixed value of -1
            // gives 2147483647 % 11 = 1.
            int bucket = ((Integer.rotateLeft(state, 26) - key ^ acc) & 0x7fffffff) % 11;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // The stored number is value ^ key using this step's key, not the input value, and
            // values keep their input order within a bucket.
            list.add(Integer.valueOf(value ^ key));
        }
        return map;
    }

    /**
     * Same contract as prefixKeys (null map gives an empty map, null prefix becomes "", null keys
     * and values become "null"), but with a different per-entry mix and rotation.
     */
    public Map<String, String> tagKeys(Map<String, String> map, String prefix) {
        int acc = this.seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 20844732;
        int key = reverseBytes ^ 0x13e10bc;
        Map result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            int sum = acc + (key ^ acc);
            int shift = hashCode & 0x1f;
            // Two bits of the key, rotated by the name's hash, pick the update: 0 subtracts a
            // state-based delta, 1 leaves acc equal to -key, and 2 or 3 take the
            // multiply-and-rotate arm.
            int branch = Integer.rotateLeft(key, shift) & 3;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    acc = sum ^ (hashCode + sum) * 725 - Integer.rotateLeft(sum, shift);
                } else {
                    delta = sum + key;
                    acc = sum - delta;
                }
            } else {
                delta = state * sum - Integer.rotateLeft(key, this.seed & 0x1f);
                acc = sum - delta;
            }
            int rounds = 4;
            // Four rounds: each doubles acc minus key, then adds a product with key, so the branch
            // result is spread through acc.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int step = acc + (acc - key);
                acc = step + (step * key - (this.seed + key) * 463);
                rounds = next;
            }
            key ^= (key + key) * 187 ^ this.seed + acc;
            state -= key * acc ^ acc - acc;
            // The suffix is unsigned hex of (rotateLeft(state, 8) + key) ^ acc. A later entry
            // whose final key string repeats an earlier one replaces it.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(state, 8) + key ^ acc), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Returns the last index whose mixed state equals the target, or -1.
     */
    public int findMatch(int[] values, int target) {
        // key starts from seed ^ target, so the target both steers the mix and is the value
        // compared against.
        int key = seed ^ target;
        int bitCount = Integer.bitCount(key);
        int state = 20844456;
        int mask = bitCount ^ 0x13e0fa8;
        // Only the first 32 values are examined; a null array gives length 0 and the loop never
        // runs.
        int length = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int pos = 0; pos < length; pos++) {
            int value = values[pos];
            int mixed = mask - (state << (seed & 0x1f));
            int rounds = 3;
            // Three rounds; each one either folds value into state or grows mixed, depending on a
            // signed comparison of state ^ mixed with mixed.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((state ^ mixed) >= mixed) {
                    state ^= (state ^ value) + ((seed | state) ^ state & 0x3c9);
                } else {
                    mixed += (state >>> (mixed & 0x1f)) + (mixed + mixed) * 473;
                }
                rounds = next;
            }
            int rotated = key ^ Integer.rotateLeft(mixed, seed & 0x1f);
            key = rotated - (state + mixed - (rotated - mixed));
            state += (key | key) ^ key & 0x11b;
            mask = mixed - ((value ^ state) - (seed + key) * 791);
            // Scanning continues after a hit, so a later hit replaces an earlier one. The
            // comparison is against the full 32-bit word.
            if ((Integer.rotateLeft(state, 13) ^ key ^ mask) == target) {
                found = pos;
            }
        }
        return found;
    }

    /**
     * Depends on its arguments only through first ^ second, because every later step reads key,
     * state, mixed or seed. So combine(a, b) equals combine(b, a), and combine(5, 3) equals
     * combine(6, 0), since both XOR to 6.
     */
    public int combine(int first, int second) {
        int key = first ^ second ^ seed;
        int reversed = Integer.reverse(key) ^ 0x13e111c;
        int state = 20844828 + (key ^ 0x13e111c);
        int shift = key & 0x1f;
        int mixed = reversed - Integer.rotateRight(state, shift);
        // mixed << (state & 0x1f) can wrap negative, so this compares bit patterns. One branch
        // adjusts mixed and the other rebuilds state.
        if (mixed << (state & 0x1f) >= mixed) {
            mixed += state >> shift;
        } else {
            state = key + key - Integer.rotateRight(mixed, mixed & 0x1f);
        }
        // Subtraction binds before XOR, so mixed is subtracted from the rotated word first and key
        // is XORed in last.
        return key ^ Integer.rotateLeft(state ^ (Integer.rotateRight(key, mixed & 0x1f) ^ (Integer.highestOneBit(seed) ^ state)), 11)
                - mixed;
    }

    /**
     * Up-to-32-byte transform with the same length and null rules as mixBytes. mask is fixed for
     * the whole call and depends only on how many bits of salt ^ seed are set.
     */
    public byte[] maskBytes(byte[] data, int salt) {
        int key = salt ^ this.seed;
        int mask = 0x13e1133 ^ Integer.bitCount(key);
        int pos = 0;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        byte[] out = new byte[length];
        for (; pos < length; pos++) {
            byte b = data[pos];
            // mixed is rebuilt for each byte from key and mask, so only key carries information
            // between bytes.
            int mixed = Integer.rotateRight(key, this.seed & 0x1f) + (((key | mask) ^ key & 0xee) + (this.seed + mask) * 923);
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int acc = this.seed;
                // mixed + acc < 9 tests the wrapping sum. When true, mixed is zeroed (key ^ key);
                // otherwise key is stepped using the round counter next.
                if (mixed + acc < 9) {
                    mixed = key ^ key;
                } else {
                    key = (key ^ acc) - (Integer.reverse(next) ^ mixed);
                }
                rounds = next;
            }
            int doubled = mask + mask;
            int folded;
            // b is sign-extended before the comparison, so a byte of 0xFF is compared as -1, not
            // 255.
            if (doubled > b) {
                mixed ^= (Integer.lowestOneBit(b) ^ mask) + (key << (mask & 0x1f));
                int acc = this.seed;
                folded = key - (mask + acc + (acc + mask) * 161);
            } else {
                folded = key + this.seed + doubled;
            }
            int counted = folded ^ Integer.bitCount(this.seed);
            int acc = this.seed;
            key = counted ^ ((counted | counted) ^ counted & 0xb8) + (mixed << (acc & 0x1f));
            // The output keeps the low eight bits of the rotated value XOR key XOR mask. key was
            // just updated from this byte's mix, so it also seeds the next byte.
            out[pos] = (byte) (Integer.rotateLeft(mixed - (((key | acc) ^ key & 0x73) + (mask - mask)), 30) ^ key ^ mask);
        }
        return out;
    }

    /**
     * Walks the values backwards and sorts the masked values into 9 buckets.
     */
    public Map<Integer, List<Integer>> groupReversed(int[] values) {
        // acc starts from the bit-reversed seed's source and key from the bit-reversed seed, using
        // Integer.reverse rather than reverseBytes.
        int acc = this.seed;
        int reverse = Integer.reverse(acc);
        int state = 20844545;
        int key = reverse ^ 0x13e1001;
        int length;
        if (values == null) {
            length = 0;
        } else {
            // Only the first 32 values are kept, and the walk below starts at index length - 1;
            // with 40 values it begins at index 31, not 39.
            length = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int pos = 0; pos < length; pos++) {
            int value = values[length - 1 - pos];
            // The arithmetic shift and & 3 give 0..3: 0 mixes key, 1 lowers acc, 2 XORs state with
            // key's bit count, and 3 sets state to key - state before XORing in key * acc.
            int branch = state >> (key & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    int delta;
                    if (branch != 2) {
                        state = key - state;
                        delta = key * acc;
                    } else {
                        delta = Integer.bitCount(key);
                    }
                    state ^= delta;
                } else {
                    acc -= key >>> (this.seed & 0x1f);
                }
            } else {
                key ^= this.seed * key ^ Integer.rotateRight(acc, acc & 0x1f);
            }
            // Two rounds mix the reversed and rotated state into acc.
            for (int round = 0; round < 2; round++) {
                acc = (acc ^ Integer.reverse(state)) - Integer.rotateLeft(state, state & 0x1f);
            }
            int mixed = state + (Integer.reverseBytes(key) ^ state);
            acc -= (key | mixed) ^ key & 0x91;
            // masked is stored and also fed into the new state, so each stored value influences
            // the bucket choice of all later ones.
            int masked = key ^ value;
            state = mixed - (Integer.reverseBytes(value) ^ acc ^ masked);
            // & 0x7fffffff before % 9 keeps the bucket in 0..8; -1 becomes 2147483647, which gives
            // bucket 1. Buckets iterate in ascending order because of the TreeMap.
            int bucket = ((Integer.rotateLeft(state, 13) + key ^ acc) & 0x7fffffff) % 9;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(masked));
        }
        return map;
    }

    /**
     * Counts the trimmed strings, each tagged with a mixed hex suffix.
     */
    public Map<String, Integer> countTagged(String[] items) {
        // acc, state and key carry across items, so the suffix an item gets depends on its
        // position and the items before it.
        int acc = this.seed;
        int reverse = Integer.reverse(acc);
        int state = 20844398;
        int key = reverse ^ 0x13e0f6e;
        int length = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int pos = 0; pos < length; pos++) {
            String item = items[pos];
            if (item != null) {
                item.hashCode();
            }
            // The three terms are added into state over three rounds, each multiplied by acc.
            int[] terms = {acc ^ acc, state * acc, Integer.rotateLeft(key, acc & 0x1f)};
            for (int round = 0; round < 3; round++) {
                state += terms[round] * acc;
            }
            int mixed = acc + (Integer.rotateLeft(key, state & 0x1f) - (acc ^ state));
            Integer.rotateLeft(state, (mixed + (mixed ^ state) ^ key + key) & 0x1f);
            acc = key - this.seed - ((state | key) ^ state & 0x70);
            String current = items[pos];
            // The tag is the trimmed item, or "" for null, followed by one or two hex digits for a
            // value in 0..31; " a " with suffix value 26 becomes "a1a". The suffix follows the
            // running state, not the item, so equal items at different positions can get different
            // tags and separate counts.
            String tagged = (current == null ? "" : current.trim()) + Integer.toHexString((Integer.rotateLeft(state, 25) ^ acc ^ key) & 0x1f);
            Integer integer = map.get(tagged);
            int count = 1;
            if (integer != null) {
                count = 1 + integer.intValue();
            }
            // LinkedHashMap keeps tags in first-seen order; a repeated tag adds one to its count.
            map.put(tagged, count);
        }
        return map;
    }

    /**
     * Pre-hashes value with a new MixHasher4 on every call, then mixes that result with seed, so
     * the output follows whatever MixHasher4.mix returns.
     */
    public int remix(int value) {
        int hashed = new MixHasher4().mix(value);
        int key = seed ^ hashed;
        int bitCount = Integer.bitCount(key);
        int state = 20844891;
        int mask = bitCount ^ 0x13e115b;
        int mixed;
        // The test mixes key and hashed under a bit mask; when it is below 3, mixed and state are
        // rebuilt from fixed constants and hashed.
        if (((key | hashed) ^ key & 0x3de) < 3) {
            mixed = key ^ (20844891 + hashed) * 169 - -1546200934;
            state = 41689782 - (mixed - 20844891);
        } else {
            mixed = key ^ (Integer.reverse(hashed) ^ 0x13e115b);
        }
        int high = state + (Integer.reverseBytes(mixed) ^ mask);
        int low = mask - ((Integer.reverseBytes(hashed) ^ mixed) - (mixed >> (seed & 0x1f)));
        int folded = mixed + (Integer.rotateLeft(high, mixed & 0x1f) ^ ((mixed | high) ^ mixed & 0x148));
        // high >> (high & 0x1f) uses the low five bits of high as its own shift. Either high
        // absorbs folded squared, or folded absorbs seed.
        if (high >> (high & 0x1f) > low) {
            high += folded * folded;
        } else {
            folded += seed + folded ^ (high ^ high);
        }
        // + binds before ^, so low is added to the rotated high and the sum is XORed with folded.
        return Integer.rotateLeft(high, 12) + low ^ folded;
    }

    /**
     * Cuts up to the first 64 characters, read forwards, into pieces. A cut follows a character
     * when the low three bits of the test word are zero; the trailing remainder is kept and empty
     * or null text gives an empty array.
     */
    public String[] splitChunks(String text) {
        int acc = this.seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 20844281;
        int key = reverseBytes ^ 0x13e0ef9;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < min; pos++) {
            char charAt = text.charAt(pos);
            // mixed shifts state by the character's low five bits, so the character enters the mix
            // here and again through highestOneBit below.
            int mixed = state ^ (state >> (charAt & 0x1f)) + ((acc | key) ^ acc & 0x192);
            int base = this.seed;
            int sum = acc + (acc ^ base) - (mixed + key);
            int folded = sum - key + (key & 0x23b ^ (key | mixed)) + ((sum | base) ^ sum & 0x354);
            acc = sum - ((Integer.highestOneBit(charAt) ^ mixed) - ((mixed | folded) ^ mixed & 0x2a3));
            state = mixed ^ acc << (this.seed & 0x1f);
            key = acc + 1 + folded;
            builder = builder.append(charAt);
            // & 7 == 0 needs three bits clear, so cuts come less often than in the one-bit tests
            // of splitReversed and splitReverseRuns.
            if (((Integer.rotateLeft(state, 19) ^ acc ^ key) & 7) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return (String[]) list.toArray(new String[list.size()]);
    }

    /**
     * Mixes two ints. Apart from branch 2, which rotates by first & 0x1f, the arguments enter only
     * through first ^ second ^ seed.
     */
    public int blend(int first, int second) {
        int key = second ^ first ^ seed;
        int reversed = Integer.reverse(key) ^ 0x13e11af;
        int product = reversed - key * reversed;
        int sum = key ^ key + 20844975;
        int offset = 20844975 - (Integer.lowestOneBit(sum) ^ product);
        // The two low bits of sum ^ product pick the update: 0 and 2 change sum, and 3 changes
        // offset.
        int branch = (sum ^ product) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        product ^= first ^ offset;
                    } else {
                        offset ^= offset + offset - (seed + sum);
                    }
                } else {
                    sum ^= Integer.rotateRight(sum, first & 0x1f) - (Integer.bitCount(sum) ^ product);
                }
            } else {
                product += offset - offset;
            }
        } else {
            sum -= (product + sum) * 901 + (product + offset) * 315;
        }
        // - binds before ^, so product is subtracted from the rotated offset and the difference is
        // XORed with sum.
        return Integer.rotateLeft(offset, 31) - product ^ sum;
    }

    /**
     * Mixes both inputs and folds in the greatest common divisor of their salted magnitudes.
     */
    public long gcdMix(int first, int second) {
        // key is first ^ second ^ seed. The later steps also read first directly (its shift, bit
        // count and magnitude), so swapping the arguments can change the result.
        int key = first ^ second ^ seed;
        int state = Integer.reverseBytes(key) ^ 0x13e123f;
        // Three rounds with next = 2, 1, 0; the shift key << next is compared with state to pick a
        // multiply or an add.
        int rounds = 3;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if (key << (next & 0x1f) <= state) {
                state = (state + seed) * 961;
            } else {
                state += (key + 20845119) * 47;
            }
            rounds = next;
        }
        int step = 2;
        int mixed;
        // The do-while runs with step 2, then step 1, so mixed holds the value computed in the
        // step-1 pass.
        do {
            mixed = (Integer.highestOneBit(key) ^ state) + (state << (first & 0x1f));
            state += Integer.rotateLeft(state, step & 0x1f) + (key + step) * 969;
        } while (--step > 0);
        int folded = mixed - key + (key + mixed) ^ mixed;
        int salted = key ^ (Integer.bitCount(first) ^ folded);
        // The operands are widened to long before Math.abs, so Integer.MIN_VALUE becomes
        // 2147483648 rather than staying negative. Adding (x & 0xff) + 1 keeps both operands at
        // least 1, which ensures the remainder loop ends.
        long dividend = Math.abs((long) first) + (salted & 0xff) + 1L;
        long divisor = Math.abs((long) second) + (folded & 0xff) + 1L;
        // Euclid's algorithm: for 12 and 8, the pairs go (12, 8) to (8, 4) to (4, 0), and previous
        // holds the divisor 4 when the new divisor is 0.
        while (true) {
            long previous = dividend;
            dividend = divisor;
            if (dividend == 0L) {
                // The int mix is sign-extended to long before the XOR, so a negative mix also
                // flips the upper 32 bits of the divisor.
                return previous ^ (salted ^ Integer.rotateLeft(folded, 7) ^ state);
            }
            divisor = previous % dividend;
        }
    }

    /**
     * Up-to-32-byte transform with the same length and null rules as mixBytes. key, state and mask
     * all carry across bytes, and the byte enters through mixed and key.
     */
    public byte[] encodeBytes(byte[] data, int salt) {
        int key = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 20844410;
        int mask = reverseBytes ^ 0x13e0f7a;
        int pos = 0;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        byte[] out = new byte[length];
        for (; pos < length; pos++) {
            byte b = data[pos];
            int mixed = state + (state + b) * 5;
            key ^= (Integer.highestOneBit(mask) ^ mixed) - (key - b);
            state = mixed + (Integer.reverse(mask) ^ key);
            // * binds before &, so the two low bits of the wrapping product pick the update: 0 and
            // 2 change state, 1 and 3 change mask.
            int branch = (state + mask) * 955 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mask = state << (mask & 0x1f);
                        } else {
                            mask -= (b | state) ^ state & 0x4d;
                        }
                    } else {
                        state ^= ((mask | key) ^ mask & 0xd0) + (key - state);
                    }
                } else {
                    mask ^= (state | mask) ^ state & 0x332;
                }
            } else {
                state += mask >> (state & 0x1f);
            }
            // The low eight bits of (rotateLeft(state, 30) + mask) ^ key become the output byte.
            out[pos] = (byte) (Integer.rotateLeft(state, 30) + mask ^ key);
        }
        return out;
    }

    /**
     * Mixes a single int with seed. The arithmetic depends only on value and seed.
     */
    public int scramble(int value) {
        int key = seed ^ value;
        int reversed = Integer.reverseBytes(key) ^ 0x13e10f7;
        int state = key - 20844791 ^ reversed + key;
        int mixed = reversed + ((reversed | value) ^ reversed & 0x17);
        // The two low bits of (key + mixed) * 47 pick one of four updates to mixed or state.
        int branch = (key + mixed) * 47 & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        mixed = state >>> (state & 0x1f);
                    } else {
                        mixed = mixed + mixed ^ (key ^ state);
                    }
                } else {
                    // In this branch mixed is multiplied by value, so a value of 0 zeroes mixed
                    // here.
                    mixed *= value;
                }
            } else {
                state += (Integer.lowestOneBit(key) ^ mixed) - (key ^ Integer.highestOneBit(key));
            }
        } else {
            mixed -= state >>> (mixed & 0x1f);
        }
        int folded = Integer.bitCount(value) ^ mixed;
        // The arithmetic shift of mixed by seed's low five bits is compared with value as signed
        // ints. Either state is rebuilt from folded, or folded absorbs state - value.
        if (mixed >> (seed & 0x1f) > value) {
            state = folded >>> (state - (state >>> (value & 0x1f)) & 0x1f);
        } else {
            folded = (folded ^ mixed) + (state - value);
        }
        int result = folded - (Integer.rotateRight(folded, state & 0x1f) ^ folded - folded);
        // The rotated state, result and mixed are combined by XOR, so bits from all three paths
        // reach the output.
        return Integer.rotateLeft(state, 2) ^ result ^ mixed;
    }

    /**
     * Walks up to 64 characters backwards, like splitReversed, but cuts when bits 1 and 2 of the
     * test word are both zero.
     */
    public String[] splitBackward(String text) {
        int acc = this.seed;
        int reverse = Integer.reverse(acc);
        int state = 20844237;
        int key = reverse ^ 0x13e0ecd;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < min; pos++) {
            char charAt = text.charAt(min - 1 - pos);
            int sum = acc + (acc ^ key);
            int mixed = sum - (Integer.bitCount(state) ^ sum);
            int delta = state - (mixed + key);
            // Three rounds re-derive key from itself and seed; delta stays fixed during the
            // rounds.
            for (int round = 0; round < 3; round++) {
                key = (key + this.seed) * 583 ^ ((delta | delta) ^ delta & 0x213);
            }
            // key ^ key is zero, so state becomes delta.
            state = delta - (key ^ key);
            acc = mixed ^ (state ^ key);
            builder = builder.append(charAt);
            // & 6 checks bits 1 and 2 only, so bit 0 of the test word has no effect on cuts.
            if (((Integer.rotateLeft(state, 8) + key ^ acc) & 6) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return (String[]) list.toArray(new String[list.size()]);
    }

    /**
     * Like splitChunks, reads forwards and cuts up to 64 characters, but returns a List and cuts
     * when bit 2 of the test word is zero. Empty or null text gives an empty list.
     */
    public List<String> chunkList(String text) {
        int acc = this.seed;
        Integer.bitCount(acc);
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        int state = 20844317;
        for (int pos = 0; pos < min; pos++) {
            char charAt = text.charAt(pos);
            int mixed = state + (state * acc + Integer.rotateLeft(state, state & 0x1f));
            // scaled is rebuilt for each character from seed and the previous acc, then stirred in
            // the two rounds below.
            int scaled = (this.seed + acc) * 63;
            state = mixed + Integer.rotateLeft(acc, mixed & 0x1f);
            for (int round = 0; round < 2; round++) {
                if ((Integer.bitCount(scaled) ^ state) == acc) {
                    int base = this.seed;
                    scaled ^= base + state ^ ((scaled | base) ^ scaled & 0x7d);
                } else {
                    scaled += Integer.rotateRight(scaled, scaled & 0x1f);
                }
            }
            // The two low bits of the masked state-and-character word pick how next is formed; 2
            // and 3 share one formula.
            int branch = ((state | charAt) ^ state & 0x26d) & 3;
            int next;
            if (branch != 0) {
                if (branch != 1) {
                    next = scaled + (((this.seed | scaled) ^ scaled & 0x190) - scaled * state);
                } else {
                    next = scaled ^ (acc + this.seed) * 165 + (state - state);
                }
            } else {
                next = state & 0x3df ^ (this.seed | state);
            }
            acc = Integer.rotateLeft(next, next & 0x1f);
            builder = builder.append(charAt);
            // next and acc are both in the test word, and acc feeds the next character's mix.
            if (((Integer.rotateLeft(state, 28) - next ^ acc) & 4) == 0) {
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
     * Mixes a single int with seed through fixed products, rotations and shifts of key = seed ^
     * value.
     */
    public int diffuse(int value) {
        int key = seed ^ value;
        int reversed = Integer.reverse(key) ^ 0x13e0f3d;
        int product = 20844349 - key * 20844349;
        int rotateLeft = Integer.rotateLeft(product, product & 0x1f);
        int shift = rotateLeft & 0x1f;
        int offset = reversed - (Integer.rotateRight(key, shift) + ((key | value) ^ key & 0x114));
        int mixed = rotateLeft - ((key >>> shift) - seed * key);
        Integer.rotateLeft(mixed, value & 0x1f);
        Integer.lowestOneBit(key);
        for (int round = 0; round < 4; round++) {
            mixed ^= offset - seed - key * offset;
        }
        // The subtraction binds before the XORs, so key minus the masked term is formed first,
        // then XORed with rotateLeft(mixed, 14) and offset.
        return Integer.rotateLeft(mixed, 14) ^ key - (((key | offset) ^ key & 0x210) - (mixed ^ key)) ^ offset;
    }

    /**
     * Scales each value by a mixed factor in 1..128 divided by |key| + 1.
     */
    public double[] scaleDoubles(double[] values) {
        // acc starts from seed and key from the byte-reversed seed; acc, state and key carry
        // across values.
        int acc = this.seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 20845121;
        int key = reverseBytes ^ 0x13e1241;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        double[] out = new double[length];
        for (int pos = 0; pos < length; pos++) {
            // Only the low 32 bits of the double's bit pattern are kept; for 1.0
            // (0x3FF0000000000000) they are all zero, so lowestOneBit(bits) adds nothing.
            int bits = (int) Double.doubleToLongBits(values[pos]);
            int[] terms = {key - key, acc * key, Integer.rotateRight(key, this.seed & 0x1f)};
            for (int round = 0; round < 3; round++) {
                // Three rounds fold acc * key and the terms into acc, each scaled by 351.
                acc += acc * key - (terms[round] + acc) * 351;
            }
            key += (key ^ state) - Integer.rotateLeft(key, acc & 0x1f);
            int base = this.seed;
            state = (state ^ (state ^ base) - (Integer.highestOneBit(base) ^ acc)) + (acc >> (this.seed & 0x1f) ^ acc + acc);
            acc = ((acc ^ Integer.bitCount(state) ^ (key ^ acc)) >> (this.seed & 0x1f)) + (Integer.lowestOneBit(bits) ^ key);
            // The factor lies in 1..128. (double) key is taken before Math.abs, so
            // Integer.MIN_VALUE gives 2147483648.0 instead of overflowing, and the divisor is at
            // least 1. NaN stays NaN, infinities keep their sign, and 0.0 stays zero.
            out[pos] = values[pos] * (((Integer.rotateLeft(state, 6) ^ acc ^ key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Counts up to 64 characters, read from index min - 1 down to 0, into 11 bins, adding 1 to 4
     * per character, just as charHistogram does with 15.
     */
    public int[] charBuckets(String text) {
        int acc = this.seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 20844298;
        int key = reverseBytes ^ 0x13e0f0a;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        int[] counts = new int[11];
        for (int pos = 0; pos < min; pos++) {
            char charAt = text.charAt(min - 1 - pos);
            int mixed = state + (acc >> (state & 0x1f));
            // When acc + key differs from the character's code, key grows by a shifted copy of
            // itself.
            if (acc + key != charAt) {
                key += key >>> (acc & 0x1f);
                Integer.reverseBytes(acc);
            }
            state = mixed - Integer.rotateRight(mixed, charAt & 0x1f);
            int shift = state & 0x1f;
            int shifted = state << shift;
            acc = shifted - (shifted + charAt ^ (key ^ state)) + ((state | state) ^ state & 0x153);
            key += Integer.rotateRight(acc, shift) ^ charAt + state;
            // Clearing the sign bit before % 11 keeps the bin in 0..10; -1 gives bin 1. The
            // increment (key & 3) + 1 is 1..4.
            counts[((Integer.rotateLeft(state, 2) + key ^ acc) & 0x7fffffff) % 11] += (key & 3) + 1;
        }
        return counts;
    }

    /**
     * Walks up to 64 characters backwards and cuts when the low two bits of the test word are
     * zero. state and acc carry across characters.
     */
    public String[] splitTail(String text) {
        int acc = this.seed;
        Integer.reverseBytes(acc);
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        int state = 20844630;
        for (int pos = 0; pos < min; pos++) {
            char charAt = text.charAt(min - 1 - pos);
            int product = this.seed * state;
            int mixed = acc - state ^ (state + product) * 341;
            int folded = product - (product * state - (Integer.lowestOneBit(mixed) ^ product));
            // Two bits of the rotated state choose the update: 0 changes mixed using the
            // character, and 1, 2 and 3 change state.
            int branch = Integer.rotateLeft(state, this.seed & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state += Integer.rotateLeft(folded, this.seed & 0x1f) ^ ((state | state) ^ state & 4);
                } else {
                    state -= state + mixed ^ folded >>> (folded & 0x1f);
                }
            } else {
                mixed ^= Integer.rotateRight(state, charAt & 0x1f) + Integer.rotateLeft(folded, this.seed & 0x1f);
            }
            int scaled = mixed ^ (mixed + mixed) * 333 + ((mixed | state) ^ mixed & 0x21);
            acc = scaled + ((state | scaled) ^ state & 0x7d ^ (this.seed + folded) * 579);
            builder = builder.append(charAt);
            // & 3 == 0 needs two bits clear, so a cut is less likely than in the one-bit tests.
            if (((Integer.rotateLeft(state, 25) + folded ^ acc) & 3) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return (String[]) list.toArray(new String[list.size()]);
    }

    /**
     * Returns the last position of the first 32 values whose mixed word equals target, or -1. A
     * null or empty array never enters the loop.
     */
    public int lastMatchIndex(int[] values, int target) {
        int key = this.seed ^ target;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 20844548;
        int mask = reverseBytes ^ 0x13e1004;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int pos = 0; pos < length; pos++) {
            int value = values[pos];
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // In the second round next is 0, so key * 0 >= 0 always holds and state is
                // rotated. Only in the first round (next = 1) can a key below 1 send control to
                // the mask branch.
                if (key * next >= next) {
                    state = Integer.rotateRight(state, this.seed & 0x1f) ^ key >> (key & 0x1f);
                } else {
                    mask = Integer.rotateRight(state, next & 0x1f);
                }
                rounds = next;
            }
            int acc = this.seed;
            state += mask - acc + (state + acc) * 665;
            key += state - acc;
            // mask ^ mask cancels, so mask becomes (mask | key) ^ (mask & 0x221).
            mask = mask ^ mask ^ ((mask | key) ^ mask & 0x221);
            // A later match overwrites found, so the last matching position wins.
            if ((Integer.rotateLeft(state, 1) + mask ^ key) == target) {
                found = pos;
            }
        }
        return found;
    }

    /**
     * Returns up to 32 ints, one per input, with the same length and null rules as the byte
     * transforms. acc, state and key chain across positions.
     */
    public int[] mixInts(int[] values) {
        int acc = this.seed;
        int reverse = Integer.reverse(acc);
        int state = 20844962;
        int key = reverse ^ 0x13e11a2;
        int pos = 0;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        int[] out = new int[length];
        for (; pos < length; pos++) {
            int value = values[pos];
            int product = acc + state * acc;
            // Only value & 0x1f enters the mix, through the shift here and the rotation below.
            // Inputs that agree in their low five bits give the same output at a position with the
            // same history.
            int shift = value & 0x1f;
            int mixed = state - (product >> shift);
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Runs once: it stirs mixed with product and rotates product into key.
                mixed = mixed - product - (mixed << (product & 0x1f));
                key ^= Integer.rotateLeft(product, key & 0x1f);
                rounds = next;
            }
            acc = product + (product - mixed + (this.seed + product) * 463);
            int sum = mixed + acc;
            // sum * 907 - sum * 875 equals sum * 32 with wrapping.
            int scaled = sum * 907 - sum * 875;
            int folded = scaled - (Integer.rotateLeft(scaled, shift) - (key - acc));
            // folded ^ folded is zero, so state becomes folded.
            state = folded - (folded ^ folded);
            out[pos] = Integer.rotateLeft(state, 21) + key ^ acc;
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters, read forwards, with a salt. Null or empty text skips
     * the loop, so the result then depends only on salt and seed.
     */
    public int hashString(String text, int salt) {
        int key = salt ^ this.seed;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 20844402;
        int mask = reverseBytes ^ 0x13e0f72;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        for (int pos = 0; pos < min; pos++) {
            char charAt = text.charAt(pos);
            int mixed = state + (state + charAt) * 431;
            int acc = this.seed;
            // key - (key - acc) reduces to acc with wrapping, so key becomes seed minus mask
            // shifted by the character's low five bits.
            key = key - (key - acc) - (mask << (charAt & 0x1f));
            // mask changes only when mask - charAt falls below 16 (a signed, wrapping test);
            // otherwise it is XORed with zero.
            if (mask - charAt >= 16) {
                Integer.bitCount(mixed);
                mask ^= key - key;
            } else {
                mask += charAt * mask + (key ^ acc);
            }
            // state is recomputed here from seed and mask alone, so earlier characters reach it
            // only through mask and key.
            state = (this.seed | mask) ^ mask & 0x25c;
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Three rounds with next = 2, 1, 0; the signed shift test either adds to state or
                // multiplies key by 195 through the doubled-key form.
                if (mask >> (next & 0x1f) > mask) {
                    state += mask + key + Integer.rotateRight(key, state & 0x1f);
                } else {
                    key += (key + key) * 97;
                }
                rounds = next;
            }
        }
        // The rotated state, key and mask are combined by XOR into the hash.
        return Integer.rotateLeft(state, 2) ^ key ^ mask;
    }

    /**
     * Cuts up to 64 characters, read forwards, when bits 0 and 2 of the test word are both zero.
     */
    public String[] splitSegments(String text) {
        int acc = this.seed;
        int bitCount = Integer.bitCount(acc);
        int state = 20844867;
        int key = bitCount ^ 0x13e1143;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < min; pos++) {
            char charAt = text.charAt(pos);
            int base = this.seed;
            acc ^= base * key ^ (acc ^ base);
            int mixed = key + (Integer.rotateLeft(key, key & 0x1f) - (this.seed + acc) * 911);
            key = Integer.rotateLeft(mixed, mixed & 0x1f) - ((acc | charAt) ^ acc & 0x139);
            // Two bits of key, shifted by seed, pick an update: 0 sets state, 1 leaves acc
            // unchanged, and 2 and 3 lower key. state changes only on branch 0, so otherwise the
            // cut test reuses an earlier state.
            int branch = key >> (this.seed & 0x1f) & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    int step;
                    if (branch != 2) {
                        if (branch != 3) {
                            delta = acc - key;
                            acc ^= delta;
                        } else {
                            step = (acc + key) * 875 ^ key << (key & 0x1f);
                            key -= step;
                        }
                    } else {
                        step = Integer.reverseBytes(charAt) ^ key;
                        key -= step;
                    }
                } else {
                    delta = acc ^ acc;
                    acc ^= delta;
                }
            } else {
                state = Integer.rotateLeft(acc, key & 0x1f);
            }
            builder = builder.append(charAt);
            // & 5 tests bits 0 and 2 together.
            if (((Integer.rotateLeft(state, 18) + key ^ acc) & 5) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return (String[]) list.toArray(new String[list.size()]);
    }

    /**
     * Sorts up to 32 values into buckets 0..4. TreeMap makes the buckets iterate in ascending
     * order, and only buckets that received a value appear.
     */
    public Map<Integer, List<Integer>> bucketValues(int[] values) {
        int acc = this.seed;
        int bitCount = Integer.bitCount(acc);
        int state = 20844699;
        int key = bitCount ^ 0x13e109b;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int pos = 0; pos < length; pos++) {
            int value = values[pos];
            // Rotating acc right by seed's low five bits and comparing it with acc as signed ints
            // picks whether acc or state is reset.
            if (Integer.rotateRight(acc, this.seed & 0x1f) < acc) {
                int product = acc * state;
                acc = product + (state - state - (this.seed + product));
            } else {
                state = Integer.bitCount(state) ^ key;
            }
            state += (key | acc) ^ key & 0xf8;
            // value enters acc here, through state + value, so each later bucket choice depends on
            // the values before it.
            acc = acc + (state * acc ^ key * acc) - (state + value ^ (state + state) * 321);
            // Clearing the sign bit before % 5 keeps the bucket in 0..4; -1 gives 2147483647 % 5 =
            // 2.
            int bucket = ((Integer.rotateLeft(state, 5) - key ^ acc) & 0x7fffffff) % 5;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // The stored number is value ^ key with the current key, and key here is never
            // reassigned, so every value is XORed with the same word.
            list.add(Integer.valueOf(value ^ key));
        }
        return map;
    }

    /**
     * Counts tagged items like countTagged, but the item's hash code feeds the mix, so the suffix
     * depends on the item text as well as its position.
     */
    public Map<String, Integer> tallyTagged(String[] items) {
        int acc = this.seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 20844181;
        int key = reverseBytes ^ 0x13e0e95;
        int length = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int pos = 0; pos < length; pos++) {
            String item = items[pos];
            // A null item contributes hash 0 and is tagged as "" plus the suffix.
            int hash = item == null ? 0 : item.hashCode();
            int base = acc - (acc - acc ^ state - acc);
            int product = state * base ^ (base ^ state);
            int diff = product ^ product - base;
            int scaled = base + (this.seed + diff) * 463;
            int mixed = diff ^ hash + scaled - (Integer.highestOneBit(scaled) ^ scaled);
            state = mixed - ((this.seed + mixed) * 57 ^ Integer.rotateRight(mixed, scaled & 0x1f));
            // key is never reassigned in this loop, so every item uses the starting key from the
            // reversed seed.
            acc = scaled - (state ^ state ^ this.seed + key);
            String current = items[pos];
            // The suffix is the low five bits of (rotateLeft(state, 25) - key) ^ acc, printed as
            // one or two hex digits.
            String tagged = (current == null ? "" : current.trim()) + Integer.toHexString((Integer.rotateLeft(state, 25) - key ^ acc) & 0x1f);
            Integer integer = map.get(tagged);
            int count = 1;
            if (integer != null) {
                count = 1 + integer.intValue();
            }
            map.put(tagged, count);
        }
        return map;
    }

    /**
     * Splits up to 32 values into buckets 0..5. Unlike the TreeMap versions, LinkedHashMap keeps
     * the buckets in the order they were first used.
     */
    public Map<Integer, List<Integer>> partitionValues(int[] values) {
        int acc = this.seed;
        int reverse = Integer.reverse(acc);
        int state = 20844223;
        int key = reverse ^ 0x13e0ebf;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int pos = 0; pos < length; pos++) {
            int value = values[pos];
            int mixed = key ^ state ^ (this.seed + acc) * 319;
            // The masked test compares the combined bit pattern with mixed itself; equality
            // doubles state relative to mixed, otherwise acc is reduced.
            if (((mixed | state) ^ mixed & 0x146) == mixed) {
                state += state - mixed;
            } else {
                acc -= (Integer.reverse(acc) ^ acc) + (this.seed + state);
            }
            int product = mixed + (mixed * acc + (acc + state) * 5);
            int base = this.seed;
            acc += state - base;
            key = product + (Integer.reverse(base) ^ product);
            int current = this.seed;
            // The wrapping product (state + seed) * 201 is compared with the fresh key, choosing
            // between reshaping acc and reshaping key.
            if ((state + current) * 201 > key) {
                int scaled = acc ^ (current + acc) * 459;
                acc = scaled - (state - key ^ scaled >>> (state & 0x1f));
            } else {
                key ^= acc + acc ^ Integer.rotateRight(key, key & 0x1f);
            }
            // Clearing the sign bit before % 6 keeps the bucket in 0..5; -1 gives bucket 1.
            int bucket = ((Integer.rotateLeft(state, 6) + key ^ acc) & 0x7fffffff) % 6;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ key));
        }
        return map;
    }

    /**
     * Walks up to 64 characters backwards and cuts when the low bit of the test word is zero, like
     * splitReversed but with a different mix.
     */
    public String[] splitReverseRuns(String text) {
        int acc = this.seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 20844822;
        int key = reverseBytes ^ 0x13e1116;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < min; pos++) {
            char charAt = text.charAt(min - 1 - pos);
            int mixed;
            // acc * key <= acc is a wrapping signed test. The first arm also folds the character
            // into mixed; the second builds mixed from key alone.
            if (acc * key <= acc) {
                key += Integer.rotateRight(key, this.seed & 0x1f) + (state >>> (key & 0x1f));
                mixed = state - Integer.rotateRight(state, charAt & 0x1f);
            } else {
                mixed = Integer.rotateRight(key, key & 0x1f);
            }
            // The four terms are built from mixed and key and folded into key over four rounds,
            // each doubling key, scaling it by 93 and XORing in a term times acc.
            int[] terms = new int[4];
            key ^= acc + key ^ key * acc;
            int shift = mixed & 0x1f;
            terms[0] = mixed >> shift;
            terms[1] = key * mixed;
            terms[2] = mixed >> (this.seed & 0x1f);
            terms[3] = mixed + mixed;
            for (int round = 0; round < 4; round++) {
                key = (key + key) * 93 ^ terms[round] * acc;
            }
            acc += mixed - charAt;
            int folded = mixed - ((key << shift) - (acc - key));
            // The character enters state through (key | charAt) ^ (key & 4), so the cut test
            // reflects the current character.
            state = folded - (folded - this.seed + ((key | charAt) ^ key & 4));
            builder = builder.append(charAt);
            if (((Integer.rotateLeft(state, 15) ^ acc ^ key) & 1) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return (String[]) list.toArray(new String[list.size()]);
    }

    /**
     * Folds up to 32 longs into one long. A null array leaves the starting words and returns their
     * packing.
     */
    public long foldLongs(long[] values) {
        int acc = this.seed;
        int reverse = Integer.reverse(acc);
        int state = 20845025;
        int key = reverse ^ 0x13e11e1;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int pos = 0; pos < length; pos++) {
            long value = values[pos];
            // XORs the high and low halves; 0x0000000100000002L folds to 1 ^ 2 = 3.
            int folded = (int) (value ^ value >>> 32);
            int mixed = key ^ (Integer.rotateLeft(acc, this.seed & 0x1f) ^ state - folded);
            int base = this.seed;
            acc ^= (acc << (state & 0x1f)) - (acc + base);
            // The masked XOR is compared with acc as signed ints; one arm doubles state, the other
            // rebuilds acc from a rotation by mixed.
            if (((acc | mixed) ^ acc & 0x47) < acc) {
                state += state;
                mixed -= state << (base & 0x1f);
            } else {
                acc = acc + acc - Integer.rotateLeft(acc, mixed & 0x1f);
            }
            int[] terms = {Integer.reverse(state) ^ state, mixed >> (folded & 0x1f), state + state};
            for (int round = 0; round < 3; round++) {
                mixed -= Integer.rotateRight(mixed, terms[round] & 0x1f) - Integer.rotateRight(mixed, terms[round] & 0x1f);
            }
            // + binds before ^, so key becomes mixed ^ (folded + mixed), which carries this value
            // into the next step.
            key = mixed ^ folded + mixed;
        }
        // The mixed word goes in the high 32 bits and state, zero-extended, in the low 32, as in
        // foldMatrix.
        return (long) (Integer.rotateLeft(state, 18) ^ acc ^ key) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Mixes two ints. The arguments enter through second ^ first ^ seed and through the shift
     * first & 0x1f in the rounds.
     */
    public int merge(int first, int second) {
        int key = second ^ first ^ this.seed;
        Integer.reverse(key);
        int state = 20844584;
        int product = 20844584 * key;
        // - and + bind before ^, and product ^ product is zero, so mixed is product ^ (product -
        // 20844584).
        int mixed = product ^ product - 20844584 + (product ^ product);
        int rounds = 3;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // Three rounds; while key - mixed differs from 17, key absorbs the difference of two
            // rotations of mixed by first & 0x1f, otherwise state is stirred.
            if (key - mixed != 17) {
                int shift = first & 0x1f;
                key ^= Integer.rotateRight(mixed, shift) - Integer.rotateLeft(mixed, shift);
            } else {
                state ^= Integer.lowestOneBit(next) ^ key ^ this.seed + state;
            }
            rounds = next;
        }
        int rotateRight = Integer.rotateRight(state, this.seed & 0x1f);
        int acc = this.seed;
        // The rotated term is added to mixed before the XORs, because + binds tighter than ^.
        return mixed ^ acc ^ Integer.rotateLeft(state - (rotateRight - (key + acc) * 733), 19) + mixed;
    }

    /**
     * Mixes a single int with seed in one pass, with no loop.
     */
    public int twist(int value) {
        int key = this.seed ^ value;
        int reversed = 0x13e0f01 ^ Integer.reverse(key);
        int acc = this.seed;
        int product = key * value ^ (key ^ key);
        int mixed = acc * product + ((reversed ^ (product ^ acc) + (key >> (acc & 0x1f))) + key);
        // The wrapping test (product + mixed) * 539 > product selects which expression is rotated
        // left by 18 before key and mixed are XORed in.
        return Integer.rotateLeft((product + mixed) * 539 > product ? product + (value + key) : product - (mixed + mixed) * 83, 18) ^ key ^ mixed;
    }

    /**
     * Folds up to 16 rows of up to 16 cells into one long, reading each row from cell min - 1 down
     * to 0; null rows are skipped.
     */
    public long hashMatrix(int[][] rows) {
        int acc = this.seed;
        int bitCount = Integer.bitCount(acc);
        int state = 20844816;
        int key = bitCount ^ 0x13e1110;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int min = Math.min(cells.length, 16);
                for (int col = 0; col < min; col++) {
                    int value = rows[row][min - 1 - col];
                    // key shifted by state's low five bits is compared with the cell; when larger,
                    // state absorbs (state + acc) * 633.
                    if (key << (state & 0x1f) > value) {
                        state += (state + acc) * 633;
                    }
                    state -= (acc ^ state) + (acc ^ value);
                    // acc is never reassigned in this loop, so key is the seed minus the current
                    // cell.
                    key = acc - value;
                    Integer.bitCount(acc);
                    Integer.rotateRight(key, key & 0x1f);
                    // Four rounds of state ^= state - key spread key through state.
                    for (int round = 0; round < 4; round++) {
                        state ^= state - key;
                    }
                }
            }
        }
        // The XOR of the rotated state, acc and key goes in the high 32 bits, and state,
        // zero-extended, in the low 32.
        return (long) (Integer.rotateLeft(state, 17) ^ acc ^ key) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Returns up to 32 ints, one per input, with the same length and null rules as mixInts. acc,
     * state and key chain across positions, and the full value enters through the rotation and
     * (value + key) * 105.
     */
    public int[] transformInts(int[] values) {
        int acc = this.seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 20844255;
        int key = reverseBytes ^ 0x13e0edf;
        int pos = 0;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        int[] out = new int[length];
        for (; pos < length; pos++) {
            int value = values[pos];
            int rounds = 2;
            // The do-while runs twice, multiplying acc by state and folding the reversed state
            // into key each time.
            do {
                acc -= acc * state;
                key += Integer.reverse(state) ^ acc;
            } while (--rounds > 0);
            int mixed = acc - (Integer.rotateLeft(state, value & 0x1f) - (state + acc) * 967);
            int folded = Integer.reverseBytes(key) ^ mixed ^ (value + key) * 105;
            int reversed = Integer.reverse(key) ^ mixed;
            acc = (mixed ^ Integer.lowestOneBit(folded)) + reversed;
            int sum = folded + acc;
            state = sum + sum * 123;
            // The rotated state, acc and key are XORed into the output for this position.
            out[pos] = Integer.rotateLeft(state, 26) ^ acc ^ key;
        }
        return out;
    }

    /**
     * Maps each character to a printable character in the range 32..95.
     */
    public String encodeString(String text) {
        // acc starts from seed and key from the bit-reversed seed; all three words carry across
        // characters.
        int acc = this.seed;
        int reverse = Integer.reverse(acc);
        int state = 20845058;
        int key = reverse ^ 0x13e1202;
        if (text == null) {
            text = "";
        }
        // The output has one character per input character, so its length is min(length, 64); null
        // text gives "".
        int min = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < min; pos++) {
            char charAt = text.charAt(pos);
            int sum = state + ((this.seed + state) * 629 + (Integer.reverseBytes(acc) ^ acc));
            int mixed = sum ^ (Integer.bitCount(this.seed) ^ sum) - (sum - this.seed);
            // Two rounds fold the character into mixed through key | charAt and a rotation of key
            // by acc.
            for (int round = 0; round < 2; round++) {
                int step = mixed - (((key | charAt) ^ key & 0x298) + Integer.rotateRight(key, acc & 0x1f));
                mixed = step ^ key + step;
            }
            int offset = mixed + acc;
            state = mixed + (offset ^ offset * 331);
            // & 0x3f keeps six bits (0..63) and + 32 shifts them, so 0 gives a space and 63 gives
            // an underscore. The input character reaches the output only through mixed from the
            // rounds above.
            builder.append((char) (((Integer.rotateLeft(state, 6) + key ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns up to 32 ints, one per input, with the same length and null rules as mixInts. acc,
     * state and key chain across positions.
     */
    public int[] permuteInts(int[] values) {
        int acc = this.seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 20844485;
        int key = reverseBytes ^ 0x13e0fc5;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        int[] out = new int[length];
        for (int pos = 0; pos < length; pos++) {
            int value = values[pos];
            int[] terms = new int[3];
            int shift = state & 0x1f;
            int mixed = acc + ((state >>> shift) + (Integer.lowestOneBit(state) ^ state));
            terms[0] = state ^ state;
            terms[1] = state - mixed;
            terms[2] = state << shift;
            // Each round doubles key and adds a term; terms[0] is zero, so the first round only
            // doubles it.
            for (int round = 0; round < 3; round++) {
                key += terms[round] + key;
            }
            int scaled = mixed - ((key + mixed) * 217 - (Integer.bitCount(this.seed) ^ key));
            int base = this.seed;
            int threshold = (scaled ^ (scaled ^ state)) + (base + state ^ key - base);
            int rounds = 4;
            // The do-while runs with rounds 4, 3, 2, 1. Each compares key + rounds with threshold
            // and either multiplies value into state or subtracts threshold's XOR from it.
            do {
                if (key + rounds > threshold) {
                    state ^= state * value;
                } else {
                    state -= state ^ threshold;
                }
            } while (--rounds > 0);
            acc = threshold - Integer.rotateLeft(state, value & 0x1f);
            // The rotated state, acc and key are XORed into the output for this position.
            out[pos] = Integer.rotateLeft(state, 22) ^ acc ^ key;
        }
        return out;
    }

    /**
     * Cuts up to 64 characters, read forwards, when the low three bits of the test word are zero,
     * and returns a List. Empty or null text gives an empty list.
     */
    public List<String> chunkSegments(String text) {
        int acc = this.seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 20844400;
        int key = reverseBytes ^ 0x13e0f70;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < min; pos++) {
            char charAt = text.charAt(pos);
            state -= (state + acc) * 651 - key * key;
            int rounds = 3;
            // Three rounds; the signed test of reversed state ^ acc against acc chooses whether
            // key or acc absorbs the other words.
            do {
                if ((Integer.reverse(state) ^ acc) <= acc) {
                    key ^= Integer.reverse(this.seed) ^ key ^ (acc ^ key);
                } else {
                    acc ^= state ^ key;
                }
            } while (--rounds > 0);
            key = (key ^ Integer.reverseBytes(state)) + state * acc;
            // acc shifted by state's low five bits plus state + key becomes the next acc, which
            // both the cut test and the next character use.
            acc = (acc << (state & 0x1f)) + (state + key);
            builder = builder.append(charAt);
            if (((Integer.rotateLeft(state, 1) - key ^ acc) & 7) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }
}
