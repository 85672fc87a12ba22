/*
 * Seeded, deterministic mixing routines that turn ints, strings, arrays, byte and double arrays,
 * matrices and string maps into hashes, derived long sequences, small histograms, chunk lists,
 * tallies and rekeyed maps. Each method builds its starting state from the seed field, a fixed
 * constant and sometimes its arguments. It threads a few local ints (mostly state, acc and key)
 * through a loop over the capped input and builds its output from them. Methods never call each
 * other and share no state except seed; scramble alone also calls MixHasher2.mixIntI. Inputs are
 * capped (64 chars or sequence entries, 32 array elements or words, 16 by 16 matrix cells) and a
 * null input is treated as empty.
 */
package app.hash53;

import app.hash142.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded integer mixing routines over ints, strings, arrays and maps.
 */
public final class MixHasher4 {
    public final long tag = 4845408L;
    /**
     * Public and mutable, and read by every method at call time, so assigning a new value changes
     * the output of every later call on this instance; the working values all live in locals, so
     * calls made with the same seed and arguments repeat their results.
     */
    public int seed = 129614;

    /**
     * Produces min(64, max(0, len)) packed longs, e.g. an empty list for len = -3 and 64 entries
     * for len = 100. Because len is XORed into the starting state, the list for one length need
     * not be a prefix of the list for a longer one.
     */
    public List<Long> expandLongs(int len) {
        int mixed = seed ^ len;
        Integer.reverse(mixed);
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, len));
        int acc = 4845941;
        // Each pass reads acc and mixed as left by the pass before, so entry i depends on all
        // earlier entries.
        for (int i = 0; i < limit; i++) {
            int t0 = acc ^ mixed;
            int t1 = mixed - ((Integer.lowestOneBit(t0) ^ acc) - (t0 + mixed) * 221);
            // Three inner rounds feed acc back into itself while t0, t1 and i stay fixed; the
            // shift amount t2 & 0x1f stays within 0..31.
            for (int r = 0; r < 3; r++) {
                int t2 = acc ^ (seed + t0 ^ (t1 ^ i));
                acc = (t1 >> (t2 & 0x1f)) + ((t2 | t0) ^ t2 & 0x28f);
            }
            acc = acc & 0xf3 ^ (acc | t1);
            mixed = (t1 - (acc >> (t0 & 0x1f)) | t0) ^ t0 & 0x60;
            // The cast applies to the parenthesised int, which is then shifted into the high word;
            // acc & 0xffffffffL zero-extends acc so it fills only the low word. For example a high
            // int of 1 and acc = -1 give 0x00000001FFFFFFFFL.
            out.add(Long.valueOf((long) (mixed ^ Integer.rotateLeft(acc, 23) + t0) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Hashes a string with a caller-chosen salt; salt and seed are XORed, so swapping their values
     * gives the same starting state.
     */
    public int hashString(String string, int salt) {
        int mixed = salt ^ seed;
        int reversed = Integer.reverse(mixed);
        int acc = 4845517;
        int key = reversed ^ 0x49efcd;
        // A null string hashes exactly like the empty string, which skips the loop and returns the
        // value built from salt and seed alone.
        if (string == null) {
            string = "";
        }
        // Only the first 64 chars affect the result, and they are consumed last to first (index n
        // - 1 - i), so for "abc" the loop sees 'c', 'b', 'a'; the order of chars changes the path
        // the state takes.
        int n = Math.min(string.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = string.charAt(n - 1 - i);
            int t0 = acc - ((key | acc) ^ key & 0x216);
            int t1 = mixed ^ ((mixed | ch) ^ mixed & 0x10f);
            int t2 = t1 - t1;
            key ^= t1 ^ key ^ t2;
            // The mode picks one of four updates of t0 or t1; each branch then falls through to
            // the common acc and mixed updates below.
            int mode = t0 - t0 & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        // Masking seed with 0x1f keeps the unsigned shift within 0..31, matching
                        // Java's own limit for int shifts.
                        t0 += key >>> (seed & 0x1f);
                    } else {
                        t0 = t1 << (seed & 0x1f) ^ t2;
                    }
                } else {
                    t1 ^= (key | t1) ^ key & 0x36e;
                }
            } else {
                t0 ^= t0 * t1;
            }
            // acc and mixed are the only values carried into the next char besides key, so each
            // char's contribution depends on every char processed before it.
            acc = t0 + (key + t0 - (t1 - key));
            mixed = t1 + (ch + acc);
        }
        // Combines the three carried values; rotateLeft by 2 moves acc's top two bits to the
        // bottom before the XOR.
        return Integer.rotateLeft(acc, 2) ^ mixed ^ key;
    }

    /**
     * Hashes up to the first 32 elements of a long array into one long; null and empty arrays both
     * skip the loop and hash only the seed-derived start.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 4845897;
        int key = reversed ^ 0x49f149;
        // n is capped at 32, so values[n - 1 - i] walks indices 31 down to 0 for long arrays and
        // elements past index 31 never contribute.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[n - 1 - i];
            // Folds each 64-bit value to 32 bits by XORing its high half into its low half; e.g.
            // 0x0000000100000002L folds to 2 ^ 1 = 3.
            int folded = (int) (value ^ value >>> 32);
            for (int r = 0; r < 3; r++) {
                // Three rounds update key from acc, state and the bit count of folded, so values
                // with the same number of set bits feed the same count here.
                int t0 = key + (seed * acc + (Integer.bitCount(folded) ^ state));
                key = t0 + (Integer.lowestOneBit(acc) ^ t0);
            }
            int t1 = acc - key;
            acc ^= (acc ^ folded) + (t1 >>> (acc & 0x1f));
            state = t1 - seed * key;
            key -= Integer.rotateLeft(key, folded & 0x1f) ^ Integer.rotateRight(key, seed & 0x1f);
            // The comparison is signed, so which branch runs depends on the sign bits of both
            // sides, not only their magnitudes.
            if ((Integer.reverseBytes(seed) ^ acc) >= state) {
                int t2 = acc ^ Integer.bitCount(folded);
                acc = t2 - ((seed | state) ^ state & 0x2da ^ state + t2);
            } else {
                key -= Integer.reverse(key) ^ state;
            }
        }
        // High word is the rotated-and-mixed combination, low word is acc placed unsigned, the
        // same layout as the other long-returning methods.
        return (long) (Integer.rotateLeft(acc, 17) - key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Spreads up to the first 64 chars, read last to first, into four weighted buckets; null is
     * treated as the empty string and gives {0, 0, 0, 0}.
     */
    public int[] buildHistogram(String input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 4845913;
        int key = reversed ^ 0x49f159;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        // Always length 4 regardless of input length.
        int[] out = new int[4];
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(len - 1 - i);
            int t0 = state - (key - acc ^ (Integer.reverseBytes(acc) ^ state)) ^ key * acc;
            key = (acc | ch) ^ acc & 0x3e2;
            acc ^= acc >> (acc & 0x1f) ^ key - seed;
            state = t0 * key + acc * acc;
            // Clearing the sign bit before % 4 keeps the index in 0..3; e.g. a mixed value of -5
            // becomes 2147483643, and 2147483643 % 4 = 3. Each char adds between 1 and 4, so the
            // bucket total lies between len and 4 * len.
            out[((Integer.rotateLeft(acc, 9) - key ^ state) & 0x7fffffff) % 4] += (key & 3) + 1;
        }
        return out;
    }

    /**
     * Returns a new array of up to 32 ints derived from the inputs and then sorted; the returned
     * values are hashes of the inputs, not the inputs reordered.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 4845633;
        int key = reversed ^ 0x49f041;
        // The output length equals the capped input length, so a null or empty input yields a
        // zero-length array.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];
            // The branch is chosen by rotating state by the seed's low five bits; whichever runs,
            // key, acc and state are all updated again on the following lines.
            if (Integer.rotateRight(state, seed & 0x1f) != 4) {
                acc ^= state ^ key;
                state = state * state ^ Integer.rotateLeft(key, seed & 0x1f);
            } else {
                key = (state ^ acc) + ((acc | value) ^ acc & 0x3d);
            }
            int t0 = key + acc * key;
            key = t0 - (t0 - state);
            acc ^= state >> (value & 0x1f) ^ (Integer.reverseBytes(value) ^ key);
            // out[i] is filled in input order before sorting, so position i reflects values[0..i]
            // and the state they built.
            out[i] = Integer.rotateLeft(acc, 16) - key ^ state;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // Selection sort: after pass i, out[0..i] hold the i + 1 smallest (or largest, when
            // descending) values in final order; n is at most 32, so the quadratic cost stays
            // small.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Comparisons are strict, so among equal values the first one found stays the
                // choice, and equal values end up next to each other either way.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // The swap also runs when best equals i, which leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Counts words under mixed keys: each processed word adds exactly 1 to one entry, so the
     * counts always sum to min(words.length, 32). The LinkedHashMap keeps keys in first-seen
     * order.
     */
    public Map<String, Integer> countOccurrences(String[] words) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 4845487;
        int key = bits ^ 0x49efaf;
        int n = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String w = words[i];
            // A null word hashes as 0 and later contributes an empty base name, so it is counted
            // under a key made only of the hex suffix.
            int hash = (w == null) ? 0 : w.hashCode();
            int t0 = Integer.rotateRight(key, key & 0x1f) - Integer.rotateRight(state, state & 0x1f);
            for (int r = 0; r < 3; r++) {
                if ((Integer.lowestOneBit(t0) ^ state) >= t0) {
                    state = t0 << (state & 0x1f);
                } else {
                    state -= (t0 | r) ^ t0 & 0x28c ^ acc * t0;
                }
            }
            acc += Integer.rotateRight(t0, hash & 0x1f);
            if (t0 - t0 >= t0) {
                state -= (t0 + t0) * 621;
            } else {
                t0 -= Integer.rotateLeft(t0, seed & 0x1f) + state;
            }
            key = t0 - (acc - state - (t0 + acc));
            // The key is the trimmed word plus one or two lowercase hex digits for a value in
            // 0..31; e.g. "a" with suffix value 10 becomes "aa". The same word can get different
            // suffixes at different positions and be split across entries, and different words can
            // meet on one key, such as "a" with 0x1b and "a1" with 0xb, both "a1b".
            String name = (w == null ? "" : w.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 29) + key ^ state) & 0x1f);
            // A missing key reads as null and starts at 1; an existing key is replaced by its
            // count plus one, keeping its original insertion position.
            Integer countO = counts.get(name);
            int count = 1;
            if (countO != null) {
                count = 1 + countO.intValue();
            }
            counts.put(name, count);
        }
        return counts;
    }

    /**
     * Copies a string map into a new LinkedHashMap whose keys are prefix, original key and a hex
     * tag from the running state; values are copied as their String.valueOf form.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 4846362;
        int key = reversed ^ 0x49f31a;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null input map returns a new empty map rather than null.
        if (input == null) return out;
        // A null prefix behaves like the empty prefix.
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null", so its hashCode is that of the
            // four-letter string; null values likewise become "null".
            String name = String.valueOf(e.getKey());
            int hash = name.hashCode();
            // The running state is carried across entries, so the tag an entry receives depends on
            // the iteration order of the input map, and the same contents in a different order can
            // yield different keys.
            for (int r = 0; r < 2; r++) {
                key = Integer.rotateLeft(acc, key & 0x1f);
                acc -= acc * state;
            }
            int shift = hash & 0x1f;
            int t0 = state + state * key;
            acc = acc + (acc >>> shift) - (key ^ key);
            state = t0 - (t0 >>> shift);
            // Integer.toHexString prints the int as unsigned, so the tag is 1 to 8 lowercase hex
            // digits; if two entries produce the same new key, put keeps the later value in the
            // first entry's position.
            out.put(p + name + Integer.toHexString(Integer.rotateLeft(acc, 12) ^ state ^ key), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces min(64, max(0, len)) packed longs; the index used in the mixing counts down from
     * limit - 1 to 0 while entries are appended in loop order.
     */
    public List<Long> deriveLongs(int len) {
        int mixed = seed ^ len;
        int bits = Integer.bitCount(mixed);
        int acc = 4846040;
        int key = bits ^ 0x49f1d8;
        List<Long> out = new ArrayList<Long>();
        // Negative len gives an empty list and any len above 64 gives 64 entries.
        int limit = Math.min(64, Math.max(0, len));
        for (int i = 0; i < limit; i++) {
            int index = limit - 1 - i;
            int t0 = mixed ^ mixed;
            int mode = t0 & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            key ^= key * index - t0;
                        } else {
                            mixed = (acc + acc) * 839 + (key - key);
                        }
                    } else {
                        key -= mixed * index - (key >> (mixed & 0x1f));
                    }
                } else {
                    key ^= Integer.rotateLeft(mixed, mixed & 0x1f) ^ (mixed ^ acc);
                }
            } else {
                acc += (acc | key) ^ acc & 0x23b;
            }
            mixed -= (acc | mixed) ^ acc & 0x3e2 ^ acc + key;
            int t1;
            // Chooses how t1 is built; either way t1 then feeds t2, key and acc below.
            if (((key | key) ^ key & 0x25f) != mixed) {
                t1 = (Integer.highestOneBit(seed) ^ mixed) - (mixed << (mixed & 0x1f));
                key -= key + index - mixed * index;
            } else {
                t1 = acc + ((seed ^ mixed) - Integer.rotateLeft(acc, mixed & 0x1f));
            }
            int t2 = (t1 + t1) * 885;
            // state is reset to seed on every pass, so unlike acc, key and mixed it carries
            // nothing from one entry to the next.
            int state = seed;
            key = key - (t2 ^ ((t1 | state) ^ t1 & 0x23c)) ^ (t1 + mixed) * 91 + (t1 - index);
            acc = t1 + ((mixed >> (state & 0x1f)) + ((t1 | key) ^ t1 & 0x3b3));
            // Packs the mixed high int with acc as the unsigned low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 28) + key ^ mixed) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Same contract as countOccurrences: trimmed word plus a 0..31 hex suffix as key, counts
     * summing to the number of processed words, first-seen key order; only the mixing that picks
     * the suffix differs.
     */
    public Map<String, Integer> tallyOccurrences(String[] words) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 4845457;
        int key = bits ^ 0x49ef91;
        int n = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String w = words[i];
            int hash;
            if (w == null) {
                hash = 0;
            } else {
                hash = w.hashCode();
            }
            // Signed comparison chooses whether state or acc absorbs this word's first update.
            if (((state | key) ^ state & 0x19a) <= key) {
                state ^= acc + state ^ (Integer.bitCount(acc) ^ state);
            } else {
                acc += Integer.highestOneBit(key) ^ acc;
            }
            int t0 = Integer.lowestOneBit(hash) ^ acc;
            int base = seed;
            state ^= state + base + (acc - t0);
            int t1 = t0 ^ t0 - acc - acc * hash;
            // Multiplying by 821 and masking with 3 picks one of four branches from the low two
            // bits of state + hash.
            int mode = (state + hash) * 821 & 3;
            int count = 1;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        // t4 is set in both inner branches before being XORed into acc.
                        int t4;
                        if (mode != 3) {
                            t4 = (state + acc) * 823;
                        } else {
                            acc = Integer.bitCount(base) ^ state;
                            t4 = t1 ^ hash;
                        }
                        acc = t4 ^ acc;
                    } else {
                        state = state + t1 + Integer.rotateRight(t1, t1 & 0x1f);
                    }
                } else {
                    int t2 = t1 - t1;
                    int t3 = (hash | acc) ^ acc & 0x2c5;
                    state -= t2 ^ t3;
                }
            } else {
                int t2 = Integer.rotateRight(state, base & 0x1f);
                int t3 = state >>> (hash & 0x1f);
                state -= t2 ^ t3;
            }
            key = (acc | state) ^ acc & 0x39b;
            // toHexString of a value masked with 0x1f gives "0" through "1f".
            String name = (w == null ? "" : w.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 25) - key ^ state) & 0x1f);
            // Looks up the composed key; count stays 1 for a new key.
            Integer countO = counts.get(name);
            if (countO != null) {
                count = 1 + countO.intValue();
            }
            counts.put(name, count);
        }
        return counts;
    }

    /**
     * Mixes two ints with the seed into one int; a and b enter both through their XOR and
     * separately through a, so swapping them can change the result.
     */
    public int mixPair(int a, int b) {
        int[] parts = new int[2];
        int mixed = b ^ a ^ seed;
        int key = Integer.reverseBytes(mixed) ^ 0x49f1db;
        int base = mixed + ((Integer.bitCount(seed) ^ key) - (Integer.highestOneBit(4846043) ^ mixed));
        parts[0] = base - seed;
        parts[1] = base + a;
        for (int idx = 0; idx < 2; idx++) {
            key = 4846043 - parts[idx];
        }
        // With the counter starting at 2 and pre-decremented in the condition, the do-while body
        // runs exactly twice.
        int rounds = 2;
        int s0 = key + (Integer.lowestOneBit(base) ^ base);
        int s1 = 4846043 - (Integer.reverse(seed) ^ base);
        do {
            s1 -= s0 + s1 - (Integer.bitCount(s1) ^ s0);
            s0 -= base - base + ((s1 | base) ^ s1 & 0x3b6);
        } while (--rounds > 0);
        int last = s1 - seed + (s1 >> (base & 0x1f));
        // The additions bind tighter than the XORs: the inner value is rotated left by 17, last is
        // added, and the sum is XORed with base.
        return Integer.rotateLeft(s1 - (Integer.rotateLeft(last, a & 0x1f) ^ (base ^ a)), 17) + last ^ base;
    }

    /**
     * Mixes two ints into a long whose main ingredient is the greatest common divisor of |a| and
     * |b|, each raised by a small mixed offset.
     */
    public long mixLongPair(int a, int b) {
        int mixed = a ^ b ^ seed;
        int key = Integer.reverseBytes(mixed) ^ 0x49f2c5;
        int state = seed;
        int heavy = mixed ^ Integer.highestOneBit(mixed);
        int lift = ((seed | key) ^ key & 0x376) + ((0x49f2c5 | state) ^ state * key) * key;
        // Rotating key by its own low five bits and masking with 3 selects one of four adjustments
        // to lift, key or heavy.
        int mode = Integer.rotateRight(key, key & 0x1f) & 3;
        int rounds = 1;
        if (mode != 0) {
            if (mode != 1) {
                if (mode != 2) {
                    lift = heavy - lift ^ lift - lift;
                } else {
                    key += key + key;
                }
            } else {
                heavy -= heavy >> (a & 0x1f);
            }
        } else {
            heavy -= ((key | lift) ^ key & 0x1a6) + ((lift | heavy) ^ lift & 0x3d2);
        }
        // rounds is 1, so this loop body runs once.
        for (int r = 0; r < rounds; r++) {
            lift = (Integer.reverse(a) ^ key) + (heavy - key);
            key += (key + lift) * 23;
        }
        int h2 = heavy - ((seed ^ lift) - (heavy + lift));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding an offset in 0..255 plus 1 makes both operands at least 1.
        long in0 = Math.abs((long) a) + (h2 & 0xff) + 1L;
        long in1 = Math.abs((long) b) + (lift & 0xff) + 1L;
        // Euclid's algorithm; since both start at least 1 it ends with in0 as their GCD, at least
        // 1. For in0 = 4, in1 = 6: (6, 4), (4, 2), (2, 0), giving 2.
        while (in1 != 0L) {
            long tmp = in0 % in1;
            in0 = in1;
            in1 = tmp;
        }
        // The right side is an int expression that is sign-extended to long before the XOR, so a
        // negative mix sets all upper 32 bits of the GCD's bits.
        return in0 ^ (h2 ^ Integer.rotateLeft(lift, 11) + key);
    }

    /**
     * Hashes up to the first 32 elements of a long array, read last to first, into one packed
     * long; null and empty arrays hash only the seed-derived start.
     */
    public long foldLongs(long[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 4845986;
        int key = reversed ^ 0x49f1a2;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            // Folds the high half of each long into its low half before mixing, as in hashLongs.
            int folded = (int) (v ^ v >>> 32);
            int t0 = state + (state * acc ^ key * acc);
            for (int r = 0; r < 3; r++) {
                key ^= (acc + folded) * 105 ^ Integer.rotateLeft(key, acc & 0x1f);
                t0 = key ^ key;
            }
            state = t0 - ((acc | acc) ^ acc & 0x2b9);
            acc += (seed ^ key) + ((key | acc) ^ key & 0x1f0);
        }
        // High word holds rotated acc mixed with state and key; low word is acc unsigned.
        return (long) (Integer.rotateLeft(acc, 3) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits up to the first 64 chars into consecutive pieces at points chosen by the running
     * state; reading forward, the pieces joined in order equal the input's first min(length, 64)
     * chars.
     */
    public String[] splitChunks(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 4845804;
        int key = reversed ^ 0x49f0ec;
        String input = (text == null) ? "" : text;
        // Chars past index 63 are dropped entirely, not appended to the last piece.
        int n = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            int diff = state - ((acc + acc) * 935 + (Integer.highestOneBit(key) ^ state));
            int low0 = ch & 0x1f;
            // The mode depends on acc rotated by the char's low five bits, so the same char can
            // take different branches at different positions.
            int mode = Integer.rotateRight(acc, low0) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        key = key & 0x1e9 ^ (key | ch);
                    } else {
                        acc -= key;
                    }
                } else {
                    acc -= diff * ch;
                }
            } else {
                int base = seed;
                acc ^= acc - base - (base + key);
            }
            // Four candidate values; each pass of the loop below overwrites acc, so the last
            // candidate, key + ch, decides acc.
            int[] ks = {diff << (seed & 0x1f), diff ^ key, diff - key, key + ch};
            for (int r = 0; r < 4; r++) {
                acc = key - ks[r] + (seed + key) * 911;
            }
            state = diff - (key + diff);
            key = state >>> low0;
            int t0 = acc + ((key | state) ^ key & 0x1ba);
            acc = Integer.rotateRight(state, t0 & 0x1f) - (t0 + seed);
            // The char is appended before the cut test, so every piece holds at least one char.
            cur = cur.append(ch);
            // A cut happens when bits 0 and 2 of the mixed value are both clear.
            if (((Integer.rotateLeft(acc, 10) ^ state ^ key) & 5) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing piece; a null or empty input yields a zero-length array.
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Hashes up to a 16 by 16 corner of an int matrix into one packed long; rows may have
     * different lengths.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 4846342;
        int key = reversed ^ 0x49f306;
        // Only the first 16 rows and, per row, the first 16 columns are read; a null matrix skips
        // everything.
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            // Null rows are skipped without changing any state.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Columns are read right to left within the capped width, e.g. for cols = 3
                    // the order is 2, 1, 0.
                    int v = matrix[r][cols - 1 - c];
                    for (int k = 0; k < 2; k++) {
                        state = (state ^ acc - acc - (state + seed) * 657) + (key ^ seed);
                    }
                    key = state - acc;
                    acc ^= key - v;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 1) - key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits up to the first 64 chars, read forward, into non-empty consecutive pieces whose
     * concatenation is that prefix; a cut follows a char when the low three bits of the mixed
     * value are zero.
     */
    public String[] splitByMask(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 4845790;
        int key = bits ^ 0x49f0de;
        String input = (text == null) ? "" : text;
        int n = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            // key and state are updated before the char is appended, and the char value itself
            // never enters the mixing, so the cut points depend only on seed and position.
            key ^= Integer.reverse(state) ^ state;
            state ^= (seed + acc) * 185;
            for (int r = 0; r < 2; r++) {
                acc = acc + key ^ Integer.rotateRight(key, state & 0x1f);
                key += acc - key;
            }
            acc += acc - seed;
            cur = cur.append(ch);
            if (((Integer.rotateLeft(acc, 15) - key ^ state) & 7) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Mixes a single int with the seed through one data-dependent branch and one four-way mode
     * switch.
     */
    public int mixInt(int input) {
        int mixed = seed ^ input;
        int t0 = 4845418 - (Integer.reverse(mixed) ^ 0x49ef6a);
        int doubled = mixed + mixed;
        int key = t0 + doubled ^ 0x49ef6a;
        int state = seed;
        int t1 = mixed * state;
        int t2 = t1 + (t1 + key + (key + mixed));
        int t3;
        // The arithmetic shift keeps the sign, so any negative mixed value is at most 17 and takes
        // the first branch.
        if (mixed >> (input & 0x1f) <= 17) {
            t3 = (t2 ^ (t2 ^ mixed)) >>> (state & 0x1f);
        } else {
            t3 = doubled * 513 + (t2 ^ mixed);
        }
        // The low two bits of t3 ^ mixed choose which of key, mixed or t3 is adjusted before the
        // result is formed.
        int mode = (t3 ^ mixed) & 3;
        if (mode != 0) {
            if (mode != 1) {
                if (mode != 2) {
                    t3 = key << (mixed & 0x1f);
                } else {
                    mixed -= key * mixed ^ key >>> (t3 & 0x1f);
                }
            } else {
                mixed = mixed * key ^ doubled * 707;
            }
        } else {
            key ^= (Integer.highestOneBit(input) ^ t3) + Integer.rotateRight(t3, seed & 0x1f);
        }
        int t4 = mixed * seed;
        return Integer.rotateLeft(key, 12) - t3 ^ t4;
    }

    /**
     * Hashes up to the first 32 elements of a long array, read last to first, into one packed
     * long.
     */
    public long digestLongs(long[] arr) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x49f0d3;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            // Folds each long to 32 bits by XORing its halves.
            int folded = (int) (v ^ v >>> 32);
            int t0 = acc ^ acc * acc;
            int t1 = state - state;
            acc = t1 + folded - (t0 + (t1 + t0 - (4845779 + t0)) + folded);
            int mode = Integer.rotateRight(t1, 19) & 3;
            if (mode != 0) {
                // Nested choice by mode: 1 subtracts (t1 | acc) ^ (t1 & 0x119), 2 subtracts (acc +
                // folded) * 119, 3 subtracts 4845779 shifted left by folded's low five bits.
                t1 -= mode != 1 ? mode != 2 ? 4845779 << (folded & 0x1f) : (acc + folded) * 119 : (t1 | acc) ^ t1 & 0x119;
            } else {
                acc += (acc + 4845779) * 719 + Integer.rotateRight(acc, 19);
            }
            // state is rebuilt from t1, folded and acc each pass, so it carries the last element's
            // effect into the high word.
            state = t1 - ((4845779 << (t1 & 0x1f)) + (folded ^ acc));
        }
        return (long) (Integer.rotateLeft(4845779, 22) + acc ^ state) << 32 ^ 4845779 & 0xffffffffL;
    }

    /**
     * Mixes two ints and the seed through a fixed chain of steps with no loop or branch; a appears
     * again outside its XOR with b, so swapping a and b can change the result.
     */
    public int foldPair(int a, int b) {
        int mixed = b ^ a ^ seed;
        int key = Integer.reverseBytes(mixed) ^ 0x49ef8e;
        int t0 = mixed + (key >> (key & 0x1f));
        int t1 = key + (Integer.rotateLeft(4845454, 14) + (t0 ^ t0));
        int t2 = t1 ^ (4845454 * a ^ (t0 ^ t1));
        return Integer.rotateLeft(4845454 + (t2 - t0) + (a ^ t2), 2) + t2 ^ t0;
    }

    /**
     * Spreads up to the first 64 chars, read last to first, into four weighted buckets, like
     * buildHistogram but with its own mixing; null becomes the empty string and gives {0, 0, 0,
     * 0}.
     */
    public int[] tallyChars(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 4845791;
        int key = bits ^ 0x49f0df;
        String s = (input == null) ? "" : input;
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[4];
        for (int i = 0; i < len; i++) {
            char c0 = s.charAt(len - 1 - i);
            int d = key - acc * acc;
            int base = seed;
            // Subtraction binds tighter than &, so the mode is (state - seed) & 3.
            int mode = state - base & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            acc += d >> (acc & 0x1f) ^ (Integer.reverse(state) ^ state);
                        } else {
                            state += d ^ c0;
                        }
                    } else {
                        state = (state ^ d) - d * acc;
                    }
                } else {
                    acc *= base;
                }
            } else {
                d -= state - base ^ acc - acc;
            }
            // Addition binds tighter than the shift, so the sum is taken first and then
            // arithmetically shifted right by d's low five bits.
            state = state + (Integer.highestOneBit(acc) ^ acc) >> (d & 0x1f);
            key = d ^ ((d | acc) ^ d & 0xc4) + c0 * d;
            acc = acc & 0x1ba ^ (acc | acc) ^ (key ^ acc);
            // Masking off the sign bit before % 4 keeps the index in 0..3; each char adds 1 to 4.
            buckets[((Integer.rotateLeft(acc, 11) - key ^ state) & 0x7fffffff) % 4] += (key & 3) + 1;
        }
        return buckets;
    }

    /**
     * Splits up to the first 64 chars into non-empty pieces, but reads them last to first, so the
     * pieces joined in order equal that prefix reversed; for "abc" they spell "cba" in some
     * grouping.
     */
    public String[] splitTokens(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 4846313;
        int key = bits ^ 0x49f2e9;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int mode = key - key & 3;
            if (mode != 0) {
                if (mode != 1) {
                    key = (acc + state) * 121 ^ (seed ^ acc);
                } else {
                    acc = key - c;
                }
            } else {
                key = (key ^ state) + (acc ^ key);
            }
            for (int r = 0; r < 4; r++) {
                int t0 = acc + (state - state);
                int t1 = key ^ t0;
                acc = t0 + (t1 - t1);
            }
            int t2 = key ^ (Integer.reverseBytes(key) ^ state);
            int base = seed;
            acc = (acc + state) * 761 ^ (t2 ^ base) ^ (t2 * t2 ^ state + c);
            state ^= t2 * state - (state + state);
            key = t2 ^ state * c + (t2 - base);
            cur = cur.append(c);
            // A cut happens when bits 0 and 2 of the mixed value are both clear; the final partial
            // piece is kept after the loop.
            if (((Integer.rotateLeft(acc, 15) - key ^ state) & 5) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Produces min(64, max(0, len)) packed longs; len enters both the count and the starting state
     * through seed ^ len.
     */
    public List<Long> expandSeed(int len) {
        int mixed = seed ^ len;
        int key = 0x49f17d ^ Integer.reverse(mixed);
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, len));
        for (int i = 0; i < limit; i++) {
            // Subtraction binds tighter than XOR, so this is (limit - 1 - i) ^ key, a countdown
            // index mixed with key.
            int t0 = limit - 1 - i ^ key;
            int t1 = t0 ^ t0;
            // Two steps, step = 1 then step = 0, each comparing key ^ step with t1.
            for (int step = 1; step >= 0; step--) {
                if ((key ^ step) == t1) {
                    key -= (mixed + t1) * 255;
                } else {
                    t1 -= key - key - (Integer.reverseBytes(mixed) ^ mixed);
                }
            }
            // A fresh three-entry array per pass holds the values folded into t3 by the loop
            // below.
            int[] alt = new int[3];
            int state = seed;
            int t2 = t1 + ((key | state) ^ key & 0x1a9) + (mixed - mixed);
            key = (key + mixed) * 959 + (key ^ state);
            int t3 = t2 - (key - mixed);
            alt[0] = key >>> (t3 & 0x1f);
            alt[1] = Integer.rotateLeft(mixed, state & 0x1f);
            alt[2] = key << (mixed & 0x1f);
            for (int r = 0; r < 3; r++) {
                t3 -= (t3 + mixed) * 379 ^ ((alt[r] | mixed) ^ mixed & 0x259);
            }
            // High word mixes rotated t3 with mixed and key; low word is t3 unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(t3, 12) ^ mixed ^ key) << 32 ^ t3 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Same contract as the other word counters: keys are trimmed word plus a 0..31 hex suffix,
     * counts sum to the processed word count, and keys keep first-seen order; a null word counts
     * under the bare suffix.
     */
    public Map<String, Integer> countTokens(String[] words) {
        int reversed = Integer.reverse(seed);
        int acc = 4846014;
        int key = reversed ^ 0x49f1be;
        int n = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String w = words[i];
            int hash;
            if (w == null) {
                hash = 0;
            } else {
                hash = w.hashCode();
            }
            int t0 = acc ^ (key ^ hash) - (acc - seed);
            int t1 = (t0 | hash) ^ t0 & 0x2ec;
            int rounds = 3;
            // The counter starts at 3 and is pre-decremented in the condition, so the body runs
            // three times.
            do {
                int shift = key & 0x1f;
                if (t1 >>> shift == t0) {
                    key = (seed + t1) * 975;
                } else {
                    t0 ^= t0 >>> shift;
                }
            } while (--rounds > 0);
            int t2 = t1 - (((seed | t1) ^ t1 & 0x2e9) - hash * t1);
            acc = t0 ^ t2 - t0;
            // The suffix comes from rotated acc, t2 and key masked to five bits.
            String keyWord = (w == null ? "" : w.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 14) ^ t2 ^ key) & 0x1f);
            Integer countO = counts.get(keyWord);
            int count = 1;
            if (countO != null) {
                count = 1 + countO.intValue();
            }
            counts.put(keyWord, count);
        }
        return counts;
    }

    /**
     * Hashes up to the first 32 elements of a long array into one packed long, reading them first
     * to last, unlike hashLongs which starts from the end.
     */
    public long mixLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 4845894;
        int key = reversed ^ 0x49f146;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int t0 = ((seed | state) ^ state & 0x108) + (Integer.reverse(key) ^ acc);
            int t1 = acc ^ state;
            // The cast folds the high half into the low half before the multiply, so only the XOR
            // of the two halves of v reaches acc.
            acc = t1 - (int) (v ^ v >>> 32) * t1;
            key = t0 - (seed * state + (acc - acc));
            state -= state - key;
            Integer.reverseBytes(key);
            // Three rounds of the same subtraction applied to key.
            for (int r = 0; r < 3; r++) {
                key -= key - seed;
            }
        }
        return (long) (Integer.rotateLeft(acc, 17) - key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Same counting contract as countOccurrences: each processed word adds 1 to the entry keyed by
     * its trimmed text plus a 0..31 hex suffix, in first-seen order.
     */
    public Map<String, Integer> countWords(String[] words) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 4846142;
        int key = reversed ^ 0x49f23e;
        int n = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String w = words[i];
            int h;
            if (w == null) {
                h = 0;
            } else {
                h = w.hashCode();
            }
            int t = state ^ state * acc - Integer.rotateRight(acc, state & 0x1f);
            key -= seed ^ key;
            // Signed comparison between key ^ t and t chooses whether key and acc or t absorb this
            // word's hash.
            if ((key ^ t) >= t) {
                key -= Integer.rotateRight(t, key & 0x1f) + (t - seed);
                acc += acc >>> (h & 0x1f) ^ t * h;
            } else {
                t -= (key + key) * 723;
            }
            state = t - h ^ (Integer.reverseBytes(h) ^ key);
            // Subtraction binds tighter than &, so the mode is (acc - state) & 3; modes 2 and 3
            // share one branch.
            int mode = acc - state & 3;
            int count = 1;
            if (mode != 0) {
                if (mode != 1) {
                    key += key;
                } else {
                    acc = key + key;
                }
            } else {
                state -= (acc << (seed & 0x1f)) + Integer.rotateLeft(state, state & 0x1f);
            }
            String keyWord = (w == null ? "" : w.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 8) - key ^ state) & 0x1f);
            Integer countO = counts.get(keyWord);
            if (countO != null) {
                count = 1 + countO.intValue();
            }
            counts.put(keyWord, count);
        }
        return counts;
    }

    /**
     * Same contract as prefixKeys, with different mixing: keys become prefix + String.valueOf(key)
     * + hex tag, values become String.valueOf(value), a null map gives an empty map and the tags
     * depend on entry order.
     */
    public Map<String, String> rekeyMap(Map<String, String> input, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 4845501;
        int key = bits ^ 0x49efbd;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String name = String.valueOf(e.getKey());
            int hash = name.hashCode();
            int t0;
            // Compares state rotated by key's low five bits with key to choose how t0 is built.
            if (Integer.rotateRight(state, key & 0x1f) != key) {
                int base = seed;
                state -= state + base - (key ^ base);
                t0 = base ^ key;
            } else {
                t0 = (seed + acc) * 419;
            }
            int t1 = key + t0;
            int d = t1 - hash - (t1 >>> (acc & 0x1f));
            acc ^= d ^ d ^ ((seed | state) ^ state & 0x353);
            key = state - state + (d + (acc - hash));
            // toHexString renders the tag unsigned, 1 to 8 digits; a repeated composed key keeps
            // only the later value.
            out.put(p + name + Integer.toHexString(Integer.rotateLeft(acc, 11) + key ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scrambles one int: the first step comes from a new MixHasher2 instance's mixIntI, and that
     * result XORed with the seed feeds a fixed sequence of rounds.
     */
    public int scramble(int v) {
        int mixed = new MixHasher2().mixIntI(v) ^ seed;
        int key = Integer.bitCount(mixed) ^ 0x49f227;
        int t0 = mixed + Integer.rotateLeft(key, 7);
        int state = seed;
        int t1 = key * state + (t0 + t0);
        int t2 = (t1 | state) ^ t1 & 0x29c;
        for (int r = 0; r < 4; r++) {
            int base = seed;
            // Subtracting -11812367 adds 11812367, and base is seed in every round.
            key = key + (key - base + (Integer.reverseBytes(base) ^ key)) - -11812367;
        }
        // Three values built from key and t2 are folded into key in order by the next loop.
        int[] parts = {key >> (t2 & 0x1f), key + 4846119, t2 ^ 0x49f227};
        for (int r = 0; r < 3; r++) {
            key += Integer.rotateRight(t2, seed & 0x1f) ^ (parts[r] + key) * 441;
        }
        return t2 ^ Integer.rotateLeft(4846119, 25) ^ key;
    }

    /**
     * Blends two ints and the seed; p and q enter only through p ^ q, so swapping them gives the
     * same result.
     */
    public int blend(int p, int q) {
        int mixed = p ^ q ^ seed;
        int bits = Integer.bitCount(mixed);
        int key = bits ^ 0x49f1b9;
        // Four rounds, with step running 3, 2, 1, 0 and mixed into each round.
        for (int step = 3; step >= 0; step--) {
            mixed = mixed - Integer.rotateRight(key, seed & 0x1f) ^ (key + step ^ bits);
        }
        int t0 = 4846009 + (Integer.rotateRight(key, 25) - (mixed + mixed));
        // Four rounds subtract the same shifted key, because neither key nor mixed changes inside
        // the loop.
        for (int r = 0; r < 4; r++) {
            t0 -= key >> (mixed & 0x1f);
        }
        int t1 = (key + mixed) * 743 + (mixed >>> (t0 & 0x1f)) + ((seed | mixed) ^ mixed & 0x104);
        return mixed ^ Integer.rotateLeft(t0, 25) + t1;
    }

    /**
     * Scans up to the first 32 elements and returns the index of the last position whose running
     * mixed value equals key, or -1 when none does; it compares the derived value, not data[i]
     * itself, with key.
     */
    public int indexOfMatch(int[] data, int key) {
        int mixed = seed ^ key;
        int bits = Integer.bitCount(mixed);
        int acc = 4845838;
        int salt = bits ^ 0x49f10e;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        // -1 is also the result for null or empty data.
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            for (int r = 0; r < 1; r++) {
                acc -= ((acc | acc) ^ acc & 0x69) + Integer.rotateRight(acc, salt & 0x1f);
                mixed -= ((salt | mixed) ^ salt & 0x32f) - (Integer.highestOneBit(mixed) ^ mixed);
            }
            int state = seed;
            int t0 = salt + v - (mixed - mixed);
            int t1 = salt - (t0 - v ^ salt * salt);
            int t2;
            // The left shift by seed's low five bits can change the sign of mixed, and the
            // comparison is signed.
            if (mixed << (state & 0x1f) < t0) {
                t0 -= mixed - t0 + (t0 - t1);
                t2 = t1 - (t0 << (v & 0x1f));
            } else {
                t2 = t1 + (Integer.rotateLeft(t0, v & 0x1f) - t0 * t0);
            }
            salt = t2 - (mixed + mixed - (t2 - v));
            acc = t0 ^ (v + t0) * 915;
            // The test runs at every position without stopping, so a later match replaces an
            // earlier one.
            if ((Integer.rotateLeft(acc, 11) - salt ^ mixed) == key) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Splits up to the first 64 chars, read forward, into non-empty pieces whose concatenation is
     * that prefix, returned as a List rather than an array.
     */
    public List<String> splitSegments(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 4845882;
        int key = bits ^ 0x49f13a;
        String input = (text == null) ? "" : text;
        int n = Math.min(input.length(), 64);
        List<String> segs = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            acc -= state - c;
            int lim0 = key & 0x1f;
            // Three rounds add the same rotation of acc to state, since acc and lim0 stay fixed
            // inside the loop.
            for (int r = 0; r < 3; r++) {
                state += Integer.rotateLeft(acc, lim0);
            }
            key += Integer.rotateLeft(key, c & 0x1f);
            state += Integer.rotateLeft(acc, acc & 0x1f) ^ key << (state & 0x1f);
            cur = cur.append(c);
            // Cuts after the current char when bit 1 of the mixed value is clear.
            if (((Integer.rotateLeft(acc, 6) + key ^ state) & 2) == 0) {
                segs.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            segs.add(cur.toString());
        }
        return segs;
    }

    /**
     * Maps up to the first 32 ints to a new array of the same capped length; each output depends
     * on its input and on every earlier element through the carried state.
     */
    public int[] transformInts(int[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 4846163;
        int key = reversed ^ 0x49f253;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t0 = key - ((seed | key) ^ key & 0x4e);
            acc += state + t0;
            // Which branch runs depends only on the current state value.
            if ((state ^ 1) != state) {
                acc -= Integer.lowestOneBit(acc) ^ t0;
            } else {
                t0 += state + t0 ^ ((acc | acc) ^ acc & 0x2c1);
            }
            key = (Integer.reverseBytes(seed) ^ t0) - (Integer.reverseBytes(t0) ^ acc) ^ t0;
            // Signed comparison of key ^ v with acc decides whether key is further adjusted.
            if ((key ^ v) <= acc) {
                Integer.rotateLeft(acc, seed & 0x1f);
            } else {
                key -= acc ^ key;
            }
            state = key >> (acc & 0x1f);
            out[i] = Integer.rotateLeft(acc, 12) ^ state ^ key;
        }
        return out;
    }

    /**
     * Same contract as prefixKeys: keys become prefix + String.valueOf(key) + hex tag and values
     * become String.valueOf(value), with a null map giving an empty map; state carries across
     * entries, so entry order shapes every tag.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> input, String prefix) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x49f1e2;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            acc = acc - key.hashCode() - (state ^ 0x49f1e2) ^ 4846050 - state ^ (seed + state) * 631;
            // Four rounds update state from its own byte-reversed value and a seed-dependent shift
            // of the fixed constant.
            for (int c = 0; c < 4; c++) {
                state -= (Integer.reverseBytes(state) ^ state) + (4846050 << (seed & 0x1f));
            }
            // toHexString prints the tag unsigned, 1 to 8 lowercase digits; duplicate composed
            // keys keep the later value.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(4846050, 28) ^ state ^ acc),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces min(64, max(0, len)) packed longs, with len folded into the starting state through
     * seed ^ len.
     */
    public List<Long> deriveLongsSeeded(int len) {
        int mixed = seed ^ len;
        int bits = Integer.bitCount(mixed);
        int acc = 4845748;
        int key = bits ^ 0x49f0b4;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, len));
        for (int i = 0; i < n; i++) {
            int t0 = mixed >>> (acc & 0x1f);
            // Four rounds rework t0 and advance acc; r enters acc's update, so the rounds differ
            // from each other.
            for (int r = 0; r < 4; r++) {
                t0 = t0 >>> (key & 0x1f) ^ seed * acc;
                acc += (key | r) ^ key & 0xbe;
            }
            key ^= (Integer.reverseBytes(key) ^ acc) - (t0 ^ i);
            mixed = t0 - ((key | i) ^ key & 0x2f2) ^ ((acc | i) ^ acc & 0x1c7);
            // High word mixes rotated acc with key and mixed; low word is acc unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 6) + key ^ mixed) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Hashes up to a 16 by 16 corner of an int matrix into a long, reading each row left to right,
     * unlike hashMatrix; null matrices and null rows contribute nothing.
     */
    public long digestMatrix(int[][] m) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x49f29e;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Reads columns in natural order within the row's capped width.
                    int v = m[r][c];
                    int t0 = state + ((0x49f29e | state) ^ 0x21e ^ seed + state);
                    int t1 = (Integer.highestOneBit(v) ^ t0) + (4846238 - t0);
                    acc = (Integer.lowestOneBit(4846238) ^ t1) + (4846238 - acc) ^ acc;
                    // The unsigned shift amount k is 0 and then 1 across the two rounds.
                    for (int k = 0; k < 2; k++) {
                        acc += ((seed | acc) ^ acc & 0x37d) - (acc + v);
                        t1 >>>= k & 0x1f;
                    }
                    state = t1 - acc ^ t1;
                }
            }
        }
        return (long) (Integer.rotateLeft(4846238, 15) ^ state ^ acc) << 32 ^ 4846238 & 0xffffffffL;
    }

    /**
     * Maps up to the first 32 ints to a new array of the same capped length, carrying state, acc
     * and key from element to element.
     */
    public int[] mixInts(int[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 4845485;
        int key = bits ^ 0x49efad;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int r = 0; r < 1; r++) {
                if ((Integer.bitCount(acc) ^ state) == acc) {
                    acc ^= Integer.rotateRight(acc, key & 0x1f) + (acc >> (seed & 0x1f));
                } else {
                    key += seed + state - (Integer.lowestOneBit(state) ^ acc);
                }
            }
            acc += state * key;
            // key is shifted left by v's low five bits, so bits of v above the fifth reach t0 only
            // through the next lines.
            int t0 = state + (acc - key - (key << (v & 0x1f)));
            key ^= (Integer.highestOneBit(t0) ^ t0) - Integer.rotateLeft(t0, t0 & 0x1f);
            state = t0 - (acc - acc);
            // Output value mixes rotated acc, key and state for this position.
            out[i] = Integer.rotateLeft(acc, 28) - key ^ state;
        }
        return out;
    }

    /**
     * Returns one long per processed int, each being the running total after that element: total
     * starts at 0 and each packed value is subtracted from it.
     */
    public long[] mixToLongs(int[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 4846130;
        int key = reversed ^ 0x49f232;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        // A long accumulator whose arithmetic wraps on overflow.
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int r = 0; r < 2; r++) {
                key = key + (key ^ key ^ state + acc) - Integer.rotateRight(state, seed & 0x1f);
            }
            int t0 = acc ^ state - key;
            acc = t0 - (t0 + state);
            if (((seed | state) ^ state & 0x251) <= v) {
                acc += state ^ Integer.highestOneBit(key);
                key += Integer.rotateRight(key, key & 0x1f);
            }
            state = (v + key) * 397 - (seed ^ key);
            // Shift and mask bind tighter than XOR, so the packed value has the mixed int in the
            // high word and acc unsigned in the low word; e.g. packed values 5 then 3 give out =
            // {-5, -8}.
            total -= (long) (Integer.rotateLeft(acc, 18) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Maps up to the first 64 chars, read last to first, to an equally long string of printable
     * ASCII chars; null and empty inputs return "".
     */
    public String scrambleString(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 4846008;
        int key = reversed ^ 0x49f1b8;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Output position i corresponds to input char n - 1 - i.
            char c = s.charAt(n - 1 - i);
            int mode = key + key & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        acc ^= seed ^ key;
                    } else {
                        key += seed ^ state;
                    }
                } else {
                    acc -= Integer.rotateLeft(key, key & 0x1f);
                }
            } else {
                state += Integer.highestOneBit(key) ^ key ^ ((key | c) ^ key & 0x20f);
            }
            int t0 = acc + (state - state);
            key = key ^ ((seed | key) ^ key & 0xc5) ^ state * state + Integer.rotateLeft(t0, state & 0x1f);
            int t1 = t0 - (key + key) * 619;
            state = t1 - state + (seed + t1) * 115;
            // Compares key shifted right by t1's low five bits with state to decide how acc is
            // rebuilt.
            if (key >>> (t1 & 0x1f) != state) {
                acc = t1 + (key + state);
                state += state;
            } else {
                acc = t1 ^ (Integer.rotateLeft(t1, c & 0x1f) ^ t1 >> (key & 0x1f));
            }
            // Masking with 0x3f and adding 32 keeps every output char between 32 (space) and 95
            // (underscore); e.g. a masked value of 33 gives 65, 'A'.
            out.append((char) (((Integer.rotateLeft(acc, 4) ^ state ^ key) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Maps up to the first 32 bytes to a new byte array of the same capped length, with salt and
     * seed XORed into the start; null gives an empty array.
     */
    public byte[] scrambleBytes(byte[] input, int salt) {
        int mixed = salt ^ seed;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 4845915;
        int key = reversed ^ 0x49f15b;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            mixed ^= Integer.rotateRight(key, key & 0x1f);
            int t0 = key + (mixed - acc);
            // The byte is sign-extended before the add, so bytes of 0x80 and above enter as
            // negative ints.
            acc = (b + t0) * 231;
            for (int r = 0; r < 2; r++) {
                int or = acc | acc;
                t0 ^= acc & 0x397 ^ or;
                mixed += mixed * t0 - (or ^ acc & 0x193);
            }
            key = mixed ^ mixed ^ (Integer.bitCount(seed) ^ acc);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 12) ^ mixed ^ key);
        }
        return out;
    }

    /**
     * Scales each of up to the first 32 doubles by a factor from the running state; null gives an
     * empty array.
     */
    public double[] scaleDoubles(double[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 4845512;
        int key = reversed ^ 0x49efc8;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the double's IEEE bit pattern, so values
            // differing only in the high word feed the same lo.
            int lo = (int) Double.doubleToLongBits(arr[i]);
            int t0 = key - (acc - lo + acc * state);
            int t1 = acc - (t0 + state);
            acc = t1 - Integer.rotateRight(t1, lo & 0x1f);
            key = t0 + (Integer.lowestOneBit(lo) ^ state);
            Integer.rotateLeft(key, key & 0x1f);
            for (int r = 0; r < 3; r++) {
                state ^= key + state + (acc ^ state);
            }
            // The multiplier is 1 to 128 and the divisor is |key| + 1, at least 1, so the factor
            // is positive and each output keeps the input's sign, with NaN and infinities staying
            // so; e.g. 2.0 with masked value 3 and key 1 gives 2.0 * 4 / 2 = 4.0. Converting key
            // to double before Math.abs keeps Integer.MIN_VALUE positive.
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 26) - key ^ state) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Maps up to the first 32 bytes to a new byte array of the same capped length using a caller
     * key XORed with the seed; null gives an empty array.
     */
    public byte[] mixBytes(byte[] arr, int key) {
        int mixed = key ^ seed;
        int bits = Integer.bitCount(mixed);
        int acc = 4846153;
        int spread = bits ^ 0x49f249;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = arr[i];
            // The low two bits of mixed * 2 * 83 choose the update; doubling makes bit 0 zero, so
            // only even selectors occur.
            int sel = (mixed + mixed) * 83 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    mixed ^= ((spread | spread) ^ spread & 0x1b2) + (Integer.lowestOneBit(b) ^ acc);
                } else {
                    mixed -= (spread | b) ^ spread & 0x3c8;
                }
            } else {
                spread -= spread * mixed - (mixed ^ spread);
            }
            acc ^= ((spread | spread) ^ spread & 0x38b) - mixed * spread;
            spread = (spread ^ (Integer.rotateLeft(mixed, b & 0x1f) ^ acc - mixed)) + ((Integer.reverseBytes(acc) ^ mixed) - (mixed + b));
            int state = seed;
            int t0;
            // Signed comparison; acc * state may overflow and wrap before it is compared.
            if (acc * state >= spread) {
                t0 = mixed + ((spread | state) ^ spread & 0x1a0 ^ mixed - spread);
                spread += (state + t0) * 725 ^ (t0 + acc) * 61;
            } else {
                t0 = mixed ^ ((state | acc) ^ acc & 0x383 ^ (acc + mixed) * 649);
            }
            mixed = (b + t0) * 379 - (Integer.lowestOneBit(t0) ^ acc);
            // The byte cast keeps only the low 8 bits of the mixed result.
            out[i] = (byte) (Integer.rotateLeft(acc, 4) - spread ^ mixed);
        }
        return out;
    }

    /**
     * Groups up to the first 32 ints into at most 13 buckets chosen by the running state; each
     * list holds v ^ key, not the original v, in input order.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 4846317;
        int key = reversed ^ 0x49f2ed;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // TreeMap keeps bucket numbers in ascending order, and only buckets that received a value
        // appear.
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = state - (key - key);
            state = t - ((seed | t) ^ t & 0x385 ^ (key ^ key));
            if (((key | acc) ^ key & 0x120) == acc) {
                state ^= (Integer.bitCount(key) ^ state) - (key - v);
                key -= key >> (acc & 0x1f);
            } else {
                acc ^= (key + key) * 803 ^ state - v;
            }
            int t1 = key + (key + v) * 933;
            key = ((acc | t1) ^ acc & 0x274) - (acc - t1);
            // Clearing the sign bit before % 13 keeps the bucket in 0..12.
            int bucket = ((Integer.rotateLeft(acc, 16) ^ state ^ key) & 0x7fffffff) % 13;
            List<Integer> list = buckets.get(bucket);
            // A list is created on the first value for a bucket and reused after that.
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ key));
        }
        return buckets;
    }

    /**
     * Like sortInts: derives up to 32 mixed ints from the inputs and returns them
     * selection-sorted, ascending or descending; the values are hashes, not the inputs.
     */
    public int[] sortMixed(int[] arr, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 4846277;
        int key = reversed ^ 0x49f2c5;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t0 = key ^ ((state | state) ^ state & 0x235);
            acc -= Integer.rotateLeft(acc, seed & 0x1f) + (t0 >>> (state & 0x1f));
            // Four rounds feed state, acc and r into t0 and acc; state does not change inside the
            // loop.
            for (int r = 0; r < 4; r++) {
                t0 ^= state - acc + Integer.rotateRight(state, seed & 0x1f);
                acc -= t0 + state - ((state | r) ^ state & 0x260);
            }
            key = t0 ^ ((t0 | v) ^ t0 & 0x3a);
            int base = seed;
            // Shift binds tighter than &, so the mode comes from acc shifted left by the seed's
            // low five bits; shifts of 2 or more force it to 0.
            int mode = acc << (base & 0x1f) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    key -= ((base | state) ^ state & 0x2c8) - (v + state) * 747;
                } else {
                    state += Integer.rotateLeft(state, base & 0x1f) ^ ((acc | key) ^ acc & 0x199);
                }
            } else {
                acc = key >>> (base & 0x1f);
            }
            out[i] = Integer.rotateLeft(acc, 10) ^ state ^ key;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // After pass i, out[0..i] hold the chosen extremes in final order; strict comparison
            // keeps the first of equal values.
            int m = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[m] : out[j] < out[m]) {
                    m = j;
                }
            }
            int t = out[i];
            out[i] = out[m];
            out[m] = t;
        }
        return out;
    }

    /**
     * Splits up to the first 64 chars, read last to first, into non-empty pieces; joined in order
     * they give that prefix reversed. Cuts follow a char when the low three bits of the mixed
     * value are zero.
     */
    public List<String> chunkString(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 4845411;
        int key = reversed ^ 0x49ef63;
        String seStr = (s == null) ? "" : s;
        int n = Math.min(seStr.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = seStr.charAt(n - 1 - i);
            int t0 = (acc ^ state) - (key - state);
            int t1 = Integer.rotateRight(key, t0 & 0x1f) - (key ^ t0);
            acc = t0 - (t1 + key ^ key + t0);
            int t2;
            // The product can overflow and wrap before the signed comparison with key.
            if ((acc + c) * 487 <= key) {
                acc -= Integer.rotateLeft(key, seed & 0x1f);
                t2 = acc >> (t1 & 0x1f) ^ (Integer.reverse(c) ^ acc);
            } else {
                t2 = Integer.rotateLeft(t1, acc & 0x1f);
            }
            key -= t2;
            state = acc << (t1 & 0x1f);
            // Each of the three rounds resets state from the char and acc before acc is updated.
            for (int r = 0; r < 3; r++) {
                state = Integer.reverseBytes(c) ^ acc;
                acc -= ((acc | key) ^ acc & 0x93) - key * acc;
            }
            cur = cur.append(c);
            if (((Integer.rotateLeft(acc, 14) - key ^ state) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Produces min(64, max(0, len)) packed longs; index counts down from n - 1 to 0 and feeds acc
     * and mixed.
     */
    public List<Long> deriveLongsChained(int len) {
        int mixed = seed ^ len;
        int bits = Integer.bitCount(mixed);
        int acc = 4845630;
        int key = bits ^ 0x49f03e;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, len));
        for (int i = 0; i < n; i++) {
            int index = n - 1 - i;
            key ^= Integer.lowestOneBit(key);
            acc = (acc & 0x2ee ^ (acc | index)) - (key - mixed);
            mixed -= mixed + key ^ acc >>> (key & 0x1f);
            for (int r = 0; r < 2; r++) {
                if (acc << (acc & 0x1f) != key) {
                    key ^= mixed ^ mixed;
                } else {
                    acc *= mixed;
                }
            }
            // state is reset to seed each pass and only selects and feeds the mode step.
            int state = seed;
            int mode = mixed + state & 3;
            if (mode != 0) {
                if (mode != 1) {
                    acc ^= Integer.rotateRight(key, state & 0x1f);
                } else {
                    acc -= state + acc;
                }
            } else {
                mixed += Integer.rotateLeft(acc, index & 0x1f);
            }
            // High word mixes rotated acc with key and mixed; low word is acc unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 17) + key ^ mixed) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

}
