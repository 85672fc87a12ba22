/*
 * A set of independent, deterministic mixers that turn arrays, strings, maps, matrices and int
 * pairs into scrambled arrays, maps, chunk lists, longs or ints. Each method copies the public
 * seed (default 866305) and a method-specific constant into local registers. The collection
 * methods then run a per-element loop that carries those registers from one element to the next,
 * and build each output from them. No method writes seed or baseKey, so calls can run in any order
 * and repeat with equal results while seed is unchanged. Inputs are capped at 32 elements, 64
 * characters or 16x16 entries, and null arrays, strings and maps are treated as empty.
 */
package app.hash124;

import app.hash25.HashMixer11;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * MixHasher2
 * ----------
 * A collection of independent hashing and scrambling helpers.
 *
 * Each method:
 *  - Starts from the per-instance `seed` for deterministic behavior.
 *  - Applies several layers of arithmetic, rotations, reversals, and branches.
 *  - Caps its work (32 array elements, 64 characters, 16x16 matrix entries).
 */
public final class MixHasher2 {

    /** Seed that every mixer starts from. */
    public int seed = 866305;

    /** Constant set at construction; not read by the mixers. */
    public final long baseKey;

    /**
     * Every instance starts with the same seed and baseKey, so two fresh instances return
     * identical results until seed is reassigned.
     */
    public MixHasher2() {
        this.baseKey = 169080408L;
    }

    /**
     * tallyHashes(String[] values)
     * Counts how often each trimmed string, tagged with a state-dependent
     * hex digit, occurs.
     */
    public Map<String, Integer> tallyHashes(String[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 169081209;
        int mix = reversed ^ 0xa13f979;
        // A null array counts as empty, and only the first 32 entries are read; with 50 strings,
        // entries 32 to 49 are ignored.
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String s = values[i];
            // A null element hashes as 0 here and becomes the empty string in the key below, so it
            // still adds a count.
            int h = (s == null) ? 0 : s.hashCode();

            int spread = state + (acc + acc) * 741;
            Integer.reverseBytes(spread);
            Integer.rotateRight(acc, h & 0x1f);
            for (int round = 0; round < 3; round++) {
                acc -= Integer.highestOneBit(acc) ^ mix;
            }
            int seedNow = seed;
            // The shift binds tighter than XOR, so mix is shifted by the low five bits of seed
            // before the XORs; with the default seed 866305 that shift is 1.
            int folded = spread ^ spread ^ mix >> (seedNow & 0x1f);

            // Branch pieces
            int diff = acc - h;
            // diff wraps on overflow like all int arithmetic here, so the branch is chosen by the
            // wrapped, signed value.
            if (diff > 19) {
                mix ^= acc ^ mix;
                acc ^= diff ^ (acc ^ seedNow);
            } else {
                acc += mix >> (seedNow & 0x1f) ^ acc + mix;
            }

            // Multiplication binds tighter than & and & tighter than ^, so state becomes (folded |
            // mix) ^ (mix & 0xce) ^ (seedNow * mix).
            state = (folded | mix) ^ mix & 0xce ^ seedNow * mix;
            mix ^= h * state + (acc ^ mix);

            String raw = values[i];
            String guard = raw == null ? "" : raw.trim();
            // The suffix is the low five bits of the mixed value in hex, so it is one or two
            // characters from 0 to 1f; for 26 it is 1a, giving key abc1a for the input " abc ".
            String keyHex = Integer.toHexString(
                    (Integer.rotateLeft(acc, 23) - mix ^ state) & 0x1f
            );
            // Entries share a count only when trimmed text plus suffix form the same string, so "
            // x" and "x" merge if their suffixes match.
            String key = guard + keyHex;

            // A key seen before has its count raised by one; the LinkedHashMap keeps keys in the
            // order they first appeared.
            Integer count = out.get(key);
            int tally = 1;
            if (count != null) {
                tally = 1 + count.intValue();
            }
            out.put(key, tally);
        }
        return out;
    }

    /**
     * scrambleBytes(byte[] data, int salt)
     * Byte-wise hashing with salt and state-dependent branching.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        // The salt enters through mix, so the same data with a different salt gives different
        // bytes.
        int mix = salt ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 169081099;
        int spin = reversed ^ 0xa13f90b;
        // Output length equals the capped input length: 40 input bytes give 32 output bytes, and
        // null gives an empty array.
        int lim = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[lim];

        for (int i = 0; i < lim; i++) {
            byte v = data[i];

            acc += acc ^ acc;

            for (int k = 0; k < 2; k++) {
                // mix >> (acc & 0x1f) is an arithmetic shift, so a negative mix keeps its sign;
                // each of the two passes compares that shifted value with acc.
                if (mix >> (acc & 0x1f) != acc) {
                    spin ^= (acc + spin) * 529;
                } else {
                    mix -= (mix | k) ^ mix & 0x2c2;
                }
            }

            int folded = spin ^ (Integer.highestOneBit(seed) ^ spin) ^ acc - mix;
            spin = folded ^ (Integer.lowestOneBit(mix) ^ folded);
            // The input byte enters here sign-extended to int, so byte 0xFF contributes -1, not
            // 255.
            mix -= (v + spin) * 343;

            // The shift binds tighter than &, so the case value is (spin << (mix & 0x1f)) & 3, one
            // of 0 to 3; 2 and 3 both go to default.
            switch (spin << (mix & 0x1f) & 3) {
                case 0: acc = Integer.bitCount(acc) ^ spin; break;
                case 1: acc += (acc >> (spin & 0x1f)) + (mix - seed); break;
                default: mix -= seed * mix - (acc - mix); break;
            }

            // Addition binds tighter than XOR, so the byte is the low eight bits of
            // (rotateLeft(acc, 7) + spin) ^ mix.
            out[i] = (byte) (Integer.rotateLeft(acc, 7) + spin ^ mix);
        }
        return out;
    }

    /**
     * bucketInts(int[] values)
     * Buckets integers into 14 buckets keyed by the mixer state; each stored
     * value is the input XOR the mixer state.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 169080868;
        int mix = reversed ^ 0xa13f824;

        // A null array counts as empty and at most 32 values are bucketed.
        int n = values == null ? 0 : Math.min(values.length, 32);
        // LinkedHashMap to preserve insertion order of buckets
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int x = values[i];

            // A few scrambling rounds
            for (int k = 4; k-- > 0;) {
                // The loop runs with k equal to 3, 2, 1, 0 in that order, and the rotated state is
                // compared as a signed int, so any negative rotation takes this branch.
                if (Integer.rotateLeft(state, mix & 0x1f) < k) {
                    mix = (seed ^ mix) - (mix + acc) * 169;
                } else {
                    mix += ((acc | acc) ^ acc & 0x3a9) + ((acc | mix) ^ acc & 0x158);
                }
            }

            int folded = Integer.rotateLeft(mix, acc & 0x1f) + ((mix | x) ^ mix & 0x50);

            // Subtraction binds tighter than &, so the case is (folded - state) & 3, a value from
            // 0 to 3.
            switch (folded - state & 3) {
                case 0: break;
                case 1: state += (folded << (state & 0x1f)) - folded * state; break;
                case 2: mix += state >>> (folded & 0x1f); break;
                case 3: break;
                default: state -= (folded | mix) ^ mix & 0x24c; break;
            }

            mix ^= Integer.bitCount(seed) ^ mix;
            acc = mix ^ mix;

            // Clearing the sign bit before % 14 keeps the bucket in 0 to 13; a negative value
            // would otherwise give a negative key. For example 0x80000005 masks to 5, which is
            // bucket 5.
            int bucket = ((Integer.rotateLeft(acc, 23) ^ state ^ mix) & 0x7fffffff) % 14;

            // Buckets are created on first use, so only buckets that receive a value appear, in
            // the order they were first used.
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // The stored value is x XOR the current mix, not x itself, and mix moves between
            // elements, so two equal inputs may store different values.
            list.add(Integer.valueOf(x ^ mix));
        }
        return out;
    }

    /**
     * scaleDoubles(double[] numbers)
     * Scales doubles using their low bit pattern and the internal
     * mixer state, then returns a transformed double array.
     */
    public double[] scaleDoubles(double[] numbers) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 169080424;
        int mix = swapped ^ 0xa13f668;

