/*
 * Derives hashes, scrambled copies, splits, buckets, histograms and number sequences from strings,
 * byte, int, long and double arrays, maps and int matrices. Each method runs a few int registers
 * through rounds of add, xor, rotate and multiply steps that wrap on overflow. Each method starts
 * its registers from the instance field seed and fixed constants, walks a capped prefix of its
 * input (64 chars, 32 array entries, 16 by 16 matrix cells, or 64 generated entries), and carries
 * register state from one element to the next, so reordering input generally changes the output.
 * No method writes seed or keeps anything between calls. A call's result therefore depends only on
 * its arguments and the current seed, except hashViaHelper, which also depends on
 * HashMixer2.mixIntAlt. Null arrays, strings and maps are treated as empty.
 */
package hashing16;

import app.hash88.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Hash helpers that mix their inputs with the instance's {@code seed}.
 * Inputs are capped in length (arrays at 32 or 16 entries, strings at 64 chars).
 */
public final class HashMixer12 {

    /**
     * Mixed into every method's starting registers; it is public and mutable, so changing it
     * between calls changes every later result for the same arguments.
     */
    public int seed = 16733;
    public final long baseSalt = 891476469L;

    /**
     * Folds the caller's seed with the field seed into h1, then visits at most the first 64
     * characters from the last of them back to the first; for "abc" the order is c, b, a.
     * Characters past index 63 are ignored, so strings sharing their first 64 characters hash
     * alike for the same seed argument. A null or empty string skips the loop and returns a value
     * built only from the two seeds.
     */
    public int hashStringWithSeed(String s, int seed) {
        int h1 = seed ^ this.seed;
        int h2 = 891476474;
        int h3 = Integer.reverse(h1) ^ 0x3522d9fa;
        String safe = (s == null) ? "" : s;
        int limit = Math.min(safe.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = safe.charAt(limit - 1 - i);
            int next2 = h2 - (Integer.rotateRight(h2, h2 & 0x1f) - (h2 >> (h3 & 0x1f)));
            h1 = Integer.rotateRight(h1, h1 & 0x1f) + (h1 - h1);
            h2 = next2 + (h3 * c - Integer.rotateRight(h3, c & 0x1f));
            // Runs twice per character; on the else path the term j - 1 adds 1 to h1 on the first
            // pass and 0 on the second, before the multiply.
            for (int j = 2; j > 0; j--) {
                // Because & binds tighter than ^, this tests (h1 | h2) ^ (h1 & 0x275) against h3.
                if (((h1 | h2) ^ h1 & 0x275) == h3) {
                    h3 -= Integer.rotateLeft(h1, h2 & 0x1f);
                } else {
                    h1 = (h1 + (j - 1)) * 485;
                }
            }
            h3 -= Integer.rotateRight(h3, this.seed & 0x1f);
        }
        // Rotating h2 by 27 before adding h3 and xoring h1 lets all three registers reach the
        // result; with empty input they still hold their starting values.
        return (Integer.rotateLeft(h2, 27) + h3) ^ h1;
    }

    /**
     * Returns a new array of at most 32 entries, each input multiplied by num / den, where num is
     * a 7-bit mix plus one (1 to 128) and den is |h2| + 1. The divisor is therefore at least 1 and
     * the sign of each value is kept. For example, with num 8 and h2 = -3, den is 4 and 2.0
     * becomes 4.0. A NaN input stays NaN, entries past index 31 are dropped, and the input array
     * is not written.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int h1 = 891476955;
        int h2 = Integer.reverseBytes(state) ^ 0x3522dbdb;
        double[] out = new double[(values == null) ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            // Only the low 32 bits of the IEEE bit pattern enter the mix, so values that differ
            // only in the upper word, such as 1.0 and 2.0 (both with a zero low word), feed
            // identical bits here.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int current = this.seed;
            int t = h2 + (h1 ^ current);
            int u = state ^ (state + state) * 517;
            // Since & binds tighter than ^ and t | t is t, this is t ^ (t & 0xd3), which equals t
            // with the bits of 0xd3 cleared.
            h1 = (t | t) ^ t & 0xd3;
            state = u & 0x3b4 ^ (u | u);
            int w = t ^ (t >> (state & 0x1f)) - (bits + state);
            h2 = w ^ h1 + w;
            // + binds tighter than &, so the selector is (current + h2) & 3; values 2 and 3 both
            // fall to the default branch.
            switch (current + h2 & 3) {
                case 0:
                    h2 ^= Integer.reverseBytes(state) ^ state;
                    break;
                case 1:
                    state -= h1 - h2;
                    break;
                default:
                    h2 += h1 ^ h1;
                    break;
            }
            double num = ((Integer.rotateLeft(h1, 15) ^ state ^ h2) & 0x7f) + 1.0;
            // h2 is widened to double before Math.abs, so Integer.MIN_VALUE gives 2147483649.0
            // rather than the negative result int Math.abs returns for it.
            double den = Math.abs((double) h2) + 1.0;
            out[i] = values[i] * num / den;
        }
        return out;
    }

    /**
     * Produces one output byte per input byte, at most 32, and a null array gives an empty result.
     * h1 advances from itself alone, h3 is rebuilt from h1 at the start of each byte, and the old
     * h2 cancels out in t. Output byte i therefore depends only on data[i], its position and the
     * two seeds, and changing one input byte changes only its own output byte.
     */
    public byte[] mixBytes(byte[] data, int seed) {
        int h1 = seed ^ this.seed;
        int h2 = 891476924;
        int h3 = Integer.reverse(h1) ^ 0x3522dbbc;
        byte[] out = new byte[(data == null) ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte b = data[i];
            for (int k = 0; k < 4; k++) {
                h3 = Integer.highestOneBit(this.seed) ^ h1;
            }
            h3 -= h1 ^ b;
            // h2 cancels under wraparound, leaving t = -(b + (h1 >> (b & 0x1f))); b is
            // sign-extended, so a byte of -1 shifts by 31.
            int t = h2 - (h2 + b + (h1 >> (b & 0x1f)));
            h1 += Integer.reverseBytes(h1) ^ h1;
            int shift = h3 & 0x1f;
            switch (Integer.rotateLeft(h1, shift) & 3) {
                case 0:
                    t ^= h3 - b ^ (t + h3) * 471;
                    break;
                case 1:
                    h3 += h1 ^ t;
                    break;
                case 2:
                    h3 += (h3 | h3) ^ h3 & 0x39a ^ (h1 + t) * 853;
                    break;
                case 3:
                    h3 ^= Integer.rotateLeft(h1, shift) - ((b | h3) ^ h3 & 0x238);
                    break;
                default:
                    h3 = h1 * h1;
                    break;
            }
            h2 = t - Integer.rotateRight(t, t & 0x1f);
            int mix = Integer.rotateLeft(h2, 16);
            int mixed = (mix - h3) ^ h1;
            // The cast keeps only the low 8 bits of mixed.
            out[i] = (byte) mixed;
        }
        return out;
    }

