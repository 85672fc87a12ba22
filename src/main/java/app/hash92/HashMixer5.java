/*
 * Derives integers, longs, strings, histograms, buckets, sort keys and tagged maps from its inputs
 * by running them through add, xor, rotate, shift and multiply steps on wrapping 32-bit ints. Each
 * method keeps its own local working variables, mostly started from seed and a fixed constant.
 * Methods that walk arrays, strings or maps carry those variables from one element to the next, so
 * a later output depends on all earlier elements and on traversal order, which some methods run
 * backwards. Inputs are capped at 32 array elements, 64 characters, or 16 matrix rows and cells,
 * and null inputs are handled as empty. The only state shared between calls is the public field
 * seed, so calls may come in any order and repeat their results while seed is unchanged;
 * mixWithHelper also depends on HashMixer2.hashInt.
 */
package app.hash92;

import hashing20.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer5 {
    /**
     * Read by the methods on every call as a starting state, xor mask, rotation amount or
     * multiplier; assigning a new value changes later results for the same arguments.
     */
    public int seed = 640330;
    /**
     * Fixed at construction to the same constant for every instance.
     */
    public final long salt;

    public HashMixer5() {
        salt = 662165146L;
    }

    /**
     * Groups up to 32 input values into buckets 0 to 8, storing one derived value per input; map
     * keys appear in the order buckets were first hit, and a null or empty array gives an empty
     * map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] in) {
        int state = seed;
        Integer.reverse(state);
        int i = 0;
        int n;
        if (in == null) {
            n = 0;
        } else {
            // Only the first 32 elements are used, and the loop below reads them from the last of
            // those back to the first.
            n = Math.min(in.length, 32);
        }
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        // prev carries each element's result into the next element's mixing, so every bucket
        // choice and stored value depends on all elements read before it.
        int prev = 662165965;
        for (; i < n; i++) {
            // Reverse order within the capped prefix: for a 40-element array n is 32 and v runs
            // from in[31] down to in[0], so elements 32 to 39 are never read.
            int v = in[n - 1 - i];
            int mixed = prev - (state - prev - Integer.rotateLeft(prev, state & 0x1f));
            int rot = Integer.rotateLeft(mixed, v & 0x1f);
            // The product wraps on overflow, so this branch runs not only for mixed of -1, 0 or 1
            // but whenever the square wraps to at most 1; for example mixed = 65536 squares to
            // 2^32, which wraps to 0.
            if (mixed * mixed <= 1) {
                state += (rot + mixed) * 129 + ((mixed | rot) ^ mixed & 0x25e);
            } else {
                rot ^= state ^ mixed;
            }
            // The ternary compares a wrapped product, so which subtrahend is chosen depends on
            // overflow as well as on sign.
            int step = rot
                    - ((seed + rot) * 513 < 10 ? Integer.rotateRight(mixed, state & 0x1f) : rot ^ state);
            state = Integer.rotateRight(state, state & 0x1f) ^ (step + mixed) * 45;
            prev = Integer.rotateLeft(step, step & 0x1f) - (mixed - seed);
            // Masking with 0x7fffffff clears the sign bit so the remainder lies in 0..8; a raw
            // value of -7 would give key -7, but masked it becomes 2147483641, whose remainder
            // modulo 9 is 4.
            int bucket = ((Integer.rotateLeft(prev, 24) ^ state ^ step) & 0x7fffffff) % 9;
            // Lists are created on first use, so only buckets that received a value appear as keys
            // and no list is ever empty.
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // The stored number is the input xored with this round's step, not the input itself,
            // so equal inputs at different positions usually store different numbers.
            list.add(Integer.valueOf(v ^ step));
        }
        return map;
    }

    /**
     * Mixes two ints with seed into one int: x and mixed choose which of four arms sets acc, then
     * first, second and third are folded together.
     */
    public int mixPair(int x, int y) {
        int mixed = y ^ x ^ seed;
        int bits = Integer.bitCount(mixed);
        int acc = 662165747;
        int salted = bits ^ 0x2777d8f3;
        // Shift binds tighter than the mask, so this is (mixed << (x & 31)) & 3; any shift of 2 or
        // more zeroes the low two bits, so sel is 0 whenever x & 31 is at least 2, and sel of 1 or
        // 3 needs a shift of 0.
        int sel = mixed << (x & 0x1f) & 3;
        int rot;
        int scaled;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    salted += bits;
                } else {
                    acc = 662165747 - bits;
                }
            } else {
                rot = Integer.rotateLeft(662165747, salted & 0x1f);
                scaled = (662165747 + x) * 511;
                acc = rot - scaled;
            }
        } else {
            rot = mixed - x;
            scaled = (seed + mixed) * 167;
            acc = rot - scaled;
        }
        int first = acc - ((acc ^ x) - Integer.rotateRight(acc, seed & 0x1f));
        // & binds tighter than ^ and - tighter than both, so this is ((first - mixed) ^ salted) ^
        // (mixed ^ (mixed & 0x324)), and the last part is mixed with the bits of 0x324 cleared.
        int second = first - mixed ^ salted ^ ((mixed | mixed) ^ mixed & 0x324);
        int third = mixed - (seed * mixed - (mixed ^ first));
        // first and third stay fixed inside this loop, so each of the four rounds tests
        // reverseBytes(first) ^ second against first and either resets second from first or
        // subtracts the same amount again.
        for (int k = 0; k < 4; k++) {
            if ((Integer.reverseBytes(first) ^ second) == first) {
                second = Integer.rotateRight(first, seed & 0x1f);
            } else {
                second -= Integer.reverseBytes(third) ^ first;
            }
        }
        int tail = x * first ^ Integer.rotateRight(second, third & 0x1f) ^ second;
        // Addition binds tighter than xor, so the result is third ^ (rotateLeft(first, 14) +
        // tail).
        return third ^ Integer.rotateLeft(first, 14) + tail;
    }

    /**
     * Returns the greatest common divisor of two positive values built from |x| and |y|, xored
     * with a mix of the intermediate state.
     */
    public long gcdMix(int x, int y) {
        int mixed = x ^ y ^ seed;
        int salted = Integer.reverse(mixed) ^ 0x2777d6e2;
        int step = salted + ((seed ^ 0x2777d6e2) - (Integer.lowestOneBit(salted) ^ salted));
        int acc = 0x2777d6e2 ^ (step + x) * 161 + (seed + step);
        int square = step * step ^ Integer.rotateRight(acc, mixed & 0x1f);
        Integer.rotateRight(acc, acc & 0x1f);
        for (int k = 0; k < 3; k++) {
            mixed -= seed * mixed + square * square;
        }
        int tail = acc + ((square | mixed) ^ square & 0x24d);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648; adding
        // one byte of mixed plus 1 makes left at least 1, and right likewise, so the divisor loop
        // starts with nonzero operands.
        long left = Math.abs((long) x) + (mixed & 0xff) + 1L;
        long right = Math.abs((long) y) + (tail & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int on the right is sign-extended to long before the xor, so a negative mix
                // flips all high 32 bits of the divisor; + binds first, giving mixed ^
                // (rotateLeft(tail, 2) + square).
                return previous ^ (mixed ^ Integer.rotateLeft(tail, 2) + square);
            }
            right = previous % left;
        }
    }

    /**
     * Spreads up to 64 characters, read from the last of the prefix back to the first, over five
     * counters; each character adds 1 to 4 to one counter, so the array's total lies between n and
     * 4n.
     */
    public int[] charBuckets5(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 662165622;
        int salted = reversed ^ 0x2777d876;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] hist = new int[5];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // << binds tighter than ^, so state ^ state cancels and lower is acc minus state
            // shifted left by its own low five bits.
            int lower = acc - (state ^ state ^ state << (state & 0x1f));
            int upper = (seed + salted) * 9;
            int rounds = 1;
            // rounds starts at 1, so this body runs exactly once per character.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (lower >>> (upper & 0x1f) > upper) {
                    // lower - lower is zero, so this xors lower with upper - ch.
                    lower ^= upper - ch + (lower - lower);
                } else {
                    upper ^= salted - seed;
                }
                rounds = next;
            }
            salted += (ch + upper) * 705 ^ (salted ^ salted);
            // upper - upper is zero, so state is zero for every character after the first.
            state = upper - upper;
            acc = lower ^ state ^ salted - state;
            // The masked value modulo 5 is always 0..4, and the increment (salted & 3) + 1 is 1 to
            // 4.
            hist[((Integer.rotateLeft(acc, 2) - salted ^ state) & 0x7fffffff) % 5] += (salted & 3) + 1;
        }
        return hist;
    }

    /**
     * Cuts the first 64 characters, read in order, into consecutive pieces that concatenate back
     * to that prefix; a piece ends after a character whenever bit 1 of the test value is clear,
     * and null or empty input gives an empty array.
     */
    public String[] splitChunks(String s) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x2777d9e8;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // acc ^ acc is zero, so step is acc - state * acc; the three rounds change only
                // acc.
                int step = acc - (state * acc ^ (acc ^ acc));
                acc = step - (0x2777d9e8 ^ step);
                rounds = next;
            }
            // The acc terms cancel under wrap-around arithmetic, so base is -662165992 for every
            // acc.
            int base = acc - (acc + 662165992);
            // The char widens to int before reverseBytes, so its code lands in the top two bytes:
            // 'A' (0x41) becomes 0x41000000.
            int mixed = base * state - (base ^ Integer.reverseBytes(ch));
            int shifted = mixed + ((mixed << (ch & 0x1f)) - 662165992 * state);
            acc = ((shifted | shifted) ^ shifted & 0x118 ^ (seed ^ state)) + shifted;
            builder = builder.append(ch);
            // The cut comes after the current character has been appended, so no piece is ever
            // empty.
            if (((Integer.rotateLeft(662165992, 8) + acc ^ state) & 2) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Characters after the last cut form a final piece.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Mixes one int with seed through a fixed sequence followed by three conditional rounds,
     * returning once the round counter reaches zero.
     */
    public int mixInt(int x) {
        int mixed = seed ^ x;
        int salted = Integer.reverseBytes(mixed) ^ 0x2777d6fe;
        int acc = 662165246 + (salted - x - (662165246 - seed));
        int shift = salted & 0x1f;
        // The logical shift fills with zero bits, so acc >>> shift is non-negative for any shift
        // above zero.
        int diff = mixed - (acc >>> shift);
        int combined = (x | diff) ^ diff & 0x2d5 ^ salted + acc;
        int rotated = acc - Integer.rotateRight(combined, shift);
        int spread = rotated + combined - (Integer.reverse(rotated) ^ combined);
        int rounds = 3;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                // Subtraction binds tighter than xor: combined ^ (rotateLeft(rotated, 3) -
                // spread).
                return combined ^ Integer.rotateLeft(rotated, 3) - spread;
            }
            // An arithmetic right shift never raises a non-negative value, so this arm runs only
            // when rotated is -2 or below with nonzero low five bits; for example -8 has low bits
            // 24 and -8 >> 24 is -1.
            if (rotated >> (rotated & 0x1f) > rotated) {
                rotated -= spread >>> (combined & 0x1f) ^ (Integer.lowestOneBit(rotated) ^ combined);
            } else {
                spread ^= seed * rotated;
            }
            rounds = next;
        }
    }

    /**
     * Returns running totals for up to 32 elements: each index holds the sum after subtracting
     * that element's packed 64-bit value, so pre[i] - pre[i - 1] is minus the i-th value, and the
     * sum wraps on long overflow.
     */
    public long[] prefixLongs(int[] in) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 662165215;
        int salted = bits ^ 0x2777d6df;
        int n;
        if (in == null) {
            n = 0;
        } else {
            n = Math.min(in.length, 32);
        }
        long[] pre = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int base = seed;
            int mixed = state + (salted ^ acc ^ salted >> (base & 0x1f));
            // The multiplication wraps, so this comparison can hold even when acc + base is large
            // and positive.
            if ((acc + base) * 651 <= acc) {
                salted = Integer.rotateRight(mixed, salted & 0x1f);
                mixed -= Integer.reverseBytes(v) ^ salted;
            } else {
                salted += base + salted;
            }
            int scaled = mixed ^ (salted + salted) * 697;
            Integer.rotateRight(acc, scaled & 0x1f);
            int offset = acc + scaled;
            // acc does not change in this loop, so salted gains the same shifted acc three times,
            // wrapping on overflow.
            for (int k = 0; k < 3; k++) {
                salted += acc << (acc & 0x1f);
            }
            int total = scaled + (salted + acc + offset * 309);
            acc += (salted | acc) ^ salted & 0x3c7;
            state = total - seed + total * acc;
            // Shift and & both bind tighter than ^, so the value is (X << 32) ^ (acc &
            // 0xffffffffL): X fills the high half and acc's unsigned bits the low half, so acc of
            // -1 gives 0xffffffff there rather than sign-extended ones.
            sum -= (long) (Integer.rotateLeft(acc, 22) - salted ^ state) << 32 ^ acc & 0xffffffffL;
            pre[i] = sum;
        }
        return pre;
    }

    /**
     * Produces min(64, size) packed longs from seed, size and each element's index; a negative
     * size gives an empty list.
     */
    public List<Long> sequenceOf(int size) {
        int mixed = seed ^ size;
        int swapped = Integer.reverseBytes(mixed);
        int acc = 662165457;
        int salted = swapped ^ 0x2777d7d1;
        List<Long> out = new ArrayList<>();
        // Clamps size to 0..64: -5 gives no elements and 100 gives 64.
        int len = Math.min(64, Math.max(0, size));
        for (int i = 0; i < len; i++) {
            // lowestOneBit(i) is 0 for i = 0 and otherwise the lowest set bit, for example 2 for i
            // = 6.
            int step = mixed ^ Integer.lowestOneBit(i) ^ salted - (mixed >> (acc & 0x1f));
            salted = step - Integer.rotateLeft(acc, step & 0x1f);
            mixed = seed * salted;
            // The low two bits of salted ^ mixed select one of four updates.
            int sel = (salted ^ mixed) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        mixed += (salted + salted) * 731;
                    } else {
                        salted = mixed * i;
                    }
                } else {
                    mixed ^= mixed - i;
                }
            } else {
                acc += (acc | mixed) ^ acc & 0x191;
            }
            // Packs rotateLeft(acc, 1) ^ mixed ^ salted into the high half and the unsigned bits
            // of acc into the low half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 1) ^ mixed ^ salted) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Copies each entry into a new insertion-ordered map whose key is prefix, the original key and
     * a hex suffix from running state; keys and values go through String.valueOf, so a null key or
     * value becomes the text null.
     */
    public Map<String, String> tagKeysRotate9(Map<String, String> map, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 662165739;
        int salted = bits ^ 0x2777d8eb;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map gives an empty result, and a null prefix acts like an empty one.
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        // State carries from one entry to the next, so the same key gets a different suffix when
        // it appears at a different position in the input's iteration order.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int base = seed;
            int mixed = state + acc ^ salted + base;
            state = mixed - (acc >> (hash & 0x1f) ^ (mixed ^ salted));
            int carry = acc + (salted - acc + ((base | acc) ^ acc & 0x346));
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // highestOneBit(state) ^ state is state with its top set bit cleared; for negative
                // state that bit is bit 31.
                state += Integer.highestOneBit(state) ^ state;
                salted = state - salted;
                rounds = next;
            }
            int rot = Integer.rotateLeft(state, state & 0x1f);
            int shift = salted & 0x1f;
            acc = rot - (carry >>> shift);
            for (int k = 0; k < 2; k++) {
                // & binds before ^, so the test is ((seed | state) ^ (state & 0x203)) < state;
                // both rounds use the shift taken from salted before the loop.
                state ^= ((seed | state) ^ state & 0x203) < state ? Integer.rotateRight(acc, shift) : acc * state;
            }
            // toHexString treats the value as unsigned and drops leading zeros, so -1 gives
            // ffffffff; if two built keys spell the same text, put keeps only the later value.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 9) - salted ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Cuts the first 64 characters, read in order, into non-empty pieces that concatenate back to
     * that prefix; four rounds of mixing run per character and null input gives an empty list.
     */
    public List<String> splitSegmentsForward(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 662165794;
        int salted = swapped ^ 0x2777d922;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state -= Integer.rotateLeft(salted, salted & 0x1f);
                acc ^= seed * state;
                rounds = next;
            }
            state = Integer.highestOneBit(salted) ^ acc;
            salted -= (acc | state) ^ state & 0x351;
            acc = Integer.rotateRight(state, seed & 0x1f) ^ salted * state;
            current = current.append(ch);
            // A piece ends after the current character when bit 0 of (rotateLeft(acc, 24) -
            // salted) ^ state is clear.
            if (((Integer.rotateLeft(acc, 24) - salted ^ state) & 1) == 0) {
                pieces.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            pieces.add(current.toString());
        }
        return pieces;
    }

    /**
     * Spreads up to 64 characters, read in order, over seven counters, each character adding 1 to
     * 4 to the counter chosen by its masked test value modulo 7.
     */
    public int[] charBuckets7Forward(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 662165767;
        int salted = bits ^ 0x2777d907;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] hist = new int[7];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Shift binds tighter than &, so this is (state << (salted & 31)) & 3, which is 0 for
            // any shift of 2 or more.
            int sel = state << (salted & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            state ^= ((state | ch) ^ state & 0x58) - (state - seed);
                        } else {
                            acc += state * ch;
                        }
                    } else {
                        salted -= (state + acc) * 115;
                    }
                } else {
                    acc ^= (acc ^ state) + (salted - seed);
                }
            } else {
                state -= salted * salted + state * state;
            }
            state += salted >> (seed & 0x1f) ^ (Integer.bitCount(acc) ^ salted);
            acc = acc + seed * state + (ch + salted - (state ^ salted));
            // Two rounds, each updating state first and then folding the new state into acc.
            for (int k = 0; k < 2; k++) {
                state += salted - seed - (acc + state) * 943;
                acc += Integer.rotateLeft(acc, state & 0x1f) ^ (Integer.lowestOneBit(state) ^ salted);
            }
            // The index is the masked value modulo 7; a masked value of 20 lands in counter 6.
            hist[((Integer.rotateLeft(acc, 12) - salted ^ state) & 0x7fffffff) % 7] += (salted & 3) + 1;
        }
        return hist;
    }

    /**
     * Returns each of the first 32 values multiplied by a factor from 1 to 128 and divided by
     * |salted| + 1, where salted is running state; signs and zeros are kept, and NaN or infinities
     * pass through as IEEE arithmetic gives.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 662165967;
        int salted = reversed ^ 0x2777d9cf;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            salted += (acc ^ salted) + (salted >> (state & 0x1f));
            int mixed = state ^ salted;
            for (int k = 0; k < 3; k++) {
                // Precedence gives (acc & 0x3c9) ^ (acc | state), applied three times to the
                // updated acc.
                acc = acc & 0x3c9 ^ (acc | state);
            }
            int combined = acc ^ mixed;
            acc = combined ^ (Integer.rotateLeft(salted, seed & 0x1f) ^ salted >>> (combined & 0x1f));
            // Casting salted to double before Math.abs keeps Integer.MIN_VALUE positive; with the
            // divisor at least 1, a value of 10 with factor 64 and salted -3 becomes 10 * 64 / 4 =
            // 160.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 26) + salted ^ state) & 0x7f) + 1.0) / (Math.abs((double) salted) + 1.0);
        }
        return out;
    }

    /**
     * Digests the first 64 characters together with x and seed into one int; a null or empty
     * string returns a mix of the starting values only.
     */
    public int digestString(String s, int x) {
        int mixed = x ^ seed;
        int reversed = Integer.reverse(mixed);
        int acc = 662165735;
        int salted = reversed ^ 0x2777d8e7;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // salted ^ salted is zero, so each round sets salted to (mixed + mixed) * 441; only
            // the first round's acc update sees the salted carried in from before.
            for (int j = 0; j < 3; j++) {
                acc -= (salted + acc) * 379 ^ acc << (salted & 0x1f);
                salted = (salted ^ salted) + (mixed + mixed) * 441;
            }
            salted = (salted + ((Integer.highestOneBit(acc) ^ acc) - (acc - seed)) + mixed) * 667 ^ (mixed ^ acc);
            mixed -= (Integer.reverse(acc) ^ mixed) + (c + acc);
        }
        return Integer.rotateLeft(acc, 9) ^ mixed ^ salted;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string, or empty for null, plus a hex
     * suffix from 0 to 1f; the suffix comes from running state, so one string can be counted under
     * several keys, and the counts always sum to the number of strings read.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 662166020;
        int salted = swapped ^ 0x2777da04;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s = arr[i];
            int h;
            // A null element hashes as 0 and contributes the empty string to its key.
            if (s == null) {
                h = 0;
            } else {
                h = s.hashCode();
            }
            int mixed = salted ^ Integer.rotateLeft(salted, state & 0x1f) + Integer.rotateLeft(state, seed & 0x1f);
            acc = mixed - seed - Integer.rotateLeft(acc ^ h ^ state - mixed, mixed & 0x1f);
            int diff = acc - mixed;
            int shift = h & 0x1f;
            // The low two bits of acc rotated right by the hash's low five bits select one of four
            // updates.
            int sel = Integer.rotateRight(acc, shift) & 3;
            int next = 1;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        acc = diff - h ^ acc;
                    } else {
                        state ^= (Integer.highestOneBit(state) ^ diff) + ((state | h) ^ state & 0x352);
                    }
                } else {
                    state += state << shift;
                }
            } else {
                acc += diff * diff ^ acc + h;
            }
            salted = diff ^ (Integer.bitCount(h) ^ state);
            String raw = arr[i];
            // Masking to five bits gives suffixes 0 to 1f, so " ab " is keyed as ab7 or ab1c, for
            // example.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 9) ^ state ^ salted) & 0x1f);
            // A key seen before is incremented; a new key starts at 1.
            Integer prev = map.get(key);
            if (prev != null) {
                next = 1 + prev.intValue();
            }
            map.put(key, next);
        }
        return map;
    }

    /**
     * Places up to 32 values, read in order, into buckets 0 to 4, storing each value xored with
     * that round's salted; keys appear in first-hit order and only non-empty buckets exist.
     */
    public Map<Integer, List<Integer>> bucketIntegers(int[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 662165266;
        int salted = bits ^ 0x2777d712;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                salted = (salted ^ Integer.rotateRight(salted, state & 0x1f) + (salted + acc) * 189) - (state + state) * 795;
                rounds = next;
            }
            int[] parts = new int[3];
            salted = (salted + salted) * 959 + (seed + acc) * 889;
            int shift = v & 0x1f;
            // The first two parts use the sign-keeping >>, so negative state or salted stays
            // negative; the third uses >>> and is non-negative for any shift above zero.
            parts[0] = state >> shift;
            parts[1] = salted >> shift;
            parts[2] = state >>> (acc & 0x1f);
            for (int k = 0; k < 3; k++) {
                state += parts[k];
            }
            state = (state + state) * 49;
            acc -= (salted + state) * 559 + (acc - salted);
            // The sign-bit mask keeps the remainder, and so the key, in 0..4.
            int bucket = ((Integer.rotateLeft(acc, 24) ^ state ^ salted) & 0x7fffffff) % 5;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ salted));
        }
        return map;
    }

    /**
     * Maps each of the first 64 characters, taken from last to first, to one character from space
     * (32) to underscore (95); output character i comes from input character n - 1 - i, so output
     * length equals the prefix length.
     */
    public String transformText(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 662165574;
        int salted = reversed ^ 0x2777d846;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int diff = salted - input.charAt(n - 1 - i);
            int mixed = (acc ^ diff + diff) * seed;
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state ^= Integer.rotateLeft(mixed, mixed & 0x1f) - state * salted;
                // next counts 3, 2, 1, 0 across the four rounds, so the salted * next term shrinks
                // and vanishes in the last round.
                salted -= (seed ^ state) + salted * next;
                rounds = next;
            }
            acc = mixed + ((salted + mixed) * 143 - (salted - mixed));
            state = (seed + acc) * 317;
            // (X & 0x3f) + 32 always lies in 32..95.
            sb.append((char) (((Integer.rotateLeft(acc, 8) ^ state ^ salted) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Copies the entries into an insertion-ordered map with keys extended by prefix and a hex
     * suffix from running state; a null map gives an empty map and a null prefix acts like an
     * empty one.
     */
    public Map<String, String> tagKeysRotate12(Map<String, String> map, String prefix) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 662165432;
        int salted = swapped ^ 0x2777d7b8;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int base = seed;
            int mixed = salted + (acc - salted ^ (salted ^ base));
            int diff = mixed - state;
            // The shift applies to the whole sum: (acc + (...)) >> (state & 31), an arithmetic
            // shift that keeps the sign.
            acc = acc + (((state | acc) ^ state & 0xa1) - diff) >> (state & 0x1f);
            if (state + base == 16) {
                salted = mixed ^ state - base;
                acc += state * base ^ acc << (base & 0x1f);
            } else {
                salted = mixed - ((acc + acc) * 747 - diff);
            }
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // With wrap-around, acc + salted <= salted holds for acc of 0 or below unless the
                // addition wraps, and for positive acc only when it wraps.
                if (acc + salted <= salted) {
                    int product = acc * state;
                    // product - product is zero, so salted becomes 0.
                    salted = product - product;
                } else {
                    // Unsigned shift by acc's own low five bits; a negative acc with a nonzero
                    // shift becomes non-negative.
                    acc >>>= acc & 0x1f;
                }
                rounds = next;
            }
            int folded = state ^ (Integer.highestOneBit(acc) ^ acc);
            // Xoring with highestOneBit clears the top set bit: 0b1011 becomes 0b0011, and any
            // negative folded becomes non-negative.
            state = folded ^ Integer.highestOneBit(folded);
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 12) - salted ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Produces min(64, n) packed longs, with negative n giving none; the index fed into each step
     * counts down from len - 1 to 0.
     */
    public List<Long> buildLongList(int n) {
        int mixed = seed ^ n;
        Integer.reverseBytes(mixed);
        List<Long> result = new ArrayList<>();
        int len = Math.min(64, Math.max(0, n));
        int state = 662165353;
        for (int i = 0; i < len; i++) {
            int idx = len - 1 - i;
            // state ^ state is 0, so low starts at zero for each element and is set in the loop
            // below.
            int low = state ^ state;
            // Equivalent to state = 2 * state - seed, wrapping on overflow.
            state += state - seed;
            int combined = mixed + state ^ (low ^ state);
            for (int k = 0; k < 2; k++) {
                low = Integer.highestOneBit(combined) ^ combined;
                // k is 0 then 1, so the second round works with state | 1 before adding the masked
                // combined term.
                state = (state & 0x55 ^ (state | k)) + ((combined | low) ^ combined & 0x2e5);
            }
            mixed = combined + (idx + combined) * 767;
            // High half from rotateLeft(state, 20) - low ^ mixed, low half from state's unsigned
            // bits.
            result.add(Long.valueOf((long) (Integer.rotateLeft(state, 20) - low ^ mixed) << 32 ^ state & 0xffffffffL));
        }
        return result;
    }

    /**
     * Combines two ints with seed in a fixed sequence with one branch.
     */
    public int combinePair(int x, int y) {
        int mixed = y ^ x ^ seed;
        Integer.reverseBytes(mixed);
        int base = 662166074 - mixed;
        int doubled = mixed + mixed;
        int spread = 662166074 - (doubled * 731 ^ doubled * 383);
        int rotated = spread + Integer.rotateRight(spread, x & 0x1f);
        // The test compares a wrapped product, so the else arm runs only when (base + base) * 937
        // equals rotated exactly.
        if ((base + base) * 937 != rotated) {
            mixed = mixed - (Integer.rotateRight(rotated, seed & 0x1f) + (base + mixed) * 267) - (base ^ x);
        } else {
            // rotated - rotated is zero and + binds before ^, so this xors rotated with base + x.
            rotated ^= base + x ^ rotated - rotated;
        }
        int total = mixed + (x + rotated);
        return Integer.rotateLeft(rotated, 27) ^ total ^ base;
    }

    /**
     * Copies the entries into an insertion-ordered map with keys extended by prefix and a hex
     * suffix; each key's hash feeds the update of acc or salted, and state carries across entries.
     */
    public Map<String, String> tagKeysRotate15(Map<String, String> map, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 662165344;
        int salted = bits ^ 0x2777d760;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            state = (state ^ acc) + acc + Integer.rotateLeft(salted, salted & 0x1f);
            // Signed comparison, so any negative xor result takes the first arm, as do 0 and 1.
            if ((Integer.reverseBytes(salted) ^ state) <= 1) {
                int folded = acc ^ (Integer.reverseBytes(salted) ^ salted ^ (seed ^ acc));
                acc = folded - (state * hash + (folded + hash));
            } else {
                salted = salted * state ^ (Integer.reverseBytes(hash) ^ acc);
            }
            int mixed = acc - ((acc + salted) * 457 - Integer.rotateRight(acc, hash & 0x1f));
            int base = seed;
            acc = mixed - ((base + mixed) * 723 ^ state + base);
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 15) ^ state ^ salted), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Copies the entries into an insertion-ordered map with keys extended by prefix and a hex
     * suffix from rotateLeft(acc, 2) ^ state ^ salted, with the working values carried across
     * entries.
     */
    public Map<String, String> tagKeysRotate2(Map<String, String> map, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 662165514;
        int salted = reversed ^ 0x2777d80a;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int rot = Integer.rotateLeft(acc, state & 0x1f);
            // + binds before ^, so this is acc ^ (acc + acc).
            int mixed = acc ^ acc + acc;
            Integer.rotateRight(mixed, hash & 0x1f);
            // mixed and salted are fixed in this loop, so rot gains the same rotated value twice.
            for (int k = 0; k < 2; k++) {
                rot += Integer.rotateRight(mixed, salted & 0x1f);
            }
            acc = mixed ^ (salted + rot) * 695;
            int doubled = acc + acc;
            // rot ^ rot is zero, so folded is rot ^ (doubled >>> (seed & 31)).
            int folded = rot ^ (doubled >>> (seed & 0x1f) ^ (rot ^ rot));
            salted = doubled + (folded * doubled ^ (Integer.lowestOneBit(folded) ^ doubled));
            state = folded + ((salted + folded) * 59 + (folded >> (acc & 0x1f)));
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 2) ^ state ^ salted), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Returns the last index among the first 32 whose derived test value equals target, or -1 if
     * none or the array is null; the test mixes in each element and all earlier state, so it is
     * not a plain search for target in arr.
     */
    public int indexOfValue(int[] arr, int target) {
        int mixed = seed ^ target;
        int reversed = Integer.reverse(mixed);
        int acc = 662165828;
        int salted = reversed ^ 0x2777d944;
        int length = arr == null ? 0 : Math.min(arr.length, 32);
        int lastIndex = -1;
        for (int i = 0; i < length; i++) {
            int v = arr[i];
            int step = salted + (salted - mixed - (salted + acc) * 813);
            int rounds = 3;
            int sel = mixed * step & 3;
            int left;
            int right;
            // The low two bits of mixed * step select an update: values 3 and 2 change only mixed,
            // values 1 and 0 add to acc.
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        mixed ^= ((mixed | mixed) ^ mixed & 0x1c2) + ((mixed | v) ^ mixed & 0xdf);
                    } else {
                        mixed -= (mixed | mixed) ^ mixed & 0x182;
                    }
                } else {
                    left = mixed + step;
                    right = step << (acc & 0x1f);
                    acc += left + right;
                }
            } else {
                left = Integer.lowestOneBit(step) ^ step;
                right = mixed - acc;
                acc += left + right;
            }
            mixed ^= seed ^ acc;
            // rounds is 3 before the loop and the condition sees 3, 2 and 1, so the body runs
            // three times.
            do {
                int base = seed;
                if ((acc ^ base) >= rounds) {
                    step += mixed * step;
                } else {
                    mixed = base * acc + Integer.rotateLeft(step, mixed & 0x1f);
                }
            } while (--rounds > 0);
            // + binds before ^: mixed ^ v ^ (seed + mixed).
            salted = mixed ^ v ^ seed + mixed;
            // Later matches overwrite earlier ones, so the last match wins.
            if ((Integer.rotateLeft(acc, 28) ^ mixed ^ salted) == target) {
                lastIndex = i;
            }
        }
        return lastIndex;
    }

    /**
     * Encodes each of the first 64 characters, taken from last to first, as one character in
     * 32..95.
     */
    public String encodeReversed(String s) {
        int state = seed;
        Integer.bitCount(state);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int acc = 662165176;
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // acc ^ acc is zero, leaving mixed = state >>> (seed & 31).
            int mixed = acc ^ acc ^ state >>> (seed & 0x1f);
            int rounds = 3;
            // The body runs three times; seed and mixed stay fixed, so only state changes.
            do {
                int base = seed;
                if (state - base == mixed) {
                    state ^= Integer.highestOneBit(state) ^ mixed;
                } else {
                    state -= base ^ state ^ state * state;
                }
            } while (--rounds > 0);
            int shift = ch & 0x1f;
            int sum = acc + Integer.rotateRight(state, shift);
            acc = sum ^ (mixed >>> (sum & 0x1f)) + (ch + mixed);
            int spread = mixed + (state * mixed + Integer.rotateRight(acc, shift));
            // Three rounds each update state from the fixed spread and then fold the doubled state
            // into acc.
            for (int k = 0; k < 3; k++) {
                state ^= (spread >> (seed & 0x1f)) - (spread + state);
                acc ^= (state + state) * 653;
            }
            // (X & 0x3f) + 32 keeps every output character in 32..95.
            sb.append((char) (((Integer.rotateLeft(acc, 31) - spread ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds two ints with seed into one int through one branch and three shift rounds.
     */
    public int foldPair(int x, int y) {
        int mixed = y ^ x ^ seed;
        int salted = Integer.reverseBytes(mixed) ^ 0x2777d7b1;
        // salted ^ salted is zero, so the inner sum is mixed - seed * 662165425 before the or with
        // salted and the masked xor.
        int masked = (mixed + ((salted ^ salted) - seed * 662165425) | salted) ^ salted & 0x1ba;
        int acc = 662165425 - (Integer.reverseBytes(662165425) ^ 0x2777d7b1 ^ masked * 662165425);
        int adjusted = masked - (((seed | salted) ^ salted & 0xba) - (Integer.highestOneBit(acc) ^ masked));
        int result;
        // & binds before ^, so the test is ((acc | x) ^ (acc & 0x387)) < x, a signed comparison.
        if (((acc | x) ^ acc & 0x387) < x) {
            acc ^= (x | adjusted) ^ adjusted & 0x24;
            result = adjusted + (seed + salted);
        } else {
            result = adjusted ^ (adjusted >>> (acc & 0x1f)) - Integer.rotateRight(salted, salted & 0x1f);
        }
        Integer.rotateRight(acc, acc & 0x1f);
        for (int k = 0; k < 3; k++) {
            // Each round subtracts acc >> s with the same s; when salted & 31 is 0 the first round
            // sets acc to 0 and it stays 0.
            acc -= acc >> (salted & 0x1f);
        }
        // + binds before ^: (rotateLeft(acc, 25) + (salted + (result ^ acc))) ^ result.
        return Integer.rotateLeft(acc, 25) + (salted + (result ^ acc)) ^ result;
    }

    /**
     * Scrambles one int with seed: two parts feed acc, then a selector on result picks a final
     * adjustment before the fold.
     */
    public int scrambleInt(int x) {
        int[] parts = new int[2];
        int mixed = seed ^ x;
        int swapped = Integer.reverseBytes(mixed);
        int acc = 662165236;
        int salted = swapped ^ 0x2777d6f4;
        parts[0] = 662165236 + salted;
        parts[1] = 662165236 * mixed;
        // Each round xors acc with seed and adds (part + salted) * 337.
        for (int k = 0; k < 2; k++) {
            int scaled = (parts[k] + salted) * 337;
            acc = (acc ^ seed) + scaled;
        }
        int folded = acc ^ seed * acc;
        int sum = folded + mixed;
        int result = folded - (sum * 43 ^ sum * 721);
        int sel = result + result & 3;
        if (sel != 0) {
            int delta;
            if (sel != 1) {
                if (sel == 2) {
                    result += Integer.rotateLeft(salted, x & 0x1f) ^ salted >> (mixed & 0x1f);
                } else if (sel != 3) {
                    result = Integer.rotateRight(salted, mixed & 0x1f);
                } else {
                    delta = (Integer.reverse(salted) ^ mixed) + ((mixed | mixed) ^ mixed & 0x360);
                    salted ^= delta;
                }
            } else {
                delta = (result + mixed) * 67;
                salted ^= delta;
            }
        } else {
            // mixed - mixed and mixed ^ mixed are both zero, so result becomes 0.
            result = mixed - mixed + (mixed ^ mixed);
        }
        // + binds before ^ at both levels: rotateLeft((salted + result) ^ result, 13) + salted,
        // then ^ mixed.
        return Integer.rotateLeft(salted + result ^ result, 13) + salted ^ mixed;
    }

    /**
     * Cuts the first 64 characters into pieces while reading them from last to first, so the
     * pieces concatenate to the reversed prefix: abc can yield cb and a; a piece ends when bit 2
     * of the test value is clear.
     */
    public List<String> splitSegments(String input) {
        int state = seed;
        int salted = 0x2777d77a ^ Integer.bitCount(state);
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            int shifted = (Integer.reverse(seed) ^ state) >> (state & 0x1f);
            int base = seed;
            int mixed = shifted ^ state >> (base & 0x1f);
            state = Integer.rotateRight(state - (state - mixed ^ (mixed + base) * 503), base & 0x1f) ^ ((mixed | salted) ^ mixed & 0x1b0 ^ (salted ^ mixed));
            int diff = mixed - (salted * state + (seed + state) * 277);
            // diff cancels out, leaving Integer.reverse(c): 'A' (0x41) becomes 0x82000000.
            int folded = diff ^ (Integer.reverse(c) ^ diff);
            current = current.append(c);
            if (((Integer.rotateLeft(folded, 21) - salted ^ state) & 4) == 0) {
                pieces.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            pieces.add(current.toString());
        }
        return pieces;
    }

    /**
     * Derives one int per element of the first 32 inputs from running state, then insertion-sorts
     * those derived ints ascending, or descending when asked; the input values themselves are not
     * returned.
     */
    public int[] sortIntsBy(int[] in, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 662165417;
        int salted = bits ^ 0x2777d7a9;
        int i = 0;
        int n;
        if (in == null) {
            n = 0;
        } else {
            n = Math.min(in.length, 32);
        }
        int[] out = new int[n];
        for (; i < n; i++) {
            int v = in[i];
            int rounds = 4;
            do {
                // Runs four times with rounds 4, 3, 2, 1, so the threshold drops each pass.
                if ((Integer.reverseBytes(state) ^ state) >= rounds) {
                    acc = state ^ v;
                } else {
                    salted += acc + salted - acc * state;
                }
            } while (--rounds > 0);
            int scaled = (acc + state) * 13;
            int base = seed;
            state ^= salted ^ base;
            int next;
            if (Integer.rotateLeft(scaled, base & 0x1f) <= scaled) {
                int mixed = salted ^ (scaled + v) * 223 - (salted + salted);
                next = mixed - ((state >>> (mixed & 0x1f)) - (state + scaled) * 67);
            } else {
                next = salted + ((scaled ^ v) - (scaled + v));
            }
            salted = next - ((scaled << (scaled & 0x1f)) - ((state | v) ^ state & 0x39c));
            acc = scaled + (((seed | state) ^ state & 0xe) - (v ^ scaled)) ^ salted * salted;
            out[i] = Integer.rotateLeft(acc, 24) + salted ^ state;
        }
        // insertion sort
        for (int j = 1; j < n; j++) {
            // Shifts each earlier element that is strictly greater (strictly smaller when
            // descending) one slot right and drops key into the gap; strict comparison keeps equal
            // values in order. For [3, 1, 2] ascending, key 1 gives [1, 3, 2], then key 2 gives
            // [1, 2, 3].
            int key = out[j];
            int pos;
            for (pos = j - 1; pos >= 0 && (descending ? out[pos] < key : out[pos] > key); pos--) {
                out[pos + 1] = out[pos];
            }
            // The scan stops one slot left of the gap, or at -1, so pos is advanced once.
            pos++;
            out[pos] = key;
        }
        return out;
    }

    /**
     * Spreads up to 64 characters, read in order, over twelve counters, each character adding 1 to
     * 4.
     */
    public int[] charBuckets12(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 662165844;
        int salted = swapped ^ 0x2777d954;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] hist = new int[12];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // salted ^ salted is zero, so mixed is just state.
            int mixed = state + (salted ^ salted);
            // salted ^ (salted ^ acc) leaves acc, so salted takes acc's value.
            salted ^= salted ^ acc;
            state = mixed ^ Integer.bitCount(salted);
            int base = seed;
            // Compares a wrapped product with acc as signed ints.
            if (salted * base > acc) {
                int folded = salted ^ ((state | state) ^ state & 0xe2);
                salted = folded ^ (state - c ^ folded >>> (c & 0x1f));
            } else {
                acc -= Integer.rotateRight(acc, base & 0x1f);
            }
            // The masked value modulo 12 always lies in 0..11.
            hist[((Integer.rotateLeft(acc, 17) - salted ^ state) & 0x7fffffff) % 12] += (salted & 3) + 1;
        }
        return hist;
    }

    /**
     * Maps each of the first 32 inputs to one int, with acc, salted and state carried between
     * elements so each output depends on all earlier inputs.
     */
    public int[] mixInts(int[] in) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 662165159;
        int salted = swapped ^ 0x2777d6a7;
        int n;
        if (in == null) {
            n = 0;
        } else {
            n = Math.min(in.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // ^ binds last: (acc - ((in[i] + acc) * 931 + (bitCount(acc) ^ salted))) ^ ((salted +
            // salted) * 409).
            acc = acc - ((in[i] + acc) * 931 + (Integer.bitCount(acc) ^ salted)) ^ (salted + salted) * 409;
            if (salted * acc != state) {
                salted = (state + salted) * 431 ^ (state ^ salted);
                Integer.bitCount(salted);
            }
            state = Integer.lowestOneBit(seed) ^ acc;
            for (int k = 0; k < 3; k++) {
                // state and acc are fixed in this loop, so each of the three rounds subtracts
                // state * acc plus salted - seed from salted.
                salted -= state * acc + (salted - seed);
            }
            out[i] = Integer.rotateLeft(acc, 2) - salted ^ state;
        }
        return out;
    }

    /**
     * Derives one int per element of the first 32 from running state and the element, then
     * insertion-sorts them ascending, or descending when asked.
     */
    public int[] sortMixedInts(int[] in, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 662165429;
        int salted = bits ^ 0x2777d7b5;
        int i = 0;
        int n;
        if (in == null) {
            n = 0;
        } else {
            n = Math.min(in.length, 32);
        }
        int[] out = new int[n];
        for (; i < n; i++) {
            int v = in[i];
            int mixed = state - ((salted >>> (salted & 0x1f)) - (state >>> (acc & 0x1f)));
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // salted is fixed in this loop, so the test is salted below 12, 11, 10 and 9
                // across the four rounds, except near Integer.MIN_VALUE where the subtraction
                // wraps.
                if (salted - next < 9) {
                    mixed += salted - v;
                } else {
                    acc += (salted | acc) ^ salted & 0xb8;
                }
                rounds = next;
            }
            int scaled = (seed + mixed) * 451;
            state = mixed - (Integer.lowestOneBit(v) ^ acc ^ scaled);
            salted -= (seed + acc) * 219;
            out[i] = Integer.rotateLeft(acc, 15) + salted ^ state;
        }
        // insertion sort
        for (int j = 1; j < n; j++) {
            // Insertion sort with strict comparison, so equal values keep their order; descending
            // reverses the test.
            int key = out[j];
            int pos;
            for (pos = j - 1; pos >= 0 && (descending ? out[pos] < key : out[pos] > key); pos--) {
                out[pos + 1] = out[pos];
            }
            pos++;
            out[pos] = key;
        }
        return out;
    }

    /**
     * Returns running totals of packed 64-bit values generated from running state, one entry per
     * element for up to 32 elements, with the total wrapping on long overflow.
     */
    public long[] accumulateLongs(int[] in) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 662165790;
        int salted = reversed ^ 0x2777d91e;
        int n;
        if (in == null) {
            n = 0;
        } else {
            n = Math.min(in.length, 32);
        }
        long[] sums = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            for (int k = 0; k < 4; k++) {
                // Four rounds fold a logical shift of acc and bitCount(seed) ^ state into salted,
                // with acc and state fixed.
                salted ^= (acc >>> (salted & 0x1f)) + (Integer.bitCount(seed) ^ state);
            }
            int sel = salted + state & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        Integer.rotateRight(acc, acc & 0x1f);
                    } else {
                        Integer.rotateRight(acc, state & 0x1f);
                    }
                } else {
                    // state - state is zero, so acc gains highestOneBit(salted) ^ state.
                    acc -= state - state - (Integer.highestOneBit(salted) ^ state);
                }
            } else {
                state = salted << (acc & 0x1f);
            }
            int zero = state ^ state;
            int base = seed;
            // zero is 0, so salted becomes -(acc * seed), wrapping.
            salted = zero - acc * base;
            acc = acc - (salted + acc) * 873 + Integer.rotateLeft(state, base & 0x1f);
            // Adds (X << 32) ^ (acc & 0xffffffffL), with X in the high half and acc's unsigned
            // bits in the low half.
            total += (long) (Integer.rotateLeft(acc, 25) + salted ^ state) << 32 ^ acc & 0xffffffffL;
            sums[i] = total;
        }
        return sums;
    }

    /**
     * Scales each of the first 32 values by a factor from 1 to 128 over |salted| + 1, with the low
     * 32 bits of each value's IEEE bit pattern feeding the state.
     */
    public double[] rescaleDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 662165859;
        int salted = reversed ^ 0x2777d963;
        int i = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (; i < n; i++) {
            // The int cast keeps the low 32 bits of the 64-bit pattern; 1.0 has pattern
            // 0x3ff0000000000000, so its bits value is 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int mixed = acc ^ (acc + acc) * 245 + salted * salted;
            int diff = state - (bits * mixed - (salted << (mixed & 0x1f)));
            if ((Integer.reverse(salted) ^ diff) < mixed) {
                acc = mixed + (Integer.rotateLeft(diff, diff & 0x1f) ^ diff + mixed);
            } else {
                acc = mixed - (diff + diff - (Integer.bitCount(mixed) ^ mixed));
            }
            int base = seed;
            // (diff + base) & 3: values 2 and 3 shift diff right, 1 rebuilds diff, 0 updates
            // salted.
            int sel = diff + base & 3;
            if (sel != 0) {
                if (sel != 1) {
                    diff ^= diff >>> (salted & 0x1f);
                } else {
                    diff = (diff ^ salted) + (salted << (acc & 0x1f));
                }
            } else {
                salted += (base + acc) * 791 ^ acc + diff;
            }
            state = diff + salted * salted;
            // Same scaling rule as scaleDoubles: a factor of (X & 0x7f) + 1 over a divisor of at
            // least 1.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 25) + salted ^ state) & 0x7f) + 1.0) / (Math.abs((double) salted) + 1.0);
        }
        return out;
    }

    /**
     * Derives one int per element of the first 32 from running state, then selection-sorts those
     * ints ascending, or descending when asked.
     */
    public int[] selectionSort(int[] arr, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 662165532;
        int salted = reversed ^ 0x2777d81c;

        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        int[] out = new int[n];

        for (int k = 0; k < n; k++) {
            int v = arr[k];
            int mixed = salted ^ acc;
            int scaled = (mixed + mixed) * 385;
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // & binds before ^, so the left side is state with the bits of 0x322 cleared,
                // compared with scaled.
                if (((state | state) ^ state & 0x322) <= scaled) {
                    scaled -= (seed | state) ^ state & 0x313;
                } else {
                    mixed += Integer.rotateLeft(scaled, state & 0x1f);
                }
                rounds = next;
            }
            int folded = mixed ^ (mixed - seed ^ (mixed ^ state));
            acc = folded + state * folded + ((scaled | scaled) ^ scaled & 0x371);
            salted = scaled ^ (Integer.bitCount(state) ^ scaled);
            out[k] = Integer.rotateLeft(acc, 3) + salted ^ state;
        }
        // selection sort
        int i = 0;
        // Each pass finds the smallest remaining value, or largest when descending, and swaps it
        // into slot i; ties pick the first, though swaps can reorder equal values. For [3, 1, 2]
        // ascending, pass 0 gives [1, 3, 2] and pass 1 gives [1, 2, 3].
        while (i < n) {
            int idx = i;
            int j = i + 1;
            while (j < n) {
                boolean better = descending ? (out[j] > out[idx]) : (out[j] < out[idx]);
                if (better) idx = j;
                j++;
            }
            // When idx equals i this swaps an element with itself.
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
            i++;
        }
        return out;
    }

    /**
     * Hashes x with a fresh HashMixer2 instance on each call, then mixes that hash with seed into
     * one int.
     */
    public int mixWithHelper(int x) {
        int derived = new HashMixer2().hashInt(x);
        int mixed = seed ^ derived;
        int salted = Integer.reverse(mixed) ^ 0x2777d973;
        // - binds before ^: salted ^ ((salted << 19) - (salted - derived)).
        int spread = salted ^ (salted << 19) - (salted - derived);
        int base = seed;
        // The arithmetic shift by seed's low five bits keeps the sign of mixed.
        int shifted = mixed >> (base & 0x1f);
        int acc = 662165875 + (base + spread);
        int sel = (acc ^ acc) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    spread += (shifted + acc) * 915 ^ spread - derived;
                } else {
                    shifted ^= spread << (derived & 0x1f);
                }
            } else {
                shifted -= (shifted | spread) ^ shifted & 0x2db;
            }
        } else {
            acc ^= Integer.rotateLeft(shifted, acc & 0x1f);
        }
        int total = spread + ((spread >>> (derived & 0x1f)) - (derived ^ acc));
        // + binds before ^: rotateLeft(...) + total, then ^ shifted.
        return Integer.rotateLeft(acc + (total * acc + Integer.rotateRight(total, acc & 0x1f)), 14) + total ^ shifted;
    }

    /**
     * Counts up to 32 strings under keys of the trimmed string, or empty for null, plus a five-bit
     * hex suffix from running state; counts always sum to the number of strings read.
     */
    public Map<String, Integer> tallyStrings(String[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 662165441;
        int salted = reversed ^ 0x2777d7c1;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s = arr[i];
            int h;
            if (s == null) {
                h = 0;
            } else {
                h = s.hashCode();
            }
            int mixed = salted ^ acc + salted + (state ^ acc);
            if ((state + mixed) * 377 < acc) {
                mixed ^= ((seed | state) ^ state & 0x72) - state * h;
                // ^ binds last, so acc - acc gives zero and acc becomes mixed >>> (h & 31).
                acc = acc - acc ^ mixed >>> (h & 0x1f);
            } else {
                state -= state >>> (acc & 0x1f) ^ mixed + mixed;
            }
            int[] parts = new int[4];
            acc += mixed << (h & 0x1f);
            int base = seed;
            int doubled = acc + acc;
            parts[0] = doubled;
            salted = (mixed << (base & 0x1f)) + doubled * 87;
            parts[1] = salted * base;
            parts[2] = (base + salted) * 387;
            parts[3] = state * state;
            // Four rounds fold each part, added to salted and scaled by 387, into state together
            // with state's masked bits and seed | state.
            for (int k = 0; k < 4; k++) {
                int scaled = (parts[k] + salted) * 387;
                state = state & 0x66 ^ (seed | state) ^ scaled;
            }
            String raw = arr[i];
            // The five-bit mask keeps the suffix between 0 and 1f.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 18) ^ state ^ salted) & 0x1f);
            Integer prev = map.get(key);
            int next = 1;
            if (prev != null) {
                next = 1 + prev.intValue();
            }
            map.put(key, next);
        }
        return map;
    }

    /**
     * Spreads up to 64 characters, read from last to first, over seven counters, each character
     * adding 1 to 4.
     */
    public int[] charBuckets7(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 662165658;
        int salted = swapped ^ 0x2777d89a;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] hist = new int[7];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int mixed = acc + (acc * acc ^ state >> (salted & 0x1f));
            int shift = ch & 0x1f;
            int rot = Integer.rotateLeft(salted, shift);
            int base = seed;
            // - binds before ^: salted ^ (rot - ((mixed | base) ^ (mixed & 0x26e))).
            int folded = salted ^ rot - ((mixed | base) ^ mixed & 0x26e);
            // The folded terms cancel, so state decreases by ch + seed, wrapping.
            state -= ch + folded - (folded - base);
            salted = folded ^ (folded << shift ^ (folded ^ state));
            if (((salted | mixed) ^ salted & 0xf) >= salted) {
                // state ^ state is zero, so the middle term is bitCount(mixed) ^ salted.
                acc = mixed + (state ^ state ^ (Integer.bitCount(mixed) ^ salted)) - (seed + salted);
            } else {
                acc = mixed + ((state | mixed) ^ state & 0x9b);
            }
            hist[((Integer.rotateLeft(acc, 8) + salted ^ state) & 0x7fffffff) % 7] += (salted & 3) + 1;
        }
        return hist;
    }

    /**
     * Returns the last index among the first 32 whose derived test value equals target, or -1 for
     * none or a null array; the test depends on each element and all earlier state.
     */
    public int lastMatchIndex(int[] arr, int target) {
        int mixed = seed ^ target;
        int bits = Integer.bitCount(mixed);
        int acc = 662165423;
        int salted = bits ^ 0x2777d7af;
        int length = arr == null ? 0 : Math.min(arr.length, 32);
        int lastIndex = -1;
        for (int i = 0; i < length; i++) {
            int v = arr[i];
            int rounds = 1;
            // rounds starts at 1, so the body runs once per element.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc -= mixed - v + (salted ^ v);
                mixed += mixed >> (seed & 0x1f) ^ acc - salted;
                rounds = next;
            }
            mixed -= Integer.rotateRight(acc, mixed & 0x1f) - (salted + v);
            int folded = salted - (mixed + salted - (Integer.reverse(acc) ^ salted));
            int product = v * folded;
            // product - product is zero, so salted becomes folded.
            salted = folded + (product - product);
            if ((Integer.rotateLeft(acc, 4) ^ mixed ^ salted) == target) {
                lastIndex = i;
            }
        }
        return lastIndex;
    }

    /**
     * Cuts the first 64 characters, read from last to first, into non-empty pieces that
     * concatenate to the reversed prefix; a piece ends when bit 0 of the test value is clear.
     */
    public String[] splitChunksReversed(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 662165754;
        int salted = bits ^ 0x2777d8fa;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int mixed = acc ^ (acc ^ state);
            // Only selector values 1 and 2 change state; 0 and 3 leave it as it is.
            int sel = Integer.rotateLeft(mixed, mixed & 0x1f) & 3;
            if (sel != 1) {
                if (sel == 2) {
                    state -= (salted + salted) * 501;
                }
            } else {
                state = salted >> (state & 0x1f);
            }
            acc = Integer.rotateRight(state, state & 0x1f);
            salted = (salted ^ (acc ^ state) + Integer.rotateLeft(state, acc & 0x1f)) * state ^ acc - ch;
            builder = builder.append(ch);
            if (((Integer.rotateLeft(acc, 11) - salted ^ state) & 1) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Maps each of the first 32 inputs to one int, with acc and salted carried between elements.
     */
    public int[] transformInts(int[] in) {
        int bits = Integer.bitCount(seed);
        int acc = 662165360;
        int salted = bits ^ 0x2777d770;
        int length;
        if (in == null) {
            length = 0;
        } else {
            length = Math.min(in.length, 32);
        }
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int v = in[i];
            // zero is 0 for every element.
            int zero = acc ^ acc;
            Integer.bitCount(seed);
            for (int k = 0; k < 4; k++) {
                // With zero at 0 the expression reduces to salted, so the four rounds add 4 *
                // salted to acc, wrapping.
                acc += (zero | salted) ^ zero & 0x3a4 ^ zero * acc;
            }
            int masked = salted & 0x375 ^ (seed | salted) ^ (acc ^ acc);
            int square = acc - acc + masked * masked;
            int folded = zero ^ square ^ square;
            // folded is zero ^ square ^ square, which is 0, so salted becomes -(v + 2 * acc) with
            // wrap-around.
            salted = folded - (v + folded + (acc + acc));
            out[i] = Integer.rotateLeft(acc, 26) - salted ^ zero;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose test value equals target, or -1 for none or
     * a null array.
     */
    public int findMatchIndex(int[] arr, int target) {
        int mixed = seed ^ target;
        int acc = 0x2777d6ca ^ Integer.reverseBytes(mixed);
        int length = arr == null ? 0 : Math.min(arr.length, 32);
        int lastIndex = -1;
        for (int i = 0; i < length; i++) {
            int v = arr[i];
            // mixed - mixed is 0, so offset starts each element at zero.
            int offset = mixed - mixed;
            int adjusted = mixed - (((seed | offset) ^ offset & 0xdd) + (mixed + offset) * 713);
            int shift = offset & 0x1f;
            int rot = Integer.rotateLeft(offset, shift);
            int base = seed;
            mixed = adjusted + (rot ^ (adjusted + base) * 653);
            acc = acc + (acc * acc ^ acc * base) ^ (Integer.rotateLeft(mixed, shift) ^ (base + offset) * 843);
            int sel = (Integer.highestOneBit(seed) ^ offset) & 3;
            int delta;
            if (sel != 0) {
                if (sel == 1) {
                    mixed += (Integer.highestOneBit(acc) ^ offset) - (offset + acc) * 551;
                } else if (sel == 2) {
                    offset = (seed | acc) ^ acc & 0x119;
                } else if (sel == 3) {
                    acc -= ((mixed | acc) ^ mixed & 0xdc) + offset * mixed;
                } else {
                    delta = offset - acc - mixed * mixed;
                    acc ^= delta;
                }
            } else {
                delta = (seed + acc) * 795;
                acc ^= delta;
            }
            if ((Integer.rotateLeft(offset, 17) ^ mixed ^ acc) == target) {
                lastIndex = i;
            }
        }
        return lastIndex;
    }

    /**
     * Produces one character in 32..95 for each of the first 64 positions, from state carried
     * between positions.
     */
    public String encodeText(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 662165943;
        int salted = bits ^ 0x2777d9b7;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            Integer.rotateLeft(salted, salted & 0x1f);
            salted = Integer.rotateRight(state, seed & 0x1f);
            acc -= (state + state) * 833 - (Integer.lowestOneBit(salted) ^ salted);
            int rounds = 3;
            // Three rounds, each updating salted and then adding acc to state.
            do {
                salted ^= (acc + salted) * 299 - ((state | acc) ^ state & 0x1fa);
                state += acc;
            } while (--rounds > 0);
            state += state - seed - Integer.rotateRight(acc, salted & 0x1f);
            // (X & 0x3f) + 32 keeps every output character in 32..95.
            sb.append((char) (((Integer.rotateLeft(acc, 7) ^ state ^ salted) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns running totals of packed 64-bit values, one per element for up to 32 elements, each
     * mixing that element into the state; the total wraps on long overflow.
     */
    public long[] runningSums(int[] in) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 662165914;
        int salted = swapped ^ 0x2777d99a;
        int i = 0;
        int n;
        if (in == null) {
            n = 0;
        } else {
            n = Math.min(in.length, 32);
        }
        long[] sums = new long[n];
        long total = 0L;
        for (; i < n; i++) {
            int v = in[i];
            int mixed = salted + ((seed | acc) ^ acc & 0xf7);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // mixed and state are fixed here, so a v of 0 makes every round set acc to mixed ^
                // state.
                acc = acc * v ^ (mixed ^ state);
                rounds = next;
            }
            int base = seed;
            int diff = acc - (state - base ^ state * base);
            salted = mixed ^ (state >> (v & 0x1f) ^ diff + v);
            // salted + salted wraps, so this equality can also hold for large values; otherwise
            // the else arm updates state.
            if (salted + salted == diff) {
                int gap = state - salted;
                diff ^= (v + salted) * 827 + gap;
                salted ^= diff >> (diff & 0x1f) ^ gap;
            } else {
                state += v + salted ^ state << (state & 0x1f);
            }
            acc = diff ^ base * diff;
            // Adds the packed pair: the high half from rotateLeft(acc, 9) ^ state ^ salted, the
            // low half from acc's unsigned bits.
            total += (long) (Integer.rotateLeft(acc, 9) ^ state ^ salted) << 32 ^ acc & 0xffffffffL;
            sums[i] = total;
        }
        return sums;
    }

    /**
     * Cuts the first 64 characters, read in order, into non-empty pieces that concatenate to that
     * prefix; a piece ends when bits 0 and 2 of the test value are both clear.
     */
    public String[] splitChunksMasked(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 662165877;
        int salted = bits ^ 0x2777d975;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int mixed = state ^ (salted >> (state & 0x1f)) - ((salted | ch) ^ salted & 0x1d1);
            int folded = salted ^ ((acc | salted) ^ acc & 0x3bb);
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int shift = mixed & 0x1f;
                int rotated = acc ^ Integer.rotateLeft(mixed, shift);
                acc = Integer.rotateRight(rotated, seed & 0x1f) ^ rotated << shift;
                rounds = next;
            }
            int sel = ((acc | mixed) ^ acc & 0x37) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    folded += (acc | acc) ^ acc & 0x3cb;
                } else {
                    folded *= mixed;
                }
            } else {
                acc -= folded - folded;
            }
            int charShift = ch & 0x1f;
            // Both shifts use the char's low five bits; >>> fills with zeros while << drops high
            // bits.
            state = mixed + (acc >>> charShift ^ mixed << charShift);
            salted = folded + Integer.rotateRight(state, folded & 0x1f);
            builder = builder.append(ch);
            if (((Integer.rotateLeft(acc, 20) + salted ^ state) & 5) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Digests up to 16 rows and up to 16 cells per row into one packed long; null rows are
     * skipped, and each row is read from the last of its first 16 cells back to the first.
     */
    public long digestMatrix(int[][] rows) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 662166062;
        int salted = reversed ^ 0x2777da2e;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    // rows[row] is cells, so this reads from index cols - 1 down to 0; a 20-cell
                    // row uses cells 15 down to 0.
                    int v = rows[row][cols - 1 - col];
                    Integer.rotateLeft(acc, seed & 0x1f);
                    int mixed = state ^ salted;
                    for (int k = 0; k < 4; k++) {
                        acc = Integer.bitCount(state) ^ salted;
                    }
                    // Bit-reversing v moves its top two bits into the low two, so the selector is
                    // those bits xored with salted's low two.
                    int sel = (Integer.reverse(v) ^ salted) & 3;
                    if (sel != 0) {
                        if (sel != 1) {
                            if (sel != 2) {
                                state += state - state - acc * v;
                            } else {
                                acc += Integer.rotateLeft(salted, v & 0x1f) + (state << (state & 0x1f));
                            }
                        } else {
                            salted += (acc + salted) * 129 ^ Integer.rotateRight(acc, state & 0x1f);
                        }
                    } else {
                        salted -= mixed;
                    }
                    int next = state + ((salted | acc) ^ acc & 0x199 ^ state >>> (seed & 0x1f));
                    salted = (Integer.highestOneBit(v) ^ acc) - (acc + next) * 47;
                    state = next - (Integer.reverseBytes(salted) ^ salted ^ ((seed | salted) ^ salted & 0x31a));
                }
            }
        }
        // The high half is (rotateLeft(acc, 8) + salted) ^ state and the low half is acc's
        // unsigned bits; a null or empty matrix packs the starting values.
        return (long) (Integer.rotateLeft(acc, 8) + salted ^ state) << 32 ^ acc & 0xffffffffL;
    }
}
