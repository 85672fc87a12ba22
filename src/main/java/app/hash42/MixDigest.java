/*
 * Derives deterministic results from ints, longs, doubles, strings, arrays, matrices and string
 * maps: hashes, index lookups, transformed or sorted arrays, bucketed maps, split strings, encoded
 * text and generated long sequences. Each method starts from the public seed field plus its own
 * constants. For array and string inputs it then runs one round of add, xor, multiply, shift and
 * rotate steps per element over local words, and builds each output from those words, so equal
 * inputs and seed always give equal results. Methods read seed but never write it and keep nothing
 * between calls, so they can be called in any order. Most long results pack a mixed high word over
 * an unsigned low word.
 */
package app.hash42;

import app.hash95.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines driven by a fixed seed. Array inputs are capped
 * at 32 elements (16 per matrix dimension) and strings at 64 characters.
 */
public final class MixDigest {

    /**
     * Starting point of every method's mixing state. It is public and mutable, so reassigning it
     * changes the output of every later call, while none of the methods here writes it.
     */
    public int seed = 455444;
    public final long stamp;

    public MixDigest() {
        stamp = 807974575L;
    }

    /**
     * Advances three hash words per element over at most the first 32 numbers and returns the
     * index whose final mixed word equals target, or -1 when nothing matches or numbers is null or
     * empty. Because target also seeds hash1 and every step depends on all earlier elements,
     * reordering the array or changing target changes which index can match.
     */
    public int indexOfMatch(int[] numbers, int target) {
        int hash1 = seed ^ target;
        int bitCount = Integer.bitCount(hash1);
        int hash2 = 807975218;
        int hash3 = bitCount ^ 0x3028b932;
        int length = numbers == null ? 0 : Math.min(numbers.length, 32);
        int result = -1;
        for (int i = 0; i < length; i++) {
            int[] rotations = new int[2];
            int value = numbers[i];
            // Shift and rotate counts are masked to 0..31, the same range Java applies to int
            // shifts, so a value of 37 shifts by 5.
            rotations[0] = hash1 << (value & 0x1f);
            rotations[1] = Integer.reverse(seed) ^ hash3;
            for (int j = 0; j < 2; j++) {
                hash3 -= rotations[j] + hash1 - (hash1 >> (hash3 & 0x1f));
            }
            if (hash1 - hash3 >= hash2) {
                hash1 ^= hash2 + value;
            } else {
                hash2 -= (hash3 + hash2) * 923;
            }
            int path = value + hash2;
            int mixed = hash3 - (Integer.rotateRight(hash1, hash3 & 0x1f) + path);
            int folded = mixed + (hash1 - mixed ^ (hash1 ^ hash2));
            hash3 = folded + (path * 219 + (seed + folded) * 875);
            hash1 -= hash3 * hash3;
            hash2 -= (hash2 + hash1) * 709 ^ hash2 - hash3;
            int mix = Integer.rotateLeft(hash2, 17) ^ hash1 ^ hash3;
            // There is no break, so a later match overwrites an earlier one and the result is the
            // highest matching index.
            if (mix == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Replaces each of up to 32 inputs with a mixed word built from the value and the running
     * state, then sorts those mixed words, not the original values, ascending or descending. A
     * null input gives an empty array, and the input array is only read.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hash2 = 807975300;
        int hash1 = reverse ^ 0x3028b984;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int value = values[i];
            if ((hash1 ^ hash2) >= hash1) {
                state -= hash1 + hash2;
                hash1 += Integer.rotateLeft(hash2, hash1 & 0x1f);
            } else {
                hash1 -= (state >> (state & 0x1f)) - (Integer.reverseBytes(seed) ^ state);
            }
            state -= hash2 - hash1;
            for (int j = 3; j > 0; j--) {
                int masked = hash1 & 0x129 ^ (hash1 | value);
                hash1 = masked & 0x3b9 ^ (seed | masked);
            }
            hash2 = Integer.rotateRight(state, value & 0x1f);
            // Output i depends on values[0..i], so all mixed words are formed in input order
            // before the sort below reorders them.
            out[i] = Integer.rotateLeft(hash2, 14) ^ state ^ hash1;
        }
        // selection sort
        for (int i = 0; i < length; i++) {
            // Each selection pass finds the smallest (or largest when descending) word in out[i..]
            // and swaps it into i. The comparison is strict, so among equal words the first stays
            // best. Example ascending on {5, 2, 9}: pass 0 picks 2 and gives {2, 5, 9}, and the
            // later passes find nothing better.
            int best = i;
            for (int j = i + 1; j < length; j++) {
                boolean better = descending ? out[j] > out[best] : out[j] < out[best];
                if (better) best = j;
            }
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    /**
     * Produces one output byte per input byte, up to 32, each the low 8 bits of a word mixed from
     * the byte, seedOffset and running state. A null input gives an empty array. State carries
     * over, so the same byte at different positions usually maps to different outputs.
     */
    public byte[] scrambleBytes(byte[] input, int seedOffset) {
        int hash1 = seedOffset ^ seed;
        int bitCount = Integer.bitCount(hash1);
        int hash2 = 807974940;
        int hash3 = bitCount ^ 0x3028b81c;
        int length = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            // value is a signed byte, so bytes from 0x80 up enter the int arithmetic below as
            // negative numbers through sign extension.
            byte value = input[i];
            // Precedence makes this (hash1 << shift) & 3, giving modes 0..3. Mode 0 recomputes
            // hash2 from the byte, mode 1 adds a product to hash1, and modes 2 and 3 share the
            // multiply branch.
            int mode = hash1 << (seed & 0x1f) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    hash1 *= hash2;
                } else {
                    hash1 += hash3 * hash1;
                }
            } else {
                hash2 = (hash3 ^ value) - (hash1 >> (seed & 0x1f));
            }
            // The post-decrement gives four passes with j equal to 3, 2, 1 and 0 inside the body,
            // and the comparison uses those values.
            int j = 4;
            while (j-- > 0) {
                int merged = hash2 | hash3;
                if ((hash2 & 0x2c1 ^ merged) <= j) {
                    hash2 -= hash2 - hash2;
                } else {
                    hash3 += merged ^ hash3 & 0x3c1 ^ hash3 + hash3;
                }
            }
            hash3 = hash3 + ((Integer.lowestOneBit(hash1) ^ hash3) + Integer.rotateRight(hash1, value & 0x1f))
                    + ((hash2 | hash2) ^ hash2 & 0x248 ^ hash2 << (hash2 & 0x1f));
            hash2 += hash3 - hash1;
            // The cast keeps only the low 8 bits. Precedence computes (rotateLeft(hash2, 27) -
            // hash3) ^ hash1 first.
            out[i] = (byte) (Integer.rotateLeft(hash2, 27) - hash3 ^ hash1);
        }
        return out;
    }

    /**
     * Maps one int to another through four words derived from value and seed and a fixed
     * three-round loop. The work does not depend on the input, and any int is accepted.
     */
    public int mixInt(int value) {
        int hash1 = seed ^ value;
        int hash2 = Integer.reverseBytes(hash1) ^ 0x3028ba3a;
        int hash3 = hash1 + ((0x3028ba3a | value) ^ 0x220);
        int hash4 = hash2 - (Integer.rotateLeft(807975482, hash2 & 0x1f) - (hash3 + 807975482) * 611);
        int rounds = 3;
        // Runs exactly three times with rounds at 3, 2 and 1, so Integer.bitCount(rounds) feeds 2,
        // 1 and 1 into the hash3 update.
        do {
            int product = hash3 * value;
            hash4 ^= product + hash3 * seed;
            hash3 -= (Integer.reverse(seed) ^ hash4) - (Integer.bitCount(rounds) ^ 0x3028ba3a);
        } while (--rounds > 0);
        int tail = hash3 + ((Integer.lowestOneBit(hash3) ^ hash3) - (value + hash3));
        // The rotation by 6 applies to the whole bracketed difference. Because + binds tighter
        // than ^, hash4 is then added and tail xored last.
        return Integer.rotateLeft(807975482 + ((hash3 ^ 0x3028ba3a) + (hash4 - hash4)) - (hash4 >> (hash4 & 0x1f) ^ (hash3 + hash4) * 671),
                6) + hash4 ^ tail;
    }

