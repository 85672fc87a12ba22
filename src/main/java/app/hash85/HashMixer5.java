/*
 * Holds a set of deterministic, non-cryptographic mixers that turn ints, longs, doubles, bytes,
 * strings, string arrays and maps into scrambled ints, longs, arrays, token lists, histograms,
 * bucket maps and count maps. Each method starts from the instance field seed plus fixed constants
 * and keeps all its working state in local variables. Within one call, state carries from element
 * to element, so each output depends on the elements processed before it. No method writes the
 * fields, so calls do not affect each other and need no set order. Array inputs are capped at 32
 * elements and string inputs at 64 characters.
 */
package app.hash85;

import app.hash73.ChecksumMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Non-cryptographic 32-bit/64-bit mixing helpers with different accumulator
 * schedules (xor, multiply, shifts and rotations) over strings, arrays and ints.
 *
 * All methods are deterministic for a given `seed`. Array and string inputs
 * are limited to their first 32 elements or 64 characters.
 */
public final class HashMixer5 {

    /**
     * Folded into every method's starting state, so two instances with different seeds give
     * different outputs for the same input; it is public and mutable, so assigning it changes
     * every later result of that instance.
     */
    public int seed = 553494;
    /**
     * Fixed once by the constructor and final afterwards.
     */
    public final long stamp;

    public HashMixer5() {
        stamp = 173480027L;
    }

