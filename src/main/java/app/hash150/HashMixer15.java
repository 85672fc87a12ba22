/*
 * Deterministic integer mixing routines turn ints, longs, doubles, bytes, strings and int grids
 * into hashes, bucket counts, chunk splits, generated sequences and sorted mixes. Each public
 * method loads a few local int registers from the seed field and fixed constants. It then folds a
 * bounded part of its input (at most 16x16 grid cells, 32 array items or 64 chars) through shifts,
 * rotations, multiplies and XORs, and builds its result from the final registers. The seed field
 * is the only instance state these methods read, and none of them writes a field, so calls are
 * independent and may come in any order; equal seed and input give equal output. The three sort
 * methods pass their mixed arrays to a shared insertion sort, and delegateMix first runs its
 * argument through a MixingHasher2.
 */
package app.hash150;

import app.hash7.MixingHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Primitivas de mezcla de enteros; cada entrada se acota en tamaño
 * (16x16 en matrices, 32 en arrays, 64 en strings y secuencias).
 */
public final class HashMixer15 {

    /**
     * Every public method reads this key at entry and again inside its loops, so reassigning it
     * changes all later results of every method.
     */
    public int seed = 344134;

    public final long salt;

    /**
     * Sets salt to a fixed value and leaves seed at its initializer, so two freshly built
     * instances produce identical outputs until seed is reassigned.
     */
    public HashMixer15() {
        salt = 181844443L;
    }

    /**
     * Hash de un grid de ints.
     */
    public long hashIntGrid(int[][] grid) {
        // Registers start from seed (acc), its byte-reversed copy XOR a constant (h2), and a
        // constant (h). A null grid skips the loop entirely and hashes just this start state.
        int acc = this.seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 181845322;
        int h2 = reverseBytes ^ 0xad6bd4a;

        // Only the first 16 rows and the first 16 entries of each row are read. Rows may differ in
        // length and null rows are skipped, so a 3x20 grid hashes exactly like its 3x16 left part.
        int ar = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < ar; i++) {

            int[] row = grid[i];
            if (row == null) {
                continue;
            }

            int ac = Math.min(row.length, 16);
            for (int j = 0; j < ac; j++) {

                int v = grid[i][j];
                int rounds = 2;

                for (int k = 2; k > 0; k--) {
                    // Precedence makes this test ((h2 | (k - 1)) ^ (h2 & 0x341)) <= k - 1, so it
                    // compares with 1 when k = 2 and with 0 when k = 1. The else branch subtracts
                    // rotateRight(h2, h & 0x1f) ^ (h2 + h2).
                    if (((h2 | (k - 1)) ^ h2 & 0x341) <= k - 1) {
                        acc ^= h + h;
                    } else {
                        acc -= Integer.rotateRight(h2, h & 0x1f) ^ h2 + h2;
                    }
                }

                int delta = h2 - (h >> (this.seed & 0x1f) ^ ((h2 | acc) ^ h2 & 0x3b3));
                int rot = h & 0x1f;
                int spin = h >> rot ^ Integer.rotateLeft(acc, rot) ^ delta;
                do {
                    // The cell value enters only here, as a shift count. Because v & 0x1f keeps
                    // 0..31, v = 33 shifts acc by 1, exactly like v = 1.
                    int shifted = acc << (v & 0x1f);
                    h -= spin ^ this.seed ^ shifted;
                    spin = acc - rounds + (acc + h);
                } while (--rounds > 0);

                h = (spin | h) ^ h & 0x3d9;
                int swapped = Integer.reverseBytes(h) ^ h;
                h2 = ((this.seed | acc) ^ acc & 0x326) + swapped;
            }
        }

