/*
 * Turns strings, ints, longs, byte arrays, doubles, int matrices and string arrays into ints,
 * packed longs, transformed arrays, printable strings, bucket maps and string tallies through
 * fixed sequences of arithmetic, shifts and rotations. Each method seeds its own local
 * accumulators from the salt field and constants. It then walks a length-capped part of its input:
 * 64 characters or list entries, 32 array elements, or 16 by 16 matrix cells. Null inputs count as
 * empty. Methods keep no state between calls beyond salt, so they can be called in any order.
 * Apart from chainMix, which consults MixingHasher, each result depends only on the arguments and
 * salt.
 */
package app.hash17;

import app.hash31.MixingHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MixHasher2 {
    public final long baseKey;
    /**
     * Public and non-final, so callers can change it between calls. Every method reads it when
     * called, as a seed for its accumulators and often as a rotation or shift amount, so a new
     * value changes every result. No method here writes it.
     */
    public int salt = 86236;

    public MixHasher2() {
        baseKey = 233025907L;
    }

    // Hashes a string together with a seed.
    public int hashWithSeed(String s, int seed) {
        int mask = seed ^ salt;
        int hash = Integer.bitCount(mask) ^ 0xde3b3ad;
        // A null string is hashed like the empty string, and only the first 64 characters count,
        // so two strings that share a 64-character prefix give the same hash.
        String text = (s == null) ? "" : s;
        int limit = Math.min(text.length(), 64);

        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            // Addition binds tighter than xor, so the character is added to the constant first and
            // the sum is then xored with hash and salt.
            hash = hash ^ salt ^ 233026477 + c;
            Integer.reverseBytes(c);
            for (int k = 0; k < 4; k++) {
                hash ^= salt * 233026477;
            }
            // mask is rebuilt from hash alone on every pass, so after the loop it reflects only
            // the last character's step; for an empty string it keeps seed ^ salt from the start.
            mask = hash - 233026477 + hash * 233026477;
        }

        // With no characters the result still varies with the seed, through mask and through the
        // bit count of seed ^ salt folded into the starting hash.
        return Integer.rotateLeft(233026477, 24) ^ mask ^ hash;
    }

    // Folds a matrix into a long, walking each row from its end.
    public long foldMatrix(int[][] grid) {
        int state = salt;
        int rev = Integer.reverse(state);
        int acc = 233026115;
        int mix = rev ^ 0xde3b243;

        // A null grid gives zero rows, and only the first 16 rows are visited; a null row is
        // skipped without touching the accumulators.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Only the first 16 columns are used, read from column 15 down to column 0 for a
                // row of length 20, so elements 16 to 19 are never read.
                int v = grid[r][cols - 1 - c];
                // Parsed as (acc | mix) ^ (acc & 0x2d), because & binds tighter than ^.
                state -= (acc | mix) ^ acc & 0x2d;
                int t;
                int u;
                // Compares the unsigned shift with acc as signed ints: for acc = -8 the shift is
                // 24, -8 >>> 24 is 255 and 255 > -8 takes this branch, while any shift of 0 gives
                // equality and the other branch.
                if (acc >>> (acc & 0x1f) > acc) {
                    state += mix << (mix & 0x1f);
                    t = mix - acc;
                    u = state >>> (salt & 0x1f);
                } else {
                    t = (state | mix) ^ state & 0x279;
                    u = Integer.rotateRight(mix, v & 0x1f);
                }
                mix += t + u;
                Integer.reverse(salt);
                int rot = Integer.rotateLeft(mix, state & 0x1f);
                int w = rot + (rot + mix) * 937;
                acc = (Integer.reverseBytes(v) ^ w) - (w ^ state);
                for (int k = 0; k < 1; k++) {
                    if ((state + acc) * 431 != mix) {
                        state ^= (state + v) * 697;
                    } else {
                        acc -= Integer.rotateLeft(state, salt & 0x1f);
                    }
                }
            }
        }
        // Packs two words: the parenthesised int is cast to long and moved into the high 32 bits,
        // and acc, masked with 0xffffffffL after sign extension, fills the low 32 bits, so acc =
        // -1 contributes 0x00000000FFFFFFFFL rather than all ones.
        return (long) (Integer.rotateLeft(acc, 16) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    // Deterministic string encode into printable characters.
    public String encodeText(String s) {
        int state = salt;
        int rev = Integer.reverseBytes(state);
        int prev = 233026287;
        int acc = rev ^ 0xde3b2ef;

        String text = (s == null) ? "" : s;
        // The result has one character per input character up to 64, and a null or empty input
        // gives the empty string.
        int len = Math.min(text.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // The character is widened to int and summed with prev and a rotation of state before
            // being subtracted, so each character's effect depends on everything before it.
            acc -= text.charAt(i) + prev + Integer.rotateLeft(state, prev & 0x1f);
            int rot = Integer.rotateRight(state, acc & 0x1f);
            for (int k = 3; k > 0; k--) {
                int t = acc + rot;
                state += t * 101 ^ t * 923;
                acc = Integer.rotateRight(rot, rot & 0x1f) - (acc + acc) * 971;
            }
            for (int k = 0; k < 2; k++) {
                if ((rot + acc) * 771 >= state) {
                    acc += salt * acc + (rot >> (acc & 0x1f));
                } else {
                    rot ^= state - salt - rot * rot;
                }
            }
            Integer.lowestOneBit(state);
            // state ^ state cancels, so after this line state equals acc, and prev is acc rotated
            // by the low five bits of that value.
            state ^= state ^ acc;
            prev = Integer.rotateRight(acc, state & 0x1f);

            // The six masked bits give 0 to 63, and adding 32 maps them to the characters 32 to
            // 95, so a masked value of 1 yields '!' and every output character is a printable
            // ASCII character.
            sb.append((char) (((Integer.rotateLeft(prev, 21) - acc ^ state) & 0x3f) + 32));
        }

        return sb.toString();
    }

    // Groups values into eight buckets.
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = salt;
        int acc = Integer.reverse(state) ^ 0xde3b1b7;
        // At most 32 values are grouped; a null array yields an empty map.
        int count = values == null ? 0 : Math.min(values.length, 32);

        // A LinkedHashMap keeps the buckets in the order they first receive a value, so iteration
        // order follows the walk, not the bucket number.
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            // Walks backwards over the capped prefix: for a 40-element array it reads indices 31
            // down to 0.
            int v = values[count - 1 - i];
            // acc and state advance from salt and constants only; the element value enters only at
            // the final add, so the bucket chosen for each step depends on salt and the step
            // alone.
            acc ^= (233025975 + state) * 513 ^ state * state;
            int current = salt;
            state = state - ((state | current) ^ state & 0x1a8) ^ (current + 233025975) * 631;

            for (int r = 2; r >= 0; r--) {
                // On the final pass r is 0, and rotating by zero leaves state unchanged, so that
                // pass always takes the subtracting branch.
                if (Integer.rotateLeft(state, r & 0x1f) == state) {
                    acc -= (state + 233025975) * 265;
                } else {
                    acc ^= (salt ^ 0xde3b1b7) + Integer.rotateRight(233025975, state & 0x1f);
                }
            }

            for (int p = 0; p < 4; p++) {
                state -= Integer.lowestOneBit(state) ^ 0xde3b1b7;
            }

            // Clearing the sign bit keeps the dividend non-negative, so the remainder is 0 to 7;
            // without it a value such as -3 would give the bucket -3.
            int key = ((Integer.rotateLeft(233025975, 7) + acc ^ state) & 0x7fffffff) % 8;

            List<Integer> list = map.get(key);
            if (list == null) {
                list = new ArrayList<>();
                map.put(key, list);
            }
            // The stored value is v ^ acc, not v, so recovering an input requires the acc of the
            // same step.
            list.add(Integer.valueOf(v ^ acc));
        }
        return map;
    }

    // Produces a sequence of up to 64 longs.
    public List<Long> longSequence(int n) {
        int key = salt ^ n;
        int bits = Integer.bitCount(key);
        int acc = 233026714;
        int state = bits ^ 0xde3b49a;

        List<Long> out = new ArrayList<>();
        // The list length is n clamped to 0..64, so n = -5 gives an empty list and n = 100 gives
        // 64 entries, although key is still seeded from the unclamped n.
        int count = Math.min(64, Math.max(0, n));

        for (int i = 0; i < count; i++) {
            int j = count - 1 - i;
            int x = state - state * state;
            // Parsed as x ^ (x - j); j counts down from count - 1 to 0, so the last entry is built
            // with j = 0.
            int y = x ^ x - j;
            int e = y & 0x1f;
            // A signed comparison, so a shift that sets the top bit of acc makes the left side
            // negative and sends control to the else branch.
            if (acc << e > y) {
                acc ^= Integer.rotateRight(key, j & 0x1f) ^ salt * y;
                key = Integer.rotateLeft(acc, e) ^ salt * y;
            } else {
                y -= y >> (acc & 0x1f) ^ (y ^ acc);
            }
            acc ^= (j + y) * 183 ^ ((key | y) ^ key & 0x15b);
            state = y + ((salt | acc) ^ acc & 0x371);
            // Packed as in foldMatrix: the high word mixes a rotation of acc with state and key,
            // and the low word is acc read as unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 27) - state ^ key) << 32 ^ acc & 0xffffffffL));
        }

        return out;
    }

    // Mixes each input int into an output int.
    public int[] mixInts(int[] input) {
        int state = salt;
        int bits = Integer.bitCount(state);
        int acc = 233026299;
        int mix = bits ^ 0xde3b2fb;
        // The output has exactly one int per capped input element, and because state and mix carry
        // forward, each output depends on that element and every earlier one.
        int count = input == null ? 0 : Math.min(input.length, 32);

        int[] out = new int[count];

        for (int i = 0; i < count; i++) {
            int v = input[i];
            int current = salt;
            int t = mix ^ (mix << (acc & 0x1f) ^ (acc ^ current));
            // acc is replaced by state * salt here, so its previous value influences only t.
            acc = state * current;

            int u;
            // Addition binds tighter than &, so the low two bits of t + v pick one of the cases.
            switch (t + v & 3) {
                case 0:
                    u = t - ((current | acc) ^ acc & 0x207 ^ Integer.rotateRight(acc, state & 0x1f));
                    break;
                case 1:
                    u = t ^ (acc - acc);
                    break;
                case 2:
                    u = t ^ (state * v + (state ^ t));
                    break;
                case 3:
                    u = t + ((state ^ v) + (acc ^ v));
                    break;
                default:
                    u = Integer.bitCount(v) ^ acc;
                    break;
            }

            // The three parts are each multiplied by acc and summed into mix, joining salt, the
            // shifted mix and the element value.
            int[] parts = new int[3];
            mix = u - (Integer.rotateRight(state, u & 0x1f) + (Integer.bitCount(u) ^ acc));
            parts[0] = (salt + acc) * 151;
            parts[1] = mix >> (state & 0x1f);
            parts[2] = v + acc;
            for (int k = 0; k < 3; k++) {
                mix += parts[k] * acc;
            }
            state += mix;
            // Parsed as (rotateLeft(acc, 2) + mix) ^ state.
            out[i] = Integer.rotateLeft(acc, 2) + mix ^ state;
        }

        return out;
    }

    // Running subtraction of mixed values into longs.
    public long[] accumulateLongs(int[] values) {
        int state = salt;
        int rev = Integer.reverse(state);
        int acc = 233026801;
        int mix = rev ^ 0xde3b4f1;

        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];

        // total is a long and wraps silently on overflow, as Java long arithmetic does.
        long total = 0L;

        for (int i = 0; i < count; i++) {
            int v = values[i];
            mix += mix >>> (acc & 0x1f);
            int t = mix >>> (mix & 0x1f);
            int current = salt;
            // With a positive salt, t - salt is at least t only when the subtraction wraps below
            // Integer.MIN_VALUE, for example t = Integer.MIN_VALUE; a zero salt makes the test
            // always true.
            if (t - current >= t) {
                mix += current * state + (mix + mix) * 613;
            } else {
                state -= (t ^ current) - (t >>> (current & 0x1f));
            }
            acc = state >>> (state & 0x1f) ^ state * state;
            // out[i] holds the running total after i + 1 packed words have been subtracted: packed
            // words 5 and 3 give the outputs -5 and -8.
            total -= (long) (Integer.rotateLeft(acc, 25) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }

        return out;
    }

    // Mixes longs, walking from the end, into one long.
    public long mixLongs(long[] values) {
        int state = salt;
        int rev = Integer.reverseBytes(state);
        int acc = 233026785;
        int mix = rev ^ 0xde3b4e1;

        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            // Elements are visited from the last capped index down to 0, so the first element is
            // mixed last.
            long v = values[count - 1 - i];
            // Folds the high word into the low word: for v = 0x0000000100000002L, v >>> 32 is 1,
            // the xor gives 0x0000000100000003L, and the int cast keeps 3.
            int w = (int) (v ^ v >>> 32);

            // Shift binds tighter than !=, so mix is shifted by w's low five bits before the
            // comparison.
            if (mix << (w & 0x1f) != acc) {
                state = Integer.rotateRight(acc, salt & 0x1f) - Integer.rotateLeft(mix, salt & 0x1f);
            } else {
                acc ^= ((mix | acc) ^ mix & 0x10f) - (salt + mix) * 167;
            }
            int t = mix - (Integer.rotateRight(mix, salt & 0x1f) ^ ((acc | acc) ^ acc & 0x2f2));
            int u = (acc + t) * 907;
            acc = u ^ Integer.highestOneBit(u) ^ w * state;
            mix = t + (acc ^ salt);
            state = state - acc - (state + salt) * 777;
        }

        // Packed as in foldMatrix, with acc rotated by 23 in the high word.
        return (long) (Integer.rotateLeft(acc, 23) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    // Expands a count into a list of longs.
    public List<Long> expandLongs(int n) {
        int key = salt ^ n;
        int rev = Integer.reverse(key);
        int acc = 233026200;
        int state = rev ^ 0xde3b298;

        List<Long> out = new ArrayList<>();
        // The count is n clamped to 0..64, while key and state are seeded from the unclamped n.
        int count = Math.min(64, Math.max(0, n));

        for (int i = 0; i < count; i++) {
            // The first factor counts down from count - 1 to 0, so the multiplier of state shrinks
            // to zero on the last entry.
            int t = state - ((count - 1 - i) * state + ((state | state) ^ state & 0x30e));

            // Each of the four passes either grows t or folds the top bit of t into key, depending
            // on a signed comparison with acc.
            for (int k = 0; k < 4; k++) {
                int current = salt;
                if (((t | current) ^ t & 0x136) >= acc) {
                    t += (acc >>> (key & 0x1f)) + current * t;
                } else {
                    key += Integer.highestOneBit(t) ^ key;
                }
            }

            state = ((t | acc) ^ acc & 0x1b3) + (Integer.reverse(acc) ^ key) ^ key - key;
            // key is shifted by its own low five bits, so key = 3 gives 3 << 3 = 24.
            acc = key << (key & 0x1f);

            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 31) ^ key ^ state) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    // Generates a list of longs from a count.
    public List<Long> generateLongs(int n) {
        int key = salt ^ n;
        int state = Integer.reverse(key) ^ 0xde3b2ea;

        List<Long> out = new ArrayList<>();
        // Clamped the same way as in expandLongs; a negative n gives an empty list.
        int count = Math.min(64, Math.max(0, n));

        for (int i = 0; i < count; i++) {
            int j = count - 1 - i;

            // Runs for k = 3, 2 and 1, where Integer.highestOneBit gives 2, 2 and 1.
            for (int k = 3; k > 0; k--) {
                if ((key + 233026282) * 755 == state) {
                    key = 233026282 - j;
                } else {
                    key += Integer.highestOneBit(k) ^ key;
                }
            }

            // Parsed as ((state - key) ^ (state - constant)) minus the bit count of the constant
            // xored with the other constant.
            int t = (state - key ^ state - 233026282) - (Integer.bitCount(233026282) ^ 0xde3b2ea);
            int u = t ^ t >>> (key & 0x1f);
            state = u + (u * u + Integer.rotateRight(233026282, salt & 0x1f));

            out.add(Long.valueOf((long) (Integer.rotateLeft(233026282, 5) ^ key ^ state) << 32 ^ 233026282 & 0xffffffffL));
        }
        return out;
    }

    // Mixes two ints and folds in a gcd of values derived from them.
    public long euclidMix(int a, int b) {
        int h = a ^ b ^ salt;
        int n = Integer.bitCount(h) ^ 0xde3b329;
        int m = h ^ Integer.reverse(h) ^ (n + h) * 105;

        // The product is masked after the multiplication, so the low two bits of (m + constant) *
        // 617 select which of m or n is adjusted.
        switch ((m + 233026345) * 617 & 3) {
            case 0:
                m += m - a;
                break;
            case 1:
                n += Integer.rotateLeft(m, a & 0x1f);
                break;
            case 2:
                n ^= 0xde3b329 ^ m;
                break;
            case 3:
                n -= n * m;
                break;
            default:
                Integer.reverse(salt);
                break;
        }

        int z = m * a;
        // Three passes fold n + m into z, and each pass xors m with its own top bit before adding,
        // so m changes every round.
        for (int i = 0; i < 3; i++) {
            z ^= n + m;
            m += Integer.highestOneBit(m) ^ m;
        }
        int w = (n | z) ^ z & 0x22f;

        long gcd;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and adding at least 1
        // keeps both operands 1 or more, so the remainder never divides by zero.
        long aa = Math.abs((long) a) + (m & 0xff) + 1L;
        long bb = Math.abs((long) b) + (z & 0xff) + 1L;
        // Euclid's algorithm: for aa = 35 and bb = 21 the pairs go (21, 14), (14, 7), (7, 0),
        // giving 7; if aa < bb the first step only swaps them.
        while (true) {
            long t = aa % bb;
            aa = bb;
            bb = t;
            if (bb == 0) {
                gcd = aa;
                break;
            }
        }
        // The int on the right is sign-extended to long before the xor, so a negative mix sets the
        // upper 32 bits of the result.
        return gcd ^ (m ^ Integer.rotateLeft(z, 12) ^ w);
    }

    // Hashes a string, from its end, together with a seed.
    public int mixStringInt(String s, int seed) {
        int key = seed ^ salt;
        int bits = Integer.bitCount(key);
        int acc = 233026700;
        int state = bits ^ 0xde3b48c;

        String text = s == null ? "" : s;
        int len = Math.min(text.length(), 64);

        for (int i = 0; i < len; i++) {
            // The length is capped before the reverse walk, so a 70-character string is read from
            // index 63 down to 0 and its last six characters are ignored.
            char c = text.charAt(len - 1 - i);

            int t;
            // The character is widened to int, so the branch is chosen by a signed comparison of
            // the rotated acc with the code value.
            if (Integer.rotateLeft(acc, salt & 0x1f) > c) {
                state ^= Integer.reverseBytes(c);
                t = acc + ((acc >>> (acc & 0x1f)) + (state - c));
            } else {
                t = acc - (((key | acc) ^ key & 0x19b) - (acc >>> (c & 0x1f)));
            }

            int u = state + (Integer.rotateRight(key, state & 0x1f) + (t ^ c));
            // Parsed as c * u - key * u; both products wrap as int.
            key = c * u - key * u;
            int v = (u >> (salt & 0x1f)) - (t ^ u);
            state = u - ((v >>> (v & 0x1f)) + (u ^ v));
            acc = (key >>> (state & 0x1f)) + (v - key) ^ v;
        }

        // Rotation, xor and the final key and state together form the returned hash.
        return Integer.rotateLeft(acc, 12) ^ key ^ state;
    }

    // Mixes a single int with rotations.
    public int rotateMix(int x) {
        int rev = Integer.reverse(salt ^ x);
        int acc = 233026771;
        int state = rev ^ 0xde3b4d3;

        // Two rounds stir acc and state before x enters again through t.
        for (int k = 0; k < 2; k++) {
            acc ^= Integer.rotateLeft(acc, salt & 0x1f) + Integer.rotateLeft(state, x & 0x1f);
            state = (state + acc) * 789;
        }

        int key = salt;
        int t = acc ^ x;
        int u;
        // The wrapping product decides the branch; only the first branch alters acc and feeds
        // reverseBytes(state) into it.
        if ((t + acc) * 561 <= t) {
            acc = (acc ^ Integer.reverseBytes(state)) + (t - x);
            u = salt * t;
        } else {
            u = (acc | t) ^ acc & 0x1fe ^ (key + t) * 121;
        }

        int v = u ^ state;
        // Parsed as t ^ (rotateLeft(acc, 31) + v).
        return t ^ Integer.rotateLeft(acc, 31) + v;
    }

    // Combines two ints.
    public int combineInts(int a, int b) {
        // a and b enter h symmetrically, but a is also used alone later, so swapping the arguments
        // generally changes the result.
        int h = b ^ a ^ salt;
        int state = 0xde3b28f ^ Integer.reverseBytes(h);
        int n = (h | h) ^ h & 0x30e ^ 0xac252be1;

        int base;
        // True whenever n is non-negative and h - n does not wrap, e.g. h = 10 and n = 3 give 7 <=
        // 10.
        if (h - n <= h) {
            base = h ^ (salt + state) * 599 + Integer.rotateRight(h, h & 0x1f);
            n = Integer.highestOneBit(n) ^ base;
        } else {
            base = h - (h + a) * 913;
        }

        int shift = a & 0x1f;
        // The rotation amount comes from a's low five bits, and the low two bits of the rotated
        // state pick one of the cases.
        int x = Integer.rotateRight(state, shift) & 3;
        switch (x) {
            case 0:
                // Adding n - state to state leaves state equal to n.
                state += n - state;
                break;
            case 1:
                state -= (n | base) ^ n & 0x2c7;
                break;
            case 2:
                state -= Integer.rotateRight(state, state & 0x1f);
                break;
            case 3:
                state ^= base >>> shift;
                break;
            default:
                n -= state - salt;
                break;
        }

        int t = n + ((salt + state) * 535 + n * base);
        // Parsed as base ^ ((t ^ a) + (a + base) * 869) ^ (rotateLeft(t, 1) + state), because +
        // and * bind tighter than ^.
        return base ^ (t ^ a) + (a + base) * 869 ^ Integer.rotateLeft(t, 1) + state;
    }

    // Five-bucket histogram of a string, walked from its end.
    public int[] histogram5(String s) {
        int rev = Integer.reverseBytes(salt);
        int acc = 233026314;
        int mix = rev ^ 0xde3b30a;

        String text = s == null ? "" : s;
        int len = Math.min(text.length(), 64);
        // Five counters start at zero, so a null or empty string returns all zeros.
        int[] hist = new int[5];

        for (int i = 0; i < len; i++) {
            text.charAt(len - 1 - i);
            int t = acc + acc - (mix + acc);
            for (int k = 0; k < 4; k++) {
                // The test is parsed as ((mix | acc) ^ (mix & 0x135)) < 20, choosing on each of
                // the four passes between rotating t and rotating acc.
                t -= ((mix | acc) ^ mix & 0x135) < 20 ? Integer.rotateRight(t, acc & 0x1f)
                        : Integer.rotateRight(acc, salt & 0x1f);
            }
            acc = (Integer.reverse(acc - (t + acc) * 783) ^ mix) + (Integer.lowestOneBit(salt) ^ t);
            mix -= acc * mix ^ (t + t) * 321;
            // The masked value modulo 5 picks bucket 0 to 4, and each character adds 1 to 4, so
            // the counters sum to between len and 4 * len.
            hist[((t ^ Integer.rotateLeft(acc, 14) ^ mix) & 0x7fffffff) % 5] += (mix & 3) + 1;
        }

        return hist;
    }

    // Six-bucket histogram of a string.
    public int[] histogram6(String s) {
        int state = salt;
        int bits = Integer.bitCount(state);
        int acc = 233026057;
        int mix = bits ^ 0xde3b209;

        String text = s == null ? "" : s;
        int len = Math.min(text.length(), 64);
        int[] hist = new int[6];

        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            // Parsed as acc ^ ((state >>> shift) + ((mix | state) ^ (mix & 0x1f0))).
            int t = acc ^ (state >>> (state & 0x1f)) + ((mix | state) ^ mix & 0x1f0);
            int u = mix - ((state + mix) * 657 + (c + t) * 845) + (state + t) * 643;
            acc = t - (Integer.highestOneBit(u) ^ state);

            // Three passes either grow u from state or subtract a rotation of u from acc,
            // depending on a signed comparison.
            for (int k = 0; k < 3; k++) {
                if (((state | acc) ^ state & 0x103) >= u) {
                    u += state - salt;
                } else {
                    acc -= Integer.rotateLeft(u, salt & 0x1f);
                }
            }

            mix = acc - salt;
            // Same rule as histogram5 with six buckets: the bucket is 0 to 5, and each character
            // adds between 1 and 4.
            hist[((Integer.rotateLeft(acc, 1) ^ state ^ mix) & 0x7fffffff) % 6] += (mix & 3) + 1;
        }

        return hist;
    }

    // Fifteen-bucket histogram of a string, walked from its end.
    public int[] histogram15(String s) {
        int state = salt;
        int acc = 0xde3b1f0 ^ Integer.reverseBytes(state);

        String text = s == null ? "" : s;
        int len = Math.min(text.length(), 64);
        int[] hist = new int[15];

        for (int i = 0; i < len; i++) {
            text.charAt(len - 1 - i);
            int[] parts = new int[3];
            // Xoring state with its lowest set bit clears that bit, so state = 12 gives low = 8.
            int low = Integer.lowestOneBit(state) ^ state;
            // This sum reduces to 2 * low with int wrapping, so low = 8 gives t = 16.
            int t = low + (state - (state - low));
            parts[0] = Integer.bitCount(t) ^ state;
            int shift = t & 0x1f;
            parts[1] = t >>> shift;
            parts[2] = Integer.rotateRight(state, shift);
            // Each part is folded into t with the same multiply, so the last value of t depends on
            // all three parts in order.
            for (int k = 0; k < 3; k++) {
                t -= (parts[k] + t) * 397;
            }
            int sum = acc + state;
            int mixed = t ^ sum * 203 - Integer.rotateRight(state, state & 0x1f);
            int next = state ^ (salt + acc) * 21 - sum;
            state = next ^ next + acc;
            acc -= mixed + acc - (mixed >> (acc & 0x1f));

            // The bucket is 0 to 14, and acc's low two bits add 1 to 4, as in the other
            // histograms.
            hist[((Integer.rotateLeft(mixed, 11) ^ state ^ acc) & 0x7fffffff) % 15] += (acc & 3) + 1;
        }

        return hist;
    }

    // Transforms up to 32 bytes with a key.
    public byte[] xorBytes(byte[] data, int key) {
        int mix = key ^ salt;
        int bits = Integer.bitCount(mix);
        int acc = 233026792;
        int state = bits ^ 0xde3b4e8;

        // The output is one byte per input byte for at most 32 bytes; a null array gives an empty
        // result.
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte v = data[i];

            // Four rounds per byte advance state and acc; mix, not the key alone, enters through
            // lowestOneBit.
            for (int r = 0; r < 4; r++) {
                state -= (state >>> (state & 0x1f)) - (Integer.lowestOneBit(state) ^ mix);
                acc = (acc + state) * 263;
            }

            state -= Integer.rotateRight(acc, mix & 0x1f);
            mix ^= state;
            int rot = Integer.rotateRight(state, salt & 0x1f);
            acc = rot + (Integer.lowestOneBit(salt) ^ rot);

            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 12) - state ^ mix);
        }

        return out;
    }

    // Transforms up to 32 bytes with a value.
    public byte[] shiftBytes(byte[] data, int value) {
        int key = value ^ salt;
        int rev = Integer.reverse(key);
        int acc = 233026479;
        int state = rev ^ 0xde3b3af;

        // The output length is the capped input length, and the loop bound is taken from it.
        byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];

        for (int i = 0; i < out.length; i++) {
            byte v = data[i];
            // Parsed as (key << shift) - (Integer.reverseBytes(acc) ^ acc).
            state += (key << (salt & 0x1f)) - (Integer.reverseBytes(acc) ^ acc);
            acc ^= state + key;

            switch (Integer.rotateRight(key, state & 0x1f) & 3) {
                case 0:
                    state ^= key + key - (Integer.bitCount(key) ^ acc);
                    break;
                case 1:
                    state = key ^ state;
                    break;
                case 2:
                    Integer.rotateLeft(state, acc & 0x1f);
                    break;
                default:
                    state -= key ^ Integer.reverse(state);
                    break;
            }

            // An arithmetic shift keeps acc's sign, so a negative acc gives a negative key.
            key = acc >> (salt & 0x1f);
            // Parsed as (rotateLeft(acc, 22) - state) ^ key, then cut to its low byte.
            out[i] = (byte) (Integer.rotateLeft(acc, 22) - state ^ key);
        }

        return out;
    }

    // Counts trimmed strings, each tagged with a hex suffix.
    public Map<String, Integer> countStrings(String[] xs) {
        int state = salt;
        int rev = Integer.reverse(state);
        int acc = 233026278;
        int mix = rev ^ 0xde3b2e6;

        // Only the first 32 strings are counted; a null array gives an empty map.
        int count = xs == null ? 0 : Math.min(xs.length, 32);

        // A LinkedHashMap keeps keys in the order each one first appears.
        Map<String, Integer> tally = new LinkedHashMap<>();

        for (int i = 0; i < count; i++) {
            String o = xs[i];
            // A null element hashes as 0 and is later keyed as the empty string plus its suffix.
            int h = o == null ? 0 : o.hashCode();

            int t;
            // The low two bits of (state | h) ^ (state & 0x3a3) select how t is formed; the last
            // arm also changes state.
            switch (((state | h) ^ state & 0x3a3) & 3) {
                case 0:
                    t = state - (acc + acc ^ acc + h);
                    break;
                case 1:
                    t = state - (acc - state - (state + state) * 463);
                    break;
                case 2:
                    t = state + acc + (acc + acc);
                    break;
                default:
                    state ^= acc;
                    t = state - (Integer.bitCount(h) ^ acc);
                    break;
            }

            int u = t + (mix ^ h);
            acc += (mix + h) * 579;

            for (int r = 0; r < 2; r++) {
                if ((acc ^ acc) > 19) {
                    acc -= (mix | h) ^ mix & 0x14f;
                } else {
                    int rot = Integer.rotateRight(mix, salt & 0x1f);
                    u = Integer.rotateRight(u, mix & 0x1f) ^ rot;
                }
            }

            int w = acc ^ h;
            state = w + w;

            // The suffix is a value 0 to 31 in lowercase hex, so it is one or two digits such as
            // "1a" for 26; it depends on the position, so equal strings at different indices can
            // land under different keys.
            String prefix = (xs[i] == null ? "" : xs[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 7) - mix ^ state) & 0x1f);
            // With no separator, "a1" with suffix "f" and "a" with suffix "1f" give the same key
            // and are counted together.
            tally.put(prefix, tally.getOrDefault(prefix, 0) + 1);
        }

        return tally;
    }

    // Mixes a pair of ints.
    public int mixPair(int x, int y) {
        int[] buf = new int[2];
        int item = y ^ x ^ salt;
        int bits = Integer.bitCount(item) ^ 0xde3b441;
        int base = 233026625 + (bits >>> (x & 0x1f));

        // The two buffer slots, a rotation of item and bits * x, are folded into item in order by
        // the loop below.
        buf[0] = Integer.rotateRight(item, bits & 0x1f);
        buf[1] = bits * x;

        for (int k = 0; k < 2; k++) {
            item = (item + buf[k]) * 607 ^ bits + base;
        }

        int t = item ^ (Integer.reverseBytes(x) ^ base) - (base + bits) * 519;
        int u = base ^ x;
        int v = t + (((bits | x) ^ bits & 0x37) + (bits - x));
        // The branch depends on a signed, wrapping product u * x, so even the sign of the product
        // can flip which formula is used.
        int w = u * x > x ? u + (bits ^ Integer.reverseBytes(x) ^ (u + bits) * 875) : u + (u - salt + (bits + bits) * 213);
        int z = (x + v) * 269 + (v >>> (salt & 0x1f));

        // Parsed as v ^ (rotateLeft(w, 1) - z).
        return v ^ Integer.rotateLeft(w, 1) - z;
    }

    /**
     * Maps one int to another: key, state, t and u are derived from x, salt and constants, then
     * three passes adjust outval according to a signed comparison with reverse(t), and a rotation
     * of u is xored in at the end; the same x and salt give the same value.
     */
    public int mixSingle(int x) {
        int key = salt ^ x;
        int state = Integer.reverseBytes(key) ^ 0xde3b2c2;
        int current = salt;
        int t = key - (x + 233026242 ^ key + current);
        int u = (t >>> 2) - (233026242 >>> (t & 0x1f)) ^ 0xde3b2c2;
        int v = state - ((state | t) ^ state & 0xe2);
        int outval = v ^ current + v;

        for (int k = 3; k > 0; k--) {
            if ((Integer.reverse(t) ^ outval) > t) {
                outval = u + outval - (outval & 0xee ^ (outval | outval));
            } else {
                outval += t >> (salt & 0x1f) ^ (u ^ t);
            }
        }

        return Integer.rotateLeft(u, 19) ^ t ^ outval;
    }

    // Counts trimmed strings, each tagged with a hex suffix.
    public Map<String, Integer> countHashedStrings(String[] xs) {
        int state = salt;
        int rev = Integer.reverseBytes(state);
        int acc = 233026079;
        int mix = rev ^ 0xde3b21f;

        int count = xs == null ? 0 : Math.min(xs.length, 32);

        Map<String, Integer> tally = new LinkedHashMap<>();

        for (int i = 0; i < count; i++) {
            String word = xs[i];
            // A null element hashes as 0 and appears in its key as the empty string.
            int h = word == null ? 0 : word.hashCode();

            // Four passes each either pull state toward acc and h or reset mix from acc's lowest
            // bit and state.
            for (int rep = 0; rep < 4; rep = rep + 1) {
                if ((Integer.highestOneBit(mix) ^ acc) == 17) {
                    state -= acc - h ^ state - mix;
                } else {
                    mix = Integer.lowestOneBit(acc) ^ state;
                }
            }

            int t = mix ^ state - h + (state ^ acc);
            acc ^= state >> (state & 0x1f);

            // Two passes, rep2 = 1 then 0, compare the signed product acc * state with rep2 to
            // decide which of t or acc moves.
            for (int rep2 = 1; rep2 >= 0; rep2--) {
                if (acc * state > rep2) {
                    t += (acc << (acc & 0x1f)) + Integer.rotateRight(state, t & 0x1f);
                } else {
                    acc += (t + t) * 829 - (acc + t) * 711;
                }
            }

            mix = t + Integer.rotateLeft(state, h & 0x1f);
            state -= h + mix;

            // Keys are built as in countStrings: the trimmed text plus a 0 to 31 hex suffix,
            // counted in first-seen order.
            String key = (xs[i] == null ? "" : xs[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 13) ^ state ^ mix) & 0x1f);
            tally.put(key, tally.getOrDefault(key, 0) + 1);
        }

        return tally;
    }

    // Scrambles up to 32 bytes with a seed.
    public byte[] scrambleBytes(byte[] data, int seed) {
        int key = seed ^ salt;
        int rev = Integer.reverseBytes(key);
        int acc = 233026108;
        int state = rev ^ 0xde3b23c;

        byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];

        for (int i = 0; i < out.length; i++) {
            byte a = data[i];
            // key never changes in this method, so before byte i is mixed acc equals the starting
            // constant plus 2 * key * (i + 1), wrapping as int.
            acc += key + key;
            // The byte is sign-extended to int, so 0xFF acts as -1 and key * a becomes -key.
            int t = key * a - Integer.rotateRight(state, a & 0x1f);

            Integer.highestOneBit(a);

            // Three passes feed key, its shift by t's low bits and the current t back into t.
            for (int j = 0; j < 3; j++) {
                t ^= ((key | t) ^ key & 0x14f) + (key << (t & 0x1f));
            }

            state = (t | acc) ^ t & 0x6b ^ key - key ^ t;
            // Parsed as (rotateLeft(acc, 11) + state) ^ key, then cut to its low byte.
            out[i] = (byte) (Integer.rotateLeft(acc, 11) + state ^ key);
        }

        return out;
    }

    // Mixes up to 32 bytes with an offset.
    public byte[] mixBytes(byte[] data, int offset) {
        int key = offset ^ salt;
        int rev = Integer.reverse(key);
        int acc = 233026137;
        int state = rev ^ 0xde3b259;

        byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];

        for (int i = 0; i < out.length; i = i + 1) {
            byte v = data[i];
            // key absorbs state and the signed byte value, and doubling key keeps the earlier
            // bytes' influence in the upper bits.
            key = (state + v) * 821 + (key + key);
            // The byte is sign-extended before masking, so v = -1 gives a shift of 31 and v = -3
            // gives 29.
            int valueShift = v & 0x1f;
            int t = state + ((state >> valueShift) - Integer.rotateRight(acc, acc & 0x1f));
            int keyShift = key & 0x1f;
            acc = (acc ^ acc) - (key >> keyShift);
            int u = t - (Integer.reverse(salt) ^ t);
            state = u - (u * u ^ (salt + acc) * 59);

            // The product is masked after the multiplication, so its low two bits select the case.
            switch (acc * state & 3) {
                case 0:
                    state += Integer.rotateRight(key, state & 0x1f) - (key - acc);
                    break;
                case 1:
                    key = acc >> keyShift ^ acc - acc;
                    break;
                case 2:
                    state += (Integer.lowestOneBit(v) ^ acc) + (state >>> (acc & 0x1f));
                    break;
                case 3:
                    acc -= acc << valueShift;
                    break;
                default:
                    acc = acc * v + (Integer.bitCount(key) ^ state);
                    break;
            }

            // Parsed as (rotateLeft(acc, 16) - state) ^ key, then truncated to a byte.
            out[i] = (byte) (Integer.rotateLeft(acc, 16) - state ^ key);
        }

        return out;
    }

    // Reduces longs into one long.
    public long reduceLongs(long[] values) {
        int state = salt;
        int rev = Integer.reverseBytes(state);
        int acc = 233026620;
        int mix = rev ^ 0xde3b43c;

        // At most 32 elements are processed; a null array leaves the starting accumulators to be
        // packed.
        int count = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < count; i++) {
            long v = values[i];

            for (int r = 0; r < 2; r = (r + 1)) {
                acc = mix ^ r;
            }

            int current = salt;
            state = mix >> (current & 0x1f);
            mix = current * acc;
            acc ^= mix;

            // guard takes 3, 2 and 1; each pass either rebuilds acc from its bit reversal or sets
            // mix to state squared.
            for (int guard = 3; guard > 0; guard--) {
                if (mix - guard >= acc) {
                    acc = (acc ^ Integer.reverse(acc)) + (mix + mix);
                } else {
                    mix = state * state;
                }
            }
        }

        // Packed as in foldMatrix, with acc rotated by 7 in the high word.
        return (long) (Integer.rotateLeft(acc, 7) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns each of the first 32 values multiplied by a factor that is always positive and at
     * most 128, so signs, zeros, NaN and infinities carry through; the factor comes from state,
     * acc and scale, which advance on every element using the low 32 bits of its bit pattern.
     */
    public double[] rescaleDoubles(double[] arr) {
        int state = salt;
        int rev = Integer.reverse(state);
        int acc = 233026853;
        int scale = rev ^ 0xde3b525;

        double[] out = new double[arr == null ? 0 : Math.min(arr.length, 32)];

        for (int idx = 0; idx < out.length; idx = idx + 1) {
            // The int cast keeps the low word of the IEEE bit pattern, so 1.0, whose pattern is
            // 0x3FF0000000000000, contributes 0.
            int bits = (int) Double.doubleToLongBits(arr[idx]);
            int current = salt;
            int t = acc - (acc >> (current & 0x1f) ^ acc * current);
            // A signed comparison of current ^ t with state decides whether scale or t is
            // adjusted.
            if ((current ^ t) > state) {
                scale -= Integer.rotateRight(t, bits & 0x1f);
            } else {
                t ^= (Integer.lowestOneBit(state) ^ scale) + (state + state) * 453;
            }
            int next = salt;
            int u = t ^ (t >> (next & 0x1f)) - (bits ^ state);
            acc = u ^ ((u | state) ^ u & 0x3bb);
            state += Integer.rotateLeft(state, next & 0x1f);
            // The masked numerator is 1 to 128, and the denominator is at least 1 because scale is
            // widened to double before Math.abs, so even Integer.MIN_VALUE yields a positive
            // value.
            out[idx] = arr[idx] * (((Integer.rotateLeft(acc, 9) ^ state ^ scale) & 0x7f) + 1.0) / (Math.abs((double) scale) + 1.0);
        }

        return out;
    }

    /**
     * Scales each of the first 32 values by a positive factor at most 128, computed from acc and
     * the running u so that it changes from element to element; a null array gives an empty
     * result.
     */
    public double[] normalizeDoubles(double[] data) {
        int acc = Integer.bitCount(salt) ^ 0xde3b240;

        int count = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[count];

        for (int i = 0; i < count; i++) {
            Double.doubleToLongBits(data[i]);
            Integer.rotateRight(acc, salt & 0x1f);
            int[] parts = new int[2];
            // t starts from acc and a constant-derived xor, so on each element it carries forward
            // the previous element's acc.
            int t = acc ^ (salt ^ 0xde3b240 ^ (Integer.lowestOneBit(233026112) ^ 0xde3b240));
            parts[0] = Integer.reverse(0) ^ t;
            parts[1] = Integer.rotateLeft(233026112, salt & 0x1f);
            for (int k = 0; k < 2; k++) {
                int p = parts[k];
                t += t - p + (0 - p);
            }
            int key = salt;
            int u = key + (t ^ key);
            acc = t + (Integer.rotateLeft(u, t & 0x1f) + (salt ^ t));
            // Four passes, r from 3 down to 0, fold u into itself and subtract a rotation of u
            // from acc.
            for (int r = 3; r >= 0; r--) {
                u ^= 233026112 + u;
                acc -= (u + u) * 295 + Integer.rotateLeft(u, r & 0x1f);
            }
            // Parsed as u ^ (rotateLeft(constant, 31) - acc), masked to 0..127 plus 1, and divided
            // by |acc| + 1 computed in double, so the factor is positive and at most 128.
            out[i] = data[i] * (((u ^ Integer.rotateLeft(233026112, 31) - acc) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Multiplies each of the first 32 values by a positive factor at most 128, taken from state,
     * acc and scale; these three carry across elements and absorb each element's low 32 bits.
     */
    public double[] transformDoubles(double[] data) {
        int state = salt;
        int rev = Integer.reverse(state);
        int acc = 233026840;
        int scale = rev ^ 0xde3b518;

        double[] out = new double[data == null ? 0 : Math.min(data.length, 32)];

        for (int i = 0; i < out.length; i = i + 1) {
            int bits = (int) Double.doubleToLongBits(data[i]);

            // The test is parsed as ((scale | acc) ^ (scale & 0x3c3)) > scale and picks between
            // rebuilding scale and resetting acc.
            if (((scale | acc) ^ scale & 0x3c3) > scale) {
                int t = scale ^ (Integer.reverse(state) ^ state);
                scale = t - ((Integer.highestOneBit(bits) ^ acc) + (t + t) * 701);
            } else {
                acc = Integer.highestOneBit(state) ^ state;
            }

            int u = scale ^ (bits + acc ^ state + acc);
            state -= ((acc | salt) ^ acc & 0xce) - Integer.rotateLeft(acc, salt & 0x1f);
            acc += (state + salt) * 5 - u * salt;
            int v = u ^ Integer.rotateRight(state, salt & 0x1f);
            int w = state * acc;
            scale = v + (state ^ acc ^ v + state) - w + w;

            // The factor has the same form as in rescaleDoubles, so a value's sign is kept and its
            // magnitude grows by at most 128 times.
            out[i] = data[i] * (((Integer.rotateLeft(acc, 13) - scale ^ state) & 0x7f) + 1.0) / (Math.abs((double) scale) + 1.0);
        }

        return out;
    }

    /**
     * Weights each of the first 32 values by a positive factor at most 128, derived from state,
     * acc and scale, which are updated on each element using the low 32 bits of its bit pattern.
     */
    public double[] weightDoubles(double[] data) {
        int state = salt;
        int bits = Integer.bitCount(state);
        int acc = 233026576;
        int scale = bits ^ 0xde3b410;

        double[] out = new double[data == null ? 0 : Math.min(data.length, 32)];

        for (int i = 0; i < out.length; i = i + 1) {
            int raw = (int) Double.doubleToLongBits(data[i]);

            int t;
            // The first branch builds t from scale, acc and state; the second also uses the
            // element's raw bits.
            if (Integer.rotateLeft(state, scale & 0x1f) >= acc) {
                t = scale * acc ^ (state + acc) * 465 ^ acc;
                Integer.highestOneBit(t);
            } else {
                t = acc ^ raw ^ state + raw;
            }

            if ((salt + state) * 291 != 23) {
                t += ((t | t) ^ t & 0x3bb) - raw * state;
            } else {
                Integer.rotateLeft(state, 1);
            }

            scale = state * t - (salt ^ state);
            acc = t + (Integer.bitCount(scale) ^ scale) - (scale - state);

            // The same bounded positive factor as in the other double methods, so zero stays zero
            // and NaN stays NaN.
            out[i] = data[i] * (((Integer.rotateLeft(acc, 8) - scale ^ state) & 0x7f) + 1.0) / (Math.abs((double) scale) + 1.0);
        }

        return out;
    }

    /**
     * Scales each of the first 32 values by a positive factor at most 128; the case selected for
     * each element depends on the lowest set bit of its low 32 bits.
     */
    public double[] scaleDoubles(double[] data) {
        int state = salt;
        int rev = Integer.reverse(state);
        int acc = 233026210;
        int scale = rev ^ 0xde3b2a2;

        double[] out = new double[data == null ? 0 : Math.min(data.length, 32)];

        for (int i = 0; i < out.length; i = i + 1) {
            int bits = (int) Double.doubleToLongBits(data[i]);
            // Parsed as state ^ (((state | acc) ^ (state & 0x28)) - (scale + scale) * 79).
            int t = state ^ ((state | acc) ^ state & 0x28) - (scale + scale) * 79;

            // Of the element bits only the lowest set bit enters the selector, so for the many
            // values whose low word is zero, such as 1.0, it depends on t alone.
            switch ((Integer.lowestOneBit(bits) ^ t) & 3) {
                case 0:
                    acc -= (acc | t) ^ acc & 0x36;
                    break;
                case 1:
                    t -= scale << (bits & 0x1f);
                    break;
                case 2:
                    scale += acc + t ^ t - salt;
                    break;
                default:
                    scale ^= Integer.rotateLeft(acc, acc & 0x1f) - (scale - bits);
                    break;
            }

            int rot = Integer.rotateLeft(acc, salt & 0x1f);
            state = t + (Integer.rotateRight(scale, bits & 0x1f) ^ rot);
            acc ^= state >>> (scale & 0x1f);

            // Scale factor as in the other double methods: 1 to 128 divided by at least 1.
            out[i] = data[i] * (((Integer.rotateLeft(acc, 3) ^ state ^ scale) & 0x7f) + 1.0) / (Math.abs((double) scale) + 1.0);
        }

        return out;
    }

    // Blends two ints.
    public int blendInts(int x, int y) {
        int h = x ^ y ^ salt;
        int bits = 0xde3b198 ^ Integer.bitCount(h);
        int key = salt;
        int t = Integer.highestOneBit(key) ^ h ^ bits - key;
        int twice = h + h;
        int u = bits ^ twice * 601 - Integer.rotateRight(h, h & 0x1f);
        int current = salt;
        // With a positive salt, t - salt exceeds t only when the subtraction wraps below
        // Integer.MIN_VALUE.
        if (t - current > t) {
            t ^= t * current;
            u ^= (t | h) ^ t & 0x2bb;
        } else {
            h ^= twice - (h ^ current);
        }
        // The signed, wrapping product salt * t decides whether u or h is adjusted.
        if (current * t >= h) {
            u += t - u;
        } else {
            h -= h + t - Integer.rotateLeft(u, h & 0x1f);
        }
        int v = t ^ t - t;
        int w = v - u ^ (Integer.highestOneBit(salt) ^ v);
        // Parsed as h ^ (rotateLeft(v, 6) - w).
        return h ^ Integer.rotateLeft(v, 6) - w;
    }

    // Hashes a string, from its end, together with a seed.
    public int foldStringInt(String s, int seed) {
        int key = seed ^ salt;
        int rev = Integer.reverseBytes(key);
        int acc = 233026482;
        int state = rev ^ 0xde3b3b2;

        String text = s == null ? "" : s;
        int len = Math.min(text.length(), 64);

        for (int i = 0; i < len; i++) {
            // Capped at 64 characters before the reverse walk, so the character at index 63 is
            // processed first.
            char c = text.charAt(len - 1 - i);
            for (int k = 0; k >= 0; k--) {
                state += (state + acc) * 269 ^ acc * acc;
                acc -= acc + k;
            }
            int current = salt;
            acc += acc + current - (acc ^ current);
            key = key - (key + c ^ (state + key) * 841) + (Integer.highestOneBit(current) ^ state ^ (acc ^ c));
            // Three passes fold the character into state and rebuild acc from state shifted right
            // without sign by 0, 1 and 2 bits.
            for (int k = 0; k < 3; k++) {
                state ^= (acc + c) * 295;
                acc = (state >>> (k & 0x1f)) - ((salt | state) ^ state & 0xe4);
            }
        }

        // The rotated acc, key and state together form the hash.
        return Integer.rotateLeft(acc, 20) ^ key ^ state;
    }

    // Shuffles a single int.
    public int shuffleInt(int x) {
        int key = salt ^ x;
        int bits = Integer.bitCount(key);
        int acc = 233026859;
        int state = bits ^ 0xde3b52b;

        for (int r = 2; r >= 0; r--) {
            // state * state wraps as int, so a large state can give a negative product and take
            // the else branch.
            if (state * state > 31) {
                acc += key + state;
            } else {
                state -= key + r;
            }
        }

        int t = key + Integer.rotateRight(state, salt & 0x1f);
        int u = acc ^ ((acc | x) ^ acc & 0x307);
        int v = u ^ (t ^ u);
        int w = t ^ (salt ^ v);
        int z;
        // A signed comparison with x chooses how z is formed; the first branch also rewrites w.
        if (((v | x) ^ v & 0xd2) < x) {
            w ^= Integer.lowestOneBit(v) ^ w;
            z = v + ((w | x) ^ w & 0x319 ^ ((w | state) ^ w & 0x309));
        } else {
            z = v - ((w | x) ^ w & 0x39a);
        }
        // Parsed as (rotateLeft(z - (w - x + x * w), 4) + state) ^ w.
        return Integer.rotateLeft(z - (w - x + x * w), 4) + state ^ w;
    }

    // Deterministic string encode into printable characters.
    public String encodeSymbols(String s) {
        int state = salt;
        int rev = Integer.reverseBytes(state);
        int acc = 233026743;
        int mix = rev ^ 0xde3b4b7;

        String text = s == null ? "" : s;
        // As in encodeText, null reads as empty and at most 64 characters each produce one output
        // character.
        int len = Math.min(text.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int current = salt;
            int t = (mix ^ current) + (state ^ current);
            mix = (t + c) * 281;
            Integer.reverseBytes(t);
            // Four passes rebuild mix from its own bits, acc and salt; acc does not change inside
            // this loop.
            for (int k = 0; k < 4; k++) {
                mix = (mix & 0xc0 ^ (mix | acc)) - salt * acc;
            }
            state = mix - c ^ Integer.rotateRight(mix, acc & 0x1f);
            if ((Integer.highestOneBit(salt) ^ acc) != 15) {
                mix -= mix - salt;
                state += Integer.bitCount(c) ^ acc ^ (state + acc) * 921;
            } else {
                acc -= salt ^ acc;
            }
            // The masked value 0 to 63 plus 32 keeps each output character in the printable range
            // 32 to 95.
            sb.append((char) (((Integer.rotateLeft(acc, 3) + mix ^ state) & 0x3f) + 32));
        }

        return sb.toString();
    }

    // Mixes an int after passing it through MixingHasher.
    public int chainMix(int x) {
        // A new MixingHasher is built on every call, and x reaches the later steps only through
        // its mixInt result.
        int base = new MixingHasher().mixInt(x);
        int key = salt ^ base;
        int state = Integer.reverse(key) ^ 0xde3b3ff;
        int t = key ^ 233026559 * base;
        for (int k = 0; k < 2; k++) {
            state = salt * t;
        }
        int u = state ^ (salt ^ 0xde3b3ff);
        int v = u - (u + 233026559);
        int w = 233026559 - ((v ^ t) + (t + t));
        // The rotation amount for w comes from base's low five bits, and the rotated sum is xored
        // with t and v.
        return Integer.rotateLeft(w + (t + base - Integer.rotateRight(w, base & 0x1f)), 12) ^ t ^ v;
    }

    // Running xor of mixed values into longs.
    public long[] xorAccumulate(int[] values) {
        int state = salt;
        int rev = Integer.reverseBytes(state);
        int acc = 233026418;
        int mix = rev ^ 0xde3b372;

        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];

        // The running total is combined by xor, so it cannot overflow, and out[i] is the xor of
        // the first i + 1 packed words.
        long total = 0L;

        for (int i = 0; i < count; i++) {
            int v = values[i];
            Integer.reverse(salt);
            for (int k = 0; k < 2; k++) {
                mix -= (state | state) ^ state & 0x18c;
            }
            mix = mix + acc + (Integer.lowestOneBit(acc) ^ state ^ (acc ^ state));
            // An unsigned shift by the element's low five bits makes state non-negative unless the
            // shift is 0.
            state >>>= v & 0x1f;
            for (int k = 0; k < 2; k++) {
                state ^= Integer.rotateRight(state, acc & 0x1f) - (mix & 0xdf ^ (mix | acc));
                acc += (acc | acc) ^ acc & 0xaf;
            }
            // Packed as in foldMatrix: if the packed words are 6 and then 3, the outputs are 6 and
            // 5.
            total ^= (long) (Integer.rotateLeft(acc, 28) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }

        return out;
    }

    // Folds longs, walking from the end, into one long.
    public long foldLongs(long[] values) {
        int state = salt;
        int acc = Integer.reverseBytes(state) ^ 0xde3b285;

        int count = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < count; i++) {
            // Walks from the last capped element down to the first.
            long v = values[count - 1 - i];
            // Folds the high word into the low word, as in mixLongs.
            int folded = (int) (v ^ v >>> 32);
            acc += acc * acc;
            int t = state + ((state << 5) - (acc + folded) * 271);
            // Only when acc shifted left by 5 equals the folded value is acc rebuilt; otherwise t
            // drops by a constant.
            if (acc << 5 == folded) {
                int u = acc ^ (0xde3b285 ^ t ^ t + acc);
                acc = u - u * t;
            } else {
                t -= 233026180;
            }
            state = t - (t - 233026181 - (folded + 233026181) * 329);
        }

        // The high word combines a rotated constant with acc and state.
        return (long) (Integer.rotateLeft(233026181, 9) - acc ^ state) << 32 ^ 233026181 & 0xffffffffL;
    }

    // Returns the last index whose mixed value equals the target, or -1.
    public int findMatchIndex(int[] values, int target) {
        int key = salt ^ target;
        int rev = Integer.reverseBytes(key);
        int acc = 233025945;
        int state = rev ^ 0xde3b199;

        int count = values == null ? 0 : Math.min(values.length, 32);
        // found stays -1 when the array is null, empty, or nothing matches; only indices 0 to 31
        // can be returned.
        int found = -1;

        for (int i = 0; i < count; i++) {
            int v = values[i];
            int current = salt;
            acc -= acc + current;

            // Addition binds tighter than &, so the low two bits of state + acc pick the case.
            switch (state + acc & 3) {
                case 0:
                    key -= ((state | v) ^ state & 0x352) - Integer.rotateLeft(acc, state & 0x1f);
                    break;
                case 1:
                    key ^= key << (current & 0x1f);
                    break;
                case 2:
                    acc *= state;
                    break;
                case 3:
                    key ^= Integer.rotateLeft(key, v & 0x1f);
                    break;
                default:
                    key -= key ^ v;
                    break;
            }

            state += (Integer.reverse(salt) ^ acc) - Integer.rotateRight(acc, salt & 0x1f);
            // Three passes fold the element value into state through acc + v.
            for (int k = 0; k < 3; k++) {
                int t = state ^ (acc + v) * 761;
                state = t + ((t | t) ^ t & 0x4f);
            }
            int next = salt;
            int u = key ^ ((key | next) ^ key & 0x39e);
            key = u ^ (state - next ^ (u + state) * 735);
            // Matches are recorded without leaving the loop, so the last matching index wins:
            // matches at 2 and 5 return 5.
            if ((Integer.rotateLeft(acc, 3) ^ key ^ state) == target) {
                found = i;
            }
        }

        return found;
    }

    // Running subtraction of mixed values into longs.
    public long[] mixAccumulate(int[] values) {
        int state = salt;
        int rev = Integer.reverse(state);
        int acc = 233026113;
        int mix = rev ^ 0xde3b241;

        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];

        long total = 0L;

        for (int i = 0; i < count; i++) {
            int v = values[i];
            int current = salt;
            int t;
            // acc is shifted without sign before a signed comparison, so a negative mix sends
            // every shift to the first branch.
            if (acc >>> (current & 0x1f) >= mix) {
                t = mix + mix;
                acc ^= state + t - current * acc;
            } else {
                t = mix + Integer.rotateLeft(state, current & 0x1f);
            }
            int next = salt;
            int u = (t + next) * 117 + (t >> (t & 0x1f));
            int w = t - next;

            // Parsed as (acc >> (v & 0x1f)) & 3, so the element value chooses how far acc is
            // shifted before its low two bits pick the case.
            switch (acc >> (v & 0x1f) & 3) {
                case 0:
                    w ^= Integer.rotateLeft(acc, u & 0x1f);
                    break;
                case 1:
                    w = (w ^ w) + u * u;
                    break;
                case 2:
                    w ^= u + acc - ((next | w) ^ w & 0x263);
                    break;
                default:
                    acc += acc * w - next * acc;
                    break;
            }

            mix = w + ((Integer.reverseBytes(acc) ^ w) + (acc - w));
            state = u - (v + u) * 561;
            // As in accumulateLongs, each packed word is subtracted from a wrapping long total,
            // and out[i] holds the total after element i.
            total -= (long) (Integer.rotateLeft(acc, 8) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }

        return out;
    }

    // Folds a matrix into a long, walking each row from its start.
    public long foldMatrixForward(int[][] grid) {
        int state = salt;
        int bits = Integer.bitCount(state);
        int acc = 233026474;
        int mix = bits ^ 0xde3b3aa;

        // Same caps as foldMatrix: at most 16 rows and 16 columns, and null rows are skipped.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Columns are read from 0 upward, so cells beyond index 15 are ignored.
                int v = grid[r][c];
                int t = mix ^ ((acc | mix) ^ acc & 0x213);
                int u;
                // x ^ t differs from t exactly when x is non-zero, so this branch is taken for
                // every non-zero salt.
                if ((Integer.reverseBytes(salt) ^ t) != t) {
                    u = state - ((acc + v) * 255 ^ (Integer.lowestOneBit(salt) ^ state));
                    t = (t + t) * 717 + (salt + t);
                } else {
                    u = state - (Integer.reverse(state) ^ state);
                }

                switch ((t ^ v) & 3) {
                    case 0:
                        u += u;
                        break;
                    case 1:
                        acc ^= salt ^ acc ^ t - salt;
                        break;
                    case 2:
                        t ^= Integer.reverse(acc);
                        break;
                    default:
                        acc ^= Integer.rotateRight(t, t & 0x1f) ^ (u + acc) * 649;
                        break;
                }

                int w = t + ((acc >>> (u & 0x1f)) - (Integer.highestOneBit(salt) ^ acc));
                // Subtracting acc - v from acc leaves acc equal to the cell value.
                acc -= acc - v;
                state = u + ((u ^ u) - (acc + salt) * 427);
                mix = w - ((w + w) * 893 - (acc - salt));
            }
        }
        // Packed as in foldMatrix, with acc rotated by 19 in the high word.
        return (long) (Integer.rotateLeft(acc, 19) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    // Mixes two ints and folds in a gcd of values derived from them.
    public long gcdMix(int a, int b) {
        int h = a ^ b ^ salt;
        int state = Integer.reverseBytes(h) ^ 0xde3b235;
        int current = salt;
        int n = 233026101 + (state - current);
        int m = state ^ (n + a) * 5 + (state + state) * 861;

        switch ((n ^ n) & 3) {
            case 0:
                h *= h;
                break;
            case 1:
                n -= h ^ n ^ n - m;
                break;
            case 2:
                n ^= Integer.lowestOneBit(current) ^ m;
                break;
            case 3:
                h -= Integer.highestOneBit(n) ^ m;
                break;
            default:
                n = n & 0x43 ^ (n | m);
                break;
        }

        // t combines h with n * a, and both are wrapping int products.
        int t = h - n * a;
        for (int k = 0; k < 2; k++) {
            m += n * m + Integer.rotateLeft(t, salt & 0x1f);
        }
        // Parsed as t ^ ((Integer.reverse(a) ^ t) - rotateRight(t, salt & 0x1f)).
        int u = t ^ (Integer.reverse(a) ^ t) - Integer.rotateRight(t, salt & 0x1f);

        long gcd;
        // As in euclidMix, widening before Math.abs and adding 1 keep both operands at 1 or more,
        // so Integer.MIN_VALUE inputs cannot cause overflow or a zero divisor.
        long aa = Math.abs((long) a) + (u & 0xff) + 1L;
        long bb = Math.abs((long) b) + (n & 0xff) + 1L;
        // Euclid's loop: for aa = 12 and bb = 18 the pairs go (18, 12), (12, 6), (6, 0), giving 6.
        while (true) {
            long r = aa % bb;
            aa = bb;
            bb = r;
            if (bb == 0) {
                gcd = aa;
                break;
            }
        }
        // The int mix is sign-extended before the xor, so when it is negative the gcd's upper bits
        // are flipped.
        return gcd ^ (u ^ Integer.rotateLeft(n, 5) ^ m);
    }
}
