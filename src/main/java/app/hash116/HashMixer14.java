/*
 * Seeded bit-mixing routines that map ints, longs, doubles, strings, byte arrays, int matrices and
 * string maps to derived numbers, strings, buckets or sorted arrays. The methods do not call each
 * other: each builds its working state in locals from the public seed field, fixed constants and
 * its arguments, so seed is the only state they share. Apart from the method that calls
 * HashMixer6, equal arguments give equal results for as long as seed is unchanged. Inputs are cut
 * to fixed sizes before mixing: 32 array elements, 64 characters, 16 rows by 16 columns, or a
 * count clamped to 0..64. Maps are walked in their own iteration order.
 */
package app.hash116;

import app.hash136.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds nothing but seed and baseKey, so instances are cheap to create with the no-arg
 * constructor. The result of any method changes when seed is reassigned.
 */
public final class HashMixer14 {
    /**
     * Public and not final, so callers may reassign it. Every method reads it when called and none
     * of them writes it, so a change affects all later calls.
     */
    public int seed = 924418;
    /**
     * Set once to a fixed value in the constructor and final afterwards.
     */
    public final long baseKey;

    public HashMixer14() {
        baseKey = 518869856L;
    }

    /**
     * Returns a new array of at most 32 elements. Each input is multiplied by a factor from 1 to
     * 128 and divided by |mix| + 1, where factor and mix come from state carried from element to
     * element, so earlier inputs feed into later factors. A null input yields an empty array, and
     * NaN or infinite inputs stay NaN or infinite after scaling.
     */
    public double[] scaleDoubles(double[] values) {
        int nVal = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[nVal];
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x1EED549E;
        int acc = 518870174;

        for (int k = 0; k < nVal; k++) {
            // Only the low 32 bits of the IEEE 754 bit pattern enter the mix. The int cast drops
            // the sign, the exponent and the upper mantissa bits, so values that differ only there
            // mix identically at this step.
            int bits = (int) Double.doubleToLongBits(values[k]);
            acc -= (mix + mix) * 661;
            // The shift amount is 0 to 31. When it is 0, shifted becomes state - state, which is
            // 0.
            int shifted = state - (state << (mix & 31));
            int sum = bits + acc;
            mix += sum * 989;
            state = shifted - acc;

            // Each of the two rounds subtracts either a multiple of sum or a rotation of acc,
            // chosen by comparing the wrapped square of mix with state.
            for (int r = 0; r < 2; r++) {
                state -= mix * mix > state ? sum * 439 : Integer.rotateLeft(acc, acc & 31);
            }

            // The four derived words are folded into acc one after another, so their order
            // matters. Each fold XORs acc with a term built from that word's highest set bit.
            int[] arr = new int[]{(state + state) * 713, mix << (seed & 31), seed ^ acc, mix >> (mix & 31)};
            for (int i = 0; i < arr.length; i++) {
                acc ^= (Integer.highestOneBit(arr[i]) ^ acc) + ((arr[i] | acc) ^ acc & 154);
            }

            // Masking with 127 gives 0..127 and adding 1.0 gives a factor of 1 to 128, so the
            // factor is never zero. For example, a masked value of 0 gives 1.0 and 127 gives
            // 128.0.
            double factor = ((Integer.rotateLeft(acc, 12) - mix ^ state) & 127) + 1.0;
            // mix is cast to double before Math.abs, so mix = Integer.MIN_VALUE gives 2147483648.0
            // instead of a negative int. The + 1.0 keeps the divisor at least 1 when mix is 0.
            double value = values[k] * factor / (Math.abs((double) mix) + 1.0);
            out[k] = value;
        }
        return out;
    }

    /**
     * Replays a mixing sequence over up to 32 elements and returns the index of the last position
     * whose derived value r equals target. It returns -1 when no position matches or when values
     * is null or empty. mix, h and acc carry across positions, so whether position i matches
     * depends on every element before it, not only on values[i].
     */
    public int indexOfMix(int[] values, int target) {
        int nVal = (values == null) ? 0 : Math.min(values.length, 32);
        int mix = seed ^ target;
        int h = Integer.bitCount(mix) ^ 0x1EED53D2;
        int acc = 518869970;
        int idx = -1;

        for (int i = 0; i < nVal; i++) {
            int v = values[i];
            int t = h ^ (mix + v) * 909;
            for (int j = 0; j < 4; j++) {
                // Four inner rounds stir t with its lowest set bit and with acc shifted right by 0
                // to 3 bits.
                t = (t ^ (Integer.lowestOneBit(t) ^ mix)) - (acc >> (j & 31) ^ (acc + acc) * 693);
            }
            h = t ^ mix * seed - ((mix | mix) ^ mix & 654);
            int u = mix ^ (Integer.rotateLeft(acc, v & 31) ^ seed * h);
            acc = Integer.rotateLeft(h, u & 31);
            mix = u ^ ((u + u) * 299 ^ h + u);
            // The two low bits of bitCount(mix) ^ h pick which of four updates disturbs acc or h
            // with the current element.
            switch ((Integer.bitCount(mix) ^ h) & 3) {
                case 0: acc ^= acc + mix + (v + acc); break;
                case 1: h ^= v * h; break;
                case 2: acc ^= acc ^ acc ^ ((acc | h) ^ acc & 0x25f); break;
                default: h -= v * acc; break;
            }
            int r = Integer.rotateLeft(acc, 29) ^ mix ^ h;
            // There is no break on a match, so a later matching position overwrites idx and
            // several matches report the highest index.
            if (r == target) idx = i;
        }
        return idx;
    }

