/*
 * Derives integers, longs, doubles, strings, lists and maps from caller input by running it
 * through integer bit-mixing rounds (xor, shifts, rotations, byte and bit reversal, odd
 * multipliers) seeded from the public state field. Each method works alone: it copies state into
 * locals, walks a capped prefix of its input (64 chars, 32 array elements, 16x16 grid cells or 64
 * list entries), and ends by packing or bucketing the final mix. None of the methods writes state
 * or any field, so equal state and equal arguments always give equal results. Null inputs are
 * treated as empty wherever a null check appears. chainMix is the only method that calls another
 * class.
 */
package app.hash74;

import app.hash68.StateMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A hasher that uses nested loops and diverse mixing operations.
 */
public final class MixingHasher3 {
    public final long salt;
    /**
     * Seed read by every method and assigned nowhere in this class, so it stays at 973463 unless a
     * caller sets it; because it is public and mutable, setting it between calls changes every
     * later result.
     */
    public int state = 973463;

    public MixingHasher3() {
        salt = 427474552L;
    }

    /**
     * Returns a 32-bit mix of value and state, with no side effects; a two-round loop may multiply
     * z or rebuild acc before the final fold.
     */
    public int mixValue(int value) {
        int x = value ^ state;
        int acc = 427474868;
        // Combines the bit reversal of value^state with the top set bit of the raw value; for
        // value 0, highestOneBit gives 0, so only the reversed part remains.
        int z = (Integer.reverse(x) ^ 0x197abfb4) + (Integer.highestOneBit(value) ^ x);
        // Counts down, so the comparison shifts z by 1 and then by 0; both shift counts stay below
        // 32.
        for (int round = 1; round >= 0; round--) {
            if (z << (round & 31) == acc) {
                z *= x;
            } else {
                acc = state + z - (acc ^ z);
            }
        }
        // Masking with 31 keeps the shift count in the 0..31 range that int shifts use, which Java
        // would also apply on its own.
        int sum = z + acc + (x << (acc & 31));
        int mixed = sum - (Integer.bitCount(value) ^ sum);
        int w = z - (value + z - Integer.rotateLeft(mixed, mixed & 31));
        // Operator precedence gives ((w + x) * 629) ^ mixed first, then the rotate by 11, and
        // finally xor with x and w.
        return Integer.rotateLeft((w + x) * 629 ^ mixed, 11) ^ x ^ w;
    }

    /**
     * Mixes both ints with state, then runs Euclid's algorithm on the two absolute values, each
     * nudged upward by a byte taken from the mix, and folds the GCD into the result.
     */
    public long combineLongs(int left, int right) {
        int x = left ^ right ^ state;
        int acc = 427474635;
        int s1 = Integer.reverse(x) ^ 0x197abecb;
        int base = x + (Integer.reverse(state) ^ s1);
        for (int round = 0; round < 2; round++) {
            acc += Integer.reverseBytes(acc) ^ acc;
            s1 += base >>> (acc & 31);
        }
        int t = acc - (s1 - left + (base ^ base));
        int mixed = base + ((s1 | t) ^ t & 0x2ae ^ Integer.rotateRight(s1, t & 31));
        int tail = state + mixed ^ ((t | state) ^ t & 0x110 ^ Integer.lowestOneBit(t));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and adding at least 1
        // keeps both operands nonzero. Example: left = -12 with mixed & 0xff = 5 gives 12 + 5 + 1
        // = 18.
        long gcdLeft = Math.abs((long) left) + (mixed & 0xff) + 1L;
        long gcdRight = Math.abs((long) right) + (t & 0xff) + 1L;
        // Euclid's loop: with 18 and 12 it goes 18%12=6, then 12%6=0, and leaves 6 in gcdLeft. It
        // always ends because the remainder strictly shrinks.
        while (gcdRight != 0L) {
            long rem = gcdLeft % gcdRight;
            gcdLeft = gcdRight;
            gcdRight = rem;
        }
        // The int expression is sign-extended when xored with the long. A negative mix therefore
        // flips all of the upper 32 bits, while a non-negative mix leaves the GCD's upper bits
        // untouched.
        return gcdLeft ^ (mixed ^ Integer.rotateLeft(t, 15) ^ tail);
    }

