/*
 * Provides seeded, deterministic scrambling routines that turn integers, strings, byte, int, long
 * and double arrays, matrices and maps into hash values, derived arrays, encoded strings, chunk
 * lists, sorted keys or grouped counts. Each method starts its own local accumulators from the
 * seed field, sometimes combined with a salt, count or argument, plus a literal constant. It walks
 * the input in a fixed order, mixing each element with rotations, shifts, multiplications and
 * XORs, and builds its result from the final or per-element state. Apart from seed, the methods
 * share no state and call one another nowhere, so they can be called in any order with repeatable
 * results. Only mixWithScrambler reaches outside the class, through IntMixer2.
 */
package hashing12;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash131.IntMixer2;

/**
 * Deterministic integer mixing routines keyed by {@link #seed}. Every input is
 * truncated to a fixed number of elements (64 characters, 32 array entries or
 * 16x16 matrix cells) before it is mixed.
 */
public final class MixHasher2 {

    /**
     * Read at call time by every method and assigned nowhere in this class, so results for the
     * same arguments stay the same until a caller reassigns it. With this default, seed & 0x1f,
     * which many methods use as a rotation or shift distance, is 13.
     */
    public int seed = 189613;
    public final long p1;

    public MixHasher2() {
        p1 = 200707368L;
    }

    /**
     * Cuts the first at most 64 characters into consecutive pieces and returns them in order, so
     * joining them rebuilds that prefix exactly. A null or empty text yields a zero-length array.
     * Where each cut falls depends only on the seeded mixing state, not on the character values
     * being delimiters.
     */
    public String[] splitSegments(String text) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 200707573;
        int mix = reverse ^ 0xbf68df5;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> groups = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(idx);
            // Doubling state before multiplying keeps this step independent of the character; the
            // character enters mix on the next statement.
            int step = mix + (state + state) * 793;
            acc -= (acc | step) ^ acc & 0x34f;
            // step - step is zero, so mix becomes (step + ch) * 67, the only place this character
            // enters mix directly.
            mix = step - step + (step + ch) * 67;
            // Since + binds tighter than ^, this is rotateRight(acc, state & 31) XORed with (seed
            // + mix).
            int rot = Integer.rotateRight(acc, state & 0x1f) ^ seed + mix;
            int rounds = 3;
            // The do-while runs its body three times: rounds goes 3, 2, 1, and the loop stops when
            // the pre-decrement reaches 0.
            do {
                // The equality holds only for particular wrapped products; in every other round
                // mix grows by twice rot.
                if ((rot + mix) * 847 == rot) {
                    mix ^= Integer.reverseBytes(mix) ^ mix ^ (mix + mix) * 789;
                } else {
                    mix += rot + rot;
                }
            } while (--rounds > 0);
            state = rot ^ ((seed | mix) ^ mix & 0x42) + (acc + ch) * 307;
            // Rotating acc by its own low five bits and keeping two bits gives a selector from 0
            // to 3: 0 changes state by the bit count of seed, 1 subtracts the state-based term
            // from acc, and 2 or 3 subtract mix * ch.
            int sel = 3 & Integer.rotateRight(acc, acc & 0x1f);
            if (sel != 0) {
                acc -= sel != 1 ? mix * ch : (mix ^ state) + ((seed | state) ^ state & 0x2e6);
            } else {
                state -= Integer.bitCount(seed) ^ state;
            }
            buf.append(ch);
            // A cut happens after this character whenever bit 1 of (rotateLeft(state, 16) + mix) ^
            // acc is clear; + binds before ^.
            boolean flag = ((Integer.rotateLeft(state, 16) + mix ^ acc) & 2) == 0;
            if (flag) {
                groups.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Flushes the characters after the last cut, so no character of the truncated prefix is
        // dropped.
        if (buf.length() > 0) {
            groups.add(buf.toString());
        }
        return groups.toArray(new String[groups.size()]);
    }

    /**
     * Scrambles one int in a fixed sequence of steps with no loop, using seed as a key.
     */
    public int mixInt(int value) {
        int nA = value ^ seed;
        int m = Integer.bitCount(nA) ^ 0xbf68d3e;
        int off = 200707390 - Integer.rotateLeft(nA, nA & 0x1f);
        // off ^ off and m ^ m are both zero, so v1 is nA ^ (seed * m).
        int v1 = nA - (off ^ off ^ (m ^ m)) ^ seed * m;
        // (v1 ^ m) == m holds only when v1 is 0; then off ^= 0 + off sets off to 0. Otherwise m is
        // replaced by twice off.
        if ((v1 ^ m) == m) {
            off ^= v1 + off;
        } else {
            m = off + off;
        }
        // Evaluates ((off + m) * 249) ^ (rotateLeft(off, 11) - m), since the arithmetic operators
        // bind before ^.
        return (off + m) * 249 ^ Integer.rotateLeft(off, 11) - m;
    }

