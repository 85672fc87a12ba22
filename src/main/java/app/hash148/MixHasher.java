/*
 * Deterministic mixing routines over ints, longs, doubles, strings, byte arrays, int matrices and
 * string maps. Each method seeds a few local int state words from the public seed_ field, often
 * XORed with a caller value, plus fixed constants. It then walks a capped prefix of its input and
 * folds each element into that state with shifts, rotations, multiplies and XORs. Results come
 * back as one packed int or long, as per-element arrays or chained accumulators, or as collections
 * keyed by bits of the state. The only mutable field is seed_, and no method writes it, so a
 * result depends only on seed_ and the arguments. mixViaHelper also passes its input through
 * Hasher.mixInt first.
 */
package app.hash148;

import app.hash66.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer-mixing routines driven by {@link #seed_}; inputs are
 * truncated to small fixed lengths before mixing.
 */
public final class MixHasher {
    /**
     * Every method reads this value when building its starting state, so assigning a new value
     * changes every later result; it is public and not synchronized.
     */
    public int seed_ = 660118;
    public final long key;

    public MixHasher() {
        key = 994993978L;
    }

    /**
     * The element count is maxItems clamped to 0..64, so -5 gives an empty list and 100 gives 64
     * longs. State carries from one step to the next, so element i depends on every earlier step
     * as well as on seed_ and maxItems.
     */
    public List<Long> mixLongList(int maxItems) {
        int v1 = seed_ ^ maxItems;
        int v2 = 994994285;
        int v3 = Integer.reverse(v1) ^ 0x3b4e686d;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, maxItems));
        for (int i = 0; i < n; i++) {
            // The post-decrement test makes this loop body run exactly once, with loop equal to 0
            // inside it.
            for (int loop = 1; loop-- > 0;) {
                if ((Integer.reverseBytes(loop) ^ v3) >= 29) v1 = (v2 >>> (v3 & 31)) - (v2 - v3);
                else v1 += v3 + loop - seed_ * v1;
            }
            v2 -= Integer.rotateLeft(v1, i & 31);
            int v6 = v1 + (v3 + v1 ^ v2 + v3);
            v1 = Integer.rotateRight(v6, v3 & 31) ^ v2 * v6;
            v3 += (v3 ^ v2) + (Integer.reverse(v3) ^ v2);
            long hi = (long) (Integer.rotateLeft(v2, 13) + v3 ^ v1) << 32;
            // & binds tighter than ^, so v2 is masked to its low 32 bits before the XOR; without
            // the mask a negative v2 would sign-extend and overwrite the high half built on the
            // previous line.
            out.add(hi ^ v2 & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Walks the first min(length, 64) characters from the last to the first, appending each to the
     * current chunk, and closes the chunk when the derived value below has its low three bits
     * zero. Concatenating the result gives the reversed prefix, so "abc" yields chunks that join
     * to "cba". Null is treated as "" and gives an empty list.
     */
    public List<String> splitChunks(String input) {
        int v0 = 994994916;
        int v1 = Integer.bitCount(seed_) ^ 0x3b4e6ae4;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            v1 += c;
            int v9 = v0 * v0;
            int rotated = Integer.rotateRight(v1, (seed_ & 0x1F));
            int v8 = rotated + (v9) * seed_;
            int v6 = v9 + v8;
            // (v6 * 867) & 3 is in 0..3; values 2 and 3 both fall to the default branch.
            switch (v6 * 867 & 3) {
                case 0:
                    v1 = (Integer.bitCount(seed_) ^ v1) - (Integer.highestOneBit(v1) ^ v9);
                    break;
                case 1:
                    v9 ^= ((seed_ | v1) ^ ((v1 & 0x353)));
                    break;
                default:
                    v8 -= (v6 + (seed_ ^ v1));
                    break;
            }
            v0 = v8 + (((Integer.reverseBytes(c) ^ v1) - (v1 * seed_)) - (v1 + c) * 119);
            cur.append(c);
            // The boundary is checked after the character is appended, so every chunk added here
            // holds at least one character.
            boolean boundary = ((v9 ^ Integer.rotateLeft(v0, 19) ^ v1) & 7) == 0;
            if (boundary) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the trailing partial chunk so no character is dropped; an empty builder is
        // skipped, so the list never holds an empty string.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Buckets up to the first 32 ints into slots 0..7. The map is a LinkedHashMap, so slots
     * iterate in the order they first received an item. The stored values are item ^ v2, not the
     * raw inputs. Null input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketIntsByHash(int[] input) {
        int v0 = seed_;
        int v1 = 994994311;
        int v2 = Integer.reverseBytes(v0) ^ 0x3b4e6887;
        int take = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < take; i++) {
            int item = input[i];
            int v5 = v0 - v0 * v2;
            v2 ^= v2 >>> (v2 & 31);
            int round = 4;
            // This do-while runs four times, with round going from 4 down to 1.
            do {
                if (((v2 | round) ^ v2 & 0x2a4) > v2) v5 += ((v2 | item) ^ v2 & 0x31f) - seed_ * v2;
                else v1 ^= Integer.rotateLeft(v1, v1 & 31);
            } while (--round > 0);
            v1 ^= v2 * v2 - Integer.rotateRight(v2, (item & 31));
            v0 = Integer.bitCount(v5) ^ v2 ^ (v1 + item) * 627;
            // Clearing the sign bit keeps hash non-negative; Java's % on a negative int returns a
            // negative remainder, which would produce slot keys below zero. For example, hash 13
            // gives slot 5.
            int hash = (Integer.rotateLeft(v1, 16) - v2 ^ v0) & 0x7fffffff;
            int slot = hash % 8;
            List<Integer> xs = buckets.computeIfAbsent(slot, k -> new ArrayList<>());
            // v2 here is the state after this item's update, so the same input value stored at
            // different positions usually produces different stored numbers.
            xs.add(item ^ v2);
        }
        return buckets;
    }

    /**
     * Reads at most 16 rows and at most 16 columns of each row in row-major order and returns one
     * packed long. A null matrix or an empty matrix returns the packing of the starting state.
     */
    public long digestMatrix(int[][] rows) {
        int v0 = seed_;
        int v1 = Integer.bitCount(v0) ^ 0x3b4e6849;
        int v2 = 994994249;
        int take = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < take; r++) {
            int[] row = rows[r];
            // Null rows are skipped without changing the state, so a null row and a missing row
            // give the same digest.
            if (row != null) {
                int len = Math.min(row.length, 16);
                for (int idx = 0; idx < len; idx++) {
                    int value = rows[r][idx];
                    for (int loop = 1; loop-- > 0;) {
                        if (v1 << (v2 & 31) >= v0) v1 ^= v1 + v0 - (v2 >> (v1 & 31));
                        else v1 = (v0 + v2) * 679 - v1 * v2;
                    }
                    int v7 = v1 - (Integer.highestOneBit(value) ^ v2);
                    // v2 - (v2 + v2) equals -v2 in wrapping int arithmetic, so v2 changes sign on
                    // every element.
                    v2 -= (v2 + v2);
                    for (int j = 0; j < 4; j++) {
                        if ((v7 + v2) * 795 != v0) v7 ^= (v7 ^ v2) + Integer.rotateRight(v2, (value & 31));
                        else v0 -= (v7 ^ v2) + (v7 - seed_);
                    }
                    v1 = v7 - (v0 - v0);
                }
            }
        }
        // The high 32 bits come from rotl(v2, 17) - v1 XOR v0; the low 32 bits are v2 masked to
        // avoid sign extension.
        return (long) (Integer.rotateLeft(v2, 17) - v1 ^ v0) << 32 ^ v2 & 4294967295L;
    }

    /**
     * Returns one long per input element, up to 32. Each entry is the running accumulator after
     * that element, so out[k] is minus the wrapping sum of the packed words for elements 0..k.
     */
    public long[] deriveLongs(int[] input) {
        int v0 = seed_;
        int v1 = Integer.reverseBytes(v0) ^ 0x3b4e6b16;
        int v2 = 994994966;
        int take = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[take];
        long acc = 0;
        for (int idx = 0; idx < take; idx++) {
            int value = input[idx];
            if (v2 >> (v1 & 31) > 7) {
                int v5 = Integer.highestOneBit(v2) ^ v1;
                int v6 = v2 - (v5 + (v2 - seed_));
                v2 = v6 ^ Integer.rotateRight(v0, (seed_ & 31)) - (Integer.lowestOneBit(v6) ^ v6);
            } else v1 ^= v2 + v1;
            Integer.reverse(seed_);
            Integer.rotateLeft(v1, (v1 & 31));
            for (int j = 0; j < 4; j++) v2 -= v0 - v1 ^ Integer.rotateLeft(v1, (v2 & 31));
            v0 -= (v2 >> (v0 & 31)) + ((seed_ | v0) ^ v0 & 0x3b3);
            int v5 = v2 + ((Integer.bitCount(v2) ^ v1) + ((v0 | v0) ^ v0 & 0x3b2));
            int v6 = v5 - (v0 << (seed_ & 31) ^ (v5 ^ seed_));
            v2 = v6 ^ (v0 ^ v6) ^ v1 - value;
            // Subtracting rather than storing the word makes every later output depend on all
            // earlier ones.
            acc -= (long) (Integer.rotateLeft(v2, 26) ^ v0 ^ v1) << 32 ^ v2 & 4294967295L;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Output length is min(bytes.length, 32), or 0 for null; offset only enters through the
     * starting state v1.
     */
    public byte[] transformBytes(byte[] bytes, int offset) {
        int v1 = offset ^ seed_;
        int v2 = Integer.bitCount(v1) ^ 0x3b4e6abe;
        int v3 = 994994878;
        int take = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[take];
        for (int i = 0; i < take; i++) {
            byte b = bytes[i];
            v3 ^= v2 + v3 - (v1 + v1) * 849;
            for (int j = 0; j < 3; j++) v3 ^= v3 - v3;
            int v6 = v1 - (v3 << (v2 & 31));
            v1 = v6 ^ v3 + seed_ + (v6 - seed_);
            // The cast keeps the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(v3, 25) ^ v1 ^ v2);
        }
        return out;
    }

    /**
     * Null text is treated as "". The loop runs min(length, 64) times, and the result is packed
     * from the final state words.
     */
    public int hashText(String text, int initialSeed) {
        int v0 = initialSeed ^ seed_;
        int v2 = Integer.reverseBytes(v0) ^ 0x3b4e69f6;
        int v3 = 994994678;
        if (text == null) text = "";
        int take = Math.min(text.length(), 64);
        for (int i = 0; i < take; i++) {
            text.charAt(take - 1 - i);
            // (v2 + seed_) * 217 & 3 is in 0..3; only values 2 and 3 change v3 here.
            int mod = (v2 + seed_) * 217 & 3;
            if (mod != 0 && mod != 1) v3 -= v2 - seed_;
            v0 = v2 << (seed_ & 31);
            // v0 ^ v0 cancels, so this XORs v3 with v0 + v0.
            v3 ^= v0 ^ v0 ^ v0 + v0;
            int v6 = v2 ^ (v0 - v2 ^ v0 * v2);
            int v7 = v6 ^ (v3 ^ v6);
            v2 = v7 - ((seed_ + v3) * 893 ^ v3 - v7);
        }
        // + binds tighter than ^, so this is (rotl(v3, 15) + v2) ^ v0.
        return Integer.rotateLeft(v3, 15) + v2 ^ v0;
    }

    /**
     * Folds up to 32 longs into three int state words and packs them into one long; null input
     * returns the packing of the starting state.
     */
    public long digestLongs(long[] input) {
        int v0 = seed_;
        int v1 = Integer.reverseBytes(v0) ^ 0x3b4e6b07;
        int v2 = 994994951;
        int take = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < take; i++) {
            long value = input[i];
            // Folds the 64-bit value to 32 bits by XORing its high and low halves; for example,
            // 0x0000000100000002L folds to 1 ^ 2 = 3.
            int v9 = (int) (value ^ value >>> 32);
            int v5 = (seed_ | v0) ^ v0 & 0x1e8;
            v0 = v0 ^ Integer.reverseBytes(v9) ^ v5;
            // j takes the values 2, 1, 0, so there are three rotations by 2, 1 and 0 bits.
            for (int j = 3; j-- > 0;) {
                v1 ^= seed_ + v1;
                v0 = Integer.rotateRight(v0, (j & 31));
            }
            // v0 - v0 is 0, so v2 - (v9 + v2) leaves v2 equal to -v9.
            v2 -= v9 + v2 + (v0 - v0);
            v1 = v1 * v0 ^ Integer.rotateLeft(v1, (v2 & 31));
        }
        return (long) (Integer.rotateLeft(v2, 11) + v1 ^ v0) << 32 ^ v2 & 4294967295L;
    }

    /**
     * Returns a scaled copy of up to 32 doubles. The scale factor for each element comes from the
     * evolving state, which is fed by the low 32 bits of earlier elements' bit patterns.
     */
    public double[] scaleDoubles(double[] input) {
        int v0 = seed_;
        int v1 = Integer.bitCount(v0) ^ 0x3b4e6a52;
        int v2 = 994994770;
        int take = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[take];
        for (int idx = 0; idx < take; idx++) {
            // The long-to-int cast keeps only the low 32 bits of the IEEE 754 pattern, so doubles
            // that differ only in the high word feed the same bits into the state.
            int bits = (int) Double.doubleToLongBits(input[idx]);
            int v5 = v1 - ((v1 + v0) * 277 ^ v2 * v0);
            int v6 = v2 ^ Integer.reverseBytes(v2);
            v2 = v6 ^ v0 - seed_;
            switch ((Integer.reverseBytes(seed_) ^ v2) & 3) {
                case 0:
                    v0 -= v0 << (v2 & 31);
                    break;
                case 1:
                    v2 += (v2 ^ v5) - Integer.rotateRight(v5, (seed_ & 31));
                    break;
                default:
                    v0 = (bits ^ v5) - (v0 + v0);
                    break;
            }
            if (((v2 | v2) ^ v2 & 0x3c8) > v0) {
                int v8 = v0 - v2 * v5;
                v0 = v8 - (v5 * v8 - seed_ * v2);
            } else v0 += (v0 >> (v2 & 31)) - (v0 - v2);
            v1 = v5 ^ v0 + v0 + ((seed_ | v2) ^ v2 & 0x31e);
            int rotated = Integer.rotateLeft(v2, 10) - v1 ^ v0;
            // The multiplier is (rotated & 127) + 1, in 1..128. The divisor is at least 1, and
            // converting to double before Math.abs keeps it positive even for Integer.MIN_VALUE.
            // Finite values therefore keep their sign and grow by at most 128 times. For example,
            // 2.0 with rotated & 127 = 3 and v1 = -7 gives 2 * 4 / 8 = 1.0.
            out[idx] = input[idx] * ((rotated & 127) + 1.0) / (Math.abs((double) v1) + 1.0);
        }
        return out;
    }

    /**
     * Scans up to the first 32 positions and returns the index of the last one whose derived value
     * (result ^ v0) equals target, or -1 if none do or values is null.
     */
    public int lastMatchIndex(int[] values, int target) {
        int v0 = seed_ ^ target;
        int v2 = 0x3b4e67a4 ^ Integer.reverse(v0);
        int take = values == null ? 0 : Math.min(values.length, 32);
        int lastFound = -1;
        for (int idx = 0; idx < take; idx++) {
            int value = values[idx];
            v0 ^= Integer.rotateLeft(v0, (v0 & 31));
            int v7 = v2 - v0;
            int v5 = v2 ^ seed_ * v0 + (v0 >>> (v2 & 31));
            switch (Integer.rotateRight(v7, (v0 & 31)) & 3) {
                case 0:
                    v5 = (v5 ^ v0) + v5 * v7;
                    break;
                case 1:
                    // v7 ^ v0 XORed into v7 cancels v7, leaving v7 equal to v0.
                    v7 ^= v7 ^ v0;
                    break;
                default:
                    v0 ^= v5 - v7 ^ v0 * v0;
                    break;
            }
            v2 = v7 >> (v5 & 31);
            int result = Integer.rotateLeft(v7 + (Integer.reverse(v7) ^ v2), 13) - v2;
            boolean equals = (result ^ v0) == target;
            // The scan keeps going after a hit, so a later matching index replaces an earlier one.
            if (equals) lastFound = idx;
        }
        return lastFound;
    }

    /**
     * Maps each of the first 64 characters to one output character, so the output length equals
     * the capped input length; null gives "".
     */
    public String encodeText(String input) {
        int v0 = seed_;
        int v1 = Integer.reverse(v0) ^ 0x3b4e6aef;
        int v2 = 994994927;
        int take = input == null ? 0 : Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        int count = take;
        for (int i = 0; i < count; i++) {
            char c = input.charAt(i);
            int v6 = c;
            v1 += v6 * v0 - (v2 + v1);
            v0 += (v1 + v0) * 613 + ((v0 ^ v0));
            // 5 >> 1 is 2, so this loop runs twice.
            for (int j = 5 >> 1; j-- > 0;) {
                v0 = ((v1 | seed_) ^ (((v1 & 535)))) - (v2 >> (v0 & 31));
                v2 ^= seed_ + v0;
            }
            v2 = Integer.rotateRight(v1, (v1 & 31));
            int v8 = Integer.rotateLeft(v2, 2) - v1 ^ v0;
            // v8 & 63 is in 0..63, so every code is between 32 and 95 (space to underscore). For
            // example, v8 & 63 = 33 gives 65, which is 'A'.
            int code = 32 + (v8 & 63);
            sb.append((char) code);
        }
        return sb.toString();
    }

    /**
     * The parameter key shadows the field key; only the parameter is used here. Output length is
     * min(bytes.length, 32).
     */
    public byte[] scrambleBytes(byte[] bytes, int key) {
        int v0 = key ^ seed_;
        int v2 = 994994527;
        int v3 = Integer.reverseBytes(v0) ^ 0x3b4e695f;
        int take = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[take];
        for (int i = 0; i < take; i++) {
            // b is a signed byte, so input bytes 0x80..0xFF enter the arithmetic as negative ints,
            // while b & 31 below uses only its low five bits.
            byte b = bytes[i];
            int v8 = v3 - (v0 ^ b);
            int v7 = v2 ^ (Integer.rotateRight(v8, v2 & 31) ^ v2 >>> (b & 31));
            // The branch is picked from the low two bits of v8 - seed_.
            switch ((v8 - seed_) & 3) {
                case 0:
                    v8 = v8 ^ v7 ^ v7 >>> (seed_ & 31);
                    break;
                case 1:
                    v7 -= v7 * v8;
                    break;
                case 2:
                    v0 += v8 ^ b;
                    break;
                case 3:
                    v0 += v7 - v7;
                    break;
                default:
                    v7 -= v7 + seed_;
                    break;
            }
            v3 = v8 - (v7 - seed_ ^ v0 - seed_);
            v2 = v7 - (b + v7 - (v3 ^ v7));
            out[i] = (byte) (Integer.rotateLeft(v2, 24) ^ v0 ^ v3);
        }
        return out;
    }

    /**
     * Produces one character in 32..95 for each of the first 64 input characters, read from last
     * to first; null is treated as "".
     */
    public String hexMixText(String text) {
        int v0 = seed_;
        int v1 = Integer.bitCount(v0) ^ 0x3b4e677b;
        int v2 = 994994043;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < n) {
            char c = text.charAt(n - 1 - i);
            int v3 = v2 | v0;
            int v4 = v1 - ((v0 + v0) * 813 + (v2 & 0x256 ^ v3));
            switch ((v0 + seed_) & 3) {
                case 0:
                    v2 += v2 << (c & 31);
                    break;
                case 1:
                    v0 = v2 - v4;
                    break;
                case 2:
                    v2 -= (v2 + v0) * 979 + (v4 + v4);
                    break;
                default:
                    v4 -= (seed_ ^ v0) + (v3 ^ v2 & 0x241);
                    break;
            }
            int v8 = v2 ^ c * v0;
            for (int j = 0; j < 3; j++) {
                // With a positive seed_, such as the initial one, seed_ + v8 < v8 only when the
                // addition wraps past Integer.MAX_VALUE.
                if (seed_ + v8 < v8) v4 += v4 >> (v4 & 31);
                else v0 -= v4 - v8 + ((v8 | v0) ^ v8 & 0x105);
            }
            v1 = v4 + (v0 + v0);
            v2 = v8 - Integer.rotateLeft(v0, (seed_ & 31));
            // The mask keeps six bits and the + 32 shifts them into 32..95, the same range as
            // encodeText.
            int code = ((Integer.rotateLeft(v2, 14) - v1 ^ v0) & 63) + 32;
            sb.append((char) code);
            i++;
        }
        return sb.toString();
    }

    /**
     * Takes the first min(length, 32) elements and folds them from the last of those back to the
     * first. With 40 elements, indices 31 down to 0 are read and 32..39 are ignored.
     */
    public long foldLongs(long[] input) {
        int v0 = seed_;
        int v1 = Integer.reverse(v0) ^ 0x3b4e68eb;
        int v2 = 994994411;
        int take = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < take; i++) {
            // The two halves of each long are XORed into one int, as in digestLongs.
            long value = input[take - 1 - i];
            int v8 = (int) (value ^ value >>> 32);
            for (int j = 2; j-- > 0;) {
                if (v2 - seed_ < v1)
                    v2 += v0 * v0;
                else
                    v2 -= v1 ^ v2;
            }
            int v6 = v2 - (v2 >>> (v2 & 31)) - (v0 - v8 + (seed_ + v1));
            v2 = v6 ^ Integer.rotateLeft(v6, (v1 & 31));
        }
        // The high half comes from rotl(v2, 29) + v1 XOR v0; the low half is v2 without sign
        // extension.
        long hi = (long) (Integer.rotateLeft(v2, 29) + v1 ^ v0) << 32;
        return hi ^ v2 & 4294967295L;
    }

    /**
     * Each of the first 64 characters adds (v2 & 3) + 1, a value from 1 to 4, to one of four
     * counters. The counters therefore sum to between len and 4 * len, and null or "" gives all
     * zeros.
     */
    public int[] countCharBuckets(String inputStr) {
        int v0 = seed_;
        Integer.reverse(v0);
        if (inputStr == null) inputStr = "";
        int len = Math.min(inputStr.length(), 64);
        int[] buckets = new int[4];
        int v1 = 994994220;
        int i = 0;
        while (i < len) {
            char ch = inputStr.charAt(i);
            int v5 = Integer.lowestOneBit(v0) ^ v1;
            int round = 2;
            do {
                if (v1 - seed_ < round) v1 = v1 - v5 + (v0 << (seed_ & 31));
                else v5 += v0 - v5;
            } while (--round > 0);
            int v4 = (v5 + v1) * 535;
            int v2 = (v4 + v1) * 65 + Integer.rotateLeft(v5, (v1 & 31));
            int v6 = v4 ^ ch + v2;
            v0 = v6 - ((v2 | v2) ^ v2 & 0xa9 ^ v1 * v6);
            int bucket = (Integer.rotateLeft(v1, 16) + v2 ^ v0) & 0x7fffffff;
            // Masking the sign bit on the line above keeps bucket % 4 in 0..3.
            buckets[bucket % 4] += (v2 & 3) + 1;
            i++;
        }
        return buckets;
    }

    /**
     * Counts up to 32 strings under keys built from the trimmed string plus a hex suffix taken
     * from five bits of state. Equal keys are merged, and insertion order is kept by the
     * LinkedHashMap.
     */
    public Map<String, Integer> countTrimmedStrings(String[] input) {
        int v0 = seed_;
        int v1 = Integer.reverseBytes(v0) ^ 0x3b4e6795;
        int v2 = 994994069;
        int take = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < take; i++) {
            String s = input[i];
            // A null element contributes 0 as its hash code, the same as "".
            int hc = s == null ? 0 : s.hashCode();
            v2 ^= (v2 >> (v1 & 31)) - (Integer.highestOneBit(v1) ^ v1);
            for (int j = 4; j-- > 0;) {
                if (((v0 | j) ^ v0 & 0x33c) == v1) {
                    v2 ^= Integer.rotateLeft(v0, (v0 & 31));
                } else v2 -= v0 >>> (v0 & 31);
            }
            int v6 = v0 + ((Integer.highestOneBit(seed_) ^ v0) + (v0 ^ hc));
            v1 -= v2 + hc - (v6 + v6);
            v0 = v6 + (v1 + v6) * 869;
            switch ((v1 - hc) & 3) {
                case 0:
                    v1 -= v1 >> (v1 & 31);
                    break;
                case 1:
                    v2 ^= (v1 << (hc & 31)) - (v1 + v0) * 881;
                    break;
                case 2:
                    v0 -= (v2 >> (v0 & 31)) + (v1 + v0) * 233;
                    break;
                default:
                    v1 ^= Integer.lowestOneBit(v2);
                    break;
            }
            // Null becomes "" and other strings are trimmed, so "a", " a " and "a\t" share a
            // prefix and differ only if their suffixes differ.
            String raw = input[i] == null ? "" : input[i].trim();
            // The masked value is 0..31, so the suffix is one or two hex digits ("0" to "1f"). For
            // example, "a" with value 26 gives "a1a", which is also what "a1" with suffix "a"
            // would give, so such keys are counted together.
            String key = raw + Integer.toHexString((Integer.rotateLeft(v2, 24) + v1 ^ v0) & 31);
            counts.merge(key, 1, (a, b) -> a + b);
        }
        return counts;
    }

    /**
     * Copies each entry into a new LinkedHashMap under the key prefix + original key + a hex
     * suffix. The state chains across entries in the input map's iteration order, so each suffix
     * depends on the entries before it.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int v0 = seed_;
        int v1 = Integer.bitCount(v0) ^ 0x3b4e6974;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map, and a null prefix is treated as "".
        if (input == null) return out;
        String p = prefix != null ? prefix : "";
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key or value into the text "null".
            String k = String.valueOf(entry.getKey());
            int hc = k.hashCode();
            v0 += (v0 | v0) ^ v0 & 0x1cc;
            int v3 = v1 + v1 * v1;
            // - binds tighter than ^, so v0 - v0 is 0 and v4 is v0 * hc.
            int v4 = v0 - v0 ^ v0 * hc;
            if ((v0 + v3) * 643 >= v3) v3 ^= v0 >> (v3 & 31);
            else v4 ^= Integer.rotateRight(v4, 0);
            for (int j = 4; j-- > 0;) {
                v4 += (v0 | v0) ^ v0 & 0x2ca;
                v0 = v3 - v0;
            }
            int v6 = v3 ^ ((hc + v4) * 879 ^ Integer.rotateLeft(v4, (v3 & 31)));
            v1 = v6 ^ v6 >> (v0 & 31);
            // Integer.toHexString prints the full unsigned int without leading zeros, so the
            // suffix is 1 to 8 hex digits.
            String rawKey = p + k + Integer.toHexString(Integer.rotateLeft(v4, 22) + v1 ^ v0);
            String val = String.valueOf(entry.getValue());
            // If two entries produce the same new key, the later put overwrites the earlier value.
            out.put(rawKey, val);
        }
        return out;
    }

    /**
     * Returns up to 32 longs, where each entry is the XOR of the packed words of all elements up
     * to and including it.
     */
    public long[] xorLongs(int[] input) {
        int v0 = seed_;
        int v1 = Integer.reverseBytes(v0) ^ 0x3b4e6a1d;
        int v2 = 994994717;
        int take = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[take];
        long acc = 0L;
        for (int i = 0; i < take; i++) {
            int value = input[i];
            Integer.bitCount(v2);
            for (int j = 0; j < 3; j++) v1 += v0 >>> (seed_ & 31);
            switch ((v0 - v0) & 3) {
                case 0:
                    v1 -= v1 ^ v1;
                    break;
                case 1:
                    v0 = v1 >> (seed_ & 31);
                    break;
                case 2:
                    Integer.rotateLeft(v1, (seed_ & 31));
                    break;
                case 3:
                    v0 += seed_ * v2 + (v2 - v1);
                    break;
                default:
                    v1 += (v1 >> (v1 & 31)) + seed_ * v0;
                    break;
            }
            Integer.rotateLeft(v1, (v1 & 31));
            v2 = v1 >> (v0 & 31);
            v1 -= v1 ^ v1;
            long hiPart = (long) (Integer.rotateLeft(v2, 31) + v1 ^ v0) << 32;
            // & is applied before ^, so the low half is v2 without sign extension before it is
            // XORed into the accumulator.
            acc ^= hiPart ^ v2 & 4294967295L;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Buckets up to 32 ints into slots 0..7 and returns them in a TreeMap, so slots iterate in
     * ascending order. The stored values are item ^ v2.
     */
    public Map<Integer, List<Integer>> bucketIntsSorted(int[] input) {
        int v0 = seed_;
        int v1 = 994994280;
        int v2 = Integer.reverse(v0) ^ 0x3b4e6868;
        int take = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < take; i++) {
            // Reads the capped prefix from its last element back to its first, so the stored order
            // within a bucket follows that reversed order.
            int item = input[take - 1 - i];
            switch ((v1 + item) & 3) {
                case 0:
                    v0 += (seed_ | v1) ^ v1 & 0x60 ^ (v2 ^ v2);
                    break;
                case 1:
                    v1 -= (v2 >> (seed_ & 31)) - (Integer.lowestOneBit(v2) ^ v0);
                    break;
                case 2:
                    v2 = Integer.highestOneBit(v0) ^ v1;
                    break;
                case 3:
                    v1 = v1 & 0x27 ^ (v1 | v1);
                    break;
                default:
                    v2 -= (v1 + v2) * 965 + (v2 - item);
                    break;
            }
            v2 ^= v2 * v1;
            int mix = (v1 + (v2 - v1));
            v1 = mix ^ (v0 ^ mix);
            int hash = (Integer.rotateLeft(v1, 1) ^ v0 ^ v2) & 0x7fffffff;
            int bucket = hash % 8;
            List<Integer> xs = buckets.computeIfAbsent(bucket, k -> new ArrayList<>());
            xs.add(item ^ v2);
        }
        return buckets;
    }

    /**
     * Hashes the first 64 characters from last to first, starting from seed_ ^ seed; null text
     * gives n = 0 and only the packing of the starting state.
     */
    public int hashWithSeed(String text, int seed) {
        int v0 = seed_ ^ seed;
        int v1 = Integer.reverse(v0) ^ 0x3b4e6973;
        int v2 = 994994547;
        int n = text == null ? 0 : Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int v5 = v1 ^ ((seed_ | v1) ^ v1 & 0x5c);
            v2 ^= (Integer.reverse(v2) ^ v0) - (Integer.highestOneBit(ch) ^ v5);
            v1 = v5 ^ ((v2 | v5) ^ v2 & 0x22a) + (v5 - v5);
            v0 -= Integer.bitCount(v2) ^ v2;
            // v2 ^ v2 is 0, so this tests v1 != 0.
            if ((v2 ^ v2) != v1) {
                v2 ^= (seed_ + v1) * 73 - (Integer.highestOneBit(v1) ^ v1);
                v0 += v0 ^ v2;
            } else v1 ^= Integer.highestOneBit(v1) ^ v1;
        }
        return Integer.rotateLeft(v2, 15) - v1 ^ v0;
    }

    /**
     * Mixes one int through a three-round loop and two subtractions and returns the packed state;
     * no input is capped.
     */
    public int mixInt(int input) {
        int v0 = seed_ ^ input;
        int v2 = 994994317;
        int v1 = (Integer.reverse(v0) ^ 0x3b4e688d) - (seed_ * v0 + (994994317 + v0) * 277);
        int n = 3;
        do {
            if (v2 * v0 >= v1) {
                v0 -= (v0 + v2) * 971;
            } else v2 = (Integer.bitCount(seed_) ^ v0) + v1 * v1;
        } while (--n > 0);
        for (int n2 = 2; n2-- > 0;) v0 -= v1 >> (seed_ & 31);
        // The shift amount is the low five bits of input, so input 33 shifts by 1.
        return Integer.rotateLeft(v0 >>> (input & 31), 24) ^ v0 ^ v1;
    }

    /**
     * Computes a gcd of two positive longs built from |a| and |b| plus small state-derived
     * offsets, then XORs the gcd with a mixed int.
     */
    public long pairHash(int a, int b) {
        int v1 = a ^ b ^ seed_;
        int v2 = Integer.bitCount(v1) ^ 0x3b4e6742;
        int v3 = 994993986 + (994993986 * a - (v2 + v2));
        int v5 = (v1 ^ (994993986 + seed_) * 753) - (v3 + a);
        switch ((v2 + a) & 3) {
            case 0:
                v2 += v3 >> (seed_ & 31) ^ (v3 ^ v5);
                break;
            case 1:
                v5 ^= Integer.rotateRight(v2, a & 31);
                break;
            case 2:
                v3 ^= a;
                break;
            case 3:
                v3 += (seed_ | v3) ^ v3 & 0xfd ^ ((v5 | seed_) ^ v5 & 0x371);
                break;
            default:
                v2 += (v2 | v2) ^ v2 & 0x1a6;
                break;
        }
        // Precedence makes this v2 ^ ((v2 * v3) + rotl(v5, v2 & 31)).
        int v8 = v2 ^ v2 * v3 + Integer.rotateLeft(v5, (v2 & 31));
        for (int j = 0; j < 2; j++) {
            v3 = (v3 ^ Integer.highestOneBit(v5)) - (Integer.reverse(seed_) ^ v5);
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). The +
        // (v5 & 0xff) + 1 makes x at least 1, and likewise for y.
        long x = Math.abs((long) a) + (v5 & 0xff) + 1L;
        long y = Math.abs((long) b) + (v3 & 0xff) + 1L;
        // Euclid's algorithm: with x = 12 and y = 18 the pairs go (18, 12), (12, 6), (6, 0),
        // leaving x = 6. y starts at 1 or more, so the loop ends with a positive x.
        while (y != 0) {
            long t = x % y;
            x = y;
            y = t;
        }
        // The int on the right is sign-extended to long before the XOR, so a negative mixed value
        // sets all high 32 bits of the result.
        return x ^ (v5 ^ Integer.rotateLeft(v3, 9) + v8);
    }

    /**
     * Works like prefixMapKeys: null input gives an empty map, a null namespace becomes "", and
     * keys get a full hex suffix chained over the input map's iteration order.
     */
    public Map<String, String> rehashMapKeys(Map<String, String> input, String namespace) {
        int v0 = seed_;
        int v1 = Integer.reverse(v0) ^ 0x3b4e6a47;
        int v2 = 994994759;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String p = namespace != null ? namespace : "";
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int hc = k.hashCode();
            int round = 4;
            // Four rounds, with round going from 4 down to 1.
            do {
                if (v1 - round <= 15) v1 -= v2 * v1;
                else v1 += v1 * v2;
            } while (--round > 0);
            int rotated = Integer.rotateLeft(v0, (v0 & 31));
            v0 = rotated - (v2 + rotated) * 593;
            v2 ^= (v1 >> (v2 & 31)) - Integer.rotateLeft(v1, hc & 31);
            // A later entry whose new key collides with an earlier one overwrites it in out.
            String rawKey = p + k + Integer.toHexString(Integer.rotateLeft(v2, 5) - v1 ^ v0);
            String val = String.valueOf(entry.getValue());
            out.put(rawKey, val);
        }
        return out;
    }

    /**
     * Folds at most 16 by 16 cells in row-major order into three int words and packs them into one
     * long; null rows are skipped.
     */
    public long checksumMatrix(int[][] matrix) {
        int v0 = seed_;
        int v1 = Integer.reverse(v0) ^ 0x3b4e6a7e;
        int v2 = 994994814;
        int take = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < take; r++) {
            int[] row = matrix[r];
            // continue leaves the state untouched, so null rows have no effect on the checksum.
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int c = 0; c < m; c++) {
                int value = matrix[r][c];
                v0 ^= Integer.reverseBytes(seed_) ^ v2;
                switch ((v2 + value) * 441 & 3) {
                    case 0:
                        v1 -= (Integer.reverseBytes(v0) ^ v2) + v1 * v1;
                        break;
                    case 1:
                        v0 += (v2 ^ v1) + (seed_ + v0) * 53;
                        break;
                    default:
                        v0 += v0 >>> (v2 & 31) ^ v2 + v2;
                        break;
                }
                v2 = v2 * v2 ^ ((value | v0) ^ v0 & 0x23f) ^ v1 + v1;
                // The loop body runs once, with j equal to 0.
                for (int j = 1; j-- > 0;) {
                    if ((Integer.lowestOneBit(v1) ^ v0) != j) {
                        v2 -= v0 - v0 + (v2 ^ v2);
                    } else {
                        int rotated = Integer.rotateLeft(v0, v2 & 31);
                        v2 = v2 ^ Integer.highestOneBit(j) ^ rotated;
                    }
                }
                v1 += (v2 + v2) + (seed_ ^ v2);
            }
        }
        // Same packing as digestMatrix, with a rotation of 15.
        return (long) (Integer.rotateLeft(v2, 15) + v1 ^ v0) << 32 ^ v2 & 4294967295L;
    }

    /**
     * Produces n clamped to 0..64 longs, each packed from the state after one step.
     */
    public List<Long> sequenceLongs(int n) {
        int v0 = seed_ ^ n;
        int v1 = Integer.bitCount(v0) ^ 0x3b4e689e;
        int v2 = 994994334;
        List<Long> out = new ArrayList<>();
        int iterations = Math.min(64, Math.max(0, n));
        for (int i = 0; i < iterations; i++) {
            // A fresh three-slot array is filled each step and XOR-folded into v2 in reverse-bit
            // form below.
            int[] tmp = new int[3];
            int v5 = v1 - (((v1 | v1) ^ v1 & 0x29) - (seed_ + v0) * 437);
            tmp[0] = v5 + v5;
            tmp[1] = v2 - v0;
            tmp[2] = Integer.rotateRight(v5, v5 & 31);
            for (int j = 0; j < 3; j++) v2 += Integer.reverse(tmp[j]) ^ v0;
            v1 = v5 + (v5 * v0 ^ (v2 + v0) * 99);
            v0 -= v1 + v1;
            long hi = (long) (Integer.rotateLeft(v2, 20) + v1 ^ v0) << 32;
            out.add(hi ^ v2 & 4294967295L);
        }
        return out;
    }

    /**
     * Counts up to 32 strings under trimmed-string-plus-hex-suffix keys, using the same key scheme
     * as countTrimmedStrings with a different state update.
     */
    public Map<String, Integer> countStringsHashed(String[] input) {
        int v0 = seed_;
        Integer.bitCount(v0);
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        int v2 = 994994208;
        for (int i = 0; i < n; i++) {
            String s = input[i];
            int hashSelector = s == null ? 0 : s.hashCode();
            int v7 = v2 ^ v0;
            int v5 = v2 ^ (Integer.reverse(v0) ^ v0) - (Integer.bitCount(hashSelector) ^ v7);
            int round = 3;
            do {
                int t = v5 - (v7 << (seed_ & 31));
                v5 = t + (seed_ ^ t);
            } while (--round > 0);
            for (int j = 0; j < 2; j++) {
                if ((v0 + seed_) * 729 != j) v5 = Integer.reverseBytes(seed_) ^ v7;
                else v7 = v7 - v0 - (v7 + seed_);
            }
            int mixed = (v5 ^ Integer.bitCount(seed_)) + (hashSelector + v7) * 559;
            v2 = mixed + ((v0 ^ mixed) + (v0 + mixed) * 883);
            // The suffix value is masked to 0..31, giving one or two hex digits; null elements
            // become "".
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(v2, 5) + v7 ^ v0) & 31);
            freq.merge(key, 1, (a, b2) -> a + b2);
        }
        return freq;
    }

    /**
     * Runs up to 32 rounds of state updates and packs the result into one long, with v1 in the low
     * half.
     */
    public long foldLongArray(long[] input) {
        int v0 = seed_;
        int v1 = 994994638;
        int v2 = Integer.reverse(v0) ^ 0x3b4e69ce;
        int n = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long x = input[i];
            if (Integer.rotateRight(v1, (v1 & 31)) <= 21) {
                v1 ^= (Integer.bitCount(v1) ^ v2) + Integer.rotateRight(v2, (v2 & 31));
                v2 += (v0 + v2) * 883 ^ Integer.rotateRight(v1, (v0 & 31));
            } else v0 = v0 & 0x38a ^ (seed_ | v0);
            int v4 = v0 - (((v1 | v2) ^ v1 & 0x1c4) - (v2 - v0));
            v1 -= (Integer.bitCount(seed_) ^ v4) - ((v4 | v1) ^ v4 & 0x3e0);
            v0 = v4 + (v2 + v1) * 141 ^ (v2 >> (v1 & 31) ^ v1 >> (v2 & 31));
        }
        // The high half is rotl(v1, 21) ^ v0 ^ v2, and the low half is v1 masked to 32 bits.
        return (long) (Integer.rotateLeft(v1, 21) ^ v0 ^ v2) << 32 ^ v1 & 4294967295L;
    }

    /**
     * Derives one mixed int per input element (up to 32) and returns those derived values sorted,
     * ascending by default or descending when the flag is set.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int v0 = seed_;
        int v1 = Integer.reverseBytes(v0) ^ 0x3b4e6782;
        int v2 = 994994050;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = input[i];
            int v6 = v2 + ((v0 << (v2 & 31)) + ((v1 | x) ^ v1 & 0x3a3));
            int v7 = v1 - v0 ^ Integer.rotateRight(v1, v0 & 31);
            v0 ^= v7 ^ v0 ^ v6 - v7;
            v2 = v6 + (Integer.lowestOneBit(x) ^ v0);
            v1 = v7 ^ ((x | v0) ^ v0 & 0x3b3);
            for (int j = 0; j < 2; j++) v0 = (seed_ | v1) ^ v1 & 0x152;
            // The derived value is stored at position i first; sorting happens only after all
            // positions are filled.
            out[i] = Integer.rotateLeft(v2, 9) - v1 ^ v0;
        }
        // selection sort; descending picks the largest remaining value first
        for (int i = 0; i < n; i++) {
            // Each pass finds the extreme value in out[i..n-1] and swaps it into position i, which
            // takes O(n²) comparisons with n at most 32.
            int bestIdx = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the first of equal values as bestIdx. For example,
                // [3, 1, 2] ascending becomes [1, 3, 2] and then [1, 2, 3].
                if (descending ? out[j] > out[bestIdx] : out[j] < out[bestIdx]) bestIdx = j;
            }
            int t = out[i];
            out[i] = out[bestIdx];
            out[bestIdx] = t;
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints to one mixed int in the same position.
     */
    public int[] transformInts(int[] input) {
        int v0 = seed_;
        int v2 = 0x3b4e6b17 ^ Integer.reverseBytes(v0);
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = input[i];
            int v4 = v0 + seed_ + ((v2 + v0) * 951 - x);
            int pick = (v4 ^ seed_) & 3;
            // The switch expression picks the amount subtracted from v0; pick is 0..3, and both 2
            // and 3 take the default arm.
            v0 -= switch (pick) {
                case 0 ->
                    v4 >> (v4 & 31);
                case 1 ->
                    (Integer.reverse(x) ^ v4) - (v0 >>> (v2 & 31));
                default ->
                    Integer.lowestOneBit(v4) ^ v0;
            };
            for (int j = 2; j-- > 0;) {
                if (Integer.rotateLeft(v0, j & 31) != v4) v0 -= (v0 | v2) ^ v0 & 0xf0;
                else v4 = (seed_ ^ v4) - (v2 - v2);
            }
            // v2 ^ v0 ^ v2 cancels v2, so v2 becomes v0.
            v2 ^= v0 ^ v2;
            out[i] = Integer.rotateLeft(v4, 5) - v2 ^ v0;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters from last to first, starting from seed_ ^ seed; null is
     * treated as "".
     */
    public int hashTextChars(String text, int seed) {
        int v0 = seed_ ^ seed;
        int v1 = Integer.reverse(v0) ^ 0x3b4e6910;
        int v2 = 994994448;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int v5 = (Integer.highestOneBit(c) ^ v1) + v1;
            int round = 4;
            // Four rounds of the inner update per character.
            do {
                int v7 = v2 ^ (Integer.highestOneBit(seed_) ^ v5);
                v2 = v7 + ((v5 << (v7 & 31)) - ((v0 | v7) ^ v0 & 0x39d));
            } while (--round > 0);
            for (int j = 0; j < 4; j++) {
                if ((seed_ ^ v5) < j) v5 ^= v0 * v0;
                else v2 += Integer.reverseBytes(j) ^ v5 ^ v0 * v2;
            }
            v2 ^= v5 * v0;
            v1 = (v2 + v5) * 571 + ((v2 | v2) ^ v2 & 0x1f7) + v5;
            v0 += v2 >> (v2 & 31);
        }
        return Integer.rotateLeft(v2, 5) - v1 ^ v0;
    }

    /**
     * Returns up to 32 longs, where out[i] is the XOR of the packed words of elements 0..i.
     */
    public long[] xorChainLongs(int[] input) {
        int v0 = seed_;
        int v1 = Integer.bitCount(v0) ^ 0x3b4e675f;
        int v2 = 994994015;
        int take = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[take];
        long acc = 0L;
        for (int i = 0; i < take; i++) {
            int value = input[i];
            int v5 = v2 ^ (v2 ^ v0) + v0 * v0;
            v0 = (v1 | v5) ^ v1 & 4;
            int v6 = v5 + ((v5 | value) ^ v5 & 0x107 ^ ((v0 | value) ^ v0 & 0x13b));
            for (int j = 0; j < 4; j++) {
                v0 ^= (v6 + v1) * 439;
                v1 ^= v1 ^ v6;
            }
            v2 = v6 - ((value + v6) * 753 ^ (Integer.highestOneBit(seed_) ^ v0));
            // The high word is rotl(v2, 19) ^ v0 ^ v1, and the low word is v2 without sign
            // extension.
            acc ^= (long) (Integer.rotateLeft(v2, 19) ^ v0 ^ v1) << 32 ^ v2 & 4294967295L;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Output length is min(bytes.length, 32); each output byte is the low 8 bits of a mix of three
     * state words.
     */
    public byte[] shiftBytes(byte[] bytes, int seed) {
        int v0 = seed ^ seed_;
        int v2 = 994994479;
        int v3 = Integer.reverseBytes(v0) ^ 0x3b4e692f;
        int take = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[take];
        for (int i = 0; i < take; i++) {
            byte b = bytes[i];
            // Uses the low five bits of the signed byte as a shift amount, so byte -1 (0xFF) gives
            // 31.
            int sh = b & 31;
            if (v0 << sh < 5) v3 = (v2 | v2) ^ v2 & 0x33d;
            else v2 = Integer.rotateRight(v0, v2 & 31) + ((v0 | v0) ^ v0 & 0xba);
            v3 = v3 - (Integer.lowestOneBit(b) ^ v2) ^ v0 * v0;
            int v7 = v0 - b - (v3 - v3);
            int round = 2;
            do {
                if (Integer.rotateRight(v7, v7 & 31) < v7) v2 += v3 * v3 + ((v7 | b) ^ v7 & 0x18b);
                else v3 += ((v3 | v3) ^ v3 & 0x1fc) + (seed_ ^ v2);
            } while (--round > 0);
            v0 = v7 + (Integer.rotateLeft(v2, sh) - ((v2 | v2) ^ v2 & 0x8a));
            // The cast keeps only the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(v2, 24) ^ v0 ^ v3);
        }
        return out;
    }

    /**
     * Returns up to 32 longs, where out[i] is the wrapping long sum of the packed words for
     * elements 0..i.
     */
    public long[] sumChainLongs(int[] input) {
        int v0 = seed_;
        int v1 = Integer.reverse(v0) ^ 0x3b4e68c9;
        int v2 = 994994377;
        int take = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[take];
        long acc = 0L;
        for (int i = 0; i < take; i++) {
            int value = input[i];
            // >> binds tighter than &, so the case is (v0 >> (v2 & 31)) & 3; values 2 and 3 go to
            // default.
            switch (v0 >> (v2 & 31) & 3) {
                case 0:
                    v1 = v1 * v2 ^ (v2 ^ v2);
                    break;
                case 1:
                    v1 += Integer.reverseBytes(v2) ^ v2 ^ v2 * value;
                    break;
                default:
                    v2 ^= v0 & 0x2e1 ^ (v0 | v0) ^ ((seed_ | v0) ^ v0 & 0x57);
                    break;
            }
            int[] tmp = new int[3];
            // v0 ^ v0 cancels, so v0 becomes the byte-reversed value.
            v0 ^= Integer.reverseBytes(value) ^ v0;
            tmp[0] = v0 + seed_;
            tmp[1] = seed_ ^ v2;
            tmp[2] = v0 + v2;
            for (int j = 0; j < 3; j++) v0 ^= v1 - tmp[j];
            int v6 = v1 + ((v0 ^ v1) + v1 * seed_);
            v1 = (v6 + (v6 - v0 ^ (Integer.bitCount(seed_) ^ v6))) * seed_;
            v2 ^= v1 - v1;
            // Adding each packed word builds a prefix sum that wraps on overflow.
            acc += (long) (Integer.rotateLeft(v2, 18) ^ v0 ^ v1) << 32 ^ v2 & 4294967295L;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Buckets up to 32 ints into 13 slots, 0..12, kept in first-use order by the LinkedHashMap.
     * The stored values are item ^ v1.
     */
    public Map<Integer, List<Integer>> bucketIntsByMix(int[] input) {
        int v0 = seed_;
        int v1 = Integer.reverseBytes(v0) ^ 0x3b4e67a0;
        int v2 = 994994080;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int item = input[i];
            int v5 = v2 - (v0 - v0 - (v2 - v0));
            int v6 = v0 - (v5 + seed_ + (seed_ ^ v1));
            switch (v1 * v1 & 3) {
                case 0:
                    v5 = (v5 + v6) * 997;
                    v5 ^= Integer.lowestOneBit(v1) ^ v1;
                    break;
                case 1:
                    v5 ^= v6 - v6;
                    break;
                case 2:
                    v6 = v6 - item ^ v1 - item;
                    break;
                case 3:
                    v1 ^= v1 * v5;
                    break;
                default:
                    v5 = (Integer.highestOneBit(v1) ^ v5) - (v5 ^ Integer.lowestOneBit(v5));
                    break;
            }
            int round = 4;
            do {
                if (v6 * v1 != v5) v6 += v6 + v1;
                else v6 = v1 - v5;
            } while (--round > 0);
            v2 = v5 - (v6 ^ item ^ (Integer.bitCount(item) ^ v1));
            v0 = v6 - (v2 + v2);
            v1 += (seed_ | v0) ^ v0 & 0x231 ^ v0 + v1;
            // Clearing the sign bit keeps b % 13 in 0..12.
            int b = (Integer.rotateLeft(v2, 6) ^ v0 ^ v1) & 2147483647;
            int bucket = b % 13;
            List<Integer> xs = map.computeIfAbsent(bucket, k -> new ArrayList<>());
            xs.add(item ^ v1);
        }
        return map;
    }

    /**
     * Output length is min(bytes.length, 32), and the starting state comes from seed ^ seed_.
     */
    public byte[] fillBytes(byte[] bytes, int seed) {
        int v0 = seed ^ seed_;
        int v1 = Integer.reverse(v0) ^ 0x3b4e690f;
        int take = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[take];
        for (int i = 0; i < take; i++) {
            byte b = bytes[i];
            int v7 = (v1 ^ (seed_ + v0) * 805) + ((Integer.reverse(994994447) ^ v0) + (v0 - v0));
            for (int j = 0; j < 2; j++) v0 += (0x3b4e690f ^ v0) + (v0 >>> (seed_ & 31));
            v0 ^= (b ^ v0) + Integer.rotateRight(v0, (v7 & 31));
            v1 = v7 - (((v7 | v0) ^ v7 & 0x353) + 440487649);
            // Each output byte is the low 8 bits of a constant rotation plus v1, XORed with v0.
            out[i] = (byte) (Integer.rotateLeft(994994447, 23) + v1 ^ v0);
        }
        return out;
    }

    /**
     * Uses the same scaling rule as scaleDoubles: a multiplier of 1..128 over a divisor of at
     * least 1, so finite inputs keep their sign.
     */
    public double[] weighDoubles(double[] input) {
        int v0 = seed_;
        int v1 = Integer.reverseBytes(v0) ^ 0x3b4e6802;
        int v2 = 994994178;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            double d = input[i];
            int bits = (int) Double.doubleToLongBits(d);
            v0 ^= v0 * seed_ + (v2 ^ bits);
            if (v0 << (v2 & 31) >= v1) {
                int v5 = v2 + (v1 ^ v0);
                v2 = v5 + ((v5 | v0) ^ v5 & 0xf6);
            } else v1 ^= seed_ ^ v2;
            int v5 = (v2 & 0xc3 ^ (v2 | bits)) - ((bits | v0) ^ v0 & 0x3ac);
            v2 = v5 ^ (v0 ^ v1) - (Integer.lowestOneBit(v5) ^ v0);
            int rot = Integer.rotateLeft(v2, 4) - v1 ^ v0;
            // The double cast before Math.abs keeps the divisor positive when v1 is
            // Integer.MIN_VALUE.
            out[i] = d * ((rot & 127) + 1.0) / (Math.abs((double) v1) + 1.0);
        }
        return out;
    }

    /**
     * Straight-line mix of one int with seed_, with no loops.
     */
    public int mixScalar(int input) {
        int v0 = seed_ ^ input;
        int v1 = Integer.reverse(v0) ^ 0x3b4e6747;
        int v2 = 0x3b4e6747 ^ ((0x3b4e6747 | seed_) ^ 0x143) - (Integer.bitCount(seed_) ^ 0x3b4e6747);
        int v4 = v0 ^ v0 - seed_;
        int v9 = v4 ^ (v1 & 0x89 ^ (v1 | v1) ^ (Integer.reverse(v4) ^ v4));
        int v5 = v9 * v2;
        int v7 = v9 + input ^ v5;
        // The ternary picks v2 + (v7 - input) when v5 differs from v9, otherwise v2 ^ v9, before
        // the rotation by 21.
        return Integer.rotateLeft(v5 != v9 ? v2 + (v7 - input) : v2 ^ v9, 21) - v7 ^ v9;
    }

    /**
     * Maps each of up to 32 ints to one mixed int, with state chained from element to element.
     */
    public int[] mapInts(int[] input) {
        int v0 = seed_;
        int v1 = Integer.reverseBytes(v0) ^ 0x3b4e6925;
        int v2 = 994994469;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = input[i];
            int v5 = (v1 ^ v1) + Integer.rotateRight(v1, (x & 31));
            int v6 = (v0 + x) * 553 ^ Integer.rotateRight(v5, v2 & 31) ^ v2;
            int v7 = v6 ^ v0 >>> (v6 & 31);
            v1 = v5 + (seed_ + v7) * 741;
            v2 = (v7 + x) * 93 ^ (v1 + v1) * 245 ^ v7;
            for (int j = 0; j < 4; j++) {
                // The first branch runs only when seed_ + v1 equals the loop counter 0..3;
                // otherwise v0 is updated.
                if (seed_ + v1 == j) v1 ^= v2 * v1 ^ (Integer.reverse(x) ^ v1);
                else v0 ^= v0 + v2;
            }
            out[i] = Integer.rotateLeft(v2, 11) - v1 ^ v0;
        }
        return out;
    }

    /**
     * Combines two ints with seed_ into one int, with no loops over input.
     */
    public int combineInts(int a, int b) {
        int[] tmp = new int[2];
        int v0 = b ^ a ^ seed_;
        int v1 = Integer.reverse(v0) ^ 0x3b4e6958;
        tmp[0] = v0 >> (a & 31);
        tmp[1] = Integer.reverse(994994520) ^ v0;
        // XORs each of the two precomputed tmp values into v0 in turn.
        for (int j = 0; j < 2; j++) v0 ^= 1267300560 - (Integer.highestOneBit(tmp[j]) ^ v0);
        int v4 = v0 * seed_;
        int v5 = (v0 ^ seed_) - (v4 - seed_);
        int v6 = v4 ^ v1 + v5;
        int v7 = v1 - (seed_ * v5 - Integer.rotateLeft(v1, (v6 & 31)));
        return Integer.rotateLeft(v6, 16) + v7 ^ v5;
    }

    /**
     * Scans up to 32 positions and returns the last index whose derived value equals target, or
     * -1.
     */
    public int indexOfValue(int[] values, int target) {
        int v0 = seed_ ^ target;
        int v2 = Integer.reverseBytes(v0) ^ 0x3b4e6add;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int lastFound = -1;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int v7 = v0 + ((v0 | v0) ^ v0 & 0x12c ^ (v0 + v2) * 903);
            // A positive constant shifted right by 1 to 31 bits is smaller than itself, so this is
            // true unless v2 & 31 is 0.
            if (994994909 >>> (v2 & 31) < 994994909) {
                int v8 = Integer.bitCount(value) ^ 0x3b4e6add ^ Integer.rotateLeft(994994909, seed_ & 31);
                v2 = v8 ^ (v8 + v8) * 403 - (Integer.reverseBytes(994994909) ^ v8);
            } else {
                v7 = v7 - 994994909 + (Integer.reverse(seed_) ^ v2);
            }
            int v8 = v2 & 0x106 ^ (v2 | seed_);
            int v9 = v8 ^ (v8 >>> 29 ^ ((v7 | value) ^ v7 & 0x1a2));
            int v10 = v7 + ((994994909 + v9) * 987 + (v7 + seed_));
            v0 = v10 + (value + v10 + (v10 + 994994909));
            v2 = v9 + (v9 - v9 ^ (seed_ ^ 0x3b4e6add));
            // Scanning continues after a match, so the returned index is the last match, not the
            // first.
            boolean eq = (Integer.rotateLeft(994994909, 5) + v2 ^ v0) == target;
            if (eq) lastFound = idx;
        }
        return lastFound;
    }

    /**
     * Maps each of up to 32 ints to one mixed int in the same position.
     */
    public int[] shuffleInts(int[] input) {
        int v0 = seed_;
        int v1 = Integer.reverse(v0) ^ 0x3b4e682d;
        int v2 = 994994221;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = input[i];
            // mask starts as seed_ for each element and changes only when the branch below runs.
            int mask = seed_;
            if (v2 + mask > v1) {
                v2 ^= v2 - v1 - v2 * v0;
                v1 = v0 | value;
                mask = v0 & 0xe6;
            }
            int v5 = v1 ^ mask;
            for (int j = 0; j < 3; j++) {
                if (v5 - v0 >= v5) v0 -= Integer.reverse(v5) ^ v2;
                else v2 -= v0 ^ v2 ^ v0 + v2;
            }
            v1 = v5 ^ v2 - (v0 ^ (v5 >>> (value & 31) ^ v0 + v5));
            v0 = Integer.reverseBytes(v2) ^ v1;
            v2 -= Integer.reverse(v0) ^ v1;
            out[i] = Integer.rotateLeft(v2, 11) - v1 ^ v0;
        }
        return out;
    }

    /**
     * Produces n clamped to 0..64 longs from a state that evolves with the step index i.
     */
    public List<Long> walkLongs(int n) {
        int v0 = seed_ ^ n;
        int v1 = Integer.reverse(v0) ^ 0x3b4e6a09;
        int v2 = 994994697;
        List<Long> out = new ArrayList<>();
        int iterations = Math.min(64, Math.max(0, n));
        for (int i = 0; i < iterations; i++) {
            // v0 - v0 is 0, so v0 is XORed with the negation of reverse(i) ^ v1.
            v0 ^= v0 - v0 - (Integer.reverse(i) ^ v1);
            if (v2 + i <= v1) {
                int v5 = v0 + (v2 + v2);
                v0 = v5 - Integer.rotateLeft(v5, (v1 & 31));
            } else v2 -= v1 + v2;
            int v5 = v2 ^ (v0 * v0 ^ (v1 ^ v2));
            v2 = v5 - seed_ * v5;
            long hi = (long) (Integer.rotateLeft(v2, 18) + v1 ^ v0) << 32;
            out.add(hi ^ v2 & 4294967295L);
        }
        return out;
    }

    /**
     * Produces n clamped to 0..64 longs, driven by a counter that runs backwards.
     */
    public List<Long> trailLongs(int n) {
        int v1 = Integer.reverse(seed_ ^ n) ^ 0x3b4e67a2;
        int v2 = 994994082;
        List<Long> out = new ArrayList<>();
        int iterations = Math.min(64, Math.max(0, n));
        for (int i = 0; i < iterations; i++) {
            // t2 runs from iterations - 1 down to 0.
            int t2 = iterations - 1 - i;
            // XORing v2 with itself cancels it, so v2 becomes the lowest set bit of t2; for
            // example, t2 = 12 gives 4 and t2 = 0 gives 0.
            v2 ^= Integer.lowestOneBit(t2) ^ v2;
            int v5 = seed_ * v2;
            int sh = t2 & 31;
            int v7 = v5 + Integer.rotateLeft(v2, sh);
            int v8 = v7 - ((Integer.lowestOneBit(v7) ^ v1) + (Integer.lowestOneBit(v2) ^ v7));
            int v9 = v8 - ((seed_ | v8) ^ v8 & 0x314);
            int v10 = v1 - ((t2 | v2) ^ v2 & 0x3b9) + (Integer.rotateRight(v2, sh) ^ (Integer.highestOneBit(seed_) ^ v9));
            v1 = v10 ^ v2 * v10 + v9;
            long hi = (long) (Integer.rotateLeft(v2, 7) - v1 ^ v9) << 32;
            out.add(hi ^ v2 & 4294967295L);
        }
        return out;
    }

    /**
     * Runs up to 16 by 16 rounds, one per matrix cell, and packs the result into one long; null
     * rows are skipped.
     */
    public long mixMatrix(int[][] matrix) {
        int v0 = seed_;
        int v1 = Integer.bitCount(v0) ^ 0x3b4e680f;
        int v2 = 994994191;
        int take = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < take; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cnt = Math.min(row.length, 16);
            for (int c = 0; c < cnt; c++) {
                // Each row's capped prefix is read from its last column back to its first, so a
                // 20-column row reads indices 15 down to 0.
                int value = matrix[r][cnt - 1 - c];
                if (v2 + v2 == v0) {
                    int v6 = v2 ^ (Integer.rotateRight(v2, v0 & 31) ^ v1 * v1);
                    v2 = v6 ^ v1 - v6;
                } else v1 ^= (v2 + v1) * 581 + Integer.rotateRight(v0, (seed_ & 31));
                int v6 = v1 - (Integer.bitCount(v2) ^ v0 ^ v0 + v1);
                v1 = v6 ^ v0 + seed_;
                v2 ^= Integer.rotateRight(v1, (seed_ & 31));
            }
        }
        return (long) (Integer.rotateLeft(v2, 12) + v1 ^ v0) << 32 ^ v2 & 4294967295L;
    }

    /**
     * Hashes the first 64 characters from last to first, starting from seed_ ^ seed; null src
     * gives n = 0.
     */
    public int hashStringChars(String src, int seed) {
        int v0 = seed_ ^ seed;
        int v1 = Integer.reverse(v0) ^ 0x3b4e6a35;
        int v2 = 994994741;
        int n = src == null ? 0 : Math.min(src.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = src.charAt(n - 1 - i);
            int v5 = v2 - v1 - (Integer.lowestOneBit(ch) ^ v2);
            int v6;
            if (((v0 | ch) ^ v0 & 0x277) != v0) {
                v6 = v2 ^ v0 >> (seed_ & 31);
                v0 -= v6 >> (v5 & 31);
            } else v6 = v2 - Integer.rotateLeft(v0, v2 & 31);
            v1 = Integer.rotateLeft(v6, seed_ & 31);
            int v7 = v6 ^ v1 * ch + ((v1 | v6) ^ v1 & 0x37f);
            v0 -= v1 * v7 - (v1 + v0);
            v2 = v7 - (((v1 | ch) ^ v1 & 5) + Integer.rotateRight(v7, v7 & 31));
            for (int j = 0; j < 3; j++) {
                if ((seed_ ^ v1) > 24) v0 ^= v2 - v0 ^ v2 - ch;
                else v2 = (v2 + j) * 385 + (v0 - j);
            }
        }
        return (Integer.rotateLeft(v2, 3) - v1 ^ v0);
    }

    /**
     * Computes the gcd of |a| + (v7 & 0xff) + 1 and |b| + (v8 & 0xff) + 1 in long arithmetic, then
     * XORs it with a mixed int.
     */
    public long gcdLongMix(int a, int b) {
        int v1 = a ^ b ^ seed_;
        int v2 = Integer.reverseBytes(v1) ^ 0x3b4e68bb;
        int v3 = Integer.bitCount(v1) ^ 0x3b4e68bb;
        int v5 = v2 + (v3 ^ (994994363 + seed_) * 197);
        // v5 >>> 27 keeps the top five bits, a value from 0 to 31.
        int v6 = 0x3b4e68bb ^ v5 >>> 27;
        int v7;
        if (v6 - seed_ <= a) {
            v5 -= v6 - seed_;
            v7 = v1 ^ v6 ^ v5 - v6;
        } else v7 = v1 ^ (v6 + v6) * 675;
        for (int j = 0; j < 3; j++) {
            if ((v5 ^ j) == 24) v7 -= v6 + a;
            else v7 += (v6 | j) ^ v6 & 0x1b9;
        }
        int v8 = (v7 + a) * 191;
        // Widening before Math.abs keeps Integer.MIN_VALUE positive, and the + 1 keeps both
        // operands at least 1, so the Euclid loop always ends.
        long va = Math.abs((long) a) + (v7 & 0xff) + 1L;
        long vb = Math.abs((long) b) + (v8 & 0xff) + 1L;
        while (vb != 0) {
            long t = va % vb;
            va = vb;
            vb = t;
        }
        // The int on the right is sign-extended when it is XORed with the long gcd.
        return va ^ (v7 ^ Integer.rotateLeft(v8, 22) - v5);
    }

    /**
     * Runs up to 16 by 16 rounds in row-major order, one per cell, and packs the result into one
     * long; null rows are skipped.
     */
    public long reduceMatrix(int[][] m) {
        int v0 = seed_;
        int v1 = Integer.reverseBytes(v0) ^ 0x3b4e6ad0;
        int v2 = 994994896;
        int take = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < take; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int len = Math.min(row.length, 16);
            for (int c = 0; c < len; c++) {
                int value = m[r][c];
                // Runs once with j equal to 0.
                for (int j = 1; j-- > 0;) {
                    if (v1 - seed_ < 10) v2 += seed_ + v2;
                    else v2 ^= ((v1 | v1) ^ v1 & 0x263) - (Integer.reverseBytes(seed_) ^ v1);
                }
                int v7 = v0 - (v2 + v0) * 197 + (seed_ + v2 - (v2 ^ v1));
                int v8 = v7 ^ Integer.rotateRight(v2, v7 & 31) - (seed_ + v7) * 483;
                for (int j = 0; j < 3; j++) {
                    v1 -= (v2 ^ seed_) + v2 * v2;
                    v2 ^= seed_ + v8;
                }
                v0 = v8 - Integer.rotateRight(v1, v1 & 31);
            }
        }
        return (long) (Integer.rotateLeft(v2, 11) + v1 ^ v0) << 32 ^ v2 & 4294967295L;
    }

    /**
     * Scans up to 32 values and returns the last index whose packed state equals target, or -1.
     */
    public int lastIndexOfValue(int[] values, int target) {
        int v0 = seed_ ^ target;
        int v1 = Integer.reverseBytes(v0) ^ 0x3b4e6931;
        int v2 = 994994481;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int lastIdx = -1;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            v0 = v0 + x + (v2 >> (x & 31));
            v1 ^= ((v2 | v2) ^ v2 & 0x1fc) + (v1 - v2);
            int k = 3;
            do {
                if ((v0 ^ v2) != v2) v1 ^= v2 * v2 ^ seed_ * v0;
                else v1 = v1 & 0x1c9 ^ (v1 | k);
            } while (--k > 0);
            int pick = 3 & (v2 + v2) * 79;
            if (pick == 0) {
                v1 = (v0 >>> (v2 & 31)) - (v1 & 0x142 ^ (v2 | v1));
            } else if (pick == 3) {
                Integer.highestOneBit(x);
            }
            v2 = seed_ ^ v0;
            // A later match overwrites lastIdx, so the last matching index is returned.
            if ((Integer.rotateLeft(v2, 27) + v1 ^ v0) == target) lastIdx = i;
        }
        return lastIdx;
    }

    /**
     * Mixes one int through four rounds and a fixed tail, with no input capping.
     */
    public int mixSingle(int input) {
        int v0 = seed_ ^ input;
        int v1 = Integer.reverse(v0) ^ 0x3b4e6a7c;
        int v2 = 994994812;
        int round = 4;
        // round goes from 4 down to 1 and also scales the subtracted term.
        do {
            v2 ^= v1 - input;
            v0 ^= (Integer.reverseBytes(v1) ^ v2) - v2 * round;
        } while (--round > 0);
        int v5 = v1 ^ v0 - v1;
        int v6 = v0 ^ v2 * v2;
        int v7 = v6 - (Integer.rotateRight(v5, (v5 & 31)) + (Integer.reverse(v6) ^ v5));
        int v8 = v2 ^ (v5 ^ v2 ^ v7 - v2);
        for (int j = 0; j < 3; j++) {
            v8 = v7 - v5;
            v5 -= v7 ^ v7;
        }
        return Integer.rotateLeft(v5 - input ^ v8, 24) - v5 ^ v7;
    }

    /**
     * Starts from the result of Hasher.mixInt on the input, so the output depends on that helper
     * as well as on seed_.
     */
    public int mixViaHelper(int input) {
        // A new Hasher is created on every call; no instance is kept between calls.
        Hasher h = new Hasher();
        int base = h.mixInt(input);
        int v0 = seed_ ^ base;
        int v3 = (Integer.reverseBytes(v0) ^ 0x3b4e6a02) + 994994690;
        for (int j = 0; j < 2; j++) v3 ^= (0x3b4e6a02 ^ v3) - (Integer.reverse(v3) ^ v0);
        int v4 = (0x3b4e6a02 | base) ^ 0x200 ^ v3 * seed_;
        int v5 = v0 ^ (v0 ^ v0);
        if (((seed_ | v5) ^ v5 & 0x3c2) != v3) {
            v3 = (v3 ^ v4 ^ v4 * base) - (v4 * v5 + (Integer.highestOneBit(v4) ^ v4));
        } else v5 = v3 ^ base;
        int v6 = v3 - ((v4 >>> (seed_ & 31)) + (v4 >> (base & 31)));
        return Integer.rotateLeft(v4, 31) - (v6 - (base * v4 + (v6 - v5))) ^ v5;
    }

    /**
     * Like splitChunks, it walks up to 64 characters from last to first and closes a chunk after
     * the append, here when the lowest bit of the mixed value is 0. The chunks join to the
     * reversed prefix, and none is empty.
     */
    public List<String> splitWords(String input) {
        int v0 = seed_;
        int v2 = Integer.reverseBytes(v0) ^ 0x3b4e6a77;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            int v3 = v2 - (1989989614 - (v2 + v0) * 211);
            int v4 = v0 - ((v3 + v0) * 545 + (994994807 + seed_) * 369);
            int v5 = v3 + ((seed_ + v3) * 669 - (v4 - v4));
            v2 = v5 ^ v5 * v4 + (v4 ^ v4);
            v0 = v4 - (v2 ^ v4);
            Integer.rotateRight(v2, 23);
            for (int j = 0; j < 2; j++) v2 -= 994994807 + v0 + (v0 ^ v2);
            cur.append(c);
            // rotl(C, 26) + v2 is computed before the ^ v0, and only bit 0 of the result decides
            // the boundary.
            if (((Integer.rotateLeft(994994807, 26) + v2 ^ v0) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Copies entries into a new LinkedHashMap under prefix + key + full hex suffix. It follows the
     * same null rules as prefixMapKeys, and later colliding keys overwrite earlier ones.
     */
    public Map<String, String> prefixMapEntries(Map<String, String> input, String prefix) {
        int v0 = seed_;
        int v1 = Integer.reverseBytes(v0) ^ 0x3b4e67d9;
        int v2 = 994994137;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String p = prefix != null ? prefix : "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hc = k.hashCode();
            v2 ^= v2 >> (hc & 31) ^ (Integer.reverseBytes(seed_) ^ v0);
            int shifted = v1 >> (seed_ & 31);
            v1 = Integer.rotateLeft(shifted, shifted & 31);
            int sh = v0 & 31;
            // The branch compares the rotated v1 with the key's hash code as signed ints.
            if (Integer.rotateLeft(v1, sh) > hc) {
                v1 = v0 - seed_;
                v0 = (v2 >> (v2 & 31)) + (v0 + v1) * 325;
            } else v2 -= (v2 ^ v0) + (v0 >> sh);
            String key = p + k + Integer.toHexString(Integer.rotateLeft(v2, 2) + v1 ^ v0);
            String val = String.valueOf(e.getValue());
            out.put(key, val);
        }
        return out;
    }

    /**
     * Counts up to 32 strings under keys built from the trimmed string (null becomes "") plus a
     * one- or two-digit hex suffix from 0..31.
     */
    public Map<String, Integer> countHashedStrings(String[] input) {
        int v0 = seed_;
        int v1 = Integer.reverse(v0) ^ 0x3b4e69a4;
        int v2 = 994994596;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = input[i];
            int hc = s == null ? 0 : s.hashCode();
            int v5 = v2 - ((seed_ ^ v1) + (Integer.lowestOneBit(hc) ^ v2));
            int v6 = v1 + v0;
            int v7 = v5 + ((v5 >> (v0 & 31)) - v6);
            if ((Integer.bitCount(v7) ^ v1) != v0) {
                v0 += (v7 >>> (seed_ & 31)) - (v0 + v0) * 395;
                v7 ^= Integer.rotateLeft(v0, v7 & 31);
            } else v1 -= v6 * 977 + (v1 >> (seed_ & 31));
            for (int j = 0; j < 4; j++) {
                int v10 = v1 ^ Integer.lowestOneBit(v1);
                v1 = v10 + (v10 + v0 ^ (v7 ^ v0));
            }
            v0 ^= (seed_ + v7) * 467 ^ ((v1 | v7) ^ v1 & 0x101);
            v2 = v7 ^ (v0 << (v7 & 31)) + (v0 - v7);
            // The & 31 limits the suffix to "0" through "1f", so different strings can end up with
            // the same key and be counted together.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(v2, 25) + v1 ^ v0) & 31);
            freq.merge(key, 1, (a, b2) -> a + b2);
        }
        return freq;
    }
}
