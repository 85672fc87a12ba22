/*
 * Deterministic bit mixing keyed by the public seed: each method folds seed and its arguments
 * through rotations, bit and byte reversals, multiplications and value-dependent branches,
 * yielding ints, gcd-based longs, scaled doubles, byte arrays, bucket counts, printable strings,
 * token splits, sorted arrays or counted and prefixed maps. No method writes a field, so results
 * depend only on the arguments and the current seed, and calls need no particular order. Arrays
 * are cut to their first 32 elements and strings to their first 64 chars, with null counting as
 * empty, and state carries forward from element to element. finish first passes its argument
 * through MixHasher.mixSingle.
 */
package app.hash84;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash92.MixHasher;

/** Helper hasher. */
public final class HashMixer {
    /**
     * Every method reads this and none writes it, so a caller that changes it changes every later
     * result. Many shift and rotate distances come from seed & 0x1f, so only its low five bits
     * matter there; with the default 529030 that distance is 6.
     */
    public int seed = 529030;
    public final long salt;

    /**
     * Only salt is assigned here; seed keeps its initializer value until a caller changes it.
     */
    public HashMixer() {
        salt = 378595393L;
    }

    public int mixInt(int value) {
        int acc = seed ^ value;
        int swap = Integer.reverseBytes(acc);
        int v = 378595468;
        int carry = swap ^ 0x1690e88c;
        int mode = (378595468 + acc) * 177;
        // & 3 keeps two bits, so k is 0 to 3 even for a negative mode; 0 rewrites carry, 1
        // replaces v, 2 rebuilds carry from acc and value, 3 adds to acc.
        int k = mode & 3;

        if (k != 0) {
            if (k != 1) {
                if (k != 2) {
                    if (k != 3) {
                        carry -= (acc >>> (seed & 0x1f)) + ((carry | acc) ^ carry & 0xe7);
                    } else {
                        acc += Integer.highestOneBit(value) ^ acc;
                    }
                } else {
                    carry = (acc + value) * 637;
                }
            } else {
                v = 0x1690e88c ^ ((seed | 0x1690e88c) ^ 4) - 378595464;
            }
        } else {
            carry ^= (carry + 378595468) * 685;
        }

        // value & 0x1f limits the rotate distance to 0..31; for value 37 the distance is 5.
        int sum = carry + Integer.rotateRight(v, value & 0x1f);
        // sum is fixed inside this loop, so both passes take the same amount from acc, with int
        // wraparound.
        for (int pass = 0; pass < 2; pass++) {
            acc = acc - (sum - sum) - (Integer.reverse(sum) ^ sum);
        }

        // Parsed as (v - acc) ^ sum, because subtraction binds tighter than XOR.
        int cross = v - acc ^ sum;
        int spread = (v >>> (cross & 0x1f)) - (cross + seed) * 327;
        // Evaluated as (rotateLeft(v, 14) + spread) ^ acc.
        return Integer.rotateLeft(v, 14) + spread ^ acc;
    }

    public int scrambleInt(int value) {
        int x = seed ^ value;
        int reversed = Integer.reverse(x);
        int v = 378595776;
        int mask = reversed ^ 0x1690e9c0;
        // Four rounds; each lowers v or shifts mask depending on a signed comparison of the
        // rotated mask with x, so a negative x or mask can flip the branch taken.
        for (int k = 0; k < 4; k++) {
            if (Integer.rotateLeft(mask, k & 0x1f) < x) {
                v -= mask + value;
            } else {
                mask -= x - v;
            }
        }
        int rot = Integer.rotateLeft(v, value & 0x1f);
        int mixed = Integer.reverseBytes(x) ^ mask;
        int shift = mask & 0x1f;
        // Shift binds tighter than &, so this is (mixed >>> shift) & 3, a value 0 to 3 that
        // selects one update below.
        int phase = mixed >>> shift & 3;
        if (phase != 0) {
            if (phase != 1) {
                if (phase != 2) {
                    if (phase != 3) {
                        rot += ((mask | rot) ^ mask & 0x107) + (mixed - seed);
                    } else {
                        mixed -= mask - mixed - ((value | mask) ^ mask & 0x3d3);
                    }
                } else {
                    mask -= mixed - value + (mask >>> shift);
                }
            } else {
                mixed += mixed + rot;
            }
        } else {
            rot -= (mixed + rot) * 523 - (mixed >> (rot & 0x1f));
        }
        // The rotate uses only seed's low five bits, while seed * mixed uses all of seed.
        int tail = mixed - (Integer.rotateLeft(mixed, seed & 0x1f) ^ seed * mixed);
        // Evaluated as (rotateLeft(rot, 3) - mask) ^ tail.
        return Integer.rotateLeft(rot, 3) - mask ^ tail;
    }

    public int mixPair(int a, int b) {
        // x is symmetric in a and b, but a enters again through mixed below, so mixPair(a, b) and
        // mixPair(b, a) can differ.
        int x = b ^ a ^ seed;

        int buf = Integer.bitCount(x) ^ 0x1690e9ad;
        int scratch = 0x1690e9ad ^ x + x;
        int mixed = buf + seed * buf - (scratch - a);
        // Only when the rotated mix equals x does x change; otherwise scratch and mixed are both
        // updated.
        if (Integer.rotateLeft(mixed, scratch & 0x1f) != x) {
            scratch ^= scratch * mixed;
            mixed += (seed | x) ^ x & 0x10e;
        } else {
            x -= mixed ^ x;
        }

        return Integer.rotateLeft(scratch, 2) ^ x ^ mixed;
    }