        // A null array gives an empty result; at most 32 values are scaled.
        int n = numbers == null ? 0 : Math.min(numbers.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern, where sign and exponent
            // do not live; 1.0 and 2.0 both give 0 here.
            int bits = (int) Double.doubleToLongBits(numbers[i]);

            int seedNow = seed;
            // >>> binds tighter than ^ and the product is computed first, so spread is (state >>>
            // shift) ^ ((acc + seedNow) * 967) ^ acc.
            int spread = state >>> (acc & 0x1f) ^ (acc + seedNow) * 967 ^ acc;
            int step = (mix ^ seedNow) - ((spread | bits) ^ spread & 0x16c);
            acc = spread - ((spread ^ spread) + (step - step));
            // The case comes from the low two bits of step ^ seedNow, and each case updates a
            // different register, so which register moves depends on the element.
            switch ((step ^ seedNow) & 3) {
                case 0: step = Integer.reverseBytes(bits) ^ mix; break;
                case 1: step = acc << (step & 0x1f); break;
                case 2: {
                    int shift = step & 0x1f;
                    acc += Integer.rotateRight(step, shift) + Integer.rotateRight(step, shift);
                    break;
                }
                case 3: mix ^= (seedNow | mix) ^ mix & 0x3cd; break;
                default: mix += step + bits + seedNow * mix; break;
            }
            mix = ((mix | mix) ^ mix & 0x130) + (mix ^ Integer.reverse(mix));
            // The low bit pattern reaches state through its lowest set bit; addition binds tighter
            // than XOR, so the middle term is step + mix.
            state = Integer.lowestOneBit(bits) ^ mix ^ step + mix ^ step;

            for (int k = 0; k < 2; k++) {
                acc ^= Integer.reverseBytes(bits) ^ acc;
                mix += ((state | k) ^ state & 0x2d1) - (mix + k);
            }

            // The multiplier is 1 to 128 (a seven-bit mask plus one) and the divisor is at least
            // 1, so each output is at most 128 times the input in magnitude; with mask value 5 and
            // mix -3 the factor is 6/4 = 1.5. Casting mix to double before Math.abs avoids the int
            // overflow of Integer.MIN_VALUE. NaN and infinities pass through, and zero stays zero.
            out[i] = numbers[i] * (((Integer.rotateLeft(acc, 23) ^ state ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * mixGcd(int x, int y)
     * Scrambles two integers, runs a GCD over state-padded magnitudes and
     * folds the state into the result.
     */
    public long mixGcd(int x, int y) {
        int[] pad = new int[4];

        // Seeded reversal
        int base = x ^ y ^ seed;
        // The byte reversal spreads low bits of x ^ y ^ seed into the high byte before the
        // constant XOR.
        int swapped = Integer.reverseBytes(base) ^ 0xa13f8db;

        int shifted = 169081051 >>> (base & 0x1f);
        int spread = base ^ (Integer.bitCount(seed) ^ shifted ^ (shifted ^ x));
        int seedNow = seed;
        int noise = shifted - (shifted * seedNow ^ ((shifted | spread) ^ shifted & 0x1ce));
        int product = swapped * x;

        // pad holds four values built from product, noise and spread; only the loop below reads
        // them.
        pad[0] = product * seedNow;
        pad[1] = Integer.lowestOneBit(seedNow) ^ noise;
        pad[2] = Integer.rotateRight(product, x & 0x1f);
        pad[3] = (seed + spread) * 601;

        // Each pass assigns noise rather than accumulating, so the value left after the loop is
        // built from spread, product and pad[3].
        for (int i = 0; i < 4; i++) {
            noise = (spread + product) * 765 - (product - pad[i]);
        }

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and the
        // low byte of spread plus 1 makes u at least 1; with x = 12 and spread & 0xff = 3, u = 16.
        long u = Math.abs((long) x) + (spread & 0xff) + 1L;
        long v = Math.abs((long) y) + (noise & 0xff) + 1L;
        // Euclid's loop: v starts at least 1, so u ends as gcd(u, v). With u = 16 and v = 12: 16 %
        // 12 = 4, then 12 % 4 = 0, leaving u = 4.
        while (v != 0) {
            long t = u % v;
            u = v;
            v = t;
        }

        // Fold the extra state into the final GCD result
        long folded = spread ^ Integer.rotateLeft(noise, 12) ^ product;
        // folded is an int expression widened with sign extension, so a negative fold flips all
        // upper 32 bits of the GCD; in the example above the result is 4 ^ folded.
        return u ^ folded;
    }

    /**
     * prefixMapKeys(Map<String,String> map, String prefix)
     * Produces a map whose keys are prefixed and get a hex suffix from the
     * mixer state, while the values are copied as strings.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 169080925;
        int mix = swapped ^ 0xa13f85d;

        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty, modifiable map rather than null.
        if (map == null) return out;

        // A null prefix is treated as empty, so keys then start with the original key text.
        String p = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text null, so such an entry still appears
            // in the output.
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();

            acc -= acc * state - (Integer.lowestOneBit(h) ^ acc);
            mix ^= state >>> (acc & 0x1f);
            int seedNow = seed;
            state = mix * h + ((state ^ state + seedNow) + acc);

            switch ((acc ^ acc) & 3) {
                case 0: acc -= ((mix | h) ^ mix & 0x35e) - (state << (h & 0x1f)); break;
                case 1: state = (state + seedNow) * 611 + (acc - h); break;
                case 2: state = acc - mix + state * acc; break;
                default: state ^= acc; break;
            }

            // toHexString prints unsigned hex without leading zeros, so the suffix is one to eight
            // characters, with -1 giving ffffffff; since subtraction binds tighter than XOR, the
            // value is (rotateLeft(acc, 16) - mix) ^ state.
            String modKey = p + key + Integer.toHexString(Integer.rotateLeft(acc, 16) - mix ^ state);

            // If two entries build the same modKey, the later value replaces the earlier one and
            // the key keeps its first position; a null value is stored as the text null.
            out.put(modKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * mixInts(int[] input)
     * An integer-array mixer with three inner passes per element.
     */
    public int[] mixInts(int[] input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 169081077;
        int mix = bits ^ 0xa13f8f5;

        // A null array gives an empty result; the output length equals the capped input length.
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] result = new int[n];

        for (int i = 0; i < n; i++) {
            int x = input[i];

            // The input enters acc both as a rotate distance (its low five bits) and by XOR, so x
            // = 33 rotates acc by 1.
            acc ^= Integer.rotateLeft(acc, x & 0x1f) - (acc ^ x);
            int product = state * acc;

            // Three simple inner passes
            for (int k = 3; k-- > 0;) {
                // Each pass sets mix from the current product and then lowers product by acc -
                // seed, so after three passes mix is product0 - 2(acc - seed) + x and product is
                // product0 - 3(acc - seed).
                mix = product + x;
                product -= acc - seed;
            }

            state = mix + product - product * x;
            // state carries into the next element, so reordering the input changes every later
            // output.
            result[i] = Integer.rotateLeft(acc, 30) ^ state ^ mix;
        }
        return result;
    }

    /**
     * mixPair(int x, int y)
     * Pairwise mixer that runs a GCD over state-padded magnitudes and
     * returns a 64-bit mixed value.
     */
    public long mixPair(int x, int y) {
        int swapped = Integer.reverseBytes(x ^ y ^ seed) ^ 0xa13f833;
        // seed and the bit count of swapped are folded with the same constant, which sets twist
        // and the GCD padding below.
        int folded = 0xa13f833 ^ (seed ^ 0xa13f833 ^ (Integer.bitCount(swapped) ^ 0xa13f833));
        int twist = folded ^ Integer.rotateLeft(folded, folded & 0x1f);
        int shifted = swapped << (seed & 0x1f);

        // This loop body runs once, with i equal to 0.
        for (int i = 1; i-- > 0;) {
            shifted ^= (Integer.highestOneBit(seed) ^ twist) - (shifted + i) * 5;
        }

        int reversed = Integer.reverse(x) ^ twist;
        int spread = shifted - twist * reversed;

        // Clearing twist's lowest set bit lowers any positive twist and any negative twist other
        // than Integer.MIN_VALUE, so the first expression is chosen only when twist is 0 or
        // Integer.MIN_VALUE.
        int tail = (Integer.lowestOneBit(twist) ^ twist) >= twist
                ? reversed + (reversed - reversed) ^ (spread >>> (x & 0x1f) ^ (Integer.lowestOneBit(twist) ^ spread))
                : reversed + (((seed | reversed) ^ reversed & 0x26b) + (spread >>> (x & 0x1f)));

        // As in mixGcd, widening keeps Integer.MIN_VALUE positive and both m and n are at least 1,
        // so the loop ends with their GCD in m.
        long m = Math.abs((long) x) + (spread & 0xff) + 1L;
        long n = Math.abs((long) y) + (twist & 0xff) + 1L;
        while (n != 0) {
            long t = m % n;
            m = n;
            n = t;
        }

        // Addition binds tighter than XOR, so noise is spread ^ (rotateLeft(twist, 24) + tail),
        // computed as int and sign-extended before the final XOR.
        long noise = spread ^ Integer.rotateLeft(twist, 24) + tail;
        return m ^ noise;
    }

    /**
     * mixInt(int x)
     * A compact single-int scrambler.
     */
    public int mixInt(int x) {
        int mix = seed ^ x;
        int reversed = Integer.reverse(mix) ^ 0xa13f6c3;
        int acc = reversed - (reversed + mix + (mix ^ mix));

        // The loop body runs once with i = 0; the branch depends on the wrapped product (mix +
        // acc) * 531 compared with 14.
        for (int i = 1; i-- > 0;) {
            if ((mix + acc) * 531 >= 14) {
                mix ^= (acc + acc) * 737 ^ (Integer.reverseBytes(seed) ^ mix);
            } else {
                acc += (mix + i) * 609 ^ ((0xa13f6c3 | i) ^ 0xc1);
            }
        }

        // The unsigned shift distance comes from acc's low five bits, and subtraction binds
        // tighter than XOR inside the parentheses.
        int shifted = mix - (1061592634 >>> (acc & 0x1f) ^ 0x7583a524);
        int spread = acc + shifted + (Integer.reverse(x) ^ shifted);
        int total = shifted + (1061592634 + shifted + Integer.rotateLeft(spread, shifted & 0x1f));
        // Addition binds tighter than XOR, so the result is (rotateLeft(1061592634, 6) + spread) ^
        // total.
        return Integer.rotateLeft(1061592634, 6) + spread ^ total;
    }

    /**
     * indexOfMatch(int[] haystack, int needle)
     * Returns the index of the last element after which the mixer digest
     * equals `needle`, or -1.
     */
    public int indexOfMatch(int[] haystack, int needle) {
        // needle seeds mix, so searching the same haystack for two needles follows two different
        // digest sequences.
        int mix = seed ^ needle;
        int bits = Integer.bitCount(mix);
        int acc = 169081351;
        int spin = bits ^ 0xa13fa07;

        // A null haystack counts as empty, and only the first 32 elements are examined.
        int n = haystack == null ? 0 : Math.min(haystack.length, 32);
        int foundIndex = -1;

        for (int i = 0; i < n; i++) {
            int h = haystack[i];

            // Pre-mix inputs
            int shift = acc & 0x1f;
            // Both rotation and unsigned shift distances are taken from the low five bits of acc
            // and seed.
            int rotated = Integer.rotateRight(mix, shift) + (acc >>> (seed & 0x1f));
            int lead = acc + (Integer.rotateRight(acc, shift) ^ spin + spin);
            int blend = lead - (Integer.rotateRight(spin, spin & 0x1f) - (rotated ^ lead));
            acc = blend + ((blend ^ spin) + (seed + blend) * 253);

            // Single pass with k = 0; the current element h enters acc here, through
            // multiplication.
            for (int k = 1; k-- > 0;) {
                acc -= (rotated + acc) * 893 ^ acc * h;
                spin += acc + k;
            }

            mix = rotated - (spin - spin ^ seed * acc);

            // The digest is recomputed after each element and depends on all elements up to i, not
            // on haystack[i] alone.
            int digest = Integer.rotateLeft(acc, 22) ^ mix ^ spin;

            // Later matches overwrite earlier ones, so the last matching index is returned; no
            // match or an empty haystack gives -1.
            if (digest == needle) {
                foundIndex = i;
            }
        }
        return foundIndex;
    }

    /**
     * chunkString(String input)
     * Splits the first 64 characters into chunks at boundaries chosen by
     * the mixer state.
     */
    public List<String> chunkString(String input) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 169080977;
        int mix = swapped ^ 0xa13f891;

        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64); // limit chunk work
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            // state is updated from seed and acc only; the character reaches the registers solely
            // through acc ^= ch in the else branch below.
            state ^= (Integer.reverseBytes(seed) ^ acc) + (Integer.bitCount(acc) ^ acc);
            int step = mix + (mix - mix) - state;

            // The unsigned shift turns a negative acc into a large value for small distances,
            // which takes the else branch.
            if (acc >>> (seed & 0x1f) < 8) {
                step ^= (step + state) * 371 + Integer.rotateLeft(step, step & 0x1f);
                state -= Integer.highestOneBit(seed) ^ state;
            } else {
                acc ^= ch;
            }

            mix = step + ((acc ^ step) + ((acc | step) ^ acc & 0xbd));

            current.append(ch);

            // A chunk closes after a character when the low two bits of the gate are both zero;
            // addition binds tighter than XOR here.
            int gate = (Integer.rotateLeft(acc, 11) + mix ^ state) & 3;
            if (gate == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }

        // The trailing partial chunk is kept, so joining the chunks gives back the first
        // min(length, 64) characters; null or empty input gives an empty list.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * foldInts(int[] nums)
     * Folds each int of the array into the internal mixer state.
     */
    public int[] foldInts(int[] nums) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 169080726;
        int mix = swapped ^ 0xa13f796;

        // A null array gives an empty result; at most 32 values are folded.
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] result = new int[n];

        for (int i = 0; i < n; i++) {
            int x = nums[i];

            // acc + state may wrap, and its comparison with x is signed.
            if (acc + state > x) {
                mix -= mix + x - (Integer.reverse(x) ^ state);
            } else {
                // state - (state - mix) leaves state equal to mix.
                state -= state - mix;
            }

            for (int k = 2; k-- > 0;) {
                // k runs 1 then 0, so bitCount(k) is 1 on the first pass and 0 on the second.
                state -= Integer.lowestOneBit(seed) ^ state ^ Integer.bitCount(k);
            }

            // The shift binds tighter than XOR and the product is computed first, so folded = (mix
            // >> shift) ^ ((mix + state) * 139).
            int folded = mix >> (seed & 0x1f) ^ (mix + state) * 139;
            acc = folded - (Integer.reverse(folded) ^ state ^ (seed ^ folded));

            // Subtraction binds tighter than XOR, so each output is (rotateLeft(acc, 15) - mix) ^
            // state.
            result[i] = Integer.rotateLeft(acc, 15) - mix ^ state;
        }
        return result;
    }

