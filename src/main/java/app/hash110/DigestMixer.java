/*
 * Keyed, non-cryptographic mixing routines that turn ints, strings, arrays, matrices and maps into
 * derived values: printable digest strings, 32-bit and 64-bit fingerprints, scrambled byte and int
 * arrays, hash-chosen bucket maps, hash-chosen string splits, index searches and gcd-salted pairs.
 * Every method starts from the public seed field plus its own fixed constants and carries a few
 * local int registers, such as state, acc, key and mixed, through a per-element loop. It then
 * folds them into the result, so no state survives between calls. Inputs are clamped to 64
 * characters, 32 array elements, 64 generated items or 16 by 16 matrix cells, and null inputs
 * count as empty. Calls may come in any order; changing seed changes what a given input produces,
 * and remixInt also depends on HashMixer6.
 */
package app.hash110;

import app.hash43.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Final and without static state, so each instance carries its own seed and callers can keep
 * differently keyed instances side by side.
 */
public final class DigestMixer {

    /**
     * Read by every method as the starting key, often several times within one call. It is public
     * and not final, so assigning a new value changes every later result for the same input.
     */
    public int seed = 689567;
    public final long baseKey;

    /**
     * Only baseKey is assigned here; seed keeps its field initializer, so two new instances give
     * identical results until one of their seeds is changed.
     */
    public DigestMixer() {
        this.baseKey = 489002228L;
    }

    /**
     * Scrambles one int under seed without a loop. It XORs in the seed, bit-reverses, and folds
     * masked copies. It then takes one of two branches by comparing a doubled step with rotated,
     * and joins rotated, step and folded at the end. Both branches rewrite step or folded, so the
     * branch choice changes the final XOR. Any int is a valid input, and all arithmetic wraps
     * silently.
     */
    public int mixInt(int value) {
        int mixed = this.seed ^ value;
        int reversed = 0x1d2595c7 ^ Integer.reverse(mixed);
        // This parses as (reversed & 0x284) ^ (reversed | mixed) ^ (...), because & binds tighter
        // than ^. Regrouping the operators changes the output.
        int folded = reversed & 0x284 ^ (reversed | mixed) ^ ((reversed | reversed) ^ reversed & 0x394);
        int delta = mixed - (Integer.reverseBytes(folded) ^ mixed);
        int state = this.seed;
        // Subtraction binds tighter than the unsigned shift, and both bind tighter than ^. So this
        // is ((folded - state) ^ (folded >>> n)) ^ constant, with n taken from the low five bits
        // of folded.
        int rotated = folded - state ^ folded >>> (folded & 0x1f) ^ 0xaff07947;
        int step = ((folded | folded) ^ folded & 0x299) - (delta ^ folded);
        // step + step can wrap past Integer.MAX_VALUE, so for large step this signed comparison
        // can flip sign. Either way, the chosen branch only rewrites step or folded.
        if (step + step < rotated) {
            int shifted = step + (rotated - rotated);
            step = shifted ^ ((value | shifted) ^ shifted & 0xa3 ^ Integer.rotateLeft(folded, state & 0x1f));
        } else {
            folded += folded - folded + state * folded;
        }
        return Integer.rotateLeft(rotated, 13) ^ step ^ folded;
    }

