/*
 * Provides deterministic integer mixing routines that turn ints, strings, byte, int, long and
 * double arrays, and string maps into hashes, scrambled copies, running sums, bucket counts, chunk
 * splits, sorted arrays and match indexes. Each method starts from the instance field seed, a
 * method-specific constant and its arguments, then passes a few local int registers through a
 * per-element loop of rotations, shifts, bit and byte reversal and wrapping arithmetic. No method
 * writes back to the object, so a result depends only on the arguments and the current seed, and
 * calls may come in any order. Inputs are capped, usually at 32 array elements or 64 characters,
 * and null inputs are treated as empty.
 */
package mixing;

import app.hash31.SeedHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Mixer {
    public final long salt;
    /**
     * Public and mutable. Every method reads it, often several times per step, so assigning a new
     * value changes all later results. Two instances left at the default produce identical outputs
     * for identical arguments.
     */
    public int seed = 382934;

    public Mixer() {
        this.salt = 958906156L;
    }

    /**
     * Returns min(64, max(0, p)) values, so p = -3 gives an empty list and p = 100 gives 64
     * entries. p also seeds mix through seed ^ p, so changing p changes the starting registers as
     * well as the length.
     */
    public List<Long> longSequence(int p) {
        int mix = seed ^ p;
        int spread = Integer.reverseBytes(mix);
        int acc = 958906608;
        int carry = spread ^ 0x3927c0f0;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, p));
        for (int i = 0; i < n; i++) {
            // back counts down from n - 1 to 0. It supplies the rotation distance and, through
            // lowestOneBit, a single-bit term; on the last step back is 0, which makes that term
            // 0.
            int back = n - 1 - i;
            int shift = back & 31;
            int t = acc - Integer.rotateRight(carry, shift);
            Integer.reverse(seed);
            Integer.rotateLeft(t, shift);
            for (int k = 0; k < 4; k++) {
                carry -= carry + carry;
            }
            int u = mix - (carry >>> (mix & 31));
            acc = t + (Integer.lowestOneBit(back) ^ t);
            // Subtraction binds tighter than xor, so this is u ^ (rotateLeft(acc, seed & 31) - (u
            // << (seed & 31))).
            mix = u ^ Integer.rotateLeft(acc, seed & 31) - (u << (seed & 31));
            // Shift binds tighter than xor and the mask binds tighter still, so the high word
            // holds the mixed value and the low word holds acc unsigned. For acc = -1 the low word
            // is 0xFFFFFFFF with no sign bits spilling into the high half.
            out.add((long) (Integer.rotateLeft(acc, 22) ^ mix ^ carry) << 32 ^ acc & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Builds a new LinkedHashMap that keeps the input's iteration order. Each key becomes prefix +
     * original key + hex suffix, and the value is copied as a string. A null map gives an empty
     * map, and a null prefix is treated as no prefix.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String p) {
        int state = this.seed;
        int h0 = Integer.bitCount(state);
        int acc = 958906404;
        int mix = h0 ^ 0x3927c024;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String pre = p == null ? "" : p;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so null keys still get a
            // suffix and an output entry.
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            int rounds = 3;
            do {
                // Because mix ^ mix is 0, the first branch runs while acc is non-negative, and the
                // else branch runs only when acc is negative.
                if ((mix ^ mix) <= acc) {
                    acc += (state + state) * 931 - (acc >>> (mix & 31));
                } else {
                    mix -= mix * mix;
                }
            } while (--rounds > 0);
            int base = this.seed;
            // state, acc and mix carry over from one entry to the next. An entry's suffix
            // therefore depends on every earlier entry, and reordering the input map changes the
            // suffixes.
            state = (state & 0x25f ^ (state | acc) ^ mix >>> (acc & 31)) + (acc >> (base & 31));
            // The case is chosen from the low two bits of mix ^ kh. For example, bits ending in
            // binary 10 select case 2, and 11 falls through to default.
            switch (3 & (mix ^ kh)) {
                case 0 -> mix ^= (acc | base) ^ acc & 0x3be;
                case 1 -> state -= mix ^ state ^ base + mix;
                case 2 -> mix -= acc * mix;
                default -> state ^= mix - base - (acc - mix);
            }
            mix -= kh * state;
            // toHexString prints the value as unsigned lowercase hex without padding, so 10 gives
            // "a" and -1 gives "ffffffff". Suffix length varies from 1 to 8 characters.
            String hv = Integer.toHexString(Integer.rotateLeft(acc, 23) + mix ^ state);
            String v = String.valueOf(e.getValue());
            // put overwrites the earlier value if two entries build the same key, so the result
            // can hold fewer entries than the input.
            out.put(pre + key + hv, v);
        }
        return out;
    }

    /**
     * The output has min(b.length, 32) bytes, and a null array gives an empty one. Every output
     * byte depends on its input byte and, through mix, acc and carry, on all earlier bytes.
     */
    public byte[] mixBytes(byte[] b, int p) {
        int mix = p ^ seed;
        int h = Integer.reverseBytes(mix);
        int acc = 958906826;
        int carry = h ^ 0x3927c1ca;
        int len = b == null ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // The byte is sign-extended when it joins int arithmetic, so 0xFF enters as -1.
            byte v = b[i];
            int t = mix ^ (acc >>> (mix & 31) ^ (mix ^ carry));
            int u = (carry ^ v) - (carry << (carry & 31));
            int w = t + ((Integer.reverseBytes(t) ^ u) + u * acc);
            for (int k = 0; k < 2; k++) {
                w = (w ^ (acc + seed) * 725) - ((seed ^ acc) - ((u | u) ^ u & 0x2ed));
            }
            mix = w ^ (w + w) * 459;
            carry = u ^ (acc + seed) * 621 - (mix ^ u);
            // (mix + v) * 953 is taken modulo 4 by the mask, which selects one of four updates to
            // carry, mix or acc.
            switch ((mix + v) * 953 & 3) {
                case 0 -> carry = mix - acc ^ carry;
                case 1 -> mix = (carry >> (seed & 31)) - Integer.rotateRight(carry, v & 31);
                case 2 -> carry = Integer.rotateRight(acc, mix & 31) - (Integer.lowestOneBit(acc) ^ mix) ^ carry;
                default -> acc -= (carry | v) ^ carry & 0x13d;
            }
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 22) ^ mix ^ carry);
        }
        return out;
    }

    /**
     * Computes a single int in straight-line code. aw enters both through the xor and through the
     * product in h, so swapping aw and bb generally changes the result.
     */
    public int blend(int aw, int bb) {
        int mix = bb ^ aw ^ seed;
        int h1 = Integer.reverseBytes(mix);
        int acc = 958906888;
        int h = (h1 ^ 0x3927c208) - 958906888 * aw;
        int s = h + Integer.rotateLeft(958906888, 8);
        // Both & 31 and the rotation apply to the whole sum and difference, because & binds looser
        // than + and -. The distance is always 0..31.
        int rot = Integer.rotateRight(958906888, mix + (h + 958906888) * 683 - 958906888 * aw & 31);
        int res;
        // When the test holds, acc is rebuilt from aw; otherwise acc keeps its starting constant,
        // which then feeds the final rotateLeft.
        if (958906888 - seed > rot) {
            acc = 0x3927c208 ^ aw + 958906888;
            // acc - acc is 0, so res is s plus the xor of the reversed seed with the new acc.
            res = s + ((Integer.reverse(seed) ^ acc) - (acc - acc));
        } else {
            res = s ^ seed + s;
        }
        // Evaluated as (rotateLeft(acc, 8) - res) ^ rot.
        return Integer.rotateLeft(acc, 8) - res ^ rot;
    }

    /**
     * Folds a0, b0 and seed into one int. A two-round loop either adds to acc or flips bits of w;
     * a0 also sets the arithmetic shift used for u.
     */
    public int fold(int a0, int b0) {
        int mix = b0 ^ a0 ^ seed;
        int h = Integer.reverseBytes(mix);
        int acc = 958906350;
        int carry = h ^ 0x3927bfee;
        int w = mix + ((this.seed + 958906350) * 741 + (mix - mix));
        int rounds = 2;
        do {
            // The comparison is ((w | seed) ^ (w & 0x1a7)) < acc, since & binds tighter than ^.
            if (((w | seed) ^ w & 0x1a7) < acc) {
                acc += Integer.reverseBytes(seed) ^ w;
            } else {
                w ^= Integer.highestOneBit(acc) ^ carry;
            }
        } while (--rounds > 0);
        // The shift distance is masked to 0..31, so a0 = 33 shifts by 1. >> keeps the sign bit, so
        // a negative acc stays negative.
        int u = acc >> (a0 & 31) ^ acc;
        int k = carry - (((carry | carry) ^ carry & 0x26) - ((acc | w) ^ acc & 0x1e3)) ^ Integer.highestOneBit(u) ^ (u + w) * 103;
        return Integer.rotateLeft(u, 18) ^ w ^ k;
    }

    /**
     * Walks the first min(length, 64) characters from the last toward the first. It appends each
     * one to the current chunk and closes the chunk when bit 2 of the mixed value is clear.
     * Concatenating the returned chunks gives that prefix reversed, so "abc" yields pieces that
     * join to "cba".
     */
    public String[] splitChunks(String t) {
        int state = seed;
        int h1 = Integer.bitCount(state);
        int acc = 958906455;
        int mix = h1 ^ 0x3927c057;
        String text = t == null ? "" : t;
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // A fresh terms array is made each step; terms[3] = u - u is always 0.
            int[] terms = new int[4];
            char c = text.charAt(n - 1 - i);
            int step = acc ^ ((state | c) ^ state & 0x2f7) - (acc ^ state);
            int u = step - (mix + step) * 543;
            terms[0] = state * state;
            terms[1] = Integer.bitCount(mix) ^ state;
            terms[2] = mix * state;
            terms[3] = u - u;
            for (int k = 0; k < 4; k++) {
                mix += terms[k] + state;
            }
            mix ^= Integer.rotateRight(u, mix & 31);
            // If the test holds, state ^= state ^ u simply sets state to u.
            if (((this.seed | state) ^ state & 0x23a) == u) {
                u -= Integer.highestOneBit(c) ^ u;
                state ^= state ^ u;
            } else {
                mix ^= state >> (state & 31);
            }
            acc = u + mix;
            sb.append(c);
            // A chunk closes whenever bit 2 is 0. The character just appended stays in the closed
            // chunk, so every chunk has at least one character.
            if (((Integer.rotateLeft(acc, 16) ^ state ^ mix) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // The trailing partial chunk is kept. No empty strings appear, and empty or null text
        // gives a zero-length array.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Hashes at most the first 64 characters, read in reverse order. Strings that agree on their
     * first 64 characters hash equal, and null hashes the same as "".
     */
    public int hashText(String w, int z) {
        int mix = z ^ seed;
        int h1 = Integer.bitCount(mix);
        int acc = 958906269;
        int carry = h1 ^ 0x3927bf9d;
        String text = w == null ? "" : w;
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            for (int k = 0; k < 4; k++) {
                carry -= (acc ^ mix) - (Integer.highestOneBit(carry) ^ mix);
            }
            int m1 = acc + Integer.rotateRight(mix, seed & 31);
            int m2 = carry ^ mix;
            // Addition and subtraction bind first, giving mix ^ ((m2 + m1) - (mix + seed) * 323).
            int u = mix ^ m2 + m1 - (mix + seed) * 323;
            // The low two bits pick the carry update; values 2 and 3 both take the default.
            switch (Integer.rotateLeft(u, seed & 31) & 3) {
                case 0 -> carry = m2 ^ (m1 >> (m1 & 31) ^ (Integer.highestOneBit(m1) ^ m2));
                case 1 -> carry = m2 + Integer.rotateRight(m1, m2 & 31);
                default -> carry = u - seed;
            }
            mix = u + ((m1 | ch) ^ m1 & 0xbf);
            acc = m1 ^ (Integer.reverseBytes(ch) ^ mix);
        }
        return Integer.rotateLeft(acc, 15) - carry ^ mix;
    }

    /**
     * Mixes u, v and seed into registers w, acc and b. It then takes the greatest common divisor
     * of two positive values derived from u and v and xors that divisor into the packed result.
     */
    public long combineLong(int u, int v) {
        int x = u ^ v ^ seed;
        int h = Integer.bitCount(x);
        int acc = 958906491;
        int g = h ^ 0x3927c07b;
        int a = (x ^ g >>> (seed & 31)) + g;
        Integer.lowestOneBit(g);
        for (int k = 0; k < 4; k++) {
            a -= (0x3927c07b ^ a) - (a >> (g & 31));
        }
        int w = a + (a * u - (a ^ 0x3927c07b));
        int b = g ^ seed * 958906491 + (g ^ w);
        for (int round = 0; round < 2; round++) {
            if ((acc + acc) * 585 != w) {
                w -= b * w;
            } else {
                acc ^= (seed ^ b) - (b + round);
            }
        }
        // Both operands are computed in long and are at least 1, so the loop never divides by
        // zero. Math.abs of (long) Integer.MIN_VALUE is 2147483648 rather than overflowing, which
        // keeps the largest operand at 2147483648 + 255 + 1.
        long m1 = Math.abs((long) u) + (w & 255) + 1L;
        long m2 = Math.abs((long) v) + (acc & 255) + 1L;
        // Euclid's algorithm on the two derived values
        long r = m1;
        long br = m2;
        // Example: m1 = 12 and m2 = 18 give (12,18) to (18,12) to (12,6) to (6,0), so r ends as 6.
        while (br != 0) {
            long t = r % br;
            r = br;
            br = t;
        }
        // Addition binds first: r ^ (w ^ (rotateLeft(acc, 17) + b)). The int part is sign-extended
        // to long before the xor.
        return r ^ (w ^ Integer.rotateLeft(acc, 17) + b);
    }

    /**
     * Builds min(a.length, 32) values from the mixing registers; each input element feeds in
     * through t. It then sorts them in place, so the result is ordered but holds derived values,
     * not the input numbers.
     */
    public int[] sortInts(int[] a, boolean pos) {
        int state = seed;
        int h1 = Integer.reverse(state);
        int acc = 958906725;
        int mix = h1 ^ 0x3927c165;
        int len = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = a[i];
            int t = acc + (this.seed ^ mix);
            int u = mix + ((mix << (state & 31)) - (Integer.reverse(mix) ^ t));
            state -= u ^ t;
            // When the test holds, v is folded into t, and t then feeds acc and mix for this and
            // later elements.
            if ((t + t) * 623 != 10) {
                t ^= u + v + (v ^ u);
            } else {
                state ^= t - (state ^ state);
            }
            mix = u ^ this.seed + t;
            acc = t - ((t | state) ^ t & 0x3d ^ (t ^ t));
            out[i] = Integer.rotateLeft(acc, 12) ^ state ^ mix;
        }
        // selection sort: descending when pos is true, ascending otherwise
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                // The strict comparison leaves ties on the earlier index. Ascending [3, 1, 2]
                // becomes [1, 3, 2] after the first pass and [1, 2, 3] after the second.
                if ((pos ? out[j] > out[best] : out[j] < out[best])) best = j;
            }
            // The swap runs even when best == i, which leaves the array unchanged for that
            // position.
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    /**
     * Returns min(src.length, 32) scrambled bytes, or an empty array for null. The byte value
     * controls a shift distance as well as the arithmetic.
     */
    public byte[] scrambleBytes(byte[] src, int p) {
        int mix = p ^ seed;
        int h1 = Integer.bitCount(mix);
        int acc = 958906948;
        int carry = h1 ^ 0x3927c244;
        int len = src == null ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = src[i];
            // v & 31 stays in 0..31 for negative bytes too, so -1 shifts carry by 31.
            int t = acc ^ mix - acc - (carry << (v & 31));
            int u = carry ^ t - seed + ((mix | mix) ^ mix & 0x3d5);
            switch ((u + u) * 781 & 3) {
                case 0: mix -= t * v + t * mix; break;
                case 1: u ^= Integer.rotateLeft(mix, seed & 31) - (t + u) * 73; break;
                default: t += (mix + mix) * 91; break;
            }
            Integer.rotateRight(mix, u & 31);
            for (int k = 0; k < 4; k++) {
                mix -= (mix >> (31 & this.seed)) - (mix - u);
            }
            carry = u + (this.seed + mix) * 145;
            mix -= t - v;
            acc = t - (t - mix + v * t);
            // The low 8 bits of (rotateLeft(acc, 31) - carry) ^ mix become the output byte.
            out[i] = (byte) (Integer.rotateLeft(acc, 31) - carry ^ mix);
        }
        return out;
    }

    /**
     * Digests at most the first 64 characters, last to first, with a branch per character that
     * depends on the character's code.
     */
    public int digestText(String t0, int q) {
        int mix = q ^ seed;
        int h1 = Integer.bitCount(mix);
        int acc = 958906645;
        int carry = h1 ^ 0x3927c115;
        String text = t0 == null ? "" : t0;
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            // acc - acc is 0, so acc grows by mix ^ reverseBytes(carry).
            acc += mix ^ Integer.reverseBytes(carry) ^ acc - acc;
            Integer.highestOneBit(carry);
            Integer.reverse(this.seed);
            carry = (acc | seed) ^ acc & 0xee ^ (acc + acc) * 681;
            mix = carry * acc - ((acc | seed) ^ acc & 0x180);
            // ch is a char in 0..65535, so it lowers acc by its code before the wrapping
            // comparison with carry.
            if (acc - ch >= carry) {
                mix = carry >>> (seed & 31) ^ mix - (carry - mix);
            } else {
                carry = (Integer.reverse(acc) ^ carry) + (mix ^ carry) ^ carry;
            }
        }
        return Integer.rotateLeft(acc, 7) ^ mix ^ carry;
    }

    /**
     * Builds a new SeedHasher on every call and uses the value its hashInt returns for r in place
     * of r. Nothing is kept between calls.
     */
    public int mixWithHelper(int r) {
        SeedHasher sh = new SeedHasher();
        int v1 = sh.hashInt(r);
        int mix = seed ^ v1;
        int h1 = Integer.reverse(mix) ^ 0x3927c1e3;
        int acc = 0x3927c1e3 ^ (Integer.lowestOneBit(v1) ^ h1);
        int t = h1 ^ Integer.rotateLeft(h1, h1 & 31);
        int m = t + (t ^ v1 ^ ((mix | mix) ^ mix & 0x1d8));
        int k = mix ^ Integer.rotateRight(m, v1 & 31);
        // The low two bits of reverse(v1) ^ acc pick one of three updates. Case 1 rotates k into
        // m, and values 2 and 3 share the default.
        switch ((Integer.reverse(v1) ^ acc) & 3) {
            case 0: k ^= m - acc + k * m; break;
            case 1: m = Integer.rotateLeft(k, m & 31); break;
            default: acc += (acc + m) * 675 + seed * m;
        }
        // Three terms are derived from k, m and acc and applied in order. Each pass subtracts (k -
        // seed) ^ (z[i] * k) from acc.
        int[] z = new int[]{seed * k, Integer.reverseBytes(m) ^ acc, Integer.reverseBytes(k) ^ m};
        for (int i = 0; i < 3; i++) {
            acc -= k - seed ^ z[i] * k;
        }
        // Evaluated as (rotateLeft(...) + m) ^ k, because addition binds tighter than xor.
        return Integer.rotateLeft(acc - ((Integer.highestOneBit(v1) ^ m) + Integer.rotateLeft(acc, seed & 31)), 18) + m ^ k;
    }

    /**
     * Returns running totals: out[i] is the sum after subtracting i + 1 packed longs. It wraps
     * silently on overflow and has min(b.length, 32) entries.
     */
    public long[] cumulativeLongs(int[] b) {
        int state = seed;
        int acc = 0x3927bfe7 ^ Integer.reverse(state);
        int len = b == null ? 0 : Math.min(b.length, 32);
        long[] out = new long[len];
        long sum = 0L;
        for (int i = 0; i < len; i++) {
            int v = b[i];
            int k = this.seed + state;
            // The counter is tested before decrementing, so the body runs with r = 1 and then r =
            // 0.
            for (int r = 2; r-- > 0;) {
                if (state + state > r) {
                    state -= ((acc | v) ^ acc & 0xf8) - (acc + k) * 961;
                } else {
                    k ^= acc * state;
                }
            }
            if (k + acc > v) {
                Integer.lowestOneBit(this.seed);
                int scaled = this.seed * state;
                state -= Integer.rotateLeft(acc, v & 31) ^ scaled;
            } else {
                acc ^= acc + acc;
            }
            int base = this.seed;
            int w = base ^ (state + base) * 895;
            // The high word is (rotateLeft(w, 30) + acc) ^ state and the low word is w unsigned.
            // The packed value is subtracted from the running sum.
            sum -= (long) (Integer.rotateLeft(w, 30) + acc ^ state) << 32 ^ w & 0xFFFFFFFFL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Produces min(b.length, 32) running totals. Each step subtracts a packed long built from acc,
     * state and mix.
     */
    public long[] runningLongs(int[] b) {
        int state = seed;
        int h = Integer.reverse(state);
        int acc = 958907105;
        int mix = h ^ 0x3927c2e1;
        int len = b == null ? 0 : Math.min(b.length, 32);
        long[] out = new long[len];
        long sum = 0L;
        for (int i = 0; i < len; i++) {
            int v = b[i];
            int rot = Integer.rotateRight(state, this.seed & 31);
            int shift = acc & 31;
            int t = rot + Integer.rotateLeft(mix, shift);
            int u = mix - Integer.rotateRight(t, shift);
            state = t - (this.seed + acc) * 491;
            // Runs four times with r = 3, 2, 1, 0. Each pass either rebuilds u or moves acc.
            for (int r = 4; r-- > 0;) {
                if (state - r <= u) {
                    u = ((this.seed | acc) ^ acc & 0x354) - Integer.rotateRight(state, state & 31);
                } else {
                    acc -= state - acc - Integer.rotateLeft(state, this.seed & 31);
                }
            }
            mix = u + ((u + acc) * 391 - Integer.rotateLeft(state, u & 31));
            for (int r2 = 2; r2-- > 0;) {
                if (state * mix != 14) {
                    state -= this.seed * mix;
                } else {
                    state = Integer.rotateRight(mix, state & 31);
                }
            }
            // The high half is (rotateLeft(acc, 31) ^ state ^ mix) and the low half is acc read as
            // unsigned.
            sum -= (long) (Integer.rotateLeft(acc, 31) ^ state ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Counts the first 64 characters, last to first, into four buckets. Each character adds 1..4
     * to one bucket, so the bucket total lies between n and 4n, and empty or null text gives [0,
     * 0, 0, 0].
     */
    public int[] bucketCounts(String t) {
        int state = seed;
        int h = Integer.reverse(state);
        int acc = 958906320;
        int mix = h ^ 0x3927bfd0;
        String text = t == null ? "" : t;
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[4];
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            // The low two bits of mix ^ ch choose how acc or state changes. For example, ch = 'a'
            // (97, binary ...01) with even mix picks case 1.
            switch ((mix ^ ch) & 3) {
                case 0: {
                    int shift = state & 31;
                    acc = (state << shift) - Integer.rotateLeft(state, shift);
                    break;
                }
                case 1: state ^= Integer.rotateLeft(state, state & 31); break;
                case 2: acc ^= state + ch; break;
                default: acc -= (acc << (mix & 31)) + state * mix;
            }
            int y1 = acc + Integer.rotateLeft(state, acc & 31);
            int y2 = (Integer.highestOneBit(ch) ^ state) + (state ^ state);
            state = (mix | y2) ^ mix & 0x308 ^ y1 * mix ^ y2;
            int base = this.seed;
            if ((mix ^ base) < state) {
                mix = state ^ base;
            }
            // acc becomes 0 here. The bucket expression reduces to mix ^ state, and the next
            // character's switch starts from acc = 0.
            acc = state ^ state;
            // Masking clears the sign so the remainder is 0..3. A value of -7 becomes 0x7FFFFFF9,
            // which is 2147483641, and 2147483641 % 4 = 1.
            int bucket = ((Integer.rotateLeft(acc, 24) + mix ^ state) & 0x7FFFFFFF) % 4;
            buckets[bucket] = buckets[bucket] + ((mix & 3) + 1);
        }
        return buckets;
    }

    /**
     * Mixes r with seed through a four-term polynomial-style loop over t and returns u ^
     * (rotateLeft(h2, 18) + w).
     */
    public int mixSeed(int r) {
        int[] t = new int[4];
        int mix = seed ^ r;
        Integer.bitCount(mix);
        int h0 = mix + r + (mix ^ mix);
        int h1 = mix ^ (Integer.reverse(h0) ^ mix);
        int rot = Integer.rotateLeft(h0, r & 31);
        int h2 = 958906855;
        int k = h0 ^ (rot ^ h1 * 958906855);
        t[0] = k - h1;
        t[1] = h1 << (k & 31);
        t[2] = (r + k) * 973;
        t[3] = Integer.highestOneBit(seed) ^ 0x3927c1e7;
        // Each term updates h2 to h2 * term + (k - h2), taking the terms in index order.
        for (int v : t) h2 = h2 * v + (k - h2);
        int u = Integer.reverse(seed) ^ h2 ^ h1;
        int w = k - ((h2 >>> (seed & 31)) - ((h2 | k) ^ h2 & 0x3bc));
        return u ^ Integer.rotateLeft(h2, 18) + w;
    }

    /**
     * Returns one character per input character for the first 64, in reverse order. Each output
     * character is 32 plus a 6-bit value, so it lies between space and underscore.
     */
    public String transformText(String s) {
        int state = seed;
        int h0 = Integer.reverse(state);
        int acc = 958906616;
        int mix = h0 ^ 0x3927c0f8;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int sum = state + mix;
            // Only cases 0 and 3 alter acc; sums ending in binary 01 or 10 leave it as it was.
            switch (sum & 3) {
                case 0: acc ^= Integer.rotateRight(acc, mix & 31) ^ sum; break;
                case 1: break;
                case 2: break;
                default: acc ^= ((state | acc) ^ state & 0x296) - ((mix | state) ^ state & 0x16e); break;
            }
            // The character enters state here, so identical characters at different positions
            // still produce different outputs.
            state ^= ch + state;
            mix = acc - acc + (Integer.reverseBytes(acc) ^ acc);
            acc -= Integer.lowestOneBit(acc) ^ state;
            sb.append((char) (((Integer.rotateLeft(acc, 18) ^ state ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scans up to 32 elements and records every index whose derived value equals r. It returns the
     * last such index, or -1 when none matches or the array is null or empty.
     */
    public int locateMatch(int[] a, int r) {
        int mix = seed ^ r;
        int h0 = Integer.bitCount(mix);
        int acc = 958906819;
        int carry = h0 ^ 0x3927c1c3;
        int len = a == null ? 0 : Math.min(a.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = a[i];
            int h1;
            if (Integer.rotateLeft(mix, acc & 31) == 16) {
                int bits = Integer.bitCount(acc) ^ acc;
                h1 = bits - (((mix | v) ^ mix & 0x2dc) - (bits - this.seed));
            } else {
                h1 = carry ^ (Integer.reverseBytes(mix) ^ carry) + (mix << (carry & 31));
            }
            int k = mix + (acc - acc ^ (h1 ^ h1));
            switch (h1 - acc & 3) {
                case 0: h1 = (this.seed + k) * 791; break;
                case 1: h1 ^= k ^ v ^ (h1 + v) * 33; break;
                default: acc += (acc ^ h1) - this.seed * h1; break;
            }
            int w = h1 - acc ^ Integer.rotateRight(k, v & 31);
            // k ^ (k ^ seed) equals seed, so mix is reset to seed after each element.
            mix = k ^ (k ^ seed);
            carry = mix << (w & 31);
            acc ^= seed + mix;
            // A later match overwrites idx, which makes the result the highest matching index.
            if ((Integer.rotateLeft(acc, 27) + carry ^ mix) == r) idx = i;
        }
        return idx;
    }

    /**
     * Reads the first 64 characters forward, but each character enters only as its low five bits,
     * used as a shift. 'a' (97) and 'A' (65) both give 1, so "a" and "A" hash the same.
     */
    public int hashWithSeed(String s, int r) {
        int mix = r ^ seed;
        int h0 = Integer.reverseBytes(mix);
        int acc = 958906663;
        int carry = h0 ^ 0x3927c127;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            int shift = text.charAt(i) & 31;
            int t = carry ^ Integer.rotateLeft(mix, shift) - acc * carry;
            mix ^= ((seed | mix) ^ mix & 0x245) + (t >>> shift);
            int u = acc - (t + mix ^ mix * mix);
            for (int k = 0; k < 2; k++) {
                // When seed + mix < 12, mix ^= mix ^ u sets mix to u; the other branch leaves u as
                // it is.
                if (seed + mix < 12) mix ^= mix ^ u;
                else u ^= mix - mix;
            }
            acc = u + (Integer.lowestOneBit(mix) ^ t);
            carry = t - (seed * t - (mix >>> (t & 31)));
        }
        return Integer.rotateLeft(acc, 17) - carry ^ mix;
    }

    /**
     * Reads the first 64 characters forward. Each character scales acc, sets the shift in the
     * inner loop and joins d in one branch.
     */
    public int hashWithSalt(String s, int r) {
        int mix = r ^ seed;
        int h1 = Integer.reverse(mix);
        int acc = 958906341;
        int carry = h1 ^ 0x3927bfe5;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            // acc += acc * ch is acc * (ch + 1) with wrapping, so a zero character leaves acc
            // unchanged.
            acc += acc * ch;
            // (carry - carry) ^ (acc ^ acc) is 0, so b equals carry.
            int b = carry - (carry - carry ^ (acc ^ acc));
            mix -= seed + mix + ((mix | acc) ^ mix & 0x2f9);
            for (int j = 0; j < 4; j++) {
                mix = (mix + (mix >>> (ch & 31)) + b) * 951 ^ b - seed;
            }
            // The test compares bitCount(seed) ^ b with b and picks how carry is rebuilt.
            if ((Integer.bitCount(seed) ^ b) >= b) {
                int d = (b ^ ch) + (ch + mix);
                carry = d ^ (d >>> (d & 31)) - (Integer.reverseBytes(d) ^ acc);
            } else {
                carry = b + (acc << (b & 31) ^ ((seed | b) ^ b & 0x87));
            }
        }
        return Integer.rotateLeft(acc, 9) - carry ^ mix;
    }

    /**
     * Like bucketCounts but with eight buckets and the text read forward. Each of the first 64
     * characters adds 1..4 to one bucket.
     */
    public int[] bucketCountsWide(String t) {
        int state = seed;
        int h = Integer.reverse(state);
        int acc = 958906414;
        int mix = h ^ 0x3927c02e;
        String text = t == null ? "" : t;
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < n; i++) {
            int[] terms = new int[4];
            char ch = text.charAt(i);
            int sum = mix + ch;
            acc = (acc + (sum * 207 - ((state | ch) ^ state & 0x270))) * ch;
            int shift = mix & 31;
            int k = state + Integer.rotateRight(mix, shift) ^ sum * 547;
            state = k ^ mix * ch + (acc + k) * 963;
            terms[0] = (mix | ch) ^ mix & 0x349;
            terms[1] = Integer.rotateLeft(state, ch & 31);
            terms[2] = ch * acc;
            terms[3] = Integer.rotateLeft(state, shift);
            // Each of the four terms, in order, subtracts (highestOneBit(term) ^ acc) + state *
            // mix from mix.
            for (int m : terms) mix -= (Integer.highestOneBit(m) ^ acc) + state * mix;
            // The sign bit is cleared before % 8, so the bucket index is always 0..7.
            int bucket = ((Integer.rotateLeft(acc, 26) ^ state ^ mix) & 0x7FFFFFFF) % 8;
            buckets[bucket] = buckets[bucket] + ((mix & 3) + 1);
        }
        return buckets;
    }

    /**
     * Returns min(64, max(0, p)) longs. Each entry depends only on seed, p and the entries before
     * it.
     */
    public List<Long> longSequenceAlt(int p) {
        int mix = seed ^ p;
        Integer.bitCount(mix);
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, p));
        int acc = 958906598;
        for (int i = 0; i < n; i++) {
            int t0 = Integer.rotateRight(acc, acc & 31);
            int v0 = mix * t0 ^ ((t0 | acc) ^ t0 & 0x2cb);
            int b = Integer.bitCount(t0) ^ acc;
            int d;
            if ((v0 ^ acc) == b) {
                b ^= (acc + v0) * 849 - (Integer.reverseBytes(seed) ^ v0);
                d = b ^ b;
            } else {
                d = (b + b) * 983;
            }
            acc -= d;
            mix = v0 ^ (Integer.reverse(seed) ^ b ^ (v0 + v0) * 329);
            // The high word is b ^ rotateLeft(acc, 12) ^ mix and the low word is acc unsigned.
            out.add((long) (b ^ (Integer.rotateLeft(acc, 12) ^ mix)) << 32 ^ acc & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Reads up to the first 32 longs from last to first. Each long is folded to an int by xoring
     * its halves, so 0x0000000100000002 folds to 3.
     */
    public long foldLongs(long[] z) {
        int state = seed;
        int h1 = Integer.bitCount(state);
        int acc = 958906491;
        int mix = h1 ^ 0x3927c07b;
        int len = z == null ? 0 : Math.min(z.length, 32);
        for (int i = 0; i < len; i++) {
            long m = z[len - 1 - i];
            int folded = (int) (m ^ m >>> 32);
            int k = 3;
            int w;
            do {
                // acc -= acc * folded leaves acc * (1 - folded), so folded = 1 sets acc to 0.
                acc -= acc * folded;
                w = (state + k) * 969 - ((state | acc) ^ state & 0xf2);
            } while (--k > 0);
            mix = Integer.bitCount(w) ^ w ^ w;
            state ^= Integer.rotateRight(mix, acc & 31);
        }
        // With a null or empty array the result comes only from the starting registers.
        long res = (long) (Integer.rotateLeft(acc, 4) - mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
        return res;
    }

    /**
     * Hashes at most the first 64 characters from last to first. Each character enters only
     * through a rotation distance of ch & 31 when building carry.
     */
    public int hashTextAlt(String w, int r) {
        int mix = r ^ seed;
        int h1 = Integer.bitCount(mix);
        int acc = 958907114;
        int carry = h1 ^ 0x3927c2ea;
        String text = w == null ? "" : w;
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int j = 3;
            do {
                // j takes the values 3, 2 and 1, so the branch is tested three times per
                // character.
                if (mix << (carry & 31) > j) {
                    mix ^= (acc + acc) * 489 ^ (Integer.bitCount(this.seed) ^ carry);
                } else {
                    acc -= Integer.highestOneBit(acc) ^ mix;
                }
            } while (--j > 0);
            int t = carry ^ Integer.bitCount(this.seed);
            int u = t - mix * seed;
            switch (3 & ((u | acc) ^ u & 0xe3)) {
                case 0:
                    acc = Integer.rotateRight(acc, u & 31);
                    acc += mix >>> (this.seed & 31);
                    break;
                case 1: acc ^= (seed + u) * 831; break;
                default: acc += Integer.rotateLeft(u, mix & 31) ^ (u ^ mix); break;
            }
            // mix ^= mix ^ u sets mix to u.
            mix ^= mix ^ u;
            int k = (mix | acc) ^ mix & 0x25f;
            carry = Integer.rotateLeft(u, ch & 31) ^ k ^ ((this.seed + mix) * 23 ^ (Integer.highestOneBit(acc) ^ mix));
        }
        return Integer.rotateLeft(acc, 4) + carry ^ mix;
    }

    /**
     * Both seed0 and the field seed shape mix, so the same bytes with a different seed0 give a
     * different output. Length is min(b.length, 32).
     */
    public byte[] mixBytesAlt(byte[] b, int seed0) {
        int mix = seed0 ^ seed;
        int h0 = Integer.bitCount(mix);
        int acc = 958907148;
        int carry = h0 ^ 0x3927c30c;
        int len = b == null ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = b[i];
            int t = carry << (mix & 31);
            mix = t + (t * acc + (seed + t));
            acc ^= acc - carry + (v ^ carry);
            for (int k = 0; k < 2; k++) {
                carry ^= acc;
                // acc - acc is 0, so acc drops by bitCount(k) ^ mix, where bitCount(0) = 0 and
                // bitCount(1) = 1.
                acc += acc - acc - (Integer.bitCount(k) ^ mix);
            }
            out[i] = (byte) (Integer.rotateLeft(acc, 1) ^ mix ^ carry);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters forward. The character is bit-reversed into t and also sets
     * the rotation in one branch.
     */
    public int hashCharsMix(String s, int m) {
        int mix = m ^ seed;
        int h1 = Integer.reverse(mix);
        int acc = 958906766;
        int carry = h1 ^ 0x3927c18e;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int t = (carry ^ mix) - (Integer.reverse(ch) ^ mix);
            int u = mix - (seed ^ mix);
            // u >>> (u & 31) is unsigned, so a negative u with a small shift stays large and takes
            // the else branch.
            if (u >>> (u & 31) <= 30) {
                carry -= Integer.rotateRight(u, ch & 31) + (carry + carry) * 585;
                t ^= Integer.rotateRight(u, seed & 31);
            } else {
                carry ^= (Integer.lowestOneBit(ch) ^ u) - (ch + carry) * 331;
            }
            // (carry - carry) ^ t is just t.
            int t1 = carry - carry ^ t;
            mix = u - (carry + u);
            int shift = t1 & 31;
            for (int j = 0; j < 4; j++) {
                mix += (carry | mix) ^ carry & 0x153;
            }
            acc = t1 - (mix >> shift ^ (carry ^ mix));
        }
        return Integer.rotateLeft(acc, 11) ^ mix ^ carry;
    }

    /**
     * Follows the same conventions as prefixKeys: insertion order, a "null" text for null keys and
     * values, an optional prefix, and later duplicates overwriting earlier ones. acc and mix carry
     * across entries, so suffixes depend on entry order.
     */
    public Map<String, String> prefixKeysAlt(Map<String, String> map, String p) {
        int state = seed;
        int h = Integer.bitCount(state);
        int acc = 958906257;
        int mix = h ^ 0x3927bf91;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String pre = p == null ? "" : p;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            int rounds = 3;
            do {
                int t = acc ^ ((this.seed | acc) ^ acc & 8) - (mix + kh);
                acc = t + ((state | t) ^ state & 0x112);
            } while (--rounds > 0);
            int u = acc ^ mix + acc;
            for (int i = 0; i < 4; i++) {
                if ((this.seed ^ state) > 12) {
                    mix = u >> (mix & 31);
                } else {
                    mix ^= Integer.rotateRight(state, state & 31) - (state + u);
                }
            }
            acc = u - (mix ^ u ^ u - state) ^ state * kh + (kh + mix);
            // The suffix is the unsigned hex of (rotateLeft(acc, 24) - mix) ^ state, 1 to 8
            // lowercase digits.
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(acc, 24) - mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes u, v and seed. u also sets the rotation of the starting constant and scales d in the
     * result.
     */
    public int mixPair(int u, int v) {
        int mix = v ^ u ^ seed;
        int h0 = Integer.reverse(mix) ^ 0x3927c162;
        int rot = Integer.rotateRight(h0, seed & 31);
        int k = Integer.rotateRight(958906722, u & 31) ^ rot;
        for (int r = 2; r-- > 0;) {
            // mix + h0 == mix holds only when h0 is 0.
            if (mix + h0 == mix) {
                k ^= Integer.rotateRight(h0, mix & 31);
            } else {
                mix -= (mix | k) ^ mix & 0x321;
            }
        }
        int d = mix - (mix + u);
        // Evaluated as h0 ^ ((k + h0) * 499 + u * d) ^ (d ^ rotateLeft(k, 29)).
        return h0 ^ (k + h0) * 499 + u * d ^ (d ^ Integer.rotateLeft(k, 29));
    }

    /**
     * Returns the last index among the first 32 elements whose derived value equals r, or -1 when
     * there is none.
     */
    public int findSlot(int[] a, int r) {
        int mix = seed ^ r;
        int h1 = Integer.reverseBytes(mix);
        int acc = 958906802;
        int carry = h1 ^ 0x3927c1b2;
        int len = a == null ? 0 : Math.min(a.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = a[i];
            int cur = acc + (carry - carry);
            if (mix != 30) {
                carry -= Integer.bitCount(carry) ^ cur;
            } else {
                cur ^= Integer.rotateRight(cur, cur & 31);
            }
            int t = Integer.rotateLeft(carry, seed & 31) - (cur ^ cur) ^ cur;
            mix = Integer.rotateLeft(t, v & 31);
            // t - (t - v) equals v, so acc holds the current element going into the comparison.
            acc = t - (t - v);
            if ((Integer.rotateLeft(acc, 12) ^ mix ^ carry) == r) idx = i;
        }
        return idx;
    }

    /**
     * Like runningLongs but adds each packed value, so out[i] is the wrapping sum of the first i +
     * 1 packed longs.
     */
    public long[] runningLongsAlt(int[] b) {
        int state = seed;
        int acc = 0x3927c280 ^ Integer.reverse(state);
        int len = b == null ? 0 : Math.min(b.length, 32);
        long[] out = new long[len];
        long sum = 0L;
        for (int i = 0; i < len; i++) {
            int v = b[i];
            int t = acc ^ this.seed;
            state = state + v + (state ^ Integer.highestOneBit(v));
            int k = t - (Integer.rotateRight(Integer.bitCount(v) ^ state, state & 31) ^ (t ^ state));
            acc = state << (k & 31);
            // The low two bits of acc ^ v pick which of state, k or acc takes an extra term before
            // packing.
            switch ((acc ^ v) & 3) {
                case 0: state = this.seed * state ^ state; break;
                case 1: k += (state | k) ^ state & 0xa8; break;
                case 2: k += state ^ k; break;
                default: acc += (v | k) ^ k & 0x3a0; break;
            }
            // The high word is (rotateLeft(k, 3) + acc) ^ state and the low word is k unsigned.
            sum += (long) (Integer.rotateLeft(k, 3) + acc ^ state) << 32 ^ k & 0xFFFFFFFFL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Mixes u, v and seed without data-dependent branches. The result is rotateLeft(u + d, 21) +
     * d, xored with mix.
     */
    public int mixPairAlt(int u, int v) {
        int mix = v ^ u ^ seed;
        int h0 = Integer.bitCount(mix) ^ 0x3927c080;
        Integer.rotateLeft(958906496, u & 31);
        Integer.lowestOneBit(h0);
        Integer.rotateRight(h0, 0);
        for (int i = 0; i < 4; i++) {
            mix += Integer.bitCount(h0) ^ h0 ^ seed * h0;
        }
        int a = h0 + mix ^ (seed + 958906496) * 199 ^ 0x3927c080;
        // a - a is 0, so d = a ^ u.
        int d = a ^ u ^ a - a;
        return Integer.rotateLeft(u + d, 21) + d ^ mix;
    }

    /**
     * Counts the first 32 strings, keyed by the trimmed text plus a hex tag of 0..1f. Null entries
     * count as "". The same text can land under different tags because the registers advance per
     * element, and keys keep first-seen order.
     */
    public Map<String, Integer> countStrings(String[] a) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 958906321;
        int mix = rev ^ 0x3927bfd1;
        int n = a == null ? 0 : Math.min(a.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = a[i];
            int h = (s == null ? 0 : s.hashCode());
            int base = this.seed;
            state -= Integer.lowestOneBit(base) ^ mix ^ acc + base;
            int t = mix + 1 ^ (state + acc) * 327;
            mix = t + (Integer.rotateRight(acc, t & 31) + (acc - h));
            acc = acc ^ Integer.rotateLeft(state, acc & 31) - state * h ^ Integer.rotateLeft(state, h & 31) - this.seed * state;
            // The & 0x1f mask keeps the tag in 0..31, so toHexString gives one or two digits, for
            // example 5 to "5" and 26 to "1a".
            String k = ((a[i] == null ? "" : a[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 4) - mix ^ state) & 0x1f));
            Integer prev = out.get(k);
            // A missing key starts at 1; an existing one is incremented.
            out.put(k, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Like splitChunks but closes a chunk when bit 0 of the mixed value is clear. It reads the
     * first 64 characters in reverse, never emits empty chunks and keeps the trailing one.
     */
    public String[] splitChunksAlt(String t) {
        int state = seed;
        int h1 = Integer.reverse(state);
        int acc = 958906638;
        int mix = h1 ^ 0x3927c10e;
        String text = t == null ? "" : t;
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int k = state ^ Integer.rotateLeft(mix, state & 31) + (state ^ acc);
            int base = this.seed;
            int m = mix + (mix + base);
            int d = k - (k + c + ((acc | acc) ^ acc & 0x304));
            int part;
            int offset;
            // When m >>> (m & 31) equals acc, acc is doubled minus seed and part and offset come
            // from acc and c; otherwise they come from m and d.
            if (m >>> (m & 31) == acc) {
                acc += acc - base;
                part = (base | acc) ^ acc & 0x3d2;
                offset = acc + c;
            } else {
                part = (base | m) ^ m & 0x28c;
                offset = Integer.rotateLeft(d, acc & 31);
            }
            mix = m + (part - offset);
            state = d + ((d + c) * 371 ^ (mix ^ acc));
            sb.append(c);
            if (((Integer.rotateLeft(acc, 31) + mix ^ state) & 1) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Splits the reversed first 64 characters into a list. A piece ends only when bits 0 and 2 of
     * the mixed value are both clear, so pieces tend to run longer than with a single-bit test.
     */
    public List<String> splitList(String t) {
        int state = seed;
        int h = Integer.reverseBytes(state);
        int acc = 958906456;
        int mix = h ^ 0x3927c058;
        String text = t == null ? "" : t;
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            for (int j = 0; j < 4; j++) {
                // j runs 0..3, so state + j > 25 can change its outcome partway through the four
                // passes.
                if (state + j > 25) {
                    acc = acc & 0x2e5 ^ (acc | mix);
                } else {
                    acc -= mix << (acc & 31);
                }
            }
            int k = mix - (Integer.reverseBytes(mix) ^ mix) ^ state;
            mix = k + Integer.rotateRight(acc, c & 31);
            state = state + (k ^ c) + (Integer.reverseBytes(this.seed) ^ mix);
            for (int q = 2; q-- > 0;) {
                if (acc >>> (acc & 31) < 9) {
                    mix -= state + state;
                } else {
                    acc += (this.seed | state) ^ state & 0x38c ^ (acc ^ mix);
                }
            }
            sb.append(c);
            // & 5 tests bits 0 and 2 together; for example, a mixed value ending in binary 010
            // closes a piece and one ending in 001 does not.
            if (((Integer.rotateLeft(acc, 16) ^ state ^ mix) & 5) == 0) { parts.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Scrambles up to 32 bytes. Each byte is bit-reversed as a sign-extended int, so 0x01 enters
     * with only the top bit set.
     */
    public byte[] mixBytesB(byte[] b, int p) {
        int mix = p ^ seed;
        Integer.reverse(mix);
        int len = b == null ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[len];
        int acc = 958906655;
        for (int i = 0; i < len; i++) {
            byte v = b[i];
            int h = Integer.reverse(v) ^ mix;
            // (mix + mix) * 457 wraps, so a large mix can still come out at or below 24 and take
            // the first branch.
            if ((mix + mix) * 457 <= 24) {
                acc = (acc + h) * 923;
                mix -= mix * mix - (v + acc);
            } else {
                h ^= Integer.reverse(seed) ^ h;
            }
            for (int j = 0; j < 4; j++) {
                mix = ((mix | acc) ^ acc & 0x181) - (acc - seed ^ h * h);
            }
            int k = acc >>> (h & 31);
            mix -= Integer.highestOneBit(h) ^ h ^ (h ^ k);
            // k + k + (k - k) is 2 * k.
            acc = k + k + (k - k);
            // The low 8 bits of (rotateLeft(acc, 10) - h) ^ mix become the output byte.
            out[i] = (byte) (Integer.rotateLeft(acc, 10) - h ^ mix);
        }
        return out;
    }

    /**
     * Returns min(b.length, 32) bytes. carry is rebuilt three times per byte from acc and mix,
     * each rebuild shifting by the previous carry's low five bits.
     */
    public byte[] scrambleBytesAlt(byte[] b, int p) {
        int mix = p ^ seed;
        int h1 = Integer.bitCount(mix);
        int acc = 958906238;
        int carry = h1 ^ 0x3927bf7e;
        int len = b == null ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = b[i];
            carry -= mix - v + mix * acc;
            for (int j = 0; j < 3; j++) {
                int shift = carry & 31;
                carry = (acc >>> shift) + (mix >> shift);
            }
            int m = Integer.reverse(v) ^ mix;
            int z = m + ((v | m) ^ m & 0xb6 ^ carry * m);
            for (int j = 3; j-- > 0;) {
                if (Integer.rotateLeft(mix, z & 31) > mix) {
                    carry ^= z >>> (carry & 31);
                } else {
                    mix -= (seed + mix) * 665;
                }
            }
            int d = Integer.rotateRight(z, mix & 31) ^ carry - seed;
            acc = d - Integer.rotateLeft(carry, d & 31);
            // Evaluated as (rotateLeft(acc, 7) - carry) ^ mix, then cut to 8 bits.
            out[i] = (byte) (Integer.rotateLeft(acc, 7) - carry ^ mix);
        }
        return out;
    }

    /**
     * Maps up to 32 ints to the same number of ints. Each output depends on the element's lowest
     * set bit and on registers carried from earlier elements.
     */
    public int[] transformInts(int[] b) {
        int state = seed;
        int acc = 0x3927bf5b ^ Integer.reverse(state);
        int len = b == null ? 0 : Math.min(b.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = b[i];
            int rounds = 4;
            int m;
            do {
                int d = state - this.seed;
                m = d ^ (Integer.reverse(state) ^ d) - state * state;
            } while (--rounds > 0);
            switch (state + m & 3) {
                case 0: break;
                case 1: m = acc >>> (v & 31) ^ Integer.rotateLeft(m, acc & 31); break;
                case 2: m -= (m | acc) ^ m & 0x65; break;
                case 3: break;
                default: Integer.highestOneBit(acc);
            }
            int rot = Integer.rotateRight(m, acc & 31);
            int base = this.seed;
            // Evaluated as rot + ((m & 0x39b) ^ (m | base)).
            int k = rot + (m & 0x39b ^ (m | base));
            int w = k - ((k ^ k) + (base + k));
            state = Integer.lowestOneBit(v) ^ w;
            acc -= (w | state) ^ w & 0x1af;
            // Evaluated as (rotateLeft(w, 19) + acc) ^ state.
            out[i] = Integer.rotateLeft(w, 19) + acc ^ state;
        }
        return out;
    }

    /**
     * Splits the reversed first 64 characters into a list, ending a piece when bit 1 of the mixed
     * value is clear. Empty input gives an empty list.
     */
    public List<String> splitListAlt(String t) {
        int state = seed;
        int h1 = Integer.reverseBytes(state);
        int acc = 958906354;
        int mix = h1 ^ 0x3927bff2;
        String text = t == null ? "" : t;
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int k = mix + (state << (this.seed & 31));
            acc += acc - state;
            state ^= Integer.rotateRight(k, c & 31) - (acc + acc);
            for (int j = 0; j < 2; j++) {
                int rot = Integer.rotateLeft(k, acc & 31);
                k = (k ^ Integer.reverseBytes(state)) + rot;
            }
            int d = state - c;
            // The counter starts at 1, so this body runs exactly once per character.
            for (int q = 1; q-- > 0;) {
                acc += (state | c) ^ state & 0xce;
                state += ((this.seed | acc) ^ acc & 0x39a) - (Integer.reverse(d) ^ d);
            }
            mix = d * acc + (state + state);
            sb.append(c);
            if (((Integer.rotateLeft(acc, 4) + mix ^ state) & 2) == 0) { parts.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Running totals like cumulativeLongs, but each packed value is added. Each element enters
     * through d = state ^ (mix - v).
     */
    public long[] cumulativeLongsAlt(int[] b) {
        int state = seed;
        int h1 = Integer.bitCount(state);
        int acc = 958906183;
        int mix = h1 ^ 0x3927bf47;
        int len = b == null ? 0 : Math.min(b.length, 32);
        long[] out = new long[len];
        long sum = 0L;
        for (int i = 0; i < len; i++) {
            int v = b[i];
            int r = 4;
            // r is tested before it is decremented, so the body runs four times.
            while (r-- > 0) {
                if (this.seed + state > acc) {
                    mix += mix >> (acc & 31) ^ (mix + state) * 661;
                } else {
                    acc = mix ^ state;
                }
            }
            acc -= Integer.reverseBytes(acc) ^ state;
            int d = state ^ mix - v;
            state = d ^ (Integer.lowestOneBit(this.seed) ^ d ^ acc * mix);
            // The high word is (rotateLeft(acc, 8) - mix) ^ state and the low word is acc
            // unsigned.
            sum += (long) (Integer.rotateLeft(acc, 8) - mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Mixes r with seed in straight-line code; a single comparison chooses how k is formed.
     */
    public int mixValue(int r) {
        int mix = r ^ seed;
        int h1 = Integer.reverseBytes(mix) ^ 0x3927c1ef;
        int base = 958906863 - Integer.rotateLeft(h1, seed & 31);
        int k;
        if ((Integer.reverse(h1) ^ mix) <= 12) {
            k = base & 0x3d1 ^ (base | mix) ^ base * h1;
            h1 ^= (mix | mix) ^ mix & 0x15b;
        } else {
            k = base - (base ^ h1);
        }
        int w = k - (((mix | mix) ^ mix & 0x1a7) + (k + k) * 297);
        int sq = mix ^ h1 * h1;
        int d = h1 - (sq - seed);
        // The three parts are xored, so their order does not affect the result.
        return sq ^ Integer.rotateLeft(w, 10) ^ d;
    }

    /**
     * Returns the last index among the first 32 elements whose derived value equals r, or -1.
     */
    public int findMatchAlt(int[] a, int r) {
        int mix = seed ^ r;
        int h1 = Integer.reverseBytes(mix);
        int acc = 958906544;
        int carry = h1 ^ 0x3927c0b0;
        int len = a == null ? 0 : Math.min(a.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = a[i];
            Integer.reverseBytes(acc);
            for (int j = 0; j < 4; j++) {
                mix = Integer.rotateRight(carry, carry & 31);
            }
            int k = acc ^ mix;
            int w;
            // The first branch runs only when mix ^ v equals carry, which makes w also depend on
            // the top bit of v.
            if ((mix ^ v) == carry) {
                mix += carry ^ carry;
                w = k ^ (Integer.highestOneBit(v) ^ carry) + ((k | carry) ^ k & 0x28c);
            } else {
                w = k & 0x25b ^ (k | carry);
            }
            acc = w ^ carry - v;
            carry += seed + mix;
            // Later matches replace earlier ones, so idx ends at the highest matching index.
            if ((Integer.rotateLeft(acc, 3) ^ mix ^ carry) == r) idx = i;
        }
        return idx;
    }

    /**
     * Scales each of the first 32 doubles by a factor of (1..128) / (|acc| + 1). NaN and infinite
     * inputs stay NaN or infinite, and zero stays zero.
     */
    public double[] scaleDoubles(double[] d) {
        int state = seed;
        int acc = 0x3927c13a ^ Integer.reverse(state);
        int len = d == null ? 0 : Math.min(d.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Casting the long bits to int keeps only the low 32 bits of the double's encoding.
            int t = (int) Double.doubleToLongBits(d[i]);
            acc ^= Integer.bitCount(acc);
            int m = (state + t) * 377 - ((t | acc) ^ acc & 0x97);
            for (int j = 0; j < 2; j++) {
                m ^= Integer.rotateLeft(m, this.seed & 31);
            }
            int base = this.seed;
            int k = (acc + base) * 421;
            // acc is cast to double before Math.abs, so Integer.MIN_VALUE gives 2147483648 and the
            // divisor is always at least 1.
            out[i] = d[i] * (((Integer.rotateLeft((k ^ (state + k) * 295) + ((acc >> (base & 31)) + (base ^ acc)), 2) + acc ^ state)
                    & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Mixes a, b and seed. A three-step loop either xors seed into k or adds a rotated k to acc,
     * and a enters the result again through a ^ k.
     */
    public int mixIntPair(int a, int b) {
        int mix = b ^ a ^ seed;
        int h1 = Integer.reverseBytes(mix);
        int acc = 958906999;
        int carry = h1 ^ 0x3927c277;
        int k = mix - ((carry | carry) ^ carry & 0x20f);
        int i = 3;
        // i is tested before it is decremented, so the loop runs three times.
        while (i-- > 0) {
            int shift = carry & 31;
            if (Integer.rotateRight(k, shift) >= 29) {
                k ^= seed + k;
            } else {
                acc += Integer.rotateRight(k, shift);
            }
        }
        return Integer.rotateLeft(acc + Integer.rotateRight(acc, seed & 31) + (a ^ k), 10) - carry ^ k;
    }

    /**
     * Returns the last index among the first 32 elements whose derived value equals r, or -1. The
     * lowest set bit of each element joins the comparison directly.
     */
    public int findLastMatch(int[] arr, int r) {
        int mix = seed ^ r;
        Integer.reverseBytes(mix);
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int acc = 958906645;
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int t = (acc ^ v) + (acc + seed);
            // Only low bits 00 and 10 of acc + seed change mix or acc; 01 and 11 leave them as
            // they are.
            switch (acc + seed & 3) {
                case 0: mix -= (seed ^ t) - (t + t); break;
                case 2: acc = Integer.rotateRight(acc, acc & 31) ^ (t ^ acc); break;
                default: break;
            }
            acc += mix << (this.seed & 31);
            if ((Integer.lowestOneBit(v) ^ acc ^ (Integer.rotateLeft(acc, 20) ^ mix)) == r) idx = i;
        }
        return idx;
    }

    /**
     * Generates min(a.length, 32) values from the mixing registers and sorts them with insertion
     * sort. Equal values keep their generated order.
     */
    public int[] sortIntsAlt(int[] a, boolean pos) {
        int state = seed;
        int h1 = Integer.reverse(state);
        int acc = 958907126;
        int mix = h1 ^ 0x3927c2f6;
        int len = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = a[i];
            int t = mix + ((acc ^ mix) + mix * mix);
            for (int j = 3; j-- > 0;) {
                int k = acc ^ (t + acc) * 809 - (t >> (acc & 31));
                acc = k - ((k ^ t) - (this.seed + t) * 635);
            }
            mix = t ^ (t + state) * 845;
            acc ^= acc ^ mix;
            switch (3 & acc - state) {
                case 0: state += state - this.seed; break;
                case 1: state ^= mix ^ mix ^ (this.seed + mix) * 675; break;
                case 2: state ^= state * acc; break;
                default: mix = (Integer.lowestOneBit(mix) ^ acc) - (this.seed + acc) * 349;
            }
            state -= (acc + mix) * 891;
            out[i] = Integer.rotateLeft(acc, 25) - mix ^ state;
        }
        // insertion sort: descending when pos is true, ascending otherwise
        for (int i = 1; i < len; i++) {
            int v = out[i];
            int j;
            // Elements shift right while they are out of order. Descending [2, 3, 1] becomes [3,
            // 2, 1]: 3 moves past 2, and 1 stays put.
            for (j = i - 1; j >= 0 && (pos ? out[j] < v : out[j] > v); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = v;
        }
        return out;
    }

    /**
     * Builds min(a.length, 32) mixed values, each element entering through a shift of acc, and
     * orders them with the same selection sort as sortInts.
     */
    public int[] sortIntsB(int[] a, boolean pos) {
        int state = seed;
        int h1 = Integer.bitCount(state);
        int acc = 958906317;
        int mix = h1 ^ 0x3927bfcd;
        int len = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = a[i];
            mix ^= (acc + mix) * 89 + (state >>> (acc & 31));
            if (((acc | mix) ^ acc & 0x175) > acc) {
                acc ^= (state * acc ^ this.seed) - (Integer.reverseBytes(mix) ^ acc);
            } else {
                mix += state >> (mix & 31) ^ (mix + mix) * 601;
            }
            state = Integer.rotateRight(mix, acc & 31);
            // v & 31 sets how far acc is shifted right before mixing.
            acc ^= acc >>> (v & 31) ^ acc * mix;
            out[i] = Integer.rotateLeft(acc, 29) ^ state ^ mix;
        }
        // selection sort: descending when pos is true, ascending otherwise
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                // Strict comparison leaves ties on the earlier index.
                if ((pos ? out[j] > out[best] : out[j] < out[best])) best = j;
            }
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 elements whose derived value equals r, or -1.
     */
    public int findIndexAlt(int[] a, int r) {
        int mix = seed ^ r;
        int h1 = Integer.bitCount(mix);
        int acc = 958906306;
        int carry = h1 ^ 0x3927bfc2;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            carry -= this.seed ^ mix;
            int j = 3;
            do {
                if ((carry ^ carry) >= j) {
                    carry -= v;
                } else {
                    acc *= mix;
                }
            } while (--j > 0);
            int k = acc - (mix ^ acc ^ (Integer.lowestOneBit(mix) ^ acc));
            acc = k - ((mix ^ seed) - (Integer.reverse(seed) ^ mix));
            // The low two bits of (acc | carry) ^ (acc & 0x210) pick the update, and the element v
            // enters in cases 0 and 3.
            switch (3 & ((acc | carry) ^ acc & 0x210)) {
                case 0: mix -= Integer.reverse(v) ^ mix ^ carry << (carry & 31); break;
                case 1: acc -= (mix >> (mix & 31)) + (carry - this.seed); break;
                case 2: mix += this.seed + carry ^ acc * mix; break;
                default: acc -= (Integer.highestOneBit(carry) ^ carry) - (mix - v); break;
            }
            if ((Integer.rotateLeft(acc, 4) ^ mix ^ carry) == r) idx = i;
        }
        return idx;
    }

    /**
     * Maps up to 32 ints to the same number of outputs. Each element lowers acc by v, so the
     * effect of one element carries into every later output.
     */
    public int[] transformIntsAlt(int[] b) {
        int state = seed;
        int h1 = Integer.reverse(state);
        int acc = 958906787;
        int mix = h1 ^ 0x3927c1a3;
        int len = b == null ? 0 : Math.min(b.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = b[i];
            int md = (mix | state) ^ mix & 0x177;
            // md & 3 selects the update; values 2 and 3 both rotate state into acc.
            switch (md & 3) {
                case 0: acc ^= (mix + acc) * 653 - (acc + state); break;
                case 1: state ^= state - this.seed ^ ((state | v) ^ state & 0x2b9); break;
                default: acc ^= Integer.rotateLeft(state, acc & 31);
            }
            acc += mix - v;
            mix += mix >> (mix & 31);
            state = (state + this.seed) * 431;
            // Evaluated as (rotateLeft(acc, 10) - mix) ^ state.
            out[i] = Integer.rotateLeft(acc, 10) - mix ^ state;
        }
        return out;
    }

    /**
     * Scrambles up to 32 bytes. Each step derives carry and acc from the previous registers before
     * a three-round conditional xor.
     */
    public byte[] mixBytesC(byte[] b, int p) {
        int mix = p ^ seed;
        int h1 = Integer.reverseBytes(mix);
        int acc = 958906871;
        int carry = h1 ^ 0x3927c1f7;
        int len = b == null ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = b[i];
            int k = carry + (mix - acc);
            carry = k ^ (Integer.bitCount(k) ^ k);
            acc += seed ^ carry;
            for (int j = 3; j-- > 0;) {
                // acc takes its own rotation when the masked carry expression equals acc;
                // otherwise it takes a term built from the loop counter j.
                acc ^= ((carry | acc) ^ carry & 0x6d) == acc ? Integer.rotateLeft(acc, acc & 31) : (acc | j) ^ acc & 0x19a;
            }
            out[i] = (byte) (Integer.rotateLeft(acc, 9) - carry ^ mix);
        }
        return out;
    }

    /**
     * Counts the first 64 characters, read forward, into seven buckets. Each adds 1..4 to one
     * bucket, so empty or null text gives seven zeros.
     */
    public int[] bucketCountsAlt(String t) {
        int state = seed;
        int h = Integer.bitCount(state);
        int acc = 958906174;
        int mix = h ^ 0x3927bf3e;
        String text = t == null ? "" : t;
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[7];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int k = acc ^ (mix ^ mix) + ((state | state) ^ state & 0x1b3);
            Integer.rotateLeft(mix, 1);
            state = state ^ Integer.highestOneBit(k) ^ ((k | k) ^ k & 0x255);
            int rot = Integer.rotateRight(k, c & 31);
            mix = rot ^ (rot - k ^ rot + c);
            acc = mix - state - (k + this.seed) * 383;
            for (int j = 0; j < 4; j++) {
                acc ^= acc * c;
                state -= this.seed ^ mix;
            }
            // The sign bit is cleared before % 7, so the index is 0..6.
            int bucket = ((Integer.rotateLeft(acc, 25) + mix ^ state) & 0x7FFFFFFF) % 7;
            buckets[bucket] = buckets[bucket] + ((mix & 3) + 1);
        }
        return buckets;
    }

    /**
     * Running totals like runningLongs. The first branch runs for non-negative elements, because
     * mix ^ mix is 0.
     */
    public long[] runningLongsB(int[] b) {
        int state = seed;
        int h1 = Integer.reverseBytes(state);
        int acc = 958907093;
        int mix = h1 ^ 0x3927c2d5;
        int len = b == null ? 0 : Math.min(b.length, 32);
        long[] out = new long[len];
        long sum = 0L;
        for (int i = 0; i < len; i++) {
            int v = b[i];
            int k;
            if ((mix ^ mix) <= v) {
                int base = this.seed;
                state += state >>> (base & 31) ^ state + acc;
                k = mix + (((acc | base) ^ acc & 0x134) + (Integer.lowestOneBit(base) ^ acc));
            } else {
                k = mix + ((acc + acc) * 967 - (state - v));
            }
            for (int j = 3; j-- > 0;) {
                // k * k wraps, so the test compares the low 32 bits of the square with 16.
                if (k * k == 16) {
                    state ^= k - v ^ (Integer.highestOneBit(v) ^ acc);
                } else {
                    k = state * acc - (acc ^ acc);
                }
            }
            int base = this.seed;
            int w = acc ^ acc * acc - (state - base);
            int d = state ^ k + w - ((base | w) ^ w & 0x118);
            state = d ^ (Integer.reverseBytes(k) ^ d) - (d + w) * 689;
            acc = w ^ (Integer.bitCount(k) ^ state);
            mix = k >>> (acc & 31) ^ Integer.rotateRight(state, v & 31);
            // Each step subtracts the packed value, and the sum wraps silently past the long
            // range.
            sum -= (long) (Integer.rotateLeft(acc, 11) - mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Groups the first 32 elements, from last to first, into buckets 0..7. Each element is stored
     * as v ^ mix rather than v.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] a) {
        int state = seed;
        int h1 = Integer.bitCount(state);
        int acc = 958907122;
        int mix = h1 ^ 0x3927c2f2;
        int n = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // Reading from the end means each bucket list holds later array positions before
            // earlier ones.
            int v = a[n - 1 - i];
            if ((Integer.lowestOneBit(this.seed) ^ mix) > acc) {
                int shift = v & 31;
                int k = state + (mix << shift ^ Integer.rotateRight(mix, shift));
                state = k + (acc - mix ^ mix + k);
            } else {
                mix ^= (state + mix) * 779 - Integer.rotateLeft(acc, acc & 31);
            }
            int d = acc ^ acc + state + Integer.rotateRight(state, this.seed & 31);
            int w = (Integer.reverseBytes(mix) ^ state) - (Integer.reverse(d) ^ mix);
            for (int j = 0; j < 3; j++) {
                state += w ^ Integer.reverse(mix);
                w = state - mix;
            }
            acc = w - Integer.rotateLeft(w, mix & 31);
            // Clearing the sign bit before % 8 keeps the key within 0..7.
            int bucket = ((Integer.rotateLeft(acc, 23) ^ state ^ mix) & 0x7FFFFFFF) % 8;
            List<Integer> bucketList = out.get(bucket);
            // A list is made only when a bucket gets its first element, so the map holds only
            // non-empty buckets, in ascending key order.
            if (bucketList == null) { bucketList = new ArrayList<>(); out.put(bucket, bucketList); }
            bucketList.add(v ^ mix);
        }
        return out;
    }
}
