/*
 * Seed-driven integer mixing turns ints, longs, doubles, bytes, strings, string arrays, matrices
 * and string maps into hashes, derived arrays, running totals, bucket maps, tallies, printable
 * codes and rekeyed maps. Every method reads the instance field seed when it runs and sets up
 * local state from fixed starting constants. It then threads that state through one pass over its
 * input, so earlier elements shape how later ones are mixed. No method writes a field, so calls
 * may come in any order and do not affect each other. Most array and string inputs are capped at
 * 32 elements or 64 characters, and matrices at 16 by 16. Null inputs are handled as empty.
 */
package app.hash48;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import hashing.HashMixer7;

/**
 * Deterministic helpers that mix values together using integer bit operations
 * driven by a single seed.
 */
public final class HashMixer {

    /**
     * Each method reads this field when called rather than caching it, so assigning a new value
     * changes every later result. Apart from mixWithHelper, which also calls a helper, each output
     * depends only on seed and the arguments.
     */
    public int seed = 244269;
    public final long salt;

    public HashMixer() {
        salt = 725320928L;
    }

    /**
     * Returns one long per input element, at most 32. out[i] is the wrapping sum of the packed
     * values computed for elements 0 through i, so every entry depends on all earlier elements. A
     * null array gives a zero-length result.
     */
    public long[] prefixHashes(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 725321606;
        int key = bitCount ^ 0x2b3b8786;
        int count;
        if (values == null) {
            count = 0;
        } else {
            // Elements at index 32 and above are never read and do not affect any entry.
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long acc = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            state -= seed + key;
            for (int round = 0; round < 2; round++) {
                if (Integer.rotateRight(state, state & 0x1f) == key) {
                    state -= Integer.rotateRight(state, mix & 0x1f);
                } else {
                    int shift = key & 0x1f;
                    state ^= (state << shift) - (key >>> shift);
                }
            }
            // The current element enters the chain only here, through key, which then steers mix
            // and every later step.
            key = key ^ mix ^ (state + mix) * 381 ^ value;
            int folded = mix ^ (mix + mix) * 493 - Integer.rotateRight(mix, mix & 0x1f);
            for (int round = 0; round < 3; round++) {
                folded += folded >> (seed & 0x1f);
            }
            mix = folded + ((key << (key & 0x1f)) - folded * folded);
            // Parses as ((long) ((rotateLeft(mix, 14) - key) ^ state) << 32) ^ (mix &
            // 0xffffffffL). The high half is the mixed int and the low half is mix read as
            // unsigned, so a mix of -1 contributes 0xffffffff instead of sign-extending over the
            // high half.
            acc += (long) (Integer.rotateLeft(mix, 14) - key ^ state) << 32 ^ mix & 0xffffffffL;
            out[index] = acc;
        }
        return out;
    }

    /**
     * Splits the first 64 characters of text into consecutive pieces whose concatenation is
     * exactly that prefix. A cut follows a character whenever bit 2 of the mixed value is clear.
     * Every piece holds at least one character, and null or empty text yields an empty array.
     */
    public String[] splitChunks(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 725321188;
        int key = bitCount ^ 0x2b3b85e4;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char c = text.charAt(index);
            mix ^= key * key ^ mix + mix;
            key -= state - mix;
            for (int remaining = 3; remaining >= 0; remaining--) {
                if ((seed ^ key) >= remaining) {
                    state += Integer.bitCount(state) ^ mix;
                } else {
                    mix ^= (mix + remaining) * 241;
                }
            }
            state += mix >>> (key & 0x1f) ^ mix + mix;
            // The character is appended before the cut test, so a piece closed here ends with it.
            // For "abc" with a cut only after 'a', the result is ["a", "bc"].
            sb.append(c);
            if (((Integer.rotateLeft(mix, 11) - key ^ state) & 4) == 0) {
                chunks.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Flushes the tail that ended without a cut; dropping this would lose the last characters.
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Maps x to an int in constant time using only seed. Two bits of a rotated value choose one of
     * four single-step adjustments, then shared finishing arithmetic and a four-pass loop with
     * shift 4, 3, 2, 1 produce the result.
     */
    public int scrambleInt(int x) {
        int mixed = seed ^ x;
        int key = Integer.reverseBytes(mixed) ^ 0x2b3b84fb;
        int acc = (0x2b3b84fb | mixed) ^ 0x40;
        // Rotating by key & 0x1f and then masking with & 3 keeps two bits, giving a branch value
        // of 0 to 3.
        int branch = Integer.rotateLeft(mixed, key & 0x1f) & 3;
        if (branch == 0) {
            mixed += (key << (seed & 0x1f)) - (key + x) * 923;
        } else if (branch == 1) {
            key = Integer.bitCount(x) ^ mixed;
        } else if (branch == 2) {
            key += Integer.highestOneBit(acc) ^ key;
        } else if (branch == 3) {
            acc += (mixed | x) ^ mixed & 0x1d0;
        } else {
            int state = seed;
            acc = key - state - (state + key) * 61;
        }
        int sum = (acc + key) * 803;
        int spread = key + (key - mixed);
        int result = sum - (mixed - sum ^ ((mixed | x) ^ mixed & 0x134));
        for (int shift = 4; shift > 0; shift--) {
            result += (mixed | x) ^ mixed & 6;
            mixed -= (spread >>> (shift & 0x1f)) - (seed + spread);
        }
        return Integer.rotateLeft(result, 24) + spread ^ mixed;
    }

    /**
     * Computes the greatest common divisor of two positive longs built from |first| and |second|
     * plus small seed-dependent offsets, then xors it with mixing state. Widening to long before
     * Math.abs keeps Integer.MIN_VALUE positive as 2147483648, and the +1 keeps both operands at
     * least 1.
     */
    public long gcdMix(int first, int second) {
        int mixed = first ^ second ^ seed;
        int bits = 0x2b3b8856 ^ Integer.bitCount(mixed);
        int offset = bits + (71269604 - bits * bits);
        int state = seed;
        int diff = mixed - state;
        int spread = mixed - (offset & 0x177 ^ (offset | state)) + (diff ^ state);
        int shift = spread & 0x1f;
        int acc = (spread + first) * 997 ^ spread >> shift;
        int firstShift = first & 0x1f;
        int branch = spread >> firstShift & 3;
        if (branch == 0) {
            spread = (acc >>> (acc & 0x1f)) + state * diff;
        } else if (branch == 1) {
            acc += Integer.rotateLeft(spread, firstShift);
        } else if (branch == 2) {
            acc -= diff * spread + Integer.rotateRight(diff, shift);
        } else if (branch == 3) {
            acc += diff + acc;
        } else {
            acc -= acc * spread - (diff - diff);
        }
        // The added term is spread's low byte, 0 to 255; for first = 12 and spread & 0xff = 0,
        // left becomes 13.
        long left = Math.abs((long) first) + (spread & 0xff) + 1L;
        long right = Math.abs((long) second) + (diff & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Trace with left 12 and right 8: (12, 8) becomes (8, 4), then (4, 0), and the return
            // fires with previous = 4. Because right starts at 1 or more, the first pass never
            // returns.
            long previous = left;
            left = right;
            if (left == 0L) {
                return previous ^ (spread ^ Integer.rotateLeft(diff, 4) + acc);
            }
            // The remainder is always smaller than left, so right strictly decreases and the loop
            // ends.
            right = previous % left;
        }
    }

    /**
     * Counts the first 32 strings under generated names. Each name is the trimmed string, or ""
     * for null, followed by a hex suffix of 0 to 31 taken from the running state, so equal strings
     * at different positions can land under different names. Names keep first-appearance order,
     * and the counts sum to the number of strings read.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 725321733;
        int key = reverse ^ 0x2b3b8805;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counter = new LinkedHashMap<String, Integer>();
        for (int index = 0; index < count; index++) {
            String value = values[index];
            int hash;
            if (value == null) {
                hash = 0;
            } else {
                // Null and any string whose hashCode is 0, such as "", feed the same value into
                // the mix.
                hash = value.hashCode();
            }
            int blend = ((state ^ (key + key ^ state * hash) | key) ^ key & 0x1df) - Integer.rotateLeft(mix, hash & 0x1f);
            for (int round = 0; round < 2; round++) {
                mix -= ((blend | mix) ^ blend & 0xb6) + (key >> (key & 0x1f));
            }
            int offset = key + hash;
            int sum = blend + (((mix | key) ^ mix & 0x251) - offset * 217);
            int base = seed;
            mix -= sum + base ^ sum * key;
            state = sum + (offset + (key - mix));
            int branch = state - state & 3;
            int occurrences = 1;
            if (branch == 0) {
                state = ((key | hash) ^ key & 0x2b) - base * mix;
            } else if (branch == 1) {
                state -= (state ^ state) - Integer.rotateLeft(mix, base & 0x1f);
            } else if (branch == 2) {
                state -= (hash | mix) ^ mix & 0x196;
            } else if (branch == 3) {
                state *= state;
            } else {
                mix ^= Integer.highestOneBit(hash) ^ mix;
            }
            String original = values[index];
            // toHexString of 0 to 31 gives one or two lowercase digits, so " ab " with suffix 26
            // becomes "ab1a". Text and suffix are not delimited, so "a" with suffix 16 and "a1"
            // with suffix 0 both become "a10" and share a count.
            String name = (original == null ? "" : original.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 23) + key ^ state) & 0x1f);
            // A repeated name adds one to its count. Putting an existing key again keeps its
            // original position in the LinkedHashMap.
            Integer previous = counter.get(name);
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            counter.put(name, occurrences);
        }
        return counter;
    }

    /**
     * Distributes the first 32 values over buckets 0 to 4 and stores value ^ key using that step's
     * key, not the raw value. TreeMap iterates bucket numbers in ascending order, only buckets
     * that received something appear, and each list keeps input order.
     */
    public Map<Integer, List<Integer>> bucketMod5(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 725321865;
        int key = reverseBytes ^ 0x2b3b8889;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int branch = (Integer.reverseBytes(key) ^ mix) & 3;
            if (branch == 0) {
                mix -= mix + value + (mix - seed);
            } else if (branch == 1) {
                key -= mix ^ mix ^ Integer.rotateRight(mix, seed & 0x1f);
            } else {
                key = Integer.bitCount(mix) ^ state;
            }
            int shifted = state ^ (state << (key & 0x1f)) + (key ^ mix);
            key = mix - key - ((mix | shifted) ^ mix & 0xa5);
            state = shifted ^ shifted + key;
            // Masking with 0x7fffffff clears the sign bit before %, so the remainder is 0 to 4. An
            // all-ones value becomes 2147483647, which lands in bucket 2.
            int bucket = ((Integer.rotateLeft(mix, 1) - key ^ state) & 0x7fffffff) % 5;
            // Creates a bucket's list the first time that index occurs, so no bucket is ever
            // present with an empty list.
            List<Integer> bag = map.get(bucket);
            if (bag == null) {
                bag = new ArrayList<Integer>();
                map.put(bucket, bag);
            }
            bag.add(Integer.valueOf(value ^ key));
        }
        return map;
    }

    /**
     * Returns max(0, min(n, 64)) longs, so n = -3 gives an empty list and n = 100 gives 64
     * entries. n is also xored into the starting state, so the first five entries for n = 5 need
     * not match the first five for n = 6.
     */
    public List<Long> generateLongList(int n) {
        int mixed = seed ^ n;
        int bitCount = Integer.bitCount(mixed);
        int mix = 725321722;
        int key = bitCount ^ 0x2b3b87fa;
        List<Long> out = new ArrayList<Long>();
        int len = Math.min(64, Math.max(0, n));
        for (int index = 0; index < len; index++) {
            int step = mix + (mixed - seed ^ mixed + mixed);
            for (int round = 0; round < 3; round++) {
                key -= Integer.rotateRight(key, index & 0x1f) + ((seed | step) ^ step & 0x286);
                mixed = mixed * step ^ ((key | step) ^ key & 0x3c7);
            }
            int offset = key ^ index;
            mix = step + (offset + offset) + (mixed + index) * 135;
            key += offset ^ (Integer.reverseBytes(seed) ^ mixed);
            // Same packing as in prefixHashes: the high half is the mixed int, and the low half is
            // mix as unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(mix, 29) - key ^ mixed) << 32 ^ mix & 0xffffffffL));
        }
        return out;
    }

    /**
     * Hashes at most the first 64 characters, so later characters never change the result, and
     * null hashes like "". tweak is xored with seed before anything else, so one text gives a
     * separate hash for each tweak value.
     */
    public int hashString(String text, int tweak) {
        int mixed = tweak ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 725321087;
        int key = reverseBytes ^ 0x2b3b857f;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int index = 0; index < limit; index++) {
            char c = text.charAt(index);
            // Precedence makes this ((acc + mixed) * 955) ^ (key + c), so the character enters
            // through key's sum before the xor.
            acc = (acc + mixed) * 955 ^ key + c;
            for (int round = 0; round < 2; round++) {
                acc ^= acc * mixed;
            }
            mixed ^= ((c | acc) ^ acc & 0x131) - (mixed - acc);
            key += (key + mixed) * 571;
        }
        return Integer.rotateLeft(acc, 30) ^ mixed ^ key;
    }

