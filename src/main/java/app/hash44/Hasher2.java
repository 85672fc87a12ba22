/*
 * Deterministic mixers that turn strings, int, long, double and byte arrays, small matrices,
 * string maps and int pairs into repeatable hashes, transformed arrays, histograms, token lists or
 * renamed keys, all keyed by the public seed field. Each method builds its own local state words
 * (z, h, digest, mask) from seed and fixed constants, then updates them once per input element
 * inside loops capped at 64 characters, 32 array elements, 16 by 16 matrix cells or 64 generated
 * values. The final state is folded into the result. No method assigns seed or keeps state between
 * calls, so the same seed and input give the same output on every call. Some methods post-process
 * the mixed values: an insertion sort, counting into a LinkedHashMap, bucket histograms, Euclid's
 * GCD, or cutting a string at points chosen by the hash. mixWithHelper also depends on
 * MixHasher.finalizeInt.
 */
package app.hash44;

import app.hash94.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing and hashing routines driven by {@link #seed}.
 */
public final class Hasher2 {
    /**
     * Every method reads this value as key material, and many read it again inside their loops.
     * Because it is public and mutable, assigning a new value between calls changes all later
     * results.
     */
    public int seed = 243435;
    /**
     * Assigned once, in the no-argument constructor. hashStringWith, mixBytes and mixBytesAlt
     * declare their own int parameter named salt, which shadows this field inside those methods.
     */
    public final long salt;

    /**
     * Only salt is assigned here, so every new instance starts with the seed value from the field
     * initializer.
     */
    public Hasher2() {
        salt = 760725931L;
    }

    /**
     * Null is treated as an empty string, and only the first 64 characters count, so a
     * 100-character input is hashed from indices 63 down to 0 and its tail is ignored. With no
     * characters the loop is skipped and the result is rotateLeft(760726051, 23) ^ z ^ h, where z
     * is index ^ seed. Because index is XORed into z before the loop, the same text hashed with
     * different index values starts from different state.
     */
    public int hashString(String value, int index) {
        int z = index ^ seed;
        int digest = 760726051;
        int h = Integer.bitCount(z) ^ 0x2d57c223;
        String safe = value == null ? "" : value;
        int limit = Math.min(safe.length(), 64);
        for (int i = 0; i < limit; i++) {
            // Characters are consumed from the end of the capped prefix toward its start; for
            // "abc" the order is c, b, a. Reversing the string therefore changes the hash.
            char c = safe.charAt(limit - 1 - i);
            // h absorbs the current z plus digest rotated by its own low five bits, so every later
            // step depends on all characters read so far.
            h += (h + z) * 955 + Integer.rotateLeft(digest, digest & 31);
            // This branch runs only when the character's code equals z + digest in 32-bit
            // arithmetic. The shift count seed & 31 stays in 0..31.
            if (z + digest == c) {
                int mixed = digest ^ ((h | seed) ^ h & 0x23A);
                digest = mixed ^ mixed << (seed & 31);
            } else {
                Integer.highestOneBit(seed);
            }
            // z is replaced by a product of the two state words, so it carries no direct trace of
            // the previous z.
            z = digest * h;
            int product = h * c;
            int next = digest - (product ^ ((h | seed) ^ h & 0x1FB)) + (c + z);
            digest = Integer.rotateLeft(next, seed & 31) - (next ^ z);
            // Two extra rounds per character: each round either rotates digest into z or adds an
            // h-derived term into digest, depending on z shifted right by digest's low five bits.
            for (int spin = 2; spin > 0; spin--) {
                if ((z >> (digest & 31)) == 10) {
                    z = Integer.rotateRight(digest, z & 31);
                } else {
                    digest = digest + h + (Integer.reverseBytes(seed) ^ h);
                }
            }
        }
        // The rotated digest is XORed with both other state words, so all three contribute to the
        // 32-bit result.
        return Integer.rotateLeft(digest, 23) ^ z ^ h;
    }

    /**
     * The input enters only through z = seed ^ value. There is no data-dependent loop, so the cost
     * is the same for every value.
     */
    public int mixInt(int value) {
        int z = seed ^ value;
        int h = Integer.reverse(z) ^ 0x2d57c4a1;
        int digest = h - (z >>> (h & 31));
        // Java binds * and - tighter than ^, so 760726689 * digest is subtracted from the inner
        // XOR term before the outer XOR with 0x2d57c4a1 is applied.
        int mixed = (0x2d57c4a1 ^ (Integer.bitCount(760726689) ^ 0x2d57c4a1) - 760726689 * digest) + (z >>> (z & 31));
        Integer.rotateLeft(digest, value & 31);
        int i = 0;
        // Exactly two rounds run. In each round z & 0x93 is computed first, because & binds
        // tighter than ^, and is then XORed with (z | mixed).
        while (i < 2) {
            mixed ^= (z | mixed) ^ z & 0x93;
            i++;
        }
        // The rotation by 25 moves high bits of mixed into the low positions before z and digest
        // are XORed in.
        return Integer.rotateLeft(mixed, 25) ^ z ^ digest;
    }

    /**
     * Null gives zero rounds, and at most 32 rounds run. The packed 64-bit result is built from
     * the three int state words left after the loop.
     */
    public long hashLongs(long[] values) {
        int z = seed;
        int h = Integer.reverse(z) ^ 0x2d57c227;
        int digest = 760726055;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = values[i];
            int step = digest ^ z + digest;
            // Precedence groups this as (step - step) ^ (((z | z) ^ (z & 0x29F)) + (z + seed)):
            // the subtraction and the addition are both done before the XOR.
            z = step - step ^ ((z | z) ^ z & 0x29F) + (z + seed);
            int tmp = h ^ (step ^ step);
            h = tmp - (step * z ^ (step ^ tmp)) - (step + z + step * step);
            digest = step - seed * step;
        }
        // The high word is the int (rotateLeft(digest, 18) + h) ^ z, cast to long and shifted left
        // by 32. The low word is digest masked to 32 unsigned bits. For digest = -1 the mask gives
        // 0xffffffffL rather than -1L, so the sign extension does not overwrite the high word.
        return (long) (Integer.rotateLeft(digest, 18) + h ^ z) << 32 ^ digest & 0xffffffffL;
    }

    /**
     * Like hashString, this takes an index that is XORed with seed, reads at most 64 characters
     * from last to first, and treats null as empty. The per-character steps are different.
     */
    public int digestString(String value, int index) {
        int z = index ^ seed;
        int digest = 760726663;
        int h = Integer.reverseBytes(z) ^ 0x2d57c487;
        String safe = value == null ? "" : value;
        int limit = Math.min(safe.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = safe.charAt(limit - 1 - i);
            // Subtraction binds tighter than &, so z - z is computed first and the mask is applied
            // to that difference.
            int op = z - z & 3;
            if (op == 0) {
                z += Integer.rotateRight(digest, z & 31) + ((z | h) ^ z & 0x305);
            } else if (op == 1) {
                h += z ^ digest;
            } else if (op == 2) {
                z += seed;
                z += seed + h;
            } else {
                h = z * h - (h - digest);
            }
            // lowestOneBit keeps only the least significant set bit of h, or 0 when h is 0, before
            // it is XORed into digest.
            digest = (Integer.lowestOneBit(h) ^ digest) + (z - digest);
            int iter = 0;
            // Three rounds per character. The test is a signed comparison, so any negative value
            // of reverseBytes(h) ^ h takes the branch that folds the character c into h; other
            // values only shift digest down.
            while (iter < 3) {
                if ((Integer.reverseBytes(h) ^ h) < 11) {
                    h -= z * c ^ digest - z;
                } else {
                    digest -= digest >>> (h & 31);
                }
                iter++;
            }
            z += (z | z) ^ z & 0x18D;
            // Precedence makes this h ^ (rotateRight(digest, h & 31) - (h ^ z)).
            int next = h ^ Integer.rotateRight(digest, h & 31) - (h ^ z);
            h = next + ((z | next) ^ z & 0x20D);
        }
        // Parsed as (rotateLeft(digest, 11) - h) ^ z.
        return Integer.rotateLeft(digest, 11) - h ^ z;
    }

    /**
     * Each of the first 32 inputs is first mapped to a new int through the running h and digest,
     * and the mapped values are what get sorted. The returned array is therefore not the input
     * reordered. Its length is min(length, 32), and null gives an empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int h = Integer.bitCount(seed) ^ 0x2d57c211;
        int digest = 760726033;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int mixed = (digest | h) ^ h & 0x181;
            int spread = h - (h * mixed - (h >> (seed & 31)));
            int z = mixed - (Integer.rotateLeft(spread, seed & 31) - (mixed - v));
            // The left shift count comes from spread's low five bits. Any result other than
            // exactly 10 resets z from seed and sets h from a rotation of z by v's low bits.
            if ((z << (spread & 31)) != 10) {
                z = seed & 0x23B ^ (seed | seed);
                h = Integer.rotateLeft(z, v & 31);
            } else {
                h = spread + ((Integer.reverseBytes(seed) ^ seed) - seed * z);
            }
            digest = z + (z ^ h);
            // Precedence gives (rotateLeft(digest, 20) + h) ^ seed.
            out[i] = Integer.rotateLeft(digest, 20) + h ^ seed;
        }
        // insertion sort, descending when requested
        for (int i = 1; i < limit; i++) {
            int v = out[i];
            int j = i - 1;
            // The comparison is strict, so equal values are never shifted past each other and
            // their order is kept. Ascending example: [5, 2, 9] becomes [2, 5, 9] after i = 1
            // shifts 5 right, and at i = 2 nothing moves because 5 > 9 is false. With descending =
            // true the test flips to <.
            while (j >= 0 && (descending ? (out[j] < v) : (out[j] > v))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = v;
        }
        return out;
    }

    /**
     * At most the first 32 elements are counted. Each key is the element trimmed, or "" for null,
     * followed by a hex suffix. Counts accumulate in a LinkedHashMap, so keys iterate in the order
     * they first appeared.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int h = Integer.reverse(seed) ^ 0x2d57c3ea;
        int digest = 760726506;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String v = values[i];
            if (v != null) {
                v.hashCode();
            }
            int[] mix = new int[3];
            // h keeps the value it was given before the loop, so square is the same on every
            // iteration. Only digest changes from element to element.
            int square = h * h;
            int step = digest + ((square | digest) ^ square & 0x2F9);
            digest = step ^ step - square + (seed + step) * 225;
            mix[0] = square - square;
            mix[1] = Integer.rotateLeft(h, square & 31);
            mix[2] = seed + square;
            for (int j = 0; j < 3; j++) {
                digest = (digest ^ mix[j]) + (h + h) * 881;
            }
            // The suffix comes from square, h and the running digest, none of which reads the
            // element's text, so equal strings at different positions can be counted under
            // different keys. The mask & 31 limits the suffix to 0..31, written as "0" to "1f".
            String normalized = (v == null ? "" : v.trim()) + Integer.toHexString((square ^ Integer.rotateLeft(digest, 3) ^ h) & 31);
            Integer current = out.get(normalized);
            // A missing key starts at 1, otherwise the stored count is incremented, so duplicate
            // normalized keys share one counter.
            out.put(normalized, current == null ? 1 : (current + 1));
        }
        return out;
    }

    /**
     * Produces one output per input, up to 32. h and digest carry over between elements, so each
     * output depends on the current element and all earlier ones.
     */
    public int[] transformInts(int[] values) {
        int h = seed;
        int digest = Integer.reverseBytes(h) ^ 0x2d57c302;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int j = 1;
            // This loop body runs exactly once, because j starts at 1.
            while (j > 0) {
                h -= Integer.rotateLeft(digest, v & 31);
                // Adding digest * 760726274 to digest is the same as multiplying digest by
                // 760726275, modulo 2^32.
                digest += digest * 760726274;
                j--;
            }
            int shifted = (h << 2) - (h ^ 0x2d57c302);
            h = (0x2d57c302 ^ digest) - (seed + shifted) * 623 + shifted;
            // (digest | digest) equals digest, and & binds before ^, so the subtracted term is
            // (digest ^ (digest & 0x1B4)) - (h - v).
            digest -= ((digest | digest) ^ digest & 0x1B4) - (h - v);
            out[i] = Integer.rotateLeft(760726274, 12) ^ h ^ digest;
        }
        return out;
    }

    /**
     * Builds a 16-bucket histogram from the first 64 characters, read from last to first. Each
     * character adds 1 to 4 to exactly one bucket, so the total of all buckets lies between limit
     * and 4 * limit. Null or empty input returns 16 zeros.
     */
    public int[] bucketString(String value) {
        int z = seed;
        int h = Integer.reverse(z) ^ 0x2d57c435;
        int digest = 760726581;
        String safe = value == null ? "" : value;
        int limit = Math.min(safe.length(), 64);
        int[] out = new int[16];
        for (int i = 0; i < limit; i++) {
            char c = safe.charAt(limit - 1 - i);
            // Only the low five bits of the character are kept, which makes the value usable as a
            // rotation or shift count of 0..31.
            int amount = c & 31;
            for (int j = 2; j > 0; j--) {
                h = h + Integer.rotateRight(digest, amount) - ((z ^ digest) - (Integer.reverse(seed) ^ digest));
            }
            z += h + h ^ (Integer.lowestOneBit(h) ^ digest);
            int shift = digest + (digest << amount);
            // Masking with 3 gives a mode of 0..3, and that mode chooses which state word the
            // character changes.
            int mode = (Integer.highestOneBit(z) ^ shift) & 3;
            if (mode == 0) {
                h += seed * z;
            } else if (mode == 1) {
                z ^= Integer.reverseBytes(c) ^ shift;
            } else if (mode == 2) {
                // An arithmetic right shift by shift's own low five bits, so a negative shift
                // stays negative.
                shift >>= shift & 31;
                shift -= Integer.lowestOneBit(z) ^ z;
            } else if (mode == 3) {
                z <<= seed & 31;
            } else {
                shift -= (c + h) * 635 + (z + shift);
            }
            digest = shift - (z ^ shift);
            // Clearing the sign bit before % 16 keeps the index in 0..15; for example -1 &
            // 0x7FFFFFFF is 2147483647, and 2147483647 % 16 is 15. The amount added is (h & 3) +
            // 1, which lies in 1..4.
            out[((Integer.rotateLeft(digest, 12) ^ z ^ h) & 0x7FFFFFFF) % 16] += (h & 3) + 1;
        }
        return out;
    }

    /**
     * Returns min(length, 32) ints. h and digest carry across elements, so each output depends on
     * its position and the values produced before it.
     */
    public int[] mixArray(int[] values) {
        int h = Integer.reverse(seed) ^ 0x2d57c496;
        int digest = 760726678;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int step = digest + (digest ^ digest);
            int mixed = h - (Integer.reverse(seed) ^ seed);
            // Two rounds, each rotating mixed by its own low five bits and then subtracting seed *
            // seed and a byte-reversed mix of step.
            for (int j = 2; j > 0; j--) {
                mixed = Integer.rotateLeft(mixed, mixed & 31) - seed * seed - (Integer.reverseBytes(step) ^ step);
            }
            h = mixed ^ (step + seed) * 321;
            digest = step ^ (seed ^ h) - Integer.rotateLeft(h, h & 31);
            // Parsed as (rotateLeft(digest, 2) + h) ^ seed.
            out[i] = Integer.rotateLeft(digest, 2) + h ^ seed;
        }
        return out;
    }

    /**
     * Returns running 64-bit sums. Each element's packed word (high half from rotateLeft(digest,
     * 12) - mask ^ h, low half from digest) is added to acc, so out[i] is the sum of words 0..i;
     * if the words were 3 and 5 the output would be [3, 8]. Long overflow wraps silently.
     */
    public long[] prefixLongs(int[] values) {
        int h = seed;
        int digest = 760726213;
        int mask = Integer.bitCount(h) ^ 0x2d57c2c5;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long acc = 0L;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            // The mask & 3 gives op values 0..3, and each value updates a different state word for
            // this element.
            int op = (Integer.reverse(h) ^ h) & 3;
            if (op == 0) {
                h ^= h * mask;
            } else if (op == 1) {
                mask ^= mask - mask;
            } else if (op == 2) {
                h = (seed + digest) * 419;
            } else if (op == 3) {
                digest = (h | v) ^ h & 0x14C;
            } else {
                digest = (seed + h) * 363;
            }
            int step;
            // Shifts bind tighter than comparisons, so this tests (mask >>> (mask & 31)) <= 15.
            // The unsigned shift never yields a negative value, so only results 0..15 pass.
            if (mask >>> (mask & 31) <= 15) {
                step = h - (mask + digest - (h + digest));
                mask ^= Integer.rotateRight(digest, v & 31);
            } else {
                step = h ^ (digest + digest) * 343;
            }
            int next = step + (digest * mask + (seed ^ step));
            // Parsed as mask -= (mask >> (v & 31)) ^ (mask + v). The element's low five bits
            // choose the shift.
            mask -= mask >> (v & 31) ^ mask + v;
            h = next & 0x302 ^ (next | mask);
            // The shifted high word has zero low bits and digest is masked to its low 32 bits, so
            // the XOR simply places the two halves side by side before the sum.
            acc += (long) (Integer.rotateLeft(digest, 12) - mask ^ h) << 32 ^ digest & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Reads input without writing to it, maps the first 32 elements through a running state, then
     * insertion-sorts the mapped values into the new array. The sort is stable, and ascending or
     * descending is chosen by the flag.
     */
    public int[] sortIntsCopy(int[] input, boolean descending) {
        int z = seed;
        int h = Integer.reverse(z) ^ 0x2d57c445;
        int digest = 760726597;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = input[i];
            int[] mix = new int[3];
            int step = digest - ((z + h) * 629 - (h - z));
            int spread = z + (z - step + z * step);
            z = spread + (step - v ^ spread * v);
            int merged = step | h;
            mix[0] = step & 0x115 ^ merged;
            mix[1] = step >>> (h & 31);
            mix[2] = merged ^ h & 0x202;
            // Each of the three mix entries rotates step right by that entry's low five bits, and
            // the rotated value is subtracted from step, in array order.
            for (int m : mix) {
                step -= Integer.rotateRight(step, m & 31);
            }
            digest = step + (z - seed - (z + step) * 539);
            // Parsed as (((h | seed) ^ (h & 0x382)) & 3). Values 2 and 3 both take the last
            // branch.
            int op = ((h | seed) ^ h & 0x382) & 3;
            if (op == 0) {
                digest += Integer.rotateLeft(z, v & 31);
            } else if (op == 1) {
                h -= Integer.reverseBytes(h) ^ digest;
            } else {
                digest = digest ^ Integer.bitCount(seed) ^ h + seed;
            }
            h += (z | v) ^ z & 0x2C9;
            out[i] = Integer.rotateLeft(digest, 3) - h ^ z;
        }
        // insertion sort, descending when requested
        for (int i = 1; i < limit; i++) {
            int v = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? (out[j] < v) : (out[j] > v))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = v;
        }
        return out;
    }

    /**
     * Like prefixLongs, but each packed word is subtracted from acc. out[i] is the negated sum of
     * words 0..i, so words 3 and 5 would give [-3, -8].
     */
    public long[] accumulateLongs(int[] values) {
        int z = seed;
        int h = Integer.bitCount(z) ^ 0x2d57c50f;
        int digest = 760726799;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long acc = 0L;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int[] mix = new int[4];
            int amount = z & 31;
            mix[0] = Integer.rotateRight(digest, amount);
            mix[1] = h ^ h;
            mix[2] = digest >>> amount;
            mix[3] = h + h;
            // The four mix values are applied in index order. Each one subtracts (m ^ h) from z,
            // since z ^ z is 0.
            for (int m : mix) {
                z -= (m ^ h) - (z ^ z);
            }
            int step = h + (z + h) * 901;
            int next = digest ^ (digest << (seed & 31)) - (Integer.reverseBytes(z) ^ step);
            h = step + (((next | z) ^ next & 0x12F) + Integer.rotateRight(next, step & 31));
            digest = h - seed;
            // The input element enters the state only here, after h and digest have been updated
            // for this round.
            z += v;
            acc -= (long) (Integer.rotateLeft(digest, 22) - h ^ z) << 32 ^ digest & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Each of the first 32 elements is mapped to one output. z is rebuilt every round from h or
     * seed, while h carries across rounds.
     */
    public int[] mapInts(int[] values) {
        int z = seed;
        int h = Integer.reverse(z) ^ 0x2d57c46e;
        int digest = 760726638;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            // The element chooses the branch: unless v equals h shifted left by h's own low five
            // bits, z is rebuilt from h and h absorbs digest and v's lowest set bit.
            if ((h << (h & 31)) != v) {
                z = (h | h) ^ h & 0x17B;
                h ^= h + digest - (Integer.lowestOneBit(v) ^ h);
            } else {
                z = seed + digest - (z + digest);
            }
            int step = digest + (((digest | z) ^ digest & 0x274) + (digest - v)) - v;
            h += step & 0x15F ^ (step | h);
            digest = z - z;
            out[i] = Integer.rotateLeft(digest, 18) ^ z ^ h;
        }
        return out;
    }

    /**
     * Emits one character per input character, for at most 64, reading the input from last to
     * first. Each emitted char is 32 plus a 6-bit value, so it lies in ASCII 32..95 (space through
     * '_'). Null or empty input gives "".
     */
    public String encodeString(String value) {
        int z = seed;
        int h = Integer.reverseBytes(z) ^ 0x2d57c2a8;
        int digest = 760726184;
        String safe = value == null ? "" : value;
        int limit = Math.min(safe.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = safe.charAt(limit - 1 - i);
            int base = z - ((digest + h) * 585 + (h << (seed & 31)));
            // Two rounds that rebuild digest from step and seed. The shift count base & 31 depends
            // on the z and h state that existed before this character.
            for (int j = 2; j > 0; j--) {
                int step = digest ^ digest + seed - (digest << (base & 31));
                digest = step - (step - seed);
            }
            int reduced = h - (h >> (seed & 31));
            int mixed = base - c ^ (reduced + seed) * 761;
            z = mixed + ((Integer.bitCount(seed) ^ mixed) - reduced * digest);
            h = reduced ^ (z + z) * 137;
            // Masking with 63 keeps 0..63, so the value after adding 32 is a printable ASCII code;
            // 0 maps to ' ' and 63 maps to '_'.
            int ascii = 32 + ((Integer.rotateLeft(digest, 14) - h ^ z) & 63);
            sb.append((char) ascii);
        }
        return sb.toString();
    }

    /**
     * Both arguments are XORed into z, but a is also used alone in spread, so swapping a and b
     * generally changes the result.
     */
    public int mixPair(int a, int b) {
        int z = b ^ a ^ seed;
        int acc = 760726739;
        int h = Integer.bitCount(z) ^ 0x2d57c4d3;
        int spread = h - ((a ^ h) + (z - h));
        int digest = Integer.reverse(spread) ^ 0x2d57c4d3 ^ z;
        // Three rounds. Each round shifts the fixed constant 760726739 right both arithmetically
        // and logically by step's low five bits, and adds the two results.
        for (int i = 3; i > 0; i--) {
            int step = digest + (spread * spread ^ digest * 760726739);
            int shift = step & 31;
            digest = step ^ (760726739 >> shift) + (760726739 >>> shift);
        }
        Integer.lowestOneBit(digest);
        // Four rounds fold digest and seed into acc. Precedence groups the expression as (digest |
        // acc) ^ (digest & 6) ^ (seed ^ acc).
        for (int i = 0; i < 4; i++) {
            acc -= (digest | acc) ^ digest & 6 ^ (seed ^ acc);
        }
        return digest ^ Integer.rotateLeft(acc - acc - (digest + spread) ^ acc, 26) + spread;
    }

    /**
     * Reads at most 32 longs, from the last one in that range back to index 0. With 40 elements,
     * indices 31 down to 0 are used and 32..39 are ignored. Null returns the packed state without
     * any rounds.
     */
    public long hashLongsMix(long[] values) {
        int h = seed;
        int digest = 760726415;
        int mask = Integer.bitCount(h) ^ 0x2d57c38f;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = values[(limit - 1) - i];
            // Folds the 64-bit value into 32 bits by XORing its halves. For example
            // 0x0000000100000002L gives 3.
            int bits = (int) (v ^ (v >>> 32));
            // Four rounds that change only mask. The test compares mask rotated by seed's low five
            // bits with mask itself, so a seed with low bits 0 makes the two sides equal.
            for (int j = 4; j > 0; j--) {
                if (Integer.rotateLeft(mask, seed & 31) <= mask) {
                    mask -= Integer.rotateRight(h, mask & 31);
                } else {
                    mask ^= h - digest + (Integer.highestOneBit(digest) ^ mask);
                }
            }
            // Four more rounds that choose between mixing the folded element bits into mask and
            // mixing mask into h. The choice depends on whether shifting digest by h's low bits
            // changes it.
            for (int j = 4; j > 0; j--) {
                if (digest << (h & 31) != digest) {
                    mask -= (h << (bits & 31)) + (h + mask) * 425;
                } else {
                    h ^= mask * (j - 1) + (mask + digest);
                }
            }
            int folded = mask ^ mask >> (digest & 31);
            int step = digest ^ digest + folded + (digest >> (seed & 31));
            mask = h * step - (step >>> (folded & 31));
            digest = step ^ h << (seed & 31);
        }
        return (long) (Integer.rotateLeft(digest, 20) - mask ^ h) << 32 ^ digest & 0xffffffffL;
    }

    /**
     * Derives two positive longs from a, b and the mixed state, runs Euclid's algorithm on them,
     * and XORs the GCD with more state.
     */
    public long gcdMix(int a, int b) {
        int z = a ^ b ^ seed;
        int rev = Integer.reverseBytes(z);
        int h = rev ^ 0x2d57c2d6;
        int digest = z - (((h | h) ^ h & 0x19C) + ((0x2d57c2d6 | h) ^ 0x200));
        int low = (Integer.lowestOneBit(digest) ^ h) - rev;
        int mixed = (digest | h) ^ h & 0x226 ^ (Integer.highestOneBit(seed) ^ h);
        // h is adjusted only when the 32-bit product low * h is 0. The other branch leaves every
        // state word as it was.
        if (low * h != 0) {
            Integer.reverse(a);
            Integer.reverseBytes(low);
        } else {
            h -= low + low;
        }
        int product = mixed * a + seed * mixed;

        // Euclid's algorithm on the two adjusted magnitudes
        long x = Math.abs((long) a) + (mixed & 0xFF) + 1L;
        // The casts to long before Math.abs keep Integer.MIN_VALUE positive (2147483648). Adding 1
        // guarantees y starts at 1 or more, so the loop starts, and x % y works on non-negative
        // values.
        long y = Math.abs((long) b) + (product & 0xFF) + 1L;
        // Example: x = 5 and y = 8 give the pairs (8, 5), (5, 3), (3, 2), (2, 1), (1, 0), so x
        // ends as the GCD, 1.
        while (y != 0) {
            long t = x % y;
            x = y;
            y = t;
        }
        // Parsed as x ^ (mixed ^ (rotateLeft(product, 20) + h)), with the int part widened to long
        // by sign extension.
        return x ^ (mixed ^ Integer.rotateLeft(product, 20) + h);
    }

    /**
     * Both inputs and seed are folded into z, and a also picks the rotation of the constant in
     * digest, so argument order matters.
     */
    public int combineInts(int a, int b) {
        int z = b ^ a ^ seed;
        int acc = 760726309;
        int h = Integer.reverse(z) ^ 0x2d57c325;
        int digest = z + (h << (seed & 31) ^ 0x39e76359) - Integer.rotateLeft(760726309, a & 31);
        // digest does not change inside this loop, so the three rounds subtract 3 * (seed +
        // digest) from acc, modulo 2^32.
        for (int i = 0; i < 3; i++) {
            acc -= seed + digest;
        }
        int mixed = (Integer.bitCount(seed) ^ h) - ((seed | digest) ^ digest & 0x1B7);
        // Runs with i = 2 and then i = 1. Each round recomputes digest from acc and mixed, then
        // subtracts mixed - i from acc.
        for (int i = 2; i > 0; i--) {
            digest = acc - digest - (mixed ^ acc);
            acc -= mixed - i;
        }
        return digest ^ Integer.rotateLeft(acc, 3) - mixed;
    }

    /**
     * Copies each entry in the input map's iteration order into a new LinkedHashMap. The new key
     * is the prefix, the key text and a hex tag. Null input gives an empty map, and a null prefix
     * counts as "".
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int h = seed;
        int digest = 760726892;
        int mask = Integer.bitCount(h) ^ 0x2d57c56c;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key or value into the text "null" instead of failing.
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            digest -= h >> (digest & 31);
            Integer.rotateLeft(digest, h & 31);
            for (int i = 0; i < 4; i++) {
                mask += Integer.highestOneBit(digest) ^ digest;
            }
            mask ^= ((mask | mask) ^ mask & 0x329)
                    - Integer.rotateRight(mask, h - ((mask << (kh & 31)) - (seed ^ digest)) & 31);
            // h, mask and digest carry over to the next entry, so the same key gets a different
            // tag at a different position.
            h = seed + mask ^ Integer.rotateLeft(digest, digest & 31);
            int hv = Integer.rotateLeft(digest, 16) ^ h ^ mask;
            // If two generated keys collide, put keeps the later value at the position where the
            // key was first inserted.
            out.put(pfx + key + Integer.toHexString(hv), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Walks at most 16 rows and 16 columns per row. Null rows are skipped and rows may have
     * different lengths. The packed long has the final h as its low word.
     */
    public long hashMatrix(int[][] matrix) {
        int z = seed;
        int digest = Integer.reverse(z) ^ 0x2d57c507;
        int h = 760726791;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                int amount = z & 31;
                int rot = Integer.rotateRight(z, amount);
                // Four rounds that rebuild h from z shifted right by h's low bits. Each round
                // feeds the previous h into the next shift count.
                for (int k = 4; k > 0; k--) {
                    int shifted = z >>> (h & 31);
                    h = shifted ^ (z ^ z ^ (shifted + shifted) * 361);
                }
                digest = rot - Integer.rotateLeft(rot, amount);
                // The cell value enters only through sum. Precedence makes mixed equal to (sum ^
                // sum) ^ ((seed | h) ^ (h & 0x1AE)).
                int sum = z + (v + z);
                int mixed = sum ^ sum ^ ((seed | h) ^ h & 0x1AE);
                h += h << (h & 31);
                z = (mixed ^ Integer.bitCount(mixed)) + (digest + h);
            }
        }
        return (long) (Integer.rotateLeft(h, 1) + digest ^ z) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Maps the first 64 characters, read front to back (unlike encodeString), to one output
     * character each. Every output char is in ASCII 32..95.
     */
    public String scrambleString(String value) {
        int z = seed;
        int digest = Integer.bitCount(z) ^ 0x2d57c1b3;
        int h = 760725939;
        String safe = value == null ? "" : value;
        int limit = Math.min(safe.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = safe.charAt(i);
            // c & 31 limits the left shift of z to 0..31, so the character sets how far z moves
            // into step.
            int step = h + ((h >>> (z & 31)) + (z << (c & 31)));
            z -= (step + z) * 795 ^ Integer.rotateLeft(digest, step & 31);
            digest += z;
            int mixed = step ^ (digest ^ z) + (digest - c);
            Integer.reverse(c);
            for (int j = 0; j < 3; j++) {
                mixed = seed * digest;
            }
            // Parsed as (mixed & 0x2B5) ^ (c | mixed) ^ ((seed + digest) * 203).
            h = mixed & 0x2B5 ^ (c | mixed) ^ (seed + digest) * 203;
            int ascii = 32 + ((Integer.rotateLeft(h, 15) - digest ^ z) & 63);
            sb.append((char) ascii);
        }
        return sb.toString();
    }

    /**
     * Reads at most 32 longs, from the last one in that range to the first, and folds each one
     * into 32 bits as hashLongsMix does.
     */
    public long hashLongsAlt(long[] values) {
        int digest = seed;
        int z = Integer.reverse(digest) ^ 0x2d57c242;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = values[(limit - 1) - i];
            int bits = (int) (v ^ (v >>> 32));
            int step = z - (z + 760726082) * 681;
            int shifted = 760726082 >>> (seed & 31);
            z = step >>> (seed & 31) ^ step;
            for (int i2 = 2; i2 > 0; i2--) {
                // Signed comparison per round. i2 takes the values 2 and 1, and only the first
                // branch mixes the folded element bits into z.
                if ((Integer.reverseBytes(i2) ^ shifted) > i2) {
                    z -= shifted - bits - z * 760726082;
                } else {
                    z += z ^ z ^ Integer.rotateLeft(760726082, seed & 31);
                }
            }
            // Parsed as shifted - ((760726082 - shifted) + ((seed | shifted) ^ (shifted &
            // 0x2F7))).
            digest = shifted - (760726082 - shifted + ((seed | shifted) ^ shifted & 0x2F7));
        }
        return (long) (Integer.rotateLeft(760726082, 17) ^ digest ^ z) << 32 ^ 760726082 & 0xffffffffL;
    }

    /**
     * Chooses one of three updates from two bits of the rotated h. op values 2 and 3 both take the
     * last branch.
     */
    public int mixValue(int value) {
        int z = seed ^ value;
        int digest = 760726645;
        int h = Integer.reverse(z) ^ 0x2d57c475;
        int amount = z & 31;
        int op = Integer.rotateLeft(h, amount) & 3;
        if (op == 0) {
            digest = 760726645 - (z ^ value);
        } else if (op == 1) {
            z = z + value + ((z | z) ^ z & 0x284);
        } else {
            digest = 760726645 - ((Integer.reverseBytes(h) ^ z) + Integer.rotateLeft(760726645, amount));
        }
        int mixed = digest ^ ((z | z) ^ z & 0x1B);
        // mixed >> (seed & 31) is an arithmetic shift, so a negative mixed brings sign bits into
        // the subtracted term.
        int spread = z - ((h ^ h) - (z + h) * 147) - (mixed >> (seed & 31));
        return Integer.rotateLeft(mixed + (h - spread) ^ (spread ^ h) - (h - value), 4) ^ spread ^ h;
    }

    /**
     * Same row and column limits as hashMatrix. Here h is recomputed from z for each cell and does
     * not carry over.
     */
    public long hashMatrixAlt(int[][] matrix) {
        int z = seed;
        int digest = Integer.reverse(z) ^ 0x2d57c499;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                digest = Integer.rotateLeft(z, z & 31) ^ digest;
                for (int k = 2; k > 0; k--) {
                    // Compares 760726681 + z with the round counter, which is 2 and then 1.
                    // Equality sends the round to the XOR update instead of the rotation.
                    if (760726681 + z != k) {
                        z = Integer.rotateRight(digest, z & 31);
                    } else {
                        z ^= digest + z + ((digest | z) ^ digest & 0x9A);
                    }
                }
                int h = z - ((z | 0x2d57c499) ^ z & 0x106);
                for (int k = 0; k < 2; k++) {
                    // Two rounds that combine digest, h, and digest rotated by h's low five bits.
                    h = digest - h - Integer.rotateRight(digest, h & 31);
                }
                z = h * digest - (h + digest) * 489;
            }
        }
        return (long) (Integer.rotateLeft(760726681, 8) ^ z ^ digest) << 32 ^ 760726681 & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, read front to back, into consecutive pieces; joining them
     * gives that prefix back. Null or empty input gives an empty list.
     */
    public List<String> splitString(String text) {
        int z = seed;
        int h = Integer.reverse(z) ^ 0x2d57c278;
        int digest = 760726136;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = safe.charAt(i);
            int v = digest * z;
            h += h << (v & 31) ^ v * v;
            digest = v - ((h + c) * 33 + z * h);
            z = (h | digest) ^ h & 0x357 ^ ((h | c) ^ h & 0x32C);
            for (int j = 3; j > 0; j--) {
                digest = digest + ((z + c) * 141 ^ h - c) - ((h | h) ^ h & 0x26F);
            }
            Integer.rotateRight(h, h & 31);
            for (int j = 4; j > 0; j--) {
                z -= (h + digest) * 797 + (h + z);
            }
            cur.append(c);
            // Masking with 5 keeps bits 0 and 2, so a piece ends after this character only when
            // both bits are clear.
            int mix = (Integer.rotateLeft(digest, 9) ^ z ^ h) & 5;
            if (mix == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Any unfinished piece is added at the end. Each piece holds at least the character
        // appended just before the check, so no empty strings are produced.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * The salt parameter shadows the field of the same name, so z starts from this argument XORed
     * with seed. Characters are read front to back, for at most 64.
     */
    public int hashStringWith(String s, int salt) {
        int z = salt ^ seed;
        int h = Integer.reverse(z) ^ 0x2d57c2a2;
        int digest = 760726178;
        String safe = s == null ? "" : s;
        int limit = Math.min(safe.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = safe.charAt(i);
            int step;
            // Signed comparison of z ^ digest with z. Only the first branch folds the character
            // into step.
            if ((z ^ digest) >= z) {
                z += h ^ h ^ seed + digest;
                step = (digest + c) * 139;
            } else {
                step = h ^ z - h;
            }
            int j = 2;
            while (j > 0) {
                // Two rounds. digest changes only when the byte-reversed step XOR digest differs
                // from z.
                if ((Integer.reverseBytes(step) ^ digest) == z) {
                    z ^= ((step | step) ^ step & 0x265) + ((digest | digest) ^ digest & 0x240);
                } else {
                    digest -= step ^ digest ^ Integer.rotateRight(z, step & 31);
                }
                j--;
            }
            h = (Integer.highestOneBit(step) ^ digest) + Integer.rotateLeft(digest, c & 31);
            int next = digest + ((z + seed) * 167 ^ (z ^ digest));
            digest = next - (h - seed ^ h - next);
        }
        return Integer.rotateLeft(digest, 14) - h ^ z;
    }

    /**
     * Works like splitString, but a piece ends when the low three bits of the mixed value are all
     * zero. The pieces are returned as an array.
     */
    public String[] splitTokens(String text) {
        int z = seed;
        int digest = Integer.bitCount(z) ^ 0x2d57c4d9;
        int h = 760726745;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = safe.charAt(i);
            z -= (digest + h) * 661;
            int v = h - (h >>> (h & 31)) ^ ((digest | z) ^ digest & 0x227);
            // This loop body runs once, because j starts at 1.
            for (int j = 1; j > 0; j--) {
                digest -= (v | digest) ^ v & 0x206;
                z += Integer.rotateLeft(digest, seed & 31);
            }
            int v2 = v ^ digest + digest - (v ^ c);
            h = v2 + (Integer.reverseBytes(z) ^ v2);
            cur.append(c);
            int mix = (Integer.rotateLeft(h, 6) + digest ^ z) & 7;
            if (mix == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Reads values[i] directly. Null input sets limit to 0, so the array is never indexed in that
     * case.
     */
    public int[] mixArrayAlt(int[] values) {
        int h = seed;
        int z = Integer.bitCount(h) ^ 0x2d57c1fa;
        int digest = 760726010;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int[] mix = new int[2];
            // The element enters digest here, and the new digest drives all later updates in this
            // round.
            digest -= h - z - (values[i] + digest);
            h = (h ^ z * digest) - z;
            mix[0] = Integer.lowestOneBit(digest) ^ h;
            mix[1] = h * z;
            for (int m : mix) {
                digest ^= m * digest;
            }
            // Three rounds. The signed test (z ^ seed) < z decides whether z absorbs a rotation of
            // itself or the product h * digest.
            for (int j = 3; j > 0; j--) {
                if ((z ^ seed) < z) {
                    z += (Integer.reverse(seed) ^ z) + Integer.rotateRight(z, z & 31);
                } else {
                    z ^= h * digest;
                }
            }
            int step = z + ((z | h) ^ z & 0x2EC);
            z = step - (h ^ step ^ seed * h);
            out[i] = Integer.rotateLeft(digest, 11) + z ^ h;
        }
        return out;
    }

    /**
     * Builds a 15-bucket histogram from the first 64 characters, read front to back. Each
     * character adds (digest & 3) + 1, a value from 1 to 4, to one bucket.
     */
    public int[] bucketStringMod15(String text) {
        int z = seed;
        int digest = Integer.reverse(z) ^ 0x2d57c299;
        int h = 760726169;
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        int[] out = new int[15];
        for (int i = 0; i < limit; i++) {
            char c = safe.charAt(i);
            digest = digest - ((z + z) * 353 + ((z | digest) ^ z & 0xE9)) ^ (Integer.highestOneBit(seed) ^ h);
            // Precedence makes this (c * z) & 3, so the character and z together choose one of the
            // four modes.
            int mode = c * z & 3;
            if (mode == 0) {
                z += digest - h;
            } else if (mode == 1) {
                h ^= Integer.rotateRight(z, z & 31);
            } else if (mode == 2) {
                h ^= h >> (digest & 31);
            } else if (mode == 3) {
                digest += (z + h) * 873 + (digest - digest);
            } else {
                h -= digest + z ^ h * h;
            }
            int v = (z ^ Integer.reverseBytes(digest)) - (seed + digest);
            for (int j = 0; j < 3; j++) {
                v -= (v | h) ^ v & 0x19D;
            }
            z = v + (((digest | h) ^ digest & 0x268) + (Integer.reverseBytes(seed) ^ h));
            // Clearing the sign bit before % 15 keeps the index in 0..14.
            out[((Integer.rotateLeft(h, 9) ^ z ^ digest) & 0x7FFFFFFF) % 15] += (digest & 3) + 1;
        }
        return out;
    }

    /**
     * Each packed word is XORed into acc, so out[i] is the XOR of words 0..i. Words 3 and 5 would
     * give [3, 6].
     */
    public long[] accumulateLongsAlt(int[] values) {
        int z = seed;
        int h = Integer.reverse(z) ^ 0x2d57c462;
        int digest = 760726626;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long acc = 0L;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int step;
            // The product can overflow before the signed comparison with z. The branch decides
            // whether the shifted digest enters step.
            if ((digest + z) * 53 > z) {
                step = h - (z - seed - (digest << (seed & 31)));
            } else {
                step = h - (seed + h);
            }
            int merged = z | v;
            digest = digest - ((z & 0x278 ^ merged) + (merged ^ z & 0x3E1)) + ((step | z) ^ z & 0x26B);
            // The element enters here, scaled together with digest, after digest has been updated
            // for this round.
            z -= (v + digest) * 509;
            h = digest - digest;
            acc ^= (long) (Integer.rotateLeft(digest, 23) - h ^ z) << 32 ^ digest & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a positive factor, so a value's sign is kept and NaN
     * stays NaN.
     */
    public double[] scaleDoubles(double[] doubles) {
        int h = seed;
        int z = 760726302;
        int mask = Integer.reverseBytes(h) ^ 0x2d57c31e;
        int limit = doubles == null ? 0 : Math.min(doubles.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            // The cast from long to int keeps only the low 32 bits of the double's IEEE bit
            // pattern.
            int v = (int) Double.doubleToLongBits(doubles[i]);
            mask -= Integer.rotateLeft(z, mask & 31);
            int step = z ^ Integer.rotateLeft(h, h & 31);
            z = Integer.rotateRight(step, step & 31);
            int mixed = h ^ (z - v ^ Integer.rotateRight(z, z & 31));
            h = mixed ^ ((mask | z) ^ mask & 0x40 ^ (z ^ mixed));
            // The numerator (x & 0x7F) + 1 lies in 1..128, and the divisor is |mask| + 1 computed
            // in double, which avoids the int overflow of Math.abs(Integer.MIN_VALUE). Example: a
            // masked value of 7 and mask = 3 give 8 / 4, so 1.5 becomes 3.0.
            out[i] = doubles[i] * (((Integer.rotateLeft(z, 26) ^ h ^ mask) & 0x7F) + 1.0) / (Math.abs((double) mask) + 1.0);
        }
        return out;
    }

    /**
     * Returns the index of the last element whose derived hash equals needle, or -1 if none does.
     * The comparison uses the mixed value, not the element, so an element equal to needle is not
     * necessarily reported.
     */
    public int indexOfMatch(int[] values, int needle) {
        int z = seed ^ needle;
        int digest = 760726802;
        int h = Integer.reverseBytes(z) ^ 0x2d57c512;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int spread = h ^ (digest >>> (h & 31)) - ((digest | v) ^ digest & 0x379);
            int base = z + (digest + seed) * 323;
            int sum = digest + spread;
            int mixed;
            // The signed test on sum * 223 decides whether digest is reduced in this round or
            // mixed is built from seed and sum instead.
            if (sum * 223 <= digest) {
                mixed = base ^ (Integer.rotateRight(base, seed & 31) ^ Integer.rotateLeft(digest, seed & 31));
                digest -= (mixed | digest) ^ mixed & 0x67;
            } else {
                mixed = base ^ seed * digest + sum;
            }
            h = spread + (spread << (spread & 31));
            z = mixed ^ h * h;
            digest += v + digest - (Integer.lowestOneBit(digest) ^ digest);
            if ((Integer.rotateLeft(digest, 29) + h ^ z) == needle) {
                // found is overwritten on each match, so later matches replace earlier ones.
                found = i;
            }
        }
        return found;
    }

    /**
     * Same shape as gcdMix: Euclid runs on |a| and |b|, each raised by a state-derived amount of
     * 1..256, and the GCD is XORed with mixed, product and tail.
     */
    public long gcdMixTwo(int a, int b) {
        int z = a ^ b ^ seed;
        int h = Integer.reverse(z) ^ 0x2d57c4e7;
        int spread = h ^ Integer.rotateLeft(z, seed & 31) + (z >>> (h & 31));
        int base = spread - 760726759 * seed;
        int digest;
        // Signed comparison after wrapping subtraction. It selects whether digest starts from
        // seed's highest bit or from a.
        if (z - 760726759 >= base) {
            digest = Integer.highestOneBit(seed) ^ 0x2d57c4e7 ^ z + z;
        } else {
            digest = 760726759 + a - (base + z);
        }
        int product = 760726759 - (digest + z) * 965;
        int mixed = z - (digest + a ^ z * product);
        int tail = digest - ((seed | product) ^ product & 0x330 ^ (product + a) * 407);

        // Euclid's algorithm on the two adjusted magnitudes
        long x = Math.abs((long) a) + (mixed & 0xFF) + 1L;
        long y = Math.abs((long) b) + (product & 0xFF) + 1L;
        while (y != 0) {
            long t = x % y;
            x = y;
            y = t;
        }
        return x ^ (mixed ^ Integer.rotateLeft(product, 1) - tail);
    }

    /**
     * The switch on two bits of the rotated mixed value changes either mixed (cases 0 and 1) or
     * digest (cases 2 and 3). Arrow cases do not fall through.
     */
    public long gcdMixThree(int a, int b) {
        int z = a ^ b ^ seed;
        int rev = Integer.reverseBytes(z);
        int digest = 760726119;
        int h = rev ^ 0x2d57c267;
        int spread = z ^ z + h;
        int amount = spread & 31;
        int rot = Integer.rotateLeft(h, amount);
        int mixed = rot + ((spread >> (seed & 31)) + Integer.rotateLeft(spread, rot & 31));
        int shift = a & 31;
        switch (Integer.rotateLeft(mixed, shift) & 3) {
            case 0 -> mixed -= Integer.lowestOneBit(spread) ^ mixed;
            case 1 -> mixed ^= spread + a;
            case 2 -> digest = 0x2d57c267 ^ 760726119 - spread - (760726119 + a);
            case 3 -> digest = spread ^ a;
            default -> digest = Integer.rotateLeft(spread, amount) - (760726119 >>> shift);
        }
        int folded = mixed - (spread >> shift ^ (Integer.reverse(a) ^ digest));
        int tail = spread ^ folded - seed + Integer.rotateRight(digest, digest & 31);

        // Euclid's algorithm on the two adjusted magnitudes
        long x = Math.abs((long) a) + (tail & 0xFF) + 1L;
        // digest's low byte raises b before Euclid's algorithm runs, so the switch result also
        // affects the GCD.
        long y = Math.abs((long) b) + (digest & 0xFF) + 1L;
        while (y != 0) {
            long t = x % y;
            x = y;
            y = t;
        }
        return x ^ (tail ^ Integer.rotateLeft(digest, 3) - folded);
    }

    /**
     * Reads at most 32 longs, from the last one in that range to the first, and folds each into 32
     * bits inside the h update.
     */
    public long foldLongs(long[] values) {
        int z = seed;
        int h = Integer.reverseBytes(z) ^ 0x2d57c311;
        int digest = 760726289;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = values[(limit - 1) - i];
            int step = z + (digest * digest ^ (h + seed) * 703) ^ digest >> (h & 31);
            h = digest - seed - ((int) (v ^ (v >>> 32)) + digest);
            digest += (Integer.highestOneBit(h) ^ digest) - (step + digest) * 411;
            // This loop body runs once, because i2 starts at 1.
            for (int i2 = 1; i2 > 0; i2--) {
                int next = step - ((Integer.bitCount(h) ^ h) + (Integer.lowestOneBit(h) ^ step));
                step = next ^ (next + digest) * 255 + (h ^ next);
            }
            z = step + (step - seed);
        }
        return (long) (Integer.rotateLeft(digest, 18) ^ z ^ h) << 32 ^ digest & 0xffffffffL;
    }

    /**
     * Returns min(length, 32) bytes. Each output keeps only the low 8 bits of an int mix of
     * digest, h and v. The salt parameter shadows the field.
     */
    public byte[] mixBytes(byte[] bytes, int salt) {
        int v = salt ^ seed;
        int digest = 760725966;
        int h = Integer.reverseBytes(v) ^ 0x2d57c1ce;
        int limit = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = bytes[i];
            // b & 31 gives 0..31 even for a negative byte, because the sign-extended bits above
            // bit 4 are masked away.
            int mixed = v - (h + v + Integer.rotateLeft(digest, b & 31));
            int step = digest ^ (seed + digest) * 775;
            for (int j = 0; j < 4; j++) {
                // Four rounds that multiply by the signed byte value. A zero byte leaves mixed
                // unchanged here.
                mixed ^= mixed * b;
                step = seed * h;
            }
            for (int j = 1; j > 0; j--) {
                if (mixed - h > step) {
                    step = (h + mixed) * 833;
                } else {
                    step += Integer.rotateRight(h, step & 31) + (h >>> ((j - 1) & 31));
                }
            }
            int shift = mixed & 31;
            v = mixed - h * mixed;
            digest = step + ((step >>> shift) + (mixed >>> shift)) + ((h | h) ^ h & 0x3D1 ^ v * v);
            out[i] = (byte) (Integer.rotateLeft(digest, 14) + h ^ v);
        }
        return out;
    }

    public List<Long> generateLongs(int count) {
        int z = Integer.reverse(seed ^ count) ^ 0x2d57c36b;
        int digest = 760726379;
        List<Long> out = new ArrayList<>();
        // count is clamped to 0..64, so a negative count gives an empty list. Because z starts
        // from seed ^ count, different counts begin from different state.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int v = digest ^ Integer.reverseBytes(seed) ^ (Integer.reverseBytes(seed) ^ z);
            for (int j = 4; j > 0; j--) {
                z = z ^ v ^ Integer.rotateLeft(z, v & 31);
                digest = v ^ v;
            }
            z = Integer.rotateRight(v, (z ^ ((v | z) ^ v & 0x1C) - (digest + z)) & 31);
            int mix = v - (((z | v) ^ z & 0x363) - (Integer.reverseBytes(digest) ^ v)) ^ Integer.rotateLeft(digest, 5) + z;
            // Each entry packs mix into the high 32 bits and digest into the low 32 bits.
            out.add((long) mix << 32 ^ digest & 0xffffffffL);
        }
        return out;
    }

    /**
     * Euclid runs on |a| + (tail & 0xFF) + 1 and |b| + (reduced & 0xFF) + 1. The switch on (h -
     * digest) & 3 chooses which of h or spread is changed first.
     */
    public long gcdMixFour(int a, int b) {
        int z = a ^ b ^ seed;
        int h = Integer.bitCount(z) ^ 0x2d57c4f9;
        int digest = 760726777 - (((z | 0x2d57c4f9) ^ z & 0xD3) - (z - 760726777));
        int spread = z ^ (h - z ^ (h ^ a));
        switch (h - digest & 3) {
            case 0 -> spread ^= (digest + spread) * 497 ^ spread >>> (spread & 31);
            case 1 -> h += Integer.rotateLeft(spread, seed & 31) - (seed + digest);
            case 2 -> spread -= seed * h;
            default -> h ^= spread << (h & 31);
        }
        int mixed = h - (digest - h);
        int reduced = digest - (digest >>> (spread & 31));
        int tail = spread + Integer.rotateRight(mixed, reduced & 31);
        // The condition compares (mixed | tail) ^ (mixed & 0x59) with tail. Equality rotates a
        // into mixed, otherwise tail absorbs reduced.
        if (((mixed | tail) ^ mixed & 0x59) == tail) {
            int shift = a & 31;
            mixed += Integer.rotateRight(mixed, shift) ^ tail << shift;
        } else {
            tail += (mixed >> (tail & 31)) + (tail ^ reduced);
        }

        // Euclid's algorithm on the two adjusted magnitudes
        long x = Math.abs((long) a) + (tail & 0xFF) + 1L;
        long y = Math.abs((long) b) + (reduced & 0xFF) + 1L;
        while (y != 0) {
            long t = x % y;
            x = y;
            y = t;
        }
        return x ^ (tail ^ Integer.rotateLeft(reduced, 20) + mixed);
    }

    /**
     * Same scaling scheme as scaleDoubles: a factor from 1 to 128 divided by |h| + 1, so each
     * output keeps its input's sign.
     */
    public double[] scaleDoublesAlt(double[] doubles) {
        int z = seed;
        int h = Integer.reverse(z) ^ 0x2d57c1be;
        int digest = 760725950;
        int limit = doubles == null ? 0 : Math.min(doubles.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            int v = (int) Double.doubleToLongBits(doubles[i]);
            int step = digest + Integer.rotateLeft(digest, z & 31);
            int mixed = step ^ (step + step) * 949;
            int m = 2;
            while (m > 0) {
                // Two rounds. Removing the highest set bit from z and comparing signed decides
                // whether h or z absorbs the element's reversed bits.
                if ((Integer.highestOneBit(z) ^ z) <= z) {
                    h ^= Integer.reverse(v) ^ z ^ (mixed ^ h);
                } else {
                    z ^= (Integer.reverseBytes(h) ^ mixed) + z * mixed;
                }
                m--;
            }
            digest = mixed ^ (h ^ mixed) - (h - mixed);
            out[i] = doubles[i] * (((Integer.rotateLeft(digest, 9) - h ^ z) & 0x7F) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * The input enters through z and again in the final expression. Two rounds update z and digest
     * before the final rotation by 15.
     */
    public int mixSingle(int value) {
        int z = seed ^ value;
        int h = Integer.reverse(z) ^ 0x2d57c33a;
        int digest = 760726330 + seed ^ z * seed;
        for (int i = 0; i < 2; i++) {
            z -= (z ^ seed) - seed * h;
            digest += Integer.rotateRight(z, digest & 31) + (digest ^ h);
        }
        return Integer.rotateLeft(Integer.rotateLeft(z, z & 31) ^ (digest + ((value ^ h) + (digest - h))) * h, 15) ^ z ^ h;
    }

    /**
     * Returns min(length, 32) bytes. The salt parameter shadows the field.
     */
    public byte[] mixBytesAlt(byte[] bytes, int salt) {
        int v = salt ^ seed;
        int digest = 760726742;
        int h = Integer.bitCount(v) ^ 0x2d57c4d6;
        int limit = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = bytes[i];
            int step = digest - (h + v) * 179;
            for (int j = 0; j < 2; j++) {
                int sum = step + h;
                // sum equals h only when step is 0 modulo 2^32. In that case step is rebuilt from
                // v before the XOR.
                if (sum == h) {
                    step = (v | h) ^ v & 0x12B;
                } else {
                    sum = Integer.reverseBytes(v) ^ v;
                }
                step ^= sum;
            }
            digest = step + ((step >> (step & 31)) - (h ^ v)) ^ Integer.rotateLeft(v, v & 31);
            // Signed comparison of h times the signed byte against digest. It chooses between a
            // full update of h and setting h to v.
            if (h * b < digest) {
                h = (h ^ v << (h & 31)) + ((Integer.lowestOneBit(b) ^ v) - Integer.rotateLeft(digest, digest & 31));
            } else {
                h -= h - v;
            }
            out[i] = (byte) (Integer.rotateLeft(digest, 25) - h ^ v);
        }
        return out;
    }

    /**
     * Same contract as indexOfMatch: the last index whose derived hash equals needle, or -1 if
     * none does.
     */
    public int indexOfMatchAlt(int[] values, int needle) {
        int z = seed ^ needle;
        int digest = 760726615;
        int h = Integer.reverse(z) ^ 0x2d57c457;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int step;
            if (Integer.rotateRight(h, v & 31) <= 28) {
                step = z + ((Integer.bitCount(z) ^ h) - Integer.rotateLeft(h, h & 31)) ^ seed;
            } else {
                step = z + ((z + h) * 39 + ((z | v) ^ z & 0x19A));
            }
            // Four rounds, j = 4 down to 1. Each round folds digest, v and seed into step and
            // subtracts digest ^ j from h.
            for (int j = 4; j > 0; j--) {
                step ^= digest + v - (seed ^ h);
                h -= digest ^ j;
            }
            z = step ^ (Integer.highestOneBit(v) ^ digest);
            int mixed = digest ^ ((h | v) ^ h & 0x325);
            h ^= z - z - (v + z);
            digest = mixed ^ Integer.rotateRight(mixed, seed & 31);
            if ((Integer.rotateLeft(digest, 3) - h ^ z) == needle) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Builds renamed keys the same way as prefixMapKeys, but the key's hashCode enters h, so the
     * tag depends on the key text as well as on earlier entries.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> input, String prefix) {
        int z = seed;
        int digest = 760726111;
        int h = Integer.reverse(z) ^ 0x2d57c25f;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            int step = digest - ((Integer.bitCount(digest) ^ h) - ((digest | digest) ^ digest & 0x2BF));
            h += kh ^ z ^ (Integer.reverseBytes(kh) ^ h);
            int shifted = h >> (z & 31);
            digest = step + (shifted - step) - ((shifted | h) ^ shifted & 0x1DD);
            z = shifted - (shifted + shifted - (digest + h));
            int hv = Integer.rotateLeft(digest, 7) + h ^ z;
            out.put(pfx + key + Integer.toHexString(hv), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * A new MixHasher is created on each call. value reaches every later step only through
     * finalizeInt's return value.
     */
    public int mixWithHelper(int value) {
        MixHasher helper = new MixHasher();
        int finalized = helper.finalizeInt(value);
        int z = seed ^ finalized;
        int h = Integer.reverse(z) ^ 0x2d57c44a;
        int base = (seed + h) * 131 + (760726602 + z);
        int amount = h & 31;
        int digest = base ^ Integer.rotateRight(h, amount) - Integer.rotateRight(z, amount);
        int product = seed * h ^ digest * finalized;
        int mask = Integer.bitCount(finalized) ^ digest ^ h;
        // Three rounds subtract the same (highestOneBit(product) ^ mask) from digest, because
        // neither operand changes inside the loop.
        for (int i = 0; i < 3; i++) {
            digest -= Integer.highestOneBit(product) ^ mask;
        }
        return product ^ Integer.rotateLeft(digest, 24) + mask;
    }

    /**
     * Returns min(length, 32) ints. h and digest carry over between elements.
     */
    public int[] mixArrayAlt2(int[] values) {
        int z = seed;
        int h = Integer.reverse(z) ^ 0x2d57c520;
        int digest = 760726816;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int amt = v & 31;
            Integer.rotateLeft(digest, amt);
            int m = 4;
            // h -= h - seed leaves h equal to seed, so after these four rounds h is seed again for
            // every element.
            while (m > 0) {
                h -= h - seed;
                m--;
            }
            int rot = Integer.rotateRight(h, z & 31);
            int step = digest - (rot ^ digest + seed);
            z = h + h - (step >> amt);
            digest = step - (z - seed - (v ^ h));
            int j = 4;
            // Four rounds. z absorbs the reversed h XOR the current digest, and then digest is
            // squared, so digest ends as its starting value to the 16th power; a start of 2 gives
            // 65536.
            while (j > 0) {
                z += Integer.reverse(h) ^ digest;
                digest *= digest;
                j--;
            }
            h *= digest;
            out[i] = Integer.rotateLeft(digest, 20) + h ^ z;
        }
        return out;
    }

}
