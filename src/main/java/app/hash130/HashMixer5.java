/*
 * Deterministic mixing routines turn ints, strings, arrays, doubles and bytes into hash values,
 * bucket tallies, split pieces, sorted or grouped results and running totals. Each method starts
 * from the public seed field, a method-specific constant and its arguments, then runs its own
 * chain of wrapping 32-bit arithmetic, shifts and rotations over the input. No method writes seed
 * or keeps state between calls, so, apart from mixWithHelper, whose result also depends on
 * HashMixer7, equal seed and inputs always give equal results. Strings are capped at 64 chars,
 * arrays at 32 entries and matrices at 16 by 16. Null strings and arrays are treated as empty.
 */
package app.hash130;

import app.hash50.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer, string and array mixing functions driven by a fixed seed.
 */
public final class HashMixer5 {

    public final long salt = 921485338L;
    /**
     * Every method reads this value, several of them repeatedly inside their loops, so changing it
     * changes every result; it is public and mutable, so callers can reseed an instance between
     * calls.
     */
    public int seed = 732439;

    /**
     * Hashes up to 64 chars of s and tallies each char into one of six buckets. Each char adds a
     * weight of 1 to 4 (mask & 3, plus 1), so for a 10-char string the six counts sum to between
     * 10 and 40. A null or empty string returns six zeros.
     */
    public int[] bucketCounts(String s) {
        int h = seed;
        int mask = Integer.bitCount(seed) ^ 0x36ecc292;

        if (s == null) {
            s = "";
        }

        int len = s.length();
        // Because the loop reads from index len - 1 downward, a 100-char string contributes only
        // its first 64 chars, and it takes them in reverse.
        if (len > 64) {
            len = 64;
        }

        int mul = 921485970;
        int[] buckets = new int[6];

        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);

            h = (h + (h >> (mask & 31))) ^ c;
            // counts down so the comparison sees 2, 1, 0
            for (int round = 2; round >= 0; round--) {
                if (((h | mask) ^ (h & 0xb4)) == round) {
                    mul = mul - (h >>> (h & 31));
                } else {
                    h = h * mul + (h - mask);
                }
            }

            // Together with the next line this sets mul to mask * seed, so the multiplier changed
            // in the rounds above does not carry into the next char; h and mask carry the round
            // effects forward.
            mul -= mul;
            mul += mask * seed;

            mask += ((h | h) ^ (h & 0x274)) ^ ((h + h) * 833);

            h = h + (h - mul - Integer.rotateRight(h, seed & 31));