    /**
     * Replaces each of the first 64 characters with one character from the range 32 to 95, so the
     * result has min(length, 64) characters and a null input gives an empty string. state and h1
     * carry across characters, so each replacement is computed from its own character and all the
     * characters before it.
     */
    public String scrambleString(String input) {
        int state = this.seed;
        int h1 = 891476995;
        int h2 = Integer.reverse(state) ^ 0x3522dc03;
        String safe = (input == null) ? "" : input;
        int limit = Math.min(safe.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(i);
            int t = h1 + ((h2 ^ h1) - (h2 - ch));
            int u;
            // & binds tighter than ^, so the test compares (state | h2) ^ (state & 0x28a) with
            // state. The two branches differ in whether ch enters u through a shift of state or
            // only through t.
            if (((state | h2) ^ state & 0x28a) >= state) {
                t ^= t * state;
                u = state ^ (state + state) * 829 + (state >>> (ch & 0x1f));
            } else {
                u = state + ((t ^ state) - Integer.rotateRight(t, t & 0x1f));
            }
            // Three passes, each comparing t shifted right by its own low five bits with u; t
            // changes either way, so the next pass may take the other branch.
            for (int j = 0; j < 3; j++) {
                if (t >> (t & 0x1f) <= u) {
                    t += (t | t) ^ t & 0x34 ^ this.seed * u;
                } else {
                    t ^= h2 * u + ((this.seed | u) ^ u & 0x67);
                }
            }
            state = u + u * u;
            int w = t ^ (state + h2) * 963;
            h1 = w - Integer.rotateLeft(w, state & 0x1f);
            int mix = Integer.rotateLeft(h1, 8);
            int val = (mix + h2) ^ state;
            // Masking with 63 keeps 0 to 63, and adding 32 maps that onto ' ' (32) through '_'
            // (95); a val of 5 becomes '%'.
            val = val & 63;
            char out = (char) (val + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Copies each entry into a new LinkedHashMap in the input's iteration order, rewriting the key
     * as prefix, original key, then a hex suffix from the registers. The registers carry from
     * entry to entry and take in each key's hashCode, so a suffix depends on the key and on the
     * entries visited before it. For a map with unspecified iteration order, such as HashMap, the
     * suffixes follow that order. A null map returns an empty map, a null prefix counts as empty,
     * null keys or values become "null", and a later entry whose rewritten key matches an earlier
     * one replaces it.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int state = this.seed;
        int h1 = 891477124;
        int h2 = Integer.bitCount(state) ^ 0x3522dc84;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String safePrefix = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int keyCode = key.hashCode();
            int t = state ^ (state + h2) * 417;
            h2 ^= h1 + h1;
            state = t + (t ^ t) + ((Integer.bitCount(h2) ^ h1) + (Integer.lowestOneBit(h2) ^ h2));
            for (int i = 0; i < 4; i++) {
                if ((h2 + h2) * 113 < h2) {
                    h2 = h2 * state ^ h1 + state;
                } else {
                    h2 -= Integer.rotateLeft(h1, this.seed & 0x1f) + ((h1 | i) ^ h1 & 0x351);
                }
            }
            h1 = state + state;
            // >>> binds tighter than &, so the selector is (h2 >>> (keyCode & 0x1f)) & 3; only the
            // default branch changes state, using keyCode a second time.
            switch (h2 >>> (keyCode & 0x1f) & 3) {
                case 0:
                    h1 = Integer.rotateRight(h1, h2 & 0x1f);
                    break;
                case 1:
                    h1 ^= (h1 + state) * 115;
                    break;
                case 2:
                    h1 += h2 + this.seed - this.seed * state;
                    break;
                default:
                    state ^= keyCode * h2 + h1 * 179;
                    break;
            }
            // Integer.toHexString prints the int as unsigned lowercase hex without padding, so the
            // suffix has 1 to 8 digits: 255 gives "ff" and -1 gives "ffffffff". With prefix "p_",
            // key "k" and a suffix of "1a", the new key is "p_k1a".
            String mapped = safePrefix + key + Integer.toHexString(Integer.rotateLeft(h1, 23) - h2 ^ state);
            out.put(mapped, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes two ints and the seed into one int without iterating any input; a is xored with b to
     * start and then enters again on its own, so swapping the arguments can change the result.
     */
    public int combineInts(int a, int b) {
        int h1 = b ^ a ^ this.seed;
        int h2 = Integer.bitCount(h1) ^ 0x3522db2c;
        int h3;
        if ((h2 ^ a) < h1) {
            h3 = 891476780 + (Integer.rotateRight(h2, 12) - (h1 - a)) ^ (this.seed ^ h2);
        } else {
            h3 = 891476780 - Integer.rotateLeft(h1, h2 & 0x1f);
        }
        // Four rounds; h1 - (i - 1) subtracts 3, 2, 1 and 0 in turn, and since ^ binds loosest the
        // new h3 is t ^ (h1 - (i - 1) + t * t).
        for (int i = 4; i > 0; i--) {
            int t = h3 - (h3 - a ^ h1 * h1);
            h3 = t ^ h1 - (i - 1) + t * t;
        }
        int sum = h3 + h2;
        int mixed = h3 + ((h2 + h2) * 949 ^ sum);
        int folded = sum + (Integer.bitCount(h2) ^ mixed);
        int scaled = mixed + (mixed + a) * 967;
        return Integer.rotateLeft(scaled - (a ^ scaled), 8) ^ folded ^ h2;
    }

    /**
     * Replaces each of the first 32 values with a mixed int built from that value and registers
     * carried across the array, then insertion-sorts the mixed ints. The returned array holds
     * those mixed ints, not the inputs. A null or empty array gives an empty result, and the input
     * is not written.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = this.seed;
        int h1 = 891476903;
        int h2 = Integer.reverseBytes(state) ^ 0x3522dba7;
        int[] out = new int[(values == null) ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            int current = this.seed;
            state ^= h2 * current;
            switch ((h1 + v) * 821 & 3) {
                case 0:
                    h2 ^= (h1 | h2) ^ h1 & 0x34d;
                    break;
                case 1:
                    h1 ^= Integer.lowestOneBit(current) ^ h2;
                    break;
                case 2:
                    h1 = (h1 ^ v) + (v + h2);
                    break;
                case 3:
                    state -= (h2 >>> (v & 0x1f)) + (h2 - current);
                    break;
                default:
                    state -= (h2 + h1) * 135;
                    break;
            }
            h2 -= ((h1 | state) ^ h1 & 0x2a6) + (state << (state & 0x1f));
            for (int j = 2; j > 0; j--) {
                h1 -= (this.seed + h1) * 437;
            }
            h1 += (Integer.lowestOneBit(h2) ^ state) + (Integer.bitCount(h2) ^ state);
            // ^ binds loosest, so the stored value is (rotateLeft(h1, 1) + h2) ^ state.
            out[i] = Integer.rotateLeft(h1, 1) + h2 ^ state;
        }
        // Insertion sort of the mixed values.
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                // The comparison is strict, so equal values never pass each other and the sort is
                // stable; descending flips the test so larger values move left. For [3, 1, 2]
                // ascending, 1 shifts 3 right, then 2 shifts 3 and stops after 1, giving [1, 2,
                // 3].
                if (descending ? out[j] < key : out[j] > key) {
                    out[j + 1] = out[j];
                    j--;
                } else {
                    break;
                }
            }
            // j + 1 is the slot just after the first element that did not need to move, or 0 when
            // the key is the new extreme.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Scales each of the first 32 values by a factor (1 to 128) / (|h2| + 1), the same shape as
     * scaleDoubles but with its own register updates. The factor is positive, so signs are kept,
     * and the divisor never falls below 1. A null array gives an empty result.
     */
    public double[] normalizeDoubles(double[] values) {
        int state = this.seed;
        int h1 = 891476924;
        int h2 = Integer.reverseBytes(state) ^ 0x3522dbbc;
        double[] out = new double[(values == null) ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = state ^ (h2 - bits ^ (h2 + h1) * 987);
            h1 -= h1 * t;
            // Rotating and masking with 3 yields 0 to 3; cases 2 and 3 change only t, which then
            // reaches h2 and state through prod below.
            switch (Integer.rotateRight(h1, h2 & 0x1f) & 3) {
                case 0:
                    h2 -= Integer.rotateRight(t, t & 0x1f) + ((bits | h2) ^ h2 & 0x32d);
                    break;
                case 1:
                    h2 += h2 - h2 ^ h1 << (h1 & 0x1f);
                    break;
                case 2:
                    t ^= this.seed + h1;
                    break;
                case 3:
                    t -= this.seed * h1;
                    break;
                default:
                    t -= this.seed + h1;
                    break;
            }
            int prod = h1 * t;
            int current = this.seed;
            h2 = h2 + (prod ^ h2 - current) - (((h1 | h1) ^ h1 & 0x1cf) - (t + h1) * 249);
            state = t ^ (Integer.highestOneBit(current) ^ t);
            double num = ((Integer.rotateLeft(h1, 5) ^ state ^ h2) & 0x7f) + 1.0;
            double den = Math.abs((double) h2) + 1.0;
            out[i] = values[i] * num / den;
        }
        return out;
    }

    /**
     * Like hashStringWithSeed, this visits at most the first 64 characters from last to first, but
     * h3 starts from the bit count of the combined seed and the rounds differ. A null string
     * returns a value built only from the seeds.
     */
    public int hashStringReversed(String str, int seed) {
        int h1 = seed ^ this.seed;
        int h2 = 891476583;
        int h3 = Integer.bitCount(h1) ^ 0x3522da67;
        String safe = (str == null) ? "" : str;
        int limit = Math.min(safe.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = safe.charAt(limit - 1 - i);
            // ^ binds loosest here, so t is h2 + ((h1 + h1) ^ (h2 - c)).
            int t = h2 + (h1 + h1 ^ h2 - c);
            h1 -= (Integer.lowestOneBit(c) ^ t) + (h1 + t);
            int u = t - (h3 + h1);
            int w = u ^ h3 + c - Integer.rotateLeft(u, u & 0x1f);
            // Two rounds; c enters each, and the right shift of h1 uses w's low five bits.
            for (int j = 2; j > 0; j--) {
                int x = h3 - ((h3 + c) * 847 ^ h1 >> (w & 0x1f));
                h3 = x - (w + x) * 879;
            }
            // - binds tighter than &, so the selector is (h3 - w) & 3; case 2 changes only w,
            // which feeds h2 below.
            switch (h3 - w & 3) {
                case 0:
                    h1 ^= Integer.rotateRight(h1, w & 0x1f);
                    break;
                case 1:
                    h3 -= w - w;
                    break;
                case 2:
                    w ^= c + w - (this.seed + w) * 299;
                    break;
                case 3:
                    h3 = Integer.rotateLeft(w, h1 & 0x1f) - (h3 + h1) * 239;
                    break;
                default:
                    h3 = Integer.rotateRight(w, w & 0x1f) + ((h3 | h1) ^ h1 & 0xc7);
                    break;
            }
            // >>> fills with zeros while >> copies the sign bit, so for negative registers the two
            // shifted terms added here differ.
            h2 = w ^ (h3 >>> (this.seed & 0x1f)) + (w >> (this.seed & 0x1f));
        }
        return (Integer.rotateLeft(h2, 17) + h3) ^ h1;
    }

    /**
     * Returns one long per input value (at most 32), each the running carry after subtracting that
     * value's 64-bit word, so out[i] reflects values[0] through values[i]. The subtraction wraps
     * on overflow. Each word's high half is a register mix and its low half is h1.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = this.seed;
        int h1 = 891476814;
        int h2 = Integer.reverseBytes(state) ^ 0x3522db4e;
        long carry = 0L;
        long[] out = new long[(values == null) ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            int current = this.seed;
            int t = h1 - (state + current);
            int u = state + (state - current + (t << (t & 0x1f)));
            for (int j = 0; j < 3; j++) {
                if ((u + t) * 43 >= u) {
                    h2 += ((t | h2) ^ t & 0x118) + (h2 - t);
                } else {
                    t ^= t & 0x342 ^ (t | h2) ^ (Integer.reverse(t) ^ u);
                }
            }
            // The value is read only through these low five bits, which set the rotations of u and
            // state, so values differing by a multiple of 32, such as 3 and 35, give the same
            // results.
            int shift = v & 0x1f;
            state = u + (Integer.rotateLeft(u, shift) - u * t);
            h1 = t + (t ^ t ^ Integer.rotateRight(state, t & 0x1f));
            int w;
            if ((h2 ^ h1) < h2) {
                h1 ^= h1 ^ state;
                w = h2 + (Integer.reverseBytes(h1) ^ state);
            } else {
                w = h2 - (state - h2);
            }
            int rotated = Integer.rotateRight(state, shift);
            h2 = w + this.seed ^ rotated;
            // The (long) cast widens the high half before shifting, and h1 is masked to its
            // unsigned 32 bits; unmasked, a negative h1 such as -1 would sign-extend to all ones
            // and flip the high half.
            carry -= (long) (Integer.rotateLeft(h1, 24) + h2 ^ state) << 32 ^ h1 & 0xffffffffL;
            out[i] = carry;
        }
        return out;
    }

    /**
     * Generates min(64, max(0, length)) longs, so a negative length gives an empty list and 100
     * gives 64 entries. The length also starts h1, so the lists for 3 and 4 need not share a
     * prefix.
     */
    public List<Long> generateLongListA(int length) {
        int h1 = this.seed ^ length;
        int h2 = 891476761;
        int h3 = Integer.reverse(h1) ^ 0x3522db19;
        List<Long> out = new ArrayList<>();
        int size = Math.max(0, length);
        int n = Math.min(64, size);
        for (int i = 0; i < n; i++) {
            // idx counts down; for n = 3 it takes 2, 1, 0.
            int idx = n - 1 - i;
            int current = this.seed;
            // - binds tighter than &, so the selector is (h3 - current) & 3; values 2 and 3 take
            // the default.
            switch (h3 - current & 3) {
                case 0:
                    h1 -= h3 - idx;
                    break;
                case 1:
                    h1 -= h1 * h2 + (h3 >>> (h2 & 0x1f));
                    break;
                default:
                    h3 += current * h2;
                    break;
            }
            h3 -= h1;
            int t = h1 ^ ((h1 | idx) ^ h1 & 0x3ca) + ((h3 | h2) ^ h3 & 0x340);
            int u = h2 - (h3 >> (h2 & 0x1f));
            h2 = u + (idx + u) * 753;
            h1 = t ^ t + h2;
            // High half is (rotateLeft(h2, 24) + h3) ^ h1 and low half is h2 masked to 32 bits, so
            // h2's sign does not reach the high half.
            long word = (long) (Integer.rotateLeft(h2, 24) + h3 ^ h1) << 32 ^ h2 & 0xffffffffL;
            out.add(word);
        }
        return out;
    }

    /**
     * Distributes the first 32 values, visited last to first, into buckets 0 to 11 keyed by a
     * mixed hash, storing each as v ^ h2 rather than v. Buckets appear in the LinkedHashMap in the
     * order they first receive an element, and buckets that receive nothing are absent. A null or
     * empty array gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByModulo12(int[] values) {
        int state = this.seed;
        int h1 = 891477423;
        int h2 = Integer.bitCount(state) ^ 0x3522ddaf;
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        int vlen = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < vlen; i++) {
            // vlen is already capped, so for a 40-entry array this visits indices 31 down to 0,
            // not the last 32 entries.
            int v = values[vlen - 1 - i];
            int current = this.seed;
            int t;
            if ((h2 + current) * 571 < h2) {
                h1 ^= h1 >> (state & 0x1f);
                t = h2 - (h1 >>> (v & 0x1f));
            } else {
                t = h2 + (state << (h1 & 0x1f));
            }
            h2 = t ^ Integer.reverseBytes(current);
            h1 = h1 + (h2 - this.seed) - (state + h2);
            // Clearing the sign bit before % 12 keeps the index in 0 to 11; Java's % keeps the
            // dividend's sign, so -13 % 12 would give -1.
            int idx = ((Integer.rotateLeft(h1, 10) + h2 ^ state) & 0x7fffffff) % 12;
            List<Integer> b = buckets.get(idx);
            if (b == null) {
                b = new ArrayList<>();
                buckets.put(idx, b);
            }
            int bb = v ^ h2;
            b.add(bb);
        }
        return buckets;
    }

    /**
     * Maps one int and the seed to one int in fixed rounds.
     */
    public int mixSingleInt(int value) {
        int h1 = value ^ this.seed;
        int h2 = 891477414;
        int h3 = Integer.bitCount(h1) ^ 0x3522dda6;
        // Equals h3 * (1 - 891477414) with wraparound.
        int t = h3 - 891477414 * h3;
        int u = t + ((t | h1) ^ t & 0x3a7);
        for (int i = 0; i < 2; i++) {
            h2 -= Integer.rotateLeft(h2, this.seed & 0x1f) - Integer.rotateLeft(u, h2 & 0x1f);
        }
        int w = u + Integer.rotateLeft(h1, this.seed & 0x1f);
        // Since ^ binds loosest, this is (rotateLeft(h2, 28) - w) ^ (h2 - w - ((h1 & 0x238) ^ (h1
        // | h2))).
        return Integer.rotateLeft(h2, 28) - w ^ h2 - w - (h1 & 0x238 ^ (h1 | h2));
    }

    /**
     * Scans the first 32 entries, recomputing a check word from each entry and registers carried
     * across the scan, and returns the last index whose check word equals value. It returns -1
     * when none matches or the array is null. The comparison is against the mixed check word, not
     * against values[i].
     */
    public int lastIndexOfMatch(int[] values, int value) {
        int h1 = this.seed ^ value;
        int h2 = 891477185;
        int h3 = Integer.reverseBytes(h1) ^ 0x3522dcc1;
        int vlen = (values == null) ? 0 : Math.min(values.length, 32);
        int lastPos = -1;
        for (int i = 0; i < vlen; i++) {
            int v = values[i];
            // Four rounds that read only seed and the registers, not the current entry.
            for (int j = 0; j < 4; j++) {
                int current = this.seed;
                h3 ^= (h2 | current) ^ h2 & 0x50;
                h2 = (h2 + current) * 547 + (h3 >> (current & 0x1f));
            }
            int t = h2 - ((Integer.reverse(this.seed) ^ h2) - (h2 + v)) - (Integer.reverse(v) ^ h1);
            int rotated;
            // The entry decides the path: when it equals bitCount(h3) ^ h3, rotated takes the
            // additive form instead of a rotation.
            if ((Integer.bitCount(h3) ^ h3) != v) {
                rotated = Integer.rotateRight(h3, h3 * h1 + (t + h1) * 113 & 0x1f);
            } else {
                rotated = t + (((h3 | h3) ^ h3 & 0x33b) - (h1 ^ h1));
            }
            h2 = rotated ^ rotated << (h3 & 0x1f);
            h3 ^= Integer.rotateRight(h2, h2 & 0x1f) + (Integer.lowestOneBit(this.seed) ^ h1);
            int check = Integer.rotateLeft(h2, 3);
            if ((check ^ h1 ^ h3) == value) {
                // Later matches overwrite earlier ones, which makes the result the last match.
                lastPos = i;
            }
        }
        return lastPos;
    }

    /**
     * Hashes up to 16 rows and 16 columns per row, left to right, skipping null rows; each row's
     * length is capped on its own, so jagged rows work. The result packs the final mix in the high
     * 32 bits and h1 in the low 32. A null or empty matrix gives a value built only from seed and
     * the starting constants.
     */
    public long hashMatrixA(int[][] m) {
        int state = this.seed;
        int h1 = 891477239;
        int h2 = Integer.reverse(state) ^ 0x3522dcf7;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][c];
                // shift is read from h1 before h1 is replaced at the end of this cell.
                int shift = h1 & 0x1f;
                for (int k = 0; k < 4; k++) {
                    int current = this.seed;
                    h2 ^= ((h1 | current) ^ h1 & 0x2fb) - (current + h1) * 139;
                }
                int t = Integer.rotateLeft(state, shift) - ((h2 | state) ^ h2 & 0x119);
                // Three passes; the test is redone each time because state may have been
                // multiplied by t in the previous pass.
                for (int k = 0; k < 3; k++) {
                    if (Integer.rotateLeft(h2, h2 & 0x1f) != state) {
                        state *= t;
                    } else {
                        t ^= t * h2 + (Integer.bitCount(h2) ^ state);
                    }
                }
                int u = h2 + (t - v);
                h2 = u ^ u - v;
                int rotated = Integer.rotateLeft(state, state & 0x1f);
                h1 = t ^ Integer.highestOneBit(t) ^ rotated;
            }
        }
        int out = Integer.rotateLeft(h1, 3) ^ state ^ h2;
        // (long) out << 32 places out in the high half; the mask keeps h1's sign bits out of it.
        return (long) out << 32 ^ (h1 & 0xFFFFFFFFL);
    }

    /**
     * Mixes two ints and the seed into one int; a switch on ((h3 + h3) * 121) & 3 picks one of
     * four adjustments before four shared rounds.
     */
    public int mixIntPair(int a, int b) {
        int h1 = b ^ a ^ this.seed;
        int h2 = 891476827;
        int h3 = Integer.bitCount(h1) ^ 0x3522db5b ^ this.seed * h1;
        switch ((h3 + h3) * 121 & 3) {
            case 0:
                h3 -= h3 + a + (h3 - a);
                break;
            case 1:
                // h1 - h1 is zero, so this branch sets h2 from constants alone.
                h2 = 0x3522db5b ^ (h1 - h1 ^ Integer.rotateRight(891476827, 27));
                break;
            case 2:
                h3 -= (h1 | a) ^ h1 & 0xa1;
                break;
            default:
                h1 ^= Integer.bitCount(h1) ^ 0x3522db5b;
                break;
        }
        int t = h3 - (h3 + h3) * 51;
        int u = h2 - (h2 ^ a);
        for (int i = 0; i < 4; i++) {
            u ^= h1 + t;
            h1 -= Integer.reverse(t) ^ u;
        }
        int w = h1 + ((this.seed ^ t) + ((h1 | h1) ^ h1 & 0x38f));
        // Only a's low five bits set the left shift of h1, so a = 0 and a = 32 shift alike; the
        // result is (rotateLeft(...) - t) ^ w.
        return Integer.rotateLeft(h1 << (a & 0x1f) ^ u, 5) - t ^ w;
    }

    /**
     * Rewrites each key as prefix + key + hex suffix into a new LinkedHashMap in iteration order,
     * converting each value with String.valueOf. Unlike prefixMapKeys, the registers never read
     * the key or value, so the suffix depends only on seed and the entry's position: the first
     * entry of any map gets the same suffix. A null map gives an empty map, a null prefix counts
     * as empty, null keys and values become "null", and a later entry whose rewritten key matches
     * an earlier one replaces it.
     */
    public Map<String, String> hashMapKeys(Map<String, String> in, String prefix) {
        int state = this.seed;
        int h1 = 891476560;
        int h2 = Integer.bitCount(state) ^ 0x3522da50;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        String safePrefix = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int current = this.seed;
            int t = state - (state - h2 + (state + current) * 43);
            // + binds tighter than &, so the selector is ((h1 + current) * 307) & 3; case 1 leaves
            // the registers as they are.
            switch ((h1 + current) * 307 & 3) {
                case 0:
                    t += h2 & 0x11a ^ (h2 | h2);
                    break;
                case 1:
                    break;
                case 2:
                    h1 += h2 ^ current;
                    break;
                case 3:
                    t -= (t << (h2 & 0x1f)) - (h2 + current) * 139;
                    break;
                default:
                    h1 ^= Integer.rotateLeft(h1, h1 & 0x1f) + h2 * h1;
                    break;
            }
            h2 = h1 * h1;
            int u = t + (h1 + h1) * 755;
            int w = u + (h1 + u);
            state = w + (w >> (this.seed & 0x1f));
            // Runs exactly once.
            for (int i = 1; i > 0; i--) {
                int shift = h2 & 0x1f;
                // The shift binds tighter than <=, so this compares h2 >> shift with 20.
                if (h2 >> shift <= 20) {
                    state = (Integer.bitCount(h2) ^ h2) + (h1 + h2) * 591;
                } else {
                    state = state << shift ^ (Integer.highestOneBit(h1) ^ h2);
                }
            }
            String mkey = safePrefix + key + Integer.toHexString(Integer.rotateLeft(h1, 23) + h2 ^ state);
            String mval = String.valueOf(e.getValue());
            out.put(mkey, mval);
        }
        return out;
    }