    /**
     * Multiplies each of up to 32 inputs by a positive factor taken from running state: an integer
     * numerator from 1 to 128 over a denominator of |hash2| + 1, which is at least 1. Outputs keep
     * their input's sign, zero stays zero, NaN stays NaN and infinities stay infinite.
     */
    public double[] scaleDoubles(double[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hash1 = 807974944;
        int hash2 = bitCount ^ 0x3028b820;
        int length = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[length];
        for (int i = 0; i < length; i++) {
            // Only the low 32 bits of the IEEE 754 bit pattern are kept, so inputs differing only
            // in sign, exponent or high mantissa bits give the same bitInt. For example, 1.0 and
            // 2.0 both give 0.
            int bitInt = (int) Double.doubleToLongBits(input[i]);
            int hash3 = hash2 ^ (Integer.bitCount(seed) ^ hash1);
            hash1 ^= ((seed | hash1) ^ hash1 & 0x2ea) + Integer.rotateRight(hash3, bitInt & 0x1f);
            for (int j = 0; j < 2; j++) {
                hash1 -= hash3 >>> (hash3 & 0x1f);
                state ^= seed + state;
            }
            hash2 = hash3 & 0x18c ^ (hash3 | state);
            for (int j = 0; j < 3; j++) {
                hash1 ^= (hash2 | hash2) ^ hash2 & 0x162;
            }
            // Example: if the masked word is 5 and hash2 is -3, the factor is 6.0 / 4.0, so 2.0
            // becomes 3.0. hash2 is cast to double before Math.abs so that Integer.MIN_VALUE does
            // not overflow back to a negative denominator.
            out[i] = input[i] * (((Integer.rotateLeft(hash1, 4) ^ state ^ hash2) & 0x7f) + 1.0) / (Math.abs((double) hash2) + 1.0);
        }
        return out;
    }

    /**
     * Hashes up to the first 64 chars of s, last to first, into one int that also depends on
     * seedOffset. Null and empty strings skip the loop and return a value built only from seed and
     * seedOffset. Chars beyond 64 have no effect, so strings that share their first 64 chars hash
     * alike.
     */
    public int hashString(String s, int seedOffset) {
        int hash1 = seedOffset ^ seed;
        int reverse = Integer.reverse(hash1);
        int hash2 = 807974998;
        int hash3 = reverse ^ 0x3028b856;
        String safe = s == null ? "" : s;
        int length = Math.min(safe.length(), 64);
        for (int i = 0; i < length; i++) {
            // Indexing at length - 1 - i walks backwards from the last kept char, so "abc" is
            // visited as c, b, a.
            char c = safe.charAt(length - 1 - i);
            int mix = hash3 - hash3 ^ (seed + hash2) * 135;
            int sum = mix + hash2;
            // sum * 355 wraps on overflow before it is compared with the char code. When they
            // differ, hash2 is scaled by (1 - c), so for 'a' (97) it is multiplied by -96.
            if (sum * 355 == c) {
                hash1 = mix << (c & 0x1f);
                mix += sum * 463 + Integer.rotateLeft(hash1, hash2 & 0x1f);
            } else {
                hash2 -= hash2 * c;
            }
            int shift = hash2 & 0x1f;
            hash1 += Integer.rotateLeft(hash1, shift);
            int next = hash2 + (mix * hash1 - Integer.rotateRight(mix, shift));
            for (int j = 0; j < 4; j++) {
                hash1 += Integer.rotateLeft(mix, mix & 0x1f);
            }
            // Precedence gives next ^ (c + next), which folds the char in a second time.
            hash2 = next ^ c + next;
            hash3 = mix - (hash2 ^ mix ^ hash2 - hash1);
        }
        return Integer.rotateLeft(hash2, 11) ^ hash1 ^ hash3;
    }

    /**
     * Returns running totals. Each element yields a packed 64-bit step, and out[i] is the total
     * after subtracting steps 0 through i, so out[0] is the negated first step. Long arithmetic
     * wraps instead of failing on overflow.
     */
    public long[] cumulativeLongs(int[] numbers) {
        int state = seed;
        int hash1 = Integer.reverse(state) ^ 0x3028b77f;
        int length = numbers == null ? 0 : Math.min(numbers.length, 32);
        long[] out = new long[length];
        long total = 0L;
        for (int i = 0; i < length; i++) {
            int value = numbers[i];
            int hash2 = hash1 ^ (state + value) * 997;
            int hash3 = hash2 - ((hash2 + value) * 329 - (hash2 ^ 0x3028b77f));
            int hash4 = state + Integer.MIN_VALUE;
            // Each pass rebuilds hash4 from hash3 and j alone, so after the loop hash4 holds the j
            // = 1 result. (hash3 >>> 31) adds 1 exactly when hash3 is negative.
            for (int j = 0; j < 2; j++) {
                hash4 = (hash3 >>> 31) + (((hash3 | hash3) ^ hash3 & 0x23c) + (hash3 + j));
            }
            state = (hash4 + value) * 393 - (807974783 - seed);
            hash1 = hash3 ^ (value + state) * 463;
            // Parses as ((long) mixed << 32) ^ (constant & 0xffffffffL): the mixed int fills the
            // high word, the fixed constant fills the low word, and the whole step is subtracted
            // from total.
            total -= (long) (Integer.rotateLeft(807974783, 15) - hash1 ^ state) << 32 ^ 807974783 & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Sorts transformed values into at most seven buckets keyed 0..6, visiting the input from last
     * to first. Each list holds value ^ hash2 rather than the original value, in visit order.
     * Bucket keys keep the order in which they first got an entry, and a null or empty input gives
     * an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash1 = 807975372;
        int hash2 = reverseBytes ^ 0x3028b9cc;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            int value = values[length - 1 - i];
            int hash3;
            if ((Integer.reverse(hash1) ^ state) > value) {
                hash3 = seed * state + Integer.rotateLeft(hash2, value & 0x1f);
                hash2 ^= (hash3 | hash2) ^ hash3 & 0xb;
            } else {
                hash3 = hash1 - (seed * state ^ (hash1 + seed) * 651);
            }
            state += Integer.lowestOneBit(hash3) ^ state;
            hash1 = hash3 + (state * hash2 ^ Integer.rotateRight(hash3, value & 0x1f));
            int hash4 = hash2 + (hash2 * hash2 - (hash2 >> (hash1 & 0x1f)));
            hash2 = hash4 ^ seed + state - (state ^ hash4);
            // Clearing the sign bit with 0x7fffffff keeps % 7 non-negative. A masked word of 23
            // lands in bucket 2.
            int bucket = ((Integer.rotateLeft(hash1, 9) + hash2 ^ state) & 0x7fffffff) % 7;
            // Each list is created on first use, so empty buckets never appear as keys.
            List<Integer> bucketList = map.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                map.put(bucket, bucketList);
            }
            // hash2 has already been updated for this element, so equal inputs at different
            // positions usually store different numbers.
            bucketList.add(Integer.valueOf(value ^ hash2));
        }
        return map;
    }

