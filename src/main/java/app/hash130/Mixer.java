/*
 * Holds a mutable seed and a constant salt and exposes independent, deterministic transforms over
 * ints, byte arrays, double arrays, strings, string arrays and string maps. Each method starts
 * three int registers (state, acc, mix) from the seed, plus any key or count argument. It then
 * runs a short arithmetic round per element, and each round feeds the next, so an output depends
 * on every earlier element as well as its own. Inputs are capped at 32 elements, 64 characters or
 * 64 generated values, and null inputs give empty results. No state survives between calls except
 * the seed field, so reassigning it changes every later result.
 */
package app.hash130;

import app.hash33.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing transforms keyed by {@link #seed}.
 */
public final class Mixer {

    /**
     * Read afresh on every use, including inside loops, so the same input gives a different result
     * after this field is reassigned; the locals named s or seedCopy only cache it for part of a
     * round.
     */
    public int seed = 641913;
    /**
     * Fixed by the constructor; no method shown here reads it.
     */
    public final long salt;

    public Mixer() {
        salt = 283592528L;
    }

    /**
     * Output length is min(data.length, 32), and null gives an empty array; the key is folded into
     * the starting state, so the same bytes under two keys diverge from the first byte onward.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int state = key ^ this.seed;
        int reverse = Integer.reverse(state);
        int acc = 283593514;
        int mix = reverse ^ 0x10e74b2a;

        int lim = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[lim];

        for (int idx = 0; idx < lim; idx++) {
            byte value = data[idx];
            int product = (acc + (mix ^ state)) * mix;
            int s = this.seed;

            int step;
            // Signed comparison on wrapped sums, so an overflow of state + s can flip which branch
            // runs.
            if (state + s <= product) {
                // Java binds & tighter than ^, and ^ tighter than |, so mix & 0x2b7 ^ ... means
                // (mix & 0x2b7) ^ ... here and in every similar expression below.
                step = state ^ (mix & 0x2b7 ^ (mix | state) ^ ((product | state) ^ product & 0x225));
            } else {
                step = (state + product) * 317;
            }

            // Equals (s + step) * 936 in wrapping int arithmetic, since step + s is added once
            // outside the product.
            mix = step + s + (s + step) * 935;

            int branch;
            // Taken only when mix and step differ by exactly the bit pattern 26; the rotate amount
            // then comes from the current byte.
            if ((mix ^ step) == 26) {
                // value is sign-extended to int before masking, but & 0x1f keeps only the low five
                // bits, so rot is 0..31 for negative bytes too.
                int rot = value & 0x1f;
                branch = product ^ (step >>> rot ^ ((product | mix) ^ product & 0x54));
                step += ((step | value) ^ step & 0x2ea) + Integer.rotateLeft(step, rot);
            } else {
                branch = product ^ mix * product;
            }

            // The byte is widened with sign extension before reverseBytes, so 1 becomes 0x01000000
            // while -1 stays all ones.
            state = step + ((Integer.reverseBytes(value) ^ mix) + this.seed * branch);
            acc = branch - (value * mix ^ mix - branch);
            // The cast keeps only the low eight bits of the combined int.
            out[idx] = (byte) (Integer.rotateLeft(acc, 1) ^ state ^ mix);
        }

        return out;
    }

    /**
     * Walks the input backwards (at most 64 chars) and splits it into chunks.
     */
    public List<String> splitString(String input) {
        // Reads indices lim-1 down to 0, so for a string longer than 64 characters it reverses the
        // first 64, not the last 64; a 100-character input yields characters 63..0.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 283593381;
        int mix = reverse ^ 0x10e74aa5;

        String s = input == null ? "" : input;
        int lim = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int j = 0; j < lim; j++) {
            char ch = s.charAt(lim - 1 - j);
            state ^= acc;
            // The condition uses the signed sum state + mix, so wraparound decides between the
            // multiply form and the rotate form.
            int folded = (acc ^ (state + mix > 5 ? (this.seed + acc) * 677 : this.seed + mix + Integer.rotateLeft(mix, state & 0x1f)))
                    - (state + ch) * 279;
            int seedCopy = this.seed;
            acc = folded ^ (state ^ mix) - ((folded | seedCopy) ^ folded & 0x7e);

            // The low two bits of the scaled sum choose one of the four update rules.
            switch ((acc + ch) * 633 & 3) {
                case 0 -> state -= (state | seedCopy) ^ state & 0xf3;
                case 1 -> acc += Integer.lowestOneBit(state) ^ mix ^ Integer.rotateLeft(acc, acc & 0x1f);
                case 2 -> state += Integer.reverse(state) ^ state;
                case 3 -> mix += state >> (ch & 0x1f);
                default -> mix = acc << (ch & 0x1f);
            }

            // Every visited character is appended before the boundary test, so no character is
            // dropped and joining the returned parts gives the reversed prefix.
            cur.append(ch);

            // A chunk ends after the current character whenever the low bit of the mixed value is
            // zero, so a chunk can be a single character.
            if (((Integer.rotateLeft(acc, 21) + mix ^ state) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Flushes the trailing characters that did not end on a boundary; an empty or null input
        // returns an empty list.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        return parts;
    }

    /**
     * Each output keeps the sign of its input because the multiplier below is always positive; 0.0
     * stays 0.0, and NaN and infinities pass through as NaN and infinities.
     */
    public double[] scaleDoubles(double[] arr) {
        int reverse = Integer.reverse(this.seed);
        int acc = 283592906;
        int mix = reverse ^ 0x10e748ca;

        int lim = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[lim];

        for (int j = 0; j < lim; j++) {
            // Only the low 32 bits of the IEEE 754 pattern are used, so values whose mantissa ends
            // in 32 zero bits, such as 1.0 and 2.0, feed the same bits into the state.
            int bits = (int) Double.doubleToLongBits(arr[j]);
            int blended = mix ^ ((mix | bits) ^ mix & 0x10);
            int spread = (blended + blended) * 209;
            int s = this.seed;
            mix = blended + ((spread | s) ^ spread & 0x20);
            int sum = acc + spread;

            // In case 0, with doubled = 2 * mix, the update works out to mix * 1297 in wrapping
            // arithmetic.
            switch (sum & 3) {
                case 0 -> {
                    int doubled = mix + mix;
                    mix -= doubled * 343 - doubled * 991;
                }
                case 1 -> mix += (s ^ mix) - (acc ^ mix);
                case 2 -> acc += sum * 793;
                default -> spread -= Integer.rotateLeft(acc, mix & 0x1f) - ((this.seed | mix) ^ mix & 0x1e0);
            }

            // The terms are built after the switch, so they see any change it made to acc or
            // spread.
            int[] terms = new int[]{(acc | spread) ^ acc & 0x3cc, spread >> (bits & 0x1f), Integer.rotateLeft(spread, this.seed & 0x1f), (acc + acc) * 469};
            for (int idx = 0; idx < 4; idx++) {
                // Each pass replaces acc with acc + (highestOneBit(term) ^ acc), so the four terms
                // are applied in array order.
                acc += Integer.highestOneBit(terms[idx]) ^ acc;
            }

            // The numerator is 1..128 from the seven masked bits; mix is cast to double before
            // abs, so Integer.MIN_VALUE gives a positive divisor instead of staying negative.
            out[j] = arr[j] * (((Integer.rotateLeft(acc, 15) + mix ^ spread - (mix ^ acc)) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }

        return out;
    }

    /**
     * Counts the trimmed strings, each tagged with a derived hex digit.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        // The suffix is toHexString of a value in 0..31, so it is one or two characters ("0" to
        // "1f"); one count can merge two entries, as with "a1" + "f" and "a" + "1f".
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 283592909;
        int mix = reverse ^ 0x10e748cd;

        int lim = arr == null ? 0 : Math.min(arr.length, 32);
        // LinkedHashMap keeps keys in first-seen order.
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int idx = 0; idx < lim; idx++) {
            String key = arr[idx];
            // The hash is taken before trimming, so " a" and "a" share trimmed text but move the
            // state differently.
            int h = key == null ? 0 : key.hashCode();
            int diff = acc ^ mix;
            mix -= Integer.rotateRight(diff, this.seed & 0x1f) - (state >> (mix & 0x1f));

            int offset;
            // Compares the arithmetic right shift of diff with the already updated mix, so this
            // branch depends on that update.
            if (diff >> (mix & 0x1f) == mix) {
                state -= state >> (h & 0x1f);
                offset = (state >>> (state & 0x1f)) + (mix + h) * 149;
            } else {
                offset = this.seed ^ mix;
            }

            int d = diff - offset;
            int rounds = 4;
            // Runs exactly four times, since rounds counts 4, 3, 2, 1 before the decrement reaches
            // zero.
            do {
                state -= this.seed * d + (Integer.highestOneBit(h) ^ mix);
                d += Integer.lowestOneBit(d) ^ mix;
            } while (--rounds > 0);
            acc = d - (h ^ state);

            // Null elements contribute empty text plus a suffix, so they can be counted together
            // with blank strings that get the same suffix.
            String full = (key == null ? "" : key.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 7) ^ state ^ mix) & 0x1f);
            // Because the suffix comes from the running state, equal strings at different
            // positions usually land under different keys.
            map.put(full, map.getOrDefault(full, 0) + 1);
        }

        return map;
    }

    /**
     * Same shape as scaleDoubles: output length is min(values.length, 32), only the low 32 bits of
     * each value's IEEE pattern are read, and the sign of every value is preserved.
     */
    public double[] transformDoubles(double[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 283592739;
        int mix = reverseBytes ^ 0x10e74823;

        int lim = values == null ? 0 : Math.min(values.length, 32);
        double[] res = new double[lim];

        for (int idx = 0; idx < lim; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int shifter = (acc ^ Integer.reverseBytes(acc)) + Integer.rotateLeft(state, this.seed & 0x1f);

            int g = 4;
            do {
                // state does not change inside this loop; only mix or shifter moves between the
                // four passes.
                if (mix >> (shifter & 0x1f) != 30) {
                    // By precedence this is state ^ (state & 0x2c1), which clears bits 0x2c1 of
                    // state before adding it to mix.
                    mix += (state | state) ^ state & 0x2c1;
                } else {
                    shifter ^= shifter >> (state & 0x1f);
                }
            } while (--g > 0);

            acc = (state + bits) * 599;
            int combined = acc | mix;
            state = acc & 0x1d9 ^ combined;

            // Signed comparison after wrapping subtraction chooses between updating mix and
            // recomputing acc.
            if (mix - acc <= acc) {
                mix = mix - (combined ^ mix & 0x1f6 ^ state >> (state & 0x1f)) + ((acc | bits) ^ acc & 0x102 ^ (Integer.reverse(this.seed) ^ state));
            } else {
                acc = (state + state) * 589;
            }

            res[idx] = values[idx] * (((Integer.rotateLeft(acc, 21) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }

        return res;
    }

    /**
     * A single-value transform: the result depends only on seed ^ x, so x and a seed differing by
     * the same XOR give equal results.
     */
    public int mixInt(int x) {
        int keyed = seed ^ x;
        int rev = Integer.reverse(keyed) ^ 0x10e7494c;
        // Arithmetic shift, so a negative rev fills from the left with ones.
        int base = keyed - (rev >> (rev & 0x1f));
        int shift = base & 0x1f;
        Integer.rotateLeft(base, shift);
        // base - base is always 0, so the returned expression reduces to rotateLeft(base ^ (base
        // << shift), 17) ^ base.
        int zero = base - base;
        Integer.rotateLeft(283593036 - rev ^ 0x10e7494c, x & 0x1f);
        Integer.bitCount(x);
        return Integer.rotateLeft((zero | base) ^ zero & 0x2f5 ^ base << shift, 17) ^ base ^ zero;
    }

    /**
     * Counts the trimmed strings, each tagged with a derived hex digit.
     */
    public Map<String, Integer> tallyStrings(String[] arr) {
        // Builds the same kind of trimmed-text-plus-suffix counts as countStrings, but with its
        // own mixing, so the two methods give different suffixes for the same array.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 283593017;
        int mix = reverse ^ 0x10e74939;

        int lim = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int idx = 0; idx < lim; idx++) {
            String s = arr[idx];
            int h = s == null ? 0 : s.hashCode();

            // Rotating acc by the low five bits of state and keeping two bits selects one of the
            // four update rules.
            switch (Integer.rotateLeft(acc, state & 0x1f) & 3) {
                case 0 -> state ^= (state + state) * 861 - (acc >> (mix & 0x1f));
                case 1 -> {
                    state = Integer.rotateLeft(state, h & 0x1f);
                    state += mix - acc;
                }
                case 2 -> state += state ^ acc ^ (this.seed + acc) * 237;
                case 3 -> {
                    int seedCopy = this.seed;
                    state ^= (state >> (seedCopy & 0x1f)) - (seedCopy + acc) * 939;
                }
                default -> mix = Integer.rotateRight(mix, mix & 0x1f);
            }

            int blend = mix + Integer.rotateRight(state, this.seed & 0x1f);
            // limit is the threshold the three passes below compare against.
            int limit = (state ^ Integer.highestOneBit(state)) + (blend + blend) * 621 + (blend - h);
            mix = blend + (Integer.lowestOneBit(this.seed) ^ blend);

            // On the first pass g is 0, so the else branch adds acc * 0 and only the second and
            // third passes can move mix that way.
            for (int g = 0; g < 3; g++) {
                // The product this.seed * acc wraps before the signed comparison.
                if (this.seed * acc > limit) {
                    acc += (mix + acc) * 895 ^ Integer.rotateLeft(acc, acc & 0x1f);
                } else {
                    mix += acc * g;
                }
            }

            state = limit + (mix + acc) * 927;

            // The suffix spans 0..1f, so it is one or two hex characters.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 22) - mix ^ state) & 0x1f);
            map.put(key, map.getOrDefault(key, 0) + 1);
        }

        return map;
    }

    /**
     * The result depends on x both through seed ^ x and directly, in the comparison and the shift
     * below.
     */
    public int scrambleInt(int x) {
        int keyed = seed ^ x;
        int bitCount = Integer.bitCount(keyed);
        int acc = 283592770;
        // bitCount gives 0..32, so mix starts as the constant with only its low six bits varied.
        int mix = bitCount ^ 0x10e74842;

        // Signed comparison of a value derived from seed ^ x against the raw argument.
        if ((Integer.highestOneBit(mix) ^ mix) >= x) {
            keyed = (keyed + (mix + mix) * 679 ^ 0x10e74842) + (283592770 << (x & 0x1f));
        } else {
            mix = Integer.reverseBytes(mix) ^ 0x10e74842;
        }

        // Shift binds tighter than &, so this is (keyed >> (keyed & 0x1f)) & 3.
        switch (keyed >> (keyed & 0x1f) & 3) {
            case 0 -> {
                int base = 283592770 + mix;
                acc = 0x10e74842 ^ (base * 851 ^ base * 79);
            }
            case 1 -> mix -= 283592770 - x - (mix - seed);
            case 2 -> mix ^= Integer.bitCount(mix) ^ mix;
            default -> acc = 283592770 - 283592770 * mix;
        }

        int sum = keyed + acc;
        int spread = acc + (acc + mix) * 147;
        int folded = sum - (mix ^ spread ^ sum << (sum & 0x1f));
        return Integer.rotateLeft(spread, 2) ^ folded ^ mix;
    }

    /**
     * Produces running 64-bit values, one per input element (at most 32).
     */
    public long[] expandToLongs(int[] arr) {
        // Each output is a running total, so out[i] - out[i-1] is the negated 64-bit value
        // produced for element i.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 283593401;
        int mix = reverse ^ 0x10e74ab9;

        int lim = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[lim];
        long running = 0L;

        for (int idx = 0; idx < lim; idx++) {
            int v = arr[idx];
            int s = this.seed;
            // Parsed as (mix + (mix + v) * 945) ^ s, because + and * bind tighter than ^.
            int cur = mix + (mix + v) * 945 ^ s;

            switch (((state | s) ^ state & 0x33) & 3) {
                case 0 -> acc -= (cur >> (state & 0x1f)) - (cur ^ acc);
                case 1 -> cur -= acc - s - acc * v;
                default -> acc = cur * state;
            }

            // The terms capture cur, acc and state after the switch and are applied in array
            // order.
            int[] terms = {v * cur, acc - s, state * acc};
            for (int k = 0; k < 3; k++) {
                cur -= terms[k] ^ cur;
            }

            mix = cur - (cur << (acc & 0x1f));
            // The high word comes from the mixed expression and the low word is acc zero-extended
            // by the long mask, so acc = -1 contributes 0x00000000FFFFFFFF instead of all ones.
            running -= (long) (Integer.rotateLeft(acc, 1) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[idx] = running;
        }

        return out;
    }

    /**
     * Sorts each value, xored with the running state, into one of 14 buckets.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] arr) {
        // TreeMap returns bucket keys in ascending order 0..13; only buckets that received a value
        // appear.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 283593163;
        int mix = bitCount ^ 0x10e749cb;

        int lim = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int k = 0; k < lim; k++) {
            int v = arr[k];
            int diff = mix - (mix ^ acc);
            int cur = diff - (acc + diff) * 233;
            // acc is updated before the loop, which reads the new value.
            acc ^= state * acc;

            int g = 2;
            int seedCopy;
            do {
                int shifted = cur >>> (state & 0x1f);
                // Assigned inside a do-while, whose body always runs, so the compiler treats
                // seedCopy as assigned for its use after the loop.
                seedCopy = this.seed;
                int folded = cur ^ (shifted ^ (acc + seedCopy) * 785);
                cur = folded + (folded + acc - (state + folded));
            } while (--g > 0);

            mix = cur - (seedCopy * state + (cur - state));
            state -= mix + acc;

            // Clearing the sign bit before % 14 keeps the bucket in 0..13.
            int bucket = ((Integer.rotateLeft(acc, 16) + mix ^ state) & 0x7fffffff) % 14;
            // The stored value is v ^ mix using this element's updated mix, and each list keeps
            // input order.
            buckets.computeIfAbsent(bucket, t -> new ArrayList<>()).add(v ^ mix);
        }

        return buckets;
    }

    /**
     * Copies the map with each key prefixed and suffixed by a derived hex value.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String pfx) {
        // The suffix at each entry depends on every earlier entry, so the result follows the
        // iteration order of the given map.
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 283593044;
        int mix = reverseBytes ^ 0x10e74954;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map; a null prefix is treated as empty.
        if (map == null) {
            return out;
        }
        String prefix = pfx == null ? "" : pfx;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", and likewise for values below.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            mix = mix + (acc * state + (state + mix) * 711) - acc ^ this.seed * state;
            // The left shift by the key's low five hash bits discards the high bits of state.
            state = (state << (h & 0x1f)) - (state + acc);
            if ((acc + mix) * 43 == state) {
                mix = Integer.reverseBytes(state) ^ acc;
            } else {
                acc += (state + state) * 447;
            }
            // The suffix is the full int in hex without padding, one to eight characters, and keys
            // that coincide after rewriting keep the later value.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 23) ^ state ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Walks the input backwards (at most 64 chars) and splits it into chunks.
     */
    public List<String> chunkString(String input) {
        // Like splitString, but a chunk ends only when the low three bits of the mixed value are
        // zero, so chunks tend to be longer.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 283593020;
        int mix = bitCount ^ 0x10e7493c;
        String s = input == null ? "" : input;
        int lim = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < lim; j++) {
            // Visits the first min(length, 64) characters from last to first.
            char ch = s.charAt(lim - 1 - j);
            int offset;
            // The product state * ch wraps before the equality test.
            if (state * ch == mix) {
                int shift = state & 0x1f;
                acc -= state >> shift;
                state = Integer.rotateLeft(acc, acc & 0x1f);
                offset = mix << shift;
            } else {
                offset = mix * mix - (this.seed + state) * 381;
            }
            int base = state + offset;
            int spread = acc - (Integer.rotateLeft(base, this.seed & 0x1f) + (acc + base) * 587);
            int cur = (spread + spread) * 127;
            mix = this.seed * base;
            for (int k = 0; k < 2; k++) {
                // The rotation leaves cur unchanged when seed & 0x1f is 0 or when cur has a
                // periodic bit pattern, such as 0 or -1.
                if (Integer.rotateLeft(cur, this.seed & 0x1f) == cur) {
                    cur ^= Integer.rotateRight(mix, mix & 0x1f);
                } else {
                    // x ^ (x ^ b) is b, so this sets mix to base.
                    mix ^= mix ^ base;
                }
            }
            state = base - ((cur ^ ch) - (Integer.lowestOneBit(mix) ^ mix));
            acc = Integer.rotateLeft(mix, cur & 0x1f) + (state - mix);
            sb.append(ch);
            if (((Integer.rotateLeft(acc, 28) + mix ^ state) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Takes an int and returns a mixed int; x affects the result through shift and the switch
     * choice.
     */
    public int hashInt(int x) {
        int keyed = this.seed ^ x;
        Integer.bitCount(keyed);
        int acc = 283593209;
        // keyed cancels with wrapping arithmetic, so base is 283593209 for every x and seed.
        int base = keyed + (283593209 - keyed);
        // base ^ base is 0, so cur is 283593209 - seed.
        int cur = base - this.seed ^ (base ^ base);
        int shift = x & 0x1f;
        int rounds = 1;

        switch (Integer.rotateRight(cur, shift) & 3) {
            case 0 -> acc = Integer.rotateLeft(283593209, base & 0x1f);
            case 1 -> cur = Integer.rotateRight(283593209, shift) - (base + 283593209) * 385;
            case 2 -> cur ^= base * 283593209 + ((this.seed | 0x10e749f9) ^ 0x118);
            case 3 -> cur -= this.seed ^ 0x10e749f9;
            default -> acc = 283593209 + (283593209 - x + ((cur | 0x10e749f9) ^ cur & 0x1fa));
        }

        int mixed = acc - cur - Integer.rotateLeft(base, shift) ^ cur;

        // rounds starts at 1, so the body runs once with next = 0 and then exits.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            acc = acc - ((Integer.reverseBytes(acc) ^ acc) + acc * mixed) + next;
            rounds = next;
        }

        int s = this.seed;
        // Shift binds tighter than minus here, and the rotations by the seed's low bits follow the
        // same 0..31 masking as elsewhere.
        return mixed ^ (base ^ Integer.rotateLeft((mixed << (s & 0x1f)) - Integer.rotateLeft(mixed, s & 0x1f), 29));
    }

    /**
     * Maps the reversed input (at most 64 chars) to printable chars from ' ' to '_'.
     */
    public String scrambleString(String input) {
        // Produces exactly one output character per visited input character, so the result length
        // is min(length, 64).
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 283592801;
        int mix = reverseBytes ^ 0x10e74861;
        String src = input == null ? "" : input;
        int lim = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < lim; j++) {
            char ch = src.charAt(lim - 1 - j);
            // The low five bits of the character set the shift amounts used just below.
            int shift = ch & 0x1f;
            acc -= (acc >> shift) - (state >>> shift);
            state += this.seed * acc - (acc + state) * 505;
            for (int k = 0; k < 3; k++) {
                mix += Integer.rotateRight(mix, acc & 0x1f);
                state ^= acc;
            }
            int rounds = 3;
            // Runs three times; the first branch needs the wrapped mix + acc to equal state
            // exactly.
            do {
                if (mix + acc == state) {
                    state ^= (state | ch) ^ state & 0x3be;
                } else {
                    acc += state + state + (acc >> (state & 0x1f));
                }
            } while (--rounds > 0);
            mix ^= (this.seed | state) ^ state & 0x21d;
            sb.append((char) (((Integer.rotateLeft(acc, 23) - mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Generates min(64, max(0, n)) 64-bit values.
     */
    public List<Long> generateLongs(int n) {
        // The count n also seeds the state, so the first values for n = 3 are not the first values
        // for n = 4.
        int state = this.seed ^ n;
        int bitCount = Integer.bitCount(state);
        int acc = 283592631;
        int mix = bitCount ^ 0x10e747b7;

        List<Long> list = new ArrayList<>();
        // A negative n gives an empty list, and anything above 64 is capped at 64.
        int lim = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < lim; idx++) {
            // acc - acc is 0, so cur starts each round as a copy of state.
            int cur = state + (acc - acc);
            int step = acc ^ (mix * mix ^ (mix + idx) * 215);
            int g = 2;
            do {
                if ((this.seed + mix) * 949 == cur) {
                    mix ^= Integer.reverse(idx) ^ cur;
                } else {
                    cur ^= (mix | g) ^ mix & 0x250 ^ step - mix;
                }
            } while (--g > 0);
            int s = this.seed;
            state = (step + s) * 531;
            acc = step - ((state | state) ^ state & 0x5c);
            mix = mix - s ^ Integer.rotateRight(state, s & 0x1f);
            // Packs the mixed expression into the high word and acc, zero-extended, into the low
            // word.
            list.add((long) (Integer.rotateLeft(acc, 20) - mix ^ state) << 32 ^ acc & 0xffffffffL);
        }

        return list;
    }

    /**
     * Counts the trimmed strings, each tagged with a derived hex digit.
     */
    public Map<String, Integer> countStringsHashed(String[] arr) {
        // Another trimmed-text-plus-suffix counter with its own mixing; the suffix is again 0..1f.
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 283593208;
        int mix = reverseBytes ^ 0x10e749f8;

        int lim = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int idx = 0; idx < lim; idx++) {
            String word = arr[idx];
            int h = word == null ? 0 : word.hashCode();
            // Four passes with round 3, 2, 1, 0, so the state * round term vanishes on the last
            // pass.
            for (int round = 3; round >= 0; round--) {
                mix = (mix ^ state >>> (h & 0x1f)) + ((acc + acc) * 89 ^ state * round);
            }
            int rotated = Integer.rotateLeft(acc, acc & 0x1f);
            int s = this.seed;
            state = state >> (s & 0x1f) ^ mix - rotated;
            acc = rotated - mix + ((mix | s) ^ mix & 0x14);
            // Signed comparison after XOR with the untrimmed hash.
            if ((h ^ state) > state) {
                state += (acc + state) * 753;
                mix -= (state + state) * 337 ^ state - acc;
            } else {
                mix = mix & 0x198 ^ (mix | acc);
            }
            String keyword = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 5) - mix ^ state) & 0x1f);
            out.put(keyword, out.getOrDefault(keyword, 0) + 1);
        }

        return out;
    }

    /**
     * Output length is min(data.length, 32); each output byte is the low eight bits of a value
     * chained through all earlier bytes and the key.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int state = key ^ this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 283592632;
        int mix = reverseBytes ^ 0x10e747b8;

        int lim = data == null ? 0 : Math.min(data.length, 32);
        byte[] res = new byte[lim];
        for (int idx = 0; idx < lim; idx++) {
            byte value = data[idx];
            acc -= state >> (acc & 0x1f);
            // Parsed as state ^ (((value | acc) ^ (acc & 0x1ae)) + (acc + mix) * 803); the byte is
            // sign-extended before the OR.
            int blended = state ^ ((value | acc) ^ acc & 0x1ae) + (acc + mix) * 803;
            // Two passes, each reading the current mix and acc; acc does not change inside the
            // loop.
            for (int g = 0; g < 2; g++) {
                int sum = mix + this.seed;
                mix = sum - ((sum | acc) ^ sum & 0x286 ^ (acc + sum) * 889);
            }
            int s = this.seed;
            mix += acc - s;
            state = blended ^ acc ^ (Integer.bitCount(s) ^ mix);
            res[idx] = (byte) (Integer.rotateLeft(acc, 25) ^ state ^ mix);
        }
        return res;
    }

    /**
     * Sorts each value, xored with the running state, into one of 5 buckets.
     */
    public Map<Integer, List<Integer>> bucketIntsLinked(int[] arr) {
        // LinkedHashMap orders bucket keys by first use rather than numerically.
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 283592720;
        int mix = reverseBytes ^ 0x10e74810;

        int lim = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < lim; idx++) {
            int v = arr[idx];
            int base = state + (state + acc);
            state = base ^ (mix + base) * 587 - (base + base) * 891;
            mix ^= state << (acc & 0x1f);
            // The second pass overwrites state using the rotate amount taken from the first pass's
            // result.
            for (int g = 0; g < 2; g++) {
                int top = Integer.highestOneBit(this.seed) ^ acc;
                state = Integer.rotateLeft(mix, state & 0x1f) + top;
            }
            acc ^= Integer.rotateRight(mix, mix & 0x1f);
            // Masking the sign bit then % 5 keeps keys in 0..4.
            int key = ((Integer.rotateLeft(acc, 1) + mix ^ state) & 0x7fffffff) % 5;
            buckets.computeIfAbsent(key, t -> new ArrayList<>()).add(v ^ mix);
        }
        return buckets;
    }

    /**
     * Depends on x both through seed ^ x and directly in the return expression.
     */
    public int mixIntTwo(int x) {
        int keyed = seed ^ x;
        int rev = Integer.reverseBytes(keyed) ^ 0x10e74b09;
        int cur = 283593481 - (keyed + rev ^ seed + rev) + Integer.rotateLeft(rev, keyed & 0x1f);
        int k = rev & 0x2d4 ^ (rev | cur);
        // Parsed as ((x + keyed) ^ keyed) ^ (rotateLeft(...) + k), since + binds tighter than ^.
        return x + keyed ^ keyed ^ Integer.rotateLeft(cur ^ keyed + k + (Integer.reverseBytes(k) ^ k), 2) + k;
    }

    public int mixViaHasher(int x) {
        // A new HashMixer6 is created on each call and its mixInt output replaces x before this
        // class's seed is applied.
        int hashed = new HashMixer6().mixInt(x);
        int keyed = this.seed ^ hashed;
        int rev = Integer.reverse(keyed) ^ 0x10e74a6d;
        int acc = 283593325 - (Integer.lowestOneBit(283593325) ^ keyed);
        // x ^ rev equals rev only when x is 0, and lowestOneBit is 0 only for 0, so this branch
        // runs only when keyed is 0, that is when hashed equals the seed.
        if ((Integer.lowestOneBit(keyed) ^ rev) == rev) {
            int s = this.seed;
            acc += s * rev + Integer.rotateRight(keyed + (rev * s ^ keyed + acc), hashed & 0x1f);
        }
        Integer.bitCount(acc);
        int rotateRight = Integer.rotateRight(acc, rev & 0x1f);
        return Integer.rotateLeft(acc, 21) + (rev - (hashed + rev) * 383) ^ rotateRight;
    }

    /**
     * Derives one value per input slot (at most 32), then insertion-sorts them.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        // Returns min(arr.length, 32) values sorted by the flag; the per-slot values are built
        // from state, acc and the seed.
        int state = this.seed;
        int acc = Integer.bitCount(state) ^ 0x10e74a6d;

        int lim = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[lim];
        for (int idx = 0; idx < lim; idx++) {
            int v = arr[idx];
            int cur = state ^ Integer.rotateRight(283593325, this.seed & 0x1f) - (state + 283593325);
            // cur - cur is 0, so acc is XORed with reverse(cur) ^ 0x10e74a6d.
            acc ^= cur - cur + (Integer.reverse(cur) ^ 0x10e74a6d);
            state = Integer.lowestOneBit(cur - (this.seed + 283593325)) ^ acc ^ 0x132595a;
            int g = 4;
            do {
                // state - state is 0, so this tests state != 0.
                if (state - state != state) {
                    acc -= acc ^ 0x10e74a6d ^ this.seed + 283593325;
                } else {
                    state += 106508905;
                }
            } while (--g > 0);

            out[idx] = Integer.rotateLeft(283593325, 27) - acc ^ state;
        }

        // Insertion sort over at most 32 values; the strict comparisons keep equal values in their
        // original order.
        for (int s = 1; s < out.length; s++) {
            int key = out[s];
            int p = s - 1;

            if (descending) {
                while (p >= 0 && out[p] < key) {
                    out[p + 1] = out[p];
                    p--;
                }
            } else {
                while (p >= 0 && out[p] > key) {
                    out[p + 1] = out[p];
                    p--;
                }
            }
            // Drops the held value into the gap left by the shifted run.
            out[p + 1] = key;
        }

        return out;
    }

    /**
     * Generates min(64, max(0, n)) 64-bit values.
     */
    public List<Long> generateMixedLongs(int n) {
        // Values are produced for v = lim-1 down to 0, so the countdown index feeds each round.
        int state = seed ^ n;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 283593129;
        int mix = reverseBytes ^ 0x10e749a9;

        List<Long> list = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < lim; idx++) {
            int v = lim - 1 - idx;
            int base = mix + (mix + v + Integer.rotateRight(state, this.seed & 0x1f));
            state ^= (acc + acc) * 573 ^ acc * v;
            // acc ^ (y ^ acc) is y, so acc becomes reverse(v).
            acc ^= Integer.reverse(v) ^ acc;
            int cur = base - Integer.rotateLeft(base, this.seed & 0x1f);
            int g = 4;
            do {
                if (Integer.rotateLeft(state, cur & 0x1f) >= cur) {
                    state += (this.seed ^ acc) - acc * state;
                } else {
                    cur += Integer.rotateLeft(cur, acc & 0x1f);
                }
            } while (--g > 0);
            // state ^ state is 0, so mix becomes cur + (v ^ cur).
            mix = cur + (v ^ cur ^ (state ^ state));
            list.add((long) (Integer.rotateLeft(acc, 2) ^ state ^ mix) << 32 ^ acc & 0xffffffffL);
        }
        return list;
    }

    /**
     * Copies the map with each key prefixed and suffixed by a derived hex value.
     */
    public Map<String, String> prefixMapValues(Map<String, String> map, String pfx) {
        // Rewrites each key as prefix + key + hex suffix and passes values through String.valueOf,
        // in the given map's iteration order.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 283592590;
        int mix = reverse ^ 0x10e7478e;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String prefix = pfx == null ? "" : pfx;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int diff = mix - (mix ^ state);
            // Parsed as diff ^ (acc - 1), since diff - diff adds 0 and minus binds tighter than ^.
            int cur = diff ^ acc - 1 + (diff - diff);
            acc = acc + (cur - h) ^ (Integer.bitCount(cur) ^ cur);
            // Each entry's mix depends only on that entry's hash and the current state; state
            // itself is never updated in this loop.
            mix = cur ^ (h ^ state);
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 5) - mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Depends on x through seed ^ x and directly in several terms.
     */
    public int reduceInt(int x) {
        int keyed = this.seed ^ x;
        int rev = Integer.reverse(keyed) ^ 0x10e74aaa;
        // Parsed as 0x10e74aaa ^ ((rev - keyed) - (keyed - x)).
        int mixed = 0x10e74aaa ^ rev - keyed - (keyed - x);
        int s = this.seed;
        // The subtraction is done first, then the arithmetic shift by x's low five bits, then the
        // XOR with s * mixed.
        int shifted = rev - (keyed ^ s ^ mixed * s) >> (x & 0x1f) ^ s * mixed;
        int masked = shifted - ((keyed | shifted) ^ keyed & 0x2a7);
        // keyed ^ keyed cancels, leaving masked ^ x.
        int folded = keyed ^ keyed ^ (masked ^ x);
        int diff = masked - (Integer.bitCount(x) ^ folded);
        // The product wraps before the signed comparison with 4.
        if ((diff + mixed) * 561 > 4) {
            mixed -= Integer.rotateRight(mixed, folded & 0x1f) ^ diff >> (this.seed & 0x1f);
            folded ^= x + diff;
        } else {
            diff = mixed >>> (folded & 0x1f);
        }
        int last = folded - (mixed << (folded & 0x1f));
        return Integer.rotateLeft(mixed, 13) - diff ^ last;
    }

    /**
     * Sorts each value, xored with the running state, into one of 11 buckets.
     */
    public Map<Integer, List<Integer>> bucketIntsTree(int[] arr) {
        // Keys 0..10 come back in ascending order from the TreeMap; each list keeps input order
        // and stores v ^ mix.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 283592918;
        int mix = bitCount ^ 0x10e748d6;

        int lim = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < lim; idx++) {
            int v = arr[idx];
            // (state | state) ^ state & 0x19 is state ^ (state & 0x19), that is state with bits
            // 0x19 cleared.
            int base = (acc ^ ((state | acc) ^ state & 0x2f8)) + ((state | state) ^ state & 0x19);
            int sum = this.seed + mix;
            int shift = mix & 0x1f;
            int cur = base - mix - Integer.rotateRight(mix, base & 0x1f);
            state = ((state >>> shift ^ sum) << shift) + (cur - mix);
            // Signed comparison, so every negative rotation result also takes this branch.
            if (Integer.rotateRight(cur, cur & 0x1f) < 13) {
                acc = cur - (mix - v - Integer.rotateRight(cur, shift));
                state -= (state + mix) * 467;
            } else {
                acc = state * v ^ cur;
            }
            int key = ((Integer.rotateLeft(acc, 12) + mix ^ state) & 0x7fffffff) % 11;
            buckets.computeIfAbsent(key, t -> new ArrayList<>()).add(v ^ mix);
        }
        return buckets;
    }

    /**
     * Copies the map with each key prefixed and suffixed by a derived hex value.
     */
    public Map<String, String> rekeyMap(Map<String, String> map, String pfx) {
        // Same output form as prefixMapKeys, with a four-way switch choosing how each entry moves
        // the state.
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 283592875;
        int mix = reverseBytes ^ 0x10e748ab;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String prefix = pfx == null ? "" : pfx;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int shift = state & 0x1f;
            int cur = (mix + acc) * 639 ^ mix >>> shift;
            int high = state >> (cur & 0x1f);
            state += (state + cur) * 789 - (cur >>> shift);
            int rot = state & 0x1f;
            switch (Integer.rotateLeft(high, rot) & 3) {
                case 0 -> state ^= Integer.rotateRight(cur, rot) - (Integer.highestOneBit(high) ^ cur);
                // Works out to cur = -high.
                case 1 -> cur -= cur + high;
                // Works out to state = high + (seed + high) * 903.
                case 2 -> state -= state - high - (this.seed + high) * 903;
                case 3 -> high += cur - h - (state ^ cur);
                default -> state -= state + high + Integer.rotateLeft(state, rot);
            }
            acc = cur & 0xde ^ (cur | state);
            mix = (high & 0x8a ^ (high | state)) - (acc + state);
            // Unpadded hex suffix of one to eight characters; colliding rewritten keys keep the
            // later value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 15) + mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Derives one value per input element (at most 32), then insertion-sorts them.
     */
    public int[] sortIntsMixed(int[] arr, boolean descending) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 283592656;
        int mix = reverseBytes ^ 0x10e747d0;

        int lim = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[lim];
        for (int idx = 0; idx < lim; idx++) {
            int v = arr[idx];
            int g = 2;
            do {
                // mix - mix is 0, so cur is the current acc.
                int cur = acc - (mix - mix);
                acc = cur - (Integer.rotateLeft(cur, g & 0x1f) ^ Integer.rotateLeft(mix, this.seed & 0x1f));
            } while (--g > 0);
            // state ^ (b ^ state) is b, so state becomes bitCount(seed), a value in 0..32.
            state ^= Integer.bitCount(this.seed) ^ state;
            // All four terms are fixed before the loop, which applies them in order.
            int[] terms = {(mix + mix) * 917, Integer.reverse(acc) ^ acc, this.seed ^ mix, mix + acc};
            for (int k = 0; k < 4; k++) {
                state = (state ^ terms[k]) - Integer.rotateRight(mix, this.seed & 0x1f);
            }
            int blended = mix ^ Integer.rotateRight(state, state & 0x1f) + (v + mix) * 541 ^ ((acc | acc) ^ acc & 0x3dc) + (acc + state) * 903;
            mix = Integer.rotateRight(blended, acc & 0x1f) ^ acc - blended;

            // Each slot's value is computed before sorting, so the sort does not feed back into
            // the chain.
            out[idx] = Integer.rotateLeft(acc, 12) - mix ^ state;
        }

        // Same stable insertion sort as sortInts; descending swaps the comparison.
        for (int s = 1; s < out.length; s++) {
            int key = out[s];
            int p = s - 1;

            if (descending) {
                while (p >= 0 && out[p] < key) {
                    out[p + 1] = out[p];
                    p--;
                }
            } else {
                while (p >= 0 && out[p] > key) {
                    out[p + 1] = out[p];
                    p--;
                }
            }
            out[p + 1] = key;
        }

        return out;
    }

    /**
     * x and y enter only through x ^ y ^ seed, so swapping them, or XORing both with the same
     * value, gives the same result.
     */
    public int combineInts(int x, int y) {
        int keyed = x ^ y ^ seed;
        int rev = Integer.reverseBytes(keyed) ^ 0x10e747b7;
        int product = rev * keyed;
        int base = keyed - (product + product);
        int acc = 283592631 - Integer.rotateRight(base, base & 0x1f);

        for (int k = 3; k >= 0; k--) {
            Integer.reverse(rev);
            // rev is overwritten each pass while acc and base stay fixed, so only the last pass (k
            // = 0, bitCount 0) counts: rev = base - (acc << (acc & 0x1f)).
            rev = (Integer.bitCount(k) ^ base) - (acc << (acc & 0x1f));
        }

        int shift = acc & 0x1f;
        int folded = base - ((rev << shift) + (acc >>> shift));
        return folded ^ Integer.rotateLeft(acc, 11) - (rev - (acc >>> (rev & 0x1f) ^ (rev ^ folded)));
    }

    /**
     * Returns the last index (among the first 32) whose derived value equals v, or -1.
     */
    public int findIndex(int[] arr, int v) {
        // v also seeds the state, so the derived values change with the searched value.
        int state = this.seed ^ v;
        int bitCount = Integer.bitCount(state);
        int acc = 283593397;
        int mix = bitCount ^ 0x10e74ab5;
        int lim = arr == null ? 0 : Math.min(arr.length, 32);
        int last = -1;
        for (int j = 0; j < lim; j++) {
            int item = arr[j];
            mix ^= (mix + acc) * 413;
            int base = state - Integer.rotateLeft(acc, mix & 0x1f);
            int cur = acc - ((Integer.reverse(acc) ^ base) - (acc ^ mix));
            state = base ^ (base ^ item) + (base - mix);
            // Plus binds tighter than &, so the case comes from the low two bits of item + mix.
            switch (item + mix & 3) {
                case 0 -> state += cur - mix;
                case 1 -> state ^= mix - state ^ mix >> (state & 0x1f);
                case 2 -> state = (mix + cur) * 989;
                default -> cur ^= (this.seed + cur) * 425;
            }
            int s = this.seed;
            acc = cur + (state - s ^ state - s);
            // Scanning continues after a match, so the last matching index wins; no match or a
            // null array gives -1.
            if ((Integer.rotateLeft(acc, 3) ^ state ^ mix) == v) {
                last = j;
            }
        }
        return last;
    }

    /**
     * Generates min(64, max(0, n)) 64-bit values.
     */
    public List<Long> generateLongsAlt(int n) {
        // Same contract as generateLongs, with its own rounds; n picks both the count and the
        // starting state.
        int state = this.seed ^ n;
        int reverse = Integer.reverse(state);
        int acc = 283592707;
        int mix = reverse ^ 0x10e74803;

        List<Long> list = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < lim; idx++) {
            mix ^= state;
            int s = this.seed;
            acc -= mix - state - (state ^ s);
            int base = state - (Integer.highestOneBit(s) ^ acc);
            state = base ^ (mix + base) * 235;
            // For the first value idx is 0, so acc * idx is 0 and case 0 always runs.
            switch (acc * idx & 3) {
                case 0 -> acc >>>= acc & 0x1f;
                case 1 -> mix *= mix;
                case 2 -> mix -= (mix + mix) * 849;
                default -> acc -= (acc + mix) * 265;
            }
            // Same packing as the other generators: mixed high word, zero-extended acc low word.
            list.add((long) (Integer.rotateLeft(acc, 27) - mix ^ state) << 32 ^ acc & 0xffffffffL);
        }

        return list;
    }

    /**
     * x and y are symmetric in keyed, but x reappears in the switch cases, so swapping them can
     * change the result.
     */
    public int combineIntsAlt(int x, int y) {
        int keyed = y ^ x ^ seed;
        int mix = Integer.bitCount(keyed) ^ 0x10e74ac0;
        // Works out to acc = -mix.
        int acc = 283593408 - (mix + 283593408);
        int base = mix + ((seed | mix) ^ mix & 0x18a);
        int cur = base - (base - keyed + Integer.rotateLeft(acc, acc & 0x1f));
        int rounds = 4;
        do {
            acc += cur - keyed + (cur >> (keyed & 0x1f));
            // keyed becomes 0 after the first pass, so only that pass uses the original value.
            keyed = acc - acc;
        } while (--rounds > 0);

        int left = keyed ^ cur ^ (Integer.highestOneBit(cur) ^ acc);
        int right = cur ^ (left >>> (left & 0x1f)) + (Integer.lowestOneBit(seed) ^ acc);
        switch (acc >>> (right & 0x1f) & 3) {
            case 0 ->
                right = left & 0x351 ^ (left | right);
            // Works out to left = right.
            case 1 ->
                left += right - x - (left - x);
            // Works out to right = right - left - x.
            default ->
                right += right - left - (x + right);
        }
        return Integer.rotateLeft(acc, 16) ^ left ^ right;
    }

    /**
     * Generates min(64, max(0, n)) 64-bit values.
     */
    public List<Long> generateLongsThird(int n) {
        // Same contract as the other generators; v counts down from lim-1 to 0.
        int state = seed ^ n;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 283592647;
        int mix = reverseBytes ^ 0x10e747c7;

        List<Long> list = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < lim; idx++) {
            int v = lim - 1 - idx;
            int rotated = acc ^ Integer.rotateLeft(acc, this.seed & 0x1f) - (state + state) * 329;
            // (mix | mix) ^ mix & 0x6b is mix with bits 0x6b cleared.
            int base = state + ((mix | mix) ^ mix & 0x6b);
            acc = rotated + (mix + v) * 123;
            state = base + Integer.rotateLeft(mix, base & 0x1f);
            mix -= ((this.seed | state) ^ state & 0x102) - (acc >>> (v & 0x1f));
            // Three passes; each reads the acc left by the previous one.
            for (int g = 0; g < 3; g++) {
                state -= acc >>> (acc & 0x1f);
                acc ^= Integer.bitCount(mix) ^ mix;
            }
            list.add((long) (Integer.rotateLeft(acc, 26) + mix ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return list;
    }
}
