/*
 * Provides deterministic scrambling functions that turn ints, longs, doubles, bytes, strings,
 * string arrays and int matrices into hashes, mixed arrays, weighted bucket counts, grouped maps
 * or split pieces. Every method starts from the public seed field and folds each input element
 * into a few local int registers, usually named state, key, mix and acc. The output is derived
 * from those registers, so a result depends only on the input and the current seed, plus
 * HashMixer11.mix in hashInt. Methods share no state besides seed and can be called in any order.
 * Each treats null as empty and caps its input at 32 array elements, 64 characters or 16 by 16
 * matrix cells.
 */
package app.hash11;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.hash124.HashMixer11;

/** Deterministic mixing functions over ints, strings and arrays, keyed by {@link #seed}. */
public final class HashMixer6 {

    /**
     * Every method reads this value, often several times per element, so assigning a new seed
     * changes every later result of the same instance.
     */
    public int seed = 645115;

    /**
     * Final and assigned only in the constructor, so every instance carries the same value, while
     * seed starts from its field initializer.
     */
    public final long tag;

    public HashMixer6() {
        tag = 65633909L;
    }

    /**
     * Scales each of the first 32 inputs by a positive factor taken from a running int state, so
     * every output keeps the sign of its input. A null input gives an empty array, and a
     * 40-element input gives 32 outputs.
     */
    public double[] mixDoubles(double[] in) {
        int state = seed;
        Integer.reverse(state);
        int i = 0;
        int count;
        if (in == null) {
            count = 0;
        } else {
            count = Math.min(in.length, 32);
        }
        double[] out = new double[count];
        int acc = 65634265;
        for (; i < count; i++) {
            // Only the low 32 bits of the IEEE bit pattern enter the mix, because the cast from
            // long drops the exponent and high mantissa bits.
            int bits = (int) Double.doubleToLongBits(in[i]);
            int product = state * bits;
            int delta;
            // The selector is masked to two bits, so it is always 0 to 3. state and acc carry over
            // between elements, so each output depends on every earlier input too.
            switch ((product ^ bits) & 3) {
                case 0:  delta = Integer.rotateLeft(state, bits & 0x1f); acc += delta; break;
                case 1:  delta = bits ^ state; acc += delta; break;
                case 2:  acc ^= Integer.bitCount(product); break;
                case 3:  acc -= state ^ product ^ Integer.rotateRight(state, state & 0x1f); break;
                default: state = product * acc;
            }
            int doubled = acc + acc;
            // Java binds * before ^ and ^ after -, so this is (state ^ (acc * doubled)) minus acc
            // shifted right by the low five bits of doubled.
            state = (state ^ acc * doubled) - (acc >>> (doubled & 0x1f));
            // The masked value 0..127 plus one gives a numerator of 1 to 128, and the divisor is
            // at least 1, so the multiplier is always positive and finite. For example, a masked
            // value of 3 with doubled = 0 multiplies in[i] by 4.0. NaN stays NaN, infinities stay
            // infinite, and a signed zero stays that zero.
            out[i] = in[i] * (((Integer.rotateLeft(acc, 7) + doubled ^ state) & 0x7f) + 1.0) / (Math.abs((double) doubled) + 1.0);
        }
        return out;
    }

