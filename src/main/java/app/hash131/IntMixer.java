/*
 * Derives ints, bytes, longs, doubles, strings and collections from inputs by int-level bit mixing
 * seeded from the shared seed field, and sometimes sorts or buckets the derived values. Every
 * method starts from seed plus fixed constants, keeps its working state in locals and writes no
 * field, so calls are independent and their order never matters. Apart from mixViaHelper, which
 * also depends on MixingHasher, results depend only on seed and the arguments. Null arrays,
 * strings and maps are treated as empty. Arrays are cut to 32 elements, strings to 64 chars and
 * matrices to 16 by 16.
 */
package app.hash131;

import app.hash122.MixingHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 对整数、字符串、数组与映射做各种位混合运算，部分结果再排序或分组。
 */
public final class IntMixer {
    /**
     * Public and mutable, and read by every method, so changing it changes every output. No method
     * here assigns it.
     */
    public int seed = 335867;
    /**
     * Set once by the constructor. In mixBytes the parameter named salt shadows this field.
     */
    public final long salt;

    public IntMixer() {
        salt = 69975958L;
    }

    /**
     * Folds up to 64 chars, read back to front, into an int keyed by value ^ seed. Each char runs
     * a branch, three inner rounds and key and state updates. With null or empty text the loop is
     * skipped and the result comes from the initial key, acc and state only.
     */
    public int mixStringReverse(String text, int value) {
        int key = value ^ seed;
        int bits = Integer.bitCount(key);
        int acc = 69976436;
        int state = bits ^ 0x42bc174;
        String safe = text == null ? "" : text;
        int len = Math.min(safe.length(), 64);
        for (int i = 0; i < len; i++) {
            // Indexes the prefix backwards. For "abc" it reads 'c', 'b', 'a'. For text over 64
            // chars it reads char 63 down to 0, so the tail is never seen.
            char ch = safe.charAt(len - 1 - i);
            int blend;
            // state + state may wrap, so the branch follows the wrapped sum, not twice the
            // mathematical value.
            if (state + state <= acc) {
                // acc ^ acc is zero, so blend becomes -(acc + acc) with int wraparound.
                blend = (acc ^ acc) - (acc + acc);
                state += ((key | blend) ^ key & 0x74) + (blend + ch);
            } else {
                blend = key >>> (acc & 0x1f);
            }
            int n = 3;
            // The body runs for n = 3, 2 and 1, so there are three passes, and n also scales state
            // in the second line.
            do {
                state += (blend | blend) ^ blend & 0x25c;
                blend += state * n ^ Integer.rotateRight(state, key & 0x1f);
            } while (--n > 0);
            // Parsed as (key << (state & 0x1f)) ^ blend. Masking with 0x1f keeps the shift in
            // 0..31, the same range Java itself uses for int shifts.
            acc = key << (state & 0x1f) ^ blend;
            state ^= (state ^ ch) - (state - ch);
            // Parsed as key -= (seed + key) ^ (acc + acc), because + binds tighter than ^.
            key -= seed + key ^ acc + acc;
        }
        return Integer.rotateLeft(acc, 2) ^ key ^ state;
    }

    /**
     * Mixes one int with seed. A branch chosen by a wrapped product sets acc, and the final
     * expression combines a rotation with sums and an arithmetic shift.
     */
    public int mixInt(int value) {
        int state = seed ^ value;
        int hash = Integer.bitCount(state);
        int acc;
        // The bit count is 0..32. The sum times 213 wraps in int arithmetic, so the branch depends
        // on whether the wrapped product falls below that count.
        int cond = (hash + 69976640) * 213;
        if (cond < hash) {
            // hash - hash is zero, so acc simply takes the bit count.
            acc = hash + (hash - hash);
            state ^= (state + value) * 239 + (69976640 + value);
        } else {
            acc = Integer.rotateLeft(69976640, seed & 0x1f) + ((seed | 0x42bc240) ^ 0x40);
        }
        // Parsed as (rotateLeft(0x42bc240 ^ (seed * acc), 21) + (acc + value)) ^ (state + (acc >>
        // (state & 0x1f))). The >> keeps the sign of acc.
        return Integer.rotateLeft(0x42bc240 ^ seed * acc, 21) + (acc + value) ^ state + (acc >> (state & 0x1f));
    }