    /**
     * Walks the first 64 characters from last to first and appends each one to a growing chunk.
     * The chunk is closed whenever a bit of the evolving mix is clear, so joining the returned
     * pieces gives that prefix reversed.
     */
    public List<String> chunkByBits(String input) {
        // A null input becomes an empty string, so the loop is skipped and an empty list comes
        // back.
        String value = input == null ? "" : input;
        int acc = 427475259;
        int x = Integer.reverseBytes(state) ^ 0x197ac13b;
        int len = Math.min(value.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Reads index len-1-i, which covers indices len-1 down to 0; for "abc" the characters
            // are seen as c, b, a.
            char ch = value.charAt(len - 1 - i);
            int s = state & 31;
            int spread = x + Integer.rotateRight(x, s);
            for (int j = 0; j < 2; j++) {
                acc ^= Integer.rotateLeft(acc, s) + spread * acc;
            }
            acc += Integer.rotateLeft(state, s) ^ (spread ^ acc);
            int t = spread ^ state * spread;
            for (int round = 0; round < 2; round++) {
                if ((state ^ acc) != t) {
                    t = (state | ch) ^ state & 0x2a;
                } else {
                    acc ^= state + t;
                }
            }
            x = ((t ^ (Integer.reverse(t) ^ acc)) + ch) * 597;
            cur.append(ch);
            // Precedence groups this as ((rotateLeft(acc, 6) + x) ^ state) & 2, so a chunk ends
            // when bit 1 of that value is zero.
            if (((Integer.rotateLeft(acc, 6) + x ^ state) & 2) == 0) {
                result.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Adds any trailing characters that did not reach a boundary, so no character is dropped
        // and no empty chunk is ever added.
        if (cur.length() > 0) {
            result.add(cur.toString());
        }
        return result;
    }

    /**
     * Produces one long per input element (at most 32) as a running total. Each step subtracts a
     * freshly mixed 64-bit value from the sum and stores the new sum.
     */
    public long[] accumulateLongs(int[] values) {
        int st = state;
        int acc = 427474917;
        int x = Integer.reverse(st) ^ 0x197abfe5;
        // A null array gives a zero-length result; longer arrays are cut to their first 32
        // elements.
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[len];
        long sum = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = st ^ acc - x - (Integer.lowestOneBit(st) ^ acc);
            for (int round = 0; round < 4; round++) {
                if ((Integer.reverse(x) ^ x) != acc) {
                    t += (t + acc) * 529 + x * t;
                } else {
                    acc -= acc - state;
                }
            }
            // Addition binds tighter than &, so this is (t + state) & 3, which picks one of four
            // cases by its low two bits.
            switch (t + state & 3) {
                case 0:
                    acc = Integer.rotateLeft(x, x & 31) - (acc ^ x);
                    break;
                case 1:
                    x = (x | acc) ^ x & 0x145;
                    break;
                case 2:
                    Integer.rotateRight(x, v & 31);
                    break;
                case 3:
                    break;
                default:
                    acc ^= x - acc;
                    break;
            }
            Integer.reverse(state);
            st = (acc + acc) * 987;
            acc += x ^ acc ^ (st + x) * 431;
            // Parses as sum -= ((long) mix << 32) ^ (acc & 0xffffffffL): the mixed int fills the
            // upper half and acc, zero-extended, fills the lower half. Overflow of sum wraps
            // silently.
            sum -= (long) (Integer.rotateLeft(acc, 12) + x ^ st) << 32 ^ acc & 0xffffffffL;
            // Each slot holds the total after i+1 steps, so result[i] depends on every earlier
            // element's mixing.
            result[i] = sum;
        }
        return result;
    }

    /**
     * Counts weighted hits into 10 buckets. Each of the first 64 characters adds 1 to 4 to one
     * bucket, so the bucket sum lies between len and 4*len.
     */
    public int[] histogramChars(String input) {
        String value = input == null ? "" : input;
        int st = state;
        int x = 427474573;
        int y = Integer.reverse(st) ^ 0x197abe8d;
        int len = Math.min(value.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < len; i++) {
            char ch = value.charAt(i);
            for (int j = 0; j < 4; j++) {
                // Precedence gives x += (x + y) ^ (x * ch); the character value enters through the
                // product on each of the four rounds.
                x += x + y ^ x * ch;
                y ^= state ^ x ^ (st + y) * 913;
            }
            int h = y & 0x11c ^ (y | st) ^ x - st;
            for (int round = 3; round > 0; round--) {
                if (((st | h) ^ st & 0x273) != round) {
                    h += (st + h) * 225 ^ (h ^ x);
                } else {
                    h ^= st + st;
                }
            }
            st -= st ^ x ^ x * h;
            y = h - (h >> (x & 31));
            // Clearing the sign bit keeps the remainder in 0..9. Example: a mixed value of -7
            // becomes 0x7ffffff9 = 2147483641, which lands in bucket 1, and (y & 3) + 1 picks the
            // weight.
            buckets[((Integer.rotateLeft(x, 25) - y ^ st) & 0x7fffffff) % 10] += (y & 3) + 1;
        }
        return buckets;
    }

    /**
     * Recomputes a mixed value for each of the first 32 elements and compares it with target;
     * returns -1 for null, empty or no match.
     */
    public int indexOfMixed(int[] values, int target) {
        int x = state ^ target;
        int acc = 427474963;
        int y = Integer.bitCount(x) ^ 0x197ac013;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < n; i++) {
            int candidate = values[i];
            for (int round = 2; round > 0; round--) {
                int step = acc - (Integer.highestOneBit(y) ^ x);
                acc = step + Integer.rotateRight(step, round & 31);
            }
            x = Integer.reverse(x) ^ y;
            int t = x >> (y & 31) ^ x - y;
            acc = t - candidate - (t >>> (x & 31));
            // The match is tested against target itself, not against the mixed target held in x.
            if ((Integer.rotateLeft(acc, 10) ^ x ^ y) == target) {
                // Later matches overwrite earlier ones, so the highest matching index is returned.
                result = i;
            }
        }
        return result;
    }

    /**
     * Returns a new array of the first 32 values, each multiplied by a factor from 1 to 128 and
     * divided by |y| + 1, with both derived from the value's raw bits and the running mix.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = 427475151;
        int y = Integer.reverseBytes(state) ^ 0x197ac0cf;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps only the low 32 bits of the IEEE 754 bit pattern; for 1.0 those
            // bits are all zero, so idx becomes 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int idx = bits & 31;
            int x = Integer.rotateLeft(y, idx);
            switch (acc << (state & 31) & 3) {
                case 0:
                    x ^= x >> (y & 31);
                    break;
                case 1:
                    y += (state | y) ^ y & 0x205;
                    break;
                case 2:
                    x -= Integer.rotateLeft(x, y & 31);
                    break;
                case 3:
                    y -= (x + y) * 897 ^ ((acc | y) ^ acc & 0x1f0);
                    break;
                default:
                    acc -= (state + y) * 849 - (y + x);
                    break;
            }
            int t = y + (Integer.rotateRight(acc, idx) - (state ^ acc));
            for (int step = 0; step < 1; step++) {
                x -= t * acc + ((t | bits) ^ t & 0x2eb);
                t ^= acc - step ^ acc + acc;
            }
            int mix = x + (acc + t) * 573;
            y = t ^ mix + t;
            acc = y ^ y;
            // The numerator factor is ((...) & 0x7f) + 1.0, which lies in 1..128, and the
            // denominator is at least 1.0. Example: value 2.0 with masked 3 and y = -1 gives 2*4/2
            // = 4.0. NaN and infinities pass through by IEEE rules.
            result[i] = values[i] * (((mix ^ Integer.rotateLeft(acc, 2) + y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return result;
    }

    /**
     * Emits up to 64 longs whose upper halves come from a per-index mix of count and state.
     */
    public List<Long> sequenceLongs(int count) {
        int x = state ^ count;
        int y = Integer.bitCount(x) ^ 0x197abf61;
        List<Long> list = new ArrayList<>();
        // Clamps the length to 0..64: count = 100 yields 64 elements and count = -3 yields an
        // empty list, while the raw count still feeds x.
        int len = Math.min(64, Math.max(0, count));
        for (int i = 0; i < len; i++) {
            y += y ^ i;
            int t = x ^ (state + 427474785) * 595;
            switch (Integer.rotateLeft(427474785, t & 31) & 3) {
                case 0:
                    t ^= 427474785 << (y & 31);
                    break;
                case 1:
                    t += Integer.rotateLeft(t, y & 31) - (t >>> (i & 31));
                    break;
                case 2:
                    y -= y ^ 0x197abf61;
                    break;
                default:
                    y += y ^ y ^ state * t;
                    break;
            }
            x = (427474785 + i) * 561 - (t + y);
            // Packs the mixed int into the upper 32 bits. The lower 32 bits are the constant
            // 427474785 for every element, so elements differ only in their upper halves.
            list.add((long) (Integer.rotateLeft(427474785, 9) - y ^ x) << 32 ^ 427474785 & 0xffffffffL);
        }
        return list;
    }

