/*
 * Deterministic bit-mixing routines that turn strings, int and long arrays, matrices, maps and int
 * pairs into hash values, bucket groupings, tallies, chunk lists, printable codes or gcd results
 * salted with mixed state. Each method starts its own local accumulators from the public seed and
 * fixed constants, walks a capped prefix of its input (64 characters, 32 elements, or 16 rows of
 * 16 columns), and folds that state into its result, with null inputs read as empty. No call here
 * writes seed or any other field, so the order of calls does not change the state each one starts
 * from. One method also passes its argument through Hasher2 before mixing.
 */
package app.hash144;

import app.hash53.Hasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher2 {
    /**
     * Read by every method as a starting or mixing value; nothing in this class assigns it, so
     * results for equal arguments stay the same until a caller changes this public field.
     */
    public int seed = 709007;
    public final long baseKey;

    public MixHasher2() {
        baseKey = 3906231L;
    }

    /**
     * Walks at most the first 64 characters, but from the last of those toward the first, and
     * spreads a weight of 1 to 4 per character over three slots. A null or empty message gives {0,
     * 0, 0}; otherwise the slot total lies between len and 4 * len, so a 10-character input sums
     * to 10..40.
     */
    public int[] digestToSlots(String message) {
        int h1 = seed, h2 = 3907134, h3 = Integer.reverse(seed) ^ 0x3b9e3e;
        String src = message == null ? "" : message;
        int len = Math.min(src.length(), 64);
        int[] slots = new int[3];
        for (int i = 0; i < len; i++) {
            // The index counts down from the end of the capped prefix, so for a 100-character
            // message the first character mixed is at index 63, not 99.
            int idx = len - 1 - i;
            char c = src.charAt(idx);
            h3 ^= Integer.reverse(c) ^ h1;
            int t = h1 ^ ((h3 + h2) * 677 ^ ((h2 | h3) ^ h2 & 0x399));
            h1 = ((h2 | c) ^ h2 & 0x336) - (t & 0x194 ^ (t | c)) + (h3 - h3);
            for (int j = 2; j >= 0; j--) {
                // Doubling equals the original value in 32-bit arithmetic only when h2 is zero, so
                // this branch runs only for h2 == 0; every other pass subtracts a term shifted by
                // j.
                if (h2 + h2 == h2) {
                    h3 ^= (Integer.reverse(h2) ^ h1) + (Integer.reverse(h1) ^ h2);
                } else {
                    h1 -= ((h3 | j) ^ h3 & 0x325) + (h3 << (j & 0x1f));
                }
            }
            // The low two bits of h2 ^ h3 pick one of four updates, so exactly one of h1 or h2
            // changes here per character.
            int code = (h2 ^ h3) & 0x3;
            if (code == 0) {
                h2 = h3 * h1;
            } else if (code == 1) {
                h2 = h2 - (c * h1 - (h2 - h2));
            } else if (code == 2) {
                h1 = (h1 + h3 - (h1 - seed)) ^ h1;
            } else {
                h1 = (h2 - seed - (h2 << (h1 & 0x1f))) ^ h1;
            }
            int mixed = Integer.rotateLeft(h2, 26) - h3 ^ h1;
            // Masking the sign bit keeps the remainder in 0..2; for mixed = -5 the masked value is
            // 2147483643, whose remainder by 3 is 0, so slot 0 is chosen.
            int slot = (mixed & 0x7fffffff) % 3;
            // Adds a weight of 1..4 taken from the low two bits of h3.
            slots[slot] += (h3 & 0x3) + 1;
        }
        return slots;
    }

    /**
     * Tallies the first 32 values under keys made of the trimmed string plus one or two lowercase
     * hex digits (0 to 1f) taken from the running state. Because the suffix depends on the state
     * chain, repeated strings can land under different keys; a null element counts as an empty
     * string with hash 0. The LinkedHashMap keeps keys in first-seen order, and a null array gives
     * an empty map.
     */
    public Map<String, Integer> countSuffixedStrings(String[] values) {
        int h1 = seed, h2 = 3906710, h3 = Integer.bitCount(seed) ^ 0x3b9c96;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String v = values[i];
            int hc = v == null ? 0 : v.hashCode();
            int t = h2 ^ (h1 + h1);
            for (int j = 0; j < 2; j++) {
                t -= (seed | h1) ^ (h1 & 0x388);
                h3 += (t + h3) * 0x22f ^ Integer.rotateRight(t, h3 & 0x1f);
            }
            // Rotation distance comes from the low five bits of the element's hash, so equal
            // strings rotate h1 by the same amount.
            h1 = Integer.rotateLeft(h1, hc & 0x1f);
            h2 = t - (h1 >>> (hc & 0x1f));
            String core = values[i] == null ? "" : values[i].trim();
            int mix = h1 ^ h3 ^ Integer.rotateLeft(h2, 5);
            // For "ab " with mix & 0x1f equal to 26 the key is "ab1a"; a later equal key raises
            // its count by one. Different strings can meet under one key, such as "x1" with suffix
            // "f" and "x" with suffix "1f", and then share a count.
            out.put(core + Integer.toHexString(mix & 0x1f),
                    out.getOrDefault(core + Integer.toHexString(mix & 0x1f), 0) + 1);
        }
        return out;
    }

    /**
     * Chains the first 32 longs into one 64-bit value, visiting them from the last of that prefix
     * back to index 0, so for 40 elements the first read is index 31; an empty or null array
     * returns a value fixed by seed alone.
     */
    public long chainLongs(long[] values) {
        int h1 = seed, h2 = 3907194, h3 = Integer.bitCount(seed) ^ 0x3b9e7a;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long lv = values[len - 1 - i];
            // Folds the high word into the low word so both halves of each long affect the 32-bit
            // state.
            int low = (int) (lv ^ (lv >>> 32));
            int t = (h1 + low) * 561 ^ (h1 ^ low);
            int core = t + (t + h3 + (seed + h1) * 777);
            int swapped = Integer.reverseBytes(low) ^ h3;
            int shift = low & 0x1f;
            // The shift from the low five bits of the folded value sets both this rotation and the
            // later rotateRight of h3, tying them to the same input.
            h3 -= swapped + Integer.rotateLeft(h3, shift);
            h2 = h1 + seed - (core + seed) * 869;
            h1 ^= Integer.rotateRight(h3, shift) ^ ((h2 | h3) ^ h2 & 0x371);
            for (int k = 0; k < 3; k++) {
                h1 -= (h2 + h2) * 489;
            }
        }
        // The high word is built from all three accumulators and the low word is h2 masked to 32
        // bits; masking stops sign extension, so the two halves combine by XOR without
        // overlapping.
        return ((long) (Integer.rotateLeft(h2, 21) + h3 ^ h1) << 32) ^ (h2 & 0xffffffffL);
    }

    /**
     * Computes the gcd of |a| and |b| after adding a small salt (1..256) to each, then XORs the
     * gcd with mixed state. Taking the magnitudes as longs keeps Integer.MIN_VALUE positive
     * (2147483648), and since both operands are at least 1 the loop ends with x >= 1.
     */
    public long mixedGcd(int a, int b) {
        int seen = a ^ b ^ seed;
        int h = Integer.bitCount(seen) ^ 0x3b9e7f;
        int marker = seen ^ (h * seen - (h ^ seed));
        for (int i = 3; i > 0; i--) {
            // The test depends only on seed and the loop counter, so for a given seed the same
            // branch sequence runs for every a and b.
            if ((Integer.reverseBytes(seed) ^ 0x3b9e7f) != i) {
                h += marker ^ a;
            } else {
                h -= (h + 3907199) * 913;
            }
        }
        int core = (3907199 + (Integer.reverse(a) ^ 0x3b9e7f ^ Integer.rotateRight(marker, 31)) + marker) * 315;
        // Example: a = 12, b = 18 with marker & 0xff = 3 and core & 0xff = 5 gives x = 16 and y =
        // 24; the loop then steps through (24, 16), (16, 8), (8, 0) and leaves x = 8.
        long x = Math.abs((long) a) + (marker & 0xff) + 1L;
        long y = Math.abs((long) b) + (core & 0xff) + 1L;
        // Euclid's algorithm on the two salted magnitudes
        while (y != 0L) {
            long temp = x;
            x = y;
            y = temp % y;
        }
        // Subtraction binds tighter than XOR, so h is taken from the rotated core before the XOR
        // with marker; the int result is sign-extended to long, so a negative mix flips all high
        // 32 bits of the gcd.
        return x ^ (marker ^ Integer.rotateLeft(core, 3) - h);
    }

    /**
     * a and b enter symmetrically through acc, but a is read again in the first branch, so
     * swapping the arguments can change the result once that branch runs.
     */
    public int mixPair(int a, int b) {
        int acc = b ^ a ^ seed;
        int key = Integer.reverse(acc) ^ 0x3b9b38;
        int temp = 3906360 + ((key | acc) ^ key & 0x248 ^ 3906360 - key);
        for (int i = 2; i > 0; i--) {
            int doubled = key + key;
            // The comparison is signed on wrapped products, so a large key can make doubled * 65
            // negative and send the loop to the else branch.
            if (doubled * 65 > temp) {
                temp += temp ^ a ^ (Integer.reverseBytes(key) ^ acc);
            } else {
                acc += doubled * 891 ^ seed * temp;
            }
        }
        int mixed = temp + (acc + key) * 711;
        return Integer.rotateLeft(mixed + (seed + mixed) * 787, 7) ^ acc ^ key;
    }

    /**
     * Unless a equals 3907174, the offset is cleared and drops out of every later step: mixed
     * becomes squared and the result is mixed ^ spread. For that single value of a the offset
     * stays 3907202 and a different bias formula is used.
     */
    public int finalizeMix(int a, int b) {
        int acc = b ^ a ^ seed;
        int offset = 3907202;
        int base = Integer.reverseBytes(acc) ^ 0x3b9e82;
        int extra = acc - ((0x3b9e82 ^ a) - (acc - a));
        int bias;
        if (3907202 - a != 28) {
            bias = extra ^ (seed ^ base);
            offset = 0;
        } else {
            bias = extra - ((0x3b9e82 | base) ^ 0x280 ^ (3907202 + extra) * 933);
        }
        int spread = Integer.reverse(a) ^ bias ^ base;
        // Multiplication binds before XOR, so this is bias XOR spread squared, with the square
        // wrapping at 32 bits.
        int squared = bias ^ spread * spread;
        int mixed = squared ^ offset * squared;
        // Only the low two bits survive the mask, giving four cases; case 1 changes spread while
        // the other three change mixed.
        int code = (mixed + offset) * 253 & 3;
        if (code == 0) {
            mixed ^= (spread | mixed) ^ spread & 0x31c;
        } else if (code == 1) {
            spread += mixed ^ offset;
        } else if (code == 2) {
            mixed += ((spread | mixed) ^ spread & 0xbe) + (spread >>> (spread & 0x1f));
        } else {
            mixed ^= Integer.rotateRight(mixed, mixed & 0x1f);
        }
        // Addition binds before XOR, so the rotated offset is added to spread first; with offset
        // zero this is mixed ^ spread.
        return mixed ^ Integer.rotateLeft(offset, 28) + spread;
    }

    /**
     * Same tally shape as the suffixed-string counter: up to 32 values, trimmed text plus a
     * lowercase hex suffix 0..1f, counts kept in first-seen order, null elements counted as ""
     * with hash 0 and a null array giving an empty map.
     */
    public Map<String, Integer> tallyTrimmedKeys(String[] values) {
        int h = seed, acc = Integer.bitCount(seed) ^ 0x3b9e85;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int hc = values[i] == null ? 0 : values[i].hashCode();
            int shifted = h - (Integer.reverseBytes(hc) ^ 0x3b9e85);
            // hc enters both directly and through its byte-reversed form inside shifted.
            int t = (acc ^ (hc * acc ^ ((shifted | 0x3b9e85) ^ shifted & 0x258))) + (3907205 - seed);
            acc = t - (shifted - t + ((0x3b9e85 | shifted) ^ 0x285));
            h = shifted + Integer.rotateRight(shifted, 5);
            String prefix = values[i] == null ? "" : values[i].trim();
            String code = Integer.toHexString((Integer.rotateLeft(3907205, 27) + acc ^ h) & 0x1f);
            out.put(prefix + code, out.getOrDefault(prefix + code, 0) + 1);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters of input, with base XORed into seed so the same text gives
     * different hashes under different bases; null input is read as empty and returns a value
     * fixed by base and seed.
     */
    public int mixStringSeeded(String input, int base) {
        int h = base ^ seed, carry = 3906851, acc = Integer.reverse(h) ^ 0x3b9d23;
        String src = input == null ? "" : input;
        int n = Math.min(src.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = src.charAt(i);
            // The low five bits of each character pick the rotation, so 'a' (97) and 'A' (65) both
            // rotate by 1.
            int shift = ch & 0x1f;
            int rot = carry + ((acc + carry) * 433 ^ Integer.rotateRight(acc, shift));
            h -= acc - ch + Integer.rotateRight(h, shift);
            // Both sides are signed ints, and only when the rotated h is not below rot does h
            // receive the extra XOR.
            if (Integer.rotateRight(h, rot & 0x1f) < rot) {
                Integer.bitCount(acc);
            } else {
                h ^= rot * acc ^ Integer.rotateRight(acc, acc & 0x1f);
            }
            carry = h - h;
        }
        return Integer.rotateLeft(carry, 14) + acc ^ h;
    }

    /**
     * Emits one output character per input character for the first 64 characters, so the result
     * length is min(length, 64) and empty for null. Each character is the low six bits of the
     * state plus 32, giving a value from ' ' (32) to '_' (95).
     */
    public String encodeChars(String message) {
        int h = seed, acc = 0x3b9e24 ^ Integer.reverse(seed);
        String src = message == null ? "" : message;
        int n = Math.min(src.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = src.charAt(i);
            int temp = (acc | seed) ^ (acc & 0xf3);
            acc += (h + temp) * 221 - (h >> (acc & 0x1f));
            int code = temp - ((acc + temp) * 535 ^ h * ch);
            // The branch compares the wrapped product code * seed with the character code; when
            // they differ h is rebuilt from a rotation of itself, otherwise only code is adjusted.
            if (code * seed != ch) {
                int rotated = Integer.rotateLeft(h, acc & 0x1f);
                int diff = h - (rotated - (code ^ seed));
                h = diff ^ Integer.rotateRight(code, seed & 0x1f) - diff * code;
            } else {
                code += h - seed ^ code - acc;
            }
            h -= Integer.highestOneBit(seed) ^ code;
            // For a masked value of 33 the appended character is 65, 'A'.
            out.append((char) (((Integer.rotateLeft(code, 27) - acc ^ h) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Folds up to 32 longs, visiting the capped prefix from its last element back to index 0, and
     * returns a 64-bit value; a null array skips the loop.
     */
    public long foldLongs(long[] input) {
        int h = seed, acc = Integer.reverseBytes(seed) ^ 0x3b9c52;
        int n = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = input[n - 1 - i];
            int low = (int) (lv ^ (lv >>> 32));
            h -= (3906642 + h) * 745 + h * seed;
            // The constant cancels, leaving 2 * seed with 32-bit wrap; for the initial seed 709007
            // that is 1418014.
            int temp = 3906642 + seed - (3906642 - seed);
            for (int j = 4; j > 0; j--) {
                if (1354037036 > j) {
                    temp += (Integer.lowestOneBit(h) ^ temp) + (temp ^ 0x3b9c52);
                } else {
                    h = temp - seed ^ 0x19c0db94;
                }
            }
            acc = temp + (3906642 - low + (low + h));
        }
        return ((long) (Integer.rotateLeft(3906642, 17) + acc ^ h) << 32)
                ^ (3906642 & 0xffffffffL);
    }

    /**
     * Assigns each of the first 32 values to one of 13 buckets (0..12) and returns the buckets in
     * first-use order. Each list stores key ^ state, using the state after that element, rather
     * than the raw value.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] values) {
        int h = seed, acc = 3906764, state = Integer.reverse(seed) ^ 0x3b9ccc;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int key = values[i];
            int t = state + (acc + key - (Integer.bitCount(seed) ^ h));
            state = t ^ (Integer.highestOneBit(acc) ^ t) - ((t | key) ^ t & 6);
            int u = acc ^ h - key + (acc ^ key);
            h ^= h ^ h;
            acc = u - (Integer.highestOneBit(u) ^ state);
            for (int j = 3; j > 0; j--) {
                // Shifting by zero leaves state unchanged, as does shifting a zero state, so the
                // else branch runs in exactly those cases and the first branch otherwise.
                if (state << (h & 0x1f) != state) {
                    acc -= h + state;
                } else {
                    h ^= (acc | state) ^ acc & 0x129;
                }
            }
            int mixed = Integer.rotateLeft(acc, 15) + state ^ h;
            // Masking the sign bit keeps the bucket in 0..12.
            int bucket = (mixed & 0x7fffffff) % 13;
            // The list is created on first use of a bucket, so a bucket appears in the map only if
            // at least one value lands in it.
            List<Integer> bucketList = groups.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                groups.put(bucket, bucketList);
            }
            bucketList.add(key ^ state);
        }
        return groups;
    }

    /**
     * Like the hash grouping but with 15 buckets (0..14), each list holding key ^ state in input
     * order; a fresh three-entry array of derived words per element feeds the state.
     */
    public Map<Integer, List<Integer>> groupByMix(int[] values) {
        int h = seed, acc = 3906988, state = Integer.reverse(seed) ^ 0x3b9dac;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int[] bits = new int[3];
            int key = values[i];
            state = (state & 0x2ee ^ (state | h)) + (Integer.reverseBytes(h) ^ h);
            h += (acc + key) * 799;
            bits[0] = h ^ state;
            bits[1] = h << (key & 0x1f);
            bits[2] = h * acc;
            // Each derived word adds its popcount, 0..32, into state by XOR.
            for (int b : bits) {
                state ^= Integer.bitCount(b);
            }
            acc += (Integer.bitCount(acc) ^ state) + (acc ^ key);
            for (int j = 3; j > 0; j--) {
                // The first branch runs unless the rotated h equals exactly 5.
                if (Integer.rotateRight(h, h & 0x1f) != 5) {
                    state = (state + state) * 339 ^ (Integer.bitCount(acc) ^ h);
                } else {
                    acc -= (Integer.reverseBytes(h) ^ acc) - (acc - acc);
                }
            }
            // Masking before the modulo keeps the bucket in 0..14.
            int bucket = (Integer.rotateLeft(acc, 7) + state ^ h) & 0x7fffffff;
            bucket = bucket % 15;
            List<Integer> bucketList = groups.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                groups.put(bucket, bucketList);
            }
            bucketList.add(key ^ state);
        }
        return groups;
    }

    /**
     * Hashes the first 64 characters under a base mixed into seed; each character drives a
     * popcount step and four conditional passes, and the result combines carry, acc and h.
     */
    public int hashStringWithSeed(String input, int base) {
        int h = base ^ seed, carry = 3906465, acc = Integer.reverseBytes(h) ^ 0x3b9ba1;
        String src = input == null ? "" : input;
        int n = Math.min(src.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = src.charAt(i);
            for (int j = 0; j < 4; j++) {
                h ^= acc * carry;
            }
            // carry cancels in this expression, so t is simply the popcount of h, a value from 0
            // to 32.
            int t = carry ^ (Integer.bitCount(h) ^ carry);
            h ^= (Integer.bitCount(ch) ^ acc) + (Integer.reverseBytes(seed) ^ t);
            carry = t + (Integer.rotateLeft(h, ch & 0x1f) + ((seed | t) ^ t & 0x2b9));
            for (int j = 4; j > 0; j--) {
                // The XOR equals carry only when the popcount is zero, meaning h is zero; then acc
                // is updated, and otherwise carry is.
                if ((Integer.bitCount(h) ^ carry) == carry) {
                    acc ^= h + h ^ ((seed | acc) ^ acc & 0x34e);
                } else {
                    carry ^= (carry + carry) * 537 - Integer.rotateRight(h, h & 0x1f);
                }
            }
        }
        return Integer.rotateLeft(carry, 19) + acc ^ h;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces whose concatenation is that prefix. A
     * piece ends after any character where bit 2 of the mixed code is clear, and the leftover tail
     * is added at the end, so no piece is empty and null or empty input gives an empty list.
     */
    public List<String> splitChunks(String input) {
        int h = seed, acc = 3907150, state = Integer.reverseBytes(seed) ^ 0x3b9e4e;
        String src = input == null ? "" : input;
        int n = Math.min(src.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = src.charAt(i);
            int t = h - ((h + state) * 377 ^ seed + state);
            int shift = ch & 0x1f;
            h = t ^ t >>> shift;
            // XOR of acc with itself cancels, so this sets acc to state.
            acc ^= acc ^ state;
            for (int j = 3; j > 0; j--) {
                if (state - h != h) {
                    acc ^= h >> (acc & 0x1f) ^ h >> shift;
                } else {
                    state = (seed + state) * 185 - (state ^ Integer.bitCount(acc));
                }
            }
            int u = state ^ state * acc + (h + ch);
            state = u - Integer.rotateLeft(u, shift);
            cur.append(ch);
            // For a code of 0b1011 bit 2 is clear, so the current piece closes after this
            // character; for 0b0100 it stays open.
            if (((Integer.rotateLeft(acc, 20) - state ^ h) & 0x4) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    /**
     * Returns the position, within the first 32 values, of the last element whose mixed state
     * equals target, or -1 when none does. The comparison is against the derived value, not
     * values[i] itself, and the scan goes on after a hit, so a later match replaces an earlier
     * one.
     */
    public int indexOfMatch(int[] values, int target) {
        // target is XORed into the starting h, so the states compared against target depend on
        // target too.
        int h = seed ^ target, carry = 3907066, acc = Integer.reverseBytes(h) ^ 0x3b9dfa;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int[] vals = new int[4];
            int key = values[i];
            h = h ^ Integer.reverseBytes(h) ^ h + key;
            int t = carry + (carry + h) * 35;
            carry = t - (acc >> (t & 0x1f));
            vals[0] = (acc + key) * 765;
            vals[1] = h + carry;
            vals[2] = (seed | h) ^ h & 0x92;
            vals[3] = Integer.rotateLeft(h, key & 0x1f);
            for (int v : vals) {
                carry += (v | acc) ^ (acc & 0x389);
            }
            int mixed = Integer.rotateLeft(carry, 31) + acc ^ h;
            if (mixed == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Produces one character per position of the first 64 characters, each from ' ' (32) to '_'
     * (95), so the output length equals min(length, 64).
     */
    public String scrambleString(String message) {
        int h = seed, acc = 3906961, state = Integer.reverse(seed) ^ 0x3b9d91;
        String src = message == null ? "" : message;
        int n = Math.min(src.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            src.charAt(n - 1 - i);
            int tempVal = Integer.rotateRight(acc, acc & 0x1f) + (acc + state) * 349;
            Integer.reverse(state);
            for (int j = 0; j < 4; j++) {
                state += Integer.rotateRight(h, tempVal & 0x1f);
            }
            // Precedence gives (state << shift) ^ (tempVal + tempVal) ^ tempVal.
            int shifted = state << (tempVal & 0x1f) ^ tempVal + tempVal ^ tempVal;
            h ^= h * h ^ (Integer.highestOneBit(seed) ^ shifted);
            if (h * state != 8) {
                state ^= shifted >>> (seed & 0x1f) ^ ((shifted | shifted) ^ shifted & 0xc4);
                acc = shifted - (state - h - (shifted - h));
            } else {
                acc = shifted + (h + state ^ state - h);
            }
            int outCode = Integer.rotateLeft(acc, 21) - state ^ h;
            out.append((char) ((outCode & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Folds the first 32 longs in array order into a 64-bit value whose low word is the final acc;
     * null input returns the value set by seed.
     */
    public long mixLongArray(long[] input) {
        int h = seed, acc = 3906486, state = Integer.reverseBytes(seed) ^ 0x3b9bb6;
        int n = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long value = input[i];
            int lv = (int) ((value >>> 32) ^ value);
            int t = acc - (Integer.highestOneBit(acc) ^ acc);
            int u = (state | lv) ^ (state & 0x3d9);
            // When shifting state by the input's low five bits gives exactly t, h is rebuilt from
            // t and state alone; otherwise the input enters h through u and w.
            if ((state >>> (lv & 0x1f)) != t) {
                int w = u + ((lv ^ t) + Integer.rotateRight(u, seed & 0x1f));
                h = w + (Integer.highestOneBit(t) ^ w);
            } else {
                h = ((t | state) ^ (t & 0x102)) + (state + state);
            }
            acc = t - Integer.rotateLeft(t, seed & 0x1f);
            state += (h ^ state) + ((h | acc) ^ (h & 0x22a));
        }
        return (((long) (Integer.rotateLeft(acc, 20) ^ h ^ state)) << 32) ^ (acc & 0xffffffffL);
    }

    /**
     * Mixes up to 16 rows of up to 16 columns in row-major order; a null matrix gives no
     * iterations and a null row is treated as a row of length 0.
     */
    public long mixMatrix(int[][] matrix) {
        int h = seed, acc = 3907080, state = Integer.reverse(seed) ^ 0x3b9e08;
        int ri = 0, n = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (; ri < n; ri++) {
            int[] row = matrix[ri];
            int[] safe = row == null ? new int[0] : row;
            int rl = Math.min(safe.length, 16);
            for (int c = 0; c < rl; c++) {
                // Reading matrix[ri] again is valid because a null row has rl = 0 and never
                // reaches this read, and for a non-null row it is the same array as safe.
                int cv = matrix[ri][c];
                int t = acc - (state - cv);
                Integer.highestOneBit(h);
                int tr = h & 0x1f;
                int rotated = Integer.rotateRight(t, tr);
                int u = t - Integer.rotateLeft(t, tr);
                int w = u + (seed ^ u);
                state = (rotated + h) * 319;
                // The distance tr taken from h is reused for this rotation and the two earlier
                // ones on t.
                int mixed = Integer.rotateLeft(state, tr) ^ ((cv | w) ^ w & 0x2b9) ^ w;
                acc = seed * state + (h - h) + mixed;
            }
        }
        return (((long) (Integer.rotateLeft(acc, 30) ^ h ^ state)) << 32) ^ (acc & 0xffffffffL);
    }

    /**
     * Cuts the first 64 characters into consecutive pieces like the bit-2 splitter, but closes a
     * piece only when bits 1 and 2 of the code are both clear: a code of 8 closes it, a code of 2
     * or 6 keeps it open.
     */
    public List<String> splitOnMask(String input) {
        int h = seed, acc = 3906355, state = Integer.reverse(seed) ^ 0x3b9b33;
        String src = input == null ? "" : input;
        int n = Math.min(src.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = src.charAt(i);
            if ((seed ^ acc) > acc) {
                acc += state << (ch & 0x1f);
                h -= (h | ch) ^ (h & 0x9b);
            } else {
                state ^= (state | state) ^ (state & 0x382);
            }
            state ^= Integer.reverseBytes(h) ^ acc ^ Integer.rotateRight(acc, state & 0x1f);
            int t = (acc - (seed * h + Integer.rotateRight(state, state & 0x1f))) * state;
            // t ^ t is zero, so acc becomes t - h.
            acc = (t ^ t) - (h - t);
            cur.append(ch);
            int code = Integer.rotateLeft(acc, 29) ^ h ^ state;
            if ((code & 0x6) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    /**
     * Mixes one int with seed through a fixed sequence of steps; base enters through h, one
     * rotation distance and the final sum.
     */
    public int mixInt(int base) {
        int[] vals = new int[4];
        int h = seed ^ base;
        int acc = Integer.reverse(h) ^ 0x3b9cfc;
        int t = h + acc * h;
        int u = t + ((Integer.bitCount(3906812) ^ 0x3b9cfc) - (t ^ acc));
        int w = u - (Integer.rotateLeft(3906812, base & 0x1f) + (Integer.lowestOneBit(acc) ^ u));
        vals[0] = Integer.reverseBytes(acc) ^ 0x3b9cfc;
        // Depends only on seed, so this entry is the same for every base.
        vals[1] = (0x3b9cfc | seed) ^ 0x7c;
        vals[2] = w * 3906812;
        vals[3] = seed ^ 0x3b9cfc;
        for (int v : vals) {
            // Each entry's low five bits choose how far the constant is rotated before it is added
            // to acc.
            acc += Integer.rotateRight(3906812, v & 0x1f);
        }
        int mix = (base + acc) * 751 ^ w;
        int outMix = Integer.rotateRight(mix, mix & 0x1f) - (seed + mix) * 875 ^ acc;
        return mix ^ Integer.rotateLeft(3906812, 11) ^ outMix;
    }

    /**
     * Buckets the first 32 values into 0..6, visiting them from the last of that prefix to the
     * first; each list entry is key ^ state and buckets appear in first-use order.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] values) {
        int h = seed, acc = 3906430, state = Integer.reverse(seed) ^ 0x3b9b7e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int key = values[n - 1 - i];
            int t = state ^ (h ^ seed);
            int doubled = t + t;
            // The signed test sees wrapped sums, so a large positive t can double to a negative
            // number and take the else branch.
            if (doubled > 21) {
                int u = (acc + acc) * 21 ^ doubled * 439;
                acc = u + (u ^ seed);
            } else {
                t = h * t - (t ^ acc);
            }
            state = t + (acc ^ seed);
            h = (h + (h >> (t & 0x1f))) * seed;
            int bucket = (Integer.rotateLeft(acc, 30) - state ^ h) & 0x7fffffff;
            bucket = bucket % 7;
            List<Integer> bucketList = groups.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                groups.put(bucket, bucketList);
            }
            bucketList.add(key ^ state);
        }
        return groups;
    }

    /**
     * Returns an array with one entry per element of the first 32 values, empty for null input;
     * each entry mixes acc, h and state after that step.
     */
    public int[] mixArray(int[] values) {
        int h = seed, acc = 3906692, state = Integer.reverseBytes(seed) ^ 0x3b9c84;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int x = 4; x > 0; x--) {
                // acc is overwritten with h + h on each of the four passes, so only state
                // accumulates across them.
                acc = h + h;
                state -= state * seed + (Integer.lowestOneBit(seed) ^ state);
            }
            int t = state ^ (h + h) * 501;
            state = t + (acc + t) * 593;
            acc += state >> (state & 0x1f) ^ h * seed;
            h ^= seed + h;
            out[i] = Integer.rotateLeft(acc, 21) ^ h ^ state;
        }
        return out;
    }

    /**
     * Encodes the first 64 characters in reverse order, one output character per input, each from
     * ' ' (32) to '_' (95).
     */
    public String encodeString(String message) {
        int h = seed, acc = 3906700, state = Integer.bitCount(seed) ^ 0x3b9c8c;
        String src = message == null ? "" : message;
        int n = Math.min(src.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = src.charAt(n - 1 - i);
            int t = state - Integer.rotateRight(h, seed & 0x1f);
            for (int j = 4; j > 0; j--) {
                if (Integer.rotateRight(h, t & 0x1f) > acc) {
                    t = h * acc;
                } else {
                    h = Integer.rotateLeft(acc, h & 0x1f) ^ acc + j;
                }
            }
            // sel is 0..3; values 2 and 3 share the last branch.
            int sel = Integer.rotateLeft(h, t & 0x1f) & 3;
            if (sel == 0) {
                acc ^= t >>> (acc & 0x1f) ^ acc - ch;
            } else if (sel == 1) {
                t ^= (acc | acc) ^ acc & 0x19c;
            } else {
                h ^= (h << (acc & 0x1f)) - (h - ch);
            }
            // Multiplication binds first, so this is 2h minus 13 times (t + h), wrapping at 32
            // bits.
            state = h + h - (t + h) * 13;
            h += Integer.highestOneBit(ch) ^ acc ^ h + state;
            int code = Integer.rotateLeft(acc, 24) ^ h ^ state;
            out.append((char) ((code & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Same salted gcd shape as mixedGcd with different state: magnitudes as longs plus 1..256
     * each, a gcd of at least 1, then XOR with sign-extended mixed state.
     */
    public long mixedGcdWide(int a, int b) {
        int seen = a ^ b ^ seed;
        int h = 3906720;
        // The shift count is masked to 0..31, so acc starts as the constant shifted right by an
        // input-dependent amount.
        int acc = 3906720 >> ((Integer.reverse(seen) ^ 0x3b9ca0) & 0x1f);
        for (int i = 0; i < 3; i++) {
            acc = Integer.rotateRight(acc, acc & 0x1f) - seen * a;
            // h is multiplied by 1, 2 and 3 over the passes, ending at 3906720 * 6 = 23440320 for
            // every input.
            h += h * i;
        }
        int temp = (seen + acc) * 77 - Integer.rotateLeft(h, h & 0x1f);
        int core = h - (Integer.rotateRight(h, temp & 0x1f) ^ Integer.rotateLeft(temp, seed & 0x1f));
        int marker = temp ^ (core ^ acc);
        long x = Math.abs((long) a) + (marker & 0xff) + 1L;
        long y = Math.abs((long) b) + (core & 0xff) + 1L;
        while (y != 0L) {
            long tc = x;
            x = y;
            y = tc % y;
        }
        return x ^ (marker ^ Integer.rotateLeft(core, 4) - acc);
    }

    /**
     * Counts the first 64 characters into 13 buckets, each character adding a weight of 1 to 4
     * from the low bits of state, so the counts sum to between n and 4n.
     */
    public int[] histogramOfChars(String message) {
        int h = seed, acc = 3907137, state = Integer.bitCount(seed) ^ 0x3b9e41;
        String src = message == null ? "" : message;
        int n = Math.min(src.length(), 64);
        int buckets = 13;
        int[] counts = new int[buckets];
        for (int i = 0; i < n; i++) {
            char ch = src.charAt(i);
            int t = acc + (seed + acc);
            for (int j = 0; j < 3; j++) {
                t += (t + t) * 469;
                h ^= (seed + state) * 869;
            }
            state -= ch * state + (t + t);
            h = h - Integer.rotateLeft(t, h & 0x1f) + (t ^ state);
            acc = t - (Integer.rotateLeft(h, state & 0x1f) + ((t | h) ^ t & 0x139));
            // The sign bit is masked off before the modulo so the bucket stays in 0..12.
            int bucket = (Integer.rotateLeft(acc, 7) ^ h ^ state) & 0x7fffffff;
            bucket = bucket % buckets;
            counts[bucket] += (state & 0x3) + 1;
        }
        return counts;
    }

    /**
     * Returns running totals, one per element of the first 32 values: entry i holds the total
     * after i + 1 derived 64-bit words have been subtracted from a start of 0, so entries can wrap
     * past Long.MIN_VALUE.
     */
    public long[] cumulativeSums(int[] values) {
        int h = seed, acc = 0x3b9d68 ^ Integer.reverse(seed);
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] running = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.rotateLeft(h, h & 0x1f);
            int est = seed ^ acc;
            for (int j = 3; j > 0; j--) {
                // The ternary picks per pass between a term using the bit-reversed element and one
                // using only est, depending on whether lowestOneBit(seed) ^ h is at most 14.
                acc -= (Integer.lowestOneBit(seed) ^ h) <= 14 ? Integer.reverse(v) ^ h ^ acc + acc : (est + est) * 827;
            }
            acc ^= acc - seed ^ (Integer.reverse(acc) ^ h);
            int diff = est - (acc - est);
            // The low word is diff zero-extended through the mask and the high word comes from the
            // mixed int shifted up 32, so the halves do not overlap before the subtraction.
            total -= (diff & 0xffffffffL) ^ ((long) (Integer.rotateLeft(diff, 20) + acc ^ h) << 32);
            running[i] = total;
        }
        return running;
    }

    /**
     * Mixes two ints into one; a and b meet symmetrically in acc, but a is also compared against
     * the mixed value, so argument order can matter.
     */
    public int mixPairAlt(int a, int b) {
        int acc = b ^ a ^ seed;
        int offset = 3907082;
        int h = Integer.bitCount(acc) ^ 0x3b9e0a;
        int rotated = Integer.rotateLeft(h, seed & 0x1f);
        int mixed = h + (rotated + (3907082 + seed));
        // Only when mixed - 3907082 equals a is the offset scaled by a; otherwise offset stays
        // 3907082 and acc absorbs mixed.
        if (mixed - 3907082 == a) {
            offset = 3907082 * a;
            mixed += mixed + 3907082 ^ offset;
        } else {
            acc += mixed;
        }
        // The mask leaves 0..3, choosing one of the four tweak cases.
        int tweak = (Integer.reverse(seed) ^ acc) & 0x3;
        if (tweak == 0) {
            offset -= mixed >>> (mixed & 0x1f);
        } else if (tweak == 1) {
            offset -= offset * offset;
        } else if (tweak == 2) {
            mixed += (offset + offset) * 709 + (offset << (seed & 0x1f));
        } else if (tweak == 3) {
            offset -= (Integer.reverse(offset) ^ offset) - (a ^ offset);
        } else {
            acc ^= a ^ acc ^ (Integer.reverse(seed) ^ mixed);
        }
        return Integer.rotateLeft((Integer.rotateLeft(offset, mixed & 0x1f) ^ offset)
                + ((acc | mixed) ^ (acc & 0x29a)), 8) ^ acc ^ mixed;
    }

    /**
     * Builds a new map whose keys are prefix + key text + a hex suffix from the running state and
     * whose values are the entries' values as strings. Null keys and values become "null" through
     * String.valueOf, a null prefix is read as empty, and a null map gives an empty map. Entries
     * follow the input map's iteration order, which also drives the state; if two built keys
     * coincide, the later value replaces the earlier.
     */
    public Map<String, String> prefixKeys(Map<String, String> entries, String prefix) {
        int h = seed, acc = Integer.reverse(seed) ^ 0x3b9e13;
        int tweak = 3907091;
        Map<String, String> out = new LinkedHashMap<>();
        if (entries == null) {
            return out;
        }
        String dash = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : entries.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hc = key.hashCode();
            acc += Integer.rotateLeft(h, acc & 0x1f) + (h + tweak) * 643;
            for (int j = 1; j >= 0; j--) {
                if ((Integer.reverse(h) ^ tweak) != acc) {
                    h ^= acc ^ acc;
                } else {
                    tweak -= tweak + j ^ acc + tweak;
                }
            }
            // The unsigned shift by the key hash's low five bits makes tweak depend on each key.
            tweak -= acc >>> (hc & 0x1f);
            for (int j = 0; j < 4; j++) {
                acc = (acc ^ Integer.rotateLeft(tweak, h & 0x1f)) - seed;
            }
            h -= (tweak >>> (h & 0x1f)) + (tweak << (tweak & 0x1f));
            // Integer.toHexString writes the int as unsigned lowercase hex without leading zeros,
            // so the suffix is 1 to 8 characters.
            out.put(dash + key + Integer.toHexString(Integer.rotateLeft(tweak, 14) ^ h ^ acc),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 divided by a denominator of at
     * least 1, so signs are kept, zero stays zero, NaN stays NaN and infinities stay infinite.
     */
    public double[] scaleDoubles(double[] input) {
        int h = seed, acc = 3906292, state = Integer.bitCount(seed) ^ 0x3b9af4;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            long bits = Double.doubleToLongBits(input[i]);
            // Only the low 32 bits of the double's bit pattern are used, to choose one rotation
            // distance for h.
            int lv = (int) bits;
            int t = acc ^ (acc >> (state & 0x1f)) - (h - state);
            acc = t + ((state + t) * 77 - ((seed | t) ^ t & 0x98));
            for (int j = 0; j < 3; j++) {
                h -= h ^ state;
                acc ^= (h + acc) * 231;
            }
            int shift = acc & 0x1f;
            int u = state ^ Integer.rotateRight(h, shift) + (Integer.reverse(state) ^ acc);
            state = u + (acc << shift ^ u >>> (u & 0x1f));
            h += Integer.rotateRight(h, lv & 0x1f);
            // Converting to double before abs avoids int overflow, so a state of Integer.MIN_VALUE
            // yields 2147483649.0.
            double denom = Math.abs((double) state) + 1.0;
            double factor = ((Integer.rotateLeft(acc, 6) + state ^ h) & 0x7f) + 1.0;
            // Example: 2.0 with factor 5 and denom 11 gives 10 / 11, about 0.909.
            out[i] = input[i] * factor / denom;
        }
        return out;
    }

    /**
     * Salted gcd like the other two: |a| and |b| as longs, each plus 1..256 from core and spread,
     * then XOR with sign-extended mixed state.
     */
    public long mixedGcdSigned(int a, int b) {
        int acc = a ^ b ^ seed;
        int h = Integer.reverse(acc) ^ 0x3b9c33;
        for (int i = 0; i < 2; i++) {
            // The ternary compares the wrapped product (acc + i) * 621 against the constant,
            // choosing a multiply-rotate update or a plain subtraction.
            h ^= ((acc + i) * 621) <= 3906611 ? (h + a) * 543 - Integer.rotateRight(h, h & 0x1f) : (h - 3906611);
        }
        int temp = acc + (acc * 3906611 - Integer.rotateLeft(3906611, acc & 0x1f));
        int marker = h - (((acc | seed) ^ acc & 0x1dd) + (3906611 - seed)) ^ Integer.bitCount(a);
        int core = temp ^ (Integer.highestOneBit(seed) ^ temp);
        int spread = 3906611 + 3906611 * core;
        long x = Math.abs((long) a) + (core & 0xff) + 1L;
        long y = Math.abs((long) b) + (spread & 0xff) + 1L;
        while (y != 0L) {
            long t = x;
            x = y;
            y = t % y;
        }
        return x ^ (core ^ Integer.rotateLeft(spread, 12) - marker);
    }

    /**
     * Passes base through a fresh Hasher2's mixSingle and then mixes that anchor with seed over
     * four passes.
     */
    public int mixWithHelper(int base) {
        int anchor = new Hasher2().mixSingle(base);
        int acc = seed ^ anchor;
        int mix = 0x3b9d02 ^ Integer.reverse(acc);
        int scratch = seed ^ acc;
        int branch = (acc ^ mix - anchor) + (anchor + scratch ^ ((scratch | anchor) ^ scratch & 0xa5));
        for (int i = 3; i >= 0; i--) {
            mix = mix + (Integer.rotateLeft(scratch, scratch & 0x1f) + ((scratch | scratch) ^ (scratch & 0x6b)));
            // For i = 3, 2, 1, 0 the popcounts are 2, 1, 1, 0.
            scratch = scratch + (Integer.bitCount(i) ^ scratch);
        }
        return Integer.rotateLeft(scratch, 19) - mix ^ branch;
    }

    /**
     * Salted gcd where the low two bits of acc + a pick whether acc or tweak is adjusted first;
     * the gcd of the two salted magnitudes is then XORed with sign-extended state.
     */
    public long gcdWideAlt(int a, int b) {
        int acc = a ^ b ^ seed;
        int tweak = 3906470;
        int h = Integer.reverseBytes(acc) ^ 0x3b9ba6;
        int sel = (acc + a) & 0x3;
        if (sel == 0) {
            acc ^= h + a;
        } else if (sel == 1) {
            tweak = (acc ^ seed) - 3906470 * seed;
        } else if (sel == 2) {
            acc ^= seed * 3906470 - ((acc | a) ^ (acc & 0x24e));
        } else {
            tweak = 3906470 - ((Integer.lowestOneBit(seed) ^ acc) - (h ^ a));
        }
        int temp = acc + (Integer.rotateRight(tweak, tweak & 0x1f) - Integer.rotateLeft(h, a & 0x1f));
        int core = h + (tweak * seed - Integer.rotateLeft(h, seed & 0x1f));
        int mixed = temp ^ (temp ^ a) - ((tweak | tweak) ^ (tweak & 0x15a));
        for (int i = 4; i > 0; i--) {
            // Signed test of the wrapped product of 2 * tweak and 325 against the loop counter
            // 4..1.
            if ((tweak + tweak) * 325 >= i) {
                mixed -= core ^ mixed;
            } else {
                tweak -= Integer.rotateLeft(mixed, seed & 0x1f);
            }
        }
        long x = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long y = Math.abs((long) b) + (tweak & 0xff) + 1L;
        while (y != 0L) {
            long t = x;
            x = y;
            y = t % y;
        }
        return x ^ (mixed ^ Integer.rotateLeft(tweak, 31) + core);
    }

    /**
     * Mixes up to 16 rows of up to 16 entries, rows top to bottom and each row from its last
     * capped column to its first; a null matrix or row runs no inner steps.
     */
    public long foldMatrix(int[][] matrix) {
        int h = seed, acc = 3906664, state = Integer.reverse(seed) ^ 0x3b9c68;
        int ri = 0, n = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (; ri < n; ri++) {
            int[] row = matrix[ri];
            int[] safe = row == null ? new int[0] : row;
            int rl = Math.min(safe.length, 16);
            for (int c = 0; c < rl; c++) {
                // For a 20-column row, rl is 16 and the first entry read is at column 15.
                int cv = matrix[ri][rl - 1 - c];
                int t = h ^ ((h | acc) ^ h & 0xa6);
                int u = acc ^ (t ^ state);
                int w = t ^ (u + t) * 287;
                h = w - (state + w) * 127;
                acc = u - (state - seed - ((state | h) ^ (state & 0x17e)));
            }
        }
        return (((long) (Integer.rotateLeft(acc, 26) + state ^ h)) << 32) ^ (acc & 0xffffffffL);
    }

    /**
     * Buckets the first 32 values into 0..13, last to first, storing key ^ state; the TreeMap
     * returns buckets in ascending number order rather than first-use order.
     */
    public Map<Integer, List<Integer>> groupSorted(int[] values) {
        int h = seed, acc = 3906784, state = Integer.reverseBytes(seed) ^ 0x3b9ce0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int key = values[n - 1 - i];
            int t = h + (((acc | key) ^ acc & 0x18b) - (Integer.reverse(state) ^ acc));
            int u = acc - (state - key - (state ^ state));
            acc = u - ((t >> (t & 0x1f)) - ((u | t) ^ u & 0xfb));
            // The low two bits pick a case; 2 and 3 both adjust t instead of acc.
            int mix = (t - seed) & 0x3;
            if (mix == 0) {
                acc += Integer.highestOneBit(t) ^ acc;
            } else if (mix == 1) {
                acc += acc >>> (state & 0x1f);
            } else {
                t += Integer.rotateLeft(t, state & 0x1f) - (t + acc) * 13;
            }
            h = t - (acc ^ key);
            int mixed = Integer.rotateLeft(acc, 20) ^ h ^ state;
            // Masking before the modulo keeps the bucket in 0..13.
            int bucket = (mixed & 0x7fffffff) % 14;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                groups.put(bucket, list);
            }
            list.add(key ^ state);
        }
        return groups;
    }

    /**
     * Folds the first 32 longs, from the last of that prefix to the first, into a 64-bit value
     * whose low word is the final acc.
     */
    public long foldLongPairs(long[] input) {
        int h = seed, acc = 3907027, state = Integer.reverse(seed) ^ 0x3b9dd3;
        int n = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long pair = input[n - 1 - i];
            int lv = (int) (pair ^ (pair >>> 32));
            // When the low two bits are 0 neither branch runs; 1 resets acc from h, and 2 or 3
            // adjust state using the folded input.
            int mix = (h + acc) * 643 & 0x3;
            if (mix != 0) {
                if (mix != 1) {
                    state -= (h | acc) ^ acc & 0x2b4 ^ (Integer.lowestOneBit(lv) ^ acc);
                } else {
                    acc = state - state + (h + h) * 581;
                }
            }
            int shift = state & 0x1f;
            Integer.rotateLeft(acc, shift);
            h = acc - acc;
            acc ^= Integer.rotateLeft(state, shift) ^ state - acc;
        }
        return (((long) (Integer.rotateLeft(acc, 14) - state ^ h)) << 32) ^ (acc & 0xffffffffL);
    }

    /**
     * Buckets the first 32 values in array order into 0..5, storing key ^ state, with the TreeMap
     * listing buckets in ascending order.
     */
    public Map<Integer, List<Integer>> groupSortedModulo(int[] values) {
        int h = seed, acc = 3906806, state = Integer.bitCount(seed) ^ 0x3b9cf6;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int key = values[i];
            acc ^= acc - key;
            // An arithmetic shift by the key's low five bits, compared signed with h, decides
            // whether h and state change or only acc.
            if ((state >> (key & 0x1f)) < h) {
                h -= acc;
                state ^= acc + h;
            } else {
                acc ^= (seed + acc) * 55;
            }
            int mix = (seed ^ state) & 0x3;
            if (mix == 0) {
                acc = h * h;
            } else if (mix == 1) {
                acc -= Integer.rotateRight(state, state & 0x1f) + Integer.rotateLeft(acc, acc & 0x1f);
            } else if (mix == 2) {
                acc += (acc + key) * 971;
            } else if (mix == 3) {
                acc += acc + state;
            } else {
                h ^= state * acc;
            }
            h = h + (acc - state + (acc ^ key)) - ((acc + state) * 471 - (acc + acc) * 111);
            int out = Integer.rotateLeft(acc, 12) - state ^ h;
            int bucket = (out & 0x7fffffff) % 6;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                groups.put(bucket, list);
            }
            list.add(key ^ state);
        }
        return groups;
    }

    /**
     * Tallies trimmed strings under hex-suffixed keys like the other tallies: up to 32 values, a
     * suffix 0..1f from the running state, first-seen order, null elements as "" with hash 0.
     */
    public Map<String, Integer> tallySuffixedStrings(String[] values) {
        int h = seed, acc = Integer.bitCount(seed) ^ 0x3b9cae;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String v = values[i];
            int hc = v == null ? 0 : v.hashCode();
            int t = acc - 3906734 * hc;
            Integer.rotateLeft(h, 14);
            for (int j = 0; j < 3; j++) {
                h += (t + h) * 63 + (Integer.highestOneBit(h) ^ h);
            }
            for (int j = 3; j >= 0; j--) {
                // Each pass tests whether t equals j XOR the byte-reversed counter; a match folds
                // t with itself minus the constant, otherwise the bits in 0xee are flipped.
                if ((Integer.reverseBytes(j) ^ t) == j) {
                    t ^= t - 3906734;
                } else {
                    t ^= 0xee;
                }
            }
            int u = t - (((h | seed) ^ h & 0x181) - ((seed | t) ^ t & 0x127));
            acc = ((u | hc) ^ u & 0xb) - (u + hc) * 659;
            String prefix = values[i] == null ? "" : values[i].trim();
            // Masking to five bits keeps the suffix between "0" and "1f".
            String code = Integer.toHexString((Integer.rotateLeft(3906734, 11) + acc ^ h) & 0x1f);
            out.put(prefix + code, out.getOrDefault(prefix + code, 0) + 1);
        }
        return out;
    }
}
