/*
 * Seed-dependent integer mixing applied to ints, longs, doubles, strings, byte arrays, int
 * matrices and string maps, producing hashes, bucket maps, split pieces, sorted mixes and running
 * sums. Each method copies the public seed into local registers (usually h, m and state or x),
 * folds each input element into them with shifts, rotations, multiplies and XORs, and derives
 * every output from those registers. Reference inputs that are null are treated as empty, and most
 * inputs are capped: arrays at 32 elements, strings at 64 chars, matrices at 16 by 16 and
 * requested sequence lengths at 64. No method writes seed or salt, so calls are independent of one
 * another and their order does not matter, but changing seed changes every later result.
 */
package app.hash8;

import app.hash134.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing helpers; every result depends on {@link #seed}.
 */
public final class HashMixer6 {
    /**
     * Mutable and public: every method reads it at call time, so assigning a new value between
     * calls changes all later outputs, while a call already running keeps the copies it made in
     * its locals.
     */
    public int seed = 712528;
    public final long salt;

    /**
     * Only salt is set here; seed keeps its field initializer until a caller overwrites it.
     */
    public HashMixer6() {
        salt = 82562136L;
    }

    /**
     * Visits the first n elements from last to first, folds each long into a 32-bit word, and
     * mixes that word into h, m and state; the result packs one derived word into the high half
     * and h into the low half.
     */
    public long hashLongs(long[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int h = 82562266;
        int m = reversed ^ 0x4ebccda;
        // A null or empty array gives n = 0, so the loop is skipped and the result depends only on
        // seed; with 40 elements n = 32, and indices 31 down to 0 are read.
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[(n - 1) - i];
            // Unsigned shift binds tighter than XOR, so this XORs the high word into the low word
            // before the int cast keeps the low 32 bits; for v = 0x0000000500000003 the word is 3
            // ^ 5 = 6.
            int w = (int) (v ^ v >>> 32);
            // Masking with 0x1f keeps the rotation distance in 0..31.
            int r = h & 0x1f;
            int alt = m - Integer.rotateLeft(h, r);
            int next;
            if (Integer.rotateLeft(state, r) != 23) {
                alt -= (h + alt) * 475;
                // Subtraction binds tighter than XOR, so h is XORed with the whole difference, not
                // with (seed ^ state) alone.
                next = h ^ (this.seed ^ state) - (Integer.lowestOneBit(w) ^ alt);
            } else {
                next = h - (alt - w + (w ^ state));
            }
            // Since next ^ next is zero and the body does not depend on k, state ends equal to
            // seed + alt after these rounds.
            for (int k = 0; k < 3; k++) {
                state = this.seed + alt ^ (next ^ next);
            }
            // With & above ^ and alt | alt equal to alt, low is alt with the 0x2c bits cleared;
            // alt = 0x2f gives low = 0x03.
            int low = alt & 0x2c ^ (alt | alt);
            int seedValue = this.seed;
            // Addition binds first, so h = next ^ (low + seed).
            h = next ^ low + seedValue;
            m = low - ((Integer.reverse(seedValue) ^ state) + ((state | state) ^ state & 0x343));
        }
        // The shift binds tighter than ^ and the mask tighter than ^, so the low 32 bits of the
        // result are exactly h as unsigned and the high 32 bits are (rotl(h, 20) - m) ^ state.
        return (long) (Integer.rotateLeft(h, 20) - m ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Mixes a, b and seed into n, s and hi, offsets |a| and |b| by small mixed amounts, takes
     * their greatest common divisor by Euclid's algorithm, and XORs it with a mixed int.
     */
    public long gcdPair(int a, int b) {
        int base = a ^ b ^ this.seed;
        int m = Integer.bitCount(base) ^ 0x4ebcde0;
        int n = (base | 0x4ebcde0) ^ 0x1e0;
        // Unsigned shift of a positive constant by 0..31 places, so r is never negative.
        int r = 82562528 >>> (this.seed & 0x1f);
        int s = m - m * r;

        int i = 4;
        // The post-decrement test runs the body exactly four times, for i = 3, 2, 1, 0.
        while (i-- > 0) {
            s -= n - a;
            n += (n | r) ^ n & 0x2a;
        }

        int hi = (r & 0x20e ^ (this.seed | r)) - ((s | n) ^ s & 0x160);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648); the
        // added low byte (0..255) plus one makes both operands at least 1, so the loop below runs
        // at least once and never divides by zero.
        long lo1 = Math.abs((long) a) + (n & 0xff) + 1L;
        long hi1 = Math.abs((long) b) + (hi & 0xff) + 1L;

        // Euclid's algorithm: with operands 16 and 20 the pairs go (20, 16), (16, 4), (4, 0),
        // leaving 4 in lo1.
        while (hi1 != 0L) {
            long tmp = lo1 % hi1;
            lo1 = hi1;
            hi1 = tmp;
        }
        // The int expression on the right is sign-extended to long, so a negative mix also flips
        // the upper 32 bits of the divisor.
        return lo1 ^ (n ^ Integer.rotateLeft(hi, 10) + s);
    }

    /**
     * a and b enter only through b ^ a ^ seed, so mixPair(a, b) equals mixPair(b, a) and any two
     * pairs with the same XOR give the same result.
     */
    public int mixPair(int a, int b) {
        int h = Integer.reverse(b ^ a ^ this.seed) ^ 0x4ebcd56;
        Integer.bitCount(this.seed);
        Integer.rotateRight(82562390, this.seed & 0x1f);
        Integer.rotateLeft(82562390, h & 0x1f);
        // Multiplication wraps modulo 2^32; carry starts from the lowest set bit of seed and the
        // reversed mix h.
        int carry = (Integer.lowestOneBit(this.seed) ^ 0x4ebcd56) - 82562390 * h;
        Integer.reverse(a);
        for (int k = 0; k < 4; k++) {
            // Precedence makes this (carry & 0x2c6) ^ (carry | constant), minus a constant,
            // repeated four times.
            carry = (carry & 0x2c6 ^ (carry | 0x4ebcd56)) - 804947708;
        }
        // The rotated constant term does not depend on the inputs; only carry and h carry the mix.
        return Integer.rotateLeft(82562390, 31) ^ carry ^ h;
    }

    /**
     * Mixes v with seed into base, alt, twist and acc, then picks one of four updates by phase and
     * combines cur, acc and base into the result.
     */
    public int scrambleInt(int v) {
        int base = this.seed ^ v;
        int alt = Integer.reverseBytes(base) ^ 0x4ebce23;
        // base ^ base is zero, so mix is the constant XORed with base * v.
        int mix = 0x4ebce23 ^ base * v - (base ^ base);
        int twist = mix ^ base + mix + Integer.rotateRight(alt, v & 0x1f);
        int acc = alt ^ (Integer.reverseBytes(v) ^ twist) ^ twist;
        int state = this.seed;
        int cur = twist + (base >>> (state & 0x1f));
        // The shift binds tighter than the mask, so phase is the low two bits of cur after
        // shifting left by its own low five bits; cur = 7 shifts by 7 giving 896 and phase 0,
        // while cur = 1 shifts by 1 giving 2 and phase 2.
        int phase = cur << (cur & 0x1f) & 3;
        // Phase 0 and phase 1 only adjust acc; phase 2 and phase 3 rewrite cur instead.
        if (phase != 0) {
            if (phase != 1) {
                if (phase != 2) {
                    cur = cur * acc + (base + cur);
                } else {
                    cur ^= v + base - (cur - acc);
                }
            } else {
                int bump = ((v | base) ^ base & 0x3e3) - (state + base) * 335;
                acc += bump;
            }
        } else {
            int bump = (base + acc) * 395;
            acc += bump;
        }
        // Addition binds first: (rotl(cur, 21) + acc) ^ base.
        return Integer.rotateLeft(cur, 21) + acc ^ base;
    }

    /**
     * Buckets the first n values in input order into a TreeMap keyed 0..5, so keys iterate
     * ascending and only keys that received a value exist; each bucket holds v ^ m for the m
     * reached at that step, not the original value.
     */
    public Map<Integer, List<Integer>> groupIntsTreeMod6(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 82562625;
        int m = reversed ^ 0x4ebce41;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int k = 4;
            // Four rounds feed v into h and state before h and m are updated for this element.
            while (k-- > 0) {
                h -= state ^ v;
                state = state * h - (state + this.seed) * 613;
            }
            h ^= h + m;
            int seedValue = this.seed;
            m -= h + seedValue;
            // Arithmetic shift keeps the sign of state, so a negative state moves further from
            // zero.
            state += state >> (seedValue & 0x1f);
            // Clearing the sign bit keeps the operand non-negative, so the remainder is 0..5; a
            // masked value of 17 lands in bucket 5.
            int idx = ((Integer.rotateLeft(h, 28) ^ state ^ m) & Integer.MAX_VALUE) % 6;
            List<Integer> bucket = out.get(idx);
            // A bucket list is created on first use of its key, so no empty list is ever stored.
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(idx, bucket);
            }
            bucket.add(v ^ m);
        }
        return out;
    }

    /**
     * Same bucketing scheme as the six-way variant but with 14 keys and values visited from last
     * to first, so each bucket lists its values in reverse input order.
     */
    public Map<Integer, List<Integer>> groupIntsTreeMod14(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 82562880;
        int m = reversed ^ 0x4ebcf40;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[(n - 1) - i];
            int t = h - (state + state);
            int k = 2;
            // Two rounds of mixing driven by t and seed; v is not read until h is reset from state
            // below.
            while (k-- > 0) {
                int u = state - ((t + t) * 769 ^ (Integer.bitCount(t) ^ state));
                state = u - (t * u - (t - this.seed));
            }
            Integer.rotateRight(m, t & 0x1f);
            h = state + v;
            switch ((this.seed ^ h) & 3) {
                case 0:
                    // (state | state) is state, so the subtracted term is state with the 0x2b0
                    // bits cleared.
                    m -= state * m - ((state | state) ^ state & 0x2b0);
                    break;
                case 1:
                    h -= Integer.reverse(v) ^ m;
                    break;
                case 2:
                    // state ^ state is zero, so the subtracted value is (state | m) ^ (state &
                    // 0x91).
                    state -= (state | m) ^ state & 0x91 ^ (state ^ state);
                    break;
                case 3:
                    h += Integer.bitCount(h) ^ h;
                    break;
                default:
                    h += (state + h) * 639 + ((state | h) ^ state & 0x230);
                    break;
            }
            // The sign bit is cleared before % 14, so idx stays in 0..13.
            int idx = ((Integer.rotateLeft(h, 14) - m ^ state) & Integer.MAX_VALUE) % 14;
            List<Integer> bucket = out.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(idx, bucket);
            }
            bucket.add(v ^ m);
        }
        return out;
    }

    /**
     * Buckets values in input order into three keys; the LinkedHashMap keeps keys in order of
     * first use rather than numeric order.
     */
    public Map<Integer, List<Integer>> groupIntsLinkedMod3(int[] values) {
        int state = this.seed;
        int h = 0x4ebcc7b ^ Integer.bitCount(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = Integer.rotateLeft(state, h & 0x1f);
            int u = h ^ h >> (t & 0x1f);
            int k = 2;
            // The do-while runs exactly twice, since --k reaches zero after the second pass.
            do {
                state ^= u - v - (state ^ v);
                // u += t - u sets u to t, so from the second pass on both rounds use the same u.
                u += t - u;
            } while (--k > 0);
            h = u - Integer.rotateRight(t, state & 0x1f);
            for (int j = 0; j < 3; j++) {
                state -= (h + state) * 207;
                // t -= t - h sets t to h, so after this loop t equals h and only state differs
                // across the three rounds.
                t -= t - h;
            }
            // Clearing the sign bit before % 3 keeps idx in 0..2.
            int idx = ((Integer.rotateLeft(t, 4) - h ^ state) & Integer.MAX_VALUE) % 3;
            List<Integer> bucket = out.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(idx, bucket);
            }
            bucket.add(v ^ h);
        }
        return out;
    }

    /**
     * Visits elements from last to first, folding each long into one word that drives state; h and
     * m evolve from m and each other, and the packing matches hashLongs with a rotation of 19.
     */
    public long hashLongsMixed(long[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h = 82563024;
        int m = bits ^ 0x4ebcfd0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[(n - 1) - i];
            // Subtraction binds first, so the last term is state - seed, XORed with the folded
            // value and h.
            int w = state ^ ((int) (v ^ v >>> 32) ^ h ^ state - this.seed);
            state = w - w * m;
            for (int r = 0; r < 2; r++) {
                h ^= h - m;
            }
            m ^= h;
        }
        return (long) (Integer.rotateLeft(h, 19) + m ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * out[i] is the wrapping long sum of the per-element 64-bit mixes for indices 0..i; mixes 5,
     * -2 and 7 give 5, 3, 10.
     */
    public long[] prefixSumsLong(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int h = 82562777;
        int m = reversed ^ 0x4ebced9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // A null or empty input gives an empty array; no more than 32 sums are produced.
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int mixed = state + (state + v) * 353;
            h *= mixed;
            // (mixed | mixed) is mixed, so the first term is mixed with the 0x75 bits cleared.
            int t = ((mixed | mixed) ^ mixed & 0x75) + m * v;
            state = mixed ^ mixed * mixed;
            int k = 2;
            // Runs exactly twice, alternating h and t updates from state and seed.
            do {
                h ^= Integer.rotateLeft(state, h & 0x1f) ^ state + state;
                t -= Integer.rotateRight(h, this.seed & 0x1f);
            } while (--k > 0);
            m = (Integer.bitCount(t) ^ state) + t;
            // Long addition wraps silently on overflow; the packed mix keeps h in the low word and
            // the derived word in the high word.
            acc += (long) (Integer.rotateLeft(h, 12) + m ^ state) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns three counters; each of the first n characters adds 1..4 to the counter picked by
     * the mix, so the three totals sum to between n and 4n, and an empty or null text gives {0, 0,
     * 0}.
     */
    public int[] countCharBuckets(String text) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int h = 82563038;
        int m = reversed ^ 0x4ebcfde;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        int[] out = new int[3];
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int t = state ^ ((this.seed | m) ^ m & 0x1e) + (state >> (h & 0x1f));
            int r = 3;
            // Three rounds; m is reset from h and seed each round and t accumulates shifted m.
            while (r-- > 0) {
                m = Integer.rotateRight(h, this.seed & 0x1f);
                t += m >> (t & 0x1f) ^ h - t;
            }
            state = t ^ t - h;
            h ^= (h | state) ^ h & 0x29;
            // Clearing the sign bit before % 3 keeps idx in 0..2.
            int idx = ((Integer.rotateLeft(h, 14) - m ^ state) & Integer.MAX_VALUE) % 3;
            // m & 3 is 0..3, so each step adds 1 to 4.
            out[idx] += (m & 3) + 1;
        }
        return out;
    }

    /**
     * Counts keys built from each trimmed string plus the hex of a 5-bit mix of the running state;
     * the map keeps first-seen order, and a repeated key raises its count.
     */
    public Map<String, Integer> countStringHashes(String[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 82562386;
        int m = reversed ^ 0x4ebcd52;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = values[i];
            // A null element contributes hash 0 here and the empty string as its key base below.
            int si = s == null ? 0 : s.hashCode();
            int t = Integer.bitCount(h) ^ m;
            int seedValue = this.seed;
            int u = state ^ (t ^ m - seedValue);
            h -= (u >> (h & 0x1f)) + (u + si);
            int w = u - (((h | seedValue) ^ h & 0x26) - (m << (h & 0x1f)));
            m = (w | seedValue) ^ w & 0x2cf;
            state = w + ((Integer.reverse(seedValue) ^ m) - (m + h) * 493);
            // With the 0x3de bits of state cleared, any negative state and any small one take the
            // first branch.
            if (((state | state) ^ state & 0x3de) < 14) {
                // h - h is zero, so this adds (seed + h) * 237 to state.
                state -= h - h - (this.seed + h) * 237;
            } else {
                h ^= Integer.rotateRight(m, h & 0x1f) ^ ((this.seed | state) ^ state & 0x98);
            }
            int guard = h & 0x1f;
            // guard is h's own low five bits, so h is compared after shifting left by 0..31
            // places.
            if (h << guard >= state) {
                state = state + (m >> guard ^ ((h | h) ^ h & 0x114)) - (m >> (si & 0x1f));
            } else {
                h ^= state ^ state;
            }
            String base = values[i] == null ? "" : values[i].trim();
            // The mask keeps 0..31, so the suffix is one or two hex digits, "0" to "1f"; different
            // strings can thus end up with the same key and share one count.
            int nibble = (Integer.rotateLeft(h, 30) ^ state ^ m) & 0x1f;
            // For trimmed text "ab" and nibble 26 the key is "ab1a".
            String key = base + Integer.toHexString(nibble);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Scales each value by k / d, where k is 1..128 from the mix and d is |m| + 1, so a zero input
     * stays zero and NaN or infinity carries through as IEEE arithmetic gives it.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h = 82562363;
        int m = bits ^ 0x4ebcd3b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE bit pattern feed the mix.
            int w = (int) Double.doubleToLongBits(values[i]);
            int r = state & 0x1f;
            h ^= Integer.rotateRight(h, r);
            // Subtraction binds tighter than &, so the selector is (state - w) & 3, in 0..3.
            switch (state - w & 3) {
                case 0:
                    m -= (m | w) ^ m & 0x104 ^ (m ^ state);
                    break;
                case 1:
                    h ^= (this.seed | m) ^ m & 0x335;
                    break;
                case 2:
                    // m - m is zero, so m is XORed with 2m.
                    m ^= m + m + (m - m);
                    break;
                case 3:
                    state -= state + w + (m - h);
                    break;
                default:
                    state = h + state - (state >>> r);
                    break;
            }
            int t = w + h - (state - m);
            int r2 = m & 0x1f;
            state = Integer.rotateRight(m, r2) ^ t;
            m = Integer.rotateRight(h, r2);
            // The masked mix is 0..127, so the multiplier is 1..128; for 2.0 with multiplier 4 and
            // m = -3 the result is 8 / 4 = 2.0.
            double num = values[i] * (((Integer.rotateLeft(h, 25) - m ^ state) & 0x7f) + 1.0);
            // Casting to double before Math.abs avoids the int overflow at Integer.MIN_VALUE, and
            // the added one keeps the divisor at least 1.
            double den = Math.abs((double) m) + 1.0;
            out[i] = num / den;
        }
        return out;
    }

    /**
     * Buckets values in input order into ten keys kept in first-use order; each bucket stores v ^
     * m rather than the value itself.
     */
    public Map<Integer, List<Integer>> groupIntsLinkedMod10(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 82562679;
        int m = reversed ^ 0x4ebce77;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = state ^ state * v + (m + state);
            int u;
            if (h + m != 15) {
                u = h - (Integer.rotateRight(m, m & 0x1f) + (m - this.seed));
                // The shift distance comes from v's low five bits, so the input steers how far m
                // is shifted.
                m += m >> (v & 0x1f);
            } else {
                u = h - (t >>> (h & 0x1f));
            }
            state = t - (t >>> (t & 0x1f) ^ (t ^ m));
            // Four rounds subtract the same (m + state) * 325 from u, since neither changes inside
            // the loop.
            for (int k = 0; k < 4; k++) {
                u -= (m + state) * 325;
            }
            h = u ^ (m ^ state);
            // Clearing the sign bit before % 10 keeps idx in 0..9.
            int idx = ((Integer.rotateLeft(h, 12) + m ^ state) & Integer.MAX_VALUE) % 10;
            List<Integer> bucket = out.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(idx, bucket);
            }
            bucket.add(v ^ m);
        }
        return out;
    }

    /**
     * Derives one mixed int per input in the first loop, then insertion-sorts those mixes; the
     * returned array holds sorted mixes, not the original values.
     */
    public int[] sortIntsInsertion(int[] values, boolean descending) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h = 82562960;
        int m = bits ^ 0x4ebcf90;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int rot = Integer.rotateRight(m, state & 0x1f);
            h -= Integer.lowestOneBit(h) ^ state ^ ((state | h) ^ state & 0x78);
            // Addition binds before &, so sel is (rot + v) & 3; sel 1 leaves h as computed on the
            // line above.
            int sel = rot + v & 3;
            if (sel == 0) {
                h += rot >> (h & 0x1f);
            } else if (sel != 1) {
                h = state + v ^ h;
            }
            state = Integer.rotateLeft(h, rot & 0x1f) ^ (Integer.reverseBytes(rot) ^ rot);
            m = rot - (state + rot) * 65;
            out[i] = Integer.rotateLeft(h, 13) - m ^ state;
        }
        // Insertion sort over at most 32 entries: [3, 1, 2] ascending becomes [1, 3, 2] after j =
        // 1 and [1, 2, 3] after j = 2.
        int j = 1;
        while (j < n) {
            int key = out[j];
            int p = j - 1;
            // The strict comparison stops at equal keys, so equal mixes keep their relative order.
            while (p >= 0 && (descending ? out[p] < key : out[p] > key)) {
                out[p + 1] = out[p];
                p--;
            }
            out[p + 1] = key;
            j++;
        }
        return out;
    }

    /**
     * Same two phases as the insertion variant, with a different mix that feeds v into state and
     * m.
     */
    public int[] sortIntsShifted(int[] values, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int h = 82562942;
        int m = reversed ^ 0x4ebcf7e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int k = 3;
            // Inside the body k takes the values 2, 1 and 0, so the else branch adds those amounts
            // to m.
            while (k-- > 0) {
                if (m << (state & 0x1f) > state) {
                    state -= m * v;
                } else {
                    m += k;
                }
            }
            // The shift distance is h's low five bits; all arithmetic wraps modulo 2^32.
            m = m + (h * m - (state << (h & 0x1f))) + (v + state);
            h -= m >> (this.seed & 0x1f);
            out[i] = Integer.rotateLeft(h, 2) - m ^ state;
        }
        int j = 1;
        while (j < n) {
            int key = out[j];
            int p = j - 1;
            // Strict comparison keeps equal mixes in their derived order, as in the insertion
            // variant.
            while (p >= 0 && (descending ? out[p] < key : out[p] > key)) {
                out[p + 1] = out[p];
                p--;
            }
            out[p + 1] = key;
            j++;
        }
        return out;
    }

    /**
     * Buckets values from last to first into 16 keys kept in first-use order.
     */
    public Map<Integer, List<Integer>> groupIntsLinkedMod16(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int h = 82563056;
        int m = reversed ^ 0x4ebcff0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[(n - 1) - i];
            int t = state + (state ^ m ^ (Integer.bitCount(v) ^ h));
            int r = t & 0x1f;
            int u = h + Integer.rotateRight(m, r);
            // u ^ v differs from u exactly when v is non-zero, so zero values take the else
            // branch.
            if ((u ^ v) != u) {
                m = m + (Integer.rotateRight(m, this.seed & 0x1f) ^ u + t) - u * v;
            } else {
                u -= m + t ^ (u + u) * 473;
            }
            state = t + (u << r);
            int r2 = m & 0x1f;
            h = u ^ Integer.rotateLeft(state, r2) - ((u | m) ^ u & 0x1bc);
            // The selector is 0..3; value 3 reaches the default branch, which resets h from state.
            switch ((m ^ h) & 3) {
                case 0:
                    h ^= state >> (state & 0x1f);
                    break;
                case 1:
                    m ^= Integer.rotateLeft(state, v & 0x1f);
                    break;
                case 2:
                    m -= h;
                    break;
                default:
                    h = state >>> r2;
                    break;
            }
            // Clearing the sign bit before % 16 keeps idx in 0..15.
            int idx = ((Integer.rotateLeft(h, 5) + m ^ state) & Integer.MAX_VALUE) % 16;
            List<Integer> bucket = out.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(idx, bucket);
            }
            bucket.add(v ^ m);
        }
        return out;
    }

    /**
     * Visits elements from last to first; each folded long enters only through t, which drives
     * four rounds of h and the next state.
     */
    public long hashLongsAlt(long[] values) {
        int state = this.seed;
        int h = Integer.reverseBytes(state) ^ 0x4ebcfaf;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[(n - 1) - i];
            int t = state - (h + state) * 859 ^ (int) (v ^ v >>> 32);
            for (int k = 0; k < 4; k++) {
                // (h | h) is h, so u is h plus h with the 0x23f bits cleared.
                int u = h + ((h | h) ^ h & 0x23f);
                h = ((u | t) ^ u & 0x11) - (u & 0x358 ^ (u | u));
            }
            int top = Integer.highestOneBit(82562991) ^ t;
            int sum = h + 82562991;
            state = t + (top - sum * 597);
            h += sum * 827;
        }
        // Packs (rotl(constant, 2) - h) ^ state into the high word and h into the low word.
        return (long) (Integer.rotateLeft(82562991, 2) - h ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Reads the first n characters from last to first, so the pieces hold that text reversed; each
     * character is appended before the cut test, so no piece is empty.
     */
    public String[] splitStringRuns(String text) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h = 82563048;
        int m = bits ^ 0x4ebcfe8;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt((n - 1) - i);
            for (int r = 0; r < 2; r++) {
                // Two rounds of self-mixing of state and h driven by m and seed; characters do not
                // enter the mix.
                state += Integer.rotateRight(state, this.seed & 0x1f) - m * state;
                h -= this.seed + m;
            }
            state -= (m >>> (this.seed & 0x1f)) - (m + h) * 447;
            Integer.highestOneBit(h);
            for (int r = 0; r < 4; r++) {
                h = h + m - (m >>> (m & 0x1f));
            }
            // h - h is zero, so this adds h >>> (h & 0x1f) to h.
            h += h - h ^ h >>> (h & 0x1f);
            // Subtracting m with the 0x110 bits cleared leaves m & 0x110, so m keeps only those
            // bits for the next step.
            m -= (m | m) ^ m & 0x110;
            sb.append(ch);
            // Only bit 1 is tested, so a piece ends whenever that bit of the mix is zero.
            int cut = (Integer.rotateLeft(h, 25) + m ^ state) & 2;
            if (cut == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the trailing partial piece; an empty or null text yields an empty array.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Splits the first n characters in order into pieces whose concatenation is that prefix; a
     * piece ends after a character when the low two bits of the mix are zero.
     */
    public List<String> splitStringByFlag(String text) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int h = 82562548;
        int m = reversed ^ 0x4ebcdf4;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // The shift binds first, so phase is bits 0..1 of state after an unsigned shift by h's
            // low five bits.
            int phase = state >>> (h & 0x1f) & 3;
            switch (phase) {
                case 0:
                    h += h - h + ((this.seed | h) ^ h & 0x2e9);
                    break;
                case 1:
                    // Phase 1 is the only place the character value directly sets m.
                    m = state | ch;
                    m ^= state & 0x64;
                    break;
                case 2:
                    m ^= m + state + (m ^ m);
                    break;
                default:
                    h += (h + state) * 273;
                    break;
            }
            // Precedence groups this as h ^= (m + m) ^ (m >>> (m & 0x1f)).
            h ^= m + m ^ m >>> (m & 0x1f);
            Integer.highestOneBit(h);
            for (int k = 0; k < 4; k++) {
                int seedValue = this.seed;
                m += state * seedValue - (state << (seedValue & 0x1f));
            }
            // The rotation distance comes from the character's low five bits, so state follows the
            // text.
            state = Integer.rotateLeft(m, ch & 0x1f);
            m += state ^ state;
            sb.append(ch);
            int mix = (Integer.rotateLeft(h, 22) ^ state ^ m) & 3;
            if (mix == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Combines the caller's seedOverride with seed, then mixes the first n characters through t,
     * h, mix and m; passing seedOverride equal to seed starts mix at zero.
     */
    public int hashStringWithSeed(String text, int seedOverride) {
        int mix = seedOverride ^ this.seed;
        int bits = Integer.bitCount(mix);
        int h = 82562562;
        int m = bits ^ 0x4ebce02;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // The whole conditional is XORed with h + mix; only the rare case m + mix == 1 takes
            // the second form.
            int t = (m + mix != 1 ? m + ((mix ^ m) - (h >> (m & 0x1f)))
                    : m - ((Integer.bitCount(mix) ^ mix) - (this.seed + m) * 73)) ^ h + mix;
            // highestOneBit of the char isolates its top set bit, which is XORed with h and t -
            // ch.
            h -= Integer.highestOneBit(ch) ^ h ^ t - ch;
            mix -= (Integer.reverseBytes(this.seed) ^ t) - (t + ch);
            m = t ^ mix + mix ^ h - ch;
        }
        // Subtraction binds first, so the result is (rotl(h, 29) - m) ^ mix.
        return Integer.rotateLeft(h, 29) - m ^ mix;
    }

    /**
     * Splits the first n characters in order; a piece ends after a character when the low three
     * bits of the mix are zero, and the concatenation of pieces is the prefix.
     */
    public List<String> splitStringChunks(String text) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int h = 82562894;
        int m = reversed ^ 0x4ebcf4e;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            h += Integer.rotateLeft(h, h & 0x1f) + h * m;
            // Addition binds before &, so branch is (h + h) & 3.
            int branch = h + h & 3;
            if (branch == 0) {
                m += h * h;
            } else if (branch == 1) {
                state += h - h ^ ((this.seed | h) ^ h & 0x233);
            } else if (branch == 2) {
                state -= state - m ^ (state + state) * 587;
            } else if (branch == 3) {
                m += Integer.rotateRight(state, m & 0x1f);
            } else {
                state *= this.seed;
            }
            int r = Integer.rotateRight(h, h & 0x1f);
            state += r - (state ^ this.seed);
            // The first term is (h | seed) ^ (h & 0x83); lowestOneBit isolates m's lowest set bit.
            m = ((h | this.seed) ^ h & 0x83) - (m ^ Integer.lowestOneBit(m));
            sb.append(ch);
            // A cut happens when bits 0..2 of the mix are all zero.
            int mask = (Integer.rotateLeft(h, 6) ^ state ^ m) & 7;
            if (mask == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Reads the first n characters from last to first and cuts after a character when the mix's
     * low three bits are zero; the pieces hold the reversed prefix.
     */
    public String[] splitStringByMask(String text) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h = 82562143;
        int m = bits ^ 0x4ebcc5f;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt((n - 1) - i);
            int t;
            // Compares m rotated by seed's low five bits with m itself as signed ints.
            if (Integer.rotateRight(m, this.seed & 0x1f) <= m) {
                state += state - h + h * state;
                t = h ^ m + ch + (state << (ch & 0x1f));
            } else {
                t = h - (state ^ m);
            }
            int u = t + (((t | m) ^ t & 0x277) - Integer.rotateLeft(state, this.seed & 0x1f));
            state += Integer.rotateLeft(u, u & 0x1f);
            int k = 3;
            // Runs three times; m ^ m is zero, so each pass sets state to -(state ^ reverse(m)).
            do {
                state = (m ^ m) - (state ^ Integer.reverse(m));
            } while (--k > 0);
            int seedValue = this.seed;
            // h is rebuilt from seed and m only, so earlier h values reach later steps only
            // through m and state.
            h = ((seedValue | m) ^ m & 0x385) + (m ^ seedValue);
            m ^= m + h ^ (state + h) * 27;
            sb.append(ch);
            int mask = (Integer.rotateLeft(h, 19) - m ^ state) & 7;
            if (mask == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Produces one mixed int per input in order; v steers h through the rotation distance and
     * highestOneBit.
     */
    public int[] transformIntsMixed(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 82562288;
        int m = reversed ^ 0x4ebccf0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // state - (state - seed) equals seed, so t is seed for every element.
            int t = state - (state - this.seed);
            h -= Integer.rotateLeft(m, v & 0x1f);
            int k = 1;
            // The body runs once, with k already 0 inside it.
            while (k-- > 0) {
                // The square wraps modulo 2^32, so the test depends on the overflowed product.
                if (h * h < h) {
                    h ^= (h + m) * 961 + (Integer.highestOneBit(v) ^ h);
                } else {
                    m = Integer.highestOneBit(t) ^ h ^ Integer.rotateLeft(t, k & 0x1f);
                }
            }
            int u = t - (((this.seed | t) ^ t & 0x344) + (Integer.reverse(m) ^ h));
            // m >> (m & 0x1f) is an arithmetic shift, so a negative m keeps its sign.
            state = (u ^ (m >> (m & 0x1f)) + (m + u) * 25) + Integer.rotateRight(m, this.seed & 0x1f);
            out[i] = Integer.rotateLeft(h, 5) + m ^ state;
        }
        return out;
    }

    /**
     * Starts from HashMixer2's mixInt of v, then mixes that with seed through t, u, w and m, with
     * two branch points chosen by signed comparisons.
     */
    public int mixIntOne(int v) {
        int mixed = new HashMixer2().mixInt(v);
        int m = this.seed ^ mixed;
        Integer.reverseBytes(m);
        int base = (this.seed | m) ^ m & 0x31b;
        int n = 82562407;
        int t = base ^ ((m | 0x4ebcd67) ^ m & 0x3da);
        int r = mixed & 0x1f;
        if (Integer.rotateLeft(t, r) > mixed) {
            Integer.rotateRight(m, 7);
            m = Integer.reverseBytes(t) ^ 0x4ebcd67;
        } else {
            n = 0x4ebcd67 ^ m + m;
        }
        // Addition binds first: t ^ ((seed ^ n) + rotr(m, r)).
        int u = t ^ (this.seed ^ n) + Integer.rotateRight(m, r);
        int w = n + Integer.rotateRight(u, m & 0x1f);
        if ((Integer.reverse(u) ^ w) > m) {
            w ^= w + mixed - (mixed + m) * 695;
        } else {
            m = Integer.rotateLeft(w, this.seed & 0x1f) - (w + u);
        }
        // Result is (rotl(w, 14) + u) ^ m.
        return Integer.rotateLeft(w, 14) + u ^ m;
    }

    /**
     * Builds a new map with the same entries in the input's iteration order, each key rewritten as
     * prefix + key + hex of a running mix; String.valueOf turns null keys and values into "null".
     */
    public Map<String, String> prefixMapKeys(Map<String, String> values, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 82563077;
        int m = reversed ^ 0x4ebd005;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields an empty map; a null prefix acts as the empty string.
        if (values == null) {
            return out;
        }
        String head = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int t = h - (state >> (state & 0x1f));
            int i = 3;
            // Inside the body i takes the values 2, 1 and 0.
            while (i-- > 0) {
                int u = Integer.rotateRight(m, t & 0x1f) + ((t | hash) ^ t & 0xc1);
                t += (u >>> (u & 0x1f)) + (m >> (i & 0x1f));
            }
            // Only m and the key's hash set state; the previous state enters only through t on the
            // next entry.
            state = m >> (hash & 0x1f);
            h = t - (state + state) * 963;
            // toHexString prints the int as unsigned, one to eight lowercase digits; if two
            // rewritten keys match, the later put replaces the earlier value.
            String newKey = head + key + Integer.toHexString(Integer.rotateLeft(h, 19) ^ state ^ m);
            out.put(newKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns min(64, max(0, len)) longs, so a negative len gives an empty list; len also seeds x,
     * so changing it changes every element, not just the count.
     */
    public List<Long> longSequenceForward(int len) {
        int x = this.seed ^ len;
        int bits = Integer.bitCount(x);
        int h = 82562498;
        int m = bits ^ 0x4ebcdc2;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, len));
        for (int i = 0; i < n; i++) {
            int seedValue = this.seed;
            m ^= (x + seedValue) * 163 - x * i;
            // Multiplication binds before &, so sel is ((x + i) * 17) & 3.
            int sel = (x + i) * 17 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    // sel 3 rotates m by its own low bits; sel 2 uses seed * x ^ m * h.
                    x += sel != 2 ? Integer.rotateLeft(m, m & 0x1f) : seedValue * x ^ m * h;
                } else {
                    h += (h + i) * 533;
                }
            } else {
                m ^= (x | i) ^ x & 0xfa;
            }
            x += h * m;
            h += (m | x) ^ m & 0x15;
            // Same packing as the long hashes: h in the low word, (rotl(h, 27) - m) ^ x in the
            // high word.
            long mixed = (long) (Integer.rotateLeft(h, 27) - m ^ x) << 32 ^ h & 0xffffffffL;
            out.add(mixed);
        }
        return out;
    }

    /**
     * Compares a running mix, not values[i] itself, against target and keeps overwriting pos, so
     * it returns the largest matching index or -1.
     */
    public int indexOfMatchingInt(int[] values, int target) {
        int x = this.seed ^ target;
        int reversed = Integer.reverseBytes(x);
        int h = 82562835;
        int m = reversed ^ 0x4ebcf13;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int pos = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // highestOneBit(v) isolates v's top set bit before the product with v.
            int t = (x + (Integer.highestOneBit(v) ^ m)) * v;
            int r = h & 0x1f;
            int u = t ^ ((h | h) ^ h & 0x143) - Integer.rotateLeft(h, r);
            int w;
            if (u >> r > h) {
                w = u ^ this.seed * m;
                h += w;
            } else {
                w = u - (h + m) * 989;
            }
            x = m - w;
            m = Integer.rotateLeft(m, h & 0x1f);
            // The check uses x and m after this element's update, so later matches replace earlier
            // ones.
            if ((Integer.rotateLeft(h, 13) ^ x ^ m) == target) {
                pos = i;
            }
        }
        return pos;
    }

    /**
     * Like indexOfMatchingInt with a different mix: returns the largest index whose derived value
     * equals target, or -1 when none does or the input is empty.
     */
    public int lastIndexOfMatchingInt(int[] values, int target) {
        int x = this.seed ^ target;
        int bits = Integer.bitCount(x);
        int h = 82562816;
        int m = bits ^ 0x4ebcf00;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int pos = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = h ^ (x + m) * 45;
            int u = t - (x ^ m ^ t * m);
            for (int j = 0; j < 2; j++) {
                int d;
                // The product wraps, so the comparison reflects the overflowed value.
                if (m * x < m) {
                    d = x - this.seed + (x - x);
                } else {
                    x |= m;
                    d = m & 0x80;
                }
                x ^= d;
            }
            x = m * u;
            // Multiplication binds before &, so sel is ((u + m) * 563) & 3.
            int sel = (u + m) * 563 & 3;
            if (sel == 0) {
                x += Integer.rotateRight(x, this.seed & 0x1f);
            } else if (sel == 1) {
                m ^= x + u + (Integer.bitCount(m) ^ u);
            } else if (sel == 2) {
                m = x + u;
            } else if (sel == 3) {
                u += x * m ^ (this.seed + u) * 673;
            } else {
                u *= this.seed;
            }
            m -= x;
            h = u + (Integer.rotateRight(u, x & 0x1f) - (this.seed ^ m));
            if ((Integer.rotateLeft(h, 6) ^ x ^ m) == target) {
                pos = i;
            }
        }
        return pos;
    }

    /**
     * Scales like scaleDoubles: multiplier 1..128, divisor |m| + 1, so zero inputs stay zero.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int h = 82562326;
        int m = reversed ^ 0x4ebcd16;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int w = (int) Double.doubleToLongBits(values[i]);
            int t = h - (h + h) * 263;
            int u = state - ((m >>> (state & 0x1f)) - (t + m) * 687);
            // u - u is zero, so h becomes t + (t ^ m).
            h = t - (u - u - (t ^ m));
            // The sum wraps, so this compares m + u to m after overflow.
            if (m + u <= m) {
                h ^= h - this.seed - u * w;
                m += w * m - (m << (u & 0x1f));
            } else {
                m = (m ^ m) - (h >>> (this.seed & 0x1f)) ^ m;
            }
            // h ^ h is zero, so state is m shifted right unsigned by h's low five bits.
            state = (h ^ h) + (m >>> (h & 0x1f));
            double num = values[i] * (((Integer.rotateLeft(h, 24) - m ^ state) & 0x7f) + 1.0);
            double den = Math.abs((double) m) + 1.0;
            out[i] = num / den;
        }
        return out;
    }

    /**
     * Mixes v and seed through h, t, u, w, m and n, with one signed comparison choosing whether n
     * or m changes last.
     */
    public int mixIntTwo(int v) {
        int h = Integer.bitCount(this.seed ^ v) ^ 0x4ebcd8d;
        int t = (Integer.reverse(h) ^ h) - Integer.rotateRight(h, h & 0x1f);
        int state = this.seed;
        int u = t ^ (t + state) * 357;
        int w = h - (u + u - (Integer.highestOneBit(state) ^ 0x4ebcd8d));
        int m = (w + v) * 447
                - (Integer.rotateRight(w, v & 0x1f) - Integer.rotateLeft(82562445, this.seed & 0x1f) + this.seed) * 237;
        // (m | m) is m, so n starts as m with the 0x32e bits cleared.
        int n = (m | m) ^ m & 0x32e;
        int i = 1;
        // The loop body runs once.
        while (i-- > 0) {
            if (((u | m) ^ u & 0x293) < u) {
                n ^= u - this.seed + (u ^ m);
            } else {
                m = m & 0x74 ^ (m | n);
            }
        }
        return n ^ (Integer.rotateLeft(m, 28) ^ u);
    }

    /**
     * Maps each of the first n characters to one output char, so the result has length n; each
     * char is 32 plus a 6-bit mix, between ' ' (32) and '_' (95), and a masked 33 gives 'A'.
     */
    public String transformStringChars(String text) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int h = 82562162;
        int m = reversed ^ 0x4ebcc72;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = h - ch;
            int u = state - m * state;
            h = t + (m ^ t ^ u - ch);
            int seedValue = this.seed;
            m -= u + seedValue;
            // The product wraps before the signed comparison with h.
            if ((u + ch) * 799 > h) {
                state = m * h - (u << (seedValue & 0x1f));
                h = ch * h + ((h | state) ^ h & 0x203);
            } else {
                state = u ^ Integer.rotateRight(h, m & 0x1f);
            }
            // The mask keeps 0..63, and the offset of 32 keeps each char printable.
            int enc = ((Integer.rotateLeft(h, 13) - m ^ state) & 0x3f) + 32;
            sb.append((char) enc);
        }
        return sb.toString();
    }

    /**
     * Reads the first n characters from last to first and cuts after a character when bits 0 and 2
     * of the mix are both zero.
     */
    public List<String> splitStringTokens(String text) {
        int state = this.seed;
        Integer.reverseBytes(state);
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int h = 82562635;
        for (int i = 0; i < n; i++) {
            char ch = s.charAt((n - 1) - i);
            int p = state + state;
            int q = Integer.bitCount(ch) ^ h;
            int c;
            // q ^ h differs from h exactly when q is non-zero.
            if ((q ^ h) != h) {
                int w = h + q * state;
                c = w ^ q ^ w * w;
            } else {
                int seedValue = this.seed;
                c = h - (q + seedValue - (q ^ seedValue));
            }
            int t = Integer.bitCount(this.seed) ^ c;
            Integer.rotateRight(state, c & 0x1f);
            for (int j = 0; j < 2; j++) {
                t ^= p;
            }
            int y = t + state;
            // h for the next step is built from c and y, so the character reaches later steps
            // through q and c.
            h = c + y * 407;
            sb.append(ch);
            // The mask 5 tests bits 0 and 2 only; bit 1 does not affect cuts.
            int mask = (Integer.rotateLeft(h, 10) - y ^ state) & 5;
            if (mask == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Produces one mixed int per input in order, with state, m and h carried between elements.
     */
    public int[] transformIntsAlt(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 82562350;
        int m = reversed ^ 0x4ebcd2e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = state - ((state | v) ^ state & 0x37a);
            // (h ^ h) is zero, so the first form is used whenever h is non-zero.
            state = t - ((h ^ h) != h
                    ? h & 0x3c5 ^ (h | v) ^ (t + m) * 757
                    : m >> (h & 0x1f));
            // XORing m with state ^ m leaves m equal to state.
            m ^= state ^ m;
            h = (this.seed + m) * 277 - (v + state);
            out[i] = Integer.rotateLeft(h, 15) + m ^ state;
        }
        return out;
    }

    /**
     * Builds keys the same way as countStringHashes, trimmed string plus a 5-bit hex suffix, with
     * a different running mix; counts and first-seen order behave the same.
     */
    public Map<String, Integer> countStringHashesAlt(String[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 82562848;
        int m = reversed ^ 0x4ebcf20;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = values[i];
            int si = s == null ? 0 : s.hashCode();
            int k = 0;
            while (k < 2) {
                // The comparison is on state - seed, so it is false while state still equals seed,
                // as on the first element.
                if (state - this.seed >= 24) {
                    m ^= ((m | h) ^ m & 0x1e2) + (Integer.reverse(h) ^ m);
                } else {
                    h += h + m;
                }
                k++;
            }
            int seedValue = this.seed;
            int t = h - (state >> (seedValue & 0x1f));
            state -= (m | t) ^ m & 0x33d;
            int u = t ^ ((seedValue + t) * 211 ^ m * m);
            k = 2;
            // Runs twice; since u is XORed with an expression that already contains u, each pass
            // sets u to reverseBytes(seed) ^ (u + state).
            do {
                m += Integer.rotateLeft(state, this.seed & 0x1f);
                u ^= Integer.reverseBytes(this.seed) ^ u ^ u + state;
            } while (--k > 0);
            // si is the element's hashCode, or 0 for null; it enters the mix only here.
            m += ((si | m) ^ m & 0xf5) + (Integer.reverse(state) ^ m);
            h = u + ((this.seed | state) ^ state & 0xd8);
            String base = values[i] == null ? "" : values[i].trim();
            int nibble = (Integer.rotateLeft(h, 4) ^ state ^ m) & 0x1f;
            String key = base + Integer.toHexString(nibble);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Same scaling form as scaleDoubles, with the multiplier from rotl(h, 9) ^ state ^ m.
     */
    public double[] transformDoublesMixed(double[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int h = 82562614;
        int m = reversed ^ 0x4ebce36;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int w = (int) Double.doubleToLongBits(values[i]);
            // m ^ m is zero, so h drops by (m + w) * 61.
            h += (m ^ m) - (m + w) * 61;
            int t = state + h - h * m;
            state = t - (t ^ w ^ (this.seed + t) * 773);
            m = (m + state) * 133 + (Integer.reverseBytes(w) ^ h);
            Integer.lowestOneBit(w);
            Integer.bitCount(this.seed);
            int j = 0;
            while (j < 3) {
                state += m ^ m;
                j++;
            }
            double num = values[i] * (((Integer.rotateLeft(h, 9) ^ state ^ m) & 0x7f) + 1.0);
            double den = Math.abs((double) m) + 1.0;
            out[i] = num / den;
        }
        return out;
    }

    /**
     * out[i] is zero minus the wrapping sum of the per-element 64-bit mixes for indices 0..i;
     * mixes 5 and 2 give -5 and -7.
     */
    public long[] longPrefixDiffs(int[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h = 82562518;
        int m = bits ^ 0x4ebcdd6;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = (this.seed | h) ^ h & 0x264;
            int u = Integer.reverseBytes(state) ^ h ^ t;
            // Addition binds before &; selectors 0 and 2 leave h and m unchanged.
            switch (h + m & 3) {
                case 0:
                case 2:
                    break;
                case 1:
                    m -= u + h ^ m * h;
                    break;
                case 3:
                    h += m << (u & 0x1f) ^ m - h;
                    break;
                default:
                    m ^= Integer.reverseBytes(u) ^ m;
                    break;
            }
            // m ^ m is zero, so x is (seed | m) ^ (m & 0x23e).
            int x = (this.seed | m) ^ m & 0x23e ^ (m ^ m);
            m ^= Integer.rotateRight(x, m & 0x1f) ^ x + m;
            int seedValue = this.seed;
            state = x + (m * seedValue ^ m + h);
            // Compares the wrapping difference h - state with the element value itself.
            if (h - state != v) {
                int r = v & 0x1f;
                Integer.rotateLeft(h, r);
                m = Integer.rotateRight(state, r) ^ h - h;
            } else {
                h += m + state - ((seedValue | m) ^ m & 0x91);
            }
            // Long subtraction wraps silently; the packed mix keeps h in the low word.
            acc -= (long) (Integer.rotateLeft(h, 19) ^ state ^ m) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns the largest index whose derived mix equals target, or -1; values[i] enters the mix
     * only in the branch below.
     */
    public int findIndexOfHash(int[] values, int target) {
        int x = this.seed ^ target;
        int reversed = Integer.reverseBytes(x);
        int h = 82563059;
        int m = reversed ^ 0x4ebcff3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int pos = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = m >>> (this.seed & 0x1f);
            // t cancels out, so u is x + h * x.
            int u = t - (t - x - h * x);
            Integer.reverse(x);
            for (int j = 0; j < 2; j++) {
                // u - u is zero, so each pass subtracts u * u from h.
                h -= u - u ^ u * u;
            }
            h -= x << (x & 0x1f);
            m = u - (this.seed ^ x);
            int k = 4;
            // Four rounds; each either lowers h by (m + v) * 915 or resets x from seed and m.
            while (k-- > 0) {
                if ((x + h) * 757 <= 24) {
                    h -= (m + v) * 915;
                } else {
                    x = (this.seed | m) ^ m & 0x191;
                }
            }
            if ((Integer.rotateLeft(h, 16) - m ^ x) == target) {
                pos = i;
            }
        }
        return pos;
    }

    /**
     * Same shape as gcdPair: Euclid's algorithm on |a| and |b| offset by mixed low bytes plus one,
     * then XORed with a mix.
     */
    public long gcdLongPair(int a, int b) {
        int d = a ^ b ^ this.seed;
        int bits = Integer.bitCount(d);
        int h = 82562984;
        int e = bits ^ 0x4ebcfa8;
        Integer.bitCount(a);
        for (int k = 0; k < 4; k++) {
            // Each pass multiplies h by (1 - seed) modulo 2^32, four times in all.
            h -= this.seed * h;
        }
        int m = e - (Integer.bitCount(d) ^ e);
        Integer.rotateLeft(m, this.seed & 0x1f);
        int q = h + a + ((m | a) ^ m & 0x2db);
        // Widening before Math.abs and adding one keep both operands at least 1, so the loop
        // terminates without dividing by zero.
        long u = Math.abs((long) a) + (q & 0xff) + 1L;
        long v = Math.abs((long) b) + (h & 0xff) + 1L;
        while (v != 0L) {
            long t = u % v;
            u = v;
            v = t;
        }
        return u ^ (q ^ Integer.rotateLeft(h, 6) - m);
    }

    /**
     * Key scheme as in countStringHashes, trimmed text plus a hex suffix of 0..31, with a mix that
     * feeds the string hash into w and state.
     */
    public Map<String, Integer> countStringHashesLast(String[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int h = 82563029;
        int m = reversed ^ 0x4ebcfd5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = values[i];
            int si = s == null ? 0 : s.hashCode();
            int t = h ^ (state ^ state) ^ state ^ m * state;
            m -= state * t + (m >>> (m & 0x1f));
            int seedValue = this.seed;
            int u = t - m * seedValue;
            int w = u ^ ((u + m) * 273 ^ u + state);
            switch (state - state & 3) {
                case 0:
                    // In this branch w is built from state and the string's hash, and the 0x179
                    // bits of state are toggled in next.
                    w = state | si;
                    w ^= state & 0x179;
                    break;
                case 1:
                    m += ((m | si) ^ m & 0x1f6) + (state + si) * 557;
                    break;
                case 2:
                    w ^= (seedValue | state) ^ state & 0x97;
                    break;
                default:
                    w ^= (m ^ w) + (w >> (seedValue & 0x1f));
                    break;
            }
            int x = Integer.reverse(m) ^ m;
            h = w - this.seed + x;
            // state absorbs si, so the next element's mix depends on this string.
            state -= h - si;
            String base = values[i] == null ? "" : values[i].trim();
            int nibble = (Integer.rotateLeft(h, 20) ^ state ^ m) & 0x1f;
            String key = base + Integer.toHexString(nibble);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Derives one mix per input, then selection-sorts the mixes; the swap can reorder equal
     * values, so the sort is not stable.
     */
    public int[] sortIntsSelection(int[] values, boolean descending) {
        int bits = Integer.bitCount(this.seed);
        int h = 82562173;
        int m = bits ^ 0x4ebcc7d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int r = m & 0x1f;
            int t = h - m + Integer.rotateLeft(m, r);
            int u = t - (Integer.rotateRight(h, h & 0x1f) + Integer.rotateLeft(t, v & 0x1f));
            int j = 2;
            // Runs twice; the test is whether an arithmetic shift by seed's low bits changes h.
            do {
                int seedValue = this.seed;
                if (h >> (seedValue & 0x1f) != h) {
                    h -= (m | h) ^ m & 0x287;
                } else {
                    u = m >> r ^ h - seedValue;
                }
            } while (--j > 0);
            for (int k = 0; k < 2; k++) {
                h += ((this.seed | u) ^ u & 0x186) - (h - v);
                u += Integer.rotateRight(u, u & 0x1f) ^ Integer.rotateLeft(m, r);
            }
            out[i] = m - v + (m + m) * 63 ^ u ^ Integer.rotateLeft(h, 2) - m;
        }
        // Selection sort: [3, 1, 2] ascending swaps 1 to the front, then 2 into place, giving [1,
        // 2, 3].
        int i2 = 0;
        while (i2 < n) {
            int bestIdx = i2;
            int j2 = i2 + 1;
            while (j2 < n) {
                // Strict comparison keeps the first extreme found, so ties do not move bestIdx.
                boolean better = descending ? out[j2] > out[bestIdx] : out[j2] < out[bestIdx];
                if (better) {
                    bestIdx = j2;
                }
                j2++;
            }
            int tmp = out[i2];
            out[i2] = out[bestIdx];
            out[bestIdx] = tmp;
            i2++;
        }
        return out;
    }

    /**
     * Visits elements from last to first; the previous h reaches the next step only through w.
     */
    public long hashLongsRunning(long[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h = 82562682;
        int m = bits ^ 0x4ebce7a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[(n - 1) - i];
            int w = (int) (v ^ v >>> 32) ^ h;
            // h restarts from zero for each element before the two rounds below.
            h = w - w;
            // w ^ w is zero, so state is w plus (seed | m) ^ (m & 0x1dc).
            state = w + ((this.seed | m) ^ m & 0x1dc ^ (w ^ w));
            for (int k = 0; k < 2; k++) {
                h -= state - this.seed - (m ^ state);
            }
            m ^= state - this.seed;
        }
        return (long) (Integer.rotateLeft(h, 29) - m ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Reads up to 16 rows and up to 16 entries per row, each row from its last used entry to its
     * first; null rows are skipped and leave the state unchanged.
     */
    public long hashIntMatrix(int[][] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 82562860;
        int m = reversed ^ 0x4ebcf2c;
        int rows = values == null ? 0 : Math.min(values.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = values[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = values[i][(cols - 1) - j];
                // h doubles and adds state on every element, so earlier entries keep shifting
                // through later ones.
                h += h + state;
                int t = (m ^ Integer.reverseBytes(state)) + state;
                int seedValue = this.seed;
                int u = t ^ h * seedValue;
                int d;
                // After clearing the 0x12a bits, any negative state and zero take this branch,
                // where d is zero.
                if (((state | state) ^ state & 0x12a) <= 0) {
                    state += u;
                    d = u ^ u;
                } else {
                    d = seedValue + h - h;
                }
                state -= d;
                if ((Integer.bitCount(v) ^ u) > v) {
                    Integer.reverse(u ^ (h << (u & 0x1f) ^ (u ^ state)));
                } else {
                    Integer.bitCount(v);
                }
                Integer.rotateLeft(state, state & 0x1f);
                // m is reset from h and the current entry only.
                m = h ^ v;
            }
        }
        return (long) (Integer.rotateLeft(h, 26) - m ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns min(64, max(0, len)) longs; the phase uses the count-down index n - 1 - i, so the
     * branch pattern depends on the total length.
     */
    public List<Long> longSequenceReverse(int len) {
        int x = this.seed ^ len;
        int reversed = Integer.reverse(x);
        int h = 82562234;
        int m = reversed ^ 0x4ebccba;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, len));
        for (int i = 0; i < n; i++) {
            int t = h - (m ^ x) ^ x + x;
            x += x >> (t & 0x1f);
            h = t - (t + m);
            // The masked mix keeps phase in 0..3, so exactly one of the four branches runs.
            int phase = ((n - 1 - i | m) ^ m & 0x379) & 3;
            if (phase == 0) {
                h -= Integer.rotateLeft(x, this.seed & 0x1f);
            } else if (phase == 1) {
                x = Integer.rotateLeft(m, x & 0x1f);
            } else if (phase == 2) {
                x ^= Integer.reverse(m) ^ h;
            } else {
                h ^= Integer.rotateLeft(h, this.seed & 0x1f);
            }
            // The product wraps before the signed comparison with x.
            if ((m + m) * 993 < x) {
                x -= (x | x) ^ x & 0x120 ^ (Integer.highestOneBit(x) ^ h);
                m -= x + x;
            } else {
                h += this.seed * m;
            }
            long mixed = (long) (Integer.rotateLeft(h, 29) + m ^ x) << 32 ^ h & 0xffffffffL;
            out.add(mixed);
        }
        return out;
    }

    /**
     * Maps each of the first n bytes to one output byte; len only seeds x and does not change the
     * output length.
     */
    public byte[] transformBytesForward(byte[] values, int len) {
        int x = len ^ this.seed;
        int reversed = Integer.reverseBytes(x);
        int h = 82562212;
        int m = reversed ^ 0x4ebcca4;
        int n = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = values[i];
            int d = x ^ (this.seed * h ^ h + m);
            int j = 2;
            while (j-- > 0) {
                int step = d + ((d >>> (d & 0x1f)) - (d << (m & 0x1f)));
                // XORing step with reverseBytes(step) ^ step leaves d equal to reverseBytes(step).
                d = step ^ (Integer.reverseBytes(step) ^ step);
            }
            int r = h & 0x1f;
            int t = d - Integer.rotateRight(m, r);
            // t - t is zero, so x is t ^ -(h >> r).
            x = t ^ t - t - (h >> r);
            // The byte is sign-extended to int, so bytes 0x80..0xff enter as negative values.
            h -= (v + h) * 441 ^ this.seed * h;
            // The byte cast keeps only the low 8 bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(h, 10) + m ^ x);
        }
        return out;
    }

    /**
     * Mixes v with seed into a, b and c, applies one of four updates chosen by (v * a) & 3, and
     * combines t, u and y into the result.
     */
    public int mixIntThree(int v) {
        int a = this.seed ^ v;
        int b = Integer.bitCount(a) ^ 0x4ebcfc0;
        int c = 82563008 + (b ^ v ^ b * a);
        int m = v * a & 3;
        if (m == 0) {
            b -= Integer.rotateLeft(a, this.seed & 0x1f);
        } else if (m == 1) {
            b = c ^ Integer.reverseBytes(c);
        } else if (m == 2) {
            a -= (b + b) * 965;
        } else {
            b -= Integer.rotateLeft(c, b & 0x1f);
        }
        // Precedence gives (c | a) ^ (c & 0xf3) for the subtracted term.
        int t = c + ((b >>> (b & 0x1f)) - ((c | a) ^ c & 0xf3));
        int u = b - (b >> (t & 0x1f));
        int w = a - (u - a);
        int y = w - ((this.seed ^ u) - w * 467);
        // Result is (rotl(t, 30) + u) ^ y.
        return Integer.rotateLeft(t, 30) + u ^ y;
    }

    /**
     * Reads the first n characters from last to first and cuts after a character when bits 0 and 2
     * of the mix are both zero.
     */
    public String[] splitStringOnTokens(String text) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int h = 82563123;
        int m = reversed ^ 0x4ebd033;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt((n - 1) - i);
            int t;
            // The subtraction wraps, so this tests whether state - m stays at or above state.
            if (state - m >= state) {
                t = state + (state - this.seed);
                m -= ((h | m) ^ h & 0x3ce) - (h + t) * 995;
            } else {
                t = (state + m) * 375;
            }
            h ^= m * t;
            int u = t + (m + m);
            int r = 2;
            while (r-- > 0) {
                // The shift binds tighter than XOR, so h becomes (h + (h - ch)) ^ (m >>> (seed &
                // 0x1f)), twice.
                h = h + (h - ch) ^ m >>> (this.seed & 0x1f);
            }
            int seedValue = this.seed;
            int w = u ^ (u >>> (seedValue & 0x1f) ^ ((m | ch) ^ m & 0x128));
            state = w ^ ((seedValue + m) * 103 ^ h + w);
            sb.append(ch);
            int mask = (Integer.rotateLeft(h, 4) ^ state ^ m) & 5;
            if (mask == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Maps each of the first n bytes to one output byte, in order, with the phase taken from x's
     * own bits.
     */
    public byte[] transformBytesBackward(byte[] values, int len) {
        int x = len ^ this.seed;
        int bits = Integer.bitCount(x);
        int h = 82562886;
        int m = bits ^ 0x4ebcf46;
        int n = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = values[i];
            int d = h + (x << (h & 0x1f) ^ m * m);
            // Bits 0..1 of x after an unsigned shift by x's low five bits choose one of four
            // updates.
            int phase = x >>> (x & 0x1f) & 3;
            if (phase == 0) {
                x ^= m ^ v;
            } else if (phase == 1) {
                x -= m + x;
            } else if (phase == 2) {
                d -= m << (m & 0x1f);
            } else {
                x += d + m;
            }
            h = d - (v + x) * 467;
            int k = 4;
            // Four rounds of m -= (x | m) ^ (x & 0x2c4), with x fixed.
            while (k-- > 0) {
                m -= (x | m) ^ x & 0x2c4;
            }
            int seedValue = this.seed;
            m -= x - seedValue ^ Integer.rotateLeft(h, seedValue & 0x1f);
            x = Integer.rotateLeft(m, this.seed & 0x1f);
            // The cast keeps the low 8 bits of (rotl(h, 22) + m) ^ x.
            out[i] = (byte) (Integer.rotateLeft(h, 22) + m ^ x);
        }
        return out;
    }
}
