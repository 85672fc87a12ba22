/*
 * Turns ints, int pairs, strings, arrays, int matrices and string maps into seeded ints, longs,
 * bucket maps, histograms, chunk lists and re-keyed maps. Each method copies the public seed into
 * local registers (usually state, acc and mix), sets them with its own constants, and steps them
 * once per input element. Its output comes from those registers and the element values. No method
 * assigns either instance field, so calls are independent and may come in any order, but changing
 * seed changes every result. Array inputs are capped at 32 elements, strings at 64 chars and
 * matrices at 16 by 16 cells, and a null input is handled as empty.
 */
package app.hash117;

import app.hash67.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic seeded mixing functions over ints, strings, arrays and maps.
 */
public final class IntHasher {
    /**
     * Set once in the constructor and final afterwards; none of the mixing methods reads it.
     */
    public final long stamp;

    /**
     * Public and mutable; every method reads it when it runs, so the same input gives a different
     * result once this value changes.
     */
    public int seed = 296368;

    public IntHasher() {
        stamp = 184874998L;
    }

    /**
     * Mixes the two ints with seed into step, tail and extra. It then takes the gcd of two
     * magnitudes derived from x and y and XORs that gcd with those mixed words, so the result
     * depends on the arithmetic relation between x and y as well as on their bits.
     */
    public long hashIntPair(int x, int y) {
        int mixed = x ^ y ^ seed;
        int key = Integer.reverseBytes(mixed) ^ 0xb04f854;
        int step = mixed - Integer.rotateRight(184875092, seed & 0x1f);
        // Multiplication binds before &, so the low two bits of the scaled product choose the
        // path: 0 takes the last branch, 1 the middle one, and any other value the first.
        int branch = (step + step) * 229 & 3;
        int delta;
        if (branch != 0) {
            if (branch != 1) {
                step -= Integer.rotateLeft(step, key & 0x1f);
            } else {
                key += 184875092;
                delta = step - step;
                key ^= delta;
            }
        } else {
            delta = (seed + step) * 779;
            key ^= delta;
        }
        int tail = (0xb04f854 | key) ^ 0x14;
        // & binds tighter than ^, so the inner term is (key | x) ^ (key & 0xfc), and that is then
        // reduced by (seed + key) * 445.
        int extra = key + (((key | x) ^ key & 0xfc) - (seed + key) * 445);
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648 rather than
        // a negative int). The added low byte plus 1 makes both operands at least 1, so the first
        // remainder never divides by zero and the gcd is at least 1.
        long mx = Math.abs((long) x) + (step & 0xff) + 1L;
        long my = Math.abs((long) y) + (tail & 0xff) + 1L;
        // Euclid's gcd of the two adjusted magnitudes
        while (my != 0) {
            // Standard remainder step; for example mx = 12 and my = 18 go to (18, 12), then (12,
            // 6), then (6, 0), leaving mx = 6.
            long t = mx % my;
            mx = my;
            my = t;
        }
        // The int expression on the right is sign-extended to long before the XOR, so a negative
        // mix sets all of the upper 32 bits of the result.
        return mx ^ (step ^ Integer.rotateLeft(tail, 29) ^ extra);
    }

