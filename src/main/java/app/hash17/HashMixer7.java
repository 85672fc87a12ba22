/*
 * Derives deterministic values from a seed by running 32-bit wrapping arithmetic over integers,
 * strings, arrays, matrices and maps. The results are hashes, generated long sequences, printable
 * encodings, token counts, re-keyed maps, scaled doubles, sorted or bucketed integers and split
 * strings. The methods do not call one another. Each starts its local registers from the seed
 * field and a hard-coded constant, then folds the inputs in one at a time, so the result depends
 * on input order as well as content. Strings and the long generators are capped at 64 items,
 * arrays and token lists at 32, and matrices at 16 by 16, while map inputs are read in full.
 */
package app.hash17;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash96.MixHasher3;

/**
 * Working registers are locals created on each call, and no method assigns either field, so one
 * call leaves nothing behind that changes a later call.
 */
public final class HashMixer7 {

    public final long salt = 778861173L;

    /**
     * Public and mutable, so reassigning it changes the starting registers of every method and
     * therefore all later outputs; several methods copy it into a local currentSeed inside their
     * loops.
     */
    public int seed = 431079;

    /**
     * Generates up to 64 long values using rotations, lowest-one-bit ops and reversals.
     */
    public List<Long> generateLongs(int m) {
        // The requested count is folded into the starting registers through acc and carry, so the
        // list returned for 5 values is not guaranteed to be a prefix of the list returned for 6.
        int acc = seed ^ m;
        int reversed = Integer.reverse(acc);
        int mix = 778861853;
        int carry = reversed ^ 0x2e6c7d1d;

        List<Long> out = new ArrayList<Long>();
        // Clamps the count to 0..64: a negative m yields an empty list and m = 100 yields 64
        // values.
        int limit = Math.min(64, Math.max(0, m));

        for (int i = 0; i < limit; i++) {
            // Only the two low bits choose a branch, so mode is 0..3 and the final else handles
            // both 2 and 3.
            int mode = (Integer.reverseBytes(seed) ^ mix) & 3;

            if (mode == 0) {
                // Because & binds tighter than ^, this computes (seed | carry) ^ (carry & 0x224).
                mix = (seed | carry) ^ carry & 0x224;
            } else if (mode == 1) {
                mix = acc - i;
            } else {
                carry ^= acc * i;
            }

            int t = 4;
            // t-- > 0 tests before it decrements, so the body runs four times and sees t = 3, 2,
            // 1, 0.
            while (t-- > 0) {
                // Each pass overwrites acc from the current mix, so only the last pass's rotation
                // survives; masking with 0x1f keeps the rotation distance in 0..31.
                acc = Integer.rotateRight(mix, mix & 0x1f);
                mix += carry + t;
            }

            mix ^= (Integer.lowestOneBit(carry) ^ acc) + ((mix | mix) ^ mix & 0x232);
            int currentSeed = seed;
            int diff = mix - mix;
            acc ^= acc - diff ^ acc - acc;
            carry = diff + (((diff | diff) ^ diff & 0x150) - (currentSeed + diff));

            // Packs two 32-bit words: the parenthesised int, widened and shifted left by 32,
            // becomes the high half, and mix masked with 0xffffffffL becomes the low half. Shift
            // binds tighter than & and & tighter than ^, so the halves do not overlap. Without the
            // mask a negative mix such as -1 would sign-extend to all 64 bits and invert the high
            // half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(mix, 17) ^ acc ^ carry) << 32 ^ mix & 0xffffffffL));
        }

        return out;
    }