    /**
     * Sorts up to 32 values into buckets 0..9 chosen by the mix and stores each value xored with
     * the current x, not the raw value.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
        int st = state;
        int acc = 427474947;
        int x = Integer.reverseBytes(st) ^ 0x197ac003;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // The TreeMap returns its keys in ascending bucket order; buckets that nothing hit are
        // absent rather than empty.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Precedence gives (st >> (st & 31)) & 3; cases 1 and 2 leave acc and x unchanged for
            // that element.
            switch (st >> (st & 31) & 3) {
                case 0:
                    acc -= Integer.highestOneBit(st) ^ acc;
                    break;
                case 1:
                case 2:
                    break;
                case 3:
                    x -= x >> (state & 31) ^ (acc + v) * 65;
                    break;
                default:
                    acc += st ^ Integer.lowestOneBit(st);
                    break;
            }
            st = (acc | x) ^ acc & 0x3c2;
            acc += st + st + (Integer.reverseBytes(st) ^ x);
            // Clearing the sign bit before % 10 keeps the key in 0..9.
            int li = ((Integer.rotateLeft(acc, 28) ^ st ^ x) & 0x7fffffff) % 10;
            List<Integer> idxList = map.get(li);
            if (idxList == null) {
                idxList = new ArrayList<>();
                map.put(li, idxList);
            }
            // Every list keeps the order in which its elements were met; to recover a stored value
            // you need the x of that step.
            idxList.add(v ^ x);
        }
        return map;
    }

    /**
     * Same reverse-order chunking as chunkByBits, but with its own mix and boundary test, and the
     * chunks come back as an array.
     */
    public String[] splitChunks(String input) {
        String value = input == null ? "" : input;
        int st = state;
        int acc = 427475289;
        int x = Integer.bitCount(st) ^ 0x197ac159;
        int len = Math.min(value.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = value.charAt(len - 1 - i);
            int h = x ^ (x >> (x & 31)) + ((x | x) ^ x & 0x62);
            // The branch depends on the character, so st changes only on the first path, while x
            // is rebuilt on both.
            if (st + ch < acc) {
                st ^= h;
                x = h ^ (st + ch) * 723;
            } else {
                x = h + (st - ch);
            }
            acc = acc - (st ^ st) + st - (st ^ ch) - st + st * ch;
            cur.append(ch);
            // A boundary needs the low three bits of ((rotateLeft(acc, 8) - x) ^ st) to be zero.
            if (((Integer.rotateLeft(acc, 8) - x ^ st) & 7) == 0) {
                result.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            result.add(cur.toString());
        }
        // Passing an empty array lets toArray allocate a new array of the right size; empty input
        // yields a zero-length array.
        return result.toArray(new String[0]);
    }

    /**
     * Returns an int array as long as the first 32 elements, with each slot taken from the st, x
     * and acc chain after that many steps.
     */
    public int[] mapInts(int[] values) {
        int st = state;
        int acc = 427475185;
        int x = Integer.reverseBytes(st) ^ 0x197ac0f1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = x - (st * acc + (st + st) * 359);
            int s = st + (state ^ st);
            int y = acc + (Integer.highestOneBit(acc) ^ t);
            st = s - (Integer.rotateRight(t, s & 31) + (s - t));
            x = t - ((Integer.highestOneBit(t) ^ st) - (y << (y & 31)));
            acc = y ^ (Integer.reverse(st) ^ st);
            // Precedence gives (rotateLeft(acc, 28) + x) ^ st.
            result[i] = Integer.rotateLeft(acc, 28) + x ^ st;
        }
        return result;
    }

    /**
     * Reverse-order chunking like chunkByBits, with an extra per-character pre-mix through a
     * two-element parts array.
     */
    public List<String> splitWords(String input) {
        String value = input == null ? "" : input;
        int st = state;
        int acc = 427475125;
        int x = Integer.reverseBytes(st) ^ 0x197ac0b5;
        int len = Math.min(value.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = value.charAt(len - 1 - i);
            int[] parts = new int[2];
            int seed = x | acc;
            parts[0] = x & 0x248 ^ seed;
            parts[1] = st >>> (x & 31);
            for (int j = 0; j < 2; j++) {
                // Precedence gives st ^= (x & 0x3b5) ^ seed ^ (parts[j] + acc); the two rounds
                // fold in the masked x and the shifted st.
                st ^= x & 0x3b5 ^ seed ^ parts[j] + acc;
            }
            int t = acc + (acc << (st & 31) ^ (acc + x) * 903);
            for (int j = 0; j < 4; j++) {
                st += (st + ch) * 635;
                t = Integer.rotateRight(x, state & 31) ^ (Integer.lowestOneBit(st) ^ x);
            }
            st -= Integer.reverse(state) ^ x;
            acc = t - (st * state + (state + x));
            cur.append(ch);
            // The mask 5 tests bits 0 and 2, and a chunk closes only when both are clear.
            if (((Integer.rotateLeft(acc, 24) - x ^ st) & 5) == 0) {
                result.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            result.add(cur.toString());
        }
        return result;
    }

    /**
     * Produces one int per element (first 32) from a chain in which acc, x and st evolve across
     * elements, so each output depends on its position.
     */
    public int[] transformArray(int[] values) {
        int st = state;
        int acc = 427475035;
        int x = Integer.bitCount(st) ^ 0x197ac05b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int seed = st ^ Integer.rotateRight(acc, acc & 31) + (Integer.reverse(acc) ^ acc);
            int orAcc = acc | acc;
            x = x + ((seed ^ acc) - (acc & 0xa1 ^ orAcc)) ^ acc + seed;
            int swapped = Integer.reverseBytes(acc) ^ seed;
            int xf = seed ^ (swapped ^ acc >> (state & 31));
            // Multiplication binds tighter than &, so the case is (xf * acc) & 3; only case 0
            // updates acc.
            switch (xf * acc & 3) {
                case 0:
                    acc += x ^ xf ^ acc * acc;
                    break;
                case 1:
                    xf -= acc & 0x2de ^ orAcc;
                    break;
                case 2:
                    x -= (Integer.highestOneBit(acc) ^ acc) - ((x | acc) ^ x & 9);
                    break;
                default:
                    xf = x << (state & 31);
                    break;
            }
            st = xf - (xf * x - Integer.rotateLeft(x, state & 31));
            // Parses as (rotateLeft(acc, 27) - x) ^ st.
            result[i] = Integer.rotateLeft(acc, 27) - x ^ st;
        }
        return result;
    }

