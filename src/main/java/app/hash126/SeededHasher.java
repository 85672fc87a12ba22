/*
 * Provides independent integer-mixing routines keyed by the mutable seed field. Each method copies
 * the seed, and sometimes its own arguments, into local int state, and updates that state once per
 * element over a bounded prefix of the input. The final or per-step state becomes a hash, a list
 * of chunks, a tally map, bucket lists, bytes or a sorted array. No method assigns the seed or any
 * other field. Apart from mixBits, which first runs its input through a Mixer, results depend only
 * on the arguments and the seed value at call time, so calls can run in any order. Prefix caps are
 * 32 array elements, 64 characters and 16 by 16 matrix cells, and null arrays or strings act as
 * empty.
 */
package app.hash126;

import hashing.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seed-driven mixing routines over ints, strings, arrays and matrices.
 */
public final class SeededHasher {

    /**
     * Public and not final, so a caller can assign it at any time; every method reads it when
     * called, and several reread it inside their loops.
     */
    public int seed;
    public final long baseValue;

    /**
     * Every new instance starts from the same fixed seed, and baseValue is set once here because
     * it is final.
     */
    public SeededHasher() {
        this.seed = 829446;
        this.baseValue = 33279984L;
    }

    /** Splits up to 64 characters of the input into chunks at seed-dependent boundaries. */
    public List<String> tokenize(String input) {
        // Walks the first 64 characters in order and appends each one to a buffer. The buffer
        // closes as a chunk when the low three bits of a per-character mixed value are zero.
        // Joining the returned chunks gives back exactly that prefix, and no chunk is empty.
        int t01_00 = this.seed;
        int t01_01 = 33280305;
        int t01_02 = Integer.reverseBytes(t01_00) ^ 0x1FBD131;
        // A null input becomes the empty string, so the loop does not run and the result is an
        // empty list rather than an exception.
        if (input == null) {
            input = "";
        }
        // Example: a 100-character input contributes only characters 0 to 63, while a 5-character
        // input contributes all five.
        final int t01_len = Math.min(input.length(), 64);
        final List<String> t01_out = new ArrayList<String>();
        StringBuilder t01_sb = new StringBuilder();
        for (int t01_i = 0; t01_i < t01_len; t01_i++) {
            char t01_c = input.charAt(t01_i);
            // Products such as t01_01 * t01_01 overflow freely; Java int arithmetic wraps modulo
            // 2^32, so the state stays a plain 32-bit value and no exception is thrown.
            t01_00 += t01_01 * t01_01 + (Integer.highestOneBit(this.seed) ^ t01_01);
            switch ((t01_02 ^ t01_02) & 3) {
                case 0:
                    t01_00 += t01_00 + t01_c;
                    break;
                case 1:
                    t01_01 = (t01_00 | t01_c) ^ t01_00 & 0x8E;
                    break;
                case 2:
                    t01_01 -= t01_00 * t01_00;
                    break;
                default:
                    t01_00 -= (t01_02 | t01_01) ^ t01_02 & 0x11C ^ t01_01 - t01_02;
            }
            // Java precedence groups this as (t01_01 - rotateLeft(t01_01, t01_01 & 31)) ^
            // (rotateLeft(t01_02, c & 31) ^ (t01_00 ^ (t01_00 & 0x23C))), because - binds tighter
            // than & and & binds tighter than ^. Rotation distances are masked to 0..31, so 'a'
            // (97) rotates by 1.
            t01_01 = t01_01 - Integer.rotateLeft(t01_01, t01_01 & 31)
                    ^ (Integer.rotateLeft(t01_02, t01_c & 31) ^ ((t01_00 | t01_00) ^ t01_00 & 0x23C));
            // The penalty starts from the character scaled by 421 minus (seed ^ t01_00). The loop
            // then adds (t01_01 - t01_00) twice, so the final penalty is that start plus twice the
            // difference, wrapped to 32 bits.
            int t01_penalty = (t01_01 + t01_c) * 421 - (this.seed ^ t01_00);
            for (int t01_j = 0; t01_j < 2; t01_j++) {
                t01_penalty = t01_penalty + (t01_01 - t01_00);
            }
            // The shift distance this.seed & 31 stays fixed for the whole call. >>> fills with
            // zeros, so a negative t01_00 shifted by 4 yields a non-negative value.
            t01_02 = t01_penalty + ((t01_00 >>> (this.seed & 31)) + (Integer.reverse(t01_00) ^ t01_penalty));
            t01_sb.append(t01_c);
            // Parsed as (rotateLeft(t01_01, 17) - t01_02) ^ t01_00. A chunk ends after this
            // character exactly when the low three bits are zero: a delta of 24 (binary 11000)
            // ends one, and 25 does not.
            int t01_delta = Integer.rotateLeft(t01_01, 17) - t01_02 ^ t01_00;
            if ((t01_delta & 7) == 0) {
                t01_out.add(t01_sb.toString());
                // A new builder replaces the emitted one; toString has already copied its text
                // into the list.
                t01_sb = new StringBuilder();
            }
        }
        // Emits the characters left after the last boundary. The length check keeps an empty
        // trailing chunk out of the list.
        if (t01_sb.length() > 0) {
            t01_out.add(t01_sb.toString());
        }
        return t01_out;
    }

    /** Hashes up to 32 values, each result accumulating into the next. */
    public long[] hashArray(int[] data) {
        // Produces one long per input element. out[i] is the running accumulator after elements 0
        // through i, so each entry depends on every earlier element.
        int t02_00 = this.seed;
        int t02_01 = Integer.bitCount(t02_00) ^ 0x1FBD0B5;
        int t02_02 = 33280181;
        // Null gives a zero-length array, and arrays longer than 32 are cut to their first 32
        // elements.
        final int t02_len = (data == null) ? 0 : Math.min(data.length, 32);
        final long[] t02_out = new long[t02_len];
        long t02_acc = 0;
        for (int t02_i = 0; t02_i < t02_len; t02_i++) {
            int t02_v = data[t02_i];
            // Computed before the inner loop updates t02_00, so it uses the state left by the
            // previous element.
            int t02_tmp = t02_02 - (t02_02 + t02_00 ^ (Integer.highestOneBit(this.seed) ^ t02_02));
            // The post-decrement test runs the body three times (j is 2, 1, 0 inside). The element
            // value does not enter until the t02_02 update below.
            for (int t02_j = 3; t02_j-- > 0;) {
                int t02_m = t02_00 ^ (t02_01 + t02_01) * 247;
                t02_00 = t02_m + (t02_m + t02_m) * 545;
            }
            t02_00 = t02_00 ^ Integer.highestOneBit(t02_01) ^ t02_01 - t02_00;
            t02_01 = (t02_01 | t02_00) ^ t02_00 & 0x38C;
            t02_02 = t02_tmp + ((t02_v | t02_00) ^ t02_00 & 0x371);
            // Subtracts a 64-bit word whose high half is the mixed int and whose low half is the
            // unsigned bits of t02_02. Because << and & bind tighter than ^, this is ((long) x <<
            // 32) ^ (t02_02 & 0xFFFFFFFFL). Example: x = 1 and t02_02 = -1 give 0x1FFFFFFFF.
            t02_acc -= (long) (Integer.rotateLeft(t02_02, 31) ^ t02_00 ^ t02_01) << 32 ^ t02_02 & 0xFFFFFFFFL;
            t02_out[t02_i] = t02_acc;
        }
        return t02_out;
    }

    /** Produces up to 64 seed-mixed longs. */
    public List<Long> longSeries(int stepsCount) {
        // The count is XORed into the starting state and also drives t03_t. Each count therefore
        // runs its own computation from its own start state, not a prefix of one shared sequence.
        int t03_00 = this.seed ^ stepsCount;
        int t03_01 = Integer.reverse(t03_00) ^ 0x1FBD1FA;
        final List<Long> t03_out = new ArrayList<Long>();
        // Clamps the count to 0..64: a negative count gives an empty list, and 100 gives 64
        // entries.
        final int t03_n = Math.min(64, Math.max(0, stepsCount));
        for (int t03_i = 0; t03_i < t03_n; t03_i++) {
            // t03_t counts down from n - 1 to 0. On the last iteration t03_t * t03_z is 0, so
            // t03_01 is just t03_y ^ reverseBytes(33280506).
            int t03_t = t03_n - 1 - t03_i;
            int t03_x = t03_01 ^ Integer.highestOneBit(t03_00) ^ (0x1FBD1FA ^ t03_01);
            Integer.reverseBytes(this.seed);
            int t03_shift = t03_x & 31;
            for (int t03_reps = 0; t03_reps < 3; t03_reps++) {
                // The same rotation distance t03_shift and the same XOR term apply in all three
                // passes, so each pass rotates t03_00 and flips the same bits.
                t03_00 = Integer.rotateRight(t03_00, t03_shift) ^ (Integer.lowestOneBit(this.seed) ^ 0x1FBD1FA);
            }
            int t03_y = t03_x - (Integer.reverseBytes(this.seed) ^ t03_00);
            int t03_z = t03_00 ^ t03_y + t03_00;
            t03_01 = (t03_y ^ Integer.reverseBytes(33280506)) + t03_t * t03_z;
            t03_00 = t03_z ^ t03_01 + 33280506 - (33280506 >>> (t03_01 & 31));
            // The high word is (rotateLeft(33280506, 20) + t03_01) ^ t03_00, shifted up 32. The
            // low word is the constant's unsigned 32 bits, because & binds before ^.
            long t03_next = (long) (Integer.rotateLeft(33280506, 20) + t03_01 ^ t03_00) << 32 ^ 33280506 & 0xFFFFFFFFL;
            t03_out.add(t03_next);
        }
        return t03_out;
    }

    /** Counts trimmed strings, each suffixed with a seed-derived hex digit. */
    public Map<String, Integer> countOccurrences(final String[] tokens) {
        // Tallies up to the first 32 strings. Each key is the trimmed string plus a suffix drawn
        // from state that advances per element. Equal strings at different positions share a count
        // only when their suffixes also match.
        int t04_00 = this.seed;
        int t04_01 = Integer.reverseBytes(t04_00) ^ 0x1FBD26B;
        int t04_02 = 33280619;
        final int t04_len = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        // LinkedHashMap keeps keys in first-seen order, so iterating the result follows the order
        // in which each key first appeared.
        Map<String, Integer> t04_map = new LinkedHashMap<String, Integer>();
        for (int t04_i = 0; t04_i < t04_len; t04_i++) {
            String t04_s = tokens[t04_i];
            // A null element hashes as 0 instead of throwing; the product is then 0, so t04_h
            // equals t04_01 for that element.
            int t04_h = t04_01
                    ^ (t04_s == null ? 0 : t04_s.hashCode()) * t04_01;
            int t04_m = t04_00 ^ (t04_02 + t04_00) * 809;
            for (int t04_j = 2; t04_j-- > 0;) {
                t04_02 = t04_m
                        << (t04_h & 31);
            }
            int t04_n = t04_h ^ (t04_h ^ t04_02);
            t04_00 = t04_m ^ t04_n;
            t04_01 = (this.seed + t04_00) * 849 - (t04_n & 0x3E5 ^ (t04_n | t04_00));
            // The suffix value is masked to 0..31, and Integer.toHexString prints it without
            // padding, so the suffix has one or two characters: 9 gives "9" and 26 gives "1a".
            // Example: " ab " with suffix 26 becomes "ab1a". A null element contributes only the
            // suffix.
            String t04_key = (tokens[t04_i] == null ? "" : tokens[t04_i].trim())
                    + Integer.toHexString(
                        (Integer.rotateLeft(t04_02, 22)
                            ^ t04_00
                            ^ t04_01) & 31);
            // A missing key reads as null and counts from 0, so the first occurrence stores 1 and
            // a repeat stores 2.
            Integer t04_prev = t04_map.get(t04_key);
            t04_map.put(t04_key, (t04_prev == null ? 0 : t04_prev) + 1);
        }
        return t04_map;
    }

