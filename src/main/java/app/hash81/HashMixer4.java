/*
 * Computes deterministic scrambled outputs from its arguments and the public seed field: scaled
 * doubles, mixed or sorted int arrays, 64-bit hash words, printable strings, string chunks, tally
 * maps and key-suffixed map copies. Most methods start local state, acc and key words from seed
 * and fixed constants, then carry them from one element to the next, so reordering inputs can
 * change outputs at later positions. No method assigns seed, so the same arguments and seed give
 * the same output, and changing seed between calls changes later results. Inputs are capped at 16
 * rows and columns, 32 array elements, or 64 characters or list entries, and null arrays or
 * strings are handled as empty. The only other project class used is Mixer2, in combineWithPeer.
 */
package app.hash81;

import app.hash108.Mixer2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Bounded mixing routines over ints, doubles, strings and maps, all driven by a shared seed.
 * Inputs are capped (16, 32 or 64 elements) before mixing.
 */
public final class HashMixer4 {
    /**
     * Set once by the no-argument constructor; public and final, so callers can read it but not
     * change it.
     */
    public final long salt;
    /**
     * Public and mutable; every method reads it as a starting input and none assigns it, so
     * callers steer all results through this value.
     */
    public int seed = 993754;

    public HashMixer4() {
        this.salt = 318388298L;
    }