    /**
     * Produces one output byte per input byte, up to 32. Each output byte comes from a running
     * state that has absorbed every earlier byte, so changing byte i changes outputs i and later.
     * The input array is only read, and null gives an empty array.
     */
    public byte[] mixBytes(byte[] bytes, int salt) {
        // Here salt is the int parameter, not the long field.
        int state = salt ^ seed;
        int reversed = Integer.reverse(state);
        int hash = 69976238;
        int acc = reversed ^ 0x42bc0ae;
        int len = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // Bytes are signed, so 0xFF enters the arithmetic below as -1, not 255.
            byte b = bytes[i];
            state -= Integer.rotateLeft(acc, acc & 0x1f);
            hash = (hash ^ ((state + hash) * 401 ^ hash + b)) + (Integer.bitCount(state) ^ state);
            for (int j = 0; j < 4; j++) {
                // Four inner rounds. When acc doubled equals hash, acc is rebuilt from state
                // instead of hash being advanced.
                if (acc + acc != hash) {
                    hash += (hash << (seed & 0x1f)) + state * b;
                } else {
                    acc = (Integer.reverse(state) ^ state) - (acc ^ Integer.lowestOneBit(seed));
                }
            }
            // Parsed as (rotateLeft(hash, 22) - acc) ^ state. The cast keeps only the low 8 bits,
            // so 0x1234 becomes 0x34.
            out[i] = (byte) (Integer.rotateLeft(hash, 22) - acc ^ state);
        }
        return out;
    }

    /**
     * The first pass derives one int per input, up to 32, from a state that runs across the
     * elements. The second pass selection-sorts those derived ints, not the inputs, ascending or
     * descending.
     */
    public int[] sortIntsWithMix(int[] values, boolean descending) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int hash = 69976733;
        int state = bits ^ 0x42bc29d;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int low = hash - (Integer.lowestOneBit(mix) ^ hash);
            Integer.rotateRight(low, low & 0x1f);
            Integer.rotateRight(mix, v & 0x1f);
            for (int k = 0; k < 4; k++) {
            }
            int rotated = Integer.rotateRight(mix, state & 0x1f);
            int blend = rotated + ((mix << (seed & 0x1f)) + seed * rotated);
            // Four rounds. t * t wraps, so mix depends on the low 32 bits of each square.
            for (int r = 0; r < 4; r++) {
                int t = mix + (blend + blend) * 443;
                mix = t - (t * t - (state + blend));
            }
            int mixed = blend ^ ((mix + blend) * 733 ^ blend - seed);
            hash = mixed - (mix * state + (Integer.bitCount(mixed) ^ mixed));
            out[i] = Integer.rotateLeft(hash, 22) + state ^ mix;
        }
        // Selection sort. For each position i it scans the rest for the smallest value, or the
        // largest when descending, and swaps it into i. [3,1,2] ascending becomes [1,3,2] after
        // i=0, then [1,2,3] after i=1, and i=2 swaps with itself.
        for (int i = 0; i < out.length; i++) {
            int min = i;
            int j = i + 1;
            while (j < out.length) {
                // min holds the chosen index in both directions. The strict comparison keeps the
                // earliest of equal values.
                if (descending ? out[j] > out[min] : out[j] < out[min]) {
                    min = j;
                }
                j++;
            }
            int t = out[i];
            out[i] = out[min];
            out[min] = t;
        }
        return out;
    }

    /**
     * Passes value through MixingHasher.mixInt on a new instance, then folds the result with seed.
     * A switch on the low two bits of a blended value picks one of four adjustments to blend or
     * delta before the final rotate, subtract and XOR.
     */
    public int mixViaHelper(int value) {
        int helper = new MixingHasher().mixInt(value);
        int key = seed ^ helper;
        int state = Integer.reverseBytes(key) ^ 0x42bc066;
        // Parsed as (state & 0x383) ^ (state | seed).
        int masked = state & 0x383 ^ (state | seed);
        int acc = 69976166 - (Integer.rotateRight(masked, seed & 0x1f) + (seed ^ masked));
        int delta = masked - Integer.rotateLeft(masked, helper & 0x1f);
        int blend = acc - delta * delta;
        // Masking with 3 gives 0..3, so default handles 3. Parsed as ((blend | key) ^ (blend &
        // 0x36f)) & 3.
        int finalValue = ((blend | key) ^ blend & 0x36f) & 3;
        switch (finalValue) {
            case 0:
                // blend ^ blend is zero, so this adds helper * key.
                blend += (blend ^ blend) + helper * key;
                break;
            case 1:
                delta ^= key - helper + ((blend | blend) ^ blend & 0x1e7);
                break;
            case 2:
                delta ^= delta - key;
                break;
            default:
                delta = blend - key - (Integer.reverse(key) ^ blend);
                break;
        }
        // Parsed as (rotateLeft(blend, 13) - delta) ^ key.
        return Integer.rotateLeft(blend, 13) - delta ^ key;
    }

    /**
     * Returns running XORs of packed longs: out[0] is the first packed value because acc starts at
     * 0, and out[i] = out[i-1] ^ packed_i. hash, mix and state carry across elements, so every
     * entry depends on all earlier values.
     */
    public long[] prefixLongs(int[] values) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int hash = 69976712;
        int state = reversed ^ 0x42bc288;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // mix does not change inside this loop, so all three passes use the same shift and
            // only hash feeds back.
            for (int j = 0; j < 3; j++) {
                int shift = mix & 0x1f;
                hash = (hash >>> shift) + (mix >>> shift);
            }
            hash += state ^ mix ^ hash << (mix & 0x1f);
            // mix absorbs each value with wrapping addition, making later steps depend on the
            // running sum.
            mix += v;
            int blend = state ^ mix * state + Integer.rotateRight(hash, mix & 0x1f);
            state = blend - (v ^ blend ^ seed * mix);
            // Parsed as ((long) X << 32) ^ (hash & 0xFFFFFFFFL): the high word is X and the low
            // word is hash read as unsigned. The mask matters because hash = -1 widens to -1L, and
            // unmasked it would flip every high bit. Masked it becomes 0x00000000FFFFFFFF.
            acc ^= (long) (Integer.rotateLeft(hash, 15) - state ^ mix) << 32 ^ hash & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Buckets up to 32 values into keys 0..10. Each stored entry is v ^ hash, not v itself, and
     * hash is rebuilt from v for each element. Only buckets that receive an entry exist.
     */
    public Map<Integer, List<Integer>> groupByMod11(int[] values) {
        int mix = seed;
        int hash = Integer.reverseBytes(mix) ^ 0x42bc351;
        int len = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap, so bucket keys iterate in ascending numeric order. Within a bucket, entries
        // keep input order.
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int spread = hash ^ (hash + mix) * 819;
            int offset = mix + (69976913 - seed);
            for (int j = 0; j < 2; j++) {
                spread = Integer.rotateLeft(69976913, spread & 0x1f);
            }
            // Parsed as offset ^ (offset - offset), which is offset ^ 0, so mix becomes offset.
            mix = offset ^ offset - offset;
            Integer.rotateRight(spread + (spread - 69976913 ^ (spread + 69976913) * 173), v & 0x1f);
            Integer.rotateLeft(mix, 17);
            hash = 69976913 + v;
            // Clearing the sign bit keeps % 11 non-negative. A value of -1 becomes 2147483647,
            // which gives bucket 1.
            int finalValue2 = ((Integer.rotateLeft(69976913, 26) + hash ^ mix) & 0x7FFFFFFF) % 11;
            List<Integer> bucket2 = buckets.get(finalValue2);
            if (bucket2 == null) {
                bucket2 = new ArrayList<Integer>();
                buckets.put(finalValue2, bucket2);
            }
            bucket2.add(v ^ hash);
        }
        return buckets;
    }

    /**
     * Counts keys built as the trimmed string plus a hex suffix of 0..31 taken from running mixed
     * state. Up to 32 strings are read. Equal strings can therefore count under different keys,
     * because the suffix depends on position and earlier input.
     */
    public Map<String, Integer> countTrimmedStrings(String[] strings) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int hash = 69976428;
        int state = reversed ^ 0x42bc16c;
        int len = strings == null ? 0 : Math.min(strings.length, 32);
        // LinkedHashMap, so keys iterate in the order first seen. Putting an updated count back
        // does not move a key.
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String s = strings[i];
            // A null entry contributes hash 0 here and an empty string to the key below.
            int code = s == null ? 0 : s.hashCode();
            int blend = mix + ((seed ^ mix) - (hash + hash) * 439);
            // Parsed as ((blend | code) ^ (blend & 0x138)) >= state, a signed comparison.
            if (((blend | code) ^ blend & 0x138) >= state) {
                hash = (blend ^ state) - Integer.rotateLeft(state, code & 0x1f);
                state ^= state + blend;
            } else {
                blend *= state;
            }
            for (int j = 0; j < 2; j++) {
                // blend + blend may wrap, so large positive blends can take the first branch.
                if (blend + blend < 2) {
                    state ^= (seed + hash) * 801 ^ (blend ^ blend);
                } else {
                    state += (state | j) ^ state & 0x2c7 ^ hash - blend;
                }
            }
            hash ^= hash - code ^ blend * state;
            mix = blend ^ (state ^ hash);
            // Masking with 0x1F gives 0..31, which toHexString renders as "0" to "1f". " ab " with
            // a result of 26 becomes key "ab1a".
            int finalValue = (Integer.rotateLeft(hash, 29) + state ^ mix) & 0x1F;
            String key = (s == null ? "" : s.trim()) + Integer.toHexString(finalValue);
            Integer prev = counts.get(key);
            int next = prev == null ? 1 : prev + 1;
            counts.put(key, next);
        }
        return counts;
    }

    /**
     * Buckets up to 32 values into keys 0..4, storing v ^ state, where state is the value computed
     * for that element. hash, mix and state carry across elements. TreeMap gives ascending bucket
     * order.
     */
    public Map<Integer, List<Integer>> groupByMod5(int[] values) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int hash = 69976192;
        int state = reversed ^ 0x42bc080;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // >> is arithmetic, so a negative state spreads its sign bit into spread.
            int spread = state + (state >> (hash & 0x1f));
            int blend = mix + ((state << (v & 0x1f)) + (hash + seed) * 549) ^ (Integer.reverse(seed) ^ spread);
            for (int j = 0; j < 4; j++) {
                int flipped = hash ^ (Integer.reverse(spread) ^ hash);
                hash = flipped - (blend * j - (flipped << (j & 0x1f)));
            }
            int shift = blend & 0x1f;
            hash ^= Integer.rotateLeft(hash, shift);
            // Compares a wrapped sum, so this is not simply blend <= 0 when blend + spread
            // overflows.
            if (blend + spread <= spread) {
                state = spread - (spread >> (spread & 0x1f));
                hash = (hash >>> shift) - (hash ^ state);
            } else {
                state = hash - seed + (spread + seed) * 215;
            }
            mix = blend ^ ((hash | v) ^ hash & 0x14b);
            // Clearing the sign bit keeps % 5 in 0..4. An all-ones value becomes 2147483647, which
            // gives bucket 2.
            int finalValue = ((Integer.rotateLeft(hash, 16) ^ mix ^ state) & 0x7FFFFFFF) % 5;
            List<Integer> bucket = buckets.get(finalValue);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                buckets.put(finalValue, bucket);
            }
            bucket.add(v ^ state);
        }
        return buckets;
    }

    /**
     * Mixes one int. A switch on two bits derived from value sets up hash or state, then two
     * feedback rounds and a reverse-and-rotate finish the result.
     */
    public int mixBits(int value) {
        int state = seed ^ value;
        int bits = Integer.bitCount(state);
        int hash = 69976162;
        int acc = bits ^ 0x42bc062;
        int mixed = acc + (state + acc) * 433;
        // Only the low two bits of value matter here. Value 4 gives (0x66 ^ 0x62) & 3 = 0, which
        // selects case 0. Value 5 gives (0x67 ^ 0x62) & 3 = 1, which selects case 1.
        int finalValue = ((0x42bc062 | value) ^ 0x62) & 3;
        switch (finalValue) {
            case 0:
                state -= mixed + 69976162 - (mixed - seed);
                break;
            case 1:
                hash = 209469606;
                break;
            case 2:
                hash = mixed << (value & 0x1f);
                break;
            case 3:
                hash = (seed + state) * 641;
                break;
            default:
                mixed -= (seed + state) * 745;
                break;
        }
        Integer.rotateLeft(mixed, hash & 0x1f);
        for (int i = 0; i < 2; i++) {
            hash ^= (state + mixed) * 679 - (seed + hash);
        }
        // state ^ state is zero, so rev is just the bit reverse of mixed.
        int rev = Integer.reverse(mixed) ^ state ^ state;
        // Parsed as rev ^ (rotateLeft(hash - rotateLeft(rev, mixed & 0x1f), 5) + mixed).
        return rev ^ Integer.rotateLeft(hash - Integer.rotateLeft(rev, mixed & 0x1f), 5) + mixed;
    }

    /**
     * Combines two ints through key = second ^ first ^ seed, so swapping the arguments changes
     * only case 0, where first is used alone.
     */
    public int combinePair(int first, int second) {
        int key = second ^ first ^ seed;
        int state = Integer.reverse(key) ^ 0x42bc01c;
        int hash = key + seed + ((state | key) ^ key & 0x12f);
        int acc = 69976092 >> (seed & 0x1f) ^ hash * seed ^ 0x42bc01c;
        // Parsed as (hash << (seed & 0x1f)) & 3. Whenever the shift is 2 or more the low two bits
        // are zero and case 0 runs. With the initial seed the shift is 335867 & 31 = 27.
        int finalValue = hash << (seed & 0x1f) & 3;
        switch (finalValue) {
            case 0:
                acc = (first + key) * 131;
                break;
            case 1:
                acc += Integer.reverse(seed) ^ acc;
                break;
            default:
                hash += hash + hash + seed * hash;
                break;
        }
        // Parsed as (rotateLeft(acc - hash, 13) ^ key) ^ hash.
        return Integer.rotateLeft(acc - hash, 13) ^ key ^ hash;
    }

    /**
     * Reads up to 64 chars back to front and cuts them into pieces wherever the mixed hash has
     * bits 0 and 2 clear. Joining the returned pieces gives the reversed prefix. Every piece is
     * non-empty, and empty or null text yields an empty array.
     */
    public String[] splitChunks(String text) {
        int mix = seed;
        Integer.bitCount(mix);
        String input = text == null ? "" : text;
        int len = Math.min(input.length(), 64);
        java.util.List<String> parts = new java.util.ArrayList<String>();
        StringBuilder current = new StringBuilder();
        int hash = 69976153;
        for (int i = 0; i < len; i++) {
            // For "abc" the order is 'c', 'b', 'a', so each piece holds reversed text.
            char ch = input.charAt(len - 1 - i);
            int shifted = hash << (seed & 0x1f);
            for (int j = 0; j < 3; j++) {
                if (Integer.rotateLeft(hash, hash & 0x1f) == shifted) {
                    hash ^= (Integer.highestOneBit(mix) ^ hash) - hash * hash;
                } else {
                    // ^ and & bind tighter than nothing else here. The subtraction is of (seed |
                    // shifted) ^ (shifted & 0x275) ^ ((shifted | j) ^ (shifted & 0x1a3)).
                    hash -= (seed | shifted) ^ shifted & 0x275 ^ ((shifted | j) ^ shifted & 0x1a3);
                }
            }
            int a = shifted - ((hash >> (mix & 0x1f)) - (mix + hash) * 285);
            int b = hash ^ hash - a + (hash ^ ch);
            int c = b ^ (a + b) * 597;
            hash = c * seed ^ ((c | ch) ^ c & 0x1f8);
            current.append(ch);
            // Masking with 5 tests bits 0 and 2. A cut happens only right after a char is
            // appended, which is why no piece is empty.
            if (((Integer.rotateLeft(hash, 16) + a ^ mix) & 5) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes the remaining chars that followed the last cut.
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Like splitChunks but reads chars in forward order with its own state, cutting when the low
     * two bits of the mix are zero. Joining the pieces gives the first 64 chars unchanged.
     */
    public String[] splitChunksMixed(String text) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int hash = 69976715;
        int state = bits ^ 0x42bc28b;
        String input = text == null ? "" : text;
        int len = Math.min(input.length(), 64);
        java.util.List<String> parts = new java.util.ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            // Only when this comparison holds does the current char feed into state.
            if (Integer.rotateLeft(mix, seed & 0x1f) < hash) {
                int blend = state ^ (Integer.rotateRight(hash, state & 0x1f) ^ (seed + mix) * 161);
                state = (hash >> (blend & 0x1f)) + (blend + ch);
            }
            // A fresh array for each char. tmp[0] is always zero, so the loop subtracts hash and
            // then hash - hash * hash.
            int[] tmp = new int[2];
            int a = mix >> (state & 0x1f);
            hash = (a ^ ((mix | a) ^ mix & 0x4e)) - (mix >> (mix & 0x1f));
            tmp[0] = mix - mix;
            tmp[1] = hash * hash;
            for (int j = 0; j < 2; j++) {
                state -= hash - tmp[j];
            }
            state += hash - mix;
            current.append(ch);
            if (((Integer.rotateLeft(hash, 12) - state ^ mix) & 3) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mixes one int with seed through four squaring rounds on state and four conditional rounds on
     * h, then combines them with value.
     */
    public int mixTail(int value) {
        int hash = value ^ seed;
        int state = Integer.reverse(hash);
        state ^= 0x42bc0c5;
        int h = hash + (69976261 - seed - (state - hash));
        int i;
        for (i = 0; i < 4; i++) {
            state ^= 69976261 * h + state * state;
        }
        for (i = 0; i < 4; i++) {
            // The wrapped product h * state decides whether h or state changes in each round.
            if (h * state >= state) {
                h -= 69976261 << (state & 0x1f);
            } else {
                state += state ^ h ^ (69976261 + h) * 447;
            }
        }
        // state - state is zero, so x is the constant 69976261.
        int x = 69976261 - (state - state);
        // Parsed as (rotateLeft(x * value, 2) ^ h) ^ (state ^ (x * h)).
        return Integer.rotateLeft(x * value, 2) ^ h ^ (state ^ x * h);
    }

    /**
     * Copies each entry into a new LinkedHashMap in the input's iteration order, renaming its key
     * to prefix + key + hex suffix from running state. Values are converted with String.valueOf.
     * The input map is only read.
     */
    public Map<String, String> prefixMapValues(Map<String, String> input, String prefix) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int hash = 69976863;
        int state = reversed ^ 0x42bc31f;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map returns an empty map before prefix is examined.
        if (input == null) {
            return out;
        }
        String safe = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null".
            String k = String.valueOf(e.getKey());
            int keyHash = k.hashCode();
            Integer.rotateRight(mix, hash & 0x1f);
            for (int i = 0; i < 2; i++) {
                hash += (state + mix) * 791;
            }
            mix ^= keyHash + mix;
            for (int i = 0; i < 2; i++) {
                Integer.reverse(state);
                hash = seed * mix ^ state + seed;
            }
            int shift = mix & 0x1f;
            int rotated = hash ^ Integer.rotateRight(mix, shift);
            hash = rotated ^ (rotated + state) * 461;
            state -= hash >> shift ^ (Integer.highestOneBit(mix) ^ state);
            // If two entries build the same key, the later put overwrites the earlier value.
            String key = safe + k + Integer.toHexString(
                    Integer.rotateLeft(hash, 9) - state ^ mix);
            // A null value is stored as the string "null".
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same output shape as prefixMapValues. The key suffix comes from a switch on hash's low two
     * bits that updates state or mix, then hash is rebuilt from seed and mix.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int hash = 69976283;
        int state = bits ^ 0x42bc0db;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        String safe = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int diff = hash - hash;
            mix -= diff ^ diff;
            // (hash | hash) is hash, and 0x2cc has its low two bits clear, so this equals hash &
            // 3. The initial hash 69976283 selects case 3 for the first entry.
            int finalValue = ((hash | hash) ^ hash & 0x2cc) & 3;
            switch (finalValue) {
                case 0:
                    state = (state + seed) * 139 + kh * mix;
                    break;
                case 1:
                    mix += hash - kh;
                    break;
                case 2:
                    Integer.reverse(mix);
                    break;
                case 3:
                    mix = state >> (kh & 0x1f);
                    break;
                default:
                    state += Integer.bitCount(kh) ^ mix;
                    break;
            }
            // hash is rebuilt only from seed and mix, so the next entry's case follows mix.
            hash = ((seed | mix) ^ mix & 0x6a) + ((mix | seed) ^ mix & 0x3d6);
            String key = safe + k + Integer.toHexString(
                    Integer.rotateLeft(hash, 30) - state ^ mix);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Derives one int per input, up to 32, from carried state, then insertion-sorts the derived
     * ints ascending or descending.
     */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int hash = 69976301;
        int state = reversed ^ 0x42bc0ed;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // Parsed as (hash + mix) & 3.
            int finalValue = hash + mix & 3;
            switch (finalValue) {
                case 0:
                    hash -= mix - seed;
                    break;
                case 1:
                    // mix - mix is zero, so only the rotation is subtracted.
                    mix -= Integer.rotateLeft(state, hash & 0x1f) - (mix - mix);
                    break;
                default:
                    hash ^= state;
                    break;
            }
            int top = mix - ((Integer.highestOneBit(hash) ^ hash) + ((state | mix) ^ state & 0x370));
            int dk = top - (((seed | top) ^ top & 0x35c) + (hash >> (hash & 0x1f)));
            int rounds = 3;
            do {
                // state - state is zero, so the first branch runs whenever state is non-zero.
                if (state - state != state) {
                    dk = state >>> (dk & 0x1f) ^ state - v;
                } else {
                    hash = (Integer.bitCount(dk) ^ dk) - (dk << (dk & 0x1f));
                }
            } while (--rounds > 0);
            mix = (hash + v) * 821 - (dk & 0x1a9 ^ (dk | hash));
            hash ^= (Integer.lowestOneBit(seed) ^ mix) - (v + mix);
            out[i] = Integer.rotateLeft(hash, 25) ^ mix ^ state;
        }
        // Stable insertion sort that shifts larger elements right, or smaller ones when
        // descending. [3,1,2] becomes [1,3,2] and then [1,2,3].
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Derives one int per input, up to 32, then selection-sorts them like sortIntsWithMix. state
     * changes only by multiplication with each value, so one zero value keeps it zero for every
     * later element.
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int hash = 69976490;
        int state = reversed ^ 0x42bc1aa;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // The body runs for j = 4, 3, 2 and 1.
            int j = 4;
            do {
                if ((mix + j) * 975 == hash) {
                    hash -= v;
                } else {
                    hash += hash * state + (state - hash);
                }
            } while (--j > 0);
            // The test is ((seed | state) ^ (state & 0x348)) < state. The first arm is (hash +
            // (rotation - (state + state) * 677)) ^ ((seed + mix) * 791 - (state + v) * 753).
            int finalValue = ((seed | state) ^ state & 0x348) < state
                    ? hash + (Integer.rotateRight(hash, hash & 0x1f) - (state + state) * 677) ^ (seed + mix) * 791 - (state + v) * 753
                    : hash - (mix << (hash & 0x1f));
            int low = mix * state;
            state *= v;
            int tmp = finalValue + (state + low) * 17;
            mix = low - seed;
            hash = tmp - v * tmp;
            out[i] = Integer.rotateLeft(hash, 6) - state ^ mix;
        }
        for (int i = 0; i < out.length; i++) {
            int min = i;
            int j = i + 1;
            while (j < out.length) {
                if (descending ? out[j] > out[min] : out[j] < out[min]) {
                    min = j;
                }
                j++;
            }
            int t = out[i];
            out[i] = out[min];
            out[min] = t;
        }
        return out;
    }

    /**
     * Buckets up to 32 values into keys 0..5, storing v ^ state. It uses LinkedHashMap, so buckets
     * appear in the order first filled, not in numeric order.
     */
    public Map<Integer, List<Integer>> groupByMod6(int[] values) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int hash = 69976473;
        int state = reversed ^ 0x42bc199;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int j = 3;
            do {
                mix ^= state >>> (seed & 0x1f);
                // Parsed as (hash - hash) ^ (...), so each pass sets hash to bitCount(mix) ^
                // state.
                hash = hash - hash ^ (Integer.bitCount(mix) ^ state);
            } while (--j > 0);
            for (j = 0; j < 4; j++) {
                mix = Integer.rotateLeft(state, mix & 0x1f);
                hash += (Integer.highestOneBit(state) ^ mix) + hash * mix;
            }
            int shift = v & 0x1f;
            state -= hash >> shift;
            int blend = mix ^ (state >>> shift ^ (state + state) * 747);
            mix = blend ^ (Integer.reverseBytes(hash) ^ blend);
            // j is reused as the bucket index. Clearing the sign bit keeps % 6 in 0..5, so an
            // all-ones value gives 1.
            j = ((Integer.rotateLeft(hash, 28) ^ mix ^ state) & 0x7FFFFFFF) % 6;
            List<Integer> bucket = buckets.get(j);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                buckets.put(j, bucket);
            }
            bucket.add(v ^ state);
        }
        return buckets;
    }

    /**
     * Derives one int per input with a switch on (seed + mix) & 3 and a conditional update, then
     * insertion-sorts the results stably.
     */
    public int[] mixedInsertionSort(int[] values, boolean descending) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int hash = 69976096;
        int state = reversed ^ 0x42bc020;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            state += (hash + state) * 83;
            int finalValue = seed + mix & 3;
            switch (finalValue) {
                case 0:
                    state += hash - mix;
                    break;
                case 1:
                    state ^= hash * mix - Integer.rotateRight(state, mix & 0x1f);
                    break;
                case 2:
                    mix ^= (mix << (v & 0x1f)) + ((hash | mix) ^ mix & 0x3db);
                    break;
                case 3:
                    state = state * hash + (hash + state) * 817;
                    break;
                default:
                    state -= Integer.rotateRight(hash, v & 0x1f);
                    break;
            }
            // state - state is zero, so left equals mix.
            int left = mix - (state - state);
            int masked = (left | state) ^ left & 0x342;
            // Parsed as (state >>> (left & 0x1f)) ^ (state + left).
            mix = state >>> (left & 0x1f) ^ state + left;
            if (mix - masked == 5) {
                hash = masked - ((mix ^ v) + mix * v);
                state ^= state >> (v & 0x1f);
            } else {
                hash = masked ^ (state ^ masked);
            }
            out[i] = Integer.rotateLeft(hash, 8) ^ mix ^ state;
        }
        // Same insertion sort as insertionSortInts.
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 ints each into one long, with the high word from a final mix
     * and the low word holding hash unsigned. A null or empty matrix returns the packed initial
     * values.
     */
    public long mixMatrix(int[][] matrix) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int hash = 69976825;
        int state = bits ^ 0x42bc2f9;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            // Null rows are skipped, and the running state is carried to the next row unchanged.
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                // state * seed - seed * state is zero, so step equals hash.
                int step = hash - (state * seed - seed * state);
                int base = state - (step + step) * 693;
                int shift = v & 0x1f;
                hash = base << shift;
                int sum = mix + base;
                // Masking with 3 gives 0..3, and each case derives delta and then state from base.
                int finalValue = (base ^ sum) & 3;
                int delta;
                switch (finalValue) {
                    case 0:
                        delta = Integer.rotateRight(sum, shift) - (base >> (base & 0x1f));
                        state = base - delta;
                        break;
                    case 1:
                        delta = sum - base;
                        state = base ^ delta;
                        break;
                    case 2:
                        delta = ((sum | base) ^ sum & 0x9a) - (base >>> (hash & 0x1f));
                        state = base ^ delta;
                        break;
                    case 3:
                        delta = (base | base) ^ base & 0xd8;
                        state = base - delta;
                        break;
                    default:
                        delta = Integer.rotateLeft(base, base & 0x1f) - ((seed | base) ^ base & 0x17c);
                        state = base ^ delta;
                        break;
                }
                if (hash + sum != 1) {
                    sum = sum * sum + (sum + sum);
                } else {
                    state -= Integer.rotateLeft(sum, hash & 0x1f);
                }
                mix = sum - ((hash ^ hash) - (Integer.lowestOneBit(v) ^ state));
            }
        }
        // Same packing as prefixLongs, with the low 32 bits masked so a negative hash does not
        // fill the high word.
        return (long) (Integer.rotateLeft(hash, 27) - state ^ mix) << 32 ^ hash & 0xFFFFFFFFL;
    }

    /**
     * Mixes one int with seed through a multiply, four conditional feedback rounds and a final
     * rotate-subtract-XOR against value.
     */
    public int mixSimple(int value) {
        int state = seed ^ value;
        Integer.reverse(state);
        int base = state + 69976236;
        int scaled = base * 49;
        // Parsed as ((base * -866131732) + (bitCount(value) ^ scaled)) ^ scaled, wrapping on
        // overflow.
        int hash = base * -866131732 + (Integer.bitCount(value) ^ scaled) ^ scaled;
        for (int i = 0; i < 4; i++) {
            if ((state + i) * 179 != 6) {
                state ^= (state ^ hash) - state * hash;
            } else {
                hash -= (state + 69976236) * 131;
            }
        }
        return Integer.rotateLeft(69976236 + (hash - value - (Integer.reverseBytes(value) ^ hash)), 30)
                - (hash + (((hash | value) ^ hash & 0x98) - (value + state))) ^ state;
    }

    /**
     * Scales each of up to 32 doubles by a factor of 1 to 128 divided by |state| + 1, both taken
     * from running int state. The sign of each input is kept and NaN passes through.
     */
    public double[] scaleDoubles(double[] values) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int hash = 69976174;
        int state = bits ^ 0x42bc06e;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(values[i]);
            Integer.rotateRight(mix, state & 0x1f);
            int[] tmp = new int[2];
            // (hash | hash) is hash, so mix = hash ^ (hash & 0xf4).
            mix = (hash | hash) ^ hash & 0xf4;
            state -= (hash + hash) * 351;
            tmp[0] = seed + mix;
            tmp[1] = (hash + state) * 469;
            for (int j = 0; j < 2; j++) {
                int entry = tmp[j];
            }
            hash = state >>> (mix & 0x1f) ^ mix - seed;
            // The cast to double comes before Math.abs, so Integer.MIN_VALUE gives 2147483648.0,
            // not a negative. With a mask of 3 and state -1, an input of 10.0 becomes 10 * 4 / 2 =
            // 20.0.
            out[i] = values[i] * (((Integer.rotateLeft(hash, 27) - state ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Uses the same scaling formula as scaleDoubles with a different mixing sequence, so it does
     * not bound outputs to any range.
     */
    public double[] normalizeDoubles(double[] values) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int hash = 69976564;
        int state = reversed ^ 0x42bc1f4;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(values[i]);
            int k = state - (hash + seed);
            int spread = hash ^ mix >> (seed & 0x1f);
            int sum = spread + ((mix + k) * 409 + ((spread | spread) ^ spread & 0xb7));
            int rotated = Integer.rotateRight(sum, k & 0x1f) - (sum + k);
            hash = rotated - (k + rotated);
            // k ^ (mix ^ k) cancels k, so state takes mix's current value.
            state = k ^ (mix ^ k);
            mix ^= hash * state ^ (Integer.reverseBytes(hash) ^ state);
            int j = 2;
            do {
                // Runs twice. mix is stirred unless it equals state rotated by seed & 0x1f.
                if (Integer.rotateLeft(state, seed & 0x1f) != mix) {
                    mix ^= hash + hash + (state + mix) * 507;
                } else {
                    state += hash ^ state ^ (hash ^ mix);
                }
            } while (--j > 0);
            out[i] = values[i] * (((Integer.rotateLeft(hash, 14) + state ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 64 chars, in forward order, into an int keyed by value ^ seed, with two acc
     * rounds and a shift-based state update per char.
     */
    public int mixString(String text, int value) {
        int key = value ^ seed;
        int reversed = Integer.reverseBytes(key);
        int acc = 69976231;
        int state = reversed ^ 0x42bc0a7;
        String safe = text == null ? "" : text;
        int len = Math.min(safe.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = safe.charAt(i);
            for (int r = 0; r < 2; r++) {
                int roundShift = state & 0x1f;
                // (key | key) ^ (key & 0xde) equals key with those mask bits cleared.
                acc = (acc ^ (state >> roundShift) - acc * acc) + ((key << roundShift) + ((key | key) ^ key & 0xde));
            }
            int shift = state & 0x1f;
            int shifted = acc - (acc << shift);
            state = state >> shift ^ (Integer.lowestOneBit(shifted) ^ key);
            // Each char is XORed in after state and a rotated key, then subtracted from shifted.
            acc = shifted - (ch ^ state ^ Integer.rotateLeft(key, seed & 0x1f));
        }
        return Integer.rotateLeft(acc, 9) + state ^ key;
    }

    /**
     * Mixes two ints through state = second ^ first ^ seed, two feedback rounds, then terms using
     * first alone, so the argument order matters.
     */
    public int mixPair(int first, int second) {
        int state = second ^ first ^ seed;
        int key = Integer.reverseBytes(state) ^ 0x42bc310;
        int acc = 69976848 + seed * key;
        for (int i = 0; i < 2; i++) {
            acc ^= (state >>> (key & 0x1f)) - (state - seed);
            state ^= key << (i & 0x1f) ^ acc - i;
        }
        int mixed = state + ((first | acc) ^ acc & 0x7f ^ (Integer.highestOneBit(first) ^ acc));
        int shift = acc & 0x1f;
        // Parsed as (rotateLeft(acc + ..., 11) + key) ^ mixed.
        return Integer.rotateLeft(acc + ((mixed >> shift) + Integer.rotateLeft(key, shift)), 11) + key ^ mixed;
    }

    /**
     * Derives one int per input, up to 32, from carried state, then selection-sorts them the same
     * way as sortIntsWithMix.
     */
    public int[] selectionSortMixed(int[] values, boolean descending) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int hash = 69976677;
        int state = reversed ^ 0x42bc265;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // Parsed as state ^ (state - hash).
            int blend = state ^ state - hash;
            int rounds = 2;
            do {
                hash ^= mix ^ blend;
                blend ^= ((seed | mix) ^ mix & 0x3b8) - ((mix | hash) ^ mix & 0x1f1);
            } while (--rounds > 0);
            // The bracketed term is multiplied by v, so v = 0 leaves state = mix ^ hash.
            state = (mix ^ hash) - (blend - (Integer.rotateRight(mix, hash & 0x1f) - (blend - v))) * v;
            mix ^= Integer.rotateLeft(state, state & 0x1f);
            out[i] = Integer.rotateLeft(hash, 3) ^ mix ^ state;
        }
        for (int i = 0; i < out.length; i++) {
            int min = i;
            int j = i + 1;
            while (j < out.length) {
                if (descending ? out[j] > out[min] : out[j] < out[min]) {
                    min = j;
                }
                j++;
            }
            int t = out[i];
            out[i] = out[min];
            out[min] = t;
        }
        return out;
    }

    /**
     * Returns running sums of packed longs, wrapping at 64 bits. Because these are additions, a
     * carry out of the low word flows into the high word, unlike the XOR in prefixLongs.
     */
    public long[] accumulateLongs(int[] values) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int hash = 69976371;
        int state = reversed ^ 0x42bc133;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int blend = state + (Integer.lowestOneBit(state) ^ mix ^ (Integer.reverseBytes(hash) ^ state));
            hash -= (blend + mix) * 441 + Integer.rotateRight(mix, blend & 0x1f);
            // Compares a wrapped sum. The branch updates either blend or mix, never both.
            if (hash + v <= blend) {
                int sum = hash + mix;
                blend = blend * hash + sum - ((mix + mix) * 407 + sum);
            } else {
                mix += (v ^ hash) + blend * mix;
            }
            int folded = blend ^ (Integer.reverseBytes(blend) ^ blend) - (Integer.highestOneBit(seed) ^ mix);
            int low = Integer.lowestOneBit(folded) ^ hash;
            int shift = hash & 0x1f;
            int diff = folded - (low ^ Integer.rotateLeft(folded, shift));
            if ((mix ^ diff) == hash) {
                state = diff + (diff << shift);
            } else {
                state = diff - (Integer.rotateLeft(hash, seed & 0x1f) - (seed ^ diff));
            }
            // Adds ((long) X << 32) plus hash masked to its unsigned low 32 bits.
            acc += (long) (Integer.rotateLeft(hash, 25) - state ^ mix) << 32 ^ hash & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns running differences from zero, so out[0] is the negated first packed value and each
     * later entry subtracts the next one.
     */
    public long[] decrementLongs(int[] values) {
        int mix = seed;
        int bits = Integer.bitCount(mix);
        int hash = 69976690;
        int state = bits ^ 0x42bc272;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            for (int j = 0; j < 2; j++) {
                hash += mix ^ hash;
                // state ^ state is zero, so each pass adds state - seed to mix.
                mix += state - seed - (state ^ state);
            }
            int blend = hash - ((hash >>> (seed & 0x1f)) - (state + mix));
            mix -= state + v - (blend + seed) * 765;
            hash = blend + (Integer.lowestOneBit(seed) ^ blend ^ Integer.rotateLeft(state, mix & 0x1f));
            state += (state << (v & 0x1f)) + ((mix | state) ^ mix & 0xc0);
            int rounds = 2;
            do {
                // reverse(seed) ^ hash differs from hash unless seed is zero, so non-zero seeds
                // take the first branch.
                if ((Integer.reverse(seed) ^ hash) != hash) {
                    state ^= Integer.bitCount(state) ^ mix;
                } else {
                    state += mix + state ^ (state + hash) * 787;
                }
            } while (--rounds > 0);
            acc -= (long) (Integer.rotateLeft(hash, 21) ^ mix ^ state) << 32 ^ hash & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes two ints using only the bit counts of first and of first ^ second ^ seed, then a
     * switch on (mixed - hash) & 3, a conditional and rotations.
     */
    public int mixPairBits(int first, int second) {
        // The bit count is 0..32, so state can take at most 33 values before the switch.
        int state = Integer.bitCount(second ^ first ^ seed) ^ 0x42bc1f5;
        int hash = Integer.bitCount(first) ^ state ^ 0x57ea83b6;
        int mixed = Integer.lowestOneBit(seed) ^ state ^ hash - seed;
        int finalValue = mixed - hash & 3;
        switch (finalValue) {
            case 0:
                mixed += (state | mixed) ^ state & 0xa2 ^ ((mixed | mixed) ^ mixed & 0x145);
                break;
            case 1:
                mixed -= Integer.rotateLeft(hash, state & 0x1f);
                break;
            case 2:
                state ^= hash - hash - (mixed + state) * 487;
                break;
            case 3:
                mixed = mixed & 0x179 ^ (mixed | hash);
                break;
            default:
                mixed -= (mixed ^ state) - Integer.rotateRight(hash, first & 0x1f);
                break;
        }
        // When mixed ^ first equals hash, only hash is adjusted and state keeps its value.
        if ((mixed ^ first) != hash) {
            int tmp = (mixed ^ Integer.bitCount(hash)) - Integer.rotateLeft(state, first & 0x1f);
            state = tmp + (tmp - tmp ^ (Integer.reverseBytes(hash) ^ hash));
        } else {
            hash += (state | state) ^ state & 0x47;
        }
        int rotated = Integer.rotateRight(hash, hash & 0x1f);
        return rotated ^ Integer.rotateLeft(Integer.rotateRight(rotated, seed & 0x1f) - (hash + state) * 153, 10) ^ state;
    }

    /**
     * Folds up to 64 chars into an int. Three state and acc rounds per char, then key absorbs the
     * char through a shift.
     */
    public int mixStringRounds(String text, int value) {
        int key = value ^ seed;
        int bits = Integer.bitCount(key);
        int acc = 69976560;
        int state = bits ^ 0x42bc1f0;
        String safe = text == null ? "" : text;
        int len = Math.min(safe.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = safe.charAt(i);
            for (int r = 0; r < 3; r++) {
                state -= state >>> (key & 0x1f);
                acc ^= state + key ^ (key ^ state);
            }
            acc = acc - ((state | seed) ^ state & 0x1e1) ^ (state + state) * 611;
            Integer.reverse(seed);
            for (int j = 0; j < 2; j++) {
                key -= state - key ^ Integer.rotateRight(acc, state & 0x1f);
            }
            // The char picks the shift distance. 'a' is 97, and 97 & 31 = 1.
            key += (key << (ch & 0x1f)) - (state >>> (seed & 0x1f));
        }
        return Integer.rotateLeft(acc, 3) + state ^ key;
    }

    /**
     * Mixes one int with seed. Two key rounds run, then a switch on (key * spread) & 3 adjusts
     * hash, spread or key before the final combine.
     */
    public int mixRotate(int value) {
        int key = seed ^ value;
        int state = Integer.bitCount(key) ^ 0x42bc1d5;
        int hash = state + ((0x42bc1d5 ^ (69976533 + value) * 539 - (69976533 - state)) + state);
        int rotated = Integer.rotateLeft(key, key & 0x1f);
        int rounds = 2;
        do {
            // reverseBytes(seed) ^ hash equals hash only when reverseBytes(seed) is zero, which
            // happens only when seed is zero.
            if ((Integer.reverseBytes(seed) ^ hash) == hash) {
                key = (key << (hash & 0x1f)) - (key + hash) * 911;
            } else {
                key -= rotated - seed;
            }
        } while (--rounds > 0);
        int spread = rotated + (rotated + rotated) * 737;
        int finalValue = key * spread & 3;
        switch (finalValue) {
            case 0:
                hash -= hash >> (value & 0x1f);
                break;
            case 1:
                spread += (key + hash) * 441 + (seed ^ hash);
                break;
            case 2:
                key -= (hash + hash) * 945 - (spread ^ hash);
                break;
            default:
                // key - key is zero, so hash becomes seed - spread.
                hash = key - key - (spread - seed);
                break;
        }
        // Parsed as (rotateLeft(spread, 4) - hash) ^ key.
        return Integer.rotateLeft(spread, 4) - hash ^ key;
    }
}
