/*
 * Deterministic integer mixing driven by the field state. Every method seeds a few int locals from
 * state and its own constants, then walks a bounded slice of its input: at most 32 array elements,
 * 64 characters, or 16 by 16 matrix cells, with null treated as empty. Each element is folded into
 * those locals with wrapping 32-bit arithmetic, shifts and rotations, and the results come from
 * the running values. Because the locals carry over from element to element, each output element,
 * split point or bucket choice depends on every earlier element, so reordering or truncating the
 * input changes later results. No method assigns state, so the methods can be called in any order,
 * and mixWithHelper also passes its argument through HashMixer7 first.
 */
package app.hash74;

import app.hash46.HashMixer2;
import app.hash63.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic hash-driven mixing and transform routines.
 */
public final class Mixer {

    public final long salt = 481183549L;
    /**
     * Seed read by every method. No method in this class assigns it, so outputs change only when a
     * caller reassigns it or passes different arguments, apart from whatever HashMixer7
     * contributes in mixWithHelper.
     */
    public int state = 551857;

    // =========================================================================
    // double[] -> double[] (hash-driven scaling)
    // =========================================================================
    public double[] mixDoubles(double[] in) {
        int st = state;
        int rev = Integer.reverse(st);
        int h = 481183561;
        int acc = rev ^ 0x1cae4749;

        // A null array gives an empty result, and a longer array is cut to its first 32 elements,
        // so out.length is 0 to 32; the other array methods below apply the same cap.
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 pattern, so values that differ
            // only in sign, exponent or upper mantissa mix alike: 1.0 and 2.0 both give bits = 0.
            int bits = (int) Double.doubleToLongBits(in[i]);
            // Java precedence applies: * before &, & before ^, and ^ before |, so this is ((st ^
            // (h * st)) | h) ^ (h & 0xc7) ^ h; the same rules govern every unparenthesised mix in
            // this class.
            int k = (st ^ h * st | h) ^ h & 0xc7 ^ h;
            int mixed = k * bits;
            // The multiplier is the field state rather than the running st, so the previous st
            // reaches this value only through k.
            st = mixed ^ state * mixed;
            for (int r = 0; r < 3; r++) {
                // += applies to the whole right side, (acc >>> (bits & 31)) ^ rotateLeft(k, k &
                // 31); bits and k stay fixed over the three rounds, so only acc's own growth
                // differs between rounds.
                acc += acc >>> (bits & 0x1f) ^ Integer.rotateLeft(k, k & 0x1f);
                // Three squarings leave st equal to its eighth power modulo 2^32; an even st
                // becomes a multiple of 256, so its low eight bits end up zero.
                st *= st;
            }

            // k ^ k is zero, so h becomes rotateRight(acc, k & 31), and the previous h survives
            // only through k.
            h = (k ^ k) + Integer.rotateRight(acc, k & 0x1f);
            // The factor is m + 1, with m = ((rotateLeft(h, 16) - acc) ^ st) & 0x7f, so it runs
            // from 1 to 128. It is divided by |acc| + 1, taken in double so that Integer.MIN_VALUE
            // gives 2147483649. With m = 3 and acc = -7 the output is in[i] * 4 / 8. The ratio is
            // positive, so each output keeps its input's sign, and NaN stays NaN.
            out[i] = in[i] * (((Integer.rotateLeft(h, 16) - acc ^ st) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }

        return out;
    }

    // =========================================================================
    // byte[] -> byte[] (hash-driven substitution, no crypto primitives)
    // =========================================================================
    public byte[] mixBytes(byte[] in, int salt32) {
        // h chains from byte to byte, while acc is set here and never reassigned in the loop, so
        // it acts as a per-call key built from salt32 and state.
        int h = salt32 ^ state;
        int acc = 0x1cae4875 ^ Integer.reverseBytes(h);

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // byte is signed, so the values 0x80 to 0xFF arrive as -128 to -1, and sign extension
            // makes h ^ b flip the upper 24 bits of h as well.
            byte b = in[i];
            int x = h ^ b;
            // Parsed as h ^ ((acc | h) ^ (acc & 0x7f)) ^ ((state + x) ^ (acc * acc)).
            int y = h ^ ((acc | h) ^ acc & 0x7f) ^ (state + x ^ acc * acc);
            int sq = y * y;
            int z;

            // This is a signed comparison. b & 31 of a negative byte takes its low five bits, so
            // -1 rotates by 31, and a negative rotation result is below any non-negative x.
            if (Integer.rotateLeft(acc, b & 0x1f) >= x) {
                sq ^= (acc ^ sq) - (Integer.reverseBytes(sq) ^ acc);
                // Parsed as (acc + acc) ^ x.
                z = acc + acc ^ x;
            } else {
                z = x - (((acc | sq) ^ acc & 0x3e4) + (b + acc) * 729);
            }

            // (acc | acc) is acc and sq ^ sq is zero, so h becomes sq + (acc & ~0x1f5); the next
            // byte depends on this one only through sq.
            h = sq + (((acc | acc) ^ acc & 0x1f5) - (sq ^ sq));

            // Only the low eight bits survive the cast, and out.length equals the capped input
            // length.
            out[i] = (byte) (Integer.rotateLeft(z, 4) ^ h ^ acc);
        }

        return out;
    }

    // =========================================================================
    // double[] -> double[] (deterministic scrambler, non-crypto)
    // =========================================================================
    public double[] scrambleDoubles(double[] in) {
        // st is copied from state and never reassigned in the loop, so h and acc carry the chain
        // from element to element.
        int st = state;
        int bitCount = Integer.bitCount(st);
        int h = 481183843;
        int acc = bitCount ^ 0x1cae4863;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Same low-32-bit truncation as in mixDoubles, so the high half of each double affects
            // only the final multiplication.
            int bits = (int) Double.doubleToLongBits(in[i]);
            int k = acc - (Integer.lowestOneBit(st) ^ st ^ acc * bits);
            // Parsed as (k - h) & 3, which gives 0 to 3; modes 2 and 3 both take the last branch.
            int mode = k - h & 3;

            if (mode == 0) {
                h ^= Integer.reverseBytes(st) ^ st;
            } else if (mode == 1) {
                // Changes k only for this element's p and q, because k is recomputed from acc at
                // the next element.
                k ^= (h + bits) * 129 + Integer.rotateRight(h, state & 0x1f);
            } else {
                h += (st + st) * 931 - Integer.rotateRight(st, h & 0x1f);
            }

            // Parsed as h + (bitCount(h) ^ k ^ (h + st)).
            int p = h + (Integer.bitCount(h) ^ k ^ h + st);
            int q = k ^ p + bits - (p + st);
            // acc is rebuilt from q alone, so its previous value reaches the next element only
            // through k and p.
            acc = q - (p - q - (q + q) * 923);
            h = p - ((bits | acc) ^ acc & 0x106 ^ (state + acc) * 219);

            // Same scale rule as mixDoubles: a factor of 1 to 128 divided by |acc| + 1, with the
            // input's sign kept.
            out[i] = in[i] * (((Integer.rotateLeft(h, 29) ^ st ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }

        return out;
    }

    // =========================================================================
    // int -> int
    // =========================================================================
    public int mixIntA(int inputInt) {
        // A single pass with no loop: h, acc and sq are seeded from inputInt and state, a
        // three-way branch perturbs one of them, and the result folds them together.
        int h = state ^ inputInt;
        int acc = Integer.reverse(h) ^ 0x1cae4906;
        int sq = h * h;
        // Parsed as (sq - acc) & 3; modes 2 and 3 share the last branch, which changes acc instead
        // of sq.
        int mode = sq - acc & 3;

        if (mode == 0) {
            // Parsed as sq += ((sq | 0x1cae4906) ^ (sq & 0x367)) ^ (sq * inputInt).
            sq += (sq | 0x1cae4906) ^ sq & 0x367 ^ sq * inputInt;
        } else if (mode == 1) {
            sq ^= 481184006 * acc - (481184006 + sq) * 147;
        } else {
            acc ^= Integer.rotateLeft(sq, inputInt & 0x1f) - acc * inputInt;
        }

        int t;
        // Signed test after wrapping: acc = 8 doubles to 16 and takes this branch, while acc =
        // 0x40000000 doubles to Integer.MIN_VALUE and takes the else branch.
        if (acc + acc >= 16) {
            acc ^= sq + inputInt ^ (Integer.bitCount(acc) ^ acc);
            // Parsed as 0x1cae4906 ^ (481183750 + rotateLeft(sq, 6)).
            t = 0x1cae4906 ^ 481183750 + Integer.rotateLeft(sq, 6);
        } else {
            t = 0x1cae4906 ^ (481184006 + sq) * 905;
        }

        int u = t + (sq - inputInt);
        // u cancels, since u - (inputInt + u) is -inputInt under wrapping arithmetic. So w =
        // -inputInt, and the next line gives z = acc * (1 + inputInt).
        int w = u - (inputInt + u);
        int z = acc - acc * w;
        // Parsed as (rotateLeft(w, 17) - z) ^ sq.
        return Integer.rotateLeft(w, 17) - z ^ sq;
    }

    // =========================================================================
    // String (read backwards) -> List<String>
    // =========================================================================
    public List<String> splitChunks(String s) {
        // acc is fixed for the whole call, while st and h evolve per character and decide where
        // chunks end.
        int st = state;
        int rev = Integer.reverseBytes(st);
        int h = 481184327;
        int acc = rev ^ 0x1cae4a47;

        String str = (s == null) ? "" : s;
        // Only the first 64 characters are used, read from index len - 1 down to 0. For a
        // 70-character string the chunks cover characters 63 down to 0 and the last six are
        // dropped, and each chunk holds its characters in reverse order.
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);

            // Parsed as st + ((st << (state & 31)) ^ (highestOneBit(st) ^ acc)).
            int t = st + (st << (state & 0x1f) ^ (Integer.highestOneBit(st) ^ acc));
            st = t - (t ^ h) ^ ((state | h) ^ h & 0x2f4);
            for (int r = 2; r >= 0; r--) {
                // Signed comparison with r = 2, 1, 0, so any negative rotation takes the reset
                // branch, and a reset replaces st entirely with highestOneBit(state) ^ h.
                if (Integer.rotateLeft(st, st & 0x1f) < r) {
                    st = Integer.highestOneBit(state) ^ h;
                } else {
                    // acc ^ acc is zero, so each pass adds the same rotateRight(acc, state & 31),
                    // because acc and state do not change in the loop.
                    st += Integer.rotateRight(acc, state & 0x1f) ^ (acc ^ acc);
                }
            }

            // Expands to h - h * state + state * acc.
            h -= h * state - state * acc;

            cur.append(c);

            // A chunk closes when bit 2 of (rotateLeft(h, 4) ^ st ^ acc) is clear, and the
            // character just appended ends that chunk.
            if ((4 & (Integer.rotateLeft(h, 4) ^ st ^ acc)) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }

        // Chunks are never empty, because one is emitted only right after an append; an empty or
        // null string gives an empty list.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    // =========================================================================
    // String -> int[9]
    // =========================================================================
    public int[] countBuckets(String s) {
        // Nine counters. Each of up to 64 characters, read in order, adds 1 to 4 to one counter,
        // so the total lies between len and 4 * len.
        int st = state;
        int rev = Integer.reverseBytes(st);
        int h = 481184420;
        int acc = rev ^ 0x1cae4aa4;

        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        int[] out = new int[9];

        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);

            for (int r = 0; r < 3; r++) {
                // Parsed as h -= (highestOneBit(acc) ^ st) - (acc << (acc & 31)); the three rounds
                // alternate updates of h and acc before the character is mixed in.
                h -= (Integer.highestOneBit(acc) ^ st) - (acc << (acc & 0x1f));
                // Parsed as acc += ((h | r) ^ (h & 0x9b)), so the round counter r touches only the
                // low two bits of the or.
                acc += (h | r) ^ h & 0x9b;
            }

            int t = acc ^ Integer.rotateLeft(acc, state & 0x1f);
            acc = t - (st ^ t);
            // The character enters only here, widened to int, as c * h.
            st = (st + acc) * 807 + c * h;

            // Masking with 0x7fffffff clears the sign, so % 9 yields 0 to 8; without it, Java's %
            // would return negatives for negative operands. The increment comes from acc's low two
            // bits, so acc & 3 = 2 adds 3.
            out[((Integer.rotateLeft(h, 19) - acc ^ st) & 0x7fffffff) % 9] += (acc & 3) + 1;
        }

        return out;
    }

    // =========================================================================
    // int[] -> int[] (deterministic ordering using hash descriptors)
    // =========================================================================
    public int[] sortInts(int[] in, boolean descending) {
        // Returns hashed keys, not the inputs: each element becomes a key that depends on it and
        // on every earlier element, and the keys are then sorted.
        int st = state;
        int rev = Integer.reverse(st);
        int h = 481184318;
        int acc = rev ^ 0x1cae4a3e;

        int n = (in == null) ? 0 : Math.min(in.length, 32);

        int[] tmp = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];

            int k = st ^ ((state | acc) ^ acc & 0x16e);
            int d = k + (Integer.rotateRight(h, k & 0x1f) - h * h);
            int e;
            // Parenthesised as ((acc | d) ^ (acc & 0x30d)) != acc; only the first branch brings v
            // into e, through reverseBytes(v).
            if (((acc | d) ^ acc & 0x30d) != acc) {
                e = (d ^ (acc - state ^ d + h))
                        + ((Integer.reverseBytes(v) ^ h) - Integer.rotateRight(acc, state & 0x1f));
            } else {
                e = d - (state + d);
            }

            switch (e + e & 3) {
                case 0: e -= e + state - (e >> (state & 0x1f)); break;
                case 1: e += h * acc + (acc - e); break;
                case 2: h += (h >>> (acc & 0x1f)) + (Integer.reverseBytes(acc) ^ acc); break;
                case 3: acc ^= h + v; break;
                default: e -= (h + h) * 5;
            }

            acc += h * h - ((acc | v) ^ acc & 0x8a);
            // e cancels, since e ^ (bitCount(v) ^ e) equals bitCount(v), so st becomes the number
            // of set bits in v, 0 to 32; e reaches later elements only by choosing the switch case
            // above.
            st = e ^ (Integer.bitCount(v) ^ e);

