/*
 * Turns ints, strings, arrays, maps and matrices into scrambled outputs such as digests, encoded
 * strings, split pieces, buckets, counts and matched indices, all driven by the public seed field.
 * Each method reads seed when it is called and copies it into local state. That state is stepped
 * per input element with shifts, rotations, XOR and wrapping multiplication, and the result comes
 * from the final or per-step state. No method in this class writes a field or keeps state between
 * calls, so calls do not depend on their order. Arrays are capped at 32 elements, strings at 64
 * characters and matrices at 16 by 16, and null strings, arrays and maps count as empty.
 */
package app.hash130;

import app.hash63.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer8 {
    /**
     * Final, so it is assigned only by the constructor; the mixing methods take their varying
     * inputs from seed and from their own salt, key or seed arguments.
     */
    public final long salt;
    /**
     * Public and mutable; no method assigns it, and many declare a local also named seed that
     * shadows it, so inside those methods this.seed always means the value the field had when the
     * call began.
     */
    public int seed = 830246;

    public HashMixer8() {
        salt = 445424696L;
    }

    /**
     * Spreads up to 32 values over buckets keyed 0 to 5 in a TreeMap, so iteration visits bucket
     * numbers in ascending order and only buckets that received something appear. Values are
     * visited from last to first, and each stored element is the input XORed with the running
     * guard, not the input itself; a null array yields an empty map.
     */
    public Map<Integer, List<Integer>> bucketize(int[] values) {
        int seed = this.seed;
        int guard = Integer.bitCount(seed) ^ 0x1a8ca630;
        int count = (values == null) ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            // count - 1 - i walks the capped prefix backwards: with 5 values, i = 0 reads index 4
            // and i = 4 reads index 0, and indices from 32 up are never read.
            int x = values[count - 1 - i];
            for (int j = 0; j < 2; j++) {
                // Two wrapping rounds per element; the local seed carries over between elements,
                // so each bucket choice is computed from the state left by all earlier elements.
                seed ^= (seed + 445425200) * 423;
            }
            seed += guard - guard;
            // guard mixes the starting field value against the evolved local seed, and this
            // updated guard feeds both the bucket index and the XOR applied to the stored element.
            guard = guard - 261994240 - (this.seed ^ seed);
            // Java's % keeps the sign of the dividend, so the sign bit is cleared first: a mixed
            // value of -7 becomes 2147483641, whose remainder by 6 is 1, which keeps idx within
            // 0..5.
            int idx = ((Integer.rotateLeft(445425200, 29) + guard ^ seed) & 0x7fffffff) % 6;
            // The list is created the first time a bucket is hit; later hits append, so elements
            // in one bucket keep the order in which they were visited.
            List<Integer> lst = out.get(idx);
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(idx, lst);
            }
            lst.add(x ^ guard);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces at positions picked by the mixed state,
     * and joining the returned pieces in order gives back that prefix. Every piece is non-empty,
     * and a null or empty string yields an empty array.
     */
    public String[] splitChunks(String s) {
        int seed = this.seed;
        int guard = 445425643;
        int mask = Integer.bitCount(seed) ^ 0x1a8ca7eb;
        if (s == null) {
            s = "";
        }

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // Rotation distance comes from seed's own low five bits, so it changes as seed
            // evolves; precedence reads guard - ((seed - guard) ^ rotateLeft(seed, ...)).
            int step = guard - (seed - guard ^ Integer.rotateLeft(seed, seed & 0x1f));
            int base = this.seed;
            int spread = seed - (seed * mask - ((mask | base) ^ mask & 0x34f));
            guard = (step + step) * 829;
            int fold = spread + (guard * base - Integer.rotateLeft(spread, base & 0x1f));
            int twist = guard | guard;
            for (int k = 0; k < 3; k++) {
                fold -= fold * mask ^ (guard & 0x2e1 ^ twist);
            }
            // The character enters the state here, after the position-dependent mixing, so the
            // same character at different positions is folded into different states.
            seed = fold + (mask * c - (mask - c));
            int it = 2;
            while (it-- > 0) {
                seed += Integer.rotateLeft(mask, this.seed & 0x1f) ^ ((seed | guard) ^ seed & 0x16f);
                guard = guard + it + (guard >> (seed & 0x1f));
            }
            cur.append(c);

            // A piece ends after the current character when the three low bits of the mixed value
            // are all zero; the character is appended before the test, so a cut never creates an
            // empty piece.
            if (((Integer.rotateLeft(guard, 24) + mask ^ seed) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing characters that were not followed by a cut; the length check keeps
        // an empty string out when the final character itself triggered a cut.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Produces one output int per input for the first 32 elements, at the same index, with the
     * local seed advancing once per element; a null array gives a zero-length result.
     */
    public int[] transformInts(int[] in) {
        int seed = this.seed;
        int guard = Integer.reverse(seed) ^ 0x1a8ca518;
        int count = (in == null) ? 0 : Math.min(in.length, 32);

        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = in[i];
            int step = guard ^ (seed ^ guard);
            seed += 445424920 + step;
            for (int j = 0; j < 4; j++) {
                step -= Integer.highestOneBit(445424920) ^ 0x1a8ca518;
            }
            // The element enters three ways: through its top set bit, as v & 0x1f for the rotation
            // distance, and by direct subtraction; the rotation only looks at v's low five bits.
            int fold = (step ^ (Integer.highestOneBit(v) ^ seed) + ((seed | 0x1a8ca518) ^ seed & 0x10))
                    - (Integer.rotateLeft(445424920, v & 0x1f) ^ seed - v);
            guard = fold - ((fold + 445424920) * 149 + ((seed | fold) ^ seed & 0x3b3));
            // Subtraction binds tighter than XOR, so this is (rotateLeft(constant, 4) - guard) ^
            // seed.
            out[i] = Integer.rotateLeft(445424920, 4) - guard ^ seed;
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 cells into one long, reading each row from its last capped
     * cell back to its first and skipping null rows. State persists across rows and cells, so each
     * cell is mixed into whatever earlier cells left; a null or empty matrix returns a value built
     * from seed alone.
     */
    public long digestMatrix(int[][] m) {
        int seed = this.seed;
        int guard = 445425247;
        int mask = Integer.reverse(seed) ^ 0x1a8ca65f;

        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            // Each row is capped on its own, so ragged rows of different lengths are read without
            // index errors.
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // m[r] is the same array as row; cols - 1 - c walks it backwards, so with cols = 3
                // the cells are read at 2, 1, 0.
                int v = m[r][cols - 1 - c];
                int base = mask + guard;
                Integer.highestOneBit(v);
                for (int k = 0; k < 3; k++) {
                    seed -= this.seed + mask - (Integer.lowestOneBit(seed) ^ seed);
                }
                mask = (mask + this.seed) * 9;
                seed = mask - (seed - (((seed | guard) ^ seed & 0x18a) + base * 105));
                // The cell value acts only as the right-shift distance v & 0x1f applied to seed,
                // so cells that share their low five bits contribute the same here.
                guard += seed >> (v & 0x1f) ^ ((seed | mask) ^ seed & 0x4b);
            }
        }
        // Packs two words: the high 32 bits are rotateLeft(guard, 24) ^ seed ^ mask and the low 32
        // bits are guard; the 0xffffffffL mask stops a negative guard sign-extending, since guard
        // = -1 would otherwise flip all 64 bits instead of only the low half.
        return (long) (Integer.rotateLeft(guard, 24) ^ seed ^ mask) << 32 ^ guard & 0xffffffffL;
    }

    /**
     * Outputs one character per input character for the first 64, so the result length is
     * min(length, 64) and null gives the empty string. guard, mask and seed evolve per character
     * and each output character is read from them after that character's updates.
     */
    public String encodeText(String s) {
        int seed = this.seed;
        int guard = 445424811;
        int mask = Integer.reverse(seed) ^ 0x1a8ca4ab;
        if (s == null) {
            s = "";
        }

        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int seedShift = seed & 0x1f;
            // seedShift is captured before the rounds and the switch below, so the same distance
            // is used in both rounds even after guard changes.
            int step = mask - (guard + c - Integer.rotateLeft(guard, seedShift));
            int rounds = 2;
            do {
                guard ^= (step << seedShift) + (seed - step);
                step ^= (seed | seed) ^ seed & 0x23;
            } while (--rounds > 0);
            mask = step ^ ((step | step) ^ step & 0x2d8) + (step + step);
            guard -= guard;
            int sh = c & 0x1f;
            // >> binds tighter than &, so this is (seed >> sh) & 3; the character's low five bits
            // choose which two bits of seed select the update, giving type 0, 1, 2 or 3.
            int type = seed >> sh & 3;
            switch (type) {
                case 0:
                    seed += seed << sh;
                    break;
                case 1:
                    seed -= (guard + guard) * 49;
                    break;
                case 2:
                    guard ^= Integer.reverseBytes(seed);
                    break;
                case 3:
                    seed ^= guard - seed;
                    break;
                default:
                    guard += ((guard | mask) ^ guard & 0x3c2) - Integer.rotateLeft(mask, mask & 0x1f);
            }
            // Keeping six bits and adding 32 gives codes 32 through 95, space to underscore; a
            // mixed value whose low six bits are 000101 yields 5 + 32 = 37, the '%' character.
            sb.append((char) (((Integer.rotateLeft(guard, 26) ^ seed ^ mask) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns a new insertion-ordered map keyed by prefix + original key + a hex tag from the
     * running state, following the source map's iteration order. Null keys and values become the
     * text "null" through String.valueOf, a null prefix counts as empty, and a null map gives an
     * empty result. If two generated keys are equal, the later value replaces the earlier one and
     * the key keeps its first position.
     */
    public Map<String, String> prefixKeys(Map<String, String> m, String prefix) {
        int seed = this.seed;
        int guard = 445425182;
        int mask = Integer.reverse(seed) ^ 0x1a8ca61e;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int step = guard + (this.seed + mask + (Integer.highestOneBit(mask) ^ seed));
            int fold;
            // Signed comparison: when mask is non-negative, any step with its top bit set leaves
            // the left side negative and takes the first branch.
            if (((step | step) ^ step & 0x22) <= mask) {
                step = (step ^ Integer.bitCount(mask)) - (Integer.bitCount(h) ^ mask);
                fold = (mask << (mask & 0x1f)) - (this.seed ^ step);
            } else {
                // Only this branch multiplies the running seed by the key's hash directly; the
                // first branch brings h in through its bit count.
                fold = seed * h;
            }
            guard = step ^ fold;
            mask += h * mask ^ (Integer.bitCount(seed) ^ seed);
            seed -= (this.seed + guard) * 459 ^ Integer.rotateLeft(seed, guard & 0x1f);
            // Integer.toHexString treats the int as unsigned and drops leading zeros, so the tag
            // has 1 to 8 lowercase digits: -1 becomes ffffffff and 255 becomes ff.
            String nk = p + k + Integer.toHexString(Integer.rotateLeft(guard, 19) ^ seed ^ mask);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Derives two positive longs from x and y plus offsets taken from the mixed state, runs
     * Euclid's algorithm on them, and XORs the greatest common divisor with more mixed state. The
     * two low bits of type pick one of four updates to guard, shifted or mask before the shared
     * tail. It reads the field seed directly and keeps no local copy.
     */
    public long gcdMix(int x, int y) {
        int guard = 445425224;
        int mask = Integer.bitCount(x ^ y ^ seed) ^ 0x1a8ca648;
        // Arithmetic shift of a positive constant by seed's low five bits; at distance 31 the
        // result is 0 for any positive int.
        int shifted = 445425224 >> (seed & 0x1f);
        int merged = shifted | x;
        // & binds tighter than ^, so this is ((shifted & 0x15e) ^ merged) & 3, which takes only
        // the two low bits.
        int type = (shifted & 0x15e ^ merged) & 3;
        if (type == 0) {
            guard = (445425224 + shifted) * 437 ^ Integer.rotateRight(mask, x & 0x1f);
        } else if (type == 1) {
            shifted ^= mask * x + (mask ^ shifted);
        } else if (type == 2) {
            int delta = merged ^ shifted & 0xde ^ shifted + shifted;
            guard = 445425224 - delta;
        } else if (type == 3) {
            mask ^= mask - x + Integer.rotateLeft(mask, 8);
        } else {
            int delta = shifted * mask - ((mask | shifted) ^ mask & 0x119);
            guard = 445425224 - delta;
        }
        int fold = mask ^ (Integer.highestOneBit(x) ^ mask ^ shifted << (x & 0x1f));
        int spread = shifted - (Integer.highestOneBit(1) ^ guard) + (fold + x);
        int twist = spread - (Integer.highestOneBit(fold) ^ fold ^ (spread + fold) * 677);
        int blend = fold ^ (guard + fold) * 233 - (twist + x);
        int total = guard + (guard - blend + (Integer.reverseBytes(guard) ^ twist));

        // Widening to long before Math.abs keeps x = Integer.MIN_VALUE positive (2147483648),
        // which int abs cannot do. Adding at least 1 makes both operands 1 or more, so the % below
        // never divides by zero.
        long r0 = Math.abs((long) x) + (twist & 0xff) + 1L;
        long r1 = Math.abs((long) y) + (total & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // The first pass swaps when r0 < r1: starting from (12, 18) the pairs go (18, 12),
            // (12, 6), (6, 0), and the next pass returns tmp = 6, the gcd.
            long tmp = r0;
            r0 = r1;
            if (r0 == 0L) {
                // Precedence gives twist ^ (rotateLeft(total, 5) - blend); that int is
                // sign-extended to long before the XOR, so a negative value also flips the high 32
                // bits of the gcd.
                return tmp ^ (twist ^ Integer.rotateLeft(total, 5) - blend);
            }
            r1 = tmp % r0;
        }
    }

    /**
     * Scans up to 32 positions and returns the last index at which the mixed value equals target,
     * or -1 when none does. found is overwritten rather than returned on a hit, so a later match
     * replaces an earlier one and every capped element is always processed.
     */
    public int findIndex(int[] values, int target) {
        int state = this.seed ^ target;
        int guard = 0x1a8ca770 ^ Integer.bitCount(state);

        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // this.seed is read again for each element, so this local is the fixed starting value
            // while state and guard carry over.
            int seed = this.seed;
            int step = (guard | seed) ^ guard & 0x15f;
            // Arithmetic shift by state's own low five bits: distance 0 keeps step whole, and 31
            // leaves only its sign, 0 or -1.
            state ^= step >> (state & 0x1f);
            int mix = step ^ (state + state) * 707;
            int type = (guard ^ seed) & 3;
            if (type == 0) {
                guard ^= (state + seed) * 819 + (v + mix) * 603;
            } else if (type == 1) {
                mix ^= v + state ^ mix - seed;
            } else if (type == 2) {
                mix = (guard + state) * 45 + (v ^ mix);
            } else if (type == 3) {
                guard -= v * mix ^ (state ^ seed);
            } else {
                state -= mix + seed - (mix << (v & 0x1f));
            }
            guard -= (mix | seed) ^ mix & 0x28d;
            // Full 32-bit equality; precedence reads (rotateLeft(mix, 14) + guard) ^ state.
            if ((Integer.rotateLeft(mix, 14) + guard ^ state) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Multiplies each of the first 32 inputs by a factor between 1/(|mask|+1) and 128/(|mask|+1),
     * with mask evolving per element. The factor is positive and finite, so signs are preserved
     * and zero, infinity and NaN stay what they are. The product is formed before the division, so
     * a finite input close to Double.MAX_VALUE can become infinite.
     */
    public double[] scaleDoubles(double[] arr) {
        int seed = this.seed;
        int guard = 445425533;
        int mask = Integer.reverse(seed) ^ 0x1a8ca77d;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The cast keeps only the low 32 bits of the bit pattern, all of them mantissa: 1.0
            // and 2.0 both give 0, so values differing only in sign, exponent or high mantissa
            // bits look the same here.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int step = mask ^ (Integer.reverseBytes(this.seed) ^ seed) - (seed << (guard & 0x1f));
            int mix = Integer.bitCount(bits) ^ step;
            // For an input like 1.0, bits is 0, so mix equals step and type reduces to step & 3.
            int type = (mix ^ bits) & 3;
            if (type == 0) {
                seed -= step + mix;
            } else if (type == 1) {
                step += seed * seed;
            } else if (type == 2) {
                step -= Integer.rotateRight(mix, bits & 0x1f) + Integer.rotateLeft(step, step & 0x1f);
            } else if (type == 3) {
                mix += step - bits;
            } else {
                step = seed >> (mix & 0x1f);
            }
            mask = step + (mix + mix + step * mix);
            guard = mix ^ bits * mix + (mask - mix);
            // Numerator is (x & 0x7f) + 1, so 1 to 128; the denominator takes Math.abs of a
            // double, so mask = Integer.MIN_VALUE still gives a positive denominator, and it is at
            // least 1. Example: low seven bits 5 and mask = -3 give 6.0 / 4.0 = 1.5.
            out[i] = arr[i] * (((Integer.rotateLeft(guard, 6) + mask ^ seed) & 0x7f) + 1.0) / (Math.abs((double) mask) + 1.0);
        }
        return out;
    }

    /**
     * Returns one byte per input byte for the first 32, starting state from salt01 ^ seed; a null
     * array gives a zero-length result.
     */
    public byte[] mixBytes(byte[] src, int salt01) {
        int state = salt01 ^ this.seed;
        int guard = 445424735;
        int mask = Integer.reverse(state) ^ 0x1a8ca45f;

        int len = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // Bytes are sign-extended to int before the & 0x1f, which keeps only bits 0..4, so
            // bytes -1 and 31 both rotate by 31; this rotation distance is where the input byte
            // enters the state.
            int step = mask + Integer.rotateLeft(guard, src[i] & 0x1f);
            state += (step ^ guard) + (state << (state & 0x1f));
            int mix = step * guard - guard * state;
            int it = 2;
            while (it-- > 0) {
                // mix - mix is zero, so each of the two passes branches on whether state is
                // non-negative.
                if (mix - mix <= state) {
                    guard -= Integer.bitCount(state) ^ mix ^ Integer.rotateRight(guard, mix & 0x1f);
                } else {
                    state -= Integer.rotateRight(guard, this.seed & 0x1f);
                }
            }
            int seed = this.seed;
            mask = mix * seed ^ Integer.rotateRight(state, seed & 0x1f);
            // The byte cast keeps the low eight bits of (rotateLeft(guard, 19) + mask) ^ state:
            // 0x1ff becomes (byte) 0xff, which is -1.
            out[i] = (byte) (Integer.rotateLeft(guard, 19) + mask ^ state);
        }
        return out;
    }

    /**
     * Returns a running XOR: out[i] is the XOR of the 64-bit words built for elements 0 through i,
     * so out[0] is the first word alone and out[i] ^ out[i - 1] recovers element i's word. A null
     * or empty array gives a zero-length result.
     */
    public long[] prefixHashes(int[] arr) {
        int seed = this.seed;
        int guard = 445425620;
        int mask = Integer.reverseBytes(seed) ^ 0x1a8ca7d4;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // type is guard rotated by seed's low five bits, masked to 0..3; the last else handles
            // 3.
            int type = Integer.rotateLeft(guard, seed & 0x1f) & 3;
            if (type == 0) {
                seed -= guard >> (guard & 0x1f);
            } else if (type == 1) {
                seed ^= (seed << (this.seed & 0x1f)) + seed * guard;
            } else if (type == 2) {
                mask -= seed - guard;
            } else {
                guard -= this.seed ^ guard;
            }
            int step = v + mask;
            int base = this.seed;
            // >>> shifts in zeros, so for distances 1 to 31 the shifted mask is non-negative even
            // when mask is negative; distance 0 leaves mask unchanged.
            seed -= step + (mask >>> (base & 0x1f));
            mask = (Integer.reverse(base) ^ seed) - (((seed | seed) ^ seed & 0x2ba) + (this.seed + guard) * 653);
            int mix = Integer.bitCount(guard) ^ seed;
            guard = mix - ((mix ^ mask) + seed * mask);
            // Each element's word has (rotateLeft(guard, 19) + mask) ^ seed in the high half and
            // guard in the low half; the 0xffffffffL mask stops guard's sign from reaching the
            // high half before the word enters acc.
            acc ^= (long) (Integer.rotateLeft(guard, 19) + mask ^ seed) << 32 ^ guard & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty pieces, ending a piece when bits 1
     * and 2 of the mixed value are both zero; bit 0 plays no part in the & 6 test. Joining the
     * pieces restores the prefix, and null or empty input gives an empty array.
     */
    public String[] splitTokens(String s) {
        int seed = this.seed;
        int guard = 445424717;
        int mask = Integer.reverseBytes(seed) ^ 0x1a8ca44d;
        if (s == null) {
            s = "";
        }

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int step = guard + ((Integer.reverse(seed) ^ guard) - ((this.seed | mask) ^ mask & 0x2c6));
            int gu2 = mask ^ mask + mask;
            int lsh = step & 0x1f;
            // Signed comparison: rotations that are negative or in 0..2 take the bit-reverse
            // branch, all larger values advance seed instead.
            if (Integer.rotateLeft(seed, lsh) <= 2) {
                step ^= Integer.reverse(step);
            } else {
                seed += (step >>> lsh) + (step + gu2);
            }
            int mix = seed - step - (gu2 + this.seed) * 349;
            // The character enters here through diff = seed - c and again below as the rotation
            // distance c & 0x1f for mask.
            int diff = seed - c;
            int fold = seed - mix + diff;
            mask = (fold + seed) * 297;
            guard = fold + diff + Integer.rotateRight(mask, c & 0x1f);
            cur.append(c);
            if (((Integer.rotateLeft(guard, 12) ^ seed ^ mask) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Starts from the result of MixHasher3's mix applied to value, XORed with seed, then runs
     * three rounds that combine state with a three-entry table. idx[1] is built from seed alone
     * and idx[2] from the bit count of the starting state.
     */
    public int mixInt(int value) {
        int[] idx = new int[3];
        int state = new MixHasher3().mix(value) ^ seed;
        int base = Integer.bitCount(state) ^ 0x1a8ca551;
        int step = base ^ (base ^ base);
        idx[0] = Integer.bitCount(445424977) ^ 0x1a8ca551;
        idx[1] = (seed + 445424977) * 175;
        idx[2] = step * step;
        for (int j = 0; j < 3; j++) {
            // + binds tighter than ^, so each round is state ^ 0x1a8ca551 ^ (idx[j] + step), and
            // step stays fixed across the three rounds.
            state = state ^ 0x1a8ca551 ^ idx[j] + step;
        }
        int offset = step - (step - 445424977);
        // rotateLeft's result is reduced by offset before the XOR with state, because subtraction
        // binds tighter than ^.
        return state ^ Integer.rotateLeft(0x1a8ca551 ^ 445424977 + offset - (seed + 445424977), 1) - offset;
    }

    /**
     * Reduces one int in straight-line code with a single branch on a signed comparison; sum, mix
     * and guard all start from value and seed, and the result is (rotateLeft(guard, 15) - mix) ^
     * sum.
     */
    public int reduceInt(int value) {
        int state = this.seed ^ value;
        int guard = 445425299;
        int seed = this.seed;
        int sum = state + value;
        // The shift distance is seed & 0x1f; at 31 only bit 0 of the constant survives, moved into
        // bit 31.
        int mix = (Integer.reverseBytes(state) ^ 0x1a8ca693) + ((445425299 << (seed & 0x1f)) + (0x1a8ca693 ^ value))
                + ((0x1a8ca693 | sum) ^ 0x80);

        // The subtraction can wrap: with mix = -2147483648, the constant minus mix overflows to
        // -1702058349, which is still at least mix, so the first branch runs.
        if (445425299 - mix >= mix) {
            // Arithmetic shift, so for negative sum the subtrahend is negative and sum grows: sum
            // = -1048576 gives sum >> 19 = -2 and sum becomes -1048574.
            sum -= sum >> 19;
            guard = seed + 890850598;
        } else {
            mix ^= (value | sum) ^ sum & 0x182;
        }
        return Integer.rotateLeft(guard, 15) - mix ^ sum;
    }

    /**
     * Scans up to 32 positions and returns the last index whose mixed value equals target, or -1;
     * it never returns early, so all capped positions are mixed even after a match.
     */
    public int lastMatchIndex(int[] values, int target) {
        int state = this.seed ^ target;
        int guard = 445425093;
        int mask = Integer.bitCount(state) ^ 0x1a8ca5c5;
        int len = (values == null) ? 0 : Math.min(values.length, 32);

        int found = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int seed = this.seed;
            // >>> binds tighter than ^, so guard is reduced by (state >>> (state & 0x1f)) ^ (state
            // * seed), where seed is the field value read this iteration.
            guard -= state >>> (state & 0x1f) ^ state * seed;
            int step = mask - (Integer.bitCount(seed) ^ guard);
            int fold = state - (state ^ state);
            int it = 3;
            while (it-- > 0) {
                if (guard - guard > 29) {
                    fold = (guard ^ step) + (guard >> (step & 0x1f));
                } else {
                    step += this.seed * step + (fold << (guard & 0x1f));
                }
            }
            state = fold - (((guard | step) ^ guard & 0x1d9) + (step - step));
            mask = step ^ (guard + guard) * 703;
            // Full 32-bit equality on rotateLeft(guard, 16) ^ state ^ mask; a later hit overwrites
            // found.
            if ((Integer.rotateLeft(guard, 16) ^ state ^ mask) == target) found = i;
        }
        return found;
    }

    /**
     * Builds prefix + original key + hex tag for each entry, in the source map's order, in an
     * insertion-ordered map; null keys and values become "null" and a null map gives an empty one.
     * sh, mask and the local seed carry from entry to entry, so each tag is computed from state
     * shaped by the keys before it.
     */
    public Map<String, String> hashKeys(Map<String, String> m, String prefix) {
        int seed = this.seed;
        int sh = 445425258;
        int mask = Integer.reverseBytes(seed) ^ 0x1a8ca66a;

        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // >>> makes the addend non-negative for distances 1 to 31 even when seed is negative.
            sh += seed >>> (sh & 0x1f);
            int it = 3;
            do {
                sh ^= sh - sh - (mask + seed) * 713;
                mask ^= mask;
            } while (--it > 0);
            // The key's hash enters here, and from mask it passes into seed and then into the next
            // entry's sh.
            mask = mask + (sh + mask + (sh ^ mask)) - (seed ^ h);
            seed = (sh | mask) ^ sh & 0x131;
            // Precedence gives (rotateLeft(sh, 13) + mask) ^ seed, printed as unsigned hex without
            // leading zeros.
            String nk = p + k + Integer.toHexString(Integer.rotateLeft(sh, 13) + mask ^ seed);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Combines a and b into one int: they meet symmetrically in state = b ^ a ^ seed, but a is
     * also used alone as a rotation distance and in two table entries, so the arguments play
     * different roles.
     */
    public int combineInts(int a, int b) {
        int[] idx = new int[4];
        int state = b ^ a ^ seed;
        int base = Integer.bitCount(state) ^ 0x1a8ca5d5;
        int sh = ((0x1a8ca5d5 | state) ^ state & 0x1e2) + Integer.rotateRight(state, seed & 0x1f);
        int acc = state + (Integer.rotateLeft(sh, a & 0x1f) ^ (state ^ sh));
        idx[0] = Integer.reverse(base) ^ base;
        idx[1] = base ^ a;
        idx[2] = sh + sh;
        idx[3] = (a | base) ^ base & 0x155;
        for (int j = 0; j < 4; j++) {
            // Precedence gives acc += bitCount(acc) ^ acc ^ (sh - idx[j]); each of the four rounds
            // reads the acc left by the one before.
            acc += Integer.bitCount(acc) ^ acc ^ sh - idx[j];
        }
        // base >> (seed & 0x1f) is an arithmetic shift; the sum with sh is rotated by 13 and base
        // is added before the final XOR with acc.
        return Integer.rotateLeft(sh + (base >> (seed & 0x1f)), 13) + base ^ acc;
    }

    /**
     * Blends a and b into one int: they enter together through state = b ^ a ^ seed, and a again
     * through step.
     */
    public int blendInts(int a, int b) {
        int[] idx = new int[3];
        int state = b ^ a ^ seed;
        int base = 0x1a8ca79e ^ Integer.bitCount(state);
        int merged = base | state;
        int step = (base & 0x67 ^ merged) - (a + state);
        idx[0] = step ^ base;
        idx[1] = seed ^ state;
        idx[2] = merged ^ base & 0x1c;
        for (int j = 0; j < 3; j++) {
            base = idx[j] + state;
        }
        int mix = (state | step) ^ state & 0x355 ^ base;
        int fold = mix ^ mix + state + (Integer.reverse(seed) ^ step);
        int twist = Integer.reverseBytes(seed) ^ step;
        // twist is shifted right by fold's low five bits, so fold chooses how much of twist
        // survives before the subtraction.
        int spread = state + ((twist >> (fold & 0x1f)) - (fold - twist));
        // Precedence gives fold ^ (spread ^ rotateLeft(...)); the argument to rotateLeft uses
        // wrapping multiplication seed * twist.
        return fold ^ (spread ^ Integer.rotateLeft(twist + (twist - spread + seed * twist), 26));
    }

    /**
     * Emits one character in 32..95 for each of the first 64 positions, taken from guard, mask and
     * seed after that position's updates; null becomes the empty string.
     */
    public String shuffleText(String s) {
        int seed = this.seed;
        int guard = 445425531;
        int mask = Integer.reverse(seed) ^ 0x1a8ca77b;
        if (s == null) {
            s = "";
        }

        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            s.charAt(i);
            int j = 2;
            do {
                // Two passes, j = 2 then 1; j enters only the else branch through seed | j, and
                // the signed comparison with guard picks the branch each pass.
                if ((Integer.bitCount(seed) ^ mask) < guard) {
                    guard = Integer.reverseBytes(guard) ^ mask;
                } else {
                    seed -= (seed | j) ^ seed & 0x160;
                }
            } while (--j > 0);
            // << binds tighter than ^, so this is seed ^ (guard << (mask & 0x1f)).
            int step = seed ^ guard << (mask & 0x1f);
            int rotated = Integer.rotateRight(step, step & 0x1f);
            int base = this.seed;
            mask ^= rotated ^ (guard + base) * 557;
            int mix = step - (guard >> (guard & 0x1f));
            seed = mix + base * mix;
            sb.append((char) (((Integer.rotateLeft(guard, 2) - mask ^ seed) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds up to 16 rows of up to 16 cells into one long, reading each row left to right and
     * skipping null rows; state persists across all cells and the result packs two 32-bit words.
     */
    public long digestRows(int[][] m) {
        int seed = this.seed;
        int guard = 445425098;
        int mask = Integer.reverseBytes(seed) ^ 0x1a8ca5ca;

        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][c];
                int step = guard ^ guard + mask;
                // The cell enters only here, XORed with seed, and then reaches seed through guard
                // in the four rounds below.
                guard = step - ((v ^ seed) + step * mask);
                for (int j = 0; j < 4; j++) {
                    seed = seed + (mask + mask ^ seed - mask) ^ Integer.rotateLeft(guard, mask & 0x1f);
                }

                int k = 3;
                while (k-- > 0) {
                    // The rotation distance is this.seed & 0x1f, fixed for the whole call; the
                    // signed comparison with guard picks the branch in each of the three rounds.
                    if (Integer.rotateRight(seed, this.seed & 0x1f) >= guard) {
                        mask ^= mask;
                    } else {
                        seed += (guard + seed) * 307;
                    }
                }
                mask ^= mask - mask;
            }
        }
        // High half is (rotateLeft(guard, 23) + mask) ^ seed, low half is guard masked to 32 bits
        // so its sign cannot reach the high half.
        return (long) (Integer.rotateLeft(guard, 23) + mask ^ seed) << 32 ^ guard & 0xffffffffL;
    }

    /**
     * Maps each of the first 64 characters to one character in 32..95, with guard starting from
     * the bit count of seed; null becomes the empty string.
     */
    public String foldText(String s) {
        int seed = this.seed;
        int guard = Integer.bitCount(seed) ^ 0x1a8ca706;
        if (s == null) {
            s = "";
        }

        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int step;
            if (445425414 - c > c) {
                // highestOneBit keeps only the character's top set bit, so every character from
                // 'A' (65) to DEL (127) gives 64 here and they differ only through later steps.
                int base = seed - (Integer.highestOneBit(c) ^ 0x1a8ca706);
                step = base + ((base + 445425414) * 359 ^ (Integer.bitCount(guard) ^ 0x1a8ca706));
            } else {
                step = seed ^ ((0x1a8ca706 | seed) ^ 0x302);
            }
            int mix = step ^ 445425414 - guard;
            // >>> binds tighter than ^, so seed = mix + ((constant >>> (c & 0x1f)) ^
            // (reverseBytes(mix) ^ 0x1a8ca706)).
            seed = mix + (445425414 >>> (c & 0x1f) ^ (Integer.reverseBytes(mix) ^ 0x1a8ca706));
            guard ^= Integer.reverseBytes(445425414) ^ seed ^ guard - guard;
            sb.append((char) (((Integer.rotateLeft(445425414, 30) - guard ^ seed) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Counts keys after turning each into its trimmed text plus a hex suffix from 0 to 1f taken
     * from the running state. Equal inputs are counted together only when their suffixes also
     * match, and different inputs can coincide. Null elements count as the empty string plus a
     * suffix, a null array gives an empty map, and keys keep the order they were first produced.
     */
    public Map<String, Integer> countOccurrences(String[] keys) {
        int seed = this.seed;
        int guard = 445425116;
        int mask = Integer.bitCount(seed) ^ 0x1a8ca5dc;

        int len = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String k = keys[i];
            // A null element hashes as 0, so it still advances the state like any other element.
            int h = (k == null) ? 0 : k.hashCode();
            guard -= Integer.rotateRight(seed, guard & 0x1f);
            int t = mask << (mask & 0x1f);
            int j = 4;
            while (j-- > 0) {
                // True exactly when t is negative and seed + t does not wrap, or t is positive and
                // it does wrap; with t = 0 the else branch runs on all four passes.
                if (seed + t < seed) {
                    seed += Integer.bitCount(this.seed) ^ seed;
                } else {
                    guard ^= (seed | guard) ^ seed & 0x33e;
                }
            }
            Integer.highestOneBit(seed);
            for (int round = 0; round < 2; round++) {
                guard += Integer.highestOneBit(this.seed) ^ t;
            }
            seed ^= h * seed;
            mask = ((this.seed + guard) * 215 ^ guard + guard) - (seed - guard);
            // toHexString of a value in 0..31 gives "0" to "1f", one or two digits, so collisions
            // are possible: "a" with suffix 17 ("11") and "a1" with suffix 1 both produce "a11".
            String key = ((k == null) ? "" : k.trim()) + Integer.toHexString((Integer.rotateLeft(guard, 23) ^ seed ^ mask) & 0x1f);
            Integer prev = map.get(key);
            // put on an existing key replaces the count without moving that key in the
            // LinkedHashMap's order.
            map.put(key, (prev == null) ? 1 : (prev + 1));
        }
        return map;
    }

    /**
     * Scales each of the first 32 inputs by a positive finite factor from 1/(|mask|+1) to
     * 128/(|mask|+1), so, as in the scaling method above, signs, zeros, infinities and NaN are
     * kept. Only the low 32 bits of each input's bit pattern enter the state.
     */
    public double[] weighDoubles(double[] arr) {
        int seed = this.seed;
        int guard = 445424786;
        int mask = Integer.reverseBytes(seed) ^ 0x1a8ca492;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int lo = (int) Double.doubleToLongBits(arr[i]);
            guard ^= seed * guard - mask * mask;
            int step = (guard | mask) ^ guard & 0x15a;
            int loShift = lo & 0x1f;
            int mix = mask + (lo ^ guard ^ step >> loShift);
            int guardShift = guard & 0x1f;
            int rotated;
            // Signed comparison: rotations that are negative or at most 14 remix mix; all others
            // leave rotated at zero.
            if (Integer.rotateLeft(step, guardShift) <= 14) {
                mix ^= (mix << loShift) - (step << guardShift);
                rotated = Integer.rotateRight(mix, this.seed & 0x1f);
            } else {
                rotated = guard ^ guard;
            }
            int sum = mix + rotated;
            // seed is rebuilt each element from guard and step, rotated by the field's low five
            // bits, so the previous local seed reaches it only through guard.
            seed = Integer.rotateRight(guard, this.seed & 0x1f) - (step >>> (step & 0x1f));
            mask = (sum ^ seed) + (seed + guard) * 289;
            out[i] = arr[i] * (((Integer.rotateLeft(guard, 2) ^ seed ^ mask) & 0x7f) + 1.0) / (Math.abs((double) mask) + 1.0);
        }
        return out;
    }

    /**
     * Replaces each of the first 32 inputs with a mixed int, then sorts those mixed ints
     * ascending, or descending when descending is true; the output is not a reordering of the
     * inputs. Length equals the capped input length, and null gives an empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int seed = this.seed;
        int guard = 445425149;
        int mask = Integer.reverseBytes(seed) ^ 0x1a8ca5fd;

        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int step = mask + (guard - guard);
            seed ^= seed - v - guard * seed;
            int low = Integer.lowestOneBit(seed) ^ step;
            int base = this.seed;
            guard = low - (seed + base) * 569;
            // x ^ base differs from x exactly when base is non-zero, so this branch depends only
            // on whether the starting seed is zero, not on guard.
            if ((guard ^ base) != guard) {
                mask = step + ((seed ^ base) + (seed + base));
                seed += (base | seed) ^ seed & 0x1cc;
            } else {
                mask = step - (seed >>> (base & 0x1f) ^ step - guard);
            }
            out[i] = Integer.rotateLeft(guard, 21) - mask ^ seed;
        }
        // insertion sort
        for (int i = 1; i < len; i++) {
            // Insertion sort: key is lifted out, larger elements (smaller when descending) shift
            // one slot right, and key drops into the gap; strict comparisons keep equal values in
            // order. Ascending on [3, 1, 2]: i = 1 gives [1, 3, 2], i = 2 gives [1, 2, 3].
            int key = out[i];
            int j = i - 1;
            // j >= 0 is checked first, so out[-1] is never read when key belongs at the front.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty pieces, ending a piece whenever bit
     * 0 of the mixed value is zero; joining the pieces restores the prefix, and null or empty
     * input gives an empty array.
     */
    public String[] splitWords(String s) {
        int seed = this.seed;
        Integer.reverseBytes(seed);
        if (s == null) {
            s = "";
        }

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int guard = 445425287;

        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // The character's low five bits serve as a right-shift distance for guard and, in one
            // branch, a left-shift distance for seed.
            int charShift = c & 0x1f;
            int step = (guard >> charShift) + (seed + guard);
            Integer.rotateRight(guard, step & 0x1f);
            for (int j = 0; j < 3; j++) {
                step += seed - this.seed;
            }
            int fold = guard + ((step ^ seed) - (step - step));
            int mix = fold + (Integer.rotateRight(fold, this.seed & 0x1f) + (seed + seed));
            // + binds tighter than &, so type is (step + mix) & 3; types 2 and 3 share the final
            // branch.
            int type = step + mix & 3;
            int delta;
            if (type == 0) {
                delta = step - (seed - c);
            } else if (type == 1) {
                delta = step - (step * c + (seed << charShift));
            } else {
                int base = this.seed;
                delta = Integer.lowestOneBit(base) ^ mix ^ step + base;
            }
            guard = mix - (this.seed + delta + (Integer.reverse(mix) ^ delta));
            cur.append(c);
            if (((Integer.rotateLeft(guard, 20) ^ seed ^ delta) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Counts trimmed keys with a one- or two-digit hex suffix from 0 to 1f, like the counting
     * method above, but here each key's hash is stirred into seed on four passes. Null elements
     * use the empty string and hash 0, and a null array gives an empty map.
     */
    public Map<String, Integer> countStrings(String[] keys) {
        int seed = this.seed;
        int guard = 445424702;
        int mask = Integer.reverseBytes(seed) ^ 0x1a8ca43e;

        int len = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = keys[i];
            int h = (s == null) ? 0 : s.hashCode();

            int j = 4;
            while (j-- > 0) {
                seed ^= seed + h + (Integer.reverseBytes(mask) ^ mask);
                guard -= Integer.rotateLeft(guard, seed & 0x1f);
            }
            // Rotating seed by its own low five bits makes the amount depend on the value being
            // rotated; mask is replaced here, not accumulated.
            mask = Integer.rotateRight(seed, seed & 0x1f);
            int maskShift = mask & 0x1f;
            int step = guard ^ seed << maskShift;
            seed += (mask + h) * 289;
            guard = step - ((mask << (step & 0x1f)) + (Integer.highestOneBit(step) ^ seed));
            Integer.rotateRight(guard, h & 0x1f);
            Integer.rotateRight(guard, maskShift);
            for (int mul = 0; mul < 4; mul++) {
                mask += (this.seed | guard) ^ guard & 0x19d ^ Integer.rotateRight(mask, seed & 0x1f);
            }
            // Precedence gives ((rotateLeft(guard, 10) - mask) ^ seed) & 0x1f, so the suffix is a
            // value from 0 to 31 printed in hex.
            String key = ((s == null) ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(guard, 10) - mask ^ seed) & 0x1f);
            Integer prev = map.get(key);
            map.put(key, (prev == null) ? 1 : (prev + 1));
        }
        return map;
    }

    /**
     * Runs one round per position for the first 64, starting state from salt02 ^ seed, and returns
     * (rotateLeft(guard, 20) + mask) ^ state; null counts as empty and gives the value built from
     * the initial state.
     */
    public int hashText(String s, int salt02) {
        int state = salt02 ^ seed;
        int guard = 445425672;
        int mask = Integer.reverse(state) ^ 0x1a8ca808;
        if (s == null) {
            s = "";
        }

        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            s.charAt(i);
            int it = 3;
            do {
                // Three passes with it = 3, 2, 1: the first branch fires only when state ^ mask
                // equals the pass number, and the else branch shifts guard left by it.
                if ((state ^ mask) == it) {
                    guard -= (state + state) * 61;
                } else {
                    mask += state + mask - (guard << (it & 0x1f));
                }
            } while (--it > 0);
            int step = guard + (guard ^ guard ^ Integer.rotateRight(mask, state & 0x1f));
            state -= mask - state;
            mask ^= state + mask;
            // >>> by step's own low five bits makes the subtracted part non-negative for distances
            // 1 to 31.
            guard = step - ((step >>> (step & 0x1f)) - (mask ^ mask));
        }
        return Integer.rotateLeft(guard, 20) + mask ^ state;
    }

    /**
     * Folds up to 16 rows of up to 16 cells into one long, reading each row from its last capped
     * cell backwards and skipping null rows.
     */
    public long digestGrid(int[][] m) {
        int seed = this.seed;
        int guard = 445424718;
        int mask = Integer.bitCount(seed) ^ 0x1a8ca44e;

        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // ORing with guard hides cell bits already set in guard: with guard's bit 0 set,
                // cells 4 and 5 both become the same value here.
                int v = m[r][cols - 1 - c] | guard;
                for (int j = 0; j < 2; j++) {
                    mask -= seed - mask ^ (seed + seed) * 89;
                }
                int step = seed - ((guard ^ guard) + (Integer.reverseBytes(this.seed) ^ guard));
                // Precedence gives guard -= v ^ (guard & 0x17d) ^ (step - guard).
                guard -= v ^ guard & 0x17d ^ step - guard;
                int mix = step ^ (this.seed ^ mask) + (mask ^ step);
                seed = mix - (Integer.lowestOneBit(mix) ^ guard);
            }
        }
        return (long) (Integer.rotateLeft(guard, 21) ^ seed ^ mask) << 32 ^ guard & 0xffffffffL;
    }

    /**
     * Groups up to 32 values into buckets 0 to 12 held in a LinkedHashMap, so buckets appear in
     * the order first hit, not by number. Each stored element is the value XORed with the current
     * mask, and a bucket keeps its elements in input order.
     */
    public Map<Integer, List<Integer>> groupByMod(int[] arr) {
        int seed = this.seed;
        int guard = 445424967;
        int mask = Integer.reverse(seed) ^ 0x1a8ca547;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int base = this.seed;
            mask ^= guard * base + (guard + v);
            int type = (mask ^ base) & 3;
            if (type == 0) {
                seed += mask;
            } else if (type == 1) {
                mask ^= guard + seed;
            } else if (type == 2) {
                seed += guard - seed - (Integer.lowestOneBit(seed) ^ guard);
            } else if (type == 3) {
                mask ^= (seed | guard) ^ seed & 0x289;
            } else {
                seed -= (seed + guard) * 113 + ((base | mask) ^ mask & 0x323);
            }
            guard ^= seed ^ seed;
            seed ^= (seed + guard) * 153 + (seed ^ guard);
            // The sign bit is cleared before % 13: a mixed value of -1 becomes 2147483647, whose
            // remainder by 13 is 10.
            int bucket = ((Integer.rotateLeft(guard, 26) + mask ^ seed) & 0x7fffffff) % 13;
            List<Integer> lst = buckets.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                buckets.put(bucket, lst);
            }
            lst.add(v ^ mask);
        }
        return buckets;
    }

    /**
     * Returns the last index under 32 whose mixed value equals target, or -1; all capped positions
     * are processed even after a hit.
     */
    public int searchIndex(int[] values, int target) {
        int state = this.seed ^ target;
        int guard = 445425256;
        int mask = Integer.bitCount(state) ^ 0x1a8ca668;

        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int step = state + ((Integer.bitCount(this.seed) ^ state) + (guard - guard));
            state = step - (step - step);
            int j = 3;
            do {
                // (guard + guard) * 409 wraps on overflow, so the signed comparison with state can
                // go either way for large guard.
                if ((guard + guard) * 409 > state) {
                    int base = this.seed;
                    guard = (state ^ base) - (state << (base & 0x1f));
                } else {
                    guard -= Integer.reverseBytes(mask) ^ state ^ (mask + state) * 681;
                }
            } while (--j > 0);
            int seed = this.seed;
            guard = mask - seed - (seed + state);
            // Precedence gives (rotateLeft(guard, 4) + mask) ^ state.
            if ((Integer.rotateLeft(guard, 4) + mask ^ state) == target) found = i;
        }
        return found;
    }

    /**
     * Same result shape as the other prefixing methods, prefix + original key + hex tag in source
     * order, with null keys and values written as "null" and a null map giving an empty one. seed,
     * guard and mask carry between entries.
     */
    public Map<String, String> prefixEntries(Map<String, String> m, String prefix) {
        int seed = this.seed;
        int guard = 445424844;
        int mask = Integer.bitCount(seed) ^ 0x1a8ca4cc;

        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int shifted = mask << (this.seed & 0x1f);
            int maskShift = mask & 0x1f;
            int step = seed + (shifted ^ Integer.rotateLeft(mask, maskShift));
            int mix = step ^ (mask ^ h ^ Integer.rotateLeft(step, maskShift));
            int flip = Integer.reverse(mask) ^ mask;
            int base = this.seed;
            seed = mix ^ (flip ^ guard - base);
            guard += seed;
            mask += Integer.reverseBytes(base) ^ guard;
            // mask - mask is zero, so the first branch runs when guard is positive and the second
            // when it is zero or negative.
            if (mask - mask < guard) {
                guard = seed - mask;
                int current = this.seed;
                mask += guard >>> (current & 0x1f) ^ mask - current;
            } else {
                seed ^= ((mask | mask) ^ mask & 0x299) - Integer.rotateRight(seed, h & 0x1f);
            }
            // Precedence gives (rotateLeft(guard, 23) + mask) ^ seed, printed as unsigned hex.
            String nk = p + k + Integer.toHexString(Integer.rotateLeft(guard, 23) + mask ^ seed);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long, packing rotateLeft(guard, 10) - mask ^ seed as the high
     * word and guard as the low word; a null or empty array returns a value built from seed alone.
     */
    public long foldLongs(long[] arr) {
        int seed = this.seed;
        int guard = 445425168;
        int mask = Integer.reverse(seed) ^ 0x1a8ca610;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long vv = arr[i];
            // >>> binds tighter than ^, so each long is cut to 32 bits by XORing its high half
            // into its low half: 0x100000001L and 0L both reduce to 0.
            int lo = (int) (vv ^ vv >>> 32);
            mask -= mask + lo;
            int high = Integer.highestOneBit(lo) ^ seed;
            guard = high ^ (this.seed * high ^ high - high);
            seed = mask - seed - ((lo | mask) ^ mask & 0x2cf);
            for (int j = 0; j < 2; j++) {
                mask -= guard + seed ^ Integer.rotateRight(guard, seed & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(guard, 10) - mask ^ seed) << 32 ^ guard & 0xffffffffL;
    }

    /**
     * Mixes one int with seed in straight-line code; sh = a & 0x1f drives both an arithmetic shift
     * of guard and a rotation of mask.
     */
    public int mixSingle(int a) {
        int state = this.seed ^ a;
        int guard = Integer.reverseBytes(state) ^ 0x1a8ca733;
        int mask = 0x1a8ca733 ^ (Integer.bitCount(a) ^ guard);
        int sh = a & 0x1f;
        int step = guard - ((mask + state) * 597 ^ guard >> sh);
        int mix = state + (step + state ^ (step ^ state));
        int rotated = Integer.rotateRight(mask, sh);
        int seed = this.seed;
        int fold = step ^ (rotated ^ ((mix | seed) ^ mix & 0x40));
        int tail;
        // Signed comparison of a rotated fold against a itself; the branch decides how fold is
        // adjusted and whether tail is mask + mix or mask * mask.
        if (Integer.rotateRight(fold, seed & 0x1f) <= a) {
            fold += mix - fold ^ (this.seed + mix) * 631;
            tail = mask + mix;
        } else {
            tail = mask * mask;
        }
        int diff = mix - tail;
        // Precedence gives (rotateLeft(mask + (a ^ mask), 4) - fold) ^ diff.
        return Integer.rotateLeft(mask + (a ^ mask), 4) - fold ^ diff;
    }

    /**
     * Hashes the first 64 characters read from last to first, starting state from seed02 ^ seed;
     * null counts as empty and returns (rotateLeft(guard, 12) - mask) ^ state from the initial
     * values.
     */
    public int hashWithSeed(String s, int seed02) {
        int state = seed02 ^ seed;
        int guard = 445424980;
        int mask = Integer.bitCount(state) ^ 0x1a8ca554;
        if (s == null) {
            s = "";
        }

        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            // len - 1 - i reverses only the capped prefix: for length 100, index 63 is read first
            // and index 0 last, and indices from 64 up are never read.
            char c = s.charAt(len - 1 - i);
            if (Integer.rotateLeft(guard, c & 0x1f) > state) {
                guard += Integer.lowestOneBit(guard) ^ mask ^ guard - state;
                state += (guard + mask) * 559;
            } else {
                state -= state >> (seed & 0x1f);
            }
            int step = (seed + guard) * 317;
            int stateShift = state & 0x1f;
            int mix = step - Integer.rotateLeft(state, stateShift) ^ guard;
            int fold = mix & 0x2c7 ^ (mix | state) ^ ((state | state) ^ state & 0x1f5);
            guard = fold - Integer.rotateRight(state, fold & 0x1f);
            mask ^= (c + state) * 555;
            int it = 4;
            do {
                // (state + it) * 739 wraps; the signed comparison with guard decides on each of
                // the four passes whether guard or mask advances.
                if ((state + it) * 739 >= guard) {
                    guard += (state + guard) * 919;
                } else {
                    mask += (guard >> (seed & 0x1f)) + Integer.rotateLeft(mask, stateShift);
                }
            } while (--it > 0);
        }
        return Integer.rotateLeft(guard, 12) - mask ^ state;
    }

    /**
     * Maps each of the first 32 inputs to one output at the same index, carrying seed and guard
     * across elements, so each output is computed from state left by earlier elements.
     */
    public int[] transformArray(int[] arr) {
        int seed = this.seed;
        Integer.reverseBytes(seed);

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        int guard = 445425149;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int step = (guard | v) ^ guard & 0x222;
            int base = this.seed;
            guard = guard & 0x36f ^ (guard | step) ^ ((guard | base) ^ guard & 0xa1);
            int mix;
            // seed * step wraps; the branch runs when that product, read as a signed int, is at
            // most v.
            if (seed * step <= v) {
                guard ^= guard << (guard & 0x1f) ^ step + step;
                mix = seed - (base + seed) * 739;
            } else {
                mix = seed ^ ((step | step) ^ step & 0x157 ^ Integer.rotateLeft(seed, guard & 0x1f));
            }
            int current = this.seed;
            seed = mix ^ (step + current) * 527 - (mix ^ mix);
            // - binds tighter than ^, so this is seed ^ (rotateLeft(guard, 25) - (step ^ (step +
            // step + (current ^ step)))).
            out[i] = seed ^ Integer.rotateLeft(guard, 25) - (step ^ step + step + (current ^ step));
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters to one character in 32..95, with seed, mask and guard
     * evolving per character; null becomes the empty string.
     */
    public String encodeHex(String s) {
        int seed = this.seed;
        int guard = 445424807;
        int mask = Integer.reverseBytes(seed) ^ 0x1a8ca4a7;
        if (s == null) {
            s = "";
        }

        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // & binds tighter than ^, so each addend is (seed | x) ^ (seed & constant); the
            // character enters only through the first.
            seed += ((seed | c) ^ seed & 0x1f7) + ((seed | mask) ^ seed & 0x33f);
            int sh = seed & 0x1f;
            int step = Integer.rotateLeft(guard, sh) ^ ((seed | c) ^ seed & 0xb4);
            mask += (Integer.lowestOneBit(this.seed) ^ seed) - (seed - mask);
            Integer.bitCount(c);
            for (int j = 0; j < 4; j++) {
                step += seed + seed ^ seed * seed;
            }
            guard = step + (step << sh);
            for (int j = 0; j < 3; j++) {
                // Three passes with j = 0, 1, 2: the first branch remixes mask with guard, the
                // second adds a rotation of guard to seed, and j enters through seed | j.
                if (((seed | j) ^ seed & 0x1bf) < mask) {
                    mask = (mask + guard) * 747;
                } else {
                    seed += Integer.rotateLeft(guard, this.seed & 0x1f);
                }
            }
            sb.append((char) (((Integer.rotateLeft(guard, 13) ^ seed ^ mask) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns min(64, max(0, n)) longs, so n = 0 or a negative n gives an empty list and n = 100
     * gives 64. n also enters the starting state through seed ^ n, so different n start from
     * different states.
     */
    public List<Long> generateSequence(int n) {
        int state = this.seed ^ n;
        int guard = 445424813;
        int mask = Integer.reverseBytes(state) ^ 0x1a8ca4ad;

        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            int[] idx = new int[3];
            int step = mask - (state - state);
            state = step + step ^ guard - step;
            // i enters as a multiplier, so for element 0 the step * i term is zero.
            mask = step + (step ^ guard ^ step * i);
            idx[0] = Integer.highestOneBit(guard) ^ mask;
            int seed = this.seed;
            idx[1] = mask * seed;
            idx[2] = mask >> (seed & 0x1f);
            for (int j = 0; j < 3; j++) {
                // Three passes fold in idx[0..2], each rotating guard by the field's low five bits
                // first.
                guard = Integer.rotateLeft(guard, this.seed & 0x1f) + (idx[j] + mask) * 681;
            }
            guard = (mask | mask) ^ mask & 0x1b5 ^ (state + i) * 415;
            int type = (guard ^ state) & 3;
            if (type == 0) {
                state = state * state + (state - this.seed);
            } else if (type == 1) {
                guard -= this.seed ^ guard;
            } else {
                // Handles types 2 and 3: type 3 adds (state * i) ^ (this.seed ^ mask), type 2 adds
                // state * i alone.
                guard += type != 2 ? state * i ^ (this.seed ^ mask) : state * i;
            }
            // High half is rotateLeft(guard, 16) ^ state ^ mask, low half is guard masked so its
            // sign cannot spill into the high half.
            out.add((long) (Integer.rotateLeft(guard, 16) ^ state ^ mask) << 32 ^ guard & 0xffffffffL);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty pieces, ending a piece when bits 1
     * and 2 of the mixed value are both zero; null or empty input gives an empty array.
     */
    public String[] chunkText(String s) {
        int seed = this.seed;
        int guard = 445425314;
        int mask = Integer.reverseBytes(seed) ^ 0x1a8ca6a2;
        if (s == null) {
            s = "";
        }

        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int it = 3;
            do {
                guard = ((guard | seed) ^ seed & 0x189 ^ ((mask | seed) ^ mask & 0xa2)) + (this.seed + mask) * 477;
            } while (--it > 0);
            int step = guard - (mask + mask);
            guard = step - ((Integer.lowestOneBit(step) ^ mask) - (seed + mask));
            int j = 2;
            while (j-- > 0) {
                // (seed + seed) * 111 wraps; the first branch needs exact equality with mask.
                if ((seed + seed) * 111 == mask) {
                    seed = (mask + mask) * 233;
                } else {
                    mask ^= mask;
                }
            }
            mask -= seed + c;
            // When seed's low five bits are 0 the shift distance is 0, so seed is XORed with
            // itself and becomes 0.
            seed ^= seed >>> (seed & 0x1f);
            cur.append(c);
            if (((Integer.rotateLeft(guard, 18) ^ seed ^ mask) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Returns 15 counters, each of the first 64 characters adding 1 to 4 to one of them, so the
     * counters sum to between len and 4 * len; null or empty input gives all zeros.
     */
    public int[] bucketCounts(String s) {
        int seed = this.seed;
        int guard = 445425503;
        int mask = Integer.reverse(seed) ^ 0x1a8ca75f;
        if (s == null) {
            s = "";
        }

        int len = Math.min(s.length(), 64);
        int[] counts = new int[15];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int step = mask ^ Integer.rotateLeft(seed, guard & 0x1f);
            int j = 3;
            while (j-- > 0) {
                if ((Integer.bitCount(step) ^ guard) == seed) {
                    guard += seed - seed;
                } else {
                    guard = (step + j) * 991;
                }
            }
            int diff = seed + (seed - c);
            int mix = diff ^ ((step | guard) ^ step & 0x57) + Integer.rotateRight(diff, step & 0x1f);
            seed = mix - (mix - c ^ Integer.rotateRight(guard, this.seed & 0x1f));
            mask = step + guard;
            // Clearing the sign bit keeps the index in 0..14; the increment is (mask & 3) + 1, so
            // a mask whose low bits are 10 adds 3.
            counts[((Integer.rotateLeft(guard, 15) + mask ^ seed) & 0x7fffffff) % 15] += (mask & 3) + 1;
        }
        return counts;
    }

    /**
     * Maps each of the first 32 inputs to one output at the same index, carrying guard and mask
     * across elements; null gives a zero-length array.
     */
    public int[] mixArray(int[] arr) {
        int seed = this.seed;
        int guard = 445425170;
        int mask = Integer.reverseBytes(seed) ^ 0x1a8ca612;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int step = guard + mask + Integer.rotateRight(guard, seed & 0x1f);
            for (int it = 0; it < 4; it++) {
                // guard - step can wrap, so the signed test may flip for large values; each of the
                // four passes adjusts either guard or mask.
                if (guard - step >= step) {
                    guard -= this.seed + mask - (step + guard) * 29;
                } else {
                    mask -= step >>> (guard & 0x1f) ^ (Integer.highestOneBit(step) ^ mask);
                }
            }
            Integer.highestOneBit(v);
            for (int it = 0; it < 3; it++) {
                mask ^= ((this.seed | guard) ^ guard & 0x12a) + mask * mask;
            }
            int mx = mask + (Integer.rotateRight(mask, mask & 0x1f) ^ (mask ^ v));
            mask = mx + ((mx ^ v) - Integer.rotateLeft(guard, this.seed & 0x1f));
            // seed is rebuilt from the field value times mask, so the previous local seed only
            // affected this element's step through the rotation distance.
            seed = this.seed * mask;
            out[i] = Integer.rotateLeft(guard, 20) ^ seed ^ mask;
        }
        return out;
    }

    /**
     * Runs one round per position for the first 64, starting state from seed02 ^ seed, and returns
     * rotateLeft(guard, 23) ^ state ^ mask; null counts as empty.
     */
    public int digestString(String s, int seed02) {
        int state = seed02 ^ seed;
        int guard = 445425313;
        int mask = Integer.reverseBytes(state) ^ 0x1a8ca6a1;
        if (s == null) {
            s = "";
        }

        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            s.charAt(i);
            int step = guard + (state + mask);
            // Here seed is the field; the product (seed + mask) * 729 wraps before being added.
            state += step + mask + (seed + mask) * 729;
            guard = step + (step + state);
            int mix = mask + (state ^ mask);
            for (int it = 0; it < 2; it++) {
                state += (seed + mix) * 613;
            }
            mask = (guard ^ state) - (mix - mix);
        }
        return Integer.rotateLeft(guard, 23) ^ state ^ mask;
    }

    /**
     * Runs one round per position for the first 64, starting state from seed02 ^ this.seed, and
     * returns (rotateLeft(guard, 19) - mask) ^ state.
     */
    public int scoreString(String s, int seed02) {
        int state = seed02 ^ this.seed;
        int guard = 445424896;
        int mask = Integer.bitCount(state) ^ 0x1a8ca500;
        if (s == null) {
            s = "";
        }

        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            s.charAt(i);
            int tr = 2;
            while (tr-- > 0) {
                // rotateRight by the field's low five bits, fixed for the call; each of the two
                // passes updates either state or guard depending on the signed comparison.
                if (Integer.rotateRight(state, this.seed & 0x1f) < guard) {
                    state ^= this.seed ^ mask;
                } else {
                    guard += Integer.rotateLeft(mask, this.seed & 0x1f);
                }
            }
            int seed = this.seed;
            int product = guard * seed;
            state += (product + seed) * 967;
            mask = product - (state + product) * 723;
            Integer.bitCount(seed);
            Integer.rotateLeft(guard, mask & 0x1f);
            for (int it = 0; it < 4; it++) {
                guard += state - state;
            }
        }
        return Integer.rotateLeft(guard, 19) - mask ^ state;
    }

    /**
     * Returns the last index under 32 whose mixed value equals target, or -1; the field seed is
     * read directly, without a local copy.
     */
    public int findLastIndex(int[] values, int target) {
        int state = seed ^ target;
        int guard = 445425327;
        int mask = Integer.bitCount(state) ^ 0x1a8ca6af;

        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int step = mask ^ state * mask + Integer.rotateLeft(mask, mask & 0x1f);
            guard += (guard >>> (guard & 0x1f)) - Integer.rotateRight(guard, step & 0x1f);
            Integer.reverseBytes(v);
            for (int j = 0; j < 4; j++) {
                guard -= (step + guard) * 359 ^ (state + state) * 433;
            }
            // Integer.reverse mirrors v's bit order: v = 1 becomes -2147483648 and v = -1 stays
            // -1.
            int mix = step ^ (Integer.reverse(v) ^ state);
            state -= mix - guard - (Integer.reverse(v) ^ state);
            mask = mix + (((seed | guard) ^ guard & 0xa9) - state * mix);
            // Precedence gives (rotateLeft(guard, 8) + mask) ^ state; a later hit overwrites
            // found.
            if ((Integer.rotateLeft(guard, 8) + mask ^ state) == target) found = i;
        }
        return found;
    }

    /**
     * Emits one character in 32..95 per input position for the first 64, reading characters from
     * last to first, so output position i is built after reading input position len - 1 - i.
     */
    public String encodeBlock(String s) {
        int seed = this.seed;
        int guard = 445425180;
        int mask = Integer.bitCount(seed) ^ 0x1a8ca61c;
        if (s == null) {
            s = "";
        }

        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int step = mask ^ (Integer.highestOneBit(guard) ^ guard) - ((this.seed | guard) ^ guard & 0x396);
            int seedShift = seed & 0x1f;
            mask = step ^ Integer.rotateLeft(guard, seedShift) + (seed >> seedShift);
            int mix = seed ^ guard - mask;
            int rotated = Integer.rotateRight(guard, this.seed & 0x1f);
            int charShift = c & 0x1f;
            // >>> by the character's low five bits is unsigned, and ^ is applied to the shifted
            // value, giving rotated ^ (mix >>> (c & 0x1f)).
            guard = rotated ^ mix >>> charShift;
            int fold = mix - (mix << charShift);
            int base = this.seed;
            seed = fold - ((guard + base) * 129 ^ (fold + base) * 81) - ((Integer.highestOneBit(base) ^ mask) + ((guard | mask) ^ guard & 0x163));
            int j = 3;
            while (j-- > 0) {
                guard = guard + (guard - seed - (this.seed ^ seed)) ^ (Integer.lowestOneBit(mask) ^ mask) + (seed + j) * 939;
            }
            sb.append((char) (((Integer.rotateLeft(guard, 16) - mask ^ seed) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Counts trimmed keys with a hex suffix from 0 to 1f, as in the counting methods above; the
     * key's hash enters the state only through guard - h when seed is rebuilt. Null elements use
     * "" and hash 0.
     */
    public Map<String, Integer> tallyKeys(String[] keys) {
        int seed = this.seed;
        int guard = 445425120;
        int mask = Integer.reverseBytes(seed) ^ 0x1a8ca5e0;

        int len = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String k = keys[i];
            int h = (k == null) ? 0 : k.hashCode();
            int step = seed + (guard - this.seed);
            mask ^= step + mask;
            guard += step ^ mask;
            for (int j = 0; j < 3; j++) {
                mask ^= Integer.reverseBytes(step) ^ step;
                step -= (this.seed | guard) ^ guard & 0xf3;
            }
            int mix = step - (this.seed ^ guard);
            seed = mix + ((Integer.highestOneBit(mix) ^ mask) + (guard - h));
            // Precedence gives ((rotateLeft(guard, 18) - mask) ^ seed) & 0x1f, printed as "0" to
            // "1f".
            String key = ((k == null) ? "" : k.trim()) + Integer.toHexString((Integer.rotateLeft(guard, 18) - mask ^ seed) & 0x1f);
            Integer prev = map.get(key);
            map.put(key, (prev == null) ? 1 : (prev + 1));
        }
        return map;
    }

    /**
     * Like the other gcd method: derives two positive longs from x and y with state-dependent
     * offsets, runs Euclid's algorithm and XORs the gcd with mixed state.
     */
    public long gcdBlend(int x, int y) {
        int state = x ^ y ^ this.seed;
        int guard = 445424742;
        int mask = Integer.reverseBytes(state) ^ 0x1a8ca466;
        // Signed comparison: a negative x makes the XOR with the positive constant negative, so it
        // always takes the else branch.
        if ((0x1a8ca466 ^ x) > 445424742) {
            state = (state ^ (Integer.rotateLeft(state, 6) ^ 445424742 * mask)) + ((mask >>> (mask & 0x1f)) + 890849484);
        } else {
            // << binds tighter than ^, so guard becomes 0x1a8ca466 ^ (constant << (x & 0x1f)).
            guard = 0x1a8ca466 ^ 445424742 << (x & 0x1f);
        }
        int sum = state + guard;
        int type = (sum ^ state) & 3;
        if (type == 0) {
            state ^= (sum ^ sum) - sum * 155;
        } else if (type == 1) {
            guard += (Integer.reverse(state) ^ state) - (state - state);
        } else if (type == 2) {
            guard ^= ((this.seed | guard) ^ guard & 0x15b) + (Integer.highestOneBit(x) ^ sum);
        } else if (type == 3) {
            guard -= guard ^ guard;
        } else {
            int seed = this.seed;
            guard += sum - seed + (seed + guard) * 747;
        }
        int shifted = (state << (sum & 0x1f)) + (guard >> (guard & 0x1f));
        int mix = this.seed + sum ^ shifted;
        int stateShift = state & 0x1f;
        int twist = sum ^ Integer.rotateLeft(mix, stateShift) - Integer.rotateRight(mix, stateShift);
        int fold = state ^ (mix + x) * 367 - (Integer.reverse(this.seed) ^ state);

        // Widening before Math.abs keeps Integer.MIN_VALUE positive, and the +1 makes both
        // operands at least 1, so the % never divides by zero.
        long r0 = Math.abs((long) x) + (fold & 0xff) + 1L;
        long r1 = Math.abs((long) y) + (mix & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long tmp = r0;
            r0 = r1;
            if (r0 == 0L) {
                // Precedence gives fold ^ (rotateLeft(mix, 20) + twist), sign-extended to long
                // before the XOR with the gcd.
                return tmp ^ (fold ^ Integer.rotateLeft(mix, 20) + twist);
            }
            r1 = tmp % r0;
        }
    }

    /**
     * Hashes the first 64 characters read from last to first, starting state from key ^ seed, and
     * returns (rotateLeft(guard, 23) + mask) ^ state.
     */
    public int hashBackward(String s, int key) {
        int state = key ^ seed;
        int guard = 445425247;
        int mask = Integer.reverse(state) ^ 0x1a8ca65f;
        if (s == null) {
            s = "";
        }

        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int step = state ^ (state + c ^ (guard ^ state));
            int diff = mask - c;
            // & 3 gives 0..3 even for negative diff: diff = -1 gives type 3.
            int type = diff & 3;
            if (type == 0) {
                step ^= seed * step - ((guard | guard) ^ guard & 0x2c7);
            } else if (type == 1) {
                step -= guard ^ guard ^ (step ^ step);
            } else if (type == 2) {
                // >>= is an arithmetic shift, so a negative step stays negative.
                step >>= guard & 0x1f;
            } else {
                guard = step << (guard & 0x1f);
            }
            int[] idx = new int[3];
            mask -= diff ^ (guard ^ guard);
            idx[0] = mask ^ step;
            idx[1] = Integer.rotateRight(guard, step & 0x1f);
            idx[2] = guard << (mask & 0x1f);
            for (int j = 0; j < 3; j++) {
                guard = Integer.rotateRight(mask, idx[j] & 0x1f);
            }
            // state is replaced rather than accumulated; the wrapping product mask * guard links
            // it to this character's mask and guard.
            state = step - mask * guard;
        }
        return Integer.rotateLeft(guard, 23) + mask ^ state;
    }

    /**
     * Maps each of the first 32 inputs to one output at the same index, carrying seed, guard and
     * mask across elements; null gives a zero-length array.
     */
    public int[] scrambleInts(int[] values) {
        int seed = this.seed;
        int guard = 445425184;
        int mask = Integer.reverse(seed) ^ 0x1a8ca620;

        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // guard * guard wraps, and the branch tests that wrapped square for exact equality
            // with v.
            if (guard * guard != v) {
                seed = seed - (guard ^ mask ^ mask * guard) - ((mask + v) * 981 - (guard + mask) * 621);
            } else {
                mask -= guard * seed + (guard ^ seed);
            }
            int step;
            if ((Integer.reverse(seed) ^ guard) < mask) {
                step = seed * v ^ guard;
            } else {
                step = (guard + mask) * 563 + guard;
            }
            seed = ((step | mask) ^ step & 0x35d ^ Integer.rotateLeft(step, v & 0x1f)) + (mask + mask - (step + step) * 881);
            // Rotating seed by its own low five bits makes guard depend on both the value and its
            // low bits.
            guard = Integer.rotateLeft(seed, seed & 0x1f);
            out[i] = Integer.rotateLeft(guard, 5) ^ seed ^ mask;
        }
        return out;
    }

    /**
     * Emits one character in 32..95 per input character for the first 64; null becomes the empty
     * string.
     */
    public String encodeChars(String s) {
        int seed = this.seed;
        int guard = 445424852;
        int mask = Integer.reverseBytes(seed) ^ 0x1a8ca4d4;
        if (s == null) {
            s = "";
        }

        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int j = 2;
            do {
                if ((Integer.bitCount(guard) ^ seed) <= guard) {
                    guard += guard * seed;
                } else {
                    guard ^= (guard + j) * 17 + (Integer.bitCount(seed) ^ seed);
                }
            } while (--j > 0);
            // (mask + c) * 719 wraps, so the signed comparison with c can fail for large mask.
            if ((mask + c) * 719 >= c) {
                // The char is widened to int before Integer.reverse, so its bits land at the top:
                // 'A' (65) becomes 0x82000000.
                seed = (seed ^ guard + c + (guard + mask)) * guard ^ (Integer.reverse(c) ^ mask);
            } else {
                guard += this.seed + mask + (guard + guard) * 703;
            }
            seed = seed + (Integer.bitCount(guard) ^ seed ^ (this.seed ^ guard)) - (c ^ mask ^ guard << (mask & 0x1f));
            mask += mask - seed;
            // Keeps six bits of rotateLeft(guard, 5) ^ seed ^ mask and adds 32, giving codes 32 to
            // 95.
            sb.append((char) (((Integer.rotateLeft(guard, 5) ^ seed ^ mask) & 0x3f) + 32));
        }
        return sb.toString();
    }

}
