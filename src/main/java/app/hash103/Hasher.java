/*
 * Provides a family of independent hash routines over ints, strings, byte arrays, long arrays,
 * doubles, int matrices and string maps, all keyed by the public seed field. Each method starts
 * its own local state, key and acc from the seed (plus a salt, count or target where one is
 * passed). It then walks a capped prefix of the input: 32 items, 64 chars or 16x16 cells. Finally
 * it folds those locals into the return value. No method writes a field, so a result depends only
 * on the arguments and the seed at call time. Null inputs are treated as empty, and only mixInt
 * calls another class.
 */
package app.hash103;

import app.hash115.MixHasher5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Integer, string and array hashing helpers built on a fixed seed. */
public final class Hasher {
    /** Seed mixed into every hash. */
    public int seed = 264764;
    /** Fixed long key. */
    public final long baseKey;

    /** Builds a new instance. */
    public Hasher() {
        // The final field can be assigned only here, so every instance carries the same fixed
        // value for its whole life.
        baseKey = 987139634L;
    }

    /** Mixes two ints into one hash. */
    public int mixPair(int first, int second) {
        // XOR is symmetric, so swapping first and second yields the same mixed; order still
        // matters because first is used again in acc.
        int mixed = second ^ first ^ seed;
        int key = 0x3ad68f8d ^ Integer.reverseBytes(mixed);
        // The two mixed terms cancel, so folded always ends up equal to key.
        int folded = mixed ^ (key ^ mixed);
        // Masking with 0x1f keeps the shift count in 0..31.
        int acc = (folded << (key & 0x1f)) - (key - first);
        int round = 4;
        do {
            // The do-while runs four passes (round 4, 3, 2, 1), and each pass picks one key update
            // by comparing a scaled folded with acc.
            if ((folded + round) * 5 != acc) {
                key ^= (key + acc) * 349;
            } else {
                key -= folded * folded - folded * round;
            }
        } while (--round > 0);
        int tail = folded - (Integer.reverse(acc) ^ acc ^ (seed + key) * 59);
        // Addition binds tighter than XOR, so the result is (rotateLeft(acc, 28) + key) ^ tail.
        return Integer.rotateLeft(acc, 28) + key ^ tail;
    }