    /**
     * Counts tagged strings: each of the first 32 entries is trimmed and suffixed with a hex
     * number from 0 to 1f, and a LinkedHashMap keeps the tags in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int acc = 427475261;
        int x = Integer.bitCount(state) ^ 0x197ac13d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String currentValue = values[i];
            // A null entry hashes as 0 and later tags as the empty string plus its suffix.
            int h = (currentValue == null) ? 0 : currentValue.hashCode();
            // Branches on the untrimmed hash, so " a" and "a" can take different paths even though
            // their tags start alike.
            if (Integer.rotateLeft(state, x & 31) > h) {
                int sum = x + (acc + state);
                x = sum ^ (h * acc ^ Integer.rotateLeft(sum, sum & 31));
            } else {
                acc ^= (state | state) ^ state & 0x2c2 ^ acc + x;
            }
            int t = acc + (state ^ state);
            x += x << (state & 31);
            acc = t + (Integer.bitCount(state) ^ state);
            String lead = values[i] == null ? "" : values[i].trim();
            // The suffix is one or two lowercase hex digits; "ab" with value 26 becomes "ab1a".
            // Different splits can merge, since "a" + "1f" and "a1" + "f" both give "a1f".
            String tag = lead + Integer.toHexString((Integer.rotateLeft(acc, 12) - x ^ state) & 31);
            Integer c = map.get(tag);
            // A tag seen for the first time gets 1 and repeats add 1; the same string at two
            // positions may get different suffixes and count separately.
            map.put(tag, c == null ? 1 : c + 1);
        }
        return map;
    }

    /**
     * Folds seed, state and the first 64 characters' positions into one int through three rounds
     * of doubling and a parts-array pass per character.
     */
    public int digestString(String input, int seed) {
        String value = input == null ? "" : input;
        int x = seed ^ state;
        int acc = 427475214;
        int y = Integer.bitCount(x) ^ 0x197ac10e;
        // Caps the work at 64 iterations; null or empty input skips the loop and returns the mix
        // of the initial values.
        int n = Math.min(value.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            value.charAt(n - 1 - idx);
            for (int round = 3; round > 0; round--) {
                int twice = x + x;
                acc += twice;
                x = twice * 269 - (acc + round);
            }
            int[] parts = new int[2];
            int twice = x + x;
            acc = y - acc - (y + y) * 727 - twice;
            y -= Integer.lowestOneBit(y) ^ x;
            parts[0] = (x + y) * 523;
            parts[1] = twice;
            for (int j = 0; j < 2; j++) {
                y ^= acc - parts[j] ^ Integer.rotateRight(acc, x & 31);
            }
        }
        // Parses as (rotateLeft(acc, 31) - y) ^ x.
        return Integer.rotateLeft(acc, 31) - y ^ x;
    }