    /**
     * Maps each of the first 32 bytes to one output byte, starting h1 from the caller's seed xored
     * with the field seed; a null array gives an empty result. The current byte enters only
     * through cases 0 and 1 of the switch. Through h3 it then also reaches later bytes, but on the
     * default path a byte affects neither its own output nor any later one.
     */
    public byte[] mixBytesChained(byte[] data, int seed) {
        int h1 = seed ^ this.seed;
        int h2 = 891476822;
        int h3 = Integer.reverseBytes(h1) ^ 0x3522db56;
        byte[] out = new byte[(data == null) ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte v = data[i];
            switch ((h3 + h1) * 131 & 3) {
                case 0:
                    // Integer.reverseBytes widens the byte with sign extension first, so byte 1
                    // becomes 0x01000000 and byte -1 stays -1.
                    h3 ^= Integer.rotateRight(h3, h3 & 0x1f) - (Integer.reverseBytes(v) ^ h1);
                    break;
                case 1:
                    h3 ^= (Integer.reverseBytes(v) ^ h1) + (h2 - this.seed);
                    break;
                default:
                    int same = h3 ^ h3;
                    h1 += same - same;
                    break;
            }
            int t = (h1 ^ h2) + (h1 + h3);
            int u = t + h3 * t;
            int w = h2 + ((u | h2) ^ u & 0x71);
            h2 = w ^ (w - u ^ w * u);
            h1 = h3 - this.seed ^ u << (h2 & 0x1f);
            // The cast keeps the low 8 bits of the combined registers.
            byte val = (byte) (Integer.rotateLeft(h2, 12) ^ h1 ^ h3);
            out[i] = val;
        }
        return out;
    }

