/*
 * Deterministic integer mixing routines built on the public seed field. Every method starts from
 * seed, often together with its own inputs, runs fixed rounds of add, xor, multiply, shift and
 * rotate with silent int wraparound, and turns the result into one of several shapes: a single
 * hash, a per-element array, bucket maps, counted keys, split strings or generated sequences of
 * longs. No method assigns seed, so calls do not affect each other, can run in any order, and
 * equal seed and inputs always give equal results. Null inputs act as empty, and arrays are read
 * up to 32 elements, strings up to 64 characters, generated counts up to 64 and matrices up to 16
 * by 16, while maps are walked in full.
 */
package app.hash28;

import app.hash143.HashMixer10;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Deterministic mixing routines keyed by {@link #seed}. */
public final class IntHasher3 {

    /**
     * Every method reads seed as a starting key or a mixing operand, so changing it on an instance
     * changes all later results of that instance; two instances holding equal seed values give
     * identical outputs for identical inputs.
     */
    public int seed = 797626;
    public final long salt = 946730631L;

    /**
     * Walks the first 64 characters of text from the last one toward the first, folding each char
     * into h3 and h2 while h1 stays fixed at iterations ^ seed. A null text counts as empty; then
     * the loop body never runs and the result depends only on iterations and seed. The iterations
     * argument only sets the starting state and is not a loop count.
     */
    public int hashString(String text, int iterations) {
        int h1 = iterations ^ seed;
        int h2 = Integer.bitCount(h1) ^ 0x386DF69C;
        int h3 = 946730652;
        String safe = text == null ? "" : text;
        // Only a prefix of min(length, 64) characters is read; through charAt(n - 1 - i) the text
        // "abc" is visited as 'c', 'b', 'a', and characters past index 63 never take part.
        int n = Math.min(safe.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = safe.charAt(n - 1 - i);
            int local0 = (h3 & 0x6F ^ (h3 | h1)) + h2 * seed;
            h3 = local0 ^ (seed + local0) * 177;
            for (int r = 0; r < 3; r++) {
                // ch & 0x1F keeps the arithmetic shift distance in 0..31, the range Java itself
                // applies to an int shift count, so each character picks one of 32 shifts of h1.
                h3 = h3 - (h1 >> (ch & 0x1F)) - Integer.rotateRight(h1, seed & 0x1F);
            }
            h2 -= (h1 | h2) ^ (h1 & 0x38B);
            for (int r = 0; r < 2; r++) {
                if (((h3 | h2) ^ (h3 & 0x273)) >= h1) {
                    h2 -= (h2 - h1) + (Integer.highestOneBit(seed) ^ h1);
                } else {
                    h2 ^= (h2 + h2);
                }
            }
        }
        // Additive operators bind tighter than ^, so this evaluates as (rotateLeft(h3, 25) - h2) ^
        // h1.
        return Integer.rotateLeft(h3, 25) - h2 ^ h1;
    }

    /**
     * Copies each entry into a new insertion-ordered map, rewriting its key as prefix + key + a
     * hex suffix taken from a running state h0. That state carries from one entry to the next and
     * also mixes in each key's hashCode, so a suffix depends on every entry visited before it in
     * source's iteration order. A null source yields an empty map and a null prefix is treated as
     * empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> source, String prefix) {
        int h0 = Integer.bitCount(seed) ^ 0x386DF9FB;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (source == null) {
            return out;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : source.entrySet()) {
            // String.valueOf turns a null key into "null", and does the same for a null value on
            // the put below, so the output map never holds a null.
            String key = String.valueOf(e.getKey());
            int h1 = key.hashCode();
            int low = Integer.lowestOneBit(seed) ^ h0;
            int h2 = (946731515 + seed) * 357 - (low ^ (h0 + seed) * 947);
            h0 = ((h0 + ((h0 + 946731515) * 667 - Integer.rotateRight(h2, seed & 0x1F))) ^ (h2 >> (h1 & 0x1F)))
                    + ((Integer.reverseBytes(seed) ^ 0x386DF9FB) - (h2 + h2) * 391);

            // Parsed as (rotateLeft(946731515, 15) + h0) ^ h2; toHexString writes the int as
            // unsigned lowercase hex of one to eight digits, so -1 becomes "ffffffff" and 26
            // becomes "1a".
            String mapped = safePrefix + key + Integer.toHexString(Integer.rotateLeft(946731515, 15) + h0 ^ h2);
            // When two rewritten keys coincide, the later value replaces the earlier one, and the
            // key keeps the position it got at its first insertion in the LinkedHashMap.
            out.put(mapped, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns a new array of min(length, 32) doubles, each input multiplied by a factor from 1 to
     * 128 and divided by |h2| + 1, both taken from a state that evolves from seed across the
     * elements. The low 32 bits of each value's IEEE bit pattern enter that state only in the
     * branch that rewrites h2. A null input gives an empty array.
     */
    public double[] scaleValues(double[] values) {
        int h0 = seed;
        int h1 = 946730985;
        int h2 = Integer.reverse(h0) ^ 0x386DF7E9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The narrowing cast keeps only the low 32 bits of the 64-bit pattern, so the sign and
            // exponent bits, which sit in the high half, do not reach mix.
            int mix = (int) Double.doubleToLongBits(values[i]);
            int delta = h1 - seed;
            // delta is h1 - seed from the previous element's state, and the branch either rebuilds
            // h2 from mix or rebuilds h0 from delta and h2.
            if (Integer.rotateRight(h0, delta & 0x1F) == delta) {
                Integer.rotateRight(h0, seed & 0x1F);
                h2 = (delta + delta) * 233 + (mix ^ h0);
            } else {
                h0 = delta - h0 + (h2 + h2);
            }
            int next = h0 + (h2 * h0 + h0 * h0);
            h1 = delta ^ (h2 + h0 ^ ((h2 | h2) ^ h2 & 0x349)) ^ h2 >> (seed & 0x1F);
            h0 = next ^ h1 - h1 + (h2 + next) * 435;
            // The masked term lies in 0..127, so the numerator factor is 1..128. Casting h2 to
            // double before Math.abs turns Integer.MIN_VALUE into 2147483648.0 instead of leaving
            // it negative, so the divisor is at least 1. With a mask result of 0 and h2 = 0 the
            // value passes through unchanged; NaN and infinities carry through under IEEE
            // arithmetic.
            out[i] = values[i] * (((Integer.rotateLeft(h1, 6) + h2 ^ h0) & 0x7F) + 1.0d) / (Math.abs((double) h2) + 1.0d);
        }
        return out;
    }

    /**
     * Combines a and b into one int. Both enter symmetrically through b ^ a ^ seed, but a also
     * feeds switch case 0, case 2 and the default directly, so swapping the arguments can change
     * the result.
     */
    public int mixPair(int a, int b) {
        int h0 = b ^ a ^ seed;
        int h1 = Integer.reverse(h0) ^ 0x386DF7DA;
        // h0 & 0x1F picks a left shift of 0..31; with shift 0 the bracket is h0 - h0 = 0 and h2
        // becomes just the constant 946730970.
        int h2 = h0 - (h0 << (h0 & 0x1F)) + 946730970;
        int h3 = h2 + ((h2 | h1) ^ h2 & 0x16F ^ (h2 + h1) * 515);
        // Four rounds use r = 4, 3, 2, 1 as the rotation distance of h3, which the loop never
        // changes; each round either subtracts a masked term from h1 or adds 2 * h3 to it.
        for (int r = 4; r > 0; r--) {
            if (Integer.rotateLeft(h3, r) <= 2) {
                h1 -= (h3 | 0x386DF7DA) ^ (h3 & 0x365);
            } else {
                h1 += h3 + h3;
            }
        }
        int h4 = 0x386DF7DA ^ (h3 + h1) * 53;
        // The & 3 reduces the mixed value to 0..3, so exactly one of the four branches below runs,
        // the default taking value 3.
        int switchVal = ((h1 | h3) ^ h1 & 0x197) & 3;
        switch (switchVal) {
            case 0:
                h1 ^= Integer.rotateRight(h3, h1 & 0x1F) + (Integer.highestOneBit(a) ^ h4);
                break;
            case 1:
                h4 ^= (seed + h1) * 835;
                break;
            case 2:
                h3 += Integer.rotateLeft(h1, a & 0x1F) + ((h1 | h4) ^ h1 & 0xFA);
                break;
            default:
                h3 += a + h4 ^ (h3 + a) * 669;
        }
        // Evaluated as (rotateLeft(h4, 25) + h1) ^ h3.
        return Integer.rotateLeft(h4, 25) + h1 ^ h3;
    }

    /**
     * Scans up to the first 32 elements and records the latest index i whose derived check value
     * equals target. values[i] is never compared with target directly; it only sets a rotation
     * distance in the h1 update. Returns -1 for null, for empty input, or when no position
     * matches.
     */
    public int lastIndexOfValue(int[] values, int target) {
        int h0 = seed ^ target;
        int h1 = 0x386DFA03 ^ Integer.reverseBytes(h0);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int vi = values[i];
            int h2 = (h1 + h1) * 93;
            for (int r = 0; r < 3; r++) {
                // Three rounds compare h2 ^ seed with h0 as signed ints; h2 stays fixed in the
                // loop while h0 changes, so a different branch can run in each round.
                if ((h2 ^ seed) >= h0) {
                    h0 -= (h1 + h0) * 995 - (h1 - h0);
                } else {
                    h0 += Integer.rotateLeft(h0, seed & 0x1F);
                }
            }

            h1 = h1 - ((h1 | h2) ^ h1 & 0x371) - (Integer.rotateLeft(h0, vi & 0x1F) - seed * h0);
            // idx is overwritten on every match instead of returning at once, so the last match
            // wins; with matches at positions 2 and 5 the result is 5.
            if ((Integer.rotateLeft(h2, 9) - h1 ^ h0) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Assigns each of up to 32 values to one of 11 buckets chosen by the running state, and stores
     * vi ^ h2 instead of the raw value. Bucket keys appear in order of first use and buckets that
     * receive nothing are absent. A null input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int h0 = seed;
        int h1 = 946731470;
        int h2 = Integer.reverseBytes(h0) ^ 0x386DF9CE;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int vi = values[i];
            h1 = h1 + (((seed | h0) ^ h0 & 0x2DD) - (h0 + h2) * 411) + Integer.rotateRight(h2, h2 & 0x1F);
            int h3 = (h0 ^ ((h1 | h1) ^ (h1 & 0x1CE))) + (h2 - h1 + (h2 + h2));
            for (int r = 0; r < 2; r++) {
                h1 = Integer.rotateRight(h1, h3 & 0x1F) - (h3 + h3);
            }

            // highestOneBit(h1) ^ h3 masked with 3 gives 0..3, each with its own case label; cases
            // 1 and 2 are where the current vi changes h3 or h2.
            switch ((Integer.highestOneBit(h1) ^ h3) & 3) {
                case 0:
                    h3 += h3 - h2 ^ ((h2 | h3) ^ h2 & 0x40);
                    break;
                case 1:
                    h3 += Integer.bitCount(vi) ^ h1;
                    break;
                case 2:
                    h2 += (h2 + vi) * 417;
                    break;
                case 3:
                    h2 += Integer.reverseBytes(h1) ^ h2;
                    break;
                default:
                    h1 ^= Integer.rotateLeft(h2, vi & 0x1F);
            }

            // vi enters the carried state here through lowestOneBit, so later buckets depend on
            // earlier values.
            h0 = (h3 ^ Integer.lowestOneBit(vi)) + ((h2 | h2) ^ (h2 & 0x1B7));
            // Masking with Integer.MAX_VALUE clears the sign bit before %, so bucket is always
            // 0..10; a mix of -1 becomes 2147483647, and 2147483647 % 11 = 1.
            int bucket = ((Integer.rotateLeft(h1, 28) + h2 ^ h0) & Integer.MAX_VALUE) % 11;
            List<Integer> listHere = out.get(bucket);
            if (listHere == null) {
                listHere = new ArrayList<Integer>();
                out.put(bucket, listHere);
            }
            // The stored entry is vi XORed with h2 as updated in this same iteration, so equal
            // inputs at different positions usually store different numbers.
            listHere.add(vi ^ h2);
        }
        return out;
    }

    /**
     * Runs Euclid's algorithm on |a| and |b|, each raised by a low byte of the mixed state plus
     * one, and then XORs the gcd with another mixed int. The returned long is therefore not the
     * plain gcd of a and b.
     */
    public long gcdLong(int a, int b) {
        int h0 = a ^ b ^ seed;
        int h1 = Integer.reverse(h0) ^ 0x386DF6D0;
        int h2 = 946730704 + ((seed | 0x386DF6D0) ^ 0x250);
        int h3 = h1 ^ ((h0 | a) ^ (h0 & 0x2FB));
        // Parsed as (h0 - h3) & 3, picking one of four adjustments to h3, h2 or h0.
        switch (h0 - h3 & 3) {
            case 0:
                h3 += h0 - h2;
                break;
            case 1:
                h2 -= (Integer.reverse(h3) ^ h0) - (seed + h2) * 469;
                break;
            case 2:
                h2 += h3 >> (a & 0x1F);
                break;
            default:
                h0 += h3 ^ h2;
        }
        h0 = h0 ^ (h0 ^ h0);
        // Widening to long before Math.abs makes |Integer.MIN_VALUE| representable as 2147483648,
        // and adding (x & 0xFF) + 1 keeps each operand between 1 and 2147483904, so the loop below
        // never takes a remainder by zero and always ends.
        long lh1 = Math.abs((long) a) + (h0 & 0xFF) + 1L;
        long lh2 = Math.abs((long) b) + (h2 & 0xFF) + 1L;
        long tmp;
        // Euclid's algorithm on the two adjusted operands
        while (lh2 != 0L) {
            // Worked trace for operands 12 and 18: (12, 18) becomes (18, 12), then (12, 6), then
            // (6, 0), leaving lh1 = 6.
            tmp = lh1;
            lh1 = lh2;
            lh2 = tmp % lh2;
        }
        // Parsed as h0 ^ (rotateLeft(h2, 14) + h3); the int is sign-extended to long, so a
        // negative value flips all upper 32 bits of the gcd in the XOR below.
        long local1 = h0 ^ Integer.rotateLeft(h2, 14) + h3;
        return lh1 ^ local1;
    }

    /**
     * Folds up to 32 longs into one 64-bit hash, with h0, h1 and h2 carried across elements. Each
     * value enters only through a shift distance of 0..31 taken from its folded halves. A null or
     * empty input returns the packing of the initial state.
     */
    public long hashLongs(long[] values) {
        int h0 = seed;
        int h1 = 946731287;
        int h2 = Integer.reverse(h0) ^ 0x386DF917;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long local0 = values[i];

            // XORs the upper 32 bits onto the lower before the int cast, the same folding
            // Long.hashCode uses; only hi & 0x1F is kept below.
            int hi = (int) (local0 ^ local0 >>> 32);
            int h3 = h2 + Integer.rotateLeft(h0, h2 & 0x1F);
            for (int r = 0; r < 4; r++) {
                // >>> is a logical shift, so h1's sign bit is not copied in; h3 sets its own shift
                // distance and changes every round.
                h3 -= h1 >>> (h3 & 0x1F);
            }

            int shift = hi & 0x1F;
            int h4 = (h1 >> shift) + ((h0 | h3) ^ h0 & 0xDA);
            h0 = h3 + h4 + Integer.rotateRight(h4, seed & 0x1F) + h0;
            h1 = h4 + (Integer.rotateLeft(h4, seed & 0x1F) - h0 * h4);
            h2 = h3 - (h0 >> shift);
            for (int r = 0; r < 4; r++) {
                h1 -= h2 >> (seed & 0x1F);
                h2 = (h0 + h0) * 687;
            }
        }
        int mix = Integer.rotateLeft(h1, 6) - h2 ^ h0;
        // Masking h1 with 0xFFFFFFFFL stops sign extension, so the upper half holds mix and the
        // lower half holds h1's bits; mix = 1 and h1 = -1 give 0x00000001FFFFFFFF.
        return ((long) mix << 32) ^ (h1 & 0xFFFFFFFFL);
    }

    /**
     * Hashes each of up to 32 inputs into a new array and then selection-sorts those hashed
     * values, ascending or descending. The result holds the hashed values, not the inputs, and
     * values itself is only read.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int h0 = seed;
        int h1 = 946731526;
        int h2 = Integer.reverseBytes(h0) ^ 0x386DFA06;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int vi = values[i];
            h0 += h0 + h2;
            for (int r = 0; r < 2; r++) {
                // Parsed as h1 += h0 ^ h0 ^ (h2 + h1); since h0 ^ h0 is zero, this adds h2 + h1.
                h1 += h0 ^ h0 ^ h2 + h1;
                h2 += (h0 + h2) * 441;
            }
            h1 ^= (h1 ^ seed) + (h0 + seed) * 843;
            int tmp = h2 - h2 * h2;
            // Parsed as tmp ^ ((h0 + seed) * 549 ^ tmp * vi), the one place where vi reaches h2
            // outside the else branch below.
            h2 = tmp ^ ((h0 + seed) * 549 ^ tmp * vi);
            if ((Integer.lowestOneBit(seed) ^ h0) >= h0) {
                h0 ^= h1 - h1 ^ h1 << (h2 & 0x1F);
                h1 ^= Integer.bitCount(seed);
            } else {
                h2 += (h2 ^ h1) + (vi + h2);
            }

            // Parsed as (rotateLeft(h1, 2) - h2) ^ h0.
            out[i] = Integer.rotateLeft(h1, 2) - h2 ^ h0;
        }
        // Each pass finds the smallest (or largest) value in out[i..n-1] and swaps it into
        // position i, at most n(n-1)/2 = 496 comparisons for n = 32; ascending, [5, -2, 7] becomes
        // [-2, 5, 7].
        for (int i = 0; i < n; i++) {
            int bestIdx = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the earliest of equal values as bestIdx, and when
                // bestIdx stays i the swap below writes a value onto itself.
                boolean better = descending ? (out[j] > out[bestIdx]) : (out[j] < out[bestIdx]);
                if (better) {
                    bestIdx = j;
                }
            }
            int tmp = out[i];
            out[i] = out[bestIdx];
            out[bestIdx] = tmp;
        }
        return out;
    }

    /**
     * Produces one printable character per input character, so for "abc" the result has three
     * characters, and text beyond 64 characters is cut to 64. A null text gives an empty string.
     */
    public String hashToText(String text) {
        int h0 = seed;
        int h1 = 946731358;
        int h2 = Integer.reverseBytes(h0) ^ 0x386DF95E;
        String safe = text == null ? "" : text;
        int n = Math.min(safe.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            safe.charAt(n - 1 - i);
            int local0 = h2 + (Integer.reverseBytes(h2) ^ h2);
            h1 = (h1 - (((h0 | seed) ^ h0 & 0x232) + ((seed | local0) ^ local0 & 0x82)) + local0) * 155
                    ^ (Integer.reverse(h0) ^ h0);
            h2 = local0 + (local0 + local0);
            for (int r = 2; r >= 0; r--) {
                // The rounds run with r = 2, 1, 0 as the signed threshold, each either XORing a
                // logical shift of h0 back into h0 or rebuilding h0 from h2 and h1.
                if ((h1 ^ h0) < r) {
                    h0 ^= h2 - h0 - (h0 >>> (h2 & 0x1F));
                } else {
                    h0 = h0 - h2 ^ (Integer.reverseBytes(h0) ^ h1);
                }
            }
            // (x & 0x3F) + 32 lands in 32..95, ASCII from space to underscore; a masked 0 gives '
            // ' and 63 gives '_'.
            sb.append((char) (((Integer.rotateLeft(h1, 16) ^ h0 ^ h2) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Derives one int from key and seed, running a single branch that rewrites either h2 or h4;
     * shift = h4 & 0x1F serves as a rotation distance both for the constant and in the else
     * branch.
     */
    public int mixValue(int key) {
        int h0 = seed ^ key;
        int h1 = Integer.bitCount(h0) ^ 0x386DF913;
        int h2 = h0 ^ Integer.highestOneBit(seed);
        // Parsed as h2 ^ (946731283 - seed) ^ h1, since subtraction binds before ^.
        h2 = h2 ^ 946731283 - seed ^ h1;
        int h3 = 0x386DF913 ^ key;
        int h4 = h3 + (Integer.rotateRight(h3, seed & 0x1F) - (h3 + h2));
        int shift = h4 & 0x1F;
        // With shift 0 the rotation leaves the constant unchanged, so local0 becomes 0.
        int local0 = 946731283 - Integer.rotateRight(946731283, shift);
        // Parsed as ((local0 | h2) ^ (local0 & 0x1A1)) != h4, since & binds tighter than ^ and ^
        // tighter than |.
        if (((local0 | h2) ^ local0 & 0x1A1) != h4) {
            int local1 = h2 - ((Integer.lowestOneBit(key) ^ h4) + h4 * h2);
            h2 = local1 + Integer.rotateRight(local0, local1 & 0x1F);
        } else {
            h4 ^= h2 >> (seed & 0x1F) ^ Integer.rotateLeft(h2, shift);
        }
        return Integer.rotateLeft(local0, 18) ^ h4 ^ h2;
    }

    /**
     * Splits the first 64 characters, in reading order, into consecutive pieces, closing a piece
     * after a character whenever the low three bits of the mixed state are zero. Joining the
     * returned pieces gives back that prefix, no piece is empty, and null or empty text gives an
     * empty list.
     */
    public List<String> splitChunks(String text) {
        int h0 = seed;
        int h1 = 946731340;
        int h2 = Integer.reverseBytes(h0) ^ 0x386DF94C;
        String safe = text == null ? "" : text;
        int n = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = safe.charAt(i);
            int userOne = h0 ^ (Integer.reverse(h1) ^ h1);
            int sum = h2 + (h1 + ch);
            // Parsed as sum ^ ((sum - sum) - (sum - ch)), which is sum ^ (ch - sum).
            h2 = sum ^ sum - sum - (sum - ch);
            for (int r = 0; r < 4; r++) {
                int twice = h2 + h2;
                // userOne | userOne equals userOne and & binds before ^, so the added term is
                // userOne ^ (userOne & 0x350).
                h1 ^= twice * 763 + ((userOne | userOne) ^ userOne & 0x350);
                h2 ^= twice * 523;
            }

            h0 = (userOne + seed) * 519 + seed - h2 * h2;
            // Appends ch and copies the buffer into a new builder with the same text, so cur
            // always holds the open piece.
            String mapped = cur.append(ch).toString();
            cur = new StringBuilder(mapped);
            int mix = Integer.rotateLeft(h1, 21) - h2 ^ h0;
            // Only a mix whose bits 0, 1 and 2 are clear, such as 8 or 16, closes the piece here;
            // 9 does not.
            if ((mix & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the characters after the last cut, so every character read ends up in exactly
        // one piece.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count)) longs, so a negative count gives an empty list and count 100
     * gives 64 values. count also sets h0, so counts 64 and 100 start from different states. Each
     * value packs a mixed int above the unsigned bits of h1.
     */
    public List<Long> generateLongs(int count) {
        int h0 = seed ^ count;
        int h1 = 946731624;
        int h2 = Integer.bitCount(h0) ^ 0x386DFA68;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int next = h1 + ((h1 + h0) * 411 - (h0 >>> (seed & 0x1F)));
            // Parsed as h0 - h2 - ((h0 & 0x2DE) ^ (h0 | i)), which mixes the position i into h0.
            h0 = h0 - h2 - (h0 & 0x2DE ^ (h0 | i));
            h1 = (h0 + next + (Integer.reverse(next) ^ h2) ^ next) + (h0 + i);
            for (int r = 0; r < 2; r++) {
                // The sum wraps before the comparison, so this is not the same as h0 <= 0; h0 = 1
                // with h1 = Integer.MAX_VALUE wraps to MIN_VALUE and takes this branch.
                if (h0 + h1 <= h1) {
                    h1 -= (h0 + h2) * 87;
                } else {
                    h0 -= Integer.rotateRight(h0, seed & 0x1F) + h0 * h0;
                }
            }

            for (int r = 3; r >= 0; r--) {
                if (((h1 | h2) ^ h1 & 0x15D) > h2) {
                    h1 = Integer.rotateRight(h1, i & 0x1F) + ((h0 | h2) ^ h0 & 0x3E);
                } else {
                    h1 += Integer.bitCount(r) ^ h1;
                }
            }

            // Upper half is (rotateLeft(h1, 15) + h2) ^ h0; the mask on h1 keeps its sign from
            // spreading into that upper half.
            long val = ((long) (Integer.rotateLeft(h1, 15) + h2 ^ h0) << 32) ^ (h1 & 0xFFFFFFFFL);
            out.add(val);
        }
        return out;
    }

    /**
     * Returns running totals: out[i] is the sum of the first i + 1 mixed 64-bit pieces, and long
     * overflow wraps silently. Pieces 5, -2 and 10 would give 5, 3 and 13. A null input gives an
     * empty array.
     */
    public long[] cumulativeLongs(int[] values) {
        int h0 = seed;
        int h1 = 946731081;
        int h2 = Integer.reverseBytes(h0) ^ 0x386DF849;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int vi = values[i];
            // (h2 + seed) & 3 is 0..3; values 0 and 1 have their own cases, and 2 and 3 share the
            // default.
            switch ((h2 + seed) & 3) {
                case 0:
                    h0 -= h2 - h1;
                    break;
                case 1:
                    h1 -= seed * h1;
                    break;
                default:
                    h0 -= h2 - h2;
            }
            int next = h2 + Integer.rotateLeft(h0, h2 & 0x1F);
            h1 += h0;
            h2 = next - ((h1 | next) ^ h1 & 0x2D8);
            // Upper half is rotateLeft(h1, 17) ^ h0 ^ h2, lower half the unsigned bits of h1.
            long piece = ((long) (Integer.rotateLeft(h1, 17) ^ h0 ^ h2) << 32) ^ (h1 & 0xFFFFFFFFL);
            acc += piece;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Maps each of up to 32 inputs to one output int at the same index. h1, h2 and h0 carry
     * between elements, so an output can depend on earlier inputs as well. A null input gives an
     * empty array.
     */
    public int[] transformInts(int[] values) {
        int h0 = seed;
        int h1 = 946731526;
        int h2 = Integer.reverseBytes(h0) ^ 0x386DFA06;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int vi = values[i];
            h1 -= ((h1 | seed) ^ (h1 & 0x21D)) + Integer.rotateRight(h1, seed & 0x1F);
            for (int r = 0; r < 4; r++) {
                h0 ^= h2 + h0 - (h2 - h1);
            }

            // h1 ^ h1 is zero, so this reduces to h0 = h0 - (h0 + vi), which is -vi with
            // wraparound; for vi = 5, h0 becomes -5.
            h0 -= h0 + vi ^ (h1 ^ h1);
            h2 = h2 * h1 + h1 * h1;
            for (int r = 4; r > 0; r--) {
                // h1 & 0x1F fixes one left-shift distance for all four rounds, and each round's h2
                // feeds the h0 update beside it.
                h2 = (h2 << (h1 & 0x1F)) + ((h0 | vi) ^ (h0 & 0x388));
                h0 -= h0 - h2 + (Integer.reverseBytes(r) ^ h1);
            }

            // Evaluated as (rotateLeft(h1, 28) - h2) ^ h0.
            out[i] = Integer.rotateLeft(h1, 28) - h2 ^ h0;
        }
        return out;
    }

    /**
     * Four rounds test bitCount(h2) ^ h0 against h2 and either fold h0 into h1 or reset h2 to seed
     * + h0; a three-way switch and two multiply steps then derive the result.
     */
    public int mixCode(int key) {
        int h0 = seed ^ key;
        int h1 = 946731197;
        int h2 = Integer.bitCount(h0) ^ 0x386DF8BD;
        for (int r = 0; r < 4; r++) {
            if ((Integer.bitCount(h2) ^ h0) > h2) {
                h1 ^= h1 + h1 + (h1 ^ h0);
            } else {
                h2 = seed + h0;
            }
        }

        // & binds before ^ and ^ before |, giving (h1 & 0x246) ^ (h1 | h2).
        int local2 = h1 & 0x246 ^ (h1 | h2);
        // (local2 * h0) & 3 is 0..3; values 2 and 3 both take the default branch.
        switch (local2 * h0 & 3) {
            case 0:
                h2 += (h2 >> (seed & 0x1F)) - (key ^ local2);
                break;
            case 1:
                h0 -= h0 - local2;
                break;
            default:
                h2 -= (seed | h2) ^ h2 & 0x22D;
        }
        // Parsed as h0 + (((local2 | h0) ^ (local2 & 0x2A3)) + (h2 + local2) * 449).
        int h3 = h0 + (((local2 | h0) ^ local2 & 0x2A3) + (h2 + local2) * 449);
        int h4 = h3 - (h3 + local2) * 537;
        int mix = h4 + (Integer.reverse(h4) ^ h2);
        return Integer.rotateLeft(local2, 18) ^ mix ^ h2;
    }

    /**
     * Counts up to 32 tokens under a composite key: the trimmed token followed by a hex tail of
     * 0..1f from the running state, so one token can land under different keys at different
     * positions. Keys keep the order of their first appearance, and a null token counts under a
     * key that has an empty prefix.
     */
    public Map<String, Integer> countOccurrences(String[] items) {
        int h0 = seed;
        int h1 = 946730918;
        int h2 = Integer.bitCount(h0) ^ 0x386DF7A6;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String token = items[i];
            // The state uses hashCode of the untrimmed token, with null as 0, while the key below
            // uses the trimmed text, so " a" and "a" share a key prefix but feed different hashes.
            int base = token == null ? 0 : token.hashCode();
            h0 += Integer.lowestOneBit(base) ^ h0;
            int next = h2 + ((h2 + base) * 837 + (h1 + h2) * 245);
            h2 = next ^ (next - base ^ next * next);
            if ((Integer.bitCount(h0) ^ h0) < 21) {
                h1 ^= h0 >>> (base & 0x1F) ^ h0 >> (h2 & 0x1F);
            } else {
                h0 = h2 * h2 + (h2 - 1);
            }

            h1 -= (h0 | h1) ^ (h0 & 0x30);
            String safeToken = items[i];
            String left = safeToken == null ? "" : safeToken.trim();
            // Parsed as ((rotateLeft(h1, 2) + h2) ^ h0) & 0x1F; toHexString writes 0..31 as
            // "0".."1f", so token " ab " with tail 26 becomes key "ab1a".
            int tail = (Integer.rotateLeft(h1, 2) + h2 ^ h0) & 0x1F;
            String key = left + Integer.toHexString(tail);
            Integer prev = counts.get(key);
            // The first sighting of a key stores 1 and each repeat adds 1 to it.
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Three rounds with r = 3, 2, 1 branch on h2 - seed <= r and update either h1 or h0; the
     * result then mixes rotations of h1 by key & 0x1F and of h4 by seed & 0x1F.
     */
    public int mixRound(int key) {
        int h0 = seed ^ key;
        int h1 = 946731239;
        int h2 = Integer.bitCount(h0) ^ 0x386DF8E7;
        for (int r = 3; r > 0; r--) {
            // h2 is not changed in this loop, so only the falling threshold r can switch the
            // branch from one round to the next.
            if (h2 - seed <= r) {
                h1 ^= h1 - seed + (h1 ^ h0);
            } else {
                h0 -= ((h1 | r) ^ (h1 & 0x27D)) - (seed + h2);
            }
        }

        int h3 = h0 + (h2 * h2 ^ h0 * h1);
        int h4 = h2 - ((h1 | h3) ^ (h1 & 0x8A));
        int twice = h4 + h4;
        int shift = key & 0x1F;
        // Parsed as (h3 ^ (twice * 267 + rotateRight(h1, shift))) - (twice ^ rotateRight(h4, seed
        // & 0x1F)).
        int mix = (h3 ^ twice * 267 + Integer.rotateRight(h1, shift)) - (twice ^ Integer.rotateRight(h4, seed & 0x1F));
        int tail = h4 + Integer.rotateRight(h1, shift);
        // Evaluated as (rotateLeft(h1, 7) + tail) ^ mix.
        return Integer.rotateLeft(h1, 7) + tail ^ mix;
    }

    /**
     * Reads the first 64 characters from last to first and splits them into pieces in that
     * reversed order, so for "abcd" the joined pieces spell "dcba". A piece closes when the low
     * two bits of the mix are zero; null or empty text gives an empty list.
     */
    public List<String> chunkByHash(String text) {
        int h1 = 946731349;
        int h2 = Integer.bitCount(seed) ^ 0x386DF955;
        String safe = text == null ? "" : text;
        int n = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] shifts = new int[2];
            char ch = safe.charAt(n - 1 - i);
            // h0 is recomputed for each character from seed and h2 rather than carried over, while
            // h1 and h2 carry between characters.
            int h0 = seed ^ h2;
            int h3 = h2 ^ h1 * ch;
            shifts[0] = h3 + h0;
            // h1 - h1 is zero, so the second round below rotates h0 by 0 and adds h0 itself plus
            // seed * h3.
            shifts[1] = h1 - h1;
            for (int r = 0; r < 2; r++) {
                h1 += Integer.rotateRight(h0, shifts[r] & 0x1F) + seed * h3;
            }

            h2 = h3 - ((h1 | seed) ^ (h1 & 0x92));
            h1 += (h0 ^ ch) + (seed + h0) * 373;
            int local0 = h0 - (Integer.rotateRight(h0, h0 & 0x1F) - (h2 ^ ch));
            String mapped = cur.append(ch).toString();
            cur = new StringBuilder(mapped);
            int mix = Integer.rotateLeft(h1, 27) + h2 ^ local0;
            // Only a mix with bits 0 and 1 clear, such as 4 or 8, closes the piece.
            if ((mix & 3) == 0) {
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
     * Walks the first 32 values from the last back to the first, assigning each to one of 11
     * buckets and storing vi ^ h2. Key order in the result follows first use during that backward
     * walk, and a null input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByReverse(int[] values) {
        int h0 = seed;
        int h1 = 946731271;
        int h2 = Integer.reverse(h0) ^ 0x386DF907;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int vi = values[n - 1 - i];
            int low = h0 ^ Integer.lowestOneBit(seed);
            // Parsed as low ^ ((low ^ h2) - (h2 << (vi & 0x1F))), so vi enters only through its
            // low five bits as a shift distance.
            int h3 = low ^ (low ^ h2) - (h2 << (vi & 0x1F));
            h1 = (Integer.reverseBytes(h1) ^ h3) + Integer.rotateRight(h1, h3 & 0x1F);
            int h4 = h2 + (((h1 | h3) ^ h1 & 0x368) - (h2 + seed))
                    - ((h3 >> (seed & 0x1F)) + ((h1 | h1) ^ h1 & 0x11D));
            int local0 = h3 - (h1 * h1 - (h4 - h3));
            h2 = h4 ^ Integer.rotateLeft(h1, seed & 0x1F) + ((h1 | h4) ^ h1 & 0xE5);
            int mix;
            // The sum wraps before the comparison; the first branch also feeds local0 back into h1
            // before computing mix.
            if (h2 + local0 < h1) {
                h1 += h1 ^ local0;
                mix = (seed ^ local0) - h2 * h1;
            } else {
                mix = seed ^ h1 ^ (h2 ^ h2);
            }
            h0 = local0 - mix;
            // The sign bit is cleared before % 11, so bucket lies in 0..10.
            int bucket = ((Integer.rotateLeft(h1, 3) ^ h0 ^ h2) & Integer.MAX_VALUE) % 11;
            List<Integer> listHere = out.get(bucket);
            if (listHere == null) {
                listHere = new ArrayList<Integer>();
                out.put(bucket, listHere);
            }
            listHere.add(vi ^ h2);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in reading order, into pieces, closing one whenever bit 1 of
     * the mix is zero, and returns them as an array. Joined, the pieces give that prefix back;
     * null or empty text gives an empty array.
     */
    public String[] splitTokens(String text) {
        int h0 = seed;
        int h1 = 946731174;
        int h2 = Integer.bitCount(h0) ^ 0x386DF8A6;
        String safe = text == null ? "" : text;
        int n = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = safe.charAt(i);
            // Parsed as h0 + ((h1 + h2) * 789 - (h0 >> (h2 & 0x1F))), with an arithmetic shift
            // that copies h0's sign bit.
            int local0 = h0 + ((h1 + h2) * 789 - (h0 >> (h2 & 0x1F)));
            Integer.rotateRight(local0, h1 & 0x1F);
            for (int r = 0; r < 2; r++) {
                h1 ^= local0 << (local0 & 0x1F);
            }

            for (int r = 0; r < 2; r++) {
                int step = h1 ^ (h1 + seed) * 799;
                h1 = step ^ (Integer.bitCount(seed) ^ h2) - (local0 >>> (step & 0x1F));
            }

            int local1 = (h2 + local0) * 349 + (h2 + ch) * 137;
            int local2 = local0 - (local1 + h1) * 197;
            // & binds before ^ and ^ before |, so this is ((local2 & 0x31A) ^ (local2 | local1)) +
            // (local2 ^ h1).
            h0 = (local2 & 0x31A ^ (local2 | local1)) + (local2 ^ h1);
            h2 = (Integer.highestOneBit(h0) ^ h1) + local1;
            String mapped = cur.append(ch).toString();
            cur = new StringBuilder(mapped);
            int mix = Integer.rotateLeft(h1, 16) - h2 ^ h0;
            // Only bit 1 is tested, so a mix of 5 (binary 101) closes the piece and 6 (binary 110)
            // does not.
            if ((mix & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        // toArray with an array of exactly out.size() entries fills and returns that same array.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns a new array of min(length, 32) bytes, each the low eight bits of a mixed int drawn
     * from a state that mixKey and seed start. data is only read, and a null input gives an empty
     * array.
     */
    public byte[] transformBytes(byte[] data, int mixKey) {
        int h0 = mixKey ^ seed;
        int h1 = 946731120;
        int h2 = Integer.reverseBytes(h0) ^ 0x386DF870;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            h1 += (h2 ^ h1 - seed) * h1;
            int rotated = 0;
            for (int r = 0; r < 3; r++) {
                rotated = Integer.rotateLeft(h1, h0 & 0x1F);
                // h0 changes every round, so the rotation distance h0 & 0x1F can differ in each of
                // the three rounds; rotated keeps the last round's value for the line below.
                h0 -= rotated * h0;
            }

            h2 = rotated - h1 - (Integer.reverse(rotated) ^ h1) ^ rotated;
            // The (byte) cast keeps only the low 8 bits, so 0x1FF becomes (byte) 0xFF, which is
            // -1.
            out[i] = (byte) (Integer.rotateLeft(h1, 22) ^ h0 ^ h2);
        }
        return out;
    }

    /**
     * Derives one int from key through two branch points: the first adjusts h3 or h4, and the
     * second picks how local1 is built from the updated values.
     */
    public int mixSeed(int key) {
        int h0 = seed ^ key;
        int h1 = Integer.reverseBytes(h0) ^ 0x386DF8FD;
        int h2 = h0 ^ (h0 + h1) * 201;
        int h3 = h1 - (h1 ^ h2);
        int local0 = 946731261 + (h2 + h3);
        int h4 = local0 ^ h2 * h2 - Integer.rotateRight(local0, h2 & 0x1F);
        if ((seed ^ h4) < h2) {
            h3 -= h2 + key;
        } else {
            // highestOneBit(1) is 1, so this subtracts (1 ^ h4) plus ((seed | h4) ^ (h4 & 0x38C)).
            h4 -= (Integer.highestOneBit(1) ^ h4) + ((seed | h4) ^ h4 & 0x38C);
        }

        int local1;
        if (Integer.rotateLeft(h2, h3 & 0x1F) != h4) {
            int local2 = h2 + ((h2 + h3) * 31 ^ (h3 ^ h2));
            // Parsed as ((key | local2) ^ (local2 & 0x273)) ^ local2.
            local1 = (key | local2) ^ local2 & 0x273 ^ local2;
        } else {
            // h2 - (h2 - h4) equals h4 under wraparound, so local1 takes the value of h4 here.
            local1 = h2 - (h2 - h4);
        }

        // h3 - (local1 + h3) equals -local1 with wraparound.
        int tail = h3 - (local1 + h3);
        return local1 ^ Integer.rotateLeft(h4, 22) ^ tail;
    }

    /**
     * Splits the first 64 characters, in reading order, into pieces, closing one whenever bit 1 of
     * the mix is zero, and returns them as an array; null or empty text gives an empty array.
     */
    public String[] splitSegments(String text) {
        int h0 = seed;
        int h1 = 946731116;
        int h2 = Integer.reverse(h0) ^ 0x386DF86C;
        String safe = text == null ? "" : text;
        int n = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = safe.charAt(i);
            // h1 ^ h1 is zero, so local0 equals h1.
            int local0 = h1 ^ (h1 ^ h1);
            // Parsed as h2 -= (h0 + h0) ^ (local0 + seed).
            h2 -= h0 + h0 ^ local0 + seed;
            h1 = local0 - ((local0 ^ h2) + (seed ^ h2));
            for (int r = 0; r < 2; r++) {
                h0 = seed + h1;
            }

            String mapped = cur.append(ch).toString();
            cur = new StringBuilder(mapped);
            // Evaluated as rotateLeft(h1, 3) ^ h0 ^ h2; as in splitTokens, only bit 1 decides the
            // cut.
            int mix = Integer.rotateLeft(h1, 3) ^ h0 ^ h2;
            if ((mix & 2) == 0) {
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
     * Scales each of up to 32 doubles by a factor from 1 to 128 divided by |h2| + 1, where the
     * state evolves from seed alone and each input serves as the multiplicand. A null input gives
     * an empty array.
     */
    public double[] weighDoubles(double[] values) {
        int h0 = seed;
        int h1 = 946730846;
        int h2 = Integer.bitCount(h0) ^ 0x386DF75E;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            int local0 = h1 ^ h0 * h0 + ((h0 | h1) ^ h0 & 0x125);
            h1 = local0 - (h0 + local0);
            // Two rounds with r = 1 then 0; highestOneBit(1) is 1 and highestOneBit(0) is 0, so
            // only the first round XORs h2 with 1 before adding it to h0.
            for (int r = 1; r >= 0; r--) {
                h2 = (Integer.reverseBytes(seed) ^ h1) - (h2 ^ Integer.reverse(h1));
                h0 += Integer.highestOneBit(r) ^ h2;
            }

            h2 ^= (h1 | h1) ^ (h1 & 0x28E);
            // Same form as in scaleValues: factor from ((rotateLeft(h1, 3) - h2) ^ h0) & 0x7F plus
            // 1, divisor |h2| + 1, at least 1 even for Integer.MIN_VALUE.
            out[i] = values[i] * (((Integer.rotateLeft(h1, 3) - h2 ^ h0) & 0x7F) + 1.0d) / (Math.abs((double) h2) + 1.0d);
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count)) longs, with count also mixed into the starting state. Each
     * value packs rotateLeft(h2, 31) ^ h0 ^ h1 above the unsigned bits of h2.
     */
    public List<Long> generateHashes(int count) {
        int h0 = seed ^ count;
        int h1 = Integer.reverse(h0) ^ 0x386DF80D;
        int h2 = 946731021;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // Each of the four rounds lowers h2 by (h1 + h0) * 183 and then sets h1 = h2 ^ h0, so
            // h1 always follows the latest h2.
            for (int r = 0; r < 4; r++) {
                h2 -= (h1 + h0) * 183;
                h1 = h2 ^ h0;
            }

            int product = h0 * seed;
            // >>> shifts product logically, so for any distance above 0 the shifted term is
            // nonnegative.
            h0 = product + ((product >>> (h1 & 0x1F)) + (Integer.lowestOneBit(seed) ^ h1));
            for (int r = 0; r < 3; r++) {
                int local0 = seed ^ h1 ^ (Integer.reverseBytes(h2) ^ h1);
                h0 = local0 ^ seed + h2 - Integer.rotateRight(h2, local0 & 0x1F);
            }

            // Parsed as (h1 + ((h2 + i) * 691 ^ rotateRight(h2, h2 & 0x1F))) ^ (h0 ^ i), with the
            // index entering twice.
            h1 = h1 + ((h2 + i) * 691 ^ Integer.rotateRight(h2, h2 & 0x1F)) ^ (h0 ^ i);
            long val = ((long) (Integer.rotateLeft(h2, 31) ^ h0 ^ h1) << 32) ^ (h2 & 0xFFFFFFFFL);
            out.add(val);
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count)) longs, with count mixed into h0; back counts from n - 1 down
     * to 0 and feeds both h1 and the branch choice.
     */
    public List<Long> generateChecksums(int count) {
        int h0 = seed ^ count;
        int h1 = Integer.reverseBytes(h0) ^ 0x386DF7BA;
        int h2 = 946730938;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int back = n - 1 - i;
            int local0 = h0 ^ h0 - seed;
            h1 ^= (Integer.reverse(seed) ^ h2) + (h1 + back);
            // h1 ^ h1 is zero, so the test is back != 0: for count 3, back values 2 and 1 take
            // this branch and the last position, with back 0, takes the else branch.
            if ((h1 ^ h1) != back) {
                int sq = h2 + local0 * local0;
                // sq ^ sq is zero, leaving h2 equal to sq.
                h2 = sq - (sq ^ sq);
            } else {
                h2 += h1 * h2;
            }

            for (int r = 0; r < 2; r++) {
                // A distance of 0 subtracts h1 from itself and sets it to zero; larger distances
                // subtract a logically shifted, nonnegative part.
                h1 -= h1 >>> (h2 & 0x1F);
                local0 -= h2 ^ h1;
            }

            h0 = local0 ^ ((h1 | h1) ^ h1 & 0x395) + ((seed | h1) ^ h1 & 0x102);
            // Upper half (rotateLeft(h2, 8) + h1) ^ h0, lower half the unsigned bits of h2.
            long val = ((long) (Integer.rotateLeft(h2, 8) + h1 ^ h0) << 32) ^ (h2 & 0xFFFFFFFFL);
            out.add(val);
        }
        return out;
    }

    /**
     * Returns running totals of up to 32 mixed 64-bit pieces, where out[i] sums pieces 0..i and
     * long overflow wraps. A null input gives an empty array.
     */
    public long[] accumulateLongs(int[] values) {
        int h0 = seed;
        int h1 = 946730905;
        int h2 = Integer.reverse(h0) ^ 0x386DF799;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int vi = values[i];
            // & binds before ^ and ^ before |, so each bracket reads ((x | y) ^ (x & mask)).
            int local1 = h1 ^ ((h1 | h0) ^ h1 & 0x1F2) - ((h0 | h0) ^ h0 & 0x28C);
            // The product seed * h2 wraps before it is compared, and only an exact match rebuilds
            // h1 from the bit-reversed vi.
            if (seed * h2 == local1) {
                h1 = local1 ^ Integer.reverse(vi);
                h2 ^= seed + h2 ^ h0 - h2;
            } else {
                h1 = local1 ^ (Integer.lowestOneBit(h2) ^ h0);
            }

            // (h0 ^ h1) & 3 is 0..3; cases 0, 1 and 2 have their own branch and 3 takes the
            // default.
            int switchVal = (h0 ^ h1) & 3;
            switch (switchVal) {
                case 0:
                    h0 ^= Integer.rotateRight(h0, vi & 0x1F) ^ h1 * h1;
                    break;
                case 1:
                    h2 -= Integer.rotateRight(h2, h0 & 0x1F);
                    break;
                case 2:
                    h0 += h0 - seed;
                    break;
                default:
                    h0 += Integer.reverseBytes(h1) ^ h1 ^ h2 >>> (seed & 0x1F);
            }

            int local2 = h2 ^ Integer.reverseBytes(h1);
            h2 = local2 ^ (h1 - vi ^ (Integer.reverseBytes(seed) ^ local2));
            // Upper half (rotateLeft(h1, 22) - h2) ^ h0, lower half the unsigned bits of h1.
            long local0 = ((long) (Integer.rotateLeft(h1, 22) - h2 ^ h0) << 32) ^ (h1 & 0xFFFFFFFFL);
            acc += local0;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Runs one round of updates to h2 and h3, then folds them with h0 and key into a single
     * rotated int.
     */
    public int mixHash(int key) {
        int h0 = seed ^ key;
        int h2 = Integer.bitCount(h0) ^ 0x386DF6A0;
        int h3 = 946730656;
        for (int r = 0; r < 1; r++) {
            h2 += Integer.rotateRight(h2, h3 & 0x1F) + (h2 + key);
            h3 -= ((h0 | h3) ^ (h0 & 0xAF)) - ((h2 | h2) ^ (h2 & 0x33));
        }

        int y = h0 * h3;
        // Parsed as rotateLeft(y * h2 - ((h3 ^ (h2 << (h2 & 0x1F))) + key) * 105, 26) ^ y ^ h2.
        return Integer.rotateLeft(y * h2 - ((h3 ^ h2 << (h2 & 0x1F)) + key) * 105, 26) ^ y ^ h2;
    }

    /**
     * Copies each entry into a new insertion-ordered map under prefix + key + a hex suffix. The
     * suffix comes from state, h0 and h1, which advance once per entry without reading the key, so
     * it follows the entry's position in source's iteration order. A null source gives an empty
     * map and a null prefix counts as empty.
     */
    public Map<String, String> prefixEntries(Map<String, String> source, String prefix) {
        int state = seed;
        int h0 = Integer.reverse(state) ^ 0x386DF8F0;
        int h1 = 946731248;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (source == null) {
            return out;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : source.entrySet()) {
            String key = String.valueOf(e.getKey());
            h0 += h1 + h0 + (Integer.reverse(h0) ^ h0);
            for (int r = 0; r < 2; r++) {
                // state * state wraps on overflow; both rounds subtract the same h0 term but
                // square a state that changes between them.
                state -= ((h0 | h0) ^ (h0 & 0x2C5)) + state * state;
            }

            h1 = (state + h0) * 491;
            state += (h1 + h1) * 347 - ((h0 | state) ^ (h0 & 0x2D2));
            String mapped = safePrefix + key + Integer.toHexString(Integer.rotateLeft(h1, 19) ^ state ^ h0);
            // A later entry whose rewritten key repeats an earlier one replaces its value while
            // the key keeps its first position.
            out.put(mapped, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Combines a and b into one int; a and b enter symmetrically through h0, and a also enters the
     * comparison and both branch formulas directly.
     */
    public int combineInts(int a, int b) {
        int h0 = b ^ a ^ seed;
        int h1 = 946731197;
        int h2 = Integer.bitCount(h0) ^ 0x386DF8BD;
        Integer.lowestOneBit(a);
        Integer.lowestOneBit(h2);
        // seed ^ h0 stays fixed in this loop, so the four rounds add 4 * (seed ^ h0) to h2 with
        // wraparound.
        for (int r = 0; r < 4; r++) {
            h2 += seed ^ h0;
        }

        int h3;
        // The subtraction wraps before comparing with a; the first branch rewrites both h1 and h3,
        // the second only h3.
        if (h2 - 946731197 < a) {
            h1 = 0x386DF8BD ^ (Integer.highestOneBit(h2) ^ h2);
            h3 = h0 - ((a | h2) ^ (h2 & 0x2A9));
        } else {
            h3 = h2 ^ Integer.reverse(a);
        }

        int h4 = (h1 + h1) * 797 ^ h3 * h1 ^ h3;
        int h5 = h4 - (h1 * h4 + (h1 + h2));
        int h6 = h2 - ((seed | h1) ^ (h1 & 0x2E6));
        // Parsed as h5 ^ (rotateLeft(h1, 13) + h6).
        return h5 ^ Integer.rotateLeft(h1, 13) + h6;
    }

    /**
     * Assigns each of up to 32 values to one of 5 buckets and stores vi ^ h2, returning the
     * buckets in ascending key order. A null input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] values) {
        int h0 = seed;
        int h1 = 946731536;
        int h2 = Integer.reverseBytes(h0) ^ 0x386DFA10;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // A TreeMap keeps bucket keys in numeric order, so iteration runs 0, 1, 2, 3, 4 over
        // whichever buckets are present, unlike the insertion-ordered maps of the other grouping
        // methods.
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int vi = values[i];
            // & binds before ^ and + before ^, so this subtracts ((h0 | h2) ^ (h0 & 0x91)) ^ (h0 +
            // h2).
            h1 -= (h0 | h2) ^ h0 & 0x91 ^ h0 + h2;
            int h3 = h0 - (h2 << (seed & 0x1F));
            for (int r = 0; r < 4; r++) {
                if ((h3 ^ h1) < h1) {
                    h1 -= h1 - h1;
                } else {
                    h3 = h1 + h2;
                }
            }

            int local0 = h3 ^ (Integer.bitCount(vi) ^ h1);
            int local1 = local0 ^ Integer.rotateLeft(local0, vi & 0x1F);
            // local1 - (local1 - vi) equals vi under wraparound, so h0 takes the current value.
            h0 = local1 - (local1 - vi);
            // The sign bit is cleared before % 5, so bucket is 0..4; a mix of -1 masks to
            // 2147483647, and 2147483647 % 5 = 2.
            int bucket = ((Integer.rotateLeft(h1, 23) - h2 ^ h0) & Integer.MAX_VALUE) % 5;
            List<Integer> listHere = out.get(bucket);
            if (listHere == null) {
                listHere = new ArrayList<Integer>();
                out.put(bucket, listHere);
            }
            listHere.add(vi ^ h2);
        }
        return out;
    }

    /**
     * Counts up to 32 tokens under a key made of the trimmed token and a hex tail of 0..1f from
     * the running state, keeping first-appearance order; a null token uses hash 0 and an empty
     * prefix.
     */
    public Map<String, Integer> countHashed(String[] items) {
        int h0 = seed;
        int h1 = 946730709;
        int h2 = Integer.bitCount(h0) ^ 0x386DF6D5;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String token = items[i];
            int h = token == null ? 0 : token.hashCode();
            for (int r = 0; r < 2; r++) {
                // The product h2 * h0 wraps before the comparison, which decides per round whether
                // h2 or h1 changes.
                if (h2 * h0 > h2) {
                    h2 += (h2 | h2) ^ h2 & 0x26A ^ h0 >> (seed & 0x1F);
                } else {
                    h1 = (h0 ^ h1) - h1 * seed;
                }
            }

            h0 ^= (h1 | h0) ^ (h1 & 0x20E);
            h2 -= (h0 + h2) * 519;
            for (int r = 0; r < 4; r++) {
                int local0 = h2 + Integer.rotateRight(h2, h1 & 0x1F);
                h2 = local0 ^ (h0 + h1) * 555 + (local0 << (h0 & 0x1F));
            }

            // Parsed as h1 += (h1 - h) - (h0 >>> (seed & 0x1F)); this is where the token's hash
            // enters the state.
            h1 += h1 - h - (h0 >>> (seed & 0x1F));
            String safeToken = items[i];
            String left = safeToken == null ? "" : safeToken.trim();
            // Parsed as ((rotateLeft(h1, 5) + h2) ^ h0) & 0x1F, giving tails "0" to "1f" after
            // toHexString.
            int tail = (Integer.rotateLeft(h1, 5) + h2 ^ h0) & 0x1F;
            String key = left + Integer.toHexString(tail);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Maps each of up to 32 inputs to one output int at the same index, with h0, h1 and h2 carried
     * across elements. A null input gives an empty array.
     */
    public int[] transformArray(int[] values) {
        int h0 = seed;
        int h1 = 946731319;
        int h2 = Integer.reverseBytes(h0) ^ 0x386DF937;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int vi = values[i];
            for (int r = 0; r < 1; r++) {
                // The loop runs once with r = 0, and rotateLeft(h0, 0) is h0, so the test is h0 >
                // 13.
                if (Integer.rotateLeft(h0, r) > 13) {
                    h2 -= Integer.reverseBytes(h2) ^ h0 ^ (h2 + h2) * 859;
                } else {
                    h2 += h1 * h1 - (h1 << (h1 & 0x1F));
                }
            }

            int local0 = h1 + (h1 + h0);
            h0 -= Integer.rotateLeft(local0, h2 & 0x1F);
            int local1 = local0 + (h2 + h2);
            // local1 * local1 wraps on overflow, so local2 is the wrapped value of local1 + local1
            // squared.
            int local2 = local1 + local1 * local1;
            int[] parts = new int[2];
            parts[0] = Integer.lowestOneBit(vi) ^ local2;
            // parts[1] shifts local2 left by seed's low five bits, so it is fixed for a given seed
            // and local2.
            parts[1] = local2 << (seed & 0x1F);
            for (int r = 0; r < 2; r++) {
                h2 -= parts[r] ^ local2;
            }
            h1 = local2 - (vi ^ h2);
            // Evaluated as rotateLeft(h1, 18) ^ h0 ^ h2.
            out[i] = Integer.rotateLeft(h1, 18) ^ h0 ^ h2;
        }
        return out;
    }

    /**
     * First passes key through a new HashMixer10 instance, then runs two four-round loops over
     * that result combined with seed and returns a fold of local0, local1 and h2.
     */
    public int mixWithHelper(int key) {
        int h0 = new HashMixer10().mixInt(key);
        int h1 = seed ^ h0;
        int h2 = Integer.reverseBytes(h1) ^ 0x386DF8B7;
        int h3 = 946731191 - (0x386DF8B7 ^ h0);
        for (int r = 0; r < 4; r++) {
            // Parsed as ((h2 | h3) ^ (h3 & 0x259)) ^ (reverseBytes(h1) ^ h2).
            h2 = (h2 | h3) ^ h3 & 0x259 ^ (Integer.reverseBytes(h1) ^ h2);
            h1 = (h1 + h2) * 403;
        }

        int local0 = h2 - h0;
        int local1 = h1 - (h2 ^ h2);
        for (int r = 0; r < 4; r++) {
            // local1 changes in the first branch, so the comparison is evaluated afresh in each of
            // the four rounds.
            if (Integer.rotateRight(local1, seed & 0x1F) != h2) {
                local1 -= Integer.rotateLeft(h2, local0 & 0x1F) ^ Integer.rotateRight(h2, h2 & 0x1F);
            } else {
                h2 ^= h2 + local1 - (h2 ^ local0);
            }
        }

        return Integer.rotateLeft(local0, 8) ^ local1 ^ h2;
    }

    /**
     * Counts up to 32 tokens under a key of the trimmed token plus a hex tail of 0..1f, in
     * first-appearance order; h0 and h1 carry across tokens and each token's hashCode drives the
     * shifts.
     */
    public Map<String, Integer> countHashes(String[] items) {
        int h0 = 946731316;
        int h1 = Integer.reverse(seed) ^ 0x386DF934;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String token = items[i];
            int h = token == null ? 0 : token.hashCode();
            // h & 0x1F picks a left shift of h0 from the token's hash; a null token has hash 0 and
            // leaves h0 unshifted.
            int shifted = h0 << (h & 0x1F);
            int local0 = shifted ^ h * shifted - (h1 << (h0 & 0x1F));
            int local1 = local0 ^ h0;
            h1 = local1 + (local0 - seed);
            // A left shift can move bits into or out of the sign position, so the shifted h1 can
            // compare either way against h1.
            if (h1 << (seed & 0x1F) < h1) {
                h0 += local0 - seed;
            } else {
                h0 = (h0 + local0) * 309;
            }

            int h2 = (seed + local0) * 565 - (h0 - local0);
            String safeToken = items[i];
            String left = safeToken == null ? "" : safeToken.trim();
            // Parsed as ((rotateLeft(h0, 18) - h1) ^ h2) & 0x1F.
            int tail = (Integer.rotateLeft(h0, 18) - h1 ^ h2) & 0x1F;
            String key = left + Integer.toHexString(tail);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Hashes up to 16 rows with up to 16 entries each, reading each row from its last entry to its
     * first and carrying h0 and h1 throughout. The lower 32 bits of the result are the constant
     * 946731317, so only the upper half depends on the matrix.
     */
    public long hashMatrix(int[][] matrix) {
        int h0 = seed;
        int h1 = Integer.bitCount(h0) ^ 0x386DF935;
        int n = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = matrix[i];
            // A null row is skipped without touching the state, so a matrix with null rows hashes
            // like the same matrix with those rows removed.
            if (row == null) {
                continue;
            }
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                // matrix[i] is row, and m - 1 - j visits its entries from index m - 1 down to 0,
                // so the row {1, 2, 3} is read as 3, 2, 1.
                int v = matrix[i][m - 1 - j];
                int h2 = h1 + (648019968 + (946731317 + v) * 923);
                for (int r = 0; r < 2; r++) {
                    // & binds before ^, giving (h2 | v) ^ (h2 & 0xB3) in the same form as the
                    // other masked brackets.
                    int local0 = (h2 | v) ^ (h2 & 0xB3);
                    int local1 = h2 + (local0 - (h0 >> (seed & 0x1F)));
                    h2 = local1 ^ h0 - local1;
                }

                h1 = h2 - (h2 + seed) * 719;
                int local2 = h0 ^ (Integer.lowestOneBit(seed) ^ 0x386DF935);
                h0 = local2 ^ local2 + local2 - (946731317 - h1);
            }
        }
        // The upper half is rotateLeft(946731317, 13) ^ h0 ^ h1, and the mask keeps the lower
        // constant from sign-extending into it.
        return ((long) (Integer.rotateLeft(946731317, 13) ^ h0 ^ h1) << 32) ^ (946731317 & 0xFFFFFFFFL);
    }

    /**
     * Counts up to 32 tokens under a key of the trimmed token plus a hex tail of 0..1f, in
     * first-appearance order, with a null token hashing as 0 and using an empty prefix.
     */
    public Map<String, Integer> countKeys(String[] items) {
        int h0 = seed;
        int h1 = 946731527;
        int h2 = Integer.reverseBytes(h0) ^ 0x386DFA07;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String token = items[i];
            int h = token == null ? 0 : token.hashCode();
            int local0 = h0 + (Integer.rotateRight(h0, h2 & 0x1F) + (h1 - h2));
            h0 = local0 - (seed + local0) * 625;
            for (int r = 0; r < 3; r++) {
                h2 ^= h0 ^ h1;
            }

            int local1 = h1 + (h2 * h1 - h2 * h2);
            h2 -= Integer.rotateRight(h2, seed & 0x1F);
            // Parsed as local1 ^ (rotateLeft(local1, seed & 0x1F) - rotateLeft(local1, h & 0x1F));
            // when both distances match the bracket is zero and h1 equals local1.
            h1 = local1 ^ Integer.rotateLeft(local1, seed & 0x1F) - Integer.rotateLeft(local1, h & 0x1F);
            String safeToken = items[i];
            String left = safeToken == null ? "" : safeToken.trim();
            // Parsed as (rotateLeft(h1, 25) ^ h0 ^ h2) & 0x1F.
            int tail = (Integer.rotateLeft(h1, 25) ^ h0 ^ h2) & 0x1F;
            String key = left + Integer.toHexString(tail);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Returns min(64, max(0, count)) longs, with count mixed into h0; h2 and h3 are rebuilt at
     * each position from the carried h0 and h1.
     */
    public List<Long> generateSequence(int count) {
        int h0 = seed ^ count;
        int h1 = 0x386DF6D1 ^ Integer.reverseBytes(h0);
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int h2 = h1 * seed + (h0 + h0) * 47;
            int h3 = h0 - ((seed + h0) * 541 + (h1 - h0));
            for (int r = 0; r < 2; r++) {
                // & binds before ^, so the left side is (h2 | h3) ^ (h2 & 0x18E), compared with 21
                // as a signed int.
                if (((h2 | h3) ^ h2 & 0x18E) > 21) {
                    h2 += h1 - h1 - (Integer.highestOneBit(seed) ^ h2);
                } else {
                    h3 ^= h3 * h2;
                }
            }
            int local0 = h3 - ((h2 + h2) * 909 + (Integer.highestOneBit(h2) ^ h1));
            h0 = local0 - (((seed | h2) ^ h2 & 0x2E0) + Integer.rotateLeft(local0, local0 & 0x1F));
            h1 ^= (h2 + h0) * 309;
            int tmp;
            // seed + h1 wraps before it is compared with the index i; the branch decides how tmp
            // is built.
            if (seed + h1 <= i) {
                h0 ^= Integer.rotateRight(h0, h2 & 0x1F) + (h1 + i);
                tmp = (h2 + i) * 229 + ((seed | h1) ^ h1 & 0xC2);
            } else {
                tmp = h0 * h0 - h1 * h1;
            }

            int local1 = h2 - tmp;
            // The lower half is local1's unsigned bits and the upper half (rotateLeft(local1, 20)
            // + h1) ^ h0; masking keeps local1's sign out of the upper half.
            out.add((local1 & 0xFFFFFFFFL) ^ ((long) (Integer.rotateLeft(local1, 20) + h1 ^ h0) << 32));
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in reading order, into pieces, closing one after each
     * character whose mix comes out even, and returns them as an array; null or empty text gives
     * an empty array.
     */
    public String[] splitByHash(String text) {
        int h0 = 0x386DF69C ^ Integer.bitCount(seed);
        String safe = text == null ? "" : text;
        int n = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = safe.charAt(i);
            // & binds before ^ and * before both, so h1 = (h0 & 0x27) ^ (h0 | ch) ^ (h0 * ch),
            // with ch promoted to int.
            int h1 = h0 & 0x27 ^ (h0 | ch) ^ h0 * ch;
            h0 = (h1 + seed) * 619;
            int local0 = h1 + (h0 + seed) * 573;
            Integer.highestOneBit(seed);
            for (int r = 0; r < 3; r++) {
                local0 -= Integer.bitCount(seed) ^ local0 ^ seed * local0;
            }

            String mapped = cur.append(ch).toString();
            cur = new StringBuilder(mapped);
            int mix = Integer.rotateLeft(local0, 24) ^ seed ^ h0;
            // Every even mix closes a piece: 6 closes and 7 does not.
            if ((mix & 1) == 0) {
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
     * Produces one printable character per input character, reading the first 64 from last to
     * first, so the output length is min(length, 64). A null text gives an empty string.
     */
    public String hashText(String text) {
        int h0 = seed;
        int h1 = 946731220;
        int h2 = Integer.reverse(h0) ^ 0x386DF8D4;
        String safe = text == null ? "" : text;
        int n = Math.min(safe.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = safe.charAt(n - 1 - i);
            int h3 = ((h0 ^ Integer.reverseBytes(h1)) + h2) * 965;
            // (bitCount(h1) ^ h3) & 3 gives 0..3, each matched by its own case label.
            switch ((Integer.bitCount(h1) ^ h3) & 3) {
                case 0:
                    h1 ^= ((h2 | h3) ^ h2 & 0x231) - (h3 - h3);
                    break;
                case 1:
                    h1 = (h2 + ch) * 705 - (Integer.highestOneBit(seed) ^ h3);
                    break;
                case 2:
                    h3 -= ((h1 | seed) ^ h1 & 0x27) - Integer.rotateRight(h1, seed & 0x1F);
                    break;
                case 3:
                    h3 = h2 * h2 + Integer.rotateRight(h1, seed & 0x1F);
                    break;
                default:
                    h1 = (Integer.lowestOneBit(h3) ^ h2) - ((h2 | h3) ^ h2 & 0x37E);
            }

            // Parsed as h3 ^ (((h2 | h3) ^ (h2 & 0x1A9)) - (h2 ^ h1)).
            int h4 = h3 ^ ((h2 | h3) ^ h2 & 0x1A9) - (h2 ^ h1);
            for (int r = 2; r > 0; r--) {
                h1 ^= (h4 ^ h4) - ((h2 | h1) ^ h2 & 0x110);
                int local0 = h1 - r;
                h2 = (h2 & 0x79 ^ (seed | h2)) + local0;
            }

            int rotated = Integer.rotateLeft(h2, h2 & 0x1F);
            h2 = (h2 ^ Integer.highestOneBit(h4)) + rotated;
            h0 = h4 + (h1 - ch + (Integer.bitCount(h4) ^ h2));
            // As in hashToText, (x & 0x3F) + 32 keeps each output character in 32..95.
            sb.append((char) (((Integer.rotateLeft(h1, 8) ^ h0 ^ h2) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns running totals of up to 32 mixed 64-bit pieces, where out[i] sums pieces 0..i with
     * long overflow wrapping; a null input gives an empty array.
     */
    public long[] accumulateHashes(int[] values) {
        int h0 = seed;
        int h1 = 946730917;
        int h2 = Integer.reverseBytes(h0) ^ 0x386DF7A5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int vi = values[i];
            // Parsed as h2 ^ (rotateRight(h2, seed & 0x1F) + (h0 + vi)), so the value enters
            // through the added sum.
            int local0 = h2 ^ Integer.rotateRight(h2, seed & 0x1F) + (h0 + vi);
            int h3 = local0 ^ (local0 - h0 ^ local0 * h1);
            for (int r = 0; r < 3; r++) {
                int sq = h1 + h1 * h1;
                h1 = sq + h0 - sq * sq;
            }
            // A signed comparison of the mixed state with vi picks whether h0 is rebuilt or h3
            // grows.
            if ((Integer.reverseBytes(h0) ^ h1) < vi) {
                Integer.bitCount(h3);
                h0 = h3 * h3 + seed * h1;
            } else {
                h3 += (h3 ^ h3) + h1 * h0;
            }

            h0 ^= ((vi | h3) ^ h3 & 0x305) - Integer.rotateLeft(h1, h3 & 0x1F);
            // Parsed as h3 ^ (h0 + h0).
            h2 = h3 ^ h0 + h0;
            // Each piece has (rotateLeft(h1, 16) - h2) ^ h0 in its upper half and h1's unsigned
            // bits in its lower half.
            acc += ((long) (Integer.rotateLeft(h1, 16) - h2 ^ h0) << 32) ^ (h1 & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count)) longs, with count mixed into h0; h0 and h2 carry across
     * positions while h1 is rebuilt each time.
     */
    public List<Long> generateValues(int count) {
        int h0 = seed ^ count;
        Integer.reverse(h0);
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        int h2 = 946731012;
        for (int i = 0; i < n; i++) {
            int local0 = h2 + (Integer.lowestOneBit(i) ^ h2 ^ h0 + i);
            // h1 comes afresh from h0 - seed at each position rather than carrying over.
            int h1 = h0 - seed;
            h2 = local0 - (h1 + h1) * 399;
            h0 += (h2 + i) * 211;
            switch (h0 - h0 & 3) {
                case 0:
                    h1 = h0 ^ i ^ (seed ^ h0);
                    break;
                case 1:
                    h2 += Integer.lowestOneBit(seed) ^ h1;
                    break;
                default:
                    h2 = (h2 ^ h2) + (h2 - h1);
            }
            for (int r = 0; r < 3; r++) {
                if ((h2 ^ h1) != h2) {
                    h0 += Integer.reverse(i) ^ h2;
                } else {
                    h1 = h2 + h2 - ((h1 | h0) ^ h1 & 0x31E) ^ h1;
                }
            }

            // Upper half (rotateLeft(h2, 21) - h1) ^ h0, lower half the unsigned bits of h2.
            long val = ((long) (Integer.rotateLeft(h2, 21) - h1 ^ h0) << 32) ^ (h2 & 0xFFFFFFFFL);
            out.add(val);
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first and splits them, in that reversed order,
     * into pieces, closing one when bits 0 and 2 of the mix are both zero. Null or empty text
     * gives an empty list.
     */
    public List<String> chunkText(String text) {
        int h0 = seed;
        int h1 = 946731572;
        int h2 = Integer.reverseBytes(h0) ^ 0x386DFA34;
        String safe = text == null ? "" : text;
        int n = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = safe.charAt(n - 1 - i);
            int local0 = h2 - (seed + h2);
            int shift = ch & 0x1F;
            // reverseBytes works on ch promoted to int, so 'A' (0x41) becomes 0x41000000 before it
            // is XORed in.
            int local1 = Integer.rotateRight(h1, shift) ^ (Integer.reverseBytes(ch) ^ local0);
            h0 = h0 + Integer.rotateLeft(local0, shift) - (local1 << (local0 & 0x1F));
            h2 = local0 - h0 ^ (local1 ^ local0);
            // h2 - h2 is zero, so the first branch runs whenever h2 is not zero.
            if (h2 - h2 != h2) {
                h1 = local1 - (h2 - ch);
                h2 = Integer.rotateLeft(h2, h1 & 0x1F) ^ h0 + h0;
            } else {
                h1 = local1 + (local1 - h2);
            }

            String mapped = cur.append(ch).toString();
            cur = new StringBuilder(mapped);
            int mix = Integer.rotateLeft(h1, 19) + h2 ^ h0;
            // mix & 5 tests bits 0 and 2: a mix of 2 or 8 closes the piece, while 1, 4 or 5 does
            // not.
            if ((mix & 5) == 0) {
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
     * Assigns each of up to 32 values to one of 4 buckets and stores vi ^ h2, with keys in order
     * of first use and empty buckets absent; a null input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByRemainder(int[] values) {
        int h0 = seed;
        int h1 = 946730765;
        int h2 = Integer.reverse(h0) ^ 0x386DF70D;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int vi = values[i];
            int h3 = h2 ^ ((h0 + h0) * 669 ^ h0 * h1);
            // seed * h1 wraps before it is compared with 23; the branch decides whether h1 or h3
            // changes.
            if (seed * h1 > 23) {
                int local0 = h1 ^ Integer.rotateRight(h1, vi & 0x1F);
                h1 = local0 - ((h0 + local0) * 15 + ((local0 | vi) ^ local0 & 0xF6));
            } else {
                h3 -= (Integer.reverseBytes(h3) ^ h1) - Integer.rotateLeft(h3, seed & 0x1F);
            }

            int local1 = h3 - (Integer.reverse(h1) ^ h1) + (seed + h1 ^ h0 + vi);
            int local2 = local1 - (Integer.reverseBytes(h0) ^ local1 ^ (Integer.lowestOneBit(h1) ^ local1));
            h2 = local2 ^ ((seed | h0) ^ h0 & 0x229) + (h0 + local2) * 47;
            // The sign bit is cleared before % 4, so bucket is 0..3; a mix of -1 masks to
            // 2147483647, and 2147483647 % 4 = 3.
            int bucket = ((Integer.rotateLeft(h1, 19) ^ h0 ^ h2) & Integer.MAX_VALUE) % 4;
            List<Integer> listHere = out.get(bucket);
            if (listHere == null) {
                listHere = new ArrayList<Integer>();
                out.put(bucket, listHere);
            }
            listHere.add(vi ^ h2);
        }
        return out;
    }

}