    /**
     * Builds one output character for each of the first 64 input characters, taken in reverse
     * order, so the output length always equals min(length, 64).
     */
    public String scrambleText(String input) {
        String value = input == null ? "" : input;
        int st = state;
        int acc = 427474643;
        int x = Integer.reverseBytes(st) ^ 0x197abed3;
        int len = Math.min(value.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = value.charAt(len - 1 - idx);
            int base = st + (x ^ st);
            int h = base ^ x + base;
            for (int round = 0; round < 2; round++) {
                x = state * h;
                h += (x << (h & 31)) - (h << (x & 31));
            }
            switch (acc - h & 3) {
                case 0:
                    acc += x ^ x;
                    break;
                case 1:
                    acc ^= (x << (h & 31)) - ((state | acc) ^ acc & 0x100);
                    break;
                case 2:
                    x ^= (h + h) * 607 ^ acc >>> (acc & 31);
                    break;
                default:
                    // Only this case brings the current character into h.
                    h = x ^ ch;
                    break;
            }
            x -= x + h;
            st = h + (h + x);
            // Six mixed bits plus 32 give codes 32..95, the printable ASCII range from space to
            // underscore.
            sb.append((char) (((Integer.rotateLeft(acc, 7) ^ st ^ x) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Copies every entry into a new LinkedHashMap under a key of prefix, the original key and a
     * hex tag from the mix. Values are stored as their String.valueOf form.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int st = state;
        int acc = 427474741;
        int x = Integer.bitCount(st) ^ 0x197abf35;
        Map<String, String> map = new LinkedHashMap<>();
        // Returns before the prefix is examined, so a null map always gives an empty, modifiable
        // map.
        if (input == null) {
            return map;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into "null", so key.hashCode() below cannot meet
            // null.
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            for (int round = 0; round < 3; round++) {
                st += (st + state) * 317 + (Integer.lowestOneBit(state) ^ st);
                x += Integer.rotateLeft(acc, x & 31) - st * x;
            }
            int t = Integer.reverseBytes(h) ^ acc;
            st = (st ^ Integer.highestOneBit(acc)) + t;
            x += Integer.rotateRight(st, st & 31);
            acc = st - (((st | x) ^ st & 0xc) < st ? acc + (acc + acc) : acc - (x + st));
            // If two entries build the same key, the later value replaces the earlier one while
            // keeping the first one's position in the order.
            map.put(p + key + Integer.toHexString(Integer.rotateLeft(acc, 12) + x ^ st), String.valueOf(entry.getValue()));
        }
        return map;
    }

    /**
     * Like bucketByModulo, but it visits the first 32 values from last to first and uses a
     * different mix; keys are 0..9 in ascending order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int st = state;
        int acc = 427475145;
        int x = Integer.reverse(st) ^ 0x197ac0c9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // Reads from the end of the capped prefix, so for [a, b, c] the order is c, b, a, and
            // each bucket list follows that reversed order.
            int v = values[n - 1 - i];
            int h = x ^ (acc + x) * 469 ^ (acc * acc ^ st - v);
            if (((acc | state) ^ acc & 0x35a) <= v) {
                int sum = st + acc;
                st -= sum ^ ((acc | v) ^ acc & 0x49);
                h = sum - (state + acc) * 697;
            } else {
                acc = acc + st + Integer.rotateLeft(acc, state & 31);
            }
            int prod = h * acc;
            switch (prod & 3) {
                case 0:
                    acc -= prod;
                    break;
                case 1:
                    st = st + h ^ (st + v) * 789;
                    break;
                case 2:
                    acc += Integer.rotateRight(acc, h & 31) + Integer.rotateRight(h, state & 31);
                    break;
                default:
                    h ^= st * v + ((h | st) ^ h & 0x149);
                    break;
            }
            // Only the low five bits of v set the shift, so v and v + 32 shift alike.
            int shift = v & 31;
            int t = acc - (st << shift);
            x = h + (st >> (t & 31));
            acc = t ^ (st >>> shift ^ (state + t) * 293);
            // Parses as (rotateLeft(acc, 12) - x) ^ st, then the sign bit is cleared so the key is
            // 0..9.
            int li = ((Integer.rotateLeft(acc, 12) - x ^ st) & 0x7fffffff) % 10;
            List<Integer> idxList = map.get(li);
            if (idxList == null) {
                idxList = new ArrayList<>();
                map.put(li, idxList);
            }
            idxList.add(v ^ x);
        }
        return map;
    }

    /**
     * Maps the first 32 elements to mixed ints that depend on each element's low five bits and on
     * the running mix, then orders them with a selection sort.
     */
    public int[] sortInts(int[] values, boolean asc) {
        int st = state;
        int acc = 427475226;
        int x = Integer.reverse(st) ^ 0x197ac11a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[n];
        for (int i = 0; i < n; i++) {
            // Only bits 0..4 of each element matter, so the values 3 and 35 drive identical steps.
            int r = values[i] & 31;
            int t = x ^ acc >> r;
            x = t + (Integer.rotateLeft(st, r) ^ Integer.rotateRight(t, acc & 31));
            for (int round = 0; round < 2; round++) {
                if (Integer.rotateLeft(st, x & 31) == acc) {
                    acc ^= Integer.lowestOneBit(x) ^ acc ^ (x + acc) * 845;
                } else {
                    st -= st - round;
                }
            }
            int spread = st + ((st << (state & 31)) - (x >> (state & 31)));
            st = spread - (state + spread) * 599;
            result[i] = Integer.rotateLeft(acc, 23) - x ^ st;
        }
        // Selection sort; when asc is set the largest values come first.
        boolean doAsc = asc;
        // Each pass scans a..n-1 for the extreme value and swaps it into slot a, with at most one
        // swap per pass; with at most 32 elements the quadratic cost stays small.
        int a = 0;
        while (a < n) {
            int best = a;
            int b = a + 1;
            while (b < n) {
                // Example with asc true: [3, 9, 5] becomes [9, 5, 3]; with asc false it becomes
                // [3, 5, 9].
                boolean better = doAsc ? result[b] > result[best] : result[b] < result[best];
                if (better) {
                    best = b;
                }
                b++;
            }
            if (best != a) {
                int tmp = result[a];
                result[a] = result[best];
                result[best] = tmp;
            }
            a++;
        }
        return result;
    }

    /**
     * Emits min(64, max(0, steps)) longs from a running x, y and acc chain seeded by steps ^
     * state.
     */
    public List<Long> generateLongs(int steps) {
        int x = state ^ steps;
        int acc = 427474980;
        int y = Integer.reverseBytes(x) ^ 0x197ac024;
        List<Long> list = new ArrayList<>();
        int len = Math.min(64, Math.max(0, steps));
        for (int i = 0; i < len; i++) {
            int t = acc - (y << (acc & 31));
            y = (x | i) ^ x & 0x179;
            int base = t + (((y | t) ^ y & 0x13f) + Integer.rotateRight(x, y & 31));
            for (int j = 2; j >= 0; j--) {
                int h = y - (Integer.highestOneBit(state) ^ y);
                y = h ^ base - x + (h + j) * 319;
            }
            acc = (state ^ x) + (Integer.bitCount(y) ^ y);
            for (int j = 0; j < 2; j++) {
                x += Integer.reverseBytes(state) ^ x ^ (Integer.lowestOneBit(acc) ^ acc);
                acc += acc - state;
            }
            // Packs (rotateLeft(acc, 17) - y) ^ x into the upper half and acc, zero-extended, into
            // the lower half.
            list.add((long) (Integer.rotateLeft(acc, 17) - y ^ x) << 32 ^ acc & 0xffffffffL);
        }
        return list;
    }

    /**
     * Reduces the first 32 slots of a long array to one long, packing the last mix into the upper
     * 32 bits and acc into the lower 32.
     */
    public long hashLongArray(long[] values) {
        int st = state;
        int acc = 427474831;
        int x = Integer.reverseBytes(st) ^ 0x197abf8f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int rot = Integer.rotateLeft(x, state & 31);
            int shift = acc & 31;
            x = Integer.rotateRight(x, shift) + (Integer.highestOneBit(acc) ^ acc);
            acc = (acc + (rot + (acc >>> shift))) * 723;
            for (int j = 0; j < 2; j++) {
                x ^= acc ^ x;
            }
            st = Integer.reverse(x) ^ acc;
        }
        // A null or empty array skips the loop, so the result comes only from the starting
        // constants and state.
        return (long) (Integer.rotateLeft(acc, 24) - x ^ st) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Walks at most 16 rows and 16 columns of a possibly jagged grid in row-major order and packs
     * the final mix into a long.
     */
    public long hashNestedInts(int[][] grid) {
        int st = state;
        int acc = 427475260;
        int x = Integer.bitCount(st) ^ 0x197ac13c;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] rowArr = grid[i];
            // Null rows are skipped outright, and each row's own length sets its column count,
            // capped at 16.
            if (rowArr != null) {
                int cols = Math.min(rowArr.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = grid[i][j];
                    int twice = x + x;
                    int t = (st + acc) * 331 ^ twice * 279;
                    Integer.lowestOneBit(state);
                    st = x * t + (t >> (x & 31));
                    acc = t + (st + st) * 145;
                    // Precedence gives ((acc | st) ^ (acc & 0x1fa)) >= st, a signed comparison.
                    if (((acc | st) ^ acc & 0x1fa) >= st) {
                        st += acc - acc;
                        x ^= twice * 327;
                    } else {
                        x += st - st ^ st - state;
                    }
                }
            }
        }
        // Upper half is rotateLeft(acc, 23) ^ st ^ x; lower half is acc as an unsigned 32-bit
        // value.
        return (long) (Integer.rotateLeft(acc, 23) ^ st ^ x) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces one int per element (first 32); each step runs three mixing rounds in which the
     * rotate distance is v & 31.
     */
    public int[] transformInts(int[] values) {
        int st = state;
        int acc = 427475458;
        int x = Integer.reverseBytes(st) ^ 0x197ac202;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int y = x + (x ^ st);
            int t = acc - ((st ^ y) - (acc + st));
            int lhs;
            int rhs;
            // The comparison uses a signed product that may overflow; the first branch mixes in
            // v's lowest set bit.
            if (state * st != 11) {
                y ^= st * t + (Integer.lowestOneBit(v) ^ t);
                lhs = (y | y) ^ y & 0x1b;
                rhs = t >>> (y & 31);
            } else {
                lhs = st >>> (v & 31);
                rhs = y + y;
            }
            x = y ^ lhs - rhs;
            for (int j = 0; j < 3; j++) {
                t += Integer.rotateLeft(x, v & 31) - (st - x);
                x ^= ((t | j) ^ t & 0x10a) - (st + st) * 579;
            }
            int h = t ^ st + x;
            st = (h >> (st & 31)) - (v + h) * 881;
            acc = h - x * st;
            // Three values are xored together, so the mix of this step is carried on in st, x and
            // acc.
            result[i] = Integer.rotateLeft(acc, 26) ^ st ^ x;
        }
        return result;
    }

    /**
     * A pure int-to-int mix of value and state; three loop rounds evolve acc and y before the
     * final fold.
     */
    public int mixBits(int value) {
        int x = value ^ state;
        int rev = Integer.reverse(x);
        int acc = 427475396;
        int y = rev ^ 0x197ac1c4;
        // Precedence gives x ^ (rev + (x - state)).
        int t = x ^ rev + (x - state);
        int spread = t ^ (y + 427475396 ^ y + t);
        int mixed = spread - (spread ^ state ^ ((state | 0x197ac1c4) ^ 0x1c4));
        for (int round = 0; round < 3; round++) {
            acc += (y >> (acc & 31)) - (Integer.bitCount(acc) ^ y);
            y = Integer.rotateRight(y, state & 31) ^ y - state;
        }
        // The rotate is applied to acc plus the three xored mixed terms, and then the result is
        // xored with mixed and with y.
        return mixed ^ Integer.rotateLeft(acc + (Integer.highestOneBit(mixed) ^ mixed ^ Integer.rotateLeft(mixed, y & 31)), 12)
                ^ y;
    }

    /**
     * Mixes a, b and state, then takes the GCD of |a| and |b|, each nudged by a masked byte of the
     * mix, and combines it with the mix.
     */
    public long gcdHash(int a, int b) {
        int t = a ^ b ^ state;
        int d = Integer.reverseBytes(t) ^ 0x197abf94;
        int r = t ^ (d + t ^ t >>> 20);
        int diff = (0x197abf94 ^ (r >> (d & 31)) - ((state | 0x197abf94) ^ 0x310)) - Integer.rotateLeft(r, a & 31);
        int mixed = r + (Integer.lowestOneBit(r) ^ d);
        int branch;
        if (((mixed | d) ^ mixed & 0x3b4) < mixed) {
            branch = (d ^ (diff + a) * 771 - (mixed + a)) - ((mixed ^ a) + (mixed << (mixed & 31)));
        } else {
            branch = d & 0x1ea ^ (state | d);
        }
        int tail = diff ^ (branch + mixed) * 939 - (mixed + a);
        // The long cast before abs keeps a = Integer.MIN_VALUE positive at 2147483648; adding 1
        // keeps the divisor nonzero.
        long r1 = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long r2 = Math.abs((long) b) + (tail & 0xff) + 1L;
        while (r2 != 0L) {
            long tmp = r1 % r2;
            r1 = r2;
            r2 = tmp;
        }
        // Precedence gives r1 ^ (mixed ^ (rotateLeft(tail, 23) + branch)), and the int part is
        // sign-extended into the long.
        return r1 ^ (mixed ^ Integer.rotateLeft(tail, 23) + branch);
    }

    /**
     * A pure int mix of value and state: one of four cases chosen by y's bits adjusts acc, y or
     * mix, then four xor rounds fold mix.
     */
    public int scrambleInt(int value) {
        int x = value ^ state;
        int y = 0x197abfa3 ^ Integer.bitCount(x);
        int acc = Integer.rotateLeft(y, x & 31) + x;
        int mix = x ^ (y ^ x);
        switch (y << (y & 31) & 3) {
            case 0:
                acc += mix - y ^ acc + acc;
                break;
            case 1:
                y ^= (acc >>> (acc & 31)) + ((mix | y) ^ mix & 0x281);
                break;
            case 2:
                y = (acc ^ acc) - acc * acc;
                break;
            case 3:
                mix -= Integer.rotateRight(acc, state & 31);
                break;
            default:
                acc -= state ^ acc;
                break;
        }
        Integer.rotateLeft(acc, acc & 31);
        for (int t = 0; t < 4; t++) {
            mix ^= Integer.highestOneBit(mix) ^ y;
        }
        // Precedence gives rotateLeft(..., 27) - y, then ^ acc. The inner expression subtracts (y
        // >> (value & 31)) - ((value | y) ^ (y & 0x286)) from mix.
        return Integer.rotateLeft(mix - ((y >> (value & 31)) - ((value | y) ^ y & 0x286)), 27) - y ^ acc;
    }

    /**
     * Emits min(64, max(0, size)) longs; within each step a four-element parts array feeds x, and
     * three rounds adjust acc.
     */
    public List<Long> buildLongList(int size) {
        int x = state ^ size;
        int acc = 427475162;
        int y = Integer.reverse(x) ^ 0x197ac0da;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, size));
        for (int i = 0; i < n; i++) {
            int[] parts = new int[4];
            // back counts down from n-1 to 0 and sets both the shift and the xor term, so the same
            // index mixes differently for different sizes.
            int back = n - 1 - i;
            int shift = back & 31;
            acc = acc + (acc << shift) - (x ^ back);
            parts[0] = x >> shift;
            parts[1] = Integer.highestOneBit(acc) ^ x;
            parts[2] = Integer.reverseBytes(state) ^ x;
            parts[3] = acc >> (x & 31);
            for (int k = 0; k < 4; k++) {
                int part = parts[k];
                // Each of the four parts is folded in order, so swapping parts changes x.
                x ^= (x + part) * 953 - (part + y) * 375;
            }
            x += Integer.bitCount(state) ^ y ^ (acc ^ acc);
            for (int k = 0; k < 3; k++) {
                int delta;
                if (x - y > y) {
                    acc ^= y;
                    delta = y ^ back;
                } else {
                    delta = x + acc;
                }
                acc -= delta;
            }
            // Upper half is (rotateLeft(acc, 8) - y) ^ x; lower half is acc, unsigned.
            list.add((long) (Integer.rotateLeft(acc, 8) - y ^ x) << 32 ^ acc & 0xffffffffL);
        }
        return list;
    }