    /**
     * Scales each of the first 32 values by a positive factor (m + 1) / (|key| + 1), where m is a
     * mixed 7-bit value from 0 to 127, so signs are kept, zeros stay zero and NaN or infinities
     * pass through the multiplication unchanged. A null array gives an empty result.
     */
    public double[] mixDoubles(double[] arr) {
        // convert double bits into ints, mix
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 318388978;
        int key = reversed ^ 0x12fa3af2;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern; only its lowest set bit
            // feeds state, just before the factor for this element is taken.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            key ^= acc + acc;
            // acc - acc is zero, so step is the negation of acc XOR the highest set bit of seed.
            int step = acc - acc - (acc ^ Integer.highestOneBit(this.seed));
            // The two step terms cancel, leaving 1 XOR key rotated left by one.
            int mixed = step ^ 1 ^ Integer.rotateLeft(key, 1) ^ step;
            int rotated = mixed + (Integer.rotateLeft(mixed, state & 0x1f) + key * state);
            // The mask binds first and rotated ^ rotated is zero, so this XORs state with rotated
            // after clearing its 0x90 bits.
            int folded = state ^ ((rotated | rotated) ^ rotated & 0x90 ^ (rotated ^ rotated));
            // Same pattern: key with its 0x1b7 bits cleared is XORed into rotated.
            acc = rotated ^ ((key | key) ^ key & 0x1b7);
            state = folded + (Integer.lowestOneBit(bits) ^ key ^ Integer.rotateRight(folded, this.seed & 0x1f));
            // Dividing by |key| + 1 keeps the denominator at least 1 even when key is zero.
            // Example: masked value 3 and key -9 give a factor of 4.0 / 10.0, so 2.5 becomes 1.0.
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 12) + key ^ state) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Returns the mixed values of the first 32 inputs, not the inputs themselves, sorted
     * ascending, or descending when the flag is set. Mixing runs in input order before the sort,
     * so permuting the input can change the values and not only their order.
     */
    public int[] sortMixedInts(int[] arr, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 318388946;
        int key = reversed ^ 0x12fa3ad2;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        int[] res = new int[count];
        for (int n = 0; n < count; n++) {
            int value = arr[n];
            int step = key ^ (this.seed ^ state);
            int mixed = step + (value * step ^ Integer.rotateLeft(state, step & 0x1f));
            int rounds = 2;
            int current;
            // Runs exactly twice, with rounds 2 then 1 feeding diff.
            do {
                state ^= (mixed + state) * 705;
                int diff = mixed - rounds;
                current = this.seed;
                // & binds before ^, so the last term is (mixed | seed) XOR the 0xc9 bits of mixed.
                mixed ^= diff ^ ((mixed | current) ^ mixed & 0xc9);
            } while (--rounds > 0);
            key = mixed - (state * mixed ^ (Integer.highestOneBit(current) ^ acc));
            acc += Integer.rotateRight(key, state & 0x1f) ^ acc + acc;
            res[n] = Integer.rotateLeft(acc, 5) + key ^ state;
        }
        // insertion sort of the mixed values
        for (int x = 1; x < count; x++) {
            // Each pass takes res[x] and shifts the sorted prefix res[0..x-1] right past it; with
            // at most 32 values the quadratic cost stays small.
            int item = res[x];
            int y;
            // Ascending shifts entries greater than item, descending shifts entries smaller; equal
            // entries stop the scan. Example ascending {5, 2}: item is 2, 5 moves right, and y
            // ends at -1.
            for (y = x - 1; y >= 0 && (descending ? res[y] < item : res[y] > item); y--) {
                res[y + 1] = res[y];
            }
            // The loop exits one slot before the gap, so y steps forward; in the example y becomes
            // 0 and res is {2, 5}.
            y++;
            res[y] = item;
        }
        return res;
    }

    /**
     * Hashes up to 16 rows and 16 columns per row into one long, skipping null rows; a null or
     * empty matrix still returns a value derived from the seed alone. Cells are visited row by
     * row, so transposing a matrix can change the hash.
     */
    public long hashIntMatrix(int[][] mat) {
        // Mix 2D int matrix contents
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 318388538;
        int key = reversed ^ 0x12fa393a;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = mat[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int val = mat[row][col];
                    // Precedence gives state += (acc - val) ^ (key * acc); all arithmetic wraps on
                    // overflow.
                    state += acc - val ^ key * acc;
                    acc += (Integer.reverse(val) ^ acc) - (key ^ acc);
                    // key doubles itself and adds seed + state, so each cell reaches the next
                    // through all three words.
                    key = key + key + (this.seed + state);
                    // Two rounds; the branch compares the wrapped product acc * seed with key as
                    // signed ints.
                    for (int round = 0; round < 2; round++) {
                        int current = this.seed;
                        if (acc * current >= key) {
                            acc ^= Integer.lowestOneBit(acc) ^ state;
                        } else {
                            state -= Integer.rotateRight(key, current & 0x1f);
                        }
                    }
                }
            }
        }
        // The high 32 bits hold (rotl(acc, 22) + key) ^ state; the cast sign-extends, but those
        // extra bits are shifted out. Masking acc with 0xffffffffL stops its sign from filling the
        // high half, so the low 32 bits are exactly acc.
        return (long) (Integer.rotateLeft(acc, 22) + key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces one int for each of the first 32 positions, advancing state, acc and key from the
     * seed at every step; the output length equals the capped input length.
     */
    public int[] mixInts(int[] arr) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 318388755;
        int key = bits ^ 0x12fa3a13;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int val = arr[i];
            // lowestOneBit(acc) ^ acc is acc with its lowest set bit cleared; that is XORed with
            // key * acc and then with acc.
            int step = acc ^ (key * acc ^ (Integer.lowestOneBit(acc) ^ acc));
            int rounds = 3;
            // state - state is zero, so step is fixed across the three passes and key drops by
            // state ^ step three times.
            do {
                step += state - state;
                key -= state ^ step;
            } while (--rounds > 0);
            state += this.seed + step;
            acc = step + (step * state ^ ((state | key) ^ state & 0x182));
            // Neither round changes key or state, so both give acc = seed * key - state * state.
            for (int round = 0; round < 2; round++) {
                acc = this.seed * key - state * state;
            }
            out[i] = Integer.rotateLeft(acc, 2) ^ state ^ key;
        }
        return out;
    }

    /**
     * Counts the first 32 entries under keys made of the trimmed string plus a one- or two-digit
     * hex suffix (0 to 1f) from the running mix; null entries use an empty base and hash 0. The
     * suffix depends on earlier entries, so equal strings can land under different keys, and the
     * LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countMixedStrings(String[] arr) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 318388747;
        int key = bits ^ 0x12fa3a0b;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String v = arr[i];
            int h;
            if (v == null) {
                h = 0;
            } else {
                h = v.hashCode();
            }
            // state is shifted right arithmetically by the low five bits of the string hash, then
            // XORed with state - acc and with acc.
            int step = acc ^ (state >> (h & 0x1f) ^ state - acc);
            int mixed = state - (((key | h) ^ key & 0x234) + (step ^ state));
            for (int round = 0; round < 3; round++) {
                int current = this.seed;
                // key + seed < key holds when adding seed lowers key as a signed int, as with a
                // negative seed or on wrap-around; then step rotates by the low five bits of seed,
                // otherwise by the round number.
                mixed += key + current < key ? Integer.rotateRight(step, current & 0x1f) : Integer.rotateRight(step, round & 0x1f);
            }
            int current = this.seed;
            state = mixed * current + (mixed + current) * 895;
            // Only when key ^ step equals exactly 28 is step folded with h instead of key being
            // rebuilt.
            if ((key ^ step) != 28) {
                int folded = key - (step + key) * 697;
                key = folded ^ (state + step) * 929 - (folded >>> (state & 0x1f));
            } else {
                step ^= key + h - (state ^ h);
            }
            acc = step + ((h ^ key) + ((key | key) ^ key & 0x365));
            String original = arr[i];
            // Trimming first means padded and unpadded strings share a base. Example: " ab " with
            // masked value 26 gives the key "ab1a".
            String entryKey = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 18) ^ state ^ key) & 0x1f);
            Integer previous = map.get(entryKey);
            // A new key starts at 1; otherwise the stored tally is incremented and put back.
            int tally = 1;
            if (previous != null) {
                tally = 1 + previous.intValue();
            }
            map.put(entryKey, tally);
        }
        return map;
    }

    /**
     * Returns the gcd of two seed-offset magnitudes, XORed with a mix of the pair and seed.
     */
    public long gcdMix(int a, int b) {
        int mixed = a ^ b ^ seed;
        // Subtraction binds before XOR, so 318389261 - seed is the last term.
        int key = Integer.reverseBytes(mixed) ^ 0x12fa3c0d ^ 318389261 - seed;
        int acc = 318389261 - (Integer.rotateRight(mixed, mixed & 0x1f) ^ (mixed ^ 0x12fa3c0d));
        int step = mixed - Integer.rotateLeft(mixed, seed & 0x1f);
        int product = key * step;
        int sum = step + ((acc >>> (seed & 0x1f)) + Integer.rotateRight(acc, acc & 0x1f));
        // selector takes the low two bits of acc XORed with its bit reversal, choosing one of four
        // updates to sum, product or acc.
        int selector = (Integer.reverse(acc) ^ acc) & 3;
        if (selector != 0) {
            if (selector != 1) {
                if (selector != 2) {
                    // With selector 3 the added term is acc - acc, so sum stays as it was.
                    sum += selector != 3 ? sum - acc - (acc - sum) : acc - acc;
                } else {
                    product ^= ((seed | acc) ^ acc & 0x1e3) - (acc + product);
                }
            } else {
                acc += product - a;
            }
        } else {
            product -= sum - acc;
        }
        // Euclid's algorithm on the offset magnitudes
        long u = Math.abs((long) a) + (sum & 0xff) + 1L, v = Math.abs((long) b) + (acc & 0xff) + 1L, t;
        // The long operands let Math.abs handle Integer.MIN_VALUE, and the added byte plus 1 keeps
        // both at least 1, so the loop ends with u >= 1. Example: a=12, b=18 with low bytes 3 and
        // 5 give u=16, v=24; remainders run 16, 8, 0 and u ends at 8.
        while (v != 0) {
            t = u % v;
            u = v;
            v = t;
        }
        // The int mix is sign-extended before the XOR, and u is below 2^32, so a negative mix sets
        // all high 32 bits of the result.
        return u ^ (sum ^ Integer.rotateLeft(acc, 3) ^ product);
    }

    /**
     * Copies entries into a new LinkedHashMap in the source map's iteration order, keyed by prefix
     * + key + a hex suffix from the running mix; null keys and values become "null" through
     * String.valueOf, and a null prefix counts as empty. A null map gives an empty map; when two
     * composed keys coincide, the later entry overwrites the earlier.
     */
    public Map<String, String> prefixMappedKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 318388824;
        int key = bits ^ 0x12fa3a58;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String name = String.valueOf(e.getKey());
            int h = name.hashCode();
            int step;
            // The left side is key with its 0x2b5 bits cleared; when it differs from acc, key and
            // step are rebuilt from acc and state.
            if (((key | key) ^ key & 0x2b5) != acc) {
                // key ^ key is zero, so key gains reverseBytes(acc) ^ key.
                key += Integer.reverseBytes(acc) ^ key ^ (key ^ key);
                step = acc ^ Integer.rotateLeft(state, key & 0x1f);
            } else {
                step = acc + ((state | key) ^ state & 0x7f);
            }
            key += key * state;
            int mixed = state ^ (Integer.reverseBytes(key) ^ step);
            acc = step + (h + step ^ step >>> (step & 0x1f));
            state = mixed - (Integer.bitCount(acc) ^ mixed);
            // Integer.toHexString prints the mixed word unsigned, giving 1 to 8 lowercase hex
            // digits.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 25) ^ state ^ key), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns min(max(n, 0), 64) longs, so a negative n gives an empty list.
     */
    public List<Long> generateLongs(int n) {
        int mixed = seed ^ n;
        int key = Integer.bitCount(mixed) ^ 0x12fa38a0;
        List<Long> out = new ArrayList<>();
        int count = Math.min(0x40, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // left counts down from count - 1 to 0 and later sets a rotation amount and a mask
            // operand.
            int left = count - 1 - i;
            int step = key ^ seed * key;
            int folded = step ^ -725852992 - (step ^ mixed);
            for (int j = 0; j < 3; j++) {
                // With the mask binding first, the test compares (seed | mixed) ^ (mixed & 0x339)
                // with 31; the first branch adds mixed - mixed, which is zero.
                if (((seed | mixed) ^ mixed & 0x339) != 31) {
                    mixed -= mixed - mixed;
                } else {
                    mixed += (mixed | 0x12fa38a0) ^ mixed & 0x303;
                }
            }
            int[] h = new int[] {folded + 318388384, folded ^ 0x12fa38a0};
            // Each pass overwrites mixed, so after the loop it equals h[1] times the constant.
            for (int j = 0; j < 2; j++) {
                mixed = h[j] * 318388384;
            }
            key = folded ^ (Integer.rotateLeft(318388384, left & 0x1f) ^ (Integer.reverseBytes(mixed) ^ 0x12fa38a0));
            mixed += seed * key - ((left | key) ^ key & 0xd0);
            // The low 32 bits come from the fixed constant masked to unsigned, so entries differ
            // only in their high 32 bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(318388384, 3) ^ mixed ^ key) << 32 ^ 318388384 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive chunks in order; concatenating the list
     * gives back that prefix, no chunk is empty, and a null or empty string gives an empty list.
     */
    public List<String> splitIntoChunks(String s) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 318388963;
        int key = reversed ^ 0x12fa3ae3;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 0x40);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char v = s.charAt(i);
            // shift is taken before key changes, so the same amount rotates state and then shifts
            // it below.
            int shift = key & 0x1f;
            acc -= Integer.rotateRight(state, shift);
            state -= Integer.reverse(v) ^ key;
            int step = key + ((state >>> shift) + (state + acc) * 77);
            // When step plus the character code equals 28, both state and key are rebuilt from
            // step.
            if (step + v == 28) {
                state = Integer.rotateRight(step, acc & 0x1f);
                key = step + Integer.rotateRight(state, step & 0x1f);
            } else {
                key = step - ((acc | acc) ^ acc & 0x348);
            }
            sb.append(v);
            // close the current chunk whenever the mixed state has its low bit clear
            if (((Integer.rotateLeft(acc, 16) ^ state ^ key) & 1) == 0) {
                // Example: for "abc" with low bits 1, 0, 1 after each character, "ab" closes here
                // and "c" is left for the end, giving ["ab", "c"].
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the trailing characters that no boundary closed.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Copies the map as prefixMappedKeys does, but the hex suffix comes only from seed and fixed
     * constants.
     */
    public Map<String, String> prefixKeysConstant(Map<String, String> map, String prefix) {
        int state = this.seed;
        int key = Integer.reverse(state) ^ 0x12fa3942;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String name = String.valueOf(e.getKey());
            if (state << (key & 0x1f) < 7) {
                Integer.highestOneBit(key);
            }
            // state gets the same seed-derived value for every entry and key never changes, so
            // every composed key ends with the same suffix.
            state = Integer.rotateRight(318388546, this.seed & 0x1f);
            // With a shared suffix, composed keys collide only when prefix + name match, as for a
            // null key and the string "null"; the later entry wins.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(318388546, 25) ^ state ^ key), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * out[i] holds the wrapped 64-bit sum of the words for positions 0 through i, so each entry
     * adds one word to the one before.
     */
    public long[] accumulateLongs(int[] arr) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 318389000;
        int key = bits ^ 0x12fa3b08;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        long[] out = new long[count];
        long s = 0L;
        for (int i = 0; i < count; i++) {
            int v = arr[i];
            int current = this.seed;
            key += acc ^ current;
            // selector, the low two bits of acc ^ state, picks which word is updated before the
            // fold.
            int selector = (acc ^ state) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            state += state >> (key & 0x1f);
                        } else {
                            state ^= (Integer.bitCount(key) ^ key) - key * v;
                        }
                    } else {
                        state = (state & 0x20c ^ (state | key)) + (state ^ key);
                    }
                } else {
                    acc += (key + acc) * 871 - (Integer.reverseBytes(current) ^ state);
                }
            } else {
                acc -= Integer.rotateLeft(acc, key & 0x1f) + (acc + state);
            }
            // Three rounds fold the element into state, using its low five bits as a rotation
            // amount.
            for (int q = 0; q < 3; q++) {
                int step = state + (state + v + Integer.rotateRight(state, v & 0x1f));
                state = step + (step + step) * 591;
            }
            acc ^= (acc + key) * 559;
            state += Integer.rotateRight(acc, state & 0x1f) ^ (Integer.lowestOneBit(v) ^ key);
            // High half (rotl(acc, 4) + key) ^ state, low half acc unsigned; the running sum wraps
            // on overflow.
            s += (long) (Integer.rotateLeft(acc, 4) + key ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = s;
        }
        return out;
    }

    /**
     * As in accumulateLongs, each output is the running wrapped sum of one long per position.
     */
    public long[] accumulateRunningLongs(int[] arr) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 318389021;
        int key = reversed ^ 0x12fa3b1d;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        long[] out = new long[count];
        long s = 0L;
        for (int i = 0; i < count; i++) {
            int v = arr[i];
            key ^= Integer.rotateLeft(key, v & 0x1f);
            // The body runs once: j-- > 0 passes with j = 1 and fails on the next test.
            for (int j = 1; j-- > 0; ) {
                if (key + state > acc) {
                    acc ^= (acc ^ acc) - (state - state);
                } else {
                    acc -= state - key;
                }
            }
            // acc is reset here from state and key, after the branch above.
            acc = state + key;
            // The element enters state as v * acc, so v = 0 leaves state unchanged.
            state ^= v * acc;
            s += (long) (Integer.rotateLeft(acc, 25) + key ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = s;
        }
        return out;
    }

    /**
     * Returns min(max(n, 0), 64) longs; n also enters the starting word through seed ^ n, so it
     * feeds the values as well as setting the length.
     */
    public List<Long> generateHashes(int n) {
        int mixed = seed ^ n;
        int reversed = Integer.reverse(mixed);
        int acc = 318388932;
        int key = reversed ^ 0x12fa3ac4;
        List<Long> out = new ArrayList<>();
        int left = Math.min(0x40, Math.max(0, n));
        for (int i = 0; i < left; i++) {
            int v = (mixed ^ (acc ^ i)) - key * key;
            // Four passes of key ^= acc + key with acc fixed.
            for (int j = 0; j < 4; j++) {
                key ^= acc + key;
            }
            int shift = i & 0x1f;
            acc ^= Integer.rotateLeft(key, shift);
            // The shift binds before & 3, so selector is two bits of key starting at bit (v & 31).
            int selector = key >>> (v & 0x1f) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            acc = v << (key & 0x1f);
                        } else {
                            key = key - acc - key * v;
                        }
                    } else {
                        v = acc >>> shift;
                    }
                } else {
                    key = (v | i) ^ v & 0xfd;
                }
            } else {
                v = Integer.rotateRight(key, shift);
            }
            // mixed carries v and the popcount of i into the next position.
            mixed = v ^ Integer.bitCount(i);
            // High half (rotl(acc, 12) + key) ^ mixed, low half acc unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 12) + key ^ mixed) << 32 ^ acc & 0xffffffffL));
        }

        return out;
    }

    /**
     * Scales each of the first 32 values by (m + 1) / (|key| + 1) with m from 0 to 127, as
     * mixDoubles does, with the factor taken from the seed-driven words advanced once per element.
     */
    public double[] scaleDoubles(double[] arr) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 318388498;
        int key = bits ^ 0x12fa3912;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            Double.doubleToLongBits(arr[i]);
            // key grows by (2 * state) * 509 per element; the two rounds below fold seed * key
            // back in.
            key += (state + state) * 509;
            for (int j = 0; j < 2; j++) {
                int product = this.seed * key;
                key = key ^ Integer.highestOneBit(key) ^ product;
            }
            acc ^= this.seed * key;
            // state is acc rotated right by its own low five bits.
            state = Integer.rotateRight(acc, acc & 0x1f);
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 24) ^ state ^ key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Mixes a, b and seed into one int; b enters only through the popcount of a ^ b ^ seed.
     */
    public int combineInts(int a, int b) {
        int bits = Integer.bitCount(b ^ a ^ seed);
        int acc = 318389232;
        int key = bits ^ 0x12fa3bf0;
        int rounds = 4;
        int step;
        // Four passes; key does not change inside, so step ends as key ^ (key & 0x26a) ^ (key - 1)
        // from the last pass.
        do {
            acc ^= (acc + a) * 39;
            step = (key | key) ^ key & 0x26a ^ key - rounds;
        } while (--rounds > 0);
        int mixed = acc - ((step + acc) * 949 - Integer.rotateLeft(key, acc & 0x1f));
        int shifted = mixed << (step & 0x1f) ^ mixed * step;
        Integer.lowestOneBit(step);
        for (int i = 0; i < 2; i++) {
            // Subtracts step squared twice, wrapping on overflow.
            shifted -= step * step;
        }
        return Integer.rotateLeft(mixed + (a ^ step), 7) + shifted ^ step;
    }

    /**
     * Writes one printable character for each of the first 64 characters, so the output length is
     * min(length, 64) and a null string gives "".
     */
    public String scrambleString(String s) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 318388415;
        int key = reversed ^ 0x12fa38bf;
        if (s == null) {
            s = "";
        }
        int width = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < width; i++) {
            char c = s.charAt(i);
            int step = acc ^ Integer.rotateRight(acc, state & 0x1f);
            int square = state * state;
            // selector is the low two bits of state squared.
            int selector = square & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            state -= Integer.rotateLeft(state, c & 0x1f) ^ step + state;
                        } else {
                            state += square ^ Integer.rotateLeft(key, this.seed & 0x1f);
                        }
                    } else {
                        key += key - state + (key >>> (this.seed & 0x1f));
                    }
                } else {
                    // The mask binds first: step ^ (step & 0x303) is step with those bits cleared,
                    // then step + state is added.
                    int delta = ((step | step) ^ step & 0x303) + (step + state);
                    key -= delta;
                }
            } else {
                int delta = state + step - (this.seed + state) * 309;
                key -= delta;
            }
            // Each character enters acc through key * c and then key through c * acc.
            acc = step + key * c + (key + state);
            key -= c * acc;
            // printable output in the range 32..95
            sb.append((char) (((Integer.rotateLeft(acc, 2) ^ state ^ key) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes a, b and seed into one int; a and b enter only through a ^ b ^ seed, so swapping them
     * gives the same result.
     */
    public int mixPair(int a, int b) {
        int mixed = a ^ b ^ seed;
        int key = (Integer.reverse(mixed) ^ 0x12fa3aa1) - (mixed - 318388897);
        int acc = 318388897 - ((0x12fa3aa1 | key) ^ 0x280);
        int step = mixed - (((acc | acc) ^ acc & 0x39e) + key * acc);
        int folded = key ^ (Integer.lowestOneBit(key) ^ step) + (step - acc);
        // Runs once; rounds is already 0 inside the body.
        for (int rounds = 1; rounds-- > 0; ) {
            acc ^= ((step | acc) ^ step & 0x3cc) - (step ^ folded);
            step = acc ^ rounds ^ (Integer.lowestOneBit(acc) ^ acc);
        }
        int passes = 2;
        int shift;
        // Two passes; shift keeps the last pass's value for the return expression.
        do {
            shift = step & 0x1f;
            int next = folded ^ ((step | step) ^ step & 0x235) - (folded >> shift);
            folded = next ^ (Integer.bitCount(next) ^ acc);
        } while (--passes > 0);
        return step ^ Integer.rotateLeft(acc, 12) - (folded ^ folded - acc - (folded >>> shift));
    }

    /**
     * Returns the last index among the first 32 positions where the mixed word equals target, or
     * -1 when there is none or arr is null or empty.
     */
    public int indexOfMatch(int[] arr, int target) {
        int mixed = this.seed ^ target;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 318388354;
        int key = reversed ^ 0x12fa3882;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int i = 0; i < count; i++) {
            int w = arr[i];
            int current = this.seed;
            int sum = acc + (acc + current);
            int step;
            if (((sum | current) ^ sum & 0x24d) >= sum) {
                step = sum - (mixed + mixed) * 621;
                mixed -= current + key ^ key + key;
            } else {
                step = sum + (current ^ sum ^ mixed * mixed);
            }
            int folded = mixed - ((step ^ mixed) + ((mixed | mixed) ^ mixed & 0x1a8));
            key += Integer.rotateLeft(step, key & 0x1f) - (step ^ key);
            acc = step + (Integer.rotateLeft(step, key & 0x1f) ^ (folded + step) * 991);
            mixed = folded + ((Integer.bitCount(this.seed) ^ acc) + ((acc | key) ^ acc & 0x1b0));
            // A later match overwrites res, so the last matching index wins.
            if ((Integer.rotateLeft(acc, 2) ^ mixed ^ key) == target) res = i;
        }
        return res;
    }

    /**
     * a and b enter first as a ^ b ^ seed; a also sets a rotation amount later.
     */
    public int mixSecond(int a, int b) {
        int mixed = b ^ a ^ seed;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 318388741;
        int key = reversed ^ 0x12fa3a05;
        for (int i = 0; i < 4; ++i) {
            key -= (key + key) * 467;
            // In the first pass i is 0, so mixed * i adds nothing.
            acc = key >> (acc & 0x1f) ^ mixed * i;
        }
        int step = mixed - Integer.rotateRight(mixed, a & 0x1f);
        return Integer.rotateLeft(key * step ^ acc - (a + step ^ Integer.rotateRight(key, step & 0x1f)), 24) + key ^ step;
    }

    /**
     * Reads the first 64 characters from last to first and splits them into chunks; concatenating
     * the list gives that prefix reversed. Example: "abc" with a boundary only after 'b' gives
     * ["cb", "a"].
     */
    public List<String> splitReversedChunks(String s) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 318389098;
        int key = bits ^ 0x12fa3b6a;
        if (s == null) {
            s = "";
        }
        int left = Math.min(s.length(), 0x40);
        List<String> out = new ArrayList<>();
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < left; i++) {
            char c = s.charAt(left - 1 - i);
            // Three passes mix acc and state before the character is folded in.
            for (int j = 3; j-- > 0; ) {
                acc ^= (acc + key) * 527;
                state ^= (Integer.bitCount(state) ^ key) - (state - this.seed);
            }
            acc -= (state | c) ^ state & 0x1cc ^ key + state;
            int step = key + (acc + acc) * 447;
            // step - step is zero, so key is acc shifted right, unsigned, by the low five bits of
            // step.
            key = (acc >>> (step & 0x1f)) + (step - step);
            str.append(c);
            // A chunk closes when bit 2 (value 4) of the mixed word is clear.
            if (((Integer.rotateLeft(acc, 19) ^ state ^ key) & 4) == 0) {
                out.add(str.toString());
                str = new StringBuilder();
            }
        }
        if (str.length() > 0) out.add(str.toString());
        return out;
    }

    /**
     * Hashes the first 64 characters; the parameter seed shadows the field and is combined with
     * this.seed, so both affect the result.
     */
    public int hashString(String s, int seed) {
        int mixed = seed ^ this.seed;
        int reversed = Integer.reverse(mixed);
        int acc = 318389129;
        int key = reversed ^ 0x12fa3b89;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 0x40);
        for (int i = 0; i < count; i++) {
            acc ^= s.charAt(i);
            key -= mixed * acc + Integer.rotateLeft(acc, acc & 0x1f);
            // Two passes; w, 0 then 1, enters only the comparison.
            for (int w = 0; w < 2; w++) {
                if (((key | w) ^ key & 0xa5) == acc) {
                    mixed += Integer.rotateRight(key, acc & 0x1f) + ((this.seed | key) ^ key & 0x262);
                } else {
                    acc -= key ^ acc ^ ((acc | acc) ^ acc & 0x325);
                }
            }
            int current = this.seed;
            acc ^= key + current + mixed * current;
            int step = mixed ^ (Integer.highestOneBit(current) ^ acc) + (acc >> (mixed & 0x1f));
            // Runs once with i2 = 0, so the shift is by 0 and reverse(0) is 0, leaving the last
            // term as step ^ key.
            for (int i2 = 1; i2-- > 0; ) {
                acc = acc - (Integer.bitCount(step) ^ key ^ acc * step) + (step << (i2 & 0x1f) ^ (Integer.reverse(i2) ^ key));
            }
            mixed = step + (key - this.seed - (step - acc));
        }
        return Integer.rotateLeft(acc, 16) ^ mixed ^ key;
    }

    /**
     * Like hashIntMatrix, but each cell contributes only its low five bits, as a shift amount, so
     * cells with equal low five bits affect the hash the same way.
     */
    public long hashIntMatrixMixed(int[][] mat) {
        // Mix 2D int matrix contents
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 318388915;
        int key = reversed ^ 0x12fa3ab3;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = mat[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int shift = mat[row][col] & 0x1f;
                    int step = state ^ state << shift;
                    int current = this.seed;
                    // selector, the low two bits of key ^ seed, picks one of four updates.
                    int selector = (key ^ current) & 3;
                    if (selector != 0) {
                        if (selector != 1) {
                            if (selector != 2) {
                                if (selector != 3) {
                                    key += acc * key + (key - key);
                                } else {
                                    step = step * acc + (key ^ key);
                                }
                            } else {
                                step = Integer.highestOneBit(key) ^ key;
                            }
                        } else {
                            // Subtraction binds first, so key - key is zero and key becomes (seed
                            // | acc) ^ (acc & 0x2c2).
                            key = key - key ^ ((current | acc) ^ acc & 0x2c2);
                        }
                    } else {
                        acc *= key;
                    }
                    int folded = key ^ (Integer.bitCount(this.seed) ^ acc);
                    state = step - ((acc << (acc & 0x1f)) + (folded >> shift));
                    key = folded + (acc + folded) ^ this.seed * state;
                }
            }
        }
        // Packs (rotl(acc, 1) + key) ^ state above the unsigned low 32 bits of acc.
        return (long) (Integer.rotateLeft(acc, 1) + key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Walks the first 64 characters from last to first, writing one character in 32..95 for each.
     */
    public String scrambleReversedString(String s) {
        int state = this.seed;
        int acc = 0x12fa3aff ^ Integer.reverseBytes(state);
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char c = s.charAt(count - 1 - i);
            int step = state ^ (state + acc) * 297;
            int mixed = Integer.highestOneBit(c) ^ acc;
            for (int j = 0; j < 2; j++) {
                int next = mixed ^ (this.seed + acc) * 945;
                mixed = next - ((next | j) ^ next & 0xa0);
            }
            // Three cases: 0 updates acc, 1 updates mixed, and 2 or 3 update step.
            int selector = (mixed ^ step) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    step = (step + acc) * 713;
                } else {
                    mixed -= Integer.rotateRight(step, c & 0x1f) - (mixed + mixed) * 409;
                }
            } else {
                acc ^= acc - mixed;
            }
            int current = this.seed;
            acc = (acc ^ acc - current) + ((step << (mixed & 0x1f)) - Integer.rotateRight(step, current & 0x1f));
            int latest = this.seed;
            state = step + (step - latest - latest * mixed);
            // Masking to six bits and adding 32 keeps output between space (32) and underscore
            // (95).
            sb.append((char) (((Integer.rotateLeft(mixed, 4) - acc ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * b enters only through a ^ b ^ seed, while a also enters parts[3].
     */
    public int mixThird(int a, int b) {
        int mixed = b ^ a ^ this.seed;
        int reversed = Integer.reverse(mixed);
        int acc = 318388333;
        int key = reversed ^ 0x12fa386d;
        int step = mixed + (key + mixed + Integer.rotateRight(key, 13));
        int current = this.seed;
        int offset;
        // Unless (step + seed) * 349 wraps to exactly 10, key is XORed with the shifted constant
        // and offset comes from the highest bit of seed.
        if ((step + current) * 349 != 10) {
            key ^= 318388333 >>> (current & 0x1f);
            offset = Integer.highestOneBit(current) ^ 0x12fa386d;
        } else {
            offset = current * key ^ step * 318388333;
        }
        int folded = step ^ offset;
        int[] parts = new int[4];
        int latest = this.seed;
        parts[0] = (0x12fa386d | folded) ^ 0x28;
        parts[1] = 318388333 - latest;
        parts[2] = (key + (key << (latest & 0x1f))) * folded;
        parts[3] = (a | 0x12fa386d) ^ 0x6c;
        // Each pass overwrites acc, so it ends as parts[3] + folded.
        for (int i = 0; i < 4; i++) {
            acc = parts[i] + folded;
        }
        int rotated = Integer.rotateLeft(acc, this.seed & 0x1f);
        return folded + (rotated - this.seed) ^ Integer.rotateLeft(acc, 13) + rotated;
    }

    /**
     * Folds s with seed, then runs three rounds, one per entry of parts.
     */
    public int mixSingle(int s) {
        int[] parts = new int[3];
        int mixed = this.seed ^ s;
        int key = Integer.reverseBytes(mixed) ^ 0x12fa39c9;
        int current = this.seed;
        int x = mixed + (key ^ current);
        parts[0] = x + 318388681;
        parts[1] = 318388681 >> (key & 0x1f);
        parts[2] = (current + x) * 769;
        for (int i = 0; i < 3; i++) {
            x ^= x * x + (parts[i] + key) * 303;
        }
        // x - x is zero, so only the rotated term, key and x shape the result.
        return Integer.rotateLeft(318388681 - (s ^ key ^ x * key) - (x - x), 15) - key ^ x;
    }

    /**
     * Passes k through Mixer2.foldInt on a new instance and mixes the result with seed.
     */
    public int combineWithPeer(int k) {
        int x = new Mixer2().foldInt(k) ^ this.seed;
        int y = Integer.bitCount(x) ^ 0x12fa3a73;
        int z = x + (this.seed ^ y) + (Integer.reverseBytes(318388851) ^ y);
        int folded = 0x12fa3a73 ^ (z + z) * 469;
        Integer.lowestOneBit(folded);
        // Three passes, each adding (y | z) ^ (y & 0x297) to y.
        for (int i = 0; i < 3; i++) {
            y += (y | z) ^ y & 0x297;
        }
        return z ^ Integer.rotateLeft(folded, 22) ^ y;
    }

    /**
     * Produces one int for each of the first 32 positions from the seed-driven words.
     */
    public int[] mapInts(int[] arr) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 318388968;
        int key = reversed ^ 0x12fa3ae8;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int x = arr[i];
            int step = acc + this.seed;
            // Three passes with key and state fixed.
            for (int i2 = 0; i2 < 3; i2++) {
                step = (step ^ key * state) - (this.seed ^ key);
            }
            key = (step | state) ^ step & 0x193;
            acc = step + (key + step);
            int shifted = acc << (key & 0x1f);
            // shifted - shifted is zero, so state stays equal to seed for the whole call.
            state -= shifted - shifted;
            out[i] = Integer.rotateLeft(acc, 25) + key ^ state;
        }
        return out;
    }

    /**
     * out[i] is the XOR of the words for positions 0 through i.
     */
    public long[] accumulateXorLongs(int[] arr) {
        int state = this.seed;
        int k = Integer.reverseBytes(state) ^ 0x12fa39ec;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        long[] out = new long[count];
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            int x = arr[i];
            int step = state - (state >>> 12);
            int current = this.seed;
            k = k + (x + step) * 135 ^ (0x12fa39ec ^ current);
            Integer.lowestOneBit(current);
            // Two rounds fold seed * k and the reversed step into k.
            for (int j = 0; j < 2; j++) {
                int product = this.seed * k;
                k = (k ^ Integer.reverse(step)) + product;
            }
            state = step ^ Integer.rotateLeft(step, this.seed & 0x1f) + (k + 318388716) * 329;
            // High half (rotl(constant, 3) + k) ^ state, XORed into the running value.
            acc ^= (long) (Integer.rotateLeft(318388716, 3) + k ^ state) << 32 ^ 318388716 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes a, b and seed into one int through two rounds of rotations.
     */
    public int mixFourth(int a, int b) {
        int mixed = b ^ a ^ seed;
        int n = 0x12fa3a26 ^ Integer.reverse(mixed);
        int k = mixed * a;
        // Runs once with i = 0; bitCount(0) is 0, so the first branch runs whenever mixed is
        // nonzero.
        for (int i = 1; i-- > 0; ) {
            if ((Integer.bitCount(i) ^ mixed) != i) {
                mixed -= ((mixed | n) ^ mixed & 0x78) - (n + a);
            } else {
                mixed ^= (k + k) * 29;
            }
        }
        int rotated = Integer.rotateRight(k, mixed & 0x1f);
        int shift = a & 0x1f;
        int folded = k ^ (rotated ^ n >> shift);
        int s = n - (Integer.rotateRight(folded, seed & 0x1f) ^ n << shift);
        int passes = 2;
        // Two passes, each XORing mixed with itself rotated by its own low five bits.
        do {
            mixed ^= Integer.rotateRight(mixed, mixed & 0x1f);
            s = Integer.rotateLeft(s, passes & 0x1f) + (folded >>> (s & 0x1f));
        } while (--passes > 0);
        // s ^ s cancels, so the result is a ^ mixed ^ folded rotated left by 12.
        return a ^ s ^ s ^ (mixed ^ Integer.rotateLeft(folded, 12));
    }

    /**
     * Uses the same tally scheme as countMixedStrings with a different mix: keys are trimmed
     * strings plus hex 0 to 1f, in first-seen order.
     */
    public Map<String, Integer> countStringsWithOffset(String[] arr) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int z = 318389275;
        int k = reversed ^ 0x12fa3c1b;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String str = arr[i];
            int h;
            if (str == null) {
                h = 0;
            } else {
                h = str.hashCode();
            }
            int ans = Integer.highestOneBit(h) ^ k;
            int current = this.seed;
            int diff = ans - state * current;
            int rotated = Integer.rotateRight(diff, current & 0x1f) ^ z;
            int latest = this.seed;
            state = diff + (k >>> (latest & 0x1f));
            // Compares the wrapped product with k as signed ints.
            if (state * latest <= k) {
                k ^= (h ^ rotated) + (state ^ k);
                state += ((state | latest) ^ state & 0x340) - (Integer.lowestOneBit(latest) ^ state);
            } else {
                rotated ^= (latest | k) ^ k & 0x3d6;
            }
            z = rotated ^ state >> (this.seed & 0x1f);
            // Two passes; each either rebuilds z from k alone, since k - k is zero, or multiplies
            // it by seed.
            for (int i2 = 2; i2-- > 0; ) {
                if (k << (z & 0x1f) > state) {
                    z = k - k + (k + k) * 781;
                } else {
                    z *= this.seed;
                }
            }
            String original = arr[i];
            String name = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(z, 8) ^ state ^ k) & 0x1f);
            Integer integer = counts.get(name);
            int tally = 1;
            if (integer != null) {
                tally = 1 + integer.intValue();
            }
            counts.put(name, tally);
        }
        return counts;
    }

    /**
     * Folds v with seed through three parts, then four rounds.
     */
    public int mixOne(int v) {
        int[] arr = new int[3];
        int x = this.seed ^ v;
        int reversed = Integer.reverse(x);
        int k = 318388829;
        int mix = x + (x + 318388829 - 318388829 * v);
        int low = Integer.lowestOneBit(v) ^ 0x12fa3a5d;
        int current = this.seed;
        int sum = (reversed ^ 0x12fa3a5d) + (low + (mix - current));
        int folded = sum - (mix >>> (sum & 0x1f));
        arr[0] = (folded | mix) ^ folded & 0x237;
        arr[1] = folded * v;
        arr[2] = Integer.rotateLeft(318388829, current & 0x1f);
        for (int i = 0; i < 3; i++) {
            k -= arr[i] * folded + (k + mix);
        }
        int k2 = mix + ((this.seed + mix) * 153 - Integer.rotateRight(k, v & 0x1f));
        // Four rounds: k grows by k * k2 and folded adds each new k.
        for (int i = 0; i < 4; i++) {
            k += k * k2;
            folded += k;
        }
        return Integer.rotateLeft(k, 3) - folded ^ k2;
    }

    /**
     * Same gcd scheme as gcdMix with offsets |a| + (res2 & 0xff) + 1 and |b| + (g & 0xff) + 1.
     */
    public long gcdMixWide(int a, int b) {
        int mixed = a ^ b ^ seed;
        int key = Integer.reverse(mixed) ^ 0x12fa39d7;
        int step = mixed - ((mixed | key) ^ mixed & 0x1bf);
        int g = 318388695 + (step >> (seed & 0x1f) ^ (Integer.bitCount(318388695) ^ step));
        int res2 = step ^ g + key - (Integer.bitCount(a) ^ key);
        Integer.reverseBytes(seed);
        // Each pass multiplies res2 by seed + 1, so it ends as its start times (seed + 1)^4,
        // wrapping. Example: seed 1 gives res2 * 16.
        for (int i = 0; i < 4; i++) {
            res2 += seed * res2;
        }
        int high = key ^ Integer.highestOneBit(g);
        int cyclop = high + (g - high - (res2 + g) * 953);
        // Euclid's algorithm on the offset magnitudes
        long u = Math.abs((long) a) + (res2 & 0xff) + 1L, v = Math.abs((long) b) + (g & 0xff) + 1L, t;
        // Both operands are at least 1, so the loop stops with their gcd in u.
        while (v != 0) {
            t = u % v;
            u = v;
            v = t;
        }
        // Subtraction binds before XOR, so the last term is rotl(g, 24) - cyclop.
        return u ^ (res2 ^ Integer.rotateLeft(g, 24) - cyclop);
    }

    /**
     * Walks the first 64 characters from last to first and writes one character in 32..95 for
     * each; null gives "".
     */
    public String scrambleStringAlt(String string) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int chain = 318389162;
        int bal = reversed ^ 0x12fa3baa;
        string = string == null ? "" : string;
        int count = Math.min(string.length(), 0x40);
        StringBuilder rope = new StringBuilder();
        for (int i = 0; i < count; i++) {
            bal ^= string.charAt(count - 1 - i);
            int chero = chain + (bal ^ chain);
            for (int other = 3; other-- > 0; ) {
                // state is never reassigned here, so the test reduces to seed being nonzero, since
                // lowestOneBit(seed) is 0 only for seed 0; with a nonzero seed every pass takes
                // the first branch.
                if ((Integer.lowestOneBit(this.seed) ^ state) != state) {
                    bal ^= Integer.reverse(bal) ^ chero;
                } else {
                    chero -= bal ^ state;
                }
            }
            // bal is XORed with its product with chero, wrapping on overflow.
            bal ^= bal * chero;
            chain = chero - (((bal | chero) ^ bal & 0x2c7) - (state + state));
            rope.append((char) (((Integer.rotateLeft(chain, 22) - bal ^ state) & 0x3f) + 32));
        }

        return rope.toString();
    }
}