    /**
     * Produces one printable character per input character, for at most the first 64, so the
     * output length is min(length, 64); null gives an empty string. Each character updates state
     * through three seeded rounds and shifts acc left. Two rounds then feed the character's low
     * five bits into temp as a rotation count before state and key are recomputed. Because acc,
     * state and key carry over, each output character depends on earlier input characters as well
     * as the current one.
     */
    public String digestText(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 489002385;
        int key = bitCount ^ 0x1d259591;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);

        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            // temp is rebuilt from key and acc for every character, so earlier characters reach it
            // only through those two registers.
            int temp = key - key * acc;
            int rounds = 3;
            do {
                int current = this.seed;
                // The ternary picks current * state when the scaled sum is at least state,
                // otherwise current ^ temp. Because rounds is pre-decremented from 3, the do-while
                // body runs exactly three times.
                state ^= (temp + current) * 781 >= state ? current * state : current ^ temp;
            } while (--rounds > 0);
            // The shift count is acc's own low five bits. A zero there leaves acc unchanged, while
            // 31 moves acc's lowest bit into the sign position and clears the rest.
            acc <<= acc & 0x1f;
            int mixed = state + (Integer.rotateRight(state, state & 0x1f) - (temp + acc));
            int remaining = 2;
            // Starting remaining at 2 with a post-decrement test runs the body twice.
            while (remaining-- > 0) {
                temp -= (Integer.highestOneBit(acc) ^ acc) - Integer.rotateLeft(temp, ch & 0x1f);
                acc += (mixed + acc) * 979 ^ (Integer.reverseBytes(acc) ^ mixed);
            }
            state = mixed & 0x264 ^ (this.seed | mixed);
            key = temp + ((temp | state) ^ temp & 0x310);
            // map the state onto a printable character (32..95)
            builder.append((char) (((Integer.rotateLeft(acc, 18) - key ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Walks the first min(length, 64) characters from last to first, so for "abc" it consumes c,
     * b, a, and emits one printable character per input character in that order. Null text is
     * treated as empty and yields an empty string. The character enters through its bit reversal
     * when acc is updated and through its highest one bit when state grows.
     */
    public String digestTextReversed(String text) {
        int state = this.seed;
        Integer.bitCount(state);
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);

        StringBuilder builder = new StringBuilder();
        int acc = 489002671;
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            Integer.bitCount(state);
            int remaining = 4;
            int rounds = 4;
            int diff;
            do {
                diff = state - acc;
            } while (--rounds > 0);
            // This parses as acc - ((state * state) + (reverse(ch) ^ acc)). Reversing a char moves
            // its 16 bits into the upper half of the int, so even plain ASCII perturbs the high
            // bits.
            int mixed = acc - (state * state + (Integer.reverse(ch) ^ acc));
            acc = mixed - ((mixed | state) ^ mixed & 0x360);
            while (remaining-- > 0) {
                // The left side is always zero, so this branch runs whenever diff is non-zero.
                // diff keeps its value of state - acc from the loop above unless the else branch
                // changes it.
                if ((state ^ state) != diff) {
                    state += Integer.highestOneBit(ch) ^ acc;
                } else {
                    diff ^= (diff + state) * 825;
                }
            }
            // This uses the same six-bit printable mapping as digestText. For example, if the
            // masked value is 33, the appended char is 65, 'A'.
            builder.append((char) (((Integer.rotateLeft(acc, 22) - diff ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Sends each of the first 32 values into one of 11 buckets chosen by the running mix,
     * processing them from last to first. Each list stores value ^ key, where key is the register
     * just derived for that element, not the raw value. Buckets appear in the LinkedHashMap in the
     * order they are first hit, and each list keeps processing order. Empty buckets are absent
     * rather than mapped to empty lists, and a null or empty array gives an empty map.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 489002544;
        int key = reverseBytes ^ 0x1d259630;

        int count = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();

        for (int index = 0; index < count; index++) {
            // walks the input from the end
            int value = values[count - 1 - index];
            int mixed = key - (Integer.lowestOneBit(state) ^ key) + (acc - acc);
            // A signed comparison of rotated state with the raw value picks how acc is rebuilt.
            // Only the first branch uses the value.
            if (Integer.rotateLeft(state, mixed & 0x1f) <= value) {
                int diff = state - value;
                acc = diff - (mixed - state - (mixed + diff));
            } else {
                acc = (mixed | state) ^ state & 0x18e;
            }
            key = (acc << (value & 0x1f)) + ((acc | value) ^ acc & 0x214);
            state = (key | key) ^ key & 0x3c7 ^ acc * value;

            int rounds = 4;
            do {
                // Because the doubling wraps, this holds for state in 0..2^30-1 and for state
                // below -2^30. For example, 5 gives 10 >= 5 (true), while 2^30 doubles to -2^31
                // (false).
                if (state + state >= state) acc += state - value;
                else state = (state << (acc & 0x1f)) + (acc - key);
            } while (--rounds > 0);

            // Masking with 0x7fffffff clears the sign bit before % 11, so the key is always 0..10.
            // For instance, a fold of -1 becomes 2147483647, and 2147483647 % 11 is 1.
            int bucketKey = ((Integer.rotateLeft(acc, 30) - key ^ state) & 0x7fffffff) % 11;

            List<Integer> list = map.get(bucketKey);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(bucketKey, list);
            }
            list.add(value ^ key);
        }
        return map;
    }

    /**
     * Builds a new map whose keys are prefix + original key + a hex tag from the running mix, and
     * whose values are the original values turned into strings; the source map is only read.
     * Entries follow the source map's iteration order. The tag depends on all earlier entries, so
     * the same key can get a different tag in another map or order. A null source yields an empty
     * map, and a null prefix counts as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> source, String prefix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 489003152;
        int key = reverseBytes ^ 0x1d259890;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (source == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> entry : source.entrySet()) {
            // String.valueOf turns a null key into "null", so the hashCode call below never sees
            // null. The same conversion applies to values at the put.
            String entryKey = String.valueOf(entry.getKey());
            int hashCode = entryKey.hashCode();
            int mixed = state & 0x68 ^ (state | acc) ^ (Integer.reverse(acc) ^ acc);
            acc += (mixed | hashCode) ^ mixed & 0x343;

            int remaining = 3;
            while (remaining-- > 0) {
                // This is a signed comparison, so any negative XOR result counts as below 17 and
                // takes the first branch.
                if ((Integer.lowestOneBit(key) ^ mixed) < 17) {
                    acc += mixed - acc;
                } else {
                    mixed += mixed >>> (key & 0x1f);
                }
            }

            state = mixed ^ acc - acc;
            int rounds = 2;
            do {
                if (((acc | acc) ^ acc & 0x2c5) > acc) {
                    key += ((acc | hashCode) ^ acc & 0x2bf) + (this.seed + key) * 587;
                } else {
                    key -= (this.seed + acc) * 755;
                }
            } while (--rounds > 0);
            key ^= state * state;

            // toHexString prints the unsigned two's-complement form without leading zeros, so the
            // tag is 1 to 8 hex digits; for example, -1 gives "ffffffff". If two entries produce
            // the same joined key, only the later value is kept.
            String newKey = prefix + entryKey + Integer.toHexString(Integer.rotateLeft(acc, 14) - key ^ state);
            out.put(newKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Emits one printable character per character of the first 64, in forward order. Each step
     * subtracts a rotation of key chosen by the char's low five bits, then runs three rounds that
     * also add the round number. Finally it rebuilds key from acc and state. Null text gives an
     * empty string.
     */
    public String foldText(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 489002898;
        int key = bitCount ^ 0x1d259792;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            acc -= Integer.rotateLeft(key, ch & 0x1f);
            for (int round = 0; round < 3; round++) {
                // Adding the round number, 0, 1 or 2, makes the three passes differ even though
                // key, ch and acc stay fixed inside this loop.
                state = (state ^ (key - ch ^ ((acc | state) ^ acc & 0x2a3))) + round;
            }
            key = acc * state - (key ^ Integer.bitCount(state));
            state -= Integer.rotateRight(acc, acc & 0x1f) - ((ch | key) ^ key & 0x283);
            builder.append((char) (((Integer.rotateLeft(acc, 1) - key ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Emits one printable character per position for the first 64 positions, walking from last to
     * first. Each position runs two rounds that rebuild acc from the seed and state and then grow
     * state. Null text gives an empty string.
     */
    public String mixText(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 489002895;
        int key = bitCount ^ 0x1d25978f;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();

        for (int index = 0; index < limit; index++) {
            text.charAt(limit - 1 - index);
            int current = this.seed;
            Integer.rotateRight((acc + acc * current ^ key * current) + (Integer.bitCount(current) ^ key), this.seed & 0x1f);

            // rounds is 2 on the first pass and 1 on the second. So state is doubled before key ^
            // acc is added the first time, and taken as is the second time.
            int rounds = 2;
            do {
                acc = (Integer.reverseBytes(this.seed) ^ state) - Integer.rotateLeft(state, state & 0x1f);
                state = state * rounds + (key ^ acc);
            } while (--rounds > 0);

            builder.append((char) (((Integer.rotateLeft(acc, 26) ^ state ^ key) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns a 32-bit hash of the first 64 characters, read from last to first and keyed by salt
     * ^ seed, so one text gives different hashes under different salts. Null text hashes like the
     * empty string, which returns the initial registers folded together without any loop work.
     */
    public int hashWithSeed(String text, int salt) {
        int state = salt ^ seed;
        int bitCount = Integer.bitCount(state);
        int acc = 489003204;
        int key = bitCount ^ 0x1d2598c4;

        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);

        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);

            for (int round = 0; round < 4; round++) {
                // This is an unsigned shift by key's own low five bits. Key is fixed inside this
                // loop, so the same amount is added four times.
                state += key >>> (key & 0x1f);
            }

            // The character enters by multiplication. A char of 0 zeroes the left product and
            // leaves only the highestOneBit(seed) ^ acc term.
            int mixed = (key ^ (acc + state) * 473) * ch ^ (Integer.highestOneBit(seed) ^ acc);

            int remaining = 1;
            while (remaining-- > 0) {
                // remaining has already been post-decremented to 0 here. So the test asks whether
                // (mixed + state) * 889 is non-negative after wrapping.
                if ((mixed + state) * 889 >= remaining) {
                    mixed = (mixed ^ state) + Integer.rotateRight(acc, seed & 0x1f);
                } else {
                    acc += mixed * acc;
                }
            }

            key = mixed ^ mixed - seed - (state + acc) * 93;
        }

        // This parses as (rotateLeft(acc, 12) + key) ^ state.
        return Integer.rotateLeft(acc, 12) + key ^ state;
    }

    /**
     * Mixes first, second and seed into a few registers. It then derives two positive longs from
     * |first| and |second|, each plus a register-dependent offset of 1..256, and returns their gcd
     * XORed with a fold of the registers. Both offsets are at least 1, so neither operand is zero,
     * the Euclid loop always ends and the gcd is at least 1.
     */
    public long pairGcdMix(int first, int second) {
        int mixed = first ^ second ^ seed;
        int key = Integer.reverseBytes(mixed) ^ 0x1d259729;
        int acc = 489002793 + (seed + mixed) - (mixed - mixed);
        int state = mixed + (key + mixed + (key ^ acc));

        int rounds = 2;
        do {
            key += state - acc;
            // rounds is 2 then 1, so acc is shifted left by 2 and then by 1 before being
            // subtracted.
            state -= acc << (rounds & 0x1f);
        } while (--rounds > 0);
        for (int round = 0; round < 4; round++) {
            state -= key ^ state;
            acc = key ^ state;
        }
        int folded = key + (Integer.bitCount(key) ^ key);
        int tail = acc + first + (state ^ acc);

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive: it becomes 2147483648
        // instead of overflowing back to a negative int.
        long gcdLeft = Math.abs((long) first) + (tail & 0xff) + 1L;
        long gcdRight = Math.abs((long) second) + (acc & 0xff) + 1L;

        // Euclid's algorithm on the two adjusted magnitudes
        while (gcdRight != 0L) {
            // Example: operands 18 and 12 give 18 % 12 = 6, then 12 % 6 = 0, leaving gcdLeft = 6.
            long remainder = gcdLeft % gcdRight;
            gcdLeft = gcdRight;
            gcdRight = remainder;
        }
        // The int expression is sign-extended to long before the XOR, so a negative fold sets all
        // upper 32 bits of the result.
        return gcdLeft ^ (Integer.rotateLeft(acc, 4) ^ tail ^ folded);
    }

    /**
     * Walks a matrix row by row over at most 16 rows and at most 16 columns per row, skipping null
     * rows, and packs the final registers into a long. The high 32 bits come from a rotated fold
     * and the low 32 from acc. Rows may be ragged, since each row uses its own length. A null or
     * empty grid returns the packed initial registers.
     */
    public long digest2dInts(int[][] grid) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 489002827;
        int key = bitCount ^ 0x1d25974b;

        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = grid[r][c];
                    acc ^= state;
                    state = state - acc * key + acc;
                    for (int round = 0; round < 2; round++) {
                        // This is a signed equality test against key. When it fails, key is
                        // rebuilt from seed and state; otherwise state is pulled down by an
                        // arithmetic shift of key.
                        if ((Integer.reverseBytes(acc) ^ acc) == key) {
                            state -= (key >> (state & 0x1f)) + this.seed * key;
                        } else {
                            key = Integer.highestOneBit(this.seed) ^ state ^ this.seed * state;
                        }
                    }
                }
            }
        }
        // Shift binds tighter than & and & tighter than ^, so this is (high << 32) ^ (acc &
        // 0xffffffffL). The mask stops sign extension: acc = -1 unmasked would become
        // 0xffffffffffffffff and invert the whole high word.
        return (long) (Integer.rotateLeft(acc, 15) - key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters into consecutive chunks in their original order. A chunk ends
     * after any character whose fold clears bit 2, so joining the returned chunks gives back
     * exactly those characters. A four-way switch on key + acc steers the mix, and the character
     * enters the registers only in arms 0 and 3. No chunk is empty, and null or empty text gives a
     * zero-length array.
     */
    public String[] splitTextByFlag(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 489002977;
        int key = reverseBytes ^ 0x1d2597e1;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        List<String> results = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int sum = key + acc;
            // Multiplication binds tighter than &, so op is (sum * 679) & 3, always 0..3, and the
            // default arm handles 3.
            int op = sum * 679 & 3;
            int remaining = 1;
            switch (op) {
                case 0:
                    key += key ^ ch;
                    break;
                case 1:
                    state += (key >>> (acc & 0x1f)) - (Integer.lowestOneBit(state) ^ acc);
                    break;
                case 2:
                    key = state + acc ^ sum * 475;
                    break;
                default:
                    state = key + ch;
                    break;
            }
            state = state - key ^ (acc ^ state);
            key -= (state + acc) * 929 - (acc ^ key);
            int mixed = acc ^ (Integer.bitCount(state) ^ state) + (key ^ acc);
            int shifted = mixed - (mixed ^ key ^ key << (mixed & 0x1f));
            // The arithmetic shift by seed's low five bits keeps the sign, so a negative shifted
            // value yields a negative tail.
            int tail = shifted >> (this.seed & 0x1f);
            acc = shifted ^ Integer.lowestOneBit(state) ^ tail;

            while (remaining-- > 0) {
                key ^= (state | state) ^ state & 0x336;
                acc += acc * key - (key ^ key);
            }

            cur.append(ch);
            // bit 2 of the state decides where a chunk ends
            if (((Integer.rotateLeft(acc, 8) - key ^ state) & 4) == 0) {
                results.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing chunk when the last character did not close one.
        if (cur.length() > 0) results.add(cur.toString());
        return results.toArray(new String[results.size()]);
    }

    /**
     * Emits one printable character per character of the first 64, in forward order. Each output
     * comes from acc, state and key after a single update per character, with no inner rounds.
     * Null text gives an empty string.
     */
    public String encodeText(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 489002737;
        int key = bitCount ^ 0x1d2596f1;
        if (text == null) text = "";
        int length = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            int shifted = acc >>> (state & 0x1f);
            int rotated = state - Integer.rotateLeft(key, this.seed & 0x1f);
            // The character enters twice: through a masked OR with shifted and through its lowest
            // set bit. For 'a' (97), the lowest set bit is 1.
            int mixed = shifted - ((shifted | ch) ^ shifted & 0x20a) ^ (Integer.lowestOneBit(ch) ^ key);
            // Both shifts are arithmetic, with counts taken from seed and from rotated, so key >>
            // n keeps key's sign.
            acc = mixed + (key >> (this.seed & 0x1f) ^ mixed >> (rotated & 0x1f));
            state = rotated + (key - key);
            out.append((char) (((Integer.rotateLeft(acc, 11) ^ state ^ key) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Generates min(64, max(0, count)) longs, so a negative count gives an empty list and anything
     * above 64 gives 64. Each element starts from a fresh sum of key, the seed and constants,
     * folded with a shift by the element index mod 32. key is updated in place, so later elements
     * see a different key than earlier ones.
     */
    public List<Long> expandToLongs(int count) {
        int mixed = this.seed ^ count;
        int key = Integer.reverseBytes(mixed) ^ 0x1d2596cf;
        List<Long> lst = new ArrayList<Long>();
        int max = Math.min(64, Math.max(0, count));
        for (int index = 0; index < max; index++) {
            int base = key - (mixed - (Integer.rotateLeft(489002703, 15) - (Integer.lowestOneBit(mixed) ^ key)));
            int state = this.seed;
            int sum = base + (489002703 + state);
            // index & 0x1f wraps at 32, so indexes 0 and 32 both use shift 0. There folded starts
            // as sum ^ sum, which is 0.
            int shift = index & 0x1f;
            int folded = sum ^ sum >>> shift;
            key -= key << (state & 0x1f);
            for (int round = 0; round < 4; round++) {
                folded -= Integer.rotateRight(folded, folded & 0x1f);
                key -= (folded + round) * 805;
            }
            mixed = Integer.rotateRight(folded, shift) + (folded + 489002703);
            // The cast and shift put the computed int in the high 32 bits. The low 32 bits are the
            // constant 489002703 masked to 32 bits, the same for every element.
            lst.add((long) (Integer.rotateLeft(489002703, 30) + key ^ mixed) << 32 ^ 489002703 & 0xffffffffL);
        }
        return lst;
    }

    /**
     * Scrambles one int without loops. It derives key from the byte reversal of the seeded value
     * and picks one of two state formulas by an arithmetic-shift comparison. It then chooses one
     * of four blends from two bits of the reversed square. Every path ends in the same tail and
     * rotation, so the branches differ only in the intermediate values.
     */
    public int scrambleInt(int value) {
        int mixed = seed ^ value;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 489002401;
        int key = reverseBytes ^ 0x1d2595a1;
        int base = mixed ^ (Integer.reverseBytes(seed) ^ key) + ((key | value) ^ key & 0xca);
        int state;
        // This holds exactly when key is positive and value's low five bits are non-zero. For
        // example, key 8 with value 1 gives 4 < 8. A negative or zero key never passes, since
        // shifting moves it toward -1 or leaves it equal.
        if (key >> (value & 0x1f) < key) {
            state = base + (key - base);
            acc = 489002401 + key * 489002401;
        } else {
            state = base + (489002401 + key) * 247;
        }

        int square = acc + key * key;
        int blend = key + ((key + value) * 687 - (square + key) * 843);
        // Only the low two bits of reverse(square) ^ blend matter, so blendSel is 0..3 and the
        // default arm handles 3.
        int blendSel = (Integer.reverse(square) ^ blend) & 3;
        int result;
        switch (blendSel) {
            case 0:
                result = square + ((Integer.reverseBytes(square) ^ blend) + ((value | square) ^ square & 0x187));
                break;
            case 1:
                result = square - blend * blend;
                break;
            case 2:
                result = square ^ blend - square + (value + blend) * 105;
                break;
            default:
                result = state + state + (square ^ Integer.bitCount(square));
                break;
        }

        int tail = state * result + (state ^ Integer.bitCount(seed));
        return Integer.rotateLeft(result, 3) + blend ^ tail;
    }

    /**
     * Cuts the first 64 characters into consecutive chunks in original order, closing a chunk
     * whenever bit 0 of the fold is clear. Joining the chunks gives back those characters, no
     * chunk is empty, and null text gives an empty array. The character enters only through its
     * bit count, so characters with equal counts, such as 'a' and 'b' (three set bits each),
     * change key identically.
     */
    public String[] splitTextByParity(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 489002923;
        int key = reverseBytes ^ 0x1d2597ab;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);

            for (int round = 0; round < 3; round++) {
                state += key ^ state;
            }
            key -= Integer.bitCount(ch) ^ acc;

            int remaining = 4;
            while (remaining-- > 0) {
                // acc + key differs from key whenever acc is non-zero, since adding a non-zero int
                // always changes a value modulo 2^32.
                if (acc + key != key) {
                    state ^= key - key + (acc - acc);
                } else {
                    acc -= Integer.reverseBytes(acc) ^ key ^ ((acc | state) ^ acc & 0x43);
                }
            }
            int mixed = key * key + (Integer.reverse(state ^ state + state + (key + acc)) ^ acc);
            int cleared = mixed ^ mixed;
            state = cleared ^ (Integer.rotateLeft(cleared, key & 0x1f) ^ key * cleared);

            builder.append(ch);
            if (((Integer.rotateLeft(acc, 24) + key ^ state) & 1) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) out.add(builder.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns a new array of min(length, 32) bytes, with null giving an empty array. Each output
     * byte is the low eight bits of a fold of acc, mixed and key after the input byte has been
     * folded into acc. The salt is XORed into the seed at the start. key and mixed carry from byte
     * to byte, so equal input bytes at different positions usually map to different outputs.
     */
    public byte[] transformBytes(byte[] bytes, int salt) {
        int mixed = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 489002798;
        int key = reverseBytes ^ 0x1d25972e;
        int count = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            // current is a signed byte, so in current | mixed a byte such as 0x80 widens to
            // 0xffffff80 and sets all upper bits.
            byte current = bytes[index];
            int rotated;
            // mixed * key may wrap. The signed comparison with acc picks either a rotation of
            // mixed or a difference built from acc.
            if (mixed * key > acc) {
                rotated = Integer.rotateLeft(mixed, key & 0x1f);
            } else {
                rotated = acc - (acc ^ key);
            }
            Integer.bitCount(seed);
            for (int round = 0; round < 2; round++) {
                key ^= key - rotated - (key ^ mixed);
            }
            key += mixed - mixed + (key ^ mixed);
            mixed -= Integer.lowestOneBit(key) ^ rotated;
            acc = rotated - (((current | mixed) ^ mixed & 0x2a3) - (Integer.bitCount(rotated) ^ mixed));
            // The cast keeps only the low eight bits, so nothing from the upper 24 bits of the
            // fold reaches the output.
            out[index] = (byte) (Integer.rotateLeft(acc, 14) ^ mixed ^ key);
        }
        return out;
    }

    /**
     * Visits at most 16 by 16 cells, skipping null rows, and feeds every cell value into key and
     * state. The result packs a rotated fold into the high word and acc into the low word, the
     * same layout as digest2dInts.
     */
    public long foldMatrix(int[][] mat) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 489002537;
        int key = reverseBytes ^ 0x1d259629;

        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = mat[r][c];
                    int next;
                    // This fails only when the wrapped product is exactly 17, for example key 1
                    // with value 17. Every other cell takes the first branch.
                    if (key * value != 17) {
                        int current = this.seed;
                        state = state & 0x1eb ^ (state | current) ^ key * key;
                        next = (key >>> (key & 0x1f)) - (current + state) * 335;
                    } else {
                        next = key + (acc + value);
                    }
                    key = next + (state ^ value);
                    acc -= (state + state) * 433;
                    state ^= value * key + (this.seed + acc) * 893;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 30) + key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Folds the first 32 longs into a packed long, visiting them from index count - 1 down to 0.
     * Each long enters as its high and low 32 bits XORed together.
     */
    public long foldLongs(long[] longs) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 489002617;
        int key = bitCount ^ 0x1d259679;
        int count = (longs == null) ? 0 : Math.min(longs.length, 32);
        for (int index = 0; index < count; index++) {
            long value = longs[count - 1 - index];
            int current = this.seed;
            state -= (current + acc) * 893 + (key - ((state << (current & 0x1f)) - (state - state))) * state;
            // (int)(value ^ value >>> 32) XORs the two halves into 32 bits, the same folding
            // Long.hashCode uses. For example, 0x0000000100000002L gives 3.
            key = (state | (int) (value ^ value >>> 32)) ^ state & 0x1fc;

            // Pre-decrementing from 4 runs the do-while body four times.
            int rounds = 4;
            do {
                int mixed = acc - (Integer.reverse(key) ^ key);
                acc = mixed - (key * mixed ^ state - state);
            } while (--rounds > 0);
        }
        return (long) (Integer.rotateLeft(acc, 1) - key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Generates min(64, max(0, count)) longs, each packing a rotated fold in the high word and acc
     * in the low word. mixed, acc and key carry across elements, and a per-element array of four
     * rotation counts drives the inner loop.
     */
    public List<Long> expandToLongsAlt(int count) {
        int mixed = seed ^ count;
        int reverse = Integer.reverse(mixed);
        int acc = 489003010;
        int key = reverse ^ 0x1d259802;
        List<Long> lst = new ArrayList<Long>();
        int max = Math.min(64, Math.max(0, count));
        for (int index = 0; index < max; index++) {
            // Because the shift is unsigned, a negative mixed shifted by a small count stays large
            // and takes the first branch.
            if (mixed >>> (acc & 0x1f) > 25) {
                mixed ^= mixed ^ acc ^ (Integer.lowestOneBit(acc) ^ key);
            } else {
                acc += acc * 819;
            }
            // A new array is built for each element, and shifts[0] brings in the element index.
            int[] shifts = new int[4];
            acc -= seed + mixed ^ acc >> (key & 0x1f);
            mixed = Integer.rotateLeft(key, mixed & 0x1f) + (Integer.lowestOneBit(seed) ^ key);
            shifts[0] = key ^ index;
            shifts[1] = Integer.highestOneBit(seed) ^ mixed;
            shifts[2] = (mixed | acc) ^ mixed & 0x252;
            shifts[3] = key >>> (acc & 0x1f);
            for (int round = 0; round < 4; round++) {
                // Each round rotates mixed by the low five bits of one stored count and adds the
                // rotation to mixed.
                mixed += Integer.rotateRight(mixed, shifts[round] & 0x1f);
            }
            lst.add((long) (Integer.rotateLeft(acc, 31) + key ^ mixed) << 32 ^ acc & 0xffffffffL);
        }
        return lst;
    }

    /**
     * Counts how often each trimmed string, tagged with a hex suffix from the running registers,
     * occurs among the first 32 entries. The suffix comes from a five-bit value, so it is one of
     * "0" to "1f", and a null entry counts as "". The tag depends on the registers at that
     * position, so two equal strings may end up under different keys.
     */
    public Map<String, Integer> countTrimmedKeys(String[] strings) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 489002631;
        int key = reverse ^ 0x1d259687;
        int count = (strings == null) ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> hits = new LinkedHashMap<String, Integer>();
        for (int index = 0; index < count; index++) {
            String current = strings[index];
            if (current != null) {
                current.hashCode();
            }
            for (int round = 0; round < 2; round++) {
                state = Integer.rotateLeft(state, acc & 0x1f) - (state & 0x3d6 ^ (state | key));
                acc -= this.seed + state + (acc >> (key & 0x1f));
            }
            key <<= state & 0x1f;
            int mixed = state + (Integer.reverse(key) ^ state ^ (this.seed ^ key)) + ((acc | key) ^ acc & 0x216);
            state = mixed - (key ^ mixed);

            String entry = strings[index];
            // Example: the entry "  ab " with a tag value of 26 becomes "ab1a", and with a tag of
            // 3 it becomes "ab3".
            String mapKey = (entry == null ? "" : entry.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 26) + key ^ state) & 0x1f);
            Integer ctr = hits.get(mapKey);
            int total = 1;
            if (ctr != null) {
                total = 1 + ctr.intValue();
            }
            // Autoboxing stores the new total, with 1 on the first sighting. The LinkedHashMap
            // keeps keys in first-seen order.
            hits.put(mapKey, total);
        }
        return hits;
    }

    /**
     * Buckets the first 32 values, in forward order, into keys 0..5. Each list stores the value
     * XORed with the mix that chose its bucket. Buckets appear in first-hit order, and empty
     * buckets are absent.
     */
    public Map<Integer, List<Integer>> groupIntsBySixBuckets(int[] values) {
        int state = this.seed;
        Integer.bitCount(state);
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
        int acc = 489002851;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int current = this.seed;
            int sum = acc + (acc + acc - (acc >>> (current & 0x1f)));
            int mixed = state - sum + sum * sum;
            // This is a signed test on a wrapped product. The true branch feeds the value into
            // mixed, while the else branch sets sum to the current seed.
            if (sum * state < state) {
                int folded = (mixed ^ Integer.reverseBytes(mixed)) + (state - state);
                mixed = folded ^ (state >>> (folded & 0x1f)) - (folded + value);
            } else {
                sum -= sum - current;
            }
            acc = sum - (sum + state);
            // The sign bit is cleared before % 6, so a fold of -1 lands in bucket 2147483647 % 6,
            // which is 1.
            int bucketKey = ((Integer.rotateLeft(acc, 21) + mixed ^ state) & 0x7fffffff) % 6;
            List<Integer> list = map.get(bucketKey);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(bucketKey, list);
            }
            list.add(value ^ mixed);
        }
        return map;
    }

    /**
     * Hashes the first 64 characters in forward order under salt ^ seed and returns
     * (rotateLeft(acc, 8) - key) ^ mixed. Each character enters once per step by multiplying
     * mixed. Null text returns the fold of the initial registers.
     */
    public int hashWithSeedForward(String text, int salt) {
        int mixed = salt ^ this.seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 489002450;
        int key = bitCount ^ 0x1d2595d2;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        for (int index = 0; index < limit; index++) {
            int step = mixed * text.charAt(index) - ((acc | key) ^ acc & 0x1ea);
            int rounds = 2;
            do {
                // In each of the two rounds, the shift counts come from key and acc, so each
                // register's low five bits steer the other's shift.
                step -= (acc << (key & 0x1f)) - (key >> (acc & 0x1f));
                acc -= step * acc;
            } while (--rounds > 0);
            Integer.reverse(key);
            for (int round = 0; round < 4; round++) {}
            int state = this.seed;
            key = (Integer.reverse(state) ^ step) + (acc + state);
            int current = this.seed;
            mixed = step ^ (step + current) * 91 ^ ((current | key) ^ key & 0x27b);
        }
        return Integer.rotateLeft(acc, 8) - key ^ mixed;
    }

    /**
     * Returns a new array of min(length, 32) ints, one output per input at the same position. Each
     * output is a fold of registers that carry across elements, and null gives an empty array.
     */
    public int[] transformInts(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 489002551;
        int key = reverse ^ 0x1d259637;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // This is a signed inequality against key. The else branch sets key to three times
            // itself.
            if (((acc | value) ^ acc & 0x299) != key) {
                int mixed = acc - (Integer.reverseBytes(acc) ^ state);
                acc = mixed ^ (mixed ^ value) - (this.seed + mixed) * 815;
            } else {
                key += key + key;
            }
            state ^= state + acc;
            key ^= this.seed * key ^ (state + value) * 233;
            int rotated = acc - Integer.rotateLeft(acc, acc & 0x1f);
            for (int round = 0; round < 2; round++) {
                key += Integer.rotateRight(rotated, value & 0x1f) - (Integer.lowestOneBit(state) ^ state);
                // Integer.reverseBytes(round) is 0 for round 0 and 0x01000000 for round 1.
                rotated -= Integer.reverseBytes(round) ^ state;
            }
            int folded = (Integer.lowestOneBit(key) ^ key) + (Integer.lowestOneBit(rotated) ^ key);
            acc = (folded - value ^ state >>> (state & 0x1f)) + folded;
            out[index] = Integer.rotateLeft(acc, 22) - key ^ state;
        }
        return out;
    }

    /**
     * Buckets the first 32 values, in forward order, into keys 0..2 and stores value ^ key.
     * Buckets appear in the map in first-hit order.
     */
    public Map<Integer, List<Integer>> groupIntsByThreeBuckets(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 489003171;
        int key = bitCount ^ 0x1d2598a3;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int sum = acc + value;
            for (int round = 0; round < 3; round++) {
                // XORing the same 2 * key three times leaves sum ^ (2 * key), because two of the
                // XORs cancel.
                sum ^= key + key;
            }
            acc = (sum | key) ^ key & 0xc;
            state = state & 0xc9 ^ (state | key);
            for (int round = 0; round < 3; round++) {
                int shift = state & 0x1f;
                key -= (key >>> shift) + (state << shift);
                // acc is overwritten on every round and state does not change here, so acc leaves
                // the loop as state << 2.
                acc = state << (round & 0x1f);
            }
            int bucketKey = ((Integer.rotateLeft(acc, 17) - key ^ state) & 0x7fffffff) % 3;
            List<Integer> list = map.get(bucketKey);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(bucketKey, list);
            }
            list.add(value ^ key);
        }
        return map;
    }

    /**
     * Derives key from the bit-reversed XOR of both inputs with the seed and runs four rounds on
     * fixed constants. It then offsets |first| and |second| by 1..256, using mixed and scaled,
     * before the gcd. The result XORs the gcd with a fold of mixed, scaled and state.
     */
    public long pairGcdFold(int first, int second) {
        int key = Integer.reverse(first ^ second ^ seed) ^ 0x1d2596be;
        int masked = (key | first) ^ key & 0x147;
        int acc = (489002686 + first) * 777 - (masked & 0x221 ^ (masked | first));
        int state = Integer.rotateLeft(key, acc & 0x1f) ^ key - first;
        int mixed = ((acc | 0x1d2596be) ^ acc & 0x15e) - (acc + acc) ^ acc;
        int rounds = 4;
        do {
            // The shift count is first's low five bits and does not change across rounds, so the
            // same amount is added each time. When first is 32, the count is 0 and no shift
            // happens.
            mixed += 489002686 << (first & 0x1f) ^ 0x1d25963c;
            // rounds runs 4, 3, 2, 1, so four different values are subtracted from state.
            state -= (0x1d2596be | rounds) ^ 0xe;
        } while (--rounds > 0);
        int scaled = 489002686 * state;

        long gcdLeft = Math.abs((long) first) + (mixed & 0xff) + 1L;
        long gcdRight = Math.abs((long) second) + (scaled & 0xff) + 1L;
        while (gcdRight != 0L) {
            long remainder = gcdLeft % gcdRight;
            gcdLeft = gcdRight;
            gcdRight = remainder;
        }
        return gcdLeft ^ (mixed ^ Integer.rotateLeft(scaled, 30) + state);
    }

    /**
     * Offsets both magnitudes by 1..256 before Euclid, like the other pair methods. Here the
     * offsets come from scaled and tail, which depend on a branch that compares a rotated value
     * with acc.
     */
    public long pairGcdBlend(int first, int second) {
        int mixed = first ^ second ^ seed;
        int key = Integer.reverse(mixed) ^ 0x1d2596ad;
        int acc = key + key * first;
        int shift = mixed & 0x1f;
        int rotated = 0x1d2596ad ^ Integer.rotateRight(489002669, shift) - Integer.rotateLeft(acc, acc & 0x1f);
        int state;
        // If the rotated value is below acc, mixed absorbs first and state is rebuilt from it;
        // otherwise state does not use mixed.
        if (Integer.rotateLeft(rotated, shift) < acc) {
            mixed ^= (acc | rotated) ^ acc & 0x365 ^ mixed + first;
            state = rotated + acc - (mixed + mixed) * 981;
        } else {
            state = rotated ^ (seed ^ rotated);
        }
        int scaled = (state + first) * 325 + (mixed ^ Integer.reverseBytes(seed));
        int tail = state + ((scaled | acc) ^ scaled & 0x1cd ^ (acc ^ acc));

        long gcdLeft = Math.abs((long) first) + (scaled & 0xff) + 1L;
        long gcdRight = Math.abs((long) second) + (tail & 0xff) + 1L;
        while (gcdRight != 0L) {
            long remainder = gcdLeft % gcdRight;
            gcdLeft = gcdRight;
            gcdRight = remainder;
        }
        return gcdLeft ^ (Integer.rotateLeft(tail, 10) ^ scaled ^ acc);
    }

    /**
     * Returns min(length, 32) bytes for a non-null array and an empty array for null. The output
     * is keyed by salt ^ seed, with key and mixed carried from byte to byte.
     */
    public byte[] scrambleBytes(byte[] bytes, int salt) {
        int mixed = salt ^ this.seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 489002289;
        int key = reverseBytes ^ 0x1d259531;
        int count = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte current = bytes[index];
            int state = this.seed;
            int sum = mixed + key * state;
            key = key ^ (key ^ state) + (sum - key) ^ state + acc;
            for (int round = 0; round < 2; round++) {
                // sum - acc is signed and may wrap, so a large positive sum with a very negative
                // acc can fall below the threshold.
                if (sum - acc > 9) {
                    acc = (sum << (key & 0x1f)) + key * sum;
                } else {
                    key = (key + key) * 297;
                }
            }
            int folded = sum ^ key + sum;
            mixed = folded - (Integer.highestOneBit(folded) ^ folded);
            // The byte cast keeps only the low eight bits of the fold.
            out[index] = (byte) (Integer.rotateLeft(acc, 25) + key ^ mixed);
        }
        return out;
    }

    /**
     * Maps each of the first 32 values to a mixed int at its own position, then insertion-sorts
     * the outputs, ascending or descending when the flag is set. After sorting, outputs no longer
     * line up with input positions. Null gives an empty array.
     */
    public int[] transformAndSortInts(int[] values, boolean descending) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 489002804;
        int key = bitCount ^ 0x1d259734;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int shift = value & 0x1f;
            int sum = acc + (state << shift);
            state = sum * value;
            acc = sum + (key - state);
            key -= acc - value + (state >> (acc & 0x1f));
            int remaining = 2;
            while (remaining-- > 0) {
                if ((key + key) * 341 > acc) {
                    acc += (Integer.lowestOneBit(value) ^ state) + Integer.rotateRight(acc, shift);
                } else {
                    key = (key ^ Integer.highestOneBit(acc)) + key * key;
                }
            }
            for (int round = 0; round < 2; round++) {
                acc ^= acc >>> (this.seed & 0x1f);
            }
            out[index] = Integer.rotateLeft(acc, 26) - key ^ state;
        }
        // insertion sort, descending when the flag is set
        for (int index = 1; index < count; index++) {
            int current = out[index];
            int pos;
            // The strict comparisons never move equal values past each other, so the sort is
            // stable. For [3, 1, 2] ascending, the passes give [1, 3, 2] and then [1, 2, 3].
            for (pos = index - 1; pos >= 0 && (descending ? out[pos] < current : out[pos] > current); pos--) {
                out[pos + 1] = out[pos];
            }
            // The loop stops one slot before the insertion point, so pos is bumped back up. When
            // the loop runs out at -1, the value lands at index 0.
            pos++;
            out[pos] = current;
        }
        return out;
    }

    /**
     * Scans the first 32 values and returns the last index where the running fold, after absorbing
     * that value, equals target. It returns -1 for no match or for null or empty input. The match
     * test compares target with a value derived from the registers, not with values[index].
     */
    public int findLastIndex(int[] values, int target) {
        int mixed = seed ^ target;
        int reverse = Integer.reverse(mixed);
        int acc = 489002413;
        int key = reverse ^ 0x1d2595ad;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int lastIdx = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int folded = acc ^ (Integer.highestOneBit(seed) ^ mixed ^ seed * key);
            mixed += (key + value) * 43 - (mixed ^ value);
            int shift = key & 0x1f;
            Integer.reverse(key);
            for (int round = 0; round < 4; round++) {
                folded ^= Integer.reverseBytes(folded) ^ folded;
            }
            acc = folded ^ mixed >> shift;
            int rounds = 3;
            do {
                // Over the three rounds, acc ends as 8 * acc + 7 * value, wrapping, while mixed
                // also absorbs key ^ acc each time.
                acc += acc + value;
                mixed += key ^ acc;
            } while (--rounds > 0);
            // lastIdx keeps being overwritten, so a later match replaces an earlier one.
            if ((Integer.rotateLeft(acc, 6) - key ^ mixed) == target) {
                lastIdx = index;
            }
        }
        return lastIdx;
    }

    /**
     * Passes value through a new HashMixer6 first and then mixes that result with the seed. The
     * external result enters three times: in the XOR, as a shift count and through its byte
     * reversal. The output therefore depends on what mixSingle returns as well as on seed.
     */
    public int remixInt(int value) {
        int external = new HashMixer6().mixSingle(value);
        int mixed = seed ^ external;
        int key = Integer.reverse(mixed) ^ 0x1d259644;
        int base = 489002564 + ((key | key) ^ key & 0xec);
        int rotated = base ^ Integer.rotateLeft(base, key & 0x1f);
        for (int round = 0; round < 2; round++) {
            // In round 0 the test compares rotated with itself and always takes the first branch.
            // In round 1 it holds exactly when rotated is even, since flipping bit 0 then adds 1.
            if ((rotated ^ round) >= rotated) {
                key += mixed + key + (rotated >> (rotated & 0x1f));
            } else {
                key -= (mixed + mixed) * 439 - (seed ^ key);
            }
        }
        int shifted = rotated - (mixed << (external & 0x1f));
        int tail = ((key | shifted) ^ key & 0x25) - (Integer.reverseBytes(external) ^ shifted);
        return Integer.rotateLeft(shifted, 4) - key ^ tail;
    }

    /**
     * Emits one printable character per character of the first 64, in forward order. Each step
     * advances acc by key - seed and runs four rounds that rebuild key from offset. The character
     * enters only when state is recomputed.
     */
    public String hashText(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 489002788;
        int key = bitCount ^ 0x1d259724;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int mixed = state ^ state ^ (Integer.bitCount(this.seed) ^ acc) + (acc ^ acc);
            int current = this.seed;
            acc += key - current;
            int offset = mixed - ((Integer.lowestOneBit(current) ^ mixed) + (this.seed + key));
            int rounds = 4;
            do {
                int scaled = key ^ (offset + offset) * 743;
                // rounds goes 4, 3, 2, 1, so scaled is shifted left by 4, 3, 2 and then 1 bits
                // before the subtraction.
                key = scaled - (scaled << (rounds & 0x1f));
            } while (--rounds > 0);
            state = offset ^ (acc + offset) * 421 - (ch ^ offset);
            builder.append((char) (((Integer.rotateLeft(acc, 29) ^ state ^ key) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Picks one of two setups by a signed comparison of the seed-shifted mix with a constant. Four
     * rounds then update acc or key, and offsets of 1..256 taken from doubled and tail feed the
     * gcd.
     */
    public long pairGcdShift(int first, int second) {
        int mixed = first ^ second ^ seed;
        int reverse = Integer.reverse(mixed);
        int acc = 489003145;
        int key = reverse ^ 0x1d259889;
        if (mixed << (seed & 0x1f) <= 489003145) {
            int rotated = 0x1d259889 ^ Integer.rotateRight(489003145, 9) + (489003145 << (first & 0x1f));
            acc = Integer.rotateRight(mixed, key & 0x1f) - (rotated + first) * 485;
        } else {
            mixed = (mixed ^ 0x1d259889) + (Integer.reverse(first) ^ mixed);
        }
        int doubled = mixed + mixed;
        for (int round = 0; round < 4; round++) {
            // This holds only if the subtraction wraps. That never happens for round 0, and for
            // later rounds only when doubled is within round of Integer.MIN_VALUE.
            if (doubled - round > doubled) {
                acc -= Integer.rotateLeft(doubled, seed & 0x1f) + (key ^ first);
            } else {
                key -= acc + key + (doubled - seed);
            }
        }
        int product = doubled * first - doubled * acc;
        int tail = acc ^ acc >>> (product & 0x1f);

        long gcdLeft = Math.abs((long) first) + (doubled & 0xff) + 1L;
        long gcdRight = Math.abs((long) second) + (tail & 0xff) + 1L;
        while (gcdRight != 0L) {
            long remainder = gcdLeft % gcdRight;
            gcdLeft = gcdRight;
            gcdRight = remainder;
        }
        // This parses as gcdLeft ^ (doubled ^ (rotateLeft(tail, 7) - product)), with the int part
        // sign-extended before the XOR.
        return gcdLeft ^ (doubled ^ Integer.rotateLeft(tail, 7) - product);
    }

    /**
     * Gives the same output shape as countTrimmedKeys: counts per trimmed entry plus a "0" to "1f"
     * hex tag. Here each string's hashCode feeds the mix, so the tag depends on the string and on
     * everything before it. A null entry hashes as 0 and is keyed as the empty string plus a tag.
     */
    public Map<String, Integer> tallyTrimmedKeys(String[] strings) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 489003198;
        int key = bitCount ^ 0x1d2598be;
        int count = (strings == null) ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> hits = new LinkedHashMap<String, Integer>();
        for (int index = 0; index < count; index++) {
            String current = strings[index];
            int hash = current == null ? 0 : current.hashCode();
            int rotated = Integer.rotateLeft(acc, key & 0x1f);
            for (int round = 0; round < 3; round++) {
                // A signed comparison against the round number, 0, 1 or 2, picks which register is
                // pulled down.
                if ((acc ^ state) > round) {
                    state -= Integer.rotateLeft(acc, rotated & 0x1f);
                } else {
                    acc -= (acc << (round & 0x1f)) - state * state;
                }
            }
            state = state - ((acc | acc) ^ acc & 0x20f) + ((hash | rotated) ^ rotated & 0x394 ^ rotated + acc);
            // The arithmetic shift uses acc's low five bits from before acc is reassigned on this
            // line.
            acc = (state + state) * 37 - (state >> (acc & 0x1f));
            key = rotated ^ Integer.reverseBytes(rotated);

            String entry = strings[index];
            String mapKey = (entry == null ? "" : entry.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 5) - key ^ state) & 0x1f);
            Integer ctr = hits.get(mapKey);
            int total = 1;
            if (ctr != null) {
                total = 1 + ctr.intValue();
            }
            hits.put(mapKey, total);
        }
        return hits;
    }

    /**
     * Returns an 11-slot histogram for the first 64 characters. Each character adds a weight of 1
     * to 4, taken from key's low two bits, to one slot chosen by the fold, so the slots sum to
     * between limit and 4 * limit. Null or empty text returns all zeros.
     */
    public int[] countCharBuckets(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 489002563;
        int key = reverse ^ 0x1d259643;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[11];
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int mixed = key ^ acc - ch;
            // mixed - state == mixed holds exactly when state is 0 in wrapped arithmetic. state
            // starts at seed and later becomes (ch + key) * 881.
            acc += mixed - state == mixed ? mixed >>> (acc & 0x1f) ^ acc >>> (this.seed & 0x1f) : state + mixed ^ (mixed + ch) * 499;
            key = mixed + (Integer.reverse(acc) ^ acc);
            Integer.rotateRight(acc, this.seed & 0x1f);
            state = (ch + key) * 881;
            // Example: a fold of -1 masks to 2147483647, which is 1 modulo 11, and a key ending in
            // binary 10 adds 3 to slot 1.
            buckets[((Integer.rotateLeft(acc, 21) ^ state ^ key) & 0x7fffffff) % 11] += (key & 3) + 1;
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters taken in reverse, so joining the returned chunks gives those
     * characters reversed. A chunk ends whenever the low three bits of the fold are all zero. No
     * chunk is empty, and null text gives an empty list.
     */
    public List<String> splitByMask8(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 489002330;
        int key = bitCount ^ 0x1d25955a;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        List<String> res = new ArrayList<String>();
        StringBuilder piece = new StringBuilder();

        for (int index = 0; index < len; index++) {
            char ch = text.charAt(len - 1 - index);
            int sum = acc + state;
            // The selector parses as (state + state) & 3, because + binds tighter than &.
            switch (state + state & 3) {
                case 0:
                    sum -= sum << (sum & 0x1f);
                    break;
                case 1:
                    key += (this.seed ^ key) - (key << (key & 0x1f));
                    break;
                case 2:
                    key ^= sum * state;
                    break;
                case 3:
                    state ^= sum + key;
                    break;
                default:
                    sum += Integer.reverseBytes(state) ^ state;
                    break;
            }

            Integer.rotateRight(key, this.seed & 0x1f);
            for (int round = 0; round < 3; round++) {
                // Each round recomputes key from sum and seed only, and both stay fixed during the
                // loop.
                key = Integer.rotateRight(sum, this.seed & 0x1f) + (sum - this.seed);
            }
            int mixed = key ^ Integer.rotateRight(sum, key & 0x1f) - state * sum;
            acc = sum + ((mixed | ch) ^ mixed & 0x60 ^ (state ^ sum)) - (mixed << (this.seed & 0x1f));
            key = (state + acc) * 293;

            piece.append(ch);
            // Masking with 7 needs all three low bits to be zero, a stricter test than the
            // single-bit checks used by the other split methods.
            if (((Integer.rotateLeft(acc, 14) ^ state ^ key) & 7) == 0) {
                res.add(piece.toString());
                piece = new StringBuilder();
            }
        }
        if (piece.length() > 0) res.add(piece.toString());
        return res;
    }

    /**
     * Returns min(length, 32) bytes keyed by salt ^ seed. Each input byte is bit-reversed into
     * key, and a branch on the byte-reversed key picks how acc changes. Three rounds then stir
     * mixed and key before the low eight bits of the fold are stored.
     */
    public byte[] mixBytes(byte[] bytes, int salt) {
        int mixed = salt ^ this.seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 489002906;
        int key = bitCount ^ 0x1d25979a;
        int count = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte current = bytes[index];
            int folded = this.seed ^ mixed;
            // Integer.reverse works on the sign-extended byte: 0x80 widens to 0xffffff80 and
            // reverses to 0x01ffffff, so negative bytes set many low bits.
            key -= Integer.reverse(current) ^ acc ^ folded;
            // This is a signed test against 26 after byte reversal, so any negative result takes
            // the else branch.
            if ((Integer.reverseBytes(key) ^ mixed) >= 26) {
                acc ^= (key + key) * 89;
                key += (key | acc) ^ key & 0x63;
            } else {
                acc = (acc + mixed) * 3;
            }
            int shift = mixed & 0x1f;
            int shifted = key >>> shift;
            int delta = mixed - (Integer.rotateRight(mixed, shift) ^ shifted);
            mixed = delta + (acc + delta) * 489;

            for (int round = 0; round < 3; round++) {
                int swapped = Integer.reverseBytes(mixed) ^ key;
                int state = this.seed;
                mixed += swapped - key * state;
                key += acc ^ state ^ (mixed ^ mixed);
            }
            out[index] = (byte) (Integer.rotateLeft(acc, 23) ^ mixed ^ key);
        }
        return out;
    }

    /**
     * Splits the first 64 characters taken in reverse, closing a chunk whenever bit 1 of the fold
     * of acc, key and product is clear. Joining the chunks gives the reversed prefix, no chunk is
     * empty, and null text gives an empty list.
     */
    public List<String> splitByMask2(String text) {
        int reverse = Integer.reverse(seed);
        int acc = 489002823;
        int key = reverse ^ 0x1d259747;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int index = 0; index < len; index++) {
            // For "abc" the characters arrive as c, b, a, so the chunks could be "cb" and "a".
            char ch = text.charAt(len - 1 - index);
            int mixed = acc - ((Integer.bitCount(seed) ^ key) + (acc + acc) * 551);
            Integer.highestOneBit(mixed);
            Integer.highestOneBit(key);
            int product = mixed * key - Integer.rotateLeft(key, seed & 0x1f);
            acc = mixed ^ (key ^ product) - (product << (key & 0x1f));

            buf.append(ch);
            if (((Integer.rotateLeft(acc, 24) + key ^ product) & 2) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128, divided by |key| + 1, with
     * key and the other registers carried between elements. The low 32 bits of each input's bit
     * pattern feed the mix. Null gives an empty array.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 489002402;
        int key = reverse ^ 0x1d2595a2;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            // doubleToLongBits gives the IEEE bit pattern, and the int cast keeps its low 32 bits.
            // So doubles that differ only in the high bits, such as 1.0 and 2.0, both give 0 here.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int mixed = acc ^ state + bits + (key + bits) * 557;
            for (int round = 0; round < 2; round++) {
                if (key + state <= 3) {
                    state -= mixed * bits;
                } else {
                    mixed += key * state;
                }
            }
            int current = this.seed;
            state -= (mixed ^ current) - (state + key);
            acc = mixed - (current + mixed ^ (state ^ key));
            key ^= (bits + acc) * 785;
            // Converting key to double before Math.abs avoids the int overflow of
            // abs(Integer.MIN_VALUE), and the + 1.0 keeps the divisor at least 1. For example, a
            // factor of 10 with key -4 turns 2.5 into 2.5 * 10 / 5 = 5.0. NaN and infinite inputs
            // stay NaN or infinite.
            out[index] = values[index] * (((Integer.rotateLeft(acc, 10) ^ state ^ key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Visits at most 16 by 16 cells, skipping null rows, and feeds each cell into key. The packed
     * long has a rotated fold in the high word and acc in the low word.
     */
    public long digestMatrixPair(int[][] grid) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 489003115;
        int key = reverseBytes ^ 0x1d25986b;

        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = grid[r][c];
                    int mixed = acc - key + (((state | acc) ^ state & 0x1f7) - (Integer.lowestOneBit(state) ^ state));
                    for (int round = 0; round < 2; round++) {
                        acc = Integer.rotateLeft(state, state & 0x1f) ^ state * state;
                    }
                    // In wrapped arithmetic, mixed - (mixed + acc) equals -acc.
                    int delta = mixed - (mixed + acc);
                    state += delta * state ^ ((delta | state) ^ delta & 0x3b8);
                    key = delta ^ (value ^ state);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 28) - key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns the last index among the first 32 where the fold of acc, mixed and key equals
     * target, or -1 if there is none. Each element enters only at the end, through key, as the
     * arithmetic shift count applied to mixed.
     */
    public int findLastIndexWithShift(int[] values, int target) {
        int mixed = seed ^ target;
        int bitCount = Integer.bitCount(mixed);
        int acc = 489003071;
        int key = bitCount ^ 0x1d25983f;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int lastIdx = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = key ^ (acc >>> (mixed & 0x1f)) + (mixed + mixed);
            if ((Integer.highestOneBit(step) ^ step) == mixed) {
                acc += seed ^ mixed;
            } else {
                step += mixed ^ mixed;
            }
            int remaining = 4;
            while (remaining-- > 0) {
                // This is a signed test on a wrapped product, so its outcome can change when step
                // * acc overflows.
                if (step * acc < acc) {
                    acc ^= acc << (mixed & 0x1f);
                } else {
                    mixed ^= Integer.reverseBytes(seed) ^ step;
                }
            }
            acc -= acc + acc + seed * step;
            key = step + (mixed >> (value & 0x1f));
            if ((Integer.rotateLeft(acc, 19) ^ mixed ^ key) == target) lastIdx = index;
        }
        return lastIdx;
    }

    /**
     * Emits one printable character per character of the first 64, in forward order. The character
     * enters only through the first mix. Four rounds then stir state and folded before acc and key
     * are rebuilt.
     */
    public String mixStringChars(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 489002871;
        int key = reverse ^ 0x1d259777;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < len; index++) {
            // This parses as key ^ ((ch ^ key) - (state ^ state)).
            int mixed = key ^ (text.charAt(index) ^ key) - (state ^ state);
            state -= acc + acc;
            int folded = mixed ^ (Integer.bitCount(this.seed) ^ mixed);
            int rounds = 4;
            do {
                state = (state ^ Integer.highestOneBit(state)) - Integer.rotateRight(acc, folded & 0x1f);
                // rounds takes the values 4, 3, 2, 1, so a different amount is added to state
                // before scaling on each pass.
                folded ^= (state + rounds) * 891 - (Integer.reverse(folded) ^ folded);
            } while (--rounds > 0);
            acc -= state >>> (folded & 0x1f);
            key = folded + (this.seed + acc);
            sb.append((char) (((Integer.rotateLeft(acc, 28) - key ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns the last index among the first 32 whose derived fold equals target, or -1 if there
     * is none. mixed carries from element to element, and the element enters through a multiply or
     * a rotation count depending on the branch taken.
     */
    public int findLastIndexAlt(int[] values, int target) {
        int mixed = seed ^ target;
        Integer.reverse(mixed);
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int lastIdx = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int base = seed ^ mixed;
            int shift = mixed & 0x1f;
            int rotated = Integer.rotateRight(base, shift) + (mixed ^ mixed);
            int combined = base + (rotated >>> shift ^ ((base | base) ^ base & 0x11b));
            int folded = mixed ^ Integer.rotateRight(combined, rotated & 0x1f);
            int tail;
            if (combined >> (folded & 0x1f) < rotated) {
                tail = rotated + folded * rotated;
                combined = value * combined - (tail >> (combined & 0x1f));
            } else {
                tail = rotated + (Integer.rotateLeft(combined, value & 0x1f) + (seed ^ rotated));
            }
            mixed = folded ^ (seed + folded ^ (Integer.lowestOneBit(folded) ^ tail));
            if ((Integer.rotateLeft(combined, 19) + tail ^ mixed) == target) lastIdx = index;
        }
        return lastIdx;
    }

    /**
     * Runs one step per element of the first 32 and packs a fold of acc, key and state into a
     * long, with the fold in the high word and acc in the low word.
     */
    public long digestLongs(long[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 489002985;
        int key = reverseBytes ^ 0x1d2597e9;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            int rounds = 2;
            do {
                // The ternary adds a seed-sized rotation of state unless state * state equals acc.
                // In that case it adds acc shifted by its own low five bits.
                acc += state * state != acc ? Integer.rotateLeft(state, this.seed & 0x1f) : acc >> (acc & 0x1f);
            } while (--rounds > 0);
            acc = acc ^ key ^ (key + key) * 727;
            state -= key ^ key ^ ((this.seed | state) ^ state & 0x279);
            key = acc + acc;
        }
        return (long) (Integer.rotateLeft(acc, 31) - key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scrambles one int with little looping. The bit count of the seeded value sets key, two
     * rounds adjust key, and rotations driven by mixed and by rotated are combined and XORed with
     * mixed at the end.
     */
    public int mixSingleInt(int value) {
        int mixed = value ^ seed;
        int key = Integer.bitCount(mixed) ^ 0x1d259707;
        int base = 489002759 - (Integer.reverse(489002759) ^ 0x1d259707);
        int remaining = 2;
        while (remaining-- > 0) {
            key ^= key - key >= 16 ? Integer.highestOneBit(mixed) : (key | mixed) ^ key & 0x164;
        }
        int rotated = base + Integer.rotateRight(key, mixed & 0x1f);
        int adjusted = rotated + ((Integer.lowestOneBit(key) ^ key) - Integer.rotateRight(key, rotated & 0x1f));
        int sum = key + adjusted;
        // This parses as mixed ^ (rotateLeft(adjusted + (sum - sum * 55), 28) - key).
        return mixed ^ Integer.rotateLeft(adjusted + (sum - sum * 55), 28) - key;
    }

    /**
     * Splits the first 64 characters taken in reverse, closing a chunk when the low two bits of
     * the fold are both zero. The character enters through the first mix and as a shift count in
     * one branch. No chunk is empty, and null text gives an empty array.
     */
    public String[] splitByFlag3(String text) {
        int state = this.seed;
        Integer.bitCount(state);
        if (text == null) text = "";
        int sl = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int acc = 489002281;
        for (int index = 0; index < sl; index++) {
            char ch = text.charAt(sl - 1 - index);
            int current = this.seed;
            int mixed = acc - current ^ (state + ch) * 397;
            int rotated = Integer.rotateLeft(state, current & 0x1f);
            int latest = this.seed;
            int folded = rotated ^ (state ^ latest);
            // This is a signed comparison, so any negative rotation result also takes the first
            // branch.
            if (Integer.rotateRight(folded, latest & 0x1f) <= 31) {
                folded = folded + mixed ^ (mixed ^ mixed);
                state -= this.seed + state ^ state << (ch & 0x1f);
            } else {
                mixed -= state - mixed;
            }
            // Only the low two bits of the rotation select an arm, and the default arm handles 3.
            switch (Integer.rotateLeft(mixed, state & 0x1f) & 3) {
                case 0:
                    mixed = (mixed + state) * 793;
                    break;
                case 1:
                    folded = folded * state + ((folded | folded) ^ folded & 0x2aa);
                    break;
                case 2:
                    mixed ^= Integer.rotateRight(mixed, this.seed & 0x1f);
                    break;
                default:
                    state += folded - folded;
                    break;
            }
            acc = Integer.rotateLeft(state, 0x1f & folded) ^ (Integer.bitCount(state) ^ mixed);
            int tail = mixed + Integer.rotateLeft(state, acc & 0x1f);
            cur.append(ch);

            if (((state ^ Integer.rotateLeft(acc, 2) - tail) & 3) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Hashes the first 64 characters in forward order under salt ^ seed, using only mixed and key.
     * Each character rebuilds key from a masked form of itself and mixed.
     */
    public int hashWithSeedAlt(String text, int salt) {
        int mixed = salt ^ seed;
        int key = Integer.reverse(mixed) ^ 0x1d2597e7;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int remaining = 4;
            while (remaining-- > 0) {
                // This holds exactly when adding the constant wraps past Integer.MAX_VALUE. For
                // example, key 2000000000 wraps to a negative sum, which is below key.
                if (key + 489002983 <= key) {
                    mixed ^= seed + mixed;
                } else {
                    mixed -= 978005966;
                }
            }
            mixed ^= mixed - 489002983;
            int masked = 0x1d2597e7 ^ ch;
            key = masked - (ch + masked ^ masked - mixed);
        }
        return Integer.rotateLeft(489002983, 7) + key ^ mixed;
    }

    /**
     * Unlike the other index searches, each element is compared directly with key ^ mixed to
     * choose how the registers change. The final test still compares a fold with target, and the
     * method returns the last matching index or -1.
     */
    public int findLastMatchIndex(int[] values, int target) {
        int mixed = seed ^ target;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 489002604;
        int key = reverseBytes ^ 0x1d25966c;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int lastIdx = -1;
        for (int index = 0; index < count; index++) {
            // A hit also sets acc to 0, since key ^ key is 0.
            if ((key ^ mixed) == values[index]) {
                mixed = (key >> (mixed & 0x1f)) + (mixed + seed) * 415;
                acc = key ^ key;
            } else {
                key ^= ((mixed | acc) ^ mixed & 0x2cd) - (acc << (mixed & 0x1f));
            }
            int shifted = key - (acc >>> (key & 0x1f));
            int delta = acc - shifted - (shifted + acc);
            int folded = (delta | delta) ^ delta & 0x28e ^ delta;
            acc ^= ((mixed | mixed) ^ mixed & 0x1df) - (folded ^ acc);
            key = folded - (folded * mixed - (folded + acc) * 675);
            if ((Integer.rotateLeft(acc, 26) ^ mixed ^ key) == target) lastIdx = index;
        }
        return lastIdx;
    }

    /**
     * Scrambles one int in a single pass. The bit counts of value and of the seeded value set base
     * and key, and one round shifts mixed by value's low five bits and sets key. The result
     * multiplies value by folded before XORing in a rotated sum.
     */
    public int shuffleInt(int value) {
        int mixed = this.seed ^ value;
        int key = 0x1d25961e ^ Integer.bitCount(mixed);
        int base = Integer.bitCount(value) ^ mixed ^ (mixed ^ mixed);
        int remaining = 1;
        while (remaining-- > 0) {
            mixed ^= mixed >> (value & 0x1f);
            // key - (key - seed) leaves key equal to seed.
            key -= key - this.seed;
        }
        int combined = base + ((Integer.highestOneBit(base) ^ key) - (key + key) * 487);
        int state = this.seed;
        int folded = mixed ^ (mixed ^ state);
        // This parses as (value * folded) ^ folded ^ (rotateLeft(...) + key), because + and * bind
        // tighter than ^.
        return value * folded ^ folded ^ Integer.rotateLeft((combined ^ state) + (state + key), 24) + key;
    }

    /**
     * Buckets the first 32 values, processed from last to first, into keys 0..4 in a TreeMap. Each
     * list holds value ^ mixed in processing order. Empty buckets are absent, and null gives an
     * empty map.
     */
    public Map<Integer, List<Integer>> groupIntsSorted(int[] values) {
        int state = this.seed;
        Integer.reverse(state);
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        // buckets come out in ascending key order
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        int acc = 489002964;
        for (int index = 0; index < count; index++) {
            int value = values[count - 1 - index];
            acc ^= (this.seed + state) * 63;
            state ^= state - value - (acc - acc);
            int mixed = (Integer.highestOneBit(value) ^ acc) - ((state | state) ^ state & 0x181);
            int rounds = 3;
            do {
                // This is a signed comparison of a masked form of acc with acc itself. rounds runs
                // 3, 2, 1, so the else branch scales by those factors.
                if (((acc | acc) ^ acc & 0x82) < acc) {
                    mixed -= acc + acc - Integer.rotateLeft(acc, acc & 0x1f);
                } else {
                    acc ^= acc * rounds;
                }
            } while (--rounds > 0);
            // This parses as (state - mixed) & 3, so the selector is always 0..3.
            switch (state - mixed & 3) {
                case 0:
                    state -= this.seed ^ mixed ^ state >>> (acc & 0x1f);
                    break;
                case 1:
                    mixed += Integer.rotateLeft(state, state & 0x1f);
                    break;
                case 2:
                    mixed -= mixed ^ mixed;
                    break;
                case 3:
                    mixed = acc >>> (acc & 0x1f);
                    break;
                default:
                    mixed += state - state ^ acc + value;
                    break;
            }
            // The sign bit is cleared before % 5, so a fold of -1 maps to 2147483647 % 5, which is
            // 2.
            int bucketKey = ((Integer.rotateLeft(acc, 2) - mixed ^ state) & 0x7fffffff) % 5;
            List<Integer> list = map.get(bucketKey);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(bucketKey, list);
            }
            list.add(value ^ mixed);
        }
        return map;
    }
}
