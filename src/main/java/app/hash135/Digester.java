/*
 * Deterministic keyed scrambling routines over ints, longs, doubles, byte arrays, strings and
 * string maps. Each method seeds its local mixers from the shared field state and fixed constants.
 * It then runs add, xor, multiply, shift, rotate and bit-count steps over each input element and
 * returns a newly built value: a hash, a transformed array, a split list, a frequency map or
 * bucket lists. No method assigns state or salt, so calls may come in any order, and apart from
 * mixSingle's MixHasher2 step the same state and input always give the same output. Arrays are
 * capped at 16 by 16 or 32 elements and strings at 64 characters, null inputs act as empty, and
 * input arrays and maps are only read.
 */
package app.hash135;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash52.MixHasher2;

/**
 * Keyed mixing functions over ints, longs, doubles, bytes and strings.
 * Every input is cut to a fixed length before it is mixed.
 */
public final class Digester {
    /**
     * Shared seed that every method reads and none writes. It is public and mutable, and each
     * method reads it afresh, so a caller who assigns it changes every result from the next call
     * onward.
     */
    public int state = 154858;
    public final long salt;

    /**
     * Assigns salt, the only field the constructor sets; state keeps its initializer value until a
     * caller assigns it.
     */
    public Digester() {
        salt = 136969266L;
    }

