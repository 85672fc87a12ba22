/*
 * Computes deterministic keyed mixes over ints, int and long arrays, doubles, bytes, strings,
 * string arrays and small int matrices. Each method seeds local state from the public key field,
 * and sometimes from a seed, target or count, combined with fixed constants. It then folds each
 * input element through shifts, rotations, wrapped multiplications and branch selectors, and turns
 * the final state into an index, prefix sums, buckets, counters, chunks, tags, bytes or a packed
 * long. The methods share no state beyond the fields and none of them assigns key, so they can be
 * called in any order. Inputs are capped first: arrays at 32 entries, strings at 64 characters,
 * matrices at 16x16, sequences at 64, and null inputs count as empty.
 */
package app.hash34;

import app.hash77.ScrambleMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Keyed mixing functions over ints, longs, doubles, bytes and strings.
 * Every input is capped (32 array entries, 16x16 matrix cells, 64 characters).
 */
public final class HashMixer7 {
    /**
     * Every method below reads this field, and many reread it inside their loops, so assigning a
     * new value changes all later results and should not happen while a call is running.
     */
    public int key = 342235;
    public final long salt;

    /**
     * The no-argument constructor fixes salt; key keeps its field initializer until a caller
     * assigns it.
     */
    public HashMixer7() {
        salt = 972705136L;
    }

