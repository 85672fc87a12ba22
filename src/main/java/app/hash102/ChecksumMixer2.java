/*
 * Turns integers, strings, byte and number arrays, matrices and string maps into scrambled outputs
 * by running each input through rounds of wrapping integer arithmetic, rotations and bit masks
 * seeded from the public seed field. Each method keeps its own local state, mix and salt words, so
 * calls do not affect one another; the methods read seed but none writes it, so reassigning seed
 * between calls changes later results. Inputs are bounded before mixing: arrays to 32 elements,
 * strings to 64 chars, counts to 0..64 and matrices to 16 by 16, and a null array, string or map
 * is handled as empty. Apart from mixViaHelper, which first passes its argument to HashMixer8,
 * results depend only on seed and the arguments.
 */
package app.hash102;

import app.hash78.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class ChecksumMixer2 {
    /**
     * Starting word read by every mixing method; it is public and non-final, so a caller can
     * reassign it and every later output shifts with it.
     */
    public int seed = 386954;
    public final long key;

    /**
     * Sets only key; seed keeps its field initializer.
     */
    public ChecksumMixer2() {
        this.key = 933965684L;
    }

    /**
     * Mixes one int with seed into another int. The low five bits of value choose the shift used
     * for both base and mix, so values that differ only above bit 4 get the same shift. The branch
     * compares base ^ w with w as signed ints, and the first branch also folds shifted into mix,
     * which changes the returned (rotateLeft(base, 22) - mix) ^ result.
     */
    public int mixInt(int value) {
        int v = this.seed ^ value;
        int bits = Integer.bitCount(v) ^ 0x37ab333f;
        int shift = value & 31;
        int base = 933966655 + ((933966655 << shift) - (bits - v));
        int mix = bits ^ ((bits | bits) ^ bits & 0xa3 ^ Integer.rotateLeft(v, base & 31));
        int shifted = mix >> shift;
        int w = v - (shifted - ((base | v) ^ base & 0x4f));
        int result;
        if ((base ^ w) >= w) {
            result = w + (Integer.bitCount(base) ^ mix);
            mix ^= shifted;
        } else {
            result = w ^ ((value | mix) ^ mix & 0x6a ^ (base ^ base));
        }
        return Integer.rotateLeft(base, 22) - mix ^ result;
    }

    /**
     * Combines a and b with seed. v starts as a ^ b ^ seed, which is the same if a and b are
     * swapped, but d = v - a and the final shift by a & 31 make the result depend on argument
     * order in general.
     */
    public int mixPair(int a, int b) {
        int v = b ^ a ^ this.seed;
        Integer.bitCount(v);
        int d = v - a;
        int rounds = 4;
        // Runs exactly four times as --rounds goes 3, 2, 1, 0; d stays fixed, and because + and -
        // bind tighter than ^ each step is (v + (0x37ab3335 ^ v)) ^ (d - 933966645).
        do {
            v = v + (0x37ab3335 ^ v) ^ d - 933966645;
        } while (--rounds > 0);
        int m = (933966645 - (933966645 - this.seed + (v - 933966645))) * v;
        return Integer.rotateLeft(m, 27) + d ^ v - (d + m) + ((d << (a & 31)) - (m ^ d));
    }

    /**
     * Spreads up to the first 32 ints over buckets 0 to 3. pivot, state and salt carry over
     * between elements, so an element's bucket depends on all earlier elements as well as its own
     * value. The TreeMap holds only buckets that received an element, in ascending key order, and
     * each list keeps input order. Stored values are x ^ salt with the salt of that moment, not
     * the original ints; a null or empty array gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] ints) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int pivot = 933966080;
        int salt = bitCount ^ 0x37ab3100;
        int n = ints == null ? 0 : Math.min(ints.length, 32);
        TreeMap<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int j = 0; j < n; j++) {
            int x = ints[j];
            int rounds = 2;
            // Two rounds that update state only; the branch compares the wrapped product state *
            // seed with pivot, so the choice can differ between rounds.
            do {
                int seedNow = this.seed;
                if (state * seedNow > pivot) {
                    state += (salt + pivot) * 917;
                } else {
                    state += ((salt | seedNow) ^ salt & 0x23f) + Integer.rotateLeft(state, seedNow & 31);
                }
            } while (--rounds > 0);
            pivot += Integer.rotateRight(state ^ (pivot ^ salt), salt & 31) + this.seed * salt;
            // salt - salt is zero, so state becomes -(pivot ^ x); this is where the element value
            // first enters the mix.
            state = salt - salt - (pivot ^ x);
            int left = 2;
            // Runs twice: left goes 2, then 1, and the loop breaks at 0; each pass changes salt
            // only.
            while (true) {
                int next = left - 1;
                if (left <= 0) {
                    break;
                }
                if (pivot - state == 2) {
                    salt += this.seed + salt;
                } else {
                    salt ^= (pivot + salt) * 897;
                }
                left = next;
            }
            // Masking with Integer.MAX_VALUE clears the sign bit, so % 4 yields 0 to 3 even for a
            // negative mixed word; for example -6 (0xFFFFFFFA) becomes 0x7FFFFFFA and lands in
            // bucket 2.
            int bucket = ((Integer.rotateLeft(pivot, 8) ^ state ^ salt) & Integer.MAX_VALUE) % 4;
            List<Integer> lst = out.get(bucket);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                out.put(bucket, lst);
            }
            lst.add(x ^ salt);
        }
        return out;
    }

    /**
     * Returns a new array with the first 32 values, each multiplied by a factor from 1 to 128 and
     * divided by |salt| + 1, both taken from the running mix. The scale is always positive and
     * finite, so each output keeps its input's sign, zero stays zero, NaN stays NaN and infinities
     * stay infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 933966140;
        int salt = bitCount ^ 0x37ab313c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int k = 0; k < n; k++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern, so doubles that differ
            // only in sign, exponent or the top 20 mantissa bits give the same bits value.
            int bits = (int) Double.doubleToLongBits(values[k]);
            int t = state ^ (state + state) * 957;
            // Two rounds; the branch compares the wrapped product (salt + r) * 643 with mix, and
            // salt or mix changes in between, so the branch taken can differ between rounds.
            for (int r = 0; r < 2; r++) {
                if ((salt + r) * 643 >= mix) {
                    mix += Integer.rotateLeft(t, bits & 31) - (salt - this.seed);
                } else {
                    salt = ((mix | r) ^ mix & 0xc5) - (salt + mix) * 971;
                }
            }
            mix -= t << (t & 31);
            int u = t ^ (t >> (salt & 31)) - (mix - bits);
            int w = u + ((salt ^ u) - Integer.rotateRight(salt, u & 31));
            Integer.bitCount(w);
            Integer.lowestOneBit(this.seed);
            for (int r = 0; r < 3; r++) {
                w = salt - mix - (w + mix) * 805;
            }
            state = w ^ ((mix | w) ^ mix & 0x2b0) + (Integer.lowestOneBit(salt) ^ w);
            // Example: if the masked word is 9 and salt is -4, the factor is (9 + 1) / (4 + 1) =
            // 2, so 1.5 becomes 3.0. Taking the absolute value of a double avoids the int overflow
            // Math.abs(Integer.MIN_VALUE) would give.
            out[k] = values[k] * (((Integer.rotateLeft(mix, 8) ^ state ^ salt) & 0x7f) + 1.0) / (Math.abs((double) salt) + 1.0);
        }
        return out;
    }

    /**
     * Scales the first 32 values the same way as scaleDoubles with a different mix. state is
     * multiplied by each element's low 32 bits, so an element whose low bits are zero, such as 1.0
     * or 2.0, sets state to zero for the steps that follow.
     */
    public double[] rotateDoubles(double[] values) {
        int state = this.seed;
        int mix = 0x37ab32f6 ^ Integer.bitCount(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int j = 0; j < n; j++) {
            int bits = (int) Double.doubleToLongBits(values[j]);
            int t = mix * mix - ((mix | state) ^ mix & 0x29d);
            state *= bits;
            int u = t ^ (mix ^ mix) + (mix + state) * 327;
            mix ^= state >>> (bits & 31);
            // Three rounds; the first branch sets u to bits, since u - (u - bits) is bits, and the
            // other branch changes only mix.
            for (int r = 0; r < 3; r++) {
                if ((u ^ r) >= mix) {
                    u -= u - bits;
                } else {
                    mix += mix - state;
                }
            }
            int w = (mix | state) ^ mix & 0x1e1 ^ ((state | u) ^ state & 0x223) ^ u;
            int[] ops = {(mix + state) * 511, mix ^ mix};
            for (int r = 0; r < 2; r++) {
                state += Integer.rotateLeft(state, mix & 31) ^ ops[r] * mix;
            }
            out[j] = values[j] * (((Integer.rotateLeft(w, 9) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into pieces, reading from the last character toward the first,
     * so each piece and the piece order come out reversed and joining the pieces gives the
     * reversed prefix. A piece ends after a character when the low three bits of the mixed word
     * are zero, and leftover characters form a final piece. Every piece is non-empty because a
     * character is appended before any cut; null or empty input yields an empty array.
     */
    public String[] splitChunks(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 933966633;
        int salt = reverse ^ 0x37ab3329;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        ArrayList<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int j = 0; j < n; j++) {
            char ch = s.charAt(n - 1 - j);
            int t = state + ((salt | mix) ^ salt & 0x190);
            int u = mix + t * salt;
            if (u - t >= t) {
                t -= u ^ t;
                u = salt * salt + (t + ch) * 405;
            } else {
                salt ^= Integer.rotateLeft(salt, this.seed & 31);
            }
            state = t - ((u + ch) * 971 ^ Integer.rotateLeft(salt, ch & 31));
            // Four rounds; the test (seed + salt) * 277 != salt picks between updating u and
            // doubling state into salt.
            for (int r = 0; r < 4; r++) {
                if ((this.seed + salt) * 277 != salt) {
                    u += (salt ^ state) - (salt + u) * 759;
                } else {
                    salt ^= state + state;
                }
            }
            mix = u - ((state ^ salt) - ((state | salt) ^ state & 0x1df));
            cur.append(ch);
            if (((Integer.rotateLeft(mix, 15) ^ state ^ salt) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Folds up to the first 32 longs into one long whose upper half is (rotateLeft(mix, 28) +
     * salt) ^ state and whose lower half is mix. Each element enters through folded and through a
     * four-way choice of update picked by two bits of rotated mix. Null or empty input returns the
     * packed starting words.
     */
    public long foldLongs(long[] nums) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 933965699;
        int salt = bitCount ^ 0x37ab2f83;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        for (int j = 0; j < n; j++) {
            long num = nums[j];
            // Same fold as Long.hashCode: the high 32 bits are xor-ed into the low 32 and the cast
            // keeps the low half; 0x0000000100000002L gives 3.
            int folded = (int) (num ^ num >>> 32);
            // rotateLeft(...) & 3 is 0 to 3, so one of the four cases runs; case 3 is last and
            // ends the switch without a break.
            switch (Integer.rotateLeft(mix, salt & 31) & 3) {
                case 0: {
                    mix = ((mix | salt) ^ salt & 0x9a) + (state + salt) * 189;
                    break;
                }
                case 1: {
                    salt ^= salt - this.seed;
                    break;
                }
                case 2: {
                    mix = (mix ^ mix) - (mix ^ Integer.bitCount(mix));
                    break;
                }
                case 3: {
                    salt ^= (salt + folded) * 351;
                }
            }
            state = Integer.rotateLeft(((salt | salt) ^ salt & 0xb5) - (salt >> (((mix | folded) ^ mix & 0x399) & 31)), mix & 31);
            int sq = salt * salt;
            if (sq == salt) {
                salt ^= state - mix - sq;
            } else {
                state ^= (salt + mix) * 191;
            }
            mix += Integer.rotateLeft(state, folded & 31);
        }
        // The shift happens on the long and & binds tighter than ^, so the high word fills bits 32
        // to 63 and mix, zero-extended by the mask, fills bits 0 to 31 without overlap; a high
        // word of 1 and a mix of -1 give 0x1FFFFFFFFL.
        return (long) (Integer.rotateLeft(mix, 28) + salt ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Scales the first 32 values like scaleDoubles, with mix, salt and state updated once per
     * element and carried to the next.
     */
    public double[] weighDoubles(double[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 933966238;
        int salt = bitCount ^ 0x37ab319e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int j = 0; j < n; j++) {
            int bits = (int) Double.doubleToLongBits(values[j]);
            int t = mix ^ salt - mix;
            int u = salt ^ ((state | bits) ^ state & 0x30c) + Integer.rotateRight(t, this.seed & 31);
            // True when the wrapped sum u + t exceeds t, for example u = 5 and t = 10; with u = 5
            // and t = Integer.MAX_VALUE the sum wraps negative and the else branch runs.
            if (u + t > t) {
                // t ^ t is zero, so mix becomes t.
                mix = t ^ (t ^ t);
                state ^= (state | u) ^ state & 0x229;
            } else {
                mix = t ^ state - bits;
            }
            salt = u * mix ^ state + u;
            out[j] = values[j] * (((Integer.rotateLeft(mix, 25) + salt ^ state) & 0x7f) + 1.0) / (Math.abs((double) salt) + 1.0);
        }
        return out;
    }

    /**
     * Produces min(64, max(0, count)) packed longs, so a negative count gives an empty list and a
     * count of 100 gives 64 entries. count is xor-ed into the starting v, so the list for one
     * count is not in general a prefix of the list for a larger count. Each entry packs
     * (rotateLeft(mix, 25) + salt) ^ v above mix, as in foldLongs.
     */
    public List<Long> generateLongs(int count) {
        int v = this.seed ^ count;
        int bitCount = Integer.bitCount(v);
        int mix = 933965712;
        int salt = bitCount ^ 0x37ab2f90;
        ArrayList<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int j = 0; j < n; j++) {
            // n - 1 - j counts down from n - 1 to 0, so the position in the list changes how much
            // is subtracted from mix.
            mix -= (n - 1 - j + v) * 169;
            int[] ops = new int[2];
            ops[0] = Integer.lowestOneBit(v) ^ salt;
            int shift = salt & 31;
            ops[1] = Integer.rotateLeft(v, shift);
            // ops is filled before the loop, so both rounds use values taken from v at the start
            // of this step even though v changes between them.
            for (int r = 0; r < 2; r++) {
                v ^= ((this.seed | salt) ^ salt & 0x3d0) - (ops[r] ^ v);
            }
            int rotated = Integer.rotateRight(v, this.seed & 31);
            int seedNow = this.seed;
            int t = (v ^ rotated - ((mix | seedNow) ^ mix & 0x2ce)) + (salt ^ seedNow);
            v = t + ((t << shift) - (mix ^ seedNow));
            out.add((long) (Integer.rotateLeft(mix, 25) + salt ^ v) << 32 ^ mix & 0xffffffffL);
        }
        return out;
    }

    /**
     * Counts the first 64 characters into 14 bins; each character adds a weight of 1 to 4, from
     * the low two bits of salt, to a bin picked from the mixed word. The bin totals sum to between
     * n and 4n for n characters, and null or empty input returns all zeros.
     */
    public int[] histogramChars(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 933966001;
        int salt = reverse ^ 0x37ab30b1;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] bins = new int[14];
        for (int j = 0; j < n; j++) {
            char ch = s.charAt(j);
            int saltShift = salt & 31;
            int t = mix + (mix + state - Integer.rotateRight(state, saltShift));
            int u = state - (Integer.lowestOneBit(state) ^ t);
            int chShift = ch & 31;
            mix = t ^ (Integer.rotateRight(salt, chShift) ^ u + u);
            state = u - (Integer.rotateRight(salt, chShift) - Integer.rotateLeft(mix, saltShift));
            int rotated = Integer.rotateLeft(state, this.seed & 31);
            int seedNow = this.seed;
            salt = rotated ^ mix << (seedNow & 31);
            // salt * seed & 3 parses as (salt * seed) & 3, a value from 0 to 3, so one of the four
            // numbered cases runs.
            switch (salt * seedNow & 3) {
                case 0: {
                    mix = Integer.lowestOneBit(mix) ^ salt;
                    break;
                }
                case 1: {
                    int w = mix + salt;
                    salt ^= w * 439 ^ w * 313;
                    break;
                }
                case 2: {
                    salt -= (ch | salt) ^ salt & 0x3d2;
                    break;
                }
                case 3: {
                    state -= state >> (mix & 31);
                    break;
                }
                default: {
                    salt -= seedNow * state - ((ch | mix) ^ mix & 0x357);
                }
            }
            // Clearing the sign bit before % 14 keeps the index in 0..13; for example a masked
            // word of 30 goes to bin 2 with weight (salt & 3) + 1.
            bins[((Integer.rotateLeft(mix, 25) + salt ^ state) & Integer.MAX_VALUE) % 14] += (salt & 3) + 1;
        }
        return bins;
    }

    /**
     * Hashes the first 64 characters into an int, starting from seedUsed ^ seed, so the same
     * string hashes differently for different seedUsed values or seed fields. Characters after the
     * 64th do not affect the result, and null hashes like the empty string, returning the mix of
     * the starting words alone.
     */
    public int hashStringWithSeed(String s, int seedUsed) {
        int v = seedUsed ^ this.seed;
        int bitCount = Integer.bitCount(v);
        int mix = 933965808;
        int salt = bitCount ^ 0x37ab2ff0;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int j = 0; j < n; j++) {
            char ch = s.charAt(j);
            // t depends only on v and the top set bit of seed, not on the character; the character
            // enters through v * ch.
            int t = Integer.highestOneBit(this.seed) ^ v;
            mix = t ^ ((t + salt) * 439 ^ v * ch);
            salt += (v | mix) ^ v & 0x334;
            // Two rounds; salt is reduced by itself shifted by seed & 31, the same amount both
            // times, while mix drops by v and then by v - 1.
            for (int r = 0; r < 2; r++) {
                salt -= salt << (this.seed & 31);
                mix -= v - r;
            }
            int[] ops = new int[4];
            v ^= (salt ^ mix) - (Integer.highestOneBit(mix) ^ v);
            int seedNow = this.seed;
            ops[0] = (salt + seedNow) * 679;
            ops[1] = v * salt;
            ops[2] = salt >>> (ch & 31);
            ops[3] = seedNow * salt;
            // Each round xors mix with ops[r] + salt, since mix ^ mix is zero.
            for (int r = 0; r < 4; r++) {
                mix ^= (mix ^ mix) + (ops[r] + salt);
            }
        }
        return Integer.rotateLeft(mix, 21) - salt ^ v;
    }

    /**
     * Passes value through HashMixer8.mixSeed and then mixes that result with seed, so the output
     * depends on the helper's behaviour as well as on seed; a new helper object is made on each
     * call.
     */
    public int mixViaHelper(int value) {
        int helped = new HashMixer8().mixSeed(value);
        int v = this.seed ^ helped;
        int bitCount = Integer.bitCount(v);
        int mix = 933966411;
        int salt = bitCount ^ 0x37ab324b;
        // v - (v + salt) is -salt under wrapping arithmetic, so d does not depend on v.
        int d = v - (v + salt);
        int left = 2;
        // Runs twice, with next at 1 and then 0 in the comparison salt - next < mix.
        while (true) {
            int next = left - 1;
            if (left <= 0) {
                break;
            }
            if (salt - next < mix) {
                mix += salt * d + Integer.rotateLeft(salt, mix & 31);
            } else {
                salt -= (mix + d) * 485 - Integer.rotateLeft(d, salt & 31);
            }
            left = next;
        }
        int seedNow = this.seed;
        int t = salt + seedNow;
        Integer.reverseBytes(seedNow);
        // zero is t - t, so rotateLeft(zero, 22) adds nothing and helped * zero drops out, leaving
        // the result as (t - (d - seed)) ^ d.
        int zero = t - t;
        int w = t - (d - this.seed - helped * zero);
        return Integer.rotateLeft(zero, 22) + w ^ d;
    }

    /**
     * Builds a new map whose keys are prefix, the key text and a hex tag from a running hash, with
     * values copied as text. Entries are read in the input map's iteration order and the
     * LinkedHashMap keeps that order. A null key or value becomes the text "null" through
     * String.valueOf, a null prefix counts as empty and a null map gives an empty map. If two
     * tagged keys come out equal, the later entry replaces the earlier one.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 933966568;
        int salt = bitCount ^ 0x37ab32e8;
        LinkedHashMap<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            // + binds tighter than ^, so state becomes (state + key.hashCode()) ^ ((seed | salt) ^
            // (salt & 0x2c5)); state carries over, so each tag depends on all earlier keys too.
            state = state + key.hashCode() ^ ((this.seed | salt) ^ salt & 0x2c5);
            int t = salt - (state + mix) * 637;
            int u = mix ^ Integer.rotateLeft(mix, state & 31);
            salt = t - u * t;
            mix = u ^ (Integer.lowestOneBit(salt) ^ salt ^ Integer.rotateLeft(state, this.seed & 31));
            int rounds = 3;
            // Three rounds with rounds at 3, 2, 1; the round number is xor-ed into salt before the
            // comparison with state.
            do {
                if ((salt ^ rounds) <= state) {
                    salt = (salt + mix) * 153 ^ (Integer.reverse(this.seed) ^ mix);
                } else {
                    salt = (salt ^ state) + Integer.rotateLeft(salt, mix & 31);
                }
            } while (--rounds > 0);
            // toHexString prints the unsigned value without leading zeros, so the tag is 1 to 8
            // lowercase hex digits; a word of 255 gives ff.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 29) - salt ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same output shape as prefixKeys with a different running hash driven by each key's hashCode;
     * ordering, null handling and replacement of equal output keys follow the same rules.
     */
    public Map<String, String> rehashKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 933966628;
        int salt = bitCount ^ 0x37ab3324;
        LinkedHashMap<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            // Integer.highestOneBit(hash) has its low two bits clear unless hash is 1, 2 or 3, so
            // for every other hash the case is picked by the low two bits of mix alone.
            switch ((Integer.highestOneBit(hash) ^ mix) & 3) {
                case 0: {
                    salt += state * state;
                    break;
                }
                case 1: {
                    state -= salt + state - Integer.rotateLeft(salt, state & 31);
                    break;
                }
                case 2: {
                    mix -= (state ^ mix) - (Integer.highestOneBit(hash) ^ salt);
                    break;
                }
                case 3: {
                    state = (this.seed | salt) ^ salt & 0x1a8;
                    break;
                }
                default: {
                    salt = Integer.rotateLeft(mix, salt & 31);
                }
            }
            int t = state ^ salt;
            // Four rounds; salt drops by t + hash each time and mix is overwritten each round, so
            // only the mix from the final salt is kept.
            for (int r = 0; r < 4; r++) {
                salt -= t + hash;
                mix = t >>> (salt & 31);
            }
            int u = t | mix;
            salt += t & 0x1f4 ^ u ^ this.seed + salt;
            mix -= u ^ mix & 0x1ed ^ Integer.rotateLeft(mix, mix & 31);
            state = t + Integer.rotateRight(salt, hash & 31);
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 19) - salt ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read forward, into non-empty pieces, cutting after a
     * character when bit 1 of the mixed word is clear; joining the pieces gives back the prefix in
     * order.
     */
    public String[] splitWords(String s) {
        int state = this.seed;
        int mix = Integer.bitCount(state) ^ 0x37ab3279;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        ArrayList<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int j = 0; j < n; j++) {
            char ch = s.charAt(j);
            // mix + (933966457 - mix) cancels to the constant, so the old mix does not carry over
            // here; the new mix comes from state through reverseBytes.
            mix = mix + (933966457 - mix) + (933965904 - (Integer.reverseBytes(state) ^ 0x37ab3279));
            state -= mix - ch - (state << (ch & 31));
            int rounds = 4;
            // Four rounds that change only mix.
            do {
                mix = mix + (mix * 933966457 + (this.seed + state) * 213) - Integer.rotateRight(state, 25);
            } while (--rounds > 0);
            cur.append(ch);
            if (((Integer.rotateLeft(933966457, 28) + mix ^ state) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Maps the first 64 characters, read from the end, to one output character each, so the result
     * is as long as that prefix. Each output char is the low six bits of the mixed word plus 32,
     * in the range 32 to 95; a masked value of 33 gives 'A'. The input character only steers the
     * mix, and null or empty input yields the empty string.
     */
    public String scrambleString(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 933965893;
        int salt = reverse ^ 0x37ab3045;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < n; j++) {
            char ch = s.charAt(n - 1 - j);
            Integer.reverse(this.seed);
            int shift = ch & 31;
            // Three squaring rounds of state; Integer.reverse(mix) ^ mix is the same in all three
            // because mix does not change inside the loop.
            for (int r = 0; r < 3; r++) {
                state = state * state ^ (Integer.reverse(mix) ^ mix);
            }
            salt += state + mix;
            int t = state ^ (Integer.bitCount(mix) ^ state);
            // Shifting by ch & 31 discards the high bits of mix; for characters such as ' ' (32)
            // or '@' (64) the shift is 0 and mix is kept as is.
            mix <<= shift;
            for (int r = 0; r < 3; r++) {
                mix += (Integer.reverse(t) ^ t) - (salt + ch);
                int seedNow = this.seed;
                t -= (mix + seedNow) * 381 + (seedNow + mix) * 377;
            }
            state = t - ((this.seed ^ mix) + (t << (mix & 31)));
            sb.append((char) (((Integer.rotateLeft(mix, 19) + salt ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Derives two positive longs from a, b and the mixed words, runs Euclid's algorithm on them
     * and returns their greatest common divisor xor-ed with a mixed int. Both operands are at
     * least 1, so the loop ends with a non-zero divisor.
     */
    public long gcdFold(int a, int b) {
        int[] ops = new int[4];
        int v = a ^ b ^ this.seed;
        int salt = Integer.bitCount(v) ^ 0x37ab3328;
        int d = v - (Integer.highestOneBit(salt) ^ v ^ salt + v);
        ops[0] = d * salt;
        ops[1] = (this.seed + d) * 781;
        ops[2] = Integer.rotateLeft(d, 8);
        ops[3] = 0x37ab3328 ^ d;
        for (int r = 0; r < 4; r++) {
            d += ops[r] ^ d;
        }
        int e = 933966632 + (salt - d);
        int rounds = 2;
        do {
            int shift = salt & 31;
            d = (d >> shift) + ((e | e) ^ e & 0x1c2);
            salt += e >> shift;
        } while (--rounds > 0);
        int seedNow = this.seed;
        int t = salt - (seedNow ^ salt ^ (d ^ seedNow));
        int u = (d | d) ^ d & 0x97;
        // The widening to long happens before Math.abs, so a = Integer.MIN_VALUE gives 2147483648
        // rather than a negative number; adding the low byte of d and 1 keeps x between 1 and
        // 2147483904.
        long x = Math.abs((long) a) + (d & 0xff) + 1L;
        long y = Math.abs((long) b) + (u & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Example with x = 12 and y = 8: the pairs become (8, 4), then (4, 0), and at x == 0
            // the saved prev of 4 is returned, xor-ed with the mixed word.
            long prev = x;
            x = y;
            if (x == 0L) {
                // The right side is d ^ (rotateLeft(u, 9) + t) as an int, sign-extended to long,
                // so when it is negative the high 32 bits of the gcd are all flipped.
                return prev ^ (d ^ Integer.rotateLeft(u, 9) + t);
            }
            y = prev % x;
        }
    }

    /**
     * Like splitChunks, reads the first 64 characters from the end and returns non-empty reversed
     * pieces, here cutting after a character whenever bit 0 of the mixed word is clear.
     */
    public String[] splitTokens(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 933966138;
        int salt = reverseBytes ^ 0x37ab313a;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        ArrayList<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int j = 0; j < n; j++) {
            char ch = s.charAt(n - 1 - j);
            int left = 1;
            // Runs once with next equal to 0, so salt * next adds nothing in that pass.
            while (true) {
                int next = left - 1;
                if (left <= 0) {
                    break;
                }
                mix ^= mix - ch;
                state -= (state + salt) * 477 + salt * next;
                left = next;
            }
            int seedNow = this.seed;
            mix = mix - (((state | salt) ^ state & 0x1bc) + ((mix | ch) ^ mix & 0x3c7)) - (salt - seedNow + (salt >>> (seedNow & 31)));
            state -= Integer.reverseBytes(salt) ^ state;
            Integer.reverse(salt);
            // Three xors with the same seed leave state xor-ed with seed exactly once.
            for (int r = 0; r < 3; r++) {
                state ^= this.seed;
            }
            salt ^= mix * state;
            cur.append(ch);
            if (((Integer.rotateLeft(mix, 20) - salt ^ state) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns one output byte per input byte for the first 32, each the low eight bits of
     * (rotateLeft(mix, 21) - salt) ^ v after that byte's rounds. v starts from seedUsed ^ seed
     * and, with mix and salt, carries over between bytes, so an output byte can depend on earlier
     * input bytes.
     */
    public byte[] mixBytes(byte[] in, int seedUsed) {
        int v = seedUsed ^ this.seed;
        int reverse = Integer.reverse(v);
        int mix = 933966067;
        int salt = reverse ^ 0x37ab30f3;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int j = 0; j < n; j++) {
            byte b = in[j];
            mix = Integer.reverse(mix) ^ v;
            v -= (salt + salt) * 455;
            int rotated = Integer.rotateRight(salt, salt & 31);
            int left = 3;
            // rotated & 3 picks case 0, case 1, or the default for 2 and 3; only the default reads
            // the input byte, using its low five bits as a shift.
            switch (rotated & 3) {
                case 0: {
                    salt -= (this.seed | salt) ^ salt & 0x21a;
                    break;
                }
                case 1: {
                    mix -= salt - v;
                    break;
                }
                default: {
                    v += v >>> (b & 31) ^ ((salt | mix) ^ salt & 0x1c3);
                }
            }
            salt += mix >>> (v & 31);
            // Three rounds with left going 3, 2, 1.
            while (true) {
                int next = left - 1;
                if (left <= 0) {
                    break;
                }
                if (mix << (salt & 31) != salt) {
                    mix += (v | salt) ^ v & 0x1d9;
                } else {
                    v -= Integer.rotateRight(salt, mix & 31) ^ mix * v;
                }
                left = next;
            }
            // The cast keeps the low eight bits; a word of 0x1FF becomes (byte) -1.
            out[j] = (byte) (Integer.rotateLeft(mix, 21) - salt ^ v);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read from the end, into non-empty pieces, cutting after a
     * character when the low two bits of the mixed word are both clear; it returns the working
     * ArrayList itself.
     */
    public List<String> chunkList(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 933966050;
        int salt = reverseBytes ^ 0x37ab30e2;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        ArrayList<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int j = 0; j < n; j++) {
            char ch = s.charAt(n - 1 - j);
            salt += mix + salt;
            // lowestOneBit(state) ^ state clears the lowest set bit of state, and the result is
            // compared with salt as signed ints; for state 12 the left side is 8.
            if ((Integer.lowestOneBit(state) ^ state) <= salt) {
                salt -= Integer.bitCount(state) ^ state;
                mix ^= salt * state;
            } else {
                state -= (mix ^ ch) - salt * mix;
            }
            int t = state - ((this.seed + state) * 377 ^ ((state | ch) ^ state & 0x95));
            int u = t ^ salt << (t & 31);
            state = u + ((Integer.highestOneBit(salt) ^ mix) + (Integer.reverseBytes(u) ^ mix));
            mix ^= state - mix;
            cur.append(ch);
            if (((Integer.rotateLeft(mix, 14) + salt ^ state) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Same cutting scheme as chunkList with a different mix, which also spreads each character
     * through Integer.reverse, moving its 16 bits into the top half of the word.
     */
    public String[] splitSegments(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 933966166;
        int salt = reverseBytes ^ 0x37ab3156;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        ArrayList<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int j = 0; j < n; j++) {
            int[] ops = new int[4];
            char ch = s.charAt(n - 1 - j);
            mix ^= state + salt;
            int t = state ^ (Integer.reverse(ch) ^ mix);
            ops[0] = (t | salt) ^ t & 0x1c6;
            ops[1] = (salt + ch) * 427;
            ops[2] = mix + salt;
            ops[3] = t ^ mix;
            // ops holds four values fixed before the loop; - and >> bind tighter than ^, so each
            // round adds (mix - ops[r]) ^ (mix >> (mix & 31)) to t.
            for (int r = 0; r < 4; r++) {
                t += mix - ops[r] ^ mix >> (mix & 31);
            }
            int u = t + this.seed * t;
            for (int r = 0; r < 3; r++) {
                Integer.bitCount(mix);
                int w = u | salt;
                mix = (u & 0x20a ^ w) - (w ^ u & 0xf4);
            }
            state = u ^ (Integer.reverse(salt) ^ u) + (mix >> (ch & 31));
            salt -= (state + mix) * 699;
            cur.append(ch);
            if (((Integer.rotateLeft(mix, 6) + salt ^ state) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns running totals: out[j] is the negated sum of the packed longs for elements 0 to j,
     * each packing (rotateLeft(mix, 4) ^ state ^ salt) above mix. acc wraps on overflow like any
     * long.
     */
    public long[] accumulateLongs(int[] nums) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 933966508;
        int salt = reverse ^ 0x37ab32ac;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int j = 0; j < n; j++) {
            int x = nums[j];
            int[] ops = new int[2];
            int t = state + (state + mix);
            int u = mix - Integer.rotateRight(salt, salt & 31);
            ops[0] = Integer.lowestOneBit(t) ^ u;
            ops[1] = (t | u) ^ t & 0x212;
            for (int r = 0; r < 2; r++) {
                t = Integer.rotateLeft(salt, ops[r] & 31);
            }
            int shift = t & 31;
            state = t ^ (t << shift) + Integer.rotateRight(t, shift);
            salt = (Integer.lowestOneBit(u) ^ u) - (this.seed + state);
            // + binds tighter than ^, so mix is u ^ (x + state); this is the only step where the
            // element enters.
            mix = u ^ x + state;
            // The whole packed value is subtracted; if the packed values for two elements are 5
            // and 7, the outputs are -5 and -12.
            acc -= (long) (Integer.rotateLeft(mix, 4) ^ state ^ salt) << 32 ^ mix & 0xffffffffL;
            out[j] = acc;
        }
        return out;
    }

    /**
     * Returns running sums of packed longs: out[j] adds the packed value for element j to out[j -
     * 1], wrapping on long overflow. The element enters through shifts by x & 31 and additions of
     * x, so the state carried between elements depends on every earlier element.
     */
    public long[] prefixSumLongs(int[] nums) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 933966077;
        int salt = bitCount ^ 0x37ab30fd;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int j = 0; j < n; j++) {
            int x = nums[j];
            int t = mix - (state + salt) * 81;
            int left = 1;
            // Runs once with next equal to 0, so t * next is 0 and the branch tests 0 <= salt: a
            // non-negative salt takes the first branch, a negative one the second.
            while (true) {
                int next = left - 1;
                if (left <= 0) {
                    break;
                }
                if (t * next <= salt) {
                    salt = salt + salt ^ t << (x & 31);
                } else {
                    state = state * t + (salt - next);
                }
                left = next;
            }
            int u = salt + ((state | salt) ^ state & 0x1bb);
            state = state ^ t - u + state * t ^ Integer.rotateRight(t, t & 31);
            int w = u * t;
            // Compares the wrapped product w = u * t with u; for example u = 3 and t = 0 give 0 <
            // 3 and take the first branch.
            if (w < u) {
                state += t * state - (t + t);
                salt = u ^ u + x;
            } else {
                salt = u - (w - (state + x));
            }
            mix = t ^ state >>> (x & 31);
            acc += (long) (Integer.rotateLeft(mix, 15) + salt ^ state) << 32 ^ mix & 0xffffffffL;
            out[j] = acc;
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to one output int; mix, salt and state carry over between
     * elements, so an output can depend on earlier inputs too.
     */
    public int[] mixInts(int[] nums) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 933966316;
        int salt = bitCount ^ 0x37ab31ec;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];
        for (int j = 0; j < n; j++) {
            int x = nums[j];
            // x enters only here; precedence makes this salt - ((highestOneBit(seed) ^ mix) - (x +
            // salt)).
            int t = salt - ((Integer.highestOneBit(this.seed) ^ mix) - (x + salt));
            mix ^= Integer.highestOneBit(state) ^ state;
            if (mix - mix >= 27) {
                state = Integer.reverseBytes(state) ^ mix ^ ((this.seed | t) ^ t & 0x2df);
            } else {
                t *= state;
            }
            salt = t ^ state >> (mix & 31);
            out[j] = Integer.rotateLeft(mix, 14) + salt ^ state;
        }
        return out;
    }

    /**
     * Counts the first 64 characters into 11 bins with weights 1 to 4 from salt & 3, as
     * histogramChars does with 14 bins; the bin is the sign-cleared mixed word modulo 11.
     */
    public int[] bucketCounts(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 933965896;
        int salt = bitCount ^ 0x37ab3048;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] bins = new int[11];
        for (int j = 0; j < n; j++) {
            char ch = s.charAt(j);
            int seedNow = this.seed;
            salt = state * salt + (salt >>> (mix & 31)) + seedNow + ((state | state) ^ state & 0x364);
            state = state + state - salt * mix;
            int t = state * salt;
            mix ^= t;
            // t & 3 is 0 to 3 and selects one of the four numbered cases.
            switch (t & 3) {
                case 0: {
                    state += (seedNow + state) * 541;
                    break;
                }
                case 1: {
                    state -= seedNow ^ mix;
                    break;
                }
                case 2: {
                    state ^= mix - ch ^ Integer.rotateRight(salt, mix & 31);
                    break;
                }
                case 3: {
                    mix += (seedNow + salt) * 337;
                    break;
                }
                default: {
                    state = mix * mix;
                }
            }
            // Four rounds alternating mix and state updates; salt - salt is zero, so mix is xor-ed
            // with the rotated salt alone.
            int rounds = 4;
            do {
                mix ^= Integer.rotateLeft(salt, state & 31) - (salt - salt);
                state ^= (salt + mix) * 319;
            } while (--rounds > 0);
            bins[((Integer.rotateLeft(mix, 31) - salt ^ state) & Integer.MAX_VALUE) % 11] += (salt & 3) + 1;
        }
        return bins;
    }

    /**
     * Produces min(64, max(0, count)) packed longs like generateLongs, with k counting down from n
     * - 1 to 0 and feeding the rotation and highestOneBit terms.
     */
    public List<Long> generateHashes(int count) {
        int v = this.seed ^ count;
        int reverse = Integer.reverse(v);
        int mix = 933966140;
        int salt = reverse ^ 0x37ab313c;
        ArrayList<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int j = 0; j < n; j++) {
            int k = n - 1 - j;
            int t = v ^ this.seed * v;
            for (int r = 0; r < 2; r++) {
                salt += mix >> (this.seed & 31);
            }
            salt += Integer.rotateRight(mix, salt & 31) + Integer.rotateLeft(mix, k & 31);
            v = t + (t - mix + (Integer.highestOneBit(k) ^ salt));
            // Three rounds; v is set from salt + mix and mix takes bitCount(salt) xor-ed in each
            // round.
            for (int r = 0; r < 3; r++) {
                v = (salt + mix) * 71;
                mix ^= Integer.bitCount(salt);
            }
            out.add((long) (Integer.rotateLeft(mix, 23) + salt ^ v) << 32 ^ mix & 0xffffffffL);
        }
        return out;
    }

    /**
     * Produces one byte per input byte for the first 32, with v starting at seedUsed ^ seed and
     * mix, salt and v carried across bytes; each byte enters through b * salt and, in the loop
     * below, when mix + salt is negative.
     */
    public byte[] scrambleBytes(byte[] in, int seedUsed) {
        int v = seedUsed ^ this.seed;
        int reverseBytes = Integer.reverseBytes(v);
        int mix = 933966227;
        int salt = reverseBytes ^ 0x37ab3193;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int j = 0; j < n; j++) {
            byte b = in[j];
            int left = 1;
            while (true) {
                int next = left - 1;
                if (left <= 0) {
                    break;
                }
                // The loop body runs once with next equal to 0, so the test is mix + salt < 0.
                salt ^= mix + salt < next ? mix * b : (this.seed | salt) ^ salt & 0x2ee;
                left = next;
            }
            if (mix - salt > 13) {
                salt -= v - v;
            } else {
                mix += Integer.rotateLeft(salt, salt & 31);
            }
            mix += b * salt + mix * mix;
            v ^= Integer.lowestOneBit(v) ^ salt;
            salt += (mix | v) ^ mix & 0x12a;
            out[j] = (byte) (Integer.rotateLeft(mix, 15) - salt ^ v);
        }
        return out;
    }

    /**
     * Returns the index of the last of the first 32 elements whose mixed word rotateLeft(mix, 14)
     * ^ v ^ salt equals target, or -1 when none does or the array is null or empty. target also
     * seeds v, so the compared words depend on the target searched for, and later hits overwrite
     * earlier ones so the scan always runs to n.
     */
    public int lastMatchIndex(int[] nums, int target) {
        int v = this.seed ^ target;
        int reverse = Integer.reverse(v);
        int mix = 933966663;
        int salt = reverse ^ 0x37ab3347;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int lastHit = -1;
        for (int j = 0; j < n; j++) {
            int x = nums[j];
            int t = mix - ((salt | mix) ^ salt & 0x2b0 ^ (v + v) * 41);
            v ^= salt + v;
            int left = 2;
            // Two rounds; the conditional chooses between t - seed + (t + x) and a masked mix of t
            // and v.
            while (true) {
                int next = left - 1;
                if (left <= 0) {
                    break;
                }
                v ^= (Integer.highestOneBit(this.seed) ^ salt) >= t ? t - this.seed + (t + x) : (t | v) ^ t & 0x10;
                left = next;
            }
            Integer.rotateLeft(salt, x & 31);
            // Four rounds that each rebuild salt from v, t and its own doubled value.
            for (int r = 0; r < 4; r++) {
                salt = v - t - (salt + salt);
            }
            salt += (x | salt) ^ salt & 0x283;
            mix = (t ^ salt) + (v - this.seed);
            if ((Integer.rotateLeft(mix, 14) ^ v ^ salt) == target) {
                lastHit = j;
            }
        }
        return lastHit;
    }

    /**
     * Produces min(64, max(0, count)) packed longs; the upper half of each is
     * (rotateLeft(933966387, 3) - salt) ^ v and the lower half is the same word 933966387 for
     * every entry, so only the upper 32 bits vary.
     */
    public List<Long> generateCodes(int count) {
        int v = this.seed ^ count;
        int salt = Integer.reverseBytes(v) ^ 0x37ab3233;
        ArrayList<Long> codes = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int j = 0; j < n; j++) {
            int k = n - 1 - j;
            int left = 2;
            while (true) {
                int next = left - 1;
                if (left <= 0) {
                    break;
                }
                // salt >>> (k & 31) uses k, which counts down from n - 1, so the amount subtracted
                // depends on the position in the list.
                salt = (0x37ab3233 ^ salt) - (salt >>> (k & 31));
                v ^= v - salt;
                left = next;
            }
            for (int r = 0; r < 2; r++) {
                // Integer.reverse(933966387) is a fixed word, so the test compares that word xor
                // salt with the round number 0 or 1.
                if ((Integer.reverse(933966387) ^ salt) <= r) {
                    v += (Integer.reverseBytes(v) ^ 0x37ab3233) - (Integer.reverseBytes(v) ^ v);
                } else {
                    v ^= salt - salt;
                }
            }
            int t = salt - ((v ^ (Integer.bitCount(v) ^ salt ^ Integer.rotateLeft(salt, k & 31))) - k + k * 933966387);
            v = 933966387 + t + (Integer.reverse(933966387) ^ 0x37ab3233);
            salt = t ^ Integer.rotateRight(t, this.seed & 31);
            codes.add((long) (Integer.rotateLeft(933966387, 3) - salt ^ v) << 32 ^ 933966387 & 0xffffffffL);
        }
        return codes;
    }

    /**
     * Splits the first 64 characters, read from the end, into non-empty pieces, cutting after a
     * character when bits 1 and 2 of the mixed word are both clear.
     */
    public List<String> chunkByMask(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 933966624;
        int salt = reverseBytes ^ 0x37ab3320;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        ArrayList<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int j = 0; j < n; j++) {
            char ch = s.charAt(n - 1 - j);
            int[] ops = new int[3];
            int t = mix - (salt + mix);
            // (t - t) ^ t is t because - binds tighter than ^, and state is then zeroed, so salt
            // becomes t.
            int u = t - t ^ t;
            state -= state;
            salt = u ^ state;
            int seedNow = this.seed;
            mix = ((salt | seedNow) ^ salt & 0x20) - (u + seedNow);
            ops[0] = (mix | seedNow) ^ mix & 0x33b;
            ops[1] = salt ^ mix;
            ops[2] = (seedNow + mix) * 567;
            // Three rounds folding ops into state, which restarts at zero for each character.
            for (int r = 0; r < 3; r++) {
                state -= salt - this.seed ^ (ops[r] + state) * 873;
            }
            cur.append(ch);
            if (((Integer.rotateLeft(mix, 4) + salt ^ state) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Maps each of the first 32 ints through a running mix: mix becomes 2 * mix - nums[j] before
     * each output, so every output depends on all earlier inputs. state is never reassigned in the
     * loop, so it stays equal to seed and the shift state & 31 is the same for every element.
     */
    public int[] mixIntArray(int[] nums) {
        int state = this.seed;
        int mix = 0x37ab3034 ^ Integer.reverse(state);
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];
        for (int j = 0; j < n; j++) {
            mix += mix - nums[j];
            for (int r = 0; r < 3; r++) {}
            int t = mix << (mix & 31);
            int shift = state & 31;
            // state - state is zero, so the last xor term is state << shift; the word is rotated
            // by 21, mix is subtracted and state is xor-ed last.
            out[j] = Integer.rotateLeft(t ^ (t + t) * 939 + Integer.rotateLeft(t, shift) ^ (state << shift ^ state - state), 21) - mix
                    ^ state;
        }
        return out;
    }

    /**
     * Counts the first 32 strings under tagged keys: each key is the trimmed string plus a hex tag
     * of 0 to 1f from the running mix, so equal strings are counted apart when their tags differ.
     * A null string counts under the empty prefix, and the LinkedHashMap lists keys in first-seen
     * order.
     */
    public Map<String, Integer> countStrings(String[] strings) {
        int state = this.seed;
        int mix = Integer.reverseBytes(state) ^ 0x37ab2fc0;
        int n = strings == null ? 0 : Math.min(strings.length, 32);
        LinkedHashMap<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int j = 0; j < n; j++) {
            String s = strings[j];
            // A null element hashes as 0 and still advances the mix.
            int h = s == null ? 0 : s.hashCode();
            int t = state + (933965760 + state ^ mix);
            int u = this.seed * mix - (t ^ Integer.reverseBytes(h));
            mix += Integer.reverse(u) ^ 0x37ab2fc0;
            state = u + (u >>> (this.seed & 31)) ^ mix;
            Integer.bitCount(mix);
            for (int r = 0; r < 3; r++) {
                mix = 933965760 - mix ^ (state + state) * 911;
            }
            // & 31 limits the tag to 0..31, printed as one or two lowercase hex digits; a value of
            // 26 gives 1a.
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(933965760, 8) - mix ^ state) & 31);
            Integer cur = counts.get(key);
            // The first sighting stores 1; later ones store the old count plus one.
            counts.put(key, cur == null ? 1 : 1 + cur);
        }
        return counts;
    }

    /**
     * Splits the first 64 characters, read from the end, into non-empty pieces, cutting when the
     * low three bits of the mixed word are clear.
     */
    public List<String> chunkStrings(String s) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 933966223;
        int salt = bitCount ^ 0x37ab318f;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        ArrayList<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int j = 0; j < n; j++) {
            char ch = s.charAt(n - 1 - j);
            // salt takes in each character as 106 * salt plus (salt ^ ch), so every later cut
            // depends on all characters seen so far.
            salt = (salt + salt) * 53 + (salt ^ ch);
            mix = (mix ^ Integer.rotateLeft(mix, salt & 31)) - (state >>> (state & 31));
            for (int r = 0; r < 3; r++) {
                state ^= (state >>> (mix & 31)) + ((mix | state) ^ mix & 0x20d);
            }
            cur.append(ch);
            if (((Integer.rotateLeft(mix, 9) + salt ^ state) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Mixes one int with seed; the loop below runs four times and the method returns from inside
     * it once left reaches 0.
     */
    public int mixScalar(int value) {
        int v = this.seed ^ value;
        int bitCount = Integer.bitCount(v);
        int mix = 933965818;
        int salt = bitCount ^ 0x37ab2ffa;
        int shift = value & 31;
        // Four rounds that depend only on seed and the starting mix, so their result is the same
        // for every value.
        for (int r = 0; r < 4; r++) {
            mix -= this.seed ^ mix;
        }
        int left = 4;
        int t = mix ^ Integer.rotateRight(mix, salt & 31) + (Integer.lowestOneBit(salt) ^ v);
        int u = t - ((v + t) * 705 + (salt >>> shift));
        int w = u ^ (this.seed ^ u) + (Integer.reverse(value) ^ u);
        int z = salt * salt ^ salt + v;
        while (true) {
            int next = left - 1;
            if (left <= 0) {
                return Integer.rotateLeft(w + (Integer.reverseBytes(value) ^ v), 29) ^ v ^ z;
            }
            int zShift = z & 31;
            // w >> zShift >= w holds when w is zero or negative or zShift is 0; for w = 8 and
            // zShift 1 it is 4 >= 8, false, and v is changed instead.
            if (w >> zShift >= w) {
                w ^= Integer.rotateLeft(v, zShift);
            } else {
                v = (v & 0x2d9 ^ (v | next)) + (v ^ v);
            }
            left = next;
        }
    }

    /**
     * Mixes one int with seed into another int, with a branch chosen by whether adding seed to v
     * raises it.
     */
    public int mixValue(int value) {
        int v = this.seed ^ value;
        int reverse = Integer.reverse(v);
        int mix = 933966046;
        int salt = reverse ^ 0x37ab30de;
        int zero = salt - salt;
        for (int r = 0; r < 3; r++) {
            mix += ((v | mix) ^ v & 0x375) + (Integer.reverseBytes(v) ^ salt);
        }
        int t = mix * v - (v >>> (mix & 31));
        int seedNow = this.seed;
        int u;
        // Holds when seed is zero or negative without wrapping, or when a positive seed pushes the
        // sum past Integer.MAX_VALUE; with seed 386954 and v = Integer.MAX_VALUE - 10 the sum
        // wraps negative and the first branch runs.
        if (v + seedNow <= v) {
            u = v - (salt * value ^ Integer.rotateLeft(salt, seedNow & 31));
            // zero is salt - salt, so the xor leaves the product unchanged.
            salt = (this.seed + u) * 197 ^ zero;
        } else {
            u = v + (seedNow + v) * 759;
        }
        int w = ((u | salt) ^ u & 0x272) + Integer.rotateRight(t, u & 31);
        return Integer.rotateLeft(t + (value * salt ^ salt << (this.seed & 31)), 30) + salt ^ w;
    }

    /**
     * Produces one byte per input byte for the first 32, with v starting at seedUsed ^ seed; the
     * input byte enters through the final update of mix and, in the first branch, the step before
     * it.
     */
    public byte[] hashBytes(byte[] in, int seedUsed) {
        int v = seedUsed ^ this.seed;
        int reverseBytes = Integer.reverseBytes(v);
        int mix = 933965937;
        int salt = reverseBytes ^ 0x37ab3071;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte x = in[i];
            int shift = v & 31;
            // rotateRight by v & 31 returns mix unchanged, for example when the shift is 0 or mix
            // is 0 or -1; those cases take the else branch, which shifts salt and v
            // arithmetically.
            if (Integer.rotateRight(mix, shift) != mix) {
                mix ^= (v + x) * 425 + (salt ^ x);
                v -= (v + salt) * 743 - (v >> (mix & 31));
            } else {
                salt = salt >> shift ^ v >> shift;
            }
            v = (v ^ mix << (salt & 31)) - (mix - this.seed);
            salt = (salt + mix) * 409 ^ Integer.rotateRight(v, v & 31);
            int rounds = 2;
            // Two rounds updating mix, then salt from the new mix.
            do {
                mix ^= mix - v - (v + v);
                salt -= (v ^ mix) + salt * v;
            } while (--rounds > 0);
            // Precedence reads this as (mix - (2 * mix + (mix ^ x))) ^ x.
            mix = mix - (mix + mix + (mix ^ x)) ^ x;
            out[i] = (byte) (Integer.rotateLeft(mix, 28) - salt ^ v);
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 ints each into one packed long, (rotateLeft(mix, 25) ^ state
     * ^ salt) above mix. Rows may differ in length, null rows are skipped without changing the
     * words, and a null or empty matrix returns the packed starting words.
     */
    public long foldMatrix(int[][] matrix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 933966491;
        int salt = reverse ^ 0x37ab329b;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int x = matrix[r][c];
                    int t = state + (Integer.rotateRight(salt, this.seed & 31) ^ state * salt);
                    for (int k = 0; k < 3; k++) {
                        mix = t ^ x;
                    }
                    int u = mix * t + mix * x;
                    int seedNow = this.seed;
                    state = t ^ u >> (seedNow & 31);
                    salt = u * mix ^ Integer.rotateRight(u, seedNow & 31);
                    int left = 1;
                    // Runs once per element.
                    while (true) {
                        int next = left - 1;
                        if (left <= 0) {
                            break;
                        }
                        mix ^= salt - state;
                        state -= (salt ^ state) - Integer.rotateLeft(mix, this.seed & 31);
                        left = next;
                    }
                    mix += x ^ mix;
                }
            }
        }
        return (long) (Integer.rotateLeft(mix, 25) ^ state ^ salt) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 ints to (rotateLeft(mix, 11) - salt) ^ state after mixing it in;
     * the element enters through salt += mix * x and, in case 3, through x + mix.
     */
    public int[] transformInts(int[] nums) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 933966069;
        int salt = reverse ^ 0x37ab30f5;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];
        for (int j = 0; j < n; j++) {
            int x = nums[j];
            salt += mix * x;
            int left = 2;
            // Runs twice, with next at 1 and then 0 in the test mix - next > next.
            while (true) {
                int next = left - 1;
                if (left <= 0) {
                    break;
                }
                if (mix - next > next) {
                    state += mix * salt;
                } else {
                    mix += this.seed + state - (mix + salt);
                }
                left = next;
            }
            int seedNow = this.seed;
            int twice = salt + salt;
            // twice ^ twice is zero, so state is reset to -((salt + seed) * 675) for each element.
            state = (twice ^ twice) - (salt + seedNow) * 675;
            // state - seed & 3 parses as (state - seed) & 3, 0 to 3, choosing one of the four
            // numbered cases.
            switch (state - seedNow & 3) {
                case 0: {
                    salt -= (salt + state) * 159;
                    break;
                }
                case 1: {
                    mix = state + salt ^ mix;
                    break;
                }
                case 2: {
                    salt -= Integer.lowestOneBit(state) ^ salt;
                    break;
                }
                case 3: {
                    salt ^= x + mix - (Integer.lowestOneBit(state) ^ salt);
                    break;
                }
                default: {
                    mix -= salt + state;
                }
            }
            out[j] = Integer.rotateLeft(mix, 11) - salt ^ state;
        }
        return out;
    }

    /**
     * Produces min(64, max(0, count)) packed longs with (rotateLeft(mix, 14) - salt) ^ v above
     * mix; v stays at seed ^ count for the whole call, so entries differ through mix, salt and k.
     */
    public List<Long> generateChecksums(int count) {
        int v = this.seed ^ count;
        int bitCount = Integer.bitCount(v);
        int mix = 933965996;
        int salt = bitCount ^ 0x37ab30ac;
        ArrayList<Long> checksums = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int j = 0; j < n; j++) {
            int k = n - 1 - j;
            int seedNow = this.seed;
            int t = mix + (v + k) + salt * seedNow;
            salt = (salt | v) ^ v & 0xc6;
            // k counts down, so the test (seed ^ t) > k compares against a smaller bound as the
            // list grows.
            if ((seedNow ^ t) > k) {
                int u = salt ^ k;
                // Precedence reads this as u ^ ((u + u) - u * v).
                t = u ^ u + u - u * v;
            } else {
                salt ^= Integer.bitCount(k) ^ salt;
            }
            mix = t * salt - ((this.seed | salt) ^ salt & 0x136);
            checksums.add((long) (Integer.rotateLeft(mix, 14) - salt ^ v) << 32 ^ mix & 0xffffffffL);
        }
        return checksums;
    }

    /**
     * Mixes the first 32 ints into a new array and then sorts it, ascending by default or
     * descending when asked; the result holds the mixed words, not the inputs, and which input
     * produced which output is lost by the sort.
     */
    public int[] mixAndSort(int[] nums, boolean descending) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 933965843;
        int salt = bitCount ^ 0x37ab3013;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];
        for (int j = 0; j < n; j++) {
            int t = (mix ^ state) + (mix + nums[j]);
            state += Integer.rotateRight(t, salt & 31);
            for (int r = 0; r < 2; r++) {
                int u = t - ((Integer.reverse(t) ^ t) - (salt + salt) * 693);
                t = u ^ (Integer.reverse(salt) ^ u) - (state - salt);
            }
            int[] ops = new int[2];
            salt ^= (Integer.lowestOneBit(t) ^ salt) - (salt + salt);
            mix = salt - t + t;
            ops[0] = state * salt;
            ops[1] = Integer.rotateRight(state, this.seed & 31);
            for (int r = 0; r < 2; r++) {
                int op = ops[r];
                state -= Integer.reverseBytes(op) ^ state ^ (state + op) * 325;
            }
            out[j] = Integer.rotateLeft(mix, 1) ^ state ^ salt;
        }
        // selection sort, largest first when descending
        for (int j = 0; j < n; j++) {
            // Strict comparisons keep the first of equal values as best, and when best is j the
            // swap changes nothing; with at most 32 elements the quadratic number of comparisons
            // stays small.
            int best = j;
            for (int k = j + 1; k < n; k++) {
                if (descending ? out[k] > out[best] : out[k] < out[best]) {
                    best = k;
                }
            }
            int tmp = out[j];
            out[j] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Counts the first 64 characters into 8 bins with weights 1 to 4 from salt & 3, the bin being
     * the sign-cleared mixed word modulo 8.
     */
    public int[] charBuckets(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mix = 933965870;
        int salt = reverse ^ 0x37ab302e;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] bins = new int[8];
        for (int j = 0; j < n; j++) {
            char ch = s.charAt(j);
            int t = state + (Integer.rotateRight(mix, mix & 31) + (ch + mix) * 525);
            // Three rounds; t - r >= 1 is a signed test, so when it fails the round updates mix
            // instead of t.
            for (int r = 0; r < 3; r++) {
                if (t - r >= 1) {
                    t -= salt >> (mix & 31);
                } else {
                    mix ^= Integer.rotateRight(salt, this.seed & 31) ^ ((this.seed | mix) ^ mix & 0xae);
                }
            }
            // t - t is zero, so salt becomes salt + mix * salt.
            salt -= t - t - mix * salt;
            int left = 2;
            while (true) {
                int next = left - 1;
                if (left <= 0) {
                    break;
                }
                t += salt * mix;
                mix += (this.seed + salt) * 187;
                left = next;
            }
            int u = t >>> (mix & 31);
            state = t + ((Integer.highestOneBit(this.seed) ^ salt) + this.seed * t);
            mix = u - (u + salt ^ u - u);
            bins[((Integer.rotateLeft(mix, 26) - salt ^ state) & Integer.MAX_VALUE) % 8] += (salt & 3) + 1;
        }
        return bins;
    }

    /**
     * Same search contract as lastMatchIndex with a different mix: the last index among the first
     * 32 whose word (rotateLeft(mix, 21) - salt) ^ v equals target, or -1.
     */
    public int findLastMatch(int[] nums, int target) {
        int v = this.seed ^ target;
        int reverseBytes = Integer.reverseBytes(v);
        int mix = 933965780;
        int salt = reverseBytes ^ 0x37ab2fd4;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int lastHit = -1;
        for (int j = 0; j < n; j++) {
            int x = nums[j];
            int shift = x & 31;
            Integer.rotateRight(mix, this.seed & 31);
            // Two rounds adding the same masked seed-and-salt value to v, since neither changes
            // inside the loop.
            for (int r = 0; r < 2; r++) {
                v += (this.seed | salt) ^ salt & 0x2ca;
            }
            salt ^= this.seed ^ mix ^ v >>> (salt & 31);
            int t = mix - ((x | v) ^ v & 0x231);
            mix = t ^ (t ^ salt ^ Integer.rotateRight(v, shift));
            if ((Integer.rotateLeft(mix, 21) - salt ^ v) == target) {
                lastHit = j;
            }
        }
        return lastHit;
    }

    /**
     * Folds up to 32 longs into one packed long like foldLongs, but visits nums[n - 1] first and
     * nums[0] last. Each element contributes only the low five bits of its folded halves, used as
     * a shift, so elements that agree in those bits affect the result the same way.
     */
    public long foldLongsReversed(long[] nums) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mix = 933965932;
        int salt = bitCount ^ 0x37ab306c;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        for (int j = 0; j < n; j++) {
            long num = nums[n - 1 - j];
            int t = mix - mix * salt;
            mix = t ^ (t ^ t) - (state + state);
            int shift = (int) (num ^ num >>> 32) & 31;
            // Two bits of the rotated mix pick cases 0 to 2, or the default for 3.
            switch (Integer.rotateLeft(mix, shift) & 3) {
                case 0: {
                    state -= state - mix;
                    break;
                }
                case 1: {
                    state = Integer.lowestOneBit(salt) ^ mix;
                    break;
                }
                case 2: {
                    mix -= Integer.rotateLeft(salt, this.seed & 31);
                    break;
                }
                default: {
                    state ^= salt - this.seed ^ state >> shift;
                }
            }
            // A left shift by up to 31 discards the high bits of salt; with shift 0 salt is kept.
            salt <<= shift;
            int u = state + (state ^ state);
            state = u - (u >> (u & 31));
        }
        return (long) (Integer.rotateLeft(mix, 30) ^ state ^ salt) << 32 ^ mix & 0xffffffffL;
    }
}