    /** Derives up to 64 longs from a count. */
    public List<Long> expandLongs(int count) {
        int state = seed ^ count;
        int reverse = Integer.reverse(state);
        int key = 987140387;
        int acc = reverse ^ 0x3ad69123;
        List<Long> outputValues = new ArrayList<>();
        // Clamps count into 0..64: count 100 yields 64 longs, and count -5 yields an empty list;
        // count still feeds state unclamped.
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            // acc ^ acc is zero, so state only gains acc shifted right by its own low five bits.
            state += (acc >> (acc & 0x1f)) - (acc ^ acc);
            int mix = (acc + key) * 401 + (Integer.reverse(acc) ^ key);
            acc = mix - (state - mix + ((mix | key) ^ mix & 0x33c));
            // The shift amount counts down with index and is masked to 0..31; the low two bits
            // then pick a branch. Branch 0 reverses acc into key, 1 leaves key as is because acc -
            // acc is zero, and 2 or 3 adds into acc.
            int branch = state << (limit - 1 - index & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc += (seed | state) ^ state & 0x264;
                } else {
                    key -= acc - acc;
                }
            } else {
                key = Integer.reverse(acc) ^ key;
            }
            // Packs two ints into one long: the cast hash shifted left 32 fills the high half, and
            // key masked with 0xffffffffL fills the low half without sign extension. Example: key
            // -1 contributes 0x00000000ffffffffL.
            outputValues.add(Long.valueOf((long) (Integer.rotateLeft(key, 18) - acc ^ state) << 32 ^ key & 0xffffffffL));
        }
        return outputValues;
    }

    /** Hashes the first 64 chars of a string. */
    public int hashString(String text, int salt) {
        int state = salt ^ seed;
        int reverse = Integer.reverse(state);
        int key = 987140448;
        int acc = reverse ^ 0x3ad69160;
        // A null text is hashed as the empty string, giving the initial locals folded with no loop
        // pass.
        if (text == null) {
            text = "";
        }
        // Only the first 64 chars count, so two strings sharing a 64-char prefix hash the same for
        // the same salt.
        int limit = Math.min(text.length(), 64);
        for (int index = 0; index < limit; index++) {
            int mix = acc - (text.charAt(index) ^ state ^ key * acc);
            // The key terms cancel, leaving high equal to Integer.highestOneBit(state).
            int high = key ^ (Integer.highestOneBit(state) ^ key);
            // high - high is zero, so folded is high XOR state arithmetically shifted by the
            // seed's low five bits.
            int folded = high ^ (state >> (seed & 0x1f) ^ high - high);
            // The comparison is signed, so a negative rotated value takes the first branch
            // whenever mix is larger.
            if (Integer.rotateLeft(folded, state & 0x1f) < mix) {
                state -= (Integer.reverse(state) ^ folded) - (Integer.highestOneBit(mix) ^ state);
                mix ^= seed + state;
            } else {
                folded ^= mix + state;
            }
            key = folded ^ Integer.rotateRight(state, state & 0x1f);
            // The low two bits select one of four acc updates; the default covers the value 3.
            switch ((Integer.lowestOneBit(mix) ^ state) & 3) {
                case 0:
                    acc = mix - ((key | mix) ^ key & 0x336 ^ key - mix);
                    break;
                case 1:
                    acc = mix ^ (state >> (seed & 0x1f));
                    break;
                case 2:
                    acc = mix ^ (Integer.rotateLeft(key, seed & 0x1f) ^ (key + state) * 75);
                    break;
                default:
                    acc = mix - (key - key);
                    break;
            }
        }
        return Integer.rotateLeft(key, 25) ^ state ^ acc;
    }

    /** Hashes up to 32 ints and returns the results sorted. */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int key = 987140510;
        int acc = reverse ^ 0x3ad6919e;
        // A null array or an empty one gives a zero-length result, and at most 32 values are read.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] sorted = new int[count];
        for (int out = 0; out < count; out++) {
            int value = values[out];
            // Compares in wrapping int arithmetic: the test is true when state + key lands below
            // key, for example when state is negative and no overflow occurs.
            if (state + key < key) {
                state -= (acc + key) * 829;
                key ^= Integer.reverseBytes(seed) ^ state;
            } else {
                key = state + value;
            }
            int rotated = Integer.rotateRight(acc, acc & 0x1f);
            state += Integer.rotateLeft(state, key & 0x1f) + (rotated + value) * 305;
            acc = rotated + ((rotated >>> (rotated & 0x1f)) - (key - value));
            // Stores a hash of the value, not the value itself; the input array is only read.
            sorted[out] = Integer.rotateLeft(key, 25) + acc ^ state;
        }
        // insertion sort, ascending or descending
        for (int q = 1; q < count; q++) {
            int current = sorted[q];
            int r = q - 1;
            // The comparison is strict, so equal entries stop the shift and keep their relative
            // order. Example ascending on [3, 1, 2]: q=1 moves 3 right to give [1, 3, 2], and q=2
            // moves 3 right again to give [1, 2, 3].
            while (r >= 0 && (descending ? sorted[r] < current : sorted[r] > current)) {
                sorted[r + 1] = sorted[r];
                r--;
            }
            sorted[r + 1] = current;
        }
        return sorted;
    }

    /** Folds the first 64 chars of a string into a hash. */
    public int foldString(String text, int salt) {
        int state = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int key = 987139858;
        int acc = reverseBytes ^ 0x3ad68f12;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            // Each char first folds the state-acc difference into key before the inner rounds.
            key ^= state - acc;
            int round = 2;
            do {
                if (state - state == round) {
                    state ^= key ^ state ^ (acc ^ key);
                } else {
                    key -= ((seed | key) ^ key & 0xeb) + ((acc | round) ^ acc & 0x296);
                }
            } while (--round > 0);
            state ^= acc + key;
            if ((Integer.highestOneBit(seed) ^ state) != key) {
                // The char is widened to int, so state is reduced by the char code times state,
                // wrapping on overflow.
                state -= ch * state;
                Integer.rotateLeft(key, seed & 0x1f);
            } else {
                // & binds before ^, so this is (key | ch) ^ (key & 0xae).
                key = (key | ch) ^ key & 0xae;
            }
            // Equals 2*state minus state shifted left by key's low five bits, all in wrapping int
            // arithmetic.
            acc = state + state - (state << (key & 0x1f));
        }
        // The returned value combines the rotated key with state and acc.
        return Integer.rotateLeft(key, 14) ^ state ^ acc;
    }

    /** Reduces a string to a hash, walking its first 64 chars backwards. */
    public int reduceString(String text, int salt) {
        int state = salt ^ seed;
        int acc = Integer.reverse(state) ^ 0x3ad68f8b;
        if (text == null) {
            text = "";
        }
        // Caps the pass count at 64, one pass per leading char.
        int limit = Math.min(text.length(), 64);
        for (int index = 0; index < limit; index++) {
            text.charAt(limit - 1 - index);
            int doubled = state + state;
            // Subtraction binds before XOR, so doubled ^ (doubled - doubled) is just doubled. acc
            // therefore becomes 2*state minus the difference between the reversed state XOR
            // constant and the arithmetically shifted state.
            acc = (doubled ^ doubled - doubled) - ((Integer.reverse(state) ^ 0x3ad68f8b) - (state >> (seed & 0x1f)));
            // The rotation distance comes from state's own low five bits, so each pass feeds the
            // new acc back into state.
            state -= Integer.rotateRight(acc, state & 0x1f);
        }
        // The constant is rotated and added to acc before the final XOR with state.
        return Integer.rotateLeft(987139979, 18) + acc ^ state;
    }

    /** Copies a map, giving each key a prefix and a hash suffix. */
    public Map<String, String> hashKeys(Map<String, String> mapObject, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int key = 987139724;
        int acc = reverse ^ 0x3ad68e8c;
        // LinkedHashMap keeps the produced entries in the iteration order of the source map.
        Map<String, String> result = new LinkedHashMap<>();
        if (mapObject == null) {
            // A null map gives an empty map, not null; a null prefix is treated as empty just
            // below.
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : mapObject.entrySet()) {
            // String.valueOf turns a null key into the text "null", so such a key is hashed and
            // prefixed like any other.
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            // state carries across entries, so each suffix depends on every key seen before it,
            // not just the current one.
            state += (acc + hashCode) * 129 + acc * hashCode;
            int mix = acc - (state * seed - acc * seed);
            // key ^ key is zero, so this branch runs exactly when state is zero or negative.
            if ((key ^ key) >= state) {
                state ^= ((key | state) ^ key & 0x231) - (state + state);
                key = (key ^ hashCode) + (state + mix);
            } else {
                mix += seed * key + ((mix | mix) ^ mix & 0x1c7);
            }
            key += (state >> (key & 0x1f)) - ((mix ^ (state * key ^ key * mix)) + key);
            acc = Integer.rotateLeft(state, state & 0x1f);
            // Integer.toHexString prints the unsigned hex form without leading zeros. Example:
            // prefix "p", name "a" and hash 0x1f give the key "pa1f". If two produced keys are
            // equal, the later put replaces the earlier value. Null values become "null".
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(key, 16) + acc ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /** Hashes up to 16x16 cells of a matrix. */
    public long hashMatrix(int[][] rows) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int key = 987140181;
        int acc = reverseBytes ^ 0x3ad69055;
        // Reads at most 16 rows, and a null matrix leaves the loop unrun so the seed-derived
        // locals are packed directly.
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            // Null rows are skipped, and rows may have different lengths because each is capped
            // separately at 16 cells.
            if (cells != null) {
                int cellCount = Math.min(cells.length, 16);
                for (int col = 0; col < cellCount; col++) {
                    int value = rows[row][col];
                    int mix = Integer.reverseBytes(seed) ^ key;
                    // & binds before ^, so this is ((acc | value) ^ (acc & 0x344)) & 3, a branch
                    // number in 0..3.
                    int branch = ((acc | value) ^ acc & 0x344) & 3;
                    int next;
                    if (branch != 0) {
                        // Branches 2 and 3 add mix + acc; branch 1 adds key rotated right by acc's
                        // low bits, XORed with seed ^ mix.
                        next = mix + (branch != 1 ? mix + acc : Integer.rotateRight(key, acc & 0x1f) ^ (seed ^ mix));
                    } else {
                        next = mix + ((mix + key) * 353 - Integer.rotateRight(key, seed & 0x1f));
                    }
                    // acc - acc is zero, so state becomes next - (next - value), which wraps back
                    // to value.
                    state = next - (acc - acc + (next - value));
                    int folded = state + acc ^ (state ^ acc);
                    acc ^= Integer.rotateRight(acc, acc & 0x1f);
                    int spread = folded - ((Integer.bitCount(folded) ^ acc) + Integer.rotateRight(acc, state & 0x1f));
                    // state ^ state is zero, so key is spread plus acc times spread.
                    key = spread + (acc * spread + (state ^ state));
                }
            }
        }
        // Same packing as elsewhere: the mixed hash in the high 32 bits and key, zero-extended, in
        // the low 32 bits.
        return (long) (Integer.rotateLeft(key, 21) ^ state ^ acc) << 32 ^ key & 0xffffffffL;
    }

    /** Splits the reversed first 64 chars of a string at hash-chosen points. */
    public String[] tokenize(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int key = 987140462;
        int acc = bitCount ^ 0x3ad6916e;
        if (text == null) {
            text = "";
        }
        // Only the first 64 chars are split, and they are read from the last one backwards.
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // Reads from the end of the capped prefix, so "abc" is visited as c, b, a and the
            // parts concatenate to the reversed prefix.
            char ch = text.charAt(length - 1 - index);
            state = (state + ch) * 91 - (Integer.reverse(acc) ^ acc);
            int mix = acc ^ key - ch + seed * state;
            int spread = key + (key - state);
            int round = 4;
            // The post-decrement test runs the body four times, for round values 4, 3, 2 and 1.
            while (round-- > 0) {
                spread -= spread + state ^ mix - mix;
                mix += state * spread;
            }
            acc = (mix ^ (seed ^ state)) + (Integer.highestOneBit(ch) ^ state);
            key = spread - ((acc >>> (ch & 0x1f)) + Integer.rotateRight(spread, spread & 0x1f));
            current.append(ch);
            // Masking with 5 tests bits 0 and 2; a part is closed, including the char just
            // appended, only when both bits are clear.
            if (((Integer.rotateLeft(key, 31) + acc ^ state) & 5) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Keeps the unfinished tail as a last part; an empty or null text gives an empty array,
        // and no part is ever empty.
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /** Running sums of hashes of up to 32 ints. */
    public long[] accumulate(int[] values) {
        int state = seed;
        int key = 0x3ad68f4f ^ Integer.reverseBytes(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] res = new long[count];
        // out is a running total carried across items, so res[j] reflects items 0..j.
        long out = 0L;
        for (int j = 0; j < count; j++) {
            int value = values[j];
            int mix = (seed + state) * 481 - (state ^ key);
            // & binds before ^, so value enters as (value | mix) ^ (mix & 0x298).
            int next = state + (mix ^ state) - ((value | mix) ^ mix & 0x298);
            Integer.rotateLeft(mix, key & 0x1f);
            for (int round = 0; round < 3; round++) {
                key = mix * mix;
            }
            state = next + ((Integer.lowestOneBit(key) ^ next) + (key - next));
            // The low half is mix zero-extended and the high half is the rotated hash; the packed
            // long is subtracted, so totals wrap on overflow.
            out -= mix & 0xffffffffL ^ (long) (Integer.rotateLeft(mix, 11) ^ state ^ key) << 32;
            res[j] = out;
        }
        return res;
    }

    /** Splits the reversed first 64 chars of a string into chunks. */
    public List<String> splitChunks(String text) {
        int state = seed;
        int key = 0x3ad69060 ^ Integer.bitCount(state);
        if (text == null) {
            text = "";
        }
        // Caps the walk at 64 chars, read last to first.
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            for (int round = 0; round < 3; round++) {
                // Each pass assigns state to key, so after the loop key equals state.
                key += state - key;
            }
            // Doubles state, scales it by 687 and adds state arithmetically shifted by the seed's
            // low five bits; the default seed's low five bits are 28.
            state = (state + state) * 687 + (state >> (seed & 0x1f));
            key -= state ^ state;
            current.append(ch);
            // Tests bit 2 only, so a chunk closes after the current char whenever that bit is
            // clear.
            if (((Integer.rotateLeft(seed * key, 23) ^ state ^ key) & 4) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        // A non-empty remainder becomes the last chunk; this returns a modifiable ArrayList,
        // unlike the array-returning splitters.
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts;
    }

    /** Hashes one int, first passing it through MixHasher5. */
    public int mixInt(int value) {
        // A fresh MixHasher5 is built on every call, and only its mixScalar result is used from
        // here on.
        int mixed = new MixHasher5().mixScalar(value);
        int state = seed ^ mixed;
        int reverse = Integer.reverse(state);
        int key = 987139967;
        int acc = reverse ^ 0x3ad68f7f;
        int diff = acc - mixed;
        // Only diff values with low bits 1 or 2 change acc or key; 0 and 3 keep the seeded values.
        int branch = diff & 3;
        if (branch == 1) {
            acc ^= state ^ seed ^ diff;
        } else if (branch == 2) {
            key = 0x3ad68f7f ^ state * acc;
        }
        int doubled = acc + acc;
        int spread = key + (doubled * 741 ^ doubled * 525);
        int tail = acc - (seed ^ spread);
        // << binds before ^, so tail shifted by mixed's low five bits is XORed with the rotated
        // spread and with tail itself.
        return tail << (mixed & 0x1f) ^ Integer.rotateLeft(spread, 15) ^ tail;
    }

    /** Spreads the first 64 chars of a string over three counters. */
    public int[] countBuckets(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int key = 987139930;
        int acc = bitCount ^ 0x3ad68f5a;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        // Three counters start at zero; each char adds to exactly one of them.
        int[] buckets = new int[3];
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int square = acc * acc;
            key += Integer.lowestOneBit(state) ^ key;
            int mix = state + (((key | square) ^ key & 0x37a) + ((state | ch) ^ state & 0x27e));
            int shift = ch & 0x1f;
            // The unsigned shift by the char's low five bits decides between the rotate path and
            // the key-shift path.
            if (square >>> shift <= 7) {
                int rotated = Integer.rotateLeft(square, mix & 0x1f) + (mix - mix);
                state = rotated + (Integer.reverseBytes(ch) ^ rotated);
            } else {
                state = mix - ((key << (mix & 0x1f)) - ((seed | square) ^ square & 0xcf));
            }
            acc = (square << (seed & 0x1f)) - (Integer.rotateRight(state, shift) ^ key >>> (seed & 0x1f));
            // Clearing the sign bit keeps % 3 in 0..2, so the index is never negative. Each char
            // adds (acc & 3) + 1, between 1 and 4; for example acc 6 adds 3. The three counts sum
            // to between limit and 4*limit.
            buckets[((Integer.rotateLeft(key, 14) ^ state ^ acc) & 0x7fffffff) % 3] += (acc & 3) + 1;
        }
        return buckets;
    }

    /** Masks up to 32 bytes. */
    public byte[] maskBytes(byte[] data, int salt) {
        int state = salt ^ seed;
        int bitCount = Integer.bitCount(state);
        int key = 987140512;
        int acc = bitCount ^ 0x3ad691a0;
        int length = 0;
        if (data != null) {
            length = Math.min(data.length, 32);
        }
        // The output is exactly as long as the capped input; null data gives an empty array.
        byte[] out = new byte[length];
        for (int pos = 0; pos < length; pos++) {
            // b is sign-extended when used in int arithmetic, so byte -1 enters as -1, not 255.
            byte b = data[pos];
            int mix = state - (acc - key);
            int spread = key ^ (acc + acc) * 831;
            int round = 1;
            // The post-decrement test runs this body once.
            while (round-- > 0) {
                mix += (Integer.reverse(b) ^ spread) + (acc - b);
                spread ^= mix - acc;
            }
            state = mix + (acc - seed - (acc >> (mix & 0x1f)));
            acc -= Integer.lowestOneBit(seed) ^ state;
            key = spread - spread * spread;
            // Four steps each either shift-add acc or fold into key; key changes only on a step
            // where acc - seed equals the step number.
            for (int step = 0; step < 4; step++) {
                if (acc - seed != step) {
                    acc += acc << (key & 0x1f);
                } else {
                    key += acc ^ state ^ (acc ^ key);
                }
            }
            // The cast keeps only the low 8 bits of the combined hash.
            out[pos] = (byte) (Integer.rotateLeft(key, 8) ^ state ^ acc);
        }
        return out;
    }

    /** Produces one byte per input byte, up to 32. */
    public byte[] transformBytes(byte[] data, int salt) {
        int state = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int key = 987139916;
        int acc = reverseBytes ^ 0x3ad68f4c;
        int length = 0;
        if (data != null) {
            length = Math.min(data.length, 32);
        }
        // Output length matches the input capped at 32; null data gives an empty array.
        byte[] out = new byte[length];
        for (int pos = 0; pos < length; pos++) {
            byte b = data[pos];
            int mix = key ^ key * key;
            // Two rounds each scale mix + acc by 819 and add it into acc.
            for (int round = 0; round < 2; round++) {
                acc += (mix + acc) * 819;
            }
            int folded = mix ^ acc;
            key = (folded + folded) * 641;
            // Only the low 8 bits of (rotateLeft(key, 27) - acc) ^ state are kept.
            out[pos] = (byte) (Integer.rotateLeft(key, 27) - acc ^ state);
        }
        return out;
    }

    /** Hashes up to 32 longs. */
    public long hashLongs(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int key = 987140488;
        int acc = reverseBytes ^ 0x3ad69188;
        // At most 32 values are read; with null or empty input the seed-derived locals are packed
        // directly.
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            acc = state ^ state;
            int mix = key ^ key * seed - (acc + acc) * 101;
            // mix - (mix - seed) wraps back to seed, so key equals seed after this line.
            key = mix - (mix - seed);
            for (int round = 0; round < 2; round++) {
                state -= key * state ^ (state + key) * 895;
            }
        }
        // Packs the mixed hash into the high half and key into the low half.
        return (long) (Integer.rotateLeft(key, 23) ^ state ^ acc) << 32 ^ key & 0xffffffffL;
    }

    /** Derives up to 64 longs from a count. */
    public List<Long> deriveLongs(int count) {
        int state = seed ^ count;
        int bitCount = Integer.bitCount(state);
        int key = 987140608;
        int acc = bitCount ^ 0x3ad69200;
        List<Long> outputValues = new ArrayList<>();
        // Clamps count to 0..64, while the unclamped count still seeds state.
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            // shift repeats every 32 items because the index is masked to 0..31.
            int shift = index & 0x1f;
            state ^= acc << shift;
            // & binds after -, so the selector is (key - state) & 3, in the range 0..3.
            switch (key - state & 3) {
                case 0:
                    key ^= key >>> (acc & 0x1f);
                    break;
                case 1:
                    key -= (Integer.highestOneBit(acc) ^ key) - seed * key;
                    break;
                case 2:
                    state ^= (key + state) * 707 ^ Integer.rotateRight(state, acc & 0x1f);
                    break;
                case 3:
                    acc -= (key >>> (acc & 0x1f)) - (key << shift);
                    break;
                default:
                    state = acc + acc ^ key * index;
                    break;
            }
            // key ^ key cancels, so key becomes state XOR acc arithmetically shifted by the seed's
            // low five bits.
            key ^= key ^ state ^ acc >> (seed & 0x1f);
            acc -= Integer.reverse(key) ^ state;
            int round = 2;
            // The do-while runs twice, for round 2 then 1.
            do {
                if (state + seed != 5) {
                    state = (state >>> (seed & 0x1f)) - (state ^ key);
                } else {
                    key += (Integer.lowestOneBit(round) ^ state) - (state - key);
                }
            } while (--round > 0);
            outputValues.add(Long.valueOf((long) (Integer.rotateLeft(key, 19) ^ state ^ acc) << 32 ^ key & 0xffffffffL));
        }
        return outputValues;
    }

    /** Scales up to 32 doubles by hash-derived factors. */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int key = 987139641;
        int acc = reverseBytes ^ 0x3ad68e39;
        // At most 32 values are scaled; a null array gives an empty one.
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            // Uses only the low 32 bits of the raw IEEE 754 bit pattern.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int mix = key - (acc >>> (seed & 0x1f));
            switch ((state ^ acc) & 3) {
                case 0:
                    acc = acc & 0x357 ^ (seed | acc) ^ Integer.rotateRight(state, seed & 0x1f);
                    break;
                case 1:
                    acc -= state >> (bits & 0x1f);
                    break;
                case 2:
                    mix = state - mix ^ Integer.rotateRight(acc, state & 0x1f);
                    break;
                default:
                    state += (mix ^ acc) - mix * state;
                    break;
            }
            // Three rounds each subtract seed * acc from mix.
            for (int round = 0; round < 3; round++) {
                mix -= seed * acc;
            }
            acc ^= acc * mix;
            key = mix + (acc - seed - Integer.rotateLeft(mix, seed & 0x1f));
            state ^= Integer.rotateLeft(key, bits & 0x1f);
            // The multiplier is (hash & 0x7f) + 1, in 1..128, and the divisor is |acc| + 1, at
            // least 1, so there is no division by zero. Example: hash bits 5 and acc -3 scale the
            // value by 6 / 4 = 1.5. NaN and infinite inputs follow IEEE rules.
            out[index] = values[index] * (((Integer.rotateLeft(key, 27) + acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /** Produces one byte per input byte, up to 32. */
    public byte[] stirBytes(byte[] data, int salt) {
        int state = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int key = 987139973;
        int acc = reverseBytes ^ 0x3ad68f85;
        int length = 0;
        if (data != null) {
            length = Math.min(data.length, 32);
        }
        // Output length is the input length capped at 32; null data gives an empty array.
        byte[] out = new byte[length];
        for (int pos = 0; pos < length; pos++) {
            byte b = data[pos];
            // key absorbs the byte-reversed seed and state ^ seed before each byte is produced.
            key = (key ^ Integer.reverseBytes(seed)) + (state ^ seed);
            int mix = acc + (Integer.rotateLeft(key, acc & 0x1f) ^ ((seed | acc) ^ acc & 0x12e));
            if ((Integer.reverse(mix) ^ mix) == 10) {
                int spread = mix + (b + mix) * 69;
                Integer.lowestOneBit(spread);
                Integer.rotateLeft(key, spread & 0x1f);
            }
            // Four passes each recompute state as 2*key and acc from key, state and seed.
            int round = 4;
            do {
                state = key + key;
                acc = (key ^ state) - (state - seed);
            } while (--round > 0);
            // Keeps the low 8 bits of the rotated key XOR state XOR acc.
            out[pos] = (byte) (Integer.rotateLeft(key, 3) ^ state ^ acc);
        }
        return out;
    }

    /** Digests up to 32 longs. */
    public long digestLongs(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int key = 987140204;
        int acc = reverseBytes ^ 0x3ad6906c;
        // Reads at most 32 values; null or empty input packs the seed-derived locals directly.
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            // + binds before ^, so this is ((key ^ (bitCount(seed) ^ state)) + seed) ^ (state +
            // state).
            int mix = (key ^ (Integer.bitCount(seed) ^ state)) + seed ^ state + state;
            int shift = state & 0x1f;
            key = mix ^ (acc >> shift) - (state >> (acc & 0x1f));
            Integer.rotateRight(acc, shift);
            // Adds the same rotated key into acc four times.
            for (int round = 0; round < 4; round++) {
                acc += Integer.rotateLeft(key, shift);
            }
        }
        // Packs the mixed hash into the high 32 bits and key into the low 32 bits.
        return (long) (Integer.rotateLeft(key, 11) ^ state ^ acc) << 32 ^ key & 0xffffffffL;
    }

    /** Splits the first 64 chars of a string at hash-chosen points. */
    public String[] splitWords(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int key = 987140534;
        int acc = bitCount ^ 0x3ad691b6;
        if (text == null) {
            text = "";
        }
        // Splits the first 64 chars in their original order.
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = text.charAt(pos);
            // & binds before ^, so this is (acc & 0x3c6) ^ (acc | seed).
            acc = acc & 0x3c6 ^ (acc | seed);
            int mix = key + ((acc | state) ^ acc & 0xe0);
            key = mix + Integer.rotateLeft(mix, seed & 0x1f) - state;
            switch ((Integer.bitCount(acc) ^ key) & 3) {
                case 0:
                    key ^= state ^ acc;
                    break;
                case 1:
                    // Case 1 is the only place the char value reaches key.
                    key = Integer.rotateLeft(state, key & 0x1f) ^ (state + ch) * 703;
                    break;
                case 2:
                    key += seed * key;
                    break;
                default:
                    acc -= acc << (seed & 0x1f);
                    break;
            }
            state ^= acc * key;
            current.append(ch);
            // Closes a part after the current char whenever bit 0 of the mixed hash is clear; the
            // parts concatenate back to the capped prefix.
            if (((Integer.rotateLeft(key, 16) ^ state ^ acc) & 1) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /** Combines two ints through a hash and the gcd of derived values. */
    public long combineInts(int first, int second) {
        int mixed = first ^ second ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int key = 987140176;
        int acc = bitCount ^ 0x3ad69050;
        // acc is overwritten on every pass, so only the last pass counts: idx 3, where
        // Integer.lowestOneBit(3) is 1.
        for (int idx = 0; idx < 4; idx++) {
            acc = Integer.rotateRight(mixed, mixed & 0x1f) - (Integer.lowestOneBit(idx) ^ 0x3ad69050);
        }
        int spread = mixed * 987140176 - (acc - 987140176);
        // >>> binds before &, so the case is the low two bits of acc shifted right by the seed's
        // low five bits.
        switch (acc >>> (seed & 0x1f) & 3) {
            case 0:
                spread = (spread + seed) * 637 + (acc - acc);
                break;
            case 1:
                spread ^= (acc + seed) * 309 ^ (987140176 + acc) * 35;
                break;
            case 2:
                spread = (spread + acc) * 205 - (acc >> 16);
                break;
            default:
                key = 987140176 + ((0x3ad69050 | first) ^ 0x50);
                break;
        }
        int tail = key - (seed + acc ^ spread - acc);
        int mask = acc - (acc >>> (spread & 0x1f) ^ Integer.rotateRight(tail, first & 0x1f));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // the low byte of spread or tail plus 1 makes both operands at least 1, so the loop below
        // always starts with a nonzero pair.
        long a0 = Math.abs((long) first) + (spread & 0xff) + 1L;
        long b0 = Math.abs((long) second) + (tail & 0xff) + 1L;
        // Euclid's algorithm; a0 ends as the gcd
        while (b0 != 0L) {
            // Example: a0 12 and b0 18 step through (18, 12), (12, 6) and (6, 0), leaving the gcd
            // 6 in a0.
            long t = a0 % b0;
            a0 = b0;
            b0 = t;
        }
        // The int mix is evaluated as spread ^ (rotated tail - mask) and is sign-extended to long
        // before the XOR with the gcd.
        return a0 ^ (spread ^ Integer.rotateLeft(tail, 12) - mask);
    }

    /** Hashes one int through three derived parts. */
    public int finish(int n) {
        // Holds three parts derived from n, which are then folded into mix one by one.
        int[] buckets = new int[3];
        int state = seed ^ n;
        int key = Integer.reverseBytes(state) ^ 0x3ad6915d;
        int acc = key ^ (Integer.rotateRight(key, seed & 0x1f) ^ 0x75ad22ba);
        // idx takes n's low five bits and serves as both a shift and a rotate distance.
        int idx = n & 0x1f;
        int spread = 0x3ad6915d ^ state >>> idx;
        int mix = state ^ Integer.rotateRight(spread, idx);
        buckets[0] = mix * acc;
        buckets[1] = acc + spread;
        buckets[2] = Integer.highestOneBit(n) ^ acc;
        // Each part is folded into mix in index order 0, 1, 2.
        for (int index = 0; index < 3; index++) {
            int part = buckets[index];
            mix -= spread + part - (part ^ spread);
        }
        int round = 1;
        // The post-decrement test runs this block once.
        while (round-- > 0) {
            int next = spread - (acc - n ^ Integer.rotateLeft(acc, spread & 0x1f));
            spread = next + ((next >> (acc & 0x1f)) - (Integer.bitCount(mix) ^ acc));
        }
        // The final hash is (rotateLeft(spread, 19) + acc) ^ mix.
        return Integer.rotateLeft(spread, 19) + acc ^ mix;
    }

    /** Groups up to 32 ints into 15 hash buckets, ordered by bucket. */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int state = seed;
        int key = 0x3ad68eeb ^ Integer.reverse(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap keeps buckets in ascending number; only buckets that receive a value appear.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            state += Integer.rotateRight(state, key & 0x1f) + ((state | key) ^ state & 0x3e5);
            // state - state is zero, so mix starts at zero for each value.
            int mix = state - state;
            if ((key + state) * 751 <= key) {
                mix = (mix ^ key + key - state * mix) - (state - key);
            } else {
                key = state * mix;
            }
            int spread = mix - ((key ^ value) + (mix ^ state));
            int folded = spread + (key * value - (state - spread));
            key = (key >>> (folded & 0x1f)) + (seed ^ state);
            // Clearing the sign bit before % 15 keeps the bucket number in 0..14.
            int bucket = ((Integer.rotateLeft(folded, 17) ^ state ^ key) & 0x7fffffff) % 15;
            List<Integer> current = buckets.get(bucket);
            if (current == null) {
                current = new ArrayList<>();
                buckets.put(bucket, current);
            }
            // Stores value XOR the updated key, not the raw value; for example value 5 with key 3
            // stores 6. Values in one bucket keep input order.
            current.add(Integer.valueOf(value ^ key));
        }
        return buckets;
    }

    /** Hashes the shape of up to 16x16 cells of a grid. */
    public long hashGrid(int[][] rows) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int key = 987140219;
        int acc = reverse ^ 0x3ad6907b;
        // Reads at most 16 rows of at most 16 cells each, and skips null rows.
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int cellCount = Math.min(cells.length, 16);
                for (int col = 0; col < cellCount; col++) {
                    int value = rows[row][col];
                    int mix = key ^ (seed ^ state);
                    int round = 2;
                    while (round-- > 0) {
                        // In each of two rounds state grows by state - acc, or by zero when the
                        // scaled sum is below 22.
                        state += (state + acc) * 947 >= 22 ? state - acc : mix ^ mix;
                    }
                    int next = acc ^ ((acc + state) * 801 ^ (acc ^ seed));
                    state ^= mix << (seed & 0x1f);
                    key = mix - (seed + mix) * 109;
                    acc = next + (key - key);
                }
            }
        }
        // Packs the mixed hash above key's zero-extended low half.
        return (long) (Integer.rotateLeft(key, 31) ^ state ^ acc) << 32 ^ key & 0xffffffffL;
    }

    /** Scrambles one int. */
    public int scrambleInt(int value) {
        int state = seed ^ value;
        int acc = Integer.bitCount(state) ^ 0x3ad68ff2;
        int mix = state - acc * 987140082;
        int spread = mix - (((0x3ad68ff2 | seed) ^ 0x1c2) + (987140082 + mix) * 33);
        // The product wraps in int arithmetic, so the sign of the test can flip with large values.
        if ((spread + acc) * 929 > acc) {
            acc ^= 0x3ad68ff2 ^ Integer.reverse(seed);
        } else {
            Integer.reverseBytes(987140082);
        }
        int square = spread - spread * spread;
        int folded = (acc + square) * 665 ^ seed + acc;
        // Two rounds either grow folded by its rotation or reset acc from square's lowest set bit.
        for (int round = 0; round < 2; round++) {
            if (folded * folded < square) {
                folded += Integer.rotateRight(folded, acc & 0x1f) + (square - square);
            } else {
                acc = Integer.lowestOneBit(square) ^ folded;
            }
        }
        int tail = acc + ((folded >> (folded & 0x1f)) + (Integer.highestOneBit(value) ^ square));
        // + binds before ^, so this is (rotateLeft(folded, 3) + tail) ^ square.
        return Integer.rotateLeft(folded, 3) + tail ^ square;
    }

    /** Returns the last index among the first 32 whose running hash equals the target, or -1. */
    public int indexOfHash(int[] values, int target) {
        // target seeds the running state, so the same array can match at different positions for
        // different targets.
        int state = seed ^ target;
        int acc = Integer.reverse(state) ^ 0x3ad68fdc;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // -1 is returned when no position matches or the array is null or empty.
        int at = -1;
        for (int x = 0; x < n; x++) {
            int value = values[x];
            int mix = state - (Integer.rotateLeft(state, state & 0x1f) - (acc >>> (acc & 0x1f)));
            int spread = mix + (acc - mix + (mix + seed));
            // The selector is ((spread + spread) * 947) & 3, in 0..3.
            switch ((spread + spread) * 947 & 3) {
                case 0:
                    acc += (acc | value) ^ acc & 0x119;
                    break;
                case 1:
                    acc = Integer.reverse(acc) ^ 0x3ad68fdc ^ (seed + spread) * 673;
                    break;
                case 2:
                    // An arithmetic shift keeps acc's sign bit.
                    acc >>= spread & 0x1f;
                    break;
                default:
                    acc = Integer.rotateLeft(acc, 28) - (acc ^ spread);
                    break;
            }
            state = Integer.rotateRight(spread ^ spread - value, value & 0x1f);
            // A later match overwrites at, so the last matching index among the first 32 wins.
            if ((Integer.rotateLeft(987140060, 27) + acc ^ state) == target) {
                at = x;
            }
        }
        return at;
    }

    /** Encodes the reversed first 64 chars of a string as printable chars. */
    public String encodeText(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int key = 987139961;
        int acc = reverseBytes ^ 0x3ad68f79;
        if (text == null) {
            text = "";
        }
        // Output has one char per input char, up to 64, in reversed order.
        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            for (int round = 0; round < 3; round++) {
                // Three rounds step state with seed, while acc is XORed with acc - round.
                state += (seed + state) * 647 ^ state + seed;
                acc ^= acc - round;
            }
            int shifted = state + ch;
            for (int round = 0; round < 3; round++) {
                acc += (state + key) * 587 - (acc << (key & 0x1f));
            }
            int mix = key + ((seed | state) ^ state & 0x25f);
            acc = acc + (acc << (seed & 0x1f)) + (shifted - Integer.rotateRight(state, ch & 0x1f));
            key = mix ^ ((state + mix) * 819 ^ state - state);
            state ^= (ch + key) * 197 + (acc ^ state);
            // Masking gives 0..63 and adding 32 maps it to codes 32..95, from space to underscore;
            // for example 63 gives '_' and 0 gives a space.
            out.append((char) (((Integer.rotateLeft(key, 12) ^ state ^ acc) & 0x3f) + 32));
        }
        return out.toString();
    }

    /** Folds up to 32 longs, last first. */
    public long foldLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int key = 987140481;
        int acc = bitCount ^ 0x3ad69181;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int x = 0; x < count; x++) {
            // Walks the capped array from its last element to its first.
            long value = values[count - 1 - x];
            // XORs the high and low halves into one int; for example 0x100000002L folds to 1 ^ 2 =
            // 3.
            int folded = (int) (value ^ value >>> 32);
            int mix = key + (state * state ^ key + seed);
            // & binds before ^, so this is (state & 0x26c) ^ state.
            state = state & 0x26c ^ (state | state);
            int spread = mix + (((mix | seed) ^ mix & 0x233) + (state << (state & 0x1f)));
            for (int round = 0; round < 4; round++) {
                // Each of four rounds either resets state from acc and folded or steps it by the
                // scaled spread.
                if ((state ^ round) > 30) {
                    state = acc ^ folded;
                } else {
                    state += state - round - (spread + state) * 789;
                }
            }
            key = spread + (acc + state) ^ (Integer.lowestOneBit(folded) ^ acc);
        }
        // Packs (rotateLeft(key, 30) - acc) ^ state into the high half and key into the low half.
        return (long) (Integer.rotateLeft(key, 30) - acc ^ state) << 32 ^ key & 0xffffffffL;
    }

    /** Scales up to 32 doubles by hash-derived factors. */
    public double[] mixDoubles(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int key = 987140063;
        int acc = bitCount ^ 0x3ad68fdf;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            // Takes the low 32 bits of the raw IEEE 754 pattern of the value.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int round = 2;
            // The post-decrement test runs the branch twice.
            while (round-- > 0) {
                if (key * state <= key) {
                    key -= state >> (state & 0x1f) ^ state >>> (seed & 0x1f);
                } else {
                    key += seed * key;
                }
            }
            Integer.bitCount(acc);
            int shift = state & 0x1f;
            acc = state >>> shift ^ key + state;
            int mix = state - (acc << shift);
            state = mix & 0x194 ^ (mix | acc);
            key -= state + seed;
            switch ((acc ^ acc) & 3) {
                case 0:
                    acc += state + key;
                    break;
                case 1:
                    state ^= (state ^ bits) + (Integer.reverse(acc) ^ state);
                    break;
                case 2:
                    key = (acc ^ seed) - (key + seed);
                    break;
                default:
                    state -= (acc + state) * 37;
                    break;
            }
            // Scales by a factor (hash & 0x7f) + 1 in 1..128, divided by |acc| + 1, which is never
            // zero.
            out[index] = values[index] * (((Integer.rotateLeft(key, 26) ^ state ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /** Running sums of hashes of up to 32 ints. */
    public long[] cumulativeLongs(int[] values) {
        int reverse = Integer.reverse(seed);
        int key = 987140357;
        int acc = reverse ^ 0x3ad69105;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        // Running total of packed values; it wraps on long overflow, and out[i] holds the sum for
        // items 0..i.
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int diff = key - acc;
            int mix = acc - (Integer.lowestOneBit(key) ^ acc);
            int spread = diff + (key - value ^ ((diff | diff) ^ diff & 0x1e1));
            // Three rounds for round 2, 1 and 0; the first branch runs only when key * key,
            // wrapping, is at most round.
            for (int round = 2; round >= 0; round--) {
                if (key * key <= round) {
                    key = key * seed ^ mix - mix;
                } else {
                    key -= (key ^ round) - (key << (spread & 0x1f));
                }
            }
            acc = mix - ((key | mix) ^ key & 0x11a ^ (spread ^ mix));
            // Packs the hash above key's zero-extended low half and adds it to the running total.
            total += (long) (Integer.rotateLeft(key, 31) + acc ^ spread) << 32 ^ key & 0xffffffffL;
            out[index] = total;
        }
        return out;
    }

    /** Blends two ints into one hash. */
    public int blendPair(int first, int second) {
        // The XOR is symmetric in first and second, but first is used again in tail, so argument
        // order still matters.
        int mixed = second ^ first ^ seed;
        int acc = Integer.bitCount(mixed) ^ 0x3ad6920e;
        int spread = mixed - (Integer.bitCount(seed) ^ mixed);
        int key = 987140622 - ((Integer.lowestOneBit(seed) ^ acc) - (acc << (acc & 0x1f)));
        int tail = (acc ^ acc) + (spread + first) * 159 + acc;
        // Three rounds each set key to (key & 0x2a5) ^ (key | acc).
        for (int round = 0; round < 3; round++) {
            key = key & 0x2a5 ^ (key | acc);
        }
        // The result is (rotateLeft(key, 4) - acc) ^ tail.
        return Integer.rotateLeft(key, 4) - acc ^ tail;
    }

    /** Hashes the first 64 chars of a string. */
    public int scanString(String text, int salt) {
        int state = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int key = 987140034;
        int acc = reverseBytes ^ 0x3ad68fc2;
        if (text == null) {
            text = "";
        }
        // Only the first 64 chars, read in order, affect the result.
        int limit = Math.min(text.length(), 64);
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            acc += key + acc;
            // zero is always 0 because acc is XORed with itself.
            int zero = acc ^ acc;
            // With zero 0 and acc - acc 0, key is reset to the negated char code on each char.
            key = zero ^ acc - acc - (zero + ch);
            int shift = acc & 0x1f;
            Integer.rotateLeft(state, shift);
            for (int round = 0; round < 3; round++) {
                key += (state | state) ^ state & 0x309;
            }
            // The branch runs when acc's bit-reversal XOR acc differs from state; otherwise the
            // char's lowest bit and key fold into state.
            if ((Integer.reverse(acc) ^ acc) != state) {
                state = (Integer.reverse(seed) ^ acc) + Integer.rotateRight(state, shift);
                key = key + acc ^ (seed + state) * 49 ^ key;
            } else {
                state ^= Integer.lowestOneBit(ch) ^ key;
            }
        }
        return Integer.rotateLeft(key, 22) + acc ^ state;
    }

    /** Chains up to 32 longs into one hash. */
    public long chainLongs(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int key = 987140404;
        int acc = reverse ^ 0x3ad69134;
        // Reads up to 32 longs in order; null or empty input packs the seed-derived locals
        // directly.
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            // Folds the long's high and low halves by XOR into one int before mixing.
            int folded = (int) (value ^ value >>> 32);
            int rotated = Integer.rotateRight(state, seed & 0x1f);
            // Four rounds update rotated and key in turn, each using the other's latest value.
            for (int round = 0; round < 4; round++) {
                rotated -= key + rotated;
                key -= rotated - acc;
            }
            key ^= key * folded - (acc + rotated) * 769;
            state = (Integer.reverseBytes(rotated) ^ acc) + (acc + folded);
            // acc gains state - folded, chaining each element into the next step.
            acc += state - folded;
        }
        // Packs the mixed hash into the high 32 bits and key into the low 32 bits.
        return (long) (Integer.rotateLeft(key, 16) ^ state ^ acc) << 32 ^ key & 0xffffffffL;
    }

    /** Hashes up to 16x16 cells of a matrix, each row read backwards. */
    public long hashRowsReversed(int[][] rows) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int key = 987139809;
        int acc = bitCount ^ 0x3ad68ee1;
        // Reads at most 16 rows, skipping null ones, with each row capped at 16 cells.
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int cellCount = Math.min(cells.length, 16);
                for (int col = 0; col < cellCount; col++) {
                    // Reads each row backwards within its capped length; a 20-cell row visits
                    // cells 15 down to 0.
                    int value = rows[row][cellCount - 1 - col];
                    int mix = key ^ value ^ (Integer.reverse(value) ^ acc);
                    Integer.reverse(value);
                    for (int round = 0; round < 2; round++) {
                        mix -= seed + state ^ acc * mix;
                    }
                    key = mix + (value + acc);
                    // state advances by seed and is scaled by 699 once per cell, independent of
                    // the cell values.
                    state = (state + seed) * 699;
                }
            }
        }
        // Packs (rotateLeft(key, 30) + acc) ^ state above key's zero-extended low half.
        return (long) (Integer.rotateLeft(key, 30) + acc ^ state) << 32 ^ key & 0xffffffffL;
    }

    /** Generates up to 64 longs from a count. */
    public List<Long> generateLongs(int count) {
        int state = seed ^ count;
        int reverseBytes = Integer.reverseBytes(state);
        int key = 987140124;
        int acc = reverseBytes ^ 0x3ad6901c;
        List<Long> outputValues = new ArrayList<>();
        // Clamps count into 0..64, while the unclamped count still seeds state.
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int round = 2;
            // The do-while runs twice; each pass either grows key or scales state, depending on a
            // signed comparison.
            do {
                if ((key ^ acc) > key) {
                    key += Integer.highestOneBit(key) ^ key ^ key * key;
                } else {
                    state ^= (state + round) * 513;
                }
            } while (--round > 0);
            state -= seed + acc;
            // Three steps fold acc and key into state and move acc by acc - key.
            for (int step = 0; step < 3; step++) {
                state ^= acc * key + ((state | key) ^ state & 0x32e);
                acc += acc - key;
            }
            // The final arithmetic shift by the seed's low five bits keeps acc's sign.
            acc = (acc ^ (key << (seed & 0x1f)) + acc * state) >> (seed & 0x1f);
            // Packs the mixed hash above key's zero-extended low half.
            outputValues.add(Long.valueOf((long) (Integer.rotateLeft(key, 26) ^ state ^ acc) << 32 ^ key & 0xffffffffL));
        }
        return outputValues;
    }

    /** Groups up to 32 ints, last first, into 12 hash buckets in insertion order. */
    public Map<Integer, List<Integer>> groupByHash(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int key = 987140324;
        int acc = bitCount ^ 0x3ad690e4;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // LinkedHashMap orders buckets by when each first receives a value.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            // Walks the capped array from its last element to its first.
            int value = values[count - 1 - index];
            int mix = acc - (acc ^ value) ^ state * state;
            // The branch is skipped when shifting state left by mix's low five bits leaves it
            // unchanged, for example when state is zero.
            if (state << (mix & 0x1f) != state) {
                key ^= mix ^ mix ^ key * mix;
                acc = mix * key;
            } else {
                acc = mix + (state + mix);
            }
            state += key * state + (state ^ state);
            // Clearing the sign bit before % 12 keeps the bucket number in 0..11.
            int bucket = ((Integer.rotateLeft(key, 15) + acc ^ state) & 0x7fffffff) % 12;
            List<Integer> current = buckets.get(bucket);
            if (current == null) {
                current = new ArrayList<>();
                buckets.put(bucket, current);
            }
            // Stores value XOR acc rather than the raw value, appended in the reversed walk order.
            current.add(Integer.valueOf(value ^ acc));
        }
        return buckets;
    }
}