    /** Produces up to 64 longs from a rotation-driven state. */
    public List<Long> rotatingLongs(int count) {
        // Folding count into the key means the list for count 3 is not a prefix of the list for
        // count 4: the two runs start from different keys.
        int key = seed ^ count;
        int bitCount = Integer.bitCount(key);
        int state = 173480546;
        int mix = bitCount ^ 0xa571a62;
        List<Long> list = new ArrayList<>();
        // Clamps the requested size to 0..64, so a negative count yields an empty list and a count
        // of 100 yields 64 longs.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int step = (mix ^ i) + (mix ^ Integer.highestOneBit(key));
            // Two rounds; each takes its rotation distance from the low five bits of state, which
            // gives 0..31 and matches the int rotation width.
            for (int round = 0; round < 2; round++) {
                int shift = state & 0x1f;
                step += Integer.rotateRight(step, shift) + ((key | step) ^ key & 0x394);
                state = state + step + Integer.rotateRight(step, shift);
            }
            int[] parts = new int[3];
            mix = (Integer.highestOneBit(key) ^ key) - (step ^ seed);
            // The new state depends on this step and on the state left by the previous element,
            // which chains the outputs together.
            state = (step >>> (key & 0x1f) ^ step * state ^ state) * key;
            parts[0] = key << (mix & 0x1f);
            parts[1] = key >>> (i & 0x1f);
            parts[2] = (key + i) * 147;
            for (int round = 0; round < 3; round++) {
                key = mix * mix ^ mix - parts[round];
            }
            // Java precedence reads this as ((long) upperInt << 32) ^ (state & 0xffffffffL): the
            // shifted int fills the high word and the zero-extended state fills the low word, so
            // the xor never mixes them; for example, an upper int of -1 becomes 0xFFFFFFFF00000000
            // before the low word is applied.
            list.add((long) (Integer.rotateLeft(state, 17) - mix ^ key) << 32 ^ state & 0xffffffffL);
        }
        return list;
    }

    /** Groups the values, read from the end, into 14 sorted buckets. */
    public Map<Integer, List<Integer>> bucketReversed(int[] values) {
        int work = this.seed;
        int mix = Integer.bitCount(work) ^ 0xa571c38;
        int i = 0;
        int count;
        // A null array is treated as empty, so the result is an empty map rather than an
        // exception.
        if (values == null) {
            count = 0;
        } else {
            // Only the first 32 elements take part; anything beyond is ignored.
            count = Math.min(values.length, 32);
        }
        // A TreeMap, so the returned buckets iterate in ascending key order, and only buckets that
        // received a value are present.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (; i < count; i++) {
            // Walks the capped prefix from its end: with count 3, i = 0 reads values[2] and i = 2
            // reads values[0].
            int value = values[count - 1 - i];
            int rounds = 4;
            // Counts rounds down from 4; next is taken before the test, so the body runs exactly
            // four times.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The comparison picks between two multipliers, so which update runs depends on
                // the current work and mix.
                work -= (mix ^ work) > work ? 173481016 * work : (this.seed + work) * 33;
                rounds = next;
            }
            mix = (work + mix) * 445;
            work = 173481016 << (mix & 0x1f);
            // Masking off the sign bit before % 14 keeps the bucket in 0..13; without it, a
            // negative int would give a negative remainder.
            int bucket = ((Integer.rotateLeft(173481016, 25) - mix ^ work) & 0x7fffffff) % 14;
            List<Integer> list = map.get(bucket);
            // The bucket list is created when a bucket is first hit, so later values with the same
            // bucket append to it in processing order.
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Stores value ^ mix rather than the raw value; mix at that point depends on every
            // element read so far.
            list.add(value ^ mix);
        }
        return map;
    }

    /**
     * Hashes up to 64 chars of a string, read backwards, against a salt.
     * Returns a 32-bit pseudo-hash (not cryptographically secure).
     */
    public int hashString(String s, int salt) {
        int key = salt ^ seed;
        int reverse = Integer.reverse(key);
        int state = 173480786;
        int mix = reverse ^ 0xa571b52;
        // A null string hashes like the empty string: the loop is skipped and the result comes
        // from the salt, seed and start constants alone.
        if (s == null) s = "";
        // Only the first 64 characters count, and they are read from the 64th back to the first.
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            // Reads backwards: for "abc", the order is c, b, a.
            char c = s.charAt(limit - 1 - i);
            int rounds = 4;
            // Four rounds of rotate-and-accumulate per character, driven by mix and the low five
            // bits of key.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state += mix >>> (mix & 0x1f) ^ mix - mix;
                mix ^= Integer.rotateLeft(mix, key & 0x1f);
                rounds = next;
            }
            int folded = (Integer.reverse(key) ^ mix) + mix * seed;
            state -= (key >>> (key & 0x1f)) - Integer.rotateLeft(state, state & 0x1f);
            int doubled = key + key;
            int spread = folded - (doubled ^ doubled * 749);
            int shifted = spread << (spread & 0x1f) ^ spread;
            // The character enters only here, through (c + key) * 549, and then reaches state
            // through mix on the next character.
            mix = shifted ^ (c + key) * 549 + state * shifted;
        }
        // Combines the final state, key and mix; the same string with a different salt or seed
        // gives a different key and so a different hash.
        return Integer.rotateLeft(state, 7) ^ key ^ mix;
    }

    /** Hashes up to 32 longs, read from the end, into a single long. */
    public long hashLongs(long[] values) {
        int work = this.seed;
        int reverseBytes = Integer.reverseBytes(work);
        int state = 173480260;
        int mix = reverseBytes ^ 0xa571944;
        int i = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (; i < count; i++) {
            long value = values[count - 1 - i];
            // Folds both halves of the long into one int: value ^ (value >>> 32) keeps low ^ high,
            // so 0x0000000100000002L folds to 1 ^ 2 = 3.
            int folded = (int) (value ^ value >>> 32);
            // The branch depends only on the running state and mix, not on the current value, so
            // the input affects the choice only through earlier elements.
            if ((state + mix) * 207 > 29) {
                mix -= (mix | work) ^ mix & 0x1cf;
            } else {
                work ^= mix + mix;
            }
            mix -= (state ^ state) + (this.seed + work);
            // The folded value contributes only its bit count, so two longs whose folded halves
            // have the same number of set bits feed this step identically.
            int step = state - (work ^ Integer.reverseBytes(state) ^ (Integer.bitCount(folded) ^ mix));
            state = mix * mix - (step & 0x17 ^ (step | mix));
            work = (mix | mix) ^ mix & 0x71;
        }
        // Packs the result like the other long producers: the high word holds the mixed int and
        // the low word holds state, zero-extended.
        return (long) (Integer.rotateLeft(state, 5) - mix ^ work) << 32 ^ state & 0xffffffffL;
    }

    /** Hashes up to 64 chars of a string, read forwards, against a salt. */
    public int hashText(String s, int salt) {
        int key = salt ^ this.seed;
        int reverse = Integer.reverse(key);
        int state = 173480421;
        int mix = reverse ^ 0xa5719e5;
        // Null is treated as empty, so the loop is skipped and the hash depends only on salt and
        // seed.
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            // Reads forwards, unlike hashString, so the two methods give different hashes for the
            // same input.
            char token = s.charAt(i);
            int swapped = Integer.reverseBytes(state) ^ key;
            int t = swapped + ((Integer.bitCount(swapped) ^ mix) - this.seed * swapped);
            int steps = 2;
            // Two rounds per character, each mixing the character into mix and feeding mix back
            // into t.
            while (true) {
                int next = steps - 1;
                if (steps <= 0) {
                    break;
                }
                mix ^= key + token ^ ((key | t) ^ key & 0x351);
                t += (Integer.reverse(t) ^ key) - (this.seed + mix) * 113;
                steps = next;
            }
            int folded = mix ^ (mix ^ token);
            mix = folded - (Integer.reverseBytes(token) ^ folded ^ key + token);
            int passes = 3;
            // A do-while with a pre-decrement test runs the body three times (passes 3, 2, 1).
            do {
                int base = this.seed;
                state = mix - base ^ mix + token;
                key ^= base ^ key ^ mix * key;
            } while (--passes > 0);
        }
        // key is rewritten on every pass, so the final key and the final mix both carry the whole
        // string.
        return Integer.rotateLeft(state, 15) ^ key ^ mix;
    }

    /**
     * Mixes two ints, runs Euclid's algorithm on offsets derived from them and
     * folds the result into a long. Uses long absolute values to be safe with
     * Integer.MIN_VALUE.
     */
    public long gcdMix(int left, int right) {
        // The seed and both operands go into the starting key; swapping left and right gives the
        // same key, but later steps use left alone, so the result is not symmetric.
        int key = left ^ right ^ this.seed;
        int mix = Integer.bitCount(key) ^ 0xa571937;
        // Four rounds; each picks one of two updates by comparing a masked form of key with mix.
        for (int i = 0; i < 4; i++) {
            if (((key | key) ^ key & 0x7e) > mix) {
                key = (key ^ left) + (this.seed + 173480247);
            } else {
                key -= Integer.rotateRight(key, this.seed & 0x1f);
            }
        }
        int doubled;
        // Chooses how key is doubled; in Java precedence the first form is key ^ (mix + mix).
        if ((mix + 1) * 331 <= 173480247) {
            doubled = key ^ mix + mix;
        } else {
            doubled = key + key;
        }
        int rotated = 173480247 - Integer.rotateLeft(doubled, 23);
        int spread = mix ^ (mix - doubled ^ (doubled + mix) * 341);
        int scaled = doubled - (this.seed + doubled) * 501;
        int rotateLeft = Integer.rotateLeft(rotated, left & 0x1f);
        int base = this.seed;
        int high = rotated - (rotateLeft ^ (spread ^ base));
        int low = scaled ^ Integer.rotateRight(spread, base & 0x1f);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648); adding
        // (low & 0xff) + 1 adds 1..256, so x is at least 1.
        long x = Math.abs((long) left) + (low & 0xff) + 1L;
        // The same rule holds for y, with the offset taken from high, so neither Euclid operand
        // starts at zero.
        long y = Math.abs((long) right) + (high & 0xff) + 1L;
        // Euclid's algorithm: each pass shifts the pair to (y, x % y) until the second value is
        // zero, then previous holds the gcd. Trace for x = 8, y = 12: (12, 8), then (8, 4), then
        // (4, 0), so previous is 4.
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // The int term is sign-extended to long before the xor, so a negative mixed int
                // also flips the upper 32 bits of the gcd.
                return previous ^ (low ^ Integer.rotateLeft(high, 24) + spread);
            }
            y = previous % x;
        }
    }

    /** Returns the last index whose mixed state matches the target, or -1. */
    public int findMatch(int[] values, int target) {
        // The target is folded into the starting key, so the same array walks a different state
        // sequence for each target searched.
        int key = seed ^ target;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 173480086;
        int mix = reverseBytes ^ 0xa571896;
        // Null gives zero iterations and so -1; at most 32 elements are examined.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int shifted = mix << (state & 0x1f);
            // The low two bits select one of four updates (0..3), and branch 2 is the only one
            // that reads the current value.
            int branch = (shifted ^ key) & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    shifted = mix + key;
                } else if (branch == 2) {
                    mix -= Integer.rotateRight(shifted, value & 0x1f) ^ (key + value) * 195;
                } else {
                    delta = key + shifted;
                    shifted -= delta;
                }
            } else {
                delta = (key + shifted) * 699;
                shifted -= delta;
            }
            int sum = shifted + mix - (shifted ^ shifted);
            mix += key + mix;
            state = sum + key + (Integer.highestOneBit(seed) ^ sum) ^ sum;
            // There is no break, so later matches overwrite earlier ones and the method returns
            // the highest matching index.
            if ((Integer.rotateLeft(state, 22) + mix ^ key) == target) {
                found = i;
            }
        }
        return found;
    }

    /** Scales up to 32 doubles by factors taken from the hash state. */
    public double[] scaleDoubles(double[] values) {
        int pos = this.seed;
        int bitCount = Integer.bitCount(pos);
        int state = 173480629;
        int hash = bitCount ^ 0xa571ab5;
        int i = 0;
        int take;
        if (values == null) {
            take = 0;
        } else {
            take = Math.min(values.length, 32);
        }
        // The output has one slot per examined input, so a null or empty input gives an empty
        // array.
        double[] out = new double[take];
        for (; i < take; i++) {
            Double.doubleToLongBits(values[i]);
            int b = hash - ((pos | pos) ^ pos & 0x150);
            hash = b - (pos + b);
            // pos is updated from itself and the state, so the scale for element i depends on how
            // many elements came before it.
            pos -= pos + pos + (state - this.seed);
            int n = 2;
            // Two rounds per element feed pos and hash into state.
            while (true) {
                int next = n - 1;
                if (n <= 0) {
                    break;
                }
                int folded = state ^ (Integer.reverseBytes(state) ^ state ^ (pos ^ hash));
                state = folded + (folded - pos + (this.seed ^ hash));
                n = next;
            }
            // The numerator is 1..128 and the denominator is at least 1, so there is no division
            // by zero; converting hash to double before Math.abs keeps Integer.MIN_VALUE positive.
            // For example, a masked value of 5 with hash 0 scales 2.0 to 12.0. NaN and infinite
            // inputs carry through as usual in floating-point arithmetic.
            out[i] = values[i] * (((Integer.rotateLeft(state, 20) - hash ^ pos) & 0x7f) + 1.0)
                    / (Math.abs((double) hash) + 1.0);
        }
        return out;
    }

    /** Counts trimmed strings, each suffixed with a hex digit from the hash state. */
    public Map<String, Integer> countTrimmedKeys(String[] strings) {
        int work = this.seed;
        int reverseBytes = Integer.reverseBytes(work);
        int state = 173480986;
        int mix = reverseBytes ^ 0xa571c1a;
        // Null means no strings; only the first 32 are counted.
        int count = strings == null ? 0 : Math.min(strings.length, 32);
        // A LinkedHashMap, so keys come back in the order they were first produced.
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s = strings[i];
            int hash;
            // A null entry contributes hash 0 to the state and becomes the empty string in its
            // key.
            if (s == null) {
                hash = 0;
            } else {
                // The hash is taken before trimming, so " a" and "a" feed different values into
                // the state even though both trim to "a".
                hash = s.hashCode();
            }
            int[] parts = new int[4];
            mix ^= (mix ^ hash) + (work + mix);
            state -= mix * work;
            int shifted = work + (work << (mix & 0x1f) ^ (Integer.reverseBytes(mix) ^ state));
            parts[0] = state * shifted;
            parts[1] = Integer.rotateLeft(mix, shifted & 0x1f);
            parts[2] = mix * state;
            parts[3] = Integer.rotateRight(state, state & 0x1f);
            // Folds the four derived parts into mix one after another.
            for (int j = 0; j < 4; j++) {
                mix += state - parts[j];
            }
            int masked = (state | hash) ^ state & 0x1ab;
            work = masked ^ (masked + masked ^ (Integer.reverseBytes(masked) ^ state));
            String original = strings[i];
            // The suffix is the state masked to 0..31, written in hex as one or two characters
            // ("0" to "1f"), so "ab" with 17 becomes "ab11"; equal trimmed strings can still land
            // under different keys when their suffixes differ.
            String key = (original == null ? "" : original.trim())
                    + Integer.toHexString((Integer.rotateLeft(state, 17) - mix ^ work) & 0x1f);
            // Counts occurrences: the first time a key appears it is stored with 1, and each
            // repeat adds one.
            Integer previous = map.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    /** Scalar integer mixer. */
    public int mixInt(int v) {
        int a = this.seed ^ v;
        int b = Integer.bitCount(a) ^ 0xa571b5a;
        int offset = a + ((Integer.reverseBytes(173480794) ^ b) - 1745124956);
        int base = this.seed;
        int pick;
        // The product can wrap around, so which branch runs depends on the wrapped value, not on
        // the mathematical product.
        if (offset * base < 173480794) {
            pick = offset - (base + b) * 811;
        } else {
            pick = Integer.lowestOneBit(base) ^ b;
        }
        int state = 173480794 + (b + pick - (pick << (this.seed & 0x1f))) ^ (b ^ pick) + (pick - pick);
        // Four rounds; each compares pick shifted by the seed's low five bits with the round index
        // to choose between updating pick and updating b.
        for (int i = 0; i < 4; i++) {
            if (pick << (this.seed & 0x1f) >= i) {
                pick = (pick + pick) * 503 - (b ^ v);
            } else {
                b -= state + i;
            }
        }
        // Java precedence groups this as (seed + state) ^ pick ^ (rotateLeft(state, 27) + b).
        return this.seed + state ^ pick ^ Integer.rotateLeft(state, 27) + b;
    }

    /** Produces up to 64 longs, counting the step index down. */
    public List<Long> countdownLongs(int count) {
        int key = seed ^ count;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 173480948;
        int mix = reverseBytes ^ 0xa571bf4;
        List<Long> list = new ArrayList<>();
        // Clamped to 0..64, as in the other long producers.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // Counts down from limit - 1 to 0: with limit 3, remaining is 2, 1 and then 0.
            int remaining = limit - 1 - i;
            int rounds = 2;
            // Two rounds (rounds 2 and 1), each choosing between adjusting key and folding key -
            // state into mix.
            do {
                if ((key ^ rounds) == mix) {
                    key -= (state >>> (state & 0x1f)) + (mix + remaining) * 917;
                } else {
                    mix ^= key - state;
                }
            } while (--rounds > 0);
            // key is rebuilt from seed and mix, so earlier elements reach the next element only
            // through mix.
            key = seed ^ mix;
            state = key + mix;
            // The high word holds the mixed int and the low word holds state, zero-extended.
            list.add((long) (Integer.rotateLeft(state, 31) + mix ^ key) << 32 ^ state & 0xffffffffL);
        }
        return list;
    }

    /** Maps up to 32 ints to mixed values. */
    public int[] transformInts(int[] values) {
        int work = this.seed;
        int reverseBytes = Integer.reverseBytes(work);
        int state = 173480448;
        int mix = reverseBytes ^ 0xa571a00;
        int i = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        // One output per examined input, in input order.
        int[] result = new int[count];
        for (; i < count; i++) {
            int value = values[i];
            int rounds = 3;
            // Three rounds that move state using mix and the seed before the value is read.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int base = this.seed;
                int step = state - mix * base;
                state = step ^ work + step + (base + step);
                rounds = next;
            }
            int mixed = work ^ value;
            // The value enters mix here through work ^ value, and through mix it enters every
            // later element.
            mix = mixed - (Integer.bitCount(this.seed) ^ work) - mixed;
            work ^= (this.seed ^ work) - (Integer.reverseBytes(work) ^ state);
            state += work;
            // Java precedence groups this as (rotateLeft(state, 24) - mix) ^ work.
            result[i] = Integer.rotateLeft(state, 24) - mix ^ work;
        }
        return result;
    }

    /** Maps up to 32 bytes to mixed bytes using a salt. */
    public byte[] shiftBytes(byte[] bytes, int salt) {
        int key = salt ^ this.seed;
        Integer.bitCount(key);
        int i = 0;
        int count;
        if (bytes == null) {
            count = 0;
        } else {
            count = Math.min(bytes.length, 32);
        }
        byte[] result = new byte[count];
        // The state starts from a constant and carries over from byte to byte.
        int state = 173480781;
        for (; i < count; i++) {
            byte b = bytes[i];
            int product = this.seed * state;
            int rounds = 2;
            // Two rounds; the first branch runs only when key shifted left by product's low five
            // bits equals exactly 1.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (key << (product & 0x1f) == 1) {
                    int base = this.seed;
                    state = (key + base) * 693 - ((base | product) ^ product & 0x341);
                } else {
                    int folded = key ^ state;
                    product ^= folded + folded;
                }
                rounds = next;
            }
            state -= Integer.highestOneBit(key) ^ state;
            // The byte contributes only its bit count, so bytes with the same number of set bits
            // mix the same way at this point.
            int mixed = product + (Integer.bitCount(b) ^ product ^ product + state);
            // Casting to byte keeps the low eight bits of the mixed int: 0x1234 becomes 0x34.
            result[i] = (byte) (Integer.rotateLeft(state, 10) - mixed ^ key);
        }
        return result;
    }

    /** Maps up to 64 chars, read backwards, to printable chars in the range 32..95. */
    public String mangleString(String s) {
        int state = this.seed;
        int delta = Integer.bitCount(state) ^ 0xa5719d3;
        if (s == null) s = "";
        // Only the first 64 characters count, and output position i corresponds to input position
        // limit - 1 - i.
        int limit = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            // A fixed xor on each character keeps state moving even when the characters repeat.
            state ^= 0x14ae33a6;
            int work = (delta + delta) * 927;
            int iter = 1;
            // iter starts at 1, so the body runs once per character.
            while (true) {
                int next = iter - 1;
                if (iter <= 0) {
                    break;
                }
                if ((iter + 173480402) * 987 > next) {
                    state -= (state >> (state & 0x1f)) + 346960806;
                } else {
                    state += (Integer.reverse(this.seed) ^ 0xa5719d3) + ((work | 0xa5719d3) ^ work & 0x308);
                }
                iter = next;
            }
            int sum = work + (173480403 + state);
            int spread = sum + (this.seed + sum) * 653;
            // The character enters delta, and delta both feeds the output character and sets work
            // for the next character.
            delta = ((c | spread) ^ spread & 0x6b) - (state >> (spread & 0x1f));
            // (x & 0x3f) is 0..63, and adding 32 gives code points 32..95, from the space to the
            // underscore; for example, 0 maps to ' ' and 63 to '_'.
            out.append((char) (((Integer.rotateLeft(173480403, 27) - delta ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /** Tokenizes by hash, splitting after chars where (hash & 4) == 0. */
    public List<String> splitTokens(String s) {
        int work = this.seed;
        int reverseBytes = Integer.reverseBytes(work);
        int state = 173480572;
        int mix = reverseBytes ^ 0xa571a7c;
        if (s == null) s = "";
        // Null is treated as empty, which yields an empty list.
        int limit = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int product = mix * c;
            int base = this.seed;
            int step = work ^ state - base + (state ^ work);
            // The low two bits of step ^ c choose how product and step are adjusted.
            int branch = (step ^ c) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    product ^= base ^ step;
                } else {
                    step -= state - state - ((base | product) ^ product & 0x1db);
                }
            } else {
                step = step + state ^ (step ^ step);
            }
            state += (product ^ step) + ((product | product) ^ product & 0x2e);
            int sum = state + c;
            mix = Integer.bitCount(product) ^ state ^ sum;
            // Chooses how work is rebuilt, so the split decision below depends on both the
            // character and the path taken.
            if (((mix | state) ^ mix & 0x3a) >= step) {
                int current = this.seed;
                work = step ^ step - current - sum;
                mix -= state >>> (current & 0x1f);
            } else {
                work = step * step + step * this.seed;
            }
            // The character is appended before the split test, so every token holds at least one
            // character.
            builder = builder.append(c);
            // When bit 2 of the mixed value is clear, the token ends after this character.
            if (((Integer.rotateLeft(state, 25) - mix ^ work) & 4) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes an unfinished token, so the tokens joined together equal the first 64 characters
        // of the input.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /** Maps up to 32 bytes to mixed bytes using a salt and rotations. */
    public byte[] rotateBytes(byte[] bytes, int salt) {
        int key = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 173480083;
        int mix = reverseBytes ^ 0xa571893;
        int i = 0;
        int count;
        if (bytes == null) {
            count = 0;
        } else {
            count = Math.min(bytes.length, 32);
        }
        byte[] result = new byte[count];
        for (; i < count; i++) {
            byte b = bytes[i];
            // The shift is taken from mix before mix changes, and the same shift is reused below
            // for the update to mix.
            int shift = mix & 0x1f;
            // Java precedence groups this as ((state - rotateLeft(key, shift)) << (b & 0x1f)) -
            // mix * mix; the byte chooses the shift distance.
            key += (state - Integer.rotateLeft(key, shift) << (b & 0x1f)) - mix * mix;
            int rounds = 3;
            // Three multiply rounds stir key with mix.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                key += (key + mix) * 691;
                rounds = next;
            }
            // State is replaced by a rotation of mix rather than accumulated, so it carries only
            // what mix holds.
            state = Integer.rotateLeft(mix, seed & 0x1f);
            mix += Integer.rotateRight(key, shift);
            // Keeps the low eight bits of (rotateLeft(state, 22) + mix) ^ key.
            result[i] = (byte) (Integer.rotateLeft(state, 22) + mix ^ key);
        }
        return result;
    }

    /** Maps up to 32 ints to mixed values and sorts them, descending if requested. */
    public int[] sortedTransform(int[] values, boolean descending) {
        int work = this.seed;
        int mix = 0xa571a36 ^ Integer.reverseBytes(work);
        int start = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            // An arithmetic shift, so a negative mix keeps its sign bit.
            int step = (mix ^ mix) + (mix >> (work & 0x1f));
            mix += (work ^ step) + (step + mix) * 407;
            // Multiplication binds tighter than &, so the branch is ((mix + mix) * 415) & 3, one
            // of 0..3.
            int branch = (mix + mix) * 415 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix += step - this.seed;
                    } else {
                        step += (step | value) ^ step & 0x3d0;
                    }
                } else {
                    step -= (this.seed + work) * 465;
                }
            } else {
                int shift = step & 0x1f;
                step = Integer.rotateLeft(step, shift) ^ work >>> shift;
            }
            // Mixes the value with step and work; the results are sorted below, so result[i] no
            // longer lines up with values[i].
            result[i] = Integer.rotateLeft((step ^ work + work) - (value ^ work), 3) - mix ^ work;
        }
        // selection sort
        int next;
        // Selection sort: each pass finds the smallest (or largest) value in start..count-1 and
        // swaps it into start. Trace for [3, 1, 2] ascending: start 0 picks index 1 to give [1, 3,
        // 2], then start 1 picks index 2 to give [1, 2, 3]. At most 32 elements, so the quadratic
        // cost stays small.
        for (; start < count; start = next) {
            int j;
            next = j = start + 1;
            int best = start;
            for (; j < count; j++) {
                // The comparison is strict, so among equal values the first one found stays the
                // choice.
                if (descending ? result[j] > result[best] : result[j] < result[best]) {
                    best = j;
                }
            }
            int swap = result[start];
            result[start] = result[best];
            result[best] = swap;
        }
        return result;
    }

    /** Weighted histogram of up to 64 chars over 11 cells. */
    public int[] histogramMod11(String s) {
        int work = this.seed;
        int bitCount = Integer.bitCount(work);
        int state = 173480110;
        int mix = bitCount ^ 0xa5718ae;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        // Eleven zeroed cells; each character adds to exactly one.
        int[] counts = new int[11];
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int rotated = state ^ Integer.rotateRight(mix, mix & 0x1f) + ((this.seed | work) ^ work & 0x22c);
            state = rotated - rotated * work;
            int sum = work ^ work + c;
            int high = Integer.highestOneBit(mix) ^ sum;
            int base = this.seed;
            int next;
            // An arithmetic right shift by the seed's low five bits, compared with high, chooses
            // how next is computed.
            if (state >> (base & 0x1f) > high) {
                sum -= (base | state) ^ state & 0x287;
                next = high + ((sum >>> (c & 0x1f)) - state * state);
            } else {
                next = (state + base) * 389 - (base + state);
            }
            work = sum + (Integer.lowestOneBit(state) ^ state);
            mix = next + (work << (next & 0x1f));
            // The masked index is 0..10 and the weight (mix & 3) + 1 is 1..4, so the cells sum to
            // between limit and 4 * limit.
            counts[((Integer.rotateLeft(state, 6) - mix ^ work) & 0x7fffffff) % 11] += (mix & 3) + 1;
        }
        return counts;
    }

    /** Scales up to 32 doubles by factors taken from a fixed-base hash state. */
    public double[] scaleDoublesFixed(double[] values) {
        int work = this.seed;
        int mix = Integer.reverseBytes(work) ^ 0xa571be0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int i = 0; i < count; i++) {
            Double.doubleToLongBits(values[i]);
            int diff = work - mix;
            Integer.lowestOneBit(mix);
            // Four rounds that grow mix from diff and the seed.
            for (int round = 0; round < 4; round++) {
                mix += (this.seed + diff) * 389 + (mix - diff);
            }
            work = diff - ((diff << (this.seed & 0x1f)) - mix * diff);
            mix ^= (work + 173480928) * 33;
            // Same scaling rule as scaleDoubles: a factor of 1..128 over |mix| + 1, so the
            // denominator is at least 1.
            result[i] = values[i] * (((Integer.rotateLeft(173480928, 14) ^ work ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /** Maps up to 32 bytes to mixed bytes using a salt and a branch ladder. */
    public byte[] transformBytes(byte[] chars, int seed) {
        // The parameter named seed shadows the field, so seed here is the caller's salt and
        // this.seed is the field.
        int injected = seed ^ this.seed;
        int parity = Integer.bitCount(injected);
        int k = 173480245;
        int mix = parity ^ 0xa571935;
        int i = 0;
        int limit;
        if (chars == null) {
            limit = 0;
        } else {
            limit = Math.min(chars.length, 32);
        }
        byte[] out = new byte[limit];
        for (; i < limit; i++) {
            byte c = chars[i];
            int shift = k & 0x1f;
            injected ^= (k ^ k) - Integer.rotateRight(k, shift);
            // The byte is sign-extended, so c ranges over -128..127 in this comparison.
            if ((Integer.highestOneBit(k) ^ mix) > c) {
                injected ^= (mix + c) * 233 + Integer.rotateRight(k, shift);
                k += Integer.bitCount(injected) ^ k ^ mix - mix;
            } else {
                mix -= (k + c) * 53;
            }
            mix = (Integer.bitCount(mix) ^ injected) + ((k | k) ^ k & 0x33b);
            // Rotating k by mix's low five bits and keeping two bits chooses one of four updates.
            int branch = Integer.rotateRight(k, mix & 0x1f) & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch != 2) {
                        k -= mix << (c & 0x1f);
                    } else {
                        delta = mix - c ^ (Integer.highestOneBit(k) ^ k);
                        k ^= delta;
                    }
                } else {
                    delta = (k >>> (k & 0x1f)) + ((k | injected) ^ k & 0x3a5);
                    k ^= delta;
                }
            } else {
                mix += k * injected + (mix << (k & 0x1f));
            }
            k ^= mix >> (k & 0x1f);
            // Keeps the low eight bits of (rotateLeft(k, 6) + mix) ^ injected.
            out[i] = (byte) (Integer.rotateLeft(k, 6) + mix ^ injected);
        }
        return out;
    }

    /** Weighted histogram of up to 64 chars over 5 cells. */
    public int[] histogramMod5(String s) {
        int work = this.seed;
        int bitCount = Integer.bitCount(work);
        int state = 173480106;
        int mix = bitCount ^ 0xa5718aa;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        // Five zeroed cells, filled by weighted increments.
        int[] counts = new int[5];
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int masked = state ^ work;
            mix ^= (mix + mix) * 521;
            // This branch runs only when work, shifted unsigned by masked's low five bits, is
            // exactly 12.
            if (work >>> (masked & 0x1f) == 12) {
                state = masked - (c + mix ^ mix + mix);
            } else {
                state = masked + (Integer.rotateLeft(mix, mix & 0x1f) ^ (this.seed + masked) * 271);
            }
            work = (work + mix) * 501 ^ (Integer.bitCount(mix) ^ state);
            int rounds = 3;
            // Three rounds that feed mix and state back into work.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix -= mix ^ work;
                work -= state >> (mix & 0x1f);
                rounds = next;
            }
            // Index 0..4 from the sign-cleared value, weight 1..4 from mix.
            counts[((Integer.rotateLeft(state, 27) ^ work ^ mix) & 0x7fffffff) % 5] += (mix & 3) + 1;
        }
        return counts;
    }

    /** Tokenize by hash, splitting at indices where (hash & 4)==0 (deterministic). */
    public List<String> splitWords(String s) {
        int k = this.seed;
        int reverseBytes = Integer.reverseBytes(k);
        int state = 173480129;
        int mix = reverseBytes ^ 0xa5718c1;
        if (s == null) s = "";
        // Null is treated as empty, which yields an empty list.
        int limit = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder accum = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            int t = mix + (mix + k - state * mix);
            state += k * t;
            // Two rounds: for x = 0, (k ^ 0) < k is always false, so the else arm runs; for x = 1,
            // k ^ 1 is k - 1 exactly when k is odd, so the first arm runs only for an odd seed.
            for (int x = 0; x < 2; x++) {
                if ((k ^ x) < k) {
                    t -= state >> (state & 0x1f) ^ t * k;
                } else {
                    t = t & 0x160 ^ (t | state);
                }
            }
            int tripled = t + (t + t);
            mix = tripled + tripled * tripled;

            accum = accum.append(ch);
            // When bit 2 is clear the token ends after this character; the character was already
            // appended, so no token is empty.
            if (((Integer.rotateLeft(state, 17) ^ k ^ mix) & 4) == 0) {
                out.add(accum.toString());
                accum = new StringBuilder();
            }
        }

        // Adds the last unfinished token, so the tokens joined together equal the first 64
        // characters of the input.
        if (accum.length() > 0) out.add(accum.toString());
        return out;
    }

    /** Mixes an int with the seed through a single fixed round. */
    public int mixSeed(int value) {
        int state = this.seed ^ value;
        int branch = Integer.reverseBytes(state) ^ 0xa571bad;
        int a;
        // The product can wrap around, so the branch depends on the wrapped int compared with
        // branch.
        if ((state + 173480877) * 795 < branch) {
            a = 173480877 - value - (173480877 - branch);
        } else {
            a = branch - (0 - ((branch | 0xa571bad) ^ branch & 0xad));
        }
        int acc = 173480877 + (state + value);
        int b = state ^ a + acc;
        int c = b + (((a | acc) ^ a & 0x1c1) + (a + b));
        int d = 1;
        // d starts at 1, so the update body runs once and the second pass returns.
        while (true) {
            int next = d - 1;
            if (d <= 0) {
                return Integer.rotateLeft(a - c ^ (acc ^ a) ^ a, 16) - a ^ c;
            }
            acc += a + value ^ (a + acc) * 367;
            c += c ^ c;
            d = next;
        }
    }

    /** Maps up to 32 ints to mixed values using masked comparisons. */
    public int[] transformIntsMasked(int[] values) {
        int work = this.seed;
        int reverse = Integer.reverse(work);
        int state = 173480853;
        int mix = reverse ^ 0xa571b95;
        int i = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (; i < count; i++) {
            int value = values[i];
            int base = this.seed;
            // Java precedence groups this as state ^ (mix * base) ^ mix.
            state = state ^ mix * base ^ mix;
            // The shift distance comes from work's low five bits, and the result is compared as
            // signed ints.
            if (mix << (work & 0x1f) < state) {
                state -= (mix | state) ^ mix & 0x36c;
                mix -= (work << (base & 0x1f)) + (work + work) * 473;
            } else {
                work = (work ^ state) + (mix ^ state);
            }
            int rounds = 1;
            // rounds starts at 1, so the inner body runs once per element.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (((state | work) ^ state & 0x215) == mix) {
                    state = work + value;
                } else {
                    work ^= Integer.highestOneBit(work) ^ state ^ mix - state;
                }
                rounds = next;
            }
            work ^= mix + work + (state << (work & 0x1f));
            // Java precedence groups this as (rotateLeft(state, 26) + mix) ^ work.
            result[i] = Integer.rotateLeft(state, 26) + mix ^ work;
        }
        return result;
    }

    /** Groups the values, read from the end, into 11 sorted buckets. */
    public Map<Integer, List<Integer>> bucketMod11(int[] values) {
        int work = this.seed;
        Integer.reverse(work);
        int i = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        // A TreeMap, so buckets iterate in ascending order 0..10.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        int state = 173480354;
        for (; i < count; i++) {
            // Reads the capped prefix from its end, as in bucketReversed.
            int value = values[count - 1 - i];
            int diff = this.seed ^ work;
            int sum;
            // The product can wrap around, so the branch depends on the wrapped value.
            if ((diff + diff) * 59 > work) {
                diff = state - diff + work * work;
                sum = work + (work + value);
            } else {
                sum = Integer.rotateLeft(work, work & 0x1f);
            }
            int masked = (sum & 0x23c ^ (state | sum)) - (diff ^ diff);
            int base = this.seed;
            state = diff - base + ((diff << 1) + masked);
            work = masked + (((base | diff) ^ diff & 0x9f) + state * state);
            // Masking the sign bit keeps the bucket in 0..10.
            int bucket = ((Integer.rotateLeft(state, 8) ^ work ^ diff) & 0x7fffffff) % 11;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Stores value ^ diff rather than the raw value.
            list.add(value ^ diff);
        }
        return map;
    }

    /** Counts trimmed strings, each suffixed with a hex digit from a rotation-driven state. */
    public Map<String, Integer> countRotatedKeys(String[] strings) {
        int work = this.seed;
        int reverseBytes = Integer.reverseBytes(work);
        int state = 173480476;
        int mix = reverseBytes ^ 0xa571a1c;
        int count = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s = strings[i];
            if (s != null) {
                s.hashCode();
            }
            // Rotates state by mix's low five bits; the string's content does not enter this
            // state.
            int rotateRight = Integer.rotateRight(state, mix & 0x1f);
            state -= rotateRight * 861;
            int step = (rotateRight << (state & 0x1f)) + (rotateRight - work);
            int passes = 3;
            // Three passes of the do-while (passes 3, 2, 1).
            do {
                state -= step << (state & 0x1f) ^ (work ^ state);
                step = (work + state) * 317 - (state - work);
            } while (--passes > 0);
            Integer.lowestOneBit(step);
            mix = (state ^ work) - ((work | state) ^ work & 0x5f);
            String original = strings[i];
            // The suffix is the masked state written in hex, one or two characters ("0" to "1f"),
            // appended to the trimmed string or to "" for null.
            String key = (original == null ? "" : original.trim())
                    + Integer.toHexString((Integer.rotateLeft(state, 26) ^ work ^ mix) & 0x1f);
            Integer previous = map.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    /** Maps up to 32 ints to mixed values through a four-way switch. */
    public int[] transformIntsAlt(int[] values) {
        // A local copy of the field that is rewritten per element; the field itself stays
        // unchanged.
        int seed2 = this.seed;
        int key = Integer.reverse(seed2);
        int state = 173480805;
        int acc = key ^ 0xa571b65;
        int i = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] result = new int[n];
        for (; i < n; i++) {
            int v = values[i];
            int t = seed2 ^ (this.seed + state) * 533;
            state += (acc + state) * 277 + (acc + acc);
            seed2 = t ^ state * acc;
            // The low two bits of acc ^ state choose one of four updates; only branch 0 reads the
            // current value.
            int branch = (acc ^ state) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc -= seed2 ^ state ^ (seed2 + seed2) * 997;
                    } else {
                        state ^= acc - state;
                    }
                } else {
                    state -= acc;
                }
            } else {
                acc = seed2 + v ^ (v + state) * 809;
            }
            acc -= acc ^ acc;
            // Java precedence evaluates the xors left to right over rotateLeft(state, 31), seed2
            // and acc.
            result[i] = Integer.rotateLeft(state, 31) ^ seed2 ^ acc;
        }
        return result;
    }

    /** Returns the last index whose mixed state matches the target, or -1. */
    public int locateValue(int[] values, int target) {
        // As in findMatch, the target seeds the key, so the state sequence differs per target.
        int key = seed ^ target;
        int reverse = Integer.reverse(key);
        int state = 173480948;
        int mix = reverse ^ 0xa571bf4;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int[] parts = {seed * key, (mix | key) ^ mix & 0x157};
            // Two rounds, one for each entry of parts, each adding to state.
            for (int j = 0; j < 2; j++) {
                state += mix + key - (Integer.lowestOneBit(parts[j]) ^ mix);
            }
            key -= key;
            state ^= state * value - state * key;
            // The low two bits of the masked state choose among the updates below.
            int branch = ((state | key) ^ state & 0x8e) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state += Integer.rotateRight(key, key & 0x1f) ^ (mix + key) * 421;
                        } else {
                            key = Integer.lowestOneBit(state) ^ mix ^ seed + mix;
                        }
                    } else {
                        key -= Integer.rotateLeft(key, state & 0x1f);
                    }
                } else {
                    mix = (state + key) * 715;
                }
            } else {
                key += seed * state;
            }
            // The value enters mix here, so it affects both the match test and every later
            // element.
            mix ^= mix - value;
            // Without a break, the last matching index wins; -1 remains when nothing matches.
            if ((Integer.rotateLeft(state, 9) + mix ^ key) == target) {
                found = i;
            }
        }
        return found;
    }

    /** Tokenizes up to 64 chars, read backwards, splitting where (hash & 4) == 0. */
    public String[] splitReversed(String s) {
        int bitCount = Integer.bitCount(seed);
        int state = 173480855;
        int mix = bitCount ^ 0xa571b97;
        if (s == null) s = "";
        // Only the first 64 characters count, read from the last of them back to the first.
        int limit = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Characters are visited in reverse, so tokens hold them in reverse order; "abc" could
            // come back as ["cb", "a"].
            char c = s.charAt(limit - 1 - i);
            int swapped = Integer.reverseBytes(state) ^ state;
            int folded = state ^ (Integer.bitCount(state) ^ state);
            int shift = c & 0x1f;
            mix = (mix >>> (state & 0x1f)) - mix * c - (Integer.rotateLeft(folded, shift) ^ swapped << shift);
            int spread = swapped ^ (mix + mix) * 39;
            state = folded + (mix + spread) * 469;
            builder = builder.append(c);
            // Bit 2 of the mixed value decides the split, after the character has been appended.
            if (((spread ^ Integer.rotateLeft(state, 30) ^ mix) & 4) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        // Returns an array sized to the token count; an empty input gives a zero-length array.
        return list.toArray(new String[list.size()]);
    }

    /** Produces up to 64 longs from a stepped state. */
    public List<Long> steppedLongs(int count) {
        int key = seed ^ count;
        int mix = Integer.bitCount(key) ^ 0xa5718a1;
        List<Long> list = new ArrayList<>();
        // Clamped to 0..64; a negative count yields an empty list.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int step = mix + (173480097 - mix ^ Integer.rotateLeft(key, seed & 0x1f));
            // Three rounds; each chooses between resetting key from its lowest set bit and folding
            // in step and the round index.
            for (int round = 0; round < 3; round++) {
                if (step + 173480097 <= 10) {
                    key = Integer.lowestOneBit(key) ^ 0xa5718a1;
                } else {
                    key = key - round ^ (step ^ round);
                }
            }
            mix = step - (step + i);
            int folded = key ^ 173480097 + mix;
            // Two rounds that feed a rotated constant and folded's bit count into mix.
            for (int round = 0; round < 2; round++) {
                mix ^= Integer.rotateLeft(173480097, folded & 0x1f) ^ (Integer.bitCount(folded) ^ mix);
            }
            key = folded + i;
            list.add((long) (Integer.rotateLeft(173480097, 28) ^ key ^ mix) << 32 ^ 173480097 & 0xffffffffL);
        }
        return list;
    }

    /**
     * Mixes two ints, runs Euclid's algorithm on offsets derived from them and
     * folds the result into a long.
     */
    public long gcdFold(int left, int right) {
        int key = left ^ right ^ seed;
        int mix = Integer.reverse(key) ^ 0xa571a78;
        for (int i = 0; i < 4; i++) {
            // Four rounds in which mix repeatedly folds in the seed, its own byte-reversed form
            // and the key.
            mix -= seed * mix ^ (Integer.reverseBytes(mix) ^ key);
        }
        int shifted = mix + (key >>> (seed & 0x1f)) ^ 173480568 >> (key & 0x1f);
        int low = key ^ (shifted ^ left);
        int high = shifted + ((low >>> (left & 0x1f)) - (Integer.reverse(left) ^ 0xa571a78));
        // Squares that wrap around decide the branch, so the comparison runs on the wrapped ints.
        if (high * high < low) {
            high -= low * low;
        } else {
            low -= 173480568 + low;
        }
        // As in gcdMix, widening before Math.abs avoids overflow for Integer.MIN_VALUE, and the
        // offset makes x at least 1.
        long x = Math.abs((long) left) + (low & 0xff) + 1L;
        // y gets a fixed offset of 121, so it is at least 121 and the first remainder is well
        // defined.
        long y = Math.abs((long) right) + 120 + 1L;
        // Euclid's algorithm as in gcdMix: when the second value reaches zero, previous is the gcd
        // of the two offset values.
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // The mixed int is sign-extended before the xor with the long gcd.
                return previous ^ (low ^ Integer.rotateLeft(173480568, 29) - high);
            }
            y = previous % x;
        }
    }

    /** Weighted histogram of up to 64 chars, read backwards, over 16 cells. */
    public int[] histogramMod16(String s) {
        int work = this.seed;
        Integer.bitCount(work);
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        int[] counts = new int[16];
        int state = 173480719;
        for (int i = 0; i < limit; i++) {
            // Reads the capped prefix backwards.
            char c = s.charAt(limit - 1 - i);
            int mask = Integer.highestOneBit(this.seed) ^ work ^ ((state | work) ^ state & 0x2e3);
            int rounds = 4;
            // Four rounds; each picks one of the two ternary arms by comparing work - state with
            // work.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state -= work - state >= work ? mask * c ^ state >>> (mask & 0x1f)
                        : mask - mask - ((this.seed | state) ^ state & 0x332);
                rounds = next;
            }
            int spread = ((work | state) ^ work & 0x37a) + (Integer.lowestOneBit(state) ^ state);
            work = (spread >>> (work & 0x1f)) - c * spread;
            // The index is 0..15 after masking the sign bit, and the weight is 1..4 from spread's
            // low two bits.
            counts[((Integer.rotateLeft(state, 4) - spread ^ work) & 0x7fffffff) % 16] += (spread & 3) + 1;
        }
        return counts;
    }

    /** Scrambles an int with the seed. */
    public int scrambleInt(int value) {
        int key = value ^ seed;
        int mix = Integer.reverseBytes(key) ^ 0xa571a8e;
        int acc = mix + Integer.rotateRight(mix, seed & 0x1f);
        // Two identical additions, so acc grows by 2 * key * 173480590, wrapping around as int
        // arithmetic does.
        for (int i = 0; i < 2; i++) {
            acc += key * 173480590;
        }
        int scaled = (key + seed) * 985 ^ 0x14ae351c;
        int low = 0xa571a8e ^ (Integer.lowestOneBit(scaled) ^ scaled);
        int diff = scaled - (acc * scaled - scaled * low);
        int rotated = diff - diff + Integer.rotateRight(diff, seed & 0x1f);
        // Java precedence groups this as diff ^ (rotateLeft(low, 9) + rotated).
        return diff ^ Integer.rotateLeft(low, 9) + rotated;
    }

    /**
     * Trims up to 32 strings, appends a hex digit from the hash state and counts
     * the resulting keys.
     */
    public Map<String, Integer> countKeys(String[] strings) {
        int base = this.seed;
        int bitCount = Integer.bitCount(base);
        // This local seed shadows the field and starts from a constant; this.seed is used wherever
        // the field is meant.
        int seed = 173480229;
        int mix = bitCount ^ 0xa571925;
        // Null means no strings; only the first 32 are counted.
        int total = strings == null ? 0 : Math.min(strings.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < total; i++) {
            String s = strings[i];
            // A null entry contributes hash 0 and becomes "" in its key.
            int h = (s == null ? 0 : s.hashCode());

            mix = mix - Integer.rotateLeft(mix, this.seed & 0x1f) + (seed ^ seed);
            // Two rounds; each compares the local seed, rotated by the round index, with that
            // index.
            for (int j = 0; j < 2; j++) {
                if (Integer.rotateLeft(seed, j & 0x1f) > j) {
                    seed -= Integer.rotateLeft(base, seed & 0x1f);
                } else {
                    seed += this.seed * mix;
                }
            }

            int t = base - h * mix;
            // base starts as the field's value but is then rewritten per string, so the string's
            // hash reaches the suffix through base.
            base = t + (t >> (mix & 0x1f) ^ this.seed * t);

            // The suffix is the masked value in hex, one or two characters ("0" to "1f").
            String key = (strings[i] == null ? "" : strings[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(seed, 7) + mix ^ base) & 0x1f);

            Integer c = counts.get(key);
            // The first occurrence stores 1, and repeats add one.
            counts.put(key, (c == null) ? 1 : (c + 1));
        }
        return counts;
    }

    /** Integer mixer driven by multiply rounds and rotations. */
    public int mixIntTwo(int v) {
        int a = seed ^ v;
        int reverse = Integer.reverse(a);
        int c = 173480658;
        int d = reverse ^ 0xa571ad2;
        // Four rounds that depend only on the start constant and d, so c is fixed once seed ^ v is
        // known.
        for (int i = 0; i < 4; i++) {
            c = (c + d) * 897;
        }
        int b = a ^ ((d + c) * 929 ^ ((seed | d) ^ d & 0x349));
        int t = d - (Integer.rotateLeft(c, v & 0x1f) + Integer.rotateLeft(c, b & 0x1f));
        // c + (c + c) is 3c, wrapping around as int arithmetic does.
        return Integer.rotateLeft(c + (c + c), 3) - t ^ b;
    }

    /** Maps up to 32 bytes to mixed bytes using a salt and comparison rounds. */
    public byte[] mixBytes(byte[] bytes, int salt) {
        int key = salt ^ this.seed;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 173480735;
        int mix = reverseBytes ^ 0xa571b1f;
        int count;
        if (bytes == null) {
            count = 0;
        } else {
            count = Math.min(bytes.length, 32);
        }
        byte[] result = new byte[count];
        for (int i = 0; i < count; i++) {
            byte b = bytes[i];
            // Four rounds; each either pulls the byte into state or rescales mix, depending on
            // whether mix + state stays at or above mix.
            for (int round = 0; round < 4; round++) {
                if (mix + state >= mix) {
                    state -= state + b ^ key - mix;
                } else {
                    mix = mix * state - this.seed * state;
                }
            }
            int spread = mix + ((mix ^ state) + (key + mix) * 737);
            // The byte's low five bits set the rotation distance applied to key.
            int rotated = key + (Integer.rotateLeft(key, b & 0x1f) - (Integer.highestOneBit(this.seed) ^ key));
            int base = this.seed;
            key = rotated + ((b + spread) * 121 ^ (rotated + base) * 273);
            mix = spread ^ ((spread | spread) ^ spread & 0x145) - (state >> (base & 0x1f));
            // Keeps the low eight bits of rotateLeft(state, 26) ^ key ^ mix.
            result[i] = (byte) (Integer.rotateLeft(state, 26) ^ key ^ mix);
        }
        return result;
    }

    /** Integer mixer with a shift-dependent branch and a subtracting tail. */
    public int mixIntThree(int v) {
        int a = seed ^ v;
        int b = Integer.reverseBytes(a) ^ 0xa571a2b;
        int shift = v & 0x1f;
        int c = 173480491 - 173480491 * b ^ b >>> shift;
        int calc;
        // True when shift is 0, when a is negative (the unsigned shift makes it non-negative) or
        // when a is 0; false for a positive a with a shift of 1..31.
        if (a >>> shift >= a) {
            int spread = c + ((Integer.bitCount(b) ^ c) - (Integer.highestOneBit(v) ^ a));
            calc = Integer.rotateRight(a, a & 0x1f) ^ Integer.rotateLeft(spread, shift) ^ spread;
        } else {
            calc = c + b - c * b;
        }
        int i = 3;
        // Runs three times, so a ends as (seed ^ v) - 3v, wrapping around as int arithmetic does.
        while (true) {
            int next = i - 1;
            if (i <= 0) {
                break;
            }
            a -= v;
            i = next;
        }
        int m = (seed ^ calc) + (calc - a);
        return a ^ Integer.rotateLeft(calc, 13) - m;
    }

    /** Combines two ints with the seed. */
    public int combinePair(int left, int right) {
        int key = right ^ left ^ seed;
        int mix = Integer.reverse(key) ^ 0xa571a91;
        // Four rounds of key -= key * key, wrapping around as int arithmetic does.
        for (int i = 0; i < 4; i++) {
            key -= key * key;
        }
        int rotateRight = Integer.rotateRight(mix, 17);
        int masked = ((seed | key) ^ key & 0x203) - (rotateRight ^ Integer.bitCount(left));
        // Built from constants alone, so base is the same on every call until the branch below
        // changes it.
        int base = 173480593 + (Integer.bitCount(173480593) ^ 0xa571a91);
        int diff = masked - left ^ masked;
        // The subtraction can wrap around, so the test compares the wrapped int with diff.
        if (diff - key < diff) {
            diff += ((diff | base) ^ diff & 0x316) + Integer.rotateRight(key, base & 0x1f);
            key = (seed ^ key) - Integer.rotateRight(base, key & 0x1f);
        } else {
            base += diff + diff;
        }
        // Java precedence groups this as key ^ (rotateLeft(base, 8) + diff).
        return key ^ Integer.rotateLeft(base, 8) + diff;
    }

    /**
     * Copies the map, renaming each key to prefix + key + a hex suffix from the
     * hash state. Values are converted with String.valueOf.
     */
    public Map<String, String> rekeyMap(Map<String, String> map, String prefix) {
        int work = this.seed;
        int bitCount = Integer.bitCount(work);
        int state = 173480086;
        int mix = bitCount ^ 0xa571896;
        // A LinkedHashMap, so the output follows the input map's iteration order; the state also
        // evolves in that order.
        Map<String, String> result = new LinkedHashMap<>();
        // A null map gives an empty result, and a null prefix is treated as empty.
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null"; the value is converted the same way.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            mix -= this.seed ^ work;
            int low = state ^ (Integer.lowestOneBit(work) ^ work);
            int j = 0;
            // Four rounds that fold mix into work.
            for (int round = 0; round < 4; round++) {
                work -= mix ^ work;
            }
            int base = this.seed;
            int sum = work + base;
            work = sum ^ (base ^ sum) - (sum - low);
            // Two rounds, for j = 0 and 1, that take the key's lowest set hash bit into work and
            // step low.
            for (; j < 2; j++) {
                work = Integer.lowestOneBit(hashCode) ^ low;
                low -= mix - j;
            }
            state = low - (Integer.bitCount(mix) ^ low);
            // The suffix is the full int in hex without padding, up to eight characters; if two
            // entries produce the same new key, the later one overwrites the earlier.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(state, 12) ^ work ^ mix),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /** Produces one running xor-accumulated long per input element. */
    public long[] accumulateLongs(int[] values) {
        int work = this.seed;
        int bitCount = Integer.bitCount(work);
        int state = 173480820;
        int mix = bitCount ^ 0xa571b74;
        int i = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        // A running xor across elements, so result[i] ^ result[i - 1] recovers element i's own
        // contribution.
        long acc = 0L;
        for (; i < count; i++) {
            int value = values[i];
            int base = this.seed;
            int step = state + (mix + base) + (work + mix - (base + work) * 149);
            // The product can wrap around, so the branch depends on the wrapped comparison.
            if (mix * mix <= step) {
                step = step * mix ^ (Integer.lowestOneBit(mix) ^ mix);
            } else {
                work -= Integer.rotateRight(work, work & 0x1f) - (work - this.seed);
            }
            state = step - (Integer.reverseBytes(work) ^ step);
            // The contribution has the mixed int in the high word and state, zero-extended, in the
            // low word, xored into acc.
            acc ^= (long) (Integer.rotateLeft(state, 19) - mix ^ work) << 32 ^ state & 0xffffffffL;
            result[i] = acc;
        }
        return result;
    }

    /** Produces up to 64 longs from a shift-driven state. */
    public List<Long> shiftedLongs(int count) {
        int reverseBytes = Integer.reverseBytes(this.seed ^ count);
        int state = 173480060;
        int mix = reverseBytes ^ 0xa57187c;
        List<Long> list = new ArrayList<>();
        // Clamped to 0..64; a negative count yields an empty list.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // The rotation distance i & 0x1f repeats every 32 steps.
            int rotateLeft = Integer.rotateLeft(state, i & 0x1f);
            int step = rotateLeft + ((state + rotateLeft) * 339 + Integer.rotateLeft(state, mix & 0x1f))
                    - Integer.rotateRight(mix, state & 0x1f);
            int base = this.seed;
            // The product can wrap around, so which arm updates state depends on the wrapped
            // value.
            if ((mix + base) * 815 <= mix) {
                state ^= mix * mix + (step + i);
                mix -= mix << (step & 0x1f);
            } else {
                state ^= (state + i) * 285 - (base ^ mix);
            }
            // Two rounds that subtract a mask and rotation of mix from step.
            for (int round = 0; round < 2; round++) {
                step -= (this.seed | mix) ^ mix & 0xd9 ^ Integer.rotateLeft(mix, mix & 0x1f);
            }
            list.add((long) (step + (state - mix) - (state ^ state) ^ Integer.rotateLeft(state, 13) ^ mix) << 32
                    ^ state & 0xffffffffL);
        }
        return list;
    }

    /** Maps up to 32 bytes to mixed bytes using a salt and a folding state. */
    public byte[] foldBytes(byte[] bytes, int salt) {
        int reverseBytes = Integer.reverseBytes(salt ^ seed);
        int state = 173480640;
        int mix = reverseBytes ^ 0xa571ac0;
        int i = 0;
        int count;
        if (bytes == null) {
            count = 0;
        } else {
            count = Math.min(bytes.length, 32);
        }
        byte[] result = new byte[count];
        for (; i < count; i++) {
            byte b = bytes[i];
            // state shifted left by its own low five bits; this feeds both the branch test and
            // diff below.
            int shifted = state << (state & 0x1f);
            // If the masked state is at most shifted, mix is rebuilt from shifted times the byte;
            // otherwise state becomes shifted squared.
            if (((state | b) ^ state & 0x1dc) <= shifted) {
                int product = shifted * b;
                mix = product ^ product >>> (b & 0x1f);
            } else {
                state = shifted * shifted;
            }
            int diff = shifted - (Integer.rotateLeft(state, seed & 0x1f) - (state - b));
            int rotateRight = Integer.rotateRight(diff, diff & 0x1f);
            // rotateRight + (rotateRight + rotateRight) is three times the rotated diff.
            state = rotateRight + (rotateRight + rotateRight);
            // Keeps the low eight bits of (rotateLeft(state, 5) + mix) ^ diff.
            result[i] = (byte) (Integer.rotateLeft(state, 5) + mix ^ diff);
        }
        return result;
    }

    /** Groups the values into 11 sorted buckets using a rotation-driven switch. */
    public Map<Integer, List<Integer>> bucketByRotation(int[] values) {
        int work = this.seed;
        int reverseBytes = Integer.reverseBytes(work);
        int state = 173480687;
        int mix = reverseBytes ^ 0xa571aef;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // A TreeMap, so buckets iterate in ascending order 0..10.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int value = values[i];
            mix -= work << (mix & 0x1f);
            int shift = mix & 0x1f;
            Integer.rotateLeft(work + state, shift);
            state -= Integer.lowestOneBit(value) ^ state;
            // Rotates mix by the seed's low five bits and keeps two bits to pick the update.
            int branch = Integer.rotateRight(mix, this.seed & 0x1f) & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch != 2) {
                        state -= (state | value) ^ state & 0x127;
                    } else {
                        delta = Integer.rotateRight(mix, shift);
                        mix += delta;
                    }
                } else {
                    delta = (Integer.reverse(value) ^ mix) + (mix + mix);
                    mix += delta;
                }
            } else {
                mix -= this.seed ^ mix;
            }
            work = (mix ^ mix) - (state << (value & 0x1f));
            // Masking the sign bit keeps the bucket in 0..10.
            int bucket = ((Integer.rotateLeft(state, 6) + mix ^ work) & 0x7fffffff) % 11;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Stores value ^ mix, with mix as it stands after this element's update.
            list.add(value ^ mix);
        }
        return map;
    }

    /** Groups the values, read from the end, into 12 buckets in insertion order. */
    public Map<Integer, List<Integer>> bucketMod12(int[] values) {
        int work = this.seed;
        int reverseBytes = Integer.reverseBytes(work);
        int state = 173480476;
        int mix = reverseBytes ^ 0xa571a1c;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        // A LinkedHashMap, so buckets appear in the order they were first hit, not sorted.
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            // Reads the capped prefix from its end.
            int value = values[count - 1 - i];
            int shifted = state + (state << (state & 0x1f));
            int step = shifted + (mix * value - shifted * shifted);
            int sum = mix + ((work ^ work) + (work << (this.seed & 0x1f)));
            mix = sum - (Integer.highestOneBit(value) ^ sum);
            state = step - (Integer.reverse(0) ^ work);
            // The index is 0..11 after masking the sign bit.
            int bucket = ((Integer.rotateLeft(state, 13) - mix ^ work) & 0x7fffffff) % 12;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(value ^ mix);
        }
        return map;
    }

    /** Scales up to 32 doubles by factors mixed from their low-order bits. */
    public double[] scaleByBits(double[] values) {
        int work = this.seed;
        int reverseBytes = Integer.reverseBytes(work);
        int state = 173480171;
        int mix = reverseBytes ^ 0xa5718eb;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int i = 0; i < count; i++) {
            // The (int) cast keeps the low 32 bits of the double's bit pattern; for 1.0
            // (0x3FF0000000000000) this is 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            state -= (state + bits) * 27 + work * state;
            int step = mix ^ (Integer.rotateRight(mix, bits & 0x1f) ^ state >>> (this.seed & 0x1f));
            // Three rounds, each subtracting the same rotation of work from step.
            for (int round = 0; round < 3; round++) {
                step -= Integer.rotateLeft(work, this.seed & 0x1f);
            }
            mix = step - (state >> (step & 0x1f) ^ step - this.seed);
            // work + work can wrap around, so the branch compares the wrapped value with the low
            // bits.
            if (work + work < bits) {
                work ^= state + mix;
                state ^= (state | mix) ^ state & 0xef;
            } else {
                mix += Integer.rotateRight(work, mix & 0x1f) + (state - mix);
            }
            // A factor of 1..128 over |mix| + 1; the denominator is never below 1.
            result[i] = values[i] * (((Integer.rotateLeft(state, 17) + mix ^ work) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /** Scales up to 32 doubles by factors mixed from their bit counts. */
    public double[] scaleByReverse(double[] values) {
        int work = this.seed;
        int reverse = Integer.reverse(work);
        int state = 173480333;
        int mix = reverse ^ 0xa57198d;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int i = 0; i < count; i++) {
            // As in scaleByBits, only the low 32 bits of the bit pattern are used.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int step = state + (work + mix) * 807;
            // Only the bit count of those low bits enters, so doubles with equally many set low
            // bits mix alike here.
            int folded = Integer.bitCount(bits) ^ step ^ mix * mix;
            Integer.reverse(step);
            // Three rounds that grow mix from folded.
            for (int round = 0; round < 3; round++) {
                mix += (mix | folded) ^ mix & 0x14f ^ (folded + folded) * 953;
            }
            int diff = folded - (folded * mix - mix * step);
            int base = this.seed;
            int offset;
            // The sum can wrap around, so the branch depends on the wrapped comparison.
            if (mix + base > step) {
                mix += (step ^ step) + (diff << (step & 0x1f));
                offset = base ^ diff;
            } else {
                offset = mix + diff + (Integer.lowestOneBit(step) ^ step);
            }
            state = step - offset;
            work = diff - (state + diff) * 459;
            // A factor of 1..128 over |mix| + 1.
            result[i] = values[i] * (((Integer.rotateLeft(state, 6) ^ work ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /** Mixes an int after passing it through ChecksumMixer. */
    public int mixWithChecksum(int value) {
        // A fresh ChecksumMixer is made on every call, and the argument reaches the rest of the
        // method only through its mixInt result.
        int checksum = new ChecksumMixer().mixInt(value);
        int key = seed ^ checksum;
        int mix = Integer.reverseBytes(key) ^ 0xa5719d9;
        int acc = 0xa5719d9 ^ (Integer.bitCount(seed) ^ mix) - (key + 173480409) * 621;
        int i = 0;
        int rounds;
        // Runs four times, each folding mix into key; rounds is set to 4 on every pass and so
        // holds 4 after the loop.
        while (true) {
            rounds = 4;
            if (i >= 4) {
                break;
            }
            key ^= mix * mix - (key ^ mix);
            i++;
        }
        int delta = acc - acc;
        // Runs the body four times, with next from 3 down to 0, then returns the combined value.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                return Integer.rotateLeft(acc, 31) + (delta - (key ^ delta)) ^ key;
            }
            if ((delta ^ delta) >= 5) {
                delta ^= Integer.rotateLeft(delta, checksum & 0x1f);
            } else {
                // next enters the multiply, so each of the four rounds subtracts a different
                // amount.
                acc -= (acc + next) * 499 + Integer.rotateRight(key, acc & 0x1f);
            }
            rounds = next;
        }
    }

    /** Counts trimmed strings, each suffixed with a hex digit from a shift-driven state. */
    public Map<String, Integer> countShiftedKeys(String[] strings) {
        int work = this.seed;
        int mix = 0xa5719fe ^ Integer.reverse(work);
        // Null means no strings; only the first 32 are counted.
        int count = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s = strings[i];
            if (s != null) {
                s.hashCode();
            }
            // mix is shifted left by the seed's low five bits for every string, so with a non-zero
            // shift its low bits fill with zeros as strings go by.
            mix <<= this.seed & 0x1f;
            // Three rounds that fold mix and a rotation of work back into work.
            for (int round = 0; round < 3; round++) {
                work ^= (Integer.lowestOneBit(mix) ^ mix) - Integer.rotateRight(work, round & 0x1f);
            }
            int sum = this.seed + work;
            String original = strings[i];
            // The suffix is the masked value in hex, one or two characters ("0" to "1f"), appended
            // to the trimmed string or to "" for null.
            String key = (original == null ? "" : original.trim())
                    + Integer.toHexString((Integer.rotateLeft(sum + (work >> (sum & 0x1f)), 11) ^ work ^ mix) & 0x1f);
            Integer previous = map.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    /** Maps up to 32 bytes to mixed bytes using a salt and cascading rounds. */
    public byte[] cascadeBytes(byte[] bytes, int salt) {
        int key = salt ^ seed;
        int reverse = Integer.reverse(key);
        int state = 173480099;
        int mix = reverse ^ 0xa5718a3;
        int count;
        if (bytes == null) {
            count = 0;
        } else {
            count = Math.min(bytes.length, 32);
        }
        byte[] result = new byte[count];
        for (int i = 0; i < count; i++) {
            byte b = bytes[i];
            int step = state + (state - mix);
            // The byte enters mix directly as a factor, so a zero byte makes mix zero at this
            // step.
            mix = step * b;
            int passes = 3;
            // Three passes of the do-while, each folding seed + key into step.
            do {
                mix -= key - key;
                step ^= seed + key;
            } while (--passes > 0);
            // Three rounds; key becomes step shifted unsigned by the byte's low five bits, and
            // since b & 0x1f is 0..31, negative bytes are fine.
            for (int round = 0; round < 3; round++) {
                key = step >>> (b & 0x1f);
                step ^= seed * step;
            }
            state = step ^ Integer.highestOneBit(key) ^ ((mix | mix) ^ mix & 0x195);
            // Keeps the low eight bits of (rotateLeft(state, 10) - mix) ^ key.
            result[i] = (byte) (Integer.rotateLeft(state, 10) - mix ^ key);
        }
        return result;
    }

    /** Maps up to 32 ints to mixed values using a four-round inner loop. */
    public int[] transformIntsLooped(int[] values) {
        int work = this.seed;
        int reverse = Integer.reverse(work);
        int state = 173480960;
        int mix = reverse ^ 0xa571c00;
        int i = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (; i < count; i++) {
            int value = values[i];
            // Built from work and state, before the value is read.
            int step = work - (work - state ^ state >>> (this.seed & 0x1f));
            state += Integer.rotateRight(mix, mix & 0x1f);
            int rounds = 4;
            // Four rounds with next from 3 down to 0; next enters the comparison, so each round
            // tests a different mask.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (((state | next) ^ state & 0x126) > state) {
                    state ^= (step | step) ^ step & 0x3d8;
                } else {
                    step ^= mix * state;
                }
                rounds = next;
            }
            int delta;
            // The product can wrap around, so which arm runs depends on the wrapped value.
            if ((state + state) * 251 > 1) {
                state = (state ^ Integer.highestOneBit(state)) - (step + value) * 691;
                delta = this.seed + mix;
            } else {
                delta = state + step;
            }
            mix ^= delta;
            // Java precedence groups this as step ^ (value + mix).
            int folded = step ^ value + mix;
            work = folded + (folded >>> (this.seed & 0x1f));
            // Java precedence groups this as (rotateLeft(state, 19) + mix) ^ work.
            result[i] = Integer.rotateLeft(state, 19) + mix ^ work;
        }
        return result;
    }

    /** Groups the values into 6 buckets in insertion order. */
    public Map<Integer, List<Integer>> bucketMod6(int[] values) {
        int work = this.seed;
        int bitCount = Integer.bitCount(work);
        int state = 173480714;
        int mix = bitCount ^ 0xa571b0a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // A LinkedHashMap, so buckets appear in the order they were first hit.
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int step = work - Integer.rotateRight(mix, this.seed & 0x1f);
            state -= Integer.rotateRight(state, state & 0x1f);
            int base = this.seed;
            // The value enters work here through (state + value) * 69.
            work = step + ((state | base) ^ state & 0x7c ^ (state + value) * 69);
            int branch = mix - mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        work -= (work + work) * 203;
                    } else {
                        work = Integer.reverse(base) ^ mix;
                    }
                } else {
                    state += work * mix + (mix ^ mix);
                }
            } else {
                work = (work + base) * 777;
            }
            int shift = work & 0x1f;
            // Two rounds that subtract the same shifted and rotated mix from state.
            for (int round = 0; round < 2; round++) {
                state -= (mix << (this.seed & 0x1f)) - Integer.rotateRight(mix, shift);
            }
            // Masking the sign bit keeps the bucket in 0..5.
            int bucket = ((Integer.rotateLeft(state, 31) + mix ^ work) & 0x7fffffff) % 6;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Stores value ^ mix rather than the raw value.
            list.add(value ^ mix);
        }
        return map;
    }
}