    /**
     * Combines two ints with seed. Both arguments enter symmetrically through the opening xor, but
     * first also appears alone in the branch test and in the else arm, so swapping the arguments
     * can change the result.
     */
    public int mixPair(int first, int second) {
        int mixed = second ^ first ^ seed;
        int reverse = Integer.reverse(mixed);
        int acc = 725321207;
        int key = reverse ^ 0x2b3b85f7;
        for (int round = 0; round < 3; round++) {
            if (mixed - acc <= acc) {
                acc ^= seed ^ acc;
            } else {
                key -= (Integer.reverseBytes(acc) ^ key) - (seed + key);
            }
        }
        int folded = Integer.reverse(mixed) ^ mixed;
        int state = seed;
        int combined;
        if (key * state == first) {
            folded -= (folded + folded) * 631;
            combined = mixed - state * folded;
        } else {
            combined = mixed + (first * key + (Integer.reverseBytes(folded) ^ mixed));
        }
        int adjusted = combined - ((seed + key) * 901 + ((folded | folded) ^ folded & 0x3e5));
        int low = Integer.lowestOneBit(folded) ^ folded ^ adjusted;
        return low ^ Integer.rotateLeft(folded, 29) - (key - (low + folded) * 693);
    }

    /**
     * Same tallying rules as countStrings on a different mixing path. Names are trimmed text, or
     * "" for null, plus a 0 to 31 hex suffix; order is first appearance, and the counts sum to the
     * strings read.
     */
    public Map<String, Integer> tallyStrings(String[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 725321301;
        int key = reverseBytes ^ 0x2b3b8655;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counter = new LinkedHashMap<String, Integer>();
        for (int index = 0; index < count; index++) {
            String value = values[index];
            int hash = value == null ? 0 : value.hashCode();
            if ((Integer.lowestOneBit(key) ^ state) <= mix) {
                int base = seed;
                int blend = state + ((key + base) * 173 - (key - state));
                state = blend - ((base + blend) * 469 + (key - key));
            } else {
                mix ^= seed ^ mix ^ (Integer.bitCount(state) ^ mix);
            }
            key -= state >> (seed & 0x1f);
            // The string influences the state only through the low five bits of its hashCode,
            // which set this rotate distance.
            int shift = hash & 0x1f;
            state = Integer.rotateRight(key, shift) + (state + mix);
            for (int round = 0; round < 4; round++) {
                state ^= Integer.rotateLeft(state, round & 0x1f) >= mix
                        ? Integer.rotateLeft(key, shift) - Integer.rotateLeft(state, state & 0x1f) : (mix | state) ^ mix & 0x3a9;
            }
            mix ^= Integer.lowestOneBit(state);
            String original = values[index];
            String name = (original == null ? "" : original.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 13) ^ state ^ key) & 0x1f);
            Integer previous = counter.get(name);
            int occurrences = 1;
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            counter.put(name, occurrences);
        }
        return counter;
    }

    /**
     * Reads the first count elements from last to first. For a 40-element array, indices 31 down
     * to 0 are used and 32 to 39 are ignored. Buckets 0 to 3 iterate in ascending order, and each
     * entry stores value ^ key for that step.
     */
    public Map<Integer, List<Integer>> bucketMod4Reversed(int[] values) {
        int reverseBytes = Integer.reverseBytes(seed);
        int mix = 725321795;
        int key = reverseBytes ^ 0x2b3b8843;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int index = 0; index < count; index++) {
            // Walking backwards means the first element mixed is the last one kept, so reordering
            // the input changes which key each value meets.
            int value = values[count - 1 - index];
            int doubled = (key + key) * 401;
            if (Integer.rotateRight(mix, key & 0x1f) != key) {
                mix ^= doubled - value + ((doubled | doubled) ^ doubled & 0x3ad);
            } else {
                key += mix ^ doubled;
            }
            int diff = key - doubled;
            int state = seed;
            int blend = diff ^ ((mix | state) ^ mix & 0x255);
            mix += blend << (state & 0x1f);
            int acc = blend ^ mix >>> (blend & 0x1f);
            Integer.rotateRight(mix, value & 0x1f);
            Integer.rotateRight(key, acc & 0x1f);
            for (int round = 0; round < 3; round++) {
                acc = (acc + seed) * 737;
            }
            // Parses as acc ^ (rotateLeft(mix, 10) + key) before the sign mask, leaving a
            // remainder of 0 to 3.
            int bucket = ((acc ^ Integer.rotateLeft(mix, 10) + key) & 0x7fffffff) % 4;
            List<Integer> bag = map.get(bucket);
            if (bag == null) {
                bag = new ArrayList<Integer>();
                map.put(bucket, bag);
            }
            bag.add(Integer.valueOf(value ^ key));
        }
        return map;
    }

    /**
     * Uses fifteen possible buckets, 0 to 14, in ascending TreeMap order. The key updated just
     * before the bucket choice is the one xored into the stored value.
     */
    public Map<Integer, List<Integer>> bucketMod15(int[] values) {
        int bitCount = Integer.bitCount(seed);
        int mix = 725321571;
        int key = bitCount ^ 0x2b3b8763;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int blend = mix - ((key + key) * 21 - (mix - value));
            int next = key + (blend - blend + ((seed | blend) ^ blend & 0x175));
            int diff = blend - next ^ (blend ^ blend);
            mix = Integer.rotateRight(blend, value & 0x1f) - (diff - next);
            key = next - (next + next - (mix ^ mix));
            // An all-ones mixed value becomes 2147483647 after masking, and 2147483647 % 15 is 7.
            int bucket = ((diff ^ Integer.rotateLeft(mix, 16) ^ key) & 0x7fffffff) % 15;
            List<Integer> bag = map.get(bucket);
            if (bag == null) {
                bag = new ArrayList<Integer>();
                map.put(bucket, bag);
            }
            bag.add(Integer.valueOf(value ^ key));
        }
        return map;
    }

    /**
     * Scales each of the first 32 doubles by m / (|key| + 1), where m is 1 to 128 from seven mixed
     * bits. Both factors are positive and the denominator is at least 1. Signs are kept, zero
     * stays zero, NaN and infinities pass through, and no division by zero can occur.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 725321564;
        int key = reverse ^ 0x2b3b875c;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            // The long-to-int cast keeps only the low 32 bits of the IEEE pattern. 1.0 and 2.0
            // both have an all-zero low word, so they feed identical bits into the mix.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int rotated = Integer.rotateLeft(mix, seed & 0x1f);
            int shift = key & 0x1f;
            int blend = state ^ rotated + Integer.rotateRight(key, shift);
            state = blend + (((mix | key) ^ mix & 0x114) + (Integer.highestOneBit(bits) ^ blend));
            int branch = bits * state & 3;
            if (branch == 0) {
                mix += mix >> (mix & 0x1f) ^ (state + key) * 747;
            } else if (branch == 1) {
                state ^= (seed | mix) ^ mix & 0xed ^ key + key;
            } else if (branch == 2) {
                mix += Integer.rotateRight(mix, mix & 0x1f) - Integer.rotateRight(key, shift);
            } else if (branch == 3) {
                mix += Integer.rotateRight(state, shift);
            } else {
                state += ((seed | key) ^ key & 0x23c) - Integer.rotateLeft(mix, shift);
            }
            for (int remaining = 0; remaining >= 0; remaining--) {
                if (mix << (remaining & 0x1f) > state) {
                    key ^= seed * mix ^ Integer.rotateRight(key, key & 0x1f);
                } else {
                    mix ^= Integer.highestOneBit(state) ^ mix;
                }
            }
            key = key + (state - mix) ^ (mix ^ state);
            // Example: value 3.0 with masked bits 4 and key -2 gives 3.0 * 5 / 3 = 5.0. Casting
            // key to double before Math.abs avoids the int overflow of
            // Math.abs(Integer.MIN_VALUE).
            out[index] = values[index] * (((Integer.rotateLeft(mix, 24) - key ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Walks at most 16 rows and 16 cells per row, reading each row right to left and skipping null
     * rows. It returns a long whose high half comes from acc and state and whose low half is the
     * bits of the fixed constant 725321083.
     */
    public long hashMatrix(int[][] mat) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x2b3b857b;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = mat[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    // For a 20-cell row, cols is 16, so indices 15 down to 0 are read and 16 to 19
                    // are skipped.
                    int value = mat[row][cols - 1 - col];
                    int blend;
                    if ((0x2b3b857b ^ acc) != 3) {
                        blend = acc - (acc * value - Integer.rotateLeft(725321083, seed & 0x1f));
                        state -= seed ^ 0x2b3b857b;
                    } else {
                        blend = acc ^ Integer.reverse(acc);
                    }
                    int base = seed;
                    state -= (state << (base & 0x1f)) - ((base | blend) ^ blend & 0x1f0);
                    // The lowest set bit of a value is a power of two, so the branch taken depends
                    // mainly on how many trailing zeros the value has.
                    int branch = (Integer.lowestOneBit(value) ^ 0x2b3b857b) & 3;
                    if (branch == 0) {
                        blend += (Integer.reverseBytes(value) ^ 0x2b3b857b) + blend * state;
                    } else if (branch == 1) {
                        state = (state + blend) * 527;
                    } else if (branch == 2) {
                        blend = (blend + value) * 303 - (blend + blend);
                    } else {
                        state -= Integer.rotateLeft(state, value & 0x1f) + (Integer.reverse(state) ^ state);
                    }
                    int rotated = Integer.rotateRight(blend, value & 0x1f) - (Integer.reverseBytes(value) ^ state);
                    acc = rotated ^ rotated;
                }
            }
        }
        return (long) (Integer.rotateLeft(725321083, 30) + acc ^ state) << 32 ^ 725321083 & 0xffffffffL;
    }

    /**
     * Hashes the first 32 longs from last to first, folding each to an int. The result packs the
     * final state with mix as the unsigned low half.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 725321302;
        int key = bitCount ^ 0x2b3b8656;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int index = 0; index < count; index++) {
            long value = values[count - 1 - index];
            // Xors the high and low words, so 0x0000000100000002 folds to 3. Any two longs whose
            // halves xor to the same int feed identical bits.
            int folded = (int) (value ^ value >>> 32);
            int product = state * key;
            int rotated = Integer.rotateRight(product, key & 0x1f);
            int branch = rotated & 3;
            if (branch == 0) {
                key >>>= folded & 0x1f;
            } else if (branch == 1) {
                product += (key + state) * 937 + ((seed | state) ^ state & 0x274);
            } else {
                int diff = state - folded;
                state = diff - diff;
            }
            int acc = state ^ (product + state) * 765 + (state ^ product);
            for (int remaining = 2; remaining >= 0; remaining--) {
                if (product - remaining != acc) {
                    product = (key | key) ^ key & 0x3a8 ^ acc + acc;
                } else {
                    acc -= product >> (acc & 0x1f);
                }
            }
            int next = acc + ((acc >>> (seed & 0x1f)) - key * acc);
            mix = product - (Integer.reverseBytes(next) ^ next);
            state = next + next * next;
        }
        return (long) (Integer.rotateLeft(mix, 21) ^ state ^ key) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Tallies the first 32 strings with the same naming and counting rules as countStrings. The
     * string's hashCode reaches the state only through its low five bits, as the shift distance in
     * the key update.
     */
    public Map<String, Integer> tallyHexKeys(String[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 725321907;
        int key = reverse ^ 0x2b3b88b3;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> bag = new LinkedHashMap<String, Integer>();
        for (int index = 0; index < count; index++) {
            String value = values[index];
            int code = value == null ? 0 : value.hashCode();
            int blend = key + (mix * state ^ ((state | key) ^ state & 0x371));
            mix ^= (state | state) ^ state & 0x3d4;
            int diff = blend - Integer.rotateLeft(blend, blend & 0x1f);
            key = diff - (Integer.rotateRight(mix, diff & 0x1f) - (state << (code & 0x1f)));
            for (int round = 0; round < 3; round++) {
                int next = key - ((seed ^ state) - key * key);
                key = next - (((next | mix) ^ next & 0x25b) - ((mix | state) ^ mix & 0x23b));
            }
            String original = values[index];
            String base = (original == null ? "" : original.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 22) - key ^ state) & 0x1f);
            Integer previous = bag.get(base);
            int occurrences = 1;
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            bag.put(base, occurrences);
        }
        return bag;
    }

    /**
     * Builds a new map in the input map's iteration order. Each key becomes pre +
     * String.valueOf(key) + the mixed int in hex, and each value becomes String.valueOf(value).
     * The state carries across entries, so a suffix depends on every earlier key; if two new keys
     * coincide, the later value replaces the earlier one.
     */
    public Map<String, String> prefixKeys(Map<String, String> m, String pre) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 725321752;
        int key = reverseBytes ^ 0x2b3b8818;
        Map<String, String> res = new LinkedHashMap<String, String>();
        // A null map returns the empty result before pre is looked at.
        if (m == null) return res;
        if (pre == null) pre = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then hashed like any
            // other name.
            String name = String.valueOf(e.getKey());
            int h = name.hashCode();
            key -= Integer.rotateRight(state, state & 0x1f);
            int doubled = key + key;
            int sum = state + doubled;
            if (key + mix <= h) {
                mix ^= mix * mix ^ doubled;
                key += sum - sum;
            } else {
                mix += h + sum;
            }
            state = (sum + sum) * 403 ^ ((key | key) ^ key & 0x127);
            for (int round = 0; round < 4; round++) {
                key += seed ^ key;
                state -= ((mix | mix) ^ mix & 0x12d) - state * mix;
            }
            // toHexString writes negative ints in two's complement, so -1 yields "ffffffff".
            // Suffixes run from 1 to 8 digits and are not delimited from the name.
            String nk = pre + name + Integer.toHexString(Integer.rotateLeft(mix, 10) ^ state ^ key);
            res.put(nk, String.valueOf(e.getValue()));
        }
        return res;
    }

    /**
     * Mixes x with seed in constant time. offset depends only on seed, so it is the same for every
     * x under a given seed.
     */
    public int mixInt(int x) {
        int mixed = seed ^ x;
        int key = Integer.reverseBytes(mixed) ^ 0x2b3b86b3;
        int sum = mixed ^ mixed + key;
        // Parses as 0x2b3b86b3 ^ (725321395 - seed), because subtraction binds tighter than xor.
        int offset = 0x2b3b86b3 ^ 725321395 - seed;
        int square = sum * sum ^ key;
        int acc = x + offset + (Integer.reverseBytes(offset) ^ offset) ^ (Integer.lowestOneBit(square) ^ square);
        // Three rounds with round = 3, 2, 1; each normally adds a term that depends on
        // bitCount(round) and seed.
        for (int round = 3; round > 0; round--) {
            if ((offset + round) * 707 == 10) {
                acc = Integer.rotateRight(acc, offset & 0x1f);
            } else {
                acc += (Integer.bitCount(round) ^ acc) - ((seed | offset) ^ offset & 0x388);
            }
        }
        return acc ^ Integer.rotateLeft(offset, 16) ^ square;
    }

    /**
     * Walks at most 16 by 16 cells in row-major order, left to right, skipping null rows. A null
     * or empty matrix returns the packing of the initial state; otherwise state, key and mix carry
     * across every cell.
     */
    public long hashNested(int[][] mat) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 725321574;
        int key = bitCount ^ 0x2b3b8766;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = mat[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = mat[row][col];
                    state -= (key | value) ^ key & 0x23a ^ key * state;
                    for (int round = 0; round < 3; round++) {
                        state -= Integer.rotateLeft(key, seed & 0x1f);
                        key = state + state;
                    }
                    mix = state * key - (mix + value);
                    key -= (mix + key) * 271 - (value ^ key);
                }
            }
        }
        // The high half is (rotateLeft(mix, 28) + key) ^ state, and the low half is mix as
        // unsigned.
        return (long) (Integer.rotateLeft(mix, 28) + key ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Combines two ints with seed. The opening xor is symmetric, but bitCount(first) and first +
     * key break the symmetry, so combineInts(a, b) and combineInts(b, a) can differ.
     */
    public int combineInts(int first, int second) {
        int mixed = second ^ first ^ seed;
        int key = Integer.reverse(mixed) ^ 0x2b3b854e;
        int scaled = (mixed + key) * 587;
        int acc = 725321038 - (((key | scaled) ^ key & 0x136) - seed * key);
        for (int round = 0; round < 4; round++) {
            // Four rounds alternately fold scaled into acc and key, so each round's key change
            // feeds the next acc update.
            acc ^= scaled - acc - ((acc | key) ^ acc & 0x80);
            key += (scaled | key) ^ scaled & 0x30a;
        }
        int blend = acc + ((scaled | key) ^ key & 0x2dd ^ (Integer.bitCount(first) ^ acc));
        int folded = first + key ^ (Integer.bitCount(key) ^ blend);
        int offset = key - ((seed + key) * 777 - (Integer.highestOneBit(blend) ^ folded));
        return folded ^ Integer.rotateLeft(blend, 6) - offset;
    }

    /**
     * Visits rows top to bottom, reading each row right to left. At most 16 rows and 16 cells per
     * row are used, null rows are skipped, and the result packs mix, key and state as in
     * hashNested.
     */
    public long hashNestedReversed(int[][] mat) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 725321630;
        int key = reverseBytes ^ 0x2b3b879e;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = mat[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = mat[row][cols - 1 - col];
                    if (key - key == key) {
                        mix -= state >> (key & 0x1f) ^ ((mix | value) ^ mix & 0xfc);
                    } else {
                        state += key - mix;
                    }
                    // The cell value sets the shift distance through its low five bits, so values
                    // differing only above bit 4 shift state equally here.
                    state = (state << (value & 0x1f)) - ((mix | value) ^ mix & 0x27c) ^ state;
                    for (int round = 0; round < 2; round++) {
                        key += key - value - (mix - mix);
                        mix -= Integer.rotateLeft(key, key & 0x1f) ^ mix + key;
                    }
                    int sum = mix + (seed + key);
                    int diff = sum - (sum + state);
                    mix = diff - (Integer.rotateLeft(key, state & 0x1f) ^ diff * key);
                }
            }
        }
        return (long) (Integer.rotateLeft(mix, 20) + key ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Mixes x with seed in constant time. Two bits of key ^ state choose the path: branch 1
     * rebuilds acc from key before xoring in the masked key bits, branches 2 and 3 only xor seed
     * into acc, and branch 0 adjusts mixed instead.
     */
    public int foldInt(int x) {
        int mixed = seed ^ x;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 725321503;
        int key = reverseBytes ^ 0x2b3b871f;
        for (int round = 0; round < 2; round++) {
            mixed ^= mixed - mixed;
        }
        int state = seed;
        int branch = (key ^ state) & 3;
        if (branch != 0) {
            if (branch == 1) {
                acc = 0x2b3b871f | key;
                state = key & 0x76;
            }
            acc ^= state;
        } else {
            mixed -= Integer.rotateRight(725321503, mixed & 0x1f) ^ key + key;
        }
        int blend = ((x ^ acc) - mixed * key ^ mixed) + ((seed | key) ^ key & 0xe4);
        return blend ^ Integer.rotateLeft(acc, 3) ^ key - (key + blend) * 365;
    }

    /**
     * Reads the first 32 values from last to first and spreads them over buckets 0 to 7 in
     * ascending TreeMap order. Each list keeps the reversed reading order and stores value ^ key.
     */
    public Map<Integer, List<Integer>> bucketMod8Reversed(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 725321753;
        int key = reverseBytes ^ 0x2b3b8819;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int index = 0; index < count; index++) {
            int value = values[count - 1 - index];
            for (int round = 2; round > 0; round--) {
                if (seed + state != mix) {
                    key += Integer.reverse(mix) ^ state;
                } else {
                    key ^= mix + round ^ state + state;
                }
            }
            int blend = state ^ mix * mix - key * value;
            int base = seed;
            // The choice between the two mix formulas compares mix - base with the current value,
            // so the value itself picks the path.
            mix = (mix - base < value ? base + blend
                    : ((mix | key) ^ mix & 0x296) - Integer.rotateRight(key, value & 0x1f) + mix) - (blend ^ blend);
            state = mix - key - ((seed | mix) ^ mix & 0x183);
            // 2147483647 % 8 is 7, so an all-ones mixed value goes to bucket 7.
            int bucket = ((Integer.rotateLeft(mix, 15) + key ^ state) & 0x7fffffff) % 8;
            List<Integer> bag = map.get(bucket);
            if (bag == null) {
                bag = new ArrayList<Integer>();
                map.put(bucket, bag);
            }
            bag.add(Integer.valueOf(value ^ key));
        }
        return map;
    }

    /**
     * Spreads the first 32 values over buckets 0 to 5. A LinkedHashMap keeps buckets in order of
     * first use, so if steps land in 3, 0, 3, the map iterates bucket 3 first, holding two
     * entries.
     */
    public Map<Integer, List<Integer>> bucketMod6(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 725321799;
        int key = reverseBytes ^ 0x2b3b8847;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int bits = Integer.bitCount(seed) ^ state;
            int base = seed;
            key = key + ((key | key) ^ key & 0x17b ^ state * value) + (bits - (state + base) * 717);
            int branch = key + key & 3;
            if (branch == 0) {
                key = (state << (base & 0x1f)) - key * key;
            } else if (branch == 1) {
                mix -= key - key;
            } else {
                mix += mix * state;
            }
            int sum = mix + state;
            state += state * state;
            mix = sum << (base & 0x1f) ^ ((key | value) ^ key & 0xe7);
            // An all-ones mixed value becomes 2147483647, and 2147483647 % 6 is 1.
            int bucket = ((Integer.rotateLeft(mix, 9) - key ^ state) & 0x7fffffff) % 6;
            List<Integer> bag = map.get(bucket);
            if (bag == null) {
                bag = new ArrayList<Integer>();
                map.put(bucket, bag);
            }
            bag.add(Integer.valueOf(value ^ key));
        }
        return map;
    }

    /**
     * Returns one byte per input byte, at most 32. Each output byte is the low 8 bits of a mix
     * that carries acc, key and mixed forward, so changing an early byte can change every later
     * output byte.
     */
    public byte[] deriveBytes(byte[] data, int tweak) {
        int mixed = tweak ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 725321111;
        int key = bitCount ^ 0x2b3b8597;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte current = data[index];
            // current is a signed byte, so 0xff is added as -1 after widening to int.
            acc ^= key * mixed + current;
            int blend = mixed - (acc ^ mixed);
            for (int round = 0; round < 3; round++) {
                blend += (Integer.bitCount(acc) ^ blend) - (blend ^ acc);
                key += Integer.rotateRight(blend, blend & 0x1f);
            }
            mixed = blend ^ (Integer.bitCount(blend) ^ key);
            key += mixed + key + (Integer.bitCount(seed) ^ acc);
            // The cast to byte keeps the low 8 bits of the int and drops the rest.
            out[index] = (byte) (Integer.rotateLeft(acc, 4) ^ mixed ^ key);
        }
        return out;
    }

    /**
     * Spreads the first 32 values over buckets 0 to 3 in order of first use, each holding value ^
     * key. The inner loop below runs exactly once, with remaining = 0.
     */
    public Map<Integer, List<Integer>> bucketMod4(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 725321692;
        int key = reverseBytes ^ 0x2b3b87dc;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            for (int remaining = 0; remaining >= 0; remaining--) {
                int base = seed;
                if ((mix ^ base) == remaining) {
                    state += mix * mix;
                } else {
                    state = (state + base) * 259;
                }
            }
            int branch = ((state | key) ^ state & 0x259) & 3;
            if (branch == 0) {
                Integer.lowestOneBit(key);
                Integer.highestOneBit(seed);
            } else if (branch == 1) {
                key += mix << (value & 0x1f) ^ ((state | state) ^ state & 0xf9);
            } else if (branch != 2 && branch != 3) {
                key -= key - seed + (Integer.lowestOneBit(value) ^ key);
            }
            Integer.rotateLeft(state, value & 0x1f);
            key ^= (key | value) ^ key & 0x28;
            mix = (state + key) * 47;
            state ^= state * state;
            // An all-ones mixed value becomes 2147483647, which lands in bucket 3.
            int bucket = ((Integer.rotateLeft(mix, 22) ^ state ^ key) & 0x7fffffff) % 4;
            List<Integer> bag = map.get(bucket);
            if (bag == null) {
                bag = new ArrayList<Integer>();
                map.put(bucket, bag);
            }
            bag.add(Integer.valueOf(value ^ key));
        }
        return map;
    }

    /**
     * Encodes the first 64 characters in reverse into a string of the same length. Output
     * character i comes from input character limit - 1 - i, and every output character lies
     * between space (32) and '_' (95).
     */
    public String encodeReversed(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 725321876;
        int key = reverse ^ 0x2b3b8894;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char c = text.charAt(limit - 1 - index);
            mix += (key ^ mix) + Integer.rotateLeft(mix, state & 0x1f);
            int blend = key ^ Integer.rotateRight(state, key & 0x1f);
            if ((blend ^ mix) <= 29) {
                state += (Integer.highestOneBit(mix) ^ blend) + (blend + state);
                blend -= (mix | blend) ^ mix & 0x3d9;
            } else {
                mix = blend + blend;
            }
            // The four shift sources are applied in order, each xoring a shifted blend back into
            // blend, so later entries see the earlier changes.
            int[] shifts = new int[4];
            int shift = state & 0x1f;
            shifts[0] = Integer.rotateRight(state, shift);
            shifts[1] = state >> shift;
            shifts[2] = blend >> (c & 0x1f);
            shifts[3] = (c | blend) ^ blend & 0xe9;
            for (int k = 0; k < 4; k++) {
                blend ^= blend << (shifts[k] & 0x1f) ^ seed + state;
            }
            key = blend + (state + mix ^ blend * blend);
            state ^= Integer.highestOneBit(key) ^ mix;
            // & 0x3f keeps 0 to 63 and + 32 moves it into printable ASCII; for example 33 becomes
            // 'A' (65).
            sb.append((char) (((Integer.rotateLeft(mix, 24) - key ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Walks at most 16 by 16 cells row by row, left to right, skipping null rows. It packs
     * rotateLeft(mix, 2) ^ state ^ key into the high half and mix, unsigned, into the low half.
     */
    public long hashMatrixRows(int[][] mat) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 725321272;
        int key = reverse ^ 0x2b3b8638;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = mat[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = mat[row][col];
                    int product = state * key;
                    for (int remaining = 1; remaining >= 0; remaining--) {
                        key ^= mix ^ mix;
                        mix ^= key - product + (key & 0x1ee ^ (key | remaining));
                    }
                    // Compares a rotation of product with key as signed ints; when the rotation is
                    // smaller, mix is simply replaced by key.
                    if (Integer.rotateRight(product, product & 0x1f) >= key) {
                        product -= mix << (value & 0x1f) ^ (Integer.lowestOneBit(product) ^ product);
                    } else {
                        mix = key;
                    }
                    key -= mix - product - (mix << (product & 0x1f));
                    state = product - value * key;
                }
            }
        }
        return (long) (Integer.rotateLeft(mix, 2) ^ state ^ key) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Derives one int per input element, at most 32, then sorts the derived values in place. The
     * output position therefore no longer shows which input produced a value. Comparison is
     * signed, so in ascending order negative values come first.
     */
    public int[] sortedMix(int[] values, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 725321532;
        int key = reverse ^ 0x2b3b873c;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int rotated = mix ^ Integer.rotateLeft(mix, seed & 0x1f);
            int base = seed;
            mix = rotated - (state - base);
            int shift = state & 0x1f;
            Integer.reverse(base);
            for (int round = 0; round < 3; round++) {
                mix -= key - key + (key - seed);
            }
            key = (state + state) * 575 - Integer.rotateLeft(state, value & 0x1f);
            state += mix + mix <= mix ? (state + key) * 753 : mix << shift;
            out[index] = Integer.rotateLeft(mix, 25) - key ^ state;
        }
        // selection sort, descending when requested
        for (int i = 0; i < count; i++) {
            int best = i;
            for (int j = i + 1; j < count; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Follows the same rekeying rules as prefixKeys: a null map gives an empty map, and a null
     * prefix becomes "". Keys are prefix + key text + full hex suffix, values are stringified, and
     * input order is kept. The suffix chain depends on the order in which the input map yields its
     * entries.
     */
    public Map<String, String> rekeyMap(Map<String, String> m, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 725321183;
        int key = bitCount ^ 0x2b3b85df;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int blend = key & 0x9e ^ (key | h) ^ mix - mix;
            mix ^= state;
            key = blend + (state ^ h);
            state = Integer.rotateLeft(mix, seed & 0x1f) - ((state - (key + key) * 195 | key) ^ key & 0x82);
            for (int round = 0; round < 2; round++) {
                int xored = seed ^ mix;
                state = (state ^ Integer.lowestOneBit(h)) + xored;
                key ^= (key | key) ^ key & 0x1d7 ^ state >>> (seed & 0x1f);
            }
            // Precedence gives (rotateLeft(mix, 27) + key) ^ state as the suffix value.
            String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(mix, 27) + key ^ state);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns wrapping running totals, one per element, at most 32. Each added term has a high
     * half from acc and state and a low half from the bits of the constant 725321686.
     */
    public long[] accumulateLongs(int[] arr) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x2b3b87d6;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        long[] out = new long[len];
        long total = 0L;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // Multiplying by v means v = 0 zeroes scaled, and the next line then sets acc to 0 for
            // that step.
            int scaled = ((seed ^ 0x2b3b87d6) - Integer.rotateRight(acc, acc & 0x1f)) * v;
            acc = (scaled + scaled) * 833 + scaled;
            int blend = state ^ 0x56770fac;
            for (int round = 0; round < 3; round++) {
                int rotated = blend ^ Integer.rotateLeft(725321686, v & 0x1f);
                blend = rotated + (Integer.lowestOneBit(acc) ^ rotated);
            }
            state = blend + (0x2b3b87d6 ^ acc);
            total += (long) (Integer.rotateLeft(725321686, 28) + acc ^ state) << 32 ^ 725321686 & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Masks the first 64 characters read from last to first into an equally long string of
     * characters from 32 to 95. The character code reaches the state through the rotate distance c
     * & 0x1f, so characters whose codes share those five bits feed the same rotation.
     */
    public String maskReversed(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 725321190;
        int key = bitCount ^ 0x2b3b85e6;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char c = text.charAt(limit - 1 - index);
            mix ^= Integer.lowestOneBit(mix) ^ key;
            // Only the low five bits of c are used, so 'a' (97) and 'A' (65), both 1 mod 32,
            // rotate mix by the same amount.
            state = state - Integer.rotateLeft(mix, c & 0x1f) + (key >>> (mix & 0x1f));
            for (int round = 3; round > 0; round--) {
                if (Integer.rotateRight(state, state & 0x1f) != round) {
                    state = (state + mix) * 637 ^ key + mix;
                } else {
                    state += Integer.rotateRight(mix, key & 0x1f) + (Integer.bitCount(state) ^ mix);
                }
            }
            int blend = key ^ seed + mix;
            key = mix - blend - Integer.rotateLeft(blend, state & 0x1f);
            sb.append((char) (((Integer.rotateLeft(mix, 10) ^ state ^ key) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Applies the same scaling rule as scaleDoubles: value times 1 to 128, divided by |acc| + 1.
     * Sign, zero and NaN are kept. Only acc and state carry between elements.
     */
    public double[] scaleDoublesFixed(double[] values) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x2b3b8863;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int rotated = state ^ (Integer.rotateRight(725321827, state & 0x1f) ^ 0x567710c6);
            int base = seed;
            int blend = rotated + 725321827 + (rotated >>> (base & 0x1f));
            int shift = acc & 0x1f;
            if (725321827 << shift <= acc) {
                int kept = blend - (blend - base);
                blend = kept + (kept >>> shift);
            } else {
                acc ^= blend - bits + (0x2b3b8863 ^ acc);
            }
            state = (blend + acc) * 529 ^ blend;
            // The low 32 bits of the value's bit pattern are folded into acc here, after the scale
            // factor's state was set, so they first affect the denominator of this element.
            acc -= (bits + 725321827) * 659;
            out[index] = values[index] * (((Integer.rotateLeft(725321827, 20) - acc ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Same Euclid step as gcdMix, with different offsets. left uses |first| plus shifted's low
     * byte, right uses |second| plus acc's low byte, and each gets +1 so both start at 1 or more.
     * The gcd is then xored with shifted ^ (rotateLeft(acc, 3) - sum).
     */
    public long gcdFold(int first, int second) {
        int mixed = first ^ second ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 725321125;
        int key = reverseBytes ^ 0x2b3b85a5;
        for (int round = 0; round < 3; round++) {
            mixed = seed + acc - Integer.rotateRight(key, first & 0x1f);
            acc ^= Integer.rotateRight(acc, mixed & 0x1f) ^ (acc ^ key);
        }
        int blend = (key ^ ((key | first) ^ key & 0x188 ^ acc - key)) + (Integer.highestOneBit(mixed) ^ acc);
        int shifted = mixed - mixed ^ acc >> (seed & 0x1f);
        int sum = blend + Integer.rotateRight(acc, acc & 0x1f);
        long left = Math.abs((long) first) + (shifted & 0xff) + 1L;
        long right = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                return previous ^ (shifted ^ Integer.rotateLeft(acc, 3) - sum);
            }
            right = previous % left;
        }
    }

    /**
     * Produces one byte per input byte, at most 32. state is reset to seed for every byte, so only
     * key carries from one byte to the next. Each output is the low 8 bits of the final
     * expression.
     */
    public byte[] scrambleBytes(byte[] data, int tweak) {
        int key = Integer.bitCount(tweak ^ seed) ^ 0x2b3b8761;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte current = data[index];
            int state = seed;
            int diff = key - state;
            key = Integer.rotateRight(key, state & 0x1f);
            int blend = (key << (diff & 0x1f)) + (key - seed);
            for (int round = 0; round < 2; round++) {
                diff = (blend + key) * 667;
                key -= Integer.rotateRight(key, key & 0x1f) + (blend ^ blend);
            }
            // Multiplication binds tighter than &, so this is (current * diff) & 3. current is
            // sign-extended, so a 0xff byte multiplies as -1.
            int branch = current * diff & 3;
            if (branch == 0) {
                blend = diff * key;
            } else if (branch == 1) {
                diff -= diff + key;
            } else if (branch == 2) {
                diff = blend >>> (blend & 0x1f);
            } else if (branch == 3) {
                diff -= (diff + key) * 715 - (blend ^ key);
            } else {
                key -= seed * blend;
            }
            out[index] = (byte) (Integer.rotateLeft((Integer.lowestOneBit(diff) ^ diff) - (diff - blend) ^ blend, 29) - key ^ diff);
        }
        return out;
    }

    /**
     * Encodes the first 64 characters in forward order into an equally long string of characters
     * from 32 to 95. Null is read as "". state, mix and key carry across characters, so each
     * output character depends on all earlier input.
     */
    public String mixText(String k) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 725321845;
        int key = reverse ^ 0x2b3b8875;
        if (k == null) k = "";
        int n = Math.min(k.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = k.charAt(i);
            int shifted = (key >>> (mix & 0x1f)) - ((key | state) ^ state & 0x302);
            int blend = shifted + state ^ shifted;
            for (int round = 0; round < 3; round++) {
                state -= blend * state + (Integer.highestOneBit(seed) ^ blend);
            }
            int base = seed;
            int scaled = (mix + base) * 975;
            if (scaled * scaled > 9) {
                mix ^= scaled - mix ^ scaled - scaled;
                scaled += scaled + ch;
            } else {
                mix -= (state + state) * 463;
            }
            // Precedence gives state ^ (((ch + scaled) * 899) + (mix + base)).
            state ^= (ch + scaled) * 899 + (mix + base);
            key = scaled + (mix * scaled - Integer.rotateLeft(scaled, base & 0x1f));
            sb.append((char) (((Integer.rotateLeft(mix, 23) - key ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Spreads up to 64 characters over six counters. Each character adds 1 to 4 to one slot, so
     * the counter total is between limit and 4 * limit, and null or empty text returns six zeros.
     */
    public int[] histogram6(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 725320981;
        int key = reverseBytes ^ 0x2b3b8515;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[6];
        for (int index = 0; index < limit; index++) {
            char c = text.charAt(index);
            state += state * c + (state ^ key);
            mix += key * key;
            for (int round = 0; round < 2; round++) {
                state ^= (mix + c) * 231 - (seed + state);
                key -= mix << (state & 0x1f);
            }
            int blend = key ^ (state + key) * 945;
            key = blend ^ (Integer.bitCount(blend) ^ state);
            // Example: key & 3 == 2 adds 3 to the chosen slot. The 0x7fffffff mask keeps the index
            // between 0 and 5.
            counts[((Integer.rotateLeft(mix, 4) + key ^ state) & 0x7fffffff) % 6] += (key & 3) + 1;
        }
        return counts;
    }

    /**
     * Walks at most 16 by 16 cells row-major, skipping null rows. A two-bit branch from mix - key
     * chooses which variable the cell value touches last; the packing matches the other matrix
     * hashes.
     */
    public long hashMatrixBranching(int[][] mat) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 725321913;
        int key = bitCount ^ 0x2b3b88b9;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = mat[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = mat[row][col];
                    if (key + state != mix) {
                        state ^= (Integer.lowestOneBit(value) ^ key) - (mix + value) * 623;
                        key ^= state >>> (mix & 0x1f);
                    } else {
                        state ^= mix + key - (key - key);
                    }
                    int diff = mix - (key - mix);
                    key += key >>> (key & 0x1f);
                    mix = diff - (diff >> (key & 0x1f));
                    // Parses as (mix - key) & 3, since subtraction binds tighter than &.
                    int branch = mix - key & 3;
                    if (branch == 0) {
                        state -= key - value;
                    } else if (branch == 1) {
                        mix ^= value ^ mix;
                    } else {
                        key = (mix | mix) ^ mix & 0x1a4;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(mix, 16) + key ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Six-slot character histogram like histogram6 on a different mixing path. Each of up to 64
     * characters adds 1 to 4 to one slot, and null gives six zeros.
     */
    public int[] charHistogram6(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 725320979;
        int key = reverse ^ 0x2b3b8513;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[6];
        for (int index = 0; index < limit; index++) {
            char c = text.charAt(index);
            int blend = key + (mix - key ^ ((state | key) ^ state & 0x204)) ^ (state ^ c);
            mix ^= mix * state;
            state = (state + state) * 643;
            key = blend + (mix + mix - (blend + c) * 397);
            for (int round = 0; round < 4; round++) {
                mix -= key * c - ((seed | key) ^ key & 0x9b);
                key = mix * key - (key & 0x32d ^ (key | mix));
            }
            // The index is ((rotateLeft(mix, 1) - key) ^ state) with the sign bit cleared, then %
            // 6.
            counts[((Integer.rotateLeft(mix, 1) - key ^ state) & 0x7fffffff) % 6] += (key & 3) + 1;
        }
        return counts;
    }

    /**
     * Combines two ints with seed in constant time. The final branch picks whether sum is
     * adjusted, key is rebuilt from seed and sum, or key becomes sum - first. Because first enters
     * outside the xor, swapping the arguments can change the result.
     */
    public int blendInts(int first, int second) {
        int mixed = second ^ first ^ seed;
        int key = Integer.bitCount(mixed) ^ 0x2b3b88c2;
        int acc = 725321922 + (725321922 * key - (seed + key));
        int blend = mixed ^ (Integer.bitCount(key) ^ acc) + (acc + mixed);
        int spread = blend ^ (Integer.rotateLeft(acc, blend & 0x1f) ^ key * key);
        for (int round = 0; round < 3; round++) {
            if ((acc ^ spread) == 22) {
                spread += (key + first) * 739 ^ spread * key;
            } else {
                key += key >> (spread & 0x1f);
            }
        }
        int sum = spread + key;
        // Precedence gives ((sum + key) * 361) & 3, a value from 0 to 3.
        int branch = (sum + key) * 361 & 3;
        if (branch == 0) {
            sum -= (Integer.lowestOneBit(seed) ^ acc) - (Integer.bitCount(acc) ^ acc);
        } else if (branch == 1) {
            key = seed + sum + ((acc | key) ^ acc & 0x3cc);
        } else {
            key = sum - first;
        }
        int state = seed;
        return Integer.rotateLeft(acc, 14) ^ sum - (acc >>> (state & 0x1f) ^ (key ^ state)) ^ key;
    }

    /**
     * Tallies the first 32 strings under names made of the trimmed text plus a 0 to 31 hex suffix.
     * The suffix is computed only from seed and the running state, not from string contents, so
     * the same string at the same position always gets the same name.
     */
    public Map<String, Integer> tallyTrimmed(String[] arr) {
        int state = seed;
        Integer.reverse(state);
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        int mix = 725321184;
        for (int i = 0; i < len; i++) {
            String k = arr[i];
            if (k != null) {
                k.hashCode();
            }
            Integer.bitCount(state);
            if (mix - mix < 12) {
                mix += state ^ mix;
            }
            int rotated = Integer.rotateRight(mix, seed & 0x1f) + (state - seed);
            for (int round = 0; round < 3; round++) {
                if ((Integer.reverseBytes(seed) ^ state) >= mix) {
                    mix >>>= mix & 0x1f;
                } else {
                    mix += (seed | rotated) ^ rotated & 0x19c;
                }
            }
            state ^= rotated - state;
            String base = (arr[i] == null ? "" : arr[i].trim())
                    + Integer.toHexString((state ^ Integer.rotateLeft(mix, 3) - rotated) & 0x1f);
            Integer c = m.get(base);
            int occurrences = 1;
            if (c != null) {
                occurrences = 1 + c.intValue();
            }
            m.put(base, occurrences);
        }
        return m;
    }

    /**
     * Produces one byte per input byte, at most 32. mixed and key carry forward, and each output
     * is the low 8 bits of the constant's rotation xored with mixed and key.
     */
    public byte[] whitenBytes(byte[] data, int tweak) {
        int mixed = tweak ^ seed;
        int key = Integer.reverse(mixed) ^ 0x2b3b875e;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            int[] parts = new int[2];
            byte current = data[index];
            // current widens with sign extension, so Integer.reverse of a negative byte sets many
            // high bits in the xor.
            int blend = key + current ^ (Integer.reverse(current) ^ 0x2b3b875e);
            int square = mixed ^ (blend * blend ^ (Integer.reverse(blend) ^ 0x2b3b875e));
            parts[0] = blend + blend;
            parts[1] = (blend | 0x2b3b875e) ^ blend & 0x1db;
            for (int k = 0; k < 2; k++) {
                blend -= Integer.highestOneBit(parts[k]) ^ 0x2b3b875e;
            }
            mixed = square + Integer.rotateLeft(square, blend & 0x1f);
            key = blend + ((Integer.reverse(blend) ^ mixed) - (725321566 - current));
            for (int round = 0; round < 2; round++) {
                int rotated = key + Integer.rotateLeft(725321566, seed & 0x1f);
                key = rotated + seed * rotated;
            }
            out[index] = (byte) (Integer.rotateLeft(725321566, 25) ^ mixed ^ key);
        }
        return out;
    }

    /**
     * Returns one int per input element, at most 32. state and acc carry across elements, and each
     * result is (rotateLeft(blend, 29) + acc) ^ state.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int acc = 0x2b3b87f3 ^ Integer.bitCount(state);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int diff = state - (acc ^ value);
            int blend = (diff ^ value) + acc * diff ^ (seed + diff) * 921;
            int rotated = Integer.rotateLeft(acc, diff & 0x1f);
            int shift = acc & 0x1f;
            state = diff - (rotated - Integer.rotateRight(blend, shift));
            if (state << (value & 0x1f) != 25) {
                acc ^= blend << shift;
                blend ^= (Integer.bitCount(state) ^ acc) + ((state | acc) ^ state & 0x335);
            } else {
                int base = seed;
                state = state * base - (state + base) * 811;
            }
            // Four rounds subtract the same amount, since neither seed nor acc changes inside the
            // loop.
            for (int round = 0; round < 4; round++) {
                state -= Integer.bitCount(seed) ^ acc;
            }
            out[index] = Integer.rotateLeft(blend, 29) + acc ^ state;
        }
        return out;
    }

    /**
     * Seven-slot character histogram. Each of up to 64 characters adds 1 to 4 to one slot chosen
     * from the mixed value mod 7, and null or empty text returns seven zeros.
     */
    public int[] histogram7(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 725321843;
        int key = bitCount ^ 0x2b3b8873;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[7];
        for (int index = 0; index < limit; index++) {
            char c = text.charAt(index);
            for (int round = 0; round < 3; round++) {
                state += (Integer.bitCount(state) ^ state) + (state ^ key);
            }
            // key doubles and then loses the character code, so the character enters the state
            // through key.
            key += key - c;
            int shifted = mix + (state >>> (mix & 0x1f));
            int rotated = Integer.rotateRight(state, shifted - (key >> (shifted & 0x1f)) & 0x1f);
            int shift = state & 0x1f;
            int blend = rotated ^ Integer.rotateRight(key, shift);
            state ^= (key << shift) - (Integer.bitCount(blend) ^ state);
            mix = blend + (blend - c);
            counts[((Integer.rotateLeft(mix, 18) ^ state ^ key) & 0x7fffffff) % 7] += (key & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns wrapping running totals, one per element, at most 32. Each term packs
     * (rotateLeft(mix, 27) + key) ^ state high and mix unsigned low.
     */
    public long[] runningHashes(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 725321689;
        int key = reverse ^ 0x2b3b87d9;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            for (int round = 0; round < 3; round++) {
                key += seed * state + (Integer.reverseBytes(key) ^ state);
            }
            int blend = key - ((mix | state) ^ mix & 0xfe);
            // The value enters only here, through bitwise ops with state; bits of the value
            // already set in state have no effect on the or.
            state += (value | state) ^ state & 0x158;
            int shifted = mix + (blend >>> (blend & 0x1f));
            key = blend ^ blend * shifted;
            mix = shifted - ((shifted >> (shifted & 0x1f)) + (key ^ key));
            total += (long) (Integer.rotateLeft(mix, 27) + key ^ state) << 32 ^ mix & 0xffffffffL;
            out[index] = total;
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces whose concatenation is that
     * prefix, cutting where bit 0 of the mixed value is clear. Returns a mutable list, and null or
     * empty text gives an empty list.
     */
    public List<String> splitList(String k) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 725321455;
        int key = reverseBytes ^ 0x2b3b86ef;
        if (k == null) k = "";
        int n = Math.min(k.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = k.charAt(i);
            for (int round = 4; round > 0; round--) {
                mix += ((state | state) ^ state & 0xbe) != round ? (Integer.bitCount(key) ^ mix) + (seed + state) * 63
                        : (key >> (key & 0x1f)) - (mix << (state & 0x1f));
            }
            int blend = (key ^ ((mix | state) ^ mix & 0x167)) - (mix - mix ^ (mix ^ state));
            mix += (seed + state) * 815 + (mix >>> (mix & 0x1f));
            int next = blend + (mix - state ^ (Integer.lowestOneBit(state) ^ mix));
            // The character is folded into key here, so it affects the cut test for its own
            // position.
            key = next ^ (next + ch) * 227;
            cur.append(ch);
            if (((Integer.rotateLeft(mix, 20) - key ^ state) & 1) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Follows the same rekeying rules as prefixKeys. The suffix is the hex of rotateLeft(mix, 17)
     * ^ state ^ key, and a later entry whose new key collides replaces the earlier value.
     */
    public Map<String, String> rekeyWithHash(Map<String, String> m, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 725321168;
        int key = reverseBytes ^ 0x2b3b85d0;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            String name = String.valueOf(e.getKey());
            int h = name.hashCode();
            int blend = (state + key) * 853 ^ mix - seed;
            int masked = key - ((blend | h) ^ blend & 0x1c3);
            state = (blend + masked) * 267;
            for (int remaining = 1; remaining >= 0; remaining--) {
                mix *= state;
                state ^= masked - masked - (masked + remaining);
            }
            // The key's hashCode sets the shift of mix through its low five bits only.
            key = masked - (mix << (h & 0x1f));
            mix ^= Integer.rotateRight(mix, key & 0x1f);
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(mix, 17) ^ state ^ key), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Passes x through scramble of a newly created HashMixer7, then mixes the returned int with
     * seed. The helper result also feeds offset and the final sum, and a new helper is built on
     * every call.
     */
    public int mixWithHelper(int x) {
        int helped = new HashMixer7().scramble(x);
        int mixed = seed ^ helped;
        int key = Integer.bitCount(mixed) ^ 0x2b3b88b9;
        int acc = mixed + ((mixed >>> (mixed & 0x1f)) - (mixed + mixed));
        int offset = 725321913 - (key - 725321913 ^ (Integer.lowestOneBit(helped) ^ 0x2b3b88b9));
        for (int round = 0; round < 3; round++) {
            if (Integer.rotateRight(acc, seed & 0x1f) <= offset) {
                int doubled = offset + offset;
                offset += doubled * 139 - doubled;
            } else {
                acc -= Integer.rotateLeft(offset, offset & 0x1f);
            }
        }
        for (int round = 0; round < 3; round++) {
            offset ^= Integer.lowestOneBit(key);
            acc -= key << (key & 0x1f);
        }
        return Integer.rotateLeft(offset, 1) + (key + (key - helped)) ^ acc;
    }

    /**
     * Scales the first 32 doubles by 1 to 128 over |weight| + 1, so signs, zeros and NaN survive
     * and the divisor is at least 1. acc and state carry across elements.
     */
    public double[] scaleDoublesShifted(double[] values) {
        int state = seed;
        Integer.reverseBytes(state);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        int acc = 725321569;
        for (int index = 0; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int base = seed;
            int blend = acc - (base * acc ^ state - base);
            int spread = Integer.rotateLeft(blend, blend & 0x1f) - (blend + blend);
            for (int round = 0; round < 3; round++) {
                blend -= ((seed | blend) ^ blend & 0x30b) - (Integer.lowestOneBit(spread) ^ spread);
                state -= spread >>> (seed & 0x1f);
            }
            // The lowest set bit of the low word is a power of two or 0. For 1.0, whose low word
            // is all zeros, it is 0.
            int low = Integer.lowestOneBit(bits) ^ spread;
            int shift = bits & 0x1f;
            int weight = spread + (low - (spread >>> shift));
            acc = blend ^ Integer.rotateRight(blend, shift) + (blend >> (weight & 0x1f));
            for (int round = 0; round < 2; round++) {
                weight -= weight >>> (state & 0x1f);
                acc ^= state - weight + Integer.rotateLeft(weight, acc & 0x1f);
            }
            out[index] = values[index] * (((Integer.rotateLeft(acc, 29) - weight ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) weight) + 1.0);
        }
        return out;
    }

    /**
     * Returns max(0, min(n, 64)) longs built from acc, mixed and key. The inner loop runs once
     * with remaining = 0, so the rotate test compares key with itself unrotated.
     */
    public List<Long> generateLongSequence(int n) {
        int mixed = seed ^ n;
        int bitCount = Integer.bitCount(mixed);
        int acc = 725321832;
        int key = bitCount ^ 0x2b3b8868;
        List<Long> out = new ArrayList<Long>();
        int len = Math.min(64, Math.max(0, n));
        for (int index = 0; index < len; index++) {
            for (int remaining = 0; remaining >= 0; remaining--) {
                if (Integer.rotateLeft(key, remaining & 0x1f) == key) {
                    key = Integer.rotateLeft(mixed, key & 0x1f);
                } else {
                    key ^= mixed << (acc & 0x1f);
                }
            }
            acc -= key ^ mixed ^ mixed - index;
            key ^= Integer.rotateRight(mixed, index & 0x1f);
            int diff = mixed - Integer.rotateLeft(key, seed & 0x1f);
            mixed = diff - (key * diff - (seed ^ key));
            // The high half is rotateLeft(acc, 25) ^ mixed ^ key, and the low half is acc as
            // unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 25) ^ mixed ^ key) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns wrapping running totals, one per element, at most 32. Four pre-rounds fold the
     * value's low five bits in as a shift, and the four-part loop then subtracts derived terms
     * from mix in a fixed order.
     */
    public long[] accumulateMixed(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 725321858;
        int key = bitCount ^ 0x2b3b8882;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            for (int round = 0; round < 4; round++) {
                state += (mix << (value & 0x1f)) - (key + state) * 703;
                mix ^= mix * round + (seed ^ state);
            }
            int[] parts = new int[4];
            int base = seed;
            int blend = state + (mix & 0x311 ^ (mix | base));
            int diff = key - (mix + base - (blend - key));
            key = diff - (diff & 0x1f8 ^ (diff | blend) ^ (blend + blend) * 9);
            state = blend + (Integer.highestOneBit(blend) ^ mix ^ base + blend);
            parts[0] = (value + state) * 917;
            parts[1] = Integer.rotateRight(state, key & 0x1f);
            parts[2] = key ^ mix;
            parts[3] = mix << (seed & 0x1f);
            // Each part is combined against the current mix, so the order of parts matters to the
            // result.
            for (int k = 0; k < 4; k++) {
                mix -= parts[k] ^ mix;
            }
            total += (long) (Integer.rotateLeft(mix, 17) + key ^ state) << 32 ^ mix & 0xffffffffL;
            out[index] = total;
        }
        return out;
    }

    /**
     * Rekeys with an explicit iterator but the same rules as prefixKeys: null map gives an empty
     * map, null prefix is "", key and value are stringified, input order is kept, and later
     * collisions overwrite.
     */
    public Map<String, String> rekeyEntries(Map<String, String> m, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 725321753;
        int key = bitCount ^ 0x2b3b8819;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) return out;
        if (prefix == null) prefix = "";
        Iterator<Map.Entry<String, String>> iterator = m.entrySet().iterator();
        while (iterator.hasNext()) {
            int[] parts = new int[2];
            Map.Entry<String, String> e = iterator.next();
            String name = String.valueOf(e.getKey());
            int h = name.hashCode();
            int blend = key + (state >> (key & 0x1f) ^ ((state | state) ^ state & 0x370));
            state -= (Integer.reverseBytes(mix) ^ blend) + (blend & 0x243 ^ (blend | blend));
            key = (state + h) * 325 + Integer.rotateRight(state, seed & 0x1f);
            parts[0] = Integer.rotateRight(mix, key & 0x1f);
            parts[1] = key >> (seed & 0x1f);
            for (int k = 0; k < 2; k++) {
                key -= ((parts[k] | mix) ^ mix & 0x9a) + Integer.rotateLeft(mix, state & 0x1f);
            }
            mix ^= ((seed | state) ^ state & 0x3a) - h * state;
            // The suffix is the hex of (rotateLeft(mix, 16) - key) ^ state.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(mix, 16) - key ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns one int per input element, at most 32, from mix, key and state carried across
     * elements. The value enters only through its highest set bit.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 725321537;
        int key = bitCount ^ 0x2b3b8741;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            for (int round = 0; round < 4; round++) {
                int diff = state - (state + state);
                state = diff + ((diff | mix) ^ diff & 0x51 ^ Integer.rotateLeft(key, diff & 0x1f));
            }
            int base = seed;
            mix -= mix + base - key * base;
            // highestOneBit keeps a single bit, so all positive values between 64 and 127 add the
            // same term here.
            int blend = key ^ key - base - (Integer.highestOneBit(value) ^ key);
            key = blend + Integer.rotateLeft(mix, blend & 0x1f);
            if (seed * key <= mix) {
                state = key >> (state & 0x1f) ^ key >> (mix & 0x1f);
            } else {
                key += key ^ mix;
            }
            out[index] = Integer.rotateLeft(mix, 17) + key ^ state;
        }
        return out;
    }
}