        // Packs two 32-bit words into one long. The high half is (rotateLeft(h, 16) - h2) ^ acc.
        // The low half is h masked with 0xffffffffL so its sign is not extended: a high word of 1
        // and h = -1 give 0x1ffffffffL.
        return (long) (Integer.rotateLeft(h, 16) - h2 ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Reparte los caracteres en 7 buckets deterministas.
     */
    public int[] bucketChars7(String text) {
        // A null text counts as empty, which leaves all seven counts at zero. Only the first 64
        // chars are mixed.
        String s = text == null ? "" : text;

        int acc = this.seed;
        int reverse = Integer.reverse(acc);
        int h = 181844774;
        int h2 = reverse ^ 0xad6bb26;

        int n = Math.min(s.length(), 64);

        int[] out = new int[7];
        for (int i = 0; i < n; i++) {

            char c = s.charAt(i);

            int step = h + ((h | h) ^ h & 0x305);
            // The char steers this branch through acc - c < h2. On the true side h2 and acc are
            // rebuilt from seed and the char; otherwise only step is recomputed, from acc and h2.
            if (acc - c < h2) {
                int base = this.seed;
                h2 = (h2 ^ c) - (h2 & 0x16a ^ (h2 | base));
                acc = (base + step) * 951 - (h2 ^ step);
            } else {
                step = acc - h2 ^ (Integer.reverse(h2) ^ acc);
            }

            int fold = h2 ^ this.seed * acc;
            h2 = fold - fold * fold;
            h = step ^ (acc ^ h2);

            for (int k = 2; k > 0; k--) {
                if (acc * h < h2) {
                    acc ^= (h2 + h) * 753;
                } else {
                    h ^= (h | acc) ^ h & 0x23d ^ acc + k;
                }
            }

            // Masking with 0x7fffffff clears the sign so the remainder falls in 0..6; a mix of -3
            // becomes 2147483645, remainder 6. Each char adds a weight of 1..4 taken from the low
            // two bits of h2, so the counts sum to between n and 4n.
            out[((Integer.rotateLeft(h, 1) - h2 ^ acc) & 0x7fffffff) % 7] += (h2 & 3) + 1;
        }

        return out;
    }

    /**
     * Parte el texto (recorrido al revés) en trozos según la mezcla.
     */
    public String[] splitChunks(String text) {
        // The loop walks the first 64 chars backwards through index n - 1 - i. For "abc" the chars
        // arrive as c, b, a, and the chunks joined in order spell the reversed prefix.
        String s = text == null ? "" : text;

        int acc = this.seed;
        int bitCount = Integer.bitCount(acc);
        int h = 181844582;
        int h2 = bitCount ^ 0xad6ba66;

        int n = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {

            char c = s.charAt(n - 1 - i);

            // A new two-slot array is made for each char. It carries acc + h and seed * h into the
            // h2 fold below.
            int[] arr = new int[2];
            int step = h + (acc - h - Integer.rotateLeft(h2, acc & 0x1f));
            acc += step + step - (acc + acc);
            int base = this.seed;
            h = acc - base - ((acc | base) ^ acc & 0x2e2);
            arr[0] = acc + h;
            arr[1] = base * h;

            for (int j = 0; j < arr.length; j++) {
                h2 ^= acc * h2 ^ (arr[j] + h2) * 591;
            }

            if ((Integer.reverse(h) ^ acc) < h) {
                h2 = this.seed ^ h;
            } else {
                h = h >> (h & 0x1f) ^ h;
            }

            // The char is appended before the cut test, so a chunk ends with the char that
            // triggered the cut and no chunk is empty. A cut happens when bits 0 and 2 of stamp
            // are both clear.
            cur.append(c);
            int stamp = Integer.rotateLeft(h, 26) ^ acc ^ h2;
            if ((stamp & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Adds the tail that never reached a cut. For empty or null input nothing is added and an
        // empty array is returned.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Hash de un array de longs.
     */
    public long hashLongs(long[] values) {
        // Uses the same packing as the grid hashes, but reads at most 32 entries from the last
        // scanned element backwards: a 40-element array hashes indices 31 down to 0.
        int acc = this.seed;
        int reverse = Integer.reverse(acc);
        int h = 181844791;
        int h2 = reverse ^ 0xad6bb37;

        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {

            long v = values[n - 1 - i];

            for (int k = 3; k > 0; k--) {
                h2 = (h | acc) ^ h & 0x11d;
                acc -= this.seed ^ h2;
            }

            acc = h2 - h;

            for (int k = 0; k < 2; k++) {
                int sub;
                int add;
                if ((Integer.bitCount(acc) ^ h) < h2) {
                    sub = Integer.highestOneBit(this.seed) ^ h2;
                    add = h2 - h;
                } else {
                    sub = h2 >> (h2 & 0x1f);
                    add = Integer.highestOneBit(acc) ^ acc;
                }
                h2 -= sub - add;
            }

            // The long enters only here, folded to 32 bits as the XOR of its two halves, the same
            // fold Long.hashCode uses. For example, 0x100000001L folds to 0.
            h ^= (int) (v ^ (v >>> 32));
            h2 -= Integer.lowestOneBit(this.seed) ^ h;
        }

        return (long) (Integer.rotateLeft(h, 6) + h2 ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Hash de string con "seed".
     */
    public int hashStringSeeded(String text, int extraSeed) {
        // extraSeed is XORed into seed, so the same text hashes differently for each extraSeed.
        // The combined key seedx is updated every round and XORed into the result.
        int seedx = extraSeed ^ this.seed;
        int reverseBytes = Integer.reverseBytes(seedx);
        int h = 181844990;
        int h2 = reverseBytes ^ 0xad6bbfe;

        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {

            // Chars are consumed from the end of the 64-char prefix towards its start.
            char c = s.charAt(n - 1 - i);
            // Two bits of highestOneBit(h) ^ h2 select one of four updates. Only the m == 0 branch
            // reads the char, mixing its byte-reversed value into seedx.
            int m = (Integer.highestOneBit(h) ^ h2) & 3;
            if (m == 0) {
                seedx ^= Integer.reverseBytes(c);
            } else if (m == 1) {
                h -= (h | h2) ^ h & 0x18 ^ (h ^ h2);
            } else if (m == 2) {
                h ^= seedx - h2;
            } else {
                h2 ^= h2 * h2;
            }

            int keep = h2 ^ (Integer.reverseBytes(seedx) ^ h2);

            for (int k = 0; k < 4; k++) {
                h = (Integer.bitCount(h) ^ h) - h * h;
            }

            h2 = keep + (h * seedx ^ (Integer.reverseBytes(h) ^ h));
            int next = h + (seedx - h2 ^ (seedx + seedx) * 629);
            seedx ^= Integer.reverseBytes(h2) ^ next ^ (seedx ^ h2);
            h = next + h2;
        }

        // Addition binds before XOR, so the result is (rotateLeft(h, 24) + h2) ^ seedx.
        return Integer.rotateLeft(h, 24) + h2 ^ seedx;
    }

    public int mixInt(int v) {
        // A pure function of v and seed. v supplies both the XOR key and the rotate count v &
        // 0x1f, so v = 0 and v = 32 share a rotation but start from different h.
        int h = this.seed ^ v;
        int k1 = Integer.reverse(h) ^ 0xad6ba78;
        int k2 = k1 - (h + v + (k1 - v));
        int acc = 181844600 + Integer.rotateRight(h, v & 0x1f);
        int tmp = h + Integer.rotateRight(k2, h & 0x1f);

        // The multiply by 359 wraps, so the branch depends on the wrapped 32-bit product, not on
        // the mathematical magnitude.
        if ((tmp + k2) * 359 <= tmp) {
            tmp ^= k2 - tmp;
            k2 = v * tmp ^ k2;
        } else {
            k2 = k2 ^ ((k2 | k2) ^ k2 & 0x201) + (v + k2);
        }

        return tmp ^ Integer.rotateLeft(acc, 5) - k2;
    }

    /**
     * Hash de un grid de ints, cada fila recorrida al revés.
     */
    public long hashIntRows(int[][] grid) {
        // Uses the same bounds as hashIntGrid, but reads each row from its sixteenth (or last, if
        // shorter) cell backwards. A row of length 20 is read at indices 15 down to 0; a row of
        // length 3 at 2, 1, 0.
        int acc = this.seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 181845084;
        int h2 = reverseBytes ^ 0xad6bc5c;

        int ar = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < ar; i++) {

            int[] row = grid[i];
            if (row == null) continue;

            int ac = Math.min(row.length, 16);
            for (int j = 0; j < ac; j++) {

                int v = grid[i][ac - 1 - j];

                int mix = (this.seed ^ h) - ((h | acc) ^ h & 0x179);
                for (int k = 4; k > 0; k--) {
                    // The cell value only sets how far mix is rotated before being added into acc,
                    // so values that agree modulo 32 mix identically here.
                    if (((mix | k) ^ mix & 0x153) <= acc) {
                        acc += Integer.rotateRight(mix, v & 0x1f);
                    } else {
                        mix += ((acc | acc) ^ acc & 0x2a8) - Integer.rotateRight(h, mix & 0x1f);
                    }
                }

                h2 = (mix + h) * 965;
                h ^= acc + h + Integer.rotateRight(h, this.seed & 0x1f);
                int fold = (acc | h) ^ h & 0x2e9;
                acc = fold - fold * h;
            }
        }

        // High half is rotateLeft(h, 1) ^ acc ^ h2, low half is the unsigned bits of h.
        return (long) (Integer.rotateLeft(h, 1) ^ acc ^ h2) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Devuelve el último índice cuyo valor mezclado coincide con target, o -1.
     */
    public int findMatchIndex(int[] values, int target) {
        // target also keys the starting state through h, so the mixed sequence itself depends on
        // the value being searched for.
        int h = this.seed ^ target;
        int reverse = Integer.reverse(h);
        int h2 = 181845136;
        int h3 = reverse ^ 0xad6bc90;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int best = -1;

        for (int i = 0; i < n; i++) {

            int v = values[i];

            // Under wrapping arithmetic this reduces to h2 - (h2 - h), so base equals the current
            // h.
            int base = h2 - (h2 - h + (h - h));

            for (int k = 0; k < 3; k++) {
                h3 -= this.seed ^ base;
                h = (base + k) * 383;
            }

            int mid = base - (h - base);
            h2 = mid ^ (Integer.lowestOneBit(v) ^ h3) - (mid + h3) * 885;
            h += h3 + h - (Integer.highestOneBit(v) ^ h3);
            Integer.rotateLeft(h2, h2 & 0x1f);

            for (int k = 0; k < 2; k++) {
                h2 = this.seed + h;
            }

            // A later hit overwrites an earlier one. Null input tests no index, and longer arrays
            // are scanned only at indices 0..31.
            if ((Integer.rotateLeft(h2, 28) ^ h ^ h3) == target) {
                best = i;
            }
        }

        return best;
    }

    public List<Long> generateLongs(int seedInt) {
        // seedInt serves both as key (XORed with seed) and as length, clamped to 0..64: -5 gives
        // an empty list and 100 gives 64 values.
        int h = this.seed ^ seedInt;
        int reverse = Integer.reverse(h);
        int h2 = 181845038;
        int h3 = reverse ^ 0xad6bc2e;

        List<Long> out = new ArrayList<>();
        int max = Math.min(64, Math.max(0, seedInt));
        for (int i = 0; i < max; i++) {

            // The rotation result is compared as a signed int, so this branch is skipped for
            // negative results and for 0 or 1.
            if (Integer.rotateRight(h, this.seed & 0x1f) >= 2) {
                h2 = h ^ i;
                h3 ^= Integer.reverseBytes(h) ^ h2 ^ this.seed * h2;
            } else {
                h -= h2 * i;
            }

            h2 -= h2 - this.seed - (h2 >> (h3 & 0x1f));

            for (int k = 0; k < 4; k++) {
                if ((h2 + h) * 203 == k) {
                    h = h - h2 - ((h3 | h2) ^ h3 & 0xfc);
                } else {
                    h += ((h2 | h3) ^ h2 & 0xa) + ((this.seed | h) ^ h & 0x342);
                }
            }

            int mix = h3 - (h ^ i);
            h = h + h - (h2 >>> (mix & 0x1f));
            h3 = (mix + this.seed) * 755 - (h + h) * 471;

            // Each list entry packs (rotateLeft(h2, 24) - h3) ^ h into the high half and h2's
            // unsigned bits into the low half.
            long v = (long) (Integer.rotateLeft(h2, 24) - h3 ^ h) << 32 ^ h2 & 0xffffffffL;
            out.add(v);
        }

        return out;
    }

    public double[] scaleDoubles(double[] values) {
        // Each input is multiplied by a factor of 1..128 taken from the low seven bits of a mix,
        // then divided by |h2| + 1. Every output therefore has magnitude at most 128 times its
        // input, and NaN stays NaN.
        int acc = this.seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 181845238;
        int h2 = reverseBytes ^ 0xad6bcf6;

        // At most 32 values are processed and the output array has exactly that length, so longer
        // inputs come back truncated.
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {

            double x = values[i];
            Double.doubleToLongBits(x);

            int step = acc + ((h | h2) ^ h2 & 0xd);
            int base = this.seed;
            acc = step - (Integer.reverseBytes(base) ^ step);
            h = h2 - base;

            for (int k = 0; k < 3; k++) {
                if (h2 >>> (k & 0x1f) > h2) {
                    h += (h >> (acc & 0x1f)) + (acc + h) * 731;
                } else {
                    h2 += h2 - acc;
                }
            }

            int[] arr = {Integer.rotateLeft(h, h2 & 0x1f), Integer.reverseBytes(h2) ^ h2, h + acc,
                    Integer.bitCount(h2) ^ acc};
            for (int k = 0; k < 4; k++) {
                h2 -= h << (arr[k] & 0x1f);
            }

            double scale = ((Integer.rotateLeft(h, 2) + h2 ^ acc) & 0x7f) + 1.0;

            // h2 is converted to double before Math.abs. As an int, Math.abs(Integer.MIN_VALUE)
            // stays negative, while the double form gives 2147483648, which keeps the divisor at
            // least 1.
            out[i] = x * scale / (Math.abs((double) h2) + 1.0);
        }

        return out;
    }

    public long hashIntMatrix(int[][] matrix) {
        // Reads at most 16x16 cells row by row, skipping null rows. The state is packed at the end
        // like the other grid hashes.
        int acc = this.seed;
        int reverse = Integer.reverse(acc);
        int h = 181844920;
        int h2 = reverse ^ 0xad6bbb8;

        int ar = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < ar; i++) {

            int[] row = matrix[i];
            if (row == null) continue;

            int ac = Math.min(row.length, 16);
            for (int j = 0; j < ac; j++) {

                int v = matrix[i][j];

                int base = h2 << (h & 0x1f);

                // Precedence groups this as (h2 + h2) & 3.
                int m = h2 + h2 & 3;
                if (m == 0) {
                    acc ^= base ^ h2 ^ this.seed + h2;
                } else if (m == 1) {
                    acc -= Integer.rotateRight(base, base & 0x1f) ^ (this.seed ^ base);
                } else if (m == 2) {
                    base += (acc ^ h2) + Integer.rotateRight(h2, v & 0x1f);
                } else if (m == 3) {
                    h2 = this.seed ^ base;
                } else {
                    h2 = (this.seed + base) * 343 ^ (Integer.reverse(v) ^ base);
                }

                // The cell value sets the rotation of acc here. After the h2 passes it is XORed
                // into acc together with h and acc * h.
                h = base + (Integer.rotateRight(acc, v & 0x1f) + base * h2);
                Integer.reverseBytes(acc);

                for (int k = 0; k < 4; k++) {
                    h2 ^= h + h;
                }

                acc -= v ^ h ^ acc * h;
            }
        }

        return (long) (Integer.rotateLeft(h, 29) - h2 ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Secuencia de longs derivada de start (como máximo 64 elementos).
     */
    public List<Long> generateSequence(int start) {
        // start keys h and also clamps the list length to 0..64, in the same way as generateLongs.
        int h = this.seed ^ start;
        int h2 = Integer.reverseBytes(h) ^ 0xad6ba40;

        List<Long> out = new ArrayList<>();
        int max = Math.min(64, Math.max(0, start));

        for (int i = 0; i < max; i++) {

            int t = h2 ^ (Integer.rotateRight(181844544, h2 & 0x1f) ^ (this.seed ^ 0xad6ba40));

            Integer.rotateLeft(t, t & 0x1f);

            for (int k = 0; k < 3; k++) {
                h ^= t - this.seed;
            }

            h2 = t ^ ((0xad6ba40 | h) ^ 0x240);
            int mid = h - (h2 - 181844544 ^ this.seed + 181844544);
            h = mid - (Integer.lowestOneBit(i) ^ mid ^ h2);

            for (int k = 3; k > 0; k--) {
                h2 = 0x15ad7480 ^ k + 181844543;
            }

            long val = (long) (Integer.rotateLeft(181844544, 14) ^ h ^ h2) << 32 ^ 181844544 & 0xffffffffL;
            out.add(val);
        }

        return out;
    }

    /**
     * Returns running sums. Each element yields a 64-bit word, and out[i] holds the wrapping sum
     * of the words for elements 0..i: words 5 and 7 give out = {5, 12}.
     */
    public long[] prefixHashes(int[] values) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int h = 181844567;
        int h2 = bitCount ^ 0xad6ba57;

        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];

        long acc = 0L;
        for (int i = 0; i < n; i++) {

            int v = values[i];

            int step = h - (h + h) * 371;
            // The else branch doubles mix, so repeated misses push its bits left and fill its low
            // bits with zeros.
            if ((h2 + step) * 677 > mix) {
                step += step << (mix & 0x1f);
            } else {
                mix += mix;
            }

            // Precedence reads this as ((step | mix) ^ (step & 0x240)) - (h2 + v). This is where
            // the element value enters.
            int t = ((step | mix) ^ step & 0x240) - (h2 + v);

            Integer.rotateRight(t, t & 0x1f);

            for (int k = 0; k < 2; k++) {
                mix -= t - step;
            }

            h = step ^ step * mix;
            h2 = Integer.rotateRight(mix, this.seed & 0x1f) + Integer.rotateRight(h, mix & 0x1f);

            acc += (long) (Integer.rotateLeft(h, 19) ^ mix ^ h2) << 32 ^ h & 0xffffffffL;

            out[i] = acc;
        }

        return out;
    }

    public String scrambleString(String s) {
        // Emits one char per input char over the first 64, so the output length equals min(length,
        // 64) and null gives an empty string.
        int acc = this.seed;
        int h = 0xad6bcc8 ^ Integer.reverseBytes(acc);

        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {

            char c = text.charAt(i);

            // The char's low five bits set an unsigned shift of h. The char is subtracted again
            // when spread is formed.
            h = (h >>> (c & 0x1f)) + (h - this.seed);
            int mixed = acc ^ h;
            acc = ((mixed | mixed) ^ mixed & 0x2c0) - (Integer.lowestOneBit(mixed) ^ mixed);
            int spread = mixed + (Integer.rotateLeft(acc, mixed & 0x1f) - (h - c));

            for (int k = 1; k > 0; k--) {
                if (acc * acc != 11) {
                    int tweak = this.seed ^ spread;
                    h = (Integer.highestOneBit(h) ^ acc) + tweak;
                } else {
                    spread ^= acc >>> (this.seed & 0x1f);
                }
            }

            Integer.rotateRight(h, acc & 0x1f);

            for (int k = 0; k < 3; k++) {
                h += (h | spread) ^ h & 0x94;
            }

            // carácter imprimible en el rango 32..95
            sb.append((char) (((Integer.rotateLeft(spread, 9) + h ^ acc) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Reparte los caracteres en 9 buckets deterministas.
     */
    public int[] bucketHashes9(String text) {
        // A nine-bucket counter with its own mix. Null or empty text leaves all nine counts at
        // zero.
        int acc = this.seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 181844783;
        int h2 = reverseBytes ^ 0xad6bb2f;

        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);

        int[] out = new int[9];

        for (int i = 0; i < n; i++) {

            char c = s.charAt(i);

            // Precedence reads this as (h - acc) & 3, and m values 2 and 3 share the last branch.
            int m = h - acc & 3;
            if (m == 0) {
                acc += (Integer.lowestOneBit(this.seed) ^ h) - Integer.rotateLeft(h, h2 & 0x1f);
            } else if (m == 1) {
                h2 = Integer.rotateLeft(acc, c & 0x1f) ^ h + c;
            } else {
                h ^= Integer.highestOneBit(acc) ^ h2 ^ (Integer.highestOneBit(h2) ^ h2);
            }

            int rot = c & 0x1f;
            int step = h - Integer.rotateRight(h2, rot);
            h2 ^= (this.seed | step) ^ step & 0x191;
            int varx = acc - step ^ Integer.rotateRight(step, rot);
            h = step - (Integer.reverse(h2) ^ h2);

            for (int k = 0; k < 3; k++) {
                if ((h + k) * 721 < h2) {
                    h2 += this.seed * h + Integer.rotateRight(h, h & 0x1f);
                } else {
                    varx >>>= this.seed & 0x1f;
                }
            }

            acc = varx + (h - c - (this.seed + h));
            // The sign bit is cleared before % 9, so the index is 0..8; a mix of 20 goes to bucket
            // 2. Weights are 1..4, as in the other bucket counters.
            out[((Integer.rotateLeft(h, 9) + h2 ^ acc) & 0x7fffffff) % 9] += (h2 & 3) + 1;
        }

        return out;
    }

    public Map<String, Integer> countStrings(String[] items) {
        // Counts items under derived keys. Each key is the trimmed item plus a hex suffix taken
        // from the running mix, so equal texts can land under different keys when the state
        // differs.
        int acc = this.seed;
        int h = 0xad6bac6 ^ Integer.reverseBytes(acc);

        int ar = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < ar; i++) {

            String text = items[i];
            // A null item contributes hashCode 0 and an empty key base. Only the first 32 items
            // are counted.
            int code = text == null ? 0 : text.hashCode();

            int rot = code & 0x1f;
            int step = acc >>> rot ^ (h ^ acc);
            h ^= step - code + h * code;
            int base = acc - ((acc << (step & 0x1f)) + (h - h));
            acc = this.seed * base + Integer.rotateRight(base, rot);

            for (int k = 3; k > 0; k--) {
                if ((step + step) * 591 <= 5) {
                    acc = (h | h) ^ h & 0x20b ^ (acc + code) * 445;
                } else {
                    h -= step + acc ^ Integer.rotateRight(acc, k & 0x1f);
                }
            }

            // & 0x1f limits the suffix to 0..31, which Integer.toHexString writes as "0" to "1f";
            // "a" with 10 becomes "aa". Because the suffix has one or two digits, "a" + "1f" and
            // "a1" + "f" produce the same key and share a count.
            String key = (items[i] == null ? "" : items[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(step - (code + acc), 20) - h ^ acc) & 0x1f);
            // LinkedHashMap keeps keys in first-insertion order, and a repeated key increments its
            // stored count.
            Integer count = out.get(key);
            out.put(key, count == null ? 1 : count + 1);
        }

        return out;
    }


    public double[] mixDoubles(double[] values) {
        // Here the input bits steer the mix: the low 32 bits of each double's IEEE representation
        // become v. For example, 1.0, whose bits are 0x3ff0000000000000, gives v = 0.
        int acc = this.seed;
        int bitCount = Integer.bitCount(acc);
        int h = 181845051;
        int h2 = bitCount ^ 0xad6bc3b;

        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {

            int v = (int) Double.doubleToLongBits(values[i]);

            int step = h2 + (((h2 | v) ^ h2 & 0x159) + (acc + h));
            int add;
            // acc * v wraps before the > 15 test. When v is 0 the product is 0, so the else branch
            // runs.
            if (acc * v > 15) {
                h = step >>> (v & 0x1f);
                add = step * acc;
            } else {
                add = Integer.rotateLeft(acc, v & 0x1f) ^ h - acc;
            }

            h += add;
            acc += (step | v) ^ step & 0x3f ^ acc + acc;

            // Precedence gives (h + acc) & 3, which selects one of the four updates below.
            int s = h + acc & 3;

            if (s == 0) {
                acc = (step >>> (this.seed & 0x1f)) + v * step;
            } else if (s == 1) {
                step -= Integer.rotateLeft(step, h & 0x1f) - (h + step);
            } else if (s == 2) {
                acc -= this.seed + step + (acc - v);
            } else {
                h += Integer.rotateRight(step, step & 0x1f) ^ acc - h;
            }

            h2 = step - (Integer.highestOneBit(acc) ^ acc);

            double scale = ((Integer.rotateLeft(h, 17) ^ acc ^ h2) & 0x7f) + 1.0;
            // The factor is 1..128 and the divisor is at least 1, so each output is bounded by 128
            // times its input, as in scaleDoubles.
            out[i] = values[i] * scale / (Math.abs((double) h2) + 1.0);
        }

        return out;
    }

    public byte[] xorBytes(byte[] data, int extraSeed) {
        // seedx starts as extraSeed ^ seed and changes with every byte, so the same byte at
        // different positions maps to different outputs. The output length is min(length, 32).
        int seedx = extraSeed ^ this.seed;
        int reverseBytes = Integer.reverseBytes(seedx);
        int h = 181845079;
        int h2 = reverseBytes ^ 0xad6bc57;

        int ar = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[ar];

        for (int i = 0; i < ar; i++) {

            byte b = data[i];

            int step = h2 - (seedx + seedx) * 141;
            // The byte is sign-extended in the multiply, so (byte) 0xff enters as -1.
            h2 = step - ((h ^ step) - seedx * b);
            Integer.reverseBytes(h2);

            for (int k = 0; k < 2; k++) {
                h = Integer.reverseBytes(seedx) ^ seedx;
            }

            int rot = h & 0x1f;
            // Precedence reads this as (h2 >>> rot) & 3, giving 0..3.
            int m = h2 >>> rot & 3;
            if (m == 0) {
                h = h2 >> rot;
            } else if (m == 1) {
                h2 = (seedx + h2) * 793 - h2 * seedx;
            } else if (m == 2) {
                h2 -= (seedx >> (h2 & 0x1f)) - ((b | seedx) ^ seedx & 0xd7);
            } else if (m == 3) {
                seedx ^= seedx + h;
            } else {
                h -= Integer.highestOneBit(b) ^ h ^ (seedx + h2) * 271;
            }

            seedx -= (h2 >> (h & 0x1f)) - ((seedx | h) ^ seedx & 0x36);

            // The cast to byte keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(h, 15) + h2 ^ seedx);
        }

        return out;
    }

    public int mixScalar(int v) {
        // A pure function of v and seed. h3 and h4 do not change inside the loop, so its four
        // passes subtract the same amount and acc ends as 181844956 - 4 * (lowestOneBit(h4) ^ h3),
        // with wrapping.
        int h = this.seed ^ v;
        int reverseBytes = Integer.reverseBytes(h);
        int acc = 181844956;
        int h2 = reverseBytes ^ 0xad6bbdc;
        int h3 = h2 * h2 - (h + 181844956) * 699;
        int base = this.seed;
        int step = h2 - (181844956 + base) * 613;
        int h4 = step - (base ^ step);
        Integer.rotateRight(181844956, v & 0x1f);

        for (int k = 0; k < 4; k++) {
            acc -= Integer.lowestOneBit(h4) ^ h3;
        }

        return Integer.rotateLeft(acc, 31) + h4 ^ h3;
    }

    public List<String> splitByMask(String text) {
        // Walks the first 64 chars forward and cuts after a char when the low three bits of stamp
        // are zero. Text order is kept, so joining the returned parts reproduces the prefix.
        int acc = this.seed;
        int reverse = Integer.reverse(acc);
        int h = 181844834;
        int h2 = reverse ^ 0xad6bb62;

        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {

            char c = s.charAt(i);

            int step = h - (Integer.lowestOneBit(h) ^ acc);
            int base = this.seed;

            // The multiplication binds before the mask, giving 0..3, and values 2 and 3 share the
            // last branch.
            int m = (acc + base) * 825 & 3;
            if (m == 0) {
                acc += Integer.rotateLeft(step, base & 0x1f);
            } else if (m == 1) {
                step -= h2 - c ^ h2 >> (c & 0x1f);
            } else {
                h2 = h2 & 0x70 ^ (h2 | h2);
            }

            h = step + (h2 << (h2 & 0x1f));

            for (int k = 0; k < 2; k++) {
                int t = h2 - ((h | acc) ^ h & 0x92 ^ h2 * h2);
                h2 = t + (this.seed + t);
            }

            h2 -= (acc + h) * 289;
            acc = acc - h - (h - c);

            cur.append(c);
            int stamp = Integer.rotateLeft(h, 8) - h2 ^ acc;

            if ((stamp & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        return parts;
    }

    /**
     * Parte el texto (recorrido al revés) cuando los 2 bits bajos de la mezcla son 0.
     */
    public List<String> splitByBits(String text) {
        // Walks the chars in reverse, like splitChunks, and cuts whenever the low two bits of b
        // are zero.
        int acc = this.seed;
        int reverse = Integer.reverse(acc);
        int h = 181844629;
        int h2 = reverse ^ 0xad6ba95;

        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {

            char c = s.charAt(n - 1 - i);

            int step = h + (h - h2);
            h = step ^ acc + h2 + ((step | h2) ^ step & 0x174);
            h2 -= Integer.rotateLeft(h2, this.seed & 0x1f) ^ h - c;

            // Precedence reads this as (acc * c) & 3. An even char makes the product even, which
            // leaves m at 0 or 2.
            int m = acc * c & 3;
            if (m == 0) {
                acc -= (acc | h2) ^ acc & 0x343;
            } else if (m == 1) {
                acc -= Integer.rotateRight(h2, h & 0x1f);
            } else {
                acc ^= h2 >>> (h & 0x1f);
            }

            Integer.rotateLeft(acc, h & 0x1f);

            for (int e = 0; e < 2; e++) {
                h2 = (this.seed + h) * 169;
            }

            cur.append(c);
            int b = Integer.rotateLeft(h, 24) + h2 ^ acc;

            if ((b & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        return parts;
    }

    public int mixLoop(int input) {
        // A pure function of input and seed. rot is fixed from h4 before the loops, so every shift
        // and rotation that uses it keeps the same count.
        int h = this.seed ^ input;
        int bitCount = Integer.bitCount(h);
        int h2 = 181845404;
        int h3 = Integer.rotateLeft((bitCount ^ 0xad6bd9c) + (h - input), 28) ^ ((0xad6bd9c | h) ^ 0x10);
        int h4 = h - ((h >> (h & 0x1f)) - (input + h3));
        int rot = h4 & 0x1f;

        for (int k = 0; k < 2; k++) {
            h2 -= (h2 >>> rot) + (h2 + h2) * 585;
        }

        for (int k = 0; k < 3; k++) {
            // rotateLeft(h4, rot) is the same on every pass, so this equality can hold for at most
            // one of k = 0, 1, 2.
            if (Integer.rotateLeft(h4, rot) == k) {
                h3 = (h3 >>> rot) - (h3 + h3);
            } else {
                h2 ^= Integer.rotateLeft(h3, this.seed & 0x1f) - (h4 + h3) * 97;
            }
        }

        return Integer.rotateLeft(h2, 13) - h3 ^ h4;
    }

    /**
     * Parte el texto (recorrido al revés) según el bit 1 de la mezcla.
     */
    public List<String> splitByParity(String text) {
        // Walks the chars in reverse and closes the current chunk after a char whenever bit 1 of m
        // is clear.
        int seedx = this.seed;
        int h = Integer.reverse(seedx) ^ 0xad6bba9;

        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {

            int[] arr = new int[2];
            char c = s.charAt(n - 1 - i);

            // Doubles seedx and subtracts h: with seedx = 5 and h = 3 it becomes 7.
            seedx += seedx - h;
            int step = h - ((seedx + seedx) * 195 ^ 181844905 * c);
            arr[0] = 181844905 - seedx;
            arr[1] = Integer.lowestOneBit(seedx) ^ step;

            for (int k = 0; k < 2; k++) {
                seedx += seedx - arr[k];
            }

            // The new h depends only on step and constants, so earlier state reaches the next char
            // only through seedx and step.
            h = step ^ Integer.lowestOneBit(181844905) ^ 0x49572d16;

            cur.append(c);
            int m = Integer.rotateLeft(181844905, 21) + h ^ seedx;
            if ((m & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        return parts;
    }


    public int delegateMix(int n) {
        // A new MixingHasher2 is built on every call. Its mixInt(n) result h0 replaces n for the
        // rest of the method and also supplies the shift count h0 & 0x1f in the h5 loop.
        MixingHasher2 hasher = new MixingHasher2();
        int h0 = hasher.mixInt(n);

        int h = this.seed ^ h0;
        int bitCount = Integer.bitCount(h);
        int h2 = 181845349;
        int h3 = bitCount ^ 0xad6bd65;

        for (int k = 0; k < 3; k++) {
            h2 = ((this.seed | h3) ^ h3 & 0xed) - (Integer.reverse(h2) ^ h);
            // h - (h + h3) wraps to -h3, so each pass leaves h equal to -h3. h3 does not change in
            // this loop.
            h -= h + h3;
        }

        int h4 = (h3 | h) ^ h & 0x2ad;
        int h5 = h ^ h4 - this.seed + (h2 - h4);

        for (int k = 4; k > 0; k--) {
            h5 = (h5 ^ (h5 << (h0 & 0x1f) ^ (Integer.reverse(h4) ^ h5))) - Integer.rotateRight(h4, h2 & 0x1f);
        }

        int base = this.seed;
        int fold = h5 - ((h0 | h5) ^ h5 & 0x2e1 ^ (h2 + base) * 377);
        int last = h2 + base * fold;

        return Integer.bitCount(fold) ^ last ^ fold ^ Integer.rotateLeft(last, 4) - h4;
    }

    public long hashNestedInts(int[][] blocks) {
        // Reads each row backwards over at most 16x16 cells, like hashIntRows. A new four-slot
        // array per cell feeds four successive rotations of t.
        int acc = this.seed;
        int bitCount = Integer.bitCount(acc);
        int h = 181844959;
        int h2 = bitCount ^ 0xad6bbdf;

        int ar = blocks == null ? 0 : Math.min(blocks.length, 16);
        for (int i = 0; i < ar; i++) {

            int[] row = blocks[i];
            if (row == null) continue;

            int ac = Math.min(row.length, 16);
            for (int j = 0; j < ac; j++) {

                int v = blocks[i][ac - 1 - j];

                int[] arr = new int[4];

                int t = h2 ^ acc >>> (h2 & 0x1f);
                int rot = t & 0x1f;
                arr[0] = h >>> rot;
                arr[1] = (acc + t) * 679;
                arr[2] = Integer.rotateLeft(h, rot);
                arr[3] = h >>> (h & 0x1f);

                for (int k = 0; k < arr.length; k++) {
                    t = Integer.rotateRight(t, arr[k] & 0x1f) ^ h - acc;
                }

                // The cell value enters by addition: (v + acc) ^ (h >> (t & 0x1f)).
                h = v + acc ^ h >> (t & 0x1f);
                h2 = t ^ ((t | acc) ^ t & 0x275) + (acc - t);

                for (int k = 2; k > 0; k--) {
                    if (this.seed + h <= acc) {
                        h2 ^= Integer.rotateRight(h, h & 0x1f) ^ (Integer.reverse(h) ^ h);
                    } else {
                        acc = h + k;
                    }
                }
            }
        }

        // High half is (rotateLeft(h, 29) - h2) ^ acc, low half is the unsigned bits of h.
        return (long) (Integer.rotateLeft(h, 29) - h2 ^ acc) << 32 ^ h & 0xffffffffL;
    }

    public int[] sortValues(int[] values, boolean desc) {
        // Builds one mixed int per scanned position (at most 32) and then sorts them, so the
        // output order does not show which position produced which value.
        int acc = this.seed;
        int bitCount = Integer.bitCount(acc);
        int h = 181845419;
        int h2 = bitCount ^ 0xad6bdab;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {

            int varx = values[i];

            int rot = h & 0x1f;
            h2 += h2 >>> rot;
            int base = this.seed;
            if (acc - base != h) {
                acc ^= (h2 << rot) + (acc + h2);
                Integer.reverseBytes(varx);
            } else {
                h2 -= (base + h2) * 153;
            }

            Integer.lowestOneBit(varx);
            h = (this.seed | h2) ^ h2 & 0x2ad;

            // Precedence gives (rotateLeft(h, 12) - h2) ^ acc.
            out[i] = Integer.rotateLeft(h, 12) - h2 ^ acc;
        }

        // n equals out.length here, so the whole array is sorted.
        sortInPlace(out, n, desc);

        return out;
    }

    public int[] bucketChars16(String s) {
        // A sixteen-bucket counter over the first 64 chars. Null text gives sixteen zeros.
        int acc = this.seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 181844651;
        int h2 = reverseBytes ^ 0xad6baab;

        String txt = s == null ? "" : s;
        int n = Math.min(txt.length(), 64);

        int[] out = new int[16];

        for (int i = 0; i < n; i++) {

            char c = txt.charAt(i);

            int step = acc - (h * h2 - (h + h2));
            h = (h ^ (this.seed + step) * 961) - (h2 ^ h2);
            h2 ^= h;

            if ((Integer.highestOneBit(step) ^ h2) <= step) {
                int t = step - ((step << (this.seed & 0x1f)) - (Integer.lowestOneBit(h2) ^ h));
                step = t + (Integer.highestOneBit(h) ^ t);
            } else {
                h2 = (h2 ^ c) - (Integer.reverseBytes(h) ^ step);
            }

            // step ^ step is 0, so acc becomes bitCount(step) ^ h.
            int zero = step ^ step;
            acc = Integer.bitCount(step) ^ h ^ zero;

            int e = (Integer.rotateLeft(h, 1) ^ acc ^ h2) & 0x7fffffff;

            // With the sign bit already cleared, e % 16 equals e & 15, the low four bits.
            out[e % 16] += (h2 & 3) + 1;
        }

        return out;
    }

    public double[] transformDoubles(double[] values) {
        // Has the same output shape as mixDoubles: the low 32 bits of each double's bits become v,
        // and the result is x scaled by 1..128 over |h2| + 1.
        int acc = this.seed;
        int bitCount = Integer.bitCount(acc);
        int h = 181844698;
        int h2 = bitCount ^ 0xad6bada;

        int ar = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[ar];

        for (int i = 0; i < ar; i++) {

            double x = values[i];
            int v = (int) Double.doubleToLongBits(x);

            // The product wraps, so the first branch runs only when the 32-bit value of h2 * h is
            // exactly 27.
            if (h2 * h == 27) {
                acc += h2 >> (h & 0x1f) ^ (Integer.reverseBytes(acc) ^ h);
            } else {
                h -= h2 >> (this.seed & 0x1f);
            }

            int step = h2 + (acc >>> (this.seed & 0x1f));
            h -= Integer.reverseBytes(v) ^ h ^ (acc + acc) * 187;
            int t = step ^ Integer.rotateLeft(acc, step & 0x1f);
            int base = this.seed;
            h2 = t ^ h * acc + (h >> (base & 0x1f));

            // The multiply binds before the mask, giving a 0..3 selector.
            int m = (h + acc) * 281 & 3;
            if (m == 0) {
                acc = (base + h2) * 571;
            } else if (m == 1) {
                h2 += h >> (h2 & 0x1f);
            } else if (m == 2) {
                acc += Integer.rotateLeft(h2, h & 0x1f) ^ Integer.rotateRight(h, h2 & 0x1f);
            } else {
                h2 += h - h2;
            }

            out[i] = x * (((Integer.rotateLeft(h, 3) ^ acc ^ h2) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }

        return out;
    }

    public int[] sortMixedValues(int[] values, boolean desc) {
        // The value is folded in through highestOneBit(v) and (v | h2), so only its top set bit
        // and its OR with h2 steer the mix. The results are then sorted.
        int acc = this.seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 181844500;
        int h2 = reverseBytes ^ 0xad6ba14;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {

            int v = values[i];

            int step = h2 ^ (Integer.highestOneBit(v) ^ acc) - ((v | h2) ^ h2 & 0x2d2);
            int t = h + (acc ^ acc) - Integer.rotateLeft(step, this.seed & 0x1f);
            int fold = step ^ (acc - t ^ step << (this.seed & 0x1f));
            h = t - ((fold ^ fold) - (fold >> (fold & 0x1f)));
            h2 = Integer.rotateLeft(h, h & 0x1f) + (h - h);

            int base = this.seed;
            // Precedence reads this as ((h | base) ^ (h & 4)) <= acc.
            if (((h | base) ^ h & 4) <= acc) {
                h2 = (base + acc) * 981;
            } else {
                acc ^= (acc ^ h2) + (h - h2);
            }

            out[i] = Integer.rotateLeft(h, 28) ^ acc ^ h2;
        }

        sortInPlace(out, n, desc);

        return out;
    }

    /**
     * Secuencia de longs con el índice recorrido al revés (como máximo 64 elementos).
     */
    public List<Long> generateReversedLongs(int count) {
        // count keys h and sets the length to 0..64. pos walks from max - 1 down to 0, so count 3
        // yields pos 2, 1, 0.
        int h = this.seed ^ count;
        int bitCount = Integer.bitCount(h);
        int h2 = 181844796;
        int h3 = bitCount ^ 0xad6bb3c;

        List<Long> out = new ArrayList<>();
        int max = Math.min(64, Math.max(0, count));
        for (int i = 0; i < max; i++) {

            int pos = max - 1 - i;
            int step = h - Integer.rotateRight(h, this.seed & 0x1f);
            h = step + (Integer.rotateRight(step, this.seed & 0x1f) ^ (step + pos) * 907);

            // Two bits of h3, rotated by pos, select one of the updates below.
            int m = Integer.rotateRight(h3, pos & 0x1f) & 3;
            if (m == 0) {
                h = Integer.rotateLeft(h3, this.seed & 0x1f) + (h2 - h2);
            } else if (m == 1) {
                h ^= (h3 | h3) ^ h3 & 0x1a5 ^ Integer.rotateRight(h, h & 0x1f);
            } else if (m == 2) {
                h2 += h3 >> (h3 & 0x1f);
            } else if (m == 3) {
                h2 += (h2 >> (h & 0x1f)) - h * h3;
            } else {
                h2 += h2 + h2 + (h >>> (h2 & 0x1f));
            }

            int t = h3 ^ (Integer.highestOneBit(h3) ^ h) - (h2 ^ h3);
            int fold = t + Integer.rotateLeft(t, t & 0x1f);
            h3 = fold - ((this.seed + h) * 323 - Integer.rotateLeft(fold, fold & 0x1f));

            // High half is rotateLeft(h2, 28) ^ h ^ h3, low half is the unsigned bits of h2.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h2, 28) ^ h ^ h3) << 32 ^ h2 & 0xffffffffL));
        }

        return out;
    }

    public int[] mixValues(int[] values) {
        // Returns one mixed int per scanned slot, without sorting. Null input gives an empty array
        // and longer inputs are cut to 32.
        int acc = this.seed;
        int reverse = Integer.reverse(acc);
        int h = 181844642;
        int h2 = reverse ^ 0xad6baa2;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {

            int v = values[i];

            int step = h ^ (Integer.bitCount(acc) ^ h2 ^ (Integer.reverseBytes(this.seed) ^ h2));
            for (int k = 0; k < 2; k++) {
                // acc does not change inside this loop, so both passes use the same arithmetic
                // shift count, acc & 0x1f.
                step ^= step >> (acc & 0x1f);
            }

            h2 ^= Integer.bitCount(acc);
            h = step - ((step + step) * 337 ^ ((this.seed | step) ^ step & 0x203));
            // h2 - h2 is 0, so acc grows by h2 + h.
            acc += h2 + h - (h2 - h2);

            out[i] = Integer.rotateLeft(h, 9) ^ acc ^ h2;
        }

        return out;
    }

    public int[] sortRotatedValues(int[] values, boolean desc) {
        // Each slot gets rotateLeft(h, 23) ^ acc ^ h2, and the array is sorted at the end, as in
        // the other sort variants.
        int acc = this.seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 181845317;
        int h2 = reverseBytes ^ 0xad6bd45;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {

            int v = values[i];

            int step = h2 + Integer.rotateRight(acc, this.seed & 0x1f);
            int t = step + acc + (step ^ Integer.bitCount(step));
            h = this.seed * acc + (h ^ acc) ^ h;

            for (int k = 3; k > 0; k--) {
                if (acc - h <= t) {
                    t ^= this.seed * acc ^ h * this.seed;
                } else {
                    h += Integer.rotateRight(h, t & 0x1f);
                }
            }

            int base = this.seed;
            h2 = t ^ (t >>> (base & 0x1f)) + Integer.rotateRight(h, base & 0x1f);

            for (int k = 0; k < 2; k++) {
                if ((acc ^ h2) != h) {
                    acc -= (Integer.lowestOneBit(this.seed) ^ h2) - Integer.rotateRight(h2, this.seed & 0x1f);
                } else {
                    h2 += h2 + k - (h + h2) * 733;
                }
            }

            // The left shift drops acc's top bits. A count of 0 leaves acc unchanged, and a count
            // of 31 keeps only its bit 0, moved to bit 31.
            acc <<= h2 & 0x1f;

            out[i] = Integer.rotateLeft(h, 23) ^ acc ^ h2;
        }

        sortInPlace(out, n, desc);

        return out;
    }

    public int[] sortScaledValues(int[] values, boolean desc) {
        int acc = this.seed;
        int reverse = Integer.reverse(acc);
        int h = 181844581;
        int h2 = reverse ^ 0xad6ba65;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {

            int v = values[i];

            // acc ^ acc is 0, so the right operand reduces to lowestOneBit(acc) ^ h. The left
            // operand is multiplied by 549 before the XOR.
            h2 = (h2 - (h2 * h2 - Integer.rotateLeft(acc, acc & 0x1f)) + h) * 549 ^ (acc ^ acc ^ (Integer.lowestOneBit(acc) ^ h));
            acc = this.seed + h2;

            int sum = h + v;
            // The value steers this branch. When the wrapping sum h + v is at least 10, acc is
            // rebuilt from acc * v; otherwise the sum is folded into h.
            if (sum >= 10) {
                acc = acc * v - (h + h) * 615;
            } else {
                h ^= h2 + h2 + sum * 749;
            }

            out[i] = Integer.rotateLeft(h, 6) - h2 ^ acc;
        }

        sortInPlace(out, n, desc);

        return out;
    }

    public int mixPair(int first, int second) {
        // first and second enter symmetrically through the XOR, but first is also used on its own,
        // so swapping the arguments can change the result.
        int h = second ^ first ^ this.seed;
        int h2 = Integer.reverse(h) ^ 0xad6bcb2;
        int h3 = h + (181845170 - first);
        int h4 = 181845170 - ((h3 | first) ^ h3 & 0x323);
        int base = this.seed;
        int h5 = h3 - (h4 - base ^ h2 - base);

        // The body runs once, with k = 1, so k - 1 adds 0.
        for (int k = 1; k > 0; k--) {
            h5 += h2 * first + (h2 ^ h4);
            h4 ^= (h5 + (k - 1)) * 331 + h5 * h4;
        }

        int fold = (h4 | h2) ^ h4 & 0x231 ^ h2;
        return fold ^ (h5 - (fold - h5) ^ Integer.rotateLeft(h4, 21));
    }

    /**
     * Agrupa los valores (recorridos al revés) en 15 buckets según la mezcla.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int acc = this.seed;
        int bitCount = Integer.bitCount(acc);
        int h = 181844591;
        int h2 = bitCount ^ 0xad6ba6f;

        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {

            int v = values[(n - 1) - i];

            Integer.reverse(acc);
            for (int k = 0; k < 2; k++) {
                h += Integer.reverse(h) ^ acc;
            }

            int step = h - (Integer.rotateLeft(acc, acc & 0x1f) - (h2 << (v & 0x1f)));
            h2 -= (acc + acc) * 987 + (acc ^ v);
            h = (Integer.reverse(v) ^ step) - (h2 >> (step & 0x1f));
            acc ^= (h2 | acc) ^ h2 & 0x393;

            for (int k = 4; k > 0; k--) {
                if (h2 * h2 > k - 1) {
                    h = h2 + acc;
                } else {
                    acc += (h | acc) ^ h & 0x1a;
                }
            }

            int b = ((Integer.rotateLeft(h, 2) ^ acc ^ h2) & 0x7fffffff) % 15;

            List<Integer> list = buckets.get(b);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(b, list);
            }
            list.add(Integer.valueOf(v ^ h2));
        }

        return buckets;
    }

    public int foldPair(int first, int second) {
        // The final term h4 - (first + h4) wraps to -first, so first is XORed in negated at the
        // end.
        int h = second ^ first ^ this.seed;
        int h2 = 0xad6ba75 ^ Integer.reverse(h);
        int h3 = (h2 | h) ^ h2 & 0x33c;
        int h4 = h + (h - this.seed ^ h2 >>> (h2 & 0x1f));
        int h5 = h3 - (h2 + h3) * 895;
        int h6 = h2 + (h4 + h4 ^ h4 - h5);

        for (int k = 1; k > 0; k--) {
            // The condition reverseBytes(h4) ^ h5 != h5 holds exactly when h4 is non-zero, so the
            // first update runs for every non-zero h4.
            h5 ^= (Integer.reverseBytes(h4) ^ h5) != h5
                    ? (Integer.lowestOneBit(h4) ^ h4) - (Integer.reverseBytes(this.seed) ^ h4) : h4 ^ (k - 1);
        }

        return Integer.rotateLeft(h5, 27) - h6 ^ h4 - (first + h4);
    }

    // ordenación por inserción (estable), ascendente o descendente
    private static void sortInPlace(int[] out, int n, boolean desc) {
        // An element shifts right only while the element before it is strictly greater (ascending)
        // or strictly smaller (descending), so equal values keep their order. For {3, 1, 2}
        // ascending, the passes give {1, 3, 2} and then {1, 2, 3}. n of 0 or 1 leaves the array
        // unchanged.
        for (int i = 1; i < n; i++) {
            int tmp = out[i];
            int j = i - 1;
            while (j >= 0 && (desc ? (out[j] < tmp) : (out[j] > tmp))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = tmp;
        }
    }

}