    // Returns the last index whose mixed value equals the target, or -1.
    public int findIndexByBytes(int[] values, int target) {
        // Folding target into the starting state means the same array can match at different
        // indices for different targets.
        int state = key ^ target;
        int reversed = Integer.reverseBytes(state);
        int p = 972705827;
        int q = reversed ^ 0x39fa5023;
        // A null array gives length 0, so the loop is skipped and -1 comes back; an array of 40
        // entries is searched only at indices 0 to 31.
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            int shift = state & 0x1f;
            // Subtraction binds tighter than XOR, so this is q + ((p - p) ^ rotateRight(state,
            // shift)), and p - p is zero.
            int step = q + (p - p ^ Integer.rotateRight(state, shift));
            p -= (p ^ step) + (p + p) * 941;
            int next = step - (Integer.reverseBytes(key) ^ step);
            int rounds = 3;
            do {
                p = Integer.rotateLeft(p + (Integer.highestOneBit(key) ^ p), next & 0x1f);
            } while (--rounds > 0);
            q = next + (key + p);
            // Multiplication binds before &, so the selector is the low two bits of q * p. The
            // element value enters p only on the zero branch; branches 1 and 2 change state and
            // branch 3 rotates q.
            int sel = 3 & q * p;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        q = Integer.rotateRight(q, q & 0x1f);
                    } else {
                        state ^= p * state;
                    }
                } else {
                    state += (state >> shift) - (Integer.reverse(q) ^ q);
                }
            } else {
                p += value + q - (q + p) * 851;
            }
            // This groups as (rotateLeft(p, 24) + q) ^ state because + binds tighter than ^. The
            // loop never stops early, so each match overwrites found and the last matching index
            // wins.
            if ((Integer.rotateLeft(p, 24) + q ^ state) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Input passes through ScrambleMixer.scrambleInt before it is keyed, so the result also depends
     * on that method.
     */
    public int mixWithScramble(int input) {
        // A new ScrambleMixer is built on every call, and its output rather than the raw input
        // feeds every later step, so two inputs that scramble to the same int give the same
        // result.
        int scrambled = new ScrambleMixer().scrambleInt(input);
        int state = this.key ^ scrambled;
        int reversed = Integer.reverse(state);
        int p = 972706110;
        int q = reversed ^ 0x39fa513e;
        int mixed = state + ((state ^ 0x39fa513e) - (q + state)) - q * 972706110;
        int doubled = q + q;
        int r;
        // The first branch uses an unsigned shift, so q is filled with zeros from the left
        // whatever its sign, by the low five bits of mixed.
        if (doubled * 631 != 8) {
            r = mixed - (doubled - (q >>> (mixed & 0x1f)));
        } else {
            r = mixed - (Integer.rotateRight(q, 0) ^ mixed * q);
        }
        int s = (r >>> (scrambled & 0x1f)) - (scrambled ^ r);
        // The selector is the low two bits of s's set-bit count XORed with the constant. Branches
        // 0 and 2 replace p and branches 1 and 3 change r, so exactly one of the two is updated
        // here.
        int sel = (Integer.bitCount(s) ^ 0x39fa513e) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    r = s + 972706110;
                } else {
                    int current = this.key;
                    p = 972706110 - ((s + current) * 463 - (current + 972706110) * 253);
                }
            } else {
                r += ((0x39fa513e | s) ^ 0x106) - (s + s) * 629;
            }
        } else {
            p = 972706110 - (r >> (s & 0x1f));
        }
        int k = this.key;
        int t = s ^ ((p | k) ^ p & 0x144);
        // & binds before ^, and + before ^, so t - ((k | t) ^ (t & 0x265)) is added to
        // rotateLeft(p, 13) and the sum is then XORed with r.
        return Integer.rotateLeft(p, 13) + (t - ((k | t) ^ t & 0x265)) ^ r;
    }

    // Groups the values (last to first) into ten buckets chosen by the running hash.
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        // Only key seeds the state, so the bucket for an element depends on every element read
        // before it and not only on its own value.
        int acc = this.key;
        int bitCount = Integer.bitCount(acc);
        int p = 972705627;
        int q = bitCount ^ 0x39fa4f5b;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        // A TreeMap keeps bucket keys in ascending order, and a bucket exists only once it has
        // received a value, so a null or empty array yields an empty map.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int idx = 0; idx < len; idx++) {
            // Elements are read from index len - 1 down to 0. With three entries the order is
            // values[2], values[1], values[0], and each bucket's list keeps that reversed order.
            int value = values[len - 1 - idx];
            int mix = acc ^ (p ^ acc);
            q -= p * mix + (q + q) * 943;
            for (int round = 0; round < 3; round++) {
                int current = this.key;
                p = (p | mix) ^ mix & 0x314 ^ (p ^ current);
                q ^= ((current | q) ^ q & 0x22b) - (mix >> (round & 0x1f));
            }
            int sel = mix * p & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        p += Integer.rotateLeft(q, p & 0x1f);
                    } else {
                        p ^= p ^ p;
                    }
                } else {
                    mix = Integer.reverseBytes(this.key) ^ p;
                }
            } else {
                q ^= q + p - (p + value);
            }
            acc = mix * this.key;
            // Masking with 0x7fffffff clears the sign bit before % 10, so the bucket lies in 0 to
            // 9. For example, a mixed value of -7 becomes 2147483641, which lands in bucket 1.
            int bucket = ((Integer.rotateLeft(p, 15) + q ^ acc) & 0x7fffffff) % 10;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // The stored number is value ^ q with q from this step, not the raw input, so a list
            // does not hold the original values.
            list.add(Integer.valueOf(value ^ q));
        }
        return map;
    }

    // Mixes the inputs, then folds in the greatest common divisor of two derived numbers.
    public long gcdHash(int first, int second) {
        // The inputs meet the key only through XOR at first, but first is read again on its own in
        // t and in x, so swapping first and second can change the result.
        int state = first ^ second ^ this.key;
        int q = Integer.reverseBytes(state) ^ 0x39fa4db2;
        int r = state ^ state - state + (972705202 - this.key);
        int rounds = 2;
        int k;
        do {
            k = this.key;
            q -= (0x39fa4db2 | k) ^ 0x100 ^ (q + q) * 55;
            r ^= (r + 972705202) * 925 + q * q;
        } while (--rounds > 0);
        int s = 0x39fa4db2 ^ (q + k) * 331;
        int t = q + ((q + first) * 609 ^ (Integer.reverse(k) ^ r));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive: first = -2147483648
        // gives 2147483648. Adding (r & 0xff) + 1 makes x at least 1 and at most 256 above
        // |first|, and y is built the same way from s.
        long x = Math.abs((long) first) + (r & 0xff) + 1L;
        long y = Math.abs((long) second) + (s & 0xff) + 1L;
        // This is Euclid's loop. Each pass moves y into x and replaces y with the remainder; when
        // x becomes zero, prev holds the gcd. For x = 12 and y = 18 the pairs run (18, 12), (12,
        // 6), (6, 0), and then prev is 6. Because y starts at 1 or more, the first pass never
        // returns.
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The right side groups as r ^ (rotateLeft(s, 25) + t). As an int it is
                // sign-extended to long before the XOR, so a negative mix also flips the upper 32
                // bits of the gcd.
                return prev ^ (r ^ Integer.rotateLeft(s, 25) + t);
            }
            y = prev % x;
        }
    }

    // Returns the last index whose mixed value equals the target, or -1.
    public int findIndexByBits(int[] values, int target) {
        int state = this.key ^ target;
        int bitCount = Integer.bitCount(state);
        int p = 972705416;
        int q = bitCount ^ 0x39fa4e88;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            int mix = state ^ Integer.rotateLeft(p, q & 0x1f);
            p += (q + mix) * 721 - q * mix;
            state = mix - ((mix << (mix & 0x1f)) + this.key * mix);
            // The element enters only here, as a shift amount for p from its low five bits and
            // through its byte-reversed form, so values that agree in both give the same step.
            int spread = q - ((p << (value & 0x1f)) - (Integer.reverseBytes(value) ^ state));
            int rounds = 2;
            int k;
            do {
                int next = state - Integer.rotateRight(spread, spread & 0x1f);
                k = this.key;
                state = next ^ (spread + k) * 641 + (next + p);
            } while (--rounds > 0);
            // k holds the key read on the last inner round, so state is rotated right by the key's
            // low five bits.
            q = Integer.rotateRight(state, k & 0x1f);
            // This groups as (rotateLeft(p, 2) - q) ^ state. As in the other search, a later match
            // replaces an earlier one and a null array returns -1.
            if ((Integer.rotateLeft(p, 2) - q ^ state) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Returns one prefix sum per element, up to 32. sums[i] is the wrapped long total of the
     * packed words built for elements 0 to i, and a null array gives an empty array.
     */
    public long[] runningSum(int[] values) {
        int acc = this.key;
        int reverse = Integer.reverse(acc);
        int p = 972705559;
        int q = reverse ^ 0x39fa4f17;
        int idx = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        long[] sums = new long[len];
        long total = 0L;
        for (; idx < len; idx++) {
            int value = values[idx];
            int mix = q + ((q ^ value) - (Integer.lowestOneBit(this.key) ^ acc));
            int next = p - ((acc ^ mix) - ((p | value) ^ p & 0xb2));
            q = mix ^ (value ^ next) + (Integer.reverse(this.key) ^ next);
            acc ^= next - acc + (q - acc);
            p = next ^ next >> (acc & 0x1f);
            // Shift binds before &, and & before ^, so each word is ((rotateLeft(p, 3) ^ acc ^ q)
            // << 32) ^ (p & 0xffffffffL). The high half comes from the mix and the low half is p
            // read as unsigned; for example, p = -1 gives a low half of 0xffffffff rather than a
            // sign-extended -1.
            total += (long) (Integer.rotateLeft(p, 3) ^ acc ^ q) << 32 ^ p & 0xffffffffL;
            sums[idx] = total;
        }
        return sums;
    }

    /**
     * Returns one scrambled int per element, up to 32. Each result depends on its element and,
     * through p, q and acc, on all earlier elements.
     */
    public int[] scrambleValues(int[] values) {
        int acc = this.key;
        int reverse = Integer.reverse(acc);
        int p = 972705689;
        int q = reverse ^ 0x39fa4f99;
        int idx = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] result = new int[len];
        for (; idx < len; idx++) {
            int value = values[idx];
            q -= (Integer.reverseBytes(q) ^ p) + (value + acc) * 757;
            // Precedence makes this p ^= (q << (acc & 0x1f)) ^ ((q | p) ^ (q & 0x1ab)).
            p ^= q << (acc & 0x1f) ^ ((q | p) ^ q & 0x1ab);
            int square = q * q;
            // When the signed test holds, q is reset from p and the key, so its earlier value
            // stops carrying into the next element.
            if (((this.key | square) ^ square & 0x3c9) < p) {
                Integer.reverseBytes(square);
                q = p - this.key;
            }
            // The arithmetic >> keeps p's sign, so acc is negative exactly when p is, unless the
            // shift count is zero and p is zero.
            acc = p >> (this.key & 0x1f);
            result[idx] = Integer.rotateLeft(p, 20) ^ acc ^ q;
        }
        return result;
    }

    // Spreads the characters (last to first) over five weighted counters.
    public int[] histogram5(String text) {
        // Character codes are mixed with three running ints, and each character adds a weight to
        // one of five counters.
        int acc = this.key;
        int reverse = Integer.reverse(acc);
        int p = 972705383;
        int q = reverse ^ 0x39fa4e67;
        if (text == null) {
            text = "";
        }
        // A null text was replaced by an empty one, so it yields five zero counters; only the
        // first 64 characters are read.
        int len = Math.min(text.length(), 64);
        int[] counts = new int[5];
        for (int idx = 0; idx < len; idx++) {
            // Characters are taken from position len - 1 down to 0, so for "abc" the order is 'c',
            // 'b', 'a'.
            char ch = text.charAt(len - 1 - idx);
            p -= (Integer.reverse(q) ^ q) + ((acc | ch) ^ acc & 0x17b);
            acc = Integer.rotateLeft(acc, p & 0x1f) - (acc + q);
            q = (q + q) * 135 - (q ^ acc) ^ q;
            // The product wraps, so the else branch runs only when (q + ch) * 499 equals ch in
            // 32-bit arithmetic; there, acc ^ acc is zero and acc is left as it is. In the usual
            // branch q becomes acc ^ acc, which is 0, so p's update reduces to (acc - ch) ^ p.
            if ((q + ch) * 499 != ch) {
                q = acc ^ acc;
                p = acc - ch ^ ((q | q) ^ q & 0x4e) ^ p;
            } else {
                acc -= acc ^ acc;
            }
            // Clearing the sign bit keeps the index in 0 to 4. Each character adds (q & 3) + 1, a
            // weight from 1 to 4, so the counters sum to between len and 4 * len; after the usual
            // branch q is 0 and the weight is 1.
            counts[((Integer.rotateLeft(p, 6) ^ acc ^ q) & 0x7fffffff) % 5] += (q & 3) + 1;
        }
        return counts;
    }

    /**
     * Works like runningSum, but each packed word is subtracted, so sums[i] is minus the wrapped
     * total of the words for elements 0 to i.
     */
    public long[] runningDifference(int[] values) {
        int acc = this.key;
        int reverseBytes = Integer.reverseBytes(acc);
        int p = 972705567;
        int q = reverseBytes ^ 0x39fa4f1f;
        int idx = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        long[] sums = new long[len];
        long total = 0L;
        for (; idx < len; idx++) {
            int value = values[idx];
            int mix = p + (acc ^ value);
            int current = this.key;
            int next;
            // & binds before ^, so the test is ((mix | key) ^ (mix & 0x41)) >= 25. Because it is
            // signed, any negative result takes the else branch.
            if (((mix | current) ^ mix & 0x41) >= 25) {
                // The arithmetic >> copies q's sign bit in from the left by acc's low five bits.
                int shifted = mix - (q >> (acc & 0x1f));
                next = shifted + (Integer.lowestOneBit(shifted) ^ q);
            } else {
                next = mix - (q + current + (current + acc) * 909);
            }
            acc += q ^ next;
            q = (acc + next) * 211;
            p = next + (value ^ acc);
            // The word is packed as in runningSum: ((rotateLeft(p, 5) + q) ^ acc) in the high half
            // and unsigned p in the low half.
            total -= (long) (Integer.rotateLeft(p, 5) + q ^ acc) << 32 ^ p & 0xffffffffL;
            sums[idx] = total;
        }
        return sums;
    }

    public int[] scrambleValuesBranched(int[] values) {
        int acc = this.key;
        int bitCount = Integer.bitCount(acc);
        int p = 972705577;
        int q = bitCount ^ 0x39fa4f29;
        int idx = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] result = new int[len];
        for (; idx < len; idx++) {
            int value = values[idx];
            // acc ^ acc is zero, so mix is p + (lowestOneBit(q) ^ acc).
            int mix = p + ((acc ^ acc) + (Integer.lowestOneBit(q) ^ acc));
            p = mix ^ (q + mix ^ acc - value);
            // Precedence makes this acc += (p * value) ^ (key + p).
            acc += p * value ^ this.key + p;
            int sum = q + (acc + q);
            // Selector 0 changes acc, 1 replaces p with a rotation of acc, and 2 and 3 both take
            // the same p update below.
            int sel = ((sum | p) ^ sum & 0x3d9) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    p -= (p | acc) ^ p & 0x2d7;
                } else {
                    p = Integer.rotateLeft(acc, p & 0x1f);
                }
            } else {
                acc -= Integer.rotateRight(acc, value & 0x1f) + (Integer.reverse(acc) ^ acc);
            }
            q = sum & 0x2bb ^ (sum | acc);
            result[idx] = Integer.rotateLeft(p, 31) - q ^ acc;
        }
        return result;
    }

    // Spreads the characters (last to first) over eleven weighted counters.
    public int[] histogram11(String text) {
        // Each of the up to 64 characters, read from last to first, adds a weight to one of eleven
        // counters.
        int acc = this.key;
        int bitCount = Integer.bitCount(acc);
        int p = 972705730;
        int q = bitCount ^ 0x39fa4fc2;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] counts = new int[11];
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(len - 1 - idx);
            // acc << 1 is the wrapped double of acc and can change sign, so the signed comparison
            // with q picks the branch.
            if (acc << 1 <= q) {
                p -= acc * p - (p + acc) * 41;
            } else {
                acc += (acc + q) * 539 - (Integer.lowestOneBit(this.key) ^ acc);
            }
            int current = this.key;
            p ^= (acc >>> (current & 0x1f)) + (p + acc) * 899;
            int mix = q ^ ((ch | p) ^ p & 0x65);
            // This equals mix * (1 - key) in wrapped arithmetic, so with key 1 the new q would be
            // 0.
            q = mix - current * mix;
            for (int round = 0; round < 2; round++) {
                q += Integer.rotateLeft(p, acc & 0x1f);
            }
            // The index lies in 0 to 10 after the sign bit is cleared, and the weight lies in 1 to
            // 4, taken from q's low two bits.
            counts[((Integer.rotateLeft(p, 10) ^ acc ^ q) & 0x7fffffff) % 11] += (q & 3) + 1;
        }
        return counts;
    }

    // Splits the reversed text into chunks wherever the running hash says so.
    public List<String> chunkReversed(String text) {
        // Only key seeds the state, so where a text splits depends on the key and on every
        // character read before that point.
        int acc = this.key;
        int bitCount = Integer.bitCount(acc);
        int p = 972705264;
        int q = bitCount ^ 0x39fa4df0;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            // Characters come from the end of the first 64, so the chunks for "abc" together read
            // "cba".
            char ch = text.charAt(len - 1 - idx);
            if (p - 1 != p) {
                acc = (acc + q) * 427 - (p ^ q);
            } else {
                p = (q + q) * 181;
            }
            q ^= p << (acc & 0x1f);
            int mix = acc - (p - q);
            int next = p + this.key * mix;
            acc = Integer.rotateRight(mix, mix & 0x1f) - Integer.rotateLeft(mix, next & 0x1f);
            p = next - (acc ^ acc);
            // The character is appended before the boundary test, so a boundary closes a chunk
            // that includes it and no chunk is ever empty.
            builder.append(ch);
            // A chunk ends when bit 2 of (rotateLeft(p, 5) + q) ^ acc is clear; a new builder then
            // starts the next chunk.
            if (((Integer.rotateLeft(p, 5) + q ^ acc) & 4) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // This flushes the characters after the last boundary, and an empty or null text yields an
        // empty list.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Splits the first 64 characters, in forward order, into consecutive non-empty chunks whose
     * concatenation is that prefix.
     */
    public List<String> chunkForward(String text) {
        int acc = this.key;
        Integer.reverse(acc);
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        int p = 972706095;
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            int low = Integer.lowestOneBit(p) ^ acc;
            int mix = low ^ p * low;
            // & binds before ^, so the selector is ((acc | p) ^ (acc & 0x2ff)) & 3. Branch 0 folds
            // ch into p, 1 scales p, 2 adds key * mix to mix, and 3 adds a term built from the
            // byte-reversed character code.
            int sel = ((acc | p) ^ acc & 0x2ff) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    int delta;
                    if (sel != 2) {
                        if (sel != 3) {
                            acc = p * acc - ((acc | mix) ^ mix & 0xcf);
                        } else {
                            delta = Integer.reverseBytes(ch) ^ p ^ Integer.rotateLeft(acc, this.key & 0x1f);
                            mix += delta;
                        }
                    } else {
                        delta = this.key * mix + (mix - mix);
                        mix += delta;
                    }
                } else {
                    p -= (mix + p) * 835;
                }
            } else {
                p ^= mix + ch ^ ((this.key | mix) ^ mix & 0x2fa);
            }
            // The character code multiplies mix here and again scales p on the next line, so the
            // same character can move the state differently at different positions.
            acc += mix * ch;
            p = p - acc - (p + ch) * 847;
            builder.append(ch);
            // A chunk ends when bit 1 of rotateLeft(p, 29) ^ acc ^ mix is clear.
            if (((Integer.rotateLeft(p, 29) ^ acc ^ mix) & 2) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Folds up to 32 longs into one packed long. A null or empty array returns the packing of the
     * seed values.
     */
    public long foldLongs(long[] values) {
        int acc = this.key;
        int bitCount = Integer.bitCount(acc);
        int p = 972706106;
        int q = bitCount ^ 0x39fa513a;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < len; idx++) {
            long value = values[idx];
            // XOR with the upper half, then the int cast, folds both halves together:
            // 0x0000000100000002L gives 3.
            int folded = (int) (value ^ value >>> 32);
            Integer.lowestOneBit(folded);
            int diff = p - p;
            if ((diff + p) * 27 == acc) {
                acc += Integer.rotateRight(diff, p & 0x1f) + (diff << (diff & 0x1f));
                diff = folded * p + p * this.key;
            }
            q = diff - Integer.rotateLeft(acc, this.key & 0x1f);
            p = acc + acc;
        }
        // The high half is (rotateLeft(p, 13) + q) ^ acc and the low half is p read as unsigned,
        // just as in the running sums.
        return (long) (Integer.rotateLeft(p, 13) + q ^ acc) << 32 ^ p & 0xffffffffL;
    }

    public int[] scrambleValuesQuad(int[] values) {
        int acc = this.key;
        int reverseBytes = Integer.reverseBytes(acc);
        int p = 972705940;
        int q = reverseBytes ^ 0x39fa5094;
        int idx = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] result = new int[len];
        for (; idx < len; idx++) {
            int value = values[idx];
            // Multiplication binds before &, so the selector is the low two bits of (q + value) *
            // 851. Branches 0 and 2 add a sum of two derived terms to acc, 1 flips acc by q's
            // lowest set bit, and 3 adds a rotation of q.
            int sel = (q + value) * 851 & 3;
            int delta;
            int left;
            int right;
            if (sel != 0) {
                if (sel == 1) {
                    acc ^= Integer.lowestOneBit(q);
                } else if (sel != 2) {
                    if (sel != 3) {
                        q -= Integer.rotateLeft(q, acc & 0x1f);
                    } else {
                        delta = Integer.rotateRight(q, p & 0x1f);
                        acc += delta;
                    }
                } else {
                    left = (this.key + q) * 963;
                    right = p + q;
                    delta = left + right;
                    acc += delta;
                }
            } else {
                left = Integer.rotateRight(q, value & 0x1f);
                right = p >>> (acc & 0x1f);
                delta = left + right;
                acc += delta;
            }
            int mix = q + ((Integer.bitCount(p) ^ acc) - ((q | acc) ^ q & 0x2de));
            int product = acc * mix;
            p += product - product;
            q = mix - (acc + mix) * 113;
            // The wrapped product equals value when, for example, value is 0 or acc is 1; then q
            // and p are rebuilt from acc and value. Otherwise acc absorbs (value + q) * 495.
            if (acc * value == value) {
                q += acc - value;
                p = q ^ value;
            } else {
                acc += (value + q) * 495;
            }
            // This groups as (rotateLeft(p, 17) - q) ^ acc.
            result[idx] = Integer.rotateLeft(p, 17) - q ^ acc;
        }
        return result;
    }

    /**
     * Produces one byte per input byte, up to 32. The state starts from seed ^ key, and the key is
     * read again on each step.
     */
    public byte[] encodeBytes(byte[] data, int seed) {
        int state = seed ^ this.key;
        int reverseBytes = Integer.reverseBytes(state);
        int p = 972705359;
        int q = reverseBytes ^ 0x39fa4e4f;
        int idx = 0;
        int len;
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        byte[] encoded = new byte[len];
        for (; idx < len; idx++) {
            // Java bytes are signed, so value lies in -128 to 127 and enters p sign-extended; in
            // value & 0x1f only its low five bits are used.
            byte value = data[idx];
            int mix = q + (state * state + Integer.rotateRight(p, state & 0x1f));
            int doubled = mix + (mix - state);
            int next = doubled ^ (p * state ^ doubled + p);
            int k = this.key;
            p = p - (state + p ^ next - k) + (state - value);
            int tail;
            // The comparison is signed, so any negative (next ^ k) takes the first branch as well
            // as the values 0 to 3.
            if ((next ^ k) <= 3) {
                p ^= (state | p) ^ state & 0x320;
                tail = (p + state) * 85;
            } else {
                tail = next >> (value & 0x1f);
            }
            q = next ^ tail;
            // The cast keeps only the low 8 bits of (rotateLeft(p, 1) ^ state ^ q), and the output
            // has the same length as the capped input.
            encoded[idx] = (byte) (Integer.rotateLeft(p, 1) ^ state ^ q);
        }
        return encoded;
    }

    // Produces up to 64 mixed longs for the given count.
    public List<Long> generateSequence(int count) {
        // count seeds the state, so sequences for different counts differ even at positions they
        // share.
        int state = key ^ count;
        int q = Integer.bitCount(state) ^ 0x39fa5042;
        List<Long> list = new ArrayList<>();
        // A negative count gives an empty list and counts above 64 are cut to 64. For example,
        // count 100 yields 64 entries, although the state was seeded with key ^ 100.
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            // Positions run from limit - 1 down to 0 and are mixed into q on each of the four
            // rounds.
            int position = limit - 1 - idx;
            int rounds = 4;
            int shift;
            do {
                q ^= q - position;
                shift = q & 0x1f;
                state += (state ^ rounds) - Integer.rotateRight(state, shift);
            } while (--rounds > 0);
            state ^= Integer.rotateRight(972705858, shift);
            int diff = q - (q + state);
            for (int round = 0; round < 3; round++) {
                // The signed wrapped comparison (state + round) * 441 <= diff picks which of the
                // two terms is added, on each of three rounds.
                state += (state + round) * 441 <= diff ? state - key - (Integer.bitCount(diff) ^ diff)
                        : Integer.lowestOneBit(972705858) ^ state;
            }
            q = diff + (Integer.reverseBytes(diff) ^ state);
            // The low 32 bits of each entry are the fixed constant, so only the high half,
            // (rotateLeft(constant, 3) - q) ^ state, varies between entries.
            list.add(Long.valueOf((long) (Integer.rotateLeft(972705858, 3) - q ^ state) << 32 ^ 972705858 & 0xffffffffL));
        }
        return list;
    }

    /**
     * Chunks the first 64 characters in forward order and returns them as an array sized to the
     * chunk count; a null or empty text gives a zero-length array.
     */
    public String[] splitToArray(String text) {
        int reverseBytes = Integer.reverseBytes(key);
        int p = 972705230;
        int q = reverseBytes ^ 0x39fa4dce;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            q += q - p;
            int mix = Integer.rotateLeft(q, ch & 0x1f) ^ q >>> (q & 0x1f);
            for (int round = 0; round < 3; round++) {
                // q - mix < q holds when subtracting mix lowers q in wrapped arithmetic, which
                // depends on both the sign of mix and on overflow.
                if (q - mix < q) {
                    mix -= Integer.bitCount(q) ^ q ^ mix * q;
                } else {
                    q -= ((mix | p) ^ mix & 0x381) - (q >>> (q & 0x1f));
                }
            }
            p += (q | q) ^ q & 0x307;
            builder.append(ch);
            // A chunk ends whenever bit 0 of (rotateLeft(p, 18) + q) ^ mix is clear.
            if (((Integer.rotateLeft(p, 18) + q ^ mix) & 1) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Prefix sums like runningSum, with the low half of each word taken from mix instead of p.
     */
    public long[] runningSumMixed(int[] values) {
        int acc = this.key;
        int p = 0x39fa4e8d ^ Integer.bitCount(acc);
        int idx = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        long[] sums = new long[len];
        long total = 0L;
        for (; idx < len; idx++) {
            int value = values[idx];
            int diff = acc - value;
            int rounds = 2;
            do {
                p += (acc + diff) * 915;
                diff += diff * acc;
            } while (--rounds > 0);
            // acc - p == acc holds exactly when p is 0, because wrapped subtraction of any nonzero
            // p changes acc. Only then is acc rebuilt; otherwise p loses acc squared.
            if (acc - p == acc) {
                // + binds before &, so the rotation count is (acc + (...)) & 0x1f.
                acc = Integer.rotateLeft(p, acc + ((Integer.reverse(p) ^ p) - (acc + diff) * 373) & 0x1f) - (p - value);
            } else {
                p -= acc * acc;
            }
            int mix = ((value ^ diff) + acc * diff ^ diff) - (((acc | p) ^ acc & 0xfc) + ((this.key | p) ^ p & 0x100));
            // The high half is (rotateLeft(mix, 17) + p) ^ acc and the low half is mix read as
            // unsigned.
            total += (long) (Integer.rotateLeft(mix, 17) + p ^ acc) << 32 ^ mix & 0xffffffffL;
            sums[idx] = total;
        }
        return sums;
    }

    /**
     * Scrambles up to 32 values and then sorts the scrambled results in place, so output position
     * i no longer matches input element i.
     */
    public int[] scrambleAndSort(int[] values, boolean descending) {
        int acc = this.key;
        int bitCount = Integer.bitCount(acc);
        int p = 972705379;
        int q = bitCount ^ 0x39fa4e63;
        int start = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] result = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            // << binds before ^, so mix = acc ^ (p << (q & 0x1f)).
            int mix = acc ^ p << (q & 0x1f);
            p += Integer.rotateLeft(mix, this.key & 0x1f) - ((p | value) ^ p & 0x26c);
            int sel = mix * q & 3;
            if (sel != 0) {
                int delta;
                if (sel != 1) {
                    if (sel != 2) {
                        p += (p + q) * 311;
                    } else {
                        delta = this.key * mix;
                        q -= delta;
                    }
                } else {
                    q += p;
                    delta = Integer.lowestOneBit(value) ^ mix;
                    q -= delta;
                }
            } else {
                p -= q >> (this.key & 0x1f);
            }
            acc = mix + (p + q) * 503;
            result[idx] = Integer.rotateLeft(p, 15) + q ^ acc;
        }
        // Selection sort, largest first when descending.
        int next;
        // next is set to start + 1 inside the body and becomes the next start. Each pass moves the
        // smallest remaining value, or the largest when descending, to start: ascending [3, 1, 2]
        // becomes [1, 3, 2] and then [1, 2, 3].
        for (; start < len; start = next) {
            int candidate;
            next = candidate = start + 1;
            int best = start;
            for (; candidate < len; candidate++) {
                // Strict comparisons keep the earliest of equal values as best; when best stays at
                // start, the swap changes nothing.
                if (descending ? result[candidate] > result[best] : result[candidate] < result[best]) {
                    best = candidate;
                }
            }
            int swap = result[start];
            result[start] = result[best];
            result[best] = swap;
        }
        return result;
    }

    /**
     * Chunks the first 64 characters in forward order. A chunk ends when the low three bits of the
     * final mix are zero.
     */
    public List<String> chunkForwardWide(String text) {
        int acc = this.key;
        int reverseBytes = Integer.reverseBytes(acc);
        int p = 972705346;
        int q = reverseBytes ^ 0x39fa4e42;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            int doubled = acc + acc;
            int mix = p - ((q + p) * 615 + doubled);
            // Subtraction binds before ^, so next = q ^ (doubled - (lowestOneBit(ch) ^ mix)).
            int next = q ^ doubled - (Integer.lowestOneBit(ch) ^ mix);
            q = next - (acc ^ next);
            for (int round = 0; round < 4; round++) {
                if (q >> (mix & 0x1f) != mix) {
                    acc -= (this.key + acc) * 747;
                } else {
                    mix ^= (Integer.reverseBytes(this.key) ^ mix) - q * mix;
                }
            }
            acc += mix << (mix & 0x1f) ^ this.key + mix;
            p = (Integer.highestOneBit(acc) ^ q) - (q + q);
            // p + p wraps, so this signed test can flip for large p. The first branch shifts acc
            // left by the character's low five bits.
            if (p + p >= acc) {
                acc -= acc << (ch & 0x1f);
                p += p - acc;
            } else {
                q = q ^ Integer.highestOneBit(this.key) ^ acc - acc;
            }
            builder.append(ch);
            // A boundary needs all three low bits of (rotateLeft(p, 4) + q) ^ acc to be zero.
            if (((Integer.rotateLeft(p, 4) + q ^ acc) & 7) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Chunks the first 64 characters in forward order and returns them as an exactly sized array.
     */
    public String[] splitToArrayMixed(String text) {
        int acc = this.key;
        int bitCount = Integer.bitCount(acc);
        int p = 972706000;
        int q = bitCount ^ 0x39fa50d0;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            p += Integer.reverse(p) ^ q;
            int rounds = 3;
            // The body runs three times, with rounds 3, 2 and 1; the loop breaks once rounds
            // reaches 0.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc = ((acc ^ (q * ch ^ ((p | ch) ^ p & 0x24e))) + p) * 665 + (q - p);
                rounds = remaining;
            }
            int current = this.key;
            int mix = (acc + current) * 527 - (p + p) * 707;
            acc = mix + (Integer.rotateLeft(q, current & 0x1f) - (this.key + mix) * 133);
            q += acc;
            builder.append(ch);
            // A chunk ends when bit 1 of rotateLeft(p, 29) ^ acc ^ q is clear.
            if (((Integer.rotateLeft(p, 29) ^ acc ^ q) & 2) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Mixes one int with the key. value enters through key ^ value and is also read directly in t,
     * in its rotation count and in s - value.
     */
    public int scramble(int value) {
        int state = key ^ value;
        int q = Integer.reverse(state) ^ 0x39fa508a;
        // q - q is zero, so r = q + state.
        int r = q - q + (q + state);
        int s = r + 972705930;
        int mix = (r + (s * r - Integer.rotateRight(972705930, 10)) + key) * 441;
        int t = 972705930 + (s + value ^ Integer.rotateRight(972705930, value & 0x1f));
        // Precedence gives s ^ ((reverseBytes(key) ^ t) + (s - value)) ^ (rotateLeft(t, 9) + mix).
        return s ^ (Integer.reverseBytes(key) ^ t) + (s - value) ^ Integer.rotateLeft(t, 9) + mix;
    }

    // Counts trimmed items tagged with a hex digit taken from the running hash.
    public Map<String, Integer> countTagged(String[] items) {
        int acc = this.key;
        int reverseBytes = Integer.reverseBytes(acc);
        int p = 972705266;
        int q = reverseBytes ^ 0x39fa4df2;
        int len = items == null ? 0 : Math.min(items.length, 32);
        // A LinkedHashMap keeps tags in the order they first appear.
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < len; idx++) {
            String item = items[idx];
            int hash;
            // A null item hashes as 0 and gets an empty base, so it still produces a tag and a
            // count.
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            int mix = p - (q - this.key ^ acc * acc);
            p = mix - ((acc ^ mix) + (acc + mix));
            int shift = acc & 0x1f;
            int rotated = Integer.rotateLeft(q, shift);
            int next = p >> ((acc ^ (Integer.rotateRight(p, shift) ^ rotated)) & 0x1f) ^ ((p | hash) ^ p & 0x2e7);
            // Precedence gives ((q | next) ^ (q & 0x220)) & 3. Selectors 0 and 1 change q, 2 adds
            // the item's hash to next, and 3 XORs next with p - next.
            int sel = ((q | next) ^ q & 0x220) & 3;
            int count = 1;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        next ^= p - next;
                    } else {
                        next += hash;
                    }
                } else {
                    q = Integer.reverse(p) ^ p;
                }
            } else {
                q += p - this.key;
            }
            acc = next + Integer.rotateRight(next, q & 0x1f);
            String raw = items[idx];
            // The suffix is the masked value 0 to 31 in hex, so it is one or two characters from
            // "0" to "1f". For example, item " ab " with a masked value of 26 gives the tag
            // "ab1a".
            String tag = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(p, 8) - q ^ acc) & 0x1f);
            // A repeated tag increments its count, so the counts sum to the number of items
            // processed, at most 32.
            Integer existing = counts.get(tag);
            if (existing != null) {
                count = 1 + existing.intValue();
            }
            counts.put(tag, count);
        }
        return counts;
    }

    /**
     * Works like gcdHash, except that y gets a fixed offset while x still adds (r & 0xff) + 1.
     */
    public long gcdHashFixed(int first, int second) {
        int state = first ^ second ^ this.key;
        int q = Integer.reverse(state) ^ 0x39fa502c;
        int rounds = 2;
        // This loop runs twice, with rounds 2 and then 1.
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            int k = this.key;
            q += (972705836 + state) * 309 ^ state * k;
            state ^= q - k;
            rounds = remaining;
        }
        int r = state - (Integer.bitCount(q) ^ 0x39fa502c);
        int s = (q + this.key ^ (r + 972705836) * 399 ^ Integer.lowestOneBit(first)) - ((r | first) ^ r & 0x36f);
        long x = Math.abs((long) first) + (r & 0xff) + 1L;
        // y is |second| + 45, so it is never zero and the gcd loop below always ends.
        long y = Math.abs((long) second) + 44 + 1L;
        // For first = 0 with r & 0xff = 4 and second = 0, x = 5 and y = 45. The pairs run (45, 5),
        // (5, 0), so prev is 5.
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The right side is r ^ (rotateLeft(constant, 9) - s), sign-extended to long
                // before it is XORed with the gcd.
                return prev ^ (r ^ Integer.rotateLeft(972705836, 9) - s);
            }
            y = prev % x;
        }
    }

    /**
     * Chunks the first 64 characters read from last to first; the boundary test uses the low three
     * bits.
     */
    public List<String> chunkReversedWide(String text) {
        int acc = this.key;
        int reverseBytes = Integer.reverseBytes(acc);
        int p = 972705281;
        int q = reverseBytes ^ 0x39fa4e01;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(len - 1 - idx);
            int rounds = 3;
            do {
                // q + q == 22 in wrapped arithmetic holds only for q = 11 or q = -2147483637.
                if (q + q == 22) {
                    acc -= Integer.reverseBytes(acc) ^ acc;
                } else {
                    acc += (Integer.bitCount(acc) ^ p) + (q + acc) * 907;
                }
            } while (--rounds > 0);
            int shift = p & 0x1f;
            int mix = acc ^ Integer.rotateRight(p, shift) - (q - acc);
            int shifted = q ^ q >>> shift;
            q = shifted ^ ((this.key | shifted) ^ shifted & 0x36a);
            acc = mix + ((p | ch) ^ p & 0x1ff);
            // The two passes multiply p by the key squared in wrapped arithmetic, so an even key
            // keeps pushing p's low bits toward zero.
            for (int round = 0; round < 2; round++) {
                p *= this.key;
            }
            builder.append(ch);
            // A chunk ends when the low three bits of rotateLeft(p, 7) ^ acc ^ q are all zero.
            if ((7 & (Integer.rotateLeft(p, 7) ^ acc ^ q)) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Chunks the first 64 characters in forward order, using the low two bits of the mix as the
     * boundary test.
     */
    public List<String> chunkByParts(String text) {
        int acc = this.key;
        int bitCount = Integer.bitCount(acc);
        int p = 972705422;
        int q = bitCount ^ 0x39fa4e8e;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            int mix = acc ^ (p ^ ch);
            int rounds = 4;
            do {
                q ^= (q << (ch & 0x1f)) + (mix ^ q);
                p -= this.key + mix + ((mix | p) ^ mix & 0x35f);
            } while (--rounds > 0);
            int[] parts = new int[3];
            acc = mix - Integer.rotateLeft(p, q & 0x1f);
            parts[0] = Integer.reverse(p) ^ q;
            parts[1] = p * ch;
            parts[2] = (acc | ch) ^ acc & 0xb6;
            // Each pass assigns p rather than adding to it, so after the loop p equals parts[2] *
            // q.
            for (int part = 0; part < 3; part++) {
                p = parts[part] * q;
            }
            int next = p + (Integer.reverseBytes(this.key) ^ acc);
            int diff = acc ^ q;
            // diff - diff is zero, so p becomes next.
            p = next - (diff - diff);
            builder.append(ch);
            // A chunk ends when both low bits of (rotateLeft(p, 16) - q) ^ acc are zero.
            if (((Integer.rotateLeft(p, 16) - q ^ acc) & 3) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Works like runningDifference: sums[i] is minus the wrapped total of the packed words for
     * elements 0 to i.
     */
    public long[] runningDifferenceMixed(int[] values) {
        int acc = this.key;
        int bitCount = Integer.bitCount(acc);
        int p = 972705284;
        int q = bitCount ^ 0x39fa4e04;
        int idx = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        long[] sums = new long[len];
        long total = 0L;
        for (; idx < len; idx++) {
            int value = values[idx];
            int rounds = 4;
            do {
                // On each of four rounds, acc is replaced from key and p only when acc rotated by
                // its own low five bits equals p; otherwise it grows by highestOneBit(acc) ^ acc.
                if (Integer.rotateLeft(acc, acc & 0x1f) == p) {
                    acc = (this.key | p) ^ p & 0x188;
                } else {
                    acc += Integer.highestOneBit(acc) ^ acc;
                }
            } while (--rounds > 0);
            int high = Integer.highestOneBit(p) ^ q;
            int current = this.key;
            q -= high ^ p >>> (current & 0x1f);
            // q ^ q is zero, so p becomes q shifted right without sign by p's old low five bits.
            p = (q >>> (p & 0x1f)) + (q ^ q);
            acc ^= q << (p & 0x1f) ^ current * acc;
            int passes = 1;
            // This loop body runs once, with passes 1; it breaks when passes reaches 0.
            while (true) {
                int remaining = passes - 1;
                if (passes <= 0) {
                    break;
                }
                // (acc ^ q) == acc holds exactly when q is 0.
                if ((acc ^ q) == acc) {
                    p ^= (p + p) * 915 - (Integer.bitCount(q) ^ q);
                } else {
                    // The right side is highestOneBit(p) ^ acc ^ (p - acc). XORing it into acc
                    // cancels acc, leaving highestOneBit(p) ^ (p - acc).
                    acc ^= Integer.highestOneBit(p) ^ acc ^ p - acc;
                }
                passes = remaining;
            }
            // The word is subtracted from the total: the high half is (rotateLeft(p, 2) + q) ^ acc
            // and the low half is unsigned p.
            total -= (long) (Integer.rotateLeft(p, 2) + q ^ acc) << 32 ^ p & 0xffffffffL;
            sums[idx] = total;
        }
        return sums;
    }

    /**
     * Chunks the first 64 characters in forward order and returns them as an exactly sized array.
     */
    public String[] splitToArrayLooped(String text) {
        int acc = this.key;
        int reverse = Integer.reverse(acc);
        int p = 972705645;
        int q = reverse ^ 0x39fa4f6d;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            for (int round = 0; round < 2; round++) {
                // The comparison is signed, so any negative rotation of q takes the first branch.
                // Both branches overwrite p, so only the second round's choice survives.
                if (Integer.rotateRight(q, p & 0x1f) <= 29) {
                    // q - q is zero, so p = lowestOneBit(acc) ^ acc, which is acc with its lowest
                    // set bit cleared; acc = 12 gives 8.
                    p = q - q ^ (Integer.lowestOneBit(acc) ^ acc);
                } else {
                    p = Integer.highestOneBit(this.key) ^ acc;
                }
            }
            int mix = acc + p ^ ((p | p) ^ p & 0x337);
            int next = (Integer.highestOneBit(p) ^ mix) + (p >> (q & 0x1f));
            acc = mix - (mix + ch);
            p = next - (Integer.rotateRight(acc, ch & 0x1f) - (this.key + q));
            int rounds = 4;
            do {
                if (((q | p) ^ q & 0x168) != acc) {
                    int current = this.key;
                    q ^= (acc + current) * 183 - current * q;
                } else {
                    p -= this.key * q ^ q << (rounds & 0x1f);
                }
            } while (--rounds > 0);
            builder.append(ch);
            // A chunk ends when bit 2 of (rotateLeft(p, 5) + q) ^ acc is clear.
            if ((4 & (Integer.rotateLeft(p, 5) + q ^ acc)) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Combines two ints with the key. The order of the arguments matters, because first is read
     * apart from second in several places.
     */
    public int fold(int first, int second) {
        int state = second ^ first ^ this.key;
        int q = 0x39fa4e2b ^ Integer.reverseBytes(state);
        int r = (q + q) * 215;
        int s = r + r - (state - r);
        for (int round = 0; round < 4; round++) {
            int k = this.key;
            // s * k is a wrapped signed product, compared anew on each of the four rounds, while
            // state and r change between rounds.
            if (s * k > 24) {
                state += (state + first) * 121 ^ (s + r) * 983;
            } else {
                r += Integer.rotateRight(r, k & 0x1f);
            }
        }
        // This groups as rotateLeft(r - ((state - first) ^ (state + r)), 23) + s, and that sum is
        // XORed with state.
        return Integer.rotateLeft(r - (state - first ^ state + r), 23) + s ^ state;
    }

    /**
     * Returns one scrambled int per element, up to 32, chained through p and q.
     */
    public int[] scrambleValuesFolded(int[] values) {
        int bitCount = Integer.bitCount(this.key);
        int p = 972705251;
        int q = bitCount ^ 0x39fa4de3;
        int idx = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] result = new int[len];
        for (; idx < len; idx++) {
            int value = values[idx];
            int mix = p ^ value;
            // This doubles p and adds value: p = 5 and value = 3 give 13.
            p += p + value;
            int rounds = 3;
            // & binds before ^. Selector 0 changes p, 1 and 2 change q, and 3 XORs mix with its
            // square.
            int sel = ((p | value) ^ p & 0xd0) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        mix ^= mix * mix;
                    } else {
                        int k = this.key;
                        q += p * k - (k ^ mix);
                    }
                } else {
                    q += Integer.reverse(value) ^ p;
                }
            } else {
                p ^= mix - value;
            }
            // The inner loop runs with rounds 3, 2 and 1, so bitCount(rounds) is 2, 1 and 1 in the
            // else branch.
            do {
                if (q * q > mix) {
                    mix = ((this.key | q) ^ q & 0x9f) + Integer.rotateLeft(mix, mix & 0x1f) ^ mix;
                } else {
                    q ^= (Integer.bitCount(rounds) ^ mix) + (Integer.bitCount(mix) ^ mix);
                }
            } while (--rounds > 0);
            // This groups as (rotateLeft(p, 4) - q) ^ (mix + ((mix + q) * 617 + (q + q))).
            result[idx] = Integer.rotateLeft(p, 4) - q ^ mix + ((mix + q) * 617 + (q + q));
        }
        return result;
    }

    // Hashes up to 16x16 cells; null rows are skipped.
    public long hashMatrix(int[][] rows) {
        int acc = this.key;
        int p = Integer.bitCount(acc) ^ 0x39fa4e72;
        // Rows past 16 and cells past 16 in a row are ignored. A null matrix, or one with only
        // null rows, leaves p and acc at their seeds.
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int colCount = Math.min(cells.length, 16);
                for (int col = 0; col < colCount; col++) {
                    int value = rows[row][col];
                    int mix = p ^ (p ^ value ^ (acc ^ p)) ^ (acc ^ value) - ((acc | value) ^ acc & 0x343);
                    int next;
                    // The comparison is signed, so a negative left side takes the else branch
                    // whenever acc is not smaller still.
                    if (((mix | 1) ^ mix & 0x33e) > acc) {
                        next = mix - (972705394 - value);
                    } else {
                        next = mix + ((acc + 1) * 359 + (972705394 - mix));
                    }
                    p = next - ((next + next) * 613 - this.key * acc);
                    acc ^= p + 972705394;
                }
            }
        }
        // The low 32 bits are the fixed constant. All input reaches only the high half,
        // (rotateLeft(constant, 18) + p) ^ acc, so matrices that end with the same p and acc hash
        // alike.
        return (long) (Integer.rotateLeft(972705394, 18) + p ^ acc) << 32 ^ 972705394 & 0xffffffffL;
    }

    /**
     * Chunks the first 64 characters in forward order, using bit 0 of the mix as the boundary
     * test.
     */
    public List<String> chunkByBit(String text) {
        int acc = this.key;
        int bitCount = Integer.bitCount(acc);
        int p = 972705755;
        int q = bitCount ^ 0x39fa4fdb;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            int mix = p + acc * ch;
            q ^= this.key * mix;
            Integer.reverse(ch);
            Integer.highestOneBit(mix);
            // Each pass writes the same value, so acc ends as mix ^ q.
            for (int round = 0; round < 4; round++) {
                acc = mix ^ q;
            }
            // Precedence makes this p = mix ^ (acc + q).
            p = mix ^ acc + q;
            builder.append(ch);
            // A chunk ends when bit 0 of (rotateLeft(p, 18) - q) ^ acc is clear.
            if (((Integer.rotateLeft(p, 18) - q ^ acc) & 1) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Mixes one int with the key through one branch, four rounds and a final fold.
     */
    public int mixSingle(int value) {
        int state = this.key ^ value;
        int reverseBytes = Integer.reverseBytes(state);
        int p = 972705466;
        int q = reverseBytes ^ 0x39fa4eba;
        int k = this.key;
        // Precedence gives r = q ^ ((q | k) ^ (q & 0x22f)).
        int r = q ^ ((q | k) ^ q & 0x22f);
        // state * r is a wrapped signed product compared with the raw value. The first branch
        // rebuilds state and p, and the second only adjusts r.
        if (state * r >= value) {
            state ^= (r + 972705466) * 111 + (value + r) * 805;
            p = 0x39fa4eba ^ (k + r) * 605 + ((0x39fa4eba | state) ^ 0x21a);
        } else {
            r -= state * 972705466;
        }
        for (int round = 0; round < 4; round++) {
            int current = this.key;
            state = (state + p) * 995 ^ (r ^ current);
            p += Integer.rotateLeft(r, current & 0x1f);
        }
        int s = this.key ^ r ^ p;
        int t = state ^ Integer.rotateLeft(r, s & 0x1f);
        // s combines key, r and p, and its low five bits also set how far r is rotated into t.
        return Integer.rotateLeft(s, 16) ^ t ^ r;
    }

    // Scales each value by a hash-derived factor.
    public double[] scaleDoubles(double[] values) {
        int acc = this.key;
        int reverse = Integer.reverse(acc);
        int p = 972705864;
        int q = reverse ^ 0x39fa5048;
        int idx = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        double[] scaled = new double[len];
        for (; idx < len; idx++) {
            // The cast keeps only the low 32 bits of the double's IEEE bit pattern, so for 1.0,
            // whose low 32 bits are zero, bits is 0.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int mix = q + ((this.key | acc) ^ acc & 0x47);
            int next = mix - (Integer.reverseBytes(bits) ^ mix ^ Integer.rotateLeft(p, this.key & 0x1f));
            q = next ^ (Integer.reverseBytes(acc) ^ next);
            // The selector is the low two bits of acc squared. Branch 0 mixes the bits into q, 1
            // replaces q, 2 adds to p, and 3 XORs the bits into p.
            int sel = acc * acc & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        p ^= bits ^ q ^ Integer.rotateRight(q, q & 0x1f);
                    } else {
                        p += (this.key | acc) ^ acc & 0x382 ^ (acc + p) * 575;
                    }
                } else {
                    q = (acc | p) ^ acc & 0x28a;
                }
            } else {
                q = bits * q - (acc - q);
            }
            acc ^= (p + p) * 931 ^ ((acc | p) ^ acc & 0x19b);
            // The factor is (m + 1) / (|q| + 1) with m in 0 to 127. Casting q to double before abs
            // keeps Integer.MIN_VALUE positive, giving a divisor of 2147483649. A NaN input stays
            // NaN and an infinity keeps its sign.
            scaled[idx] = values[idx] * (((Integer.rotateLeft(p, 10) ^ acc ^ q) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
        }
        return scaled;
    }

    /**
     * A gcd-based hash like gcdHash. The offsets come from t and s, and a four-way branch shapes r
     * and s first.
     */
    public long gcdHashBranching(int first, int second) {
        int state = first ^ second ^ key;
        int q = Integer.reverseBytes(state) ^ 0x39fa4f88;
        Integer.rotateLeft(state, state & 0x1f);
        Integer.rotateLeft(972705672, q & 0x1f);
        Integer.bitCount(key);
        // q is reworked on four rounds from itself, its bit count and the constants only.
        for (int round = 0; round < 4; round++) {
            q ^= 972705672 - q ^ (Integer.bitCount(q) ^ 0x39fa4f88);
        }
        int r = (q ^ Integer.rotateRight(972705672, first & 0x1f)) + (0x39fa4f88 ^ Integer.reverse(972705672));
        int s = 1945411344 + state;
        // & binds before ^. Selector 0 lowers r by state, while 1, 2 and 3 each rework s
        // differently.
        int sel = ((state | r) ^ state & 0x358) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    s ^= s - state ^ key * r;
                } else {
                    s -= (r + first) * 647 - (state ^ first);
                }
            } else {
                s = s ^ Integer.bitCount(s) ^ ((state | s) ^ state & 0x382);
            }
        } else {
            r -= state;
        }
        int t = state - state * r;
        // Both offsets add 1 after masking to 0 to 255, so x and y start at 1 or more and the loop
        // below always ends with prev holding their gcd.
        long x = Math.abs((long) first) + (t & 0xff) + 1L;
        long y = Math.abs((long) second) + (s & 0xff) + 1L;
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int mix t ^ rotateLeft(s, 25) ^ r is sign-extended to long before it is
                // XORed with the gcd.
                return prev ^ (t ^ Integer.rotateLeft(s, 25) ^ r);
            }
            y = prev % x;
        }
    }

    /**
     * Produces one byte per input byte, up to 32, chaining state and q from byte to byte.
     */
    public byte[] encodeBytesLooped(byte[] data, int seed) {
        int state = seed ^ key;
        int q = 0x39fa4e9b ^ Integer.reverseBytes(state);
        int idx = 0;
        int len;
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        byte[] encoded = new byte[len];
        for (; idx < len; idx++) {
            byte value = data[idx];
            int mix = (Integer.reverseBytes(state) ^ state) - (key + state) * 127 - ((state | q) ^ q & 0x318 ^ state - value);
            // state is replaced by q + q for each byte, so after the first byte the seed reaches
            // later bytes only through q.
            state = q + q;
            int rounds = 2;
            // The inner body runs twice; the signed byte value multiplies q and its low five bits
            // shift mix.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                q = (q ^ q * value - (mix << (value & 0x1f))) - state * mix;
                rounds = remaining;
            }
            q += mix ^ state;
            // The cast keeps only the low 8 bits of (rotateLeft(mix, 25) - q) ^ state.
            encoded[idx] = (byte) (Integer.rotateLeft(mix, 25) - q ^ state);
        }
        return encoded;
    }

    /**
     * Combines two ints with the key. first is read again, apart from second, in r and s, so the
     * order of the arguments matters.
     */
    public int combine(int first, int second) {
        int state = second ^ first ^ this.key;
        int reverse = Integer.reverse(state);
        int p = 972705660;
        int q = reverse ^ 0x39fa4f7c;
        int rounds = 4;
        do {
            int k = this.key;
            // When state - k is not 24, p -= p * rounds multiplies p by 1 - rounds: by -3, -2, -1
            // and 0 for rounds 4 to 1. So if every round takes this branch, p ends at 0.
            if (state - k == 24) {
                state ^= k ^ q;
            } else {
                p -= p * rounds;
            }
        } while (--rounds > 0);
        int passes = 3;
        // The body runs three times, with remaining 2, 1 and 0, so the last test is 0 <= q.
        while (true) {
            int remaining = passes - 1;
            if (passes <= 0) {
                break;
            }
            if (state * remaining <= q) {
                state ^= state >> (state & 0x1f);
            } else {
                state = q * q - state * p;
            }
            passes = remaining;
        }
        int r = Integer.rotateRight(q, first & 0x1f) - Integer.rotateRight(state, this.key & 0x1f);
        int s = (Integer.highestOneBit(first) ^ q) + ((first | r) ^ r & 0x1b8);
        // The result is rotateLeft(r, 4) ^ s ^ q, and r and s both depend on first directly.
        return Integer.rotateLeft(r, 4) ^ s ^ q;
    }

    /**
     * Returns one scrambled int per element, up to 32, chained through p, q and acc.
     */
    public int[] scrambleValuesLooped(int[] values) {
        int acc = this.key;
        int reverse = Integer.reverse(acc);
        int p = 972705303;
        int q = reverse ^ 0x39fa4e17;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] result = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            int rounds = 4;
            // The body runs four times, each time folding the element into q and rebuilding acc
            // from p and the key.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int current = this.key;
                q ^= p * current ^ (acc ^ value);
                acc = p - current - (acc >> (acc & 0x1f));
                rounds = remaining;
            }
            acc ^= q;
            // p - p is zero, so this is p ^= acc - q.
            p ^= p - p ^ acc - q;
            // Each of the four passes replaces p with q squared minus a rotation of the previous
            // p.
            for (int round = 0; round < 4; round++) {
                p = q * q - Integer.rotateRight(p, acc & 0x1f);
            }
            int mix = q - ((acc | q) ^ acc & 0x1c2);
            q = mix + ((Integer.lowestOneBit(this.key) ^ acc) - (mix - value));
            // The result is rotateLeft(p, 7) ^ acc ^ q.
            result[idx] = Integer.rotateLeft(p, 7) ^ acc ^ q;
        }
        return result;
    }

    // Hashes up to 16x16 cells, each row read from its end; null rows are skipped.
    public long hashMatrixReversed(int[][] rows) {
        int acc = this.key;
        int bitCount = Integer.bitCount(acc);
        int p = 972706054;
        int q = bitCount ^ 0x39fa5106;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int colCount = Math.min(cells.length, 16);
                int col = 0;
                while (col < colCount) {
                    // Cells are read from the row's last capped index down to 0; for a 20-cell row
                    // that is indices 15 down to 0.
                    int value = rows[row][colCount - 1 - col];
                    int mix = q - (this.key ^ acc ^ p + q) - (p + value) * 891;
                    int shift = acc & 0x1f;
                    int next;
                    // The signed comparison is against the raw cell value. Only the first branch
                    // also changes p.
                    if (Integer.rotateLeft(p, shift) < value) {
                        next = (acc & 0x364 ^ (acc | p)) + (Integer.lowestOneBit(mix) ^ p) ^ mix;
                        p = Integer.rotateLeft(next, shift) ^ p;
                    } else {
                        next = mix - (acc * acc ^ acc >> shift);
                    }
                    int rotated = Integer.rotateRight(p, next & 0x1f);
                    // + binds before &, so sel = (p + rotated) & 3. Selectors 2 and 3 both take
                    // the doubled next times 661.
                    int sel = p + rotated & 3;
                    int combined;
                    int left;
                    int right;
                    if (sel != 0) {
                        if (sel != 1) {
                            combined = (next + next) * 661;
                        } else {
                            left = next * value;
                            right = (next | rotated) ^ next & 0x220;
                            combined = rotated ^ (left ^ right);
                        }
                    } else {
                        left = Integer.lowestOneBit(rotated) ^ p;
                        right = rotated ^ rotated;
                        combined = rotated ^ (left ^ right);
                    }
                    // The unsigned shift by the key's low five bits fills acc with zeros from the
                    // left.
                    acc = combined >>> (this.key & 0x1f);
                    col++;
                    q = next + (acc >>> (value & 0x1f));
                }
            }
        }
        // The high half is rotateLeft(p, 17) ^ acc ^ q and the low half is p read as unsigned.
        return (long) (Integer.rotateLeft(p, 17) ^ acc ^ q) << 32 ^ p & 0xffffffffL;
    }

    /**
     * sums[i] is the XOR of the packed words for elements 0 to i, so the total cannot overflow.
     */
    public long[] runningXor(int[] values) {
        int acc = this.key;
        int bitCount = Integer.bitCount(acc);
        int p = 972705167;
        int q = bitCount ^ 0x39fa4d8f;
        int idx = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        long[] sums = new long[len];
        long total = 0L;
        for (; idx < len; idx++) {
            int value = values[idx];
            int mix = acc + (q - acc);
            int next = q ^ p + mix - p * q;
            p -= (mix ^ p) - (mix >>> (this.key & 0x1f));
            int rounds = 4;
            // The body runs four times, with rounds 4 down to 1, and the round number is folded
            // into mix.
            do {
                p -= Integer.highestOneBit(p) ^ next ^ (p + p) * 155;
                mix += mix - next ^ ((p | rounds) ^ p & 0x1b);
            } while (--rounds > 0);
            q = next ^ mix >>> (mix & 0x1f);
            // q - q is zero, so acc becomes mix.
            acc = mix ^ q - q;
            // The high half is (rotateLeft(p, 17) + q) ^ acc and the low half is unsigned p. The
            // word is XORed into the running total.
            total ^= (long) (Integer.rotateLeft(p, 17) + q ^ acc) << 32 ^ p & 0xffffffffL;
            sums[idx] = total;
        }
        return sums;
    }

    /**
     * Chunks the first 64 characters read from last to first; a boundary needs three zero low
     * bits.
     */
    public List<String> chunkReversedMixed(String text) {
        int acc = this.key;
        int bitCount = Integer.bitCount(acc);
        int p = 972705392;
        int q = bitCount ^ 0x39fa4e70;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(len - 1 - idx);
            p = (p ^ (this.key ^ acc)) - Integer.rotateLeft(acc, acc & 0x1f);
            int mix = q + acc ^ p * ch;
            int rounds = 3;
            // The body runs three times, with rounds 3, 2 and 1.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The arithmetic shift of p is compared as a signed value with mix.
                if (p >> (mix & 0x1f) > mix) {
                    mix = p ^ acc;
                } else {
                    // p ^ p is zero, so mix grows by acc ^ p.
                    mix += (p ^ p) + (acc ^ p);
                }
                rounds = remaining;
            }
            q = mix - ((this.key + acc) * 987 - (mix + ch) * 835);
            builder.append(ch);
            // A chunk ends when the low three bits of (rotateLeft(p, 30) + q) ^ acc are zero.
            if (((Integer.rotateLeft(p, 30) + q ^ acc) & 7) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Returns one scrambled int per element, up to 32; the element enters only through acc.
     */
    public int[] scrambleValuesShifted(int[] values) {
        int acc = this.key;
        int reverseBytes = Integer.reverseBytes(acc);
        int p = 972705451;
        int q = reverseBytes ^ 0x39fa4eab;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] result = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            // q - q is zero, so p loses rotateLeft(p, p & 0x1f).
            p -= Integer.rotateLeft(p, p & 0x1f) + (q - q);
            int current = this.key;
            int shifted = p << (q & 0x1f);
            acc = acc + acc * current - ((value + p) * 541 + (p + p) * 257);
            q = shifted - (Integer.rotateRight(shifted, current & 0x1f) + (Integer.bitCount(shifted) ^ shifted));
            for (int round = 0; round < 3; round++) {
                int k = this.key;
                // Precedence gives p = (p + (q + k) * 585 + k) ^ (q - k), repeated on three
                // rounds.
                p = p + (q + k) * 585 + k ^ q - k;
            }
            // This groups as (rotateLeft(p, 31) - q) ^ acc.
            result[idx] = Integer.rotateLeft(p, 31) - q ^ acc;
        }
        return result;
    }

    // Counts trimmed items tagged with a hex digit taken from the running hash.
    public Map<String, Integer> countTaggedShifted(String[] items) {
        int acc = this.key;
        int bitCount = Integer.bitCount(acc);
        int p = 972705348;
        int q = bitCount ^ 0x39fa4e44;
        int len = items == null ? 0 : Math.min(items.length, 32);
        // A LinkedHashMap keeps tags in first-seen order, and null items hash as 0 with an empty
        // base.
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < len; idx++) {
            String item = items[idx];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            int current = this.key;
            q ^= acc ^ current;
            int shift = p & 0x1f;
            acc = (acc - ((q | acc) ^ q & 0x65 ^ p - current) + ((q >>> shift) - (q >>> (current & 0x1f)))) * q;
            int next;
            // The comparison is signed. Only the first branch mixes the item's hash into next,
            // through both a shift and an XOR.
            if ((Integer.reverse(current) ^ q) <= acc) {
                acc += (acc >> (hash & 0x1f)) + (Integer.highestOneBit(acc) ^ acc);
                next = p + ((q >>> (acc & 0x1f)) + (hash ^ q));
            } else {
                next = p + ((q ^ q) + (acc << shift));
            }
            p = next - (this.key + q);
            String raw = items[idx];
            // The suffix is the value 0 to 31 in hex, one or two characters, and a repeated tag
            // increments its count.
            String tag = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(p, 26) - q ^ acc) & 0x1f);
            Integer existing = counts.get(tag);
            int count = 1;
            if (existing != null) {
                count = 1 + existing.intValue();
            }
            counts.put(tag, count);
        }
        return counts;
    }

    // Groups the values into twelve buckets chosen by the running hash.
    public Map<Integer, List<Integer>> bucketByHash12(int[] values) {
        int acc = this.key;
        int reverse = Integer.reverse(acc);
        int p = 972705843;
        int q = reverse ^ 0x39fa5033;
        int len = values == null ? 0 : Math.min(values.length, 32);
        // A TreeMap keeps bucket keys ascending, and only buckets that receive a value appear.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            // acc - (acc + q) leaves acc = -q, so its previous value is dropped at each element.
            acc -= acc + q;
            for (int round = 0; round < 2; round++) {
                if (Integer.rotateLeft(p, q & 0x1f) != round) {
                    acc -= acc - q ^ p - value;
                } else {
                    q -= q - round;
                }
            }
            q = q ^ this.key + q + (p - acc) ^ p + p;
            int mix = p - (Integer.lowestOneBit(acc) ^ p ^ (q ^ p));
            p = mix ^ (Integer.bitCount(acc) ^ mix);
            // The sign bit is cleared before % 12, so the bucket lies in 0 to 11. For example, -1
            // becomes 2147483647, which lands in bucket 7.
            int bucket = ((Integer.rotateLeft(p, 20) + q ^ acc) & 0x7fffffff) % 12;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // The list stores value ^ q, not the raw value.
            list.add(Integer.valueOf(value ^ q));
        }
        return map;
    }

    /**
     * Folds up to 32 longs, read from last to first, into one packed long.
     */
    public long foldLongsReversed(long[] values) {
        int acc = this.key;
        int bitCount = Integer.bitCount(acc);
        int p = 972705922;
        int q = bitCount ^ 0x39fa5082;
        int idx = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        for (; idx < len; idx++) {
            // With three entries the order is values[2], values[1], values[0].
            long value = values[len - 1 - idx];
            int current = this.key;
            q = acc + current ^ q;
            // The int cast of value ^ (value >>> 32) XORs the long's two halves together before
            // they are mixed with q.
            acc = ((q | (int) (value ^ value >>> 32)) ^ q & 0x197) + current * p;
            int rounds = 4;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // acc + remaining == remaining holds exactly when acc is 0.
                if (acc + remaining == remaining) {
                    p = Integer.reverseBytes(this.key) ^ q;
                } else {
                    q = Integer.rotateRight(acc, acc & 0x1f) - (q + q);
                }
                rounds = remaining;
            }
            p ^= p - p;
        }
        // The high half is rotateLeft(p, 5) ^ acc ^ q and the low half is p read as unsigned.
        return (long) (Integer.rotateLeft(p, 5) ^ acc ^ q) << 32 ^ p & 0xffffffffL;
    }

    // Spreads the characters (last to first) over thirteen weighted counters.
    public int[] histogram13(String text) {
        // Each of the up to 64 characters, read from last to first, adds a weight to one of
        // thirteen counters.
        int acc = this.key;
        int reverseBytes = Integer.reverseBytes(acc);
        int p = 972706003;
        int q = reverseBytes ^ 0x39fa50d3;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] counts = new int[13];
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(len - 1 - idx);
            int current = this.key;
            p ^= p << (current & 0x1f) ^ q + p;
            q -= Integer.rotateLeft(q, current & 0x1f);
            int rounds = 4;
            // On each of four rounds, rounds 4 to 1 set q's shift and the signed test picks
            // whether p or acc changes.
            do {
                if (q >> (rounds & 0x1f) <= p) {
                    p ^= Integer.rotateRight(acc, p & 0x1f);
                } else {
                    acc += p - rounds;
                }
            } while (--rounds > 0);
            acc -= (ch + q) * 691 ^ Integer.rotateLeft(p, acc & 0x1f);
            // The index lies in 0 to 12 after the sign bit is cleared, and each character adds a
            // weight of 1 to 4.
            counts[((Integer.rotateLeft(p, 29) ^ acc ^ q) & 0x7fffffff) % 13] += (q & 3) + 1;
        }
        return counts;
    }

    /**
     * Chunks the first 64 characters read from last to first and returns them as an exactly sized
     * array.
     */
    public String[] splitReversedToArray(String text) {
        int acc = this.key;
        int reverse = Integer.reverse(acc);
        int p = 972705176;
        int q = reverse ^ 0x39fa4d98;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(len - 1 - idx);
            int rounds = 4;
            do {
                acc += p * ch;
                p += (Integer.lowestOneBit(q) ^ p) + (q - p);
            } while (--rounds > 0);
            // Shifting left by acc's low five bits fills with zeros; a shift of 3 clears q's low
            // three bits.
            q <<= acc & 0x1f;
            int current = this.key;
            // In wrapped arithmetic q - ch - (q - current) equals current - ch, so mix does not
            // depend on q.
            int mix = q - ch - (q - current);
            acc = mix + current * mix;
            builder.append(ch);
            // A chunk ends when the low three bits of rotateLeft(p, 21) ^ acc ^ q are zero.
            if (((Integer.rotateLeft(p, 21) ^ acc ^ q) & 7) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    // Scales each value by a hash-derived factor.
    public double[] scaleDoublesMixed(double[] values) {
        int acc = this.key;
        int reverse = Integer.reverse(acc);
        int p = 972706037;
        int q = reverse ^ 0x39fa50f5;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        double[] scaled = new double[len];
        for (int idx = 0; idx < len; idx++) {
            // Only the low 32 bits of the double's bit pattern are kept.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            q += (Integer.lowestOneBit(q) ^ q) - (acc - p);
            int mix = p ^ (p >>> (p & 0x1f) ^ (acc + q) * 709);
            int next = acc ^ q - acc + Integer.rotateRight(q, mix & 0x1f);
            for (int round = 0; round < 2; round++) {
                // The comparison next + next >= round is a signed test on a wrapped doubling,
                // checked anew on each of the two rounds.
                if (next + next >= round) {
                    mix -= (mix ^ bits) - (mix >>> (q & 0x1f));
                } else {
                    q -= mix + round;
                }
            }
            acc = next ^ (bits + mix ^ (Integer.reverse(this.key) ^ q));
            p = mix ^ (Integer.reverseBytes(acc) ^ mix);
            // The factor is (m + 1) / (|q| + 1) with m in 0 to 127, so the divisor is at least 1;
            // NaN stays NaN and infinities keep their sign.
            scaled[idx] = values[idx] * (((Integer.rotateLeft(p, 2) - q ^ acc) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
        }
        return scaled;
    }

    // Maps the reversed text to printable characters in the range 32..95.
    public String encodeString(String text) {
        int acc = this.key;
        int reverse = Integer.reverse(acc);
        int p = 972705616;
        int q = reverse ^ 0x39fa4f50;
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters are used, read from last to first, and each one yields
        // exactly one output character.
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(len - 1 - idx);
            p += (this.key ^ p) - (acc - p);
            int shift = p & 0x1f;
            q -= Integer.rotateRight(q, shift);
            acc ^= (ch ^ p) - Integer.rotateRight(q, shift);
            for (int round = 0; round < 3; round++) {
                // All three rounds shift by the same amount, the low five bits of p taken before
                // the loop.
                q = (q << shift) - (acc - this.key);
            }
            int rounds = 4;
            do {
                // The signed test (q ^ acc) >= q picks, on each of four rounds, whether q or p
                // changes.
                if ((q ^ acc) >= q) {
                    q -= ((p | q) ^ p & 0xa2) - Integer.rotateRight(p, p & 0x1f);
                } else {
                    p += p ^ rounds;
                }
            } while (--rounds > 0);
            // (x & 0x3f) is 0 to 63, so adding 32 gives a code from 32 to 95; a masked value of 1
            // becomes 33, which is '!'.
            builder.append((char) (((Integer.rotateLeft(p, 18) ^ acc ^ q) & 0x3f) + 32));
        }
        return builder.toString();
    }
}