    /**
     * Folds up to 16 rows of up to 16 ints each into one 64-bit value by carrying h, n0 and n1
     * from cell to cell in row-major order. A null matrix or a matrix of null rows skips the loop
     * and packs the seeded starting values.
     */
    public long hashIntMatrix(int[][] values) {
        int h = state;
        int reversed = Integer.reverseBytes(h);
        int n0 = 136969432;
        int n1 = reversed ^ 0x829fcd8;
        // Caps the row count at 16, so a 40-row matrix only ever reads rows 0 to 15; a null matrix
        // yields zero rows.
        int rows = values == null ? 0 : Math.min(values.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = values[r];
            // A null row adds nothing to the mix but still uses up one of the 16 row slots.
            if (row != null) {
                // Each row is capped on its own, so rows of lengths 3 and 20 feed 3 and 16 cells.
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = values[r][c];
                    int n2 = (n1 ^ v) + (Integer.lowestOneBit(n1) ^ h);
                    int n3 = h + (Integer.reverse(v) ^ n2);
                    // Runs twice, with m equal to 0 and then 1; on the first pass the n2 * m term
                    // is zero, so only the second pass folds n2 in.
                    for (int m = 0; m < 2; m++) {
                        int t = n3 - n1 * n2;
                        n3 = t - (n2 * m - (n1 ^ t));
                    }
                    // Shift binds tighter than xor, so this is the product (n2 + v) * 657 xored
                    // with n1 shifted left by the low five bits of state.
                    int n4 = n1 - ((n2 + v) * 657 ^ n1 << (state & 0x1f));
                    n0 = (n3 - v ^ n3 >> (n3 & 0x1f)) + n2;
                    // Picks the update of n1 by comparing twice n4 with n0. Because int addition
                    // wraps, a large positive n4 can double to a negative number and take the
                    // first branch.
                    if (n4 + n4 <= n0) {
                        // The n4 - n4 part is zero, so this reduces to n4 plus n0 shifted right
                        // without sign by the low five bits of n4.
                        n1 = n4 - (n4 - n4 - (n0 >>> (n4 & 0x1f)));
                        // n3 - n3 is zero, so this reduces to subtracting n0 * n1 from n3.
                        n3 -= n3 - n3 ^ n0 * n1;
                    } else {
                        n1 = n4 ^ ((n0 | n4) ^ n0 & 0x1da);
                    }
                    h = n3 + ((n3 | n0) ^ n3 & 0x26c ^ n0 - state);
                }
            }
        }
        // The high 32 bits come from the mixed expression and the low 32 bits from n0. The mask
        // stops sign extension: with n0 = -1 the low word is 0xffffffffL, whereas an unmasked -1L
        // would flip every high bit.
        return (long) (Integer.rotateLeft(n0, 19) - n1 ^ h) << 32 ^ n0 & 0xffffffffL;
    }

    /**
     * Returns a fresh array of at most 32 mixed bytes, one per input byte, with seed xored into
     * state to start the chain. Each output byte depends on every earlier input byte through h, n0
     * and n1.
     */
    public byte[] xorBytes(byte[] values, int seed) {
        int h = seed ^ state;
        int reversed = Integer.reverseBytes(h);
        int n1 = 136969731;
        int n0 = reversed ^ 0x829fe03;
        // Output length follows this cap: a 50-byte input gives 32 bytes, and null or empty gives
        // an empty array.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[limit];
        for (int idx = 0; idx < limit; idx++) {
            // The byte widens with sign, so the input byte 0xFF enters the mix as -1, not 255.
            int v = values[idx];
            int n3 = n0 & 0x1f;
            // n3 is the low five bits of n0, a valid rotation count from 0 to 31, used for both
            // rotations.
            int n4 = Integer.rotateLeft(h, n3) - Integer.rotateRight(n0, n3);
            int k = 3;
            // The do-while body runs three times, with k equal to 3, 2 and 1, before the decrement
            // reaches zero.
            do {
                if (n4 + n4 != n1) {
                    h -= (n1 + n1) * 517 + n1 * n1;
                } else {
                    n1 ^= n1 >> (k & 0x1f) ^ (Integer.lowestOneBit(k) ^ n1);
                }
            } while (--k > 0);
            int n2 = n4 * v - (h + n1) * 289 ^ n4;
            // Three passes with t2 equal to 0, 1 and 2; n1 becomes h * t2 each time, so after the
            // first pass n1 is zero.
            for (int t2 = 0; t2 < 3; t2++) {
                h += n1 * n1;
                n1 = h * t2;
            }
            h += (n1 + h) * 489;
            n0 = (n2 + v) * 697 - (Integer.lowestOneBit(n2) ^ n2) + n2;
            n1 += (v + n0) * 519;
            // The cast keeps only the low eight bits of the mixed int as the output byte.
            out[idx] = (byte) (Integer.rotateLeft(n1, 11) + n0 ^ h);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces, choosing cut points from a running mix
     * of the characters read so far. The pieces joined in order give back exactly those
     * characters, and none of them is empty.
     */
    public List<String> splitForward(String s) {
        int h = state;
        int bits = Integer.bitCount(h);
        int n0 = 136969523;
        int n1 = bits ^ 0x829fd33;
        // Null is read as an empty string, so null and "" both give an empty list.
        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = str.charAt(idx);
            // Two passes, with t equal to 2 and then 1, so the left rotation of h uses counts 2
            // and 1.
            for (int t = 2; t > 0; t--) {
                n1 += n0 >> (state & 0x1f);
                h ^= Integer.rotateRight(n0, h & 0x1f) - Integer.rotateLeft(h, t & 0x1f);
            }
            int n2 = n1 - (state + h) * 949;
            n0 -= n2 * n2 - (h + n0);
            // highestOneBit keeps only the top set bit of the char: for 'a' (97) it gives 64, so
            // characters that share a top bit add the same term here.
            h += Integer.highestOneBit(c) ^ h;
            n1 = n2 ^ (n2 + n0) * 905;
            // The char is appended before the cut test, so every piece holds at least one
            // character.
            cur.append(c);
            // Cuts after the current char when the low two bits of the mixed value are both zero;
            // xor binds looser than +, so the rotation plus n1 is xored with h.
            if ((3 & (Integer.rotateLeft(n0, 3) + n1 ^ h)) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Adds the unfinished tail so no character is dropped; skipped when the last char closed a
        // piece, which is why no empty piece appears.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Mixes two ints with state into one int. b enters only through the first xor, while a also
     * enters through n0 * a, its lowest set bit and its low five bits, so swapping a and b can
     * change the result.
     */
    public int mixPair(int a, int b) {
        int reversed = Integer.reverseBytes(b ^ a ^ state);
        int n0 = reversed ^ 0x829ff08;
        // + binds tighter than ^, so reversed is xored with the wrapped sum of state and the
        // constant.
        int h = reversed ^ state + 136969992;
        // Parsed as n0 xored with the sum of h and the constant minus n0 * a.
        int n2 = n0 ^ h + 136969992 - n0 * a;
        // Three rounds, with idx equal to 3, 2 and 1; idx itself is not used in the body.
        for (int idx = 3; idx > 0; idx--) {
            n2 -= (Integer.lowestOneBit(a) ^ h) + (0x829ff08 ^ h);
            h ^= 136969992 - h;
        }
        int t = h - (n2 - ((136969992 >> (a & 0x1f)) - h * n2)) ^ 136969992 * h;
        return h ^ Integer.rotateLeft(t - state, 11) + t;
    }

    /**
     * Maps each of the first 64 characters to one printable character computed from the running
     * mix. The output has the same length as the processed input.
     */
    public String encodeText(String s) {
        int h = state;
        int reversed = Integer.reverseBytes(h);
        int n0 = 136969675;
        int n1 = reversed ^ 0x829fdcb;
        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = str.charAt(idx);
            // Two passes per character; the test compares (h | k) xored with the masked bits 5 to
            // 8 of h against 21 and picks which of h or n1 moves.
            for (int k = 0; k < 2; k++) {
                if (((h | k) ^ h & 0x1e0) < 21) {
                    h += state * h - (n0 - n1);
                } else {
                    n1 -= h ^ k;
                }
            }
            int t = Integer.rotateRight(n1, n1 & 0x1f) + (h - n1);
            int u = n1 ^ n1 - n1 + (t + c) * 589;
            n1 = u ^ u - c + Integer.rotateRight(t, u & 0x1f);
            h ^= h * t;
            n0 = t ^ (state ^ h ^ h - t);
            // Masking to six bits and adding 32 keeps the char between 32 (space) and 95
            // (underscore): a masked value of 0 gives ' ' and 63 gives '_'.
            char out = (char) (((Integer.rotateLeft(n0, 1) ^ h ^ n1) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Splits the first 64 characters like splitForward but with another mixer. A cut follows a
     * character when the low two bits of the mixed value are zero.
     */
    public List<String> splitTokens(String s) {
        int h = state;
        int reversed = Integer.reverseBytes(h);
        int n0 = 136969947;
        int n1 = reversed ^ 0x829fedb;
        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = str.charAt(idx);
            int t = h + ((n0 + c) * 43 + Integer.rotateLeft(h, n1 & 0x1f));
            // n1 - n1 is zero, so this adds n1 * state to n0.
            n0 -= n1 - n1 - n1 * state;
            int u = t ^ ((n0 | state) ^ n0 & 0x86 ^ n1 * n1);
            int w = u ^ u - n1 - (Integer.reverse(n0) ^ n0);
            // Two passes, each multiplying w by (1 - state) and setting n0 from the new w.
            for (int k = 2; k > 0; k--) {
                w -= state * w;
                n0 = w - n1;
            }
            // w ^ w is zero, so h becomes w.
            h = w + (w ^ w);
            cur.append(c);
            // The piece is closed after the current char when both low bits of the mixed value are
            // zero; the trailing check below keeps the rest.
            if (((Integer.rotateLeft(n0, 28) + n1 ^ h) & 3) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Scans up to 32 elements, mixing each into a running state, and reports the position of the
     * last element whose mixed value equals target, or -1. It compares the mixed value, not the
     * element itself, with target.
     */
    public int findIndex(int[] values, int target) {
        // target seeds h as well as being the value to match, so the same array can match at
        // different positions for different targets.
        int h = state ^ target;
        int bits = Integer.bitCount(h);
        int n1 = 136969904;
        int n0 = bits ^ 0x829feb0;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int best = -1;
        for (int idx = 0; idx < limit; idx++) {
            int v = values[idx];
            // Two passes with k equal to 0 and 1 advance h and n1 before the element is used.
            for (int k = 0; k < 2; k++) {
                h ^= state ^ n1;
                n1 += h ^ k;
            }
            // Three rounds, with t counting 3, 2, 1, stir n0 and h further before v is folded in.
            for (int t = 3; t > 0; t--) {
                n0 = n1 + h - (n0 ^ Integer.bitCount(h));
                h ^= (n0 + h) * 181 ^ n1 - t;
            }
            int n2 = n1 & 0x1f;
            int rotated = h + Integer.rotateRight(h, n2);
            n0 = (v ^ h) + ((n0 | n1) ^ n1 & 0x21f) - Integer.rotateLeft(rotated, n2);
            h = rotated - (state ^ n1 ^ ((rotated | rotated) ^ rotated & 0x2fd));
            // A later match overwrites an earlier one, so with matches at positions 2 and 7 the
            // method returns 7.
            if ((Integer.rotateLeft(n1, 31) - n0 ^ h) == target) {
                best = idx;
            }
        }
        return best;
    }

    /**
     * Counts up to 32 strings under keys made from the trimmed string plus a hex suffix drawn from
     * the running mix. The LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int h = state;
        int reversed = Integer.reverseBytes(h);
        int n0 = 136970046;
        int n1 = reversed ^ 0x829ff3e;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int idx = 0; idx < limit; idx++) {
            String item = arr[idx];
            // A null entry contributes 0 to the mix and the empty base below, so it is counted
            // under a key that is only the suffix.
            int v = item == null ? 0 : item.hashCode();
            h += Integer.rotateLeft(n1, h & 0x1f);
            n0 += (n1 >>> (n0 & 0x1f)) + h * state;
            int t = Integer.reverse(state) ^ n0;
            // The low five bits of the string's hash pick the rotation and shift count, from 0 to
            // 31.
            int shift = v & 0x1f;
            int u = n1 ^ t + Integer.rotateRight(h, shift);
            // Three rounds with k equal to 3, 2 and 1; each rebuilds n0 from w, and w from n0 and
            // u.
            for (int k = 3; k > 0; k--) {
                int w = (n0 >> shift) - (u - n0);
                n0 = ((w | w) ^ w & 0x138) - (Integer.lowestOneBit(w) ^ u);
            }
            int w = h + v - (u + v);
            n1 = w - state * w;
            // doubled & 3 selects the case that adjusts n0 or h before the key is built.
            int doubled = h + h;
            switch (doubled & 3) {
                case 0:
                    n0 += ((h | n0) ^ h & 0x27f) - (h + n0);
                    break;
                case 1:
                    h += n0 ^ n1;
                    break;
                case 2:
                    n0 += doubled * 37 - (Integer.bitCount(n1) ^ h);
                    break;
                case 3:
                    n0 += h ^ h;
                    break;
                default:
                    n0 ^= (Integer.reverseBytes(v) ^ h) + Integer.rotateRight(h, n0 & 0x1f);
                    break;
            }
            String base = item == null ? "" : item.trim();
            // The suffix is the low five bits in lower-case hex without padding, "0" to "1f".
            // Trimmed " ab " with suffix value 10 gives "aba", so keys from different strings can
            // coincide and share a count.
            String key = base + Integer.toHexString((Integer.rotateLeft(n0, 9) - n1 ^ h) & 0x1f);
            Integer prev = freq.get(key);
            // Starts a new key at 1 and adds 1 to an existing key.
            freq.put(key, prev == null ? 1 : prev + 1);
        }
        return freq;
    }

    /**
     * Splits the first 64 characters read from the last toward the first, so the pieces joined in
     * order spell those characters reversed: "abc" joined back gives "cba". Characters past index
     * 63 are never read.
     */
    public List<String> splitReversed(String s) {
        int h = state;
        int reversed = Integer.reverseBytes(h);
        int n0 = 136970216;
        int n1 = reversed ^ 0x829ffe8;
        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = str.charAt((limit - 1) - idx);
            // Two passes, with k equal to 0 and 1; n0 is rebuilt from reverseBytes(k) xored with
            // n1, so the second pass sets n0 to n1 xored with 0x01000000.
            for (int k = 0; k < 2; k++) {
                h = (n0 >>> (h & 0x1f)) + (n0 - n1);
                n0 = Integer.reverseBytes(k) ^ n1;
            }
            int[] tmp = new int[3];
            int k2 = n0 ^ c ^ (n0 + c) * 369;
            n0 -= k2 >> (n0 & 0x1f);
            n1 = k2 - h * c;
            // n0 - n0 is zero, so the first table slot always adds (0 + h) * 343 in the loop
            // below.
            tmp[0] = n0 - n0;
            tmp[1] = Integer.reverseBytes(n1) ^ h;
            tmp[2] = n0 * n1;
            for (int t2 = 0; t2 < 3; t2++) {
                h ^= (Integer.bitCount(state) ^ n0) - (tmp[t2] + h) * 343;
            }
            cur.append(c);
            // Mask 5 tests bits 0 and 2, so a cut happens only when both are zero; bit 1 does not
            // matter.
            if (((Integer.rotateLeft(n0, 11) + n1 ^ h) & 5) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Mixes one int with state into one int with no loop over input: n0 through n5 are built once,
     * then four table terms are subtracted from h.
     */
    public int mixInt(int n) {
        int[] tmp = new int[4];
        int h = state ^ n;
        // The xor inside parses as the constant minus n, xored with the bits of h combined with
        // the constant.
        int n0 = (Integer.reverseBytes(h) ^ 0x829fdec) + (136969708 - n ^ ((h | 0x829fdec) ^ h & 0xb4));
        // n0 - n0 is zero, so this is the lowest-set-bit term xored with n0 twice, leaving the
        // lowest set bit of n0.
        int n1 = (Integer.lowestOneBit(n0) ^ n0) - (n0 - n0) ^ n0;
        int n2 = Integer.reverseBytes(h) ^ 0x829fdec;
        int n3 = h + n1;
        int n4 = n2 ^ n3 * 455;
        tmp[0] = n3 * 215;
        int n5 = n1 + n4;
        tmp[1] = n5 * 107;
        tmp[2] = n5 * 317;
        tmp[3] = n4 - state;
        // Four subtractions, one per table slot, each subtracting n1 shifted by the low five bits
        // of n4 and adding tmp[idx] * n4.
        for (int idx = 0; idx < 4; idx++) {
            h -= (n1 << (n4 & 0x1f)) - tmp[idx] * n4;
        }
        int t = h ^ (Integer.bitCount(h) ^ h);
        // Parsed as the sum of t and the mixed state term, xored with the left rotation of n4 by 5
        // minus n1.
        return t + ((t + state) * 795 + (state ^ n1)) ^ Integer.rotateLeft(n4, 5) - n1;
    }

    /**
     * Like findIndex but with another mixer: returns the last position among the first 32 whose
     * mixed value equals target, or -1 for null, empty or no match.
     */
    public int findSlot(int[] arr, int target) {
        int h = state ^ target;
        int n0 = Integer.reverse(h) ^ 0x829fc42;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        int pos = -1;
        for (int idx = 0; idx < limit; idx++) {
            int v = arr[idx];
            // Three passes with r equal to 2, 1 and 0; t - t is zero, so n0 becomes t * (1 + r),
            // ending as t itself on the last pass.
            for (int r = 2; r >= 0; r--) {
                int t = n0 ^ h >>> 2;
                n0 = t + (t * r - (t - t));
            }
            int w = h ^ (Integer.reverse(v) ^ 0x829fc42);
            n0 ^= 136969282 + w ^ w << (w & 0x1f);
            int u = w + (136969282 + state);
            // The product wraps on overflow, so the branch depends on the 32-bit result, not on
            // true magnitudes.
            if (n0 * v > n0) {
                h = u - (u << (v & 0x1f));
                n0 = (state + u) * 859;
            } else {
                h = u ^ 136969282 - n0;
            }
            if ((Integer.rotateLeft(136969282, 3) - n0 ^ h) == target) {
                pos = idx;
            }
        }
        return pos;
    }

    /**
     * Counts up to 32 trimmed strings under keys with a five-bit hex suffix, like countStrings,
     * but folds in only the bit count of each string's hash, so strings whose hashes have equally
     * many set bits enter the mix alike.
     */
    public Map<String, Integer> countHexKeys(String[] arr) {
        int h = state;
        int reversed = Integer.reverseBytes(h);
        int n0 = 136969905;
        int n1 = reversed ^ 0x829feb1;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int idx = 0; idx < limit; idx++) {
            String item = arr[idx];
            int v = Integer.bitCount(item == null ? 0 : item.hashCode()) ^ h;
            n1 = v - n1 * state;
            int u = n0 + (n0 - n1);
            // Subtraction wraps, so h - state can be negative and take the first branch even when
            // h is far from state.
            if (h - state <= 21) {
                h += h >>> (state & 0x1f) ^ u >>> (state & 0x1f);
            } else {
                h -= (Integer.bitCount(h) ^ u) + (n1 - state);
            }
            n0 = u ^ (Integer.bitCount(h) ^ n1);
            if (h - n1 >= n0) {
                // Sets h to zero; the other branch doubles n1 instead.
                h -= h;
            } else {
                n1 += n1;
            }
            String base = item == null ? "" : item.trim();
            // The suffix is again "0" to "1f", so the same trimmed string can land under different
            // keys at different positions in the array.
            String key = base + Integer.toHexString((Integer.rotateLeft(n0, 9) ^ h ^ n1) & 0x1f);
            Integer prev = freq.get(key);
            freq.put(key, prev == null ? 1 : prev + 1);
        }
        return freq;
    }

    /**
     * Copies every entry into a new LinkedHashMap, in the input map's iteration order, under the
     * key prefix + original key + a hex tag from the running mix. Values are converted with
     * String.valueOf. A null map gives an empty map, and there is no 32-entry cap here.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int h = state;
        int bits = Integer.bitCount(h);
        int n0 = 136969912;
        int n1 = bits ^ 0x829feb8;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        // A null prefix becomes empty, so the new key starts with the original key.
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", so its hashCode can be taken below.
            String key = String.valueOf(entry.getKey());
            int v = key.hashCode();
            int t = n1 + h ^ (n0 ^ state);
            int u = n0 + ((state + n0) * 845 - Integer.rotateRight(t, n0 & 0x1f));
            h += u ^ h;
            // Runs exactly once, with k equal to 1.
            for (int k = 1; k > 0; k--) {
                h -= Integer.reverse(t) ^ t;
                u = h << (state & 0x1f);
            }
            n1 = t - (((v | u) ^ u & 0x251) - (u ^ t));
            if (Integer.rotateLeft(n1, state & 0x1f) <= h) {
                int w = h + u;
                n1 = w - ((Integer.highestOneBit(state) ^ w) + (u << (h & 0x1f)));
            } else {
                h ^= (u | u) ^ u & 0x19;
            }
            n0 = u + (n1 >>> (h & 0x1f));
            // The tag is the full 32-bit value in hex, one to eight digits; negative values always
            // give eight. If two entries build the same key, the later put replaces the earlier
            // value.
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(n0, 17) - n1 ^ h), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns running totals: each slot holds the accumulator after subtracting that element's
     * 64-bit mixed term. With terms 5 then 3 the output is [-5, -8]. Long arithmetic wraps on
     * overflow.
     */
    public long[] accumulateLongs(int[] values) {
        int h = state;
        // The reversed value is discarded, so h still equals state when the loop starts.
        Integer.reverse(h);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long acc = 0L;
        for (int idx = 0; idx < limit; idx++) {
            int v = values[idx];
            int n0 = (state | h) ^ h & 0x32d;
            int rotated = Integer.rotateLeft(h, h & 0x1f);
            h = (h | n0) ^ n0 & 0x197 ^ (Integer.reverse(state) ^ rotated);
            int n1 = rotated ^ ((rotated | rotated) ^ rotated & 0x2f) - ((v | n0) ^ n0 & 0x2af);
            int n2;
            // The unsigned shift makes the left side non-negative, so a negative n0 always takes
            // the first branch.
            if (n1 >>> (state & 0x1f) > n0) {
                int w = Integer.reverseBytes(n1) ^ h;
                h = h & 0x14c ^ (state | h) ^ w;
                n2 = n1 + Integer.rotateRight(n0, n0 & 0x1f);
            } else {
                n2 = n1 - (n1 + n0);
            }
            int idx2 = 4;
            // The do-while runs four times, with idx2 equal to 4, 3, 2 and 1, adjusting h when n2
            // ^ n0 equals h and rotating n0 otherwise.
            do {
                if ((n2 ^ n0) == h) {
                    h += (Integer.reverse(state) ^ n0) - ((state | n0) ^ n0 & 0x42);
                } else {
                    n0 ^= Integer.rotateLeft(n2, n2 & 0x1f);
                }
            } while (--idx2 > 0);
            // The term puts the mixed value in the high word and n2 masked to 32 bits in the low
            // word, as hashIntMatrix does, and the running total subtracts it.
            acc -= (long) (n0 ^ (Integer.rotateLeft(n2, 6) ^ h)) << 32 ^ n2 & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Splits the first 64 characters read in reverse, so joined pieces spell them backwards. It
     * keeps only h and n0 across characters, and cuts when the low two bits of the mixed value are
     * zero.
     */
    public List<String> splitBlocks(String s) {
        int h = state;
        int n0 = 0x82a000f ^ Integer.reverse(h);
        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = str.charAt((limit - 1) - idx);
            int t = h ^ c;
            // t ^ t is zero, so n0 is xored with h rotated right by the char's low five bits.
            n0 ^= Integer.rotateRight(h, c & 0x1f) - (t ^ t);
            int u = h ^ ((h | 1) ^ h & 0x387) + Integer.rotateLeft(h, 1);
            int w = t - (((u | state) ^ u & 0x3d0) - (n0 ^ c));
            // n0 - n0 is zero, so h becomes u xored with the difference of (w - state) and (w -
            // n0).
            h = (u ^ (w - state ^ w - n0)) - (n0 - n0);
            cur.append(c);
            if (((Integer.rotateLeft(w, 6) ^ h ^ n0) & 3) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Encodes the first 64 characters, last to first, into printable chars from 32 to 95. The
     * output is therefore as long as the processed input and built in reverse character order.
     */
    public String encodeReversed(String s) {
        int h = state;
        int reversed = Integer.reverse(h);
        int n0 = 136969364;
        int n1 = reversed ^ 0x829fc94;
        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = str.charAt((limit - 1) - idx);
            // Parsed as (n0 minus n0 shifted right by state's low five bits) xored with h shifted
            // left by n1's low five bits.
            n0 = n0 - (n0 >>> (state & 0x1f)) ^ h << (n1 & 0x1f);
            // n1 ^ n1 is zero, so this adds c - h to n1.
            n1 += (n1 ^ n1) - (h - c);
            int t2 = n0 + n0 - Integer.rotateRight(n0, n0 & 0x1f);
            for (int t = 0; t < 2; t++) {
                // Wrapping addition makes n1 + n0 < n1 true exactly when adding n0 lowers n1,
                // which includes a negative n0 and positive overflow.
                if (n1 + n0 < n1) {
                    t2 -= t2 - n0 + (n1 ^ c);
                } else {
                    n0 = n1 - t2;
                }
            }
            h = t2 - (Integer.rotateRight(n0, state & 0x1f) + ((c | n1) ^ n1 & 0x15b));
            // Same printable mapping as encodeText: six masked bits plus 32, so 0 gives ' ' and 63
            // gives '_'.
            char out = (char) (((Integer.rotateLeft(n0, 19) ^ h ^ n1) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Folds up to 32 longs in order into one 64-bit value, high word from a mixed expression and
     * low word from n0. Null or empty input packs only the seeded starting values.
     */
    public long foldLongs(long[] values) {
        int h = state;
        int reversed = Integer.reverseBytes(h);
        int n0 = 136969873;
        int n1 = reversed ^ 0x829fe91;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < limit; idx++) {
            long v = values[idx];
            // Folds the long to 32 bits by xoring its halves: 0x0000000100000002L gives 1 ^ 2 = 3.
            int n2 = (int) (v ^ v >>> 32);
            h += Integer.rotateRight(n0, h & 0x1f);
            n1 -= h + h + (h - n0);
            // Two passes with j equal to 1 and 0; the else branch rotates n1 by j, so it rotates
            // by 1 and then not at all.
            for (int j = 1; j >= 0; j--) {
                int n3;
                if (((n1 | n1) ^ n1 & 0x131) >= h) {
                    n3 = n1 * n2;
                } else {
                    h = (n1 | n0) ^ n1 & 0x1c3;
                    n3 = Integer.rotateRight(n1, j & 0x1f);
                }
                h -= n3;
            }
            // The low two bits of the combined value pick one of three updates, with values 2 and
            // 3 sharing the default.
            int k = ((n1 | n2) ^ n1 & 0x2f9) & 3;
            switch (k) {
                case 0:
                    n0 += (n2 + n1) * 543;
                    break;
                case 1:
                    n0 -= (n1 + h) * 63;
                    break;
                default:
                    h = Integer.reverse(n0) ^ n1;
                    break;
            }
            n0 ^= Integer.bitCount(n0) ^ n1 ^ n0 + h;
        }
        // Packs the high word from the rotated n0 plus n1, xored with h, and masks n0 as the low
        // word to prevent sign extension.
        return (long) (Integer.rotateLeft(n0, 19) + n1 ^ h) << 32 ^ n0 & 0xffffffffL;
    }

    /**
     * Passes v through a new MixHasher2 instance, then mixes its result with state through four
     * conditional rounds and a four-way switch. The value from MixHasher2 replaces v in the mix; v
     * itself is not used again.
     */
    public int mixSingle(int v) {
        MixHasher2 mixer = new MixHasher2();
        int base = mixer.mixSingle(v);
        int h = state ^ base;
        int reversed = Integer.reverse(h);
        int n0 = 136970031;
        int n1 = reversed ^ 0x829ff2f;
        int n2 = h - (h - n1 - (136970031 + n1) * 723);
        // Four rounds with t counting 4 to 1; each either lowers n1 or rebuilds n0, depending on
        // whether rotating n0 by state's low five bits gives a value no larger than n0.
        for (int t = 4; t > 0; t--) {
            if (Integer.rotateLeft(n0, state & 0x1f) <= n0) {
                n1 -= (n0 + n2) * 399;
            } else {
                n0 = (Integer.bitCount(n0) ^ n0) - n0 * n1;
            }
        }
        int n3 = n2 ^ n1 * n0;
        // The low two bits of n0 rotated by n1's low five bits pick one of four final adjustments.
        switch (Integer.rotateLeft(n0, n1 & 0x1f) & 3) {
            case 0:
                int w = Integer.reverseBytes(n3) ^ n0;
                n1 = Integer.rotateLeft(n1, n0 & 0x1f) + w;
                break;
            case 1:
                n3 ^= Integer.rotateRight(n3, n0 & 0x1f) ^ n3 << (state & 0x1f);
                break;
            case 2:
                n0 -= ((n3 | n3) ^ n3 & 0x39b) - (n1 >> (n0 & 0x1f));
                break;
            case 3:
                n3 -= (state | n0) ^ n0 & 0x2ce ^ (n1 ^ state);
                break;
            default:
                n3 = (n3 ^ n0) + (n3 >> (base & 0x1f));
                break;
        }
        // >>> binds tighter than ^, so n0 is shifted right without sign by n3's low five bits,
        // then xored with n1 and the rotated term.
        return n0 >>> (n3 & 0x1f) ^ n1 ^ (n3 ^ Integer.rotateLeft(n0, 13));
    }

    /**
     * Hashes the first 64 characters into one int, starting from seed xored with state, so equal
     * strings hash differently under different seeds or states.
     */
    public int hashText(String s, int seed) {
        int h = seed ^ state;
        int reversed = Integer.reverseBytes(h);
        int n1 = 136969620;
        int n0 = reversed ^ 0x829fd94;
        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            char c = str.charAt(idx);
            int t = n1 + (h - h ^ n1 >> (state & 0x1f));
            h -= t * n0;
            // Compares n0 - c with c, that is, tests n0 against twice the char code with wrapping;
            // the rarer equal case sets n1 from t only.
            if (n0 - c != c) {
                n1 = n0 ^ h ^ (h + h) * 701;
                n0 ^= h - c;
            } else {
                n1 = t ^ (h ^ h);
            }
            // Every pass assigns n1 the same expression of unchanged inputs, so the four passes
            // leave n1 as a single pass would.
            for (int k = 0; k < 4; k++) {
                n1 = n0 - state + (h + state);
            }
            n0 = Integer.rotateLeft(n1, h & 0x1f);
        }
        return Integer.rotateLeft(n1, 22) + n0 ^ h;
    }

    /**
     * Splits the first 64 characters in order and returns an array instead of a list. A cut
     * follows a character whenever the lowest bit of the mixed value is zero, so short pieces are
     * common.
     */
    public String[] splitToArray(String s) {
        int h = state;
        int reversed = Integer.reverseBytes(h);
        int n0 = 136969912;
        int n1 = reversed ^ 0x829feb8;
        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = str.charAt(idx);
            // Three passes per character rebuild n1 from t, where the left shift of h takes the
            // low five bits of n1.
            for (int k = 0; k < 3; k++) {
                int t = n1 - ((state + n1) * 879 ^ h << (n1 & 0x1f));
                n1 = n0 * t - Integer.rotateLeft(t, h & 0x1f);
            }
            int u = n1 - (n1 * n0 ^ h >> (n0 & 0x1f));
            n0 ^= Integer.bitCount(h);
            n1 = u - (h + c) * 501;
            cur.append(c);
            if (((Integer.rotateLeft(n0, 3) ^ h ^ n1) & 1) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        // Converting with an empty array lets toArray allocate a String[] of the right size.
        return parts.toArray(new String[0]);
    }

    /**
     * Mixes one int with state into one int through two rounds, then a chain of n2 to n5 in which
     * v enters again through its low five bits and its reversed bytes.
     */
    public int mixSmall(int v) {
        int h = state ^ v;
        int reversed = Integer.reverse(h);
        int n1 = 136969766;
        int n0 = reversed ^ 0x829fe26;
        for (int t = 2; t > 0; t--) {
            n1 -= (h ^ n1) + (n0 ^ v);
            int w = Integer.reverse(n0) ^ n0;
            h += w ^ n1 - state;
        }
        int n2 = n0 + (h + n0);
        int n3 = n2 ^ n2 + n2 + state * n1;
        // Wraps to n3 - n3 - h, which is -h, so n4 is the negation of h.
        int n4 = n3 - (n3 + h);
        int n5 = h - ((n4 >>> (v & 0x1f)) + (Integer.reverseBytes(v) ^ n4));
        return Integer.rotateLeft(n1, 5) ^ n5 ^ n4;
    }

    /**
     * Returns an array with one mixed int for each of the first 32 inputs. The chain carries h, n0
     * and n1, so equal inputs at different positions usually give different outputs.
     */
    public int[] transformInts(int[] values) {
        int h = state;
        int bits = Integer.bitCount(h);
        int n0 = 136969588;
        int n1 = bits ^ 0x829fd74;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            int[] tmp = new int[2];
            int v = values[idx];
            // Parsed as h xored with (h - h + state + n1), that is, h xored with state + n1.
            int t = h ^ h - h + (state + n1);
            h = t + ((Integer.lowestOneBit(n1) ^ t) - (t >>> (v & 0x1f)));
            int k = n0 - (Integer.highestOneBit(n0) ^ n1);
            n1 = n1 - h + (n1 - v);
            tmp[0] = Integer.rotateLeft(n1, k & 0x1f);
            tmp[1] = Integer.reverse(n1) ^ n1;
            // Two passes, but each assigns n1 from tmp and h without using the previous n1, so
            // only tmp[1] decides the result.
            for (int t2 = 0; t2 < 2; t2++) {
                n1 = (tmp[t2] + h) * 977 ^ (Integer.reverse(h) ^ h);
            }
            // Xoring k twice cancels it, so n0 becomes v itself.
            n0 = k ^ (k ^ v);
            out[idx] = Integer.rotateLeft(n0, 27) + n1 ^ h;
        }
        return out;
    }

    /**
     * Mixes one int with state into one int: two rounds on n2, then a switch on the low two bits
     * of n1 + k, then a final rotate and xor.
     */
    public int mixValue(int k) {
        int h = state ^ k;
        int n0 = Integer.reverseBytes(h) ^ 0x829ff32;
        // All terms wrap as int, so the large constant times n0 overflows freely; the result
        // depends only on state and k.
        int n1 = 136970034 + (136970034 * n0 + (136970034 - state));
        int n2 = h * k;
        for (int i = 0; i < 2; i++) {
            n2 -= Integer.rotateLeft(n0, n1 & 0x1f) - (n2 ^ n0);
        }
        int n3 = n1 + k;
        // n3 & 3 is 0 to 3, so case 2 and the default share nothing, and value 3 takes the
        // default.
        switch (n3 & 3) {
            case 0:
                n0 = n2 - state - Integer.rotateLeft(n0, state & 0x1f);
                break;
            case 1:
                n0 ^= Integer.rotateRight(n1, n0 & 0x1f) - (n2 + n1);
                break;
            case 2:
                n2 += n2 - k ^ n0 * n0;
                break;
            default:
                n0 -= n3;
                break;
        }
        int t = n0 + (n2 << (state & 0x1f));
        return Integer.rotateLeft(n1, 5) + t ^ n2;
    }

    /**
     * Returns each of the first 32 doubles multiplied by a mixed factor: (m + 1) / (|n1| + 1),
     * where m is a seven-bit mix from 0 to 127. For value 2.0 with m = 3 and n1 = -1 the output is
     * 2.0 * 4 / 2 = 4.0.
     */
    public double[] scaleDoubles(double[] values) {
        int h = state;
        int reversed = Integer.reverseBytes(h);
        int n0 = 136969803;
        int n1 = reversed ^ 0x829fe4b;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int idx = 0; idx < limit; idx++) {
            // The cast keeps the low 32 bits of the IEEE bit pattern; k only feeds the rotation
            // count below through its low five bits.
            int k = (int) Double.doubleToLongBits(values[idx]);
            int t = n1 ^ (h >> (n1 & 0x1f)) - (n0 - state);
            int u = t + (((t | h) ^ t & 0x109) + Integer.rotateRight(n0, state & 0x1f));
            n1 = u + (h ^ u);
            int w = n1 * n0;
            // Three passes with t2 equal to 0, 1 and 2; the unsigned shift of n1 by t2 is compared
            // with t2.
            for (int t2 = 0; t2 < 3; t2++) {
                if (n1 >>> (t2 & 0x1f) >= t2) {
                    n0 = w + w;
                } else {
                    w ^= n1 * w - (w + n1) * 799;
                }
            }
            h = Integer.rotateLeft(n0, k & 0x1f);
            // Casting n1 to double before Math.abs keeps Integer.MIN_VALUE positive, giving
            // 2147483648.0, and the added 1.0 keeps the divisor at least 1. NaN and infinite
            // inputs stay non-finite.
            out[idx] = values[idx] * (((Integer.rotateLeft(n0, 30) + n1 ^ h) & 0x7f) + 1.0) / (Math.abs((double) n1) + 1.0);
        }
        return out;
    }

    /**
     * Groups up to 32 ints into buckets 0 to 13 by a running mix, storing v ^ n1 rather than v.
     * The LinkedHashMap lists buckets in the order each first receives a value.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int h = state;
        int reversed = Integer.reverse(h);
        int n0 = 136969408;
        int n1 = reversed ^ 0x829fcc0;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < limit; idx++) {
            int v = values[idx];
            // Four rounds stir n0 and h before the element affects anything.
            for (int t = 4; t > 0; t--) {
                n0 += (h << (n0 & 0x1f)) - (n1 >> (h & 0x1f));
                h = (h + n0) * 379;
            }
            int mix = (state + h) * 739;
            int u;
            // Compares twice n1 with v using wrapping addition, so a large n1 can double to a
            // negative value and take the else branch.
            if (n1 + n1 > v) {
                n1 = Integer.rotateLeft(n1, mix & 0x1f);
                u = h ^ n1 + mix;
            } else {
                u = h + ((Integer.reverse(n1) ^ mix) - mix * mix);
            }
            n1 += n1 * u - (u + u);
            int w = Integer.highestOneBit(v) ^ u;
            int shift = v & 0x1f;
            int x = Integer.rotateRight(mix, shift) ^ w;
            h = u - (x + u);
            n0 = x - ((n1 << shift) - (n1 + n1) * 677);
            // Clearing the sign bit keeps the remainder non-negative: a mixed value of -1 becomes
            // 2147483647, and 2147483647 % 14 is 1.
            int bucket = ((Integer.rotateLeft(n0, 15) - n1 ^ h) & 0x7fffffff) % 14;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Stores v xored with the updated n1, so the bucket lists hold masked values, not the
            // inputs.
            list.add(v ^ n1);
        }
        return buckets;
    }

    /**
     * Like scaleDoubles but with another mixer: each of the first 32 doubles is multiplied by (m +
     * 1) / (|n1| + 1) with m from 0 to 127, and the low 32 bits of each double's bits also feed h.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int h = state;
        int bits = Integer.bitCount(h);
        int n0 = 136969486;
        int n1 = bits ^ 0x829fd0e;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int idx = 0; idx < limit; idx++) {
            int k = (int) Double.doubleToLongBits(values[idx]);
            n1 -= n0 + n1 ^ n1 * h;
            h = (h ^ (h >>> (k & 0x1f) ^ ((n0 | n0) ^ n0 & 0x364))) - (n0 - k);
            n0 -= (Integer.reverseBytes(h) ^ h) + Integer.rotateLeft(n0, h & 0x1f);
            // Four rounds alternate updates of n1 and n0, each reading the other's latest value.
            for (int t2 = 0; t2 < 4; t2++) {
                n1 = (n1 ^ h) - (h + n0) * 857;
                n0 -= n1 + h - (h ^ n0);
            }
            out[idx] = values[idx] * (((Integer.rotateLeft(n0, 9) - n1 ^ h) & 0x7f) + 1.0) / (Math.abs((double) n1) + 1.0);
        }
        return out;
    }

    /**
     * Combines two ints with state into one int. a and b enter only through a ^ b ^ state, so
     * combinePair(a, b) equals combinePair(b, a) and combinePair(a ^ b, 0).
     */
    public int combinePair(int a, int b) {
        int n0 = a ^ b ^ state;
        int n1 = Integer.reverse(n0) ^ 0x829ff69;
        // The switch value depends only on state, so for a given state every call takes the same
        // case.
        switch (136970089 >> (state & 0x1f) & 3) {
            case 0:
                n0 = n1 + n1;
                break;
            case 1:
                n1 -= (n0 | state) ^ n0 & 0x122;
                break;
            case 2:
                // twice is 2 * n1, so n1 grows to 5 * n1 with wrapping.
                int twice = n1 + n1;
                n1 += twice + twice;
                break;
            default:
                n0 -= Integer.bitCount(n0) ^ n1;
                break;
        }
        // Four rounds alternate updates of n1 and n0; the shift count is state's low five bits.
        for (int idx = 4; idx > 0; idx--) {
            n1 += n0 << (state & 0x1f) ^ n0 + n0;
            n0 += Integer.reverseBytes(n0) ^ n1;
        }
        int v = n0 + n0;
        // The final + (n0 ^ n0) adds zero, so the result is n0 xored with the rotated term.
        return n0 ^ Integer.rotateLeft(v ^ (Integer.bitCount(v) ^ n0), 29) + (n0 ^ n0);
    }

    /**
     * Groups up to 32 ints into buckets 0 to 9, storing v ^ n1, in a TreeMap so buckets come out
     * in ascending number order whatever order they were filled in.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] values) {
        int h = state;
        int reversed = Integer.reverse(h);
        int n0 = 136969469;
        int n1 = reversed ^ 0x829fcfd;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < limit; idx++) {
            int v = values[idx];
            for (int t = 2; t > 0; t--) {
                // Two rounds with t equal to 2 and 1 update n1 and then h from it, before the
                // element's value is used.
                n1 = (n1 + h) * 987 ^ ((h | n0) ^ h & 0x339);
                h += n1 - t ^ Integer.rotateRight(h, h & 0x1f);
            }
            for (int t2 = 4; t2 > 0; t2--) {
                int w = n0 ^ (Integer.reverse(n0) ^ h) + (h >> (n1 & 0x1f));
                n0 = w + (Integer.bitCount(w) ^ h);
            }
            n1 -= h >> (n0 & 0x1f) ^ h - n1;
            n0 = n0 + (n0 - n0 + ((h | n1) ^ h & 0x113)) ^ n1 ^ Integer.rotateRight(n1, state & 0x1f);
            // For a mixed value of -1 the masked value 2147483647 falls in bucket 7, since
            // 2147483647 % 10 is 7.
            int bucket = ((Integer.rotateLeft(n0, 8) - n1 ^ h) & 0x7fffffff) % 10;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // v only reaches the stored value here; the bucket choice depends on position and
            // state alone.
            list.add(v ^ n1);
        }
        return buckets;
    }

    /**
     * Returns at most 32 mixed bytes like xorBytes, but the input byte also sets the shift count
     * used to stir h and n1, and seed xored with state starts the chain.
     */
    public byte[] xorBytesAlt(byte[] values, int seed) {
        int h = seed ^ state;
        int reversed = Integer.reverseBytes(h);
        int n1 = 136969677;
        int n0 = reversed ^ 0x829fdcd;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[limit];
        for (int idx = 0; idx < limit; idx++) {
            int v = values[idx];
            // The signed byte's low five bits give the shift: byte -1 gives 31.
            int shift = v & 0x1f;
            for (int k = 3; k > 0; k--) {
                h += n0 >>> shift;
                n1 ^= Integer.rotateRight(n0, h & 0x1f);
            }
            int t = n0 + (((n0 | n1) ^ n0 & 0x1f7) - n1 * n0);
            int u = n1 + (Integer.rotateLeft(h, shift) - (h + n1) * 715);
            n1 = u ^ u + v - (u + t);
            // Four rounds; h ^ h adds zero, so each round adds to h its bits outside bits 1, 3 and
            // 4, xored with its own masked bits.
            for (int k2 = 4; k2 > 0; k2--) {
                n1 -= (Integer.bitCount(state) ^ t) - (t + n1);
                h += ((h | h) ^ h & 0x1a) + (h ^ h);
            }
            n0 = (Integer.lowestOneBit(n1) ^ h) + ((v | h) ^ h & 0xb2);
            // The cast keeps only the low eight bits of the final mix.
            out[idx] = (byte) (Integer.rotateLeft(n1, 20) + n0 ^ h);
        }
        return out;
    }

    /**
     * Encodes the first 64 characters into printable chars from 32 to 95. The char's low five bits
     * set the rotation used on n0, and state enters through the repeated n0 * state updates.
     */
    public String encodeHashed(String s) {
        int h = state;
        int reversed = Integer.reverse(h);
        int n0 = 136970113;
        int n1 = reversed ^ 0x829ff81;
        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = str.charAt(idx);
            int shift = c & 0x1f;
            switch (n0 >> shift & 3) {
                case 0:
                    Integer.rotateLeft(h, n1 & 0x1f);
                    Integer.bitCount(state);
                    break;
                case 1:
                    Integer.rotateLeft(n1, n0 & 0x1f);
                    break;
                case 2:
                    Integer.rotateRight(n0, shift);
                    break;
                case 3:
                    Integer.lowestOneBit(n0);
                    break;
                default:
                    n0 ^= n1 - c + (h + n0);
                    break;
            }
            int k = 4;
            int rotated;
            // The do-while runs four times; rotated keeps the rotation taken at the start of the
            // last pass, before that pass's final n0 update.
            do {
                rotated = Integer.rotateRight(n0, shift);
                n0 += n0 * state;
            } while (--k > 0);
            // The rotated n0 from the final pass plus n1 xored with state seeds the new h.
            int t = rotated + (n1 ^ state);
            h = t * n0 - (t ^ n0);
            n0 = n0 + (n1 ^ n1) + (Integer.highestOneBit(h) ^ n1);
            // Six masked bits plus 32, so the output char lies between ' ' (32) and '_' (95).
            char out = (char) (((Integer.rotateLeft(n0, 14) + n1 ^ h) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Encodes the first 64 characters, from last to first, into printable chars from 32 to 95, so
     * the output reads in reverse input order. A switch on the low two bits of h * h chooses how
     * n1 is rebuilt.
     */
    public String encodeMixed(String s) {
        int h = state;
        int bits = Integer.bitCount(h);
        int n0 = 136970103;
        int n1 = bits ^ 0x829ff77;
        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = str.charAt((limit - 1) - idx);
            h ^= Integer.rotateLeft(n0, h & 0x1f);
            int t = n1 ^ Integer.bitCount(state);
            // Four rounds alternate updates of n0 and h; t stays fixed during them.
            for (int k = 4; k > 0; k--) {
                n0 -= t * n0 ^ (h ^ n0);
                h ^= (n0 + n0) * 199 + n0 * t;
            }
            n0 ^= Integer.rotateRight(n0, n0 & 0x1f) ^ t * c;
            // h * h & 3 is 0 to 3; values 2 and 3 share the default.
            switch (h * h & 3) {
                case 0:
                    n1 = t + (n0 - state);
                    break;
                case 1:
                    n1 = t ^ ((h | n0) ^ h & 0x6f) + (h << (h & 0x1f));
                    break;
                default:
                    n1 = t - (c + h);
                    break;
            }
            char out = (char) (((Integer.rotateLeft(n0, 25) + n1 ^ h) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Groups up to 32 ints into buckets 0 to 8 in first-seen order, storing v ^ n1 in each list.
     */
    public Map<Integer, List<Integer>> bucketByMix(int[] values) {
        int h = state;
        int reversed = Integer.reverseBytes(h);
        int n0 = 136970125;
        int n1 = reversed ^ 0x829ff8d;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < limit; idx++) {
            int v = values[idx];
            // Three rounds; n1 - n1 is zero, so each sets w to h minus n1 * state before
            // rebuilding h.
            for (int t = 3; t > 0; t--) {
                int w = h + (n1 - n1 - n1 * state);
                h = w ^ (Integer.highestOneBit(state) ^ n0) + (n0 - w);
            }
            int u = h ^ (n0 * v ^ (Integer.bitCount(n0) ^ h));
            n1 += (n1 + n0) * 759;
            n0 -= (u + n0) * 313 + Integer.rotateLeft(n0, n1 & 0x1f);
            h = u ^ (state ^ n0) - (u + u) ^ Integer.bitCount(n1);
            // For a mixed value of -1 the masked value 2147483647 lands in bucket 1, since
            // 2147483647 % 9 is 1.
            int bucket = ((Integer.rotateLeft(n0, 1) - n1 ^ h) & 0x7fffffff) % 9;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(v ^ n1);
        }
        return buckets;
    }

    /**
     * Builds a nine-bin histogram over the first 64 characters, adding a weight from 1 to 4 per
     * character to the bin picked by the mix. The bins total at least the processed length and at
     * most four times it.
     */
    public int[] histogramInts(String s) {
        int h = state;
        int reversed = Integer.reverseBytes(h);
        int n0 = 136969923;
        int n1 = reversed ^ 0x829fec3;
        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);
        int[] bins = new int[9];
        for (int idx = 0; idx < limit; idx++) {
            char c = str.charAt(idx);
            // Four passes with t counting 3 to 0; state ^ n1 xored with n1 cancels n1, so w is
            // state.
            for (int t = 3; t >= 0; t--) {
                int w = n1 ^ (state ^ n1);
                n1 = w - (n0 + t - (w ^ w));
            }
            // Only the char's bits that are not already set in h reach mixed.
            int mixed = h | c;
            n1 += (h & 0x2f ^ mixed) + (n0 + c) * 457;
            int u = n0 ^ ((n1 | n0) ^ n1 & 0xb);
            int x;
            if ((n1 ^ n1) <= 4) {
                x = u - (u + u);
                n1 -= h & 0x375 ^ mixed;
            } else {
                x = u - (u - c ^ n1 + h);
            }
            n0 = x - (n1 << (h & 0x1f));
            // The masked value is non-negative, so the remainder is always a valid bin from 0 to
            // 8.
            int bucket = ((Integer.rotateLeft(n0, 18) ^ h ^ n1) & 0x7fffffff) % 9;
            // The weight is the low two bits of n1 plus one, so each character adds 1, 2, 3 or 4.
            bins[bucket] = bins[bucket] + ((n1 & 3) + 1);
        }
        return bins;
    }

    /**
     * Running totals like accumulateLongs: each slot holds the accumulator after subtracting that
     * element's 64-bit mixed term, so the last slot holds the full wrapped total.
     */
    public long[] accumulateLongsAlt(int[] values) {
        int h = state;
        int reversed = Integer.reverse(h);
        int n0 = 136970253;
        int n1 = reversed ^ 0x82a000d;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long acc = 0L;
        for (int idx = 0; idx < limit; idx++) {
            int v = values[idx];
            h += (n1 + n1) * 923 ^ ((n1 | n1) ^ n1 & 0x3e2);
            // h * state equals h when state is 1, when h is 0, and in other wrapping cases; that
            // case changes n0 instead of h.
            if (h * state != h) {
                h -= (h + state) * 191;
            } else {
                n0 -= (n1 ^ n0) - (h + n0);
            }
            n0 ^= n1 - n1 ^ (h ^ n1);
            n1 ^= Integer.rotateRight(h, state & 0x1f);
            // Packs the mixed high word with n0 masked as the low word; the mask keeps a negative
            // n0 from setting the high bits.
            acc -= (long) (Integer.rotateLeft(n0, 29) ^ h ^ n1) << 32 ^ n0 & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Returns one mixed int per input for up to 32 elements; a switch on bits of h decides whether
     * v enters through h, n0 or a rotation count.
     */
    public int[] transformIntsAlt(int[] values) {
        int h = state;
        int bits = Integer.bitCount(h);
        int n0 = 136969514;
        int n1 = bits ^ 0x829fd2a;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            int v = values[idx];
            h -= (Integer.bitCount(state) ^ n0) - n1 * n0;
            // h is shifted right without sign by its own low five bits before the low two bits
            // pick the case; values 2 and 3 share the default.
            switch (h >>> (h & 0x1f) & 3) {
                case 0:
                    h -= Integer.rotateLeft(n0, state & 0x1f) + v * n0;
                    break;
                case 1:
                    n0 += (state + n1) * 627 + ((v | h) ^ h & 0x14f);
                    break;
                default:
                    n0 ^= n1 - n0 - Integer.rotateRight(n1, v & 0x1f);
                    break;
            }
            n1 ^= Integer.lowestOneBit(h) ^ h;
            n0 -= h * h + (n1 - n0);
            // Each output combines n0 rotated by 30 with h and n1 by xor.
            out[idx] = Integer.rotateLeft(n0, 30) ^ h ^ n1;
        }
        return out;
    }

    /**
     * Encodes the first 64 characters into printable chars from 32 to 95, with h, n0 and n1
     * carried from each character to the next.
     */
    public String encodeRotated(String s) {
        int h = state;
        int bits = Integer.bitCount(h);
        int n0 = 136970004;
        int n1 = bits ^ 0x829ff14;
        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = str.charAt(idx);
            int[] tmp = {n1 << (n0 & 0x1f), Integer.rotateRight(n0, h & 0x1f)};
            for (int v2 : tmp) {
            }
            // Two passes; h - (h + c) wraps to -c, so w is -c on both passes and h depends only on
            // c and state after them.
            for (int t = 2; t > 0; t--) {
                int w = h - (h + c);
                h = w - (w >>> (state & 0x1f));
            }
            Integer.rotateRight(h, h & 0x1f);
            // u ties the output to the char through n0 - c; n0 and h are then rebuilt from u.
            int u = n0 - c;
            h ^= u * n0;
            n0 += u - h;
            n1 = u - Integer.rotateRight(n0, state & 0x1f);
            char out = (char) (((Integer.rotateLeft(n0, 24) - n1 ^ h) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Mixes one int with state into one int through a single conditional branch and four update
     * rounds of n4 and n5.
     */
    public int mixOnce(int v) {
        int h = state ^ v;
        Integer.reverse(h);
        int n0 = 136970002 - (-62390272 - (h + 136970002));
        int n1 = (state | h) ^ h & 0x257;
        int n2 = n1 + ((n1 + h) * 757 + (n1 ^ n1));
        int n3;
        // The first branch runs only when n2 - v equals h with wrapping; it changes h and sets n3
        // from n0 - v.
        if (n2 - v == h) {
            h -= (n2 >> (n2 & 0x1f)) - (n2 ^ v);
            n3 = n0 - v;
        } else {
            n3 = Integer.lowestOneBit(n0) ^ n2;
        }
        int n4 = h + n3;
        int n5 = n4 - n2 + (v + n2) * 819;
        // Four rounds: n4 drops by (n5 + n2) * 239 while n5 grows by n2 - state each time.
        for (int idx = 0; idx < 4; idx++) {
            n4 -= (n5 + n2) * 239;
            n5 += n2 - state;
        }
        return Integer.rotateLeft(n5, 10) - n2 ^ n4;
    }

    /**
     * Folds up to 32 longs into one 64-bit value, reading the first 32 from the last toward the
     * first; each long is folded to 32 bits by xoring its halves.
     */
    public long foldLongsAlt(long[] values) {
        int h = state;
        int reversed = Integer.reverse(h);
        int n0 = 136970105;
        int n1 = reversed ^ 0x829ff79;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < limit; idx++) {
            int[] tmp = new int[4];
            long v = values[(limit - 1) - idx];
            int n2 = (int) (v ^ v >>> 32);
            // n0 ^ n0 is zero, so t equals n0.
            int t = n0 ^ (n0 ^ n0);
            tmp[0] = h ^ n2;
            tmp[1] = (t | n2) ^ t & 0x117;
            tmp[2] = n1 >>> (t & 0x1f);
            tmp[3] = Integer.bitCount(h) ^ n1;
            // Each pass overwrites h, so after the loop h is tmp[3] xored with t.
            for (int t2 = 0; t2 < 4; t2++) {
                h = tmp[t2] ^ t;
            }
            int rotated = Integer.rotateRight(h, state & 0x1f);
            int shift = n2 & 0x1f;
            n1 ^= rotated ^ h << shift;
            // Three rounds fold n2 into h with multiplication by 455.
            for (int t2 = 3; t2 > 0; t2--) {
                h = (h + n2) * 455 + (Integer.bitCount(state) ^ n1);
            }
            n0 = Integer.rotateRight(n1, shift) - ((h | n1) ^ h & 0x1bd);
            h = h - ((h ^ h) + (n0 - n1)) - (Integer.rotateRight(n0, n0 & 0x1f) + ((n1 | n0) ^ n1 & 0x121));
        }
        // Packs the mixed high word with n0 masked as the low word, as in foldLongs.
        return (long) (Integer.rotateLeft(n0, 28) ^ h ^ n1) << 32 ^ n0 & 0xffffffffL;
    }

    /**
     * Counts up to 32 trimmed strings under keys with a five-bit hex suffix, "0" to "1f", mixing
     * each string's hash into n1 through two shift terms.
     */
    public Map<String, Integer> countTrimmed(String[] arr) {
        int h = state;
        int reversed = Integer.reverseBytes(h);
        int n0 = 136969681;
        int n1 = reversed ^ 0x829fdd1;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int idx = 0; idx < limit; idx++) {
            String item = arr[idx];
            int v = item == null ? 0 : item.hashCode();
            int[] bits = new int[2];
            // h, n0 and n1 are advanced before v is read, so v first affects the state through the
            // bits table below.
            int t = h + (((n1 | h) ^ n1 & 0x194) - (Integer.reverseBytes(n1) ^ h));
            n1 -= Integer.rotateRight(n0, n1 & 0x1f) - (t ^ n1);
            int u = n0 + (n0 * n0 + (t << (n0 & 0x1f)));
            n0 = u + (state + u - (t ^ t));
            h = t + (Integer.bitCount(n0) ^ t);
            bits[0] = n1 ^ v;
            bits[1] = v ^ n0;
            // The low five bits of n1 ^ v and v ^ n0 set the two left-shift counts of h.
            for (int i2 = 0; i2 < 2; i2++) {
                n1 ^= h << (bits[i2] & 0x1f) ^ ((n1 | h) ^ n1 & 0x1e6);
            }
            String base = item == null ? "" : item.trim();
            // Equal trimmed strings can receive different suffixes at different positions, so they
            // may be counted under separate keys.
            String key = base + Integer.toHexString((Integer.rotateLeft(n0, 30) ^ h ^ n1) & 0x1f);
            Integer prev = freq.get(key);
            freq.put(key, prev == null ? 1 : prev + 1);
        }
        return freq;
    }

    /**
     * Copies every map entry in iteration order under prefix + key + a hex tag, and converts
     * values with String.valueOf. A null map gives an empty map, and later entries replace earlier
     * ones whose built keys are equal.
     */
    public Map<String, String> prefixMapValues(Map<String, String> map, String prefix) {
        int h = state;
        int reversed = Integer.reverse(h);
        int n0 = 136970048;
        int n1 = reversed ^ 0x829ff40;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int v = key.hashCode();
            // The xor chain is parsed as h, n0, h * h and n1 all xored together, since * binds
            // tighter than ^.
            n1 = h ^ n0 ^ h * h ^ n1;
            n0 = n1 ^ n0 ^ n0 << (state & 0x1f) ^ n0;
            h = n0 * state;
            // Four rounds; the key's hash enters only through its lowest set bit, so keys whose
            // hashes share that bit stir n0 alike.
            for (int t = 4; t > 0; t--) {
                n0 ^= (Integer.lowestOneBit(h) ^ n0) - (Integer.lowestOneBit(v) ^ n1);
                n1 += n0 ^ h;
            }
            // The tag is the whole mixed int in hex, one to eight digits.
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(n0, 11) + n1 ^ h), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Mixes one int with state into one int; the low five bits of v choose both the switch case,
     * by shifting a constant, and the shift in the default case.
     */
    public int mixShifted(int v) {
        int h = state ^ v;
        int n0 = Integer.reverseBytes(h) ^ 0x829feb8;
        int n1 = n0 ^ ((h | 0x829feb8) ^ h & 0x3a9) - (n0 + v);
        int shift = v & 0x1f;
        // >>> binds tighter than &, so the constant is shifted right without sign by v's low five
        // bits before the low two bits are taken.
        switch (136969912 >>> shift & 3) {
            case 0:
                n1 ^= Integer.rotateLeft(h, n1 & 0x1f) ^ (state ^ 0x829feb8);
                break;
            case 1:
                n1 += h * h + (Integer.reverse(h) ^ 0x829feb8);
                break;
            default:
                h -= (Integer.highestOneBit(h) ^ n1) + (136969912 << shift);
                break;
        }
        // << binds tighter than ^, so the constant is shifted by n1's low five bits and then xored
        // with n1.
        int t = 136969912 << (n1 & 0x1f) ^ n1;
        // state * t - (t ^ t) reduces to state * t before its rotation by 26.
        return h + (t - 136969912) + Integer.rotateLeft(t, state & 0x1f)
                ^ Integer.rotateLeft(state * t - (t ^ t), 26) + t;
    }

    /**
     * Returns the last position among the first 32 whose mixed value equals target, or -1; target
     * also seeds h through state ^ target.
     */
    public int findLastIndex(int[] values, int target) {
        int h = state ^ target;
        int bits = Integer.bitCount(h);
        int n1 = 136969436;
        int n0 = bits ^ 0x829fcdc;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int pos = -1;
        for (int idx = 0; idx < limit; idx++) {
            int v = values[idx];
            // Runs exactly once, with j equal to 0.
            for (int j = 0; j >= 0; j--) {
                if (Integer.rotateLeft(h, state & 0x1f) <= j) {
                    h = (Integer.lowestOneBit(h) ^ n1) + (n0 - v);
                } else {
                    h -= Integer.rotateRight(h, n0 & 0x1f);
                }
            }
            // n0 - n0 is zero, so n1 drops by n0 * n0 each element.
            n1 += n0 - n0 - n0 * n0;
            h = n1 + n1;
            // A later match replaces an earlier one, so the last matching position is returned.
            if ((Integer.rotateLeft(n1, 2) - n0 ^ h) == target) {
                pos = idx;
            }
        }
        return pos;
    }

    /**
     * Hashes the first 64 characters into one int starting from seed xored with state, like
     * hashText but with a branch per character and a switch on bits of n1 chosen by the char's low
     * five bits.
     */
    public int hashWithSeed(String s, int seed) {
        int h = seed ^ state;
        int reversed = Integer.reverseBytes(h);
        int n1 = 136969417;
        int n0 = reversed ^ 0x829fcc9;
        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            char c = str.charAt(idx);
            // Wrapping comparison: a rotated n1 at or below h updates n1 and n0, otherwise h
            // grows.
            if (Integer.rotateLeft(n1, state & 0x1f) <= h) {
                n1 += Integer.reverse(state) ^ h ^ n0 * n1;
                n0 ^= h ^ n1;
            } else {
                h += h + n1 ^ n1 - h;
            }
            int t = (n1 + n1) * 339;
            int u = h + (t - (n1 + state) * 105);
            int shift = c & 0x1f;
            // n1 shifted right without sign by the char's low five bits selects the case; cases 1
            // and 3 leave n0 as it is.
            switch (n1 >>> shift & 3) {
                case 0:
                    n0 = Integer.rotateRight(u, n0 & 0x1f);
                    break;
                case 1:
                    break;
                case 2:
                    n0 += (u + state) * 25;
                    break;
                case 3:
                    break;
                default:
                    n0 = Integer.rotateRight(n1, shift);
                    break;
            }
            int w = c + n0;
            // w ^ w is zero, so x is n1 rotated right by n0's low five bits.
            int x = (w ^ w) + Integer.rotateRight(n1, n0 & 0x1f);
            h = x ^ (n1 ^ x ^ x - n0) ^ (n1 ^ n0) - (n1 ^ n1);
        }
        return Integer.rotateLeft(n1, 8) + n0 ^ h;
    }

    /**
     * Builds a 14-bin histogram over the first 64 characters read from last to first; each
     * character adds a weight of 1 to 4 to one bin, so the bins total between the processed length
     * and four times it.
     */
    public int[] histogramChars(String s) {
        int h = state;
        int reversed = Integer.reverse(h);
        int n0 = 136969852;
        int n1 = reversed ^ 0x829fe7c;
        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);
        int[] bins = new int[14];
        for (int idx = 0; idx < limit; idx++) {
            char c = str.charAt((limit - 1) - idx);
            // Two rounds; each either folds a multiple of n0 + h into h or xors in n1, depending
            // on a rotation comparison.
            for (int t = 2; t > 0; t--) {
                if (Integer.rotateRight(h, n0 & 0x1f) <= h) {
                    h ^= (n0 + h) * 969 ^ h - state;
                } else {
                    h ^= n1;
                }
            }
            int[] tmp = new int[4];
            int v = n0 ^ (Integer.bitCount(state) ^ h ^ h >> (n1 & 0x1f));
            int w = h ^ n1 * c;
            n1 -= (n1 | v) ^ n1 & 0x38b ^ w >>> (w & 0x1f);
            tmp[0] = (v + c) * 549;
            tmp[1] = Integer.rotateRight(n1, v & 0x1f);
            tmp[2] = n1 - v;
            tmp[3] = Integer.highestOneBit(w) ^ n1;
            // Four passes rebuild n1 from each table slot in turn, with w's masked bits mixed in.
            for (int k = 0; k < 4; k++) {
                n1 = ((tmp[k] | w) ^ w & 0x119) - (n1 - v);
            }
            h = w + Integer.rotateLeft(w, c & 0x1f);
            n0 = v + (Integer.lowestOneBit(n1) ^ v);
            // Masking the sign bit keeps the index from 0 to 13, so the bin write below cannot go
            // out of range.
            int bucket = ((Integer.rotateLeft(n0, 18) ^ h ^ n1) & 0x7fffffff) % 14;
            bins[bucket] = bins[bucket] + ((n1 & 3) + 1);
        }
        return bins;
    }

    /**
     * Counts up to 32 trimmed strings under keys with a five-bit hex suffix, "0" to "1f". Each
     * string's hash sets a shift count of 0 to 31 and supplies its lowest set bit to h.
     */
    public Map<String, Integer> countTrimmedHex(String[] arr) {
        int h = state;
        int reversed = Integer.reverseBytes(h);
        int n0 = 136970248;
        int n1 = reversed ^ 0x82a0008;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int idx = 0; idx < limit; idx++) {
            String item = arr[idx];
            int v = item == null ? 0 : item.hashCode();
            // Two passes, with k equal to 0 and 1, rebuild n1 from n0, h and k before the string
            // is used.
            for (int k = 0; k < 2; k++) {
                n1 = n1 ^ ((state | n0) ^ n0 & 0x344) + (Integer.highestOneBit(h) ^ n1)
                        ^ (n0 ^ k ^ Integer.rotateLeft(h, n0 & 0x1f));
            }
            int k2 = v & 0x1f;
            int t = n0 + ((n0 << k2) - (state ^ n1));
            Integer.rotateLeft(h, h & 0x1f);
            Integer.rotateRight(t, state & 0x1f);
            n0 = t ^ Integer.rotateLeft(n1, k2);
            // n1 drops by n0 shifted right without sign by n1's own low five bits.
            n1 -= n0 >>> (n1 & 0x1f);
            h = (n0 ^ n1) + (Integer.lowestOneBit(v) ^ n0);
            String base = item == null ? "" : item.trim();
            String key = base + Integer.toHexString((Integer.rotateLeft(n0, 30) + n1 ^ h) & 0x1f);
            Integer prev = freq.get(key);
            // The first occurrence of a key stores 1; each repeat adds 1, and LinkedHashMap keeps
            // first-seen key order.
            freq.put(key, prev == null ? 1 : prev + 1);
        }
        return freq;
    }

    /**
     * Returns the last position among the first 32 whose mixed value equals target, or -1 when
     * nothing matches or the array is null or empty.
     */
    public int findMatch(int[] values, int target) {
        int h = state ^ target;
        int bits = Integer.bitCount(h);
        int n1 = 136969687;
        int n0 = bits ^ 0x829fdd7;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int pos = -1;
        for (int idx = 0; idx < limit; idx++) {
            int v = values[idx];
            h ^= (n0 | n0) ^ n0 & 0x36e;
            // n0 - n0 adds zero, so t is n1 plus h shifted right with sign by n0's low five bits.
            int t = n1 + (h >> (n0 & 0x1f)) + (n0 - n0);
            int u = t ^ (state ^ t) + (h - h);
            n1 = u ^ ((v + u) * 931 ^ (Integer.reverse(h) ^ h));
            // Four rounds alternate updates of h and n0, with n0 multiplied by 933 each time.
            for (int t2 = 4; t2 > 0; t2--) {
                h ^= h - n0 + ((n0 | n1) ^ n0 & 0xa0);
                n0 -= (n0 + h) * 933;
            }
            if ((Integer.rotateLeft(n1, 22) ^ h ^ n0) == target) {
                pos = idx;
            }
        }
        return pos;
    }

    /**
     * Counts up to 32 trimmed strings under keys with a five-bit hex suffix. A switch on the low
     * two bits of h * n1 first adjusts h, then the string's hash enters through t.
     */
    public Map<String, Integer> countHashes(String[] arr) {
        int h = state;
        int reversed = Integer.reverseBytes(h);
        int n0 = 136969924;
        int n1 = reversed ^ 0x829fec4;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int idx = 0; idx < limit; idx++) {
            String item = arr[idx];
            int v = item == null ? 0 : item.hashCode();
            // Values 0 and 2 leave h as it is, 1 subtracts a shifted n1, and 3 folds in the
            // reversed bytes of the hash.
            switch (h * n1 & 3) {
                case 0:
                    break;
                case 1:
                    h -= n1 >> (state & 0x1f);
                    break;
                case 2:
                    Integer.reverseBytes(h);
                    break;
                case 3:
                    h ^= (Integer.reverseBytes(v) ^ n1) + (h - n0);
                    break;
                default:
                    h = (h ^ state) + (n1 << (n0 & 0x1f));
                    break;
            }
            int t = h + v;
            n0 = (h + h) * 689 - t;
            int u = t * 793 - (n0 + n1);
            h = (n1 + u) * 529 - (u ^ state);
            String base = item == null ? "" : item.trim();
            // The suffix is the low five bits in hex without padding, so keys end in "0" through
            // "1f".
            String key = base + Integer.toHexString((Integer.rotateLeft(n0, 28) - n1 ^ h) & 0x1f);
            Integer prev = freq.get(key);
            freq.put(key, prev == null ? 1 : prev + 1);
        }
        return freq;
    }

    /**
     * Splits the first 64 characters in order into an array of non-empty pieces. The cut test
     * masks bits 1 and 2 of the mixed value, so a cut follows a character when both are zero.
     */
    public String[] splitWords(String s) {
        int h = state;
        int reversed = Integer.reverseBytes(h);
        int n0 = 136969417;
        int n1 = reversed ^ 0x829fcc9;
        String str = s == null ? "" : s;
        int limit = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = str.charAt(idx);
            // Three passes alternate n1 and n0 updates that rotate by the low five bits of h and
            // n0.
            for (int t = 3; t > 0; t--) {
                n1 ^= Integer.rotateLeft(n0, h & 0x1f) ^ state * h;
                n0 = Integer.rotateLeft(h, n0 & 0x1f);
            }
            int[] tmp = new int[3];
            tmp[0] = h + h;
            tmp[1] = (h | state) ^ h & 0x5a;
            tmp[2] = n1 - state;
            for (int t2 = 0; t2 < 3; t2++) {
                n1 -= (tmp[t2] ^ n0) + (h & 0x2a1 ^ (h | n1));
            }
            // >>> binds looser than + and -, so the whole sum is shifted right without sign by
            // n0's low five bits before the xor into n0.
            n0 ^= h + ((Integer.reverse(n1) ^ h) - n0 * h) >>> (n0 & 0x1f);
            h = (state + n0) * 51;
            n1 -= Integer.rotateLeft(n1, n1 & 0x1f);
            cur.append(c);
            // Mask 6 ignores bit 0, so characters whose mixed values differ only in the lowest bit
            // decide the cut alike.
            if (((Integer.rotateLeft(n0, 23) - n1 ^ h) & 6) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Adds the tail after the last cut so every processed character appears in exactly one
        // piece.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[0]);
    }
}