    /** Folds up to 32 values' positions into a single hash; the values themselves are not mixed in. */
    public long foldHash(long[] values) {
        // The three state ints evolve from the seed once per iteration. For one seed, arrays of
        // the same capped length give the same hash, and null or empty input returns the packed
        // starting state.
        int t05_00 = this.seed;
        int t05_01 = Integer.bitCount(t05_00) ^ 0x1FBD30E;
        int t05_02 = 33280782;
        int t05_len = (values == null) ? 0 : Math.min(values.length, 32);
        for (int t05_i = 0; t05_i < t05_len; t05_i++) {
            long t05_v = values[t05_i];
            int t05_tmp = t05_01 - (t05_00 + t05_01) * 315;
            int t05_m = t05_tmp - (t05_00 - t05_tmp);
            for (int t05_j = 4; t05_j-- > 0;) {
                // Subtracts t05_00 shifted left by this.seed & 31. If the seed's low five bits are
                // zero, the shift is 0 and the first pass sets t05_00 to 0.
                t05_00 = t05_00 - (t05_00 << (this.seed & 31));
                t05_m = t05_m - (t05_02 ^ Integer.highestOneBit(this.seed));
            }
            t05_01 = t05_m - (this.seed + t05_00);
            t05_02 = t05_02 + (t05_01 - t05_02);
        }
        // Packs (rotateLeft(t05_02, 16) ^ t05_00 ^ t05_01) into the high 32 bits and the unsigned
        // bits of t05_02 into the low 32, using the same precedence as the other packed results.
        return (long) (Integer.rotateLeft(t05_02, 16) ^ t05_00 ^ t05_01) << 32 ^ t05_02 & 0xFFFFFFFFL;
    }

