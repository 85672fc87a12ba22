/*
 * Deterministic integer bit-mixing routines turn ints, longs, bytes, doubles, strings, arrays,
 * matrices and string maps into scrambled numbers, split strings, bucket maps, counts and match
 * indexes, all keyed on the seed field. Each method starts a few local int registers from seed (or
 * seed XOR a caller value) and a fixed start constant, steps them once per input element with add,
 * multiply, xor, shift and rotate, and takes each output from a rotate/xor/add of the registers.
 * The methods do not call one another and none writes a field, so one call does not change the
 * result of another; scrambleInt also uses a fresh HashMixer8. Inputs are capped at 32 elements,
 * 64 characters, 16 matrix rows and columns or 64 sequence entries, and null arrays, strings and
 * maps behave as empty.
 */
package app.hash56;

import hashing.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixingHasher {
    public final long offset;
    /**
     * The methods read seed when called, and many read it again inside their loops. Because it is
     * public and not final, reassigning it changes the results of later calls. Two instances built
     * by the constructor start with the same value, so they produce the same results until one of
     * them is reassigned.
     */
    public int seed;

    public MixingHasher() {
        this.seed = 583305;
        this.offset = 362029960L;
    }

    /**
     * Output length is min(values.length, 32): extra elements are dropped, and null or empty input
     * yields an empty array. The registers x, lo and hi carry over from one element to the next,
     * so each output is tied to its position in the sequence.
     */
    public int[] mixIntArray(int[] values) {
        int x = this.seed;
        int bits = Integer.bitCount(x);
        int lo = 362029990;
        int hi = bits ^ 0x159423a6;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            // t1 and t2 are taken from the previous x, lo and hi before any of those registers is
            // overwritten, so the updates on the next lines all see the same prior state.
            int t1 = x + (lo * hi - x * x);
            int t2 = lo - hi * hi;
            x = t1 - (Integer.reverse(t1) ^ t1);
            lo = t2 + ((Integer.reverseBytes(this.seed) ^ t2) - (t2 + t2) * 661);
            hi += v * hi;

            // The loop starts at 1 and stops when r reaches 0, so its body runs exactly once for
            // each element.
            for (int r = 1; r > 0; r--) {
                Integer.rotateLeft(x, x & 0x1f);
                hi = Integer.reverse(this.seed) ^ x;
            }

            // Subtraction binds tighter than XOR, so this is (rotateLeft(lo, 6) - hi) ^ x.
            out[i] = Integer.rotateLeft(lo, 6) - hi ^ x;
        }

        return out;
    }

    /**
     * Reads at most the first 64 characters and walks them from last to first. Each character is
     * appended to cur, and a piece is closed whenever bit 2 of the mixed value is zero. No piece
     * is ever empty, because every close follows an append. Joining the pieces gives the first 64
     * characters in reverse, so "abc" might come back as {"cb", "a"}. Null or empty input gives an
     * empty array.
     */
    public String[] splitByMix(String input) {
        int acc = this.seed;
        int rev = Integer.reverse(acc);
        int key = 362030022;
        int mix = rev ^ 0x159423c6;
        String text = (input == null) ? "" : input;
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            // & binds tighter than ^, so this reads key + ((key | ch) ^ (key & 0xcb)). The same
            // grouping holds for every "(a | b) ^ a & mask" pattern in this class.
            int k1 = key + ((key | ch) ^ key & 0xcb);
            int k2 = k1 + ((Integer.bitCount(k1) ^ mix) + (k1 - this.seed));
            acc ^= ((acc | ch) ^ acc & 0x135) + (Integer.lowestOneBit(k2) ^ mix);
            key = k2 + (((acc | acc) ^ acc & 0x31e) + ((mix | acc) ^ mix & 0x270));

            // Runs twice, first with step 1 and then with step 0.
            for (int step = 1; step >= 0; step--) {
                int delta;
                // reverseBytes(1) is 0x01000000 and reverseBytes(0) is 0. With step 0 the test is
                // therefore just mix >= 0. mix is set once before the loop, so that second branch
                // is decided by the sign of mix for the whole call.
                if ((Integer.reverseBytes(step) ^ mix) >= step) {
                    // An arithmetic shift keeps the sign of mix, so a negative mix gives a
                    // negative acc before delta is subtracted.
                    acc = mix >> (acc & 0x1f);
                    delta = mix - key;
                } else {
                    delta = acc * key + ((key | step) ^ key & 0x313);
                }
                acc -= delta;
            }

            cur.append(ch);
            if (((Integer.rotateLeft(key, 19) - mix ^ acc) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Flushes the trailing characters that came after the last split point, so no input
        // character is lost.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Uses the same reversed walk and the same piece rules as splitByMix, but with different
     * register updates. Each piece is closed when bit 2 of rot ^ rotateLeft(acc, 16) ^ key is
     * zero.
     */
    public String[] splitByMixAlt(String input) {
        int rev = Integer.reverse(this.seed);
        int acc = 362030393;
        // key is assigned only here, so key, shift, mixed and rot below stay the same for every
        // character of one call.
        int key = rev ^ 0x15942539;
        String text = (input == null) ? "" : input;
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int k1 = key * ch;

            for (int c = 0; c < 4; c++) {
                if ((key ^ acc) <= c) {
                    // acc - (acc + k1) wraps to -k1, so this branch replaces acc with the negated
                    // product of key and ch.
                    acc -= acc + k1;
                } else {
                    // Grouping is (acc & 0x30f) ^ (acc | k1) ^ (k1 >> (key & 0x1f)).
                    acc = acc & 0x30f ^ (acc | k1) ^ k1 >> (key & 0x1f);
                }
            }

            int mixed = this.seed ^ key;
            int shift = key & 0x1f;
            int sum = mixed + Integer.rotateLeft(acc, shift);
            int rot = Integer.rotateLeft(key, shift);
            acc = sum + ((key << (rot & 0x1f)) + (sum + sum));

            cur.append(ch);
            if (((rot ^ Integer.rotateLeft(acc, 16) ^ key) & 4) == 0) {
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
     * count is seedIn clamped to 0..64. For example, seedIn 5 gives five entries, 100 gives 64,
     * and any negative value gives an empty list. Each entry packs two 32-bit halves into a long.
     */
    public List<Long> longSequence(int seedIn) {
        int base = this.seed ^ seedIn;
        Integer.reverseBytes(base);
        List<Long> out = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, seedIn));
        int acc = 362030177;

        for (int i = 0; i < count; i++) {
            // outer counts down from count - 1 to 0, so the first entry mixes in the largest
            // index.
            int outer = count - 1 - i;
            int b = (this.seed ^ base) - base * outer;
            int c0 = acc - ((acc | b) ^ acc & 0xf8 ^ (base + outer) * 943);
            int sh = c0 & 0x1f;
            // Addition binds tighter than XOR: c = c0 ^ (rotateLeft(b, sh) + (base >> sh)).
            int c = c0 ^ Integer.rotateLeft(b, sh) + (base >> sh);
            int rot = Integer.rotateLeft(b, base & 0x1f);

            switch (rot & 3) {
                case 0:
                    b += (c ^ this.seed) + (Integer.bitCount(this.seed) ^ base);
                    break;
                case 1:
                    // Unlike the other cases, this one changes base, which carries into every
                    // later iteration and into the final acc.
                    base *= b;
                    break;
                case 2:
                    b -= (c >>> (c & 0x1f)) + b * c;
                    break;
                case 3:
                    c -= (Integer.lowestOneBit(outer) ^ b) + b * b;
                    break;
                default:
                    b ^= (c | b) ^ c & 0x344;
            }

            int scaled = (base + base) * 741;
            int d = c - (Integer.rotateLeft(c, outer & 0x1f) ^ scaled);
            int rounds = 3;
            // The do-while runs three times, with rounds equal to 3, 2 and 1. Each pass feeds the
            // new d into the next subtraction from b.
            do {
                b -= d ^ base;
                d = (d >>> (this.seed & 0x1f)) - (base + b) * 457;
            } while (--rounds > 0);
            // acc is squared from the possibly updated base and becomes the start of c0 in the
            // next iteration.
            acc = base * base;
            // Reads as ((long) ((rotateLeft(acc, 4) - b) ^ base) << 32) ^ (acc & 0xffffffffL). The
            // shifted half has zero low bits and the masked half has zero high bits, so the XOR
            // simply joins them. A high int of -1 with acc 5 gives 0xFFFFFFFF00000005.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 4) - b ^ base) << 32 ^ acc & 0xffffffffL));
        }

        return out;
    }

    public int[] mixIntsAlt(int[] values) {
        int x = this.seed;
        int bits = Integer.bitCount(x);
        int lo = 362030667;
        int hi = bits ^ 0x1594264b;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            // The three updates run in a fixed order. x uses the old lo and hi, hi uses the old
            // lo, and lo then uses the new hi and x.
            x = x + (Integer.rotateRight(lo, hi & 0x1f) ^ (hi ^ lo)) + hi * lo;
            hi += (hi + lo) * 305 - ((lo | lo) ^ lo & 0xd0);
            lo ^= hi * lo - (Integer.lowestOneBit(this.seed) ^ x);

            // Reads as (hi - lo) & 3. A value of 0 rewrites hi, 1 adjusts x, and 2 or 3 rewrites
            // lo.
            int sel = hi - lo & 3;
            if (sel != 0) {
                if (sel != 1) {
                    lo += (this.seed + hi) * 283 - (Integer.reverseBytes(x) ^ lo);
                } else {
                    x -= hi - this.seed;
                }
            } else {
                hi = x * lo - (lo + lo);
            }

            // Three rounds with step equal to 2, 1 and 0. The grouping is (lo + step) ^ (lo >> (lo
            // & 0x1f)).
            for (int step = 2; step >= 0; step--) {
                x = Integer.rotateRight(x, this.seed & 0x1f) + (lo + step ^ lo >> (lo & 0x1f));
            }

            out[i] = Integer.rotateLeft(lo, 19) - hi ^ x;
        }

        return out;
    }

    /**
     * Mixes the HashMixer8 result of input with seed. That mixed value also feeds r and the final
     * term t, so it reaches the result by three routes.
     */
    public int scrambleInt(int input) {
        int mixed = new HashMixer8().mixInt(input);
        int x = this.seed ^ mixed;
        int bits = Integer.bitCount(x);
        int acc = 362030241;
        int k = bits ^ 0x159424a1;
        // Reads as (k + (k + k) * 103) ^ constant ^ ((constant | x) ^ 0xa1).
        int p = k + (k + k) * 103 ^ 0x159424a1 ^ ((0x159424a1 | x) ^ 0xa1);
        int q = x + (x - 362030241 + p * p);
        int sd = this.seed;
        int r = p ^ 362030241 * sd;

        // Reads as (q + 362030241) & 3. A value of 0 replaces acc, 1 subtracts from r, and 2 or 3
        // XORs the mixed input into r.
        int sel = q + 362030241 & 3;
        if (sel != 0) {
            if (sel != 1) {
                r ^= mixed;
            } else {
                r -= sd * 362030241 + 362030208;
            }
        } else {
            acc = 0x159424a1 ^ sd + q;
        }

        int t = mixed * acc ^ r;
        // Subtraction binds first, so the result is q ^ (rotateLeft(acc, 9) - t).
        return q ^ Integer.rotateLeft(acc, 9) - t;
    }

    /**
     * Returns a new array of min(values.length, 32) bytes, keyed on seedIn XOR seed. The registers
     * x, acc and rot run across bytes, so equal bytes at different positions usually map to
     * different outputs.
     */
    public byte[] scrambleBytes(byte[] values, int seedIn) {
        int x = seedIn ^ this.seed;
        int rb = Integer.reverseBytes(x);
        int rot = 362030885;
        int acc = rb ^ 0x15942725;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            int[] s = new int[2];
            byte b = values[i];
            int t1 = x + (Integer.highestOneBit(this.seed) ^ acc);
            int sd = this.seed;
            int t2 = t1 + (t1 - sd - (acc ^ acc));
            acc -= (sd + rot) * 239;
            x = t2 + (Integer.rotateRight(rot, rot & 0x1f) + (t2 - t2));
            // The byte is sign-extended before masking. For example, byte -1 (0xFF) gives sh = 31,
            // and byte 5 gives 5.
            int sh = b & 0x1f;
            rot ^= Integer.rotateLeft(acc, sh);
            s[0] = Integer.rotateRight(acc, sh);
            s[1] = acc >>> (acc & 0x1f);

            for (int k = 0; k < 2; k++) {
                acc -= x >>> (s[k] & 0x1f);
            }

            int r = 2;
            // The do-while runs twice, with r equal to 2 and then 1. The rotation of rot differs
            // between the two passes.
            do {
                acc = acc + ((this.seed ^ x) + Integer.rotateLeft(acc, x & 0x1f))
                        - (this.seed ^ rot ^ Integer.rotateLeft(rot, r & 0x1f));
            } while (--r > 0);

            // The narrowing cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(rot, 18) ^ x ^ acc);
        }

        return out;
    }

    /**
     * Folds up to 32 longs into one long. Null or empty input still returns a fixed value built
     * from the start registers, so the result is not zero.
     */
    public long foldLongs(long[] values) {
        int x = this.seed;
        int bits = Integer.bitCount(x);
        int lo = 362030673;
        int hi = bits ^ 0x15942651;
        int n = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long v = values[i];
            int rot = Integer.rotateRight(hi, this.seed & 0x1f);
            // (int) (v ^ v >>> 32) folds the high half of v onto its low half, the same fold that
            // Long.hashCode uses. This is the only place v enters the state.
            int t = x - ((((int) (v ^ v >>> 32) | rot) ^ rot & 0x3ae) - (x + rot) * 613);
            int zero = t - t;
            int sd = this.seed;
            hi = rot + (rot + sd) * 429;
            if ((lo + lo) * 323 > lo) {
                hi += hi - hi;
                lo = (lo | sd) ^ lo & 0x9e;
            } else {
                // zero is t - t, which is 0, and 0 >> anything is still 0. This line therefore
                // reduces to lo -= hi.
                lo -= zero >> (lo & 0x1f) ^ (zero ^ hi);
            }
            x = ((hi | lo) ^ hi & 0xe7) - (lo + lo) * 909;
        }

        // The high 32 bits come from rotateLeft(lo, 9) ^ x ^ hi and the low 32 bits are lo taken
        // as unsigned.
        return (long) (Integer.rotateLeft(lo, 9) ^ x ^ hi) << 32 ^ lo & 0xffffffffL;
    }

    /**
     * Sorts each stored value v ^ hi into one of four buckets. The TreeMap keys are 0 to 3 in
     * ascending order, but only buckets that received a value appear. Each list keeps input order.
     */
    public Map<Integer, List<Integer>> mixIntsMap(int[] values) {
        int x = this.seed;
        int bits = Integer.bitCount(x);
        int lo = 362030296;
        int hi = bits ^ 0x159424d8;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = values[i];
            x = ((hi | lo) ^ lo & 0x342) - (x + lo) * 299;
            int tmp = (lo ^ v) + lo * lo;
            if (((lo | v) ^ lo & 0x39) <= 10) {
                hi = (Integer.reverse(this.seed) ^ tmp) - (tmp >> (x & 0x1f));
                lo += hi - x ^ hi + hi;
            } else {
                hi = tmp << (this.seed & 0x1f);
            }
            // Masking with 0x7fffffff clears the sign bit before the % 4, so the bucket index is 0
            // to 3 and never negative.
            int bucket = ((Integer.rotateLeft(lo, 27) - hi ^ x) & 0x7fffffff) % 4;
            List<Integer> bucketList = out.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                out.put(bucket, bucketList);
            }
            bucketList.add(Integer.valueOf(v ^ hi));
        }

        return out;
    }

    /**
     * Returns four counters. Each character, read from last to first, adds (hi & 3) + 1 to one
     * bucket. The counters therefore sum to between len and 4 * len, for example 3 to 12 for a
     * three-character string.
     */
    public int[] countCharBuckets(String input) {
        int acc = this.seed;
        int rev = Integer.reverse(acc);
        int lo = 362030688;
        int hi = rev ^ 0x15942660;
        String text = (input == null) ? "" : input;
        int len = Math.min(text.length(), 64);
        int[] counts = new int[4];

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);

            // acc does not change inside this loop, so d is acc + step. hi is overwritten each
            // round rather than accumulated, so after the last round (step 0) hi equals acc * 630,
            // wrapped to 32 bits.
            for (int step = 2; step >= 0; step--) {
                Integer.rotateRight(acc, acc & 0x1f);
                int d = acc + step;
                hi = d * 631 - d;
            }

            int mix = acc + ((this.seed ^ hi) - (Integer.reverseBytes(ch) ^ lo))
                    - (lo * lo - (Integer.reverse(this.seed) ^ hi));
            // mix - mix is 0, so this reduces to acc = mix - (hi << (seed & 0x1f)).
            acc = mix - (hi << (this.seed & 0x1f) ^ mix - mix);

            for (int k = 0; k < 2; k++) {
                if ((Integer.highestOneBit(this.seed) ^ hi) != k) {
                    lo += Integer.highestOneBit(lo) ^ hi;
                } else {
                    acc -= acc << (hi & 0x1f);
                }
            }

            lo ^= lo >> (hi & 0x1f);
            // The sign bit is cleared before % 4, so the index stays in 0..3.
            counts[((Integer.rotateLeft(lo, 23) + hi ^ acc) & 0x7fffffff) % 4] += (hi & 3) + 1;
        }

        return counts;
    }

    /**
     * Builds two positive longs from |a| and |b| plus a mixed offset of 1 to 256, takes their
     * greatest common divisor, and XORs it with further mixed bits. Widening to long before
     * Math.abs keeps Integer.MIN_VALUE positive (2147483648).
     */
    public long gcdMix(int a, int b) {
        int base = a ^ b ^ this.seed;
        int m1 = 0x15942595 ^ Integer.reverse(base);
        // base ^ base is 0, so m2 starts at the constant -1545566842 whatever the inputs.
        int m2 = (base ^ base) - 1545566842;
        int h = base + ((base + m1) * 535 ^ (Integer.reverse(m2) ^ base));
        int sh = m1 & 0x1f;
        int rot = Integer.rotateRight(h, sh);
        int sd = this.seed;
        int k = h - (rot + ((m2 | sd) ^ m2 & 0x145));

        if (m2 + sd != m1) {
            k = (m1 | sd) ^ m1 & 0xbc ^ Integer.rotateRight(m1, sh);
            m2 = m2 + k ^ k >> (k & 0x1f);
        } else {
            m1 ^= (k << (m2 & 0x1f)) + (m2 + m1) * 15;
        }

        int c = k ^ (m2 + this.seed) * 541 + (m1 + k);
        int d = m2 + c ^ (this.seed + m2) * 891;

        // Both operands are at least 1, so y starts nonzero and the loop ends with a gcd of at
        // least 1. For example, x = 6 and y = 9 step through (9, 6), (6, 3) and (3, 0), giving 3.
        long x = Math.abs((long) a) + (c & 0xff) + 1L;
        long y = Math.abs((long) b) + (d & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            long r = x % y;
            x = y;
            y = r;
        }
        // The int on the right, c ^ (rotateLeft(d, 22) + m1), is sign-extended to long. A negative
        // value therefore flips all 32 high bits of the gcd.
        return x ^ (c ^ Integer.rotateLeft(d, 22) + m1);
    }

    public long hashLongs(long[] values) {
        int x = this.seed;
        int bits = Integer.bitCount(x);
        int lo = 362030061;
        int hi = bits ^ 0x159423ed;
        int n = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long v = values[i];
            // hi ^ hi cancels, so t is just rotateRight(hi, lo & 0x1f).
            int t = hi ^ hi ^ Integer.rotateRight(hi, lo & 0x1f);
            lo = ((lo | hi) ^ hi & 0x186) - (t + t);
            hi -= Integer.rotateLeft(hi, hi & 0x1f);
            for (int k = 0; k < 4; k++) {
                int u = t + (lo + hi) * 115;
                t = u >> (lo & 0x1f) ^ u * lo;
            }
            int w = t + (t + hi + ((t | t) ^ t & 0x276));
            int sh = hi & 0x1f;
            // Reads as w ^ ((w >> sh) + (w ^ lo)).
            x = w ^ (w >> sh) + (w ^ lo);
            Integer.rotateLeft(hi, lo & 0x1f);
            // Four separate unsigned shifts by sh are not masked the way one shift of 4 * sh would
            // be. For example, sh = 8 clears lo completely, whereas a single lo >>> 32 would leave
            // lo unchanged. sh = 0 leaves lo as it is.
            for (int k = 0; k < 4; k++) {
                lo >>>= sh;
            }
        }

        return (long) (Integer.rotateLeft(lo, 25) - hi ^ x) << 32 ^ lo & 0xffffffffL;
    }

    /**
     * Returns the index of the last element, among the first 32, at which the derived value equals
     * target, because later hits overwrite best. It returns -1 for no hit or null input. target
     * also seeds x, so the derived sequence differs for each target.
     */
    public int indexOfMatch(int[] values, int target) {
        int x = this.seed ^ target;
        int rev = Integer.reverse(x);
        int acc = 362030716;
        int lo = rev ^ 0x1594267c;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int best = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            // x - (x - lo + M) cancels x, so this sets x to lo - M, where M = (lo | acc) ^ (lo &
            // 0x8d).
            x -= x - lo + ((lo | acc) ^ lo & 0x8d);
            Integer.rotateRight(lo, lo & 0x1f);
            for (int k = 0; k < 2; k++) {
                acc += (x + acc) * 265 + ((x | lo) ^ x & 0x205);
            }

            int t = lo ^ ((x | acc) ^ x & 0x7b);
            lo = t ^ t >> (acc & 0x1f);
            for (int k = 0; k < 2; k++) {
                // The two rounds compare lo - k with k. In round 0 the test is lo <= 0, and in
                // round 1 it is lo - 1 <= 1 under wrapping.
                if (lo - k <= k) {
                    x ^= (acc ^ lo) + (acc >>> (this.seed & 0x1f));
                } else {
                    x -= ((x | k) ^ x & 0x369) + (this.seed + x) * 805;
                }
            }

            if ((Integer.rotateLeft(acc, 18) + lo ^ x) == target) {
                best = i;
            }
        }

        return best;
    }

    /**
     * Copies each entry into a new LinkedHashMap in the input's iteration order. Each key becomes
     * prefix + key + a lowercase hex suffix, and each value passes through String.valueOf. A null
     * map gives an empty result and a null prefix acts as "". x, mix and code carry over between
     * entries, so a key's suffix depends on the entries before it.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int x = this.seed;
        int rb = Integer.reverseBytes(x);
        int code = 362030215;
        int mix = rb ^ 0x15942487;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }

        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so it still takes part in the
            // hashing and the new key.
            String key = String.valueOf(entry.getKey());
            int sh = key.hashCode() & 0x1f;
            int h = x << sh;

            for (int step = 0; step < 3; step++) {
                int t = h ^ ((mix | h) ^ mix & 0x3dc);
                h = t ^ t * mix;
            }

            x = h - (Integer.rotateRight(h, h & 0x1f) ^ (Integer.reverseBytes(h) ^ code));
            mix ^= code + mix - ((code | code) ^ code & 0x2ff);
            int rot = Integer.rotateLeft(mix, code & 0x1f) - ((mix | mix) ^ mix & 0x1d3);
            code = rot - ((rot >> sh) - (this.seed + x) * 729);

            String newKey = p + key + Integer.toHexString(Integer.rotateLeft(code, 1) + mix ^ x);
            // If two entries produce the same new key, the later value replaces the earlier one.
            // The key keeps the position where it was first inserted.
            out.put(newKey, String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Walks up to 64 characters from last to first, keyed on seedIn XOR seed. h1, h2 and base
     * carry over between characters, and the result combines all three.
     */
    public int hashString(String input, int seedIn) {
        int base = seedIn ^ this.seed;
        int rev = Integer.reverse(base);
        int h1 = 362030505;
        int h2 = rev ^ 0x159425a9;
        String text = (input == null) ? "" : input;
        int len = Math.min(text.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int t = h2 + (base + h2 + (h1 + h2));
            for (int k = 0; k < 2; k++) {
                // The shift binds tighter than the comparison: (t << (base & 0x1f)) < h1.
                if (t << (base & 0x1f) < h1) {
                    t = h1 + ch;
                } else {
                    h1 += h1 + k - (t << (k & 0x1f));
                }
            }

            int u = t + ((Integer.bitCount(ch) ^ base) - (base + base) * 587);
            int sd = this.seed;
            h2 = Integer.rotateRight(h1, h1 & 0x1f) - (Integer.bitCount(ch) ^ h1) + u;
            // Reads as base ^ ((base ^ sd) - (sd + u) * 613) ^ (h2 + ch).
            base = base ^ (base ^ sd) - (sd + u) * 613 ^ h2 + ch;
            int r = 3;
            do {
                // h2 - h2 is 0, so the test is base <= 0. While it holds, each pass sets h1 to h2
                // - ch. Otherwise base becomes h2 * h2, which can turn non-positive through
                // overflow and switch the later passes to the first branch.
                if (h2 - h2 >= base) {
                    h1 = h2 - ch;
                } else {
                    base = h2 * h2;
                }
            } while (--r > 0);
        }

        return Integer.rotateLeft(h1, 14) ^ base ^ h2;
    }

    public int indexOfMatchAlt(int[] values, int target) {
        int x = this.seed ^ target;
        int rev = Integer.reverse(x);
        int acc = 362030429;
        int lo = rev ^ 0x1594255d;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Addition binds tighter than <<, so the whole sum acc + (...) is shifted left by seed
            // & 0x1f.
            acc = acc + ((x + lo) * 539 + (Integer.lowestOneBit(acc) ^ lo)) << (this.seed & 0x1f);
            for (int k = 0; k < 3; k++) {
                if (acc >> (acc & 0x1f) > x) {
                    x -= this.seed * x - (acc + v);
                } else {
                    acc -= Integer.highestOneBit(acc) ^ x ^ lo * k;
                }
            }

            // acc ^ acc is 0, so x becomes acc << (v & 0x1f). Here the element value decides the
            // shift.
            x = acc << (v & 0x1f) ^ (acc ^ acc);
            if ((Integer.rotateLeft(acc, 4) + lo ^ x) == target) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Uses the same gcd scheme as gcdMix: both operands are |a| or |b| plus 1 to 256, so the loop
     * ends with a gcd of at least 1. The mixed terms c, d and e come from a different register
     * path.
     */
    public long pairGcdMix(int a, int b) {
        int base = a ^ b ^ this.seed;
        int m1 = Integer.reverse(base) ^ 0x159424c4;
        for (int k = 0; k < 3; k++) {
            m1 = m1 - (base + 362030276) + k + (Integer.reverseBytes(362030276) ^ base);
        }

        int m2;
        if (362030276 - m1 > m1) {
            int t = (this.seed | 0x159424c4) ^ 4;
            m2 = t + 362030276 ^ m1 * t;
        } else {
            m2 = base + (m1 ^ 0x159424c4);
        }

        int mask = this.seed | 0x159424c4;
        int sum = m1 + a;
        int c = m2 - (mask - sum);
        int d = 0x159424c4 ^ (0x159424c4 ^ c) + (c << 4);
        int e = d - m1 ^ sum;

        long x = Math.abs((long) a) + (c & 0xff) + 1L;
        long y = Math.abs((long) b) + (d & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            long r = x % y;
            x = y;
            y = r;
        }
        // c ^ rotateLeft(d, 11) ^ e is computed as an int and sign-extended before the XOR with
        // the long gcd.
        return x ^ (c ^ Integer.rotateLeft(d, 11) ^ e);
    }

    public byte[] scrambleBytesAlt(byte[] values, int seedIn) {
        int x = seedIn ^ this.seed;
        int rb = Integer.reverseBytes(x);
        int acc = 362030837;
        int lo = rb ^ 0x159426f5;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = values[i];
            int r = 4;
            // Runs four times, with r equal to 4, 3, 2 and 1. Each pass uses the acc just updated
            // to adjust x.
            do {
                acc -= Integer.rotateRight(lo, b & 0x1f) ^ (acc + b) * 809;
                x -= (Integer.reverseBytes(lo) ^ acc) + (acc - lo);
            } while (--r > 0);

            int t = lo - ((Integer.reverseBytes(x) ^ lo) - x * lo);
            // t - (t - seed) equals seed for any t under wrapping arithmetic, so lo is reset to
            // seed for every byte.
            lo = t - (t - this.seed);
            // Reads as acc ^ reverse(x) ^ (lo + b).
            x ^= acc ^ Integer.reverse(x) ^ lo + b;
            acc = this.seed * lo ^ b * x;
            out[i] = (byte) (Integer.rotateLeft(acc, 16) ^ x ^ lo);
        }

        return out;
    }

    public byte[] mixBytesAlt(byte[] values, int seedIn) {
        int x = seedIn ^ this.seed;
        int rev = Integer.reverse(x);
        int acc = 362030834;
        int lo = rev ^ 0x159426f2;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = values[i];
            lo = (lo | acc) ^ acc & 0x27a;
            int sd = this.seed;
            // sel is 0 to 3. The value 0 takes the last branch, 1 takes the branch at the bottom
            // of the inner else, 2 rewrites acc, and 3 subtracts from lo.
            int sel = ((lo | sd) ^ lo & 0xff) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel == 2) {
                        acc = ((x | sd) ^ x & 0x165) + ((x | b) ^ x & 0x19e);
                    } else {
                        lo -= acc - lo;
                    }
                } else {
                    // Reads as lo -= (sd + lo) ^ (x >> (sd & 0x1f)).
                    lo -= sd + lo ^ x >> (sd & 0x1f);
                }
            } else {
                lo ^= (lo ^ lo) - (x - x);
            }

            int t = acc + lo;
            // x ^ x is 0, so this checks t >= 0.
            if ((x ^ x) <= t) {
                lo ^= Integer.reverse(t) ^ x;
                t ^= (this.seed + x) * 707;
            } else {
                // This branch runs only when t is negative, and highestOneBit of a negative int is
                // 0x80000000. Because x is XORed with itself, x ends up exactly Integer.MIN_VALUE.
                x ^= Integer.highestOneBit(t) ^ x;
            }

            acc = t + (x * t ^ (Integer.lowestOneBit(b) ^ x));
            int u = x ^ b * acc;
            x = u ^ (Integer.lowestOneBit(this.seed) ^ lo) - (u + acc);
            out[i] = (byte) (Integer.rotateLeft(acc, 11) - lo ^ x);
        }

        return out;
    }

    /**
     * Derives one mixed int per input element and then insertion-sorts those derived values, not
     * the inputs. The sort is in ascending order, or descending when the flag is set. Strict
     * comparisons keep equal values in their derived order.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int x = this.seed;
        int bits = Integer.bitCount(x);
        int lo = 362030481;
        int hi = bits ^ 0x15942591;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            // hi + hi == hi under 32-bit wrapping holds only when hi is 0. Any nonzero hi takes
            // the else branch.
            if (hi + hi == hi) {
                x = ((x | hi) ^ hi & 0x2ef) + (hi ^ lo);
            } else {
                lo -= x * x;
            }
            int t = hi ^ Integer.rotateLeft(hi, hi & 0x1f) - (x + lo);
            x ^= t * lo;
            // Reads as lo += (x << (v & 0x1f)) ^ (lo * v).
            lo += x << (v & 0x1f) ^ lo * v;
            int sh = lo & 0x1f;
            if (lo >>> sh < t) {
                hi = t - Integer.rotateLeft(lo, sh);
                x = ((t | x) ^ t & 0x160) + (x + lo) * 739;
            } else {
                hi = t - (lo - this.seed);
            }
            out[i] = Integer.rotateLeft(lo, 13) ^ x ^ hi;
        }

        for (int i = 1; i < n; i++) {
            int cur = out[i];
            int j = i - 1;
            // Shifts larger elements right in ascending mode, or smaller ones in descending mode,
            // until cur fits. For n <= 32 this costs at most 496 comparisons.
            while (j >= 0 && (descending ? (out[j] < cur) : (out[j] > cur))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = cur;
        }

        return out;
    }

    /**
     * Walks up to 64 characters forward, keyed on seedIn XOR seed. acc, h and base carry over
     * between characters.
     */
    public int hashStringAlt(String input, int seedIn) {
        int base = seedIn ^ this.seed;
        int rev = Integer.reverse(base);
        int acc = 362030327;
        int h = rev ^ 0x159424f7;
        String text = (input == null) ? "" : input;
        int len = Math.min(text.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int sd = this.seed;
            int t = h - (acc * base ^ h * sd);
            if ((Integer.reverseBytes(sd) ^ t) < base) {
                acc = (Integer.lowestOneBit(ch) ^ t) - (this.seed ^ base);
            } else {
                acc <<= base & 0x1f;
            }

            int u = t + (acc * t - (base + t));
            int w = u + ((base >> (ch & 0x1f)) + (u - acc));
            int sd2 = this.seed;
            // Reads as w - ((base + sd2) ^ (base * w)) - ((base >> (sd2 & 0x1f)) ^ ((base + sd2) *
            // 543)).
            h = w - (base + sd2 ^ base * w) - (base >> (sd2 & 0x1f) ^ (base + sd2) * 543);

            // Three rounds feed h and base into each other. base picks up reverseBytes(seed) ^ h
            // each round.
            for (int r = 3; r > 0; r--) {
                h ^= h + base;
                base ^= Integer.reverseBytes(this.seed) ^ h;
            }
        }

        return Integer.rotateLeft(acc, 5) ^ base ^ h;
    }

    public byte[] mixBytesSecond(byte[] values, int seedIn) {
        int x = seedIn ^ this.seed;
        int rb = Integer.reverseBytes(x);
        int acc = 362030068;
        int lo = rb ^ 0x159423f4;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = values[i];
            // The two acc terms cancel, so acc becomes x ^ lo.
            acc = acc ^ x ^ (acc ^ lo);
            int t = lo ^ (x ^ acc);
            x += (this.seed + acc) * 713 - (x + x) * 729;
            int u = Integer.bitCount(t) ^ t;
            int sd = this.seed;
            lo = t + (u ^ x - sd);
            if ((acc ^ b) >= x) {
                acc -= lo * lo + ((sd | x) ^ x & 0x2fb);
                // acc ^ acc is 0, so x is unchanged on this path.
                x += acc ^ acc;
            } else {
                lo = Integer.rotateRight(x, acc & 0x1f);
            }

            // Built after the branch, so both terms use the updated acc. Each term is multiplied
            // by x and added to lo.
            int[] terms = {acc - b, Integer.reverseBytes(this.seed) ^ acc};
            for (int k = 0; k < 2; k++) {
                lo += terms[k] * x;
            }
            out[i] = (byte) (Integer.rotateLeft(acc, 17) ^ x ^ lo);
        }

        return out;
    }

    /**
     * Walks up to 64 positions, keyed on seedIn XOR seed. x, acc and lo carry over and all three
     * reach the result.
     */
    public int hashStringSecond(String input, int seedIn) {
        int x = seedIn ^ this.seed;
        int rev = Integer.reverse(x);
        int acc = 362030723;
        int lo = rev ^ 0x15942683;
        String text = (input == null) ? "" : input;
        int len = Math.min(text.length(), 64);

        for (int i = 0; i < len; i++) {
            text.charAt(len - 1 - i);
            x += Integer.rotateLeft(acc, this.seed & 0x1f);
            int t = acc ^ ((x | acc) ^ x & 0x377) - Integer.rotateLeft(acc, acc & 0x1f);
            // Four rounds (step 3 down to 0). Each round either clears bits of t or scales (t +
            // step) by 271.
            for (int step = 3; step >= 0; step--) {
                if (x << (this.seed & 0x1f) >= lo) {
                    t -= (x | t) ^ x & 0x168;
                } else {
                    t = (t + step) * 271;
                }
            }
            acc = t ^ Integer.rotateRight(x, this.seed & 0x1f);
        }

        return Integer.rotateLeft(acc, 4) ^ x ^ lo;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus one or two lowercase hex
     * digits from 0 to 1f. null counts as "". The LinkedHashMap keeps first-seen order. Because
     * the suffix comes from evolving registers, equal strings can land under different keys.
     * Different strings can also share a key: "a1" with suffix 0 and "a" with suffix 10 both give
     * "a10".
     */
    public Map<String, Integer> countTrimmedStrings(String[] values) {
        int x = this.seed;
        int rev = Integer.reverse(x);
        int lo = 362030417;
        int hi = rev ^ 0x15942551;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = values[i];
            int h = (s == null) ? 0 : s.hashCode();
            for (int r = 3; r > 0; r--) {
                lo -= hi * x;
                hi -= x ^ lo;
            }

            int t = lo + hi;
            // t ^ t is 0, so u starts equal to x.
            int u = x + (t ^ t);
            int rounds = 2;
            do {
                if (Integer.rotateLeft(u, hi & 0x1f) != lo) {
                    u ^= (lo | lo) ^ lo & 0x8b;
                } else {
                    hi += (u + lo) * 437;
                }
            } while (--rounds > 0);

            // Only here does the string enter the state, through its hashCode h, with null
            // counting as 0.
            int w = h + lo - (Integer.lowestOneBit(hi) ^ hi);
            hi += ((lo | lo) ^ lo & 0x116) - Integer.rotateRight(hi, hi & 0x1f);
            x = (this.seed + lo) * 905 + (Integer.lowestOneBit(lo) ^ hi) + w;

            // Masking with 0x1f limits the suffix to 0..31. For example, 26 gives "1a", so "apple"
            // could be counted as "apple1a".
            String key = ((s == null) ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(lo, 29) ^ x ^ hi) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, (prev == null) ? 1 : (prev + 1));
        }

        return counts;
    }

    /**
     * Uses the same key and counting rules as countTrimmedStrings: the trimmed string plus a hex
     * suffix from 0 to 1f, kept in first-seen order. The suffix here is rotateLeft(lo, 20) ^ x ^
     * hi.
     */
    public Map<String, Integer> countTrimmedStringsSecond(String[] values) {
        int x = this.seed;
        int bits = Integer.bitCount(x);
        int lo = 362030344;
        int hi = bits ^ 0x15942508;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = values[i];
            if (s != null) {
                s.hashCode();
            }
            for (int step = 3; step >= 0; step--) {
                // lowestOneBit(step) takes the values 1, 2, 1 and 0 for steps 3, 2, 1 and 0.
                if ((Integer.lowestOneBit(step) ^ x) == lo) {
                    lo -= Integer.rotateLeft(x, x & 0x1f) - (hi + lo);
                } else {
                    hi ^= lo - step;
                }
            }

            // The subtraction binds first and lo - lo is 0, so t = lo ^ -(x + x).
            int t = lo ^ lo - lo - (x + x);
            lo = (x ^ t) - (t ^ hi);
            x -= hi + lo;
            hi ^= (this.seed + hi) * 563 + (x >> (x & 0x1f));

            String key = ((s == null) ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(lo, 20) ^ x ^ hi) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, (prev == null) ? 1 : (prev + 1));
        }

        return counts;
    }

    /**
     * Produces min(64, max(0, seedIn)) packed longs. Each entry has rotateLeft(acc, 13) ^ base ^
     * lo in the high half and acc as unsigned bits in the low half.
     */
    public List<Long> longSequenceAlt(int seedIn) {
        int base = this.seed ^ seedIn;
        int bits = Integer.bitCount(base);
        int acc = 362029999;
        int lo = bits ^ 0x159423af;
        List<Long> out = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, seedIn));

        for (int i = 0; i < count; i++) {
            int sel = (acc + i) * 741 & 3;
            if (sel != 0) {
                // The conditional picks seed ^ acc when sel is 1. For sel 2 or 3 it picks (base |
                // acc) ^ (base & 0x2cb), and the lo - lo term adds 0.
                lo -= sel != 1 ? ((base | acc) ^ base & 0x2cb) - (lo - lo) : this.seed ^ acc;
            } else {
                acc -= base * acc;
            }

            int t = base ^ this.seed * lo;
            acc ^= Integer.lowestOneBit(acc) ^ lo;
            // t - (t - lo - M) simplifies to lo + M, with M = (t | lo) ^ (t & 0x33).
            base = t - (t - lo - ((t | lo) ^ t & 0x33));
            lo -= (lo | lo) ^ lo & 0x160;

            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 13) ^ base ^ lo) << 32 ^ acc & 0xffffffffL));
        }

        return out;
    }

    public int[] mixIntsSecond(int[] values) {
        int x = this.seed;
        int rev = Integer.reverse(x);
        int lo = 362030651;
        int hi = rev ^ 0x1594263b;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            // rounds controls the do-while below and also feeds bitCount. bitCount(2) and
            // bitCount(1) are both 1.
            int rounds = 2;

            // Two rounds in which hi and lo feed each other through shifts by their own low five
            // bits.
            for (int r = 2; r > 0; r--) {
                hi ^= lo >> (lo & 0x1f);
                lo ^= (x >>> (hi & 0x1f)) + (hi + lo);
            }

            do {
                if (x - lo > hi) {
                    int sd = this.seed;
                    x += (sd + lo) * 351 ^ lo * sd;
                } else {
                    lo = (lo + hi) * 791 ^ (Integer.bitCount(rounds) ^ x);
                }
            } while (--rounds > 0);

            // The element value enters only here, as hi -= v + x - (lo + lo) * 565.
            hi -= v + x - (lo + lo) * 565;
            lo = lo + (hi + hi ^ (Integer.bitCount(this.seed) ^ lo)) + (hi >>> (x & 0x1f));
            out[i] = Integer.rotateLeft(lo, 17) ^ x ^ hi;
        }

        return out;
    }

    public int[] mixIntsThird(int[] values) {
        int x = this.seed;
        int bits = Integer.bitCount(x);
        int lo = 362030644;
        int hi = bits ^ 0x15942634;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = x ^ (lo + x ^ ((hi | lo) ^ hi & 0x107));

            for (int k = 0; k < 2; k++) {
                // Two rounds compare (hi ^ t) with t. One side scales lo into hi and the other
                // scales hi into lo.
                if ((hi ^ t) > t) {
                    hi -= (lo + lo) * 227;
                } else {
                    lo ^= (hi + hi) * 355;
                }
            }

            int r = 3;
            int u;
            do {
                int w = lo ^ hi;
                u = w ^ Integer.rotateLeft(lo, w & 0x1f) + w;
            } while (--r > 0);

            x = hi * u ^ u;
            hi += (Integer.bitCount(lo) ^ hi) + (x - lo);
            // Reads as (rotateLeft(lo, 15) + hi) ^ x.
            out[i] = Integer.rotateLeft(lo, 15) + hi ^ x;
        }

        return out;
    }

    /**
     * Uses the same gcd construction as gcdMix, but here d pads |a| and c pads |b|. The gcd is
     * XORed with d ^ (rotateLeft(c, 13) - shifted), which is sign-extended to long.
     */
    public long pairGcdSecond(int a, int b) {
        int base = a ^ b ^ this.seed;
        Integer.bitCount(base);
        int r = 3;
        // Three passes. Each pass where the test holds adds a constant, base and base ^ a into
        // base.
        do {
            if ((base ^ 0x159426e0) != 362030816) {
                base = 362030816 + base + (base ^ a);
            } else {
                Integer.highestOneBit(r);
            }
        } while (--r > 0);

        int sd = this.seed;
        int shifted = 362030816 << (sd & 0x1f);
        Integer.highestOneBit(sd);
        // Two rounds, each subtracting the same product (362030816 + base) * 283, since base does
        // not change inside this loop.
        for (int k = 0; k < 2; k++) {
            shifted -= (362030816 + base) * 283;
        }

        int sd2 = this.seed;
        int c = 362030816 - (Integer.reverseBytes(sd2) ^ 0x159426e0 ^ (base + sd2) * 159);
        int d = base ^ base * a;

        long out = Math.abs((long) a) + (d & 0xff) + 1L;
        long out2 = Math.abs((long) b) + (c & 0xff) + 1L;
        // Euclid's algorithm
        while (out2 != 0L) {
            long tmp = out % out2;
            out = out2;
            out2 = tmp;
        }

        return out ^ (d ^ Integer.rotateLeft(c, 13) - shifted);
    }

    public int mixInt(int input) {
        int x = this.seed ^ input;
        // The arithmetic shift by 13 keeps 19 signed bits, so a lies in -262144..262143.
        int a = (Integer.reverse(x) ^ 0x159426ed) >> 13;
        int sd = this.seed;
        int b = a ^ (x ^ sd);
        // Grouping is ((b | b) ^ (b & 0x192)) >= 23. The first branch rewrites x from its own
        // square and the second rewrites b.
        if (((b | b) ^ b & 0x192) >= 23) {
            int t = (x + x) * 431 - (x - input);
            x = t * t ^ t;
        } else {
            b ^= (sd + b) * 37 ^ b - x;
        }
        int w = Integer.reverse(x + (362030829 >> (input & 0x1f))) ^ b;
        int sd2 = this.seed;
        int y = w + ((0x159426ed | sd2) ^ 5) ^ b;
        int z = y - (Integer.rotateLeft(362030829, sd2 & 0x1f) + (y - input));
        // Reads as rotateLeft(constant, 27) ^ (y >> 13) ^ z.
        return Integer.rotateLeft(362030829, 27) ^ y >> 13 ^ z;
    }

    /**
     * Builds keys like countTrimmedStrings: the trimmed string, or "" for null, plus a hex suffix
     * from 0 to 1f, kept in first-seen order. The string's hashCode enters hi before the suffix is
     * derived.
     */
    public Map<String, Integer> countHexKeys(String[] values) {
        int x = this.seed;
        int rb = Integer.reverseBytes(x);
        int lo = 362030455;
        int hi = rb ^ 0x15942577;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = values[i];
            int h = (s == null) ? 0 : s.hashCode();
            int t = lo ^ (hi * lo ^ (x ^ hi));
            hi += ((x | x) ^ x & 0x30c) - (t + h);
            for (int k = 0; k < 2; k++) {
                t -= Integer.rotateRight(t, this.seed & 0x1f) + (t - this.seed);
            }
            lo = t + (((t | x) ^ t & 0x1ce) - (x >> (this.seed & 0x1f)));

            // sel is 0 to 3. The value 0 leaves x as it is, because lo ^ lo is 0. A value of 1
            // rewrites hi, and 2 or 3 adjust lo.
            int sel = ((h | lo) ^ lo & 0x3e1) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    lo += (hi ^ x) - lo * x;
                } else {
                    hi = (Integer.reverseBytes(lo) ^ hi) - Integer.rotateRight(hi, x & 0x1f);
                }
            } else {
                x += lo ^ lo;
            }

            String token = ((s == null) ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(lo, 3) + hi ^ x) & 0x1f);
            Integer prev = counts.get(token);
            counts.put(token, (prev == null) ? 1 : (prev + 1));
        }

        return counts;
    }

    /**
     * Scales each of up to 32 values by m / (|hi| + 1), where m = (mixed & 0x7f) + 1 lies in
     * 1..128. The factor is positive, so signs are kept, zero stays zero, NaN stays NaN and
     * infinities stay infinite. For example, m = 64 and hi = -3 turn 2.0 into 32.0.
     */
    public double[] scaleDoubles(double[] values) {
        int rb = Integer.reverseBytes(this.seed);
        int lo = 362030085;
        int hi = rb ^ 0x15942405;
        int total = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[total];

        for (int i = 0; i < total; i++) {
            // Casting the long bit pattern to int keeps only its low 32 bits, the low part of the
            // mantissa.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = hi + bits;
            int mix = lo * lo ^ t * 491;
            for (int r = 0; r < 4; r++) {
                mix ^= hi * mix + (lo ^ lo);
            }

            int w = mix - (Integer.reverseBytes(hi) ^ hi);
            lo ^= hi * hi;
            hi = t * 837;
            int y = w ^ hi + lo - Integer.rotateLeft(w, bits & 0x1f);

            // hi is widened to double before Math.abs, so Integer.MIN_VALUE gives 2147483648.0 and
            // the divisor stays at least 1.
            out[i] = values[i] * (((y ^ Integer.rotateLeft(lo, 17) - hi) & 0x7f) + 1.0) / (Math.abs((double) hi) + 1.0);
        }

        return out;
    }

    /**
     * Combines a, b and seed into one int. A switch on (mix ^ seed) & 3 picks which of acc and lo
     * to rewrite before the final fold.
     */
    public int mixPair(int a, int b) {
        int base = b ^ a ^ this.seed;
        int rev = Integer.reverse(base);
        int acc = 362030122;
        int sd = this.seed;
        int hi = rev ^ 0x1594242a ^ (base - 362030122 ^ (base + sd) * 129);
        int lo = base + (hi * hi - (base >>> (a & 0x1f)));
        int mix = hi - (lo + a) * 677;

        switch ((mix ^ sd) & 3) {
            case 0:
                acc = 362030122 + (a * lo ^ mix + mix);
                break;
            case 1:
                lo = 0x1594242a ^ Integer.lowestOneBit(a);
                break;
            case 2:
                lo -= 362030122 << (sd & 0x1f);
                break;
            case 3:
                int high = Integer.highestOneBit(mix) ^ lo;
                acc = this.seed + lo + high;
                break;
            default:
                lo ^= Integer.rotateLeft(lo, sd & 0x1f) ^ (this.seed + mix) * 951;
        }

        int[] terms = new int[2];
        // lo ^ lo cancels, so y starts as mix.
        int y = lo ^ lo ^ mix;
        terms[0] = acc << (lo & 0x1f);
        terms[1] = this.seed ^ y;
        for (int k = 0; k < 2; k++) {
            y += Integer.lowestOneBit(terms[k]) ^ acc;
        }
        // Reads as lo ^ (rotateLeft(acc, 10) + y).
        return lo ^ Integer.rotateLeft(acc, 10) + y;
    }

    /**
     * Walks up to 64 characters from last to first, keyed on seedIn XOR seed. A character affects
     * the state only through the shift t >>> (ch & 0x1f).
     */
    public int hashStringThird(String input, int seedIn) {
        int x = seedIn ^ this.seed;
        int bits = Integer.bitCount(x);
        int acc = 362030810;
        int lo = bits ^ 0x159426da;
        String text = (input == null) ? "" : input;
        int len = Math.min(text.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int sd = this.seed;
            acc -= (acc | sd) ^ acc & 0x2e8;
            int t = lo + (x << (sd & 0x1f));
            int u = acc + x;
            lo = t + (t >>> (ch & 0x1f) ^ u * 235);
            x ^= (lo >> (x & 0x1f)) + u * 63;
            Integer.rotateLeft(acc, x & 0x1f);
            Integer.highestOneBit(x);
            // x and lo do not change in this loop, so it adds x << (lo & 0x1f) to acc four times,
            // which equals the addition of four times that shifted value.
            for (int k = 0; k < 4; k++) {
                acc += x << (lo & 0x1f);
            }
        }

        return Integer.rotateLeft(acc, 18) + lo ^ x;
    }

    /**
     * Walks the first min(length, 32) values from last to first and files each v ^ base under a
     * bucket from 0 to 10. The LinkedHashMap lists buckets in the order they were first used, not
     * in numeric order.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
        int x = this.seed;
        int base = Integer.reverse(x) ^ 0x15942466;
        int k = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < k; i++) {
            int v = values[k - 1 - i];
            base += (0x15942466 ^ base) - x * x;
            int sh = v & 0x1f;
            int rot = Integer.rotateLeft(362030182, sh);
            x = rot - (((base | rot) ^ base & 0x1bb) - (Integer.bitCount(rot) ^ 0x15942466));

            // Four rounds (step 3 down to 0). Each round right-shifts t by step before the XOR.
            for (int step = 3; step >= 0; step--) {
                int t = base ^ (362030182 >> sh) + (362030182 + v) * 829;
                base = t - (t >> (step & 0x1f) ^ ((x | x) ^ x & 0x383));
            }

            // Clearing the sign bit before % 11 keeps the bucket index in 0..10.
            int j = ((Integer.rotateLeft(362030182, 10) + base ^ x) & 0x7fffffff) % 11;
            List<Integer> bucket = out.get(j);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(j, bucket);
            }
            bucket.add(Integer.valueOf(v ^ base));
        }

        return out;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1. mode is
     * 0 to 3 and picks the register update for that element.
     */
    public int indexOfMatchThird(int[] values, int target) {
        int base = this.seed ^ target;
        int rb = Integer.reverseBytes(base);
        int x = 362030240;
        int a = rb ^ 0x159424a0;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int hit = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int mode = ((base | base) ^ base & 0xa1) & 3;

            switch (mode) {
                case 0:
                    Integer.highestOneBit(this.seed);
                    break;
                case 1:
                    Integer.highestOneBit(v);
                    break;
                case 2:
                    x = Integer.lowestOneBit(x) ^ a;
                    break;
                case 3:
                    base -= ((base | x) ^ base & 0x21) - a * base;
                    break;
                default:
                    x = (x ^ v) - (base << (base & 0x1f));
            }

            // base ^ base is 0, so this reduces to x ^= x >>> (v & 0x1f).
            x ^= x >>> (v & 0x1f) ^ (base ^ base);
            a = this.seed + base;

            if ((Integer.rotateLeft(x, 9) - a ^ base) == target) {
                hit = i;
            }
        }

        return hit;
    }

    /**
     * Reads at most 16 rows and at most 16 entries of each row. null rows are skipped and jagged
     * rows use their own lengths. x and hi run across all visited cells in row-major order.
     */
    public long hashMatrix(int[][] matrix) {
        int x = this.seed;
        int hi = Integer.bitCount(x) ^ 0x159423e9;
        int n0 = (matrix == null) ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < n0; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int v = matrix[i][j];
                int sd = this.seed;
                if ((362030057 + sd) * 327 == 16) {
                    x = x ^ x + v + (362030057 >>> (sd & 0x1f)) ^ ((hi | 0x159423e9) ^ hi & 0x1d6);
                } else {
                    hi += (Integer.lowestOneBit(x) ^ hi) + (x << (x & 0x1f));
                }
                int t = x ^ (v ^ hi);
                int u = hi ^ ((this.seed | t) ^ t & 0x30d);
                x = t ^ (t - t ^ (u ^ u));
                // Uses the u and x just computed, so each cell's update depends on the previous
                // cell's hi.
                hi = u + (u * 362030057 - ((u | x) ^ u & 0x344));
            }
        }

        return (long) (Integer.rotateLeft(362030057, 24) + hi ^ x) << 32 ^ 362030057 & 0xffffffffL;
    }

    /**
     * Uses the same scaling rule as scaleDoubles: value * (1..128) / (|hi| + 1). The factor is
     * positive and the divisor at least 1, with hi and lo coming from a different register path.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int x = this.seed;
        int rev = Integer.reverse(x);
        int lo = 362030502;
        int hi = rev ^ 0x159425a6;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = x - (hi + hi);
            int u = lo + lo * bits;
            int k = 4;
            do {
                if ((t ^ t) != 11) {
                    hi ^= (this.seed ^ u) + u * u;
                } else {
                    int sd = this.seed;
                    u += sd + hi ^ hi * sd;
                }
            } while (--k > 0);

            x = t + (hi - u);
            for (int r = 0; r < 4; r++) {
                // Four rounds. Each one subtracts a rotation of u from x, then XORs the result
                // with hi >> (u & 0x1f).
                x = x - (((x | u) ^ x & 0x2c9) + Integer.rotateLeft(u, x & 0x1f)) ^ hi >> (u & 0x1f);
            }
            int w = u + (x << (bits & 0x1f));
            lo = w ^ Integer.rotateLeft(w, w & 0x1f) + (Integer.lowestOneBit(hi) ^ w);

            out[i] = values[i] * (((Integer.rotateLeft(lo, 19) ^ x ^ hi) & 0x7f) + 1.0) / (Math.abs((double) hi) + 1.0);
        }

        return out;
    }

    /**
     * Scales values like scaleDoubles. A three-way branch on rotateRight(phase, base & 0x1f) & 3
     * changes phase or hi before the factor is taken.
     */
    public double[] scaleDoublesSecond(double[] values) {
        int phase = this.seed;
        int rev = Integer.reverse(phase);
        int base = 362030275;
        int hi = rev ^ 0x159424c3;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            hi += hi * base + (base >> (hi & 0x1f));
            int sh = base & 0x1f;
            // A value of 0 mixes reversed base and phase into phase, 1 XORs a shifted base into
            // hi, and 2 or 3 rewrite phase from hi and the double's low bits.
            int low = Integer.rotateRight(phase, sh) & 3;
            if (low != 0) {
                if (low != 1) {
                    phase = hi - phase - ((bits | hi) ^ hi & 0x324);
                } else {
                    hi ^= base << sh;
                }
            } else {
                phase ^= (Integer.reverse(base) ^ base) + (Integer.reverse(phase) ^ phase);
            }

            for (int k = 0; k < 2; k++) {
                phase += (base | phase) ^ base & 0x37d;
            }
            // base is reset to hi * phase, so the next element's shifts and branch depend on this
            // product.
            base = hi * phase;
            phase ^= (hi | base) ^ hi & 0x26d;

            out[i] = values[i] * (((Integer.rotateLeft(base, 24) - hi ^ phase) & 0x7f) + 1.0) / (Math.abs((double) hi) + 1.0);
        }

        return out;
    }

    /**
     * Returns one character per input position, for up to 64 positions. Each character is ((mixed
     * & 0x3f) + 32), which lies between space (32) and underscore (95).
     */
    public String mixString(String input) {
        int acc = this.seed;
        int rb = Integer.reverseBytes(acc);
        int a = 362030571;
        int b = rb ^ 0x159425eb;
        String text = (input == null) ? "" : input;
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            text.charAt(i);
            int[] shifts = new int[2];
            int mixed = b + ((acc | b) ^ acc & 0x21);
            shifts[0] = (this.seed | acc) ^ acc & 0x2ae;
            shifts[1] = Integer.rotateLeft(mixed, a & 0x1f);
            for (int k = 0; k < 2; k++) {
                acc += mixed >> (shifts[k] & 0x1f);
            }

            int sd = this.seed;
            // Grouping is (a - (acc - acc + (a + acc))) ^ (acc - sd), and acc - acc is 0.
            a = a - (acc - acc + (a + acc)) ^ acc - sd;
            b = mixed ^ ((sd | acc) ^ acc & 0x33e);

            sb.append((char) (((Integer.rotateLeft(a, 21) ^ acc ^ b) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1. The
     * element value picks the shift of x and feeds b through its bit count.
     */
    public int indexOfMatchFourth(int[] values, int target) {
        int x = this.seed ^ target;
        int rev = Integer.reverse(x);
        int b = 362030475;
        int a = rev ^ 0x1594258b;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int hit = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = a - (x >> (v & 0x1f));
            x += Integer.rotateRight(t, this.seed & 0x1f) - (b - x);
            b ^= Integer.bitCount(v) ^ t;

            // step starts at 0 and the loop stops below 0, so the body runs once.
            for (int step = 0; step >= 0; step--) {
                if ((Integer.highestOneBit(t) ^ b) >= step) {
                    x -= (b | t) ^ b & 0x126;
                } else {
                    b ^= t + b ^ (b + x) * 585;
                }
            }

            a = t ^ (Integer.reverseBytes(this.seed) ^ x) - (b >> (x & 0x1f));
            if ((Integer.highestOneBit(a) ^ b) >= a) {
                a ^= ((a | x) ^ a & 0x115) - ((b | a) ^ b & 0x138);
            } else {
                x -= this.seed * b;
            }

            if ((Integer.rotateLeft(b, 7) + a ^ x) == target) {
                hit = i;
            }
        }

        return hit;
    }

    /**
     * Splits up to 64 characters in forward order into a list. A piece is closed when bit 0 of
     * rotateLeft(key, 2) ^ acc ^ code is zero. Pieces are never empty and together give the first
     * 64 characters unchanged.
     */
    public List<String> splitByMixWithFlag(String input) {
        int acc = this.seed;
        int rb = Integer.reverseBytes(acc);
        int key = 362030194;
        int code = rb ^ 0x15942472;
        String text = (input == null) ? "" : input;
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int h = (code ^ key) - key * code;
            // Reads as (code << (seed & 0x1f)) & 3, so sel is 0 to 3. A shift of 2 or more clears
            // both low bits and makes sel 0.
            int sel = code << (this.seed & 0x1f) & 3;
            if (sel != 0) {
                if (sel == 1) {
                    code ^= Integer.reverseBytes(code);
                } else if (sel == 2) {
                    acc -= code ^ h;
                } else if (sel != 3) {
                    h = h & 0x74 ^ (h | code);
                } else {
                    int delta = acc ^ code ^ (Integer.reverse(code) ^ acc);
                    acc ^= delta;
                }
            } else {
                int delta = Integer.rotateLeft(h, ch & 0x1f) - this.seed * h;
                acc ^= delta;
            }

            key = h + (Integer.rotateRight(code, code & 0x1f) + (Integer.lowestOneBit(this.seed) ^ h));
            code -= acc + ch;
            // (code & 0x299) ^ code is code with the bits of 0x299 cleared.
            if ((code & 0x299 ^ code) <= code) {
                key -= code >>> (key & 0x1f);
            } else {
                code = acc * 507;
            }

            cur.append(ch);
            if (((Integer.rotateLeft(key, 2) ^ acc ^ code) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out;
    }

    /**
     * Walks up to 64 characters from last to first and closes a piece when bits 1 and 2 of the
     * mixed value are both zero (& 6). The pieces therefore hold reversed text.
     */
    public List<String> splitByMixWithFlagAlt(String input) {
        int acc = this.seed;
        int rev = Integer.reverse(acc);
        int m1 = 362030113;
        int m2 = rev ^ 0x15942421;
        String text = (input == null) ? "" : input;
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            m1 -= (acc | m1) ^ acc & 0x353;
            // Three rounds in which ch and seed feed m1 and acc is scaled through m2.
            for (int r = 3; r > 0; r--) {
                m1 += m2 + ch ^ m2 - this.seed;
                acc -= (m2 + acc) * 331;
            }

            switch (acc * m1 & 3) {
                case 0:
                    acc -= (m2 ^ acc) + (acc ^ acc);
                    break;
                case 1:
                    m1 -= m2 ^ ch ^ (m1 ^ acc);
                    break;
                case 2:
                    m1 += m2 ^ m2;
                    break;
                case 3:
                    m1 += (Integer.bitCount(ch) ^ acc) + (Integer.reverseBytes(this.seed) ^ m1);
                    break;
                default:
                    Integer.rotateRight(m2, acc & 0x1f);
            }

            acc -= (acc | acc) ^ acc & 0x1bc;
            int zero = acc - acc;
            // zero is 0, so m2 becomes -215 * ch. For 'A' (65) that is -13975.
            m2 = zero - ((zero + ch) * 215 + (zero << (this.seed & 0x1f)));

            cur.append(ch);
            if (((Integer.rotateLeft(m1, 28) + m2 ^ acc) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out;
    }

    /**
     * Builds keys like countTrimmedStrings: the trimmed string plus a hex suffix from 0 to 1f,
     * counted in first-seen order. The suffix is (rotateLeft(code, 16) + mix) ^ acc.
     */
    public Map<String, Integer> countTrimmedStringsAlt(String[] values) {
        int acc = this.seed;
        int rb = Integer.reverseBytes(acc);
        int code = 362030152;
        int mix = rb ^ 0x15942448;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = values[i];
            if (s != null) {
                s.hashCode();
            }
            int t = mix + (mix * acc - (mix + code) * 93);
            Integer.rotateRight(acc, acc & 0x1f);
            for (int k = 0; k < 3; k++) {
                acc -= t * code;
            }
            code -= t >>> (code & 0x1f);
            mix = t ^ (Integer.reverseBytes(acc) ^ acc);
            // Under wrapping, code + mix >= code fails when mix is negative or when adding it
            // overflows past Integer.MAX_VALUE.
            if (code + mix >= code) {
                code += Integer.rotateLeft(mix, mix & 0x1f) - Integer.rotateLeft(acc, this.seed & 0x1f);
            } else {
                // rotateLeft by 0 returns acc, so this is mix -= (mix + acc) ^ acc.
                mix -= mix + acc ^ Integer.rotateLeft(acc, 0);
            }

            String key = ((s == null) ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(code, 16) + mix ^ acc) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, (prev == null) ? 1 : (prev + 1));
        }

        return counts;
    }

    public int scrambleIntAlt(int input) {
        int x = this.seed ^ input;
        int rev = Integer.reverse(x);
        int acc = 362030816;
        int lo = rev ^ 0x159426e0;
        // Runs once, setting acc = x * x + (x + lo).
        for (int r = 1; r > 0; r--) {
            acc = x * x + (x + lo);
        }
        int t = lo + ((lo >> (lo & 0x1f)) + (x + lo) * 437);
        int u = (acc + input) * 773 ^ Integer.rotateRight(acc, x & 0x1f);
        // Reads as x ^ (rotateLeft(u, 18) + ((input + x + (x + u) * 683) ^ (t ^ acc * t))).
        return x ^ Integer.rotateLeft(u, 18) + (input + x + (x + u) * 683 ^ (t ^ acc * t));
    }

    public int scrambleIntSecond(int input) {
        int x = this.seed ^ input;
        int rev = Integer.reverse(x) ^ 0x1594241e;
        // diff can wrap for very negative input, and the branch compares the wrapped value.
        int diff = 362030110 - input;
        int acc;
        if (diff <= input) {
            int sd = this.seed;
            acc = rev ^ (rev + rev) * 627 - 362030110 * sd;
            x = rev - sd;
        } else {
            acc = rev - (diff + (rev - 362030110));
        }
        int t = x ^ input;
        int sd2 = this.seed;
        int u = t + (acc - sd2);
        Integer.rotateLeft(x, sd2 & 0x1f);
        int w = Integer.rotateRight(u, input & 0x1f) + (u - input);
        // Reads as (rotateLeft(u, 5) - w) ^ x.
        return Integer.rotateLeft(u, 5) - w ^ x;
    }

    /**
     * Three counters. Each position adds (hi & 3) + 1 to one of them, so the totals sum to between
     * len and 4 * len.
     */
    public int[] countCharBucketsAlt(String input) {
        int x = this.seed;
        int rb = Integer.reverseBytes(x);
        int lo = 362030275;
        int hi = rb ^ 0x159424c3;
        String text = (input == null) ? "" : input;
        int len = Math.min(text.length(), 64);
        int[] counts = new int[3];

        for (int i = 0; i < len; i++) {
            text.charAt(i);
            int t = hi - (x + x) * 175;
            int sd = this.seed;
            int u = x ^ lo ^ t - sd ^ lo;
            x = (t ^ t + sd - t * u) - sd;
            hi = u ^ sd;
            lo = (hi + x) * 605;
            counts[((Integer.rotateLeft(lo, 5) ^ x ^ hi) & 0x7fffffff) % 3] += (hi & 3) + 1;
        }

        return counts;
    }

    /**
     * Produces min(64, max(0, seedIn)) longs. base is updated from its own previous value each
     * step, and acc and base form the high half.
     */
    public List<Long> longSequenceSecond(int seedIn) {
        int base = this.seed ^ seedIn;
        int acc = Integer.bitCount(base) ^ 0x15942469;
        List<Long> out = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, seedIn));

        for (int i = 0; i < count; i++) {
            int t = acc + (acc ^ 0x15942469);
            base = (base + 362030185) * 963 - (base ^ Integer.reverseBytes(t));
            // Two rounds, step 1 and then 0. The final term adds the constant shifted right by 1,
            // then unshifted.
            for (int step = 1; step >= 0; step--) {
                int u = t - (this.seed + base + Integer.rotateLeft(362030185, t & 0x1f));
                t = (u & 0x25a ^ (u | base)) + (362030185 >> (step & 0x1f));
            }
            acc = (base ^ 0x15942469) - (base >>> 9);
            out.add(Long.valueOf((long) (Integer.rotateLeft(362030185, 4) + acc ^ base) << 32 ^ 362030185 & 0xffffffffL));
        }

        return out;
    }

    public int[] countCharBucketsSecond(String input) {
        int x = this.seed;
        int bits = Integer.bitCount(x);
        int lo = 362030116;
        int hi = bits ^ 0x15942424;
        String text = (input == null) ? "" : input;
        int len = Math.min(text.length(), 64);
        // Ten counters. The sign bit is cleared before % 10, so the index lies in 0..9.
        int[] counts = new int[10];

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int r = 3;
            // Three passes. Each shifts x left by lo's low five bits and multiplies lo by hi.
            do {
                x <<= lo & 0x1f;
                lo *= hi;
            } while (--r > 0);
            int t = lo - (Integer.rotateRight(x, hi & 0x1f) ^ Integer.rotateRight(hi, this.seed & 0x1f));
            int u = x - (ch ^ t);
            hi += hi * u;
            x = u ^ ((hi | hi) ^ hi & 0x25c);
            lo = t + (this.seed + t);
            counts[((Integer.rotateLeft(lo, 29) + hi ^ x) & 0x7fffffff) % 10] += (hi & 3) + 1;
        }

        return counts;
    }

    public String[] splitByMixSecond(String input) {
        int x = this.seed;
        int rb = Integer.reverseBytes(x);
        int lo = 362030257;
        int hi = rb ^ 0x159424b1;
        String text = (input == null) ? "" : input;
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            for (int r = 3; r > 0; r--) {
                x -= (hi + lo) * 833;
                // lo ^ (reverse(seed) ^ lo) cancels lo, so lo becomes reverse(seed) in each of the
                // three rounds.
                lo ^= Integer.reverse(this.seed) ^ lo;
            }

            lo -= (this.seed ^ hi) + hi * ch;
            // lo * ch & 3 is 0 to 3 and picks which of x, hi and lo to update.
            switch (lo * ch & 3) {
                case 0:
                    x += x + hi + (hi + ch);
                    break;
                case 1:
                    hi ^= (lo ^ hi) + (lo ^ ch);
                    break;
                case 2:
                    x -= Integer.rotateLeft(hi, ch & 0x1f);
                    break;
                case 3:
                    lo ^= (x | hi) ^ x & 0x2e1;
                    break;
                default:
                    x = (x << (hi & 0x1f)) + (lo + lo) * 903;
            }

            int shLo = lo & 0x1f;
            int shHi = hi & 0x1f;
            // Shift binds tighter than XOR, so this is hi -= ((x + A - B) >>> shHi) ^ C, with A
            // and B the two parenthesised terms and C = (hi | hi) ^ (hi & 0xb1).
            hi -= x + ((x << shLo) - ((lo | x) ^ lo & 0x304)) - ((lo << shHi) - (hi ^ hi)) >>> shHi ^ ((hi | hi) ^ hi & 0xb1);
            x = this.seed + hi ^ Integer.rotateLeft(lo, shLo);

            cur.append(ch);
            // A piece closes when the low three bits are zero, so on average pieces are longer
            // than in splitByMix.
            if (((Integer.rotateLeft(lo, 26) ^ x ^ hi) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    public double[] scaleDoublesThird(double[] values) {
        int x = this.seed;
        int bits = Integer.bitCount(x);
        int lo = 362030087;
        int hi = bits ^ 0x15942407;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            // hi ^ (seed ^ hi) cancels hi, so hi equals seed for every element. The divisor is
            // |seed| + 1, for example 583306 with the constructor's seed.
            hi ^= this.seed ^ hi;
            // Four rounds in which lo and x feed each other, both seasoned with seed.
            for (int r = 4; r > 0; r--) {
                int sd = this.seed;
                lo += (x + sd) * 933 + (lo - hi);
                x += (sd | lo) ^ lo & 0x2a8;
            }
            int t = lo + x;
            lo = t - ((x >> (x & 0x1f)) - (x + t));
            out[i] = values[i] * (((Integer.rotateLeft(lo, 31) + hi ^ x) & 0x7f) + 1.0) / (Math.abs((double) hi) + 1.0);
        }

        return out;
    }

    public int hashStringFourth(String input, int seedIn) {
        int x = seedIn ^ this.seed;
        int rev = Integer.reverse(x);
        int acc = 362030628;
        int lo = rev ^ 0x15942624;
        String text = (input == null) ? "" : input;
        int len = Math.min(text.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            // The three terms use acc, x and lo as they stood before this character. The loop
            // below reads them while lo changes.
            int[] terms = {acc * acc, x * acc, Integer.bitCount(lo) ^ lo};
            for (int k = 0; k < 3; k++) {
                lo = Integer.rotateRight(lo, acc & 0x1f) ^ acc - terms[k];
            }
            int r = 3;
            do {
                int t = x + lo;
                acc = (this.seed + lo) * 803 ^ t;
                x -= Integer.bitCount(lo) ^ acc;
            } while (--r > 0);
            int zero = x - x;
            // zero is 0, so lo >> 0 is lo and the two lo terms cancel. x becomes the character
            // code, for example 97 for 'a'.
            x = zero ^ (lo ^ ch ^ lo >> (zero & 0x1f));
            lo -= lo << (lo & 0x1f);
        }

        // Reads as (rotateLeft(acc, 25) + lo) ^ x.
        return Integer.rotateLeft(acc, 25) + lo ^ x;
    }
}