    public int combine(int a, int b) {
        int v = a ^ b ^ seed;
        Integer.bitCount(v);
        int k = 4;
        int swap;
        // Runs exactly four times: --k is tested after each body, taking k from 4 down to 1.
        do {
            swap = Integer.reverse(seed) ^ v;
            v ^= 378595967 + swap;
        } while (--k > 0);
        // swap holds its value from the last pass; parsed as v ^ (rotateLeft(...) + swap).
        return v ^ Integer.rotateLeft(378595967 + (swap + v) * 583, 8) + swap;
    }

    public long mixLong(int a, int b) {
        int u = a ^ b ^ seed;
        int bits = Integer.bitCount(u);
        int v = 378595817;
        int mask = bits ^ 0x1690e9e9;

        // Four passes of the do-while; round enters the else branch as 4, 3, 2 and then 1.
        int round = 4;
        do {
            if (mask >> (mask & 0x1f) > u) {
                v += Integer.rotateLeft(v, seed & 0x1f) ^ (v ^ mask);
            } else {
                mask = mask & 0x1ea ^ (mask | round) ^ mask >>> (u & 0x1f);
            }
        } while (--round > 0);

        // The test reads only u, which does not change here, so both passes take the same branch.
        for (int idx = 0; idx < 2; idx++) {
            if (Integer.rotateRight(u, u & 0x1f) > 31) {
                mask = v - a;
            } else {
                mask += v - v;
            }
        }

        int x = v ^ (Integer.rotateLeft(u, a & 0x1f) ^ Integer.rotateLeft(mask, u & 0x1f));
        int y = u + Integer.rotateRight(x, mask & 0x1f) ^ Integer.rotateLeft(mask, x & 0x1f);
        int z = (y + mask) * 107 - ((mask | y) ^ y & 0x18);
        int w = (y & 0xf7 ^ (y | x)) + (Integer.reverse(a) ^ x);
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648 as a long),
        // and adding the low byte of w plus 1 makes l at least 1.
        long l = Math.abs((long) a) + (w & 0xff) + 1L;
        // r is likewise at least 1, so the first modulo never divides by zero.
        long r = Math.abs((long) b) + (x & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            // Euclid by repeated remainder: once the new divisor l is zero, prev holds the gcd of
            // the starting pair. For l = 12, r = 18: (12, 18) gives r = 12, (18, 12) gives 6, (12,
            // 6) gives 0, and prev comes back as 6.
            long prev = l;
            l = r;
            if (l == 0L) {
                // The int expression is sign-extended to long before the XOR, so a negative int
                // flips every upper 32 bits of the gcd.
                return prev ^ (w ^ Integer.rotateLeft(x, 20) ^ z);
            }
            r = prev % l;
        }
    }

    public long mixLongPair(int a, int b) {
        int u = a ^ b ^ seed;
        int bits = Integer.bitCount(u);
        int v = 378595755;
        int mask = bits ^ 0x1690e9ab;
        int mixed = mask ^ (u - u ^ (mask ^ a));
        // Runs once with k = 0; v - k ^ rotateLeft(...) parses as (v - k) ^ rotateLeft(...).
        for (int k = 0; k < 1; k++) {
            mixed ^= mixed - a + Integer.rotateRight(mixed, u & 0x1f);
            v -= v - k ^ Integer.rotateLeft(u, v & 0x1f);
        }
        int[] steps = new int[2];
        int x = mixed ^ u;
        int y = v ^ x * u;
        steps[0] = y * x;
        steps[1] = (u + y) * 917;
        // Each pass adds the stored step to y and XORs the sum back in, steps[0] before steps[1].
        for (int k = 0; k < 2; k++) {
            y ^= steps[k] + y;
        }
        int shift = u & 0x1f;
        // The left shift distance is y's own low five bits, so most of y can be shifted out past
        // bit 31.
        int z = (y << (y & 0x1f)) - Integer.rotateRight(x, shift);
        int w = u ^ Integer.rotateRight(z, shift);
        // Same setup as mixLong: both starting values are at least 1, so the remainder loop below
        // never divides by zero on entry.
        long l = Math.abs((long) a) + (w & 0xff) + 1L;
        long r = Math.abs((long) b) + (y & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long prev = l;
            l = r;
            if (l == 0L) {
                // Parsed as prev ^ (w ^ (rotateLeft(y, 27) + z)), with the int part sign-extended
                // to long.
                return prev ^ (w ^ Integer.rotateLeft(y, 27) + z);
            }
            r = prev % l;
        }
    }

    public double[] scaleDoubles(double[] arr) {
        int bits = Integer.bitCount(this.seed);
        int v = 378596180;
        int mask = bits ^ 0x1690eb54;

        int count;
        if (arr == null) {
            count = 0;
        } else {
            // At most 32 elements are scaled; a null array yields an empty result.
            count = Math.min(arr.length, 32);
        }

        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // The cast keeps the low 32 bits of the IEEE bit pattern; for 1.0 (0x3FF0000000000000)
            // h is 0.
            int h = (int) Double.doubleToLongBits(arr[i]);
            if (((mask | h) ^ mask & 0x71) > 22) {
                v -= mask - ((mask | mask) ^ mask & 0x396 ^ v - h) ^ mask + h;
            }
            int k = 4;
            int mixed;
            do {
                mixed = v * seed - (mask - seed ^ (mask + seed) * 27);
            } while (--k > 0);
            int next = v + (Integer.bitCount(mixed) ^ mask);
            mask ^= mixed - h + (h + next) * 7;
            v = next << (next & 0x1f);
            // The multiplier is the low seven bits plus one, 1 to 128, and the divisor |mask| + 1
            // is at least 1; abs on the double avoids int overflow at Integer.MIN_VALUE. With
            // those bits equal to 5 and mask -3 the element is scaled by 6 / 4 = 1.5. NaN stays
            // NaN, and infinities and zeros keep their sign because both factors are positive.
            out[i] = arr[i] * (((Integer.rotateLeft(v, 13) - mask ^ mixed) & 0x7f) + 1.0) / (Math.abs((double) mask) + 1.0);
        }

        return out;
    }

    public int hashString(String s, int n) {
        // n perturbs the starting state, so the same string mixes differently for each n.
        int m = n ^ seed;
        int swap = Integer.reverseBytes(m);
        int mask2 = 378595840;
        int mask = swap ^ 0x1690ea00;

        if (s == null) {
            s = "";
        }
        // Only the first 64 chars count; a null string gives the same result as an empty one.
        int limit = Math.min(s.length(), 64);

        for (int idx = 0; idx < limit; idx++) {
            char c = s.charAt(idx);
            // c & 0x1f takes the char's low five bits as the shift, so chars 32 apart, such as 'A'
            // and 'a', shift alike here.
            int mixed = Integer.rotateRight(mask, seed & 0x1f) ^ mask >>> (c & 0x1f);

            for (int k = 0; k < 4; k++) {
                mixed += mask2;
            }

            m = mixed ^ (Integer.lowestOneBit(mask) ^ mask);
            // Triples mask, wrapping on overflow.
            mask += mask + mask;
            // With a positive seed this holds unless mask2 + seed overflows: with seed 529030 and
            // mask2 = Integer.MAX_VALUE - 100 the sum wraps negative and the else branch runs.
            // With seed 0 it never holds.
            if (mask2 + seed > mask2) {
                mask2 = m >> (seed & 0x1f);
                mask -= (c + mask) * 581;
            } else {
                mask2 += mask2 - m + Integer.rotateRight(mask, seed & 0x1f);
            }
        }

        // Parsed as (rotateLeft(mask2, 12) + mask) ^ m; an empty string skips the loop and returns
        // a mix of the starting state.
        return Integer.rotateLeft(mask2, 12) + mask ^ m;
    }

    public int[] bucketChars(String s) {
        int m = seed;
        int swap = Integer.reverseBytes(m);
        int mask2 = 378595810;
        int mask = swap ^ 0x1690e9e2;

        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        // Ten counters; each position adds 1 to 4 to one of them, so the total lies between limit
        // and 4 * limit.
        int[] out = new int[10];

        // Positions are visited from the end of the capped prefix back to its start.
        for (int i = 0; i < limit; i++) {
            s.charAt(limit - 1 - i);
            int step = mask2 - mask * m;
            int mixed = m ^ step * m - seed * mask;
            mask2 = step - (((mixed | mask) ^ mixed & 0x260) + (Integer.lowestOneBit(mask) ^ mixed));

            for (int p = 0; p < 3; p++) {
                int r = mixed & 0x1f;
                // This holds when rotating mask by r leaves it unchanged, for instance when r is 0
                // or mask is 0 or -1.
                if (Integer.rotateRight(mask, r) != mask) {
                    mask2 += Integer.rotateLeft(mixed, r) - ((mask2 | mask) ^ mask2 & 0xb2);
                } else {
                    mixed ^= ((mask | mask) ^ mask & 0x220) + (mask ^ mixed);
                }
            }

            m = mixed ^ mixed;
            // Clearing the sign bit before % 10 keeps the index in 0..9; a mix of -7 becomes
            // 2147483641, index 1.
            out[((Integer.rotateLeft(mask2, 5) ^ m ^ mask) & 0x7fffffff) % 10] += (mask & 3) + 1;
        }

        return out;
    }

    public int[] mixArray(int[] arr) {
        int m = seed;
        int swap = Integer.bitCount(m);
        int v = 378596384;
        int diff = 0x1690ec20 ^ swap;

        // out has exactly len entries, at most 32.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int t = arr[i];
            // diff, m and v carry across elements, so an earlier input can change later outputs.
            diff ^= v + m;
            m = (m + diff) * 799 - v * diff;

            // The element t is folded into m only inside this branch.
            if (Integer.rotateRight(m, diff & 0x1f) <= v) {
                diff = (diff + m) * 741 + (m + m) * 331;
                m += (m | m) ^ m & 0x39e ^ diff - t;
            }

            v = diff >> (m & 0x1f);
            out[i] = Integer.rotateLeft(v, 16) ^ m ^ diff;
        }

        return out;
    }

    public long[] runningSum(int[] arr) {
        int m = seed;
        int swap = Integer.reverseBytes(m);
        int v = 378595660;
        int diff = 0x1690e94c ^ swap;

        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        // Running total: out[i] is the total after element i, and long arithmetic wraps silently
        // on overflow.
        long acc = 0L;

        for (int i = 0; i < len; i++) {
            int sample = arr[i];
            int tmp = diff + v * seed;
            int base = m + seed ^ ((seed | m) ^ m & 0x256);

            // Both passes compute the same tmp, and m drops by the (base | pass) term twice, with
            // pass 0 and then 1.
            for (int pass = 0; pass < 2; pass++) {
                tmp = base - seed;
                m -= (base | pass) ^ base & 0x3e2;
            }

            for (int pass = 0; pass < 2; pass++) {
                m = (tmp | tmp) ^ tmp & 0x22 ^ tmp + base;
            }

            int swirl = Integer.rotateLeft(base, m & 0x1f) ^ sample + tmp;
            v = swirl + ((swirl | tmp) ^ swirl & 0x9c);
            diff = tmp + ((v ^ v) + (m + v) * 701);
            // Builds a 64-bit step from the mixed int shifted into the high half, XORed with v's
            // unsigned low 32 bits; masking with 0xffffffffL stops a negative v from
            // sign-extending into the high half. For v = -1 the low half is 0xffffffff and the
            // high half is untouched.
            acc -= (long) (Integer.rotateLeft(v, 25) ^ m ^ diff) << 32 ^ v & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    public long[] accumulateInts(int[] arr) {
        int m = seed;
        int swap = Integer.reverseBytes(m);
        int v = 378595546;
        int mask = swap ^ 0x1690e8da;

        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long acc = 0L;

        // Same running-subtraction layout as runningSum with a different per-element mix; the
        // element t enters only through steps[2].
        for (int i = 0; i < len; i++) {
            int[] steps = new int[3];
            int t = arr[i];
            mask ^= (mask + mask) * 217 ^ mask * m;
            // r is taken from v before v is replaced, and it is reused below for the rotate of
            // mask.
            int r = v & 0x1f;
            m = (m ^ m + v + (v >> (m & 0x1f))) - Integer.rotateLeft(v, r) + ((seed + mask) * 751 ^ mask - v);
            steps[0] = m >> (mask & 0x1f);
            steps[1] = mask ^ m;
            steps[2] = mask - t;
            // Applied in order steps[0], steps[1], steps[2], each XORed into m with v added.
            for (int k = 0; k < 3; k++) {
                m ^= steps[k] + v;
            }
            v = Integer.rotateRight(mask, r);
            acc -= (long) (Integer.rotateLeft(v, 9) + mask ^ m) << 32 ^ v & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    public byte[] mixBytes(byte[] arr, int n) {
        // n is folded into the starting state alongside seed.
        int m = n ^ seed;
        int swap = Integer.bitCount(m);
        int v = 378596150;
        int diff = 0x1690eb36 ^ swap;

        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }

        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = arr[i];

            // Three rounds of the do-while, with p going 3, 2, 1.
            int p = 3;
            do {
                v ^= (v + v) * 285 + (diff - v);
                diff ^= Integer.lowestOneBit(diff) ^ m ^ (v + diff) * 65;
            } while (--p > 0);

            v += v << (m & 0x1f);
            int rot = Integer.rotateRight(m, seed & 0x1f);
            int step = rot - (rot ^ rot);

            for (int r = 0; r < 1; r++) {
                step -= seed ^ step;
                v = (v + r) * 467;
            }

            m = step + (seed ^ v);
            // The cast to byte keeps only the low eight bits of the int.
            out[i] = (byte) (Integer.rotateLeft(v, 3) + diff ^ m);
        }

        return out;
    }

    public Map<String, Integer> countOccurrences(String[] arr) {
        int m = seed;
        Integer.reverseBytes(m);

        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }

        // LinkedHashMap keeps keys in order of first insertion, so iteration follows input order.
        Map<String, Integer> out = new LinkedHashMap<>();
        int v = 378595707;
        for (int i = 0; i < count; i++) {
            String s = arr[i];
            // A null element hashes as 0 here and later contributes an empty key prefix.
            int h = s == null ? 0 : s.hashCode();
            int twice = (m + m) * 933;
            m = m + (((v | h) ^ v & 0x133) - Integer.rotateLeft(v, m & 0x1f)) - (twice - twice);
            int r = m >> (m & 0x1f);
            for (int k = 0; k < 4; k++) {
                // Four passes; v changes between passes, so the branch taken can differ from pass
                // to pass.
                if ((v + r) * 399 == r) {
                    v ^= v - h;
                } else {
                    v -= v * m;
                }
            }

            String base = arr[i];
            String cleaned;
            if (base == null) {
                cleaned = "";
            } else {
                cleaned = base.trim();
            }

            // The suffix is toHexString of a value 0..31, one or two hex digits from "0" to "1f".
            // Equal trimmed strings share a key only when their suffixes match; " a" and "a" both
            // trim to "a".
            String key = cleaned + Integer.toHexString((Integer.rotateLeft(v, 17) + r ^ m) & 0x1f);

            // A missing key starts at 1; an existing one is incremented.
            Integer prev = out.get(key);
            int bump = 1;
            if (prev != null) {
                bump = 1 + prev.intValue();
            }
            out.put(key, bump);
        }

        return out;
    }

    public Map<String, String> prefixKeys(Map<String, String> src, String prefix) {
        int m = seed;
        int swap = Integer.reverse(m);
        int v = 378595644;
        int diff = 0x1690e93c ^ swap;

        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) {
            // A null map gives an empty map; src has no size cap.
            return out;
        }

        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : src.entrySet()) {
            // Concatenating with "" turns a null key into the string "null"; values are treated
            // the same way below.
            String k = entry.getKey() + "";
            int kh = k.hashCode();
            // m, diff and v carry from entry to entry, so the suffix for a key depends on src's
            // iteration order.
            m -= Integer.rotateRight(v, kh & 0x1f);
            diff += (diff + m) * 509;
            v = m * diff;

            for (int p2 = 0; p2 < 3; p2++) {
                v = v + (m + kh + (v ^ v)) + diff - seed * diff;
            }

            String val = entry.getValue() + "";
            String open = pre + k + Integer.toHexString(Integer.rotateLeft(v, 28) ^ m ^ diff);
            // If two entries produce the same output key, put keeps the later value and the map
            // ends up smaller than src.
            out.put(open, val);
        }
        return out;
    }

    public int finish(int value) {
        // A fresh MixHasher is made on each call, and only its mixSingle result is used.
        MixHasher h = new MixHasher();
        int f = h.mixSingle(value);

        int m = seed ^ f;
        int swap = Integer.reverseBytes(m);
        int v = 378595883;
        int diff = m - 378595363;
        int m2 = Integer.rotateRight(swap ^ 0x1690ea2b, f & 0x1f)
                - (Integer.highestOneBit(seed) ^ 0x1690ea2b);

        // Three passes; a signed comparison of v * m2 with diff decides whether v or m2 is updated
        // in each one.
        for (int k = 0; k < 3; k++) {
            if (v * m2 >= diff) {
                v += m2 + seed + (Integer.bitCount(seed) ^ v);
            } else {
                m2 += (m2 << (diff & 0x1f)) + v * diff;
            }
        }

        // Parsed as ((seed + m2) * 341) ^ (rotateLeft(v, 7) - m2).
        return (seed + m2) * 341 ^ Integer.rotateLeft(v, 7) - m2;
    }

    public long[] runningXor(int[] arr) {
        int m = seed;
        int swap = Integer.reverse(m);
        int v = 378595503;
        int diff = 0x1690e8af ^ swap;

        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }

        long[] out = new long[len];
        // XOR accumulator: out[i] is the XOR of the 64-bit steps for elements 0 through i, so
        // out[i] ^ out[i - 1] recovers step i.
        long acc = 0L;

        for (int i = 0; i < len; i++) {
            int sample = arr[i];

            for (int r2 = 0; r2 < 1; r2++) {
                if (m >>> (m & 0x1f) != 18) {
                    m = diff * v + (diff << (seed & 0x1f));
                } else {
                    m -= (v ^ m) - (diff + m) * 407;
                }
            }

            int step = v - (m ^ v) + Integer.rotateLeft(m, seed & 0x1f);
            m -= (diff >> (seed & 0x1f)) + (diff - seed);
            v = step - step * m;
            // High half from the mixed int and low half from v's unsigned bits, laid out as in
            // runningSum but XORed into acc.
            acc ^= (long) (Integer.rotateLeft(v, 30) - diff ^ m) << 32 ^ v & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    public int[] sortInts(int[] arr, boolean descending) {
        int m = seed;
        int swap = Integer.bitCount(m);
        int v = 378596303;
        int diff = 0x1690ebcf ^ swap;

        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }

        int[] out = new int[len];
        // This pass builds out from arr; the sort then reorders these derived values, not the
        // input elements.
        for (int i = 0; i < len; i++) {
            int t = arr[i];
            for (int z1 = 0; z1 < 4; z1++) {
                diff -= v + m;
            }
            int shifted = v ^ v << (m & 0x1f);
            m -= diff * m + (shifted ^ t);
            if ((Integer.lowestOneBit(diff) ^ shifted) != m) {
                diff += (shifted + diff) * 893 + (m - diff);
                m ^= Integer.reverse(m);
            } else {
                Integer.reverseBytes(m);
            }
            diff += diff * diff;
            v = m - t - Integer.rotateLeft(diff, m & 0x1f);
            out[i] = Integer.rotateLeft(v, 7) ^ m ^ diff;
        }

        // insertion sort
        int p = 1;
        // Insertion sort over at most 32 entries: each key shifts larger (or, when descending,
        // smaller) predecessors right by one. For [3, 1, 2] ascending, 1 moves before 3 giving [1,
        // 3, 2], then 2 lands between them giving [1, 2, 3].
        while (p < out.length) {
            int key = out[p];
            int q = p - 1;
            // The comparisons are strict, so equal entries stop the shift and ties keep their
            // order.
            while (q >= 0 && (descending ? out[q] < key : out[q] > key)) {
                out[q + 1] = out[q];
                q--;
            }
            out[q + 1] = key;
            p++;
        }

        return out;
    }

    public int[] selectSortInts(int[] arr, boolean descending) {
        int m = seed;
        int swap = Integer.bitCount(m);
        int v = 378595929;
        int diff = 0x1690ea59 ^ swap;

        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        // As in sortInts, the values sorted are derived ones, not the inputs.
        for (int i = 0; i < len; i++) {
            int t = arr[i];
            int step = diff + v + (diff & 0x273 ^ (diff | diff));
            m -= step ^ v;
            v += (Integer.highestOneBit(seed) ^ m) + Integer.rotateLeft(m, m & 0x1f);
            diff = step - ((Integer.reverseBytes(t) ^ m) + (step + m) * 515);
            for (int k = 0; k < 2; k++) {
                diff += (Integer.highestOneBit(diff) ^ v) + (diff - seed);
                m -= Integer.rotateLeft(v, diff & 0x1f) - (Integer.reverseBytes(v) ^ diff);
            }
            out[i] = Integer.rotateLeft(v, 16) + diff ^ m;
        }

        // selection sort
        for (int p = 0; p < len; p++) {
            // Selection sort: find the smallest (or, when descending, largest) remaining value and
            // swap it into p. The strict comparison keeps the first of equal candidates, and a
            // swap with best equal to p leaves the array unchanged.
            int best = p;
            for (int q = p + 1; q < len; q++) {
                if (descending ? out[q] > out[best] : out[q] < out[best]) {
                    best = q;
                }
            }
            int tmp = out[p];
            out[p] = out[best];
            out[best] = tmp;
        }

        return out;
    }

    public int[] bucketCharsTen(String s) {
        int m = seed;
        int swap = Integer.bitCount(m);
        int diff = 378596372;
        int mask = 0x1690ec14 ^ swap;

        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        int[] out = new int[10];

        // Chars are read from the end of the prefix toward its start; c feeds mixed, the rotate in
        // step and the final branch.
        for (int i = 0; i < limit; i++) {
            int[] steps = new int[3];
            char c = s.charAt(limit - 1 - i);
            int mixed = diff ^ (diff ^ diff) + (m + c) * 535;
            steps[0] = m + mask;
            int shifted = mixed + m;
            steps[1] = shifted * 333;
            steps[2] = shifted * 125;

            for (int k = 0; k < 3; k++) {
                // Three updates of m using steps[0] to steps[2] in order.
                m -= (m + mask) * 927 - (steps[k] + mask) * 297;
            }

            diff = mixed ^ mask + mixed;
            int step = mask - ((diff ^ diff) + Integer.rotateRight(mask, c & 0x1f));
            mask = step ^ (step ^ diff) + (diff + step) * 87;
            // & binds before ^, so the left side is (seed | diff) ^ (diff & 0x2e0), compared with
            // m as signed ints.
            if (((seed | diff) ^ diff & 0x2e0) <= m) {
                diff += ((m | diff) ^ m & 0x12) + m * diff;
                m ^= c ^ m;
            } else {
                mask -= diff - mask;
            }
            // The sign bit is cleared before % 10, so the index is 0..9; the increment is 1 to 4
            // from mask's low two bits.
            out[((Integer.rotateLeft(diff, 26) - mask ^ m) & 0x7fffffff) % 10] += (mask & 3) + 1;
        }

        return out;
    }

    public int[] bucketCharsEight(String s) {
        int m = seed;
        int reversed = Integer.reverse(m);
        int v = 378596081;
        int mask = reversed ^ 0x1690eaf1;

        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        int[] out = new int[8];

        for (int i = 0; i < limit; i++) {
            // The char's low five bits set the rotate of mask, and mask's low five bits set the
            // shift of m.
            int mixed = v ^ (m << (mask & 0x1f)) + Integer.rotateLeft(mask, s.charAt(limit - 1 - i) & 0x1f);
            v = mixed - ((m | m) ^ m & 4);
            int step = m ^ (m >>> (v & 0x1f)) - m * m;
            mask = mask - (mask - m + ((mixed | mask) ^ mixed & 0x1cb)) - ((step | step) ^ step & 0x1e5);
            m = step ^ (mask * mask ^ (seed ^ mask));
            // Index 0..7 after clearing the sign bit; the increment is 1 to 4.
            out[((Integer.rotateLeft(v, 8) - mask ^ m) & 0x7fffffff) % 8] += (mask & 3) + 1;
        }

        return out;
    }

    public int[] bucketCharsFourteen(String s) {
        int m = seed;
        int bits = Integer.bitCount(m);
        int v = 378596251;
        int mask = bits ^ 0x1690eb9b;

        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        int[] out = new int[14];

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            // The rotate distance comes from the char, so the branch depends on it; the comparison
            // with m is signed.
            if (Integer.rotateRight(mask, c & 0x1f) <= m) {
                m -= ((v | m) ^ v & 0x224) + (mask - mask);
                Integer.bitCount(c);
                Integer.rotateRight(m, mask & 0x1f);
            }
            int step = v * m ^ v - seed;
            for (int k = 0; k < 2; k++) {
                v -= (Integer.bitCount(v) ^ m) - (Integer.bitCount(m) ^ v);
                m = (m ^ step) - (m >>> (step & 0x1f));
            }
            m += Integer.reverse(step) ^ v ^ step * step;
            mask = step - (Integer.bitCount(m) ^ v);
            // The sign bit is cleared before % 14, so the index is 0..13; a mix of -1 becomes
            // 2147483647, and 2147483647 % 14 = 1.
            out[((Integer.rotateLeft(v, 31) - mask ^ m) & 0x7fffffff) % 14] += (mask & 3) + 1;
        }

        return out;
    }

    public int lastMatchIndex(int[] arr, int target) {
        // target seeds v and m2, so it shapes the running state as well as being the value
        // compared against.
        int v = seed ^ target;
        int m = Integer.reverseBytes(v);
        int diff = 378595977;
        int m2 = 0x1690ea89 ^ m;

        int len = arr == null ? 0 : Math.min(arr.length, 32);
        // -1 means no match, including for a null or empty array.
        int out = -1;

        for (int i = 0; i < len; i++) {
            int t = arr[i];
            int r = Integer.rotateLeft(v, seed & 0x1f) + (v << (v & 0x1f));
            int mixed = r + ((r >> (r & 0x1f)) - (seed ^ r));
            m2 ^= diff + mixed - mixed * m2;
            v = m2 + mixed;

            for (int idx = 0; idx < 2; idx++) {
                if ((v + seed) * 693 > diff) {
                    diff ^= m2 - v;
                } else {
                    diff -= Integer.rotateLeft(diff, seed & 0x1f) + (diff - m2);
                }
            }

            // out is overwritten on every match, so the highest matching index is returned.
            if ((Integer.rotateLeft(diff, 3) ^ v ^ m2) == target) {
                out = i;
            }
        }

        return out;
    }

    public int firstMatchIndex(int[] arr, int target) {
        int v = seed ^ target;
        int m = Integer.reverseBytes(v);
        int diff = 378596358;
        int m2 = m ^ 0x1690ec06;

        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int out = -1;

        for (int i = 0; i < len; i++) {
            int x = arr[i];
            // x's low five bits set the rotate distance here.
            int r = (diff ^ m2) - Integer.rotateRight(v - (v >> (seed & 0x1f) ^ (diff ^ v)), x & 0x1f);
            int low = Integer.lowestOneBit(x) ^ m2;
            int mixed = low + (r ^ seed);
            // Parsed as (m2 * x) & 3, giving 0 to 3.
            int phase = m2 * x & 3;
            if (phase != 0) {
                if (phase != 1) {
                    if (phase != 2) {
                        diff += m2 * m2 ^ mixed - m2;
                    } else {
                        diff ^= mixed ^ seed;
                    }
                } else {
                    m2 = Integer.rotateRight(mixed, diff & 0x1f) + (seed + diff) * 635;
                }
            } else {
                mixed ^= x + diff;
            }
            v = mixed - ((mixed | m2) ^ mixed & 0x32a);

            for (int k = 0; k < 2; k++) {
                // m2 - k equals m2 only when k is 0, so the first pass updates diff and the second
                // updates m2.
                if (m2 - k == m2) {
                    diff ^= (Integer.bitCount(seed) ^ m2) - (diff - v);
                } else {
                    m2 ^= (diff + diff) * 951;
                }
            }

            // out is set only on the first match, so this returns the lowest matching index. It
            // returns -1 when nothing matches or the array is null or empty.
            if (out == -1 && (Integer.rotateLeft(diff, 17) ^ v ^ m2) == target) {
                out = i;
            }
        }

        return out;
    }

    public double[] rescaleDoubles(double[] arr) {
        int m = seed;
        int swap = Integer.bitCount(m);
        int v = 378596069;
        int carry = 0x1690eae5 ^ swap;

        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }

        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            long bits = Double.doubleToLongBits(arr[i]);
            int h = (int) bits;

            int bump = v * carry + (v - carry);
            int basis = seed * m + (bump + m) * 61 ^ bump;

            for (int steps = 0; steps < 3; steps++) {
                m = basis - basis;
                carry ^= (m + seed) * 401 - (m - seed);
            }

            // Parsed as (basis + h) & 3: 0 rotates m, 1 adds to basis, and 2 and 3 both adjust
            // carry.
            int mix = basis + h & 3;
            if (mix != 0) {
                if (mix != 1) {
                    carry -= (Integer.reverse(m) ^ carry) + (Integer.reverse(basis) ^ m);
                } else {
                    basis += (carry | carry) ^ carry & 0x287;
                }
            } else {
                m ^= Integer.rotateRight(m, m & 0x1f);
            }

            carry += Integer.bitCount(h) ^ m ^ m * basis;
            v = basis - (basis - basis);
            // The multiplier runs from 1 to 128 and the divisor |carry| + 1 is at least 1, as in
            // scaleDoubles.
            out[i] = arr[i] * (((Integer.rotateLeft(v, 16) ^ m ^ carry) & 0x7f) + 1.0) / (Math.abs((double) carry) + 1.0);
        }

        return out;
    }

    public Map<String, Integer> countOccurrencesHashed(String[] arr) {
        int m = seed;
        int swap = Integer.bitCount(m);
        int v = 378595973;
        int diff = 0x1690ea85 ^ swap;

        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();

            int mixed;
            // Signed comparison: when seed + m is at least the string's hash the first formula
            // runs; otherwise h is mixed in by byte reversal.
            if (seed + m >= h) {
                int step = m + ((v ^ m) - Integer.rotateRight(v, diff & 0x1f));
                mixed = step - (Integer.rotateLeft(diff, seed & 0x1f) - (Integer.lowestOneBit(v) ^ step));
            } else {
                mixed = m ^ (Integer.reverseBytes(h) ^ v) - (m << (m & 0x1f));
            }
            m = mixed - (mixed + v ^ (Integer.lowestOneBit(h) ^ v));
            int spread = (v >>> (diff & 0x1f)) + Integer.rotateRight(m, m & 0x1f);
            int folded = spread - ((m | spread) ^ m & 0xb3);
            v = folded - (folded + m);
            // phase is 0 to 3: 0 adjusts diff by h, 1 adds seed to m, and 2 and 3 both turn diff
            // into diff * (1 + v).
            int phase = m * v & 3;
            int bump = 1;
            if (phase != 0) {
                if (phase != 1) {
                    diff += diff * v;
                } else {
                    m += seed;
                }
            } else {
                diff -= (h + v) * 109;
            }

            String base = arr[i];
            String cleaned;
            if (base == null) {
                cleaned = "";
            } else {
                cleaned = base.trim();
            }

            // The key suffix is one or two hex digits, as in countOccurrences; bump counts repeats
            // of the full key.
            String key = cleaned + Integer.toHexString((Integer.rotateLeft(v, 17) - diff ^ m) & 0x1f);

            Integer prev = out.get(key);
            if (prev != null) {
                bump = 1 + prev.intValue();
            }
            out.put(key, bump);
        }

        return out;
    }

    public double[] weightDoubles(double[] arr) {
        int m = seed;
        int swap = Integer.reverseBytes(m);
        int v = 378595781;
        int diff = 0x1690e9c5 ^ swap;

        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }

        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int[] steps = new int[2];
            // Low 32 bits of the double's bit pattern; doubleToLongBits maps every NaN to one
            // pattern, so all NaNs mix alike.
            int h = (int) Double.doubleToLongBits(arr[i]);
            v = v - ((v | seed) ^ v & 0x147 ^ (diff ^ v)) ^ (m >> (h & 0x1f)) + (diff + seed);
            steps[0] = v ^ seed;
            steps[1] = (diff + v) * 611;

            // Two passes folding steps[0] and then steps[1] into m.
            for (int d = 0; d < 2; d++) {
                m = m & 0x1c ^ (steps[d] | m);
            }

            diff = m << (m & 0x1f);
            for (int d = 0; d < 2; d++) {
                if (diff >> (seed & 0x1f) == v) {
                    diff += diff - diff + (m - diff);
                } else {
                    v = ((m | m) ^ m & 0x112) - (v ^ v);
                }
            }

            // Multiplier 1 to 128 over |diff| + 1; the sign and zero of arr[i] carry through
            // because both factors are positive.
            out[i] = arr[i] * (((Integer.rotateLeft(v, 5) + diff ^ m) & 0x7f) + 1.0) / (Math.abs((double) diff) + 1.0);
        }

        return out;
    }

    public String[] splitTokens(String s) {
        int swap = Integer.reverse(seed);
        int v = 378595449;
        int diff = 0x1690e879 ^ swap;

        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        // Each char is appended before the cut test, so a token ends with the char that triggered
        // the cut and no token is empty; joining the tokens gives back the first min(length, 64)
        // chars of s.
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int ins = Integer.reverseBytes(v) ^ v;

            // Three rounds that rotate diff by seed's low five bits, which is 6 bits per round
            // with the default seed.
            int t = 3;
            do {
                diff = Integer.rotateLeft(diff, seed & 0x1f);
                ins = ins * diff + (Integer.bitCount(diff) ^ diff);
            } while (--t > 0);

            int sig = ins - (((diff | diff) ^ diff & 0x72) - v * c);
            v += Integer.bitCount(seed) ^ diff;

            cur = cur.append(c);
            // Bit 1 of the mix decides whether the current token ends here.
            if (((Integer.rotateLeft(v, 24) - diff ^ sig) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Chars left after the last cut form a final token; an empty or null input returns an
        // empty array.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    public String[] splitChunks(String s) {
        int m = seed;
        int swap = Integer.reverse(m);
        int v = 378596123;
        int mask = 0x1690eb1b ^ swap;

        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int step = v + (v + m);
            int mixed = m - (((seed | m) ^ m & 0x19c) - (Integer.reverse(m) ^ m));
            // mixed * mixed is compared with step as wrapping ints; when they differ, step is
            // reworked instead of mixed.
            if (mixed * mixed == step) {
                mixed = mixed - ((mask | c) ^ mask & 0x2fa ^ (seed + mask) * 213) - (mask >>> (step & 0x1f));
            } else {
                step -= (mixed ^ step) - step * mixed;
            }
            int next = mixed - ((mixed + mask) * 545 - mask * step);
            int folded = step ^ (step - step ^ mask * c);
            m = next - (((next | next) ^ next & 0x137) - (next ^ folded));
            v = folded - (Integer.rotateLeft(mask, 1) ^ Integer.rotateLeft(folded, seed & 0x1f));
            cur = cur.append(c);
            // A cut happens when the low two bits of the mix are both zero, with the same
            // no-empty-chunk and reassembly properties as splitTokens.
            if (((Integer.rotateLeft(v, 21) ^ m ^ mask) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    public int combineTwo(int a, int b) {
        int v = b ^ a ^ seed;
        Integer.reverseBytes(v);
        int t = v - seed;
        int diff = 378596056;
        // a enters twice, through v and through m, so combineTwo(a, b) and combineTwo(b, a) can
        // differ.
        int m = a + 378596056;
        int keep = t ^ m * 239;
        int step = v - (m * 623 - (Integer.highestOneBit(v) ^ v));
        int acc = keep * step ^ step;

        int z = 4;
        do {
            // With seed 0 this test reduces to keep == 0, whatever diff is.
            if (diff * seed == keep) {
                acc ^= acc >> (seed & 0x1f);
            } else {
                diff ^= keep << (seed & 0x1f);
            }
        } while (--z > 0);

        int tail = keep - (diff - diff - (acc ^ keep));
        // Parsed as acc ^ (rotateLeft(diff, 9) - ((diff * tail) ^ tail)).
        return acc ^ Integer.rotateLeft(diff, 9) - (diff * tail ^ tail);
    }

    public String transformString(String s) {
        int m = seed;
        int swap = Integer.bitCount(m);
        int v = 378595866;
        int diff = 0x1690ea1a ^ swap;

        if (s == null) {
            s = "";
        }
        // Output length equals min(length, 64); null input gives an empty string.
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            s.charAt(i);
            for (int j = 0; j < 2; j++) {
                v ^= v * m;
                m = m * diff ^ diff + j;
            }
            v += v - diff - (seed + v) * 563;
            diff ^= Integer.rotateRight(m, diff & 0x1f);
            // Left shift by seed's low five bits; with the default seed, 6, the low six bits of m
            // become zero here.
            m <<= seed & 0x1f;
            // The low six bits plus 32 give a char from 32 (space) to 95 ('_'), so the output is
            // printable ASCII.
            out.append((char) (((Integer.rotateLeft(v, 17) - diff ^ m) & 0x3f) + 32));
        }

        return out.toString();
    }

    public String encodeString(String s) {
        int m = seed;
        int v = Integer.reverseBytes(m) ^ 0x1690e849;

        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int mixed = v - ((m | m) ^ m & 0x5f ^ ((0x1690e849 | c) ^ 1));
            // Parsed as (mixed - 378595401) & 3: 0 doubles mixed and adds c, 1 changes m, and 2
            // and 3 XOR mixed with a c-dependent product.
            int phase = mixed - 378595401 & 3;
            if (phase != 0) {
                if (phase != 1) {
                    mixed ^= (378595401 + c) * 359;
                } else {
                    m -= Integer.rotateRight(m, c & 0x1f) + Integer.rotateRight(m, 9);
                }
            } else {
                mixed += mixed + c;
            }
            v = mixed ^ (c + 378595401) * 583 + (Integer.reverse(mixed) ^ mixed);
            m -= (seed + v) * 337;
            // Each output char lies in 32..95 as in transformString; state carries over, so a
            // char's output depends on all earlier chars.
            out.append((char) (((Integer.rotateLeft(378595401, 31) + v ^ m) & 0x3f) + 32));
        }

        return out.toString();
    }

    public byte[] xorBytes(byte[] arr, int key) {
        // key is folded into m before any byte is processed.
        int m = key ^ seed;
        int swap = Integer.reverse(m);
        int v = 378595560;
        int diff = 0x1690e8e8 ^ swap;

        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }

        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = arr[i];

            int step = m - (v - v);
            int rot = Integer.rotateLeft(step, diff & 0x1f);
            m = step - (rot - step);

            // b is a signed byte, so values above 0x7f enter as negatives; the phase is the low
            // two bits of the product, 0 to 3.
            int phase = (v + b) * 787 & 3;
            if (phase != 0) {
                if (phase != 1) {
                    if (phase != 2) {
                        if (phase != 3) {
                            v ^= Integer.reverse(v) ^ v;
                        } else {
                            v ^= m;
                        }
                    } else {
                        v = Integer.rotateLeft(rot, seed & 0x1f);
                    }
                } else {
                    m -= Integer.rotateLeft(v, b & 0x1f);
                }
            } else {
                v += seed * rot;
            }

            diff = rot - (m - v) ^ (Integer.reverseBytes(v) ^ v) - (v << (seed & 0x1f));
            // Only the low eight bits survive the byte cast.
            out[i] = (byte) (Integer.rotateLeft(v, 21) + diff ^ m);
        }

        return out;
    }
}