    /**
     * hashWrapped(int x)
     * Hashes x with HashMixer11 and adds its own extra rounds.
     */
    public int hashWrapped(int x) {
        // A new HashMixer11 is built on every call, and its mixHash(x) result s feeds every later
        // step, so this result follows that call's output as well as seed.
        int s = new HashMixer11().mixHash(x);

        int p = seed ^ s;
        int bits = Integer.bitCount(p);
        int acc = 169081142;
        int q = bits ^ 0xa13f936;
        int seedNow = seed;
        // Multiplication binds tighter than XOR, so blend = p ^ (q * seedNow).
        int blend = p ^ q * seedNow;
        int drift = q - (169081142 + s + (q + 169081142) * 189);
        int product = 169081142 * blend;

        int result;
        // The low two bits of the wrapped product choose the formula; values 2 and 3 both use the
        // default.
        switch (product & 3) {
            case 0: result = blend + (169081142 * drift ^ ((blend | seedNow) ^ blend & 0xf3)); break;
            case 1: result = blend ^ (drift ^ s) + product; break;
            default: result = blend - (blend - blend - (drift - s)); break;
        }

        // result ^ result is 0, so the first branch runs only when drift is 0.
        if ((result ^ result) == drift) {
            result += (Integer.highestOneBit(result) ^ result) - ((0xa13f936 | s) ^ 0x106);
            acc = 0xa13f936 ^ (Integer.highestOneBit(seed) ^ result) - Integer.rotateLeft(result, drift & 0x1f);
        } else {
            drift -= (seedNow + drift) * 425;
        }

        int shift = result & 0x1f;
        int folded = s * drift ^ Integer.rotateRight(drift, shift) ^ acc;
        int tail = (drift + folded) * 125 - Integer.rotateLeft(folded, shift);

        // Addition binds tighter than XOR, so the result is (rotateLeft(folded, 28) + tail) ^
        // result.
        return Integer.rotateLeft(folded, 28) + tail ^ result;
    }

    /**
     * chunkReversedString(String input)
     * Similar to chunkString, but walks the input from the end.
     */
    public String[] chunkReversedString(String input) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 169080620;
        int mix = swapped ^ 0xa13f72c;

        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Characters are taken from index n - 1 down to 0, so the first min(length, 64)
            // characters are processed in reverse; for "abc" the order is c, b, a.
            char ch = s.charAt(n - 1 - i);

            for (int k = 3; k-- > 0;) {
                acc = acc - acc ^ (Integer.reverse(mix) ^ mix);
            }

            int lead = (Integer.lowestOneBit(ch) ^ acc) - (state ^ ch);
            // The low five bits of ch set the left shift, so "A" (65) shifts lead by 1.
            int spread = acc + ((lead ^ lead) + (lead << (ch & 0x1f)));
            mix = lead - seed;
            state = lead + lead * spread;

            // Integer.reverse(k) is 0 for k = 0 and Integer.MIN_VALUE for k = 1, so the first pass
            // always takes the else branch and the second takes the first branch exactly when
            // state is negative.
            for (int k = 0; k < 2; k++) {
                if ((Integer.reverse(k) ^ state) > state) {
                    state = seed ^ spread;
                } else {
                    state = Integer.rotateRight(state, spread & 0x1f) - (state + mix);
                }
            }

            acc = spread - ((state | mix) ^ state & 0x12b);

            current.append(ch);

