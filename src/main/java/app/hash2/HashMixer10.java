/*
 * A set of seeded mixing routines. They scramble ints and int pairs, digest and encode strings,
 * transform byte, int, long and double arrays, build running long accumulators, count into
 * buckets, sort mixed values and rekey string maps. Every method reads the public seed and works
 * only on local registers initialised from it and from fixed constants. It walks a bounded prefix
 * of its input: 64 characters or steps, 32 array elements, or 16 by 16 matrix cells. It folds each
 * item into those registers with shifts, rotations, multiplies and XORs, and builds its result
 * from them. No method writes an instance field, so calls can run in any order; null inputs are
 * treated as empty.
 */
package app.hash2;

import app.hash147.Hasher;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stateless apart from the two fields below. All int arithmetic wraps silently on overflow, which
 * these mixes depend on, so rewriting an expression with wider types or Math.*Exact would change
 * results or throw.
 */
public final class HashMixer10 {

    /**
     * Read by every method at call time and never written by them. Assigning a new value changes
     * the output of all later calls, so results are reproducible only for a fixed seed.
     */
    public int seed = 83542;
    /**
     * Final and fixed by the constructor. None of the methods below reads it; their outputs depend
     * on seed, not on this value.
     */
    public final long key;

    /**
     * Sets key; seed keeps its field initialiser, so two fresh instances give identical results
     * for identical inputs.
     */
    public HashMixer10() {
        key = 223438906L;
    }