    /**
     * Returns the running XOR of one 64-bit word per value (at most 32), so out[i] is the XOR of
     * the words for entries 0 through i and out[0] is the first word itself. A null or empty array
     * gives an empty result.
     */
    public long[] checksumArray(int[] values) {
        int state = this.seed;
        int h1 = 891476473;
        int h2 = Integer.reverse(state) ^ 0x3522d9f9;
        long checksum = 0L;
        long[] out = new long[(values == null) ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            h1 -= (state + state) * 543;
            // * binds tighter than &, so the selector is (state * v) & 3; values 2 and 3 take the
            // default.
            switch (state * v & 3) {
                case 0:
                    h1 -= (h1 + v) * 845 - (h2 + h2);
                    break;
                case 1:
                    state -= Integer.rotateLeft(h2, state & 0x1f) - state * h1;
                    break;
                default:
                    state -= (Integer.reverse(state) ^ h2) + (state ^ state);
                    break;
            }
            // A fresh four-slot array per entry, filled just below and folded into h1 in index
            // order.
            int[] parts = new int[4];
            h2 += Integer.rotateRight(h1, v & 0x1f);
            state -= Integer.reverseBytes(state) ^ state;
            parts[0] = h1 - this.seed;
            parts[1] = Integer.lowestOneBit(h2) ^ h1;
            parts[2] = h1 - v;
            parts[3] = Integer.highestOneBit(this.seed) ^ state;
            for (int j = 0; j < 4; j++) {
                h1 = (h1 & 0x2b ^ (parts[j] | h1)) + (h2 - state);
            }
            checksum ^= (long) (Integer.rotateLeft(h1, 16) ^ state ^ h2) << 32 ^ h1 & 0xffffffffL;
            out[i] = checksum;
        }
        return out;
    }

