/*
 * Deterministic mixing routines turn ints, longs, doubles, bytes, strings, arrays, matrices and
 * string maps into scrambled words, hashes, chunk lists, sorted arrays, keyed maps and buckets.
 * Every method reads the public mutable seed field, and none writes it. Each method builds its own
 * local state from constants, so calls do not affect one another and can run in any order, but
 * changing seed changes every result. Inputs are bounded before mixing: arrays to their first 32
 * elements, strings to their first 64 characters and matrices to 16 by 16. Null arrays, strings,
 * maps and prefixes are treated as empty. Only mixIntWithBitMixer calls outside the class, through
 * a Scrambler.
 */
package app.hash13;

import hashing21.Scrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class IntMixer2 {

    public int seed = 775677;
    public final long baseKey;

    public IntMixer2() {
        baseKey = 868841051L;
    }

    /**
     * The result depends only on value and seed, and all arithmetic wraps modulo 2^32. mixed is
     * rotated by the low five bits of seed on each of the two passes.
     */
    public int mixInt(int value) {
        int mixed = seed ^ value;
        int acc = Integer.reverseBytes(mixed) ^ 0x33c97736;
        // acc falls by the same amount on both passes, because its update reads only value and
        // constants, not the other working words.
        for (int i = 0; i < 2; i++) {
            acc -= (868841270 + value) * 745;
            mixed = Integer.rotateLeft(mixed, seed & 0x1f) + (seed + acc) * 423;
        }
        int folded = mixed + (mixed + 868841270) * 977;
        // Subtraction binds tighter than ^, so the last operand is folded minus twice folded,
        // which is the negation of folded, and it is taken before both XORs apply.
        int base = value ^ 0x33c97736 ^ folded - (folded + folded);
        int tail = base * acc;
        for (int i = 0; i < 4; i++) {
            tail = Integer.reverseBytes(seed) ^ base;
        }
        return base ^ Integer.rotateLeft(tail, 24) ^ acc;
    }

    /**
     * Derives one output word per element from a chained state and then sorts those derived words,
     * not the inputs. The descending flag picks the order.
     */
    public int[] sortInts(int[] values, boolean descending) {
        // A null array gives an empty result, and elements past index 31 are ignored.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        int state = 868841943;
        int mix = Integer.reverse(seed) ^ 0x33c979d7;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            // & applies before ^, so only the bits of state inside the mask are XORed onto seed |
            // state. The same precedence holds for every a ^ b & mask pattern in this class.
            int x = ((seed | state) ^ state & 0x164) - Integer.rotateLeft(mix, mix & 0x1f);
            int y = state - (((mix | x) ^ mix & 0x39) + (x + x) * 89);
            // Shift distances are masked to 0..31, the same range Java itself uses for int shifts
            // and rotations.
            int shift = y & 0x1f;
            mix -= (x << shift) - (mix + mix);
            for (int k = 0; k < 4; k++) {
                mix = x >> (seed & 0x1f);
                x -= (x + mix) * 323;
            }
            state = y ^ (Integer.rotateLeft(mix, shift) ^ y + mix);
            // Each word depends on its element and on all state carried from earlier elements, so
            // reordering the input changes every later word, not just its position.
            out[i] = Integer.rotateLeft(state, 21) - mix ^ x + (state - value);
        }
        // Insertion sort: each word t moves left past neighbours that are larger, or smaller when
        // descending, and equal words keep their order. Example, ascending on [5, 2, 4]: 2 shifts
        // 5 right, giving [2, 5, 4], then 4 shifts 5 right, giving [2, 4, 5].
        for (int i = 1; i < n; i++) {
            int t = out[i];
            int j = i - 1;
            // j >= 0 is tested first, so out[j] is never read at index -1 when t belongs at the
            // front.
            while (j >= 0 && (descending ? out[j] < t : out[j] > t)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = t;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, taken in reverse order, into consecutive chunks. A chunk
     * ends after a character when bits 0 and 2 of the combined word are both zero.
     */
    public List<String> splitStringChunks(String value) {
        int mixed = seed;
        int state = 0x33c976bd ^ Integer.reverse(mixed);
        String s = value == null ? "" : value;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Index n-1-i walks the kept prefix backwards. For a 70-character string, characters
            // 63 down to 0 are used and the last six are never read.
            char ch = s.charAt(n - 1 - i);
            int doubled = mixed + mixed;
            state -= (mixed + state) * 745;
            int check = (state | mixed) ^ state & 0x2e8;
            // Subtraction binds before &, so branch is the low two bits of mixed - state, from 0
            // to 3. Values 2 and 3 share the last branch.
            int branch = mixed - state & 3;
            if (branch == 0) {
                state += mixed - seed;
            } else if (branch == 1) {
                check -= seed ^ state;
            } else {
                check -= (mixed + ch) * 13 - doubled;
            }
            sb.append(ch);
            // The character is appended before the test, so every chunk holds at least one
            // character.
            if (((Integer.rotateLeft(check, 4) - state ^ mixed) & 5) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Flushes the leftover characters, so joining the chunks reproduces the reversed prefix
        // exactly. A null or empty input gives an empty list.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Scales each of the first 32 values by a factor taken from a state chain that is also fed by
     * each value's bit pattern.
     */
    public double[] scaleDoubles(double[] values) {
        int state = 868841194;
        int mix = Integer.reverseBytes(seed) ^ 0x33c976ea;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps only the low 32 bits of the IEEE 754 bit pattern. Values that
            // differ only in their high bits, such as sign or exponent, therefore feed the same
            // bits here.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int x = mix - state ^ (Integer.bitCount(state) ^ state);
            mix = Integer.rotateRight((mix ^ mix) - ((seed | state) ^ state & 0x16a), bits & 0x1f);
            int shift = mix & 0x1f;
            int y = x + (state + seed - (x << shift)) - ((mix >> shift) - (state + seed) * 895);
            // The shift happens before & 3. When y & 0x1f is 2 or more, the low two bits are zero
            // and case 0 runs. A shift of 1 allows only cases 0 and 2.
            switch (state << (y & 0x1f) & 3) {
                case 0 -> state = seed * y;
                case 1 -> mix -= (y << (state & 0x1f)) + (mix + state);
                case 2 -> y ^= y - y;
                default -> y = ((y | state) ^ y & 0x28e) + (seed ^ y);
            }
            // The multiplier is the low seven bits plus one, from 1.0 to 128.0. The divisor is
            // |mix| + 1, at least 1.0, and taking abs of the double avoids the overflow of
            // Math.abs(Integer.MIN_VALUE) on an int. Example: low bits 5 and mix -2 give values[i]
            // * 6.0 / 3.0, doubling the value. NaN stays NaN.
            out[i] = values[i] * (((Integer.rotateLeft(state, 13) + mix ^ y) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Copies each entry into a new insertion-ordered map. The new key is the prefix, then the
     * original key, then a hex tag from a state chained across entries in the input's iteration
     * order.
     */
    public Map<String, String> rekeyMapHex(Map<String, String> input, String prefix) {
        int state = 868841940;
        int mix = Integer.bitCount(seed) ^ 0x33c979d4;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e0 : input.entrySet()) {
            // String.valueOf turns a null key into "null", which is then tagged like any other
            // key. Values are converted the same way.
            String k = String.valueOf(e0.getKey());
            int x = state ^ (k.hashCode() + state) * 599;
            for (int i = 0; i < 4; i++) {
                x += Integer.rotateRight(mix, x & 0x1f);
            }
            int y = x - (mix - seed);
            int tail = mix - seed;
            // Because state carries over, a key's tag depends on every entry before it. The same
            // key can get a different tag when the map iterates in another order.
            state = y ^ y * y;
            for (int i = 0; i < 4; i++) {
                mix += state >>> (mix & 0x1f);
                tail += (mix | mix) ^ mix & 0x334;
            }
            // Integer.toHexString prints the word as unsigned lowercase hex without leading zeros:
            // 255 becomes "ff" and -1 becomes "ffffffff". If two entries produce the same new key,
            // put keeps the later value in the earlier entry's position.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(state, 13) ^ tail ^ mix), String.valueOf(e0.getValue()));
        }
        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells each, row by row, into one long.
     */
    public long hashNestedInts(int[][] matrix) {
        int mixed = seed;
        int state = 868842003;
        int mix = Integer.reverse(mixed) ^ 0x33c97a13;
        int n = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = matrix[i];
            // A null or empty row leaves all state unchanged, so such a row hashes the same as no
            // row at all.
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int cell = matrix[i][j];
                mix = mix * mixed ^ state + state;
                int x = cell + state ^ ((mixed | state) ^ mixed & 0x2a6) ^ state;
                // Three passes, with k running 3, 2, 1, fold the counter into mixed.
                for (int k = 3; k > 0; k--) {
                    mix += mixed - x;
                    mixed += (mixed ^ k) + (mix >> (x & 0x1f));
                }
                state = Integer.reverseBytes(mixed) ^ mixed ^ mix + x ^ x;
                mixed -= (state + state) * 175 + (seed + mixed);
            }
        }
        // The int is sign-extended to long here, but the shift by 32 on the next line discards
        // those upper bits.
        long ret = Integer.rotateLeft(state, 8) ^ mixed ^ mix;
        // << binds before ^, and & before ^. The combined word lands in the high half, and state
        // fills the low half, masked so its sign cannot spread upward.
        ret = ret << 32 ^ state & 0xffffffffL;
        return ret;
    }

    /**
     * Chunks the reversed first 64 characters, as splitStringChunks does, but with a different
     * chain and a split test on the low two bits, and returns an array.
     */
    public String[] splitStringTokens(String value) {
        int mixed = seed;
        int state = 868841611;
        int mix = Integer.reverseBytes(mixed) ^ 0x33c9788b;
        String s = value == null ? "" : value;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int x = mixed - ((mix + mixed) * 153 - (mix >> (ch & 0x1f)));
            int y = Integer.rotateLeft(mix, state & 0x1f) ^ (mix ^ mix);
            mixed = x + (mix + mix ^ x + x);
            for (int k = 0; k < 4; k++) {
                int shift = y & 0x1f;
                y ^= (y >>> shift) - Integer.rotateRight(mixed, shift);
            }
            int[] terms = new int[3];
            mix = y << (seed & 0x1f);
            // Integer.lowestOneBit(ch) is the lowest set bit of the character code, and 0 for the
            // NUL character.
            state = y - (Integer.lowestOneBit(ch) ^ y);
            terms[0] = Integer.lowestOneBit(mix) ^ mixed;
            terms[1] = (mixed | ch) ^ mixed & 0x19c;
            terms[2] = mix + state;
            for (int k = 0; k < 3; k++) {
                state = Integer.rotateRight(mixed, terms[k] & 0x1f) - (mix + mix);
            }
            sb.append(ch);
            // A token ends when bits 0 and 1 of the combined word are both zero.
            if (((Integer.rotateLeft(state, 26) ^ mixed ^ mix) & 3) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        // toArray with a zero-length array returns a new String[] sized to the list. Empty input
        // gives a zero-length array.
        return out.toArray(new String[0]);
    }

    /**
     * Scales values with the same factor shape as scaleDoubles. This chain never reads the values,
     * so the factor for each position depends only on seed and the index.
     */
    public double[] scaleDoublesMixed(double[] values) {
        double[] out = new double[values == null ? 0 : Math.min(values.length, 32)];
        int mixed = seed;
        int state = 868841196;
        int mix = Integer.bitCount(mixed) ^ 0x33c976ec;
        for (int i = 0; i < out.length; i++) {
            int x = state - (mixed - seed);
            int y = mixed + seed * x;
            for (int k = 1; k >= 0; k--) {
                // The loop runs twice, with k = 1 and then k = 0. The test is checked again on
                // each pass, because both branches change x or mix.
                if (x - mix < 22) {
                    mix += seed + x - (mix << (mix & 0x1f));
                } else {
                    x += mix - k;
                }
            }
            state = x + ((mix >> (x & 0x1f)) - Integer.rotateRight(mix, mix & 0x1f));
            mixed = ((seed | mix) ^ mix & 0x16a) - (Integer.bitCount(y) ^ mix);
            // The multiplier runs from 1.0 to 128.0 and the divisor is |mix| + 1, as in
            // scaleDoubles. A zero input therefore stays zero.
            out[i] = values[i] * (((Integer.rotateLeft(state, 21) - mix ^ mixed) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Produces n packed longs, where n is key clamped to 0..64. key also seeds the chain, so both
     * the length and the contents follow from key and seed.
     */
    public List<Long> generateLongSequence(int key) {
        int mix = seed ^ key;
        int state = 868841619;
        int acc = Integer.reverseBytes(mix) ^ 0x33c97893;
        List<Long> out = new ArrayList<>();
        // A negative key gives an empty list, and key 100 gives 64 entries.
        int n = Math.min(64, Math.max(0, key));
        for (int i = 0; i < n; i++) {
            // index counts down from n-1 to 0 and feeds the chain, so entry 0 is mixed with index
            // n-1.
            int index = n - 1 - i;
            mix = mix + (acc ^ index) ^ (state ^ state) - ((state | state) ^ state & 0xc8);
            int x;
            if (((acc | index) ^ acc & 0x3c4) >= state) {
                state += acc - index ^ mix - index;
                x = Integer.rotateRight(state, mix & 0x1f) ^ acc - acc;
            } else {
                x = Integer.reverseBytes(state);
            }
            int y = acc ^ x;
            switch (((y | mix) ^ y & 0x10) & 3) {
                case 0 -> state = state & 0x2fb ^ (state | y);
                case 1 -> mix ^= (seed + mix) * 121 + index * y;
                case 2 -> mix ^= state << (y & 0x1f) ^ ((y | y) ^ y & 0x392);
                default -> state = (mix + mix) * 281;
            }
            acc = y ^ (y * y ^ Integer.rotateRight(mix, state & 0x1f));
            // The cast binds before <<, so the rotated combination fills the high half and state,
            // masked as unsigned, fills the low half.
            out.add((long) (Integer.rotateLeft(state, 26) ^ mix ^ acc) << 32 ^ state & 0xffffffffL);
        }
        return out;
    }

    /**
     * Maps each of the first 32 bytes to one output byte through a chain seeded by key and seed.
     * Each output byte also depends on every earlier input byte.
     */
    public byte[] mixBytesWithKey(byte[] data, int key) {
        byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];
        int mix = key ^ seed;
        int acc = Integer.reverseBytes(mix) ^ 0x33c976ae;
        int state = 868841134;
        for (int i = 0; i < out.length; i++) {
            int[] terms = new int[3];
            // Bytes are signed, so 0xFF enters the arithmetic as -1.
            byte value = data[i];
            int x = state ^ mix - value + (acc + seed) * 913;
            mix = x - mix + (mix + seed) * 61;
            terms[0] = acc << (seed & 0x1f);
            terms[1] = acc - acc;
            terms[2] = value + mix;
            for (int k = 0; k < 3; k++) {
                x += terms[k] * x;
            }
            for (int k = 0; k < 2; k++) {
                mix += acc ^ x;
                acc = mix - mix;
            }
            state = x - ((seed | acc) ^ acc & 0x1eb ^ ((x | seed) ^ x & 0x1c8));
            int y = acc - Integer.rotateRight(acc, state & 0x1f);
            int twice = y + y;
            acc = y - (twice * 837 - twice * 649);
            // + binds before ^. The cast keeps only the low eight bits, wrapping the byte into
            // -128..127.
            out[i] = (byte) (Integer.rotateLeft(state, 26) + acc ^ mix);
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to one output word. Each word depends on all earlier elements
     * through the carried state, mixed and mix.
     */
    public int[] mixIntArray(int[] values) {
        int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];
        int mixed = seed;
        int state = 868841277;
        int mix = Integer.bitCount(mixed) ^ 0x33c9773d;
        for (int i = 0; i < out.length; i++) {
            int value = values[i];
            int x = mix - (mix >> (mix & 0x1f));
            int shift = value & 0x1f;
            // For shift 1..31 the left side is non-negative, so a negative value always takes the
            // else branch. For shift 0, state is compared unchanged.
            if (state >>> shift <= value) {
                x += mixed;
                state = state + state ^ (Integer.highestOneBit(value) ^ state);
            } else {
                mixed += state - x;
            }
            int y = x + state * value;
            int z = mixed + (Integer.reverseBytes(mixed) ^ state);
            mixed = z ^ (value + z) * 807;
            mix = y ^ mixed << shift;
            for (int k = 0; k < 2; k++) {
                // Two passes. mixed does not change inside the loop, but state does, so the
                // rotation distance, and with it the test, can differ on the second pass.
                if (Integer.rotateRight(mixed, state & 0x1f) >= 28) {
                    state ^= Integer.reverseBytes(state) ^ mix;
                } else {
                    state -= (mix + mixed) * 63;
                }
            }
            out[i] = Integer.rotateLeft(state, 21) ^ mixed ^ mix;
        }
        return out;
    }

    /**
     * Builds a new insertion-ordered map keyed by prefix, key and a hex tag, like rekeyMapHex,
     * using a different chain fed by each key's String.hashCode.
     */
    public Map<String, String> rehashMapKeys(Map<String, String> input, String prefix) {
        int mixed = seed;
        int state = 868841146;
        int mix = Integer.reverseBytes(mixed) ^ 0x33c976ba;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            // String.hashCode depends only on the characters. Tags still vary by position, because
            // mix, mixed and state carry over between entries.
            int hash = k.hashCode();
            mix += state + seed - (mix + hash);
            int x = state ^ seed * state;
            for (int i = 0; i < 4; i++) {
                mixed = x * seed;
                x = mixed + i ^ Integer.rotateRight(x, seed & 0x1f);
            }
            mixed += (Integer.reverseBytes(mixed) ^ mix) + (mixed + hash) * 853;
            state = (x << (mix & 0x1f)) - (hash ^ mixed);
            // Generated keys that collide keep the later value in the first entry's position. Null
            // keys and values become "null".
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(state, 14) ^ mixed ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Passes value through a new Scrambler's mixInt on each call, then folds that result with seed
     * into one int.
     */
    public int mixIntWithBitMixer(int value) {
        Scrambler scrambler = new Scrambler();
        int scrambled = scrambler.mixInt(value);
        int mix = seed ^ scrambled;
        int x = Integer.reverseBytes(mix) ^ 0x33c977d3;
        int y = mix + ((x | scrambled) ^ x & 0x383 ^ 868841427 + mix);
        int z = y + (Integer.reverse(seed) ^ x ^ ((y | x) ^ y & 0xf7));
        int w = x ^ x * scrambled;
        int sum = 868841427 + (z + w);
        // The sum wraps, so the test is not simply sum <= 0. For example, sum 1 with scrambled
        // Integer.MAX_VALUE wraps to MIN_VALUE and passes the test. Sum -1 with scrambled
        // MIN_VALUE wraps to MAX_VALUE and fails it.
        return (sum + scrambled <= scrambled ? Integer.rotateLeft(w, scrambled & 0x1f) - (seed + w) * 433 : sum * z + z)
                ^ Integer.rotateLeft(sum, 27) ^ w;
    }

    /**
     * Derives one word per element, up to 32, from a state chain, then selection-sorts the derived
     * words rather than the inputs.
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        int mixed = seed;
        int state = 868841639;
        int mix = Integer.reverse(mixed) ^ 0x33c978a7;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            if (state <= 0) {
                mixed -= (Integer.highestOneBit(value) ^ mix) + ((mix | mixed) ^ mix & 0x386);
            } else {
                mixed = (mix + state) * 569 + state * 83;
            }
            int x = state - (Integer.rotateLeft(mixed, seed & 0x1f) + (mix ^ seed));
            state = x + (mix << (x & 0x1f));
            int y = mixed + ((mixed | x) ^ mixed & 0x327) - (state >>> (value & 0x1f));
            // state ^ state is zero, so this branch runs for every nonzero element and the else
            // branch only for the value 0.
            if ((state ^ state) != value) {
                mixed = value * mix;
                state += Integer.rotateLeft(mixed, mix & 0x1f) + (mix >> (seed & 0x1f));
            } else {
                mixed = y - (state + y ^ Integer.rotateLeft(y, seed & 0x1f));
            }
            out[i] = Integer.rotateLeft(state, 22) + mix ^ mixed;
        }
        // Selection sort: picks the largest first when descending, else the smallest.
        for (int i = 0; i < n; i++) {
            // best starts at i, so when out[i] is already the extreme the swap exchanges the slot
            // with itself and changes nothing.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * Reads the first 32 ints in reverse and groups derived values into buckets 0 to 11. Map keys
     * appear in the order each bucket is first used.
     */
    public Map<Integer, List<Integer>> bucketIntsIntoTwelve(int[] values) {
        int mixed = seed;
        int state = 868841631;
        int mix = Integer.bitCount(mixed) ^ 0x33c9789f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int value = values[n - 1 - i];
            int x = mixed ^ Integer.bitCount(state) ^ (mix + mix) * 97;
            mix ^= state * state - (state + mix);
            for (int k = 3; k > 0; k--) {
                if ((state ^ k) <= state) {
                    state -= x + value;
                } else {
                    mix -= (state ^ x) + x * mix;
                }
            }
            mixed = x + (x + value - state * state);
            // Clearing the sign bit before % 12 keeps the remainder in 0..11 instead of going
            // negative. For example, 25 falls in bucket 1.
            int bucket = ((Integer.rotateLeft(state, 22) - mix ^ mixed) & 0x7fffffff) % 12;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Stores value XOR the current mix, not the input itself. Buckets that receive nothing
            // are absent from the map, not present as empty lists.
            list.add(value ^ mix);
        }
        return map;
    }

    /**
     * Scans the first 32 ints, deriving one word per element from a chain seeded by target and
     * seed. It returns the index whose word equals target, or -1.
     */
    public int indexOfHashRotated16(int[] values, int target) {
        int state = 868841305;
        int acc = Integer.reverseBytes(seed ^ target) ^ 0x33c97759;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int x = (state ^ acc) + Integer.rotateRight(acc, value & 0x1f);
            // state - state is zero, so this tests acc > 0.
            if (state - state < acc) {
                acc = acc ^ x + value + (x >>> (seed & 0x1f)) ^ Integer.rotateRight(x, seed & 0x1f);
            } else {
                state ^= Integer.rotateLeft(state, state & 0x1f) - (Integer.lowestOneBit(x) ^ state);
            }
            int y = state + (Integer.reverseBytes(value) ^ x);
            int sum = y + value;
            switch (sum & 3) {
                case 0 -> y += x - y + (y ^ y);
                case 1 -> acc += seed + y + acc * x;
                case 2 -> acc = sum;
                default -> acc ^= acc - x - (y + y) * 275;
            }
            state = y + (value + acc) * 331 - (acc << (x & 0x1f) ^ (x + acc) * 907);
            // found is overwritten on each match and the loop never breaks. The last matching
            // index wins, and every element is still processed.
            if ((Integer.rotateLeft(state, 16) - acc ^ x) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Hashes the first 64 characters in reverse order into an int keyed by key and seed. Null
     * hashes like the empty string, which depends only on key and seed.
     */
    public int hashStringReversed(String value, int key) {
        int mix = key ^ seed;
        int state = 868841696;
        int acc = Integer.reverse(mix) ^ 0x33c978e0;
        String s = value == null ? "" : value;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int x = mix ^ (Integer.bitCount(acc) ^ state ^ (state ^ ch));
            int y = state - (((state | acc) ^ state & 0x15d) + ((acc | x) ^ acc & 0x31b)) ^ ((x | seed) ^ x & 0xf0 ^ x - x);
            mix = x + (acc ^ x);
            // >>> keeps the shift unsigned and & 3 picks 0..3. Branches 2 and 3 both rotate y by
            // the low five bits of the character.
            int branch = acc >>> (mix & 0x1f) & 3;
            if (branch == 0) {
                mix += seed + y;
            } else if (branch == 1) {
                acc -= (acc + ch) * 701 - Integer.rotateRight(acc, acc & 0x1f);
            } else {
                y = Integer.rotateLeft(y, ch & 0x1f);
            }
            // >> is an arithmetic shift, so a negative y stays negative after it.
            int z = (y >> (y & 0x1f)) - (ch ^ mix);
            if (mix - z > acc) {
                state = z ^ z - z;
            } else {
                state = z + (acc - acc);
            }
        }
        return Integer.rotateLeft(state, 5) - acc ^ mix;
    }

    /**
     * Maps each of the first 32 bytes to one output byte, mixing it with key, seed and the state
     * left by the previous byte.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        int state = 868841538;
        for (int i = 0; i < n; i++) {
            byte value = data[i];
            int product = mix * value;
            int x = state - (product - value);
            // Three passes, with k running 2, 1, 0. At k = 0 the mix * k term drops out and
            // Integer.reverseBytes(0) contributes 0.
            for (int k = 2; k >= 0; k--) {
                x = x - ((Integer.reverseBytes(seed) ^ x) - (mix - value)) ^ mix * k + (Integer.reverseBytes(k) ^ mix);
            }
            state = x - (seed + product);
            // Only the low eight bits of the final word survive the byte cast.
            out[i] = (byte) (Integer.rotateLeft(state, 6) + product ^ mix);
        }
        return out;
    }

    /**
     * Reads the first 32 ints in order and groups derived values into buckets 0 to 5, in first-use
     * order.
     */
    public Map<Integer, List<Integer>> bucketIntsIntoSix(int[] values) {
        int mixed = seed;
        int state = 868841972;
        int mix = Integer.bitCount(mixed) ^ 0x33c979f4;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int value = values[i];
            // mix drops by seed on each of the three passes, so by 3 * seed per element.
            for (int k = 3; k > 0; k--) {
                mix -= seed;
                state ^= ((mixed | k) ^ mixed & 0x3ad) + (state ^ mixed);
            }
            int x = mix + (mixed + value);
            state ^= x + state - x * state;
            mix = x - (Integer.rotateRight(mixed, mixed & 0x1f) - (seed ^ mixed));
            // Masking to non-negative before % 6 keeps buckets in 0..5. The stored number is value
            // XOR mix.
            int bucket = ((Integer.rotateLeft(state, 13) + mix ^ mixed) & 0x7fffffff) % 6;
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
     * One pass mixes value with seed. The switch picks one of four adjustments from the low two
     * bits of z - acc, since subtraction binds before &.
     */
    public int scrambleInt(int value) {
        int mix = seed ^ value;
        int acc = (Integer.reverseBytes(mix) ^ 0x33c9784f) - (Integer.lowestOneBit(value) ^ 0x33c9784f);
        int x = mix + (868841551 + seed);
        int y = x ^ (x + acc) * 881 - Integer.rotateRight(868841551, seed & 0x1f);
        int z = 868841551 - (y * y - (seed ^ y));
        switch (z - acc & 3) {
            case 0 -> y ^= z - value;
            case 1 -> acc ^= y ^ y;
            case 2 -> z ^= acc >>> (z & 0x1f);
            default -> acc += Integer.reverseBytes(acc) ^ z;
        }
        return Integer.rotateLeft(z, 25) ^ y ^ acc;
    }

    /**
     * Groups derived values from the first 32 ints into buckets 0 to 7. Each stored number is
     * value XOR the new state.
     */
    public Map<Integer, List<Integer>> bucketIntsIntoEight(int[] values) {
        int mixed = seed;
        int state = Integer.reverseBytes(mixed) ^ 0x33c97a1e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int x = state ^ mixed - value;
            mixed += x * mixed + (mixed + x);
            for (int k = 0; k < 4; k++) {
                // Integer.bitCount of a constant is itself constant, so the test depends only on
                // mixed, and it is checked again on each of the four passes.
                if ((Integer.bitCount(868842014) ^ mixed) < 868842014) {
                    x -= Integer.reverseBytes(mixed) ^ x ^ x * mixed;
                } else {
                    mixed += x * seed + (seed + mixed);
                }
            }
            state = x - ((mixed | 0x33c97a1e) ^ mixed & 0x169);
            int bucket = ((Integer.rotateLeft(868842014, 27) - state ^ mixed) & 0x7fffffff) % 8;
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
     * Hashes at most a 16 by 16 block into a packed long, like hashNestedInts but with a different
     * per-cell mix. Null rows are skipped.
     */
    public long hashMatrix(int[][] matrix) {
        int mixed = seed;
        int state = 868841887;
        int mix = Integer.bitCount(mixed) ^ 0x33c9799f;
        int n = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int cell = matrix[i][j];
                for (int k = 0; k < 4; k++) {
                    if (mix + mixed < 12) {
                        state += state + mix;
                    } else {
                        mix += (Integer.reverseBytes(mixed) ^ mix) + (seed + mix) * 831;
                    }
                }
                int x = Integer.reverseBytes(state) ^ mixed;
                // The cell enters only as the rotation distance cell & 0x1f. Given the same prior
                // state, cells that agree in their low five bits, such as 1 and 33, produce the
                // same hash.
                state += Integer.rotateLeft(mixed, cell & 0x1f) ^ x;
                int y = mix - ((state ^ state) - (mixed - seed));
                int z = y - (Integer.reverse(y) ^ mixed) + (mixed + state);
                mix = z + (z + state) * 913;
            }
        }
        // The high half holds the rotated combination, and the low half holds state masked as
        // unsigned.
        return (long) (Integer.rotateLeft(state, 23) + mix ^ mixed) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters in their original order into an int keyed by key and seed.
     * Null hashes like the empty string.
     */
    public int hashStringForward(String value, int key) {
        int mix = key ^ seed;
        int state = 868841861;
        int acc = Integer.reverseBytes(mix) ^ 0x33c97985;
        String s = value == null ? "" : value;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int branch = ((mix | acc) ^ mix & 0x214) & 3;
            if (branch == 0) {
                state += acc + ch ^ ((seed | state) ^ state & 0x1bc);
            } else if (branch == 1) {
                state = (acc + acc) * 209 ^ acc - mix;
            } else {
                acc += Integer.bitCount(acc) ^ acc;
            }
            int x = mix + ((mix | acc) ^ mix & 0x32c);
            // Only the low five bits of the character set the shift here. The character also
            // enters through its highest one bit below.
            int shift = ch & 0x1f;
            int y = x ^ (x >>> shift ^ Integer.rotateRight(acc, shift));
            mix = y ^ (Integer.highestOneBit(ch) ^ y) + state * acc;
        }
        return Integer.rotateLeft(state, 9) - acc ^ mix;
    }

    /**
     * Splits the first 64 characters, in their original order, into chunks. A chunk ends when bit
     * 1 of the combined word is zero.
     */
    public List<String> splitStringForward(String value) {
        int mixed = seed;
        int state = 868841898;
        int mix = Integer.reverseBytes(mixed) ^ 0x33c979aa;
        String s = value == null ? "" : value;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            mix += Integer.rotateRight(mixed, ch & 0x1f);
            state = state + (mix + mix + ((mix | mix) ^ mix & 0x27c)) - ((Integer.bitCount(mixed) ^ mixed) - ((mix | mixed) ^ mix & 0x3b1));
            mixed ^= mix + ch ^ Integer.rotateLeft(state, seed & 0x1f);
            // The comparison is signed, so any negative mixed ^ seed takes the first branch.
            if ((mixed ^ seed) < 14) {
                mixed = mix * mix;
                state ^= (Integer.lowestOneBit(ch) ^ mix) - Integer.rotateLeft(mixed, mixed & 0x1f);
            } else {
                mix = (seed + mixed) * 399 - (mixed - mix);
            }
            sb.append(ch);
            if (((Integer.rotateLeft(state, 7) ^ mixed ^ mix) & 2) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Flushes the leftover characters, so concatenating the list gives back the kept prefix.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Folds the first 64 characters, last to first, into an int keyed by key and seed.
     */
    public int foldStringReversed(String value, int key) {
        int mix = key ^ seed;
        int state = 868841977;
        int acc = Integer.bitCount(mix) ^ 0x33c979f9;
        String s = value == null ? "" : value;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            acc = acc ^ Integer.reverseBytes(ch) ^ Integer.rotateLeft(state, ch & 0x1f);
            mix -= acc ^ mix;
            // state - state is zero, so this tests state > 0.
            if (state - state < state) {
                mix += mix - state;
                acc = (Integer.lowestOneBit(acc) ^ mix) + (acc + mix);
            } else {
                state += Integer.rotateRight(mix, acc & 0x1f);
            }
            state += (Integer.reverseBytes(seed) ^ mix) + Integer.rotateRight(state, mix & 0x1f);
            int branch = acc + acc & 3;
            if (branch == 0) {
                mix = Integer.rotateRight(state, seed & 0x1f);
                mix -= acc - acc;
            } else if (branch == 1) {
                mix -= seed * state;
            } else {
                state = Integer.rotateRight(acc, seed & 0x1f) - (state + ch);
            }
        }
        return Integer.rotateLeft(state, 9) + acc ^ mix;
    }

    /**
     * Has the same search contract as indexOfHashRotated16 with a different chain. It returns the
     * last index whose derived word equals target, or -1 for no match, a null array or an empty
     * array.
     */
    public int indexOfHashRotated7(int[] values, int target) {
        int mix = seed ^ target;
        int state = 868841582;
        int acc = Integer.bitCount(mix) ^ 0x33c9786e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            switch (acc * acc & 3) {
                case 0 -> acc = Integer.reverseBytes(state) ^ state;
                case 1 -> state ^= state * value;
                case 2 -> acc ^= Integer.reverse(acc) ^ mix ^ (mix + acc) * 621;
                default -> state -= Integer.lowestOneBit(value) ^ state ^ acc + acc;
            }
            acc += state << (mix - state * value & 0x1f);
            mix = acc - value;
            state ^= Integer.rotateLeft(mix, value & 0x1f);
            if ((Integer.rotateLeft(state, 7) + acc ^ mix) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Takes the gcd of |left| and |right| after each gets a small derived offset, then XORs the
     * gcd with a mixed word.
     */
    public long mixedGcd(int left, int right) {
        int mix = left ^ right ^ seed;
        int state = 868841093;
        int acc = ((Integer.bitCount(mix) ^ 0x33c97685) + 868841093) * 579;
        int x = mix + (Integer.rotateRight(acc, 5) ^ (acc + left) * 129);
        switch (868841093 + seed & 3) {
            case 0 -> acc += Integer.rotateRight(x, 5);
            case 1 -> state = 868841093 + (Integer.reverseBytes(seed) ^ x);
            case 2 -> x += (seed + acc) * 355;
            default -> acc += Integer.reverse(x) ^ 0x33c97685;
        }
        int shifted = state << (state & 0x1f);
        int y = state - (shifted + (acc - seed));
        if (Integer.rotateRight(x, seed & 0x1f) < 19) {
            y -= Integer.rotateLeft(y, acc & 0x1f);
        } else {
            acc = (acc ^ Integer.reverse(0)) + x;
        }
        int z = acc ^ ((y | x) ^ y & 0x155);
        int w = z - (seed * z ^ z * x);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive. The 0..255 offset
        // plus 1 keeps both operands at least 1, so the loop ends and the gcd is positive.
        // Example: left 12 and right 18 with zero offsets become 13 and 19.
        long first = Math.abs((long) left) + (x & 0xff) + 1L;
        long second = Math.abs((long) right) + (y & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted operands.
        while (second != 0L) {
            long rest = first % second;
            first = second;
            second = rest;
        }
        // + and - bind before ^, and the int on the right is sign-extended to long, so a negative
        // mixed word flips all upper 32 bits of the gcd.
        return first ^ (x ^ Integer.rotateLeft(y, 20) - w);
    }

    /**
     * Reads the first 32 ints in reverse and groups derived values into buckets 0 to 2. Each
     * stored number is value XOR mix.
     */
    public Map<Integer, List<Integer>> bucketIntsIntoThree(int[] values) {
        int mixed = seed;
        int state = 868841854;
        int mix = Integer.reverse(mixed) ^ 0x33c9797e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int value = values[n - 1 - i];
            int x = mixed - (mix * mixed ^ mixed >> (mix & 0x1f));
            state -= state - seed ^ state + value;
            mix = Integer.rotateLeft(mix, state & 0x1f);
            mixed = x ^ x + state;
            for (int k = 3; k > 0; k--) {
                if ((Integer.bitCount(k) ^ mixed) < 21) {
                    state -= (mixed | mixed) ^ mixed & 0x305;
                } else {
                    state ^= Integer.rotateLeft(state, state & 0x1f);
                }
            }
            // Clearing the sign bit before % 3 keeps buckets in 0..2.
            int bucket = ((Integer.rotateLeft(state, 29) ^ mixed ^ mix) & 0x7fffffff) % 3;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(value ^ mix);
        }
        return map;
    }

    // Only the length of the input affects the result.
    public int hashStringLength(String value, int key) {
        int mix = key ^ seed;
        int state = 868841918;
        int acc = Integer.reverseBytes(mix) ^ 0x33c979be;
        String s = value == null ? "" : value;
        // n is capped at 64, so every string of 64 or more characters gives the same result for a
        // given key and seed.
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            int x = Integer.reverse(acc) ^ acc;
            acc = x - state;
            int y = x + ((acc | state) ^ acc & 0x221 ^ (state + x) * 845);
            for (int k = 0; k < 4; k++) {
                int low = Integer.lowestOneBit(y) ^ acc;
                acc += low + (state - seed);
                state = Integer.rotateRight(y, seed & 0x1f);
            }
            mix = y - ((Integer.reverseBytes(seed) ^ y) + state * y);
        }
        return Integer.rotateLeft(state, 5) + acc ^ mix;
    }

    /**
     * Mixes value with seed in one pass. Branch 1 leaves acc as it is, and the other branches add
     * different terms.
     */
    public int twistInt(int value) {
        int mix = value ^ seed;
        int x = Integer.bitCount(mix) ^ 0x33c979d0;
        int y = x ^ Integer.rotateLeft(x, x & 0x1f);
        int acc = 868841936 + ((Integer.lowestOneBit(seed) ^ y) + mix * 868841936);
        int z = y + seed * mix;
        int branch = Integer.rotateLeft(z, z & 0x1f) & 3;
        if (branch == 0) {
            acc += seed ^ mix;
        } else if (branch != 1) {
            acc += z + acc + (Integer.reverseBytes(acc) ^ mix);
        }
        int rotated = Integer.rotateLeft(acc, mix & 0x1f);
        // + binds before ^, so the rotated acc and rotated are summed first, then XORed with mix
        // and its rotation.
        return mix ^ Integer.rotateLeft(mix, acc & 0x1f) ^ Integer.rotateLeft(acc, 20) + rotated;
    }

    /**
     * Returns running totals: out[i] is the wrapping sum of the packed words of elements 0..i.
     * out[i] - out[i-1] therefore recovers element i's own word.
     */
    public long[] runningHashes(int[] values) {
        int mixed = seed;
        int state = 868841690;
        int mix = Integer.reverseBytes(mixed) ^ 0x33c978da;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int x = state ^ Integer.reverseBytes(mix);
            for (int k = 2; k >= 0; k--) {
                if (mix >>> (k & 0x1f) >= k) {
                    mix -= Integer.rotateRight(x, x & 0x1f);
                } else {
                    mix = (x ^ k) + (mixed + k) * 395;
                }
            }
            mix += Integer.rotateLeft(mix, mixed & 0x1f) - (x - mix);
            switch (3 & ((mix | mix) ^ mix & 0x326)) {
                case 0 -> x += Integer.rotateRight(x, seed & 0x1f) + (value + mixed) * 559;
                case 1 -> mix ^= Integer.rotateRight(x, value & 0x1f);
                case 2 -> mix += Integer.highestOneBit(x) ^ mixed;
                default -> mix ^= value ^ mix;
            }
            state = x ^ ((mix | seed) ^ mix & 0x2a9) + (mix - seed);
            mixed += mixed ^ state;
            // The cast binds before <<, so each word is packed as in hashMatrix. total wraps
            // silently on long overflow.
            total += (long) (Integer.rotateLeft(state, 10) ^ mixed ^ mix) << 32 ^ state & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    // Only the length of the input affects the result.
    public int digestStringLength(String value, int key) {
        int mix = key ^ seed;
        int state = 868841902;
        int acc = Integer.reverseBytes(mix) ^ 0x33c979ae;
        String s = value == null ? "" : value;
        // n is capped at 64, so strings of 64 or more characters all give the same result for a
        // given key and seed.
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            switch ((acc ^ state) & 3) {
                case 0 -> mix -= seed * state;
                case 1 -> mix -= mix + mix;
                case 2 -> mix ^= (seed + mix) * 537;
                default -> state += state >>> (seed & 0x1f) ^ mix + acc;
            }
            int x = acc ^ state * state ^ Integer.rotateLeft(state, mix & 0x1f) - (mix + mix);
            acc = x - (mix - state ^ ((state | x) ^ state & 0x28b));
            // mix * acc wraps, so large factors can produce a small or negative product and take
            // the first branch.
            if (mix * acc <= 11) {
                mix = state - acc;
            } else {
                acc += state * acc;
            }
            state -= (seed | acc) ^ acc & 0x224;
        }
        return Integer.rotateLeft(state, 4) + acc ^ mix;
    }

    /**
     * Hashes the first 32 longs, read from last to first, into one packed long.
     */
    public long hashLongs(long[] values) {
        int mixed = seed;
        int state = 868841830;
        int mix = Integer.reverseBytes(mixed) ^ 0x33c97966;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long l = values[n - 1 - i];
            // XORing the high half onto the low half before truncating lets both halves count. For
            // example, 1L << 32 folds to 1.
            int folded = (int) (l ^ l >>> 32);
            // state does not change inside this loop, so mixed drops by 4 * (seed + state) in
            // total.
            for (int k = 0; k < 4; k++) {
                mixed -= seed + state;
            }
            int shift = folded & 0x1f;
            int x = Integer.bitCount(folded) ^ mixed;
            mix = ((state | folded) ^ state & 0x204) - (mixed << shift) - (x - (mixed ^ seed));
            switch (state - mixed & 3) {
                case 0 -> mix -= (Integer.reverse(state) ^ mixed) - mix * mix;
                case 1 -> mix -= (state ^ seed) - (state >> (mixed & 0x1f));
                case 2 -> state ^= state - state - (Integer.lowestOneBit(mixed) ^ mix);
                default -> {
                    mix *= seed;
                    mix -= mixed - mixed;
                }
            }
            int sum = mixed + state;
            mixed = sum * 49 ^ sum * 873;
        }
        // The high half holds the rotated combination, and the low half holds state masked as
        // unsigned.
        return (long) (Integer.rotateLeft(state, 8) + mix ^ mixed) << 32 ^ state & 0xffffffffL;
    }
}
