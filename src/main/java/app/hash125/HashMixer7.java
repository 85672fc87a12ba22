/*
 * Deterministic bit-mixing routines that turn integers, strings, byte arrays, double arrays and
 * maps into hashes, byte, long and character sequences, bucket histograms, string splits, keyed
 * counts, sorted mixed arrays and match indices. Each method starts from the public seed plus
 * fixed literals, then steps a few local int registers (state, aux, acc, mix) once per input
 * element and derives each output from them. Methods share no state except seed, so they can be
 * called in any order. Most methods cap their work at 32 elements or 64 characters and treat a
 * null array or string as empty. mixIntWithHelper also runs its argument through
 * ScrambleHasher.twistInt before mixing.
 */
package app.hash125;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash94.ScrambleHasher;

/** Hash-mixing utilities driven by a shared seed. */
public final class HashMixer7 {
    public final long baseKey = 520319975L;
    /**
     * Shared input to every computation below. No method here assigns it, and each call copies it
     * into locals at the start, so setting it between calls changes the results of later calls
     * without affecting calls already finished.
     */
    public int seed = 103754;

    /**
     * Produces min(64, max(0, count)) longs, so a count of -5 yields an empty list and 100 yields
     * 64 entries. Because state starts as seed ^ count, the same seed and count always give the
     * same list.
     */
    public List<Long> mixLongs(int count) {
        int state = seed ^ count;
        int aux = 520320469;
        int mix = Integer.reverse(state) ^ 0x1f0375d5;
        List<Long> out = new ArrayList<Long>();
        int loops = Math.min(64, Math.max(0, count));
        for (int i = 0; i < loops; i++) {
            // loop counts down from loops - 1 to 0 while i counts up; case 0 of the switch mixes
            // it into aux.
            int loop = loops - 1 - i;
            for (int r = 0; r < 4; r++) {
                // Shift binds tighter than xor, so this subtracts (mix >> (mix & 31)) ^
                // (reverse(seed) ^ aux), four times per element.
                mix -= mix >> (mix & 31) ^ (Integer.reverse(seed) ^ aux);
            }
            // & binds tighter than ^, so the selector is (mix | state) ^ (mix & 0xf7); its low two
            // bits pick the case, and cases 1 and 3 leave the registers unchanged.
            int branch = (mix | state) ^ mix & 0xf7;
            switch (branch & 3) {
                case 0: aux -= mix * aux + (loop + aux) * 229; break;
                case 1: break;
                case 2: aux ^= (seed + state) * 457; break;
                case 3: break;
                default: state ^= (mix + aux) * 315; break;
            }
            mix = (aux ^ state) - (state >> (seed & 31));
            aux ^= ((aux | seed) ^ aux & 0x1e3) - (mix + mix);
            state = mix >>> (aux & 31);
            // The high half is (rotateLeft(aux, 19) - mix) ^ state, widened to long and moved into
            // bits 32 to 63.
            long hi = (long) (Integer.rotateLeft(aux, 19) - mix ^ state) << 32;
            // Masking keeps aux to the low 32 bits; without it a negative aux would sign-extend
            // and flip every bit of the high half when xored in.
            long lo = ((long) aux) & 0xFFFFFFFFL;
            out.add(hi ^ lo);
        }
        return out;
    }

    /**
     * Copies each entry into a new insertion-ordered map, rewriting the key as prefix + key text +
     * a hex suffix from running registers. A null map gives an empty map and a null prefix acts as
     * empty. There is no cap on the number of entries.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int acc = seed;
        int state = 0x1f0373fd ^ Integer.reverseBytes(acc);
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        prefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text "null" rather than throwing.
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            Integer.bitCount(hash);
            // state carries over from the previous entry, so the suffix of a key depends on every
            // key iterated before it, not just on its own hash.
            state = (acc >> (state & 31)) + (state - hash);
            int low = (acc | state) ^ acc & 0x1b5;
            int mixed = (Integer.bitCount(acc) ^ acc) + (acc ^ Integer.bitCount(acc));
            for (int i = 0; i < 4; i++) {
                // Each of the four passes either folds state into mixed or shifts low against
                // itself, chosen by whether state - low, with int wraparound, is still at least
                // state.
                if (state - low >= state) mixed = mixed ^ state ^ ((seed | state) ^ state & 0x1da);
                else low -= low << (state & 31);
            }
            acc = mixed - ((Integer.lowestOneBit(low) ^ state) - (state - hash));
            // toHexString prints the int as unsigned, for example -1 as ffffffff and 0 as 0. If
            // two rewritten keys coincide, put replaces the earlier value but the key keeps its
            // first position in the map.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(low, 11) - state ^ acc), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns min(length, 32) bytes; bytes past index 31 are not read, and a null array gives an
     * empty result.
     */
    public byte[] mixBytes(byte[] data, int count) {
        int state = count ^ seed;
        int aux = 520320831;
        int mix = Integer.reverseBytes(state) ^ 0x1f03773f;
        int len = Math.min(data == null ? 0 : data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            int t = mix ^ (mix + mix ^ aux * mix);
            // b is a signed byte from -128 to 127, promoted to int before the comparison with aux.
            if (state - b == aux) {
                // When the byte matches, same equals t and mix becomes t; otherwise t is folded
                // with its byte-reversed and rotated forms.
                int same = t + (t - t);
                mix = same + (same - same);
            } else {
                mix = t - (Integer.reverseBytes(t) ^ aux ^ Integer.rotateRight(state, t & 31));
            }
            // Under int wraparound u equals mix, so state is rebuilt from the new mix.
            int u = state - (state - mix);
            state = u - ((aux + aux) * 535 - (Integer.highestOneBit(u) ^ u));
            Integer.bitCount(aux);
            for (int r = 0; r < 4; r++) {
                aux -= aux ^ state ^ Integer.rotateRight(aux, mix & 31);
            }
            // The narrowing cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(aux, 9) ^ state ^ mix);
        }
        return out;
    }

    /**
     * Returns a prefix-xor sequence: out[i] is the xor of the mixed 64-bit words for elements 0
     * through i, so reordering the input changes every later entry. At most 32 elements are used.
     */
    public long[] accumulateLongs(int[] nums) {
        int acc = seed;
        int state = 0x1f037792 ^ Integer.bitCount(acc);
        int len = Math.min(nums == null ? 0 : nums.length, 32);
        long[] out = new long[len];
        long running = 0;
        for (int i = 0; i < len; i++) {
            int n = nums[i];
            int product = seed * state;
            int shift = state & 31;
            acc += product + Integer.rotateLeft(acc, shift);
            int t = acc + acc ^ ((state | state) ^ state & 0x1f6);
            int mixed = t - ((acc << shift) + ((t | acc) ^ t & 0x150));
            // mixed ^ mixed is zero, so the first branch is taken whenever state is non-negative.
            if ((mixed ^ mixed) <= state) state = Integer.bitCount(n) ^ acc;
            else acc = (mixed + n) * 51 - Integer.rotateRight(mixed, shift);
            // j starts at 1 and stops at 0, so this body runs exactly once per element.
            for (int j = 1; j > 0; j--) {
                if (state >> (state & 31) == acc) state += state ^ n;
                else acc -= mixed + state - (mixed + mixed) * 33;
            }
            // Shift binds tighter than & and ^, so the low word is mixed masked to 32 bits and the
            // high word is rotateLeft(mixed, 23) ^ acc ^ state moved up 32 bits.
            running ^= mixed & 0xFFFFFFFFL ^ (long) (Integer.rotateLeft(mixed, 23) ^ acc ^ state) << 32;
            out[i] = running;
        }
        return out;
    }

