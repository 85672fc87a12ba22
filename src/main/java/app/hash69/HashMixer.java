/*
 * Turns ints, longs, doubles, strings, arrays, int matrices and string maps into derived values.
 * It does this with wrapping 32-bit arithmetic, rotations, bit reversals and xors, seeded from the
 * public state field and from constants local to each method. Every method reads state and none
 * assigns it. Apart from the single MixHasher5 call, each method works only on its arguments,
 * state and its own locals, so results for the same state and arguments repeat, and calls need no
 * particular order. Most string and array inputs are capped at 64 characters or 32 elements before
 * mixing. Several methods finish by taking a gcd of salted operands, while others feed the mixing
 * into sorting, bucketing, splitting, searching or key tagging.
 */
package app.hash69;

import app.hash2.MixHasher5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer {
    /**
     * Seed read at the start of every method. It is public and mutable, so any caller that changes
     * it changes every later result, and two instances agree only while their state values match.
     */
    public int state = 159926;
    /**
     * Final and fixed by the constructor.
     */
    public final long salt;

    public HashMixer() {
        this.salt = 389321795L;
    }

    public int mixValue(int value) {
        // Xoring value with state first means the same value gives a different result under a
        // different state.
        int keyed = state ^ value;
        int mix = Integer.bitCount(keyed) ^ 0x173495ec;
        int acc = keyed ^ (keyed + value) * 761;
        for (int i = 0; i < 3; i++) {
            acc ^= Integer.reverseBytes(mix) ^ acc;
            mix = acc - acc;
        }
        int current = state;
        int folded = acc ^ acc - current;
        // The shift amount is masked to 0..31. Java masks an int shift to five bits anyway, so a
        // count of 33 would act as 1.
        int product = value * folded ^ mix << (mix & 0x1F);
        // Subtraction binds tighter than xor, so the last xor is applied to the whole difference.
        // Every intermediate value wraps silently on overflow.
        return product - ((folded ^ product) - (current + 389322220) * 989) ^ (folded ^ Integer.rotateLeft(389322220, 9));
    }

    public long hashPairLong(int a, int b) {
        int t = a ^ b ^ state;
        int u = Integer.reverseBytes(t) ^ 0x173497a4;
        // The comparison is signed, so any shifted value whose sign bit ends up set is negative
        // and takes the first branch.
        if (u << (t & 0x1F) <= 16) {
            t -= (u + u) * 807;
        } else {
            u ^= (0x173497a4 | t) ^ 0x324;
        }
        int x = u - (u + a) + (Integer.reverseBytes(state) ^ t);
        int y = t ^ (state ^ 0x173497a4) - (t + 389322660) * 329;
        int z = x + Integer.rotateRight(x, y & 0x1F);
        // Widening to long before Math.abs avoids the int overflow of abs(Integer.MIN_VALUE),
        // giving 2147483648. Adding (y & 0xFF) + 1, which is 1..256, keeps num at 1 or more.
        long num = Math.abs((long) a) + (y & 0xFF) + 1L;
        // den starts at 165 or more, so the first modulus never divides by zero. Example: a=12,
        // b=18 and y&0xFF=3 give num=16 and den=183. The loop then steps 183 mod 16 = 7, 16 mod 7
        // = 2, 7 mod 2 = 1, 2 mod 1 = 0, ending with num = 1.
        long den = Math.abs((long) b) + 164 + 1L;
        // Euclid's algorithm on the salted operands
        while (den != 0L) {
            long tmp = den;
            den = num % den;
            num = tmp;
        }
        // num now holds the gcd, at least 1. The int expression is sign-extended to long for the
        // xor, so a negative value flips all 32 high bits of the result.
        return num ^ (y ^ Integer.rotateLeft(389322660, 17) - z);
    }

    public int mixViaHasher(int input) {
        // A new MixHasher5 is built on every call rather than kept in a field.
        MixHasher5 h2 = new MixHasher5();
        int hashed = h2.finalizeInt(input);
        int keyed = state ^ hashed;
        int mix = Integer.bitCount(keyed) ^ 0x173496da;
        int spread = 0x173496da ^ (389322458 + keyed) * 661;
        int shifted = mix ^ spread << (mix & 0x1F);
        int acc = spread ^ ((keyed | spread) ^ keyed & 0x1d5);
        // hashed * acc wraps, and the signed test sends any product below 18, including every
        // negative one, to the first branch.
        if (hashed * acc < 18) {
            Integer.bitCount(keyed);
            shifted = acc + keyed;
        } else {
            acc += (shifted >>> (shifted & 0x1F)) + (Integer.bitCount(state) ^ keyed);
        }
        int p = keyed * state;
        // The result combines the branch outcome through acc and shifted with keyed * state, so
        // both the hashed input and state reach the output.
        return Integer.rotateLeft(acc, 1) ^ p ^ shifted;
    }

    public String[] splitTokens(String s) {
        int acc = state;
        int v = 389322190;
        int u = Integer.bitCount(acc) ^ 0x173495ce;
        // A null string is treated as empty, which yields an empty array.
        String str = s == null ? "" : s;
        // Only the first 64 characters take part. Later characters never appear in any token.
        int len = Math.min(str.length(), 0x40);
        List<String> toks = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            int num = v ^ (u + acc) * 0x1AD;
            v = num ^ num - u;
            int rounds = 2;
            do {
                if (v - acc != acc) {
                    v = u - u;
                } else {
                    u += Integer.rotateLeft(acc, state & 0x1F) - (state ^ u);
                }
            } while (--rounds > 0);
            u -= state;
            sb = sb.append(c);
            // The mask 0x5 tests bits 0 and 2, so a token closes after the current character only
            // when both bits are zero. That happens in roughly a quarter of positions, depending
            // on the mixed values.
            if (((Integer.rotateLeft(v, 0x1D) ^ acc ^ u) & 0x5) == 0) {
                toks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the characters after the last gate hit. Every token is non-empty, and joined in
        // order the tokens give back exactly the first len characters.
        if (sb.length() > 0) toks.add(sb.toString());
        return toks.toArray(new String[0]);
    }

    public int findIndex(int[] arr, int target) {
        int w = state ^ target;
        int v = 389321828;
        int u = Integer.reverseBytes(w) ^ 0x17349464;
        // A null array counts as empty, and at most 32 elements are examined.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int foundAt = -1;
        // There is no early exit. Later matches overwrite foundAt, so the method returns the last
        // matching index, or -1 when none match.
        for (int i = 0; i < len; i++) {
            int[] params = new int[3];
            int val = arr[i];
            // v, w and u carry over between elements, so whether position i matches depends on
            // every earlier element as well as arr[i].
            v ^= ((w | val) ^ w & 0x333) + (w + val);
            params[0] = (v + u) * 0xEB;
            params[1] = Integer.rotateRight(w, u & 0x1F);
            params[2] = w >> (state & 0x1F);
            for (int j = 0; j < 3; j++) {
                w += Integer.rotateLeft(v, params[j] & 0x1F);
            }
            u += (w | u) ^ w & 0x15F ^ v >>> (w & 0x1F);
            w ^= v - val ^ u * v;
            int t2 = Integer.rotateLeft(v, 22) ^ w ^ u;
            if (t2 == target) {
                foundAt = i;
            }
        }
        return foundAt;
    }

    public long gcdMix(int a, int b) {
        int w = a ^ b ^ state;
        int v = 389321963;
        int u = Integer.bitCount(w) ^ 0x173494eb;
        int selector = Integer.reverseBytes(389321963) ^ w;
        int rounds = 3;
        // selector & 3 is always 0..3, so exactly one of the four branches runs. For example, low
        // bits 10 select case 2.
        switch (selector & 3) {
            case 0:
                v = 389321963 - (state ^ 0x173494eb);
                break;
            case 1:
                w = 389321963 - u - (w + 389321963);
                break;
            case 2:
                u += (u + w) * 261;
                break;
            default:
                w ^= Integer.rotateLeft(389321963, state & 0x1F);
                break;
        }
        int spread = u ^ ((w | a) ^ w & 0xb0) - (u + w) * 771;
        int iter = v - v * v;
        do {
            if ((spread ^ iter) <= w) {
                iter ^= iter + spread - (w + a);
            } else {
                iter += (state + w) * 69;
            }
        } while (--rounds > 0);
        int joined = w ^ (spread + spread) * 803;

        // GCD of a & b
        long A = Math.abs((long) a) + (joined & 0xFF) + 1;
        // As with A, the long widening avoids abs overflow and the +1 keeps B at 1 or more, so the
        // loop's first division is by a positive value. When the loop ends, A holds the gcd of the
        // two salted operands.
        long B = Math.abs((long) b) + (iter & 0xFF) + 1;
        while (B != 0) {
            long tmp = B;
            B = A % B;
            A = tmp;
        }
        long result = A;
        // Addition binds tighter than xor, so spread is added to the rotated iter before joined is
        // xored in. The int is sign-extended into the long.
        result ^= (joined ^ Integer.rotateLeft(iter, 5) + spread);
        return result;
    }

    public String encodeString(String s) {
        int acc = state;
        int u = Integer.reverseBytes(acc) ^ 0x17349495;
        int v = 389321877;
        String str = s == null ? "" : s;
        // Output length always equals min(length, 64): one character per input character read.
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < len) {
            char c = str.charAt(i);
            int step = v - (v + acc);
            int mixed = u ^ u + step;
            // mixed - mixed is 0, so this branch runs exactly when mixed is zero or negative.
            if (mixed - mixed >= mixed) {
                acc = acc + (state ^ acc) - mixed - (step >>> (c & 0x1F));
            } else {
                step += Integer.highestOneBit(step) ^ mixed;
            }
            u = mixed - (mixed ^ acc ^ state + step);
            int j = 0;
            while (j < 3) {
                // state, step and the masks do not change inside this loop, so the three xors
                // alternate acc between two values, while u is recomputed from acc each pass.
                acc ^= (step | state) ^ step & 0x2CD;
                u = (state + acc) * 0x183;
                j++;
            }
            acc -= (state ^ acc);
            v = acc ^ u;
            int r = Integer.rotateLeft(v, 0xF) ^ acc;
            r ^= u;
            // Masking with 63 leaves 0..63, and adding 32 maps that to 32..95, the printable ASCII
            // run from space to underscore. For example, r & 63 = 1 gives 33, which is '!'.
            r &= 63;
            r += 32;
            sb.append((char) r);
            i++;
        }
        return sb.toString();
    }

    public int mixPair(int a, int b) {
        int t = 0x1734977d;
        int v = b ^ a ^ state;
        int acc = Integer.bitCount(v) ^ t;
        int w = (t ^ (Integer.reverseBytes(state) ^ t) - acc * acc) + (acc + a) * 0x1d1;
        // The product wraps, so the branch depends on the signed 32-bit result rather than the
        // mathematical one.
        if ((acc + state) * 0x27d <= w) {
            v ^= Integer.rotateRight(acc, a & 0x1F);
            int rotated = Integer.rotateLeft(w, v & 0x1F);
            acc = acc * state + rotated;
        } else {
            w = w & 0x2dd ^ (w | v);
        }
        int sum = acc + (v >>> (state & 0x1F));
        // Subtraction binds tighter than xor, so v is xored into the rotated value minus sum.
        return Integer.rotateLeft(w + (sum - w), 5) - sum ^ v;
    }

    public int[] mixInts(int[] values) {
        int acc = state;
        int seed = 389322755;
        int mix = Integer.bitCount(acc) ^ 0x17349803;
        // A null array gives an empty output. Longer arrays are cut to 32 elements, so out.length
        // never exceeds 32.
        int n = values == null ? 0 : Math.min(values.length, 0x20);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.rotateLeft(mix + state * acc, acc & 0x1F);
            Integer.highestOneBit(acc);
            // seed ^ v ^ seed reduces to v, so seed takes the current element before the two
            // rounds below mix it.
            seed = seed ^ v ^ seed;
            mix = v * seed;
            for (int k = 0; k < 2; k++) {
                seed -= (mix + mix) * 913;
                acc -= seed - seed ^ (Integer.lowestOneBit(mix) ^ acc);
            }
            for (int j = 0; j < 4; j++) {
                mix += (acc | acc) ^ acc & 0x9b;
            }
            // acc and mix persist across iterations, so out[i] depends on every element before it,
            // not only on values[i].
            out[i] = Integer.rotateLeft(seed, 12) - mix ^ acc;
        }
        return out;
    }

    public long foldModulo(int a, int b) {
        int w = a ^ b ^ state;
        int v = 389322264;
        // Integer.reverse mirrors all 32 bits, whereas reverseBytes, used elsewhere, only swaps
        // byte order.
        int u = Integer.reverse(w) ^ 0x17349618;
        for (int j = 0; j < 4; j++) {
            u -= (v + w) * 833 ^ v >>> (w & 0x1F);
            v = w - v ^ (w + u) * 0x26B;
        }
        int x = w + (Integer.reverseBytes(u) ^ u) - (Integer.rotateRight(v, v & 0x1F) ^ u * u);
        int y = x << (state & 0x1F);
        int round = 3;
        do {
            // For round 3, 2 and 1, reverseBytes yields 0x03000000, 0x02000000 and 0x01000000. The
            // signed comparison after the xor with u decides each round's branch.
            if ((Integer.reverseBytes(round) ^ u) <= 0x0D) {
                y -= Integer.lowestOneBit(x) ^ x ^ u - a;
            } else {
                x -= (state ^ x) - (Integer.bitCount(y) ^ u);
            }
        } while (--round > 0);
        int z = y - ((u ^ x) - (y >>> (x & 0x1F)));

        // GCD of a & b
        long A = Math.abs((long) a) + (x & 0xFF) + 1;
        // Both operands are at least 1, so the gcd loop below always ends with A at 1 or more.
        long B = Math.abs((long) b) + (z & 0xFF) + 1;
        while (B != 0) {
            long tmp = B;
            B = A % B;
            A = tmp;
        }
        long result = A;
        // Subtraction binds tighter than xor, so u is subtracted from the rotated z before x is
        // xored in.
        result ^= (x ^ Integer.rotateLeft(z, 17) - u);
        return result;
    }

    public int[] bucketCounts(String s) {
        int acc = state;
        int u = 389322109;
        int t = Integer.bitCount(acc) ^ 0x1734957d;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        // Twelve counters. Each character in the first 64 increments exactly one of them.
        int[] counts = new int[12];
        for (int idx = 0; idx < len; idx++) {
            // Characters are consumed from the last of the first len back to the first.
            int w = t - str.charAt(len - 1 - idx);
            int x = (u + state) * 0x3C5 ^ w;
            int v = x ^ (acc + x) * 0x181 + (x ^ state);
            u = v + (v ^ v);
            int y = acc ^ state + u;
            acc = y + Integer.rotateRight(y, t & 0x1F);
            // Clearing the sign bit matters because Java's % keeps the dividend's sign. Without
            // the mask, -13 % 12 would give -1, an invalid index; with it, the bucket is always
            // 0..11.
            int bucket = (Integer.rotateLeft(u, 1) - t ^ acc) & 0x7FFFFFFF;
            bucket %= 12;
            // t is never reassigned in the loop, so every character in one call adds the same
            // amount, 1 + (t & 3), between 1 and 4. For example, t & 3 = 2 and five characters
            // make the counts total 15.
            counts[bucket] += 1 + (t & 0x3);
        }
        return counts;
    }

    public double[] scaleDoubles(double[] d) {
        int acc = state;
        int t = 389322567;
        int mix = Integer.reverseBytes(acc) ^ 0x17349747;
        int len = d == null ? 0 : Math.min(d.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The double's raw bit pattern drives the mixing. The cast below keeps only its low 32
            // bits.
            long bits = Double.doubleToLongBits(d[i]);
            int b = (int) bits;
            // gate is 0..3, so one of the four cases always runs, chosen by the running mix and t.
            int gate = (mix ^ t) & 0x3;
            switch (gate) {
                case 0:
                    acc -= (acc >>> (mix & 0x1F)) - ((mix | acc) ^ mix & 0x45);
                    break;
                case 1:
                    mix -= ((acc | acc) ^ acc & 0x3B5) + (mix ^ b);
                    break;
                case 2:
                    acc += ((acc | b) ^ acc & 0x3BA) + (t - t);
                    break;
                default:
                    t ^= (t | mix) ^ t & 0x32B;
                    break;
            }
            int x = acc - ((acc + mix) * 0x39 ^ (acc ^ t));
            int y = t ^ (t + t) * 0x3A7;
            t = y ^ y * x;
            acc = x ^ (b + mix) * 0x38D;
            // The multiplier is 1..128 and the divisor is |mix| + 1, at least 1. The double abs
            // avoids the overflow of Math.abs(Integer.MIN_VALUE). Example: d=2.0, a masked value
            // of 3 and mix=-1 give 2*4/2 = 4.0. NaN stays NaN and zero keeps its sign.
            double scaled = d[i] * (((Integer.rotateLeft(t, 5) + mix ^ acc) & 0x7F) + 1.0) / (Math.abs((double) mix) + 1.0);
            out[i] = scaled;
        }
        return out;
    }

    public long[] accumulateLongs(int[] nums) {
        int t = Integer.reverse(state) ^ 0x17349689;
        int v = 389322377;
        int len = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[len];
        // Running total. out[i] is the sum after i+1 elements, so each entry depends on every
        // earlier one.
        long sum = 0L;
        int i = 0;
        while (i < len) {
            int n = nums[i];
            int u = t ^ ((t + n) * 0x1CD);
            int base = (v + state) * 0xE1;
            int x = u + base;
            v -= v * n + x * 715;
            int shift;
            // A signed comparison after a wrapping update; the branch chosen decides both base and
            // the shift source.
            if ((v ^ base) >= base) {
                base = x - (v - base);
                shift = (Integer.reverse(n) ^ base) - (u & 0xC3 ^ (n | u));
            } else {
                shift = u + ((v | state) ^ v & 0x3AB);
            }
            // The unsigned shift fills with zeros, so t is non-negative whenever the shift amount
            // is nonzero.
            t = base >>> (shift & 0x1F);
            // The int in parentheses becomes the high word. v is masked with 0xFFFFFFFFL so its
            // sign does not spread into the high word: v = -1 contributes only 0x00000000FFFFFFFF.
            // The packed long is then subtracted from the running sum.
            sum -= (long) (Integer.rotateLeft(v, 18) - t ^ base) << 32 ^ v & 0xFFFFFFFFL;
            out[i] = sum;
            i++;
        }
        return out;
    }

    public String[] splitSegments(String s) {
        int acc = state;
        int mix = Integer.reverseBytes(acc) ^ 0x17349683;
        int t = 389322371;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < len) {
            char ch = str.charAt(i);
            int step = acc ^ t << (acc & 0x1F);
            acc = step ^ (mix + step) * 0x3e3;
            int x = t ^ acc >>> (state & 0x1f);
            // acc * x wraps, so the branch follows the signed 32-bit product.
            if (acc * x >= x) {
                acc ^= x + x ^ mix * x;
            } else {
                x -= state * mix ^ acc;
            }
            if (((acc | acc) ^ acc & 0x2af) < mix) {
                mix = (x | ch) ^ x & 0x27b;
                int shift = x & 0x1f;
                t = x - ((mix >> shift) + (mix >>> shift));
            } else {
                t = x ^ mix + acc;
            }
            sb = sb.append(ch);
            int gate = Integer.rotateLeft(t, 0xD) ^ acc ^ mix;
            // Only the low bit is kept, so a segment closes after the current character about half
            // the time, whenever the bit is zero.
            gate &= 1;
            if (gate == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
            i++;
        }
        // Any tail after the last gate hit becomes a final segment, so the segments joined in
        // order reproduce the first len characters.
        if (sb.length() > 0) result.add(sb.toString());
        String[] arr = new String[result.size()];
        arr = result.toArray(arr);
        return arr;
    }

    public int mixIntPair(int a, int b) {
        int k = 0x1734955A;
        int w = b ^ a ^ state;
        int t = 389322074;
        int u = Integer.bitCount(w) ^ k;
        int x = (a | u) ^ u & 0x1fc ^ u;
        int y = w - x * 389322074;
        int z = x - (k ^ y ^ y * x);
        int acc;
        // The product wraps, and the first branch runs whenever it differs from y, which is the
        // usual case.
        if ((z + y) * 0x18D != y) {
            t = 389322074 - (y * z ^ Integer.rotateLeft(y, z & 0x1f));
            acc = y + (state + y);
        } else {
            acc = y + (((y | state) ^ y & 0x220) + (state + z));
        }
        int d = acc - t - (z - z) ^ t;
        for (int j = 0; j < 2; j++) {
            // state and z are fixed for the call, so offset is the same in both passes.
            int offset = state + z;
            acc = acc ^ Integer.reverseBytes(acc) ^ offset;
        }
        return acc ^ Integer.rotateLeft(d + ((state + acc) * 0x5B - (z + acc)), 10) + z;
    }

    public int mixInt(int x) {
        int y = x ^ state;
        int acc = Integer.bitCount(y) ^ 0x1734962e;
        int u = acc ^ (Integer.rotateRight(y, state & 0x1f) ^ acc >>> (state & 0x1f));
        int v = 389322286;
        v += (Integer.reverseBytes(y) ^ y);
        int w = y ^ u - y;
        // Four rounds alternately rebuild v from u and u from v plus the round index i, so the
        // index also feeds the result.
        for (int i = 0; i < 4; i++) {
            v = (v ^ v) - (v & 0x206 ^ (v | u));
            u = (v + i) * 0x179 - (u + state) * 0x371;
        }
        int round = 2;
        do {
            // The test is signed: anything below 1, including every negative value, replaces v
            // with a shifted u.
            if ((Integer.reverse(w) ^ u) < 1) v = u >>> (w & 0x1f);
            else v += (u | round) ^ u & 0x235 ^ v << (w & 0x1f);
        } while (--round > 0);
        return w ^ Integer.rotateLeft(v, 3) ^ u;
    }

    public List<Long> longSequence(int n) {
        int acc = state ^ n;
        int v = 389322275;
        int u = Integer.reverse(acc) ^ 0x17349623;
        List<Long> seq = new ArrayList<>();
        // n is clamped to 0..64, so a negative n returns an empty list and n above 64 yields 64
        // entries.
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            int[] params = new int[4];
            // idx counts down from len-1 to 0 while i counts up, and both idx and n (through acc's
            // seed) shape each element.
            int idx = len - 1 - i;
            int diff = v - (u + v);
            int shift = diff & 0x1F;
            params[0] = u >>> shift;
            params[1] = Integer.bitCount(acc) ^ u;
            params[2] = u - diff;
            params[3] = acc - idx;
            for (int j = 0; j < 4; j++) {
                u += Integer.rotateRight(acc, params[j] & 0x1F);
            }
            acc -= state * acc;
            int w = (diff + acc) * 0x47 - (u << shift);
            v = w - (Integer.bitCount(idx) ^ w ^ u - state);
            u += idx + acc ^ (Integer.bitCount(idx) ^ v);
            // Packs a mixed int into the high word and v, masked to avoid sign extension, into the
            // low word of each long.
            seq.add((long) (Integer.rotateLeft(v, 0x1E) - u ^ acc) << 32 ^ v & 0xFFFFFFFFL);
        }
        return seq;
    }

    public int[] sortInts(int[] a, boolean descending) {
        int acc = state;
        Integer.reverse(acc);
        // A null array gives an empty result. At most 32 elements are used.
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        int v = 389322227;
        for (int i = 0; i < n; i++) {
            int val = a[i];
            int tmp = v * v - (v - val);
            int shift = acc & 0x1F;
            int u = tmp + (acc * v ^ tmp >> shift);
            if (((u | v) ^ u & 0xdb) >= u) {
                acc ^= ((v | acc) ^ acc & 0x397) + Integer.rotateRight(u, shift);
            }
            int t = (acc | u) ^ acc & 0x1D2;
            v = val + t + (Integer.highestOneBit(t) ^ t);
            int sum = t + acc;
            // out holds derived values, not the inputs. The sort below orders these derived
            // numbers, so the input values themselves never appear in the result.
            out[i] = Integer.rotateLeft(v, 31) + (sum * 957 + sum * 347) ^ acc;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparison stops at equal keys, so equal values keep their relative
            // order. Example, descending: [3,7] with key 7 shifts 3 right, giving [7,3].
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    public Map<String, String> encodeMapEntries(Map<String, String> m, String p) {
        int s = state;
        int acc = Integer.reverseBytes(s) ^ 0x173495a4;
        int v = 389322148;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map returns an empty map, and a null prefix becomes the empty string.
        if (m == null) return out;
        String prefix = p == null ? "" : p;
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into the text "null" before hashing.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int shifted = v - (acc << (s & 0x1F));
            if ((Integer.lowestOneBit(state) ^ acc) < shifted) {
                shifted -= acc - shifted;
                acc = shifted << (kh & 0x1F);
            } else {
                s = s * shifted + (shifted + acc);
            }
            v = (s >>> (shifted & 0x1F)) + (acc - state);
            acc -= s << (kh & 0x1F) ^ v + acc;
            // toHexString prints the value as unsigned, lowercase and without leading zeros: -1
            // becomes "ffffffff" and 255 becomes "ff".
            String num = Integer.toHexString(Integer.rotateLeft(v, 12) + acc ^ s);
            // Entries follow m's iteration order. If two entries produce the same new key, the
            // later value replaces the earlier one. A null value is stored as "null".
            out.put(prefix + k + num, String.valueOf(e.getValue()));
        }
        return out;
    }

    public String encodeText(String s) {
        int u = Integer.reverse(state) ^ 0x173496a6;
        int v = 389322406;
        String data = s == null ? "" : s;
        int limit = Math.min(data.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            int[] parts = new int[4];
            char ch = data.charAt(i);
            // salted is fixed before the parts loop updates v, and it is reused unchanged in both
            // passes of the later loop.
            int salted = (Integer.reverse(state) ^ u) + Integer.rotateRight(v, u & 0x1F);
            parts[0] = u * v;
            parts[1] = (state | u) ^ u & 0x2dd;
            parts[2] = Integer.rotateRight(u, ch & 0x1f);
            int last = parts[3] = u - u;
            for (int j = 0; j < 4; j++) {
                // Each pass doubles v and adds the part, wrapping on overflow. parts[3] is zero,
                // so the last pass only doubles.
                v += parts[j] + v;
            }
            v -= last;
            int r = Integer.reverse(u) ^ v;
            u += Integer.reverse(ch) ^ u ^ r;
            int j = 0;
            while (j < 2) {
                v = (v | salted) ^ salted & 0x198;
                u = (u >>> (u & 0x1f)) + (state + u);
                j++;
            }
            int z = Integer.rotateLeft(v, 9) ^ salted ^ u;
            // Maps the low six bits onto 32..95, one output character per input character.
            char mapped = (char) (32 + (z & 63));
            out.append(mapped);
        }
        return out.toString();
    }

    public int searchIndex(int[] a, int target) {
        int keyed = state ^ target;
        int u = Integer.reverseBytes(keyed) ^ 0x173496cd;
        int v = 389322445;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int pos = -1;
        for (int i = 0; i < n; i++) {
            int x = a[i];
            v = v - (keyed << (u & 0x1F)) - ((Integer.reverseBytes(state) ^ keyed) + keyed * u);
            // A signed comparison between a value derived from state and u, and the element x,
            // chooses whether u or keyed is updated.
            if ((Integer.reverseBytes(state) ^ u) <= x) {
                int t = u + ((v | state) ^ v & 0x1bd ^ (v + x) * 0x233);
                u = t - (((keyed | state) ^ keyed & 0x1a5) - (state + t) * 0x383);
            } else {
                keyed -= (v + u) * 0x83 + (v + keyed);
            }
            Integer.reverse(keyed);
            int j = 0;
            while (j < 4) {
                u = u * keyed ^ (keyed ^ u);
                j++;
            }
            int r = (keyed ^ Integer.highestOneBit(state)) - (state ^ v);
            u ^= u + x;
            keyed = r - (Integer.rotateRight(r, x & 0x1F) ^ (u ^ v));

            // Addition binds tighter than xor. The last matching index wins, and -1 means no
            // element matched.
            if ((Integer.rotateLeft(v, 0x1D) + u ^ keyed) == target) pos = i;
        }
        return pos;
    }

    public Map<String, String> transformMapEntries(Map<String, String> m, String p) {
        int acc = state;
        int u = Integer.bitCount(acc) ^ 0x17349562;
        int v = 389322082;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) return out;
        String pre = p == null ? "" : p;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // The shift binds tighter than &, so phase is (acc >> n) & 3, always 0..3.
            int phase = acc >> (v & 0x1f) & 0x3;
            switch (phase) {
                case 0: {
                    acc -= (acc >> (u & 0x1f)) - (state + acc);
                    break;
                }
                case 1: {
                    acc = Integer.rotateLeft(acc, state & 0x1F) ^ v >>> (acc & 0x1f);
                    break;
                }
                case 2: {
                    u -= Integer.highestOneBit(state) ^ u ^ ((v | kh) ^ v & 0x11d);
                    break;
                }
                case 3: {
                    u += v ^ acc;
                    break;
                }
                default: {
                    acc += v - u;
                    break;
                }
            }
            int x = acc - (acc ^ state);
            u += x + state;
            int y = v ^ (Integer.reverse(state) ^ u ^ ((state | u) ^ u & 0x1f5));
            int j = 0;
            while (j < 4) {
                u += y >> (u & 0x1f);
                x ^= x ^ x;
                j++;
            }
            acc = x + (u ^ y);
            v = y ^ ((kh + acc) * 0x1c5 ^ (Integer.highestOneBit(y) ^ u));
            // The hex suffix is appended to prefix and key. Colliding keys keep only the later
            // value.
            String num = Integer.toHexString(Integer.rotateLeft(v, 0x1f) + u ^ acc);
            out.put(pre + k + num, String.valueOf(e.getValue()));
        }
        return out;
    }

    public Map<Integer, List<Integer>> groupIntsTree(int[] a) {
        int s = state;
        int acc = Integer.reverseBytes(s) ^ 0x173495e9;
        int v = 389322217;
        int n = a == null ? 0 : Math.min(a.length, 32);
        // A TreeMap returns its bucket keys in ascending order, 0..14, whatever order the elements
        // arrived in.
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int val = a[i];
            Integer.rotateRight(s, state & 0x1F);
            int j = 0;
            while (j < 2) {
                v = Integer.rotateLeft(acc, v & 0x1F) - (acc + acc);
                j++;
            }
            int w = s ^ (acc + s) * 969 + (Integer.reverseBytes(state) ^ s);
            int round = 4;
            do {
                if (Integer.rotateRight(v, round & 0x1F) <= 1) {
                    acc -= w + val - Integer.rotateLeft(acc, w & 0x1F);
                } else {
                    v ^= v * acc;
                }
            } while (--round > 0);
            int x = w ^ acc * val;
            s = x ^ (Integer.highestOneBit(x) ^ v) + (v ^ acc);
            v ^= (acc | val) ^ acc & 0x51;
            int v2 = (Integer.rotateLeft(v, 0xA) + acc ^ s) & 0x7FFFFFFF;
            // v2 is non-negative after the mask, so the remainder is always 0..14.
            int bucket = v2 % 15;
            List<Integer> lst = buckets.get(bucket);
            // A bucket's list is created the first time that bucket is hit, so only buckets that
            // received an element appear.
            if (lst == null) { lst = new ArrayList<Integer>(); buckets.put(bucket, lst); }
            // The stored number is val ^ acc, not val, so list entries differ from the inputs.
            lst.add(val ^ acc);
        }
        return buckets;
    }

    public int[] hashInts(int[] a) {
        int s = state;
        int acc = Integer.reverseBytes(s) ^ 0x1734981d;
        int v = 389322781;
        int n = a == null ? 0 : Math.min(a.length, 32);
        // One hash per element, in input order. Each hash depends on all earlier elements through
        // s, acc and v.
        int[] h = new int[n];
        for (int i = 0; i < n; i++) {
            int val = a[i];
            int j = 0;
            while (j < 2) {
                v -= ((s | acc) ^ s & 0x271) + (Integer.bitCount(state) ^ v);
                j++;
            }
            acc += (s | val) ^ s & 0x169;
            int w = (s | v) ^ v & 0x3a6;
            v = (v ^ (Integer.bitCount(state) ^ w))
                    + (Integer.rotateLeft(acc, acc & 0x1f) - Integer.rotateRight(w, val & 0x1f));
            s = (v + val) * 799 ^ val * v;
            h[i] = Integer.rotateLeft(v, 28) ^ s ^ acc;
        }
        return h;
    }

    public List<String> splitList(String s) {
        int acc = state;
        int u = 389321809;
        int v = Integer.bitCount(acc) ^ 0x17349451;
        String x = s == null ? "" : s;
        int n = Math.min(x.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < n) {
            // Characters are taken from position n-1 down to 0, so every part holds its characters
            // in reverse order.
            char ch = x.charAt(n - 1 - i);
            int w = u ^ (Integer.bitCount(state) ^ v);
            if (v + acc < acc) {
                acc = acc - (state ^ acc ^ v * acc) ^ (v ^ ch);
            } else {
                w ^= acc >>> (v & 0x1f);
            }
            int shift = ch & 0x1F;
            u = w + (acc * w ^ acc << shift);
            v -= acc - v;
            acc = (v ^ v) + (u >>> shift);
            int j = 3;
            do {
                if (v + u <= acc) u = Integer.bitCount(state) ^ v;
                else u += u * acc + (v + acc);
            } while (--j > 0);
            sb = sb.append(ch);
            int r = Integer.rotateLeft(u, 9) - v ^ acc;
            // Only the low bit of r decides whether a part closes after this character.
            if ((r & 0x1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
            i++;
        }
        // The remaining characters form a last part. Joined in order, the parts give the first n
        // characters reversed.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    public int findMatchIndex(int[] a, int target) {
        int s = state ^ target;
        Integer.bitCount(s);
        int n = a == null ? 0 : Math.min(a.length, 32);
        int v = 389322333;
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int val = a[i];
            int acc = v + (state + s ^ v >>> (s & 0x1F));
            int rotated = Integer.rotateLeft((s ^ s) + (acc - s), acc & 0x1F);
            // k is always 0..3, so one switch arm runs per element.
            int k = (rotated ^ state) & 0x3;
            switch (k) {
                case 0:
                    s = (rotated | state) ^ rotated & 0x5d ^ (val + rotated) * 211;
                    break;
                case 1:
                    acc += (val ^ rotated) + state * rotated;
                    break;
                case 2:
                    rotated -= rotated ^ rotated;
                    break;
                default:
                    acc ^= val * acc + (Integer.lowestOneBit(acc) ^ acc);
                    break;
            }
            v = acc - rotated * acc;
            int h = Integer.rotateLeft(v, 14) + rotated ^ s;
            // No early exit, so the last matching index is returned, or -1.
            if (h == target) idx = i;
        }
        return idx;
    }

    public Map<Integer, List<Integer>> bucketIntsMap(int[] a) {
        int s = state;
        int acc = Integer.reverseBytes(s) ^ 0x173494ac;
        int v = 389321900;
        int n = a == null ? 0 : Math.min(a.length, 32);
        // A LinkedHashMap keeps buckets in the order each was first filled.
        Map<Integer, List<Integer>> m = new LinkedHashMap<Integer, List<Integer>>();
        int i = 0;
        while (i < n) {
            // Elements are read from the end of the capped array toward its start.
            int x = a[n - 1 - i];
            int w = s + (acc - state ^ Integer.rotateRight(acc, v & 0x1F));
            // This loop runs once, with remaining always 0.
            for (int j = 1; j > 0; j--) {
                int remaining = j - 1;
                if (v - state != 31) {
                    w ^= (Integer.reverse(state) ^ v) + (v << (v & 0x1F));
                } else {
                    v += (acc >> (v & 0x1F)) + (v - remaining);
                }
            }
            int y = w ^ (Integer.bitCount(w) ^ w ^ ((v | w) ^ v & 0x5d));
            v += Integer.reverse(state) ^ acc;
            acc ^= v ^ v;
            s = y + v;
            int hh = Integer.rotateLeft(v, 13) - acc;
            int hv = (hh ^ s) & 0x7FFFFFFF;
            // hv is non-negative, so the bucket is 0..3.
            int bucket = hv % 4;
            List<Integer> list = m.get(bucket);
            if (list == null) { list = new ArrayList<Integer>(); m.put(bucket, list); }
            list.add(x ^ acc);
            i++;
        }
        return m;
    }

    public String encodeChars(String s) {
        int u1 = Integer.bitCount(state) ^ 0x17349593;
        int u2 = 389322131;
        String input = s == null ? "" : s;
        int len = Math.min(input.length(), 0x40);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            int base = (u2 + u2) * 0x1C9 + (u2 + u1);
            int w = (base + base) * 249;
            u1 -= u1 ^ w;
            int merged = w | u2;
            // phase is 0..3, chosen from w, so one case runs per character.
            int phase = (w & 0x2b ^ merged) & 3;
            switch (phase) {
                case 0:
                    u2 ^= w & 0x27b ^ merged;
                    break;
                case 1:
                    u2 -= (state | u1) ^ u1 & 0x2b9;
                    break;
                case 2:
                    u1 += c + w + (u1 + w) * 133;
                    break;
                default:
                    u1 ^= u2 + w - (u1 ^ u1);
                    break;
            }
            int adj = Integer.rotateLeft(u2, 0x16);
            // The low six bits plus 32 give a character from 32 to 95.
            char ch = (char) (((adj - u1 ^ w) & 0x3F) + 32);
            out.append(ch);
        }
        return out.toString();
    }

    public Map<String, Integer> countStrings(String[] arr) {
        int s = state;
        int acc = Integer.reverseBytes(s) ^ 0x17349826;
        int v = 389322790;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String str = arr[i];
            // A null element hashes as 0 and later contributes the empty string as its text.
            int h = str == null ? 0 : str.hashCode();
            int w;
            if ((s ^ h) <= 24) {
                int sq = acc + (acc - s - (h + s) * 923);
                w = sq * sq;
            } else {
                w = acc & 0x1b7 ^ (acc | v);
            }
            acc = w - ((s ^ v) + (v - w));
            int y = s + s * s;
            v ^= state + y;
            s = y + Integer.rotateLeft(v, v & 0x1F);
            // z is masked to 0..31, so the suffix is one or two hex digits, "0" through "1f".
            int z = (Integer.rotateLeft(v, 4) + acc ^ s) & 0x1F;
            String zz = Integer.toHexString(z);
            // The text is trimmed before the suffix is added, so " a" and "a" share a key whenever
            // their suffixes match.
            String key = (arr[i] == null ? "" : arr[i].trim()) + zz;
            Integer cnt = counts.get(key);
            // A repeated key increments its count. The map keeps first-seen order.
            counts.put(key, cnt == null ? 1 : cnt + 1);
        }
        return counts;
    }

    public int[] mixArray(int[] a) {
        int s = state;
        int acc = Integer.reverseBytes(s) ^ 0x17349652;
        int v = 389322322;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = a[i];
            int w = acc + (s + x);
            s ^= v - w ^ s << (x & 0x1F);
            v -= w + state + ((w | state) ^ w & 0x38e);
            // Signed test on a wrapped sum. Negative sums take the second branch.
            if (state + s >= 23) {
                s -= s ^ v;
            } else {
                v -= Integer.rotateLeft(v, w & 0x1F) + (Integer.lowestOneBit(state) ^ s);
            }
            acc = (Integer.highestOneBit(s) ^ v) + (Integer.lowestOneBit(x) ^ v);
            // s, v and acc persist across elements, so each output depends on the elements before
            // it.
            out[i] = Integer.rotateLeft(v, 0x1e) ^ s ^ acc;
        }
        return out;
    }

    public int findIndexOf(int[] arr, int target) {
        int s = state ^ target;
        int m = 389322008;
        int mix = Integer.bitCount(s) ^ 0x17349518;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int candidate = arr[i];
            int d = s - Integer.rotateRight(s, mix & 0x1f);
            // The candidate influences the walk only through this equality test, which chooses
            // whether m or mix is updated.
            if ((mix + d) * 0x87 == candidate) {
                int shift = d & 0x1f;
                m = m + ((m >>> shift) - (m + m)) + (mix - state - (mix << shift));
            } else {
                mix = (mix + m) * 0xAF;
            }
            s = mix ^ m;
            mix ^= state;
            int h = Integer.rotateLeft(m, 8) ^ s ^ mix;
            // The last matching index wins. -1 is returned when nothing matches or the array is
            // null or empty.
            if (h == target) idx = i;
        }
        return idx;
    }

    public Map<String, String> mapEntriesWithKeyHash(Map<String, String> m, String p) {
        int s = state;
        int acc = Integer.reverseBytes(s) ^ 0x173495e8;
        int v = 389322216;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) return out;
        String pre = p == null ? "" : p;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int w = v - (s + kh);
            int round = 3;
            do {
                // Three rounds. s is updated in each round, so w sees a different s every time.
                w -= w + acc + (w + s);
                s ^= s + s;
            } while (--round > 0);
            int x = w + (acc - kh ^ Integer.rotateLeft(w, state & 0x1F));
            v = x + (x - kh);
            // Four passes, remaining 3 down to 0, each choosing between two updates of s by a
            // signed comparison against acc.
            for (int remaining = 3; remaining >= 0; remaining--) {
                s += (s ^ remaining) >= acc ? (v | acc) ^ v & 0x280 : v * s;
            }
            acc = (acc ^ s) + (Integer.reverseBytes(acc) ^ s);
            String hs = Integer.toHexString(Integer.rotateLeft(v, 0xd) + acc ^ s);
            // Entries keep m's order. A repeated derived key overwrites the earlier value.
            out.put(pre + k + hs, String.valueOf(e.getValue()));
        }
        return out;
    }

    public double[] normalizeDoubles(double[] a) {
        int acc = state;
        int s = Integer.bitCount(acc) ^ 0x173497ff;
        int v = 389322751;
        int n = a == null ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(a[i]);
            acc = acc + (Integer.reverse(state) ^ acc) ^ s - state;
            v = v & 0x260 ^ (v | s);
            // Runs once, with remaining 0, so v is either advanced by a shifted acc or xored with
            // s.
            for (int j = 1; j > 0; j--) {
                int remaining = j - 1;
                v = (Integer.rotateRight(acc, v & 0x1F) != remaining)
                        ? (v + (acc >>> (state & 0x1F)))
                        : (v ^ Integer.rotateRight(s, remaining & 0x1F));
            }
            int g = (Integer.rotateLeft(v, 6) - s ^ acc) & 0x7F;
            // The multiplier g+1 is 1..128 and the divisor |s|+1 is at least 1. s is set before
            // the loop and never changes, so every element is divided by the same amount.
            out[i] = a[i] * (g + 1.0) / (Math.abs((double) s) + 1.0);
        }
        return out;
    }

    public double[] scaleSamples(double[] a) {
        int r1 = state;
        int acc = Integer.reverseBytes(r1) ^ 0x17349492;
        int v = 389321874;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];
        int i = 0;
        while (i < n) {
            long xb = Double.doubleToLongBits(a[i]);
            int x = (int) xb;
            // Shifting r1 by the low bits of the double's pattern, then comparing signed, chooses
            // the branch.
            if (r1 << (x & 0x1F) <= 15) {
                acc = acc ^ x ^ (v + v) * 627;
                r1 ^= (state + acc) * 225;
            } else {
                acc -= Integer.bitCount(state) ^ r1;
            }
            int j = 2;
            while (j > 0) {
                r1 += r1 + x + Integer.rotateRight(r1, acc & 0x1F);
                acc ^= acc ^ acc;
                j--;
            }
            int y = r1 + (state + v);
            r1 = y ^ (v + v) * 381 + (y >>> (y & 0x1F));
            v = (acc + r1) * 353;
            int h = Integer.rotateLeft(v, 14) ^ r1 ^ acc;
            double g = (h & 0x7F) + 1.0;
            double base = a[i] * g;
            // Dividing by |acc|+1 keeps the divisor at 1 or more. The double conversion avoids int
            // abs overflow.
            out[i] = base / (Math.abs((double) acc) + 1.0);
            i++;
        }
        return out;
    }

    public Map<Integer, List<Integer>> bucketIntsMod(int[] a) {
        int s = state;
        int acc = Integer.reverseBytes(s) ^ 0x17349498;
        int v = 389321880;
        int n = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int val = a[i];
            // The element's own low five bits choose the shift, used again when s is recomputed
            // below.
            int shift = val & 0x1F;
            int w = s - ((acc << shift) + (Integer.bitCount(val) ^ v));
            v ^= Integer.rotateRight(v, acc & 0x1F) - ((acc | val) ^ acc & 0x144);
            int y = (acc | v) ^ v & 0x195;
            // phase is 0..3, so one of the four numbered cases always runs.
            int phase = (Integer.lowestOneBit(w) ^ v) & 3;
            switch (phase) {
                case 0:
                    w += (y | w) ^ y & 0x352;
                    break;
                case 1:
                    v -= (v ^ w) + state * v;
                    break;
                case 2:
                    v = w + y;
                    break;
                case 3:
                    w -= state + v + (v >>> (y & 0x1F));
                    break;
                default:
                    w = Integer.rotateLeft(w, state & 0x1F);
                    w += state * y;
                    break;
            }
            acc = y - (y + w - (v + val));
            s = w ^ w >>> shift;
            // The mask clears the sign bit, so the remainder is 0..9.
            int bucket = ((Integer.rotateLeft(v, 14) - acc ^ s) & 0x7FFFFFFF) % 0xA;
            List<Integer> list = buckets.get(bucket);
            if (list == null) { list = new ArrayList<Integer>(); buckets.put(bucket, list); }
            // Lists store val ^ acc. Buckets appear in first-filled order.
            list.add(val ^ acc);
        }
        return buckets;
    }

    public int[] selectionSortInts(int[] a, boolean descending) {
        int s = state;
        int acc = Integer.reverseBytes(s) ^ 0x173497a9;
        int v = 389322665;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = a[i];
            int w = s + (v * acc ^ ((v | v) ^ v & 0x3df));
            int y = w + (w - acc);
            // Four rounds, each rebuilding acc from y and v and then shifting acc right by its own
            // low bits.
            for (int j = 4; j > 0; j--) {
                acc = (Integer.bitCount(y) ^ v) - (v - y);
                v = acc >> (acc & 0x1f);
            }
            if ((y ^ acc) >= 1) {
                int z = acc - ((y ^ val) + (state + y));
                acc = z - (y * z + (y >> (v & 0x1f)));
            } else {
                y ^= (v + v) * 741 - acc * y;
            }
            s = y + (state + acc);
            // As in sortInts, only these derived values are sorted, not the inputs.
            out[i] = Integer.rotateLeft(v, 0x11) - acc ^ s;
        }
        // Selection sort: each pass finds the extreme of the unsorted tail and swaps it to
        // position i. The strict comparison keeps the first of equal extremes, but the swap can
        // move equal values past each other, so equal items may change order.
        for (int i = 0; i < n; i++) {
            int pick = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[pick] : out[j] < out[pick]) pick = j;
            }
            int t = out[i]; out[i] = out[pick]; out[pick] = t;
        }
        return out;
    }

    public Map<String, String> prefixMapKeys(Map<String, String> m, String p) {
        int acc = state;
        int v = 0x17349757 ^ Integer.reverseBytes(acc);
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) return out;
        String pre = p == null ? "" : p;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int sq = v * v - Integer.rotateLeft(v, v & 0x1F);
            int w = v - kh ^ (Integer.reverseBytes(sq) ^ sq) ^ sq;
            // Used by the do-while below, which runs three times after the for loop.
            int round = 3;
            for (int j = 0; j < 3; j++) {
                acc ^= (acc + v) * 0xB3 - (w + v) * 0x109;
                v += Integer.rotateRight(acc, state & 0x1F);
            }
            int merged;
            do {
                merged = v | w;
                if ((v & 0x134 ^ merged) >= 21) {
                    acc ^= v * acc;
                } else {
                    acc -= (state + w) * 0xBD;
                }
            } while (--round > 0);
            // merged still holds its value from the last do-while pass.
            acc = (acc ^ Integer.lowestOneBit(acc)) - (w & 0xc8 ^ merged);

            // The hex suffix uses unsigned formatting without leading zeros.
            String key = pre + k + Integer.toHexString(Integer.rotateLeft(w, 0xf) ^ acc ^ v);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    public Map<String, String> tagMapKeys(Map<String, String> m, String p) {
        int acc = state;
        int v = 389321994;
        int mix = Integer.bitCount(acc) ^ 0x1734950a;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) return out;
        String pre = p == null ? "" : p;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int w = acc - ((v >> (v & 0x1F)) - (Integer.highestOneBit(mix) ^ acc));
            // phase is 0..3. Case 0 leaves both w and v unchanged.
            int phase = (Integer.bitCount(mix) ^ mix) & 3;
            int round = 2;
            switch (phase) {
                case 0:
                    break;
                case 1:
                    v ^= (w ^ state) - (v >> (state & 0x1F));
                    break;
                case 2:
                    w <<= state & 0x1F;
                    break;
                default:
                    w ^= mix * w ^ (mix ^ kh);
                    break;
            }
            // acc is rebuilt from w and the key hash for each entry, so the key text feeds the
            // suffix.
            acc = w + kh;
            do {
                Integer.rotateRight(v, kh & 0x1F);
                v += Integer.rotateRight(acc, v & 0x1F);
            } while (--round > 0);
            mix = (v >> (state & 0x1F)) - (Integer.reverseBytes(state) ^ acc);
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(v, 31) ^ acc ^ mix),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    public long foldLongsReversed(long[] values) {
        int acc = state;
        int v = 389322657;
        int mix = Integer.bitCount(acc) ^ 0x173497a1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // Elements are consumed last to first. A null or empty array returns a value made only
            // from the starting state.
            long value = values[n - 1 - i];
            // Xoring the high half into the low half and casting keeps 32 bits that depend on all
            // 64 bits of the element.
            int folded = (int) (value ^ value >>> 32);
            acc -= Integer.rotateLeft(acc, folded & 0x1F);
            int w = v ^ (acc + mix) * 905;
            mix ^= state + mix + Integer.rotateLeft(mix, mix & 0x1F);
            v = w + (mix + mix) * 815;
            // Three rounds with remaining 2, 1 and 0. Integer.reverse(remaining) moves each count
            // into the high bits.
            for (int remaining = 2; remaining >= 0; remaining--) {
                v = v + (Integer.rotateLeft(mix, acc & 0x1F) - (mix - folded))
                        ^ (Integer.lowestOneBit(mix) ^ mix ^ (Integer.reverse(remaining) ^ acc));
            }
        }
        // Packs a mixed int into the high word and v, masked against sign extension, into the low
        // word.
        return (long) (Integer.rotateLeft(v, 10) - mix ^ acc) << 32 ^ v & 0xFFFFFFFFL;
    }

    public long foldLongs(long[] values) {
        int acc = state;
        int v = 389322215;
        int mix = Integer.reverse(acc) ^ 0x173495e7;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // Values are read last to first. Each value is folded to 32 bits and mixed into w
            // below, so both the count and the contents of the elements affect the result.
            long value = values[n - 1 - i];
            for (int j = 0; j < 2; j++) {
                acc ^= (Integer.reverse(acc) ^ acc) + (Integer.lowestOneBit(v) ^ acc);
            }
            int w = mix + (v + acc) * 893 ^ (int) (value ^ value >>> 32);
            mix = w + (v + w + Integer.rotateRight(w, v & 0x1F));
            v -= acc << (mix & 0x1F);
            // The wrapped product is compared with v exactly, so the branch depends on acc and v
            // together.
            if (acc * v == v) {
                mix ^= (acc ^ mix) + (acc ^ acc);
                v ^= acc + v ^ v >> (v & 0x1F);
            } else {
                int sum = acc + v;
                acc -= sum ^ sum;
            }
        }
        // Same packing as the other folds: a mixed high word and v's unsigned low word.
        return (long) (Integer.rotateLeft(v, 20) ^ acc ^ mix) << 32 ^ v & 0xFFFFFFFFL;
    }

    public String encodeReversed(String s) {
        int acc = state;
        int v = 389322330;
        int mix = Integer.bitCount(acc) ^ 0x1734965a;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // The output starts with the encoding of the last character among the first len.
            char c = str.charAt(len - 1 - i);
            mix += Integer.rotateLeft(mix, acc & 0x1F) ^ v * mix;
            // phase is 0..3, so one of the four numbered cases runs.
            int phase = (v ^ acc) & 3;
            switch (phase) {
                case 0:
                    acc ^= mix - v + (mix ^ mix);
                    break;
                case 1:
                    mix ^= mix ^ mix;
                    break;
                case 2:
                    v += (Integer.highestOneBit(state) ^ v) - ((mix | v) ^ mix & 0x89);
                    break;
                case 3:
                    acc -= (Integer.bitCount(acc) ^ mix) + (v + v) * 859;
                    break;
                default:
                    mix -= (Integer.reverseBytes(state) ^ v) - (mix - v);
                    break;
            }
            for (int j = 0; j < 2; j++) {
                v ^= v - state;
                mix -= ((mix | mix) ^ mix & 0x6e) - (state + v);
            }
            int w = (c + acc) * 291;
            v = w - (Integer.rotateRight(mix, w & 0x1F) + (state + w));
            // Six masked bits plus 32 give 32..95, one character per input character.
            out.append((char) (((Integer.rotateLeft(v, 28) + mix ^ acc) & 0x3F) + 32));
        }
        return out.toString();
    }

    public long gcdFold(int a, int b) {
        int keyed = a ^ b ^ state;
        int v = 389322405;
        int mix = Integer.bitCount(keyed) ^ 0x173496a5;
        // Three rounds. The loop index j is ored into keyed, so each round differs.
        for (int j = 0; j < 3; j++) {
            mix ^= keyed - v;
            v -= (v + v) * 571 - ((keyed | j) ^ keyed & 0x314);
        }
        int shifted = mix >>> (keyed & 0x1F);
        int w = mix * state ^ keyed - keyed;
        int x = shifted + (Integer.reverse(state) ^ shifted) ^ (state + keyed) * 213;
        // Widening before abs and the added 1..256 keep num at 1 or more.
        long num = Math.abs((long) a) + (keyed & 0xFF) + 1L;
        // den is at least 1, so every modulus in the loop below divides by a positive value.
        long den = Math.abs((long) b) + (x & 0xFF) + 1L;
        // Euclid's algorithm on the salted operands
        while (den != 0L) {
            long tmp = den;
            den = num % den;
            num = tmp;
        }
        // Subtraction binds tighter than xor. The sign-extended int is xored into the gcd.
        return num ^ (keyed ^ Integer.rotateLeft(x, 24) - w);
    }

    public List<String> splitReversed(String s) {
        int v = 389321799;
        int mix = Integer.reverse(state) ^ 0x17349447;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            int w = v - state ^ (v + v) * 329;
            int round = 4;
            int shift;
            int rotated;
            // Four rounds. shift and rotated keep their last-round values, which the lines after
            // the loop use.
            do {
                shift = w & 0x1F;
                rotated = Integer.rotateLeft(mix, shift);
                mix += (Integer.bitCount(mix) ^ rotated) - rotated * mix;
            } while (--round > 0);
            mix -= ((mix | w) ^ mix & 0x148) + Integer.rotateRight(mix, shift);
            v = w - (mix + w) * 827;
            sb = sb.append(ch);
            // The mask 6 tests bits 1 and 2. A part closes when both are zero.
            if (((Integer.rotateLeft(v, 19) + mix ^ rotated) & 6) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Parts hold reversed text. Joined, they give the first len characters in reverse.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    public int[] scrambleInts(int[] values) {
        int acc = state;
        int v = 389322044;
        int mix = Integer.bitCount(acc) ^ 0x1734953c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = values[i];
            int w = mix + (mix + acc) * 639;
            v += w - v + Integer.rotateLeft(w, state & 0x1F);
            // A signed test: any value above 6 takes the first branch.
            if ((v ^ val) > 6) {
                acc -= Integer.bitCount(val) ^ v ^ (Integer.lowestOneBit(state) ^ v);
                v -= (acc | w) ^ acc & 0x271 ^ v >>> (v & 0x1F);
            } else {
                acc ^= v - state - Integer.rotateLeft(v, state & 0x1F);
            }
            int y = w + ((acc + v) * 111 ^ Integer.rotateRight(acc, v & 0x1F));
            // A single iteration, with remaining 0, so z | remaining is z.
            for (int j = 1; j > 0; j--) {
                int remaining = j - 1;
                int z = v + (v * val ^ (state ^ acc));
                v = z & 0x31a ^ (z | remaining);
            }
            mix = y - (y ^ y);
            // v, acc and mix persist, so each output depends on earlier inputs.
            out[i] = Integer.rotateLeft(v, 17) + mix ^ acc;
        }
        return out;
    }

    public long[] runningLongs(int[] values) {
        int acc = state;
        int v = 389322115;
        int mix = Integer.reverse(acc) ^ 0x17349583;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int val = values[i];
            for (int j = 0; j < 2; j++) {
                v -= state * mix;
                mix = (mix >> (acc & 0x1F)) + (acc + mix) * 345;
            }
            acc += acc >> (v & 0x1F);
            int w = acc + val;
            int y = v + w;
            // * binds tighter than &, so phase is the low two bits of state * mix. Phases 2 and 3
            // share the last branch.
            int phase = state * mix & 3;
            if (phase == 0) {
                y = acc >>> (mix & 0x1F);
            } else if (phase == 1) {
                acc ^= Integer.bitCount(val);
            } else {
                acc = Integer.rotateLeft(acc, mix & 0x1F) ^ w * 87;
            }
            v = (y + y) * 439 - (Integer.reverseBytes(y) ^ acc);
            // The packed long is subtracted from the running sum, and out[i] records the sum so
            // far.
            sum -= (long) (Integer.rotateLeft(v, 9) + mix ^ acc) << 32 ^ v & 0xFFFFFFFFL;
            out[i] = sum;
        }
        return out;
    }

    public long foldMatrix(int[][] rows) {
        int acc = state;
        int v = 389322495;
        int mix = Integer.bitCount(acc) ^ 0x173496ff;
        // At most 16 rows are folded. A null matrix returns a value made only from the starting
        // state.
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = rows[i];
            // A null row is skipped without changing acc, v or mix.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // Columns are read right to left, and only the first 16 are used.
                    int val = row[cols - 1 - j];
                    int w = acc + (v * val + (state + v) * 511) ^ (v + v) * 709;
                    mix ^= v + val;
                    acc = w - (w + mix) * 513;
                    int phase = Integer.rotateRight(mix, mix & 0x1F) & 3;
                    switch (phase) {
                        case 0:
                            v ^= ((v | state) ^ v & 0x64) - (state ^ acc);
                            break;
                        case 1:
                            acc += v + mix;
                            break;
                        case 2:
                            v += mix - val;
                            break;
                        default:
                            mix = Integer.rotateLeft(v, val & 0x1F) + v * acc;
                            break;
                    }
                }
            }
        }
        // A mixed high word combined with v's unsigned low word.
        return (long) (Integer.rotateLeft(v, 31) - mix ^ acc) << 32 ^ v & 0xFFFFFFFFL;
    }
}