    /**
     * Splits the first 64 chars of s into consecutive pieces while walking backwards, so each
     * piece holds its chars in reverse and joining all pieces gives the reversed prefix. Null and
     * empty strings give an empty list.
     */
    public List<String> splitChunks(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash1 = 807975186;
        int hash2 = reverseBytes ^ 0x3028b912;
        String safe = s == null ? "" : s;
        int length = Math.min(safe.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = safe.charAt(length - 1 - i);
            hash1 += (state ^ hash2) + (state ^ hash1);
            hash2 ^= (state >>> (state & 0x1f)) - Integer.rotateRight(hash2, hash2 & 0x1f);
            state = state + hash1 ^ hash2 - seed;
            if (state + state <= hash1) {
                state ^= hash2 - hash2 ^ Integer.rotateRight(state, c & 0x1f);
                hash1 -= hash1 + c ^ (hash2 ^ hash2);
            } else {
                hash2 = (hash1 + c) * 147 - ((seed | hash1) ^ hash1 & 0x224);
            }
            current.append(c);
            // A piece closes after the current char whenever the two low bits of the mixed word
            // are zero. Any char can end a piece, so single-char pieces are possible, and a piece
            // always holds at least one char.
            if (((Integer.rotateLeft(hash1, 26) + hash2 ^ state) & 3) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes the open piece. The length check keeps an empty trailing string out when the
        // final char already closed a piece.
        if (current.length() > 0) chunks.add(current.toString());
        return chunks;
    }

    /**
     * Mixes one int by passing it through Hasher.mixBits, xoring the result with seed, and running
     * two short loops over derived words. The result depends on that helper as well as on seed,
     * and a new Hasher is created on every call.
     */
    public int mixWithHelper(int value) {
        int hash1 = new Hasher().mixBits(value) ^ seed;
        int reverse = Integer.reverse(hash1);
        int hash2 = 807974916;
        int hash3 = reverse ^ 0x3028b804;
        // Two passes, with i at 2 and 1. The comparison with 11 chooses between overwriting hash1
        // and folding bits into hash2.
        for (int i = 2; i > 0; i--) {
            if ((hash2 ^ hash1) == 11) {
                hash1 = Integer.rotateLeft(hash2, hash3 & 0x1f) - (hash3 - hash3);
            } else {
                hash2 ^= (hash1 | hash2) ^ hash1 & 0xe8 ^ hash3 << (hash2 & 0x1f);
            }
        }
        int hash4 = hash3 * hash2;
        int j = 2;
        // Passes run with j = 1 and then j = 0, so the test becomes hash2 ^ 1 == 1 and then hash2
        // == 0. Both are true exactly when hash2 is zero. Neither branch changes hash2, so both
        // passes take the same branch.
        while (j-- > 0) {
            if ((Integer.lowestOneBit(j) ^ hash2) == j) {
                hash4 -= hash2 * hash4 ^ hash2 - hash3;
            } else {
                hash3 = hash3 + seed - Integer.rotateRight(hash2, j & 0x1f);
            }
        }
        int hash5 = hash2 - (((hash2 | hash2) ^ hash2 & 0x109) + (hash4 ^ hash3));
        int hash6 = hash3 - (Integer.rotateLeft(hash3, seed & 0x1f) ^ (Integer.reverse(hash3) ^ hash5));
        // Precedence gives hash4 ^ (rotateLeft(hash5, 6) - hash6).
        return hash4 ^ Integer.rotateLeft(hash5, 6) - hash6;
    }

    /**
     * Generates min(64, max(0, seedOffset)) longs, so seedOffset is both a mixing input and the
     * count: zero or a negative value gives an empty list, and 100 gives 64 entries. Each round
     * feeds the next, and each entry packs a mixed high word over hash2.
     */
    public List<Long> generateLongs(int seedOffset) {
        int hash1 = seed ^ seedOffset;
        int reverse = Integer.reverse(hash1);
        int hash2 = 807974821;
        int hash3 = reverse ^ 0x3028b7a5;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, seedOffset));
        for (int i = 0; i < count; i++) {
            for (int j = 0; j < 2; j++) {
                hash1 -= hash3 * hash3 - Integer.rotateRight(hash1, hash1 & 0x1f);
            }
            hash3 = (hash1 + hash2) * 271;
            int mix = (hash2 + hash3) * 715 ^ (hash2 + seed) * 645;
            int hash4 = hash1 ^ mix - seed - (hash1 + hash1);
            hash1 = hash4 ^ (Integer.bitCount(seed) ^ hash4);
            hash2 = mix + seed * hash1;
            // Masking hash2 with 0xffffffffL stops its sign from spreading. With hash2 = -1 the
            // low word is 0xffffffff and the high word is left to the shifted mix alone.
            out.add(Long.valueOf((long) (Integer.rotateLeft(hash2, 28) ^ hash1 ^ hash3) << 32 ^ hash2 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Running totals built like cumulativeLongs but with different mixing. Each of up to 32 values
     * yields a packed step that is subtracted from total, and out[i] is the total after i + 1
     * steps.
     */
    public long[] accumulateLongs(int[] numbers) {
        int state = seed;
        Integer.reverse(state);
        int length = numbers == null ? 0 : Math.min(numbers.length, 32);
        long[] out = new long[length];
        int hash1 = 807974619;
        long total = 0L;
        for (int i = 0; i < length; i++) {
            int value = numbers[i];
            int hash2 = state - value + Integer.rotateLeft(hash1, seed & 0x1f);
            int hash3 = hash1 + (Integer.lowestOneBit(hash2) ^ hash2 ^ (hash2 + state) * 483);
            int hash4 = state + (seed + state ^ (state + value) * 431);
            state = hash4 - (((hash3 | hash4) ^ hash3 & 0x2b1) - (Integer.lowestOneBit(hash4) ^ hash3));
            // (state ^ state) is zero, so this branch runs whenever state is non-negative. A
            // negative state takes the increment-and-multiply path on hash3 instead.
            if ((state ^ state) <= state) {
                state += seed * hash3;
            } else {
                hash3++;
                hash3 *= 81;
            }
            int hash5 = hash2 - (hash3 ^ state ^ (hash3 + hash3) * 711);
            hash1 = hash5 * value + (value + state) * 549;
            // The high word is the rotated mix and the low word is hash1 taken unsigned. The
            // subtraction wraps in long arithmetic.
            total -= (long) (Integer.rotateLeft(hash1, 22) + hash5 ^ state) << 32 ^ hash1 & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Copies entries into a new insertion-ordered map with keys of the form prefix + key + hex
     * suffix, and values in their string form. String.valueOf turns a null key or value into
     * "null", a null prefix counts as empty, and a null map gives an empty map. The suffix comes
     * from state that advances per entry, so it depends on iteration order. If two new keys
     * coincide, the later entry replaces the earlier one.
     */
    public Map<String, String> tagKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hash1 = 807975460;
        int hash2 = reverse ^ 0x3028ba24;
        Map<String, String> map = new LinkedHashMap<>();
        if (input == null) return map;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            if (state - hash1 <= state) {
                Integer.bitCount(state);
            } else {
                int shift = hash1 & 0x1f;
                hash2 -= state >> shift ^ hash2 << shift;
            }
            int hash3 = seed * hash2;
            int mixed = hash2 ^ state;
            for (int j = 0; j < 3; j++) {
                hash3 += seed * hash3;
            }
            state -= mixed + (hash3 ^ state);
            hash1 = hash3 ^ (Integer.lowestOneBit(hash3) ^ hash3);
            hash2 -= state - state;
            // Integer.toHexString prints the word unsigned in lowercase without leading zeros,
            // giving 1 to 8 digits. For example, -1 prints as ffffffff.
            String nk = pre + k + Integer.toHexString(Integer.rotateLeft(hash1, 29) + hash2 ^ state);
            map.put(nk, String.valueOf(e.getValue()));
        }
        return map;
    }

    /**
     * Generates up to 64 packed longs, with the count clamped from seedOffset as in generateLongs.
     * cycle counts down from iterations - 1 to 0 and is mixed into each round, so the last entry
     * mixes in 0.
     */
    public List<Long> generateHashes(int seedOffset) {
        int hash1 = seed ^ seedOffset;
        int reverseBytes = Integer.reverseBytes(hash1);
        int hash2 = 807974723;
        int hash3 = reverseBytes ^ 0x3028b743;
        List<Long> out = new ArrayList<>();
        int iterations = Math.min(64, Math.max(0, seedOffset));
        for (int i = 0; i < iterations; i++) {
            // parts is rebuilt each round from the current hashes and consumed by the four-step
            // loop below.
            int[] parts = new int[4];
            int cycle = iterations - 1 - i;
            int mix = hash3 - cycle;
            hash2 ^= seed * hash2 - ((hash2 | mix) ^ hash2 & 0x209);
            parts[0] = (hash1 + hash2) * 963;
            parts[1] = (mix | cycle) ^ mix & 0x25b;
            parts[2] = hash2 * mix;
            parts[3] = Integer.lowestOneBit(hash1) ^ hash2;
            for (int j = 0; j < 4; j++) {
                hash1 -= hash1 - parts[j] + (hash2 ^ mix);
            }
            hash1 += cycle + hash2;
            hash3 = mix ^ (hash2 ^ mix) ^ (Integer.highestOneBit(hash2) ^ hash1);
            // Packs the rotated mix as the high word over hash2 taken unsigned as the low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(hash2, 10) - hash3 ^ hash1) << 32 ^ hash2 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Generates min(64, max(0, count)) packed longs with a descending cycle counter, like
     * generateHashes. Here hash3 is the unsigned low word and the mixed word is xored in as the
     * high word.
     */
    public List<Long> generateMixes(int count) {
        int hash1 = seed ^ count;
        int hash2 = 0x3028b8a0 ^ Integer.reverseBytes(hash1);
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int cycle = limit - 1 - i;
            int rotated = Integer.rotateRight(hash1, seed & 0x1f);
            int matrix = hash1 ^ ((hash2 | rotated) ^ hash2 & 0x99);
            hash1 = matrix + ((seed | hash2) ^ hash2 & 0x21 ^ (matrix + cycle) * 709);
            int hash3 = rotated + (rotated >> (hash1 & 0x1f));
            // Low two bits of bitCount xored with hash1 pick the update: mode 0 folds hash1 into
            // hash2, mode 1 rescales hash1, and modes 2 and 3 rebuild hash2 from cycle.
            int mode = (Integer.bitCount(hash1) ^ hash1) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    hash2 = (hash3 ^ hash3) - (hash1 + cycle);
                } else {
                    hash1 -= hash1 - hash1 - (hash1 + hash2) * 793;
                }
            } else {
                hash2 += hash2 ^ hash1;
            }
            hash2 -= hash3 + hash3 - (cycle + hash3);
            int j = 4;
            // Post-decrement gives four passes with j equal to 3, 2, 1 and 0. The else branch
            // mixes j into hash3.
            while (j-- > 0) {
                if (hash2 + hash1 > hash2) {
                    hash2 = Integer.rotateRight(hash3, hash1 & 0x1f) - (Integer.highestOneBit(hash1) ^ hash1);
                } else {
                    hash3 += hash1 - hash3 - (hash3 - j);
                }
            }
            out.add(Long.valueOf(hash3 & 0xffffffffL ^ (long) (Integer.rotateLeft(hash3, 14) ^ hash1 ^ hash2) << 32));
        }
        return out;
    }

    /**
     * Mixes first, second and seed into hash words. It then runs Euclid's algorithm on |first| and
     * |second|, each raised by a state-dependent amount from 1 to 256, and returns that gcd xored
     * with mixed words. The absolute values are taken in long, so Integer.MIN_VALUE becomes
     * 2147483648 instead of staying negative.
     */
    public long gcdHash(int first, int second) {
        int[] parts = new int[3];
        int hash1 = first ^ second ^ seed;
        int reverse = Integer.reverse(hash1);
        int hash2 = 807974742;
        int hash3 = reverse ^ 0x3028b756;
        parts[0] = (hash3 + first) * 399;
        int shift = first & 0x1f;
        parts[1] = Integer.rotateRight(hash3, shift);
        parts[2] = Integer.rotateLeft(hash1, hash1 & 0x1f);
        for (int j = 0; j < 3; j++) {
            int product = parts[j] * hash3;
            hash1 = hash1 + seed + product;
        }
        for (int j = 0; j < 2; j++) {
            // (hash1 ^ hash1) is zero, so this tests hash1 > 0. Neither branch changes hash1, so
            // both passes take the same branch.
            if ((hash1 ^ hash1) < hash1) {
                hash2 ^= hash3 - first;
            } else {
                hash3 ^= (seed + hash3) * 305;
            }
        }
        int l = hash2 - (hash2 + hash1);
        int r = hash3 - (hash1 >>> (seed & 0x1f) ^ hash3 * first);
        int mixed = r + (l * first - Integer.rotateLeft(r, shift));
        // x and y start at 1 or more, so y is nonzero on entry and x ends as a positive gcd.
        // Example: first 12 with hash1 & 0xff = 0 gives x = 13, and second 18 with l & 0xff = 5
        // gives y = 24. The remainders go 13, 11, 2, 1, 0, leaving x = 1.
        long x = Math.abs((long) first) + (hash1 & 0xff) + 1L;
        long y = Math.abs((long) second) + (l & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0) {
            long t = x % y;
            x = y;
            y = t;
        }
        // The gcd is a positive long, while the xored part is an int sign-extended to long, so a
        // negative mix sets all the high bits of the result.
        return x ^ (hash1 ^ Integer.rotateLeft(l, 8) ^ mixed);
    }

    /**
     * Same contract as indexOfMatch with different mixing: returns the highest index among the
     * first 32 whose mixed word equals target, or -1 for no match or a null or empty array.
     */
    public int indexOfTarget(int[] numbers, int target) {
        int hash1 = seed ^ target;
        int bitCount = Integer.bitCount(hash1);
        int hash2 = 807974748;
        int hash3 = bitCount ^ 0x3028b75c;
        int length = numbers == null ? 0 : Math.min(numbers.length, 32);
        int targetIndex = -1;
        for (int i = 0; i < length; i++) {
            int value = numbers[i];
            Integer.rotateLeft(hash1, value & 0x1f);
            for (int j = 0; j < 2; j++) {
                hash2 += (hash2 | hash1) ^ hash2 & 0x388;
            }
            int hash4 = hash1 + (((hash3 | seed) ^ hash3 & 0x37b) + (Integer.lowestOneBit(seed) ^ hash2));
            // Counts down from 1, so the body runs once per element.
            for (int j = 1; j > 0; j--) {
                hash2 = (hash2 + seed) * 153 - (hash3 - seed) - (Integer.lowestOneBit(hash4) ^ hash3);
            }
            hash2 ^= (hash2 | value) ^ hash2 & 0x3c8;
            hash1 = hash4 - (hash3 - value);
            // Precedence gives (rotateLeft(hash2, 30) - hash3) ^ hash1.
            int mix = Integer.rotateLeft(hash2, 30) - hash3 ^ hash1;
            if (mix == target) targetIndex = i;
        }
        return targetIndex;
    }

    /**
     * Splits the first 64 chars of s into pieces, walking backwards like splitChunks, and returns
     * them as an array. A piece closes when bit 1 of the mixed word is clear. Pieces are never
     * empty, and a null or empty string gives an empty array.
     */
    public String[] splitTokens(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hash1 = 807974592;
        int hash2 = reverse ^ 0x3028b6c0;
        String safe = s == null ? "" : s;
        int length = Math.min(safe.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = safe.charAt(length - 1 - i);
            int r1 = state - (state ^ hash2);
            int hash3 = hash1 + ((r1 ^ c) - (r1 + hash1) * 725);
            hash2 ^= r1 * hash3;
            int sum = hash2 + c;
            // sum * 335 wraps on overflow, so the comparison with r1 uses the wrapped product.
            if (sum * 335 >= r1) {
                state = r1 ^ hash2 ^ (hash2 + hash2) * 431;
                hash3 -= (seed + hash3) * 203;
            } else {
                state = r1 ^ (hash3 >>> (c & 0x1f)) + (Integer.bitCount(seed) ^ hash3);
            }
            int hash4 = hash3 - (state + c) * 511;
            // Low two bits of sum * 145 pick the update: mode 0 rotates state by seed, mode 1
            // adjusts hash2, and modes 2 and 3 xor a rotation of hash4 into state.
            int mode = sum * 145 & 3;
            if (mode != 0) {
                if (mode != 1) {
                    state ^= Integer.rotateRight(hash4, hash2 & 0x1f);
                } else {
                    hash2 += state - state;
                }
            } else {
                state += Integer.rotateRight(state, seed & 0x1f);
            }
            hash1 = hash4 * c;
            current.append(c);
            if (((Integer.rotateLeft(hash1, 16) - hash2 ^ state) & 2) == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) tokens.add(current.toString());
        // Passing a zero-length array lets toArray allocate a result of exactly the right size.
        return tokens.toArray(new String[0]);
    }

    /**
     * Same contract as indexOfMatch with different mixing: returns the highest index among the
     * first 32 whose mixed word equals target, or -1.
     */
    public int findIndexMix(int[] numbers, int target) {
        int hash1 = seed ^ target;
        int reverse = Integer.reverse(hash1);
        int hash2 = 807975572;
        int hash3 = reverse ^ 0x3028ba94;
        int length = numbers == null ? 0 : Math.min(numbers.length, 32);
        int targetIndex = -1;
        for (int i = 0; i < length; i++) {
            int value = numbers[i];
            int r1 = hash1 + hash2 * value;
            int rotated = Integer.rotateLeft(hash3, value & 0x1f);
            hash2 -= rotated ^ ((hash2 | seed) ^ hash2 & 0x15a);
            int r2 = r1 + (hash3 + seed);
            // mode is the low two bits of r2 * hash2. Mode 0 changes only r2, which still reaches
            // hash1 on the line after the branch.
            int mode = r2 * hash2 & 3;
            if (mode != 0) {
                if (mode != 1) {
                    hash2 ^= value ^ r2 ^ hash2 >> (seed & 0x1f);
                } else {
                    hash3 = r2 * hash3 - (hash3 ^ Integer.reverseBytes(seed));
                }
            } else {
                r2 ^= (hash2 << (hash2 & 0x1f)) - (value + hash3) * 215;
            }
            hash1 = r2 ^ (Integer.rotateRight(hash2, hash3 & 0x1f) ^ (Integer.highestOneBit(hash2) ^ hash2));
            // Precedence gives (rotateLeft(hash2, 26) - hash3) ^ hash1 as the word compared with
            // target.
            if ((Integer.rotateLeft(hash2, 26) - hash3 ^ hash1) == target) {
                targetIndex = i;
            }
        }
        return targetIndex;
    }

    /**
     * Running xor instead of a sum: out[i] is the xor of packed steps 0 through i, so out[i] ^
     * out[i - 1] recovers step i. A null or empty input gives an empty array.
     */
    public long[] accumulateMix(int[] numbers) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hash3 = 807974735;
        int hash2 = bitCount ^ 0x3028b74f;
        int length = numbers == null ? 0 : Math.min(numbers.length, 32);
        long[] out = new long[length];
        long total = 0L;
        for (int i = 0; i < length; i++) {
            int value = numbers[i];
            int matrix = hash3 ^ hash2 - hash2 + (hash2 ^ value);
            int next;
            // The first branch runs when the word and its bit-reversal, xored together, differ
            // from state. It updates hash2 and derives next from rotations. Otherwise next is
            // state tripled.
            if ((Integer.reverse(matrix) ^ matrix) != state) {
                int shift = state & 0x1f;
                hash2 = (hash2 & 0x120 ^ (hash2 | matrix)) + Integer.rotateRight(matrix, shift);
                next = state - (matrix >>> shift ^ Integer.rotateRight(state, value & 0x1f));
            } else {
                next = state + (state + state);
            }
            hash3 = matrix + Integer.rotateRight(matrix, value & 0x1f);
            hash2 = (hash2 + seed) * 929;
            state = next - (((next | hash2) ^ next & 0x13c) - (seed + next));
            // The high word is the rotated mix and the low word is hash3 taken unsigned, and the
            // packed step is xored into total.
            total ^= (long) (Integer.rotateLeft(hash3, 8) + hash2 ^ state) << 32 ^ hash3 & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Counts up to 32 strings by a key of the trimmed text ("" for null) followed by a hex suffix
     * from 0 to 1f taken from running state. The suffix depends on position, so equal strings at
     * different indexes can fall under different keys. Counts start at 1, and keys keep first-seen
     * order.
     */
    public Map<String, Integer> countOccurrences(String[] strings) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash1 = 807975083;
        int hash2 = reverseBytes ^ 0x3028b8ab;
        int length = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String s = strings[i];
            if (s != null) {
                s.hashCode();
            }
            int rotated = Integer.rotateLeft(hash2 + (hash1 ^ seed), seed & 0x1f);
            state = Integer.reverse(state) ^ hash1;
            hash2 = rotated - rotated;
            int rounds = 3;
            while (rounds-- > 0) {
                hash1 = hash1 ^ Integer.bitCount(hash1) ^ (state ^ hash2);
                state = ((state | rounds) ^ state & 0x130) - (state ^ hash1);
            }
            for (int j = 0; j < 4; j++) {
                hash2 = Integer.rotateRight(hash2, hash1 & 0x1f);
            }
            // The & 0x1f bound gives a one- or two-digit suffix. Because its length varies, keys
            // can coincide across texts: "a" with suffix 1f and "a1" with suffix f both become
            // "a1f".
            String key = (s == null ? "" : s.trim()) + Integer.toHexString(
                    (Integer.rotateLeft(hash1, 3) - hash2 ^ state) & 0x1f);
            Integer ex = counts.get(key);
            // A missing key starts at 1, and an existing count is unboxed, incremented and stored
            // back.
            counts.put(key, ex == null ? 1 : ex + 1);
        }
        return counts;
    }

    /**
     * Maps up to 32 bytes to as many bytes, each the low 8 bits of a word mixed from the byte,
     * seedOffset and running state. A null input gives an empty array.
     */
    public byte[] mixBytes(byte[] input, int seedOffset) {
        int hash1 = seedOffset ^ seed;
        int reverse = Integer.reverse(hash1);
        int hash2 = 807975102;
        int hash3 = reverse ^ 0x3028b8be;
        int length = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            byte value = input[i];
            for (int j = 0; j < 4; j++) {
                // Each pass subtracts either hash3 * value or hash1 * j, depending on how the
                // rotated hash3 compares with hash3. With j = 0 the second choice subtracts
                // nothing.
                hash2 -= Integer.rotateLeft(hash3, hash2 & 0x1f) <= hash3 ? hash3 * value : hash1 * j;
            }
            for (int j = 0; j < 2; j++) {
                hash1 -= (seed + hash1) * 131;
            }
            int hash4 = hash3 + (hash3 >>> (value & 0x1f));
            hash1 -= value * hash4;
            hash3 = hash4 + (hash1 - hash2);
            // The cast keeps the low 8 bits of (rotateLeft(hash2, 1) + hash3) ^ hash1.
            out[i] = (byte) (Integer.rotateLeft(hash2, 1) + hash3 ^ hash1);
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by a factor of 1 to 128 over |hash2| + 1, like scaleDoubles
     * but with different state mixing. The multiply runs before the divide, so an input near
     * Double.MAX_VALUE can become infinite even when the overall factor is below 1.
     */
    public double[] scaleDoublesMix(double[] input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hash1 = 807974824;
        int hash2 = reverse ^ 0x3028b7a8;
        int length = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[length];
        for (int i = 0; i < length; i++) {
            int bitInt = (int) Double.doubleToLongBits(input[i]);
            int hash3 = state - (hash1 * bitInt - (state ^ hash2));
            hash2 += (hash2 | hash2) ^ hash2 & 0x2b1;
            int hash4 = (seed | hash2) ^ hash2 & 0x2e4;
            int shift = bitInt & 0x1f;
            int hash5 = hash4 ^ Integer.rotateRight(hash3, shift);
            state = hash3 ^ Integer.rotateRight(hash5, seed & 0x1f) - (seed ^ hash5);
            // Precedence makes this (state - hash2) & 3, selecting one of three updates to hash5
            // or state.
            int mode = state - hash2 & 3;
            if (mode != 0) {
                if (mode != 1) {
                    hash5 ^= Integer.rotateRight(hash5, shift) ^ (hash5 + hash5) * 497;
                } else {
                    hash5 -= hash2 >>> (state & 0x1f) ^ Integer.rotateRight(state, hash2 & 0x1f);
                }
            } else {
                state += Integer.rotateRight(hash5, shift) ^ (Integer.reverseBytes(hash2) ^ hash2);
            }
            hash1 = hash5 ^ (Integer.reverse(bitInt) ^ hash5);
            int j = 2;
            while (j-- > 0) {
                hash2 = state ^ j ^ (hash1 + hash1) * 383;
            }
            // The numerator is 1 to 128 and the denominator is at least 1, so the factor is
            // positive and each output keeps its input's sign.
            out[i] = input[i] * (((Integer.rotateLeft(hash1, 15) ^ state ^ hash2) & 0x7f) + 1.0) / (Math.abs((double) hash2) + 1.0);
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by a state-derived factor, with the same numerator and
     * denominator ranges as scaleDoubles. The low 32 bits of each input's bit pattern feed hash2
     * before the factor is built.
     */
    public double[] transformDoubles(double[] input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash1 = 807974578;
        int hash2 = reverseBytes ^ 0x3028b6b2;
        int length = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[length];
        for (int i = 0; i < length; i++) {
            hash2 ^= ((int) Double.doubleToLongBits(input[i]) | hash1) ^ hash1 & 0x2a5 ^ hash2 + state;
            // Three passes. Each recomputes hash2 from hash1 and state, then grows state by a term
            // built from seed and state.
            for (int j = 3; j > 0; j--) {
                hash2 = (hash1 >> (hash2 & 0x1f)) + hash1 * state;
                state += Integer.reverse(seed) ^ state;
            }
            state = hash1 * seed - (hash2 >>> (state + (((state | hash1) ^ state & 0x38b) - (hash2 + state) * 803) & 0x1f));
            hash1 ^= (state >>> (seed & 0x1f)) - (hash1 + hash1);
            // mode is masked to 0..3. The nested tests map mode 0 to a state update, mode 1 to
            // resetting state from hash2, and modes 2 and 3 to different hash2 updates.
            int mode = ((hash1 | state) ^ hash1 & 0x4f) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        hash2 -= state * hash2 ^ (hash1 + state) * 655;
                    } else {
                        hash2 = hash2 ^ seed ^ (Integer.lowestOneBit(hash1) ^ hash2) ^ hash2;
                    }
                } else {
                    state = hash2 - hash2;
                }
            } else {
                state = Integer.lowestOneBit(seed) ^ hash2 ^ state;
            }
            out[i] = input[i] * (((Integer.rotateLeft(hash1, 2) + hash2 ^ state) & 0x7f) + 1.0) / (Math.abs((double) hash2) + 1.0);
        }
        return out;
    }

    /**
     * Running xor of packed steps over up to 32 ints. out[i] is the xor of steps 0 through i, and
     * a null input gives an empty array.
     */
    public long[] prefixLongs(int[] numbers) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash1 = 807974648;
        int hash2 = reverseBytes ^ 0x3028b6f8;
        int length = numbers == null ? 0 : Math.min(numbers.length, 32);
        long[] out = new long[length];
        long total = 0L;
        for (int i = 0; i < length; i++) {
            int value = numbers[i];
            // The first branch runs when hash2, xored with seed's lowest set bit, exceeds hash1;
            // it rebuilds hash1. Otherwise the raw value is added to state.
            if ((Integer.lowestOneBit(seed) ^ hash2) > hash1) {
                int c = hash1 - (state + state) * 381;
                hash1 = c - (Integer.rotateLeft(state, state & 0x1f) + (Integer.reverseBytes(value) ^ c));
            } else {
                state += value;
            }
            state ^= Integer.highestOneBit(hash1) ^ hash1;
            int hash3 = hash2 + (hash1 >> (value & 0x1f) ^ seed * hash2);
            hash1 -= hash3 - value;
            hash2 = hash3 - state * value;
            // The nested tests pick one update for each masked mode value 0..3. The innermost
            // branch adds step to hash2.
            int mode = ((hash2 | hash2) ^ hash2 & 0xeb) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        int step;
                        if (mode != 3) {
                            hash2 = hash1 - state;
                            step = state - value;
                        } else {
                            step = hash1 + hash1;
                        }
                        hash2 += step;
                    } else {
                        hash2 ^= state + hash1 ^ (hash2 ^ hash2);
                    }
                } else {
                    state -= hash2 * hash2;
                }
            } else {
                hash2 -= hash1 << (hash2 & 0x1f) ^ (Integer.bitCount(hash1) ^ hash2);
            }
            // The high word is the rotated mix and the low word is hash1 taken unsigned, and the
            // packed step is xored into total.
            total ^= (long) (Integer.rotateLeft(hash1, 9) + hash2 ^ state) << 32 ^ hash1 & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Splits the first 64 chars of s, walking backwards like splitChunks, closing a piece when the
     * low three bits of the mixed word are zero. Pieces are never empty, and null or empty input
     * gives an empty list.
     */
    public List<String> splitByMask(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hash1 = 807975187;
        int hash2 = reverse ^ 0x3028b913;
        String safe = s == null ? "" : s;
        int length = Math.min(safe.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = safe.charAt(length - 1 - i);
            int base = hash1 + (state ^ seed ^ hash2 * c);
            if ((seed ^ base) < hash2) {
                state ^= hash2 >> (base & 0x1f);
                base ^= (state + c) * 37 + (state - state);
            } else {
                hash2 += hash2 - c + (Integer.highestOneBit(base) ^ base);
            }
            int d = base + (hash2 * base - (state + hash2));
            hash2 -= state + state;
            state -= ((state | c) ^ state & 0x5d) - Integer.rotateRight(state, c & 0x1f);
            hash1 = d + (d + hash2) * 869;
            current.append(c);
            // Requiring three zero bits makes a boundary rarer than the two-bit test in
            // splitChunks.
            if (((Integer.rotateLeft(hash1, 9) ^ state ^ hash2) & 7) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) chunks.add(current.toString());
        return chunks;
    }

    /**
     * Splits the first 64 chars of s reading forward, so pieces keep their original order and
     * joining them returns that prefix unchanged. A piece closes when the low three bits of the
     * mixed word are zero, and null or empty input gives an empty array.
     */
    public String[] splitFixed(String s) {
        int reverse = Integer.reverse(seed);
        int hash1 = 807975368;
        int hash2 = reverse ^ 0x3028b9c8;
        String safe = s == null ? "" : s;
        int length = Math.min(safe.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = safe.charAt(i);
            // Four updates of hash1 from itself and seed, without reading c. The char enters
            // through hash3 and later reaches hash1 through hash4.
            for (int j = 0; j < 4; j++) hash1 += hash1 + hash1 - (seed + hash1) * 409;
            int hash3 = hash2 * hash1 - Integer.rotateRight(hash2, c & 0x1f);
            for (int j = 1; j > 0; j--) {
                hash3 += hash2 - seed;
                hash2 += hash1 >> (hash2 & 0x1f);
            }
            int hash4 = hash3 - (hash1 ^ hash3);
            hash1 -= Integer.rotateLeft(hash1, hash4 & 0x1f) - ((hash1 | hash2) ^ hash1 & 0x1b6);
            int hash5 = hash4 ^ hash1 - hash2 + (Integer.reverse(seed) ^ hash1);
            int hash6 = hash5 - ((seed | hash1) ^ hash1 & 0x147 ^ ((hash5 | hash1) ^ hash5 & 0x1b1));
            current.append(c);
            if (((Integer.rotateLeft(hash1, 9) ^ hash6 ^ hash2) & 7) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) chunks.add(current.toString());
        return chunks.toArray(new String[0]);
    }

    /**
     * Maps one int to another through words derived from value and seed and two fixed loops. Any
     * input is accepted, and no work depends on it.
     */
    public int mixValue(int value) {
        int hash1 = seed ^ value;
        int hash2 = (Integer.reverseBytes(hash1) ^ 0x3028b958) + (Integer.rotateLeft(hash1, seed & 0x1f) - (value ^ 0x3028b958));
        int hash3 = seed + 807975256 ^ hash2;
        int shift = hash1 & 0x1f;
        int hash4 = 807975256 + (hash1 >> shift ^ 0x71b04e40);
        int hash5 = hash4 - (Integer.rotateLeft(hash3, hash4 & 0x1f) + (hash4 + hash3) * 987);
        for (int j = 4; j > 0; j--) {
            // hash1 does not change inside this loop, so all four passes take the same branch. The
            // test compares hash1 + hash1, with int overflow, against 23.
            if (hash1 + hash1 <= 23) {
                hash3 -= (hash1 + seed) * 153 - (seed ^ hash5);
            } else {
                hash5 += Integer.rotateRight(hash3, shift) + hash1 * hash5;
            }
        }
        int hash6 = (hash5 + hash5) * 729;
        for (int j = 0; j < 3; j++) {
            // hash1 is again fixed here, so all three passes take the same branch. Only the else
            // branch mixes in the pass number j.
            if (((hash1 | hash1) ^ hash1 & 0x43) < hash1) {
                hash3 -= hash1 - hash1;
            } else {
                hash3 ^= hash1 << shift ^ (hash6 ^ j);
            }
        }
        // Precedence gives hash1 ^ (rotateLeft(hash6, 6) - hash3).
        return hash1 ^ Integer.rotateLeft(hash6, 6) - hash3;
    }

    /**
     * Folds up to 32 longs, last to first, into one packed long. Each long is first reduced to 32
     * bits, and a null or empty array returns the packing of the initial words.
     */
    public long foldLongs(long[] numbers) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hash1 = 807975068;
        int hash2 = reverse ^ 0x3028b89c;
        int length = numbers == null ? 0 : Math.min(numbers.length, 32);
        for (int i = 0; i < length; i++) {
            long v = numbers[length - 1 - i];
            // Xors the high and low halves together. For 0x0000000100000002 the folded value is 3.
            int folded = (int) (v ^ v >>> 32);
            int hash3 = hash1 - (Integer.lowestOneBit(hash1) ^ hash1);
            hash1 = hash3 << (hash3 & 0x1f) ^ (hash2 ^ hash2);
            state = hash1 + hash2;
            // Low two bits of (hash1 + state) * 953 choose one of four updates to state, hash1 or
            // hash2.
            int mode = (hash1 + state) * 953 & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            hash1 ^= hash2 >>> (hash1 & 0x1f);
                        } else {
                            hash2 = Integer.rotateLeft(hash2, folded & 0x1f) - (state ^ folded);
                        }
                    } else {
                        hash2 ^= Integer.rotateRight(state, state & 0x1f) - ((state | folded) ^ state & 0x6f);
                    }
                } else {
                    hash1 = hash1 * hash2 - Integer.rotateLeft(state, state & 0x1f);
                }
            } else {
                state ^= state * hash2;
            }
            int j = 1;
            // The post-decrement runs the body once, with j equal to 0.
            while (j-- > 0) {
                // (hash2 - hash2) is zero, so this tests state <= 0.
                if (hash2 - hash2 >= state) {
                    hash1 = (hash2 + folded) * 105 - (hash2 + state) * 51;
                } else {
                    hash2 -= hash2 + j + hash2 * state;
                }
            }
        }
        return (long) (Integer.rotateLeft(hash1, 20) ^ state ^ hash2) << 32 ^ hash1 & 0xffffffffL;
    }

    /**
     * Running sums of packed steps over up to 32 ints: out[i] adds steps 0 through i, with long
     * wraparound on overflow. A null input gives an empty array.
     */
    public long[] cumulativeSums(int[] numbers) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hash1 = 807974886;
        int hash2 = bitCount ^ 0x3028b7e6;
        int length = numbers == null ? 0 : Math.min(numbers.length, 32);
        long[] out = new long[length];
        long total = 0L;
        for (int i = 0; i < length; i++) {
            int value = numbers[i];
            int hash3 = hash1 - (hash2 - value);
            // Low two bits of bitCount(hash3) ^ state pick one update to state, hash3 or hash2,
            // and the lines after the branch apply to every mode.
            int mode = (Integer.bitCount(hash3) ^ state) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        hash2 ^= hash2 >> (hash3 & 0x1f);
                    } else {
                        hash3 = Integer.reverse(hash2) ^ hash2;
                    }
                } else {
                    state = (hash3 | hash2) ^ hash3 & 0x3b1;
                }
            } else {
                state = Integer.rotateRight(hash2, seed & 0x1f);
            }
            state -= hash2 - value;
            for (int j = 0; j < 3; j++) {
                hash2 -= hash2 + state + (state ^ hash3);
            }
            int hash4 = hash3 ^ ((seed | hash2) ^ hash2 & 0xfd);
            hash1 = (hash4 + hash4) * 603;
            // The high word is the rotated mix and the low word is hash1 taken unsigned.
            total += (long) (Integer.rotateLeft(hash1, 25) + hash2 ^ state) << 32 ^ hash1 & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by a positive factor of 1 to 128 over |hash2| + 1. The
     * branch taken each round depends on the input's low bits and on hash2.
     */
    public double[] mixDoubles(double[] input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash1 = 807974603;
        int hash2 = reverseBytes ^ 0x3028b6cb;
        int length = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[length];
        for (int i = 0; i < length; i++) {
            // Integer.lowestOneBit keeps only the lowest set bit of the low word. For inputs whose
            // low 32 bits are zero, such as 1.0, mode depends on hash2 alone.
            int mode = (Integer.lowestOneBit((int) Double.doubleToLongBits(input[i])) ^ hash2) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        hash1 ^= (seed + hash2) * 319 - hash2 * hash2;
                    } else {
                        hash1 = hash1 ^ hash2 ^ (seed ^ state);
                    }
                } else {
                    state -= Integer.rotateLeft(hash2, seed & 0x1f);
                }
            } else {
                hash2 += Integer.rotateLeft(state, seed & 0x1f) + seed * hash2;
            }
            for (int j = 0; j < 2; j++) {
                // Compares state - seed with the pass number, 0 and then 1. Only on a match is
                // hash2 updated, otherwise hash1 is.
                if (state - seed == j) {
                    hash2 ^= hash1 + hash1;
                } else {
                    hash1 ^= Integer.bitCount(hash1) ^ hash2;
                }
            }
            state ^= hash2 ^ hash2 ^ (Integer.lowestOneBit(hash2) ^ hash2);
            hash2 += (state + hash1) * 853 ^ hash2 - seed;
            int hash3 = (hash1 + (hash2 + state) * 971 + hash2) * 193 + Integer.rotateRight(state, hash2 & 0x1f);
            hash1 = hash3 - ((seed + hash3) * 311 ^ hash3 * seed);
            out[i] = input[i] * (((Integer.rotateLeft(hash1, 21) + hash2 ^ state) & 0x7f) + 1.0) / (Math.abs((double) hash2) + 1.0);
        }
        return out;
    }

    /**
     * Hashes up to 32 longs, last to first, into a packed long. Each long is folded to 32 bits
     * first, and a null or empty array returns the packing of the initial words.
     */
    public long hashLongs(long[] numbers) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash1 = 807975280;
        int hash2 = reverseBytes ^ 0x3028b970;
        int length = numbers == null ? 0 : Math.min(numbers.length, 32);
        for (int i = 0; i < length; i++) {
            long v = numbers[length - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            hash2 = Integer.rotateLeft(hash1, hash2 & 0x1f) - (hash1 - seed);
            int d = hash1 - state;
            for (int j = 0; j < 4; j++) {
                // Both updates mix in state, seed and the folded value. Because state is never
                // reassigned in this method, it keeps seed throughout.
                d ^= state << (seed & 0x1f) ^ state - folded;
                hash2 ^= ((hash2 | j) ^ hash2 & 0x272) + (d + state);
            }
            int e = d - ((Integer.reverseBytes(folded) ^ hash2) + (state - state));
            hash1 = e ^ e - folded - (state + hash2) * 219;
        }
        return (long) (Integer.rotateLeft(hash1, 20) + hash2 ^ state) << 32 ^ hash1 & 0xffffffffL;
    }

    /**
     * Hashes at most 16 rows by 16 columns of a possibly jagged matrix into a packed long. Each
     * row is capped on its own length, so rows of different lengths are fine. state is set only
     * inside the inner loop, so if no element is visited it keeps seed.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash1 = 807974926;
        int hash2 = reverseBytes ^ 0x3028b80e;
        int rowCap = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rowCap; r++) {
            int[] row = matrix[r];
            // Null rows are skipped without changing any word, so a null row and an empty row hash
            // the same.
            if (row == null) continue;
            int colCap = Math.min(row.length, 16);
            for (int c = 0; c < colCap; c++) {
                int v = matrix[r][c];
                hash2 -= seed * hash1;
                // mode 0 leaves hash1 as is. Mode 1 adds hash1 - v, and modes 2 and 3 add a
                // seed-based product.
                int mode = (Integer.bitCount(hash2) ^ hash1) & 3;
                if (mode != 0) {
                    int step;
                    if (mode != 1) {
                        step = seed * hash2 ^ (hash2 + seed) * 293;
                    } else {
                        step = hash1 - v;
                    }
                    hash1 += step;
                }
                int[] parts = new int[2];
                hash1 -= Integer.highestOneBit(seed) ^ hash2;
                state = hash1 + v;
                parts[0] = v ^ state;
                parts[1] = Integer.highestOneBit(seed) ^ hash2;
                for (int j = 0; j < 2; j++) {
                    hash1 = hash1 * hash2 - (parts[j] + hash2);
                }
            }
        }
        return (long) (Integer.rotateLeft(hash1, 16) + hash2 ^ state) << 32 ^ hash1 & 0xffffffffL;
    }

    /**
     * Builds a new insertion-ordered map with keys prefix + key + hex suffix and stringified
     * values, like tagKeys but with different mixing. Null keys and values become "null", a null
     * prefix counts as empty, and a null map gives an empty map. On a key collision the later
     * entry wins.
     */
    public Map<String, String> tagKeysHashed(Map<String, String> input,
                                             String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash1 = 807974879;
        int hash2 = reverseBytes ^ 0x3028b7df;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            state += hash1 << (hash2 & 0x1f);
            int shift = hash1 & 0x1f;
            int c = hash2 + (Integer.rotateLeft(hash1, shift) + (state - hash2));
            // Two passes, each subtracting hash1 shifted and adding hash1 rotated by state.
            for (int j = 2; j > 0; j--) {
                c = c - (hash1 << shift) + Integer.rotateRight(hash1, state & 0x1f);
            }
            hash1 -= c;
            hash2 = c ^ (c + state) * 809 + (hash1 >>> (c & 0x1f));
            String hex = Integer.toHexString(Integer.rotateLeft(hash1, 31)
                    ^ state ^ hash2);
            String nk = pre + k + hex;
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes up to the first 64 chars of s, last to first, into an int that also depends on
     * seedOffset. Null and empty strings return a value from seed and seedOffset alone.
     */
    public int hashWithSeed(String s, int seedOffset) {
        int hash1 = seedOffset ^ seed;
        int bitCount = Integer.bitCount(hash1);
        int hash2 = 807975179;
        int hash3 = bitCount ^ 0x3028b90b;
        String x = s == null ? "" : s;
        int len = Math.min(x.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = x.charAt(len - 1 - i);
            int r0 = hash3 - (hash3 - hash1 ^ ((hash1 | hash3) ^ hash1 & 0x16d));
            for (int j = 0; j < 3; j++) {
                hash1 -= hash1 * r0 + (seed + r0);
                hash2 ^= Integer.rotateRight(hash2, hash2 & 0x1f);
            }
            hash2 = (hash2 + hash2) * 921;
            hash3 = (r0 + (hash2 * c ^ (Integer.reverse(seed) ^ hash2)) + c) * 727;
            for (int j = 3; j > 0; j--) {
                // Three passes, and hash1 can change between them, so the branch can differ from
                // pass to pass.
                if (((hash2 | hash1) ^ hash2 & 0x1ca) <= 9) {
                    hash1 += Integer.highestOneBit(hash1) ^ hash2;
                } else {
                    hash1 = (hash2 | hash3) ^ hash2 & 0x1b5;
                }
            }
            hash1 -= Integer.lowestOneBit(hash1) ^ hash3;
        }
        return Integer.rotateLeft(hash2, 31) - hash3 ^ hash1;
    }

    /**
     * Splits the first 64 chars of s, walking backwards, closing a piece when bits 1 and 2 of the
     * mixed word are both clear. Pieces are never empty, and null or empty input gives an empty
     * array.
     */
    public String[] splitOnHash(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash1 = 807975290;
        int hash2 = reverseBytes ^ 0x3028b97a;
        String x = s == null ? "" : s;
        int len = Math.min(x.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = x.charAt(len - 1 - i);
            hash2 = (hash2 ^ ((hash1 | seed) ^ hash1 & 0x3d7)) - ((Integer.reverseBytes(seed) ^ state) + (hash1 ^ c));
            int sum = hash2 + state;
            int r0;
            int rounds = 3;
            // A do-while runs at least once, which satisfies Java's rule that r0 is assigned
            // before it is read below.
            do {
                r0 = sum * 671 ^ hash2 * state;
            } while (--rounds > 0);
            state = (r0 + hash2) * 295;
            hash1 = (hash2 | state) ^ hash2 & 0x1e9 ^ r0;
            int j = 1;
            while (j-- > 0) {
                int t = hash1 + (hash2 ^ hash2);
                hash1 = t - (t >>> (j & 0x1f));
            }
            sb.append(c);
            if (((Integer.rotateLeft(hash1, 1) ^ state ^ hash2) & 6) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list.toArray(new String[0]);
    }

    /**
     * Hashes up to the first 64 chars of s in forward order into an int that also depends on
     * seedOffset. Null and empty strings return a value from seed and seedOffset alone.
     */
    public int hashPrefix(String s, int seedOffset) {
        int hash1 = seedOffset ^ seed;
        int bitCount = Integer.bitCount(hash1);
        int hash2 = 807974977;
        int hash3 = bitCount ^ 0x3028b841;
        String x = s == null ? "" : s;
        int len = Math.min(x.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = x.charAt(i);
            int r0 = hash1 - (hash1 + hash2);
            for (int j = 0; j < 3; j++) {
                if (((r0 | hash2) ^ r0 & 0x247) >= hash2) {
                    hash3 = (hash2 + hash2) * 603;
                } else {
                    int shift = j & 0x1f;
                    hash3 -= Integer.rotateRight(r0, shift) ^ hash3 >> shift;
                }
            }
            hash2 ^= hash3 - hash3 ^ ((hash2 | hash2) ^ hash2 & 0x7b);
            hash1 = r0 - (Integer.reverse(hash2) ^ hash2 ^ hash2 * hash3);
            int r1 = hash3 + (hash3 ^ hash3);
            // Low two bits of (hash1 + hash2) * 933 choose one of four updates. Only mode 0 reads
            // the char, so the other modes leave it to later rounds.
            int mode = (hash1 + hash2) * 933 & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        r1 += (r1 + hash1) * 463 + (hash1 + hash1);
                    } else {
                        hash1 += r1 + hash2 - (r1 ^ r1);
                    }
                } else {
                    r1 ^= ((seed | r1) ^ r1 & 0x286) - (Integer.bitCount(hash2) ^ r1);
                }
            } else {
                hash1 = r1 ^ c;
            }
            hash3 = (r1 << (r1 & 0x1f)) + (hash2 >> (hash2 & 0x1f));
        }
        return Integer.rotateLeft(hash2, 31) ^ hash1 ^ hash3;
    }

    /**
     * Generates min(64, max(0, n)) packed longs, with n also mixed into the starting word. Each
     * round rebuilds parts from the current words and carries hash1, hash2 and hash3 into the next
     * round.
     */
    public List<Long> generateSeries(int n) {
        int hash1 = seed ^ n;
        int bitCount = Integer.bitCount(hash1);
        int hash2 = 807974630;
        int hash3 = bitCount ^ 0x3028b6e6;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int[] parts = new int[3];
            int r0 = hash1 + (hash1 >> (hash2 & 0x1f));
            int r2 = hash2 + (Integer.reverse(r0) ^ hash3);
            parts[0] = r2 >> (hash3 & 0x1f);
            parts[1] = (r2 | hash3) ^ r2 & 0x315;
            parts[2] = r0 + r2;
            for (int j = 0; j < 3; j++) {
                r0 ^= (parts[j] | r2) ^ r2 & 0x2a8 ^ hash3 - hash3;
            }
            hash2 = r2 - ((Integer.reverse(seed) ^ r0) - (r0 + r0));
            hash1 = r0 + (Integer.lowestOneBit(hash2) ^ hash2);
            for (int j = 0; j < 4; j++) {
                // Four passes, each mixing the loop index i into hash3, so the position feeds each
                // entry.
                hash3 = hash3 + (hash2 + i + (hash3 ^ hash1)) - (hash2 + hash2);
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(hash2, 24) + hash3 ^ hash1) << 32 ^ hash2 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Builds an insertion-ordered map with keys prefix + key + hex suffix and stringified values.
     * The mixing uses the key's String.hashCode, so a null key contributes the hash of "null". A
     * null map gives an empty map, and on a key collision the later entry wins.
     */
    public Map<String, String> tagEntries(Map<String, String> input,
                                          String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash1 = 807975107;
        int hash2 = reverseBytes ^ 0x3028b8c3;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            hash2 -= hash2 - hash1;
            hash1 = (Integer.lowestOneBit(hash1) ^ hash2 ^ state * h)
                    + (Integer.rotateRight(hash2, h & 0x1f) ^ (hash2 + state) * 507);
            int n = 2;
            // Post-decrement gives passes with n = 1 and then 0, so in the else branch hash2 * n
            // is hash2 on the first pass and 0 on the second.
            while (n-- > 0) {
                int shift = state & 0x1f;
                if (Integer.rotateLeft(state, shift) != hash1) {
                    hash1 -= state ^ hash1;
                } else {
                    hash2 = hash2 * n + Integer.rotateLeft(hash1, shift);
                }
            }
            String hex = Integer.toHexString(Integer.rotateLeft(hash1, 9)
                    + hash2 ^ state);
            out.put(pre + k + hex, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes up to the first 64 chars of s, last to first, into an int that also depends on
     * seedOffset. Each char enters hash1 through the (c + hash3) * 361 term.
     */
    public int hashTail(String s, int seedOffset) {
        int hash1 = seedOffset ^ seed;
        int bitCount = Integer.bitCount(hash1);
        int hash2 = 807975382;
        int hash3 = bitCount ^ 0x3028b9d6;
        String x = s == null ? "" : s;
        int len = Math.min(x.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = x.charAt(len - 1 - i);
            // Four passes counting down, updating hash2 from its own bit count and hash3, then
            // hash3 from both.
            for (int j = 4; j > 0; j--) {
                hash2 += Integer.bitCount(hash2) ^ hash3;
                hash3 += hash2 - hash3 + (hash3 - hash2);
            }
            hash3 = hash3 + ((Integer.lowestOneBit(hash1) ^ hash3) - (hash3 << (hash2 & 0x1f))) - ((hash1 | hash1) ^ hash1 & 0x14c);
            hash1 += hash2 - hash1 - (c + hash3) * 361;
        }
        return Integer.rotateLeft(hash2, 21) - hash3 ^ hash1;
    }

    /**
     * Combines x, y and seed into one int through a fixed chain of derived words. hash1 treats x
     * and y alike, but the following steps use x alone, so swapping the arguments generally gives
     * a different result.
     */
    public int combineInts(int x, int y) {
        int hash1 = y ^ x ^ seed;
        Integer.reverse(hash1);
        int h = (hash1 ^ x) + (hash1 - seed);
        int a2;
        // (hash1 ^ hash1) is zero, so the first branch runs only when h is zero. Otherwise a fixed
        // constant is used.
        if ((hash1 ^ hash1) == h) {
            a2 = (hash1 ^ hash1 + x) + 1615950952;
        } else {
            a2 = -154800584;
        }
        int a3 = h + h - (h + a2);
        // Integer.bitCount(1) is 1, so this xors h with 1 before folding in a2.
        int b3 = a2 ^ (Integer.bitCount(1) ^ h);
        int c3 = h - (Integer.rotateRight(a3, x & 0x1f) ^ h * h);
        int b4 = (Integer.reverseBytes(seed) ^ b3) - (((c3 + b3) * 483 + (c3 - b3) | b3) ^ b3 & 0x234);
        int c4 = Integer.rotateLeft(b4, c3 & 0x1f);
        return b4 ^ Integer.rotateLeft(b3, 27) - c4;
    }

    /**
     * Folds up to 32 longs in forward order into a packed long. Each long is reduced to the xor of
     * its halves, and a null or empty array returns the packing of the initial words.
     */
    public long mixLongs(long[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hash1 = 807974654;
        int hash2 = bitCount ^ 0x3028b6fe;
        int len = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < len; i++) {
            long v = input[i];
            int folded = (int) (v ^ v >>> 32);
            int hash3 = state - ((Integer.reverse(hash2) ^ hash1) - (Integer.lowestOneBit(folded) ^ state));
            int hash4 = hash3 + folded;
            int hash3b = hash1 - (hash4 * 941 + hash4 * 661);
            int j = 3;
            // The do-while runs three times, with j at 3, 2 and 1, and j enters the hash2 update.
            do {
                hash3 -= hash3 - hash3 ^ ((hash3b | hash2) ^ hash3b & 0x392);
                hash2 -= hash3b - j + (Integer.lowestOneBit(seed) ^ hash3b);
            } while (--j > 0);
            int hash5 = hash3 - ((hash2 | hash2) ^ hash2 & 0x208);
            int shift = hash2 & 0x1f;
            hash1 = hash3b + ((hash3b ^ hash2) - (hash3b >>> shift));
            for (int k = 1; k > 0; k--) {
                hash5 ^= hash1 + folded;
                hash1 -= (hash5 << shift) + (hash2 ^ hash1);
            }
            state = hash5 - ((hash2 >>> (seed & 0x1f)) + (hash5 - folded));
        }
        return (long) (Integer.rotateLeft(hash1, 30) + hash2 ^ state) << 32 ^ hash1 & 0xffffffffL;
    }

    /**
     * Encodes the first 64 chars of s, walking backwards, into a string of the same length in
     * which each char is in 32..95. Output char i therefore comes from input char len - 1 - i.
     * Null and empty input give an empty string.
     */
    public String encodeLetters(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hash1 = 807975245;
        int hash2 = reverse ^ 0x3028b94d;
        String x = s == null ? "" : s;
        int len = Math.min(x.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = x.charAt(len - 1 - i);
            // The char is widened to int before Integer.reverseBytes, so its low byte moves to the
            // top byte of the word.
            int t = Integer.reverseBytes(c) ^ state;
            state = (state + seed) * 107 ^ t ^ hash1 * hash1;
            hash1 += Integer.rotateRight(hash2, hash2 & 0x1f);
            if ((Integer.lowestOneBit(seed) ^ hash1) != hash1) {
                hash2 ^= (seed + hash2) * 635;
                state += Integer.rotateRight(state, c & 0x1f) - (Integer.lowestOneBit(hash1) ^ state);
            } else {
                hash1 ^= hash1 + hash1 ^ (Integer.reverseBytes(hash2) ^ state);
            }
            int j = 4;
            do {
                if ((hash1 ^ j) < hash2) {
                    state += hash1 << (c & 0x1f);
                } else {
                    hash1 = (hash1 & 0x138 ^ (hash1 | hash2)) + Integer.rotateLeft(hash2, seed & 0x1f);
                }
            } while (--j > 0);
            // Adding 32 to a 6-bit value gives 32..95, the printable ASCII run from space to
            // underscore. A masked value of 33 gives 'A'.
            out.append((char) (((Integer.rotateLeft(hash1, 24) ^ state ^ hash2) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Encodes the first 64 chars of s in forward order into a same-length string of chars in
     * 32..95. Null and empty input give an empty string.
     */
    public String encodeChars(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash1 = 807975128;
        int hash2 = reverseBytes ^ 0x3028b8d8;
        String x = s == null ? "" : s;
        int len = Math.min(x.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = x.charAt(i);
            int t = hash1 + (Integer.reverse(state) ^ hash1);
            for (int j = 4; j > 0; j--) {
                int shift = t & 0x1f;
                hash2 = (hash2 - (t >> shift ^ (Integer.bitCount(state) ^ t)) ^ Integer.reverse(state)) + (t >>> shift);
            }
            int hash3 = t + (hash2 - state);
            hash2 = (hash2 >>> (seed & 0x1f)) - hash2 * hash2;
            // Integer.reverse moves bit 0 of the char to the sign bit, so an odd char such as 'a'
            // (97) gives a negative reversed word.
            if ((Integer.reverse(c) ^ state) < hash3) {
                int t2 = hash2 + hash3;
                state = state ^ (c + state) * 351 ^ t2 * 365 - t2;
            } else {
                hash2 += (hash2 | hash2) ^ hash2 & 0x81;
            }
            hash1 = hash3 ^ hash2 * hash3;
            // Precedence gives ((rotateLeft(hash1, 11) + hash2) ^ state) & 0x3f, then adds 32.
            out.append((char) (((Integer.rotateLeft(hash1, 11) + hash2 ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Counts up to 32 strings by trimmed text plus a hex suffix from 0 to 1f, like
     * countOccurrences, but the string's hashCode, or 0 for null, also steers the mixing. Keys
     * keep first-seen order, and counts start at 1.
     */
    public Map<String, Integer> countTrimmed(String[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hash1 = 807974599;
        int hash2 = bitCount ^ 0x3028b6c7;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();
            hash2 += hash2 + hash2 - (hash1 + state);
            for (int j = 0; j < 4; j++) {
                if (state - seed < hash2) {
                    hash1 += seed * hash1;
                } else {
                    hash1 ^= Integer.reverse(j) ^ hash2 ^ (Integer.reverseBytes(hash2) ^ state);
                }
            }
            int hash3 = state ^ state << (hash2 & 0x1f);
            int hash4 = hash1 + (hash3 << (hash1 & 0x1f));
            // mode combines hash2 with the string's hash, so equal strings at different positions
            // can still take different branches.
            int mode = (hash2 ^ h) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            hash2 ^= hash4 - hash3 - (hash4 + hash4) * 13;
                        } else {
                            hash4 += hash4 ^ hash4;
                        }
                    } else {
                        hash3 = hash2 * h;
                    }
                } else {
                    hash2 -= (hash3 + hash2) * 171;
                }
            } else {
                hash3 += hash4;
            }
            hash1 = hash4 - ((h | hash4) ^ hash4 & 0x3cb);
            state = hash3 ^ hash1 >> (hash2 & 0x1f);
            String s2 = arr[i];
            // A null entry becomes "" and other strings are trimmed, so " x" and "x" can share a
            // key when their suffixes match.
            String key = (s2 == null ? "" : s2.trim())
                    + Integer.toHexString((Integer.rotateLeft(hash1, 14) ^ state ^ hash2) & 0x1f);
            Integer prev = map.get(key);
            map.put(key, prev == null ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Maps one int to another using seed and a single four-way branch on derived bits.
     */
    public int mixSeed(int value) {
        int hash1 = seed ^ value;
        int bitCount = Integer.bitCount(hash1);
        int hash2 = 807975222;
        int hash3 = bitCount ^ 0x3028b936;
        int hash4 = hash3 + (seed + hash1 ^ 807975222 - hash3);
        int shift = value & 0x1f;
        // Parses as (hash1 << shift) & 3. When shift is 2 or more the low two bits are zero, so
        // mode is 0 for every value whose low five bits are 2 or above.
        int mode = hash1 << shift & 3;
        if (mode != 0) {
            if (mode != 1) {
                if (mode != 2) {
                    if (mode != 3) {
                        hash2 = 807975222 - (hash4 >>> (hash1 & 0x1f));
                    } else {
                        hash4 = Integer.rotateRight(807975222, hash1 & 0x1f) ^ value + hash1;
                    }
                } else {
                    hash1 = hash4 >> shift ^ hash4 - hash1;
                }
            } else {
                hash1 = hash4 - hash1 + (hash1 + hash4);
            }
        } else {
            hash2 = 0x3028b936 ^ ((hash1 | 0x3028b936) ^ hash1 & 0x3a9) + ((value | hash4) ^ hash4 & 0x2b2);
        }
        int hash5 = hash4 + ((hash2 + seed) * 51 - (hash2 ^ seed));
        int hash6 = hash5 - seed ^ Integer.rotateLeft(hash5, hash2 & 0x1f) ^ hash5;
        // Precedence gives hash1 ^ (rotateLeft(hash2, 3) - hash6).
        return hash1 ^ Integer.rotateLeft(hash2, 3) - hash6;
    }

    /**
     * Encodes the first 64 chars of s in forward order into a same-length string of chars in
     * 32..95. Null and empty input give an empty string.
     */
    public String encodeSymbols(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hash1 = 807975164;
        int hash2 = reverse ^ 0x3028b8fc;
        String x = s == null ? "" : s;
        int len = Math.min(x.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = x.charAt(i);
            int t = (state + hash1) * 979;
            int t2 = hash1 + Integer.rotateLeft(hash1, seed & 0x1f);
            state = t ^ (hash2 >> (t2 & 0x1f)) - (t ^ hash2);
            // mode is the low two bits of t2 * c. For an even char such as 'b' (98) the product is
            // even, so mode is 0 or 2.
            int mode = t2 * c & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        state -= (hash2 | hash2) ^ hash2 & 0x79;
                    } else {
                        hash2 *= t2;
                    }
                } else {
                    hash2 += Integer.highestOneBit(c) ^ hash2;
                }
            } else {
                t2 ^= state ^ t2 ^ (t2 + hash2) * 893;
            }
            hash1 = t2 + c * state;
            out.append((char) (((Integer.rotateLeft(hash1, 1) ^ state ^ hash2) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Builds one mixed word per input, up to 32, from the value and running state, then
     * insertion-sorts those words, not the inputs, ascending or descending. A null input gives an
     * empty array, and the input array is only read.
     */
    public int[] sortInsertion(int[] arr, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hash1 = 807975530;
        int hash2 = bitCount ^ 0x3028ba6a;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int mode = state * hash1 & 3;
            if (mode != 0) {
                if (mode != 1) {
                    hash2 += ((hash2 | hash2) ^ hash2 & 0x3af) + (state + v);
                } else {
                    hash2 = (seed | hash1) ^ hash1 & 0xec;
                }
            } else {
                hash1 += (hash2 + hash2) * 551;
            }
            int j = hash1 - ((hash2 + seed) * 367 + (hash2 + seed) * 23);
            int k = hash2 - ((seed ^ state) - (j ^ hash2));
            hash2 = k ^ (Integer.reverse(k) ^ j) + (v ^ j);
            state *= j;
            hash1 = j - ((state | hash2) ^ state & 0x316);
            out[i] = Integer.rotateLeft(hash1, 15) + hash2 ^ state;
        }
        // insertion sort
        for (int idx = 1; idx < len; idx++) {
            // Words strictly greater (ascending) or strictly smaller (descending) than key shift
            // right, so equal words keep their order. Example ascending on {7, 3, 5}: 3 moves
            // ahead of 7, giving {3, 7, 5}, then 5 shifts 7 right, giving {3, 5, 7}.
            int key = out[idx];
            int j = idx - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Splits the first 64 chars of s, walking backwards, closing a piece when bits 1 and 2 of the
     * mixed word are both clear. Pieces are never empty, and null or empty input gives an empty
     * list.
     */
    public List<String> splitBoundaries(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int hash1 = 807975516;
        int hash2 = reverse ^ 0x3028ba5c;
        String x = s == null ? "" : s;
        int len = Math.min(x.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = x.charAt(len - 1 - i);
            int t = state ^ hash1 << (state & 0x1f);
            int v;
            // The first branch, taken when t + hash1 with int overflow reaches hash2, rebuilds
            // hash1. Otherwise v is derived from a rotation of hash2 by the char.
            if (t + hash1 >= hash2) {
                v = (t | hash1) ^ hash1 & 0x336 ^ t + t;
                hash1 = (Integer.bitCount(hash1) ^ hash2) + (hash1 - hash1);
            } else {
                v = t - (Integer.rotateRight(hash2, c & 0x1f) + (hash1 - seed));
            }
            int a = hash2 - (v ^ c);
            int j = 1;
            while (j-- > 0) {
                if (a >>> (j & 0x1f) <= v) {
                    v = v * a - (hash1 << (a & 0x1f));
                } else {
                    v = v - v ^ a >> (seed & 0x1f);
                }
            }
            int w = a - (v + v) * 139;
            hash2 = w ^ ((w | c) ^ w & 0x328) - (Integer.reverse(v) ^ w);
            state = v + Integer.rotateRight(v, seed & 0x1f);
            sb.append(c);
            if (((Integer.rotateLeft(hash1, 10) ^ state ^ hash2) & 6) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list;
    }

    /**
     * Running sums of packed steps over up to 32 ints: out[i] adds steps 0 through i, with long
     * wraparound on overflow.
     */
    public long[] accumulateLong(int[] numbers) {
        int hash1 = seed;
        int hash2 = 0x3028b837 ^ Integer.reverse(hash1);
        int length = numbers == null ? 0 : Math.min(numbers.length, 32);
        long[] out = new long[length];
        long total = 0L;
        for (int i = 0; i < length; i++) {
            int value = numbers[i];
            hash1 = (hash1 & 0x107 ^ (hash1 | hash2)) + (hash2 + hash2) * 711;
            int value2 = hash1 >> (value & 0x1f);
            for (int j = 0; j < 3; j++) {
                // Three passes. Each adds a value-dependent term to hash1 and then subtracts hash1
                // * j, with j at 0, 1 and 2, from hash2.
                hash1 += (hash1 + value) * 121 + (value2 ^ value);
                hash2 -= hash1 * j - Integer.rotateRight(hash2, value2 & 0x1f);
            }
            // Parses as (value2 & 0xffffffffL) ^ (mixed << 32): value2, taken unsigned, is the low
            // word of each step.
            total += value2 & 0xffffffffL ^ (long) (Integer.rotateLeft(value2, 30) ^ hash1 ^ hash2) << 32;
            out[i] = total;
        }
        return out;
    }

    /**
     * Folds seedOffset and seed into three hash words, running one round per char for the first 64
     * chars of s. Null counts as empty, and an empty string returns a value from the starting
     * words.
     */
    public int obtaLix(String s, int seedOffset) {
        int hash1 = seedOffset ^ seed;
        int bitCount = Integer.bitCount(hash1);
        int hash2 = 807974932;
        int hash3 = bitCount ^ 0x3028b814;
        String x = s == null ? "" : s;
        int len = Math.min(x.length(), 64);
        for (int i = 0; i < len; i++) {
            x.charAt(len - 1 - i);
            hash1 = (hash2 ^ hash2) + (hash1 & 0x26 ^ (hash1 | hash1));
            int j = 2;
            // j takes 2 and then 1, so after the loop hash1 is hash2 << 1 and hash3 is (hash2 <<
            // 2) squared, with int overflow.
            do {
                hash3 = hash1 * hash1;
                hash1 = hash2 << (j & 0x1f);
            } while (--j > 0);
            Integer.lowestOneBit(seed);
            hash2 = hash1 - seed - (Integer.reverse(hash1) ^ hash3);
        }
        return Integer.rotateLeft(hash2, 10) - hash3 ^ hash1;
    }

    /**
     * Hashes at most 16 rows by 16 columns of a possibly jagged matrix into a packed long,
     * skipping null rows. A null or empty matrix returns the packing of the starting words.
     */
    public long hashNested(int[][] matrix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int hash1 = 807975149;
        int hash2 = reverseBytes ^ 0x3028b8ed;
        int rowCap = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rowCap; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int colCap = Math.min(row.length, 16);
            for (int c = 0; c < colCap; c++) {
                // Index colCap - 1 - c walks each row's first 16 columns from right to left.
                int v = matrix[r][colCap - 1 - c];
                state -= Integer.rotateRight(hash1, v & 0x1f);
                hash1 -= seed + hash1 - (v + state);
                Integer.rotateLeft(hash2, hash1 & 0x1f);
                hash2 = state & 0x64 ^ (seed | state);
                int j = 2;
                // Two passes, with j at 2 and 1, each growing hash1 by a product with state and
                // then folding j into state.
                do {
                    hash1 += hash1 * state - (seed + hash1);
                    state ^= state - j;
                } while (--j > 0);
            }
        }
        // The high word is (rotateLeft(hash1, 4) - hash2) ^ state and the low word is hash1 taken
        // unsigned.
        return (long) (Integer.rotateLeft(hash1, 4) - hash2 ^ state) << 32 ^ hash1 & 0xffffffffL;
    }
}
