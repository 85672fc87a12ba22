/*
 * Turns strings, int and double arrays, int matrices, string maps and single ints into scrambled
 * but repeatable results: split pieces, mixed arrays, bucket counts, packed 64-bit values and
 * hex-tagged map keys. Each method copies the public seed into locals, blends it with fixed
 * constants, then walks at most 32 array elements, 64 characters or a 16 by 16 matrix, updating a
 * few ints per item with shifts, rotations, bit or byte reversals and multiplications that wrap
 * silently on overflow. The only shared state is seed, which the methods read but none assigns, so
 * calls can run in any order. The same seed and input give the same result, except that
 * hashWithLookup also depends on MixHasher4. Null inputs behave as empty ones.
 */
package app.hash50;

import app.hash136.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Instances hold no state beyond seed and key, and no method keeps anything between calls.
 */
public final class IntHasher {
    /**
     * Public and mutable, and the starting point of every mixing chain, so assigning it changes
     * all later results. With the default 607788, seed & 0x1f is 12, the shift or rotation
     * distance that many methods take from it.
     */
    public int seed = 607788;
    /**
     * Fixed once the constructor has run; being final, it cannot be reassigned afterwards.
     */
    public final long key;

    public IntHasher() {
        key = 874843789L;
    }

    /**
     * Walks the first 64 characters from last to first, adds each to the current piece, and closes
     * the piece when bits 1 and 2 of a mixed value are both zero. The pieces therefore hold
     * reversed text: for "abc" the characters arrive as c, b, a, and joining every piece gives
     * "cba". Leftover characters form a final piece, so no piece is empty, and empty or null input
     * gives an empty array.
     */
    public String[] splitReversedWords(String input) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int a = 874843797;
        int b = reversed ^ 0x34250e95;
        String data = (input != null) ? input : "";
        int len = Math.min(data.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // With len capped at 64, a 100-character input is read from index 63 down to 0, and
            // everything after index 63 is ignored.
            int idx = len - 1 - i;
            char c = data.charAt(idx);
            // Masking with 0x1f keeps the rotation distance in 0..31, the range Integer.rotateLeft
            // actually uses.
            int ev = state ^ Integer.rotateLeft(state, b & 0x1f);
            b += (a ^ b) + Integer.rotateLeft(a, this.seed & 0x1f);
            int rounds = 1;
            while (rounds-- > 0) {
                // The two XORs with a cancel, so t equals Integer.reverseBytes(ev).
                int t = a ^ (Integer.reverseBytes(ev) ^ a);
                // & binds tighter than ^, so this reads (t | b) ^ (t & 0x10b) ^ (ev ^ b), all
                // added to t.
                a = t + ((t | b) ^ t & 0x10b ^ (ev ^ b));
            }
            int sum = a + ev;
            for (int j = 0; j < 4; j++) {
                b ^= sum - ((ev | b) ^ ev & 0x1f5);
            }
            // The character enters the state twice: its low five bits set the rotation distance of
            // b, and its full value is subtracted from a. The next character's mixing depends on
            // both.
            state = Integer.rotateLeft(b, c & 0x1f) + (a - c);
            cur.append(c);
            // The mask 6 tests bits 1 and 2, so a piece ends only when both are zero after the XOR
            // of the rotated a, state and b.
            boolean breakCheck = ((Integer.rotateLeft(a, 3) ^ state ^ b) & 6) == 0;
            if (breakCheck) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the characters that followed the last break; without this the tail of the input
        // would be lost.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns one mixed int for each of the first 32 elements, so the output length is min(length,
     * 32), and null gives an empty array. h carries from one element to the next, so each output
     * depends on every earlier element as well as the current one.
     */
    public int[] mixIntArray(int[] values) {
        int state = this.seed;
        int h = Integer.reverseBytes(state) ^ 0x342510b4;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] output = new int[n];
        for (int i = 0; i < n; i++) {
            int vi = values[i];
            // h ^ h is zero, and & binds before ^, so the last term is (state & 0xf0) ^ (state |
            // vi). The element first enters here, through the OR.
            int c = h + (Integer.reverseBytes(state) ^ state ^ (h ^ h)) + (this.seed * state + (state & 0xf0 ^ (state | vi)));
            // State is reset to a value built only from constants, so from the second element on
            // it starts each step from the same number whatever the input was.
            state = Integer.reverseBytes(874844340) ^ 0x342510b4 ^ Integer.rotateRight(874844340, 20);
            int fieldSeed = this.seed;
            int e = (0x342510b4 ^ fieldSeed) + c * c;
            // Tests whether shifting state left by its own low five bits leaves it unchanged,
            // which picks how h is rebuilt for the next element.
            if (state << (state & 0x1f) == state) {
                state ^= (state | fieldSeed) ^ state & 0x262;
                h = Integer.rotateLeft(874844340, vi & 0x1f) ^ e;
            } else {
                h = e + (e - vi + vi * state);
            }
            // + binds tighter than ^, so the output is (rotated constant + h) ^ state.
            output[i] = Integer.rotateLeft(874844340, 30) + h ^ state;
        }
        return output;
    }

    /**
     * Places each of the first 32 values in one of 13 buckets and stores vi ^ ctr, not vi itself,
     * in that bucket's list. The TreeMap gives bucket keys in ascending order from 0 to 12, and
     * only buckets that received a value appear. ctr, salt and state carry across elements, so
     * equal values at different positions can land in different buckets with different stored
     * numbers.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int salt = 874844161;
        int ctr = reversed ^ 0x34251001;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int vi = values[i];
            // * binds before + and ^, so (salt + ctr) * 85 is XORed with the old ctr and the
            // value.
            ctr = ctr ^ vi ^ (salt + ctr) * 85;
            // A zero value makes salt zero, and it stays zero until the sel == 1 branch adds to
            // it.
            salt *= vi;
            for (int j = 0; j < 4; j++) {
                int fieldSeed = this.seed;
                // For the first element state still equals seed, so state - fieldSeed is 0, below
                // 25, and all four passes take the second branch. Once state changes the
                // comparison uses wrapped int subtraction.
                ctr ^= state - fieldSeed >= 25 ? (ctr | vi) ^ ctr & 0x218 : (Integer.bitCount(fieldSeed) ^ ctr) + (state - salt);
            }
            state -= salt - this.seed;
            // The low two bits of the rotated ctr choose the branch; sel values 2 and 3 both take
            // the last one.
            int sel = Integer.rotateLeft(ctr, salt & 0x1f) & 3;
            if (sel == 0) {
                ctr ^= salt - ctr + (state - salt);
            } else if (sel == 1) {
                salt += state + ctr;
            } else {
                ctr -= this.seed + salt - ctr * salt;
            }
            // Clearing the sign bit makes the value non-negative before % 13, so the bucket is in
            // 0..12. For example, -1 becomes 2147483647, and 2147483647 % 13 is 10.
            int bucket = ((Integer.rotateLeft(salt, 25) - ctr ^ state) & 0x7fffffff) % 13;
            // Get-or-create: each bucket's list is made on first use and reused for later values
            // that land in it.
            List<Integer> lst = buckets.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                buckets.put(bucket, lst);
            }
            lst.add(vi ^ ctr);
        }
        return buckets;
    }

    /**
     * Returns a running XOR of packed 64-bit values, one per element of the first 32, so out[i]
     * combines the contributions of elements 0 through i.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = this.seed;
        int mix = Integer.reverse(state) ^ 0x34250ef0;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long accum = 0L;
        for (int i = 0; i < n; i++) {
            int vi = values[i];
            int t = state ^ Integer.rotateLeft(874843888, mix & 0x1f);
            // + binds before ^, so m is t ^ (t + t).
            int m = t ^ t + t;
            for (int j = 0; j < 4; j++) {
                // With the default seed this compares m >> 12 against 13. In each of the four
                // passes the taken branch either multiplies m by the element or lowers mix.
                if (m >> (this.seed & 0x1f) != 13) {
                    // A zero element makes m zero for the rest of this element's passes.
                    m *= vi;
                } else {
                    mix -= mix ^ m;
                }
            }
            state = Integer.rotateRight(m, this.seed & 0x1f);
            int fieldSeed = this.seed;
            mix -= mix - fieldSeed + (mix >> (fieldSeed & 0x1f));
            // The cast widens only the mixed int, which shifts into the high 32 bits, and & binds
            // before ^, so the low half is the constant. Because the result is XOR-accumulated,
            // the low 32 bits of accum alternate between that constant after an odd number of
            // elements and zero after an even number.
            accum ^= (long) (Integer.rotateLeft(874843888, 1) ^ state ^ mix) << 32 ^ 874843888 & 0xffffffffL;
            out[i] = accum;
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first, as splitReversedWords does, but closes a
     * piece when bit 2 of the mixed value is zero and returns a List. Joining the pieces gives the
     * processed characters in reversed order.
     */
    public List<String> splitByFlag(String input) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int kk = 874843903;
        int zx = reversed ^ 0x34250eff;
        String data = (input != null) ? input : "";
        int len = Math.min(data.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int idx = len - 1 - i;
            char c = data.charAt(idx);
            Integer.rotateRight(state, zx & 0x1f);
            for (int j = 0; j < 4; j++) {
                zx = state * state + (state >>> (state & 0x1f));
            }
            kk -= zx - zx;
            // The state update folds in zx twice: once through t and once through the t - zx term.
            int t = state + zx * state;
            state = t + (t - zx);
            // Integer.reverseBytes on the widened char moves its two bytes to the top of the int;
            // 'A' (0x41) becomes 0x41000000.
            zx = (zx ^ (zx + kk) * 455 - (state + kk) * 763 ^ state) + (Integer.reverseBytes(c) ^ state);
            sb.append(c);
            // Only bit 2 is tested, so a piece ends whenever that single bit of the combined value
            // is clear.
            if (((Integer.rotateLeft(kk, 2) ^ state ^ zx) & 4) == 0) {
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
     * Copies each entry into a LinkedHashMap whose key is prefix + original key + a hex tag from
     * the running mix, and whose value is the original value as a string. Output order follows
     * input iteration order. String.valueOf turns null keys and values into "null", a null prefix
     * becomes empty, and a null map gives an empty map. Each tag depends on all earlier keys, so
     * reordering the input changes the tags. If two built keys match, the later entry replaces the
     * earlier one.
     */
    public Map<String, String> prefixLinkedMapKeys(Map<String, String> input, String prefix) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 874844705;
        int mix = bits ^ 0x34251221;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String pfx = (prefix != null) ? prefix : "";
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int kh = key.hashCode();
            // state ^ state is zero, so t works out to 2 * state - kh in wrapped arithmetic.
            int t = state + (state - kh - (state ^ state));
            int sum = acc + mix;
            int u;
            // Integer.highestOneBit gives 0 for kh = 0 and Integer.MIN_VALUE for any negative kh,
            // so the sign of the key hash has a strong effect on this branch.
            if ((Integer.highestOneBit(kh) ^ sum) > t) {
                sum += Integer.reverse(t) ^ sum;
                u = mix - ((t ^ t) - (t + t));
            } else {
                u = mix + (((t | kh) ^ t & 7) + kh * t);
            }
            state = t ^ ((u + t) * 651 ^ ((u | u) ^ u & 0x13c));
            mix = u - (u - sum ^ (Integer.reverseBytes(state) ^ u));
            acc = sum ^ (sum ^ mix) - (Integer.reverseBytes(mix) ^ sum);
            // Integer.toHexString prints the int as unsigned lowercase hex without leading zeros,
            // 1 to 8 digits: 255 gives "ff" and -1 gives "ffffffff". + binds before ^, so the tag
            // is (rotated acc - mix) ^ state.
            out.put(pfx + key + Integer.toHexString(Integer.rotateLeft(acc, 15) - mix ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Computes the greatest common divisor of |x| and |y|, each raised by a mixed offset of 1 to
     * 256, then XORs the divisor with a mixed int derived from x, y and seed.
     */
    public long gcdMix(int x, int y) {
        int base = x ^ y ^ seed;
        int h = Integer.bitCount(base) ^ 0x34250e99;
        int v1 = 874843801 - (h >>> 25 ^ h + x);
        int v2;
        // & binds before ^, so the test is ((seed | h) ^ (h & 0x320)) >= 10, a signed comparison.
        if (((seed | h) ^ h & 0x320) >= 10) {
            v1 -= (v1 >> (base & 0x1f)) + (v1 + x) * 829;
            v2 = h + (Integer.lowestOneBit(v1) ^ v1);
        } else {
            v2 = h - (base - v1);
        }
        int val1 = base - ((base | x) ^ base & 0x77);
        int val2 = v1 * x;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // (val1 & 0xff) + 1 makes a at least 1, and b is built the same way, so the loop below
        // divides by a nonzero number and ends.
        long a = Math.abs((long) x) + (val1 & 0xff) + 1L;
        long b = Math.abs((long) y) + (val2 & 0xff) + 1L;
        long r;
        // Euclid's algorithm
        while (b != 0) {
            // Each step replaces (a, b) with (b, a % b). For example a = 12 and b = 18 give (18,
            // 12), (12, 6), (6, 0), leaving 6 in a.
            r = a % b;
            a = b;
            b = r;
        }
        // The int expression is val1 ^ (rotated val2 - v2); it is sign-extended to long before the
        // XOR, so a negative value also sets all of the upper 32 bits.
        return a ^ (val1 ^ Integer.rotateLeft(val2, 22) - v2);
    }

    /**
     * Builds count packed longs, with count clamped to 0..64, so a negative count gives an empty
     * list. count is XORed into the starting state m, so lists requested with different counts do
     * not start from the same state.
     */
    public List<Long> longSequence(int count) {
        int m = this.seed ^ count;
        int reversed = Integer.reverseBytes(m);
        int p = 874844262;
        int q = reversed ^ 0x34251066;
        List<Long> list = new ArrayList<>();
        int k = Math.min(64, Math.max(0, count));
        for (int i = 0; i < k; i++) {
            // >>> and * bind before +, and the result is XORed into p; m >>> (m & 0x1f) shifts m
            // by its own low five bits.
            p ^= (m >>> (m & 0x1f)) + m * p;
            int t = q - (p + q);
            // - binds before << and << before ^, so this is (p - m) ^ (p << (t & 0x1f)).
            q = t - (p - m ^ p << (t & 0x1f));
            for (int j = 0; j < 3; j++) {
                int fieldSeed = this.seed;
                m -= (p << (fieldSeed & 0x1f)) + ((fieldSeed | p) ^ p & 0x1a1);
            }
            m ^= p * q;
            // The high 32 bits come from the mixed int and the low 32 bits from p; p & 0xffffffffL
            // masks p after sign extension, so p = -1 gives a low half of 0xffffffff without
            // touching the high half.
            long val = (long) (Integer.rotateLeft(p, 29) - q ^ m) << 32 ^ p & 0xffffffffL;
            list.add(val);
        }
        return list;
    }

    /**
     * Maps each of the first 32 bytes to a new byte from a chain of mixed ints; flag is XORed into
     * the starting state, so the same data with another flag gives other bytes. The output length
     * is min(length, 32).
     */
    public byte[] xorBytes(byte[] data, int flag) {
        int p = flag ^ this.seed;
        int reversed = Integer.reverse(p);
        int q = 874844750;
        int m = reversed ^ 0x3425124e;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[n];
        for (int i = 0; i < n; i++) {
            // Java bytes are signed, so a byte of 0xFF enters the arithmetic as -1.
            byte b = data[i];
            int fieldSeed = this.seed;
            p -= m << (fieldSeed & 0x1f);
            int t = p + b;
            q = q - b - q * b;
            // comp is the low two bits of t after a left shift by seed & 0x1f. Any shift of 2 or
            // more clears those bits and gives 0, so the comp == 1 branch runs only when seed &
            // 0x1f is 0 or 1.
            int comp = t << (fieldSeed & 0x1f) & 3;
            if (comp == 1) {
                q += p ^ b ^ p * q;
            } else if (comp == 3) {
                Integer.reverse(t);
            } else if (comp != 0 && comp != 2) {
                p += t >>> (q & 0x1f) ^ (Integer.highestOneBit(fieldSeed) ^ q);
            }
            m = Integer.reverse(b) ^ p;
            // The cast keeps only the low 8 bits of (rotated q - m) ^ p.
            result[i] = (byte) (Integer.rotateLeft(q, 25) - m ^ p);
        }
        return result;
    }

    /**
     * Produces one mixed int for each of the first 32 elements, in input order. acc, state and c
     * carry forward, and each element enters through c, so every output also depends on the
     * elements before it.
     */
    public int[] mixIntsReverse(int[] data) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 874843987;
        int c = reversed ^ 0x34250f53;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] output = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            for (int j = 0; j < 3; j++) {
                // Runs three compounding passes with c and state fixed, so acc grows through three
                // multiply-and-add rounds per element.
                acc = acc * c + (state + c) * 803;
            }
            int t = c ^ (Integer.lowestOneBit(this.seed) ^ state);
            state -= Integer.rotateRight(acc, state & 0x1f) + ((state | t) ^ state & 0x130);
            // The element enters through v * state, and c then feeds both this output and the next
            // element's acc rounds.
            c = t ^ v * state;
            output[i] = Integer.rotateLeft(acc, 29) ^ state ^ c;
        }
        return output;
    }

    /**
     * A pure function of value and seed: it derives t, r, minor and acc from them, runs two
     * conditional rounds, and XORs the results.
     */
    public int foldInt(int value) {
        int mixed = value ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0x34250f9b;
        // & binds before ^, so this is bits + ((mixed | bits) ^ (mixed & 0x253)).
        int t = bits + ((mixed | bits) ^ mixed & 0x253);
        int r = Integer.rotateRight(874844059, mixed & 0x1f) - (0x34250f9b ^ mixed);
        int minor = mixed + (r - t);
        int acc = Integer.rotateLeft(r, r & 0x1f) - ((t | t) ^ t & 0x165);
        for (int k = 0; k < 2; k++) {
            // An unsigned shift of 1 to 31 clears the sign bit, so the left side is non-negative.
            // A shift of 0 leaves acc unchanged and may be negative, which then fails the
            // comparison against a non-negative t.
            if (acc >>> (acc & 0x1f) > t) {
                minor ^= t - acc;
            } else {
                acc ^= (minor >> (minor & 0x1f)) + (acc + t) * 127;
            }
        }
        return minor ^ Integer.rotateLeft(acc, 10) ^ t;
    }

    /**
     * A pure function of n and seed: a four-way mode chosen from t and n resets s, sometimes p as
     * well, then a threshold on s - t picks how the mask is formed before the final rotation and
     * XOR.
     */
    public int scrambleInt(int n) {
        int s = Integer.reverseBytes(seed ^ n);
        int p = 874844505;
        int r = s ^ 0x34251159;
        int t = (r | n) ^ r & 0x5f;
        // * binds before &, so the mode is the low two bits of (t + n) * 649, and the four
        // branches cover all values 0..3.
        int mode = (t + n) * 649 & 3;
        if (mode == 0) {
            s = 874844505 + n ^ r;
        } else if (mode == 1) {
            s = r - seed * r;
        } else if (mode == 2) {
            p = 874844505 + r;
            s = r;
        } else if (mode == 3) {
            s = 0;
        }
        int mask;
        // Wrapped signed subtraction; with mode 3, s is 0, so the test becomes -t >= 21.
        if (s - t >= 21) {
            p ^= p * p;
            mask = s + (s + s) * 185;
        } else {
            mask = s ^ (Integer.reverse(n) ^ s);
        }
        int k = mask - (mask ^ t);
        // Under wrapping arithmetic t + (p - t) equals p, so u is the final p.
        int u = t + (p - t);
        return Integer.rotateLeft(p, 27) - k ^ u;
    }

    /**
     * Scales each of the first 32 doubles by ((mixed & 0x7f) + 1) / (|w| + 1). The numerator is
     * 1..128 and the denominator at least 1, so each result keeps its input's sign, zero stays
     * zero, NaN stays NaN and infinities stay infinite.
     */
    public double[] scaleDoubles(double[] v) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int q = 874844584;
        int w = reversed ^ 0x342511a8;
        int n = (v == null) ? 0 : Math.min(v.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern; for 1.0
            // (0x3FF0000000000000) that is 0, so such values steer the mix only through later
            // terms.
            int b = (int) Double.doubleToLongBits(v[i]);
            // q - q is zero, so q is XORed with (q | w) ^ (q & 0x17).
            q ^= q - q + ((q | w) ^ q & 0x17);
            int t = state ^ (this.seed + w) * 111;
            if ((Integer.highestOneBit(b) ^ w) > 10) {
                t = (t - (q >>> (q & 0x1f) ^ ((t | b) ^ t & 0x30f))) * q;
            } else {
                q = w ^ w;
            }
            // The low two bits of q after a shift by the low five bits of b choose which of w or q
            // is changed; any shift of 2 or more makes sel 0.
            int sel = q << (b & 0x1f) & 3;
            if (sel == 0) {
                w ^= q - b;
            } else if (sel == 1) {
                w ^= this.seed ^ w;
            } else if (sel == 2) {
                w -= b ^ w ^ q >> (q & 0x1f);
            } else {
                q -= sel != 3 ? Integer.reverse(q) ^ w ^ w + t : (t + t) * 45 + t * t;
            }
            state = t + (((this.seed | w) ^ w & 0x17b) + (t >> (q & 0x1f)));
            w -= state + q;
            // Math.abs on a double handles w = Integer.MIN_VALUE without overflow, giving
            // 2147483648.0, so the divisor is never below 1.
            out[i] = v[i] * (((Integer.rotateLeft(q, 31) + w ^ state) & 0x7f) + 1.0) / (Math.abs((double) w) + 1.0);
        }
        return out;
    }

    /**
     * Reads the first 64 characters in order, adds each to the current piece, and closes the piece
     * when bit 1 of the mixed value is zero. Joining the pieces gives the processed prefix
     * unchanged; empty input gives an empty array.
     */
    public String[] splitAlternate(String input) {
        int bits = Integer.bitCount(seed);
        int acc = 874843796;
        int flag = bits ^ 0x34250e94;
        String s = (input != null) ? input : "";
        int L = Math.min(s.length(), 64);
        List<String> outp = new ArrayList<>();
        StringBuilder buff = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char ch = s.charAt(i);
            int a = flag + flag - (acc - ch);
            // * binds before &, so idx is the low two bits of flag * ch; values 2 and 3 both take
            // the last branch.
            int idx = flag * ch & 3;
            if (idx == 0) {
                a += flag ^ acc;
            } else if (idx == 1) {
                // a becomes a - (3a + flag), which is -2a - flag; with a = 5 and flag = 1 that
                // gives -11.
                a -= a + a + (a + flag);
            } else {
                acc ^= a - a + (a + a);
            }
            acc += acc ^ acc;
            buff.append(ch);
            // Only bit 1 is tested, after XORing the rotated acc with a and flag.
            if (((Integer.rotateLeft(acc, 28) ^ a ^ flag) & 2) == 0) {
                outp.add(buff.toString());
                buff = new StringBuilder();
            }
        }
        if (buff.length() > 0) {
            outp.add(buff.toString());
        }
        return outp.toArray(new String[outp.size()]);
    }

    /**
     * Like longSequence, returns count packed longs with count clamped to 0..64 and XORed into the
     * starting state. The low half of every value is the constant base, and only the high half
     * varies.
     */
    public List<Long> longSequenceAlt(int count) {
        int base = 874844363;
        int p = seed ^ count;
        int q = Integer.reverseBytes(p) ^ 0x342510cb;
        List<Long> out = new ArrayList<>();
        int k = Math.min(64, Math.max(0, count));
        for (int i = 0; i < k; i++) {
            int[] tmp = new int[3];
            int a = q + (base - p);
            int b = p + (a ^ a ^ a + base);
            tmp[0] = base - a;
            tmp[1] = a * base;
            // k - 1 - i counts down to 0 on the last element, so each position's countdown is ORed
            // with the constant.
            tmp[2] = k - 1 - i | 0x342510cb;
            for (int j = 0; j < 3; j++) {
                // base >> (seed & 0x1f) is an arithmetic shift, so it keeps base's sign bit.
                a -= (tmp[j] + base) * 27 - (base >> (seed & 0x1f));
            }
            p = b + ((a ^ a) + (Integer.bitCount(a) ^ 0x342510cb));
            q = a - (Integer.reverse(base) ^ 0x67ed1032);
            // The mixed high half is (rotated base - q) ^ p, shifted into bits 32..63.
            long val = (long) (Integer.rotateLeft(base, 5) - q ^ p) << 32 ^ base & 0xffffffffL;
            out.add(val);
        }
        return out;
    }

    /**
     * Returns the index of the last of the first 32 positions whose mixed value equals key, or -1
     * if none does; null also gives -1. The element compared with key is the mix, not arr[i], and
     * arr[i] enters only through its low five bits as a rotation distance, so values 3 and 35 at
     * the same position give the same mix.
     */
    public int indexOfMixed(int[] arr, int key) {
        int p = seed ^ key;
        int reversed = Integer.reverse(p);
        int m2 = 874844539;
        int q = reversed ^ 0x3425117b;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int foundIdx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = m2 + (p << (p & 0x1f)) - (p ^ q);
            for (int j = 0; j < 4; j++) {
                // Wrapped signed comparison; each of the four passes either lowers q or rebuilds p
                // from a rotation of t.
                if (t - p >= p) {
                    q -= seed + q;
                } else {
                    p = p ^ Integer.lowestOneBit(j) ^ Integer.rotateLeft(t, t & 0x1f);
                }
            }
            p -= (t | t) ^ t & 0xa0;
            q -= t + q + (p >> (seed & 0x1f));
            m2 = t + (Integer.rotateRight(q, v & 0x1f) - ((q | q) ^ q & 0x31f));
            int mix = Integer.rotateLeft(m2, 16) + q ^ p;
            // There is no break, so a later match overwrites an earlier one and the loop always
            // runs to the end.
            if (mix == key) {
                foundIdx = i;
            }
        }
        return foundIdx;
    }

    /**
     * Reads the first 64 characters from last to first and closes a piece whenever bit 0 of the
     * mixed value is zero. Joining the pieces gives the processed characters reversed.
     */
    public String[] splitByParity(String input) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 874844680;
        int b = bits ^ 0x34251208;
        String src = (input != null) ? input : "";
        int maxLen = Math.min(src.length(), 64);
        List<String> items = new ArrayList<>();
        StringBuilder part = new StringBuilder();
        for (int i = 0; i < maxLen; i++) {
            char ch = src.charAt(maxLen - 1 - i);
            // The same low five bits of b serve as both the unsigned shift and the rotation
            // distance in t1.
            int shift = b & 0x1f;
            int t1 = acc - ((b >>> shift) - Integer.rotateLeft(b, shift));
            int mode = b + b & 3;
            if (mode == 0) {
                state = (t1 >>> shift) - (state - this.seed);
            } else if (mode == 1) {
                t1 ^= Integer.rotateRight(state, t1 & 0x1f) ^ (state + b) * 123;
            } else if (mode == 2) {
                t1 *= b;
            } else if (mode == 3) {
                state = b >> (t1 & 0x1f);
            } else {
                t1 -= state * b - (b - ch);
            }
            int fieldSeed = this.seed;
            // & binds before ^, so the XOR term is (t1 | t1) ^ (t1 & 6), and + binds first, so
            // state + fieldSeed is taken as a whole.
            int u = state + fieldSeed ^ ((t1 | t1) ^ t1 & 6);
            acc = t1 + (u - fieldSeed + b * u);
            int w = u - ((u >> (fieldSeed & 0x1f)) + (b ^ ch));
            // w stays fixed across both passes, but b can change in the else branch, so the second
            // test may take another path than the first.
            for (int j = 0; j < 2; j++) {
                int current = this.seed;
                if ((w ^ current) >= b) {
                    acc -= (w + ch) * 895;
                } else {
                    b ^= current ^ w;
                }
            }
            int accShift = acc & 0x1f;
            state = w - (Integer.rotateRight(b, accShift) - (b << accShift));
            part.append(ch);
            // Only bit 0 is kept, so roughly every character whose combined value is even ends a
            // piece.
            int opmix = (Integer.rotateLeft(acc, 23) + b ^ state) & 1;
            if (opmix == 0) {
                items.add(part.toString());
                part = new StringBuilder();
            }
        }
        if (part.length() > 0) {
            items.add(part.toString());
        }
        return items.toArray(new String[items.size()]);
    }

    /**
     * A pure function of x, y and seed: four rounds update s or mismatch, then a switch on the low
     * two bits of a mixed g changes one of g, u or s before the final XOR.
     */
    public int sumRoundMix(int x, int y) {
        int mismatch = y ^ x ^ seed;
        int reversed = Integer.reverse(mismatch);
        int s = 874844043;
        int t = (reversed ^ 0x34250f8b) + (seed ^ 0x34250f8b);
        for (int r = 0; r < 4; r++) {
            // The square wraps on overflow and can turn negative. With mismatch = 0 the square 0
            // is not greater than r, so each of the four rounds lowers mismatch by s + mismatch
            // instead.
            if (mismatch * mismatch > r) {
                s = (Integer.bitCount(x) ^ t) + (s ^ Integer.highestOneBit(t));
            } else {
                mismatch -= s + mismatch;
            }
        }
        int u = t - (Integer.rotateLeft(mismatch, mismatch & 0x1f) - (s + x));
        int w = mismatch - (u << (seed & 0x1f));
        int g = w - (w + s) * 939;
        // The default case takes the value 3, so every result of & 3 is handled.
        switch ((Integer.reverseBytes(g) ^ u) & 3) {
            case 0:
                g = s & 0x305 ^ (x | s);
                break;
            case 1:
                u -= (u | s) ^ u & 0x289;
                break;
            case 2:
                s -= s * g;
                break;
            default:
                s = (g + g) * 619;
                break;
        }
        return Integer.rotateLeft(s, 17) ^ g ^ u;
    }

    /**
     * Builds a mixed int for each of the first 32 elements and returns those mixed values sorted,
     * ascending by default and largest first when descending is true. The input values themselves
     * are not sorted, but each one affects its own and later mixed values.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int a = 874844060;
        int b = reversed ^ 0x34250f9c;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int j = 0; j < 2; j++) {
                a += Integer.rotateLeft(state, a & 0x1f);
                b = b * state - ((a | j) ^ a & 0x16d);
            }
            int s = b + (b + a) * 305;
            // + binds before &, so jcase is (state + v) & 3, and the four branches cover 0..3.
            int jcase = state + v & 3;
            if (jcase == 0) {
                s = v + s - (s << (state & 0x1f));
            } else if (jcase == 1) {
                state ^= state + a - ((v | state) ^ state & 0x33e);
            } else if (jcase == 2) {
                a ^= (state + state) * 821;
            } else if (jcase == 3) {
                a += Integer.highestOneBit(a) ^ s;
            } else {
                s ^= (v + a) * 691;
            }
            a ^= a - s;
            // >>> and * bind before ^, so m is (s >>> shift) ^ (a * a).
            int m = s >>> (this.seed & 0x1f) ^ a * a;
            b = m - (a - state + (state - m));
            out[i] = Integer.rotateLeft(a, 24) + b ^ state;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // Shifts larger elements right, or smaller ones when descending; on equal values the
            // loop stops, which keeps equal elements in order. With n at most 32 the quadratic
            // cost stays small.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Adds to four counters per character of the first 64, choosing the counter from the mixed
     * state and adding (w & 3) + 1, which is 1 to 4. The counts therefore total between L and 4L;
     * "ab" gives a total from 2 to 8.
     */
    public int[] countBuckets(String input) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int v = 874844330;
        int w = reversed ^ 0x342510aa;
        String s = (input != null) ? input : "";
        int L = Math.min(s.length(), 64);
        int buckets = 4;
        int[] counts = new int[buckets];
        for (int i = 0; i < L; i++) {
            char ch = s.charAt(i);
            // k runs 1 then 0, so the second pass adds w unshifted and the first adds w >>> 1.
            for (int k = 1; k >= 0; k--) {
                int t = v ^ (state ^ ch) - ((state | ch) ^ state & 0x2dc);
                v = t - (t - state - (w >>> (k & 0x1f)));
            }
            v += this.seed * state;
            int t = w ^ (v + v) * 175;
            w = v - (t + ((t + v) * 77 + (v - t))) + (v - state);
            // Clearing the sign bit before % 4 keeps the index in 0..3.
            int idx = ((Integer.rotateLeft(v, 4) - w ^ state) & 0x7fffffff) % buckets;
            counts[idx] += (w & 3) + 1;
        }
        return counts;
    }

    /**
     * Same scaling rule as scaleDoubles: each of the first 32 values is multiplied by a factor
     * from 1 to 128 and divided by |a| + 1, so sign, zero and NaN carry through.
     */
    public double[] scaleDoublesAlt(double[] arr) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int p = 874844534;
        int a = bits ^ 0x34251176;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(arr[i]);
            int t = p - Integer.rotateLeft(a, p & 0x1f);
            p = t - (state * v ^ this.seed * t);
            // & binds before ^, so the test is ((a | p) ^ (a & 0x1c2)) <= p; only when it holds is
            // state rebuilt from p and the value bits.
            if (((a | p) ^ a & 0x1c2) <= p) {
                state = a - a + ((p | v) ^ p & 0x30e);
            }
            Integer.rotateRight(p, p & 0x1f);
            Integer.bitCount(state);
            a = Integer.highestOneBit(p) ^ state;
            out[i] = arr[i] * (((Integer.rotateLeft(p, 5) - a ^ state) & 0x7f) + 1.0) / (Math.abs((double) a) + 1.0);
        }
        return out;
    }

    /**
     * Returns running sums, not XORs, of packed 64-bit values for the first 32 elements; acc wraps
     * silently on overflow, and each out[i] includes the contributions of elements 0 to i.
     */
    public long[] cumulativeLongsTwo(int[] arr) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int a = 874844684;
        int c = bits ^ 0x3425120c;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int shift = state & 0x1f;
            int fieldSeed = this.seed;
            c = c - ((state << shift) - (c ^ a)) + (state + fieldSeed);
            int cShift = c & 0x1f;
            a ^= (a >> cShift) - (a - fieldSeed);
            // Integer.lowestOneBit(v) isolates the lowest set bit, or gives 0 for v = 0, before
            // the XOR with a picks the branch.
            int sel = (Integer.lowestOneBit(v) ^ a) & 3;
            if (sel == 0) {
                a -= Integer.highestOneBit(this.seed) ^ a ^ a * a;
            } else if (sel == 1) {
                state += (c + state) * 39 ^ state >>> (this.seed & 0x1f);
            } else if (sel == 2) {
                a ^= state - state + (state >>> shift);
            } else if (sel == 3) {
                c = state - state;
            } else {
                c ^= this.seed ^ a ^ c << cShift;
            }
            int r = 4;
            // The body runs exactly four times, with r equal to 4, 3, 2 and 1; r also enters the
            // addition to a.
            do {
                if (state << (state & 0x1f) >= c) {
                    c += (a + a) * 115;
                } else {
                    a += c + r + (state + a) * 727;
                }
            } while (--r > 0);
            // The high half is (rotated a + c) ^ state and the low half is a masked to 32 bits;
            // summing them can carry from the low half into the high half.
            acc += (long) (Integer.rotateLeft(a, 20) + c ^ state) << 32 ^ a & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in order with seedVal XORed into the seed. Empty or null
     * input returns the starting values combined as (rotated a + c) ^ b.
     */
    public int hashStringSeeded(String s, int seedVal) {
        int b = seedVal ^ seed;
        int reversed = Integer.reverseBytes(b);
        int a = 874844707;
        int c = reversed ^ 0x34251223;
        String x = (s != null) ? s : "";
        int L = Math.min(x.length(), 64);
        for (int i = 0; i < L; i++) {
            char ch = x.charAt(i);
            // b ^ b is zero, so t starts as a.
            int t = a - (b ^ b);
            if (t >>> (t & 0x1f) > c) {
                b += b - b;
                c = Integer.rotateRight(b, seed & 0x1f);
            } else {
                b ^= Integer.rotateLeft(t, seed & 0x1f);
            }
            int h = c + (t + c) * 533;
            // The low two bits of b after a shift by its own low five bits pick the branch; any
            // shift of 2 or more gives 0.
            int sel = b << (b & 0x1f) & 3;
            if (sel == 0) {
                b ^= Integer.rotateLeft(t, ch & 0x1f) ^ (t + ch) * 201;
            } else if (sel == 1) {
                Integer.rotateLeft(h, seed & 0x1f);
            } else if (sel == 2) {
                t ^= t - b;
            } else if (sel != 3) {
                b -= b + ch;
            }
            // Integer.reverse mirrors the widened char into the top 16 bits; 'A' (0x41) becomes
            // 0x82000000.
            c = Integer.reverse(ch) ^ t;
            int u = Integer.rotateRight(c, t & 0x1f) ^ (c + b) * 163;
            a = u - (ch + u);
        }
        return Integer.rotateLeft(a, 25) + c ^ b;
    }

    /**
     * A pure function of x, y and seed: two rounds update b from a, then c and e combine b, a, x
     * and seed into the return value.
     */
    public int mixPair(int x, int y) {
        int a = y ^ x ^ this.seed;
        int reversed = Integer.reverseBytes(a);
        int b = 874843895;
        int d = reversed ^ 0x34250ef7;
        for (int i = 0; i < 2; i++) {
            b = b ^ a >>> (a & 0x1f) ^ (this.seed + a) * 101;
        }
        int e = d + (d ^ x);
        int fieldSeed = this.seed;
        int c = (b ^ b + a) - (e + fieldSeed + (a + e)) + fieldSeed;
        // + binds before ^, so the return is rotated c ^ a ^ (e + (e - x + (fieldSeed ^ c))).
        return Integer.rotateLeft(c, 8) ^ a ^ e + (e - x + (fieldSeed ^ c));
    }

    /**
     * Hashes up to 16 rows of up to 16 values each, reading every row from right to left and
     * skipping null rows; values past these limits do not affect the result. The returned long
     * holds the mixed state in its high half and b in its low half, so a null or empty matrix
     * gives a value from the starting state alone.
     */
    public long hashMatrix(int[][] mat) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int b = 874844750;
        int c = reversed ^ 0x3425124e;
        int n = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < n; i++) {
            // A null row contributes nothing, and the loop moves on to the next row.
            if (mat[i] == null) continue;
            int q = Math.min(mat[i].length, 16);
            for (int j = 0; j < q; j++) {
                int v = mat[i][q - 1 - j];
                int t = state + ((c | v) ^ c & 0x124);
                // The branch depends only on seed and b, not on the current value.
                int sel = this.seed * b & 3;
                if (sel == 0) {
                    b -= t * c - (c + v) * 17;
                } else if (sel == 1) {
                    t -= Integer.rotateRight(b, t & 0x1f) - ((this.seed | b) ^ b & 0x245);
                } else {
                    c = (c ^ Integer.highestOneBit(t)) + (b - v);
                }
                state = t ^ Integer.rotateRight(b, b & 0x1f);
                // Each of the four passes subtracts c from state and adds state rotated by c's low
                // five bits to b, so b picks up four successive states.
                for (int k = 0; k < 4; k++) {
                    state -= c;
                    b += Integer.rotateRight(state, c & 0x1f);
                }
                b ^= Integer.highestOneBit(v);
            }
        }
        // The mixed int is widened to long before the shift, which puts it in bits 32..63.
        long part1 = (long) (Integer.rotateLeft(b, 11) + c ^ state) << 32;
        // Masking after widening keeps b's 32 bits without sign extension, so XOR with part1 does
        // not disturb the high half.
        long part2 = b & 0xFFFFFFFFL;
        return part1 ^ part2;
    }

    /**
     * Scales each of the first 32 samples by a factor from 1 to 128 divided by |c| + 1, the same
     * form as the other scaling methods; each sample's value affects only its own output, not the
     * mixing state.
     */
    public double[] scaleSamples(double[] samples) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int a = 874844053;
        int c = bits ^ 0x34250f95;
        int n = (samples == null) ? 0 : Math.min(samples.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(samples[i]);
            int t = state + (c - state);
            switch ((a ^ a) & 3) {
                case 0:
                    c ^= (c + t) * 787 ^ t - a;
                    break;
                case 1:
                    c += this.seed * c;
                    break;
                default:
                    a -= t >>> (a & 0x1f) ^ a >> (this.seed & 0x1f);
                    break;
            }
            state = t + (Integer.lowestOneBit(a) ^ t);
            int u = Integer.rotateLeft(c, state & 0x1f) - (c >> (this.seed & 0x1f));
            c = (u ^ u) + u;
            // An unsigned shift, so a fills with zeros from the left and becomes non-negative
            // whenever the shift is nonzero.
            a >>>= c & 0x1f;
            double adjusted = samples[i] * (((Integer.rotateLeft(a, 1) ^ state ^ c) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
            out[i] = adjusted;
        }
        return out;
    }

    /**
     * A pure function of v and seed: a, c, d and u are derived, then the low two bits of c rotated
     * right by u's low five bits pick one of four updates before the final XOR.
     */
    public int mixSingle(int v) {
        int t = seed ^ v;
        int a = Integer.bitCount(t) ^ 0x34250f4c;
        int c = 874843980 - (Integer.reverse(874843980) ^ a ^ 874843980 - t);
        int d = (t - (a * c ^ ((c | c) ^ c & 0x11e)) ^ Integer.reverse(v)) + Integer.rotateLeft(a, v & 0x1f);
        int u = d + c;
        switch (Integer.rotateRight(c, u & 0x1f) & 3) {
            case 0:
                d += (Integer.highestOneBit(seed) ^ d) + c * u;
                break;
            case 1:
                u += (u + d) * 675;
                break;
            case 2:
                u += (c ^ d) - (c + c) * 521;
                break;
            default:
                u ^= (v + u) * 67 ^ ((d | v) ^ d & 0x65);
                break;
        }
        return Integer.rotateLeft(c, 9) ^ u ^ d;
    }

    /**
     * Reads the first 64 characters in order and closes a piece when the low three bits of the
     * mixed value are all zero. Joining the pieces gives the processed prefix unchanged.
     */
    public String[] splitTokens(String input) {
        int bits = Integer.bitCount(this.seed);
        int acc = 874844555;
        int n = bits ^ 0x3425118b;
        String s = (input != null) ? input : "";
        int L = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder tok = new StringBuilder();
        for (int i = 0; i < L; i++) {
            // A fresh four-entry array per character; its entries feed four rounds that pull n, p,
            // seed and acc into acc.
            int[] arr = new int[4];
            char ch = s.charAt(i);
            int p = acc * n;
            int fieldSeed = this.seed;
            acc -= p - ch ^ n * fieldSeed;
            arr[0] = (n | fieldSeed) ^ n & 0xb5;
            arr[1] = (n + p) * 687;
            arr[2] = fieldSeed ^ acc;
            // The shift comes from p's low five bits and is used twice: for arr[3] and in case 2
            // of the switch below.
            int shift = p & 0x1f;
            arr[3] = n >>> shift;
            for (int j = 0; j < 4; j++) {
                acc -= arr[j] + n - (acc + n) * 271;
            }
            int t = n ^ (Integer.reverse(this.seed) ^ acc ^ (Integer.bitCount(n) ^ n));
            switch ((Integer.highestOneBit(acc) ^ acc) & 3) {
                case 0:
                    n = t ^ (Integer.reverse(this.seed) ^ t);
                    break;
                case 1:
                    n = t ^ (Integer.bitCount(this.seed) ^ p);
                    break;
                case 2:
                    n = (p << shift) - Integer.rotateRight(t, acc & 0x1f);
                    break;
                default:
                    n = t + ((acc ^ ch) + (acc >>> (this.seed & 0x1f)));
                    break;
            }
            tok.append(ch);
            // All three low bits must be zero to end a piece, so pieces tend to be longer than in
            // the methods that test one or two bits.
            int sepcheck = (Integer.rotateLeft(acc, 26) + n ^ p) & 7;
            if (sepcheck == 0) {
                tokens.add(tok.toString());
                tok = new StringBuilder();
            }
        }
        if (tok.length() > 0) {
            tokens.add(tok.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Scales each of the first 32 values by ((mixed & 0x7f) + 1) / (|c| + 1), with the value's low
     * 32 bits steering the rotation that updates a.
     */
    public double[] scaleWeighted(double[] arr) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int a = 874844080;
        int c = reversed ^ 0x34250fb0;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int b = (int) Double.doubleToLongBits(arr[i]);
            int[] tmp = new int[3];
            int t = a + c;
            // Operators apply as ((state + t - a) ^ t) ^ ((a | a) ^ (a & 0xb5)), since + and -
            // bind before & and & before ^.
            state = state + t - a ^ t ^ ((a | a) ^ a & 0xb5);
            tmp[0] = Integer.reverse(c) ^ c;
            int fieldSeed = this.seed;
            tmp[1] = state >>> (fieldSeed & 0x1f);
            tmp[2] = fieldSeed ^ state;
            // Integer.highestOneBit gives 0 for a zero entry, so such an entry adds only a's bits
            // in this pass.
            for (int j = 0; j < 3; j++) {
                state += Integer.highestOneBit(tmp[j]) ^ a;
            }
            a = (a | state) ^ state & 0x1fd ^ Integer.rotateLeft(state, b & 0x1f);
            c -= state - c ^ (Integer.reverse(this.seed) ^ a);
            out[i] = arr[i] * (((Integer.rotateLeft(a, 18) + c ^ state) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Like countBuckets but with 16 counters and characters read from last to first; each
     * character adds (w & 3) + 1, so the counts total between L and 4L.
     */
    public int[] countCharHits(String input) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int v = 874843821;
        int w = reversed ^ 0x34250ead;
        String s = (input != null) ? input : "";
        int L = Math.min(s.length(), 64);
        int buckets = 16;
        int[] cnt = new int[buckets];
        for (int i = 0; i < L; i++) {
            char ch = s.charAt(L - 1 - i);
            v = (state >> (v & 0x1f)) - Integer.rotateRight(state, this.seed & 0x1f);
            for (int k = 0; k < 3; k++) {
                w += state >>> (ch & 0x1f);
                state += v * state;
            }
            w ^= Integer.reverseBytes(w) ^ state;
            int sel = (Integer.bitCount(v) ^ state) & 3;
            if (sel == 0) {
                state = w >> (v & 0x1f);
            } else if (sel == 1) {
                w ^= Integer.rotateLeft(state, w & 0x1f);
            } else if (sel == 2) {
                v = this.seed * w;
            } else {
                w += state ^ v;
            }
            // The sign bit is cleared before % 16, so the index is in 0..15.
            int idx = ((Integer.rotateLeft(v, 14) ^ state ^ w) & 0x7fffffff) % buckets;
            cnt[idx] += (w & 3) + 1;
        }
        return cnt;
    }

    /**
     * Produces one mixed int for each of the first 32 elements. Each value enters through arr2[1]
     * and arr2[2], and a, c and state carry forward into later outputs.
     */
    public int[] mixIntsAlt(int[] arr) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int a = 874844445;
        int c = bits ^ 0x3425111d;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int[] arr2 = new int[4];
            int v = arr[i];
            a -= (this.seed + state) * 511 ^ a + a;
            int t1 = a + state - (state ^ Integer.lowestOneBit(state));
            arr2[0] = Integer.rotateRight(a, this.seed & 0x1f);
            arr2[1] = c ^ v;
            arr2[2] = Integer.reverse(v) ^ c;
            arr2[3] = (a + c) * 107;
            for (int j = 0; j < 4; j++) {
                // Operators apply as t1 -= (t1 - arr2[j]) ^ (a - t1), so t1 folds in all four
                // entries in order.
                t1 -= t1 - arr2[j] ^ a - t1;
            }
            c += c ^ t1;
            state = Integer.rotateRight(a, t1 & 0x1f) ^ t1;
            out[i] = Integer.rotateLeft(a, 26) ^ state ^ c;
        }
        return out;
    }

    /**
     * A single-step pure function of a, b and seed; a's low five bits also set one rotation
     * distance, so swapping a and b can change the result even though c0 does not change.
     */
    public int combineHash(int a, int b) {
        int c0 = b ^ a ^ this.seed;
        int d = 0x34251167 ^ Integer.reverseBytes(c0);
        int e = c0 + (c0 + c0) * 847 - 874844199;
        int fieldSeed = this.seed;
        return Integer.rotateLeft((d - fieldSeed + (fieldSeed + d) * 323 ^ (e + d) * 445 + Integer.rotateLeft(e, a & 0x1f))
                + (e - d), 4) - (d ^ (d + d) * 65) ^ e;
    }

    /**
     * Maps each of the first 64 characters to one output character, so the output length is
     * min(length, 64). Each output character is (mixed & 0x3f) + 32, which lies in 32..95, from
     * space to underscore; 0 gives ' ' and 63 gives '_'.
     */
    public String hashToAlphabet(String s) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int p = 874844033;
        int world = bits ^ 0x34250f81;
        String x = (s != null) ? s : "";
        int L = Math.min(x.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char ch = x.charAt(i);
            int q = p ^ (state + world) * 439;
            // The four branches cover every value of (state ^ ch) & 3, and the character steers
            // them through its low two bits.
            int sel = (state ^ ch) & 3;
            if (sel == 0) {
                state ^= this.seed;
            } else if (sel == 1) {
                world ^= (state | state) ^ state & 0x1e2;
            } else if (sel == 2) {
                state -= world - this.seed ^ state - state;
            } else if (sel == 3) {
                q += q ^ world;
            } else {
                world = Integer.rotateLeft(state, world & 0x1f);
                world ^= state + ch;
            }
            int mixed = q ^ (Integer.bitCount(q) ^ world ^ ((q | world) ^ q & 0x110));
            p = mixed ^ world * mixed - (state + state);
            Integer.rotateLeft(p, ch & 0x1f);
            // Adds world - seed four times, which under wrapping arithmetic equals adding 4 *
            // (world - seed).
            for (int j = 0; j < 4; j++) {
                state += world - this.seed;
            }
            char out = (char) (((Integer.rotateLeft(p, 8) + world ^ state) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Reads the first 64 characters from last to first and closes a piece when bits 0 and 2 of the
     * mixed value are both zero (mask 5). Joining the pieces gives the processed characters
     * reversed.
     */
    public String[] splitOnBits(String input) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int a = 874843813;
        int w = bits ^ 0x34250ea5;
        String s = (input != null) ? input : "";
        int L = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char ch = s.charAt(L - 1 - i);
            int flag = (Integer.lowestOneBit(w) ^ a) & 3;
            if (flag == 0) {
                a = a & 0x121 ^ (this.seed | a);
            } else if (flag == 1) {
                state += state - state;
            } else if (flag == 2) {
                a ^= w - w;
            } else if (flag == 3) {
                // a becomes state shifted left by the character's low five bits, so the character
                // sets how far state moves.
                a = state << (ch & 0x1f);
            } else {
                a ^= (state | state) ^ state & 0x2c1 ^ (Integer.reverseBytes(ch) ^ w);
            }
            int t1 = (w | a) ^ w & 0x33d;
            int fieldSeed = this.seed;
            int t2 = t1 - (w + fieldSeed) * 33;
            // ^ binds last, so w is the rotated state XORed with t2 + (t2 - ch + (state >> (t2 &
            // 0x1f))).
            w = Integer.rotateLeft(state, fieldSeed & 0x1f) ^ t2 + (t2 - ch + (state >> (t2 & 0x1f)));
            cur.append(ch);
            int idx = (Integer.rotateLeft(a, 1) + w ^ state) & 5;
            if (idx == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns a running XOR of packed longs for the first 32 elements, with a in the low half and
     * (rotated a - c) ^ state in the high half.
     */
    public long[] cumulativeLongsThree(int[] arr) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int a = 874844542;
        int c = bits ^ 0x3425117e;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int j = 0; j < 4; j++) {
                if (c >> (state & 0x1f) <= state) {
                    // * and >> bind before ^, so c becomes (c * v) ^ (a >> (v & 0x1f)).
                    c = c * v ^ a >> (v & 0x1f);
                } else {
                    c += c ^ c;
                }
            }
            int b = state + (c << (a & 0x1f) ^ (c + state) * 557);
            int red = (c + this.seed) * 917 - (b + b) * 839;
            int bc = Integer.bitCount(v) ^ a;
            int fieldSeed = this.seed;
            a ^= bc ^ b - fieldSeed;
            c = red - a * fieldSeed;
            // The element's low five bits set the left shift of a, so two elements with the same
            // low five bits shift a the same way.
            state = b ^ (a << (v & 0x1f) ^ c >> (fieldSeed & 0x1f));
            acc ^= (long) (Integer.rotateLeft(a, 21) - c ^ state) << 32 ^ a & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 values each, reading rows left to right and skipping null
     * rows, and returns the same high and low packing as hashMatrix.
     */
    public long splitChunkedHash(int[][] m) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int b = 874843956;
        int c = bits ^ 0x34250f34;
        int n = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < n; i++) {
            if (m[i] == null) continue;
            int q = Math.min(m[i].length, 16);
            for (int j = 0; j < q; j++) {
                int t = m[i][j];
                if (c >>> (c & 0x1f) <= c) {
                    state += Integer.rotateLeft(b, t & 0x1f);
                    c = b - t;
                } else {
                    b -= (t + c) * 769 - (state + c);
                }
                int k = (c << (b & 0x1f)) + (state + state) * 643;
                int r = 4;
                do {
                    // The body runs for r = 4, 3, 2 and 1; on the last pass k * 1 equals k, so the
                    // test holds and c is always updated once per value.
                    if (k * r <= k) {
                        c ^= Integer.reverse(this.seed) ^ k;
                    } else {
                        k ^= state;
                    }
                } while (--r > 0);
                b = k ^ (Integer.rotateRight(c, this.seed & 0x1f) ^ state - state);
                // c is rebuilt from b and state here, which discards the c computed earlier for
                // this value.
                c = (b + state) * 975;
            }
        }
        long part1 = (long) (Integer.rotateLeft(b, 12) + c ^ state) << 32;
        long part2 = b & 0xFFFFFFFFL;
        return part1 ^ part2;
    }

    /**
     * Returns n packed longs with n clamped to 0..64; n is XORed into a, so the starting state
     * depends on how many values are asked for.
     */
    public List<Long> longSequenceThree(int n) {
        int a = seed ^ n;
        int reversed = Integer.reverseBytes(a);
        int b = 874844090;
        int dd = reversed ^ 0x34250fba;
        List<Long> out = new ArrayList<>();
        int k = Math.min(64, Math.max(0, n));
        for (int i = 0; i < k; i++) {
            int e = dd - (a + i) * 543;
            int r = 3;
            do {
                // Compares the wrapped square with e; for e = 3 the test 9 < 3 fails, so a is
                // lowered by b shifted right by a's low five bits.
                if (e * e < e) {
                    b ^= e >>> (seed & 0x1f) ^ (e + e) * 653;
                } else {
                    a -= b >>> (a & 0x1f);
                }
            } while (--r > 0);
            dd = (e ^ a) - Integer.rotateRight(a, i & 0x1f);
            // & binds before ^, so sel is ((a | i) ^ (a & 0x47)) & 3, mixing the loop index into
            // the choice.
            int sel = ((a | i) ^ a & 0x47) & 3;
            if (sel == 0) {
                dd += dd ^ i;
            } else if (sel == 1) {
                dd -= (Integer.reverse(i) ^ a) - Integer.rotateLeft(b, b & 0x1f);
            } else if (sel == 2) {
                b = a ^ i;
            } else if (sel == 3) {
                b = dd >> (dd & 0x1f);
            } else {
                dd ^= Integer.highestOneBit(a);
            }
            b += a - seed + (a + b);
            a += ((a | b) ^ a & 0x2ea) + (b + dd);
            // High half (rotated b + dd) ^ a, low half b masked to 32 bits.
            long val = (long) (Integer.rotateLeft(b, 17) + dd ^ a) << 32 ^ b & 0xffffffffL;
            out.add(val);
        }
        return out;
    }

    /**
     * Reads the first 64 characters in order and closes a piece when the low three bits of the
     * marker are zero. buf.setLength(0) reuses the builder, since toString has already copied the
     * piece.
     */
    public List<String> splitChunked(String s) {
        int state = this.seed;
        int a = Integer.bitCount(state) ^ 0x342510ce;
        String x = (s != null) ? s : "";
        int L = Math.min(x.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char ch = x.charAt(i);
            for (int j = 0; j < 3; j++) {
                // a shifts left by its own low five bits; when those bits are zero, a stays
                // unchanged.
                a <<= a & 0x1f;
                state += a - 874844366 - ((this.seed | 0x342510ce) ^ 0xca);
            }
            int b = a + (a + state - 1749688732);
            // The first entry is fixed and the second depends on the character, so the character
            // reaches b through the second pass.
            int[] tmp = {-1935252028, (0x342510ce | ch) ^ 0x86};
            for (int j = 0; j < 2; j++) {
                b -= Integer.reverseBytes(874844366) ^ 0x342510ce ^ (tmp[j] + 874844366) * 281;
            }
            int fieldSeed = this.seed;
            int c = state + (state - fieldSeed) + (0x342510ce ^ fieldSeed);
            a = b - Integer.rotateRight(c, fieldSeed & 0x1f);
            state = c - 1749688732;
            buf.append(ch);
            // Only the low three bits decide the break, after the constant's rotation, a and state
            // are combined.
            int marker = (Integer.rotateLeft(874844366, 23) - a ^ state) & 7;
            if (marker == 0) {
                chunks.add(buf.toString());
                buf.setLength(0);
            }
        }
        if (buf.length() > 0) {
            chunks.add(buf.toString());
        }
        return chunks;
    }

    /**
     * Starts from MixHasher4's mixTwo result for x, made on a fresh instance each call, then mixes
     * it with seed through two rounds and a branch before the final XOR.
     */
    public int hashWithLookup(int x) {
        int base = new MixHasher4().mixTwo(x);
        int p = this.seed ^ base;
        int m = Integer.bitCount(p) ^ 0x34251208;
        int fieldSeed = this.seed;
        int q = m + ((0x34251208 | fieldSeed) - (0x34251208 ^ Integer.bitCount(fieldSeed)));
        int r = 1749689360 - q;
        int k = 2;
        // Runs the body twice, with k equal to 2 then 1.
        do {
            p ^= (this.seed | q) ^ q & 0x313 ^ p * r;
            r -= (Integer.bitCount(r) ^ r) - (q >>> (this.seed & 0x1f));
        } while (--k > 0);
        int t = q + ((Integer.lowestOneBit(base) ^ p) - p * base);
        int u;
        // The product wraps, so the signed test against 2 can go either way for large t.
        if ((t + t) * 745 >= 2) {
            u = t - (Integer.rotateLeft(r, this.seed & 0x1f) ^ p * t);
            p ^= p + p - p * r;
        } else {
            u = t + (r - t);
        }
        int w = p + (base ^ p);
        return Integer.rotateLeft(r, 17) ^ w ^ u;
    }

    /**
     * Returns running sums of packed longs for the first 32 elements. Each addend's low 32 bits
     * are the constant and its high bits the mix, so the low half of acc after m elements is m
     * times the constant modulo 2^32, while the high half also receives carries.
     */
    public long[] cumulativeLongsFour(int[] arr) {
        int state = this.seed;
        int a = Integer.reverseBytes(state) ^ 0x34251198;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = a - (874844568 - v) + 685405632;
            int u = t ^ 874844568 - t - (this.seed + state);
            a = u - (Integer.rotateLeft(u, state & 0x1f) ^ ((u | u) ^ u & 0x241));
            // seed times the constant wraps, so this is a signed comparison between a fixed
            // wrapped product and the current state.
            if (this.seed * 874844568 <= state) {
                state += (state | 0x34251198) ^ state & 0xf1;
                a -= a + a + state * state;
            } else {
                state -= state - 874844568 + (v + a) * 411;
            }
            acc += (long) (Integer.rotateLeft(874844568, 22) - a ^ state) << 32 ^ 874844568 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Reads the first 64 characters in order and closes a piece when bits 1 and 2 of the mixed
     * value are both zero; pieces are cleared with setLength(0) after being copied out.
     */
    public List<String> splitTagged(String input) {
        int state = this.seed;
        Integer.reverse(state);
        String s = (input != null) ? input : "";
        int L = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int k = 874844561;
        for (int i = 0; i < L; i++) {
            char ch = s.charAt(i);
            int rot = Integer.rotateLeft(k, k & 0x1f);
            state ^= (k | rot) ^ k & 0x1b9 ^ (k + state) * 139;
            int b = rot + k ^ rot * k;
            Integer.bitCount(ch);
            for (int j = 0; j < 3; j++) {
                // Each pass sets k to b, so after the loop k equals b.
                k -= k - b;
            }
            int h;
            // The square wraps; a small non-negative wrapped square, at most the character code,
            // selects the first branch.
            if (state * state <= ch) {
                h = b ^ (Integer.reverse(b) ^ k);
                k ^= h ^ k ^ h - h;
            } else {
                int shift = b & 0x1f;
                h = b ^ (b >> shift) + Integer.rotateLeft(k, shift);
            }
            int m = h ^ state + state;
            cur.append(ch);
            if (((Integer.rotateLeft(k, 12) - m ^ state) & 6) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Builds a mixed int for each of the first 32 elements and returns them sorted, largest first
     * when dir is true and ascending otherwise; the values themselves are not sorted.
     */
    public int[] sortedMix(int[] arr, boolean dir) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int a = 874844419;
        int b = reversed ^ 0x34251103;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int r = 2;
            do {
                // Runs twice, folding state shifted by b's low bits and a * val into b.
                b = (b ^ (state << (b & 0x1f) ^ a * val)) - Integer.rotateRight(a, this.seed & 0x1f);
            } while (--r > 0);
            int c = state + b;
            b += (c + state) * 87;
            a = c + (this.seed ^ b);
            res[i] = Integer.rotateLeft(a, 9) - b ^ state;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = res[i];
            int j = i - 1;
            // The same stable insertion sort as in sortInts: equal values stop the shift and keep
            // their order.
            while (j >= 0 && (dir ? res[j] < key : res[j] > key)) {
                res[j + 1] = res[j];
                j--;
            }
            res[j + 1] = key;
        }
        return res;
    }

    /**
     * Builds a LinkedHashMap in input order whose keys are prefix + original key + a hex tag and
     * whose values are the originals as strings. Null keys and values become "null", a null prefix
     * becomes empty and a null map gives an empty map; matching built keys keep the later value.
     */
    public Map<String, String> prefixMapValues(Map<String, String> input, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int a = 874844560;
        int b = reversed ^ 0x34251190;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String pfx = (prefix != null) ? prefix : "";
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int kh = key.hashCode();
            // - binds before ^, so d is b ^ (b - state).
            int d = b ^ b - state;
            Integer.reverseBytes(this.seed);
            Integer.rotateRight(a, a & 0x1f);
            for (int j = 0; j < 4; j++) {
                state = this.seed ^ d;
            }
            state -= (a + kh) * 41 - ((a | state) ^ a & 0x37a);
            a = d - a ^ Integer.rotateRight(state, d & 0x1f);
            // An unsigned shift of 1 to 31 makes the left side non-negative, so the branch depends
            // on d's sign as much as on its size.
            if (d >>> (state & 0x1f) > d) {
                a = d - this.seed;
                b = d - (Integer.rotateRight(d, kh & 0x1f) - d * a);
            } else {
                b = d + a * d;
            }
            // + binds before ^, so the tag is Integer.toHexString of rotated a ^ state ^ b,
            // printed unsigned with no leading zeros.
            out.put(pfx + key + Integer.toHexString(Integer.rotateLeft(a, 15) ^ state ^ b), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Builds the same kind of LinkedHashMap as prefixMapValues, with its own mixing of key hashes
     * into the hex tag; output keeps input order and later matching keys replace earlier ones.
     */
    public Map<String, String> prefixMapHashed(Map<String, String> input, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int a = 874844364;
        int b = reversed ^ 0x342510cc;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String pfx = (prefix != null) ? prefix : "";
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String kk = String.valueOf(entry.getKey());
            int kh = kk.hashCode();
            int rot = Integer.rotateRight(a, this.seed & 0x1f);
            state = (state - (b + b) * 543 ^ this.seed ^ rot) - ((a | a) ^ a & 0x2c0);
            a ^= Integer.rotateRight(state, kh & 0x1f);
            int j = 3;
            // The loop runs with j = 3, 2 and 1, and each pass compares a + state with the current
            // j.
            do {
                int t1 = a + state;
                if (t1 < j) {
                    state += t1 * 137 ^ state << (b & 0x1f);
                } else {
                    a = Integer.lowestOneBit(b) ^ state ^ b * b;
                }
            } while (--j > 0);
            // The tag is Integer.toHexString of (rotated a + b) ^ state.
            out.put(pfx + kk + Integer.toHexString(Integer.rotateLeft(a, 29) + b ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Computes the greatest common divisor of |x| and |y| raised by mixed offsets of 1 to 256,
     * then XORs it with a mixed int from x, y and seed.
     */
    public long gcdMixLong(int x, int y) {
        int c = x ^ y ^ seed;
        int e = Integer.reverseBytes(c) ^ 0x34251242;
        int d = 874844738 - (e << (seed & 0x1f));
        int kk = c - ((c + x) * 257 + (d ^ c));
        if (d - kk > kk) {
            kk -= (kk | e) ^ kk & 0x1c6;
        } else {
            e ^= Integer.bitCount(kk) ^ kk ^ ((kk | d) ^ kk & 0x2f9);
        }
        int inner = e ^ e + d;
        Integer.lowestOneBit(inner);
        for (int j = 0; j < 2; j++) {
            kk ^= seed * d + (Integer.bitCount(kk) ^ kk);
        }
        // Widening before Math.abs keeps Integer.MIN_VALUE positive, and the + 1 makes p and q at
        // least 1, so the loop divides by a nonzero value and ends.
        long p = Math.abs((long) x) + (kk & 0xff) + 1L;
        long q = Math.abs((long) y) + (d & 0xff) + 1L;
        // Euclid's algorithm
        while (q != 0) {
            // The same Euclid steps as gcdMix: for p = 12 and q = 18 they go (18, 12), (12, 6),
            // (6, 0) and leave 6.
            long rr = p % q;
            p = q;
            q = rr;
        }
        // The int mix is kk ^ (rotated d - inner), sign-extended to long before the XOR with p.
        return p ^ (kk ^ Integer.rotateLeft(d, 25) - inner);
    }

    /**
     * Folds the first 64 characters, read from last to first, into one int with x XORed into the
     * seed. A character affects the state only when mod is 0 or 1; when mod is 2 or 3 it changes
     * nothing directly.
     */
    public int foldString(String input, int x) {
        int a = x ^ seed;
        int reversed = Integer.reverseBytes(a);
        int c = 874844274;
        int b = reversed ^ 0x34251072;
        String s = (input != null) ? input : "";
        int L = Math.min(s.length(), 64);
        for (int i = 0; i < L; i++) {
            char ch = s.charAt(L - 1 - i);
            b += a - a + ((a | a) ^ a & 0x270);
            a -= b + c;
            c -= c + a ^ c - a;
            // - binds before &, so mod is (a - seed) & 3.
            int mod = a - seed & 3;
            if (mod == 0) {
                a -= (ch ^ c) + (b ^ c);
            } else if (mod == 1) {
                a ^= Integer.rotateRight(b, ch & 0x1f);
            } else if (mod == 2) {
                b += b + b + a * a;
            } else {
                c += (c | c) ^ c & 0x52 ^ Integer.rotateRight(a, a & 0x1f);
            }
        }
        return Integer.rotateLeft(c, 6) - b ^ a;
    }

    /**
     * A pure function of x and seed, with a three-way final update chosen from d's bits.
     */
    public int scrambleIntAlt(int x) {
        int a = seed ^ x;
        int reversed = Integer.reverseBytes(a);
        int c = 874844543;
        int b = reversed ^ 0x3425117f;
        // b >> 31 is 0 or -1, so d equals a, or a + 1 when b is negative.
        int d = a - (b >> 31);
        int e = (874844543 >>> (d & 0x1f) ^ b - (b - b + reversed))
                + ((Integer.reverse(d) ^ 0x3425117f) - (d + x));
        int f = e - (e - 874844543 + ((seed | 0x3425117f) ^ 9));
        int g = 0x684a22fe ^ f;
        // Values 2 and 3 both take the last branch, which sets c from d and x's lowest set bit.
        int sel = Integer.rotateLeft(d, 31) & 3;
        if (sel == 0) {
            g ^= (g >>> (seed & 0x1f)) + ((d | 0x3425117f) ^ d & 0x199);
        } else if (sel == 1) {
            d = f ^ 0x5c6f3381;
        } else {
            c = d ^ Integer.lowestOneBit(x);
        }
        return Integer.rotateLeft(c, 29) ^ d ^ g;
    }

    /**
     * Adds to ten counters per character of the first 64, read in order; each step adds (c & 3) +
     * 1, so the counts total between L and 4L.
     */
    public int[] countTenBuckets(String input) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int a = 874843859;
        int c = reversed ^ 0x34250ed3;
        String s = (input != null) ? input : "";
        int L = Math.min(s.length(), 64);
        int[] counts = new int[10];
        for (int i = 0; i < L; i++) {
            char ch = s.charAt(i);
            int t = c - ((state ^ ch) - (c + ch));
            int u;
            if (((a | a) ^ a & 0xaa) >= ch) {
                u = (state + a) * 519;
                t ^= u >> (a & 0x1f);
            } else {
                u = state - ((Integer.lowestOneBit(this.seed) ^ t) + (t << (t & 0x1f)));
            }
            c = t + ((t + u) * 781 ^ (t + a) * 505);
            int r = 3;
            // Runs three times with r = 3, 2 and 1, rotating c by r into u on each pass.
            do {
                a += c >>> (ch & 0x1f);
                u ^= Integer.rotateRight(c, r & 0x1f);
            } while (--r > 0);
            int bc = Integer.bitCount(a) ^ u;
            int fieldSeed = this.seed;
            int w = u + (bc + (u >>> (fieldSeed & 0x1f)));
            state = w + (a + a - (w - fieldSeed));
            a -= a - ch + (state - a);
            // The sign bit is cleared before % 10, so the index is in 0..9.
            counts[((Integer.rotateLeft(a, 5) + c ^ state) & 0x7fffffff) % 10] += (c & 3) + 1;
        }
        return counts;
    }

    /**
     * Reads the first 64 characters from last to first and closes a piece when bit 1 of the mixed
     * value is zero. Joining the pieces gives the processed characters reversed.
     */
    public List<String> splitByMask(String input) {
        int state = this.seed;
        int a = 0x34251040 ^ Integer.bitCount(state);
        String s = (input != null) ? input : "";
        int L = Math.min(s.length(), 64);
        List<String> outl = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char ch = s.charAt(L - 1 - i);
            // The character's low five bits set how far state is shifted to seed the mask.
            int mask = state << (ch & 0x1f);
            for (int j = 0; j < 3; j++) {
                a -= Integer.rotateRight(state, this.seed & 0x1f);
                mask -= Integer.rotateLeft(a, a & 0x1f) + (a + mask);
            }
            int sel = Integer.rotateLeft(a, this.seed & 0x1f) & 3;
            if (sel == 0) {
                a ^= mask * a ^ (mask + ch) * 13;
            } else if (sel == 1) {
                a = Integer.rotateLeft(a, state & 0x1f);
            } else {
                state += Integer.lowestOneBit(state) ^ state;
            }
            // Operators apply as (a & 8) ^ (a | mask) ^ (mask - mask), and the last term is zero.
            a = a & 8 ^ (a | mask) ^ mask - mask;
            int t = state ^ ((a | ch) ^ a & 0x204);
            state = t + (this.seed ^ t);
            sb.append(ch);
            // Bit 1 alone decides the break, after the rotated mask, a and state are combined.
            int flag = (Integer.rotateLeft(mask, 15) - a ^ state) & 2;
            if (flag == 0) {
                outl.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            outl.add(sb.toString());
        }
        return outl;
    }

    /**
     * Returns a running difference of packed longs for the first 32 elements: each step subtracts
     * the packed value from acc, with wrapping.
     */
    public long[] cumulativeLongsFour2(int[] arr) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int a = 874844709;
        int c = bits ^ 0x34251225;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int k = 0; k < n; k++) {
            int v = arr[k];
            for (int j = 0; j < 4; j++) {
                if ((Integer.bitCount(c) ^ a) >= a) {
                    state ^= c << (state & 0x1f);
                } else {
                    c += Integer.rotateRight(c, this.seed & 0x1f) ^ c << (this.seed & 0x1f);
                }
            }
            int r = 2;
            // fieldSeed is declared outside the do-while and set inside it; the body runs at least
            // once, so it is assigned before its use after the loop.
            int fieldSeed;
            do {
                state ^= Integer.rotateLeft(state, state & 0x1f) + (a << (v & 0x1f));
                fieldSeed = this.seed;
                a -= (a + fieldSeed) * 7;
            } while (--r > 0);
            int d = c - Integer.rotateRight(state, fieldSeed & 0x1f);
            c = d ^ (d + a) * 273 + (state + d);
            int t = a + ((Integer.reverse(v) ^ c) - (a - state));
            a = t - ((this.seed | t) ^ t & 0xb9);
            // The packed value has (rotated a) ^ state ^ c in the high half and a in the low half,
            // and is subtracted, so acc falls or wraps as elements are added.
            acc -= (long) (Integer.rotateLeft(a, 2) ^ state ^ c) << 32 ^ a & 0xffffffffL;
            out[k] = acc;
        }
        return out;
    }
}
