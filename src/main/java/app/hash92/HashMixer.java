/*
 * Deterministic integer mixing routines that turn ints, longs, doubles, bytes, strings, arrays,
 * matrices and string maps into scrambled numbers, split strings or tallied keys. Each method
 * starts from the instance seed plus its own starting constants. It then walks a capped prefix of
 * its input (32 elements, 16 rows by 16 columns, or 64 characters), carrying local state such as
 * acc, t0 and t1 from one element to the next, so each result depends on the order of earlier
 * elements. Null arrays, strings and maps are treated as empty, and no method writes to seed.
 * derive first passes its argument through HashMixer6.scrambleInt.
 */
package app.hash92;

import app.hash45.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no state but the two fields, so two instances with equal seed give equal results for equal
 * inputs.
 */
public final class HashMixer {
    /**
     * Public and mutable; every method reads it at call time, so assigning a new seed between
     * calls changes what later calls return.
     */
    public int seed = 39896;
    public final long salt = 68773495L;

    /**
     * Builds a count map keyed by each string's trimmed text plus a hex suffix from "0" to "1f".
     * State carries across positions, so the same string at two positions can get different
     * suffixes and be counted under separate keys. Keys that do collide have their counts added
     * together. LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> tallyHashes(String[] values) {
        int acc = this.seed;
        int t0 = 68773677;
        int t1 = Integer.reverse(acc) ^ 0x419672d;
        // Only the first 32 elements are read; a null array gives zero rounds and an empty map.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String,Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = values[i];
            // A null element hashes as 0 and contributes empty text, so its key is the bare
            // suffix.
            int h = (s == null) ? 0 : s.hashCode();
            t0 = Integer.rotateLeft(t0, t0 & 0x1F) ^ Integer.rotateLeft(acc, t1 & 0x1F);
            acc += t1 - this.seed ^ (Integer.reverseBytes(acc) ^ acc);
            int current = this.seed;
            // The product wraps on overflow, so either branch can be taken whatever the sign of
            // t1.
            if ((t1 + current) * 923 <= t1) {
                acc -= (current | t1) ^ t1 & 0x63 ^ (t1 + t0) * 873;
            } else {
                t1 = t1 * t0 - (t1 - t1);
            }
            // The three derived values are folded into t0 in array order, and each fold also reads
            // the t0 left by the previous one.
            int[] q = new int[]{ acc >>> (t0 & 0x1F), Integer.bitCount(t1) ^ acc, Integer.reverse(t0) ^ t1 };
            for (int z : q) {
                t0 -= z + t0 + (t1 + t0) * 793;
            }
            t1 += (h + t1) * 349 ^ (acc + t0) * 367;
            // Masking with 0x1F limits the suffix to 0..31; for example 26 becomes "1a", so " ab "
            // yields the key "ab1a".
            String outK = ((s == null) ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(t0, 9) ^ acc ^ t1) & 0x1F);
            counts.put(outK, counts.getOrDefault(outK, 0) + 1);
        }
        return counts;
    }

    /**
     * Returns one mixed int per input position, with at most 32 outputs, so a longer input gives a
     * shorter result. Each output also depends on every earlier value through acc, t0 and t1.
     */
    public int[] mixInts(int[] values) {
        int acc = this.seed;
        int t0 = 68773967;
        int t1 = Integer.bitCount(acc) ^ 0x419684f;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t2 = acc - (t1 & 0x1bd ^ (t1 | t1));
            // The input value enters only as this rotation amount, so two values that agree in
            // their low five bits give the same output at a position when the prior state is the
            // same.
            t1 = (this.seed + t2) * 795 - Integer.rotateRight(t0, v & 0x1F) ^ t0;
            acc = t2 ^ t0;
            t0 = this.seed + acc ^ Integer.rotateLeft(acc, t1 & 0x1F);
            out[i] = Integer.rotateLeft(t0, 18) ^ acc ^ t1;
        }
        return out;
    }

    /**
     * Hashes at most the first 64 characters, seeded by offset ^ seed; null counts as the empty
     * string. For an empty string the loop is skipped and the result depends only on offset and
     * seed.
     */
    public int hashString(String s, int offset) {
        int t0 = offset ^ this.seed;
        int t1 = 68774408;
        int t2 = Integer.bitCount(t0) ^ 0x4196a08;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // t1 is recomputed from t2 and the current character on every pass, so the t1 value
            // left by the last character feeds the final rotation.
            t1 = t2 - s.charAt(i);
            // Three rounds run per character, with r taking 2, 1, 0 so that the threshold in the
            // test drops each round.
            for (int r = 2; r >= 0; r--) {
                if (t1 - this.seed >= r) {
                    // XOR-ing t2 with t2 ^ t1 leaves t2 equal to t1.
                    t2 ^= t2 ^ t1;
                } else {
                    t0 += (Integer.reverseBytes(t0) ^ t1) - (t1 - r);
                }
            }
            // t0 cancels out, leaving t2 with its lowest set bit cleared; a zero t2 stays zero.
            t2 = Integer.lowestOneBit(t2) ^ t0 ^ (t2 ^ t0);
        }
        return Integer.rotateLeft(t1, 11) ^ t0 ^ t2;
    }

    /**
     * Picks one of three paths from two low bits of the mixed value. With the default seed 39896
     * and value 0, t0 is 39896, whose low two bits are 00, so case 0 runs.
     */
    public int mixInt(int value) {
        int t0 = this.seed ^ value;
        int t1 = 0x4196a45 ^ Integer.bitCount(t0);
        int n = (Integer.lowestOneBit(value) ^ t0) & 3;
        switch (n) {
            // Shift binds tighter than XOR, so this subtracts t0 ^ t1 ^ (t0 >> (t0 & 0x1F)).
            case 0: t1 -= t0 ^ t1 ^ t0 >> (t0 & 0x1F); break;
            case 1: break;
            default: t0 ^= t0 - this.seed + (t1 + t0); break;
        }
        // t1 ^ t1 is zero, so t2 equals t1.
        int t2 = t1 - (t1 ^ t1);
        int acc = this.seed;
        int t3 = t2 - (t2 >> (acc & 0x1F));
        int t4 = t0 - (acc ^ t3);
        // The value enters twice, added directly and as value * t4, so a change in value alters
        // both terms; all arithmetic wraps in 32 bits.
        return Integer.rotateLeft(t4 + value + value * t4, 2) ^ t4 ^ t3;
    }

    /**
     * Same tally scheme as tallyHashes, with a different per-element mix: a string's hash drives
     * two four-round loops, and t0 and t1 are rebuilt from t4 for the next element.
     */
    public Map<String, Integer> tallyReversedHashes(String[] values) {
        int acc = this.seed;
        int t0 = 68774279;
        int t1 = Integer.reverseBytes(acc) ^ 0x4196987;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String,Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = values[i];
            int h = (s == null) ? 0 : s.hashCode();
            int t2 = t1 - (h ^ t0);
            int t3 = t0 + (acc + t2) * 221;
            // Addition binds tighter than XOR, so this computes t3 ^ ((t3 << s) + acc * t2).
            int t4 = t3 ^ (t3 << (this.seed & 0x1F)) + acc * t2;
            for (int j = 0; j < 4; j++) {
                t2 = t2 - ((t2 | t4) ^ t2 & 0x353 ^ Integer.rotateRight(acc, this.seed & 0x1F)) + (t4 + acc) * 785;
            }
            for (int j = 0; j < 4; j++) {
                t2 ^= (t4 | t2) ^ t4 & 0x3c6;
            }
            t1 = t2 ^ (t4 ^ t4 ^ Integer.rotateLeft(t4, acc & 0x1F));
            // The subtraction binds before the XOR, so t4 is XOR-ed with the rotated t4 minus its
            // arithmetic right shift.
            t0 = t4 ^ Integer.rotateLeft(t4, this.seed & 0x1F) - (t4 >> (this.seed & 0x1F));
            String outK = ((s == null) ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(t0, 31) + t1 ^ acc) & 0x1F);
            counts.put(outK, counts.getOrDefault(outK, 0) + 1);
        }
        return counts;
    }

    /**
     * Mixes at most 16 rows of at most 16 columns, reading each row from its last column to its
     * first; null rows are skipped and contribute nothing. Returns a long whose high half comes
     * from t0, t1 and acc and whose low half is t0.
     */
    public long hashMatrix(int[][] m) {
        int acc = this.seed;
        int t0 = 68773974;
        int t1 = Integer.reverseBytes(acc) ^ 0x4196856;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i=0;i<rows;i++) {
            if (m[i] == null) continue;
            int cols = Math.min(m[i].length, 16);
            for (int j=0;j<cols;j++) {
                // cols-1-j walks the row backwards, so [1, 2] and [2, 1] feed the state in
                // opposite orders.
                int v = m[i][cols-1-j];
                int current = this.seed;
                int t2 = acc - (t0 - acc ^ acc * current) + v;
                t0 -= t1 * t0 - ((current | t2) ^ t2 & 0xa9);
                for (int k=0;k<4;k++) {
                    t2 = t2 - (t1 - t1) ^ (Integer.bitCount(t0) ^ t0 ^ ((t1 | t0) ^ t1 & 0x39e));
                }
                // seedNow is read again on each inner round and then multiplies t1 into the new
                // acc.
                int seedNow = this.seed;
                for (int k=0;k<3;k++) {
                    seedNow = this.seed;
                    if ((t1 ^ seedNow) >= 31) {
                        t0 ^= (t1 | t0) ^ t1 & 0x105;
                    } else {
                        t0 += t0 + t2;
                    }
                }
                acc = t2 ^ seedNow * t1;
            }
        }
        // The 0xFFFFFFFFL mask keeps a negative t0 from sign-extending into the high half; without
        // it, t0 = -1 would flip all 32 upper bits.
        return (long) (Integer.rotateLeft(t0, 22) + t1 ^ acc) << 32 ^ t0 & 0xFFFFFFFFL;
    }

    /**
     * Same caps, null-row skipping and long packing as hashMatrix, but each row is read from first
     * column to last.
     */
    public long foldMatrix(int[][] m) {
        int acc = this.seed;
        int t0 = 68774275;
        int t1 = Integer.bitCount(acc) ^ 0x4196983;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i=0;i<rows;i++) {
            if (m[i] == null) continue;
            int cols = Math.min(m[i].length, 16);
            for (int j=0;j<cols;j++) {
                int v = m[i][j];
                int t2 = t1 - (((t1 | v) ^ t1 & 0x174) - Integer.rotateRight(t0, t1 & 0x1F));
                // t0 - t0 is zero, so t3 is a copy of t0.
                int t3 = t0 - (t0 - t0);
                t0 = t3 ^ ((acc | t3) ^ acc & 0x318);
                // The zero terms cancel, leaving t4 equal to acc before acc is updated.
                int t4 = (acc ^ (t0 ^ t0)) + (t0 - t0);
                acc = t4 + ((t4 ^ t0) - (Integer.bitCount(t0) ^ t2));
                t1 = t2 ^ (Integer.bitCount(v) ^ t2) + (acc ^ t2);
            }
        }
        return (long) (Integer.rotateLeft(t0, 22) + t1 ^ acc) << 32 ^ t0 & 0xFFFFFFFFL;
    }

    /**
     * Reads the first 64 characters from last to first and cuts the reversed text into pieces, so
     * "abc" is read as c, b, a. For longer strings this is the reverse of the first 64 characters,
     * not of the last 64. Null or empty input gives an empty list.
     */
    public List<String> chunkString(String s) {
        int acc = this.seed;
        int t0 = 68774072;
        int t1 = Integer.reverseBytes(acc) ^ 0x41968b8;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t2 = t0 ^ t1 >> (acc & 0x1F) ^ ((t1 | acc) ^ t1 & 0x3b7 ^ acc + c);
            acc = acc - t1 - (t1 << (t2 & 0x1F));
            // The loop runs once with j = 0, and lowestOneBit(0) is 0, so the test compares t1
            // with acc directly.
            for (int j = 0; j < 1; j++) {
                if ((Integer.lowestOneBit(j) ^ t1) != acc) {
                    t1 += (t2 | t2) ^ t2 & 0x316;
                } else {
                    t2 = (acc | acc) ^ acc & 0xf2;
                }
            }
            int current = this.seed;
            int t3 = t1 + (t2 >>> (current & 0x1F));
            t1 = t3 + (acc - t2 + t3 * acc);
            t0 = t1 - current;
            cur.append(c);
            // A piece ends after the current character when the low three bits of the mix are all
            // zero.
            if (((Integer.rotateLeft(t0, 3) + t1 ^ acc) & 7) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Any characters left after the last cut become a final piece, so the pieces always join
        // back to the reversed prefix.
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Like chunkString it reads the prefix backwards, but a piece ends whenever the low two bits
     * of the mix are zero, and the pieces are returned as an array.
     */
    public String[] splitChunks(String s) {
        int acc = this.seed;
        int t0 = 68773758;
        int t1 = Integer.bitCount(acc) ^ 0x419677e;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t2 = t1 & 0x1F;
            // The shift amount comes from t1's own low five bits; cases 2 and 3 both take the
            // default branch.
            switch ((t1 >> t2) & 3) {
                case 0: t1 += this.seed + t0; break;
                case 1: t1 ^= t1 * acc; break;
                default: t0 = (this.seed + t1) * 555 + (acc >>> t2); break;
            }
            acc -= Integer.reverseBytes(this.seed) ^ t1;
            t1 -= (this.seed | t0) ^ t0 & 0x25b;
            t0 = (t0 + acc) * 583;
            buf.append(c);
            if (((Integer.rotateLeft(t0, 31) - t1 ^ acc) & 3) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) parts.add(buf.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Mixes x with the seed and a fixed constant, then takes one of four paths chosen from the low
     * two bits of t0 - x.
     */
    public int mixValue(int x) {
        int t0 = this.seed ^ x;
        Integer.bitCount(t0);
        int t1 = this.seed ^ t0 ^ Integer.highestOneBit(t0);
        int t2 = t1 + (Integer.rotateLeft(68774084, t1 & 0x1F) ^ Integer.rotateRight(68774084, this.seed & 0x1F));
        int t3 = (68774084 + x)*203 ^ 0x41968c4;
        // Subtraction binds tighter than &, so this switches on (t0 - x) & 3, which is always
        // 0..3.
        switch (t0 - x & 3) {
            case 0: t0 -= t0 ^ t2; break;
            case 1: t3 -= (t3 + t0) * 111 - (Integer.reverse(t2) ^ t0); break;
            case 2: t3 *= t0; break;
            default: t0 ^= x + t2; break;
        }
        int t4 = t0 + ((t0 + t2)*505 - Integer.rotateLeft(t3, t2 & 0x1F));
        return Integer.rotateLeft(t3, 1) - t2 ^ t4;
    }

    /**
     * Returns min(64, max(0, steps)) longs: a negative steps gives an empty list and 100 gives 64
     * entries. steps is also XOR-ed into the seed, so different step counts give different
     * sequences even over their shared length.
     */
    public List<Long> longSequence(int steps) {
        int t0 = this.seed ^ steps;
        int t2 = 68773738;
        int t1 = Integer.reverseBytes(t0) ^ 0x419676a;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, steps));
        for (int i = 0; i < n; i++) {
            t0 -= t0 ^ t2;
            t2 = t2 + (t2*t1 - Integer.rotateRight(t2, t0 & 0x1F)) ^ t0 - t1;
            // Both passes compute the same value, since neither seed nor t0 changes inside the
            // loop.
            for (int j = 0; j < 2; j++) {
                t1 = (this.seed + t0) * 779;
            }
            // Packs a mix of t2, t0 and t1 into the high half and t2 into the low half; the mask
            // stops a negative t2 from sign-extending.
            long l = (long) (Integer.rotateLeft(t2, 5) ^ t0 ^ t1) << 32 ^ t2 & 0xFFFFFFFFL;
            out.add(l);
        }
        return out;
    }

    /**
     * Produces one byte per input byte, at most 32, from a state seeded by key ^ seed; a null
     * array gives an empty result.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int t0 = key ^ this.seed;
        int t1 = 68774365;
        int t2 = Integer.reverse(t0) ^ 0x41969dd;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            for (int r = 0; r < 4; r++) {
                if ((t0 ^ t0) > 2) {
                    t0 ^= t1 - t2 ^ (Integer.reverse(b) ^ t2);
                } else {
                    t1 ^= (t0 + t0) * 211;
                }
            }
            t0 = t0 ^ (t2 ^ t2) + (t0 >>> (this.seed & 0x1F)) ^ Integer.reverse(t2);
            int t3 = t1 ^ (t2 ^ t0) + (Integer.bitCount(b) ^ t0);
            for (int r = 1; r >= 0; r--) {
                int current = this.seed;
                // The unsigned shift makes the left side non-negative, so the comparison depends
                // on the sign of t0 as well as the shift.
                if ((t0 >>> (current & 0x1F)) < t0) {
                    t3 -= (t2 << (t0 & 0x1F)) - (Integer.highestOneBit(current) ^ t0);
                } else {
                    t2 = t3 * r;
                }
            }
            t1 = t3 ^ t3 - t0;
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(t1, 26) - t2 ^ t0);
        }
        return out;
    }

    /**
     * Folds at most 16 arrays of at most 16 ints, each read from its last element to its first,
     * into one long; null arrays are skipped. If nothing is read, the result comes only from the
     * starting values of t0, t1 and acc.
     */
    public long foldArrays(int[][] arrays) {
        int acc = this.seed;
        int t0 = 68774164;
        int t1 = Integer.bitCount(acc) ^ 0x4196914;
        int n = (arrays == null) ? 0 : Math.min(arrays.length, 16);
        for (int i=0;i<n;i++) {
            if (arrays[i] == null) continue;
            int m = Math.min(arrays[i].length, 16);
            for (int j=0;j<m;j++) {
                int v = arrays[i][m-1-j];
                // t1 ^ t1 cancels, so t2 is acc - seed.
                int t2 = t1 ^ t1 ^ acc - this.seed;
                for (int k=0;k<4;k++) {
                    int t3 = t1 + Integer.rotateRight(t1, t2 & 0x1F);
                    t1 = t3 + (this.seed * acc - (acc >> (t3 & 0x1F)));
                }
                // Four terms are built from the updated state, and each is subtracted from acc
                // together with t0, so t0 is taken away four times per element.
                int[] st = new int[4];
                t0 = t2 ^ acc << (t2 & 0x1F);
                acc -= acc - t1 + (Integer.reverse(t1) ^ acc);
                // This is the only place the element value enters the state.
                st[0] = (v + t0)*343;
                st[1] = acc - t1;
                st[2] = this.seed ^ acc;
                st[3] = (t0 | acc) ^ t0 & 0x21;
                for (int q=0;q<4;q++) acc -= st[q] + t0;
            }
        }
        return (long) (Integer.rotateLeft(t0, 27) - t1 ^ acc) << 32 ^ t0 & 0xFFFFFFFFL;
    }

    /**
     * b enters only through a ^ b ^ seed, while a is also used directly, so swapping a and b
     * generally changes the result.
     */
    public int combine(int a, int b) {
        int t0 = b ^ a ^ this.seed;
        int t1 = Integer.bitCount(t0) ^ 0x419692c;
        // The ternary picks between a long wrapped-arithmetic expression and a plain rotation,
        // depending on how a compares with a value derived from t1.
        int t2 = ((0x419692c | t1) ^ 0x100) < a ? t0 + ((t1 - a ^ t1 * 68774188) + 68774188) * 843
                : Integer.rotateLeft(t1, 12);
        // The rotation amount is the low five bits of a, from 0 to 31.
        int shift = a & 0x1F;
        int rotated = Integer.rotateRight(t2, shift);
        int t3 = 68774188 + (68774188 >>> shift ^ 68774188 * rotated);
        return a * rotated ^ (rotated - (Integer.lowestOneBit(rotated) ^ t3) ^ Integer.rotateLeft(t3, 27));
    }

    /**
     * Returns one mixed int per position, at most 32, with state carried from position to
     * position.
     */
    public int[] mixArray(int[] arr) {
        int acc = this.seed;
        int t0 = 68774447;
        int t1 = Integer.bitCount(acc) ^ 0x4196a2f;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i=0;i<n;i++) {
            int v = arr[i];
            for (int j=3;j>0;j--) {
                if ((t1 ^ t0) == 4) {
                    t0 += t1 - t0;
                } else {
                    // acc ^ acc is zero, so this sets acc to acc ^ -(t0 * acc).
                    acc ^= (acc ^ acc) - t0 * acc;
                }
            }
            int current = this.seed;
            t0 ^= t0 - current;
            int t2 = t1 ^ t1 * t0 - (t0 + t1) * 115;
            int t3 = t2 ^ (acc ^ t0) - ((t2 | acc) ^ t2 & 0x380);
            // The element value is XOR-ed in here only, then carried forward through t1.
            t1 = t3 ^ current ^ acc >> (t3 & 0x1F) ^ v;
            Integer.reverse(current);
            acc = (t0 >>> (t0 & 0x1F)) - (this.seed ^ t0);
            out[i] = Integer.rotateLeft(t0, 6) + t1 ^ acc;
        }
        return out;
    }

    /**
     * Scales each of at most 32 doubles by a positive factor drawn from the low bits of its
     * IEEE-754 pattern, so signs are kept, zero stays zero and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = this.seed;
        int t0 = 0x41968c2 ^ Integer.reverseBytes(acc);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i=0;i<n;i++) {
            // The cast keeps the low 32 bits of the double's bits; 1.0, 2.0 and 0.5 all have zero
            // there, so hb is 0 for each.
            int hb = (int) Double.doubleToLongBits(values[i]);
            int t1 = acc ^ t0 - hb;
            int t2 = (t0 + t1)*51;
            for (int j=3;j>=0;j--) {
                if (((t2 | t0) ^ t2 & 0x186) >= j) {
                    t2 -= (t2 + t2)*679 + (t0 >>> (t1 & 0x1F));
                } else {
                    t0 += Integer.reverse(t0) ^ t1 ^ this.seed * t1;
                }
            }
            // Only when rotating t2 by hb's low five bits reproduces hb does the else branch
            // change t2; otherwise t1 is updated.
            if (Integer.rotateRight(t2, hb & 0x1F) != hb) {
                t1 = t1 + Integer.rotateRight(t0, t0 & 0x1F) + (t0 >> (this.seed & 0x1F));
            } else {
                t2 -= t1 + hb ^ t1 - hb;
            }
            acc = t1 + (t1 - t0) + (((t0 | hb) ^ t0 & 0x17f) - ((hb | t2) ^ t2 & 0xbb));
            // The factor is (k + 1) / (|t0| + 1) with k in 0..127. t0 is cast to double before
            // abs, so Integer.MIN_VALUE gives 2147483648.0 rather than staying negative.
            out[i] = values[i] * (((Integer.rotateLeft(t2, 11) - t0 ^ acc) & 0x7f) + 1.0) / (Math.abs((double) t0) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read forwards, into pieces and returns them as an array.
     * Null or empty input gives an empty array.
     */
    public String[] splitWords(String s) {
        int acc = this.seed;
        int t0 = 68773802;
        int t1 = Integer.reverse(acc) ^ 0x41967aa;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            for (int j = 3; j > 0; j--) {
                if ((t1 ^ t0) >= t0) {
                    t1 -= (Integer.lowestOneBit(t0) ^ t1) + (Integer.highestOneBit(acc) ^ acc);
                } else {
                    t0 += acc ^ acc;
                }
            }
            // t0 keeps its starting value throughout, so t1, t2 and acc here depend only on the
            // current character's low five bits.
            t1 = Integer.rotateLeft(t0, c & 0x1F);
            int rotated = Integer.rotateLeft(t0, t1 & 0x1F);
            int t2 = rotated - ((t1 + rotated) * 893 + (rotated - t0));
            acc = t2 + (Integer.reverse(t0) ^ t2);
            buf.append(c);
            // A piece ends when bits 0 and 2 of the mix are both zero; because of the note above,
            // characters that agree in their low five bits always end a piece or never do.
            if (((Integer.rotateLeft(t0, 28) + t1 ^ acc) & 5) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) parts.add(buf.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Copies a map into a new LinkedHashMap in the input's iteration order, rewriting each key as
     * prefix + key + a hex suffix of one to eight digits. A null map gives an empty map and a null
     * prefix counts as empty. If two keys produce the same output key, the later entry overwrites
     * the earlier one.
     */
    public Map<String, String> prefixKeys(Map<String, String> m, String prefix) {
        int t0 = 68774022;
        int t1 = Integer.bitCount(this.seed) ^ 0x4196886;
        Map<String,String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String,String> e : m.entrySet()) {
            // String.valueOf turns a null key into "null", and the same applies to values at the
            // put.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t2 = t1 - t1 ^ Integer.reverseBytes(h);
            int t3 = t2 + (t0 * t2 - (Integer.bitCount(this.seed) ^ t0));
            int current = this.seed;
            if (t1 - current != 8) {
                t3 = t3 - ((Integer.reverseBytes(current) ^ t3) + (t3 ^ t1)) + ((t1 ^ t1) + (this.seed ^ t0));
            } else {
                t0 += t0 + t1;
            }
            // A value XOR-ed with itself is zero, so t4 is 0 and the next line sets t1 to 2 * t1 +
            // h.
            int t4 = t3 ^ t3;
            t1 += t1 + h + t1 * t4;
            t0 = (t0 + t4 ^ h) - (this.seed ^ t1);
            String outKey = prefix + k + Integer.toHexString(Integer.rotateLeft(t0, 30) - t1 ^ t4);
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Builds a new HashMixer6 on every call and mixes its scrambleInt result with the seed; the
     * original k is not used after that.
     */
    public int derive(int k) {
        int mixed = new HashMixer6().scrambleInt(k);
        int t0 = this.seed ^ mixed;
        int t1 = 68774040;
        int t2 = Integer.reverse(t0) ^ 0x4196898;
        // Three rounds, with r taking 2, 1, 0; the comparison uses a wrapped product.
        for (int r = 2; r >= 0; r--) {
            if ((this.seed + t2) * 899 <= t0) {
                t1 = (t2 + mixed) * 737;
            } else {
                t0 += ((t0 | r) ^ t0 & 0x16a) - ((t1 | t1) ^ t1 & 0x37a);
            }
        }
        int acc = this.seed;
        int t3 = t0 ^ ((t1 | acc) ^ t1 & 0xe9 ^ t1 + mixed);
        // The t1 terms cancel, so t4 equals mixed.
        int t4 = t1 ^ (t1 ^ mixed);
        int t5 = t4 ^ Integer.rotateLeft(t2, acc & 0x1F) - ((t4 | t4) ^ t4 & 0x170);
        // All three passes store the same value, because t5 and mixed do not change inside the
        // loop.
        for (int r = 0; r < 3; r++) {
            t2 = (t5 ^ mixed) + (t3 - t3);
        }
        int t6 = Integer.rotateRight(t2, t2 & 0x1F) - (Integer.bitCount(mixed) ^ t5);
        return Integer.rotateLeft(t6, 6) - (t2 + (t3 * t2 ^ ((t2 | t6) ^ t2 & 0x30c))) ^ t3;
    }

    /**
     * Same tally and trimming rules as tallyHashes; the two low bits of a mixed hash choose which
     * part of the state each key updates.
     */
    public Map<String, Integer> tallyTrimmedKeys(String[] keys) {
        int acc = this.seed;
        int t0 = 68774175;
        int t1 = Integer.bitCount(acc) ^ 0x419691f;
        int n = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String,Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String k = keys[i];
            int h = (k == null) ? 0 : k.hashCode();
            // The t1 terms cancel, so t2 is the lowest set bit of the key's hash, or 0 for a null
            // key or a zero hash.
            int t2 = t1 ^ (Integer.lowestOneBit(h) ^ t1);
            // Masking with 3 limits the branch to 0..3, so one of the four numbered cases runs.
            int branch = ((t2 | h) ^ t2 & 0x6b) & 3;
            switch (branch) {
                case 0: acc -= this.seed ^ t2; break;
                case 1: t2 += t0 ^ t0; break;
                case 2: t0 = t0 - h ^ (Integer.highestOneBit(h) ^ t2); break;
                case 3: acc = (acc + t0) * 473 + ((this.seed | t0) ^ t0 & 0x226); break;
                default: t2 -= (h | t0) ^ t0 & 0xe3; break;
            }
            acc ^= t2 + acc - Integer.rotateLeft(acc, t0 & 0x1F);
            t1 = t2 - Integer.rotateRight(t2, this.seed & 0x1F);
            String outK = ((k == null) ? "" : k.trim()) + Integer.toHexString((Integer.rotateLeft(t0, 30) ^ acc ^ t1) & 0x1F);
            counts.put(outK, counts.getOrDefault(outK, 0) + 1);
        }
        return counts;
    }

    /**
     * Mixes x with the seed through bit reversal, four XOR rounds and rotations, and returns a
     * single int.
     */
    public int scrambleInt(int x) {
        int t0 = x ^ this.seed;
        int t1 = Integer.reverse(t0) ^ 0x419683f;
        int t2 = 68773951 + ((Integer.reverse(t1) ^ 0x419683f) - (68773951 + t0));
        Integer.rotateRight(t1, t2 & 0x1F);
        for (int i=0;i<4;i++) {
            // & binds tighter than ^, so each round XORs t0 with (t2 | t0) ^ (t2 & 0x343).
            t0 ^= (t2 | t0) ^ t2 & 0x343;
        }
        int t3 = t0 + Integer.rotateLeft(t1, t0 & 0x1F);
        return t3 ^ Integer.rotateLeft(t2, 25) ^ t1 - t3 * t3;
    }

    /**
     * Folds at most 32 longs into one long, packed like hashMatrix. Each long is first reduced to
     * an int, so the state sees 32 bits per element.
     */
    public long foldLongs(long[] longs) {
        int acc = this.seed;
        int t0 = 68773772;
        int t1 = Integer.bitCount(acc) ^ 0x419678c;
        int n = (longs == null) ? 0 : Math.min(longs.length, 32);
        for (int i=0;i<n;i++) {
            long v = longs[i];
            // XORs the high half into the low half; for v = 0x0000000100000001L both halves are 1,
            // so x is 0.
            int x = (int)(v ^ v >>> 32);
            t1 ^= Integer.lowestOneBit(t0) ^ t1 ^ (t1 ^ acc);
            acc = (Integer.reverse(t0) ^ t1) + acc;
            for (int j=2;j>0;j--) {
                t1 = t1 + (t1 * x - (t1 - acc)) + (Integer.lowestOneBit(t0) ^ t0);
            }
            int rotated = Integer.rotateLeft(t0, t1 & 0x1F);
            int shift = x & 0x1F;
            int t2 = t0 - (rotated + (acc >>> shift));
            t0 = t2 + (t2 - this.seed);
            // Four rounds with k going 3, 2, 1, 0; k sets both the rotation and the added term on
            // the else path.
            for (int k=3;k>=0;k--) {
                if (((this.seed | t1) ^ t1 & 0xc3) < acc) {
                    acc = Integer.rotateRight(t1, shift);
                } else {
                    t1 -= Integer.rotateRight(t0, k & 0x1F) - (acc + k) * 589;
                }
            }
        }
        return (long) (Integer.rotateLeft(t0, 26) + t1 ^ acc) << 32 ^ t0 & 0xFFFFFFFFL;
    }

    /**
     * Same tally and trimming rules as tallyHashes; the per-key mix starts from t0 shifted right
     * by the hash's low five bits.
     */
    public Map<String, Integer> tallySuffixKeys(String[] keys) {
        int acc = this.seed;
        int t0 = 68774110;
        int t1 = Integer.bitCount(acc) ^ 0x41968de;
        int n = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String,Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String k = keys[i];
            int h = (k == null) ? 0 : k.hashCode();
            int t2 = t0 ^ t0 >>> (h & 0x1F);
            if ((Integer.lowestOneBit(acc) ^ acc) > t2) {
                t2 = (t2 ^ t1 + acc) + acc * t1;
            } else {
                acc -= (acc << (t1 & 0x1F)) - t1 * acc;
            }
            t0 = (t2 | t1) ^ t1 & 0x2e0;
            for (int j = 2; j > 0; j--) {
                // The product wraps, so the comparison with j can go either way for large sums.
                if ((acc + t0)*859 < j) {
                    t0 ^= t1;
                } else {
                    acc += (t1 + t0)*569;
                }
            }
            int t3 = acc ^ acc + acc - (this.seed + t0);
            t1 -= t0 * t0 ^ t3 * t1;
            acc = t3 + (t1 ^ t0);
            String outK = ((k == null) ? "" : k.trim()) + Integer.toHexString((Integer.rotateLeft(t0, 21) + t1 ^ acc) & 0x1F);
            counts.put(outK, counts.getOrDefault(outK, 0) + 1);
        }
        return counts;
    }

    /**
     * Returns one mixed int per position, at most 32. The input value enters only once, multiplied
     * by t1, when t2 is computed.
     */
    public int[] transformInts(int[] values) {
        int acc = this.seed;
        int t0 = 68774129;
        int t1 = Integer.reverseBytes(acc) ^ 0x41968f1;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int[] st = new int[3];
            int t2 = t0 - ((t1 | acc) ^ t1 & 0x2e2) - (values[i] * t1 - (acc + t1) * 25) + (Integer.highestOneBit(1) ^ t1);
            t0 = (t2 ^ t2 * t1) + Integer.rotateLeft(t1, acc & 0x1F);
            st[0] = this.seed * acc;
            st[1] = t1 ^ acc;
            st[2] = t0 * t1;
            // Each pass overwrites t0 from seed, t1 and acc, none of which change in the loop, so
            // only the rotation by st[2] survives the loop.
            for (int k = 0; k < 3; k++) {
                t0 = (this.seed ^ t1) - Integer.rotateRight(acc, st[k] & 0x1F);
            }
            acc ^= (Integer.reverse(t1) ^ t0) - (t1 >>> (this.seed & 0x1F));
            out[i] = Integer.rotateLeft(t0, 14) ^ acc ^ t1;
        }
        return out;
    }

    /**
     * Mixes each of the first 32 values and returns the mixed values sorted, not the inputs. With
     * desc set, tmp [3, 9, 5] becomes [9, 3, 5] after the first pass and [9, 5, 3] after the
     * second. The comparisons are strict, so among equal values the first one found is kept as the
     * pick.
     */
    public int[] sortInts(int[] values, boolean desc) {
        int t0 = 68774246;
        int t1 = Integer.reverseBytes(this.seed) ^ 0x4196966;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] tmp = new int[n];
        for (int i=0;i<n;i++) {
            int v = values[i];
            // acc is reset to the seed for every element, so the switch below varies only with t1.
            int acc = this.seed;
            int t2 = (t1 | acc) ^ t1 & 0x357;
            switch ((Integer.reverse(acc) ^ t1) & 3) {
                case 0: t0 -= t0 + t2; break;
                case 1: Integer.rotateRight(t0, t1 & 0x1F); break;
                case 2: break;
                default: t0 += t1 & 0x1d6 ^ (t1 | t1) ^ t2 - t1; break;
            }
            int t3 = t2 - v;
            t1 = t3 + ((v | t2) ^ t2 & 0x1a2 ^ t0 - t3);
            tmp[i] = Integer.rotateLeft(t0, 7) ^ t2 ^ t1;
        }
        // selection sort, descending when desc is set
        for (int i=0;i<n;i++) {
            int idx = i;
            for (int j=i+1;j<n;j++) {
                boolean better = desc ? tmp[j] > tmp[idx] : tmp[j] < tmp[idx];
                if (better) idx = j;
            }
            int sw = tmp[i]; tmp[i] = tmp[idx]; tmp[idx] = sw;
        }
        return tmp;
    }

    /**
     * Scales doubles like scaleDoubles, but the divisor is |t1| + 1, taken in double arithmetic so
     * Integer.MIN_VALUE causes no trouble.
     */
    public double[] scaleValues(double[] values) {
        int t0 = 68773792;
        int t1 = Integer.reverse(this.seed) ^ 0x41967a0;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i=0;i<n;i++) {
            int hb = (int) Double.doubleToLongBits(values[i]);
            int rotated = Integer.rotateRight(t0, hb & 0x1F);
            int shift = t0 & 0x1F;
            int t2 = t1 ^ t1 >> shift;
            t0 += (t2 >> shift) + (t2 + t2) * 679;
            int t3 = rotated - ((t2 + rotated) * 529 ^ (rotated + t0) * 923);
            t1 = (t0 | t3) ^ t0 & 0x37c;
            int acc = this.seed;
            // The shift binds before &, so this is (t1 << s) & 3; with the default seed, s is
            // 39896 & 31 = 24, so the low two bits are zero and case 0 runs.
            switch (t1 << (acc & 0x1F) & 3) {
                case 0: t0 += t3 + t1 + (Integer.bitCount(acc) ^ t3); break;
                case 1: t0 += t0 >>> (acc & 0x1F); break;
                case 2: t0 += t1 - hb + acc * t3; break;
                default: t3 ^= t1 * t3; break;
            }
            for (int j = 1; j >= 0; j--) {
                if (t3 - t1 == j) {
                    t0 += (t3 + t0) * 151 ^ (t3 ^ t1);
                } else {
                    t0 ^= Integer.bitCount(t1) ^ t1 ^ t3 * t3;
                }
            }
            out[i] = values[i] * (((Integer.rotateLeft(t0, 26) ^ t3 ^ t1) & 0x7f) + 1.0) / (Math.abs((double) t1) + 1.0);
        }
        return out;
    }

    /**
     * Returns one mixed int per position, at most 32. The input enters only through its lowest set
     * bit, so 12 and 4 (lowest set bit 4) affect the state the same way.
     */
    public int[] hashInts(int[] values) {
        int acc = this.seed;
        int t0 = 68773574;
        int t1 = Integer.reverse(acc) ^ 0x41966c6;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int r = 0; r < 3; r++) {
                if (t0 + r != acc) {
                    acc = t1 + t1 - (this.seed + t0) * 599;
                } else {
                    t1 -= t0 - t1;
                }
            }
            t0 = Integer.lowestOneBit(v) ^ t1;
            // XOR-ing the same lowest bit back in returns t1 to the value it had before the
            // previous line.
            t1 = Integer.lowestOneBit(v) ^ t0;
            acc -= (acc + t0) * 945;
            out[i] = Integer.rotateLeft(t0, 11) ^ acc ^ t1;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals target, or -1 if none
     * matches or arr is null or empty. Later matches overwrite idx.
     */
    public int indexOfMatch(int[] arr, int target) {
        int t0 = this.seed ^ target;
        int t1 = 68774012;
        int t2 = Integer.reverseBytes(t0) ^ 0x419687c;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t3 = t1 - t0 * t0;
            t1 = t3 - (Integer.reverseBytes(t2) ^ t3);
            int t4 = t1 * t1;
            // Both products wrap in 32 bits, so only some values of t1 take the first branch.
            if (t4 * t4 < 9) {
                t2 ^= t4 + t4;
                t4 += (t4 + t2) * 297;
            } else {
                t1 ^= v + t2;
            }
            t0 = t4 + (t2 * t2 - (t1 ^ t1));
            Integer.lowestOneBit(this.seed);
            for (int j = 0; j < 2; j++) {
                t0 ^= (Integer.lowestOneBit(this.seed) ^ t2) + (t2 >>> (t2 & 0x1F));
            }
            if ((Integer.rotateLeft(t1, 6) + t2 ^ t0) == target) idx = i;
        }
        return idx;
    }

    /**
     * Mixes value with the seed; the low five bits of value give the rotation used in both later
     * rounds.
     */
    public int mixSeed(int value) {
        int t0 = this.seed ^ value;
        int t1 = Integer.reverseBytes(t0) ^ 0x41968aa;
        int shift = value & 0x1F;
        Integer.rotateRight(68774058, this.seed & 0x1F);
        for (int i = 0; i < 3; i++) {
            // Three subtraction rounds, in which t1 * t1 stays the same because t1 does not change
            // here.
            t0 -= (0x41968aa | t0) ^ 0xa8 ^ t1 * t1;
        }
        for (int r = 2; r > 0; r--) {
            int rotated = Integer.rotateLeft(t0, shift);
            t0 = rotated + (rotated + rotated ^ Integer.rotateRight(t1, this.seed & 0x1F));
        }
        int t2 = Integer.highestOneBit(t0) ^ 0x41968aa;
        // t2 cancels, leaving t0 with its highest set bit cleared; for a negative t0 this clears
        // the sign bit.
        int t3 = Integer.highestOneBit(t0) ^ t2 ^ (t2 ^ t0);
        return Integer.rotateLeft(t2 - (t3 - this.seed), 18) + t3 ^ t0;
    }

    /**
     * Returns the last matching index among the first 32, or -1, as indexOfMatch does, but with a
     * different per-element mix.
     */
    public int findIndex(int[] arr, int target) {
        int t0 = this.seed ^ target;
        int t1 = Integer.reverse(t0) ^ 0x4196a51;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t2 = t1 ^ Integer.rotateLeft(t1, 17) - ((t1 | v) ^ t1 & 0x234);
            for (int j = 0; j < 4; j++) {
                Integer.rotateLeft(t0, 17);
                t0 = t2 ^ t2 ^ (this.seed + t2) * 983;
            }
            // The element value enters both through t2 and directly as (v + t2) * 771.
            t1 = t2 + ((v + t2) * 771 + (t0 + 68774481) * 263);
            t0 -= t1 - t0;
            if ((Integer.rotateLeft(68774481, 11) ^ t0 ^ t1) == target) idx = i;
        }
        return idx;
    }

    /**
     * Combines a and b; b enters only through a ^ b ^ seed, while a is used directly in several
     * places.
     */
    public int blend(int a, int b) {
        int t0 = b ^ a ^ this.seed;
        int t2 = 68773758;
        int t1 = Integer.reverse(t0) ^ 0x419677e;
        for (int i = 3; i >= 0; i--) {
            // The product wraps, so this is true only for some values of t1; four rounds run with
            // i going 3 down to 0.
            if (68773758*t1 < t1) {
                t0 += (t1 + a)*833;
            } else {
                t1 += (t1 << (t0 & 0x1F)) + (t1 - i);
            }
        }
        // Clearing the top set bit leaves the low two bits of t1 unchanged when t1 is above 3,
        // which chooses among the four cases.
        switch ((Integer.highestOneBit(t1) ^ t1) & 3) {
            case 0: t2 = (t0 >> (t1 & 0x1F)) + ((t1 | t1) ^ t1 & 0x38a); break;
            case 1: t1 -= (t0 ^ t1) + (this.seed + 68773758); break;
            case 2: t1 = t1 * t0 - (t1 << (this.seed & 0x1F)); break;
            default: t0 -= 68773758 * t0; break;
        }
        int t3 = (t0 << (t1 & 0x1F)) - (t2 - t0);
        int acc = this.seed;
        // Addition and subtraction bind before XOR, so the result is three XOR-ed terms: the
        // rotated t2, t3 - a + (t2 - acc + (a ^ t2)), and t1 plus an expression in t3 and acc.
        return Integer.rotateLeft(t2, 26) ^ t3 - a + (t2 - acc + (a ^ t2)) ^ t1 + (t3 + acc + ((t3 | acc) ^ t3 & 0x12b));
    }

    /**
     * Returns a running total: out[i] is the sum so far minus the packed long for element i, so
     * each entry includes every earlier element. The long arithmetic wraps on overflow.
     */
    public long[] accumulateLongs(int[] arr) {
        int acc = this.seed;
        int t0 = 68774301;
        int t1 = Integer.bitCount(acc) ^ 0x419699d;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int j = 2; j > 0; j--) {
                acc = acc - (Integer.reverseBytes(acc) ^ acc) - (t1 + t1 ^ t0 >> (t0 & 0x1F));
            }
            t0 ^= t1 - t1;
            // The element value acts only as the rotation amount for t0, so only its low five bits
            // matter.
            acc = acc - (t0 ^ t0) ^ Integer.rotateLeft(t0, v & 0x1F);
            sum -= (long) (Integer.rotateLeft(t0, 13) ^ acc ^ t1) << 32 ^ t0 & 0xFFFFFFFFL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Produces one mixed int per input position in the same order; no elements are moved or
     * reordered.
     */
    public int[] shuffleInts(int[] arr) {
        int acc = this.seed;
        int t0 = 68773865;
        int t1 = Integer.reverseBytes(acc) ^ 0x41967e9;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int j = 0; j < 2; j++) {
                t0 -= acc + t0 - (t0 + t0) * 145;
                acc = (this.seed + t0) * 993;
            }
            t1 = t1 - (Integer.lowestOneBit(acc) ^ acc) ^ Integer.lowestOneBit(t0);
            // This is where the element value enters, XOR-ed with t1 and t0 before being
            // subtracted from acc.
            acc -= t1 ^ t0 ^ v;
            out[i] = Integer.rotateLeft(t0, 22) ^ acc ^ t1;
        }
        return out;
    }

    /**
     * Every later step depends only on t0 = x ^ y ^ seed, so the result is symmetric in x and y;
     * for example (5, 3) and (6, 0) give the same result, since both pairs XOR to 6.
     */
    public int mergeInts(int x, int y) {
        int t0 = x ^ y ^ this.seed;
        Integer.bitCount(t0);
        int t1 = (68774198 << (t0 & 0x1F)) - Integer.rotateLeft(t0, 22);
        int t2 = 68774198 + (Integer.rotateRight(t1, 22) ^ 68774198 + t1);
        int t3 = t0 + ((t2 | t1) ^ t2 & 0x20d);
        for (int i = 0; i < 2; i++) {
            // Two rounds compare t2 + i with t3, and each round updates whichever of t2 or t3 its
            // branch picks.
            if (t2 + i >= t3) {
                t2 ^= t1 ^ t3 ^ ((t2 | t3) ^ t2 & 0x199);
            } else {
                t3 ^= Integer.rotateRight(t1, t2 & 0x1F);
            }
        }
        // Subtraction binds before XOR, so the result is t3 ^ (rotateLeft(t2, 14) - t1).
        return t3 ^ Integer.rotateLeft(t2, 14) - t1;
    }
}
