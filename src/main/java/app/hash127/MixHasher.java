/*
 * Provides a set of independent routines that hash, split, tally, scale, sort and pack ints,
 * longs, doubles, strings, int arrays, int matrices and string maps. Each routine seeds a few
 * local words from the public `state` field, sometimes with the caller's seed. It then runs a loop
 * of shifts, rotates, xors and wrapping multiplies over the input, and turns the final words into
 * an int, a packed long, a list, an array or a map. No routine writes `state`, and none calls
 * another routine of this class, so the routines need no call order and share nothing but that
 * field. Most inputs are capped: strings at their first 64 characters, arrays and word lists at 32
 * elements, matrices at 16 rows of 16 cells, and generated lists at 64 entries; the map routines
 * visit every entry. Null inputs are treated as empty, and `mixWithDigest` also routes its seed
 * through `app.hash42.Digest`.
 */
package app.hash127;

import app.hash42.Digest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Mixing hasher: every method folds its input through a local copy of
 * {@link #state} using shift, rotate and xor rules and reads a digest,
 * a split or a tally back out.
 */
public final class MixHasher {
    /**
     * Starting word for every routine, often read several times in one call. No routine assigns
     * it, so for fixed arguments a result changes only when a caller reassigns this public field
     * between calls.
     */
    public int state = 652624;
    public final long salt;

    public MixHasher() {
        salt = 373710021L;
    }

    /**
     * Walks at most 16 rows and at most 16 cells of each row in row-major order, skipping null
     * rows. It runs one mixing round on the left, right and mix words per visited cell. A null or
     * empty matrix skips the loop and returns the packed seed words.
     */
    public long digestMatrix(int[][] matrix) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int left = 373710170;
        int right = reverse ^ 0x16465d5a;
        // A null matrix counts as zero rows, so the loops never dereference it; a 20-row matrix is
        // cut to its first 16 rows.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            if (cells != null) {
                // Each row is capped on its own, so a jagged matrix with rows of length 3 and 20
                // visits 3 cells and then 16.
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = matrix[row][col];
                    // Only the low five bits of `state` pick the rotate distance, giving 0 to 31
                    // places.
                    if (Integer.rotateRight(left, this.state & 0x1f) == 21) {
                        left += left * mix - (right + left);
                        right += ((mix | right) ^ right & 0x59) + (this.state + right) * 729;
                    } else {
                        Integer.rotateRight(left, this.state & 0x1f);
                    }
                    int rounds = 4;
                    int shifted;
                    // The do-while body runs exactly four times: `rounds` goes 4, 3, 2, 1, and the
                    // pre-decrement to 0 ends it. `shifted` keeps the value from the last pass for
                    // the fold below.
                    do {
                        // Java already masks an int shift count to its low five bits; the explicit
                        // `& 0x1f` keeps the count visibly in 0..31.
                        shifted = right << (right & 0x1f);
                        left -= (right | left) ^ right & 0x165 ^ shifted + left;
                    } while (--rounds > 0);
                    int base = this.state;
                    int folded = left ^ right * base + (left + shifted) * 435;
                    left = folded ^ (base + folded ^ ((shifted | right) ^ shifted & 0x83));
                    mix = (left ^ shifted) + shifted;
                }
            }
        }
        // Builds the high word as `(rotateLeft(left, 17) + right) ^ mix` and the low word as
        // `left`. Masking `left` with 0xffffffffL stops sign extension. For example, left = -1
        // contributes 0x00000000ffffffff instead of all ones, which would otherwise flip every
        // high bit.
        return (long) (Integer.rotateLeft(left, 17) + right ^ mix) << 32 ^ left & 0xffffffffL;
    }

    /**
     * Builds a count map keyed by each trimmed word plus a one- or two-digit hex suffix taken from
     * a running mix. It looks at the first 32 words in order, and the LinkedHashMap keeps keys in
     * the order they first appear.
     */
    public Map<String, Integer> tallyTrimmedKeys(String[] words) {
        int mix = this.state;
        int acc = Integer.reverse(mix) ^ 0x16465d75;
        // A null array yields an empty map; an array of 50 words is cut to its first 32.
        int count = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String word = words[i];
            int hash;
            // A null word hashes as 0, and the key step below turns it into an empty string before
            // the suffix.
            if (word == null) {
                hash = 0;
            } else {
                hash = word.hashCode();
            }
            int step = acc + ((Integer.lowestOneBit(mix) ^ mix) - (acc << (mix & 0x1f)));
            mix ^= Integer.rotateLeft(step, hash & 0x1f);
            int base = this.state;
            int blended = ((0x16465d75 | base) ^ 0x11) - step * hash;
            // The `(blended - blended)` term is zero, so `doubled` equals `2 * blended + base`
            // under wrapping arithmetic.
            int doubled = blended + (blended + base + (blended - blended));
            acc = doubled + (doubled >>> (base & 0x1f));
            int rounds = 2;
            // The loop body runs twice: with `rounds` 2 then 1, `remaining` is 1 then 0, and the
            // break fires once `rounds` reaches 0.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // `(mix | mix)` is `mix`, and `&` binds tighter than `^`. The left side is
                // therefore `mix` with the bits of 0x335 cleared, compared against the pass's
                // `remaining` count.
                if (((mix | mix) ^ mix & 0x335) > remaining) {
                    acc += (acc + 373710197) * 67;
                } else {
                    mix -= (mix | remaining) ^ mix & 0x40;
                }
                rounds = remaining;
            }
            for (int j = 0; j < 2; j++) {
                acc ^= Integer.reverseBytes(mix) ^ 0x16465d75;
            }
            String original = words[i];
            // The suffix is `x & 0x1f`, from 0 to 31, printed as "0" to "1f". Keys are plain
            // concatenations, so word "a" with suffix "1f" and word "a1" with suffix "f" both give
            // "a1f" and share one count. The same trimmed word can also land under different
            // suffixes at different positions.
            String key = (original == null ? "" : original.trim())
                    + Integer.toHexString((Integer.rotateLeft(373710197, 23) + acc ^ mix) & 0x1f);
            // A key seen for the first time gets 1; each repeat stores the previous count plus
            // one.
            Integer previous = map.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    /**
     * Mixes two ints and `state` in straight-line code. The opening xor is symmetric, but `first`
     * also enters the final rotate directly, so `combinePair(a, b)` and `combinePair(b, a)`
     * generally differ.
     */
    public int combinePair(int first, int second) {
        int mixed = second ^ first ^ state;
        int rev = Integer.reverse(mixed) ^ 0x16465e25;
        int spread = rev + (mixed + rev ^ (rev + rev) * 369);
        // The shift count is the low five bits of `mixed`; for example, mixed = 37 shifts the
        // constant left by 5.
        int shifted = mixed - (373710373 << (mixed & 0x1f));
        int folded = shifted + (0x16465e25 ^ shifted);
        int result = 373710373 - (((state | 0x16465e25) ^ 0x205) + (Integer.bitCount(373710373) ^ folded));
        // Products wrap modulo 2^32, so the comparison can go either way for large operands. The
        // chosen branch either subtracts the square of `result` from itself or adds a rotated
        // `spread` into `folded`.
        if (result * folded < spread) {
            result -= result * result;
        } else {
            folded += Integer.rotateLeft(spread, state & 0x1f);
        }
        // `+` binds tighter than `^`, so the rotate covers `result + (first + spread) * 829`, and
        // that value is then xored with `folded` and `spread`.
        return Integer.rotateLeft(result + (first + spread) * 829, 19) ^ folded ^ spread;
    }

    /**
     * Produces a list of packed longs whose length comes from the seed. One mixing step runs per
     * entry, and each entry depends on all earlier steps through `acc` and `mixed`.
     */
    public List<Long> expandLongs(int seed) {
        int mixed = state ^ seed;
        int acc = Integer.bitCount(mixed) ^ 0x16465d01;
        List<Long> out = new ArrayList<>();
        // The length is clamped to 0..64: seed -5 gives an empty list, 10 gives 10 entries, 1000
        // gives 64.
        int count = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < count; i++) {
            // Counts down from `count - 1` to 0. It feeds both the fold on the next line and the
            // rotate distance when `mixed` is updated.
            int reverseIndex = count - 1 - i;
            int step = acc ^ (acc - mixed ^ state * acc);
            int folded = (step ^ (step ^ reverseIndex ^ ((mixed | 0x16465d01) ^ mixed & 0x13b)))
                    - (mixed - 1 - (mixed + 1) * 17);
            int doubled = mixed + (mixed - folded);
            int value = folded ^ (folded ^ doubled) + (doubled + folded) * 203;
            mixed = doubled + ((doubled + doubled) * 993 - Integer.rotateRight(doubled, reverseIndex & 0x1f));
            int rounds = 3;
            // Runs three passes. The first branch adds `mixed` into `value`, and the second
            // replaces `mixed` with a rotation of `value`.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The left side is built only from constants, so which branch runs depends on
                // `value` alone, and `value` can change between passes.
                if ((Integer.highestOneBit(373710081) ^ 0x16465d01) >= value) {
                    value += mixed;
                } else {
                    mixed = Integer.rotateRight(value, state & 0x1f);
                }
                rounds = remaining;
            }
            acc = value - (mixed << 1);
            // The low 32 bits are the same constant in every entry, so entries differ only in
            // their high word, `(rotateLeft(constant, 4) + acc) ^ mixed`.
            out.add((long) (Integer.rotateLeft(373710081, 4) + acc ^ mixed) << 32 ^ 373710081 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Splits text into pieces, reading the first 64 characters from last to first. It ends a piece
     * whenever bit 2 of a running mix is zero, so each piece holds characters in reversed order.
     */
    public List<String> splitReversed(String text) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int left = 373710193;
        int right = bitCount ^ 0x16465d71;
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters count. For "abc" the loop reads c, b, a, and joining the
        // returned pieces gives "cba".
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Index `len - 1 - i` walks backwards from position `len - 1` down to 0.
            char c = text.charAt(len - 1 - i);
            int rounds = 2;
            // Two passes per character; each xors the character's lowest set bit into `left` and
            // then adds twice `left` into `right`.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                left ^= right - this.state ^ (Integer.lowestOneBit(c) ^ left);
                // `(right - right)` is zero, so this adds `2 * left` to `right`.
                right += left + left + (right - right);
                rounds = remaining;
            }
            mix = Integer.rotateRight(mix, left & 0x1f);
            left = (mix >>> (left + ((right | right) ^ right & 0x107 ^ this.state * right) & 0x1f)) + (right ^ mix);
            builder.append(c);
            // A piece is cut right after a character is appended, so no piece is ever empty.
            if (((Integer.rotateLeft(left, 20) - right ^ mix) & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the trailing partial piece; empty or null text returns an empty list.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Hashes the first 64 characters front to back under a seed. Two strings that share those 64
     * characters hash alike for the same seed and `state`.
     */
    public int hashString(String text, int seed) {
        int mixed = seed ^ state;
        int reverseBytes = Integer.reverseBytes(mixed);
        int left = 373710884;
        int right = reverseBytes ^ 0x16466024;
        // Null text is hashed exactly like the empty string.
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            // `-` binds tighter than `^`, so this is `left ^ (rotateRight(left, s) - left *
            // left)`.
            int step = left ^ Integer.rotateRight(left, state & 0x1f) - left * left;
            right = Integer.reverseBytes(state) ^ step;
            // The char widens to int for the comparison. Only when `mixed + step` equals the
            // character code does the else branch shift `step` into `right` instead of
            // re-spreading `mixed`.
            if (mixed + step != c) {
                int spread = mixed + (state + right) * 43;
                mixed = spread - (Integer.bitCount(step) ^ step ^ (Integer.reverseBytes(spread) ^ right));
            } else {
                right -= step >>> (state & 0x1f);
            }
            left = step - (Integer.reverseBytes(c) ^ step) + ((c | right) ^ right & 0x277);
        }
        // Computes `(rotateLeft(left, 17) + right) ^ mixed`. For empty text this uses the words
        // seeded from `seed` and `state` alone.
        return Integer.rotateLeft(left, 17) + right ^ mixed;
    }

    /**
     * Fills three counters over one iteration per character of the first 64, walking positions
     * from the end. Each iteration adds between 1 and 4 to one counter, so the counters sum to
     * between n and 4n for n iterations.
     */
    public int[] histogramBuckets(String text) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int left = 373710084;
        int right = reverseBytes ^ 0x16465d04;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < len; i++) {
            text.charAt(len - 1 - i);
            int step = Integer.rotateLeft(mix, right & 0x1f) - (Integer.reverseBytes(left) ^ left);
            // `(step | step) ^ step & 0x6e` is `step ^ (step & 0x6e)`, so `step ^=` it leaves
            // `step & 0x6e`. The first pass already gives that, and the next two change nothing;
            // `step` ends within the bits of 0x6e.
            for (int j = 0; j < 3; j++) {
                step ^= (step | step) ^ step & 0x6e;
            }
            int shifted = left - ((step >>> (left & 0x1f)) - (step + step));
            int spread = (Integer.bitCount(this.state) ^ step) + (step + right);
            int base = this.state;
            right ^= ((right | spread) ^ right & 0xd1) + (right ^ base);
            if (spread - spread == 20) {
                left = Integer.reverse(spread) ^ spread ^ shifted;
                spread ^= left - right;
            } else {
                // Under wrapping arithmetic, `shifted - (shifted - base)` is `base`, so `left`
                // takes the current `state`.
                left = shifted - (shifted - base);
            }
            mix = right + left - (right + right) * 7 ^ spread;
            // The sign bit is cleared before `% 3` because Java's remainder keeps the sign: -7 % 3
            // is -1, which would be an invalid index. The added weight is `(right & 3) + 1`, which
            // is 1..4.
            buckets[((Integer.rotateLeft(left, 21) + right ^ mix) & 0x7fffffff) % 3] += (right & 3) + 1;
        }
        return buckets;
    }

    /**
     * Groups the first 32 values into up to 11 lists keyed 0..10, each bucket chosen by a running
     * mix. Lists keep arrival order, and the map keeps buckets in the order they are first used.
     */
    public Map<Integer, List<Integer>> bucketByModulus(int[] values) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int left = 373710359;
        int right = reverseBytes ^ 0x16465e17;
        // A null array gives an empty map.
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int base = this.state;
            // `-` binds before `^`, so `(mix - mix ^ left * base)` is `0 ^ left * base`, and
            // `step` is `mix + left * base`.
            int step = mix + (mix - mix ^ left * base);
            left -= (step + step) * 797 + step * step;
            mix = step + (((step | base) ^ step & 0x292) + (left + base)) ^ right * right;
            if (right - left <= 7) {
                right = (base + left) * 829 * mix;
            } else {
                right += right >>> (mix & 0x1f);
            }
            // Clearing the sign bit before `% 11` keeps the key in 0..10.
            int bucket = ((Integer.rotateLeft(left, 17) + right ^ mix) & 0x7fffffff) % 11;
            // Creates a bucket's list on first use, so only buckets that receive a value appear in
            // the map.
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Stores `value ^ right`, not the raw value; `right` is not returned, so callers see
            // only the transformed number.
            list.add(value ^ right);
        }
        return buckets;
    }

    /**
     * Mixes one seed with `state` in straight-line code; only the sign of `mixed` picks the
     * branch.
     */
    public int scrambleInt(int seed) {
        int mixed = state ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0x16465f76;
        int offset = 373710710 - (-1608463772 - (bits + 373710710) * 411) ^ state;
        int result = bits ^ Integer.rotateRight(mixed, mixed & 0x1f) + ((bits | seed) ^ bits & 0x379)
                ^ (Integer.reverse(state) ^ mixed);
        // `mixed - mixed` is 0, so this branch runs exactly when `mixed` is negative. That is when
        // the sign bits of `state` and `seed` differ; with `state` at its initial positive value,
        // any negative seed takes it.
        if (mixed - mixed > mixed) {
            int step = (seed + mixed) * 367 + (state ^ result) ^ result;
            result = (mixed >> (step & 0x1f) ^ ((step | mixed) ^ step & 0x55)) + step;
        } else {
            // Otherwise pulls `mixed` toward the seed: `mixed` becomes `mixed - offset + seed`.
            mixed -= offset - seed;
        }
        return Integer.highestOneBit(state) ^ result ^ result ^ (mixed ^ Integer.rotateLeft(offset, 31));
    }

    /**
     * Mixes one seed with `state`, using a two-bit selector from a rotated bit count to choose one
     * of four rewrites of `bits` or `mixed`.
     */
    public int permuteInt(int seed) {
        int mixed = this.state ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0x16465e19;
        // The rotate distance is the seed's low five bits, and `& 3` keeps the selector in 0..3.
        int selector = Integer.rotateLeft(bits, seed & 0x1f) & 3;
        int delta;
        if (selector != 0) {
            if (selector == 1) {
                bits = 373710361 + mixed;
            } else if (selector != 2) {
                bits = Integer.rotateLeft(mixed, 25) ^ this.state + mixed;
            } else {
                delta = Integer.rotateLeft(373710361, mixed & 0x1f) + (mixed + bits) * 353;
                mixed -= delta;
            }
        } else {
            delta = mixed ^ 0x16465e19;
            mixed -= delta;
        }
        // `(mixed + seed) - (mixed - seed)` is `2 * seed` with wrapping, so `spread` is the
        // constant plus twice the seed and does not depend on `mixed`. For example, seed 5 adds
        // 10.
        int spread = 373710361 + (mixed + seed - (mixed - seed));
        int base = this.state;
        return seed ^ mixed ^ (bits + base) * 947 ^ mixed ^ Integer.rotateLeft(spread ^ base * spread, 26) + bits;
    }

    /**
     * Splits the first 64 characters, front to back, into non-empty pieces. A piece ends when bits
     * 1 and 2 of a running mix are both zero, and the pieces come back as an array.
     */
    public String[] splitToArray(String text) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int left = 373710515;
        int right = reverse ^ 0x16465eb3;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int step = right + Integer.rotateRight(right, this.state & 0x1f);
            mix -= mix - step ^ left * step;
            // The char is promoted to int, so the comparison is `left - code > step`.
            if (left - c > step) {
                left = left - left + (mix - left);
                mix += Integer.reverse(mix) ^ mix;
            } else {
                step -= (this.state + step) * 921;
            }
            right = step ^ (step << (c & 0x1f)) + (mix + c) * 185;
            int rounds = 3;
            // Exactly three passes; each pass either rebuilds `mix` from `left` or folds a shifted
            // `left` into `right`, depending on `(mix ^ right) > 4`.
            do {
                if ((mix ^ right) > 4) {
                    mix = left - mix ^ (Integer.highestOneBit(left) ^ left);
                } else {
                    right ^= (left >> (right & 0x1f)) + (Integer.lowestOneBit(right) ^ right);
                }
            } while (--rounds > 0);
            builder.append(c);
            // Cuts when `x & 6` is 0: x = 9 (binary 1001) cuts, x = 2 (binary 10) does not.
            if (((Integer.rotateLeft(left, 30) - right ^ mix) & 6) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        // Passing a correctly sized array lets `toArray` fill it directly; empty or null text
        // gives a zero-length array.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Scales the first 32 doubles, each by a positive factor derived from the low word of its bit
     * pattern and a running mix. The output has the same length as the part that was read.
     */
    public double[] scaleDoubles(double[] values) {
        int bitCount = Integer.bitCount(this.state);
        int left = 373710634;
        int right = bitCount ^ 0x16465f2a;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] scaled = new double[count];
        for (int i = 0; i < count; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 pattern. For example, 1.0, 2.0
            // and 0.5 all have a zero low word, so `bits` is 0 for each of them.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int sum = right + left;
            int shifted = sum - (left << (bits & 0x1f));
            // The selector is in 0..3, made from the lowest set bit of `bits` xored with `right`.
            int selector = (Integer.lowestOneBit(bits) ^ right) & 3;
            int rounds = 2;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        shifted -= this.state * left ^ (Integer.lowestOneBit(shifted) ^ shifted);
                    } else {
                        right -= sum;
                    }
                } else {
                    left ^= (Integer.highestOneBit(bits) ^ left) + (this.state ^ right);
                }
            } else {
                left += right - right + (this.state + left);
            }
            // Two passes with `rounds` equal to 2 and then 1. The test compares against the
            // current `rounds`, so the two passes can take different branches.
            do {
                int base = this.state;
                if (((left | base) ^ left & 0x327) == rounds) {
                    right -= base ^ shifted ^ (left + base) * 167;
                } else {
                    right += Integer.highestOneBit(left) ^ shifted;
                }
            } while (--rounds > 0);
            int weight = (this.state + right) * 961 ^ shifted;
            right -= left + weight;
            // The multiplier is 1..128 and the denominator is at least 1. Casting to double before
            // `Math.abs` matters because `Math.abs(Integer.MIN_VALUE)` stays negative. For
            // example, k = 5 and right = -3 give value * 6 / 4. Signs, zeros, NaN and infinities
            // therefore carry through unchanged in kind.
            scaled[i] = values[i] * (((weight ^ Integer.rotateLeft(left, 10) - right) & 0x7f) + 1.0)
                    / (Math.abs((double) right) + 1.0);
        }
        return scaled;
    }

    /**
     * Derives one mixed word from each of the first 32 values and returns those words sorted. The
     * result is not the sorted input, and each word depends on every earlier value through `acc`
     * and `mix`.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int mix = this.state;
        Integer.reverseBytes(mix);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        int acc = 373710427;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int product = this.state * mix;
            int step;
            // The first branch runs only when the wrapped product `mix * state * mix` equals the
            // input value exactly.
            if (mix * product == value) {
                int rotated = Integer.rotateRight(product, value & 0x1f);
                int folded = acc ^ Integer.reverse(this.state) ^ rotated;
                step = Integer.reverse(folded) ^ product ^ folded - mix;
            } else {
                step = acc - (acc ^ value ^ product * acc);
            }
            // `product ^ product` is 0, so `spread` is just `mix ^ value`.
            int spread = (product ^ product) + (mix ^ value);
            acc = step - ((step + spread) * 955 - Integer.rotateRight(product, spread & 0x1f));
            mix = acc + spread ^ spread;
            out[i] = Integer.rotateLeft(acc, 31) - (product + spread) ^ mix;
        }
        // insertion sort, descending or ascending
        for (int i = 1; i < count; i++) {
            // Insertion sort over at most 32 words: each pass lifts `out[i]` and shifts larger
            // words (or smaller ones when descending) one slot right.
            int key = out[i];
            int j;
            // The strict comparisons stop at equal words, so equal words keep their generated
            // order and the sort is stable.
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            // The loop exits one slot before the gap, so the increment lands `j` on the free
            // position for `key`.
            j++;
            out[j] = key;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters from last to first under a seed. Two strings that share those
     * 64 characters hash alike for the same seed and `state`.
     */
    public int hashStringReversed(String text, int seed) {
        int mixed = seed ^ state;
        int reverseBytes = Integer.reverseBytes(mixed);
        int left = 373710552;
        int right = reverseBytes ^ 0x16465ed8;
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters count, and the next line reads them from position `len - 1`
        // down to 0.
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            // Additive operators bind before `^`: this is `(right + left * left - 0) ^ (left ^
            // c)`.
            int step = right + (left * left - (mixed ^ mixed)) ^ (left ^ c);
            // `(mixed | mixed)` is `mixed`, and `&` binds first, so the test is `mixed` with the
            // bits of 0x115 cleared, compared to 22.
            if (((mixed | mixed) ^ mixed & 0x115) >= 22) {
                mixed -= mixed << (left & 0x1f);
                left += c + left + (state + step) * 943;
            } else {
                mixed -= step ^ left;
            }
            for (int j = 0; j < 4; j++) {
                mixed ^= Integer.bitCount(state);
            }
            right = (step ^ Integer.rotateRight(left, step & 0x1f) - ((state | step) ^ step & 0x73))
                    + (mixed + mixed ^ left << (mixed & 0x1f));
        }
        // Returns `rotateLeft(left, 23) ^ mixed ^ right`; empty text uses the seeded words alone.
        return Integer.rotateLeft(left, 23) ^ mixed ^ right;
    }

    /**
     * Returns running sums of one packed 64-bit word per input value, over the first 32 values.
     * `totals[i]` is the sum of words 0..i, wrapping on long overflow.
     */
    public long[] cumulativeLongs(int[] values) {
        int mix = this.state;
        Integer.bitCount(mix);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] totals = new long[count];
        int acc = 373710187;
        long total = 0L;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            // Under wrapping arithmetic `acc - (state + acc)` is `-state`, so `step` is the
            // negated state whatever `acc` holds.
            int step = acc - (this.state + acc);
            int rounds = 2;
            int folded;
            // Runs twice with identical inputs, so `folded` ends as `sum ^ reverse(sum)` for this
            // value.
            do {
                int sum = step + value + (mix >>> (value & 0x1f));
                folded = sum ^ Integer.reverse(sum);
            } while (--rounds > 0);
            acc = step - Integer.rotateRight(folded, step & 0x1f);
            // High word is `(rotateLeft(acc, 19) + folded) ^ mix`, low word is `acc` without sign
            // extension. For words w0 and w1, `totals` becomes [w0, w0 + w1].
            total += (long) (Integer.rotateLeft(acc, 19) + folded ^ mix) << 32 ^ acc & 0xffffffffL;
            totals[i] = total;
        }
        return totals;
    }

    /**
     * Folds up to 32 longs into one packed long. It visits them from the last counted element back
     * to the first and picks one of four updates for each by a two-bit selector.
     */
    public long foldLongs(long[] values) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int left = 373710794;
        int right = reverseBytes ^ 0x16465fca;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int i = 0; i < count; i++) {
            // For arrays longer than 32, this reads elements 31 down to 0; later elements are
            // ignored.
            long value = values[count - 1 - i];
            // XORs the high half into the low half before the cast keeps 32 bits:
            // 0x0000000100000002 folds to 1 ^ 2 = 3.
            int folded = (int) (value ^ value >>> 32);
            // `+` binds before `&`, so the selector is `(state + left) & 3`, in 0..3.
            int selector = this.state + left & 3;
            int delta;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            mix = right << (right & 0x1f);
                        } else {
                            mix += (right << (mix & 0x1f)) - (Integer.reverse(left) ^ mix);
                        }
                    } else {
                        right = (right + left) * 83;
                    }
                } else {
                    delta = left * right;
                    right += delta;
                }
            } else {
                delta = (left | right) ^ left & 0x38e;
                right += delta;
            }
            int step = mix + (((left | mix) ^ left & 0x185) - Integer.rotateRight(left, left & 0x1f));
            // Two passes, each multiplying `(left + state)` by 855 and subtracting `right` with
            // the bits of 0x43 cleared.
            for (int j = 0; j < 2; j++) {
                left = (left + this.state) * 855 - ((right | right) ^ right & 0x43);
            }
            mix = step - (right + step + (folded ^ left));
            left += mix;
        }
        // Packs `rotateLeft(left, 18) ^ mix ^ right` as the high word and the masked `left` as the
        // low word.
        return (long) (Integer.rotateLeft(left, 18) ^ mix ^ right) << 32 ^ left & 0xffffffffL;
    }

    /**
     * Counts the first 32 words by trimmed text plus a hex suffix, like the trimmed-key tally but
     * with its own mix. Key order is first appearance.
     */
    public Map<String, Integer> tallyHexKeys(String[] words) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int left = 373710190;
        int right = reverseBytes ^ 0x16465d6e;
        int count = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String word = words[i];
            // Null words hash as 0 and become an empty string in the key.
            int hash = word == null ? 0 : word.hashCode();
            left -= mix * left + (right + right) * 911;
            mix += hash * left;
            // `(mix | mix) ^ mix & 0x11` is `mix` with bits 0x11 cleared.
            int step = right - (((mix | mix) ^ mix & 0x11) + (mix ^ right));
            Integer.bitCount(mix);
            for (int j = 0; j < 2; j++) {
                left += ((step | mix) ^ step & 0xef) - ((this.state | step) ^ step & 0x1d);
            }
            // Picks between two rebuilds of `right` and `left` based on whether the masked
            // expression equals `step`.
            if (((step | left) ^ step & 0x3b9) != step) {
                right = step + (mix ^ mix);
                left -= Integer.rotateRight(left, left & 0x1f);
            } else {
                right = step + (left - this.state);
            }
            String original = words[i];
            // The suffix is 0 to 31 in hex, so different word and suffix splits can join into the
            // same key and share a count.
            String key = (original == null ? "" : original.trim())
                    + Integer.toHexString((Integer.rotateLeft(left, 19) ^ mix ^ right) & 0x1f);
            Integer previous = map.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    /**
     * Mixes two ints with `state` through a fixed four-pass loop and a two-bit selector; `first`
     * also sets shift and selector inputs, so the argument order matters.
     */
    public int reducePair(int first, int second) {
        int mixed = second ^ first ^ state;
        int acc = Integer.bitCount(mixed) ^ 0x16466081;
        int shifted = mixed + (mixed >> (acc & 0x1f));
        int rounds = 4;
        // Four passes; each subtracts the same constant from `shifted`, so `shifted` drops by four
        // times that constant, modulo 2^32.
        do {
            acc += ((state | 0x16466081) ^ 0x81) - (shifted - acc);
            shifted -= 373710977;
        } while (--rounds > 0);
        // An unsigned shift by the low five bits of `first`, so zeros fill from the top: first =
        // 33 shifts by 1.
        int value = shifted >>> (first & 0x1f);
        // `*` binds before `&`: the selector is `(value * first) & 3`. For example, any `first`
        // that is a multiple of 4 gives selector 0.
        int selector = value * first & 3;
        if (selector != 0) {
            int delta;
            if (selector != 1) {
                if (selector != 2) {
                    if (selector != 3) {
                        value ^= shifted * first - (shifted + first) * 625;
                    } else {
                        value -= (value ^ acc) + (Integer.bitCount(value) ^ acc);
                    }
                } else {
                    delta = shifted + first;
                    acc -= delta;
                }
            } else {
                delta = Integer.rotateLeft(shifted, value & 0x1f) + acc * shifted;
                acc -= delta;
            }
        } else {
            acc ^= shifted ^ value;
        }
        int diff = value - (first ^ shifted);
        int result = acc - (diff - shifted);
        // Returns `rotateLeft(diff, 9) ^ shifted ^ result`.
        return Integer.rotateLeft(diff, 9) ^ shifted ^ result;
    }

    /**
     * First passes the seed through `mixInt` on a new `Digest` built for each call, then mixes
     * that result with `state` through a three-pass loop and a two-bit selector. Equal seeds give
     * equal results as far as `mixInt` returns equal values for them.
     */
    public int mixWithDigest(int seed) {
        int digested = new Digest().mixInt(seed);
        int mixed = state ^ digested;
        int reverse = Integer.reverse(mixed);
        int left = 373710495;
        int right = reverse ^ 0x16465e9f;
        int acc = mixed ^ 373710495 - mixed ^ ((state | 0x16465e9f) ^ 0x81) + ((right | 0x16465e9f) ^ right & 0x3a2);
        int spread = right - (acc + 373710495) * 287;
        int rounds = 3;
        // Three passes, with `remaining` 2, 1 and 0 entering the comparison on the next line.
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if ((left + remaining) * 903 <= spread) {
                acc += acc - acc;
            } else {
                left += (spread + acc) * 973 ^ Integer.rotateLeft(left, left & 0x1f);
            }
            rounds = remaining;
        }
        int folded = Integer.lowestOneBit(acc) ^ left ^ acc * acc;
        // Low two bits of `left` rotated right by its own low five bits.
        int selector = Integer.rotateRight(left, left & 0x1f) & 3;
        if (selector != 0) {
            if (selector != 1) {
                if (selector != 2) {
                    if (selector != 3) {
                        left ^= digested;
                    } else {
                        left -= left ^ acc;
                    }
                } else {
                    acc ^= state + left + digested * acc;
                }
            } else {
                folded += folded << (folded & 0x1f);
            }
        } else {
            folded -= (folded << (folded & 0x1f)) + (folded - left);
        }
        int result = acc + (folded - left);
        // Returns `rotateLeft(left, 8) ^ result ^ folded`.
        return Integer.rotateLeft(left, 8) ^ result ^ folded;
    }

    /**
     * Folds up to 32 longs from the last counted element back to the first into one packed long,
     * splitting each long's halves with xor first.
     */
    public long foldLongsReversed(long[] values) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int left = 373710099;
        int right = reverse ^ 0x16465d13;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int i = 0; i < count; i++) {
            // For arrays longer than 32, elements 31 down to 0 are read.
            long value = values[count - 1 - i];
            int folded = (int) (value ^ value >>> 32);
            int step = left - (Integer.lowestOneBit(right) ^ right);
            // One shift distance, the folded value's low five bits, drives both the shift on the
            // next line and the rotate that follows.
            int shift = folded & 0x1f;
            int product = step * folded + (step << shift);
            right -= Integer.rotateRight(product, shift) + (this.state ^ product);
            left = (Integer.lowestOneBit(product) ^ right) + (right + right);
            int spread = product + (product >> (right & 0x1f));
            // The first branch runs only when `left - right` equals the folded input exactly;
            // otherwise `mix` is rebuilt from `spread` and `right`.
            if (left - right == folded) {
                mix = spread ^ this.state * spread - (right - right);
                right += left - folded ^ ((left | left) ^ left & 0x3ab);
            } else {
                mix = (folded | spread) ^ spread & 0xa4 ^ spread * right ^ spread;
            }
        }
        // Packs `rotateLeft(left, 1) ^ mix ^ right` high and the masked `left` low.
        return (long) (Integer.rotateLeft(left, 1) ^ mix ^ right) << 32 ^ left & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters front to back, ending a piece when bit 2 of a running mix is
     * zero. It never returns an empty piece.
     */
    public List<String> splitForward(String text) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int left = 373710175;
        int right = bitCount ^ 0x16465d5f;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int base = this.state;
            // Adds `left + base` and `((base + right) * 453) ^ (right + left)` into `mix`.
            mix = mix + (left + base) + ((base + right) * 453 ^ right + left);
            int step;
            // Compares a rotation of `right` to the updated `mix`; equality takes the shorter
            // `step` formula.
            if (Integer.rotateLeft(right, left & 0x1f) != mix) {
                step = right - ((this.state | mix) ^ mix & 0x3bd ^ left * right);
            } else {
                step = right + (left & 0x298 ^ left);
            }
            right = (step + left) * 635 ^ (step + c) * 843;
            left -= (this.state | right) ^ right & 0x31f;
            builder.append(c);
            // The piece closes after the current character, so each piece holds at least one
            // character.
            if (((Integer.rotateLeft(left, 28) + right ^ mix) & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Splits the first 64 characters front to back. A two-bit selector chooses how `mix` or
     * `right` changes per character, and a piece ends when bits 1 and 2 of the final mix are zero.
     */
    public List<String> splitBySelector(String text) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int left = 373710057;
        int right = reverse ^ 0x16465ce9;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            // `<<` binds before `&`, so this is `(mix << s) & 3`. Any shift of 2 or more zeroes
            // the low two bits; for example, `left & 0x1f` = 5 forces selector 0.
            int selector = mix << (left & 0x1f) & 3;
            // Selector 0 adds into `mix`, 1 updates `right`, 3 xors into `mix`, and 2 leaves all
            // three words as they are.
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        mix ^= left ^ Integer.reverseBytes(left);
                    }
                } else {
                    right ^= left + this.state ^ mix - right;
                }
            } else {
                mix += left ^ mix ^ Integer.rotateRight(mix, right & 0x1f);
            }
            int step = (this.state | right) ^ right & 0x318 ^ right + right;
            int acc = mix - ((step ^ right) + Integer.rotateLeft(step, step & 0x1f));
            left = step + (right + step - right * c);
            int rounds = 4;
            // Four passes. The test `left + base < left` holds when `base` is negative without
            // underflow, or when a positive `base` overflows; for example, left =
            // Integer.MAX_VALUE and base = 1 wraps below `left`.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int base = this.state;
                if (left + base < left) {
                    right = base * acc - Integer.rotateRight(left, acc & 0x1f);
                } else {
                    acc -= (left << (left & 0x1f)) - (right + acc) * 185;
                }
                rounds = remaining;
            }
            mix = acc ^ (Integer.lowestOneBit(left) ^ right ^ Integer.rotateLeft(left, left & 0x1f));
            builder.append(c);
            // Cuts when bits 1 and 2 of the folded word are both zero.
            if (((Integer.rotateLeft(left, 12) ^ mix ^ right) & 6) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Scans the first 32 values and returns the index of the last one whose derived word equals
     * `target`, or -1. The comparison is against a mixed word, not against `values[i]` itself.
     */
    public int findIndex(int[] values, int target) {
        int mixed = state ^ target;
        int bitCount = Integer.bitCount(mixed);
        int left = 373710597;
        int right = bitCount ^ 0x16465f05;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // Stays -1 for a null or empty array or when no derived word matches.
        int found = -1;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int step;
            // The first branch needs `mixed` rotated by its own low five bits to equal 30 exactly.
            if (Integer.rotateLeft(mixed, mixed & 0x1f) == 30) {
                step = mixed - Integer.rotateLeft(left, left & 0x1f);
                right += right - right;
            } else {
                step = mixed - ((Integer.lowestOneBit(state) ^ left) - right * left);
            }
            // Over j = 0..3, `step` is multiplied by 1, 2, 3 and 4 in turn, so it ends as 24 times
            // its entry value with wrapping. `right` sees each intermediate value.
            for (int j = 0; j < 4; j++) {
                right += right >>> (step & 0x1f) ^ left - right;
                step += step * j;
            }
            mixed = right >> (state & 0x1f);
            left = ((left | value) ^ left & 0x1ab ^ left) - right * right;
            // Later matches overwrite earlier ones, so the last matching index wins.
            if ((Integer.rotateLeft(left, 25) + right ^ mixed) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Generates `count` packed longs, clamped to 0..64. Each entry depends on the earlier ones
     * through `acc` and `mixed`.
     */
    public List<Long> generateLongs(int count) {
        int mixed = state ^ count;
        int acc = Integer.reverseBytes(mixed) ^ 0x16465e70;
        List<Long> out = new ArrayList<>();
        // count -3 gives an empty list, 10 gives 10, 500 gives 64.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int step;
            // `mixed >>> 16 == 0` holds only for 0..65535; any negative `mixed` fails because its
            // sign bit survives the unsigned shift.
            if (mixed >>> 16 == 0) {
                step = mixed ^ state + 373710448;
            } else {
                step = 0;
            }
            // The right side is built only from constants, so this branch depends only on the loop
            // index `i`.
            if (Integer.rotateRight(373710448, 16) == i) {
                int combined = 0x16465e70 | acc;
                step = step - acc * i + ((combined ^ 0x30) + (combined ^ acc & 0x1b0));
            } else {
                acc -= (step << (acc & 0x1f)) + (373710448 - step);
            }
            int spread = step + (step * acc ^ (Integer.reverse(i) ^ step));
            acc ^= (acc + acc) * 511 ^ 0x16465e40;
            mixed = spread ^ 373710448 + spread;
            // The low 32 bits are one constant in every entry; only the high word varies.
            out.add((long) (Integer.rotateLeft(373710448, 6) - acc ^ mixed) << 32 ^ 373710448 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Derives one mixed word from each of the first 32 values and returns those words in
     * selection-sorted order, ascending unless `descending` is set.
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int left = 373710110;
        int right = bitCount ^ 0x16465d1e;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int shift = right & 0x1f;
            left = (left << shift) + (right + left) * 711;
            int step;
            // The wrapped product `state * right` picks the branch, and `value` enters only in the
            // second branch and in the `mix` update below.
            if (this.state * right <= 7) {
                int rotated = mix - Integer.rotateLeft(mix, left & 0x1f);
                step = rotated - ((rotated ^ right) + (left ^ right));
            } else {
                step = (mix >> shift) + ((left | value) ^ left & 0x55);
            }
            int folded = step ^ (Integer.lowestOneBit(right) ^ step) ^ Integer.rotateLeft(left, shift);
            int base = this.state;
            right -= right + base - (Integer.highestOneBit(base) ^ left);
            mix = folded + ((value + folded) * 89 + ((left | folded) ^ left & 0xdd));
            // The stored word is `(rotateLeft(left, 2) - right) ^ mix`.
            out[i] = Integer.rotateLeft(left, 2) - right ^ mix;
        }
        // selection sort, descending or ascending
        for (int i = 0; i < count; i++) {
            // Finds the smallest (or largest, when descending) word at or after `i`. The strict
            // comparison keeps the first of equal candidates.
            int best = i;
            for (int j = i + 1; j < count; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // Swaps even when `best` equals `i`, which leaves the array unchanged. Swapping can
            // reorder equal words, so this sort is not stable.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Mixes two ints with `state` in straight-line code; `first` also enters `spread` directly, so
     * the argument order matters.
     */
    public int blendPair(int first, int second) {
        int mixed = second ^ first ^ state;
        int bitCount = Integer.bitCount(mixed);
        int left = 373710631;
        int right = bitCount ^ 0x16465f27;
        // If the byte-reversed `mixed` xored with itself is 4 or more, a shifted `right` is xored
        // into `mixed`; otherwise `left` is rebuilt from the constant.
        if ((Integer.reverseBytes(mixed) ^ mixed) >= 4) {
            mixed ^= right << (mixed & 0x1f);
        } else {
            left = 373710631 - Integer.rotateLeft(373710631, 7);
        }
        int spread = (first + left) * 527;
        int rotated = left - Integer.rotateRight(spread, state & 0x1f);
        int sum = mixed + (((spread | spread) ^ spread & 0x24b) + (spread << (spread & 0x1f)));
        // `+` binds first, so this is `spread ^ (spread + sum) ^ sum ^ rotateLeft(rotated, 30)`.
        return spread ^ spread + sum ^ (sum ^ Integer.rotateLeft(rotated, 30));
    }

    /**
     * Returns running totals over the first 32 values, built by subtracting one packed word per
     * value. `totals[i]` is minus the sum of words 0..i, with long wraparound.
     */
    public long[] runningTotals(int[] values) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int left = 373710422;
        int right = bitCount ^ 0x16465e56;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] totals = new long[count];
        long total = 0L;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            // The left side is `mix` with the bits of 0x1bf cleared, compared to `left`.
            if (((mix | mix) ^ mix & 0x1bf) <= left) {
                left = (left & 0xbc ^ (left | value)) + (this.state + right) * 107;
            } else {
                mix ^= this.state ^ right;
            }
            right = (right ^ (Integer.rotateRight(left, right & 0x1f) ^ Integer.rotateLeft(mix, value & 0x1f)))
                    - (Integer.reverse(value) ^ mix);
            // `left` is reset to `state + right` each step, which discards the branch's earlier
            // change to `left` once `right` has used it.
            left = this.state + right;
            // Subtracting makes the totals negated sums: words w0 and w1 give [-w0, -w0 - w1].
            total -= (long) (Integer.rotateLeft(left, 26) + right ^ mix) << 32 ^ left & 0xffffffffL;
            totals[i] = total;
        }
        return totals;
    }

    /**
     * Mixes one seed with `state` in straight-line code, apart from a one-pass loop and a masked
     * comparison that picks how `step` is formed.
     */
    public int mixSingle(int seed) {
        int mixed = state ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int left = 373711001;
        int right = reverseBytes ^ 0x16466099;
        int spread = (state + right) * 841;
        int shift = right & 0x1f;
        int acc = mixed ^ (spread ^ Integer.rotateRight(mixed, shift));
        // The loop body runs once with `remaining` 0. `left + 0 != left` is then false, so the
        // else branch runs and subtracts `right * left - left` from `acc`, since `lowestOneBit(0)`
        // is 0.
        int rounds = 1;
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if (left + remaining != left) {
                left -= left >>> (left & 0x1f);
            } else {
                acc -= right * left - (Integer.lowestOneBit(remaining) ^ left);
            }
            rounds = remaining;
        }
        int sum = left + (state + left) * 405;
        int step;
        if (((acc | seed) ^ acc & 0x2d6) > acc) {
            // `(acc | acc) ^ acc & 0x279` is `acc` with the bits of 0x279 cleared, so `step`
            // equals `acc & 0x279`. For example, acc = 0x2ff gives 0x2ff - 0x086 = 0x279.
            step = acc - ((acc | acc) ^ acc & 0x279);
            sum += (step + step) * 753 - Integer.rotateLeft(right, shift);
        } else {
            // Arithmetic shift, so a negative `sum` stays negative.
            step = sum >> shift;
        }
        int folded = right ^ (Integer.reverseBytes(right) ^ right) + (step ^ step);
        return (seed ^ step) - (folded + folded) ^ step ^ Integer.rotateLeft(sum, 5) - folded;
    }

    /**
     * Mixes two ints with `state`; `first` enters the sum, the product, the branch test and the
     * final shift count, so swapping arguments changes the result.
     */
    public int mergePair(int first, int second) {
        int mixed = second ^ first ^ state;
        int acc = 0x1646605a ^ Integer.bitCount(mixed);
        int sum = acc + first;
        int scaled = sum * 115;
        int product = mixed * first;
        // Products wrap, so this test can hold for large inputs as well as for small `first`.
        if ((scaled + product) * 633 <= first) {
            int step = product - acc + (Integer.lowestOneBit(first) ^ scaled);
            acc = step - (step * first + ((step | first) ^ step & 0x39a));
        } else {
            scaled -= sum - scaled * acc;
        }
        // The shift count is `first`'s low five bits, and the rotate by 3 covers the whole
        // bracketed sum.
        return Integer.rotateLeft(scaled + ((Integer.bitCount(state) ^ acc) - (acc << (first & 0x1f))), 3)
                - (acc - product) ^ product;
    }

    /**
     * Splits the first 64 characters read from last to first, ending a piece when the low three
     * bits of a running mix are zero. It returns the reversed pieces as an array.
     */
    public String[] splitReversedToArray(String text) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int left = 373710863;
        int right = bitCount ^ 0x1646600f;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Reads positions `len - 1` down to 0, so "ab" yields pieces that join to "ba".
            char c = text.charAt(len - 1 - i);
            int step = right + (left + c - Integer.rotateLeft(mix, mix & 0x1f));
            right = step & 0x2be ^ (this.state | step);
            mix ^= left ^ right;
            int rounds = 2;
            do {
                // A value equals its own rotation when the distance is 0 or its bits repeat, for
                // example 0 or -1.
                if (Integer.rotateRight(right, this.state & 0x1f) == right) {
                    left ^= (right >> (right & 0x1f)) + (mix + right);
                } else {
                    mix = ((this.state | left) ^ left & 0x2ae) + (right + rounds);
                }
            } while (--rounds > 0);
            int passes = 1;
            // One pass: `passes` 1 gives `remaining` 0, and the loop breaks on the next check.
            while (true) {
                int remaining = passes - 1;
                if (passes <= 0) {
                    break;
                }
                int base = this.state;
                if (left - base < 25) {
                    left += right >>> (right & 0x1f) ^ mix * left;
                } else {
                    left ^= base + mix;
                }
                passes = remaining;
            }
            builder.append(c);
            // Cuts when `x & 7` is 0, for example x = 8 or x = 16.
            if (((Integer.rotateLeft(left, 28) - right ^ mix) & 7) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Scans the first 32 values and returns the last index whose derived word equals `target`, or
     * -1 when none does or the array is null or empty.
     */
    public int findIndexBySelector(int[] values, int target) {
        int mixed = this.state ^ target;
        int reverse = Integer.reverse(mixed);
        int left = 373710296;
        int right = reverse ^ 0x16465dd8;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            // `left ^ left` is 0, so this adds `(state + right) * 103` to `left`.
            left += (this.state + right) * 103 ^ (left ^ left);
            int rounds = 3;
            // Three passes mixing `left` into `mixed` and subtracting `state * right` from `left`.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mixed ^= (left ^ mixed) - (mixed ^ right);
                left -= this.state * right;
                rounds = remaining;
            }
            int base = this.state;
            mixed = mixed - (right + left ^ mixed >>> (base & 0x1f)) - (Integer.highestOneBit(base) ^ left);
            // The value enters here: `left` shifted left by the value's low five bits, so value 35
            // shifts by 3.
            right = left << (value & 0x1f);
            int current = this.state;
            // The selector is 0..3. 0 shifts `mixed` left, 1 rebuilds `right`, 2 xors into `left`,
            // and 3 adds `left - value` to `mixed`.
            int selector = 3 & ((right | current) ^ right & 0x267);
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        mixed += left - value;
                    } else {
                        left ^= ((right | value) ^ right & 0xf6) + (Integer.highestOneBit(value) ^ right);
                    }
                } else {
                    right = left >>> (mixed & 0x1f) ^ mixed - mixed;
                }
            } else {
                mixed <<= current & 0x1f;
            }
            // The last matching index wins because later matches overwrite `found`.
            if ((Integer.rotateLeft(left, 17) - right ^ mixed) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Copies a map into a new LinkedHashMap in the input's iteration order, renaming each key to
     * prefix + key + a hex suffix from a running mix. Values are kept as their `String.valueOf`
     * form.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int left = 373710725;
        int right = reverseBytes ^ 0x16465f85;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map gives a new empty map; the input map is only read.
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // `String.valueOf` turns a null key into "null", and the same applies to values on the
            // put below.
            String key = String.valueOf(entry.getKey());
            // Over four passes, `right` gains four times `state`.
            for (int round = 0; round < 4; round++) {
                mix ^= Integer.bitCount(left);
                right += this.state;
            }
            int rounds = 4;
            int spread = left + (left + left) * 461;
            int acc = right - (right ^ spread);
            // Four passes alternating updates to `acc` and `spread`, each pass using the previous
            // `spread`.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc += spread * mix ^ Integer.rotateLeft(mix, this.state & 0x1f);
                int base = this.state;
                spread = base * acc ^ mix * base;
                rounds = remaining;
            }
            right = acc - (spread - spread);
            left = spread ^ ((right | spread) ^ right & 0x278);
            // `toHexString` prints without leading zeros and shows negative words as eight digits:
            // prefix "p", key "k" and word 255 give "pkff". A later entry that produces the same
            // key replaces the earlier one.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(left, 23) ^ mix ^ right),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Mixes two ints with `state`, then returns the greatest common divisor of two salted
     * magnitudes xored with a mixed int.
     */
    public long gcdDigest(int first, int second) {
        int mixed = first ^ second ^ this.state;
        int reverseBytes = Integer.reverseBytes(mixed);
        int left = 373710030;
        int right = reverseBytes ^ 0x16465cce;
        // Selector 0..3 from `mixed` rotated by `first`'s low five bits. Selector 1 leaves `left`
        // and `right` as seeded.
        int selector = Integer.rotateRight(mixed, first & 0x1f) & 3;
        if (selector != 0) {
            if (selector != 1) {
                if (selector != 2) {
                    left = 373710030 + ((Integer.highestOneBit(right) ^ mixed) - ((right | right) ^ right & 0xcb));
                } else {
                    int base = this.state;
                    right += ((0x16465cce | base) ^ 0xce) + (base + 373710030) * 83;
                }
            }
        } else {
            right -= 373710030 >> (right & 0x1f);
        }
        // `right - (right - state)` is `state`, so `offset` is the current state.
        int offset = right - (right - this.state);
        int step = left ^ (left ^ mixed ^ (left + mixed) * 143);
        int folded = step - (Integer.rotateLeft(mixed, mixed & 0x1f) ^ (step + mixed) * 445);
        int rounds = 4;
        // Each of the four passes sets `folded` to `state ^ mixed`, so it ends with that value.
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            folded = this.state ^ mixed;
            rounds = remaining;
        }
        // Working in long lets `Math.abs` of Integer.MIN_VALUE give 2147483648 instead of staying
        // negative. Adding at least 1 keeps both operands positive, so the first `%` never divides
        // by zero.
        long x = Math.abs((long) first) + (mixed & 0xff) + 1L;
        long y = Math.abs((long) second) + (folded & 0xff) + 1L;
        // Euclid's algorithm on the two salted magnitudes
        while (true) {
            // Classic Euclid steps. For x = 12, y = 18: (18, 12), (12, 6), (6, 0), then x becomes
            // 0 and `previous` is 6.
            long previous = x;
            x = y;
            if (x == 0L) {
                // The int expression is sign-extended to long before the xor, so a negative mix
                // flips all high 32 bits of the divisor.
                return previous ^ (mixed ^ Integer.rotateLeft(folded, 2) - offset);
            }
            y = previous % x;
        }
    }

    /**
     * Copies a map into a new LinkedHashMap in the input's order, appending a hex suffix to each
     * prefixed key. The suffix comes from a mix that also takes in each key's hash.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> map, String prefix) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int left = 373710605;
        int right = reverse ^ 0x16465f0d;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // Null keys have become "null" on the line above, so their hash is that string's.
            int hashCode = key.hashCode();
            int step = left + Integer.rotateLeft(mix, left & 0x1f);
            int base = this.state;
            if (step + base > right) {
                mix -= mix >>> (hashCode & 0x1f);
            } else {
                step -= right >> (base & 0x1f);
            }
            right += mix * right;
            int folded = step ^ ((mix | right) ^ mix & 0x4c ^ right * mix);
            left = folded - (folded ^ mix);
            // Suffix is `(rotateLeft(left, 5) - right) ^ mix` in hex without leading zeros; a
            // repeated output key keeps the last value put.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(left, 5) - right ^ mix),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Scales the first 32 doubles by a positive factor taken from the low word of each value's bit
     * pattern and a running mix; the output length matches the counted input.
     */
    public double[] weightDoubles(double[] values) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int left = 373710172;
        int right = reverse ^ 0x16465d5c;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // Only the low 32 bits of the IEEE 754 pattern survive the cast, so 1.0 and 2.0 both
            // give 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int step = left - (right * bits + this.state * mix);
            int rounds = 2;
            do {
                // Two passes with `rounds` 2 then 1; the test `mix * rounds > rounds` can change
                // between them.
                if (mix * rounds > rounds) {
                    right -= this.state * mix;
                } else {
                    right = step * mix;
                }
            } while (--rounds > 0);
            int rotated = step + Integer.rotateLeft(mix, mix & 0x1f);
            int base = this.state;
            left = rotated + ((rotated | bits) ^ rotated & 0x1e3 ^ (mix + base) * 567);
            // `-` binds before `&`: the selector is `(left - right) & 3`.
            int selector = left - right & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        left = right >>> (left & 0x1f);
                    } else {
                        mix ^= mix - bits + (Integer.reverse(base) ^ right);
                    }
                } else {
                    right -= bits * left ^ left >>> (left & 0x1f);
                }
            } else {
                mix += ((right | right) ^ right & 0x27d) + (base + right);
            }
            // The multiplier is 1..128 and the denominator is at least 1; casting before
            // `Math.abs` avoids the negative result for Integer.MIN_VALUE.
            out[i] = values[i] * (((Integer.rotateLeft(left, 28) ^ mix ^ right) & 0x7f) + 1.0)
                    / (Math.abs((double) right) + 1.0);
        }
        return out;
    }

    /**
     * Runs one mixing step per cell over up to 16 rows of 16 cells, reading each row from its last
     * counted cell to its first; null rows are skipped.
     */
    public long digestMatrixAlt(int[][] matrix) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int left = 373710911;
        int right = reverse ^ 0x1646603f;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    // Column order is reversed within each capped row: a row of 3 cells is read at
                    // indices 2, 1, 0.
                    int value = matrix[row][cols - 1 - col];
                    int step = mix ^ (left + mix) * 167 + ((mix | mix) ^ mix & 0x6c);
                    Integer.reverse(this.state);
                    int next = step + 1;
                    int doubled = next + next;
                    // Two passes add the same rotation of `step` into `right`, since `step` does
                    // not change inside the loop.
                    for (int j = 0; j < 2; j++) {
                        right += Integer.rotateLeft(step, step & 0x1f);
                    }
                    int base = this.state;
                    left = doubled - base ^ right >> (step & 0x1f);
                    // The cell value sets the unsigned shift of `step`: value 34 shifts by 2.
                    right = step >>> (value & 0x1f);
                    mix = step - (value + right ^ base * step);
                }
            }
        }
        // Packs `rotateLeft(left, 22) ^ mix ^ right` high and the masked `left` low.
        return (long) (Integer.rotateLeft(left, 22) ^ mix ^ right) << 32 ^ left & 0xffffffffL;
    }

    /**
     * Runs one mixing step per cell over up to 16 rows of 16 cells, each row read backwards, with
     * a two-bit selector per cell; null rows are skipped.
     */
    public long digestMatrixReversed(int[][] matrix) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int left = 373710334;
        int right = reverseBytes ^ 0x16465dfe;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = matrix[row][cols - 1 - col];
                    int step = right - ((right | mix) ^ right & 0x119 ^ mix + left);
                    left -= (Integer.bitCount(this.state) ^ step) - Integer.rotateRight(step, mix & 0x1f);
                    int sum = step ^ value + mix;
                    right = sum ^ this.state + mix + ((left | sum) ^ left & 0x27f);
                    int rotated = Integer.rotateRight(left, right & 0x1f);
                    int shift = left & 0x1f;
                    mix += rotated - Integer.rotateRight(right, shift);
                    int base = this.state;
                    // Selector in 0..3 from `right ^ state`.
                    int selector = (right ^ base) & 3;
                    int delta;
                    if (selector != 0) {
                        if (selector == 1) {
                            left = (left + base) * 583;
                            // Selector 1 updates `left` and skips the `mix += delta` below;
                            // selectors 2 and 3 add `left + mix`, and 0 adds `left + right +
                            // (right >>> shift)`.
                            continue;
                        }
                        delta = left + mix;
                    } else {
                        delta = left + right + (right >>> shift);
                    }
                    mix += delta;
                }
            }
        }
        // High word is `(rotateLeft(left, 27) - right) ^ mix`, low word the masked `left`.
        return (long) (Integer.rotateLeft(left, 27) - right ^ mix) << 32 ^ left & 0xffffffffL;
    }

    /**
     * Mixes one seed with `state` through a two-bit selector, two fixed passes and a closing fold.
     */
    public int foldInt(int seed) {
        int mixed = this.state ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int left = 373710450;
        int right = bitCount ^ 0x16465e72;
        // Selector 0..3 from the top set bit of `mixed` xored with `right`.
        int selector = (Integer.highestOneBit(mixed) ^ right) & 3;
        if (selector != 0) {
            if (selector != 1) {
                if (selector != 2) {
                    right -= (mixed + mixed) * 203 ^ right >> (this.state & 0x1f);
                } else {
                    left = 0x16465e72 ^ seed * right;
                }
            } else {
                mixed = (right + right) * 713;
            }
        } else {
            right ^= mixed - this.state + Integer.rotateRight(right, right & 0x1f);
        }
        for (int i = 0; i < 2; i++) {
            int base = this.state;
            // `right - right` is 0, so this is `right ^= right * base`; the next line then sets
            // `mixed` to `base ^ right`.
            right ^= right * base ^ right - right;
            mixed = base ^ right;
        }
        int diff = mixed - ((Integer.lowestOneBit(this.state) ^ left) + (right - right));
        int base = this.state;
        int shifted = (right >> (base & 0x1f)) + (right >>> (right & 0x1f));
        int sum = right + (base ^ diff ^ (shifted ^ shifted));
        int total = sum + (shifted + sum + Integer.rotateRight(shifted, shifted & 0x1f));
        // The rotate by 31 covers `shifted - (lowestOneBit(total) ^ diff)`, and the result then
        // has `total` subtracted before the xor with `diff`.
        return Integer.rotateLeft(shifted - (Integer.lowestOneBit(total) ^ diff), 31) - total ^ diff;
    }

    /**
     * Maps the first 32 values to the same number of mixed words. Each output depends on its own
     * value and, through `mix`, `left` and `right`, on all earlier values.
     */
    public int[] transformInts(int[] values) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int left = 373710640;
        int right = reverseBytes ^ 0x16465f30;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int step = ((Integer.rotateRight(left, value & 0x1f) ^ (right ^ mix)) - ((right ^ right) + mix)) * right
                    - this.state * mix - right * mix;
            // `&` binds first, so the value is combined as `(value | mix) ^ (mix & 0xbf) ^ (step +
            // right)` before the outer xors.
            mix = mix ^ ((value | mix) ^ mix & 0xbf ^ step + right) ^ (Integer.bitCount(right) ^ right);
            left = step ^ ((step | mix) ^ step & 0x26b);
            // Output word is `(rotateLeft(left, 28) - right) ^ mix`.
            out[i] = Integer.rotateLeft(left, 28) - right ^ mix;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters front to back under a seed; strings sharing those characters
     * hash alike for the same seed and `state`.
     */
    public int hashChars(String text, int seed) {
        int mixed = seed ^ state;
        int reverse = Integer.reverse(mixed);
        int left = 373710161;
        int right = reverse ^ 0x16465d51;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int doubled = mixed + mixed;
            // `right - (right - left)` is `left`, so this rotates `left` by the low five bits of
            // `state`.
            int rotated = Integer.rotateLeft(right - (right - left), state & 0x1f);
            mixed += doubled - rotated ^ doubled * c;
            int rounds = 4;
            // Four passes; each either subtracts the character code into `rotated` or adds `mixed
            // ^ doubled` to it, depending on an unsigned shift of `rotated` compared to `doubled`.
            do {
                if (rotated >>> (state & 0x1f) > doubled) {
                    rotated = rotated - c + ((rotated | mixed) ^ rotated & 0x17a) ^ rotated;
                } else {
                    rotated += mixed ^ doubled;
                }
            } while (--rounds > 0);
            // `rotated - rotated` is 0, so `right` is `lowestOneBit(c) ^ rotated`: 'a' (97)
            // contributes 1 and 'b' (98) contributes 2.
            right = rotated - rotated + (Integer.lowestOneBit(c) ^ rotated);
            // `left` takes twice the value `mixed` had before this character's update.
            left = doubled;
        }
        // Returns `(rotateLeft(left, 4) + right) ^ mixed`.
        return Integer.rotateLeft(left, 4) + right ^ mixed;
    }

    /**
     * Maps the first 32 values to mixed words through a two-bit selector and a three-pass loop;
     * outputs depend on all earlier values through the carried words.
     */
    public int[] transformIntsSelect(int[] values) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int left = 373710784;
        int right = reverseBytes ^ 0x16465fc0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int base = this.state;
            int rounds = 3;
            // `+` binds before `&`: the selector is `(left + state) & 3`, and only selector 2
            // reads the value here.
            int selector = left + base & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        right -= right + left;
                    } else {
                        left = (left + value) * 303 + (value + mix) * 941;
                    }
                } else {
                    mix -= mix ^ base;
                }
            } else {
                right = Integer.rotateRight(mix, mix & 0x1f) + (mix ^ left);
            }
            int current = this.state;
            int step = left + (Integer.lowestOneBit(current) ^ left ^ left * current);
            int shifted = (mix >> (this.state & 0x1f)) + (right ^ Integer.bitCount(step));
            int diff = (shifted ^ step) - (mix + mix);
            right = shifted + (shifted >>> (shifted & 0x1f));
            // Three passes; each rebuilds `right` from itself, `mix` and `diff`.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int xored = mix ^ right;
                // `xored ^ xored` is 0, so `kept` equals `right`.
                int kept = right ^ (xored ^ xored);
                right = kept + ((kept + mix) * 207 - (mix + diff) * 201);
                rounds = remaining;
            }
            left = diff - (Integer.rotateRight(diff, this.state & 0x1f) ^ (Integer.lowestOneBit(this.state) ^ right));
            out[i] = Integer.rotateLeft(left, 25) ^ mix ^ right;
        }
        return out;
    }

    /**
     * Folds up to 32 longs front to back into one packed long, xoring each long's halves first.
     */
    public long digestLongsAlt(long[] values) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int left = 373710932;
        int right = bitCount ^ 0x16466054;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long value = values[i];
            int folded = (int) (value ^ value >>> 32);
            int rounds = 3;
            // Three passes that xor a rotation of `mix` and a masked `mix` into `right`; `mix`
            // does not change inside them.
            do {
                int rotated = Integer.rotateLeft(mix, this.state & 0x1f);
                int base = this.state;
                right ^= rotated ^ ((mix | base) ^ mix & 0x127);
                Integer.lowestOneBit(base);
            } while (--rounds > 0);
            int base = this.state;
            // `left` is replaced by `right * state` on every element, so its earlier value affects
            // the result only through `right` and `mix`.
            left = right * base;
            int step = ((right | folded) ^ right & 0x18d) - ((mix ^ base) - folded);
            mix = (left >>> (left & 0x1f) ^ (Integer.reverse(left) ^ step)) + step;
            right ^= mix * right;
        }
        // High word is `(rotateLeft(left, 12) + right) ^ mix`, low word the masked `left`.
        return (long) (Integer.rotateLeft(left, 12) + right ^ mix) << 32 ^ left & 0xffffffffL;
    }

    /**
     * Maps the first 32 values to mixed words; `mix` drops by `right` each step and `left` carries
     * forward, so each output depends on every earlier value.
     */
    public int[] shiftInts(int[] values) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int left = 373710487;
        int right = reverseBytes ^ 0x16465e97;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            mix -= right;
            int rotated = Integer.rotateRight(left, right & 0x1f);
            int base = this.state;
            left = (left ^ (rotated ^ (mix + base) * 109)) - ((value | mix) ^ mix & 0x1ed) - mix + (base + right);
            // Output word is `(rotateLeft(left, 17) + right) ^ mix`.
            out[i] = Integer.rotateLeft(left, 17) + right ^ mix;
        }
        return out;
    }

    /**
     * Runs one mixing step per cell over up to 16 rows of 16 cells, each row read backwards. A
     * four-pass loop and a two-bit selector run per cell; null rows are skipped.
     */
    public long digestMatrixBits(int[][] matrix) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int left = 373710943;
        int right = reverse ^ 0x1646605f;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = matrix[row][cols - 1 - col];
                    mix = ((this.state | right) ^ right & 0x1e7) + ((right | left) ^ right & 0x23) + mix;
                    right = Integer.bitCount(right + Integer.rotateRight(left, right & 0x1f)) ^ left;
                    int rounds = 4;
                    do {
                        // Each pass sets `right` to `2 * right + value`, so the cell value enters
                        // four times with growing weight.
                        right += right + value;
                        left += (Integer.bitCount(this.state) ^ right) - Integer.rotateRight(right, mix & 0x1f);
                    } while (--rounds > 0);
                    // Selector 0..3 from `mix` rotated by the value's low five bits. 0 rebuilds
                    // `mix`, and 1 adds `left ^ right` to `right`.
                    int selector = Integer.rotateLeft(mix, value & 0x1f) & 3;
                    if (selector != 0) {
                        if (selector != 1) {
                            if (selector != 2 && selector != 3) {
                                right -= right << (left & 0x1f);
                            }
                        } else {
                            right += left ^ right;
                        }
                    } else {
                        mix = right - left ^ mix;
                    }
                    left = Integer.lowestOneBit(right) ^ mix;
                }
            }
        }
        // High word is `(rotateLeft(left, 11) - right) ^ mix`, low word the masked `left`.
        return (long) (Integer.rotateLeft(left, 11) - right ^ mix) << 32 ^ left & 0xffffffffL;
    }

    /**
     * Maps the first 32 values to mixed words, deriving a fresh two-word pair from each value that
     * is folded into `right` before the output is formed.
     */
    public int[] pairwiseInts(int[] values) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int left = 373710177;
        int right = reverse ^ 0x16465d61;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int[] pair = new int[2];
            int value = values[i];
            int rotated = Integer.rotateLeft(left, right & 0x1f);
            int base = this.state;
            int step = left ^ rotated - (left + base) * 687;
            int spread = step ^ (step ^ value) + Integer.rotateLeft(right, base & 0x1f);
            Integer.rotateRight(mix, value & 0x1f);
            right = this.state * mix;
            // `right ^ right` is 0, so `left` becomes `spread ^ (mix >> 1)`.
            left = spread ^ (mix >> 1 ^ (right ^ right));
            pair[0] = Integer.bitCount(value) ^ left;
            pair[1] = mix - left;
            // Both pair words enter `right` in order, each pass using the `right` left by the one
            // before.
            for (int j = 0; j < 2; j++) {
                right -= (mix ^ left) - (pair[j] + right);
            }
            out[i] = Integer.rotateLeft(left, 18) - right ^ mix;
        }
        return out;
    }

    /**
     * Scans the first 32 values and returns the last index whose derived word equals `target`, or
     * -1.
     */
    public int findIndexShifted(int[] values, int target) {
        int mixed = state ^ target;
        int reverse = Integer.reverse(mixed);
        int left = 373710677;
        int right = reverse ^ 0x16465f55;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int shift = left & 0x1f;
            int sum = right + (left >>> shift);
            if ((left ^ Integer.reverseBytes(left)) > mixed) {
                Integer.reverseBytes(value);
            } else {
                mixed ^= Integer.rotateRight(sum, shift);
            }
            int shiftedUp = mixed << (sum & 0x1f);
            // Shifts the shifted word back down by its own low five bits, unsigned, so zeros fill
            // from the top.
            int shiftedBack = shiftedUp >>> (shiftedUp & 0x1f);
            right = shiftedUp ^ Integer.highestOneBit(mixed);
            int mixedShift = mixed & 0x1f;
            left = shiftedBack << mixedShift;
            // Compares `mixed` rotated by its own low five bits with `right` to choose between
            // rebuilding `left` and adjusting `mixed`.
            if (Integer.rotateRight(mixed, mixedShift) >= right) {
                left = left ^ (left + mixed) * 541 ^ (state ^ mixed);
            } else {
                mixed += (state ^ right) - (mixed >> mixedShift);
            }
            // A later match overwrites `found`, so the highest matching index is returned.
            if ((Integer.rotateLeft(left, 30) + right ^ mixed) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Fills 11 counters, reading the first 64 characters of the key from last to first; each
     * character adds 1 to 4 to one counter.
     */
    public int[] bucketCounts(String key) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int left = 373710667;
        int right = reverseBytes ^ 0x16465f4b;
        if (key == null) {
            key = "";
        }
        int len = Math.min(key.length(), 64);
        // Eleven counters indexed 0..10; a null or empty key returns them all zero.
        int[] counts = new int[11];
        for (int i = 0; i < len; i++) {
            int[] scratch = new int[4];
            char c = key.charAt(len - 1 - i);
            mix ^= left * right;
            // `right - right` is 0, so the first scratch word is zero. The others hold `left *
            // left`, `right - c` and `right - state`.
            scratch[0] = right - right;
            scratch[1] = left * left;
            scratch[2] = right - c;
            scratch[3] = right - this.state;
            // Folds the four scratch words into `mix` in index order, each pass using the `mix`
            // from the one before.
            for (int j = 0; j < 4; j++) {
                mix ^= mix - left ^ scratch[j] + left;
            }
            int rounds = 3;
            // Three passes; the test compares `left` shifted left by `right`'s low five bits with
            // `left` itself.
            do {
                if (left << (right & 0x1f) <= left) {
                    left -= (right | c) ^ right & 0x336;
                } else {
                    right ^= (mix << (left & 0x1f)) + (right >> (mix & 0x1f));
                }
            } while (--rounds > 0);
            right = mix + left;
            // Clearing the sign bit keeps the `% 11` index in 0..10, and `(right & 3) + 1` adds 1
            // to 4.
            counts[((Integer.rotateLeft(left, 17) - right ^ mix) & 0x7fffffff) % 11] += (right & 3) + 1;
        }
        return counts;
    }
}