    /** Hashes up to 16x16 cells of a matrix, row by row. */
    public long hashMatrix(int[][] m) {
        // Visits cells row by row inside a 16 by 16 window. A signed comparison chooses whether
        // t06_02 or t06_00 absorbs the first update for a cell. The cell value enters only in the
        // last step for that cell.
        int t06_00 = this.seed;
        int t06_01 = Integer.bitCount(t06_00) ^ 0x1FBD203;
        int t06_02 = 33280515;
        final int t06_rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int t06_i = 0; t06_i < t06_rows; t06_i++) {
            final int[] t06_row = m[t06_i];
            // A null row is skipped without touching the state, so it hashes the same as an empty
            // row.
            if (t06_row == null) {
                continue;
            }
            // Rows may have different lengths, and each row is capped at 16 columns on its own.
            int t06_cols = Math.min(t06_row.length, 16);
            for (int t06_j = 0; t06_j < t06_cols; t06_j++) {
                int t06_v = m[t06_i][t06_j];
                // The product wraps on overflow before the signed comparison, so its sign, and
                // with it the branch taken, can flip when the multiplication overflows.
                if (t06_01 * t06_00 < t06_02) {
                    t06_02 ^= (t06_00 ^ t06_01) + (t06_02 + t06_02);
                } else {
                    t06_00 ^= t06_00 + t06_00;
                }
                t06_01 ^= (t06_00 + t06_01) * 995;
                t06_00 = ((this.seed | t06_02) ^ t06_02 & 0x19F) - t06_01 * t06_02;
                // Parsed as t06_02 ^= ((t06_00 + v) * 117) - ((v | t06_02) ^ (t06_02 & 0x2B)).
                t06_02 ^= (t06_00 + t06_v) * 117 - ((t06_v | t06_02) ^ t06_02 & 0x2B);
            }
        }
        return (long) (Integer.rotateLeft(t06_02, 24) ^ t06_00 ^ t06_01) << 32 ^ t06_02 & 0xFFFFFFFFL;
    }

    /** Counts trimmed strings, each suffixed with a seed-derived hex digit. */
    public Map<String, Integer> countTrimmedKeys(String[] arr) {
        // Uses the same trimmed-key counting as countOccurrences. Here the carried state t07_a0
        // passes through a three-way switch for each element before the suffix is derived.
        int t07_a0 = this.seed;
        Integer.reverse(t07_a0);
        final int t07_n = (arr == null ? 0 : Math.min(arr.length, 32));
        Map<String, Integer> t07_counts = new LinkedHashMap<String, Integer>();
        for (int t07_i = 0; t07_i < t07_n; t07_i++) {
            String t07_raw = arr[t07_i];
            int t07_h = (t07_raw == null ? 0 : t07_raw.hashCode());
            final int[] t07_steps = new int[3];
            t07_steps[0] = 1855979520;
            // The chained assignment stores t07_a0 + t07_a0 both in the array and in t07_twice,
            // which then feeds t07_a1.
            int t07_twice = t07_steps[1] = t07_a0 + t07_a0;
            t07_steps[2] = t07_h;
            for (int t07_k = 0; t07_k < 3; t07_k++) {
                Integer.rotateLeft(t07_a0, t07_steps[t07_k] & 31);
            }
            int t07_a1 = (t07_twice * 749 ^ (0x1FBD375 ^ t07_a0))
                    + (Integer.reverseBytes(33280885) ^ 0x1FBD375 ^ (Integer.reverse(this.seed) ^ t07_a0));
            int t07_a2 = t07_a1 ^ (0x1FBD375 ^ t07_h) - (t07_a1 + t07_h);
            // (x * 277) & 3 picks the case; results 2 and 3 both go to default.
            switch ((t07_a2 + t07_a0) * 277 & 3) {
                case 0:
                    t07_a0 -= Integer.rotateLeft(t07_a0, t07_a0 & 31);
                    break;
                case 1:
                    t07_a0 ^= t07_h * t07_a0;
                    break;
                default:
                    // >> is arithmetic, so a negative t07_a0 shifts in ones: for -8 shifted by 1
                    // the term is -4, and t07_a0 becomes -4.
                    t07_a0 -= t07_a0 >> (t07_a2 & 31);
            }
            String t07_key = (arr[t07_i] == null ? "" : arr[t07_i].trim())
                    + Integer.toHexString((Integer.rotateLeft(33280885, 23) ^ t07_a0 ^ t07_a2) & 31);
            Integer t07_prev = t07_counts.get(t07_key);
            t07_counts.put(t07_key, (t07_prev == null ? 0 : t07_prev) + 1);
        }
        return t07_counts;
    }

    /** Returns the index of the last entry whose mixed state equals the target, or -1. */
    public int indexOfValue(int[] v, int target) {
        // The target is folded into the starting state and also compared at every step, so each
        // candidate depends on the target in both places.
        int t08_seed0 = this.seed ^ target;
        int t08_seed1 = Integer.reverse(t08_seed0);
        int t08_seed2 = 33280726;
        t08_seed1 = t08_seed1 ^ 0x1FBD2D6;
        // Stays -1 for null, empty or unmatched input. Each later match overwrites it, so the last
        // matching position among the first 32 is returned.
        int foundIndex = -1;
        final int t08_n = (v == null ? 0 : Math.min(v.length, 32));
        for (int t08_i = 0; t08_i < t08_n; t08_i++) {
            int t08_o = v[t08_i];
            // By XOR cancellation this sets t08_seed2 to the current t08_seed1.
            t08_seed2 = t08_seed2 ^ (t08_seed1 ^ t08_seed2);
            // >> binds tighter than ^, so this is t08_seed1 ^ (t08_seed0 >> (this.seed & 31)).
            int t08_m = t08_seed1 ^ t08_seed0 >> (this.seed & 31);
            int t08_k = t08_m + (t08_seed2 * t08_o + (t08_m >>> (t08_m & 31)));
            // When rotating t08_seed2 by o & 31 gives a larger signed value than t08_seed2,
            // t08_seed0 absorbs the element scaled by 551 in the else branch.
            if (Integer.rotateLeft(t08_seed2, t08_o & 31) <= t08_seed2) {
                Integer.rotateRight(t08_k, t08_seed0 & 31);
            } else {
                t08_seed0 = (t08_seed0 + t08_o) * 551;
            }
            // The element enters twice more before the comparison: byte-reversed into t08_seed1
            // and XORed into t08_seed0.
            t08_seed1 = Integer.reverseBytes(t08_o) ^ t08_seed0;
            t08_seed0 ^= t08_o;
            if ((Integer.rotateLeft(t08_seed2, 12) ^ t08_seed0 ^ t08_seed1) == target) {
                foundIndex = t08_i;
            }
        }
        return foundIndex;
    }

    /** Hashes up to 32 values, each result accumulating into the next. */
    public long[] prefixHashes(int[] data) {
        // This variant also keeps a running total: out[i] holds the total after i + 1 elements,
        // and its length is the capped input length.
        int t09_s1 = this.seed;
        int t09_s2 = Integer.bitCount(t09_s1) ^ 0x1FBD24B;
        final int t09_n = (data == null) ? 0 : Math.min(data.length, 32);
        long[] t09_out = new long[t09_n];
        long t09_total = 0L;
        for (int t09_i = 0; t09_i < t09_n; t09_i++) {
            int t09_val = data[t09_i];
            // & binds before ^, so each (x | y) ^ z & k term reads (x | y) ^ (z & k).
            int t09_u = t09_s2 ^ ((t09_s1 | t09_s2) ^ t09_s1 & 0x238
                    ^ ((t09_s1 | 0x1FBD24B) ^ t09_s1 & 0x2EA));
            t09_s2 = t09_u + Integer.rotateRight(t09_u, t09_u & 31);
            // The low two bits of (s2 | s1) ^ (s2 & 0x155) select the case; a selector of 6
            // chooses case 2.
            switch (((t09_s2 | t09_s1) ^ t09_s2 & 0x155) & 3) {
                case 0:
                    t09_s1 = t09_s1 ^ Integer.rotateLeft(t09_s1, (t09_s1 & 31)) + 33280587 * t09_val;
                    break;
                case 1:
                    t09_s1 = t09_s2 - t09_val;
                    break;
                case 2:
                    t09_s1 = t09_s1 - t09_s2 * t09_s2;
                    break;
                default:
                    t09_s2 = t09_s2 - (Integer.reverse(33280587) ^ t09_s2);
            }
            t09_s1 = t09_s1 - (t09_val + t09_s1);
            // Subtracts a packed long from the total. The high half is (rotateLeft(33280587, 16) -
            // t09_s2) ^ t09_s1 and the low half is the constant's unsigned bits.
            t09_total -= (long) (Integer.rotateLeft(33280587, 16) - t09_s2 ^ t09_s1) << 32 ^ 33280587 & 0xFFFFFFFFL;
            t09_out[t09_i] = t09_total;
        }
        return t09_out;
    }

    /** Produces up to 64 seed-mixed longs. */
    public List<Long> generateSeries(final int times) {
        // The count is XORed into the starting state, so different counts start from different
        // states.
        int t10_seed1 = this.seed ^ times;
        int t10_seed2 = Integer.bitCount(t10_seed1);
        int t10_seed3 = 33280733;
        t10_seed2 = t10_seed2 ^ 0x1FBD2DD;
        final List<Long> t10_out = new ArrayList<Long>();
        // Clamps the count to 0..64: a negative count yields an empty list, and 100 yields 64
        // entries.
        final int t10_n = Math.min(64, Math.max(0, times));
        for (int t10_i = 0; t10_i < t10_n; t10_i++) {
            int t10_next;
            // The XOR equals t10_seed3 only when Integer.reverse(t10_seed2) is zero, which means
            // t10_seed2 is 0. For any other value the else branch runs.
            if ((Integer.reverse(t10_seed2) ^ t10_seed3) == t10_seed3) {
                t10_next = t10_seed2 ^ (t10_seed3 + t10_seed3) * 357;
                t10_seed3 = t10_seed3 + (t10_seed3 >>> (this.seed & 31));
            } else {
                t10_next = t10_seed2 + t10_seed1;
            }
            // + binds tighter than ^, so this is t10_next ^ (this.seed + t10_next + (t10_seed1 +
            // t10_i) * 671).
            t10_seed2 = t10_next ^ this.seed
                    + t10_next
                    + (t10_seed1 + t10_i) * 671;
            int t10_k = 2;
            // The body runs twice. With k = 2 the first test decrements to 1 and loops, and the
            // second decrements to 0 and stops.
            do {
                if (Integer.rotateRight(t10_seed3, t10_seed2 & 31) <= t10_seed1) {
                    // The shift distance is the iteration index masked to 0..31, so iteration 40
                    // shifts by 8.
                    t10_seed1 ^= t10_seed2 >> (t10_i & 31);
                } else {
                    t10_seed1 = t10_seed1 - (t10_seed2 + t10_seed2) * 975;
                }
            } while (--t10_k > 0);
            t10_seed1 = t10_seed1 - t10_seed3;
            t10_seed3 = t10_seed3 + (t10_seed2 + t10_seed2);
            // Packs (rotateLeft(t10_seed3, 17) ^ t10_seed1 ^ t10_seed2) into the high word and the
            // unsigned bits of t10_seed3 into the low word.
            t10_out.add((long) (Integer.rotateLeft(t10_seed3, 17) ^ t10_seed1 ^ t10_seed2) << 32 ^ t10_seed3 & 0xFFFFFFFFL);
        }
        return t10_out;
    }

    /** Folds up to 32 longs into a single hash. */
    public long foldLongs(long[] v) {
        // Each long value enters the state. Its two halves are combined into one int and then
        // mixed through a data-dependent branch.
        int t11_s1 = this.seed;
        int t11_s2 = Integer.reverse(t11_s1) ^ 0x1FBD05F;
        int t11_s3 = 33280095;
        final int t11_n = (v == null) ? 0 : Math.min(v.length, 32);
        for (int t11_i = 0; t11_i < t11_n; t11_i++) {
            long t11_val = v[t11_i];
            // Folds 64 bits to 32 the same way Long.hashCode does; >>> binds before ^, so
            // 0x0000000100000002L gives 1 ^ 2 = 3.
            int t11_u = (int) (t11_val ^ t11_val >>> 32);
            // The compound form means t11_s1 = t11_s1 - (t11_s1 ^ t11_s3).
            t11_s1 -= t11_s1 ^ t11_s3;
            int t11_p = t11_s2 - ((this.seed | t11_s1) ^ t11_s1 & 0x1B);
            int t11_q = t11_p + (t11_s3 + t11_p - ((t11_s1 | t11_u) ^ t11_s1 & 0x2C));
            int t11_r = t11_q + (Integer.reverseBytes(t11_q) ^ t11_q);
            // Signed comparison: a negative XOR result takes the first branch for any non-negative
            // t11_r.
            if ((t11_u ^ t11_s3) <= t11_r) {
                t11_s3 ^= (t11_s1 >> (t11_r & 31)) + (t11_r ^ t11_s3);
                t11_r += t11_s3 ^ t11_r;
            } else {
                t11_s3 = t11_s3 ^ (t11_s1 * t11_s3);
            }
            t11_s2 = t11_r + ((t11_s1 | t11_s3) ^ t11_s1 & 0xAF);
        }
        // Null or empty input skips the loop and returns the packed starting state.
        return (long) (Integer.rotateLeft(t11_s3, 12) ^ t11_s1 ^ t11_s2) << 32 ^ t11_s3 & 0xFFFFFFFFL;
    }

    /** Walks up to 64 characters from the end and splits them into chunks at seed-dependent boundaries. */
    public List<String> chunkReversed(String input) {
        // Reads the capped prefix backwards, so the first appended character is input[min(length,
        // 64) - 1]. A 100-character string contributes characters 63 down to 0, not its last 64.
        // Joining the chunks gives that prefix reversed.
        int t12_s1 = this.seed;
        int t12_s2 = 33280681;
        int t12_s3 = Integer.reverse(t12_s1) ^ 0x1FBD2A9;
        input = (input == null ? "" : input);
        final int t12_len = Math.min(input.length(), 64);
        final List<String> t12_out = new ArrayList<String>();
        StringBuilder t12_buf = new StringBuilder();
        for (int t12_i = 0; t12_i < t12_len; t12_i++) {
            char t12_ch = input.charAt(t12_len - 1 - t12_i);
            int t12_k = this.seed;
            int t12_x = t12_s3 ^ t12_s2 ^ (t12_s3 ^ t12_k);
            int t12_y = t12_x ^ ((t12_s1 + t12_ch) * 65 ^ ((t12_x | t12_s2) ^ t12_x & 0x59));
            t12_s3 = t12_y ^ t12_y << (t12_s1 & 31);
            // The low two bits of (s3 | seed) ^ (s3 & 0x228) select the case; a selector of 3
            // takes default.
            switch (((t12_s3 | t12_k) ^ t12_s3 & 0x228) & 3) {
                case 0:
                    t12_s1 ^= Integer.rotateLeft(t12_s2, t12_k & 31) + Integer.rotateRight(t12_s2, t12_s3 & 31);
                    break;
                case 1:
                    t12_s2 ^= (t12_s2 | t12_s1) ^ t12_s2 & 0x17A ^ (Integer.highestOneBit(t12_s3) ^ t12_s3);
                    break;
                case 2:
                    t12_s2 = t12_s2 + (t12_s1 >> (t12_s2 & 31));
                    break;
                default:
                    t12_s1 = (t12_s3 | t12_s3) ^ t12_s3 & 0x200;
                    break;
            }
            Integer.reverseBytes(this.seed);
            for (int t12_j = 0; t12_j < 4; t12_j++) {
                // Four rounds with a fixed seed, each using the t12_s1 left by the previous round.
                t12_s1 ^= (this.seed + t12_s1) * 535;
            }
            // Parsed as t12_s1 += (t12_s1 + ch) ^ rotateRight(t12_s1, t12_s2 & 31), since + binds
            // tighter than ^.
            t12_s1 += t12_s1 + t12_ch ^ Integer.rotateRight(t12_s1, t12_s2 & 31);
            t12_buf.append(t12_ch);
            // Only bit 0 is kept, so a chunk ends after this character whenever the mixed value is
            // even.
            int t12_mask = (Integer.rotateLeft(t12_s2, 11) ^ t12_s1 ^ t12_s3) & 0x1;
            if (t12_mask == 0) {
                t12_out.add(t12_buf.toString());
                t12_buf = new StringBuilder();
            }
        }
        if (t12_buf.length() > 0) {
            t12_out.add(t12_buf.toString());
        }
        return t12_out;
    }

    /** Splits up to 64 characters of the input into chunks at seed-dependent boundaries. */
    public List<String> chunkForward(String input) {
        // Walks the first 64 characters forward. A chunk ends when bits 0 and 2 of the final mixed
        // value are both zero: 2 and 8 end a chunk, while 1 and 4 do not.
        int t13_s1 = this.seed;
        int t13_s2 = Integer.bitCount(t13_s1) ^ 0x1FBD0C0;
        int t13_s3 = 33280192;
        input = (input == null ? "" : input);
        final int t13_len = Math.min(input.length(), 64);
        final List<String> t13_out = new ArrayList<String>();
        StringBuilder t13_buf = new StringBuilder();
        for (int t13_i = 0; t13_i < t13_len; t13_i++) {
            char t13_ch = input.charAt(t13_i);
            int t13_repeat = 3;
            // The post-decrement test uses the value before decrementing, so with 3 the body runs
            // three times.
            while (t13_repeat-- > 0) {
                t13_s3 = t13_s3 - (t13_s3 - t13_s3);
                // Parsed as highestOneBit(t13_s1) ^ t13_s2 ^ (t13_s2 << (t13_s2 & 31)).
                t13_s1 = Integer.highestOneBit(t13_s1) ^ t13_s2 ^ t13_s2 << (t13_s2 & 31);
            }
            t13_s3 = t13_s3 - (t13_s1 + t13_ch) * 63;
            int t13_m = t13_s2 + (t13_s2 + t13_s1) * 509;
            for (int t13_k = 0; t13_k < 3; t13_k++) {
                // Each pass XORs in one of two terms. Because k is 0..2, k & 31 equals k, so the
                // first pass compares t13_s3 unshifted with t13_s1.
                t13_m ^= (t13_s3 >>> (t13_k & 31)) == t13_s1
                        ? (t13_s1 + t13_m) * 465 - (Integer.reverse(t13_s3) ^ t13_s1)
                        : t13_s3 * t13_k + (this.seed ^ t13_s3);
            }
            int t13_seed = this.seed;
            // Parsed as t13_m ^ (t13_m + t13_m + (t13_s3 ^ seed)).
            t13_s2 = t13_m ^ t13_m + t13_m + (t13_s3 ^ t13_seed);
            // The character enters the state here through (t13_s3 | ch) ^ (t13_s3 & 0x26F).
            t13_s1 = ((t13_s3 | t13_seed) ^ t13_s3 & 0x128) + ((t13_s3 | t13_ch) ^ t13_s3 & 0x26F);
            t13_buf.append(t13_ch);
            int t13_mask = (Integer.rotateLeft(t13_s3, 20) + t13_s2 ^ t13_s1) & 0x5;
            if (t13_mask == 0) {
                t13_out.add(t13_buf.toString());
                t13_buf = new StringBuilder();
            }
        }
        if (t13_buf.length() > 0) {
            t13_out.add(t13_buf.toString());
        }
        return t13_out;
    }

    /** Produces up to 64 seed-mixed longs. */
    public List<Long> buildLongs(int amount) {
        // The amount is XORed with the seed, byte-reversed and XORed with a constant to form the
        // start state; the loop count is clamped to 0..64 below.
        int t14_s1 = Integer.reverseBytes(this.seed ^ amount) ^ 0x1FBD191;
        int t14_s2 = 33280401;
        final List<Long> t14_out = new ArrayList<Long>();
        final int t14_n = Math.min(64, Math.max(0, amount));
        for (int t14_i = 0; t14_i < t14_n; t14_i++) {
            int t14_k = 1;
            while (t14_k-- > 0) {
                // no-op pass
            }
            // Depends only on the previous t14_s2, because (s2 | s2) ^ (s2 & 0x6D) uses no other
            // state.
            int t14_delta = t14_s2 * t14_s2 - ((t14_s2 | t14_s2) ^ t14_s2 & 0x6D);
            t14_s2 = t14_s2 - (this.seed + t14_s1) * 305;
            // The loop index enters the state here through (t14_s1 | t14_i).
            t14_s1 = t14_s1 - (((t14_s1 | t14_i) ^ t14_s1 & 0x22A) - t14_delta * t14_delta);
            // The high word is t14_delta ^ (rotateLeft(t14_s2, 14) - t14_s1), since - binds before
            // ^. The low word is the unsigned bits of t14_s2.
            long t14_l = (long) (t14_delta ^ Integer.rotateLeft(t14_s2, 14) - t14_s1) << 32 ^ t14_s2 & 0xFFFFFFFFL;
            t14_out.add(t14_l);
        }
        return t14_out;
    }

    /** Counts trimmed strings, each suffixed with a seed-derived hex digit. */
    public Map<String, Integer> tallyStrings(String[] values) {
        // Uses the same trimmed-key counting as the other tally methods. State carries across
        // elements in t15_data, t15_val and t15_acc, and each element's hash steers two loop
        // rounds before its suffix is derived.
        int t15_data = this.seed;
        int t15_val = Integer.bitCount(t15_data) ^ 0x1FBD32D;
        int t15_acc = 33280813;
        final int t15_n = (values == null ? 0 : Math.min(values.length, 32));
        Map<String, Integer> t15_counts = new LinkedHashMap<String, Integer>();
        for (int t15_i = 0; t15_i < t15_n; t15_i++) {
            String t15_raw = values[t15_i];
            // A null element hashes as 0 and later contributes an empty trimmed string.
            int t15_h = (t15_raw == null ? 0 : t15_raw.hashCode());
            int t15_j = 2;
            while (t15_j-- > 0) {
                // Signed comparison with 2, so any negative rotation takes the else branch.
                if (Integer.rotateRight(t15_acc, t15_data & 31) > 2) {
                    t15_acc -= Integer.reverse(this.seed) ^ t15_acc ^ (Integer.reverseBytes(t15_h) ^ t15_acc);
                } else {
                    t15_data ^= t15_val ^ t15_acc;
                }
            }
            t15_val = t15_val + (Integer.lowestOneBit(t15_data) ^ t15_val);
            // The alternate update runs only when t15_acc + t15_val, after wrapping, equals the
            // element's hash exactly.
            if ((t15_acc + t15_val) == t15_h) {
                int t15_m = t15_data - ((t15_data | t15_acc) ^ t15_data & 0x4D);
                t15_data = t15_m + (t15_acc >>> (t15_acc & 31) ^ ((this.seed | t15_m) ^ t15_m & 0x3CC));
            } else {
                Integer.rotateLeft(t15_val, this.seed & 31);
            }
            // >> is arithmetic: a negative t15_val adds a negative amount.
            t15_data = t15_data + (t15_val >> (t15_data & 31));
            // t15_acc is rebuilt from the seed and t15_data alone, so its previous value does not
            // carry forward.
            t15_acc = (this.seed | t15_data) ^ t15_data & 0x132;
            String t15_raw2 = values[t15_i];
            String t15_cooked2 = (t15_raw2 == null ? "" : t15_raw2.trim());
            // Parsed as ((rotateLeft(t15_acc, 23) + t15_val) ^ t15_data) & 31, giving one or two
            // hex characters.
            String t15_tail = Integer.toHexString((Integer.rotateLeft(t15_acc, 23) + t15_val ^ t15_data) & 31);
            String t15_key = t15_cooked2 + t15_tail;
            Integer t15_reg = t15_counts.get(t15_key);
            t15_counts.put(t15_key, (t15_reg == null ? 0 : t15_reg) + 1);
        }
        return t15_counts;
    }

    /** Hashes up to 16x16 cells of a matrix, walking each row from its end. */
    public long hashMatrixReversed(int[][] matrix) {
        // Walks each row from right to left within its first 16 columns. For a 20-element row it
        // reads indices 15 down to 0, so indices 16 to 19 do not contribute. Null rows are
        // skipped.
        int t16_s1 = this.seed;
        int t16_s2 = Integer.reverseBytes(t16_s1) ^ 0x1FBD099;
        int t16_s3 = 33280153;
        final int t16_rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int t16_i = 0; t16_i < t16_rows; t16_i++) {
            final int[] t16_row = matrix[t16_i];
            if (t16_row == null) {
                continue;
            }
            int t16_cols = Math.min(t16_row.length, 16);
            for (int t16_j = 0; t16_j < t16_cols; t16_j++) {
                int t16_v = matrix[t16_i][(t16_cols - 1 - t16_j)];
                int t16_t0 = t16_s2 * t16_s1 ^ Integer.rotateRight(t16_s2, t16_s3 & 31);
                int t16_t2 = (t16_s3 + (t16_t0 - t16_s3));
                // The middle terms cancel, so this equals t16_t0 - rotateLeft(t16_s1, t16_s1 &
                // 31).
                int t16_t1 = t16_t0 - (t16_t0 - t16_t0 + Integer.rotateLeft(t16_s1, t16_s1 & 31));
                for (int k = 0; k < 2; k++) {
                    // Each pass rotates t16_t2 by a distance taken from the previous t16_t1, so
                    // the two passes chain.
                    t16_t1 = Integer.rotateRight(t16_t2, (t16_t1 - this.seed ^ (Integer.reverseBytes(t16_t2) ^ t16_t2)) & 31)
                            - (t16_s1 + t16_t2);
                }
                t16_s3 = t16_t2 - ((Integer.bitCount(this.seed) ^ t16_s1) - (t16_s1 << (t16_t2 & 31)));
                // The cell value enters only here, bit-reversed. Through t16_s2 it reaches the
                // next cell's t16_t0.
                t16_s2 = t16_t1 + (Integer.reverse(t16_v) ^ t16_t1);
            }
        }
        // The high word is (rotateLeft(t16_s3, 4) - t16_s2) ^ t16_s1 and the low word is the
        // unsigned bits of t16_s3.
        return (long) (Integer.rotateLeft(t16_s3, 4) - t16_s2 ^ t16_s1) << 32 ^ t16_s3 & 0xFFFFFFFFL;
    }

    /** Mixes two ints with the seed and XORs the gcd of the offset absolute values into the result. */
    public long gcdOfValues(int left, int right) {
        // Mixes both arguments with the seed into derived ints. Seed-derived offsets are added to
        // the absolute values, and their gcd is XORed with a final mix of those ints.
        int t17_s1 = left ^ right ^ this.seed;
        int t17_s2 = Integer.reverseBytes(t17_s1) ^ 0x1FBD2DD;
        int t17_s3 = 0x1FBD2DD ^ t17_s1 * t17_s1 - Integer.rotateRight(t17_s2, t17_s2 & 31);
        int t17_s4 = t17_s2 + ((Integer.reverse(this.seed) ^ t17_s3) - (t17_s3 - t17_s1));
        int t17_s5 = t17_s4 & 0x181 ^ (t17_s4 | t17_s1);
        int t17_s6 = t17_s1 ^ (t17_s5 ^ left ^ t17_s5 + t17_s1);
        int t17_s7 = this.seed * t17_s6;
        int t17_s8 = (t17_s7 >>> (t17_s3 & 31)) - Integer.rotateLeft(t17_s6, t17_s7 & 31);
        // Widening to long before Math.abs matters: as an int, Math.abs(Integer.MIN_VALUE) stays
        // negative, while the long form is 2147483648.
        long t17_a = Math.abs((long) left);
        long t17_b = Math.abs((long) right);
        // Each offset is 1 to 256, taken from a low byte plus one. Both operands are therefore at
        // least 1, and the loop ends with a positive gcd.
        t17_a = t17_a + (t17_s6 & 0xFF) + 1L;
        t17_b = t17_b + (t17_s8 & 0xFF) + 1L;
        // Euclid's algorithm. Example with a = 5 and b = 9: the pairs go (9, 5), (5, 4), (4, 1),
        // (1, 0), giving 1.
        while (t17_b != 0L) {
            long t17_tmp = t17_a % t17_b;
            t17_a = t17_b;
            t17_b = t17_tmp;
        }
        // The int term is sign-extended to long before the XOR, so a negative term sets all 32
        // high bits: gcd 1 with a term of -2 gives -1.
        return t17_a ^ (t17_s6 ^ Integer.rotateLeft(t17_s8, 16) - t17_s7);
    }

    /** Mixes the value through the shared mixer and then with the seed. */
    public int mixBits(final int input) {
        // Builds a new Mixer on each call and pre-mixes the input. The low five bits of the
        // pre-mixed value later serve as a shift distance.
        int t18_in = new Mixer().mixInt(input);
        int t18_s1 = seed ^ t18_in;
        int t18_s2 = Integer.reverseBytes(t18_s1) ^ 0x1FBD2AB;
        int t18_s3 = (seed | t18_s1) ^ t18_s1 & 0x34A;
        int t18_shift = t18_in & 31;
        // Parsed as t18_s1 + ((33280683 >> t18_shift) ^ t18_s3).
        int t18_s4 = t18_s1 + (33280683 >> t18_shift ^ t18_s3);
        // Parsed as (66561366 - t18_in) ^ ((t18_s2 | t18_in) ^ (t18_s2 & 0x1A6)).
        int t18_s5 = 66561366 - t18_in ^ ((t18_s2 | t18_in) ^ t18_s2 & 0x1A6);
        int t18_i = 4;
        while (t18_i-- > 0) {
            int t18_t = t18_s4 + (t18_s2 ^ t18_s4);
            // Each of the four rounds sets t18_s4 to t * (1 + t18_s2), wrapped to 32 bits.
            t18_s4 = t18_t + t18_t * t18_s2;
        }
        int t18_s6 = t18_s5 ^ t18_s4 >> t18_shift;
        int t18_s7 = t18_s2 - ((t18_in | t18_s4) ^ t18_s4 & 0x2E6 ^ Integer.rotateRight(t18_s6, t18_s2 & 31));
        return Integer.rotateLeft(t18_s6, 14) ^ t18_s4 ^ t18_s7;
    }

    /**
     * Returns the index of the last entry whose mixed state equals the target, or -1.
     */
    public int findIndex(int[] data, int target) {
        // Searches for the last match using its own mixing chain. The target is XORed into the
        // start state and compared with each step's mask.
        int t01_seed0 = seed ^ target;
        int t01_seed1 = Integer.bitCount(t01_seed0) ^ 0x1FBD201;
        int t01_seed2 = 33280513;
        final int t01_len = (data == null) ? 0 : Math.min(data.length, 32);
        // Remains -1 for null, empty or unmatched input.
        int t01_result = -1;
        for (int t01_i = 0; t01_i < t01_len; t01_i++) {
            int t01_val = data[t01_i];
            t01_seed1 = t01_seed1 - ((t01_seed1 >> (t01_seed1 & 31)) - (t01_seed2 - t01_seed0)) ^ t01_seed2 + t01_seed0;
            int t01_j = 4;
            while (t01_j-- > 0) {
                // The first branch runs exactly when t01_seed1 is negative and j > 0, because >>>
                // by a positive j then yields a positive value. When j is 0 the two sides are
                // equal, and when t01_seed1 is non-negative the shift cannot make it larger.
                if ((t01_seed1 >>> (t01_j & 31)) > t01_seed1) {
                    t01_seed0 = t01_seed0 + (t01_seed1 * t01_val - (t01_seed2 >> (t01_seed0 & 31)));
                } else {
                    t01_seed0 = t01_seed0 - Integer.rotateRight(t01_seed2, seed & 31);
                }
            }
            // Signed comparison of the byte-reversed seed XOR t01_seed0 against t01_seed1.
            if (((Integer.reverseBytes(seed) ^ t01_seed0) > t01_seed1)) {
                t01_seed2 = t01_seed2 - (t01_seed1 - t01_seed0 + ((t01_seed1 | t01_seed2) ^ t01_seed2 & 0x24));
                t01_seed1 = t01_seed2 - t01_val;
            } else {
                t01_seed0 = t01_seed0 - t01_seed0 * t01_val;
            }
            t01_seed2 = t01_seed2 - ((Integer.bitCount(t01_seed0) ^ t01_seed1) - (t01_val + t01_seed0));
            int t01_mask = Integer.rotateLeft(t01_seed2, 24) ^ t01_seed0 ^ t01_seed1;
            // Each match overwrites the result, so the last matching index among the first 32 is
            // returned.
            if (t01_mask == target) {
                t01_result = t01_i;
            }
        }
        return t01_result;
    }

    /**
     * Hashes up to 16x16 cells of a matrix, walking each row from its end.
     */
    public long hashMatrixChained(int[][] values) {
        // Walks rows from right to left like hashMatrixReversed. Two signed comparisons against
        // t06_c decide which of t06_a and t06_c absorbs each cell.
        int t06_a = seed;
        int t06_b = Integer.reverseBytes(t06_a) ^ 0x1FBD244;
        int t06_c = 33280580;
        final int t06_rows = (values == null) ? 0 : Math.min(values.length, 16);
        for (int t06_i = 0; t06_i < t06_rows; t06_i++) {
            final int[] t06_arr = values[t06_i];
            if (t06_arr == null) {
                continue;
            }
            int t06_cols = Math.min(t06_arr.length, 16);
            for (int t06_j = 0; t06_j < t06_cols; t06_j++) {
                int t06_v = values[t06_i][t06_cols - 1 - t06_j];
                // Only the lowest set bit of the previous t06_a survives before it is XORed with
                // t06_c.
                t06_a = Integer.lowestOneBit(t06_a) ^ t06_c;
                int t06_p = t06_b - (Integer.rotateLeft(t06_a, seed & 31) - Integer.rotateRight(t06_b, t06_b & 31));
                int t06_seed = this.seed;
                int t06_q = t06_a - t06_v;
                int t06_r = t06_p - ((t06_p | t06_seed) ^ t06_p & 0x329 ^ t06_q);
                // Negative cell values still give 0..31; for example, -1 & 31 is 31.
                int t06_shift = t06_v & 31;
                int t06_s;
                // The left shift can push bits into the sign position, and the comparison is
                // signed.
                if ((t06_r << t06_shift) <= t06_c) {
                    t06_a = t06_a & 0x3B5 ^ (t06_a | t06_v);
                    t06_s = (t06_r | t06_a) ^ t06_a & 0x18C;
                } else {
                    t06_s = t06_r + (t06_q ^ (t06_c + t06_r) * 451);
                }
                if ((Integer.reverse(t06_seed) ^ t06_s) >= t06_c) {
                    t06_a = t06_a * t06_c + t06_v * t06_s;
                } else {
                    t06_c = t06_c ^ ((t06_c >>> (t06_s & 31)) + ((this.seed | t06_a) ^ t06_a & 0x2C2));
                }
                int t06_t = t06_s - (t06_a >>> t06_shift);
                // Parsed as t06_t - ((this.seed + t06_t) ^ (t06_c * t06_t)).
                t06_b = t06_t - (this.seed + t06_t ^ t06_c * t06_t);
            }
        }
        // The high word is (rotateLeft(t06_c, 15) + t06_b) ^ t06_a and the low word is the
        // unsigned bits of t06_c.
        return (long) (Integer.rotateLeft(t06_c, 15) + t06_b ^ t06_a) << 32 ^ t06_c & 0xFFFFFFFFL;
    }

    /**
     * Mixes the value with the seed.
     */
    public int scramble(int amount) {
        int t01_acc = seed ^ amount;
        int t01_mask = Integer.bitCount(t01_acc) ^ 0x1FBD1C1;
        int t01_mix = seed;
        // Depends on the seed alone, so the rotateLeft(t01_tmp, 20) term in the result is the same
        // for every amount under one seed.
        int t01_tmp = 33280449 - (33280449 * t01_mix);
        int t01_state = t01_mask ^ ((Integer.rotateRight(t01_tmp, t01_mix & 31)) ^ ((t01_mask | amount) ^ t01_mask & 0x3BB));
        // The amount reaches the result through t01_tmp2, read as (amount | acc) ^ (acc & 0x3E0) ^
        // acc, and through the seed * t01_tmp2 product.
        int t01_tmp2 = (amount | t01_acc) ^ t01_acc & 0x3E0 ^ t01_acc;
        int t01_shift = t01_tmp & 31;
        Integer.rotateRight(t01_tmp2, t01_state & 31);
        int t01_i = 4;
        while (t01_i-- > 0) {
            Integer.reverseBytes(t01_tmp2);
            Integer.rotateRight(t01_tmp2, t01_shift);
        }
        int t01_prod = seed * t01_tmp2;
        return t01_tmp2 ^ Integer.rotateLeft(t01_tmp, 20) ^ t01_prod;
    }

    /**
     * Mixes the value with the seed through a data-dependent branch.
     */
    public int twist(int input) {
        int t01_base = seed ^ input;
        int t01_s1 = Integer.bitCount(t01_base) ^ 0x1FBD0FC;
        int t01_s2 = t01_base - (seed * t01_s1 + (Integer.reverse(input) ^ 0x1FBD0FC));
        int t01_mix = seed;
        int t01_t = 33280252 - (t01_s1 ^ t01_mix);
        int t01_s3 = t01_t + (t01_t - t01_mix ^ t01_t * t01_mix);
        int t01_i = 2;
        while (t01_i-- > 0) {
            // Each pass tests whether the rotated t01_s1 is at most the counter (1, then 0,
            // signed). If so, t01_s2 takes in t01_s3 + input; otherwise it XORs zero and stays
            // unchanged.
            t01_s2 ^= Integer.rotateLeft(t01_s1, t01_s2 & 31) <= t01_i ? t01_s3 + input : t01_s2 - t01_s2;
        }
        int t01_s4 = t01_s3 + ((Integer.highestOneBit(t01_s2) ^ t01_s1) + ((t01_s3 | t01_s2) ^ t01_s3 & 0x256));
        int t01_rot = Integer.rotateRight(t01_s2, t01_s4 & 31);
        int t01_s5 = t01_s1 ^ Integer.lowestOneBit(t01_s2) ^ t01_rot;
        int t01_discriminant = Integer.rotateLeft(t01_s2, input & 31);
        // The low two bits of the rotated t01_s2 pick the case, and 2 and 3 both go to default.
        switch (t01_discriminant & 3) {
            case 0:
                t01_s2 = t01_s2 ^ ((seed | t01_s5) ^ t01_s5 & 0x26C);
                break;
            case 1:
                t01_s4 = t01_s4 + ((Integer.reverseBytes(t01_s5) ^ t01_s5) + (t01_s5 ^ t01_s4));
                break;
            default:
                t01_s2 = t01_s2 - (Integer.highestOneBit(t01_s4) ^ t01_s5);
                break;
        }
        return (Integer.rotateLeft(t01_s4, 10)) ^ t01_s2 ^ t01_s5;
    }

    /**
     * Mixes the value with the seed using rotations.
     */
    public int rotateMix(int number) {
        int t01_mix = Integer.reverse(seed ^ number) ^ 0x1FBD250;
        int t01_a = 33280592;
        int t01_c = 33280592 - number;
        int t01_repeat = 4;
        while (t01_repeat-- > 0) {
            // t01_a ^ t01_a is 0, so the first branch runs whenever t01_mix is nonzero, and the
            // else branch runs when it is zero.
            if ((t01_a ^ t01_a) != t01_mix) {
                t01_a += (Integer.reverse(number) ^ t01_mix) + (t01_a + t01_mix) * 849;
            } else {
                t01_mix = (t01_mix + t01_repeat) * 495 + (t01_a >>> (seed & 31));
            }
        }
        // For number 0 there is no shift, so the low two bits of t01_a choose the case directly.
        int t01_scale = t01_a >>> (number & 31);
        switch (t01_scale & 3) {
            case 0:
                t01_c = t01_c - (seed * t01_mix - Integer.rotateRight(t01_mix, t01_a & 31));
                break;
            case 1:
                t01_mix = t01_c ^ t01_a;
                break;
            default:
                t01_mix = (seed ^ t01_a) + (t01_a + t01_a);
                break;
        }
        int t01_rot = Integer.rotateLeft(t01_a, 12);
        return t01_rot ^ t01_c ^ t01_mix;
    }

    /**
     * Mixes two ints with the seed and XORs the gcd of the offset absolute values into the result.
     */
    public long combineGcd(int first, int second) {
        int[] t01_parts = new int[3];
        int t01_base = first ^ second ^ seed;
        int t01_s2 = 33280540;
        int t01_seed = Integer.bitCount(t01_base) ^ 0x1FBD21C;
        int t01_s1 = (t01_base ^ ((t01_base | 0x1FBD21C) ^ t01_base & 0x3DD)) - ((33280540 + t01_seed) * 749 ^ 0x3F7A438);
        t01_parts[0] = t01_s1 * 33280540;
        t01_parts[1] = Integer.highestOneBit(t01_seed) ^ t01_seed;
        t01_parts[2] = (seed | 0x1FBD21C) ^ 0x10;
        for (int t01_i = 0; t01_i < 3; t01_i++) {
            t01_s1 = t01_parts[t01_i] ^ t01_seed;
        }
        // reverseBytes moves the top byte of first into the lowest byte. The case therefore
        // depends on the low two bits of that byte XORed with the constant's low bits.
        int t01_disc = ((Integer.reverseBytes(first)) ^ 0x1FBD21C) & 3;
        switch (t01_disc) {
            case 0:
                t01_s1 = t01_s1 + ((0x1FBD21C | t01_s1) ^ 0x14);
                break;
            case 1:
                t01_s2 = 33280540 + (t01_s1 ^ 0x1FBD21C);
                break;
            case 2:
                t01_s1 = t01_s1 - seed ^ t01_seed * t01_s1;
                break;
            default:
                t01_s2 = 33280540 - (t01_seed - first);
                break;
        }
        int t01_res = t01_s1 ^ seed * t01_s2;
        int t01_t = t01_s2 + (t01_seed ^ t01_seed);
        int t01_resB = t01_t ^ t01_t - t01_t - (Integer.reverse(t01_t) ^ t01_seed);
        // Widening to long keeps the absolute value of Integer.MIN_VALUE positive.
        long t01_a = Math.abs((long) first);
        long t01_b = Math.abs((long) second);
        // The offsets are 1 to 256 from the low bytes of t01_res and t01_resB, so both operands
        // are at least 1 and the loop terminates.
        t01_a = t01_a + (t01_res & 0xFF) + 1L;
        t01_b = t01_b + (t01_resB & 0xFF) + 1L;
        while (t01_b != 0L) {
            long t01_tmpVal = t01_a % t01_b;
            t01_a = t01_b;
            t01_b = t01_tmpVal;
        }
        // The int term is sign-extended to long, so a negative term fills the high 32 bits of the
        // result.
        return t01_a ^ (t01_res ^ (Integer.rotateLeft(t01_resB, 21)) ^ t01_seed);
    }

    /**
     * Walks up to 64 characters from the end and splits them into chunks at seed-dependent boundaries.
     */
    public String[] chunkStrings(String text) {
        // Reads the capped prefix backwards and ends a chunk when bit 0 of the mixed value is
        // zero. Joining the returned elements gives the first min(length, 64) characters reversed.
        int t01_mix = this.seed;
        int t01_state = 33280036;
        int t01_seed = Integer.reverse(t01_mix) ^ 0x1FBD024;
        String content = text == null ? "" : text;
        int t01_limit = Math.min(content.length(), 64);
        List<String> t01_list = new ArrayList<String>();
        StringBuilder t01_buf = new StringBuilder();
        for (int t01_idx = 0; t01_idx < t01_limit; t01_idx++) {
            char t01_ch = content.charAt(t01_limit - 1 - t01_idx);
            int t01_state1 = t01_seed - (Integer.rotateRight(t01_mix, t01_seed & 31) ^ (t01_seed ^ t01_ch));
            int t01_repeat = 2;
            while (t01_repeat-- > 0) {
                int t01_step = t01_state - (((t01_state | t01_mix) ^ t01_state & 0x3D5)
                        - (Integer.highestOneBit(t01_state1) ^ t01_state1));
                t01_state = t01_step + ((t01_step ^ t01_step) - (t01_mix >> (t01_step & 31)));
            }
            t01_seed = t01_state1 + (t01_state + t01_ch) * 483;
            // XOR with itself cancels, so t01_mix becomes the character code; 'A' sets it to 65.
            t01_mix ^= t01_mix ^ t01_ch;
            Integer.rotateRight(t01_state, t01_mix & 31);
            for (int t01_spin = 0; t01_spin < 4; t01_spin++) {
                t01_seed ^= (t01_seed ^ t01_seed) - (t01_mix - t01_state);
            }
            t01_buf.append(t01_ch);
            if (((Integer.rotateLeft(t01_state, 28) - t01_seed ^ t01_mix) & 1) == 0) {
                t01_list.add(t01_buf.toString());
                t01_buf = new StringBuilder();
            }
        }
        if (t01_buf.length() > 0) {
            t01_list.add(t01_buf.toString());
        }
        // toArray with an array of exactly the list size fills and returns that array. Empty or
        // null text yields a zero-length array.
        return t01_list.toArray(new String[t01_list.size()]);
    }

    /**
     * Mixes two ints with the seed and XORs the gcd of the offset absolute values into the result.
     */
    public long euclidPair(int first, int second) {
        // Uses the same gcd scheme as gcdOfValues. Here the offsets come from the low bytes of
        // t01_d and t01_b, and the case is chosen by the low bits of (t01_a | first) ^ (t01_a &
        // 0x174).
        int t01_k = first ^ second ^ seed;
        int t01_mix = 0x1FBD133 ^ Integer.reverseBytes(t01_k);
        int t01_a = t01_mix - (t01_k - seed - (Integer.highestOneBit(t01_mix) ^ t01_k));
        switch (((t01_a | first) ^ t01_a & 0x174) & 3) {
            case 0:
                t01_a = t01_a - (t01_a >> (seed & 31));
                break;
            case 1:
                t01_k = t01_k - seed + (t01_k + t01_k);
                break;
            default:
                Integer.bitCount(t01_k);
                break;
        }
        int t01_b = ((t01_a | first) ^ t01_a & 0x2E3) + (t01_a + t01_k) - (t01_k - t01_a);
        int t01_d = t01_k - ((seed + t01_a) * 727 + (t01_k ^ t01_b));
        long t01_x = Math.abs((long) first);
        long t01_y = Math.abs((long) second);
        // The int literal 1 is widened because the left side is long, so the offsets are 1 to 256
        // with no int overflow.
        t01_x = t01_x + (t01_d & 0xFF) + 1;
        t01_y = t01_y + (t01_b & 0xFF) + 1;
        while (t01_y != 0L) {
            long t01_tmp2 = t01_x % t01_y;
            t01_x = t01_y;
            t01_y = t01_tmp2;
        }
        // Parsed as gcd ^ (t01_d ^ (rotateLeft(t01_b, 10) + t01_a)), with the int term
        // sign-extended to long.
        return t01_x ^ (t01_d ^ Integer.rotateLeft(t01_b, 10) + t01_a);
    }

    /**
     * Blends two integers with the seed.
     */
    public int blendInts(int left, int right) {
        int t01_acc = right ^ left ^ seed;
        int t01_base = 33280256;
        int t01_mix = Integer.reverseBytes(t01_acc) ^ 0x1FBD100;
        int t01_tmp = t01_acc ^ (0x1FBD100 | t01_mix) + (seed + t01_acc) * 279;
        switch (t01_tmp - t01_tmp & 3) {
            case 0:
                t01_tmp ^= Integer.rotateRight(33280256, 0) ^ t01_mix;
                break;
            case 1:
                t01_mix -= t01_mix + t01_mix;
                break;
            default:
                t01_mix ^= Integer.rotateRight(t01_mix, t01_tmp & 31) ^ Integer.rotateLeft(t01_tmp, 0);
                break;
        }
        int t01_side;
        // True when t01_mix is negative and the sum does not wrap, or when it is positive and the
        // sum overflows past Integer.MAX_VALUE. Example: 5 + (-1) = 4 < 5 takes the first branch.
        if ((t01_tmp + t01_mix) < t01_tmp) {
            t01_base = 33280256 - (Integer.rotateLeft(33280256, t01_tmp & 31) ^ t01_mix >> (left & 31));
            t01_side = t01_mix + ((t01_tmp | t01_tmp) ^ t01_tmp & 0x2F4);
        } else {
            t01_side = t01_mix ^ ((t01_tmp | 0x1FBD100) ^ t01_tmp & 0x144) - (33280256 - t01_mix);
        }
        // Equals t01_base * (1 + left), wrapped to 32 bits.
        int t01_prod = t01_base + t01_base * left;
        int t01_diff = t01_tmp - (Integer.bitCount(left) ^ t01_prod);
        // Parsed as (rotateLeft(t01_prod, 26) - t01_side) ^ t01_diff.
        return Integer.rotateLeft(t01_prod, 26) - t01_side ^ t01_diff;
    }

    /**
     * Groups up to 32 values, taken from the end, into 15 seed-derived buckets.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
        // Takes up to 32 values from the end of the capped prefix and files each one under a key
        // from 0 to 14. The map holds only the keys that were used, in first-use order. Stored
        // values are XORed with the updated t07_base, not the originals.
        int t07_seed = this.seed;
        int t07_base = 0x1FBD3AF ^ Integer.bitCount(t07_seed);
        final int t07_len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> t07_buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int t07_i = 0; t07_i < t07_len; t07_i++) {
            // Reads index len - 1 - i of the capped length, so a 40-element array contributes
            // indices 31 down to 0.
            int t07_v = values[t07_len - 1 - t07_i];
            int t07_tmp = t07_base - (t07_base * t07_seed - ((t07_base | t07_base) ^ t07_base & 0x122));
            int t07_j = 3;
            int t07_twice;
            do {
                t07_twice = t07_seed + t07_seed;
            } while (--t07_j > 0);
            int t07_mixed = t07_twice - (t07_tmp + t07_tmp) * 223;
            t07_base = t07_tmp - ((t07_tmp << (t07_mixed & 31)) - (t07_seed + t07_mixed) * 599);
            t07_seed = t07_seed + ((t07_base ^ t07_mixed) + (t07_base + t07_v));
            // Masking with Integer.MAX_VALUE clears the sign bit so % 15 cannot go negative: -7
            // becomes 2147483641, which lands in bucket 1, whereas -7 % 15 alone would be -7.
            int t07_bucket = ((Integer.rotateLeft(t07_mixed, 9) - t07_base ^ t07_seed) & 2147483647) % 15;
            List<Integer> t07_bucketList = t07_buckets.get(t07_bucket);
            if (t07_bucketList == null) {
                t07_bucketList = new ArrayList<Integer>();
                t07_buckets.put(t07_bucket, t07_bucketList);
            }
            // Uses the t07_base just updated for this element, so recovering an input needs the
            // same state sequence.
            t07_v = t07_v ^ t07_base;
            t07_bucketList.add(t07_v);
        }
        return t07_buckets;
    }

    /**
     * Hashes up to 64 characters of the string, from the end, with the given seed.
     */
    public int hashString(String raw, int seed) {
        // The parameter seed shadows the field; this.seed names the field, and the XOR combines
        // both.
        int t01_acc = seed ^ this.seed;
        int t01_state = Integer.reverse(t01_acc) ^ 0x1FBD252;
        int t01_tag = 33280594;
        String t01_source = (raw == null) ? "" : raw;
        int t01_total = Math.min(t01_source.length(), 64);
        for (int t01_idx = 0; t01_idx < t01_total; t01_idx++) {
            char t01_ch = t01_source.charAt(t01_total - 1 - t01_idx);
            for (int t01_lane = 0; t01_lane < 3; t01_lane++) {
                int t01_seed = this.seed;
                // Signed comparison against the lane index 0..2, so any negative XOR takes the
                // first branch.
                if ((t01_acc ^ t01_seed) <= t01_lane) {
                    t01_acc += (t01_state + t01_tag) * 203 - Integer.rotateLeft(t01_tag, t01_seed & 31);
                } else {
                    // XOR cancellation leaves t01_tag equal to the lane index.
                    t01_tag = t01_tag ^ (t01_tag ^ t01_lane);
                }
            }
            t01_acc = (t01_acc + t01_state) * 891;
            t01_state = Integer.rotateLeft(t01_acc, t01_state & 31) ^ (this.seed ^ t01_acc);
            // The character enters here through (t01_acc - ch); 'a' subtracts 97.
            t01_tag = t01_tag - (t01_acc * t01_tag - (t01_acc - t01_ch));
        }
        return Integer.rotateLeft(t01_tag, 18) - t01_state ^ t01_acc;
    }

    /**
     * Hashes up to 64 characters of the string, in order, with the given seed.
     */
    public int hashStringAlt(String raw, int seed) {
        // The parameter seed shadows the field. Characters are read in order, with two inner loops
        // that scramble the state before each character enters.
        int t01_acc = seed ^ this.seed;
        int t01_state = Integer.bitCount(t01_acc) ^ 0x1FBD22F;
        int t01_tag = 33280559;
        String t01_source = (raw == null) ? "" : raw;
        int t01_total = Math.min(t01_source.length(), 64);
        for (int t01_idx = 0; t01_idx < t01_total; t01_idx++) {
            char t01_ch = t01_source.charAt(t01_idx);
            // >>> by t01_tag & 31 always yields a non-negative t01_tmp unless the shift is 0.
            int t01_tmp = t01_state >>> (t01_tag & 31);
            int t01_pass = 0;
            while (t01_pass < 3) {
                t01_tmp = t01_tmp - (((t01_tmp | t01_state) ^ t01_tmp & 0x3A8) - (t01_tmp - t01_tag));
                t01_state = t01_state - (t01_tmp >>> (this.seed & 31) ^ (Integer.lowestOneBit(t01_tag) ^ t01_tag));
                t01_pass++;
            }
            int t01_round = 4;
            while (t01_round-- > 0) {
                // highestOneBit(this.seed) is fixed per call; the XOR with t01_tmp is compared
                // signed against 17.
                if ((Integer.highestOneBit(this.seed) ^ t01_tmp) <= 17) {
                    t01_tmp += Integer.rotateRight(t01_tmp, t01_tmp & 31) - (this.seed + t01_tag) * 857;
                } else {
                    t01_tmp -= (this.seed + t01_state) * 449 + (t01_tmp - t01_tmp);
                }
            }
            // The char widens to int, so 'A' contributes 65 * t01_state, and * binds before ^.
            t01_tag = t01_tag ^ t01_ch * t01_state;
            // Parsed as (t01_tmp ^ t01_state ^ (this.seed + t01_tag)) + t01_tmp.
            t01_acc = (t01_tmp ^ t01_state ^ this.seed + t01_tag) + t01_tmp;
            t01_state = t01_tag + t01_tag ^ t01_acc - t01_tag;
        }
        return ((Integer.rotateLeft(t01_tag, 16)) ^ t01_acc) ^ t01_state;
    }

    /**
     * Groups up to 32 values into 11 seed-derived buckets.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        // Reads the first 32 values in order and files each under a key from 0 to 10, in first-use
        // order.
        int t07_seed = this.seed;
        int t07_base = 33280392;
        int t07_mix = Integer.reverseBytes(t07_seed) ^ 0x1FBD188;
        final int t07_len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> t07_buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int t07_i = 0; t07_i < t07_len; t07_i++) {
            int t07_v = values[t07_i];
            int t07_tmp = t07_seed - (this.seed ^ t07_mix);
            Integer.lowestOneBit(t07_tmp);
            Integer.highestOneBit(t07_mix);
            int t07_j = 2;
            while (t07_j-- > 0) {
                t07_base = t07_base + t07_base + Integer.rotateRight(t07_tmp, t07_mix & 31);
            }
            t07_base = (t07_base ^ ((t07_base + t07_mix) * 187 ^ (Integer.reverseBytes(t07_mix) ^ t07_mix))) + (t07_mix - this.seed);
            t07_seed = t07_tmp - Integer.rotateLeft(t07_tmp, t07_base & 31);
            // Masking with Integer.MAX_VALUE clears the sign bit before % 11: -7 becomes
            // 2147483641, which lands in bucket 6.
            int t07_bucket = ((Integer.rotateLeft(t07_base, 16) + t07_mix ^ t07_seed) & 2147483647) % 11;
            List<Integer> t07_bucketList = t07_buckets.get(t07_bucket);
            if (t07_bucketList == null) {
                t07_bucketList = new ArrayList<Integer>();
                t07_buckets.put(t07_bucket, t07_bucketList);
            }
            // t07_mix is not reassigned inside the loop, so every stored value is its input XORed
            // with one per-call constant, and XORing again with that constant recovers it.
            t07_v = t07_v ^ t07_mix;
            t07_bucketList.add(t07_v);
        }
        return t07_buckets;
    }

    /**
     * Mixes the value with the seed.
     */
    public int mixValue(int value) {
        int t01_acc = seed ^ value;
        int t01_mix = Integer.reverseBytes(t01_acc) ^ 0x1FBD115;
        int t01_rot = t01_mix - Integer.rotateRight(t01_acc, t01_mix & 31);
        int t01_state = t01_rot - (t01_rot - value - (seed ^ t01_acc));
        int t01_guard = 3;
        int t01_cache = (33280277 + t01_state) * 705 - ((t01_state | t01_acc) ^ t01_state & 0x62);
        while (t01_guard-- > 0) {
            // Three signed comparisons. Each wrapping product can take either branch, and the
            // first branch replaces t01_acc with seed * t01_state.
            if ((t01_state + t01_acc) * 991 < t01_cache) {
                t01_acc = seed * t01_state;
            } else {
                t01_cache -= Integer.rotateRight(t01_state, t01_cache & 31);
            }
        }
        int t01_out = t01_acc + ((t01_cache >> (seed & 31)) - (Integer.bitCount(t01_state) ^ t01_state));
        // Parsed as (rotateLeft(t01_cache, 31) - t01_state) ^ t01_out.
        return Integer.rotateLeft(t01_cache, 31) - t01_state ^ t01_out;
    }

    /**
     * Walks up to 64 characters from the end and splits them into chunks at seed-dependent boundaries.
     */
    public List<String> chunkByMask(String text) {
        // Reads the capped prefix backwards and ends a chunk when the low three bits of the mixed
        // value are zero.
        int t01_acc = this.seed;
        int t01_mix = Integer.bitCount(t01_acc) ^ 0x1FBD11F;
        String t01_source = (text == null) ? "" : text;
        int t01_len = Math.min(t01_source.length(), 64);
        List<String> t01_chunks = new ArrayList<String>();
        StringBuilder t01_buf = new StringBuilder();
        for (int t01_i = 0; t01_i < t01_len; t01_i++) {
            char t01_ch = t01_source.charAt(t01_len - 1 - t01_i);
            Integer.rotateLeft(t01_acc, t01_ch & 31);
            for (int t01_j = 0; t01_j < 2; t01_j++) {
                // t01_mix is not reassigned in this method, so both passes subtract the same
                // per-call amount.
                t01_acc = t01_acc - (((t01_mix | t01_mix) ^ t01_mix & 0x169) + this.seed * 33280287);
            }
            // acc << 31 keeps only bit 0, moved into the sign bit; an odd t01_acc contributes
            // 0x80000000.
            t01_acc = t01_acc ^ (t01_acc << 31 ^ ((t01_acc | 0x1FBD11F) ^ t01_acc & 0x200));
            // Parsed as (t01_mix * t01_mix) ^ ((0x1FBD11F ^ t01_acc) - (t01_acc ^ t01_mix)).
            t01_acc = t01_mix * t01_mix ^ (0x1FBD11F ^ t01_acc) - (t01_acc ^ t01_mix);
            t01_buf.append(t01_ch);
            // rotateLeft(33280287, 5) - t01_mix is the same for the whole call, so the chunk
            // boundary is decided by how t01_acc changes its low three bits.
            if (((Integer.rotateLeft(33280287, 5) - t01_mix ^ t01_acc) & 7) == 0) {
                t01_chunks.add(t01_buf.toString());
                t01_buf = new StringBuilder();
            }
        }
        if (t01_buf.length() > 0) {
            t01_chunks.add(t01_buf.toString());
        }
        return t01_chunks;
    }

    /**
     * Walks up to 64 characters from the end and splits them into chunks at seed-dependent boundaries.
     */
    public List<String> chunkByBits(String text) {
        // Reads the capped prefix backwards and ends a chunk when bit 1 of the mixed value is
        // zero.
        int t01_acc = this.seed;
        int t01_state = 33280326;
        int t01_mix = Integer.reverse(t01_acc) ^ 0x1FBD146;
        String t01_value = (text == null) ? "" : text;
        int t01_len = Math.min(t01_value.length(), 64);
        List<String> t01_parts = new ArrayList<String>();
        StringBuilder t01_buf = new StringBuilder();
        for (int t01_i = 0; t01_i < t01_len; t01_i++) {
            char t01_ch = t01_value.charAt(t01_len - 1 - t01_i);
            // True exactly when bit 30 of t01_acc is set. For example, 0x40000000 doubles to a
            // negative number, and 0x3FFFFFFF doubles to a larger positive one.
            if (t01_acc + t01_acc < t01_acc) {
                t01_state = (seed | t01_mix) ^ t01_mix & 0x85 ^ (t01_mix + t01_mix) * 965;
                t01_mix = Integer.rotateLeft(t01_acc, t01_ch & 31);
            } else {
                t01_acc = t01_state * t01_state;
            }
            int t01_t = t01_acc + ((t01_mix | t01_acc) ^ t01_mix & 0x2F0);
            int t01_rot = Integer.rotateRight(t01_t, this.seed & 31);
            int t01_seed = this.seed;
            t01_state = t01_state ^ (t01_rot - (t01_state ^ t01_seed));
            t01_mix = t01_mix ^ ((t01_t >>> (t01_seed & 31)) - (t01_mix + t01_ch) * 281);
            t01_acc = t01_t ^ (Integer.bitCount(t01_seed) ^ t01_state);
            t01_buf.append(t01_ch);
            // Only bit 1 matters: values 0, 1, 4 and 5 end a chunk, while 2 and 3 do not.
            if (((Integer.rotateLeft(t01_state, 6) - t01_mix ^ t01_acc) & 2) == 0) {
                t01_parts.add(t01_buf.toString());
                t01_buf = new StringBuilder();
            }
        }
        if (t01_buf.length() > 0) {
            t01_parts.add(t01_buf.toString());
        }
        return t01_parts;
    }

    /**
     * Maps up to 32 input bytes to seed-mixed output bytes.
     */
    public byte[] scrambleBytes(byte[] data, int seed) {
        // The parameter seed shadows the field, and the output has the same capped length as the
        // input.
        int t01_s1 = seed ^ this.seed;
        int t01_s2 = Integer.reverse(t01_s1) ^ 0x1FBD020;
        int t01_s3 = 33280032;
        int t01_len = data == null ? 0 : Math.min(data.length, 32);
        byte[] t01_out = new byte[t01_len];
        for (int t01_i = 0; t01_i < t01_len; t01_i++) {
            byte t01_v = data[t01_i];
            t01_s1 += t01_s2 + t01_s1 - (t01_s1 << (t01_s1 & 31));
            int t01_tmp = t01_s3 ^ (t01_s3 + t01_s1) * 821 + (t01_s3 - t01_s3);
            t01_s3 = t01_tmp - (t01_s1 << (t01_tmp & 31));
            int t01_j = 0;
            while (t01_j < 3) {
                int t01_seed = this.seed;
                if ((t01_s2 + t01_seed) * 423 > t01_s1) {
                    // The byte widens with sign extension: for v = -1, (t01_s3 | t01_v) is -1
                    // whatever t01_s3 holds.
                    t01_s2 = (t01_s3 | t01_seed) ^ t01_s3 & 0xF ^ ((t01_s3 | t01_v) ^ t01_s3 & 0x329);
                } else {
                    t01_s3 = t01_s3 ^ (Integer.rotateRight(t01_s3, t01_s2 & 31));
                }
                t01_j++;
            }
            if ((Integer.highestOneBit(t01_s3) ^ t01_s2) < t01_s3) {
                // Parsed as (t01_s1 + (t01_s1 + t01_s3) * 685) ^ (t01_v + t01_s3).
                t01_s1 = t01_s1 + (t01_s1 + t01_s3) * 685 ^ t01_v + t01_s3;
            } else {
                t01_s2 = t01_s2 - (Integer.rotateRight(t01_s2, t01_s1 & 31));
            }
            t01_s2 = t01_s2 - ((t01_s2 >> (t01_s1 & 31)) - this.seed * t01_s3);
            // The cast keeps the low 8 bits, so 0x1234 gives 0x34.
            t01_out[t01_i] = (byte) (Integer.rotateLeft(t01_s3, 8) ^ t01_s1 ^ t01_s2);
        }
        return t01_out;
    }

    /**
     * Derives up to 32 seed-mixed ints from the input and insertion-sorts them.
     */
    public int[] sortInts(int[] source, boolean descending) {
        // The output is a sorted array of values derived from the input, not the input values
        // themselves; null gives a zero-length array.
        int t01_s1 = this.seed;
        int t01_s2 = Integer.reverse(t01_s1) ^ 0x1FBD141;
        int t01_s3 = 33280321;
        int t01_limit = source == null ? 0 : Math.min(source.length, 32);
        int[] t01_out = new int[t01_limit];
        for (int t01_i = 0; t01_i < t01_limit; t01_i++) {
            // Parsed as t01_s2 -= (source[i] + t01_s3) ^ ((t01_s3 + t01_s2) * 489).
            t01_s2 -= source[t01_i] + t01_s3 ^ (t01_s3 + t01_s2) * 489;
            int t01_j = 0;
            while (t01_j < 2) {
                if (Integer.rotateLeft(t01_s3, t01_j & 31) > t01_s2) {
                    t01_s1 += (t01_s2 + t01_s3) * 251 - Integer.rotateRight(t01_s3, t01_s2 & 31);
                } else {
                    t01_s2 = Integer.rotateRight(t01_s2, this.seed & 31) - t01_s2 * t01_s1;
                }
                t01_j++;
            }
            t01_s1 = t01_s2 * t01_s3;
            t01_j = 0;
            while (t01_j < 2) {
                t01_s3 -= (t01_s2 + t01_s1) * 267;
                t01_j++;
            }
            // Parsed as (rotateLeft(t01_s3, 27) - t01_s2) ^ t01_s1.
            t01_out[t01_i] = Integer.rotateLeft(t01_s3, 27) - t01_s2 ^ t01_s1;
        }
        // Insertion sort. Ascending [3, 1, 2]: key 1 shifts 3 right to give [1, 3, 2], then key 2
        // shifts 3 to give [1, 2, 3].
        for (int i = 1; i < t01_limit; i++) {
            int key = t01_out[i];
            int j = i - 1;
            // The strict comparison stops at equal elements, so equal values keep their order;
            // descending swaps < for >.
            while (j >= 0 && (descending ? (t01_out[j] < key) : (t01_out[j] > key))) {
                t01_out[j + 1] = t01_out[j];
                j--;
            }
            t01_out[j + 1] = key;
        }
        return t01_out;
    }

    /**
     * Maps up to 32 input bytes to seed-mixed output bytes.
     */
    public byte[] xorBytes(byte[] input, int seed) {
        // The parameter seed shadows the field. Each output byte depends on the input byte and on
        // every earlier byte through the carried state.
        int t01_acc = seed ^ this.seed;
        int t01_mix = Integer.reverse(t01_acc) ^ 0x1FBD2CF;
        int t01_scale = 33280719;
        int t01_len = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] t01_out = new byte[t01_len];
        for (int t01_i = 0; t01_i < t01_len; t01_i++) {
            byte t01_b = input[t01_i];
            // + binds tighter than &, so the rotation distance is (t01_scale + (this.seed *
            // t01_mix + (t01_acc ^ t01_scale))) & 31.
            int t01_rot = Integer.rotateLeft(t01_acc, t01_scale + (this.seed * t01_mix + (t01_acc ^ t01_scale)) & 31)
                    - t01_acc * t01_b;
            // Bytes are signed: -1 gives 31 and -128 gives 0.
            int t01_shift = t01_b & 31;
            // For a negative t01_acc, >>> and >> give different results, so the sum is not twice
            // one shift.
            int t01_val = t01_rot + ((t01_acc >>> t01_shift) + (t01_acc >> t01_shift));
            for (int t01_j = 0; t01_j < 4; t01_j++) {
                // Equal only when Integer.reverse(this.seed) is zero, which means the field seed
                // is 0; otherwise t01_mix takes the else branch each pass.
                if ((Integer.reverse(this.seed) ^ t01_mix) == t01_mix) {
                    int t01_s = t01_acc & 31;
                    t01_acc -= Integer.rotateRight(t01_mix, t01_s) + (t01_mix >> t01_s);
                } else {
                    t01_mix -= (t01_val + t01_j) * 655;
                }
            }
            t01_mix += (t01_mix | t01_b) ^ t01_mix & 0x220;
            // The left side is compared with the sign-extended byte, so a negative byte equals it
            // only when the int is also negative.
            if (((t01_mix | t01_mix) ^ t01_mix & 0x3B4) != t01_b) {
                t01_mix += (t01_val << (t01_acc & 31)) - (t01_val ^ t01_b);
                t01_val = Integer.highestOneBit(t01_mix) ^ t01_acc;
            } else {
                t01_acc += t01_mix ^ t01_val ^ Integer.rotateLeft(t01_acc, t01_val & 31);
            }
            t01_scale = t01_val ^ this.seed + t01_acc;
            // Parsed as (rotateLeft(t01_scale, 26) + t01_mix) ^ t01_acc, then cast to keep the low
            // 8 bits.
            t01_out[t01_i] = (byte) (Integer.rotateLeft(t01_scale, 26) + t01_mix ^ t01_acc);
        }
        return t01_out;
    }

    /**
     * Hashes up to 64 characters of the string, from the end, with the given seed.
     */
    public int hashWithSeed(String raw, int seed) {
        // The parameter seed shadows the field, and characters are read from the end of the capped
        // prefix.
        int t01_acc = seed ^ this.seed;
        int t01_state = Integer.reverse(t01_acc) ^ 0x1FBD10C;
        int t01_tag = 33280268;
        String t01_source = (raw == null) ? "" : raw;
        int t01_total = Math.min(t01_source.length(), 64);
        for (int t01_i = 0; t01_i < t01_total; t01_i++) {
            char t01_ch = t01_source.charAt(t01_total - 1 - t01_i);
            t01_tag = (t01_tag + t01_state) * 845;
            t01_state += t01_state - t01_state;
            int t01_mix = t01_acc + (t01_acc + t01_tag) * 727;
            // The low two bits of lowestOneBit(this.seed) ^ t01_state pick one of four updates.
            switch ((Integer.lowestOneBit(this.seed) ^ t01_state) & 3) {
                case 0:
                    t01_state = t01_state + ((t01_tag << (t01_mix & 31)) + (t01_mix - t01_ch));
                    break;
                case 1:
                    t01_mix = t01_mix ^ (this.seed ^ t01_state);
                    break;
                case 2:
                    t01_state = t01_state - t01_tag * t01_ch;
                    break;
                default:
                    t01_tag = t01_tag - (Integer.rotateLeft(t01_state, this.seed & 31) - (this.seed + t01_tag));
                    break;
            }
            // Parsed as ((t01_mix * t01_state) ^ (t01_tag + ch)) + (ch ^ t01_tag ^ (t01_tag ^
            // t01_state)); the second group reduces to ch ^ t01_state.
            t01_acc = (t01_mix * t01_state ^ t01_tag + t01_ch) + (t01_ch ^ t01_tag ^ (t01_tag ^ t01_state));
        }
        // Parsed as (rotateLeft(t01_tag, 10) - t01_state) ^ t01_acc.
        return Integer.rotateLeft(t01_tag, 10) - t01_state ^ t01_acc;
    }
}