    /**
     * Produces one mixed int per element for the first 32 elements. state, key and mix carry over
     * from element to element, so an output depends on the whole input prefix, not just on in[i].
     */
    public int[] mixInts(int[] in) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int key = 65634589;
        int mix = bitCount ^ 0x3e9811d;
        int i = 0;
        int count;
        if (in == null) {
            count = 0;
        } else {
            count = Math.min(in.length, 32);
        }
        int[] out = new int[count];
        for (; i < count; i++) {
            int value = in[i];
            int round = 3;
            // The do-while runs exactly three times, with round 3, 2 and 1. The test compares mix
            // + mix, which can wrap, against that round number.
            do {
                if (mix + mix < round) {
                    state += key * value - (mix << (key & 0x1f));
                } else {
                    state ^= seed + mix ^ mix >> (round & 0x1f);
                }
            } while (--round > 0);
            int step = key - (Integer.rotateRight(key, seed & 0x1f) + (mix >> (mix & 0x1f)));
            // Runs two passes. step stays fixed for the element, while mix is multiplied by 147
            // each pass and wraps on overflow.
            for (int pass = 2; pass > 0; pass--) {
                state -= step >> (state & 0x1f);
                mix = (mix + step) * 147;
            }
            int seedValue = seed;
            // The next element's key is this element's final state minus seed, which chains the
            // elements together.
            key = state - seedValue;
            mix ^= Integer.rotateRight(mix, seedValue & 0x1f);
            // + binds before ^, so the output is (rotateLeft(key, 28) + mix) ^ state.
            out[i] = Integer.rotateLeft(key, 28) + mix ^ state;
        }
        return out;
    }

    /**
     * Combines two ints into a long. It derives offset, mixed and folded from first, second and
     * seed, then runs Euclid's algorithm on two positive values and combines their greatest common
     * divisor with the mixed bits.
     */
    public long mixPair(int first, int second) {
        int reversed = Integer.reverse(first ^ second ^ seed);
        int key = 65634287;
        int swapped = Integer.reverseBytes(seed) ^ 0xbafd0121;
        int offset = -1157824223 + swapped;
        int acc = (reversed ^ 0x3e97fef) + (131268574 + 65634287 * first);
        // Taken when seed * offset wraps to exactly offset, for instance whenever offset is zero
        // or seed is one. Otherwise offset is only shifted by a further constant.
        if (seed * offset == offset) {
            acc -= acc + first - Integer.rotateLeft(acc, offset & 0x1f);
            key = ((seed | offset) ^ offset & 0x229) - ((0x3e97fef | acc) ^ 0xc9);
        } else {
            offset += swapped - 1092189936;
        }
        int mixed = key ^ (seed * key ^ acc * key);
        int folded = acc >>> (first & 0x1f) ^ (acc + mixed) * 691;
        // Math.abs is applied after widening to long, so first = Integer.MIN_VALUE gives
        // 2147483648, not a negative value. Adding the low byte of offset plus one makes x at
        // least 1, and y is built the same way from second and mixed, so both start positive.
        long x = Math.abs((long) first) + (offset & 0xff) + 1L;
        long y = Math.abs((long) second) + (mixed & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Each round turns (x, y) into (y, x mod y), and y strictly shrinks, so the loop ends.
            // Tracing x = 12, y = 8 gives (8, 4), then (4, 0), and the next round sees x = 0 and
            // returns previous = 4 with the mixing term.
            long previous = x;
            x = y;
            if (x == 0L) {
                // + binds before ^, so the term is offset ^ (rotateLeft(mixed, 29) + folded). This
                // int is sign-extended to long, so a negative term also flips the upper 32 bits of
                // the GCD.
                return previous ^ (offset ^ Integer.rotateLeft(mixed, 29) + folded);
            }
            y = previous % x;
        }
    }

    /**
     * Walks the first 32 elements and advances key, acc and mix once per element. It then compares
     * a value derived from them with target and reports the position, not the element.
     */
    public int indexOfMatch(int[] arr, int target) {
        int acc = seed ^ target;
        int reverseBytes = Integer.reverseBytes(acc);
        int key = 65634253;
        int mix = reverseBytes ^ 0x3e97fcd;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int i = 0; i < count; i++) {
            int value = arr[i];
            int seedValue = seed;
            // & binds before ^, so this tests (mix | seed) ^ (mix & 0xee) against zero.
            if (((mix | seedValue) ^ mix & 0xee) != 0) {
                acc += Integer.lowestOneBit(seedValue) ^ acc ^ ((key | acc) ^ key & 0x1f5);
            } else {
                key = (key | acc) ^ acc & 0x28f ^ (acc & 0x180 ^ acc);
            }
            int rotated = mix ^ Integer.rotateLeft(mix, key & 0x1f);
            int sum = key + rotated;
            acc -= sum;
            key = sum - (Integer.lowestOneBit(acc) ^ rotated);
            int round = 2;
            do {
                // Runs two rounds, with round 2 then 1. The comparison is signed, so a negative
                // left side always takes the first branch.
                if (((acc | rotated) ^ acc & 0x2a6) <= round) {
                    acc += (rotated | rotated) ^ rotated & 0xb7;
                } else {
                    rotated = Integer.rotateRight(rotated, acc & 0x1f);
                }
            } while (--round > 0);
            mix = rotated + (seed + acc) * 287;
            // res is overwritten on every match, so the highest matching index is returned. The
            // result is -1 when nothing matches or arr is null or empty.
            if ((Integer.rotateLeft(key, 10) + mix ^ acc) == target) res = i;
        }
        return res;
    }

    /**
     * Counts the first 32 strings under a derived key. Each trimmed string, with null taken as
     * empty, gets a hex suffix from "0" to "1f", and the LinkedHashMap records how often each key
     * occurs, in first-seen order.
     */
    public Map<String,Integer> countStrings(String[] arr) {
        // key is not reassigned inside the loop. The suffix therefore depends only on the string
        // and seed, so equal strings always land on the same entry and raise its count.
        int key = Integer.reverseBytes(seed) ^ 0x3e980e8;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String,Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s = arr[i];
            int hash;
            // A null element hashes as 0 here and is written as the empty string before its
            // suffix.
            if (s == null) {
                hash = 0;
            } else {
                hash = s.hashCode();
            }
            int seedValue = seed;
            int square = key * key;
            int mix = (seedValue | square) ^ square & 0x147;
            // Runs four rounds, each either rotating key into mix or growing square. square then
            // feeds the hash h below.
            for (int l = 4; l > 0; l--) {
                if (((seed | key) ^ key & 0x36f) >= square) {
                    mix = Integer.rotateLeft(key, key & 0x1f);
                } else {
                    square += (mix + key) * 721;
                }
            }
            int h = hash * key ^ (Integer.reverse(hash) ^ square);
            int state = seed * h - ((h | h) ^ h & 0x13a);
            String raw = arr[i];
            // The hash uses the untrimmed string, while the key text is trimmed, so " a" and "a"
            // share text but may get different suffixes. toHexString of 0..31 gives "0" to "1f";
            // for example, "a" with suffix value 26 becomes "a1a".
            String entry = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 7) + key ^ state) & 0x1f);
            // A missing key starts at 1 and an existing one is incremented, so the counts always
            // sum to the number of strings processed.
            Integer previous = m.get(entry);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            m.put(entry, total);
        }
        return m;
    }

    /**
     * Assigns each of the first 32 values to one of ten buckets and stores value ^ mix, not the
     * original value. The TreeMap keeps buckets in ascending order and creates a list only for
     * buckets that receive an item.
     */
    public Map<Integer,List<Integer>> groupByBucket(int[] in) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int key = 65634421;
        int mix = bitCount ^ 0x3e98075;
        int i = 0;
        int count;
        if (in == null) {
            count = 0;
        } else {
            count = Math.min(in.length, 32);
        }
        Map<Integer,List<Integer>> g = new TreeMap<>();
        for (; i < count; i++) {
            // Visits in[count - 1] down to in[0], so a 40-element array uses indices 31 to 0, last
            // first. Within a bucket, items therefore appear in reverse input order.
            int value = in[count - 1 - i];
            key -= key;
            for (int l = 1; l > 0; l--) {
                state -= (Integer.bitCount(state) ^ state) + (mix << (state & 0x1f));
                mix ^= key * mix ^ key * state;
            }
            int combined = mix | key;
            state = state - ((mix & 0xfd ^ combined) - (Integer.bitCount(mix) ^ state)) ^ (combined ^ key & 0x110);
            // Clearing the sign bit before % keeps h in 0 to 9, because a negative operand would
            // give a negative remainder.
            int h = ((Integer.rotateLeft(key, 4) + mix ^ state) & 0x7fffffff) % 10;
            List<Integer> l = g.get(h);
            if (l == null) {
                l = new ArrayList<>();
                g.put(h, l);
            }
            l.add(Integer.valueOf(value ^ mix));
        }
        return g;
    }

    /**
     * Maps the first 64 characters, read from last to first, to the same number of output
     * characters. A null input is treated as empty, so the output length is always min(length,
     * 64).
     */
    public String scrambleString(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int key = 65633927;
        int mix = bitCount ^ 0x3e97e87;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = s.charAt(length - 1 - i);
            int step = mix - ((Integer.reverse(key) ^ state) - (mix + mix) * 935);
            int temp;
            if (state - step != c) {
                temp = (state + seed) * 587 ^ key;
                state = temp - temp;
            } else {
                temp = key ^ (state * state ^ key + key);
            }
            int[] parts = new int[3];
            key = state - step - (temp & 0x31a ^ (temp | c));
            int shift = c & 0x1f;
            int diff = step - Integer.rotateLeft(step, shift);
            // mix is rebuilt from step and the char's low five bits rather than updated from its
            // own previous value.
            mix = diff ^ Integer.rotateRight(diff, shift);
            parts[0] = (key | c) ^ key & 0x151;
            parts[1] = state ^ mix;
            parts[2] = c + state;
            // Three passes fold key, the state and mix combination, and the char code into state
            // before the output char is derived.
            for (int p = 0; p < 3; p++) {
                state += (key >>> (key & 0x1f)) - (parts[p] + key) * 247;
            }
            // The masked value is 0 to 63, and adding 32 maps it to code points 32 to 95, from
            // space to underscore, so the output never contains control characters.
            sb.append((char) (((Integer.rotateLeft(key, 27) - mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes one int. It passes x through HashMixer11.mix, XORs in seed, then runs a fixed chain of
     * arithmetic over bits, acc, mix and fold. A new HashMixer11 is created on every call.
     */
    public int hashInt(int x) {
        int h = new HashMixer11().mix(x) ^ seed;
        int bits = Integer.bitCount(h) ^ 0x3e98249;
        int t = 0x3e98249 ^ (bits - seed ^ Integer.rotateLeft(h, 9));
        int acc = t - (((t | t) ^ t & 0x33f) - (bits ^ h));
        int mix = h + bits ^ (bits + acc) * 949;
        int spread = bits + (((bits | bits) ^ bits & 0xe4) - (mix + acc) * 887);
        int fold = spread - ((Integer.lowestOneBit(spread) ^ acc) + (acc - spread));
        for (int i = 0; i < 2; i++) {
            int rotated = Integer.rotateLeft(mix, mix & 0x1f);
            // + and - bind before ^, so acc becomes rotated ^ (fold - rotated).
            acc = rotated ^ fold - rotated;
        }
        // round starts at 1, so the body runs once with next = 0, and the second check returns.
        int round = 1;
        while (true) {
            int next = round - 1;
            if (round <= 0) {
                return mix ^ Integer.rotateLeft(acc, 20) ^ fold;
            }
            // * binds before !=, so this compares (seed + mix) * 737, which may wrap, with acc.
            if ((seed + mix) * 737 != acc) {
                mix ^= mix - acc ^ (Integer.reverse(acc) ^ fold);
            } else {
                fold -= (acc << (acc & 0x1f)) + (acc - next);
            }
            round = next;
        }
    }

    /**
     * Hashes up to 64 characters, read from last to first, under both the caller's seedIn and the
     * field seed. A null or empty string returns a value computed from the initial registers
     * alone.
     */
    public int hashStringSeeded(String s, int seedIn) {
        int acc = seedIn ^ seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int key = 65634650;
        int mix = reverseBytes ^ 0x3e9815a;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        for (int i = 0; i < length; i++) {
            char c = s.charAt(length - 1 - i);
            int shift = key & 0x1f;
            int temp = acc + ((mix << shift) - (acc - acc));
            int round = 2;
            // Runs exactly two rounds, with next = 1 and then 0. The test multiplies by 109, which
            // can wrap, and compares signed.
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                if ((key + next) * 109 < next) {
                    temp -= (key << shift) - (seed ^ temp);
                } else {
                    mix += (key | next) ^ key & 0xf4;
                }
                round = next;
            }
            int folded = temp - temp ^ (mix + key) * 541;
            key ^= folded * key - folded * folded;
            int reduced = folded - (key * key - (Integer.reverseBytes(mix) ^ mix));
            int doubled = key + key;
            acc = reduced - (((reduced | mix) ^ reduced & 0x21) + doubled * 585);
            int sum = acc + mix;
            // The char enters only through this comparison, so each char chooses which of two
            // updates runs rather than being mixed in by value.
            if (sum > c) {
                mix ^= Integer.rotateRight(mix, acc & 0x1f);
                key ^= acc - acc + (acc + mix);
            } else {
                acc ^= doubled ^ sum * 315;
            }
        }
        // + binds before ^, so the result is (rotateLeft(key, 18) + mix) ^ acc.
        return Integer.rotateLeft(key, 18) + mix ^ acc;
    }

    /**
     * Spreads the first 64 characters, last first, over seven buckets, each holding a weight
     * rather than a plain count. Each char adds (mix & 3) + 1, which is 1 to 4, so the bucket
     * total lies between length and four times length. A null or empty string yields seven zeros.
     */
    public int[] bucketChars(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int key = 65634099;
        int mix = reverseBytes ^ 0x3e97f33;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        int[] buckets = new int[7];
        for (int i = 0; i < length; i++) {
            char c = s.charAt(length - 1 - i);
            int temp = key + (Integer.lowestOneBit(seed) ^ mix);
            state += Integer.reverseBytes(seed) ^ mix ^ temp >> (state & 0x1f);
            if ((temp + mix) * 119 >= state) {
                mix += (temp ^ mix) - mix * state;
                // The char affects the result only through this shift amount, c & 0x1f; for
                // example, 'a' (97) shifts by 1.
                state ^= temp >> (c & 0x1f);
            } else {
                temp += seed + mix;
            }
            int folded = temp ^ (state ^ state ^ temp - seed);
            int shift = mix & 0x1f;
            key = folded ^ (folded >>> shift) + Integer.rotateLeft(mix, shift);
            // Clearing the sign bit keeps the bucket index in 0 to 6.
            buckets[((Integer.rotateLeft(key, 31) ^ state ^ mix) & 0x7fffffff) % 7] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Turns the first 32 ints into as many outputs, with state, key and mix carried across
     * elements, so each output depends on all earlier elements.
     */
    public int[] mixIntArrayAlt(int[] in) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int key = 65634715;
        int mix = bitCount ^ 0x3e9819b;
        int i = 0;
        int count;
        if (in == null) {
            count = 0;
        } else {
            count = Math.min(in.length, 32);
        }
        int[] out = new int[count];
        for (; i < count; i++) {
            int value = in[i];
            // & binds before ^, so the selector is ((state | value) ^ (state & 0x189)) & 3, a
            // value 0 to 3 that picks one update of key or mix.
            int branch = ((state | value) ^ state & 0x189) & 3;
            int rep = 2;
            switch (branch) {
                case 0: key ^= (key + key) * 913; break;
                case 1: mix += (Integer.bitCount(key) ^ state) - (seed + key) * 497; break;
                case 2: mix = (mix + value) * 403 ^ mix - key; break;
                default: key += (mix | key) ^ mix & 0x166;
            }
            int seedValue = seed;
            mix += state * seedValue + (state + seedValue) * 791;
            int priv = (state & 0x145 ^ (state | key)) - Integer.rotateLeft(mix, seedValue & 0x1f);
            // Runs two rounds, with rep 2 then 1. The signed comparison sends any negative priv ^
            // mix to the first branch.
            do {
                if ((priv ^ mix) <= 22) {
                    mix ^= key - seed;
                } else {
                    key += (mix | mix) ^ mix & 0x38;
                }
            } while (--rep > 0);
            state = priv + ((key >>> (mix & 0x1f)) + (priv + mix));
            // + and - bind before ^, so the output is (rotateLeft(key, 19) - mix) ^ state.
            out[i] = Integer.rotateLeft(key, 19) - mix ^ state;
        }
        return out;
    }

    /**
     * Mixes one int with no input loop. h, mix, product and spread are derived in a fixed chain,
     * and one signed comparison picks how result is formed.
     */
    public int mixSingle(int x) {
        int h = seed ^ x;
        int mix = Integer.reverse(h) ^ 0x3e97ef7;
        int product = mix * x + (h ^ h - 1025771073) * seed;
        int spread = Integer.rotateLeft(product, mix & 0x1f) + ((0x3e97ef7 | mix) ^ 0x263) + (product >>> (x & 0x1f));
        int result;
        // The first branch also updates mix before the return line uses it, while the else branch
        // keeps mix as computed above.
        if ((mix ^ product) <= mix) {
            mix -= ((mix | spread) ^ mix & 0xc3) - (mix - product);
            result = spread - (product ^ spread);
        } else {
            result = spread + (mix + mix) * 591;
        }
        // result + seed * result equals result * (seed + 1) modulo 2^32, so this term is zero
        // whenever seed is -1.
        return Integer.rotateLeft(result + seed * result, 30) - mix ^ product;
    }

    /**
     * Searches the first 32 elements like indexOfMatch but feeds each element into mix. It returns
     * -1 when nothing matches or arr is null.
     */
    public int findLastMatch(int[] arr, int target) {
        int acc = seed ^ target;
        int bitCount = Integer.bitCount(acc);
        int key = 65634288;
        int mix = bitCount ^ 0x3e97ff0;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int i = 0; i < count; i++) {
            int value = arr[i];
            // acc * value wraps modulo 2^32, and this is the only place the element enters the
            // state.
            mix += acc * value;
            int shift = value & 0x1f;
            Integer.rotateLeft(key, shift);
            Integer.reverseBytes(mix);
            for (int rep = 0; rep < 4; rep++) {
                // When acc is zero, each round computes 0 ^ mix and leaves mix unchanged.
                mix = mix * acc ^ Integer.rotateLeft(mix, acc & 0x1f);
            }
            int temp = key - ((mix >>> shift) + (Integer.highestOneBit(key) ^ mix));
            acc += Integer.bitCount(seed) ^ acc;
            key = temp + Integer.rotateRight(temp, seed & 0x1f);
            // A later match overwrites res, so the last matching index wins.
            if ((Integer.rotateLeft(key, 7) ^ acc ^ mix) == target) res = i;
        }
        return res;
    }

    /**
     * Splits the first 64 characters, in forward order, into consecutive pieces. A piece is tested
     * for closing only after its char is appended, so every piece is non-empty, and joining the
     * pieces gives back the processed prefix.
     */
    public String[] splitByHash(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int key = 65634384;
        int mix = bitCount ^ 0x3e98050;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = s.charAt(i);
            // Four rounds evolve key from key, mix and seed only. The char enters later, through
            // parts[1].
            for (int l = 0; l < 4; l++) {
                int temp = key + (mix + key + (mix >>> (seed & 0x1f)));
                key = temp ^ Integer.rotateRight(temp, temp & 0x1f);
            }
            int[] parts = {Integer.lowestOneBit(seed) ^ key, state + c};
            for (int p = 0; p < 2; p++) {
                mix = mix * mix + ((parts[p] | state) ^ state & 0x39e);
            }
            state = Integer.rotateLeft(mix, key & 0x1f) - ((key | mix) ^ key & 0x44);
            key -= (state + key) * 659;
            mix += mix >> (mix & 0x1f);
            sb.append(c);
            // The piece closes when both low bits of the derived value are zero. Any unfinished
            // remainder is added after the loop.
            if (((Integer.rotateLeft(key, 13) - mix ^ state) & 3) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) list.add(sb.toString());
        // A null or empty string yields an empty array, never one holding an empty string.
        return list.toArray(new String[list.size()]);
    }

    /**
     * Builds a list whose length is seedIn clamped to 0..64; for example, -3 gives an empty list
     * and 100 gives 64 entries. seedIn also starts acc, so length and content both follow from it.
     */
    public List<Long> sequenceLongs(int seedIn) {
        int acc = seed ^ seedIn;
        int reverse = Integer.reverse(acc);
        int key = 65633994;
        int mix = reverse ^ 0x3e97eca;
        List<Long> out = new ArrayList<>();
        int h = Math.min(64, Math.max(0, seedIn));
        for (int i = 0; i < h; i++) {
            int base = key ^ mix - key;
            int value;
            // The selector is masked to 0..3, so values 2 and 3 both take the default branch.
            switch (Integer.rotateLeft(base, seed & 0x1f) & 3) {
                case 0: value = base * acc; break;
                case 1: value = mix - (seed + acc) * 481; break;
                default: {
                    int shift = acc & 0x1f;
                    value = mix ^ Integer.rotateRight(acc, shift) - (acc << shift);
                }
            }
            int sum = acc + base;
            int temp = value - (acc >>> (i & 0x1f) ^ sum);
            Integer.rotateLeft(base, seed & 0x1f);
            Integer.rotateRight(temp, acc & 0x1f);
            for (int rep = 0; rep < 4; rep++) {
                temp = sum * 249 ^ ((seed | acc) ^ acc & 0x339);
            }
            mix = temp * acc + (temp + acc);
            // highestOneBit(i) is 0 for i = 0 and the top set bit otherwise, for example 4 for i =
            // 6, so the index feeds into key.
            key = base - (Integer.bitCount(acc) ^ mix ^ (Integer.highestOneBit(i) ^ acc));
            // Shifts bind before & and ^, so this is ((long) X << 32) ^ (key & 0xffffffffL). The
            // high word is X and the low word is key unsigned; for example, X = 1 and key = -1
            // give 0x00000001FFFFFFFF.
            out.add(Long.valueOf((long) (Integer.rotateLeft(key, 12) ^ acc ^ mix) << 32 ^ key & 0xffffffffL));
        }
        return out;
    }

    /**
     * Splits the first 64 characters taken from last to first, so joining the pieces gives the
     * reversed prefix; "abc" might come back as ["cb", "a"] or ["cba"].
     */
    public String[] splitTokens(String s) {
        int state = seed;
        int key = 0x3e97f9f ^ Integer.reverse(state);
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        List<String> l = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = s.charAt(length - 1 - i);
            key += state + key;
            // reverseBytes moves the char code into the top byte, so 'a' (0x61) becomes 0x61000000
            // before the XOR.
            state -= Integer.reverseBytes(c) ^ key ^ state - seed;
            int shift = c & 0x1f;
            int temp = key + state + (key >> shift);
            Integer.rotateRight(key, shift);
            for (int r = 0; r < 2; r++) {
                state -= temp - temp ^ Integer.rotateLeft(state, state & 0x1f);
            }
            sb.append(c);
            // Mask 6 tests bits 1 and 2, so a piece closes when both are clear.
            if (((Integer.rotateLeft(temp, 9) ^ state ^ key) & 6) == 0) {
                l.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) l.add(sb.toString());
        return l.toArray(new String[l.size()]);
    }

    /**
     * Hashes up to 64 characters in forward order under seedIn and seed. For each char, it runs
     * three rounds mixing acc and mix, four rounds rotating key, then folds the char into key and
     * acc.
     */
    public int hashChars(String s, int seedIn) {
        int acc = seedIn ^ seed;
        int bitCount = Integer.bitCount(acc);
        int key = 65633935;
        int mix = bitCount ^ 0x3e97e8f;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        for (int i = 0; i < length; i++) {
            char c = s.charAt(i);
            for (int rep = 0; rep < 3; rep++) {
                mix = (mix | key) ^ key & 0xb3 ^ Integer.rotateLeft(acc, acc & 0x1f);
                // Integer.reverse(rep) is 0, 0x80000000 and 0x40000000 for rep 0, 1 and 2, so each
                // round flips a different top bit.
                acc ^= Integer.reverse(rep) ^ mix;
            }
            int rounds = 4;
            int spread;
            // Each of the four rounds rotates key left by seed & 0x1f, so key ends rotated by four
            // times that amount modulo 32, and spread keeps only the last round's value.
            do {
                key = Integer.rotateLeft(key, seed & 0x1f);
                spread = Integer.rotateLeft(key, key & 0x1f) ^ (seed + key) * 867;
            } while (--rounds > 0);
            // The char enters here as a multiplier and, in the next line, as a rotation amount.
            int temp = key * c ^ spread * key ^ key;
            acc = Integer.rotateLeft(mix, temp & 0x1f);
            key = Integer.rotateLeft(temp, c & 0x1f);
        }
        return Integer.rotateLeft(key, 8) ^ acc ^ mix;
    }

    public int hashCharsAlt(String s, int seedIn) {
        int acc = seedIn ^ seed;
        int reverse = Integer.reverse(acc);
        int key = 65634342;
        int mix = reverse ^ 0x3e98026;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        for (int i = 0; i < length; i++) {
            char c = s.charAt(i);
            int temp = key ^ seed;
            // For a non-negative acc, any arithmetic right shift gives a value no larger, so the
            // update runs. A negative acc shifted by a nonzero amount grows toward zero and skips
            // it.
            if (acc >> (mix & 0x1f) <= acc) {
                // reverseBytes places the char code in the top byte, so 'A' (0x41) becomes
                // 0x41000000.
                temp += mix ^ Integer.reverseBytes(c);
                acc += (temp + acc) * 335 ^ seed * acc;
            }
            // Three copies of temp cancel to one, so folded equals temp ^ acc ^ c.
            int folded = temp ^ acc ^ (temp ^ c) ^ temp;
            key = seed * folded + folded;
            // lowestOneBit of the char is its lowest set bit, for example 8 for 'H' (0x48), and 0
            // for code 0.
            mix = Integer.lowestOneBit(c) ^ acc;
        }
        return Integer.rotateLeft(key, 31) ^ acc ^ mix;
    }

    /**
     * Maps the first 32 bytes to as many output bytes under seedIn and seed, with key and mix
     * carried across elements.
     */
    public byte[] mixBytes(byte[] arr, int seedIn) {
        int acc = seedIn ^ seed;
        int bitCount = Integer.bitCount(acc);
        int key = 65634470;
        int mix = bitCount ^ 0x3e980a6;
        int i = 0;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        byte[] out = new byte[count];
        for (; i < count; i++) {
            // Bytes are signed, so b ranges from -128 to 127 and sign-extends in the int
            // expressions below; for example, (byte) 0x80 becomes 0xFFFFFF80.
            byte b = arr[i];
            int temp;
            // True only when acc is exactly 14, since 14 ^ 1 is 15. acc is not reassigned in this
            // loop, so every byte takes the same branch.
            if ((acc ^ 1) == 15) {
                temp = mix ^ Integer.rotateRight(acc, b & 0x1f);
            } else {
                temp = mix - (seed + acc - acc * acc);
            }
            for (int l = 1; l > 0; l--) {
                int seedValue = seed;
                int folded = temp ^ (key ^ seedValue ^ (key + acc) * 539);
                temp = folded ^ (Integer.bitCount(seedValue) ^ key) - ((seed | folded) ^ folded & 0x77);
            }
            int next = key + ((key | b) ^ key & 0x6b);
            mix = (temp + next) * 817 + (Integer.highestOneBit(b) ^ acc);
            key = next & 0x2ea ^ (b | next);
            // The cast keeps only the low eight bits of the combined int.
            out[i] = (byte) (Integer.rotateLeft(key, 19) ^ acc ^ mix);
        }
        return out;
    }

    /**
     * Splits the reversed first 64 characters into pieces, closing one whenever bit 1 of a derived
     * value is clear.
     */
    public String[] splitOnHash(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int key = 65634737;
        int mix = bitCount ^ 0x3e981b1;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = s.charAt(length - 1 - i);
            state ^= Integer.rotateLeft(key, key & 0x1f) + seed * state;
            int rep = 3;
            // Runs three rounds with next = 2, 1 and 0. - binds before ^, so mix becomes (mix -
            // rotateLeft(state, c & 0x1f)) ^ (key + next).
            while (true) {
                int next = rep - 1;
                if (rep <= 0) {
                    break;
                }
                mix = mix - Integer.rotateLeft(state, c & 0x1f) ^ key + next;
                rep = next;
            }
            // Shift binds before ^ and + before ^, so temp is (key >>> (c & 0x1f)) ^ (mix +
            // state).
            int temp = key >>> (c & 0x1f) ^ mix + state;
            key = temp - (state * temp ^ (state ^ c));
            sb.append(c);
            if (((Integer.rotateLeft(key, 9) ^ state ^ mix) & 2) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list.toArray(new String[list.size()]);
    }

    /**
     * Mixes the first 32 bytes. The byte enters only through acc, and key and mix follow from acc
     * and seed.
     */
    public byte[] mixBytesAlt(byte[] arr, int seedIn) {
        int acc = seedIn ^ seed;
        int reverse = Integer.reverse(acc);
        int key = 65634572;
        int mix = reverse ^ 0x3e9810c;
        int i = 0;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        byte[] out = new byte[count];
        for (; i < count; i++) {
            byte b = arr[i];
            int temp = acc + (Integer.reverse(acc) ^ key);
            int seedValue = seed;
            mix = mix - key ^ temp >> (seedValue & 0x1f);
            // When seed's low five bits are zero, temp >>> 0 is temp, so reduced is zero and key
            // is left unchanged.
            int reduced = temp - (temp >>> (seedValue & 0x1f));
            key ^= reduced >>> (seedValue & 0x1f);
            // Precedence makes this reduced + ((b + reduced) ^ ((reduced | b) ^ (reduced &
            // 0xe6))).
            acc = reduced + (b + reduced ^ ((reduced | b) ^ reduced & 0xe6));
            out[i] = (byte) (Integer.rotateLeft(key, 3) ^ acc ^ mix);
        }
        return out;
    }

    /**
     * Mixes one int through a fixed chain of h, bits, acc, temp and mix, with a two-round
     * adjustment of acc.
     */
    public int mixValue(int x) {
        int h = seed ^ x;
        int bits = Integer.bitCount(h) ^ 0x3e98209;
        // The shift uses only x's low five bits, so acc is the constant minus itself shifted left
        // 0 to 31 places; when those bits are zero, acc is 0.
        int acc = 65634825 - (65634825 << (x & 0x1f));
        int temp = bits + (bits * h + (x ^ acc));
        int mix = temp + (temp + acc);
        int rep = 2;
        do {
            // mix - mix is zero, so each round adds h >>> (h & 0x1f) and subtracts mix >> rep.
            acc = acc + (h >>> (h & 0x1f)) - ((mix >> (rep & 0x1f)) + (mix - mix));
        } while (--rep > 0);
        // Precedence gives (h - acc) ^ h ^ (rotateLeft(acc, 30) + mix).
        return h - acc ^ h ^ Integer.rotateLeft(acc, 30) + mix;
    }

    /**
     * Maps the first 32 bytes to output bytes under seedIn and seed, carrying key, mix and acc
     * across elements.
     */
    public byte[] transformBytes(byte[] arr, int seedIn) {
        int acc = seedIn ^ seed;
        int reverse = Integer.reverse(acc);
        int key = 65634179;
        int mix = reverse ^ 0x3e97f83;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte b = arr[i];
            int temp = mix ^ ((key | key) ^ key & 0x13c) + Integer.rotateLeft(acc, b & 0x1f);
            acc -= seed ^ key;
            // temp ^ (b ^ temp) is just b sign-extended, for example -1 for the byte 0xFF, so the
            // byte enters mix through it.
            int folded = temp ^ (b ^ temp);
            mix = folded - (acc - folded ^ Integer.rotateLeft(key, acc & 0x1f));
            for (int r = 0; r < 2; r++) {
                key -= (mix ^ mix) + (Integer.lowestOneBit(mix) ^ acc);
            }
            out[i] = (byte) (Integer.rotateLeft(key, 10) + mix ^ acc);
        }
        return out;
    }

    /**
     * Uses the same length rule as sequenceLongs, seedIn clamped to 0..64. Each entry packs a
     * mixed high word over key in the low word.
     */
    public List<Long> longSequence(int seedIn) {
        int acc = seed ^ seedIn;
        int bitCount = Integer.bitCount(acc);
        int key = 65633932;
        int mix = bitCount ^ 0x3e97e8c;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, seedIn));
        for (int i = 0; i < limit; i++) {
            int seedValue = seed;
            acc -= acc * seedValue;
            int temp = key - (acc >>> (mix & 0x1f));
            // The selector is the low two bits of acc squared, so it depends only on acc.
            switch (acc * acc & 3) {
                case 0: acc += seedValue ^ temp; break;
                // The shift uses the index, so for i = 3 mix is multiplied by 8 before the
                // subtraction.
                case 1: temp += (mix << (i & 0x1f)) - (mix - seedValue); break;
                case 2: acc ^= (temp + i) * 83; break;
                case 3: acc = (Integer.lowestOneBit(acc) ^ temp) - (Integer.bitCount(temp) ^ temp); break;
                default: temp += acc - acc;
            }
            int[] parts = new int[2];
            mix -= Integer.rotateRight(acc, temp & 0x1f);
            key = mix - seed;
            parts[0] = key + acc;
            parts[1] = Integer.rotateLeft(key, mix & 0x1f);
            for (int pl = 0; pl < 2; pl++) {
                mix += (Integer.bitCount(parts[pl]) ^ mix) + (seed + mix) * 769;
            }
            // The high word is the mixed int, and the low word is key read as unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(key, 14) ^ acc ^ mix) << 32 ^ key & 0xffffffffL));
        }
        return out;
    }

    public List<Long> longSequenceAlt(int seedIn) {
        int acc = seed ^ seedIn;
        int bitCount = Integer.bitCount(acc);
        int key = 65634640;
        int mix = bitCount ^ 0x3e98150;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, seedIn));
        for (int i = 0; i < limit; i++) {
            // reversedIndex counts down from limit - 1 to 0. It supplies a shift amount and the
            // branch threshold below.
            int reversedIndex = limit - 1 - i;
            int base = key + ((seed | mix) ^ mix & 0x2ce);
            int spread = acc + (Integer.reverseBytes(base) ^ base);
            int temp = base - (Integer.rotateRight(spread, base & 0x1f) ^ (Integer.bitCount(spread) ^ mix));
            int spreadShift = spread & 0x1f;
            int indexShift = reversedIndex & 0x1f;
            key = temp ^ (mix >>> spreadShift) - (mix >>> indexShift);
            // This is an arithmetic shift compared signed, so a negative key falls below the
            // non-negative reversedIndex and takes the else branch.
            if (key >> (seed & 0x1f) > reversedIndex) {
                key ^= Integer.rotateLeft(key, mix & 0x1f) - Integer.rotateRight(spread, spreadShift);
                mix = (Integer.reverse(mix) ^ key) + mix * seed;
            } else {
                mix += mix - spread - (spread << indexShift);
            }
            acc = spread - Integer.rotateLeft(key, key & 0x1f);
            // Packs (rotateLeft(key, 30) - mix) ^ acc into the high word and key, unsigned, into
            // the low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(key, 30) - mix ^ acc) << 32 ^ key & 0xffffffffL));
        }
        return out;
    }

    /**
     * Hashes up to 64 characters in forward order under seedIn and seed.
     */
    public int hashStringMixed(String s, int seedIn) {
        int acc = seedIn ^ seed;
        int reverse = Integer.reverse(acc);
        int key = 65634486;
        int mix = reverse ^ 0x3e980b6;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        for (int i = 0; i < length; i++) {
            char c = s.charAt(i);
            // mix - mix is zero, so temp is acc + (highestOneBit(seed) ^ acc).
            int temp = acc + ((Integer.highestOneBit(seed) ^ acc) + (mix - mix));
            int reduced = temp - (temp >> (mix & 0x1f));
            // The char influences the hash only through the term (key | c) ^ (key & 0x2b0).
            key -= (reduced + reduced) * 347 ^ ((key | c) ^ key & 0x2b0);
            acc = (mix + key) * 605 + Integer.rotateLeft(key, seed & 0x1f);
            Integer.rotateLeft(key, c & 0x1f);
            // Two rounds each add (seed + mix) * 475 to acc, so acc grows by twice that product in
            // total.
            for (int r = 0; r < 2; r++) {
                acc += (seed + mix) * 475;
            }
        }
        // Precedence gives (rotateLeft(key, 20) - mix) ^ acc.
        return Integer.rotateLeft(key, 20) - mix ^ acc;
    }

    /**
     * Mixes one int with one branch chosen from x and seed, then a four-way switch on derived
     * bits.
     */
    public int mixIntBranching(int x) {
        int acc = seed ^ x;
        int reverseBytes = Integer.reverseBytes(acc);
        int key = 65634004;
        int mix = reverseBytes ^ 0x3e97ed4;
        // bitCount of the constant is a fixed small number, so this test depends only on acc, that
        // is, on x ^ seed.
        if ((Integer.bitCount(65634004) ^ acc) > acc) {
            acc ^= (acc + acc) * 295;
            mix -= (mix + acc) * 845;
        } else {
            int seedValue = seed;
            key = (mix + seedValue) * 439 - (seedValue ^ acc);
        }
        int folded = key ^ (mix + mix ^ (Integer.bitCount(seed) ^ key));
        int square = mix - mix * mix;
        int base = square - (square ^ acc);
        int value = acc - ((acc + x) * 165 + (Integer.bitCount(base) ^ base));
        int spread = seed + base + ((x | folded) ^ folded & 0x3c3);
        // + binds before &, so the selector is (base + value) & 3.
        switch (base + value & 3) {
            case 0: value += spread >>> (spread & 0x1f); break;
            case 1: value ^= Integer.rotateLeft(value, spread & 0x1f); break;
            // base ^ base is zero, so value becomes spread >> (spread & 0x1f).
            case 2: value = base ^ base ^ spread >> (spread & 0x1f); break;
            default: spread ^= base + spread;
        }
        return Integer.rotateLeft(spread, 20) + base ^ value;
    }

    /**
     * Produces one output per element for the first 32 elements, chaining state, key and mix from
     * one element to the next.
     */
    public int[] mixIntArrayChained(int[] in) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int key = 65634634;
        int mix = bitCount ^ 0x3e9814a;
        int i = 0;
        int count;
        if (in == null) {
            count = 0;
        } else {
            count = Math.min(in.length, 32);
        }
        int[] out = new int[count];
        for (; i < count; i++) {
            int value = in[i];
            int base = mix - (Integer.rotateRight(mix, seed & 0x1f) + ((key | mix) ^ key & 0x13c));
            int temp;
            // The else branch runs only when value equals (key | state) ^ (key & 0x7d). Any other
            // value takes the first branch, which also advances key.
            if (((key | state) ^ key & 0x7d) != value) {
                temp = base ^ (Integer.reverse(key) ^ base ^ key >> (key & 0x1f));
                key += Integer.rotateRight(state, state & 0x1f) - (state + temp) * 903;
            } else {
                temp = base + (state * seed ^ (key ^ base));
            }
            int seedValue = seed;
            mix = temp - (key >> (seedValue & 0x1f));
            // value is added into state, so each element shifts the state used by the next one.
            state = (Integer.lowestOneBit(seedValue) ^ mix) + value;
            out[i] = Integer.rotateLeft(key, 12) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Splits the reversed first 64 characters into pieces, returned as a List rather than an
     * array.
     */
    public List<String> splitToList(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int key = 65634683;
        int mix = bitCount ^ 0x3e9817b;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            int[] parts = new int[4];
            char c = s.charAt(length - 1 - i);
            key = (key ^ state) + (Integer.reverseBytes(c) ^ state);
            int seedValue = seed;
            parts[0] = (mix + seedValue) * 891;
            parts[1] = (key | key) ^ key & 0x1d1;
            parts[2] = (seedValue | mix) ^ mix & 0x2fa;
            parts[3] = mix * c;
            // mix is overwritten each round from seed and state. Its value after the loop
            // therefore comes from the shift in parts[3], which is mix * c computed beforehand.
            for (int p = 0; p < 4; p++) {
                mix = seed * state - (state >> (parts[p] & 0x1f));
            }
            state = mix * mix ^ (key >> (seed & 0x1f)) - (state ^ key);
            sb.append(c);
            // A piece closes when the low two bits of (rotateLeft(key, 2) - mix) ^ state are both
            // zero.
            if (((Integer.rotateLeft(key, 2) - mix ^ state) & 3) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list;
    }

    /**
     * Splits the reversed first 64 characters into pieces, closing one when bit 2 of a derived
     * value is clear.
     */
    public String[] splitReversed(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int key = 65634004;
        int mix = bitCount ^ 0x3e97ed4;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = s.charAt(length - 1 - i);
            int bits = Integer.bitCount(mix) ^ key;
            int folded = key & 0x144 ^ (seed | key) ^ bits;
            int product = mix + folded * state;
            int rep = 4;
            // Runs four rounds with rep 4 down to 1, and rep enters state through product - rep.
            do {
                state = state - (product - seed) + (product - rep + folded * folded);
            } while (--rep > 0);
            mix = product ^ (state ^ folded) - (folded - state);
            key = folded ^ (state + state) * 219;
            for (int r = 0; r < 3; r++) {
                key += (mix + key) * 525;
            }
            sb.append(c);
            if (((Integer.rotateLeft(key, 9) ^ state ^ mix) & 4) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list.toArray(new String[list.size()]);
    }

    /**
     * Produces one long per element, where out[i] is the XOR of all packed values so far, so
     * out[0] is the first packed value alone.
     */
    public long[] accumulateLongs(int[] in) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int key = 65634346;
        int mix = reverse ^ 0x3e9802a;
        int i = 0;
        int count;
        if (in == null) {
            count = 0;
        } else {
            count = Math.min(in.length, 32);
        }
        long[] out = new long[count];
        long acc = 0L;
        for (; i < count; i++) {
            int value = in[i];
            int seedValue = seed;
            int base = state ^ (key >> (seedValue & 0x1f)) + mix * value;
            int square = mix ^ base * base;
            mix = square - (key * square + square * value);
            int temp = base ^ mix + seedValue - (Integer.highestOneBit(seedValue) ^ key);
            for (int rep = 4; rep > 0; rep--) {
                mix ^= (Integer.lowestOneBit(value) ^ key) + (key + key) * 913;
                key ^= temp + temp;
            }
            int folded = temp - (mix ^ key);
            key = Integer.lowestOneBit(key) ^ mix ^ folded - mix;
            state = folded ^ (Integer.highestOneBit(seed) ^ mix ^ ((key | mix) ^ key & 0x36));
            // Packs the high and low words like the sequence methods, then XORs into the running
            // acc. For example, an acc of 0x0000000100000002 XOR 0x0000000300000002 gives
            // 0x0000000200000000.
            acc ^= (long) (Integer.rotateLeft(key, 25) - mix ^ state) << 32 ^ key & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Hashes up to 64 characters in forward order, picking one of four updates per char.
     */
    public int hashStringSwitch(String s, int seedIn) {
        int acc = seedIn ^ seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int key = 65633926;
        int mix = reverseBytes ^ 0x3e97e86;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        for (int i = 0; i < length; i++) {
            char c = s.charAt(i);
            int delta;
            // 265 leaves remainder 1 when divided by 4, so ((seed + mix) * 265) & 3 equals (seed +
            // mix) & 3, and the choice does not depend on the char.
            switch ((seed + mix) * 265 & 3) {
                case 0: delta = key - c; key ^= delta; break;
                case 1: delta = Integer.rotateLeft(mix, acc & 0x1f) - acc * key; key ^= delta; break;
                // acc - (acc - c) is c, so this sets acc to the char code.
                case 2: acc -= acc - c; break;
                case 3: acc = (acc ^ Integer.reverse(mix)) + (mix >>> (c & 0x1f)); break;
                default: mix = (mix + acc) * 171;
            }
            // key ^ key cancels, so key becomes Integer.reverse(mix).
            key ^= Integer.reverse(mix) ^ key;
            mix = (acc ^ c) + (Integer.reverseBytes(c) ^ key);
        }
        return Integer.rotateLeft(key, 6) ^ acc ^ mix;
    }

    /**
     * Hashes up to 64 characters, read from last to first, with a branch and a four-way switch per
     * char.
     */
    public int hashStringReversed(String s, int seedIn) {
        int acc = seedIn ^ seed;
        int reverse = Integer.reverse(acc);
        int key = 65634554;
        int mix = reverse ^ 0x3e980fa;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        for (int i = 0; i < length; i++) {
            char c = s.charAt(length - 1 - i);
            acc ^= (mix + c) * 855;
            int seedValue = seed;
            int temp = key + (((mix | acc) ^ mix & 0xe4) + (mix >>> (seedValue & 0x1f)));
            // temp ^ temp is zero, so this tests acc >= 0, and a non-negative acc takes the first
            // branch.
            if ((temp ^ temp) <= acc) {
                mix = (mix & 0x210 ^ (mix | temp)) + (acc + temp);
            } else {
                temp += mix + temp ^ acc - mix;
            }
            int delta;
            // The selector uses mix as it stands after the branch above, which may have just
            // changed it.
            switch ((mix ^ seedValue) & 3) {
                case 0: delta = temp - seedValue ^ Integer.rotateRight(temp, mix & 0x1f); mix -= delta; break;
                case 1: mix ^= Integer.reverseBytes(mix); delta = seed * acc; mix -= delta; break;
                case 2: acc -= Integer.rotateRight(acc, c & 0x1f) ^ (acc ^ temp); break;
                case 3: temp ^= acc >> (c & 0x1f) ^ mix + temp; break;
                default: acc ^= Integer.reverseBytes(temp) ^ mix;
            }
            int currentSeed = seed;
            int folded = temp ^ (acc ^ currentSeed) + (acc + acc) * 347;
            key = folded ^ ((currentSeed | folded) ^ folded & 0x175) - (folded - c);
        }
        return Integer.rotateLeft(key, 30) ^ acc ^ mix;
    }

    /**
     * Counts trimmed strings with a suffix from "0" to "1f" like countStrings. Here the suffix
     * comes from registers that never read the string, so it depends on position and seed, and
     * equal strings at different positions may get separate entries.
     */
    public Map<String,Integer> countStringsAlt(String[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int key = 65634778;
        int mix = bitCount ^ 0x3e981da;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String,Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s = arr[i];
            if (s != null) {
                s.hashCode();
            }
            int total = 1;
            for (int l = 1; l > 0; l--) {
                if (Integer.rotateLeft(mix, state & 0x1f) == 26) {
                    mix += mix << (key & 0x1f);
                } else {
                    state += mix ^ key;
                }
            }
            key += seed + key;
            int temp = mix - Integer.rotateRight(state, state & 0x1f);
            for (int r = 0; r < 4; r++) {
                // Each round adds either reverse(temp) ^ state or rotateRight(key, seed & 0x1f),
                // depending on whether (key + temp) * 665 differs from the round number.
                state += (key + temp) * 665 != r ? Integer.reverse(temp) ^ state : Integer.rotateRight(key, seed & 0x1f);
            }
            int reduced = state - state * state;
            state = Integer.rotateLeft(reduced, temp & 0x1f) + ((reduced | key) ^ reduced & 0x329);
            mix = temp - ((key | temp) ^ key & 0xf9);
            String raw = arr[i];
            // The hex suffix is 0..31 printed without padding, so it is one or two characters.
            String entry = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(key, 19) + mix ^ state) & 0x1f);
            Integer previous = m.get(entry);
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            m.put(entry, total);
        }
        return m;
    }

    /**
     * Depends on x only through bitCount(x ^ seed), a value from 0 to 32. Inputs with the same
     * count, such as seed ^ 1 and seed ^ 2, give the same result.
     */
    public int mixBitCount(int x) {
        int bitCount = Integer.bitCount(x ^ seed);
        int key = 65634520;
        int mix = bitCount ^ 0x3e980d8;
        int acc = mix + 65634520;
        // acc * 551 may wrap, so a large acc can turn negative and pass this test.
        if (acc * 551 <= 17) {
            acc = (acc ^ 131269040 - Integer.rotateLeft(acc, mix & 0x1f)) + bitCount;
        } else {
            key = 65634520 + (acc - acc + (seed + acc) * 525);
        }
        return Integer.rotateLeft(key, 1) + mix ^ acc;
    }

    /**
     * Mixes one int through rotations keyed by x and h, with one signed comparison choosing
     * whether key or mix is adjusted.
     */
    public int mixRotated(int x) {
        int h = seed ^ x;
        int bitCount = Integer.bitCount(h);
        int rotated = Integer.rotateLeft(bitCount ^ 0x3e98190, x & 0x1f) ^ bitCount;
        int acc = h - ((0x3e98190 ^ h) + Integer.rotateRight(rotated, h & 0x1f));
        int key = 65634704 + (acc ^ 0x3e98190);
        int mix = rotated - ((acc + acc) * 543 ^ (key ^ rotated));
        // The comparison is signed, so the sign of the rotated key decides the branch as much as
        // its size does.
        if (Integer.rotateLeft(key, acc & 0x1f) < acc) {
            key -= (acc | acc) ^ acc & 0x203;
        } else {
            mix -= (acc + key) * 485 ^ (Integer.reverse(key) ^ key);
        }
        int folded = mix ^ acc - seed;
        return acc ^ Integer.rotateLeft(key, 15) - folded;
    }

    /**
     * Groups the first 32 values, in forward order, into buckets 0 to 4 and stores mix ^ value for
     * each.
     */
    public Map<Integer,List<Integer>> groupByBucketAlt(int[] in) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int key = 65634061;
        int mix = reverseBytes ^ 0x3e97f0d;
        int count = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer,List<Integer>> g = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int value = in[i];
            int rep = 4;
            do {
                if (state - state >= rep) {
                    key -= Integer.rotateLeft(state, state & 0x1f) + Integer.rotateLeft(mix, mix & 0x1f);
                } else {
                    // state ^ state is zero, so this adds state ^ mix to mix.
                    mix += (state ^ mix) + (state ^ state);
                }
            } while (--rep > 0);
            key -= state & 0x3b7 ^ (state | value) ^ (key ^ key);
            int folded = mix ^ value;
            state = folded - value * mix;
            // Clearing the sign bit keeps the bucket key in 0 to 4.
            int h = ((Integer.rotateLeft(key, 13) ^ state ^ mix) & 0x7fffffff) % 5;
            List<Integer> l = g.get(h);
            if (l == null) {
                l = new ArrayList<>();
                g.put(h, l);
            }
            l.add(Integer.valueOf(folded));
        }
        return g;
    }

    /**
     * Counts trimmed strings with a hex suffix. The string's hashCode enters product and then mix,
     * so each suffix depends on the current string and on all earlier ones.
     */
    public Map<String,Integer> countStringsHashed(String[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int key = 65634275;
        int mix = reverseBytes ^ 0x3e97fe3;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String,Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s = arr[i];
            int hash = s == null ? 0 : s.hashCode();
            for (int l = 4; l > 0; l--) {
                // Four rounds update key from key, mix, seed and state. state is not reassigned in
                // this loop, so it stays equal to seed.
                key = (key ^ Integer.rotateLeft(key, seed & 0x1f) + Integer.rotateLeft(mix, mix & 0x1f)) - (seed + state);
            }
            // mix ^ mix and key ^ key are zero, so shifted is key >> (mix & 0x1f).
            int shifted = mix ^ mix ^ (key >> (mix & 0x1f)) - (key ^ key);
            int product = mix * state + (mix + hash) * 957;
            key = shifted - seed * shifted;
            mix = Integer.rotateLeft(product, state & 0x1f) ^ product;
            String raw = arr[i];
            String entry = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(key, 6) + mix ^ state) & 0x1f);
            Integer previous = m.get(entry);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            m.put(entry, total);
        }
        return m;
    }

    /**
     * Maps the first 32 bytes to output bytes, chaining key, mix and acc through a running sum.
     */
    public byte[] mixBytesChained(byte[] arr, int seedIn) {
        int acc = seedIn ^ seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int key = 65634778;
        int mix = reverseBytes ^ 0x3e981da;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte b = arr[i];
            int temp = key ^ acc - mix;
            Integer.bitCount(b);
            for (int r = 0; r < 3; r++) {
                // Three rounds each add acc ^ temp to temp.
                temp += acc ^ temp;
            }
            int sum = acc + (temp + b);
            key = temp + (b + sum);
            mix -= (mix + sum) * 295 - ((sum | mix) ^ sum & 0x45);
            // mix - mix and sum - sum are both zero, so acc becomes sum.
            acc = sum - (mix - mix ^ sum - sum);
            out[i] = (byte) (Integer.rotateLeft(key, 2) + mix ^ acc);
        }
        return out;
    }

    /**
     * Hashes up to 64 characters in forward order under seedIn and seed.
     */
    public int hashStringShifted(String s, int seedIn) {
        int acc = seedIn ^ seed;
        int reverse = Integer.reverse(acc);
        int key = 65634612;
        int mix = reverse ^ 0x3e98134;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        for (int i = 0; i < length; i++) {
            char c = s.charAt(i);
            int sum = mix + key;
            int shift = c & 0x1f;
            acc = acc - (sum + sum * 559) - (mix >> shift);
            // The first branch runs only when mix is exactly the char code XOR 5.
            if ((c ^ mix) == 5) {
                mix = (mix ^ seed) - (acc >>> shift);
                key = (mix + acc) * 311;
            } else {
                acc -= mix - seed;
            }
            // acc - acc is zero, so key ^= acc ^ key leaves key equal to acc.
            key ^= acc - acc + (acc ^ key);
        }
        return Integer.rotateLeft(key, 16) ^ acc ^ mix;
    }

    /**
     * Spreads the reversed first 64 characters over three weighted buckets, each char adding 1 to
     * 4.
     */
    public int[] bucketCharsAlt(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int key = 65634630;
        int mix = bitCount ^ 0x3e98146;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < length; i++) {
            char c = s.charAt(length - 1 - i);
            int temp = state - (seed + key) * 247;
            int shift = c & 0x1f;
            key -= Integer.rotateRight(key, shift);
            if (mix - seed <= mix) {
                temp = (temp + mix) * 175 ^ (mix ^ temp);
                mix -= (Integer.lowestOneBit(temp) ^ key) - Integer.rotateRight(key, shift);
            } else {
                key -= temp >>> (mix & 0x1f) ^ key - mix;
            }
            state = temp + (key ^ mix);
            // Clearing the sign bit keeps the index in 0 to 2.
            buckets[((Integer.rotateLeft(key, 22) + mix ^ state) & 0x7fffffff) % 3] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Splits the reversed first 64 characters into pieces, closing one when bit 1 of a derived
     * value is clear.
     */
    public String[] splitByCharHash(String s) {
        int state = seed;
        Integer.reverseBytes(state);
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int key = 65634670;
        for (int i = 0; i < length; i++) {
            char c = s.charAt(length - 1 - i);
            // Integer.reverse moves the char bits to the top, so 'A' (0x41) becomes 0x82000000.
            int temp = key ^ Integer.reverse(c);
            // temp ^ temp is zero, so mix is rotateLeft(state, temp & 0x1f).
            int mix = temp ^ temp ^ Integer.rotateLeft(state, temp & 0x1f);
            for (int r = 0; r < 3; r++) {
                int shift = state & 0x1f;
                Integer.rotateLeft(temp, shift);
                temp = (seed | mix) ^ mix & 0x1a9 ^ mix << shift;
            }
            key = state * c + (Integer.reverse(state) ^ temp);
            Integer.highestOneBit(state);
            for (int r = 0; r < 2; r++) {
                key -= temp * key + ((seed | temp) ^ temp & 0x1ac);
            }
            sb.append(c);
            // + binds before ^, so this tests state ^ (rotateLeft(key, 29) + temp) against mask 2.
            if (((state ^ Integer.rotateLeft(key, 29) + temp) & 2) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list.toArray(new String[list.size()]);
    }

    /**
     * Hashes up to 16 rows of up to 16 columns into a long. Null rows are skipped without touching
     * the registers, and an empty or null matrix returns a value from the initial registers.
     */
    public long hashMatrix(int[][] rows) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int key = 65634378;
        int mix = reverse ^ 0x3e9804a;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < rowCount; i++) {
            int[] row = rows[i];
            if (row != null) {
                int columns = Math.min(row.length, 16);
                for (int j = 0; j < columns; j++) {
                    // columns - 1 - j reads the capped row backwards, so a 20-column row uses
                    // cells 15 down to 0.
                    int value = rows[i][columns - 1 - j];
                    mix = (seed | state) ^ state & 0x3a0;
                    int temp = state ^ mix;
                    key = key * mix + Integer.rotateLeft(mix, mix & 0x1f);
                    for (int r = 2; r > 0; r--) {
                        temp = mix + key - (mix - value);
                        mix = mix ^ seed ^ ((mix | temp) ^ mix & 0x3d7);
                    }
                    state = temp - Integer.rotateRight(temp, key & 0x1f);
                }
            }
        }
        // The high word is (rotateLeft(key, 29) - mix) ^ state, and the low word is key as
        // unsigned.
        return (long) (Integer.rotateLeft(key, 29) - mix ^ state) << 32 ^ key & 0xffffffffL;
    }

    /**
     * Hashes up to 32 longs, from the last processed element to the first, into a long.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x3e97ef4;
        int i = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (; i < count; i++) {
            long value = values[count - 1 - i];
            // Folds 64 bits to 32 by XORing the halves, so 0x0000000100000002 becomes 3.
            int folded = (int) (value ^ value >>> 32);
            int temp = state + ((Integer.lowestOneBit(state) ^ mix) + (state + state) * 695);
            for (int r = 2; r > 0; r--) {
                mix -= seed + temp ^ (Integer.reverse(folded) ^ 0x3e97ef4);
                temp -= (Integer.highestOneBit(temp) ^ 0x3e97ef4) + (mix + 65634036) * 777;
            }
            // masked equals seed and combined equals folded, so the new mix is rebuilt from folded
            // alone.
            int masked = mix ^ (seed ^ mix);
            int combined = masked ^ (masked ^ folded);
            mix = combined + ((combined + 65634036) * 885 + Integer.rotateRight(65634036, folded & 0x1f));
            state = temp ^ Integer.rotateLeft(mix, mix & 0x1f) - (seed + 65634036);
        }
        // The low 32 bits always hold the constant 65634036, so only the high word varies with the
        // input.
        return (long) (Integer.rotateLeft(65634036, 19) - mix ^ state) << 32 ^ 65634036 & 0xffffffffL;
    }

    /**
     * Spreads the first 64 characters, in forward order, over three weighted buckets, each char
     * adding (mix & 3) + 1.
     */
    public int[] bucketCharsForward(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int key = 65634251;
        int mix = reverseBytes ^ 0x3e97fcb;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < length; i++) {
            char c = s.charAt(i);
            int rep = 4;
            do {
                // Runs four rounds with rep 4 down to 1. The product may wrap, so either branch
                // can run.
                if ((state + rep) * 697 >= rep) {
                    mix -= state * c + (key + mix) * 373;
                } else {
                    state = seed * mix;
                }
            } while (--rep > 0);
            int temp = (mix + state) * 129 - (mix ^ c);
            int seedValue = seed;
            int sum = state + (state + seedValue);
            mix ^= (sum + sum) * 203 - ((sum | temp) ^ sum & 0x51);
            key = temp - ((seedValue | mix) ^ mix & 0x338);
            state = sum ^ c * mix - (sum >> (mix & 0x1f));
            buckets[((Integer.rotateLeft(key, 4) + mix ^ state) & 0x7fffffff) % 3] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hashes up to 64 characters, read from last to first, with four rounds of acc updates per
     * char.
     */
    public int hashStringRounds(String s, int seedIn) {
        int acc = seedIn ^ seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int key = 65634497;
        int mix = reverseBytes ^ 0x3e980c1;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        for (int i = 0; i < length; i++) {
            char c = s.charAt(length - 1 - i);
            int rep = 4;
            do {
                if (((acc | key) ^ acc & 0x29b) == 21) {
                    acc += mix;
                } else {
                    acc += (mix >> (seed & 0x1f)) + (Integer.reverse(acc) ^ key);
                }
            } while (--rep > 0);
            // The char enters as a multiplier of acc, so an acc of zero stays zero at this step.
            acc ^= c * acc;
            key -= (key | key) ^ key & 0x276 ^ ((seed | mix) ^ mix & 0x3e);
            mix = mix ^ acc ^ acc * mix;
        }
        return Integer.rotateLeft(key, 12) - mix ^ acc;
    }

    /**
     * Splits the reversed first 64 characters into pieces, closing one when the low two bits of a
     * derived value are zero.
     */
    public String[] splitByRotation(String s) {
        int reverseBytes = Integer.reverseBytes(seed);
        int key = 65634886;
        int mix = reverseBytes ^ 0x3e98246;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = s.charAt(length - 1 - i);
            int shifted = mix >>> (c & 0x1f);
            key += (key + key) * 515 ^ key + c;
            for (int r = 0; r < 2; r++) {
                // Two rounds each XOR key * mix into mix, and mix carries to the next char.
                mix ^= key * mix;
            }
            int temp = shifted + (Integer.rotateRight(key, mix & 0x1f) + (key >>> (shifted & 0x1f)));
            sb.append(c);
            if (((Integer.rotateLeft(key, 19) ^ temp ^ mix) & 3) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list.toArray(new String[list.size()]);
    }

    /**
     * Mixes one int with four conditional rounds over bits and acc, then a folded combination with
     * x.
     */
    public int mixFinal(int x) {
        int h = seed ^ x;
        int bits = Integer.bitCount(h) ^ 0x3e981fd;
        int base = 65634813 + (Integer.lowestOneBit(bits) ^ 0x3e981fd);
        int seedValue = seed;
        int acc = base - (((h | seedValue) ^ h & 0x132) - (seedValue + h) * 879);
        for (int r = 4; r > 0; r--) {
            // The product may wrap, and the comparison with h is signed.
            if ((seed + acc) * 881 >= h) {
                bits ^= acc + h;
            } else {
                acc -= acc * bits;
            }
        }
        int folded = bits ^ h * bits;
        // Shifts bind before +, + and - before ^, so the return XORs rotateLeft(acc, 13), h - (x ^
        // folded ^ folded * acc) and folded + ((acc << (acc & 0x1f)) + (acc - folded)).
        return Integer.rotateLeft(acc, 13) ^ h - (x ^ folded ^ folded * acc) ^ folded + ((acc << (acc & 0x1f)) + (acc - folded));
    }
}