    /**
     * Same chunking contract as splitSegments, but with its own constants and mixing rounds, a cut
     * rule based on bit 0 instead of bit 1, and the ArrayList itself returned rather than an
     * array. A null or empty text gives an empty list.
     */
    public List<String> splitSegmentList(String text) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 200708121;
        int mix = bitCount ^ 0xbf69019;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> groups = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(idx);
            int status = state - (mix + ch) * 741;
            // Parses as acc - (((status | acc) ^ (status & 0x3d2)) + (bitCount(status) ^ status)).
            int m5 = acc - (((status | acc) ^ status & 0x3d2) + (Integer.bitCount(status) ^ status));
            // Three rounds with k = 2, 1, 0; twice stays fixed because mix does not change inside
            // the loop, so only rot and k vary between rounds.
            for (int k = 2; k >= 0; k--) {
                int rot = Integer.rotateLeft(m5, status & 0x1f);
                int twice = mix + mix;
                status = (rot ^ twice * 789) + (twice * 49 - (m5 ^ k));
            }
            int m10 = m5 ^ (mix * seed ^ (mix + mix) * 879);
            // The character picks the unsigned shift distance through its low five bits and also
            // multiplies m10, so it affects acc twice.
            acc = m10 + (m10 >>> (ch & 0x1f) ^ m10 * ch);
            state = status + (seed + mix) * 485;
            buf.append(ch);
            // A cut follows this character when the lowest bit of rotateLeft(state, 12) ^ acc ^
            // mix is zero.
            boolean flag = ((Integer.rotateLeft(state, 12) ^ acc ^ mix) & 1) == 0;
            if (flag) {
                groups.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            groups.add(buf.toString());
        }
        return groups;
    }

    /**
     * Folds up to the first 32 longs into one 64-bit value, reading them from the last of that
     * prefix back to the first. A null or empty array skips the loop, so the result then depends
     * only on seed.
     */
    public long hashLongs(long[] data) {
        int acc = seed;
        int state = Integer.reverseBytes(acc) ^ 0xbf68dae;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        for (int i = 0; i < n; i++) {
            // Reverse traversal: for n = 3 the elements are read as data[2], data[1], data[0].
            long v = data[n - 1 - i];
            // Folds the long into an int by XORing its high half onto its low half; this value
            // then enters the state only as the rotation distance lo & 0x1f.
            int lo = (int) (v ^ v >>> 32);
            int[] steps = new int[2];
            // Combines acc, the lowest set bit of seed and state; ^ binds after -, so this is acc
            // ^ ((lowestOneBit(seed) ^ acc) - (seed ^ state)).
            int key = acc ^ (Integer.lowestOneBit(seed) ^ acc) - (seed ^ state);
            steps[0] = (key | 0xbf68dae) ^ key & 0x15f;
            steps[1] = (key + key) * 175;
            // Applies both derived steps to state in order, steps[0] first; each pass reads the
            // state left by the previous one.
            for (int k = 0; k < 2; k++) {
                state += (steps[k] | state) ^ state & 0x4d ^ (200707502 + state) * 653;
            }
            int next = state - ((seed + 200707502) * 599 - Integer.rotateRight(key, lo & 0x1f));
            state = next ^ ((next | key) ^ next & 0x101);
            acc = key ^ Integer.rotateLeft(state, seed & 0x1f);
        }
        // The high word is (rotateLeft(constant, 8) - state) ^ acc. Because & binds before ^, the
        // low word is the literal ANDed with the 32-bit mask rather than anything derived from
        // state.
        return (long) (Integer.rotateLeft(200707502, 8) - state ^ acc) << 32 ^ 200707502 & 0xffffffffL;
    }

    /**
     * Folds up to the first 32 longs, in forward order, into a 64-bit value made from the c, acc
     * and mix accumulators.
     */
    public long foldLongs(long[] data) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int c = 200708281;
        int mix = reverse ^ 0xbf690b9;
        int n2 = data == null ? 0 : Math.min(data.length, 32);
        for (int idx = 0; idx < n2; idx++) {
            long v = data[idx];
            // As in hashLongs, the long reaches the state only through the low five bits of its
            // folded halves, used as a rotation distance.
            int x = (acc ^ mix) - Integer.rotateRight(mix, (int) (v ^ v >>> 32) & 0x1f);
            // Two passes; d is recomputed from the updated acc each time, and the rotation of x
            // uses pass & 0x1f, which is 0 and then 1.
            for (int pass = 0; pass < 2; pass++) {
                int d = acc ^ x;
                c -= d;
                acc ^= d + Integer.rotateRight(x, pass & 0x1f);
            }
            // The two x terms cancel, so mix takes the current value of acc.
            mix = x ^ acc ^ x;
            // c ^ c is zero, so this is c ^= c - seed.
            c ^= c - seed + (c ^ c);
        }
        // After at least one element mix equals acc, so those terms cancel in the high word,
        // leaving rotateLeft(c, 2); the low word is c masked to 32 bits so sign extension cannot
        // spill into the high half.
        return (long) (Integer.rotateLeft(c, 2) ^ acc ^ mix) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Scrambles one int through a short fixed chain in which the low five bits of v set both a
     * rotation and an arithmetic shift distance.
     */
    public int mixBits(int v) {
        int[] parts = new int[2];
        int acc = seed ^ v;
        Integer.reverse(acc);
        // Evaluated as acc ^ ((acc * acc) ^ (lowestOneBit(seed) ^ acc)), since * binds tighter
        // than ^.
        int m = acc ^ (acc * acc ^ (Integer.lowestOneBit(seed) ^ acc));
        int p = (200707797 - v ^ m) + (m + 200707797) * 51;
        int sh = v & 0x1f;
        // The first term rotates the constant by sh; the second subtracts ((v | m) ^ (m & 0xc4)) -
        // (p + m) * 279.
        int w = (0xbf68ed5 ^ Integer.rotateLeft(200707797, sh)) - (((v | m) ^ m & 0xc4) - (p + m) * 279);
        // The arithmetic shift copies the sign bit, so a negative w keeps parts[0] negative.
        parts[0] = w >> sh;
        parts[1] = (w + p) * 121;
        // Subtracts a term built from each part in turn, parts[0] then parts[1], with the unsigned
        // shift distance taken from p.
        for (int i = 0; i < 2; i++) {
            m -= (w >>> (p & 0x1f)) - parts[i] * p;
        }
        return Integer.rotateLeft(w, 5) ^ m ^ p;
    }

    /**
     * Passes v through IntMixer2.mixSingle, using a new IntMixer2 on every call, then keys the
     * result with seed and mixes it further. The output depends on whatever mixSingle returns for
     * v.
     */
    public int mixWithScrambler(int v) {
        int x = new IntMixer2().mixSingle(v);
        int acc = seed ^ x;
        int cmp = Integer.bitCount(acc) ^ 0xbf69102;
        int m;
        // A signed comparison on wrapped values: cmp - acc may overflow, so the branch is chosen
        // by the 32-bit results, not by the mathematical difference.
        if (cmp - acc <= acc) {
            // Equal to 200708354 * (1 - cmp) in wrapped arithmetic.
            m = 200708354 - 200708354 * cmp;
            acc ^= acc - x;
        } else {
            m = 0xbf69102 ^ (acc ^ cmp) - cmp * acc;
        }
        // Parses as cmp ^ (m >> (seed & 0x1f)) ^ ((m << (acc & 0x1f)) + (acc - x)).
        int p = cmp ^ m >> (seed & 0x1f) ^ (m << (acc & 0x1f)) + (acc - x);
        return Integer.rotateLeft(x * acc - (Integer.lowestOneBit(p) ^ p) ^ m, 29) + p ^ acc;
    }

    /**
     * Builds one int key per input position, for at most 32 positions, from a seeded running
     * state, then sorts those keys ascending or, when desc is set, descending. The keys are
     * written to a new array, which is returned; the caller's array is only read. A null array
     * gives an empty result.
     */
    public int[] sortInts(int[] arr, boolean desc) {
        int n = seed;
        int reverseBytes = Integer.reverseBytes(n);
        int state = 200708182;
        int base = reverseBytes ^ 0xbf69056;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        int[] keys = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int ch = arr[idx];
            // Each position starts from state XOR reverse(seed) XOR n, so the keys differ because
            // state, n and base carry over from one position to the next.
            int m = state ^ (Integer.reverse(seed) ^ n);
            int m4 = m & 0x1f;
            Integer.rotateRight(n, m4);
            for (int k = 0; k < 4; k++) {
                n ^= base;
            }
            state = m + (base + base - Integer.rotateLeft(n, m4));
            base ^= state + state;
            // Combines the updated state, n and base into this position's key.
            keys[idx] = Integer.rotateLeft(state, 4) ^ n ^ base;
        }
        // selection sort, largest first when desc is set
        for (int i = 0; i < len; i++) {
            // best tracks the extreme key seen so far; the comparison is strict, so among equal
            // keys the earliest one stays selected.
            int best = i;
            for (int j = i + 1; j < len; j++) {
                // Ascending example: keys {5, 2, 9} make best 1 on the first pass and give {2, 5,
                // 9} after the swap; later passes find nothing smaller.
                if (desc ? keys[j] > keys[best] : keys[j] < keys[best]) {
                    best = j;
                }
            }
            // The swap also runs when best equals i, which leaves the array unchanged.
            int tmp = keys[i];
            keys[i] = keys[best];
            keys[best] = tmp;
        }
        return keys;
    }

    /**
     * Mixes two ints with seed. a and b enter nA symmetrically through XOR, but a alone sets the
     * rotation distance sh, so swapping the arguments can change the result.
     */
    public int pairMix(int a, int b) {
        int nA = Integer.reverse(b ^ a ^ seed) ^ 0xbf690a6;
        Integer.lowestOneBit(seed);
        int m = nA - seed;
        int sh = a & 0x1f;
        // Parses as (((seed | nA) ^ (nA & 0x35d)) + rotateRight(m, sh)) ^ (m + m).
        int m0 = ((seed | nA) ^ nA & 0x35d) + Integer.rotateRight(m, sh) ^ m + m;
        // Shifts nA right by m's low five bits and subtracts that plus ((m0 | m) ^ (m0 & 0x3d7))
        // from nA.
        int p = nA - ((nA >> (m & 0x1f)) + ((m0 | m) ^ m0 & 0x3d7));
        // The wrapped sum m0 + p decides the branch: m0 absorbs a rotation of p, or else p
        // changes.
        if (m0 + p < m) {
            m0 ^= Integer.rotateRight(p, sh);
        } else {
            // lowestOneBit(0) is 0, so the right-hand side is p and this sets p to 0.
            p -= Integer.lowestOneBit(0) ^ p;
        }
        // Subtraction binds before ^, so the result is (rotateLeft(m, 16) - p) ^ m0.
        return Integer.rotateLeft(m, 16) - p ^ m0;
    }

    /**
     * Returns a new array, of at most 32 entries, in which each input value is multiplied by a
     * factor from 1 to 128 and divided by |base| + 1, both taken from the mixing state. Both
     * numbers are positive, so each result keeps the sign of its input, zero stays zero, and NaN
     * or infinite inputs stay NaN or infinite.
     */
    public double[] hashDoubles(double[] src) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 200708251;
        int base = reverseBytes ^ 0xbf6909b;
        int len;
        if (src == null) {
            len = 0;
        } else {
            len = Math.min(src.length, 32);
        }
        double[] out = new double[len];
        for (int idx = 0; idx < len; idx++) {
            // Only the low 32 bits of the IEEE bit pattern reach the integer state; the high bits,
            // which hold the sign and exponent, do not.
            int ch = (int) Double.doubleToLongBits(src[idx]);
            int start = state * state - Integer.rotateLeft(acc, base & 0x1f);
            state = (seed + acc) * 75 ^ state;
            int step = (acc + state) * 767;
            // This loop body runs exactly once per element.
            for (int j = 0; j < 1; j++) {
                state += step >>> (state & 0x1f);
                step += state - seed - (step + state);
            }
            base = (start ^ ch) + start * step;
            acc = step ^ Integer.rotateRight(base, step & 0x1f);
            // (acc - base) & 3 gives a value from 0 to 3, which picks one of four updates for
            // state, base or acc.
            switch (acc - base & 3) {
                case 0:
                    state = Integer.rotateRight(state, base & 0x1f);
                    break;
                case 1:
                    base = state - base;
                    break;
                case 2:
                    acc += base >>> (ch & 0x1f);
                    break;
                case 3:
                    base -= (state ^ acc) + (Integer.reverse(acc) ^ acc);
                    break;
                default:
                    acc -= acc ^ base ^ (Integer.reverse(state) ^ base);
                    break;
            }
            // The & 0x7f keeps seven bits, so the factor lies in 1.0..128.0. Casting base to
            // double before Math.abs keeps the divisor positive even for Integer.MIN_VALUE, which
            // gives 2147483649.0.
            out[idx] = src[idx] * (((Integer.rotateLeft(state, 18) + base ^ acc) & 0x7f) + 1.0) / (Math.abs((double) base) + 1.0);
        }
        return out;
    }

    /**
     * Chunks the first at most 64 characters like the other split methods, with a state that
     * carries from one character to the next through p, t2 and acc. Null or empty text gives an
     * empty list.
     */
    public List<String> splitByMask(String text) {
        int acc = seed;
        Integer.reverse(acc);
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> groups = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        int p = 200707880;
        int idx = 0;
        while (idx < limit) {
            char ch = text.charAt(idx);
            // acc - acc is zero, so each character starts with t2 = 0.
            int t2 = acc - acc;
            // p | p is p, so this is p ^ (p & 0xd3): p with the bits of 0xd3 cleared.
            int p5 = (p | p) ^ p & 0xd3;
            for (int o = 0; o < 3; o++) {
                // On the first pass t2 is 0, so the condition holds and t2 becomes seed ^ p5;
                // later passes compare the wrapped sum p + t2 with p.
                if (p + t2 <= p) {
                    t2 = seed ^ p5;
                } else {
                    p5 ^= seed ^ t2;
                }
            }
            int next = t2 + t2;
            acc = p5 + (next * 411 + (Integer.reverse(p5) ^ p));
            // The low two bits of acc + ch choose the branch: 0 rebuilds acc from p and t2, 1
            // changes nothing here, 2 adds a product to acc, 3 folds acc and 2 * p into t2.
            int sel = acc + ch & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        int k;
                        if (sel != 3) {
                            k = (acc + acc) * 177 - ((p | acc) ^ p & 0x344);
                        } else {
                            t2 += acc;
                            k = p + p;
                        }
                        t2 ^= k;
                    } else {
                        acc += acc * ch + (acc + p) * 659;
                    }
                    // For selectors 2 and 3, next is reset to p, so p carries forward unchanged;
                    // only selector 1 lets next keep 2 * t2.
                    next = p;
                }
            } else {
                acc = p + t2 - Integer.rotateLeft(acc, p & 0x1f);
                next = p;
            }
            buf.append(ch);
            // Evaluated as ((acc ^ (rotateLeft(next, 3) + t2)) & 2) == 0, so bit 1 decides the
            // cut.
            boolean flag = ((acc ^ Integer.rotateLeft(next, 3) + t2) & 2) == 0;
            if (flag) {
                groups.add(buf.toString());
                buf = new StringBuilder();
            }
            idx = idx + 1;
            // p becomes next for the following character, which is either the same p or, after
            // selector 1, twice t2.
            p = next;
        }
        if (buf.length() > 0) {
            groups.add(buf.toString());
        }
        return groups;
    }

    /**
     * Mixes two ints with seed. As in pairMix, a and b meet through XOR, but a also sets a shift
     * distance and enters rest directly, so argument order matters.
     */
    public int pairFold(int a, int b) {
        int acc = b ^ a ^ seed;
        int rev = Integer.reverse(acc) ^ 0xbf68fde;
        int d2 = rev + (Integer.rotateRight(200708062, seed & 0x1f) + 200708062 * rev);
        int d1 = acc ^ (d2 * d2 ^ d2 >> (a & 0x1f));
        // + binds before &, so pick is the low two bits of d2 plus the constant; values 2 and 3
        // both fall through to the default formula.
        int pick = d2 + 200708062 & 3;
        int delta;
        switch (pick) {
            case 0:
                delta = ((d2 | 0xbf68fde) ^ d2 & 0x1a5) + (d1 ^ d2);
                break;
            case 1:
                delta = (Integer.lowestOneBit(d1) ^ d2) + (d1 << (d1 & 0x1f));
                break;
            default:
                // d2 | d2 is d2, so delta is d2 ^ (d2 & 8): d2 with bit 3 cleared.
                delta = (d2 | d2) ^ d2 & 8;
                break;
        }
        int sum = d2 + delta;
        // a appears twice here, as a plain addend and XORed with the constant.
        int rest = 200708062 - (sum + a + (a ^ 0xbf68fde));
        int h = sum + rest ^ sum + seed ^ d1;
        // The arithmetic shift amount comes from rest's low five bits, and the rotation by 18 is
        // applied to (h >> ...) - seed * h.
        return h ^ Integer.rotateLeft((h >> (rest & 0x1f)) - seed * h, 18) ^ sum;
    }

    /**
     * Hashes up to the first 64 characters into one int. The salt and seed meet only in the
     * initial t, which seeds acc through its bit reversal, because t is overwritten with r * r on
     * the first character. For empty or null s the result is rotateLeft(r, 5) + acc, XORed with
     * salt ^ seed.
     */
    public int hashStringSeed(String s, int salt) {
        int t = salt ^ seed;
        int reverse = Integer.reverse(t);
        int r = 200707995;
        int acc = reverse ^ 0xbf68f9b;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            t = r * r;
            // The character's low five bits pick one of the two rotation distances, and r's own
            // bits set the other.
            r -= Integer.rotateRight(r, acc & 0x1f) ^ Integer.rotateRight(acc, ch & 0x1f);
            int u = acc + (t + seed) * 831;
            // Parses as u + ((ch | u) ^ (u & 0x230)), so the whole character enters here through
            // the OR.
            int w = u + ((ch | u) ^ u & 0x230);
            acc = (t + w) * 47 ^ seed * t ^ w;
            // Three rounds; each reads the acc left by the previous round, so the XOR terms do not
            // cancel.
            for (int k = 0; k < 3; k++) {
                acc ^= ((seed | t) ^ t & 0xea) + ((r | acc) ^ r & 0x258);
            }
        }
        return Integer.rotateLeft(r, 5) + acc ^ t;
    }

    /**
     * Produces min(max(count, 0), 64) longs, so a negative count gives an empty list. Because
     * count is XORed into the starting acc, and limit sets the countdown t4, a shorter sequence is
     * in general not a prefix of a longer one.
     */
    public List<Long> longSequence(int count) {
        int acc = seed ^ count;
        int bitCount = Integer.bitCount(acc);
        int p = 200707773;
        int mix = bitCount ^ 0xbf68ebd;
        List<Long> list = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // t4 counts down from limit - 1 to 0, so the first element uses the largest
            // multiplier.
            int t4 = limit - 1 - i;
            int sh = p & 0x1f;
            // Parses as acc ^= (acc + mix) ^ (mix >> sh), with sh the low five bits of p.
            acc ^= acc + mix ^ mix >> sh;
            int rounds = 3;
            // Three rounds of the do-while; each reads the acc produced by the previous one.
            do {
                int v = acc + (p * t4 ^ Integer.rotateRight(acc, t4 & 0x1f));
                acc = v - (mix * seed + (seed + p));
            } while (--rounds > 0);
            p += (acc >> sh) + (mix + p);
            mix ^= Integer.rotateLeft(p, p & 0x1f);
            // The high word is (rotateLeft(p, 1) - mix) ^ acc; masking p with 0xffffffffL stops
            // its sign extension from overwriting that high word.
            long val = (long) (Integer.rotateLeft(p, 1) - mix ^ acc) << 32 ^ p & 0xffffffffL;
            list.add(val);
        }
        return list;
    }

    /**
     * Same count rules as longSequence: at most 64 values, none for a negative count, with count
     * also mixed into the starting state through reverseBytes(seed ^ count).
     */
    public List<Long> generateLongs(int count) {
        int reverseBytes = Integer.reverseBytes(seed ^ count);
        int acc = 200708251;
        int mixP = reverseBytes ^ 0xbf6909b;
        List<Long> list = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int t4 = limit - 1 - i;
            // Starting rounds at 1 makes this loop body run once: next is 0, the branch runs, and
            // the following check breaks out.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Since next is 0 on the only pass, this tests whether (mixP + acc) * 699 wraps to
                // zero.
                if ((mixP + acc) * 699 == next) {
                    acc ^= (acc + t4) * 83;
                } else {
                    acc += (acc + acc) * 833;
                }
                rounds = next;
            }
            // Unsigned shift by t4's low five bits; for the last element t4 is 0 and m equals acc.
            int m = acc >>> (t4 & 0x1f);
            for (int k = 0; k < 3; k++) {
                // Each of the three passes rechecks the product because mixP changes inside the
                // first branch.
                if ((mixP + acc) * 165 != 8) {
                    mixP += acc ^ mixP;
                } else {
                    m = Integer.rotateLeft(mixP, mixP & 0x1f);
                }
            }
            Integer.rotateLeft(m, seed & 0x1f);
            int sq = m * m;
            int lo = m + (sq - mixP);
            acc = sq + (t4 + sq ^ (lo + lo) * 793);
            // Packs (rotateLeft(acc, 20) ^ lo ^ mixP) into the high word and acc, masked to 32
            // bits, into the low word.
            long q = (long) (Integer.rotateLeft(acc, 20) ^ lo ^ mixP) << 32 ^ acc & 0xffffffffL;
            list.add(q);
        }
        return list;
    }

    /**
     * Returns a new array of at most 32 bytes, each the low eight bits of a value mixed from the
     * input byte, the salt and seed. A null or empty array gives a zero-length result.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int t = salt ^ seed;
        int bitCount = Integer.bitCount(t);
        int r = 200708309;
        int n = bitCount ^ 0xbf690d5;
        int n2;
        if (data == null) {
            n2 = 0;
        } else {
            n2 = Math.min(data.length, 32);
        }
        byte[] out = new byte[n2];
        for (int idx = 0; idx < n2; idx++) {
            // The byte is sign-extended before the OR, so 0x80 enters as 0xFFFFFF80; t ^ t is
            // zero, leaving (b | t) ^ (t & 0x129).
            r -= (data[idx] | t) ^ t & 0x129 ^ (t ^ t);
            t += Integer.rotateLeft(n, seed & 0x1f);
            // Shifts r left by t's low five bits, then XORs t ^ (t & 0x296), which is t with those
            // bits cleared.
            int mix = r << (t & 0x1f) ^ ((t | t) ^ t & 0x296);
            if ((Integer.reverseBytes(seed) ^ t) != 14) {
                r -= (seed ^ t) + (r ^ mix);
            } else {
                t += (r + r) * 317;
            }
            n = mix - (r ^ mix);
            // The cast keeps the low eight bits of (rotateLeft(r, 14) - n) ^ t.
            out[idx] = (byte) (Integer.rotateLeft(r, 14) - n ^ t);
        }
        return out;
    }

    /**
     * Same count rules as the other sequence generators: up to 64 packed longs, empty for a
     * negative count.
     */
    public List<Long> streamLongs(int count) {
        int acc = seed ^ count;
        int bitCount = Integer.bitCount(acc);
        int p = 200707968;
        int m = bitCount ^ 0xbf68f80;
        List<Long> list = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int rot = Integer.rotateRight(m, acc & 0x1f);
            int base = p + (rot + p * seed);
            int q = base & 0x26f ^ (base | acc);
            int r;
            // The product equals acc when acc is 0 or, for example, when m is 1; the check runs on
            // wrapped 32-bit values.
            if (m * acc == acc) {
                r = acc ^ (Integer.rotateLeft(m, q & 0x1f) ^ (seed + acc) * 805);
                q += (m ^ i) - (m >> (r & 0x1f));
            } else {
                // Evaluated as acc ^ (acc * acc).
                r = acc ^ acc * acc;
            }
            acc = r - (Integer.lowestOneBit(m) ^ r);
            m += q + q - Integer.rotateLeft(m, seed & 0x1f);
            // The shift distance is q's low five bits, so p keeps only the bits of q that survive
            // the shift.
            p = q << (q & 0x1f);
            // High word (rotateLeft(p, 11) ^ acc ^ m), low word p masked to 32 bits.
            long z = (long) (Integer.rotateLeft(p, 11) ^ acc ^ m) << 32 ^ p & 0xffffffffL;
            list.add(z);
        }
        return list;
    }

    /**
     * Combines two ints and seed in a fixed sequence; a also enters on its own, added to the
     * constant, so argument order can matter.
     */
    public int reduceInts(int a, int b) {
        int nA = b ^ a ^ seed;
        // nA - nA is zero, so this is reverseBytes(nA) ^ constant ^ (highestOneBit(constant) ^
        // nA), where the highest one bit of the literal is a fixed power of two.
        int m = Integer.reverseBytes(nA) ^ 0xbf68dec ^ (Integer.highestOneBit(200707564) ^ nA) - (nA - nA);
        int rot = Integer.rotateRight(nA, nA & 0x1f);
        // Parses as (rot + m * seed) ^ (200707564 + a).
        int p = rot + m * seed ^ 200707564 + a;
        // Unsigned shift by seed's low five bits, 13 for the default seed; with a seed whose low
        // five bits are 0, q equals p and p ^ q is zero.
        int q = p >>> (seed & 0x1f);
        // The subtraction binds first: p ^ q ^ (rotateLeft(q, 1) - (2 * m + q)).
        return p ^ q ^ Integer.rotateLeft(q, 1) - (m + (q + m));
    }

    /**
     * Hashes up to 64 characters into one int, with salt XOR seed as the key t, which stays fixed
     * for the whole loop.
     */
    public int hashString(String s, int salt) {
        int t = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(t);
        int r = 200707812;
        int acc = reverseBytes ^ 0xbf68ee4;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            acc += r * acc;
            // r is reset from t and the character on each step, so only the last character's r
            // reaches the result unless the branch below rewrites it.
            r = t - c;
            // acc - 1 wraps for Integer.MIN_VALUE, giving Integer.MAX_VALUE, so that value of acc
            // always takes this branch.
            if (acc - 1 >= t) {
                r = (seed + t) * 575 + c * t ^ r;
            } else {
                // Adds ((acc | seed) ^ (acc & 0x316)) and (lowestOneBit(seed) ^ acc) to acc.
                acc += ((acc | seed) ^ acc & 0x316) + (Integer.lowestOneBit(seed) ^ acc);
            }
        }
        return Integer.rotateLeft(r, 24) - acc ^ t;
    }

    /**
     * Counts up to the first 32 keys, each first trimmed and then given a short hex suffix drawn
     * from the mixing state, in a map that keeps first-seen order. A null key counts as the empty
     * string, with hash 0. The suffix changes as the state advances, so repeats of one string can
     * fall under different keys.
     */
    public Map<String, Integer> countKeys(String[] keys) {
        int n = seed;
        int bitCount = Integer.bitCount(n);
        int state = 200707686;
        int r = bitCount ^ 0xbf68e66;
        int n3 = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int idx = 0; idx < n3; idx++) {
            String sk = keys[idx];
            int h;
            if (sk == null) {
                h = 0;
            } else {
                // The string's hash enters the state, so the suffix depends on both the key text
                // and its position.
                h = sk.hashCode();
            }
            int rot = Integer.rotateLeft(r, n & 0x1f);
            int base = state - (rot - n * seed);
            int d = base - ((base ^ r) + ((base | n) ^ base & 0x3be));
            Integer.rotateRight(r, seed & 0x1f);
            // Four rounds subtracting the same value, since r and d stay fixed inside the loop, so
            // n drops by four times highestOneBit(r) ^ d.
            for (int k = 0; k < 4; k++) {
                n -= Integer.highestOneBit(r) ^ d;
            }
            int u = r + (d + h ^ (n ^ d));
            r = u - ((n | u) ^ n & 0x2b4);
            int w = d - ((h | n) ^ n & 0xaa);
            n = (n + w) * 735;
            state = w ^ (seed + n) * 855;
            String keyBase = keys[idx];
            // The suffix value is 0 to 31, so toHexString gives one or two characters, such as "7"
            // or "1a". Different inputs can therefore share a key: "a" with suffix 0x11 and "a1"
            // with suffix 1 both give "a11", and their counts add up.
            String key = (keyBase == null ? "" : keyBase.trim()) + Integer.toHexString((Integer.rotateLeft(state, 19) + r ^ n) & 0x1f);
            Integer prev = map.get(key);
            // A new key starts at 1; a repeat increments the stored count.
            int next = prev == null ? 1 : prev + 1;
            map.put(key, next);
        }
        return map;
    }

    /**
     * Scans up to 32 elements and returns the last index whose derived probe equals target, or -1
     * when none does, including for null or empty arrays. The probe comes from the running state
     * rather than from comparing arr[i] with target directly, and elements feed that state.
     */
    public int findIndex(int[] arr, int target) {
        int x = seed ^ target;
        int reverseBytes = Integer.reverseBytes(x);
        int r = 200708162;
        int m = reverseBytes ^ 0xbf69042;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int result = -1;
        for (int i = 0; i < len; i++) {
            int elem = arr[i];
            int z = x + (m + seed) * 445;
            // The low two bits of (z + r) * 293 pick the update: 0 mixes into r, 1 sets z to 0, 2
            // adds shifts, in which the element sets one distance, and the rest subtract a shifted
            // r.
            switch ((z + r) * 293 & 3) {
                case 0:
                    r ^= (m >>> (m & 0x1f)) + (r ^ z);
                    break;
                case 1:
                    z = m - m;
                    break;
                case 2:
                    z += (m >> (m & 0x1f)) + (r >>> (elem & 0x1f));
                    break;
                default:
                    z -= r >>> (m & 0x1f);
                    break;
            }
            // The element enters through elem * r, which is subtracted from z + (z - m).
            x = z + (z - m - elem * r);
            Integer.rotateLeft(m, seed & 0x1f);
            // Three rounds; r feeds its own rotation distance, so each round differs.
            for (int k = 0; k < 3; k++) {
                r += x + m + Integer.rotateRight(x, r & 0x1f);
            }
            m -= Integer.bitCount(seed) ^ m;
            int probe = Integer.rotateLeft(r, 9) + m ^ x;
            if (probe == target) {
                // result is overwritten on each match, so a later match replaces an earlier one.
                result = i;
            }
        }
        return result;
    }

    /**
     * Hashes up to 64 characters into one int from the salt XOR seed, with acc, x and mix as
     * running state.
     */
    public int digestString(String s, int salt) {
        int x = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int acc = 200707646;
        int mix = reverseBytes ^ 0xbf68e3e;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            // The two acc terms cancel, so acc becomes highestOneBit(mix) ^ bitCount(x) ^ mix and
            // its previous value drops out.
            acc ^= Integer.highestOneBit(mix) ^ acc ^ (Integer.bitCount(x) ^ mix);
            // x ^ x is zero, so this adds mix >>> (seed & 0x1f) to x.
            x = (x ^ (x ^ x)) + (mix >>> (seed & 0x1f));
            // Signed comparison of lowestOneBit(seed) ^ x with acc.
            if ((Integer.lowestOneBit(seed) ^ x) >= acc) {
                // The mix terms cancel, so mix becomes the highest set bit of the character, for
                // example 64 for 'a' (97).
                mix ^= Integer.highestOneBit(c) ^ mix;
                int q = Integer.reverse(mix) ^ x;
                acc = acc ^ seed ^ q;
            } else {
                x ^= acc - seed;
            }
        }
        return Integer.rotateLeft(acc, 26) ^ x ^ mix;
    }

    /**
     * Same output contract as hashDoubles: a new array of at most 32 values, each scaled by a
     * positive factor from 1 to 128 over |m| + 1, with its own mixing over t, mult and m.
     */
    public double[] transformDoubles(double[] src) {
        int t = seed;
        int bitCount = Integer.bitCount(t);
        int mult = 200707851;
        int m = bitCount ^ 0xbf68f0b;
        int len;
        if (src == null) {
            len = 0;
        } else {
            len = Math.min(src.length, 32);
        }
        double[] out = new double[len];
        for (int idx = 0; idx < len; idx++) {
            int ch = (int) Double.doubleToLongBits(src[idx]);
            m = m + mult - (Integer.highestOneBit(t) ^ t);
            int sh = t & 0x1f;
            // Shifting mult left by sh clears its low bits, so the lane is 0 whenever sh is 2 or
            // more; lanes 1 to 3 need sh of 0 or 1.
            int lane = mult << sh & 3;
            switch (lane) {
                case 0:
                    m ^= mult - ch;
                    break;
                case 1:
                    m -= mult >> (seed & 0x1f) ^ (Integer.reverseBytes(t) ^ t);
                    break;
                case 2:
                    // Evaluated as (seed + t) * 787 - ((mult & 0x1b2) ^ (mult | m)).
                    mult = (seed + t) * 787 - (mult & 0x1b2 ^ (mult | m));
                    break;
                case 3:
                    mult = (Integer.reverseBytes(mult) ^ m) + (m >>> (ch & 0x1f));
                    break;
                default:
                    mult -= m >>> sh ^ (seed ^ mult);
                    break;
            }
            // Three rounds; t feeds its own rotation distance and m reads t, so each round
            // differs.
            for (int k = 0; k < 3; k++) {
                m ^= ((mult | mult) ^ mult & 0x319) - (t - m);
                t -= (t >>> (seed & 0x1f)) - Integer.rotateRight(t, t & 0x1f);
            }
            // The low 32 bits of the double's bit pattern enter t here as well as in lanes 0 and
            // 3.
            t ^= (t + ch) * 845;
            mult = ((t | m) ^ t & 0x1d5) + ((ch | t) ^ t & 0x276);
            // As in hashDoubles, the double cast before Math.abs keeps the divisor at least 1.0.
            out[idx] = src[idx] * (((Integer.rotateLeft(mult, 2) + m ^ t) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    /**
     * Derives two positive magnitudes from |a| and |b| plus offsets taken from seeded mixing,
     * finds their greatest common divisor, and XORs it with a mixed int.
     */
    public long gcdFold(int a, int b) {
        int x = a ^ b ^ seed;
        int main = 0xbf69038 ^ Integer.reverse(x);
        int r = 1;
        while (r > 0) {
            r--;
        }
        int mixed = main ^ (Integer.highestOneBit(x) ^ x) + Integer.rotateLeft(main, seed & 0x1f);
        // x | x is x, so path is x ^ (x ^ (x & 0x35f)), which reduces to x & 0x35f: never negative
        // and at most 0x35f.
        int path = x ^ ((x | x) ^ x & 0x35f);
        // (mixed | path) XOR the bits of path under 0x9f.
        int joined = (mixed | path) ^ path & 0x9f;
        int aux = (seed ^ joined) - (joined + a) * 49;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and adding an offset
        // of 0 to 255 plus 1 makes u and v both at least 1.
        long u = Math.abs((long) a) + (path & 0xff) + 1L;
        long v = Math.abs((long) b) + (aux & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long temp = u;
            u = v;
            // Example with u = 12 and v = 18: the pairs become (18, 12), (12, 6), (6, 0), and the
            // loop returns 6 XORed with the mixed int.
            if (u == 0L) {
                // The int expression is sign-extended to long before the XOR, so a negative value
                // sets all of the upper 32 bits.
                return temp ^ (path ^ Integer.rotateLeft(aux, 2) ^ joined);
            }
            v = temp % u;
        }
    }

    /**
     * Walks up to 64 characters from the last to the first and emits one character per input
     * character, each in the range 32 to 95, from the space to the underscore. Null or empty text
     * gives an empty string.
     */
    public String scrambleText(String text) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 200707553;
        int n = reverseBytes ^ 0xbf68de1;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(length - 1 - idx);
            acc ^= (n + n) * 203;
            // Parses as (n - (state * acc + rotateRight(acc, acc & 0x1f))) ^ bitCount(ch).
            int t = n - (state * acc + Integer.rotateRight(acc, acc & 0x1f)) ^ Integer.bitCount(ch);
            Integer.lowestOneBit(ch);
            // Each round multiplies acc by (t + 1) with wraparound, since acc += t * acc; three
            // rounds multiply by (t + 1) cubed.
            for (int o = 0; o < 3; o++) {
                acc += t * acc;
            }
            int u = t + (t ^ ch);
            // Signed comparison on the wrapped product; a negative product takes the else branch.
            if (acc * ch >= 27) {
                state -= acc ^ state;
                acc = acc ^ state ^ (seed + state) * 659;
            } else {
                state -= acc + u;
            }
            // The u terms cancel, so n becomes the current character for the next step.
            n = u - (u - ch);
            // Masking to six bits and adding 32 keeps each output character printable.
            sb.append((char) (((Integer.rotateLeft(state, 1) - n ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes v, idx and seed through three fixed rounds and returns the final combination.
     */
    public int mixLoop(int v, int idx) {
        int nV = v ^ idx ^ seed;
        int r = Integer.reverseBytes(nV) ^ 0xbf68d7a;
        int base = (r & 0x1ac ^ (0xbf68d7a | r)) - 401414900;
        // Equals -nV in wrapped arithmetic, since the base terms cancel.
        int d = base - (nV + base);
        // Parses as (nV | d) ^ (d & 0x88).
        int q = (nV | d) ^ d & 0x88;
        int prod = q * d;
        int rounds = 3;
        // Runs the update three times, with next set to 2, 1 and 0, and returns when rounds
        // reaches 0.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                return prod ^ Integer.rotateLeft(d, 29) - q;
            }
            q += seed + d;
            prod = ((q | next) ^ q & 0x3b2) - (prod + q);
            rounds = next;
        }
    }

    /**
     * Hashes a matrix of up to 16 rows by 16 columns in row order, skipping null rows; rows may
     * differ in length. A null or empty matrix leaves the initial state.
     */
    public long hashMatrix(int[][] matrix) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int n = 200708082;
        int m = reverse ^ 0xbf68ff2;
        int n3 = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < n3; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int len = Math.min(row.length, 16);
            for (int c = 0; c < len; c++) {
                int ch = matrix[r][c];
                // The low two bits of m - ch pick the update: 0 adds a shifted and scaled n, 1
                // leaves m, 2 and 3 subtract n's masked bits.
                switch (m - ch & 3) {
                    case 0:
                        m += (n >> (ch & 0x1f)) - n * seed;
                        break;
                    case 1:
                        break;
                    default:
                        // Evaluated as (n & 0x32b) ^ n, which is n with the bits of 0x32b cleared.
                        m -= n & 0x32b ^ (n | n);
                        break;
                }
                int prod = m * ch;
                n = m - ch;
                // acc equals prod * (1 - 1358) = prod * -1357 and is replaced at every cell, so
                // only the last cell's product reaches the result through acc.
                acc = prod - (prod + prod) * 679;
                // Adds bitCount(n) ^ m to m.
                m += Integer.bitCount(n) ^ m;
            }
        }
        // High word (rotateLeft(n, 15) ^ acc ^ m), low word n masked to 32 bits.
        return (long) (Integer.rotateLeft(n, 15) ^ acc ^ m) << 32 ^ n & 0xffffffffL;
    }

    /**
     * Returns a new array of at most 32 bytes, mixing each input byte with the salt XOR seed; null
     * or empty input gives a zero-length array.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int k = salt ^ seed;
        int bitCount = Integer.bitCount(k);
        int hh = 200708185;
        int t = bitCount ^ 0xbf69059;
        int len;
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        byte[] out = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            byte ch = data[idx];
            // Rotating k by hh's low five bits and keeping two bits picks which of k or hh the
            // byte updates first.
            switch (Integer.rotateRight(k, hh & 0x1f) & 3) {
                case 0:
                    // The byte is sign-extended, but & 0x1f still yields a shift distance from 0
                    // to 31.
                    k += (t << (ch & 0x1f)) - (k + k) * 969;
                    break;
                case 1:
                    hh += Integer.rotateLeft(k, k & 0x1f) - (k + ch) * 905;
                    break;
                case 2:
                    hh ^= ((t | ch) ^ t & 0x30b) - k * t;
                    break;
                default:
                    hh = (k + ch) * 841 - (hh & 0x2a5 ^ (seed | hh));
                    break;
            }
            // This is the only route by which the switch's change to hh reaches later steps,
            // because hh is replaced on the next line.
            int d = k - ch + (hh - t);
            // t - t is zero, so hh becomes twice t.
            hh = t + t + (t - t);
            k = d & 0x189 ^ (seed | d);
            // hh ^ hh is zero, so the first branch runs for byte values 1 to 127, and zero or
            // negative bytes take the else branch.
            if ((hh ^ hh) < ch) {
                t -= (k | t) ^ k & 0x257 ^ (Integer.highestOneBit(hh) ^ t);
                hh -= (Integer.bitCount(t) ^ t) + (seed ^ hh);
            } else {
                k += Integer.bitCount(ch) ^ k;
            }
            // The cast keeps the low eight bits of rotateLeft(hh, 4) ^ k ^ t.
            out[idx] = (byte) (Integer.rotateLeft(hh, 4) ^ k ^ t);
        }
        return out;
    }

    /**
     * Distributes up to 64 characters, read last to first, over eight counters and returns them.
     */
    public int[] bucketCounts(String text) {
        int nAcc = seed;
        int reverse = Integer.reverse(nAcc);
        int state = 200708242;
        int mix = reverse ^ 0xbf69092;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] buckets = new int[8];
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(length - 1 - idx);
            // Parses as nAcc - (reverseBytes(nAcc) ^ state ^ ((mix | state) ^ (mix & 0x24c))).
            int m32 = nAcc - (Integer.reverseBytes(nAcc) ^ state ^ ((mix | state) ^ mix & 0x24c));
            if ((Integer.reverseBytes(mix) ^ m32) > m32) {
                state += Integer.lowestOneBit(state) ^ m32 ^ (seed + state) * 225;
            } else {
                state ^= state + m32;
            }
            // The product matches m32 only for particular wrapped values; otherwise m32 drops by
            // mix rotated by the character's low five bits.
            if ((state + seed) * 975 == m32) {
                int u = state + (state * state + (state << (state & 0x1f)));
                state = u + Integer.rotateRight(u, seed & 0x1f);
            } else {
                m32 -= Integer.rotateRight(mix, ch & 0x1f);
            }
            int base = m32 - ((ch + mix) * 35 ^ (Integer.reverseBytes(seed) ^ state));
            nAcc = base + ((Integer.lowestOneBit(state) ^ base) - (state ^ state));
            // Clearing the sign bit keeps the index non-negative, so % 8 gives a bucket from 0 to
            // 7.
            int idx8 = (Integer.rotateLeft(state, 5) + mix ^ nAcc) & 0x7fffffff;
            // mix is not updated in this loop, so every character adds the same amount, 1 to 4,
            // and the counters sum to length * ((mix & 3) + 1).
            buckets[idx8 % 8] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Encodes up to 64 characters, read last to first, into printable characters from 32 to 95,
     * one per input character.
     */
    public String encodeText(String text) {
        int nAcc = seed;
        int reverseBytes = Integer.reverseBytes(nAcc);
        int state = 200707664;
        int mix = reverseBytes ^ 0xbf68e50;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(length - 1 - idx);
            int t = state + (Integer.rotateLeft(state, nAcc & 0x1f) ^ nAcc - state);
            int u = t ^ (Integer.highestOneBit(nAcc) ^ t) + (t + nAcc) * 761;
            // nAcc ^ nAcc is zero, so mix grows by u ^ mix.
            mix += (u ^ mix) + (nAcc ^ nAcc);
            int w;
            // Signed comparison after the wrapped subtraction; the character's value decides which
            // formula sets w.
            if (u - nAcc <= ch) {
                int sh = u & 0x1f;
                w = nAcc - ((u >>> sh) - (Integer.reverseBytes(nAcc) ^ u));
                u ^= u >> sh ^ (w ^ u);
            } else {
                w = nAcc - (nAcc + nAcc) * 741;
            }
            state = u + ((mix << (seed & 0x1f)) - (ch + w));
            // The mask term is (w & 0x1ed) ^ w, which is w with those bits cleared.
            nAcc = (seed + w) * 111 - (w & 0x1ed ^ (w | w));
            sb.append((char) (((Integer.rotateLeft(state, 25) ^ nAcc ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes two ints with seed through one branch chosen by p's low bits and returns a single int.
     */
    public int digestInts(int a, int b) {
        int nA = b ^ a ^ seed;
        int reverseBytes = Integer.reverseBytes(nA);
        int q = 200708114;
        int m = reverseBytes ^ 0xbf69012;
        int sh = m & 0x1f;
        int p = nA + (Integer.rotateRight(200708114, sh) - (Integer.bitCount(200708114) ^ m));
        // Two bits of (p | seed) ^ (p & 0x3db) pick the branch; values 2 and 3 share the default.
        switch (((p | seed) ^ p & 0x3db) & 3) {
            case 0:
                m -= (m >>> (a & 0x1f)) + (m >>> sh);
                break;
            case 1:
                p -= (0xbf69012 | p) ^ 2;
                break;
            default:
                // The default branch replaces q with a value that depends only on seed.
                q = 200708114 + (Integer.highestOneBit(seed) ^ 0xbf69012);
                break;
        }
        // q | q is q, so r is q with the bits of 0x1e9 cleared.
        int r = (q | q) ^ q & 0x1e9;
        int z = p ^ (p + r) * 893;
        return Integer.rotateLeft(r, 7) ^ z ^ m;
    }

    /**
     * Chunks the first at most 64 characters and returns the pieces as an array, in order, so
     * joining them rebuilds that prefix. Null or empty text gives a zero-length array.
     */
    public String[] splitChunks(String text) {
        int reverseBytes = Integer.reverseBytes(seed);
        int p = 200708302;
        int zAcc = reverseBytes ^ 0xbf690ce;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(idx);
            int m = ((p | zAcc) ^ p & 0x10e) + (Integer.rotateLeft(p, seed & 0x1f) + (p - ch));
            int q = m + (p - seed);
            // Evaluated as p = p - (q ^ p).
            p -= q ^ p;
            // The low two bits of zAcc - p pick how q or zAcc changes.
            switch (zAcc - p & 3) {
                case 0:
                    q = q + zAcc + Integer.rotateLeft(zAcc, p & 0x1f);
                    break;
                case 1:
                    q ^= q + q + (q >> (ch & 0x1f));
                    break;
                case 2:
                    q ^= seed ^ q;
                    break;
                default:
                    zAcc = (Integer.bitCount(seed) ^ p) + (zAcc & 0x145 ^ (zAcc | zAcc));
                    break;
            }
            sb.append(ch);
            // A cut follows this character when the low three bits of (rotateLeft(p, 31) - zAcc) ^
            // q are all zero.
            boolean cut = ((Integer.rotateLeft(p, 31) - zAcc ^ q) & 7) == 0;
            if (cut) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Derives one key per position, for at most 32 positions, from the element and a seeded
     * running state, then insertion-sorts the keys ascending, or descending when desc is set. A
     * new array is returned and the input is only read.
     */
    public int[] insertionSort(int[] arr, boolean desc) {
        int n = seed;
        int reverseBytes = Integer.reverseBytes(n);
        int q = 200707564;
        int base = reverseBytes ^ 0xbf68dec;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        int[] keys = new int[len];
        for (int i = 0; i < len; i++) {
            int ch = arr[i];
            // The rotated base is compared with q as signed ints, choosing whether n or base takes
            // the element.
            if (Integer.rotateLeft(base, q & 0x1f) >= q) {
                q += Integer.bitCount(seed) ^ q;
                n = (base | ch) ^ base & 0x38b;
            } else {
                base = n - ch;
            }
            int p = (n + base) * 285;
            base = (p | q) ^ p & 0x2a7;
            q -= (ch + base) * 71;
            n = p ^ (Integer.lowestOneBit(p) ^ q);
            Integer.rotateLeft(n, seed & 0x1f);
            for (int j = 0; j < 4; j++) {
                // Four rounds; q changes each round, but n and base stay fixed.
                q += (Integer.reverse(n) ^ base) - base * n;
            }
            keys[i] = Integer.rotateLeft(q, 29) + base ^ n;
        }
        for (int x = 1; x < len; x++) {
            int key = keys[x];
            int y = x - 1;
            while (y >= 0) {
                // Only strictly out-of-order keys are shifted, so equal keys keep their relative
                // order.
                boolean cond = desc ? keys[y] < key : keys[y] > key;
                if (!cond) {
                    break;
                }
                keys[y + 1] = keys[y];
                y = y - 1;
            }
            // Example, ascending {3, 1, 2}: inserting 1 shifts 3 to give {1, 3, 2}; inserting 2
            // shifts 3 again to give {1, 2, 3}.
            keys[y + 1] = key;
        }
        return keys;
    }

    /**
     * Counts up to the first 32 words, each trimmed and given a short hex suffix from the mixing
     * state, keeping first-seen order; null words count as the empty string. Unlike countKeys, the
     * word's text does not enter the mixing state, so a suffix depends only on the position and
     * seed.
     */
    public Map<String, Integer> countStrings(String[] words) {
        int n = seed;
        int reverseBytes = Integer.reverseBytes(n);
        int state = 200707978;
        int q = reverseBytes ^ 0xbf68f8a;
        int len = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int idx = 0; idx < len; idx++) {
            String str = words[idx];
            if (str != null) {
                str.hashCode();
            }
            int t = (state + n) * 75;
            state = t ^ (q - q ^ (Integer.reverse(seed) ^ t));
            for (int o = 0; o < 3; o++) {
                // q does not change in this loop, so n is shifted right three times by the same
                // distance; with q & 0x1f equal to 11 the total is 33 bits and n becomes 0.
                n >>>= q & 0x1f;
            }
            n += n - q - (n >>> (state & 0x1f));
            String s0 = words[idx];
            // Suffixes range from "0" to "1f", and, as in countKeys, distinct words can end up
            // under the same key, so their counts add.
            String keyStr = (s0 == null ? "" : s0.trim()) + Integer.toHexString((Integer.rotateLeft(state, 13) - q ^ n) & 0x1f);
            Integer prev = map.get(keyStr);
            int next = 1;
            if (prev != null) {
                next = 1 + prev;
            }
            map.put(keyStr, next);
        }
        return map;
    }

    /**
     * Derives two positive magnitudes from |p| and |q| plus seeded offsets, finds their greatest
     * common divisor with Euclid's algorithm, and XORs a mixed int into it.
     */
    public long gcdMixLong(int p, int q) {
        int x = p ^ q ^ seed;
        int nAcc = Integer.reverse(x) ^ 0xbf68f93;
        for (int rounds = 0; rounds < 4; rounds++) {
            // After the first round nAcc equals x, and the remaining rounds keep it there.
            nAcc ^= x ^ nAcc;
        }
        int base = 200707987 - (nAcc ^ p ^ 200707987 * p);
        int bBase = x ^ base * p - seed * base;
        int aBase = base ^ base * bBase ^ Integer.lowestOneBit(nAcc);
        int mixed = aBase ^ (aBase >>> (seed & 0x1f)) - Integer.rotateRight(bBase, aBase & 0x1f);
        // Widening before Math.abs and adding at least 1 keep both values positive, so the loop
        // below ends with a divisor of at least 1.
        long aVal = Math.abs((long) p) + (bBase & 0xff) + 1L;
        long bVal = Math.abs((long) q) + (mixed & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long temp = aVal;
            aVal = bVal;
            if (aVal == 0L) {
                // Parses as temp ^ (bBase ^ (rotateLeft(mixed, 29) - nAcc)), with the int
                // sign-extended to long.
                return temp ^ (bBase ^ Integer.rotateLeft(mixed, 29) - nAcc);
            }
            bVal = temp % aVal;
        }
    }

    /**
     * Hashes up to 64 characters into one int from the salt XOR seed, with p, acc and nAcc carried
     * across characters.
     */
    public int hashWithSeed(String text, int salt) {
        int acc = salt ^ seed;
        int reverse = Integer.reverse(acc);
        int p = 200707500;
        int nAcc = reverse ^ 0xbf68dac;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(idx);
            // The acc terms cancel, so t equals nAcc.
            int t = acc - (acc - nAcc);
            acc = t - (t ^ seed);
            Integer.lowestOneBit(seed);
            // nAcc and p stay fixed in this loop, so acc drops by four times nAcc >>> (p & 0x1f).
            for (int rounds = 0; rounds < 4; rounds++) {
                acc -= nAcc >>> (p & 0x1f);
            }
            // The low two bits of acc + p pick the branch: 1 and 3 change acc, 2 folds acc into p.
            int branch = acc + p & 3;
            switch (branch) {
                case 0:
                    Integer.rotateRight(p, seed & 0x1f);
                    break;
                case 1:
                    acc ^= nAcc - p;
                    break;
                case 2:
                    p ^= seed ^ acc;
                    break;
                case 3:
                    acc -= nAcc * acc + Integer.rotateLeft(acc, seed & 0x1f);
                    break;
                default:
                    acc += nAcc + acc - (nAcc + p) * 55;
                    break;
            }
            // A zero character makes nAcc zero, so the rotation that follows uses distance 0.
            nAcc = p * ch;
            // acc ^ acc is zero, so p grows by rotateLeft(p, nAcc & 0x1f).
            p += acc ^ acc ^ Integer.rotateLeft(p, nAcc & 0x1f);
        }
        return Integer.rotateLeft(p, 15) + nAcc ^ acc;
    }

    /**
     * Produces up to 64 packed longs, none for a negative count, with count mixed into the
     * starting acc.
     */
    public List<Long> generateSeq(int count) {
        int acc = seed ^ count;
        Integer.reverseBytes(acc);
        List<Long> list = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));
        int nAcc = 200708160;
        for (int i = 0; i < limit; i++) {
            int t4 = limit - 1 - i;
            Integer.rotateLeft(nAcc, acc & 0x1f);
            int rounds = 3;
            int m;
            // Three rounds; when t4 is 0, on the last element, nAcc * t4 is zero and nAcc is
            // unchanged.
            do {
                nAcc ^= nAcc * t4;
                // Parses as (seed ^ nAcc) - (nAcc ^ (nAcc & 0x3d3)), so the subtracted term is
                // nAcc with those bits cleared.
                m = (seed ^ nAcc) - ((nAcc | nAcc) ^ nAcc & 0x3d3);
            } while (--rounds > 0);
            int r = acc ^ ((nAcc | m) ^ nAcc & 0x152);
            for (int k = 0; k < 4; k++) {
                // Four checks; the else branch changes nAcc, so the equality is retested against
                // the new value each time.
                if (nAcc * m == r) {
                    r ^= seed + nAcc - (Integer.reverseBytes(nAcc) ^ nAcc);
                } else {
                    nAcc -= (nAcc | m) ^ nAcc & 9;
                }
            }
            acc = r - ((t4 | r) ^ r & 0x1fc);
            // High word (rotateLeft(nAcc, 18) ^ acc ^ m), low word nAcc masked to 32 bits.
            long val = (long) (Integer.rotateLeft(nAcc, 18) ^ acc ^ m) << 32 ^ nAcc & 0xffffffffL;
            list.add(val);
        }
        return list;
    }

    /**
     * Produces up to 64 packed longs, empty for a negative count, from acc, nAcc and p.
     */
    public List<Long> generateSeqSimple(int count) {
        int acc = seed ^ count;
        int reverse = Integer.reverse(acc);
        int p = 200708022;
        int nAcc = reverse ^ 0xbf68fb6;
        List<Long> list = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            acc += nAcc >> (seed & 0x1f);
            // - binds before ^, so nAcc is p XORed with the countdown limit - 1 - i.
            nAcc = p ^ limit - 1 - i;
            // The two passes XOR acc with seed twice, which cancels, and leave p equal to nAcc ^
            // 0, that is nAcc.
            for (int k = 1; k >= 0; k--) {
                acc ^= seed;
                p = nAcc ^ k;
            }
            // Packs (rotateLeft(p, 6) - nAcc) ^ acc into the high word and p, masked, into the low
            // word.
            long val = (long) (Integer.rotateLeft(p, 6) - nAcc ^ acc) << 32 ^ p & 0xffffffffL;
            list.add(val);
        }
        return list;
    }

    /**
     * Hashes up to 64 characters into one int from the salt XOR seed.
     */
    public int foldString(String text, int salt) {
        int acc = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int p = 200707697;
        int nAcc = reverseBytes ^ 0xbf68e71;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(idx);
            // This inner loop runs once per character.
            for (int k = 0; k < 1; k++) {
                acc = (acc + acc) * 111 + (nAcc + acc);
                nAcc += p >>> (acc & 0x1f);
            }
            int t = nAcc - (acc - ch);
            int u = t - ((t ^ ch) - (acc + seed));
            // p - p is zero, so p drops by acc - seed.
            p -= acc - seed - (p - p);
            // Signed comparison of bitCount(seed) ^ p with the character's code.
            if ((Integer.bitCount(seed) ^ p) < ch) {
                nAcc = u & 0x183 ^ (ch | u) ^ p * acc;
                // Evaluated as nAcc ^ (nAcc & 0x170) ^ (seed + acc).
                p = (nAcc | nAcc) ^ nAcc & 0x170 ^ seed + acc;
            } else {
                nAcc = u ^ (p >>> (acc & 0x1f) ^ p + u);
            }
        }
        return Integer.rotateLeft(p, 31) + nAcc ^ acc;
    }

    /**
     * Groups up to 32 ints into at most three lists keyed 0, 1 and 2, keyed in the order each
     * bucket first appears; each list keeps input order. The stored values are the elements XORed
     * with the updated nAcc, not the elements themselves.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] nums) {
        int reverseBytes = Integer.reverseBytes(seed);
        int state = 200707741;
        int nAcc = reverseBytes ^ 0xbf68e9d;
        int len = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
        for (int idx = 0; idx < len; idx++) {
            int ch = nums[idx];
            // Arithmetic shift of state by its own low five bits, compared with nAcc as signed
            // values.
            if (state >> (state & 0x1f) < nAcc) {
                state += nAcc >> (nAcc & 0x1f);
            }
            int acc = Integer.rotateLeft(nAcc, seed & 0x1f);
            int step;
            // The wrapped difference state - ch compared with acc decides whether nAcc changes for
            // this element.
            if (state - ch >= acc) {
                nAcc -= ((acc | nAcc) ^ acc & 0x1f2) - (state - state);
                step = acc ^ state * acc - ((acc | ch) ^ acc & 0x4e);
            } else {
                step = acc + (acc - ch);
            }
            int c = step - ((Integer.highestOneBit(seed) ^ state) + Integer.rotateRight(nAcc, ch & 0x1f));
            int value = c + (c >>> (state & 0x1f));
            state -= value - value;
            // Clearing the sign bit makes the remainder 0, 1 or 2.
            int bucket = ((value ^ Integer.rotateLeft(state, 20) + nAcc) & 0x7fffffff) % 3;
            List<Integer> lst = map.get(bucket);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                map.put(bucket, lst);
            }
            // Uses the nAcc value after any update made for this element.
            lst.add(ch ^ nAcc);
        }
        return map;
    }

    /**
     * Returns running sums: out[i] is the sum of the 64-bit values mixed from elements 0 through
     * i, wrapping on long overflow. At most 32 entries are produced, none for null input.
     */
    public long[] cumulativeHashes(int[] arr) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 200708131;
        int nAcc = bitCount ^ 0xbf69023;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        long[] out = new long[len];
        long cum = 0L;
        for (int idx = 0; idx < len; idx++) {
            int ch = arr[idx];
            int snap;
            // Parses as ((nAcc | state) ^ (nAcc & 0x1fd)) >= 1, a signed test.
            if (((nAcc | state) ^ nAcc & 0x1fd) >= 1) {
                snap = acc + (state + acc);
            } else {
                snap = acc ^ nAcc << (seed & 0x1f);
            }
            int d = nAcc - (snap + ch);
            // Always zero; it is subtracted or added without changing the value.
            int zero = state - state;
            nAcc = d ^ ((d | seed) ^ d & 0x27a) - zero;
            acc = snap - (seed * nAcc + Integer.rotateLeft(nAcc, snap & 0x1f));
            // The low two bits of state ^ ch pick which of nAcc or state changes.
            switch ((state ^ ch) & 3) {
                case 0:
                    nAcc -= Integer.rotateRight(state, seed & 0x1f) ^ ((state | seed) ^ state & 0x312);
                    break;
                case 1:
                    nAcc += nAcc >> (seed & 0x1f);
                    break;
                case 2:
                    nAcc ^= (ch ^ nAcc) - acc * state;
                    break;
                default:
                    // Equal to state * (1 - 918), because zero contributes nothing.
                    state += zero - (state + state) * 459;
                    break;
            }
            // Each element's packed value is added to cum, so later entries include all earlier
            // ones.
            cum += (long) (Integer.rotateLeft(state, 30) - nAcc ^ acc) << 32 ^ state & 0xffffffffL;
            out[idx] = cum;
        }
        return out;
    }

    /**
     * Encodes up to 64 characters, read last to first, into printable characters 32 to 95.
     */
    public String scrambleReversed(String text) {
        int nAcc = seed;
        Integer.bitCount(nAcc);
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        int nAcc2 = 200708337;
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(length - 1 - idx);
            Integer.reverseBytes(nAcc);
            // The nAcc terms cancel, so nAcc is set to seed at the start of every character.
            nAcc ^= seed ^ nAcc;
            int step = (nAcc2 + nAcc) * 681 - (Integer.reverse(ch) ^ nAcc) + (Integer.reverse(nAcc) ^ nAcc2);
            int rot;
            // Signed comparison of the rotated step with the character code.
            if (Integer.rotateRight(step, nAcc & 0x1f) >= ch) {
                nAcc2 = nAcc2 * step + (nAcc - nAcc2);
                rot = Integer.rotateRight(nAcc2, seed & 0x1f);
            } else {
                rot = (Integer.reverseBytes(seed) ^ step) + step;
            }
            // Three rounds; nAcc2 feeds its own rotation distance.
            for (int k = 0; k < 3; k++) {
                nAcc2 += Integer.rotateLeft(rot, nAcc2 & 0x1f) + (nAcc - nAcc2);
            }
            sb.append((char) (((rot ^ (Integer.rotateLeft(nAcc2, 4) ^ nAcc)) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns a new array of at most 32 ints, each mixed from its element and state carried from
     * earlier elements.
     */
    public int[] mixArray(int[] data) {
        int nAcc = seed;
        int reverse = Integer.reverse(nAcc);
        int state = 200707812;
        int nAcc2 = reverse ^ 0xbf68ee4;
        int len;
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int ch = data[idx];
            int step = nAcc2 ^ (nAcc + nAcc2) * 165;
            int tmpAcc = step ^ ((state | step) ^ state & 0x273 ^ (Integer.reverseBytes(ch) ^ nAcc));
            // Parses as (nAcc - ((state << (seed & 0x1f)) ^ (state ^ tmpAcc))) ^ ch.
            nAcc = nAcc - (state << (seed & 0x1f) ^ (state ^ tmpAcc)) ^ ch;
            // Four rounds: tmpAcc adds its own rotation by seed's low bits, and state subtracts a
            // copy of itself shifted by tmpAcc's low bits.
            for (int k = 0; k < 4; k++) {
                tmpAcc += Integer.rotateLeft(tmpAcc, seed & 0x1f);
                state -= state << (tmpAcc & 0x1f);
            }
            nAcc2 = tmpAcc ^ state - nAcc - (ch ^ tmpAcc);
            out[idx] = Integer.rotateLeft(state, 4) + nAcc2 ^ nAcc;
        }
        return out;
    }

    /**
     * Builds a new map in the input's iteration order, with each key rewritten as prefix, key text
     * and a hex suffix from the mixing state, and each value turned into a string. A null input
     * gives an empty map and a null prefix counts as empty. String.valueOf turns a null key or
     * value into "null", and an output key produced twice keeps the later value.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int nAcc = seed;
        int reverseBytes = Integer.reverseBytes(nAcc);
        int state = 200707830;
        int mix = reverseBytes ^ 0xbf68ef6;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int step = nAcc - ((nAcc + state) * 679 ^ (Integer.reverseBytes(nAcc) ^ state));
            nAcc = step + (mix + step) * 511;
            int z = state + (h * state - (mix ^ state));
            for (int r = 0; r < 4; r++) {
                int sh = mix & 0x1f;
                // Signed comparison of mix rotated by its own low five bits; mix does not change
                // in this loop, so all four rounds take the same branch.
                if (Integer.rotateLeft(mix, sh) > 18) {
                    z += Integer.rotateLeft(nAcc, sh);
                } else {
                    nAcc = Integer.rotateRight(z, z & 0x1f);
                }
            }
            // nAcc - nAcc is zero, so state becomes z + (seed ^ mix).
            state = z + (nAcc - nAcc + (seed ^ mix));
            // The suffix is the full 32-bit value in hex without padding, one to eight characters
            // long.
            String outKey = prefix + k + Integer.toHexString(Integer.rotateLeft(state, 19) ^ nAcc ^ mix);
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Encodes up to 64 characters, in order, into printable characters 32 to 95.
     */
    public String encodeKey(String text) {
        int acc = seed;
        int nAcc = Integer.reverseBytes(acc) ^ 0xbf6906b;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            // nAcc ^ nAcc is zero; on the first character this undoes the same XOR made at
            // initialization, leaving reverseBytes(seed).
            nAcc = nAcc ^ 0xbf6906b ^ (nAcc ^ nAcc);
            int t = acc - (nAcc + nAcc + 200708203 * acc);
            int q = t ^ (200708203 + t) * 159 + (seed + nAcc);
            int step = q + (Integer.rotateRight(nAcc, nAcc & 0x1f) - Integer.rotateLeft(q, 11));
            // Four rounds; shifted is recomputed from the changing nAcc, so each round subtracts a
            // different amount from step.
            for (int o = 0; o < 4; o++) {
                int shifted = nAcc + 200708203;
                step -= shifted;
                nAcc -= (200708203 << (nAcc & 0x1f)) + shifted;
            }
            // Evaluated as ((step & 0x3c7) ^ step) ^ ch, which is step with those bits cleared,
            // XORed with the character.
            acc = step & 0x3c7 ^ (step | step) ^ ch;
            out.append((char) (((Integer.rotateLeft(200708203, 14) + nAcc ^ acc) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Returns a new array of at most 32 ints, each mixed from its element and the carried rAcc and
     * nA.
     */
    public int[] transformInts(int[] arr) {
        int rAcc = seed;
        int reverse = Integer.reverse(rAcc);
        int state = 200708087;
        int nA = reverse ^ 0xbf68ff7;
        int nB;
        if (arr == null) {
            nB = 0;
        } else {
            nB = Math.min(arr.length, 32);
        }
        int[] out = new int[nB];
        for (int idx = 0; idx < nB; idx++) {
            int ch = arr[idx];
            // Runs once, and since nA - nA is zero, it sets state to reverseBytes(rAcc) ^ nA,
            // replacing the state left by the previous element.
            for (int o = 0; o < 1; o++) {
                state = nA - nA + (Integer.reverseBytes(rAcc) ^ nA);
            }
            state -= state << (seed & 0x1f) ^ (Integer.reverseBytes(ch) ^ rAcc);
            int d = rAcc - seed;
            rAcc = d & 0x255 ^ (d | nA);
            nA -= rAcc >>> (rAcc & 0x1f);
            // The low two bits of rAcc * ch pick the update; an even element with rAcc even always
            // gives 0 or 2.
            int sel = rAcc * ch & 3;
            switch (sel) {
                case 0:
                    nA ^= rAcc >>> (nA & 0x1f);
                    break;
                case 1:
                    rAcc += (rAcc + rAcc) * 545 - ((rAcc | nA) ^ rAcc & 0x2a6);
                    break;
                case 2:
                    state += state - ch;
                    break;
                default:
                    rAcc ^= state * rAcc + ((nA | rAcc) ^ nA & 0x2ee);
                    break;
            }
            out[idx] = Integer.rotateLeft(state, 25) ^ rAcc ^ nA;
        }
        return out;
    }

    /**
     * Encodes up to 64 characters, in order, into printable characters 32 to 95.
     */
    public String encodeLabel(String text) {
        int nAcc = seed;
        int reverseBytes = Integer.reverseBytes(nAcc);
        int state = 200708223;
        int nAcc2 = reverseBytes ^ 0xbf6907f;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(idx);
            int t = nAcc2 + (nAcc2 * nAcc + Integer.rotateRight(nAcc2, nAcc2 & 0x1f));
            // Signed comparison of state rotated by seed's low bits with 27.
            if (Integer.rotateLeft(state, seed & 0x1f) < 27) {
                int u = nAcc + ((state | nAcc) ^ state & 0x39a);
                nAcc = ((seed | u) ^ u & 0x1d2) - (t >> (u & 0x1f));
            } else {
                state ^= t * state + (ch + nAcc);
            }
            // Simplifies to 3 * state - (state >>> (state & 0x1f)) with wraparound.
            int w = state - ((state >>> (state & 0x1f)) - (state + state));
            state = w & 0x3ac ^ (w | nAcc);
            nAcc2 = t - ((t + state) * 697 - (t + t) * 717);
            // Three rounds; nAcc appears on both sides, so each round differs.
            for (int k = 0; k < 3; k++) {
                nAcc -= state - nAcc ^ (Integer.reverse(state) ^ state);
            }
            out.append((char) (((Integer.rotateLeft(state, 29) + nAcc2 ^ nAcc) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Encodes up to 64 characters, read last to first, into printable characters 32 to 95.
     */
    public String scrambleLabel(String text) {
        int nAcc = seed;
        int reverseBytes = Integer.reverseBytes(nAcc);
        int state = 200707793;
        int nAcc2 = reverseBytes ^ 0xbf68ed1;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(length - 1 - i);
            int t;
            if (nAcc + state < nAcc2) {
                nAcc -= nAcc2;
                t = nAcc2 - ((seed ^ nAcc2) + state * nAcc);
            } else {
                t = nAcc2 ^ (seed + nAcc ^ state >> (nAcc2 & 0x1f));
            }
            if (seed + state < 0) {
                state -= nAcc + state;
            } else {
                nAcc = (nAcc + state) * 309;
            }
            int sh = nAcc & 0x1f;
            int u = t - ((state >> sh) - (t << sh));
            // Arithmetic shift of state by the character's low five bits, which keeps its sign.
            state >>= ch & 0x1f;
            int w = nAcc - (state - state);
            nAcc2 = u & 0x35c ^ (u | state);
            // w ^ w is zero, so nAcc is 0 when the next character starts, and the output below
            // uses only state and nAcc2.
            nAcc = w ^ w;
            out.append((char) (((Integer.rotateLeft(state, 16) ^ nAcc ^ nAcc2) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Returns a new array of at most 32 bytes mixed from each input byte and the salt XOR seed.
     */
    public byte[] encodeBytes(byte[] data, int salt) {
        int t = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(t);
        int p = 200708154;
        int g = reverseBytes ^ 0xbf6903a;
        int z;
        if (data == null) {
            z = 0;
        } else {
            z = Math.min(data.length, 32);
        }
        byte[] out = new byte[z];
        for (int idx = 0; idx < z; idx++) {
            byte b = data[idx];
            int r = p + ((t ^ g) - (p ^ b));
            t ^= (g + r) * 265;
            p = r ^ (seed + g) * 515 - (Integer.highestOneBit(g) ^ t);
            // Both passes assign the same value, p >> (seed & 0x1f), so t ends as that value.
            for (int k = 0; k < 2; k++) {
                t = p >> (seed & 0x1f);
            }
            int m = t >>> (b & 0x1f);
            // + binds before ^, so g = m ^ (2 * m).
            g = m ^ m + m;
            out[idx] = (byte) (Integer.rotateLeft(p, 22) - g ^ t);
        }
        return out;
    }

    /**
     * Returns a new array of at most 32 bytes mixed from each input byte and the salt XOR seed.
     */
    public byte[] hashBytes(byte[] data, int salt) {
        int q = salt ^ seed;
        int reverse = Integer.reverse(q);
        int h = 200707781;
        int t = reverse ^ 0xbf68ec5;
        int z;
        if (data == null) {
            z = 0;
        } else {
            z = Math.min(data.length, 32);
        }
        byte[] out = new byte[z];
        for (int idx = 0; idx < z; idx++) {
            byte b = data[idx];
            // The byte is sign-extended, so bitCount of -1 is 32, while bitCount of 1 is 1.
            int r1 = h ^ ((h + b) * 651 ^ (Integer.bitCount(b) ^ t));
            // Signed comparison of t rotated by seed's low bits with 30.
            if (Integer.rotateLeft(t, seed & 0x1f) <= 30) {
                r1 = Integer.lowestOneBit(t) ^ t;
                q += t - seed;
            } else {
                q -= q * r1 ^ (r1 ^ q);
            }
            int s = r1 + (b * q + Integer.rotateLeft(t, r1 & 0x1f));
            h = s + (t + seed + (t - seed));
            t += h >> (q & 0x1f);
            for (int k = 0; k < 3; k++) {
                // Three rounds that subtract the same masked value each time and then XOR in seed
                // * t, which changes only through h.
                h = h - ((q | seed) ^ q & 0x1ff) ^ seed * t;
            }
            out[idx] = (byte) (Integer.rotateLeft(h, 18) - t ^ q);
        }
        return out;
    }

    /**
     * Returns a new array of at most 32 ints, each mixed from its element with state carried from
     * earlier elements.
     */
    public int[] mixInts(int[] arr) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int q = 200708005;
        int h = bitCount ^ 0xbf68fa5;
        int z;
        if (arr == null) {
            z = 0;
        } else {
            z = Math.min(arr.length, 32);
        }
        int[] out = new int[z];
        for (int idx = 0; idx < z; idx++) {
            int ch = arr[idx];
            // h - h is zero, so q grows by h + ch.
            q += h + ch - (h - h);
            int r = acc + Integer.rotateRight(acc, acc & 0x1f);
            acc = r - ((q + r) * 463 - (Integer.highestOneBit(h) ^ q));
            for (int m = 0; m < 3; m++) {
                // q ^ q is zero, so the first branch runs whenever h is nonzero.
                if ((q ^ q) != h) {
                    acc -= (h >> (ch & 0x1f)) + h * ch;
                } else {
                    q = q ^ m ^ (Integer.reverseBytes(seed) ^ acc);
                }
            }
            int rounds = 4;
            // Four rounds: h is rebuilt from acc each time, and acc becomes h with the bits of
            // 0x11e cleared.
            do {
                h = acc ^ Integer.reverse(seed);
                acc = (h | h) ^ h & 0x11e;
            } while (--rounds > 0);
            out[idx] = Integer.rotateLeft(q, 18) - h ^ acc;
        }
        return out;
    }

    /**
     * Produces up to 64 packed longs, none for a negative count, with count mixed into the
     * starting acc.
     */
    public List<Long> generateLongList(int count) {
        int acc = seed ^ count;
        int bitCount = Integer.bitCount(acc);
        int h = 200707749;
        int q = bitCount ^ 0xbf68ea5;
        List<Long> list = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            q = ((acc | q) ^ acc & 0x137) - (acc + q);
            int s = (q >> (seed & 0x1f)) - ((q + h) * 891 - (h + i));
            // Each round computes h = 2 * h + q; with h = 1 and q = 1 it goes 3, 7, 15, 31.
            for (int k = 0; k < 4; k++) {
                h += h + q;
            }
            int rounds = 4;
            // Four rounds of s = (s + (q - i)) ^ (q + h), with q, h and i fixed inside the loop.
            do {
                s = s + (q - i) ^ q + h;
            } while (--rounds > 0);
            h = Integer.rotateLeft(s, q & 0x1f);
            acc = q * h - (s - h);
            long val = (long) (Integer.rotateLeft(h, 25) ^ acc ^ q) << 32 ^ h & 0xffffffffL;
            list.add(val);
        }
        return list;
    }

    /**
     * Hashes up to 16 rows by 16 columns, skipping null rows, reading each row's columns from
     * right to left.
     */
    public long hashMatrixLong(int[][] matrix) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int q = 200707530;
        int h = reverseBytes ^ 0xbf68dca;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int ch = matrix[r][cols - 1 - c];
                // The selector is acc rotated by seed's low five bits; its low two bits pick one
                // of four updates.
                int sel = Integer.rotateLeft(acc, seed & 0x1f) & 3;
                switch (sel) {
                    case 0:
                        q += (acc + h) * 177 ^ ((seed | q) ^ q & 0x2c);
                        break;
                    case 1:
                        acc -= Integer.bitCount(q) ^ acc;
                        break;
                    case 2:
                        acc -= h * q;
                        break;
                    case 3:
                        h = (q + ch) * 551;
                        break;
                    default:
                        h ^= seed * h + (q + acc) * 875;
                        break;
                }
                // q XOR acc * ch is rotated by acc's low bits, then acc is added and (seed | acc)
                // ^ (acc & 0x352) subtracted.
                q = Integer.rotateLeft(q ^ acc * ch, acc & 0x1f) + acc - ((seed | acc) ^ acc & 0x352);
                // The h terms cancel to h = ch + (h >>> (q & 0x1f)).
                h -= h - ch - (h >>> (q & 0x1f));
            }
        }
        // High word (rotateLeft(q, 25) ^ acc ^ h), low word q masked to 32 bits.
        return (long) (Integer.rotateLeft(q, 25) ^ acc ^ h) << 32 ^ q & 0xffffffffL;
    }
}