            // & 4 tests only bit 2, so a chunk ends after a character whose gate has that bit
            // clear.
            int gate = (Integer.rotateLeft(acc, 3) + mix ^ state) & 4;
            if (gate == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        // Chunks follow the reversed walk, so for "abcd" they join to "dcba".
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * tagMapKeys(Map<String,String> tags, String header)
     * Prefixes the keys and appends a hex suffix from the mixer state.
     */
    public Map<String, String> tagMapKeys(Map<String, String> tags, String header) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 169080867;
        int mix = bits ^ 0xa13f823;

        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty, modifiable map; a null header is treated as empty.
        if (tags == null) return out;

        String h = header == null ? "" : header;

        for (Map.Entry<String, String> e : tags.entrySet()) {
            String k = String.valueOf(e.getKey());

            // The key's hashCode enters only here, through state - hashCode, and every later
            // register depends on it and on all earlier keys.
            int step = mix + ((mix ^ acc) + (state - k.hashCode()));
            int seedNow = seed;
            state += step + acc + (state ^ seedNow);
            mix = step + (step << (seedNow & 0x1f));

            // Two passes add mix twice, so acc grows by 2 * mix per entry, with wrap-around.
            for (int i = 0; i < 2; i++) {
                acc += mix;
            }

            // The suffix is rotateLeft(acc, 31) ^ state ^ mix in unsigned hex, one to eight
            // characters, appended after the header and the unchanged key.
            String modKey = h + k + Integer.toHexString(
                    Integer.rotateLeft(acc, 31) ^ state ^ mix
            );
            // A later entry that builds the same key replaces the earlier value; null values
            // become the text null.
            out.put(modKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * findIndexMix(int[] values, int derivedKey)
     * Returns the index of the last element after which the mixer
     * signature matches `derivedKey`, or -1.
     */
    public int findIndexMix(int[] values, int derivedKey) {
        // derivedKey seeds mix as well as being the target, so the signature sequence differs per
        // key.
        int mix = seed ^ derivedKey;
        int bits = Integer.bitCount(mix);
        int acc = 169080718;
        int spin = bits ^ 0xa13f78e;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int next;
            // The unsigned shift compares spin's high bits with 21; only the else branch reads v
            // when computing next.
            if (spin >>> (seed & 0x1f) != 21) {
                spin -= Integer.rotateRight(spin, acc & 0x1f) ^ spin - acc;
                next = mix - ((Integer.reverseBytes(mix) ^ mix) - (spin >> (mix & 0x1f)));
            } else {
                next = (mix ^ v) + (spin - v);
            }

            int scaled = (spin + spin) * 867;
            int seedNow = seed;
            acc = scaled + ((spin | seedNow) ^ spin & 0x8a);

            // v enters mix here in byte-reversed form for every element, whichever branch ran
            // above.
            mix = next ^ Integer.reverseBytes(v) ^ ((seedNow | acc) ^ acc & 0x6a);

            int check = Integer.rotateLeft(acc, 21) - spin ^ mix;
            // idx is overwritten on each match, so the last match wins; no match or empty input
            // gives -1.
            if (check == derivedKey) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * sequenceLongs(int n)
     * Generates up to 64 longs seeded by a single integer.
     */
    public List<Long> sequenceLongs(int n) {
        int mix = seed ^ n;
        int swapped = Integer.reverseBytes(mix);
        int acc = 169081213;
        int spin = swapped ^ 0xa13f97d;

        List<Long> out = new ArrayList<>();
        // The count is n clamped to 0..64: n = -5 gives an empty list, n = 10 ten values, n = 100
        // sixty-four. Because n also seeds mix, a shorter list is not guaranteed to be a prefix of
        // a longer one.
        int limit = Math.min(64, Math.max(0, n));

        for (int i = 0; i < limit; i++) {
            for (int k = 0; k < 4; k++) {
                spin -= mix - seed + (spin >>> (mix & 0x1f));
                mix ^= Integer.reverseBytes(k) ^ spin;
            }

            int lead = mix ^ (spin >> (mix & 0x1f)) - (acc + acc);
            int shift = i & 0x1f;
            int t = Integer.reverse(lead) ^ acc ^ lead >>> shift;

            // The shift is i & 0x1f, so it grows with the index and starts again from 0 at i = 32.
            if (acc >> shift >= spin) {
                t -= Integer.rotateRight(t, seed & 0x1f);
                spin = (spin + acc) * 643 ^ seed + acc;
            } else {
                spin = t + i;
            }

            mix = t + (spin + acc - (acc & 0x28b ^ (acc | i)));
            acc = seed * mix - (spin + mix) * 803;

            // Packs two ints: the high half is rotateLeft(acc, 23) ^ mix ^ spin, the low half is
            // acc masked so its sign does not spread; with high 1 and acc = -1 the value is
            // 0x1FFFFFFFF.
            long v = (long) (Integer.rotateLeft(acc, 23) ^ mix ^ spin) << 32 ^ acc & 0xffffffffL;
            out.add(Long.valueOf(v));
        }
        return out;
    }

    /**
     * mixTwo(int x, int y)
     * Int-to-int pair mixer.
     */
    public int mixTwo(int x, int y) {
        int base = y ^ x ^ seed;
        int swapped = Integer.reverseBytes(base);
        int acc = 169080780;
        int spin = swapped ^ 0xa13f7cc;

        // sa is the low five bits of x ^ y ^ seed and is used as the shift for twist below.
        int sa = base & 0x1f;
        // Each of the four passes subtracts acc shifted by seed's low five bits plus seed * base;
        // with the default seed 866305 that shift is 1.
        for (int i = 0; i < 4; i++) {
            int seedNow = seed;
            acc -= (acc << (seedNow & 0x1f)) + seedNow * base;
        }

        int lead = acc - acc + Integer.rotateRight(spin, acc & 0x1f);
        int twist = base ^ (base << sa) - (base ^ spin);
        // Multiplication, then subtraction, bind before XOR, so result = lead + ((lead * x) ^
        // (twist - lead)).
        int result = lead + (lead * x ^ twist - lead);

        // The else branch runs only when result equals twist ^ 14.
        if ((result ^ twist) != 14) {
            spin = (spin ^ Integer.rotateRight(twist, x & 0x1f)) - ((x | twist) ^ twist & 0x183);
        } else {
            result = (Integer.reverseBytes(seed) ^ result) - (result >>> (spin & 0x1f));
        }

        // Addition binds tighter than XOR, so the return is (rotateLeft(result, 7) + spin) ^
        // twist.
        return Integer.rotateLeft(result, 7) + spin ^ twist;
    }

    /**
     * splitByMask(String input)
     * Splits the last 64 characters, walked from the end, into chunks using
     * a mask on the mixer state.
     */
    public List<String> splitByMask(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 169080571;
        int mix = reversed ^ 0xa13f6fb;

        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // The walk starts at index n - 1 with n = min(length, 64), so a 100-character input is
            // read from index 63 down to 0.
            char ch = s.charAt(n - 1 - i);

            // Family of three correlated updates
            int[] smallState = new int[3];
            // step feeds all three smallState entries, so each entry and the state passes below
            // are tied to the same step value.
            int step = mix - (mix + state) * 695;
            smallState[0] = acc + step;
            int seedNow = seed;
            smallState[1] = state - seedNow;
            smallState[2] = (seedNow + step) * 581;

            // state is updated once per smallState entry, and each pass also rotates state by
            // step's low five bits, so the order of the entries matters.
            for (int k = 0; k < 3; k++) {
                state += (smallState[k] + step) * 457 + Integer.rotateRight(state, step & 0x1f);
            }

            int lead = state + (acc - step);
            // The character enters only here, through lowestOneBit(ch), so characters with the
            // same lowest set bit, such as "a" (97) and "c" (99), change the registers
            // identically.
            mix = step - (Integer.rotateRight(lead, seed & 0x1f) + (Integer.lowestOneBit(ch) ^ acc));
            state = lead + Integer.rotateLeft(mix, acc & 0x1f);
            acc -= ((mix | acc) ^ mix & 0x15e) - (acc - seed);

            cur.append(ch);

            // & 6 tests bits 1 and 2; a chunk closes only when both are clear.
            int gate = (Integer.rotateLeft(acc, 1) ^ state ^ mix) & 6;
            if (gate == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // The trailing partial chunk is kept, so the chunks join to the first min(length, 64)
        // characters in reverse.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * expandLongs(int n)
     * Generates up to 64 longs from a starting int (n).
     */
    public List<Long> expandLongs(int n) {
        int mix = seed ^ n;
        int bits = Integer.bitCount(mix);
        int acc = 169081279;
        int spin = bits ^ 0xa13f9bf;

        List<Long> out = new ArrayList<>();
        // The count is n clamped to 0..64, and n also seeds mix; n = 0 or less gives an empty
        // list.
        int limit = Math.min(64, Math.max(0, n));

        for (int i = 0; i < limit; i++) {
            int[] pad = new int[3];

            int lead = mix ^ acc;
            int drift = acc - (lead ^ acc);
            int seedNow = seed;
            // Subtraction binds tighter than XOR, so mix = lead ^ ((lead >> shift) - (lead ^
            // drift)).
            mix = lead ^ (lead >> (seedNow & 0x1f)) - (lead ^ drift);
            // The shift binds tighter than XOR, so twist = drift ^ (drift << (drift & 0x1f)).
            int twist = drift ^ drift << (drift & 0x1f);

            pad[0] = (spin + mix) * 423;
            pad[1] = seedNow ^ mix;
            pad[2] = twist >> (mix & 0x1f);

            // Each pad entry is multiplied by twist and XORed into mix; pad is rebuilt for every
            // element.
            for (int k = 0; k < 3; k++) {
                mix ^= pad[k] * twist;
            }

            // acc is replaced by spin shifted by twist's low five bits; spin keeps its initial
            // value throughout the loop, so acc changes only through twist.
            acc = spin << (twist & 0x1f);

            // The high half is rotateLeft(acc, 5) ^ mix ^ spin and the low half is acc as an
            // unsigned 32-bit value.
            long v = (long) (Integer.rotateLeft(acc, 5) ^ mix ^ spin) << 32 ^ acc & 0xffffffffL;
            out.add(Long.valueOf(v));
        }
        return out;
    }

    /**
     * encodeChars(String input)
     * Encodes up to 64 characters into printable ASCII characters (32..95).
     */
    public String encodeChars(String input) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0xa13f673;

        String s = input == null ? "" : input;
        // Only the first 64 characters are encoded, and null encodes as the empty string.
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            int step = mix - (169080435 - seed);
            // Each of the three passes sets step to the constant plus the char code and subtracts
            // its rotation from state, so state drops by three times rotateRight(169080435 + ch,
            // 19) per character.
            for (int k = 3; k-- > 0;) {
                step = 169080435 + ch;
                state -= Integer.rotateRight(step, 19);
            }

            // The constant is added once per character after the passes.
            state += 169080435;
            int folded = step ^ step - 169080435;
            mix = folded - (folded - folded - (state ^ folded));

            // The low six bits plus 32 give 32 to 95, space through underscore, one output
            // character per input character; a masked value of 33 gives "A" (65).
            sb.append((char) (((Integer.rotateLeft(169080435, 27) + mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * cumulativeLongs(int[] nums)
     * Builds a cumulative 64-bit sequence where each new element
     * depends on the mixer state and the previous total.
     */
    public long[] cumulativeLongs(int[] nums) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 169081331;
        int mix = reversed ^ 0xa13f9f3;

        // A null array gives an empty result; at most 32 running totals are produced.
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[n];

        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = nums[i];

            // & binds tighter than ^, and the comparison with state is signed.
            if (((mix | state) ^ mix & 0x14f) >= state) {
                int cleared = mix ^ mix;
                mix = cleared + (cleared - cleared ^ (Integer.highestOneBit(cleared) ^ acc));
            } else {
                acc += (state + acc) * 543;
            }

            // The input reaches the registers through its highest set bit only, so 5 and 6 both
            // contribute 4.
            int lead = mix + ((Integer.highestOneBit(v) ^ acc) + (Integer.reverseBytes(state) ^ acc));
            int shifted = state >>> (acc & 0x1f);
            state = shifted - seed ^ (lead + shifted) * 451;
            acc = shifted ^ (shifted + shifted) * 35 - (lead ^ state);
            mix = lead - Integer.rotateLeft(state, state & 0x1f);

            // total is a long running sum that wraps on overflow; each element adds a packed value
            // whose high half is (rotateLeft(acc, 23) + mix) ^ state and whose low half is acc.
            total += (long) (Integer.rotateLeft(acc, 23) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            // out[i] holds the sum of the first i + 1 packed values.
            out[i] = total;
        }
        return out;
    }

    /**
     * chunkStringBy(String s)
     * Splits a string into chunks based on mixer state and characters.
     */
    public String[] chunkStringBy(String s) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0xa13f81c;
        String str = s == null ? "" : s;
        // Only the first 64 characters are split, and null is treated as empty.
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);

            int lead = state + (169080860 - mix + (mix ^ state));
            // The char code is added to lead here, and the XOR is applied after that addition.
            state = lead + ch ^ (lead ^ lead);
            int step = mix ^ state - mix + (mix + 169080860) * 23;
            // The char's low five bits choose the unsigned shift of step.
            mix = step ^ step >>> (ch & 0x1f);

            for (int k = 0; k < 2; k++) {
                // The bound lowestOneBit(seed) ^ constant is fixed for the call; on each of the
                // two passes, state at or above it is multiplied by the constant.
                if ((Integer.lowestOneBit(seed) ^ 0xa13f81c) <= state) {
                    state -= 169080860 * state;
                } else {
                    state += mix ^ mix;
                }
            }

            cur.append(ch);

            // A chunk closes when the low three bits of the gate are all clear.
            if (((Integer.rotateLeft(169080860, 9) - mix ^ state) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // The trailing partial chunk is kept, so the chunks join back to the first min(length, 64)
        // characters.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * xorBytes(byte[] data, int key)
     * Produces one byte per input position (up to 32) from the key and the
     * internal state; the byte values themselves are read but not used.
     */
    public byte[] xorBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int bits = Integer.bitCount(mix);
        int acc = 169080672;
        int spin = bits ^ 0xa13f760;
        // A null array gives an empty result; output length equals the capped input length.
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = data[i];

            // Two passes fold acc and spin into mix by wrap-around multiplication with seed.
            for (int k = 0; k < 2; k++) {
                int seedNow = seed;
                mix = mix * seedNow - (seedNow + acc) ^ spin - spin;
            }

            int[] pad = new int[3];
            int lead = spin - ((spin + spin) * 767 ^ spin << (acc & 0x1f));
            acc ^= lead * mix - (Integer.reverse(mix) ^ lead);
            spin = Integer.rotateLeft(lead, mix & 0x1f);
            pad[0] = spin << (acc & 0x1f);
            pad[1] = mix - mix;
            pad[2] = (acc | spin) ^ acc & 0x18;

            // Each pass assigns spin, so it ends as (pad[2] | acc) ^ (acc & 0x26b).
            for (int k = 0; k < 3; k++) {
                spin = (pad[k] | acc) ^ acc & 0x26b;
            }

            mix ^= (mix + acc) * 987 ^ (seed ^ mix);

            // The byte is the low eight bits of rotateLeft(acc, 11) ^ mix ^ spin; the key reaches
            // it through mix.
            out[i] = (byte) (Integer.rotateLeft(acc, 11) ^ mix ^ spin);
        }

        return out;
    }

    /**
     * rekeyMap(Map<String,String> map, String prefix)
     * Prefixes the keys and appends a hex suffix from the mixer state.
     */
    public Map<String, String> rekeyMap(Map<String, String> map, String prefix) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 169081039;
        int mix = swapped ^ 0xa13f8cf;

        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty, modifiable map; a null prefix is treated as empty below.
        if (map == null) return out;

        String p = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();

            // mix, state and acc are updated in this order, each reading the others' newest
            // values.
            mix += (mix + acc) * 63 - (acc + state) * 995;
            state -= mix * mix - (state >>> (mix & 0x1f));
            // The key hash enters here; & binds tighter than ^, so the added term is ((h | state)
            // ^ (state & 0x1d6)) - state * mix.
            acc ^= ((h | state) ^ state & 0x1d6) - state * mix;

            for (int k = 0; k < 2; k++) {
                mix ^= (acc + mix) * 875;
            }

            // The key is prefix + original key + unsigned hex of (rotateLeft(acc, 4) - mix) ^
            // state; a later entry with the same built key replaces the earlier value.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(acc, 4) - mix ^ state),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * scaleDoubleArray(double[] values)
     * Scales values by factors derived from the mixer state only.
     */
    public double[] scaleDoubleArray(double[] values) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0xa13f978;

        // A null array gives an empty result; at most 32 values are scaled.
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);

            // The shift binds tighter than XOR, so lead = state ^ (mix << (state & 0x1f)). The
            // registers never read the input, so for one seed the i-th factor is fixed; [1.0, 1.0]
            // and [2.0, 2.0] give outputs in ratio 1:2.
            int lead = state ^ mix << (state & 0x1f);
            state = lead + ((lead + lead) * 941 ^ Integer.rotateRight(lead, 24));
            mix -= (mix ^ mix) - ((seed | mix) ^ mix & 0x99);

            // Three passes add the constant to mix three times and rotate-subtract state three
            // times.
            for (int k = 3; k-- > 0;) {
                mix += 169081096;
                state -= Integer.rotateLeft(state, seed & 0x1f);
            }

            // As in scaleDoubles, the numerator is 1 to 128 and the denominator is |mix| + 1, at
            // least 1.
            out[i] = values[i] * (((Integer.rotateLeft(169081208, 12) - mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * mixArray(int[] input)
     * Applies a sequence of transformations to each integer.
     */
    public int[] mixArray(int[] input) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0xa13f7dc;
        // A null array gives an empty result; output length equals the capped input length.
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = input[i];

            // Multiplication binds tighter than addition and both tighter than XOR, so lead =
            // (state + seed) ^ (state * mix).
            int lead = state + seed ^ state * mix;
            int rotated = Integer.rotateRight(169080796, mix & 0x1f);
            // 169080796 has its highest set bit at position 27, so this test is true when seed &
            // 0x1f is 0 to 27 and false for 28 to 31; with the default seed 866305 the shift is 1
            // and the first branch runs.
            if (169080796 >>> (seed & 0x1f) >= 1) {
                mix = rotated + 169080796;
            } else {
                mix = rotated - ((lead ^ 0xa13f7dc) + (lead ^ rotated));
            }

            // The input enters only here, by XOR with mix, and state carries it into the next
            // element's lead.
            state = lead - (v ^ mix);
            // Each output is the rotated constant XOR state XOR mix.
            out[i] = Integer.rotateLeft(169080796, 15) ^ state ^ mix;
        }
        return out;
    }

    /**
     * mixPairInt(int x, int y)
     * Produces a scrambled int from two ints.
     */
    public int mixPairInt(int x, int y) {
        int mix = y ^ x ^ seed;
        int acc = Integer.reverseBytes(mix) ^ 0xa13f6d6;

        // Runs once with i = 0.
        for (int i = 1; i-- > 0;) {
            acc -= mix - acc - (mix - 169080534);
            mix -= acc ^ mix;
        }

        int scaled = (mix + seed) * 321;
        int lead = (acc ^ Integer.reverseBytes(169080534)) + scaled * seed;
        int shifted = lead + 169080534;
        int result = lead - (lead + shifted);

        // Each of the three passes folds x back in through (result | x); & binds tighter than ^
        // and + tighter still, so the step is (result + ((result | x) ^ (result & 0x275))) ^
        // 0xa13f6d6.
        for (int i = 0; i < 3; i++) {
            result = result + ((result | x) ^ result & 0x275) ^ 0xa13f6d6;
        }

        // The rotated constant and shifted are XORed with the final result.
        return Integer.rotateLeft(169080534, 26) ^ shifted ^ result;
    }

    /**
     * tagMapValues(Map<String,String> tags, String header)
     * Prefixes the keys and appends a hex id mixed from the key hash;
     * values are copied as strings.
     */
    public Map<String, String> tagMapValues(
            Map<String, String> tags,
            String header
    ) {
        int state = seed;
        Integer.reverseBytes(state);

        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty, modifiable map; a null header is treated as empty.
        if (tags == null) return out;

        String h = header == null ? "" : header;

        int acc = 169080882;
        for (Map.Entry<String, String> e : tags.entrySet()) {
            String k = String.valueOf(e.getKey());
            // The key hash enters acc below and sets the rotation in the first branch of the loop.
            int kh = k.hashCode();

            state -= acc ^ state;
            int rotated = Integer.rotateRight(acc, state & 0x1f);
            acc = ((state | rotated) ^ state & 0x1e5) + ((rotated | kh) ^ rotated & 0x71);

            // Two passes with i = 1 then 0; i enters only the else branch, through (acc + i) *
            // 873.
            for (int i = 2; i-- > 0;) {
                // acc - state == state holds when acc equals 2 * state modulo 2^32.
                if (acc - state == state) {
                    rotated ^= Integer.rotateLeft(rotated, kh & 0x1f);
                } else {
                    acc ^= (rotated + rotated) * 213 + (acc + i) * 873;
                }
            }

            // Addition binds tighter than XOR, so mixedId = (rotateLeft(acc, 4) + rotated) ^
            // state.
            int mixedId = Integer.rotateLeft(acc, 4) + rotated ^ state;

            // The id is appended as unsigned hex, one to eight characters; a later entry with the
            // same built key replaces the earlier value.
            String newKey = h + k + Integer.toHexString(mixedId);
            String newValue = String.valueOf(e.getValue());

            out.put(newKey, newValue);
        }

        return out;
    }

    /**
     * findIndexOf(int[] vals, int seedKey)
     * Returns the index of the last element after which the mixed hash
     * equals the key, or -1.
     */
    public int findIndexOf(int[] vals, int seedKey) {
        int mix = seed ^ seedKey;
        int swapped = Integer.reverseBytes(mix);
        int acc = 169080640;
        int spin = swapped ^ 0xa13f740;
        // A null array counts as empty; at most 32 elements are checked.
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = vals[i];

            // The two spin terms cancel, so low is lowestOneBit(seed); with the default seed
            // 866305, which is odd, that is 1.
            int low = spin ^ (Integer.lowestOneBit(seed) ^ spin);
            // Runs once, so acc is reset to seed * mix at the start of each element.
            for (int k = 1; k-- > 0;) {
                acc = seed * mix;
            }

            int lead = acc + mix;
            int blend = low - seed + lead;
            int folded = lead ^ blend * lead - (blend >> (mix & 0x1f));
            spin = Integer.highestOneBit(mix) ^ mix;

            // The element v is read only in the else branch, taken when seed + spin equals 10.
            if (seed + spin != 10) {
                spin ^= mix * mix;
                acc = folded ^ ((folded + spin) * 803 ^ folded * mix);
            } else {
                acc = folded - (Integer.reverseBytes(v) ^ spin);
            }

            int digest = Integer.rotateLeft(acc, 22) ^ mix ^ spin;

            // idx is overwritten on each match, so the last match wins; otherwise -1 is returned.
            if (digest == seedKey) idx = i;
        }

        return idx;
    }

    /**
     * histogramChars(String s)
     * Computes a 7-bucket histogram keyed by mixed char state.
     */
    public int[] histogramChars(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 169081150;
        int mix = swapped ^ 0xa13f93e;

        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        // Seven counters; a null or empty string leaves them all 0.
        int[] hist = new int[7];

        for (int i = 0; i < n; i++) {
            int[] pad = new int[4];
            // Characters are visited from index n - 1 down to 0.
            char ch = str.charAt(n - 1 - i);

            // The char code enters state here and is mixed again into mix below.
            state -= acc - ch;
            pad[0] = mix * ch;
            pad[1] = (state | state) ^ state & 0x14f;
            pad[2] = Integer.lowestOneBit(acc) ^ state;
            pad[3] = acc + state;

            for (int j = 0; j < 4; j++) {
                int padValue = pad[j];
            }

            int seedNow = seed;
            int lead = acc - (acc - seedNow);
            Integer.rotateLeft(lead, seedNow & 0x1f);
            acc = lead - (Integer.rotateLeft(state, seed & 0x1f) + (state - state));
            mix = acc - state ^ ch + state;

            int digest = Integer.rotateLeft(acc, 27) + mix ^ state;
            // Clearing the sign bit keeps the slot in 0 to 6, and each character adds 1 to 4, so
            // the counts sum to between n and 4n; for "ab" that is between 2 and 8.
            hist[(digest & 0x7fffffff) % 7] += (mix & 3) + 1;
        }

        return hist;
    }

    /**
     * weightDoubles(double[] arr)
     * Mixes doubles with seeded internal mixing.
     */
    public double[] weightDoubles(double[] arr) {
        int bits = Integer.bitCount(seed);
        int acc = 169080428;
        int mix = bits ^ 0xa13f66c;
        // A null array gives an empty result; at most 32 values are weighted.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE pattern are kept.
            int low = (int) Double.doubleToLongBits(arr[i]);

            acc += (mix + mix) * 781 ^ mix * mix;
            int spread = mix + acc;

            // The do-while runs with round = 4, 3, 2, 1, and each pass compares bitCount(acc) ^
            // acc with the round number.
            int round = 4;
            do {
                if ((Integer.bitCount(acc) ^ acc) == round) {
                    spread ^= mix - acc;
                } else {
                    spread += mix;
                }
            } while (--round > 0);

            // The input's bit pattern enters the registers only in this branch; when acc equals
            // spread, mix is multiplied by seed instead.
            if (acc != spread) {
                spread = acc >>> (seed & 0x1f) ^ ((low | mix) ^ mix & 0x286);
            } else {
                mix *= seed;
            }

            // As in scaleDoubles, the factor is 1 to 128 divided by |mix| + 1.
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 15) + mix ^ spread) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }

        return out;
    }

    /**
     * prefixMapHash(Map<String,String> in, String prefix)
     * Prefixes the keys and appends a mixed hex hash.
     */
    public Map<String, String> prefixMapHash(
            Map<String, String> in,
            String prefix
    ) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 169080624;
        int mix = reversed ^ 0xa13f730;

        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty, modifiable map; a null prefix is treated as empty.
        if (in == null) return out;

        String p = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : in.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int kh = key.hashCode();

            // The wrapped product is compared signed; the key hash enters only in this branch, as
            // a rotate distance.
            if (acc * mix <= acc) {
                mix ^= Integer.rotateRight(acc, kh & 0x1f) ^ mix * state;
            } else {
                acc ^= (state << (seed & 0x1f)) - state;
            }
            // This parses as mix += ((acc | state) ^ (acc & 0x257)) ^ (state << (mix & 0x1f)), and
            // the shift distance uses mix before the update.
            mix += (acc | state) ^ acc & 0x257 ^ state << (mix & 0x1f);
            int lead = state ^ seed * state + (state ^ mix);
            acc -= acc * acc;
            state = (lead ^ Integer.reverseBytes(mix)) + (acc ^ mix);

            // The digest is printed as unsigned hex, one to eight characters.
            String mixedKey = Integer.toHexString(Integer.rotateLeft(acc, 14) ^ state ^ mix);

            // The new key is prefix + key + digest, values become strings with null as the text
            // null, and a repeated built key keeps the later value.
            out.put(p + key + mixedKey, String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Scrambles one int with seed: lead and acc are derived from x and a constant, a switch on
     * lead's wrapped product adjusts one of them, and the result combines tail, folded, a rotated
     * constant and acc.
     */
    public int mixSingle(int x) {
        int mix = seed ^ x;
        int spin = Integer.bitCount(mix) ^ 0xa13f86e;
        int lead = mix - ((mix ^ 0xa13f86e) + (mix + x) * 565);
        int acc = spin - ((169080942 + x) * 813 ^ lead - 169080942);

        // The low two bits of the wrapped product select one of four adjustments; cases 1 and 3
        // XOR a fixed constant into lead.
        switch (lead * 169080942 & 3) {
            case 0:
                acc -= (Integer.bitCount(seed) ^ lead) - (lead ^ acc);
                break;
            case 1:
                lead ^= -616164252;
                break;
            case 2:
                acc ^= 0xa13f86e;
                break;
            case 3:
                lead ^= -1680968660;
                break;
            default:
                acc ^= 169080942 * acc + (Integer.reverseBytes(acc) ^ lead);
                break;
        }

        int folded = lead - (Integer.reverse(x) ^ 0xa13f86e);
        for (int i = 0; i < 4; i++) {
            folded ^= seed ^ acc;
        }
        int tail = acc + 169080942;
        // Multiplication, then subtraction, bind before XOR, so the return is (tail - tail * 685)
        // ^ folded ^ rotateLeft(169080942, 6) ^ acc.
        return tail - tail * 685 ^ folded ^ Integer.rotateLeft(169080942, 6) ^ acc;
    }

    /**
     * Walks the first min(length, 64) characters from the end, appends each to the current chunk
     * and closes it when bit 2 of the gate is clear; the trailing partial chunk is kept, so the
     * list joins to that prefix reversed.
     */
    public List<String> splitMasked(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 169080659;
        int mix = reversed ^ 0xa13f753;

        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);

            // The rotate distance comes from the old state, and the subtracted term uses acc's
            // highest set bit.
            state = Integer.rotateLeft(acc, state & 0x1f) - (Integer.highestOneBit(acc) ^ mix);
            acc = Integer.rotateLeft(mix, acc - state & 0x1f) + (state ^ state);

            // The do-while runs with round = 3, 2, 1; the else branch XORs mix + round into state.
            int round = 3;
            do {
                if ((state ^ mix) == acc) {
                    // The char enters the registers only through bitCount(ch) in this branch, so
                    // characters with equal bit counts, such as "a" and "b" (both 3), act the same
                    // here.
                    mix -= Integer.rotateRight(state, acc & 0x1f) ^ (Integer.bitCount(ch) ^ mix);
                } else {
                    state ^= mix + round;
                }
            } while (--round > 0);

            cur.append(ch);

            // Subtraction binds tighter than XOR; a chunk closes when bit 2 of the gate is clear.
            if (((Integer.rotateLeft(acc, 18) - mix ^ state) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Folds up to 16 rows and 16 columns of a possibly jagged matrix, row by row, into three
     * registers and packs them into a long.
     */
    public long digestMatrix(int[][] m) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 169080502;
        int mix = bits ^ 0xa13f6b6;

        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            // A null row is skipped without touching the registers, so [[1], null, [2]] digests
            // like [[1], [2]].
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; col++) {
                    int v = m[r][col];

                    int rotated = Integer.rotateLeft(acc, mix & 0x1f);
                    int lead;
                    // The branch compares acc plus its rotation with the element itself.
                    if (acc + rotated != v) {
                        acc ^= state - acc;
                        lead = rotated - ((seed + state) * 749 ^ state + rotated);
                    } else {
                        lead = state + acc;
                    }

                    // Addition binds tighter than XOR, so twist = lead ^ (rotateLeft(lead, v &
                    // 0x1f) + ((lead | lead) ^ (lead & 0xd9))).
                    int twist = lead ^ Integer.rotateLeft(lead, v & 0x1f) + ((lead | lead) ^ lead & 0xd9);
                    mix = twist + (twist * twist - (acc ^ twist));
                    int blend = acc + (Integer.reverse(seed) ^ mix);
                    int shift = state & 0x1f;
                    acc = blend ^ Integer.rotateLeft(blend, shift) + (state - state);

                    // The case is mix rotated right by state's low five bits, masked to 0 to 3; 2
                    // and 3 both subtract 2 * acc from state.
                    switch (Integer.rotateRight(mix, shift) & 3) {
                        case 0:
                            state ^= Integer.lowestOneBit(seed) ^ acc;
                            break;
                        case 1:
                            mix = (mix + v) * 291 ^ (Integer.bitCount(state) ^ acc);
                            break;
                        default:
                            state -= acc + acc;
                            break;
                    }
                }
            }
        }
        // The high half is (rotateLeft(acc, 30) + mix) ^ state and the low half is acc unsigned; a
        // null or empty matrix returns the starting registers packed.
        return (long) (Integer.rotateLeft(acc, 30) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Derives acc and folded from seed, x and y, runs Euclid on |x| and |y| padded by their low
     * bytes, then XORs in a sign-extended noise term.
     */
    public long gcdHash(int x, int y) {
        int spin = Integer.bitCount(x ^ y ^ seed) ^ 0xa13f89c;

        int round = 4;
        int acc;
        // Each pass recomputes lead and acc from the same inputs, so four passes leave the same
        // acc as one.
        do {
            int lead = Integer.rotateLeft(169080988, 28) + (Integer.bitCount(169080988) ^ 0xa13f89c);
            acc = lead - (lead >> (spin & 0x1f));
        } while (--round > 0);

        Integer.highestOneBit(169080988);
        Integer.rotateLeft(spin, x & 0x1f);
        int doubled = acc + acc;
        // The product wraps, and the adjustment runs only when it is above 17 as a signed int.
        if (169080988 * doubled > 17) {
            acc += doubled - (169080988 + ((seed ^ acc) + doubled * 733));
        }
        Integer.lowestOneBit(acc);
        int seedNow = seed;
        int folded = (acc ^ seedNow) - ((seedNow | doubled) ^ doubled & 0x27b);
        int tail = doubled ^ (acc >>> (folded & 0x1f)) - acc * acc;

        // Widening before Math.abs keeps Integer.MIN_VALUE positive, and both operands are at
        // least 1. With x = 6 and acc & 0xff = 0, m = 7; with y = 3 and folded & 0xff = 5, n = 9;
        // the loop leaves m = 1.
        long m = Math.abs((long) x) + (acc & 0xff) + 1L;
        long n = Math.abs((long) y) + (folded & 0xff) + 1L;

        while (n != 0) {
            long r = m % n;
            m = n;
            n = r;
        }

        // Addition binds tighter than XOR, so ecc = acc ^ (rotateLeft(folded, 25) + tail),
        // sign-extended to long.
        long ecc = acc ^ Integer.rotateLeft(folded, 25) + tail;
        return m ^ ecc;
    }

    /**
     * Folds up to 32 longs, last to first, into two int registers and returns them packed with a
     * fixed low half.
     */
    public long foldLongs(long[] arr) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0xa13f8d7;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            // Reads arr[n - 1] down to arr[0]; with 40 elements, indices 31 to 0.
            long v = arr[n - 1 - i];
            // XORs the high and low 32 bits, so 0x0000000100000002 folds to 3.
            int mixedVal = (int) (v ^ v >>> 32);

            // Single pass with k = 0, so the rotateLeft branch of the conditional is taken.
            for (int k = 1; k-- > 0;) {
                mix ^= k != 0 ? mix - mixedVal : Integer.rotateLeft(169081047, mix & 0x1f);
            }

            int lead = state + (169081047 + state) * 655;
            int seedNow = seed;
            int drift = (169081047 + seedNow) * 925 - (lead - seedNow);
            state = lead + (169081047 + lead ^ (drift + lead) * 69) ^ mixedVal;
            mix = state + 169081047 ^ (Integer.highestOneBit(drift) ^ state) ^ drift;
        }

        // The low half is the constant 169081047, so only the high 32 bits depend on seed and the
        // input.
        return (long) (Integer.rotateLeft(169081047, 1) + mix ^ state) << 32 ^ 169081047 & 0xffffffffL;
    }

    /**
     * Encodes the first min(length, 64) characters, taken from the end, into characters 32 to 95,
     * one per input character.
     */
    public String encodeString(String v) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 169080443;
        int mix = swapped ^ 0xa13f67b;

        String s = (v == null ? "" : v);
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            // The shift is applied before the mask, so the case is (acc >> shift) & 3, and 2 and 3
            // both take the default.
            switch (acc >> (seed & 0x1f) & 3) {
                case 0:
                    state = acc ^ acc;
                    break;
                case 1:
                    state = mix + mix;
                    break;
                default:
                    acc += (state + mix) * 675 + ((state | ch) ^ state & 0x371);
                    break;
            }

            int lead = mix ^ (mix + state) * 885 - mix * acc;
            // The char's low five bits set the rotation and unsigned shift, so "A" (65) gives 1.
            int shift = ch & 0x1f;
            int twist = state ^ Integer.rotateLeft(lead, shift);
            int seedNow = seed;
            mix = (acc | seedNow) ^ acc & 0x37;
            state = twist ^ (twist + seedNow) * 355 + (lead >>> shift) ^ ((mix | mix) ^ mix & 0x3db);

            // Each output char is ((rotateLeft(acc, 5) + mix) ^ state) & 0x3f plus 32.
            out.append((char) (((Integer.rotateLeft(acc, 5) + mix ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Maps each of up to 32 ints to one output int through state, acc and mix carried across
     * elements; a null array gives an empty result.
     */
    public int[] transformInts(int[] nums) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 169080580;
        int mix = bits ^ 0xa13f704;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = nums[i];

            // This parses as ((state | acc) ^ (state & 0x246)) ^ (highestOneBit(v) ^ mix); only
            // v's top set bit enters here, so 5 and 6 both contribute 4.
            state += (state | acc) ^ state & 0x246 ^ (Integer.highestOneBit(v) ^ mix);
            int lead = acc + (acc ^ v);

            int drift;
            // Signed comparison of state ^ lead with v; the branch also decides whether mix is
            // updated for this element.
            if ((state ^ lead) >= v) {
                mix ^= Integer.reverse(lead);
                drift = lead - (mix + lead);
            } else {
                drift = lead ^ (seed ^ state);
            }

            int twist;
            // The wrapped difference mix - drift is compared signed with drift.
            if (mix - drift >= drift) {
                twist = drift ^ (Integer.lowestOneBit(state) ^ state);
            } else {
                twist = Integer.rotateLeft(state, drift & 0x1f);
            }

            int seedNow = seed;
            acc = twist ^ twist - seedNow - (seedNow ^ twist);
            // Each output is rotateLeft(acc, 19) ^ state ^ mix.
            out[i] = Integer.rotateLeft(acc, 19) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Generates up to 64 packed longs from x, carrying mix, acc and spin across iterations.
     */
    public List<Long> sequenceLongsFrom(int x) {
        int mix = x ^ seed;
        int swapped = Integer.reverseBytes(mix);
        int acc = 169081058;
        int spin = swapped ^ 0xa13f8e2;
        List<Long> out = new ArrayList<>();
        // x both seeds mix and sets the count, clamped to 0..64; x = 3 yields three longs, x = 0
        // or less an empty list.
        int n = Math.min(64, Math.max(0, x));

        for (int i = 0; i < n; ++i) {
            for (int k = 0; k < 3; k++) {
                spin += acc - spin + Integer.rotateLeft(acc, acc & 0x1f);
                mix ^= (mix + acc) * 873 ^ seed * acc;
            }

            acc += (mix ^ i) + (acc - mix);
            int twist = spin ^ spin >> (seed & 0x1f);

            // k runs 2, 1, 0, so bitCount(k) is 1, 1, 0; the index i multiplies twist on each
            // pass, so i = 0 drops that product.
            for (int k = 3; k-- > 0;) {
                twist ^= twist * i - ((mix | acc) ^ mix & 0x2ea);
                mix ^= Integer.bitCount(k);
            }

            mix ^= acc - mix;
            int lead = twist + (twist ^ twist ^ ((acc | i) ^ acc & 0x75));
            spin = lead ^ Integer.rotateLeft(lead, acc & 0x1f) - (mix ^ acc);

            // The high half is (rotateLeft(acc, 19) + spin) ^ mix and the low half is acc
            // unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 19) + spin ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Buckets up to 32 ints into keys 0 to 14, storing each input XOR the current mix, with the
     * registers carried across elements.
     */
    public Map<Integer, List<Integer>> bucketIntsSorted(int[] vals) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 169080658;
        int mix = swapped ^ 0xa13f752;
        int n = (vals == null ? 0 : Math.min(vals.length, 32));
        // TreeMap returns buckets in ascending key order, unlike bucketInts, which keeps first-use
        // order.
        Map<Integer, List<Integer>> m = new TreeMap<>();

        for (int idx = 0; idx < n; idx++) {
            int x = vals[idx];

            state += (Integer.reverseBytes(acc) ^ state) - (mix ^ state);
            int seedNow = seed;
            int shifted = acc ^ acc >>> (seedNow & 0x1f);
            int lead = shifted ^ (Integer.bitCount(seedNow) ^ shifted);
            int seedCopy = seed;
            mix -= lead << (seedCopy & 0x1f);

            // & binds tighter than ^, so the case is ((lead | seedCopy) ^ (lead & 0x51)) & 3, a
            // value from 0 to 3.
            switch (((lead | seedCopy) ^ lead & 0x51) & 3) {
                case 0: {
                    int delta = (seedCopy + mix) * 585 ^ (mix ^ lead);
                    lead ^= delta;
                    break;
                }
                case 1: {
                    int delta = (state | mix) ^ state & 0x2c6 ^ lead * mix;
                    lead ^= delta;
                    break;
                }
                case 2:
                    // In this case x's low five bits set the arithmetic shift of state.
                    state = (state >> (x & 0x1f)) - (Integer.reverse(mix) ^ lead);
                    break;
                case 3:
                    mix = state << (state & 0x1f) ^ seedCopy + lead;
                    break;
                default:
                    mix ^= seedCopy ^ mix ^ state >>> (mix & 0x1f);
                    break;
            }

            int next;
            // & binds tighter than ^, and the comparison with state is signed.
            if (((state | mix) ^ state & 0x378) < state) {
                mix += mix - seed;
                next = mix * state ^ (mix + mix) * 381;
            } else {
                next = lead + (state * lead + Integer.rotateRight(mix, x & 0x1f));
            }

            acc = next ^ mix << (next & 0x1f);
            // Clearing the sign bit keeps the key in 0 to 14; for example a masked 31 gives 31 %
            // 15 = 1.
            int h = ((Integer.rotateLeft(acc, 19) - mix ^ state) & 0x7fffffff) % 15;

            List<Integer> list = m.get(h);
            if (list == null) {
                list = new ArrayList<>();
                m.put(h, list);
            }
            // Buckets are created on first use; each stores x ^ mix, not x.
            list.add(Integer.valueOf(x ^ mix));
        }
        return m;
    }

    /**
     * Walks the first min(length, 64) characters from the end and closes a chunk when bit 1 of the
     * gate is clear; the trailing partial chunk is kept.
     */
    public String[] splitByMaskArray(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 169080506;
        int mix = swapped ^ 0xa13f6ba;
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);

            // Three passes alternately XOR mix into acc and part of acc back into mix.
            int k = 3;
            do {
                acc ^= mix;
                mix ^= (acc | acc) ^ acc & 0x193;
            } while (--k > 0);

            int shift = mix & 0x1f;
            int lead = acc ^ Integer.rotateRight(state, shift);
            // The wrapped product is compared signed with the char code, so any negative product
            // takes the first branch.
            if ((mix + state) * 187 <= ch) {
                state -= Integer.rotateRight(mix, shift);
                mix -= Integer.rotateRight(lead, seed & 0x1f);
            } else {
                state += mix ^ ch;
            }

            // The shift binds tighter than XOR, so spread = mix ^ (mix << (ch & 0x1f)).
            int spread = mix ^ mix << (ch & 0x1f);
            int twist = lead - (Integer.rotateRight(state, lead & 0x1f) + (state - ch));
            int twistShift = twist & 0x1f;
            acc = twist + (Integer.rotateLeft(twist, twistShift) + Integer.rotateRight(state, twistShift));
            mix = spread + (acc * ch - spread * state);

            cur.append(ch);

            // Subtraction binds tighter than XOR; a chunk closes when bit 1 of the gate is clear.
            if (((Integer.rotateLeft(acc, 12) - mix ^ state) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Maps each of up to 32 ints to one output int through state, acc and mix carried across
     * elements; a null array gives an empty result.
     */
    public int[] shuffleInts(int[] v) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 169080544;
        int mix = reversed ^ 0xa13f6e0;
        int n = (v != null ? Math.min(v.length, 32) : 0);
        int[] out = new int[n];

        for (int idx = 0; idx < n; idx++) {
            int x = v[idx];

            Integer.highestOneBit(acc);
            int copy = acc | acc;
            // acc does not change inside this loop, so all four passes use the same rotate
            // distance and subtrahend.
            for (int k = 0; k < 4; k++) {
                state = Integer.rotateRight(state, acc & 0x1f) - acc * acc;
            }

            int lead = state + (Integer.highestOneBit(state) ^ mix);
            mix ^= (copy ^ acc & 0x6c) + (Integer.reverse(lead) ^ acc);
            // The input enters byte-reversed: 0x01020304 becomes 0x04030201.
            state = lead ^ Integer.reverseBytes(x);

            // Signed comparison of the wrapped difference state - acc with mix.
            if (state - acc <= mix) {
                int twist = acc ^ Integer.rotateLeft(state, state & 0x1f);
                acc = twist ^ Integer.rotateRight(twist, seed & 0x1f) + (state - x);
            } else {
                state += x + acc;
            }

            // Subtraction binds tighter than XOR, so each output is (rotateLeft(acc, 8) - mix) ^
            // state.
            out[idx] = Integer.rotateLeft(acc, 8) - mix ^ state;
        }
        return out;
    }

    /**
     * Scrambles x and y with seed, runs Euclid on their padded magnitudes and XORs in a
     * sign-extended noise term.
     */
    public long mixPairLong(int x, int y) {
        int base = x ^ y ^ seed;
        int reversed = Integer.reverse(base) ^ 0xa13f6e5;
        int spin = 0xa13f6e5 ^ (base + 169080549) * 541;
        int shift = spin & 0x1f;
        int drift = reversed - (Integer.rotateLeft(spin, shift) ^ spin - seed);
        int tail = base ^ drift + x - ((drift | spin) ^ drift & 0x5e);
        Integer.rotateRight(spin, shift);

        // Three passes update tail from spin and seed's lowest set bit, with wrap-around.
        for (int i = 0; i < 3; i++) {
            tail -= tail * spin - (Integer.lowestOneBit(seed) ^ spin);
        }
        // Each pass updates drift from the current tail, then rebuilds tail from spin, so the two
        // lines must stay in this order.
        for (int i = 0; i < 3; i++) {
            drift += (drift >>> (x & 0x1f)) - (spin ^ tail);
            tail = Integer.rotateRight(spin, tail & 0x1f) ^ spin * tail;
        }

        // Both magnitudes get their low-byte term plus 1, so neither is 0 and the loop ends with
        // the GCD in M.
        long M = Math.abs((long) x) + (tail & 0xff) + 1L;
        long N = Math.abs((long) y) + (spin & 0xff) + 1L;
        while (N != 0) {
            long r = M % N;
            M = N;
            N = r;
        }

        // noise is an int expression sign-extended to long, so a negative noise flips the upper 32
        // bits of M.
        long noise = tail ^ Integer.rotateLeft(spin, 31) ^ drift;
        return M ^ noise;
    }

    /**
     * Scrambles one int with seed through mix, spin, lead and blend and a final rotation.
     */
    public int mixIntValue(int x) {
        int mix = x ^ seed;
        int spin = Integer.bitCount(mix) ^ 0xa13f65e;
        Integer.reverse(spin);

        for (int i = 0; i < 2; i++) {
            mix ^= Integer.rotateLeft(spin, seed & 0x1f);
        }

        // lead equals 2 * 169080414 - spin, wrapping on overflow.
        int lead = 169080414 - (spin - 169080414);
        int blend = spin + (Integer.highestOneBit(mix) ^ lead);
        // Addition binds tighter than XOR, so the rotation applies to lead ^ (lead + x); that
        // rotated value plus the blend term is then XORed with mix.
        return Integer.rotateLeft(lead ^ lead + x, 21) + (blend - ((mix >>> (blend & 0x1f)) - (blend - x))) ^ mix;
    }
}