    /**
     * Buckets up to 32 values into keys 0..9 by a mix that tracks each value's bit count and low
     * five bits, storing v ^ x per entry.
     */
    public Map<Integer, List<Integer>> bucketCounts(int[] values) {
        int st = state;
        int acc = 427475276;
        int x = Integer.reverse(st) ^ 0x197ac14c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            if (acc - acc < 23) {
                x -= x >>> (acc & 31);
            } else {
                acc ^= st - state - x;
            }
            st -= x - state;
            acc -= x - v + (acc << (v & 31));
            for (int round = 1; round >= 0; round--) {
                if ((Integer.reverseBytes(x) ^ st) >= acc) {
                    x += acc ^ x ^ acc * x;
                } else {
                    st += x - round - x * acc;
                }
            }
            x = st - x + (Integer.bitCount(v) ^ acc);
            // Parses as ((rotateLeft(acc, 6) + x) ^ st) & 0x7fffffff before the modulo, which
            // keeps the key in 0..9.
            int li = ((Integer.rotateLeft(acc, 6) + x ^ st) & 0x7fffffff) % 10;
            List<Integer> idxList = map.get(li);
            if (idxList == null) {
                idxList = new ArrayList<>();
                map.put(li, idxList);
            }
            idxList.add(v ^ x);
        }
        return map;
    }

    /**
     * Like indexOfMixed with a different per-element mix; it returns the last index whose mix
     * equals target, or -1.
     */
    public int findMixedIndex(int[] values, int target) {
        int x = state ^ target;
        int acc = 427475072;
        int y = Integer.bitCount(x) ^ 0x197ac080;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < n; i++) {
            int candidate = values[i];
            int step = acc ^ ((y | acc) ^ y & 0x2b3);
            y ^= x >>> (step & 31);
            int mixed = step ^ ((step | state) ^ step & 0x3bc) + (x ^ step);
            int diff = x - ((candidate + y) * 49 - (Integer.reverse(state) ^ mixed));
            int spread = diff ^ Integer.rotateLeft(diff, state & 31);
            x = spread + ((y >>> (state & 31)) + ((mixed | spread) ^ spread & 0xdf));
            acc = Integer.rotateLeft(x, state & 31);
            // Parses as (rotateLeft(acc, 6) - y) ^ x and compares that with the unmixed target.
            if ((Integer.rotateLeft(acc, 6) - y ^ x) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Visits each row of up to 16 rows right to left, capped at 16 columns and skipping null rows,
     * and packs the final acc and x.
     */
    public long hashGridReversed(int[][] grid) {
        int acc = 427474755;
        int x = Integer.reverseBytes(state) ^ 0x197abf43;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] rowArr = grid[i];
            if (rowArr != null) {
                int cols = Math.min(rowArr.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = grid[i][cols - 1 - j];
                    // The ternary picks state ^ x unless acc + x equals state, and the chosen term
                    // is then subtracted from x.
                    int t = x - (acc + x != state ? state ^ x : Integer.rotateLeft(acc, 1) ^ (x ^ acc));
                    int zero = t ^ t;
                    x = t + ((state + zero) * 301 + state * state);
                    acc = zero + x * x;
                }
            }
        }
        // The upper half mixes acc, x and state, and the lower half is acc, unsigned.
        return (long) (Integer.rotateLeft(acc, 26) - x ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces one int per element (first 32); one of four cases picked from (t + t) * 541 adjusts
     * t, st or x.
     */
    public int[] mixInts(int[] values) {
        int st = state;
        int acc = 427474562;
        int x = Integer.bitCount(st) ^ 0x197abe82;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = acc ^ (Integer.reverseBytes(st) ^ x) + ((acc | x) ^ acc & 0x2c4);
            // The doubled t is even, and 541 is odd, so the product is even and its low bit is
            // always clear.
            switch ((t + t) * 541 & 3) {
                case 0:
                    t ^= (Integer.bitCount(state) ^ t) - (state ^ t);
                    break;
                case 1:
                    st ^= (x | st) ^ x & 0x333;
                    break;
                case 2:
                    x = (x ^ x) + (Integer.lowestOneBit(v) ^ t);
                    break;
                case 3:
                    x = Integer.highestOneBit(state) ^ st;
                    break;
                default:
                    st -= Integer.highestOneBit(x) ^ st;
                    break;
            }
            x ^= (t + t) * 867 ^ (state + t) * 555;
            acc = t - (t - st);
            // Parses as (rotateLeft(acc, 3) - x) ^ st.
            result[i] = Integer.rotateLeft(acc, 3) - x ^ st;
        }
        return result;
    }

    /**
     * Premixes value through a new StateMixer, then folds the result with state through
     * fixed-count loops.
     */
    public int chainMix(int value) {
        // A fresh StateMixer is made on every call, so nothing carries over between calls through
        // it.
        int mixed = new StateMixer().mixInt(value);
        int x = state ^ mixed;
        int acc = 427474891;
        int y = Integer.bitCount(x) ^ 0x197abfcb;
        int offset = x + 854949782;
        for (int round = 0; round < 4; round++) {
            y = 427474891 >> (state & 31);
        }
        for (int k = 0; k < 3; k++) {
            if ((y + k) * 691 > acc) {
                acc += offset - offset;
            } else {
                y += acc - offset;
            }
        }
        Integer.rotateRight(y, mixed & 31);
        int t = (state ^ y) + (y ^ y);
        // The rotate covers (mixed + y + (t >> (t & 31))) ^ (acc - 2y); the result then subtracts
        // y and xors t.
        return Integer.rotateLeft(mixed + y + (t >> (t & 31)) ^ acc - (y + y), 18) - y ^ t;
    }

    /**
     * A pure mix of two ints and state; the shift count comes from left's low five bits.
     */
    public int combineInts(int left, int right) {
        int x = right ^ left ^ state;
        int y = Integer.reverse(x) ^ 0x197abef2;
        int high = Integer.highestOneBit(y) ^ x;
        int shift = left & 31;
        int t = x ^ (high ^ Integer.rotateRight(y, shift));
        int mixed = (t ^ (t ^ t)) - state;
        Integer.reverseBytes(left);
        for (int round = 0; round < 4; round++) {
            y = (state + mixed) * 107;
        }
        // Precedence gives ((left + y + (mixed << shift)) ^ rotateLeft(...)) ^ y.
        return left + y + (mixed << shift) ^ Integer.rotateLeft(427474674 - (y >> (state & 31)), 30) ^ y;
    }

    /**
     * Folds the first 32 longs into one long; each element's halves are xored into an int before
     * it is mixed.
     */
    public long foldLongs(long[] values) {
        int st = state;
        int acc = 427475478;
        int x = Integer.bitCount(st) ^ 0x197ac216;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // Xors the high half onto the low half; for 0x0000000500000003L this gives 3 ^ 5 = 6.
            int folded = (int) (v ^ v >>> 32);
            int[] steps = new int[3];
            steps[0] = (x + state) * 955;
            steps[1] = acc >>> (state & 31);
            steps[2] = (x + acc) * 889;
            for (int k = 0; k < 3; k++) {
                x -= steps[k] * x;
            }
            int high = Integer.highestOneBit(acc) ^ acc;
            int t = Integer.reverse(folded) ^ x ^ high ^ acc;
            acc = t + t + t;
            st = x * x - (acc ^ x);
        }
        // Upper half is (rotateLeft(acc, 14) + x) ^ st; lower half is acc, unsigned.
        return (long) (Integer.rotateLeft(acc, 14) + x ^ st) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes left, right and state, then runs Euclid on the two nudged absolute values and folds
     * the GCD with tail, branch and mixed.
     */
    public long gcdMix(int left, int right) {
        int x = left ^ right ^ state;
        int y = Integer.reverseBytes(x) ^ 0x197abfaf;
        int t = y - (y + left) * 521;
        int spread = 0x197abfaf ^ 427474863 >> (t & 31);
        int mixed = t * x + (x + spread) * 627;
        int branch = spread - ((x | mixed) ^ x & 0x35f);
        int tail = x - ((mixed >> (state & 31)) - ((branch | mixed) ^ branch & 0x3cc));
        for (int round = 0; round < 3; round++) {
            tail = Integer.rotateLeft(mixed, branch & 31) - ((state | mixed) ^ mixed & 0x2cb);
        }
        // Each operand is at least 1 and at most 2^31 + 256, which fits in a long, so the loop
        // never divides by zero.
        long gcdLeft = Math.abs((long) left) + (tail & 0xff) + 1L;
        long gcdRight = Math.abs((long) right) + (branch & 0xff) + 1L;
        while (gcdRight != 0L) {
            long rem = gcdLeft % gcdRight;
            gcdLeft = gcdRight;
            gcdRight = rem;
        }
        // Precedence gives gcdLeft ^ (tail ^ (rotateLeft(branch, 17) + mixed)), with sign
        // extension of the int part.
        return gcdLeft ^ (tail ^ Integer.rotateLeft(branch, 17) + mixed);
    }

    /**
     * Walks up to 16x16 cells row by row, skipping null rows, and updates acc on every cell; the
     * case taken then adjusts x, st or acc.
     */
    public long hashGrid(int[][] grid) {
        int st = state;
        int acc = 427474567;
        int x = Integer.bitCount(st) ^ 0x197abe87;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] rowArr = grid[i];
            if (rowArr != null) {
                int cols = Math.min(rowArr.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = grid[i][j];
                    int twice = x + x;
                    int rot = Integer.rotateLeft(acc - twice, x & 31);
                    acc = rot ^ state;
                    switch (twice * 683 & 3) {
                        case 0:
                            // Here the cell value enters x directly, which changes the rotation of
                            // the next cell.
                            x = v + acc;
                            break;
                        case 1:
                            st -= Integer.reverse(x) ^ acc;
                            break;
                        case 2:
                            st += ((st | acc) ^ st & 0x337) + state * x;
                            break;
                        case 3:
                            acc ^= (x | x) ^ x & 0x22b;
                            break;
                        default:
                            st -= acc - acc - (acc - state);
                            break;
                    }
                }
            }
        }
        // Upper half is (rotateLeft(acc, 13) - x) ^ st; lower half is acc, unsigned.
        return (long) (Integer.rotateLeft(acc, 13) - x ^ st) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Encodes the first 64 characters in forward order, unlike scrambleText, giving one printable
     * character each.
     */
    public String encodeText(String input) {
        String value = input == null ? "" : input;
        int st = state;
        int acc = 427474944;
        int x = Integer.reverseBytes(st) ^ 0x197ac000;
        int len = Math.min(value.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = value.charAt(idx);
            int t = acc ^ ((x | acc) ^ x & 0x14a ^ state * x);
            int base = st + (x >>> (t & 31));
            for (int k = 0; k < 3; k++) {
                if (base - k >= k) {
                    t = t >> (x & 31) ^ ((x | base) ^ x & 0x32e);
                } else {
                    x = (x + t) * 741;
                }
            }
            acc = t ^ base >> (state & 31);
            st = base ^ x - x + (x ^ x);
            for (int round = 3; round >= 0; round--) {
                if ((x + st) * 85 != 16) {
                    // Each round ORs the current character into acc, so the character's bits reach
                    // the output.
                    acc = (acc & 0xf2 ^ (acc | ch)) + (Integer.lowestOneBit(acc) ^ x);
                } else {
                    acc -= ((acc | round) ^ acc & 0x29a) + (x - round);
                }
            }
            // Six bits plus 32 give printable ASCII from space (32) to underscore (95).
            sb.append((char) (((Integer.rotateLeft(acc, 8) + x ^ st) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces one int per element (first 32); when the branch holds, the element value enters t
     * and it always enters sum.
     */
    public int[] remapInts(int[] values) {
        int st = state;
        int acc = 427474999;
        int x = Integer.reverse(st) ^ 0x197ac037;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = acc + ((Integer.reverseBytes(acc) ^ acc) - st * acc);
            int base;
            // Precedence gives (lowestOneBit(st) ^ x) > 4 as a signed comparison.
            if ((Integer.lowestOneBit(st) ^ x) > 4) {
                base = st + (t >>> (x & 31));
                t -= x + base + ((t | v) ^ t & 0x35b);
            } else {
                base = st - (t - t);
            }
            acc = t + (t ^ base);
            int sum = base + (x - v);
            st = sum ^ (x ^ state) - ((state | acc) ^ acc & 0x150);
            // Parses as (rotateLeft(acc, 16) - x) ^ st.
            result[i] = Integer.rotateLeft(acc, 16) - x ^ st;
        }
        return result;
    }

    /**
     * Counts tags built like countStrings, but here the hash of each entry feeds acc three times
     * and also sets a rotate distance.
     */
    public Map<String, Integer> tagStrings(String[] values) {
        int st = state;
        int acc = 427475438;
        int x = Integer.reverse(st) ^ 0x197ac1ee;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String current = values[i];
            int h = current == null ? 0 : current.hashCode();
            for (int k = 0; k < 3; k++) {
                if ((st ^ st) < 16) {
                    acc += acc * h + Integer.rotateLeft(x, acc & 31);
                } else {
                    x += acc * st ^ acc + st;
                }
            }
            int t = st - (((x | x) ^ x & 0x387) + Integer.rotateRight(acc, x & 31)) ^ ((acc | x) ^ acc & 0x252);
            int mixed;
            if (state + x < t) {
                mixed = Integer.lowestOneBit(t) ^ x;
                acc += Integer.rotateLeft(mixed, h & 31);
            } else {
                mixed = t ^ Integer.rotateRight(x, t & 31);
            }
            st = mixed + (mixed - acc + (Integer.highestOneBit(state) ^ acc));
            x = x - ((x | acc) ^ x & 0x18f) + (acc >>> (state & 31));
            String lead = values[i] == null ? "" : values[i].trim();
            // The suffix is a hex number from 0 to 1f after the trimmed text; null entries
            // contribute only the suffix.
            String tag = lead + Integer.toHexString((Integer.rotateLeft(acc, 18) ^ st ^ x) & 31);
            Integer c = map.get(tag);
            // The LinkedHashMap keeps first-seen order, and repeats of the exact tag add 1.
            map.put(tag, c == null ? 1 : c + 1);
        }
        return map;
    }
}
