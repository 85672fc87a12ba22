/*
 * Turns strings, int, long, double and byte arrays, matrices and maps into scrambled ints, longs,
 * strings, bucket histograms, groupings, splits and sorted arrays. Each method starts its local
 * state, acc and mix from the seed field and a fixed constant, walks its capped input once, and
 * folds every element into those locals before building its result. No method assigns seed or any
 * other field. Nothing carries over between calls, and calls need no order. A result depends only
 * on its arguments and the current seed, and mixValue also depends on IntTransform.
 */
package app.hash141;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import transform.IntTransform;

/**
 * Deterministic integer mixing routines driven by {@link #seed}.
 * Inputs are capped: strings at 64 characters, arrays at 32 elements,
 * matrices at 16 rows and 16 columns.
 */
public final class HashMixer {
    /**
     * Every method reads this as the start or key of its mixing. It is public and not final, so a
     * caller may reassign it, and each call uses whatever value it holds when the call runs.
     */
    public int seed = 900870;
    public final long baseKey;

    public HashMixer() {
        baseKey = 57964456L;
    }

    /**
     * Splits the first 64 characters into pieces, visiting them from last to first. Each piece
     * therefore holds its characters in reverse order, and joining all pieces gives the reversed
     * prefix: for "abc" the pieces join to "cba". A null or empty input gives an empty array.
     * Piece boundaries depend on seed and on every character seen so far.
     */
    public String[] tokenize(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 57964621;
        int mix = reverseBytes ^ 0x374784d;
        if (input == null) {
            input = "";
        }
        int max = Math.min(input.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < max; i++) {
            // Index max - 1 - i runs from max - 1 down to 0. With max 3 it reads positions 2, 1,
            // 0.
            char c = input.charAt(max - 1 - i);
            int t = mix - ((mix ^ state) - seed * acc);
            for (int round = 0; round < 2; round++) {
                if (t - seed == acc) {
                    // Java already uses only the low five bits of an int shift count, so the &
                    // 0x1f changes nothing. It only makes the 0..31 range visible.
                    t -= (t << (seed & 0x1f)) - Integer.rotateRight(acc, c & 0x1f);
                } else {
                    acc ^= Integer.rotateRight(acc, round & 0x1f);
                }
            }
            // Int overflow wraps modulo 2^32 without an exception, so no character value or length
            // can make this step fail.
            mix = (t - ((state << (c & 0x1f)) + Integer.rotateRight(state, seed & 0x1f)) + state) * 483;
            int u = state - mix;
            for (int round = 0; round < 2; round++) {
                acc -= acc;
                mix ^= u + acc + mix * u;
            }
            state = u - (mix + acc);
            cur.append(c);
            // + binds tighter than ^, so this is (((rotateLeft(acc, 9) + mix) ^ state) & 5). A
            // piece ends when bits 0 and 2 are both zero.
            if (((Integer.rotateLeft(acc, 9) + mix ^ state) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Flushes the characters that never met a boundary, so no character is lost. A boundary
        // always follows an append, so every piece is non-empty.
        if (cur.length() > 0) out.add(cur.toString());

        String[] arr = new String[out.size()];
        return out.toArray(arr);
    }

    /**
     * Builds a histogram of the first 64 characters, read from last to first, over 15 bins. Each
     * character adds a weight of 1 to 4, taken from the low two bits of mix, to one bin. The sum
     * of all bins therefore lies between the character count and four times it. A null or empty
     * string gives 15 zeros.
     */
    public int[] bucketCounts15(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 57964814;
        int mix = reverseBytes ^ 0x374790e;
        if (input == null) {
            input = "";
        }
        int max = Math.min(input.length(), 64);
        int[] buckets = new int[15];

        for (int i = 0; i < max; i++) {
            char ch = input.charAt(max - 1 - i);
            int t = acc ^ state * state;
            state += Integer.rotateRight(mix, mix & 0x1f);
            // & binds before ^, and ^ before |, so this is (((mix | ch) ^ (mix & 0x230)) +
            // rotateLeft(mix, seed & 0x1f)).
            int u = ((mix | ch) ^ mix & 0x230) + Integer.rotateLeft(mix, seed & 0x1f);
            // lane is always 0..3. Lanes 0 and 3 change state, folding in the character or t. The
            // other lanes leave state as it is.
            int lane = ((seed | u) ^ u & 0xf0) & 3;
            if (lane != 0) {
                if (lane != 1) {
                    if (lane == 2) {
                        Integer.highestOneBit(u);
                        Integer.highestOneBit(state);
                    } else {
                        state ^= ((t | state) ^ t & 0x338) - (t ^ Integer.highestOneBit(state));
                    }
                }
            } else {
                state ^= Integer.rotateRight(state, ch & 0x1f) ^ (t + u) * 891;
            }
            int w = seed ^ u ^ (state ^ u);
            mix = w + w + u;
            acc = (Integer.lowestOneBit(state) ^ state) - ((mix | mix) ^ mix & 0x164);
            // Clearing the sign bit before % matters: a negative left side would give a negative
            // index and throw. For example, a mixed value of -1 becomes 2147483647, which lands in
            // bin 7.
            buckets[((Integer.rotateLeft(acc, 4) - mix ^ state) & 0x7fffffff) % 15] += (mix & 3) + 1;
        }

        return buckets;
    }

    /**
     * Sorts up to 32 values, read from last to first, into buckets 0..8 of a TreeMap. Iteration
     * therefore visits buckets in ascending order, and only buckets that received something
     * appear. The stored number is v ^ acc, the value masked by the running acc, not v itself.
     * Within a bucket, numbers keep the order in which they were visited. A null or empty array
     * gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket9(int[] values) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x3747b09;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            for (int round = 0; round < 3; round++) {
                // Neither acc nor seed changes inside these three rounds, so every round takes the
                // same branch as the first.
                if (Integer.rotateLeft(57965321, seed & 0x1f) != acc) {
                    state -= (57965321 + v) * 447 ^ ((state | acc) ^ state & 0x6c);
                } else {
                    state += state + acc;
                }
            }
            int t = acc - state * acc;
            state += (state ^ 0x3747b09) + (57965321 >> (v & 0x1f));
            acc = t ^ 57965321 - state;
            // Gives a bucket in 0..8. A mixed value of -1 becomes 2147483647, and 2147483647 % 9
            // is 1.
            int bucket = ((Integer.rotateLeft(57965321, 19) + acc ^ state) & 0x7fffffff) % 9;

            // Each bucket's list is created on first use, so no bucket key maps to an empty list.
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            list.add(v ^ acc);
        }

        return out;
    }

    /**
     * Same histogram scheme as bucketCounts15, but with 8 bins, a bit-reversed seed feeding the
     * starting mix, and different steps per character. Characters are still read from last to
     * first.
     */
    public int[] bucketCounts8(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 57964984;
        int mix = reverse ^ 0x37479b8;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] out = new int[8];

        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int t = acc + (mix - c - (state ^ acc));
            // lowestOneBit of a char is 0 or a power of two up to 32768. The comparison is signed,
            // so any negative state also takes this branch.
            if ((Integer.lowestOneBit(c) ^ state) <= 30) {
                t ^= (state >> (state & 0x1f)) - state * state;
                Integer.reverse(seed);
            } else {
                state -= state << (state & 0x1f);
            }
            // Parses as (((seed | state) ^ (state & 0x298)) - t * c).
            mix = ((seed | state) ^ state & 0x298) - t * c;
            if ((state + mix) * 39 <= state) {
                state ^= (mix | c) ^ mix & 0x3cb;
            } else {
                state += (t << (t & 0x1f)) - (Integer.bitCount(t) ^ state);
            }
            state += (t | t) ^ t & 0x3b7;
            int u = (Integer.bitCount(seed) ^ state) + (t - seed);
            acc = u - ((Integer.highestOneBit(c) ^ u) - (seed ^ mix));
            // Bin index in 0..7 after the sign bit is cleared. A mixed value of -1 lands in bin 7.
            out[((Integer.rotateLeft(acc, 6) + mix ^ state) & 0x7fffffff) % 8] += (mix & 3) + 1;
        }

        return out;
    }

    /**
     * Mixes two ints and seed into one int without loops. The arguments are not treated alike:
     * both enter through the bit reversal of first ^ second ^ seed, but first alone also feeds the
     * branch test and the fold.
     */
    public int mixPair(int first, int second) {
        int reverse = Integer.reverse(second ^ first ^ seed);
        int acc = 57965221;
        int mix = reverse ^ 0x3747aa5;
        int product = seed * mix;
        int spread = product - (product << 5);
        int offset;
        // This branch runs only when spread * mix, after wraparound, equals first exactly.
        // Otherwise offset takes the constant path and acc keeps its starting value.
        if (spread * mix == first) {
            offset = mix + Integer.rotateLeft(mix, 5);
            acc = 57965221 - (spread ^ 0x3747aa5);
        } else {
            offset = mix + 57965185;
        }
        int folded = spread + ((spread ^ offset) - (Integer.reverseBytes(first) ^ acc));
        // + binds before ^, so the result is ((rotateLeft(acc, 11) + offset) ^ folded).
        return Integer.rotateLeft(acc, 11) + offset ^ folded;
    }

    /**
     * Builds a histogram of the first 64 characters, read in reverse, over 11 bins. On each
     * character, mix is reset to state - seed and then remixed by the four-round and three-round
     * loops.
     */
    public int[] bucketCounts11(String str) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 57964499;
        int mix = reverseBytes ^ 0x37477d3;
        if (str == null) {
            str = "";
        }
        int m = Math.min(str.length(), 64);
        int[] arr = new int[11];

        for (int i = 0; i < m; i++) {
            char ch = str.charAt(m - 1 - i);
            int t = acc - ((Integer.bitCount(ch) ^ state) + (mix + mix));
            mix = state - seed;
            state -= (Integer.bitCount(mix) ^ t) + (Integer.reverse(ch) ^ state);
            for (int k = 0; k < 4; k++) {
                int u = mix ^ (state + mix) * 295;
                mix = u - ((state << (u & 0x1f)) + (u + state));
            }
            // - binds before ^, and t - t and state ^ state are both 0, so this expression
            // evaluates to t.
            acc = t ^ (t - t ^ (state ^ state));
            for (int k = 0; k < 3; k++) {
                mix += (state + state) * 171;
                // On the first pass k is 0, so mix * k is 0 and acc is unchanged. Only passes 1
                // and 2 alter acc.
                acc ^= mix * k;
            }
            // A mixed value of -1 becomes 2147483647, and 2147483647 % 11 is 1.
            arr[((Integer.rotateLeft(acc, 4) - mix ^ state) & 0x7fffffff) % 11] += (mix & 3) + 1;
        }

        return arr;
    }

