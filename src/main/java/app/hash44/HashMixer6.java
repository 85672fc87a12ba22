/*
 * Derives hash words, scaled copies, keyed maps, buckets and string splits from integers, strings,
 * arrays, grids and maps. Each method loads fresh local registers (state, left, right or h) from
 * the public seed and a method-specific constant, then folds each input item into them with
 * rotations, reversals, wrapping multiplies and xors. The registers carry over from one item to
 * the next, so each output element depends on every earlier item. Inputs are capped at 32 array
 * elements, 64 chars or 16x16 grid cells, and null inputs are treated as empty. Calls share no
 * state except seed, so they may run in any order.
 */
package app.hash44;

import app.hash87.HashMixer12;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Integer mixing routines over bounded inputs (at most 16, 32 or 64 elements are read).
 */
public final class HashMixer6 {
    /**
     * Read at the start of every method and again inside many loops, so changing it between calls
     * changes every result; no method here writes it.
     */
    public int seed = 698167;
    public final long salt;

    /**
     * Fixes salt for each instance; seed keeps its field initializer value until a caller assigns
     * it.
     */
    public HashMixer6() {
        salt = 491057297L;
    }

    /**
     * Returns a copy of the first 32 values, each multiplied by a factor from 1 to 128 and divided
     * by |right| + 1, where both depend on the bits of that element and of the elements before it.
     */
    public double[] mixDoubles(double[] A) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int left = 491057406;
        int right = swapped ^ 0x1d44f0fe;
        // A null array yields an empty result rather than null, and longer arrays are cut to 32.
        int n = A == null ? 0 : Math.min(A.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // Keeps only the low 32 bits of the IEEE pattern, so values that differ only in the
            // high word feed the same bits: 1.0 (0x3FF0000000000000) and 2.0 (0x4000000000000000)
            // both give 0.
            int bits = (int) Double.doubleToLongBits(A[idx]);
            // Equals -left, for example left = 5 gives 5 - 10 = -5.
            int neg = left - (left + left);
            // Post-decrement runs the body with k = 3, 2, 1, 0.
            for (int k = 4; k-- > 0; ) {
                if ((state ^ neg) <= k) {
                    right ^= ((state | bits) ^ state & 0x1a1) + (neg << (right & 0x1f));
                } else {
                    right = (Integer.highestOneBit(k) ^ state) - (right ^ this.seed);
                }
            }
            right += Integer.rotateRight(right, this.seed & 0x1f) - (right ^ bits);
            left = Integer.reverse(neg + (neg + neg) * 813 + (state << (bits & 0x1f))) ^ state;
            // Masking with 0x7f and adding 1 keeps the factor in 1..128, and the divisor is at
            // least 1, so it is never zero. Widening right to double before abs avoids
            // Math.abs(Integer.MIN_VALUE) staying negative. NaN and infinite inputs carry through
            // the multiplication.
            out[idx] = A[idx] * (((Integer.rotateLeft(left, 28) ^ state ^ right) & 0x7f) + 1.0) / (Math.abs((double) right) + 1.0);
        }
        return out;
    }

    /**
     * Copies the map into a new insertion-ordered map and replaces each key with prefix + key + a
     * hex tag. The tag depends on the key's hashCode and on registers carried over from earlier
     * entries, so the tag for a key changes with iteration order.
     */
    public Map<String, String> hashMapKeysA(Map<String, String> m, String prefix) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int left = 491057837;
        int right = bits ^ 0x1d44f2ad;
        Map<String, String> outMap = new LinkedHashMap<>();
        // A null map gives a new empty map, never null.
        if (m == null) return outMap;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is never called on null.
            String k = String.valueOf(e.getKey());
            int ks = k.hashCode();
            int mix = left ^ Integer.rotateRight(left, right & 0x1f);
            int acc = right ^ mix ^ (this.seed ^ state);
            for (int r = 0; r < 2; r++) {
                mix -= ks;
                // Equivalent to acc = -r, so after both passes acc is always -1: r = 0 gives 0,
                // then r = 1 gives 0 - 1.
                acc -= acc + r;
            }
            // With acc = -1, the first shift is the bitwise complement of ks's lowest set bit and
            // the second is state + 1. Only their low 5 bits are used.
            int[] shifts = {Integer.lowestOneBit(ks) ^ acc, state - acc};
            for (int r = 0; r < 2; r++) {
                mix ^= (mix >>> (shifts[r] & 0x1f)) + ((acc | acc) ^ acc & 0x318);
            }
            right = acc - (this.seed + mix - (acc << (acc & 0x1f)));
            left = mix - (mix << (mix & 0x1f));
            // Sets state to -right.
            state -= state + right;
            // Subtraction binds tighter than xor, so this computes (rotl(left,7) - right) ^ state.
            // toHexString prints it unsigned, with 1 to 8 digits and no leading zeros.
            String hx = Integer.toHexString(Integer.rotateLeft(left, 7) - right ^ state);
            // When two prefixed keys collide, the later put replaces the earlier one, so the
            // result can have fewer entries than the input. Null values become "null".
            outMap.put(pre + k + hx, String.valueOf(e.getValue()));
        }
        return outMap;
    }

    /**
     * Returns running xors: out[i] is the xor of the packed words of elements 0..i, so each entry
     * depends on every earlier input.
     */
    public long[] longsFromInts(int[] A) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int left = 491057437;
        int right = rev ^ 0x1d44f11d;
        int n = A == null ? 0 : Math.min(A.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int idx = 0; idx < n; idx++) {
            int k = A[idx];
            // Wrapping arithmetic, for example state = 1 and k = 2 give 1 + 3*187 = 562.
            int mix = state + (state + k) * 187;
            int step = right - (Integer.reverse(left) ^ mix);
            right = step + ((mix >>> (step & 0x1f)) - (mix + left));
            state = mix - (left - k ^ ((mix | k) ^ mix & 0x349));
            // The zero test picks a left-based term when left is nonzero and a right-only term
            // when left is zero.
            int next = left + (left != 0 ? (left | state) ^ left & 0x124 : right & 0x389 ^ right);
            left = next - (right ^ state ^ ((right | next) ^ right & 0x377));
            // The cast binds before the shift, so the int word fills the high 32 bits. The low 32
            // bits are left zero-extended, because the mask prevents sign extension from reaching
            // the high half.
            acc ^= (long) (Integer.rotateLeft(left, 26) + right ^ state) << 32 ^ left & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Walks at most 16 rows by 16 columns. Null rows are skipped without touching the registers,
     * and short rows stop early.
     */
    public long hashIntMatrix(int[][] M) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int left = 491057753;
        int right = rev ^ 0x1d44f259;
        int rows = M == null ? 0 : Math.min(M.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = M[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int cell = M[r][c];
                    int mix = left + (Integer.bitCount(left) ^ right);
                    Integer.bitCount(state);
                    // Four rounds that each add a rotation of right and a logical shift of right
                    // into state.
                    for (int t = 0; t < 4; t++) {
                        state += Integer.rotateRight(right, mix & 0x1f) ^ right >>> (state & 0x1f);
                    }
                    left = mix + Integer.rotateRight(state, mix & 0x1f);
                    state += Integer.rotateLeft(left, this.seed & 0x1f);
                }
            }
        }
        // Packs (rotl(left,7) - right) ^ state into the high half and left, unsigned, into the low
        // half.
        return (long) (Integer.rotateLeft(left, 7) - right ^ state) << 32 ^ left & 0xffffffffL;
    }

    /**
     * Hashes the first 64 chars. The tweak t is xored with seed first, so the same string gives
     * different results for different t.
     */
    public int hashString(String s, int t) {
        int h = t ^ this.seed;
        int bits = Integer.bitCount(h);
        int left = 491057622;
        int right = bits ^ 0x1d44f1d6;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(idx);
            right = right + left * right + Integer.rotateLeft(h, left & 0x1f);
            int mix = left ^ (Integer.bitCount(left) ^ right);
            // Multiplication binds tighter than xor, so this is (ch*h) ^ (h >>> (seed & 31)).
            h -= ch * h ^ h >>> (this.seed & 0x1f);
            left = h >>> (right & 0x1f) ^ (this.seed + right) * 229 ^ mix;
            int r = 3;
            // The do-while runs three inner rounds per char, with r = 3, 2, 1.
            do {
                left += Integer.rotateLeft(h, left & 0x1f) + (right ^ h);
                right = (h ^ r) + h * left;
            } while (--r > 0);
        }
        // Addition binds before xor, giving (rotl(left,13) + right) ^ h.
        return Integer.rotateLeft(left, 13) + right ^ h;
    }

    /**
     * Computes a gcd of offset magnitudes of a and b and xors it with a mixed word built from both
     * inputs and seed.
     */
    public long combineGcd(int a, int b) {
        int mix = a ^ b ^ seed;
        int key = Integer.reverse(mix) ^ 0x1d44f1a2;
        int low = Integer.rotateRight(mix, a & 0x1f) ^ mix - key;
        int high = 491057570 + (key + 491057570) * 299;
        int diff = key - seed * low;
        // Simplifies to p = low, since high ^ high cancels.
        int p = high ^ (high ^ low);
        int q = (diff + p) * 711 + (low + p) * 383;
        // Runs exactly once, with k = 0 inside the body.
        for (int k = 1; k-- > 0; ) {
            p ^= Integer.rotateLeft(q, p & 0x1f);
            q -= low >>> (q & 0x1f);
        }
        // Widening before abs keeps Integer.MIN_VALUE positive. Adding 1 plus a byte offset makes
        // both operands at least 1, so the Euclid loop ends with a gcd of at least 1. For example,
        // a = b = 0 with offsets 3 and 5 gives gcd(4, 6) = 2.
        long x = Math.abs((long) a) + (low & 0xff) + 1L;
        long y = Math.abs((long) b) + (p & 0xff) + 1L;
        while (y != 0) { long t = x % y; x = y; y = t; }
        // The int operand is sign-extended to long, so a negative mixed word sets all 32 high bits
        // of the result.
        return x ^ (low ^ Integer.rotateLeft(p, 21) + q);
    }

    /**
     * Each cell enters through right -= state*v and the mix term. The final registers are packed
     * into one long, as in the other grid hashes.
     */
    public long hashGrid(int[][] M) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int left = 491058075;
        int right = rev ^ 0x1d44f39b;
        int rows = M == null ? 0 : Math.min(M.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = M[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = M[r][c];
                    int t = 3;
                    // The do-while runs with t = 3, 2, 1, rotating state by t each time.
                    do {
                        left += Integer.rotateRight(state, left & 0x1f);
                        state ^= Integer.rotateLeft(state, t & 0x1f);
                    } while (--t > 0);
                    right -= state * v;
                    int mix = state ^ (this.seed ^ right) - (v ^ right);
                    left = Integer.reverseBytes(left) ^ mix;
                    if (mix >= right) {
                        // The xor term is zero, so this sets right to -seed.
                        right -= this.seed + right ^ (right ^ right);
                    } else {
                        left ^= this.seed + left + (mix - mix);
                    }
                    // Reduces to state = 2*mix - left, because the xor with (mix ^ mix) adds
                    // nothing.
                    state = mix - (left - mix ^ (mix ^ mix));
                }
            }
        }
        return (long) (Integer.rotateLeft(left, 1) ^ state ^ right) << 32 ^ left & 0xffffffffL;
    }

    /**
     * Splits the first 64 chars into consecutive non-empty pieces whose concatenation equals that
     * prefix. Empty or null input gives an empty array.
     */
    public String[] splitWords(String in) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int left = 491057389;
        int right = rev ^ 0x1d44f0ed;
        if (in == null) in = "";
        int n = Math.min(in.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = in.charAt(idx);
            int mix = left + ((Integer.highestOneBit(state) ^ state) + (left + ch)) - (this.seed ^ right);
            for (int k = 4; k-- > 0; ) {
                state += Integer.reverse(this.seed) ^ right;
                mix ^= right + mix;
            }
            left = mix + ((mix + state) * 719 - state * mix);
            int shift = ch & 0x1f;
            // Masking with 3 gives 0..3, so each char takes exactly one of the four numbered
            // cases.
            switch (Integer.rotateLeft(left, shift) & 3) {
                case 0:  right ^= state - left - ((left | right) ^ left & 0x2e2); break;
                case 1:  left += state << shift ^ this.seed + state; break;
                case 2:  right -= state * ch; break;
                case 3:  state = left ^ ch; break;
                default: state ^= Integer.rotateLeft(left, shift) - (left << (state & 0x1f));
            }
            cur.append(ch);
            // Cuts after the current char when bit 1 of the mixed word is clear, so the char just
            // appended always ends the piece.
            if (((Integer.rotateLeft(left, 19) + right ^ state) & 2) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        // Flushes the tail that had no cut after its last char.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Uses the same key-rewriting scheme as hashMapKeysA, but the tag never reads the key. It
     * depends only on the entry's position and seed, so equal positions in different maps get
     * equal tags.
     */
    public Map<String, String> hashMapKeysB(Map<String, String> m, String prefix) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int left = 491057946;
        int right = bits ^ 0x1d44f31a;
        Map<String, String> r = new LinkedHashMap<>();
        if (m == null) return r;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> en : m.entrySet()) {
            String k = String.valueOf(en.getKey());
            // Wrapping, this equals left * (1 - right).
            left -= left * right;
            // Values 2 and 3 both fall to the default branch.
            switch ((right ^ state) & 3) {
                case 0:  right ^= state * state; break;
                case 1:  left = Integer.rotateLeft(right, left & 0x1f); break;
                default: right -= Integer.rotateLeft(right, this.seed & 0x1f);
            }
            state ^= left - this.seed + Integer.rotateLeft(state, right & 0x1f);
            right ^= (this.seed + right) * 545 ^ state + left;
            String hx = Integer.toHexString(Integer.rotateLeft(left, 17) + right ^ state);
            r.put(p + k + hx, String.valueOf(en.getValue()));
        }
        return r;
    }

    /**
     * Emits min(64, max(0, n)) longs, so n <= 0 gives an empty list. n is also mixed into h, so n
     * = 3 and n = 4 give different words at the same index.
     */
    public List<Long> longSequence(int n) {
        int h = this.seed ^ n;
        int bits = Integer.bitCount(h);
        int left = 491057592;
        int right = bits ^ 0x1d44f1b8;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // Counts down: for n = 3, d takes the values 2, 1, 0.
            int d = count - 1 - i;
            switch ((right ^ d) & 3) {
                case 0: Integer.bitCount(d); Integer.rotateRight(right, this.seed & 0x1f); break;
                case 1: h ^= left * right ^ right + h; break;
                case 2: right += h >> (left & 0x1f); break;
                case 3: right -= left & 0x18f ^ (left | d); break;
                default: right ^= (left + this.seed) * 441;
            }
            int mix = right + (this.seed + right) * 395;
            left = Integer.highestOneBit(d) ^ mix ^ Integer.rotateRight(mix, this.seed & 0x1f);
            int next = mix - (d * mix ^ ((mix | d) ^ mix & 0x113));
            right = next - ((next | next) ^ next & 0x45) + left;
            // Packs (rotl(left,5) ^ h ^ right) high and left low.
            out.add(Long.valueOf((long) (Integer.rotateLeft(left, 5) ^ h ^ right) << 32 ^ left & 0xffffffffL));
        }
        return out;
    }

    /**
     * Reads the first 64 chars in reverse: for "abc" it visits c, b, a. For a 100-char string it
     * visits indexes 63 down to 0.
     */
    public int hashStringReverse(String s, int t) {
        int h = t ^ this.seed;
        int bits = Integer.bitCount(h);
        int left = 491057776;
        int right = bits ^ 0x1d44f270;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            left += (Integer.lowestOneBit(ch) ^ h) + (Integer.reverse(left) ^ left);
            int mix = h - this.seed + Integer.rotateLeft(right, h & 0x1f);
            int step = Integer.reverse(ch) ^ left ^ mix;
            h ^= step * this.seed;
            right = step + ((left | ch) ^ left & 0x2a7 ^ h * step);
            // Since ch is never negative, this holds only when h - ch wraps. For example, h =
            // Integer.MIN_VALUE and ch = 'a' wraps to a large positive value.
            if (h - ch > h) {
                // The (h - h) term is zero, so h is xored with 2*left*99.
                h ^= (left + left) * 99 - (h - h);
                right -= h - h;
            } else {
                left -= left * right + (left - this.seed);
            }
        }
        return Integer.rotateLeft(left, 22) ^ h ^ right;
    }

    /**
     * Hashes the first 32 longs into one long, folding each to 32 bits before mixing.
     */
    public long mixLongs(long[] A) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int left = 491058027;
        int right = swapped ^ 0x1d44f36b;
        int n = A == null ? 0 : Math.min(A.length, 32);
        for (int i = 0; i < n; i++) {
            long v = A[i];
            // Xors the high word into the low word: 0x100000001L folds to 1 ^ 1 = 0.
            int folded = (int) (v ^ v >>> 32);
            int mix = left ^ state * left;
            left = mix + (Integer.rotateLeft(mix, state & 0x1f) + (mix ^ right));
            state = state & 0x10b ^ (state | right);
            int step = left << (right & 0x1f) ^ ((state | right) ^ state & 0xa1) ^ right;
            int k = 2;
            do {
                // The left on the right-hand side cancels the old left, so left becomes
                // lowestOneBit(seed) ^ state ^ (state & 0x19).
                left ^= Integer.lowestOneBit(this.seed) ^ left ^ ((state | state) ^ state & 0x19);
                // Reduces to state = step*(k-1): the pass with k = 2 gives step, and the pass with
                // k = 1 gives 0, so state is 0 when the loop ends.
                state -= state + step - step * k;
            } while (--k > 0);
            // Subtraction binds before &, so the selector is (state - state) & 3 = 0 and case 0 is
            // taken.
            switch (state - state & 3) {
                case 0: step = left + left - (left >>> (state & 0x1f)); break;
                case 1: left += step * folded - ((state | state) ^ state & 0x24b); break;
                case 2: step ^= (this.seed + left) * 649 ^ step >>> (left & 0x1f); break;
                case 3: state += step * state + (step + left) * 805; break;
                default: left += left + folded + (step >> (state & 0x1f));
            }
            // Folded input enters right here through its bit count, and through left in the
            // arithmetic cases.
            right = Integer.rotateRight(step, left & 0x1f) ^ (Integer.bitCount(folded) ^ state) ^ step;
        }
        return (long) (Integer.rotateLeft(left, 29) + right ^ state) << 32 ^ left & 0xffffffffL;
    }

    /**
     * Distributes the first 64 chars, read in reverse, into five counters. Each char adds 1 to 4
     * to one counter, so the total lies between n and 4n.
     */
    public int[] bucketCountsMod5(String s) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int left = 491057939;
        int right = bits ^ 0x1d44f313;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] out = new int[5];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int mix = state - ((left ^ this.seed) + (left + state) * 41);
            Integer.highestOneBit(this.seed);
            for (int r = 0; r < 2; r++) {
                mix ^= left - mix + (Integer.highestOneBit(mix) ^ left);
            }
            int shifted = mix + this.seed;
            int step = shifted + (shifted + shifted - right * left);
            right ^= step + step;
            left = Integer.rotateRight(left, ch & 0x1f);
            // Compares a rotation of right, by its own low bits, with the freshly rotated left to
            // choose between a seed-heavy update and a plain product.
            if (Integer.rotateLeft(right, right & 0x1f) >= left) {
                state = step + (right + left + (step + this.seed) * 195);
                right -= (left + left) * 269 + (this.seed ^ left);
            } else {
                state = left * right;
            }
            // Clearing the sign bit keeps the index in 0..4. The increment (right & 3) + 1 is in
            // 1..4.
            out[((Integer.rotateLeft(left, 16) ^ state ^ right) & 0x7fffffff) % 5] += (right & 3) + 1;
        }
        return out;
    }

    /**
     * Grid hash in which each cell v sets the shift of right and enters state. The branches
     * compare rotated and xored registers, so the path taken varies per cell.
     */
    public long hashIntGridSeeded(int[][] M) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int left = 491057936;
        int right = swapped ^ 0x1d44f310;
        int rows = M == null ? 0 : Math.min(M.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = M[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = M[r][c];
                    // The do-while runs with k = 2 then 1.
                    int k = 2;
                    do {
                        if (Integer.rotateRight(right, right & 0x1f) == k) {
                            right = (left + left) * 123;
                        } else {
                            left = (Integer.lowestOneBit(this.seed) ^ right) - (right ^ state);
                        }
                    } while (--k > 0);
                    // Three passes, with t = 2, 1, 0.
                    for (int t = 3; t-- > 0; ) {
                        if ((left ^ right) > left) {
                            right ^= right >>> (v & 0x1f);
                        } else {
                            left ^= this.seed + right ^ left + t;
                        }
                    }
                    int mix = v ^ right;
                    // Simplifies to state - (state ^ v), because mix is both subtracted and added.
                    state = state - ((state ^ v) + mix) + mix;
                    left ^= state ^ right ^ (state + state) * 263;
                }
            }
        }
        return (long) (Integer.rotateLeft(left, 19) - right ^ state) << 32 ^ left & 0xffffffffL;
    }

    /**
     * Mixes one int with seed. Three derived words are summed into c with wrapping multiplies, and
     * the final value is chosen by a branch.
     */
    public int mixInt(int x) {
        int[] jobs = new int[3];
        int h = this.seed ^ x;
        int c = Integer.bitCount(h) ^ 0x1d44f2fa;
        jobs[0] = Integer.rotateLeft(c, this.seed & 0x1f);
        jobs[1] = h >>> (x & 0x1f);
        jobs[2] = h ^ 0x1d44f2fa;
        for (int idx = 0; idx < 3; idx++) {
            c += (jobs[idx] + 491057914) * 509;
        }
        // Xor binds looser than &, so the inner term is (seed | c) ^ (c & 0x334).
        int mix = c + ((Integer.highestOneBit(h) ^ 0x1d44f2fa) + ((this.seed | c) ^ c & 0x334));
        int step = mix + (((h | 0x1d44f2fa) ^ h & 0x5f) + (h + mix) * 49);
        int high = Integer.highestOneBit(h) ^ h;
        int result;
        // Wrapping multiply. The first branch runs only when this product lands exactly on 25.
        if ((high + step) * 909 == 25) {
            high = this.seed + h;
            result = step - ((step + h) * 501 + high * h);
        } else {
            // (high | high) is high, so the term is high ^ (high & 0x201) ^ (high >>> (step &
            // 31)).
            result = step + ((high | high) ^ high & 0x201 ^ high >>> (step & 0x1f));
        }
        return Integer.rotateLeft(high, 19) + result ^ h;
    }

    /**
     * Loops once per char, up to 64, seeded with t ^ seed.
     */
    public int hashStringMixed(String s, int t) {
        int h = t ^ this.seed;
        int swapped = Integer.reverseBytes(h);
        int left = 491057879;
        int right = swapped ^ 0x1d44f2d7;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int mix = (left + right) * 555 + (h - this.seed);
            // Runs twice, with z = 1 then 0.
            for (int z = 2; z-- > 0; ) {
                if ((Integer.bitCount(h) ^ right) < h) {
                    // Cancels to mix = right.
                    mix ^= mix ^ right;
                } else {
                    h ^= (right + mix) * 477;
                }
            }
            right ^= (right + this.seed) * 581;
            h += right;
            // The xor joins the subtraction term and (h >> (right & 31)) + (right ^ h).
            left = mix - ((right ^ mix) + this.seed * right) ^ (h >> (right & 0x1f)) + (right ^ h);
        }
        return Integer.rotateLeft(left, 21) ^ h ^ right;
    }

    /**
     * Reads chars in reverse and adds 1..4 per char to one of four counters.
     */
    public int[] bucketCountsMod4(String s) {
        int rev = Integer.reverse(this.seed);
        int left = 491057804;
        int right = rev ^ 0x1d44f28c;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] out = new int[4];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int mix = left - ch;
            // The zero term drops, leaving left - seed.
            int step = left - this.seed - (mix - mix);
            left = step - (right ^ step);
            right -= this.seed ^ mix;
            for (int k = 2; k-- > 0; ) {
                // Two passes with k = 1, 0. The char can replace mix here as (right + ch) * 129.
                if ((left ^ k) < right) {
                    mix = (right + ch) * 129;
                } else {
                    left += Integer.reverseBytes(mix) ^ left ^ mix - right;
                }
            }
            // Subtraction binds before xor: mix ^ (rotl(left,1) - right). Masking off the sign bit
            // keeps the index in 0..3.
            out[((mix ^ Integer.rotateLeft(left, 1) - right) & 0x7fffffff) % 4] += (right & 3) + 1;
        }
        return out;
    }

    /**
     * The parameter seed shadows the field and is combined with this.seed into h. Output byte i
     * depends on bytes 0..i.
     */
    public byte[] mixBytes(byte[] A, int seed) {
        int h = seed ^ this.seed;
        int swapped = Integer.reverseBytes(h);
        int left = 491057905;
        int right = swapped ^ 0x1d44f2f1;
        int n = A == null ? 0 : Math.min(A.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = A[i];
            int mix = right - (((left | h) ^ left & 0x2c3) - ((h | right) ^ h & 0x13a));
            int step = left ^ Integer.rotateLeft(h, h & 0x1f);
            h += Integer.rotateLeft(step, mix & 0x1f);
            int next = step ^ (this.seed + step) * 261;
            // Without overflow this is true exactly when mix is negative. A wrapping sum can flip
            // the answer.
            if (mix + v < v) {
                // next ^ next is zero, leaving mix + (highestOneBit(v) ^ next). For negative v,
                // highestOneBit returns Integer.MIN_VALUE, because v is sign-extended to int.
                right = mix - (next ^ next) + (Integer.highestOneBit(v) ^ next);
            } else {
                right = mix * h - (Integer.bitCount(v) ^ next);
            }
            left = (next ^ right) + (v + next) * 743;
            // The narrowing cast keeps only the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(left, 3) ^ h ^ right);
        }
        return out;
    }

    /**
     * Same output contract as mixDoubles: each element is scaled by a factor from 1 to 128 and
     * divided by |right| + 1. The register updates differ.
     */
    public double[] mixDoubleArray(double[] A) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int left = 491057508;
        int right = swapped ^ 0x1d44f164;
        int n = A == null ? 0 : Math.min(A.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(A[i]);
            // right + right can wrap, so a large positive right may take the first branch.
            if (right + right <= 18) {
                right += state + this.seed;
            } else {
                left ^= Integer.rotateRight(state, this.seed & 0x1f) + left;
            }
            right *= left;
            // right - right is zero, so mix is rotr(right, left & 31).
            int mix = right - right ^ Integer.rotateRight(right, left & 0x1f);
            // Compares the low 32 bits of the double's pattern, as a signed int, with a word
            // derived from right and seed.
            if (((right | this.seed) ^ right & 0x1ab) <= bits) {
                int step = mix + (mix - mix + (right + this.seed) * 857);
                state = step + ((left + this.seed) * 353 ^ ((step | this.seed) ^ step & 0x337));
            } else {
                // Addition binds first, so this is mix ^ (2*mix).
                state = mix ^ mix + mix;
            }
            left = right ^ this.seed;
            out[i] = A[i] * (((Integer.rotateLeft(left, 21) - right ^ state) & 0x7f) + 1.0) / (Math.abs((double) right) + 1.0);
        }
        return out;
    }

    /**
     * Groups the first 32 values into buckets 0..3, keyed in first-seen order. Each stored value
     * is k ^ tail rather than k, and buckets that get no value have no key.
     */
    public Map<Integer, List<Integer>> groupByMod4(int[] A) {
        int state = this.seed;
        Integer.reverse(state);
        int n = A == null ? 0 : Math.min(A.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        int acc = 491058163;
        for (int i = 0; i < n; i++) {
            int[] fn = new int[2];
            int k = A[i];
            int mix = (acc | k) ^ acc & 0x3a0 ^ acc >> (acc & 0x1f);
            int step = state + (Integer.reverseBytes(state) ^ state);
            // Equals mix with its two low bits cleared: mix = 7 gives 4.
            fn[0] = (mix | mix) ^ mix & 3;
            fn[1] = (step + k) * 457;
            for (int j = 0; j < 2; j++) {
                mix = Integer.rotateRight(mix, step & 0x1f) - (acc - fn[j]);
            }
            state = (step ^ acc) - mix * k;
            acc += mix ^ k;
            int tail = mix - (((mix | acc) ^ mix & 0x2ce) + ((state | k) ^ state & 0x3d6));
            // Clearing the sign bit before % 4 keeps the bucket in 0..3.
            int bucket = ((Integer.rotateLeft(acc, 23) - tail ^ state) & 0x7fffffff) % 4;
            List<Integer> bucketList = groups.get(bucket);
            // Creates a bucket list on first use, so no list is ever empty.
            if (bucketList == null) { bucketList = new ArrayList<>(); groups.put(bucket, bucketList); }
            bucketList.add(Integer.valueOf(k ^ tail));
        }
        return groups;
    }

    /**
     * Another prefix + key + hex rewrite. Here the key hash sets the rotation amounts, so the tag
     * depends on both the key and earlier entries.
     */
    public Map<String, String> hashMapKeysC(Map<String, String> m, String prefix) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int left = 491058283;
        int right = rev ^ 0x1d44f46b;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int ks = k.hashCode();
            int merged = right | state;
            // Values 2 and 3 both fall to the default branch.
            switch ((right & 0x254 ^ merged) & 3) {
                case 0: right += (left | state) ^ left & 0x34a; break;
                case 1: left ^= merged ^ state & 0xf6; break;
                default: state = Integer.highestOneBit(left) ^ right;
            }
            int shift = ks & 0x1f;
            int mix = left - (Integer.rotateLeft(state, shift) + (state ^ ks));
            int mixed = state ^ this.seed * right ^ Integer.rotateLeft(right, shift);
            // Takes the first branch unless the rotated word is exactly 29.
            if (Integer.rotateRight(mixed, shift) != 29) {
                mixed = (mixed ^ ((mix | ks) ^ mix & 0x2f8) + (mixed ^ right)) - (right - this.seed);
            } else {
                right -= (mixed + ks) * 815;
            }
            // The two mixed terms cancel, giving state = mixed ^ (mix + mixed).
            state = mixed ^ (mixed ^ mixed ^ mix + mixed);
            left = mix + ks * mix;
            String hx = Integer.toHexString(Integer.rotateLeft(left, 2) + right ^ state);
            out.put(pre + k + hx, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes one int with seed through two rounds of shift and rotate.
     */
    public int scrambleInt(int s) {
        int h = this.seed ^ s;
        Integer.bitCount(h);
        for (int k = 0; k < 3; k++) {}
        // Equals (seed | h) ^ (h & 0x335), since & binds tighter than xor.
        int m = (this.seed | h) ^ h & 0x335;
        int i = 2;
        do {
            // The shift amount comes from the input s, not from h.
            m ^= this.seed * 491057976 + (m << (s & 0x1f));
            h = Integer.rotateRight(h, h & 0x1f);
        } while (--i > 0);
        int seedValue = this.seed;
        // Parses as (h - s) ^ h ^ (rotl(constant term, 23) + m).
        return h - s ^ h ^ Integer.rotateLeft(491057976 + (491057976 * seedValue + (Integer.highestOneBit(seedValue) ^ h)), 23) + m;
    }

    /**
     * Byte mixer keyed by s ^ seed. It uses the signed byte value v (-128..127) in a comparison
     * that picks the update for left.
     */
    public byte[] mixBytesSeeded(byte[] A, int s) {
        int h = s ^ this.seed;
        int rev = Integer.reverse(h);
        int left = 491057311;
        int right = rev ^ 0x1d44f09f;
        int n = A == null ? 0 : Math.min(A.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = A[i];
            // & binds before xor and |, so the left side is (h & 0x387) ^ (seed | h).
            if ((h & 0x387 ^ (this.seed | h)) > v) {
                Integer.highestOneBit(left);
                Integer.reverse(this.seed);
                left += Integer.rotateRight(right, v & 0x1f) + (right + left) * 309;
            } else {
                left -= Integer.rotateRight(right, left & 0x1f) + (left + left) * 465;
            }
            int mix = right + (Integer.reverse(left) ^ right ^ Integer.rotateLeft(right, left & 0x1f));
            h = Integer.bitCount(mix) ^ left;
            right = mix + ((v | left) ^ left & 0x5d);
            // The cast keeps the low 8 bits of (rotl(left,21) + right) ^ h.
            out[i] = (byte) (Integer.rotateLeft(left, 21) + right ^ h);
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to an int. Registers carry over between elements, so equal
     * inputs at different positions usually give different outputs.
     */
    public int[] mixInts(int[] A) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int left = 491057453;
        int right = rev ^ 0x1d44f12d;
        int n = A == null ? 0 : Math.min(A.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int t = A[i];
            int q = 4;
            // Four rounds with q = 4, 3, 2, 1 that update left from right and seed before the
            // element is read.
            do {
                int shift = right & 0x1f;
                int mix = left - ((left >>> shift) - (left - this.seed));
                left = mix - (((right | mix) ^ right & 0x124) + Integer.rotateRight(right, shift));
            } while (--q > 0);
            int step = (right ^ ((right | t) ^ right & 0x2c0)) + left;
            // The last term equals left ^ (left & 0x2f2). The input enters through
            // reverseBytes(t).
            left -= (Integer.reverseBytes(t) ^ left) - ((left | left) ^ left & 0x2f2);
            right = step ^ ((state | step) ^ state & 0x328 ^ step * left);
            out[i] = Integer.rotateLeft(left, 30) ^ state ^ right;
        }
        return out;
    }

    /**
     * Reads chars forward and adds 1..4 per char to one of 13 counters.
     */
    public int[] bucketCountsMod13(String s) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int left = 491057823;
        int right = rev ^ 0x1d44f29f;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] out = new int[13];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            state -= (Integer.highestOneBit(left) ^ left) + ((left | ch) ^ left & 0x40);
            int mix = right * left - Integer.rotateRight(state, left & 0x1f) ^ Integer.rotateLeft(left, this.seed & 0x1f) - state * left;
            for (int j = 0; j < 2; j++) {
                int step = left - this.seed - (state - state);
                // The mix - mix term is zero, so each pass sets left = step - (reverseBytes(seed)
                // ^ step).
                left = step - (Integer.reverseBytes(this.seed) ^ step ^ mix - mix);
            }
            // Simplifies to right = mix ^ (state >>> (ch & 31)).
            right = mix - (mix ^ mix) ^ state >>> (ch & 0x1f);
            // The index stays in 0..12 because the sign bit is cleared before % 13.
            out[((Integer.rotateLeft(left, 24) - right ^ state) & 0x7fffffff) % 13] += (right & 3) + 1;
        }
        return out;
    }

    /**
     * Returns wrapping prefix sums: out[i] adds the packed words of elements 0..i, so the sums can
     * overflow and wrap through negative values.
     */
    public long[] prefixMix(int[] A) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int left = 491057593;
        int right = swapped ^ 0x1d44f1b9;
        int n = A == null ? 0 : Math.min(A.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = A[i];
            int k = 3;
            do {
                left ^= right * state;
                // Three rounds that each xor state with its own bit reversal.
                state ^= Integer.reverse(state);
            } while (--k > 0);
            int mix = left - (right >> (right & 0x1f));
            left = mix ^ (v + mix ^ mix >> (state & 0x1f));
            state += (left + right) * 959 + (state - left);
            for (int j = 0; j < 3; j++) {
                left = Integer.rotateRight(state, left & 0x1f) + left * right;
            }
            // The packed word has the usual layout, with the mixed int in the high half and left
            // unsigned in the low half.
            acc += (long) (Integer.rotateLeft(left, 25) - right ^ state) << 32 ^ left & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Scrambles s using HashMixer12.hashInt(s) from a new instance on every call. The result depends on
     * that value and on seed.
     */
    public int scrambleWithHelper(int s) {
        int[] steps = new int[4];
        int helper = new HashMixer12().hashInt(s);
        int h = this.seed ^ helper;
        int key = 0x1d44f18a ^ Integer.reverseBytes(h);
        int mix = h - helper + Integer.rotateRight(h, key & 0x1f) + h * h;
        int scaled = (helper + mix) * 679;
        int b = scaled + (mix + scaled - (mix & 0x207 ^ (this.seed | mix)));
        int doubled = b + b;
        steps[0] = Integer.lowestOneBit(key) ^ doubled;
        steps[1] = this.seed * doubled;
        // Always zero.
        steps[2] = b ^ b;
        steps[3] = (key + key) * 9;
        int m = doubled;
        // Each pass overwrites m, so only the last pass counts: m = steps[3]*b ^ (b ^ key).
        for (int j = 0; j < 4; j++) {
            m = steps[j] * b ^ (b ^ key);
        }
        int tail = b ^ doubled * 469;
        // Parses as (tail + tail*m) ^ (rotl(m,26) + key).
        return tail + tail * m ^ Integer.rotateLeft(m, 26) + key;
    }

    /**
     * Splits the first 64 chars into pieces, cutting after a char when bits 1 and 2 of the mixed
     * word are both clear. Concatenating the pieces restores that prefix.
     */
    public String[] splitChunks(String in) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int left = 491057485;
        int right = swapped ^ 0x1d44f14d;
        if (in == null) in = "";
        int n = Math.min(in.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = in.charAt(i);
            int mix = right - (state - right);
            for (int k = 0; k < 2; k++) {
                // Wrapping, each pass sets left = left * (1 + state).
                left += left * state;
            }
            Integer.lowestOneBit(state);
            // Parses as (2*mix) ^ (left << (mix & 31)).
            state = mix + mix ^ left << (mix & 0x1f);
            // Always sets right to 0.
            right = state - state;
            sb.append(ch);
            if (((Integer.rotateLeft(left, 9) + right ^ state) & 6) == 0) { res.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) res.add(sb.toString());
        return res.toArray(new String[res.size()]);
    }

    /**
     * Grid hash where each cell v shifts state through right ^ v and a rotation of right by v.
     * left then follows state.
     */
    public long hashGridSum(int[][] M) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int left = 491057573;
        int right = bits ^ 0x1d44f1a5;
        int rows = M == null ? 0 : Math.min(M.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = M[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = M[r][c];
                    int mix = (left ^ state) - (state & 0x30e ^ (this.seed | state));
                    int step = right ^ v;
                    state = (step ^ step >>> (mix & 0x1f)) + Integer.rotateRight(right, v & 0x1f);
                    int next = mix - ((this.seed | mix) ^ mix & 0x1b0);
                    // A shift of 0 leaves state unshifted, so left = next - state in that case.
                    left = next - (state << (next & 0x1f));
                }
            }
        }
        return (long) (Integer.rotateLeft(left, 21) + right ^ state) << 32 ^ left & 0xffffffffL;
    }

    /**
     * Key rewrite where the key's hashCode and its bit count choose left's branch and feed mix.
     */
    public Map<String, String> hashMapKeysD(Map<String, String> m, String prefix) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int left = 491057576;
        int right = swapped ^ 0x1d44f1a8;
        Map<String, String> res = new LinkedHashMap<>();
        if (m == null) return res;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> en : m.entrySet()) {
            String k = String.valueOf(en.getKey());
            int ks = k.hashCode();
            int mix = state + (Integer.bitCount(ks) ^ right);
            int product = left * mix ^ mix * ks;
            // Signed comparison of right ^ seed with the key's hashCode.
            if ((right ^ this.seed) <= ks) {
                // The arithmetic shift keeps the sign of mix.
                int shifted = mix >> (mix & 0x1f);
                left = product - (shifted + shifted);
            } else {
                left = mix & 0x346 ^ (mix | right);
            }
            // Built only from right and seed, without the entry's data.
            state = (right >> (this.seed & 0x1f)) + (right ^ this.seed);
            String hx = Integer.toHexString(Integer.rotateLeft(left, 30) - right ^ state);
            res.put(p + k + hx, String.valueOf(en.getValue()));
        }
        return res;
    }

    /**
     * Mixes one int with seed through a single round.
     */
    public int mixRound(int s) {
        int h = this.seed ^ s;
        int key = Integer.reverse(h) ^ 0x1d44f293;
        int b = Integer.rotateLeft(491057811, s & 0x1f) - (Integer.lowestOneBit(key) ^ h);
        int x = (key + this.seed) * 365;
        // (h | h) is h, so this is b ^ h ^ (h & 0x3cb).
        int mixed = b ^ ((h | h) ^ h & 0x3cb);
        // Runs exactly once, with i = 0.
        for (int i = 1; i-- > 0; ) {
            h -= (x | x) ^ x & 0x11a ^ x * x;
            x ^= this.seed + h;
        }
        return Integer.rotateLeft(mixed, 20) + x ^ h;
    }

    /**
     * Like combineGcd: takes the gcd of |a| + (k & 0xff) + 1 and |b| + (p & 0xff) + 1, then xors
     * it with a word mixed from k, p and q.
     */
    public long gcdPair(int a, int b) {
        int m = a ^ b ^ seed;
        int bits = Integer.bitCount(m);
        int x = bits ^ 0x1d44f3dd;
        int k = m + x * 491058141;
        int r = 3;
        // Three rounds with r = 3, 2, 1. The test depends on k wrapping after the multiply.
        do {
            if ((491058141 + k) * 167 < 491058141) {
                k -= Integer.reverse(k) ^ k ^ 491058141 >> (x & 0x1f);
            } else {
                k = bits - (x << (r & 0x1f));
            }
        } while (--r > 0);
        int step = (k + 491058141) * 149 - 491058141 * k;
        int p = 0x1d44f3dd ^ k + a;
        // Picks between the two forms by the sign of the wrapping product step*k.
        int q = (step * k <= 0 ? step ^ Integer.rotateRight(p, seed & 0x1f) + (p - a)
                : step + Integer.rotateLeft(p, seed & 0x1f)) ^ (seed + k) * 993 + (k + p);
        long x1 = Math.abs((long) a) + (k & 0xff) + 1L;
        long y = Math.abs((long) b) + (p & 0xff) + 1L;
        // Euclid's algorithm. Both operands are at least 1, so it terminates with x1 >= 1.
        while (y != 0) { long t = x1 % y; x1 = y; y = t; }
        return x1 ^ (k ^ Integer.rotateLeft(p, 1) ^ q);
    }

    /**
     * Returns one char per input char, up to 64. Each output char lies in 32..95, the printable
     * range from space to underscore, because the masked value 0..63 is offset by 32.
     */
    public String scrambleString(String s) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int left = 491057686;
        int right = bits ^ 0x1d44f216;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int mix = left - (Integer.highestOneBit(this.seed) ^ left);
            for (int k = 0; k < 2; k++) {
                right += (mix | right) ^ mix & 0xbf;
                state -= (this.seed + state) * 485 - (mix ^ state);
            }
            int[] parts = new int[4];
            int step = mix ^ (right << (state & 0x1f) ^ mix + right);
            parts[0] = (this.seed + right) * 207;
            parts[1] = (state + right) * 365;
            parts[2] = Integer.reverseBytes(right) ^ step;
            parts[3] = this.seed + right;
            for (int k = 0; k < 4; k++) {
                // Four rounds, each folding one precomputed part into state with a wrapping
                // multiply.
                state -= (state + right) * 667 - (step - parts[k]);
            }
            int next = right ^ (state + right) * 987 + ((right | state) ^ right & 0xfb);
            left = step + (next * state ^ step - step);
            right = next + ((Integer.reverse(left) ^ state) + (this.seed + next) * 927);
            // The mask 0x3f limits the value to 0..63 before the +32 offset.
            sb.append((char) (((Integer.rotateLeft(left, 20) + right ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Int array mixer in which each element enters through reverseBytes(t). Registers carry over
     * from element to element.
     */
    public int[] mixIntsAlt(int[] A) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int left = 491058011;
        int right = rev ^ 0x1d44f35b;
        int n = A == null ? 0 : Math.min(A.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int t = A[i];
            // Runs once, with j = 0.
            for (int j = 1; j-- > 0; ) {
                if (Integer.rotateLeft(right, left & 0x1f) <= j) {
                    right = (left ^ state) + (this.seed ^ left);
                } else {
                    left -= right + left ^ state - j;
                }
            }
            left ^= Integer.reverseBytes(t);
            int mix = right ^ (this.seed ^ left);
            // Subtracting mix shifted by its own low 5 bits. A shift of 0 gives right = 0.
            right = mix - (mix << (mix & 0x1f));
            out[i] = Integer.rotateLeft(left, 6) - right ^ state;
        }
        return out;
    }

    /**
     * Euclid on |a| + (result & 0xff) + 1 and |b| + 85, then xors in a mixed word.
     */
    public long gcdPairAlt(int a, int b) {
        int r = a ^ b ^ this.seed;
        int u = Integer.reverseBytes(r) ^ 0x1d44f454;
        for (int z = 2; z-- > 0; ) {
            // Both passes assign the same value, so u = 2r * 363.
            u = (r + r) * 363;
        }
        int seedValue = this.seed;
        int v = u ^ ((0x1d44f454 | seedValue) ^ r >> (seedValue & 0x1f));
        int w0 = r ^ (r + 491058260 ^ ((r | seedValue) ^ r & 0x172));
        int acc = w0 + ((Integer.reverse(seedValue) ^ w0) + (v - this.seed));
        int result = acc + (acc * v - acc * a);
        long u1 = Math.abs((long) a) + (result & 0xff) + 1L;
        // The offset is always 85 (84 + 1), independent of the mixing.
        long v2 = Math.abs((long) b) + 84 + 1L;
        long w = u1, z2 = v2;
        while (z2 != 0) { long t = w % z2; w = z2; z2 = t; }
        // Parses as w ^ (result ^ (rotl(constant, 27) - v)). The int is sign-extended.
        return w ^ (result ^ Integer.rotateLeft(491058260, 27) - v);
    }

    /**
     * Key rewrite where the key hash enters left through (ks + state) * 505. right is updated from
     * state and seed before every entry.
     */
    public Map<String, String> hashMapKeysE(Map<String, String> m, String prefix) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int left = 491058023;
        int right = rev ^ 0x1d44f367;
        Map<String, String> outMap = new LinkedHashMap<>();
        if (m == null) return outMap;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int ks = k.hashCode();
            right -= state - this.seed ^ (Integer.lowestOneBit(state) ^ state);
            // Wrapping product, so large registers may land on either side of 20.
            if (left * right > 20) {
                left -= (left << (this.seed & 0x1f)) - (state ^ ks);
            } else {
                right -= right + left ^ (this.seed + right) * 183;
            }
            left = left + (Integer.rotateLeft(left, left & 0x1f) + (left - this.seed))
                    ^ ((ks + state) * 505 ^ (Integer.reverse(state) ^ right));
            String hx = Integer.toHexString(Integer.rotateLeft(left, 1) ^ state ^ right);
            outMap.put(pre + k + hx, String.valueOf(e.getValue()));
        }
        return outMap;
    }

    /**
     * Splits the first 64 chars, cutting where the low three bits of the mixed word are all zero.
     * On average this gives longer pieces than the 2-bit and 1-bit tests above.
     */
    public String[] splitByMask(String t) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int left = 491057818;
        int right = swapped ^ 0x1d44f29a;
        if (t == null) t = "";
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            for (int z = 0; z < 4; z++) {
                // Sets right to 0 on each pass.
                right -= right;
                left -= (left | left) ^ left & 0x3b3 ^ left + left;
            }
            int curHash = left ^ Integer.rotateLeft(right, this.seed & 0x1f);
            Integer.highestOneBit(right);
            int k = 4;
            do {
                // All four passes assign the same value.
                right = curHash << (state & 0x1f);
            } while (--k > 0);
            // Parses as (right - curHash) ^ (state << (ch & 31)).
            left = right - curHash ^ state << (ch & 0x1f);
            buf.append(ch);
            if (((Integer.rotateLeft(left, 26) ^ state ^ right) & 7) == 0) { out.add(buf.toString()); buf = new StringBuilder(); }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Int array mixer that updates registers per element and emits (rotl(left,1) - right) ^ state.
     */
    public int[] mixIntsSelf(int[] A) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int left = 491057366;
        int right = bits ^ 0x1d44f0d6;
        int n = A == null ? 0 : Math.min(A.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int t = A[i];
            // The zero term drops, so mix = state.
            int mix = state - (left - left);
            state = mix + left * mix;
            int j = 2;
            do {
                // Two passes with j = 2, 1. The first branch needs the shifted left to equal 11
                // exactly.
                if (left << (state & 0x1f) == 11) {
                    state -= (Integer.reverse(left) ^ right) - (right - state);
                } else {
                    left = ((state | right) ^ state & 0x287) - (left + j);
                }
            } while (--j > 0);
            // (right ^ right) is zero, so left -= 2*left*491.
            left -= (left + left) * 491 + (right ^ right);
            right -= right - this.seed ^ Integer.rotateRight(right, state & 0x1f);
            out[i] = Integer.rotateLeft(left, 1) - right ^ state;
        }
        return out;
    }

    /**
     * Groups the first 32 values into buckets 0..6 in first-seen order, storing a ^ right for each
     * value. Buckets without values are absent.
     */
    public Map<Integer, List<Integer>> groupByMod7(int[] A) {
        int state = this.seed;
        int rev = Integer.reverse(state);
        int left = 491057622;
        int right = rev ^ 0x1d44f1d6;
        int n = A == null ? 0 : Math.min(A.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int a = A[i];
            int t = 2;
            do {
                int mix = right ^ (state + left) * 947;
                right = mix - ((mix | t) ^ mix & 0x17f);
            } while (--t > 0);
            right = right - Integer.rotateLeft(right, left & 0x1f) + (left >> (this.seed & 0x1f));
            // Wrapping, this sets state to state ^ (state * 18).
            state ^= (state + state) * 9;
            left += ((left | state) ^ left & 0xca) - state * a;
            // Clearing the sign bit keeps the bucket index in 0..6.
            int bucket = ((Integer.rotateLeft(left, 14) + right ^ state) & 0x7fffffff) % 7;
            List<Integer> list = map.get(bucket);
            if (list == null) { list = new ArrayList<>(); map.put(bucket, list); }
            list.add(Integer.valueOf(a ^ right));
        }
        return map;
    }
}