    /**
     * Reads the first min(length, 64) characters in reverse order and writes one output character
     * per input character, so a 10-character input gives a 10-character result.
     */
    public String scrambleString(String input) {
        int acc = seed;
        int aux = 520320074;
        int state = Integer.bitCount(acc) ^ 0x1f03744a;
        char[] chars = input == null ? new char[0] : input.toCharArray();
        char[] out = new char[Math.min(chars.length, 64)];
        for (int i = 0; i < out.length; i++) {
            char c = chars[out.length - 1 - i];
            int t = state - (acc ^ state ^ state + acc);
            int u = t - ((acc ^ t) - (acc - c));
            acc += aux ^ u;
            int mixed = u ^ acc * seed + ((seed | u) ^ u & 0x3a5);
            for (int k = 0; k < 4; k++) {
                // aux ^ aux is zero, so each of the four passes takes the else branch and xors
                // mixed with aux shifted right by 0, 1, 2 and 3.
                if ((aux ^ aux) > k) acc = acc * mixed + (aux << (mixed & 31));
                else mixed ^= aux >>> (k & 31);
            }
            state = mixed + ((seed ^ aux) + (mixed - c));
            int step;
            // The selector has four values; values 2 and 3 both fall to the default step.
            switch ((aux + acc) * 613 & 3) {
                case 0: step = (acc | acc) ^ acc & 0x69; break;
                case 1: step = state >>> (acc & 31) ^ ((acc | acc) ^ acc & 0x17f); break;
                default: step = Integer.lowestOneBit(acc) ^ aux; break;
            }
            aux ^= step;
            // Masking with 63 and adding 32 keeps every output character in the range 32 to 95,
            // from space to underscore.
            out[i] = (char) (((Integer.rotateLeft(aux, 15) ^ acc ^ state) & 63) + 32);
        }
        return new String(out);
    }