    /**
     * Generates up to 64 long values, walking the index downwards inside the mix.
     */
    public List<Long> mixLongsReverse(int n) {
        int acc = seed ^ n;
        int reversed = Integer.reverseBytes(acc);
        int mix = 778861346;
        int carry = reversed ^ 0x2e6c7b22;
        List<Long> out = new ArrayList<Long>();
        // Same clamp as generateLongs: the count n becomes 0..64 and also seeds acc and carry.
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            // rev runs downward from limit - 1 to 0, for example 63 down to 0 when limit is 64,
            // and weights the step below.
            int rev = limit - 1 - i;
            int adj = (seed ^ carry) - (acc ^ carry);

            int t = 2;
            // The do-while with --t > 0 runs the body twice, with t = 2 and then t = 1.
            do {
                int step = carry - ((adj + rev) * 915 + (mix + adj));
                carry = step - Integer.rotateRight(mix, step & 0x1f);
            } while (--t > 0);

            int currentSeed = seed;
            int delta = (mix + currentSeed) * 557 - (mix + currentSeed);
            // Since x ^ d ^ x equals d, this leaves carry equal to delta.
            carry ^= delta ^ carry;

            // Runs twice; each left shift uses only the low five bits of carry.
            for (int j = 0; j < 2; j++) {
                adj = (adj << (carry & 0x1f)) + (adj - carry);
            }

            acc = (Integer.reverse(adj) ^ delta) + (carry << (seed & 0x1f)) + adj;
            mix = Integer.rotateRight(acc, acc & 0x1f) ^ delta;

            // Uses the same packing as generateLongs. Subtraction binds tighter than ^, so the
            // high word is (rotateLeft(mix, 12) - carry) ^ acc.
            out.add(Long.valueOf((long) (Integer.rotateLeft(mix, 12) - carry ^ acc) << 32 ^ mix & 0xffffffffL));
        }
        return out;
    }

    /**
     * Hashes the first 64 characters of {@code s} together with {@code key}.
     */
    public int hashString(String s, int key) {
        // The key reaches the loop only through right and its bit reversal in acc, so two
        // different keys already start with different acc values.
        int right = key ^ seed;
        int rev = Integer.reverse(right);
        int mix = 778861848;
        int acc = rev ^ 0x2e6c7d18;

        // A null string is treated as the empty string, so the loop is skipped and the result
        // comes straight from the starting registers.
        if (s == null) {
            s = "";
        }

        // Only the first 64 characters are read, so strings that share those characters and the
        // same key hash equally.
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            int mixed = acc ^ (Integer.reverseBytes(acc) ^ acc ^ acc + acc);
            // shift is 0..31 and is reused both for the rotation and for the unsigned shift in the
            // else branch.
            int shift = mixed & 0x1f;
            right = Integer.rotateRight(mix, shift);
            // ch widens to int, so ch * mix is a wrapping 32-bit multiplication.
            int diff = mix - (ch * mix ^ mix * mixed);

            // This is a signed comparison of overflowed products, so the branch follows the
            // wrapped values rather than the size of the true product.
            if ((right + right) * 373 > diff) {
                right -= (mixed | mixed) ^ mixed & 0x368;
                mix = diff + (diff + mixed ^ diff * diff);
            } else {
                mix = (right >>> shift) - (mixed + right) * 117 ^ diff;
            }

            acc = mixed ^ mixed ^ right * right;
        }

        // Subtraction binds tighter than ^, so the result is (rotateLeft(mix, 2) - acc) ^ right.
        return Integer.rotateLeft(mix, 2) - acc ^ right;
    }

    /**
     * Generates up to 64 long values with chained conditional mixing steps.
     */
    public List<Long> generateLongsChain(int n) {
        int hashed = seed ^ n;
        int rev = Integer.reverseBytes(hashed);
        int mix = 778862149;
        int acc = rev ^ 0x2e6c7e45;

        List<Long> out = new ArrayList<Long>();
        // Same 0..64 clamp on n, which also seeds hashed and acc.
        int limit = Math.min(64, Math.max(0, n));

        for (int i = 0; i < limit; i++) {
            // inv counts down from limit - 1 to 0 and sets both the multiplier and the rotation
            // distance below.
            int inv = limit - 1 - i;

            hashed ^= mix & 0x103 ^ (mix | hashed) ^ mix * inv;
            int rot = Integer.rotateRight(acc, acc & 0x1f);

            // This compares a wrapped square with the rotation as signed values. The first branch
            // changes only hashed, and the second replaces acc.
            if (acc * acc >= rot) {
                hashed -= Integer.rotateRight(hashed, inv & 0x1f) + (acc - hashed);
            } else {
                acc = hashed + rot + (acc ^ acc);
            }

            int term = rot + (acc << (rot & 0x1f));
            // Precedence makes the test ((term | hashed) ^ (term & 0x1c8)) > term.
            if (((term | hashed) ^ term & 0x1c8) > term) {
                int tmp = hashed - (Integer.rotateLeft(hashed, acc & 0x1f) - (hashed - term));
                hashed = tmp - (Integer.rotateLeft(term, seed & 0x1f) + (acc + tmp));
            } else {
                term -= acc + term;
            }

            // Precedence makes this term ^ ((seed * acc) + rotateLeft(hashed, inv & 0x1f)).
            mix = term ^ seed * acc + Integer.rotateLeft(hashed, inv & 0x1f);

            // Same high/low word packing as generateLongs, with (rotateLeft(mix, 26) - acc) ^
            // hashed as the high word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(mix, 26) - acc ^ hashed) << 32 ^ mix & 0xffffffffL));
        }
        return out;
    }

    /**
     * Maps the first 64 characters of the input, read backwards, to printable characters.
     */
    public String scrambleString(String input) {
        // No key is taken, so the output depends only on the seed field and the characters.
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int mix = 778861946;
        int acc = rev ^ 0x2e6c7d7a;

        if (input == null) {
            input = "";
        }

        // At most 64 characters are encoded, so the output length equals min(length, 64).
        int limit = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // Reads from the end: for "abc" the loop sees 'c', 'b', 'a', so output position 0
            // comes from the last character.
            char ch = input.charAt(limit - 1 - i);
            state ^= ch;

            // mode is masked to 0..3, so exactly one of the four numbered branches runs for each
            // character.
            int mode = (Integer.lowestOneBit(state) ^ state) & 3;
            int delta;
            if (mode == 0) {
                acc = Integer.rotateRight(state, seed & 0x1f);
                delta = (seed + state) * 7;
                acc ^= delta;
            } else if (mode == 1) {
                acc += mix ^ mix;
            } else if (mode == 2) {
                delta = state - mix;
                acc ^= delta;
            } else if (mode == 3) {
                delta = (mix ^ mix) - (state << (state & 0x1f));
                acc ^= delta;
            } else {
                state += (ch + acc) * 533;
            }

            int masked = acc & 0xe3 ^ (acc | acc);
            Integer.lowestOneBit(mix);

            // Runs twice, subtracting the same rotation of state each time.
            for (int p = 0; p < 2; p++) {
                mix -= Integer.rotateLeft(state, seed & 0x1f);
            }

            mix += masked * mix;
            state += state * mix;
            acc = masked ^ state * masked + ((state | mix) ^ state & 0x30);

            // The low six bits are mapped to 32..95, which is ASCII space through underscore, so
            // each input character yields exactly one printable output character.
            sb.append((char) (((Integer.rotateLeft(mix, 15) + acc ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Counts trimmed tokens, each suffixed with a hex digit derived from the running mix state.
     */
    public Map<String, Integer> countTokens(String[] in) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 778861929;
        int acc = bits ^ 0x2e6c7d69;

        // At most 32 tokens are read, and a null array yields an empty map.
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        // LinkedHashMap keeps keys in first-seen order, so iteration follows the position where
        // each key first appeared.
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String tok = in[i];
            // A null token contributes 0 to the branch choice and is keyed as an empty string
            // below.
            int code = (tok == null) ? 0 : tok.hashCode();
            int step = state - Integer.rotateRight(mix, acc & 0x1f);

            int iter = 2;
            // Runs twice, with iter = 1 and then 0 inside the body.
            while (iter-- > 0) {
                int currentSeed = seed;
                mix = mix >>> (currentSeed & 0x1f) ^ (step ^ currentSeed);
                step -= (currentSeed | step) ^ step & 0x172;
            }

            // The product is masked to 0..3, and both 2 and 3 take the last branch.
            int sel = (code + acc) * 711 & 3;
            if (sel == 0) {
                step += step << (step & 0x1f);
            } else if (sel == 1) {
                acc += step + acc + (step - seed);
            } else {
                mix -= step + acc ^ step * step;
            }

            int currentSeed = seed;
            acc -= (step | currentSeed) ^ step & 0xf2;
            state = step ^ ((step | currentSeed) ^ step & 0x227);
            mix -= currentSeed * acc;

            // hex is 0..31, so toHexString gives one digit for 0..15 and two for 16..31; for
            // example 26 becomes "1a".
            int hex = (Integer.rotateLeft(mix, 15) ^ state ^ acc) & 0x1f;

            // The suffix comes from the running state at position i, so the same token at two
            // positions can get different keys and be counted separately. Counts merge only when
            // the trimmed text and the suffix both match. Keys have no delimiter: token "a" with
            // suffix "1f" and token "a1" with suffix "f" both give "a1f".
            String key = (in[i] == null ? "" : in[i].trim()) + Integer.toHexString(hex);
            Integer prev = counts.get(key);
            // A missing key starts at 1; otherwise the stored count goes up by one.
            counts.put(key, Integer.valueOf(prev == null ? 1 : prev.intValue() + 1));
        }
        return counts;
    }

    /**
     * Prefixes the keys of a map and appends a hash suffix to each of them.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 778861763;
        int acc = bits ^ 0x2e6c7cc3;

        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map returns an empty map and a null prefix is treated as empty.
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }

        // Registers carry over from entry to entry, so each suffix depends on all earlier keys;
        // the same entries in a different iteration order give different output keys.
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is never called on null.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();

            // An arithmetic shift by the key hash's low five bits, masked to 0..3, picks one of
            // the four updates.
            int opSel = state >> (kh & 0x1f) & 3;

            if (opSel == 0) {
                mix += mix * acc - ((acc | mix) ^ acc & 0x83);
            } else if (opSel == 1) {
                mix ^= (mix + kh) * 285 + (Integer.bitCount(kh) ^ acc);
            } else if (opSel == 2) {
                mix ^= seed * mix;
            } else {
                acc ^= ((seed | acc) ^ acc & 0x29d) - kh * mix;
            }

            state += state >>> (mix & 0x1f) ^ (mix + state) * 547;

            int p = 2;
            // Runs twice with p = 1 and then 0 inside the body; p also sets the shift in the else
            // branch.
            while (p-- > 0) {
                if (seed * mix > mix) {
                    state = (state >> (acc & 0x1f)) + (acc ^ state);
                } else {
                    acc += mix << (p & 0x1f);
                }
            }

            acc ^= state >>> (state & 0x1f) ^ Integer.rotateRight(mix, acc & 0x1f);
            mix += seed * state;

            // toHexString prints negative ints in two's-complement form with eight digits, so -1
            // gives "ffffffff", while non-negative values print without leading zeros.
            String outKey = prefix + k + Integer.toHexString(Integer.rotateLeft(mix, 21) - acc ^ state);
            // Values are stored as strings, with null becoming "null". If two entries produce the
            // same outKey, the later value replaces the earlier one and the key keeps its first
            // position.
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns the last index at which the running hash equals {@code target}, or -1.
     */
    public int indexOfHash(int[] arr, int target) {
        // target seeds acc and carry, so the running value compared with target depends on target
        // itself.
        int acc = seed ^ target;
        int carry = Integer.reverseBytes(acc) ^ 0x2e6c7d49;

        // At most 32 elements are scanned, and a null array scans none.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int foundIdx = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int s = acc + ((carry ^ v) + (carry - acc));
            // Precedence makes this (s - 778861897) ^ (carry >> (s & 0x1f)).
            int shifted = s - 778861897 ^ carry >> (s & 0x1f);

            int rep = 1;
            // The loop runs once, and inside it rep is already 0, so the test reduces to shifted
            // != 0.
            while (rep-- > 0) {
                if ((shifted ^ rep) != rep) {
                    carry -= (shifted ^ 0x2e6c7d49) + Integer.rotateLeft(shifted, carry & 0x1f);
                } else {
                    shifted ^= seed ^ 0x2e6c7d49;
                }
            }

            acc = shifted + (shifted + shifted - (778861897 - seed));
            // Every scanned element is checked and foundIdx is overwritten on each match, so the
            // last matching index wins; -1 remains when nothing matches.
            if ((Integer.rotateLeft(778861897, 18) - carry ^ acc) == target) {
                foundIdx = i;
            }
        }
        return foundIdx;
    }

    /**
     * Scales doubles by factors derived from mixing their bits.
     */
    public double[] scaleDoubles(double[] in) {
        int state = seed;
        Integer.reverseBytes(state);

        // At most 32 values are scaled, and the output length equals that count.
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];

        int mix = 778861256;

        for (int i = 0; i < n; i++) {
            int[] taps = new int[3];
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so doubles that
            // differ only in sign, exponent or upper mantissa bits give the same bits value.
            int bits = (int) Double.doubleToLongBits(in[i]);

            // state is carried across elements, so each factor depends on the earlier elements
            // too.
            state = Integer.reverseBytes(state) ^ mix;
            int seeded = (seed | state) ^ state & 0x1d7;
            int shift = bits & 0x1f;

            taps[0] = Integer.rotateRight(mix, shift);
            taps[1] = (state + seeded) * 855;
            taps[2] = Integer.lowestOneBit(bits) ^ mix;

            for (int j = 0; j < 3; j++) {
                // Three passes; each uses one tap, and its low five bits set the second rotation
                // distance.
                mix += Integer.rotateRight(seeded, mix & 0x1f) + Integer.rotateRight(state, taps[j] & 0x1f);
            }

            int currentSeed = seed;
            mix ^= mix * currentSeed;
            int mixed = seeded - (seeded - currentSeed ^ (seeded ^ mix));

            // Because + binds tighter than &, this is (state + state) & 3.
            int sel = state + state & 3;
            if (sel == 0) {
                mix += (mixed | currentSeed) ^ mixed & 0x2fb;
            } else if (sel == 1) {
                state += ((bits | mixed) ^ mixed & 0x2e6) + ((mixed | mix) ^ mixed & 0xf5);
            } else {
                mixed ^= mix - currentSeed ^ Integer.rotateLeft(mixed, shift);
            }

            // The numerator factor is 1..128 and the divisor is |mixed| + 1, which is at least 1.
            // Taking the absolute value after converting to double keeps Integer.MIN_VALUE
            // positive (2147483648.0), whereas int abs would stay negative. NaN stays NaN and zero
            // stays zero.
            out[i] = in[i] * (((Integer.rotateLeft(mix, 22) - mixed ^ state) & 0x7f) + 1.0) / (Math.abs((double) mixed) + 1.0);
        }
        return out;
    }

    /**
     * Hashes up to 16x16 matrix cells with nested loops into a 64-bit value.
     */
    public long hashMatrix(int[][] m) {
        int state = seed;
        int revState = Integer.reverseBytes(state);
        int mix = 778861915;
        int acc = revState ^ 0x2e6c7d5b;

        // At most 16 rows are read, and a null matrix yields the hash of the starting registers.
        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            // Null rows are skipped without touching any register, so {{1}, null} and {{1}, {}}
            // hash the same as {{1}}.
            if (row == null) {
                continue;
            }
            // Each row is capped at 16 columns on its own, so ragged rows are allowed.
            int cols = Math.min(row.length, 16);
            for (int col = 0; col < cols; col++) {
                int v = m[r][col];

                acc ^= mix;
                // shift is computed once per cell and reused by both inner loops.
                int shift = acc & 0x1f;
                state ^= acc << shift;

                for (int k = 0; k < 3; k++) {
                    mix -= state - acc;
                }

                for (int k = 0; k < 3; k++) {
                    mix -= Integer.bitCount(acc) ^ state;
                    state ^= mix << shift;
                }

                // The cell value enters only here, through a wrapping multiplication by mix.
                int cid = mix - v * mix;
                mix = cid - (state ^ cid);
            }
        }

        // Same high/low packing as generateLongs, with (rotateLeft(mix, 11) - acc) ^ state as the
        // high word.
        return (long) (Integer.rotateLeft(mix, 11) - acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Mixes two integers by cascading xor/or/rotate ops.
     */
    public int mixPair(int x, int y) {
        // x and y are used only through x ^ y here, so mixPair(x, y) equals mixPair(y, x) and
        // mixPair(a, a) equals mixPair(0, 0).
        int rev = Integer.reverseBytes(x ^ y ^ seed);
        int mix = 778861530;
        int acc = rev ^ 0x2e6c7bda;

        Integer.lowestOneBit(acc);
        int flipped = seed ^ 0x2e6c7bda;
        int shift = acc & 0x1f;

        int left;
        // The arithmetic shift keeps the sign, so a negative flipped always takes the else branch.
        if (flipped >> shift >= 24) {
            int tmp = flipped ^ (acc ^ flipped);
            left = ((tmp | acc) ^ tmp & 0x2e3) + Integer.rotateRight(tmp, shift);
        } else {
            left = (Integer.highestOneBit(acc) ^ acc) - Integer.rotateRight(flipped, shift);
        }

        int combined = acc ^ left;
        int masked = seed ^ 0x2e6c7bda;
        int folded = masked + Integer.rotateLeft(combined, masked & 0x1f);

        int round = 4;
        // Four rounds, with round = 3, 2, 1, 0 inside the body.
        while (round-- > 0) {
            if (folded - mix == 24) {
                mix += folded - folded + (mix + combined) * 857;
            } else {
                combined ^= (mix + combined) * 981 ^ (Integer.highestOneBit(mix) ^ folded);
            }
        }

        // Precedence makes this combined ^ ((reverse(combined) ^ folded) - ((mix | combined) ^
        // (mix & 0x371))).
        int result = combined ^ (Integer.reverse(combined) ^ folded) - ((mix | combined) ^ mix & 0x371);

        // Precedence makes the result folded ^ (rotateLeft(mix, 2) + result).
        return folded ^ Integer.rotateLeft(mix, 2) + result;
    }

    /**
     * Hashes longs by folding each into 32 bits and assembles a 64-bit output.
     */
    public long hashLongs(long[] in) {
        int state = seed;
        int rev = Integer.reverse(state);
        int mix = 778862098;
        int acc = rev ^ 0x2e6c7e12;
        int n = (in == null) ? 0 : Math.min(in.length, 32);

        for (int i = 0; i < n; i++) {
            long v = in[i];
            // This is the same fold as Long.hashCode, xoring the high and low halves; for example
            // 0x100000001L folds to 0, so such values are indistinguishable from 0 here.
            int lo = (int) (v ^ v >>> 32);
            mix = acc - lo;

            int t = 1;
            // The body runs once with t = 0.
            while (t-- > 0) {
                int currentSeed = seed;
                state ^= currentSeed;
                mix -= state - currentSeed + (Integer.reverse(mix) ^ mix);
            }

            int m = mix ^ acc;
            // sel is 0..3, and both 2 and 3 take the last branch.
            int sel = m & 3;

            if (sel == 0) {
                mix ^= ((seed | mix) ^ mix & 0xa6) + (acc ^ state);
            } else if (sel == 1) {
                mix = (Integer.highestOneBit(seed) ^ acc) + ((acc | mix) ^ mix & 0x1f3);
            } else {
                state -= state + state - m;
            }

            int zero = state ^ state;
            int diff = state - zero * zero;
            state = diff ^ (Integer.rotateLeft(diff, mix & 0x1f) ^ Integer.rotateRight(zero, zero & 0x1f));

            // acc carries this element's fold forward, and the next element's mix starts as acc
            // minus its own fold.
            acc = lo + zero + zero;
        }

        // Same packing as generateLongs, with rotateLeft(mix, 28) ^ state ^ acc as the high word.
        return (long) (Integer.rotateLeft(mix, 28) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Mixes integers into a new array and sorts it with a selection sort.
     */
    public int[] sortIntsOrdered(int[] in, boolean desc) {
        int state = seed;
        int rev = Integer.reverse(state);
        int mix = 778861280;
        int acc = rev ^ 0x2e6c7ae0;

        // At most 32 inputs are used, and the result has exactly that many entries.
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];

            int t = 1;
            // The body runs once with t = 0, so the shift of acc is by zero.
            while (t-- > 0) {
                mix = (mix >> (acc & 0x1f)) - (state << (state & 0x1f));
                acc <<= t & 0x1f;
            }

            int sum = state + (acc + v - (acc ^ acc));
            acc = Integer.rotateRight(sum, acc & 0x1f);
            int product = sum ^ sum * mix - (mix >> (sum & 0x1f));

            int m = v & 0x1f;
            int basic = Integer.rotateRight(acc, m);

            // basic is acc rotated right by m, so rotating it back left gives acc again; the test
            // is therefore acc < basic.
            if (Integer.rotateLeft(basic, m) < basic) {
                mix = basic - ((Integer.reverse(acc) ^ product) - (product - basic));
                acc = ((mix | mix) ^ mix & 0xa8) - (acc << (acc & 0x1f));
            } else {
                mix = basic + (Integer.lowestOneBit(acc) ^ basic ^ (Integer.bitCount(product) ^ acc));
            }

            int currentSeed = seed;
            state = product + ((product ^ currentSeed) + (currentSeed + mix) * 553);
            // The stored value is a mix of the input, not the input itself, and sorting below
            // removes any link to input positions.
            out[i] = Integer.rotateLeft(mix, 19) - acc ^ state;
        }

        // This is a selection sort. For each i it finds the extreme value in out[i..] and swaps it
        // into place; with at most 32 entries that is at most 496 comparisons. When desc is true
        // the largest value comes first.
        for (int i = 0; i < out.length; i++) {
            int best = i;
            for (int j = i + 1; j < out.length; j++) {
                // The strict comparison keeps the earliest of equal candidates, so when position i
                // already holds the extreme the swap exchanges it with itself.
                boolean better = desc ? out[j] > out[best] : out[j] < out[best];
                if (better) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Groups mixed integers into 15 buckets, reading the input backwards.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] in) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x2e6c7b8a;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        // TreeMap iterates bucket numbers in ascending order.
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            // Input is processed from the last element to the first, so each bucket's list is in
            // reverse input order.
            int v = in[n - 1 - i];

            int diff = state - (0x2e6c7b8a ^ state);
            state = diff + ((diff << 10) + Integer.rotateRight(acc, acc & 0x1f));
            acc ^= (state | v) ^ state & 0x25d;

            int rep = 3;
            // The do-while runs three times with rep = 3, 2, 1, which also sets the rotation
            // distance.
            do {
                int step = state + (778861450 - state - acc * v);
                state = step * 778861450 + Integer.rotateLeft(step, rep & 0x1f);
            } while (--rep > 0);

            // Clearing the sign bit before % keeps bucket in 0..14; for example -1 becomes
            // 2147483647, and 2147483647 % 15 is 7.
            int bucket = ((Integer.rotateLeft(778861450, 9) - acc ^ state) & 0x7fffffff) % 15;

            // A bucket's list is created on first use, so only buckets that receive a value appear
            // in the map.
            List<Integer> chunk = buckets.get(bucket);
            if (chunk == null) {
                chunk = new ArrayList<Integer>();
                buckets.put(bucket, chunk);
            }

            // Stores v ^ acc, using the acc updated for this element, rather than v.
            chunk.add(Integer.valueOf(v ^ acc));
        }
        return buckets;
    }

    /**
     * Combines two integers with a GCD loop over offsets derived from their mix.
     */
    public long gcdHash(int x, int y) {
        int mixed = x ^ y ^ seed;
        int rev = Integer.reverse(mixed) ^ 0x2e6c7d57;
        int currentSeed = seed;

        int base = 0x2e6c7d57 ^ mixed - currentSeed - (rev << (currentSeed & 0x1f));
        int doubled = mixed + mixed;

        int d0 = (base & 0x360 ^ (base | mixed)) + (doubled + x);
        int d1 = doubled ^ (Integer.bitCount(rev) ^ rev) + Integer.rotateRight(rev, doubled & 0x1f);
        int d2 = rev + ((d1 | d1) ^ d1 & 0xac);

        // Taking the absolute value as a long keeps Integer.MIN_VALUE positive at 2147483648, and
        // adding 1 makes p at least 1; q is built the same way.
        long p = Math.abs((long) x) + (d1 & 0xff) + 1L;
        long q = Math.abs((long) y) + (d0 & 0xff) + 1L;

        // This is Euclid's loop. Each pass shifts q into p and takes the remainder, which strictly
        // decreases, so it ends. For p = 12 and q = 8 the remainders are 4 and then 0, and prev
        // holds the gcd 4 when p reaches 0.
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                // The int expression d1 ^ (rotateLeft(d0, 3) + d2) is sign-extended to long before
                // the xor, so a negative value also flips the high 32 bits of the gcd.
                return prev ^ (d1 ^ Integer.rotateLeft(d0, 3) + d2);
            }
            q = prev % p;
        }
    }

    /**
     * Scales doubles by factors derived from bit twiddling and shifts.
     */
    public double[] transformDoubles(double[] in) {
        int state = seed;
        int revSeed = Integer.reverse(state);
        int mix = 778861494;
        int acc = revSeed ^ 0x2e6c7bb6;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the double's bit pattern are kept, as in scaleDoubles.
            int bits = (int) Double.doubleToLongBits(in[i]);

            acc -= (Integer.lowestOneBit(mix) ^ state) - (acc + acc) * 627;
            Integer.rotateRight(acc, bits & 0x1f);

            for (int k = 0; k < 2; k++) {
                // Runs twice, doubling state and adding the acc terms each time.
                state += state + acc + acc * mix;
            }

            int top = mix & 0x1f;
            // Precedence makes this mix -= rotateLeft(mix, top) ^ (mix >> top).
            mix -= Integer.rotateLeft(mix, top) ^ mix >> top;
            state = state - Integer.rotateRight(state, seed & 0x1f) + (mix + mix);

            // Same scaling shape as scaleDoubles, but the divisor is |acc| + 1, computed in double
            // to keep Integer.MIN_VALUE positive.
            out[i] = in[i] * (((Integer.rotateLeft(mix, 29) + acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Mixes a single integer with rotations, ors and xors.
     */
    public int mixInt(int n) {
        int mixed = seed ^ n;
        int rev = Integer.reverse(mixed) ^ 0x2e6c7b6f;

        int shift = n & 0x1f;
        // Precedence makes this (n * rev) ^ (mixed + (((mixed + rev) * 859) ^
        // rotateRight(778861423, shift))).
        int d0 = n * rev ^ mixed + ((mixed + rev) * 859 ^ Integer.rotateRight(778861423, shift));
        int d1 = rev + (Integer.rotateLeft(778861423, shift) ^ rev >> (rev & 0x1f));

        int limit = 2;
        // The do-while runs twice, with limit = 2 and then 1; limit also scales the else-branch
        // term.
        do {
            // Precedence makes the test ((d0 | d0) ^ (d0 & 0x112)) <= 778861423, as a signed
            // comparison.
            if (((d0 | d0) ^ d0 & 0x112) <= 778861423) {
                d1 ^= (d0 + 778861423) * 527;
            } else {
                d1 += 778861423 * limit - (d1 - seed);
            }
        } while (--limit > 0);

        // Precedence makes the result d0 ^ (rotateLeft(778861423, 5) + d1).
        return d0 ^ Integer.rotateLeft(778861423, 5) + d1;
    }

    /**
     * Runs a mix over the array length in reverse order; the element values themselves are not mixed in.
     */
    public long hashLongsReverse(long[] in) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int mix = 778861986;
        int acc = rev ^ 0x2e6c7da2;

        // At most 32 positions are visited, in reverse order.
        int n = (in == null) ? 0 : Math.min(in.length, 32);

        for (int i = 0; i < n; i++) {
            long v = in[n - 1 - i];

            int next;
            // This signed comparison on a wrapped difference picks the branch; only the first
            // branch changes state before next is computed.
            if (mix - acc < state) {
                state ^= seed + acc;
                next = acc + (mix + state) * 519;
            } else {
                next = acc - state * state;
            }

            int folded = (mix ^ next) - (((state | next) ^ state & 0x2b8) - ((state | state) ^ state & 0x1a));
            mix = folded - (folded - folded) - (state - next);
            acc = next + ((seed + mix) * 123 ^ next * state);
        }

        // Same packing as generateLongs, with rotateLeft(mix, 20) ^ state ^ acc as the high word.
        return (long) (Integer.rotateLeft(mix, 20) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Mixes an integer using an auxiliary mixer before running its own steps.
     */
    public int mixWithSeed(int n) {
        // A new MixHasher3 is created on each call, and its mixInt result, not n, is what the
        // steps below mix.
        int h0 = new MixHasher3().mixInt(n);

        int mixed = seed ^ h0;
        int rev = Integer.reverseBytes(mixed) ^ 0x2e6c7ccb;
        int d = mixed - (Integer.reverseBytes(rev) ^ rev);

        // After the first pass d holds the fixed constant, so passes two to four xor rev with that
        // constant mixed with h0.
        for (int k = 0; k < 4; k++) {
            rev ^= (0x2e6c7ccb ^ rev) - (d ^ h0);
            d = -1829464662;
        }

        int base = 778861771 - (Integer.rotateLeft(rev, d & 0x1f) - (rev + h0));
        int folded = base + ((base | base) ^ base & 0xa6);
        Integer.rotateRight(folded, seed & 0x1f);

        for (int times = 0; times < 2; times++) {
            // Runs twice, xoring d with the same product seed * folded.
            d ^= seed * folded;
        }

        // Precedence makes the result d ^ (rotateLeft(...) + (h0 + d) * 5).
        return d ^ Integer.rotateLeft(folded + (rev >>> (rev & 0x1f) ^ (rev + folded) * 933), 20) + (h0 + d) * 5;
    }

    /**
     * Mixes an integer with alternating xor and rotation steps.
     */
    public int mixValue(int n) {
        int mixed = seed ^ n;
        Integer.reverseBytes(mixed);
        // Precedence makes this 778861541 + ((0x2e6c7be5 | mixed) ^ 0x1a5).
        int base = 778861541 + ((0x2e6c7be5 | mixed) ^ 0x1a5);
        // For n = 0, product and scaled are 0, so folded and combined are 0 and the result depends
        // only on base.
        int product = mixed * n;
        int scaled = base * product;
        int folded = Integer.rotateLeft(product, product & 0x1f) ^ scaled ^ (base ^ base ^ (product ^ n));
        int combined = product * folded + scaled;

        return combined ^ Integer.rotateLeft(base, 25) + (n * combined ^ ((base | combined) ^ base & 0x236) ^ folded);
    }

    /**
     * Scales doubles by factors from another mixing sequence.
     */
    public double[] transformDoublesAlt(double[] in) {
        int state = seed;
        int revState = Integer.reverseBytes(state);
        int mix = 778861277;
        int acc = revState ^ 0x2e6c7add;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(in[i]);

            int t = 3;
            // The do-while runs three times; each pass feeds the new acc into mix.
            do {
                acc ^= state + mix ^ state << (seed & 0x1f);
                mix = acc - mix;
            } while (--t > 0);

            // Since s ^ r ^ s equals r, this sets state to reverseBytes(acc).
            state ^= Integer.reverseBytes(acc) ^ state;

            // Runs twice, alternating updates of state and acc.
            for (int k = 0; k < 2; k++) {
                state ^= acc - seed;
                acc -= (acc | state) ^ acc & 0xcd;
            }

            acc += acc - acc;
            // This is where the input's low 32 bits enter mix, after byte reversal.
            mix += (Integer.reverseBytes(bits) ^ mix) - (Integer.lowestOneBit(acc) ^ acc);

            // Same scaling shape as scaleDoubles, with the divisor |acc| + 1 computed in double.
            out[i] = in[i] * (((Integer.rotateLeft(mix, 9) - acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Produces one mixed integer per input position; the element values themselves are not mixed in.
     */
    public int[] transformInts(int[] in) {
        int state = seed;
        int acc = 0x2e6c7b29 ^ Integer.reverseBytes(state);

        // At most 32 positions are produced, and the output length equals that count.
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];

            int sum = acc + (acc ^ state);
            int mixed = seed ^ sum ^ sum;

            int counter = 1;
            // The body runs once, with counter = 0 inside it.
            while (counter-- > 0) {
                if ((mixed ^ mixed) > state) {
                    mixed += Integer.highestOneBit(state) ^ state;
                } else {
                    state -= mixed + state - (mixed - mixed);
                }
            }

            // A fresh three-tap array for each position, consumed in order by the loop below.
            int[] taps = new int[3];
            acc = sum - (Integer.reverse(seed) ^ sum);
            taps[0] = mixed + acc;
            taps[1] = Integer.rotateLeft(acc, acc & 0x1f);
            taps[2] = state ^ acc;

            for (int j = 0; j < 3; j++) {
                // Precedence makes this mixed -= (mixed - taps[j]) ^ ((acc + state) * 221).
                mixed -= mixed - taps[j] ^ (acc + state) * 221;
            }

            // Precedence makes the value (rotateLeft(mixed, 10) - acc) ^ state.
            out[i] = Integer.rotateLeft(mixed, 10) - acc ^ state;
        }
        return out;
    }

    /**
     * Counts trimmed tokens, each suffixed with a hex digit derived from the running mix state.
     */
    public Map<String, Integer> countTokensHashed(String[] in) {
        int state = seed;
        Integer.reverseBytes(state);

        // At most 32 tokens are counted, and a null array yields an empty map.
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        int mix = 778861822;

        for (int i = 0; i < n; i++) {
            String tok = in[i];
            if (tok != null) {
                tok.hashCode();
            }

            // Arithmetic shift, so a negative mix keeps its sign bits.
            int shifted = mix >> (mix & 0x1f);
            int currentSeed = seed;
            mix = shifted * state;
            int sum = state + mix;
            state = state + ((mix | 1) ^ mix & 0x381) - ((currentSeed + sum) * 661 ^ mix + currentSeed);

            // The suffix is 0..31 written in hex, one or two digits, after the trimmed token, with
            // null becoming "". The same delimiter-free key merging as countTokens applies.
            String hkey = (in[i] == null ? "" : in[i].trim()) + Integer.toHexString(0x1f & (state ^ Integer.rotateLeft(mix, 31) + sum));

            Integer prev = counts.get(hkey);
            counts.put(hkey, Integer.valueOf(prev == null ? 1 : prev.intValue() + 1));
        }
        return counts;
    }

    /**
     * Hashes longs in reverse order by folding each into 32 bits.
     */
    public long hashLongsMixed(long[] in) {
        int state = seed;
        int rev = Integer.reverse(state);
        int mix = 778861996;
        int acc = rev ^ 0x2e6c7dac;
        // At most 32 values are read, from the last to the first.
        int n = (in == null) ? 0 : Math.min(in.length, 32);

        for (int i = 0; i < n; i++) {
            long v = in[n - 1 - i];
            // Same 64-to-32 fold as Long.hashCode.
            int folded = (int) (v ^ v >>> 32);

            int term = ((mix & 0x27 ^ (seed | mix)) - (acc + state)) * state;
            for (int t = 0; t < 2; t++) {
                term ^= Integer.reverse(state);
            }

            // This is where the element enters, as a subtraction from term.
            mix = term - folded + ((term | acc) ^ term & 0x33f);
            int next = state ^ Integer.rotateLeft(acc, state & 0x1f) + (Integer.bitCount(seed) ^ acc);
            state = next - (acc - mix ^ ((next | mix) ^ next & 0xc5));
        }

        // Same packing as generateLongs, with (rotateLeft(mix, 13) + acc) ^ state as the high
        // word.
        return (long) (Integer.rotateLeft(mix, 13) + acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Prefixes the keys of a map and appends a hash suffix; values are kept as strings.
     */
    public Map<String, String> prefixMapValues(Map<String, String> in, String prefix) {
        int state = seed;
        int rev = Integer.reverse(state);
        int mix = 778861780;
        int acc = rev ^ 0x2e6c7cd4;

        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map yields an empty map and a null prefix becomes "".
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }

        // State carries across entries, so output keys depend on the input map's iteration order.
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();

            // The key hash enters state through a wrapping multiply by 805.
            state += (Integer.bitCount(state) ^ mix) + (state + kh) * 805;

            if (acc * seed > mix) {
                Integer.rotateRight(mix, state & 0x1f);
                Integer.lowestOneBit(mix);
            }

            // Precedence makes this (state ^ state) ^ ((mix + kh) * 159).
            int gate = state ^ state ^ (mix + kh) * 159;
            mix = seed * gate;
            acc = state - mix + state + kh;

            // The suffix is the two's-complement hex of the final combination, for example eight
            // digits when it is negative. The value is stored via String.valueOf, and later
            // duplicates of an outKey overwrite earlier ones.
            String outKey = prefix + k + Integer.toHexString(Integer.rotateLeft(mix, 31) + acc ^ state);
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Combines two integers with shifts and a rotation.
     */
    public int combineInts(int x, int y) {
        int mixed = y ^ x ^ seed;
        int count = 0x2e6c7af2 ^ Integer.bitCount(mixed);
        int diff = mixed - count * x;

        Integer.rotateRight(count, 18);
        // Three passes; each replaces count with count - (2 * count * 283), wrapping.
        for (int t = 0; t < 3; t++) {
            count -= (count + count) * 283;
        }

        int scaled = x * count;
        // The shift distance comes from the low five bits of x * count.
        int shifted = count + (diff << (scaled & 0x1f));
        int folded = shifted ^ (seed ^ shifted);

        // Precedence makes the result rotateLeft(scaled, 8) ^ diff ^ folded.
        return Integer.rotateLeft(scaled, 8) ^ diff ^ folded;
    }

    /**
     * Combines two integers with a different order of shifts and rotations than combineInts.
     */
    public int combineIntsAlt(int x, int y) {
        int mixed = y ^ x ^ seed;
        int rev = Integer.reverse(mixed) ^ 0x2e6c7b59;
        int base = 778861401 + 778861401 * mixed;
        // Precedence makes this mixed - (base * base - (rev >>> (x & 0x1f))).
        int diff = mixed - (base * base - (rev >>> (x & 0x1f)));
        int folded = Integer.bitCount(diff) ^ diff ^ ((base | base) ^ base & 0x3bf ^ diff + base);
        int acc = folded & 0x2e6 ^ (folded | diff) ^ (Integer.reverseBytes(seed) ^ diff);

        // Two passes; the signed test base + seed <= diff decides whether acc or base is updated.
        for (int rep = 0; rep < 2; rep++) {
            int currentSeed = seed;
            if (base + currentSeed <= diff) {
                acc ^= ((currentSeed | acc) ^ acc & 0x2f2) - ((base | base) ^ base & 0x11f);
            } else {
                base = (base + currentSeed) * 673 ^ (acc ^ rep);
            }
        }

        // Precedence makes the result diff ^ (rotateLeft(base, 11) + acc).
        return diff ^ Integer.rotateLeft(base, 11) + acc;
    }

    /**
     * Splits a string into tokens when intermediate mixing indicates a boundary.
     */
    public String[] splitString(String s) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int mix = 778862021;
        int acc = rev ^ 0x2e6c7dc5;

        if (s == null) {
            s = "";
        }

        // Only the first 64 characters are split; anything after them is dropped.
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);

            int step = state ^ (seed + mix) * 405;
            int r = Integer.rotateLeft(acc, ch & 0x1f);
            acc = r + (((seed | step) ^ step & 0x5b) + (r + r) * 517);
            state = step - (Integer.highestOneBit(acc) ^ step ^ (mix ^ step));

            int t = 1;
            while (t-- > 0) {
                acc += acc >> (state & 0x1f) ^ (state ^ mix);
                state -= (seed + state) * 383 + Integer.rotateRight(state, t & 0x1f);
            }

            mix += (acc | acc) ^ acc & 0x39c;

            // Each character is appended before the boundary test, so every part is non-empty and
            // the parts joined in order give back the first 64 characters.
            cur.append(ch);
            // Bit 2 of the combined registers decides whether to cut after this character; for
            // "abc" with a cut only after 'b' the result is ["ab", "c"].
            if (((Integer.rotateLeft(mix, 12) ^ state ^ acc) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Any characters left after the last cut form the final part; a null or empty input yields
        // an empty array.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns the last index at which the running hash equals {@code target}, or -1.
     */
    public int indexOfMatch(int[] arr, int target) {
        int acc = seed ^ target;
        int bits = Integer.bitCount(acc);
        int mix = 778861252;
        int carry = bits ^ 0x2e6c7ac4;

        // At most 32 elements are scanned.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            carry -= (carry | mix) ^ carry & 0x396;
            acc ^= Integer.rotateRight(mix, carry & 0x1f);
            // The doubled value is multiplied and masked to 0..3; each value has its own branch.
            int sel = (carry + carry) * 453 & 3;

            if (sel == 0) {
                mix -= (seed + acc) * 223;
            } else if (sel == 1) {
                mix += (v + mix) * 125;
            } else if (sel == 2) {
                carry -= (v ^ mix) - Integer.rotateLeft(mix, seed & 0x1f);
            } else {
                carry ^= v + acc;
            }

            mix += (mix + acc) * 821;

            // Every element is checked and found is overwritten on each match, so the last match
            // wins and -1 remains when none occurs.
            if ((Integer.rotateLeft(mix, 13) + carry ^ acc) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Combines two integers with different shifts and rotations than combineInts.
     */
    public int combinePair(int p, int q) {
        int mixed = q ^ p ^ seed;
        int carry = Integer.bitCount(mixed) ^ 0x2e6c7a9f;
        int base = 778861215 - (carry * carry ^ carry * p);

        int iter = 2;
        // Runs twice; carry is replaced each time from base and the rotated old carry.
        while (iter-- > 0) {
            carry = base * base + (mixed + p - Integer.rotateLeft(carry, base & 0x1f));
        }

        int diff = mixed ^ base;
        int folded = carry - (carry * carry - (Integer.highestOneBit(diff) ^ diff));

        // Precedence makes this ((seed | base) ^ (base & 0x81)) & 3, so mode is 0..3 and both 2
        // and 3 take the last branch.
        int mode = ((seed | base) ^ base & 0x81) & 3;

        if (mode == 0) {
            base -= diff - p;
        } else if (mode == 1) {
            base += diff + base;
        } else {
            diff += (folded + folded) * 217;
        }

        int combined = diff + (Integer.reverseBytes(folded) ^ base ^ diff - folded);

        // Precedence makes the result rotateLeft(base, 12) ^ combined ^ folded.
        return Integer.rotateLeft(base, 12) ^ combined ^ folded;
    }

    /**
     * Prefixes map keys with a different hash flow than prefixMapKeys.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> in, String prefix) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int mix = 778861833;
        int acc = rev ^ 0x2e6c7d09;

        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map yields an empty map and a null prefix becomes "".
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();

            // Precedence makes this acc ^ (acc + state).
            int sum = acc ^ acc + state;
            int flipped = Integer.reverseBytes(seed) ^ sum;
            int currentSeed = seed;
            int next = mix ^ (flipped ^ (state ^ currentSeed));
            int diff = sum - state;

            // Branch taken only when next ^ state equals diff exactly; otherwise mix is rebuilt
            // with the multiply by 395.
            if ((next ^ state) == diff) {
                mix = next + ((next ^ currentSeed) - ((state | state) ^ state & 0x2be));
                diff -= (state >> (currentSeed & 0x1f)) + (diff + kh);
            } else {
                mix = next + (diff - state + (next + state) * 395);
            }

            acc = diff ^ (diff + mix ^ (diff + currentSeed) * 941);

            // This signed test on a wrapped product decides whether the key hash goes into mix or
            // state is rotated.
            if (currentSeed * state > state) {
                mix += kh + acc;
            } else {
                state ^= Integer.rotateLeft(mix, acc & 0x1f) - mix;
            }

            state ^= Integer.rotateLeft(mix, state & 0x1f) - (Integer.reverseBytes(state) ^ mix);

            // The hex suffix depends on every earlier entry, and same-key overwrites behave as in
            // prefixMapKeys.
            String outKey = prefix + k + Integer.toHexString(Integer.rotateLeft(mix, 6) + acc ^ state);
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes the length of the input together with {@code seed}; the characters themselves are not mixed in.
     */
    public int hashStringSeeded(String s, int seed) {
        // The parameter seed shadows the field, so the field is read explicitly as this.seed
        // throughout.
        int acc = seed ^ this.seed;
        int bits = Integer.bitCount(acc);
        int mix = 778861624;
        int carry = bits ^ 0x2e6c7c38;

        if (s == null) {
            s = "";
        }

        // Only up to 64 positions are iterated.
        int lim = Math.min(s.length(), 64);

        for (int i = 0; i < lim; i++) {
            s.charAt(lim - 1 - i);
            int currentSeed = this.seed;

            acc -= carry << ((mix + (acc ^ currentSeed) ^ (acc - currentSeed ^ acc + acc)) & 0x1f);

            int y = acc + currentSeed;
            int next;
            // This signed test on a rotated sum picks the branch; the first branch clears carry,
            // since carry ^ carry is 0.
            if (Integer.rotateLeft(y, currentSeed & 0x1f) <= 31) {
                carry ^= carry;
                next = (carry | acc) ^ carry & 0xac;
            } else {
                next = (carry + y) * 337;
            }

            mix = y ^ next;
        }

        // Precedence makes the result (rotateLeft(mix, 7) - carry) ^ acc.
        return Integer.rotateLeft(mix, 7) - carry ^ acc;
    }

    /**
     * Counts trimmed tokens, each suffixed with a hex digit from an alternate mixing sequence.
     */
    public Map<String, Integer> countTokensAlt(String[] in) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int mix = 778861869;
        int acc = rev ^ 0x2e6c7d2d;

        // At most 32 tokens are counted, and a null array yields an empty map.
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String tok = in[i];
            int code = (tok == null) ? 0 : tok.hashCode();

            state += (seed | mix) ^ mix & 0x2c0;
            acc = (Integer.lowestOneBit(code) ^ state) - (acc & 0xc2 ^ (seed | acc));
            int next = mix + ((acc | acc) ^ acc & 0x3a7 ^ (state + code) * 129);
            Integer.reverseBytes(acc);
            int shift = next & 0x1f;

            // Four passes, each replacing state with a wrapped doubling times 551 plus twice acc.
            for (int k = 0; k < 4; k++) {
                state = (state + state) * 551 + (acc + acc);
            }

            int folded = next ^ Integer.rotateLeft(acc, shift) + (state + code) * 719;
            int currentSeed = seed;
            // This signed comparison picks how mix is rebuilt for the next token.
            if ((state + currentSeed) * 495 <= acc) {
                int scaled = currentSeed * folded - Integer.rotateRight(folded, state & 0x1f);
                mix = state - code + Integer.rotateRight(acc, acc & 0x1f) ^ scaled;
            } else {
                mix = folded - ((currentSeed + folded) * 553 - (acc + folded));
            }

            // The key is the trimmed token, or "" for null, plus a one- or two-digit hex suffix in
            // 0..31; keys merge as in countTokens.
            String key = (in[i] == null ? "" : in[i].trim()) + Integer.toHexString(0x1f & (Integer.rotateLeft(mix, 31) ^ state ^ acc));

            Integer prev = counts.get(key);
            counts.put(key, Integer.valueOf(prev == null ? 1 : prev.intValue() + 1));
        }
        return counts;
    }

    /**
     * Hashes the first 64 characters of {@code s}, read backwards, together with {@code seed}.
     */
    public int hashStringMix(String s, int seed) {
        // The parameter seed shadows the field; the field is read as this.seed.
        int acc = seed ^ this.seed;
        int rev = Integer.reverseBytes(acc);
        int mix = 778861583;
        int carry = rev ^ 0x2e6c7c0f;

        if (s == null) {
            s = "";
        }

        int lim = Math.min(s.length(), 64);

        for (int i = 0; i < lim; i++) {
            // Characters are read from the 64th (or last) backwards to the first.
            char ch = s.charAt(lim - 1 - i);

            int currentSeed = this.seed;
            int t = carry + acc * currentSeed;
            acc = (mix | currentSeed) ^ mix & 0x198;
            int y = t ^ ((t + ch) * 805 ^ acc * t);
            carry = y + ((Integer.highestOneBit(ch) ^ acc) - (y >>> (mix & 0x1f)));
            mix = (acc | ch) ^ acc & 0x3a8;

            // m is masked to 0..3, so exactly one of the four numbered branches runs.
            int m = ((carry | acc) ^ carry & 0x2bb) & 3;
            int delta;

            if (m == 0) {
                delta = carry * mix;
                mix += delta;
            } else if (m == 1) {
                delta = this.seed * carry;
                mix += delta;
            } else if (m == 2) {
                mix = mix ^ Integer.bitCount(ch) ^ acc + ch;
            } else if (m == 3) {
                carry ^= (carry ^ carry) + Integer.rotateLeft(carry, acc & 0x1f);
            } else {
                acc = mix - acc + carry * carry;
            }

            // Four passes; on each one the signed test decides whether carry or acc changes.
            for (int k = 0; k < 4; k++) {
                if (this.seed * mix < acc) {
                    carry = acc - carry + ((acc | acc) ^ acc & 0x9f);
                } else {
                    acc ^= (acc + acc) * 167;
                }
            }
        }

        // Precedence makes the result (rotateLeft(mix, 28) - carry) ^ acc.
        return Integer.rotateLeft(mix, 28) - carry ^ acc;
    }

    /**
     * Mixes a pair of integers with conditional shift and rotation rounds.
     */
    public int mixTriple(int u, int v) {
        int mixed = v ^ u ^ seed;
        int bits = Integer.bitCount(mixed);
        int mix = 778861382;
        int carry = bits ^ 0x2e6c7b46;

        // Precedence makes this mixed ^ (carry - u).
        int d = mixed ^ carry - u;

        int times = 3;
        // Three rounds; the signed test on a wrapped product decides whether mix or carry changes.
        while (times-- > 0) {
            if (mix * d < d) {
                mix -= carry >> (d & 0x1f);
            } else {
                carry += carry * mix + Integer.rotateRight(mix, carry & 0x1f);
            }
        }

        int r2 = Integer.rotateRight(mix, Integer.rotateRight(d, seed & 0x1f) & 0x1f) + (u + d) * 465;

        // Precedence makes the result (rotateLeft(mix, 25) - r2) ^ d.
        return Integer.rotateLeft(mix, 25) - r2 ^ d;
    }

    /**
     * Maps the first 64 characters of the input to printable characters.
     */
    public String encodeString(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 778861434;
        int acc = bits ^ 0x2e6c7b7a;

        if (s == null) {
            s = "";
        }

        // At most 64 characters are encoded, in forward order, unlike scrambleString.
        int lim = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < lim; i++) {
            char ch = s.charAt(i);

            mix -= (acc | state) ^ acc & 0x383;

            int loop = 1;
            // The body runs once with loop = 0 inside it.
            while (loop-- > 0) {
                if (state * acc == 30) {
                    state = (acc ^ acc) + ((mix | mix) ^ mix & 0x6b);
                } else {
                    acc += state >>> (state & 0x1f);
                }
            }

            state = (state >> (seed & 0x1f)) + (mix + mix) * 67;
            acc -= state ^ state;

            int steps = 3;
            // The do-while runs three times with steps = 3, 2, 1, weighting acc differently each
            // pass.
            do {
                state = state + ((mix ^ ch) + mix * mix) + acc * steps;
            } while (--steps > 0);

            // The low six bits map to 32..95, so each character becomes one printable ASCII
            // character from space to underscore.
            out.append((char) (((Integer.rotateLeft(mix, 30) ^ state ^ acc) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Mixes a pair of integers via a tiered mask/mix routine.
     */
    public int mixPairAlt(int a0, int a1) {
        int x = a1 ^ a0 ^ seed;
        int y = 778862016 - a0 + Integer.bitCount(x);

        int r0 = (x ^ a0) - 778862016;
        int z = r0 - ((Integer.reverse(a0) ^ r0) - (Integer.highestOneBit(a0) ^ r0));

        for (int k = 0; k < 4; k++) {
            // x - (x - seed) equals seed even with wrapping, so after the loop x holds seed.
            x -= x - seed;
        }

        // Precedence makes the last term (z - z) ^ ((y + x) + x * x).
        return Integer.rotateLeft(z - (a0 ^ x), 26) ^ x ^ (z - z ^ y + x + x * x);
    }

    /**
     * Maps a list of ints with a chained mixing sequence.
     */
    public int[] mapInts(int[] in) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x2e6c7d2c;

        // At most 32 inputs are mapped, and the output length equals that count.
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];

            for (int k = 0; k < 2; k++) {
                acc = Integer.rotateRight(state, state & 0x1f) + (seed + state);
            }

            state -= ((seed | 0x2e6c7d2c) ^ 0xc) + Integer.rotateLeft(state, 12);
            // Precedence makes this rotateLeft(778861868, acc & 0x1f) ^ (v + 778861868).
            acc = Integer.rotateLeft(778861868, acc & 0x1f) ^ v + 778861868;

            // Precedence makes the value (rotateLeft(778861868, 4) + acc) ^ state.
            out[i] = Integer.rotateLeft(778861868, 4) + acc ^ state;
        }
        return out;
    }
}