            // Parsed as (rotateLeft(h, 27) + acc) ^ st.
            tmp[i] = Integer.rotateLeft(h, 27) + acc ^ st;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            // Selection sort over at most 32 keys, with O(n^2) comparisons. Strict comparisons
            // keep the earliest of equal keys as best, and the keys come out ascending, or
            // descending when the flag is set.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? (tmp[j] > tmp[best]) : (tmp[j] < tmp[best]);
                if (better) best = j;
            }
            // A swap with best == i leaves tmp unchanged; after pass i, tmp[0..i] holds its final
            // values.
            int t = tmp[i]; tmp[i] = tmp[best]; tmp[best] = t;
        }

        return tmp;
    }

    // =========================================================================
    // two ints -> int (binary keyed mix)
    // =========================================================================
    public int combineInts(int x, int y) {
        // h is symmetric in x and y, but the first branch below also folds x alone into k, so
        // combineInts(x, y) and combineInts(y, x) can differ.
        int h = y ^ x ^ state;
        int bitCount = Integer.bitCount(h);
        int k = 481183897;
        int acc = bitCount ^ 0x1cae4899;

        if (acc + 481183897 > h) {
            acc -= (h + h) * 243;
            // Parsed as 481183897 + ((x | 0x1cae4899) ^ 0x99).
            k = 481183897 + ((x | 0x1cae4899) ^ 0x99);
        } else {
            // Parsed as h -= ((acc | 0x1cae4899) ^ (acc & 0x1c8)) ^ rotateLeft(acc, h & 31).
            h -= (acc | 0x1cae4899) ^ acc & 0x1c8 ^ Integer.rotateLeft(acc, h & 0x1f);
        }

        for (int i = 0; i < 4; i++) {
            k ^= acc + acc;
        }

        int t = h + acc - (acc + k) * 419;
        int u = Integer.rotateRight(acc, k & 0x1f) ^ acc;

        // Parsed as (t + (t * k - ((t | acc) ^ (t & 0x1a2)))) ^ (rotateLeft(k, 18) + u).
        return t + (t * k - ((t | acc) ^ t & 0x1a2)) ^ Integer.rotateLeft(k, 18) + u;
    }

    // =========================================================================
    // int[] -> long[] (rolling xor)
    // =========================================================================
    public long[] hashToLongs(int[] in) {
        // Packs one 64-bit word per element and xors it into a running value, so out[i] is the xor
        // of words 0..i, and out[i] ^ out[i - 1] recovers word i.
        int st = state;
        int bitCount = Integer.bitCount(st);
        int h = 481184330;
        int acc = bitCount ^ 0x1cae4a4a;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];

        long rolling = 0L;

        for (int i = 0; i < n; i++) {
            int v = in[i];

            for (int r = 0; r < 2; r++) {
                // The two passes subtract acc + acc each, so h drops by 4 * acc with wrapping.
                h -= acc + acc;
            }

            // st is never reassigned in this loop, so only h and acc carry the chain between
            // elements.
            int k = acc + (acc + st) * 981 - ((Integer.reverse(h) ^ st) + (st + h));
            int t = h - (h + k) * 73;
            // The element enters only here, as the rotation distance v & 31. Elements that agree
            // in their low five bits, such as 3 and 35, therefore produce the same word at the
            // same position.
            acc = k ^ Integer.rotateRight(t, v & 0x1f);
            h = t - (t - acc ^ t + acc);

            for (int r = 0; r < 3; r++) {
                // Parsed as rotateLeft(acc + ((st | h) ^ (st & 0x2f7) ^ (h - st)), h & 31) ^
                // (state ^ h), with h fixed over the three rounds.
                acc = Integer.rotateLeft(acc + ((st | h) ^ st & 0x2f7 ^ h - st), h & 0x1f) ^ (state ^ h);
            }

            // Shift binds tighter than ^, and & binds tighter than ^, so this is ((long) X << 32)
            // ^ (h & 0xffffffffL). The high half is X, and the low half is h zero-extended, since
            // the mask removes h's sign extension; later methods pack their longs the same way.
            rolling ^= (long) (Integer.rotateLeft(h, 20) - acc ^ st) << 32 ^ h & 0xffffffffL;
            out[i] = rolling;
        }

        return out;
    }

    // =========================================================================
    // two ints -> long (gcd, non-recursive)
    // =========================================================================
    public long gcdMix(int x, int y) {
        // Derives two small offsets from the mixed state, adds them to |x| and |y|, takes the gcd
        // by Euclid's loop, and then xors in a mixed int.
        int h = x ^ y ^ state;
        int acc = Integer.reverseBytes(h) ^ 0x1cae4914;
        int rot = Integer.rotateRight(h, x & 0x1f);

        for (int i = 0; i < 3; i++) {
            // rot ^ (bitCount(rot) ^ rot) is bitCount(rot), so each pass replaces rot by its bit
            // count: 0xFFFFFFFF becomes 32, then 1, then 1.
            rot ^= Integer.bitCount(rot) ^ rot;
        }

        int k = state * acc + acc * 481184020;
        int t = 481184020 - ((0x1cae4914 | rot) ^ 0x114);
        // Parsed as rot ^ (k + k).
        int u = rot ^ k + k;

        // Widening before Math.abs turns Integer.MIN_VALUE into 2147483648. Adding (u & 0xff) + 1
        // makes p at least 1, and q gets the same treatment, so the loop below never divides by
        // zero.
        long p = Math.abs((long) x) + (u & 0xff) + 1L;
        long q = Math.abs((long) y) + (t & 0xff) + 1L;

        // Euclid's algorithm. With x = 12, y = 18 and offsets 4 and 6, the pairs go (16, 24), (24,
        // 16), (16, 8), (8, 0), ending with p = 8.
        while (q != 0) {
            long rem = p % q;
            p = q;
            q = rem;
        }

        // Parsed as p ^ (u ^ (rotateLeft(t, 16) - k)). The int is sign-extended to long, so a
        // negative mix flips all 32 high bits of the result.
        return p ^ (u ^ Integer.rotateLeft(t, 16) - k);
    }

    // =========================================================================
    // int[] -> long[] (running difference)
    // =========================================================================
    public long[] cumulativeLongs(int[] in) {
        // Subtracts each packed word from a running 64-bit total, so out[i] is minus the sum of
        // words 0..i, modulo 2^64.
        int st = state;
        int h = 0x1cae4898 ^ Integer.reverseBytes(st);

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];

        long total = 0L;

        for (int i = 0; i < n; i++) {
            int v = in[i];

            // The unsigned shift fills with zeros, so k is non-negative unless state & 31 is zero.
            int k = h >>> (state & 0x1f);
            // Signed test after a wrapping multiplication: v = 0 always takes the first branch
            // since 0 >= 0, and k = 1 does too since v >= v.
            if (k * v >= v) {
                st -= (h + state) * 885;
                k ^= v + st;
            } else {
                st -= (v + k) * 975;
            }

            // Parsed as h - (rotateLeft(h, state & 31) ^ ((h + h) * 911)).
            int t = h - (Integer.rotateLeft(h, state & 0x1f) ^ (h + h) * 911);
            // Parsed as t ^= (st >>> (st & 31)) ^ (state ^ st).
            t ^= st >>> (st & 0x1f) ^ (state ^ st);
            k ^= k * t;

            // Parsed as (t + k) ^ rotateRight(k, t & 31).
            h = t + k ^ Integer.rotateRight(k, t & 0x1f);
            int u = k + Integer.rotateRight(st, k & 0x1f);

            // Same packing as hashToLongs: high half (rotateLeft(u, 5) - h) ^ st, low half u. The
            // word is subtracted from total, which wraps silently on overflow.
            total -= (long) (Integer.rotateLeft(u, 5) - h ^ st) << 32 ^ u & 0xffffffffL;
            out[i] = total;
        }

        return out;
    }

    // =========================================================================
    // int -> int
    // =========================================================================
    public int foldInt(int n) {
        // No loop over data: n and state are mixed into k, t and u, and the final value folds
        // those three.
        int h = state ^ n;
        int acc = Integer.bitCount(h) ^ 0x1cae4a93;

        // 481184403 is odd, so its lowest one bit is 1 and the last term is 1 ^ h.
        int k = acc + (state ^ acc ^ ((acc | n) ^ acc & 0x3df)) ^ (Integer.lowestOneBit(481184403) ^ h);
        int t = h - ((0x1cae4a93 ^ k) - (Integer.reverse(n) ^ 0x1cae4a93));
        int u = (0x1cae4a93 ^ Integer.lowestOneBit(state)) + Integer.rotateLeft(k, t & 0x1f);

        for (int r = 2; r >= 0; r--) {
            // (t + t) * 805 is even, so it can equal r only when r is 0 or 2, and only if the
            // wrapped product is exactly that value.
            if ((t + t) * 805 == r) {
                k -= (t + n) * 3;
            } else {
                k ^= state * u;
            }
        }

        int[] xs = new int[]{ state ^ k, Integer.bitCount(t) ^ t };
        // Every pass assigns k from u, state, t and the current element. k leaves the loop as u -
        // state + (xs[1] ^ t), and xs[1] ^ t is bitCount(t).
        for (int x : xs) {
            k = u - state + (x ^ t);
        }

        // Parsed as (rotateLeft(u, 13) - k) ^ t.
        return Integer.rotateLeft(u, 13) - k ^ t;
    }

    // =========================================================================
    // two ints -> long (gcd, wider loop)
    // =========================================================================
    public long gcdMixWide(int x, int y) {
        // Same shape as gcdMix, but a four-round branch loop shapes k and v, and the offsets t &
        // 0xff and k & 0xff are added before Euclid's loop.
        int h = x ^ y ^ state;
        int acc = Integer.bitCount(h) ^ 0x1cae475a;
        // Parsed as 0x1cae475a ^ (((acc | h) ^ (acc & 0x290)) + (h << (acc & 31))).
        int k = 0x1cae475a ^ ((acc | h) ^ acc & 0x290) + (h << (acc & 0x1f));
        int v = h ^ Integer.rotateLeft(acc, state & 0x1f);

        for (int i = 3; i >= 0; i--) {
            // Compares k with its own rotation. When v & 31 is zero the two are equal, so this
            // branch subtracts acc * acc from v.
            if (Integer.rotateLeft(k, v & 0x1f) <= k) {
                v -= acc * acc;
            } else {
                // The round index i, counting 3 down to 0, enters here so the rounds differ.
                k ^= (k + acc) * 697 - (k - i);
            }
        }

        int t = v - (v + k) * 381;
        int u = acc + (k - state + (acc - x));

        // Both offsets are at least 1, so p and q are positive and Euclid's loop ends with a gcd
        // of at least 1.
        long p = Math.abs((long) x) + (t & 0xff) + 1L;
        long q = Math.abs((long) y) + (k & 0xff) + 1L;

        while (q != 0) {
            long rem = p % q;
            p = q;
            q = rem;
        }

        // Parsed as p ^ (t ^ rotateLeft(k, 5) ^ u), with the int sign-extended to long.
        return p ^ (t ^ Integer.rotateLeft(k, 5) ^ u);
    }

    // =========================================================================
    // int[][] -> long (rows forward / cols backward)
    // =========================================================================
    public long hashMatrix(int[][] m) {
        // Walks at most 16 rows and, in each non-null row, at most its first 16 columns, from the
        // last kept column down to column 0. An empty or null matrix returns the packed seeds.
        int st = state;
        int bitCount = Integer.bitCount(st);
        int h = 481183842;
        int acc = bitCount ^ 0x1cae4862;

        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            // A null row is skipped without touching any state, so it hashes like an empty row.
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // For a 20-column row cols is 16, so columns 15 down to 0 are read and columns 16
                // to 19 never are.
                int v = m[i][cols - 1 - j];

                // acc advances before k is formed, so k's shift distance sees the updated acc.
                acc += Integer.rotateRight(st, acc & 0x1f);
                int k = st - (Integer.rotateLeft(st, st & 0x1f) + (st >>> (acc & 0x1f)));

                for (int r = 0; r < 2; r++) {
                    // acc - acc is zero, so each pass subtracts (acc + acc) * 975 and k ^ acc;
                    // with acc and k fixed, both passes subtract the same amount.
                    h = h - (acc - acc + (acc + acc) * 975) - (k ^ acc);
                }

                // Gives h + (reverse(state) ^ h).
                h += Integer.reverse(state) ^ h;
                // Parsed as k + ((k | h) ^ (k & 0x27b)).
                st = k + ((k | h) ^ k & 0x27b);

                // The cell value is read only here: unless rotateRight(h, v & 31) equals acc, the
                // cell adds nothing beyond one more step of the chain.
                if (Integer.rotateRight(h, v & 0x1f) == acc) {
                    h = h - ((state ^ acc) + (h - h)) ^ Integer.highestOneBit(v);
                } else {
                    acc ^= (acc + st) * 245;
                }
            }
        }

        // Packs (rotateLeft(h, 20) ^ st ^ acc) into the high half and h, zero-extended, into the
        // low half.
        return (long) (Integer.rotateLeft(h, 20) ^ st ^ acc) << 32 ^ h & 0xffffffffL;
    }

    // =========================================================================
    // String -> String (printable characters)
    // =========================================================================
    public String scrambleString(String s) {
        // Maps each of the first 64 characters to one output character, so the result is as long
        // as the used input.
        int st = state;
        int rev = Integer.reverseBytes(st);
        int h = 481184175;
        int acc = rev ^ 0x1cae49af;

        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);

            h ^= st ^ c;
            // Parsed as acc - (h * st - ((st | acc) ^ (st & 0x38e))).
            int k = acc - (h * st - ((st | acc) ^ st & 0x38e));
            int t = k ^ (h + k) * 707;

            // c is never negative, so st + c <= st holds only when c is zero or the addition
            // wraps: st = Integer.MAX_VALUE - 1 with c = 'A' (65) wraps negative and takes this
            // branch.
            if (st + c <= st) {
                Integer.rotateLeft(h, c & 0x1f);
                // Parsed as (st << (st & 31)) ^ (h - state); this replaces the t computed above.
                t = st << (st & 0x1f) ^ h - state;
            } else {
                st += h * h + (Integer.reverseBytes(h) ^ st);
            }

            // Parsed as st -= highestOneBit(state) ^ h ^ (state + st).
            st -= Integer.highestOneBit(state) ^ h ^ state + st;
            acc = t ^ ((st | h) ^ st & 0x22c);

            // The low six bits plus 32 give code points 32 to 95, printable ASCII from space to
            // underscore, so the output never holds control characters or lowercase letters.
            sb.append((char) (((Integer.rotateLeft(h, 26) + acc ^ st) & 0x3f) + 32));
        }

        return sb.toString();
    }

    // =========================================================================
    // String -> String[]
    // =========================================================================
    public String[] splitParts(String s) {
        // Reads the first 64 characters in order and ends a part after a character whenever bit 1
        // of the mixed value is clear, returning the non-empty parts as an array.
        int st = state;
        int rev = Integer.reverseBytes(st);
        int h = 481184272;
        int acc = rev ^ 0x1cae4a10;

        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);

            h ^= h - acc;
            acc += st - c;
            // Compares st shifted left by one with the freshly updated acc; only equality takes
            // the else branch.
            if (st << 1 != acc) {
                acc = acc + c + (st + st) * 699;
            } else {
                h ^= (h + acc) * 127 - (h ^ 1);
            }
            // Parsed as st += ((acc | c) ^ (acc & 0x23a)) - (highestOneBit(st) ^ h).
            st += ((acc | c) ^ acc & 0x23a) - (Integer.highestOneBit(st) ^ h);

            cur.append(c);

            // Parsed as ((rotateLeft(h, 23) - acc) ^ st) & 2.
            if (((Integer.rotateLeft(h, 23) - acc ^ st) & 2) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }

        // Flushing only a non-empty tail keeps every part non-empty, and an empty string gives a
        // zero-length array.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    // =========================================================================
    // int[] -> Map<Integer, List<Integer>> (processed backwards, 8 buckets)
    // =========================================================================
    public Map<Integer, List<Integer>> groupByBucket(int[] in) {
        // Processes up to 32 elements from last to first and files v ^ acc, not v, under a key
        // from 0 to 7. Keys keep their order of first appearance, and each list holds its values
        // in reverse input order.
        int st = state;
        int rev = Integer.reverseBytes(st);
        int h = 481183642;
        int acc = rev ^ 0x1cae479a;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = in[n - 1 - i]; // backwards

            for (int r = 0; r < 3; r++) {
                // Parsed as st += (state | h) ^ (h & 0x37e); acc stays fixed over these rounds
                // while st and h move.
                st += (state | h) ^ h & 0x37e;
                h = (acc >> (h & 0x1f)) + (h + acc) * 315;
            }

            // Parsed as st ^= (st + st) - (acc ^ st).
            st ^= st + st - (acc ^ st);
            int k = acc - h * h;
            h ^= k ^ st;
            int joined = h | st;
            // The new acc both chooses the bucket and masks the stored value, so v cannot be read
            // back from the map without repeating this chain.
            acc = k - ((k | st) ^ k & 0x24f ^ k * h) + (joined ^ st & 0x112 ^ (h & 0xd ^ joined));

            // The sign is cleared before % 8, so the key is 0 to 7; only keys that receive a value
            // appear in the map.
            int bucket = ((Integer.rotateLeft(h, 2) + acc ^ st) & 0x7fffffff) % 8;

            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // acc changes from step to step, so equal inputs at different positions can store
            // different values.
            list.add(v ^ acc);
        }

        return map;
    }

    // =========================================================================
    // String (read backwards) -> int[5]
    // =========================================================================
    public int[] histogram5(String s) {
        // acc is set once and never reassigned in the loop, so every character adds the same (acc
        // & 3) + 1, and the total is len times that amount; acc depends on state only through
        // bitCount(state).
        int st = state;
        int bitCount = Integer.bitCount(st);
        int h = 481183940;
        int acc = bitCount ^ 0x1cae48c4;

        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        int[] out = new int[5];

        for (int i = len - 1; i >= 0; i--) {
            char c = str.charAt(i);

            // Parsed as st ^ (((h + acc) * 295) ^ ((acc | h) ^ (acc & 0xe2))).
            int k = st ^ ((h + acc) * 295 ^ ((acc | h) ^ acc & 0xe2));
            h ^= Integer.rotateRight(h, state & 0x1f);
            // The character enters st here, parsed as k ^ ((k | c) ^ (k & 0x323) ^ ((k + k) *
            // 443)).
            st = k ^ ((k | c) ^ k & 0x323 ^ (k + k) * 443);
            for (int r = 0; r < 4; r++) {
                // Parsed as (h + (acc + st + (highestOneBit(c) ^ h))) ^ (acc + acc);
                // highestOneBit(c) is 0 for c = 0 and otherwise the char's top set bit.
                h = h + (acc + st + (Integer.highestOneBit(c) ^ h)) ^ acc + acc;
            }

            // The sign is cleared before % 5, so the bucket is 0 to 4.
            int bucket = ((Integer.rotateLeft(h, 21) ^ st ^ acc) & 0x7fffffff) % 5;
            out[bucket] += (acc & 3) + 1;
        }

        return out;
    }

    // =========================================================================
    // int[] -> int[]
    // =========================================================================
    public int[] mixArrayB(int[] in) {
        // Maps each of up to 32 ints to one output chained through st, h and acc, so out[i]
        // depends on in[0..i].
        int st = state;
        int bitCount = Integer.bitCount(st);
        int h = 481183785;
        int acc = bitCount ^ 0x1cae4829;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];

            // Parsed as st ^= (h >>> (st & 31)) - rotateRight(acc, v & 31).
            st ^= (h >>> (st & 0x1f)) - Integer.rotateRight(acc, v & 0x1f);
            int k = (h >> (state & 0x1f)) - (h - v);
            int t = k + (k ^ st);
            // Parsed as (t - state) ^ t.
            int u = t - state ^ t;
            h -= state * st;

            // Tested after wrapping: u = 0 passes, u = 1 fails, and u = 0x40000000 passes because
            // its double is Integer.MIN_VALUE.
            if (u + u < 2) {
                h ^= h - state;
            } else {
                // Parsed as u -= (h >> (st & 31)) ^ (h - u).
                u -= h >> (st & 0x1f) ^ h - u;
            }

            // Parsed as u - ((u >> (state & 31)) ^ ((u | h) ^ (u & 0x233))).
            acc = u - (u >> (state & 0x1f) ^ ((u | h) ^ u & 0x233));
            // Parsed as (rotateLeft(h, 16) + acc) ^ st.
            out[i] = Integer.rotateLeft(h, 16) + acc ^ st;
        }

        return out;
    }

    // =========================================================================
    // String -> List<String>
    // =========================================================================
    public List<String> splitAtMarks(String s) {
        // Two running values, st and h, decide after each of the first 64 characters whether the
        // current segment ends.
        int st = state;
        int h = Integer.bitCount(st) ^ 0x1cae4a8f;

        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);

            // Parsed as h ^ ((st + 481184399) ^ (h ^ st)).
            int k = h ^ (st + 481184399 ^ (h ^ st));
            int t = k + (k + c) * 461;
            // state + t - t is state, so st becomes st - (t + c) * 479 + state.
            st = st - (t + c) * 479 + (state + t - t);
            // Parsed as t ^ ((481184399 * c) - ((st | 0x1cae4a8f) ^ (st & 0xdf))).
            h = t ^ 481184399 * c - ((st | 0x1cae4a8f) ^ st & 0xdf);

            cur.append(c);

            // The segment ends when bits 0 and 2 of (rotateLeft(481184399, 23) + h) ^ st are both
            // clear; the rotated constant is the same every time.
            if (((Integer.rotateLeft(481184399, 23) + h ^ st) & 5) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }

        // A trailing segment is kept only if non-empty, so no list element is empty.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    // =========================================================================
    // int[] -> Map<Integer, List<Integer>> (processed backwards, 15 buckets)
    // =========================================================================
    public Map<Integer, List<Integer>> groupByBucket15(int[] in) {
        // Same filing scheme as groupByBucket, but keys run from 0 to 14; elements are taken last
        // to first and v ^ acc is stored.
        int rev = Integer.reverse(state);
        int h = 481183923;
        int acc = rev ^ 0x1cae48b3;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = in[n - 1 - i];

            int k = acc * v;
            // (k | k) ^ (k & 0x1b5) is k & ~0x1b5, so this is acc ^ (k & ~0x1b5) ^ (h << (k &
            // 31)).
            int t = acc ^ ((k | k) ^ k & 0x1b5) ^ h << (k & 0x1f);
            // Parsed as (h + state) & 3; modes 2 and 3 share the last branch.
            int mode = h + state & 3;
            if (mode == 0) {
                t -= (state + k) * 577 - ((t | k) ^ t & 0x14c);
            } else if (mode == 1) {
                h = (t >> (h & 0x1f)) + ((state | t) ^ t & 0x17e);
            } else {
                t -= Integer.rotateLeft(k, v & 0x1f) - (k - k);
            }

            // Expands to h - state - t - h, so acc becomes -state - t with wrapping.
            acc = h - state - (t + h);

            for (int r = 0; r < 4; r++) {
                // acc does not change in this loop. When acc <= 0, every round takes the first
                // branch, adding k ^ acc four times. When acc > 0, only r = 0 does, and the last
                // round sets h = acc * k: acc = 5, k = 3 leaves h = 15.
                if (acc >> (r & 0x1f) >= acc) {
                    h += k ^ acc;
                } else {
                    h = acc * k;
                }
            }

            // The sign is cleared before % 15, so the key is 0 to 14.
            int bucket = ((k ^ Integer.rotateLeft(h, 7) ^ acc) & 0x7fffffff) % 15;

            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(v ^ acc);
        }

        return map;
    }

    // =========================================================================
    // int[] + int -> int (index of the last match, or -1)
    // =========================================================================
    public int indexOfMixed(int[] in, int target) {
        // h is fixed for the whole call, so the branch below goes the same way for every element:
        // the first branch, unless target equals state and h is zero.
        int h = state ^ target;
        int acc = 0x1cae47f7 ^ Integer.reverse(h);

        // Only the first 32 elements are examined, so a match at index 32 or later is never
        // reported, and a null or empty array returns -1.
        int n = (in == null) ? 0 : Math.min(in.length, 32);

        int resultI = -1;

        for (int i = 0; i < n; i++) {
            int v = in[i];

            int k = acc + v;
            int t = Integer.bitCount(k) ^ k;

            // h ^ h is zero, so this tests h != 0.
            if ((h ^ h) != h) {
                int u = t + (Integer.rotateLeft(h, t & 0x1f) + Integer.rotateRight(h, k & 0x1f));
                // Parsed as u ^ (u >>> (u & 31)).
                t = u ^ u >>> (u & 0x1f);
            } else {
                // Equivalent to k * (1 + v).
                k += k * v;
            }

            acc = k + h + ((state | h) ^ h & 0x1b0);
            // Parsed as (t >>> (v & 31)) ^ t.
            int w = t >>> (v & 0x1f) ^ t;
            for (int r = 0; r < 2; r++) {
                // Parsed as ((acc | w) ^ (w & 0x330)) + h * w; then w is shifted right, unsigned,
                // by its own low five bits.
                acc = ((acc | w) ^ w & 0x330) + h * w;
                w >>>= w & 0x1f;
            }

            // The derived value is what must equal target, so a match means this element's mixed
            // value equals target, not the element itself.
            if ((Integer.rotateLeft(w, 29) ^ h ^ acc) == target) {
                resultI = i; // record, but keep scanning so the last match wins
            }
        }

        return resultI;
    }

    // =========================================================================
    // int[][] -> long (rows forward / cols backward)
    // =========================================================================
    public long hashMatrixWide(int[][] m) {
        // Same traversal as hashMatrix: up to 16 rows, and the first 16 columns of each non-null
        // row, read from the last kept column backwards.
        int st = state;
        int rev = Integer.reverse(st);
        int h = 481183958;
        int acc = rev ^ 0x1cae48d6;

        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][cols - 1 - j];

                // Parsed as h + (acc + v + (acc + h) * 303); the cell value enters additively.
                int k = h + (acc + v + (acc + h) * 303);
                // The shift distance comes from acc before this xor updates it.
                acc ^= st << (acc & 0x1f);
                int t = (Integer.bitCount(k) ^ k) + k * acc;

                // The selector is ((t + st) * 407) & 3, and values 2 and 3 take the default
                // branch.
                switch ((t + st) * 407 & 3) {
                    case 0: h = (acc + acc) * 649 ^ ((st | v) ^ st & 0x203); break;
                    case 1: h = t >>> (state & 0x1f); break;
                    default: h = t - (Integer.rotateLeft(t, state & 0x1f) ^ ((st | t) ^ st & 0x32f));
                }

                for (int r = 1; r >= 0; r--) {
                    // Parsed as st -= (reverse(acc) ^ st) - (acc >> (v & 31)).
                    st -= (Integer.reverse(acc) ^ st) - (acc >> (v & 0x1f));
                    // Parsed as h ^= state ^ st ^ ((st + r) * 643).
                    h ^= state ^ st ^ (st + r) * 643;
                }

                // Parsed as st += rotateRight(acc, acc & 31) - (acc + h).
                st += Integer.rotateRight(acc, acc & 0x1f) - (acc + h);
            }
        }

        // Packs ((rotateLeft(h, 7) + acc) ^ st) into the high half and h, zero-extended, into the
        // low half.
        return (long) (Integer.rotateLeft(h, 7) + acc ^ st) << 32 ^ h & 0xffffffffL;
    }

    // =========================================================================
    // int -> int
    // =========================================================================
    public int mixIntB(int n) {
        // acc depends on n only through the number of set bits in state ^ n, and k and t derive
        // from acc alone; n itself re-enters only in the first branch of the loop.
        int acc = Integer.bitCount(state ^ n) ^ 0x1cae4823;
        int shifted = acc << 3;
        // Equals 2 * shifted + 481183779, which is 16 * acc + 481183779 with wrapping.
        int k = shifted + (shifted + 481183779);
        int t = 481183779 - (k << (k & 0x1f));
        int st = state;
        // Parsed as k ^ ((acc * st) + (st + acc) * 943).
        int u = k ^ acc * st + (st + acc) * 943;

        for (int i = 3; i >= 0; i--) {
            // Signed comparison after a wrapping multiplication, over rounds i = 3 down to 0.
            if ((u + i) * 875 > acc) {
                u -= (state + u) * 593 - (acc + n) * 37;
            } else {
                acc -= (t << (acc & 0x1f)) + (t + acc);
            }
        }

        // Parsed as (rotateLeft(t, 4) + acc) ^ u.
        return Integer.rotateLeft(t, 4) + acc ^ u;
    }

    // =========================================================================
    // String (read backwards) + int -> int
    // =========================================================================
    public int mixStringKeyed(String s, int key) {
        // h is key ^ state and is never reassigned in the loop, so key acts as a fixed per-call
        // input while k and acc carry the characters.
        int h = key ^ state;
        int rev = Integer.reverse(h);
        int k = 481183932;
        int acc = rev ^ 0x1cae48bc;

        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);

        // Reads characters len - 1 down to 0 of the first 64; an empty or null string skips the
        // loop and returns the mix of the seeds.
        for (int i = len - 1; i >= 0; i--) {
            char c = str.charAt(i);

            int t = k >> (state & 0x1f);
            int shift = h & 0x1f;
            // Becomes acc - t + (acc >>> shift), where shift is h & 31 and so constant for the
            // call.
            acc -= t - (acc >>> shift);
            // Parsed as k + (((k | h) ^ (k & 0x290)) - (k + k) * 289).
            int u = k + (((k | h) ^ k & 0x290) - (k + k) * 289);
            // The character enters k here through (h + c) * 655.
            k = u - ((Integer.bitCount(acc) ^ u) + (h + c) * 655);

            // The selector is the low two bits of acc rotated right by its own low five bits.
            switch (Integer.rotateRight(acc, acc & 0x1f) & 3) {
                case 0: acc -= h >>> (k & 0x1f); break;
                case 1: acc += h + h; break;
                case 2: k = (Integer.reverse(acc) ^ acc) + (k + acc) * 831; break;
                case 3: acc -= ((c | h) ^ h & 0x3ca) + (k >>> shift); break;
                default: k ^= c * h;
            }
        }

        return Integer.rotateLeft(k, 8) ^ h ^ acc;
    }

    // =========================================================================
    // int -> List<Long>
    // =========================================================================
    public List<Long> mixLongsList(int n) {
        // n is both a seed and, clamped to 0..64, the list length: n <= 0 returns an empty list,
        // and n = 100 gives 64 elements.
        int h = state ^ n;
        int acc = 0x1cae4827 ^ Integer.bitCount(h);

        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, n));

        for (int i = 0; i < len; i++) {
            // v counts down from len - 1 to 0. Because h starts from state ^ n, mixLongsList(5)
            // need not be a prefix of mixLongsList(6).
            int v = (len - 1 - i);

            int k = h + v;
            // Parsed as (k * 755) ^ (((state | acc) ^ (acc & 0x1a6)) ^ (h << (acc & 31))); acc is
            // not reassigned in this loop.
            int t = k * 755 ^ ((state | acc) ^ acc & 0x1a6 ^ h << (acc & 0x1f));
            h = h - (k * 205 - (h ^ t)) - acc * acc;
            // Parsed as (h + t) ^ (h ^ v) ^ t.
            int u = h + t ^ (h ^ v) ^ t;
            // u - (u + acc) is -acc, and acc is fixed in this loop, so w is the same for every
            // element.
            int w = u - (u + acc);
            // With w fixed, z reduces to rotateLeft(w, w & 31) + v, so the low halves of the list
            // are a constant plus len - 1 - i.
            int z = w + (Integer.rotateLeft(w, w & 0x1f) - (w - v));

            // Parsed as (z & 0xffffffffL) ^ ((long) ((rotateLeft(z, 4) + acc) ^ h) << 32): the low
            // half is z, and the high half is mixed with h.
            out.add(z & 0xffffffffL ^ (long) (Integer.rotateLeft(z, 4) + acc ^ h) << 32);
        }

        return out;
    }

    // =========================================================================
    // int -> List<Long>
    // =========================================================================
    public List<Long> mixLongsA(int n) {
        // Same clamping of n to a length of 0 to 64; elements come from k, acc, h and the index i
        // alone.
        int h = state ^ n;
        int bitCount = Integer.bitCount(h);
        int k = 481184267;
        int acc = bitCount ^ 0x1cae4a0b;

        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, n));

        for (int i = 0; i < len; i++) {
            // Parsed as k - ((k ^ h) + (acc >> (state & 31))).
            int t = k - ((k ^ h) + (acc >> (state & 0x1f)));
            // Replaces acc with t shifted left by t's own low five bits.
            acc = t << (t & 0x1f);
            k = acc ^ h;

            for (int r = 1; r >= 0; r--) {
                if (h + k >= r) {
                    // Parsed as acc += rotateLeft(k, state & 31) ^ (h - i).
                    acc += Integer.rotateLeft(k, state & 0x1f) ^ h - i;
                } else {
                    // acc ^ (acc ^ r ^ (state + k)) leaves r ^ (state + k), so this branch
                    // replaces acc outright.
                    acc ^= acc ^ r ^ state + k;
                }
            }

            // Parsed as h += ((h + h) * 147) ^ (reverseBytes(state) ^ k).
            h += (h + h) * 147 ^ (Integer.reverseBytes(state) ^ k);
            int shift = i & 0x1f;
            // Signed comparison of acc rotated right by i & 31 with the index i itself.
            if (Integer.rotateRight(acc, shift) > i) {
                acc ^= Integer.rotateRight(k, state & 0x1f);
                // Parsed as h ^= (k + i) - rotateLeft(acc, shift).
                h ^= k + i - Integer.rotateLeft(acc, shift);
            } else {
                k += acc - h;
            }

            // High half (rotateLeft(k, 2) + acc) ^ h, low half k zero-extended.
            out.add((long) (Integer.rotateLeft(k, 2) + acc ^ h) << 32 ^ k & 0xffffffffL);
        }

        return out;
    }

    // =========================================================================
    // int -> List<Long> (different math order)
    // =========================================================================
    public List<Long> mixLongsB(int n) {
        // Same clamping as mixLongsA; the switch on (k + state) & 3 picks which of h, acc or k is
        // perturbed for each element.
        int h = state ^ n;
        int rev = Integer.reverseBytes(h);
        int k = 481184165;
        int acc = rev ^ 0x1cae49a5;

        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, n));

        for (int i = 0; i < len; i++) {
            int v = (len - 1 - i);

            // Parsed as ((h & 0x10f) ^ (h | state)) + k.
            int t = (h & 0x10f ^ (h | state)) + k;
            // Parsed as t ^ ((k >>> (t & 31)) - (k - state)).
            h = t ^ (k >>> (t & 0x1f)) - (k - state);

            switch (k + state & 3) {
                case 0: h += Integer.lowestOneBit(state) ^ acc; break;
                case 1: acc ^= Integer.rotateLeft(acc, acc & 0x1f) - (acc - state); break;
                // k -= k + h leaves k = -h.
                case 2: k -= k + h; break;
                // Parsed as k ^= rotateLeft(h, h & 31) ^ (reverseBytes(k) ^ k).
                case 3: k ^= Integer.rotateLeft(h, h & 0x1f) ^ (Integer.reverseBytes(k) ^ k); break;
                default: k -= ((h | h) ^ h & 0x14c) - (h + v);
            }

            // Parsed as acc += (v | h) ^ (h & 0x1f5), which brings v = len - 1 - i into acc.
            acc += (v | h) ^ h & 0x1f5;

            // High half ((rotateLeft(k, 16) - acc) ^ h), low half k zero-extended.
            out.add((long) (Integer.rotateLeft(k, 16) - acc ^ h) << 32 ^ k & 0xffffffffL);
        }

        return out;
    }

    // =========================================================================
    // String (read backwards) -> int[8]
    // =========================================================================
    public int[] histogram8(final String s) {
        // Eight counters filled from the first 64 characters, read last to first; each character
        // adds 1 to 4 to one counter.
        int st = state;
        int rev = Integer.reverse(st);
        int h = 481184196;
        int acc = rev ^ 0x1cae49c4;
        final String str = (s == null) ? "" : s;
        final int len = Math.min(str.length(), 64);

        final int[] out = new int[8];

        for (int i = 0; i < len; i++) {
            st -= h ^ str.charAt(len - 1 - i);
            // h is recomputed from st and state alone: ((st | state) ^ (st & 0x37e)) -
            // (rotateLeft(st, state & 31) ^ (st >>> (state & 31))).
            h = ((st | state) ^ st & 0x37e) - (Integer.rotateLeft(st, state & 0x1f) ^ st >>> (state & 0x1f));
            // Parsed as (acc ^ ((acc + acc) * 761)) - (state + st) * 623.
            acc = (acc ^ (acc + acc) * 761) - (state + st) * 623;

            for (int r = 0; r < 4; r++) {
                // acc and st stay fixed over the four rounds, so only h feeds back.
                h += (Integer.bitCount(h) ^ h) + acc * st;
            }

            // The sign is cleared before % 8, giving an index of 0 to 7.
            out[((Integer.rotateLeft(h, 1) - acc ^ st) & 0x7fffffff) % 8] += (acc & 3) + 1;
        }

        return out;
    }


    // =========================================================================
    // byte[] + int -> byte[]
    // =========================================================================
    public byte[] mixBytesKeyed(byte[] in, int k) {
        // h is k ^ state and is not reassigned in the loop; t carries from one byte to the next
        // through u.
        int h = k ^ state;
        int bitCount = Integer.bitCount(h);
        int t = 481184133;
        int acc = bitCount ^ 0x1cae4985;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = in[i];

            // Parsed as t - ((acc | b) ^ (acc & 0x1a9)).
            int u = t - ((acc | b) ^ acc & 0x1a9);

            // highestOneBit of a sign-extended negative byte is Integer.MIN_VALUE, of zero it is
            // 0, and otherwise it is 1 to 64.
            if ((Integer.highestOneBit(b) ^ h) == acc)
                u = u + (u - state ^ u + u) ^ acc + h;
            else
                acc += acc ^ h ^ state * u;

            // Parsed as (u >> (acc & 31)) & 3; values 2 and 3 share the default branch.
            switch (u >> (acc & 0x1f) & 3) {
                case 0: acc = Integer.rotateLeft(acc, h & 0x1f) ^ h + b; break;
                case 1: u -= h + h ^ Integer.rotateLeft(u, h & 0x1f); break;
                default: acc ^= acc * b - acc * acc;
            }

            // acc ^ (acc ^ b ^ (h * b)) is b ^ (h * b), so acc is replaced by a value of b and h
            // alone.
            acc ^= acc ^ b ^ h * b;
            // Multiplying by b makes t zero for a zero byte; acc is then zero too, so that byte's
            // output is (byte) h, the low eight bits of k ^ state.
            t = (u + (acc + b - ((h | b) ^ h & 0x370))) * b;
            // Parsed as (rotateLeft(t, 5) - acc) ^ h, keeping its low eight bits.
            out[i] = (byte) (Integer.rotateLeft(t, 5) - acc ^ h);
        }

        return out;
    }

    // =========================================================================
    // int -> int, pre-mixed once through HashMixer7
    // =========================================================================
    public int mixWithHelper(int n) {
        // A fresh HashMixer7 is made on every call, and its mixIntValue result replaces n for
        // every later step.
        HashMixer7 hm = new HashMixer7();
        n = hm.mixIntValue(n);
        int h = state ^ n;
        int acc = Integer.reverse(h) ^ 0x1cae4938;
        int k = h + (acc + h) * 63;
        Integer.reverse(acc);

        for (int i = 0; i < 4; i++) {
            // The same amount is subtracted four times, so k drops by 4 * (state + 481184056) *
            // 453 with wrapping.
            k -= (state + 481184056) * 453;
        }

        // Parsed as k - ((n + 481184056) ^ (bitCount(481184056) ^ 0x1cae4938)), with n already
        // pre-mixed.
        int t = k - (n + 481184056 ^ (Integer.bitCount(481184056) ^ 0x1cae4938));
        int u = Integer.rotateLeft(t, acc & 0x1f) ^ 0x1cae4938;
        // Parsed as acc - (rotateLeft(t, state & 31) + ((u | t) ^ (u & 0x319))).
        int w = acc - (Integer.rotateLeft(t, state & 0x1f) + ((u | t) ^ u & 0x319));
        // Parsed as (rotateLeft(u, 10) + w) ^ t.
        return Integer.rotateLeft(u, 10) + w ^ t;
    }


    // =========================================================================
    // int[] -> Map<Integer, List<Integer>> (sorted, 3 buckets)
    // =========================================================================
    public Map<Integer, List<Integer>> groupByModTree(int[] in) {
        // Files v ^ h under keys 0 to 2 in a TreeMap, so keys iterate in ascending order whichever
        // appears first, while each list keeps input order.
        int st = state;
        int h = 0x1cae4af6 ^ Integer.bitCount(st);

        int m = (in == null) ? 0 : Math.min(in.length, 32);

        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < m; i++) {
            int v = in[i];

            // (h | h) ^ (h & 0x362) is h & ~0x362; v enters k only through its lowest set bit.
            int k = (Integer.lowestOneBit(v) ^ st) + ((h | h) ^ h & 0x362);
            int t = st - ((Integer.lowestOneBit(state) ^ st) + (h ^ k));
            // k ^ k is zero, so u = k ^ state.
            int u = (k ^ k) + (k ^ state);
            // Parsed as t - (((h + h) * 247) ^ (h >> (u & 31))).
            st = t - ((h + h) * 247 ^ h >> (u & 0x1f));

            switch (st + state & 3) {
                case 0: st -= u * v; break;
                case 1: h ^= st * st ^ Integer.rotateRight(h, state & 0x1f); break;
                case 2: st -= st - h - (Integer.reverseBytes(state) ^ u); break;
                case 3: st -= (Integer.lowestOneBit(u) ^ st) + (u + v); break;
                default: st ^= st ^ h;
            }

            // The sign is cleared before % 3, so the bucket is 0, 1 or 2.
            int bucket = ((Integer.rotateLeft(u, 27) ^ st ^ h) & 0x7fffffff) % 3;

            List<Integer> list = map.get(bucket);
            if (list == null) { list = new ArrayList<>(); map.put(bucket, list); }
            // h here is this element's value after the switch, so each stored value differs from
            // its input by a position-dependent mask.
            list.add(v ^ h);
        }
        return map;
    }


    /**
     * Builds a new map whose keys are prefix + String.valueOf(key) + a hex suffix and whose values
     * are String.valueOf(value), in the input's iteration order. The suffix is mixed from state
     * and the entry's position only, never from the key or value, so the n-th entry of any map
     * gets the same suffix.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int st = state;
        int rev = Integer.reverse(st);
        int h = 481184449;
        int acc = rev ^ 0x1cae4ac1;

        Map<String, String> out = new LinkedHashMap<>();
        // Returns before any mixing, so a null map gives an empty map, and a null prefix below
        // counts as empty.
        if (input == null) return out;

        String p = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text null, and likewise for a null value
            // below.
            String key = String.valueOf(e.getKey());
            for (int r = 0; r < 2; r++) {
                // Signed comparison after wrapping. acc never changes in this method, so only h
                // steers the branch across rounds.
                if ((h + acc) * 233 > acc) {
                    // Equivalent to h * (1 + acc).
                    h += acc * h;
                } else {
                    h ^= Integer.reverseBytes(state) ^ acc;
                }
            }

            int k = h ^ Integer.rotateLeft(st, state & 0x1f);
            int t = st + k;
            for (int r = 0; r < 2; r++) {
                // acc - acc is zero, so u = -rotateRight(t, t & 31).
                int u = acc - acc - Integer.rotateRight(t, t & 0x1f);
                t = (u ^ r) + u;
            }

            // Parsed as (t * acc) + (k + acc) * 65.
            st = t * acc + (k + acc) * 65;
            h = (Integer.reverseBytes(k) ^ st) - state * st;

            // Integer.toHexString gives 1 to 8 lowercase digits without leading zeros, and the
            // parts are joined without a separator. Key a with suffix 1b and key a1 with suffix b
            // build the same text, and a later equal key replaces the earlier entry.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(h, 2) + acc ^ st), String.valueOf(e.getValue()));
        }

        return out;
    }

    // =========================================================================
    // int[] -> int[] (hashed, then ordered)
    // =========================================================================
    public int[] sortIntsOrdered(int[] in, boolean descending) {
        // Same contract as sortInts: returns sorted keys derived from the inputs, not the inputs
        // themselves.
        int st = state;
        int rev = Integer.reverse(st);
        int h = 481184543;
        int acc = rev ^ 0x1cae4b1f;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] tmp = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];
            for (int r = 2; r >= 0; r--) {
                // Each round replaces h with acc shifted right, unsigned, by st & 31; st is fixed
                // during these rounds.
                h = acc >>> (st & 0x1f);
                // acc ^ (((h + r) * 595) ^ (state ^ acc)) cancels acc, leaving ((h + r) * 595) ^
                // state.
                acc ^= (h + r) * 595 ^ (state ^ acc);
            }

            Integer.rotateLeft(h, acc & 0x1f);
            int shift = v & 0x1f;
            int rot = Integer.rotateRight(st, shift);
            int stShift = st & 0x1f;
            // h is rebuilt from st alone as rotateRight(st, v & 31) ^ rotateRight(st, st & 31),
            // which is zero when v & 31 equals st & 31.
            h = rot ^ Integer.rotateRight(st, stShift);

            switch (3 & (Integer.lowestOneBit(h) ^ acc)) {
                case 0: st = h << shift; break;
                // Uses the shift distance stShift taken before the switch.
                case 1: st -= st << stShift; break;
                case 2: h -= v + acc; break;
                default: h -= state ^ h;
            }
            // Arithmetic shift of h by st's current low five bits.
            st -= h >> (st & 0x1f);

            // Parsed as rotateLeft(h, 16) ^ st ^ acc.
            tmp[i] = Integer.rotateLeft(h, 16) ^ st ^ acc;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            // Same selection sort as sortInts: at most 32 keys, and ties keep the earlier position
            // as best.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? (tmp[j] > tmp[best]) : (tmp[j] < tmp[best]);
                if (better) best = j;
            }
            int ttmp = tmp[i]; tmp[i] = tmp[best]; tmp[best] = ttmp;
        }

        return tmp;
    }

    // =========================================================================
    // int[] + int -> int (index of the last match, or -1)
    // =========================================================================
    public int indexOfSlot(int[] in, int slot) {
        // Returns the last index among the first 32 whose derived value equals slot, or -1. h, k
        // and acc chain across elements, so a match depends on the whole prefix.
        int h = state ^ slot;
        int rev = Integer.reverse(h);
        int k = 481183643;
        int acc = rev ^ 0x1cae479b;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int v = in[i];

            // Parsed as (reverseBytes(h) ^ k) - (k >> (v & 31)).
            int t = (Integer.reverseBytes(h) ^ k) - (k >> (v & 0x1f));
            // acc ^ acc is zero, so k = t + (v + t) * 45.
            k = t + ((v + t) * 45 - (acc ^ acc));
            // Parsed as h ^= rotateLeft(k, h & 31) + (h >> (acc & 31)).
            h ^= Integer.rotateLeft(k, h & 0x1f) + (h >> (acc & 0x1f));
            // Parsed as acc ^= (acc << (h & 31)) - (acc + k) * 303.
            acc ^= (acc << (h & 0x1f)) - (acc + k) * 303;
            for (int r = 0; r < 3; r++) {
                acc = (acc + h) * 449;
            }

            // Parsed as ((rotateLeft(k, 1) + acc) ^ h) == slot; later matches overwrite earlier
            // ones.
            if ((Integer.rotateLeft(k, 1) + acc ^ h) == slot) found = i;
        }

        return found;
    }

    // =========================================================================
    // int[] + int -> int (index of the last match, or -1)
    // =========================================================================
    public int lastIndexOfMixed(int[] in, int slot) {
        // Same last-match contract as indexOfSlot, over a different chain.
        int h = state ^ slot;
        int bitCount = Integer.bitCount(h);
        int k = 481183669;
        int acc = bitCount ^ 0x1cae47b5;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int v = in[i];

            // h -= h + v + 0 leaves h = -v, so at this point h depends only on the current
            // element.
            h -= h + v + (h - h);
            // Parsed as (bitCount(k) ^ h) - (acc + k) * 55.
            int t = (Integer.bitCount(k) ^ h) - (acc + k) * 55;
            // Parsed as (h - h) ^ (k + ((k ^ v) + (h ^ h))), which is k + (k ^ v).
            k = h - h ^ k + ((k ^ v) + (h ^ h));

            for (int r = 4; r > 0; r--) {
                if (h - r == k) {
                    k += state * t;
                } else {
                    // k - (k - t - (k + t)) is k + 2 * t, so this branch adds twice t.
                    k -= k - t - (k + t);
                }
            }

            for (int r = 0; r < 2; r++) {
                // Parsed as t -= ((h + t) * 157) ^ ((k + t) * 141).
                t -= (h + t) * 157 ^ (k + t) * 141;
                h ^= Integer.rotateRight(t, t & 0x1f);
            }

            // Parsed as t + (v * t + rotateRight(k, k & 31)).
            acc = t + (v * t + Integer.rotateRight(k, k & 0x1f));

            // Parsed as ((rotateLeft(k, 8) - acc) ^ h) == slot.
            if ((Integer.rotateLeft(k, 8) - acc ^ h) == slot) found = i;
        }

        return found;
    }

    // =========================================================================
    // int -> int
    // =========================================================================
    public int finalizeInt(int value) {
        // A one-shot finisher: a signed branch reshapes either h or acc, and then value is folded
        // in again through k and u.
        int h = state ^ value;
        int acc = Integer.reverseBytes(h) ^ 0x1cae48b7;

        if ((h + acc) * 213 > h) {
            // Parsed as h ^ ((acc ^ h) + (481183927 + h) * 801).
            int t = h ^ (acc ^ h) + (481183927 + h) * 801;
            // Parsed as t ^ (t - acc).
            h = t ^ t - acc;
        } else {
            // Parsed as (481183927 + h) * 85 - (acc ^ value).
            acc = (481183927 + h) * 85 - (acc ^ value);
        }

        int k = acc + h * value;
        int u = value ^ k ^ h;
        // (k | k) ^ (k & 0x29a) is k & ~0x29a, so the result is u ^ (k & ~0x29a) ^ (rotateLeft((u
        // | k) ^ (u & 0x107), 14) - k).
        return u ^ ((k | k) ^ k & 0x29a) ^ Integer.rotateLeft((u | k) ^ u & 0x107, 14) - k;
    }


    // =========================================================================
    // int -> int
    // =========================================================================
    public int scrambleInt(int n) {
        // Mixes n with state through a two-round branch loop and a switch on (h ^ state) & 3.
        int h = state ^ n;
        int rev = Integer.reverse(h);
        int k = 481183899;
        int acc = rev ^ 0x1cae489b;

        for (int i = 2; i > 0; i--) {
            if (Integer.rotateRight(acc, acc & 0x1f) != k) {
                // Replaces acc's reversed seed with h << (state & 31); a later round then tests
                // the new acc.
                acc = h << (state & 0x1f);
            } else {
                k += h * i - state * k;
            }
        }

        // Parsed as rotateLeft(h, acc & 31) + (h + h) * 719.
        int t = Integer.rotateLeft(h, acc & 0x1f) + (h + h) * 719;
        switch ((h ^ state) & 3) {
            // h ^ h is zero, so case 0 leaves acc as it is.
            case 0: acc += h ^ h; break;
            case 1: acc = t * n; break;
            // Parsed as h += (acc ^ state) + rotateLeft(t, t & 31).
            case 2: h += (acc ^ state) + Integer.rotateLeft(t, t & 0x1f); break;
            // acc - acc is zero, so this is t ^= (state + h) * 235.
            default: t ^= acc - acc + (state + h) * 235;
        }

        // Parsed as h ^ (t >> (h & 31)).
        int u = h ^ t >> (h & 0x1f);
        // Parsed as ((n + t) * 431) ^ rotateRight(acc, t & 31) ^ acc.
        int w = (n + t) * 431 ^ Integer.rotateRight(acc, t & 0x1f) ^ acc;
        // Parsed as u ^ (rotateLeft(t, 5) - w).
        return u ^ Integer.rotateLeft(t, 5) - w;
    }



    // =========================================================================
    // int -> List<Long>
    // =========================================================================
    public List<Long> mixLongsC(int n) {
        // Same clamping of n to a length of 0 to 64; k, h and acc carry from element to element.
        int h = state ^ n;
        int rev = Integer.reverseBytes(h);
        int k = 481183672;
        int acc = rev ^ 0x1cae47b8;

        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, n));

        for (int i = 0; i < len; i++) {
            int v = len - 1 - i;

            // k - (k - state) is state, so t starts each element as state.
            int t = k - (k - state);
            // Parsed as (acc + h) * 527 + (t >> (h & 31)).
            h = (acc + h) * 527 + (t >> (h & 0x1f));
            for (int r = 0; r < 3; r++) {
                if (h + acc > t) {
                    // h - h is zero, so h ^= lowestOneBit(h) ^ acc.
                    h ^= (Integer.lowestOneBit(h) ^ acc) + (h - h);
                } else {
                    t = h * h;
                }
            }

            // Parsed as t ^ (acc + h).
            k = t ^ acc + h;
            // Parsed as (h * k) ^ acc.
            acc = h * k ^ acc;

            switch ((Integer.bitCount(h) ^ k) & 3) {
                case 0: h += (h + h) * 741 - Integer.rotateRight(acc, k & 0x1f); break;
                case 1: acc ^= Integer.rotateLeft(h, h & 0x1f); break;
                case 2: h -= k - h; break;
                // v = len - 1 - i sets the arithmetic shift applied to k.
                case 3: acc = (k >> (v & 0x1f)) - (state + h); break;
                default: acc = (k | v) ^ k & 0x3af;
            }

            // High half ((rotateLeft(k, 28) - acc) ^ h), low half k zero-extended.
            out.add((long) (Integer.rotateLeft(k, 28) - acc ^ h) << 32 ^ k & 0xffffffffL);
        }

        return out;
    }

    // =========================================================================
    // String (read backwards) -> int[9]
    // =========================================================================
    public int[] histogram9(String s) {
        // Nine counters over the first 64 characters, read last to first; each character adds 1 to
        // 4 to one counter.
        int st = state;
        int rev = Integer.reverseBytes(st);
        int h = 481183936;
        int acc = rev ^ 0x1cae48c0;

        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        int[] out = new int[9];

        for (int u = 0; u < len; u++) {
            char c = str.charAt(len - 1 - u);

            switch (acc + c & 3) {
                case 0: st ^= Integer.rotateRight(acc, c & 0x1f); break;
                // Replaces st with h shifted right, arithmetically, by st & 31.
                case 1: st = h >> (st & 0x1f); break;
                // Parsed as st ^= (h | acc) ^ (h & 0x76).
                case 2: st ^= (h | acc) ^ h & 0x76; break;
                // h - h is zero, so acc = bitCount(c) ^ h.
                case 3: acc = Integer.bitCount(c) ^ h ^ h - h; break;
                default: st -= Integer.rotateRight(acc, st & 0x1f) ^ ((h | acc) ^ h & 0x6a);
            }

            // Parsed as h + (lowestOneBit(st) ^ h ^ (reverseBytes(st) ^ acc)) - rotateLeft(st, acc
            // & 31).
            h = h + (Integer.lowestOneBit(st) ^ h ^ (Integer.reverseBytes(st) ^ acc)) - Integer.rotateLeft(st, acc & 0x1f);
            // Parsed as acc ^= (h | acc) ^ (h & 0x3c) ^ (st ^ acc).
            acc ^= (h | acc) ^ h & 0x3c ^ (st ^ acc);

            // The sign is cleared before % 9, so the index is 0 to 8.
            out[((Integer.rotateLeft(h, 29) ^ st ^ acc) & 0x7fffffff) % 9] += (acc & 3) + 1;
        }

        return out;
    }

    // =========================================================================
    // byte[] + int -> byte[]
    // =========================================================================
    public byte[] mixBytesChain(byte[] in, int key) {
        // h, k and acc all carry between bytes, and key enters only through h's seed.
        int h = key ^ state;
        int rev = Integer.reverseBytes(h);
        int k = 481184445;
        int acc = rev ^ 0x1cae4abd;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = in[i];

            for (int r = 4; r > 0; r--) {
                // Signed test of h - acc against r = 4 down to 1; h and b are fixed over these
                // rounds while acc moves.
                if (h - acc >= r) {
                    acc += h + b;
                } else {
                    acc ^= acc - r;
                }
            }

            k ^= acc * h;
            // A zero byte leaves h unchanged here, because k * 0 is zero.
            h ^= k * b;
            // Parsed as acc + (((acc | h) ^ (acc & 0x12b)) - (acc - h)).
            int t = acc + (((acc | h) ^ acc & 0x12b) - (acc - h));
            // Parsed as t ^ ((h + t) * 361 - (state + h) * 23).
            acc = t ^ (h + t) * 361 - (state + h) * 23;

            for (int r = 0; r < 3; r++) {
                // h moves by k * b each round, so a zero byte leaves it unchanged, and with r = 0
                // the k update subtracts nothing.
                h -= k * b;
                k -= h * r;
            }

            // Keeps the low eight bits of rotateLeft(k, 7) ^ h ^ acc.
            out[i] = (byte) (Integer.rotateLeft(k, 7) ^ h ^ acc);
        }

        return out;
    }

    // =========================================================================
    // int[][] -> long (rows forward / cols backward)
    // =========================================================================
    public long hashMatrixLong(int[][] m) {
        // Same traversal as hashMatrix: the first 16 rows, and the first 16 columns of each
        // non-null row, read backwards.
        int st = state;
        int bitCount = Integer.bitCount(st);
        int h = 481184439;
        int acc = bitCount ^ 0x1cae4ab7;

        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][cols - 1 - j];

                int shift = v & 0x1f;
                // st is replaced at each cell by acc rotated right by v & 31, so the previous
                // cell's st does not carry over.
                st = Integer.rotateRight(acc, shift);
                // Parsed as acc ^= bitCount(h) ^ h.
                acc ^= Integer.bitCount(h) ^ h;

                for (int r = 2; r >= 0; r--) {
                    if (h - acc != r) {
                        // Parsed as (st << shift) ^ ((acc | st) ^ (acc & 0x12f)).
                        h = st << shift ^ ((acc | st) ^ acc & 0x12f);
                    } else {
                        acc -= st + r + (st - state);
                    }
                }

                // Works out to h = 2 * h + 2 * acc + v with wrapping.
                h += acc + h + (v + acc);
            }
        }

        // High half ((rotateLeft(h, 30) - acc) ^ st), low half h zero-extended; an empty matrix
        // packs the seeds.
        return (long) (Integer.rotateLeft(h, 30) - acc ^ st) << 32 ^ h & 0xffffffffL;
    }


    // =========================================================================
    // int[] + int -> int (index of the last match, or -1)
    // =========================================================================
    public int indexOfMasked(int[] in, int mask) {
        // Same last-match contract as indexOfSlot. h is mask ^ state and is never reassigned,
        // while k and acc chain across elements.
        int h = state ^ mask;
        int rev = Integer.reverseBytes(h);
        int k = 481184365;
        int acc = rev ^ 0x1cae4a6d;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            // A fresh four-entry array per element holds shift sources computed before the loop
            // that consumes them, so that loop's changes to acc do not feed back into parts.
            int[] parts = new int[4];
            int v = in[i];

            // Parsed as acc - ((acc << (h & 31)) + state * h).
            int t = acc - ((acc << (h & 0x1f)) + state * h);
            int shift = v & 0x1f;
            // Parsed as t - ((h ^ k) + (h >> shift)).
            int u = t - ((h ^ k) + (h >> shift));
            // Parsed as ((k | u) ^ (u & 0x79)) ^ rotateRight(h, shift).
            int w = (k | u) ^ u & 0x79 ^ Integer.rotateRight(h, shift);
            // Parsed as u + (rotateRight(w, u & 31) - (highestOneBit(w) ^ h)).
            acc = u + (Integer.rotateRight(w, u & 0x1f) - (Integer.highestOneBit(w) ^ h));
            k = (w + h) * 209;

            parts[0] = (h + acc) * 93;
            parts[1] = k ^ h;
            parts[2] = h + h;
            parts[3] = state ^ acc;
            for (int r = 0; r < 4; r++) {
                // A part whose low five bits are zero gives a shift of 0, so acc ^= acc sets acc
                // to 0.
                acc ^= acc >>> (parts[r] & 0x1f);
            }

            // Parsed as ((rotateLeft(k, 21) + acc) ^ h) == mask.
            if ((Integer.rotateLeft(k, 21) + acc ^ h) == mask) found = i;
        }

        return found;
    }

    // =========================================================================
    // int[] -> int[]
    // =========================================================================
    public int[] mixArrayC(int[] in) {
        // Maps each of up to 32 ints to one output chained through st, h and acc.
        int st = state;
        int bitCount = Integer.bitCount(st);
        int h = 481184016;
        int acc = bitCount ^ 0x1cae4910;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];

            // v enters only through lowestOneBit(v) here and bitCount(v) below. Thus 3 and 5, both
            // with lowest bit 1 and two set bits, give the same output at the same position.
            int k = acc ^ (Integer.lowestOneBit(v) ^ h);
            // st - st is zero and the st terms cancel, so t = highestOneBit(h): zero, a single
            // bit, or Integer.MIN_VALUE for negative h.
            int t = st ^ (Integer.highestOneBit(h) ^ st) - (st - st);
            int u = h ^ (Integer.bitCount(v) ^ t);
            // Parsed as u ^ (rotateLeft(t, u & 31) + (u + k)).
            h = u ^ Integer.rotateLeft(t, u & 0x1f) + (u + k);
            // The two h terms cancel, and lowestOneBit of a single-bit t is t itself, so acc = k ^
            // t ^ reverseBytes(t).
            acc = k ^ (Integer.lowestOneBit(t) ^ h ^ (Integer.reverseBytes(t) ^ h));
            Integer.rotateRight(t, state & 0x1f);
            for (int r = 0; r < 2; r++) {}
            // Parsed as rotateLeft(h, h & 31) ^ ((state | h) ^ (h & 0x1b6)).
            st = Integer.rotateLeft(h, h & 0x1f) ^ ((state | h) ^ h & 0x1b6);

            // Parsed as (rotateLeft(h, 15) + acc) ^ st.
            out[i] = Integer.rotateLeft(h, 15) + acc ^ st;
        }

        return out;
    }

    // =========================================================================
    // int[] -> int[]
    // =========================================================================
    public int[] mixArrayA(int[] in) {
        // st and h chain across elements, and h starts from a fixed constant rather than from
        // state.
        int st = state;
        Integer.reverseBytes(st);

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        int h = 481183861;

        for (int i = 0; i < n; i++) {
            int[] parts = new int[2];
            int v = in[i];
            int shift = v & 0x1f;
            // Parsed as (h + st) * 469 - (h << shift), where shift is v & 31.
            int k = (h + st) * 469 - (h << shift);
            parts[0] = Integer.rotateLeft(k, k & 0x1f);
            parts[1] = (state | st) ^ st & 0x229;
            for (int r = 0; r < 2; r++) {
                // Two rounds fold parts[0] and then parts[1] into k, each computing (k + state) *
                // 213 + (parts[r] + h) * 843.
                k = (k + state) * 213 + (parts[r] + h) * 843;
            }

            // The selector is ((st | k) ^ (st & 0x2e8)) & 3.
            switch (((st | k) ^ st & 0x2e8) & 3) {
                // h - h is zero, so k -= h + k leaves k = -h.
                case 0: k -= h + k - (h - h); break;
                case 1: h ^= h - k; break;
                case 2: k += st; break;
                case 3: st -= k ^ h; break;
                default: k += h - v;
            }

            int t = k << shift;
            // Parsed as h -= t + ((k | state) ^ (k & 0x3b4)).
            h -= t + ((k | state) ^ k & 0x3b4);
            // Parsed as (k >> (h & 31)) - (k ^ st).
            int u = (k >> (h & 0x1f)) - (k ^ st);
            st += state + u;

            // Parsed as st ^ (rotateLeft(h, 20) + u).
            out[i] = st ^ Integer.rotateLeft(h, 20) + u;
        }

        return out;
    }

    // =========================================================================
    // String -> List<String>
    // =========================================================================
    public List<String> splitSegments(String s) {
        // Cuts the first 64 characters, read in order, into segments wherever bits 1 and 2 of the
        // mixed value are both clear.
        int st = state;
        int rev = Integer.reverseBytes(st);
        int h = 481184022;
        int acc = rev ^ 0x1cae4916;

        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);

            // The rotation uses st before its top bit is cleared on the next line.
            int rot = Integer.rotateLeft(st, h & 0x1f);
            // Clears the highest set bit of st: 6 becomes 2, and 0 stays 0.
            st ^= Integer.highestOneBit(st);
            // Parsed as rot ^ ((st - acc) - rotateRight(st, c & 31)).
            int k = rot ^ st - acc - Integer.rotateRight(st, c & 0x1f);
            // Parsed as k + (k ^ state).
            h = k + (k ^ state);
            acc = (acc + h) * 433;

            switch (st + st & 3) {
                // Parsed as h += rotateRight(h, state & 31) - (st << (state & 31)).
                case 0: h += Integer.rotateRight(h, state & 0x1f) - (st << (state & 0x1f)); break;
                // The acc terms cancel, so this subtracts bitCount(c) ^ state.
                case 1: acc -= Integer.bitCount(c) ^ acc ^ (state ^ acc); break;
                // Parsed as st += acc + st + (state ^ h).
                case 2: st += acc + st + (state ^ h); break;
                default: st ^= Integer.reverse(st) ^ h;
            }

            cur.append(c);

            // Parsed as ((rotateLeft(h, 4) - acc) ^ st) & 6.
            if (((Integer.rotateLeft(h, 4) - acc ^ st) & 6) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }

        // The non-empty tail is kept, and no segment in the list is empty.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    // =========================================================================
    // String -> List<String>
    // =========================================================================
    public List<String> splitPieces(String s) {
        // Same cutting scheme over the first 64 characters in order, ending a piece when bits 0
        // and 2 of the mixed value are both clear.
        int st = state;
        int rev = Integer.reverseBytes(st);
        int h = 481184452;
        int acc = rev ^ 0x1cae4ac4;

        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);

            for (int r = 0; r < 4; r++) {
                // Tests acc ^ h against r = 0 to 3; a hit changes acc and a miss changes st.
                if ((acc ^ h) == r) {
                    // Parsed as acc ^= (h - st) + st * c.
                    acc ^= h - st + st * c;
                } else {
                    // acc - acc is zero, so st ^= h * st.
                    st ^= h * st - (acc - acc);
                }
            }

            st ^= acc >> (st & 0x1f);
            // Parsed as h - (((state + acc) * 89) ^ ((h | acc) ^ (h & 0x1b6))).
            int k = h - ((state + acc) * 89 ^ ((h | acc) ^ h & 0x1b6));
            // Parsed as k ^ ((bitCount(k) ^ st) + (acc - c)).
            int t = k ^ (Integer.bitCount(k) ^ st) + (acc - c);
            // reverseBytes of a char moves its low byte to the top, so 'A' (0x41) becomes
            // 0x41000000; parsed as t + ((t >>> (c & 31)) ^ (reverseBytes(c) ^ acc)).
            h = t + (t >>> (c & 0x1f) ^ (Integer.reverseBytes(c) ^ acc));

            cur.append(c);

            // Parsed as (rotateLeft(h, 31) ^ st ^ acc) & 5.
            if (((Integer.rotateLeft(h, 31) ^ st ^ acc) & 5) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    // =========================================================================
    // String (read backwards) -> String[]
    // =========================================================================
    public String[] splitPartsReversed(String s) {
        // Returns the first 64 characters, read last to first, split into non-empty parts whose
        // characters appear in reverse order.
        int st = state;
        int rev = Integer.reverse(st);
        int h = 481183856;
        int acc = rev ^ 0x1cae4870;

        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);

            Integer.reverse(state);
            Integer.reverse(c);
            for (int r = 0; r < 4; r++) {
                // Four passes add acc - state each, so h grows by 4 * (acc - state).
                h += acc - state;
            }

            Integer.rotateRight(st, state & 0x1f);
            // Parsed as (h >>> (st & 31)) - (reverse(c) ^ st); reversing a char's 32-bit form
            // moves its bits into the upper half and leaves the low 16 bits zero.
            acc = (h >>> (st & 0x1f)) - (Integer.reverse(c) ^ st);
            st ^= h >> (state & 0x1f);
            // Signed comparison of acc shifted left by st & 31 with h.
            if (acc << (st & 0x1f) <= h) {
                acc += st - st;
            } else {
                // st ^ st is zero, so st ^= rotateLeft(st, acc & 31).
                st ^= (st ^ st) + Integer.rotateLeft(st, acc & 0x1f);
            }

            cur.append(c);

            // Parsed as (rotateLeft(h, 23) ^ st ^ acc) & 6, so a part ends when bits 1 and 2 are
            // both clear.
            if (((Integer.rotateLeft(h, 23) ^ st ^ acc) & 6) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    // =========================================================================
    // String[] -> Map<String, Integer> (counts of trimmed, tagged keys)
    // =========================================================================
    public Map<String, Integer> countTagged(String[] in) {
        // Counts up to 32 strings under keys made of the trimmed text plus a hex tag from 0 to 1f;
        // keys keep first-appearance order.
        int st = state;
        Integer.reverse(st);

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        int h = 481183994;

        for (int i = 0; i < n; i++) {
            String str = in[i];
            // A null element hashes as 0, and the text part of its key is empty.
            int hash = (str == null) ? 0 : str.hashCode();

            int rot = Integer.rotateLeft(st, st & 0x1f);
            // Parsed as (st * rot) ^ (h + hash). The untrimmed hashCode enters here, so x and x
            // followed by a space share the text part of a key but feed different values into the
            // chain.
            st = st * rot ^ h + hash;
            // st - st is zero, so this is h - ((rot | st) ^ (rot & 0x293)) - ((rot | state) ^ (rot
            // & 0xb) ^ (st >>> (state & 31))).
            h = h - (st - st ^ ((rot | st) ^ rot & 0x293))
                    - ((rot | state) ^ rot & 0xb ^ st >>> (state & 0x1f));
            if ((Integer.reverse(state) ^ st) == h) {
                st = (st ^ (st + st) * 53 + (st >> (rot & 0x1f))) + (rot - hash);
            } else {
                rot ^= (Integer.reverse(hash) ^ h) - (h + st) * 475;
            }

            // rot ^ rot is zero, so low = lowestOneBit(hash).
            int low = Integer.lowestOneBit(hash) ^ rot ^ rot;
            // The tag is (st ^ (rotateLeft(h, 11) + low)) & 31 in hex: one digit for 0 to 15 and
            // two for 16 to 31. With no separator, text a1 with tag f and text a with tag 1f share
            // a key, and equal strings at different positions can get different tags.
            String key = (str == null ? "" : str.trim())
                    + Integer.toHexString((st ^ Integer.rotateLeft(h, 11) + low) & 0x1f);

            Integer count = map.get(key);
            // A new key starts at 1, and an existing key's count grows by one.
            int total = 1;
            if (count != null) {
                total = 1 + count;
            }
            map.put(key, total);
        }

        return map;
    }

    // =========================================================================
    // two ints -> long (gcd, keyed)
    // =========================================================================
    public long gcdMixKeyed(int x, int y) {
        // Same gcd scheme as gcdMix, with offsets w & 0xff and z & 0xff.
        int h = x ^ y ^ state;
        int acc = Integer.reverseBytes(h) ^ 0x1cae4aee;
        int shift = h & 0x1f;
        // Parsed as h + (rotateRight(acc, shift) ^ (acc >>> shift)).
        int k = h + (Integer.rotateRight(acc, shift) ^ acc >>> shift);
        // Parsed as 481184494 + (((state | acc) ^ (acc & 0x310)) - (acc >> (x & 31))).
        int t = 481184494 + (((state | acc) ^ acc & 0x310) - (acc >> (x & 0x1f)));
        int u = t - ((t ^ k) - Integer.rotateRight(acc, k & 0x1f));

        int w;
        // Signed comparison of the wrapped product k * acc with x.
        if (k * acc < x) {
            w = (k - (k >> (u & 0x1f))) * u;
        } else {
            // Equals 2 * k - u.
            w = k - (u - k);
        }

        // u ^ (state ^ u) is state, so z = state - (acc + w) * 747.
        int z = (u ^ (state ^ u)) - (acc + w) * 747;

        // The offsets keep p and q at least 1, and Math.abs on the widened value handles
        // Integer.MIN_VALUE.
        long p = Math.abs((long) x) + (w & 0xff) + 1L;
        long q = Math.abs((long) y) + (z & 0xff) + 1L;

        while (q != 0) {
            long rem = p % q;
            p = q;
            q = rem;
        }

        // Parsed as p ^ (w ^ rotateLeft(z, 12) ^ acc), with the int sign-extended.
        return p ^ (w ^ Integer.rotateLeft(z, 12) ^ acc);
    }

    // =========================================================================
    // String -> int[8]
    // =========================================================================
    public int[] countBuckets8(String s) {
        // Eight counters over the first 64 characters in order; each character adds 1 to 4 to one
        // counter.
        int st = state;
        int rev = Integer.reverseBytes(st);
        int h = 481183682;
        int acc = rev ^ 0x1cae47c2;

        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        int[] out = new int[8];

        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);

            // Parsed as acc + ((h ^ c) + (st - h)).
            int k = acc + ((h ^ c) + (st - h));
            // st ^ st is zero, so acc = k + (reverseBytes(h) ^ k).
            acc = k + (st ^ st ^ (Integer.reverseBytes(h) ^ k));
            h += acc + st + (st ^ c);
            if ((h ^ h) > c) {
                acc += st >>> (st & 0x1f);
                h -= (st | h) ^ st & 0x2c4 ^ acc << (c & 0x1f);
            } else {
                st -= Integer.rotateRight(acc, c & 0x1f);
            }
            // Parsed as st -= (h >> (c & 31)) ^ (state + acc).
            st -= h >> (c & 0x1f) ^ state + acc;

            // The sign is cleared before % 8, so the index is 0 to 7, and the increment is (acc &
            // 3) + 1.
            out[((Integer.rotateLeft(h, 13) + acc ^ st) & 0x7fffffff) % 8] += (acc & 3) + 1;
        }

        return out;
    }

    // =========================================================================
    // int -> int
    // =========================================================================
    public int foldIntB(int n) {
        // A one-shot mix of n and state: a signed branch reshapes t or h, then four shifts of acc,
        // with distances from a small table, are subtracted from h.
        int h = state ^ n;
        int acc = Integer.reverse(h) ^ 0x1cae47fd;
        // Parsed as 481183741 - (highestOneBit(481183741) ^ acc).
        int k = 481183741 - (Integer.highestOneBit(481183741) ^ acc);
        int t = k + (k >> (h & 0x1f));

        // Signed comparison of t rotated right by its own low five bits with n.
        if (Integer.rotateRight(t, t & 0x1f) < n) {
            // Parsed as t - ((acc | t) ^ (acc & 0x27c)) + h * acc.
            t = t - ((acc | t) ^ acc & 0x27c) + h * acc;
        } else {
            // Parsed as h -= rotateLeft(acc, state & 31) ^ (acc << (acc & 31)).
            h -= Integer.rotateLeft(acc, state & 0x1f) ^ acc << (acc & 0x1f);
        }

        int[] parts = new int[4];
        parts[0] = Integer.lowestOneBit(h) ^ t;
        parts[1] = t << (n & 0x1f);
        // A chained assignment: parts[2] and parts[3] both get t + t, so the last two rounds
        // subtract the same amount.
        parts[3] = parts[2] = t + t;
        for (int r = 0; r < 4; r++) {
            // Only the low five bits of each part matter, as the arithmetic shift distance applied
            // to acc.
            h -= acc >> (parts[r] & 0x1f);
        }

        // Parsed as (rotateLeft(t - ((acc ^ t) + (h + h)), 6) + acc) ^ h.
        return Integer.rotateLeft(t - ((acc ^ t) + (h + h)), 6) + acc ^ h;
    }

    // =========================================================================
    // int -> int
    // =========================================================================
    public int foldIntC(int n) {
        int h = n ^ state;
        // The sum of two xors with the same constant, one of bitCount(h) and one of
        // highestOneBit(h).
        int acc = (Integer.bitCount(h) ^ 0x1cae485e) + (Integer.highestOneBit(h) ^ 0x1cae485e);
        // Parsed as 481183838 - (acc - 481183838 - rotateLeft(acc, acc & 31)).
        int k = 481183838 - (acc - 481183838 - Integer.rotateLeft(acc, acc & 0x1f));
        // Parsed as h ^ (state * acc).
        int t = h ^ state * acc;

        for (int r = 0; r < 3; r++) {
            // acc can change between rounds, so the rotation distance acc & 31 can too.
            if (Integer.rotateLeft(k, acc & 0x1f) <= t) {
                // Wrapping multiply; t = 0 zeroes acc, and acc then stays zero through both
                // branches.
                acc *= t;
            } else {
                // t ^ t is zero, so this branch leaves acc unchanged.
                acc += t ^ t;
            }
        }

        // Simplifies to k + acc + t.
        int u = k + (acc - t + (t + t));
        // Parsed as ((t | acc) ^ (acc & 0xc1)) ^ (state + u) ^ rotateLeft(u, 28) ^ acc.
        return (t | acc) ^ acc & 0xc1 ^ state + u ^ Integer.rotateLeft(u, 28) ^ acc;
    }


    /**
     * Returns min(64, max(0, length)) values: zero or a negative length gives an empty list, and
     * 100 gives 64. length also seeds the mix, so each length starts from a different point.
     */
    public List<Long> mixLongSequence(int length) {
        int value = state ^ length;
        int reversed = Integer.reverse(value);
        int acc = 498351120;
        int rotated = reversed ^ 0x1db43c10;
        List<Long> values = new ArrayList<>();
        int total = Math.min(64, Math.max(0, length));
        for (int i = 0; i < total; i++) {
            // The shift count comes from rotated itself, and only two bits are kept, so selector
            // is always 0..3. Values 2 and 3 both take the unsigned-shift branch.
            int selector = (rotated >> (rotated & 0x1f)) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    rotated >>>= value & 0x1f;
                } else {
                    acc += (rotated + rotated) * 89;
                }
            } else {
                rotated = value * value ^ rotated;
            }
            acc -= acc * acc + rotated * acc;
            value = rotated + acc;
            // The low word is masked with 0xffffffffL before the XOR. Widening a negative int
            // sign-extends, so acc = -1 would become 0xFFFFFFFFFFFFFFFF and flip the whole upper
            // word. With the mask, the high 32 bits come only from the mixed term and the low 32
            // bits are exactly acc.
            values.add(Long.valueOf((long) (Integer.rotateLeft(acc, 17) ^ value ^ rotated) << 32 ^ acc & 0xffffffffL));
        }
        return values;
    }

    /**
     * Spreads up to the first 64 characters over 15 buckets, visiting them from last to first.
     * Null reads as empty and returns all zeros. Each character adds 1 to 4 to one bucket, so the
     * bucket total lies between limit and 4 * limit; ten characters give a total from 10 to 40.
     */
    public int[] countHashBuckets15(String input) {
        int running = state;
        int bitCount = Integer.bitCount(running);
        int pivot = 498350787;
        int salt = bitCount ^ 0x1db43ac3;
        String source = input == null ? "" : input;
        int limit = Math.min(source.length(), 64);
        int[] buckets = new int[15];
        for (int idx = 0; idx < limit; idx++) {
            char c = source.charAt(limit - 1 - idx);
            pivot -= (Integer.highestOneBit(running) ^ running) + ((pivot | pivot) ^ pivot & 0x221);
            Integer.rotateRight(pivot, pivot & 0x1f);
            for (int edge = 0; edge < 2; edge++) {
                pivot = salt >> (salt & 0x1f);
            }
            int tmp = running + (((state | salt) ^ salt & 0x148) - (Integer.highestOneBit(salt) ^ running));
            salt += Integer.rotateRight(tmp, c & 0x1f) ^ (state + tmp) * 497;
            int shift = salt >> (pivot & 0x1f);
            running = tmp ^ (shift ^ shift);
            // Clearing the sign bit keeps the index non-negative. In Java, -7 % 15 is -7 and would
            // throw. (-7 & 0x7fffffff) is 2147483641, and 2147483641 % 15 is 1.
            buckets[((Integer.rotateLeft(pivot, 2) ^ running ^ salt) & 0x7fffffff) % 15] += (salt & 3) + 1;
        }
        return buckets;
    }

    /**
     * right enters only through tmp, while left is also used on its own in the OR and as the
     * rotation distance.
     */
    public int mixPair(int left, int right) {
        int tmp = right ^ left ^ state;
        int lane = 0x1db43b21 ^ Integer.reverseBytes(tmp);
        int shift = (tmp | left) ^ tmp & 0x333;
        int mixed = Integer.bitCount(lane + tmp - Integer.rotateLeft(tmp, left & 0x1f)) ^ shift;
        for (int countdown = 2; countdown > 0; countdown--) {
            int next = countdown - 1;
            if ((Integer.lowestOneBit(next) ^ mixed) > next) {
                shift += ((mixed | left) ^ mixed & 0x320) - (shift + mixed);
            } else {
                mixed -= mixed + next;
            }
        }
        return Integer.rotateLeft(shift, 22) - mixed ^ tmp;
    }

    /**
     * Only the first 64 characters count, processed from the last of them back to the first. For
     * the same seed and state, strings that agree on their first 64 characters hash alike. Null
     * hashes as the empty string, leaving a value from seed and state alone.
     */
    public int hashStringMixed(String input, int seed) {
        int advanced = seed ^ state;
        int swapped = Integer.reverseBytes(advanced);
        int acc = 498350750;
        int mixed = swapped ^ 0x1db43a9e;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            char c = text.charAt(limit - 1 - idx);
            advanced ^= acc + mixed;
            mixed = (Integer.bitCount(c) ^ advanced ^ state + acc) + mixed;
            int rounds = 3;
            do {
                acc += acc - acc - (advanced ^ advanced);
                advanced = Integer.highestOneBit(advanced) ^ mixed;
            } while (--rounds > 0);
            int shifted = advanced >>> (mixed & 0x1f);
            switch (shifted & 3) {
                case 0:
                    mixed -= mixed + mixed;
                    break;
                case 1:
                    advanced ^= shifted ^ Integer.rotateRight(advanced, advanced & 0x1f);
                    break;
                case 2:
                    advanced -= acc - state;
                    break;
                case 3:
                    acc += advanced >>> (state & 0x1f);
                    break;
                default:
                    advanced += (Integer.lowestOneBit(c) ^ mixed) + c * mixed;
                    break;
            }
            acc -= (acc | advanced) ^ acc & 0x69;
        }
        return Integer.rotateLeft(acc, 6) - mixed ^ advanced;
    }

    /**
     * Depends only on value and state, with no loop over input, so equal arguments under equal
     * state always give equal results.
     */
    public int mixInt(int value) {
        int[] shifts = new int[4];
        int mix = Integer.reverseBytes(state ^ value) ^ 0x1db43933;
        int filtered = (mix | 0x1db43933) ^ mix & 0x383;
        shifts[0] = filtered - filtered;
        shifts[1] = 498350387 - value;
        shifts[2] = value + mix;
        shifts[3] = 498350387 - mix;
        for (int idx = 0; idx < 4; idx++) {
            mix += (filtered >> (shifts[idx] & 0x1f)) + Integer.rotateRight(filtered, 19);
        }
        int current = state;
        int combined = filtered ^ mix + current + filtered * filtered;
        int folded = combined - (current * mix + (Integer.reverse(mix) ^ combined));
        return Integer.rotateLeft(498350387 - current + ((0x1db43933 | current) ^ 0x31), 21) + mix ^ folded;
    }

    /**
     * The result mixes state with core.mixSingle(seed), computed by a fresh HashMixer2 on every
     * call.
     */
    public int mixWithScrambler(int seed) {
        HashMixer2 core = new HashMixer2();
        int gated = core.mixSingle(seed);
        int hash = state ^ gated;
        int tmp = Integer.reverse(hash) ^ 0x1db438fe;
        int stored = Integer.lowestOneBit(498350334 + ((tmp | tmp) ^ tmp & 0x8d)) ^ tmp ^ (tmp - state ^ hash + gated);
        int mixed = hash & 0x33d ^ (hash | tmp) ^ tmp - tmp;
        int rem = 4;
        do {
            tmp -= mixed - stored ^ mixed * tmp;
            mixed ^= Integer.rotateLeft(tmp, state & 0x1f) ^ stored + tmp;
        } while (--rem > 0);
        int current = state;
        int base = stored ^ (tmp + current) * 477;
        int shift = base & 0x1f;
        // << binds tighter than &, so the shifted value is masked to 0..3 to pick the case.
        int branch = tmp << shift & 3;
        switch (branch) {
            case 0:
                tmp += (tmp + mixed) * 399 - ((current | mixed) ^ mixed & 0x139);
                break;
            case 1:
                mixed ^= current;
                break;
            case 2:
                base = base + current + (mixed << shift);
                break;
            case 3:
                mixed ^= gated;
                break;
            default:
                tmp ^= (tmp + base) * 701 + gated * mixed;
                break;
        }
        return Integer.rotateLeft(base, 30) ^ mixed ^ tmp;
    }

    /**
     * Returns a new array of min(length, 32) bytes and only reads the input. Null gives an empty
     * array.
     */
    public byte[] transformBytes(byte[] values, int seed) {
        int mixed = seed ^ state;
        int sample = Integer.bitCount(mixed) ^ 0x1db43a73;
        int span = values == null ? 0 : Math.min(values.length, 32);
        byte[] scrambled = new byte[span];
        for (int idx = 0; idx < span; idx++) {
            byte value = values[idx];
            int mask = (mixed | sample) ^ sample & 0x3d5;
            int tmp = mask - (mask + mask) * 809;
            int mix = sample * sample + ((sample | 0x1db43a73) ^ 0x243);
            int payload = (tmp | tmp) ^ tmp & 0xa8 ^ state + mix ^ mix;
            mixed = tmp ^ (Integer.reverseBytes(tmp) ^ payload);
            if (((value | 0x1db43a73) ^ 0x210) == 498350707) {
                sample = payload + (mixed + 498350707 - (payload ^ payload));
                mixed = Integer.reverseBytes(498350707) ^ 0x1db43a73;
            } else {
                sample = payload ^ Integer.reverseBytes(state);
            }
            // Narrowing to byte keeps only the low 8 bits of the mixed int.
            scrambled[idx] = (byte) (Integer.rotateLeft(498350707, 21) + sample ^ mixed);
        }
        return scrambled;
    }

    /**
     * Reads characters front to back into 9 buckets. Each character adds 1 to 4, and null or empty
     * input leaves every bucket at zero.
     */
    public int[] countHashBuckets9(String input) {
        int running = state;
        int bitCount = Integer.bitCount(running);
        int pivot = 498350340;
        int salt = bitCount ^ 0x1db43904;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[9];
        for (int idx = 0; idx < limit; idx++) {
            char c = text.charAt(idx);
            running += pivot - c + (Integer.reverse(salt) ^ pivot);
            int tmp = pivot << (running & 0x1f);
            int counter = 2;
            do {
                salt ^= (salt + c) * 975;
                tmp -= Integer.bitCount(running) ^ running ^ (tmp ^ counter);
            } while (--counter > 0);
            int[] rolls = {Integer.rotateLeft(salt, salt & 0x1f), tmp + running, state + tmp, salt ^ salt};
            for (int j = 0; j < 4; j++) {
                salt = (salt ^ Integer.highestOneBit(rolls[j])) + (Integer.lowestOneBit(tmp) ^ tmp);
            }
            pivot = tmp - (((c | salt) ^ salt & 0x281) - (state + tmp) * 469);
            // Example: a mixed value of -7 masks to 2147483641, and 2147483641 % 9 is 4.
            buckets[((Integer.rotateLeft(pivot, 27) + salt ^ running) & 0x7fffffff) % 9] += (salt & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds up to 32 longs into one long. Null or empty input returns a value derived from state
     * alone.
     */
    public long mixLongArray(long[] values) {
        int running = state;
        int bitCount = Integer.bitCount(running);
        int pivot = 498350661;
        int salt = bitCount ^ 0x1db43a45;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long v = values[idx];
            // XORing the upper half into the lower half, as Long.hashCode does, lets both 32-bit
            // halves of v affect hv before narrowing to int.
            int hv = (int) (v ^ v >>> 32);
            int mix = (Integer.reverse(hv) ^ running) - (pivot + hv) + salt;
            int rot = pivot + (Integer.reverse(state) ^ mix ^ pivot - running);
            int passes = 2;
            do {
                if (rot - running != mix) {
                    running ^= (mix + hv) * 603;
                } else {
                    rot ^= state * mix;
                }
            } while (--passes > 0);
            salt = mix ^ hv ^ mix;
            switch (salt * salt & 3) {
                case 0:
                    running -= rot << (salt & 0x1f);
                    break;
                case 1:
                    salt ^= Integer.highestOneBit(state) ^ salt;
                    break;
                case 2:
                    salt ^= salt >> (running & 0x1f);
                    break;
                default:
                    int current = state;
                    running -= ((salt | current) ^ salt & 0x141) + ((current | salt) ^ salt & 0x3c4);
                    break;
            }
            pivot = rot ^ (running + rot) * 225 + (state + salt);
        }
        // The high word comes from the rotated mix, and the low word is exactly pivot, masked so
        // its sign does not spread upward.
        return (long) (Integer.rotateLeft(pivot, 15) ^ running ^ salt) << 32 ^ pivot & 0xffffffffL;
    }

    /**
     * Returns the last of the first 32 indices whose step produces anchor. Returns -1 when none
     * does, or when values is null or empty.
     */
    public int findMixedIndex(int[] values, int anchor) {
        int mix = state ^ anchor;
        int pivot = Integer.reverse(mix) ^ 0x1db43aba;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            int current = state;
            int tmp = pivot - ((mix << (current & 0x1f)) + (pivot + mix) * 477);
            mix = (mix ^ tmp - current) - Integer.rotateLeft(tmp, current & 0x1f);
            for (int passes = 3; passes > 0; passes--) {
                int step = mix + (mix + 498350778 ^ (Integer.lowestOneBit(state) ^ mix));
                mix = step - ((Integer.reverseBytes(tmp) ^ step) - (Integer.reverse(498350778) ^ step));
            }
            pivot = tmp + (tmp + tmp);
            if ((Integer.rotateLeft(498350778, 24) ^ mix ^ pivot) == anchor) {
                // The loop keeps going after a hit, so a later match overwrites an earlier one and
                // the last matching index is returned.
                found = idx;
            }
        }
        return found;
    }

    /**
     * The output has min(length, 32) bytes, and null gives an empty array. Each byte also depends
     * on every earlier one, through acc, mixed and tmp.
     */
    public byte[] scrambleBytes(byte[] values, int anchor) {
        int mixed = anchor ^ state;
        int rotate = Integer.reverseBytes(mixed);
        int acc = 498350929;
        int tmp = rotate ^ 0x1db43b51;
        int extent = values == null ? 0 : Math.min(values.length, 32);
        byte[] scrambled = new byte[extent];
        for (int idx = 0; idx < extent; idx++) {
            byte val = values[idx];
            int step = tmp - (Integer.lowestOneBit(tmp) ^ mixed ^ acc >> (tmp & 0x1f));
            tmp = step ^ ((step | mixed) ^ step & 0x2a9);
            int current = state;
            int branch = ((tmp | current) ^ tmp & 0x2b4) & 3;
            switch (branch) {
                case 0:
                    // val is a signed byte widened to int, so 0xFF contributes -1 here, not 255.
                    tmp ^= acc - current + (val + acc) * 575;
                    break;
                case 1:
                    acc ^= ((tmp | mixed) ^ tmp & 0x30c) - (mixed - tmp);
                    break;
                default:
                    mixed ^= val + mixed ^ (Integer.lowestOneBit(mixed) ^ acc);
                    break;
            }
            mixed += (state + acc) * 993;
            scrambled[idx] = (byte) (Integer.rotateLeft(acc, 15) ^ mixed ^ tmp);
        }
        return scrambled;
    }

    /**
     * Depends only on value and state; the branch depends on how mixed - charge compares with
     * value, as signed ints.
     */
    public int mixScalar(int value) {
        int mixed = state ^ value;
        int rotate = Integer.reverse(mixed) ^ 0x1db43a4c;
        int base = mixed * 498350668;
        int spread = rotate - (base ^ base);
        int charge = 498350668 + ((498350668 >> (spread & 0x1f)) - Integer.rotateLeft(spread, state & 0x1f));
        int doubled = (mixed + mixed) * 709;
        int squash = doubled - value - (doubled ^ charge);
        int remainder;
        if (mixed - charge < value) {
            int current = state;
            charge ^= charge * current;
            remainder = squash - Integer.rotateRight(squash, current & 0x1f);
        } else {
            remainder = charge >> (state & 0x1f);
        }
        int total = mixed - ((mixed >>> (mixed & 0x1f)) + charge * charge);
        return Integer.rotateLeft(charge, 25) + remainder ^ total;
    }

    /**
     * Same length rule as mixLongSequence: at most 64 values, and none for zero or a negative
     * length.
     */
    public List<Long> mixLongSeries(int length) {
        int v = state ^ length;
        int bitCount = Integer.bitCount(v);
        int zig = 498350417;
        int echo = bitCount ^ 0x1db43951;
        List<Long> results = new ArrayList<>();
        int amount = Math.min(64, Math.max(0, length));
        for (int i = 0; i < amount; i++) {
            if (zig != echo) {
                zig = state ^ v;
            } else {
                v ^= ((v | zig) ^ v & 0x22d) - zig;
            }
            int lane = echo - (Integer.rotateLeft(echo, i & 0x1f) - (zig + zig));
            zig -= (Integer.highestOneBit(state) ^ zig) - (Integer.highestOneBit(state) ^ lane);
            int rot = v ^ (state ^ lane);
            for (int countdown = 2; countdown > 0; countdown--) {
                int next = countdown - 1;
                if (Integer.rotateLeft(rot, state & 0x1f) != rot) {
                    lane += (zig ^ i) - (lane ^ i);
                } else {
                    rot -= (rot >>> (rot & 0x1f)) - Integer.rotateLeft(zig, next & 0x1f);
                }
            }
            echo = lane ^ (Integer.lowestOneBit(zig) ^ zig);
            v = rot ^ rot - rot;
            results.add(Long.valueOf((long) (Integer.rotateLeft(zig, 28) ^ v ^ echo) << 32 ^ zig & 0xffffffffL));
        }
        return results;
    }

    /**
     * Same contract as findMixedIndex: only the first 32 entries are checked, the last hit wins,
     * and -1 means no hit or no input.
     */
    public int findMatchIndex(int[] values, int anchor) {
        int mix = state ^ anchor;
        int acc = 0x1db43866 ^ Integer.bitCount(mix);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < limit; idx++) {
            int entry = values[idx];
            int tmp = acc - (Integer.highestOneBit(mix) ^ mix ^ Integer.rotateLeft(acc, mix & 0x1f));
            int sum = mix + tmp;
            int shift = sum & 0x1f;
            int span = sum ^ Integer.rotateLeft(tmp, shift) + (mix >> shift);
            int folded = span ^ (state ^ span);
            acc = tmp ^ Integer.rotateRight(tmp, folded & 0x1f) - (state + tmp) * 283;
            Integer.lowestOneBit(entry);
            for (int passes = 0; passes < 2; passes++) {
                acc += (acc | folded) ^ acc & 0x1c5;
            }
            if ((Integer.rotateLeft(folded, 18) + acc ^ mix) == anchor) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * A token ends after any character where bit 1 of the hash is clear. Joining the tokens gives
     * back the first 64 characters, and no token is empty.
     */
    public List<String> splitByHash(String input) {
        int running = state;
        int reversed = Integer.reverse(running);
        int pivot = 498350429;
        int rotated = reversed ^ 0x1db4395d;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char c = text.charAt(idx);
            running = (running ^ (pivot * running ^ running + c)) * pivot;
            pivot = Integer.rotateLeft(pivot, pivot & 0x1f) + ((pivot | running) ^ running & 0x279);
            for (int lane = 0; lane < 2; lane++) {
                rotated = running ^ pivot;
            }
            int countdown = 3;
            do {
                rotated -= rotated + rotated;
                pivot += pivot >> (countdown & 0x1f);
            } while (--countdown > 0);
            buffer = buffer.append(c);
            if (((Integer.rotateLeft(pivot, 31) + rotated ^ running) & 2) == 0) {
                tokens.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            tokens.add(buffer.toString());
        }
        return tokens;
    }

    /**
     * Reads at most 16 rows of at most 16 cells each, and rows may differ in length. Null or empty
     * rows leave the running values untouched.
     */
    public long mixLongPairs(int[][] pairs) {
        int running = state;
        int reversed = Integer.reverse(running);
        int pivot = 498350564;
        int salt = reversed ^ 0x1db439e4;
        int limit = pairs == null ? 0 : Math.min(pairs.length, 16);
        for (int row = 0; row < limit; row++) {
            int[] cells = pairs[row];
            if (cells != null) {
                int span = Math.min(cells.length, 16);
                for (int col = 0; col < span; col++) {
                    int mix = pivot + (Integer.rotateRight(pivot, pairs[row][col] & 0x1f) ^ ((running | pivot) ^ running & 0x183));
                    running -= Integer.rotateLeft(mix, mix & 0x1f);
                    int passes = 3;
                    do {
                        if ((Integer.bitCount(mix) ^ mix) != 29) {
                            mix += (mix | running) ^ mix & 0x3da;
                        } else {
                            salt = mix * running ^ running - passes;
                        }
                    } while (--passes > 0);
                    int current = state;
                    pivot = mix ^ ((salt | current) ^ salt & 0x90) ^ salt >> (current & 0x1f);
                }
            }
        }
        return (long) (Integer.rotateLeft(pivot, 10) - salt ^ running) << 32 ^ pivot & 0xffffffffL;
    }

    /**
     * Mixes up to 32 values, then sorts the mixed results. The returned numbers are the mixed
     * values, not the inputs.
     */
    public int[] sortMixedInts(int[] values, boolean ascending) {
        int running = state;
        int swapped = Integer.reverseBytes(running);
        int pivot = 498350410;
        int salt = swapped ^ 0x1db4394a;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] mucked = new int[limit];
        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            int mix = running + (salt ^ value ^ (Integer.highestOneBit(pivot) ^ pivot));
            Integer.lowestOneBit(value);
            Integer.bitCount(mix);
            for (int round = 0; round < 4; round++) {
                mix ^= (mix + salt) * 633;
            }
            for (int round = 0; round < 3; round++) {
                if ((Integer.highestOneBit(state) ^ salt) < mix) {
                    pivot += (salt ^ pivot) - (mix ^ mix);
                } else {
                    pivot ^= Integer.rotateLeft(salt, mix & 0x1f);
                }
            }
            pivot ^= salt;
            salt ^= mix * salt;
            int shifted = salt >>> (salt & 0x1f);
            running = shifted + (state + salt ^ (shifted ^ pivot));
            mucked[idx] = Integer.rotateLeft(pivot, 29) ^ running ^ salt;
        }
        // Selection sort; a true flag orders from largest to smallest.
        for (int j = 0; j < limit; j++) {
            int best = j;
            for (int scan = j + 1; scan < limit; scan++) {
                if (ascending ? mucked[scan] > mucked[best] : mucked[scan] < mucked[best]) {
                    best = scan;
                }
            }
            int tmp = mucked[j];
            mucked[j] = mucked[best];
            mucked[best] = tmp;
        }
        return mucked;
    }

    /**
     * Produces one int per input, up to 32. Each output also depends on all earlier elements
     * through running and pivot.
     */
    public int[] mixArray(int[] values) {
        int running = state;
        Integer.bitCount(running);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        int pivot = 498350580;
        for (int idx = 0; idx < count; idx++) {
            int base = values[idx];
            int current = state;
            int sum = pivot + current;
            int mixed = sum ^ ((pivot | sum) ^ pivot & 0x249 ^ sum - current);
            int shifted = running >> (base & 0x1f);
            switch (shifted - mixed & 3) {
                case 0:
                    pivot ^= Integer.reverse(pivot) ^ pivot;
                    break;
                case 1:
                    mixed += shifted - base + Integer.rotateLeft(shifted, shifted & 0x1f);
                    break;
                case 2:
                    pivot -= (Integer.highestOneBit(current) ^ pivot) - ((mixed | pivot) ^ mixed & 0x34);
                    break;
                case 3:
                    shifted ^= mixed * pivot + (Integer.bitCount(shifted) ^ pivot);
                    break;
                default:
                    mixed ^= mixed >>> (mixed & 0x1f);
                    break;
            }
            running = shifted * mixed + (pivot << (pivot & 0x1f));
            int folded = running * mixed ^ (Integer.highestOneBit(state) ^ running) ^ mixed;
            out[idx] = running ^ Integer.rotateLeft(pivot, 20) - folded;
        }
        return out;
    }

    /**
     * Returns min(64, max(0, seedLength)) packed longs. A negative seedLength gives an empty list.
     */
    public List<Long> generateLongs(int seedLength) {
        int mixed = state ^ seedLength;
        int bitCount = Integer.bitCount(mixed);
        int acc = 498350295;
        int rotated = bitCount ^ 0x1db438d7;
        List<Long> entries = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, seedLength));
        for (int idx = 0; idx < limit; idx++) {
            switch (mixed + idx & 3) {
                case 0:
                    acc -= acc ^ rotated;
                    break;
                case 1:
                    mixed -= ((acc | mixed) ^ acc & 0x107) + (rotated ^ idx);
                    break;
                default:
                    acc += (mixed << (idx & 0x1f)) - (state + acc) * 747;
                    break;
            }
            mixed = Integer.rotateRight(mixed, rotated & 0x1f);
            int rot = rotated + (mixed + mixed) * 337 - ((Integer.highestOneBit(acc) ^ acc) - mixed * acc);
            rotated = rot + (rot - mixed - (acc << (rot & 0x1f)));
            for (int iter = 0; iter < 3; iter++) {
                int shiftVal = Integer.highestOneBit(state) ^ rotated;
                int current = state;
                rotated -= shiftVal + acc * current;
                mixed -= Integer.rotateLeft(mixed, current & 0x1f);
            }
            entries.add(Long.valueOf((long) (Integer.rotateLeft(acc, 19) ^ mixed ^ rotated) << 32 ^ acc & 0xffffffffL));
        }
        return entries;
    }

    /**
     * Reads the first 64 characters from last to first into 11 buckets. Each character adds 1 to 4
     * to one bucket.
     */
    public int[] countHashBuckets11(String input) {
        int running = state;
        int bitCount = Integer.bitCount(running);
        int pivot = 498350335;
        int spin = bitCount ^ 0x1db438ff;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[11];
        for (int idx = 0; idx < limit; idx++) {
            char c = text.charAt(limit - 1 - idx);
            int delta = running ^ Integer.rotateRight(spin, c & 0x1f) + (Integer.highestOneBit(running) ^ spin);
            int tmp = pivot ^ (delta >> (pivot & 0x1f)) - Integer.rotateRight(delta, state & 0x1f);
            for (int edge = 3; edge > 0; edge--) {
                if (state + delta <= 20) {
                    spin ^= (Integer.reverseBytes(spin) ^ tmp) + (tmp + delta);
                } else {
                    delta += spin >> (tmp & 0x1f);
                }
            }
            running = delta + spin;
            pivot = tmp - (Integer.highestOneBit(tmp) ^ spin) + spin * spin;
            buckets[((Integer.rotateLeft(pivot, 8) - spin ^ running) & 0x7fffffff) % 11] += (spin & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns up to 32 mixed ints, sorted by the flag as described below. Null gives an empty
     * array.
     */
    public int[] mixToLongsAlt(int[] values, boolean bool) {
        int running = state;
        int pivot = 0x1db43974 ^ Integer.reverse(running);
        int sectionEnd = values == null ? 0 : Math.min(values.length, 32);
        int[] positions = new int[sectionEnd];
        for (int idx = 0; idx < sectionEnd; idx++) {
            int value = values[idx];
            int mix = state * pivot - Integer.rotateRight(pivot, value & 0x1f) - running;
            int current = state;
            int go = mix + (pivot - current);
            switch (running >>> (current & 0x1f) & 3) {
                case 0:
                    pivot ^= (Integer.reverseBytes(value) ^ running) + (state ^ running);
                    break;
                case 1:
                    go -= current + go + (running + go) * 147;
                    break;
                case 2:
                    go ^= go ^ running;
                    break;
                case 3:
                    go *= pivot;
                    break;
                default:
                    pivot = pivot & 0xfa ^ (pivot | running) ^ (running ^ running);
                    break;
            }
            int latest = state;
            running ^= go * pivot ^ pivot * latest;
            positions[idx] = Integer.rotateLeft(latest * pivot + running * running, 2) + pivot ^ running;
        }
        // Selection sort; a true flag orders from largest to smallest.
        for (int sectionStart = 0; sectionStart < sectionEnd; sectionStart++) {
            int bestIndex = sectionStart;
            for (int temp = sectionStart + 1; temp < sectionEnd; temp++) {
                boolean take = bool ? positions[temp] > positions[bestIndex] : positions[temp] < positions[bestIndex];
                if (take) {
                    bestIndex = temp;
                }
            }
            int t = positions[sectionStart];
            positions[sectionStart] = positions[bestIndex];
            positions[bestIndex] = t;
        }
        return positions;
    }

    /**
     * Tallies labels built from each trimmed string plus a hex tag, for up to 32 entries. A count
     * shows how many positions produced the same label, and a null entry is labelled like "". The
     * map keeps the order in which labels were first seen.
     */
    public Map<String, Integer> countStrings(String[] strings) {
        int running = state;
        int seed = 0x1db43bed ^ Integer.bitCount(running);
        int limit = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<>();
        for (int pos = 0; pos < limit; pos++) {
            String entry = strings[pos];
            // A null entry and the empty string both feed 0 here, because "".hashCode() is 0.
            int coordinate = entry == null ? 0 : entry.hashCode();
            int current = state;
            int span = (seed | current) ^ seed & 0x2ee;
            seed += span + coordinate + (seed - current);
            for (int mixing = 0; mixing < 2; mixing++) {
                int adj = seed - state;
                span = Integer.reverseBytes(span) ^ running ^ adj;
            }
            int latest = state;
            int carrier = (span + latest) * 993 & 3;
            int next = 1;
            switch (carrier) {
                case 0:
                    running = (seed ^ coordinate) - (seed - span);
                    break;
                case 1:
                    span ^= ((coordinate | seed) ^ seed & 0x1c6) - Integer.rotateRight(running, latest & 0x1f);
                    break;
                case 2:
                    span ^= running - coordinate;
                    break;
                case 3:
                    span += seed * span;
                    break;
                default:
                    running ^= (coordinate + running) * 829;
                    break;
            }
            int factor = state;
            running += (running + factor) * 475 ^ seed * factor;
            int mixed = span - running * factor;
            String trailing = strings[pos];
            // The tag is Integer.toHexString of a value in 0..31, so it is "0" through "1f".
            // Labels can coincide across different strings. For example, "a" with tag "1f" and
            // "a1" with tag "f" both give "a1f" and share one count.
            String key = (trailing == null ? "" : trailing.trim())
                    + Integer.toHexString((Integer.rotateLeft(mixed >>> (factor & 0x1f) ^ mixed, 14) - seed ^ running) & 0x1f);
            Integer bump = tally.get(key);
            if (bump != null) {
                next = 1 + bump.intValue();
            }
            // The first sighting stores 1, and each later sighting stores the previous count plus
            // one.
            tally.put(key, next);
        }
        return tally;
    }

    /**
     * counter runs from total - 1 down to 0, so the step index is consumed in reverse.
     */
    public List<Long> streamLongs(int length) {
        int reversed = Integer.reverse(state ^ length);
        int acc = 498351122;
        int rotated = reversed ^ 0x1db43c12;
        List<Long> sequence = new ArrayList<>();
        int total = Math.min(64, Math.max(0, length));
        for (int i = 0; i < total; i++) {
            int counter = total - 1 - i;
            int core = acc - acc ^ ((rotated | counter) ^ rotated & 0x304);
            for (int passes = 3; passes > 0; passes--) {
                if ((rotated + core) * 65 <= 26) {
                    rotated ^= Integer.rotateLeft(rotated, counter & 0x1f) - (Integer.reverse(state) ^ core);
                } else {
                    rotated += rotated - core - (rotated ^ acc);
                }
            }
            int mixed = core + rotated * rotated;
            rotated -= Integer.rotateRight(acc, rotated & 0x1f);
            acc -= mixed ^ mixed ^ mixed + acc;
            sequence.add(Long.valueOf((long) (Integer.rotateLeft(acc, 2) + rotated ^ mixed) << 32 ^ acc & 0xffffffffL));
        }
        return sequence;
    }

    /**
     * The output has min(length, 64) characters, each between ' ' (32) and '_' (95). Null gives an
     * empty string.
     */
    public String hashToString(String value) {
        int running = state;
        int bitCount = Integer.bitCount(running);
        int dim = 498350185;
        int mixed = bitCount ^ 0x1db43869;
        String text = value == null ? "" : value;
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            text.charAt(pos);
            running -= mixed ^ mixed ^ (Integer.reverseBytes(dim) ^ dim);
            int current = state;
            int tmp = mixed - ((dim + running) * 827 ^ mixed + current);
            dim = Integer.bitCount(current) ^ tmp - dim + (dim + tmp);
            Integer.rotateLeft(tmp, tmp & 0x1f);
            for (int spin = 0; spin < 4; spin++) {
                running -= (Integer.highestOneBit(tmp) ^ dim) + (Integer.lowestOneBit(state) ^ dim);
            }
            mixed = tmp - tmp * running;
            builder.append((char) (((Integer.rotateLeft(dim, 8) + mixed ^ running) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Produces one int per input, up to 32. Each output carries state from all earlier elements.
     */
    public int[] mixInts(int[] values) {
        int running = state;
        int swapped = Integer.reverseBytes(running);
        int amount = 498350665;
        int salt = swapped ^ 0x1db43a49;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int token = values[idx];
            int trigger;
            if (running * token >= running) {
                salt = amount >> (amount & 0x1f);
                trigger = amount + (salt + running + (amount >> (state & 0x1f)));
            } else {
                trigger = amount ^ (Integer.bitCount(token) ^ running ^ (state + amount) * 805);
            }
            int spread = running - (Integer.rotateLeft(salt, salt & 0x1f) - salt * running);
            salt -= trigger + spread ^ (Integer.highestOneBit(spread) ^ spread);
            int mixed = trigger - (trigger ^ spread);
            switch (Integer.rotateLeft(salt, spread & 0x1f) & 3) {
                case 0:
                    salt -= Integer.rotateLeft(salt, token & 0x1f) - (mixed ^ spread);
                    break;
                case 1:
                    mixed = (salt >> (state & 0x1f)) - (mixed + salt);
                    break;
                default:
                    mixed = state + salt;
                    break;
            }
            amount = mixed - (state ^ mixed);
            running = spread ^ salt + spread - salt * amount;
            result[idx] = Integer.rotateLeft(amount, 31) - salt ^ running;
        }
        return result;
    }

    /**
     * A row ends where the two low bits of the hash are both clear. Joining the rows gives back
     * the first 64 characters, and null gives an empty list.
     */
    public List<String> splitAtBoundaries(String value) {
        int running = state;
        Integer.reverseBytes(running);
        String adjusted = value == null ? "" : value;
        int limit = Math.min(adjusted.length(), 64);
        List<String> rows = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        int shard = 498350944;
        for (int pos = 0; pos < limit; pos++) {
            char c = adjusted.charAt(pos);
            int tmp = (state + shard) * 153;
            switch ((Integer.highestOneBit(tmp) ^ shard) & 3) {
                case 0:
                    shard += running >>> (running & 0x1f) ^ state * tmp;
                    break;
                case 1:
                    shard ^= (tmp | running) ^ tmp & 0x14d;
                    break;
                case 2:
                    running = running & 0x26 ^ (running | running) ^ tmp - shard;
                    break;
                default:
                    tmp ^= (state | tmp) ^ tmp & 0x39e;
                    break;
            }
            int pivot = running - (state + running - (tmp >> (tmp & 0x1f)));
            running = pivot - (pivot ^ tmp);
            int shift = tmp + shard + (Integer.lowestOneBit(c) ^ running);
            buffer = buffer.append(c);
            if (((Integer.rotateLeft(shard, 19) ^ running ^ shift) & 3) == 0) {
                rows.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            rows.add(buffer.toString());
        }
        return rows;
    }

    /**
     * A row ends where the two low bits of the hash are both clear. Joining the rows reproduces
     * the first 64 characters, and no row is empty.
     */
    public List<String> splitOnHash(String value) {
        int running = state;
        int swapped = Integer.reverseBytes(running);
        int pivot = 498350412;
        int marker = swapped ^ 0x1db4394c;
        String adjusted = value == null ? "" : value;
        int limit = Math.min(adjusted.length(), 64);
        List<String> rows = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char c = adjusted.charAt(pos);
            running = running ^ pivot ^ Integer.rotateRight(pivot, state & 0x1f) ^ (pivot ^ c) - (pivot ^ Integer.lowestOneBit(marker));
            pivot = running - c + (running + c);
            int stage = 2;
            do {
                if (pivot >> (pivot & 0x1f) > pivot) {
                    pivot = marker * running - (marker - running);
                } else {
                    marker += marker * stage + (marker - running);
                }
            } while (--stage > 0);
            if ((pivot + c) * 635 > marker) {
                running += (state | pivot) ^ pivot & 0x2ce;
                marker += Integer.highestOneBit(marker) ^ pivot;
            } else {
                marker -= running - state + Integer.rotateLeft(running, pivot & 0x1f);
            }
            buffer = buffer.append(c);
            if (((Integer.rotateLeft(pivot, 15) ^ running ^ marker) & 3) == 0) {
                rows.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            rows.add(buffer.toString());
        }
        return rows;
    }

    /**
     * leading is used on its own as a rotation distance, beyond its part in seed.
     */
    public int combinePair(int leading, int trailing) {
        int seed = trailing ^ leading ^ state;
        Integer.bitCount(seed);
        int current = state;
        int mask = ((seed | current) ^ seed & 0x2ed) - 969932800;
        int shift = Integer.rotateLeft(seed ^ 498350544 * mask - (Integer.highestOneBit(current) ^ mask), mask & 0x1f);
        int shifted = Integer.rotateLeft(shift, leading & 0x1f);
        if (((shift | mask) ^ shift & 0x391) == mask) {
            mask += shift * shifted ^ shifted * shifted;
            shifted += (shifted | mask) ^ shifted & 0x323 ^ ((shift | shift) ^ shift & 0x6c);
        } else {
            shift += shifted - mask + (shifted + shift);
        }
        for (int idx = 3; idx > 0; idx--) {
            int next = idx - 1;
            if ((state ^ shifted) == next) {
                shift += (Integer.reverse(mask) ^ mask) - Integer.rotateLeft(shift, state & 0x1f);
            } else {
                shift ^= shifted + mask;
            }
        }
        return shifted ^ Integer.rotateLeft(shift, 4) + mask;
    }

    /**
     * Caps input at 16 rows by 16 cells. Null rows are skipped, and an empty grid returns a value
     * from state alone.
     */
    public long mixNestedToLong(int[][] rows) {
        int running = state;
        int reversed = Integer.reverse(running);
        int status = 498351108;
        int track = reversed ^ 0x1db43c04;
        int segments = rows == null ? 0 : Math.min(rows.length, 16);
        for (int idx = 0; idx < segments; idx++) {
            int[] leg = rows[idx];
            if (leg != null) {
                int legs = Math.min(leg.length, 16);
                for (int stride = 0; stride < legs; stride++) {
                    int pace = rows[idx][stride];
                    running += Integer.lowestOneBit(running) ^ running;
                    status -= (pace + status) * 709;
                    int swirl = track - (track ^ status);
                    Integer.rotateLeft(running, running & 0x1f);
                    for (int rounds = 0; rounds < 2; rounds++) {
                        status ^= Integer.rotateRight(swirl, status & 0x1f);
                    }
                    int guard = ((status | swirl) ^ status & 0x2da) & 3;
                    if (guard != 0) {
                        if (guard != 1) {
                            status += swirl ^ Integer.reverseBytes(swirl);
                        } else {
                            running += (state + status) * 137;
                        }
                    }
                    track = (running + status) * 497;
                }
            }
        }
        return (long) (Integer.rotateLeft(status, 18) ^ running ^ track) << 32 ^ status & 0xffffffffL;
    }

    /**
     * Produces one int per input, up to 32. The low five bits of each value also set a rotation
     * distance.
     */
    public int[] mixIntArray(int[] values) {
        int running = state;
        int swapped = Integer.reverseBytes(running);
        int pivot = 498351121;
        int track = swapped ^ 0x1db43c11;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] mixed = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int waves = value & 0x1f;
            for (int round = 0; round < 4; round++) {
                track = Integer.rotateLeft(pivot, running & 0x1f);
            }
            int orbit = running + (Integer.rotateRight(track, waves) - (Integer.reverseBytes(pivot) ^ track));
            int energy = (state + orbit) * 655;
            pivot = energy ^ (value + track) * 31 - Integer.rotateLeft(orbit, energy & 0x1f);
            running = orbit - (pivot - state);
            mixed[i] = Integer.rotateLeft(pivot, 22) ^ running ^ track;
        }
        return mixed;
    }

    /**
     * Reads the first 64 characters back to front. Null is treated as empty, so the result then
     * depends only on seed and state.
     */
    public int hashStringSeeded(String value, int seed) {
        int token = seed ^ state;
        int reversed = Integer.reverse(token);
        int acc = 498350521;
        int pivot = reversed ^ 0x1db439b9;
        String adjusted = value == null ? "" : value;
        int limit = Math.min(adjusted.length(), 64);
        for (int pos = 0; pos < limit; pos++) {
            char c = adjusted.charAt(limit - 1 - pos);
            int x = pivot - (Integer.reverse(acc) ^ pivot);
            token += ((x | x) ^ x & 0x1a6) + (Integer.lowestOneBit(x) ^ acc);
            int mix;
            if (((state | acc) ^ acc & 0x1d3) >= x) {
                mix = x + (c + acc ^ acc + x);
                token ^= acc ^ mix ^ token + token;
            } else {
                mix = x - (token ^ c);
            }
            int product = token * mix;
            acc = product + ((product + mix) * 197 + (product >>> (mix & 0x1f)));
            pivot = (mix ^ acc) + (mix + token);
        }
        return Integer.rotateLeft(acc, 20) + pivot ^ token;
    }

    /**
     * The label is the trimmed string, or "" for null, followed by a hex tag from "0" to "1f".
     * Counts grow by one for each repeat, and first-seen order is kept.
     */
    public Map<String, Integer> countPrefixedKeys(String[] values) {
        int running = state;
        int reversed = Integer.reverse(running);
        int pivot = 498350866;
        int token = reversed ^ 0x1db43b12;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> table = new LinkedHashMap<>();
        for (int pos = 0; pos < limit; pos++) {
            String key = values[pos];
            if (key != null) {
                key.hashCode();
            }
            int wave = (running ^ token) + (state ^ token);
            int next = 1;
            for (int iter = 1; iter > 0; iter--) {
                if ((wave + pivot) * 37 != pivot) {
                    wave += (state + wave) * 273;
                } else {
                    wave = pivot - token;
                }
            }
            token += token >>> (pivot & 0x1f);
            int match = pivot + (token + pivot) * 607;
            for (int spikes = 0; spikes < 4; spikes++) {
                if ((wave + match) * 293 == token) {
                    token ^= Integer.bitCount(state) ^ match ^ wave >> (state & 0x1f);
                } else {
                    token -= wave + spikes;
                }
            }
            running = wave + (((token | wave) ^ token & 0x102) - (match ^ wave));
            pivot = match + (match + match);
            String raw = values[pos];
            String label = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(pivot, 12) + token ^ running) & 0x1f);
            Integer bump = table.get(label);
            if (bump != null) {
                next = 1 + bump.intValue();
            }
            table.put(label, next);
        }
        return table;
    }

    /**
     * Reads the first 64 characters from last to first into 16 buckets. Each character adds 1 to 4
     * to one bucket.
     */
    public int[] countHashBuckets16(String value) {
        int running = state;
        int swapped = Integer.reverseBytes(running);
        int pivot = 498350251;
        int token = swapped ^ 0x1db438ab;
        String adjusted = value == null ? "" : value;
        int limit = Math.min(adjusted.length(), 64);
        int[] buckets = new int[16];
        for (int pos = 0; pos < limit; pos++) {
            char c = adjusted.charAt(limit - 1 - pos);
            for (int span = 4; span > 0; span--) {
                if ((Integer.highestOneBit(pivot) ^ running) == token) {
                    running = (running | token) ^ token & 0x1f1;
                } else {
                    pivot ^= token >>> (running & 0x1f);
                }
            }
            int swell = running - (((token | running) ^ token & 0xdc) - (running + running));
            int current = state;
            if (pivot - current != 8) {
                swell ^= pivot * c - Integer.rotateLeft(token, token & 0x1f);
                token += c * token;
            } else {
                pivot -= ((swell | token) ^ swell & 0x10a) + Integer.rotateRight(token, current & 0x1f);
            }
            running = swell ^ Integer.rotateRight(pivot, token & 0x1f) + (swell - token);
            token -= pivot - token;
            // With 16 buckets the modulo keeps only the low four bits: -7 masks to 2147483641,
            // which lands in bucket 9.
            buckets[((Integer.rotateLeft(pivot, 18) ^ running ^ token) & 0x7fffffff) % 16] += (token & 3) + 1;
        }
        return buckets;
    }

    /**
     * Reads the first 64 characters back to front. The array therefore holds the tokens in reverse
     * order, each with its text reversed, and joining them gives the first 64 characters reversed
     * ("abc" joins to "cba"). A token ends where bits 0 and 2 of the hash are both clear.
     */
    public String[] splitTokens(String value) {
        int running = state;
        int swapped = Integer.reverseBytes(running);
        int pivot = 498350603;
        int token = swapped ^ 0x1db43a0b;
        String adjusted = value == null ? "" : value;
        int limit = Math.min(adjusted.length(), 64);
        List<String> rows = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char c = adjusted.charAt(limit - 1 - pos);
            int scale = token - (pivot + token - (state ^ running));
            int filter = pivot + (scale * c + ((pivot | c) ^ pivot & 0x280));
            Integer.reverse(c);
            for (int span = 0; span < 3; span++) {
                running += (scale ^ running) + (filter ^ scale);
            }
            int current = state;
            pivot = filter - (running + current) * 497;
            int braid = ((current | pivot) ^ pivot & 0x38d) + ((running | running) ^ running & 0xfd);
            token = braid ^ (Integer.rotateLeft(running, pivot & 0x1f) ^ braid * c);
            buffer = buffer.append(c);
            if (((Integer.rotateLeft(pivot, 21) + token ^ running) & 5) == 0) {
                rows.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            rows.add(buffer.toString());
        }
        return rows.toArray(new String[rows.size()]);
    }

    /**
     * Reads the first 64 characters back to front. Longer strings that share those characters give
     * the same hash for equal seed and state.
     */
    public int hashSeeded(String value, int seed) {
        int token = seed ^ state;
        int swapped = Integer.reverseBytes(token);
        int acc = 498350677;
        int mixed = swapped ^ 0x1db43a55;
        String adjusted = value == null ? "" : value;
        int limit = Math.min(adjusted.length(), 64);
        for (int pos = 0; pos < limit; pos++) {
            char c = adjusted.charAt(limit - 1 - pos);
            int doubled = acc | acc;
            switch ((acc & 0x2ae ^ doubled) & 3) {
                case 0:
                    mixed ^= Integer.reverseBytes(acc) ^ mixed;
                    break;
                case 1:
                    token ^= mixed << (mixed & 0x1f) ^ acc - c;
                    break;
                case 2:
                    mixed = token + token;
                    break;
                default:
                    mixed ^= doubled ^ acc & 0xdb ^ mixed * mixed;
                    break;
            }
            int step = acc + (acc + acc + (c ^ token));
            mixed ^= mixed ^ step;
            for (int passes = 1; passes > 0; passes--) {
                int next = passes - 1;
                int current = state;
                if ((token + current) * 101 <= next) {
                    mixed = mixed - step ^ token + token;
                } else {
                    step ^= current * token;
                }
            }
            token += (Integer.lowestOneBit(token) ^ step) + (step << (mixed & 0x1f));
            acc = (state ^ mixed) + ((mixed | token) ^ mixed & 0x26a) ^ token + token;
        }
        return Integer.rotateLeft(acc, 17) - mixed ^ token;
    }

    /**
     * Produces one int per input, up to 32. Null gives an empty array.
     */
    public int[] scrambleInts(int[] values) {
        int running = state;
        int bitCount = Integer.bitCount(running);
        int pivot = 498350936;
        int salt = bitCount ^ 0x1db43b58;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            running += Integer.rotateLeft(running, pivot & 0x1f) ^ (salt + salt) * 31;
            int mix = pivot ^ (salt + pivot) * 403;
            switch (((mix | salt) ^ mix & 0x14a) & 3) {
                case 0:
                    int shift = salt & 0x1f;
                    int rotatedRight = Integer.rotateRight(running, shift);
                    mix ^= Integer.rotateLeft(running, shift) ^ rotatedRight;
                    break;
                case 1:
                    salt ^= mix >>> (salt & 0x1f);
                    break;
                case 2:
                    running = Integer.rotateRight(running, salt & 0x1f);
                    break;
                default:
                    mix ^= Integer.lowestOneBit(salt) ^ running ^ salt * running;
                    break;
            }
            pivot = mix + salt * mix;
            salt ^= salt ^ running ^ state * pivot;
            result[idx] = Integer.rotateLeft(pivot, 12) - salt ^ running;
        }
        return result;
    }

    /**
     * counter counts down from total - 1 to 0. The list length is min(64, max(0, length)).
     */
    public List<Long> buildLongSequence(int length) {
        int mixed = state ^ length;
        int bitCount = Integer.bitCount(mixed);
        int acc = 498350218;
        int rotated = bitCount ^ 0x1db4388a;
        List<Long> values = new ArrayList<>();
        int total = Math.min(64, Math.max(0, length));
        for (int i = 0; i < total; i++) {
            int counter = total - 1 - i;
            int shift = counter & 0x1f;
            int sum = acc + (Integer.rotateRight(rotated, shift) + mixed * mixed);
            int current = state;
            int folded = sum ^ (rotated >>> shift) - ((sum | counter) ^ sum & 0x222) ^ mixed - current + Integer.rotateLeft(mixed, current & 0x1f);
            if (folded * rotated < rotated) {
                folded -= Integer.bitCount(counter) ^ rotated;
            } else {
                mixed += Integer.reverseBytes(folded) ^ rotated;
            }
            acc = folded ^ (folded + folded) * 77;
            values.add(Long.valueOf((long) (Integer.rotateLeft(acc, 5) ^ mixed ^ rotated) << 32 ^ acc & 0xffffffffL));
        }
        return values;
    }

    /**
     * totals[i] is the running sum of the first i + 1 packed values, so the last element holds the
     * grand total. The long addition wraps on overflow without an error. At most 32 values are
     * read; null gives an empty array.
     */
    public long[] accumulateLongs(int[] values) {
        int running = state;
        int swapped = Integer.reverseBytes(running);
        int pivot = 498350845;
        int salt = swapped ^ 0x1db43afd;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] totals = new long[count];
        long sum = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int current = state;
            pivot += pivot + current + current * salt;
            running ^= pivot ^ salt ^ (Integer.reverseBytes(running) ^ salt);
            switch ((pivot ^ pivot) & 3) {
                case 0:
                    pivot -= running - value;
                    break;
                case 1:
                    pivot ^= pivot + value + (running ^ value);
                    break;
                case 2:
                    running -= running - pivot;
                    break;
                case 3:
                    running -= state * salt;
                    break;
                default:
                    salt += (pivot + pivot) * 409 + (running >>> (value & 0x1f));
                    break;
            }
            salt ^= value;
            for (int round = 0; round < 3; round++) {
                pivot ^= (salt | pivot) ^ salt & 0x149;
            }
            // The packed term puts the mixed value in the high word and pivot, masked against sign
            // extension, in the low word before it is added.
            sum += (long) (Integer.rotateLeft(pivot, 24) + salt ^ running) << 32 ^ pivot & 0xffffffffL;
            totals[idx] = sum;
        }
        return totals;
    }

    /**
     * Same contract as the other find methods: the first 32 entries, the last hit wins, -1
     * otherwise.
     */
    public int findRotatedIndex(int[] values, int anchor) {
        int mix = Integer.reverse(state ^ anchor) ^ 0x1db43c38;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < limit; idx++) {
            int tmp = mix + ((values[idx] | 0x3b687870) ^ 0x10 ^ Integer.rotateLeft(498351160, 16));
            int offset = 996702320 + Integer.rotateLeft(tmp, 24);
            for (int round = 0; round < 2; round++) {
                tmp -= tmp;
            }
            mix = tmp ^ (state + offset) * 519;
            if ((Integer.rotateLeft(498351160, 25) + mix ^ offset) == anchor) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Reads at most 64 positions of the input; null is treated as the empty string.
     */
    public int hashStringRotated(String input, int seed) {
        int token = seed ^ state;
        int reversed = Integer.reverse(token);
        int acc = 498350399;
        int pivot = reversed ^ 0x1db4393f;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        for (int pos = 0; pos < limit; pos++) {
            text.charAt(limit - 1 - pos);
            for (int round = 0; round < 3; round++) {
                acc = acc - (acc - pivot - (state ^ token)) + (pivot ^ pivot);
            }
            Integer.rotateRight(acc, state & 0x1f);
            int rotated = Integer.rotateRight(acc, acc & 0x1f);
            int doubled = pivot + pivot;
            acc = rotated ^ doubled - (state + pivot);
            token = doubled - Integer.rotateRight(acc, acc & 0x1f);
        }
        return Integer.rotateLeft(acc, 13) - pivot ^ token;
    }

    /**
     * Each output is the input times a factor in 1..128, divided by |salt| + 1. The divisor is at
     * least 1 and never zero. Zero stays zero with its sign, and NaN or infinite inputs come out
     * NaN or infinite. At most 32 values are read; null gives an empty array.
     */
    public double[] scaleDoubles(double[] values) {
        int running = state;
        int bitCount = Integer.bitCount(running);
        int pivot = 498350509;
        int salt = bitCount ^ 0x1db439ad;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] scaled = new double[count];
        for (int idx = 0; idx < count; idx++) {
            Double.doubleToLongBits(values[idx]);
            if ((state + salt) * 221 != running) {
                salt ^= running ^ Integer.reverse(pivot);
                pivot -= salt - pivot;
            }
            running = pivot * pivot;
            int shifted = pivot - Integer.rotateRight(pivot, state & 0x1f);
            salt -= (shifted | running) ^ shifted & 0x322 ^ (Integer.lowestOneBit(running) ^ salt);
            pivot = shifted + (salt * shifted - (shifted + running) * 303);
            // salt is widened to double before Math.abs, so salt = Integer.MIN_VALUE gives
            // 2147483648.0 + 1. Taking the absolute value of the int itself would stay negative.
            // Example: a masked value of 0 and salt = 3 give values[idx] * 1.0 / 4.0.
            scaled[idx] = values[idx] * (((Integer.rotateLeft(pivot, 11) + salt ^ running) & 0x7f) + 1.0) / (Math.abs((double) salt) + 1.0);
        }
        return scaled;
    }

    /**
     * The same labelling and counting rule as countPrefixedKeys, with its own mixing: up to 32
     * entries, null read as "", and a tag from "0" to "1f".
     */
    public Map<String, Integer> countTaggedKeys(String[] values) {
        int running = state;
        int bitCount = Integer.bitCount(running);
        int pivot = 498350322;
        int salt = bitCount ^ 0x1db438f2;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> table = new LinkedHashMap<>();
        for (int pos = 0; pos < limit; pos++) {
            String key = values[pos];
            if (key != null) {
                key.hashCode();
            }
            int mix = salt + salt - (salt + pivot) * 685;
            int low = Integer.lowestOneBit(mix) ^ pivot;
            int mixShift = mix & 0x1f;
            running += low ^ Integer.rotateLeft(pivot, mixShift);
            int pivotShift = pivot & 0x1f;
            int next = 1;
            switch (Integer.rotateRight(pivot, pivotShift) & 3) {
                case 0:
                    running -= pivot + pivot - (pivot << pivotShift);
                    break;
                case 1:
                    running = pivot + pivot;
                    break;
                case 2:
                    pivot -= (state + pivot) * 713 + ((running | pivot) ^ running & 0x4b);
                    break;
                case 3:
                    running += mix * running - (running + pivot) * 307;
                    break;
                default:
                    pivot -= mix << mixShift;
                    break;
            }
            int folded = (state + mix) * 611 - running * mix ^ mix;
            salt = folded - (running + pivot ^ (Integer.highestOneBit(folded) ^ running));
            String raw = values[pos];
            String label = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(pivot, 1) + salt ^ running) & 0x1f);
            Integer bump = table.get(label);
            if (bump != null) {
                next = 1 + bump.intValue();
            }
            table.put(label, next);
        }
        return table;
    }

    /**
     * The list has min(64, max(0, length)) entries. Each entry packs a mixed high word over acc in
     * the low word.
     */
    public List<Long> mixLongRun(int length) {
        int mixed = state ^ length;
        int swapped = Integer.reverseBytes(mixed);
        int acc = 498350876;
        int rotated = swapped ^ 0x1db43b1c;
        List<Long> values = new ArrayList<>();
        int total = Math.min(64, Math.max(0, length));
        for (int i = 0; i < total; i++) {
            acc += (Integer.bitCount(i) ^ acc) - Integer.rotateLeft(rotated - (acc + rotated), state & 0x1f);
            rotated = state ^ acc;
            int lane = mixed ^ i;
            if (acc * acc != i) {
                int shift = rotated & 0x1f;
                int spun = lane ^ Integer.rotateLeft(acc, shift);
                mixed = spun + (rotated * spun - (acc << shift));
            } else {
                mixed = lane - (Integer.rotateRight(lane, rotated & 0x1f) ^ ((rotated | acc) ^ rotated & 0x1c1));
            }
            values.add(Long.valueOf((long) (Integer.rotateLeft(acc, 28) + rotated ^ mixed) << 32 ^ acc & 0xffffffffL));
        }
        return values;
    }

    /**
     * Same caps as mixNestedToLong: 16 rows, 16 cells per row, null rows skipped.
     */
    public long mixNestedGrid(int[][] rows) {
        int running = state;
        int bitCount = Integer.bitCount(running);
        int pivot = 498350573;
        int salt = bitCount ^ 0x1db439ed;
        int segments = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < segments; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int span = Math.min(cells.length, 16);
                for (int col = 0; col < span; col++) {
                    int[] taps = new int[4];
                    int cell = rows[row][col];
                    pivot -= Integer.highestOneBit(salt) ^ salt;
                    int mix = running + (pivot >> (cell & 0x1f));
                    taps[0] = mix - state;
                    taps[1] = Integer.lowestOneBit(salt) ^ mix;
                    taps[2] = (salt | pivot) ^ salt & 0x31e;
                    taps[3] = cell ^ pivot;
                    for (int t = 0; t < 4; t++) {
                        pivot -= (mix | mix) ^ mix & 0x3b4 ^ salt - taps[t];
                    }
                    running = mix - Integer.rotateLeft(pivot, mix & 0x1f);
                }
            }
        }
        return (long) (Integer.rotateLeft(pivot, 18) - salt ^ running) << 32 ^ pivot & 0xffffffffL;
    }

    /**
     * Builds a new map and only reads the input. Null entries give an empty map, and a null prefix
     * counts as "". The output keeps the iteration order of the input map's entry set.
     */
    public Map<String, String> remapEntries(Map<String, String> entries, String prefix) {
        int running = state;
        int swapped = Integer.reverseBytes(running);
        int pivot = 498350704;
        int salt = swapped ^ 0x1db43a70;
        Map<String, String> result = new LinkedHashMap<>();
        if (entries == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key is keyed like the string
            // "null". Values are converted the same way below.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int mix = salt + (Integer.lowestOneBit(state) ^ pivot ^ state + salt);
            int tmp;
            if ((running + hashCode) * 759 < pivot) {
                pivot += (mix + pivot) * 403 - (pivot + hashCode);
                int swappedRunning = Integer.reverseBytes(running) ^ mix;
                tmp = Integer.bitCount(hashCode) ^ pivot ^ swappedRunning;
            } else {
                tmp = hashCode * mix;
            }
            int folded = pivot ^ tmp;
            int spread = folded + (((mix | folded) ^ mix & 0x393) - folded * folded);
            salt = mix - spread - (spread + spread) * 487;
            pivot = spread ^ spread - salt;
            int shift = pivot & 0x1f;
            int lifted = running - (pivot - running ^ Integer.rotateLeft(running, shift));
            running = lifted ^ (pivot >> shift) + (lifted + lifted) * 741;
            // The new key is prefix + key + the unsigned hex of the mixed int; for example, -1
            // becomes "ffffffff". If two entries produce the same key, the later put replaces the
            // earlier value, so the result can have fewer entries than the input.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(pivot, 21) + salt ^ running), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * A row ends after any character where the hash is even. Joining the rows gives back the first
     * 64 characters.
     */
    public List<String> splitOnParity(String input) {
        int running = state;
        int swapped = Integer.reverseBytes(running);
        int pivot = 498350905;
        int salt = swapped ^ 0x1db43b39;
        String text = input == null ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> rows = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char c = text.charAt(pos);
            int mix = running ^ ((pivot | running) ^ pivot & 0x26e ^ (Integer.reverse(state) ^ running));
            running = mix - Integer.rotateLeft(pivot, mix & 0x1f) + ((Integer.reverse(c) ^ salt) + pivot * pivot);
            if ((Integer.lowestOneBit(pivot) ^ salt) != pivot) {
                salt = pivot >>> (running & 0x1f);
                pivot += running * c;
            } else {
                running -= pivot >> (running & 0x1f);
            }
            salt ^= (Integer.reverse(c) ^ salt) + running * salt;
            buffer = buffer.append(c);
            if (((Integer.rotateLeft(pivot, 13) - salt ^ running) & 1) == 0) {
                rows.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            rows.add(buffer.toString());
        }
        return rows;
    }
}
