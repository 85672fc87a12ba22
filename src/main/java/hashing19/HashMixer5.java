/*
 * Derives pseudo-random values from inputs and the instance seed: mixed ints and longs, byte and
 * int arrays, printable strings, string splits, keyed maps, bucketed ints and rescaled doubles.
 * Each public method is self-contained: it starts local state from its arguments, the seed field
 * and fixed constants, walks the input once, and returns a new result without writing any field,
 * so calls can run in any order and repeated calls with equal arguments and seed give equal
 * results. Array, string and map arguments that are null are treated as empty, and inputs are
 * capped (32 elements, 64 characters, 16 by 16 grid cells) so each call does bounded work. Int
 * arithmetic wraps silently throughout. One method also passes its input through HashMixer2 before
 * mixing.
 */
package hashing19;

import app.hash80.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer5 {
    /**
     * Read by every method as part of its starting state and never assigned by them; because it is
     * public and mutable, changing it after construction changes every later result of this
     * instance.
     */
    public int seed;
    public final long salt;

    /**
     * Fixed starting values, so two newly built instances produce identical outputs for identical
     * arguments.
     */
    public HashMixer5() {
        this.seed = 693918;
        this.salt = 189_213_343L;
    }

    /**
     * Symmetric in its first mixing step only: first and second are combined by xor with seed, but
     * first is reused on its own later, so swapping the arguments generally changes the result.
     */
    public int mixPair(int first, int second) {
        int state = second ^ first ^ seed;
        int reversed = Integer.reverse(state);
        int acc = 189213784;
        int mask = reversed ^ 0xb472c58;
        // Java's + binds tighter than ^, so this is mask ^ (state + mask) ^ reverseBytes(state).
        int mix = mask ^ state + mask ^ Integer.reverseBytes(state);
        // The low two bits choose one of four adjustments; for example, if state + first is 1, the
        // product is 505 and 505 & 3 is 1, so only acc is recomputed and state stays as it was.
        int selector = (state + first) * 505 & 3;
        int rounds = 2;
        if (selector != 0) {
            if (selector != 1) {
                if (selector != 2) {
                    if (selector == 3) {
                        state ^= mix * first;
                    } else {
                        state += Integer.rotateLeft(189213784, first & 0x1f);
                    }
                } else {
                    state += 0x1dc974e8 ^ state;
                }
            } else {
                acc = (state ^ 0xb472c58) - (state - 189213784);
            }
        } else {
            state -= Integer.reverseBytes(seed) ^ mix;
        }
        // Unsigned shift by the low five bits of seed; with the default seed that amount is 30, so
        // only acc's top two bits are folded into its bottom.
        int folded = acc ^ acc >>> (seed & 0x1f);
        int spread = mix + ((folded ^ first) - Integer.rotateLeft(folded, state & 0x1f));
        // Runs exactly twice (rounds 2, then 1); rounds also enters the subtraction branch's mask,
        // so the two passes differ even with equal state.
        do {
            int current = seed;
            if (spread + current <= 5) {
                folded += ((current | spread) ^ spread & 0x2fb) + (spread + folded);
            } else {
                state -= Integer.rotateLeft(spread, current & 0x1f) ^ ((state | rounds) ^ state & 0x3a2);
            }
        } while (--rounds > 0);
        // Rotates the combined value by 13 before adding spread; + is applied before the final ^
        // state.
        return Integer.rotateLeft(folded + (first + state ^ (folded ^ spread)), 13) + spread ^ state;
    }

    public int scramble(int value) {
        int state = seed ^ value;
        int mask = Integer.reverseBytes(state) ^ 0xb472c48;
        int mix = 0xb472c48 ^ (state + mask) * 927;
        int current = seed;
        int acc = (state ^ ((state + value) * 671 ^ (mix + mask) * 567)) + mix * current;
        // current * acc may overflow and wrap before the comparison, so the branch taken depends
        // on the wrapped product, not the true one.
        if (current * acc < value) {
            acc ^= mask ^ mix;
            mix ^= Integer.rotateLeft(mask, acc & 0x1f);
        } else {
            // mask - (mask - acc) reduces to acc, so this branch leaves mask equal to acc.
            mask -= mask - acc;
        }

        // Each pass overwrites mask from seed and acc alone, so only the last pass (next = 0)
        // matters and mask ends as seed * acc.
        for (int next = 3; next >= 0; next--) {
            int product = seed * acc;
            mask = product * next + product;
        }

        // (acc | acc) is acc; & binds tighter than ^, and + tighter than ^, which fixes how the
        // terms group.
        return ((acc | acc) ^ acc & 0x143) - (acc - mask) ^ Integer.rotateLeft(mix, 20) + mask;
    }

    /**
     * Output length equals the input length capped at 32, so an input of 40 bytes gives 32 output
     * bytes and null gives an empty array; state and mask carry over between bytes, so each output
     * byte depends on every earlier byte, key and seed.
     */
    public byte[] digestBytes(byte[] data, int key) {
        int state = key ^ seed;
        int mask = Integer.reverseBytes(state) ^ 0x0b472e13;

        int n = (data == null) ? 0 : Math.min(data.length, 32);

        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];

            int tmp;
            // The equality holds only for rare combinations of mask and state; on the common path
            // mask is also re-derived from the current byte.
            if ((mask + state) * 885 == state) {
                tmp = 189214227 + b;
            } else {
                tmp = state - (mask - b);
                mask = mask ^ (tmp * 189214227 + (seed + mask));
            }

            state = (tmp ^ seed + tmp) - ((mask ^ 0x0b472e13) - (mask >>> 19));
            // b is a signed byte, so bytes 0x80 and above are negative here and increase mask.
            mask -= b;

            // Three passes with step 2, 1 and 0; each folds state into mask once more.
            for (int step = 2; step >= 0; step--) {
                int t = mask ^ state - mask;
                mask = t + (t - step);
            }

            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(189214227, 12) + mask ^ state);
        }

        return out;
    }

    /**
     * Hashes at most the first 64 characters, so two strings that share those 64 characters hash
     * alike; a null or empty string returns a value that depends only on k and seed.
     */
    public int hashString(String s, int k) {
        int state = k ^ seed;
        int mask = Integer.bitCount(state) ^ 0x0b472b97;
        String str = (s == null) ? "" : s;
        int limit = Math.min(str.length(), 64);

        for (int i = 0; i < limit; i++) {
            // The character is xored into state before any mixing, so this is where the input text
            // enters the hash.
            state ^= str.charAt(i);
            mask = mask + state ^ (Integer.reverse(189213591) ^ 0x0b472b97);

            // Every pass recomputes mask from state alone, so after the loop mask is state * state
            // + 2 * state.
            for (int j = 0; j < 4; j++) {
                mask = state * state + (state + state);
            }

            // mask - mask makes tmp start at zero for each character.
            int tmp = mask - mask;
            int rounds = 2;
            // Traced from tmp = 0: with rounds 2, (0 | 2) ^ (0 & 0x2fa) is 2 and tmp becomes -2;
            // with rounds 1, (-2 | 1) ^ (-2 & 0x2fa) is -1 ^ 762 = -763 and tmp becomes 761, the
            // same for every character.
            do {
                mask += (seed | 0x0b472b97) ^ 0x11;
                tmp -= (tmp | rounds) ^ tmp & 0x02fa;
            } while (--rounds > 0);

            state = tmp ^ Integer.rotateRight(tmp, mask & 0x1f) - (189213591 - seed) ^ Integer.rotateLeft(state, 13);
        }

        return Integer.rotateLeft(189213591, 3) + mask ^ state;
    }

    /**
     * base both seeds the mixing and sets the list length: it is clamped to 0..64, so base -5
     * gives an empty list and base 100 gives 64 longs.
     */
    public List<Long> expandLongs(int base) {
        int current = base ^ seed;
        int temp = Integer.reverseBytes(current);
        temp ^= 0x0b472b81;
        int mix = 189213569;

        List<Long> result = new ArrayList<>();
        int count = Math.min(64, Math.max(0, base));

        for (int i = 0; i < count; i++) {
            // x counts down from count - 1 to 0 and feeds the lowest-set-bit term; when x is 0
            // that term contributes 0.
            int x = count - 1 - i;
            int carry = current - Integer.rotateLeft(current, current & 0x1f);
            int lowered = mix ^ Integer.lowestOneBit(x);
            int factor = seed;
            int step = lowered - (temp & 0x23c ^ (temp | factor));
            mix = step * factor + (step << (factor & 0x1f));
            temp = (step + carry) * 909 + ((carry | x) ^ carry & 0x326);

            // Compares a wrapped product with mix, so the branch depends on overflow as well as
            // sign.
            if (mix * temp <= mix) {
                temp = carry * carry;
                carry -= Integer.rotateRight(mix, factor & 0x1f);
            } else {
                mix += x ^ carry ^ (mix ^ temp);
            }

            // The low two bits of the wrapped product pick how current is rebuilt; each case
            // leaves current derived from carry.
            switch (mix * temp & 3) {
                case 0 -> current = carry + mix * temp;
                case 1 -> current = carry + (seed + carry);
                case 2 -> current = carry - (temp + carry);
                default -> current = Integer.rotateRight(carry, seed & 31) + (carry ^ Integer.bitCount(mix));
            }

            // Packs two ints into one long: the low 32 bits are mix read as unsigned, the high 32
            // bits are current ^ (temp + rotateLeft(mix, 3)).
            result.add(((long) mix & 0xffffffffL) | ((long) (current ^ temp + Integer.rotateLeft(mix, 3)) << 32));
        }

        return result;
    }

    /**
     * Builds a new HashMixer2 on every call and passes the input through its mixIntTwice before
     * applying this instance's seed.
     */
    public int mixWithExternal(int input) {
        int s = new HashMixer2().mixIntTwice(input);
        int v = seed ^ s;
        int x = Integer.reverseBytes(v) ^ 0x0b472d39;
        int y = x + ((189214009 + v) * 885 ^ 189214009 >>> (x & 0x1f));
        int z = 189214009 - (((v | s) ^ v & 0x153) + (y - y));
        int u = y ^ v + z;

        int w;
        // z - z is zero, so this test is z <= 0.
        if (z - z >= z) {
            w = v - ((z | v) ^ z & 0x5d);
            z ^= u >> (z & 0x1f);
        } else {
            int product = seed * z;
            w = Integer.bitCount(v) ^ z ^ product;
        }
        // Mixes in w shifted by s's low five bits and z shifted by w's low five bits; the second
        // shift is unsigned.
        int t = u - (w >> (s & 0x1f) ^ ((z | z) ^ z & 0x2b5)) + (z >>> (w & 0x1f));
        // Four passes that read seed each time; the test compares the wrapped sum w + seed with
        // the pass index.
        for (int i = 0; i < 4; i++) {
            int current = seed;
            if (w + current < i) {
                w += w + current + (current + t);
            } else {
                w -= Integer.rotateLeft(t, w & 0x1f);
            }
        }
        return Integer.rotateLeft(z, 7) + t ^ w;
    }

    /**
     * Reads at most the first 32 values but walks them from last to first; a 40-element array is
     * visited at indexes 31 down to 0, and buckets appear in the map in the order each is first
     * filled.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
        int current = seed;
        int reversed = Integer.reverse(current);
        int tag = 189213712;
        int key = reversed ^ 0x0b472c10;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < count; i++) {
            int val = values[count - 1 - i];

            for (int j = 0; j < 4; j++) {
                // Compares a wrapped difference with tag, so the branch depends on overflow as
                // well as on current's sign.
                if (tag - current > tag) {
                    tag ^= tag + tag;
                } else {
                    key = ((current | key) ^ current & 0x2d7) + (key + tag) * 813;
                }
            }

            int shifted = tag - ((tag | current) ^ tag & 0x303) ^ val;
            tag = shifted + Integer.rotateRight(shifted, shifted & 0x1f);
            key ^= key >>> (key & 0x1f);

            for (int m = 0; m < 3; m++) {
                if (((key | key) ^ key & 0x2b5) < 22) {
                    current = (current + current) * 375;
                } else {
                    current -= current ^ tag;
                }
            }

            // Clearing the sign bit keeps mod non-negative, so mod % 11 is always in 0..10.
            int mod = (Integer.rotateLeft(tag, 13) ^ current ^ key) & 0x7fffffff;
            int bucket = mod % 11;

            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Stores val ^ key rather than val, using key as it stands for this element.
            list.add(val ^ key);
        }

        return buckets;
    }

    /**
     * Sorts derived values, not the input: each element is first mixed with the running state and
     * its result is what gets ordered; the output has the same length as the input capped at 32.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int current = seed;
        int reversed = Integer.reverseBytes(current);
        int value = 189213650;
        int mix = reversed ^ 0x0b472bd2;
        int length = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];

        for (int i = 0; i < length; i++) {
            int input = values[i];

            // Three passes with j = 2, 1, 0; the test rotates current by its own low five bits.
            for (int j = 2; j >= 0; j--) {
                if (Integer.rotateRight(current, current & 0x1f) > 11) {
                    current ^= (mix | mix) ^ mix & 0x2a4;
                } else {
                    value = Integer.rotateRight(current, j & 0x1f) ^ ((seed | current) ^ current & 0xf7);
                }
            }

            value -= mix + value ^ mix - value;
            Integer.highestOneBit(seed);

            int rounds = 4;
            // Each pass overwrites current, so only the last pass (rounds 1) counts: current =
            // (value | 1) ^ (value & 0x258).
            do {
                current = (value | rounds) ^ value & 0x258;
            } while (--rounds > 0);

            // The input element enters the state only here, multiplied by 435 after adding value.
            int tmp = mix - (seed + value) + (input + value) * 435;
            mix = tmp - (value ^ tmp);

            out[i] = Integer.rotateLeft(value, 19) ^ current ^ mix;
        }

        // insertion sort: largest first when descending, smallest first otherwise
        for (int i = 1; i < length; i++) {
            int key = out[i];
            int j = i - 1;
            // Strict comparison keeps equal values in their original order; for example, ascending
            // on [3, 1, 2] shifts 3 right to give [1, 3, 2], then shifts 3 again to give [1, 2,
            // 3].
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * The multiplier sequence is built from seed and loop position only; the input values do not
     * feed the state, so equal positions get equal scale factors across calls.
     */
    public double[] scaleDoubles(double[] values) {
        int current = seed;
        int reversed = Integer.reverseBytes(current);
        int acc = 189213890;
        int mix = reversed ^ 0x0b472cc2;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);

            int e = mix ^ Integer.rotateLeft(current, current & 0x1f);
            current = Integer.rotateRight(e, current + (current + e) & 0x1f) + (acc + acc);
            acc = e - acc;

            for (int v = 0; v < 3; v++) {
                acc -= Integer.reverse(e) ^ current;
                current += acc + acc ^ (e + current) * 135;
            }

            if ((e + e) * 309 <= 9) {
                int f = e - e - (e >> (seed & 0x1f));
                mix = Integer.rotateLeft(acc, f & 0x1f) ^ acc - seed ^ f;
            } else {
                mix = e ^ current - current + (seed + acc);
            }

            // The numerator factor is in 1..128 because & 0x7f gives 0..127 before adding 1, and
            // the divisor is at least 1, so there is no division by zero; NaN inputs stay NaN and
            // zero stays zero.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 24) ^ current ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }

        return out;
    }

    /**
     * Emits one character per input character, at most 64, each in the range 32..95 (space through
     * underscore) because & 0x3f gives 0..63 before adding 32.
     */
    public String encodeString(String text) {
        int current = seed;
        int state = Integer.reverseBytes(current);
        state ^= 0x0b472b86;
        int mix = 189213574;
        String src = (text == null) ? "" : text;
        int maxLen = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int j = 0; j < maxLen; j++) {
            char c = src.charAt(j);

            // With wrapping arithmetic the mix terms cancel, so step starts as seed + current.
            int step = seed + mix - (mix - current);
            for (int i = 0; i < 3; i++) {
                // step + mix differs from step exactly when mix is not zero.
                if (step + mix != step) {
                    step = mix >> (seed & 0x1f);
                } else {
                    step ^= mix >> (mix & 0x1f);
                }
            }
            // Multiplies state by step for every character, so state builds up as a product across
            // the string.
            state *= step;

            // The character enters the state here through the final xor with c.
            mix ^= (Integer.bitCount(seed) ^ mix) - (mix - step) ^ c;
            current = step - (step - step ^ c + mix);

            for (int i = 0; i < 4; i++) {
                current += (mix + current) * 541 ^ ((seed | mix) ^ mix & 0x3a3);
            }

            sb.append((char) (((Integer.rotateLeft(mix, 2) + state ^ current) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Folds at most 32 longs into one long; with null or empty input the result depends only on
     * seed.
     */
    public long foldLongs(long[] data) {
        int current = seed;
        int mix = Integer.bitCount(current) ^ 0x0b472bb5;
        int acc = 189213621;

        int len = (data == null) ? 0 : Math.min(data.length, 32);

        for (int i = 0; i < len; i++) {
            long features = data[i];
            // Xors the high half of each long into its low half, so both halves affect the 32-bit
            // state.
            int low32 = (int) (features ^ features >>> 32);

            int sum = acc + ((current + low32) * 799 + ((current | acc) ^ current & 0x34b));
            int doubled = current + current;
            int t = sum ^ (doubled * 311 ^ (current ^ sum));
            // The low two bits choose how t or current is adjusted; a selector of 3 leaves both
            // unchanged.
            int selector = ((t | t) ^ t & 0x398) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            t += doubled * 699 - mix * low32;
                        }
                    } else {
                        current *= mix;
                    }
                } else {
                    t -= current;
                }
            } else {
                t -= mix ^ current;
            }

            mix = current * current;
            // Shift amounts come from the data's low five bits, so the element controls both
            // shifts below.
            int shift = low32 & 0x1f;
            int u = current ^ (mix + low32) * 133 + (t >> shift);
            acc = mix - u + (mix - low32);
            int shifted = mix << shift;
            current = Integer.rotateRight(u + ((acc ^ u) + (acc - u)), acc & 0x1f) ^ shifted;
        }

        // The high 32 bits come from rotateLeft(acc, 27) - mix ^ current, and the low 32 bits are
        // acc read as unsigned.
        return (long) (Integer.rotateLeft(acc, 27) - mix ^ current) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Each output depends on its own input and on every earlier input, since a, b and c carry over
     * between elements.
     */
    public int[] transformInts(int[] in) {
        int a = seed;
        int b = Integer.reverseBytes(a);
        b ^= 0x0b472c3b;
        int c = 189213755;

        int len = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int val = in[i];

            for (int j = 0; j < 4; j++) {
                b -= c + a ^ seed + c;
                c -= b ^ a;
            }

            // A new four-entry array is built for each element; its entries feed shift amounts and
            // products in the folding loop below.
            int[] delta = new int[4];
            a -= a * c - (seed ^ b);
            int rotated = Integer.rotateRight(b, c & 0x1f);
            int base = seed;
            int t = c ^ rotated - (c ^ base);

            c = t + val * t;
            delta[0] = base + c;
            delta[1] = c * b;
            delta[2] = a * b;
            // (a | a) is a, so this entry is a ^ (a & 0x25a).
            delta[3] = (a | a) ^ a & 0x25a;

            for (int k = 0; k < 4; k++) {
                c ^= Integer.rotateLeft(b, delta[k] & 0x1f) - delta[k] * a;
            }

            b ^= (c + a) * 111 - ((seed | c) ^ c & 0x264);
            out[i] = Integer.rotateLeft(c, 17) - b ^ a;
        }

        return out;
    }

    /**
     * Combines a mix of both arguments with the greatest common divisor of two positive longs
     * built from them.
     */
    public long chainLongPair(int p1, int p2) {
        int h = p1 ^ p2;
        h ^= seed;
        int r = Integer.reverse(h) ^ 0x0b472c1c;
        Integer.reverseBytes(h);
        Integer.reverse(r);
        int mixed = (0x0b472c1c ^ p1) + (189213724 + p1) * 595;
        int w = r - (189213724 - p1);

        for (int i = 0; i < 3; i++) {
            // Three passes; when reverseBytes(mixed) ^ mixed differs from w, mixed is xored with w
            // + p1, otherwise with a term built from mixed and the pass index.
            mixed ^= (Integer.reverseBytes(mixed) ^ mixed) != w ? w + p1
                    : ((mixed | mixed) ^ mixed & 0xb6) + (Integer.reverseBytes(i) ^ mixed);
        }

        int s = (Integer.reverse(w) ^ w) - (w ^ Integer.highestOneBit(mixed));

        // Widening to long before Math.abs makes Integer.MIN_VALUE give 2147483648 instead of
        // staying negative; adding 1 keeps it at least 1.
        long it = Math.abs((long) p1) + (mixed & 0xff) + 1L;
        // Adds 28 + 1 to p2's absolute value, so t is at least 29 and the loop below starts with
        // two positive numbers.
        long t = Math.abs((long) p2) + 28 + 1L;

        // Euclid's algorithm on the two derived values
        while (t != 0L) {
            // Example: it = 12, t = 30 gives (30, 12), then (12, 6), then (6, 0), so it ends as 6.
            long y = it;
            it = t;
            t = y % t;
        }

        // The int on the right is widened with sign extension before the xor, so a negative mix
        // flips all high 32 bits of the gcd.
        return it ^ (mixed ^ Integer.rotateLeft(189213724, 11) + s);
    }

    /**
     * Walks the first 64 characters from last to first, so the pieces hold reversed text: for
     * "abc" the characters are taken c, b, a, and joining all pieces gives the reverse of the
     * capped input.
     */
    public List<String> splitChunks(String s) {
        int mix = seed;
        int key = Integer.reverseBytes(mix);
        key ^= 0x0b472b2b;
        int acc = 189213483;

        String text = (s == null) ? "" : s;
        int len = Math.min(text.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < len; i++) {
            int code = text.charAt(len - 1 - i);

            // key below 23 is pushed up by a seeded term; otherwise mix is rebuilt from key.
            if (key < 23) {
                key += ((key | mix) ^ key & 0x18b) + (seed + mix) * 109;
            } else {
                mix = key - mix - (mix + key);
            }
            key *= acc;

            int tag = Integer.bitCount(acc + ((mix + key) * 353 + (Integer.reverseBytes(key) ^ key))) ^ mix;
            mix += Integer.rotateRight(key, code & 0x1f);
            acc = tag + (seed * tag + ((tag | mix) ^ tag & 0x3c1));

            // append returns the same builder, so this assignment keeps current unchanged as an
            // object.
            current = current.append((char) code);

            // A piece ends after this character when bit 2 of the mixed value is zero; because the
            // character is appended first, no piece is empty.
            if (((Integer.rotateLeft(acc, 19) - key ^ mix) & 4) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }

        // Keeps characters left after the last break as a final piece.
        if (current.length() > 0) {
            parts.add(current.toString());
        }

        return parts;
    }

    /**
     * Output length matches the input capped at 32; a, acc and mod evolve per byte, so each output
     * byte depends on all bytes before it.
     */
    public byte[] obfuscateBytes(byte[] input, int k) {
        int a = k ^ seed;
        int reversed = Integer.reverse(a);
        int acc = 189214267;
        int mod = reversed ^ 0x0b472e3b;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] result = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = input[i];
            int t = a ^ ((a | b) ^ a & 0x144) + Integer.rotateRight(mod, seed & 0x1f);

            for (int step = 0; step < 4; step++) {
                // Four passes that feed t through acc-weighted products and reverseBytes.
                int u = t - ((acc + t) * 319 + acc * t);
                t = u - (Integer.reverseBytes(u) ^ u ^ acc - seed);
            }

            a = t ^ (Integer.rotateLeft(mod, t & 0x1f) ^ mod + t);
            // mod ^ mod is zero, so this is acc ^ (acc - b) with b as a signed byte.
            acc = (acc ^ acc - b) - (mod ^ mod);

            result[i] = (byte) (Integer.rotateLeft(acc, 8) - mod ^ a);
        }

        return result;
    }

    /**
     * Scales each value by a factor in 1..128 divided by |secret| + 1, so the divisor is at least
     * 1 and zero inputs stay zero.
     */
    public double[] normalizeDoubles(double[] data) {
        int current = seed;
        int defaultVal = Integer.reverseBytes(current);
        int alt = 189213687;
        int secret = defaultVal ^ 0x0b472bf7;

        int size = (data == null) ? 0 : Math.min(data.length, 32);
        double[] result = new double[size];

        for (int idx = 0; idx < size; idx++) {
            // Only the low 32 bits of the double's bit pattern are used.
            int b = (int) Double.doubleToLongBits(data[idx]);

            // secret ^ (alt ^ secret) is alt, and the line after t reduces to alt = secret, so
            // both end holding the previous alt.
            secret ^= alt ^ secret;
            int t = alt - ((secret | current) ^ secret & 0x220 ^ (secret ^ current));
            current ^= current + current;
            alt = t + (secret - t);

            // The element's bits enter the state only on the first branch, through alt ^ b.
            if (secret >> (current & 0x1f) < alt) {
                alt = alt + secret ^ (alt ^ b);
            } else {
                alt -= seed * secret;
            }

            for (int odd = 0; odd < 3; odd++) {
                if ((Integer.reverse(odd) ^ current) > alt) {
                    alt = current - alt - alt * seed;
                } else {
                    current -= (Integer.reverseBytes(seed) ^ alt) - (alt << (alt & 0x1f));
                }
            }

            result[idx] = data[idx] * (((Integer.rotateLeft(alt, 21) ^ current ^ secret) & 0x7f) + 1.0)
                    / (Math.abs((double) secret) + 1.0);
        }

        return result;
    }

    /**
     * Each output is a running total: the accumulator starts at zero and each element subtracts a
     * packed long, wrapping on overflow, so output[0] is the negated first packed value.
     */
    public long[] accumulateLongs(int[] data) {
        int current = seed;
        int h = Integer.reverseBytes(current) ^ 0x0b472b69;
        int k = 189213545;

        int total = (data == null) ? 0 : Math.min(data.length, 32);
        long[] output = new long[total];
        long accumulator = 0L;

        for (int idx = 0; idx < total; idx++) {

            int element = data[idx];

            // The low two bits of reverseBytes(seed) ^ h pick one of four updates; case 2 adds k -
            // k, which is zero.
            switch ((Integer.reverseBytes(seed) ^ h) & 3) {
                case 0 -> current += current & 0x36d ^ (current | element) ^ ((h | h) ^ h & 0x356);
                case 1 -> current = (current + k) * 611;
                case 2 -> h += k - k;
                default -> current ^= seed * h;
            }

            k -= Integer.rotateRight(k, seed & 0x1f);
            current -= k ^ k;
            int t = (h + current) * 725 ^ (Integer.highestOneBit(h) ^ current);
            int u = t ^ current * t + (element + current);
            h = u ^ (seed + current) * 179 - (k >> (u & 0x1f));
            Integer.rotateRight(k, k & 0x1f);
            Integer.highestOneBit(current);

            for (int j = 0; j < 3; j++) {
                k -= (h + h) * 191;
            }

            // The packed long has rotateLeft(k, 3) - h ^ current in its high half and k as
            // unsigned in its low half.
            accumulator -= (long) (Integer.rotateLeft(k, 3) - h ^ current) << 32 ^ k & 0xffffffffL;
            output[idx] = accumulator;
        }

        return output;
    }

    /**
     * h is computed once from seed and never changes, so the only per-element inputs are the
     * element's low five bits and the carried g and current.
     */
    public int[] rotateInts(int[] input) {
        int current = seed;
        int h = Integer.bitCount(current) ^ 0x0b472bec;
        int g = 189213676;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int idx = input[i];
            Integer.reverseBytes(current);
            Integer.lowestOneBit(current);

            for (int j = 0; j < 2; j++) {
                current -= Integer.rotateLeft(g, seed & 0x1f) ^ current - h;
            }

            // current - current is zero, so t is current ^ rotateLeft(h, idx & 0x1f).
            int t = current ^ (Integer.rotateLeft(h, idx & 0x1f) ^ current - current);
            g ^= (t | h) ^ t & 0xa6;
            // Xoring t in twice cancels, so current is reset to bitCount(seed) for the next
            // element.
            current = t ^ (Integer.bitCount(seed) ^ t);

            out[i] = Integer.rotateLeft(g, 22) + h ^ current;
        }

        return out;
    }

    /**
     * Walks at most 64 characters from last to first, starting from startKey mixed with seed; null
     * or empty text returns a value from startKey and seed alone.
     */
    public int hashChars(String text, int startKey) {
        int k = (startKey ^ seed);
        int mask = Integer.reverse(k) ^ 0x0b472cb4;
        int accum = 189_213_876;

        String src = (text == null) ? "" : text;
        int maxChar = Math.min(src.length(), 64);

        for (int i = 0; i < maxChar; i++) {
            char c = src.charAt(maxChar - 1 - i);
            // The character's low five bits become the rotation amount used twice below.
            int shift = c & 0x1f;
            int t = accum + (Integer.rotateRight(mask, shift) - (accum + accum) * 847);
            Integer.rotateRight(mask, seed & 0x1f);

            for (int j = 0; j < 4; j++) {
                mask ^= Integer.lowestOneBit(t);
            }

            int u = t - (Integer.bitCount(seed) ^ t);
            mask += (seed ^ k) - (mask + u);
            int v = u ^ c;

            // Rotation right by the character's bits compared with k chooses whether k and v are
            // re-mixed.
            if (Integer.rotateRight(k, shift) <= k) {
                k -= (v + mask) * 521;
                v = Integer.rotateRight(v, seed & 0x1f) - (Integer.highestOneBit(v) ^ k);
            } else {
                mask += k ^ k;
            }

            // c * k brings the character into accum again, alongside v.
            accum = v ^ (c * k ^ ((v | mask) ^ v & 0x102));
        }

        return Integer.rotateLeft(accum, 28) ^ k ^ mask;
    }

    /**
     * Walks the first 64 characters in order and breaks after a character when bits 0 and 2 of the
     * mixed value are both zero; the final partial segment is kept.
     */
    public List<String> splitTokens(String raw) {
        int current = seed;
        int s = Integer.reverse(current);
        s ^= 0x0b472c67;
        int h = 189213799;

        String src = (raw == null) ? "" : raw;
        int total = Math.min(src.length(), 64);
        List<String> segments = new ArrayList<>();

        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < total; i++) {
            char c = src.charAt(i);

            int rounds = 3;
            // Three passes (rounds 3, 2, 1); rounds sets the rotation of s on the second branch.
            do {
                if (((h | current) ^ h & 0x78) < 21) {
                    current -= Integer.reverseBytes(s) ^ h;
                } else {
                    current += Integer.rotateLeft(s, rounds & 0x1f) - (s - seed);
                }
            } while (--rounds > 0);

            // The character's low five bits drive the shifts and rotations that follow.
            int shift = c & 0x1f;
            h += (current >> shift) + (h ^ current);
            s = h - c - Integer.rotateLeft(current, shift);
            int t = Integer.highestOneBit(current) ^ s;
            current = Integer.rotateRight(current, shift) ^ t;
            buf.append(c);

            if (((Integer.rotateLeft(h, 23) ^ current ^ s) & 5) == 0) {
                segments.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) {
            segments.add(buf.toString());
        }

        return segments;
    }

    /**
     * Counts at most 32 entries, under keys made of the trimmed word plus a hex suffix; null
     * entries count as the empty word.
     */
    public Map<String, Integer> countTokens(String[] w) {
        int current = seed;
        int h = 189213558;
        int r = Integer.bitCount(current) ^ 0x0b472b76;
        int maxWords = (w == null) ? 0 : Math.min(w.length, 32);

        Map<String, Integer> freq = new LinkedHashMap<>();

        for (int i = 0; i < maxWords; i++) {
            String word = w[i];
            if (word != null) {
                word.hashCode();
            }

            // The mixing state never reads the word, so the suffix sequence depends only on seed
            // and position; the same word at two positions can land under different keys.
            int t = (r | r) ^ r & 0x345;
            int base = seed;
            r ^= t ^ r - base;
            int u;
            if (current * current >= r) {
                u = h ^ (Integer.lowestOneBit(current) ^ h) + Integer.rotateLeft(r, current & 0x1f);
                current += r * u;
            } else {
                u = h & 0x136 ^ (h | base);
            }
            h = u - (Integer.rotateRight(r, r & 0x1f) ^ u - seed);
            current ^= (current + h) * 637 + (current - h);

            // & 0x1f gives 0..31, so the suffix is one or two hex digits, "0" through "1f".
            String key = (word == null ? "" : word.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 28) + r ^ current) & 0x1f);
            Integer old = freq.get(key);
            // A repeated key increments its count; LinkedHashMap keeps keys in order of first
            // appearance.
            freq.put(key, (old == null) ? 1 : old + 1);
        }

        return freq;
    }

    /**
     * Builds four derived ints from the two arguments, folds them into spread, then runs four
     * seeded rounds over acc.
     */
    public int mixQuad(int m1, int m2) {
        int[] values = new int[4];
        int h = m2 ^ m1 ^ seed;
        Integer.bitCount(h);
        int highest = Integer.highestOneBit(m1);
        int acc = 189213539;
        int base = (highest ^ 0x0b472b63) + (189213539 - h);
        int mix = (h + base) * 971 - (Integer.bitCount(seed) ^ 0x0b472b63);
        int spread = base - (mix + mix);

        values[0] = (spread + mix) * 633;
        values[1] = Integer.rotateRight(spread, m1 & 0x1f);
        values[2] = (189213539 + mix) * 63;
        values[3] = Integer.rotateRight(spread, mix & 0x1f);

        for (int i = 0; i < 4; i++) {
            // Each pass xors spread with a term from its lowest set bit, mix and one reversed
            // entry.
            spread ^= (Integer.lowestOneBit(spread) ^ mix) + (Integer.reverse(values[i]) ^ spread);
        }

        for (int i = 0; i < 4; i++) {
            int current = seed;
            int product = acc * current;
            acc = product - (Integer.rotateRight(spread, current & 0x1f) ^ product + spread);
        }

        return Integer.rotateLeft(acc, 4) + spread ^ mix;
    }

    public int mixTwo(int p1, int p2) {
        int m = p1 ^ p2 ^ seed;

        int rev = Integer.reverse(m) ^ 0x0b472aa7;
        int acc = 189213351;
        // Depends only on seed, so the same switch case runs for every call on one instance.
        int pick3 = Integer.rotateRight(189213351, seed & 0x1f) & 0b11;

        switch (pick3) {
            case 0 -> m -= 189213351 - m;
            case 1 -> acc = 0x0b472aa7 ^ -150667594 + ((seed | m) ^ m & 0x94);
            default -> rev -= 189213351 - m ^ (rev ^ m);
        }

        int t = acc ^ m + acc - (Integer.lowestOneBit(rev) ^ acc);
        // rev is shifted arithmetically by its own low five bits before xor with m.
        int u = m ^ rev >> (rev & 0x1f);
        int v = t + (seed ^ t);

        return u ^ (Integer.lowestOneBit(rev) ^ rev ^ ((u | u) ^ u & 0x25)) ^ Integer.rotateLeft(v, 21) - rev;
    }

    /**
     * One output character per input character, at most 64, each in 32..95.
     */
    public String encodeChars(String input) {
        int current = seed;
        int a = Integer.reverse(current);
        a ^= 0x0b472d1b;
        int b = 189213979;

        String str = (input == null) ? "" : input;
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);

            int x = b ^ current - ch;
            current ^= (a | x) ^ a & 0x322;
            a = (current + a) * 721 - (a + seed);

            for (int j = 0; j < 4; j++) {
                // Four passes mixing a rotated x and a shifted current into a; a = y - y * y
                // squares the intermediate.
                int y = a ^ Integer.rotateRight(x, seed & 0x1f) - (current << (current & 0x1f));
                a = y - y * y;
            }

            int t = (current >>> (x & 0x1f)) + (seed + a) * 195;
            b = t + (Integer.reverse(current) ^ t);

            // The low two bits of b rotated by current's bits choose one of the adjustments below.
            int selector = Integer.rotateLeft(b, current & 0x1f) & 3;
            if (selector != 0) {
                if (selector == 1) {
                    a = b - ch;
                } else if (selector == 2) {
                    current ^= Integer.rotateLeft(b, ch & 0x1f) ^ a + current;
                } else if (selector != 3) {
                    b = a >> (seed & 0x1f);
                } else {
                    b -= a - ch - ((current | current) ^ current & 0x39c);
                }
            } else {
                b -= Integer.reverse(ch) ^ current;
            }

            sb.append((char) (((Integer.rotateLeft(b, 4) + a ^ current) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * tmp, u and current carry over, so each output depends on its element and all earlier ones.
     */
    public int[] shiftInts(int[] arr) {
        int current = seed;
        int tmp = Integer.reverseBytes(current);
        tmp ^= 0x0b472be5;
        int u = 189213669;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int val = arr[i];

            for (int j = 0; j < 3; j++) {
                // u + u differs from u exactly when u is not zero.
                if (u + u != u) current += (current | u) ^ current & 0x13d;
                else tmp += seed;
            }

            // The terms group as (tmp + ...) ^ (current - current) ^ val; the middle term is zero,
            // so the element is xored in.
            tmp = tmp + ((u + tmp) * 953 - Integer.rotateRight(u, tmp & 0x1f)) ^ current - current ^ val;
            u += tmp * u;

            out[i] = Integer.rotateLeft(u, 27) + tmp ^ current;
        }

        return out;
    }

    /**
     * Walks the first 64 characters from last to first, like splitChunks, and breaks when the low
     * two bits of the mixed value are zero; pieces therefore hold reversed text.
     */
    public List<String> splitLines(String s) {
        int current = seed;
        int t = Integer.bitCount(current);
        t ^= 0x0b472abb;
        int v = 189213371;

        String content = (s == null) ? "" : s;
        int n = Math.min(content.length(), 64);

        List<String> output = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = content.charAt(n - 1 - i);

            int x = v ^ v - c;
            int shift = c & 0x1f;
            v = x - ((t ^ x) - (x >>> shift));
            current += (v >>> shift) + (current ^ c);

            // - binds tighter than &, so this is (current - c) & 3.
            int selector = current - c & 3;
            if (selector != 0) {
                current -= selector != 1 ? Integer.reverseBytes(c) ^ current : (t << (seed & 0x1f)) + v * v;
            } else {
                v -= v - v - Integer.rotateLeft(current, current & 0x1f);
            }

            for (int z = 0; z < 3; z++) {
                // The equality holds only for rare values; the usual path multiplies and adds into
                // v.
                if ((t + v) * 199 == v) {
                    current ^= v - seed;
                } else {
                    v += (current + v) * 913;
                }
            }

            t = v - c - (t & 0x3b5 ^ (t | c));

            buf.append(c);

            if (((Integer.rotateLeft(v, 31) + t ^ current) & 3) == 0) {
                output.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) {
            output.add(buf.toString());
        }

        return output;
    }

    /**
     * Three state values carry between elements; val enters only through val * base.
     */
    public int[] rotateIntsAlt(int[] in) {
        int current = seed;
        int base = Integer.reverse(current);
        base ^= 0x0b472afc;
        int q = 189213436;

        int total = (in == null) ? 0 : Math.min(in.length, 32);
        int[] result = new int[total];

        for (int i = 0; i < total; i++) {
            int val = in[i];

            for (int j = 0; j < 3; j++) {
                // (seed + q) * 181 may wrap, so the branch depends on overflow as well as
                // magnitude.
                if ((seed + q) * 181 >= base) {
                    q ^= Integer.lowestOneBit(base) ^ base;
                } else {
                    base = Integer.rotateLeft(current, base & 0x1f) ^ current - base;
                }
            }

            int shift = current & 0x1f;
            int t = base - ((base >>> shift) + (current - seed));
            base = t ^ (current >> shift) + (t + t) * 897;
            int u = current ^ (val * base ^ (q + current) * 183);
            current = u + (u + u) * 157;

            result[i] = Integer.rotateLeft(q, 10) + base ^ current;
        }

        return result;
    }

    /**
     * Returns an empty map for a null source and treats a null tag as empty; null keys and values
     * become "null" through String.valueOf.
     */
    public Map<String, String> prefixKeys(Map<String, String> src, String tag) {
        int current = seed;
        int q = Integer.reverse(current) ^ 0x0b472e16;
        int h = 189214230;

        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        if (tag == null) tag = "";

        // State evolves in the source's iteration order, so the same entries in a different order
        // can get different suffixes.
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();

            for (int a = 0; a < 3; a++) {
                h = h + hash + (current + seed);
                // Each pass overwrites current with q shifted by its own low five bits.
                current = q << (q & 0x1f);
            }

            int t = current - (Integer.bitCount(q) ^ h ^ (Integer.lowestOneBit(q) ^ h));
            int u = (Integer.reverseBytes(hash) ^ h) + (t ^ Integer.highestOneBit(t));
            current = (Integer.bitCount(hash) ^ q) + u;

            int rounds = 2;
            do {
                if (h - rounds <= current) {
                    q += Integer.rotateRight(h, seed & 0x1f);
                } else {
                    h ^= current - h - Integer.rotateRight(q, current & 0x1f);
                }
            } while (--rounds > 0);

            int v = h ^ current >> (q & 0x1f);
            h = v + (q + current + (v + v));

            // New keys are tag + key + hex suffix; if two entries produce the same new key, put
            // keeps the later value.
            out.put(tag + k + Integer.toHexString(Integer.rotateLeft(h, 13) ^ current ^ q),
                    String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Walks the first 64 characters from last to first and emits one character in 32..95 per input
     * character.
     */
    public String encodeText(String txt) {
        int current = seed;
        int mask = 0x0b472c3a ^ Integer.bitCount(current);
        String content = (txt == null) ? "" : txt;
        int n = Math.min(content.length(), 64);

        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = content.charAt(n - 1 - i);

            // Adds the same term four times, since current does not change inside the loop.
            for (int t = 0; t < 4; t++) {
                mask += (current | current) ^ current & 0x26d;
            }

            int x = (current + current) * 587 ^ Integer.rotateRight(current, current & 0x1f);
            int base = seed;
            int y = current - (x + base) * 373;
            current = y ^ (y + ch) * 431 - Integer.rotateLeft(mask, base & 0x1f);

            // The branch compares doubled x with the character code; when they differ, current is
            // rebuilt from x and mask.
            if (x + x == ch) {
                x = x + ((current | x) ^ current & 0x273) + (ch ^ mask ^ (mask ^ current));
            } else {
                current = (x + mask) * 773 + (current ^ seed);
            }

            out.append((char) (((Integer.rotateLeft(x, 11) ^ current ^ mask) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Walks the first 64 characters in order and ends a segment after a character when bits 1 and
     * 2 of the mixed value are both zero.
     */
    public List<String> splitSegments(String s) {
        int current = seed;
        int k = Integer.reverseBytes(current);
        k ^= 0x0b472e4a;
        int acc = 189214282;

        String input = (s == null) ? "" : s;
        int maxc = Math.min(input.length(), 64);

        List<String> res = new ArrayList<>();
        StringBuilder word = new StringBuilder();

        for (int i = 0; i < maxc; i++) {
            char ch = input.charAt(i);

            int base = seed;
            int x = current ^ k - base - k * acc;
            k -= base ^ acc ^ k - k;

            // The low two bits of (x + x) * 683 choose how x or acc is adjusted.
            int selector = (x + x) * 683 & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            acc = acc - k + (x ^ k);
                        } else {
                            x = (acc + k) * 689;
                        }
                    } else {
                        int shift = x & 0x1f;
                        acc += Integer.rotateRight(x, shift) ^ x >>> shift;
                    }
                } else {
                    acc -= acc * x + (x + acc);
                }
            } else {
                x = (acc + k) * 557 ^ k - k;
            }

            int y = x ^ x - ch;
            // The character enters acc here and current on the next line, so both breaking state
            // values depend on the text.
            acc -= (acc + ch) * 413;
            current = y - (y + ch) * 705;

            word.append(ch);

            if (((Integer.rotateLeft(acc, 19) ^ current ^ k) & 6) == 0) {
                res.add(word.toString());
                word = new StringBuilder();
            }

        }

        if (word.length() > 0) res.add(word.toString());
        return res;
    }

    /**
     * Scales each value by a factor in 1..128 divided by |t| + 1; the divisor is at least 1.
     */
    public double[] weightDoubles(double[] values) {
        int current = seed;
        int t = Integer.bitCount(current);
        t ^= 0x0b472b0c;
        int v = 189213452;

        int total = (values == null) ? 0 : Math.min(values.length, 32);
        double[] result = new double[total];

        for (int idx = 0; idx < total; idx++) {
            // Only the low 32 bits of the double's bit pattern drive the state.
            int w = (int) Double.doubleToLongBits(values[idx]);

            int k = current ^ current - t;
            for (int i = 0; i < 4; i++) {
                // Four passes; the test reads t and v, so once v changes on the second branch
                // later passes can switch branch.
                if (((t | v) ^ t & 0x298) <= v) {
                    k = k * w + (k + t);
                } else {
                    v ^= (seed + k) * 627 + (k + t);
                }
            }

            int y = k ^ Integer.rotateRight(k, w & 0x1f) - (t ^ w);
            int base = seed;
            current = y + ((v << (base & 0x1f)) + ((base | v) ^ v & 0x52));
            t += t + w ^ (Integer.reverseBytes(w) ^ t);
            v ^= (w | current) ^ current & 0x121;

            result[idx] = values[idx] * (((Integer.rotateLeft(v, 20) + t ^ current) & 0x7f) + 1.0)
                    / (Math.abs((double) t) + 1.0);
        }

        return result;
    }

    /**
     * Folds at most 16 rows and 16 columns per row in row-major order; null rows are skipped and
     * each row uses its own length, so ragged grids work.
     */
    public long foldMatrix(int[][] grid) {
        int current = seed;
        int h = Integer.reverse(current);
        h ^= 0x0b472dd5;
        int g = 189214165;

        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] line = grid[r];
            if (line == null) continue;

            int cols = Math.min(line.length, 16);
            for (int c = 0; c < cols; c++) {
                int sample = grid[r][c];

                int t = g + (((g | current) ^ g & 0x289) - Integer.rotateLeft(g, sample & 0x1f));
                Integer.rotateRight(h, t & 0x1f);
                // Three rotations by the same amount, since current is unchanged inside this loop.
                for (int k = 0; k < 3; k++) {
                    t = Integer.rotateLeft(t, current & 0x1f);
                }

                for (int k = 0; k < 4; k++) {
                    int base = seed;
                    t += h - base;
                    current ^= (Integer.lowestOneBit(base) ^ t) + (h - current);
                }

                int base = seed;
                int u = t - t * base;
                g = u ^ (base + u) * 673 + (sample + current);
            }
        }

        // High 32 bits from rotateLeft(g, 25) + h ^ current, low 32 bits from g as unsigned.
        return (long) (Integer.rotateLeft(g, 25) + h ^ current) << 32 ^ g & 0xffffffffL;
    }

    /**
     * Walks the first 64 characters in order and ends a group when bit 1 of the mixed value is
     * zero; the builder is cleared and reused after each group.
     */
    public String[] tokenizeArray(String line) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x0b472bd9;
        int z = 189213657;

        String source = (line == null) ? "" : line;
        int L = Math.min(source.length(), 64);

        List<String> groups = new ArrayList<>();
        StringBuilder word = new StringBuilder();

        for (int k = 0; k < L; k++) {
            char ch = source.charAt(k);

            int u = y + (Integer.bitCount(x) ^ x);
            int v = Integer.rotateLeft(x, ch & 0x1f) ^ (seed ^ z);
            Integer.bitCount(u);

            for (int t = 0; t < 4; t++) {
                z -= u * v + (seed + z) * 841;
            }

            // u - u is zero, so this is v + (0 ^ (v + z) * 585).
            x = v + (u - u ^ (v + z) * 585);
            y = u ^ ((x + ch) * 849 ^ (Integer.reverse(seed) ^ u));
            z = z ^ x ^ (seed ^ x);

            word.append(ch);

            if (((Integer.rotateLeft(z, 27) + y ^ x) & 2) == 0) {
                groups.add(word.toString());
                word.setLength(0);
            }
        }

        if (word.length() > 0) groups.add(word.toString());
        return groups.toArray(new String[0]);
    }

    /**
     * Returns the last index whose mixed value equals t, or -1 if none match or the array is null
     * or empty; matching continues past a hit, so later matches replace earlier ones.
     */
    public int indexOfMix(int[] vec, int t) {
        int s = seed ^ t;
        int w = 0x0b472c9b ^ Integer.reverse(s);

        int size = (vec == null) ? 0 : Math.min(vec.length, 32);
        int resultIdx = -1;

        for (int i = 0; i < size; i++) {
            int value = vec[i];

            for (int r = 0; r < 4; r++) {
                // Four doublings multiply s by 16 per element with wraparound, so after eight
                // elements all bits have been shifted out and s stays zero.
                s += s;
            }

            w -= (w | w) ^ w & 0x285 ^ (Integer.highestOneBit(s) ^ s);

            int u = w << (seed & 0x1f) ^ w - s;

            for (int m = 0; m < 3; m++) {
                int g = (u | m) ^ u & 0x39c;
                // g compares the mixed u against 15 to choose between folding in the element and
                // shifting u by w.
                if (g > 15) {
                    u = w + value + (s ^ w);
                } else {
                    u = w - seed - (u >> (w & 0x1f));
                }
            }

            int collected = Integer.rotateLeft(u, 3) + w ^ s;
            if (collected == t) {
                resultIdx = i;
            }
        }

        return resultIdx;
    }

    /**
     * Walks the first 64 characters in order; only acc carries state between characters, while
     * current and mask keep their starting values.
     */
    public List<String> splitGroups(String text) {
        int current = seed;
        int mask = Integer.bitCount(current);
        mask ^= 0x0b472c13;
        int acc = 189213715;

        String data = (text == null) ? "" : text;
        int maxLen = Math.min(data.length(), 64);

        List<String> output = new ArrayList<>();
        StringBuilder frag = new StringBuilder();

        for (int i = 0; i < maxLen; i++) {
            char ch = data.charAt(i);
            int x = acc ^ ((mask | mask) ^ mask & 0x15d);
            int y = x ^ (((x | mask) ^ x & 0x3ab) >= 23
                    ? seed ^ mask
                    : Integer.rotateLeft(x, current & 0x1f) ^ current * mask)
                    ^ Integer.rotateLeft(current, mask & 0x1f);
            int z = y - ((y | ch) ^ y & 0x3d5);
            acc = z ^ (mask ^ ch ^ mask - z);

            frag.append(ch);

            // A group ends after this character when the low two bits of the mixed value are zero.
            if (((Integer.rotateLeft(acc, 30) + mask ^ current) & 3) == 0) {
                output.add(frag.toString());
                frag = new StringBuilder();
            }
        }

        if (frag.length() > 0) {
            output.add(frag.toString());
        }

        return output;
    }

    /**
     * Mixes one int through a reversed copy, three folding rounds and a choice of four final
     * adjustments.
     */
    public int finalizeMix(int base) {
        int m = seed ^ base;
        int rev = Integer.reverse(m) ^ 0x0b472aa4;
        int kk = 189213348 + (m + rev ^ (m + 189213348) * 623);

        // Three passes with step 2, 1, 0; kk ^ kk is zero, so the last term adds nothing.
        for (int step = 2; step >= 0; step--) {
            rev = rev - (kk + base) * 673 ^ ((kk | step) ^ kk & 0xd0) - (kk ^ kk);
        }

        int x = rev - (m + rev) * 937;
        int current = seed;
        int y = m ^ (m + current ^ (kk ^ x));

        // + binds tighter than &, so this is (x + y) & 3.
        int pick = x + y & 0b11;
        if (pick != 0) {
            if (pick != 1) {
                if (pick != 2) {
                    if (pick != 3) {
                        kk += kk + kk ^ y << (kk & 0x1f);
                    } else {
                        y ^= (y >>> (current & 0x1f)) + (x >> (base & 0x1f));
                    }
                } else {
                    x ^= kk - current ^ (Integer.highestOneBit(y) ^ x);
                }
            } else {
                x -= Integer.lowestOneBit(kk) ^ kk;
            }
        } else {
            y ^= base + y;
        }

        return Integer.rotateLeft(kk, 13) - x ^ y;
    }

    /**
     * Folds at most 32 longs, xoring each long's high half into its low half first; null or empty
     * input returns a value from seed alone.
     */
    public long foldLongsAlt(long[] data) {
        int current = seed;
        int s = Integer.reverse(current);
        s ^= 0x0b472dfa;
        int t = 189214202;

        int maxIdx = (data == null) ? 0 : Math.min(data.length, 32);

        for (int k = 0; k < maxIdx; k++) {
            long value = data[k];
            int high = (int) (value ^ value >>> 32);

            // The low two bits of t - seed choose the update; case 0 adds zero to current.
            int branch = (t - seed) & 0b11;
            switch (branch) {
                case 0 -> current += current - current;
                case 1 -> t -= Integer.reverse(seed) ^ current;
                default -> t += s & 0x34 ^ (s | current);
            }

            int localMask = (current | t) ^ current & 0x229 ^ t - current;
            // Each pass recomputes localMask from current alone, so it ends as
            // reverseBytes(current) ^ current and the expression above is replaced.
            for (int m = 0; m < 4; m++) {
                localMask = Integer.reverseBytes(current) ^ current;
            }

            int px = localMask ^ (t - high ^ t * t);
            int py = px ^ Integer.rotateLeft(px, seed & 0x1f);
            s += py - (current - py + py * current);
        }

        // High 32 bits from rotateLeft(t, 10) - s ^ current, low 32 bits from t as unsigned.
        return (long) (Integer.rotateLeft(t, 10) - s ^ current) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Each output depends on its element through idx and on current, which carries over between
     * elements.
     */
    public int[] spreadInts(int[] vec) {
        int current = seed;
        Integer.reverseBytes(current);

        int sz = (vec == null) ? 0 : Math.min(vec.length, 32);
        int[] output = new int[sz];

        for (int i = 0; i < sz; i++) {
            int idx = vec[i];

            int base = seed;
            int t = current + base ^ current >> (base & 0x1f);
            if ((base | 0x0b472cab) != current) {
                int u = t >> (t & 0x1f) ^ 0x80a53a39 ^ t;
                t = Integer.rotateLeft(u, current & 0x1f) ^ u;
            } else {
                current ^= current * current + (189213867 + t);
            }
            current += 0x0b472cab ^ current;

            // The low two bits of seed ^ t choose whether t or current absorbs the element.
            int selector = (seed ^ t) & 3;
            if (selector != 0) {
                t += selector != 1 ? 189213867 - idx ^ current + t : Integer.lowestOneBit(t) ^ 0x0b472cab;
            } else {
                current -= idx - 1947441436;
            }

            output[i] = Integer.rotateLeft(189213867, 8) ^ current ^ t;
        }

        return output;
    }

    /**
     * Combines a mix of both arguments with the greatest common divisor of two positive longs
     * built from them.
     */
    public long gcdLong(int a, int b) {
        int p = a ^ b;
        p ^= seed;
        int r = Integer.reverseBytes(p);
        r ^= 0x0b472d34;
        int s = 189214004 - (r >>> (seed & 0x1f));

        for (int m = 0; m < 2; m++) {
            r = r ^ p ^ r - p;
            p += Integer.rotateLeft(r, s & 0x1f);
        }

        int mix = s ^ (Integer.lowestOneBit(seed) ^ r);

        for (int i = 0; i < 4; i++) {
            p ^= seed + r;
        }

        int current = seed;
        int u = (p & 0x2e7 ^ (p | current)) + mix * mix;
        int v = mix + (current + mix);

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive; adding a byte of u
        // and 1 keeps x at least 1.
        long x = Math.abs((long) a) + (u & 0xff) + 1L;
        long y = Math.abs((long) b) + (v & 0xff) + 1L;

        // Euclid's algorithm on the two derived values
        while (y != 0) {
            long res = x;
            x = y;
            // Example: x = 9, y = 6 gives (6, 3), then (3, 0), so x ends as 3.
            y = res % x;
        }

        // The int on the right is sign-extended to long before the xor, so a negative value flips
        // the high 32 bits.
        return x ^ (u ^ Integer.rotateLeft(v, 1) - r);
    }

    /**
     * Same contract as prefixKeys: empty map for null input, null prefix treated as empty, suffix
     * from a state that evolves in entry order.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> dict, String pfx) {
        int current = seed;
        int k = Integer.reverse(current);
        k ^= 0x0b472db5;
        int acc = 189214133;

        Map<String, String> result = new LinkedHashMap<>();
        if (dict == null) return result;
        if (pfx == null) pfx = "";

        for (Map.Entry<String, String> entry : dict.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int js = key.hashCode();

            // The wrapped difference acc - seed is compared with acc, so the branch depends on
            // seed's sign and on overflow.
            if (acc - seed < acc)
                acc = acc + (Integer.reverseBytes(js) ^ acc ^ current - k) ^ (Integer.bitCount(seed) ^ k);
            else
                k ^= Integer.reverseBytes(k) ^ current;

            acc ^= ((seed | acc) ^ acc & 0x302) + (Integer.reverse(k) ^ current);

            int x = current ^ k + k;
            // Two passes; x + x may wrap, so the test against 28 depends on overflow.
            for (int i = 0; i < 2; i++) {
                if (x + x > 28) {
                    x ^= acc << (acc & 0x1f);
                } else {
                    k -= x * acc ^ (x + acc) * 937;
                }
            }

            int y = k - k * k;
            current = x + (x * y - (acc ^ x));
            k = y ^ (current >>> (seed & 0x1f)) + current * current;

            result.put(pfx + key + Integer.toHexString(Integer.rotateLeft(acc, 15) + k ^ current),
                    String.valueOf(entry.getValue()));
        }

        return result;
    }

    /**
     * Keys come out in ascending order 0..6 because TreeMap sorts them and the non-negative mixed
     * value is taken % 7.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] values) {
        int current = seed;
        int mix = Integer.bitCount(current) ^ 0x0b472bb8;
        int acc = 189213624;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < count; i++) {
            int val = values[i];

            // current is rebuilt from acc and mix for every element, so its earlier value does not
            // carry forward.
            current = (acc + mix) * 599;

            int rotated = Integer.rotateRight(current, current & 0x1f);
            int base = seed;
            mix = (rotated ^ (current + base) * 411) - (acc + val) * 753;
            int t = current - (((mix | val) ^ mix & 0x195) - (Integer.bitCount(base) ^ acc));
            current = t + ((t ^ val) + (acc - acc));
            acc = (mix + current) * 345 - (acc ^ current);

            int bucket = ((Integer.rotateLeft(acc, 19) ^ current ^ mix) & 0x7fffffff) % 7;

            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Stores val ^ mix, with mix as updated for this element.
            list.add(val ^ mix);
        }

        return buckets;
    }

    /**
     * Walks the first 64 characters from last to first and emits one character in 32..95 per input
     * character.
     */
    public String encodeReversed(String s) {
        int current = seed;
        int mix = Integer.reverse(current) ^ 0x0b472cd7;
        int acc = 189213911;

        String text = (s == null) ? "" : s;
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // The current character is compared with mix - current to pick which state value is
            // updated.
            if (mix - current <= text.charAt(len - 1 - i)) {
                acc = Integer.rotateRight(current, seed & 0x1f);
            } else {
                current ^= mix + current;
            }
            Integer.reverseBytes(seed);
            mix = acc * current ^ current * current ^ text.charAt(len - 1 - i);
            // The sum is shifted left by seed's low five bits; with the default seed that is 30,
            // so only the sum's two low bits survive, in the top two positions.
            acc = acc + (mix >>> (current & 0x1f) ^ acc - current) << (seed & 0x1f);

            for (int step = 1; step >= 0; step--) {
                if (current >> (current & 0x1f) != current) {
                    current += (mix >>> (acc & 0x1f)) - ((acc | acc) ^ acc & 0x266);
                } else {
                    current ^= mix + step;
                }
            }

            sb.append((char) (((Integer.rotateLeft(acc, 14) - mix ^ current) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Output length matches the input capped at 32; state, acc and mask carry over, so each output
     * byte depends on all earlier bytes.
     */
    public byte[] scrambleBytes(byte[] buffer, int key) {
        int state = key ^ seed;
        int mask = Integer.reverseBytes(state) ^ 0x0b472e03;
        int acc = 189214211;

        int byteCount = (buffer == null) ? 0 : Math.min(buffer.length, 32);

        byte[] output = new byte[byteCount];

        for (int ptr = 0; ptr < byteCount; ptr++) {
            byte curByte = buffer[ptr];

            int modSn = acc + (acc * state - (state - mask));
            for (int g = 0; g < 3; g++) {
                if ((modSn ^ modSn) < 7) {
                    state -= seed * state - (Integer.highestOneBit(mask) ^ modSn);
                } else {
                    state ^= mask << (g & 0x1f);
                }
            }

            // Four values derived from modSn and mask; only the last one includes the current
            // byte.
            int[] parts = {
                    Integer.reverseBytes(modSn) ^ modSn,
                    Integer.lowestOneBit(mask) ^ modSn,
                    Integer.bitCount(mask) ^ mask,
                    modSn ^ curByte
            };
            for (int g = 0; g < 4; g++) {
                modSn += modSn - mask - (parts[g] ^ modSn);
            }

            acc = modSn - (modSn >> (state & 0x1f));
            // curByte is signed, so bytes 0x80 and above give a negative product.
            int product = curByte * mask;
            state = product * acc + product;

            output[ptr] = (byte) (Integer.rotateLeft(acc, 22) ^ state ^ mask);
        }

        return output;
    }

    /**
     * Mixes one int through a seeded start, two rounds, and one of four adjustments chosen by the
     * low two bits of a product.
     */
    public int mixSingle(int value) {
        int key = seed ^ value;

        int mix = key + ((Integer.bitCount(key) ^ 0x0b472c1a) + 189213722) * 65;
        int low = mix >>> (seed & 0x1f);
        int shift = value & 0x1f;
        int tag = low ^ 189213722 >> shift;

        // Two passes (depth 2, then 1); mix * depth may wrap before the comparison.
        int depth = 2;
        do {
            if (mix * depth > 12) {
                Integer.rotateLeft(mix, shift);
            } else {
                mix -= (tag + depth) * 269;
            }
        } while (--depth > 0);

        int product = mix * tag + (mix - mix);
        int selector = ((product | product) ^ product & 0x1bb) & 3;
        if (selector != 0) {
            if (selector != 1) {
                if (selector != 2) {
                    if (selector != 3) {
                        mix -= (value + product) * 31 + (tag ^ tag);
                    } else {
                        tag = (tag + seed) * 485;
                    }
                } else {
                    tag = (tag ^ Integer.reverse(seed)) + (tag << shift);
                }
            } else {
                tag -= (tag + product) * 563;
            }
        } else {
            tag ^= mix - product + (product ^ tag);
        }

        int total = mix + (mix - product);
        return Integer.rotateLeft(tag - (total - total), 23) ^ total ^ product;
    }

    /**
     * Reads at most the first 32 elements from last to first and puts each into one of ten buckets
     * (0..9), storing x ^ rem with rem as updated for that element.
     */
    public Map<Integer, List<Integer>> bucketByRemainder(int[] arr) {
        int current = seed;
        int rem = Integer.reverseBytes(current) ^ 0x0b472bde;
        int acc = 189213662;

        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            int x = arr[n - 1 - i];

            int t = current - (current + acc) * 343;
            int shift = t & 0x1f;
            int u = Integer.rotateLeft(t, shift) + (acc - x);
            acc = (seed + rem) * 189 ^ (Integer.highestOneBit(rem) ^ u) ^ u;
            rem -= (Integer.lowestOneBit(seed) ^ t) - (t + t);

            // The low two bits of reverse(rem) ^ acc choose which of t, rem or acc is adjusted.
            int selector = (Integer.reverse(rem) ^ acc) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            acc -= Integer.rotateLeft(t, x & 0x1f) ^ seed + rem;
                        } else {
                            rem += Integer.rotateLeft(t, rem & 0x1f);
                        }
                    } else {
                        t = Integer.lowestOneBit(t) ^ acc ^ ((acc | x) ^ acc & 0x36a);
                    }
                } else {
                    t = Integer.rotateLeft(t, shift) - (t >> (seed & 0x1f));
                }
            } else {
                acc += t ^ t;
            }

            current = t - (t * rem + (t + x) * 93);
            // Clearing the sign bit keeps the remainder in 0..9.
            int bucketIndex = ((Integer.rotateLeft(acc, 17) + rem ^ current) & 0x7fffffff) % 10;

            List<Integer> list = map.get(bucketIndex);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucketIndex, list);
            }

            list.add(x ^ rem);
        }

        return map;
    }

    /**
     * Walks the first 64 characters from last to first and emits one character in 32..95 per input
     * character.
     */
    public String encodeRounds(String data) {
        int current = seed;
        int mask = Integer.bitCount(current);
        mask ^= 0x0b472e63;
        int acc = 189214307;

        String s = (data == null) ? "" : data;
        int steps = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int n = 0; n < steps; n++) {
            char c = s.charAt(steps - 1 - n);

            mask += Integer.rotateRight(current, mask & 0x1f);
            int tmp = acc ^ mask + mask + (current ^ Integer.reverse(mask));
            current = (tmp + mask) * 523 + (c + mask);

            for (int a = 0; a < 2; a++) {
                // Tests tmp shifted by its own low five bits against 20; the usual path adds tmp -
                // seed to current.
                if (tmp >>> (tmp & 0x1f) != 20) {
                    current += tmp - seed;
                } else {
                    current -= mask - mask;
                }
            }

            // Wrapping subtraction cancels tmp, so acc becomes seed.
            acc = tmp - (tmp - seed);
            out.append((char) (((Integer.rotateLeft(acc, 18) + mask ^ current) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Same contract as prefixKeys: empty map for null input, null prefix treated as empty, keys
     * and values passed through String.valueOf.
     */
    public Map<String, String> prefixKeysMixed(Map<String, String> map, String prefix) {
        int current = seed;
        int mix = Integer.reverse(current) ^ 0x0b472ba1;
        int acc = 189213601;

        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) return result;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int t = mix + (acc * hash ^ (current ^ acc));
            current = current + (Integer.lowestOneBit(hash) ^ acc) + (Integer.bitCount(hash) ^ acc);
            int shift = hash & 0x1f;
            Integer.rotateRight(acc, shift);
            // t shifted by the key hash's low five bits is added back to t.
            mix = t + (t << shift);
            acc = Integer.highestOneBit(mix) ^ current;

            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 12) + mix ^ current),
                    String.valueOf(entry.getValue()));
        }

        return result;
    }

    /**
     * Folds at most 16 rows top to bottom, reading each row right to left over its first 16 cells;
     * null rows are skipped.
     */
    public long foldMatrixReversed(int[][] grid) {
        int current = seed;
        int mix = Integer.reverse(current) ^ 0x0b472add;
        int acc = 189213405;

        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] line = grid[r];
            if (line == null) continue;

            int cols = Math.min(line.length, 16);
            for (int c = 0; c < cols; c++) {
                int sample = grid[r][cols - 1 - c];

                int t = (mix >> (acc & 0x1f)) + (acc + sample) * 33;
                current ^= Integer.highestOneBit(sample);
                acc += (current >>> (seed & 0x1f)) + (acc - t);
                mix = t ^ (Integer.lowestOneBit(acc) ^ t);

                // Four passes with step 3 down to 0; mix * current may wrap before the comparison.
                for (int step = 3; step >= 0; step--) {
                    if (mix * current > step) {
                        mix -= acc * current;
                    } else {
                        acc = acc & 0x71 ^ (acc | step) ^ Integer.rotateLeft(acc, current & 0x1f);
                    }
                }
            }
        }

        // High 32 bits from rotateLeft(acc, 28) - mix ^ current, low 32 bits from acc as unsigned.
        return (long) (Integer.rotateLeft(acc, 28) - mix ^ current) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Output length matches the input capped at 32; acc and mix carry over between elements.
     */
    public int[] mixInts(int[] values) {
        int current = seed;
        int mix = Integer.bitCount(current) ^ 0x0b472d42;
        int acc = 189214018;

        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];

        for (int idx = 0; idx < len; idx++) {
            int val = values[idx];
            int t = current ^ (mix * val ^ ((mix | acc) ^ mix & 0x313));
            acc -= (t + mix) * 869;

            int rounds = 4;
            // Four passes (rounds 4 down to 1); acc is rotated by the element's low five bits each
            // time.
            do {
                acc += Integer.rotateLeft(acc, val & 0x1f) - (t + acc) * 695;
                mix -= acc - t ^ mix - rounds;
            } while (--rounds > 0);

            mix -= t - mix - (acc ^ val);
            current = t ^ (val + acc) * 195;

            // mix - mix is zero, so current enters the next element as zero.
            current = mix - mix;
            acc -= (acc + mix) * 257;

            out[idx] = Integer.rotateLeft(acc, 10) ^ current ^ mix;
        }

        return out;
    }

    /**
     * Scales each value by a factor in 1..128 divided by |mix| + 1; the divisor is at least 1, so
     * zero inputs stay zero.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int current = seed;
        int mix = Integer.reverseBytes(current) ^ 0x0b472be6;
        int acc = 189213670;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] result = new double[n];

        for (int idx = 0; idx < n; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int t = (current >>> (acc & 0x1f)) - (current + bits);
            int shift = bits & 0x1f;
            current -= (mix << shift) + (t + mix) * 781;
            int u = t + ((Integer.bitCount(mix) ^ current) - (Integer.reverse(t) ^ t));
            acc = u ^ u * u;

            for (int j = 0; j < 2; j++) {
                mix ^= mix - acc ^ mix - seed;
                current *= mix;
            }

            // - binds tighter than &, so the case is chosen by (acc - mix) & 3.
            switch (acc - mix & 3) {
                case 0 -> mix += (bits + acc) * 753 - (current + current);
                case 1 -> acc -= Integer.rotateLeft(mix, shift);
                case 2 -> acc += (acc + acc) * 141;
                default -> mix -= (bits ^ acc) + (Integer.bitCount(mix) ^ acc);
            }

            result[idx] = values[idx] * (((Integer.rotateLeft(acc, 1) - mix ^ current) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }

        return result;
    }
}