    /**
     * Walks the first 32 elements from the last one to the first and assigns each to a bucket
     * 0..11. Each stored value is the element XORed with the running mix, not the element itself.
     * TreeMap returns the buckets in ascending key order, and only buckets that received at least
     * one value appear.
     */
    public Map<Integer, List<Integer>> bucketIntsBy12(int[] arr) {
        int state = seed;
        int mixed = 0xb04fbb0 ^ Integer.reverseBytes(state);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int sample = arr[n - 1 - i];
            Integer.lowestOneBit(state);
            int folded = (mixed | mixed) ^ mixed & 0xaf ^ (mixed + mixed) * 649;
            int hash = folded ^ folded * seed;
            Integer.rotateLeft(mixed, seed & 0x1f);
            for (int j = 0; j < 4; j++) {
                // Each pass is a plain left shift by seed & 0x1f, not a rotation, so bits leave
                // the top. With the default seed 296368, seed & 0x1f is 16, and two passes already
                // clear hash to zero.
                hash <<= seed & 0x1f;
            }
            mixed = hash ^ state;
            // Masking with 0x7fffffff clears the sign bit so the remainder is never negative; for
            // example -1 becomes 2147483647, and 2147483647 % 12 is 7.
            int bucket = ((Integer.rotateLeft(hash, 21) + mixed ^ state) & 0x7fffffff) % 12;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(sample ^ mixed));
        }
        return map;
    }

    /**
     * Returns a new array with each weight multiplied by (k + 1) / (|mix| + 1), where k is a 7-bit
     * value taken from the running registers. It reads only the first 32 weights, and the input
     * array is not written.
     */
    public double[] scaleWeights(double[] w) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 184875378;
        int mix = bitCount ^ 0xb04f972;
        int n = (w == null) ? 0 : Math.min(w.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The long-to-int cast keeps only the low 32 bits of the double's IEEE bit pattern;
            // these bits steer the branch below and feed into acc.
            int bits = (int) Double.doubleToLongBits(w[i]);
            mix ^= Integer.rotateRight(mix, mix & 0x1f);
            int step = acc - (mix - state);
            int spread = mix + mix + (Integer.rotateLeft(step, seed & 0x1f) + (seed ^ step));
            Integer.rotateRight(spread, bits & 0x1f);
            for (int j = 0; j < 3; j++) {
                spread -= step >>> (seed & 0x1f) ^ mix + step;
            }
            // Signed comparison: the doubled spread may overflow to a negative number, which then
            // counts as smaller than bits.
            if (spread + spread < bits) {
                acc = step - ((Integer.highestOneBit(mix) ^ spread) + (step - bits)) ^ Integer.rotateLeft(spread, seed & 0x1f);
            } else {
                acc = step + (mix - mix + Integer.rotateRight(spread, mix & 0x1f));
            }
            state = spread ^ spread >> (spread & 0x1f);
            // The multiplier is 1..128 and the divisor is at least 1, so there is no division by
            // zero; with k = 0 and mix = 0 the weight passes through unchanged. Casting mix to
            // double before Math.abs avoids the negative result that abs gives for
            // Integer.MIN_VALUE. NaN and infinite weights carry through under ordinary double
            // arithmetic.
            out[i] = w[i] * (((Integer.rotateLeft(acc, 20) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Copies each entry in iteration order into a LinkedHashMap under the key prefix + original
     * key + hex suffix; the suffix depends on every key seen so far. A null map gives an empty
     * map, a null prefix counts as empty, and a null key or value becomes the text "null" through
     * String.valueOf.
     */
    public Map<String, String> prefixKeysWithSeed(Map<String, String> in, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 184875023;
        int mix = reversed ^ 0xb04f80f;
        Map<String, String> res = new LinkedHashMap<>();
        if (in == null) return res;

        prefix = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int rot = acc + (Integer.rotateRight(state, seed & 0x1f) - ((acc | state) ^ acc & 0x236));
            int sh = rot & 0x1f;
            // Rotating mix left by sh and comparing as signed ints decides whether state is
            // reduced by its own rotation or grown by a rotation of rot.
            if (Integer.rotateLeft(mix, sh) <= mix) {
                mix = rot ^ rot;
                state -= Integer.rotateRight(state, sh);
            } else {
                state += Integer.rotateLeft(rot, state & 0x1f);
            }
            mix -= rot - rot ^ (seed ^ rot);
            int t = rot + (h + mix ^ mix - state);
            for (int j = 0; j < 2; j++) {
                state ^= state * t;
            }
            acc = mix >>> (t & 0x1f);
            // If two entries produce the same final key, the later put replaces the earlier value
            // while keeping the earlier insertion position.
            res.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 10) - mix ^ state), String.valueOf(e.getValue()));
        }
        return res;
    }

    /**
     * Runs four rounds that either shift mod into acc or grow step, then folds z, tail and fold
     * together. Like hashIntPair, it XORs the result with the gcd of the two adjusted input
     * magnitudes.
     */
    public long digestIntPair(int x, int y) {
        int acc = x ^ y ^ seed;
        int reversed = Integer.reverseBytes(acc);
        int step = 184875840;
        int mod = reversed ^ 0xb04fb40;
        int round = 4;
        // Post-decrement: the body runs four times and sees round as 3, 2, 1 and 0.
        while (round-- > 0) {
            // The rotated step is compared with the current round number; only an exact match
            // takes the step-update branch, and otherwise mod is shifted into acc.
            if (Integer.rotateRight(step, seed & 0x1f) != round) {
                acc += mod << (step & 0x1f);
            } else {
                step += ((mod | round) ^ mod & 0x2b0) + (mod + mod) * 581;
            }
        }
        int z = step - ((Integer.lowestOneBit(step) ^ mod) + (mod ^ mod));
        for (int j = 0; j < 2; j++) {
            if ((z ^ z) > 2) {
                acc ^= Integer.lowestOneBit(z) ^ acc;
            } else {
                acc += z * z - ((seed | acc) ^ acc & 0x40);
            }
        }
        int tail = mod ^ z >>> (z & 0x1f);
        int fold = z + (Integer.rotateLeft(tail, seed & 0x1f) + (tail + acc));
        // The same guard as in hashIntPair: the long abs and the +1 keep both gcd operands at
        // least 1, even for Integer.MIN_VALUE.
        long al = Math.abs((long) x) + (acc & 0xff) + 1L;
        long bl = Math.abs((long) y) + (fold & 0xff) + 1L;
        // Euclid's gcd of the two adjusted magnitudes
        while (bl != 0) {
            long rem = al % bl;
            al = bl;
            bl = rem;
        }
        // Addition binds before ^, so the right side is acc ^ (rotateLeft(fold, 5) + tail). That
        // int is then sign-extended and XORed into the gcd.
        return al ^ (acc ^ Integer.rotateLeft(fold, 5) + tail);
    }

    /**
     * Maps each of the first 32 ints to a new int of the same position. Only state is carried from
     * one element to the next, so an element's output depends on every earlier element, and
     * reordering the input changes all later outputs.
     */
    public int[] transformInts(int[] in) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0xb04fb8f;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            Integer.reverseBytes(mix);
            Integer.rotateLeft(state, seed & 0x1f);
            int t = (state ^ x) - (state + seed) * 795;
            mix = t + 184875919 - (Integer.rotateRight(t, seed & 0x1f) - ((seed | 0xb04fb8f) ^ 0x18b));
            state = t + (Integer.reverse(184875919) ^ t);
            // Each output is a fixed rotated constant XORed with the new state and mix.
            out[i] = Integer.rotateLeft(184875919, 26) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive chunks, in original order. A chunk closes
     * after any character for which bit 2 of the mixed registers is clear. Joining the chunks
     * gives back the capped input exactly, and no chunk is empty; a null or empty string gives an
     * empty array.
     */
    public String[] splitIntoChunks(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 184875348;
        int mix = bitCount ^ 0xb04f954;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Two passes feed acc and mix into state before the character is mixed in, so each cut
            // decision depends on every earlier character.
            for (int j = 0; j < 2; j++) {
                state ^= Integer.rotateLeft(acc, seed & 0x1f) ^ ((state | mix) ^ state & 0x1f0);
                mix += mix - state;
            }
            int t = mix - (state ^ acc);
            state += Integer.rotateRight(t, ch & 0x1f);
            mix = t + acc + (t ^ ch);
            acc -= state + ch + (mix - mix);
            cur.append(ch);
            // Tests a single bit, so about half of the positions would close a chunk if the mixed
            // value were evenly spread.
            if (((Integer.rotateLeft(acc, 20) + mix ^ state) & 4) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Any characters after the last cut become a final chunk, so nothing is dropped; for "abc"
        // with a cut only after 'b' the result is ["ab", "c"].
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Produces one output per input element (at most 32), threading acc, mix and state through the
     * elements in order. Each element's low five bits set the rotation amounts used on acc and
     * mix.
     */
    public int[] mixIntArray(int[] nums) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 184875058;
        int mix = bitCount ^ 0xb04f832;
        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int step;
            // The first branch runs only when the element equals acc + state exactly (with int
            // wrap-around); otherwise step comes from state.
            if (acc + state == v) {
                step = state ^ (mix >> (v & 0x1f)) - (seed ^ acc);
                mix -= acc - step;
            } else {
                step = state + (acc ^ acc);
            }
            int t = step - (acc + mix) * 535;
            int sh = v & 0x1f;
            // Both rotations use the element's low five bits, so the same value at different
            // positions still rotates by the same amount.
            acc += Integer.rotateRight(mix, sh) - Integer.rotateRight(acc, sh);
            int d = t ^ (Integer.highestOneBit(acc) ^ acc ^ mix + t);
            int e = d + (mix >> (d & 0x1f));
            state = e - (seed ^ acc ^ e - mix);
            out[i] = Integer.rotateLeft(acc, 7) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Builds a string of min(length, 64) characters, reading the input from its last character
     * backwards and emitting one output character per input character.
     */
    public String scrambleText(String txt) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 184875073;
        int mix = reversed ^ 0xb04f841;
        String s = (txt == null) ? "" : txt;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            mix += Integer.lowestOneBit(seed) ^ acc;
            // Addition binds before &, so the case is (mix + acc) & 3: 0 folds the character into
            // acc, 1 reflects mix around acc, and 2 or 3 use the default.
            switch (mix + acc & 3) {
                case 0:
                    acc ^= (ch ^ state) - (state + mix);
                    break;
                case 1:
                    mix = acc - mix;
                    break;
                default:
                    mix = mix + state + mix * state;
                    break;
            }
            state = state ^ ((acc | mix) ^ acc & 0x268) ^ ((seed | acc) ^ acc & 0x198);
            // Six bits plus 32 give codes 32..95, that is ASCII from space to underscore; for
            // example 0 gives ' ' and 63 gives '_'.
            sb.append((char) (((Integer.rotateLeft(acc, 23) + mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Same key layout as prefixKeysWithSeed: prefix, then the key, then a hex suffix, with the
     * values copied as strings, in a LinkedHashMap in input order. The suffix here is driven by
     * each key's String hashCode and the running registers.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> src, String pref) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 184875544;
        int mix = reversed ^ 0xb04fa18;
        Map<String, String> res = new LinkedHashMap<>();
        if (src == null) return res;

        pref = (pref == null) ? "" : pref;
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            state ^= (state ^ mix) - (acc - acc);
            int t;
            // Unless mix minus the key hash is exactly 8, t comes from seed, acc and the hash's
            // bit count, and state is rotated.
            if (mix - kh != 8) {
                t = (seed ^ acc) + (acc ^ Integer.bitCount(kh));
                state = Integer.rotateRight(state, seed & 0x1f);
            } else {
                t = mix - seed;
            }
            int u = mix ^ t ^ t;
            acc = Integer.rotateRight(state, kh & 0x1f) ^ Integer.rotateLeft(u, seed & 0x1f) ^ u;
            mix = (Integer.reverse(kh) ^ state) - (Integer.reverse(seed) ^ acc);
            // Integer.toHexString prints the suffix unsigned, without leading zeros, in lower
            // case, so its length varies from 1 to 8 characters.
            res.put(pref + k + Integer.toHexString(Integer.rotateLeft(acc, 14) - mix ^ state), String.valueOf(e.getValue()));
        }
        return res;
    }

    /**
     * Mixes one int with seed through two conditional rounds and a final fold; it has no loop over
     * data, so its cost is constant.
     */
    public int mixInt(int seed0) {
        int mixed = seed ^ seed0;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 184875046;
        int key = reversed ^ 0xb04f826;
        for (int j = 0; j < 2; j++) {
            // Signed comparison against the round index j (0, then 1); when seed + mixed overflows
            // to a negative value, the else branch rebuilds mixed instead of scaling acc.
            if (seed + mixed > j) {
                acc = (acc + mixed) * 677;
            } else {
                mixed = (acc >>> (acc & 0x1f)) + (mixed + j) * 633;
            }
        }
        // Operator precedence makes this (key + key * mixed) ^ (mixed >> (acc & 0x1f)), with an
        // arithmetic shift that copies the sign bit.
        int folded = key + key * mixed ^ mixed >> (acc & 0x1f);
        int spread = mixed - ((acc + mixed) * 971 - (acc << (seed0 & 0x1f)));
        return Integer.rotateLeft(acc, 12) + (folded + ((spread ^ acc) - (folded + acc) * 85)) ^ spread;
    }

    /**
     * Like bucketIntsBy12 but with 11 buckets, reading the elements in forward order. It uses a
     * LinkedHashMap, so the buckets appear in the order each was first hit, not sorted.
     */
    public Map<Integer, List<Integer>> bucketIntsBy11(int[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 184875267;
        int mix = reversed ^ 0xb04f903;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int step;
            if (state + state > acc) {
                step = mix + (acc >> (v & 0x1f) ^ Integer.rotateRight(mix, mix & 0x1f))
                        + ((Integer.bitCount(v) ^ state) + (acc + acc));
            } else {
                step = mix ^ mix ^ state >> (v & 0x1f);
            }
            mix = step + (acc ^ state ^ step + state);
            state -= mix + acc + (state + acc);
            acc ^= acc * mix;
            // The remainder after clearing the sign bit is always in 0..10.
            int bucket = ((Integer.rotateLeft(acc, 13) + mix ^ state) & 0x7fffffff) % 11;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // The stored value is v ^ mix, so v can be recovered only with the mix value in force
            // at that step.
            list.add(Integer.valueOf(v ^ mix));
        }
        return map;
    }

    /**
     * Folds one int with seed into step and spread, then takes one of two final adjustments
     * depending on a signed test on the bit-reversed input.
     */
    public int foldInt(int value) {
        int mixed = seed ^ value;
        int reversed = Integer.reverse(mixed);
        int acc = 184875957;
        int key = reversed ^ 0xb04fbb5;
        int step = mixed ^ (184875957 + mixed) * 431 - key * mixed;
        int spread = key + (step + key) + ((step | step) ^ step & 0x1da ^ seed * 184875957);
        // Signed comparison: any negative XOR result takes the else branch, which replaces acc
        // instead of rescaling spread.
        if ((Integer.reverse(value) ^ step) > 25) {
            int t = spread - step * spread;
            spread = t ^ (184875957 + t) * 955;
        } else {
            acc = Integer.rotateRight(step, 21) ^ spread << (spread & 0x1f);
        }
        // Evaluates as (rotateLeft(acc, 9) - spread) ^ step, since subtraction binds before XOR.
        return Integer.rotateLeft(acc, 9) - spread ^ step;
    }

    /**
     * Reads the first 32 elements from the last to the first and sorts them into buckets 0..9.
     * TreeMap orders the buckets ascending, and each stored value is the element XORed with the
     * updated acc.
     */
    public Map<Integer, List<Integer>> sortIntsIntoBuckets(int[] arr) {
        int state = seed;
        int acc = 0xb04faa3 ^ Integer.reverse(state);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            int t0 = (state + acc) * 295 - (acc ^ state);
            // The low two bits select one of four updates; only the default case changes t0
            // itself, and the other cases change state or acc before t0 feeds spread.
            switch (((t0 | t0) ^ t0 & 0x188) & 3) {
                case 0:
                    state ^= acc - state;
                    break;
                case 1:
                    acc = acc & 0x2a8 ^ (acc | t0);
                    break;
                case 2:
                    state = (acc >> (acc & 0x1f)) - (state & 0x24 ^ (state | v));
                    break;
                default:
                    t0 -= acc + v + ((state | acc) ^ state & 0x121);
                    break;
            }
            int spread = (t0 + v) * 703;
            int step = t0 + (spread + (acc >> (seed & 0x1f)));
            acc = (state + step) * 919;
            // The remainder after masking off the sign bit gives a bucket index in 0..9.
            int idx = ((Integer.rotateLeft(step ^ acc + acc + Integer.rotateLeft(acc, seed & 0x1f), 9) + acc ^ state) & 0x7fffffff) % 10;
            List<Integer> list = map.get(idx);
            if (list == null) {
                list = new ArrayList<>();
                map.put(idx, list);
            }
            list.add(Integer.valueOf(v ^ acc));
        }
        return map;
    }

    /**
     * Re-keys each entry as prefix + key + hex suffix in input order. The suffix comes from four
     * rounds mixing the key's hashCode into t and state. Null handling matches the other prefix
     * methods.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int state = seed;
        Integer.reverse(state);
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        prefix = (prefix == null) ? "" : prefix;
        int acc = 184875074;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            Integer.rotateRight(state, h & 0x1f);
            int t = (acc | h) ^ acc & 0x374;
            // Four rounds; each round reduces t by a term built from the hash and feeds t and seed
            // into state.
            for (int j = 0; j < 4; j++) {
                t -= Integer.reverse(h) ^ acc ^ (acc ^ h);
                state = Integer.rotateRight(state, seed & 0x1f) + (seed + t) * 927;
            }
            // The XOR cancels acc, leaving acc equal to this key's hash, so the next entry starts
            // its t from this key's hash.
            acc ^= h ^ acc;
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 23) - t ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Encodes up to 64 characters, read from the end backwards, into the same printable range
     * 32..95 as scrambleText but through a different chain of register updates.
     */
    public String encodeText(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 184875746;
        int mix = reversed ^ 0xb04fae2;
        String txt = (s == null) ? "" : s;
        int n = Math.min(txt.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = txt.charAt(n - 1 - i);
            int step;
            // Unless state ^ seed is exactly 10, mix is updated and step comes from mix and seed;
            // otherwise step is built directly from acc and the current character.
            if ((state ^ seed) != 10) {
                mix ^= state * acc + (state - mix);
                step = acc + ((mix | seed) ^ mix & 0x3cf);
            } else {
                step = acc ^ (state + acc) * 29 - (acc - ch);
            }
            int mask = state - ((mix | state) ^ mix & 0x32a);
            // The low two bits of the masked value select the update: 0 squares step into mask, 1
            // replaces step with a rotation of mask, 2 resets mask from seed and mix, and 3
            // reaches the default.
            switch (((mask | mask) ^ mask & 0x75) & 3) {
                case 0:
                    mask += step * step;
                    break;
                case 1:
                    step = Integer.rotateLeft(mask, step & 0x1f);
                    break;
                case 2:
                    mask = (seed + mix) * 849;
                    break;
                default:
                    mix ^= mix ^ step;
                    break;
            }
            int t = mask - ((mix + step) * 55 + (Integer.highestOneBit(ch) ^ mask));
            state = t + (t + mix) * 273;
            acc = step + (ch + mix + (step ^ mix));
            sb.append((char) (((Integer.rotateLeft(acc, 17) ^ state ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Has the same output formula shape as scaleWeights, w[i] * (k + 1) / (|mix| + 1), but its
     * register updates do not use the weight's bits. Each output is therefore the input weight
     * times a factor that depends only on the position.
     */
    public double[] scaleWeightsAlt(double[] w) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 184875285;
        int mix = reversed ^ 0xb04f915;
        int n = (w == null) ? 0 : Math.min(w.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(w[i]);
            int t = acc ^ ((state | mix) ^ state & 0x376);
            int u = state ^ t;
            int v = mix - (u - ((seed | state) ^ state & 0xca));
            // Subtraction binds before &, so the case is (t - v) & 3; the value 3 falls to the
            // default and leaves state and v unchanged.
            switch (t - v & 3) {
                case 0:
                    v = u - (t + state);
                    break;
                case 1:
                    state += state + v - (v >>> (v & 0x1f));
                    break;
                case 2:
                    v -= t + state;
                    break;
                default:
                    break;
            }
            for (int j = 0; j < 2; j++) {
                Integer.reverseBytes(state);
                state -= (state | state) ^ state & 0x2de;
            }
            mix = v - (Integer.reverseBytes(seed) ^ state);
            acc = seed * mix;
            // As in scaleWeights, the multiplier is 1..128 and the divisor is at least 1.
            out[i] = w[i] * (((Integer.rotateLeft(acc, 10) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Counts the first 64 characters into 13 bins. Each character adds 1 to 4 (mix & 3 plus 1) to
     * one bin, so the bins total between n and 4n; for example "ab" totals 2 to 8.
     */
    public int[] charHistogram13(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 184875789;
        int mix = bitCount ^ 0xb04fb0d;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        int[] hist = new int[13];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // The product's low two bits choose how acc is reduced or mixed with state and the
            // current character.
            switch (state * acc & 3) {
                case 0:
                    acc -= Integer.rotateRight(acc, mix & 0x1f);
                    break;
                case 1:
                    acc -= state - ch;
                    break;
                case 2:
                    acc -= acc >>> (ch & 0x1f);
                    break;
                case 3:
                    acc ^= acc - acc - (state - acc);
                    break;
                default:
                    acc = acc ^ Integer.reverseBytes(mix) ^ Integer.rotateRight(acc, ch & 0x1f);
                    break;
            }
            for (int j = 0; j < 1; j++) {
                state -= ((mix | mix) ^ mix & 0x11f) - (mix + acc);
                mix -= seed * state;
            }
            int t = state ^ acc << (state & 0x1f);
            mix = ((mix | t) ^ t & 0x76) + (ch + t) * 603;
            state = t ^ ((t | t) ^ t & 0x2fe);
            // Clearing the sign bit before % 13 keeps the index in 0..12.
            hist[((Integer.rotateLeft(acc, 30) ^ state ^ mix) & 0x7fffffff) % 13] += (mix & 3) + 1;
        }
        return hist;
    }

    /**
     * Returns min(64, max(0, limit)) longs; for example a limit of -5 gives an empty list and 100
     * gives 64 entries. Each entry packs a per-index value in its high word and acc in its low
     * word.
     */
    public List<Long> buildLongSequence(int limit) {
        int mixed = seed ^ limit;
        Integer.reverse(mixed);
        List<Long> out = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, limit));
        int acc = 184875820;
        for (int i = 0; i < lim; i++) {
            acc = (acc ^ ((acc | mixed) ^ acc & 0xe4)) - ((Integer.bitCount(seed) ^ mixed) - Integer.rotateRight(mixed, seed & 0x1f));
            int k = mixed - i;
            for (int j = 0; j < 3; j++) {
                acc = mixed ^ mixed;
            }
            // The high word is mixed ^ (rotateLeft(acc, 8) + k), where k = mixed - i changes with
            // the index. Masking acc with 0xffffffffL stops sign extension from overwriting those
            // high bits.
            out.add(Long.valueOf((long) (mixed ^ Integer.rotateLeft(acc, 8) + k) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Mixes one int with seed. It chooses step by checking whether key times the shifted value
     * reproduces the input, then runs four subtractive rounds on key before the final fold.
     */
    public int mixValue(int v) {
        int mixed = seed ^ v;
        int key = Integer.reverseBytes(mixed) ^ 0xb04f8f4;
        int shifted = mixed >>> (key & 0x1f);
        int step;
        if (key * shifted != v) {
            step = shifted - ((shifted | key) ^ shifted & 0x209);
            key += 184875252 * key;
        } else {
            step = shifted - (184875252 >> (seed & 0x1f) ^ ((shifted | seed) ^ shifted & 0x304));
        }
        int spread = ((0xb04f8f4 ^ key ^ step + (step << 20)) + key) * 815;
        int round = 4;
        while (round-- > 0) {
            // The rounds see round as 3, 2, 1 and 0; when key's unsigned shift equals the round
            // number, the subtracted term comes from spread, and otherwise from key itself.
            key -= key >>> (spread & 0x1f) == round ? (spread + 184875252) * 685 : key * 184875252 ^ (spread ^ round);
        }
        return spread ^ Integer.rotateLeft(184875252, 19) - (key + 164599768);
    }

    /**
     * Hashes up to 16 rows of up to 16 cells each, skipping null rows and reading each row from
     * its last cell to its first. The result packs mixed registers in the high word and acc in the
     * low word.
     */
    public long hashIntMatrix(int[][] m) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 184875610;
        int mix = reversed ^ 0xb04fa5a;
        int r = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = m[i];
            if (row == null)
                continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                // The index c - 1 - j walks only the first c cells, from right to left, so cells
                // past 16 in a long row never take part.
                int v = m[i][c - 1 - j];
                // parts captures seed ^ state and a masked mix of the current mix and acc before
                // the loop, so both additions use the values from the start of this cell.
                int[] parts = {seed ^ state, (mix | acc) ^ mix & 0xc8};
                for (int k = 0; k < 2; k++) {
                    mix += acc * acc - (acc - parts[k]);
                }
                int t = (acc + seed) * 735;
                state = state & 0x96 ^ (state | seed);
                int u = t - ((mix + v) * 211 + (t - mix));
                acc = u + (u - u);
                mix ^= v + acc ^ seed * mix;
            }
        }
        // Shift binds before & and & before ^, so this is (high << 32) ^ (acc & 0xffffffffL). The
        // mask keeps a negative acc from filling the high word with ones.
        return (long) (Integer.rotateLeft(acc, 26) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Combines two ints with seed into one int. The conditional branch recomputes step and acc;
     * otherwise step keeps a fixed constant, so the result then depends on x and y only through
     * mixed and the final terms.
     */
    public int combineTwoInts(int x, int y) {
        int mixed = y ^ x ^ seed;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 184875189;
        int key = reversed ^ 0xb04f8b5;
        int step;
        // The first branch runs only when the scaled seed exactly equals key, which depends on x ^
        // y.
        if ((seed + 184875189) * 551 == key) {
            step = key - ((mixed ^ key) - (mixed + x) * 143);
            acc = 184875189 + Integer.rotateLeft(step, mixed & 0x1f);
        } else {
            step = 369750378;
        }
        int t = step - (Integer.highestOneBit(step) ^ step);
        int u = (acc ^ ((acc | acc) ^ acc & 0x353) + (mixed + t)) + ((t >>> (t & 0x1f)) + (mixed + mixed) * 137);
        int scaled = seed * u;
        // Parsed as (x | scaled) ^ (scaled & 0x2d5) ^ scaled ^ (mixed ^ rotateLeft(u, 1)), because
        // & binds tighter than ^.
        return (x | scaled) ^ scaled & 0x2d5 ^ scaled ^ (mixed ^ Integer.rotateLeft(u, 1));
    }

    /**
     * Another prefix re-keying: insertion order, prefix + key + hex suffix, and values copied as
     * strings. Here the suffix ignores the key's contents and depends only on the entry's position
     * and seed.
     */
    public Map<String, String> prefixMapKeysMixed(Map<String, String> source, String pref) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 184875022;
        int mix = reversed ^ 0xb04f80e;
        Map<String, String> res = new LinkedHashMap<>();
        if (source == null) return res;

        pref = (pref == null) ? "" : pref;
        for (Map.Entry<String, String> e : source.entrySet()) {
            String k = String.valueOf(e.getKey());
            int[] parts = new int[2];
            int seeded = acc ^ seed * state;
            acc = seeded ^ ((mix | seeded) ^ mix & 0x1f6) - (Integer.lowestOneBit(mix) ^ state);
            mix += Integer.rotateLeft(mix, acc & 0x1f);
            parts[0] = Integer.lowestOneBit(acc) ^ acc;
            parts[1] = (acc | mix) ^ acc & 0x1d4;
            // Subtracts one term per part, using the acc value as updated by the earlier part.
            for (int j = 0; j < 2; j++) {
                int part = parts[j];
                acc -= state - part + (mix - part);
            }
            res.put(pref + k + Integer.toHexString(Integer.rotateLeft(acc, 20) + mix ^ state), String.valueOf(e.getValue()));
        }
        return res;
    }

    /**
     * Like charHistogram13 but with 8 bins, reading the characters from the end; each character
     * adds 1 to 4 to one bin.
     */
    public int[] charHistogram8(String in) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 184875554;
        int mix = reversed ^ 0xb04fa22;
        String s = (in == null) ? "" : in;
        int n = Math.min(s.length(), 64);
        int[] hist = new int[8];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            acc += mix - ch ^ state >> (acc & 0x1f);
            mix = (acc + acc) * 329;
            int t;
            // Signed test: the product often overflows, so any negative or small result takes the
            // branch that folds the character into acc.
            if ((mix + ch) * 517 < 5) {
                t = acc + ch - (state ^ mix);
                acc -= t - acc - ((acc | ch) ^ acc & 0x1b9);
            } else {
                t = state - (state >>> (acc & 0x1f));
            }
            state = t ^ (ch + t) * 407;
            // The index is the masked value % 8, so it is always in 0..7.
            hist[((Integer.rotateLeft(acc, 17) - mix ^ state) & 0x7fffffff) % 8] += (mix & 3) + 1;
        }
        return hist;
    }

    /**
     * Hashes up to 64 characters, last character first, with context and seed as the starting
     * value. A null or empty string returns a value computed only from context, seed and the
     * constants.
     */
    public int hashStringWithSeed(String txt, int context) {
        int mixed = context ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 184875545;
        int mix = bitCount ^ 0xb04fa19;
        String s = (txt == null) ? "" : txt;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int step = mixed - (acc >>> (mix & 0x1f));
            int product = step * ch;
            mixed = step - step ^ step;
            int t = product + (product ^ acc ^ acc + ch);
            // Three rounds fold mixed and the top bit of t into acc.
            for (int j = 0; j < 3; j++) {
                acc = acc - mixed ^ (Integer.highestOneBit(t) ^ mixed);
            }
            mix = t - (((mixed | ch) ^ mixed & 0x376) - ((t | ch) ^ t & 0x19b));
        }
        // Addition binds before ^, giving (rotateLeft(acc, 12) + mix) ^ mixed.
        return Integer.rotateLeft(acc, 12) + mix ^ mixed;
    }

    /**
     * Rolling hash over up to 64 characters in forward order, started from start ^ seed. Every
     * character passes through a four-round inner loop that either multiplies acc by t or reduces
     * t.
     */
    public int hashStringRolling(String s, int start) {
        int mixed = start ^ seed;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 184875473;
        int mix = reversed ^ 0xb04f9d1;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int step = acc ^ mixed + acc + (mix + mix) * 325;
            // The usual path XORs the character's byte-reversed value into mix; only an exact
            // match between the rotated mix and step instead XORs the character's bit count into
            // mixed.
            if (Integer.rotateLeft(mix, mixed & 0x1f) != step) {
                mix ^= Integer.reverseBytes(ch) ^ step;
                step -= (mix >>> (mix & 0x1f)) + mix * step;
            } else {
                mixed ^= Integer.bitCount(ch) ^ mix;
            }
            acc = step - (((seed | mix) ^ mix & 0x3b4) - (mix >>> (mix & 0x1f)));
            int t = mixed & 0x300 ^ (mixed | ch);
            int round = 4;
            // do-while with a pre-decrement in the test runs exactly four times, with round = 4,
            // 3, 2, 1.
            do {
                // Signed test: a negative XOR result is always below round, so acc gets multiplied
                // by t.
                if ((Integer.lowestOneBit(round) ^ mix) < round) {
                    acc *= t;
                } else {
                    t -= (t ^ acc) + (seed + t) * 621;
                }
            } while (--round > 0);
            mixed = t - ((acc | mix) ^ acc & 0x174);
        }
        return Integer.rotateLeft(acc, 4) + mix ^ mixed;
    }

    /**
     * Mixes an int pair with seed. The low two bits of a masked value select one of four
     * adjustments to t or mixed, and the result folds key, t and a product.
     */
    public int mixIntPair(int x, int y) {
        int mixed = y ^ x ^ seed;
        int key = 0xb04f96d ^ Integer.reverse(mixed);
        int step = Integer.bitCount(x) ^ mixed;
        int sh = mixed & 0x1f;
        int t = step - (mixed >> sh);
        // Because of & 3 the selector is always 0..3, so one of the four numbered cases runs.
        switch (((mixed | seed) ^ mixed & 0x2c1) & 3) {
            case 0:
                t = mixed - mixed ^ mixed + mixed;
                break;
            case 1:
                mixed -= Integer.highestOneBit(x) ^ mixed ^ key << sh;
                break;
            case 2:
                t = key + t - Integer.rotateRight(t, seed & 0x1f);
                break;
            case 3:
                t ^= (x + t) * 697 ^ t - seed;
                break;
            default:
                mixed += Integer.rotateLeft(key, t & 0x1f) ^ t >> sh;
                break;
        }
        int u = seed + t;
        int keyShift = key & 0x1f;
        int folded = Integer.rotateLeft(key, keyShift) ^ (Integer.reverse(key) ^ t) ^ key;
        int product = (mixed - (u + (t >> keyShift))) * t;
        // The rotation amount 22 is applied to t minus the combined folded and product terms
        // before the final XORs.
        return folded ^ (product ^ Integer.rotateLeft(t - ((folded ^ product) + (seed ^ product)), 22));
    }

    /**
     * Chunks the first 64 characters in reverse: it reads from index n - 1 down to 0, so joining
     * the chunks gives that prefix reversed; for example "abcd" always joins back to "dcba". A
     * null or empty string gives an empty array.
     */
    public String[] splitIntoChunksReversed(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 184875352;
        int mix = reversed ^ 0xb04f958;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            acc ^= mix - mix + (mix + mix) * 613;
            int sh = ch & 0x1f;
            int t = mix ^ mix << sh;
            int u = t ^ state - t;
            state += (u ^ ch) + (state << (u & 0x1f));
            mix = u - (acc >> sh);
            // Four rounds fold state and acc into mix and scale acc, so every cut decision depends
            // on all characters read so far.
            for (int j = 0; j < 4; j++) {
                mix -= state + acc;
                acc ^= (acc + acc) * 723;
            }
            cur.append(ch);
            // Both bits 1 and 2 must be clear, so on average fewer cuts happen than in
            // splitIntoChunks, which tests a single bit.
            if (((Integer.rotateLeft(acc, 15) ^ state ^ mix) & 6) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Runs the input through HashMixer2.scrambleInt on a new instance each call, then mixes that
     * digest with seed.
     */
    public int mixWithHelper(int input) {
        int digest = (new HashMixer2()).scrambleInt(input);
        int mixed = seed ^ digest;
        int key = Integer.reverse(mixed) ^ 0xb04fa7e;
        int step = mixed + (key + 184875646) * 865;
        int spread = step + (-2024325724 - step * key);
        int t = key + (spread ^ key ^ (0xb04fa7e ^ digest));
        int u = t - ((spread + 184875646) * 391 ^ t - 184875646);
        int tail;
        // When (u + spread) * 27 differs from u, spread is multiplied by tail and XORed with the
        // digest; otherwise only tail changes.
        if ((u + spread) * 27 != u) {
            tail = 184875646 - (Integer.reverse(u) ^ 0xb04fa7e);
            spread = spread * tail ^ (digest ^ spread);
        } else {
            tail = 184875646 - ((spread | u) ^ spread & 0xbe);
        }
        int fold = u + spread + ((seed | u) ^ u & 0x2f2) ^ u;
        return spread ^ Integer.rotateLeft(tail, 29) - fold;
    }

    /**
     * Hashes up to 32 longs, starting from the last one, and packs the result as a high word of
     * mixed registers and a low word of acc.
     */
    public long hashLongArray(long[] longs) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 184875059;
        int mix = reversed ^ 0xb04f833;
        int n = (longs == null) ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < n; i++) {
            long v = longs[n - 1 - i];
            // Folds the long to 32 bits by XORing its high word into its low word; for example
            // 0x0000000100000002 gives 3.
            int low = (int) (v ^ v >>> 32);
            int step = acc - (Integer.bitCount(low) ^ acc ^ ((acc | state) ^ acc & 0x153));
            int t = mix - (((state | mix) ^ state & 0x1bb) + step * step);
            state -= state ^ state ^ step - t;
            int u;
            // The alternate path runs only when the bit-reversed t XOR state equals t; otherwise u
            // is t ^ t * t.
            if ((Integer.reverse(t) ^ state) == t) {
                int r = step ^ Integer.rotateRight(step, state & 0x1f) + (Integer.bitCount(step) ^ state);
                u = t + (Integer.rotateLeft(r, r & 0x1f) ^ state - low);
            } else {
                u = t ^ t * t;
            }
            mix = u + (Integer.rotateLeft(state, seed & 0x1f) ^ state - low);
            acc = Integer.rotateRight(state, mix & 0x1f);
            for (int j = 0; j < 2; j++) {
                mix ^= Integer.reverse(acc) ^ state ^ (Integer.reverse(acc) ^ state);
                state = ((seed | acc) ^ acc & 0x398) - ((state | acc) ^ acc & 0x1d8);
            }
        }
        // The same packing as hashIntMatrix: a high word from rotated acc, state and mix, and acc
        // masked into the low word.
        return (long) (Integer.rotateLeft(acc, 6) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Same traversal as hashIntMatrix (null rows skipped, at most 16 by 16, each row read right to
     * left) with a different per-cell update. Each cell's value feeds acc directly and steers the
     * switch below.
     */
    public long hashIntMatrixRows(int[][] matrix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 184875945;
        int mix = bitCount ^ 0xb04fba9;
        int r = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = matrix[i];
            if (row == null)
                continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int v = matrix[i][c - 1 - j];
                int t = mix - (Integer.rotateLeft(state, mix & 0x1f) ^ state >> (acc & 0x1f)) - (acc * state + (acc + acc));
                mix = t ^ t - state;
                int sh = state & 0x1f;
                acc -= state ^ v ^ Integer.rotateRight(acc, sh);
                int u = state >>> sh ^ acc * acc;
                // The low two bits of acc ^ u choose which of four adjustments touches u or mix
                // before state is rebuilt from u.
                switch ((acc ^ u) & 3) {
                    case 0:
                        u -= (acc >> (seed & 0x1f)) - (acc >> (mix & 0x1f));
                        break;
                    case 1:
                        mix += mix << (v & 0x1f);
                        break;
                    case 2:
                        u ^= ((mix | u) ^ mix & 0x17) + seed * u;
                        break;
                    default:
                        u -= mix - v;
                        break;
                }
                int rot = Integer.rotateRight(u, seed & 0x1f);
                state = u ^ Integer.lowestOneBit(acc) ^ rot;
            }
        }
        // The high word is (rotateLeft(acc, 27) - mix) ^ state; the low word is acc without sign
        // extension.
        return (long) (Integer.rotateLeft(acc, 27) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Counts the first 32 strings under derived keys: the trimmed string plus a hex suffix from 0
     * to 1f. Equal strings can land under different keys, and a null element counts under the
     * empty string plus its suffix. The map keeps first-seen order.
     */
    public Map<String, Integer> countStringsWithHash(String[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 184875679;
        int mix = bitCount ^ 0xb04fa9f;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();
            int t = acc + (mix + mix) * 565;
            int u = state ^ (mix + state) * 661 - (Integer.reverseBytes(state) ^ mix);
            for (int j = 0; j < 2; j++) {
                u = u - ((t + seed) * 51 + (seed + u) * 781) - j;
            }
            state = u - (u * u + Integer.rotateLeft(t, mix & 0x1f));
            int diff = t - t;
            mix ^= (t ^ seed) - diff;
            switch (diff & 3) {
                case 0:
                    mix ^= (seed | t) ^ t & 0x207 ^ (t ^ seed);
                    break;
                case 1:
                    state = Integer.rotateLeft(mix, seed & 0x1f);
                    break;
                default:
                    t ^= (mix | h) ^ mix & 0x18f ^ ((state | mix) ^ state & 0x23b);
                    break;
            }
            acc = t - h * t;
            String base = arr[i];
            // The 5-bit mask gives the suffix "0" to "f" or "10" to "1f"; for example "a" with the
            // value 17 becomes the key "a11".
            String key = ((base == null) ? "" : base.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 30) - mix ^ state) & 0x1f);
            Integer prev = m.get(key);
            // A missing key starts at 1, and a repeat adds 1 to the stored count.
            int cnt = (prev == null) ? 1 : (1 + prev.intValue());
            m.put(key, Integer.valueOf(cnt));
        }
        return m;
    }

    /**
     * Splits the first 64 characters in order into tokens, closing a token after any character
     * whose mixed value has its low two bits clear. The tokens join back to the capped input, and
     * none of them is empty.
     */
    public List<String> splitIntoTokens(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 184875728;
        int mix = bitCount ^ 0xb04fad0;
        String s = (text == null) ? "" : text;
        int n = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            mix = (acc << (mix + (seed ^ mix ^ Integer.rotateLeft(acc, acc & 0x1f)) & 0x1f)) + (state >> (ch & 0x1f));
            state = state + ((Integer.bitCount(ch) ^ state) + (Integer.lowestOneBit(state) ^ state)) - ((mix | mix) ^ mix & 0x350);
            for (int j = 0; j < 3; j++) {
                acc -= state - state;
                state ^= mix + j - (seed + mix);
            }
            cur.append(ch);
            // Subtraction binds before ^, so the test is ((rotateLeft(acc, 25) - mix) ^ state) &
            // 3.
            if (((Integer.rotateLeft(acc, 25) - mix ^ state) & 3) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            tokens.add(cur.toString());
        }
        return tokens;
    }

    /**
     * Same key scheme as countStringsWithHash (trimmed string plus a 1- or 2-digit hex suffix with
     * counts), but each element's hashCode sets the rotation of state.
     */
    public Map<String, Integer> countTrimmedStrings(String[] arr) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 184875554;
        int mix = reversed ^ 0xb04fa22;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> cnt = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();
            int sh = h & 0x1f;
            for (int j = 0; j < 3; j++) {
                acc = state >>> (mix & 0x1f);
            }
            int t = mix - (acc - state);
            int u = state - (acc - t - (Integer.bitCount(seed) ^ state));
            acc -= ((t | t) ^ t & 0x214) - ((acc | acc) ^ acc & 0x39);
            state = Integer.rotateRight(u, sh) + (t ^ t);
            mix = t * h + (t ^ state);
            String base = arr[i];
            String trimmed = (base == null) ? "" : base.trim();
            // The suffix is a 5-bit value in hex, so up to 32 distinct keys can come from one
            // trimmed string.
            String key = trimmed + Integer.toHexString((Integer.rotateLeft(acc, 1) ^ state ^ mix) & 0x1f);
            Integer prev = cnt.get(key);
            int nv = (prev == null) ? 1 : (1 + prev.intValue());
            cnt.put(key, Integer.valueOf(nv));
        }
        return cnt;
    }

    /**
     * Per-element transform like transformInts but with different registers; acc, mix and state
     * carry across the first 32 elements in order.
     */
    public int[] transformIntsAlt(int[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 184875398;
        int mix = reversed ^ 0xb04f986;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            // acc for this element comes from the previous acc and state before x is mixed in on
            // the next line.
            int t = acc - ((state >> (mix & 0x1f)) + (state + acc) * 405);
            acc = t - ((t ^ t) - (mix + x) * 57);
            for (int j = 0; j < 2; j++) {
                int u = (acc >>> (seed & 0x1f)) - (mix >> (acc & 0x1f));
                mix = u - (u + u + (u - acc));
            }
            mix = (mix ^ state) + (x + mix);
            // Each output XORs rotated acc, state and mix after this element's updates.
            out[i] = Integer.rotateLeft(acc, 26) ^ state ^ mix;
        }
        return out;
    }

    /**
     * A third counting variant with the same trimmed-string-plus-hex-suffix keys in first-seen
     * order. Its registers are stepped by each string's hashCode and a four-way switch.
     */
    public Map<String, Integer> countStringKeys(String[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 184875199;
        int mix = bitCount ^ 0xb04f8bf;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> res = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();
            int sh = acc & 0x1f;
            Integer.rotateRight(mix, sh);
            int t = acc * acc ^ acc - h;
            acc += Integer.rotateLeft(t, sh) ^ acc * h;
            int hashShift = h & 0x1f;
            state += Integer.rotateRight(t, hashShift) ^ acc + h;
            // The doubled and scaled state's low two bits pick which register absorbs t and the
            // hash this time.
            switch ((state + state) * 151 & 3) {
                case 0:
                    state += t * acc;
                    break;
                case 1:
                    state ^= h ^ t;
                    break;
                case 2:
                    acc ^= Integer.reverseBytes(t) ^ state;
                    break;
                default:
                    t = Integer.rotateRight(t, state & 0x1f) ^ (seed ^ acc);
                    break;
            }
            mix = t - ((acc + acc) * 105 + (state >> hashShift));
            String base = arr[i];
            String key = ((base == null) ? "" : base.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 21) + mix ^ state) & 0x1f);
            Integer prev = res.get(key);
            int v = (prev == null) ? 1 : (1 + prev.intValue());
            res.put(key, Integer.valueOf(v));
        }
        return res;
    }

    /**
     * Sorts the first 32 elements, in forward order, into buckets 0..4 of a TreeMap with ascending
     * keys, storing each value XORed with the current mix.
     */
    public Map<Integer, List<Integer>> bucketIntsBy5(int[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 184875050;
        int mix = bitCount ^ 0xb04f82a;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            state += state ^ acc ^ (mix + mix) * 279;
            int t = acc - ((state >>> (mix & 0x1f)) - (Integer.highestOneBit(state) ^ state));
            // Signed comparison: a rotation that leaves the sign bit set is negative and so takes
            // the else branch, which mixes seed and t into mix.
            if (Integer.rotateLeft(state, mix & 0x1f) >= 7) {
                mix = (seed | state) ^ state & 0x16c;
            } else {
                mix += seed * t ^ (state + 1) * 613;
            }
            acc = t - (t + mix ^ (Integer.bitCount(t) ^ mix)) + Integer.rotateRight(state, state & 0x1f);
            // Masking and % 5 give an index in 0..4.
            int bucket = ((Integer.rotateLeft(acc, 10) + mix ^ state) & 0x7fffffff) % 5;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ mix));
        }
        return map;
    }

    /**
     * Counts the first 64 characters into 12 bins, each character adding 1 to 4 to one bin.
     */
    public int[] charHistogram12(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 184875446;
        int mix = reversed ^ 0xb04f9b6;
        s = (s == null) ? "" : s;
        int n = Math.min(s.length(), 64);
        int[] h = new int[12];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Four rounds update state: either a shifted acc, or a reduction when mix - acc equals
            // state exactly.
            for (int j = 0; j < 4; j++) {
                if (mix - acc != state) {
                    state = acc >>> (state & 0x1f);
                } else {
                    state -= ((state | mix) ^ state & 0x2e5) - (Integer.lowestOneBit(mix) ^ mix);
                }
            }
            int t = acc + (mix ^ mix);
            int u = mix ^ ((t | t) ^ t & 0x1fd);
            for (int j = 0; j < 4; j++) {
                int w = t ^ (u - u ^ u << (u & 0x1f));
                t = w - ((Integer.reverse(w) ^ state) + (seed + u));
            }
            // A left shift, not a rotation, so the low state & 0x1f bits of acc become zero before
            // the character is mixed in through mix.
            acc = t << (state & 0x1f);
            mix = u ^ (ch * acc ^ u + acc);
            // Clearing the sign bit before % 12 keeps the bin in 0..11.
            h[((Integer.rotateLeft(acc, 7) ^ state ^ mix) & 0x7fffffff) % 12] += (mix & 3) + 1;
        }
        return h;
    }

    /**
     * Mixes one int with seed through two multiply-subtract rounds on u and acc and a final fold.
     */
    public int mixValueAlt(int v) {
        int mixed = seed ^ v;
        int reversed = Integer.reverse(mixed);
        int acc = 184875582;
        int key = reversed ^ 0xb04fa3e;
        int t = mixed ^ (Integer.rotateLeft(mixed, 30) ^ 184875582 - v);
        int u = t + (((t | t) ^ t & 0xae) - ((t | v) ^ t & 0xa1));
        for (int j = 0; j < 2; j++) {
            u -= u * acc ^ acc * v;
            acc -= (acc + key) * 163;
        }
        // Addition binds before ^, so the result is (rotateLeft(acc, 5) + key) XOR the u term.
        return Integer.rotateLeft(acc, 5) + key ^ u + (key ^ key);
    }

    /**
     * Reads the first 32 elements from the last to the first into buckets 0..2. The LinkedHashMap
     * lists the buckets in the order each was first hit.
     */
    public Map<Integer, List<Integer>> bucketIntsBy3(int[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 184875531;
        int mix = reversed ^ 0xb04fa0b;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            int t = acc & 0x147 ^ (seed | acc);
            int round = 3;
            // do-while with a pre-decrement runs three rounds, with round = 3, 2, 1.
            do {
                t -= (mix ^ t) + (state >>> (state & 0x1f));
                mix = (state + round) * 715 - (mix + round);
            } while (--round > 0);
            // mix is rebuilt here from state alone, so the loop's mix values affect only t.
            mix = Integer.rotateRight(state, seed & 0x1f);
            acc = t ^ state * mix;
            int idx = ((Integer.rotateLeft(acc, 3) ^ state ^ mix) & 0x7fffffff) % 3;
            List<Integer> list = map.get(idx);
            if (list == null) {
                list = new ArrayList<>();
                map.put(idx, list);
            }
            // As in the other bucket methods, the stored value is the element XORed with mix.
            list.add(Integer.valueOf(v ^ mix));
        }
        return map;
    }
}