    /**
     * Counts the first 64 characters, read last to first, into six bins chosen by a mixed hash.
     * Each character adds 1 to 4 to its bin, so for n characters the counts sum to between n and
     * 4n. An empty or null string gives all zeros.
     */
    public int[] charHistogram6(String s) {
        int state = this.seed;
        int h1 = 891476723;
        int h2 = Integer.bitCount(state) ^ 0x3522daf3;
        String safe = (s == null) ? "" : s;
        int limit = Math.min(safe.length(), 64);
        int[] out = new int[6];
        for (int i = 0; i < limit; i++) {
            int c = safe.charAt(limit - 1 - i);
            int t = h1 - (Integer.rotateRight(state, c & 0x1f) - ((h1 | h1) ^ h1 & 0x343));
            state ^= Integer.rotateRight(t, t & 0x1f) ^ (this.seed + state) * 169;
            for (int j = 2; j > 0; j--) {
                h2 -= (h2 | state) ^ h2 & 0x1a4;
                t ^= (t + (j - 1)) * 303;
            }
            h1 = t - ((state ^ h2) - (this.seed ^ t));
            int h = Integer.rotateLeft(h1, 22) ^ state ^ h2;
            // Clearing the sign bit keeps bucket in 0 to 5.
            int bucket = (h & 0x7FFFFFFF) % 6;
            // The weight (h2 & 3) + 1 lies in 1 to 4.
            out[bucket] += (h2 & 3) + 1;
        }
        return out;
    }

