/*
 * Provides independent, deterministic mixing routines over ints, longs, doubles, bytes, strings,
 * string maps and int matrices. Each method starts from fixed constants combined with the shared
 * state field. It then runs a per-element loop of shifts, rotations, multiplications and branch
 * choices over local registers, and builds each output from a final rotate-and-XOR of those
 * registers. No method assigns any field, so calls can come in any order, and apart from mixValue,
 * which also calls HashMixer9, the same state and inputs always give the same result. Array,
 * string and matrix inputs are capped at 32 elements, 64 characters or 16 by 16 cells, and null
 * inputs behave like empty ones.
 */
package app.hash7;

import app.hash17.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Mixing helpers over ints, longs, doubles, strings and maps, all driven by {@link #state}.
 */
public final class MixHasher4 {

    public final long seed;
    /**
     * This is the only shared input. Every method reads it as a mixing term and none assigns it,
     * so changing this public field from outside changes all later results, while the calls
     * themselves leave it unchanged.
     */
    public int state = 258752;

    public MixHasher4() {
        seed = 807062483L;
    }

    /**
     * Returns the last index whose mixed value equals key, or -1 when none does or the array is
     * null or empty. A later match overwrites best, so with matches at 2 and 7 the answer is 7.
     * The test compares key with a value built from the running registers, not with values[i]
     * itself, so an element equal to key need not match. Only the first 32 elements are visited.
     */
    public int indexOfMatch(int[] values, int key) {
        int acc = state ^ key;
        int reversed = Integer.reverse(acc);
        int mix = 807062746;
        int local = reversed ^ 0x301accda;
        // The cap bounds the work. Elements past index 31 neither change the registers nor can be
        // reported.
        int len = values == null ? 0 : Math.min(values.length, 32);
        int best = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            mix ^= local * v - (local + v);
            int step = acc + (acc - v - (mix - mix)) + (local - local);
            for (int s = 0; s < 3; s++) {
                step ^= (local | v) ^ local & 0x337;
                mix ^= Integer.bitCount(mix) ^ step ^ state + local;
            }
            int shift = mix & 31;
            // Additive operators bind tighter than shifts, and shifts tighter than ^, so this is
            // (step + (...) - state) ^ (local << shift). The shift taken from the low five bits of
            // mix keeps both the rotate and the shift amount in 0..31.
            acc = step + (((v | step) ^ step & 0x29d) + Integer.rotateLeft(step, shift)) - state ^ local << shift;
            if ((Integer.rotateLeft(mix, 5) ^ acc ^ local) == key) {
                best = i;
            }
        }
        return best;
    }

    /**
     * Counts items under a derived key: the trimmed text followed by the hex form of a 5-bit mixed
     * value from 0 to 1f. For example, " x " with a mixed value of 26 becomes "x1a". The suffix
     * depends on the registers at that position, so the same item at two positions can land under
     * different keys. The LinkedHashMap keeps keys in order of first appearance.
     */
    public Map<String, Integer> countOccurrences(String[] items) {
        int acc = state;
        int reversed = Integer.reverse(acc);
        int mix = 807063377;
        int local = reversed ^ 0x301acf51;
        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String item = items[i];
            // A null item gives hash 0 here and an empty text prefix below, so it is counted under
            // its suffix alone instead of throwing.
            int h = item == null ? 0 : item.hashCode();
            acc = Integer.rotateLeft(mix, acc & 31);
            int shift = acc & 31;
            mix += Integer.rotateLeft(mix, shift) - (local >>> shift);
            int next = local + (Integer.bitCount(state) ^ local);
            Integer.reverseBytes(acc);
            Integer.reverse(next);
            for (int s = 0; s < 4; s++) {
                mix -= mix + acc;
            }
            local = next - (mix << (h & 31));
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 31) + local ^ acc) & 31);
            Integer prev = counts.get(key);
            // A key not yet present starts at 1, and a repeated key goes up by one.
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Returns a new array of the first 32 values, each multiplied by (div + 1) and divided by
     * (|local| + 1), where div is a 7-bit mixed value in 0..127. For 2.0 with div 3 and local -7,
     * the result is 2.0 * 4 / 8 = 1.0. Both factors are positive, so signs are kept, NaN stays NaN
     * and infinities stay infinite. The input array is not modified.
     */
    public double[] scaleValues(double[] values) {
        int acc = state;
        int swapped = Integer.reverseBytes(acc);
        int mix = 807063035;
        int local = swapped ^ 0x301acdfb;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(values[i]);
            Integer.bitCount(state);
            for (int s = 0; s < 3; s++) {
                local += state * mix + (mix ^ local);
            }
            acc ^= (local ^ local) - (acc - acc);
            int step = local + (state + mix ^ local + state) - mix;
            for (int s = 0; s < 2; s++) {
                mix = (Integer.bitCount(acc) ^ step) - (mix ^ state) - (step - step);
            }
            local = step - ((mix << (state & 31)) + (step - acc));
            int div = (Integer.rotateLeft(mix, 11) ^ acc ^ local) & 127;
            // Casting local to double before Math.abs turns Integer.MIN_VALUE into 2147483648.0
            // instead of leaving it negative, so the divisor is always at least 1.
            out[i] = values[i] * (div + 1.0) / (Math.abs((double) local) + 1.0);
        }
        return out;
    }

    /**
     * Walks the first 32 elements from last to first and returns a long digest. The high half is
     * rotateLeft(mix, 6) ^ acc ^ local and the low half is mix. Each element enters only through
     * the bit count of its folded value v ^ (v >>> 32). A null or empty array returns the digest
     * of the starting registers, which depends on state alone.
     */
    public long digestLongs(long[] values) {
        int acc = state;
        int swapped = Integer.reverseBytes(acc);
        int mix = 807062614;
        int local = swapped ^ 0x301acc56;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[len - 1 - i];
            mix -= (mix + acc) * 937 - (Integer.bitCount((int) (v ^ v >>> 32)) ^ local);
            int step = acc ^ acc * local;
            local -= Integer.rotateLeft(mix, state & 31);
            acc = step + (local - mix) ^ (state ^ mix);
            for (int s = 0; s < 2; s++) {
                mix ^= acc * local - (Integer.lowestOneBit(mix) ^ acc);
            }
        }
        // Shift binds tighter than &, and & tighter than ^, so this is ((long) hi << 32) ^ (mix &
        // 0xFFFFFFFFL). The mask stops a negative mix from sign-extending over the high half. With
        // hi = 1 and mix = -1, the result is 0x1FFFFFFFF.
        return (long) (Integer.rotateLeft(mix, 6) ^ acc ^ local) << 32 ^ mix & 0xFFFFFFFFL;
    }

    /**
     * Splits the first 64 characters, read back to front, into chunks. Each character is appended
     * to a buffer, and the buffer is closed whenever a mixed value has bits 1 and 2 clear. The
     * chunks joined together give the reversed prefix, so "abc" yields pieces of "cba". No chunk
     * is ever empty, because a cut only follows an append. Null or empty text gives an empty list.
     */
    public List<String> splitChunks(String text) {
        int acc = state;
        int reversed = Integer.reverse(acc);
        int mix = 807062848;
        int local = reversed ^ 0x301acd40;
        String src = text == null ? "" : text;
        int len = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Counting down from len - 1 reverses only the capped prefix. For a 100-character
            // text, characters 63 down to 0 are read, and the tail is never read.
            char ch = src.charAt(len - 1 - i);
            int step = local ^ acc;
            acc += acc * step;
            for (int s = 0; s < 4; s++) {
                if ((Integer.lowestOneBit(step) ^ acc) >= mix) {
                    mix += step - acc ^ acc - mix;
                } else {
                    acc = state + step - (acc + step) * 103;
                }
            }
            int next = mix + acc + ((acc | mix) ^ acc & 0x394);
            int shift = mix & 31;
            local = next + mix - Integer.rotateRight(next, shift);
            Integer.highestOneBit(mix);
            Integer.rotateLeft(local, shift);
            for (int s = 0; s < 4; s++) {
                local = acc >> (state & 31);
            }
            buf.append(ch);
            if (((Integer.rotateLeft(mix, 14) - local ^ acc) & 6) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Flushes the characters read after the last cut. Without this, the end of the reversed
        // prefix would be lost.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in order into an int. seedMod is XORed with state, so the
     * same text under different seedMod values starts from different registers. Null text hashes
     * as empty and returns the combination of the starting registers.
     */
    public int hashStringWithSeed(String text, int seedMod) {
        int acc = seedMod ^ state;
        int bits = Integer.bitCount(acc);
        int mix = 807063230;
        int local = bits ^ 0x301acebe;
        String src = text == null ? "" : text;
        int len = Math.min(src.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(i);
            int step = ((local | local) ^ local & 0x33e) - (mix >>> (local & 31)) ^ (mix + state) * 815;
            // Two bits of step, taken after an arithmetic shift by state & 31, choose the update.
            // Value 0 rewrites mix, 1 adds into acc, and both 2 and 3 fall to the last arm, which
            // only shifts step.
            int base = step >> (state & 31) & 3;
            if (base == 0) {
                mix = acc - state + ((state | mix) ^ mix & 0x369);
            } else if (base == 1) {
                acc += step + mix - Integer.rotateRight(mix, ch & 31);
            } else {
                step >>= mix & 31;
            }
            // & binds tighter than ^, so this is ((step | acc) ^ (step & 0x38a)) ^ rotateLeft(mix,
            // ch & 31). The character affects the registers here through the rotate amount.
            local = (step | acc) ^ step & 0x38a ^ Integer.rotateLeft(mix, ch & 31);
            acc -= state * local - Integer.rotateLeft(acc, local & 31);
            mix ^= (state + local) * 73;
        }
        return Integer.rotateLeft(mix, 28) ^ acc ^ local;
    }

    /**
     * Passes value through mixInt of a new HashMixer9, then scrambles the result with state
     * through a three-pass branch loop and three left-shift accumulations. Any change in what
     * mixInt returns changes every result of this method.
     */
    public int mixValue(int value) {
        int mixed = new HashMixer9().mixInt(value);
        int local = state ^ mixed;
        int reversed = Integer.reverse(local);
        int acc = reversed ^ 0x301acf1d;
        int mix = 807063325 + (((acc | mixed) ^ acc & 0x1d3) - reversed);
        int mid = local + mix * mixed;
        // Counts s down from 2 to 0. s matters only in the else arm, where acc is shifted left by
        // 2, then 1, then 0.
        for (int s = 2; s >= 0; s--) {
            if (mix - state >= mid) {
                acc -= mix * mixed - ((mid | mid) ^ mid & 0x353);
            } else {
                mix = (acc << (s & 31)) + (Integer.lowestOneBit(state) ^ mid);
            }
        }
        for (int s = 0; s < 3; s++) {
            // Each pass adds acc, shifted by mid & 31, into itself. With a shift of 0, acc doubles
            // each pass and ends at eight times its value, wrapping on overflow.
            acc += acc << (mid & 31);
        }
        return Integer.rotateLeft(mix + (Integer.reverse(state) ^ mix) + acc * acc
                - (Integer.rotateLeft(acc, mid & 31) ^ acc - mid), 18) + acc ^ mid;
    }

    /**
     * Copies every entry into a new LinkedHashMap, in iteration order, under the key prefix + key
     * + hex of a mixed int. Keys and values go through String.valueOf, so null becomes "null". A
     * null map gives an empty map, and a null prefix acts as "". The map size is not capped.
     * Registers carry from entry to entry, so the same entries iterated in another order get
     * different tags. When two tags coincide, the later value replaces the earlier one.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int acc = state;
        int reversed = Integer.reverse(acc);
        int mix = 807063037;
        int local = reversed ^ 0x301acdfd;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            int step = mix ^ local + mix;
            for (int s = 0; s < 2; s++) {
                step -= acc + local;
                local += Integer.rotateRight(local, local & 31) + local * local;
            }
            // This is a signed comparison: any negative rotated value passes the test and takes
            // the lowestOneBit arm.
            if (Integer.rotateLeft(local, local & 31) >= 24) {
                local = Integer.lowestOneBit(h) ^ step;
            } else {
                step ^= acc * step ^ (Integer.reverseBytes(state) ^ local);
            }
            int next = step - (local >>> (step & 31));
            acc = (state ^ local) - (next + next) * 901;
            mix = next - next + (local - h);
            // toHexString prints the int unsigned without leading zeros, so the suffix is one to
            // eight hex digits.
            String tag = pre + key + Integer.toHexString(Integer.rotateLeft(mix, 4) + local ^ acc);
            out.put(tag, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Builds one mixed int per position and returns them sorted, ascending unless desc is true.
     * The output holds derived values, not the inputs. Each input enters only through its low five
     * bits (v & 31), used as a shift amount, so 1 and 33 at the same position act alike.
     */
    public int[] sortInts(int[] values, boolean desc) {
        int acc = state;
        int reversed = Integer.reverse(acc);
        int mix = 807063227;
        int local = reversed ^ 0x301acebb;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int diff = mix - state;
            int shift = v & 31;
            int step = local + (diff - (local >>> shift));
            for (int s = 0; s < 2; s++) {
                if (mix - mix != acc) {
                    mix ^= state ^ acc;
                } else {
                    acc = Integer.reverse(acc) ^ step;
                }
            }
            int rotated = Integer.rotateLeft(acc,
                    ((acc | Integer.rotateRight(acc, state & 31) - (step >> (state & 31))) ^ acc & 0x22d) & 31)
                    ^ (mix + mix) * 741;
            local = rotated ^ ((rotated | acc) ^ rotated & 0x38d) - (mix << shift);
            out[i] = Integer.rotateLeft(mix, 26) + local ^ acc;
        }
        // Selection sort: descending when desc, ascending otherwise.
        for (int i = 0; i < len; i++) {
            // Selection sort moves the extreme value of the unsorted tail to i. With at most 32
            // elements this takes at most 496 comparisons, and a swap of i with itself is
            // harmless.
            int best = i;
            for (int j = i + 1; j < len; j++) {
                if (desc ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to a mixed int at the same position, with registers carried
     * between elements. The branch code picks one of three actions: 0 adds into local, 2 and 3
     * update mix, and 1 leaves both unchanged. The element itself enters only in the 2-or-3
     * update, through Integer.lowestOneBit(v).
     */
    public int[] mixInts(int[] values) {
        int acc = state;
        int reversed = Integer.reverse(acc);
        int mix = 807063392;
        int local = reversed ^ 0x301acf60;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int branchAlt = local | acc;
            int branch = (local & 0x27e ^ branchAlt) & 3;
            if (branch == 0) {
                local += acc - mix;
            } else if (branch != 1) {
                mix += (Integer.lowestOneBit(v) ^ local) + (local & 0x387 ^ branchAlt);
            }
            // A fresh three-slot array per element holds the terms that the loop below folds into
            // mix, each scaled by 19.
            int[] bucket = new int[3];
            int rotA = Integer.rotateRight(local, state & 31);
            acc = rotA - (Integer.rotateRight(mix, mix & 31) ^ Integer.rotateRight(rotA, state & 31)) - (mix - mix);
            local -= (local | local) ^ local & 0x2a2;
            bucket[0] = acc >>> (state & 31);
            bucket[1] = Integer.reverse(local) ^ acc;
            bucket[2] = (state | mix) ^ mix & 0x206;
            for (int s = 0; s < 3; s++) {
                mix += (bucket[s] + local) * 19;
            }
            out[i] = Integer.rotateLeft(mix, 16) - local ^ acc;
        }
        return out;
    }

    /**
     * Digests up to 16 rows by 16 columns of a possibly jagged matrix into a long. Null rows are
     * skipped, short rows add only their cells, and a null matrix gives the digest of the starting
     * registers. Cells are read row by row, left to right, and registers carry across rows, so
     * moving a value changes the digest.
     */
    public long digestMatrix(int[][] matrix) {
        int acc = state;
        int swapped = Integer.reverseBytes(acc);
        int mix = 807063478;
        int local = swapped ^ 0x301acfb6;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // The four terms of this cell each set one rotate amount in the inner loop, so the
                // cell value reaches local through shaped[0] to shaped[2].
                int[] shaped = new int[4];
                int v = matrix[r][c];
                local ^= local << (mix & 31);
                mix -= acc - local;
                int drift = acc + (acc - state);
                int doubled = mix + mix;
                int scale2 = drift - doubled;
                shaped[0] = (mix + v) * 669;
                shaped[1] = (scale2 + v) * 745;
                shaped[2] = v ^ scale2;
                shaped[3] = doubled;
                for (int s = 0; s < 4; s++) {
                    local = Integer.rotateRight(local, mix & 31) ^ Integer.rotateLeft(scale2, shaped[s] & 31);
                }
                acc = scale2 - (scale2 + local) * 87;
            }
        }
        return (long) (Integer.rotateLeft(mix, 12) + local ^ acc) << 32 ^ mix & 0xFFFFFFFFL;
    }

    /**
     * Spreads the first 64 characters over 10 buckets. Each character adds a weight of 1 to 4,
     * (local & 3) + 1, to one bucket, so the bucket total lies between the character count and
     * four times it; "ab" gives a total from 2 to 8. Null or empty text returns ten zeros.
     */
    public int[] histogramBuckets(String text) {
        int swapped = Integer.reverseBytes(state);
        int mix = 807063167;
        int local = swapped ^ 0x301ace7f;
        String src = text == null ? "" : text;
        int len = Math.min(src.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(i);
            int step = mix + state;
            if (local - mix <= step) {
                mix -= (step | ch) ^ step & 0x152;
            } else {
                step -= step - state;
            }
            int prod = mix * ch ^ (step + ch) * 829;
            mix -= Integer.bitCount(prod) ^ step;
            local = prod - (step * step ^ ((state | prod) ^ prod & 0x78));
            // Masking with 0x7fffffff clears the sign bit, so idx % 10 stays in 0..9. Reversing
            // the char moves its 16 bits into the top half: 'A' (0x41) becomes 0x82000000.
            int idx = (Integer.reverse(ch) ^ mix ^ step ^ Integer.rotateLeft(mix, 5) + local) & 0x7fffffff;
            buckets[idx % 10] += (local & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds the first 32 longs, last element first, into a long digest. Each element becomes v ^
     * (v >>> 32), so its high and low halves enter XORed together: 0x0000000100000001 folds to 0.
     * The folded int then sets a bit-count term and the final shift amount of the step.
     */
    public long foldLongs(long[] values) {
        int acc = state;
        int swapped = Integer.reverseBytes(acc);
        int mix = 807062792;
        int local = swapped ^ 0x301acd08;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[len - 1 - i];
            int folded = (int) (v ^ (v >>> 32));
            int step;
            // state * acc == acc holds exactly when acc * (state - 1) wraps to 0, for example when
            // acc is 0. That case picks the multiply-based formula.
            if (state * acc == acc) {
                step = mix + ((acc + local) * 955 - (Integer.bitCount(local) ^ mix));
            } else {
                step = mix ^ (mix << (local & 31)) - (Integer.bitCount(mix) ^ acc);
            }
            local ^= Integer.bitCount(folded) ^ step ^ (acc + acc) * 515;
            acc -= (acc + step) * 717 ^ (state ^ step);
            for (int s = 0; s < 4; s++) {
                step -= Integer.rotateLeft(acc, acc & 31) - step * acc;
                local ^= step - step;
            }
            // >> binds tighter than ^, so the folded value sets only the shift amount of acc here,
            // from its low five bits.
            mix = step + (acc * local ^ acc >> (folded & 31));
        }
        // The high half is (rotateLeft(mix, 17) + local) ^ acc, and the low half is mix masked to
        // 32 bits.
        return (long) (Integer.rotateLeft(mix, 17) + local ^ acc) << 32 ^ mix & 0xFFFFFFFFL;
    }

    /**
     * Returns a new array of min(length, 32) bytes. Each byte is the low eight bits of
     * rotateLeft(mix, 23) ^ acc ^ local after mixing, starting from keyMod ^ state. The input byte
     * is read only in branch 0, where it is sign-extended in (b + step), so 0xFF counts as -1. A
     * null input gives an empty array, and the input is not modified.
     */
    public byte[] transformBytes(byte[] input, int keyMod) {
        int acc = keyMod ^ state;
        int bits = Integer.bitCount(acc);
        int mix = 807062908;
        int local = bits ^ 0x301acd7c;
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = input[i];
            local ^= Integer.rotateRight(mix, local & 31);
            int step = mix ^ local >> (state & 31);
            for (int s = 0; s < 4; s++) {
                acc -= (local + step) * 113;
                local += (step + acc) * 73 ^ ((acc | step) ^ acc & 0x293);
            }
            // The branch is two bits of acc rotated by step & 31. Values 2 and 3 both take the
            // last arm.
            int branch = Integer.rotateLeft(acc, step & 31) & 3;
            if (branch == 0) {
                acc ^= (acc ^ step) - (b + step) * 303;
            } else if (branch == 1) {
                step -= acc << (state & 31);
            } else {
                acc ^= local << (acc & 31) ^ (step ^ step);
            }
            mix = step ^ (local ^ step ^ (acc + acc) * 933);
            // The byte cast keeps only the low eight bits of the int.
            out[i] = (byte) (Integer.rotateLeft(mix, 23) ^ acc ^ local);
        }
        return out;
    }

    /**
     * Fills five buckets, one update per position of the first 64 characters, each adding a weight
     * of (mix & 3) + 1. Totals lie between the length and four times it. Null text returns five
     * zeros.
     */
    public int[] hashBuckets(String text) {
        int acc = state;
        int mix = Integer.reverse(acc) ^ 0x301acd05;
        String src = text == null ? "" : text;
        int len = Math.min(src.length(), 64);
        int[] buckets = new int[5];
        int salt = 807062789;
        for (int i = 0; i < len; i++) {
            src.charAt(len - 1 - i);
            mix = mix * mix + (state + salt) - (acc - salt);
            int local = acc + (salt - mix ^ (Integer.reverse(acc) ^ mix));
            for (int s = 0; s < 4; s++) {
                local += (local + local) * 37;
            }
            int masked = 0x60359a0a ^ local;
            acc = masked - (local ^ 0x502f570f ^ Integer.rotateRight(masked, masked & 31));
            // Clearing the sign bit keeps idx % buckets.length in 0..4.
            int idx = (Integer.rotateLeft(salt, 12) + mix ^ acc) & 0x7fffffff;
            buckets[idx % buckets.length] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Builds a new LinkedHashMap whose keys are salt + key + hex of a mixed int, with values
     * passed through String.valueOf. A null map gives an empty map, and a null salt acts as "".
     * mix is recomputed for each entry from the bit count of acc, and acc carries forward, so the
     * hex suffix depends only on the entry's position and state, not on its key or value.
     */
    public Map<String, String> mapKeysWithSalt(Map<String, String> map, String salt) {
        int acc = state;
        Integer.reverse(acc);
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String s0 = salt == null ? "" : salt;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int mix = Integer.bitCount(acc) ^ 0x301acec5;
            acc ^= mix + 807063237;
            int local = mix - 326918906;
            for (int s = 0; s < 4; s++) {
                // Each of the four passes XORs local with itself rotated by state & 31. When state
                // & 31 is 0, the first pass sets local to 0.
                local ^= Integer.rotateLeft(local, state & 31);
            }
            String tag = s0 + key + Integer.toHexString(Integer.rotateLeft(807063237, 11) + local ^ acc);
            out.put(tag, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to a mixed int. Registers carry between elements, so each
     * output also depends on all earlier elements.
     */
    public int[] scrambleInts(int[] values) {
        int acc = state;
        int bits = Integer.bitCount(acc);
        int mix = 807063067;
        int local = bits ^ 0x301ace1b;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int[] bucket = new int[3];
            int v = values[i];
            int step = mix - (Integer.highestOneBit(acc) ^ local ^ (mix ^ v));
            int shaped = acc & 0xa8 ^ (v | acc) ^ ((local | step) ^ local & 0x95);
            bucket[0] = step ^ step;
            bucket[1] = Integer.rotateRight(step, shaped & 31);
            bucket[2] = Integer.reverseBytes(state) ^ step;
            // Each pass subtracts local, arithmetically shifted by the low five bits of one bucket
            // term, so every shift amount stays in 0..31.
            for (int s = 0; s < 3; s++) {
                step -= local >> (bucket[s] & 31);
            }
            mix = step - Integer.rotateLeft(shaped, state & 31);
            acc = shaped + (local + local);
            out[i] = Integer.rotateLeft(mix, 20) + local ^ acc;
        }
        return out;
    }

    /**
     * Counts items under the trimmed text plus the hex form of a 5-bit mixed value (0 to 1f).
     * Unlike a position-only suffix, the item hash h is mixed into mix, so the suffix depends on
     * both the text and the registers from earlier items. A null item is counted under its suffix
     * alone.
     */
    public Map<String, Integer> countHashedItems(String[] items) {
        int acc = state;
        int reversed = Integer.reverse(acc);
        int mix = 807062533;
        int local = reversed ^ 0x301acc05;
        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String item = items[i];
            int h = item == null ? 0 : item.hashCode();
            // The array captures acc * local and local ^ acc before the loop changes acc, so both
            // passes use the values from the start of this element.
            int[] regs = new int[] {acc * local, local ^ acc};
            for (int s = 0; s < regs.length; s++) {
                acc ^= (regs[s] + local) * 661 - (local << (mix & 31));
            }
            int step = local ^ local - mix;
            int sq = mix - step * step;
            mix = sq * sq ^ (h ^ step);
            local = step + ((acc << (state & 31)) - (acc >> (mix & 31))) + state;
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 19) + local ^ acc) & 31);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Builds one mixed int per position and returns them sorted, ascending unless flag is true.
     * The branch from (mix + local) * 247 picks among four updates. The element enters only in
     * branch 0, as the rotate amount v & 31.
     */
    public int[] sortIntsMixed(int[] values, boolean flag) {
        int acc = state;
        int reversed = Integer.reverse(acc);
        int mix = 807062587;
        int local = reversed ^ 0x301acc3b;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            acc = acc ^ (local ^ state) ^ Integer.rotateLeft(mix, state & 31);
            int branch = (mix + local) * 247 & 3;
            if (branch == 0) {
                mix += Integer.rotateLeft(local, v & 31);
            } else if (branch == 1) {
                acc += acc;
            } else if (branch == 2) {
                local += (mix << (state & 31)) - (mix + acc);
            } else {
                acc ^= branch != 3 ? Integer.highestOneBit(acc) ^ acc : acc >>> (local & 31);
            }
            mix -= acc - state;
            out[i] = Integer.rotateLeft(mix, 12) ^ acc ^ local;
        }
        // Selection sort: descending when flag, ascending otherwise.
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                if (flag ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * Derives two adjustment values from a, b and state, then runs Euclid's algorithm on |a| +
     * (adjust & 0xFF) + 1 and |b| + (product & 0xFF) + 1. Both operands are at least 1, so the
     * modulo never divides by zero and the loop ends. Widening to long before Math.abs keeps
     * Integer.MIN_VALUE positive as 2147483648.
     */
    public long gcdPair(int a, int b) {
        int acc = a ^ b ^ state;
        int local = Integer.reverse(acc) ^ 0x301acc65;
        int mix = acc - ((0x301acc65 ^ a) - (state + local) * 887);
        int twist = local ^ mix;
        int product = mix * a;
        int adjust = mix - (twist + twist) * 677;
        int shifted = product << (product & 31);
        // Two low bits of lowestOneBit(product) ^ shifted choose one of four updates to shifted or
        // adjust.
        int branch = (Integer.lowestOneBit(product) ^ shifted) & 3;
        if (branch == 0) {
            shifted = shifted * product ^ product * product;
        } else if (branch == 1) {
            adjust ^= state ^ product ^ ((product | product) ^ product & 0x2fb);
        } else if (branch == 2) {
            shifted ^= product + shifted;
        } else {
            adjust -= (state | shifted) ^ shifted & 0x1c8;
        }
        long ga = Math.abs((long) a) + (adjust & 0xFF) + 1L;
        long gb = Math.abs((long) b) + (product & 0xFF) + 1L;
        // Euclid's algorithm
        while (gb != 0L) {
            // Trace with 12 and 18: the pair goes (18, 12), then (12, 6), then (6, 0), ending with
            // ga = 6.
            long t = ga % gb;
            ga = gb;
            gb = t;
        }
        // The int expression is sign-extended to long before the XOR, so a negative value also
        // flips all 32 high bits of the gcd.
        return ga ^ (adjust ^ Integer.rotateLeft(product, 9) ^ shifted);
    }

    /**
     * Returns min(n, 64) longs, and none when n is 0 or negative. n is also XORed into the
     * starting acc, so it affects the values as well as the count, and lists for different n need
     * not share a prefix. Each long holds (rotateLeft(mix, 17) - local) ^ acc in the high half and
     * mix in the low half.
     */
    public List<Long> generateLongs(int n) {
        int acc = state ^ n;
        int swapped = Integer.reverseBytes(acc);
        int mix = 807062895;
        int local = swapped ^ 0x301acd6f;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // Two passes, with s = 2 and then 1. s enters only the multiplied term (acc + s) * 87.
            for (int s = 2; s > 0; s--) {
                local -= Integer.lowestOneBit(acc) ^ local;
                acc += Integer.reverse(acc) ^ acc ^ (acc + s) * 87;
            }
            int step = local - ((acc | i) ^ acc & 0x54 ^ state * acc);
            mix -= acc * mix;
            for (int s = 0; s < 1; s++) {
                // The single pass runs with s = 0, so (step + s) adds step alone. The index i sets
                // the rotate amount of acc.
                acc = acc + (Integer.rotateRight(acc, i & 31) + ((step | acc) ^ step & 0x35b)) + (step + s);
            }
            local = step ^ Integer.rotateLeft(step, mix & 31);
            out.add((long) (Integer.rotateLeft(mix, 17) - local ^ acc) << 32 ^ mix & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Combines a, b and state into one int in a single pass. a appears again only in the first
     * branch, through (a + mix) * 35.
     */
    public int combineInts(int a, int b) {
        int acc = b ^ a ^ state;
        int local = Integer.reverse(acc) ^ 0x301acca1;
        int d = acc + state;
        int mix = local ^ 807062689 + ((d | 0x301acca1) ^ d & 0x73) ^ d >> (state & 31);
        int result;
        // The shift is evaluated before the comparison, and shifting mix by its own low five bits
        // can flip its sign. For example, mix = 31 shifts by 31 to Integer.MIN_VALUE and takes the
        // else arm.
        if (mix << (mix & 31) >= 11) {
            result = (a + mix) * 35 ^ ((mix | mix) ^ mix & 0x2e);
            mix += result;
        } else {
            result = mix * state ^ (d ^ state);
        }
        return Integer.rotateLeft(result, 8) ^ d ^ mix;
    }

    /**
     * Returns one long per element. out[i] is the XOR of the per-element words for indices 0..i,
     * so out[i] ^ out[i - 1] recovers word i. Each word has (rotateLeft(mix, 31) + local) ^ tail
     * in the high half and mix in the low half.
     */
    public long[] mixToLongs(int[] values) {
        int reversed = Integer.reverse(state);
        int mix = 807063359;
        int local = reversed ^ 0x301acf3f;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc64 = 0L;
        for (int i = 0; i < len; i++) {
            int[] oct = new int[4];
            int v = values[i];
            int step = local - mix - ((local | state) ^ local & 0x118);
            int rotated = Integer.rotateLeft(step, state & 31);
            int twist = mix ^ rotated - (step ^ state);
            int next = step - (((twist | state) ^ twist & 0x216) - local * v);
            local += Integer.highestOneBit(v) ^ local;
            int tail = next - (twist << (twist & 31));
            int mid = twist - (((local | twist) ^ local & 0x21f) - (local + tail) * 557);
            mix = mid - ((local << (state & 31)) + (local + mid));
            oct[0] = Integer.rotateLeft(mix, local & 31);
            oct[1] = state ^ local;
            oct[2] = Integer.lowestOneBit(mix) ^ mix;
            oct[3] = (state + tail) * 715;
            // Four successive left rotations add up, so mix ends rotated by the sum of the four
            // oct[s] & 31 amounts, mod 32.
            for (int s = 0; s < oct.length; s++) {
                mix = Integer.rotateLeft(mix, oct[s] & 31);
            }
            acc64 ^= (long) (Integer.rotateLeft(mix, 31) + local ^ tail) << 32 ^ mix & 0xFFFFFFFFL;
            out[i] = acc64;
        }
        return out;
    }

    /**
     * Digests up to 16 by 16 cells with the same bounds as digestMatrix: jagged rows are allowed
     * and null rows are skipped. Each cell runs four passes of a rotate test, then a four-way
     * branch, with registers carried across rows.
     */
    public long digestMatrixRows(int[][] rows) {
        int acc = state;
        int reversed = Integer.reverse(acc);
        int mix = 807063053;
        int local = reversed ^ 0x301ace0d;
        int len = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < len; r++) {
            int[] row = rows[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = rows[r][c];
                for (int s = 0; s < 4; s++) {
                    // This is a signed comparison, so every negative rotated value also takes the
                    // acc arm.
                    if (Integer.rotateRight(mix, local & 31) <= 6) {
                        acc += Integer.rotateLeft(acc, acc & 31);
                    } else {
                        local += mix + mix;
                    }
                }
                // + binds tighter than &, so the branch is (acc + mix) & 3.
                int branch = acc + mix & 3;
                if (branch == 0) {
                    mix ^= local >> (v & 31) ^ mix * mix;
                } else if (branch == 1) {
                    acc = mix ^ mix;
                } else if (branch == 2) {
                    local -= (mix ^ v) + Integer.rotateLeft(local, acc & 31);
                } else {
                    acc ^= acc - mix ^ state * mix;
                }
                int step = (local >> (v & 31)) - ((v | mix) ^ mix & 0x217);
                acc ^= (Integer.reverseBytes(state) ^ step) - (mix ^ acc);
                local = step - ((step + acc) * 189 - (acc - mix));
            }
        }
        // The high half is (rotateLeft(mix, 21) - local) ^ acc, and the low half is mix.
        return (long) (Integer.rotateLeft(mix, 21) - local ^ acc) << 32 ^ mix & 0xFFFFFFFFL;
    }

    /**
     * Adjusts acc and mix over four passes, then runs Euclid's algorithm on |a| + (acc & 0xFF) + 1
     * and |b| + (y & 0xFF) + 1. Both operands are at least 1, so the loop ends. The gcd is then
     * XORed with a sign-extended int built from acc, y and mix.
     */
    public long gcdFold(int a, int b) {
        int acc = a ^ b ^ state;
        int mix = Integer.bitCount(acc) ^ 0x301aceee;
        for (int i = 0; i < 4; i++) {
            // acc * acc wraps, so the product can be negative and fail the test even for a large
            // acc.
            if (acc * acc >= 807063278) {
                acc += state + mix;
            } else {
                mix ^= 0x60359ddc;
            }
        }
        int c = 0x301aceee ^ acc;
        if (((state | c) ^ c & 0xa3) < 3) {
            mix += c & 0x222 ^ (c | a) ^ (Integer.reverse(a) ^ c);
        }
        int y = mix - mix ^ acc >> (acc & 31);
        long gi = Math.abs((long) a) + (acc & 0xFF) + 1L;
        long gj = Math.abs((long) b) + (y & 0xFF) + 1L;
        // Euclid's algorithm
        while (gj != 0L) {
            long t = gi % gj;
            gi = gj;
            gj = t;
        }
        // - binds tighter than ^, so this is acc ^ (rotateLeft(y, 12) - mix), widened with sign
        // extension before the XOR with gi.
        return gi ^ (acc ^ Integer.rotateLeft(y, 12) - mix);
    }

    /**
     * Folds up to 16 by 16 cells of a possibly jagged matrix into a long, skipping null rows. A
     * four-way branch, chosen from mix shifted by local & 31, decides how each cell updates the
     * registers.
     */
    public long foldMatrix(int[][] matrix) {
        int acc = state;
        int reversed = Integer.reverse(acc);
        int mix = 807062932;
        int local = reversed ^ 0x301acd94;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][c];
                mix += state ^ local;
                // >>> binds tighter than &, so this takes two bits of mix after an unsigned shift
                // by local & 31.
                int branch = mix >>> (local & 31) & 3;
                if (branch == 0) {
                    local = Integer.rotateLeft(acc, mix & 31);
                } else if (branch == 1) {
                    acc += mix - v;
                } else if (branch == 2) {
                    mix ^= acc - v;
                } else {
                    local += mix * local;
                }
                for (int s = 0; s < 1; s++) {
                    mix = mix ^ (Integer.reverseBytes(local) ^ acc) + (acc ^ acc) ^ (acc + acc) * 79;
                }
                acc -= (state | local) ^ local & 0x2d3;
                // Subtracting local shifted by its own low five bits gives 0 when the shift amount
                // is 0, so local can collapse to zero here.
                local -= local << (local & 31);
            }
        }
        return (long) (Integer.rotateLeft(mix, 5) - local ^ acc) << 32 ^ mix & 0xFFFFFFFFL;
    }

    /**
     * Returns a string as long as the capped input, min(length, 64), whatever the input characters
     * are. Each output character is chosen by the registers and falls in the range ' ' to '_'
     * (codes 32 to 95). Null text gives "".
     */
    public String toPrintable(String text) {
        int acc = state;
        int swapped = Integer.reverseBytes(acc);
        int mix = 807062887;
        int local = swapped ^ 0x301acd67;
        String src = text == null ? "" : text;
        int len = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(i);
            // The character enters by multiplication: mix becomes mix ^ (mix * ch).
            mix ^= mix * ch;
            int step = local ^ state * local;
            for (int s = 0; s < 4; s++) {
                mix += mix >> (acc & 31);
            }
            acc ^= Integer.lowestOneBit(acc) ^ step;
            int shifted = step ^ mix << (ch & 31);
            local = shifted ^ (shifted ^ mix) + (acc - state);
            // Map into the 64 printable characters starting at ' '.
            sb.append((char) (((Integer.rotateLeft(mix, 19) - local ^ acc) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns one long per element, where out[i] is the running XOR of the per-element words up to
     * i, not an arithmetic sum. Each word has rotateLeft(mix, 29) ^ acc ^ local in the high half
     * and mix in the low half.
     */
    public long[] accumulateLongs(int[] values) {
        int acc = state;
        int bits = Integer.bitCount(acc);
        int mix = 807063085;
        int local = bits ^ 0x301ace2d;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long sum = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            local = local + ((local << (local & 31)) - (acc - v)) - (mix - v ^ mix * v);
            if ((acc ^ acc) == mix) {
                mix -= mix - state + ((local | acc) ^ local & 0x30e);
            } else {
                local -= state + local - (local >> (mix & 31));
            }
            mix -= (acc + state) * 525;
            // state + mix wraps on overflow, so a large positive sum can turn negative and take
            // the else arm.
            if (state + mix >= 7) {
                Integer.rotateRight(acc, acc & 31);
                local = acc - acc - Integer.rotateLeft(mix, v & 31);
            } else {
                acc = Integer.rotateLeft(mix, local & 31);
            }
            sum ^= (long) (Integer.rotateLeft(mix, 29) ^ acc ^ local) << 32 ^ mix & 0xFFFFFFFFL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Mixes one int with state into one int. The starting local comes from constants only, so it
     * is the same on every call.
     */
    public int mixSingle(int value) {
        int acc = state ^ value;
        int mix = Integer.bitCount(acc) ^ 0x301acf4d;
        int local = 807063373 + (Integer.bitCount(807063373) ^ 0x301acf4d);
        int step = mix - ((state ^ acc) - (Integer.reverse(local) ^ acc));
        int mid = step ^ local * step - state * acc;
        for (int s = 0; s < 2; s++) {
            acc = Integer.rotateLeft(acc, local & 31);
            local ^= Integer.rotateLeft(local, mid & 31) ^ ((acc | acc) ^ acc & 0x3bb);
        }
        // Operators group as (rotateLeft(...) - mid) ^ (acc - (acc + mid) * 369).
        return Integer.rotateLeft(local - (mid - value), 6) - mid ^ acc - (acc + mid) * 369;
    }

    /**
     * Combines a, b and state into one int. a enters twice: through acc, and again through
     * highestOneBit(a) and (local + a) * 915.
     */
    public int combinePair(int a, int b) {
        int acc = b ^ a ^ state;
        int swapped = Integer.reverseBytes(acc);
        int mix = 807062821;
        int local = swapped ^ 0x301acd25;
        int base = acc + 1614125642;
        int d = local - (Integer.highestOneBit(a) ^ base ^ (local + a) * 915);
        // Two passes, with s = 1 and then 0. Each pass lowers d by base - mix, then adds d ^ s
        // into mix.
        for (int s = 1; s >= 0; s--) {
            d -= base - mix;
            mix += d ^ s;
        }
        int e = (mix ^ d ^ mix) + (base - state);
        return Integer.rotateLeft(e, 22) + d ^ (base ^ (e ^ e));
    }

    /**
     * Reads the first 64 characters back to front and cuts a token after any character where bits
     * 0 and 2 of a mixed value are both clear. The tokens joined together give the reversed
     * prefix. No token is empty, and null text gives an empty array.
     */
    public String[] splitTokens(String text) {
        int acc = state;
        int swapped = Integer.reverseBytes(acc);
        int mix = 807062980;
        int local = swapped ^ 0x301acdc4;
        String src = text == null ? "" : text;
        int len = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(len - 1 - i);
            int step = (acc ^ acc + local + (acc + mix) * 671) + local;
            // state * mix wraps, so this test compares a wrapped product with mix.
            if (state * mix < mix) {
                mix = Integer.rotateRight(mix, mix & 31);
            } else {
                step = (step | mix) ^ mix & 0xf7;
            }
            local = local + step + step * step;
            int next = step - (mix - step ^ step * mix);
            acc = next ^ next - next;
            buf.append(ch);
            if (((Integer.rotateLeft(mix, 18) ^ acc ^ local) & 5) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Keeps the characters after the last cut as the final token.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Hashes the first 64 characters into an int, starting from prefixMod ^ state. Null text
     * returns the combination of the starting registers.
     */
    public int hashText(String text, int prefixMod) {
        int acc = prefixMod ^ state;
        int reversed = Integer.reverse(acc);
        int mix = 807062755;
        int local = reversed ^ 0x301acce3;
        String src = text == null ? "" : text;
        int len = Math.min(src.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(i);
            // acc - (acc - ch) equals ch even under wrapping, so every character first resets acc
            // to its own code.
            acc -= acc - ch;
            int step = mix + (mix ^ ch);
            local += state * step;
            int mid = step + (acc ^ ch);
            for (int s = 0; s < 2; s++) {
                if ((Integer.bitCount(acc) ^ acc) <= s) {
                    acc -= acc - mid - ((local | mid) ^ local & 0xd5);
                } else {
                    local += mid + mid + (local + mid);
                }
            }
            for (int s = 0; s < 1; s++) {
                // local * mid == mid holds when mid is 0 or local is 1, among other wrapped cases.
                if (local * mid == mid) {
                    mid -= (local + mid) * 57 ^ (state ^ local);
                } else {
                    acc += (state | mid) ^ mid & 0x35 ^ Integer.rotateLeft(local, acc & 31);
                }
            }
            mix = mid ^ (state + mid) * 377 + ch * local;
        }
        return Integer.rotateLeft(mix, 24) ^ acc ^ local;
    }

    /**
     * Spreads the first 64 characters over five counts. Each character adds (local & 3) + 1 to one
     * slot chosen from a sign-cleared mixed value mod 5.
     */
    public int[] countByHash(String text) {
        int acc = state;
        int bits = Integer.bitCount(acc);
        int mix = 807063304;
        int local = bits ^ 0x301acf08;
        String src = text == null ? "" : text;
        int len = Math.min(src.length(), 64);
        int[] counts = new int[5];
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(i);
            int step = (mix + acc) * 207;
            for (int s = 0; s < 4; s++) {
                local ^= step - acc;
            }
            for (int s = 0; s < 2; s++) {
                // Both passes multiply by state, so a state of 0 sets acc to 0 for each character.
                acc = (acc - ((step | local) ^ step & 0x5a)) * state;
            }
            int next = step - (local - acc);
            mix = next ^ (next << (ch & 31) ^ next + local);
            int idx = (Integer.rotateLeft(mix, 21) - local ^ acc) & 0x7fffffff;
            counts[idx % counts.length] += (local & 3) + 1;
        }
        return counts;
    }

    /**
     * Scales the first 32 values by (div + 1) / (|local| + 1), with div in 0..127. Only the low 32
     * bits of each double's bit pattern feed the mixing: 1.0 and 0.5 both give v = 0. The input
     * array is not modified.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = state;
        int swapped = Integer.reverseBytes(acc);
        int mix = 807062568;
        int local = swapped ^ 0x301acc28;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int v = (int) Double.doubleToLongBits(values[i]);
            int diff = local - mix;
            acc ^= (diff << (v & 31)) + (Integer.lowestOneBit(mix) ^ mix);
            int step = mix + (Integer.reverse(acc) ^ acc);
            // The signed comparison of the rotated step with acc picks between a two-step update
            // of mix and acc and a shift-based update of mix alone.
            if (Integer.rotateLeft(step, state & 31) <= acc) {
                mix = step - (acc - v);
                acc -= state * mix;
            } else {
                mix = acc >>> (diff & 31) ^ step;
            }
            int next = Integer.reverse(mix) ^ acc;
            local = next + ((acc >>> (mix & 31)) + (next << (acc & 31)));
            int div = (Integer.rotateLeft(mix, 29) ^ acc ^ local) & 127;
            out[i] = values[i] * (div + 1.0) / (Math.abs((double) local) + 1.0);
        }
        return out;
    }

    /**
     * Fills seven slots, one update per character of the first 64, each adding (mix & 3) + 1. Null
     * text returns seven zeros.
     */
    public int[] splitFixed(String text) {
        int acc = state;
        int mix = 0x301ace84 ^ Integer.reverseBytes(acc);
        String src = text == null ? "" : text;
        int len = Math.min(src.length(), 64);
        int[] buckets = new int[7];
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(i);
            int step = (Integer.lowestOneBit(acc) ^ acc) + (mix + acc);
            mix += step - mix - Integer.rotateRight(mix, mix & 31);
            for (int s = 0; s < 1; s++) {
                step = (acc + state) * 369;
                acc = Integer.rotateLeft(mix, s & 31) + state * mix;
            }
            int[] arr = new int[] {mix << (ch & 31), (step | ch) ^ step & 0x2e9, (ch + mix) * 715};
            // Each pass overwrites step rather than combining into it, so after the loop step
            // depends on arr[2], (ch + mix) * 715, for its shift amount.
            for (int s = 0; s < arr.length; s++) {
                step = acc * acc + (mix >>> (arr[s] & 31));
            }
            acc -= acc ^ mix;
            int idx = (Integer.rotateLeft(step, 13) + mix ^ acc) & 0x7fffffff;
            buckets[idx % buckets.length] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds the first 32 longs, last element first, into a long digest. Each element becomes v ^
     * (v >>> 32), and that folded int is added into acc's multiplied term.
     */
    public long foldLongsAlt(long[] values) {
        int acc = state;
        int swapped = Integer.reverseBytes(acc);
        int mix = 807062580;
        int local = swapped ^ 0x301acc34;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[len - 1 - i];
            int folded = (int) (v ^ (v >>> 32));
            int step = local + ((mix ^ state) - (acc - acc));
            // & binds before ^, so the branch is (step ^ (step & 0x15)) & 3. Values 2 and 3 share
            // the last arm.
            int branch = ((step | step) ^ step & 0x15) & 3;
            if (branch == 0) {
                acc += (mix + mix) * 685;
            } else if (branch == 1) {
                mix = acc ^ step;
            } else {
                acc += mix - acc ^ ((acc | mix) ^ acc & 0x94);
            }
            mix -= (state | step) ^ step & 0x2f3 ^ (Integer.reverse(mix) ^ acc);
            acc ^= (folded + step) * 705 ^ (Integer.reverseBytes(mix) ^ acc);
            local = step ^ mix + state - state * acc;
        }
        return (long) (Integer.rotateLeft(mix, 12) - local ^ acc) << 32 ^ mix & 0xFFFFFFFFL;
    }

    /**
     * Returns the last index at which a mixed value equals key, or -1. key is XORed with state to
     * seed acc, so the same key gives different matches under a different state.
     */
    public int indexOfMixed(int[] values, int key) {
        int acc = state ^ key;
        int swapped = Integer.reverseBytes(acc);
        int mix = 807062870;
        int local = swapped ^ 0x301acd56;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int best = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            for (int s = 4; s > 0; s--) {
                // The wrapped product mix * state is compared with the pass number s, which counts
                // down from 4 to 1.
                if (mix * state > s) {
                    mix -= acc - state ^ mix * mix;
                } else {
                    local += Integer.reverse(s) ^ acc;
                }
            }
            mix += (mix >>> (mix & 31)) - (local + mix) * 217;
            acc ^= (acc + mix) * 17 + (mix + mix) * 35;
            local = mix * acc;
            if ((Integer.rotateLeft(mix, 4) ^ acc ^ local) == key) {
                best = i;
            }
        }
        return best;
    }

    /**
     * Same output formula as scaleValues. Here the low 32 bits of each value's bit pattern and its
     * magnitude set div and local.
     */
    public double[] normalizeDoubles(double[] values) {
        int acc = state;
        int reversed = Integer.reverse(acc);
        int mix = 807062582;
        int local = reversed ^ 0x301acc36;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int step = (local ^ ((int) Double.doubleToLongBits(values[i]) + local ^ mix - local)) + ((mix | mix) ^ mix & 0x45);
            mix += step * mix;
            local = step ^ ((mix | mix) ^ mix & 0x12e);
            for (int s = 0; s < 3; s++) {
                // Nothing in this loop assigns acc, so it stays equal to state and this test gives
                // the same answer on every pass and element.
                if ((state + acc) * 249 < acc) {
                    local -= acc + mix - (local - acc);
                } else {
                    // local ^ (local ^ acc) equals acc, so this arm sets local to acc.
                    local ^= local ^ acc;
                }
            }
            int div = (Integer.rotateLeft(mix, 11) - local ^ acc) & 127;
            out[i] = values[i] * (div + 1.0) / (Math.abs((double) local) + 1.0);
        }
        return out;
    }

    /**
     * Returns the last index whose mixed value equals key, or -1 when none does. Each element
     * enters through shift amounts, v & 31, and through the branch test against mix.
     */
    public int lastIndexOfMixed(int[] values, int key) {
        int reversed = Integer.reverse(state ^ key);
        int mix = 807062727;
        int local = reversed ^ 0x301accc7;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int best = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int step = local - ((local | state) ^ local & 0x30e);
            int twist = (state | step) ^ step & 0xfb ^ step - mix;
            mix -= Integer.bitCount(step) ^ step;
            local = step - ((twist | step) ^ twist & 9 ^ step >>> (v & 31)) - mix * twist;
            if (((v | local) ^ local & 0x1f3) >= mix) {
                int mid = local + (((mix | twist) ^ mix & 0x3b3) + (local + twist) * 71);
                local = ((mid | mid) ^ mid & 0x26c) - (twist - mid);
            } else {
                twist += local - local + ((state | local) ^ local & 0x3ce);
            }
            // Later matches overwrite best, so the largest matching index wins.
            if ((Integer.rotateLeft(mix, 15) ^ twist ^ local) == key) {
                best = i;
            }
        }
        return best;
    }

    /**
     * Returns min(n, 64) longs, and none when n is 0 or negative. n also seeds acc. Each long has
     * (rotateLeft(mix, 1) - local) ^ acc in the high half and mix in the low half.
     */
    public List<Long> generateLongList(int n) {
        int acc = state ^ n;
        int swapped = Integer.reverseBytes(acc);
        int mix = 807063435;
        int local = swapped ^ 0x301acf8b;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // remaining counts down from count - 1 to 0. It feeds a multiplier and a rotate
            // amount.
            int remaining = count - 1 - i;
            int step = local ^ (acc >>> (mix & 31)) + (local - state);
            mix = mix & 0x3c6 ^ (mix | state) ^ acc >>> (step & 31);
            acc -= acc - step ^ mix - state;
            // mix - mix == mix holds only when mix is 0, so the first arm runs only for a zero
            // mix.
            if (mix - mix == mix) {
                mix += (mix | step) ^ mix & 0x7f;
                step -= (step >>> (acc & 31)) + (mix + remaining) * 849;
            } else {
                acc = mix - step + (acc + mix);
            }
            local = step + (Integer.lowestOneBit(mix) ^ mix);
            for (int s = 0; s < 4; s++) {
                if ((acc ^ local) <= mix) {
                    local = (Integer.reverseBytes(state) ^ local) + Integer.rotateRight(local, remaining & 31);
                } else {
                    local -= ((acc | acc) ^ acc & 0xa7) + (acc + mix);
                }
            }
            out.add((long) (Integer.rotateLeft(mix, 1) - local ^ acc) << 32 ^ mix & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Groups mixed copies of the first 32 ints by a bucket from 0 to 3. The TreeMap returns
     * buckets in ascending order, and only buckets that received a value appear. Each list keeps
     * input order but stores v ^ local, not the raw input.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int acc = state;
        int swapped = Integer.reverseBytes(acc);
        int mix = 807062496;
        int local = swapped ^ 0x301acbe0;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[i];
            local = local + (mix + acc) * 961 - ((acc + v) * 457 - mix * state);
            int branch = (local + state) * 701 & 3;
            if (branch == 0) {
                acc ^= Integer.rotateLeft(mix, v & 31) - ((state | mix) ^ mix & 0x124);
            } else if (branch == 1) {
                local ^= mix - v;
            } else {
                acc += local ^ acc ^ (state + acc) * 791;
            }
            int step = mix - ((acc + mix) * 463 - mix * local);
            acc = Integer.rotateRight(step, acc & 31) ^ local + step;
            mix = (step + state) * 807 + (step + acc);
            // Clearing the sign bit keeps bucket % 4 in 0..3.
            int bucket = (Integer.rotateLeft(mix, 9) + local ^ acc) & 0x7fffffff;
            bucket = bucket % 4;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(v ^ local);
        }
        return out;
    }

    /**
     * Combines a, b and state into one int through a single pass. a and b enter only through acc.
     */
    public int mixPair(int a, int b) {
        int acc = a ^ b ^ state;
        int mix = Integer.bitCount(acc) ^ 0x301ace98;
        int local = 807063192 >>> (acc & 31) ^ 0x301acc98;
        int c = 807063192 - (mix + local - ((0x301ace98 | mix) ^ 0x210));
        for (int s = 0; s < 1; s++) {
            c ^= Integer.highestOneBit(c) ^ mix ^ local + local;
            local += (local ^ mix) + (local - state);
        }
        int tail = mix ^ local - state + (Integer.reverse(local) ^ c);
        return local ^ Integer.rotateLeft(c, 30) + tail;
    }

    /**
     * Reads the first 64 characters in order and cuts a word after any character where the low
     * three bits of a mixed value are zero. The words joined together give the prefix unchanged.
     * No word is empty, and null text gives an empty array.
     */
    public String[] splitWords(String text) {
        int acc = state;
        int bits = Integer.bitCount(acc);
        int mix = 807062862;
        int local = bits ^ 0x301acd4e;
        String src = text == null ? "" : text;
        int len = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(i);
            int step = mix ^ ((acc | state) ^ acc & 0x2e5);
            acc -= state ^ step;
            int next = step + step * ch;
            if ((Integer.reverse(local) ^ next) == acc) {
                acc = local - ch;
            } else {
                int rotated = Integer.rotateLeft(next, state & 31);
                next = next ^ Integer.reverse(next) ^ rotated;
            }
            mix = next + (local << (ch & 31));
            buf.append(ch);
            if (((Integer.rotateLeft(mix, 24) - local ^ acc) & 7) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns one long per element. out[i] is the running XOR of per-element words up to i, each
     * with (rotateLeft(mix, 5) - local) ^ acc in the high half and mix in the low half.
     */
    public long[] cumulativeLongs(int[] values) {
        int acc = state;
        int reversed = Integer.reverse(acc);
        int mix = 807063081;
        int local = reversed ^ 0x301ace29;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long run = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int step = acc + v ^ ((mix | mix) ^ mix & 0x240);
            // Two low bits of local ^ v choose the update. Values 2 and 3 share the last arm.
            int branch = (local ^ v) & 3;
            if (branch == 0) {
                mix = mix + v ^ Integer.rotateLeft(step, v & 31);
            } else if (branch == 1) {
                local ^= (state + mix) * 747 + Integer.rotateLeft(step, step & 31);
            } else {
                local -= Integer.rotateLeft(mix, local & 31);
            }
            acc = Integer.rotateRight(mix, v & 31) + (state + local);
            local += (v + acc) * 61;
            for (int s = 0; s < 1; s++) {
                if ((Integer.lowestOneBit(local) ^ mix) > local) {
                    local -= (local + local) * 289;
                } else {
                    mix += mix - mix;
                }
            }
            run ^= (long) (Integer.rotateLeft(mix, 5) - local ^ acc) << 32 ^ mix & 0xFFFFFFFFL;
            out[i] = run;
        }
        return out;
    }

    /**
     * Reads the first 64 characters back to front and cuts a line after any character where bit 2
     * of a mixed value is clear. The pieces joined together give the reversed prefix. Null text
     * gives an empty array.
     */
    public String[] splitLines(String text) {
        int acc = state;
        int bits = Integer.bitCount(acc);
        int mix = 807063388;
        int local = bits ^ 0x301acf5c;
        String src = text == null ? "" : text;
        int len = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(len - 1 - i);
            int step = acc * ch ^ local + acc;
            acc = Integer.rotateRight(step, mix & 31);
            int next = step - ch + (mix + mix);
            for (int s = 0; s < 4; s++) {
                mix = (Integer.reverse(acc) ^ mix) - (mix + next);
                acc -= mix >>> (next & 31);
            }
            mix ^= next - next;
            local = next - (mix - ch ^ next - mix);
            buf.append(ch);
            if (((Integer.rotateLeft(mix, 9) + local ^ acc) & 4) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Combines a, b and state into one int. a also sets a shift amount, a & 31, inside the loop.
     */
    public int mixIntPair(int a, int b) {
        int acc = b ^ a ^ state;
        Integer.bitCount(acc);
        int local = (state | 0x301acef1) ^ 0x2d0;
        for (int s = 0; s < 4; s++) {
            // Wrapping addition can be undone, so this test is true exactly when acc is not zero.
            if (807063281 + acc != 807063281) {
                local -= local - acc + (807063281 << (a & 31));
            } else {
                acc -= local + acc + (local - state);
            }
        }
        int rotated = Integer.rotateRight(807063281, local & 31) ^ (0x301acef1 ^ acc);
        // Subtracting a negative constant adds it, so tail = 807063281 - (acc + state +
        // 322527526).
        int tail = 807063281 - (acc + state - -322527526);
        return ((a | acc) ^ acc & 0x112 ^ rotated) - (Integer.reverse(state) ^ tail) ^ (acc ^ Integer.rotateLeft(tail, 26));
    }

    /**
     * Returns min(length, 32) transformed bytes, starting from keyMod ^ state. Each input byte is
     * sign-extended when it enters acc - b and (step + b), so 0x80 counts as -128. A null input
     * gives an empty array.
     */
    public byte[] transformBytesAlt(byte[] input, int keyMod) {
        int acc = keyMod ^ state;
        Integer.reverse(acc);
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        int mix = 807062800;
        for (int i = 0; i < len; i++) {
            byte b = input[i];
            int step = mix ^ acc;
            acc += acc - b ^ ((mix | state) ^ mix & 0x18e);
            int local = mix - (acc >>> (state & 31) ^ ((state | acc) ^ acc & 0x3c1));
            for (int s = 0; s < 3; s++) {
                if ((step ^ step) == acc) {
                    step -= (step | step) ^ step & 0x1e;
                } else {
                    acc += (step + acc) * 235 + Integer.rotateLeft(local, local & 31);
                }
            }
            // + binds tighter than &, so the branch is (step + b) & 3. Branch 0 has no arm and
            // leaves the registers as they are.
            int branch = 3 & step + b;
            if (branch == 1) {
                local += step << (state & 31) ^ (acc ^ acc);
            } else if (branch == 2) {
                acc ^= ((step | acc) ^ acc & 0x3a0) - (local - acc);
            } else if (branch == 3) {
                local ^= step + local - (acc + acc) * 603;
            }
            int tail = b + local ^ acc * acc;
            mix = local + (Integer.rotateRight(acc, tail & 31) ^ (state + tail) * 807);
            // - binds tighter than ^, so the byte is the low eight bits of acc ^ (rotateLeft(mix,
            // 1) - tail).
            out[i] = (byte) (acc ^ Integer.rotateLeft(mix, 1) - tail);
        }
        return out;
    }

    /**
     * Reads the first 64 characters in order and cuts a piece after any character where the low
     * two bits of a mixed value are zero. The pieces joined together give the prefix, and null
     * text gives an empty list.
     */
    public List<String> splitOnMixedBoundary(String text) {
        int acc = state;
        int bits = Integer.bitCount(acc);
        int mix = 807062758;
        int local = bits ^ 0x301acce6;
        String src = text == null ? "" : text;
        int len = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(i);
            // reverseBytes moves the char into the top byte: 'A' (0x41) becomes 0x41000000.
            int step = mix - (Integer.reverseBytes(ch) ^ local);
            int next = step + (acc >>> (state & 31));
            mix = next ^ ((acc + next) * 97 ^ Integer.rotateLeft(next, state & 31));
            acc = Integer.highestOneBit(state) ^ mix ^ (local + local) * 361;
            // The arithmetic shift keeps the sign, so a negative local stays negative and can end
            // at -1 rather than 0.
            local >>= acc & 31;
            buf.append(ch);
            if (((Integer.rotateLeft(mix, 27) - local ^ acc) & 3) == 0) {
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
     * Returns one long per element. out[i] is the wrapping arithmetic sum of per-element words up
     * to i, each with rotateLeft(mix, 24) ^ acc ^ local in the high half and mix in the low half.
     * Overflow wraps silently.
     */
    public long[] accumulateLongsAlt(int[] values) {
        int acc = state;
        int reversed = Integer.reverse(acc);
        int mix = 807062706;
        int local = reversed ^ 0x301accb2;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long sum = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            mix ^= local ^ acc;
            int step = acc - v ^ local >>> (v & 31);
            for (int s = 0; s < 2; s++) {
                local -= local - step + (local + mix) * 309;
            }
            acc = step - ((step + local) * 31 - local * v) - (v + local - (local + mix));
            sum += (long) (Integer.rotateLeft(mix, 24) ^ acc ^ local) << 32 ^ mix & 0xFFFFFFFFL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Reads the first 64 characters in order and cuts a piece after any character where the low
     * two bits of a mixed value are zero. A three-way selector on acc * local decides how mix or
     * acc changes before each test. Null text gives an empty list.
     */
    public List<String> splitOnBoundary(String text) {
        int acc = state;
        int bits = Integer.bitCount(acc);
        int mix = 807063184;
        int local = bits ^ 0x301ace90;
        String src = text == null ? "" : text;
        int len = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(i);
            int step = local + (state + local) * 787 + (((mix | mix) ^ mix & 0x11f) + (acc + acc) * 165);
            int next = mix + (Integer.reverse(acc) ^ acc);
            local = step - (next - acc + (next + state) * 123);
            mix = next ^ acc >>> (state & 31);
            int sel = acc * local & 3;
            if (sel == 0) {
                mix ^= mix - acc;
            } else if (sel == 1) {
                mix ^= local >> (local & 31);
            } else {
                acc = (acc ^ Integer.bitCount(mix)) - (local << (local & 31));
            }
            buf.append(ch);
            if (((Integer.rotateLeft(mix, 30) + local ^ acc) & 3) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Keeps the characters after the last cut as the final piece.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }
}
