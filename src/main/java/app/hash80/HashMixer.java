/*
 * Scrambles ints, int arrays, bytes, strings, doubles and small int matrices into derived ints,
 * longs, arrays, lists and bucket maps, each driven by the shared mutable seed field plus its
 * arguments. Every method keeps its working state in locals and writes no field, so calls may come
 * in any order and seed is the only link between them: changing it changes every later result.
 * Inputs are bounded before the loops: arrays to 32 elements, strings and generated sequences to
 * 64, matrices to 16 by 16, and a null array or string is handled as empty. Long results are
 * mostly packed with one mixed int in the high 32 bits and another int's unsigned bits in the low
 * 32, and mixIntWithSalt first passes its input through Hasher2.
 */
package app.hash80;

import app.hash119.Hasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer {
    /**
     * Read by every method and public, so callers can reassign it between calls. Its low five bits
     * (seed & 31) serve as a shift or rotate distance in many places; with 506738 that is 18.
     */
    public int seed = 506738;
    /**
     * Set once in the constructor; none of the methods below reads it.
     */
    public final long baseValue;

    public HashMixer() {
        baseValue = 454191857L;
    }

    /**
     * Each out[i] is the running sum acc of all blends so far, so it depends on inputs 0..i and on
     * the order they come in; the sum wraps silently on long overflow. The state m, a and k
     * carries across elements, and input past index 31 is ignored.
     */
    public long[] mixIntsToLongs(int[] input) {
        int maxSize = Math.min(input == null ? 0 : input.length, 32);
        long[] out = new long[maxSize];
        long acc = 0L;

        int m = seed;
        int a = Integer.reverseBytes(m) ^ 0x1b126de5;
        int k = 454192613;

        for (int i = 0; i < maxSize; i++) {
            int val = input[i];
            // Multiplication and addition bind tighter than XOR, so this is a ^ (a * k +
            // rotateRight(m, a & 31)).
            int mix = a ^ a * k + Integer.rotateRight(m, a & 31);

            // Runs exactly once with j = 1, so the threshold j - 1 is 0 and the branch is chosen
            // by the sign of the rotated mix.
            for (int j = 1; j > 0; j--) {
                int shift = m & 31;
                if (Integer.rotateLeft(mix, shift) >= j - 1) {
                    m = mix + k - m * k;
                } else {
                    k -= m >> shift ^ mix + mix;
                }
            }

            int folded = m - (k - mix);
            int term = (k << (val & 31)) - (folded + seed) * 135;
            // Java's & binds tighter than ^, which binds tighter than |, so the left side is (mix
            // | seed) ^ (mix & 59), compared signed against the input value.
            if (((mix | seed) ^ mix & 59) > val) {
                a = term * mix;
                term = a * seed;
            } else {
                a = mix - ((Integer.reverse(folded) ^ folded) - (Integer.reverse(mix) ^ mix));
            }

            k = term ^ (a >>> (a & 31)) - (a - folded);
            m = folded * val + ((seed | k) ^ k & 428);

            int blend = Integer.rotateLeft(k, 8) ^ m ^ a;
            // The cast to long must come before the shift: shifting an int by 32 would leave it
            // unchanged. Blend fills the high half and k's unsigned bits fill the low half, since
            // & binds tighter than ^.
            acc += (long) blend << 32 ^ k & 0xFFFFFFFFL;

            out[i] = acc;
        }
        return out;
    }

    /**
     * Offset only seeds p; it does not select where reading starts, which is always index 0. The
     * output has min(length, 32) bytes, each the low eight bits of the mixed state after that
     * input byte.
     */
    public byte[] scrambleBytes(byte[] buffer, int offset) {
        int maxSize = Math.min(buffer == null ? 0 : buffer.length, 32);
        byte[] out = new byte[maxSize];

        int p = offset ^ seed;
        int s = Integer.reverse(p) ^ 0x1b126b9c;

        int q = 454192028;

        for (int i = 0; i < maxSize; i++) {
            int b = buffer[i];

            s = Integer.rotateLeft(q, (s ^ ((seed | s) ^ s & 57)) & 31) + (p ^ q);
            int f = q ^ (Integer.rotateLeft(s, seed & 31) ^ s - seed);

            // Four multiply-add rounds on s that wrap on int overflow and use seed, not the input
            // byte.
            for (int j = 0; j < 4; j++) {
                s += (seed + s) * 943;
            }

            p += Integer.rotateLeft(f, p & 31) ^ p >> (s & 31);
            q = p - f ^ Integer.rotateLeft(p, seed & 31);

            // x ^ s equals x only when s is zero, so the first branch, the only place the input
            // byte b enters the state, runs just when s is 0.
            if ((q ^ s) == q) {
                q += Integer.reverse(b) ^ q ^ (p ^ s);
            } else {
                s ^= (p | s) ^ p & 0x1a3;
            }

            // The cast keeps the low eight bits of (rotateLeft(q, 1) + s) ^ p; addition binds
            // tighter than XOR.
            out[i] = (byte) (Integer.rotateLeft(q, 1) + s ^ p);
        }

        return out;
    }

    /**
     * Produces min(64, max(0, n)) longs, so a zero or negative n yields an empty list; n also
     * seeds val through seed ^ n, so different counts give different sequences.
     */
    public List<Long> generateLongList(int n) {
        List<Long> result = new ArrayList<>();
        int val = seed ^ n;
        int basePow = Integer.bitCount(val) ^ 0x1b126d1b;
        int counter = 454192411;

        for (int i = 0; i < Math.min(64, Math.max(0, n)); i++) {
            // Parsed as (basePow + seed) & 3, giving 0 to 3; values 2 and 3 both take the default
            // branch.
            int mix = basePow + seed & 3;
            switch (mix) {
                case 0: basePow ^= (val >> (i & 31)) - (basePow + counter); break;
                case 1: basePow ^= Integer.rotateRight(counter, i & 31) - (val >>> (seed & 31)); break;
                default: val ^= (counter >> (val & 31)) - seed * counter;
            }

            counter ^= Integer.highestOneBit(seed) ^ val;
            val -= Integer.bitCount(basePow) ^ val;
            basePow += (counter + i) * 341 - (val - seed);

            for (int j = 0; j < 2; j++) {
                val = (val + basePow) * 911 ^ (basePow + basePow) * 761;
            }

            // Same packing as elsewhere: the mixed int shifted into the high 32 bits, counter's
            // unsigned bits in the low 32.
            long hash = (long) (Integer.rotateLeft(counter, 12) - basePow ^ val) << 32 ^ counter & 0xFFFFFFFFL;
            result.add(hash);
        }

        return result;
    }

    /**
     * A fixed number of steps turns one int into one int; the input enters through seed ^ in, the
     * bit count, and later through c and lowestOneBit.
     */
    public int mixInt(int in) {
        int a = seed ^ in;
        int y = Integer.bitCount(a) ^ 0x1b126c78;
        int c = 454192248;
        // Rotating by 24 equals rotating left by 8, which returns the same value only when all
        // four bytes of a are equal, for example a = 0 or a = -1; only then does the else branch
        // set c from a's top bits.
        if (Integer.rotateRight(a, 24) != a) {
            int tmp = a + (Integer.rotateRight(y, a & 31) ^ y - in);
            a = tmp - ((tmp + y) * 367 ^ y * tmp);
        } else c = 454192248 - (a >> 24);

        c += c - in;

        for (int i = 0; i < 4; i++) {
            // The product wraps on overflow, so this compares c * y modulo 2^32 against c, not the
            // true product.
            if (c * y <= c) c = y + a ^ y - a;
            else y -= (c >>> (a & 31)) + (c - y);
        }

        int rot = Integer.rotateRight(c, c & 31);
        int xor = y - (Integer.lowestOneBit(in) ^ c ^ rot);

        // Grouped by precedence as ((a | xor) ^ (a & 71)) ^ (c * xor) ^ (rotateLeft(c, 13) - xor).
        return (a | xor) ^ a & 71 ^ c * xor ^ Integer.rotateLeft(c, 13) - xor;
    }

    /**
     * Groups the first 32 values into buckets 0 to 4 kept in the order each bucket first appears;
     * a bucket exists only if some value lands in it. The stored entries are value ^ v, not the
     * original values, and v changes per element.
     */
    public Map<Integer, List<Integer>> bucketIntsByHash(int[] input) {
        int n = Math.min(input == null ? 0 : input.length, 32);
        Map<Integer, List<Integer>> result = new LinkedHashMap<>();
        int m = seed;
        int v = Integer.reverse(m) ^ 0x1b126d50;
        int bias = 454192464;

        for (int i = 0; i < n; i++) {
            int value = input[i];
            int rounds = 3;
            // The do-while body runs exactly three times: rounds counts down 3, 2, 1 and stops
            // when it reaches 0.
            do {
                if (v * m <= 14) bias = (bias + m) * 755;
                else bias ^= seed * m ^ (m + bias) * 77;
            } while (--rounds > 0);

            int sum = v + m * seed;
            int fix = bias ^ ((m | sum) ^ m & 0x1a9);
            // The second entry m - m is zero, so in the loop below it contributes only fix >>
            // (seed & 31) ^ m, while the first folds in reverseBytes(seed ^ sum).
            int[] parts = {seed ^ sum, m - m};
            for (int part : parts) {
                m ^= fix >> (seed & 31) ^ (Integer.reverseBytes(part) ^ m);
            }

            bias = fix ^ fix + sum - (sum - sum);
            v = sum + sum - (sum + m);
            int mixed = Integer.rotateLeft(bias, 22) ^ m ^ v;
            // Clearing the sign bit keeps the remainder in 0 to 4; a negative mixed would
            // otherwise give a negative key. For mixed = -1, the mask gives 2147483647 and % 5
            // gives 2.
            int bucket = (mixed & Integer.MAX_VALUE) % 5;

            result.computeIfAbsent(bucket, k -> new ArrayList<>()).add(value ^ v);
        }

        return result;
    }

    /**
     * Output has the same length as the capped input, and base carries from one element to the
     * next, so each output depends on all earlier elements as well as its own.
     */
    public int[] transformInts(int[] data) {
        int len = Math.min(data == null ? 0 : data.length, 32);
        int[] output = new int[len];
        int seedVal = seed;
        int xSeed = Integer.reverseBytes(seedVal) ^ 0x1b126e80;
        int base = 454192768;

        for (int i = 0; i < len; i++) {
            int tmp = data[i];
            int val = base + seedVal - (seedVal ^ tmp);
            int[] deltas = new int[3];
            deltas[0] = Integer.rotateLeft(val, seed & 31);
            deltas[1] = Integer.rotateLeft(val, val & 31);
            deltas[2] = Integer.bitCount(val) ^ xSeed;

            // The three deltas were all taken from val before this loop, then applied in order,
            // each step using the val left by the previous one.
            for (int d : deltas) val -= (d + val) * 727;

            int spun = val + Integer.rotateLeft(val, tmp & 31);
            base = spun - ((spun >>> (spun & 31)) - Integer.rotateRight(xSeed, seedVal & 31)) ^ tmp;
            // Runs once; the shift is taken from base after the update above.
            for (int j = 1; j > 0; j--) {
                int shift = base & 31;
                if (xSeed >> shift <= base) base -= (xSeed + tmp) * 111;
                else base ^= ((seedVal | base) ^ seedVal & 0x19f) - (xSeed >>> shift);
            }

            output[i] = Integer.rotateLeft(base, 29) ^ seedVal ^ xSeed;
        }

        return output;
    }

    /**
     * Same bucket scheme as bucketIntsByHash with different mixing: keys 0 to 4 in first-seen
     * order, and each stored entry is key ^ base using the base after this element's update.
     */
    public Map<Integer, List<Integer>> groupIntsByKey(int[] data) {
        int n = Math.min(data == null ? 0 : data.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        int seedMix = seed;
        int base = Integer.bitCount(seedMix) ^ 0x1b126db1;
        int tmp = 454192561;

        for (int i = 0; i < n; i++) {
            int key = data[i];
            for (int j = 1; j > 0; j--) {
                // Runs once with j = 1.
                if (base + (j - 1) <= base) seedMix -= Integer.rotateRight(seedMix, key & 31) - (seedMix ^ tmp);
                else base += tmp - tmp - ((tmp | base) ^ tmp & 0x46);
            }

            int delta = base - (((seed | tmp) ^ tmp & 340) - (seedMix ^ key));
            int shift = seedMix & 31;
            int rotated = tmp ^ Integer.rotateLeft(tmp, shift);
            int mixed = delta ^ seed + rotated;
            int spread = seedMix - ((seedMix << shift) + seedMix * seedMix);
            tmp = rotated - Integer.rotateLeft(mixed, rotated & 31);
            seedMix = spread ^ spread + tmp - (spread + spread) * 93;
            base = mixed - ((seedMix | seedMix) ^ seedMix & 535);

            // Masking to 31 bits makes hash non-negative so the group below is 0 to 4.
            int hash = (Integer.rotateLeft(tmp, 30) ^ seedMix ^ base) & 0x7FFFFFFF;
            int group = hash % 5;

            List<Integer> group_list = map.computeIfAbsent(group, k -> new ArrayList<>());
            group_list.add(key ^ base);
        }

        return map;
    }

    /**
     * Each result[i] is the running total long_acc after subtracting this element's packed value,
     * so later entries depend on all earlier inputs; subtraction wraps on overflow.
     */
    public long[] hashIntsToLongs(int[] input) {
        int len = Math.min(input == null ? 0 : input.length, 32);
        long[] result = new long[len];
        int seedMix = seed;
        long long_acc = 0;
        int v = 454192278;
        int mix = Integer.reverse(seedMix) ^ 0x1b126c96;
        for (int i = 0; i < len; i++) {
            int in = input[i];

            // Two passes with j = 2 and then 1; the chosen branch depends only on mix, which these
            // passes do not change.
            for (int j = 2; j > 0; j--) {
                if ((Integer.reverseBytes(mix) ^ mix) >= mix) v = (v + mix) * 757 ^ (Integer.lowestOneBit(in) ^ mix);
                else v += mix * j ^ mix - j;
            }

            int[] aux = {
                    (v | mix) ^ v & 111,
                    Integer.lowestOneBit(mix) ^ seedMix
            };

            // Folds the lowest set bit of each aux entry, together with seedMix, into mix.
            for (int k : aux) mix ^= Integer.lowestOneBit(k) ^ seedMix;

            int merged = mix ^ seedMix + mix;
            mix = merged ^ Integer.lowestOneBit(seed) ^ seedMix - merged;
            v += Integer.rotateRight(v, mix & 31);
            seedMix -= mix - seedMix - (seed + mix);

            // Inside the cast, addition binds tighter, so the high half is (rotateLeft(v, 31) +
            // mix) ^ seedMix; the low half is v's unsigned bits.
            long_acc -= (long) (Integer.rotateLeft(v, 31) + mix ^ seedMix) << 32 ^ v & 0xFFFFFFFFL;

            result[i] = long_acc;
        }
        return result;
    }

    /**
     * Carry starts from the bit count of seed rather than seed itself, though seed enters again in
     * the branches below; like the other array folds, each result is a running total.
     */
    public long[] foldIntsToLongs(int[] input) {
        int len = Math.min(input == null ? 0 : input.length, 32);
        long[] result = new long[len];
        int fold = Integer.bitCount(seed);
        long longacc = 0;
        int carry = fold ^ 0x1b126d44;
        int mix = 454192452;

        for (int i = 0; i < len; i++) {
            int val = input[i];
            // Each side of the middle XOR is the same value, so noise is zero here for every
            // element.
            int noise = Integer.reverse(carry) ^ carry ^ (Integer.reverse(carry) ^ carry);
            carry = (carry - (mix >> (noise & 31)) + noise) * 75;

            // With noise zero, highestOneBit(noise) ^ noise is 0 and the test reduces to 0 >= mix,
            // so the first branch runs when mix is zero or negative.
            if ((Integer.highestOneBit(noise) ^ noise) >= mix) {
                noise += seed * mix;
                carry ^= noise * mix;
            } else {
                mix = mix - val + (seed + noise);
            }

            // Only the else branch above reads the input value, through mix, so an element affects
            // the output only through that path.
            longacc -= (long) (Integer.rotateLeft(mix, 29) ^ noise ^ carry) << 32 ^ mix & 0xFFFFFFFFL;
            result[i] = longacc;
        }
        return result;
    }

    /**
     * Counts keys formed from the trimmed string plus a one- or two-digit hex tag from the running
     * state; a null entry counts as the empty string with hash 0. Because the tag depends on state
     * built from all earlier strings, equal strings at different positions can land under
     * different keys. Keys keep insertion order.
     */
    public Map<String, Integer> countStringKeys(String[] arr) {
        int n = Math.min(arr == null ? 0 : arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        int a = seed;
        int b = 454192442;
        int c = Integer.reverse(a) ^ 0x1b126d3a;

        for (int i = 0; i < n; i++) {
            String str = arr[i];
            int h = (str == null ? 0 : str.hashCode());

            int flip = a ^ a - c;
            c -= c + flip - ((flip | h) ^ flip & 691);

            for (int j = 2; j > 0; j--) {
                // Two passes; the comparison is signed, so a negative b makes the first branch
                // likely.
                if ((Integer.lowestOneBit(b) ^ c) > b) flip = (b | c) ^ b & 197;
                else b -= flip + c;
            }

            a = flip - (flip - seed ^ (flip ^ seed));

            for (int l = 0; l < 2; l++) {
                c ^= (a + h) * 993;
                b += Integer.rotateRight(c, b & 31);
            }

            String trimmed = (str == null ? "" : str.trim());
            // The state & 31 gives 0 to 31, and toHexString writes that in lowercase without
            // padding, so 26 gives "1a" and 5 gives "5".
            String key = trimmed + Integer.toHexString((Integer.rotateLeft(b, 8) ^ a ^ c) & 31);

            // getOrDefault supplies 0 for a key seen for the first time, so the first occurrence
            // stores 1.
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }

        return counts;
    }

    /**
     * Input enters through val = seed ^ input and through acc; base is fixed before the loop.
     */
    public int mixValue(int input) {
        int n = 4;
        int val = seed ^ input;
        int x = 454192554;
        int h = Integer.reverse(val) ^ 0x1b126daa;
        int base = h + (x + h) * 727;
        int acc = base - input;
        // Adds acc to itself plus base, so acc becomes 2 * acc + base with wraparound.
        acc += acc + base;

        // The post-decrement test runs the body four times, for n = 4, 3, 2, 1.
        while (n-- > 0) {
            acc ^= val - base;
            val += (seed | base) ^ base & 344;
        }

        return Integer.rotateLeft(acc, 15) + base ^ val;
    }

    /**
     * Splits the first 64 characters into consecutive pieces that, joined in order, give back
     * exactly that prefix. A piece ends after the character whose mixed state meets the test
     * below, so every piece has at least one character, and a null or empty input yields an empty
     * array.
     */
    public String[] splitIntoChunks(String input) {
        int a = seed;
        int k = 454192695;
        int m = Integer.reverseBytes(a) ^ 0x1b126e37;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            int step = k ^ ch;
            int t = m ^ step - ((k | k) ^ k & 0x30c);
            Integer.reverse(a);
            for (int j = 0; j < 2; j++) {
                // Shift binds tighter than XOR, so this is (t << (k & 31)) ^ (t - seed).
                t = t << (k & 31) ^ t - seed;
            }
            a ^= (k + k) * 531 - (t ^ Integer.reverseBytes(t));
            m = Integer.rotateRight(k, a & 31);
            k -= step;
            builder = builder.append(ch);
            // A chunk ends wherever the mixed state is a multiple of eight.
            if (((Integer.rotateLeft(k, 10) - m ^ a) & 7) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Keeps the trailing characters that followed the last cut as a final piece.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Mixes a, b and seed into sum, spread and tail, then takes the greatest common divisor of |a|
     * and |b|, each padded by 1 to 256 from the low byte of a mixed value, and XORs it with a
     * final mixed int.
     */
    public long hashPair(int a, int b) {
        int[] delta = new int[4];
        int val = a ^ b ^ seed;
        int basePrime = Integer.reverseBytes(val) ^ 0x1b126bde;
        val ^= (Integer.reverse(454192094) ^ basePrime);
        delta[0] = 623 * (val + basePrime);
        delta[1] = val >> (basePrime & 31);
        delta[2] = ((val + a) * 143);
        delta[3] = seed * 454192094;

        // Each of the four deltas is folded into basePrime in array order.
        for (int d : delta) {
            basePrime ^= (0x1b126bde ^ seed) - (454192094 - d);
        }

        int adjust;
        // The rotation distance comes from a's low five bits, and the comparison is signed.
        if (Integer.rotateLeft(basePrime, a & 31) <= 454192094) {
            basePrime = Integer.reverseBytes(454192094) ^ val;
            adjust = 0x1b126bde ^ seed;
        } else {
            adjust = (Integer.bitCount(a) ^ basePrime) - seed * val;
        }

        int sum = basePrime + adjust;
        int spread = 599 * (sum + a) - 465 * (val + 454192094);
        int tail = 454192094 - (0x1b126bde ^ Integer.bitCount(a));

        // Euclid's algorithm on the two padded magnitudes.
        long j = Math.abs((long) a) + (spread & 0xFF) + 1L;
        long k = Math.abs((long) b) + (tail & 0xFF) + 1L;
        // For example, j = 12 and k = 18 go to (18, 12), then (12, 6), then (6, 0), and the next
        // pass returns prev = 6.
        while (true) {
            long prev = j;
            j = k;
            if (j == 0L) {
                // The int on the right is sign-extended to long before the XOR, so a negative mix
                // flips the upper 32 bits of the divisor.
                return prev ^ (Integer.rotateLeft(tail, 28) - sum ^ spread);
            }
            k = prev % j;
        }
    }

    /**
     * Yields min(64, max(0, n)) packed longs; n also seeds the state through seed ^ n, and only b
     * and c carry between iterations, since a never changes.
     */
    public List<Long> generateSequence(int n) {
        int a = seed ^ n;
        int h = Integer.reverseBytes(a);
        int c = 454192264;
        int b = h ^ 0x1b126c88;

        List<Long> result = new ArrayList<>();
        for (int i = 0; i < Math.min(64, Math.max(0, n)); i++) {
            int d = c - (Integer.lowestOneBit(a) ^ c);

            // The post-decrement condition runs the body twice.
            for (int j = 2; j-- > 0; ) {
                d ^= ((a + b) * 573) - (Integer.bitCount(seed) ^ a);
            }

            b ^= (seed | b) ^ b & 406;
            c = d ^ (b << (b & 31)) + (a + d) * 733;

            long res = (long) (Integer.rotateLeft(c, 30) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL;
            result.add(res);
        }
        return result;
    }

    /**
     * Same key-counting scheme as countStringKeys, with its own state mixing; the suffix is again
     * a hex rendering of a value from 0 to 31.
     */
    public Map<String, Integer> countHexKeys(String[] input) {
        int max = Math.min(input == null ? 0 : input.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();

        int y = seed, z = 454192746;
        int k = Integer.reverse(y) ^ 0x1b126e6a;

        for (int i = 0; i < max; i++) {
            String item = input[i];
            int h = (null == item ? 0 : item.hashCode());

            int diff;
            // Arithmetic shift by seed's low bits; the branch reads the item's hash only when this
            // passes.
            if ((z >> (seed & 31)) > 25) {
                diff = z + (z - h);
                k ^= Integer.rotateLeft(k, diff & 31);
            } else {
                diff = Integer.rotateLeft(y, y & 31) + Integer.rotateRight(y, y & 31);
            }

            y -= diff - k + (y ^ k);
            int r = k - (seed + diff);
            for (int j = 0; j < 4; j++) {
                // The shift distance comes from r's own low five bits.
                int lo = r ^ r >> (r & 31);
                r = lo + ((Integer.bitCount(seed) ^ diff) + (seed ^ lo));
            }

            k = r + ((Integer.highestOneBit(r) ^ r) - (Integer.bitCount(diff) ^ y));
            // k ^ k is zero, so z is diff plus (y | diff) ^ (y & 484).
            z = diff + ((y | diff) ^ y & 484 ^ (k ^ k));

            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(z, 3) ^ y ^ k) & 31);
            result.put(key, result.getOrDefault(key, 0) + 1);
        }

        return result;
    }

    /**
     * Same scheme as hashPair, with different mixing: a padded greatest common divisor of |a| and
     * |b| XORed with a mixed int.
     */
    public long mixPair(int a, int b) {
        int mixed = a ^ b ^ seed;
        int c = Integer.bitCount(mixed) ^ 0x1b126bdf;
        int e = 0x1b126bdf ^ 454192095 * seed + mixed * mixed;
        int f = mixed - (mixed << (seed & 31));
        int t = 3;

        // Runs three times; inside the body t is 2, then 1, then 0, since the test decrements
        // first.
        while (t-- > 0) {
            if (Integer.rotateLeft(c, seed & 31) <= t) {
                c -= (f | e) ^ f & 0x3aa;
            } else {
                int r = c | e;
                c = (c & 0x257 ^ r) - (c & 0x202 ^ r);
            }
        }

        for (int l = 0; l < 3; l++) {
            // Runs for l = 0, 1 and 2.
            if ((seed ^ f) != l) f -= (c + e) * 677;
            else f = f ^ e ^ e * l;
        }

        int j = f + (((e | c) ^ e & 247) - (seed + e));
        int x = j ^ j >>> (c & 31);

        // Euclid's algorithm on the two padded magnitudes.
        long p = Math.abs((long) a) + (x & 255) + 1L;
        // Padding from the low byte of e keeps q at least 1, so the modulo below never divides by
        // zero.
        long q = Math.abs((long) b) + (e & 255) + 1L;
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                // The right side is x ^ (rotateLeft(e, 14) + c), widened to long with sign
                // extension.
                return prev ^ (x ^ Integer.rotateLeft(e, 14) + c);
            }
            q = prev % p;
        }
    }

    /**
     * The number of rounds is the string length capped at 64; a null string gives zero rounds and
     * the result comes from the initial a, b and c.
     */
    public int hashStringWithSeed(String input, int extra) {
        int a = extra ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x1b126e37;
        int c = 454192695;

        if (input == null) input = "";
        int len = Math.min(input.length(), 64);

        for (int i = 0; i < len; ) {
            input.charAt(len - 1 - i);
            // a - (a - b) equals b, so this sets a to b.
            a -= a - b;

            for (int p = 3; p-- > 0; ) {
                c = (a + a) * 443 + (seed + b);
            }

            for (int q = 1; q-- > 0; ) {
                b -= b + a;
                c = (c + c) * 915;
            }

            int rotB = Integer.rotateLeft(b, b & 31);
            c ^= rotB - (b ^ seed);
            // With the default seed the shift is 18, so only a's low 14 bits survive.
            b = a << (seed & 31);

            i++;
        }

        return Integer.rotateLeft(c, 29) + b ^ a;
    }

    /**
     * Uses a TreeMap, so bucket keys 0 to 9 come out in ascending order whatever the input order.
     * Values are read from the last capped element to the first, and each is stored as value ^ lo,
     * where lo stays fixed for the whole call.
     */
    public Map<Integer, List<Integer>> sortIntBuckets(int[] data) {
        int n = Math.min(data == null ? 0 : data.length, 32);
        Map<Integer, List<Integer>> tree = new TreeMap<>();

        int x = seed;
        int base = 454192597;
        int lo = Integer.bitCount(x) ^ 0x1b126dd5;

        for (int i = 0; i < n; i++) {
            // Walks from index n - 1 down to 0.
            int value = data[n - 1 - i];
            int carry = x - (base + seed + (base << (seed & 31))) ^ base - lo;
            x = carry + (carry + carry - (carry ^ value));

            if ((Integer.reverse(value) ^ x) < 19) {
                base -= (lo + value) * 313 - (base ^ value);
                x += base - x - (base - lo);
            } else {
                base ^= x + base;
            }

            int h = (Integer.rotateLeft(base, 7) - lo ^ x) & Integer.MAX_VALUE;
            // h is non-negative after the mask, so bucket is 0 to 9.
            int bucket = h % 10;

            tree.computeIfAbsent(bucket, unused -> new ArrayList<>()).add(value ^ lo);
        }

        return tree;
    }

    /**
     * A new Hasher2 is created on every call; its result replaces the raw input in all later
     * steps.
     */
    public int mixIntWithSalt(int in) {
        int salted = new Hasher2().mixIntAlt(in);
        int xr = seed ^ salted;

        int a = Integer.bitCount(xr) ^ 0x1b126bbe;
        int b = xr ^ 0xf6b567f0;
        // b - b is zero, so a keeps its value.
        a ^= b - b;

        int k = 454192062;
        int p = Integer.rotateRight(k, 30);

        p = b + (Integer.rotateRight(k, salted & 31) ^ p);

        // Applied twice with the same a, so the two XORs cancel each other and p is unchanged.
        for (int i = 0; i < 2; i++) {
            p ^= a >> (a & 31);
        }

        int sum = seed + p;
        return Integer.rotateLeft(p, 4) - (sum - (p * p - (sum >>> (p & 31)))) ^ p;
    }

    /**
     * Reads the first 64 characters from last to first and adds 1 to 4 to one of four counters per
     * character, so the counters sum to between size and 4 * size; for 10 characters that is 10 to
     * 40.
     */
    public int[] bucketCharsIntoFour(String s) {
        int size = Math.min(s == null ? 0 : s.length(), 64);

        int x = seed;
        int a = 454192412;
        int b = Integer.reverse(x) ^ 0x1b126d1c;

        int[] result = new int[4];

        for (int i = 0; i < size; i++) {
            char ch = s.charAt(size - 1 - i);
            int t = a - ((seed ^ b) + (Integer.reverseBytes(ch) ^ x));
            b -= x - b;
            a = t ^ t + t;

            Integer.rotateLeft(x, a & 31);
            for (int j = 0; j < 4; j++) {
                a += b * b ^ b + a;
            }

            int bucket = Integer.rotateLeft(a, 7) + b ^ x;
            int m = bucket & Integer.MAX_VALUE;
            int idx = m % 4;
            // (b & 3) + 1 is always 1, 2, 3 or 4.
            result[idx] += (b & 3) + 1;
        }

        return result;
    }

    /**
     * seedExtra is both the count, capped to 0..64, and part of the starting state through seed ^
     * seedExtra.
     */
    public List<Long> generateMixedLongs(int seedExtra) {
        int p = seed ^ seedExtra, q = Integer.reverse(p) ^ 0x1b126d74;
        int x = 454192500;

        List<Long> lst = new ArrayList<>();

        for (int i = 0; i < Math.min(64, Math.max(0, seedExtra)); i++) {
            x += x >>> (p & 31) ^ p >> (seed & 31);

            int y = 3;
            int r = p - (q - seed);

            // Three passes; the branch compares x - seed with q as signed ints.
            while (y-- > 0) {
                if (x - seed > q) {
                    q += (r + x) * 53 - (r + i) * 667;
                } else {
                    x -= (x << (x & 31)) - (q - r);
                }
            }

            // With the default seed this shifts q left by 18 bits, dropping its top bits.
            q <<= seed & 31;
            p = r ^ ((x | q) ^ x & 0x1c7 ^ q - i);
            int l = Integer.rotateLeft(x, 27) + q ^ p;

            lst.add((long) l << 32 ^ x & 0xFFFFFFFFL);
        }

        return lst;
    }

    /**
     * Folds up to 32 longs, last first, into one packed long; an empty or null array returns a
     * value built from the initial state alone.
     */
    public long foldLongs(long[] input) {
        int n = Math.min(input == null ? 0 : input.length, 32);
        int x = 454192472;
        int h = seed;
        int carry = Integer.reverse(h) ^ 0x1b126d58;

        for (int i = 0; i < n; i++) {
            long v = input[n - 1 - i];
            // Combines the two halves by XOR, the same fold Long.hashCode uses.
            int r = (int) (v ^ (v >>> 32));

            int mix = carry - (carry - x ^ x + x);

            for (int j = 0; j < 2; j++) {
                if ((x + mix) * 15 != x) {
                    mix ^= ((h | x) ^ h & 72) + mix * x;
                } else {
                    h ^= mix ^ x ^ mix << (j & 31);
                }
            }

            int spread = h - (Integer.rotateRight(h, h & 31) + (seed + x) * 829);
            h = spread - (r * mix ^ ((mix | spread) ^ mix & 0x2f5));

            // (x & mask) ^ x clears the mask's bits from x, so after the first element x no longer
            // changes.
            x = x & 0x296 ^ (x | x);
            carry = mix + h;
        }

        return (long) (Integer.rotateLeft(x, 23) ^ h ^ carry) << 32 ^ x & 0xFFFFFFFFL;
    }

    /**
     * Each output is d times a factor from 1 to 128 divided by |m| + 1, so the sign of d is kept,
     * zero stays zero, NaN stays NaN and an infinity stays infinite.
     */
    public double[] scaleDoubles(double[] arr) {
        double[] res = new double[Math.min(arr == null ? 0 : arr.length, 32)];

        int x = seed;
        int m = Integer.bitCount(x) ^ 0x1b126ce0;
        int acc = 454192352;

        for (int i = 0; i < res.length; i++) {
            double d = arr[i];
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, and only their bit
            // count is used below.
            int bits = (int) Double.doubleToLongBits(d);
            m ^= Integer.rotateLeft(acc, seed & 31);
            acc = (x ^ Integer.bitCount(bits)) - Integer.rotateLeft(m, seed & 31);

            int t = Integer.bitCount(seed) ^ m ^ (acc + acc) * 21;
            for (int i2 = 0; i2 < 4; i2++) {
                if (acc + t != m) m = acc * t - Integer.rotateLeft(t, seed & 31);
                else t += (m + i2) * 225;
            }

            x = Integer.bitCount(m) ^ m;
            // Masking to seven bits gives 0 to 127, and adding 1.0 makes the factor 1 to 128.
            double v = ((Integer.rotateLeft(acc, 9) ^ x ^ m) & 127) + 1.0;

            // Converting m to double before Math.abs keeps Integer.MIN_VALUE positive, and the
            // +1.0 keeps the divisor at least 1.
            res[i] = d * v / (Math.abs((double) m) + 1.0);
        }

        return res;
    }

    /**
     * Returns one character per input position up to 64, each from space (32) through underscore
     * (95).
     */
    public String encodeToPrintable(String input) {
        int max = 64;
        String s = input;

        if (s == null) s = "";
        int len = Math.min(s.length(), max);

        int x = 454192234;
        int b = Integer.reverseBytes(seed) ^ 0x1b126c6a;

        StringBuilder sb = new StringBuilder();

        for (int a = 0; a < len; a++) {
            s.charAt(len - 1 - a);
            // b ^ b is zero, so y restarts at 0 for each position.
            int y = b ^ b;

            for (int i = 0; i < 4; i++) {
                y += (x + y) * 755 + (seed ^ y);
            }

            b = Integer.rotateRight(y, y & 31);
            // Addition binds tighter, so this is (y ^ (rotateLeft(x, 12) + b)) & 63, shifted up by
            // 32 into the printable range.
            sb.append((char) (((y ^ Integer.rotateLeft(x, 12) + b) & 63) + 32));
        }

        return sb.toString();
    }

    public int mixSingle(int p) {
        int x = seed ^ p;
        int c = 454191863;
        int d = Integer.rotateLeft(c, (Integer.reverse(x) ^ 0x1b126af7) & 31) ^ x - p;

        // Clearing x's top set bit leaves its low two bits except when x is 1, 2 or 3; for example
        // x = 6 gives 6 ^ 4 = 2, case 2, but x = 2 gives 0, case 0.
        switch ((Integer.highestOneBit(x) ^ x) & 3) {
            case 0: c = 0x1b126af7 ^ x * x; break;
            case 1: x = d - 454191863; break;
            case 2: {
                int shift = x & 31;
                x -= d >> shift ^ x << shift;
                break;
            }
            default: c = 454191863 - (Integer.lowestOneBit(p) ^ d ^ ((seed | 0x1b126af7) ^ 0x95));
        }

        int ux = c * c ^ x + x;
        return x - (x - c) ^ Integer.rotateLeft(c, 9) + ux;
    }

    /**
     * Reads up to 64 characters from last to first; s2 is set once from the key and stays fixed in
     * the loop.
     */
    public int hashStringMix(String s, int key) {
        key ^= seed;
        int s2 = Integer.reverseBytes(key) ^ 0x1b126e44;
        int acc = 454192708;

        if (s == null) {
            s = "";
        }

        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char d = s.charAt(len - 1 - i);
            int ss = key - (key * key + ((s2 | key) ^ s2 & 65));
            int x = s2 ^ seed;

            // The left side depends only on s2, so it is the same for every character, and each
            // character's code alone decides the branch.
            if (((s2 | s2) ^ s2 & 0xbb) <= d) {
                Integer.rotateLeft(x, seed & 31);
                acc = (d + s2) * 837 ^ ((ss | ss) ^ ss & 73);
            } else {
                acc = seed + s2;
            }

            key = ss - ((Integer.reverse(s2) ^ ss) - (Integer.highestOneBit(acc) ^ s2));
        }

        return Integer.rotateLeft(acc, 18) + s2 ^ key;
    }

    /**
     * Like bucketCharsIntoFour but with three counters and reading characters front to back; each
     * step adds 1 to 4.
     */
    public int[] countCharBucketsThree(String s) {
        int x = seed;
        int a = Integer.bitCount(x) ^ 0x1b126c0e;
        int b = 454192142;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        int[] res = new int[3];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int k = 3;
            // Runs three times with k = 2, 1, 0 inside the body.
            while (k-- > 0) {
                if (((a | b) ^ a & 0x260) > k) a -= (b | c) ^ b & 0x13a;
                else a += Integer.highestOneBit(x) ^ b;
            }

            int d = x + (x - seed + (a + a) * 731);
            int e = d ^ ((b | d) ^ d & 0x2c2 ^ b + seed);
            b = (a + e) * 757;
            x = (e & 0x2b4 ^ (e | b)) + (b >> (seed & 31));

            int idx = (Integer.rotateLeft(b, 20) - a ^ x) & Integer.MAX_VALUE;
            res[idx % 3] += (a & 3) + 1;
        }
        return res;
    }

    /**
     * Each output mixes the current value into a, b and c, which carry to the next element.
     */
    public int[] mixIntArray(int[] values) {
        int maxLen = Math.min(values == null ? 0 : values.length, 32);
        int[] out = new int[maxLen];

        int a = seed;
        int c = 454192818;
        int b = Integer.reverse(a) ^ 0x1b126eb2;

        for (int i = 0; i < maxLen; i++) {
            int seed_alt = values[i];

            int d = a - (b + seed_alt);
            b ^= ((seed | d) ^ d & 0x286) + Integer.rotateRight(d, d & 31);
            a = d + Integer.rotateRight(d, b & 31);

            // Runs for k = 4 down to 1; the second branch runs only when b ^ c equals k.
            for (int k = 4; k > 0; k--) {
                if ((b ^ c) != k)
                    b = Integer.reverse(seed_alt) ^ a;
                else
                    c += (a >> (b & 31)) + (c - c);
            }

            // Runs twice, j = 1 and then 0 inside the body.
            for (int j = 2; j-- != 0; ) {
                b -= Integer.reverseBytes(a) ^ c;
            }

            out[i] = Integer.rotateLeft(c, 22) ^ a ^ b;
        }

        return out;
    }

    /**
     * Runs one round per character up to 64; a null string gives zero rounds.
     */
    public int hashStringAlt(String s2, int k) {
        int a = k ^ seed;
        int b = Integer.reverse(a);
        int seed2 = 454192070;
        b = b ^ 0x1b126bc6;

        if (s2 == null) s2 = "";
        final int len = Math.min(s2.length(), 64);

        for (int i = 0; i < len; i++) {
            s2.charAt(len - 1 - i);
            b += a + seed2 - (b + a) * 693;
            // Parsed as ((seed2 + seed) * 829) & 3; modes 2 and 3 match no case and leave b as set
            // above.
            int mode = (seed2 + seed) * 829 & 3;

            switch (mode) {
                case 0: b = a << (seed & 31) ^ seed2 - a ^ b; break;
                case 1:
                    Integer.rotateRight(a, b & 31);
                    Integer.rotateLeft(seed2, seed2 & 31);
                    break;
            }

            seed2 += (seed | seed2) ^ seed2 & 0x307 ^ b - seed;
            a = seed2 ^ b;
        }

        return Integer.rotateLeft(seed2, 1) ^ a ^ b;
    }

    /**
     * Visits at most 16 rows and 16 columns of each row in row-major order, skipping null rows;
     * rows may differ in length.
     */
    public long hashMatrix(int[][] matrix) {
        int maxRows = Math.min(matrix == null ? 0 : matrix.length, 16);

        int m = seed;
        int r = 454192235;
        int b = Integer.reverse(m) ^ 0x1b126c6b;

        for (int i = 0; i < maxRows; i++) {
            if (matrix[i] == null) continue;

            int maxCols = Math.min(matrix[i].length, 16);
            for (int j = 0; j < maxCols; j++) {
                int val = matrix[i][j];

                // The branch depends only on m and r, not on the current cell.
                if ((Integer.reverseBytes(m) ^ r) != r) {
                    Integer.lowestOneBit(val);
                    r += r >> (val & 31);
                } else {
                    r = (Integer.highestOneBit(val) ^ b) - r * r;
                }

                Integer.highestOneBit(r);
                m = seed * r;
                b = Integer.rotateRight(m, m & 31);
            }
        }

        return (long) (Integer.rotateLeft(r, 21) + b ^ m) << 32 ^ r & 0xFFFFFFFFL;
    }

    /**
     * Produces one character from space (32) to underscore (95) per input character, reading front
     * to back up to 64.
     */
    public String encodeStringPrintable(String data) {
        if (data == null) data = "";
        int max = Math.min(data.length(), 64);

        int x = seed;
        int d = Integer.reverse(x) ^ 0x1b126e91;
        int c = 454192785;
        int counter = 0;

        StringBuilder sb = new StringBuilder();

        while (counter < max) {
            char ch = data.charAt(counter);
            int a = x ^ Integer.rotateRight(d, seed & 31);
            int b = c + ((a | ch) ^ a & 522);
            int shift = ch & 31;
            Integer.rotateRight(b, shift);

            for (int i = 0; i < 2; i++) {
                // b - (b + d) is -d, so each pass leaves b equal to -d.
                b -= b + d;
            }

            int f = a ^ (Integer.reverseBytes(ch) ^ a) - ((ch | b) ^ b & 5);
            x = f + (f - seed);
            c = b ^ (d >>> shift) + Integer.rotateLeft(b, seed & 31);
            counter++;

            int h = ((Integer.rotateLeft(c, 1) - d ^ x) & 63) + 32;
            sb.append((char) h);
        }

        return sb.toString();
    }

    /**
     * Adds 1 to 4 to one of fifteen bins per character, reading up to 64 characters from last to
     * first.
     */
    public int[] histogramFifteen(String input) {
        char ch;
        int d = seed;
        int k = Integer.reverse(d) ^ 0x1b126ce9;
        int h = 454192361;

        int[] hist = new int[15];

        if (input == null) input = "";

        int i = 0;
        int len = Math.min(input.length(), 64);

        while (i < len) {
            ch = input.charAt(len - 1 - i);

            h ^= d - d - (k + h);
            int t = Integer.bitCount(d) ^ d ^ (Integer.lowestOneBit(ch) ^ h);
            d ^= ch;
            for (int j = 0; j < 2; j++) {
                h = Integer.lowestOneBit(t) ^ d;
            }
            int u = t ^ d >> (h & 31);
            k = u - ((d + u) * 829 + d * d);

            for (int j = 0; j < 4; j++) {
                k ^= d * k;
                h += k * d - (Integer.highestOneBit(k) ^ h);
            }

            // Clearing the sign bit keeps the index in 0 to 14.
            int idx = ((Integer.rotateLeft(h, 1) - k ^ d) & Integer.MAX_VALUE) % 15;
            hist[idx] += (k & 3) + 1;

            i++;
        }

        return hist;
    }

    /**
     * Walks up to 16 rows top to bottom and within each row up to 16 cells from right to left;
     * null rows are skipped.
     */
    public long hashMatrixRows(int[][] matrix) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x1b126c39;
        int c = 454192185;

        int m = (matrix == null) ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < m; ) {
            int[] row = matrix[i];
            if (row != null) {
                int n = Math.min(row.length, 16);

                for (int j = 0; j < n; ) {
                    // Index n - 1 - j starts at the last capped column, so cells beyond 16 are
                    // never read.
                    int col = matrix[i][n - 1 - j];

                    for (int k = 2; k > 0; k--) {
                        b = b + (((c | b) ^ c & 18) + (a << (a & 31))) ^ (a ^ c);
                    }

                    a = Integer.rotateRight(b, seed & 31);
                    c = (b >> (col & 31)) - (Integer.lowestOneBit(seed) ^ b);

                    j++;
                }
            }
            i++;
        }

        return (long) (Integer.rotateLeft(c, 25) + b ^ a) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Visits the same bounded cells as hashMatrix in row-major order, but each cell runs a
     * three-pass and a four-pass mixing step.
     */
    public long hashMatrixMixed(int[][] matrix) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x1b126ea0;
        int c = 454192800;

        int rows = (null == matrix ? 0 : Math.min(matrix.length, 16));
        int row_idx = 0;

        while (row_idx < rows) {
            int[] row = matrix[row_idx];

            if (null != row) {
                int cols = Math.min(row.length, 16);
                int col_idx = 0;

                while (col_idx < cols) {
                    int val = matrix[row_idx][col_idx];

                    b = b + (((c | b) ^ c & 0xB3) + (a ^ b)) ^ c - seed;
                    a -= (c + c) * 889;
                    c = (Integer.highestOneBit(b) ^ c) + (Integer.reverse(c) ^ a);

                    int k = 3;
                    do {
                        // The cell value enters the state only in this first branch.
                        if ((seed + a) * 0xD7 == c) {
                            b -= Integer.rotateRight(b, c & 31) ^ b - val;
                        } else {
                            a ^= a - c + ((b | b) ^ b & 524);
                        }
                    } while (--k > 0);

                    k = 0;
                    // Four passes; the shift test is signed, so a negative c takes the else
                    // branch.
                    while (k < 4) {
                        if ((c >> (seed & 31)) > 18) {
                            c += (b + b) * 793 + (Integer.lowestOneBit(a) ^ a);
                        } else {
                            c -= b - c;
                        }
                        k++;
                    }

                    col_idx++;
                }
            }

            row_idx++;
        }

        return (long) (Integer.rotateLeft(c, 21) - b ^ a) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * A null string gives zero rounds without reassigning it, so the result comes from the initial
     * s1, s2 and s3.
     */
    public int hashStringWithKey(String s0, int key) {
        int s1 = key ^ seed;
        int s2 = Integer.bitCount(s1) ^ 0x1b126bda;
        int s3 = 454192090;

        int len = (null == s0) ? 0 : Math.min(s0.length(), 64);

        for (int i = 0; i < len; ) {
            char c = s0.charAt(i);

            // s3 - s3 is zero, so a starts as s1.
            int a = s1 - (s3 - s3);
            a ^= (s3 - a) + (s3 >> (a & 31));

            if (a + s3 >= 1) {
                // s3 - (s3 - c) equals c, so this sets s3 to the character's code.
                s3 -= (s3 - c);
            } else {
                s3 += (s2 - a);
            }

            int b = Integer.rotateRight(s3, c & 31) - ((a | s2) ^ s2 & 472);
            // s2 is rotated each round by seed's low bits, 18 with the default seed.
            s2 = Integer.rotateLeft(s2, seed & 31);

            int x;
            if ((b + s3) * 269 >= c) {
                x = b << (b & 31);
                s3 -= seed ^ s3;
            } else {
                x = s3 + c + (c + b) * 441 ^ b;
            }

            s1 = x - (x - seed);

            i++;
        }

        return Integer.rotateLeft(s3, 22) ^ s1 ^ s2;
    }
}