    /**
     * out is overwritten on each match, so the result is the highest index among the first 32
     * elements whose mixed value equals count, or -1 if none does or the array is null or empty.
     */
    public int firstIndexOfMix(int[] nums, int count) {
        int state = seed ^ count;
        int aux = 0x1f0374e3 ^ Integer.bitCount(state);
        int len = (nums == null ? 0 : Math.min(nums.length, 32));
        int out = -1;
        for (int i = 0; i < len; i++) {
            int n = nums[i];
            Integer.lowestOneBit(n);
            // t mixes the current element into state before the switch picks how state or aux
            // absorbs it.
            int t = state * n - (state - seed);
            int doubled = aux + aux;
            switch (doubled * 179 & 3) {
                case 0: state -= (t | state) ^ t & 0x20d ^ Integer.rotateLeft(state, t & 31); break;
                case 1: state += Integer.lowestOneBit(state) ^ aux ^ aux * state; break;
                case 2: state -= doubled + (t >> (t & 31)); break;
                case 3: aux = Integer.rotateRight(t, n & 31); break;
                default: t -= t >>> (state & 31); break;
            }
            // Addition binds tighter than xor, so the test is (rotateLeft(t, 23) + aux) ^ state ==
            // count.
            if ((Integer.rotateLeft(t, 23) + aux ^ state) == count) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Walks the first min(length, 64) characters in reverse order and cuts a chunk whenever the
     * low two bits of a register mix are zero. Joining the parts gives that reversed prefix back;
     * a null or empty string gives an empty array.
     */
    public String[] splitChunks(String s) {
        int acc = seed;
        int state = Integer.reverseBytes(acc) ^ 0x1f037671;
        char[] chars = s == null ? new char[0] : s.toCharArray();
        char[] trim = new char[Math.min(chars.length, 64)];
        List<String> parts = new ArrayList<String>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < trim.length; i++) {
            char c = chars[trim.length - 1 - i];
            int base = state - acc + (520320625 - state);
            int t = base + ((state | c) ^ state & 0xa0 ^ Integer.rotateLeft(base, 17));
            for (int r = 0; r < 2; r++) {
                t += Integer.rotateRight(t, state & 31) - (Integer.reverse(520320625) ^ t);
                // Equivalent to multiplying state by -1985 with int wraparound, run twice per
                // character.
                state -= (state + state) * 993;
            }
            acc = t - (seed + t ^ 0x5b725de1);
            // The character is appended before the cut test, so each part holds at least one
            // character and no part is empty.
            b = b.append(c);
            if (((Integer.rotateLeft(520320625, 22) - state ^ acc) & 3) == 0) {
                parts.add(b.toString());
                b = new StringBuilder();
            }
        }
        // Any characters after the last cut form a final part.
        if (b.length() > 0) parts.add(b.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Pure function of seed and count with no loop: a fixed chain of shifts, reversals and
     * multiplies, with one of three updates picked by (count + mix) & 3.
     */
    public int mixInt(int count) {
        int state = seed ^ count;
        int t = Integer.reverse(state) ^ 0x1f03745b;
        int mix = state - ((t >>> 27) - (520320091 + t) * 415);
        int u = 0x1f03745b ^ count ^ ((t | mix) ^ t & 0x23f);
        int aux = (u & 0x222 ^ (u | u)) + ((t | count) ^ t & 0x314);
        aux = aux - ((t >>> (t & 31)) - (aux << (count & 31)));
        // Selector values 2 and 3 both take the default branch, which rewrites t instead of aux.
        switch ((count + mix) & 3) {
            case 0: aux = (t + t) * 759 ^ ((aux | mix) ^ aux & 0xa9); break;
            case 1: aux += seed * t; break;
            default: t = (aux + mix) * 437; break;
        }
        return (Integer.reverseBytes(mix) ^ t) + mix * t ^ Integer.rotateLeft(aux, 17) - t;
    }

    /**
     * Same cutting scheme as splitChunks over the reversed first 64 characters, but a part ends
     * when bit 0 of the mix is zero, so cuts happen more often on average.
     */
    public String[] splitSegments(String s) {
        int acc = seed;
        int aux = 520320273;
        int state = Integer.reverseBytes(acc) ^ 0x1f037511;
        char[] chars = s == null ? new char[0] : s.toCharArray();
        char[] trim = new char[Math.min(chars.length, 64)];
        List<String> parts = new ArrayList<String>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < trim.length; i++) {
            char c = chars[trim.length - 1 - i];
            int t = aux + (acc - c - (acc ^ seed));
            int u = (seed + t) * 509 - Integer.rotateRight(state, acc & 31);
            int low = Integer.lowestOneBit(c) ^ acc;
            aux = low - t * seed ^ t;
            state = u - seed * acc;
            Integer.reverseBytes(aux);
            for (int j = 0; j < 4; j++) {
                // The loop body does not change acc, state or seed, so it adds the same amount
                // four times.
                aux += (acc ^ state) + (seed + acc);
            }
            b = b.append(c);
            if (((Integer.rotateLeft(aux, 22) - state ^ acc) & 1) == 0) {
                parts.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) parts.add(b.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Histogram of 12 counters over the first 64 characters in forward order; each character adds
     * between 1 and 4 to one counter, so n characters add a total between n and 4n.
     */
    public int[] bucketCounts12(String s) {
        int acc = seed;
        int aux = 520320864;
        int state = Integer.reverseBytes(acc) ^ 0x1f037760;
        char[] chars = s == null ? new char[0] : s.toCharArray();
        char[] trim = new char[Math.min(chars.length, 64)];
        int[] out = new int[12];
        for (int i = 0; i < trim.length; i++) {
            char c = chars[i];
            int t = (state >>> (c & 31)) + ((aux ^ state) + state);
            acc -= t * t ^ (Integer.reverse(state) ^ t);
            switch ((state ^ c) & 3) {
                case 0: state ^= t - acc; break;
                case 1: acc ^= seed + t; break;
                default: t += t + acc; break;
            }
            int u = t + (Integer.rotateRight(t, state & 31) ^ ((c | t) ^ t & 0x2b3));
            for (int j = 3; j > 0; j--) {
                if (acc << (u & 31) > state) acc -= state - state;
                else state += (state | state) ^ state & 0x366;
            }
            aux = u - ((Integer.bitCount(seed) ^ acc) + (seed + acc) * 583);
            // Clearing the sign bit makes the value non-negative, so % 12 yields 0 to 11; (state &
            // 3) + 1 is the weight from 1 to 4.
            out[((Integer.rotateLeft(aux, 4) ^ acc ^ state) & 0x7fffffff) % 12] += (state & 3) + 1;
        }
        return out;
    }

    /**
     * Folds seed and count through min(length, 64) rounds and returns one int; a null input acts
     * as the empty string, which runs zero rounds and returns a value from the starting registers.
     */
    public int mixStringWithSeed(String input, int count) {
        int state = count ^ seed;
        int aux = 520320900;
        int mix = Integer.reverseBytes(state) ^ 0x1f037784;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            input.charAt(len - 1 - i);
            for (int j = 0; j < 2; j++) {
                mix += aux + mix;
                // For j = 0 the product state * j is zero, so aux becomes state * state; for j = 1
                // it becomes state ^ state * state.
                aux = state * j ^ state * state;
            }
            mix -= (seed | aux) ^ aux & 0x1c0;
            aux -= state >>> (state & 31);
            for (int k = 3; k > 0; k--) {
                state = (state & 0x73 ^ (state | mix)) + (aux & 0x349 ^ (aux | aux));
                aux = seed + mix;
            }
            int t = state + (aux >>> (mix & 31));
            state = t ^ (mix + aux ^ Integer.rotateRight(aux, t & 31));
        }
        // Addition and subtraction bind tighter than xor, so this is (rotateLeft(aux, 14) - mix) ^
        // state.
        return Integer.rotateLeft(aux, 14) - mix ^ state;
    }

    /**
     * Runs Euclid's algorithm on two perturbed positive operands and masks the result with mixed
     * registers. Example: x = 12, y = 8 gives 12 % 8 = 4, then 8 % 4 = 0, leaving x = 4.
     */
    public long gcdMix(int a, int b) {
        int state = a ^ b ^ seed;
        int aux = 0x1f037630 ^ Integer.bitCount(state);
        int mix = state + (state + a) * 545;
        int low = Integer.lowestOneBit(a) ^ mix;
        int sum = mix + a;
        int acc = low + sum - seed + (mix + mix);
        switch ((Integer.reverse(mix) ^ mix) & 3) {
            case 0: aux += sum * 151 ^ Integer.rotateLeft(mix, acc & 31); break;
            case 1: acc = mix - acc - Integer.rotateLeft(aux, aux & 31); break;
            case 2: mix -= (acc | aux) ^ acc & 0x6f; break;
            default: acc += acc + acc; break;
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding 1 to 256 keeps both operands at least 1, so y is non-zero on entry and the loop
        // ends.
        long x = Math.abs((long) a) + (mix & 255) + 1L;
        long y = Math.abs((long) b) + (acc & 255) + 1L;
        while (y != 0L) {
            long t = x % y;
            x = y;
            y = t;
        }
        // The int mask is sign-extended when xored with the long gcd, so a negative mask also
        // flips the upper 32 bits.
        return x ^ (mix ^ Integer.rotateLeft(acc, 4) + aux);
    }

    /**
     * Generates up to 32 mixed ints and returns them sorted in place with selection sort,
     * ascending unless desc is true.
     */
    public int[] sortInts(int[] nums, boolean desc) {
        int acc = seed;
        int aux = 520320515;
        int state = Integer.bitCount(acc) ^ 0x1f037603;
        int len = Math.min(nums == null ? 0 : nums.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int n = nums[i];
            if (aux - state < 25) {
                state += (acc + state) * 433;
                aux += acc ^ aux ^ ((acc | aux) ^ acc & 0x12e);
            } else {
                acc = Integer.rotateLeft(acc, state & 31) - (acc & 0x195 ^ (acc | state));
            }
            int t = acc ^ state - acc;
            state = state ^ (t >> (aux & 31)) + (t + t) * 123 ^ (aux ^ aux ^ t * aux);
            int bits = Integer.bitCount(aux) ^ aux;
            int u = t ^ bits - t * seed;
            acc = u - (((state | seed) ^ state & 0x261) + ((u | state) ^ u & 0x389));
            out[i] = Integer.rotateLeft(aux, 6) - state ^ acc;
        }
        // selection sort of the mixed values
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                if (desc ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int temp = out[i]; out[i] = out[best]; out[best] = temp;
        }
        return out;
    }

    /**
     * Groups up to 32 input values, read from last to first, into buckets 0 to 9. The TreeMap
     * returns buckets in ascending key order, and only buckets that received a value appear.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] nums) {
        int acc = seed;
        int aux = 520320951;
        int state = Integer.bitCount(acc) ^ 0x1f0377b7;
        int len = Math.min(nums == null ? 0 : nums.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int n = nums[len - 1 - i];
            int tripled = state + (state + state);
            acc = (aux - (acc - n)) * tripled;
            int t = tripled + (tripled - acc);
            aux = (t | acc) ^ t & 0x1cd;
            state = t - ((seed ^ aux) + (aux - acc));
            // Masking the sign bit before % 10 keeps the bucket key non-negative.
            int bucket = ((Integer.rotateLeft(aux, 22) + state ^ acc) & 0x7fffffff) % 10;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            // The stored value is the input xored with the updated state, not the input itself,
            // and each list keeps the reverse input order.
            list.add(n ^ state);
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor derived from the registers; a null array
     * gives an empty result, and NaN inputs stay NaN.
     */
    public double[] scaleDoubles(double[] input) {
        int acc = seed;
        int aux = 520320676;
        int state = Integer.bitCount(acc) ^ 0x1f0376a4;
        int len = Math.min(input == null ? 0 : input.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(input[i]);
            int t;
            if (state * acc >= 13) {
                t = aux ^ (aux << (state & 31)) - (state >>> (acc & 31));
                acc -= (t + acc) * 689;
            } else {
                t = aux * aux;
            }
            int u = t ^ ((state | state) ^ state & 0x104 ^ acc + state);
            int v = u ^ (state >>> (u & 31)) - (Integer.bitCount(state) ^ u);
            for (int k = 3; k > 0; k--) {
                state = acc - acc;
            }
            aux = (v + state) * 35;
            // Masking with 127 and adding 1 gives a multiplier from 1 to 128, so zero inputs stay
            // zero and non-zero finite inputs keep their sign.
            out[i] = input[i] * (((Integer.rotateLeft(aux, 20) ^ acc ^ state) & 127) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    public int lastIndexOfMix(int[] nums, int count) {
        int state = seed ^ count;
        int aux = 520320797;
        int mix = Integer.reverse(state) ^ 0x1f03771d;
        int len = nums == null ? 0 : Math.min(nums.length, 32);
        int out = -1;
        for (int i = 0; i < len; i++) {
            int n = nums[i];
            // & binds tighter than ^, so mix takes the first branch when mix ^ (mix & 0x53), which
            // is mix with those bits cleared, is less than mix itself.
            if (((mix | mix) ^ mix & 0x53) < mix) {
                mix -= Integer.rotateRight(state, aux & 31) - (state << (mix & 31));
                state += aux * mix;
            } else {
                mix += aux + mix + (state ^ mix);
            }
            int t = mix - state ^ mix * state;
            for (int k = 0; k < 4; k++) {
                mix += Integer.rotateLeft(state, mix & 31);
            }
            state += (t >> (seed & 31)) + (state - state);
            aux = ((state | mix) ^ state & 0xe5) + ((n | mix) ^ mix & 0x285);
            if ((Integer.rotateLeft(aux, 26) + mix ^ state) == count) out = i;
        }
        return out;
    }

    /**
     * out[i] is a running 64-bit sum of the mixed words for elements 0 through i; long addition
     * wraps on overflow rather than failing.
     */
    public long[] cumulativeLongs(int[] nums) {
        int acc = seed;
        int aux = 520320117;
        int state = Integer.bitCount(acc) ^ 0x1f037475;
        int len = Math.min(nums == null ? 0 : nums.length, 32);
        long[] out = new long[len];
        long running = 0;
        for (int i = 0; i < len; i++) {
            int n = nums[i];
            int t = aux ^ state * state;
            aux = t + ((state + n) * 643 ^ ((t | acc) ^ t & 0x32c));
            for (int k = 0; k < 2; k++) {
                aux += seed + acc;
                acc += (state | aux) ^ state & 0x327;
            }
            int u = acc - (Integer.rotateRight(state, n & 31) ^ (Integer.reverse(seed) ^ aux)) + (state ^ aux);
            int high = Integer.highestOneBit(seed) ^ u;
            acc = u * seed + high;
            // The high word is (rotateLeft(aux, 31) + state) ^ acc shifted up 32, xored with aux
            // masked to its unsigned low 32 bits before being added to running.
            running += (long) (Integer.rotateLeft(aux, 31) + state ^ acc) << 32 ^ aux & 4294967295L;
            out[i] = running;
        }
        return out;
    }

    /**
     * Folds seed and count through min(length, 64) rounds and returns one int; a null input acts
     * as the empty string.
     */
    public int hashStringMix(String input, int count) {
        int state = count ^ seed;
        int aux = 520320500;
        int mix = Integer.reverse(state) ^ 0x1f0375f4;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            input.charAt(i);
            int[] tmp = new int[2];
            int t = aux - Integer.rotateLeft(state, aux & 31);
            int sum = mix + state;
            int u = (t << (t & 31)) + sum;
            aux = u ^ u - state + (mix << (mix & 31));
            tmp[0] = aux + aux;
            tmp[1] = mix - seed;
            // The two passes subtract seed * state - (tmp[j] + mix), once using twice aux and once
            // using mix - seed.
            for (int j = 0; j < 2; j++) aux -= seed * state - (tmp[j] + mix);
            int v = state ^ sum;
            int w = v - v * mix;
            state = w + w * aux;
        }
        return Integer.rotateLeft(aux, 20) - mix ^ state;
    }

    /**
     * Maps each of up to 32 ints to one mixed int, carrying acc, aux and state from element to
     * element so equal inputs at different positions usually map differently.
     */
    public int[] mixIntArray(int[] nums) {
        int acc = seed;
        int aux = 520320619;
        int state = Integer.reverseBytes(acc) ^ 0x1f03766b;
        int len = Math.min(nums == null ? 0 : nums.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int n = nums[i];
            for (int j = 0; j < 4; j++) {
                // acc - acc is zero, so each pass sets acc to rotateLeft(state, state & 31); the
                // four passes leave the same value.
                acc = acc - acc ^ Integer.rotateLeft(state, state & 31);
            }
            acc = ((acc | acc) ^ acc & 0x27) - acc * aux;
            int t = aux + (acc - state + (acc >> (n & 31)));
            aux = t - (t + seed) ^ (state + seed) * 789;
            state ^= aux;
            // The element steers the update: when (acc + aux) * 843, with wraparound, is at most
            // n, aux is re-mixed; otherwise n is folded into state.
            if ((acc + aux) * 843 <= n) {
                int u = aux ^ seed + aux + acc * state;
                aux = u + (Integer.highestOneBit(u) ^ state ^ ((state | u) ^ state & 0x2cb));
            } else {
                state -= n ^ state;
            }
            out[i] = Integer.rotateLeft(aux, 13) ^ acc ^ state;
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints to a mixed int; state is reset to aux * n each element, so the
     * element value drives most of the result.
     */
    public int[] transformInts(int[] nums) {
        int acc = seed;
        int aux = 520320310;
        int state = Integer.reverseBytes(acc) ^ 0x1f037536;
        int len = Math.min(nums == null ? 0 : nums.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int n = nums[i];
            int t = state + ((acc ^ n) + ((state | state) ^ state & 0x2a0));
            aux = t & 0xcd ^ (aux | t) ^ (seed + acc) * 187;
            state = aux * n;
            int u = acc + ((Integer.highestOneBit(acc) ^ acc) - (aux - acc));
            if (Integer.rotateRight(state, state & 31) <= 25) {
                aux = aux ^ u ^ seed + u;
                u ^= state + u;
            } else {
                state += (seed + aux) * 751;
            }
            // Over j = 3, 2, 1, 0 bitCount gives 2, 1, 1, 0, so the xors leave aux flipped only in
            // bit 1 (aux ^ 2) after the four passes.
            for (int j = 3; j >= 0; j--) {
                state += (u | n) ^ u & 0x1bf;
                aux ^= Integer.bitCount(j);
            }
            acc = aux >>> (seed & 31);
            out[i] = Integer.rotateLeft(aux, 29) + state ^ acc;
        }
        return out;
    }

    /**
     * Generates up to 32 mixed ints and returns them sorted with insertion sort, ascending unless
     * desc is true.
     */
    public int[] insertionSortInts(int[] nums, boolean desc) {
        int acc = seed;
        int aux = 520320479;
        int state = Integer.reverse(acc) ^ 0x1f0375df;
        int len = Math.min(nums == null ? 0 : nums.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int n = nums[i];
            int t = aux - acc - (state + state) * 179;
            state += Integer.highestOneBit(state) ^ state;
            acc = t + aux ^ (t ^ aux);
            for (int j = 2; j >= 0; j--) {
                state += (seed ^ aux) - aux * n;
                aux = (acc | j) ^ acc & 0x192;
            }
            aux += Integer.reverseBytes(acc) ^ aux;
            out[i] = Integer.rotateLeft(aux, 31) - state ^ acc;
        }
        // Each key is shifted left past larger (or smaller when desc) neighbours; equal values are
        // not moved past each other. For [3, 1, 2] ascending, i = 1 gives [1, 3, 2] and i = 2
        // gives [1, 2, 3].
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * out[i] is a running 64-bit difference: each element's mixed word is subtracted from the
     * total of the previous elements, wrapping on overflow.
     */
    public long[] mixLongsFromInts(int[] nums) {
        int acc = seed;
        int aux = 520320878;
        int state = Integer.reverse(acc) ^ 0x1f03776e;
        int len = Math.min(nums == null ? 0 : nums.length, 32);
        long[] out = new long[len];
        long running = 0;
        for (int i = 0; i < len; i++) {
            int n = nums[i];
            switch ((state - acc) & 3) {
                case 0: aux = (state + state) * 493; break;
                case 1: state += Integer.bitCount(state) ^ aux ^ (Integer.reverseBytes(seed) ^ aux); break;
                default: state = (acc >>> (n & 31)) - (seed ^ acc); break;
            }
            for (int k = 0; k < 4; k++) {
                // Each of the four passes either rebuilds acc from state and aux or adds acc - k,
                // chosen by comparing acc ^ aux with aux.
                if ((acc ^ aux) <= aux) acc = state + state ^ aux * state;
                else acc += acc - k;
            }
            acc += Integer.rotateLeft(aux, acc & 31) - (aux + aux);
            int t = acc * acc + (aux - state);
            state = t - ((Integer.reverse(acc) ^ t) - (n + acc));
            // The subtracted word has (rotateLeft(aux, 22) + state) ^ acc in the high half and
            // aux's unsigned 32 bits in the low half.
            running -= (long) (Integer.rotateLeft(aux, 22) + state ^ acc) << 32 ^ aux & 4294967295L;
            out[i] = running;
        }
        return out;
    }

    /**
     * Same cutting scheme as splitChunks over the reversed first 64 characters, with the cut
     * decided by bit 0 of rotateLeft(aux, 26) ^ acc ^ state.
     */
    public String[] splitTokens(String s) {
        int acc = seed;
        int aux = 520320635;
        int state = Integer.reverse(acc) ^ 0x1f03767b;
        char[] chars = s == null ? new char[0] : s.toCharArray();
        char[] trim = new char[Math.min(chars.length, 64)];
        List<String> parts = new ArrayList<String>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < trim.length; i++) {
            char c = chars[trim.length - 1 - i];
            // The character value chooses whether state is rebuilt from a shifted aux or aux
            // absorbs the character.
            if (Integer.rotateLeft(state, state & 31) <= c) {
                int t = aux >> (seed & 31);
                state = t ^ (t + acc) * 301 - Integer.rotateLeft(t, t & 31);
            } else {
                aux += (state + c) * 479;
            }
            state ^= Integer.highestOneBit(acc) ^ acc;
            acc += Integer.rotateRight(aux, seed & 31);
            aux = ((state | c) ^ state & 0xf6) - Integer.rotateLeft(state, aux & 31) * acc;
            b = b.append(c);
            if (((Integer.rotateLeft(aux, 26) ^ acc ^ state) & 1) == 0) {
                parts.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) parts.add(b.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Writes one character in the range 32 to 95 for each of the first 64 input characters, taken
     * in reverse order, so output length equals min(length, 64).
     */
    public String mixString(String input) {
        int acc = seed;
        int aux = 520320920;
        int state = Integer.reverse(acc) ^ 0x1f037798;
        char[] chars = input == null ? new char[0] : input.toCharArray();
        char[] trim = new char[Math.min(chars.length, 64)];
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < trim.length; i++) {
            char c = chars[trim.length - 1 - i];
            int t = aux + (acc ^ acc ^ Integer.rotateLeft(acc, seed & 31));
            // Compares the rotated state with the character code to pick between rebuilding state
            // and acc or only re-mixing state.
            if (Integer.rotateRight(state, c & 31) > c) {
                state = Integer.lowestOneBit(acc) ^ t ^ (state + c) * 351;
                acc = t >> (state & 31);
            } else {
                state ^= state << (t & 31) ^ (seed + t) * 643;
            }
            aux = (t ^ acc - state - ((seed | t) ^ t & 0x3e1)) + (Integer.lowestOneBit(state) ^ acc ^ state + c);
            for (int j = 0; j < 4; j++) {
                state += (Integer.reverse(c) ^ aux) + (aux >> (aux & 31));
                aux = aux - acc ^ state + aux;
            }
            out.append((char) (((Integer.rotateLeft(aux, 10) ^ acc ^ state) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Generates up to 32 mixed ints, with each element feeding the switch and state, then returns
     * them sorted by selection sort, ascending unless desc is true.
     */
    public int[] selectSortInts(int[] nums, boolean desc) {
        int acc = seed;
        int aux = 520320670;
        int state = Integer.reverseBytes(acc) ^ 0x1f03769e;
        int len = Math.min(nums == null ? 0 : nums.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int n = nums[i];
            // The low two bits of state ^ n pick which register absorbs the element; case 3 uses
            // the default branch.
            switch ((state ^ n) & 3) {
                case 0: state -= state >> (state & 31); break;
                case 1: aux ^= aux - aux + ((acc | state) ^ acc & 0x30d); break;
                case 2: acc += (seed + state) * 365; break;
                default: acc -= (state | n) ^ state & 0x78; break;
            }
            int t = state - (acc >>> (aux & 31));
            for (int j = 4; j > 0; j--) {
                aux = (aux ^ Integer.reverse(seed)) - acc * t;
                t += Integer.reverseBytes(aux) ^ acc;
            }
            int u = t - (seed ^ aux ^ (Integer.bitCount(t) ^ t));
            acc = acc - seed ^ u - aux;
            state = (u ^ Integer.reverseBytes(u)) + n * aux;
            out[i] = Integer.rotateLeft(aux, 31) - state ^ acc;
        }
        // selection sort of the mixed values
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                if (desc ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int temp = out[i]; out[i] = out[best]; out[best] = temp;
        }
        return out;
    }

    /**
     * Folds seed, count and the first 64 characters, in forward order, into one int; a null input
     * gives the value from the starting registers.
     */
    public int mixStringLoop(String input, int count) {
        int state = count ^ seed;
        int aux = 520320689;
        int mix = Integer.bitCount(state) ^ 0x1f0376b1;
        char[] chars = input == null ? new char[0] : input.toCharArray();
        char[] trim = new char[Math.min(chars.length, 64)];
        for (int i = 0; i < trim.length; i++) {
            char c = chars[i];
            mix ^= aux >>> (seed & 31);
            int t = aux ^ (aux * state ^ Integer.rotateLeft(mix, aux & 31));
            // & binds tighter than ^, so the first branch runs when (state | c) ^ (state & 0xd9)
            // equals state.
            if (((state | c) ^ state & 0xd9) == state) {
                state -= state * t + (mix + seed);
                mix += t - mix + ((seed | mix) ^ mix & 0x279);
            } else {
                state += mix >>> (mix & 31);
            }
            switch (t + t & 3) {
                case 0: state += mix + mix; break;
                case 1: mix ^= state + mix - (t ^ c); break;
                case 2: state -= (seed + t) * 521 + t * state; break;
                default: state += t >> (c & 31); break;
            }
            // aux is reset from seed and mix each round instead of accumulating.
            aux = seed * mix;
        }
        return Integer.rotateLeft(aux, 21) - mix ^ state;
    }

    /**
     * Histogram of 8 counters over the first 64 characters in forward order; each character adds 1
     * to 4 to one counter.
     */
    public int[] bucketCounts8(String s) {
        int acc = seed;
        int aux = 520320578;
        int state = Integer.bitCount(acc) ^ 0x1f037642;
        char[] chars = s == null ? new char[0] : s.toCharArray();
        char[] trim = new char[Math.min(chars.length, 64)];
        int[] out = new int[8];
        for (int i = 0; i < trim.length; i++) {
            // The character is promoted to int and multiplied into acc, so each character value
            // changes every later bucket choice.
            acc = (acc + (chars[i] * acc + (seed ^ aux)) + aux) * 325 ^ (aux + state) * 607;
            for (int j = 1; j >= 0; j--) {
                state -= aux * aux;
                aux += (acc << (state & 31)) - ((state | j) ^ state & 0x33e);
            }
            // Masking then % 8 keeps the index in 0 to 7, the low three bits of the mixed value.
            out[((Integer.rotateLeft(aux, 5) + state ^ acc) & 0x7fffffff) % 8] += (state & 3) + 1;
        }
        return out;
    }

    /**
     * Histogram of 11 counters over the first 64 characters in forward order; each character adds
     * 1 to 4 to one counter.
     */
    public int[] bucketCounts11(String s) {
        int acc = seed;
        int aux = 520320843;
        int state = Integer.reverse(acc) ^ 0x1f03774b;
        char[] chars = s == null ? new char[0] : s.toCharArray();
        char[] trim = new char[Math.min(chars.length, 64)];
        int[] out = new int[11];
        for (int i = 0; i < trim.length; i++) {
            char c = chars[i];
            switch (Integer.rotateLeft(state, acc & 31) & 3) {
                case 0: aux ^= aux << (seed & 31); break;
                case 1: state = state ^ aux ^ (acc ^ state); break;
                default: state ^= (acc ^ state) + (state >>> (state & 31)); break;
            }
            int t = state * state + (aux + c) ^ (Integer.bitCount(state) ^ state);
            acc = (aux << (t & 31)) + (t - c);
            // The loop runs once with j = 1, so state becomes acc + 0, that is, acc.
            for (int j = 1; j > 0; j--) {
                state = acc + (j - 1);
            }
            aux += (state + acc) * 191;
            out[((Integer.rotateLeft(aux, 5) + state ^ acc) & 0x7fffffff) % 11] += (state & 3) + 1;
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints to a mixed int built from state and aux.
     */
    public int[] mixIntsSimple(int[] nums) {
        int acc = seed;
        int aux = 520320043;
        int state = Integer.reverse(acc) ^ 0x1f03742b;
        int len = Math.min(nums == null ? 0 : nums.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int n = nums[i];
            int t = aux ^ Integer.rotateRight(acc, n & 31) + Integer.rotateRight(acc, state & 31);
            state -= t * state + n * acc;
            if ((Integer.reverseBytes(acc) ^ state) == acc) {
                t ^= state + state + (state >>> (acc & 31));
                state -= (state + seed) * 153 + (seed + t);
            } else {
                Integer.rotateLeft(acc, seed & 31);
            }
            // t ^ t is zero, so acc is 0 at the end of each element and the next element's
            // rotations start from zero.
            acc = t ^ t;
            Integer.reverse(seed);
            aux = (seed | state) ^ state & 0x3e5;
            // With acc zero this is rotateLeft(aux, 26) ^ state, where aux is (seed | state) ^
            // (state & 0x3e5).
            out[i] = Integer.rotateLeft(aux, 26) ^ acc ^ state;
        }
        return out;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed text (null becomes "") plus a hex
     * suffix from 0 to 1f. The map keeps first-seen key order.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int acc = seed;
        int aux = 520320254;
        int state = Integer.reverseBytes(acc) ^ 0x1f0374fe;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            if (s != null) {
                s.hashCode();
            }
            // The suffix registers are computed without the string's content, so the suffix
            // depends on position and seed; the same text at two positions can be counted under
            // two keys.
            int t = Integer.reverse(acc ^ state - acc) ^ aux ^ state * aux;
            for (int j = 3; j > 0; j--) {
                aux = (aux - (aux ^ state) ^ Integer.reverseBytes(j)) - (Integer.bitCount(state) ^ state);
            }
            for (int j = 0; j < 4; j++) {
                t = (t + state) * 129;
            }
            aux += t * aux + (t + state) * 253;
            acc = t ^ state;
            // aux ^ aux is zero, so state restarts at 0 for every element after the first.
            state = aux ^ aux;
            String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(aux, 2) - state ^ acc) & 31);
            // getOrDefault starts a new key at 0 before adding 1, so each distinct key ends with
            // its number of occurrences.
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Splits the reversed first 64 characters into parts, cutting when bit 2 of the register mix
     * is zero, and returns the list itself rather than an array.
     */
    public List<String> splitOnMask(String s) {
        int acc = seed;
        int aux = 520320641;
        int state = Integer.bitCount(acc) ^ 0x1f037681;
        char[] chars = s == null ? new char[0] : s.toCharArray();
        char[] trim = new char[Math.min(chars.length, 64)];
        List<String> parts = new ArrayList<String>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < trim.length; i++) {
            char c = chars[trim.length - 1 - i];
            int t = aux * state ^ acc * aux;
            for (int j = 3; j >= 0; j--) {
                if (Integer.rotateRight(state, seed & 31) <= acc) state ^= t << (acc & 31) ^ acc * acc;
                else state += Integer.rotateRight(state, j & 31);
            }
            acc ^= (Integer.reverseBytes(state) ^ t) - (t + t) * 457;
            // Branches on the sign of acc shifted left by its own low five bits, adjusting either
            // state or t.
            if (acc << (acc & 31) >= 0) {
                state += ((seed | t) ^ t & 0x3a5) - ((t | c) ^ t & 0x111);
            } else {
                t += acc * 973 - (acc - acc);
            }
            aux = t + (seed ^ state);
            b = b.append(c);
            if (((Integer.rotateLeft(aux, 5) - state ^ acc) & 4) == 0) {
                parts.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) parts.add(b.toString());
        return parts;
    }

    /**
     * Produces min(64, max(0, count)) longs, so a negative count yields an empty list; the loop
     * index i also feeds offset and state.
     */
    public List<Long> mixLongSequence(int count) {
        int state = seed ^ count;
        int aux = 520320272;
        int mix = Integer.reverse(state) ^ 0x1f037510;
        List<Long> out = new ArrayList<Long>();
        int loops = Math.min(64, Math.max(0, count));
        for (int i = 0; i < loops; i++) {
            int delta = aux - mix;
            int offset = mix - (state + i);
            // For i = 0 the selector is zero, so the first iteration takes case 0.
            switch (delta * i & 3) {
                case 0: offset ^= delta * delta; break;
                case 1: offset -= ((state | state) ^ state & 0x75) + offset * offset; break;
                case 2: delta += state * delta; break;
                case 3: delta = offset >>> (offset & 31); break;
                default: offset += Integer.bitCount(seed) ^ delta; break;
            }
            for (int j = 1; j >= 0; j--) {
                int shift = j & 31;
                if (delta >> shift > delta) delta ^= (delta + delta) * 935 ^ state + delta;
                else offset += state >>> shift;
            }
            aux = delta ^ offset - i - ((offset | state) ^ offset & 0x38d);
            // highestOneBit(0) is 0, so the first iteration leaves state unchanged before
            // subtracting twice offset.
            state = (state ^ Integer.highestOneBit(i)) - (offset + offset);
            mix = offset - (seed ^ state);
            // Each long puts (rotateLeft(aux, 27) + mix) ^ state in the high half and aux's
            // unsigned 32 bits in the low half.
            out.add(((long) (Integer.rotateLeft(aux, 27) + mix ^ state) << 32) ^ (aux & 4294967295L));
        }
        return out;
    }

    /**
     * Returns min(length, 32) bytes, one mixed byte per input byte; a null array gives an empty
     * result.
     */
    public byte[] mixBytesWithSeed(byte[] input, int count) {
        int state = count ^ seed;
        int aux = 520320157;
        int mix = Integer.reverse(state) ^ 0x1f03749d;
        int len = Math.min(input == null ? 0 : input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = input[i];
            int r = aux & 31;
            int t = mix - (Integer.rotateLeft(mix, r) + (mix + aux) * 895);
            // bitCount of the byte is taken after sign extension, so -1 counts 32 bits while 127
            // counts 7.
            int u = (t ^ Integer.rotateLeft(t, t & 31)) + ((seed + aux) * 601 + (Integer.bitCount(b) ^ aux));
            // u - u is zero, so this xors state with the negated rotateLeft(aux, seed & 31).
            state ^= u - u - Integer.rotateLeft(aux, seed & 31);
            mix = u ^ state >>> r;
            if ((aux + state) * 927 >= aux) {
                mix += (b | mix) ^ mix & 0x36d;
                state -= (aux >>> (state & 31)) - (Integer.highestOneBit(state) ^ state);
            } else {
                aux += b * aux;
            }
            out[i] = (byte) (Integer.rotateLeft(aux, 27) - mix ^ state);
        }
        return out;
    }

    /**
     * Histogram of 9 counters over the first 64 characters in forward order; each character adds 1
     * to 4 to one counter.
     */
    public int[] bucketCounts9(String s) {
        int acc = seed;
        int aux = 520320738;
        int state = Integer.bitCount(acc) ^ 0x1f0376e2;
        char[] chars = s == null ? new char[0] : s.toCharArray();
        char[] trim = new char[Math.min(chars.length, 64)];
        int[] out = new int[9];
        for (int i = 0; i < trim.length; i++) {
            char c = chars[i];
            for (int j = 0; j < 2; j++) {
                if (state - aux <= acc) {
                    aux += (aux + state) * 925 + (aux - acc);
                } else {
                    state = Integer.rotateRight(acc, state & 31) ^ (state + j) * 489;
                }
            }
            state ^= aux ^ aux;
            for (int j = 0; j < 2; j++) {
                acc -= Integer.bitCount(aux) ^ acc ^ aux - acc;
            }
            // The character is byte-reversed as an int, moving its bits into the high byte before
            // they mix with acc.
            acc = (acc ^ Integer.reverseBytes(c)) + aux ^ ((seed | state) ^ state & 0x397);
            out[((Integer.rotateLeft(aux, 7) ^ acc ^ state) & 0x7fffffff) % 9] += (state & 3) + 1;
        }
        return out;
    }

    /**
     * Returns the highest index among the first 32 elements whose mixed value equals count, or -1.
     */
    public int findIndexOfValue(int[] nums, int count) {
        int state = seed ^ count;
        int aux = 520320513;
        int mix = Integer.reverseBytes(state) ^ 0x1f037601;
        int len = nums == null ? 0 : Math.min(nums.length, 32);
        int out = -1;
        for (int i = 0; i < len; i++) {
            int n = nums[i];
            // The element is compared against a masked mix of mix and aux to decide whether state
            // or aux is updated.
            if (((mix | aux) ^ aux & 0x183) > n) {
                state = seed + aux;
            } else {
                aux = (aux | state) ^ aux & 0x1d1;
            }
            Integer.reverse(aux);
            int t = (aux | seed) ^ aux & 0x385;
            state += (t >>> (seed & 31)) + state * state;
            if (state * state <= t) {
                t -= (aux | n) ^ aux & 0x281;
            } else {
                state ^= (aux | state) ^ aux & 0x3e2 ^ (state + t) * 237;
            }
            mix = t - ((Integer.lowestOneBit(state) ^ state) - (Integer.reverseBytes(aux) ^ state));
            if ((Integer.rotateLeft(aux, 8) - mix ^ state) == count) out = i;
        }
        return out;
    }

    /**
     * Histogram of 14 counters over the first 64 characters in forward order; each character adds
     * 1 to 4 to one counter.
     */
    public int[] bucketCounts14(String s) {
        int acc = seed;
        int aux = 520320286;
        int state = Integer.reverse(acc) ^ 0x1f03751e;
        char[] chars = s == null ? new char[0] : s.toCharArray();
        char[] trim = new char[Math.min(chars.length, 64)];
        int[] out = new int[14];
        for (int i = 0; i < trim.length; i++) {
            char c = chars[i];
            int t;
            // The first branch runs when adding state to aux, with int wraparound, does not
            // increase it.
            if (aux + state <= aux) {
                t = state + (acc - c);
                acc ^= Integer.rotateRight(acc, acc & 31) + Integer.rotateLeft(acc, aux & 31);
            } else {
                t = state - (seed + state) * 983;
            }
            int u = aux + (((acc | t) ^ acc & 0x1e7) + t * acc);
            aux = u + (u >>> (t & 31));
            state = seed ^ acc;
            acc -= Integer.highestOneBit(c) ^ acc;
            out[((Integer.rotateLeft(aux, 2) ^ acc ^ state) & 0x7fffffff) % 14] += (state & 3) + 1;
        }
        return out;
    }

    /**
     * Counts up to 32 strings under keys of trimmed text plus a hex suffix from 0 to 1f. Unlike
     * countStrings, the suffix mixes in each string's hashCode, with null counted as hash 0 and
     * empty text.
     */
    public Map<String, Integer> countHexStrings(String[] arr) {
        int acc = seed;
        int state = 0x1f0375ac ^ Integer.bitCount(acc);
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            int hash = s == null ? 0 : s.hashCode();
            int t = Integer.reverse(hash) ^ state;
            // Compares the reversed hash against acc to pick between folding seed into state or
            // rotating t by the hash.
            if ((t ^ state) != acc) {
                state ^= seed;
                acc ^= acc >> (hash & 31);
            } else {
                t ^= Integer.rotateLeft(t, hash & 31) - ((acc | hash) ^ acc & 0x136);
            }
            int u = t + (hash ^ t ^ ((t | hash) ^ t & 0x3b9));
            int v = u - (u * acc ^ acc + u);
            String key = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(v, 11) - state ^ acc) & 31);
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Single-value mix of v and seed with no loop; one of three formulas for mixed is picked by
     * ((seed + t) * 107) & 3.
     */
    public int mixIntOnce(int v) {
        int state = seed ^ v;
        int aux = Integer.reverseBytes(state) ^ 0x1f0375d1;
        int folded = aux - (Integer.lowestOneBit(state) ^ aux);
        int t = state ^ (Integer.reverse(520320465) ^ 0x1f0375d1);
        int mixed;
        switch ((seed + t) * 107 & 3) {
            case 0: mixed = 520320465 + folded * 520320465; break;
            case 1: mixed = 520320465 - (Integer.rotateLeft(520320465, folded & 31) ^ folded - v); break;
            default: mixed = 520320465 - 520320465 * t; break;
        }
        // u combines folded with itself rotated by v's low five bits, so v also sets the rotation.
        int u = folded - Integer.rotateLeft(folded, v & 31);
        // Subtraction binds tighter than xor, so this is (rotateLeft(mixed, 13) - u) ^ t.
        return Integer.rotateLeft(mixed, 13) - u ^ t;
    }

    /**
     * Generates up to 32 mixed ints and returns them sorted with insertion sort, ascending unless
     * desc is true.
     */
    public int[] sortIntsStable(int[] nums, boolean desc) {
        int acc = seed;
        int aux = 520320926;
        int state = Integer.reverseBytes(acc) ^ 0x1f03779e;
        int len = Math.min(nums == null ? 0 : nums.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int n = nums[i];
            for (int j = 2; j > 0; j--) {
                int t = acc ^ state - aux - ((aux | aux) ^ aux & 0x1f6);
                acc = t ^ Integer.rotateLeft(aux, t & 31);
            }
            state = aux + aux;
            int u = aux ^ ((state | aux) ^ state & 0x86) - (aux ^ n);
            for (int j = 2; j >= 0; j--) {
                // Each of the three passes compares acc shifted right by u's low bits with j and
                // either lowers state or flips acc.
                if (acc >>> (u & 31) != j) state -= (u | state) ^ u & 0x23e;
                else acc ^= state - j;
            }
            int w = u - ((acc >> (state & 31)) - (n ^ state));
            aux = w + (w - state);
            out[i] = Integer.rotateLeft(aux, 20) + state ^ acc;
        }
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparison stops at equal values, so equal keys keep their relative
            // order.
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Runs v through a new ScrambleHasher's twistInt, then mixes the twisted value with seed; the
     * result depends on v only through twistInt.
     */
    public int mixIntWithHelper(int v) {
        int twisted = new ScrambleHasher().twistInt(v);
        int state = seed ^ twisted;
        int aux = 520320971;
        int mix = Integer.reverse(state) ^ 0x1f0377cb;
        int t = state - (Integer.rotateRight(state, seed & 31) ^ mix << (twisted & 31));
        int rotated = Integer.rotateRight(520320971, mix & 31);
        int u = rotated ^ t * seed;
        int square = u * u;
        // square - square is zero, so w equals t, and x on the next line also equals t under
        // wraparound.
        int w = t - (square - square);
        int x = u - (u - w);
        switch ((twisted + x) * 937 & 3) {
            case 0: aux = 520320971 - Integer.rotateLeft(520320971, 11); break;
            case 1: aux = w + 1040641942; break;
            default: x += w << (seed & 31); break;
        }
        // Three passes fold w with its square and add x + j for j = 2, 1, 0.
        for (int j = 2; j >= 0; j--) {
            w = (w ^ w * w) + (x + j);
        }
        return Integer.rotateLeft(aux, 4) ^ w + (aux + seed - (seed + aux) * 777) ^ x;
    }
}