            // Addition binds tighter than ^, so this is (rotateLeft(mul, 13) + mask) ^ h. Clearing
            // the sign bit keeps idx non-negative, so idx % 6 falls in 0..5; a negative value
            // would give a negative remainder and an out-of-range index.
            int idx = (Integer.rotateLeft(mul, 13) + mask ^ h) & 0x7fffffff;
            buckets[idx % 6] += (mask & 3) + 1;
        }

        return buckets;
    }

    /**
     * Mixes one int with seed in a fixed sequence of steps. The for loop runs exactly once with i
     * = 0, so the rotation by i & 31 inside it is a rotation by zero.
     */
    public int scramble(int x) {
        int h = x ^ seed;
        int mask = Integer.bitCount(h) ^ 0x36ecc2ee;
        int mul = 921486062 >>> (seed & 31);

        int step = mul + ((mul >> (x & 31)) - (x + mask));
        int mixed = h * x - (mask + step);
        int acc = step + ((mixed + mask) * 437 + mask * step);

        for (int i = 0; i < 1; i++) {
            // Chooses one of two updates of mask. Integer.lowestOneBit yields 0 when mixed is 0,
            // so the test then compares mask alone against 14.
            if (((Integer.lowestOneBit(mixed) ^ mask) > 14)) {
                int twice = mixed + mixed;
                mask += twice * 241 ^ twice * 597;
            } else {
                mask = mask * acc
                        ^ Integer.rotateLeft(mixed, i & 31);
            }
        }

        // Subtraction binds tighter than ^, so the result is (rotateLeft(acc, 20) - mask) ^ mixed.
        return Integer.rotateLeft(acc, 20) - mask ^ mixed;
    }

    /**
     * Folds a jagged int matrix into one long. It visits at most 16 rows and at most 16 entries
     * per row, and reads each row from its last kept entry back to its first. Null rows are
     * skipped without touching the state, so a matrix with a null row hashes the same as one with
     * that row removed.
     */
    public long hashMatrix(int[][] m) {
        int h = seed;
        int mask = Integer.bitCount(h) ^ 0x36ecc199;
        int mul = 921485721;

        // A null matrix gives rows = 0, so the loop is skipped and the result comes only from seed
        // and the starting constants.
        int rows = m == null ? 0 : (m.length > 16 ? 16 : m.length);

        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) {
                continue;
            }

            int cols = row.length > 16 ? 16 : row.length;
            for (int c = 0; c < cols; c++) {
                // The index uses cols, not row.length. For a 20-wide row, c = 0 reads index 15,
                // and entries 16 to 19 are never read.
                int v = m[r][cols - 1 - c];

                int tmp;
                // This is a signed comparison, so a negative left side always takes the first
                // branch when mask is non-negative.
                if (((h | v) ^ (h & 0x33b)) < mask) {
                    tmp = h ^ (mul + mul ^ Integer.rotateLeft(h, seed & 31));
                    mask -= (mul >> (tmp & 31)) + (Integer.reverseBytes(seed) ^ mask);
                } else {
                    tmp = h ^ seed + mask;
                }

                h = tmp + mul * seed;
                int next = mask + (v ^ mul ^ mask - h);

                mul ^= Integer.reverseBytes(seed) ^ next;

                // Two passes add seed ^ next to h, so h grows by twice that value, wrapping on
                // overflow.
                for (int i = 0; i < 2; i++) {
                    h += seed ^ next;
                }

                mask = next - (Integer.highestOneBit(next) ^ mul);
            }
        }

        // Packs the result into a long. The high 32 bits come from h ^ mask ^ rotateLeft(mul, 8)
        // and the low 32 bits are mul. Masking mul with 0xffffffffL stops its sign bit from
        // spilling into the high half under the XOR.
        return ((long) (h ^ mask ^ Integer.rotateLeft(mul, 8)) << 32)
                ^ (mul & 0xffffffffL);
    }

    /**
     * Walks up to 32 entries and evolves a hash from seed, targetHash and each value. It returns
     * the index of the last entry whose evolved hash equals targetHash, or -1 if none does, which
     * includes a null or empty arr. A later match overwrites an earlier one.
     */
    public int indexOfHash(int[] arr, int targetHash) {
        int h = seed ^ targetHash;
        int mask = Integer.bitCount(h) ^ 0x36ecc095;
        int mul = 921485461;
        int out = -1;

        int len = arr == null ? 0 : (arr.length > 32 ? 32 : arr.length);

        for (int i = 0; i < len; i++) {
            int v = arr[i];

            int shift = mask & 31;
            int tmp = h ^ (Integer.rotateLeft(mul, shift) ^ (Integer.lowestOneBit(h) ^ h));
            mask ^= Integer.rotateRight(mul, shift) - ((tmp | mul) ^ (tmp & 0x226));

            // Multiplication binds tighter than &, so the selector is the low two bits of v *
            // mask.
            switch (v * mask & 3) {
                case 0:
                    mask -= tmp ^ tmp;
                    break;
                case 1:
                    tmp = Integer.bitCount(mul) ^ mul;
                    break;
                case 2:
                    tmp ^= Integer.rotateLeft(mask, mask & 31)
                            + (mask - tmp);
                    break;
                case 3:
                    mask *= seed;
                    break;
                default:
                    mul = (mul << (seed & 31)) - (mul + mask);
                    break;
            }

            int seedv = seed;
            // pair is rebuilt for each entry from the current mul and tmp, and its two slots are
            // XORed into mask over the next two rounds.
            int[] pair = new int[]{seedv * mul, mul - tmp};
            for (int round = 0; round < 2; round++) {
                mask ^= (pair[round] ^ tmp)
                        - (Integer.lowestOneBit(mul) ^ mul);
            }

            mul = seedv + tmp;
            h = tmp ^ (mask << (tmp & 31));

            // The test uses the state after entry i has been mixed in, so whether index i matches
            // depends on every entry from 0 to i, not on v alone.
            if ((Integer.rotateLeft(mul, 24) + mask ^ h) == targetHash) {
                out = i;
            }
        }

        return out;
    }

    /**
     * Mixes one int. A fixed four-step loop multiplies mask by h and adds seed * mask into mul;
     * then a two-bit selector picks one final tweak before the result is folded.
     */
    public int avalanche(int x) {
        int h = seed ^ x;
        int mask = Integer.reverse(h) ^ 0x36ecc044;
        // This parses as (mask >> (h & 31)) ^ 0x8b2ad254. The shift is arithmetic, so a negative
        // mask shifts in ones.
        int mul = mask >> (h & 31) ^ 0x8b2ad254;

        h += (Integer.highestOneBit(mul) ^ mul)
                - ((mask | x) ^ (mask & 0x6c));

        int loops = 4;
        // loops-- > 0 tests before decrementing, so the body runs with loops at 4, 3, 2 and 1 and
        // stops at 0.
        while (loops-- > 0) {
            mask *= h;
            mul += seed * mask;
        }

        int acc = mul + (mask ^ h);
        int shift = h & 31;

        // The selector uses the same shift value that case 0 and case 1 rotate by.
        switch (Integer.rotateLeft(h, shift) & 3) {
            case 0:
                acc -= Integer.rotateLeft(mask, shift);
                break;
            case 1:
                acc ^= Integer.rotateLeft(acc, shift);
                break;
            case 2:
                mask = Integer.rotateLeft(mask, mask & 31)
                        - (h + acc);
                break;
            case 3:
                mask ^= acc * acc + (h + mask);
                break;
            default:
                acc -= (x + acc) * 583;
                break;
        }

        // This parses as (rotateLeft((mask * mask) ^ (acc ^ mask), 8) - mask) ^ h.
        return Integer.rotateLeft(mask * mask ^ (acc ^ mask), 8) - mask ^ h;
    }

    /**
     * Returns a new array with one mixed value for each of the first min(arr.length, 32)
     * positions. h, mask and mul carry from entry to entry, so an early element can affect every
     * later output.
     */
    public int[] mixArray(int[] arr) {
        int h = seed;
        int mask = Integer.bitCount(h) ^ 0x36ecc28a;
        int mul = 921485962;

        int len = arr == null ? 0 : (arr.length > 32 ? 32 : arr.length);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = arr[i];

            h = h + (mask ^ mul ^ (h + v) * 487)
                    ^ Integer.rotateLeft(mul, mul & 31);
            int tmp = (Integer.reverseBytes(mask) ^ mul) - mul * seed;

            // This parses as (mul + seed) & 3. Values 2 and 3 both take the default branch.
            switch (mul + seed & 3) {
                case 0:
                    // Case 0 replaces h outright with v * mul and drops the h computed just above.
                    h = v * mul;
                    break;
                case 1:
                    tmp = tmp + seed + ((h | tmp) ^ (h & 0x23e));
                    break;
                default:
                    // mul -= mul - tmp leaves mul equal to tmp.
                    mul -= mul - tmp;
                    break;
            }

            // Subtraction binds before XOR, so this is tmp ^ (tmp - mul).
            mask = tmp ^ tmp - mul;

            out[i] = Integer.rotateLeft(mul, 7) ^ h ^ mask;
        }

        return out;
    }

    /**
     * Maps each of the first 64 chars of s to one output char, in order, so the result has the
     * capped input's length. Each output char is 32 plus a six-bit value, so it lies in the
     * printable ASCII range 32 (space) to 95 (underscore).
     */
    public String mixString(String s) {
        int h = seed;
        int mask = Integer.bitCount(h);

        if (s == null) {
            s = "";
        }

        int len = s.length();
        if (len > 64) {
            len = 64;
        }

        StringBuilder sb = new StringBuilder();
        int mul = 921486175;

        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);

            int prev = seed * mul - Integer.rotateLeft(mul, mul & 31);
            h -= (seed + mul) * 195 ^ (Integer.reverseBytes(h) ^ h);

            for (int round = 0; round < 2; round++) {
                mul = ((h + h) * 373) ^ prev;
            }

            int base = prev + (h ^ prev);
            mask = base - (mul + base);

            for (int round = 0; round < 4; round++) {
                // Integer.reverseBytes widens the char to int first, so its two bytes move to the
                // top of the word; for example, c = 'A' (0x41) becomes 0x41000000.
                mask ^= h + c - (Integer.reverseBytes(c) ^ mul);
                h ^= (mul + mask) * 615
                        ^ mask * mul;
            }

            // (h - c) is added to mask before the XOR, and & 63 keeps six bits; for example, a
            // masked value of 33 gives output char 65, 'A'.
            int q = 32 + ((Integer.rotateLeft(mul, 13) ^ h ^ mask + (h - c)) & 63);
            sb.append((char) q);
        }

        return sb.toString();
    }

    /**
     * Returns one mixed int for each of the first 32 entries. h, mask and mul carry across
     * entries, so each output depends on the entries before it.
     */
    public int[] scrambleArray(int[] arr) {
        int h = seed;
        int mask = Integer.reverse(h) ^ 0x36ecc3da;
        int mul = 921486298;

        int len = arr == null ? 0 : (arr.length > 32 ? 32 : arr.length);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = arr[i];

            // Two rounds run, with round = 2 and then 1. The test is signed, and h + round can
            // wrap when h is near Integer.MAX_VALUE, which flips the outcome.
            for (int round = 2; round > 0; round--) {
                if (h + round >= mul) {
                    mul = Integer.rotateRight(mul, mul & 31);
                } else {
                    mask = mul * round - mul * mul;
                }
            }

            int t = mask + (mask + mul ^ (Integer.reverseBytes(mask) ^ h));
            int u = h + (mul - t ^ (mul ^ t));

            // This parses as (t ^ (rotateRight(t, t & 31) + (t ^ seed))) - (v + u) * 535.
            mask = (t ^ Integer.rotateRight(t, t & 31) + (t ^ seed))
                    - (v + u) * 535;
            h = u - ((u + seed) * 697
                    + (mask >>> (seed & 31)));

            out[i] = Integer.rotateLeft(mul, 12) ^ h ^ mask;
        }

        return out;
    }

    /**
     * Splits the first 64 chars of s into consecutive pieces and cuts after a char when the mixed
     * flag has bits 0 and 2 both clear. Each char is appended before the test, so no piece is
     * empty, and joining the pieces gives the capped prefix back in order. A null or empty s gives
     * an empty list.
     */
    public List<String> splitByHash(String s) {
        int h = seed;
        int mask = Integer.reverse(h) ^ 0x36ecc035;
        int mul = 921485365;

        if (s == null) {
            s = "";
        }

        int len = s.length();
        if (len > 64) {
            len = 64;
        }

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);

            int t = mask + (mul * mask
                    + ((mul | mask) ^ (mul & 0x19c)));
            int base = h ^ (t ^ t);

            int u = t * c
                    ^ (Integer.reverseBytes(c) ^ base);

            mask = u - ((u + c) * 29 + (mul + u) * 595);

            h = (base >> (mul & 31)) - (base ^ mul);

            for (int round = 0; round < 3; round++) {
                if ((h - mul) <= mask) {
                    mul = mul ^ h ^ mask;
                } else {
                    mask = mask + (mask << (mask & 31));
                }
            }

            cur.append(c);

            // & 5 keeps bits 0 and 2, so flag is 0, 1, 4 or 5; a mixed value ending in binary 010
            // gives flag 0 and a cut.
            int flag = (Integer.rotateLeft(mul, 28) + mask ^ h) & 5;
            boolean cut = (flag == 0);

            if (cut) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Adds the tail that ended without a cut. The length check avoids an empty piece when the
        // last char already caused one.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        return parts;
    }

    /**
     * Hashes the first 64 chars of s in order, starting from custom ^ seed, so one string can hash
     * differently under different custom values.
     */
    public int hashStringWith(String s, int custom) {
        int h = custom ^ seed;
        int mask = Integer.reverse(h) ^ 0x36ecc2e9;
        int mul = 921486057;

        if (s == null) {
            s = "";
        }

        int len = s.length();
        if (len > 64) {
            len = 64;
        }

        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);

            int tmp = (h ^ 0x36ecc060) - (mul >> (c & 31));

            for (int round = 0; round < 4; round++) {
                // Signed comparison between mask and mask with some bits flipped by the constant.
                // Whether it holds depends on which of the two has the sign bit set, or on the
                // lower bits if the sign bits match.
                if ((mask ^ 0x36ecc2e9) <= mask) {
                    mask = mul * c;
                } else {
                    tmp ^= (Integer.lowestOneBit(mul) ^ tmp) - Integer.rotateLeft(mask, 9);
                }
            }

            // round runs 2 and then 1, and it is ORed into tmp when mask is updated.
            for (int round = 2; round > 0; round--) {
                tmp = (tmp | 0x36ecc2e9) ^ 0x61;
                mask ^= (tmp | round) ^ (tmp & 0x32a) ^ mask * tmp;
            }

            h = tmp + (tmp - mul);
        }

        // mul is only read in the loop, so the rotation term is fixed, and s and custom reach the
        // result through mask and h. This parses as (rotateLeft(mul, 24) - mask) ^ h.
        return Integer.rotateLeft(mul, 24) - mask ^ h;
    }

    /**
     * Reads the first 64 chars of s from last to first and collects them into pieces, so each
     * piece holds reversed text and joining the pieces gives the capped prefix reversed. A cut
     * follows a char when the low three bits of the mixed flag are all zero. Pieces are never
     * empty, and a null or empty s gives an empty array.
     */
    public String[] splitStrings(String s) {
        int h = seed;
        int mask = Integer.bitCount(h) ^ 0x36ecc3ab;

        if (s == null) {
            s = "";
        }

        int len = s.length();
        if (len > 64) {
            len = 64;
        }

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);

            int cross = (mask | c) ^ (mask & 0x17d) ^ (mask ^ mask);
            int mix = mask ^ ((mask | seed) ^ (mask & 0x35e));
            int t = cross + (cross - h);
            int limit = t + (mix - seed + Integer.rotateRight(t, seed & 31));

            // These three rounds use only h and seed; the char reaches h later, through the rounds
            // below, by way of mix, limit and the (mix - c) term.
            for (int round = 0; round < 3; round++) {
                h = (Integer.bitCount(h) ^ h) - (h + seed) * 225;
            }

            for (int round = 0; round < 4; round++) {
                if (((mix | round) ^ (mix & 0xe4)) > limit) {
                    h += (mix + h) * 317 - (mix - c);
                } else {
                    mix ^= ((h | round) ^ (h & 0x1ec))
                            - ((mix | limit) ^ (mix & 0x240));
                }
            }

            mask = h * h - (mix + h) * 495;

            cur.append(c);

            // & 7 keeps three bits, so a cut happens only when all three are zero.
            int flag = (Integer.rotateLeft(limit, 1) - mask ^ h) & 7;
            if (flag == 0) {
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
     * Runs one mixing step for each of up to 64 char positions, from last to first, evolving h,
     * mask and custom2 from a start built from custom ^ seed.
     */
    public int hashStringSeeded(String s, int custom) {
        int custom2 = custom ^ seed;
        int h = Integer.bitCount(custom2) ^ 0x36ecc37e;

        if (s == null) {
            s = "";
        }

        int len = s.length();
        if (len > 64) {
            len = 64;
        }

        int mask = 921486206;

        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);

            h = h + h + mask - Integer.rotateRight(h, h & 31);
            // Doubles custom2 and subtracts mask, wrapping on overflow.
            custom2 = custom2 + (custom2 - mask);
            mask ^= Integer.rotateLeft(mask, custom2 & 31)
                    + ((h ^ (h ^ h)) ^ (h & 0x180));

            for (int round = 0; round < 4; round++) {
                h -= h - seed + seed * mask;
                mask = mask + (Integer.reverse(h)
                        ^ mask
                        ^ (Integer.bitCount(mask) ^ custom2));
            }

            custom2 = custom2 + (custom2 ^ mask);
        }

        // The result folds all three carried values, so custom affects it through custom2 both
        // directly and through its start.
        return h ^ Integer.rotateLeft(mask, 12) ^ custom2;
    }

    /**
     * Runs Euclid's algorithm on |p| and |q|, each offset by 1 plus a byte taken from the mixed
     * state, then XORs a mixed int into the gcd.
     */
    public long gcdMix(int p, int q) {
        int h = p ^ q ^ seed;
        int mask = Integer.reverse(h) ^ 0x36ecc128;
        int mul = 921485608;

        h = h - (h + h + (h - seed)) - (mask + mask);
        for (int i = 0; i < 4; i++) {
            h = h ^ (h + seed);
            mul = mul - (mul - mask);
        }

        mask = mask + mask * p;

        int mixed = h - (mul ^ h);
        int tail = mask + (mul + mixed - Integer.rotateRight(mask, seed & 31));

        // Widening to long before Math.abs lets p = Integer.MIN_VALUE give 2147483648 instead of a
        // negative value. The +1 keeps both operands at least 1, so the modulo below never divides
        // by zero.
        long a = Math.abs((long) p) + 1 + (mixed & 0xff);
        long b = Math.abs((long) q) + 1 + (mul & 0xff);

        // Euclid's loop, traced with operands 12 and 8: 12 % 8 = 4 gives (8, 4), then 8 % 4 = 0
        // gives (4, 0), and a ends as 4.
        while (b != 0) {
            long t = a % b;
            a = b;
            b = t;
        }

        // This parses as mixed ^ (rotateLeft(mul, 3) - tail). The int is sign-extended to long
        // before the XOR, so a negative value flips every upper bit of the gcd.
        a ^= mixed ^ Integer.rotateLeft(mul, 3) - tail;
        return a;
    }

    /**
     * Returns running totals: out[i] is the wrapping long sum of the packed values for entries 0
     * to i, so out[0] is the first packed value and each later slot adds one more. A null or empty
     * arr gives an empty array.
     */
    public long[] prefixHashes(int[] arr) {
        int h = seed;
        int mask = Integer.reverseBytes(h) ^ 0x36ecc2d0;
        int mul = 921486032;

        int len = arr == null ? 0 : (arr.length > 32 ? 32 : arr.length);
        long[] out = new long[len];
        long acc = 0;

        for (int i = 0; i < len; i++) {
            int v = arr[i];

            int t = mul + (h + v - ((mul | v) ^ (mul & 0x25b)));

            for (int round = 0; round < 3; round++) {
                // Signed test; highestOneBit of a negative t is Integer.MIN_VALUE, which makes the
                // XOR negative when h is non-negative.
                if ((Integer.highestOneBit(t) ^ h) < h) {
                    t = h + mask + (t ^ seed);
                } else {
                    mask = (t | h) ^ (t & 0x2c6);
                }
            }

            mask = mask
                    ^ (mask * mask ^ (mask + t));
            h = (h + t) - t;
            // & binds looser than +, so the rotation distance is (rotateLeft(t, mask & 31) + h *
            // h) & 31.
            mul = mask - v
                    - Integer.rotateLeft(h,
                            Integer.rotateLeft(t, mask & 31) + h * h & 31);

            // The cast comes before the shift, so the int lands in the high half, and the shift
            // binds tighter than ^, giving (high << 32) ^ (mul & 0xffffffffL) before it is added.
            // The sum can carry past bit 63 and wrap.
            acc += (long) (mask ^ h ^ Integer.rotateLeft(mul, 8)) << 32
                    ^ (mul & 0xffffffffL);
            out[i] = acc;
        }

        return out;
    }

    /**
     * Computes one mixed int for each of the first 32 entries, then selection-sorts those mixed
     * values, not the inputs, ascending or descending. The result has min(arr.length, 32) entries.
     */
    public int[] sortArray(int[] arr, boolean descending) {
        int h = seed;
        int mask = Integer.reverse(h) ^ 0x36ecc25a;
        int mul = 921485914;

        int len = arr == null ? 0 : (arr.length > 32 ? 32 : arr.length);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = arr[i];

            for (int round = 0; round < 2; round++) {
                if (((h | mask) ^ (h & 0x181)) >= h) {
                    h += mul ^ mask ^ Integer.rotateLeft(h, mul & 31);
                } else {
                    mask += h - mask + (Integer.lowestOneBit(h) ^ mask);
                }
            }

            h = (h - (h - v));
            // This parses as (mask * mul) ^ (mul << (v & 31)).
            int t = mask * mul ^ mul << (v & 31);

            for (int i2 = 0; i2 < 2; i2++) {
                h -= t * t ^ (Integer.lowestOneBit(h) ^ h);
                mul ^= (t | mul) ^ (t & 0xb9);
            }

            int shifted = mul << (seed & 31);
            mul = seed + h - (h + shifted) * 271;
            mask = shifted + v * h;

            out[i] = Integer.rotateLeft(mul, 29) ^ h ^ mask;
        }

        // Selection sort: for each i, the best value in out[i..len-1] is swapped into slot i.
        // Traced ascending on [3, 1, 2]: i = 0 picks 1, giving [1, 3, 2]; i = 1 picks 2, giving
        // [1, 2, 3].
        int i = 0;
        // For an empty array len - 1 is -1, and for one entry it is 0, so neither case makes a
        // pass.
        while (i < len - 1) {
            int sel = i;
            for (int j = i + 1; j < len; j++) {
                // The comparison is strict, so among equal values the first one found stays as sel
                // and no swap moves it past its equals.
                if (descending ? out[j] > out[sel] : out[j] < out[sel]) {
                    sel = j;
                }
            }

            int tmp = out[i];
            out[i] = out[sel];
            out[sel] = tmp;

            i++;
        }

        return out;
    }

    /**
     * Groups up to 32 entries into lists keyed 0 to 6. LinkedHashMap keeps keys in the order they
     * first appear, and each list keeps its entries in input order. Stored values are v ^ mask,
     * not the raw inputs. Keys with no entries are absent, and a null or empty arr gives an empty
     * map.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] arr) {
        int h = seed;
        int mask = Integer.bitCount(h) ^ 0x36ecc11d;
        int mul = 921485597;

        int len = arr == null ? 0 : (arr.length > 32 ? 32 : arr.length);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            int v = arr[i];

            int t = mul - ((h + v) * 487 ^ (h ^ v));
            for (int round = 0; round < 3; round++) {
                mask = mask - Integer.rotateLeft(h, seed & 31);
                t ^= (h | h) ^ (h & 0x2a1)
                        ^ Integer.rotateLeft(t, seed & 31);
            }

            mul = t - (h >>> (h & 31) ^ h << (mask & 31));

            // Signed test on a product that can overflow, so a large h + seed can wrap negative
            // and take the else branch.
            if (((h + seed) * 963) > 22) {
                h = (h ^ mask + mask + (mul + h) * 467)
                        + (mask ^ Integer.reverse(seed));
            } else {
                mul = mul
                        - ((h + seed) * 9 ^ seed * mul);
            }

            int either = h | mul;
            mask = h & 0x33d ^ either;
            h ^= (either ^ h & 0x270) + (mask >>> (mul & 31));

            // Clearing the sign bit makes key % 7 fall in 0 to 6.
            int key = (Integer.rotateLeft(mul, 28) - mask ^ h) & 0x7fffffff;
            key = key % 7;

            // Creates the list the first time a key appears; later entries with that key append to
            // the same list.
            List<Integer> list = map.get(key);
            if (list == null) {
                list = new ArrayList<>();
                map.put(key, list);
            }

            list.add(v ^ mask);
        }

        return map;
    }

    /**
     * Returns one mixed int for each of the first 32 entries, with h, mask and mul carried across
     * entries.
     */
    public int[] mixInts(int[] arr) {
        int h = seed;
        int mask = Integer.reverse(h) ^ 0x36ecc0e6;
        int mul = 921485542;

        int len = arr == null ? 0 : (arr.length > 32 ? 32 : arr.length);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = arr[i];

            // These four rounds read h and mul but not v, so the entry enters only in the steps
            // after them.
            for (int round = 0; round < 4; round++) {
                mask ^= (mul ^ h) - ((seed | mul) ^ (mul & 0xdd));
                mul -= (mask + mask) * 131;
            }

            // mask >>> (v & 31) is an unsigned shift; with v & 31 = 31 it leaves only the old sign
            // bit, 0 or 1.
            h = (mask >>> (v & 31)
                    ^ (Integer.reverseBytes(mask) ^ mul)) + (v + mul);
            mask ^= mask << (mul & 31) ^ (h ^ mask);

            // This parses as (rotateLeft(mul, 1) + mask) ^ h.
            out[i] = Integer.rotateLeft(mul, 1) + mask ^ h;
        }

        return out;
    }

    /**
     * Produces count longs, where count is seedVal clamped to 0..64: -5 gives an empty list, 10
     * gives 10 values and 100 gives 64. State carries from step to step, so value i depends on
     * every earlier step as well as seedVal and seed.
     */
    public List<Long> generateHashes(int seedVal) {
        int h = seedVal ^ seed;
        int mask = Integer.bitCount(h) ^ 0x36ecc129;
        int mul = 921485609;

        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, seedVal));

        for (int i = 0; i < count; i++) {
            int[] fold = new int[2];

            int t = (Integer.reverseBytes(i) ^ h) - (h + seed);
            h = ((t | mul) ^ (t & 0x301)) - ((t | mask) ^ (t & 0x1e)) + t;
            mask += h - seed;

            // Both folds are taken from the same mul before the loop below changes it.
            fold[0] = Integer.rotateRight(mul, mul & 31);
            fold[1] = Integer.rotateRight(mul, h & 31);
            // The first pass changes mul, so the second pass XORs into the updated value.
            for (int k = 0; k < 2; k++) {
                mul ^= mul + fold[k];
            }

            mul ^= Integer.rotateRight(h, mul & 31);
            // The high half holds rotateLeft(mul, 25) ^ h ^ mask, and the masked low half holds
            // mul without its sign extension.
            long value = (long) (Integer.rotateLeft(mul, 25) ^ h ^ mask) << 32
                    ^ (mul & 0xffffffffL);
            out.add(value);
        }

        return out;
    }

    /**
     * Returns the index of the last entry among the first 32 whose evolved hash equals target, or
     * -1. The state depends on target and on all earlier entries, so a match is not a plain value
     * comparison.
     */
    public int findIndex(int[] arr, int target) {
        int h = seed ^ target;
        int mask = Integer.bitCount(h) ^ 0x36ecc06e;
        int mul = 921485422;

        int len = arr == null ? 0 : (arr.length > 32 ? 32 : arr.length);
        int idx = -1;

        for (int i = 0; i < len; i++) {
            int v = arr[i];

            if ((mul + h > mask)) {
                mask = h << (seed & 31);
            } else {
                mul -= (mul | mul) ^ (mul & 0x34f);
            }

            int t = mul ^ (Integer.bitCount(mul) ^ mul) - ((mul | mul) ^ (mul & 0x8d));
            // t >> (v & 31) is arithmetic, so a negative t stays negative however far it shifts.
            h ^= t >> (v & 31) ^ ((mask | mask) ^ (mask & 0x15f));
            mul = t - ((seed | t) ^ (t & 0x133));

            int hh = Integer.rotateLeft(mul, 15) - mask ^ h;

            if (hh == target) {
                idx = i;
            }
        }

        return idx;
    }

    /**
     * Mixes one int with seed through a fixed branch, a two-step loop and a final rotation.
     */
    public int hashInt(int x) {
        int h = seed ^ x;
        int mask = Integer.reverse(h) ^ 0x36ecc324;
        int mul = 921486116;

        // h is seed ^ x, so the two sides are equal exactly when x equals 0x36ecc324; only that
        // one input takes the else branch.
        if ((seed ^ 0x36ecc324) != h) {
            mask = mask ^ Integer.reverse(mul);
            h += mul >>> (seed & 31) ^ ((h | h) ^ (h & 0x100));
        } else {
            mul = 921486116 - ((h | x) ^ (h & 0x3cf));
        }

        h = (x ^ h) + ((h | mul) ^ (mul & 0x24a));
        mask -= (mask >> (h & 31));

        // Each of the two passes adds mul to mask, and clears h's top set bit before XORing in
        // mul.
        for (int i = 0; i < 2; i++) {
            mask += mul;
            h = h ^ Integer.highestOneBit(h) ^ mul;
        }

        mask += (mul >>> (mul & 31));
        // The rotation is applied to the sum (seed ^ mul) + (mul + mask) * 387 before the XOR with
        // mask.
        h ^= Integer.rotateLeft(((seed ^ mul) + (mul + mask) * 387), 11) ^ mask;

        return h;
    }

    /**
     * Groups up to 32 entries into lists keyed 0 to 5. TreeMap orders the keys ascending. arr is
     * read from last to first, so each list holds its entries in reverse input order. Stored
     * values are v ^ mask.
     */
    public Map<Integer, List<Integer>> groupByHashSorted(int[] arr) {
        int h = seed;
        int mask = Integer.reverseBytes(h) ^ 0x36ecc33a;
        int mul = 921486138;

        int len = arr == null ? 0 : (arr.length > 32 ? 32 : arr.length);

        Map<Integer, List<Integer>> map = new TreeMap<>();

        for (int i = 0; i < len; i++) {
            int v = arr[len - 1 - i];

            int t = h + (h - v + (Integer.highestOneBit(h) ^ h));
            int u = (mul ^ t) + (t + v);

            for (int round = 0; round < 3; round++) {
                // Signed test on a difference that can wrap when u and mask have opposite signs.
                if ((u - mask) > t) {
                    mask = Integer.rotateLeft(mask, v & 31) - (mask ^ t);
                } else {
                    t -= t * mask;
                }
            }

            h = (t ^ (Integer.lowestOneBit(v) ^ mask)) + (mask - v);

            // counts down 3..0; the counter also feeds the mix
            for (int round = 3; round >= 0; round--) {
                int step = (h + v) * 907 - (mask ^ u);
                mask = (h | round) ^ (h & 0x222) ^ h - step ^ step;
            }

            // Arithmetic shift by u's low five bits; for example, u = -8 (low bits 11000, a shift
            // of 24) gives -1.
            mul = u >> (u & 31);

            int key = (Integer.rotateLeft(mul, 16) - mask ^ h) & 0x7fffffff;
            // After the sign bit is cleared, % 6 gives a key from 0 to 5.
            key = key % 6;

            List<Integer> list = map.get(key);
            if (list == null) {
                list = new ArrayList<>();
                map.put(key, list);
            }

            list.add(v ^ mask);
        }

        return map;
    }

    /**
     * Returns running totals built by subtraction: out[i] is the wrapping negated sum of the
     * packed values for entries 0 to i, so out[0] is the first packed value negated.
     */
    public long[] cumulativeLongs(int[] arr) {
        int h = seed;
        int mask = Integer.reverse(h) ^ 0x36ecc355;
        int mul = 921486165;

        int len = arr == null ? 0 : (arr.length > 32 ? 32 : arr.length);
        long[] out = new long[len];
        long acc = 0;

        for (int i = 0; i < len; i++) {
            int v = arr[i];

            int t = mask - (mask + seed - (mask + mul));

            // The low two bits of mul - v pick the case.
            int sel = ((mul - v) & 3);
            switch (sel) {
                case 0:
                    mul += (seed | t) ^ (t & 0xa9) ^ t * mul;
                    break;
                case 1:
                    h = (h + t) * 187;
                    break;
                case 2:
                    // t << (h & 31) shifts the low bits of t out of the top, so a shift of 31
                    // keeps only its lowest bit.
                    t -= t << (h & 31);
                    break;
                case 3:
                    mul -= h - h - (Integer.bitCount(h) ^ t);
                    break;
                default:
                    mul ^= t + mul - ((h | t) ^ (h & 0x292));
                    break;
            }

            mask = t - (Integer.rotateRight(h, h & 31) - (v + mul))
                    + (mul >> (mul & 31) ^ h * h);
            int u = h + (h ^ mask);
            h = u - Integer.rotateLeft(u, u & 31);

            // The shift binds tighter than ^, so the packed value is (high << 32) ^ (mul &
            // 0xffffffffL), and it is subtracted with wrap-around.
            acc -= (long) (Integer.rotateLeft(mul, 13) ^ h ^ mask) << 32
                    ^ (mul & 0xffffffffL);
            out[i] = acc;
        }

        return out;
    }

    /**
     * Scales each of the first 32 doubles by a positive factor from the running state: out[i] = dv
     * * f / d, with f in 1 to 128 and d = |mask| + 1, at least 1. Both are positive and finite, so
     * each output keeps its input's sign, zeros stay zero with their sign, NaN stays NaN and
     * infinities stay infinite.
     */
    public double[] mixDoubles(double[] arr) {
        int h = seed;
        int mask = Integer.reverseBytes(h) ^ 0x36ecc1da;
        int mul = 921485786;

        int len = arr == null ? 0 : (arr.length > 32 ? 32 : arr.length);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            double dv = arr[i];

            // doubleToLongBits gives one bit pattern for every NaN. The int cast keeps only the
            // low 32 bits, so 1.0 and 2.0, whose low halves are both zero, give the same v.
            long bits = Double.doubleToLongBits(dv);
            int v = (int) bits;

            int t;
            // Exact int equality, so the first branch runs only when the shifted mul equals v bit
            // for bit.
            if ((mul << (mask & 31)) == v) {
                mul += Integer.rotateLeft(h, mul & 31) + (Integer.reverse(v) ^ mask);
                t = (seed | mul) ^ (mul & 0x1f6);
            } else {
                t = h * mul;
            }

            int w = h - t;

            for (int round = 4; round > 0; round--) {
                if (((mask + mask) * 297) != mul) {
                    w += w << (v & 31) ^ (seed ^ mask);
                } else {
                    w = mul * round;
                }
            }

            int folded = mask ^ v;
            int sum = mask + ((folded + v) * 419 ^ (Integer.bitCount(v) ^ w));
            h = w - (w + sum - (seed + folded) * 107);
            mask = sum + (Integer.rotateRight(sum, v & 31) ^ ((sum | h) ^ (sum & 0x2fc)));
            mul = folded ^ (v * h ^ (folded ^ mask));

            // & 0x7f gives 0 to 127, and adding 1.0 gives a factor of 1 to 128. Math.abs works on
            // the double, so mask = Integer.MIN_VALUE gives a divisor of 2147483649, not a
            // negative one.
            out[i] = dv * (((Integer.rotateLeft(mul, 2) ^ h ^ mask) & 0x7f) + 1.0) / (Math.abs((double) mask) + 1.0);
        }

        return out;
    }

    /**
     * Tallies up to 64 chars of s, from last to first, into eight buckets; each char adds a weight
     * of 1 to 4. A null or empty s returns eight zeros.
     */
    public int[] countByCharOctal(String s) {
        int h = seed;
        int mask = Integer.reverseBytes(h) ^ 0x36ecc328;
        int mul = 921486120;

        if (s == null) {
            s = "";
        }

        int len = s.length();
        if (len > 64) {
            len = 64;
        }

        int[] buckets = new int[8];

        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);

            int probe;
            // Signed test; mask - seed can wrap, so large values of opposite sign may pass or fail
            // unexpectedly.
            if (mask - seed <= 16) {
                h = (h + mul) * 503;
                probe = (c + mask) * 751;
            } else {
                probe = c ^ mul;
            }
            int g = mask - probe;
            int t = mul ^ h + mul;
            mul = t + Integer.rotateLeft(t, g & 31);
            mask = g - (h + g);

            // Multiplication binds tighter than &, so the low two bits of mul * mul pick the case.
            switch (mul * mul & 3) {
                case 0:
                    h += mul * h;
                    break;
                case 1:
                    mask -= seed + mask;
                    break;
                default:
                    h ^= Integer.reverseBytes(mask);
                    break;
            }

            // Clearing the sign bit keeps key % 8 in 0 to 7.
            int key = (Integer.rotateLeft(mul, 24) + mask ^ h) & 0x7fffffff;
            key = key % 8;
            buckets[key] += (mask & 3) + 1;
        }

        return buckets;
    }

    /**
     * Splits the first 64 chars of s, read from last to first, into pieces of reversed text. A cut
     * follows a char whenever the lowest bit of the mixed flag is zero. Pieces are never empty,
     * and a null or empty s gives an empty list.
     */
    public List<String> tokenize(String s) {
        int p = seed;
        int g = Integer.reverse(p) ^ 0x36ecc110;
        int q = 921485584;

        if (s == null) {
            s = "";
        }

        int len = s.length();
        if (len > 64) {
            len = 64;
        }

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);

            p ^= p >> (q & 31);
            int m = p + (p + p) * 175;

            for (int round = 0; round < 2; round++) {
                if ((Integer.lowestOneBit(q) ^ m) == 21) {
                    q += g + g ^ (Integer.reverse(q) ^ m);
                } else {
                    g -= ((g | q) ^ (g & 0x237))
                            - Integer.rotateRight(q, seed & 31);
                }
            }

            q -= (q - m + (g << (seed & 31)));

            p = m + ((g + q) * 613
                    - (Integer.reverseBytes(q) ^ m));

            // Signed test that also flips on overflow, so it is not the same as q <= 0; for
            // example, g = Integer.MIN_VALUE and q = 1 wraps g - q to Integer.MAX_VALUE, which
            // passes.
            if (g - q >= g) {
                p = p - (Integer.highestOneBit(q) ^ p);
                q -= q * q;
            } else {
                p = p + q * g;
            }

            g += Integer.bitCount(seed) ^ p;

            cur.append(c);

            // This parses as ((rotateLeft(q, 8) - g) ^ p) & 1, so the cut depends only on the
            // lowest bit.
            int flag = (Integer.rotateLeft(q, 8) - g ^ p) & 1;
            boolean cut = (flag == 0);

            if (cut) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        return parts;
    }

    /**
     * Tallies the first 64 chars of s, in order, into eight buckets. Each char adds 1 to 4, taken
     * from g & 3 rather than mask.
     */
    public int[] histogram8(String s) {
        int p = seed;
        int g = Integer.bitCount(p) ^ 0x36ecc3fd;
        int q = 921486333;

        if (s == null) {
            s = "";
        }

        int len = s.length();
        if (len > 64) {
            len = 64;
        }

        int[] buckets = new int[8];

        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);

            // Three values are built from the current q, g and p before q changes, and the loop
            // below folds each of them into q.
            int[] parts = new int[3];
            parts[0] = q + c;
            parts[1] = (g | q) ^ (q & 0x142);
            parts[2] = Integer.rotateLeft(q, p & 31);

            for (int k = 0; k < 3; k++) {
                q = q - (((q | p) ^ (q & 0x8c))
                        ^ (Integer.reverseBytes(parts[k]) ^ p));
            }

            int mixed = (q ^ p) + (Integer.reverse(p) ^ q);
            g = (mixed + seed) * 951;
            int t = p ^ ((g * q) ^ (p - p));

            // The low two bits of t + c pick the case, so the char steers which update runs.
            switch ((t + c) & 3) {
                case 0:
                    g = Integer.rotateLeft(q, g & 31) ^ Integer.rotateRight(q, c & 31);
                    break;
                case 1:
                    t ^= (c + q) * 867 + (g ^ g);
                    break;
                case 2:
                    q -= (Integer.reverse(c) ^ t) + (q >> (t & 31));
                    break;
                case 3:
                    t ^= ((t | g) ^ (t & 0xda)) + (q - q);
                    break;
                default:
                    q = t - c ^ g - seed;
                    break;
            }

            p = t ^ (seed ^ q ^ (g ^ seed));

            // Clearing the sign bit keeps idx % 8 in 0 to 7.
            int idx = (Integer.rotateLeft(q, 21) + g ^ p) & 0x7fffffff;
            idx = idx % 8;
            buckets[idx] += (g & 3) + 1;
        }

        return buckets;
    }

    /**
     * Hashes the first 64 chars of s, in order, starting from custom ^ seed, and folds h, mul and
     * q into the result.
     */
    public int hashStringSeeded2(String s, int custom) {
        int q = custom ^ seed;
        int h = Integer.bitCount(q) ^ 0x36ecc361;
        int mul = 921486177;

        if (s == null) {
            s = "";
        }

        int len = s.length();
        if (len > 64) {
            len = 64;
        }

        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);

            for (int round = 0; round < 1; round++) {
                // The single round picks between two updates of q by a signed test of (mul ^ q)
                // against q.
                q = (mul ^ q) < q
                        ? q ^ ((q + mul) * 751
                                - (seed + q) * 977)
                        : q + (mul ^ h);
            }

            int next = h + (seed + q) * 325;
            int g = mul - (q << (mul & 31));

            if (g + c == g) {
                int r = Integer.reverseBytes(c) ^ q;
                next = r - Integer.rotateRight(q, r & 31);
            } else {
                q -= (q + q) * 459 ^ (Integer.bitCount(g) ^ q);
            }

            h = next + q * q;
            int rot = Integer.rotateRight(g, q & 31);
            q = (q ^ Integer.lowestOneBit(seed)) + rot;
            mul = g + (q - seed);
        }

        // The result is h ^ rotateLeft(mul, 5) ^ q.
        return h ^ Integer.rotateLeft(mul, 5) ^ q;
    }

    /**
     * Maps the first 64 chars of s, read from last to first, to output chars in the printable
     * ASCII range 32 to 95. The output has the capped input's length and runs in reverse order.
     */
    public String mixStringAlt(String s) {
        int p = seed;
        int g = Integer.reverseBytes(p) ^ 0x36ecc216;
        int q = 921485846;

        if (s == null) {
            s = "";
        }

        int len = s.length();
        if (len > 64) {
            len = 64;
        }

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);

            int t = p ^ (p + g ^ (q + p) * 909);

            for (int round = 0; round < 4; round++) {
                // Each of the four rounds derives d from the current q, so q feeds back into
                // itself round by round.
                int d = q - (t + t);
                q = d - (t * d + ((d | t) ^ (d & 0x35e)));
            }

            int doubled = g + g;
            q -= t - q ^ doubled;

            switch ((g - g) & 3) {
                case 0:
                    q += (t ^ g) + c * q;
                    break;
                case 1:
                    t -= g - q;
                    break;
                case 2:
                    g -= t * t;
                    break;
                case 3:
                    q -= g << (c & 31) ^ g * q;
                    break;
                default:
                    t = c * q + doubled * 185;
                    break;
            }

            p = t - Integer.rotateLeft(g, g & 31);
            int s2 = Integer.rotateLeft(q, 14) + g;
            int s3 = s2 ^ p;

            // & 63 keeps six bits; for example, s3 ending in 000001 gives char 33, '!'.
            sb.append((char) (32 + (s3 & 63)));
        }

        return sb.toString();
    }

    /**
     * Hashes up to 32 longs, from last to first, into one long. Each long is first folded to an
     * int.
     */
    public long hashLongs(long[] arr) {
        int p = seed;
        int g = Integer.reverseBytes(p) ^ 0x36ecc30c;
        int q = 921486092;

        int len = arr == null ? 0 : (arr.length > 32 ? 32 : arr.length);

        for (int i = 0; i < len; i++) {
            long lv = arr[len - 1 - i];
            // XORs the two halves; for example, lv = 0x0000000100000002 gives v = 1 ^ 2 = 3.
            int v = (int) (lv ^ (lv >>> 32));

            for (int round = 3; round > 0; round--) {
                // The shift binds tighter than the comparison, so this is (p << (p & 31)) > q.
                if (p << (p & 31) > q) {
                    g = Integer.rotateRight(g, seed & 31) + (q + v) * 687;
                } else {
                    g ^= p ^ round;
                }
            }

            int t = p * q - (q + v) * 395;
            int d = p - Integer.rotateLeft(g, p & 31);
            p = d - ((Integer.lowestOneBit(d) ^ g) - ((g | g) ^ (g & 0x388)));
            q = Integer.reverseBytes(v) ^ p ^ t;

            for (int k = 0; k < 2; k++) {
                g = ((q | k) ^ (q & 0x26c)) - (Integer.rotateLeft(p, q & 31) ^ seed);
            }
        }

        // The high half is (rotateLeft(q, 30) + g) ^ p, and the low half is q, masked so its sign
        // does not extend.
        return ((long) (Integer.rotateLeft(q, 30) + g ^ p)) << 32
                ^ (q & 0xffffffffL);
    }

    /**
     * Returns a byte array with min(arr.length, 32) entries. Each byte is the low 8 bits of an int
     * mixed from seedVal ^ seed and the state carried across positions.
     */
    public byte[] mixBytes(byte[] arr, int seedVal) {
        int h = seedVal ^ seed;
        int q = Integer.reverse(h) ^ 0x36ecc07c;
        int mul = 921485436;

        int len = arr == null ? 0 : (arr.length > 32 ? 32 : arr.length);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = arr[i];

            q = (q ^ (mul ^ h))
                    + (Integer.rotateLeft(mul, mul & 31) ^ (Integer.reverse(seed) ^ h));
            mul = (mul + q) * 703;

            // h + seed == h holds only when seed is 0, so with any other seed the else branch
            // runs.
            if (h + seed == h) {
                h -= (q | q) ^ (q & 0x365);
                mul -= (q >> (seed & 31)) ^ Integer.rotateRight(q, q & 31);
            } else {
                int rot = Integer.rotateRight(mul, h & 31);
                q = q * seed ^ rot;
            }

            // The byte cast keeps the low 8 bits, so 0x1ff becomes -1.
            out[i] = (byte) (Integer.rotateLeft(mul, 26) - q ^ h);
        }

        return out;
    }

    /**
     * Mixes one int with seed through two folding rounds over a two-entry array.
     */
    public int hashSeed(int x) {
        int h = seed ^ x;
        int mask = (Integer.bitCount(h) ^ 0x36ecc20a) * 921485834;

        mask += Integer.rotateLeft(mask, seed & 31);
        int args = seed + mask;
        int[] parts = new int[2];
        parts[0] = args;
        parts[1] = Integer.rotateLeft(h, mask & 31);

        // Each round rebuilds mask from the constant, the previous mask and one entry of parts.
        for (int i = 0; i < 2; i++) {
            mask = 921485834 - mask
                    + (parts[i] + 921485834) * 609;
        }

        // The final rotation is of a fixed constant, so x reaches the result through h and mask.
        return h ^ Integer.rotateLeft(921485834, 25) ^ mask;
    }

    /**
     * Runs Euclid's algorithm on |x| and |y|, each offset by 1 plus a byte from the mixed state,
     * then XORs a mixed int into the gcd. The offsets keep both operands at least 1, and widening
     * before Math.abs handles Integer.MIN_VALUE.
     */
    public long gcdLong(int x, int y) {
        int h = x ^ y ^ seed;
        int q = Integer.reverse(h) ^ 0x36ecc2e2;
        int mul = 921486050;

        if ((Integer.reverseBytes(h) ^ q) > x) {
            Integer.rotateRight(h, 2);
            Integer.bitCount(h);
        } else {
            // Runs only when the signed comparison fails; otherwise h keeps its value x ^ y ^
            // seed.
            h = (h >>> (q & 31)) + ((seed + h) * 607);
        }

        h = h ^ (h << (seed & 31));
        Integer.bitCount(h);
        int base = h - h - Integer.rotateRight(mul, 2);
        int rot = Integer.rotateLeft(base, h & 31);
        int mixed = rot ^ (rot + rot) * 863;

        // For example, x = 0 gives a = 1 + (mixed & 0xff), which is between 1 and 256.
        long a = Math.abs((long) x) + 1 + (mixed & 0xff);
        long b = Math.abs((long) y) + 1 + (mul & 0xff);

        while (b != 0) {
            long t = a % b;
            a = b;
            b = t;
        }

        // The int XOR of mixed, rotateLeft(mul, 11) and base is sign-extended to long before it is
        // XORed into the gcd.
        a ^= mixed ^ Integer.rotateLeft(mul, 11) ^ base;
        return a;
    }

    /**
     * Tallies the first 64 chars of s, in order, into nine buckets. Each char adds 1 to 4, and a
     * null or empty s gives nine zeros.
     */
    public int[] histogram9(String s) {
        int h = seed;
        int mask = Integer.reverseBytes(h) ^ 0x36ecc055;
        int mul = 921485397;

        if (s == null) {
            s = "";
        }

        int len = s.length();
        if (len > 64) {
            len = 64;
        }

        int[] buckets = new int[9];

        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);

            mul -= (Integer.highestOneBit(seed) ^ h) + (mask + mul);
            int g = Integer.rotateRight(h, c & 31);

            // Rotating h by the char's low five bits picks the case, and case 3 falls to the
            // default.
            switch (g & 3) {
                case 0:
                    h ^= (seed + h) * 581
                            - Integer.rotateLeft(h, mul & 31);
                    break;
                case 1:
                    mul ^= mask * h + c * mask;
                    break;
                case 2:
                    mul -= mask * mul;
                    break;
                default:
                    mask += (mask ^ mask) + Integer.rotateLeft(mask, seed & 31);
                    break;
            }

            for (int round = 0; round < 3; round++) {
                h = (h + mul) * 909 - (mask << (mul & 31));
                mask -= (seed + mul) * 553;
            }

            int t = mask + (seed + h);
            mask = t - mul * t;

            // Clearing the sign bit keeps idx % 9 in 0 to 8.
            int idx = (Integer.rotateLeft(mul, 5) + mask ^ h) & 0x7fffffff;
            idx = idx % 9;
            buckets[idx] += (mask & 3) + 1;
        }

        return buckets;
    }

    /**
     * Returns running totals built by subtraction, so out[i] is the wrapping negated sum of the
     * packed values for entries 0 to i.
     */
    public long[] cumulativeHashes(int[] arr) {
        int h = seed;
        int mask = Integer.reverseBytes(h) ^ 0x36ecc1da;
        int mul = 921485786;

        int len = arr == null ? 0 : (arr.length > 32 ? 32 : arr.length);
        long[] out = new long[len];
        long acc = 0;

        for (int i = 0; i < len; i++) {
            int v = arr[i];

            // Two rounds, with round = 1 and then 0. round is ORed into mask only for the
            // comparison.
            for (int round = 1; round >= 0; round--) {
                if (((mask | round) ^ (mask & 0x25c)) > h) {
                    mul ^= h - v - (mask - v);
                } else {
                    mul += (seed + mask) * 265 + (Integer.bitCount(h) ^ mask);
                }
            }

            int t = mul ^ (mul ^ mul);
            mul = t - ((mask | mask) ^ (mask & 0x166) ^ (Integer.reverse(mask) ^ t));

            Integer.highestOneBit(v);

            for (int round = 0; round < 4; round++) {
                mask = mul - mul;
            }

            // Whatever h holds after this is carried into the next entry.
            h -= mul ^ mask;
            // The high half is (rotateLeft(mul, 24) - mask) ^ h, and the low half is the masked
            // mul.
            acc -= (long) (Integer.rotateLeft(mul, 24) - mask ^ h) << 32
                    ^ (mul & 0xffffffffL);
            out[i] = acc;
        }

        return out;
    }

    /**
     * Produces runs longs, where runs is seedVal clamped to 0..64; for example, seedVal = 0 or any
     * negative value gives an empty list. State carries across steps.
     */
    public List<Long> expandLongs(int seedVal) {
        int mask = seed ^ seedVal;
        int h = Integer.bitCount(mask) ^ 0x36ecc3a3;
        int mul = 921486243;

        List<Long> out = new ArrayList<>();
        int runs = Math.min(64, Math.max(0, seedVal));

        for (int i = 0; i < runs; i++) {
            int[] folds = new int[4];

            int prev = mul - (mul - mask);
            mask -= h - seed;
            // Unsigned shift by the step index; i = 33 shifts by 1, because only the low five bits
            // count.
            h = mask >>> (i & 31);
            mul = prev + mask;

            folds[0] = Integer.highestOneBit(mul) ^ mask;
            folds[1] = (h | i) ^ (h & 0x13e);
            folds[2] = h * mask;
            folds[3] = (mul + mask) * 129;

            // Folds all four entries into h in order, each through seed + mul + (h - folds[k]).
            for (int k = 0; k < folds.length; k++) {
                h ^= seed + mul + (h - folds[k]);
            }

            // The high half is (rotateLeft(mul, 21) + h) ^ mask, and the low half is the masked
            // mul.
            long value = (long) (Integer.rotateLeft(mul, 21) + h ^ mask) << 32
                    ^ (mul & 0xffffffffL);

            out.add(value);
        }

        return out;
    }

    /**
     * Returns the index of the last of the first 32 entries whose evolved hash equals target, or
     * -1. The state starts from seed ^ target and carries across entries.
     */
    public int findIndexOfValue(int[] arr, int target) {
        int mask = seed ^ target;
        int h = Integer.bitCount(mask) ^ 0x36ecc3d5;
        int mul = 921486293;

        int len = arr == null ? 0 : (arr.length > 32 ? 32 : arr.length);
        int idx = -1;

        for (int i = 0; i < len; i++) {
            int v = arr[i];

            int t;
            // Arithmetic shift compared signed with v, so a negative mask tends to fall below a
            // positive v.
            if (mask >> (mul & 31) >= v) {
                mul += mask + h;
                t = h - (Integer.highestOneBit(v) ^ h);
            } else {
                t = h + (mul >>> (h & 31));
            }

            for (int round = 0; round < 2; round++) {
                if ((mask + mask) * 989 < mul) {
                    t = (t + t) * 325;
                } else {
                    mul -= seed + t - Integer.rotateRight(mask, t & 31);
                }
            }

            // Subtraction binds first, so d = mask ^ (mask - v).
            int d = mask ^ mask - v;
            h = t - ((d >>> (seed & 31)) + (mul + mul) * 965);
            mask = d - ((Integer.highestOneBit(mul) ^ mul) - (h - v));

            int hh = Integer.rotateLeft(mul, 2) ^ mask ^ h;

            if (hh == target) {
                idx = i;
            }
        }

        return idx;
    }

    /**
     * Produces runs longs, where runs is seedVal clamped to 0..64, mixing h, mask and mul from
     * step to step and packing each step into a long.
     */
    public List<Long> generateSequence(int seedVal) {
        int mask = seed ^ seedVal;
        int h = Integer.reverse(mask) ^ 0x36ecc1b0;
        int mul = 921485744;

        List<Long> out = new ArrayList<>();
        int runs = Math.min(64, Math.max(0, seedVal));

        for (int i = 0; i < runs; i++) {
            int t = h - Integer.rotateRight(mask, mask & 31);
            int u = mul
                    + (t + i) * 67;

            // Signed test, so any negative rotated t passes it.
            if (Integer.rotateRight(t, i & 31) < 15) {
                u ^= Integer.rotateRight(u, u & 31);
                mask -= t ^ mask;
            } else {
                t ^= u;
            }

            Integer.rotateRight(mask, i & 31);

            // t does not change in these rounds, so u grows by three times rotateLeft(t, t & 31),
            // wrapping.
            for (int round = 0; round < 3; round++) {
                u += Integer.rotateLeft(t, t & 31);
            }

            h = t ^ Integer.rotateLeft(u, mask & 31);
            // The rotation distance is mask & 31, applied after the sum u + ((mask >> (mask & 31))
            // - (u + h)) is formed.
            mul = Integer.rotateLeft(u + ((mask >> (mask & 31)) - (u + h)), mask & 31);

            long value = ((long) (Integer.rotateLeft(mul, 3) ^ mask ^ h) << 32)
                    ^ (mul & 0xffffffffL);

            out.add(value);
        }

        return out;
    }

    /**
     * a and b enter only as a ^ b, so combineTwo(a, b) equals combineTwo(b, a), and any pairs with
     * the same XOR give the same result; for example, (1, 2) and (0, 3) both give 3.
     */
    public int combineTwo(int a, int b) {
        int h = a ^ b ^ seed;
        int mask = Integer.reverse(h) ^ 0x36ecc27c;
        int mul = 921485948;

        // Each round resets h to seed + mul, so after the loop h no longer depends on a or b; the
        // inputs survive only through mask, whose start came from reverse(a ^ b ^ seed).
        for (int round = 1; round >= 0; round--) {
            h = seed + mul;
            mask = ((mask | round) ^ (mask & 0x15e)) - mask * h;
        }

        int t = Integer.rotateRight(h, 28) ^ mask + mul ^ 0x36ecc27c;
        int rot = Integer.rotateRight(t, seed & 31);
        // This parses as (rotateLeft(t, 16) + (mask ^ ((t >> (seed & 31)) - (t - t)))) ^ rot.
        return Integer.rotateLeft(t, 16) + (mask ^ (t >> (seed & 31)) - (t - t)) ^ rot;
    }

    /**
     * Mixes one int with seed through a conditional update, a two-bit selector and a final fold.
     */
    public int obtaLix(int x) {
        int h = seed ^ x;
        int mask = Integer.reverse(h) ^ 0x36ecc258;
        int mul = 921485912;

        int shift = mask & 31;
        mul = mul + (mul >>> shift);
        int base = mul - seed - (h & 0x249 ^ (h | mul));
        int prod = (mul + mask) * 101;
        int acc = (Integer.lowestOneBit(seed) ^ prod)
                + ((base | prod) ^ (base & 0x3d1)) ^ base;

        // Exact equality between the shifted prod and mask, so the first branch runs only on a
        // bit-for-bit match.
        if ((prod >> shift) == mask) {
            acc = (acc >> (x & 31)) + (Integer.lowestOneBit(prod) ^ acc);
            mask -= seed * prod + acc * prod;
        } else {
            prod ^= mask ^ mask;
        }

        // This parses as (mask - seed) & 3.
        switch (mask - seed & 3) {
            case 0:
                prod ^= (seed + prod) * 619
                        - Integer.rotateLeft(prod, mask & 31);
                break;
            case 1:
                mask ^= (mask | x) ^ (mask & 0x238);
                break;
            case 2:
                mask -= (mask + x) * 733;
                break;
            case 3:
                acc += mask * acc;
                break;
            default:
                int bits = mask & 31;
                acc ^= (mask >> bits) - (acc >> bits);
                break;
        }

        int result = acc + (x ^ prod ^ (acc + prod) * 71);

        // This parses as (rotateLeft(prod, 3) + mask) ^ result.
        return Integer.rotateLeft(prod, 3) + mask ^ result;
    }

    /**
     * Returns a running XOR: out[i] is the XOR of the packed values for entries 0 to i, so out[i]
     * ^ out[i - 1] recovers entry i's packed value.
     */
    public long[] accumulateLongs(int[] arr) {
        int h = seed;
        int mask = Integer.reverse(h) ^ 0x36ecc3c9;
        int mul = 921486281;

        int len = arr == null ? 0 : (arr.length > 32 ? 32 : arr.length);
        long[] out = new long[len];
        long acc = 0;

        for (int i = 0; i < len; i++) {
            int v = arr[i];

            int shift = mask & 31;
            int tmp = mul - Integer.rotateRight(h, shift);
            h -= Integer.highestOneBit(v) ^ tmp ^ (h + tmp) * 77;
            int sel = h ^ mask;

            int k;
            // Case 1 sets k to zero (sel ^ sel); values 2 and 3 take the default branch.
            switch (sel & 3) {
                case 0:
                    k = mask + ((mask + tmp) + (h - mask));
                    break;
                case 1:
                    k = sel ^ sel;
                    break;
                default:
                    k = mask + (Integer.rotateRight(mask, tmp & 31) + Integer.rotateLeft(h, shift));
                    break;
            }

            mul = tmp + (Integer.lowestOneBit(h) ^ k);
            mask = k + (h * mul - (k + mul));

            // The high half is (rotateLeft(mul, 21) - mask) ^ h, and the low half is the masked
            // mul.
            acc ^= (long) (Integer.rotateLeft(mul, 21) - mask ^ h) << 32
                    ^ (mul & 0xffffffffL);
            out[i] = acc;
        }

        return out;
    }

    /**
     * Starts from the value HashMixer7.mixSingle returns for x, using a new HashMixer7 on each
     * call, then mixes that value with seed.
     */
    public int mixWithHelper(int x) {
        int mixed = new HashMixer7().mixSingle(x);
        int h = mixed ^ seed;
        int mask = Integer.reverse(h) ^ 0x36ecc0b6;
        int mul = 921485494;

        mask += Integer.lowestOneBit(seed) ^ mask;
        int base = (mask ^ ((mask | 0x36ecc0b6) ^ (mask & 0x6d)))
                - ((0x36ecc0b6 | h) ^ 0x10);

        // Multiplication binds tighter than &, so the low two bits of h * mixed pick the case.
        switch (h * mixed & 3) {
            case 0:
                base = base * mixed ^ Integer.rotateLeft(base, base & 31);
                break;
            case 1:
                mul = 0x36ecc0b6 ^ (mul - seed - Integer.rotateRight(base, h & 31));
                break;
            case 2:
                base += (mul >> (mixed & 31)) - (seed ^ base);
                break;
            case 3:
                mul = mul + ((base | h) ^ (base & 0x278)
                        ^ (Integer.reverse(seed) ^ base));
                break;
            default:
                mul = 0x36ecc0b6 ^ (mul + h) * 867;
                break;
        }

        // Three values are built from the state after the switch and are folded into h one after
        // another.
        int[] arr2 = new int[]{Integer.lowestOneBit(base) ^ mul, Integer.rotateLeft(h, mixed & 31),
            mul * mul};

        for (int i = 0; i < arr2.length; i++) {
            h ^= (Integer.highestOneBit(base) ^ mul) - (Integer.highestOneBit(arr2[i]) ^ h);
        }

        // This parses as (rotateLeft(mul, 12) + base) ^ h.
        return Integer.rotateLeft(mul, 12) + base ^ h;
    }

    /**
     * Returns running totals built by subtraction over the first 32 entries, carrying h and g
     * across entries.
     */
    public long[] accumulateDiffs(int[] arr) {
        int h = seed;
        Integer.bitCount(h);

        int len = arr == null ? 0 : (arr.length > 32 ? 32 : arr.length);
        long[] out = new long[len];
        int g = 921486062;
        long acc = 0;

        for (int i = 0; i < len; i++) {
            int[] parts = new int[2];

            int v = arr[i];

            int t = (h - seed) ^ (h - seed ^ v);
            int shift = v & 31;

            parts[0] = Integer.rotateLeft(t, shift);
            // parts[1] is 0, so the second pass below reduces to t = t >> (h & 31).
            parts[1] = h - h;

            for (int k = 0; k < parts.length; k++) {
                t = parts[k] * g + (t >> (h & 31));
            }

            // This parses as g ^= (g << shift) ^ (v * t).
            g ^= g << shift ^ v * t;
            int u = t + (h >>> shift);
            h -= seed ^ h ^ g * u;

            // The high half is (rotateLeft(g, 18) + u) ^ h, and the low half is the masked g.
            acc -= (long) (Integer.rotateLeft(g, 18) + u ^ h) << 32
                    ^ (g & 0xffffffffL);
            out[i] = acc;
        }

        return out;
    }

    /**
     * Returns a byte array with min(arr.length, 32) entries. Each byte is the low 8 bits of an int
     * mixed from seedVal ^ seed and the state carried across positions.
     */
    public byte[] mixBytesSeeded(byte[] arr, int seedVal) {
        int h = seedVal ^ seed;
        int q = Integer.reverseBytes(h) ^ 0x36ecc358;
        int mul = 921486168;

        int len = arr == null ? 0 : (arr.length > 32 ? 32 : arr.length);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = arr[i];

            int t = (seed ^ q) - (q ^ Integer.reverse(mul));

            // Each round reassigns t from h and mul and adds h * h to mul, so after four rounds
            // mul has grown by 4 * h * h, wrapping.
            for (int round = 0; round < 4; round++) {
                t = (h << (h & 31)) + ((mul | mul) ^ (mul & 0x214));
                mul += h * h;
            }

            mul = mul ^ h ^ (h ^ t);
            int u = mul >> (mul & 31);

            // round runs 4, 3, 2, 1. mul -= mul - h sets mul to h.
            for (int round = 4; round > 0; round--) {
                if ((u ^ seed) >= round) {
                    mul -= mul - h;
                } else {
                    u += Integer.rotateRight(mul, seed & 31) ^ (h + round) * 759;
                }
            }

            q = (Integer.reverseBytes(u) ^ mul) + h * u;

            // This parses as (rotateLeft(mul, 3) - q) ^ h, and the byte cast keeps its low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(mul, 3) - q ^ h);
        }

        return out;
    }
}
