/*
 * Deterministic scramblers that turn ints, strings, byte and double arrays, matrices, long arrays
 * and maps into mixed ints or longs, bucket counts, printable text, chunk lists and sorted arrays.
 * Every method starts from the public seed plus its own fixed starting constants. It walks a
 * bounded prefix of its input (32 array elements, 64 characters, 16 by 16 matrix cells, 64
 * sequence entries) while updating a few local int registers, and derives its output from their
 * final or per-step values. No method assigns seed or salt, so calls may come in any order and
 * results depend only on the arguments and the seed at call time. Null arrays, strings, maps and
 * matrices are treated as empty rather than rejected, and 64-bit results pack two 32-bit words.
 */
package app.hash47;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash124.HashMixer;

/**
 * Integer, string and array mixing routines. Every input is capped in length before it is mixed.
 */
public final class MixHasher {
    /**
     * Every method reads this value, often several times per step, so reassigning it between calls
     * changes every later result; nothing in the class writes it after initialisation.
     */
    public int seed = 127311;
    public final long salt;

    public MixHasher() {
        salt = 204002259L;
    }

    /**
     * Returns the index of the last of the first 32 elements whose running mixed value equals
     * target, or -1. Because target is also folded into the starting state, this is not a plain
     * search for target among the values.
     */
    public int findMatchIndex(int[] values, int target) {
        int t1 = this.seed ^ target;
        // A null array gives len 0, so the loop never runs and -1 comes back; longer arrays are
        // only read up to index 31.
        int acc = 204002495, st = Integer.reverse(t1) ^ 0xc28d4bf, len = values == null ? 0 : Math.min(values.length, 32), idx = -1;
        for (int i = 0; i < len; i++) {
            int e = values[i];
            int shifted = st >> (t1 & 31);
            t1 = shifted + (Integer.reverse(shifted) ^ acc);
            int next = acc + (t1 >>> (st & 31));
            for (int r = 0; r < 3; r++) {
                t1 -= this.seed + t1 + (st + e) * 553;
                st += next * st;
            }
            acc = next - (st >>> (this.seed & 31));
            // idx is overwritten on every hit instead of stopping at the first, so with hits at 3
            // and 7 the result is 7.
            if ((t1 ^ st ^ Integer.rotateLeft(acc, 21)) == target) idx = i;
        }
        return idx;
    }

    /**
     * Hashes up to the first 64 characters, with offset folded into the starting state so that
     * equal text with different offsets hashes differently.
     */
    public int hashString(String text, int offset) {
        int t1 = this.seed ^ offset, acc = 204002985, st = Integer.reverse(t1) ^ 0xc28d6a9;
        // The null check runs before length is read, so a null text gives n = 0 and charAt is
        // never reached; a 100-character string only contributes its first 64.
        for (int i = 0, n = Math.min(text == null ? 0 : text.length(), 64); i < n;) {
            char c = text.charAt(i++);
            // The low two bits of acc ^ t1 pick one of four updates per character, so the sequence
            // of updates taken depends on everything read so far.
            switch ((acc ^ t1) & 3) {
                case 0: st += (st + c) * 801; break;
                case 1: acc += t1 >>> (t1 & 31); break;
                case 2: st -= st + c; break;
                // Addition binds tighter than xor here, so this is acc ^ c ^ (t1 + st).
                default: acc += acc ^ c ^ t1 + st;
            }
            acc ^= (t1 + acc) * 147 - (st + acc) * 331;
            t1 = t1 - (st + st + ((c | st) ^ st & 0x388)) ^ (st ^ acc);
        }
        // Parsed as (rotateLeft(acc, 27) + st) ^ t1, so the final rotation, add and xor all feed
        // the result.
        return Integer.rotateLeft(acc, 27) + st ^ t1;
    }