    /**
     * Counts trimmed strings, each tagged with a suffix: the key is s.trim() plus the hex form of
     * a probe in 0..31, so one string can be spread over several keys. Null entries count under
     * keys that begin with the empty string. Only the first 32 entries are read, the LinkedHashMap
     * keeps keys in first-seen order, and a null array gives an empty map.
     */
    public Map<String, Integer> countOccurrences(String[] strings) {
        int nVal = (strings == null) ? 0 : Math.min(strings.length, 32);
        int h = seed;
        int tmpKey = Integer.bitCount(h) ^ 0x1EED56B8;
        int acc = 518870712;
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < nVal; i++) {
            String s = strings[i];
            // A null entry contributes 0 in place of a hash code. tmp is used only as the shift
            // amount tmp & 31, so only the low five bits of each hash code affect the state.
            int tmp = s == null ? 0 : s.hashCode();

            for (int j = 0; j < 1; j++) {
                tmpKey = h + acc;
                h -= tmpKey >> (tmpKey & 31);
            }
            h = h - acc + ((acc | acc) ^ acc & 238) ^ Integer.rotateRight(tmpKey, seed & 31);
            // The multiplication by 355 wraps around, so the comparison with 4 is made on the
            // wrapped product.
            if ((acc + tmpKey) * 355 != 4) tmpKey += (Integer.bitCount(tmpKey) ^ tmpKey) - (acc - acc);
            else tmpKey ^= Integer.reverseBytes(tmpKey) ^ acc;

            acc ^= acc - seed + (h >>> (tmp & 31));

            int probe = (Integer.rotateLeft(acc, 23) - tmpKey ^ h) & 31;
            // The probe is 0..31, so Integer.toHexString gives one or two lowercase hex digits.
            // For example, probe 26 turns the string " ab " into the key ab1a.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString(probe);
            Integer cnt = out.get(key);
            // A missing key means this is its first occurrence, so counting starts at 1.
            out.put(key, (cnt == null) ? 1 : cnt + 1);
        }
        return out;
    }


    /**
     * Derives h, w and u from x, y and seed. It then runs Euclid's algorithm on |x| and |y|, each
     * raised by 1 plus a masked byte of h or w, and XORs the greatest common divisor with a mixed
     * int.
     */
    public long euclidMix(int x, int y) {
        int h = (x ^ y) ^ seed;
        int z = Integer.reverseBytes(h) ^ 0x1EED54E4;
        int w = 518870244 + (z + x ^ ((h | 0x1EED54E4) ^ h & 168));

        for (int i = 0; i < 2; i++) {
            h ^= z;
            // z grows by seed + w + w * h each round, with wraparound. h is refreshed from z
            // first, so the second round works on the first round's z.
            z += seed + w + w * h;
        }

        // The two low bits of the wrapped product w * z decide which of h or w is disturbed before
        // the final values are derived.
        switch ((w * z) & 3) {
            case 0: w -= Integer.bitCount(seed) ^ w; break;
            case 1: h -= w >>> (h & 31); break;
            case 2: w += Integer.rotateRight(z, h & 31) - (h << (h & 31)); break;
            case 3: h += ((h | x) ^ h & 0x166) + (Integer.bitCount(z) ^ w); break;
            default: h ^= (h | x) ^ h & 589; break;
        }

        int shifted = z >> (w & 31);
        int t = z + (shifted ^ ((h | seed) ^ h & 351));
        int u = t - (Integer.rotateRight(t, seed & 31) + ((seed | h) ^ h & 0x3b5));

        // Widening to long before Math.abs keeps x = Integer.MIN_VALUE positive (2147483648).
        // Adding 1 plus 0..255 makes aa and bb at least 1, so the first remainder is never taken
        // by zero.
        long aa = Math.abs((long) x) + (h & 255) + 1L;
        long bb = Math.abs((long) y) + (w & 255) + 1L;

        // Euclid's algorithm on the two derived values
        while (bb != 0) {
            // Example: aa = 12 and bb = 18 pass through the pairs (18, 12), (12, 6) and (6, 0),
            // ending with aa = 6.
            long tmp = aa % bb;
            aa = bb;
            bb = tmp;
        }

        // The right operand is an int and is sign-extended when XORed with the long aa, so a
        // negative mix sets all 32 upper bits of the result.
        return aa ^ (h ^ Integer.rotateLeft(w, 4) ^ u);
    }

    /**
     * Returns a new LinkedHashMap in which each key becomes prefix + key + the hex form of a
     * probe, and each value becomes String.valueOf(value). The probe comes from state carried
     * across entries, so a key's suffix depends on its position in the source map's iteration
     * order. A null map gives an empty map and a null prefix acts as the empty string. If two new
     * keys collide, the later entry's value replaces the earlier one.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int h = seed;
        int tmp = Integer.bitCount(h) ^ 0x1EED5396;
        int acc = 518869910;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the four-letter string null, so the hashing
            // below never receives a null reference.
            String k = String.valueOf(entry.getKey());
            int tmpKey = k.hashCode();

            // The product acc * h wraps, so the branch is chosen on the wrapped value, not on the
            // mathematical product.
            if (acc * h > acc) {
                acc = (acc ^ (tmp + acc) * 759 + (h >> (seed & 31))) - (Integer.bitCount(h) ^ tmp);
            } else {
                acc = tmp - h;
            }

            tmp = tmp - ((acc >>> (seed & 31)) + (tmp ^ h))
                    ^ (Integer.lowestOneBit(tmpKey) ^ acc) - Integer.rotateRight(acc, seed & 31);

            for (int t = 0; t < 4; t++) {
                int step = tmp - (h - h + Integer.rotateRight(acc, h & 31));
                tmp = step - seed * step;
            }

            // h is rotated by the low five bits of tmp and carried into the next entry, which ties
            // each suffix to the entries before it.
            h = Integer.rotateLeft(h, tmp & 31);

            int probe = Integer.rotateLeft(acc, 28) ^ h ^ tmp;
            // Integer.toHexString writes negative probes in their unsigned form, for example -1 as
            // ffffffff, so suffixes are 1 to 8 hex digits.
            String nk = prefix + k + Integer.toHexString(probe);
            out.put(nk, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Cuts the first 64 characters of text into consecutive pieces in their original order, so
     * joining the returned pieces gives back that prefix. After each character, bit 2 of a mixed
     * value decides whether the current piece ends. A null or empty text gives an empty list, and
     * no piece is empty.
     */
    public List<String> splitChunks(String text) {
        String s = (text == null) ? "" : text;
        int cap = 64;
        int len = Math.min(s.length(), cap);
        int h = seed;
        int mix = Integer.reverse(h) ^ 0x1EED5404;
        int ch = 518870020;
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // charAt returns UTF-16 units, so a surrogate pair may be split across two pieces.
            int code = s.charAt(i);
            // Each of the four rounds either pulls mix down or pushes h forward, depending on how
            // mix with its lowest set bit cleared compares with ch.
            for (int k = 0; k < 4; k++) {
                if ((Integer.lowestOneBit(mix) ^ mix) >= ch) {
                    mix -= (Integer.bitCount(seed) ^ h) - (ch - seed);
                } else {
                    h += Integer.reverse(h) ^ ch;
                }
            }

            for (int t = 0; t < 4; t++) {
                ch += Integer.reverseBytes(seed) ^ ch;
            }

            h += (ch << (seed & 31)) - Integer.rotateRight(mix, mix & 31);
            mix += ch & 265 ^ (ch | mix);
            ch = (mix + mix) * 185 + (seed + h) * 397;

            // Character values never enter h, mix or ch, so for a given seed the piece lengths
            // depend only on the text length.
            sb.append((char) code);
            // When bit 2 of the mixed value is clear the piece closes, and a new StringBuilder
            // starts the next one.
            if (((Integer.rotateLeft(ch, 14) - mix ^ h) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing characters that did not end on a break.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Mixes v with seed through a fixed chain of arithmetic, a four-way switch and two rounds, and
     * returns an int.
     */
    public int mixInt(int v) {
        int h = seed ^ v;
        int r = Integer.reverse(h) ^ 0x1EED53DA;
        int diff = h - v;
        int t = 518869978 + (518869978 - r + diff);
        int tmp = t ^ r * t - (h + r);
        int w = r - (diff ^ tmp * r) + (h + v) * 337;
        // Addition binds tighter than &, so this is (tmp + w) & 3, a value from 0 to 3 that picks
        // the switch case.
        int sel = tmp + w & 3;

        switch (sel) {
            case 0: h -= Integer.rotateLeft(w, v & 31); break;
            case 1: w = Integer.rotateRight(tmp, w & 31) - (h << (tmp & 31)); break;
            case 2: w = h ^ v; break;
            default: w += sel != 3 ? tmp + h : tmp * h + (h - seed); break;
        }

        // w stays fixed during these two rounds while tmp is fed back, so the rounds differ only
        // through tmp.
        for (int i = 0; i < 2; i++) {
            int step = tmp + (seed + tmp) * 33;
            tmp = step - (step ^ w);
        }

        return Integer.rotateLeft(tmp, 9) ^ h ^ w;
    }

    /**
     * Produces an array of the same length, capped at 32, of mixed ints from state carried across
     * elements. Each element enters only through values[i] & 31, so inputs that agree in their low
     * five bits give the same output array; for example, 3 and 35 are interchangeable. A null
     * input gives an empty array.
     */
    public int[] transformInts(int[] values) {
        int nVal = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[nVal];

        int h = seed;
        int tmp = Integer.reverseBytes(h) ^ 0x1EED53C9;
        int acc = 518869961;

        for (int i = 0; i < nVal; i++) {
            int r = values[i] & 31;

            // tmp >>> r uses the element's low five bits as an unsigned shift, and h keeps the
            // result for the next element.
            h ^= h * tmp - (tmp >>> r);
            int t = acc ^ tmp + tmp;
            int u = t + (h ^ t);
            acc = u - u ^ Integer.rotateLeft(h, h & 31);

            switch ((acc ^ acc) & 3) {
                case 0: acc -= tmp + h; break;
                case 1: acc -= Integer.rotateLeft(h, r) ^ (Integer.reverse(tmp) ^ h); break;
                case 2: acc += seed ^ acc; break;
                default: h ^= h * h + Integer.rotateLeft(acc, tmp & 31); break;
            }

            int d = tmp - h;
            // tmp takes in the bit-reversed acc and the difference d, so the shift for the next
            // element mixes with this element's outcome.
            tmp = (tmp ^ Integer.reverse(acc)) + d;
            int v = Integer.rotateLeft(acc, 4) - tmp ^ h;
            out[i] = v;
        }
        return out;
    }

    /**
     * Maps one int to another through an initial reversal and four rounds that update r and t in
     * turn. Each round reads both values, so their order inside the loop matters.
     */
    public int mixValue(int value) {
        int h = value ^ seed;
        int r = Integer.reverse(h) ^ 0x1EED562B;
        int t = 518870571 - seed * r + h * r;
        int w = h - (Integer.bitCount(t) ^ h ^ r * t);

        for (int i = 0; i < 4; i++) {
            r ^= seed * t - ((w | r) ^ w & 34);
            t -= w - w ^ (t ^ r);
        }

        // Addition binds tighter than XOR, so the result is w ^ (rotateLeft(t, 1) + r).
        return w ^ Integer.rotateLeft(t, 1) + r;
    }

    /**
     * Mixes value with seed into a product and a rotated auxiliary word, then adds a fixed amount
     * to the product four times.
     */
    public int mixValueAlt(int value) {
        int h = value ^ seed;
        int bits = Integer.bitCount(h) ^ 0x1EED53B7;
        int tmp = bits ^ Integer.rotateLeft(518869943, bits & 31) + Integer.rotateRight(h, 23);
        int mul = h * tmp;
        int aux = 0x1EED53B7 ^ Integer.rotateLeft(mul, tmp & 31);
        Integer.reverseBytes(mul);
        Integer.lowestOneBit(tmp);

        for (int i = 0; i < 4; i++) {
            // tmp and seed do not change inside this loop, so it adds 4 * (3 * tmp + seed) to mul,
            // wrapping on overflow.
            mul += tmp + tmp + (seed + tmp);
        }
        // Evaluated as mul ^ (rotateLeft(aux, 21) - tmp), because subtraction binds tighter than
        // XOR.
        return mul ^ Integer.rotateLeft(aux, 21) - tmp;
    }

    /**
     * Builds a string as long as the first 64 characters of text, visiting them from the last kept
     * character back to the first and emitting one character per position. Each emitted character
     * is a derived value in the range 32..95, space through underscore in ASCII, not a copy of the
     * input. A null text gives the empty string.
     */
    public String scrambleReverse(String text) {
        String s = (text == null) ? "" : text;
        int cap = 64;
        int len = Math.min(s.length(), cap);
        int h = seed;
        int mix = Integer.reverse(h) ^ 0x1EED539F;
        int tmp = 518869919;
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // len is the capped length, so this reads the first len characters backwards. For a
            // 100-character text it starts at index 63, not at the last character.
            int code = s.charAt(len - 1 - i);
            int t = mix - ((mix << (mix & 31)) + Integer.rotateRight(mix, h & 31));
            h += tmp * t ^ (tmp + h) * 21;
            tmp -= Integer.reverseBytes(h) ^ t;
            // Compares tmp with a value built from tmp, seed and a mask. Either branch changes h
            // or tmp before the switch below.
            if (((tmp | seed) ^ tmp & 985) != tmp) {
                h = (h + t) * 431 - (tmp << (t & 31));
            } else {
                tmp -= t ^ tmp;
            }

            switch (tmp - tmp & 3) {
                case 0: h ^= (Integer.lowestOneBit(code) ^ tmp) - (tmp + h) * 751; break;
                case 1: tmp ^= Integer.rotateRight(tmp, tmp & 31) ^ (tmp ^ t); break;
                case 2: tmp -= seed * t + tmp * t; break;
                default: h ^= Integer.bitCount(t) ^ h; break;
            }

            mix = Integer.rotateRight(t, h & 31);
            int c = (Integer.rotateLeft(tmp, 14) ^ h ^ mix);
            // Keeps six bits and moves them into 32..95. For example, c = 65 keeps 1 and emits 33,
            // the exclamation mark.
            c = (c & 63) + 32;
            sb.append((char) c);
        }
        return sb.toString();
    }

    /**
     * Combines x, y and seed into one int using three subtraction rounds on t and a final chain of
     * additions, rotations and shifts. x also sets one shift count directly.
     */
    public int combinePair(int x, int y) {
        int h = (y ^ x) ^ seed;
        int t = Integer.reverseBytes(h) ^ 0x1EED5469;
        Integer.rotateLeft(518870121, h & 31);
        for (int i = 0; i < 3; i++) {
            // Each round, t loses h plus h shifted right by the low five bits of t. The signed
            // shift keeps the sign of h.
            t = t - h - (h >> (t & 31));
        }

        int tmp = 518870121 - (518870121 << (seed & 31));
        int v = tmp + (Integer.reverseBytes(tmp) ^ h);
        int w = h ^ v + v + t * v;
        int z = v - (Integer.rotateLeft(t, v & 31) - (w << (x & 31)));
        // Addition binds tighter than XOR, so the last term is t + (((x | w) ^ w & 795) - w * z),
        // XORed with the rotated z and with w.
        return Integer.rotateLeft(z, 31) ^ w ^ t + (((x | w) ^ w & 795) - w * z);
    }

    /**
     * Sorts up to 32 values into buckets keyed 0..6, storing each value XORed with the current mix
     * rather than the value itself. Buckets appear in the LinkedHashMap in the order their first
     * value arrives, values inside a bucket keep input order, and empty buckets are never created.
     * A null array gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
        int nVal = (values == null) ? 0 : Math.min(values.length, 32);
        int h = seed;
        int mix = Integer.reverseBytes(h) ^ 0x1EED56BB;
        int acc = 518870715;
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < nVal; i++) {
            int v = values[i];

            for (int k = 0; k < 2; k++) {
                // Two rounds fold the element into mix and set h to acc + 2h, so h grows from its
                // own value each round.
                mix -= acc * acc - (h + v);
                h += acc + h;
            }

            int obj = h ^ Integer.rotateLeft(mix, h & 31);
            // The conditional takes one of two derived forms and then adds v, so the element also
            // reaches h directly.
            h = (seed + mix <= 1 ? acc + acc ^ mix * mix : obj + (mix - 1 + (Integer.reverseBytes(1) ^ mix))) + v;
            acc -= Integer.reverse(seed) ^ mix;

            // Masking with Integer.MAX_VALUE clears the sign bit; without it, Java's % would give
            // -6..6 for negative values. Example: rem = 23 goes to bucket 23 % 7 = 2.
            int rem = (Integer.rotateLeft(acc, 15) - mix ^ h) & Integer.MAX_VALUE;
            int bucket = rem % 7;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // The stored entry is v ^ mix, using this element's mix, so the original value can
            // only be recovered with that mix.
            list.add(v ^ mix);
        }
        return buckets;
    }

    /**
     * Returns min(64, max(0, count)) longs from state seeded by seed ^ count, so a zero or
     * negative count gives an empty list. Because count itself enters h, counts of 64 and 100 both
     * give 64 longs but different sequences.
     */
    public List<Long> generateLongs(int count) {
        int n = Math.min(64, Math.max(0, count));
        int h = seed ^ count;
        int tmp = Integer.bitCount(h) ^ 0x1EED5596;
        int acc = 518870422;
        List<Long> out = new ArrayList<>();

        for (int i = 0; i < n; i++) {
            // ctx runs from n - 1 down to 0 and feeds the mix, so each value reflects its
            // position.
            int ctx = n - 1 - i;
            int t = h + (((h | ctx) ^ h & 224) - Integer.rotateRight(tmp, h & 31));
            for (int k = 0; k < 4; k++) {
                tmp = tmp + tmp + (acc ^ acc);
                t -= tmp - tmp;
            }

            h = t ^ ((ctx | tmp) ^ tmp & 129);
            acc -= (acc | acc) ^ acc & 360;
            int d = acc + acc;
            tmp -= d ^ d;

            // Shift binds before &, and & before ^, so the high 32 bits come from the mixed int
            // and the low 32 bits from acc. Masking with 0xFFFFFFFFL stops a negative acc from
            // sign-extending into the high half.
            long v = (long) (Integer.rotateLeft(acc, 12) ^ h ^ tmp) << 32 ^ acc & 0xFFFFFFFFL;
            out.add(v);
        }
        return out;
    }

    /**
     * Reverses the first 64 characters of text and cuts the reversed sequence into pieces, so
     * joining the pieces gives that reversed prefix. After each character, bit 2 of a mixed value
     * decides whether to close the piece. The character feeds the mix, so piece boundaries depend
     * on content. Null or empty text gives an empty list, and no piece is empty.
     */
    public List<String> splitReversed(String text) {
        String s = (text == null) ? "" : text;
        int cap = 64;
        int len = Math.min(s.length(), cap);
        int state = seed;
        int h = Integer.bitCount(state) ^ 0x1EED53B0;
        int k = 518869936;
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            int ch = s.charAt(len - 1 - i);
            // h is multiplied by seed before the rounds, so with seed = 0 it becomes 0 here.
            h *= seed;

            for (int t = 0; t < 2; t++) {
                h ^= h - h + (k >>> (k & 31));
            }

            int t = state - (k ^ k ^ k - h);
            k = h - seed + ((k | t) ^ t & 25);
            int u = t - ((k ^ h) + seed * h);
            state = u + (Integer.highestOneBit(ch) ^ u);

            // When the rotated h equals state, k and state are rewritten from state, h and the
            // character.
            if (Integer.rotateRight(h, ch & 31) == state) {
                k = Integer.lowestOneBit(state) ^ state ^ k;
                state += ((h | ch) ^ h & 304) + (state << (h & 31));
            } else {
                // h ^= x ^ h leaves h equal to x, so here h becomes the bit-reversed character
                // code.
                h ^= Integer.reverse(ch) ^ h;
            }

            sb.append((char) ch);
            // When bit 2 is clear, the current piece is closed.
            if (((Integer.rotateLeft(k, 5) + h ^ state) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Mixes x and y with seed. x also contributes through its lowest set bit, and four descending
     * rounds add a term that includes the round number.
     */
    public int mixPair(int x, int y) {
        int h = (y ^ x) ^ seed;
        Integer.bitCount(h);
        int low = Integer.lowestOneBit(x) ^ 0x1EED565F;
        int tmp = low + (low ^ low ^ low ^ (seed + low) * 257);
        int rot = Integer.rotateRight(h, tmp & 31);

        for (int i = 4; i > 0; i--) {
            tmp -= tmp - seed;
            // h gains (rot - tmp) ^ (h ^ i), so the round counter i makes the four rounds differ.
            h += rot - tmp ^ (h ^ i);
        }
        return tmp ^ (h ^ Integer.rotateLeft(rot, 10));
    }

    /**
     * Mixes v with seed through a byte reversal, a threshold test on z and a four-way switch, and
     * returns one int.
     */
    public int mixSingle(int v) {
        int h = seed ^ v;
        int r = Integer.reverseBytes(h) ^ 0x1EED5619;
        int k = h + (838860800 - v * r);
        int shift = r & 31;
        int ch = r - (518870553 >>> shift ^ r >>> shift);
        int sum = ch - 518870553 ^ 0x1EED5619;
        int z = k - (ch - ch ^ Integer.rotateRight(k, seed & 31));

        // z is a signed int, so every negative z also takes this branch.
        if (z <= 4) {
            ch -= Integer.highestOneBit(z) ^ ch;
        } else {
            sum += (seed | ch) ^ ch & 922;
        }

        // Rotating by the low five bits of ch and masking with 3 picks which of ch, sum or z is
        // updated.
        switch (Integer.rotateRight(z, ch & 31) & 3) {
            case 0: ch = seed + sum - (ch + sum); break;
            case 1: ch = sum * z; break;
            case 2: ch ^= ch * sum - (Integer.lowestOneBit(z) ^ ch); break;
            case 3: sum -= (seed ^ sum) - (z + ch) * 31; break;
            default: z ^= (ch ^ sum) - (Integer.reverse(seed) ^ z); break;
        }

        return Integer.rotateLeft(sum, 31) - ch ^ z;
    }

    /**
     * Returns min(64, max(0, count)) longs, each with a mixed int in the high half and tmp in the
     * low half. count enters the starting state, and the remaining-position count n - 1 - i sets a
     * shift, so position influences each value.
     */
    public List<Long> mixLongs(int count) {
        int n = Math.min(64, Math.max(0, count));
        int h = seed ^ count;
        int k = Integer.reverse(h) ^ 0x1EED561D;
        int tmp = 518870557;
        List<Long> out = new ArrayList<>();

        for (int i = 0; i < n; i++) {
            int t = k - h - (h ^ seed);
            k -= (tmp + t) * 133 - ((seed | tmp) ^ tmp & 488);
            // Subtraction binds before &, so the shift is (n - 1 - i) & 31. With n = 64, the first
            // position shifts by 63 & 31 = 31.
            h = t - (t >>> (n - 1 - i & 31));

            for (int r = 3; r >= 0; r--) {
                // r runs 3, 2, 1, 0, and this branch is taken when bitCount(seed) ^ tmp differs
                // from r.
                if ((Integer.bitCount(seed) ^ tmp) != r) {
                    h = Integer.rotateRight(tmp, h & 31);
                } else {
                    k -= (Integer.reverseBytes(r) ^ k) + (tmp ^ h);
                }
            }

            tmp = Integer.rotateLeft(h, h & 31) ^ tmp;

            switch ((h + seed) * 629 & 3) {
                case 0: h -= k - h; break;
                case 1: h -= h * k; break;
                case 2: h ^= tmp - tmp + (seed + tmp) * 717; break;
                default: tmp ^= k - k - ((h | h) ^ h & 110); break;
            }

            long part = (long) (Integer.rotateLeft(tmp, 3) - k ^ h);
            // part is sign-extended from an int, but shifting left by 32 discards those upper
            // bits. Masking tmp keeps it from sign-extending into the high half.
            out.add((part << 32) ^ (tmp & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 columns into one long, reading each row from its last kept
     * column back to the first. Null rows count as empty, and a null matrix skips the loop, so the
     * result then depends on seed alone. The high 32 bits come from a final mix of tmp, mix and h,
     * and the low 32 bits are tmp.
     */
    public long hashMatrix(int[][] matrix) {
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        int h = seed;
        int mix = Integer.reverseBytes(h) ^ 0x1EED5635;
        int tmp = 518870581;

        for (int i = 0; i < rows; i++) {
            int[] row = (matrix[i] == null) ? new int[]{} : matrix[i];
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // cols is already capped at 16, so for a longer row this starts at index 15 and
                // ignores the rest.
                int v = matrix[i][(cols - 1 - j)];
                int hi = (h + h) * 595;
                int t = h - (Integer.lowestOneBit(h) ^ hi ^ (Integer.highestOneBit(h) ^ h));
                mix = hi + (hi - tmp - (Integer.reverse(v) ^ t));
                if (tmp - tmp >= mix) mix = Integer.rotateRight(mix, mix & 31);
                else t = (t >> (seed & 31)) - (t ^ t);
                int w = tmp ^ mix;
                tmp ^= w + (mix ^ seed);
                // h is rebuilt from tmp and t * mix, carrying this cell's outcome into the next
                // cell.
                h = (tmp >>> (seed & 31)) - t * mix;
            }
        }
        // Shift and & bind before ^, so this packs (rotateLeft(tmp, 15) + mix) ^ h into the high
        // half and tmp, without sign extension, into the low half.
        return (long) (Integer.rotateLeft(tmp, 15) + mix ^ h) << 32 ^ (tmp & 0xFFFFFFFFL);
    }

    /**
     * Adds the prefix and a hex suffix to each key, while each value only passes through
     * String.valueOf. State carries across entries, so suffixes follow the source map's iteration
     * order. A null map gives an empty map, a null prefix counts as empty, and when new keys
     * collide the later value is kept.
     */
    public Map<String, String> prefixValues(Map<String, String> map, String prefix) {
        int h = seed;
        int mix = Integer.reverseBytes(h) ^ 0x1EED54F6;
        int k = 518870262;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> en : map.entrySet()) {
            String kk = String.valueOf(en.getKey());
            int hKey = kk.hashCode();

            int t = h - (Integer.rotateRight(h, hKey & 31) ^ (Integer.highestOneBit(k) ^ h));
            int u = mix - (seed * t - (k + hKey));
            h = t ^ (k + t ^ (Integer.reverseBytes(t) ^ t));

            // Three rounds either fold seed's highest set bit and h into k, or scale h, depending
            // on whether k + r equals h.
            for (int r = 0; r < 3; r++) {
                if (k + r != h) {
                    k ^= Integer.highestOneBit(seed) ^ h;
                } else {
                    h += (h + h) * 107;
                }
            }

            k -= seed * u + (u ^ hKey);
            mix = (k >>> (h & 31)) + (hKey + k);

            int r = Integer.rotateLeft(k, 13) - mix ^ h;
            // toHexString prints r as unsigned hex of one to eight digits.
            String nk = prefix + kk + Integer.toHexString(r);
            String val = String.valueOf(en.getValue());
            out.put(nk, val);
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count)) longs from state seeded with seed ^ count, so a zero or
     * negative count gives an empty list. The loop index i enters me and t. The branches below
     * rewrite mixa or h depending on how h compares with me.
     */
    public List<Long> generateHashes(int count) {
        int n = Math.min(64, Math.max(0, count));
        int h = seed ^ count;
        int mixa = Integer.reverseBytes(h) ^ 0x1EED53FE;
        int mixb = 518870014;
        List<Long> out = new ArrayList<>();

        for (int i = 0; i < n; i++) {
            int me = ((seed | h) ^ h & 905) + (mixb & 211 ^ (mixb | i));
            int t = h - (h - me - (h + i) * 299);
            h = t + (Integer.rotateLeft(t, me & 31) ^ (seed ^ mixa));

            // lowestOneBit(h) ^ h clears the lowest set bit of h. Comparing that with me picks
            // which of mixa or h is rewritten.
            if ((Integer.lowestOneBit(h) ^ h) <= me) {
                int w = h + i;
                mixa = (me >>> (h & 31)) + w * 523;
                h -= me + h - w;
            } else {
                mixa += mixa << (h & 31) ^ h << (i & 31);
            }

            mixb = me + me + (me & 262 ^ (me | me));
            // r takes 1 and then 0. Integer.reverse(1) is Integer.MIN_VALUE, so the first
            // comparison uses h with its sign bit flipped.
            for (int r = 1; r >= 0; r--) {
                if ((Integer.reverse(r) ^ h) <= mixa) {
                    h ^= mixa * mixa + (seed + h) * 363;
                } else {
                    int w = mixb + h;
                    h += w * 641 ^ w * 33;
                }
            }

            // The high half comes from the mixed int and the low half from mixb masked to 32
            // unsigned bits.
            long part = (long) (Integer.rotateLeft(mixb, 18) ^ h ^ mixa) << 32 ^ mixb & 0xFFFFFFFFL;
            out.add(part);
        }
        return out;
    }

    /**
     * Works like euclidMix with a different derivation. A branch on whether a rotated reversal
     * equals x fixes k and h. w and tmp then supply the byte offsets added to |x| and |y| before
     * Euclid's algorithm, and the GCD is XORed with a mix of w, tmp and t.
     */
    public long gcdLong(int x, int y) {
        int h = ((x ^ y) ^ seed);
        int rb = Integer.reverseBytes(h);
        int t0 = rb ^ 0x1EED56FC;
        int k;

        if (Integer.rotateLeft(t0, seed & 31) != x) {
            k = t0 - ((seed + h) * 353 - Integer.rotateLeft(t0, t0 & 31));
            // h - (h + x) leaves h equal to -x, which wraps to Integer.MIN_VALUE when x is
            // Integer.MIN_VALUE.
            h -= h + x;
        } else {
            k = t0 - (rb ^ Integer.rotateRight(t0, h & 31));
        }

        int low = Integer.lowestOneBit(seed) ^ h ^ 0x1EED56FC;
        int rot = Integer.rotateRight(low, low & 31);
        int w = h - (Integer.rotateLeft(rot, k & 31) ^ (Integer.reverse(rot) ^ k));
        int tmp = rot + ((Integer.lowestOneBit(w) ^ k) - (k ^ k));
        int t = (k | k) ^ k & 0x314 ^ k;

        // Inicializa aa y bb con base en x y y (como long)
        long aa = Math.abs((long) x) + (w & 255) + 1L;
        // Example: x = 4 and y = 6 with both masked bytes 0 give aa = 5 and bb = 7, and the loop
        // ends with aa = 1.
        long bb = Math.abs((long) y) + (tmp & 255) + 1L;

        // Calcula el GCD usando el algoritmo de Euclides
        while (bb != 0) {
            // aa and bb start at 1 or more, so the first modulo is never by zero.
            long temp = aa % bb;
            aa = bb;
            bb = temp;
        }
        long result = aa;

        // Aplica la mezcladura final usando Integer.rotateLeft(tmp, 14)
        result = result ^ (w ^ Integer.rotateLeft(tmp, 14) + t);

        // The int mix is sign-extended when XORed into result, so a negative mix sets the upper 32
        // bits.
        return (result);
    }

    /**
     * Mixes token with seed. token also enters each of the four rounds through q, while z and r
     * stay fixed, so only acc evolves.
     */
    public int mixWord(int token) {
        int h = seed ^ token;
        int t = Integer.bitCount(h) ^ 0x1EED53D4;
        int acc = 518869972;
        int u = t ^ (h + h ^ (Integer.lowestOneBit(t) ^ t));
        int r = h - 1223406072;
        int z = u + (u ^ r);

        for (int i = 0; i < 4; i++) {
            int q = acc + ((r | token) ^ r & 0x128);
            acc = q - (q * z - ((z | r) ^ z & 0x3aa));
        }

        return Integer.rotateLeft(acc, 3) ^ r ^ z;
    }

    /**
     * Returns running XORs: out[i] is the XOR of the 64-bit words made for elements 0 through i,
     * so out[i] ^ out[i - 1] recovers the word for element i. Each word packs a mix of k, mix and
     * h in the high half and k in the low half, with state carried across elements. At most 32
     * elements are read, and a null array gives an empty result.
     */
    public long[] cumulativeLongs(int[] values) {
        int nVal = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[nVal];
        int h = seed;
        int mix = Integer.reverse(h) ^ 0x1EED5380;
        int k = 518869888;
        long acc = 0L;

        for (int i = 0; i < nVal; i++) {
            int v = values[i];

            h ^= h + mix;
            // Four descending rounds fold k * v into mix, using t as a round constant.
            for (int t = 4; t > 0; t--) {
                int step = mix + k * v;
                mix = step ^ (step ^ step) + (k + t) * 829;
            }

            int mix1;
            // The square of mix wraps, so the branch is decided by comparing the wrapped value
            // with h.
            if (mix * mix < h) {
                mix = (k >>> (mix & 31)) + ((mix | k) ^ mix & 0x54);
                mix1 = k + (mix - seed + (mix ^ mix));
            } else {
                mix1 = (mix | mix) ^ mix & 0x2d2;
            }
            int w = mix + (mix ^ h);
            k = mix1 - (Integer.rotateRight(w, h & 31) ^ (seed + h) * 235) ^ Integer.rotateLeft(h, w & 31);
            mix = w + (k - w - (w ^ h));

            // Shift binds before &, and & before ^, so the high half is the mixed int and the low
            // half is k without sign extension. The ^= makes the XOR running.
            acc ^= (long) (Integer.rotateLeft(k, 18) + mix ^ h) << 32 ^ k & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }


    /**
     * Folds up to 32 longs into one long, reading from the last kept element back to the first.
     * Each long is first reduced to an int by XORing its high and low halves. h, mix and k carry
     * over, so order matters. A null array skips the loop and returns a value that depends on seed
     * alone.
     */
    public long foldLongs(long[] values) {
        int nVal = (values == null) ? 0 : Math.min(values.length, 32);
        int h = seed;
        int mix = Integer.reverseBytes(h) ^ 0x1EED5661;
        int k = 518870625;

        for (int i = 0; i < nVal; i++) {
            // nVal is capped, so for a 40-element array this reads indices 31 down to 0.
            long lv = values[nVal - 1 - i];
            // Example: 0x0000000100000002L becomes 0x0000000100000003L after the XOR, and the int
            // cast keeps 3.
            int x = (int) (lv ^ (lv >>> 32));

            mix -= (mix ^ k) + Integer.rotateLeft(mix, seed & 31);

            // Subtraction binds before &, so (k - mix) & 3 chooses one of four updates.
            switch (k - mix & 3) {
                case 0: k += Integer.lowestOneBit(mix) ^ h; break;
                case 1: h ^= k ^ h; break;
                case 2: h += Integer.rotateLeft(h, h & 31) + (Integer.lowestOneBit(seed) ^ mix); break;
                default: h ^= h >> (mix & 31); break;
            }

            int t;
            // The product wraps, so the comparison uses its 32-bit value.
            if ((mix + k) * 971 >= k) {
                k += (h + k) * 643;
                t = seed + k;
            } else {
                t = Integer.rotateLeft(h, h & 31);
            }
            int u = k + t;
            h ^= (Integer.reverseBytes(h) ^ mix) + mix * h;
            k = u + (h - x + (mix >> (h & 31)));
        }

        return (long) (Integer.rotateLeft(k, 10) ^ h ^ mix) << 32 ^ (k & 0xFFFFFFFFL);
    }

    /**
     * Rewrites each key as prefix + key + a hex suffix, and each value through String.valueOf, in
     * a new LinkedHashMap. k carries from one entry to the next through u, so suffixes depend on
     * the order of entries. A null map gives an empty map, a null prefix counts as empty, and when
     * new keys collide the later value is kept.
     */
    public Map<String, String> keyedHashMap(Map<String, String> map, String prefix) {
        int h = seed;
        int k = Integer.reverseBytes(h) ^ 0x1EED5487;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> en : map.entrySet()) {
            String km = String.valueOf(en.getKey());
            int key = km.hashCode();

            int t = k - (Integer.bitCount(518870151) ^ k);
            h = (h | 0x1EED5487) ^ 133 ^ t * t;

            for (int r = 0; r < 3; r++) {
                // Each round gives h the same function of key, so the value of h after the loop
                // depends only on the key's hash code.
                h = 1990869888 - 518870151 * key;
                t -= t * seed + seed * 518870151;
            }

            // xx is 0..31. It shifts t into u and, in the default case, shifts u again.
            int xx = h & 31;
            int u = t << xx;
            switch (3 & (u ^ u)) {
                case 0: k = u + ((u | u) ^ u & 0x370); break;
                case 1: k = u - (((u | h) ^ u & 0x274) + (u << (u & 31))); break;
                default: k = u ^ u << xx; break;
            }

            int r = Integer.rotateLeft(518870151, 19) ^ h ^ k;
            String nk = prefix + km + Integer.toHexString(r);
            String val = String.valueOf(en.getValue());
            out.put(nk, val);
        }
        return out;
    }

    /**
     * Follows the same scaling rule as scaleDoubles with a different mix. It returns up to 32
     * outputs, each input times a factor in 1..128 divided by |mix| + 1, with state carried across
     * elements. A null input gives an empty array.
     */
    public double[] scaleValues(double[] values) {
        int nVal = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[nVal];
        int h = seed;
        int mix = Integer.reverse(h) ^ 0x1EED5621;
        int k = 518870561;

        for (int i = 0; i < nVal; i++) {
            // Only the low 32 bits of the IEEE 754 bit pattern enter the mix.
            int x = (int) Double.doubleToLongBits(values[i]);

            int t = mix + (mix - h);
            mix = t + (h ^ k ^ t - t);
            h = h + (seed + h) - (mix - x);
            int low = Integer.lowestOneBit(k) ^ mix;

            // low & 3 picks one of four updates to k, h or mix.
            switch (low & 3) {
                case 0: k ^= (h | k) ^ h & 0xe6 ^ (Integer.lowestOneBit(h) ^ mix); break;
                case 1: k ^= (seed + h) * 975 - (Integer.reverse(k) ^ mix); break;
                case 2: h += (h ^ seed) + (seed ^ h); break;
                case 3: mix ^= seed + k; break;
                default: k -= mix >> (mix & 31); break;
            }

            // Three rounds fold h squared and the element bits into k, and XOR h with mix plus the
            // descending round number.
            for (int r = 2; r >= 0; r--) {
                k += h * h ^ (h ^ x);
                h ^= mix + r;
            }

            // The masked value is raised by one, so the factor is 1..128. mix is widened to double
            // before abs, so Integer.MIN_VALUE does not stay negative.
            double factor = ((Integer.rotateLeft(k, 10) + mix ^ h) & 127) + 1.0;
            double scaled = values[i] * factor / (Math.abs((double) mix) + 1.0);
            out[i] = scaled;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters of text, visited from the last kept one back to the first,
     * into one int that starts from token ^ seed. Each character enters as its byte-reversed code
     * and also through h directly. A null text gives a result from token and seed alone.
     */
    public int hashStringMix(String text, int token) {
        String s = (text == null) ? "" : text;
        int cap = 64;
        int len = Math.min(s.length(), cap);
        int h = token ^ seed;
        int t = Integer.bitCount(h) ^ 0x1EED56DB;
        int acc = 518870747;

        for (int i = 0; i < len; i++) {
            int code = s.charAt(len - 1 - i);

            // Integer.reverseBytes moves a 16-bit char code into the top two bytes; for example,
            // 0x0041 becomes 0x41000000.
            int ch = acc ^ (Integer.reverseBytes(code) ^ acc) + (acc - acc);
            int shift = t & 31;
            // Rotating t by its own low five bits and masking with 3 picks whether t or h is
            // updated.
            switch (Integer.rotateRight(t, shift) & 3) {
                case 0: t = (h + ch) * 69; break;
                case 1: t = (h >> shift) - (t + seed); break;
                case 2: t -= Integer.rotateRight(ch, ch & 31) ^ Integer.rotateRight(ch, seed & 31); break;
                case 3: h = (h ^ ch) + (ch - ch); break;
                default: h -= Integer.rotateRight(ch, ch & 31); break;
            }
            // Each character adds (code + t) * 633 to h, so the raw code reaches h whichever case
            // ran.
            h += (code + t) * 633;
            acc = ch ^ ((t + seed) * 31 ^ t * t);
            Integer.highestOneBit(seed);
            for (int k = 0; k < 4; k++) {
                acc ^= seed * h;
            }
        }

        return Integer.rotateLeft(acc, 1) + t ^ h;
    }

    /**
     * Produces at most 32 output bytes, one per input byte. acc is not changed in the loop and k
     * is reset from it for each byte, so each output byte depends only on key, seed and the lowest
     * set bit of its own input byte, not on position. For example, 0x02 and 0x06 give the same
     * output byte. A null input gives an empty array.
     */
    public byte[] xorBytes(byte[] input, int key) {
        byte[] src = input == null ? new byte[0] : input;
        int len = Math.min(src.length, 32);
        byte[] out = new byte[len];
        int k = key ^ seed;
        int acc = 0x1EED55B7 ^ Integer.reverseBytes(k);

        for (int i = 0; i < len; i++) {
            byte b = src[i];
            for (int j = 1; j >= 0; j--) {
                Integer.rotateRight(acc, j & 31);
            }
            Integer.reverseBytes(b);
            // k ^= acc ^ k leaves k equal to acc, so k restarts from acc for every byte.
            k ^= acc ^ k;
            int h = (seed + acc) * 829;
            for (int r = 2; r > 0; r--) {
                h += Integer.lowestOneBit(b) ^ k;
                k ^= ((k | r) ^ k & 0x1c6) + (h >>> (acc & 31));
            }
            // The cast keeps the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(h, 5) ^ k ^ acc);
        }
        return out;
    }

    /**
     * Folds up to 16 by 16 cells, row by row and left to right, into h and acc. & binds before ^
     * in the return, so the low 32 bits of the result are a fixed constant and only the high half
     * varies with the matrix and seed.
     */
    public long hashMatrixLong(int[][] matrix) {
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        int acc = seed;
        int h = Integer.reverseBytes(acc) ^ 0x1EED5451;

        for (int i = 0; i < rows; i++) {
            int[] row = (matrix[i] == null) ? new int[]{} : matrix[i];
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                int l = (acc ^ Integer.reverseBytes(seed)) - (seed ^ h);
                // The cell enters only as (v ^ h) & 31, a rotation count, so only the low five
                // bits of each cell affect the result.
                int[] shifts = new int[]{v ^ h, h * 518870097, Integer.bitCount(518870097) ^ l};
                for (int s = 0; s < shifts.length; s++) {
                    l += Integer.rotateLeft(h, shifts[s] & 31);
                }
                h -= (l + 518870097) * 703 + (518870097 + h);
                acc = l ^ 0x1EED5411;
            }
        }
        return (long) (Integer.rotateLeft(518870097, 27) + h ^ acc) << 32 ^ 518870097 & 0xFFFFFFFFL;
    }

    /**
     * Combines x and y with seed into one int. A two-bit switch picks one of three updates, then r
     * is XORed with the rotated acc plus a masked mix of k and r.
     */
    public int mixCombine(int x, int y) {
        int h = (y ^ x) ^ seed;
        int k = Integer.reverseBytes(h) ^ 0x1EED54DA;
        int acc = 518870234;
        int t = h ^ (h ^ h);
        int r = t + ((k + x) * 825 ^ (t ^ 0x1EED54DA));
        switch (((0x1EED54DA | r) ^ 0xc2) & 3) {
            case 0: k ^= (Integer.reverseBytes(x) ^ r) - (518870234 + k) * 473; break;
            case 1: acc = 518870234 - (Integer.bitCount(518870234) ^ 0x1EED54DA); break;
            default: k -= k * r - ((x | k) ^ k & 0x183); break;
        }
        int aux = (k | r) ^ k & 0x35d;
        // Parsed as r ^ (rotateLeft(acc, 17) + aux).
        return r ^ Integer.rotateLeft(acc, 17) + aux;
    }

    /**
     * Folds up to 32 longs, in forward order, into one long. Each long is reduced to an int x by
     * XORing its halves, and x is used only as the rotation count x & 31, so only its low five
     * bits matter. A null array gives a value from seed alone. The high half mixes k, h and mix,
     * and the low half is k.
     */
    public long foldLongArray(long[] values) {
        int nVal = (values == null) ? 0 : Math.min(values.length, 32);
        int h = seed;
        int mix = Integer.bitCount(h) ^ 0x1EED5409;
        int k = 518870025;

        for (int i = 0; i < nVal; i++) {
            long lv = values[i];
            int x = (int) (lv ^ (lv >>> 32));

            int t = mix ^ (h + seed) * 785;
            int u = t + (h - t);
            int w = u | h;

            switch ((u & 0x30b ^ w) & 3) {
                case 0: h ^= Integer.rotateRight(k, h & 31) - Integer.rotateRight(k, h & 31); break;
                case 1: k ^= seed ^ k; break;
                default: h -= u & 0xb7 ^ w; break;
            }
            mix = u ^ Integer.rotateRight(u, x & 31) + (seed + u);
        }

        return (long) (Integer.rotateLeft(k, 10) ^ h ^ mix) << 32 ^ (k & 0xFFFFFFFFL);
    }

    /**
     * Reverses the first 64 characters and cuts them into pieces returned as an array, so joining
     * the array gives the reversed prefix. The split test reads only h and k, which never see the
     * characters, so for a given seed the piece lengths depend only on the text length. A null or
     * empty text gives an empty array, and no piece is empty.
     */
    public String[] splitTokens(String text) {
        String s = (text == null) ? "" : text;
        int cap = 64;
        int len = Math.min(s.length(), cap);
        int h = seed;
        int k = Integer.reverseBytes(h) ^ 0x1EED53D7;
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            int ch = s.charAt(len - 1 - i);
            for (int r = 2; r >= 0; r--) {
                if (h * r > r) {
                    k ^= k - seed;
                } else {
                    h -= 0x1EED53D7 ^ h;
                }
            }
            int t = k ^ seed;
            // The arithmetic shift keeps the sign of h, so afterwards h lies in -256..255.
            h >>= 23;
            k = t - Integer.rotateRight(518869975, h & 31);

            sb.append((char) ch);
            // & 5 tests bits 0 and 2 together, and both must be clear to close a piece.
            if (((Integer.rotateLeft(518869975, 3) ^ h ^ k) & 5) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Reverses the first 64 characters and splits them into pieces whose joined form is that
     * reversed prefix. The character value enters p2 and p1, so breaks depend on content, and a
     * piece closes when bit 1 of the final mix is clear. A null or empty text gives an empty list,
     * and no piece is empty.
     */
    public List<String> splitWords(String text) {
        String s = (text == null) ? "" : text;
        int cap = 64;
        int len = Math.min(s.length(), cap);
        int h = Integer.bitCount(seed) ^ 0x1EED5716;
        int k = 518870806;
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            int ch = s.charAt(len - 1 - i);
            // Addition binds before XOR, so p2 = h ^ (k + ch).
            int p2 = h ^ k + ch;
            int p1 = (k + p2) * 561;

            // The wrapped product decides whether p2 or p1 is rewritten. The other one keeps its
            // value from above.
            if ((seed + p2) * 547 <= p2) {
                p2 = (p1 + p1) * 649 ^ ((p2 | ch) ^ p2 & 0x17c) + (p2 ^ Integer.lowestOneBit(ch)) - k;
            } else {
                p1 = Integer.reverse(k) ^ k ^ ((seed | p2) ^ p2 & 0x241);
            }

            h = p2 + ((p2 + p2) * 263 + (Integer.reverseBytes(p2) ^ p2));
            k -= (h + p1) * 821;

            sb.append((char) ch);
            if (((Integer.rotateLeft(k, 5) ^ p1 ^ h) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Mixes x and y with seed through k, then builds a probe that is shifted, rotated and combined
     * with w and z into one int.
     */
    public int mixPairAlt(int x, int y) {
        int h = (x ^ y) ^ seed;
        int k = Integer.reverseBytes(h) ^ 0x1EED54E1;
        int acc = 518870241;

        for (int i = 0; i < 4; i++) {
            acc = (k + k) * 117;
        }

        int t = k + Integer.rotateLeft(k, k & 31);
        int probe = acc * t ^ h - h;
        switch ((t ^ t) & 3) {
            case 0: t -= Integer.rotateRight(probe, h & 31); break;
            case 1: t -= Integer.rotateRight(probe, probe & 31) + ((seed | t) ^ t & 424); break;
            default: probe -= seed + probe; break;
        }
        // Shift binds before XOR, so w = h ^ (probe >>> (h & 31)).
        int w = h ^ probe >>> (h & 31);
        int z = t + (w - t);
        return w ^ Integer.rotateLeft(probe, 6) - z;
    }

    /**
     * Buckets up to 32 values into keys 0..15 held in a TreeMap, so iteration runs in ascending
     * bucket order. Each stored entry is v ^ k, with k as updated for that element, and values in
     * a bucket keep input order. A null input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] values) {
        int nVal = (values == null) ? 0 : Math.min(values.length, 32);
        int h = seed;
        int k = Integer.bitCount(h) ^ 0x1EED551F;
        int acc = 518870303;
        Map<Integer, List<Integer>> map = new TreeMap<>();

        for (int i = 0; i < nVal; i++) {
            int v = values[i];

            for (int j = 0; j < 2; j++) {
                // The left shift may push bits out or flip the sign, so this compares the shifted
                // h with h itself to choose how k is rebuilt.
                if (h << (k & 31) > h) {
                    k = (k >> (v & 31)) - (acc >> (acc & 31));
                } else {
                    int prod = h * acc;
                    k = prod + prod;
                }
            }

            int t = h + (Integer.lowestOneBit(k) ^ acc);
            int sel = (acc + seed) * 525 & 3;
            switch (sel) {
                case 0: t ^= (t | k) ^ t & 0xf1; break;
                case 1: acc ^= ((acc | seed) ^ acc & 0x2c3) - (t - k); break;
                case 2: acc ^= (k + k) * 395; break;
                default: k ^= sel != 3 ? k + t : k ^ acc; break;
            }

            int shift = v & 31;
            acc = (seed + k) * 197 + Integer.rotateLeft(acc, shift) - (Integer.reverse(v) ^ k);
            k -= t - v;
            h = t + ((k >>> shift) + ((k | t) ^ k & 0x31c));

            int probe = Integer.rotateLeft(acc, 26) + k ^ h;
            // Clearing the sign bit keeps the remainder in 0..15. For example, probe = -1 becomes
            // 0x7FFFFFFF and lands in bucket 15.
            int bucket = (probe & 0x7FFFFFFF) % 16;

            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(v ^ k);
        }
        return map;
    }

    /**
     * Folds up to 16 by 16 cells into one long, reading each row from its last kept column
     * backward. Each cell reaches the state only as v & 31, a rotation count, so only the low five
     * bits of a cell matter. Null rows count as empty. The low half of the result is ref and the
     * high half a mix of ref, h and aux.
     */
    public long hashRowsLong(int[][] matrix) {
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        int h = seed;
        int aux = Integer.bitCount(h) ^ 0x1EED543B;
        int ref = 518870075;

        for (int i = 0; i < rows; i++) {
            int[] row = (matrix[i] == null) ? new int[]{} : matrix[i];
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][cols - 1 - j];

                for (int t = 0, lim = 2; t < lim; t++) {
                    aux = aux - (Integer.rotateRight(aux, v & 31) ^ ((ref | aux) ^ ref & 549))
                            ^ Integer.rotateRight(ref, seed & 31);
                }
                int t = h ^ (ref << (ref & 31)) + (Integer.bitCount(ref) ^ aux);
                int zero = ref - ref;
                aux = zero - Integer.rotateRight(aux, seed & 31);
                h = (t ^ zero) * ref;
                ref = Integer.reverseBytes(ref) ^ aux ^ (seed ^ aux);
            }
        }

        long finalHash = (long) (Integer.rotateLeft(ref, 23) ^ h ^ aux) << 32;
        finalHash = finalHash ^ (ref & 0xFFFFFFFFL);
        return finalHash;
    }

    /**
     * Buckets up to 32 values into keys 0..10 in a TreeMap, storing v ^ mix with mix as updated
     * for that element. Buckets come out in ascending key order, values in a bucket keep input
     * order, and a null array gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int rows = (values == null) ? 0 : Math.min(values.length, 32);
        int h = seed;
        int mix = Integer.reverse(h) ^ 0x1EED5645;
        int aux = 518870597;
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < rows; i++) {
            int v = values[i];

            h ^= (mix + h) * 535 ^ (aux + h) * 821;
            int t = aux - (mix * seed - (aux + aux));
            int u = t + (t - seed ^ t << (seed & 31));

            for (int j = 2; j >= 0; j--) {
                // Three rounds run, and the else branch is taken only when rotateLeft(u, u & 31)
                // is exactly 24.
                if (Integer.rotateLeft(u, u & 31) != 24) {
                    h ^= h - u + Integer.rotateLeft(u, mix & 31);
                } else {
                    h -= (Integer.bitCount(h) ^ mix) - ((h | j) ^ h & 409);
                }
            }

            aux = u + (Integer.reverse(mix) ^ h ^ (h ^ h));

            switch (3 & mix * h) {
                case 0: aux = Integer.rotateLeft(h, aux & 31); break;
                case 1: h += Integer.rotateLeft(aux, mix & 31); break;
                // Case 2 is where v enters the mix state. In the other cases v affects only the
                // stored entry.
                case 2: mix = (seed + mix) * 385 - (mix + v) * 685; break;
                default: mix <<= seed & 31; break;
            }

            mix ^= mix * aux + (h >> (h & 31));

            int probe = Integer.rotateLeft(aux, 30) - mix ^ h;
            // The sign bit is cleared first, so the remainder is 0..10; for example, 25 goes to
            // bucket 3.
            int bucket = (probe & 0x7FFFFFFF) % 11;

            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }

            list.add(v ^ mix);
        }
        return buckets;
    }

    /**
     * Fills an array of up to 32 mixed ints, then selection-sorts it in place. With asc true, each
     * pass moves the largest remaining entry to position i, so the array ends in descending order;
     * with asc false it ends in ascending order. A null input gives an empty array.
     */
    public int[] sortInts(int[] values, boolean asc) {
        int nVal = (values == null) ? 0 : Math.min(values.length, 32);
        int[] arr = new int[nVal];
        int h = seed;
        int mix = Integer.bitCount(h) ^ 0x1EED5486;
        int l = 518870150;

        for (int i = 0; i < nVal; i++) {
            int v = values[i];
            l -= h + mix;
            for (int a = 0; a < 4; a++) {
                h ^= h ^ mix ^ (l ^ mix);
            }
            int t = h + (Integer.reverse(seed) ^ l);
            mix = t + l;
            h = t - ((t | t) ^ t & 0x1a5) ^ Integer.rotateRight(mix, mix & 31);
            arr[i] = Integer.rotateLeft(l, 11) ^ h ^ mix;
        }

        for (int i = 0; i < nVal; i++) {
            int idx = i;
            for (int j = i + 1; j < nVal; j++) {
                // Strict comparisons keep the first of several equal entries as the pick.
                boolean better = asc ? arr[j] > arr[idx] : arr[j] < arr[idx];
                if (better) idx = j;
            }
            // When idx equals i, the swap writes the same value back.
            int tmp = arr[i]; arr[i] = arr[idx]; arr[idx] = tmp;
        }
        return arr;
    }

    /**
     * Returns running XORs of per-element 64-bit words, so out[i] ^ out[i - 1] gives the word for
     * element i. The high half of each word mixes mix, ref and h, and the low half is ref. Up to
     * 32 elements are read with state carried across them, and a null input gives an empty array.
     */
    public long[] mixToLongs(int[] values) {
        int nVal = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[nVal];
        int h = Integer.reverse(seed) ^ 0x1EED53D5;
        int ref = 518869973;
        long acc = 0L;

        for (int i = 0; i < nVal; i++) {
            int v = values[i];

            int step = ((ref | h) ^ ref & 37) + (ref + v) * 759;
            int shift = step & 31;
            ref = Integer.rotateLeft(step, shift) + (ref + seed);

            // Shift binds before &, so this is (h << (v & 31)) & 3. When v & 31 is 2 or more, the
            // low two bits are zero and case 0 runs.
            switch (h << (v & 31) & 3) {
                case 0: ref = ((ref | ref) ^ ref & 99) + (ref + seed) * 769; break;
                case 1: ref = h - v ^ ref; break;
                case 2: h *= step; break;
                case 3: h ^= Integer.rotateLeft(step, shift) + (ref - v); break;
                default: ref -= h + h - (Integer.reverseBytes(seed) ^ ref); break;
            }

            int mix;
            if (step - step < 1) {
                mix = h ^ v;
            } else {
                mix = h ^ ref;
            }
            int u = v ^ h;
            int w = h - (u ^ ref << (seed & 31));
            int z = w ^ (Integer.reverseBytes(seed) ^ w);
            h = z ^ (mix >>> (ref & 31)) + (ref - z);
            // The high half is mix ^ (rotateLeft(ref, 11) - h), and the low half is ref without
            // sign extension.
            acc ^= (long) (mix ^ Integer.rotateLeft(ref, 11) - h) << 32 ^ ref & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes x, y and seed into one int. The starting h is the bit reversal of x ^ y ^ seed, a
     * branch adjusts acc and l or h, and x enters again in the final combination.
     */
    public int mixTriple(int x, int y) {
        int h = Integer.reverse(y ^ x ^ seed) ^ 0x1EED572B;
        int acc = 518870827;
        Integer.bitCount(seed);
        int zero = h - h;
        int l = zero - 709001666;
        int u = l ^ h;
        // The branch compares l ^ h with l as signed ints.
        if (u <= l) {
            acc = 0x1EED572B ^ (l + h) * 309;
            l = l << (acc & 31) ^ (Integer.lowestOneBit(l) ^ acc);
        } else {
            h ^= u + (zero - 190130839);
        }
        Integer.reverse(h);

        for (int i = 0; i < 3; i++) {
            acc = (h | h) ^ h & 0x8d;
        }

        int out = x ^ l ^ ((acc | x) ^ acc & 0x18b) ^ l ^ (h ^ seed);
        return out ^ Integer.rotateLeft(acc, 11) ^ h - (acc - seed ^ out - acc);
    }

    /**
     * Mixes v with seed. Three rounds on r run before v is used, and a branch on an arithmetic
     * shift of h decides whether r takes in t.
     */
    public int mixRound(int v) {
        int h = seed ^ v;
        int k = Integer.reverseBytes(h) ^ 0x1EED53E0;
        int r = 518869984;
        Integer.highestOneBit(518869984);
        Integer.reverseBytes(518869984);

        for (int i = 0; i < 3; i++) {
            r -= seed + r;
        }

        int t = k ^ ((h | v) ^ h & 214);
        // h >> (h & 31) is an arithmetic shift by the low five bits of h, compared with v as
        // signed ints.
        if (h >> (h & 31) > v) {
            r = r + ((h ^ h) - (r + seed)) + (t & 0x29a ^ (t | t) ^ (Integer.reverse(seed) ^ t));
        } else {
            Integer.highestOneBit(seed);
        }

        int u = Integer.rotateLeft(r, v & 31) + (h + v);
        int w = (v ^ u) - ((h | u) ^ u & 680);
        return w ^ Integer.rotateLeft(r, 13) + (u - ((w | r) ^ w & 324));
    }

    /**
     * Folds up to 16 by 16 cells, row by row and left to right, into a long whose high half mixes
     * tmp, mix and h and whose low half is tmp. Null rows count as empty, and a null matrix gives
     * a value from seed alone.
     */
    public long hashMatrixTwo(int[][] matrix) {
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        int h = seed;
        int mix = Integer.reverseBytes(h) ^ 0x1EED5642;
        int tmp = 518870594;

        for (int i = 0; i < rows; i++) {
            int[] row = (matrix[i] == null) ? new int[]{} : matrix[i];
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];

                int t = h - (mix - v ^ ((h | v) ^ h & 93));
                int u = tmp + (Integer.rotateRight(tmp, seed & 31) + (mix + tmp) * 789);
                h = t + (Integer.highestOneBit(t) ^ u);
                // Rotating mix by its own low five bits and masking to two bits chooses whether u,
                // h or mix changes.
                switch (Integer.rotateRight(mix, mix & 31) & 3) {
                    case 0: u -= mix + u; break;
                    case 1: h = (h + v) * 693; break;
                    default: mix -= seed + h; break;
                }

                int m = mix ^ mix;
                if (m > h) {
                    h -= Integer.reverseBytes(seed) ^ h;
                } else {
                    m = u - ((seed | u) ^ u & 207);
                }
                tmp = m - Integer.rotateRight(mix, m & 31);
            }
        }
        return (long) (Integer.rotateLeft(tmp, 18) - mix ^ h) << 32 ^ (tmp & 0xFFFFFFFFL);
    }

    /**
     * Builds up to 32 mixed ints, then insertion-sorts them in place. With asc true an entry moves
     * left past every smaller entry, so the array ends in descending order; with asc false it ends
     * in ascending order. Equal entries keep their relative order, because the scan stops at the
     * first entry that is not strictly past the key. A null input gives an empty array.
     */
    public int[] sortIntsInsertion(int[] values, boolean asc) {
        int nVal = (values == null) ? 0 : Math.min(values.length, 32);
        int h = seed;
        int mix = Integer.reverseBytes(h) ^ 0x1EED5370;
        int tmp = 518869872;
        int[] out = new int[nVal];

        for (int i = 0; i < nVal; i++) {
            int v = values[i];

            h ^= Integer.rotateRight(h, seed & 31);
            for (int j = 2; j > 0; j--) {
                h -= tmp + j != tmp ? (h + tmp) * 383 - (mix + mix) : (h + tmp) * 295;
            }

            int t = h + h ^ v;
            int u = t ^ Integer.rotateLeft(t, h & 31) + ((t | h) ^ t & 0xef);
            // The masked mix of h and mix is compared with 31 as a signed int to choose how mix is
            // rebuilt.
            if (((h | mix) ^ h & 0x153) >= 31) {
                int w = mix + (u - seed);
                mix = w + (((v | w) ^ w & 0xa) + h * u);
            } else {
                mix = (mix + u) * 819 ^ seed * h;
            }
            tmp = u ^ (u ^ h);
            int result = Integer.rotateLeft(tmp, 19) + mix ^ h;

            out[i] = result;
        }

        for (int i = 1; i < nVal; i++) {
            int key = out[i];
            int j = i - 1;
            // With asc true, entries smaller than key shift right, which gives descending order.
            while (j >= 0 && (asc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Rewrites keys as prefix + key + a hex suffix in a new LinkedHashMap, with values passed
     * through String.valueOf. h and tmp carry across entries, so suffixes follow the source map's
     * order. A null map gives an empty map, a null prefix counts as empty, and later entries win
     * on key collisions.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> map, String prefix) {
        int h = seed;
        int tmp = Integer.reverseBytes(h) ^ 0x1EED55C4;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> en : map.entrySet()) {
            String key = String.valueOf(en.getKey());
            int km = key.hashCode();

            // highestOneBit(h) ^ h clears the top set bit of h.
            int low = Integer.highestOneBit(h) ^ h;
            int hh = tmp + (low + (tmp >> (seed & 31)));
            int mm = h + (h - 116575884);

            h = mm + ((hh ^ km) - (seed + mm) * 567);
            int u;
            // The comparison is signed. Either branch sets u, which then seeds tmp for the next
            // entry.
            if ((hh ^ h) < km) {
                h ^= Integer.rotateLeft(518870468, 4);
                u = hh ^ hh >>> (seed & 31);
            } else {
                u = hh - km - (km ^ 0x1EED55C4);
            }
            tmp = u + ((518870468 >>> (h & 31)) + (0x1EED55C4 ^ h));

            int mixed = Integer.rotateLeft(518870468, 1) - tmp ^ h;
            String nk = prefix + key + Integer.toHexString(mixed);
            out.put(nk, String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 32 longs, from the last kept element back to the first, into one long. Each long
     * is reduced to lo by XORing its halves, and lo feeds mix through its bit count and also
     * reaches h and z directly. A null input gives a value from seed alone, and the low half of
     * the result is z.
     */
    public long foldLongsAlt(long[] values) {
        int nVal = (values == null) ? 0 : Math.min(values.length, 32);
        int h = seed;
        int mix = Integer.reverseBytes(h) ^ 0x1EED564A;
        int z = 518870602;

        for (int i = 0; i < nVal; i++) {
            long lv = values[nVal - 1 - i];
            int lo = (int) (lv ^ (lv >>> 32));

            // mix is reset from the bit count of lo and from z on every element.
            mix = Integer.bitCount(lo) ^ z;
            Integer.reverseBytes(h);

            for (int k = 0; k < 3; k++) {
                z = z - z ^ (seed + h) * 985;
            }

            for (int k = 0; k < 2; k++) {
                int add = h + mix;
                // add is compared as a signed int with k, which is 0 or 1, to pick the increment.
                h += add >= k ? add - (h - mix) : (mix | k) ^ mix & 182;
            }

            h = z * z - (mix + lo);
            z += Integer.rotateLeft(mix, mix & 31) + (mix - lo);
        }
        return (long) (Integer.rotateLeft(z, 6) - mix ^ h) << 32 ^ (z & 0xFFFFFFFFL);
    }

    /**
     * Maps up to 32 ints to an array of the same length of mixed ints, with h and z carried across
     * elements. Values enter through h - v and through their highest set bit. A null input gives
     * an empty array.
     */
    public int[] mixIntArray(int[] values) {
        int nVal = (values == null) ? 0 : Math.min(values.length, 32);
        int[] res = new int[nVal];
        int h = seed;
        int z = 0x1EED540E ^ Integer.reverse(h);

        for (int i = 0; i < nVal; i++) {
            int v = values[i];

            int t = h - v;
            for (int r = 0; r < 4; r++) {
                h += z * h;
                t = (Integer.lowestOneBit(t) ^ z) - (seed + z);
            }

            int u = z - (z - t ^ h >> (h & 31));
            int w = h - (Integer.highestOneBit(v) ^ h);
            for (int r = 0; r < 4; r++) {
                // Each of the four rounds updates either u or w, depending on how a rotated w
                // compares with u.
                if (Integer.rotateRight(w, t & 31) < u) {
                    u ^= (Integer.reverseBytes(seed) ^ w) + (u + w);
                } else {
                    w += seed * t + (Integer.highestOneBit(u) ^ w);
                }
            }

            z = Integer.rotateRight(u, seed & 31) - (t + w);
            h = w + (z - t);

            int mixed = Integer.rotateLeft(t, 17) + z ^ h;
            res[i] = mixed;
        }
        return res;
    }

    /**
     * Returns min(64, max(0, count)) longs, and zero or negative counts give an empty list. count
     * seeds h and v counts down from n - 1 to 0. Each long has t in the low half and a mix of t, h
     * and z in the high half.
     */
    public List<Long> generateLongsAlt(int count) {
        int n = Math.min(64, Math.max(0, count));
        int h = seed ^ count;
        int z = 0x1EED5392 ^ Integer.reverse(h);
        List<Long> out = new ArrayList<>();

        for (int i = 0; i < n; i++) {
            int v = (n - 1 - i);

            int rot = Integer.rotateLeft(z, h & 31);
            // This is an arithmetic shift of h by 0..31, so z keeps the sign of h.
            z = h >> ((z - v ^ rot - h) & 31);

            for (int j = 0; j < 4; j++) {
                z += seed + rot;
                rot += z * z - Integer.rotateLeft(z, z & 31);
            }

            int t = rot ^ v;
            h = h - t - (h ^ h);
            if (h * v > v) {
                h = Integer.rotateLeft(z, h - (Integer.reverse(z) ^ t) & 31);
            } else {
                t = (h | z) ^ h & 0x356;
            }
            // & binds before ^, so the low half is t masked to 32 bits and the high half is the
            // shifted mix.
            long a = t & 0xFFFFFFFFL ^ (long) (Integer.rotateLeft(t, 17) ^ h ^ z) << 32;
            out.add(a);
        }
        return out;
    }

    /**
     * Mixes x and y with seed. A threshold compare on a masked b chooses between rewriting a from
     * x and b or setting b from x. The result combines a shifted a with two rotations of a.
     */
    public int mixDual(int x, int y) {
        int h = (y ^ x) ^ seed;
        int z = Integer.bitCount(h) ^ 0x1EED5441;
        int a = 518870081;
        int b = h + ((h ^ 0x1EED5441) + h * h);

        // The comparison is signed, so negative masked values take the else branch.
        if (((seed | b) ^ b & 418) >= 518870081) {
            a = (0x1EED5441 ^ (518870081 - x ^ (Integer.highestOneBit(x) ^ b)))
                    - (Integer.rotateLeft(b, b & 31) - (b >>> (seed & 31)));
        } else {
            b = 518870081 - x;
        }
        int u = (a << (seed & 31)) - (b + z);
        Integer.rotateRight(a, x & 31);
        int rot = Integer.rotateLeft(a, seed & 31);
        return u ^ Integer.rotateLeft(a, 24) + rot;
    }

    /**
     * Rewrites keys as prefix + key + a hex suffix and passes values through String.valueOf. State
     * carries across entries in the source map's order. A null map gives an empty map, a null
     * prefix counts as empty, and later entries win on key collisions.
     */
    public Map<String, String> prefixValueMap(Map<String, String> map, String prefix) {
        int h = seed;
        int mix = Integer.reverse(h) ^ 0x1EED5417;
        int tmp = 518870039;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> en : map.entrySet()) {
            String key = String.valueOf(en.getKey());
            int kk = key.hashCode();

            int t = mix - (Integer.rotateLeft(mix, h & 31) - Integer.rotateRight(mix, kk & 31));
            tmp ^= tmp - h;
            h = (h | t) ^ t & 0x37b;
            for (int r = 3; r > 0; r--) {
                // The conditional picks one of two increments per round. r counts 3, 2, 1 and
                // reaches t through its lowest set bit.
                t += tmp * h == tmp ? (t | tmp) ^ t & 59 : h * h + (Integer.lowestOneBit(r) ^ tmp);
            }
            mix = (t ^ Integer.bitCount(t)) + (kk ^ tmp);

            String nk = prefix + key + Integer.toHexString(Integer.rotateLeft(tmp, 27) + mix ^ h);
            String val = String.valueOf(en.getValue());
            out.put(nk, val);
        }
        return out;
    }

    /**
     * Builds up to 32 mixed ints with state carried across elements, then selection-sorts them.
     * asc true moves the largest remaining entry forward each pass, giving descending order, and
     * asc false gives ascending order. A null input gives an empty array.
     */
    public int[] sortIntsSelection(int[] values, boolean asc) {
        int nVal = (values == null) ? 0 : Math.min(values.length, 32);
        int h = seed;
        int mix = Integer.bitCount(h) ^ 0x1EED572A;
        int tmp = 518870826;
        int[] arr = new int[nVal];

        for (int i = 0; i < nVal; i++) {
            int v = values[i];

            int t = h - (tmp + tmp + (h + h));
            mix = mix ^ tmp + h ^ (tmp + seed) * 503;
            int u = tmp + ((seed + t) * 563 ^ tmp * mix);
            // The comparison is signed, and the branch taken decides whether h comes from rotating
            // mix or from t, v and mix.
            if (((t | u) ^ t & 0x36c) <= u) {
                u += t + mix;
                h = Integer.rotateRight(mix, t & 31);
            } else {
                h = t ^ ((t | v) ^ t & 0x14b ^ mix + mix);
            }
            tmp = u ^ Integer.rotateRight(h, v & 31);

            int mixed = Integer.rotateLeft(tmp, 25) + mix ^ h;
            arr[i] = mixed;
        }

        for (int i = 0; i < nVal; i++) {
            int sel = i;
            for (int j = i + 1; j < nVal; j++) {
                boolean better = asc ? arr[j] > arr[sel] : arr[j] < arr[sel];
                if (better) sel = j;
            }
            int t = arr[i]; arr[i] = arr[sel]; arr[sel] = t;
        }
        return arr;
    }

    /**
     * Folds up to 16 by 16 cells, each row read from its last kept column backward, into a long.
     * The high half mixes h, aux and z, and the low half is h. Null rows count as empty.
     */
    public long hashRowsTwo(int[][] matrix) {
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        int z = seed;
        int aux = Integer.reverseBytes(z) ^ 0x1EED53FD;
        int h = 518870013;

        for (int i = 0; i < rows; i++) {
            int[] row = (matrix[i] == null) ? new int[]{} : matrix[i];
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][cols - 1 - j];

                int t = aux - (Integer.bitCount(h) ^ h);
                int u = t + (z * t ^ t - t);
                h = (h & 0x367 ^ (seed | h)) + (z - v) - (v ^ u);
                int w = u ^ u >> (h & 31);

                for (int k = 0; k < 1; k++) {
                    // A signed comparison of z, shifted right by the low five bits of w, with z
                    // itself decides whether w is rebuilt.
                    if (z >> (w & 31) < z) {
                        w = (z + w) * 853 - (w ^ Integer.lowestOneBit(w));
                    } else {
                        z ^= w * k;
                    }
                }
                aux = (w + z) * 767;
                z = ((z | h) ^ h & 859) + (z - z);
            }
        }

        long mix = (long) (Integer.rotateLeft(h, 26) - aux ^ z) << 32;
        long low3 = h & 0xFFFFFFFFL;
        return mix ^ low3;
    }

    /**
     * Mixes x, y and seed into one int. k is a reversal of x ^ y ^ seed, a branch chooses tmp and
     * u, two rounds adjust w or k, and a final chain combines z, w and a derived p.
     */
    public int mixFold(int x, int y) {
        int h = (y ^ x) ^ seed;
        int k = Integer.reverse(h) ^ 0x1EED5567;
        int tmp = 518870375;
        // h ^ (h ^ x) equals x, so from here on h is x, and y reaches the result only through k.
        h = h ^ (h ^ x);
        int u;
        // Signed comparison of a masked k with k itself.
        if (((k | 1) ^ k & 126) >= k) {
            tmp = 518870375 << (h & 31);
            u = h >>> 7;
        } else {
            u = h * k;
        }
        int w = tmp + u;
        int z = h ^ Integer.rotateRight(k, h & 31);

        for (int i = 0; i < 2; i++) {
            if (((k | seed) ^ k & 724) == z) {
                w += seed ^ w ^ (Integer.lowestOneBit(x) ^ w);
            } else {
                k -= k << (z & 31);
            }
        }
        int q = (w ^ w) + (z + k) ^ k;
        int p = q + (Integer.rotateLeft(q, seed & 31) ^ (z + q) * 751);
        int out = z ^ Integer.rotateLeft(w, 24) - p;

        return out;
    }

    /**
     * Passes v through HashMixer6.mixShift on a new HashMixer6 each call, then mixes the returned
     * e with seed. v reaches the rest only through e, so inputs with the same e give the same
     * result.
     */
    public int mixExternal(int v) {
        HashMixer6 mm = new HashMixer6();
        int e = mm.mixShift(v);
        int h = seed ^ e;
        int rb = Integer.reverseBytes(h);
        int t = 518870734;
        int tmp = (rb ^ 0x1EED56CE) - (Integer.rotateRight(518870734, 14) - (seed ^ 0x1EED56CE));

        // The product wraps, and only wrapped values of 2 or less take the first branch.
        if ((h + tmp) * 439 <= 2) {
            h += 518870734 + e;
            t = 518870734 - (518870734 - tmp);
        } else {
            tmp += Integer.rotateRight(518870734, 14) + ((tmp | tmp) ^ tmp & 0x1f6);
        }

        int a = h - ((t + tmp) * 809 + (t + e) * 511);
        int b = t - ((e | t) ^ t & 386 ^ a + tmp);
        int c = tmp - (Integer.reverseBytes(tmp) ^ tmp);
        // Shift binds before XOR, so the rotated value is (a - b) ^ (b << (seed & 31)) ^ b. Then c
        // is added and a is XORed in.
        return Integer.rotateLeft(a - b ^ b << (seed & 31) ^ b, 22) + c ^ a;
    }
}
