/*
 * Derives pseudo-random ints, longs, strings, chunk lists, histograms and renamed maps from ints,
 * arrays, strings, doubles, bytes and string maps, all keyed by the seed field. Each method copies
 * seed into local state, acc and key variables, sometimes combined with an argument or salt. It
 * advances them once per element with wrapped additions, multiplications, XORs, shifts and
 * rotations, and folds them into each output value or decision. No method writes seed or any other
 * field, so one call leaves nothing behind that changes the next. Array inputs are capped at 32
 * elements, grids at 16 by 16 and strings at 64 characters, while maps are read in full. A null
 * array, string or map is handled as an empty one.
 */
package app.hash83;

import app.hash34.HashMixer4;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Mixer {
    /**
     * Every method reads this at the start of its call and never assigns it. Because the field is
     * public and mutable, setting it between calls changes every later result of every method.
     */
    public int seed = 0xB4975;
    public final long basis = 133994666L;

    /**
     * Keys x with seed, derives base, mix, acc and state from that keyed value, then runs two
     * conditional rounds on acc before folding. The do-while runs its body exactly twice: round
     * starts at 2, the first test sees 1 and continues, and the second sees 0 and stops.
     */
    public int mixInt(int x) {
        int keyed = seed ^ x;
        int base = (Integer.reverseBytes(keyed) ^ 0x7FC9C7E) + (Integer.bitCount(seed) ^ 0x7FC9C7E);
        int mix = (Integer.lowestOneBit(seed) ^ base) + (keyed - x);
        int acc = base + (Integer.reverseBytes(133995646) ^ base);
        int state = x * mix ^ ((seed | mix) ^ mix & 0x23E);
        int round = 2;
        do {
            // The product wraps at 32 bits, so which branch runs depends on the overflowed value,
            // not on the true product.
            if (state * acc > state)
                acc += mix - seed;
            else
                acc -= acc * mix + (acc + acc);
        } while (--round > 0);
        return Integer.rotateLeft(state, 3) ^ mix ^ acc;
    }

    /**
     * Hashes at most the first 16 rows and, in each, the first 16 cells in row-major order into a
     * packed long. A null grid gives zero rows, and a null row is skipped without touching state,
     * acc or key, so it hashes the same as an empty row.
     */
    public long hashGrid(int[][] g) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 133994889;
        int key = bitCount ^ 0x7FC9989;
        int rows = g == null ? 0 : Math.min(g.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = g[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    int cell = g[row][col];
                    int count = 1;
                    // count starts at 1, so this pre-cell scramble runs exactly once per cell.
                    while (count-- > 0) {
                        // Shift and rotate distances are masked to 0..31, the same range Java
                        // itself uses for int shift distances.
                        acc -= (state << (seed & 0x1F)) - Integer.rotateRight(state, key & 0x1F);
                        state += ((acc | seed) ^ acc & 0x1FE) - (Integer.highestOneBit(seed) ^ state);
                    }
                    // reverseBytes moves the cell's low byte to the top before mixing, for example
                    // 0x000000FF becomes 0xFF000000, so small cell values still reach the high
                    // bits.
                    int t = state + (acc ^ Integer.reverseBytes(cell) ^ key * state);
                    acc = t + t - (seed ^ key);
                    state = t - t * t;
                    key -= (Integer.lowestOneBit(key) ^ acc) + (key ^ key);
                }
            }
        }
        // Shifts bind tighter than ^, and & binds tighter than ^. The upper 32 bits are therefore
        // the rotated fold and the lower 32 bits are exactly acc. The mask keeps acc's sign
        // extension out of the high half, so acc = -1 only sets the low half to 0xFFFFFFFF.
        return (long) (Integer.rotateLeft(acc, 8) ^ state ^ key) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Passes x through scrambleInt on a new HashMixer4, keys the returned value with seed, then
     * runs three fixed rounds and three rounds weighted by a countdown before folding. The
     * HashMixer4 instance lives only for this call.
     */
    public int mixViaScrambler(int x) {
        int scrambled = new HashMixer4().scrambleInt(x);
        int keyed = seed ^ scrambled;
        int acc = Integer.reverse(keyed) ^ 0x7FC99E7;
        int round = 3;
        // round takes the values 3, 2 and 1 across the three passes of this body.
        do {
            if (keyed - keyed == round)
                acc += keyed ^ acc ^ (Integer.reverse(acc) ^ keyed);
            else
                acc -= 1046835;
        } while (--round > 0);
        int base = 133994983 - acc;
        int remaining = 3;
        // remaining is tested before it is decremented, so the body sees 2, 1 and then 0. On the
        // last pass base is multiplied by 0, which leaves only the t terms.
        while (remaining-- > 0) {
            int t = acc - scrambled - (base + scrambled);
            acc = t ^ (base * remaining ^ ((t | 0x7FC99E7) ^ t & 0x3D1));
        }
        int fold = ((scrambled | acc) ^ acc & 0x21) + (Integer.reverse(133994983) ^ acc) ^ 0x7FC99E7;
        // The rotation distance comes from fold's low five bits, so it always falls in 0..31.
        int tail = base - base + Integer.rotateRight(acc, fold & 0x1F);
        return Integer.rotateLeft(fold, 18) ^ base ^ tail;
    }

    /**
     * Sorts at most 32 values into up to 16 slots chosen by the running state. The result is a
     * TreeMap, so slots iterate in ascending order, and only slots that received a value appear.
     * Each list keeps input order and stores value ^ key rather than the raw value.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 133995488;
        int key = reverseBytes ^ 0x7FC9BE0;
        // Null input gives a length of 0 and an empty map. Longer arrays are read only up to their
        // first 32 elements.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < len; idx++) {
            int value = arr[idx];
            acc ^= (acc << (value & 0x1F)) - (state - acc);
            state += Integer.lowestOneBit(state) ^ state;
            int mix = (key ^ key - state + acc * state) + (acc ^ acc);
            int spread = mix - Integer.rotateRight(mix, acc & 0x1F);
            int count = 2;
            while (count-- > 0) {
                int t = spread ^ state;
                acc ^= (acc ^ acc) + t;
                spread -= t;
            }
            int folded = spread - ((Integer.reverseBytes(value) ^ acc) + (seed ^ spread));
            key = folded - (Integer.reverseBytes(acc) ^ state ^ Integer.rotateRight(folded, folded & 0x1F));
            // Masking off the sign bit before % keeps the slot in 0..15. For example, a fold of -5
            // masks to 2147483643, and 2147483643 % 16 is 11.
            int slot = ((Integer.rotateLeft(acc, 15) + key ^ state) & 0x7FFFFFFF) % 16;
            List<Integer> bucket = buckets.get(slot);
            // A slot's list is created the first time the slot is hit, so no list in the map is
            // ever empty.
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(slot, bucket);
            }
            // key was just derived for this element, so XORing the stored value with that same key
            // would give the raw value back.
            bucket.add(value ^ key);
        }
        return buckets;
    }

    /**
     * Produces one 64-bit running total per element, for at most 32 elements. Each element
     * subtracts a packed long built from acc, key and state, so out[idx] depends on every element
     * up to idx. The total wraps on long overflow.
     */
    public long[] cumulativeLongs(int[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 133995047;
        int key = bitCount ^ 0x7FC9A27;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long total = 0L;
        for (int idx = 0; idx < len; idx++) {
            int value = arr[idx];
            // key + value wraps, so the branch follows the 32-bit sum.
            if (key + value >= acc)
                acc = key - value - ((Integer.bitCount(value) ^ key) - ((key | state) ^ key & 0x361));
            else
                key -= Integer.rotateLeft(key, acc & 0x1F);
            acc += state ^ value ^ key >> (state & 0x1F);
            int round = 3;
            // Runs three times, with round going from 3 down to 1. Each pass recomputes state from
            // key, seed and the rotated acc, and then feeds it back into acc.
            do {
                state = key - seed - Integer.rotateRight(acc, key & 0x1F);
                acc += (acc + acc) * 625 ^ (key ^ acc);
            } while (--round > 0);
            key ^= Integer.reverse(seed);
            // The packed long has the rotated fold in its high half and acc in its low half. It is
            // subtracted rather than added, so for a one-element array out[0] is the negation of
            // that packed value.
            total -= (long) (Integer.rotateLeft(acc, 21) - key ^ state) << 32 ^ acc & 0xFFFFFFFFL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Maps each of at most 32 ints to an output int. A branch on the shifted mix either folds mix
     * into itself or updates state. Four snapshots are then folded back into mix, and acc and key
     * are rebuilt for the next element.
     */
    public int[] transformInts(int[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 133995594;
        int key = reverse ^ 0x7FC9C4A;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int value = arr[idx];
            int mix = key + ((acc ^ acc) - (state - value));
            // >> is arithmetic, so the sign of mix survives the shift by seed's low five bits, and
            // a negative mix stays negative in the comparison.
            if (mix >> (seed & 0x1F) >= acc) {
                mix += (mix | seed) ^ mix & 0x330;
                state -= acc ^ mix ^ mix - acc;
            } else {
                state += (acc + mix) * 631 - (mix + seed) * 989;
            }
            // The four snapshots are taken after the branch. Each one is bit-reversed and XORed
            // into mix in array order.
            int[] parts = new int[]{Integer.rotateLeft(mix, seed & 0x1F), (acc | acc) ^ acc & 0x2EE,
                    Integer.rotateLeft(state, acc & 0x1F), Integer.highestOneBit(state) ^ mix};
            for (int part = 0; part < 4; part++) {
                mix ^= Integer.reverse(parts[part]) ^ acc;
            }
            int t = mix ^ mix * value - (state ^ mix);
            int folded = t + ((t | t) ^ t & 0x317);
            acc = acc * folded ^ (folded + state) * 745;
            // key for the next element becomes state times this value, so a zero value resets key
            // to 0.
            key = state * value;
            // + binds tighter than ^, so this is (rotateLeft(acc, 26) + key) ^ state.
            out[idx] = Integer.rotateLeft(acc, 26) + key ^ state;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters of str into consecutive non-empty chunks whose concatenation
     * equals that prefix. A cut falls after each character whose fold has bit 2 clear. Null or
     * empty input gives an empty list.
     */
    public List<String> splitChunks(String str) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x7FC9BD3;
        if (str == null)
            str = "";
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = str.charAt(idx);
            int[] parts = new int[4];
            // mix is rebuilt each step from the state left by the previous character, so each cut
            // decision depends on everything read so far.
            int mix = (state + 133995475) * 221;
            parts[0] = mix * acc;
            parts[1] = acc * 133995475;
            parts[2] = Integer.reverseBytes(mix) ^ acc;
            parts[3] = Integer.reverse(acc) ^ 0x7FC9BD3;
            // The four part values are fixed before this loop runs. Only acc changes, squared and
            // offset once per part.
            for (int part = 0; part < 4; part++) {
                acc = acc * acc + (Integer.highestOneBit(parts[part]) ^ 0x7FC9BD3);
            }
            if (seed + mix == mix)
                acc = mix + acc + (acc - 133995475);
            else
                mix -= (Integer.lowestOneBit(133995475) ^ 0x7FC9BD3) + ((mix | 1) ^ mix & 0x84);
            // ch enters state here through mix + ch, so the cut test that follows depends on the
            // current character.
            state = mix - ((mix ^ 0x7FC9BD3) - (mix + ch));
            sb.append(ch);
            // & 4 isolates bit 2, and a zero result means the chunk ends after this character.
            if (((Integer.rotateLeft(133995475, 16) ^ state ^ acc) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the unfinished tail so that no character of the prefix is dropped. An empty
        // builder adds nothing, so the list never holds an empty string.
        if (sb.length() > 0)
            out.add(sb.toString());
        return out;
    }

    /**
     * Splits the first 64 characters of str into consecutive non-empty chunks, cutting where bits
     * 1 and 2 of the fold are both clear. Key, acc and state carry over from character to
     * character.
     */
    public List<String> splitByHash(String str) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 133994904;
        int key = bitCount ^ 0x7FC9998;
        if (str == null)
            str = "";
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = str.charAt(idx);
            // parts is built from the values left by the previous character. key is updated three
            // times in place while the array stays fixed.
            int[] parts = {(state + key) * 575, key + key, seed + acc};
            for (int part = 0; part < 3; part++) {
                key += Integer.rotateLeft(key, parts[part] & 0x1F) - (parts[part] + state);
            }
            // >>> shifts in zeros, unlike the >> used elsewhere, so a negative key gives a
            // non-negative shifted term.
            acc = (key >>> (acc & 0x1F)) - (state - acc);
            int mix = key + state;
            // & binds tighter than ^, so only state & 0xAD is XORed with (state | seed) before the
            // signed comparison.
            if (((state | seed) ^ state & 0xAD) >= 11)
                acc = acc - (acc ^ acc) >> (seed & 0x1F);
            else
                mix -= acc + ch;
            key = mix ^ ((seed | mix) ^ mix & 0x3B5 ^ state - acc);
            sb.append(ch);
            // & 6 tests bits 1 and 2 together. A cut needs both to be zero.
            if (((Integer.rotateLeft(acc, 11) ^ state ^ key) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0)
            out.add(sb.toString());
        return out;
    }

    /**
     * Counts at most 32 strings under keys made from the trimmed string plus a hex tag in 0..1f
     * derived from the running state. The LinkedHashMap keeps keys in first-seen order, and merge
     * adds 1 for each repeat. The tag depends on every earlier element, so the same string at
     * different positions can be counted under different keys.
     */
    public Map<String, Integer> countHashedStrings(String[] arr) {
        int state = seed;
        Integer.reverseBytes(state);
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int acc = 133995334;
        for (int idx = 0; idx < len; idx++) {
            String str = arr[idx];
            // A null entry hashes as 0 here and is counted under the empty string plus its tag.
            int hash = str == null ? 0 : str.hashCode();
            int mix = state & 0x105 ^ (state | acc);
            state = mix << (acc & 0x1F);
            int rotateRight = Integer.rotateRight(state, state & 0x1F);
            int round = 3;
            // Chooses one of four updates from the low two bits of the rotated state.
            switch (rotateRight & 3) {
                case 0:
                    acc ^= state + state ^ (seed ^ acc);
                    break;
                case 1:
                    mix ^= state - state;
                    break;
                case 2:
                    acc -= Integer.rotateRight(mix, hash & 0x1F);
                    break;
                case 3:
                    mix ^= Integer.reverse(seed) ^ mix;
                    break;
                default:
                    acc -= ((state | acc) ^ state & 0x1F8) - (state >> (hash & 0x1F));
            }
            // Runs three times. Each pass either feeds rotated acc into state or pulls seed into
            // mix, depending on the wrapped product.
            do {
                if (mix * acc <= state)
                    state += Integer.rotateLeft(acc, mix & 0x1F);
                else
                    mix -= seed ^ mix;
            } while (--round > 0);
            String raw = arr[idx];
            // Integer.toHexString of a value in 0..31 gives one or two lowercase digits, for
            // example 26 becomes "1a". The key is a plain concatenation, so "a" with tag "1a" and
            // "a1" with tag "a" share the key "a1a" and are counted together.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((state ^ Integer.rotateLeft(acc, 25) + mix) & 0x1F);
            counts.merge(key, 1, Integer::sum);
        }
        return counts;
    }

    /**
     * Returns the same kind of split as the list-based methods, as an array: consecutive non-empty
     * chunks of the first 64 characters of str. A cut falls where bit 2 of the fold is clear.
     */
    public String[] splitMixedChunks(String str) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 133995579;
        int key = bitCount ^ 0x7FC9C3B;
        if (str == null)
            str = "";
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            int mix;
            // ch only changes key's low 16 bits, so the sign is kept. The test is true exactly
            // when those low bits do not shrink, and ch = 0 always takes the first branch.
            if ((key ^ ch) >= key) {
                acc = (acc & 0x8A ^ (seed | acc)) + ((key | ch) ^ key & 0x214);
                mix = key ^ state >> (acc & 0x1F);
            } else {
                mix = key + (state >> (seed & 0x1F));
            }
            int t = acc - (mix - seed ^ (Integer.reverse(ch) ^ state));
            int spread = state - (Integer.reverseBytes(seed) ^ mix);
            acc = t - ((mix | spread) ^ spread & 0x3B7);
            // >> keeps the sign of spread, so a negative spread stays negative for any distance.
            state = spread >> (acc & 0x1F);
            key = Integer.reverseBytes(acc) ^ acc;
            sb.append(ch);
            if (((Integer.rotateLeft(acc, 1) ^ state ^ key) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0)
            out.add(sb.toString());
        // toArray with an array of the exact size fills and returns that array.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Produces one int per input position, for at most 32 positions. acc, key and state advance
     * once per position, and each output folds the rotated acc with state and key.
     */
    public int[] scrambleInts(int[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 133995419;
        int key = reverse ^ 0x7FC9B9B;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int value = arr[idx];
            int t = acc - key;
            acc = t ^ key - t;
            // This holds when key is exactly twice state in wrapped 32-bit arithmetic. Only then
            // are key and acc re-keyed from seed; otherwise state absorbs acc.
            if (key - state == state) {
                key ^= (acc | seed) ^ acc & 0x1AF;
                acc ^= (seed | state) ^ state & 0x2B0;
            } else {
                state ^= acc - state;
            }
            int shift = key & 0x1F;
            state += Integer.rotateLeft(state, shift) - Integer.rotateRight(key, shift);
            out[idx] = Integer.rotateLeft(acc, 8) ^ state ^ key;
        }
        return out;
    }

    /**
     * Mixes each of at most 32 ints into an output int. The value enters acc and key, three rounds
     * fold key further, and a four-way switch on key and acc adjusts acc or state.
     */
    public int[] mixArray(int[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 133994947;
        int key = reverseBytes ^ 0x7FC99C3;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = arr[idx];
            // << binds tighter than ^, so acc is XORed with (acc shifted by key's low bits) and
            // with (state ^ value).
            acc ^= acc << (key & 0x1F) ^ (state ^ value);
            key += state * value + (key >> (state & 0x1F));
            int round = 3;
            do {
                int t = key + (acc + value);
                // round takes the values 3, 2 and 1, so stepped differs on each pass even when t
                // repeats.
                int stepped = t + round;
                key = t + (stepped - (acc + seed) * 257);
            } while (--round > 0);
            state = state ^ key ^ key;
            // Uses the low two bits of the combined key and acc to pick one of four updates.
            switch (((key | acc) ^ key & 0x2C1) & 3) {
                case 0 -> acc += key;
                case 1 -> state += state ^ seed ^ state * key;
                case 2 -> acc ^= key << (seed & 0x1F);
                case 3 -> state ^= acc * state + (key + state) * 409;
                default -> acc = ((value | acc) ^ acc & 0xBE) - (acc ^ Integer.lowestOneBit(acc));
            }
            out[idx] = Integer.rotateLeft(acc, 1) ^ state ^ key;
        }
        return out;
    }

    /**
     * Scales each of at most 32 doubles by salt / (|key| + 1), where salt is in 1..128. Only the
     * low 32 bits of each double's bit pattern feed the state. Under IEEE rules zero keeps its
     * sign, NaN stays NaN and an infinity stays infinite.
     */
    public double[] scaleDoubles(double[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 133995022;
        int key = bitCount ^ 0x7FC9A0E;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];
        for (int idx = 0; idx < len; idx++) {
            // The (int) cast keeps the low 32 bits of the bit pattern. 1.0 and 2.0 both have a
            // zero low half, so they feed identical bits into the state.
            int bits = (int) Double.doubleToLongBits(arr[idx]);
            if ((Integer.lowestOneBit(bits) ^ key) == state) {
                int t = key + (Integer.highestOneBit(seed) ^ state);
                key = t + (t + bits + ((t | bits) ^ t & 0x1B9));
            } else {
                state ^= seed ^ key;
            }
            key += state - seed;
            int mix = Integer.rotateRight(key, acc & 0x1F) ^ key - acc;
            acc = Integer.rotateLeft(mix, bits & 0x1F);
            state = mix ^ key - key + (seed + acc) * 303;
            // Masking to 0..127 and adding 1 gives a salt in 1..128, so the factor is never zero.
            double salt = ((Integer.rotateLeft(acc, 26) - key ^ state) & 0x7F) + 1.0;
            // key is widened to double before Math.abs, so Integer.MIN_VALUE becomes 2147483648.0
            // instead of staying negative. The divisor is therefore at least 1.
            out[idx] = arr[idx] * salt / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Builds a 4-bucket histogram over the first 64 characters. Each character adds a weight of 1
     * to 4 to one bucket, so "abc" gives a bucket total between 3 and 12, and an empty string
     * leaves all buckets at 0.
     */
    public int[] charHistogram(String str) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 133995148;
        int key = reverse ^ 0x7FC9A8C;
        if (str == null)
            str = "";
        int len = Math.min(str.length(), 64);
        int[] buckets = new int[4];
        for (int idx = 0; idx < len; idx++) {
            char ch = str.charAt(idx);
            int mix = state ^ state * seed;
            acc -= ((acc | acc) ^ acc & 0x136) - (key - ch);
            // Rotation keeps every bit, so the comparison only tests whether moving bits around
            // lowered the signed value.
            if (Integer.rotateRight(mix, seed & 0x1F) < mix)
                state = mix + ((key + acc) * 513 - (mix - ch));
            else
                state = mix + key * acc;
            int t = key - (state >> (acc & 0x1F));
            key = t ^ (Integer.reverse(t) ^ t) - (t + state) * 151;
            // The masked fold % 4 picks a bucket in 0..3, and (key & 3) + 1 gives the weight in
            // 1..4.
            buckets[((Integer.rotateLeft(acc, 9) - key ^ state) & 0x7FFFFFFF) % 4] += (key & 3) + 1;
        }
        return buckets;
    }

    /**
     * Copies every entry of m, with no size cap, into a new LinkedHashMap in m's iteration order.
     * Each key becomes pre + key text + a hex tag from the running state, and each value becomes a
     * string. A null map gives an empty map, and a null pre acts as an empty prefix.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> m, String pre) {
        int reverseBytes = Integer.reverseBytes(seed);
        int acc = 133995336;
        int key = reverseBytes ^ 0x7FC9B48;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (pre == null) pre = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into the text "null", so its hashCode can be taken.
            String k = String.valueOf(e.getKey());
            int hashCode = k.hashCode();
            int base = key + acc;
            acc += Integer.reverseBytes(acc) ^ acc ^ Integer.rotateLeft(key, seed & 0x1F);
            int round = 2;
            // The body runs twice, with round equal to 2 and then 1. key is changed only when key
            // + key equals that round in wrapped arithmetic.
            do {
                if (key + key == round)
                    key -= acc + base;
                else
                    acc -= seed ^ base;
            } while (--round > 0);
            int merged = acc | hashCode;
            int mix = (acc & 0x30D ^ merged) - (key - base);
            // The branch either rebuilds mix from key shifted by the key text's hash or folds
            // rotated key into acc.
            if (acc - seed <= key) {
                int t = mix - ((key >> (hashCode & 0x1F)) - mix * acc);
                mix = t - (acc & 0x2E1 ^ merged ^ t - t);
            } else {
                acc ^= Integer.rotateRight(key, seed & 0x1F);
            }
            // toHexString prints a negative int as eight two's-complement digits, for example -1
            // as "ffffffff". If two entries produce the same new key, put replaces the value and
            // keeps the first entry's position.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(acc, 15) + key ^ mix),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns the last index at which the fold equals target, or -1 if none matches or the array
     * is null or empty. The scan does not stop early, so a later match overwrites an earlier one.
     * target also seeds keyed, so it shapes every state along the way.
     */
    public int indexOfMatch(int[] arr, int target) {
        int keyed = seed ^ target;
        int reverseBytes = Integer.reverseBytes(keyed);
        int acc = 133995318;
        int key = reverseBytes ^ 0x7FC9B36;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int out = -1;
        for (int idx = 0; idx < len; idx++) {
            int value = arr[idx];
            // Two rounds in which value enters acc through key * value.
            for (int round = 0; round < 2; round++) {
                acc -= key * value + (Integer.reverse(acc) ^ acc);
                key += (key << (key & 0x1F)) + (Integer.bitCount(seed) ^ key);
            }
            int t = acc - ((Integer.lowestOneBit(value) ^ keyed) - (key >> (key & 0x1F)));
            int folded = t - (key + keyed + (t + key) * 947);
            acc = folded + (Integer.reverseBytes(keyed) ^ keyed ^ Integer.rotateLeft(keyed, folded & 0x1F));
            key -= (value | acc) ^ acc & 0x183;
            // keyed becomes keyed * (1 - seed) in wrapped arithmetic, so it changes each step for
            // any seed other than 0.
            keyed -= seed * keyed;
            if ((Integer.rotateLeft(acc, 21) - key ^ keyed) == target)
                out = idx;
        }
        return out;
    }

    /**
     * Counts at most 32 strings under keys made from the trimmed string plus a hex tag in 0..1f.
     * Counts keep first-seen key order, and null entries count under the empty string plus their
     * tag. The tag depends on the state built from earlier entries, so equal strings are not
     * guaranteed to share a key.
     */
    public Map<String, Integer> countOccurrences(String[] strs) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 133994980;
        int key = reverseBytes ^ 0x7FC99E4;
        int len = strs == null ? 0 : Math.min(strs.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < len; idx++) {
            String str = strs[idx];
            int hash = str == null ? 0 : str.hashCode();
            // | with itself leaves state unchanged, so this picks one of four updates from the low
            // two bits of state ^ (state & 0x168).
            switch (((state | state) ^ state & 0x168) & 3) {
                case 0 -> acc ^= (key ^ acc) + key * key;
                case 1 -> state -= (state | hash) ^ state & 0x8D ^ Integer.rotateRight(state, key & 0x1F);
                case 2 -> acc += key * acc + (state + state);
                case 3 -> {
                    acc = (key + state) * 781;
                    acc ^= Integer.reverseBytes(hash) ^ key;
                }
                default -> acc -= acc + state ^ state * state;
            }
            key += Integer.rotateLeft(state, seed & 0x1F);
            int mix = acc ^ (Integer.reverseBytes(acc) ^ state);
            int rotateRight = Integer.rotateRight(mix, state & 0x1F);
            acc = mix - (Integer.rotateRight(key, hash & 0x1F) ^ rotateRight) - (key + state) * 549;
            String raw = strs[idx];
            String keyText = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 8) - key ^ state) & 0x1F);
            counts.merge(keyText, 1, Integer::sum);
        }
        return counts;
    }

    /**
     * Renames every key of m to pre + key text + a hex tag and stringifies each value, in m's
     * iteration order. A null m gives an empty map, and a null pre acts as an empty prefix.
     */
    public Map<String, String> tagMapKeys(Map<String, String> m, String pre) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 133995059;
        int key = reverse ^ 0x7FC9A33;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (pre == null) pre = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hashCode = k.hashCode();
            int t = key - acc;
            key = t + ((Integer.reverse(acc) ^ state) + (t ^ acc));
            int shift = hashCode & 0x1F;
            // The rotation distance comes from the key text's hash, so the chosen case depends on
            // both acc and the key text.
            switch (Integer.rotateRight(acc, shift) & 3) {
                case 0 -> key -= key >> shift;
                case 1 -> key -= (state ^ acc) + (Integer.reverse(acc) ^ acc);
                case 2 -> key += (key | key) ^ key & 0x28A;
                case 3 -> acc ^= state + state;
                default -> state -= key ^ key;
            }
            // state += state doubles state on each pass, so the two passes multiply it by 4 modulo
            // 2^32.
            for (int round = 0; round < 2; round++) {
                state += state;
                acc ^= (acc | key) ^ acc & 7;
            }
            int mix = hashCode * acc - (key - key - (state - hashCode) + acc);
            state = (mix | mix) ^ mix & 0x3B2 ^ mix;
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(acc, 26) + key ^ state),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Builds a 16-bucket histogram over the first 64 characters. Each character adds a weight of 1
     * to 4 to the bucket its fold selects.
     */
    public int[] charBuckets(String str) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 133995237;
        int key = reverseBytes ^ 0x7FC9AE5;
        if (str == null)
            str = "";
        int len = Math.min(str.length(), 64);
        int[] buckets = new int[16];
        for (int idx = 0; idx < len; idx++) {
            Integer.rotateLeft(acc, str.charAt(idx) & 0x1F);
            acc = ((key | key) ^ key & 0xEB) + Integer.rotateRight(key, seed & 0x1F);
            // The signed comparison is also true for every negative state ^ acc, not only for
            // small values.
            if ((state ^ acc) <= 15) {
                state ^= (key | acc) ^ key & 0x3DE;
                acc = Integer.rotateLeft(state, acc & 0x1F) - Integer.rotateRight(state, key & 0x1F);
            } else {
                key = key + state + Integer.rotateRight(state, acc & 0x1F);
            }
            key += (key | state) ^ key & 0x374;
            Integer.rotateRight(key, acc & 0x1F);
            // Four rounds in which acc absorbs key * acc and key shifted by its own low bits.
            for (int round = 0; round < 4; round++) {
                acc += key * acc ^ key >> (key & 0x1F);
            }
            state = state + (Integer.lowestOneBit(state) ^ state) - (Integer.reverse(seed) ^ acc ^ seed * acc);
            // The masked fold % 16 picks a bucket in 0..15, and (key & 3) + 1 gives the weight in
            // 1..4.
            buckets[((Integer.rotateLeft(acc, 12) + key ^ state) & 0x7FFFFFFF) % 16] += (key & 3) + 1;
        }
        return buckets;
    }

    /**
     * Offsets |x| and |y| by the low bytes of two derived values plus 1, takes their greatest
     * common divisor with Euclid's algorithm, and XORs it with a fold of the derived values.
     */
    public long gcdMix(int x, int y) {
        int keyed = x ^ y ^ seed;
        int base = Integer.bitCount(keyed) ^ 0x7FC998A;
        int spread = keyed + ((133994890 >>> (x & 0x1F)) + (Integer.reverse(base) ^ keyed));
        int low = spread - (spread + seed);
        int mix = base - (Integer.bitCount(seed) ^ low);
        int high = 133994890 - Integer.rotateLeft(133994890, seed & 0x1F);
        int selector = high + mix;
        // Picks one of four updates from the low two bits of selector, changing high or low before
        // they offset the Euclid inputs.
        switch (selector & 3) {
            case 0 -> high = mix - mix + mix * x;
            case 1 -> high ^= high - seed ^ Integer.rotateRight(high, high & 0x1F);
            case 2 -> high -= (high | x) ^ high & 0x28F;
            default -> low -= selector ^ Integer.rotateLeft(low, seed & 0x1F);
        }
        int tail = mix + (Integer.rotateRight(mix, seed & 0x1F) ^ mix + x);
        // Widening to long before Math.abs handles Integer.MIN_VALUE without overflow, and adding
        // at least 1 makes both operands positive. For example, if low & 0xFF is 3, high & 0xFF is
        // 5, x is 13 and y is 19, the inputs are 17 and 25.
        long gcd = Math.abs((long) x) + (low & 0xFF) + 1L;
        long rest = Math.abs((long) y) + (high & 0xFF) + 1L;
        // Euclid's algorithm
        while (rest != 0L) {
            // With inputs 16 and 24 the pairs go (24, 16), (16, 8), (8, 0), ending with gcd 8.
            // rest starts at 1 or more, so the first % never divides by zero.
            long r = gcd % rest;
            gcd = rest;
            rest = r;
        }
        // The int on the right is sign-extended to long before the XOR, so a negative fold flips
        // all 32 high bits of gcd.
        return gcd ^ (low ^ Integer.rotateLeft(high, 23) ^ tail);
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty chunks, ending a chunk wherever bit
     * 0 of the fold is clear.
     */
    public List<String> splitRuns(String str) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 133994925;
        int key = bitCount ^ 0x7FC99AD;
        if (str == null)
            str = "";
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = str.charAt(idx);
            int mix = state - key * key;
            key ^= (acc >> (mix & 0x1F)) - (key >> (seed & 0x1F));
            int t = mix ^ (mix - 1 ^ mix - acc);
            // If seed's low five bits are 0, acc >>> 0 is acc itself, so acc becomes 0 at this
            // step.
            acc -= acc >>> (seed & 0x1F);
            int folded = t + (seed + t) * 419;
            state = folded ^ folded - folded;
            sb.append(ch);
            // & 1 tests only the lowest bit, so a cut happens whenever the fold is even.
            if (((Integer.rotateLeft(acc, 12) - key ^ state) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0)
            out.add(sb.toString());
        return out;
    }

    /**
     * Maps each of at most 32 ints to an output int by folding value, state and rotated acc into
     * mix. Two conditional rounds follow, then two rounds that push mix back into state.
     */
    public int[] foldInts(int[] arr) {
        int state = seed;
        Integer.bitCount(state);
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        int acc = 133995634;
        for (int idx = 0; idx < len; idx++) {
            int value = arr[idx];
            int mix = (value | state) ^ state & 0x381
                    ^ (Integer.rotateLeft(acc, state & 0x1F) + (state + value) ^ Integer.bitCount(acc));
            acc += acc - mix - ((seed | state) ^ state & 0x30);
            int round = 2;
            int remaining = 2;
            // The body sees remaining as 1 and then 0, and that value also enters the subtraction
            // in the else branch.
            while (remaining-- > 0) {
                if ((Integer.highestOneBit(seed) ^ mix) <= acc)
                    mix ^= Integer.rotateRight(acc, acc & 0x1F);
                else
                    mix -= (mix ^ acc) + (state - remaining);
            }
            do {
                // round is 2 and then 1, so mix is rotated by 2 on the first pass and by 1 on the
                // second.
                state = state + (state - seed) - Integer.rotateLeft(mix, round & 0x1F);
            } while (--round > 0);
            out[idx] = mix ^ (Integer.rotateLeft(acc, 27) ^ state);
        }
        return out;
    }

    /**
     * Produces one int per input position, for at most 32 positions. acc, state and a four-way
     * switch advance each step, and value enters through case 3 and the final acc update.
     */
    public int[] shuffleInts(int[] arr) {
        int state = seed;
        Integer.reverse(state);
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        int acc = 133995423;
        for (int idx = 0; idx < len; idx++) {
            int value = arr[idx];
            Integer.reverse(acc);
            int square = state * state;
            int remaining = 2;
            while (remaining-- > 0) {
                // The body sees remaining as 1 and then 0. acc >> 0 always equals acc, while acc
                // >> 1 equals acc only when acc is 0 or -1.
                if (acc >> (remaining & 0x1F) == acc)
                    acc += (seed + acc) * 13;
                else
                    acc ^= Integer.reverseBytes(seed);
            }
            int shift = state & 0x1F;
            int mix = square - Integer.rotateRight(acc, shift);
            // The low two bits of state rotated by its own low five bits pick the update.
            switch (Integer.rotateRight(state, shift) & 3) {
                case 0 -> acc = mix * acc - (acc ^ acc);
                case 1 -> mix ^= mix + acc;
                case 2 -> state -= (acc >> (acc & 0x1F)) + (mix + mix);
                case 3 -> mix ^= Integer.reverseBytes(value) ^ mix;
                default -> mix ^= Integer.rotateRight(state, acc & 0x1F);
            }
            acc ^= value + acc - (acc + state) * 267;
            out[idx] = Integer.rotateLeft(acc, 30) + mix ^ state;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty chunks, ending a chunk where bits 0
     * and 2 of the fold are both clear.
     */
    public List<String> splitSegments(String str) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 133995403;
        int key = reverse ^ 0x7FC9B8B;
        if (str == null)
            str = "";
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = str.charAt(idx);
            int mix = state - (state + acc + ((acc | key) ^ acc & 0x29E));
            int t = key ^ (Integer.lowestOneBit(key) ^ acc) - ((acc | mix) ^ acc & 0xFE);
            int folded = mix ^ (acc + seed ^ t * acc);
            // The current character's low five bits set both the rotation of folded and the shift
            // applied to state.
            int shift = ch & 0x1F;
            state = folded + Integer.rotateRight(folded, shift);
            key = t + (state << shift);
            int round = 2;
            do {
                // Both passes compute acc only from state and key, neither of which changes inside
                // this loop.
                if (key + state >= 17)
                    acc = state >> (state & 0x1F) ^ ((state | key) ^ state & 0x311);
                else
                    acc = state - state ^ ((state | key) ^ state & 0xA8);
            } while (--round > 0);
            sb.append(ch);
            if (((Integer.rotateLeft(acc, 17) - key ^ state) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0)
            out.add(sb.toString());
        return out;
    }

    /**
     * Renames every key of m to pre + key text + a hex tag and stringifies each value, in m's
     * iteration order. A null m gives an empty map, and a null pre acts as an empty prefix.
     */
    public Map<String, String> stampMapKeys(Map<String, String> m, String pre) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 133994747;
        int key = reverseBytes ^ 0x7FC98FB;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (pre == null) pre = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hashCode = k.hashCode();
            int mix = state ^ ((key + key) * 811 ^ ((state | acc) ^ state & 0x359));
            acc = mix - acc;
            int shift = hashCode & 0x1F;
            int round = 2;
            do {
                acc -= acc + mix - Integer.rotateRight(mix, shift);
                // round is 2 and then 1, so acc is shifted right without sign by 2 and then by 1.
                mix -= acc >>> (round & 0x1F);
            } while (--round > 0);
            state = mix - (Integer.rotateLeft(mix, shift) - (acc >> shift));
            key = acc * state;
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(acc, 23) ^ state ^ key),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Renames every key of m to pre + key text + a hex tag and stringifies each value, in m's
     * iteration order. A null m gives an empty map, and a null pre acts as an empty prefix.
     */
    public Map<String, String> labelMapKeys(Map<String, String> m, String pre) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 133995084;
        int key = bitCount ^ 0x7FC9A4C;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (pre == null) pre = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hashCode = k.hashCode();
            // >> binds tighter than &, so this is (acc >> (state & 0x1F)) & 3.
            switch (acc >> (state & 0x1F) & 3) {
                case 0 -> key -= acc * acc + Integer.rotateRight(acc, key & 0x1F);
                case 1 -> key ^= seed + key;
                case 2 -> acc += key - key + (state ^ hashCode);
                case 3 -> acc ^= key - acc;
                default -> state = seed + key;
            }
            int mix = key - (acc >>> (hashCode & 0x1F) ^ (Integer.reverseBytes(state) ^ key));
            state ^= (acc ^ state) - ((seed | mix) ^ mix & 0x182);
            key = mix ^ ((mix + mix) * 329 ^ (state + state) * 445);
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(acc, 3) + key ^ state),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Builds a list of packed longs whose length is n clamped to 0..64. For example, n = 100 gives
     * 64 entries and n = -5 gives an empty list. n also seeds keyed.
     */
    public List<Long> longSequence(int n) {
        int keyed = seed ^ n;
        int bitCount = Integer.bitCount(keyed);
        int acc = 133994967;
        int key = bitCount ^ 0x7FC99D7;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < count; idx++) {
            // rest counts down to 0 across the loop, so a count of 3 gives rest values of 2, 1 and
            // 0.
            int rest = count - 1 - idx;
            switch ((acc ^ key) & 3) {
                case 0 -> acc += (key >> (keyed & 0x1F)) + (Integer.highestOneBit(acc) ^ keyed);
                case 1 -> acc += (key | acc) ^ key & 0x21B;
                case 2 -> key ^= seed + keyed;
                case 3 -> acc += keyed + keyed;
                default -> key -= keyed * rest;
            }
            Integer.rotateRight(acc, seed & 0x1F);
            // On the last element rest is 0, so acc becomes keyed itself.
            acc = keyed ^ rest ^ key * rest;
            key = (acc >>> (seed & 0x1F)) + ((acc | keyed) ^ acc & 0x1F9);
            keyed = Integer.rotateLeft(acc, keyed & 0x1F);
            // The high half holds the fold and the low half is exactly acc, with the mask blocking
            // sign extension.
            out.add((long) (Integer.rotateLeft(acc, 6) - key ^ keyed) << 32 ^ acc & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty chunks, ending a chunk where bit 1
     * of the fold is clear.
     */
    public List<String> splitPieces(String str) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 133995491;
        int key = reverse ^ 0x7FC9BE3;
        if (str == null)
            str = "";
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = str.charAt(idx);
            int mix = acc + state * seed;
            acc = mix - ((mix + key) * 853 - (state - seed));
            state = (acc + key) * 297;
            int round = 4;
            // Four rounds that XOR shifted and multiplied acc terms into state and reload key from
            // seed + acc.
            do {
                state ^= acc << (seed & 0x1F) ^ (key + acc) * 325;
                key ^= (seed + acc) * 135;
            } while (--round > 0);
            for (int pass = 0; pass < 3; pass++) {
                int diff = key - key;
                if (diff >= 18)
                    acc -= acc - ch;
                else
                    key = ((state | state) ^ state & 0xDE) + diff;
            }
            sb.append(ch);
            // & 2 tests bit 1 alone.
            if (((Integer.rotateLeft(acc, 1) - key ^ state) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0)
            out.add(sb.toString());
        return out;
    }

    /**
     * Hashes the first 64 characters of str under salt and seed into one int. Strings that agree
     * in their first 64 characters hash the same, and null hashes like the empty string, which
     * returns a fold of the starting values.
     */
    public int hashString(String str, int salt) {
        int keyed = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(keyed);
        int acc = 133995346;
        int key = reverseBytes ^ 0x7FC9B52;
        if (str == null)
            str = "";
        int len = Math.min(str.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char ch = str.charAt(idx);
            int base = acc + (key ^ acc);
            int mix = keyed + (key * seed + (keyed + seed) * 469);
            key = Integer.rotateRight(key, seed & 0x1F);
            int rotateLeft = Integer.rotateLeft(key, key & 0x1F);
            acc = base - (rotateLeft - (mix + seed)) + ((key | seed) ^ key & 0x1DE);
            int remaining = 3;
            // The body sees remaining as 2, 1 and 0, so Integer.bitCount(remaining) feeds 1, 1 and
            // 0 into mix.
            while (remaining-- > 0) {
                key ^= (acc + key) * 127 - (key - mix);
                mix = (seed | key) ^ key & 0x44 ^ (Integer.bitCount(remaining) ^ acc);
            }
            // The character enters keyed multiplied by key, so the next step's mix depends on it.
            keyed = mix + (ch * key ^ (Integer.lowestOneBit(acc) ^ key));
        }
        return Integer.rotateLeft(acc, 15) - key ^ keyed;
    }

    /**
     * Produces a 64-bit running total per element, for at most 32 elements, by adding a packed
     * long built from acc, key and state. Each out[idx] includes every earlier element's
     * contribution, and the total wraps on long overflow.
     */
    public long[] runningLongs(int[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 133995157;
        int key = reverseBytes ^ 0x7FC9A95;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long total = 0L;
        for (int idx = 0; idx < len; idx++) {
            int value = arr[idx];
            if (((seed | state) ^ state & 0xA2) < acc) {
                state -= key * state;
                key -= (state + value) * 715 - key * state;
            } else {
                acc = state + value ^ key * key;
            }
            key ^= state << (key & 0x1F);
            acc = (acc ^ Integer.rotateLeft(key, value & 0x1F)) - (state - seed);
            // Three passes of state ^= acc * state, with acc held fixed.
            for (int round = 0; round < 3; round++) {
                state ^= acc * state;
            }
            // The packed long has the fold in its high half and acc in its low half, and it is
            // added to the running total.
            total += (long) (Integer.rotateLeft(acc, 25) + key ^ state) << 32 ^ acc & 0xFFFFFFFFL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Returns the last index whose fold equals target, or -1 if none does. The whole array, up to
     * 32 elements, is always scanned, and target also seeds keyed.
     */
    public int indexOfHash(int[] arr, int target) {
        int keyed = seed ^ target;
        int reverse = Integer.reverse(keyed);
        int acc = 133994891;
        int key = reverse ^ 0x7FC998B;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int out = -1;
        for (int idx = 0; idx < len; idx++) {
            int value = arr[idx];
            int shift = keyed & 0x1F;
            int mix = key >> shift ^ acc >>> (seed & 0x1F);
            Integer.bitCount(mix);
            Integer.lowestOneBit(acc);
            // Four rounds that pull mix into acc, multiplying by acc and XORing in acc's highest
            // set bit.
            for (int round = 0; round < 4; round++) {
                acc -= mix * acc - (Integer.highestOneBit(acc) ^ mix);
            }
            int remaining = 1;
            // remaining starts at 1, so this runs once.
            while (remaining-- > 0) {
                if (Integer.rotateRight(mix, mix & 0x1F) == mix)
                    acc -= keyed << shift;
                else
                    acc ^= (seed | acc) ^ acc & 0x288;
            }
            keyed = mix >> (acc & 0x1F);
            acc ^= (keyed | keyed) ^ keyed & 0x1B8 ^ ((keyed | acc) ^ keyed & 0x1E1);
            key = mix ^ ((value | keyed) ^ keyed & 0x377 ^ (Integer.reverseBytes(keyed) ^ mix));
            if ((Integer.rotateLeft(acc, 18) ^ keyed ^ key) == target)
                out = idx;
        }
        return out;
    }

    /**
     * Maps each of at most 32 ints to an output int. Value enters state in the first loop and
     * again in the final state update, and acc and key are re-keyed from seed before the output
     * fold.
     */
    public int[] churnInts(int[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 133995584;
        int key = reverse ^ 0x7FC9C40;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int value = arr[idx];
            int remaining = 2;
            // The body sees remaining as 1 and then 0, and the branch compares the wrapped acc *
            // key against it.
            while (remaining-- > 0) {
                if (acc * key != remaining)
                    state = Integer.rotateLeft(key, value & 0x1F) - (state + value) * 495;
                else
                    state -= state * key;
            }
            // Four rounds that fold seed and acc shifted without sign into state.
            for (int round = 0; round < 4; round++) {
                int t = state - (state * seed - (acc >>> (state & 0x1F)));
                state = t + Integer.rotateLeft(t, seed & 0x1F);
            }
            int diff = state ^ state;
            int mix = diff ^ acc << (diff & 0x1F);
            acc ^= key * mix;
            state = mix ^ (value + key) * 85;
            key ^= (seed + acc) * 263;
            out[idx] = Integer.rotateLeft(acc, 14) ^ state ^ key;
        }
        return out;
    }

    /**
     * Weights each of at most 32 doubles by weight / (|key| + 1), with weight in 1..128. The low
     * 32 bits of the bit pattern steer the mixing, so doubles with equal low halves feed identical
     * bits.
     */
    public double[] weightDoubles(double[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 133995126;
        int key = reverseBytes ^ 0x7FC9A76;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];
        for (int idx = 0; idx < len; idx++) {
            int[] parts = new int[3];
            int bits = (int) Double.doubleToLongBits(arr[idx]);
            int mix = key + (acc + bits + state * seed);
            parts[0] = state >> (seed & 0x1F);
            parts[1] = (mix | acc) ^ mix & 0x1CE;
            parts[2] = seed + state;
            // The three part values are fixed, and each one only sets a rotation distance for mix.
            for (int part = 0; part < 3; part++) {
                acc = mix - acc ^ Integer.rotateRight(mix, parts[part] & 0x1F);
            }
            // >> binds tighter than &, so the case is (state >> (mix & 0x1F)) & 3.
            switch (state >> (mix & 0x1F) & 3) {
                case 0 -> state -= mix + bits ^ ((acc | state) ^ acc & 0x3D9);
                case 1 -> mix += acc ^ state ^ state >> (seed & 0x1F);
                case 2 -> {
                    int sum = acc + state;
                    acc = sum - sum;
                }
                default -> mix -= (Integer.bitCount(bits) ^ mix) - (Integer.reverseBytes(acc) ^ state);
            }
            int spread = mix ^ mix >>> (bits & 0x1F);
            key = (spread - (Integer.rotateRight(state, spread & 0x1F) ^ spread + spread)) * state + (state - acc);
            double weight = ((Integer.rotateLeft(acc, 25) + key ^ state) & 0x7F) + 1.0;
            // key is widened before Math.abs, so the divisor is at least 1 even for
            // Integer.MIN_VALUE.
            out[idx] = arr[idx] * weight / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * A single loop-free pass that keys x with seed and mixes in the bit counts of the keyed value
     * and of x.
     */
    public int foldInt(int x) {
        int keyed = seed ^ x;
        int base = Integer.bitCount(keyed) ^ 0x7FC9BD5;
        int offset = 133995477 + (base - seed);
        int spread = offset + (seed + offset);
        int mix = base - (Integer.bitCount(x) ^ spread ^ spread - keyed);
        // Shift binds tighter than + and -, and those bind tighter than ^, so this is ((mix + mix)
        // - (mix << n)) ^ spread.
        int folded = mix + mix - (mix << (spread & 0x1F)) ^ spread;
        return Integer.rotateLeft(folded ^ (Integer.bitCount(0) ^ mix) - folded, 8) + mix ^ keyed;
    }

    /**
     * Builds a 15-bucket histogram with one weighted increment of 1 to 4 for each of the first 64
     * characters.
     */
    public int[] charSpread(String str) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 133995550;
        int key = reverse ^ 0x7FC9C1E;
        if (str == null)
            str = "";
        int len = Math.min(str.length(), 64);
        int[] buckets = new int[15];
        for (int idx = 0; idx < len; idx++) {
            str.charAt(idx);
            int remaining = 3;
            // The body sees remaining as 2, 1 and 0, and that value sets the unsigned shift of acc
            // in the else branch.
            while (remaining-- > 0) {
                if ((state + key) * 481 < acc)
                    acc = Integer.highestOneBit(state) ^ state;
                else
                    key = Integer.rotateRight(key, state & 0x1F) ^ acc >>> (remaining & 0x1F);
            }
            state += (seed | state) ^ state & 0x117;
            int mix = (acc + key) * 503;
            int t = mix ^ ((state + key) * 321 ^ Integer.rotateLeft(state, mix & 0x1F));
            acc = t ^ t - seed - Integer.rotateRight(state, t & 0x1F);
            // The masked fold % 15 gives a bucket in 0..14.
            buckets[((Integer.rotateLeft(acc, 28) ^ state ^ key) & 0x7FFFFFFF) % 15] += (key & 3) + 1;
        }
        return buckets;
    }

    /**
     * Like gcdMix, offsets |x| and |y| by derived low bytes plus 1, runs Euclid's algorithm, and
     * XORs the gcd with a fold of the derived values.
     */
    public long gcdBlend(int x, int y) {
        int keyed = x ^ y ^ seed;
        int reverseBytes = Integer.reverseBytes(keyed);
        int acc = 133995535;
        int key = (reverseBytes ^ 0x7FC9C0F | keyed) ^ keyed & 0x28;
        // Four rounds that multiply seed + acc into acc.
        for (int round = 0; round < 4; round++) {
            acc ^= (key ^ key) - (seed + acc) * 285;
        }
        int mix = (keyed | x) ^ keyed & 0x3B1 ^ seed * acc;
        int tail = mix + (acc + acc - mix * acc);
        int low = keyed ^ (acc >>> (x & 0x1F)) - (Integer.highestOneBit(x) ^ keyed);
        // Both operands are at least 1, so the first % in the loop below never divides by zero.
        long gcd = Math.abs((long) x) + (low & 0xFF) + 1L;
        long rest = Math.abs((long) y) + (acc & 0xFF) + 1L;
        // Euclid's algorithm
        while (rest != 0L) {
            long r = gcd % rest;
            gcd = rest;
            rest = r;
        }
        // - binds tighter than ^, so this is low ^ (rotateLeft(acc, 1) - tail), sign-extended to
        // long before the XOR with gcd.
        return gcd ^ (low ^ Integer.rotateLeft(acc, 1) - tail);
    }

    /**
     * Turns at most 32 bytes into as many output bytes, keyed by salt and seed. Each output byte
     * is the low 8 bits of a fold of acc, key and keyed.
     */
    public byte[] maskBytes(byte[] data, int salt) {
        int keyed = salt ^ seed;
        int reverse = Integer.reverse(keyed);
        int acc = 133994688;
        int key = reverse ^ 0x7FC98C0;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            byte b = data[idx];
            int mix = Integer.rotateRight(acc, seed & 0x1F) + key * keyed;
            key = Integer.rotateRight(mix, mix & 0x1F) ^ mix;
            int remaining = 1;
            // remaining starts at 1, so this runs once.
            while (remaining-- > 0) {
                if ((keyed ^ key) == acc)
                    acc += keyed + acc;
                else
                    key -= seed ^ acc ^ Integer.rotateLeft(acc, remaining & 0x1F);
            }
            // b is sign-extended before the reversal, so -128 (0xFFFFFF80) reverses to 0x01FFFFFF.
            // After this line keyed holds the reversed byte.
            keyed ^= Integer.reverse(b) ^ keyed;
            // The byte cast keeps only the low 8 bits of the fold.
            out[idx] = (byte) (Integer.rotateLeft(acc, 21) + key ^ keyed);
        }
        return out;
    }

    /**
     * Sorts at most 32 values, read from last to first, into up to 14 slots. The LinkedHashMap
     * lists slots in order of first use, and each stored entry is value ^ key.
     */
    public Map<Integer, List<Integer>> bucketReversed(int[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 133994907;
        int key = reverseBytes ^ 0x7FC999B;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < len; idx++) {
            // idx runs forward while this index runs backward, so the last element is read first.
            int value = arr[len - 1 - idx];
            key = key ^ key ^ state << (state & 0x1F);
            switch (key + seed & 3) {
                case 0 -> key ^= (seed | state) ^ state & 0x1D3 ^ Integer.rotateLeft(state, key & 0x1F);
                case 1 -> state += (state - acc) ^ ((acc | key) ^ acc & 0x17);
                case 2 -> state += (state - state) ^ (Integer.reverse(key) ^ key);
                default -> state -= Integer.reverse(state) ^ key ^ acc * acc;
            }
            state ^= (key ^ key) - (Integer.reverseBytes(state) ^ key);
            acc += state + state;
            // Masking the sign bit before % 14 keeps the slot in 0..13.
            int slot = ((Integer.rotateLeft(acc, 4) - key ^ state) & 0x7FFFFFFF) % 14;
            List<Integer> bucket = buckets.get(slot);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(slot, bucket);
            }
            bucket.add(value ^ key);
        }
        return buckets;
    }

    /**
     * Builds one mixed int per element, for at most 32 elements, and then sorts the results.
     * descending chooses the order, so out holds the same values in either direction.
     */
    public int[] sortedMix(int[] arr, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 133994671;
        int key = reverseBytes ^ 0x7FC98AF;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int value = arr[idx];
            int remaining = 1;
            // Runs once and sets state from the rotated acc before state is overwritten again just
            // after.
            while (remaining-- > 0) {
                acc ^= state - acc;
                state = Integer.rotateLeft(acc, seed & 0x1F);
            }
            state = (acc | key) ^ acc & 0x33E;
            key = (state + acc) * 497;
            int t = acc ^ acc << (value & 0x1F);
            acc = t + (state ^ t);
            out[idx] = Integer.rotateLeft(acc, 19) - key ^ state;
        }
        // selection sort
        for (int pos = 0; pos < len; pos++) {
            int best = pos;
            for (int scan = pos + 1; scan < len; scan++) {
                // The strict comparison keeps best at the earliest of several equal candidates.
                if (descending ? out[scan] > out[best] : out[scan] < out[best])
                    best = scan;
            }
            // When best equals pos the swap leaves the array unchanged.
            int tmp = out[pos];
            out[pos] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Produces an int from salt, seed and str. The loop steps once per character of the first 64,
     * from last to first, updating acc, key and keyed.
     */
    public int hashReversed(String str, int salt) {
        int keyed = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(keyed);
        int acc = 133995527;
        int key = reverseBytes ^ 0x7FC9C07;
        if (str == null)
            str = "";
        int len = Math.min(str.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            str.charAt(len - 1 - idx);
            acc = key ^ keyed;
            // The ternary decides how key moves, depending on whether keyed - acc is at most keyed
            // in wrapped arithmetic.
            key += keyed - acc <= keyed ? key ^ key : Integer.rotateRight(acc, key & 0x1F);
            int diff = key - key;
            keyed = diff + ((diff ^ acc) + (Integer.bitCount(diff) ^ key));
        }
        return Integer.rotateLeft(acc, 13) - key ^ keyed;
    }

    /**
     * Renames every key of m to pre + key text + a hex tag and stringifies each value, in m's
     * iteration order. A null m gives an empty map, and a null pre acts as an empty prefix.
     */
    public Map<String, String> markMapKeys(Map<String, String> m, String pre) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 133995068;
        int key = bitCount ^ 0x7FC9A3C;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (pre == null) pre = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hashCode = k.hashCode();
            key = state - acc + (key + state) * 307;
            // The else branch runs only when the key text's hash equals the bit-reversed seed
            // XORed with state.
            if ((Integer.reverse(seed) ^ state) != hashCode)
                key = state * acc - (acc - seed) + (Integer.reverseBytes(acc) ^ state);
            else
                state -= Integer.rotateRight(state, seed & 0x1F);
            int base = Integer.reverse(seed) ^ key;
            int mix = base ^ (Integer.bitCount(key) ^ base) - (hashCode ^ state);
            acc = mix - seed * mix;
            state += (Integer.reverse(key) ^ acc) - Integer.rotateLeft(key, key & 0x1F);
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(acc, 14) + key ^ state),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps each of at most 32 ints to an output int. value enters mix, acc and the rotation
     * distance, and a branch on key * key chooses how t is derived.
     */
    public int[] twistInts(int[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 133994787;
        int key = reverseBytes ^ 0x7FC9923;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int value = arr[idx];
            int mix = key - (key - key + (key + value));
            acc = acc - acc + mix * value;
            int shift = value & 0x1F;
            key = mix ^ Integer.rotateRight(acc, shift) + (state ^ state);
            int t;
            // key * key wraps, so large keys can give a negative square and take the else branch.
            if (key * key >= 5) {
                t = state - ((key | acc) ^ key & 0x2DA);
                acc ^= key >> (seed & 0x1F);
            } else {
                t = state ^ ((seed | acc) ^ acc & 0x1FC);
            }
            state = t - key * t - Integer.rotateRight(acc, shift);
            out[idx] = Integer.rotateLeft(acc, 25) - key ^ state;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty chunks, ending a chunk only where
     * bits 0, 1 and 2 of the fold are all clear.
     */
    public List<String> splitParts(String str) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 133995431;
        int key = bitCount ^ 0x7FC9BA7;
        if (str == null)
            str = "";
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = str.charAt(idx);
            int sum = key + state;
            // * binds tighter than &, so the low two bits of sum * 459 choose case 0, case 1 or
            // the default.
            switch (sum * 459 & 3) {
                case 0 -> key -= sum ^ (acc + key) * 727;
                case 1 -> state = (key + key) * 991;
                default -> state -= state << (seed & 0x1F);
            }
            int mix = key + Integer.rotateLeft(state, state & 0x1F);
            acc ^= (acc | ch) ^ acc & 0x324 ^ state - ch;
            for (int round = 0; round < 4; round++) {
                mix = state ^ state;
                state += acc * mix;
            }
            key = mix - ((mix << (seed & 0x1F)) - acc * mix);
            sb.append(ch);
            // & 7 needs all three low bits to be zero before a cut is made.
            if (((Integer.rotateLeft(acc, 26) ^ state ^ key) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0)
            out.add(sb.toString());
        return out;
    }

    /**
     * Mixes two ints into one in a single pass. x and y enter keyed symmetrically, but x is also
     * used on its own in the branch, the switch and the final fold, so swapping the arguments can
     * change the result.
     */
    public int mixPair(int x, int y) {
        int keyed = y ^ x ^ seed;
        int bitCount = Integer.bitCount(keyed);
        int acc = 133995358;
        int key = bitCount ^ 0x7FC9B5E;
        // keyed * x wraps, so the branch follows the 32-bit product.
        if (keyed * x > keyed) {
            int shift = x & 0x1F;
            key ^= key << shift;
            acc = Integer.rotateLeft(keyed, shift);
        } else {
            keyed += (keyed + seed) * 71 + (seed + keyed) * 773;
        }
        switch ((Integer.highestOneBit(x) ^ keyed) & 3) {
            case 0 -> acc += seed * acc;
            case 1 -> acc = acc & 0x1FB ^ (acc | keyed);
            default -> key -= Integer.rotateLeft(keyed, seed & 0x1F);
        }
        // Rotates the first difference by 11, subtracts a second mixed sum, and XORs keyed in
        // last.
        return Integer.rotateLeft(acc - (keyed + acc) * 807, 11)
                - ((key ^ keyed - seed) + (seed + keyed + (x + acc) * 859)) ^ keyed;
    }

    /**
     * Encodes each of the first 64 characters as one output character, so the output length is
     * min(length, 64). Every output character is (fold & 0x3F) + 32, which lies in 32..95.
     */
    public String encodeChars(String str) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 133995027;
        int key = reverseBytes ^ 0x7FC9A13;
        if (str == null)
            str = "";
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = str.charAt(idx);
            int round = 4;
            // Four rounds that update acc from state, key and seed before this character is mixed
            // in.
            do {
                if ((key + seed) * 699 > state)
                    acc -= state - seed - Integer.rotateRight(key, state & 0x1F);
                else
                    acc ^= acc * state;
            } while (--round > 0);
            Integer.bitCount(key);
            key = Integer.rotateLeft(state, state & 0x1F);
            acc ^= (Integer.lowestOneBit(seed) ^ acc) + (key ^ state);
            // The character enters state multiplied by 467, so each output character depends on
            // the current and all earlier input characters.
            state -= ((seed | key) ^ key & 0x129) + (ch + state) * 467;
            sb.append((char) (((Integer.rotateLeft(acc, 30) + key ^ state) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Encodes the first 64 characters from last to first into characters in 32..95. The output's
     * first character therefore comes from the input's last processed character.
     */
    public String encodeReversed(String str) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 133994923;
        int key = bitCount ^ 0x7FC99AB;
        if (str == null)
            str = "";
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = str.charAt(len - 1 - idx);
            state += seed ^ acc;
            int mix = key ^ (ch + acc) * 243 - (Integer.reverseBytes(state) ^ acc);
            acc ^= state ^ seed;
            key = mix ^ mix * acc;
            // * binds tighter than &, so the low two bits of (state + seed) * 551 pick the case.
            switch ((state + seed) * 551 & 3) {
                case 0 -> state -= state ^ state;
                case 1 -> key -= acc - seed;
                case 2 -> acc -= acc - state;
                default -> key ^= key + key;
            }
            sb.append((char) (((Integer.rotateLeft(acc, 22) ^ state ^ key) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Builds a list of packed longs whose length is n clamped to 0..64, with n also seeding keyed.
     * Each entry holds a fold in its high half and acc in its low half.
     */
    public List<Long> longSeries(int n) {
        int keyed = seed ^ n;
        int bitCount = Integer.bitCount(keyed);
        int acc = 133995635;
        int key = bitCount ^ 0x7FC9C73;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < count; idx++) {
            int rest = count - 1 - idx;
            keyed += seed + acc;
            key += acc + acc + (keyed ^ rest);
            int round = 2;
            // round is 2 and then 1, so two passes fold rest and acc into key.
            do {
                int t = key - (acc - rest);
                key = t + (acc + round ^ (t + round) * 583);
            } while (--round > 0);
            acc += (acc ^ acc) + (Integer.lowestOneBit(acc) ^ acc);
            // The signed comparison is true for every negative value as well as for small ones,
            // and it routes keyed's influence either into key and acc or back into keyed.
            if ((Integer.lowestOneBit(seed) ^ keyed) < 20) {
                key ^= keyed >> (seed & 0x1F);
                acc = Integer.highestOneBit(rest) ^ keyed ^ keyed - key;
            } else {
                keyed ^= (rest | key) ^ key & 0x217;
            }
            out.add((long) (Integer.rotateLeft(acc, 6) - key ^ keyed) << 32 ^ acc & 0xFFFFFFFFL);
        }
        return out;
    }
}