    /**
     * Returns the first up to 64 characters in reverse order, cut into consecutive chunks. Joining
     * the returned parts gives exactly that reversed prefix; for "abc" the parts join to "cba".
     * Null or empty input yields an empty list.
     */
    public List<String> splitReversedChunks(String s) {
        int state = this.seed;
        int prob = 0xD5168FA ^ Integer.reverse(state);
        if (s == null) {
            s = "";
        }
        // Only the first 64 characters count. For a 100-character string, indices 63 down to 0 are
        // read and the last 36 characters are ignored.
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reading from n - 1 down to 0 is what reverses the text; it walks the capped prefix,
            // not the tail of the string.
            char c = s.charAt(n - 1 - i);
            int rr = Integer.rotateRight(state, state & 31);
            int q;
            // Shifting rr right by the low five bits of c and comparing with prob picks between
            // two ways of forming q, so the character steers the register update.
            if (rr >> (c & 31) == prob) {
                q = rr - ((this.seed ^ state) - (rr + state));
                prob ^= q - prob + (Integer.lowestOneBit(c) ^ q);
            } else {
                q = rr - (this.seed ^ state);
            }
            prob ^= (state + q) * 961 - (prob >> (this.seed & 31));
            int u = q + (state ^ q);
            int mix = u ^ u - state - (prob >> (u & 31));
            int j = 4;
            // Runs exactly four passes (j = 4, 3, 2, 1). The exit test comes after next is
            // computed, and next feeds the branch condition.
            while (true) {
                int next = j - 1;
                if (j <= 0) {
                    break;
                }
                if (state - next == state) {
                    state ^= (state + mix) * 925;
                } else {
                    state += Integer.reverse(state) ^ state;
                }
                j = next;
            }
            // The character is appended before the cut test, so any chunk that gets closed has at
            // least one character and the list never holds an empty string.
            cur.append(c);
            // Subtraction binds tighter than XOR, so this is ((rotl(mix,18) - prob) ^ state) & 7.
            // A cut happens when those three low bits are all zero.
            if (((Integer.rotateLeft(mix, 18) - prob ^ state) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the unfinished tail chunk. Without this the last characters would be lost
        // whenever the final step did not cut.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Same chunking contract as splitReversedChunks, but in reading order. The parts join back to
     * the first up to 64 characters of s, and no part is empty.
     */
    public List<String> splitForwardChunks(String s) {
        int state = this.seed;
        int acc = 223439861;
        int gate = Integer.reverse(state) ^ 0xD516BF5;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Integer.reverse is an involution and XOR with gate twice cancels, so u ends up as
            // the bit-reversed state.
            int u = gate ^ (Integer.reverse(state) ^ gate);
            state -= acc - acc;
            int j = 3;
            while (true) {
                int next = j - 1;
                if (j <= 0) {
                    break;
                }
                // The inner loop runs three times. On each pass the rotated state is compared with
                // state itself to decide whether acc or state absorbs the step.
                if (Integer.rotateLeft(state, this.seed & 31) <= state) {
                    acc -= acc ^ u;
                } else {
                    state -= (state + state) * 57 + (u ^ next);
                }
                j = next;
            }
            gate = u - Integer.rotateRight(state, state & 31);
            int r = 4;
            do {
                // Runs four times with r = 4, 3, 2, 1, so gate is rotated by a different amount on
                // each pass. Only here does the character c enter the registers.
                if (Integer.rotateRight(gate, r & 31) <= 15) {
                    gate ^= ((this.seed | state) ^ state & 0x97) - (acc - c);
                } else {
                    state += (state + state) * 405;
                }
            } while (--r > 0);
            cur.append(c);
            // The mask 5 tests bits 0 and 2 only, so this cut test differs from the three-bit test
            // used for reversed chunks.
            if (((Integer.rotateLeft(acc, 27) + gate ^ state) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Maps one int to another in a fixed number of steps, with no loop over input size. value
     * enters both through the seed XOR and directly through reverseBytes in the return.
     */
    public int mixInt(int value) {
        int x = this.seed ^ value;
        int acc = 223439836;
        int gate = Integer.bitCount(x) ^ 0xD516BDC;
        // Adds acc ^ gate into acc three times. gate stays fixed here, so only acc changes between
        // passes.
        for (int r = 0; r < 3; r++) {
            acc += acc ^ gate;
        }
        int y = x ^ (this.seed + x) * 817;
        int shift = y & 31;
        int z = acc ^ Integer.rotateLeft(y, shift) - Integer.rotateLeft(y, shift);
        int w = gate + (y ^ z);
        // Addition binds tighter than XOR, so the result is reverseBytes(value) ^ w ^ y ^ (rotl(z,
        // 8) + w).
        return Integer.reverseBytes(value) ^ w ^ y ^ Integer.rotateLeft(z, 8) + w;
    }

    /**
     * Produces one long per step, each derived from registers carried over from the previous step,
     * so element i depends on every earlier step.
     */
    public List<Long> expandLongs(int count) {
        int x = this.seed ^ count;
        int acc = 223438953;
        int mix = Integer.reverseBytes(x) ^ 0xD516869;
        List<Long> out = new ArrayList<>();
        // Clamps the element count to 0..64. count = -5 gives an empty list, 10 gives 10 elements
        // and 1000 gives 64.
        int d = Math.min(64, Math.max(0, count));
        for (int i = 0; i < d; i++) {
            int base = x - (this.seed ^ mix);
            int h = base + ((acc + acc) * 841 ^ base * acc);
            int r = 3;
            // Three passes (r = 3, 2, 1). Each subtracts acc ^ mix from h and then rewrites acc,
            // so each pass's sub sees the acc from the pass before.
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                int sub = acc ^ mix;
                h -= sub;
                acc -= (this.seed + acc) * 889 + sub;
                r = next;
            }
            // Rotating h by i & 31 makes the rotation amount differ per position for the first 32
            // steps, then repeat.
            x = h + acc ^ Integer.rotateLeft(h, i & 31);
            mix ^= x * acc;
            // Shift and XOR bind looser than the cast and &, so the high 32 bits come from the
            // mixed expression and the low 32 bits are acc read as unsigned. The mask keeps a
            // negative acc from sign-extending over the high half.
            out.add((long) (Integer.rotateLeft(acc, 16) + mix ^ x) << 32 ^ acc & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 values, row by row and left to right, into one 64-bit value.
     * A null matrix returns the value built from the seed registers alone.
     */
    public long hashMatrix(int[][] m) {
        int state = this.seed;
        int h = 223439547;
        int q = Integer.reverseBytes(state) ^ 0xD516ABB;
        int d = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < d; i++) {
            int[] row = m[i];
            // Null rows are skipped without touching the registers, so a null row and a missing
            // row give the same result.
            if (row != null) {
                // Rows may be ragged. Each row is capped at its own length or 16, so a 20-element
                // row contributes indices 0..15.
                int w = Math.min(row.length, 16);
                for (int j = 0; j < w; j++) {
                    int v = m[i][j];
                    h = h * h ^ (Integer.bitCount(v) ^ q);
                    state += h * v;
                    // Four passes with k = 0..3. Whether state is reduced by a value-dependent
                    // term or grown by a q-dependent one depends on how (q + k) * 675 wraps.
                    for (int k = 0; k < 4; k++) {
                        if ((q + k) * 675 <= q) {
                            state -= state * v ^ Integer.rotateRight(state, this.seed & 31);
                        } else {
                            state += (q + state) * 531;
                        }
                    }
                    // q is rewritten after every cell, so the same value at two different
                    // positions feeds different q into the next cell.
                    q ^= (state + h) * 749;
                }
            }
        }
        // High word from the mixed registers, low word from h as unsigned; the mask stops a
        // negative h from filling the high half with ones.
        return (long) (Integer.rotateLeft(h, 4) - q ^ state) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Copies map into a new insertion-ordered map. Each key is rewritten as prefix + original key
     * + a hex suffix, and each value is kept as its string form. The suffix depends on registers
     * carried across entries, so it depends on the input map's iteration order as well as the key.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String p) {
        int state = this.seed;
        int e = 223439577;
        int f = Integer.reverseBytes(state) ^ 0xD516AD9;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields an empty result. A null prefix is treated as empty, so "a" becomes "a"
        // plus the suffix.
        if (map == null) return out; if (p == null) p = "";

        for (Map.Entry<String, String> en : map.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode below cannot fail on it.
            String k = String.valueOf(en.getKey());
            int kh = k.hashCode();
            int t = e | state;
            int rr;
            if ((e & 0x34b ^ t) < f) {
                state ^= Integer.highestOneBit(f) ^ state ^ (Integer.lowestOneBit(state) ^ state);
                rr = Integer.rotateRight(state, this.seed & 31);
            } else {
                rr = t ^ state & 0x2b8 ^ state + kh;
            }
            state ^= rr;
            int acc = e ^ (e >> (f & 31)) + Integer.rotateLeft(e, e & 31);
            // Shift binds tighter than &, so mode is (f >> (seed & 31)) & 3, in the range 0..3.
            // Modes 2 and 3 share the last branch.
            int mode = f >> (this.seed & 31) & 3;
            if (mode == 0) {
                state -= acc << (kh & 31);
            } else if (mode == 1) {
                state ^= Integer.rotateLeft(acc, this.seed & 31) ^ (acc + f) * 997;
            } else {
                f -= (f >>> (kh & 31)) + (f ^ kh);
            }
            int u = f ^ (Integer.highestOneBit(state) ^ state);
            e = acc - ((this.seed | state) ^ state & 0x120);
            f = Integer.rotateLeft(u, u & 31) ^ ((kh | e) ^ e & 0x22e);
            // Integer.toHexString writes the suffix as unsigned lowercase hex of one to eight
            // digits. If two entries produce the same output key, the later one overwrites the
            // earlier value, so the result can be smaller than the input.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(e, 11) - f ^ state), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Mixes each of the first up to 32 input values into a derived int, then sorts those derived
     * values. The result is not a permutation of the input, and an index in the result does not
     * map back to an input index.
     */
    public int[] sortMixedInts(int[] vals, boolean descending) {
        int state = this.seed;
        int h = 223439034;
        int k = Integer.reverse(state) ^ 0xD5168BA;
        // A null array gives length zero and an empty result. Longer arrays contribute only
        // indices 0..31.
        int w = vals == null ? 0 : Math.min(vals.length, 32);
        int[] buf = new int[w];

        // mix pass
        for (int i = 0; i < w; i++) {
            int d = vals[i];
            for (int r = 0; r < 4; r++) {
                if (state - state != 26) {
                    h -= ((state | state) ^ state & 0x287) + this.seed * k;
                } else {
                    state -= h * h ^ k << (r & 31);
                }
            }
            int m = k * this.seed;
            int t = m + (this.seed * h ^ h - m);
            if ((Integer.reverseBytes(k) ^ t) == 2) {
                t = (k ^ d) - (k + k);
            } else {
                h = Integer.rotateRight(h, 1) ^ h;
            }
            int scaled = h * this.seed;
            state = d + t ^ scaled + h ^ t;
            k = scaled - (Integer.rotateRight(h, this.seed & 31) ^ (h + this.seed) * 95);
            // buf[i] depends on vals[i] and on registers carried from every earlier element, so
            // reordering the input changes the values, not just their order.
            buf[i] = Integer.rotateLeft(h, 15) ^ state ^ k;
        }

        // selection sort
        for (int i = 0; i < w; i++) {
            int best = i;
            for (int j = i + 1; j < w; j++) {
                // The comparison is strict, so among equal values the first found stays best.
                // Descending flips the comparison rather than reversing afterwards.
                if (descending ? (buf[j] > buf[best]) : (buf[j] < buf[best])) best = j;
            }
            int tmp = buf[i];
            buf[i] = buf[best];
            buf[best] = tmp;
        }
        return buf;
    }

    public int scrambleInt(int value) {
        int x = this.seed ^ value;
        Integer.bitCount(x);
        int y = value ^ x;
        int t = x - this.seed - 1211125696;
        int u = y - (t - x - this.seed * y);
        Integer.lowestOneBit(t);
        Integer.reverseBytes(x);
        Integer.rotateRight(x, this.seed & 31);
        for (int r = 0; r < 4; r++) {
            t = (u + u) * 975;
        }
        return x ^ Integer.rotateLeft(t, 6) + u;
    }

    /**
     * Produces one output byte per input byte for the first up to 32 bytes. bias is folded into
     * the starting register, so the same bytes under a different bias give a different stream.
     */
    public byte[] scrambleBytes(byte[] src, int bias) {
        int x = bias ^ this.seed;
        int gate = 223439117;
        int k = Integer.reverse(x) ^ 0xD51690D;

        int w = src == null ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[w];

        for (int i = 0; i < w; i++) {
            // In arithmetic the byte is sign-extended: a byte 0xFF takes part as int -1, not 255.
            byte d = src[i];
            int u = gate - ((k + gate) * 491 ^ (k ^ d));
            int salt = u ^ k * this.seed - (u ^ k);
            x = (x ^ salt + d) + (salt + salt) * 769;
            // Which branch runs depends on how k * x wraps. Both branches rewrite k, and the next
            // byte's u and salt depend on it.
            if (k * x <= k) {
                salt -= salt * k;
                int rr = Integer.rotateRight(salt, x & 31);
                k -= Integer.rotateLeft(x, d & 31) ^ rr;
            } else {
                k ^= x * x ^ (this.seed + salt) * 655;
            }
            gate = salt >>> (this.seed & 31) ^ k << (x & 31);
            // The cast keeps only the low 8 bits of the 32-bit mix; the upper 24 bits are
            // discarded.
            out[i] = (byte) (Integer.rotateLeft(gate, 28) + k ^ x);
        }
        return out;
    }

    /**
     * Returns running sums. out[i] is the 64-bit total of packed values for elements 0..i, so the
     * last element holds the sum over the whole capped prefix.
     */
    public long[] cumulativeLongs(int[] vals) {
        int state = this.seed;
        int h = 223439362;
        int k = Integer.bitCount(state) ^ 0xD516A02;
        int w = vals == null ? 0 : Math.min(vals.length, 32);
        long[] out = new long[w];
        long acc = 0L;

        for (int i = 0; i < w; i++) {
            int d = vals[i];
            state -= Integer.reverse(state) ^ state ^ state * state;
            // The low two bits of state ^ d choose one of three updates. Modes 2 and 3 both take
            // the last branch.
            int mode = (state ^ d) & 3;
            if (mode == 0) {
                k -= (k + h) * 753 - Integer.rotateRight(h, state & 31);
            } else if (mode == 1) {
                h = h << (k & 31) ^ Integer.rotateRight(state, d & 31);
            } else {
                state = state * this.seed ^ (k + state) * 59;
            }
            h -= ((d | h) ^ h & 0x249) - Integer.rotateLeft(state, this.seed & 31);

            // Two passes (z = 2, 1). next is 1 and then 0 in the comparison.
            int z = 2;
            while (true) {
                int next = z - 1;
                if (z <= 0) {
                    break;
                }
                if ((this.seed + state) * 13 != next) {
                    k = (k >> (k & 31)) - (h + h);
                } else {
                    h ^= (Integer.reverse(state) ^ k) + Integer.rotateRight(k, state & 31);
                }
                z = next;
            }

            k -= (h + k) * 473 ^ k - state;
            // The packed long has the mixed registers in its high word and h as unsigned in its
            // low word. Adding it to acc wraps on long overflow instead of throwing.
            acc += (long) (Integer.rotateLeft(h, 9) - k ^ state) << 32 ^ h & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Scales each of the first up to 32 doubles by a positive factor derived from its bit pattern
     * and the carried registers. Each output keeps the sign of its input; zero stays zero, NaN
     * stays NaN and an infinity stays infinite.
     */
    public double[] scaleDoubles(double[] arr) {
        int state = this.seed;
        int h = 223439202;
        int k = Integer.reverseBytes(state) ^ 0xD516962;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Casting the long bit pattern to int keeps its low 32 bits. For 1.0, whose pattern is
            // 0x3FF0000000000000, bits is 0, so the exponent and sign mostly do not reach the mix.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            state -= h + bits;
            int z = 3;
            // Three passes (z = 3, 2, 1). Each folds h, bits and k back into state.
            do {
                state = state ^ (h ^ bits) ^ (k >> (k & 31)) + (this.seed ^ h);
            } while (--z > 0);
            int m = k - (k - state);
            int steps = 1;
            while (true) {
                int next = steps - 1;
                if (steps <= 0) {
                    break;
                }
                if ((m + h) * 521 == m) {
                    h ^= state + bits;
                } else {
                    state = (state ^ this.seed) - (m - this.seed);
                }
                steps = next;
            }
            k = m - (bits + state);
            // The multiplier (mask + 1) lies in 1..128, and the divisor |k| + 1 is at least 1, so
            // the division never divides by zero. Casting k to double before Math.abs makes k =
            // Integer.MIN_VALUE give 2147483648.0 rather than a negative int.
            out[i] = arr[i] * (((Integer.rotateLeft(h, 6) + k ^ state) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Returns running XORs: out[i] is the XOR of the packed values for elements 0..i. Unlike a
     * sum, a later packed value can clear bits set by an earlier one.
     */
    public long[] xorLongs(int[] vals) {
        int state = this.seed;
        int h = 223439331;
        int k = Integer.reverseBytes(state) ^ 0xD5169E3;
        int w = vals == null ? 0 : Math.min(vals.length, 32);
        long[] out = new long[w];
        long acc = 0L;

        for (int i = 0; i < w; i++) {
            int d = vals[i];
            int base = state + this.seed ^ k + state;

            // Two passes (r = 2, 1). Each rotates h by k & 31 and folds the result into base.
            int r = 2;
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                int mix = base - Integer.rotateRight(h, k & 31);
                base = mix ^ k - h - ((this.seed | mix) ^ mix & 0x17a);
                r = next;
            }

            int rev = Integer.reverse(h) ^ h;
            int t = (base ^ rev + (h - this.seed)) - ((k | this.seed) ^ k & 0x1cc);
            // The element d is compared with rotated k. At or above it, k and h absorb d and t;
            // below it, h is rebuilt from k alone.
            if (Integer.rotateRight(k, h & 31) <= d) {
                k -= Integer.reverse(d) ^ t;
                h ^= Integer.highestOneBit(this.seed) ^ t ^ k * k;
            } else {
                h = k >>> (t & 31);
            }
            state = t - ((Integer.highestOneBit(this.seed) ^ k) - (t ^ h)) ^ ((d | h) ^ h & 0x308);
            // XOR of the 64-bit pack: high word from the rotated-h expression, low word from h as
            // unsigned.
            acc ^= (long) (Integer.rotateLeft(h, 15) - k ^ state) << 32 ^ h & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Same contract as sortMixedInts (mix the first up to 32 values, then selection sort by the
     * flag), with its own per-element mix.
     */
    public int[] sortIntsAlt(int[] vals, boolean descending) {
        int state = this.seed;
        int h = 223439811;
        int k = Integer.bitCount(state) ^ 0xD516BC3;
        int w = vals == null ? 0 : Math.min(vals.length, 32);
        int[] buf = new int[w];

        // mix pass
        for (int i = 0; i < w; i++) {
            int d = vals[i];

            // Two passes. Each updates h from seed and rotated k, then adds k + h into state, so
            // state accumulates across elements.
            int r = 2;
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                h -= (this.seed ^ h) - Integer.rotateLeft(k, h & 31);
                state += k + h;
                r = next;
            }

            int t = state ^ (state ^ d);
            int u = k - (t + d - d * h);
            k = u + h + (t - u);

            // Four passes (steps = 4..1). t absorbs k * h on each, and h is reduced by masked
            // combinations of itself, k and seed.
            int steps = 4;
            do {
                t += k * h + (k + h);
                h -= (h | k) ^ h & 0xb5 ^ ((this.seed | h) ^ h & 0x250);
            } while (--steps > 0);

            int v = t - (t + k);
            state = v - (h ^ v);
            buf[i] = Integer.rotateLeft(h, 2) + k ^ state;
        }

        // selection sort
        for (int i = 0; i < w; i++) {
            int best = i;
            for (int j = i + 1; j < w; j++) {
                if (descending ? (buf[j] > buf[best]) : (buf[j] < buf[best])) best = j;
            }
            int tmp = buf[i];
            buf[i] = buf[best];
            buf[best] = tmp;
        }
        return buf;
    }

    /**
     * Running XOR of packed longs, one per element. out[i] covers elements 0..i and out[w - 1]
     * covers the whole capped prefix.
     */
    public long[] accumulateLongs(int[] vals) {
        int state = this.seed;
        int h = 223438983;
        int k = Integer.reverse(state) ^ 0xD516887;
        int w = vals == null ? 0 : Math.min(vals.length, 32);
        long[] out = new long[w];
        long acc = 0L;

        for (int i = 0; i < w; i++) {
            int d = vals[i];
            // lowestOneBit(state) ^ state is state with its lowest set bit cleared. For state 12
            // (binary 1100) that is 8.
            int t = k + ((state + state) * 729 - (Integer.lowestOneBit(state) ^ state));
            k = t + (t - d ^ (this.seed ^ t));
            state *= h;

            // Four passes subtract k * k from h; k is fixed within the loop.
            int z = 4;
            while (true) {
                int next = z - 1;
                if (z <= 0) {
                    break;
                }
                h -= k * k;
                state += h - h;
                z = next;
            }

            // Packs the rotated-h expression into the high word and h as unsigned into the low
            // word, then XORs into the running value.
            acc ^= (long) (Integer.rotateLeft(h, 5) - k ^ state) << 32 ^ h & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes two ints and the seed into one int. The first step XORs a and b, but later steps use a
     * on its own, so swapping the arguments can change the result.
     */
    public int combineTwo(int a, int b) {
        int s = b ^ a ^ this.seed;
        int hb = Integer.bitCount(s) ^ 0xD5168DC;
        int q1 = 223439068 - ((s | hb) ^ s & 0x122);
        int r1 = s - a;
        int acc = hb ^ r1;
        // Compares bit-reversed a against s. The first branch adjusts acc and q1; the other
        // replaces s, which then feeds the four-pass loop.
        if ((Integer.reverse(a) ^ s) < s) {
            acc -= this.seed ^ s;
            q1 -= acc << (q1 & 31);
        } else {
            s = r1 + (Integer.bitCount(this.seed) ^ q1);
        }
        // Four passes. The masked acc/s test picks between XOR-folding into acc and overwriting
        // acc with q1 rotated by s & 31.
        for (int i = 0; i < 4; i++) {
            if (((acc | s) ^ acc & 0x20) <= 15) {
                acc ^= (Integer.highestOneBit(this.seed) ^ s) + s * q1;
            } else {
                acc = Integer.rotateRight(q1, s & 31);
            }
        }
        // Subtraction binds tighter than XOR. Since acc - acc is zero, the result is acc XOR the
        // mix of s, q1 shifted by s & 31, and q1 rotated by 3.
        return acc - acc ^ acc ^ (s + (q1 >>> (s & 31)) ^ Integer.rotateLeft(q1, 3));
    }

    /**
     * Encodes each of the first up to 64 characters as one printable character. The output length
     * equals the capped input length and each output char depends on every earlier input char.
     */
    public String encodeString(String s) {
        int state = this.seed;
        int h = 223439506;
        int k = Integer.reverseBytes(state) ^ 0xD516A92;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // The input character steers k >>> (c & 31) here, so the same char at different
            // positions still shifts by the same amount, while the surrounding registers differ.
            state = state + ((h + k) * 461 ^ k >>> (c & 31)) ^ k - this.seed;
            int t = k - c;
            if (Integer.rotateRight(state, state & 31) < t) {
                k = state + state;
                t += t - this.seed;
            } else {
                k += Integer.lowestOneBit(c) ^ t ^ state + c;
            }
            h = t - (k + k);
            // (state ^ h) & 3 is always 0..3, so one of the four numbered branches handles every
            // character.
            int mode = (state ^ h) & 3;
            if (mode == 0) {
                k -= state * state ^ this.seed + h;
            } else if (mode == 1) {
                k -= (h ^ h) - (h - state);
            } else if (mode == 2) {
                k ^= h << (h & 31);
            } else if (mode == 3) {
                h += (Integer.lowestOneBit(h) ^ k) - (state ^ k);
            } else {
                k ^= c + h;
            }
            // The mask 0x3f gives 0..63 and adding 32 maps it to code points 32..95, from space
            // through underscore.
            sb.append((char) (((Integer.rotateLeft(h, 8) ^ state ^ k) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Transforms the first up to 32 bytes into the same number of output bytes. bias seeds
     * register t, so different biases give different output for the same data.
     */
    public byte[] transformBytes(byte[] data, int bias) {
        int t = bias ^ this.seed;
        int h = 223439771;
        int k = Integer.reverseBytes(t) ^ 0xD516B9B;

        int w = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[w];

        for (int i = 0; i < w; i++) {
            byte d = data[i];
            int shift = k & 31;
            int u = t - ((t + d) * 609 - Integer.rotateLeft(k, shift));
            // (reverse(k) ^ k) & 3 selects how k or h is updated. In mode 1 the registers stay as
            // they are for this step.
            int mode = (Integer.reverse(k) ^ k) & 3;
            int steps = 1;
            if (mode == 0) {
                k = h - this.seed ^ k;
            } else if (mode == 1) {
                // keep
            } else if (mode == 2) {
                k += Integer.rotateRight(u, shift) - (h + d);
            } else if (mode == 3) {
                k += (this.seed | h) ^ h & 0xa2 ^ Integer.rotateLeft(k, h & 31);
            } else {
                h = h - u ^ Integer.rotateRight(h, h & 31);
            }
            // The shift uses the sign-extended byte: a byte -1 gives d & 31 = 31, so h is shifted
            // left by 31 and only its lowest bit survives at the top.
            t = h << (d & 31);
            h ^= Integer.rotateRight(h, h & 31);
            // steps starts at 1, so this body runs once per byte, rebuilding t from rotated k.
            while (true) {
                int next = steps - 1;
                if (steps <= 0) {
                    break;
                }
                int x = t ^ Integer.rotateRight(k, k & 31);
                t = x ^ Integer.reverse(x) ^ (x + k) * 407;
                steps = next;
            }
            // The cast keeps the low 8 bits of (rotl(h,11) + k) ^ t.
            out[i] = (byte) (Integer.rotateLeft(h, 11) + k ^ t);
        }
        return out;
    }

    /**
     * Reads the first up to 32 values from last to first and sorts a mixed form of each into one
     * of six bins. Bins appear in the map in order of first use, and each list holds d ^ gate for
     * its members, not the original values.
     */
    public Map<Integer, List<Integer>> groupIntoBuckets(int[] vals) {
        int state = this.seed;
        int h = 223439664;
        int gate = Integer.reverseBytes(state) ^ 0xD516B30;
        int w = vals == null ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < w; i++) {
            // w - 1 - i walks the capped prefix backwards. For a length-3 input the order is
            // vals[2], vals[1], vals[0].
            int d = vals[w - 1 - i];
            int t = gate ^ ((h | state) ^ h & 0x21e);
            state -= (h + d) * 351 ^ h - h;

            int x = Integer.rotateLeft(t, h & 31);
            // Two passes (z = 0, 1). The condition compares zero with z, so the branch taken
            // differs between the first pass and the second.
            for (int z = 0; z < 2; z++) {
                if (state - state != z) {
                    state = (state + x) * 219;
                } else {
                    x = (h + state) * 645 + Integer.rotateRight(h, x & 31);
                }
            }

            h = x * x + (x - d);
            gate = x ^ x << (h & 31);

            // Masking off the sign bit keeps the dividend non-negative, so % 6 yields a bin in
            // 0..5. Without the mask a negative value would give a negative bin.
            int bin = ((Integer.rotateLeft(h, 21) ^ state ^ gate) & 0x7FFFFFFF) % 6;
            // Creates each bin's list on first use. Bins never hit do not appear as keys.
            List<Integer> list = out.get(bin);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bin, list);
            }
            // Stores d XOR gate using gate as updated for this element; XOR the stored value with
            // that same gate to recover d.
            list.add(d ^ gate);
        }
        return out;
    }

    /**
     * Fills 14 counters over up to 64 steps, one per character of the capped string. Each step
     * adds 1 to 4 to one counter, so for 10 characters the counters sum to between 10 and 40.
     */
    public int[] countBuckets(String s) {
        int state = this.seed;
        int h = 223439868;
        int k = Integer.bitCount(state) ^ 0xD516BFC;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[14];
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            int t = h - (this.seed * state + Integer.rotateRight(state, h & 31));
            // Three passes with r = 0..2. r enters the masked term, so each pass subtracts a
            // slightly different amount.
            for (int r = 0; r < 3; r++) {
                k = (k ^ Integer.rotateLeft(state, this.seed & 31)) - ((t >> (t & 31)) - ((state | r) ^ state & 0xdc));
            }
            int u = t + (state - k);
            // Multiplication binds tighter than &, so mode is ((u + state) * 369) & 3. Modes 2 and
            // 3 share the last branch.
            int mode = (u + state) * 369 & 3;
            if (mode == 0) {
                u += state + k + (state + state) * 187;
            } else if (mode == 1) {
                u -= Integer.lowestOneBit(state) ^ k;
            } else {
                state = (u ^ u) + (k + k);
            }
            h = u + (u ^ u);
            // The index is the non-negative mix modulo 14 (0..13); the increment (k & 3) + 1 is
            // 1..4.
            buckets[((Integer.rotateLeft(h, 28) - k ^ state) & 0x7fffffff) % 14] += (k & 3) + 1;
        }
        return buckets;
    }

    /**
     * Builds up to 64 longs from a chain in which each step's x and mix feed the next.
     */
    public List<Long> spreadLongs(int count) {
        int x = this.seed ^ count;
        int mix = Integer.reverse(x) ^ 0xD516B70;
        List<Long> out = new ArrayList<>();
        // Same 0..64 clamp as expandLongs: negative counts give an empty list.
        int d = Math.min(64, Math.max(0, count));

        for (int i = 0; i < d; i++) {
            // The branch depends on whether (C + i) * 297, wrapped, is at most x. So the position
            // i and the running x together pick how h is formed.
            int h = (223439728 + i) * 297 <= x ? (mix ^ 223439728 << (x & 31)) - this.seed
                    : (mix + 223439728) * 947 ^ (x + x) * 939;
            int t = x ^ (x ^ x);
            mix = Integer.rotateLeft(h, this.seed & 31);
            int u = t ^ ((this.seed | mix) ^ mix & 0x164);
            int v = Integer.lowestOneBit(223439728) ^ mix;
            x = u ^ Integer.highestOneBit(mix) ^ v;
            // High word from the rotated constant plus mix, XOR x. The low word is the constant
            // read as unsigned.
            out.add((long) (Integer.rotateLeft(223439728, 7) + mix ^ x) << 32 ^ 223439728 & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Counts the first up to 32 strings under derived keys. Each key is the trimmed string (null
     * becomes "") plus a hex suffix of 0..1f, and the value is how many elements produced that
     * exact key. Keys appear in order of first occurrence.
     */
    public Map<String, Integer> countTrimmedStrings(String[] arr) {
        int k1 = 223439550;
        int k2 = Integer.reverse(this.seed) ^ 0xD516ABE;
        int d = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < d; i++) {
            String s = arr[i];
            // Null elements hash as 0 and key as "", so they count together with empty or blank
            // strings only when their suffixes match.
            int h = s == null ? 0 : s.hashCode();
            int low = Integer.lowestOneBit(this.seed) ^ k2;
            int shift = k2 & 31;
            int acc = k1 ^ (k2 >>> shift) - (k2 ^ k2);
            int j = 3;
            // Three passes (j = 3, 2, 1). The rotated-k test decides whether acc is rehashed or
            // low is reduced by a j-dependent shift.
            do {
                if (Integer.rotateRight(k2, acc & 31) > acc) {
                    acc ^= (acc << shift) + k2 * k2;
                } else {
                    int sh = j & 31;
                    low -= acc >>> sh ^ low >> sh;
                }
            } while (--j > 0);

            k1 = acc - (k2 + k2);
            int v = low ^ low + low;
            k2 += Integer.rotateRight(k1, shift) + (k1 >>> (h & 31));
            // Multiplication binds before &, so mode is ((v + k2) * 385) & 3. Modes 0, 1 and 2
            // update k1 or k2; mode 3 folds h into v.
            int mode = (v + k2) * 385 & 3;
            int count = 1;
            if (mode == 0) {
                k1 += k2 ^ k2;
            } else if (mode == 1) {
                k2 += Integer.rotateLeft(k2, v & 31);
            } else if (mode == 2) {
                k1 -= k1 * k1 ^ Integer.rotateRight(v, k2 & 31);
            } else {
                v -= h * k1;
            }

            // The suffix is (mix & 31) in hex, so keys end in one of 32 forms, "0" through "1f".
            // For " ab " a suffix of 26 gives "ab1a".
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(k1, 19) + k2 ^ v) & 31);
            // The first occurrence stores 1 and each repeat stores the previous count plus one.
            Integer cur = out.get(key);
            if (cur != null) {
                count = 1 + cur;
            }
            out.put(key, count);
        }
        return out;
    }

    /**
     * Feeds value through a new Hasher's mixInt and then mixes that result with seed. The outcome
     * therefore depends on Hasher as well as on this class.
     */
    public int mixWithHasher(int value) {
        int q = new Hasher().mixInt(value);
        int x = this.seed ^ q;
        int gate = Integer.bitCount(x) ^ 0xD516912;
        int t = 0xD516912 ^ (x ^ this.seed ^ x * this.seed);
        int u = gate ^ (gate + q) * 575;
        int v = t ^ (u ^ x) - ((u | t) ^ u & 0xfd);
        // Addition binds tighter than &, so mode is (u + q) & 3. All four values have a branch,
        // and only mode 3 changes v instead of u.
        int mode = u + q & 3;
        if (mode == 0) {
            u = x & 0x21d ^ (x | u);
        } else if (mode == 1) {
            u += this.seed + x - (x + u);
        } else if (mode == 2) {
            u -= (q | x) ^ x & 0x2e3;
        } else {
            v = v + v - (Integer.reverse(q) ^ u);
        }
        int w = Integer.rotateLeft(u + (Integer.highestOneBit(this.seed) ^ x), this.seed & 31) - (v + x) * 735;
        // The result XORs x with rotl(v, 24) + w. Rotation never loses bits, so every bit of v can
        // reach the result.
        return x ^ Integer.rotateLeft(v, 24) + w;
    }

    /**
     * Digests the first up to 64 characters from last to first into one int. salt is XORed with
     * seed to form the starting x, so the same text under a different salt gives a different
     * digest.
     */
    public int hashString(String s, int salt) {
        int x = salt ^ this.seed;
        int h = 223439291;
        int k = Integer.reverse(x) ^ 0xD5169BB;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int dbl = k + k;
            int t;
            // The branch depends on whether doubling k overflows past k: a positive k up to about
            // 2^30 takes the first path.
            if (dbl > k) {
                t = h ^ dbl * 861 + h * x;
                k ^= Integer.rotateLeft(t, k & 31);
            } else {
                t = h - ((Integer.reverseBytes(this.seed) ^ k) - (Integer.reverse(h) ^ x));
            }
            x += Integer.rotateRight(t, k & 31);
            int u = t ^ k - k + Integer.rotateRight(t, this.seed & 31);
            k = k + (x ^ x) + ((this.seed | x) ^ x & 0x18f);
            h = u ^ ((c + x) * 677 ^ (Integer.bitCount(u) ^ x));
            // Three passes. Each adds a shifted x and masked h/k term to x, then resets k to (k +
            // x) * 413, so k depends on x after every pass.
            for (int r = 0; r < 3; r++) {
                x += (x >>> (this.seed & 31)) - ((h | k) ^ h & 0x313);
                k = (k + x) * 413;
            }
        }
        // (rotl(h, 29) + k) ^ x, since + binds before ^.
        return Integer.rotateLeft(h, 29) + k ^ x;
    }

    /**
     * Returns each of the first up to 32 doubles times a factor in 1..128 over |k| + 1. The
     * divisor is at least 1 and k is cast to double before Math.abs. Zero, NaN and infinities keep
     * their kind, as in scaleDoubles.
     */
    public double[] weighDoubles(double[] arr) {
        int state = this.seed;
        int k = Integer.reverseBytes(state) ^ 0xD516A88;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(arr[i]);
            int t = state ^ (Integer.reverse(223439496) ^ state);
            // Two passes (r = 0, 1). One branch reduces t by seed ^ t; the other adds t >> 8 to k.
            for (int r = 0; r < 2; r++) {
                if ((0xD516A88 ^ t) > r) {
                    t -= this.seed ^ t;
                } else {
                    k += (t >> 8) - (223439496 >> (r & 31));
                }
            }
            state = this.seed + 223439496;
            out[i] = arr[i] * (((Integer.rotateLeft(223439496, 14) + k ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Returns the index of the last of the first up to 32 elements whose mixed value equals
     * target, or -1 if none does. The mixed value depends on the element and on registers carried
     * from earlier elements.
     */
    public int findMatchIndex(int[] vals, int target) {
        int x = this.seed ^ target;
        int h = 223439598;
        int k = Integer.bitCount(x) ^ 0xD516AEE;
        int w = vals == null ? 0 : Math.min(vals.length, 32);
        int found = -1;
        for (int i = 0; i < w; i++) {
            int d = vals[i];
            int t = h ^ (h >>> (h & 31)) - this.seed * h;
            // (k + t) * 401 compared with x picks whether t is rebuilt or k is reduced. Either way
            // x is updated from d in the loop below.
            if ((k + t) * 401 >= x) {
                t = t - ((x | k) ^ x & 0x28) ^ (k + k) * 915;
            } else {
                k -= x - k;
            }
            int steps = 1;
            while (true) {
                int next = steps - 1;
                if (steps <= 0) {
                    break;
                }
                if (k + next != 8) {
                    x -= (x + d) * 309;
                } else {
                    t -= Integer.rotateLeft(k, next & 31) ^ x - this.seed;
                }
                steps = next;
            }
            k = x - x;
            h = t - t * t;
            // found is overwritten on every match, so with matches at indices 2 and 5 the method
            // returns 5. The scan always runs to the end.
            if ((Integer.rotateLeft(h, 26) - k ^ x) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Fills 13 counters over the capped string, one step per character. Each step adds 1 to 4 to
     * one counter, so the counters sum to between n and 4n.
     */
    public int[] bucketCounts13(String s) {
        int state = this.seed;
        int h = 223439446;
        int k = Integer.bitCount(state) ^ 0xD516A56;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[13];

        for (int i = 0; i < n; i++) {
            s.charAt(i);
            // Two passes (z = 2, 1), with next equal to 1 and then 0 in the h update.
            int z = 2;
            while (true) {
                int next = z - 1;
                if (z <= 0) {
                    break;
                }
                k -= k ^ state;
                h -= state * next ^ (Integer.reverse(next) ^ h);
                z = next;
            }
            Integer.reverse(this.seed);
            for (int t = 0; t < 2; t++) {
                state ^= (h + h) * 367;
            }
            int u = state + (state + h);
            state = k >> (u & 31) ^ (h + u) * 927;
            k ^= k * h ^ state >> (state & 31);
            // Clearing the sign bit before % 13 keeps the index in 0..12; (k & 3) + 1 sets the
            // weight.
            buckets[((Integer.rotateLeft(h, 29) + k ^ state) & 0x7FFFFFFF) % 13] += (k & 3) + 1;
        }
        return buckets;
    }

    /**
     * Generates up to 64 longs from a running mix. Position enters as d - 1 - i, which counts down
     * from d - 1 to 0.
     */
    public List<Long> cascadeLongs(int count) {
        int mix = Integer.reverseBytes(this.seed ^ count) ^ 0xD5168E4;
        List<Long> out = new ArrayList<>();
        int d = Math.min(64, Math.max(0, count));

        for (int i = 0; i < d; i++) {
            int h = Integer.rotateRight(223439076, mix & 31) - (d - 1 - i + 223439076) * 333;
            int r = 3;
            // Three passes (r = 3, 2, 1). The first branch changes mix and the second changes h.
            do {
                if ((h ^ h) >= h) {
                    mix -= this.seed * 223439076 + (223439076 + mix);
                } else {
                    h -= h - r - (Integer.lowestOneBit(h) ^ 0xD5168E4);
                }
            } while (--r > 0);
            // High word from C * mix XOR (rotl(C, 2) + mix), low word from the constant read as
            // unsigned.
            out.add((long) (223439076 * mix ^ Integer.rotateLeft(223439076, 2) + mix) << 32
                    ^ 223439076 & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Same contract as countTrimmedStrings, with its own register updates: trimmed string plus a
     * 0..1f hex suffix as key, occurrence count as value, first-seen order preserved.
     */
    public Map<String, Integer> tallyStrings(String[] arr) {
        int state = this.seed;
        int k1 = 223439035;
        int k2 = Integer.bitCount(state) ^ 0xD5168BB;
        int d = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < d; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();
            // rotateRight(k2, k2 & 31) & 3 picks one of three updates; values 2 and 3 share the
            // last branch, the only one that uses the string hash.
            int rr = Integer.rotateRight(k2, k2 & 31) & 3;
            int count = 1;
            if (rr == 0) {
                k2 ^= k1;
            } else if (rr == 1) {
                int t = state + k1;
                k2 ^= t * 243 + t * 961;
            } else {
                state ^= (k2 | h) ^ k2 & 0x206 ^ k2 << (h & 31);
            }
            Integer.rotateRight(k2, state & 31);
            int inner = state ^ state - this.seed;
            k2 = this.seed + k1;
            int steps = 2;
            // Two passes (steps = 2, 1). The comparison of k2 - k1 with inner decides which of the
            // two keys absorbs the step.
            do {
                if (k2 - k1 >= inner) {
                    k2 += (k2 | h) ^ k2 & 0x25b;
                } else {
                    k1 += (inner >> (inner & 31)) - (k1 - steps);
                }
            } while (--steps > 0);
            state = inner + (inner * inner + (inner << (h & 31)));
            k1 += k2 - state - (Integer.highestOneBit(this.seed) ^ state);
            // The & 31 mask limits the suffix to 0..1f; trimming makes "a" and " a " share a key
            // whenever their suffixes match.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(k1, 12) ^ state ^ k2) & 31);
            Integer c = out.get(key);
            if (c != null) {
                count = 1 + c;
            }
            out.put(key, count);
        }
        return out;
    }

    /**
     * Mixes two ints and seed into one. x also enters alone in q, u and v, so swapping the
     * arguments can change the result.
     */
    public int combinePair(int x, int y) {
        int s = y ^ x ^ this.seed;
        int hb = Integer.bitCount(s) ^ 0xD5169DC;
        int q = ((s | x) ^ s & 0x30f) + (223439324 + hb) * 551;
        int r = hb - (hb >>> (this.seed & 31));
        int t = q - ((s >> (q & 31)) + (q >> (this.seed & 31)));
        int shift = s & 31;
        int u;
        // Checks r rotated right by s & 31 against 12. Unless they are equal, s is rewritten
        // before u is formed; otherwise s stays and u adds s rotated left.
        if (Integer.rotateRight(r, shift) != 12) {
            s -= (s + s) * 577 + r * s;
            u = t + ((t | x) ^ t & 0x7e ^ (Integer.reverse(s) ^ s));
        } else {
            int rl = Integer.rotateLeft(s, shift);
            u = (t ^ Integer.bitCount(this.seed)) + rl;
        }
        int v = u - (x ^ r);
        int z = (r | r) ^ r & 0x17e ^ Integer.rotateRight(s, v & 31);
        // Addition binds before XOR: s ^ (rotl(v, 31) + z).
        return s ^ Integer.rotateLeft(v, 31) + z;
    }

    /**
     * Digests the first up to 64 characters from last to first, starting from salt ^ seed, into
     * one int.
     */
    public int digestString(String s, int salt) {
        int x = salt ^ this.seed;
        int h = 223439867;
        int k = Integer.bitCount(x) ^ 0xD516BFB;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // k is fixed by salt and seed and never changes inside the loop, so every character
            // takes the same branch.
            if (k * k <= k) {
                h = h + (((x | this.seed) ^ x & 0x25d) - (x ^ k)) + this.seed * x;
            } else {
                x -= x ^ h;
            }
            x += k - h;
            // The character enters only through x >>> (c & 31); characters whose codes share the
            // low five bits shift x by the same amount.
            h = h + (x << (this.seed & 31)) - (x >>> (c & 31) ^ (k ^ x));
            int steps = 1;
            while (true) {
                int next = steps - 1;
                if (steps <= 0) {
                    break;
                }
                // steps starts at 1, so this body runs once per character. h - x == h holds
                // exactly when x is 0.
                if (h - x == h) {
                    x = x ^ k ^ (h + k) * 293;
                } else {
                    x = x ^ Integer.bitCount(h) ^ (x ^ next);
                }
                steps = next;
            }
        }
        // Rotates h by 25 and XORs in x and k; no addition is involved, so each output bit is a
        // XOR of input bits.
        return Integer.rotateLeft(h, 25) ^ x ^ k;
    }

    /**
     * Folds the first up to 64 characters from last to first, starting from salt ^ seed, into one
     * int.
     */
    public int foldString(String s, int salt) {
        int x = salt ^ this.seed;
        int h = 223439433;
        int k = Integer.bitCount(x) ^ 0xD516A49;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // The char is widened to int before adding x, so characters above 0x7FFF still
            // contribute as positive values.
            x += (s.charAt(n - 1 - i) + x) * 679 + (x << (k & 31));
            k = k >>> (h & 31) ^ k;
            h += (x >>> (k & 31)) - (x + k);
            int r = 4;
            // Four passes (r = 4..1). Each XORs a seed-and-h product into x and rewrites h from
            // itself and k.
            do {
                x ^= (this.seed + h) * 151;
                h -= h + h ^ k - k;
            } while (--r > 0);
        }
        return Integer.rotateLeft(h, 23) + k ^ x;
    }

    /**
     * Maps one int to another in fixed steps. k comes from byte-reversed x, and one of four
     * updates is chosen from k and x.
     */
    public int foldInt(int value) {
        int x = this.seed ^ value;
        int k = Integer.reverseBytes(x) ^ 0xD516ABB;
        int h = 0xD516ABB ^ (223439547 + value ^ k * value);
        // k * k wraps, so whether this exceeds 1 depends on the low 32 bits of the square, not its
        // true size.
        if (k * k > 1) {
            h -= h + k;
        } else {
            k = x - k ^ k >> (this.seed & 31);
        }
        // ((k + x) * 343) & 3 is in 0..3, so one of the four numbered branches handles every
        // value.
        int mode = (k + x) * 343 & 3;
        if (mode == 0) {
            h = x + x + ((x | k) ^ x & 0xb0);
        } else if (mode == 1) {
            k = k - value + (value ^ h);
        } else if (mode == 2) {
            x -= value ^ k;
        } else if (mode == 3) {
            x -= (value + x) * 715 + (x - this.seed);
        } else {
            x += (k | h) ^ k & 0x13;
        }
        int t = x - (h - this.seed - (h + k));
        // Subtraction binds before XOR: (seed * t - rotr(k, h & 31)) ^ (t ^ rotl(h, 16)).
        return this.seed * t - Integer.rotateRight(k, h & 31) ^ (t ^ Integer.rotateLeft(h, 16));
    }

    /**
     * Encodes the first up to 64 characters from last to first, one output char each, in code
     * points 32..95. The output's first char corresponds to the input's character at index n - 1.
     */
    public String encodeReversed(String s) {
        int state = this.seed;
        int h = 223439009;
        int k = Integer.reverseBytes(state) ^ 0xD5168A1;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Each character is added to state and XORed into h before the three-pass loop spreads
            // it.
            h ^= s.charAt(n - 1 - i) + state ^ (Integer.reverseBytes(state) ^ k);
            int t = state - ((Integer.bitCount(k) ^ k) + (state + state));
            int r = 3;
            // Three passes (r = 3, 2, 1). h multiplies by t, then t is reset from k rotated by
            // next, so later passes use rotations 1 and 0.
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                h = h * t ^ t >> (t & 31);
                t = Integer.rotateRight(k, next & 31);
                r = next;
            }
            state = t * h;
            k = Integer.rotateRight(state, this.seed & 31);
            // The 0x3f mask plus 32 limits output to space through underscore, as in encodeString.
            sb.append((char) (((Integer.rotateLeft(h, 28) ^ state ^ k) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Another key-rewriting copy: prefix + key + hex suffix, value as its string form, order kept.
     * Null map gives an empty map, null prefix counts as empty, and a repeated output key keeps
     * the later value.
     */
    public Map<String, String> prefixKeysHash(Map<String, String> map, String p) {
        int state = this.seed;
        int h = 223439900;
        int gate = Integer.reverseBytes(state) ^ 0xD516C1C;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out; if (p == null) p = "";

        for (Map.Entry<String, String> en : map.entrySet()) {
            String k = String.valueOf(en.getKey());
            int kh = k.hashCode();
            // Compares rotated gate with the key's hashCode, so the key's hash decides whether
            // gate resets from h or state grows.
            if (Integer.rotateLeft(gate, this.seed & 31) >= kh) {
                gate = this.seed + h;
            } else {
                state += (h + state) * 619 + Integer.rotateRight(state, kh & 31);
            }
            gate = (gate ^ (state ^ h)) + (h ^ Integer.bitCount(state));
            int t = state * kh - (gate + gate);
            int u = t - (state + t);
            h = u ^ kh + u - this.seed * gate;

            int i = 2;
            // Two passes (i = 2, 1). The gate ^ seed test chooses between XORing seed * state into
            // h and changing gate.
            do {
                if ((gate ^ this.seed) != 2) {
                    h ^= this.seed * state;
                } else {
                    gate ^= gate - i;
                }
            } while (--i > 0);

            // The suffix is the unsigned hex of (rotl(h, 8) + gate) ^ state, computed after this
            // entry's updates.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(h, 8) + gate ^ state), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Derives two positive longs from x, y and a mix, finds their greatest common divisor with
     * Euclid's algorithm, and returns that divisor XORed with a further mix.
     */
    public long gcdFold(int x, int y) {
        int s = x ^ y ^ this.seed;
        int k = Integer.reverse(s) ^ 0xD51688F;
        int t = k ^ (k >>> (this.seed & 31) ^ (s + x) * 595);
        int u = s - (t + 223438991);
        int v = t + (t ^ u);
        int w = u ^ v - u;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // (w & 0xff) + 1 makes first at least 1.
        long first = Math.abs((long) x) + (w & 0xff) + 1L;
        // second is at least 144, so both operands are positive and the remainder below is never
        // negative.
        long second = Math.abs((long) y) + 143 + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = first;
            first = second;
            if (first == 0L) {
                // The int mix is sign-extended to long before the XOR, so a negative mix flips all
                // 32 high bits of the gcd.
                return prev ^ (w ^ Integer.rotateLeft(223438991, 8) - v);
            }
            second = prev % first;
        }
    }

    /**
     * Maps each of the first up to 32 values to an int. Registers carry over between elements, so
     * out[i] depends on vals[0..i], and the same value at two positions usually maps differently.
     */
    public int[] mapInts(int[] vals) {
        int state = this.seed;
        int h = 223438924;
        int k = Integer.reverse(state) ^ 0xD51684C;
        int w = vals == null ? 0 : Math.min(vals.length, 32);
        int[] out = new int[w];

        for (int i = 0; i < w; i++) {
            int t = k - ((k + k) * 59 - (h ^ vals[i]));
            int x = Integer.reverseBytes(t) ^ t;
            // Shift binds before XOR, so k becomes t ^ (state >> (t & 31)). The arithmetic shift
            // copies state's sign bit.
            k = t ^ state >> (t & 31);
            int v = x + Integer.rotateRight(state, this.seed & 31);

            // Four passes (r = 4..1). Each rebuilds v from v, k, seed and state.
            int r = 4;
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                int m = v ^ k - this.seed + (v ^ k);
                v = m - (m + state);
                r = next;
            }

            h = ((state | v) ^ state & 0xb7) - (v >>> (v & 31));
            out[i] = Integer.rotateLeft(h, 28) + k ^ state;
        }
        return out;
    }

    /**
     * Element-wise transform of the first up to 32 ints with carried registers. The output has the
     * input's capped length, and each entry depends on all earlier ones.
     */
    public int[] transformInts(int[] vals) {
        int state = this.seed;
        int h = 223439770;
        int k = Integer.reverseBytes(state) ^ 0xD516B9A;
        int w = vals == null ? 0 : Math.min(vals.length, 32);
        int[] out = new int[w];

        for (int i = 0; i < w; i++) {
            int d = vals[i];
            int t = k ^ h * d + (Integer.reverseBytes(this.seed) ^ h);
            int u = t - (state * t ^ ((t | t) ^ t & 0x16b));
            state ^= u * h;
            if (u >>> 1 == state) {
                h = (Integer.reverseBytes(u) ^ state) - Integer.rotateLeft(u, h & 31);
            } else {
                h = (u >> (u & 31)) - (Integer.lowestOneBit(state) ^ state) + h;
            }
            // Precedence makes this ((u | h) ^ (u & 0xd)) & 3. Modes 2 and 3 share the last
            // branch.
            int mode = ((u | h) ^ u & 0xd) & 3;
            if (mode == 0) {
                h += this.seed ^ h;
            } else if (mode == 1) {
                u = (state ^ u) - (h >> (u & 31));
            } else {
                state ^= state ^ state;
            }
            // k = u - d * u, which is u * (1 - d) with wrapping; for d = 1 it is 0.
            k = u - d * u;
            out[i] = Integer.rotateLeft(h, 10) + k ^ state;
        }
        return out;
    }

    /**
     * Key-rewriting copy like prefixMapKeys: same null handling, insertion order, string values
     * and overwrite on repeated keys, with a suffix from its own register chain.
     */
    public Map<String, String> rekeyRotated(Map<String, String> map, String p) {
        int state = this.seed;
        int h = 223439110;
        int gate = Integer.bitCount(state) ^ 0xD516906;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out; if (p == null) p = "";

        for (Map.Entry<String, String> en : map.entrySet()) {
            String k = String.valueOf(en.getKey());
            int kh = k.hashCode();
            int steps = 1;
            // Runs once per entry (steps = 1). gate * gate is compared after wrapping, and that
            // test decides whether the key hash enters state here.
            while (true) {
                int next = steps - 1;
                if (steps <= 0) {
                    break;
                }
                if (gate * gate <= 19) {
                    state += state + kh - (gate - h);
                } else {
                    gate -= h << (this.seed & 31);
                }
                steps = next;
            }
            int t = gate - Integer.rotateLeft(state, h & 31);
            int u = state ^ Integer.rotateRight(state, state & 31);
            // Three passes. t and u are fixed inside the loop, so each pass XORs the same terms
            // into h.
            for (int r = 0; r < 3; r++) {
                h = h ^ (Integer.highestOneBit(u) ^ t) ^ Integer.rotateRight(t, u & 31);
            }
            state = u + ((h << (h & 31)) + (kh + h) * 335);
            gate = (t + h) * 649;
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(h, 1) ^ state ^ gate), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Folds the first up to 32 longs, from last to first, into one long. Each long is first
     * reduced to an int, so values with the same folded int produce the same update.
     */
    public long foldLongs(long[] vals) {
        int state = this.seed;
        int h = 223439089;
        int k = Integer.bitCount(state) ^ 0xD5168F1;
        int w = vals == null ? 0 : Math.min(vals.length, 32);

        for (int i = 0; i < w; i++) {
            // Reverse order: for a length-3 array the order is vals[2], vals[1], vals[0].
            long d = vals[w - 1 - i];
            // XORs the high half into the low half and keeps the low 32 bits. For
            // 0x0000000100000002L this gives 1 ^ 2 = 3.
            int x = (int) (d ^ d >>> 32);
            int t = state - this.seed * h;
            // (lowestOneBit(h) ^ k) & 3 selects the update. Only mode 2 and above use x, via the
            // last branch, but x also enters u below in every mode.
            int mode = (Integer.lowestOneBit(h) ^ k) & 3;
            if (mode == 0) {
                h += t ^ Integer.lowestOneBit(this.seed);
            } else if (mode == 1) {
                k += t - this.seed + (h >> (t & 31));
            } else {
                k ^= (h + x) * 167 ^ Integer.rotateLeft(h, k & 31);
            }
            int u = k * x ^ (x + k) * 431;
            h ^= u >> (u & 31);
            k ^= Integer.reverse(u) ^ k;
            state = (u + k) * 403 ^ Integer.rotateRight(k, this.seed & 31);
        }
        // High word from the rotated h, state and k; low word from h as unsigned.
        return (long) (Integer.rotateLeft(h, 30) ^ state ^ k) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Same rekeying contract as the other map methods, walked with an explicit iterator. The input
     * map is only read, never modified.
     */
    public Map<String, String> rekeyIterate(Map<String, String> map, String p) {
        int state = this.seed;
        int h = 223438952;
        int gate = Integer.bitCount(state) ^ 0xD516868;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out; if (p == null) p = "";

        Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            // A fresh four-slot array per entry holds the terms that are subtracted from gate
            // below.
            int[] d = new int[4];
            Map.Entry<String, String> en = it.next();
            String s = String.valueOf(en.getKey());
            int i = s.hashCode();

            int a = h ^ (state + h) * 145 + (h + this.seed) * 885;
            gate -= (gate | this.seed) ^ gate & 0x137;

            d[0] = a * i;
            d[1] = a - state;
            d[2] = (a | i) ^ a & 0x2ee;
            d[3] = state - this.seed;

            // Subtracts each of the four terms, XORed with state, from gate in index order.
            for (int x = 0; x < 4; x++) gate -= d[x] ^ state;

            // Two passes with t = 2 and then 1. The shift comes from gate, and state is scaled by
            // t.
            int t = 2;
            do {
                int shift = gate & 31;
                a += Integer.rotateRight(state, shift);
                state -= state * t + (a >> shift);
            } while (--t > 0);

            int u = a + (i + gate) + ((gate << (this.seed & 31)) + (Integer.lowestOneBit(state) ^ gate));
            h = u + (u * this.seed + (u - this.seed));

            // Suffix is the unsigned hex of (rotl(h, 10) - gate) ^ state.
            out.put(p + s + Integer.toHexString(Integer.rotateLeft(h, 10) - gate ^ state), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Mixes two ints and seed into one. x also appears alone in the v term, so swapping arguments
     * can change the result.
     */
    public int blendPair(int x, int y) {
        int s = y ^ x ^ this.seed;
        int k = Integer.reverse(s) ^ 0xD5168E2;
        int t = 0xD5168E2 ^ (Integer.highestOneBit(k) ^ 0xD5168E2) + Integer.rotateLeft(s, s & 31);
        int u = s ^ ((this.seed + s) * 671 ^ (t + t) * 449);
        Integer.rotateLeft(t, x & 31);
        // Adds u * t to k twice. Neither factor changes in the loop, so this equals adding 2 * u *
        // t with wrapping.
        for (int r = 0; r < 2; r++) {
            k += u * t;
        }
        int v = t ^ Integer.rotateRight(k, this.seed & 31) - ((x | u) ^ u & 0x122);
        int w = u - (k ^ v);
        int z = v + (((w | k) ^ w & 0x280) - (k + w) * 885);
        int steps = 4;
        // Four passes. k is rewritten from itself and w, and z loses twice w shifted right by its
        // own low five bits.
        do {
            k -= k + k - ((k | w) ^ k & 0x383);
            int sh = w >> (w & 31);
            z -= sh + sh;
        } while (--steps > 0);
        return Integer.rotateLeft(z, 17) ^ w ^ k;
    }

    /**
     * Folds up to 16 rows of up to 16 values into a long, reading each row's capped prefix from
     * right to left. Null rows and a null matrix are skipped as in hashMatrix.
     */
    public long hashMatrixLong(int[][] m) {
        int state = this.seed;
        int h = 223439025;
        int q = Integer.reverse(state) ^ 0xD5168B1;
        int d = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < d; i++) {
            int[] row = m[i];
            if (row != null) {
                int w = Math.min(row.length, 16);
                for (int j = 0; j < w; j++) {
                    // For a 20-element row w is 16, so indices 15 down to 0 are read and 16..19
                    // are ignored.
                    int v = m[i][w - 1 - j];
                    Integer.highestOneBit(h);
                    int shift = q & 31;
                    int u = q << shift;
                    // ((u + h) * 421) & 3 is in 0..3; the else branch handles 3, where the inner
                    // test always takes the rotate path.
                    int na = (u + h) * 421 & 3;
                    if (na == 0) {
                        u -= Integer.reverseBytes(h) ^ q;
                    } else if (na == 1) {
                        h -= (Integer.reverse(q) ^ u) + ((this.seed | q) ^ q & 0x3cf);
                    } else if (na == 2) {
                        h = q >> shift ^ (h + h) * 923;
                    } else {
                        h += na != 3 ? q - u : Integer.rotateRight(u, u & 31) ^ h * q;
                    }
                    state = h * q - Integer.rotateRight(h, h & 31) ^ u;
                    // q += h + q doubles q and adds h, so q carries every processed cell forward.
                    q += h + q;
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 18) - q ^ state) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Rekeying copy with the same null handling, insertion order, string values and overwrite on
     * repeated output keys as the other map methods.
     */
    public Map<String, String> rekeyWithSuffix(Map<String, String> map, String p) {
        int state = this.seed;
        int h = 223439008;
        int gate = Integer.reverseBytes(state) ^ 0xD5168A0;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out; if (p == null) p = "";

        for (Map.Entry<String, String> en : map.entrySet()) {
            String s = String.valueOf(en.getKey());
            int i = s.hashCode();

            int t = gate - (gate ^ this.seed);
            int d = t ^ this.seed * h + (Integer.bitCount(t) ^ h);
            // The key hash, byte-reversed and XORed with h, picks one of three state updates;
            // modes 2 and 3 share the last.
            int mode = (Integer.reverseBytes(i) ^ h) & 3;

            if (mode == 0) {
                state -= (Integer.lowestOneBit(d) ^ d) + d * d;
            } else if (mode == 1) {
                state ^= ((d | d) ^ d & 0x10d) - (this.seed ^ d);
            } else {
                state += d + h - (Integer.bitCount(state) ^ d);
            }

            gate = d + (this.seed + h);
            // Comparing gate + h with state decides whether gate, h and the key hash are mixed
            // together or h alone is scaled.
            if (gate + h >= state) {
                gate -= (gate + state) * 385;
                h ^= (i + state) * 423 + state * gate;
            } else {
                h -= (state + h) * 441;
            }

            out.put(p + s + Integer.toHexString(Integer.rotateLeft(h, 12) + gate ^ state), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Generates up to 64 longs from a chain of x, k and gate. Each element depends on all earlier
     * steps, and count enters through the starting x.
     */
    public List<Long> generateLongs(int count) {
        int x = this.seed ^ count;
        int gate = 223439849;
        int k = Integer.bitCount(x) ^ 0xD516BE9;
        List<Long> out = new ArrayList<>();
        int d = Math.min(64, Math.max(0, count));
        for (int i = 0; i < d; i++) {
            int salt = gate ^ (Integer.reverseBytes(x) ^ x);
            x += Integer.rotateRight(k, salt & 31) ^ x - salt;
            int r = 2;
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                // Two passes. If the masked x/salt combination exceeds 7, x is scaled; otherwise
                // salt is rebuilt from k and x.
                if (((x | salt) ^ x & 0x32a) > 7) {
                    x -= (salt + x) * 333;
                } else {
                    salt = (k | x) ^ k & 0x59;
                }
                r = next;
            }
            k ^= x + k + (Integer.reverseBytes(x) ^ salt);
            gate = salt + ((salt | salt) ^ salt & 0x30 ^ (x ^ salt));
            // High word from (rotl(gate, 31) - k) ^ x; low word from gate as unsigned.
            out.add((long) (Integer.rotateLeft(gate, 31) - k ^ x) << 32 ^ gate & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Walks the first up to 32 slots from last to first and returns one long built from the final
     * state and k. A null or empty array returns the value from the seed registers alone.
     */
    public long checksumLongs(long[] vals) {
        int state = this.seed;
        int k = Integer.reverseBytes(state) ^ 0xD516956;
        int w = vals == null ? 0 : Math.min(vals.length, 32);

        for (int i = 0; i < w; i++) {
            long d = vals[w - 1 - i];
            int t = 223439190 - state + (state + this.seed) * 909;
            int u = t - (t ^ k);
            // Four passes (steps = 4..1). Each either adds a fixed offset to u or adds k - next to
            // k, roughly doubling k.
            int steps = 4;
            while (true) {
                int next = steps - 1;
                if (steps <= 0) {
                    break;
                }
                if ((Integer.highestOneBit(u) ^ u) == 223439190) {
                    u -= -247290812;
                } else {
                    k += k - next;
                }
                steps = next;
            }
            // state and k are both rebuilt from k and seed, so the next slot starts from this
            // slot's k.
            state = (k + k) * 511 + (k + this.seed) * 395;
            k = (223439190 + state) * 681;
        }
        return (long) (Integer.rotateLeft(223439190, 5) + k ^ state) << 32 ^ 223439190 & 0xFFFFFFFFL;
    }

    /**
     * Maps one int to another in fixed steps, choosing one of four updates from the reversed k and
     * u.
     */
    public int twistInt(int value) {
        int x = this.seed ^ value;
        int k = 0xD516BEF ^ Integer.reverseBytes(x);
        int sq = k * k ^ ((k | k) ^ k & 0x1a);
        int u = x + 446879710 ^ (Integer.reverseBytes(sq) ^ sq) - (k - this.seed);
        // (reverse(k) ^ u) & 3 is in 0..3, so one of the four branches always runs; three of them
        // change sq or k.
        int mode = (Integer.reverse(k) ^ u) & 3;
        if (mode == 0) {
            sq ^= (k + k) * 531 + ((k | u) ^ k & 0x1d1);
        } else if (mode == 1) {
            sq -= (u + u) * 47 - this.seed * sq;
        } else if (mode == 2) {
            k -= ((sq | sq) ^ sq & 0xb4) - (this.seed + k) * 493;
        } else {
            k = (u | sq) ^ u & 0x201;
        }
        int v = sq ^ sq * k;
        // value is multiplied by v before rotation, so it affects the result both through x and
        // directly.
        return Integer.rotateLeft(u + value * v, 26) ^ v ^ k;
    }

    /**
     * Folds up to 16 rows of up to 16 values into a long, reading each row's capped prefix right
     * to left. Null rows are skipped and a null matrix yields the seed-only value.
     */
    public long digestMatrix(int[][] m) {
        int state = this.seed;
        int h = 223439091;
        int k = Integer.reverse(state) ^ 0xD5168F3;
        int d = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < d; i++) {
            int[] row = m[i];
            if (row != null) {
                int w = Math.min(row.length, 16);
                for (int j = 0; j < w; j++) {
                    int v = m[i][w - 1 - j];
                    int t = state ^ v;
                    int u = (k >> (h & 31)) - (t + k + (Integer.reverse(k) ^ k));
                    // Whether u shifted by seed & 31 reaches v decides between rebuilding t and u
                    // or reducing k.
                    if (u << (this.seed & 31) >= v) {
                        t = ((k | k) ^ k & 0x312) + (u >> (v & 31));
                        u = (k ^ this.seed) - (u + this.seed);
                    } else {
                        k -= (t | k) ^ t & 0x1fd;
                    }
                    // Runs once per cell (steps = 1); the test compares t shifted by u & 31 with
                    // 0.
                    int steps = 1;
                    while (true) {
                        int next = steps - 1;
                        if (steps <= 0) {
                            break;
                        }
                        if (t << (u & 31) != next) {
                            k += (u | k) ^ u & 0x85;
                        } else {
                            u = (k >>> (t & 31)) - ((k | t) ^ k & 0x28a);
                        }
                        steps = next;
                    }
                    int z = u ^ v;
                    h = u ^ z + z;
                    // & binds before XOR and |, so state is (t & 0xab) ^ (v | t).
                    state = t & 0xab ^ (v | t);
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 23) + k ^ state) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Same tally contract as countTrimmedStrings: trimmed string (null as "") plus a hex suffix
     * 0..1f as key, occurrence count as value, first-seen order preserved.
     */
    public Map<String, Integer> tallyTrimmedAlt(String[] arr) {
        int state = this.seed;
        int h = 0xD516AC7 ^ Integer.reverseBytes(state);
        int w = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < w; i++) {
            String s = arr[i];
            // Precedence makes this (state & 0x34c) ^ (hash | state). A null element uses hash 0,
            // so k reduces to (state & 0x34c) ^ state.
            int k = state & 0x34c ^ ((s == null ? 0 : s.hashCode()) | state);
            Integer.lowestOneBit(h);
            int u = h + k;
            int d = k - (this.seed ^ u);
            int m = d + ((u + d) * 127 ^ (u ^ d));
            h ^= (u | h) ^ u & 0x50;
            state = m - (Integer.rotateLeft(u, u & 31) + (m + u) * 163);
            // Two passes. Each adds 2h minus u rotated by state's low bits, so the rotation amount
            // changes between passes.
            for (int r = 0; r < 2; r++) {
                state += h + h - Integer.rotateRight(u, state & 31);
            }

            // The suffix is one or two hex digits from a five-bit mask; blank and null elements
            // share the "" base.
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(u, 2) ^ state ^ h) & 31);

            // A new key starts at 1 and a repeat stores one more than before.
            Integer e = out.get(key);
            int count = 1;
            if (e != null) {
                count = 1 + e;
            }
            out.put(key, count);
        }
        return out;
    }

    /**
     * Mixes the first up to 32 values like sortMixedInts, then orders them with insertion sort.
     * The result is the sorted mixed values, not the inputs.
     */
    public int[] insertionSortMixed(int[] vals, boolean descending) {
        int state = this.seed;
        int h = 223439888;
        int k = Integer.reverseBytes(state) ^ 0xD516C10;
        int w = vals == null ? 0 : Math.min(vals.length, 32);
        int[] buf = new int[w];

        // mix pass
        for (int i = 0; i < w; i++) {
            int d = vals[i];
            int t = k - (state - this.seed + (h - k));
            int rr = Integer.rotateRight(state, d & 31);
            int r = 4;
            // Four passes. Depending on whether t + h is at most 7, rr or t is updated, and t's
            // changes feed the next pass's test.
            do {
                if (t + h <= 7) {
                    rr += t * this.seed - ((this.seed | rr) ^ rr & 0x270);
                } else {
                    t -= (t | h) ^ t & 0x1c5 ^ (t ^ rr);
                }
            } while (--r > 0);
            int u = h + t;
            // rotateRight(u, t & 31) & 3 chooses how k is rebuilt; modes 2 and 3 share the last
            // branch.
            int mode = Integer.rotateRight(u, t & 31) & 3;
            if (mode == 0) {
                k = t ^ rr - d;
            } else if (mode == 1) {
                k = t - ((rr >> (u & 31)) + (d ^ rr));
            } else {
                k = t + this.seed * rr;
            }
            state = (rr ^ u) + ((this.seed | k) ^ k & 0x24f);
            h = u + ((state ^ u) + (u - u));
            buf[i] = Integer.rotateLeft(h, 14) ^ state ^ k;
        }

        // insertion sort
        for (int i = 1; i < w; i++) {
            int key = buf[i];
            int j;
            // The comparison is strict, so a value never moves past an equal one and equal values
            // keep their relative order.
            for (j = i - 1; j >= 0 && (descending ? buf[j] < key : buf[j] > key); j--) {
                buf[j + 1] = buf[j];
            }
            buf[j + 1] = key;
        }
        return buf;
    }

    /**
     * Running XOR of packed longs, one per input element. out[i] covers elements 0..i.
     */
    public long[] prefixLongs(int[] vals) {
        int state = this.seed;
        int h = 0xD516951 ^ Integer.reverse(state);
        int w = vals == null ? 0 : Math.min(vals.length, 32);
        long[] out = new long[w];
        long acc = 0L;

        for (int i = 0; i < w; i++) {
            int d = vals[i];
            Integer.lowestOneBit(state);
            int mix = state ^ d;

            // Four passes. If state ^ mix exceeds mix, mix is rebuilt from reversed h; otherwise h
            // loses mix shifted by next (3, 2, 1, 0).
            int r = 4;
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                if ((state ^ mix) > mix) {
                    mix ^= Integer.reverse(h) ^ mix;
                } else {
                    h -= mix >> (next & 31);
                }
                r = next;
            }

            int u = state - (state ^ h);
            // seed ^ mix compared with u decides whether h or mix absorbs u.
            if ((this.seed ^ mix) < u) {
                h = u << (d & 31) ^ ((h | u) ^ u & 0x33c);
            } else {
                mix ^= u ^ (u + u) * 887;
            }
            Integer.rotateRight(mix, h & 31);
            state = (Integer.bitCount(this.seed) ^ mix) + (h + this.seed) * 855;
            // Precedence gives (mix & 0xFFFFFFFFL) ^ ((long)(rotl(mix, 31) ^ state ^ h) << 32), so
            // mix is the low word and the rotated mix is the high word.
            acc ^= mix & 0xFFFFFFFFL ^ (long) (Integer.rotateLeft(mix, 31) ^ state ^ h) << 32;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Walks the first up to 32 slots and returns one long built from the final h, k and state. A
     * null or empty array returns the value from the seed registers.
     */
    public long reduceLongs(long[] vals) {
        int state = this.seed;
        int h = 223439819;
        int k = Integer.reverseBytes(state) ^ 0xD516BCB;
        int w = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < w; i++) {
            long d = vals[i];
            int t = h + (k - this.seed) + (this.seed ^ k);
            // Runs once per slot. Because state - state is 0, the branch depends only on whether k
            // is negative.
            int steps = 1;
            while (true) {
                int next = steps - 1;
                if (steps <= 0) {
                    break;
                }
                if (state - state > k) {
                    t -= ((k | state) ^ k & 0x217) - (state ^ state);
                } else {
                    state = (Integer.reverseBytes(k) ^ k) + k * t;
                }
                steps = next;
            }
            h = t + (state ^ state);
        }
        // High word (rotl(h, 6) + k) ^ state, low word h as unsigned.
        return (long) (Integer.rotateLeft(h, 6) + k ^ state) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Scores the first up to 64 characters from last to first into one int, starting from salt ^
     * seed.
     */
    public int scoreString(String s, int salt) {
        int x = salt ^ this.seed;
        int h = 223439786;
        int k = Integer.reverse(x) ^ 0xD516BAA;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = k + (k + this.seed) * 363;
            int u = h + Integer.rotateLeft(x, this.seed & 31);
            h = u - (t >>> (u & 31));
            int rl = Integer.rotateLeft(t, t & 31);
            int v = t + (rl - (h - this.seed));
            k = v + v * this.seed;
            // h ^ h is 0, so this branch runs only when x is 0. It is the only place the character
            // c enters the registers.
            if ((h ^ h) == x) {
                int m = k ^ h - this.seed - (this.seed ^ h);
                k = m + ((c + h) * 159 ^ m + m);
            } else {
                h -= this.seed * x;
            }
        }
        // (rotl(h, 10) + k) ^ x; addition binds before XOR.
        return Integer.rotateLeft(h, 10) + k ^ x;
    }
}
