/*
 * Turns ints, strings, token arrays, maps, int matrices and arrays of longs or doubles into
 * deterministic mixed outputs: int hashes, packed 64-bit digests, bucket counts, chunked strings,
 * keyed counts and scaled arrays. Each public method is self-contained. It copies the public,
 * mutable seed into local accumulators, starts them from its own constants, walks a capped part of
 * its input (64 characters, 32 elements, 16x16 cells or up to 64 outputs) and folds the locals
 * into its result. No method writes a field, so calls share nothing but seed and need no
 * particular order, but assigning seed between calls changes later results. Null arrays, strings
 * and maps are treated as empty, and most 64-bit results pack one 32-bit value into the high word
 * and the unsigned acc into the low word.
 */
package app.hash96;

import app.mixing.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Bit-mixing routines. Every method derives its output from the inputs and the
 * current {@link #seed}; none of them changes the fields.
 */
public final class MixDigest {

    /**
     * Every method reads this value, often again inside its loops. It is public and non-final, so
     * outputs are reproducible only while it keeps the same value.
     */
    public int seed = 916269;

    public final long key;

    /**
     * Only key is set here; seed already holds its field initialiser value before this body runs.
     */
    public MixDigest() {
        key = 890855558L;
    }

    // Mixes two ints through one of four branches picked by the low bits.
    public int mixInts(int left, int right) {
        // Because both inputs are combined with seed by xor, swapping left and right gives the
        // same base; only the later uses of left tell the two orders apart.
        int base = right ^ left ^ seed;
        int mixed = Integer.reverseBytes(base) ^ 0x351962d6;
        int state = seed;
        int acc = 890856150 + (0x351962d6 ^ state);
        // This parses as (base + left) & 3, since + binds tighter than &. The mask keeps branch in
        // 0..3 even for negative sums, e.g. -5 & 3 == 3.
        int branch = base + left & 3;
        if (branch != 0) {
            if (branch != 1) {
                int t;
                int u;
                if (branch != 2) {
                    if (branch != 3) {
                        mixed = Integer.rotateLeft(mixed, state & 0x1f) - (base ^ acc);
                    } else {
                        t = Integer.lowestOneBit(left) ^ acc;
                        u = base >> (mixed & 0x1f);
                        acc -= t + u;
                    }
                } else {
                    t = acc ^ mixed;
                    u = base - mixed;
                    acc -= t + u;
                }
            } else {
                acc ^= base ^ acc;
            }
        } else {
            mixed += state * base ^ (mixed ^ acc);
        }
        // Int arithmetic wraps modulo 2^32, so this product and the later ones overflow without
        // any exception and the wrapped bits feed the result.
        int spread = base + (acc * mixed - (acc + base) * 801);
        int tail = left + acc ^ acc * spread ^ mixed;
        // Neither spread nor seed changes inside this loop, so all four rounds take the same
        // branch. With spread = 3 and seed = 916269 the product 2748807 is at least 3, so tail
        // grows by the same rotation four times.
        for (int round = 0; round < 4; round++) {
            int current = seed;
            if (spread * current >= spread) {
                tail += Integer.rotateRight(acc, current & 0x1f);
            } else {
                acc += (spread ^ acc) - Integer.rotateLeft(tail, spread & 0x1f);
            }
        }
        // This groups as acc ^ acc ^ ((tail | acc) ^ (tail & 0x3a1)) ^ (rotateLeft(acc, 23) +
        // tail), because + binds tighter than ^ and & binds tighter than ^.
        return acc ^ acc ^ ((tail | acc) ^ tail & 0x3a1) ^ Integer.rotateLeft(acc, 23) + tail;
    }

    // Counts up to 32 trimmed tokens, each suffixed with a hex digit taken from the running state.
    public Map<String, Integer> hashTokenCounts(String[] tokens) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 890856534;
        int mix = bitCount ^ 0x35196456;
        // A null array gives an empty map. Longer arrays contribute only their first 32 tokens.
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String token = tokens[idx];
            int hash;
            // A null token hashes as 0 and later contributes an empty name, so it is counted under
            // its hex suffix alone.
            if (token == null) {
                hash = 0;
            } else {
                hash = token.hashCode();
            }
            int square = acc * acc;
            state = state ^ square ^ square;
            acc -= acc - hash;
            // This compares the field seed, not the local state. mix is the only operand that
            // changes across tokens, and only the else branch changes it, so taking that branch
            // can move later tokens into the other branch.
            if ((Integer.highestOneBit(seed) ^ mix) <= mix) {
                acc = acc + (Integer.lowestOneBit(state) ^ acc) ^ ((hash | mix) ^ mix & 0x105) - (state - mix);
            } else {
                mix ^= (state + mix) * 93 - (Integer.reverse(state) ^ state);
            }
            String raw = tokens[idx];
            // The suffix is the masked value 0..31 written in lowercase hex, so it is one or two
            // characters long, e.g. 26 becomes "1a". Token and suffix are joined with no
            // separator, so "a" with suffix "11" and "a1" with suffix "1" form the same key and
            // their counts merge.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 13) + mix ^ state) & 0x1f);
            Integer prev = out.get(key);
            int n = 1;
            if (prev != null) {
                n = 1 + prev.intValue();
            }
            // The map keeps insertion order, so a repeated key stays at its first position and
            // only its count is raised.
            out.put(key, n);
        }
        return out;
    }

    // Hashes up to 64 characters (the characters themselves do not feed the result).
    public int hashString(String text, int value) {
        // Both value and seed enter through mix. The loop runs once per character up to 64, so two
        // texts hash alike when their lengths, capped at 64, are equal.
        int mix = value ^ seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 890856043;
        int state = bitCount ^ 0x3519626b;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            text.charAt(limit - 1 - idx);
            // This parses as acc ^ ((state >>> (state & 0x1f)) + (bitCount(seed) ^ acc)), since +
            // binds tighter than ^.
            int t = acc ^ (state >>> (state & 0x1f)) + (Integer.bitCount(seed) ^ acc);
            int u = state ^ Integer.rotateRight(mix, seed & 0x1f);
            int w = t ^ (mix * mix ^ ((t | u) ^ t & 0xbf));
            state = u ^ (u >>> (seed & 0x1f)) + Integer.rotateRight(w, u & 0x1f);
            // The doubled w times 253 wraps, so the test looks at the wrapped product and not at w
            // itself. Any w whose product is negative or below 14 takes the mix branch.
            if ((w + w) * 253 < 14) {
                int current = seed;
                int v = mix - ((mix + w) * 31 ^ state * current);
                mix = v + (Integer.rotateRight(v, current & 0x1f) + (w >> (w & 0x1f)));
            } else {
                state ^= (seed + w) * 197 - (Integer.highestOneBit(state) ^ w);
            }
            acc = w ^ w * state + (state + mix);
        }
        // This parses as (rotateLeft(acc, 24) + state) ^ mix.
        return Integer.rotateLeft(acc, 24) + state ^ mix;
    }

    // Digests up to 16x16 cells, each row read back to front.
    public long digestMatrix(int[][] matrix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 890856528;
        int mix = reverseBytes ^ 0x35196450;
        // At most 16 rows are read. A null matrix returns the value packed from the starting
        // locals.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            // A null row is skipped without touching the locals, so a null row and an empty row
            // digest the same.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Only the first 16 cells of a row take part, and they are visited from index
                    // cols - 1 down to 0. For a row of length 20, cells 15 to 0 are read and cells
                    // 16 to 19 are ignored.
                    int cell = matrix[r][cols - 1 - c];
                    acc -= Integer.highestOneBit(seed) ^ acc;
                    // acc < state is a signed comparison, so the branch follows the sign bits of
                    // the running values. Only the first branch reads cell.
                    int t = (acc < state ? state + (cell + acc + (seed + state)) : state - (seed + mix) * 761) - (seed ^ acc);
                    state = t - (acc * t + (Integer.lowestOneBit(acc) ^ t));
                    if ((Integer.reverse(seed) ^ state) == acc) {
                        acc -= state + mix ^ acc - state;
                        mix = (mix + mix) * 627;
                    } else {
                        mix ^= state ^ acc;
                    }
                }
            }
        }
        // The high 32 bits are rotateLeft(acc, 2) ^ state ^ mix shifted up. acc & 0xffffffffL
        // gives the low 32 bits without sign extension, e.g. acc = -1 gives 0x00000000ffffffff
        // rather than all ones.
        return (long) (Integer.rotateLeft(acc, 2) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    // Produces up to 64 longs from the given value.
    public List<Long> expandLongs(int value) {
        int mix = seed ^ value;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 890855601;
        int state = reverseBytes ^ 0x351960b1;
        List<Long> out = new ArrayList<>();
        // A zero or negative value gives an empty list and values above 64 are capped. value = 100
        // yields 64 entries and value = 5 yields 5.
        int limit = Math.min(64, Math.max(0, value));
        for (int idx = 0; idx < limit; idx++) {
            // round counts down from limit - 1 to 0, so the first entry for value 5 uses round 4
            // while the first entry for value 6 uses round 5.
            int round = limit - 1 - idx;
            int t = mix & 0x392 ^ (mix | state);
            int u = state ^ (t ^ state) + ((state | t) ^ state & 0x2e6);
            int w;
            // This is a signed comparison against round, which lies in 0..63, so any negative xor
            // result takes the else branch.
            if ((Integer.reverseBytes(seed) ^ u) >= round) {
                w = t - ((u ^ t) + (Integer.bitCount(seed) ^ acc));
            } else {
                w = t ^ (Integer.lowestOneBit(t) ^ t);
            }
            state = Integer.highestOneBit(acc) ^ acc;
            mix = (w + (acc * state - (Integer.reverseBytes(w) ^ state)) + acc) * 169 ^ state - state;
            // The mask is applied after the wrapping multiply, so branch lies in 0..3 and chooses
            // one update per element.
            int branch = (mix + acc) * 559 & 3;
            int step;
            if (branch != 0) {
                if (branch == 1) {
                    acc ^= mix << (round & 0x1f);
                } else if (branch == 2) {
                    acc -= (state + mix) * 955;
                } else if (branch == 3) {
                    mix ^= Integer.rotateLeft(acc, round & 0x1f) ^ mix >>> (mix & 0x1f);
                } else {
                    step = seed;
                    state -= step;
                }
            } else {
                step = seed * mix;
                state -= step;
            }
            // Each entry packs rotateLeft(acc, 8) ^ mix ^ state into the high word and the
            // unsigned acc into the low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 8) ^ mix ^ state) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    // Folds up to 16x16 cells, rows read front to back.
    public long foldMatrix(int[][] matrix) {
        int state = seed;
        // The fold starts from the bit-reversed seed, not from a fixed constant.
        int acc = Integer.reverse(state) ^ 0x351960a7;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Rows are read front to back here, and null rows are skipped.
                    int cell = matrix[r][c];
                    acc += acc ^ state;
                    // The loop below runs exactly twice per cell: n goes 2, then 1, and the loop
                    // stops at 0.
                    int n = 2;
                    while (true) {
                        int next = n - 1;
                        if (n <= 0) {
                            break;
                        }
                        // With a positive seed, acc - seed >= acc can hold only when the
                        // subtraction wraps, that is when acc lies within seed of
                        // Integer.MIN_VALUE. Otherwise the else branch runs, and it does not read
                        // cell.
                        if (acc - seed >= acc) {
                            state += -1934601344 + state * cell;
                        } else {
                            state -= state + 890855591;
                        }
                        n = next;
                    }
                    state = state + ((Integer.reverse(seed) ^ 0x351960a7) + (state + state) * 117) ^ acc - acc ^ acc + acc;
                }
            }
        }
        // The low word is the constant 890855591 masked to 32 bits, and
        // Integer.rotateLeft(890855591, 29) is also fixed. acc and state affect the result only
        // through the high word.
        return (long) (Integer.rotateLeft(890855591, 29) - acc ^ state) << 32 ^ 890855591 & 0xffffffffL;
    }

    // Splits the reversed text (up to 64 chars) into chunks at state-dependent points.
    public String[] splitChunks(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 890856025;
        int mix = bitCount ^ 0x35196259;
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters are used, and they are visited last to first. For a
        // 70-character text that means indexes 63 down to 0.
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        // Every visited character goes into exactly one chunk, so joining the returned chunks
        // gives the capped prefix reversed, e.g. "abc" rejoins to "cba".
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(limit - 1 - idx);
            state += Integer.rotateRight(mix, ch & 0x1f);
            int t = acc ^ Integer.bitCount(state);
            if ((Integer.bitCount(1) ^ mix) == mix) {
                state = (state + seed) * 561;
            } else {
                t = Integer.rotateRight(mix, t & 0x1f);
            }
            mix -= Integer.rotateRight(t, t & 0x1f);
            acc = t - ((mix >> (state & 0x1f)) - (t + mix) * 155);
            builder.append(ch);
            if ((6 & (Integer.rotateLeft(acc, 6) - mix ^ state)) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // This flushes a trailing partial chunk so that no character is lost. A null or empty text
        // returns an empty array, not an array holding one empty string.
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        // toArray fills the passed array because it already has the list's size.
        return out.toArray(new String[out.size()]);
    }

    // Counts up to 32 trimmed tokens, each suffixed with a hex digit taken from the running state.
    public Map<String, Integer> countTokenHashes(String[] tokens) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 890855942;
        int mix = reverseBytes ^ 0x35196206;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String token = tokens[idx];
            int hash;
            if (token == null) {
                hash = 0;
            } else {
                hash = token.hashCode();
            }
            int current = seed;
            // mix is shifted right arithmetically by the low five bits of seed, and the two bits
            // that remain choose one of four updates. With the initial seed 916269 the shift is
            // 13.
            int branch = mix >> (current & 0x1f) & 3;
            // n stays 1 for a new key and becomes the previous count plus one when the key is
            // already present.
            int n = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        // This is branch 3. acc is rebuilt from mix, seed and the token hash.
                        acc = ((mix | current) ^ mix & 0x39f) - (mix - hash);
                    } else {
                        state += mix - hash ^ state + mix;
                    }
                } else {
                    mix ^= (state >>> (current & 0x1f)) - ((acc | acc) ^ acc & 0x301);
                }
            } else {
                // This is branch 0. The token hash is mixed into mix through the acc - hash term.
                mix -= (acc >>> (current & 0x1f)) + (acc - hash);
            }
            int t = acc - (acc - state ^ (current + mix) * 213);
            mix ^= (state + t) * 405;
            acc = t ^ (mix ^ state);
            String raw = tokens[idx];
            // The key rule matches hashTokenCounts: trimmed token plus a hex suffix of one or two
            // characters for 0..31. Trimming means " x " and "x" share a key only when their
            // suffixes also match.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 17) - mix ^ state) & 0x1f);
            Integer prev = out.get(key);
            if (prev != null) {
                n = 1 + prev.intValue();
            }
            out.put(key, n);
        }
        return out;
    }

    // Folds up to 32 longs, read back to front.
    public long foldLongs(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 890856370;
        int mix = reverse ^ 0x351963b2;
        int count;
        if (values == null) {
            count = 0;
        } else {
            // Only the first 32 longs are read, and they are visited from index count - 1 down to
            // 0.
            count = Math.min(values.length, 32);
        }
        for (int idx = 0; idx < count; idx++) {
            long v = values[count - 1 - idx];
            // Folding xors the high half into the low half before the int cast, e.g.
            // 0x0000000100000002L becomes 1 ^ 2 = 3. Longs whose halves xor to the same int feed
            // identical bits.
            int folded = (int) (v ^ v >>> 32);
            int t = acc - seed - (acc + acc);
            // All three rounds use the same t and folded; each one subtracts a different round
            // offset from state.
            for (int round = 0; round < 3; round++) {
                acc = ((acc ^ (t ^ folded) + acc * acc | state) ^ state & 0x3c4) + (state - round);
            }
            int u = state - (state + acc - (state << (state & 0x1f)));
            state = u ^ acc + acc + Integer.rotateRight(t, u & 0x1f);
            mix = (acc | acc) ^ acc & 0x1cd ^ t;
        }
        // The high word parses as (rotateLeft(acc, 5) - mix) ^ state. The low word is acc read as
        // unsigned.
        return (long) (Integer.rotateLeft(acc, 5) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scales up to 32 doubles by factors taken from a running state. The input values only
     * multiply the factor and never steer the state.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 890856074;
        int mix = reverse ^ 0x3519628a;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        // The output has min(length, 32) slots, so entries past the 32nd are dropped rather than
        // copied.
        double[] out = new double[count];
        for (int idx = 0; idx < count; idx++) {
            Double.doubleToLongBits(values[idx]);
            mix = (mix - ((seed ^ state) + (mix + mix)) ^ Integer.highestOneBit(acc)) - (state - acc);
            int t = mix * state + (acc + acc) * 499;
            for (int round = 0; round < 4; round++) {
                // mix ^ mix is 0, so round 0 takes the first branch and rounds 1 to 3 take the
                // second.
                if ((mix ^ mix) == round) {
                    t ^= t * t - (t + mix) * 685;
                } else {
                    mix = t >> (t & 0x1f) ^ Integer.rotateLeft(state, state & 0x1f);
                }
            }
            acc = t - (Integer.reverse(mix) ^ mix ^ ((t | mix) ^ t & 0x3c7));
            state ^= mix - state;
            // The factor is ((x & 0x7f) + 1) / (|mix| + 1): the numerator lies in 1..128 and the
            // denominator is at least 1, so there is no division by zero. mix is widened to double
            // before Math.abs, so Integer.MIN_VALUE gives 2147483648.0. NaN stays NaN and 0.0
            // stays 0.0.
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 30) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    // Produces up to 64 longs from the given value.
    public List<Long> generateLongs(int seedValue) {
        int mix = seed ^ seedValue;
        int state = 0x35196384 ^ Integer.bitCount(mix);
        List<Long> out = new ArrayList<>();
        // As in expandLongs, the list length is seedValue clamped to 0..64.
        int limit = Math.min(64, Math.max(0, seedValue));
        for (int idx = 0; idx < limit; idx++) {
            int round = limit - 1 - idx;
            // round is at most 63, so round & 0x1f wraps shifts above 31, e.g. round 40 shifts by
            // 8.
            int shift = round & 0x1f;
            int t = state >>> shift;
            int u = mix + (state + round ^ t);
            int rotated = Integer.rotateLeft(u, shift);
            int w = rotated + (rotated ^ u ^ t);
            int probe = Integer.reverseBytes(state) ^ w;
            // The do-while below runs three times, because n is decremented after each pass and
            // the loop stops when it reaches 0.
            int n = 3;
            // probe is a signed int, so any negative probe falls to the else branch, which is the
            // branch that changes state.
            if (probe >= 3) {
                int v = u - (Integer.reverse(seed) ^ u);
                u = v - (state ^ v);
            } else {
                state -= (w ^ round) + (u ^ state);
            }
            do {
                w += (u + round) * 275 + (state - w);
                u -= Integer.rotateRight(state, state & 0x1f) + (w - state);
            } while (--n > 0);
            mix = u - u - (u + state);
            state ^= (seed ^ mix) - (mix + w) * 143;
            // This generator puts the unsigned w in the low word and rotateLeft(w, 10) ^ mix ^
            // state in the high word, where the other generators put acc low.
            out.add(Long.valueOf(w & 0xffffffffL ^ (long) (Integer.rotateLeft(w, 10) ^ mix ^ state) << 32));
        }
        return out;
    }

    // Spreads up to 64 characters over 3 buckets.
    public int[] charHistogram(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 890855846;
        int mix = bitCount ^ 0x351961a6;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        // There are three bins. Each visited character adds between 1 and 4 to one bin, so the
        // bins sum to between limit and 4 * limit.
        int[] bins = new int[3];
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(idx);
            state -= (mix + acc) * 415;
            int t = acc ^ acc >> (ch & 0x1f);
            acc = t - (mix + t);
            int current = seed;
            if (mix * current != ch) {
                mix -= current + mix;
                state -= mix - ch;
            } else {
                acc ^= Integer.rotateRight(mix, mix & 0x1f) + (Integer.highestOneBit(ch) ^ state);
            }
            // Three rounds of the same update, each reading the state set above.
            for (int round = 0; round < 3; round++) {
                mix -= (mix + state) * 339;
            }
            // Clearing the sign bit with & 0x7fffffff keeps the operand non-negative, so % 3 gives
            // 0..2. A raw -7 % 3 would be -1, an invalid index, but with the mask -7 becomes
            // 2147483641, which lands in bin 1.
            bins[((Integer.rotateLeft(acc, 30) ^ state ^ mix) & 0x7fffffff) % 3] += (mix & 3) + 1;
        }
        return bins;
    }

    // Maps up to 32 ints to state-derived values (the inputs only set the length).
    public int[] mixArray(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 890856410;
        int mix = reverseBytes ^ 0x351963da;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        // The output length is the capped input length, and entries are filled in order from the
        // running state.
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int[] pair = new int[2];
            int rotated = Integer.rotateRight(acc, mix & 0x1f);
            int current = seed;
            state -= rotated ^ mix << (current & 0x1f);
            acc ^= (acc ^ current) - (state + acc);
            mix += Integer.reverse(state) ^ state;
            // pair holds two views of state. The loop below sets mix from each in turn without
            // reading the old mix, so the value kept is the one built from pair[1].
            pair[0] = state - mix;
            pair[1] = Integer.lowestOneBit(seed) ^ state;
            for (int k = 0; k < 2; k++) {
                mix = (pair[k] ^ acc) - (Integer.reverse(seed) ^ acc);
            }
            // Each output mixes rotateLeft(acc, 3) with state and mix, so equal lengths give the
            // same sequence of outputs for a given seed.
            out[idx] = Integer.rotateLeft(acc, 3) ^ state ^ mix;
        }
        return out;
    }

    // Hashes up to 64 characters.
    public int hashChars(String text, int seedValue) {
        // value and seed are combined first, so value = 0 hashes under seed alone.
        int mix = seedValue ^ seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 890856441;
        int state = bitCount ^ 0x351963f9;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(idx);
            // diff is taken before the inner rounds change mix, and all three updates after the
            // loop read this earlier difference.
            int diff = acc - mix;
            // The four inner rounds read only the lowest and highest set bits of ch. Characters
            // that share both, such as 'a' (97) and 'q' (113), which both give 1 and 64, therefore
            // drive this method identically.
            int n = 4;
            while (true) {
                int next = n - 1;
                if (n <= 0) {
                    break;
                }
                int t = mix + ((Integer.lowestOneBit(ch) ^ acc) - (Integer.highestOneBit(ch) ^ mix));
                mix = (t + t) * 649 ^ ((t | acc) ^ t & 0x64);
                n = next;
            }
            mix -= (Integer.reverse(seed) ^ diff) + (Integer.highestOneBit(mix) ^ diff);
            acc ^= diff << (seed & 0x1f);
            state = diff - (mix + acc) * 945;
        }
        // This parses as (rotateLeft(acc, 30) - state) ^ mix.
        return Integer.rotateLeft(acc, 30) - state ^ mix;
    }

    // Mixes two ints through four derived parts.
    public int mixPair(int a, int b) {
        int[] parts = new int[4];
        // Swapping a and b gives the same base, but parts[1] and the final shift read a alone, so
        // argument order can change the result.
        int base = Integer.reverseBytes(b ^ a ^ seed) ^ 0x351963d1;
        // The shift uses only the low five bits of seed; with the initial seed 916269 that is 13.
        int acc = (890856401 << (seed & 0x1f)) + (base + base);
        parts[0] = 890856401 + acc;
        parts[1] = acc * a;
        parts[2] = acc >>> (base & 0x1f);
        parts[3] = Integer.rotateRight(base, acc & 0x1f);
        // The four parts are folded in order, multiplying by 915 after each addition, so earlier
        // parts go through more multiplications.
        for (int idx = 0; idx < 4; idx++) {
            acc = (acc + parts[idx]) * 915;
        }
        int t = acc ^ 890856401 - seed;
        int u = t - ((Integer.bitCount(base) ^ 0x351963d1) - (base + t) * 93);
        // This parses as (rotateLeft(...) + base) ^ u. The shift u << (a & 0x1f) drops high bits
        // of u.
        return Integer.rotateLeft(u << (a & 0x1f) ^ (890856401 + base) * 735, 27) + base ^ u;
    }

    // Spreads up to 64 characters over 15 buckets.
    public int[] charBuckets(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 890856149;
        int mix = reverse ^ 0x351962d5;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        // There are 15 bins. Each character adds (mix & 3) + 1, that is 1 to 4, to one bin.
        int[] bins = new int[15];
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(idx);
            int current = seed;
            // This parses as mix ^ (state - current - (ch + state)), so ch enters by subtraction.
            int t = mix ^ state - current - (ch + state);
            // & binds before ^, and the final mask keeps branch in 0..3.
            int branch = ((acc | state) ^ acc & 0x15c) & 3;
            int step;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        state -= acc ^ state ^ ((state | state) ^ state & 0x126);
                    } else if (branch != 3) {
                        acc = acc + t - state * t;
                    } else {
                        step = acc + state;
                        acc += step;
                    }
                } else {
                    step = (t | state) ^ t & 0x51;
                    acc += step;
                }
            } else {
                step = Integer.rotateLeft(state, current & 0x1f);
                acc += step;
            }
            // A left shift by state & 0x1f can push most of t out, e.g. a shift of 31 keeps only
            // t's lowest bit.
            state += t << (state & 0x1f);
            mix = ((state | state) ^ state & 0x23c) - (seed + acc);
            // The sign-bit mask keeps the index in 0..14.
            bins[((Integer.rotateLeft(acc, 20) + mix ^ state) & 0x7fffffff) % 15] += (mix & 3) + 1;
        }
        return bins;
    }

    // Copies the map with each key prefixed and suffixed with a hex value; values become strings.
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        // state is declared outside the entry loop and updated per entry, so each output key
        // depends on the entries before it in the map's iteration order. The same entries in
        // another order give different suffixes.
        int state = seed;
        Integer.reverseBytes(state);
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map, and a null prefix is treated as empty.
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key and the key "null"
            // produce the same text and hash.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int acc = Integer.lowestOneBit(seed) ^ state;
            int mix = state + hashCode ^ acc - seed;
            // Four rounds of state update, each multiplying in the key's hash.
            int n = 4;
            while (true) {
                int next = n - 1;
                if (n <= 0) {
                    break;
                }
                state -= ((state | acc) ^ state & 0x1af) + state * hashCode;
                acc += state ^ state;
                n = next;
            }
            int t = state - (Integer.lowestOneBit(acc) ^ state);
            state = t ^ (hashCode ^ mix ^ mix << (t & 0x1f));
            for (int round = 0; round < 3; round++) {
                if (state >> (round & 0x1f) > mix) {
                    acc ^= acc ^ acc;
                } else {
                    acc += mix ^ acc;
                }
            }
            // toHexString writes the full 32-bit value as unsigned hex without leading zeros, 1 to
            // 8 characters, e.g. -1 becomes "ffffffff". If two entries build the same key, the
            // later put replaces the earlier value. Values go through String.valueOf, so null
            // values become "null".
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 10) - mix ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    // Counts up to 32 trimmed tokens, each suffixed with a hex digit taken from the running state.
    public Map<String, Integer> hashTokenCountsAlt(String[] tokens) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 890856136;
        int mix = bitCount ^ 0x351962c8;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String token = tokens[idx];
            // A null token hashes as 0 and contributes an empty name to the key.
            int hash = token == null ? 0 : token.hashCode();
            int t = Integer.highestOneBit(acc) ^ state;
            acc = t + (state - t);
            int u;
            if (acc - state == mix) {
                acc = hash + state + (state >> (state & 0x1f));
                int product = seed * state;
                u = mix ^ Integer.highestOneBit(acc) ^ product;
            } else {
                u = (mix | state) ^ state & 0xb0 ^ Integer.rotateLeft(state, acc & 0x1f);
            }
            mix = u + (state * state ^ ((seed | state) ^ state & 0xfc));
            String raw = tokens[idx];
            // The suffix comes from rotateLeft(acc, 12) + mix ^ state. The same hex rule and
            // key-merging behaviour as hashTokenCounts apply.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 12) + mix ^ state) & 0x1f);
            Integer prev = out.get(key);
            int n = 1;
            if (prev != null) {
                n = 1 + prev.intValue();
            }
            out.put(key, n);
        }
        return out;
    }

    // Hashes up to 64 characters.
    public int hashStringRound(String text, int value) {
        int mix = value ^ seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 890855665;
        int state = bitCount ^ 0x351960f1;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            // Characters are read front to back. ch feeds t through its bit count and u through a
            // rotation of acc by ch & 0x1f.
            char ch = text.charAt(idx);
            int t = Integer.bitCount(ch) ^ acc;
            int u = Integer.rotateRight(acc, ch & 0x1f) ^ t;
            int current = seed;
            // This parses as (current + u) ^ (u << (current & 0x1f)) ^ (mix + (state >>> (u &
            // 0x1f))).
            mix = current + u ^ u << (current & 0x1f) ^ mix + (state >>> (u & 0x1f));
            int w = Integer.rotateRight(u, state & 0x1f) + (mix + state) * 205 ^ state;
            // The do-while runs twice, folding w into u and then scrambling w.
            int n = 2;
            do {
                u += w - mix;
                w ^= Integer.rotateRight(w, w & 0x1f) ^ ((w | w) ^ w & 0x1c);
            } while (--n > 0);
            int high = Integer.highestOneBit(u) ^ w;
            int factor = seed;
            acc = u - (high + u * factor);
            int branch = mix - mix & 3;
            state = branch != 0 ? branch != 1 ? w ^ w >>> (acc & 0x1f) : w - (mix + w ^ (Integer.highestOneBit(w) ^ w))
                    : w ^ factor + acc;
        }
        // This parses as (rotateLeft(acc, 28) - state) ^ mix.
        return Integer.rotateLeft(acc, 28) - state ^ mix;
    }

    // Maps the reversed text (up to 64 chars) to printable characters in the range 32..95.
    public String transformString(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 890856047;
        int mix = reverseBytes ^ 0x3519626f;
        if (text == null) {
            text = "";
        }
        // There is one output character per input character, up to 64, built from the text read
        // back to front.
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(limit - 1 - idx);
            // Two passes: n starts at 2 and the loop exits when --n reaches 0.
            int n = 2;
            int current;
            do {
                current = seed;
                int step;
                if (state - current != mix) {
                    step = mix * state - (state + mix);
                } else {
                    acc ^= current;
                    step = (state | mix) ^ state & 0x20e;
                }
                acc ^= step;
            } while (--n > 0);
            acc ^= state - acc ^ (Integer.highestOneBit(current) ^ mix);
            // This is the only place ch is read, and only ch & 0x1f matters. Characters 32 apart,
            // such as 'A' (65) and 'a' (97), therefore transform identically.
            int turned = Integer.rotateLeft(state, ch & 0x1f) - (mix & 0x2f4 ^ (seed | mix));
            state ^= Integer.reverse(turned);
            int u = Integer.bitCount(acc) ^ turned ^ ((turned | acc) ^ acc & 0x151);
            // Three rounds, each rebuilding u from state and acc and feeding it back into state.
            int m = 3;
            while (true) {
                int next = m - 1;
                if (m <= 0) {
                    break;
                }
                u = (state << (u & 0x1f)) + (Integer.highestOneBit(state) ^ acc);
                state -= seed + u ^ (u + state) * 615;
                m = next;
            }
            mix = u + (state - state + Integer.rotateLeft(u, u & 0x1f));
            // (x & 0x3f) + 32 lies in 32..95, ASCII space through underscore; e.g. 33 gives 65,
            // which is 'A'.
            builder.append((char) (((Integer.rotateLeft(acc, 18) + mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    // Runs Euclid's algorithm on two values derived from the inputs and mixes the gcd.
    public long gcdMix(int a, int b) {
        int base = a ^ b ^ seed;
        int mixed = Integer.reverse(base) ^ 0x3519640f;
        int acc = base + mixed * mixed;
        int t;
        if (((mixed | 0x3519640f) ^ mixed & 0x33b) == mixed) {
            t = mixed >>> (a & 0x1f);
            acc -= Integer.highestOneBit(t) ^ t;
        } else {
            t = mixed ^ ((seed | acc) ^ acc & 0xbf ^ (Integer.reverseBytes(a) ^ acc));
        }
        int u = (0x3519640f ^ a) - (acc >>> (acc & 0x1f));
        int w = Integer.highestOneBit(890856463) ^ t;
        int shift = a & 0x1f;
        int v = t + (w ^ Integer.rotateRight(890856463, shift));
        int tail = (u >> shift) - (890856463 + v) * 619;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE from staying negative:
        // abs((long) -2147483648) is 2147483648. Adding the masked byte and 1 makes both operands
        // at least 1, so the loop never starts from zero.
        long first = Math.abs((long) a) + (u & 0xff) + 1L;
        long second = Math.abs((long) b) + (tail & 0xff) + 1L;
        // Euclid's loop replaces (first, second) with (second, first % second) until the divisor
        // is 0, and previous then holds the gcd. For 12 and 18 the pairs are (18, 12), (12, 6),
        // (6, 0), and the gcd 6 is returned xored with the mixed tail.
        while (true) {
            long previous = first;
            first = second;
            if (first == 0L) {
                // The int term is sign-extended to long before the xor, so a negative term flips
                // all 32 high bits of the gcd.
                return previous ^ (Integer.rotateLeft(tail, 14) - v ^ u);
            }
            second = previous % first;
        }
    }

    // Produces up to 64 longs from the given value.
    public List<Long> generateLongsAlt(int seedValue) {
        int mix = seed ^ seedValue;
        int reverse = Integer.reverse(mix);
        int acc = 890856469;
        int state = reverse ^ 0x35196415;
        List<Long> out = new ArrayList<>();
        // The list length is seedValue clamped to 0..64.
        int limit = Math.min(64, Math.max(0, seedValue));
        for (int idx = 0; idx < limit; idx++) {
            int t = state - Integer.rotateLeft(acc, mix & 0x1f);
            int u = acc + (mix + acc ^ (Integer.reverseBytes(mix) ^ acc));
            state = t ^ (mix ^ Integer.reverseBytes(t));
            // mix is rebuilt from the countdown position limit - 1 - idx and from state, so
            // entries depend on the list length as well as on their index.
            mix = (limit - 1 - idx + state) * 295;
            int rotated = Integer.rotateRight(u, mix & 0x1f);
            acc = rotated ^ rotated - mix;
            // The high word is (rotateLeft(acc, 23) + state) ^ mix and the low word is the
            // unsigned acc.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 23) + state ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    // Mixes a single int through three derived parts.
    public int mixSeed(int value) {
        int[] parts = new int[3];
        int base = seed ^ value;
        int mixed = Integer.bitCount(base) ^ 0x351962be;
        int acc = base - base * base;
        parts[0] = value + mixed;
        parts[1] = 890856126 - mixed;
        parts[2] = (seed + acc) * 503;
        int round = 0;
        // Each pass overwrites mixed from one part without reading the old mixed, so after the
        // loop mixed comes from parts[2].
        for (int idx = 0; idx < 3; idx++) {
            int part = parts[idx];
            mixed = 890856126 + part - (part ^ 0x351962be);
        }
        // round was declared before the parts loop and is still 0 here, so the loop below runs
        // three times.
        int t = (mixed + mixed) * 371 + (seed + 890856126) * 979;
        for (; round < 3; round++) {
            // When 890856126 - t differs from round, acc is set to a value built from seed alone.
            // Only a match subtracts from the existing acc.
            if (890856126 - t == round) {
                acc -= Integer.reverseBytes(seed) ^ 0x351962be;
            } else {
                acc = Integer.rotateLeft(890856126, seed & 0x1f);
            }
        }
        int u = t - (Integer.reverseBytes(890856126) ^ t);
        // This parses as rotateLeft((890856126 + acc) * 11, 11) ^ acc ^ u.
        return Integer.rotateLeft((890856126 + acc) * 11, 11) ^ acc ^ u;
    }

    // Returns the last of the first 32 positions whose running state equals value, or -1.
    public int indexOfMatch(int[] values, int value) {
        int mix = seed ^ value;
        int reverse = Integer.reverse(mix);
        int acc = 890856182;
        int state = reverse ^ 0x351962f6;
        // A null array gives count 0, so -1 is returned.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int current = values[idx];
            mix -= (state + state) * 605;
            state += mix * mix - (Integer.bitCount(seed) ^ state);
            acc += Integer.rotateRight(acc, acc & 0x1f);
            // mix and acc do not change in these rounds, so shift and rotated are the same each
            // time and only state evolves.
            for (int round = 0; round < 3; round++) {
                int shift = mix & 0x1f;
                int rotated = Integer.rotateLeft(mix, shift);
                state = (state ^ (Integer.rotateRight(acc, shift) ^ rotated)) - acc;
            }
            // found is overwritten on every match, so matches at 3 and 9 return 9.
            if ((Integer.rotateLeft(acc, 18) - state ^ mix) == value) {
                found = idx;
            }
        }
        return found;
    }

    // Folds up to 32 longs, read front to back.
    public long foldLongsAlt(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 890856124;
        int mix = reverse ^ 0x351962bc;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long v = values[idx];
            // The high half is xored into the low half, as in foldLongs.
            int folded = (int) (v ^ v >>> 32);
            state ^= state - state ^ (acc ^ mix);
            int t;
            // This is a signed comparison with a wrapped product. Only the first branch changes
            // state a second time.
            if (acc * state < folded) {
                state ^= acc + acc - (mix + state);
                t = acc ^ folded * state;
            } else {
                t = (folded + mix) * 445;
            }
            int u = t + (mix - state);
            acc = u ^ (Integer.rotateRight(mix, u & 0x1f) ^ (Integer.bitCount(state) ^ mix));
        }
        // The high word is (rotateLeft(acc, 8) - mix) ^ state and the low word is the unsigned
        // acc.
        return (long) (Integer.rotateLeft(acc, 8) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    // Copies the map with each key prefixed and suffixed with a hex value; values become strings.
    public Map<String, String> prefixMapKeysAlt(Map<String, String> map, String prefix) {
        // state, acc and mix are shared across entries, so each suffix depends on the map's
        // iteration order.
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 890855912;
        int mix = reverse ^ 0x351961e8;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int t = acc + ((state | state) ^ state & 0x1af);
            int u = mix + (mix + t);
            int current = seed;
            acc = t - (u ^ current);
            mix = u + (u - hashCode);
            int branch = acc + acc & 3;
            if (branch != 0) {
                if (branch != 1) {
                    int step;
                    if (branch != 2) {
                        if (branch != 3) {
                            acc ^= hashCode * acc + (acc >>> (state & 0x1f));
                        } else {
                            step = hashCode * state;
                            state += step;
                        }
                    } else {
                        step = mix ^ current;
                        state += step;
                    }
                } else {
                    mix -= state + mix;
                }
            } else {
                mix ^= state * acc - (Integer.lowestOneBit(state) ^ acc);
            }
            // The suffix is the full unsigned hex of the mixed int. If two entries build the same
            // key, the later value is kept.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 10) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Mixes one int with seed through a single conditional step and a final rotation. value enters
     * through base, the equality test and w.
     */
    public int mixValue(int value) {
        int base = seed ^ value;
        int bitCount = Integer.bitCount(base);
        int acc = 890856128;
        int mixed = bitCount ^ 0x351962c0;
        int t = base - (mixed ^ mixed);
        int u = mixed - (mixed + mixed);
        if (u + t == value) {
            t = (u + value) * 477 + (Integer.bitCount(value) ^ 0x351962c0);
        } else {
            acc = 890856128 + (u + u) * 87;
        }
        int w = t + (acc - value + ((acc | u) ^ acc & 0xe2));
        // This parses as (acc + w) ^ u ^ (w ^ rotateLeft(...)), since + and - bind before ^.
        return acc + w ^ u ^ (w ^ Integer.rotateLeft((w ^ acc) - (acc >>> (seed & 0x1f)) ^ acc, 20));
    }

    // Splits the reversed text (up to 64 chars) into chunks at state-dependent points.
    public List<String> splitSegments(String text) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x351963fc;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            // Characters are visited back to front over the first 64.
            char ch = text.charAt(limit - 1 - idx);
            int sum = state + seed;
            if ((sum ^ sum) == 25) {
                acc = acc - ((acc >>> (acc & 0x1f)) + acc * sum) + ((sum ^ Integer.highestOneBit(ch)) - 105177104);
            }
            // state is rebuilt from the current character alone at each step, so the cut test
            // depends on that character and the running acc.
            state = 0x351963fc ^ ch;
            acc ^= state ^ state;
            builder.append(ch);
            // A segment closes when bits 1 and 2 of the test value are both zero.
            // Integer.rotateLeft(890856444, 28) is the same on every pass.
            if (((Integer.rotateLeft(890856444, 28) ^ state ^ acc) & 6) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // A trailing partial segment is kept, and a null or empty text gives an empty list.
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out;
    }

    // Maps up to 32 ints to mixed values.
    public int[] transformInts(int[] values) {
        int state = seed;
        Integer.bitCount(state);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        // acc is replaced at each step by a rotation of u before the output is formed, so each
        // output depends on earlier elements only through state.
        int acc = 890856330;
        for (int idx = 0; idx < count; idx++) {
            int[] parts = new int[3];
            int value = values[idx];
            int t = acc - ((acc ^ acc) + (acc - seed));
            // This parses as (state | value) ^ (state & 0x2fe).
            int u = (state | value) ^ state & 0x2fe;
            parts[0] = t * value;
            parts[1] = Integer.bitCount(u) ^ state;
            parts[2] = Integer.rotateLeft(t, seed & 0x1f);
            for (int k = 0; k < 3; k++) {
                int part = parts[k];
            }
            acc = Integer.rotateRight(u, seed & 0x1f);
            state ^= (u >>> (acc & 0x1f)) - (u - value);
            out[idx] = Integer.rotateLeft(acc, 11) - u ^ state;
        }
        return out;
    }

    // Folds up to 32 longs, read back to front.
    public long foldLongsReverse(long[] values) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x351963bf;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (; idx < count; idx++) {
            long v = values[count - 1 - idx];
            int folded = (int) (v ^ v >>> 32);
            // acc is reset from each folded value; after each pass state is 890856383 shifted
            // right by seed & 0x1f.
            acc = (0x351963bf | folded) ^ 0x2b3;
            int n = 4;
            do {
                acc += state - state ^ ((state | folded) ^ state & 0xe2);
                state = 890856383 >> (seed & 0x1f);
            } while (--n > 0);
        }
        // The low word is the fixed 890856383, and the high word carries rotateLeft(890856383, 19)
        // ^ state ^ acc.
        return (long) (Integer.rotateLeft(890856383, 19) ^ state ^ acc) << 32 ^ 890856383 & 0xffffffffL;
    }

    // Produces up to 32 bytes from the running state (the input bytes only set the length).
    public byte[] mixBytes(byte[] bytes, int value) {
        int bitCount = Integer.bitCount(value ^ seed);
        int acc = 890855978;
        int mix = bitCount ^ 0x3519622a;
        int count;
        if (bytes == null) {
            count = 0;
        } else {
            count = Math.min(bytes.length, 32);
        }
        // The output length is the capped input length; bytes past index 31 are dropped.
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte current = bytes[idx];
            int shift = acc & 0x1f;
            int t = mix ^ (Integer.rotateRight(mix, shift) ^ Integer.rotateRight(mix, shift));
            int product = seed * t;
            int u = product - (acc - acc - ((product | acc) ^ product & 0x38c));
            mix = t - (Integer.rotateLeft(acc, shift) ^ ((acc | t) ^ acc & 0x3a6));
            acc ^= Integer.lowestOneBit(seed);
            // Three rounds, each either growing mix or folding the bit-reversed round number into
            // acc.
            for (int round = 0; round < 3; round++) {
                if (acc >>> (mix & 0x1f) > mix) {
                    mix = mix - seed + (mix + mix) * 87;
                } else {
                    acc += Integer.reverse(round) ^ acc ^ ((mix | u) ^ mix & 0x329);
                }
            }
            // The cast keeps only the low 8 bits of the mixed int, e.g. 0x1ff becomes (byte) -1.
            out[idx] = (byte) (Integer.rotateLeft(acc, 5) ^ u ^ mix);
        }
        return out;
    }

    // Counts up to 32 trimmed tokens, each suffixed with a hex digit taken from the running state.
    public Map<String, Integer> countTokensKeyed(String[] tokens) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x35196369;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String token = tokens[idx];
            int hash;
            if (token == null) {
                hash = 0;
            } else {
                hash = token.hashCode();
            }
            // Each round assigns the same product, so acc leaves the loop as 890856297 * state.
            for (int round = 0; round < 3; round++) {
                acc = 890856297 * state;
            }
            int t = acc - (-1180357393 + state);
            // state carries the hash forward, so a token's suffix depends on every earlier token.
            state = Integer.rotateLeft(state, hash & 0x1f) + (state + 890856297) * 323;
            acc = t + (state - hash);
            String raw = tokens[idx];
            // The suffix is 0..31 in hex, one or two characters, appended to the trimmed token;
            // null tokens contribute an empty name.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(890856297, 21) + acc ^ state) & 0x1f);
            Integer prev = out.get(key);
            int n = 1;
            if (prev != null) {
                n = 1 + prev.intValue();
            }
            out.put(key, n);
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by factors from a running state. As in scaleDoubles, the values only
     * multiply the factor.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int state = seed;
        Integer.reverse(state);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        int acc = 890856312;
        for (int idx = 0; idx < count; idx++) {
            Double.doubleToLongBits(values[idx]);
            int rotated = Integer.rotateRight(acc, seed & 0x1f);
            acc = acc ^ seed * acc ^ (rotated ^ state) - (rotated - state);
            int t = rotated ^ Integer.rotateLeft(state, rotated & 0x1f);
            // t and acc stay fixed in this loop, so state grows by 4 * (t + acc), wrapping at 32
            // bits.
            for (int round = 0; round < 4; round++) {
                state += t + acc;
            }
            // This is a signed test. It holds when t is positive and the sum does not wrap.
            if (t + state > state) {
                int u = (Integer.reverse(acc) ^ t) - (acc ^ t);
                state = u - u;
            } else {
                state += (state | state) ^ state & 0x26a;
            }
            // The numerator lies in 1..128 and the denominator |t| + 1 is at least 1, with t
            // widened to double before Math.abs.
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 4) ^ state ^ t) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    // Hashes up to 64 characters.
    public int hashText(String text, int value) {
        int mix = value ^ seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 890856128;
        int state = bitCount ^ 0x351962c0;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(idx);
            state += state >>> (mix & 0x1f);
            mix += state - acc ^ (Integer.bitCount(state) ^ mix);
            // This parses as acc ^ ((acc + ch) * 447). ch enters here and again in branches 2 and
            // 3.
            int t = acc ^ (acc + ch) * 447;
            int branch = Integer.rotateRight(mix, t & 0x1f) & 3;
            if (branch != 0) {
                // Branches 2 and 3 add ch ^ state to t. Branch 1 adds mix shifted right by state &
                // 0x1f.
                acc = t + (branch != 1 ? ch ^ state : mix >> (state & 0x1f));
            } else {
                acc = t ^ (t ^ t);
            }
        }
        return Integer.rotateLeft(acc, 16) + state ^ mix;
    }

    // Returns the running total after each of up to 32 steps (totals are decreased).
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x35196159;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        // total is a long that wraps silently. Each step subtracts one packed term and stores the
        // new total, so out[k] is minus the sum of the first k + 1 terms, modulo 2^64.
        long total = 0L;
        for (; idx < count; idx++) {
            int value = values[idx];
            int t = state ^ ((acc + acc) * 657 ^ state * state);
            int u = value + 890855769 + (890855769 + t);
            // The inner loop runs twice, with next equal to 1 and then 0.
            int n = 2;
            while (true) {
                int next = n - 1;
                if (n <= 0) {
                    break;
                }
                if (t - 890855769 != next) {
                    t += 890855769 << (seed & 0x1f);
                } else {
                    u = (seed + 890855769) * 59;
                }
                n = next;
            }
            acc = (seed ^ t) + u;
            state = t ^ Integer.rotateLeft(890855769, acc & 0x1f);
            // The packed term has the constant 890855769 as its low word, and
            // (rotateLeft(890855769, 29) + acc) ^ state as its high word.
            total -= (long) (Integer.rotateLeft(890855769, 29) + acc ^ state) << 32 ^ 890855769 & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Mixes one int with seed. After setup, four rounds update w, and the return combines v, w and
     * u.
     */
    public int scrambleInt(int value) {
        int base = seed ^ value;
        int mixed = Integer.bitCount(base) ^ 0x351963e9;
        int t = mixed - ((base + value) * 253 + Integer.rotateLeft(890856425, mixed & 0x1f));
        int u = base + ((t + t) * 255 + base * t);
        int w = (t ^ u - u + 890856425 * t) + ((value ^ u) - Integer.rotateLeft(u, 9));
        int v = 890856425 - (0x351963e9 ^ u);
        // The body runs four times, for n from 4 down to 1, and the method returns once n reaches
        // 0.
        int n = 4;
        while (true) {
            int next = n - 1;
            if (n <= 0) {
                return Integer.rotateLeft(v, 13) - w ^ u;
            }
            w = (Integer.lowestOneBit(u) ^ u) + Integer.rotateRight((v ^ w) - w * v, v & 0x1f);
            n = next;
        }
    }

    // Returns the running xor total after each of up to 32 steps.
    public long[] accumulateLongsXor(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 890856270;
        int mix = reverseBytes ^ 0x3519634e;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        // Because terms are xor-accumulated, out[k] is the xor of the first k + 1 terms, and
        // xoring neighbouring outputs recovers one term, e.g. out[2] ^ out[1] is the third term.
        long total = 0L;
        for (; idx < count; idx++) {
            int value = values[idx];
            int t = state - acc;
            int u = (mix + mix) * 393 - (Integer.highestOneBit(mix) ^ t);
            mix += u - t;
            acc = (Integer.bitCount(value) ^ t) - t * t;
            // This is an arithmetic shift by acc's low bits. When the result differs from acc,
            // value feeds acc and state directly.
            if (mix >> (acc & 0x1f) != acc) {
                acc = mix + acc - (Integer.reverseBytes(value) ^ acc) ^ acc;
                state = u ^ value;
            } else {
                state = (Integer.bitCount(seed) ^ u) + (value + u) * 309 ^ u;
            }
            total ^= (long) (Integer.rotateLeft(acc, 17) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    // Spreads up to 64 characters over 13 buckets.
    public int[] bucketChars(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 890855910;
        int mix = bitCount ^ 0x351961e6;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] bins = new int[13];
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(idx);
            int current = seed;
            // The low two bits of state ^ seed choose one of four updates.
            int branch = (state ^ current) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix -= (Integer.highestOneBit(state) ^ state) - Integer.rotateRight(state, state & 0x1f);
                    } else {
                        state -= state * acc;
                    }
                } else {
                    state += Integer.rotateLeft(acc, ch & 0x1f) - mix * mix;
                }
            } else {
                acc ^= Integer.lowestOneBit(current) ^ mix ^ (acc ^ state);
            }
            int t = mix + (state >> (seed & 0x1f));
            int u = state ^ Integer.rotateRight(t, acc & 0x1f);
            mix = t ^ u;
            acc -= (mix | mix) ^ mix & 0x3d2;
            // This loop runs once with next = 0, so acc * next adds nothing and only the rotation
            // of mix is added.
            int n = 1;
            while (true) {
                int next = n - 1;
                if (n <= 0) {
                    break;
                }
                u = (acc | ch) ^ acc & 0x2ba;
                acc += acc * next + Integer.rotateRight(mix, seed & 0x1f);
                n = next;
            }
            state = u + ((mix + mix) * 509 + (acc >>> (ch & 0x1f)));
            // There are 13 bins, and the sign-bit mask keeps the index in 0..12.
            bins[((Integer.rotateLeft(acc, 1) - mix ^ state) & 0x7fffffff) % 13] += (mix & 3) + 1;
        }
        return bins;
    }

    // Maps up to 32 ints to state-derived values (the inputs only set the length).
    public int[] transformIntsAlt(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 890856117;
        int mix = bitCount ^ 0x351962b5;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int t = mix ^ (state >>> (mix & 0x1f)) + (Integer.reverseBytes(seed) ^ mix);
            int u = (t ^ seed * t - Integer.rotateLeft(acc, t & 0x1f)) + (acc + acc) * 441;
            // The first loop adds state - seed to acc three times and leaves n at 3 for the second
            // loop.
            int round = 0;
            int n;
            while (true) {
                n = 3;
                if (round >= 3) {
                    break;
                }
                acc += state - seed;
                round++;
            }
            mix = state >>> (state & 0x1f) ^ acc - u + (u + seed) * 227;
            // The second loop runs three times, with next equal to 2, 1 and 0.
            while (true) {
                int next = n - 1;
                if (n <= 0) {
                    break;
                }
                if (((state | acc) ^ state & 0x3b0) < next) {
                    int w = mix ^ acc;
                    state = w ^ w;
                } else {
                    state += (state | next) ^ state & 0x4b;
                }
                n = next;
            }
            // This parses as (rotateLeft(acc, 23) + mix) ^ state.
            out[idx] = Integer.rotateLeft(acc, 23) + mix ^ state;
        }
        return out;
    }

    // Mixes two ints through three derived parts.
    public int combinePair(int left, int right) {
        int[] parts = new int[3];
        // The base is symmetric, as in mixInts. left is read again only by parts[2], so argument
        // order matters only through that rotation.
        int base = right ^ left ^ seed;
        int reverseBytes = Integer.reverseBytes(base);
        int acc = 890855665;
        int mixed = reverseBytes ^ 0x351960f1;
        parts[0] = Integer.rotateRight(mixed, seed & 0x1f);
        parts[1] = seed * 890855665;
        parts[2] = Integer.rotateRight(890855665, left & 0x1f);
        // acc becomes the constant plus the sum of the three parts, wrapping at 32 bits.
        for (int idx = 0; idx < 3; idx++) {
            acc += parts[idx];
        }
        int t = mixed - acc;
        int u = (Integer.reverse(acc) ^ base) - (seed + acc) * 147 ^ base;
        // lowestOneBit(acc) ^ acc clears acc's lowest set bit before the mask.
        int branch = (Integer.lowestOneBit(acc) ^ acc) & 3;
        if (branch != 0) {
            if (branch != 1) {
                acc += u + u ^ ((seed | acc) ^ acc & 0x2e);
            } else {
                t += seed * t;
            }
        } else {
            u ^= acc >> (t & 0x1f);
        }
        // This parses as u ^ rotateLeft(acc + ((t << (t & 0x1f)) ^ ((acc | u) ^ (acc & 0x1b5))),
        // 5) ^ t.
        return u ^ Integer.rotateLeft(acc + (t << (t & 0x1f) ^ ((acc | u) ^ acc & 0x1b5)), 5) ^ t;
    }

    // Scales up to 32 doubles by factors mixed from their low bits.
    public double[] scaleDoublesMixed(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 890856228;
        int mix = bitCount ^ 0x35196324;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (; idx < count; idx++) {
            // The cast keeps the low 32 bits of the IEEE 754 bit pattern. For doubles such as 1.0,
            // 2.0 and 0.5 those bits are all zero, so these values steer the state alike.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int current = seed;
            int t = state + ((state | current) ^ state & 0xb5) ^ (mix ^ bits);
            if ((mix + t) * 431 == 26) {
                mix = acc - bits;
            } else {
                acc += mix ^ current;
            }
            // Two passes of the do-while.
            int n = 2;
            do {
                mix ^= Integer.bitCount(acc);
                acc ^= mix - t - (t + mix) * 921;
            } while (--n > 0);
            int u = mix - (acc * mix ^ (Integer.reverse(acc) ^ acc));
            mix = u + ((u ^ t) + ((t | acc) ^ t & 0x2c5));
            state = t - (mix ^ t);
            // The numerator lies in 1..128 and the denominator is |mix| + 1, so it is at least 1.
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 3) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    // Produces up to 64 longs from the given value.
    public List<Long> seriesLongs(int value) {
        // value enters only through the starting mix and the list length, which is clamped to
        // 0..64.
        int reverseBytes = Integer.reverseBytes(seed ^ value);
        int acc = 890855615;
        int mix = reverseBytes ^ 0x351960bf;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, value));
        for (int idx = 0; idx < limit; idx++) {
            Integer.bitCount(acc);
            int t = mix - seed;
            int u = mix - acc ^ t - mix;
            Integer.rotateLeft(t, mix & 0x1f);
            // Two rounds with u held fixed, each feeding the previous t back in.
            for (int round = 0; round < 2; round++) {
                t = (t ^ mix) + (t - u);
            }
            // acc is rebuilt from t alone at each step: t xored with its own bit reversal.
            acc = Integer.reverse(t) ^ t;
            // The high word is t ^ rotateLeft(acc, 11) ^ mix and the low word is the unsigned acc.
            out.add(Long.valueOf((long) (t ^ Integer.rotateLeft(acc, 11) ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    // Spreads up to 64 characters, read back to front, over 8 buckets.
    public int[] bucketCharsReversed(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 890855636;
        int mix = reverse ^ 0x351960d4;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] bins = new int[8];
        for (int idx = 0; idx < limit; idx++) {
            // Characters are visited back to front over the first 64.
            char ch = text.charAt(limit - 1 - idx);
            int t = acc ^ (mix - ch ^ mix + state);
            // shift takes ch & 0x1f, e.g. 'a' (97) shifts by 1.
            int shift = ch & 0x1f;
            mix = mix << shift ^ state * t;
            // t * t wraps and can be negative, so this comparison is not a test of magnitude.
            if (t * t <= state) {
                t -= Integer.bitCount(t) ^ mix ^ (mix + mix) * 465;
                state -= (mix | mix) ^ mix & 0x15e;
            } else {
                state ^= seed * state;
            }
            int u = Integer.rotateLeft(t, shift) - (mix - mix);
            for (int round = 0; round < 3; round++) {
                if (u - state >= state) {
                    mix ^= u ^ u ^ mix + mix;
                } else {
                    u -= (state + u) * 523;
                }
            }
            acc = u - ((ch | u) ^ u & 0x13b);
            // There are 8 bins, and the sign-bit mask keeps the index in 0..7.
            bins[((Integer.rotateLeft(acc, 9) + mix ^ state) & 0x7fffffff) % 8] += (mix & 3) + 1;
        }
        return bins;
    }

    // Scales up to 32 doubles by factors mixed from their low bits.
    public double[] scaleDoublesRounds(double[] values) {
        int state = seed;
        Integer.reverse(state);
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        int acc = 890856395;
        for (; idx < count; idx++) {
            // Only the low 32 bits of the double's bit pattern feed t.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            Integer.bitCount(state);
            int t = bits + acc;
            int u = t - ((state - ((state + acc) * 891 - (state << (state & 0x1f))) + t) * 783 - (seed ^ t));
            // The do-while runs four times.
            int n = 4;
            do {
                state = (acc + acc) * 267;
                acc ^= Integer.lowestOneBit(seed) ^ acc;
            } while (--n > 0);
            acc ^= (u ^ acc) + (seed + u);
            // The numerator lies in 1..128 and the denominator |u| + 1 is at least 1.
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 16) - u ^ state) & 0x7f) + 1.0) / (Math.abs((double) u) + 1.0);
        }
        return out;
    }

    // Mixes a value that was first passed through IntMixer.
    public int mixWithMixer(int value) {
        // A fresh IntMixer is created on every call, and its result stands in for value for the
        // rest of the method; value is not read again.
        int premixed = new IntMixer().mix(value);
        int base = seed ^ premixed;
        int reverse = Integer.reverse(base);
        int acc = 890856347;
        int mixed = reverse ^ 0x3519639b;
        int t = mixed + ((base + 890856347) * 495 ^ (Integer.reverseBytes(premixed) ^ mixed));
        int u = Integer.lowestOneBit(t) ^ 0x3519639b;
        // Two rounds, with next equal to 1 and then 0.
        int n = 2;
        while (true) {
            int next = n - 1;
            if (n <= 0) {
                break;
            }
            t += (u >> (u & 0x1f)) + (Integer.highestOneBit(u) ^ u);
            u ^= t - next - (Integer.reverse(next) ^ t);
            n = next;
        }
        int w;
        if ((Integer.highestOneBit(premixed) ^ t) <= t) {
            acc = 890856347 - (u * t + t * 890856347);
            w = (premixed | u) ^ u & 0x2c7 ^ ((t | t) ^ t & 0x84) ^ t;
        } else {
            w = u * 890856347;
        }
        // This parses as u ^ (rotateLeft(acc + u, 16) + w).
        return u ^ Integer.rotateLeft(acc + u, 16) + w;
    }

    // Runs Euclid's algorithm on two values derived from the inputs and mixes the gcd.
    public long gcdMixShifted(int a, int b) {
        int base = a ^ b ^ seed;
        int mixed = Integer.reverse(base) ^ 0x35196286;
        int acc = base + (890856070 >> (seed & 0x1f));
        if ((mixed + 890856070) * 227 > a) {
            acc = acc ^ ((0x35196286 | mixed) ^ 0x204) - (890856070 + acc) ^ (Integer.reverseBytes(mixed) ^ mixed ^ mixed >>> 6);
        } else {
            mixed = mixed - a ^ 890856070 + a;
        }
        int t = mixed - (((seed | 0x35196286) ^ 0x280) + (Integer.lowestOneBit(a) ^ 0x35196286));
        int u = acc * acc - (acc >>> (a & 0x1f));
        int w = u - ((seed | u) ^ u & 0xbe);
        // first is at least 1, and second is |b| + 135, so it is at least 135.
        long first = Math.abs((long) a) + (w & 0xff) + 1L;
        long second = Math.abs((long) b) + 134 + 1L;
        // This is the same Euclid loop as gcdMix; previous holds the gcd once the divisor reaches
        // 0.
        while (true) {
            long previous = first;
            first = second;
            if (first == 0L) {
                // The int term is sign-extended before the xor with the gcd.
                return previous ^ (Integer.rotateLeft(890856070, 16) + t ^ w);
            }
            second = previous % first;
        }
    }

    // Folds up to 32 longs, read front to back.
    public long foldLongsRounds(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 890856134;
        int mix = bitCount ^ 0x351962c6;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long v = values[idx];
            int folded = (int) (v ^ v >>> 32);
            int t = (mix + acc) * 679;
            int u;
            if (((state | state) ^ state & 0x12b) < state) {
                acc -= (Integer.lowestOneBit(state) ^ state) + (acc + folded);
                u = Integer.reverseBytes(t) ^ state;
            } else {
                u = acc + t;
            }
            int w = state ^ u;
            state = w - (Integer.lowestOneBit(folded) ^ w);
            int spread = t + ((seed + acc) * 403 - (state + state) * 961);
            // acc and folded do not change here, so state gets the same value in all four rounds,
            // while spread accumulates a term from each round.
            for (int round = 0; round < 4; round++) {
                int rotated = Integer.rotateRight(acc, folded & 0x1f);
                int current = seed;
                state = rotated ^ acc >>> (current & 0x1f);
                spread -= (current | acc) ^ acc & 0x377 ^ spread * spread;
            }
            acc -= Integer.reverse(acc) ^ spread;
            mix = spread + (((seed | state) ^ state & 0x2f7) - (acc + acc) * 469);
        }
        // The high word is rotateLeft(acc, 3) ^ state ^ mix and the low word is the unsigned acc.
        return (long) (Integer.rotateLeft(acc, 3) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    // Spreads up to 64 characters over 9 buckets.
    public int[] bucketCharsShifted(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 890855839;
        int mix = reverseBytes ^ 0x3519619f;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] bins = new int[9];
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(idx);
            // This loop body runs once.
            int n = 1;
            while (true) {
                int next = n - 1;
                if (n <= 0) {
                    break;
                }
                state -= acc * acc ^ ((seed | acc) ^ acc & 0x14e);
                acc ^= acc ^ state;
                n = next;
            }
            // acc is rebuilt from mix shifted left by the low five bits of state.
            acc = mix << (state & 0x1f);
            int t = mix - (seed + mix) * 897;
            mix = t - ((t + state) * 495 + (acc >> (ch & 0x1f)));
            // There are 9 bins, and the sign-bit mask keeps the index in 0..8.
            bins[((Integer.rotateLeft(acc, 23) - mix ^ state) & 0x7fffffff) % 9] += (mix & 3) + 1;
        }
        return bins;
    }

    // Maps up to 32 ints to mixed values, then sorts them (descending if requested).
    public int[] mixAndSort(int[] values, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 890855616;
        int mix = reverseBytes ^ 0x351960c0;
        // start is the selection-sort cursor used after the mixing loop.
        int start = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int t;
            if (acc + acc != value) {
                Integer.rotateLeft(mix, state & 0x1f);
                t = (state + mix) * 849;
            } else {
                t = acc & 0x2fd ^ (acc | value);
            }
            int u = mix ^ t;
            int n = 3;
            int shift;
            int w;
            do {
                shift = u & 0x1f;
                w = ((u ^ state) + (state >> shift) | u) ^ u & 0x3b0 ^ (state + u) * 361;
            } while (--n > 0);
            int x = state - ((seed | u) ^ u & 0xae ^ ((w | value) ^ w & 0x3ce));
            int y = u ^ (x ^ u) - Integer.rotateLeft(x, shift);
            state = x - (Integer.rotateLeft(x, x & 0x1f) - (y + seed) * 965);
            mix = w * state ^ state >> (value & 0x1f);
            acc = w - Integer.rotateLeft(state, w & 0x1f);
            out[idx] = Integer.rotateLeft(acc, 17) ^ state ^ mix;
        }
        // selection sort
        int nextStart;
        // Selection sort over at most 32 values: each pass finds the extreme of
        // out[start..count-1] and swaps it into start. Ascending [3, 1, 2] becomes [1, 3, 2] and
        // then [1, 2, 3].
        for (; start < count; start = nextStart) {
            int scan;
            nextStart = scan = start + 1;
            int best = start;
            for (; scan < count; scan++) {
                // The strict comparison keeps the first of equal extremes. descending picks the
                // largest value, otherwise the smallest.
                if (descending ? out[scan] > out[best] : out[scan] < out[best]) {
                    best = scan;
                }
            }
            // When best equals start, the swap leaves the array as it was.
            int swap = out[start];
            out[start] = out[best];
            out[best] = swap;
        }
        return out;
    }

    // Spreads up to 64 characters, read back to front, over 10 buckets.
    public int[] bucketCharsFixed(String text) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x35196302;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] bins = new int[10];
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(limit - 1 - idx);
            int shift = ch & 0x1f;
            int round = 0;
            int n;
            // The two passes leave n at 2, so the do-while that follows also runs twice.
            while (true) {
                n = 2;
                if (round >= 2) {
                    break;
                }
                state = state & 0x2ff ^ (state | state);
                round++;
            }
            do {
                if (890855680 == n) {
                    acc += seed;
                } else {
                    state -= 1781712388;
                }
            } while (--n > 0);
            // ch is scaled by 890856194, with wraparound.
            int t = state + ch * 890856194;
            int u = t ^ (Integer.rotateRight(t, shift) ^ 890856194 * t);
            state = u - (u - 890856194);
            // The increment comes from acc's low bits, and the index lies in 0..9.
            bins[((Integer.rotateLeft(890856194, 27) ^ state ^ acc) & 0x7fffffff) % 10] += (acc & 3) + 1;
        }
        return bins;
    }

    // Splits the text (up to 64 chars) into chunks at state-dependent points.
    public List<String> splitChunksForward(String text) {
        int state = seed;
        int acc = 0x35196309 ^ Integer.bitCount(state);
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            // Characters are read front to back, so joining the chunks rebuilds the first 64
            // characters in order.
            char ch = text.charAt(idx);
            int t = state + ch - Integer.rotateLeft(acc, seed & 0x1f);
            int n = 4;
            // Four rounds, with next equal to 3, 2, 1 and 0.
            while (true) {
                int next = n - 1;
                if (n <= 0) {
                    break;
                }
                if ((acc ^ next) >= acc) {
                    state = (state | acc) ^ acc & 0x2f5 ^ t >> (seed & 0x1f);
                } else {
                    acc ^= acc ^ acc;
                }
                n = next;
            }
            builder.append(ch);
            // A chunk is cut when bit 1 of the test value is zero.
            if (((Integer.rotateLeft(t, 22) + acc ^ state) & 2) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out;
    }

    // Digests up to 16x16 cells, rows read front to back.
    public long digestMatrixAlt(int[][] matrix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 890855731;
        int mix = reverse ^ 0x35196133;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int cell = matrix[r][c];
                    Integer.rotateRight(mix, mix & 0x1f);
                    // A bit count is at most 32, so each xor changes only bits 0 to 5 of mix.
                    for (int round = 0; round < 3; round++) {
                        mix ^= Integer.bitCount(mix);
                    }
                    // This is where cell enters the digest.
                    int t = mix - cell - state * state;
                    int n = 2;
                    // Two passes of the do-while.
                    do {
                        if (((mix | t) ^ mix & 0x2a7) <= acc) {
                            mix ^= (t >>> (mix & 0x1f)) + (Integer.lowestOneBit(mix) ^ t);
                        } else {
                            acc = Integer.rotateLeft(acc, mix & 0x1f);
                        }
                    } while (--n > 0);
                    acc -= (Integer.highestOneBit(t) ^ t) - seed * acc;
                    state = ((t | mix) ^ t & 0x86) + (mix << (mix & 0x1f));
                    mix ^= state * acc + Integer.rotateRight(mix, acc & 0x1f);
                }
            }
        }
        // The high word is rotateLeft(acc, 11) ^ state ^ mix and the low word is the unsigned acc.
        return (long) (Integer.rotateLeft(acc, 11) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    // Returns the running total after each of up to 32 steps (totals are decreased).
    public long[] accumulateLongsDiff(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 890856497;
        int mix = bitCount ^ 0x35196431;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long total = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // In round 0 the term state * round is 0; in round 1 it subtracts state.
            for (int round = 0; round < 2; round++) {
                mix -= seed ^ acc ^ (Integer.reverseBytes(state) ^ state);
                state += (seed ^ mix) - state * round;
            }
            int t = mix ^ state * mix;
            int u = t - ((state + t) * 307 ^ (t ^ value));
            // This is a signed comparison with a wrapped product; when it fails, acc keeps its
            // previous value.
            if ((u + acc) * 287 <= u) {
                acc = u ^ acc ^ Integer.rotateRight(state, acc & 0x1f) ^ acc;
            }
            mix = acc - acc + (Integer.bitCount(value) ^ state);
            // The total wraps as a long, so out[k] is minus the sum of the first k + 1 packed
            // terms, modulo 2^64.
            total -= (long) (Integer.rotateLeft(acc, 24) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    // Runs Euclid's algorithm on two values derived from the inputs and mixes the gcd.
    public long gcdMixBits(int a, int b) {
        int base = a ^ b ^ seed;
        int reverse = Integer.reverse(base);
        int acc = 890856404;
        int shift = base & 0x1f;
        int mixed = Integer.rotateRight(reverse ^ 0x351963d4, shift) - (seed + 890856404) * 923;
        // a rotates mixed before the mask. Branch 3 sets acc to a constant, 2 derives acc from
        // mixed, 1 adjusts base and 0 adjusts mixed.
        int branch = Integer.rotateLeft(mixed, a & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        base += (mixed | base) ^ mixed & 0x32e;
                    } else {
                        acc = 1781712660;
                    }
                } else {
                    acc = 0x351963d4 ^ (Integer.lowestOneBit(890856404) ^ mixed);
                }
            } else {
                base -= (0x351963d4 ^ mixed) - (seed ^ 0x351963d4);
            }
        } else {
            mixed -= Integer.rotateRight(890856404, shift);
        }
        int t = acc - (mixed - a + (acc >>> (seed & 0x1f)));
        int u = mixed ^ (base + mixed) * 623;
        // Both operands are at least 1, which keeps the Euclid loop from starting at zero;
        // Math.abs on a long handles Integer.MIN_VALUE.
        long first = Math.abs((long) a) + (base & 0xff) + 1L;
        long second = Math.abs((long) b) + (t & 0xff) + 1L;
        while (true) {
            long previous = first;
            first = second;
            if (first == 0L) {
                // This parses as previous ^ (base ^ (rotateLeft(t, 24) - u)), with the int
                // sign-extended.
                return previous ^ (base ^ Integer.rotateLeft(t, 24) - u);
            }
            second = previous % first;
        }
    }

    // Folds up to 32 longs, read back to front.
    public long foldLongsMix(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 890855960;
        int mix = reverseBytes ^ 0x35196218;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int idx = 0; idx < count; idx++) {
            // Only the first 32 longs are read, visited back to front, each folded to an int by
            // xoring its halves.
            long v = values[count - 1 - idx];
            int folded = (int) (v ^ v >>> 32);
            int t = Integer.highestOneBit(seed) ^ acc;
            int current = seed;
            int u = mix - (t ^ acc * current);
            int w = acc + u;
            if (w * 427 != 9) {
                state ^= (u >> (acc & 0x1f)) - w * 811;
            } else {
                u = state >>> (current & 0x1f) ^ Integer.rotateLeft(state, 0);
            }
            // state is shifted right arithmetically by folded's low five bits and compared with
            // acc to choose the update.
            if (state >> (folded & 0x1f) <= acc) {
                u -= Integer.rotateRight(state, state & 0x1f) ^ (Integer.highestOneBit(seed) ^ u);
                state += (acc + state) * 689 + (seed + acc);
            } else {
                state = (acc >> (seed & 0x1f)) - (state & 0x3d6 ^ (state | u));
            }
            acc += (seed + state) * 225 - (acc - folded);
            int sum = u + folded;
            int spread = sum - ((folded + sum) * 789 + acc * state);
            mix = spread + (spread + state) * 917;
        }
        // The high word is (rotateLeft(acc, 26) + mix) ^ state and the low word is the unsigned
        // acc.
        return (long) (Integer.rotateLeft(acc, 26) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    // Counts up to 32 trimmed tokens, each suffixed with a hex digit taken from the running state.
    public Map<String, Integer> countTokensHashed(String[] tokens) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 890855757;
        int mix = reverse ^ 0x3519614d;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String token = tokens[idx];
            int hash = token == null ? 0 : token.hashCode();
            int t = state ^ (Integer.highestOneBit(acc) ^ mix);
            // t does not change here, so both rounds assign the same value.
            for (int round = 0; round < 2; round++) {
                acc = (t + t) * 341 << (seed & 0x1f);
            }
            int shift = t & 0x1f;
            for (int round = 0; round < 2; round++) {
                acc ^= (mix + t) * 25 + ((t | t) ^ t & 0x3cb);
            }
            state = t - Integer.rotateRight(t, shift);
            // The token hash enters mix here, through a rotation of acc by its low five bits.
            mix = mix + seed + Integer.rotateRight(acc, hash & 0x1f) - (state >>> (state & 0x1f));
            String raw = tokens[idx];
            // The suffix is 0..31 in hex, one or two characters, appended to the trimmed token, so
            // keys can merge as in hashTokenCounts.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 30) ^ state ^ mix) & 0x1f);
            Integer prev = out.get(key);
            int n = 1;
            if (prev != null) {
                n = 1 + prev.intValue();
            }
            out.put(key, n);
        }
        return out;
    }
}