    /**
     * Like bucketByModulo12 but in forward order with 13 buckets in a TreeMap, so keys come out
     * ascending within 0 to 12 whatever order they were first used in. Each stored element is v ^
     * h2, not v.
     */
    public Map<Integer, List<Integer>> groupByModulo13(int[] values) {
        int state = this.seed;
        int h1 = 891476487;
        int h2 = Integer.reverseBytes(state) ^ 0x3522da07;
        int vlen = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < vlen; i++) {
            int v = values[i];
            for (int k = 4; k > 0; k--) {
                state ^= (Integer.bitCount(h2) ^ h2) + ((this.seed | h1) ^ h1 & 0xd8);
                // h1 - h1 is zero, so this xors h1 with (h2 + h2) * 285.
                h1 ^= h1 - h1 ^ (h2 + h2) * 285;
            }
            int t = h2 - (this.seed + h1) * 481;
            h1 ^= (h1 ^ state) - Integer.rotateLeft(t, state & 0x1f);
            for (int k = 0; k < 2; k++) {
                if (state * h1 > k) {
                    state = Integer.highestOneBit(this.seed) ^ h1;
                } else {
                    h1 -= (state | state) ^ state & 0x10d ^ ((t | t) ^ t & 0x190);
                }
            }
            h2 = t - (Integer.highestOneBit(v) ^ state ^ (state + v) * 275);
            // Clearing the sign bit before % 13 keeps the bucket in 0 to 12.
            int bucket = ((Integer.rotateLeft(h1, 27) + h2 ^ state) & 0x7FFFFFFF) % 13;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            int val = v ^ h2;
            list.add(val);
        }
        return out;
    }

    /**
     * Passes value through a new HashMixer2's mixIntAlt, then mixes that result with the seed, so
     * the result also depends on what mixIntAlt returns.
     */
    public int hashViaHelper(int value) {
        HashMixer2 helper = new HashMixer2();
        int mixed = helper.mixIntAlt(value);
        int h1 = mixed ^ this.seed;
        int h2 = Integer.reverse(h1) ^ 0x3522db1b;
        int h3 = h1 * 891476763;
        int t = h2 - (891476744 + (Integer.bitCount(h2) ^ h2));
        int u = 891476763 + h3;
        int rounds = 2;
        // The body runs twice: rounds goes from 2 to 1 after the first pass and to 0 after the
        // second, which ends the loop.
        do {
            int square = u * u;
            if (square >= t) {
                h3 -= h3 + h3 + (u + h3) * 679;
            } else {
                t ^= (this.seed ^ u) - square;
            }
        } while (--rounds > 0);
        int w = t + (this.seed + h3 - (u ^ t));
        return h3 ^ Integer.rotateLeft(u - (w + u), 4) ^ w;
    }

    /**
     * Hashes up to 16 by 16 cells, skipping null rows and reading each row's capped prefix right
     * to left. The low 32 bits of the result come from the constant alone, so only the high half
     * varies with the matrix and seed.
     */
    public long hashNestedArray(int[][] matrix) {
        int state = this.seed;
        int h1 = Integer.reverseBytes(state) ^ 0x3522dbaa;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // cols - 1 - c walks from the last capped column to the first; for a 20-wide row
                // that is index 15 down to 0.
                int v = matrix[r][cols - 1 - c];
                state ^= h1 << 10;
                // + binds tighter than &, so the selector is (state + v) & 3.
                switch (state + v & 3) {
                    case 0:
                        state = this.seed * 891476906 + (v + 891476906);
                        break;
                    case 1:
                        Integer.rotateRight(891476906, v & 0x1f);
                        break;
                    case 2:
                        Integer.reverseBytes(h1);
                        break;
                    default:
                        state -= Integer.rotateLeft(state, v & 0x1f) + (h1 + 891476906) * 109;
                        break;
                }
                int t = 891476906 >>> (state & 0x1f);
                h1 = t - (t - this.seed);
            }
        }
        int out = Integer.rotateLeft(891476906, 19) + h1 ^ state;
        // & binds tighter than ^, so the low half is 891476906 zero-extended and the high half is
        // out.
        return (long) out << 32 ^ 891476906 & 0xFFFFFFFFL;
    }

    /**
     * Scans the first 32 entries and records each index whose recomputed res equals value. Each
     * match overwrites foundIndex, so the result is the last matching index, or -1 when none
     * matches or the array is null.
     */
    public int indexOfMatch(int[] values, int value) {
        int h1 = this.seed ^ value;
        int h2 = 891477056;
        int h3 = Integer.reverse(h1) ^ 0x3522dc40;
        int vlen = (values == null) ? 0 : Math.min(values.length, 32);
        int foundIndex = -1;
        for (int i = 0; i < vlen; i++) {
            int v = values[i];
            int current = this.seed;
            h1 -= h3 * current + (h2 - h1);
            int t = h2 - (h3 >>> (h2 & 0x1f));
            int u = h3 + (current + t);
            // The entry's low five bits set the rotation that picks the switch case and, on the
            // equal branch below, the shift of u.
            int shift = v & 0x1f;
            switch (Integer.rotateLeft(t, shift) & 3) {
                case 0:
                    h1 = u + u;
                    break;
                case 1:
                    t ^= h1 - h1;
                    break;
                case 2:
                    t += h1 * v ^ Integer.rotateLeft(t, shift);
                    break;
                default:
                    h1 = (u + u) * 807;
                    break;
            }
            int sum = h1 + u;
            int w;
            // When h1 + u equals the entry itself, h1 is adjusted and w comes from two right
            // shifts of u; otherwise w is h1 shifted left by its own low five bits.
            if (sum == v) {
                h1 ^= sum - sum * 177;
                w = (u >>> shift) - (u >>> (u & 0x1f));
            } else {
                w = h1 << (h1 & 0x1f);
            }
            h2 = t + w;
            h3 = u + (h2 + u) * 971;
            int res = Integer.rotateLeft(h2, 11) + h3 ^ h1;
            if (res == value) {
                foundIndex = i;
            }
        }
        return foundIndex;
    }

    /**
     * Returns the last index among the first 32 whose mixed check equals value, or -1. value sets
     * the starting h2 only through the bit count of seed ^ value, so two values with equal bit
     * counts there start from the same registers and differ only in the final comparison.
     */
    public int lastIndexOfValue(int[] values, int value) {
        int h1 = 891477306;
        int h2 = Integer.bitCount(this.seed ^ value) ^ 0x3522dd3a;
        int vlen = (values == null) ? 0 : Math.min(values.length, 32);
        int good = -1;
        for (int i = 0; i < vlen; i++) {
            int v = values[i];
            int t = h2 - (h1 ^ h2 ^ v);
            h1 += (this.seed + h1) * 911;
            int rounds = 2;
            int u;
            // Two passes with rounds 2 and 1; w is recomputed from unchanged inputs each time, so
            // only the rotation amount differs and u keeps the second pass's value.
            do {
                int w = (h1 + h1) * 689 ^ this.seed * t;
                u = Integer.rotateRight(w, rounds & 0x1f) - w * h1;
            } while (--rounds > 0);
            h2 = t ^ u + h1;
            if ((Integer.rotateLeft(h1, 26) - h2 ^ u) == value) {
                good = i;
            }
        }
        return good;
    }

    /**
     * Splits the first 64 characters into consecutive pieces, ending a piece after a character
     * whenever the register mix is even, and adds any leftover as the last piece. Each character
     * is appended before the test, so no piece is empty and joining the pieces gives back the
     * first min(length, 64) characters. A null or empty string gives an empty list.
     */
    public List<String> splitTokens(String s) {
        int state = this.seed;
        int h1 = 891477209;
        int h2 = Integer.reverseBytes(state) ^ 0x3522dcd9;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int t = state ^ Integer.rotateLeft(state, this.seed & 0x1f);
            int u = t - ((h1 | t) ^ h1 & 0x12);
            state = u + (h1 >>> (u & 0x1f) ^ this.seed * h1);
            h1 += (h2 + c) * 309;
            // Four passes; each sets h2 from seed and state alone, replacing its previous value,
            // then folds it into state.
            for (int j = 4; j > 0; j--) {
                h2 = Integer.reverse(this.seed) ^ state;
                state -= (Integer.reverse(h2) ^ state) + (state + state) * 227;
            }
            h2 -= state * h1 ^ h2 + state;
            cur.append(c);
            // Tests the lowest bit of (rotateLeft(h1, 7) + h2) ^ state; a zero ends the current
            // piece.
            if (((Integer.rotateLeft(h1, 7) + h2 ^ state) & 1) == 0) {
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
     * Mixes two ints and the seed into one int. When 891477342 * h2 differs from a, h3 is built
     * from seed and constants only, and a and b reach the result through h1 and a itself.
     */
    public int combineWithOffset(int a, int b) {
        int h1 = b ^ a ^ this.seed;
        int h2 = Integer.bitCount(h1) ^ 0x3522dd5e;
        int h3;
        if (891477342 * h2 != a) {
            h1 = (h1 | h2) ^ h2 & 0x2da ^ (h1 ^ 0x3522dd5e);
            h3 = 0x3522dd5e ^ ((this.seed | 0x3522dd5e) ^ 0x1a) - 1782954684;
        } else {
            h3 = 891477342 + h2 ^ (h1 + h1) * 667;
        }
        Integer.rotateRight(h2, h3 & 0x1f);
        for (int i = 0; i < 2; i++) {
            h3 = this.seed + h1;
        }
        // Since ^ binds loosest, t is (a * h1 - (h1 ^ h1)) ^ ((highestOneBit(h3) ^ h3) -
        // rotateRight(h3, ...)).
        int t = a * h1 - (h1 ^ h1) ^ (Integer.highestOneBit(h3) ^ h3) - Integer.rotateRight(h3, h2 & 0x1f);
        int current = this.seed;
        int z = h2 - current;
        return t - ((current | z) ^ z & 0x3bc) ^ Integer.rotateLeft(h3, 20) - z;
    }

    /**
     * Mixes each of the first 32 values, then selection-sorts the mixed ints; the result holds the
     * mixed ints, not the inputs. h1 is set once from seed and not updated, so each mixed int
     * depends only on its own value and seed, and equal inputs give equal outputs.
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int h1 = Integer.reverseBytes(this.seed) ^ 0x3522db48;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = (this.seed | h1) ^ h1 & 0x56;
            Integer.reverseBytes(t);
            Integer.lowestOneBit(this.seed);
            for (int k = 0; k < 3; k++) {
                Integer.bitCount(t);
            }
            int u = v * t - (h1 + h1) * 411;
            int w = u - (t - u);
            int rounds = 3;
            do {
                t ^= (t + w) * 849;
                w -= Integer.rotateLeft(w, h1 & 0x1f) + (Integer.bitCount(w) ^ w);
            } while (--rounds > 0);
            out[i] = Integer.rotateLeft(w, 15) ^ t ^ h1;
        }
        // Selection sort of the mixed values.
        for (int i = 0; i < out.length; i++) {
            // Finds the smallest (ascending) or largest (descending) value of the unsorted tail,
            // then swaps it into slot i; when best is i, the swap leaves the array as it is. For
            // [3, 1, 2] ascending this gives [1, 3, 2] and then [1, 2, 3].
            int best = i;
            for (int j = i + 1; j < out.length; j++) {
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
     * Counts the first 64 characters, read first to last, into eight bins; each character adds 1
     * to 4 to one bin, so the counts sum to between n and 4n.
     */
    public int[] charHistogram8(String s) {
        int state = this.seed;
        int h1 = 891476879;
        int h2 = Integer.reverse(state) ^ 0x3522db8f;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] out = new int[8];
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            if ((Integer.reverseBytes(h2) ^ h2) < h1) {
                h2 = Integer.reverse(this.seed) ^ state ^ state << (c & 0x1f);
            } else {
                state ^= h1 ^ c;
            }
            int current = this.seed;
            h1 = state + current;
            // state is rebuilt from h2 alone, shifted left by h2's own low five bits.
            state = h2 << (h2 & 0x1f);
            int t = h2 & 0x35f ^ (h2 | state) ^ state - current;
            int shift = state & 0x1f;
            switch (Integer.rotateRight(t, shift) & 3) {
                case 0:
                    h2 = state >> shift;
                    break;
                case 1:
                    h2 = t + (Integer.reverseBytes(this.seed) ^ t);
                    break;
                default:
                    h2 = (Integer.bitCount(t) ^ h1) - (h1 + h1) * 451;
                    break;
            }
            // Clearing the sign bit before % 8 keeps the bin in 0 to 7.
            int idx = (Integer.rotateLeft(h1, 1) - h2 ^ state) & 0x7FFFFFFF;
            out[idx % 8] += (h2 & 3) + 1;
        }
        return out;
    }

    /**
     * Mixes one int with the seed through two fixed rounds and four conditional rounds.
     */
    public int finalizeSeed(int value) {
        int h1 = this.seed ^ value;
        int h2 = 891477227;
        int h3 = Integer.bitCount(h1) ^ 0x3522dceb;
        // Since ^ binds loosest, t is value ^ h3 ^ ((h1 + constant) * value - (seed ^ h3)); with
        // value = 0 it reduces to h3 ^ -(seed ^ h3).
        int t = value ^ h3 ^ (h1 + (1782954454 + Integer.rotateLeft(891477227, 11))) * value - (this.seed ^ h3);
        for (int i = 0; i < 2; i++) {
            int u = h2 + (t + h3) * 537;
            int w = u | h3;
            h2 = u ^ (w ^ h3 & 0x299 ^ (u & 0x11d ^ w));
        }
        int rounds = 4;
        // Four passes (rounds 4 down to 1); each either trims t or xors h2 squared into h3.
        do {
            if ((t ^ h2) >= t) {
                t -= (t | t) ^ t & 0x2a3;
            } else {
                h3 ^= h2 * h2;
            }
        } while (--rounds > 0);
        return t ^ Integer.rotateLeft(h2, 14) ^ h3;
    }

    /**
     * Scales each of the first 32 values by ((mix & 0x7f) + 1) / (|h2| + 1), the same positive
     * factor shape as scaleDoubles, so signs are kept and the divisor is at least 1.
     */
    public double[] scaleByMagnitude(double[] values) {
        int state = this.seed;
        int h1 = 891477282;
        int h2 = Integer.reverseBytes(state) ^ 0x3522dd22;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = state - (h2 * state - (h2 - this.seed));
            int u = h1 + (h2 << (t & 0x1f));
            int shift = h2 & 0x1f;
            int w = t - Integer.rotateLeft(u, shift);
            h1 = u + (Integer.rotateLeft(h2, this.seed & 0x1f) - (this.seed + w) * 309);
            state = w + (h1 ^ h1);
            if (Integer.rotateLeft(h1, shift) == state) {
                int stateShift = state & 0x1f;
                h2 = (h2 >>> stateShift) + (h2 + bits) * 747;
                h1 = Integer.rotateRight(h2, stateShift) ^ h1;
            } else {
                state -= (h2 + h1) * 439 + ((this.seed | h1) ^ h1 & 0x66);
            }
            // h2 is widened to double before Math.abs, so Integer.MIN_VALUE still gives a positive
            // divisor.
            out[i] = values[i] * (((Integer.rotateLeft(h1, 10) ^ state ^ h2) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * Visits at most the first 64 characters first to last, with the caller's seed xored into h1;
     * a null string returns a value built from the seeds alone. After each character's rounds, a
     * switch on ((h1 + h2) * 61) & 3 adjusts one register.
     */
    public int hashStringSeeded(String s, int seed) {
        int h1 = seed ^ this.seed;
        int h2 = 891476568;
        int h3 = Integer.reverseBytes(h1) ^ 0x3522da58;
        String csq = (s == null) ? "" : s;
        int n = Math.min(csq.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = csq.charAt(i);
            int t = h2 - (h3 + c ^ h3 - h3);
            int u = h3 - Integer.rotateLeft(h3, h3 & 0x1f);
            h2 = (t * t ^ Integer.rotateRight(u, c & 0x1f)) + t;
            int rounds = 4;
            // Four passes with rounds 4, 3, 2, 1; the count is added inside h1 ^ u ^ (u + rounds),
            // so each pass mixes differently.
            do {
                u = (u + h2) * 51;
                h1 = h1 ^ u ^ u + rounds;
            } while (--rounds > 0);
            h3 = u + Integer.rotateLeft(h2, u & 0x1f);
            switch ((h1 + h2) * 61 & 3) {
                case 0:
                    h2 = this.seed + h3 ^ h2;
                    break;
                case 1:
                    h1 -= h2 - c;
                    break;
                case 2:
                    h3 -= h2 - h1 ^ (this.seed ^ h1);
                    break;
                default:
                    h3 -= (h3 << (h1 & 0x1f)) - (h3 + h2);
                    break;
            }
        }
        return Integer.rotateLeft(h2, 14) ^ h1 ^ h3;
    }

    /**
     * Generates min(64, max(0, length)) longs, with idx counting down from n - 1 to 0. Each packed
     * word holds a register mix in its high half and h2 in its low half.
     */
    public List<Long> generateSequenceA(int length) {
        int h1 = this.seed ^ length;
        int h2 = 891476607;
        int h3 = Integer.reverse(h1) ^ 0x3522da7f;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, length));
        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            int t = h3 + h1 - (h2 & 0x298 ^ (h2 | idx));
            // Runs once with next = 0, so the test reduces to h1 == 0.
            for (int j = 1; j > 0; j--) {
                int next = j - 1;
                if ((h1 ^ next) == next) {
                    t += Integer.rotateRight(h1, h3 & 0x1f) - (Integer.reverseBytes(t) ^ h3);
                } else {
                    t -= (h3 + h3) * 471 + ((h1 | h1) ^ h1 & 0x286);
                }
            }
            h1 ^= Integer.lowestOneBit(h3) ^ t;
            h2 = t - (idx + h1);
            long word = (long) (Integer.rotateLeft(h2, 3) - h3 ^ h1) << 32 ^ h2 & 0xFFFFFFFFL;
            out.add(word);
        }
        return out;
    }

    /**
     * Mixes two ints with the seed; a also enters on its own after the rounds, so swapping the
     * arguments can change the result.
     */
    public int mixTwoInts(int a, int b) {
        int h1 = b ^ a ^ this.seed;
        int h2 = 891476668;
        int h3 = Integer.reverseBytes(h1) ^ 0x3522dabc;
        int rounds = 4;
        // Four passes; each updates h2 and then sets h3 to h2 ^ h1.
        do {
            h2 -= h3 + h2 - (Integer.bitCount(h3) ^ h1);
            h3 = h2 ^ h1;
        } while (--rounds > 0);
        int t = h1 ^ ((h1 | h3) ^ h1 & 0x231);
        for (int i = 0; i < 4; i++) {
            t += h2 + h3;
            h2 += Integer.rotateRight(t, h3 & 0x1f);
        }
        int u = t - (h3 * h3 - (Integer.reverse(h2) ^ h2)) ^ a;
        int w = (Integer.highestOneBit(this.seed) ^ h2) + ((a | u) ^ u & 0xd0);
        return Integer.rotateLeft(h2, 15) + u ^ w;
    }

    /**
     * Hashes up to 16 by 16 cells left to right, skipping null rows, and packs a register mix in
     * the high 32 bits with h1 in the low 32.
     */
    public long hashMatrixB(int[][] m) {
        int state = this.seed;
        int h1 = 891476526;
        int h2 = Integer.reverseBytes(state) ^ 0x3522da2e;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][c];
                int t = state ^ (this.seed ^ state) + h2 * h2;
                // & binds tighter than ^, so the selector is ((h1 | h2) ^ (h1 & 0x24e)) & 3.
                switch (((h1 | h2) ^ h1 & 0x24e) & 3) {
                    case 0:
                        h2 += (h1 + h2) * 669;
                        break;
                    case 1:
                        h2 -= h2 - h1;
                        break;
                    case 2:
                        t ^= h2 + t;
                        break;
                    case 3:
                        h1 = (h1 + h1) * 273;
                        break;
                    default:
                        h1 = h2 + v - (h1 - h1);
                        break;
                }
                int u = h2 + (t >>> (h2 & 0x1f) ^ Integer.rotateRight(h2, h1 & 0x1f));
                h2 = u ^ t - v - (u - u);
                int w = (h1 + h2) * 163;
                // The cell's low five bits set the right shift of w.
                state = (w >> (v & 0x1f)) + (w + w) * 215;
            }
        }
        return (long) (Integer.rotateLeft(h1, 10) - h2 ^ state) << 32 ^ h1 & 0xFFFFFFFFL;
    }

    /**
     * Hashes up to 16 by 16 cells like hashMatrixB, but a cell value is read only in case 0 of the
     * switch and only through Integer.bitCount(v). A cell therefore changes the hash only when
     * that case runs, and cells with equal bit counts act alike.
     */
    public long hashMatrixC(int[][] m) {
        int state = this.seed;
        int h1 = 891477149;
        int h2 = Integer.reverseBytes(state) ^ 0x3522dc9d;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][c];
                int t = h2 + h1;
                int u = state + (t - (h2 >> (state & 0x1f)));
                state = u + ((Integer.bitCount(h2) ^ h2) - (u ^ h2));
                h1 += t - (h1 + state);
                switch ((h1 + h1) * 685 & 3) {
                    case 0:
                        state -= Integer.bitCount(v) ^ state;
                        break;
                    case 1:
                        state += (this.seed | h2) ^ h2 & 0x223;
                        break;
                    default:
                        h2 -= Integer.lowestOneBit(this.seed) ^ state;
                        break;
                }
            }
        }
        return (long) (Integer.rotateLeft(h1, 16) ^ state ^ h2) << 32 ^ h1 & 0xFFFFFFFFL;
    }

    /**
     * Generates min(64, max(0, limit)) longs; limit also starts h1, and n - 1 - i counts down
     * inside the h2 update.
     */
    public List<Long> generateSequenceB(int limit) {
        int h1 = this.seed ^ limit;
        int h2 = 891476622;
        int h3 = Integer.reverse(h1) ^ 0x3522da8e;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < n; i++) {
            int t = h1 - (h1 - h3 + (h2 ^ h3));
            h1 = t + (h3 - h2 - (Integer.reverse(t) ^ h3));
            h2 = Integer.reverseBytes(this.seed) ^ h3 ^ (n - 1 - i) * h1;
            int shift = h3 & 0x1f;
            // The shift binds tighter than <=, so this compares h2 >> (h3 & 0x1f) with 26.
            if (h2 >> shift <= 26) {
                int u = h2 ^ (Integer.bitCount(this.seed) ^ h1) + Integer.rotateRight(h2, shift);
                h2 = u - (Integer.bitCount(h1) ^ u);
            } else {
                h3 = this.seed + h3 + (h3 >>> (h2 & 0x1f));
            }
            long word = (long) (Integer.rotateLeft(h2, 24) + h3 ^ h1) << 32 ^ h2 & 0xFFFFFFFFL;
            out.add(word);
        }
        return out;
    }

    public int mixSingleAlt(int value) {
        int h1 = this.seed ^ value;
        int h2 = Integer.reverseBytes(h1) ^ 0x3522da2c;
        int h3;
        // When seed & 0x1f is 0, the unsigned shift leaves h2 unchanged, so the else branch runs
        // and h3 becomes h2.
        if (h2 >>> (this.seed & 0x1f) != h2) {
            h3 = ((h2 | h1) ^ h2 & 0x94) - (h2 + 891476524);
            h1 = Integer.rotateRight(891476524, h1 & 0x1f);
        } else {
            h3 = (h2 ^ h2) + h2;
        }
        int t = 891476524 >> (h1 & 0x1f);
        int u = t ^ h3 - this.seed + t * value;
        return h3 ^ h3 * u - Integer.rotateLeft(h3, value & 0x1f) ^ (u ^ Integer.rotateLeft(891476524, 22));
    }

    /**
     * Splits the first 64 characters into pieces, ending a piece when the low two bits of the
     * register mix are both zero. As in splitTokens, each character is appended before the test,
     * so pieces are never empty and joining them gives back the first min(length, 64) characters.
     * A leftover piece is added at the end.
     */
    public List<String> splitOnParity(String s) {
        int state = this.seed;
        int h1 = 891477380;
        int h2 = Integer.reverse(state) ^ 0x3522dd84;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int current = this.seed;
            int t = h1 + (state * h1 ^ h1 << (current & 0x1f));
            if ((state + h2) * 665 < 7) {
                h2 = h2 & 0x74 ^ (h2 | state) ^ h2 >> (current & 0x1f);
            } else {
                state -= t & 0x36d ^ (t | current);
            }
            // state ^ state is 0, so h1 restarts from zero for each character.
            h1 = state ^ state;
            // Runs once; with h1 at 0, h2 += h1 - h2 sets h2 to 0 before h1 is rebuilt.
            for (int j = 1; j > 0; j--) {
                h2 += h1 - h2;
                h1 ^= (state + h2) * 773 + (state >> (h2 & 0x1f));
            }
            state ^= h1 * c - (Integer.reverse(h1) ^ h2);
            cur.append(c);
            if (((Integer.rotateLeft(h1, 2) ^ state ^ h2) & 3) == 0) {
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
     * Produces one int per input entry (at most 32) from registers carried across the array. An
     * entry is read only in case 3 of the switch, so it changes its own output and later ones only
     * when that case runs.
     */
    public int[] transformInts(int[] values) {
        int state = this.seed;
        int h1 = 891476664;
        int h2 = Integer.reverse(state) ^ 0x3522dab8;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = h1 ^ (state ^ h2) + (this.seed ^ h2);
            h1 = t ^ state * t;
            for (int j = 0; j < 3; j++) {
                // Three passes; while h1 ^ h2 differs from state, h2 is rotated and xored with a
                // rotation of state, otherwise it is rotated by j.
                if ((h1 ^ h2) != state) {
                    int rotated = Integer.rotateRight(state, h1 & 0x1f);
                    h2 = Integer.rotateRight(h2, state & 0x1f) ^ rotated;
                } else {
                    h2 = Integer.rotateRight(h2, j & 0x1f);
                }
            }
            state = (h2 + state) * 41 + (h2 - state);
            h2 -= state ^ state;
            switch ((h1 + state) * 837 & 3) {
                case 0:
                    h2 -= Integer.rotateRight(state, h2 & 0x1f) - (state + state);
                    break;
                case 1:
                    state = h2 >> (state & 0x1f);
                    break;
                case 2:
                    h1 = (this.seed + h1) * 129 ^ h1;
                    break;
                case 3:
                    state += state * h1 + (v + h1);
                    break;
                default:
                    state = (state ^ h2) - (this.seed ^ state) ^ state;
                    break;
            }
            out[i] = Integer.rotateLeft(h1, 14) - h2 ^ state;
        }
        return out;
    }

    /**
     * Returns running sums, one per entry (at most 32), of 64-bit words built from registers that
     * take in each value; out[i] is the wrapped sum of the words for entries 0 through i.
     */
    public long[] cumulativeChecksums(int[] values) {
        int state = this.seed;
        int h1 = 891477073;
        int h2 = Integer.reverseBytes(state) ^ 0x3522dc51;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int j = 0; j < 2; j++) {
                if (Integer.rotateLeft(h1, this.seed & 0x1f) != 28) {
                    h1 += h1 - h2 - (h1 + h1) * 337;
                } else {
                    state -= (this.seed + h2) * 81;
                }
            }
            int t = h1 + ((h2 ^ h2) - ((h1 | v) ^ h1 & 0x1b3));
            // The shift binds tighter than ==, so this compares state >>> (v & 0x1f) with the
            // value itself.
            if (state >>> (v & 0x1f) == v) {
                t = t ^ v ^ ((h2 | state) ^ h2 & 0xeb);
                h2 += h2 ^ t;
            } else {
                state ^= Integer.reverse(t);
            }
            h1 = (Integer.highestOneBit(v) ^ h2) - (t - h2);
            int current = this.seed;
            state = (state ^ (state ^ h1 ^ state - current)) - (current + h2) * 445;
            total += (long) (Integer.rotateLeft(h1, 10) ^ state ^ h2) << 32 ^ h1 & 0xFFFFFFFFL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Generates min(64, max(0, length)) longs; the loop index also enters through the shift of h1
     * and the subtraction from h3.
     */
    public List<Long> generateSequenceC(int length) {
        int h1 = this.seed ^ length;
        int h2 = 891477425;
        int h3 = Integer.bitCount(h1) ^ 0x3522ddb1;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, length));
        for (int i = 0; i < n; i++) {
            int t = h1 ^ h1 + h2;
            h1 = t + (h3 + t + Integer.rotateRight(h2, h2 & 0x1f));
            for (int j = 0; j < 3; j++) {
                // i & 0x1f keeps the shift in 0 to 31, so at i = 33 it shifts by 1.
                h2 ^= (h1 >>> (i & 0x1f)) - ((h2 | h2) ^ h2 & 0x37e);
                h3 -= h3 - this.seed ^ Integer.rotateRight(h2, h2 & 0x1f);
            }
            h3 -= i;
            for (int j = 3; j > 0; j--) {
                int u = h3 + (h2 + h1);
                h3 = u ^ ((u + u) * 129 ^ Integer.rotateRight(h1, h1 & 0x1f));
            }
            long word = (long) (Integer.rotateLeft(h2, 11) ^ h1 ^ h3) << 32 ^ h2 & 0xFFFFFFFFL;
            out.add(word);
        }
        return out;
    }

    /**
     * Folds the first 32 longs, read last to first, into one long whose high half is a register
     * mix and low half is h1; a null or empty array gives a value built from seed alone.
     */
    public long reduceLongs(long[] values) {
        int state = this.seed;
        int h1 = 891476495;
        int h2 = Integer.bitCount(state) ^ 0x3522da0f;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            // XORs the upper and lower 32-bit halves, as Long.hashCode does, so a long with equal
            // halves, such as 0x0000000100000001, folds to 0.
            int vb = (int) (v ^ v >>> 32);
            int t = h2 ^ state + h2;
            int current = this.seed;
            int t2 = t + (state * current + (t ^ t));
            int t3;
            if (t2 * vb <= h1) {
                state += (t2 | state) ^ t2 & 0x20;
                t3 = (Integer.bitCount(t2) ^ t2) + this.seed * t2;
            } else {
                t3 = (current + t2) * 249;
            }
            int mixed = t2 ^ t3;
            int shifted = mixed ^ this.seed ^ h1 >>> (mixed & 0x1f);
            for (int j = 0; j < 2; j++) {
                if ((Integer.reverse(h1) ^ shifted) < shifted) {
                    shifted ^= Integer.rotateRight(shifted, state & 0x1f) - (h1 + vb) * 227;
                } else {
                    h1 += shifted * state ^ Integer.rotateRight(h1, j & 0x1f);
                }
            }
            h2 = shifted * vb + ((h1 | vb) ^ h1 & 0xf7);
        }
        return (long) (Integer.rotateLeft(h1, 12) - h2 ^ state) << 32 ^ h1 & 0xFFFFFFFFL;
    }

    /**
     * Folds the first 32 longs in order into one long, with a register mix in the high half and h1
     * in the low half.
     */
    public long foldLongs(long[] values) {
        int state = this.seed;
        int h1 = 891476637;
        int h2 = Integer.reverse(state) ^ 0x3522da9d;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // Each long is reduced to the XOR of its two halves before mixing, so longs with the
            // same folded value, such as 0 and 0x0000000100000001, contribute alike.
            int vi = (int) (v ^ v >>> 32);
            h1 += state * h2 + Integer.rotateLeft(h1, h2 & 0x1f);
            int rounds = 2;
            do {
                h1 = (Integer.lowestOneBit(vi) ^ h2) - (state - h1);
                h2 ^= (state | h2) ^ state & 0x77;
            } while (--rounds > 0);
            int current = this.seed;
            int t = state + ((h1 + current) * 63 - ((current | h2) ^ h2 & 0x4e));
            state = t + ((Integer.highestOneBit(t) ^ t) + (t ^ vi));
            if (h1 << (current & 0x1f) == h2) {
                h2 -= current * h2 + (h1 >> (vi & 0x1f));
                h1 -= Integer.rotateRight(state, state & 0x1f) + Integer.rotateRight(state, h2 & 0x1f);
            } else {
                state ^= Integer.rotateRight(h2, current & 0x1f) - ((h1 | state) ^ h1 & 0x3d5);
            }
            h2 += (h2 + h2) * 581;
        }
        // The int result is widened to long on assignment, so shifting by 32 below moves it wholly
        // into the high half while the sign-extended bits shift out.
        long combined = Integer.rotateLeft(h1, 15) + h2 ^ state;
        return combined << 32 ^ (h1 & 0xFFFFFFFFL);
    }
}
