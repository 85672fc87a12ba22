package app.hash106;

import hashing20.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Hash mixer 10.
 */
public final class HashMixer10 {
    /**
     * Every method reads this field and keeps all its other working values in locals, so the seed
     * is the only state shared across calls. Changing it between calls changes every later result,
     * and equal seeds with equal inputs give equal outputs.
     */
    public int seed = 0x00029875;

    /**
     * Set once by the constructor; being final, it keeps that value for the object's lifetime.
     */
    public final long baseKey;

    /**
     * Leaves the seed at its field initializer; a caller that wants another seed assigns the
     * public field after construction.
     */
    public HashMixer10() {
        baseKey = 0x2A97FD61L;
    }

    /**
     * Combine two ints and the seed into a long.
     */
    public long combineKeyWide(int a, int b) {
        // The two inputs and the seed are folded with XOR, so this key is symmetric in a and b,
        // but a is used alone further down.
        int key = a ^ b ^ seed;
        int reversed = java.lang.Integer.reverse(key);
        int state = 0x2A97FF42;
        int mix = reversed ^ 0x2A97FF42;
        java.lang.Integer.rotateRight(key, 2);
        for (int round = 0; round < 2; round++) {
            // Java binds & tighter than ^, so this reads state ^= (seed | state) ^ (state &
            // 0x131); the same precedence governs every masked expression in this class.
            state ^= (seed | state) ^ state & 0x00000131;
        }
        // Parsed as (state + mix) ^ mix, since + binds tighter than ^.
        int folded = state + mix ^ mix;
        int current = seed;
        int left = state - ((folded | a) ^ folded & 0x00000005);
        int right = (current + state ^ (folded ^ current)) + (folded - left);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648) instead
        // of overflowing. Adding the low byte plus 1 makes both operands at least 1, so the gcd
        // loop starts with nonzero values and ends.
        long x = Math.abs((long) a) + (right & 0x000000FF) + 1L;
        long y = Math.abs((long) b) + (left & 0x000000FF) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = x;
            x = y;
            // The loop exits once the divisor reaches zero, leaving the gcd in prev; for x=12, y=8
            // the pairs go (8,4) then (4,0), and prev is 4, which is then XORed with the mixed
            // tail.
            if (x == 0L) {
                // Parsed as prev ^ (right ^ (rotateLeft(left, 12) + folded)); the int part widens
                // to long with sign extension before the XOR.
                return prev ^ (right ^ java.lang.Integer.rotateLeft(left, 12) + folded);
            }
            y = prev % x;
        }
    }

    /**
     * Hash and mix map keys with the seed and a prefix.
     */
    public Map<String, String> hashMapKeys(Map<String, String> input, String prefix) {
        // acc, state and mix carry across loop iterations, so each entry's suffix depends on every
        // entry visited before it and on the input map's iteration order.
        int acc = seed;
        int bits = java.lang.Integer.bitCount(acc);
        int state = 0x2A97FEB5;
        int mix = bits ^ 0x2A97FEB5;
        // LinkedHashMap keeps the output in the order the input map yields its entries.
        Map<String, String> output = new LinkedHashMap<>();
        // A null map gives an empty result rather than an exception, and a null prefix is treated
        // as empty.
        if (input == null) {
            return output;
        }
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then hashed and
            // copied like any other key.
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            int step = acc - (state + keyHash - (acc ^ state));
            int current = seed;
            // Either folds the key hash into state or flips step with mix; in both cases acc is
            // rebuilt from step on the next line.
            if (mix - current >= step) {
                int temp = state ^ (mix ^ state ^ mix + current);
                state = temp ^ (temp - keyHash ^ ((mix | current) ^ mix & 0x000001F0));
            } else {
                step ^= mix;
            }
            acc = step + ((step + current) * 911 ^ (step + keyHash) * 779);
            int next = state - (current ^ mix) + (keyHash + mix) * 947;
            int rounds = 4;
            // The do-while body runs exactly four times, because rounds steps through 3, 2, 1, 0
            // at the test.
            do {
                int combined = acc | next;
                if ((acc & 0x0000020D ^ combined) <= mix) {
                    mix -= combined ^ acc & 0x000000B1 ^ java.lang.Integer.rotateRight(mix, acc & 0x0000001F);
                } else {
                    mix = (next + mix) * 919 + (mix + acc) * 269;
                }
            } while (--rounds > 0);
            state = next - (acc ^ next);

            // The new key is the prefix, the original key text and a hex suffix with no leading
            // zeros. If two entries produce the same combined key, the later put replaces the
            // earlier value, so the output can hold fewer entries than the input. Null values
            // become "null".
            output.put(prefix + key + java.lang.Integer.toHexString(java.lang.Integer.rotateLeft(state, 31) - mix ^ acc),
                    String.valueOf(entry.getValue()));
        }

        return output;
    }

    /**
     * Find the last matching index for a hashed target using ints.
     */
    public int lastMatchIndex(int[] values, int target) {
        // key starts as seed ^ target, and state and mix then roll forward with each element.
        int key = seed ^ target;
        int reversed = java.lang.Integer.reverse(key);
        int state = 0x2A97FF56;
        int mix = reversed ^ 0x2A97FF56;

        // At most the first 32 elements are examined; a null array is treated as empty and yields
        // -1.
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int last = -1;

        for (int i = 0; i < len; i++) {
            int v = values[i];
            int step = mix ^ (mix ^ v) + java.lang.Integer.rotateLeft(state, key & 0x0000001F);
            mix = step + ((key >> (v & 0x0000001F)) - (java.lang.Integer.bitCount(v) ^ step)) ^ seed;
            // Four rounds per element; state grows by the same amount each round, because its
            // increment depends only on seed and key.
            for (int j = 0; j < 4; j++) {
                mix += state + mix + (java.lang.Integer.bitCount(v) ^ key);
                state += (seed | key) ^ key & 0x000002A1;
            }
            // A later match overwrites an earlier one, so the highest matching index is reported.
            // Because mix and state carry over, one value can match at one position and not at
            // another.
            if ((java.lang.Integer.rotateLeft(state, 13) ^ key ^ mix) == target) {
                last = i;
            }
        }

        return last;
    }

    /**
     * Rekey map entries by hashing keys with the seed.
     */
    public Map<String, String> rekeyMap(Map<String, String> input, String prefix) {
        // The per-entry update below reads only acc, state, mix and the seed, never the key text,
        // so for a given seed the suffix sequence is fixed by entry position.
        int acc = seed;
        int swapped = java.lang.Integer.reverseBytes(acc);
        int state = 0x2A97FE68;
        int mix = swapped ^ 0x2A97FE68;

        Map<String, String> output = new LinkedHashMap<>();
        if (input == null) {
            return output;
        }
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int current = seed;
            state -= mix + current;
            // (state | state) is state, so this equals state ^ (state & 0x293), which clears the
            // bits of state selected by the mask.
            int masked = (state | state) ^ state & 0x00000293;
            // The unsigned shift binds tighter than ^, so state is shifted before the XOR with
            // acc; the shift count is the seed's low five bits.
            int shifted = (acc ^ state >>> (current & 0x0000001F)) - (masked + masked);
            acc = shifted + (masked + state ^ shifted + shifted);
            mix = (acc + state) * 215 - (masked ^ acc);

            // Same key layout and collision behavior as hashMapKeys: a later entry with an equal
            // combined key overwrites an earlier one.
            output.put(prefix + key + java.lang.Integer.toHexString(java.lang.Integer.rotateLeft(state, 22) + mix ^ acc),
                    String.valueOf(entry.getValue()));
        }

        return output;
    }

    /**
     * Count trimmed strings with hashed buckets and the seed.
     */
    public Map<String, Integer> countTrimmedStrings(String[] values) {
        // Only the first 32 elements are counted, and a null array yields an empty map.
        int acc = seed;
        int swapped = java.lang.Integer.reverseBytes(acc);
        int state = 0x2A97FD6B;
        int mix = swapped ^ 0x2A97FD6B;

        int len = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String item = values[i];

            int itemHash;
            // A null element contributes hash 0 and is counted under an empty trimmed text.
            if (item == null) {
                itemHash = 0;
            } else {
                itemHash = item.hashCode();
            }

            for (int j = 0; j < 2; j++) {
                mix = java.lang.Integer.rotateLeft(acc, state & 0x0000001F) - (mix & 0x00000361 ^ (mix | acc));
                // (state ^ state) is zero, so this subtracts acc - mix from state.
                state -= (state ^ state) + (acc - mix);
            }
            mix += (mix + mix) * 529;
            int spread = acc + (acc << (state & 0x0000001F) ^ (java.lang.Integer.bitCount(acc) ^ mix));
            int diff = spread - state - (spread >> (mix & 0x0000001F));
            // XOR with 1 flips only the lowest bit, so the test holds for spread 0, 1 and 3 (2 ^ 1
            // is 3) and for every negative spread.
            if ((spread ^ 0x00000001) < 3) {
                mix = (diff + seed) * 507;
            } else {
                java.lang.Integer.reverse(spread);
            }
            // Parsed as spread + ((mix >>> s) ^ (mix - seed)), since - binds tighter than >>> and
            // >>> tighter than ^.
            acc = spread + (mix >>> (itemHash & 0x0000001F) ^ mix - seed);
            state = (itemHash + mix) * 107;

            String raw = values[i];
            // The suffix is masked to 0..31, so one or two hex digits are appended. Equal trimmed
            // strings split when their suffixes differ, and different strings can collide: "a1"
            // with suffix "f" and "a" with suffix "1f" both give "a1f".
            String key = (raw == null ? "" : raw.trim())
                    + java.lang.Integer.toHexString((java.lang.Integer.rotateLeft(state, 14) - mix ^ acc) & 0x0000001F);
            // Counts start at 1 and grow by one for each repeated key, and keys keep their
            // first-seen order.
            Integer existing = map.get(key);
            int count = 1;
            if (existing != null) {
                count = 1 + existing.intValue();
            }
            map.put(key, count);
        }

        return map;
    }

    /**
     * Hash a matrix with a rolling mixer and fold the seed into a long.
     */
    public long hashMatrix(int[][] m) {
        int acc = seed;
        int reversed = java.lang.Integer.reverse(acc);
        int state = 0x2A97FE58;
        int mix = reversed ^ 0x2A97FE58;

        // Reads at most 16 rows and 16 columns per row. Null rows are skipped without touching the
        // mixing state, and a null matrix returns the packed initial state.
        int rCount = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rCount; i++) {
            int[] row = m[i];
            if (row != null) {
                int cCount = Math.min(row.length, 16);
                for (int j = 0; j < cCount; j++) {
                    int[] parts = new int[4];
                    // Columns are visited right to left within each row, so the first value mixed
                    // from a row is its last kept column.
                    int v = m[i][cCount - 1 - j];
                    parts[0] = (mix + state) * 715;
                    parts[1] = java.lang.Integer.lowestOneBit(state) ^ state;
                    parts[2] = mix + acc;
                    parts[3] = java.lang.Integer.reverse(v) ^ mix;
                    // Each pass sets acc to 2*acc - parts[p], with int overflow wrapping.
                    for (int p = 0; p < 4; p++) {
                        acc += acc - parts[p];
                    }
                    int next = state ^ state + acc - (java.lang.Integer.bitCount(state) ^ mix);
                    mix = (mix + ((mix + acc) * 909 + (java.lang.Integer.reverse(acc) ^ next)) ^ v + acc)
                            - (next >> (next & 0x0000001F) ^ java.lang.Integer.rotateLeft(next, seed & 0x0000001F));
                    // A left shift by up to 31 bits drops high bits and can leave state zero,
                    // after which next reduces to acc - mix.
                    state = next << (acc & 0x0000001F);
                }
            }
        }

        // Packs two ints into a long: the mixed value fills the high 32 bits and state the low 32.
        // Masking state with 0xFFFFFFFFL stops a negative state from sign-extending over the high
        // half; state -1 contributes 0x00000000FFFFFFFF.
        return (long) (java.lang.Integer.rotateLeft(state, 15) + mix ^ acc) << 32 ^ state & 0xFFFFFFFFL;
    }

    /**
     * Count keyed strings using hashing and a keyed modifier.
     */
    public Map<String, Integer> countKeyedStrings(String[] values) {
        int acc = seed;
        int swapped = java.lang.Integer.reverseBytes(acc);
        int state = 0x2A980036;
        int mix = swapped ^ 0x2A980036;

        int len = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String item = values[i];

            int itemHash;
            if (item == null) {
                itemHash = 0;
            } else {
                itemHash = item.hashCode();
            }

            // spread is 2*state + itemHash, with wraparound.
            int spread = state + (state + itemHash);
            // - binds tighter than &, so shift is (mix - 0) & 31, the low five bits of mix.
            int shift = mix - (state - state) & 0x0000001F;
            java.lang.Integer.rotateLeft(spread, shift);
            for (int d = 0; d < 2; d++) {
                // Runs twice and adds the same product both times, because seed and acc do not
                // change in the loop.
                spread += (seed + acc) * 249;
            }
            // spread - spread is zero, so this reduces to spread ^ (itemHash - spread).
            state = spread ^ spread - spread - (spread - itemHash);
            int diff = acc - state;
            int rotated = java.lang.Integer.rotateRight(diff, itemHash & 0x0000001F) - (state >> shift);
            mix = (diff ^ rotated) - (diff & 0x0000019A ^ (diff | rotated)) ^ rotated;
            // acc becomes zero whenever the item hash is zero, which includes null elements and
            // the empty string.
            acc = mix * itemHash;

            String raw = values[i];
            // Same counting scheme as countTrimmedStrings: trimmed text plus a 0..31 hex suffix,
            // with counts kept in first-seen key order.
            String keyed = (raw == null ? "" : raw.trim())
                    + java.lang.Integer.toHexString((java.lang.Integer.rotateLeft(state, 29) + mix ^ acc) & 0x0000001F);
            Integer existing = map.get(keyed);
            int count = 1;
            if (existing != null) {
                count = 1 + existing.intValue();
            }
            map.put(keyed, count);
        }

        return map;
    }

    /**
     * Transform an int array with seed-based mixing.
     */
    public int[] transformInts(int[] input) {
        int acc = seed;
        int reversed = java.lang.Integer.reverse(acc);
        int state = 0x2A97FEF0;
        int mix = reversed ^ 0x2A97FEF0;

        // The output length is min(input length, 32), so elements beyond the 32nd are dropped
        // rather than passed through.
        int len;
        if (input == null) {
            len = 0;
        } else {
            len = Math.min(input.length, 32);
        }
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = input[i];
            state = state - (seed + state ^ (java.lang.Integer.bitCount(state) ^ mix))
                    + java.lang.Integer.rotateRight(mix, acc & 0x0000001F);
            int rounds = 3;
            // Three rounds. highestOneBit keeps only acc's top set bit (0 stays 0, and any
            // negative value gives Integer.MIN_VALUE), so acc becomes state with at most one bit
            // flipped.
            while (rounds-- > 0) {
                acc = java.lang.Integer.highestOneBit(acc) ^ state;
                mix ^= acc >>> (mix & 0x0000001F);
            }
            int next = mix + ((state >>> (state & 0x0000001F)) + (mix ^ mix));
            // The mask binds first: the test is ((seed | state) ^ (state & 0x12E)) <= acc, and it
            // picks which way mix is rebuilt from next.
            if (((seed | state) ^ state & 0x0000012E) <= acc) {
                mix = next + (java.lang.Integer.highestOneBit(state) ^ state);
            } else {
                mix = next - java.lang.Integer.rotateRight(next, acc & 0x0000001F);
            }
            // Parsed as (rotateLeft(state, 24) - mix) ^ acc.
            out[i] = java.lang.Integer.rotateLeft(state, 24) - mix ^ acc;
        }

        return out;
    }

    /**
     * Mix a pair of int values into a long with seed rotation.
     */
    public long mixIntPair(int a, int b) {
        // key combines a, b and seed symmetrically, but a is mixed in again below, so swapping the
        // inputs generally changes the result.
        int key = a ^ b ^ seed;
        java.lang.Integer.reverse(key);
        int acc = seed;
        int state = 0x2A97FEB9;
        int mix = (acc ^ 0x2A97FEB9) - ((key | a) ^ key & 0x00000090);
        // Shift counts are masked to five bits, so both shift amounts fall in 0..31.
        int spread = mix + ((0x2A97FEB9 >> (key & 0x0000001F)) - (0x2A97FEB9 << (mix & 0x0000001F)));
        for (int round = 0; round < 3; round++) {
            // Three rounds; each lowers key by state rotated left by 0, 1 and then 2.
            state ^= key >> (spread & 0x0000001F) ^ (java.lang.Integer.reverse(seed) ^ key);
            key -= java.lang.Integer.rotateLeft(state, round & 0x0000001F);
        }
        int folded = state ^ (spread * state ^ (java.lang.Integer.bitCount(seed) ^ spread));
        // Keeps the low two bits, so selector is 0 to 3. Values 2 and 3 both rotate by spread's
        // low bits, 1 rotates folded by its own low bits, and 0 uses the masked blend.
        int selector = ((spread | a) ^ spread & 0x00000267) & 3;
        int chosen;
        if (selector != 0) {
            chosen = folded + (selector != 1
                    ? java.lang.Integer.rotateRight(folded, spread & 0x0000001F)
                    : java.lang.Integer.rotateRight(folded, folded & 0x0000001F));
        } else {
            chosen = folded & 0x0000009F ^ (folded | a) ^ spread + key;
        }
        int third = spread ^ (chosen + spread) * 63 - java.lang.Integer.rotateLeft(spread, seed & 0x0000001F);
        int fourth = key - (chosen - third + (seed ^ key));
        // As in combineKeyWide, both operands are at least 1, so the gcd loop terminates; the
        // result is the gcd of p and q XORed with the mixed tail.
        long p = Math.abs((long) a) + (fourth & 0x000000FF) + 1L;
        long q = Math.abs((long) b) + (chosen & 0x000000FF) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                return prev ^ (fourth ^ java.lang.Integer.rotateLeft(chosen, 6) + third);
            }
            q = prev % p;
        }
    }

    /**
     * Hash a long array into a single wide value.
     */
    public long hashLongs(long[] input) {
        int acc = seed;
        int bits = java.lang.Integer.bitCount(acc);
        int state = 0x2A97FF9D;
        int mix = bits ^ 0x2A97FF9D;

        // Reads at most 32 elements, taken from the end backwards: with 3 elements the order is
        // input[2], input[1], input[0].
        int len;
        if (input == null) {
            len = 0;
        } else {
            len = Math.min(input.length, 32);
        }

        for (int i = 0; i < len; i++) {
            long raw = input[len - 1 - i];
            // Folds 64 bits to 32 by XORing the high half into the low half; 0x0000000100000002
            // folds to 3.
            int v = (int) (raw ^ raw >>> 32);
            // acc - acc cancels, so spread is mix - (acc + mix), which is -acc with wraparound.
            int spread = mix + (acc - acc - (acc + mix));
            int next = ((acc | spread) ^ spread & 0x00000088) + (state >> (spread & 0x0000001F)) ^ spread;
            // (state | state) is state, so acc becomes state with the bits of 0xB2 cleared.
            acc = (state | state) ^ state & 0x000000B2;
            int shift = v & 0x0000001F;
            int rotated = java.lang.Integer.rotateRight(next, shift) + next;
            int rounds = 4;
            // Four passes. While rotated - seed differs from state, only acc moves, so the test
            // stays true for the remaining passes.
            do {
                if (rotated - seed != state) {
                    acc -= rotated - rotated - (java.lang.Integer.highestOneBit(rotated) ^ rotated);
                } else {
                    state += java.lang.Integer.highestOneBit(acc) ^ acc;
                }
            } while (--rounds > 0);
            mix = rotated - (state + rotated - (acc + state));

            // + binds tighter than &, so m is the low two bits of v + state, giving 0 to 3.
            int m = v + state & 0x00000003;
            // Cases 2 and 3 adjust acc and use continue to skip the state update; case 1 XORs
            // twice acc - state into state; case 0 rewrites mix instead.
            if (m != 0) {
                int update;
                if (m != 1) {
                    if (m == 2) {
                        acc += state * mix;
                        continue;
                    }
                    if (m == 3) {
                        acc -= ((state | acc) ^ state & 0x000001BC) + java.lang.Integer.rotateLeft(state, shift);
                        continue;
                    }
                    update = ((seed | mix) ^ mix & 0x000002BE) - java.lang.Integer.rotateLeft(acc, shift);
                } else {
                    int diff = acc - state;
                    update = diff + diff;
                }
                state = update ^ state;
            } else {
                mix = mix - state ^ mix;
            }
        }

        // Same packing as hashMatrix: the high half comes from the mixed value and the low half
        // from state, masked against sign extension.
        return (long) (java.lang.Integer.rotateLeft(state, 26) - mix ^ acc) << 32 ^ state & 0xFFFFFFFFL;
    }

    /**
     * Group values into buckets by a computed bucket index.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int acc = seed;
        int swapped = java.lang.Integer.reverseBytes(acc);
        int state = 0x2A97FF4A;
        int mix = swapped ^ 0x2A97FF4A;

        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        // TreeMap orders buckets by ascending index regardless of insertion order, and only
        // buckets that receive a value appear.
        Map<Integer, List<Integer>> out = new TreeMap<>();

        for (int i = 0; i < len; i++) {
            // Values are processed from the end of the capped array, so each bucket's list holds
            // its values in reverse array order.
            int v = values[len - 1 - i];

            for (int j = 0; j < 2; j++) {
                // With j equal to 0 and then 1, the first branch resets state to seed + mix; the
                // second sets acc to -mix, since acc - (mix + acc) is -mix.
                if (mix + state > j) {
                    state = seed + mix;
                } else {
                    acc -= mix + acc;
                }
            }

            int spread = state ^ ((state | state) ^ state & 0x00000378 ^ acc >> (state & 0x0000001F));
            int current = seed;
            int next = spread ^ acc * spread + (mix >>> (current & 0x0000001F));
            state = next & 0x000003DB ^ (next | current);
            int shifted = mix ^ state << (current & 0x0000001F);
            mix = shifted - ((acc + v) * 233 ^ acc << (shifted & 0x0000001F));

            // Masking with 0x7FFFFFFF clears the sign bit, so % 12 yields 0 to 11; without it a
            // negative value would give a negative bucket.
            int bucket = ((java.lang.Integer.rotateLeft(state, 9) - mix ^ acc) & 0x7FFFFFFF) % 12;

            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }

            // The stored value is v XORed with the updated mix, not v itself, so recovering v
            // requires that same mix.
            list.add(v ^ mix);
        }

        return out;
    }

    /**
     * Mix two ints into a long with cascading hashes.
     */
    public long mixPairWide(int a, int b) {
        int key = a ^ b ^ seed;
        int swapped = java.lang.Integer.reverseBytes(key);
        int state = 0x2A97FDCD;
        int mix = swapped ^ 0x2A97FDCD;

        // Two passes; each either XORs a into mix or lowers state by a masked key, depending on
        // how a rotation of mix compares with key.
        int r = 2;
        do {
            if (java.lang.Integer.rotateRight(mix, state & 0x0000001F) > key) {
                mix ^= a;
            } else {
                state -= (key | state) ^ key & 0x0000036B;
            }
        } while (--r > 0);

        // product is mix - state*a with int wraparound; diff below equals state + seed, because
        // sum - product cancels product.
        int product = mix - state * a;
        int sum = state + (seed + product);
        int diff = sum - product;
        int doubled = key + (diff + diff);
        int spread = sum + (java.lang.Integer.rotateLeft(sum, doubled & 0x0000001F) + (sum + doubled));
        int tail = product ^ (product + product) * 563;
        // Both gcd operands are at least 1, so the loop ends; the result is the gcd XORed with
        // doubled ^ (rotateLeft(spread, 16) - tail).
        long x = Math.abs((long) a) + (doubled & 0x000000FF) + 1L;
        long y = Math.abs((long) b) + (spread & 0x000000FF) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (doubled ^ java.lang.Integer.rotateLeft(spread, 16) - tail);
            }
            y = prev % x;
        }
    }

    /**
     * Compute a char histogram into a small bucket array.
     */
    public int[] charHistogram(String text) {
        int acc = seed;
        int swapped = java.lang.Integer.reverseBytes(acc);
        int state = 0x2A9800EB;
        int mix = swapped ^ 0x2A9800EB;

        // A null text counts as empty and returns 15 zero buckets.
        if (text == null) {
            text = "";
        }

        // Only the first 64 characters contribute.
        int len = Math.min(text.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);

            state = state + (state + mix) ^ (acc ^ c);
            int spread = acc - ((mix | state) ^ mix & 0x000002A4);
            acc = spread & 0x000001C9 ^ (mix | spread) ^ ((state | state) ^ state & 0x00000361);
            int r = state & 0x0000001F;
            mix = java.lang.Integer.rotateLeft(acc, r);
            // mix is acc rotated left by r, so rotating it back gives acc, and the test is
            // effectively acc >= mix.
            if (java.lang.Integer.rotateRight(mix, r) >= mix) {
                mix -= c;
                int current = seed;
                state ^= (mix + current) * 61 - (state << (current & 0x0000001F));
            } else {
                acc += state ^ mix;
            }

            // Each character adds a weight of 1 to 4, from mix's low two bits, to one of 15
            // buckets; the sign mask keeps the index in 0..14, and the bucket total exceeds the
            // character count whenever some weight is above 1.
            buckets[((java.lang.Integer.rotateLeft(state, 25) + mix ^ acc) & 0x7FFFFFFF) % 15] += (mix & 0x00000003) + 1;
        }

        return buckets;
    }

    /**
     * Split text into chunks controlled by hashed state.
     */
    public List<String> splitChunks(String text) {
        int acc = seed;
        int bits = java.lang.Integer.bitCount(acc);
        int state = 0x2A97FDF7;
        int mix = bits ^ 0x2A97FDF7;

        if (text == null) {
            text = "";
        }

        // Characters past the 64th are dropped, so joining the returned pieces gives the first 64
        // characters, or the whole text if it is shorter.
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);

            int k = state - (seed ^ mix);
            int next;
            // The doubling can wrap, so a large positive acc can turn negative and take the else
            // branch.
            if (acc + acc > 9) {
                next = k ^ mix * mix - (java.lang.Integer.reverseBytes(mix) ^ mix);
                mix = java.lang.Integer.rotateRight(acc, acc & 0x0000001F) + (java.lang.Integer.highestOneBit(mix) ^ next);
            } else {
                next = k ^ (java.lang.Integer.reverseBytes(c) ^ mix ^ java.lang.Integer.rotateRight(mix, c & 0x0000001F));
            }
            state = next + (mix - seed ^ mix >>> (acc & 0x0000001F));
            acc ^= java.lang.Integer.rotateLeft(state, c & 0x0000001F) + (acc >> (mix & 0x0000001F));

            cur = cur.append(c);
            // A piece ends after the current character whenever bit 1 of the mixed value is clear.
            // The cut comes after the append, so no piece is empty.
            if (((java.lang.Integer.rotateLeft(state, 1) ^ acc ^ mix) & 0x00000002) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Characters after the last cut form the final piece; an empty or null input returns an
        // empty list.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        return parts;
    }

    /**
     * Fold long arrays using hashed primitives.
     */
    public long foldLongs(long[] input) {
        int acc = seed;
        int swapped = java.lang.Integer.reverseBytes(acc);
        int state = 0x2A97FF5D;
        int mix = swapped ^ 0x2A97FF5D;

        // Elements are read front to back, at most 32; a null array returns the packed initial
        // state.
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < len; i++) {
            long val = input[i];
            int v = (int) (val ^ val >>> 32);

            // acc - acc cancels, so base is the mix left by the previous element.
            int base = acc - acc + mix;
            acc += state * base + ((acc | state) ^ acc & 0x00000025);
            int next = state - ((base + state) * 921 + ((acc | state) ^ acc & 0x0000019C));
            state = next + ((java.lang.Integer.bitCount(seed) ^ base) + (next - seed));

            int g = 2;
            // Two rounds that fold the element's 32-bit value v into acc.
            do {
                int diff = acc - v;
                acc = diff ^ (state >>> (diff & 0x0000001F)) + (java.lang.Integer.reverseBytes(base) ^ state);
            } while (--g > 0);

            for (int j = 0; j < 4; j++) {
                // * and + bind before ^, so each pass sets acc to (base + state) ^ (state*state +
                // base*base).
                acc = base + state ^ state * state + base * base;
            }

            // acc - acc is zero, so mix takes base's value.
            mix = base - (acc - acc);
        }

        // Same packing as the other long results: the mixed value goes in the high 32 bits and
        // state, masked, in the low 32.
        return (long) (java.lang.Integer.rotateLeft(state, 4) - mix ^ acc) << 32 ^ state & 0xFFFFFFFFL;
    }

    /**
     * Scale double array values using hashed bits and the seed.
     */
    public double[] scaleDoubles(double[] input) {
        int acc = seed;
        int swapped = java.lang.Integer.reverseBytes(acc);
        int state = 0x2A97FDEB;
        int mix = swapped ^ 0x2A97FDEB;

        int len;
        if (input == null) {
            len = 0;
        } else {
            len = Math.min(input.length, 32);
        }
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            // The cast to int keeps only the low 32 bits of the double's IEEE 754 bit pattern.
            int v = (int) Double.doubleToLongBits(input[i]);
            int current = seed;
            int shifted = acc - (acc << (current & 0x0000001F));
            acc = shifted - state - (shifted ^ current);
            int scaled = (acc + current) * 109;
            if ((java.lang.Integer.reverseBytes(current) ^ acc) == acc) {
                state = ((mix | mix) ^ mix & 0x000003E3) + (scaled - ((v + mix) * 785 - (acc ^ acc))) * mix;
            } else {
                state = scaled ^ scaled + mix;
            }

            // The multiplier is the masked value 0..127 plus 1, so 1 to 128, and the divisor |mix|
            // + 1 is at least 1. Taking abs in double avoids the int overflow of
            // abs(Integer.MIN_VALUE). With a masked value of 5 and mix = -9, 2.0 becomes 2.0 * 6 /
            // 10 = 1.2. NaN and infinities follow IEEE rules.
            out[i] = input[i] * (((java.lang.Integer.rotateLeft(state, 17) + mix ^ acc) & 0x0000007F) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }

        return out;
    }

    public int mixInt(int value) {
        // key is seed ^ value; two rounds follow, then state, its square and mix are folded into
        // the result.
        int key = seed ^ value;
        int bits = java.lang.Integer.bitCount(key);
        int state = 0x2A97FFB8;
        int mix = bits ^ 0x2A97FFB8;

        int rounds = 2;
        while (rounds-- > 0) {
            // The multiplications wrap modulo 2^32, as Java int arithmetic does.
            state += (key + state) * 399;
            mix = key * state - (mix ^ java.lang.Integer.reverseBytes(mix));
        }

        int squared = state * state;
        // Parsed as key ^ (rotateLeft(...) + ((key - value) ^ ((mix << a) >> b))). The shifts bind
        // tighter than ^, and the final >> is arithmetic, copying the sign bit.
        return key ^ java.lang.Integer.rotateLeft(state + (squared + squared), 10)
                + (key - value ^ mix << (mix & 0x0000001F) >> (key & 0x0000001F));
    }

    /**
     * The argument is combined with the field seed, so the same localSeed gives different results
     * under different field seeds.
     */
    public int mixStringWithSeed(String input, int localSeed) {
        int key = localSeed ^ seed;
        int swapped = java.lang.Integer.reverseBytes(key);
        int state = 0x2A980014;
        int mix = swapped ^ 0x2A980014;

        if (input == null) {
            input = "";
        }

        int len = Math.min(input.length(), 64);
        // One pass per character, up to 64. The body's arithmetic reads key, state, mix and seed,
        // so the character count is what shapes the result.
        for (int i = 0; i < len; i++) {
            input.charAt(i);
            int[] parts = new int[2];
            mix += state * state;
            // (key ^ key) is zero, so this is key ^= key >> (seed & 31), an arithmetic shift by
            // the seed's low five bits.
            key ^= (key ^ key) + (key >> (seed & 0x0000001F));
            int shift = key & 0x0000001F;
            int spread = state ^ java.lang.Integer.rotateRight(mix, shift);
            parts[0] = (spread + spread) * 897;
            parts[1] = java.lang.Integer.rotateLeft(spread, shift);
            for (int p = 0; p < 2; p++) {
                mix ^= java.lang.Integer.rotateRight(key, parts[p] & 0x0000001F) ^ spread >>> shift;
            }

            int s2 = 4;
            // Four passes, with s2 equal to 3, 2, 1 and 0 inside the body, because the decrement
            // happens in the test.
            while (s2-- > 0) {
                if (java.lang.Integer.rotateRight(spread, spread & 0x0000001F) < s2) {
                    spread = ((spread | key) ^ key & 0x00000284) + (key + spread);
                } else {
                    // spread -= spread + s2 sets spread to -s2.
                    spread -= spread + s2;
                }
            }

            state = (seed | key) ^ key & 0x00000260;
        }

        return java.lang.Integer.rotateLeft(state, 13) - mix ^ key;
    }

    /**
     * Find the last index of a hashed target inside an int array using seeded mixing.
     */
    public int matchIndexOf(int[] values, int target) {
        int key = seed ^ target;
        int swapped = java.lang.Integer.reverseBytes(key);
        int state = 0x2A97FD73;
        int mix = swapped ^ 0x2A97FD73;
        int potential = -1;

        // Scans at most 32 elements; a null array yields -1.
        int len = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < len; i++) {
            int v = values[i];
            state += (java.lang.Integer.lowestOneBit(key) ^ key) - (v + mix) * 867;
            int next = mix - ((mix >> (key & 0x0000001F)) + (java.lang.Integer.lowestOneBit(key) ^ key));
            int once = 1;
            // The once counter makes this loop body run exactly one time.
            while (once-- > 0) {
                if (java.lang.Integer.rotateRight(key, key & 0x0000001F) != next) {
                    next ^= java.lang.Integer.rotateLeft(key, state & 0x0000001F);
                } else {
                    key ^= (key + state) * 455;
                }
            }
            int sum = next + (key + state) * 151;
            mix = sum - (key << (seed & 0x0000001F) ^ (sum + key) * 425);

            // The last index whose rolling value equals target wins, and -1 means no position
            // matched.
            if ((java.lang.Integer.rotateLeft(state, 16) ^ key ^ mix) == target) {
                potential = i;
            }
        }

        return potential;
    }

    public byte[] transformBytes(byte[] input, int localSeed) {
        int key = localSeed ^ seed;
        int bits = java.lang.Integer.bitCount(key);
        int state = 0x2A97FE80;
        int mix = bits ^ 0x2A97FE80;

        int len;
        if (input == null) {
            len = 0;
        } else {
            len = Math.min(input.length, 32);
        }
        // The output has min(length, 32) bytes, and later input bytes are dropped.
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte v = input[i];
            int next = state + (key - mix + (java.lang.Integer.highestOneBit(seed) ^ mix));
            // Four rounds; mix is shifted right by the round number, 0 to 3, before being added
            // into next.
            for (int round = 0; round < 4; round++) {
                mix -= seed + next - java.lang.Integer.rotateRight(key, mix & 0x0000001F);
                next = next + key + (mix >>> (round & 0x0000001F));
            }
            state = next ^ java.lang.Integer.bitCount(mix) ^ mix * mix;
            int rounds = 3;
            while (rounds-- > 0) {
                if (state + state > key) {
                    state += key >>> (state & 0x0000001F);
                } else {
                    state ^= (key | mix) ^ key & 0x0000004A ^ java.lang.Integer.rotateLeft(key, state & 0x0000001F);
                }
            }
            mix += (mix >> (seed & 0x0000001F)) + (state + mix) * 11;
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (java.lang.Integer.rotateLeft(state, 1) - mix ^ key);
        }

        return out;
    }

    /**
     * Bucket values by a fold of hashed stuff and the seed.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int acc = seed;
        java.lang.Integer.reverse(acc);
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        // LinkedHashMap keeps buckets in the order each index first receives a value.
        Map<Integer, List<Integer>> b = new LinkedHashMap<>();
        int u = 0x2A97FF5F;

        for (int i = 0; i < len; i++) {
            int v = values[i];
            int current = seed;
            int tmp = (u | current) ^ u & 0x00000169;
            // acc + acc == 18 holds for acc = 9 and also for acc = -2147483639, whose doubling
            // wraps to 18.
            if (acc + acc == 18) {
                // u - u is zero, so u grows by acc ^ reverseBytes(v).
                u += (acc ^ java.lang.Integer.reverseBytes(v)) + (u - u);
            } else {
                u -= acc - current + java.lang.Integer.rotateLeft(u, u & 0x0000001F);
            }
            acc = u + tmp;
            int l = java.lang.Integer.bitCount(v) ^ acc;
            int shift = u & 0x0000001F;
            int spread = (l ^ u << shift ^ tmp) - ((seed + acc) * 791 + (acc >> shift));

            // The sign mask and % 7 give an index from 0 to 6.
            int idx2 = ((java.lang.Integer.rotateLeft(u, 21) + spread ^ acc) & 0x7FFFFFFF) % 7;

            List<Integer> list = b.get(idx2);
            if (list == null) {
                list = new ArrayList<>();
                b.put(idx2, list);
            }
            // The list stores v ^ spread rather than v.
            list.add(v ^ spread);
        }

        return b;
    }

    /**
     * Weight doubles with a seed mixing factor.
     */
    public double[] weightDoubles(double[] values) {
        int acc = seed;
        int bits = java.lang.Integer.bitCount(acc);
        int n = 0x2A97FE82;
        int k = bits ^ 0x2A97FE82;

        int localLen;
        if (values == null) {
            localLen = 0;
        } else {
            localLen = Math.min(values.length, 32);
        }
        double[] out = new double[localLen];

        for (int i = 0; i < localLen; i++) {
            int v = (int) java.lang.Double.doubleToLongBits(values[i]);
            // + binds tighter than ^, so next = k ^ ((bitCount(acc) ^ k) + 2n).
            int next = k ^ (java.lang.Integer.bitCount(acc) ^ k) + (n + n);
            int rounds = 4;
            while (rounds-- > 0) {
                n ^= next * n;
                // n - n cancels, so acc is n rotated right by its own low five bits; only the
                // value from the fourth round is kept.
                acc = n - n + java.lang.Integer.rotateRight(n, n & 0x0000001F);
            }
            k = next + v;
            int current = seed;
            acc += (acc + current) * 913 + java.lang.Integer.rotateRight(n, current & 0x0000001F);

            // As in scaleDoubles, the multiplier runs from 1 to 128 and the divisor |k| + 1 is at
            // least 1.
            out[i] = values[i] * (((java.lang.Integer.rotateLeft(n, 2) ^ acc ^ k) & 0x0000007F) + 1.0)
                    / (Math.abs((double) k) + 1.0);
        }

        return out;
    }

    /**
     * Rebuild map keys by a hashed transformation that includes seed and a prefix.
     */
    public Map<String, String> mixMapKeys(Map<String, String> input, String prefix) {
        int acc = seed;
        int swapped = java.lang.Integer.reverseBytes(acc);
        int state = 0x2A97FFAF;
        int mix = swapped ^ 0x2A97FFAF;

        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> e : input.entrySet()) {
            // Null keys become "null" through String.valueOf before hashing and concatenation.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int current = seed;
            int spread = acc + (mix + current ^ mix >>> (mix & 0x0000001F));
            // Blends the key hash into acc; acc then feeds state and the suffix, so the key text
            // affects the suffix.
            acc = spread ^ ((spread | kh) ^ spread & 0x0000011D);
            int y = mix + mix & 0x00000003;
            if (y != 0) {
                if (y != 1) {
                    if (y != 2) {
                        state += state * acc;
                    } else {
                        mix ^= current;
                    }
                } else {
                    mix -= java.lang.Integer.rotateLeft(acc, acc & 0x0000001F) + (acc - state);
                }
            } else {
                acc ^= (kh | mix) ^ mix & 0x000000A1;
            }
            // Parsed as state ^= (seed + acc) ^ (acc ^ state), which leaves state equal to (seed +
            // acc) ^ acc.
            state ^= seed + acc ^ (acc ^ state);

            // Same key layout as hashMapKeys; equal combined keys collapse, keeping the later
            // value.
            out.put(prefix + k + java.lang.Integer.toHexString(java.lang.Integer.rotateLeft(state, 3) + mix ^ acc),
                    String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Find the last index of a hashed target within an int array.
     */
    public int indexOfHashed(int[] input, int target) {
        int key = seed ^ target;
        int reversed = java.lang.Integer.reverse(key);
        int state = 0x2A97FF51;
        int mix = reversed ^ 0x2A97FF51;

        // Scans at most 32 elements; null input returns -1.
        int count = (input == null) ? 0 : Math.min(input.length, 32);

        int out = -1;

        for (int i = 0; i < count; i++) {
            int v = input[i];
            // state, mix and key carry into the next element, so a match at index i depends on
            // every value before it.
            state += key * mix;
            int current = seed;
            int spread = (mix ^ current) + (state + v) * 611;
            int next = spread - (current + spread) * 283;

            for (int j = 0; j < 3; j++) {
                next ^= java.lang.Integer.rotateLeft(state, seed & 0x0000001F) - (state + mix);
                mix += (state | mix) ^ state & 0x000003D9;
            }
            int q = 3;
            // Three passes, with q equal to 2, 1 and 0 inside the body.
            while (q-- > 0) {
                if ((next ^ q) >= mix) {
                    state ^= java.lang.Integer.reverse(mix);
                } else {
                    next -= (next + mix) * 755 + ((seed | next) ^ next & 0x00000187);
                }
            }
            // (mix ^ mix) is zero; key is rebuilt from next, seed and the element for this
            // comparison and the next element.
            key = next + ((mix ^ mix) + (seed + next) * 455) - (v + mix) * 105;

            // Each match overwrites out, so the last matching index is returned.
            if ((java.lang.Integer.rotateLeft(state, 14) - mix ^ key) == target) {
                out = i;
            }
        }

        return out;
    }

    public byte[] mixBytes(byte[] input, int localSeed) {
        int key = localSeed ^ seed;
        int reversed = java.lang.Integer.reverse(key);
        int state = 0x2A97FED8;
        int mix = reversed ^ 0x2A97FED8;

        int len;
        if (input == null) {
            len = 0;
        } else {
            len = Math.min(input.length, 32);
        }
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte v = input[i];
            int current = seed;
            // Parsed as key -= (mix - key) ^ ((key + seed) * 629).
            key -= mix - key ^ (key + current) * 629;
            state ^= ((mix | v) ^ mix & 0x000000ED) - (current + state);
            int w = 3;
            do {
                // Three passes with w equal to 3, 2 and 1; the branch compares a wrapped product
                // with w.
                if ((mix + w) * 125 >= w) {
                    state ^= java.lang.Integer.rotateRight(mix, state & 0x0000001F) ^ mix + state;
                } else {
                    key -= state ^ mix ^ state - mix;
                }
            } while (--w > 0);
            java.lang.Integer.lowestOneBit(key);
            // v is a signed byte, so values 0x80 to 0xFF multiply as -128 to -1.
            mix = state * v;
            // The cast keeps the low 8 bits of the result.
            out[i] = (byte) (java.lang.Integer.rotateLeft(state, 21) ^ key ^ mix);
        }

        return out;
    }

    /**
     * Scramble a string into a printable character range using seed-based rotations.
     */
    public String scrambleString(String input) {
        int acc = seed;
        int bits = java.lang.Integer.bitCount(acc);
        int state = 0x2A97FF92;
        int mix = bits ^ 0x2A97FF92;

        if (input == null) {
            input = "";
        }

        // The output has one character per input character, up to 64.
        int len = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char v = input.charAt(i);

            int rotated = acc ^ java.lang.Integer.rotateRight(state, v & 0x0000001F);
            int next = mix + (java.lang.Integer.reverse(rotated) ^ mix);
            acc = rotated - (((state | state) ^ state & 0x00000166) + (rotated ^ next));
            int spread = next + (next >> (state & 0x0000001F));
            int shifted = state ^ state >> (spread & 0x0000001F);
            // The input character enters the state here through mix and, above, through the
            // rotation amount v & 31.
            mix = spread - (v ^ spread);
            state = shifted + ((acc << (seed & 0x0000001F)) - (shifted + mix) * 981);

            // Six low bits plus 32 give code points 32 to 95, the ASCII range from space to
            // underscore, so every output character is printable.
            out.append((char) (((java.lang.Integer.rotateLeft(state, 18) + mix ^ acc) & 0x0000003F) + 32));
        }

        return out.toString();
    }

    /**
     * Bucket values into seven groups, iterating in reverse order.
     */
    public Map<Integer, List<Integer>> bucketReversed(int[] values) {
        int acc = seed;
        int swapped = java.lang.Integer.reverseBytes(acc);
        int t = 0x2A97FEE7;
        int a = swapped ^ 0x2A97FEE7;

        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            // Reads the capped array from its end backwards.
            int v = values[len - 1 - i];

            int rounds = 3;
            do {
                // Three passes; each sets a to 3a + (acc + v) * 845 plus t shifted right without
                // sign.
                a = a + ((acc + v) * 845 + (a + a)) + (t >>> (acc & 0x0000001F));
            } while (--rounds > 0);

            acc = ((acc | a) ^ acc & 0x00000024) - (acc + acc) * 751;

            int once = 1;
            while (once-- > 0) {
                // a << n equals a only when the shift is zero or a is zero, because a*(2^n - 1)
                // wraps to zero only for a zero; in that case a becomes 2a - t.
                if (a << (acc & 0x0000001F) == a) {
                    a += a - t;
                } else {
                    t ^= (seed + t) * 149 ^ a << (a & 0x0000001F);
                }
            }

            int next = a - (t >>> (a & 0x0000001F));
            int current = seed;
            t ^= acc ^ current;
            a = next - (java.lang.Integer.reverse(current) ^ acc);

            // The sign mask and % 7 give keys 0 to 6, kept in first-seen order by the
            // LinkedHashMap.
            int key = ((java.lang.Integer.rotateLeft(t, 24) - a ^ acc) & 0x7FFFFFFF) % 7;
            List<Integer> bucket = m.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                m.put(key, bucket);
            }

            // Stores v ^ a, using the a just computed for this element.
            bucket.add(v ^ a);
        }

        return m;
    }

    /**
     * Hash a descending sequence of counters into long values.
     */
    public List<Long> hashSequenceReversed(int size) {
        int key = seed ^ size;
        int mix = 0x2A97FF46 ^ java.lang.Integer.reverse(key);
        List<Long> out = new ArrayList<>();
        // A negative size gives an empty list, and sizes above 64 are capped at 64. The size also
        // feeds the initial key, so size 70 and size 64 give different sequences of the same
        // length.
        int limit = Math.min(64, Math.max(0, size));

        for (int i = 0; i < limit; i++) {
            // step counts down from limit - 1 to 0; for limit 3 it is 2, 1, 0.
            int step = limit - 1 - i;
            int current = seed;
            int spread = key + (mix ^ current);
            int scaled = (mix + step) * 359;
            java.lang.Integer.rotateLeft(mix, current & 0x0000001F);
            // Each round XORs in the same value, mix ^ (seed * mix), because neither changes
            // inside the loop; three rounds therefore equal one.
            for (int round = 0; round < 3; round++) {
                spread = spread ^ mix ^ seed * mix;
            }
            // The low two bits choose an update: 0 lowers spread by mix, 1 and 2 adjust mix, and 3
            // lowers scaled by step.
            int selector = (java.lang.Integer.reverse(step) ^ spread) & 0x00000003;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        scaled -= step;
                    } else {
                        mix -= java.lang.Integer.rotateRight(scaled, seed & 0x0000001F) ^ scaled << (spread & 0x0000001F);
                    }
                } else {
                    mix += java.lang.Integer.reverse(scaled) ^ scaled;
                }
            } else {
                spread -= mix;
            }
            mix = mix - (scaled + spread) * 275 - spread * scaled;
            // scaled ^ scaled is zero, so key becomes seed ^ scaled.
            key = (scaled ^ scaled) + (seed ^ scaled);

            // Each long packs a mixed value in the high 32 bits and scaled, masked against sign
            // extension, in the low 32.
            out.add(Long.valueOf((long) (java.lang.Integer.rotateLeft(scaled, 21) - mix ^ key) << 32 ^ scaled & 0xFFFFFFFFL));
        }

        return out;
    }

    /**
     * Scramble a string into a printable character range with a second scheme.
     */
    public String scrambleStringAlt(String input) {
        int acc = seed;
        int reversed = java.lang.Integer.reverse(acc);
        int state = 0x2A980112;
        int mix = reversed ^ 0x2A980112;

        if (input == null) {
            input = "";
        }

        int len = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            // state + (mix - state) equals mix, so base is the mix left by the previous character.
            int base = state + (mix - state);
            for (int round = 0; round < 4; round++) {
                acc -= ((acc | base) ^ acc & 0x000003CE) + (base + acc) * 331;
                mix += acc >>> (base & 0x0000001F) ^ (acc ^ acc);
            }
            acc += java.lang.Integer.rotateLeft(acc, seed & 0x0000001F);
            state = base - (acc - mix);
            int rounds = 3;
            while (rounds-- > 0) {
                // Three passes; whenever the test holds, state is set to zero (acc - acc).
                if ((java.lang.Integer.reverse(state) ^ state) <= mix) {
                    state = acc - acc;
                } else {
                    acc += java.lang.Integer.rotateLeft(state, acc & 0x0000001F) - (state ^ state);
                }
            }
            int spread = mix ^ (mix + mix) * 161;
            // The character enters only through its bit count, so characters with equal bit counts
            // at the same position leave the same state.
            mix = spread + ((java.lang.Integer.bitCount(c) ^ acc) - spread * acc);

            // Output characters fall in code points 32 to 95.
            out.append((char) (((java.lang.Integer.rotateLeft(state, 6) + mix ^ acc) & 0x0000003F) + 32));
        }

        return out.toString();
    }

    /**
     * Count trimmed strings keyed by a hashed suffix.
     */
    public Map<String, Integer> countHashedStrings(String[] values) {
        int acc = seed;
        int bits = java.lang.Integer.bitCount(acc);
        int state = 0x2A97FEDD;
        int mix = bits ^ 0x2A97FEDD;

        int len = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String item = values[i];

            int itemHash;
            if (item == null) {
                itemHash = 0;
            } else {
                itemHash = item.hashCode();
            }

            // & binds before ^: next = state + ((state | itemHash) ^ (state & 0x2C)).
            int next = state + ((state | itemHash) ^ state & 0x0000002C);
            for (int round = 0; round < 2; round++) {
                if (((seed | mix) ^ mix & 0x00000272) == acc) {
                    mix ^= acc - itemHash;
                } else {
                    mix = ((acc | mix) ^ acc & 0x00000174) + (mix + next) * 663;
                }
            }
            int current = seed;
            mix = (mix >> (current & 0x0000001F)) - (mix & 0x00000333 ^ (mix | itemHash));
            state = next + (next + acc - (acc - itemHash)) - ((acc | current) ^ acc & 0x00000073);
            // The product wraps, so either branch can be taken for large hashes; a null or empty
            // element has hash 0, which makes the product mix * 663.
            if ((mix + itemHash) * 663 > 25) {
                state = acc ^ java.lang.Integer.reverse(itemHash);
                acc = java.lang.Integer.rotateRight(state, seed & 0x0000001F);
            } else {
                mix = acc + mix - (mix >> (itemHash & 0x0000001F)) ^ mix;
            }

            String raw = values[i];
            String trimmed = raw == null ? "" : raw.trim();
            int count = 1;
            // Keys are the trimmed text plus one or two hex digits (0 to 1f); counts start at 1,
            // rise for repeated keys and keep first-seen order.
            String key = trimmed
                    + java.lang.Integer.toHexString((java.lang.Integer.rotateLeft(state, 1) + mix ^ acc) & 0x0000001F);
            Integer existing = map.get(key);
            if (existing != null) {
                count = 1 + existing.intValue();
            }
            map.put(key, count);
        }

        return map;
    }

    /**
     * Scramble a byte array with seed-based mixing.
     */
    public byte[] scrambleBytes(byte[] input, int localSeed) {
        int key = localSeed ^ seed;
        int reversed = java.lang.Integer.reverse(key);
        int state = 0x2A97FFE7;
        int mix = reversed ^ 0x2A97FFE7;

        int len;
        if (input == null) {
            len = 0;
        } else {
            len = Math.min(input.length, 32);
        }
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte v = input[i];
            int next = mix - ((mix | key) ^ mix & 0x00000290);
            for (int round = 0; round < 2; round++) {
                // Two rounds XOR key with its own arithmetic right shift by its low five bits;
                // when that shift count is 0, key becomes zero.
                key ^= key >> (key & 0x0000001F);
                next += state * key - (java.lang.Integer.highestOneBit(state) ^ key);
            }
            state -= key * v;
            mix = next ^ ((next + next) * 781 ^ java.lang.Integer.rotateLeft(state, state & 0x0000001F));
            // The low two bits pick one of three updates, and selector values 2 and 3 share the
            // first branch.
            int selector = (java.lang.Integer.lowestOneBit(seed) ^ key) & 0x00000003;
            if (selector != 0) {
                if (selector != 1) {
                    mix = mix - v ^ seed * state;
                } else {
                    mix += (state >> (v & 0x0000001F)) - (java.lang.Integer.reverse(state) ^ mix);
                }
            } else {
                // key ^= key ^ mix sets key to mix.
                key ^= key ^ mix;
            }
            key ^= java.lang.Integer.rotateRight(state, v & 0x0000001F);
            // The cast keeps the low 8 bits.
            out[i] = (byte) (java.lang.Integer.rotateLeft(state, 22) ^ key ^ mix);
        }

        return out;
    }

    /**
     * Bucket values by an index computed from a hashed value mod 11.
     */
    public Map<Integer, List<Integer>> bucketByModEleven(int[] values) {
        int acc = seed;
        int reversed = java.lang.Integer.reverse(acc);
        int state = 0x2A97FF75;
        int mix = reversed ^ 0x2A97FF75;

        int len = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            int v = values[i];
            // Parsed as acc ^ ((state - mix) + (state ^ v)).
            int spread = acc ^ state - mix + (state ^ v);
            state -= (mix + spread) * 427 - java.lang.Integer.rotateRight(state, seed & 0x0000001F);
            // spread ^ spread is zero, so mix -= mix - v sets mix to v.
            mix -= (spread ^ spread) + (mix - v);
            int next = spread - (mix + spread);
            for (int round = 0; round < 3; round++) {
                mix -= java.lang.Integer.rotateLeft(state, seed & 0x0000001F) + ((next | v) ^ next & 0x0000037A);
                // In round 0 the product term is zero and next becomes next with the 0x38B bits
                // cleared; rounds 1 and 2 also subtract next times the round.
                next = ((next | round) ^ next & 0x0000038B) - next * round;
            }
            acc = next + (next >> (seed & 0x0000001F));

            // The sign mask and % 11 give indexes 0 to 10.
            int index = ((java.lang.Integer.rotateLeft(state, 27) - mix ^ acc) & 0x7FFFFFFF) % 11;
            List<Integer> list = out.get(index);
            if (list == null) {
                list = new ArrayList<>();
                out.put(index, list);
            }
            // Stores v ^ mix, where mix is this element's updated value.
            list.add(v ^ mix);
        }

        return out;
    }

    /**
     * Encode a byte array with seed-based mixing.
     */
    public byte[] encodeBytes(byte[] input, int localSeed) {
        int key = localSeed ^ seed;
        int swapped = java.lang.Integer.reverseBytes(key);
        int state = 0x2A9800A1;
        int mix = swapped ^ 0x2A9800A1;

        int len;
        if (input == null) {
            len = 0;
        } else {
            len = Math.min(input.length, 32);
        }
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte v = input[i];
            int rounds = 4;
            do {
                // Four passes, with rounds equal to 4, 3, 2 and 1 at this test.
                if ((java.lang.Integer.bitCount(mix) ^ key) < rounds) {
                    int current = seed;
                    key = state * current - (key ^ java.lang.Integer.reverse(current));
                } else {
                    mix ^= (state | state) ^ state & 0x000001EE;
                }
            } while (--rounds > 0);
            int next = state ^ key * v;
            key ^= seed * mix;
            int left;
            int right;
            // Integer.reverse(0) is 0, so the test is next <= 0.
            if ((java.lang.Integer.reverse(0) ^ next) <= 0) {
                left = seed | mix;
                right = mix & 0x000000F7;
            } else {
                left = key * key;
                right = mix - next;
            }
            mix ^= left ^ right;
            int spread = next - (java.lang.Integer.rotateRight(mix, key & 0x0000001F) ^ mix >> (v & 0x0000001F));
            // Parsed as (spread + (...)) ^ (key - v).
            state = spread + (java.lang.Integer.rotateRight(key, spread & 0x0000001F) + (mix - seed)) ^ key - v;
            // The cast keeps the low 8 bits.
            out[i] = (byte) (java.lang.Integer.rotateLeft(state, 15) + mix ^ key);
        }

        return out;
    }

    /**
     * Split a string into pieces controlled by hashed state.
     */
    public List<String> splitPieces(String input) {
        int acc = seed;
        int reversed = java.lang.Integer.reverse(acc);
        int state = 0x2A980013;
        int mix = reversed ^ 0x2A980013;

        if (input == null) {
            input = "";
        }

        int len = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            acc -= state * state;
            state ^= acc >> (state & 0x0000001F);
            mix += java.lang.Integer.highestOneBit(mix) ^ acc;
            // XOR with the seed's top set bit flips one bit of state, and the comparison checks
            // whether that flip made the value smaller.
            if ((java.lang.Integer.highestOneBit(seed) ^ state) < state) {
                acc -= state - seed;
                state -= (state ^ c) + (acc + state) * 69;
            } else {
                mix = java.lang.Integer.rotateLeft(acc, state & 0x0000001F);
            }
            // * binds tighter than &, so the product is formed first and then masked to two bits.
            int selector = (mix + state) * 423 & 0x00000003;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        mix += mix + mix;
                    } else {
                        mix ^= (acc + acc) * 195 - (acc ^ state);
                    }
                } else {
                    state ^= java.lang.Integer.highestOneBit(acc) ^ mix;
                }
            } else {
                acc += (java.lang.Integer.bitCount(state) ^ mix) - (acc - state);
            }

            cur = cur.append(c);
            // A cut follows the current character when bits 0 and 2 of the mixed value are both
            // clear.
            if (((java.lang.Integer.rotateLeft(state, 31) - mix ^ acc) & 0x00000005) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // The remaining characters form the last piece, so the joined pieces reproduce the first
        // 64 characters.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        return parts;
    }

    /**
     * Hash an ascending sequence of counters into long values.
     */
    public List<Long> hashSequence(int size) {
        int key = seed ^ size;
        int swapped = java.lang.Integer.reverseBytes(key);
        int state = 0x2A97FD99;
        int mix = swapped ^ 0x2A97FD99;
        List<Long> out = new ArrayList<>();
        // Returns up to 64 longs; a negative size yields an empty list.
        int limit = Math.min(64, Math.max(0, size));

        for (int i = 0; i < limit; i++) {
            int spread = state + ((mix >> (mix & 0x0000001F)) - (key - i));
            // spread ^ spread is zero, so next equals key.
            int next = key - (spread ^ spread);
            // mix - mix cancels, so mix becomes 2*mix - i.
            mix += mix - mix + (mix - i);
            key = next + ((java.lang.Integer.reverseBytes(seed) ^ next) + (spread + next) * 361);
            state = (spread ^ ((seed | key) ^ key & 0x00000240 ^ spread >> (i & 0x0000001F))) - key;
            java.lang.Integer.rotateLeft(mix, mix & 0x0000001F);
            // Four multiplications leave state * key^4, with wraparound.
            for (int round = 0; round < 4; round++) {
                state *= key;
            }

            // Packs a mixed value over state's low 32 bits, as the other sequence methods do.
            out.add(Long.valueOf((long) (java.lang.Integer.rotateLeft(state, 11) - mix ^ key) << 32 ^ state & 0xFFFFFFFFL));
        }

        return out;
    }

    /**
     * Transform an int array with seed-based mixing and sort the result.
     */
    public int[] transformAndSort(int[] values, boolean descending) {
        int acc = seed;
        int bits = java.lang.Integer.bitCount(acc);
        int state = 0x2A97FFAF;
        int mix = bits ^ 0x2A97FFAF;

        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = values[i];
            int next = mix ^ state - mix;
            // The low two bits select the update: 1 adjusts acc, 2 zeroes next, 3 rebuilds state,
            // and 0 leaves next unchanged since state ^ state is zero.
            int selector = (java.lang.Integer.highestOneBit(v) ^ next) & 0x00000003;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            acc = acc + v ^ next * state;
                        } else {
                            state = (seed | next) ^ next & 0x0000008B;
                        }
                    } else {
                        next = acc - acc;
                    }
                } else {
                    acc -= ((seed | acc) ^ acc & 0x00000229) + (java.lang.Integer.bitCount(state) ^ state);
                }
            } else {
                next ^= state ^ state;
            }
            int zero = state - state;
            int current = seed;
            mix = next ^ (next + state) * 635 + (next - v);
            int spread = acc - (zero - (next >> (current & 0x0000001F))) + (state ^ current);
            acc = spread + ((spread | mix) ^ spread & 0x00000060);
            // Mixed values are written in input order; the sort below reorders them, so output
            // positions no longer match input positions.
            out[i] = java.lang.Integer.rotateLeft(state, 14) ^ acc ^ mix;
        }

        // Insertion sort, descending when requested
        for (int pos = 1; pos < len; pos++) {
            // Insertion sort shifts larger elements (smaller ones when descending) right until
            // item's slot is found. The comparisons are strict, so equal values never pass each
            // other. For [3, 1, 2] ascending, the passes give [1, 3, 2] and then [1, 2, 3].
            int item = out[pos];
            int prev;
            for (prev = pos - 1; prev >= 0 && (descending ? out[prev] < item : out[prev] > item); prev--) {
                out[prev + 1] = out[prev];
            }
            // The scan stops one position before the slot, so prev is advanced before storing.
            prev++;
            out[prev] = item;
        }

        return out;
    }

    /**
     * Scale doubles with a different hashed scramble path.
     */
    public double[] scaleDoublesTwo(double[] input) {
        int w = seed;
        int reversed = java.lang.Integer.reverse(w);
        int b = 0x2A97FE8C;
        int r = reversed ^ 0x2A97FE8C;

        int something;
        if (input == null) {
            something = 0;
        } else {
            something = Math.min(input.length, 32);
        }
        double[] res = new double[something];

        for (int i = 0; i < something; i++) {
            // Only the low 32 bits of the double's bit pattern are kept.
            int h = (int) java.lang.Double.doubleToLongBits(input[i]);
            int current = seed;
            // Parsed as w ^ ((w >> s) - (w >>> s)); the two shifts differ only when w is negative
            // and s is nonzero.
            int spread = w ^ (w >> (current & 0x0000001F)) - (w >>> (current & 0x0000001F));
            int base = b + (b ^ r);
            int x = java.lang.Integer.rotateLeft(r, base & 0x0000001F) + (base ^ base);
            w = spread + (spread - x);

            int latest = seed;
            // + binds before &, so coin is the low two bits of r + seed.
            int coin = r + latest & 0x00000003;
            if (coin != 0) {
                if (coin != 1) {
                    if (coin != 2) {
                        if (coin != 3) {
                            x -= r >>> (latest & 0x0000001F);
                        } else {
                            x += java.lang.Integer.highestOneBit(latest) ^ r;
                        }
                    } else {
                        r = java.lang.Integer.rotateRight(r, r & 0x0000001F) ^ r - r;
                    }
                } else {
                    x ^= (latest ^ x) + (x + x) * 567;
                }
            } else {
                r -= java.lang.Integer.reverseBytes(latest) ^ x;
            }

            b = x - (seed + w);
            r = (b >>> (h & 0x0000001F)) - (r ^ java.lang.Integer.lowestOneBit(r));

            // The multiplier runs from 1 to 128, and the divisor |r| + 1 is at least 1.
            res[i] = input[i] * (((java.lang.Integer.rotateLeft(b, 4) - r ^ w) & 0x0000007F) + 1.0)
                    / (Math.abs((double) r) + 1.0);
        }

        return res;
    }

    /**
     * Find the last index of a value whose hashed echo equals target.
     */
    public int findIndexOfHash(int[] input, int target) {
        int a = seed ^ target;
        int bits = java.lang.Integer.bitCount(a);
        int c = 0x2A98013E;
        int b = bits ^ 0x2A98013E;

        // At most 32 elements are scanned; -1 is returned when none match.
        int max = (input == null) ? 0 : Math.min(input.length, 32);
        int idx = -1;

        for (int i = 0; i < max; i++) {
            int v = input[i];
            int next = a + (b * c + (a + c));
            // b is next XORed with its own bit reversal.
            b = java.lang.Integer.reverse(next) ^ next;

            int once = 1;
            while (once-- > 0) {
                if ((java.lang.Integer.bitCount(next) ^ b) <= 25) {
                    c -= b * c ^ (next + c) * 965;
                } else {
                    c = c & 0x000000EB ^ (c | b);
                }
            }
            // The element enters only through v * next, so v changes a solely through that wrapped
            // product.
            a = next + (v * next ^ (c ^ next));

            // Later matches replace earlier ones, so the last matching index is returned.
            if ((java.lang.Integer.rotateLeft(c, 2) - b ^ a) == target) {
                idx = i;
            }
        }

        return idx;
    }

    /**
     * Split a string into chunks using a different hashed scheme.
     */
    public List<String> splitSegments(String input) {
        int acc = seed;
        int bits = java.lang.Integer.bitCount(acc);
        int k = 0x2A97FDE4;
        int z = bits ^ 0x2A97FDE4;

        if (input == null) {
            input = "";
        }

        int max = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < max; i++) {
            char val = input.charAt(i);

            // d is acc's low five bits, used both as the rotation amount and as a shift count.
            int d = acc & 0x0000001F;
            if (java.lang.Integer.rotateRight(z, d) == 17) {
                k -= k + acc + (z + k);
                acc -= k << d ^ (java.lang.Integer.reverse(val) ^ acc);
            } else {
                z ^= (acc + val) * 155 + (java.lang.Integer.bitCount(z) ^ z);
            }
            k += seed ^ z;
            int spread = z ^ acc << (val & 0x0000001F);
            int sum = spread + k;
            // * binds before &, so selector is the low two bits of sum * 325; values 2 and 3 share
            // the k = sum * 431 branch.
            int selector = sum * 325 & 0x00000003;
            if (selector != 0) {
                if (selector != 1) {
                    k = sum * 431;
                } else {
                    acc -= acc - k ^ k >>> (spread & 0x0000001F);
                }
            } else {
                acc ^= spread - acc - (java.lang.Integer.highestOneBit(spread) ^ spread);
            }
            int next = java.lang.Integer.rotateRight(k, k & 0x0000001F) + (k - acc);
            z = spread ^ (java.lang.Integer.highestOneBit(spread) ^ next) - next * next;
            // next ^ next is zero, so acc = z - val.
            acc = (next ^ next) + (z - val);

            buf = buf.append(val);
            // A cut follows the current character whenever bit 2 of the mixed value is clear.
            if (((java.lang.Integer.rotateLeft(k, 2) - z ^ acc) & 0x00000004) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) {
            out.add(buf.toString());
        }

        return out;
    }

    /**
     * Hash a sequence of ints and output long-sized hashed values.
     */
    public List<Long> hashSequenceWide(int size) {
        int key = seed ^ size;
        int swapped = java.lang.Integer.reverseBytes(key);
        int w = 0x2A97FFB9;
        int u = swapped ^ 0x2A97FFB9;

        List<Long> out = new ArrayList<>();

        int limit = Math.min(64, Math.max(0, size));

        for (int i = 0; i < limit; i++) {
            int spread = key ^ (w + key) * 269;
            key = spread + (java.lang.Integer.rotateLeft(spread, u & 0x0000001F) - (w + seed));
            int a = u - i;
            int rounds = 4;
            while (rounds-- > 0) {
                int current = seed;
                // Four passes, with rounds equal to 3, 2, 1 and 0 inside the loop.
                if (u - current == rounds) {
                    u = (u & 0x00000381 ^ (current | u)) - a * a;
                } else {
                    key += key - a;
                }
            }
            w = a ^ (key + i) * 413;
            // seed and w are fixed inside the loop, so after four passes key is (seed | w) ^ (w &
            // 0x1FD).
            for (int round = 0; round < 4; round++) {
                key = (seed | w) ^ w & 0x000001FD;
            }

            // The high half comes from the mixed value and the low half from w, masked to 32 bits.
            out.add(Long.valueOf((long) (java.lang.Integer.rotateLeft(w, 11) ^ key ^ u) << 32 ^ w & 0xFFFFFFFFL));
        }

        return out;
    }

    public String[] splitStrings(String input) {
        int acc = seed;
        int reversed = java.lang.Integer.reverse(acc);
        int b = 0x2A97FF18;
        int m = reversed ^ 0x2A97FF18;

        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // Characters are read from the end of the capped text, so each piece holds its
            // characters in reverse; for "abc" the pieces join to "cba".
            char v = input.charAt(limit - 1 - i);

            int c = acc + (java.lang.Integer.highestOneBit(v) ^ m);
            // selector depends on seed and m only, not on the character.
            int selector = (java.lang.Integer.reverse(seed) ^ m) & 0x00000003;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        m = b >>> (c & 0x0000001F);
                    } else {
                        c -= java.lang.Integer.rotateLeft(c, v & 0x0000001F) ^ c << (b & 0x0000001F);
                    }
                } else {
                    c ^= m ^ v;
                }
            } else {
                m -= c + m;
            }
            int next = b ^ (c >>> (m & 0x0000001F) ^ (java.lang.Integer.reverseBytes(v) ^ m));
            b = next - ((c ^ next) - (c + next));
            int base = c - (java.lang.Integer.lowestOneBit(seed) ^ m ^ b - seed);

            int ct = 4;
            // Four passes with ct equal to 3, 2, 1 and 0; the rotation amount in the else branch
            // comes from ct.
            while (ct-- > 0) {
                if (java.lang.Integer.rotateLeft(b, b & 0x0000001F) > 25) {
                    b = java.lang.Integer.rotateLeft(m, v & 0x0000001F);
                } else {
                    base += java.lang.Integer.rotateLeft(b, ct & 0x0000001F);
                }
            }

            acc = base - (java.lang.Integer.reverseBytes(base) ^ b ^ (java.lang.Integer.highestOneBit(base) ^ base));

            buf = buf.append(v);
            if (((java.lang.Integer.rotateLeft(b, 11) + m ^ acc) & 0x00000002) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) {
            out.add(buf.toString());
        }

        // The list is copied into an array sized to its element count.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mix an int using the shared helper mixer and local transforms.
     */
    public int mixWithHelper(int input) {
        // A new MixHasher3 is created on every call, and its mixSingle result feeds every later
        // step.
        int tmp = new MixHasher3().mixSingle(input);
        int r = seed ^ tmp;
        int a = 0x2A98013B ^ java.lang.Integer.bitCount(r);
        int base = r - (r ^ a);
        int s = seed * base;
        int q = base ^ s;

        int p = 1;
        // The p counter makes this loop body run once.
        while (p-- > 0) {
            s ^= (q + q) * 61 ^ a + tmp;
            q -= java.lang.Integer.bitCount(s) ^ s ^ s >> (q & 0x0000001F);
        }

        int e = (q ^ q) - ((a | s) ^ a & 0x00000004);
        // Parsed as e ^ (rotateLeft((e - s) ^ s, 6) - a).
        return e ^ java.lang.Integer.rotateLeft(e - s ^ s, 6) - a;
    }

    /**
     * Combine two ints with the seed and mix using multiple rotations.
     */
    public int combineInts(int a, int b) {
        int x = b ^ a ^ seed;
        int swapped = java.lang.Integer.reverseBytes(x);
        int t = 0x2A98000C;
        int j = swapped ^ 0x2A98000C;

        int k = 2;
        do {
            int current = seed;
            // Two passes; the wrapped product (x + seed) * 109 decides whether j or t moves.
            if ((x + current) * 109 <= x) {
                j += (current | t) ^ t & 0x000002F2;
            } else {
                t += j ^ k;
            }
        } while (--k > 0);

        // t ^ t is zero, so spread reduces to (a ^ (0 & 0x2FB)) + (0 ^ t), which is a + t.
        int zero = t ^ t;
        int spread = ((a | zero) ^ zero & 0x000002FB) + (java.lang.Integer.bitCount(zero) ^ t);

        // Parsed as x ^ (rotateLeft(t, 30) - spread).
        return x ^ java.lang.Integer.rotateLeft(t, 30) - spread;
    }

    /**
     * Hash a matrix with another specific rolling mixer and split with a long.
     */
    public long hashMatrixAlt(int[][] m) {
        int t = seed;
        int bits = java.lang.Integer.bitCount(t);
        int r = 0x2A97FD80;
        int s = bits ^ 0x2A97FD80;

        // Up to 16 rows and 16 columns are visited, row by row and left to right; null rows are
        // skipped.
        int limit = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < limit; i++) {
            int[] row = m[i];
            if (row != null) {
                int cLimit = Math.min(row.length, 16);
                for (int j = 0; j < cLimit; j++) {
                    int v = m[i][j];

                    t -= s * s;

                    for (int p = 0; p < 3; p++) {
                        // Three passes per cell, each choosing its branch on (bitCount(r) ^ t) >=
                        // 31.
                        if ((java.lang.Integer.bitCount(r) ^ t) >= 31) {
                            r = (r + t) * 639 + ((t | v) ^ t & 0x00000289);
                        } else {
                            r -= java.lang.Integer.reverseBytes(s) ^ t;
                        }
                    }

                    s -= t ^ v ^ java.lang.Integer.rotateRight(s, r & 0x0000001F);
                    int q = (r ^ java.lang.Integer.rotateLeft(t, t & 0x0000001F)) + (s - v ^ t - v);
                    r = q ^ java.lang.Integer.rotateRight(q, s & 0x0000001F);
                }
            }
        }

        // Packs the mixed value over r's low 32 bits.
        return (long) (java.lang.Integer.rotateLeft(r, 28) - s ^ t) << 32 ^ r & 0xFFFFFFFFL;
    }

    /**
     * Bucket values by an index computed from a hashed value mod 15.
     */
    public Map<Integer, List<Integer>> bucketByModFifteen(int[] values) {
        int u = seed;
        int reversed = java.lang.Integer.reverse(u);
        int r = 0x2A97FE37;
        int b = reversed ^ 0x2A97FE37;

        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            // Values are processed from the end of the capped array.
            int v = values[len - 1 - i];

            int m = seed;
            // j is the low two bits of r + seed: 0 folds v into u, 1 adds seed ^ r to r, 2 adds r
            // - b to u, and 3 replaces r with u shifted left.
            int j = r + m & 0x00000003;

            if (j != 0) {
                if (j == 1) {
                    r += m ^ r;
                } else if (j != 2) {
                    r = u << (u & 0x0000001F);
                } else {
                    int y = r - b - (r - r);
                    u += y;
                }
            } else {
                u ^= v;
                int y = java.lang.Integer.highestOneBit(m) ^ b;
                u += y;
            }

            int x = r - ((java.lang.Integer.bitCount(r) ^ b) - (b + b) * 161);
            b ^= u - seed;
            r = x + b * u;
            // The sign mask and % 15 give 0 to 14.
            int index = ((java.lang.Integer.rotateLeft(r, 4) - b ^ u) & 0x7FFFFFFF) % 15;
            List<Integer> list = out.get(index);
            if (list == null) {
                list = new ArrayList<>();
                out.put(index, list);
            }
            // Stores v ^ b, with b already updated for this element.
            list.add(v ^ b);
        }

        return out;
    }

    /**
     * Rekey a map by hashing keys in yet another order and mixing.
     */
    public Map<String, String> rekeyMapAlt(Map<String, String> input, String prefix) {
        int t = seed;
        int swapped = java.lang.Integer.reverseBytes(t);
        int e = 0x2A97FF4C;
        int s = swapped ^ 0x2A97FF4C;

        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> entry : input.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int kh = k.hashCode();

            // s += s - e makes s equal to 2s - e.
            s += s - e;
            java.lang.Integer.rotateRight(s, t & 0x0000001F);
            // Four passes; each lowers t by (t ^ e) - ((e | t) ^ (e & 0x317)).
            for (int q = 0; q < 4; q++) {
                t -= (t ^ e) - ((e | t) ^ e & 0x00000317);
            }

            // The product s * kh wraps, so the branch taken for a given key can change with the
            // running state.
            if (s * kh <= e) {
                int shift = e & 0x0000001F;
                int a = t + (java.lang.Integer.rotateLeft(e, shift) ^ s * e);
                t = a - ((a >> (kh & 0x0000001F)) - (shift ^ (e | a)));
            } else {
                e -= e * s;
            }

            int b = e + ((e >> (s & 0x0000001F)) + ((kh | t) ^ t & 0x000001A6));
            // Parsed as b - ((b - seed) ^ (t ^ b)).
            e = b - (b - seed ^ (t ^ b));

            // Same key layout and collision behavior as the other rekey methods.
            out.put(prefix + k + java.lang.Integer.toHexString(java.lang.Integer.rotateLeft(e, 6) + s ^ t),
                    String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Minimal mixer using a single int input and simple hash transforms.
     */
    public int mixIntSimple(int input) {
        int e = seed ^ input;
        int w = java.lang.Integer.reverseBytes(e) ^ 0x2A97FEF3;
        // Both products wrap on overflow.
        int v = (0x2A97FEF3 + input) * 745 - (input + e) * 497;
        int u = seed;
        int k = v - (((w | u) ^ w & 0x00000011) + java.lang.Integer.rotateRight(v, u & 0x0000001F));
        // e - e cancels, so m equals e.
        int m = e + (e - e);

        // m and w are fixed inside the loop, so k drops by the same amount three times.
        for (int round = 0; round < 3; round++) {
            k -= (m | w) ^ m & 0x00000113;
        }

        // Rotating left by 31 is the same as rotating right by 1.
        return java.lang.Integer.rotateLeft(k, 31) ^ m ^ w;
    }

    /**
     * Count character frequency into buckets using a hashed bucket mapping.
     */
    public int[] hashCharCounts(String input) {
        int s = seed;
        int swapped = java.lang.Integer.reverseBytes(s);
        int t = 0x2A97FFBC;
        int m = swapped ^ 0x2A97FFBC;

        if (input == null) {
            input = "";
        }

        int len = Math.min(input.length(), 64);
        // There are 13 buckets, and characters are read from the end of the first 64.
        int[] counts = new int[13];

        for (int i = 0; i < len; i++) {
            char c = input.charAt(len - 1 - i);

            // s rotates right by its own low five bits for each character.
            s = java.lang.Integer.rotateRight(s, s & 0x0000001F);
            int sShift = s & 0x0000001F;
            t = java.lang.Integer.rotateLeft(t, sShift) ^ (c + s) * 581;

            for (int y = 0; y < 2; y++) {
                // m << 1 is even and never equals 1, so the else branch runs only when y is 0 and
                // m is 0.
                if (m << (y & 0x0000001F) != y) {
                    m ^= (t | s) ^ t & 0x00000359;
                } else {
                    t ^= (m << (seed & 0x0000001F)) - (m >>> (t & 0x0000001F));
                }
            }

            int u = m & 0x0000001F;
            // The shift binds before &, so r is the low two bits of t << u.
            int r = t << u & 0x00000003;

            if (r != 0) {
                if (r != 1) {
                    int q;
                    if (r != 2) {
                        q = s >> (seed & 0x0000001F);
                    } else {
                        m *= t;
                        q = t >>> sShift;
                    }
                    m -= q;
                } else {
                    m ^= m << u;
                }
            } else {
                t ^= (java.lang.Integer.highestOneBit(s) ^ m) - ((m | t) ^ m & 0x0000032A);
            }

            m -= s + s;

            // Each character adds a weight of 1 to 4, from m's low two bits, to one of 13 buckets,
            // and the sign mask keeps the index in 0..12.
            counts[((java.lang.Integer.rotateLeft(t, 3) ^ s ^ m) & 0x7FFFFFFF) % 13] += (m & 0x00000003) + 1;
        }

        return counts;
    }
}
