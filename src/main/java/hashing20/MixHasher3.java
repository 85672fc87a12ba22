/*
 * Deterministic mixing routines keyed by the seed field turn ints, strings, byte arrays, doubles,
 * matrices and string maps into scrambled numbers, fixed-size counters, text chunks, encoded text,
 * renamed map entries, match indices or sorted codes. Each method starts local acc, key and state
 * words from seed and its own constants. Array and string methods walk a capped prefix of their
 * input (32 elements, 64 characters or 16 by 16 cells), while the map-renaming methods take every
 * entry. Outputs come from rotating, adding and xoring those words. No method writes seed, so
 * results repeat until a caller assigns it, and null inputs count as empty.
 */
package hashing20;

import app.hash108.MixHasher2;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher3 {
    /**
     * Shared key that every method reads and none writes. It is public and mutable, so assigning
     * it changes every later result of this instance.
     */
    public int seed = 668327;
    public final long baseKey = 947926648L;

    /**
     * Folds first, second and seed into one int. Three rounds stir state and acc, four derived
     * parts are folded into result, and a final rotate-add-xor joins spread, acc and result.
     */
    public int mixPair(int first, int second) {
        // XOR is symmetric, so swapping the arguments leaves mixed unchanged. Only parts[3],
        // through lowestOneBit(first), can make mixPair(a, b) differ from mixPair(b, a).
        int mixed = second ^ first ^ seed;
        int acc = Integer.reverse(mixed) ^ 0x388037a7;
        // mask depends only on seed, so it stays the same across calls until seed changes.
        int mask = (0x388037a7 | seed) ^ 0x38803626;
        // Java shifts use only the low five bits of the count, so mixed & 0x1f is the real shift;
        // for mixed = 0x25 it is 5.
        int state = mixed + (mask >>> (mixed & 0x1f));
        int rounds = 3;
        // The post-decrement test passes for 3, 2 and 1, so the body runs exactly three times.
        while (rounds-- > 0) {
            acc -= Integer.rotateRight(state, state & 0x1f);
            state ^= (acc << (mask & 0x1f)) - (state + state) * 889;
        }
        int[] parts = new int[4];
        // & binds tighter than ^, so this subtracts (acc | mask) ^ (acc & 0xc8) from state.
        int result = state - ((acc | mask) ^ acc & 0xc8);
        int spread = mask ^ Integer.bitCount(acc);
        parts[0] = (result + acc) * 269;
        parts[1] = Integer.reverseBytes(seed) ^ spread;
        parts[2] = result * result;
        parts[3] = Integer.lowestOneBit(first) ^ result;
        for (int p = 0; p < 4; p++) {
            // Subtraction binds tighter than ^, so each pass adds (acc - parts[p]) ^
            // (lowestOneBit(seed) ^ acc), and result accumulates over all four parts.
            result += acc - parts[p] ^ (Integer.lowestOneBit(seed) ^ acc);
        }
        // Evaluates as (rotateLeft(spread, 21) + acc) ^ result, since + binds tighter than ^.
        return Integer.rotateLeft(spread, 21) + acc ^ result;
    }

    /**
     * Distributes up to the first 64 characters over 12 counters. Each character adds between 1
     * and 4 to one counter, so the counters sum to between limit and 4 * limit; null or empty text
     * returns twelve zeros.
     */
    public int[] charBuckets12(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 947927557;
        int key = reverseBytes ^ 0x38803a05;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[12];
        for (int index = 0; index < limit; index++) {
            // The index counts up but the position counts down from limit - 1, so characters are
            // consumed last to first; for "abc" the order is c, b, a.
            char ch = text.charAt(limit - 1 - index);
            int delta;
            // Parsed as (key - state) & 3, which is always 0 to 3, so one of the four numbered
            // cases runs.
            switch (key - state & 3) {
                case 0:
                    delta = key - acc - (state - acc);
                    acc -= delta;
                    break;
                case 1:
                    key *= acc;
                    break;
                case 2:
                    delta = key - acc;
                    acc -= delta;
                    break;
                case 3:
                    delta = (acc + acc) * 601 + (key ^ ch);
                    acc -= delta;
                    break;
                default:
                    key += acc + acc;
            }
            int base = seed;
            acc ^= (acc + base) * 435 + (ch ^ key);
            int shifted = key >>> (state & 0x1f);
            // A shift of 1 to 31 with >>> clears the sign bit. shifted can therefore be negative
            // only when state & 0x1f is 0 and key is negative, and only then does the else branch
            // run.
            if (shifted >= 0) {
                shifted -= state << (shifted & 0x1f);
            } else {
                acc += Integer.rotateLeft(state, base & 0x1f) - seed * acc;
            }
            key = shifted - seed;
            // Masking with 0x7fffffff makes the dividend nonnegative, so % 12 gives 0 to 11; an
            // operand of -1 becomes 2147483647, which lands in counter 7. The added weight (key &
            // 3) + 1 is 1 to 4.
            buckets[((Integer.rotateLeft(acc, 16) - key ^ state) & 0x7fffffff) % 12] += (key & 3) + 1;
        }
        return buckets;
    }

    /**
     * Cuts the first 64 characters into chunks, consuming them last to first and appending each to
     * the open chunk. A chunk closes after a character whose derived bits 0 and 2 are both clear,
     * so joining the chunks gives those characters reversed; null or empty text gives an empty
     * list.
     */
    public List<String> splitChunks(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 947927354;
        int key = bitCount ^ 0x3880393a;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        List<String> results = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            int temp = state + (key + key - (acc >> (seed & 0x1f)));
            int mix = temp - (key * acc + (Integer.highestOneBit(ch) ^ temp));
            // mix, base and key do not change inside this loop, so both rounds take the same
            // branch. In the else branch acc ^ acc is zero, leaving acc = (base + mix) * 373.
            for (int round = 0; round < 2; round++) {
                int base = seed;
                if (mix * base > key) {
                    acc = Integer.rotateLeft(key, acc & 0x1f);
                } else {
                    acc = acc ^ acc ^ (base + mix) * 373;
                }
            }
            // Compares against the character code: characters at or above the xor update key,
            // while lower ones rotate acc.
            if ((Integer.bitCount(seed) ^ key) <= ch) {
                // mix ^ mix is zero and >>> binds tighter than ^, so key becomes (acc >>> (key &
                // 0x1f)) + (mix << (ch & 0x1f)).
                key = (acc >>> (key & 0x1f) ^ (mix ^ mix)) + (mix << (ch & 0x1f));
            } else {
                acc ^= Integer.rotateLeft(acc, mix & 0x1f);
            }
            state = mix ^ (acc ^ key);
            sb = sb.append(ch);
            // & 5 keeps bits 0 and 2, and the chunk closes only when both are clear.
            if (((Integer.rotateLeft(acc, 31) - key ^ state) & 5) == 0) {
                results.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // The last open chunk is kept even when the close test never fired, so no consumed
        // character is dropped.
        if (sb.length() > 0) {
            results.add(sb.toString());
        }
        return results;
    }

    /**
     * Buckets up to the first 32 values into keys 0 to 12 of a TreeMap, so buckets come back in
     * ascending order and only buckets that received a value exist. Each list stores value ^ key,
     * using the key after that element's update, not the raw value.
     */
    public Map<Integer, List<Integer>> groupByModulo13(int[] source) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 947927071;
        int key = reverse ^ 0x3880381f;
        int limit = source == null ? 0 : Math.min(source.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int index = 0; index < limit; index++) {
            int value = source[index];
            int mix = (acc ^ (key + acc) * 293) - ((state ^ key) + key * key);
            for (int round = 0; round < 4; round++) {
                int base = seed;
                // The body reads only base and key, neither of which changes in the loop, so every
                // round yields base * key ^ ((key | base) ^ (key & 0x300)).
                mix = base * key ^ ((key | base) ^ key & 0x300);
            }
            state = mix + key;
            // mix | mix is mix, so this is mix ^ mix ^ (mix & 0x16d). acc therefore keeps only the
            // bits of mix inside 0x16d.
            acc = mix ^ ((mix | mix) ^ mix & 0x16d);
            // Subtracting value feeds each element into key, so the bucket chosen for later
            // elements depends on all earlier ones.
            key += state - value;
            // The mask keeps the dividend nonnegative, so % 13 gives 0 to 12.
            int bucket = ((Integer.rotateLeft(acc, 9) - key ^ state) & 0x7fffffff) % 13;
            // Lists are created on a bucket's first use; repeated values are appended, not merged.
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(bucket, list);
            }
            list.add(value ^ key);
        }
        return map;
    }

    /**
     * Digests up to 16 rows of up to 16 cells into a long. Cells feed state through value, and the
     * result packs a rotate-xor of acc, state and key in the high 32 bits and acc in the low 32.
     */
    public long digest2d(int[][] matrix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 947927545;
        int key = bitCount ^ 0x388039f9;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            // A null row changes no variable, so it digests exactly like an empty row.
            if (row != null) {
                int len = Math.min(row.length, 16);
                for (int c = 0; c < len; c++) {
                    // Cells are read from column len - 1 down to 0, and columns past the sixteenth
                    // are ignored.
                    int value = matrix[r][len - 1 - c];
                    key += Integer.reverseBytes(acc) ^ key;
                    int mix;
                    if ((seed + acc) * 969 == key) {
                        key = (key + state) * 921;
                        acc |= key;
                        mix = key & 0x108;
                    } else {
                        mix = state * value;
                    }
                    // Parsed as acc ^ mix ^ (rotateRight(state, value & 0x1f) - state * state).
                    acc = acc ^ mix ^ Integer.rotateRight(state, value & 0x1f) - state * state;
                    if (state << (state & 0x1f) > key) {
                        key = acc * acc + (key + seed) * 479;
                    } else {
                        acc -= state & 0x1a1 ^ (state | state);
                    }
                    Integer.lowestOneBit(seed);
                    // state takes the cell value here, which carries each cell into the mixing of
                    // the next.
                    state = key + value;
                }
            }
        }
        // The cast applies before the shift, so the int is sign-widened and shifted 32 left, which
        // pushes its sign bits out. acc & 0xffffffffL is zero-extended, so the two halves never
        // overlap; acc = -1 yields low half 0xffffffff.
        return (long) (Integer.rotateLeft(acc, 4) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces one scrambled byte per input byte for up to the first 32 bytes, keyed by seedX ^
     * seed; longer input is truncated. acc, key and mix carry over between bytes, so each output
     * byte is a function of every byte up to it.
     */
    public byte[] scrambleBytes(byte[] source, int seedX) {
        int mix = seedX ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 947927296;
        int key = reverseBytes ^ 0x38803900;
        int limit = source == null ? 0 : Math.min(source.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte value = source[i];
            // & binds tighter than ^, so temp = mix + ((acc | key) ^ (acc & 0x25c)).
            int temp = mix + ((acc | key) ^ acc & 0x25c);
            int step = temp + (acc + acc - acc * temp);
            // value is a signed byte, so 0x80 to 0xff arrive as negative ints; (byte) 0xff is -1,
            // which makes step | value equal -1.
            key = (Integer.reverseBytes(key) ^ acc) - ((step | value) ^ step & 0x2f0);
            int shift = 4;
            // shift takes 4, 3, 2 and 1. Each pass either subtracts a shifted copy of key or
            // rotates key by step's low five bits.
            do {
                // key >>> 1..4 is never negative, so a negative step always takes the first
                // branch.
                if (key >>> (shift & 0x1f) >= step) {
                    key -= key >>> (acc & 0x1f);
                } else {
                    key = Integer.rotateLeft(key, step & 0x1f);
                }
            } while (--shift > 0);
            mix = step - (step * step ^ seed + step);
            // highestOneBit of a negative byte is 0x80000000, so such bytes flip the sign bit of
            // mix in this test.
            if ((Integer.highestOneBit(value) ^ mix) < 28) {
                acc = acc - (((key | mix) ^ key & 0x64) - ((seed | key) ^ key & 0x207)) ^ Integer.rotateRight(mix, key & 0x1f);
            } else {
                key -= (key ^ value) + (mix >> (value & 0x1f));
            }
            // The cast keeps the low 8 bits of (rotateLeft(acc, 23) + key) ^ mix.
            out[i] = (byte) (Integer.rotateLeft(acc, 23) + key ^ mix);
        }
        return out;
    }

    /**
     * Maps up to the first 32 ints one for one. acc, key and state carry over between elements, so
     * each output is a function of all inputs up to it.
     */
    public int[] scrambleInts(int[] source) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 947926705;
        int key = reverse ^ 0x388036b1;
        int limit = source == null ? 0 : Math.min(source.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            state += source[i] * key - Integer.rotateLeft(key, seed & 0x1f);
            int temp = key - ((state ^ acc) - acc * state);
            int diff = acc - temp;
            // With diff = acc - temp, key becomes 3 * temp - 2 * acc in wrapped arithmetic.
            key = temp - (diff + diff);
            // state - state is zero, so acc becomes 2 * acc - state.
            acc += acc - state - (state - state);
            // Holds exactly when the new acc equals 2 * state modulo 2^32.
            if (acc - state == state) {
                // key - (key + acc) wraps to -acc.
                int folded = key - (key + acc);
                key = folded + (folded >>> (seed & 0x1f));
            } else {
                acc ^= (acc >> (acc & 0x1f)) + key * key;
            }
            out[i] = Integer.rotateLeft(acc, 21) ^ state ^ key;
        }
        return out;
    }

    /**
     * Produces up to 32 bytes from the input prefix, keyed by seedX ^ seed, carrying acc, key and
     * mix between bytes.
     */
    public byte[] transformBytes(byte[] source, int seedX) {
        int mix = seedX ^ seed;
        int reverse = Integer.reverse(mix);
        int acc = 947927548;
        int key = reverse ^ 0x388039fc;
        int limit = source == null ? 0 : Math.min(source.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte value = source[i];
            int temp = acc - (Integer.bitCount(key) ^ acc);
            int rotated = Integer.rotateLeft(mix, temp & 0x1f) - Integer.rotateLeft(key, mix & 0x1f);
            int base = seed;
            // Parsed as temp ^ ((temp + base) ^ (temp + key)).
            acc = temp ^ (temp + base ^ temp + key);
            // rotated cancels in wrapped arithmetic, so mix becomes -value; a byte of 5 gives -5,
            // and (byte) -128 gives 128.
            mix = rotated - (value + rotated);
            switch (key - key & 3) {
                case 0:
                    key += acc + mix;
                    break;
                case 1:
                    mix = acc >> (mix & 0x1f) ^ mix + key;
                    break;
                case 2:
                    mix -= base + key + Integer.rotateRight(mix, acc & 0x1f);
                    break;
                case 3:
                    acc ^= key + acc + (base + key) * 813;
                    break;
                default:
                    key = mix ^ mix ^ key;
            }
            // The cast keeps the low 8 bits of (rotateLeft(acc, 4) + key) ^ mix.
            out[i] = (byte) (Integer.rotateLeft(acc, 4) + key ^ mix);
        }
        return out;
    }

    /**
     * Builds a new map whose keys are prefix + original key text + a hex code from the running
     * state, with values passed through String.valueOf. The LinkedHashMap keeps the input's
     * iteration order, and a null prefix counts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 947927414;
        int key = reverse ^ 0x38803976;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        Iterator<Map.Entry<String, String>> it = input.entrySet().iterator();
        while (it.hasNext()) {
            int[] parts = new int[2];
            Map.Entry<String, String> e = it.next();
            // String.valueOf turns a null key into the text null, so hashCode is called on a
            // non-null string.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            state += key >>> (state & 0x1f);
            parts[0] = Integer.rotateRight(key, seed & 0x1f);
            parts[1] = key - kh;
            for (int z = 0; z < 2; z++) {
                // Two passes add parts[0] and then parts[1], each with state and with acc minus
                // its top set bit.
                key += parts[z] + state + (Integer.highestOneBit(acc) ^ acc);
            }
            acc = (acc + acc) * 387;
            int w = 3;
            // The post-decrement test gives three passes, with w equal to 2, 1 and 0 inside the
            // body.
            while (w-- > 0) {
                if ((key + state) * 723 != state) {
                    int base = seed;
                    acc += ((acc | base) ^ acc & 0x1ff) - (base + key) * 317;
                } else {
                    state = key - w;
                }
            }
            int temp = key + (key - acc ^ (seed + key) * 67);
            // acc | acc is acc, and acc ^ (acc & 0x396) clears those bits, so key = temp + ((acc &
            // ~0x396) ^ (temp >>> (acc & 0x1f))).
            key = temp + ((acc | acc) ^ acc & 0x396 ^ temp >>> (acc & 0x1f));
            // toHexString reads the int as unsigned, in lowercase and without leading zeros, so
            // the suffix has 1 to 8 digits; -1 gives ffffffff.
            String name = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 8) - key ^ state);
            // If two entries produce the same name, the later value replaces the earlier at the
            // earlier position, so the output can have fewer entries than the input.
            out.put(name, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Walks up to the first 32 values with a state keyed by seed ^ target and returns the last
     * index whose derived code equals target, or -1. Every value shifts acc, so a match at i
     * depends on values 0 to i.
     */
    public int lastMatchIndex(int[] values, int target) {
        int mix = seed ^ target;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 947926916;
        int key = reverseBytes ^ 0x38803784;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int res = -1;
        for (int i = 0; i < limit; i++) {
            int current = values[i];
            // Rebuilt for each element; >> on mix is arithmetic, while >>> on key is logical.
            int[] corr = {mix >> (seed & 0x1f), key >>> (key & 0x1f)};
            for (int z = 0; z < 2; z++) {
                acc -= (seed + mix) * 799 - (corr[z] + key);
            }
            int w = 2;
            key += Integer.lowestOneBit(acc) ^ mix;
            // Starting at 2, the do-while runs for w = 2 and w = 1.
            do {
                if ((Integer.reverseBytes(w) ^ acc) <= w) {
                    acc -= (key + acc) * 179;
                } else {
                    acc = acc + key + (mix + w) * 293;
                }
            } while (--w > 0);
            // The element's low five bits pick the arithmetic shift; a value whose low five bits
            // are 0 gives acc ^ acc, so acc becomes 0.
            acc ^= acc >> (current & 0x1f);
            mix ^= (Integer.reverse(mix) ^ mix) + (key ^ mix);
            // res is assigned on every hit without breaking, so it ends at the last matching
            // index.
            if ((Integer.rotateLeft(acc, 29) ^ mix ^ key) == target) {
                res = i;
            }
        }
        return res;
    }

    /**
     * Cuts the first 64 characters into chunks in their original order. A chunk closes after a
     * character whose derived bits 0 and 2 are clear, and the trailing chunk is kept, so joining
     * the chunks reproduces the prefix.
     */
    public List<String> splitOnMask(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 947927060;
        int key = reverseBytes ^ 0x38803814;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        List<String> results = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < limit; k++) {
            char ch = text.charAt(k);
            int[] space = new int[2];
            state -= Integer.reverseBytes(seed) ^ acc;
            int temp = key ^ (state + state) * 311 - (Integer.lowestOneBit(acc) ^ state);
            int mix = temp - ((temp << (temp & 0x1f)) + state);
            space[0] = Integer.highestOneBit(state) ^ mix;
            space[1] = (acc + acc) * 215;
            for (int z = 0; z < 2; z++) {
                state += space[z] * state + ((mix | state) ^ mix & 0x118);
            }
            int base = seed;
            // Parsed as acc ^ ((state - ch) ^ ((state | base) ^ (state & 0x364))); the character
            // enters here and again as the rotate amount below.
            int next = acc ^ (state - ch ^ ((state | base) ^ state & 0x364));
            key = mix + (state * next + (next - base));
            acc = next ^ Integer.rotateRight(key, ch & 0x1f);
            sb = sb.append(ch);
            // & 5 tests bits 0 and 2 of the rotate-xor.
            if (((Integer.rotateLeft(acc, 15) ^ state ^ key) & 5) == 0) {
                results.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) results.add(sb.toString());
        return results;
    }

    /**
     * Returns the last index among up to the first 32 at which the running code equals target, or
     * -1 when none matches or the array is null or empty.
     */
    public int lastMatchIndexMix(int[] values, int target) {
        int mix = seed ^ target;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 947926889;
        int key = reverseBytes ^ 0x38803769;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int res = -1;
        for (int i = 0; i < limit; i++) {
            int current = values[i];
            // acc >>> n equals 1 only when bit n of acc is 1 and every higher bit is 0; with n =
            // 31, any negative acc qualifies.
            if ((acc >>> (key & 0x1f)) != 1) {
                key -= (acc + acc) * 99;
            } else {
                acc -= (Integer.reverse(mix) ^ acc) + (key + 1);
            }
            int w = 2;
            // Two passes, with w equal to 1 and then 0 inside the body.
            while (w-- > 0) {
                int temp = mix - (((mix | key) ^ mix & 0x1ec) + (seed + key));
                // temp - temp is zero and binds tighter than ^, so mix = temp + (key + acc) * 295.
                mix = temp + (temp - temp ^ (key + acc) * 295);
            }
            int next = mix ^ acc * mix + (Integer.bitCount(acc) ^ key);
            key ^= key * acc;
            // next ^ next is zero, so only the subtraction changes acc.
            acc = acc - (Integer.reverseBytes(seed) ^ key ^ (acc + acc) * 507) + (next ^ next);
            mix = next + ((seed | acc) ^ acc & 0x3c8);
            // Parsed as (rotateLeft(acc, 22) + key) ^ mix; later matches overwrite res.
            if ((Integer.rotateLeft(acc, 22) + key ^ mix) == target) {
                res = i;
            }
        }
        return res;
    }

    /**
     * Scrambles up to the first 32 bytes with salt ^ seed, carrying acc, key and mix across bytes.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int mix = salt ^ seed;
        int reverse = Integer.reverse(mix);
        int acc = 947926800;
        int key = reverse ^ 0x38803710;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte value = data[i];
            // bitCount sees the sign-extended byte, so (byte) -1 counts 32 bits and (byte) 1
            // counts one.
            int temp = mix + ((Integer.bitCount(value) ^ mix) + ((seed | key) ^ key & 0x201));
            Integer.reverseBytes(key);
            Integer.lowestOneBit(acc);
            for (int round = 0; round < 4; round++) {
                temp -= Integer.rotateRight(temp, key & 0x1f) + (Integer.reverseBytes(temp) ^ acc);
            }
            int w = 4;
            // Four passes see w as 3, 2, 1 and 0, so highestOneBit(w) contributes 2, 2, 1 and 0.
            while (w-- > 0) {
                int folded = key ^ (key + value) * 287 + (temp << (temp & 0x1f));
                key = folded + ((Integer.highestOneBit(w) ^ folded) - (temp ^ folded));
            }
            acc = acc >>> (temp & 0x1f) ^ (Integer.reverseBytes(temp) ^ temp);
            int base = seed;
            mix = temp + ((key << (base & 0x1f)) - (acc + acc) * 375) - (Integer.reverseBytes(base) ^ acc);
            out[i] = (byte) (Integer.rotateLeft(acc, 29) - key ^ mix);
        }
        return out;
    }

    /**
     * Splits the first 64 characters into pieces, consuming them last to first and closing a piece
     * after a character whose derived bit 1 is clear. Pieces therefore hold reversed text, and the
     * trailing piece is kept.
     */
    public String[] splitWords(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 947927607;
        int key = bitCount ^ 0x38803a37;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        List<String> results = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < limit; k++) {
            char ch = text.charAt(limit - 1 - k);
            int base = seed;
            // Operators other than ^ bind first, so key becomes the xor of key, (key << (ch &
            // 0x1f)) + (state ^ base), and base * state - (state + acc) * 21.
            key = key ^ (key << (ch & 0x1f)) + (state ^ base) ^ base * state - (state + acc) * 21;
            int temp = Integer.highestOneBit(acc + (acc + key)) ^ state;
            acc = temp + ((Integer.lowestOneBit(key) ^ temp) + (temp >>> (temp & 0x1f)));
            // The left side is state with bit 0 set and bits 2 and 6 cleared. For state = 0 it is
            // 1, which takes the first branch, and any negative state also passes.
            if (((state | 1) ^ state & 0x44) <= 14) {
                key ^= (seed + acc) * 223 - (acc - key);
            } else {
                state -= ((key | acc) ^ key & 0x24c) - (state << 1);
            }
            sb = sb.append(ch);
            // & 2 keeps only bit 1.
            if (((Integer.rotateLeft(acc, 24) + key ^ state) & 2) == 0) {
                results.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) results.add(sb.toString());
        return results.toArray(new String[results.size()]);
    }

    /**
     * Returns running totals. Each of up to the first 32 values yields a 64-bit term, and out[i]
     * is the total after subtracting the first i + 1 terms, wrapping on overflow.
     */
    public long[] cumulativeLongs(int[] values) {
        int bitCount = Integer.bitCount(seed);
        int acc = 947927107;
        int key = bitCount ^ 0x38803843;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long total = 0L;
        for (int i = 0; i < limit; i++) {
            int current = values[i];
            int mix = acc + ((seed | key) ^ key & 0x20c);
            // Since a - b equals (a ^ b) - 2 * (~a & b), offset is -2 * (~mix & key) and is always
            // even.
            int offset = mix - key - (mix ^ key);
            Integer.reverseBytes(current);
            Integer.rotateRight(mix, current & 0x1f);
            for (int y = 0; y < 3; y++) {
                // key | key is key, so each pass sets mix to (key & ~0x2f8) minus mix
                // arithmetically shifted by seed's low five bits.
                mix = ((key | key) ^ key & 0x2f8) - (mix >> (seed & 0x1f));
            }
            int temp = mix ^ ((mix | offset) ^ mix & 0xcb);
            int q = 4;
            // Four passes with q equal to 3, 2, 1 and 0; q is added into key each time.
            while (q-- > 0) {
                temp ^= temp - offset;
                key ^= offset + q + temp * key;
            }
            // The element's value enters only here, scaled by key.
            acc = temp + current * key;
            // The high half is (rotateLeft(acc, 6) - key) ^ offset and the low half is acc
            // zero-extended; subtracting the term makes total run downward.
            total -= (long) (Integer.rotateLeft(acc, 6) - key ^ offset) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Scales each of up to the first 32 doubles by a factor from 1 to 128 and divides by |key| +
     * 1. NaN stays NaN, zero stays zero and infinities stay infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 947926856;
        int key = reverse ^ 0x38803748;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            // The int cast keeps the low 32 bits of the IEEE 754 pattern; 1.0 has pattern
            // 0x3FF0000000000000, so bits is 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            // Parsed as (acc >>> (acc & 0x1f)) & 3, so one of the four numbered cases runs.
            switch (acc >>> (acc & 0x1f) & 3) {
                case 0:
                    key ^= Integer.lowestOneBit(key) ^ acc;
                    break;
                case 1:
                    acc |= key;
                    acc ^= key & 0x13f;
                    break;
                case 2:
                    state -= Integer.lowestOneBit(bits) ^ acc ^ acc * state;
                    break;
                case 3:
                    // acc - acc is zero, so key falls by state - seed.
                    key -= state - seed - (acc - acc);
                    break;
                default:
                    acc ^= Integer.rotateLeft(acc, bits & 0x1f) + Integer.rotateLeft(key, state & 0x1f);
            }
            int shifted = acc << (seed & 0x1f);
            // The input's low five bits choose the rotation used for acc here and for temp below.
            int rotation = bits & 0x1f;
            acc = shifted - Integer.rotateLeft(key, rotation);
            int w = 4;
            while (w-- > 0) {
                // key is assigned rather than updated, and the last pass runs with w = 0, so key
                // ends as seed ^ state ^ state, which is seed.
                key = seed ^ state ^ state + w;
            }
            int temp = state - (state << rotation);
            state = temp - (acc >>> (temp & 0x1f) ^ acc - seed);
            // key equals seed here, so the divisor is |seed| + 1, 668328 for the default seed.
            // Taking abs on a double avoids the overflow of Integer.MIN_VALUE.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 29) - key ^ state) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters in order, keyed by salt ^ seed; null text hashes like
     * the empty string, which returns a fold of the starting words.
     */
    public int hashStringSeeded(String text, int salt) {
        int mix = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 947926920;
        int key = reverseBytes ^ 0x38803788;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        for (int j = 0; j < limit; j++) {
            char ch = text.charAt(j);
            int temp = mix - (mix >>> (mix & 0x1f) ^ mix - acc);
            // acc - acc is zero, so acc becomes acc * (1 + temp).
            acc += acc - acc + acc * temp;
            int base = seed;
            int step = temp - (key * base + (base ^ acc));
            // Four passes; the test key + w <= w means key <= 0 unless key + w wraps past
            // Integer.MAX_VALUE.
            for (int w = 0; w < 4; w++) {
                if (key + w <= w) {
                    acc -= ((acc | key) ^ acc & 0x14c) - (Integer.reverse(ch) ^ key);
                } else {
                    // Parsed as acc += (step - w) ^ (step << (acc & 0x1f)).
                    acc += step - w ^ step << (acc & 0x1f);
                }
            }
            int next = step - ((key ^ ch) + Integer.rotateLeft(key, seed & 0x1f));
            // Parsed as ((key | ch) ^ (key & 0x2d3)) & 3; results 2 and 3 both fall to default.
            switch (((key | ch) ^ key & 0x2d3) & 3) {
                case 0:
                    key = (key + acc) * 395;
                    break;
                case 1:
                    key -= next + next;
                    break;
                default:
                    acc -= (next >>> (key & 0x1f)) - (ch + key) * 451;
            }
            int current = seed;
            // next cancels, and current is seed, so mix = seed - (acc >> (seed & 0x1f)).
            mix = next - (next - current + (acc >> (current & 0x1f)));
        }
        return Integer.rotateLeft(acc, 30) - key ^ mix;
    }

    /**
     * Hashes up to the first 64 characters in order, keyed by salt ^ seed, updating mix, key and
     * acc per character.
     */
    public int hashStringRotating(String text, int salt) {
        int mix = salt ^ seed;
        int reverse = Integer.reverse(mix);
        int acc = 947926874;
        int key = reverse ^ 0x3880375a;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            // reverseBytes moves the char's low byte to the top, so 'A' (0x41) becomes 0x41000000.
            mix = (acc + ch) * 89 - (mix ^ Integer.reverseBytes(ch));
            int temp = acc - (seed ^ key);
            Integer.rotateRight(mix, key & 0x1f);
            // Each pass stores the same sum, so key ends as mix + temp.
            for (int k = 0; k < 3; k++) {
                key = mix + temp;
            }
            acc = temp * seed + ((temp | key) ^ temp & 0x16a);
        }
        return Integer.rotateLeft(acc, 20) + key ^ mix;
    }

    /**
     * Computes a scrambled code for each of up to the first 32 values and then sorts the codes.
     * The array returned holds codes, not inputs, in ascending order, or descending when asked.
     */
    public int[] sortInts(int[] source, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 947926894;
        int key = reverse ^ 0x3880376e;
        int limit = source == null ? 0 : Math.min(source.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = source[i];
            int temp = acc + (Integer.lowestOneBit(key) ^ state);
            int rotation = key & 0x1f;
            // key's arithmetic shift by the value's low five bits is how the input reaches state.
            state ^= Integer.rotateLeft(temp, rotation) - (key >> (value & 0x1f));
            // Parsed as (temp - (key & ~0x1ee)) ^ (state + value - (key + state)), and the second
            // operand reduces to value - key.
            int mix = temp - ((key | key) ^ key & 0x1ee) ^ state + value - (key + state);
            // The low two bits give 0 to 3, so one of the four numbered cases runs.
            switch (Integer.rotateLeft(mix, rotation) & 3) {
                case 0:
                    state -= (Integer.reverseBytes(key) ^ key) - mix * mix;
                    break;
                case 1:
                    key ^= Integer.rotateLeft(state, mix & 0x1f) - (key + key);
                    break;
                case 2:
                    state ^= state * key;
                    break;
                case 3:
                    mix = mix & 0x3e5 ^ (value | mix) ^ key * key;
                    break;
                default:
                    mix = Integer.rotateRight(state, seed & 0x1f);
            }
            int x = 4;
            do {
                mix = mix * key ^ (state ^ key);
                // state ^ state is zero, so key keeps its value through these four passes.
                key -= state ^ state;
            } while (--x > 0);
            acc = mix - (seed + key);
            out[i] = Integer.rotateLeft(acc, 26) + key ^ state;
        }
        // insertion sort, largest first when descending
        for (int j = 1; j < limit; j++) {
            int current = out[j];
            int t;
            // The strict comparison stops at an equal code, so equal codes keep their first-seen
            // order.
            for (t = j - 1; t >= 0 && (descending ? out[t] < current : out[t] > current); t--) {
                out[t + 1] = out[t];
            }
            // t has stepped one past the insertion slot, to -1 or to the first code that did not
            // move.
            int pos = t + 1;
            out[pos] = current;
        }
        return out;
    }

    /**
     * Copies the map with each key renamed to prefix + key text + a hex code from running state,
     * and values passed through String.valueOf. The LinkedHashMap keeps input order, and when
     * generated names collide the later value is kept.
     */
    public Map<String, String> prefixEntries(Map<String, String> input, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 947926858;
        int key = reverseBytes ^ 0x3880374a;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int base = seed;
            int mix = state ^ state - base + (Integer.highestOneBit(base) ^ key);
            acc ^= key >>> (acc & 0x1f);
            int i = 4;
            while (i-- > 0) {
                int temp = mix + (key + kh) * 147;
                mix = temp + Integer.rotateLeft(temp, seed & 0x1f);
            }
            int folded = mix ^ acc + kh;
            int w = 4;
            do {
                acc ^= (key ^ kh) - (key >> (key & 0x1f));
                key -= Integer.rotateLeft(folded, acc & 0x1f);
            } while (--w > 0);
            // folded ^ folded is zero, so state = folded + (reverseBytes(folded) ^ key).
            state = folded + ((Integer.reverseBytes(folded) ^ key) - (folded ^ folded));
            // key becomes 2 * key + acc.
            key += acc + key;
            // The hex suffix reads the int as unsigned and has no leading zeros.
            String name = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 4) - key ^ state);
            out.put(name, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Encodes up to the first 64 characters into as many printable characters from ' ' to '_',
     * emitted last to first; null gives an empty string.
     */
    public String encodeChars(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 947926660;
        int key = bitCount ^ 0x38803684;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < limit; k++) {
            int[] ops = new int[4];
            char ch = text.charAt(limit - 1 - k);
            int temp = state ^ key + key - (state ^ key);
            key ^= temp >> (temp & 0x1f);
            ops[0] = key * acc;
            ops[1] = (key + ch) * 55;
            ops[2] = (acc + key) * 7;
            ops[3] = ch ^ acc;
            for (int p = 0; p < 4; p++) {
                int op = ops[p];
                key = (key >> (op & 0x1f)) + op * acc;
            }
            // key - key is zero, so acc = (key + temp) ^ (key - temp).
            acc = key + temp ^ key - key - (temp - key);
            state = temp + (acc + key) * 341;
            // & 0x3f gives 0 to 63, and adding 32 maps that to codes 32 to 95.
            sb.append((char) (((Integer.rotateLeft(acc, 11) - key ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Derives two positive longs from the arguments and seed, takes their greatest common divisor,
     * and returns it xored with a mix of the intermediate words.
     */
    public long pairHash(int first, int second) {
        int mix = first ^ second ^ seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 947927124;
        int key = bitCount ^ 0x38803854;
        int pass = 2;
        do {
            // key ^ key is zero, so each pass adds 2 * mix, and the two passes add 4 * mix.
            acc = acc + (mix + mix) ^ (key ^ key);
        } while (--pass > 0);
        int temp = key - ((acc >> (seed & 0x1f)) - Integer.rotateLeft(mix, mix & 0x1f));
        int step = mix ^ (mix * mix ^ temp - first);
        int folded = (step ^ Integer.reverse(step)) + (temp - acc);
        // Widening before Math.abs lets Integer.MIN_VALUE become 2147483648, and adding at least 1
        // keeps x positive; y is built the same way.
        long x = Math.abs((long) first) + (folded & 0xff) + 1L;
        long y = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted inputs
        while (true) {
            long t = x;
            x = y;
            if (x == 0L) {
                // When x reaches zero, t holds the divisor: x = 12, y = 18 passes through (18,
                // 12), (12, 6) and (6, 0), giving 6. The int operand is sign-extended, so a
                // negative mix sets all 32 high bits.
                return t ^ (folded ^ Integer.rotateLeft(acc, 17) - temp);
            }
            y = t % x;
        }
    }

    /**
     * Returns seedNumber longs, clamped to 0 through 64, so zero or a negative count gives an
     * empty list; state is keyed by seed ^ seedNumber.
     */
    public List<Long> generateLongs(int seedNumber) {
        int mix = seed ^ seedNumber;
        int reverse = Integer.reverse(mix);
        int acc = 947927403;
        int key = reverse ^ 0x3880396b;
        List<Long> out = new ArrayList<Long>();
        int len = Math.min(64, Math.max(0, seedNumber));
        for (int i = 0; i < len; i++) {
            int temp = mix - (key + i);
            int q = 2;
            do {
                // The passes use q = 2 and then q = 1. key * q can equal 1 only when q = 1 and key
                // = 1, since an even product is never 1.
                if (key * q != 1) {
                    acc ^= acc >>> (seed & 0x1f);
                } else {
                    acc = (acc | key) ^ key & 0x2d2 ^ temp + key;
                }
            } while (--q > 0);
            int step = temp - (temp * acc + (temp + key) * 721);
            acc ^= Integer.lowestOneBit(seed);
            key ^= (key ^ acc) + (step ^ i);
            mix = step - (acc + acc);
            // Packs (rotateLeft(acc, 19) - key) ^ mix in the high half and acc, zero-extended, in
            // the low half.
            out.add((long) (Integer.rotateLeft(acc, 19) - key ^ mix) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Buckets up to the first 32 values, read last to first, into keys 0 to 11 of a TreeMap. Each
     * list stores value ^ key, using the key after that element's update.
     */
    public Map<Integer, List<Integer>> groupByModulo12(int[] source) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 947927128;
        int key = bitCount ^ 0x38803858;
        int limit = source == null ? 0 : Math.min(source.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int k = 0; k < limit; k++) {
            int value = source[limit - 1 - k];
            int temp = state ^ state - seed;
            // The value reaches the hash only through its top set bit: highestOneBit gives
            // 0x80000000 for negatives and 0 for zero.
            int mix = acc + (Integer.highestOneBit(value) ^ acc);
            int step = key - (temp + mix) * 977;
            int base = seed;
            state = temp + (mix ^ base);
            int folded = mix ^ state;
            acc = folded + (((folded | state) ^ folded & 0x37b) - state * state);
            key = step + Integer.rotateLeft(step, base & 0x1f);
            // The nonnegative dividend makes % 12 yield 0 to 11.
            int idx = ((Integer.rotateLeft(acc, 23) - key ^ state) & 0x7fffffff) % 12;
            List<Integer> list = map.get(idx);
            // A bucket's list is created when its first value arrives.
            if (list == null) { list = new ArrayList<Integer>(); map.put(idx, list); }
            list.add(value ^ key);
        }
        return map;
    }

    /**
     * Mixes one int with seed through a branch on key - value, four xor rounds and a final rotate.
     */
    public int mixInt(int value) {
        int mix = seed ^ value;
        int key = Integer.reverseBytes(mix) ^ 0x38803930;
        // mix cancels, so temp = -(value + ((key | value) ^ (key & 0x150))).
        int temp = mix - (mix + value + ((key | value) ^ key & 0x150));
        int result;
        // True for a positive value unless key - value wraps, and for a negative value only when
        // it wraps; a value of 0 goes to the else branch.
        if (key - value < key) {
            // Parsed as 0x38803930 ^ (key - temp).
            int folded = 0x38803930 ^ key - temp;
            result = folded + (((folded | key) ^ folded & 0x10a) + folded * folded);
        } else {
            result = 1895854688 - temp;
        }
        Integer.bitCount(key);
        for (int y = 0; y < 4; y++) {
            temp ^= result * result + (seed + result) * 589;
        }
        // The two key terms cancel, so spread = value ^ (temp + result).
        int spread = value ^ key ^ temp + result ^ key;
        // Parsed as temp ^ (rotateLeft(...) + spread), with the inner shift taken from result's
        // low five bits.
        return temp ^ Integer.rotateLeft(result - (spread << (result & 0x1f)), 24) + spread;
    }

    /**
     * Mixes two ints with seed; both arguments enter only through first ^ second ^ seed, so
     * swapping them gives the same result.
     */
    public int mixPairB(int first, int second) {
        int mix = first ^ second ^ seed;
        int key = Integer.reverseBytes(mix) ^ 0x38803748;
        int temp;
        if ((Integer.lowestOneBit(seed) ^ 0x38803748) == 4) {
            temp = 0x38803748 ^ 947926856 * key + (mix + mix);
            key ^= Integer.reverseBytes(temp) ^ mix;
        } else {
            temp = 0x38803748 ^ (Integer.rotateRight(mix, 8) ^ Integer.rotateRight(key, mix & 0x1f));
        }
        int step = mix - ((seed ^ key) - (mix - temp));
        int folded = temp ^ (Integer.highestOneBit(key) ^ step);
        // Parsed as step ^ (rotateLeft(folded - (folded + key) * 401, 2) - key).
        return step ^ Integer.rotateLeft(folded - (folded + key) * 401, 2) - key;
    }

    /**
     * Spreads up to the first 64 characters, last to first, over 15 counters. Each character adds
     * 1 to 4, and null or empty text gives fifteen zeros.
     */
    public int[] charHistogram15(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 947927030;
        int key = reverseBytes ^ 0x388037f6;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[15];
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int temp = key - ((key + state) * 291 - Integer.rotateRight(acc, seed & 0x1f));
            int j = 2;
            do {
                int base = seed;
                // A signed comparison; for a positive seed it is true exactly when temp has a 0 at
                // seed's highest set bit.
                if ((temp ^ base) > temp) {
                    temp -= (acc >>> (ch & 0x1f)) - (acc << (base & 0x1f));
                } else {
                    state += base * temp ^ acc >>> (base & 0x1f);
                }
            } while (--j > 0);
            int mix = acc ^ (temp * acc ^ (Integer.reverseBytes(acc) ^ acc)) ^ (Integer.bitCount(state) ^ state) - (state ^ temp);
            acc = mix - (mix >> (seed & 0x1f));
            key = temp + ((Integer.lowestOneBit(state) ^ state) - ((ch | state) ^ state & 0x1d2));
            // The masked dividend picks counter 0 to 14, with weight (key & 3) + 1.
            counts[((Integer.rotateLeft(acc, 10) + key ^ state) & 0x7fffffff) % 15] += (key & 3) + 1;
        }
        return counts;
    }

    /**
     * Encodes up to the first 64 characters, last to first, into printable characters from ' ' to
     * '_', one per input character.
     */
    public String mixString(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 947927348;
        int key = reverseBytes ^ 0x38803934;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < limit; k++) {
            char ch = text.charAt(limit - 1 - k);
            int w = 3;
            while (w-- > 0) {
                if (((state | state) ^ state & 0x2cd) == 13) {
                    int shift = ch & 0x1f;
                    acc += (state >> shift) - (state >>> shift);
                } else {
                    acc += key;
                }
            }
            int base = seed;
            // Parsed as state -= (state + base) ^ (key - base).
            state -= state + base ^ key - base;
            int temp = acc + (((state | acc) ^ state & 0x305) - (acc - key));
            key = key ^ temp ^ temp >> (base & 0x1f);
            // Parsed as 3 & ((base + temp) * 495); results 2 and 3 take default.
            switch (3 & (base + temp) * 495) {
                case 0:
                    state ^= (key + temp) * 729;
                    break;
                case 1:
                    state += (ch | key) ^ key & 0x85;
                    break;
                default:
                    key = key & 0xde ^ (ch | key);
            }
            // Since state | state is state, this is temp - ((state with bits 0 and 4 cleared) ^
            // ((key | temp) ^ (key & 0xe))).
            acc = temp - ((state | state) ^ state & 0x11 ^ ((key | temp) ^ key & 0xe));
            // The result 0 to 63 plus 32 gives codes 32 to 95.
            sb.append((char) (((Integer.rotateLeft(acc, 9) - key ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scrambles up to the first 32 bytes with salt ^ seed, carrying acc, key and mix across bytes.
     */
    public byte[] mixBytesB(byte[] data, int salt) {
        int mix = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 947927030;
        int key = reverseBytes ^ 0x388037f6;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte value = data[i];
            // key and acc are fixed in this loop, so sum is the same each round while mix is
            // rebuilt four times.
            for (int r = 0; r < 4; r++) {
                int sum = key + acc;
                int temp = mix ^ sum * 199;
                mix = temp + (temp + key + sum * 811);
            }
            // mix - mix is zero, so step equals acc.
            int step = acc - (mix - mix);
            key -= ((mix | step) ^ mix & 0x348) - key * key;
            // The sign-extended byte enters here through value ^ step.
            mix -= value ^ step;
            // key - key is zero, so folded = step - (mix - key).
            int folded = step - (key - key + (mix - key));
            int pass = 2;
            // Two passes, with pass equal to 1 and then 0 inside the body.
            while (pass-- > 0) {
                if ((mix ^ pass) == key) {
                    mix >>>= key & 0x1f;
                } else {
                    mix += key << (folded & 0x1f);
                }
            }
            acc = folded ^ mix + mix + (key + key) * 847;
            // Low 8 bits of (rotateLeft(acc, 13) - key) ^ mix.
            out[i] = (byte) (Integer.rotateLeft(acc, 13) - key ^ mix);
        }
        return out;
    }

    /**
     * Computes a code for each of up to the first 32 values and then selection-sorts the codes,
     * ascending or descending; the result holds codes, not inputs.
     */
    public int[] sortIntsSelection(int[] source, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 947926948;
        int key = reverseBytes ^ 0x388037a4;
        int limit = source == null ? 0 : Math.min(source.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int curr = source[i];
            for (int round = 0; round < 2; round++) {
                // state is fixed in this loop, so acc falls by 2 * state * state.
                acc -= state * state;
            }
            // True exactly when state is nonzero, since adding a nonzero int always changes the
            // sum.
            if (state + acc != acc) {
                // The input value enters only here.
                acc = acc * state - (key + curr);
            } else {
                state -= (state | state) ^ state & 0x1de;
            }
            int rotated = Integer.rotateRight(acc, acc & 0x1f);
            // rotated cancels, so key = -state.
            key = rotated - (rotated + state);
            // key is -state here, so state gains (-state) >> (seed & 0x1f).
            state += key >> (seed & 0x1f);
            out[i] = Integer.rotateLeft(acc, 1) ^ state ^ key;
        }
        // selection sort, largest first when descending
        for (int start = 0; start < limit; start++) {
            int idx = start;
            for (int j = start + 1; j < limit; j++) {
                // The strict comparison keeps the earliest extreme, and the swap below changes
                // nothing when idx equals start.
                if (descending ? out[j] > out[idx] : out[j] < out[idx]) idx = j;
            }
            int tmp = out[start];
            out[start] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * Builds a new MixHasher2 on every call and passes its mixSingle(value) result, with this
     * seed, through one branch and a final rotate; the outcome depends on what that method
     * returns.
     */
    public int mixWithHelper(int value) {
        MixHasher2 helper = new MixHasher2();
        int seed2 = helper.mixSingle(value);
        int mix = seed ^ seed2;
        int key = Integer.reverse(mix) ^ 0x38803723;
        int acc = 947926819 + (seed ^ mix ^ ((key | mix) ^ key & 0x140));
        // highestOneBit(key) ^ key clears key's top set bit. & 3 gives 0 to 3, and 2 and 3 take
        // default.
        switch ((Integer.highestOneBit(key) ^ key) & 3) {
            case 0:
                key = key - seed ^ mix - seed2;
                break;
            case 1:
                acc -= seed + acc - mix * seed2;
                break;
            default:
                mix ^= Integer.highestOneBit(seed2) ^ key;
        }
        int temp = acc + (acc * mix + (mix + acc));
        // mix - mix is zero, so folded = key + (bitCount(temp) ^ mix).
        int folded = key + ((Integer.bitCount(temp) ^ mix) + (mix - mix));
        // Parsed as rotateLeft(..., 28) ^ mix ^ folded.
        return Integer.rotateLeft(temp - ((Integer.bitCount(seed2) ^ temp) + seed2 * mix), 28) ^ mix ^ folded;
    }

    /**
     * Folds up to the first 32 longs, read last to first, into one long. Each long is first
     * reduced to an int, and the result packs a rotate-xor in the high half and acc in the low
     * half.
     */
    public long foldLongs(long[] source) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 947926983;
        int key = reverseBytes ^ 0x388037c7;
        int limit = source == null ? 0 : Math.min(source.length, 32);
        for (int i = 0; i < limit; i++) {
            long y = source[limit - 1 - i];
            // Xors the two 32-bit halves, so 0x0000000100000002 gives 1 ^ 2 = 3.
            int folded = (int) (y ^ y >>> 32);
            int temp;
            if ((Integer.reverseBytes(acc) ^ acc) < acc) {
                // state ^ state is zero, so temp = (acc + (key + folded) * 211) ^ ((key + key) *
                // 205).
                temp = acc - ((state ^ state) - (key + folded) * 211) ^ (key + key) * 205;
            } else {
                temp = acc - ((acc + folded) * 565 ^ (state ^ key));
            }
            // key cancels, so step = -temp.
            int step = key - (key + temp);
            acc = temp + (step - state);
            // Collects to key = step * (551 - folded) in wrapped arithmetic.
            key = step + ((step + step) * 275 - folded * step);
        }
        // The high half is (rotateLeft(acc, 12) - key) ^ state; the low half is acc zero-extended.
        return (long) (Integer.rotateLeft(acc, 12) - key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes one int with seed through two rounds on key, a three-way switch and a final fold.
     */
    public int mixSingle(int value) {
        int mix = seed ^ value;
        int key = Integer.reverse(mix) ^ 0x388039cc;
        // Wrapping multiplication makes acc = 947927500 * (1 + value) modulo 2^32.
        int acc = 947927500 + 947927500 * value;
        int rounds = 2;
        while (rounds-- > 0) {
            // Any nonzero shift leaves bit 0 clear, so equality with 19 needs key & 0x1f = 0 and
            // mix = 19.
            if (mix << (key & 0x1f) == 19) {
                key ^= (acc + value) * 481;
            } else {
                key = acc + key - (key ^ Integer.lowestOneBit(key));
            }
        }
        int rotated = Integer.rotateLeft(key, acc & 0x1f);
        int shift = mix & 0x1f;
        int temp = key ^ Integer.rotateLeft(rotated, shift) + (seed + rotated);
        // Parsed as (rotated - mix) & 3; results 2 and 3 take default.
        switch (rotated - mix & 3) {
            case 0:
                // rotated - rotated is zero, so temp is xored with mix minus its lowest set bit.
                temp ^= (Integer.lowestOneBit(mix) ^ mix) + (rotated - rotated);
                break;
            case 1:
                mix += rotated >> (value & 0x1f);
                break;
            default:
                rotated = (temp ^ mix) - Integer.rotateRight(mix, shift);
        }
        int folded = temp + (Integer.reverse(temp) ^ temp);
        // Parsed as (rotated - value) ^ mix ^ (rotateLeft(rotated, 4) - folded).
        return rotated - value ^ mix ^ Integer.rotateLeft(rotated, 4) - folded;
    }

    /**
     * Scales up to the first 32 doubles by a factor from 1 to 128 over |key| + 1, with key
     * evolving per element. NaN stays NaN and zero stays zero.
     */
    public double[] scaleDoublesB(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 947926916;
        int key = reverse ^ 0x38803784;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            Double.doubleToLongBits(values[i]);
            // Both terms are built before the loop, so the second uses key as it was on entry.
            int[] ks = {(state + acc) * 593, key * key};
            for (int k = 0; k < 2; k++) {
                int part = ks[k];
                key = key + part - (part + state) * 407;
            }
            state = Integer.rotateRight(state, state & 0x1f) ^ acc - key;
            int temp = acc << (acc & 0x1f) ^ (acc + key) * 185;
            acc = temp + (temp + state ^ state >> (temp & 0x1f));
            key += acc >>> (acc & 0x1f);
            // abs on the double avoids overflow when key is Integer.MIN_VALUE, so the divisor is
            // at least 1.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 13) + key ^ state) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Returns the last of up to the first 32 indices whose running code equals target, or -1.
     */
    public int lastMatchIndexB(int[] values, int target) {
        int mix = seed ^ target;
        int reverse = Integer.reverse(mix);
        int acc = 947927167;
        int key = reverse ^ 0x3880387f;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int res = -1;
        for (int i = 0; i < limit; i++) {
            int current = values[i];
            int y = 2;
            do {
                key -= mix >> (mix & 0x1f);
                mix ^= (mix | key) ^ mix & 0x11a;
            } while (--y > 0);
            // The element enters acc here through mix | current.
            acc ^= (mix | current) ^ mix & 0x23d;
            // Parsed as (acc - key) & 3; results 2 and 3 take default.
            switch (acc - key & 3) {
                case 0:
                    key += current * key;
                    break;
                case 1:
                    // base is declared inside case 1, so it is scoped to the whole switch block.
                    int base = seed;
                    key ^= acc - base + (Integer.bitCount(base) ^ mix);
                    break;
                default:
                    acc += mix * acc;
            }
            mix ^= mix + acc;
            key = Integer.rotateRight(key, acc & 0x1f);
            // Parsed as (rotateLeft(acc, 19) + key) ^ mix; later matches override earlier ones.
            if ((Integer.rotateLeft(acc, 19) + key ^ mix) == target) res = i;
        }
        return res;
    }

    /**
     * Returns the last of up to the first 32 indices whose running code equals target, or -1 if
     * none matches or the array is null or empty.
     */
    public int lastMatchIndexC(int[] values, int target) {
        int mix = seed ^ target;
        int reverse = Integer.reverse(mix);
        int acc = 947927083;
        int key = reverse ^ 0x3880382b;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int res = -1;
        for (int i = 0; i < limit; i++) {
            int current = values[i];
            int temp;
            // A signed test, so any acc - seed that wraps negative also takes the first branch.
            if (acc - seed <= 30) {
                temp = acc - (mix - current + acc * acc);
                // temp | temp is temp, so the first term is temp with the bits of 0x135 cleared;
                // the second is (temp | key) ^ (temp & 0x32a).
                mix = ((temp | temp) ^ temp & 0x135) + ((temp | key) ^ temp & 0x32a);
            } else {
                temp = acc * current ^ key * mix;
            }
            int step = mix - (temp >>> (mix & 0x1f));
            acc = temp ^ current * key;
            mix = step + (step << (step & 0x1f));
            // Parsed as (rotateLeft(acc, 30) - key) ^ mix.
            if ((Integer.rotateLeft(acc, 30) - key ^ mix) == target) res = i;
        }
        return res;
    }

    /**
     * Counts up to the first 32 items under derived names: the trimmed item, or empty for null,
     * plus a hex code from 0 to 1f taken from running state. Equal items can therefore be counted
     * under different names; the LinkedHashMap keeps first-seen order.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 947927358;
        int key = bitCount ^ 0x3880393e;
        int limit = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < limit; i++) {
            String s = items[i];
            if (s != null) {
                s.hashCode();
            }
            Integer.bitCount(state);
            Integer.reverseBytes(state);
            for (int w = 0; w < 4; w++) {
                acc += (Integer.lowestOneBit(acc) ^ acc) + ((state | acc) ^ state & 0x27d);
            }
            int temp = state ^ seed * acc - acc * key;
            int count = 1;
            int steps = 1;
            // The loop runs once, with steps equal to 0 inside the body.
            while (steps-- > 0) {
                int delta;
                // lowestOneBit(0) is 0, so the test is simply temp > 7.
                if ((Integer.lowestOneBit(steps) ^ temp) > 7) {
                    delta = ((key | acc) ^ key & 0x236) - (Integer.lowestOneBit(acc) ^ acc);
                } else {
                    key = temp >>> (acc & 0x1f);
                    delta = temp + steps;
                }
                key ^= delta;
            }
            acc += key >>> (seed & 0x1f);
            int rotated = Integer.rotateRight(acc, acc & 0x1f);
            int base = seed;
            key ^= rotated ^ (key + base) * 151;
            state = acc << (base & 0x1f);
            String item = items[i];
            // & 0x1f keeps 0 to 31, so the suffix is one or two hex digits, "0" to "1f".
            String name = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 30) - key ^ state) & 0x1f);
            Integer prev = map.get(name);
            // A new name starts at 1, and each repeat of the same name adds one.
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            map.put(name, count);
        }
        return map;
    }

    /**
     * Maps up to the first 32 ints one for one. The previous element's state cancels at the start
     * of each pass, so every output is a function of that value and seed alone.
     */
    public int[] mapInts(int[] source) {
        int state = seed;
        Integer.bitCount(state);
        int limit = source == null ? 0 : Math.min(source.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = source[i];
            // The state terms cancel, so bc is bitCount(value), from 0 to 32.
            int bc = state ^ (Integer.bitCount(value) ^ state);
            int scaled = bc * 947927259;
            int q = 3;
            int mix;
            // Parsed as (bc + value) & 3; results 2 and 3 take default.
            switch (bc + value & 3) {
                case 0:
                    mix = bc - scaled ^ scaled << (bc & 0x1f);
                    break;
                case 1:
                    // scaled ^ (seed ^ scaled) reduces to seed.
                    mix = scaled ^ (seed ^ scaled);
                    break;
                default:
                    mix = scaled + (947927259 + scaled);
            }
            // Three passes with q = 3, 2 and 1, so lowestOneBit(q) contributes 1, 2 and 1.
            do {
                mix = mix + (bc ^ value) ^ (Integer.lowestOneBit(q) ^ 0x388038db);
            } while (--q > 0);
            int folded = mix ^ (947927259 - seed ^ (Integer.lowestOneBit(value) ^ 0x388038db));
            // state is recomputed from bc, value and seed before the output uses it.
            state = bc - ((value | 0x388038db) ^ 8 ^ ((seed | bc) ^ bc & 0x3b5));
            out[i] = Integer.rotateLeft(947927259, 7) + folded ^ state;
        }
        return out;
    }

    /**
     * Computes codes for up to 32 values and then insertion-sorts them, ascending or descending.
     */
    public int[] sortIntsInsertion(int[] source, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 947926811;
        int key = reverseBytes ^ 0x3880371b;
        int limit = source == null ? 0 : Math.min(source.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int cur = source[i];
            int base = seed;
            // (key | key) ^ (key & 0x21b) is key with those bits cleared, so tmp = state - ((key &
            // ~0x21b) + state * base).
            int tmp = state - (((key | key) ^ key & 0x21b) + state * base);
            int e = key - (key ^ cur ^ tmp >>> (cur & 0x1f));
            int mix = tmp ^ tmp + base;
            int delta;
            // Multiplication binds tighter than &, so the selector is ((cur + mix) * 549) & 3.
            switch ((cur + mix) * 549 & 3) {
                case 0:
                    // mix ^ mix is zero, so delta = (acc + mix) * 35.
                    delta = (acc + mix) * 35 ^ (mix ^ mix);
                    mix -= delta;
                    break;
                case 1:
                    // e becomes e ^ (base + e).
                    e ^= base + e;
                    break;
                case 2:
                    acc ^= (e + e) * 421;
                    break;
                default:
                    delta = e - mix;
                    // With delta = e - mix, mix becomes 2 * mix - e.
                    mix -= delta;
            }
            state = mix ^ (Integer.bitCount(acc) ^ e);
            key = e - ((acc + e) * 59 ^ (Integer.reverseBytes(state) ^ state));
            out[i] = Integer.rotateLeft(acc, 20) + key ^ state;
        }
        // insertion sort, largest first when descending
        for (int j = 1; j < limit; j++) {
            int current = out[j];
            int k;
            // The strict comparisons leave equal codes in first-seen order.
            for (k = j - 1; k >= 0 && (descending ? out[k] < current : out[k] > current); k--) {
                out[k + 1] = out[k];
            }
            // k has stepped one past the slot, to -1 or to the first code that stayed.
            out[k + 1] = current;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into chunks that close after a character whose
     * derived low three bits are all zero. The trailing chunk is kept, so joining the chunks
     * reproduces the prefix.
     */
    public List<String> splitBits(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 947927527;
        int key = bitCount ^ 0x388039e7;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        List<String> results = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            // key becomes 3 * key - acc * ch in wrapped arithmetic.
            key -= acc * ch - (key + key);
            int temp = acc - (state * acc ^ acc >> (ch & 0x1f)) - (Integer.reverse(state) ^ key) - (state >>> (key & 0x1f));
            acc = temp + (seed ^ state ^ temp * temp);
            for (int kk = 0; kk < 2; kk++) {
                if ((state + kk) * 143 >= state) {
                    state = (acc | ch) ^ acc & 0x109;
                } else {
                    key ^= (key + kk) * 481;
                }
            }
            // The four terms are fixed from the current words, while the loop below changes state
            // as it reads them.
            int[] arr = {Integer.rotateLeft(state, state & 0x1f), (state + key) * 205, key ^ ch, (seed + acc) * 275};
            for (int z = 0; z < 4; z++) {
                state += (key + state) * 327 - (arr[z] + acc) * 481;
            }
            sb = sb.append(ch);
            // & 7 keeps bits 0 to 2.
            if (((Integer.rotateLeft(acc, 12) ^ state ^ key) & 7) == 0) {
                results.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) results.add(sb.toString());
        return results;
    }

    /**
     * Produces one printable character from ' ' to '_' per character of the first 64, from state
     * seeded by seed; null gives an empty string.
     */
    public String hashText(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 947927622;
        int key = bitCount ^ 0x38803a46;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < limit; k++) {
            text.charAt(k);
            // Three passes; temp is shifted left by p (0, 1, 2) and also rotated by seed's low
            // five bits.
            for (int p = 0; p < 3; p++) {
                int temp = key - (acc + state);
                key = (temp << (p & 0x1f)) + Integer.rotateLeft(temp, seed & 0x1f);
            }
            int pass = 2;
            // Two passes, each adding key - base plus state with the bit at base's lowest set bit
            // toggled.
            while (pass-- > 0) {
                int base = seed;
                state += key - base + (Integer.lowestOneBit(base) ^ state);
            }
            int offset = key - seed;
            // offset cancels, so acc = -state.
            acc = offset - (state + offset);
            key = (key ^ offset) + Integer.rotateRight(acc, acc & 0x1f);
            // The result 0 to 63 plus 32 gives codes 32 to 95.
            sb.append((char) (((Integer.rotateLeft(acc, 25) ^ state ^ key) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns running xors: each of up to the first 32 ints yields a 64-bit term, and out[i] is
     * the xor of the first i + 1 terms.
     */
    public long[] prefixLongs(int[] source) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 947926996;
        int key = reverseBytes ^ 0x388037d4;
        int limit = source == null ? 0 : Math.min(source.length, 32);
        long[] out = new long[limit];
        long prefix = 0L;
        for (int i = 0; i < limit; i++) {
            int current = source[i];
            // key - key is zero, so key becomes key ^ (key * acc).
            key ^= key * acc ^ key - key;
            int base = seed;
            // state cancels, leaving state = key * (base + 1).
            state += key * base + (key - state);
            int mix = acc + (acc >>> (base & 0x1f)) + state * base;
            // (key ^ state) & 3 is 0 to 3, so one of the numbered cases runs.
            switch ((key ^ state) & 3) {
                case 0:
                    key -= current + mix - mix * key;
                    break;
                case 1:
                    mix += Integer.rotateLeft(state, key & 0x1f);
                    break;
                case 2:
                    state -= state * key ^ base * state;
                    break;
                case 3:
                    state ^= (Integer.lowestOneBit(current) ^ key) + ((key | mix) ^ key & 0x1f0);
                    break;
                default:
                    mix ^= current + mix ^ state + mix;
            }
            // acc = mix - key + state.
            acc = mix - (key - state);
            // The high half is (rotateLeft(acc, 25) - key) ^ state and the low half is acc
            // zero-extended, xored into the running prefix.
            prefix ^= (long) (Integer.rotateLeft(acc, 25) - key ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = prefix;
        }
        return out;
    }

    /**
     * Buckets up to the first 32 values, read last to first, into keys 0 to 4 of a LinkedHashMap,
     * so buckets appear in the order they are first hit rather than sorted. Each list stores value
     * ^ acc.
     */
    public Map<Integer, List<Integer>> groupByModulo5(int[] source) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x388038d2;
        int limit = source == null ? 0 : Math.min(source.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < limit; i++) {
            int cur = source[limit - 1 - i];
            Integer.bitCount(947927250);
            for (int z = 0; z < 3; z++) {
                acc -= Integer.rotateRight(947927250, acc & 0x1f) ^ (state + state) * 783;
            }
            int t1 = state + ((acc | 0x388038d2) ^ acc & 0x155);
            // t1 - t1 is zero, so mix = t1 + (acc >> (t1 & 0x1f)).
            int mix = t1 + ((acc >> (t1 & 0x1f)) - (t1 - t1));
            // Four passes with m = 0 to 3; the first sets mix to 0, and mix ends as three times
            // the last acc.
            for (int m = 0; m < 4; m++) {
                acc = seed * mix ^ (mix + 947927250) * 583;
                mix = acc * m;
            }
            int t2 = (mix | acc) ^ acc & 0x274;
            state = t2 + (Integer.highestOneBit(t2) ^ 0x388038d2 ^ (Integer.reverseBytes(t2) ^ acc));
            acc ^= state >> (state & 0x1f);
            // The masked dividend gives 0 to 4.
            int idx = ((Integer.rotateLeft(947927250, 18) - acc ^ state) & 0x7fffffff) % 5;
            List<Integer> list = map.get(idx);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(idx, list);
            }
            // acc here already includes the shift-xor above.
            list.add(cur ^ acc);
        }
        return map;
    }

    /**
     * Spreads up to the first 64 characters, last to first, over six counters.
     */
    public int[] histogram6(String text) {
        int reverseBytes = Integer.reverseBytes(seed);
        int acc = 947926821;
        int key = reverseBytes ^ 0x38803725;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[6];
        for (int k = 0; k < limit; k++) {
            char ch = text.charAt(limit - 1 - k);
            Integer.rotateLeft(acc, acc & 0x1f);
            int q = 1;
            while (q-- > 0) {
            }
            int shift = ch & 0x1f;
            // The character's low five bits pick the rotation of acc here and of key below.
            int temp = Integer.rotateRight(acc, shift) + (key >>> (seed & 0x1f));
            int mix = temp - (Integer.rotateLeft(key, shift) ^ acc >> (temp & 0x1f));
            int sum = acc + (mix + key);
            acc = sum - (ch ^ sum ^ sum * key);
            // key is never reassigned after setup, so every character adds the same weight (key &
            // 3) + 1, and the counters sum to limit times that weight.
            counts[((Integer.rotateLeft(acc, 27) + key ^ mix) & 0x7fffffff) % 6] += (key & 3) + 1;
        }
        return counts;
    }
}