    /**
     * Same backward split as tokenize: the pieces are non-empty and together reverse the first 64
     * characters. Here, though, a piece ends whenever bit 2 alone of the mixed value is clear.
     */
    public String[] splitTokens(String source) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 57965076;
        int mix = reverseBytes ^ 0x3747a14;
        if (source == null) {
            source = "";
        }
        int m = Math.min(source.length(), 64);
        List<String> segs = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < m; i++) {
            char ch = source.charAt(m - 1 - i);
            mix -= Integer.rotateLeft(state, seed & 0x1f) + (mix >>> (mix & 0x1f));
            // Taken only when state times the character, after wraparound, equals mix exactly.
            // Otherwise mix is rebuilt from state.
            if (state * ch == mix) {
                int t = state ^ seed + acc;
                state = t + (t * mix - (mix >>> (acc & 0x1f)));
            } else {
                mix = (state + state) * 27;
            }
            // acc | acc is acc, and & binds before ^, so ((acc | acc) ^ acc & 0x1bf) is acc with
            // the bits of 0x1bf cleared.
            int u = (state ^ mix - acc + (acc + acc)) + (((acc | acc) ^ acc & 0x1bf) + mix * mix);
            for (int j = 0; j < 3; j++) {
                acc -= mix << (mix & 0x1f);
                mix -= (mix + u) * 187;
            }
            state = Integer.lowestOneBit(mix) ^ acc;
            sb.append(ch);

            if (((Integer.rotateLeft(acc, 27) + mix ^ state) & 4) == 0) {
                segs.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) segs.add(sb.toString());

        String[] outStr = new String[segs.size()];
        return segs.toArray(outStr);
    }

    /**
     * Combines two ints and seed into one int. t is built from base = first ^ second ^ seed and
     * the bit count of first. One of two updates then changes acc or mix, and the result is
     * ((rotateLeft(acc, 17) + mix) ^ t).
     */
    public int combineHash(int first, int second) {
        int base = second ^ first ^ seed;
        int reverse = Integer.reverse(base);
        int acc = 57964857;
        int mix = reverse ^ 0x3747939;
        int t = base - ((base ^ 0x3747939) + ((base | 0x3747939) ^ base & 0x3b)) ^ (Integer.bitCount(first) ^ 0x3747939)
                ^ 0x6b0eeeb1;
        // A left shift can push bits into the sign bit or drop them, so the shifted constant may
        // compare lower than itself. The branch depends only on seed & 0x1f, never on the
        // arguments.
        if (acc << (seed & 0x1f) >= acc) {
            // >> is an arithmetic shift, so a negative t gives a negative or -1 result.
            acc = t >> (first & 0x1f);
        } else {
            mix += t + t;
        }
        return Integer.rotateLeft(acc, 17) + mix ^ t;
    }

    /**
     * Derives one mixed int for each of the first 32 elements and returns those derived values
     * sorted, not the input values. desc true puts the largest first. Each derived value depends
     * on its element, seed and everything before it, so reordering the input can change the
     * output. A null array gives an empty result.
     */
    public int[] sortInts(int[] input, boolean desc) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 57965082;
        int mix = bitCount ^ 0x3747a1a;
        int lenI = (input == null) ? 0 : Math.min(input.length, 32);
        int[] work = new int[lenI];

        for (int i = 0; i < lenI; i++) {
            int v = input[i];
            int t = state - state * state;
            int u = mix & 0x327 ^ (mix | t);
            if ((acc ^ u) >= t) {
                acc = (Integer.reverseBytes(acc) ^ t) - Integer.rotateRight(acc, seed & 0x1f);
            } else {
                acc ^= Integer.reverseBytes(t) ^ acc;
            }
            mix = u + (acc ^ t);
            state = t - (seed + acc) * 461;
            for (int j = 0; j < 4; j++) {
                state += state >>> (v & 0x1f) ^ state >> (mix & 0x1f);
                mix ^= (mix ^ acc) + (acc + acc);
            }
            work[i] = Integer.rotateLeft(acc, 1) - mix ^ state;
        }

        // Insertion sort over at most 32 entries. The strict comparison moves a key only past
        // strictly smaller neighbours (desc) or strictly larger ones (ascending), so equal values
        // keep their order. Ascending example on 3, 1, 2: key 1 shifts 3 right, giving 1, 3, 2;
        // then key 2 shifts 3, giving 1, 2, 3.
        if (desc) {
            for (int i = 1; i < lenI; i++) {
                int key = work[i];
                int j = i - 1;
                while (j >= 0 && work[j] < key) {
                    work[j + 1] = work[j];
                    j--;
                }
                work[j + 1] = key;
            }
        } else {
            for (int i = 1; i < lenI; i++) {
                int key = work[i];
                int j = i - 1;
                while (j >= 0 && work[j] > key) {
                    work[j + 1] = work[j];
                    j--;
                }
                work[j + 1] = key;
            }
        }

        return work;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a hex tag 0..1f taken
     * from the mixed state. The same text can therefore be counted under different keys at
     * different positions. A null item counts as the empty string and still advances the mixing
     * with a hash of 0. LinkedHashMap keeps keys in order of first appearance.
     */
    public Map<String, Integer> countTrimmedTokens(String[] items) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 57965217;
        int mix = reverseBytes ^ 0x3747aa1;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counter = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String item = items[i];
            int v = (item == null) ? 0 : item.hashCode();
            // >> binds before &, so phase is ((acc >> (acc & 0x1f)) & 3), in 0..3. Phases 2 and 3
            // share the subtraction branch.
            int phase = acc >> (acc & 0x1f) & 3;

            if (phase != 0) {
                if (phase != 1) {
                    mix -= Integer.bitCount(seed) ^ mix;
                } else {
                    mix ^= seed * mix;
                }
            } else {
                state ^= acc << (mix & 0x1f) ^ (Integer.highestOneBit(mix) ^ state);
            }

            int t = state - (v * state ^ Integer.rotateRight(state, mix & 0x1f));
            // The XOR terms cancel, so acc becomes lowestOneBit of its old value: 0 or a single
            // set bit. For example, 12 becomes 4.
            acc ^= Integer.lowestOneBit(acc) ^ mix ^ (mix ^ acc);
            int u = (acc ^ t) + (t + mix);
            mix ^= u >> (seed & 0x1f);
            state = acc * u + (u + acc) * 457 ^ u;

            for (int j = 0; j < 2; j++) {
                if ((Integer.highestOneBit(mix) ^ acc) <= acc) {
                    state ^= mix - acc;
                } else {
                    acc += state - state ^ state * state;
                }
            }

            // toHexString of 0..31 is one or two lowercase digits, and 26 gives "1a". So " ab "
            // with tag 26 is counted under "ab1a".
            String key = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 5) - mix ^ state) & 0x1f);
            // An absent key starts at 1, and a present key is incremented. Calling put on an
            // existing key keeps its original position in the LinkedHashMap.
            Integer prev = counter.get(key);
            counter.put(key, (prev == null) ? 1 : prev + 1);
        }

        return counter;
    }

    /**
     * Same TreeMap grouping as groupByBucket9, with values read from last to first. It uses ten
     * buckets and stores v ^ mix.
     */
    public Map<Integer, List<Integer>> groupByBucket10(int[] nums) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 57964644;
        int mix = reverseBytes ^ 0x3747864;
        int size = (nums == null) ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < size; i++) {
            int v = nums[size - 1 - i];
            mix = mix + acc + (state * state - (state + acc));
            // mix - mix is 0 and - binds before ^, so t = state + (state >> (acc & 0x1f)).
            int t = state + (state >> (acc & 0x1f) ^ mix - mix);

            for (int j = 0; j < 2; j++) {
                // The first branch changes only mix, so once it is taken it is taken in the second
                // round too. The second branch rewrites acc and can switch the next round's test.
                if ((Integer.bitCount(seed) ^ acc) <= acc) {
                    mix ^= mix - v;
                } else {
                    acc = (acc | t) ^ t & 0x21f ^ t - seed;
                }
            }

            acc += Integer.rotateLeft(t, acc & 0x1f);
            // t - (t + 1 - x) reduces, under wraparound, to x - 1. So state becomes (acc ^ mix) -
            // 1.
            state = t - (t + 1 - (acc ^ mix));
            // A mixed value of -1 becomes 2147483647, which lands in bucket 7.
            int bucket = ((Integer.rotateLeft(acc, 19) ^ state ^ mix) & 0x7fffffff) % 10;
            List<Integer> bucketList = groups.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                groups.put(bucket, bucketList);
            }

            bucketList.add(v ^ mix);
        }

        return groups;
    }

    /**
     * Maps up to 32 ints, in forward order, one-to-one to mixed ints. Each output depends on its
     * own element and, through the state, acc and mix carried over, on all earlier elements. The
     * output has the capped input length, and a null array gives an empty one.
     */
    public int[] transformInts(int[] nums) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 57964719;
        int mix = reverse ^ 0x37478af;
        int len = (nums == null) ? 0 : Math.min(nums.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int n0 = nums[i];
            // & binds before ^, so this is state ^= (((acc | mix) ^ (acc & 0xf)) ^ (seed ^ mix)).
            state ^= (acc | mix) ^ acc & 0xf ^ (seed ^ mix);
            mix ^= Integer.reverseBytes(state);
            // A signed comparison after a wrapping multiply chooses whether mix or state absorbs
            // new bits. Only the second branch folds in a rotation set by the element.
            if ((acc + seed) * 269 < mix) {
                Integer.rotateLeft(mix, n0 & 0x1f);
                mix ^= state + state;
            } else {
                state ^= (mix >> (seed & 0x1f)) + Integer.rotateRight(mix, n0 & 0x1f);
            }
            acc = Integer.reverseBytes(state) ^ mix;
            out[i] = Integer.rotateLeft(acc, 11) ^ state ^ mix;
        }

        return out;
    }

    /**
     * Groups into six buckets, with values read from last to first, storing value ^ mix in each
     * bucket's list.
     */
    public Map<Integer, List<Integer>> groupByBucket6(int[] seq) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 57964483;
        int mix = reverseBytes ^ 0x37477c3;
        int n = (seq == null) ? 0 : Math.min(seq.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int value = seq[n - 1 - i];
            acc += acc * acc + state * mix;
            mix = mix ^ (mix + state) * 485 - (mix + acc) * 925 ^ state * state;

            for (int j = 0; j < 2; j++) {
                // mix - mix is 0, so acc is unchanged here. In these two rounds only state moves.
                acc -= mix - mix;
                state ^= Integer.rotateLeft(state, acc & 0x1f) ^ mix + state;
            }

            // Parses as state -= ((seed * acc) ^ (mix + value)). This is where value enters the
            // carried state.
            state -= seed * acc ^ mix + value;
            // A mixed value of -1 becomes 2147483647, which lands in bucket 1.
            int bucket = ((Integer.rotateLeft(acc, 18) - mix ^ state) & 0x7fffffff) % 6;
            List<Integer> bi = out.get(bucket);
            if (bi == null) {
                bi = new ArrayList<Integer>();
                out.put(bucket, bi);
            }

            bi.add(value ^ mix);
        }

        return out;
    }

    /**
     * Mixes one int with seed through one branch and two rounds. The starting base is seed ^
     * source, and source alone also drives the low-bit term and, in one branch, the multiply and
     * shift.
     */
    public int mixBits(int source) {
        int base = seed ^ source;
        int reverseBytes = Integer.reverseBytes(base);
        int acc = 57964572;
        int mix = reverseBytes ^ 0x374781c;
        int t = base - (Integer.lowestOneBit(source) ^ mix);
        // Taken when mix + t, compared signed after wraparound, is at most 6. That path replaces
        // t, while the other path leaves t alone and only changes acc.
        if (mix + t <= 6) {
            // Parses as ((57964572 * source) ^ (mix << (source & 0x1f))).
            t = 57964572 * source ^ mix << (source & 0x1f);
        } else {
            acc = 57964572 - Integer.rotateLeft(57964572, seed & 0x1f);
        }
        int u = Integer.reverse(seed) ^ t ^ (mix + mix) * 995;
        int w = acc - mix * mix;
        int k = (mix | w) ^ mix & 0x2c1 ^ mix;

        for (int i = 0; i < 2; i++) {
            k += Integer.reverseBytes(seed) ^ k ^ ((w | k) ^ k & 0x305);
            w = u - k;
        }

        return u ^ Integer.rotateLeft(w, 9) ^ k;
    }

    /**
     * Produces one long per element, up to 32. out[i] is the XOR of the per-element longs for
     * elements 0..i, so the last entry covers every element. state stays equal to seed, so acc is
     * recomputed from seed alone, and element values enter only through t.
     */
    public long[] hashPrefixes(int[] data) {
        int state = seed;
        Integer.reverse(state);
        int m = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[m];
        int acc = 57965170;
        long prefix = 0L;

        for (int i = 0; i < m; i++) {
            // acc - acc is 0, so t starts as data[i] * state with wraparound.
            int t = data[i] * state + (acc - acc);
            for (int j = 0; j < 2; j++) {
                acc = state << (seed & 0x1f);
                t += Integer.rotateLeft(t, state & 0x1f) + (state ^ t);
            }
            // Casting to long and shifting by 32 puts the mixed int in the high half. acc &
            // 0xffffffffL zero-extends acc into the low half, so an acc of -1 adds
            // 0x00000000ffffffff rather than setting all 64 bits.
            prefix ^= ((long) (Integer.rotateLeft(acc, 3) + t ^ state) << 32) ^ (acc & 0xffffffffL);
            // Stored after the XOR, so out[0] is the first element's long alone.
            out[i] = prefix;
        }

        return out;
    }

    public Map<String, Integer> countTokens(String[] words) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 57964918;
        int mix = reverse ^ 0x3747976;
        int nn = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < nn; i++) {
            String w = words[i];
            if (w != null) {
                w.hashCode();
            }

            for (int shift = 1; shift >= 0; shift--) {
                mix ^= (acc | mix) ^ mix & 0x289;
                acc = Integer.rotateLeft(mix, shift & 0x1f);
            }

            state += mix - mix;
            int[] terms = {(acc + acc) * 565, (mix + acc) * 543, acc >> (acc & 0x1f)};
            for (int j = 0; j < 3; j++) {
                acc += Integer.highestOneBit(terms[j]) ^ acc;
            }
            acc -= (acc << (acc & 0x1f)) - (Integer.highestOneBit(seed) ^ acc);
            mix -= Integer.rotateLeft(acc, acc & 0x1f) ^ Integer.rotateRight(state, seed & 0x1f);

            String key = (w == null ? "" : w.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 9) ^ state ^ mix) & 0x1f);
            Integer prev = map.get(key);
            map.put(key, (prev == null) ? 1 : prev + 1);
        }

        return map;
    }

    /**
     * Hashes the first 64 characters, read from last to first, starting mix from seedArg ^ seed. A
     * null or empty text skips the loop, and the result then comes from the starting values only.
     */
    public int hashString(String text, int seedArg) {
        int mix = seedArg ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 57965446;
        int state = reverseBytes ^ 0x3747b86;
        if (text == null) {
            text = "";
        }
        int m = Math.min(text.length(), 64);

        for (int i = 0; i < m; i++) {
            char ch = text.charAt(m - 1 - i);
            mix ^= Integer.rotateRight(acc, acc & 0x1f);
            // ((acc | acc) ^ acc & 0x203) is acc with the bits of 0x203 cleared, compared signed
            // with mix.
            if (((acc | acc) ^ acc & 0x203) >= mix) {
                int t = mix + (state + mix);
                mix = t ^ seed * t;
            } else {
                acc -= (mix ^ state) + Integer.rotateRight(mix, ch & 0x1f);
            }
            // A signed comparison between a rotated state and mix picks which of two formulas
            // gives u.
            int u = Integer.rotateLeft(state, acc & 0x1f) >= mix
                    ? state + ((Integer.reverse(seed) ^ mix) - (Integer.lowestOneBit(ch) ^ mix))
                    : ((mix | acc) ^ mix & 0x3d7) - ((seed | acc) ^ acc & 0x7f);
            int w = acc ^ (mix ^ ch);
            int k = (ch | w) ^ w & 0x27d;
            state = u + (Integer.rotateRight(w, w & 0x1f) ^ k);
            int shift = state & 0x1f;
            // Both shifts use the same count, so this equals (mix - state) << shift under
            // wraparound.
            acc = (mix << shift) - (state << shift);
        }

        return Integer.rotateLeft(acc, 8) - state ^ mix;
    }

    /**
     * Folds up to 32 longs into one long. Each long is reduced to an int by XOR of its high and
     * low halves, so 1L and 1L << 32 both fold to 1 and change the state identically.
     */
    public long hashLongs(long[] nums) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x37478a5;
        int n = (nums == null) ? 0 : Math.min(nums.length, 32);

        for (int i = 0; i < n; i++) {
            long raw = nums[i];
            int lo = (int) (raw ^ raw >>> 32);
            acc ^= seed * acc;
            int t = state - (Integer.highestOneBit(state) ^ 0x37478a5 ^ ((seed | state) ^ state & 0x217));
            for (int j = 0; j < 4; j++) {
                acc ^= 57964709 - t ^ acc - seed;
                t ^= Integer.lowestOneBit(t);
            }
            int u = t - (acc << (lo & 0x1f));
            state = u + ((seed | u) ^ u & 0x39d);
            for (int k = 2; k >= 0; k--) {
                // lowestOneBit(k) for k = 2, 1, 0 is 2, 1, 0, so the test is (k ^ acc) > k,
                // signed. acc does not change in this loop, so the outcomes depend on acc alone.
                if ((Integer.lowestOneBit(k) ^ acc) > k) {
                    state -= state + lo - (Integer.reverse(lo) ^ 0x37478a5);
                }
            }
        }

        // acc & 0xffffffffL-style zero extension keeps the low half from sign-filling the high
        // half, which holds the rotated constant XOR state XOR acc.
        return ((long) (Integer.rotateLeft(57964709, 12) ^ state ^ acc) << 32) ^ (57964709 & 0xffffffffL);
    }

    /**
     * Hashes up to 16 rows of up to 16 columns into one long. Rows are visited top to bottom and
     * each row right to left. Null rows are skipped without touching the state, and ragged rows
     * work because each row's own length is capped separately.
     */
    public long hashMatrix(int[][] grid) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 57965363;
        int mix = bitCount ^ 0x3747b33;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;

            int rowMax = Math.min(row.length, 16);
            for (int c = 0; c < rowMax; c++) {
                // grid[r] is the same array as row, and index rowMax - 1 - c reads that row
                // backwards.
                int v = grid[r][rowMax - 1 - c];
                for (int k = 0; k < 3; k++) {
                    mix += (state + mix) * 793;
                }
                int t = state & 0xd1 ^ (state | state) ^ Integer.rotateRight(mix, mix & 0x1f);
                // Element values enter only acc. state and mix never read acc, so they depend only
                // on seed and on how many elements have been read.
                acc ^= (v + acc) * 127;
                mix ^= Integer.lowestOneBit(seed) ^ t;
                state = t + (seed + t) * 37;
            }
        }

        // acc & 0xffffffffL zero-extends acc into the low half without disturbing the high half.
        return ((long) (Integer.rotateLeft(acc, 9) + mix ^ state) << 32) ^ (acc & 0xffffffffL);
    }

    /**
     * Maps up to 32 ints one-to-one to mixed ints in forward order, carrying state, acc and mix
     * between elements. Each element enters state at the end of its step, which feeds both out[i]
     * and every later step.
     */
    public int[] mixArray(int[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 57964941;
        int mix = reverseBytes ^ 0x374798d;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int[] terms = new int[4];
            int t = state - ((mix | state) ^ mix & 0x2b7);
            int u = acc + ((t | acc) ^ t & 0x70);
            terms[0] = Integer.bitCount(mix) ^ t;
            terms[1] = Integer.highestOneBit(seed) ^ t;
            terms[2] = mix + mix;
            terms[3] = mix - t;
            for (int j = 0; j < 4; j++) {
                // u ^ u is 0 and * binds first, so this is mix -= terms[j] * mix.
                mix -= u ^ u ^ terms[j] * mix;
            }
            acc = u ^ (t + t) * 721 + ((seed | t) ^ t & 0x21d);
            for (int j = 0; j < 2; j++) {
                // reverse(0) is 0, so for j = 0 the test is acc < acc, which is false, and t
                // becomes acc. reverse(1) is the sign bit, so for j = 1 the test holds exactly
                // when acc is non-negative.
                if ((Integer.reverse(j) ^ acc) < acc) {
                    acc += mix * mix ^ Integer.rotateRight(acc, mix & 0x1f);
                } else {
                    t = acc + j;
                }
            }
            state = t + (t - seed - (val ^ t));
            out[i] = Integer.rotateLeft(acc, 14) ^ state ^ mix;
        }

        return out;
    }

    /**
     * Copies every entry of input, in its iteration order, into a new LinkedHashMap, renaming each
     * key to prefix + key + an unsigned hex tag from the mixed state. Values go through
     * String.valueOf, so a null value is stored as "null". If two entries produce the same new
     * key, the later value overwrites the earlier one in its first position. A null input gives an
     * empty map, and a null prefix acts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 57964538;
        int mix = bitCount ^ 0x37477fa;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        String px = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> mapEntry : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode can always be
            // called.
            String key = String.valueOf(mapEntry.getKey());
            int kh = key.hashCode();
            int t = mix + ((state + mix) * 281 ^ state << (seed & 0x1f));
            int u = acc + ((acc + kh) * 715 + (acc + t) * 357);
            for (int k = 1; k >= 0; k--) {
                // k counts 1 then 0. The second branch rewrites t, which can change the test in
                // the next round.
                if (u + t <= k) {
                    state ^= (seed + u) * 73 - u * kh;
                } else {
                    t = (Integer.reverseBytes(seed) ^ state) - (t ^ state);
                }
            }
            int w = Integer.lowestOneBit(state) ^ t;
            acc = Integer.rotateRight(state, u & 0x1f) + w;
            int product = t * kh;
            mix = product - (state * state + (acc ^ product));
            // toHexString treats the int as unsigned, giving one to eight digits: -1 gives
            // "ffffffff" and 0 gives "0".
            out.put(px + key + Integer.toHexString(Integer.rotateLeft(acc, 13) ^ state ^ mix),
                    String.valueOf(mapEntry.getValue()));
        }

        return out;
    }

    /**
     * Like sortInts, derives one mixed int for each of the first 32 elements and sorts the derived
     * values. dummyFlag true puts the largest first, and false puts the smallest first.
     */
    public int[] sortIntsAscending(int[] source, boolean dummyFlag) {
        int reverseBytes = Integer.reverseBytes(seed);
        int acc = 57964926;
        int mix = reverseBytes ^ 0x374797e;
        int l = (source == null) ? 0 : Math.min(source.length, 32);
        int[] dst = new int[l];

        for (int i = 0; i < l; i++) {
            int input = source[i];
            int t = Integer.rotateLeft(mix, mix & 0x1f) + (Integer.reverseBytes(input) ^ acc);
            int shift = input & 0x1f;
            int u = mix + (t << shift ^ (seed ^ t));
            for (int j = 0; j < 2; j++) {
                acc = acc + u ^ (u ^ input);
                u -= (seed + t) * 87;
            }
            int w = u ^ t >> (acc & 0x1f);
            acc -= w * w;
            mix = w ^ Integer.rotateLeft(w, shift) + (w >> (seed & 0x1f));
            // ((t | t) ^ t & 0xb0) is t with the bits of 0xb0 cleared, and 0xb0 has neither bit 0
            // nor bit 1, so lane equals t & 3. Lane 0 subtracts from mix, 1 resets acc, and 2 and
            // 3 rebuild mix.
            int lane = ((t | t) ^ t & 0xb0) & 3;
            if (lane != 0) {
                if (lane != 1) {
                    mix = (Integer.highestOneBit(acc) ^ acc) - (Integer.bitCount(mix) ^ acc);
                } else {
                    acc = mix ^ t;
                }
            } else {
                mix -= acc ^ t;
            }
            dst[i] = Integer.rotateLeft(acc, 7) - mix ^ t;
        }

        // Same stable insertion sort as in sortInts, with the direction chosen by dummyFlag.
        if (dummyFlag) {
            for (int i = 1; i < l; i++) {
                int key = dst[i];
                int j = i - 1;
                while (j >= 0 && dst[j] < key) {
                    dst[j + 1] = dst[j];
                    j--;
                }
                dst[j + 1] = key;
            }
        } else {
            for (int i = 1; i < l; i++) {
                int key = dst[i];
                int j = i - 1;
                while (j >= 0 && dst[j] > key) {
                    dst[j + 1] = dst[j];
                    j--;
                }
                dst[j + 1] = key;
            }
        }

        return dst;
    }

    /**
     * Hashes the first 64 characters in forward order, starting mix from si ^ seed. A null or
     * empty text returns a value built from the starting values alone.
     */
    public int hashWithSeed(String text, int si) {
        int mix = si ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 57965430;
        int state = reverseBytes ^ 0x3747b76;
        if (text == null) {
            text = "";
        }
        int m = Math.min(text.length(), 64);

        for (int i = 0; i < m; i++) {
            char ch = text.charAt(i);
            acc -= mix >>> (mix & 0x1f);
            Integer.reverse(seed);
            int t = Integer.rotateLeft(state, acc & 0x1f) - (acc + ch);
            int u = t - (seed + t) * 793;
            // The comparison is signed, so the character-folding branch also runs whenever
            // reverseBytes(state) ^ u is negative.
            if ((Integer.reverseBytes(state) ^ u) < 18) {
                u ^= Integer.reverseBytes(ch) ^ acc;
                state -= (acc + u) * 389;
            } else {
                acc ^= u + acc;
            }
            mix = u - state * acc;
        }

        return Integer.rotateLeft(acc, 11) + state ^ mix;
    }

    /**
     * Passes source through a new IntTransform's apply, then mixes that result with seed through a
     * short fixed sequence of steps.
     */
    public int mixValue(int source) {
        int transformed = new IntTransform().apply(source);
        int base = seed ^ transformed;
        int bitCount = Integer.bitCount(base);
        int acc = 57964863;
        int mix = bitCount ^ 0x374793f;
        // + binds before ^, so t = base ^ (base + base), that is base ^ (2 * base).
        int t = base ^ base + base;
        int u = mix + (mix >> (seed & 0x1f));
        int w = t ^ ((t | t) ^ t & 0x95 ^ (Integer.reverseBytes(transformed) ^ u));
        for (int i = 0; i < 2; i++) {
            // Without overflow, acc + u <= u reduces to acc <= 0. Wraparound can reverse the
            // outcome for large values.
            if (acc + u <= u) {
                u ^= acc ^ transformed;
            } else {
                acc += (seed | acc) ^ acc & 0x15e;
            }
        }
        // Each pass assigns the same expression, so u ends as acc - w.
        for (int i = 0; i < 3; i++) {
            u = acc - w;
        }
        // acc - acc - (acc - u) equals u - acc, and - binds before ^. The result is
        // rotateLeft(acc, 26) ^ (w - (u - acc)) ^ u.
        return Integer.rotateLeft(acc, 26) ^ w - (acc - acc - (acc - u)) ^ u;
    }

    /**
     * Produces one output character for each of the first 64 input positions, each in 32..95
     * (space through underscore). A null or empty source gives the empty string.
     */
    public String scrambleText(String source) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 57964823;
        int mix = bitCount ^ 0x3747917;
        if (source == null) {
            source = "";
        }
        int m = Math.min(source.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < m; i++) {
            source.charAt(i);
            state ^= mix - state + (Integer.reverseBytes(state) ^ acc);
            mix = mix - state ^ seed + state;
            for (int j = 0; j < 3; j++) {
                int t = state ^ state * acc;
                state = t - (mix - t);
            }
            int u = seed + mix + (state >>> (mix & 0x1f));
            int w = u - (u - state);
            acc = w - (state + w) * 241;
            // & 0x3f keeps 0..63, then + 32 shifts it to 32..95. So 0 becomes a space and 63
            // becomes '_'.
            out.append((char) (((Integer.rotateLeft(acc, 1) - mix ^ state) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Splits the first 64 characters, in forward order, into non-empty pieces, so joining them
     * restores that prefix unchanged. A piece ends when the low three bits of the mixed value are
     * all zero.
     */
    public String[] splitChunks(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 57965436;
        int mix = reverseBytes ^ 0x3747b7c;
        if (text == null) {
            text = "";
        }
        int m = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < m; i++) {
            char ch = text.charAt(i);
            for (int j = 0; j < 2; j++) {
                if (acc - mix > state) {
                    state ^= (acc + ch) * 935;
                } else {
                    mix ^= Integer.highestOneBit(mix);
                }
            }

            int t = mix - (acc + ch);
            for (int step = 2; step > 0; step--) {
                // XOR with highestOneBit clears the top set bit. For a negative state this clears
                // the sign bit, and a state of 0 gives 0, which passes the test.
                if ((Integer.highestOneBit(state) ^ state) <= step) {
                    t ^= Integer.reverseBytes(state) ^ acc ^ (state + ch) * 485;
                } else {
                    state += (acc ^ t) - acc * step;
                }
            }

            mix = t - (Integer.highestOneBit(ch) ^ acc);
            state = Integer.rotateLeft(state, seed & 0x1f) - Integer.rotateRight(mix, mix & 0x1f);
            // This multiplies acc by 995 under wraparound. acc is changed nowhere else, so it
            // depends only on how many characters have been read.
            acc += (acc + acc) * 497;
            sb.append(ch);
            if (((Integer.rotateLeft(acc, 8) ^ state ^ mix) & 7) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) chunks.add(sb.toString());

        String[] output = new String[chunks.size()];
        return chunks.toArray(output);
    }

    /**
     * Like hashMatrix, reads up to 16 rows, each right to left, skipping null rows and capping
     * each row at 16 columns. The high half of the result mixes acc, state and mix, and the low
     * half is acc zero-extended.
     */
    public long hashMatrixLong(int[][] mat) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 57965227;
        int mix = reverseBytes ^ 0x3747aab;
        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] line = mat[i];
            if (line == null) continue;

            int cols = Math.min(line.length, 16);
            for (int j = 0; j < cols; j++) {
                int[] terms = new int[3];
                int val = mat[i][cols - 1 - j];
                int t = state - (acc >>> (val & 0x1f));
                terms[0] = mix ^ acc;
                terms[1] = (acc + seed) * 527;
                terms[2] = mix ^ t;
                for (int k = 0; k < 3; k++) {
                    t ^= (Integer.reverseBytes(terms[k]) ^ mix) - (mix & 0x1e7 ^ (mix | t));
                }
                // acc is reset here from mix and seed. Its old value has already fed terms and t.
                acc = Integer.rotateLeft(mix, seed & 0x1f);
                // mode is (acc ^ val) & 3, so 0..3. Mode 0 subtracts a rotation of t, 1 adds seed
                // to t, 2 adds acc ^ acc (zero) to mix, and 3 folds a shifted mix into t.
                int mode = (acc ^ val) & 3;
                if (mode != 0) {
                    if (mode != 1) {
                        if (mode != 2) {
                            if (mode != 3) {
                                acc = acc + seed ^ mix - t;
                            } else {
                                t ^= (mix >> (mix & 0x1f)) - (Integer.lowestOneBit(t) ^ acc);
                            }
                        } else {
                            mix += acc ^ acc;
                        }
                    } else {
                        t += seed;
                    }
                } else {
                    t -= Integer.rotateLeft(t, seed & 0x1f);
                }
                state = t + (Integer.rotateRight(mix, seed & 0x1f) ^ (acc + seed) * 687);
            }
        }

        return ((long) (Integer.rotateLeft(acc, 3) ^ state ^ mix) << 32) ^ (acc & 0xffffffffL);
    }

    /**
     * Counts up to 32 tokens under the trimmed token plus a hex tag 0..1f, in order of first
     * appearance. The token's hashCode feeds t, u and mix, and the state carries over, so
     * identical tokens at different positions can still get different tags.
     */
    public Map<String, Integer> countHashedTokens(String[] tokens) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 57965038;
        int mix = reverseBytes ^ 0x37479ee;
        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> cntMap = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String walk = tokens[i];
            int walkHash = (walk == null) ? 0 : walk.hashCode();
            int t = acc * acc ^ state - walkHash;
            int u = t + (Integer.reverseBytes(state) ^ mix ^ t - walkHash);
            acc = u ^ (u + mix) * 679;
            mix = (state + mix) * 261 - (mix ^ Integer.highestOneBit(walkHash));
            // A wrapping multiply followed by a signed comparison, so any negative product also
            // takes this branch.
            if ((state + mix) * 573 < 21) {
                state = state + seed ^ mix >>> (acc & 0x1f) ^ Integer.rotateRight(acc, walkHash & 0x1f);
            } else {
                mix += Integer.bitCount(acc) ^ mix ^ ((state | mix) ^ state & 0x349);
            }

            String tag = (walk == null ? "" : walk.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 22) + mix ^ state) & 0x1f);
            Integer old = cntMap.get(tag);
            cntMap.put(tag, (old == null) ? 1 : old + 1);
        }

        return cntMap;
    }

    /**
     * Returns min(64, max(0, amount)) longs, so a negative amount gives an empty list and 100
     * gives 64. amount is also mixed into the starting mix, so lists for different amounts need
     * not share a prefix.
     */
    public List<Long> generateHashes(int amount) {
        int mix = seed ^ amount;
        int bitCount = Integer.bitCount(mix);
        int acc = 57965438;
        int state = bitCount ^ 0x3747b7e;
        List<Long> result = new ArrayList<Long>();
        int size = Math.min(64, Math.max(0, amount));

        for (int i = 0; i < size; i++) {
            for (int k = 0; k < 3; k++) {
                acc = mix + state ^ Integer.rotateLeft(state, seed & 0x1f);
                int t = seed * mix;
                state = state ^ Integer.lowestOneBit(mix) ^ t;
            }
            // Adding the loop index makes each entry depend on its position as well as on the
            // state carried over.
            state += (mix + i) * 923;

            int mode = mix - mix & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            acc += seed * acc;
                        } else {
                            mix ^= acc * state ^ (Integer.reverse(i) ^ acc);
                        }
                    } else {
                        mix ^= Integer.reverse(i) ^ acc;
                    }
                } else {
                    acc ^= (mix << (seed & 0x1f)) + ((seed | mix) ^ mix & 0x8e);
                }
            } else {
                mix += mix * i;
            }

            int t = (acc + mix) * 741 - (Integer.reverse(state) ^ mix);
            mix ^= (state << (state & 0x1f)) + (t ^ state);
            int u = t ^ Integer.rotateLeft(state, mix & 0x1f);
            acc = u + (((u | seed) ^ u & 0x161) - (mix - seed));
            // The high half is ((rotateLeft(acc, 7) + state) ^ mix), and the low half is acc
            // zero-extended.
            result.add(((long) (Integer.rotateLeft(acc, 7) + state ^ mix) << 32) ^ (acc & 0xffffffffL));
        }

        return result;
    }

    /**
     * Groups into fifteen buckets, reading values in forward order, and stores v ^ mix in each
     * bucket's list.
     */
    public Map<Integer, List<Integer>> groupByBucket15(int[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 57965320;
        int mix = bitCount ^ 0x3747b08;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            for (int k = 0; k < 2; k++) {
                // Reduces to state = ((state & 0x206) ^ (state * acc)), keeping only the bits of
                // 0x206 from the old state before XOR with the product.
                state ^= (state | state) ^ state & 0x206 ^ state * acc;
            }

            mix += Integer.rotateLeft(mix, mix & 0x1f) ^ seed * mix;
            if ((state + mix) * 321 < 25) {
                state -= acc + acc + Integer.rotateRight(state, mix & 0x1f);
            } else {
                acc *= 315;
            }
            acc -= Integer.rotateRight(acc, seed & 0x1f);
            // An unsigned shift fills with zeros, so state becomes non-negative unless the count
            // is 0.
            state >>>= acc & 0x1f;
            int bucket = ((Integer.rotateLeft(acc, 15) + mix ^ state) & 0x7fffffff) % 15;

            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<Integer>();
                groups.put(bucket, group);
            }

            group.add(v ^ mix);
        }

        return groups;
    }

    /**
     * Mixes one int with seed. x enters through base = x ^ seed, whose bit reversal starts mix.
     * Three subtraction rounds and one branch follow.
     */
    public int mixInt(int x) {
        int base = x ^ seed;
        int reverse = Integer.reverse(base);
        int acc = 57965253;
        int mix = reverse ^ 0x3747ac5;
        Integer.rotateRight(mix, mix & 0x1f);
        for (int i = 0; i < 3; i++) {
            mix -= Integer.reverseBytes(seed) ^ mix;
        }
        if (base - base > 21) {
            int t = 0x3747ac5 ^ mix;
            acc = (t ^ t) - (base + seed) * 853;
        } else {
            mix -= mix * seed + seed * 57965253;
        }
        int u = acc - acc;
        int w = u + (acc + seed) * 993 - (acc - mix);
        // - binds before ^, so this is w ^ (rotateLeft(acc, 12) - (mix - seed * w)).
        return w ^ Integer.rotateLeft(acc, 12) - (mix - seed * w);
    }

    /**
     * Masks up to 32 bytes with a keystream started from key32 ^ seed, giving an output of the
     * same capped length. Each input byte is folded into state, so it also affects every later
     * output byte.
     */
    public byte[] maskBytes(byte[] input, int key32) {
        int mix = key32 ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 57964834;
        int state = reverseBytes ^ 0x3747922;
        int total = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[total];

        for (int i = 0; i < total; i++) {
            byte b = input[i];
            mix += (mix ^ state) + (state - mix);
            for (int j = 0; j < 2; j++) {
                mix -= (acc | mix) ^ acc & 0x347;
            }
            for (int j = 0; j < 3; j++) {
                if (seed + mix <= mix) {
                    state = (mix ^ mix) + (mix + acc);
                } else {
                    acc -= (mix + acc) * 85;
                }
            }
            acc = acc * state ^ ((state | mix) ^ state & 0x331);
            // b is sign-extended before ^, so byte -1 contributes 0xffffffff. mix ^ mix is 0.
            state = state + (mix ^ mix) + (b ^ acc);
            // The (byte) cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 26) ^ mix ^ state);
        }

        return out;
    }

    /**
     * Maps up to 32 ints in forward order to mixed ints. val enters mix in one branch and the
     * shift in acc's update, and state is rebuilt from t at every step.
     */
    public int[] transformIntsAlt(int[] data) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 57964529;
        int mix = reverse ^ 0x37477f1;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int val = data[i];
            // & binds before ^, so the left side is ((mix | acc) ^ (mix & 0x187)).
            if (((mix | acc) ^ mix & 0x187) != acc) {
                mix = mix + (acc ^ val) + state * val;
            } else {
                acc += acc - mix ^ (Integer.highestOneBit(mix) ^ acc);
            }
            int shift = acc & 0x1f;
            int t = state + (mix << shift);
            acc -= (mix >>> (val & 0x1f)) + (t >>> shift);
            // Shifts t by its own low five bits. A count of 0 leaves state equal to t.
            state = t << (t & 0x1f);
            out[i] = Integer.rotateLeft(acc, 5) - mix ^ state;
        }

        return out;
    }

    /**
     * Maps up to 32 ints to mixed ints, carrying state, acc and mix between elements. val enters t
     * and acc's update.
     */
    public int[] mixInts(int[] source) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 57965083;
        int mix = reverseBytes ^ 0x3747a1b;
        int n = (source == null) ? 0 : Math.min(source.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int val = source[i];
            int t = mix + (((mix | val) ^ mix & 0x2a5) - (acc >> (acc & 0x1f)));
            // (state & 0xbb) ^ state is state with the bits of 0xbb cleared, added to acc shifted
            // right arithmetically by t's low bits.
            state = (acc >> (t & 0x1f)) + (state & 0xbb ^ (state | state));
            // - binds before ^: (state - t) ^ (t - state), and the two differences are negatives
            // of each other.
            mix = state - t ^ t - state;
            acc -= (acc + mix) * 663 ^ val * mix;
            for (int k = 0; k < 2; k++) {
                acc ^= (Integer.highestOneBit(mix) ^ acc) + state * acc;
                state -= (acc + acc) * 587;
            }
            out[i] = Integer.rotateLeft(acc, 12) ^ state ^ mix;
        }

        return out;
    }

    /**
     * Finishes a single int: base = seed ^ value, mix comes from base's reversed bytes, and one of
     * three lane updates runs. value also sets the rotation applied to t.
     */
    public int finalizeHash(int value) {
        int base = seed ^ value;
        int mix = Integer.reverseBytes(base) ^ 0x37479f4;
        // Parses as base ^ ((mix << 20) - (mix + base)).
        int t = base ^ (mix << 20) - (mix + base);
        int acc = 0x37479f4 ^ (57965044 + seed) * 993;
        // lane is 0..3. Lane 0 shifts mix into t, 1 XORs seed into t, and 2 and 3 subtract a
        // rotated mix from acc.
        int lane = (mix ^ t) & 3;
        if (lane != 0) {
            if (lane != 1) {
                acc -= Integer.rotateLeft(mix, seed & 0x1f);
            } else {
                t ^= seed;
            }
        } else {
            t += mix << (t & 0x1f);
        }
        int u = acc + Integer.rotateLeft(t, value & 0x1f);
        return t ^ Integer.rotateLeft(u, 18) + (value ^ u);
    }

    /**
     * Encodes the first 64 characters, read last to first, into as many characters in 32..95.
     * Output position j therefore comes from input position max - 1 - j.
     */
    public String encodeString(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 57964676;
        int mix = reverse ^ 0x3747884;
        if (text == null) {
            text = "";
        }
        int m = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < m; i++) {
            char ch = text.charAt(m - 1 - i);
            int t = state ^ ((mix | mix) ^ mix & 0x353);
            state = t ^ Integer.rotateLeft(t, mix & 0x1f);
            int u = mix + (mix + ch) * 447;
            for (int k = 0; k < 3; k++) {
                // Under wraparound, acc * acc equals acc only for 0 and 1, so those two values of
                // acc take the else branch.
                if (acc * acc != acc) {
                    // Each round uses the previous u as its rotation count, so the three rotations
                    // compound.
                    u = Integer.rotateRight(acc, u & 0x1f);
                } else {
                    state += acc + state;
                }
            }
            mix = u + acc;
            // Lanes 0 and 1 have their own updates, and lanes 2 and 3 share the subtraction.
            int lane = 3 & ((state | ch) ^ state & 0x157);
            if (lane != 0) {
                if (lane == 1) {
                    acc ^= seed * mix;
                } else {
                    state -= ch * mix ^ state + acc;
                }
            } else {
                state -= acc - mix ^ (state + mix) * 513;
            }
            acc ^= acc >> (state & 0x1f);
            out.append((char) (((Integer.rotateLeft(acc, 7) ^ state ^ mix) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Builds a histogram of the first 64 characters, read in forward order, over 14 bins, using
     * the same weight of 1 to 4 per character.
     */
    public int[] bucketCounts14(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 57964807;
        int mix = reverseBytes ^ 0x3747907;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] bins = new int[14];

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            acc -= (acc + ch) * 833 - (Integer.lowestOneBit(mix) ^ mix);
            mix -= Integer.rotateRight(state, ch & 0x1f);

            for (int k = 0; k < 3; k++) {
                int t = ((state | acc) ^ state & 0x129) - (mix + mix);
                mix = Integer.rotateLeft(t, state & 0x1f) - (state ^ t) ^ t;
            }

            state = ((state | acc) ^ acc & 0xf) - (ch + mix) * 335;
            // A mixed value of -1 becomes 2147483647, and 2147483647 % 14 is 1.
            bins[((Integer.rotateLeft(acc, 9) - mix ^ state) & 0x7fffffff) % 14] += (mix & 3) + 1;
        }

        return bins;
    }

    /**
     * Scales up to 32 doubles, in order, returning an array of the same capped length. A null
     * array gives an empty result.
     */
    public double[] weightDoubles(double[] vals) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 57964768;
        int mix = bitCount ^ 0x37478e0;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Keeps only the low 32 bits of the IEEE 754 bit pattern. The low 32 bits of 1.0 and
            // 2.0 are both zero, so those two values give the same bits.
            int bits = (int) Double.doubleToLongBits(vals[i]);
            int t = mix + (acc + mix ^ (mix ^ state));
            int lane = ((t | t) ^ t & 0x11b) & 3;
            if (lane != 0) {
                if (lane != 1) {
                    if (lane != 2) {
                        int u;
                        if (lane != 3) {
                            u = (state | bits) ^ state & 0x2d3;
                        } else {
                            state = t ^ t;
                            u = acc ^ t;
                        }
                        state -= u;
                    } else {
                        acc ^= (state | t) ^ state & 0x381;
                    }
                } else {
                    t ^= t * acc;
                }
            } else {
                acc ^= t;
            }
            int w = t + (acc ^ acc);
            int k = acc - ((acc ^ seed) - (w >> (w & 0x1f)));
            mix = (bits + state) * 189;
            acc = k + (mix + k ^ (seed + mix) * 941);
            // The multiplier is 1..128, from a seven-bit mask plus one. The divisor |mix| + 1 is
            // at least 1, and taking the absolute value after the double conversion avoids the int
            // overflow of abs(Integer.MIN_VALUE). Example: 2.0 with a mask of 3 and mix -3 gives
            // 2.0 * 4 / 4 = 2.0. NaN stays NaN, and 0.0 stays 0.0.
            out[i] = vals[i] * (((Integer.rotateLeft(acc, 3) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }

        return out;
    }

    /**
     * Encodes the first 64 characters, in forward order, into as many characters in 32..95.
     */
    public String encodeChars(String text) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x3747936;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            for (int k = 0; k < 3; k++) {
                if ((57964854 + k) * 683 != 57964854) {
                    state ^= (state << (acc & 0x1f)) + (acc ^ acc);
                } else {
                    state -= acc + acc - (state + 57964854) * 957;
                }
            }
            int t = acc + (57964854 + ch);
            int u = t - (((state | seed) ^ state & 0x110) + (t - seed));
            state += state << (state & 0x1f);
            acc = u ^ (u - ch ^ 57964854 >>> (seed & 0x1f));
            // Masked to six bits plus 32, so the appended character is always in 32..95.
            sb.append((char) (((Integer.rotateLeft(57964854, 25) + acc ^ state) & 0x3f) + 32));
        }

        return sb.toString();
    }
}