    /**
     * Mixes up to 32 input elements into new values and returns those values sorted, not the
     * inputs themselves; a null array yields an empty array.
     */
    public int[] insertionSortInts(int[] arr, boolean descending) {
        int t1 = this.seed;
        int acc = 204002353, st = Integer.reverse(t1) ^ 0xc28d431, len = arr == null ? 0 : Math.min(arr.length, 32);
        // The output length is min(arr.length, 32), so the sort below works only on the capped
        // prefix.
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int e = arr[i];
            for (int r = 1; r > 0; r--) {
                t1 -= e;
                acc -= r - 1;
            }
            int[] parts = new int[2];
            st += t1 ^ Integer.highestOneBit(e);
            int mixed = (acc + acc) * 659 + (acc - this.seed);
            t1 = mixed ^ (mixed ^ st) + (Integer.bitCount(e) ^ acc);
            parts[0] = acc * st;
            parts[1] = (t1 | t1) ^ t1 & 0x156;
            for (int p = 0; p < 2; p++) st = parts[p] * t1 + (t1 - t1);
            // State carries across iterations, so each output value depends on all earlier
            // elements as well as the current one.
            out[i] = Integer.rotateLeft(acc, 15) + st ^ t1;
        }
        // Plain insertion sort: for ascending order [5, 2, 9] becomes [5, 5, 9] while shifting,
        // then 2 drops into slot 0 giving [2, 5, 9], and 9 stays put.
        for (int i = 1; i < out.length; i++) {
            int k = out[i], j = i - 1;
            // The comparison is strict, so equal values never move past each other and their
            // relative order is kept in both directions.
            while (j >= 0 && (descending ? out[j] < k : out[j] > k)) { out[j + 1] = out[j]; j--; }
            out[j + 1] = k;
        }
        return out;
    }

    /**
     * Produces one byte per input byte for up to 32 bytes, seeded by offset and seed; a null array
     * gives an empty result.
     */
    public byte[] scrambleBytes(byte[] data, int offset) {
        int t1 = offset ^ this.seed, acc = 204002729, st = Integer.reverse(t1) ^ 0xc28d5a9, len = Math.min(data == null ? 0 : data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            int mixed = (acc ^ st) + (st ^ st);
            acc = t1 + mixed ^ acc + mixed ^ acc;
            // With wrapping int arithmetic t1 - (t1 - b) always equals b, so carry starts as the
            // sign-extended byte value in -128..127.
            int carry = t1 - (t1 - b);
            st = mixed + (acc - b + (mixed + acc) * 881);
            // The branch either shortens st or replaces carry, so which of the two feeds the next
            // t1 depends on the running acc.
            if (acc + acc > acc) st -= acc >>> (carry & 31);
            else carry = st - this.seed;
            t1 = carry - (this.seed + st) * 205;
            for (int r = 0; r < 2; r++) acc = acc + st - (Integer.highestOneBit(this.seed) ^ t1);
            // The narrowing cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 12) + st ^ t1);
        }
        return out;
    }

    /**
     * Hashes a matrix of at most 16 rows by 16 columns into a long; null rows are skipped and
     * jagged rows use their own length.
     */
    public long hashMatrix(int[][] mat) {
        int t1 = this.seed, acc = 204003023, st = Integer.reverse(t1) ^ 0xc28d6cf, rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) if (mat[r] != null) {
            for (int c = 0, n = Math.min(mat[r].length, 16); c < n;) {
                int e = mat[r][c++];
                // The low two bits of t1 with its lowest set bit cleared pick one of the four
                // updates for each cell.
                switch ((Integer.lowestOneBit(t1) ^ t1) & 3) {
                    case 0: st -= t1 * e - (t1 + e) * 31; break;
                    case 1: t1 = t1 >> (acc & 31) ^ (Integer.bitCount(t1) ^ t1); break;
                    case 2: st = (this.seed ^ acc) - (st + t1) * 823; break;
                    case 3: acc = t1 >> (st & 31); break;
                    default: acc += Integer.highestOneBit(acc) ^ acc;
                }
                t1 ^= Integer.rotateRight(acc, this.seed & 31) - Integer.rotateLeft(st, t1 & 31);
                int shift = acc & 31;
                int mixed = st - (st >>> shift);
                st = mixed ^ mixed - e;
                acc = Integer.rotateRight(acc, shift);
                // Either t1 or st is updated depending on how st compares after clearing its top
                // set bit, so the next cell's path depends on this one.
                if ((Integer.highestOneBit(st) ^ st) < st) t1 += (this.seed ^ acc) + (st - st);
                else st = Integer.rotateRight(st, acc & 31) + ((this.seed | t1) ^ t1 & 0x3a);
            }
        }
        // Shift binds tighter than xor and & tighter than ^, so the high word is the mixed value
        // and the low word is acc read unsigned; acc = -1 gives low word 0xFFFFFFFF with no sign
        // bits leaking into the high half.
        return (long) (Integer.rotateLeft(acc, 29) ^ t1 ^ st) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Hashes up to 64 characters with offset folded into the start; null text is treated as empty
     * and then yields the starting state's mix.
     */
    public int hashText(String text, int offset) {
        int t1 = offset ^ this.seed, acc = 204002296, st = Integer.bitCount(t1) ^ 0xc28d3f8;
        // Replacing null with an empty string lets the length cap and loop run unchanged.
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            text.charAt(i);
            int mixed = acc - ((t1 + acc) * 653 + acc * st);
            acc = mixed + ((mixed ^ st) - (mixed + t1));
            st -= Integer.rotateLeft(t1, t1 & 31);
            for (int r = 0; r < 2; r++) t1 ^= st << (this.seed & 31) ^ ((st | st) ^ st & 0x15f);
            int folded = t1 ^ st - this.seed;
            t1 = folded - (acc - folded);
        }
        // Parsed as (rotateLeft(acc, 14) - st) ^ t1.
        return Integer.rotateLeft(acc, 14) - st ^ t1;
    }

    /**
     * Mixes a single int with seed through a one-off branch and three rounds; no loop over data,
     * so the cost is constant.
     */
    public int mixInt(int x) {
        int t1 = this.seed ^ x, acc = Integer.bitCount(t1) ^ 0xc28d443;
        int st = 204002371 + ((acc + x) * 365 + (0xc28d443 ^ x));
        // The rotated st picks one of three branches: cases 0 and 1, or the default for values 2
        // and 3.
        switch (Integer.rotateLeft(st, st & 31) & 3) {
            case 0: st -= (st | x) ^ st & 0x8f; break;
            case 1: t1 -= this.seed ^ acc ^ (t1 ^ x); break;
            default: st = st & 0x36c ^ (st | acc) ^ acc << (t1 & 31);
        }
        int mixed = Integer.reverse(acc) ^ t1;
        int result = st + (mixed - x ^ (Integer.highestOneBit(x) ^ mixed));
        int step = mixed + (mixed + t1);
        int rounds = 3;
        // The do-while body runs exactly three times, with rounds equal to 3, 2 and 1 when the
        // condition is tested.
        do {
            if (t1 + rounds == step) step -= step << (this.seed & 31) ^ ((result | this.seed) ^ result & 0xa6);
            else step += (step + t1) * 923;
        } while (--rounds > 0);
        return Integer.rotateLeft(result, 28) ^ t1 ^ step;
    }

    /**
     * Returns up to 32 doubles, each the input scaled by a factor in 1..128 and divided by |st| +
     * 1 from the running state.
     */
    public double[] scaleDoubles(double[] values) {
        int t1 = this.seed, acc = 204002292, st = Integer.reverse(t1) ^ 0xc28d3f4;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Casting the long bit pattern to int keeps only its low 32 bits.
            int bits = (int) Double.doubleToLongBits(values[i]);
            Integer.reverseBytes(this.seed);
            Integer.highestOneBit(bits);
            for (int r = 0; r < 4; r++) acc = Integer.rotateRight(acc, st & 31);
            int mixed = st ^ acc - t1;
            int shift = t1 & 31;
            st = mixed - (mixed << shift ^ (Integer.reverse(t1) ^ t1));
            t1 -= t1 << shift;
            // The divisor is at least 1 and the multiplier is at least 1, so the sign is kept and
            // no division by zero occurs; for 2.0 with masked value 3 and st = -5 the result is
            // 2.0 * 4 / 6, about 1.333. NaN and infinite inputs pass through as NaN or infinite.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 21) ^ t1 ^ st) & 0x7f) + 1.0) / (Math.abs((double) st) + 1.0);
        }
        return out;
    }

    /**
     * Spreads up to 64 characters over ten counters and returns the counts; null text gives ten
     * zeros.
     */
    public int[] spreadChars(String text) {
        int t1 = this.seed, acc = 204002674, st = Integer.reverse(t1) ^ 0xc28d572;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        int[] counts = new int[10];
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            for (int r = 0; r < 3; r++) {
                // Three rounds that each either rebuild t1 or rotate st, depending on how st plus
                // the round number compares with acc.
                if (st + r <= acc) t1 = (acc | st) ^ acc & 0x1c;
                else st = Integer.rotateRight(t1, st & 31);
            }
            int[] parts = new int[4];
            parts[0] = (st | acc) ^ st & 0x1f1;
            parts[1] = (st | t1) ^ st & 0x212;
            int sum = t1 + c;
            parts[2] = sum * 153;
            parts[3] = st - c;
            // Each of the four parts is folded into acc in turn while acc is doubled, so later
            // parts weigh on the low bits and earlier ones are pushed upward.
            for (int p = 0; p < 4; p++) acc = acc + acc + ((parts[p] | t1) ^ t1 & 0x2c3);
            t1 += sum * 533 - (Integer.bitCount(c) ^ t1);
            int mixed = st ^ t1 - acc + (acc + c) * 549;
            st = mixed - (acc - c + (this.seed ^ mixed));
            acc = acc + (t1 - st) ^ Integer.rotateLeft(st, st & 31);
            // Clearing the sign bit keeps the remainder in 0..9, so a mixed value of 1234 lands in
            // bucket 4; each character adds 1 to 4, so the counts sum to between len and 4 * len.
            counts[((Integer.rotateLeft(acc, 11) - st ^ t1) & 0x7fffffff) % 10] += (st & 3) + 1;
        }
        return counts;
    }

    /**
     * Hashes at most 16 by 16 cells into a long, reading each row from its last capped column back
     * to the first; null rows are skipped.
     */
    public long foldMatrix(int[][] mat) {
        int t1 = this.seed, acc = 204003015, st = Integer.bitCount(t1) ^ 0xc28d6c7;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) if (mat[r] != null) {
            int n = Math.min(mat[r].length, 16);
            for (int c = 0; c < n; c++) {
                // n - 1 - c walks the row right to left within the 16-column cap, so a row of 20
                // reads columns 15 down to 0.
                int e = mat[r][n - 1 - c];
                int mixed;
                // Multiplication runs before the & 3, so the low two bits of the product choose
                // the branch; the default covers values 2 and 3.
                switch ((st + acc) * 359 & 3) {
                    case 0: mixed = t1 ^ (Integer.bitCount(acc) ^ acc); break;
                    case 1: mixed = t1 + ((acc | st) ^ acc & 0x124); break;
                    default: mixed = t1 + (st + st ^ acc - t1);
                }
                acc -= ((this.seed | st) ^ st & 0xc1) + (mixed + e);
                t1 = st * st + ((e | st) ^ st & 0x3e1);
            }
        }
        // Packs (rotateLeft(acc, 21) - st) ^ t1 as the high word and acc unsigned as the low word.
        return (long) (Integer.rotateLeft(acc, 21) - st ^ t1) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Returns min(64, max(0, n)) longs; n also seeds st, so the list for n = 3 need not be a
     * prefix of the list for n = 4.
     */
    public List<Long> generateSequence(int n) {
        int acc = 204003167, st = Integer.reverse(this.seed ^ n) ^ 0xc28d75f;
        List<Long> out = new ArrayList<>();
        // A negative n gives an empty list and n = 100 is capped at 64 entries.
        for (int i = 0, lim = Math.min(64, Math.max(0, n)); i < lim; i++) {
            int[] parts = new int[4];
            int step = (st + acc) * 509 - (st + i);
            parts[0] = step - i;
            parts[1] = Integer.reverse(step) ^ st;
            parts[2] = (step | acc) ^ step & 0x13b;
            parts[3] = step ^ st;
            // acc -= acc - parts[r] leaves acc equal to parts[r], so after the four rounds acc
            // holds parts[3], step ^ st.
            for (int r = 0; r < 4; r++) acc -= acc - parts[r];
            acc ^= st + acc + this.seed * st;
            // Each entry carries step mixed with acc and st in its high word and acc unsigned in
            // its low word.
            out.add((long) (step ^ Integer.rotateLeft(acc, 22) ^ st) << 32 ^ acc & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Builds a new map whose keys are prefix plus the original key plus a hex suffix from the
     * mixed state, keeping the input's iteration order; a null map yields an empty map.
     */
    public Map<String, String> hashKeys(Map<String, String> map, String prefix) {
        int t1 = this.seed, acc = 0xc28d6b2 ^ Integer.reverseBytes(t1);
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        // A null prefix becomes empty so the key concatenation below never produces the text
        // "null" from the prefix.
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", so null keys still get an entry instead
            // of failing.
            String k = String.valueOf(e.getKey());
            // The key's hashCode only steers the shift amount for t1, so distinct keys can still
            // take identical steps when their hashes agree in the low five bits.
            int hash = k.hashCode();
            for (int r = 0, rr = 4; r < rr; r++) {}
            int shifted = t1 >> (hash & 31);
            int st = shifted + (t1 + shifted + (acc << (this.seed & 31)));
            // t1 carries from entry to entry, so each suffix depends on the order the input map
            // iterates.
            t1 += (t1 + st) * 997;
            for (int r = 0; r < 4; r++) {
                st = acc >>> (acc & 31) ^ (Integer.lowestOneBit(t1) ^ t1);
                acc = acc & 0x20a ^ (acc | st) ^ (this.seed + st) * 833;
            }
            // If two built keys coincide, the later put replaces the earlier value; null values
            // are stored as "null".
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(st, 24) ^ t1 ^ acc), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Cuts up to 64 characters into consecutive chunks at points chosen by the mixed state; joined
     * back together the chunks equal the capped text and none is empty.
     */
    public String[] splitChunks(String text) {
        int t1 = this.seed, acc = 204003038, st = Integer.reverse(t1) ^ 0xc28d6de;
        String src = text == null ? "" : text;
        int len = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = src.charAt(i);
            int mixed = t1 ^ (acc ^ c);
            int base = this.seed;
            acc += st >>> (base & 31);
            // The low two bits of acc shifted by its own low five bits pick one of four updates;
            // acc was just advanced, so the choice shifts per character.
            switch (acc >>> (acc & 31) & 3) {
                case 0: mixed ^= base * mixed + (st - mixed); break;
                case 1: mixed = Integer.bitCount(acc) ^ st; break;
                case 2: acc += mixed - st; break;
                case 3: mixed += Integer.rotateLeft(acc, base & 31) ^ st * st; break;
                default: st = acc >>> (mixed & 31);
            }
            int[] parts = new int[2];
            t1 = mixed - (((this.seed | acc) ^ acc & 0x3b4) - (mixed << (c & 31)));
            parts[0] = Integer.rotateLeft(t1, acc & 31);
            parts[1] = (st | t1) ^ st & 0x298;
            for (int p = 0; p < 2; p++) st += Integer.lowestOneBit(t1) ^ st ^ (acc ^ Integer.reverse(parts[p]));
            buf.append(c);
            // A chunk ends after this character whenever the low two bits of the mixed value are
            // zero, so on average about one character in four closes a chunk.
            if (((Integer.rotateLeft(acc, 16) + st ^ t1) & 3) == 0) { out.add(buf.toString()); buf.setLength(0); }
        }
        // Flushes the trailing characters that no cut closed; empty or null text therefore returns
        // an empty array.
        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Counts up to 64 characters, read from last to first, into eleven buckets; null text gives
     * eleven zeros.
     */
    public int[] bucketCounts(String text) {
        int t1 = this.seed, acc = 204002318, st = Integer.reverseBytes(t1) ^ 0xc28d40e;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        int[] counts = new int[11];
        for (int i = 0; i < len; i++) {
            // len - 1 - i walks the capped prefix backwards, so for "abc" the order is c, b, a.
            char c = text.charAt(len - 1 - i);
            int shift = st & 31;
            // One combined update: acc drops 981 times the mix of rotated t1, the masked acc,
            // rotated acc, the character term and st.
            acc -= (t1 + (Integer.rotateLeft(t1, shift) ^ ((acc | t1) ^ acc & 0x3cf))
                    - (Integer.rotateLeft(acc, shift) ^ (acc + c) * 57) + st) * 981;
            int base = this.seed;
            t1 = acc - base;
            int mixed = (base + st ^ st) - (t1 ^ c);
            st = Integer.rotateRight(t1, mixed & 31) + mixed;
            // Clearing the sign bit keeps the remainder in 0..10; each character adds 1 to 4 to
            // its bucket.
            counts[((Integer.rotateLeft(acc, 27) ^ t1 ^ st) & 0x7fffffff) % 11] += (st & 3) + 1;
        }
        return counts;
    }

    /**
     * Mixes up to 32 elements into new values and returns them sorted by selection sort; a null
     * array yields an empty array.
     */
    public int[] selectionSortInts(int[] arr, boolean descending) {
        int t1 = this.seed, acc = 204003060, st = Integer.reverse(t1) ^ 0xc28d6f4;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int e = arr[i];
            int mixed;
            // The branch taken depends only on the running state, never on the element, so which
            // formula builds mixed is the same for any input of a given length.
            if ((Integer.bitCount(st) ^ acc) >= st) {
                Integer.rotateLeft(st, t1 & 31);
                mixed = Integer.lowestOneBit(acc) ^ acc;
            } else {
                mixed = st + st;
            }
            t1 = mixed ^ (Integer.rotateLeft(mixed, acc & 31) ^ mixed * st);
            int folded = acc ^ t1 - st;
            acc = folded - (st + folded) * 711;
            out[i] = Integer.rotateLeft(acc, 14) - st ^ t1;
        }
        for (int i = 0, n = out.length; i < n; i++) {
            int p = i;
            // The strict comparison keeps the leftmost smallest (or largest) value as the pick
            // among equals.
            for (int j = i + 1; j < n; j++) if (descending ? out[j] > out[p] : out[j] < out[p]) p = j;
            // The swap runs even when p equals i, which leaves the array unchanged in that case.
            int tmp = out[i]; out[i] = out[p]; out[p] = tmp;
        }
        return out;
    }

    /**
     * Returns one printable character for each of up to 64 input positions; null text gives an
     * empty string.
     */
    public String toPrintable(String text) {
        int t1 = this.seed, acc = 204002973, st = Integer.bitCount(t1) ^ 0xc28d69d;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            text.charAt(len - 1 - i);
            // Doubling t1 each step shifts its bits upward, so after 32 steps its original bits
            // have all been shifted out.
            t1 += t1;
            st ^= Integer.rotateLeft(t1, st & 31);
            Integer.rotateLeft(st, t1 & 31);
            for (int r = 0; r < 2; r++) acc ^= (Integer.lowestOneBit(this.seed) ^ acc) - (st - t1);
            acc += st - t1 + (t1 ^ st);
            // Masking with 63 and adding 32 keeps every character in 32..95: 0 maps to a space and
            // 63 to an underscore.
            sb.append((char) (((Integer.rotateLeft(acc, 7) + st ^ t1) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits up to 64 characters into consecutive pieces, closing a piece after any character
     * whose mixed value has a zero low bit; the pieces rejoin to the capped text.
     */
    public List<String> splitWords(String text) {
        int t1 = this.seed, acc = 204003176, st = Integer.reverseBytes(t1) ^ 0xc28d768;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int diff = acc - t1;
            for (int r = 0; r < 2; r++) t1 -= st + t1 ^ ((t1 | diff) ^ t1 & 0x191);
            int prod = t1 * st;
            int base = this.seed;
            acc = diff ^ prod - (t1 & 0x235 ^ (t1 | base));
            st -= prod + (Integer.reverse(base) ^ acc);
            // reverseBytes moves the character's bits into the top bytes before xor with acc, so
            // the next step's t1 starts from the current character.
            t1 = Integer.reverseBytes(c) ^ acc;
            buf.append(c);
            // The low bit decides the cut, so about half of characters end a piece; "abc" might
            // become ["a", "bc"].
            if (((Integer.rotateLeft(acc, 27) ^ t1 ^ st) & 1) == 0) { out.add(buf.toString()); buf.setLength(0); }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Hashes at most 16 by 16 cells into a long, reading each row right to left and skipping null
     * rows.
     */
    public long hashRows(int[][] mat) {
        int t1 = this.seed, acc = 204003249, st = Integer.reverseBytes(t1) ^ 0xc28d7b1;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) if (mat[r] != null) {
            int n = Math.min(mat[r].length, 16);
            for (int c = 0; c < n; c++) {
                int e = mat[r][n - 1 - c];
                int mixed = acc + ((t1 + acc) * 327 ^ Integer.rotateLeft(acc, this.seed & 31));
                t1 -= (this.seed | t1) ^ t1 & 0x3a6;
                acc = mixed ^ mixed ^ mixed;
                int rounds = 2;
                // The do-while body runs twice per cell, each time either multiplying st by seed
                // or updating t1 based on a masked comparison.
                do {
                    if (((t1 | st) ^ t1 & 0x317) <= 31) {
                        st *= this.seed;
                    } else {
                        int sum = st + acc;
                        t1 += sum ^ sum;
                    }
                } while (--rounds > 0);
            }
        }
        // Packs (rotateLeft(acc, 8) + st) ^ t1 as the high word and acc unsigned as the low word.
        return (long) (Integer.rotateLeft(acc, 8) + st ^ t1) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Returns the last index among the first 32 elements whose mixed value equals value, or -1;
     * value also seeds t1, so equal elements need not match.
     */
    public int indexOfValue(int[] array, int value) {
        int t1 = this.seed ^ value, acc = 204002611, st = Integer.reverseBytes(t1) ^ 0xc28d533;
        int len = array == null ? 0 : Math.min(array.length, 32), idx = -1;
        for (int i = 0; i < len; i++) {
            int e = array[i];
            int mixed = t1 - ((acc + e) * 591 - (acc ^ st));
            // st + st is even, so its low two bits are only ever 0 or 2 and the switch takes case
            // 0 or case 2.
            switch (st + st & 3) {
                case 0: acc -= (this.seed + mixed) * 203; break;
                case 1: mixed += acc - this.seed; break;
                case 2: st -= st >> (mixed & 31); break;
                default: mixed += Integer.rotateRight(mixed, acc & 31);
            }
            t1 = mixed + ((acc | st) ^ acc & 0x51);
            st -= (e + acc) * 925;
            // Later matches overwrite earlier ones, so the reported index is the last hit.
            if ((Integer.rotateLeft(acc, 23) - st ^ t1) == value) idx = i;
        }
        return idx;
    }

    /**
     * Mixes two ints and seed into one int through fixed rounds; the cost does not depend on the
     * inputs.
     */
    public int mixPair(int first, int second) {
        int mixed = second ^ first ^ this.seed;
        int acc = 204002347;
        int base = Integer.reverseBytes(mixed) ^ 0xc28d42b;
        int st = base - (base >>> (this.seed & 31));
        int t1 = st >>> (first & 31) ^ mixed;
        // Runs with r = 1 and then r = 0, so each round subtracts a different small offset.
        for (int r = 1; r >= 0; r--) {
            acc ^= Integer.rotateLeft(acc, st & 31);
            st ^= t1 - r - (st + r) * 367;
        }
        for (int r = 0; r < 4; r++) {
            acc -= t1 + st;
            t1 = t1 + acc ^ Integer.rotateLeft(t1, this.seed & 31);
        }
        return t1 ^ Integer.rotateLeft(st + st - (acc >> (t1 & 31)), 21) ^ st;
    }

    /**
     * Scales up to 32 doubles like scaleDoubles, but here the low 32 bits of each value's bit
     * pattern also feed the state.
     */
    public double[] weightDoubles(double[] values) {
        int t1 = this.seed, acc = 204002344, st = Integer.reverseBytes(t1) ^ 0xc28d428;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int mixed = st ^ st * bits;
            int shifted = mixed + (t1 >> (mixed & 31));
            // The product wraps on overflow, so large positive registers can still take the first
            // branch.
            if (shifted * acc < 6) {
                int shift = t1 & 31;
                int folded = shifted ^ (acc >> shift ^ Integer.rotateRight(shifted, acc & 31));
                st = folded ^ (folded + bits) * 203 + (acc << shift);
            } else {
                st = this.seed + acc;
            }
            int sum = t1 ^ bits + t1;
            int rotated = Integer.rotateRight(sum, sum & 31);
            int base = this.seed;
            t1 = sum ^ (rotated ^ st * base);
            acc += (t1 ^ base) - (Integer.reverse(st) ^ st);
            // Multiplier in 1..128 and divisor at least 1, so the sign is kept and no division by
            // zero occurs.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 30) ^ t1 ^ st) & 0x7f) + 1.0) / (Math.abs((double) st) + 1.0);
        }
        return out;
    }

    /**
     * Returns min(64, max(0, n)) longs, with pos counting down so entry i is built from position
     * lim - 1 - i.
     */
    public List<Long> generateReversedSequence(int n) {
        int t1 = this.seed ^ n, acc = 204002876, st = Integer.reverseBytes(t1) ^ 0xc28d63c;
        List<Long> out = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, n));
        for (int i = 0; i < lim; i++) {
            // For n = 3 the positions used are 2, 1 and 0 in that order.
            int pos = lim - 1 - i;
            int shift = acc & 31;
            int mixed = (st ^ (st + pos) * 129) + Integer.rotateLeft(t1, shift);
            for (int r = 0; r < 2; r++) {
                if (mixed + acc <= t1) mixed -= mixed + pos;
                else t1 -= ((acc | t1) ^ acc & 0xa5) + (acc >>> shift);
            }
            acc ^= mixed * mixed - (acc - mixed);
            st = ((acc | acc) ^ acc & 0x1b3) + t1 * t1;
            // Packs (rotateLeft(acc, 25) + st) ^ t1 high and acc unsigned low.
            out.add((long) (Integer.rotateLeft(acc, 25) + st ^ t1) << 32 ^ acc & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Combines two ints with seed into one int through a branch and four rounds.
     */
    public int combineInts(int a, int b) {
        int mixed = b ^ a ^ this.seed;
        Integer.bitCount(mixed);
        int rotated = Integer.rotateRight(mixed, mixed & 31);
        int acc = 204003150;
        // Exactly one of the two registers is replaced: mixed takes one constant when the wrapped
        // product is below mixed, otherwise acc takes the other.
        if ((204003150 + mixed) * 297 < mixed) mixed = 204002816;
        else acc = 1299454916;
        int t1 = rotated ^ (this.seed * rotated ^ mixed >> (mixed & 31));
        int st = mixed - (t1 << (acc & 31));
        int rounds = 4;
        // Four rounds, each either rebuilding t1 from acc, seed and a, or remasking acc with st.
        do {
            if ((acc + rounds) * 719 >= st) t1 = acc - this.seed - (t1 ^ a);
            else acc = (acc | st) ^ st & 0x2ae;
        } while (--rounds > 0);
        return Integer.rotateLeft(acc - ((Integer.reverse(a) ^ acc) - (acc + acc)), 29) - t1 ^ st;
    }

    /**
     * Mixes two ints into a long by taking the greatest common divisor of two offset operands and
     * xoring it with a mixed tail.
     */
    public long hashPair(int a, int b) {
        int t1 = a ^ b ^ this.seed;
        int st = Integer.reverse(t1) ^ 0xc28d6c7;
        for (int r = 0; r < 2; r++) t1 = t1 - (t1 - 204003015) - (st >> 7);
        int acc = 204003015 + (st >> (this.seed & 31));
        int high = acc & 0x1bb ^ (acc | st) ^ (Integer.reverseBytes(t1) ^ st) + t1 * t1;
        int low = t1 - t1 * st;
        int tail = st ^ st - st;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding at least 1 makes both operands at least 1.
        long x = Math.abs((long) a) + (low & 0xff) + 1L;
        long y = Math.abs((long) b) + (high & 0xff) + 1L;
        // Euclid's algorithm on the two offset values
        while (true) {
            long prev = x;
            x = y;
            // x is checked for zero before the remainder, so no division by zero can occur.
            if (x == 0L) return prev ^ (low ^ Integer.rotateLeft(high, 19) + tail);
            y = prev % x;
        }
    }

    /**
     * Hashes up to 32 longs, read from the last capped element back to the first; a null array
     * returns the mix of the starting state.
     */
    public long hashLongs(long[] values) {
        int t1 = this.seed, acc = 204003066, st = Integer.reverseBytes(t1) ^ 0xc28d6fa;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            // Xoring the two halves folds all 64 bits of the value into one int.
            int lo = (int)(v ^ (v >>> 32));
            int[] parts = new int[3];
            parts[0] = st >>> (st & 31);
            int joined = st | t1;
            parts[1] = st & 0x2c5 ^ joined;
            parts[2] = Integer.rotateLeft(acc, this.seed & 31);
            for (int p = 0; p < 3; p++) acc += (acc ^ t1) - (st >>> (parts[p] & 31));
            // When the branch is false only st is nudged and t1 is left as it was, so the long's
            // bits enter this step only through mixed below.
            if ((t1 ^ lo) >= st) {
                acc ^= t1 - acc ^ t1 >>> (this.seed & 31);
                t1 = (t1 + lo) * 623 + (st & 0x84 ^ joined);
            } else {
                st += t1 >>> (this.seed & 31);
            }
            int mixed = st ^ st * lo + lo * acc;
            acc += mixed;
            t1 -= Integer.lowestOneBit(t1) ^ acc;
            st = mixed + (mixed - acc);
        }
        return (long)(Integer.rotateLeft(acc, 9) - st ^ t1) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Like hashPair, but the second Euclid operand uses the fixed offset |b| + 50 and the tail
     * comes from a separate mixing chain.
     */
    public long hashPairOffset(int a, int b) {
        int t1 = a ^ b ^ this.seed;
        int st = Integer.reverseBytes(t1) ^ 0xc28d631;
        // Three rounds with r = 2, 1, 0; each either subtracts a fixed amount from st or resets it
        // from a shifted constant.
        for (int r = 2; r >= 0; r--) {
            if (((t1 | r) ^ t1 & 0x1c9) <= r) st -= Integer.bitCount(204002865) ^ 0xc28d631;
            else st = 204002865 >> (t1 & 31) ^ 0x563ac6;
        }
        int mixed = st ^ (this.seed ^ 0xc28d631 ^ st * t1);
        int rounds = 3;
        do {
            mixed ^= mixed + mixed != 204002865 ? 204002865 >>> (a & 31) : (mixed >>> (mixed & 31)) - (t1 ^ t1);
        } while (--rounds > 0);
        int squared = mixed * mixed;
        int tail = squared + (Integer.rotateLeft(t1, squared & 31) + Integer.rotateRight(204002865, this.seed & 31));
        // Both operands are at least 1 for any ints, so the loop always ends with their greatest
        // common divisor.
        long x = Math.abs((long) a) + (t1 & 0xff) + 1L;
        long y = Math.abs((long) b) + 49 + 1L;
        // Euclid's algorithm on the two offset values
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) return prev ^ (t1 ^ Integer.rotateLeft(204002865, 27) ^ tail);
            y = prev % x;
        }
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a mixed hex suffix, in
     * order of first appearance.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int t1 = this.seed, acc = 204002813, st = Integer.reverseBytes(t1) ^ 0xc28d5fd;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = values[i];
            // A null element hashes as 0 and later contributes an empty key stem.
            int hash = s == null ? 0 : s.hashCode();
            t1 = (t1 ^ ((t1 | acc) ^ t1 & 0x179 ^ (st ^ st))) + (st << (hash & 31));
            st += acc << (t1 & 31);
            for (int r = 0; r < 3; r++) {
                t1 += (acc | hash) ^ acc & 0x2b9;
                acc ^= (Integer.lowestOneBit(r) ^ acc) + (st - t1);
            }
            // The suffix is masked to 0..31, so it prints as 0 through 1f; a suffix value of 26
            // turns "a" into "a1a".
            String key = (values[i] == null ? "" : values[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 9) ^ t1 ^ st) & 0x1f);
            // Keys seen again add one to their count; equal strings can still land under different
            // keys because the state moves between elements.
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /**
     * Folds two ints and seed into one int through three fixed rounds.
     */
    public int foldPair(int first, int second) {
        int acc = Integer.bitCount(second ^ first ^ this.seed) ^ 0xc28d64f;
        int st = Integer.lowestOneBit(this.seed) ^ acc;
        for (int r = 0; r < 3; r++) {
            // Three rounds that either xor acc with itself minus seed or add a shifted st,
            // depending on a scaled comparison.
            if ((st + r) * 363 > 204002895) acc ^= acc - this.seed;
            else acc += st >>> (st & 31);
        }
        int mixed = ((first | st) ^ st & 0xd3) + (Integer.reverseBytes(acc) ^ st) ^ 0xc28d64f;
        return Integer.rotateLeft(mixed + (mixed + mixed), 14) ^ st ^ acc;
    }

    /**
     * Mixes one int with seed through two fixed rounds and a final rotate.
     */
    public int mixSeed(int value) {
        int t1 = value ^ this.seed;
        Integer.bitCount(t1);
        int mixed = t1 ^ (t1 ^ t1) + (t1 - t1);
        int st = mixed - this.seed + 204002624;
        for (int r = 0; r < 2; r++) {
            // The comparison involves only constants, mixed and seed, so the same branch is taken
            // in both rounds for a given input.
            if (204002638 + mixed == st) st ^= Integer.highestOneBit(mixed);
            else st -= Integer.rotateLeft(204002638, mixed & 31) + (0xc28d54e ^ Integer.reverse(204002638));
        }
        // Subtraction binds tighter than xor: the result is mixed ^ (rotated constant - st).
        return mixed ^ Integer.rotateLeft(204002638, 27) - st;
    }

    /**
     * Maps up to 32 ints to new ints one for one, with state carried so each output also depends
     * on earlier elements.
     */
    public int[] transformInts(int[] arr) {
        int t1 = this.seed, acc = 204002356, st = Integer.bitCount(t1) ^ 0xc28d434;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int e = arr[i];
            int mixed = acc - ((st | st) ^ st & 0x3b7);
            st = (st ^ (Integer.bitCount(st) ^ st)) + t1 * t1;
            acc = mixed + (mixed + st) * 675;
            // Subtracting st - e adds the element into t1, which is how each input reaches the
            // output.
            t1 -= st - e;
            out[i] = Integer.rotateLeft(acc, 29) - st ^ t1;
        }
        return out;
    }

    /**
     * Encodes up to 32 bytes one for one, seeded by offset; the byte only steers a shift amount.
     */
    public byte[] encodeBytes(byte[] data, int offset) {
        int t1 = offset ^ this.seed, acc = 204002961, st = Integer.reverse(t1) ^ 0xc28d691;
        int len = Math.min(data == null ? 0 : data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            int mixed;
            if (((t1 | st) ^ t1 & 0xd5) == st) {
                int folded = st - (((acc | t1) ^ acc & 0x5c) - (this.seed ^ t1));
                mixed = folded - folded * acc;
            } else {
                mixed = st ^ Integer.rotateRight(t1, t1 & 31);
            }
            st = (mixed + t1) * 339;
            for (int r = 0; r < 4; r++) st ^= this.seed ^ st ^ (acc + acc) * 187;
            // b & 31 keeps the shift in 0..31 even for negative bytes, so -1 shifts by 31.
            acc = acc - (st >> (b & 31)) + (this.seed ^ st);
            // The narrowing cast keeps the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 8) ^ t1 ^ st);
        }
        return out;
    }

    /**
     * Returns min(64, max(0, n)) longs whose values also depend on n through the starting state.
     */
    public List<Long> generateMixedSequence(int n) {
        int t1 = this.seed ^ n, acc = 204002823, st = Integer.reverseBytes(t1) ^ 0xc28d607;
        List<Long> out = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, n));
        for (int i = 0; i < lim; i++) {
            t1 -= st >> (st & 31) ^ (Integer.bitCount(acc) ^ st);
            int diff = acc - i - (acc ^ i);
            // i & 31 wraps the shift for positions 32 and up, so position 40 shifts by 8.
            int shift = i & 31;
            int sum = acc + ((t1 >>> shift) + (Integer.highestOneBit(t1) ^ acc));
            st = diff - ((t1 << shift) + ((diff | t1) ^ diff & 0x35f));
            acc = (sum | t1) ^ t1 & 0x180;
            // Parsed as (st - t1) & 3; the four updates cover every value, so the default branch
            // handles 3.
            switch (st - t1 & 3) {
                case 0: acc ^= acc * t1; break;
                case 1: st ^= t1; break;
                case 2: t1 += (st | st) ^ st & 0x198; break;
                default: st += Integer.rotateLeft(t1, this.seed & 31);
            }
            out.add((long) (Integer.rotateLeft(acc, 2) + st ^ t1) << 32 ^ acc & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Counts up to 64 characters into four buckets; null text gives four zeros.
     */
    public int[] countChars(String text) {
        int t1 = this.seed, acc = 204003082, st = Integer.reverseBytes(t1) ^ 0xc28d70a;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        int[] counts = new int[4];
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int prod = t1 * acc;
            switch (prod & 3) {
                case 0: acc = t1 - acc; break;
                case 1: t1 = st * st; break;
                case 2: acc -= (st ^ c) + (t1 ^ t1); break;
                case 3: st ^= Integer.highestOneBit(st) ^ t1; break;
                default: st -= prod;
            }
            int mixed = (st >> (this.seed & 31)) + (acc * t1 - (t1 >> (c & 31)));
            // Either acc is reshaped or mixed is rotated further, depending on whether doubling
            // mixed reproduces t1.
            if (mixed << 1 == t1) acc ^= (t1 >>> (mixed & 31)) + (acc ^ t1);
            else mixed += Integer.rotateLeft(mixed, mixed & 31) ^ (acc ^ mixed);
            int merged = mixed | mixed;
            st = mixed & 0xda ^ merged ^ (mixed & 0x2ab ^ merged);
            // Clearing the sign bit keeps the remainder in 0..3; each character adds 1 to 4.
            counts[((Integer.rotateLeft(acc, 28) + st ^ t1) & 0x7fffffff) % 4] += (st & 3) + 1;
        }
        return counts;
    }

    /**
     * Produces one printable character per input character for up to 64, built while reading the
     * input from last to first; null text gives an empty string.
     */
    public String scrambleText(String text) {
        int t1 = this.seed, acc = 204003075, st = Integer.reverse(t1) ^ 0xc28d703;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            // Four rounds with r = 3 down to 0 that each rebuild st from its shifted self and acc.
            for (int r = 3; r >= 0; r--) st = (st >>> (t1 & 31)) + (acc - r);
            int mixed = acc - ((Integer.highestOneBit(st) ^ t1) - (st + st));
            if ((t1 ^ st) != st) {
                int sum = st + ((t1 >> (c & 31)) + (mixed - t1));
                st = sum ^ Integer.rotateLeft(mixed, sum & 31);
            } else {
                t1 -= t1 * mixed + (t1 >> (t1 & 31));
            }
            st = (t1 + t1) * 439 - (st ^ Integer.rotateLeft(mixed, t1 & 31) ^ this.seed);
            t1 += Integer.rotateLeft(st, c & 31);
            acc = mixed ^ (st - this.seed ^ (st ^ mixed));
            // Masking with 63 and adding 32 keeps every output character in 32..95.
            sb.append((char) (((Integer.rotateLeft(acc, 31) ^ t1 ^ st) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Passes value through a newly created HashMixer, then mixes that result with seed through
     * three rounds.
     */
    public int remixInt(int value) {
        int mixedValue = new HashMixer().mix(value);
        int t1 = this.seed ^ mixedValue;
        int acc = (Integer.reverseBytes(t1) ^ 0xc28d55b) + (Integer.reverseBytes(mixedValue) ^ 0xc28d55b);
        int st = t1 - t1 * acc;
        int step = 204002651 * mixedValue;
        int rounds = 3;
        // The do-while body runs three times, either rebuilding st from step or growing step.
        do {
            if (acc + step <= step) st = Integer.rotateRight(step, st & 31) - (st & 0x2ac ^ (st | mixedValue));
            else step += (step >>> (acc & 31)) + (step + st);
        } while (--rounds > 0);
        return st ^ Integer.rotateLeft(step, 12) - (st - mixedValue ^ acc);
    }

    /**
     * Blends two ints and seed into one int through a single branch and a four-way switch.
     */
    public int blendInts(int first, int second) {
        int mixed = second ^ first ^ this.seed;
        int st = Integer.reverseBytes(mixed) ^ 0xc28d6f1;
        int base = mixed + (mixed + mixed) * 53;
        int t1 = base + (base - base - (base ^ st));
        int weight = Integer.bitCount(204003057);
        int shift = first & 31;
        // The first branch runs only when t1 shifted by first's low five bits equals st; otherwise
        // t1 is adjusted instead.
        if (t1 >> shift == st) {
            st ^= t1 * first;
            int rotated = Integer.rotateLeft(t1, shift);
            weight = weight - this.seed ^ rotated;
        } else {
            t1 -= Integer.rotateRight(st, t1 & 31) ^ (weight ^ st);
        }
        // The low two bits of t1 rotated by weight's low five bits choose which register the
        // switch changes.
        switch (Integer.rotateRight(t1, weight & 31) & 3) {
            case 0: weight -= weight * t1; break;
            case 1: weight += weight ^ st; break;
            case 2: weight -= first + t1; break;
            default: st -= st * weight;
        }
        int tail = st + ((t1 | st) ^ t1 & 0x154 ^ ((t1 | weight) ^ t1 & 0x3b2));
        // weight - weight is zero, so the result is (bitCount(t1) ^ weight) ^ (rotateLeft(weight,
        // 5) + tail).
        return weight - weight ^ (Integer.bitCount(t1) ^ weight) ^ Integer.rotateLeft(weight, 5) + tail;
    }
}
