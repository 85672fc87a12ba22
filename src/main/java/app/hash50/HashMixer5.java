/*
 * Hashes and transforms ints, strings, byte/int/double arrays, string-keyed maps and int matrices
 * by folding each input through fixed-constant arithmetic together with the seed field. No method
 * assigns a field, so for a given seed each method returns the same result for the same arguments,
 * and the only per-call state is held in locals chained from one element to the next. Families
 * share one shape: gcd-based long hashes, single-int mixers, capped array transforms, string
 * splitters that cut at state-driven points, small histograms, and matrix digests that pack two
 * ints into a long. Only foldBits reaches outside the class, through IntHasher.
 */
package app.hash50;

import app.hash139.IntHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines over ints, strings, arrays and maps, all keyed by {@link #seed}.
 * Inputs are capped (32 array elements, 64 characters, 16x16 matrix cells) before mixing.
 */
public final class HashMixer5 {

    /**
     * Read by the methods on each call and never assigned by them, so changing it between calls
     * changes every later result while earlier results stay as they were.
     */
    public int seed = 489114;
    /**
     * Fixed once by the constructor; being final, it cannot change for the life of the instance.
     */
    public final long salt;

    /**
     * Sets only salt; seed keeps its field initializer value until a caller overwrites it.
     */
    public HashMixer5() {
        this.salt = 664942687L;
    }

    /**
     * Scrambles a and b with seed, then runs Euclid on two operands built from |a| and |b| plus a
     * mixed low byte, and XORs the gcd with a further mix. Both operands are at least 1, so the
     * modulo never divides by zero.
     */
    public long gcdHash(int a, int b) {
        int o1 = a ^ b ^ seed;
        int p = 664943308;
        int o2 = Integer.reverse(o1) ^ 0x27a23acc;
        for (int i = 0; i < 4; i++) {
            // o2 does not change inside this loop, so the four rounds equal subtracting 4 * (seed
            // ^ o2) from o1 with 32-bit wraparound.
            o1 -= seed ^ o2;
        }
        int d = o2 - (664943308 - a);
        // The multiplication binds tighter than & 3, so sw is always 0 to 3 and each of the four
        // branches is reachable.
        int sw = (o1 + 664943308) * 643 & 3;
        if (sw == 0) {
            o1 += d - seed;
        } else if (sw == 1) {
            p = 0x27a23acc ^ (Integer.bitCount(d) ^ o1) + (d + a) * 563;
        } else if (sw == 2) {
            d = d * o1 ^ (Integer.lowestOneBit(seed) ^ d);
        } else {
            o1 = 0x27a23acc ^ a;
        }
        int x2 = d ^ d - seed;
        int x1 = o1 + (Integer.reverse(p) ^ x2 ^ x2 * a);
        // The shift count is masked to 0..31; a count of 0 makes x1 - x1, i.e. zero.
        x1 = x1 - (x1 >>> (x2 & 31));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding the low byte plus 1 keeps the operand at least 1.
        long g1 = Math.abs((long) a) + (x1 & 0xFF) + 1L;
        long g2 = Math.abs((long) b) + (p & 0xFF) + 1L;
        // Euclid's algorithm on the two derived operands
        while (g2 != 0) {
            long tmp = g2;
            g2 = g1 % g2;
            g1 = tmp;
        }
        // Subtraction binds tighter than ^, so x2 is taken from the rotated p before the XOR; the
        // int result is sign-extended to long, so a negative mix sets all upper 32 bits.
        return g1 ^ (x1 ^ Integer.rotateLeft(p, 0xF) - x2);
    }

    /**
     * Mixes one int through four chained rounds over a and b, one rarely true branch, and a final
     * rotate-and-add step.
     */
    public int mixInt(int state) {
        int a = state ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x27a238b5;
        // Here a & 0xE6 is evaluated before the surrounding XORs, because & binds tighter than ^.
        int d = 664942773 - ((0x27a238b5 | a) ^ 0x34 ^ ((a | b) ^ a & 0xE6));
        for (int i = 0; i < 4; i++) {
            b = (b ^ Integer.lowestOneBit(seed)) + (Integer.lowestOneBit(a) ^ d);
            a ^= (a * b);
        }
        int e;
        // Only d values whose rotation by the low five bits of state equals exactly 6 take this
        // branch; nearly all inputs use the else path.
        if (Integer.rotateLeft(d, state & 31) == 6) {
            b = d - seed;
            e = b * a;
        } else {
            e = d * d + (a - b);
        }
        int f = a - e;
        int g = Integer.bitCount(b) ^ b ^ (seed + b) * 0x365 ^ f;
        int h = b - ((Integer.reverseBytes(d) ^ b) + Integer.rotateRight(b, b & 31));
        // The rotate result is added to h before XOR with g, since + binds tighter than ^.
        return g ^ Integer.rotateLeft(d + g * d, 5) + h;
    }

    /**
     * Feeds s through a fresh IntHasher's mixSingleAlt, then mixes that output with seed over two
     * rounds and a three-way branch before combining n2 and m2.
     */
    public int foldBits(int s) {
        int x = (new IntHasher()).mixSingleAlt(s);
        int k = x ^ seed;
        int m = (Integer.bitCount(k)) ^ 0x27a23a4d;
        int n = 664943181;
        int p = 2;
        // The post-decrement test with p = 2 runs the body exactly twice.
        while (p-- > 0) {
            n = n - (k + (x + (Integer.bitCount(k) ^ m)));
            k = (k - (n + m ^ (m - n)));
        }
        // Masking with 3 gives 0..3; values 2 and 3 both fall to the last branch.
        int x2 = (n << (k & 31)) & 0x3;
        if (x2 == 0) {
            m ^= (n - n);
        } else if (x2 == 1) {
            m += ((m ^ x) - (n << (seed & 31)));
        } else {
            n ^= ((n | x) ^ (n & 0x3B8)) - (((n | n) ^ (n & 0x1B2)));
        }
        int n2 = (n - (n * k));
        int m2 = (m - (k * n2));
        n2 = Integer.rotateLeft(n2 - (k + x - ((seed | k) ^ (k & 0x3A6))), 2) ^ k;
        return n2 ^ m2;
    }

    /**
     * Builds a new insertion-ordered map whose keys are pref + original key + a hex suffix from
     * running state. A null map yields an empty map and a null prefix is treated as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String pref) {
        Map<String, String> out = new LinkedHashMap<>();
        int k = seed;
        // base and acc carry across entries, so an entry's suffix depends on the entries iterated
        // before it; reordering the input map changes the suffixes.
        int base = (Integer.reverse(k) ^ 0x27A238BE);
        int acc = 664942782;
        if (in == null) return out;
        if (pref == null) pref = "";
        for (var e : in.entrySet()) {
            // String.valueOf turns a null key or value into the text "null" rather than failing.
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int t = acc + (base + seed) * 39;
            t ^= seed * t;
            // The branch compares the running state with the key's String hashCode, so keys with
            // different hashes can drive acc differently.
            if (base + t >= h) {
                acc = (k + base) + Integer.rotateRight(t, base & 31) ^ t;
                k -= ((acc + acc) * 911 ^ (acc - acc));
            } else {
                acc = t + (h + t) * 143;
            }
            for (int j = 0; j < 2; j++) {
                if ((acc + base) * 869 > acc) {
                    k = acc >> (seed & 31);
                } else {
                    base ^= base >>> (seed & 31);
                }
            }
            k -= k;
            // toHexString prints the value as unsigned hex without leading zeros, so the suffix is
            // 1 to 8 characters; if two entries build the same subKey, put keeps only the later
            // value.
            String subKey = pref + key + Integer.toHexString(Integer.rotateLeft(acc, 9) ^ k ^ base);
            out.put(subKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes at most the first 64 characters of s, keyed by offset and seed; characters past 64 do
     * not affect the result. A null string hashes like the empty string, which skips the loop and
     * returns a value from offset and seed alone.
     */
    public int hashString(String s, int offset) {
        int o = offset ^ seed;
        int base = Integer.reverse(o) ^ 0x27A23AE5;
        int h = 664943333;
        if (s == null) s = "";
        int n = Math.min(s.length(), 0x40);
        for (int i = 0; i < n; i++) {
            int c = s.charAt(i);
            int rc = Integer.reverse(c) ^ h;
            // o is replaced by h * h on the next line, so only the first character sees the
            // offset-derived o here.
            base -= (o << (o & 31)) - rc;
            o = (h * h);
            for (int a = 0; a < 2; a++) {
                // The shift uses seed & 31, so the same shift amount applies for every character
                // in a call.
                base = (base << (seed & 31)) + (base + o) * 0x2AF;
            }
            h = (Integer.bitCount(base) ^ o) - Integer.rotateRight(o, base & 31);
        }
        return o ^ (base + Integer.rotateLeft(h, 13));
    }

    /**
     * Returns a new array of min(length, 32) mixed bytes, or an empty array for null input. k,
     * r-dependent acc and y carry from byte to byte, so each output byte depends on all earlier
     * input bytes.
     */
    public byte[] mixBytes(byte[] in, int mask) {
        int k = mask ^ seed;
        int r = Integer.reverse(k) ^ 0x27A238A2;
        int acc = 664942754;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int[] pieces = new int[4];
            byte b = in[i];
            int sum = acc + r;
            int t = k - sum * 0x219;
            // Only the low five bits of the input byte pick the rotation, so the byte's sign does
            // not matter here.
            int sh = b & 31;
            pieces[0] = Integer.rotateRight(r, sh);
            pieces[1] = Integer.reverse(t) ^ acc;
            pieces[2] = sum;
            pieces[3] = seed * r;
            // Each of the four pieces is scaled by t and subtracted from acc in order, with 32-bit
            // wraparound.
            for (int j = 0; j < pieces.length; j++) {
                acc -= pieces[j] * t;
            }
            int y = t ^ (r + acc) * 0xCB;
            int rounds = 2;
            while (rounds-- > 0) {
                // With a positive seed, y + seed <= y holds only when the sum wraps past
                // Integer.MAX_VALUE, so the else branch is the usual path.
                if ((y + seed) <= y) {
                    acc ^= Integer.rotateLeft(acc, sh) ^ Integer.rotateLeft(y, acc & 31);
                } else {
                    y -= ((Integer.lowestOneBit(seed) ^ acc) - (y - seed));
                }
            }
            k = (y ^ (seed ^ acc)) * acc;
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 0x15) ^ k ^ r);
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a state-derived factor; a null array gives an empty
     * result.
     */
    public double[] mixDoubles(double[] v) {
        int r = seed;
        int s = Integer.reverse(r) ^ 0x27A2392F;
        int n = (v == null) ? 0 : Math.min(v.length, 32);
        double[] r2 = new double[n];
        for (int i = 0; i < n; i++) {
            long bits = Double.doubleToLongBits(v[i]);
            // Only the low 32 bits of the IEEE 754 bit pattern feed the mixing; two values
            // differing only in their upper 32 bits feed the same b.
            int b = (int) bits;
            r = r - ((s + s) * 0x65);
            // seed is fixed for the call, so this product's sign and therefore the branch are the
            // same for every element.
            if (seed * 664942895 > 0) {
                s = (s ^ r) + 1329885790;
            } else {
                r += (Integer.lowestOneBit(r) ^ r);
            }
            r = (r - (b ^ r ^ (r ^ s)) * 1);
            s -= ((((0x27A2392F | r) ^ 0x109)) - (seed * 664942895));
            for (int j = 0; j < 4; j++) {
                r += (r - 664942895) ^ (Integer.lowestOneBit(seed) ^ r);
            }
            // The mask keeps seven bits, so factor is 0..127 before the multiplier 1.0 + factor.
            double factor = ((Integer.rotateLeft(664942895, 8) + s) ^ r) & 0x7F;
            // The divisor is at least 1, so there is no division by zero; casting s to double
            // before abs keeps Integer.MIN_VALUE positive. Example: v = 2.0, factor 3, s = -1
            // gives 2 * 4 / 2 = 4.0. NaN and infinite inputs follow IEEE arithmetic.
            factor = ((v[i] * (1.0 + factor)) / (1.0 + Math.abs((double) s)));
            r2[i] = factor;
        }
        return r2;
    }

    /**
     * Splits the first 64 characters, read from the end backwards, into chunks at points chosen by
     * running state. Every chunk holds at least one character and joining them gives the reversed
     * prefix; null or empty input gives an empty array.
     */
    public String[] splitChunks(String s) {
        int r = seed;
        int rev = Integer.bitCount(r) ^ 0x27A23B6E;
        int k = 664943470;
        if (s == null) s = "";
        int n = Math.min(s.length(), 0x40);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt((n - 1) - i);
            int delta = k - (rev - seed);
            for (int j = 3; j-- > 0;) {
                // Neither rev nor seed changes during the call, so this condition, and the branch
                // taken, is the same for every character.
                if (rev >> (seed & 31) != 0xD) {
                    delta = Integer.reverse(c) ^ r;
                } else {
                    r = Integer.rotateLeft(delta, r & 31) ^ seed + delta;
                }
            }
            for (int j = 4; j > 0; j--) {
                // For j = 4, 3, 2, 1, highestOneBit gives 4, 2, 2, 1.
                if ((Integer.highestOneBit(j) ^ r) < rev) {
                    r += ((seed | delta) ^ (delta & 0xAA));
                } else {
                    delta ^= (rev - rev) + (rev + seed) * 0x291;
                }
            }
            r = r ^ (rev ^ r) ^ (delta >>> (seed & 0x1F));
            k = delta + (r ^ (Integer.lowestOneBit(seed)));
            cur.append(c);
            // A chunk closes when bits 0 and 2 of the mixed value are both clear; subtraction is
            // applied before the XOR with r.
            if (((Integer.rotateLeft(k, 0x19) - rev ^ r) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing characters that were not closed by the split test.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Maps each of the first 32 inputs to a chained mixed value, then sorts those mixed values,
     * not the inputs, ascending or, when desc is true, descending.
     */
    public int[] sortInts(int[] src, boolean desc) {
        int r = seed;
        int acc = 664942968;
        int base = Integer.reverse(r) ^ 0x27A23978;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            int sh = acc & 31;
            base += acc + v + Integer.rotateLeft(acc, sh);
            r ^= (r ^ base) + ((r | acc) ^ r & 0x360);
            // This is (v + r) & 3, so mask is 0..3 and 2 and 3 share the last branch.
            int mask = v + r & 3;
            if (mask == 0) {
                r = base - acc;
            } else if (mask == 1) {
                acc -= acc * base;
            } else {
                base ^= Integer.rotateLeft(r, sh);
            }
            Integer.highestOneBit(r);
            for (int j = 0; j < 4; j++) {
                r ^= (Integer.rotateLeft(base, r & 31) - Integer.rotateLeft(base, seed & 31));
            }
            acc = (acc ^ r + acc) + (base - seed);
            out[i] = r ^ base ^ Integer.rotateLeft(acc, 0x1E);
        }

        // Insertion sort; the strict comparison stops at equal values, so it is stable. With at
        // most 32 elements the quadratic cost is bounded. Example ascending over [5, 2, 9]: key 2
        // shifts 5 right giving [2, 5, 9]; key 9 stops at once.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Produces one mixed int per input (capped at 32), chaining s, t and acc through all elements.
     */
    public int[] transformInts(int[] in) {
        int s = seed;
        int t = Integer.bitCount(s) ^ 0x27A23BD7;
        int acc = 664943575;
        int[] out = new int[(in == null) ? 0 : Math.min(in.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = in[i];
            // Only the input's bit count chooses the branch; the input value itself enters only in
            // the sw == 2 branch.
            int sw = (Integer.bitCount(v) ^ t) & 3;
            if (sw == 0) {
                t += s ^ t;
            } else if (sw == 1) {
                acc = (acc >>> (s & 31)) + ((acc | acc) ^ acc & 0x2F3);
            } else if (sw == 2) {
                s ^= acc - v + ((seed | acc) ^ acc & 0x208);
            } else {
                s -= (s + s) * 0x2AB;
            }
            int d = (s + s) * 0x2D5;
            int mix = acc ^ d - t * seed;
            s = Integer.rotateRight(mix, seed & 31) - (s + t) * 0x157;
            int mix2 = mix ^ Integer.rotateRight(mix, s & 31) + (mix + t);
            acc = mix2 ^ ((mix2 + mix2) * 0x1FB ^ Integer.rotateLeft(s, mix2 & 31));
            out[i] = Integer.rotateLeft(acc, 3) ^ s ^ t;
        }
        return out;
    }

    /**
     * Digests up to 16 rows by 16 columns; null rows are skipped and each row is cut at its own
     * length, so jagged matrices are accepted.
     */
    public long hashMatrix(int[][] m) {
        int h = seed;
        int s = Integer.reverseBytes(h) ^ 0x27A23AB6;
        int acc = 664943286;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][c];
                int cand = acc - (((s | v) ^ s & 0x346) - ((acc | acc) ^ acc & 0x162));
                h = h + Integer.rotateRight(h, seed & 31);
                // This local counter shadows the salt field; the loop body runs twice.
                int salt = 2;
                while (salt-- > 0) {
                    if (((h | h) ^ (h & 0x337)) < cand) {
                        s = s + ((cand >>> (h & 31)) - (seed + h));
                    } else {
                        cand -= (cand + cand) * 0x39B + ((s | h) ^ (s & 15));
                    }
                }
                acc = (cand - (s - s));
                int comp = Integer.rotateRight(s, acc & 31);
                // comp is compared as a signed int, so a rotated s with its top bit set counts as
                // negative and takes the else branch.
                if (comp > 11) {
                    acc = acc - ((Integer.rotateRight(acc, h & 31)) - (v + h)) ^ (((s + h)) * 0x283);
                } else {
                    s = (acc | v) ^ (acc & 0x38);
                }
            }
        }
        // The shifted int fills the upper 32 bits and the masked acc fills the lower 32. Example:
        // high word 1 and acc = -1 give 0x00000001FFFFFFFF.
        return ((long) (Integer.rotateLeft(acc, 6) + s ^ h) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Returns k longs, clamped to 0..64, so a negative k gives an empty list; each element
     * continues the state of the one before.
     */
    public List<Long> generateLongs(int k) {
        int mask = (seed ^ k);
        int out = (Integer.reverseBytes(mask) ^ 0x27A23B33);
        int v = 664943411;
        List<Long> res = new ArrayList<>();
        int n = (Math.max(0, k));
        n = (Math.min(0x40, n));
        for (int i = 0; i < n; i++) {
            // n - 1 - i counts down to 0 on the last element, where lowestOneBit returns 0.
            mask += (Integer.lowestOneBit(n - 1 - i) ^ out) + out * v;
            int sh = mask & 0x1F;
            v -= Integer.rotateLeft(mask, sh);
            out = v + seed + (out + (out - out ^ out >> (v & 31)) ^ v);
            if ((v >> sh) < (out)) {
                int t = mask - seed + (mask << (seed & 31));
                mask = t + ((v | t) ^ v & 0x3BA ^ (t + t) * 0x277);
            } else {
                out = (Integer.lowestOneBit(out) ^ mask ^ Integer.rotateRight(out, out & 31) ^ out);
            }
            int vHi = (Integer.rotateLeft(v, 1) ^ mask ^ out);
            // Packs vHi in the upper half and v, read as unsigned, in the lower half.
            res.add(((long) (vHi) << 32) ^ (v & 0xFFFFFFFFL));
        }
        return res;
    }

    /**
     * Mixes mask with seed through two fixed rounds and one signed comparison; there is no loop
     * over data.
     */
    public int mixSeed(int mask) {
        int t = (seed ^ mask);
        int r = Integer.reverse(t) ^ 0x27A23A59;
        for (int i = 0; i < 2; i++) {
            r = Integer.rotateLeft(664943193, 25) - r * seed;
        }
        int sh = mask & 31;
        int s = t + (Integer.rotateLeft(r, sh) - (r + r));
        // The comparison is signed, so any negative XOR result takes the else branch and s becomes
        // the fixed constant.
        if ((Integer.reverse(seed) ^ s) >= 26) {
            r = (r + (Integer.rotateLeft(664943193, sh) ^ s - 664943193) + mask) * 0x32F;
        } else {
            s = 1329886386;
        }
        return mask ^ r ^ r ^ (s ^ Integer.rotateLeft(664943193 + ((seed | s) ^ s & 31 ^ s >>> 25), 7));
    }

    /**
     * Key-driven byte transform over up to 32 bytes; null data gives an empty array, and k, r and
     * t carry forward between bytes.
     */
    public byte[] mixBytesWithKey(byte[] data, int key) {
        int k = (key ^ seed);
        int r = (Integer.reverse(k) ^ 0x27A23B1F);
        int t = 664943391;
        int n = (data == null ? 0 : Math.min(data.length, 32));
        byte[] o = new byte[n];
        for (int i = 0; i < n; i++) {
            // Assigning the byte to an int sign-extends it, so b ranges -128..127 in the later
            // multiplications and reverseBytes.
            int b = data[i];
            int x = k + (t + k ^ seed + r);
            // sw is 0..3 and each of the four branches alters x or r differently.
            int sw = (Integer.lowestOneBit(r) ^ x) & 3;
            if (sw == 0) {
                x = x << (r & 31) ^ Integer.rotateLeft(x, x & 31);
            } else if (sw == 1) {
                x -= (x * r) ^ (r * r);
            } else if (sw == 2) {
                r -= t * t + (seed ^ t);
            } else {
                r -= x - r;
            }
            int y = x + seed + (r + r);
            int z = t + Integer.rotateRight(r, b & 31);
            k = y - (z * b + seed * z);

            int m = 3;
            // The body runs three times, feeding each new w back through z and k.
            while (m-- > 0) {
                int w = ((r | r) ^ (r & 0x17D)) - (z ^ k);
                z = w - k ^ w;
            }
            int hi = Integer.highestOneBit(k) ^ z;
            t = z + (Integer.reverseBytes(b) ^ z ^ hi);
            o[i] = (byte) (Integer.rotateLeft(t, 4) - r ^ k);
        }
        return o;
    }

    /**
     * Matrix digest over at most 16 by 16 cells with null rows skipped, packing acc and a mix of
     * acc, h and x into a long.
     */
    public long digestMatrix(int[][] mat) {
        int x = seed;
        int h = Integer.bitCount(x) ^ 0x27A23C2D;
        int acc = 664943661;
        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = mat[i][j];
                x += (acc >>> (seed & 31)) + (Integer.bitCount(h) ^ h);
                h ^= (h * h);
                // This loop runs exactly once: t starts at 1 and the post-decrement test fails on
                // the second check.
                for (int t = 1; t-- > 0;) {
                    h ^= Integer.rotateLeft(h, v & 31);
                    x += Integer.rotateRight(h, h & 31);
                }
                // Three rounds, with the round index t subtracted into h on each round.
                for (int t = 0; t < 3; t++) {
                    acc ^= h >> (h & 31);
                    h ^= acc - t;
                }
                acc += Integer.reverseBytes(v) ^ h ^ acc << (v & 31);
            }
        }
        return ((long) (Integer.rotateLeft(acc, 30) + h ^ x) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Gcd-based hash in which a == 0 picks a different pick formula, and q may be replaced before
     * the Euclid step.
     */
    public long gcdHashPair(int a, int b) {
        int r = (Integer.reverseBytes(a ^ b ^ seed) ^ 0x27A23A4A);
        int f = 664943178 + a;
        int q = 664943178 - (Integer.highestOneBit(r) ^ r);
        // f + a equals f only when a is 0, so a nonzero a selects the first form.
        int pick = (f + a) != f ? (q | q) ^ q & 0x206 : Integer.rotateLeft(r, a & 31) + (r + a) * 197;
        if (pick + q != 0) {
            q = f ^ Integer.reverse(f);
        }
        int rot = Integer.rotateLeft(q, q & 31);
        int e = rot + Integer.rotateLeft(f, rot & 31);
        // As in gcdHash, both operands are at least 1 and sit in long, so Euclid never divides by
        // zero.
        long g = Math.abs((long) a) + (f & 0xFF) + 1;
        long h = Math.abs((long) b) + (q & 0xFF) + 1;
        while (h != 0) {
            long tmp = h;
            h = g % h;
            g = tmp;
        }
        return g ^ (f ^ Integer.rotateLeft(q, 10) + e);
    }

    /**
     * Returns running totals: out[i] is the sum of the packed longs for elements 0 through i,
     * using 64-bit arithmetic that wraps on overflow.
     */
    public long[] prefixSums(int[] in) {
        int s = seed;
        int v = Integer.bitCount(s) ^ 0x27A23BBD;
        int acc = 664943549;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long total = 0;
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int sh = s & 31;
            int mix = acc ^ (v >>> sh) + (s + acc) ^ Integer.rotateLeft(s, seed & 31);
            int y = mix & 0x4D ^ (mix | x);

            // The signed comparison sends all negative XOR results into the first branch, which
            // resets s and acc from v.
            if ((Integer.reverse(s) ^ y) <= (27)) {
                s = Integer.rotateLeft(v, sh);
                acc = v * v;
            } else {
                acc = y ^ (s ^ v) + (y - y);
            }
            s += v * x;
            // v and seed stay constant through the call, so sw and the branch below are the same
            // for every element.
            int sw = (v + seed) * 0x2B3 & 3;
            if (sw == 0) {
                acc ^= Integer.rotateRight(acc, v & 31);
            } else if (sw == 1) {
                s ^= seed + acc;
            } else if (sw == 2) {
                acc ^= (acc ^ acc) - (v + acc) * 0x1B;
            } else {
                s ^= (s << (x & 31));
            }
            total += ((long) (Integer.rotateLeft(acc, 0x19) + v ^ s) << 32) ^ (acc & 0xFFFFFFFFL);
            out[i] = total;
        }
        return out;
    }

    /**
     * Spreads up to 64 characters, read from the end, into four bins; each character adds 1 to 4
     * to one bin, so the bin total is between n and 4n.
     */
    public int[] histogram4(String s) {
        int q = seed;
        int h = Integer.reverseBytes(q) ^ 0x27A239A1;
        int acc = 664943009;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 0x40);
        int bins = 4;
        int[] cnt = new int[bins];
        for (int i = 0; i < n; i++) {
            char c = s.charAt((n - 1) - i);
            int t = acc ^ acc * acc - ((q | seed) ^ q & 0xC1);
            t = (t << (h & 31)) ^ (t + h);
            h = ((q | q) ^ (q & 0x1DB)) - ((h & 10) ^ (h | q));
            // Masking with 3 gives 0..3; values 2 and 3 share the last branch.
            int sw = (Integer.rotateRight(t, seed & 31) & 3);
            if (sw == 0) {
                h += h * t;
            } else if (sw == 1) {
                t = t + c;
            } else {
                q += Integer.lowestOneBit(q) ^ h ^ c * h;
            }
            acc = t ^ (t - t ^ h >> (q & 31));
            int comp = (Integer.rotateLeft(acc, 0x19) ^ q ^ h);
            // Clearing the sign bit keeps pos non-negative, so pos % 4 is a valid index 0..3.
            int pos = comp & 0x7FFFFFFF;
            int idx = pos % bins;
            cnt[idx] += (h & 3) + 1;
        }
        return cnt;
    }

    /**
     * Gcd-based hash whose first operand uses t, which equals -a with 32-bit wraparound.
     */
    public long gcdHashTriple(int a, int b) {
        int[] parts = new int[3];
        int o = (a ^ b ^ seed);
        int r = Integer.reverse(o) ^ 0x27A238C7;
        int t = o - (o + a);
        parts[0] = Integer.lowestOneBit(r) ^ r;
        int sh = t & 31;
        parts[1] = 664942791 >> sh;
        parts[2] = t - a;
        for (int j = 0; j < 3; j++) {
            int part = parts[j];
        }
        int f = (r + a) * 241 + ((t | r) ^ t & 0x21C);
        int k = 2;
        // The do-while body runs twice, since --k goes from 2 to 1 then to 0.
        do {
            r += (f ^ a) - f * f;
            f -= f + r - (r >> (f & 31));
        } while (--k > 0);
        int z = f ^ f;
        int mix = z + ((r + t) * 79 + (z >> sh));
        // Example: a = 5 gives t = -5, whose low byte is 251, so g = 5 + 251 + 1 = 257.
        long g = Math.abs((long) a) + (t & 0xFF) + 1;
        long h = Math.abs((long) b) + (mix & 0xFF) + 1;
        while (h != 0) {
            long tmp = h;
            h = g % h;
            g = tmp;
        }
        return g ^ (t ^ Integer.rotateLeft(mix, 31) + r);
    }

    /**
     * Combines a, b and seed with fixed constants, then applies two conditional subtraction
     * rounds.
     */
    public int mixPair(int a, int b) {
        int r = (b ^ a ^ seed);
        int c = Integer.bitCount(r) ^ 0x27A238AF;
        int k = 664942767;
        int t = (r + (k - c));
        int d = (t - a);
        int apply = t ^ (Integer.reverseBytes(seed) ^ d);
        int m = c ^ Integer.highestOneBit(apply);
        int after = (d + a * m);
        int i = 2;
        while (i-- > 0) {
            int q = m * seed;
            // When q is below after, the subtracted term is zero and after stays the same for that
            // round.
            after = (after - ((q >= after) ? ((apply >> (seed & 31)) - (m >> (apply & 31))) : (m ^ m)));
        }
        int out = Integer.rotateLeft(after, 25) - m;
        return out ^ apply;
    }

    /**
     * Returns one character per input character over the first 64, in reverse order; every output
     * character lies in 32..95, from space to underscore.
     */
    public String scrambleString(String s) {
        int h = seed;
        Integer.reverse(h);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int i = 664943143;
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt((n - 1) - idx);
            int t = (h >>> (h & 31)) + ((seed | i) ^ i & 0x395)
                    - ((Integer.reverseBytes(c) ^ h) - (i << (i & 31)));
            i += h ^ t;
            int k = 3;
            // Runs three rounds with k = 3, 2, 1 as the rotation amounts.
            do {
                t ^= Integer.reverse(h) ^ i ^ i - c;
                i = Integer.rotateRight(i, k & 31) - i * h;
            } while (--k > 0);
            // Masking to six bits and adding 32 keeps the value printable, e.g. 0x25 maps to 69,
            // the letter E.
            int val = ((Integer.rotateLeft(i, 21) - t ^ h) & 0x3F) + 32;
            sb.append((char) val);
        }
        return sb.toString();
    }

    /**
     * Two-round mix of mask with seed, then a closing combination with a constant.
     */
    public int mixSeedAlt(int mask) {
        int s = (seed ^ mask);
        int r = Integer.bitCount(s) ^ 0x27A23997;
        for (int i = 0; i < 2; i++) {
            // The test reduces to s != 0, so the else branch runs only while s is zero.
            if (r - r != s) {
                s += r + mask + (Integer.lowestOneBit(seed) ^ r);
            } else {
                r ^= 0 - (Integer.bitCount(s) ^ r);
            }
        }
        int q = (r - Integer.rotateRight(664942999, r & 31));
        return s - ((r + s) * 0x125 ^ (r ^ seed)) ^ seed * r ^ Integer.rotateLeft(664942999, 20) ^ q;
    }

    /**
     * Builds k longs, clamped to 0..64; idx counts down from n - 1 and is compared with a rotation
     * of x each step.
     */
    public List<Long> generateLongList(int k) {
        int mask = (seed ^ k);
        int c = (Integer.reverse(mask) ^ 0x27A238C3);
        int x = 664942787;
        int y = c;
        List<Long> res = new ArrayList<>();
        int n = (Math.max(0, k));
        n = (Math.min(0x40, n));
        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            int sh = (mask) & 31;
            if (Integer.rotateLeft(x, sh) != idx) {
                y = y + ((idx + x - (y >>> sh)) + (mask ^ Integer.highestOneBit(seed)));
            }
            int d = (x ^ seed) - ((seed | x) ^ (x & 0xBF));
            int r = x - Integer.rotateLeft(x, x & 31);
            x = r + (y + y ^ r - y);
            mask = seed + d;
            int vHi = Integer.rotateLeft(x, 22) ^ mask ^ y;
            res.add(((long) (vHi) << 32) ^ (x & 0xFFFFFFFFL));
        }
        return res;
    }

    /**
     * Counts occurrences of keys made from each trimmed string plus a one or two digit hex suffix
     * (0..1f) from running state, over at most 32 entries, in insertion order. Because the suffix
     * depends on earlier elements, equal strings at different positions can land under different
     * keys.
     */
    public Map<String, Integer> countDistinct(String[] arr) {
        int s = seed;
        int t = (Integer.bitCount(s) ^ 0x27A23A71);
        int x = 664943217;
        int y = t;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String val = arr[i];
            // A null element contributes hash 0 and an empty prefix.
            int h = (val == null) ? 0 : val.hashCode();
            int key = s + (y + h);
            int j = 3;
            while (j-- > 0) {
                y += (((y | key) ^ (y & 0x166)) + (x + key));
            }
            j = 2;
            while (j-- > 0) {
                x = x - Integer.rotateLeft(key, h & 31);
                y += key * key;
            }
            x = (x ^ x) - (x + y);
            s = key ^ y - y + ((x | h) ^ x & 0x1F);
            y += Integer.lowestOneBit(h) ^ y;
            String keyStr = (val == null ? "" : val.trim())
                    + Integer.toHexString((Integer.rotateLeft(x, 14) + y ^ s) & 31);
            Integer cur = map.get(keyStr);
            // First sighting stores 1; later ones increment the stored count.
            map.put(keyStr, (cur == null) ? 1 : (cur + 1));
        }
        return map;
    }

    /**
     * Fifteen-bin version of histogram4 with different mixing; each character, taken from the end,
     * adds (r & 3) + 1, which is 1..4, to one bin.
     */
    public int[] histogram15(String s) {
        int h = seed;
        int r = Integer.reverse(h) ^ 0x27A23AD6;
        int p = 664943318;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 0x40);
        int bins = 15;
        int[] cnt = new int[bins];
        for (int i = 0; i < n; i++) {
            char c = s.charAt((n - 1) - i);
            h ^= (r | seed) ^ r & 0xFE;
            int q = p + (p >>> (p & 31));
            if ((h << (q & 31) < h)) {
                r += (q - c);
                h = ((r | c) ^ (r & 0x12E)) - (r + c);
            } else {
                q ^= (r * r - (((h | c) ^ (h & 0x38D))));
            }
            int u = q + (c + r) * 0x285;
            int w = u ^ (seed + u) * 0x319;
            p = Integer.rotateRight(r, h & 31) - (r - w);
            int pos = (Integer.rotateLeft(p, 19) - r ^ h) & 0x7FFFFFFF;
            // pos is non-negative, so idx is 0..14; e.g. pos 31 goes to bin 1.
            int idx = pos % bins;
            cnt[idx] += (r & 3) + 1;
        }
        return cnt;
    }

    /**
     * Returns the last index among the first 32 where the chained mixed value equals target, or -1
     * if none does. Elements are never compared with target directly; each one only feeds the mix.
     */
    public int findIndex(int[] arr, int target) {
        int h = seed ^ target;
        int t = (Integer.bitCount(h) ^ 0x27A238D9);
        int k = 664942809;
        int s = t;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int m = k ^ Integer.rotateLeft(k, h & 31) + h * k;
            if ((h + s) * 0x28B > h) {
                s -= (s + v) * 0x301;
                h += (m | v) ^ m & 0x91 ^ m - h;
            } else {
                h -= h - seed - (m >>> (seed & 31));
            }
            int u = ((s | v) ^ s & 0x253) - (s ^ Integer.reverse(m));
            int w = (m ^ u) - (h + u);
            s = u ^ u;
            k = w - (Integer.rotateRight(h, h & 31) + (seed + w));
            for (int j = 0; j < 3; j++) {
                if (((h | s) ^ (h & 0x155)) > s) {
                    h ^= Integer.reverse(h) ^ k ^ (s + v) * 0xD1;
                } else {
                    k ^= (s | j) ^ s & 0x44;
                }
            }
            int comp = Integer.rotateLeft(k, 21) + s;
            int out = comp ^ h;
            // The index is overwritten on each match rather than returned, so the last match wins.
            if (out == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Reverse-order scramble of up to 64 characters into printable characters 32..95, driven by x,
     * y and h.
     */
    public String scrambleText(String s) {
        int h = seed;
        int x = 664942891;
        int y = Integer.reverse(h) ^ 0x27A2392B;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 0x40);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt((n - 1) - i);
            // The product x * c wraps, so the branch depends on both the running x and the
            // character.
            if (x * c == 31) {
                y -= Integer.bitCount(x) ^ x;
                x ^= ((x + x) * 0x2AB ^ (y ^ x));
            } else {
                y += (y | h) ^ y & 0x31B;
            }
            h -= (x | h) ^ x & 0xE8;
            int t = x + (Integer.lowestOneBit(x) ^ x);
            x = t - (t * t + (y + h));
            int val = ((Integer.rotateLeft(x, 0xA) ^ h ^ y) & 63) + 32;
            sb.append((char) val);
        }
        return sb.toString();
    }

    /**
     * Another generator of k longs, clamped to 0..64, packing x in the lower half of each element.
     */
    public List<Long> generateLongsAlt(int k) {
        int mask = seed ^ k;
        int y = Integer.bitCount(mask) ^ 0x27A23B9B;
        int x = 664943515;
        List<Long> res = new ArrayList<>();
        int n = Math.max(0, k);
        n = Math.min(0x40, n);
        for (int i = 0; i < n; i++) {
            y ^= (seed + x) * 0x325;
            int t = mask ^ (y ^ x);
            mask = t + (Integer.rotateLeft(y, y & 31) ^ x * t);
            // The rotated x is compared as a signed int with i, so negative rotations take the
            // else branch.
            if (Integer.rotateRight(x, x & 31) > i) {
                int u = x + ((x | x) ^ x & 0x3D9 ^ y + y);
                x = u + (mask * y - (u - y));
            } else {
                x -= Integer.rotateRight(mask, seed & 31);
            }
            int vHi = Integer.rotateLeft(x, 7) - y ^ mask;
            res.add(((long) (vHi) << 32) ^ (x & 0xFFFFFFFFL));
        }
        return res;
    }

    /**
     * Scales each of up to 32 doubles by a factor of 1..128 divided by |x| + 1, so the divisor is
     * at least 1. Example: v = 3.0, factor 2, x = -2 gives 3 * 2 / 3 = 2.0.
     */
    public double[] scaleDoubles(double[] v) {
        int h = seed;
        int x = (Integer.reverseBytes(h) ^ 0x27A23B72);
        int k = 664943474;
        int n = (v == null) ? 0 : Math.min(v.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            long bits = Double.doubleToLongBits(v[i]);
            int b = (int) bits;
            int t = Integer.rotateLeft(x, seed & 31) + k * x;
            if ((x + 1) * 0x275 > h) {
                t -= seed ^ t;
            } else {
                h = (h >> (h & 31)) + Integer.rotateLeft(h, t & 31);
            }
            int s = x + (x ^ b ^ (b + h) * 0x12F);
            x = s - (s + h) * 0x3C3;
            k = (t ^ h) + t;
            double factor = ((Integer.rotateLeft(k, 3) + x ^ h) & 0x7F) + 1.0;
            out[i] = (v[i] * factor) / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /**
     * Straight-line mix of mask with seed through one comparison; out2 depends only on seed and
     * the mask's effect on mixed.
     */
    public int finalizeSeed(int mask) {
        int input = mask;
        int valInput = seed ^ input;
        Integer.reverseBytes(valInput);
        int val = 664942789 * seed - 664942657;
        int step = valInput - (val - val + ((mask | 0x27A238C5) ^ 0x81));
        int mixed = val * val ^ step + (step + step) * 0x225 + 664942789;
        int alt = mixed - 664942789 + (mixed >> (val & 31)) ^ val;
        int out1;
        if ((alt >> 5) >= (mixed)) {
            int tt = alt + (alt * alt);
            out1 = tt + ((seed | 0x27A238C5) ^ 0x84 ^ mixed >>> (tt & 31));
        } else {
            out1 = alt - (664942789 >> (mixed & 31));
        }
        int out2 = mixed ^ Integer.rotateLeft(664942789, 29);
        return out1 ^ out2;
    }

    /**
     * Same layout as sortInts, with a different mixing step, before the same stable insertion
     * sort.
     */
    public int[] sortIntsCopy(int[] src, boolean desc) {
        int h = seed;
        int k = (Integer.reverseBytes(h) ^ 0x27A23AAE);
        int x = 664943278;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            // op is 0..3; 2 and 3 share the last branch.
            int op = (k + v) & 3;
            if (op == 0) {
                x ^= Integer.rotateLeft(h, v & 31) - Integer.rotateLeft(k, h & 31);
            } else if (op == 1) {
                h ^= x - k;
            } else {
                h ^= (k >> (k & 31));
            }
            if (k >>> (seed & 31) <= h) {
                k -= (Integer.highestOneBit(k) ^ h) + (k >>> (h & 31));
                x += (h + x) * 23 - (Integer.highestOneBit(k) ^ h);
            } else {
                h += k;
            }
            int t = h - Integer.rotateLeft(k, x & 31);
            k -= x >> (seed & 31);
            h = t + (Integer.rotateLeft(x, t & 31) + Integer.rotateLeft(t, k & 31));
            out[i] = Integer.rotateLeft(x, 3) ^ h ^ k;
        }
        // Insertion sort over the mixed values, with direction set by desc; equal keys keep their
        // order.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Fixed-round mix: t is doubled and offset twice, then combined with u and r.
     */
    public int mixIntAlt(int mask) {
        int s = (seed ^ mask);
        int r = Integer.reverseBytes(s) ^ 0x27A23A0F;
        int acc = 664943119;
        int t = acc + (s * r + mask * acc);
        Integer.rotateRight(t, t & 31);
        for (int i = 0; i < 2; i++) {
            t = (t + t) + (seed + r);
        }
        int u = t * seed + (((r | seed) ^ (r & 0x39A)));
        int out = (t + ((r * r + (u ^ t))));
        return Integer.rotateLeft(out, 0x1C) ^ u + seed * u ^ (r);
    }

    /**
     * Gcd-based hash preceded by four rounds on k and three rounds on drift and p.
     */
    public long gcdObtaLix(int a, int b) {
        int o = (a ^ b ^ seed);
        int r = (Integer.reverseBytes(o) ^ 0x27A23BD3);
        int k = 664943571;
        int n = 4;
        while (n-- > 0) {
            // k ^ o differs from k exactly when o is nonzero, so o == 0 takes the else branch.
            if ((k ^ o) != k) {
                k += (k * o);
            } else {
                o += (r + r) * 0xAD ^ (o ^ o);
            }
        }
        int p = Integer.highestOneBit(k) ^ k;
        int drift = r >>> (seed & 31);
        int m = k ^ (p + a) * 0x1FF;
        for (int i = 3; i-- > 0;) {
            drift += (m + p) * 0x1C3 - (seed * p);
            p ^= (Integer.lowestOneBit(m) ^ p) - m * drift;
        }
        int e = p - ((p >> (drift & 31)) - ((seed | m) ^ m & 0x3D6));
        int f = m << (e & 31);
        long g = Math.abs((long) a) + (e & 0xFF) + 1;
        long h = Math.abs((long) b) + (f & 0xFF) + 1;
        while (h != 0) {
            long tmp = h;
            h = g % h;
            g = tmp;
        }
        return g ^ (e ^ Integer.rotateLeft(f, 7) + drift);
    }

    /**
     * Like prefixSums but subtracting: out[i] is minus the sum of the packed values for elements 0
     * through i, with 64-bit wraparound.
     */
    public long[] negativePrefixSums(int[] in) {
        int s = seed;
        int v = Integer.reverse(s) ^ 0x27A23AF1;
        int acc = 664943345;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long acc2 = 0L;
        for (int i = 0; i < n; i++) {
            int q = in[i];
            v ^= v ^ v;
            s = s - (s >> (seed & 31)) + Integer.rotateLeft(v, seed & 31);
            int m = acc + ((Integer.bitCount(v) ^ acc) - (v - v));
            // Subtraction binds tighter than &, so sw is (m - q) & 3.
            int sw = m - q & 3;
            if (sw == 0) {
                m = Integer.rotateRight(m, seed & 31) + (m - v);
            } else if (sw == 1) {
                m ^= (s | v) ^ s & 0x9C;
            } else if (sw == 2) {
                v = m << (s & 31) ^ m * s;
            } else {
                v -= s - s - (s + v) * 0x111;
            }
            acc = m + (((seed | v) ^ v & 0xCF) - q * s);
            acc2 -= ((long) (Integer.rotateLeft(acc, 28) ^ s ^ v) << 32) ^ (acc & 0xFFFFFFFFL);
            out[i] = acc2;
        }
        return out;
    }

    /**
     * Reverse-order splitter over up to 64 characters; words close when bits 0 and 2 of the mixed
     * value are clear, and each word has at least one character.
     */
    public List<String> splitWords(String s) {
        int p = seed;
        int m = Integer.reverse(p) ^ 0x27A23B1A;
        int q = 664943386;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 0x40);
        List<String> words = new ArrayList<>();
        StringBuilder w = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt((n - 1) - i);
            m ^= ((q | p) ^ q & 0x2C0) - (m - p);
            int sw = q - q & 3;
            if (sw == 0) {
                q -= p << (m & 31);
            } else if (sw == 1) {
                p ^= q + p;
            } else if (sw == 2) {
                m -= p - c;
            } else if (sw == 3) {
                q += (seed | p) ^ p & 0x13E;
            } else {
                q -= m >>> (seed & 31);
            }
            int t = p ^ p * seed;
            if ((seed ^ q) != m) {
                int u = t + t;
                q = u + (Integer.rotateLeft(u, t & 31) - (t - u));
            } else {
                m = Integer.rotateRight(q, q & 31) - m * t;
            }
            p = t ^ (Integer.lowestOneBit(t) ^ t);
            w.append(c);
            if (((Integer.rotateLeft(q, 7) + m ^ p) & 5) == 0) {
                words.add(w.toString());
                w = new StringBuilder();
            }
        }
        // Adds the final partial word so no character is lost.
        if (w.length() > 0) {
            words.add(w.toString());
        }
        return words;
    }

    /**
     * Unlike the other splitters, this one reads characters forwards, and a token closes when bit
     * 1 of the mixed flag is clear.
     */
    public List<String> splitTokens(String s) {
        int h = seed;
        int a = Integer.bitCount(h) ^ 0x27A23949;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 0x40);
        List<String> toks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);
            int t = a + (664942921 * a ^ (Integer.bitCount(664942921) ^ h));
            a = t ^ (t + seed) * 0x65;
            int u = ((h ^ ((t | seed) ^ t & 0x89)) >>> (a & 31)) - (seed + 664942921);
            h = u - ((u << 9) + (a ^ 0x27A23949));
            int flag = (Integer.rotateLeft(664942921, 4) ^ h ^ a) & 2;
            sb.append(c);
            if (flag == 0) {
                toks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Emits any characters left after the last cut.
        if (sb.length() > 0) {
            toks.add(sb.toString());
        }
        return toks;
    }

    /**
     * Digests up to 16 by 16 cells with null rows skipped, reading each row from its last kept
     * column back to the first.
     */
    public long hashMatrixBack(int[][] m) {
        int b = seed;
        int p = Integer.reverse(b) ^ 0x27A238C7;
        int k = 664942791;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int val = m[i][cols - 1 - j];
                int sum = seed + p;
                int q = sum ^ p - sum;
                for (int r = 0; r < 4; r++) {
                    // q does not change inside this loop, so the test compares the same shifted q
                    // with r = 0..3 in turn.
                    if ((q >>> (q & 31)) == r) {
                        p -= q * p + (p + q) * 0x14F;
                    } else {
                        p = Integer.rotateRight(p, r & 31);
                    }
                }
                int sh = (val) & 31;
                // The cell's low five bits choose the shift of k, and the result picks one of four
                // branches.
                int swi = ((k >> sh) & 3);
                if (swi == 0) {
                    p -= q << (seed & 31) ^ ((q | seed) ^ q & 0x1D);
                } else if (swi == 1) {
                    p += q >> sh;
                } else if (swi == 2) {
                    q -= (p ^ k);
                } else {
                    p = ((q >>> (p & 31)) - (val ^ p));
                }
                k -= seed * p;
                p = p >>> (p & 31);
                b = q - (p - q + (k ^ q));
            }
        }
        return ((long) (Integer.rotateLeft(k, 5) + p ^ b) << 32) ^ (k & 0xFFFFFFFFL);
    }

    /**
     * Reverse-order splitter over up to 64 characters; a line closes when bits 0 and 2 of the
     * mixed value are both clear.
     */
    public List<String> splitLines(String s) {
        int h = seed;
        int r = Integer.reverseBytes(h) ^ 0x27A2394A;
        int v = 664942922;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 0x40);
        List<String> lines = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt((n - 1) - i);
            v ^= h - h;
            for (int j = 0; j < 2; j++) {
                h += Integer.rotateLeft(h, j & 31) == r
                        ? ((h | c) ^ h & 0x2B1) - Integer.rotateLeft(h, h & 31)
                        : (seed | h) ^ h & 0x32A ^ (h ^ h);
            }
            h ^= (Integer.reverseBytes(r) ^ h) + ((v | h) ^ v & 0xE9);
            r = (r + h) * 0x1A3 ^ h >> (v & 31);
            sb.append(c);
            if (((Integer.rotateLeft(v, 0x1B) - r ^ h) & 5) == 0) {
                lines.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            lines.add(sb.toString());
        }
        return lines;
    }

    /**
     * Row-major digest over up to 16 by 16 cells, packing v in the lower half of the result.
     */
    public long hashMatrixMix(int[][] m) {
        int h = seed;
        int r = Integer.reverse(h) ^ 0x27A23899;
        int v = 664942745;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int mv = m[i][j];
                int t = r + (r - (h + (Integer.rotateRight(v, r & 31) + (h + mv) * 0xD9)));
                h = t - v + ((mv | v) ^ v & 0x44);
                r = t ^ ((v + t) * 0x14F ^ (h + v) * 0xE3);
                int u = v + (r - seed);
                Integer.rotateRight(u, r & 31);
                Integer.lowestOneBit(u);
                int k = 2;
                // Two rounds feeding r back into h.
                while (k-- > 0) {
                    h -= r - h + ((r | r) ^ r & 0x384);
                }
                v = u - (r + r);
            }
        }
        return ((long) (Integer.rotateLeft(v, 12) - r ^ h) << 32) ^ (v & 0xFFFFFFFFL);
    }

    /**
     * Scales up to 32 doubles by a factor of 1..128 over |h| + 1, using only the low 32 bits of
     * each value's bit pattern.
     */
    public double[] scaleDoublesAlt(double[] v) {
        int k = seed;
        int h = (Integer.reverseBytes(k) ^ 0x27A2393E);
        int acc = 664942910;
        int n = (v == null) ? 0 : Math.min(v.length, 32);
        double[] o = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(v[i]);
            int sq = acc * acc;
            h -= Integer.reverseBytes(bits) ^ sq;
            int cnt = 2;
            while (cnt-- > 0) {
                h = h + (sq - h) - Integer.rotateLeft(acc, acc & 31);
            }
            acc ^= sq * bits;
            Integer.rotateLeft(h, bits & 31);
            for (int j = 0; j < 4; j++) {
                acc += (seed ^ sq) - (acc << (sq & 31));
            }
            double factor = ((Integer.rotateLeft(acc, 23) - h ^ sq) & 0x7F) + 1.0;
            o[i] = (v[i] * factor) / (Math.abs((double) h) + 1.0);
        }
        return o;
    }

    /**
     * Gcd-based hash whose second operand is |b| + 218, so for b = 0 Euclid starts from 218.
     */
    public long gcdHashFixed(int a, int b) {
        int r = Integer.bitCount(a ^ b ^ seed) ^ 0x27A238D9;
        int f = seed ^ 0x27A238D9;

        for (int i = 0; i < 2; i++) {
            // bitCount(i) is 0 only for i = 0, so round 0 sets f to r and round 1 subtracts
            // reverse(seed) ^ r.
            if ((Integer.bitCount(i) ^ r) == r) {
                f ^= f ^ r;
            } else {
                f -= Integer.reverse(seed) ^ r;
            }
        }

        int t = (r + r ^ (664942809 + f) * 67) + (f ^ a);

        long g = Math.abs((long) a) + (f & 0xFF) + 1;
        long h = Math.abs((long) b) + 217 + 1;

        while (h != 0) {
            long tmp = h;
            h = g % h;
            g = tmp;
        }

        return g ^ (f ^ Integer.rotateLeft(664942809, 7) - t);
    }

    /**
     * Reverse-order splitter over up to 64 characters; the character's low five bits set a shift
     * in v, and a sentence closes when bits 0 and 2 of the flag are clear.
     */
    public List<String> splitSentences(String s) {
        int v = seed;
        int b = Integer.bitCount(v) ^ 0x27A239A5;
        int k = 664943013;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 0x40);
        List<String> sentences = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt((n - 1) - i);
            b += (v ^ v) + Integer.rotateRight(k, v & 31);
            int t = v + ((k | seed) ^ k & 0x37 ^ k + v);
            v = t - (k ^ seed ^ t >> (c & 31));
            int flow = (b + v) * 0x3B3 - ((seed | b) ^ b & 0x26D);
            k = flow ^ flow * b;
            int flag = (Integer.rotateLeft(k, 0xB) ^ v ^ b) & 5;
            sb.append(c);
            if (flag == 0) {
                sentences.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing partial sentence so joining the results rebuilds the reversed
        // prefix.
        if (sb.length() > 0) {
            sentences.add(sb.toString());
        }
        return sentences;
    }
}
