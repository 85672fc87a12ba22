package app.hash134;

import app.hash.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * MixHasher3 provides assorted hashing-style helpers: bucket counts, index lookups,
 * groupings, string splitting and value mixing, all driven by a fixed seed.
 */
public final class MixHasher3 {
    public final long salt;
    /**
     * Every method reads this field when it is called, and none of them writes it, so reassigning
     * it between calls changes all later results. With the default 704403, seed & 0x1f is 19,
     * which is the shift or rotate distance used wherever a method applies seed & 0x1f.
     */
    public int seed;

    /**
     * Fixes salt and seed, so two new instances give identical results for identical inputs in
     * every method whose work stays inside this class.
     */
    public MixHasher3() {
        this.salt = 959886260L;
        this.seed = 704403;
    }

    // Maps chars to rolling bucket counts.
    public int[] bucketCounts(final String input) {
        // The state starts from seed and changes with each character, so the bucket a character
        // lands in depends on every character before it, not only on its own value.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 959886375;
        int mix = bitCount ^ 0x3936b427;
        String s = (input == null) ? "" : input;
        // Only the first 64 characters are read. A null input is treated as empty, which returns
        // eleven zero counts.
        int lim = Math.min(s.length(), 64);
        int[] buckets = new int[11];
        for (int i = 0; i < lim; i++) {
            char ch = s.charAt(i);
            for (int k = 0; k < 3; k++) {
                // Integer addition is invertible, so mix + k equals k only when mix is zero; then
                // acc -= acc + mix leaves acc at -mix, which is zero.
                if (mix + k == k) {
                    acc -= acc + mix;
                } else {
                    // Additive operators bind tighter than ^, so this is (acc - mix) ^ (state -
                    // k).
                    mix = acc - mix ^ state - k;
                }
            }
            // Only the low five bits of the character pick the unsigned shift distance, so
            // characters 32 apart shift by the same amount.
            int next = acc + (acc >>> (ch & 0x1f) ^ state * state);
            state = state & 0x38e ^ (seed | state) ^ next + mix;
            acc = next ^ ((state | mix) ^ state & 0x3b3);
            // Clearing the sign bit makes the remainder fall in 0..10. For example, -1 masks to
            // 2147483647, which leaves 1 mod 11.
            int idx = ((Integer.rotateLeft(acc, 5) - mix ^ state) & 0x7fffffff) % buckets.length;
            // Each character adds between 1 and 4 to one bucket, so the counts total at least lim
            // and at most 4 * lim.
            buckets[idx] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Scans at most the first 32 elements and returns the index of the last position whose derived
     * value equals key. It returns -1 when none matches or when data is null. Both mix and state
     * start from seed ^ key, so the same array gives different derived values for different keys.
     */
    public int findIndex(final int[] data, final int key) {
        int mix = seed ^ key;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 959887196;
        int state = reverseBytes ^ 0x3936b75c;
        int lim = (data == null) ? 0 : Math.min(data.length, 32);
        int idx = -1;
        for (int i = 0; i < lim; i++) {
            int v = data[i];
            int t = acc + state * mix;
            // Because t - t is zero, rotated is just state rotated right by the low five bits of
            // mix.
            int rotated = Integer.rotateRight(state, mix & 0x1f) - (t - t);
            // Precedence makes this t ^ (t + v), so the element enters u through a carry-bearing
            // addition.
            int u = t ^ t + v;
            state = rotated + ((rotated ^ v) - (u << (seed & 0x1f)));

            // The masked selector is 0..3, and both 2 and 3 fall to the default branch.
            int sel = ((state | v) ^ state & 0x1e7) & 3;
            switch (sel) {
                case 0:
                    mix = Integer.rotateRight(state, seed & 0x1f) - mix * state;
                    break;
                case 1:
                    u += Integer.highestOneBit(mix) ^ u;
                    break;
                default:
                    u = (u + mix) * 21;
                    break;
            }

            // The term (v | mix) ^ mix & 0x50 is (v | mix) ^ (mix & 0x50), because & binds tighter
            // than ^.
            acc = u + ((state >>> (state & 0x1f)) - ((v | mix) ^ mix & 0x50));
            if ((Integer.rotateLeft(acc, 24) ^ mix ^ state) == key) {
                // The index is overwritten on each later match, so the latest matching position
                // wins.
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Spreads up to 32 values over bucket keys 0..15. The TreeMap iterates the keys in ascending
     * order, and each list keeps its values in input order. Only buckets that received a value
     * appear as keys. The stored entries are v ^ t rather than the original values.
     */
    public Map<Integer, List<Integer>> groupByBucket(final int[] values) {
        int state = seed;
        Integer.reverseBytes(state);
        int lim = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        int acc = 959886543;

        for (int i = 0; i < lim; i++) {
            // A fresh three-slot array each iteration holds the terms folded into state in the
            // inner loop below.
            int[] mixers = new int[3];
            int v = values[i];
            int diff = state - v;
            acc ^= diff;
            int rotated = Integer.rotateLeft(acc, state & 0x1f) + diff;
            // acc | acc is acc, and acc ^ (acc & 0x34e) clears those mask bits, so the first term
            // is acc with bits 0x34e cleared. The product term is subtracted from it before the
            // final XOR with rotated.
            int t = ((acc | acc) ^ acc & 0x34e) - (rotated + acc) * 793 ^ rotated;
            mixers[0] = t * state;
            mixers[1] = (seed + acc) * 823;
            mixers[2] = Integer.highestOneBit(state) ^ state;
            for (int k = 0; k < 3; k++) {
                // Each pass shifts state left by seed & 0x1f (19 with the default seed) and
                // subtracts one mixer XORed with t, so all three mixers reach the state in order.
                state += (state << (seed & 0x1f)) - (mixers[k] ^ t);
            }

            // The masked value is non-negative, so the remainder is a bucket from 0 to 15.
            int bucket = ((Integer.rotateLeft(acc, 10) ^ state ^ t) & 0x7fffffff) % 16;
            List<Integer> bucketList = map.get(bucket);
            // A list is created the first time its bucket is hit. Later values for the same bucket
            // append to that same list.
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                map.put(bucket, bucketList);
            }
            bucketList.add(v ^ t);
        }

        return map;
    }

    /**
     * Returns one output character per input character read, from the first 64 input characters
     * taken in reverse order. Every output character lies in the range 32..95, because six masked
     * bits are offset by 32. A null or empty input yields an empty string.
     */
    public String scrambleReversed(final String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 959886276;
        int mix = bitCount ^ 0x3936b3c4;

        String s = (input == null) ? "" : input;
        int lim = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < lim; i++) {
            // With lim = min(length, 64), this walks the first 64 characters backwards, not the
            // last 64.
            char ch = s.charAt(lim - 1 - i);
            // state ^ (state ^ acc) cancels to acc, so t starts each step equal to acc.
            int t = state ^ (state ^ acc);
            int u = t + mix;

            // 729 leaves remainder 1 when divided by 4, so the product's low two bits equal those
            // of u. The selector is therefore u & 3, and the four numbered cases cover it.
            int selector = u * 729 & 3;
            switch (selector) {
                case 0:
                    // mix ^ mix is zero, so acc is reduced by Integer.reverse(seed) ^ t.
                    acc -= mix ^ mix ^ (Integer.reverse(seed) ^ t);
                    break;
                case 1:
                    t += (acc | ch) ^ acc & 0x149;
                    break;
                case 2:
                    t = (mix + acc) * 803;
                    break;
                case 3:
                    acc ^= Integer.rotateLeft(acc, ch & 0x1f) + u;
                    break;
                default:
                    t -= u * 247;
                    break;
            }

            int square = t * t;
            state = t - seed + square;
            mix = mix ^ (acc ^ state) + (ch ^ mix) ^ state * acc - (acc + acc) * 595;
            // Six bits give 0..63, and adding 32 maps them to the character range 32..95.
            sb.append((char) (((Integer.rotateLeft(acc, 8) - mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Cuts the first 64 characters into consecutive pieces. Joining the pieces in order gives back
     * that prefix exactly, because every character is appended before the cut test. A null or
     * empty input returns an empty array.
     */
    public String[] splitTokens(final String input) {
        int reverseBytes = Integer.reverseBytes(seed);
        int acc = 959886467;
        int mix = reverseBytes ^ 0x3936b483;

        String s = (input == null) ? "" : input;
        int lim = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < lim; i++) {
            char ch = s.charAt(i);
            int rotated = Integer.rotateRight(mix, ch & 0x1f);
            int t = rotated << (rotated & 0x1f) ^ (rotated + rotated) * 575;
            int bits = Integer.bitCount(ch) ^ acc;
            // bits | bits is bits, and + binds tighter than ^. The value is bits ^ ((bits with
            // bits 0x1a9 cleared) + (acc + acc) * 213).
            int u = bits ^ ((bits | bits) ^ bits & 0x1a9) + (acc + acc) * 213;
            int w = acc - (t ^ u ^ (acc + u) * 683);
            mix = u + Integer.rotateRight(u, u & 0x1f);
            int shift = t & 0x1f;
            acc = w ^ w << shift;

            int flow = Integer.rotateLeft(mix, acc & 0x1f) & 3;
            if (flow == 0) {
                mix ^= t;
            } else if (flow == 1) {
                // acc ^ acc is zero, so this sets acc to seed ^ t.
                acc = (acc ^ acc) + (seed ^ t);
            } else {
                mix -= Integer.rotateRight(t, shift);
            }

            cur.append(ch);
            // The current piece closes after this character whenever the low bit of t ^
            // (rotateLeft(acc, 16) + mix) is zero.
            if (((t ^ Integer.rotateLeft(acc, 16) + mix) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Any characters left after the last cut form a final piece, so no input character is
        // dropped.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Folds up to 16 rows of up to 16 values, reading each row from right to left and skipping
     * null rows. It returns a long whose high half is a mixed word and whose low half is acc.
     */
    public long digestMatrix(final int[][] matrix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 959886464;
        int mix = reverse ^ 0x3936b480;

        int r = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cc = Math.min(row.length, 16);
            for (int j = 0; j < cc; j++) {
                // The index cc - 1 - j visits the first cc columns in reverse order.
                int v = matrix[i][cc - 1 - j];
                int t = acc - (Integer.rotateRight(acc, mix & 0x1f) ^ (Integer.reverse(mix) ^ state));
                mix = (mix & 0x327 ^ (mix | seed)) - (state - (state + mix) * 981) * seed;
                int u = t - t;
                int sel = Integer.rotateLeft(u, v & 0x1f) & 3;
                if (sel == 0) {
                    u = Integer.rotateLeft(t, u & 0x1f) + mix * t;
                } else if (sel == 1) {
                    mix ^= v + t - (mix >> (seed & 0x1f));
                } else {
                    mix += seed + t;
                }
                // The subtraction wraps on overflow, so a large positive mix minus a large
                // negative t can come out negative and take the first branch.
                if (mix - t <= 21) {
                    state = (u + u) * 95 - (u << (seed & 0x1f));
                } else {
                    state = u ^ (u ^ mix);
                }
                acc = (t & 0x28b ^ (t | state)) + (seed + state) * 327;
            }
        }

        // The cast happens before the shift, so the mixed int fills the high 32 bits. & binds
        // tighter than ^, so acc & 0xffffffffL adds acc as an unsigned low word. Because the
        // shifted high part has zero low bits, the XOR places acc there unchanged.
        return (long) (Integer.rotateLeft(acc, 15) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns the last index among the first 32 values whose derived total equals key, or -1 when
     * there is none.
     */
    public int indexOfValue(final int[] values, final int key) {
        int mix = seed ^ key;
        int bitCount = Integer.bitCount(mix);
        int acc = 959886423;
        int state = bitCount ^ 0x3936b457;

        int lim = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < lim; i++) {
            int v = values[i];
            int t = state - ((mix + acc) * 409 + (state ^ mix));

            // + binds tighter than &, so the selector is (acc + acc) & 3.
            int sw = acc + acc & 3;
            switch (sw) {
                case 0:
                    // t ^ (x ^ t) cancels t, so t becomes the highest one bit of acc, or zero when
                    // acc is zero.
                    t ^= Integer.highestOneBit(acc) ^ t;
                    break;
                case 1:
                    t ^= Integer.rotateRight(t, seed & 0x1f);
                    break;
                default:
                    mix ^= (mix + v) * 263;
                    break;
            }

            int u = acc ^ v;
            state = t + u;
            // The comparison is on the wrapped difference, so very negative acc values can still
            // exceed 7 after overflow.
            if (acc - seed > 7) {
                state -= u ^ (Integer.reverse(acc) ^ mix);
                acc += (acc >>> (v & 0x1f)) - (Integer.reverseBytes(state) ^ acc);
            } else {
                acc ^= seed * acc;
            }
            mix ^= acc * acc;

            // This evaluates as (rotateLeft(acc, 18) - state) ^ mix.
            int total = Integer.rotateLeft(acc, 18) - state ^ mix;
            if (total == key) found = i;
        }
        return found;
    }

    /**
     * Follows the same row and column limits as digestMatrix, reading up to 16 columns right to
     * left and skipping null rows. It packs the final words into one long the same way.
     */
    public long hashMatrix(final int[][] m) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 959886718;
        int mix = bitCount ^ 0x3936b57e;

        int r = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            if (m[i] == null) continue;
            int cc = Math.min(m[i].length, 16);
            for (int j = 0; j < cc; j++) {
                int x = m[i][cc - 1 - j];
                // XORing out the highest set bit only changes the low two bits when that bit is
                // bit 0 or bit 1. Otherwise the selector is simply mix & 3.
                int sel = (Integer.highestOneBit(mix) ^ mix) & 3;
                if (sel == 0) {
                    // This parses as (acc & 0x141) ^ (x | acc), and is the only branch that mixes
                    // the element x directly into acc.
                    acc = acc & 0x141 ^ (x | acc);
                } else if (sel == 1) {
                    mix += Integer.highestOneBit(seed) ^ mix;
                } else {
                    acc -= seed + acc - (state + mix) * 321;
                }
                int t = Integer.reverseBytes(acc) ^ mix;
                int u = t & 0x4b ^ (t | seed);
                // The arithmetic >> keeps u's sign bit, and the product term is XORed into it
                // before adding u.
                acc = u + (u >> (state & 0x1f) ^ (state + state) * 789);
                state += (state ^ acc) - (acc >> (seed & 0x1f));
            }
        }

        return (long) (Integer.rotateLeft(acc, 18) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns min(length, 32) running totals, where each entry is the sum of one packed 64-bit
     * word per element so far. These are not sums of the inputs, although each element influences
     * its own word. The long sum wraps silently on overflow. A null input gives an empty array.
     */
    public long[] prefixSums(final int[] vals) {
        int reverse = Integer.reverse(seed);
        int acc = 959886456;
        int mix = reverse ^ 0x3936b478;

        int lim = (vals == null) ? 0 : Math.min(vals.length, 32);
        long[] out = new long[lim];
        long sum = 0L;
        for (int i = 0; i < lim; i++) {
            int v = vals[i];
            int doubled = mix + mix;
            // Additive operators bind first, so t is (mix + seed) ^ (mix + mix).
            int t = mix + seed ^ doubled;
            int u = acc ^ ((mix | t) ^ mix & 0x6e) + (acc - seed);
            acc = u - (((u | t) ^ u & 0x118) - mix * t);
            int w = t - (((acc | mix) ^ acc & 0x212) - doubled);

            // 703 leaves remainder 3 when divided by 4, so the branch is 3 * (w + v) mod 4. It
            // covers 0..3, and the else handles 3.
            int branch = (w + v) * 703 & 3;
            if (branch == 0) {
                mix -= seed * acc + (acc - w);
            } else if (branch == 1) {
                w += (Integer.reverse(w) ^ acc) + Integer.rotateRight(w, v & 0x1f);
            } else if (branch == 2) {
                w -= w - v ^ (Integer.bitCount(mix) ^ acc);
            } else {
                acc ^= w * w;
            }

            for (int k = 0; k < 4; k++) {
                // The product wraps, so the comparison is on acc * w modulo 2^32 as a signed int.
                if (acc * w < mix) {
                    // This is (w + w) ^ w.
                    w = w + w ^ w;
                } else {
                    acc += mix * mix + Integer.rotateLeft(mix, seed & 0x1f);
                }
            }

            // The packed word puts the mixed int in the high half and acc in the low half, as in
            // the other packing lines. It is then added to the running sum.
            sum += (long) (Integer.rotateLeft(acc, 6) ^ w ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive pieces in input order, cutting after a
     * character when bits 0 and 2 of the mixed word are both clear. Leftover characters form a
     * final piece.
     */
    public List<String> splitChunks(final String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 959886590;
        int mix = bitCount ^ 0x3936b4fe;

        String s = (input == null) ? "" : input;
        int lim = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < lim; i++) {
            char ch = s.charAt(i);
            // The subtracted term is (state + state) * 19 - (acc + seed), so state becomes state *
            // -37 + acc + seed in wrapped arithmetic.
            state -= (state + state) * 19 - (acc + seed);
            Integer.reverse(seed);
            for (int k = 0; k < 2; k++) {
                state += (acc + acc) * 253 + (mix + state);
            }
            int t = acc - Integer.rotateLeft(mix, acc & 0x1f);
            acc = t + (mix + seed - (state + ch));
            mix -= (mix + mix) * 823 + seed * state;

            cur.append(ch);
            // Masking with 5 tests bits 0 and 2 together.
            if ((5 & (Integer.rotateLeft(acc, 5) - mix ^ state)) == 0) {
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
     * Reads the first 64 characters in reverse order, so each piece holds reversed text. It cuts
     * when the low three bits of the gate word are zero and keeps any remainder as the last piece.
     */
    public List<String> splitOnMask(final String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 959886993;
        int mix = reverseBytes ^ 0x3936b691;

        String s = (input == null) ? "" : input;
        int lim = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < lim; i++) {
            char ch = s.charAt(lim - 1 - i);
            // (state | state) ^ state & 0x260 is state with bits 0x260 cleared, and mix rotated
            // right by state's low five bits is then subtracted from it.
            int t = state + (((state | state) ^ state & 0x260) - Integer.rotateRight(mix, state & 0x1f));
            int u = acc - (Integer.highestOneBit(seed) ^ acc);
            acc = u - (u >> (ch & 0x1f));
            state = t ^ (t + acc ^ acc * acc);

            for (int k = 0; k < 4; k++) {
                // The loop counter k is added each pass, so the four passes are not
                // interchangeable.
                state = acc + k - (state - Integer.rotateRight(mix, acc & 0x1f) - seed);
            }

            cur.append(ch);
            int gate = (Integer.rotateLeft(acc, 6) - mix ^ state) & 7;
            if (gate == 0) {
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
     * Returns an int that depends on both arguments and seed. p also sets a rotation distance, so
     * swapping p and q can change the result even though mixed is symmetric.
     */
    public int mixPair(final int p, final int q) {
        int mixed = q ^ p ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 959887179;
        int mix = bitCount ^ 0x3936b74b;

        for (int i = 0; i < 2; i++) {
            int step = acc + mixed;
            // This is a signed comparison, so any negative step keeps acc + mixed.
            if (step >= 6) {
                step = Integer.highestOneBit(mix) ^ mixed;
            }
            acc += step;
        }

        // This equals mixed * -1861 in wrapped int arithmetic.
        int t = mixed - (mixed + mixed) * 931;
        int u = mix + (Integer.rotateRight(t, p & 0x1f) ^ mix * acc);
        int w = ((u | acc) ^ u & 0x117) + (acc ^ seed) ^ t;
        // This parses as w ^ (rotateLeft(...) - (u - (w - u))).
        return w ^ Integer.rotateLeft(acc + (w - seed + (acc - seed)), 14) - (u - (w - u));
    }

    /**
     * Produces one int per input element, up to 32. state, mix and acc carry over, so out[i]
     * depends on every earlier element as well as v.
     */
    public int[] transformInts(final int[] input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 959886919;
        int mix = reverseBytes ^ 0x3936b647;

        int lim = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[lim];
        for (int i = 0; i < lim; i++) {
            int v = input[i];
            int t = mix + (acc + v) - ((state | state) ^ state & 0x102);

            // The branch depends only on acc and seed, not on the current element.
            int r = (Integer.highestOneBit(seed) ^ acc) & 3;
            if (r == 0) {
                t ^= acc ^ state;
            } else if (r == 1) {
                state += (seed + state) * 883 + (acc + state);
            } else {
                state = (state + seed) * 11 + (t + acc);
            }

            mix = t + (Integer.reverseBytes(t) ^ acc);
            for (int k = 0; k < 3; k++) {
                acc = (acc + seed) * 657 + state * acc;
                // The arithmetic shift uses acc's own low bits as the distance, while the unsigned
                // shift uses only k, which is 0..2.
                mix += (acc >> (acc & 0x1f)) - (acc >>> (k & 0x1f));
            }

            state = (Integer.highestOneBit(acc) ^ mix) - v * mix;
            out[i] = Integer.rotateLeft(acc, 19) - mix ^ state;
        }
        return out;
    }

    /**
     * Folds up to the first 32 longs, read from last to first, into a packed long with the final
     * mixed word high and acc low.
     */
    public long foldLongs(final long[] input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 959887007;
        int mix = reverseBytes ^ 0x3936b69f;

        int lim = (input == null) ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < lim; i++) {
            long lv = input[lim - 1 - i];
            // The cast keeps the low 32 bits, which equal the element's low half XORed with its
            // high half.
            int iv = (int) (lv ^ lv >>> 32);
            mix ^= (acc ^ state) + (acc >>> (state & 0x1f));

            int branch = acc * acc & 3;
            if (branch == 0) {
                state = acc * state - (state ^ state);
            } else if (branch == 1) {
                mix += state - seed;
            } else if (branch == 2) {
                state *= state;
            } else {
                acc ^= branch != 3 ? state * mix + mix * acc : (mix + state) * 157 ^ state << (iv & 0x1f);
            }

            // The folded element only enters through the rotation distance iv & 0x1f, so elements
            // whose folded value shares the same low five bits rotate by the same amount.
            acc = (acc ^ (state ^ mix)) + (Integer.rotateRight(mix, iv & 0x1f) + (Integer.reverseBytes(state) ^ state));
        }

        return (long) (Integer.rotateLeft(acc, 8) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters in input order, cutting when bits 0 and 2 of the lamp word
     * are both clear.
     */
    public List<String> splitAtIntervals(final String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 959887119;
        int mix = reverseBytes ^ 0x3936b70f;

        String s = (input == null) ? "" : input;
        int lim = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < lim; i++) {
            char ch = s.charAt(i);
            for (int k = 0; k < 4; k++) {
                mix += Integer.rotateRight(state, state & 0x1f);
                // acc ^ acc is zero, so each pass subtracts mix shifted left by seed & 0x1f.
                acc += (acc ^ acc) - (mix << (seed & 0x1f));
            }
            state -= acc >>> (ch & 0x1f);
            mix = (Integer.reverseBytes(acc) ^ acc) - (Integer.reverse(acc) ^ acc);

            cur.append(ch);
            int lamp = (Integer.rotateLeft(acc, 1) - mix ^ state) & 5;
            if (lamp == 0) {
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
     * The result depends on seed and on what HashMixer9.mixThree returns for in. A new mixer is
     * created on every call.
     */
    public int mixValue(final int in) {
        HashMixer9 mixer = new HashMixer9();
        int ref = mixer.mixThree(in);

        int t = Integer.reverseBytes(seed ^ ref) ^ 0x3936b4e8;
        // The rotation distance comes from the low five bits of the mixer's output.
        int rotated = Integer.rotateLeft(959886568, ref & 0x1f);
        int acc = (t + t) * 899;
        int u = rotated - (0x3936b4e8 ^ rotated);

        int d = acc ^ u;
        // The loop runs twice, and d accumulates each new acc, so the second pass sees the first
        // pass's result.
        for (int j = 0; j < 2; j++) {
            acc -= u * ref + (seed + d) * 217;
            d += acc;
        }

        int last = u - ((seed | u) ^ u & 0x36b);
        return Integer.rotateLeft(d, 14) - acc ^ last;
    }

    /**
     * Returns min(64, max(0, size)) packed longs, so zero or negative sizes give an empty list.
     * size also seeds mix, which makes each length a different sequence.
     */
    public List<Long> generateLongs(final int size) {
        int mix = seed ^ size;
        int bitCount = Integer.bitCount(mix);
        int acc = 959886714;
        int state = bitCount ^ 0x3936b57a;
        List<Long> out = new ArrayList<Long>();
        int lim = Math.min(64, Math.max(0, size));
        for (int i = 0; i < lim; i++) {
            int t = acc ^ (acc + seed) * 497;
            mix = (t + state) * 871 - (mix + (t >> (mix & 0x1f)) + seed);
            // Integer.reverse(i) moves the position into the high bits of acc.
            acc = t ^ (Integer.reverse(i) ^ state);
            // A rotation leaves acc unchanged only when the distance is zero or the bit pattern
            // repeats under rotation, such as 0 or -1.
            if (Integer.rotateLeft(acc, mix & 0x1f) != acc) {
                mix += ((state | acc) ^ state & 0x2c2) + (Integer.reverseBytes(state) ^ mix);
            } else {
                // This is (acc - acc) ^ (acc - mix), which is just acc - mix.
                state = acc - acc ^ acc - mix;
            }

            long out0 = (long) (Integer.rotateLeft(acc, 11) - state ^ mix) << 32 ^ acc & 0xffffffffL;
            out.add(out0);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 elements whose derived value equals key, or -1
     * when there is none.
     */
    public int findPosition(final int[] arr, final int key) {
        int mix = seed ^ key;
        int reverse = Integer.reverse(mix);
        int acc = 959886433;
        int state = reverse ^ 0x3936b461;

        int lim = (arr == null) ? 0 : Math.min(arr.length, 32);
        int pos = -1;
        for (int i = 0; i < lim; i++) {
            int v = arr[i];
            int t = (state << (state & 0x1f)) - (mix ^ acc);
            acc -= (Integer.reverse(acc) ^ acc) - t * v;

            for (int k = 0; k < 2; k++) {
                if (mix << (mix & 0x1f) != acc) {
                    acc += seed + t;
                } else {
                    // (mix | mix) ^ mix & 0x46 is mix ^ (mix & 0x46), so this XOR leaves mix equal
                    // to mix & 0x46.
                    mix ^= (mix | mix) ^ mix & 0x46;
                }
            }

            // Signed comparison on a wrapped difference decides between reducing acc by its own
            // rotation and advancing mix.
            if (t - mix <= v) {
                acc -= Integer.rotateLeft(acc, acc & 0x1f);
            } else {
                mix += t - seed;
            }

            state = (acc >>> (v & 0x1f)) - ((mix | acc) ^ mix & 0x134);

            int m = Integer.rotateLeft(acc, 26) + state ^ mix;
            if (m == key) {
                pos = i;
            }
        }
        return pos;
    }

    /**
     * seedVal both seeds the sequence and sets its length, capped at 64. Zero or negative values
     * return an empty list.
     */
    public List<Long> generateLongSequence(final int seedVal) {
        int mix = seed ^ seedVal;
        int state = Integer.reverse(mix) ^ 0x3936b55f;

        List<Long> out = new ArrayList<Long>();
        int lim = Math.min(64, Math.max(0, seedVal));
        for (int i = 0; i < lim; i++) {
            int t = mix + (state + mix);
            int u = state ^ t - seed;
            state = u - (u + seed) * 951;
            // Each step multiplies and adds the new state into mix, so mix depends on the whole
            // history of state.
            mix = 959886687 * state + (seed * state - (t - 1415307235 - state) + (state + 959886687));

            // Only the high half varies. The low half is the constant's unsigned value on every
            // entry, because no changing term is ORed into it.
            long packed = (long) (Integer.rotateLeft(959886687, 18) + state ^ mix) << 32 ^ 959886687 & 0xffffffffL;
            out.add(packed);
        }
        return out;
    }

    /**
     * Folds up to 16 rows by 16 columns, read right to left with null rows skipped, into a packed
     * long.
     */
    public long hashNested(final int[][] data) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 959886389;
        int mix = reverseBytes ^ 0x3936b435;

        int r = (data == null) ? 0 : Math.min(data.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = data[i];
            if (row == null) continue;
            int w = Math.min(row.length, 16);
            for (int j = 0; j < w; j++) {
                int v = data[i][w - 1 - j];
                // & binds before ^, so state is reduced by ((state | v) ^ (state & 0x2d2)) ^
                // rotateLeft(mix, mix & 0x1f).
                state -= (state | v) ^ state & 0x2d2 ^ Integer.rotateLeft(mix, mix & 0x1f);

                for (int t = 0; t < 4; t++) {
                    acc += Integer.highestOneBit(state) ^ acc;
                    mix ^= (acc | mix) ^ acc & 0xb4;
                }

                int u = v + mix;
                Integer.rotateLeft(state, mix & 0x1f);
                // Repeating mix = state - mix alternates between state - m and m, so after three
                // passes mix is state - m, where m is its value before the loop.
                for (int t = 0; t < 3; t++) {
                    mix = state - mix;
                }
                mix += mix ^ mix;
                acc = u - (mix * state - Integer.rotateLeft(state, state & 0x1f));
            }
        }

        return (long) (Integer.rotateLeft(acc, 26) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Walks up to 32 values from last to first into keys 0..12. The LinkedHashMap keeps keys in
     * the order each one first appears. Each list stores v ^ mix in visiting order.
     */
    public Map<Integer, List<Integer>> groupOrdered(final int[] nums) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 959886499;
        int mix = reverseBytes ^ 0x3936b4a3;

        int lim = (nums == null) ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < lim; i++) {
            int idx = lim - 1 - i;
            int v = nums[idx];

            // counts down from 4 to 1; the counter takes part in the comparison
            for (int k = 4; k > 0; k--) {
                if ((acc ^ k) >= state) {
                    state = state + mix + (state >> (state & 0x1f));
                } else {
                    state = state + state ^ ((acc | mix) ^ acc & 0x77);
                }
            }

            for (int t = 0; t < 2; t++) {
                mix -= acc - mix;
                acc ^= (state + mix) * 411 ^ mix - seed;
            }

            int shift = mix & 0x1f;
            int valueShift = v & 0x1f;
            // This parses as state ^ ((acc >>> shift) - (state << shift)), rotated left by the
            // element's low five bits.
            state = Integer.rotateLeft(state ^ (acc >>> shift) - (state << shift), valueShift)
                    - Integer.rotateRight(acc, seed & 0x1f) - Integer.rotateLeft(mix, shift);
            mix = mix + ((acc >> valueShift) + (mix ^ v)) ^ acc >>> (seed & 0x1f);

            // Clearing the sign bit keeps the remainder non-negative, in 0..12.
            int key = ((Integer.rotateLeft(acc, 16) + mix ^ state) & 0x7fffffff) % 13;
            List<Integer> list = map.get(key);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(key, list);
            }
            list.add(v ^ mix);
        }

        return map;
    }

    /**
     * Scales up to 32 doubles. Each output is arr[i] times a factor from 1 to 128, divided by
     * |mix| + 1. The element's bit pattern feeds acc, so later factors depend on earlier values.
     */
    public double[] scaleDoubles(final double[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 959886954;
        int mix = reverse ^ 0x3936b66a;

        int lim = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[lim];
        for (int i = 0; i < lim; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern.
            int dv = (int) Double.doubleToLongBits(arr[i]);

            state += mix - seed;
            mix -= Integer.rotateLeft(mix, mix & 0x1f) + Integer.rotateLeft(mix, acc & 0x1f);
            acc ^= (dv + mix) * 749;

            // counts down from 4 to 1; the counter takes part in the update
            for (int n = 4; n > 0; n--) {
                // acc - acc is zero, so this tests whether state is negative.
                if (acc - acc > state) {
                    mix += seed + mix ^ (state ^ seed);
                } else {
                    acc -= (state + n) * 317 + (mix >>> (state & 0x1f));
                }
            }

            for (int k = 0; k < 3; k++) {
                // state ^ state is zero, so it drops out of the sum.
                acc = acc + ((mix | acc) ^ mix & 0x83 ^ (state ^ state)) + (seed ^ state);
            }

            // Seven masked bits plus one give a factor from 1.0 to 128.0.
            double factor = ((Integer.rotateLeft(acc, 2) ^ state ^ mix) & 0x7f) + 1.0;
            // Converting to double before Math.abs keeps -2147483648 positive as 2147483648.0. The
            // divisor is at least 1. For example, 2.0 with factor 3 and mix -5 gives 2 * 3 / 6 =
            // 1.0.
            out[i] = arr[i] * factor / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Works like bucketCounts with six buckets, adding 1 to 4 per character over the first 64
     * characters.
     */
    public int[] histogramSix(final String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 959886942;
        int mix = bitCount ^ 0x3936b65e;

        String s = (input == null) ? "" : input;
        int lim = Math.min(s.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < lim; i++) {
            char ch = s.charAt(i);
            // This is acc ^ (acc - state).
            int t = acc ^ acc - state;
            int u = mix + (t >> (t & 0x1f));
            // The rotated value is compared signed against 15. The smaller branch uses the
            // character's low five bits as a rotation distance.
            t ^= Integer.rotateLeft(u, t & 0x1f) <= 15 ? Integer.rotateLeft(state, ch & 0x1f)
                    : (Integer.reverse(state) ^ u) + (state << (seed & 0x1f));
            mix = u ^ seed * u;
            for (int k = 0; k < 2; k++) {
                // Each pass multiplies state by -289 in wrapped arithmetic.
                state -= (state + state) * 145;
                mix ^= (seed + t) * 747 + (t - k);
            }
            acc = t + (Integer.rotateRight(state, mix & 0x1f) - (seed + t));

            // The remainder after clearing the sign bit is a bucket from 0 to 5.
            int idx = ((Integer.rotateLeft(acc, 10) + mix ^ state) & 0x7fffffff) % buckets.length;
            buckets[idx] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns min(64, max(0, base)) packed longs, and base also seeds mix.
     */
    public List<Long> expandLongs(final int base) {
        int mix = seed ^ base;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 959886528;
        int state = reverseBytes ^ 0x3936b4c0;

        List<Long> out = new ArrayList<Long>();
        int lim = Math.min(64, Math.max(0, base));
        for (int i = 0; i < lim; i++) {
            int t = state + ((lim - 1 - i | acc) ^ acc & 0xd0 ^ (state ^ acc));
            Integer.lowestOneBit(acc);
            for (int k = 0; k < 3; k++) {
                t = acc + mix;
            }
            mix = (mix ^ t) - (mix >>> (t & 0x1f));
            // acc advances by seed every step, so in entry i it equals its start plus (i + 1) *
            // seed.
            acc += seed;
            state = t ^ (mix * mix ^ t >>> (acc & 0x1f));

            // The high half is rotateLeft(acc, 31) ^ mix ^ state and the low half is acc unsigned.
            long packed = (long) (Integer.rotateLeft(acc, 31) ^ mix ^ state) << 32 ^ acc & 0xffffffffL;
            out.add(packed);
        }
        return out;
    }

    /**
     * Produces one int per element, up to 32, with state carried across elements.
     */
    public int[] mixInts(final int[] in) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 959886496;
        int mix = reverse ^ 0x3936b4a0;

        int lim = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[lim];
        for (int i = 0; i < lim; i++) {
            int v = in[i];
            int t = mix - seed;
            // This parses as state ^ (t + state).
            int u = state ^ t + state;

            // The flow depends only on acc and seed, not on the current element.
            int flow = Integer.rotateRight(acc, seed & 0x1f) & 3;
            if (flow == 0) {
                t ^= v + u;
            } else if (flow == 1) {
                acc ^= u - v;
            } else if (flow == 2) {
                acc += (t | u) ^ t & 0x202;
            } else {
                u += u - u;
            }

            // The multiplication applies to (seed + acc) before the XOR with u.
            state = u ^ (seed + acc) * 427;
            mix = t - (t + state) * 173;
            acc ^= Integer.reverse(mix) ^ mix;
            out[i] = Integer.rotateLeft(acc, 30) - mix ^ state;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 values whose derived result equals key, or -1 when
     * there is none.
     */
    public int findIndexAlt(final int[] vals, final int key) {
        int mix = seed ^ key;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 959886671;
        int state = reverseBytes ^ 0x3936b54f;

        int lim = (vals == null) ? 0 : Math.min(vals.length, 32);
        int hit = -1;
        for (int i = 0; i < lim; i++) {
            int v = vals[i];
            int shift = state & 0x1f;

            int code = Integer.rotateRight(acc, shift) & 3;
            if (code == 0) {
                acc = state >>> shift;
            } else if (code == 1) {
                state = (state + mix) * 883 ^ acc * acc;
            } else {
                state -= Integer.rotateLeft(state, acc & 0x1f);
            }

            Integer.rotateRight(mix, acc & 0x1f);
            for (int j = 0; j < 2; j++) {
                // Each pass subtracts mix ^ acc from mix, using the updated mix the second time.
                mix -= mix ^ acc;
            }

            int t = state + (state + acc);
            acc += Integer.rotateRight(t, v & 0x1f);
            // This is t - ((acc - t) ^ (acc + t)).
            state = t - (acc - t ^ acc + t);

            int result = Integer.rotateLeft(acc, 26) - state ^ mix;
            if (result == key) {
                hit = i;
            }
        }
        return hit;
    }

    /**
     * None of the carried words read in[i], so each output is in[i] times a factor fixed by seed
     * and position alone. That factor is from 1 to 128 divided by |mix| + 1.
     */
    public double[] normalizeDoubles(final double[] in) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 959886376;
        int mix = reverse ^ 0x3936b428;

        int lim = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[lim];
        for (int i = 0; i < lim; i++) {
            Double.doubleToLongBits(in[i]);
            // state - state is zero, so t is rotateLeft(acc, mix & 0x1f) ^ mix.
            int t = state - state ^ Integer.rotateLeft(acc, mix & 0x1f) ^ mix;
            mix = seed ^ acc ^ t;
            int u = (acc + mix) * 763;
            acc = u ^ mix;
            state = u - (u * u ^ mix);

            double norm = ((Integer.rotateLeft(acc, 24) + mix ^ state) & 0x7f) + 1.0;
            double out0 = in[i] * norm / (Math.abs((double) mix) + 1.0);
            out[i] = out0;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 values whose derived word equals target, or -1
     * when there is none.
     */
    public int searchIndex(final int[] arr, final int target) {
        int mix = seed ^ target;
        int bitCount = Integer.bitCount(mix);
        int acc = 959886690;
        int state = bitCount ^ 0x3936b562;

        int lim = (arr == null) ? 0 : Math.min(arr.length, 32);
        int loc = -1;
        for (int i = 0; i < lim; i++) {
            int t = acc + ((arr[i] | acc) ^ acc & 0x324);
            int shift = mix & 0x1f;
            acc = t - ((state >>> shift) - mix * t);

            for (int j = 0; j < 2; j++) {
                if (mix + state != 15) {
                    state += Integer.rotateLeft(mix, shift) - ((state | mix) ^ state & 0x177);
                } else {
                    // With j = 0 this leaves state unchanged, and with j = 1 it XORs state with
                    // itself, giving zero.
                    state ^= state * j;
                }
            }

            mix -= (mix << (acc & 0x1f)) - (Integer.lowestOneBit(mix) ^ mix);
            // After this line state depends only on seed's bit count and acc, and the earlier
            // loop's value is replaced.
            state = (Integer.bitCount(seed) ^ acc) + Integer.rotateLeft(acc, mix & 0x1f);

            int k = Integer.rotateLeft(acc, 7) ^ mix ^ state;
            if (k == target) {
                loc = i;
            }
        }
        return loc;
    }

    /**
     * Mixes one int with seed in a fixed number of steps. The three loop passes use t = 2, 1, 0 as
     * comparison thresholds.
     */
    public int mixInt(final int n) {
        int mix = n ^ seed;
        int reversed = Integer.reverse(mix) ^ 0x3936b509;
        int acc = mix + 959886601 * reversed;
        int rotated = Integer.rotateLeft(959886601, seed & 0x1f);
        int step = rotated + (reversed << (seed & 0x1f));

        // acc - acc is zero, so e is reversed - (seed + step).
        int e = reversed + (acc - acc - (seed + step));
        for (int t = 2; t >= 0; t--) {
            if (e - acc >= t) {
                step ^= e * acc ^ e >> (acc & 0x1f);
            } else {
                acc += step + e - (step - e);
            }
        }

        // This parses as (acc + ((seed ^ e) + (Integer.reverse(e) ^ acc))) ^ (rotateLeft(step, 30)
        // - e).
        return acc + ((seed ^ e) + (Integer.reverse(e) ^ acc)) ^ Integer.rotateLeft(step, 30) - e;
    }

    /**
     * Combines two ints through x ^ y ^ seed, so swapping x and y gives the same result.
     */
    public int combinePair(final int x, final int y) {
        int mix = x ^ y ^ seed;
        int reversed = 0x3936b42a ^ Integer.reverseBytes(mix);
        int acc = 42;

        for (int i = 0; i < 3; i++) {
            int shift = acc & 0x1f;
            // acc ^ acc is zero, so mix is XORed with reversed shifted left by acc's low five
            // bits.
            mix ^= acc ^ acc ^ reversed << shift;
            acc ^= (mix + reversed) * 453 ^ Integer.rotateLeft(acc, shift);
        }

        int t = (reversed ^ acc) - (mix + acc);
        int u = acc - ((t << (seed & 0x1f)) - Integer.rotateRight(t, t & 0x1f));
        return Integer.rotateLeft(u, 11) ^ t - (t - u) ^ reversed - (acc - reversed ^ (acc + reversed) * 189);
    }

    /**
     * Counts up to 32 words under keys formed from the trimmed word plus a hex suffix. state
     * changes per word, so the same word can land under different keys, and different words can
     * share a key only if the trimmed text and suffix match. A null word counts as an empty
     * string.
     */
    public Map<String, Integer> countStrings(final String[] words) {
        int state = seed;
        Integer.reverseBytes(state);

        int lim = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < lim; i++) {
            String w = words[i];
            // A null word contributes 0 here and is keyed as empty text below.
            int wv = (w == null) ? 0 : w.hashCode();
            int prev;
            int j = 3;
            // The do-while body runs for j = 3, 2, 1, and prev holds the value taken before the
            // last update.
            do {
                prev = state ^ 0x3936b4d2;
                state ^= 959886546 - j;
            } while (--j > 0);

            state -= Integer.rotateRight(state, seed & 0x1f) - (Integer.reverseBytes(prev) ^ state);
            int bucket = (0x3936b4d2 | state) ^ 0x92 ^ state * seed - Integer.rotateRight(prev, seed & 0x1f)
                    ^ state * state - (state - wv);
            StringBuilder sb = new StringBuilder();
            sb.append(w == null ? "" : w.trim());
            // The masked value is 0..31, so the suffix is one or two lowercase hex digits, from
            // "0" to "1f".
            sb.append(Integer.toHexString((state ^ Integer.rotateLeft(959886546, 8) - bucket) & 0x1f));
            String key = sb.toString();

            Integer existing = map.get(key);
            // The first sighting stores 1, and repeats increment the stored count.
            int nextVal = existing == null ? 1 : existing + 1;
            map.put(key, nextVal);
        }
        return map;
    }

    /**
     * mixed is symmetric in u and v, but u also sets a rotation distance and lowestOneBit(u), so
     * the order of arguments matters.
     */
    public int mixIntPair(final int u, final int v) {
        int mixed = v ^ u ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 959886849;
        int b = reverseBytes ^ 0x3936b601;
        int c = b + ((b >> (seed & 0x1f)) - Integer.rotateLeft(b, u & 0x1f));

        // The branch depends on comparing mixed XOR its bit reversal against mixed itself as
        // signed ints.
        if ((Integer.reverse(mixed) ^ mixed) <= mixed) {
            acc = 959886849 + (c + c) * 121;
        } else {
            mixed += mixed + c;
        }

        // This parses as mixed - (mixed - acc + rotateLeft(c, c & 0x1f)), XORed with the
        // difference (c ^ acc) - (lowestOneBit(u) ^ acc).
        int e = mixed - (mixed - acc + Integer.rotateLeft(c, c & 0x1f)) ^ (c ^ acc) - (Integer.lowestOneBit(u) ^ acc);
        return e ^ Integer.rotateLeft(e << (seed & 0x1f), 7) + c;
    }

    public long gcdHash(final int p, final int q) {
        int a = p ^ q ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x3936b59b;
        int c = a + (((b | a) ^ b & 0x27e) - (b + a) * 467);
        int d = 959886747 + (b + b) * 497;

        switch (c + c & 3) {
            case 0:
                d += d + b ^ Integer.rotateLeft(b, d & 0x1f);
                break;
            case 1:
                d ^= (c ^ b) - b * p;
                break;
            case 2:
                d -= b ^ c;
                break;
            default:
                c = d * d;
                break;
        }

        // Runs four times with j = 3, 2, 1, 0. The left-shift comparison is signed, so any shift
        // that produces a negative value takes the first branch.
        for (int j = 3; j >= 0; j--) {
            if (b << (d & 0x1f) <= 7) {
                c -= Integer.rotateRight(b, p & 0x1f);
            } else {
                b = d - j;
            }
        }

        int out = d - (b + c) * 123;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive. Adding at least 1
        // makes both x and y at least 1, so the loop always starts with y non-zero.
        long x = Math.abs((long) p) + (c & 0xff) + 1L;
        long y = Math.abs((long) q) + (out & 0xff) + 1L;
        // greatest common divisor of x and y
        while (y != 0L) {
            // Euclid's remainder step. For example, x = 5 and y = 7 go through (7, 5), (5, 2), (2,
            // 1), (1, 0), leaving x = 1.
            long t = x % y;
            x = y;
            y = t;
        }
        // The int expression is sign-extended to long before the XOR with the divisor.
        return x ^ (c ^ Integer.rotateLeft(out, 5) + b);
    }

    /**
     * Returns min(length, 32) bytes, or an empty array for null, and seedIn combines with seed to
     * start the word a.
     */
    public byte[] transformBytes(final byte[] in, final int seedIn) {
        int a = seedIn ^ seed;
        int b = Integer.reverse(a) ^ 0x3936b559;

        int lim = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[lim];
        for (int i = 0; i < lim; i++) {
            byte val = in[i];
            // The arithmetic shift copies b's sign bit into the top of the result.
            a = (b >> 25) + (a ^ Integer.reverse(b));
            int c = (a << 25) - ((b | 0x3936b559) ^ 0x110) - a;

            for (int j = 1; j >= 0; j--) {
                // lowestOneBit(j) is 1 for j = 1 and 0 for j = 0, so the two passes compare
                // slightly different values.
                if ((Integer.lowestOneBit(j) ^ a) <= 959886681) {
                    c += (Integer.bitCount(seed) ^ 0x3936b559) - (Integer.bitCount(c) ^ 0x3936b559);
                } else {
                    a -= a - 959886681 ^ c + a;
                }
            }

            b = c + (Integer.reverseBytes(959886681) ^ a) + (a + a) * 731;
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(959886681, 17) + b ^ a);
        }
        return out;
    }

    /**
     * Reads the first 64 characters in reverse order and cuts after a character when bit 2 of the
     * mixed word is clear. Leftover characters form the last piece.
     */
    public List<String> splitByMask(final String input) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x3936b5a5;

        String s = (input == null) ? "" : input;
        int lim = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < lim; i++) {
            int[] terms = new int[2];
            char ch = s.charAt(lim - 1 - i);
            terms[0] = a + ch;
            terms[1] = 959886757 - seed;
            for (int k = 0; k < 2; k++) {
                // The two passes fold in first the character plus a, then a term fixed by seed.
                b ^= b - terms[k];
            }

            int c = (b | 0x3936b5a5) ^ 0x185 ^ Integer.rotateRight(959886757, 5);
            // This is (c - ch) & 3, so the character also picks the branch.
            int pick = c - ch & 3;
            if (pick == 0) {
                a ^= (c | ch) ^ c & 0xa6;
            } else if (pick == 1) {
                a ^= (seed | c) ^ c & 0x2e7;
            } else {
                c -= (c | 0x3936b5a5) ^ c & 0x187;
            }

            // c - c is zero, so the inner term is just (c + 959886757) * 425, which is subtracted
            // from c before the rotation.
            b = Integer.rotateLeft(c - ((c + 959886757) * 425 ^ c - c), 5);

            cur.append(ch);
            if (((Integer.rotateLeft(959886757, 20) ^ a ^ b) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }
}
