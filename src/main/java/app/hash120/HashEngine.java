/*
 * Provides seed-keyed, deterministic mixing routines that turn strings, int, byte and double
 * arrays, small int matrices, and plain ints into bucket histograms, keyed count maps, scrambled
 * strings, chunk lists, packed 64-bit values, or transformed arrays. Each method reads the public
 * seed field and keeps its running state only in locals, so calls can run in any order. For a
 * fixed seed, the same arguments give the same result, except that mixViaCodec first passes its
 * input through HashMixer9. Input is capped before mixing: strings at 64 chars, arrays at 32
 * entries, matrices at 16 rows by 16 columns, and requested sequence lengths at 64. Null strings
 * and arrays behave like empty ones.
 */
package app.hash120;

import app.hash85.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashEngine {

    /**
     * Mutable and public. Every method reads it at call time, and several re-read it inside their
     * loops, so assigning a new value changes the output of all later calls.
     */
    public int seed = 289688;
    public final long salt;

    /**
     * Gives every instance built by this constructor the same salt value. The seed starts from its
     * field initializer.
     */
    public HashEngine() {
        salt = 260408912L;
    }

    /**
     * Builds a 15-slot weighted histogram over at most the first 64 characters. Each character
     * runs three conditional rounds, then folds into state, acc and mix, picks one bucket and adds
     * a weight of 1 to 4 taken from the low two bits of mix. The bucket totals therefore sum to
     * between limit and 4 * limit. Null or empty input yields fifteen zeros.
     */
    public int[] countBuckets(String s) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 260409344;
        int mix = swapped ^ 0xf858800;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        int[] buckets = new int[15];
        for (int index = 0; index < limit; index++) {
            char ch = s.charAt(index);
            int round = 3;
            do {
                // The product may wrap around, and the comparison is signed, so the branch depends
                // on the wrapped value rather than the true product.
                if (state * acc > mix) {
                    state += ((acc | mix) ^ acc & 0x6e) + (mix - mix);
                } else {
                    acc -= state - state;
                }
            } while (--round > 0);
            int step = state - (acc + acc + (state + mix));
            Integer.reverseBytes(acc);
            Integer.rotateLeft(acc, this.seed & 0x1f);
            state = step ^ this.seed * step;
            acc = Integer.rotateRight(state, ch & 0x1f) ^ (mix ^ Integer.lowestOneBit(mix));
            mix = (ch + state) * 199;
            // Masking with 0x7fffffff clears the sign bit before the modulo, which keeps the index
            // in 0..14. For example, a mixed value of -7 becomes 2147483641, and 2147483641 % 15
            // is 1. The weight (mix & 3) + 1 is 3 when mix ends in binary 10.
            buckets[((Integer.rotateLeft(acc, 28) ^ state ^ mix) & 0x7fffffff) % 15] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Counts up to 32 strings under derived keys. Each key is the trimmed string (null becomes an
     * empty base) followed by a hex suffix of 0..1f taken from the running mix, so the same text
     * can land under different keys at different positions. The LinkedHashMap keeps keys in
     * first-seen order, and a repeated key has its count raised by one. State is never reassigned
     * here and stays equal to the seed, so acc and mix carry the chain from one element to the
     * next.
     */
    public Map<String, Integer> countStrings(String[] data) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 260408951;
        int mix = bits ^ 0xf858677;
        // A null array gives an empty map. Entries past index 31 are ignored.
        int count = data == null ? 0 : Math.min(data.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String s = data[index];
            int code;
            if (s == null) {
                code = 0;
            } else {
                code = s.hashCode();
            }
            int base = acc + ((acc | state) ^ acc & 0x20a ^ (Integer.lowestOneBit(acc) ^ acc));
            int round = 2;
            // Runs exactly two rounds. Each round builds step from the mix left by the previous
            // round, so the two updates are chained rather than repeated.
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                int step = (Integer.reverse(code) ^ base) - (mix + state);
                mix = ((this.seed | state) ^ state & 0xe8) + step;
                round = next;
            }
            int sum = base + (mix + mix);
            int word = mix + (code ^ state ^ (state ^ sum));
            int seedCopy = this.seed;
            acc = sum - (sum * seedCopy - Integer.rotateLeft(state, seedCopy & 0x1f));
            // Runs four rounds. The branch compares state rotated by r against acc; state is fixed
            // and acc changes, so the chosen branch can differ between rounds.
            for (int r = 0; r < 4; r++) {
                if (Integer.rotateLeft(state, r & 0x1f) >= acc) {
                    acc ^= word * word;
                } else {
                    acc ^= word;
                }
            }
            mix = word + (state ^ word);
            String raw = data[index];
            // The suffix is the low five bits in hex, with no padding. A value of 26 appends "1a"
            // and a value of 3 appends "3".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 9) ^ state ^ mix) & 0x1f);
            Integer previous = freq.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            freq.put(key, total);
        }
        return freq;
    }

    /**
     * Mixes one int with the seed through four dependent rounds. A final bit test on base and
     * mixed then chooses between two ways of building the result, and one last rotate, subtract
     * and xor is applied.
     */
    public int mixInt(int x) {
        int mixed = this.seed ^ x;
        int base = Integer.reverseBytes(mixed) ^ 0xf858664;
        int acc = base - 260408932 + (base >>> (this.seed & 0x1f));
        int step = acc + (Integer.rotateRight(mixed, x & 0x1f) - (acc + base));
        int round = 4;
        int seedCopy;
        do {
            // The compound assignment reads the old mixed on both sides, so it reduces to mixed =
            // base - ((step | mixed) ^ (step & 0x35b)).
            mixed -= mixed - base + ((step | mixed) ^ step & 0x35b);
            seedCopy = this.seed;
            step -= (step + seedCopy) * 841 + mixed * seedCopy;
        } while (--round > 0);
        int folded = step + ((step + mixed) * 959 ^ base * mixed);
        int result;
        // Because & binds tighter than ^, the test reads ((base | mixed) ^ (base & 0x24a)) ==
        // mixed.
        if (((base | mixed) ^ base & 0x24a) == mixed) {
            int rotated = folded ^ Integer.rotateLeft(base, base & 0x1f);
            result = rotated + ((base | rotated) ^ base & 0xec ^ (this.seed + mixed) * 141);
        } else {
            // seedCopy still holds the seed read in the last round of the loop above.
            result = Integer.rotateLeft(base, seedCopy & 0x1f);
        }
        // Subtraction binds tighter than ^, so the expression is (rotateLeft(result, 4) - base) ^
        // mixed.
        return Integer.rotateLeft(result, 4) - base ^ mixed;
    }

    /**
     * Maps up to 32 ints to an array of the same length. acc, mix and state carry over between
     * elements, so each output depends on every earlier input as well as its own value. A null
     * array returns an empty array.
     */
    public int[] transformInts(int[] in) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 260409290;
        int mix = bits ^ 0xf8587ca;
        int index = 0;
        int count;
        if (in == null) {
            count = 0;
        } else {
            count = Math.min(in.length, 32);
        }
        int[] out = new int[count];
        for (; index < count; index++) {
            int value = in[index];
            Integer.rotateRight(mix, state & 0x1f);
            int step = acc * value + this.seed * acc;
            int round = 2;
            do {
                int t = mix - ((mix + mix) * 163 - (mix ^ acc));
                mix = t + step * t;
            } while (--round > 0);
            // The + is evaluated before &, so the branch is chosen by the low two bits of acc +
            // acc.
            int mode = acc + acc & 3;
            if (mode != 0) {
                if (mode != 1) {
                    step -= (step + step) * 641;
                } else {
                    step += this.seed;
                }
            } else {
                acc -= (acc | value) ^ acc & 0x10a;
            }
            int folded = acc - (((mix | value) ^ mix & 0x229) + (step + mix));
            acc = folded & 0x276 ^ (folded | step);
            // step - step is zero and binds before ^, so state becomes step ^ value ^ mix.
            state = step ^ (value ^ mix ^ step - step);
            out[index] = Integer.rotateLeft(acc, 8) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Returns min(64, max(0, length)) packed longs. A negative or zero length gives an empty list.
     * mirror counts down from limit - 1 to 0 while index counts up. mix is never reassigned in
     * this method, so it stays fixed for the whole call, and mixed and acc carry the chain.
     */
    public List<Long> longSequence(int length) {
        int mixed = seed ^ length;
        int reversed = Integer.reverse(mixed);
        int acc = 260409324;
        int mix = reversed ^ 0xf8587ec;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, length));
        for (int index = 0; index < limit; index++) {
            int mirror = limit - 1 - index;
            int step = mixed ^ (mix - mirror ^ ((acc | mix) ^ acc & 0xe7));
            int round = 2;
            do {
                int t = acc - Integer.rotateRight(mix, seed & 0x1f);
                acc = t - (Integer.reverseBytes(mix) ^ t);
            } while (--round > 0);
            int sum = (acc ^ mirror) + mirror * step + Integer.rotateLeft(mix, step & 0x1f);
            mixed = step ^ ((mix | step) ^ mix & 0x11c);
            // The explicit & 0x1f matches the five-bit shift count that Java already applies to
            // int shifts.
            acc = sum << (sum & 0x1f);
            // The high 32 bits come from ((rotateLeft(acc, 9) - mix) ^ mixed) << 32. Masking acc
            // with 0xffffffffL stops sign extension: an acc of -1 contributes 0x00000000FFFFFFFF
            // rather than all ones, so the high half is left intact.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 9) - mix ^ mixed) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Produces one output character for each of the first 64 input characters, reading the input
     * from its last character backwards. The output length therefore equals min(length, 64). Every
     * output char is ((x & 0x3f) + 32), which lies in 32..95 (space through underscore). Null
     * input gives an empty string.
     */
    public String scrambleString(String s) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 260408974;
        int mix = bits ^ 0xf85868e;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = s.charAt(limit - 1 - index);
            int doubled = acc + acc + (mix - mix);
            int seedCopy = this.seed;
            // With doubled equal to 2 * acc, this reduces to (mix ^ seed) + seed, so step does not
            // depend on acc.
            int step = doubled + ((mix ^ seedCopy) - (doubled - seedCopy));
            // The shift binds tighter than &, so the mode is bits taken from state shifted by the
            // character's low five bits. Mode 0 updates state, mode 1 updates step, and modes 2
            // and 3 update mix.
            int mode = state >>> (ch & 0x1f) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    mix ^= mix + state ^ (Integer.lowestOneBit(state) ^ mix);
                } else {
                    step -= (ch + mix) * 857;
                }
            } else {
                state -= ((state | state) ^ state & 0x113) - step * step;
            }
            acc = step - mix * mix;
            out.append((char) (((Integer.rotateLeft(acc, 26) - mix ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Folds one int with the seed. The first two-round loop adjusts acc, and in its else branch
     * next is 1 and then 0. The second two-round loop updates either step or mixed. The result
     * combines folded, its rotation and acc.
     */
    public int foldInt(int x) {
        int mixed = x ^ seed;
        int base = 0xf8588a3 ^ Integer.reverse(mixed);
        int acc = base - (mixed << 3 ^ Integer.rotateRight(mixed, base & 0x1f));
        int step = (mixed ^ acc) + 781228521;
        int round = 2;
        while (true) {
            int next = round - 1;
            if (round <= 0) {
                break;
            }
            if (Integer.rotateLeft(acc, step & 0x1f) == mixed) {
                acc += (mixed + mixed) * 151;
            } else {
                acc -= step * mixed + ((step | next) ^ step & 0x1d5);
            }
            round = next;
        }
        for (int r = 0; r < 2; r++) {
            if (Integer.rotateLeft(step, step & 0x1f) <= acc) {
                step ^= acc * step - (acc + acc) * 337;
            } else {
                // (mixed ^ mixed) is zero, so this sets mixed to 2 * mixed + step.
                mixed -= (mixed ^ mixed) - (mixed + step);
            }
        }
        // mixed >> uses an arithmetic shift, so a negative mixed shifts in ones.
        int folded = mixed - ((acc << (mixed & 0x1f)) - (mixed >> (step & 0x1f)));
        // step ^ (step ^ folded) cancels to folded, so the value returned is folded ^
        // rotateLeft(folded, 30) ^ acc.
        return folded ^ Integer.rotateLeft(step ^ (step ^ folded), 30) ^ acc;
    }

    /**
     * Derives one value per input element (up to 32) into a new array, then sorts that array in
     * place with the selection sort below. The input array is left unchanged. Because of the sort,
     * the original positions of the derived values are lost. A null input returns an empty array.
     */
    public int[] sortedMix(int[] data, boolean descending) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 260409382;
        int mix = swapped ^ 0xf858826;
        int start = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = data[index];
            if ((Integer.bitCount(mix) ^ acc) != mix) {
                state += mix ^ value;
                acc -= acc ^ mix ^ (state ^ acc);
            } else {
                mix ^= mix ^ acc;
            }
            int round = 2;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                // acc >> is an arithmetic shift, so a negative acc stays negative after shifting.
                acc -= (Integer.bitCount(value) ^ state) + (acc >> (acc & 0x1f));
                state ^= (mix + acc) * 213;
                round = next;
            }
            int sum = state + ((this.seed ^ state) - (Integer.reverseBytes(acc) ^ mix));
            mix = sum - mix ^ (sum & 0x16d ^ (this.seed | sum));
            state = mix * acc;
            out[index] = Integer.rotateLeft(acc, 20) ^ state ^ mix;
        }
        // selection sort: largest first when descending, smallest first otherwise
        int nextStart;
        // Each pass fixes one slot. For ascending input [5, -2, 9], pass 0 swaps in -2 to give
        // [-2, 5, 9], and the later passes swap a slot with itself. Descending gives [9, 5, -2].
        for (; start < count; start = nextStart) {
            int candidate;
            nextStart = candidate = start + 1;
            int best = start;
            for (; candidate < count; candidate++) {
                // The comparison is signed int, so negative values sort below positive ones. Ties
                // keep the earlier candidate because the test is strict.
                if (descending ? out[candidate] > out[best] : out[candidate] < out[best]) {
                    best = candidate;
                }
            }
            int tmp = out[start];
            out[start] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Passes x through a fresh HashMixer9 built on each call, then mixes that value with the seed
     * and the fixed constants.
     */
    public int mixViaCodec(int x) {
        HashMixer9 m = new HashMixer9();
        int val = m.mixSingle(x);
        int mixed = seed ^ val;
        int reversed = Integer.reverse(mixed);
        int acc = 260409578;
        int step = (reversed ^ 0xf8588ea) * seed - (260409578 >>> (mixed & 0x1f));
        // mixed ^ mixed cancels, so result starts equal to val.
        int result = val ^ mixed ^ mixed;
        int folded = (step | step) ^ step & 0xd3;
        if (260409578 >>> (folded & 0x1f) <= 260409578) {
            acc = 260409578 + (((folded | result) ^ folded & 0x35f) + (result ^ 0xf8588ea));
        } else {
            result = (Integer.lowestOneBit(260409578) ^ folded) + folded * folded;
        }
        // + binds tighter than ^, so this is result ^ (rotateLeft(acc, 28) + folded).
        return result ^ Integer.rotateLeft(acc, 28) + folded;
    }

    /**
     * Same counting and key scheme as countStrings, with its own mixing. Here state does change
     * between elements, and the suffix comes from rotateLeft(acc, 7) ^ state ^ mix. Null entries
     * contribute hash 0 and an empty base.
     */
    public Map<String, Integer> countStringsAlt(String[] data) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 260409660;
        int mix = bits ^ 0xf85893c;
        int count = data == null ? 0 : Math.min(data.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String s = data[index];
            int code;
            if (s == null) {
                code = 0;
            } else {
                code = s.hashCode();
            }
            int seedCopy = this.seed;
            int step = mix ^ acc - seedCopy;
            mix = Integer.rotateRight(step + (state - state ^ step + state), seedCopy & 0x1f) ^ (acc + code) * 131;
            int shifted = acc - (mix >> (acc & 0x1f));
            int r = 0;
            int rounds;
            // Adds to mix three times. On exit rounds holds 3, which sets the count for the
            // do-while below.
            while (true) {
                rounds = 3;
                if (r >= 3) {
                    break;
                }
                mix += (shifted << (this.seed & 0x1f)) + (Integer.reverse(shifted) ^ shifted);
                r++;
            }
            acc = shifted + (mix - this.seed);
            do {
                // The string's hash picks the unsigned shift through its low five bits, so a hash
                // ending in binary 00101 shifts acc right by 5.
                state += acc >>> (code & 0x1f);
                acc -= mix + state;
            } while (--rounds > 0);
            String raw = data[index];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 7) ^ state ^ mix) & 0x1f);
            Integer previous = freq.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            freq.put(key, total);
        }
        return freq;
    }

    /**
     * Scrambles the first 64 characters in forward order, one output char each, in the printable
     * range 32..95. The low two bits of step + acc choose one of four updates to acc or step
     * before state and the output char are formed.
     */
    public String scrambleStringAlt(String s) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 260409050;
        int mix = swapped ^ 0xf8586da;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = s.charAt(index);
            int step = state + (mix + ch) * 249;
            // Multiplication by 457 can wrap, so this signed test can hold for large positive sums
            // as well as for small ones.
            if ((acc + step) * 457 <= 1) {
                step ^= mix * mix + (Integer.lowestOneBit(this.seed) ^ step);
            } else {
                acc -= (step >>> (acc & 0x1f)) + ((acc | step) ^ acc & 0xa9);
            }
            mix = Integer.reverse(step) ^ acc;
            // + is evaluated before &, so the mode is the low two bits of step + acc.
            int mode = step + acc & 3;
            int left;
            int right;
            int delta;
            if (mode != 0) {
                if (mode != 1) {
                    int sub;
                    if (mode != 2) {
                        if (mode == 3) {
                            left = step | acc;
                            right = step & 0xbd;
                            delta = left ^ right;
                            acc += delta;
                        } else {
                            sub = (ch | mix) ^ mix & 0x323 ^ mix - acc;
                            step -= sub;
                        }
                    } else {
                        sub = Integer.rotateLeft(acc, mix & 0x1f);
                        step -= sub;
                    }
                } else {
                    delta = this.seed;
                    acc += delta;
                }
            } else {
                left = ch | mix;
                right = mix & 0x2ce;
                delta = left ^ right;
                acc += delta;
            }
            state = step + acc;
            out.append((char) (((Integer.rotateLeft(acc, 25) ^ state ^ mix) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Like countBuckets but with 13 buckets. Each character first feeds four derived parts into
     * mix one after another, with each part applied to the mix produced by the previous one. Three
     * conditional rounds follow. Each character adds a weight of 1..4 to one bucket.
     */
    public int[] countBucketsThirteen(String s) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 260409040;
        int mix = swapped ^ 0xf8586d0;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        int[] b = new int[13];
        for (int index = 0; index < limit; index++) {
            int[] parts = new int[4];
            char ch = s.charAt(index);
            int shift = acc & 0x1f;
            int step = state - (Integer.rotateLeft(acc, shift) - state * acc);
            parts[0] = mix * mix;
            parts[1] = step + acc;
            parts[2] = (this.seed + acc) * 689;
            parts[3] = step + ch;
            for (int p = 0; p < 4; p++) {
                mix -= (acc << shift) - (parts[p] + mix) * 437;
            }
            int round = 3;
            do {
                if (this.seed * acc >= mix) {
                    mix += Integer.rotateLeft(mix, ch & 0x1f);
                } else {
                    // lowestOneBit(round) is 1, 2, 1 for rounds 3, 2, 1, so acc becomes mix with
                    // that single bit flipped.
                    acc = Integer.lowestOneBit(round) ^ mix;
                }
            } while (--round > 0);
            int rotated = acc - (Integer.rotateLeft(step, ch & 0x1f) - Integer.rotateRight(acc, this.seed & 0x1f));
            int seedCopy = this.seed;
            state = step ^ mix + seedCopy;
            acc = rotated - (mix >> (seedCopy & 0x1f) ^ Integer.rotateRight(rotated, rotated & 0x1f));
            // Masking the sign bit before % 13 keeps the index in 0..12.
            b[((Integer.rotateLeft(acc, 26) - mix ^ state) & 0x7fffffff) % 13] += (mix & 3) + 1;
        }
        return b;
    }

    /**
     * Scans up to 32 entries and returns the position of the last one whose derived value equals
     * target, or -1 if none does. A later match overwrites idx, so the last match wins. A null or
     * empty array returns -1.
     */
    public int indexOfMatch(int[] data, int target) {
        int mixed = seed ^ target;
        int acc = Integer.bitCount(mixed) ^ 0xf8589a1;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int r = v & 0x1f;
            acc = (acc + mixed) * 397 ^ Integer.rotateLeft(260409761, r);
            int step = mixed ^ acc * mixed - v * mixed;
            int delta = step - (seed + step);
            for (int k = 0; k < 4; k++) {
                acc = acc + Integer.rotateLeft(delta, r) - (delta + k);
            }
            Integer.rotateRight(acc, r);
            // mixed is reset from the seed alone on every element, so only the first element's
            // step sees seed ^ target.
            mixed = seed * 260409761;
            if ((Integer.rotateLeft(260409761, 27) - acc ^ mixed) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Counting variant in which the low two bits of state * step choose the update. Only mode 0
     * changes state, while the other modes change step or acc. The key is the trimmed string plus
     * a hex suffix of 0..1f, and repeats of a key add one to its count in insertion order.
     */
    public Map<String, Integer> countStringsB(String[] data) {
        int state = this.seed;
        int acc = 0xf8588d2 ^ Integer.bitCount(state);
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String str = data[i];
            int code;
            if (str == null) {
                code = 0;
            } else {
                code = str.hashCode();
            }
            int step = state * code - ((Integer.reverseBytes(code) ^ acc) + (state + acc));
            // * binds tighter than &, so the mode is the low two bits of the wrapped product.
            int mode = state * step & 3;
            int total = 1;
            if (mode != 0) {
                if (mode != 1) {
                    int delta;
                    if (mode != 2) {
                        acc = Integer.reverse(code) ^ state;
                        delta = step - this.seed;
                    } else {
                        delta = ((step | state) ^ step & 0x176) - (this.seed + acc) * 63;
                    }
                    acc += delta;
                } else {
                    step -= state >>> (state & 0x1f);
                }
            } else {
                int seedCopy = this.seed;
                state += (state >>> (seedCopy & 0x1f)) - (seedCopy + step);
            }
            // step & 0x39b ^ (step | step) is (step & 0x39b) ^ step, which is step with the bits
            // of 0x39b cleared.
            int folded = (acc ^ state) - (step & 0x39b ^ (step | step));
            String raw = data[i];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(folded, 23) - acc ^ state) & 0x1f);
            Integer previous = freq.get(key);
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            freq.put(key, total);
        }
        return freq;
    }

    /**
     * Mixes two ints with the seed into one int. The loop runs two rounds. In the last round round
     * is 1 and acc - acc is zero, so folded ends as the constant xor 1.
     */
    public int mixPair(int first, int second) {
        int acc = Integer.bitCount(second ^ first ^ seed) ^ 0xf8586de;
        int round = 2;
        int folded;
        do {
            acc ^= acc + first - (seed + acc);
            folded = 0xf8586de ^ round ^ acc - acc;
        } while (--round > 0);
        // The low five bits of first pick the rotation, so first = 33 rotates by 1. * and - bind
        // before ^, so folded is xored with the whole difference.
        int sq = folded ^ 260409054 * first - Integer.rotateLeft(260409054, first & 0x1f)
                - ((folded + 260409054) * 125 + (Integer.reverse(260409054) ^ 0xf8586de));
        // - binds tighter than ^, so this is folded ^ (rotateLeft(constant, 20) - sq).
        return folded ^ Integer.rotateLeft(260409054, 20) - sq;
    }

    /**
     * Returns the last index among the first 32 entries whose derived value equals target, or -1.
     * acc, mix and mixed carry forward, so whether an entry matches depends on every entry before
     * it.
     */
    public int indexOfMatchC(int[] data, int target) {
        int mixed = this.seed ^ target;
        int swapped = Integer.reverseBytes(mixed);
        int acc = 260408990;
        int mix = swapped ^ 0xf85869e;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            int v = data[i];
            int cross = mix ^ mixed;
            // Simplifies to mix + cross.
            int step = acc - (acc - mix - cross);
            parts[0] = mixed << (mixed & 0x1f);
            parts[1] = cross;
            parts[2] = Integer.bitCount(v) ^ mix;
            for (int p = 0; p < 3; p++) {
                // Each pass sets mix to parts[p]. After the loop mix equals parts[2], which is
                // bitCount(v) ^ the mix from before the loop.
                mix -= mix - parts[p];
            }
            int seedCopy = this.seed;
            int shifted = step >> (seedCopy & 0x1f);
            int shift = v & 0x1f;
            // half is taken from step before the increment on the next line.
            int half = step >>> 1;
            step++;
            int sum = half + step * 579;
            mixed = Integer.rotateRight(sum, seedCopy & 0x1f) + (shifted + (shifted >>> shift));
            acc = sum >>> shift;
            if ((Integer.rotateLeft(acc, 20) - mix ^ mixed) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Returns running totals: out[i] is the wrapping 64-bit sum of the packed words for elements
     * 0..i. When an element adds a negative word, a later total can be smaller than an earlier
     * one. A null array returns an empty array.
     */
    public long[] cumulativeLongsAlt(int[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 260409375;
        int mix = bits ^ 0xf85881f;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        long acc64 = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int step = acc - ((acc ^ mix) + Integer.rotateLeft(mix, v & 0x1f));
            state += Integer.rotateRight(mix, this.seed & 0x1f);
            int product = state * v + (Integer.reverse(step) ^ mix);
            for (int r = 0; r < 4; r++) {
                mix -= state - v;
                state = (product + state) * 511 - (state ^ product);
            }
            acc = ((state | mix) ^ state & 0x16f) + (product + v) * 369;
            // The high word is ((rotateLeft(acc, 16) - mix) ^ state) << 32, and the low word is
            // acc taken as unsigned so that its sign does not spill into the high half.
            acc64 += (long) (Integer.rotateLeft(acc, 16) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = acc64;
        }
        return out;
    }

    /**
     * Transforms up to 32 ints with state carried between elements. Two branch tests reset or
     * adjust acc and state, and each output is (rotateLeft(acc, 3) + mix) ^ state.
     */
    public int[] mixIntsD(int[] in) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 260409551;
        int mix = reversed ^ 0xf8588cf;
        int i = 0;
        int n;
        if (in == null) {
            n = 0;
        } else {
            n = Math.min(in.length, 32);
        }
        int[] out = new int[n];
        for (; i < n; i++) {
            int v = in[i];
            int step = ((mix | state) ^ mix & 0x33d) + mix * acc;
            int delta = step - (this.seed + step + ((state | acc) ^ state & 0xd3));
            // When this test holds, acc becomes zero and state becomes a rotation of zero, so both
            // enter the rest of the step as 0.
            if (acc + acc > 27) {
                acc = state - state;
                state = Integer.rotateLeft(acc, v & 0x1f);
            } else {
                state += state - v;
            }
            mix = delta + (v + delta) * 605;
            int shift = mix & 0x1f;
            // Because acc is 0 after the reset above, rotateLeft(acc, shift) is 0 and the else
            // branch runs, which leaves acc at 0.
            if (Integer.rotateLeft(acc, shift) == 1) {
                mix -= (state >> shift) + mix * state;
            } else {
                acc -= (acc + acc) * 739;
            }
            out[i] = Integer.rotateLeft(acc, 3) + mix ^ state;
        }
        return out;
    }

    /**
     * Maps up to 32 bytes to new bytes keyed by seedExtra and the seed. Each byte keeps only the
     * low 8 bits of the mixed int.
     */
    public byte[] mixBytesAlt(byte[] in, int seedExtra) {
        int mixed = seedExtra ^ this.seed;
        int bits = Integer.bitCount(mixed);
        int acc = 260409394;
        int mix = bits ^ 0xf858832;
        int i = 0;
        int n;
        if (in == null) {
            n = 0;
        } else {
            n = Math.min(in.length, 32);
        }
        byte[] out = new byte[n];
        for (; i < n; i++) {
            byte v = in[i];
            // In wrapping int arithmetic acc + mix equals acc only when mix is 0, so the first
            // branch runs whenever mix is nonzero.
            if (acc + mix != acc) {
                acc = mixed * acc ^ (Integer.reverseBytes(acc) ^ acc) ^ acc;
            } else {
                acc = acc + acc + acc;
            }
            int seedCopy = this.seed;
            int square = (mix ^ seedCopy) + (mix + mix) + mix * mix;
            // v is a signed byte, and (square | v) sign-extends it. A byte of -1 therefore sets
            // all 32 bits of the or.
            int step = square - ((square | v) ^ square & 0xb9);
            mixed = (Integer.bitCount(seedCopy) ^ step ^ mix * step) + step;
            // - binds before &, so the mode is the low two bits of mixed - acc.
            int mode = mixed - acc & 3;
            if (mode != 0) {
                int delta;
                if (mode != 1) {
                    if (mode == 2) {
                        mix = acc - v;
                    } else {
                        delta = (mixed | acc) ^ mixed & 0xa0;
                        mix += delta;
                    }
                } else {
                    int seedAgain = this.seed;
                    delta = Integer.reverse(seedAgain) ^ acc ^ mix * seedAgain;
                    mix += delta;
                }
            } else {
                acc += Integer.highestOneBit(mixed) ^ mixed;
            }
            out[i] = (byte) (Integer.rotateLeft(acc, 11) ^ mixed ^ mix);
        }
        return out;
    }

    /**
     * Raises |x| and |y| by 1..256 each, using the low byte of mixed or folded plus 1, and then
     * xors their gcd with a seed-derived int. Working in long avoids the overflow of Math.abs on
     * Integer.MIN_VALUE, which becomes 2147483648 here. Both operands are at least 1, so the loop
     * below ends.
     */
    public long gcdLong(int x, int y) {
        int mixed = x ^ y ^ seed;
        int base = Integer.reverse(mixed) ^ 0xf8586e3;
        Integer.bitCount(base);
        Integer.highestOneBit(260409059);
        Integer.rotateRight(mixed, x & 0x1f);
        int iter = 4;
        while (true) {
            int next = iter - 1;
            if (iter <= 0) {
                break;
            }
            if (mixed - next < mixed) {
                mixed += ((base | x) ^ base & 0x20e) + Integer.rotateLeft(base, seed & 0x1f);
            }
            iter = next;
        }
        int folded = (mixed ^ base) + (mixed - mixed);
        int rotated = Integer.rotateLeft(base, base & 0x1f);
        long a = Math.abs((long) x) + (mixed & 0xff) + 1L;
        long b = Math.abs((long) y) + (folded & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (true) {
            // For a = 12 and b = 18, the pairs (a, b) go (18, 12), then (12, 6), then (6, 0), and
            // a becomes 0 with temp = 6, which is returned as 6 ^ the mixed int.
            long temp = a;
            a = b;
            if (a == 0L) {
                // The int on the right is sign-extended to long, so a negative value flips all of
                // the gcd's high 32 bits.
                return temp ^ (mixed ^ Integer.rotateLeft(folded, 20) + rotated);
            }
            b = temp % a;
        }
    }

    /**
     * Works like gcdLong: |a| and |b| are raised by 1..256 from the low bytes of x and acc,
     * Euclid's algorithm runs on the results, and the gcd is xored with a seed-derived int on
     * return.
     */
    public long gcdLongAlt(int a, int b) {
        int mixed = a ^ b ^ seed;
        int reversed = Integer.reverse(mixed);
        int acc = 260409447;
        int mix = reversed ^ 0xf858867;
        int x = mixed ^ 260409447 - mixed - (Integer.lowestOneBit(260409447) ^ mixed);
        int other;
        if ((Integer.highestOneBit(x) ^ mix) < mix) {
            acc = ((x | mix) ^ x & 0x1f9) - (x ^ a);
            other = mix - x * a;
        } else {
            other = (mix + x) * 409 + (Integer.highestOneBit(a) ^ x);
        }
        int iter = 4;
        while (true) {
            int next = iter - 1;
            if (iter <= 0) {
                break;
            }
            int zero = x - x;
            // zero is 0, so this sets x to -(((acc | other) ^ (acc & 0x177)) + acc), which does
            // not depend on the previous x.
            x = zero - (((acc | other) ^ acc & 0x177) + ((zero | acc) ^ zero & 0x2b4));
            iter = next;
        }
        int folded = other - ((other | x) ^ other & 0x11f) + (x + a) * 781;
        long p = Math.abs((long) a) + (x & 0xff) + 1L;
        long q = Math.abs((long) b) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (true) {
            long t = p;
            p = q;
            if (p == 0L) {
                // - binds tighter than ^, so the xor term is x ^ (rotateLeft(acc, 15) - folded),
                // sign-extended to long.
                return t ^ (x ^ Integer.rotateLeft(acc, 15) - folded);
            }
            q = t % p;
        }
    }

    /**
     * Walks at most 16 rows and 16 columns, skips null rows, and reads each row from its right
     * end. It packs the final acc, sq and state into a long: the high half is (rotateLeft(acc, 20)
     * + sq) ^ state and the low half is acc as unsigned. A null matrix leaves the starting values
     * in place.
     */
    public long digestMatrixAlt(int[][] m) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 260409328;
        int sq = swapped ^ 0xf8587f0;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int len = Math.min(row.length, 16);
                for (int c = 0; c < len; c++) {
                    int v = m[r][len - 1 - c];
                    // When the low five bits of acc are 0, the shift is 0 and sq is xored with
                    // itself, which resets it to 0.
                    sq ^= sq >>> (acc & 0x1f);
                    int t3 = state - Integer.rotateRight(state, state & 0x1f);
                    int k = 2;
                    while (true) {
                        int next = k - 1;
                        if (k <= 0) {
                            break;
                        }
                        if (this.seed * acc <= next) {
                            t3 = Integer.rotateLeft(acc, acc & 0x1f) - sq * sq;
                        } else {
                            acc += Integer.rotateRight(t3, t3 & 0x1f);
                        }
                        k = next;
                    }
                    acc -= acc << (t3 & 0x1f);
                    state = (t3 + sq) * 489 - (((acc | acc) ^ acc & 0x18a) - this.seed * sq);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 20) + sq ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns a single int, not buckets. It walks the first 64 characters from last to first and
     * updates acc, sq and extra at each step. A character's bit count only decides which of two
     * updates runs.
     */
    public int countBucketsB(String s, int seedExtra) {
        int extra = seedExtra ^ seed;
        int swapped = Integer.reverseBytes(extra);
        int acc = 260409097;
        int sq = swapped ^ 0xf858709;
        if (s == null) {
            s = "";
        }
        int L = Math.min(s.length(), 64);
        for (int i = 0; i < L; i++) {
            char c = s.charAt(L - 1 - i);
            int step = sq ^ (seed ^ acc) + Integer.rotateRight(sq, sq & 0x1f);
            int zero = acc ^ acc;
            int sum = step + (zero - (seed + acc) * 609);
            int folded = sum - (Integer.rotateLeft(sum, sum & 0x1f) ^ extra >> (seed & 0x1f));
            // Xoring extra with (lowestOneBit(extra) ^ extra) leaves only its lowest set bit. An
            // extra of 12 becomes 4, and 0 stays 0.
            extra ^= Integer.lowestOneBit(extra) ^ extra;
            sq = folded + zero;
            if ((Integer.bitCount(c) ^ sq) >= 2) {
                extra ^= sq ^ sq;
                sq ^= (sq + extra) * 471;
            } else {
                acc += sq + sq;
            }
        }
        return Integer.rotateLeft(acc, 24) - sq ^ extra;
    }

    /**
     * Digests up to 16 by 16 cells, reading each row right to left and skipping null rows. state
     * is never reassigned here and stays equal to the seed, so acc and mix carry all the input.
     * The high half of the result comes from rotateLeft(acc, 4) ^ state ^ mix and the low half is
     * acc as unsigned.
     */
    public long digestMatrix(int[][] m) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 260409805;
        int mix = bits ^ 0xf8589cd;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = m[r][cols - 1 - c];
                    acc = (state >> (acc & 0x1f)) - (acc + v) - (state - state);
                    // After wrapping, acc = Integer.MIN_VALUE gives acc - 1 = Integer.MAX_VALUE,
                    // so that value also takes this branch, as do ordinary values above 2.
                    if (acc - 1 > 1) {
                        acc -= mix * state;
                    }
                    mix = (acc ^ v) + (Integer.rotateRight(acc, state & 0x1f) ^ acc - acc);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 4) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns the last index among the first 32 entries whose derived value equals v, or -1. The
     * loop body runs once per element, with next equal to 0.
     */
    public int indexOfMatchB(int[] data, int v) {
        int mixed = seed ^ v;
        int bits = Integer.bitCount(mixed);
        int acc = 260409601;
        int mix = bits ^ 0xf858901;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int k = data[i];
            int step = acc ^ acc * acc + (seed + mixed) * 533;
            mix -= Integer.rotateRight(mixed, k & 0x1f) - (mixed >> (mixed & 0x1f));
            int round = 1;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                if ((mixed ^ step) < 16) {
                    step ^= mixed + mixed - (mixed ^ mix);
                } else {
                    mixed -= mixed + next + (Integer.reverse(mix) ^ mixed);
                }
                round = next;
            }
            acc = step ^ ((step | step) ^ step & 0x1f9);
            if ((Integer.rotateLeft(acc, 9) ^ mixed ^ mix) == v) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Scales each of up to 32 doubles by a factor of 1..128 and divides it by |mix| + 1. The int
     * mixing state comes from the low 32 bits of each value's IEEE bit pattern. For example, 2.0
     * with a masked value of 3 and a mix of -5 gives 2.0 * 4 / 6, about 1.333. NaN stays NaN,
     * infinities keep their sign, and signed zeros stay zero.
     */
    public double[] scaleDoubles(double[] in) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 260409896;
        int mix = reversed ^ 0xf858a28;
        int i = 0;
        int n;
        if (in == null) {
            n = 0;
        } else {
            n = Math.min(in.length, 32);
        }
        double[] out = new double[n];
        for (; i < n; i++) {
            // Casting the long bit pattern to int keeps only its low 32 bits.
            int bits = (int) Double.doubleToLongBits(in[i]);
            int round = 3;
            int seedCopy;
            do {
                int low = Integer.lowestOneBit(bits) ^ state;
                seedCopy = this.seed;
                state = (state ^ (low ^ state * seedCopy)) + mix;
            } while (--round > 0);
            acc = state & 0xb8 ^ (state | acc) ^ mix * acc ^ acc;
            state = (mix >>> (mix & 0x1f)) - (acc ^ seedCopy);
            // >>> treats mix as unsigned, so a negative mix shifted by a small amount stays large
            // and takes the else branch.
            if (mix >>> (seedCopy & 0x1f) < 17) {
                acc = mix + mix;
            } else {
                state -= (seedCopy + state) * 943;
            }
            out[i] = in[i] * (((Integer.rotateLeft(acc, 20) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Same scaling form as scaleDoubles, with different mixing. The low two bits of (step + state)
     * * 447 choose which of state, step or mix gets updated first.
     */
    public double[] scaleDoublesAlt(double[] in) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 260409117;
        int mix = swapped ^ 0xf85871d;
        int i = 0;
        int n;
        if (in == null) {
            n = 0;
        } else {
            n = Math.min(in.length, 32);
        }
        double[] out = new double[n];
        for (; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(in[i]);
            int step = acc + (state - mix ^ state >>> (state & 0x1f));
            int mode = (step + state) * 447 & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        mix += Integer.rotateRight(mix, bits & 0x1f);
                    } else {
                        step = step + mix ^ mix + bits;
                    }
                } else {
                    state -= step >>> (this.seed & 0x1f);
                }
            } else {
                state += mix - step ^ step - step;
            }
            int rotated = Integer.rotateRight(state, state & 0x1f);
            int seedCopy = this.seed;
            int delta = step - (rotated ^ mix >> (seedCopy & 0x1f));
            int shifted;
            // mix - mix is zero, so this tests whether bits is nonzero. Values such as 0.0, 1.0
            // and 0.5 have zero low 32 bits and take the else branch.
            if (mix - mix != bits) {
                state = (state ^ delta) - (delta + mix);
                shifted = mix >>> (bits & 0x1f);
            } else {
                shifted = state + seedCopy ^ state - seedCopy;
            }
            int folded = state ^ shifted;
            acc = Integer.reverse(seedCopy) ^ mix;
            state = folded + folded;
            mix -= state + state ^ (Integer.reverseBytes(this.seed) ^ acc);
            out[i] = in[i] * (((Integer.rotateLeft(acc, 6) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Builds a 16-slot weighted histogram over the first 64 characters, read from last to first.
     * Masking the sign bit and taking % 16 keeps just the low four bits as the index. Each
     * character adds 1..4.
     */
    public int[] countBucketsAlt(String s) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 260408930;
        int mix = swapped ^ 0xf858662;
        if (s == null) {
            s = "";
        }
        int L = Math.min(s.length(), 64);
        int[] buckets = new int[16];
        for (int i = 0; i < L; i++) {
            char c = s.charAt(L - 1 - i);
            mix ^= Integer.rotateLeft(acc, state & 0x1f) + ((this.seed | mix) ^ mix & 0x145);
            for (int j = 0; j < 4; j++) {
                // state is not changed inside these four rounds, so the same branch runs every
                // time. The else branch shifts acc by j, which is 0..3.
                if (state >>> (this.seed & 0x1f) >= 5) {
                    acc += Integer.rotateRight(state, c & 0x1f);
                } else {
                    mix -= acc << (j & 0x1f);
                }
            }
            state -= (Integer.reverse(c) ^ mix) - acc * mix;
            Integer.lowestOneBit(Integer.rotateLeft(acc, this.seed & 0x1f));
            acc = Integer.highestOneBit(state) ^ mix;
            buckets[((Integer.rotateLeft(acc, 23) + mix ^ state) & 0x7fffffff) % 16] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Reverses the first 64 characters and cuts the result into chunks. A chunk closes after a
     * character when the low three bits of the derived value are 0. A non-empty tail is added
     * last, so joining the list gives the reversed prefix ("abc" gives pieces that join to "cba").
     * No chunk is ever empty, and empty input yields an empty list.
     */
    public List<String> splitChunks(String s) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 260409704;
        int mix = swapped ^ 0xf858968;
        if (s == null) {
            s = "";
        }
        int L = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char k = s.charAt(L - 1 - i);
            int step = mix - (state + mix + (Integer.reverse(mix) ^ state));
            int seedCopy = this.seed;
            acc = (acc + state) * 945 - (acc ^ seedCopy);
            // step ^ step is zero, so mix simply becomes step.
            mix = step + (step ^ step);
            state -= (seedCopy + state) * 35 + ((state | k) ^ state & 0x131);
            int round = 4;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                if ((acc + mix) * 711 == acc) {
                    acc += mix * state;
                } else {
                    int seedAgain = this.seed;
                    mix -= ((acc | seedAgain) ^ acc & 0x78) + Integer.rotateRight(acc, seedAgain & 0x1f);
                }
                round = next;
            }
            // append returns the same builder, so the assignment keeps cur pointing at the chunk
            // being built.
            cur = cur.append(k);
            if (((Integer.rotateLeft(acc, 11) + mix ^ state) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Digests up to 16 by 16 cells, reading each row right to left. The low half of the returned
     * long is always the fixed constant masked to 32 bits, so only the high half,
     * (rotateLeft(constant, 23) ^ state ^ acc), varies with the seed and the cells.
     */
    public long digestMatrixB(int[][] m) {
        int state = this.seed;
        int acc = Integer.bitCount(state) ^ 0xf8587bf;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = m[r][cols - 1 - c];
                    // + binds before ^, so acc is constant ^ v ^ (state + constant).
                    acc = 0xf8587bf ^ v ^ state + 260409279;
                    Integer.rotateRight(state, v & 0x1f);
                    Integer.rotateLeft(260409279, acc & 0x1f);
                    Integer.bitCount(260409279);
                    for (int k = 0; k < 4; k++) {
                        // Each round sets state to 2 * state + seed. Four rounds give 16 * state +
                        // 15 * seed, modulo 2^32.
                        state += this.seed + state;
                    }
                    state = state - (this.seed ^ acc ^ (acc ^ 0xf8587bf)) - acc * acc;
                }
            }
        }
        return (long) (Integer.rotateLeft(260409279, 23) ^ state ^ acc) << 32 ^ 260409279 & 0xffffffffL;
    }

    /**
     * Transforms up to 32 ints. state is never reassigned here and stays equal to the seed, so acc
     * and mix carry values from one element to the next. Each output is (rotateLeft(acc, 17) -
     * mix) ^ state.
     */
    public int[] mixInts(int[] in) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 260409064;
        int mix = swapped ^ 0xf8586e8;
        int i = 0;
        int n;
        if (in == null) {
            n = 0;
        } else {
            n = Math.min(in.length, 32);
        }
        int[] out = new int[n];
        for (; i < n; i++) {
            int v = in[i];
            // + binds tighter than ^, so sum is mix ^ (state + v).
            int sum = mix ^ state + v;
            int shift = state & 0x1f;
            int t = sum - ((sum >>> (sum & 0x1f)) - (sum >>> shift));
            // acc is xored with (acc - v + seed * acc), with all of it computed from the old acc.
            acc ^= acc - v + this.seed * acc;
            int j = 4;
            do {
                // j counts 4, 3, 2, 1, so the threshold falls each round even though state stays
                // fixed, and later rounds can take a different branch.
                if (Integer.rotateRight(state, shift) < j) {
                    t -= state - state;
                } else {
                    t ^= t * state ^ state - this.seed;
                }
            } while (--j > 0);
            int seedCopy = this.seed;
            mix = acc - (t ^ (t + seedCopy) * 609) + (acc << (seedCopy & 0x1f));
            out[i] = Integer.rotateLeft(acc, 17) - mix ^ state;
        }
        return out;
    }

    /**
     * Transforms up to 32 ints. Each element first runs four rounds that double state and subtract
     * the seed, then the low two bits of a rotated state (hub) choose one of four updates to acc
     * or state.
     */
    public int[] mixIntsAlt(int[] in) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 260409500;
        int mix = reversed ^ 0xf85889c;
        int i = 0;
        int n;
        if (in == null) {
            n = 0;
        } else {
            n = Math.min(in.length, 32);
        }
        int[] out = new int[n];
        for (; i < n; i++) {
            int v = in[i];
            int drift = (mix + mix) * 607;
            int j = 4;
            while (true) {
                int next = j - 1;
                if (j <= 0) {
                    break;
                }
                drift += Integer.rotateRight(state, acc & 0x1f);
                // Four rounds of state = 2 * state - seed give 16 * state - 15 * seed, modulo
                // 2^32.
                state += state - this.seed;
                j = next;
            }
            int folded = drift - ((Integer.reverseBytes(state) ^ acc) + Integer.rotateRight(drift, state & 0x1f));
            int hub = Integer.rotateLeft(state, this.seed & 0x1f) & 3;
            if (hub != 0) {
                if (hub != 1) {
                    acc += hub != 2 ? (this.seed + acc) * 527 - ((folded | state) ^ folded & 0x78)
                            : Integer.highestOneBit(acc) ^ acc ^ ((this.seed | folded) ^ folded & 0x41);
                } else {
                    state -= state * acc;
                }
            } else {
                state ^= folded * state;
            }
            mix = folded ^ acc;
            state += acc - acc + (mix ^ mix);
            out[i] = Integer.rotateLeft(acc, 19) + mix ^ state;
        }
        return out;
    }

    /**
     * Same reverse-and-chunk scheme as splitChunks, but a chunk closes when the low two bits of
     * the derived value are 0. Joining the list still gives the first 64 characters reversed, no
     * chunk is empty, and empty input gives an empty list.
     */
    public List<String> splitChunksAlt(String s) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 260409336;
        int mix = reversed ^ 0xf8587f8;
        if (s == null) {
            s = "";
        }
        int L = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char c = s.charAt(L - 1 - i);
            for (int j = 0; j < 2; j++) {
                if ((Integer.reverse(this.seed) ^ state) == 3) {
                    acc -= mix * acc;
                } else {
                    state = state & 0x2d6 ^ (state | acc);
                }
            }
            int r = 4;
            while (true) {
                int next = r - 1;
                if (r <= 0) {
                    break;
                }
                if (Integer.rotateLeft(acc, mix & 0x1f) <= acc) {
                    mix += Integer.reverse(c) ^ acc;
                } else {
                    mix ^= Integer.rotateLeft(acc, acc & 0x1f);
                }
                r = next;
            }
            int rotated = Integer.rotateLeft(acc, mix & 0x1f);
            int seedCopy = this.seed;
            int sum = rotated + (mix + seedCopy);
            acc = sum - (mix * sum - sum * sum);
            state -= (Integer.bitCount(seedCopy) ^ mix) - (acc + c);
            // A char of value 0 sets mix to 0 here, and a later character's updates start from
            // that.
            mix *= c;
            cur = cur.append(c);
            if (((Integer.rotateLeft(acc, 8) - mix ^ state) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by a factor of 1..128 divided by |acc| + 1. acc and state are driven
     * by the low 32 bits of each value's bit pattern.
     */
    public double[] scaleDoublesB(double[] in) {
        int state = this.seed;
        int acc = 0xf85897a ^ Integer.reverseBytes(state);
        int i = 0;
        int n;
        if (in == null) {
            n = 0;
        } else {
            n = Math.min(in.length, 32);
        }
        double[] out = new double[n];
        for (; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(in[i]);
            int seedCopy = this.seed;
            int sum = acc + (acc - seedCopy);
            acc = sum ^ (seedCopy + state ^ sum - state);
            int mixed = state ^ acc;
            int product = mixed * bits;
            state = mixed + (product >>> (bits & 0x1f));
            out[i] = in[i] * (((Integer.rotateLeft((acc | state) ^ acc & 0xf5 ^ product, 16) - acc ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Returns running 64-bit totals, where out[i] sums the packed words for elements 0..i with
     * wraparound. The count values enter only through step, and each packed word's low half is
     * masked rather than acc.
     */
    public long[] cumulativeLongs(int[] counts) {
        int state = this.seed;
        int acc = 0xf858709 ^ Integer.reverse(state);
        int i = 0;
        int n;
        if (counts == null) {
            n = 0;
        } else {
            n = Math.min(counts.length, 32);
        }
        long[] out = new long[n];
        long acc64 = 0L;
        for (; i < n; i++) {
            // step equals acc * (1 - counts[i]), so a count of 1 starts the rounds from step = 0.
            int step = acc - counts[i] * acc;
            int round = 4;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                step = step + ((step + step) * 967 - (state - state)) ^ (Integer.lowestOneBit(state) ^ state);
                round = next;
            }
            int folded = step ^ step - step - (Integer.reverseBytes(step) ^ state);
            // This equals state with the bits of 0x94 cleared. A state of 0xFF becomes 0x6B.
            int masked = (state | state) ^ state & 0x94;
            acc = folded - (folded - folded);
            state = masked << (state & 0x1f);
            acc64 += (long) (Integer.rotateLeft(masked, 15) - acc ^ state) << 32 ^ masked & 0xffffffffL;
            out[i] = acc64;
        }
        return out;
    }

    /**
     * Maps up to 32 bytes to new bytes keyed by seedExtra and the seed. mix changes only in the
     * three-round loop and never reads the input, so its sequence is fixed by seed and seedExtra.
     * Each byte chooses the rotation applied to mix.
     */
    public byte[] mixBytes(byte[] in, int seedExtra) {
        int mixed = seedExtra ^ seed;
        int bits = Integer.bitCount(mixed);
        int acc = 260409844;
        int mix = bits ^ 0xf8589f4;
        int n;
        if (in == null) {
            n = 0;
        } else {
            n = Math.min(in.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = in[i];
            int step = Integer.rotateLeft(acc, mixed & 0x1f) + (acc + mixed) * 547;
            int folded = (step | mix) ^ step & 0x33a ^ step;
            // For a negative byte the & still yields 0..31. A byte of -1 gives 31.
            int shift = v & 0x1f;
            for (int r = 0; r < 3; r++) {
                mix ^= (mix + mix) * 855;
            }
            acc = folded + Integer.rotateRight(mix, shift);
            out[i] = (byte) (Integer.rotateLeft(acc, 3) ^ mixed ^ mix);
        }
        return out;
    }

    /**
     * Digests up to 16 by 16 cells, reading each row right to left and skipping null rows. The low
     * two bits of rotated * v choose one of four updates to acc or state. Four rounds then mix
     * state and rotated before mix and acc are recomputed.
     */
    public long digestMatrixC(int[][] m) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 260409687;
        int mix = swapped ^ 0xf858957;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = m[r][cols - 1 - c];
                    int rotated = Integer.rotateLeft(mix, this.seed & 0x1f);
                    int mode = rotated * v & 3;
                    int delta;
                    if (mode != 0) {
                        if (mode == 1) {
                            state += Integer.rotateRight(acc, state & 0x1f) - (Integer.reverse(state) ^ state);
                        } else if (mode != 2) {
                            int seedCopy = this.seed;
                            state += rotated + seedCopy - (seedCopy ^ state);
                        } else {
                            // Shift binds tighter than &, which binds tighter than ^, so delta is
                            // (rotated with the bits of 0x14b cleared) ^ (state >> (acc & 0x1f)).
                            delta = (rotated | rotated) ^ rotated & 0x14b ^ state >> (acc & 0x1f);
                            acc ^= delta;
                        }
                    } else {
                        acc = rotated * rotated;
                        delta = Integer.lowestOneBit(this.seed) ^ state;
                        acc ^= delta;
                    }
                    int k = 4;
                    do {
                        state ^= (rotated | v) ^ rotated & 0x39;
                        rotated += (Integer.reverseBytes(this.seed) ^ acc) - (state + acc);
                    } while (--k > 0);
                    mix = state * state + (state - v);
                    acc = (mix ^ v) + Integer.rotateRight(state, state & 0x1f)
                            + (Integer.rotateRight(mix, this.seed & 0x1f) + (state + mix));
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 26) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Counting variant. Here the string's hash enters state only when sum - acc equals 20.
     * Otherwise the suffix comes from the running acc, mix and state alone. Keys and counts follow
     * the same trimmed-base-plus-hex-suffix rule as the other counters.
     */
    public Map<String, Integer> countStringsC(String[] data) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 260409880;
        int mix = swapped ^ 0xf858a18;
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String str = data[i];
            int code = str == null ? 0 : str.hashCode();
            // (mix | mix) ^ mix & 0x1eb is mix with the bits of 0x1eb cleared, so step adds that
            // masked value to mix.
            int step = mix + ((mix | mix) ^ mix & 0x1eb);
            int seedCopy = this.seed;
            mix = step - (state << (seedCopy & 0x1f));
            int sum = state + (Integer.rotateLeft(acc, seedCopy & 0x1f) + Integer.rotateRight(acc, mix & 0x1f));
            if (sum - acc == 20) {
                state = code * mix - (Integer.highestOneBit(this.seed) ^ mix);
                acc = (sum + sum) * 523 ^ mix >>> (acc & 0x1f);
            } else {
                state = sum + (((mix | acc) ^ mix & 0x13e) + (mix >> (sum & 0x1f)));
            }
            String raw = data[i];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 26) + mix ^ state) & 0x1f);
            Integer previous = out.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            out.put(key, total);
        }
        return out;
    }

    /**
     * Counting variant in which the low two bits of state - acc choose how state or step is
     * updated. Those updates, and the one after the branch, bring in the string's hash.
     */
    public Map<String, Integer> countStringsD(String[] data) {
        int state = this.seed;
        Integer.reverse(state);
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        int acc = 260409116;
        for (int i = 0; i < n; i++) {
            String str = data[i];
            int code;
            if (str == null) {
                code = 0;
            } else {
                code = str.hashCode();
            }
            acc ^= acc - acc;
            int shift = state & 0x1f;
            int step = Integer.rotateLeft(acc, shift) - (acc ^ state);
            int mode = state - acc & 3;
            int total = 1;
            int delta;
            if (mode != 0) {
                if (mode == 1) {
                    state -= (step + state) * 349 + Integer.rotateLeft(state, shift);
                } else if (mode == 2) {
                    state -= step - this.seed + state * acc;
                } else {
                    delta = (step ^ acc) - (state >>> (code & 0x1f));
                    step += delta;
                }
            } else {
                delta = state >> (acc & 0x1f);
                step += delta;
            }
            state ^= (code | acc) ^ acc & 0xa7 ^ acc - state;
            int folded = Integer.lowestOneBit(state) ^ step;
            Integer.rotateLeft(state, folded & 0x1f);
            // (state ^ state) is zero, so both rounds set acc to state ^ folded.
            for (int r = 0; r < 2; r++) {
                acc = state ^ folded ^ (state ^ state);
            }
            String raw = data[i];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((state ^ Integer.rotateLeft(acc, 18) - folded) & 0x1f);
            Integer previous = out.get(key);
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            out.put(key, total);
        }
        return out;
    }

    /**
     * Digests up to 16 by 16 cells. Each cell runs three bit-test rounds and then two part updates
     * to mix. The high half of the result comes from rotateLeft(acc, 31) ^ state ^ mix and the low
     * half is acc as unsigned.
     */
    public long digestMatrixD(int[][] m) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 260409411;
        int mix = reversed ^ 0xf858843;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int pad = m[r][cols - 1 - c];
                    for (int k = 0; k < 3; k++) {
                        if (((acc | k) ^ acc & 0x1b0) < acc) {
                            acc ^= mix - this.seed;
                        } else {
                            state += mix;
                        }
                    }
                    int[] parts = new int[2];
                    int product = this.seed * state;
                    acc = acc ^ Integer.bitCount(state) ^ product;
                    int seedCopy = this.seed;
                    mix ^= state ^ seedCopy;
                    parts[0] = acc * state;
                    parts[1] = (seedCopy + acc) * 23;
                    for (int p = 0; p < 2; p++) {
                        // Each pass multiplies into the mix left by the previous pass, so the
                        // order of parts matters.
                        mix -= parts[p] * mix;
                    }
                    state += (acc ^ state) + (acc + state);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 31) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns min(64, max(0, n)) packed longs. acc is fixed for the whole call, mirrorIdx counts
     * down, and mixed and sum carry the variation. Each long has sum in its low half and
     * rotateLeft(sum, 29) ^ mixed ^ acc in its high half.
     */
    public List<Long> longSequenceAlt(int n) {
        int mixed = seed ^ n;
        int acc = 0xf8587e6 ^ Integer.reverseBytes(mixed);
        List<Long> out = new ArrayList<>();
        int L = Math.min(64, Math.max(0, n));
        for (int i = 0; i < L; i++) {
            int mirrorIdx = L - 1 - i;
            // >> is arithmetic, so a negative mixed stays negative.
            int step = Integer.rotateLeft(acc, mixed & 0x1f) + (mixed >> (mirrorIdx & 0x1f));
            int delta = mixed - (Integer.rotateLeft(step, seed & 0x1f) + (mixed + mirrorIdx));
            int sum = step + ((delta ^ acc) + (Integer.reverse(mirrorIdx) ^ step));
            int total = delta + (sum + acc);
            int shift = sum & 0x1f;
            mixed = total ^ total * total - Integer.rotateLeft(acc, shift);
            if (sum + mirrorIdx != mixed) {
                int t = mixed - (((mixed | mixed) ^ mixed & 0x2f2) + Integer.rotateLeft(sum, shift));
                mixed = t - ((mirrorIdx | sum) ^ sum & 0x23b ^ (t + t) * 761);
            } else {
                sum -= sum >> (seed & 0x1f);
            }
            out.add(Long.valueOf(sum & 0xffffffffL ^ (long) (Integer.rotateLeft(sum, 29) ^ mixed ^ acc) << 32));
        }
        return out;
    }

    /**
     * Mixes one int with the seed. The first branch runs only when x equals the positive constant
     * shifted right without sign by the low five bits of seed ^ x, so any negative x takes the
     * else branch.
     */
    public int mixIntAlt(int x) {
        int mixed = this.seed ^ x;
        Integer.bitCount(mixed);
        int emitter = 260409692 * x ^ (mixed + x) * 915;
        int acc;
        if (260409692 >>> (mixed & 0x1f) == x) {
            acc = 260409692 + (emitter + x) * 829;
            mixed += Integer.highestOneBit(acc) ^ mixed;
        } else {
            acc = 260409692 - ((emitter + emitter) * 623 ^ (Integer.highestOneBit(emitter) ^ mixed));
        }
        int pad = emitter - ((this.seed | acc) ^ acc & 0x13);
        int shift = pad & 0x1f;
        int blend = acc + Integer.rotateRight(acc, shift);
        int seedCopy = this.seed;
        if (pad * seedCopy != blend) {
            mixed = Integer.rotateLeft(mixed, blend & 0x1f) ^ mixed >> (mixed & 0x1f);
        } else {
            blend = ((mixed | 1) ^ mixed & 0x366) + (seedCopy + mixed);
        }
        int high = blend ^ pad * pad;
        int low = pad - (x + pad ^ Integer.rotateLeft(mixed, shift));
        // - binds tighter than ^, so this is (rotateLeft(high, 5) - low) ^ mixed.
        return Integer.rotateLeft(high, 5) - low ^ mixed;
    }

    /**
     * Transforms up to 32 ints with acc, mix and state carried between elements. Each output is
     * (rotateLeft(acc, 29) - mix) ^ state.
     */
    public int[] mixIntsC(int[] in) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 260409321;
        int mix = reversed ^ 0xf8587e9;
        int i = 0;
        int n;
        if (in == null) {
            n = 0;
        } else {
            n = Math.min(in.length, 32);
        }
        int[] out = new int[n];
        for (; i < n; i++) {
            int code = in[i];
            int shifted = state + (state << (acc & 0x1f));
            acc ^= Integer.bitCount(this.seed) ^ mix;
            int jitter = mix ^ (acc + code) * 887;
            state = shifted ^ mix - shifted + (shifted + 1) * 359 ^ (Integer.rotateRight(acc, acc & 0x1f) ^ (Integer.reverseBytes(acc) ^ jitter));
            // jitter - jitter is zero, so this tests jitter > 0. Zero or negative jitter subtracts
            // 2 * jitter from state instead.
            if (jitter - jitter < jitter) {
                acc = acc ^ (Integer.rotateRight(state, this.seed & 0x1f) ^ (this.seed + acc) * 227) ^ ((state | jitter) ^ state & 0x2ec);
            } else {
                state -= jitter + jitter;
            }
            mix = jitter ^ code + acc;
            out[i] = Integer.rotateLeft(acc, 29) - mix ^ state;
        }
        return out;
    }

    /**
     * Returns min(64, max(0, n)) packed longs, with acc in the low half and rotateLeft(acc, 4) ^
     * mixed ^ reef in the high half. The index i feeds each element through product = mixed * i.
     */
    public List<Long> longSequenceB(int n) {
        int mixed = seed ^ n;
        int reversed = Integer.reverse(mixed);
        int acc = 260409432;
        int reef = reversed ^ 0xf858858;
        List<Long> out = new ArrayList<>();
        int L = Math.min(64, Math.max(0, n));
        for (int i = 0; i < L; ++i) {
            int rotated = acc - Integer.rotateRight(acc, seed & 0x1f);
            int sq = Integer.rotateRight(mixed, seed & 0x1f) - reef * mixed;
            int product = mixed * i;
            acc = rotated ^ (mixed + i ^ product);
            for (int r = 0; r < 4; r++) {
                // product and mixed do not change inside this loop, so sq grows by four times the
                // same difference.
                sq += Integer.rotateLeft(mixed, seed & 0x1f) - product;
                acc -= acc ^ acc;
            }
            mixed ^= product ^ (acc + i) * 435;
            reef = (mixed ^ acc) - (mixed >> (acc & 0x1f)) ^ sq;
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 4) ^ mixed ^ reef) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Mixes one int with the seed. The loop runs exactly once, and one bit test chooses whether sq
     * or acc is updated before the final fold.
     */
    public int mixIntB(int x) {
        int mixed = this.seed ^ x;
        int reversed = Integer.reverse(mixed);
        int acc = 260409094;
        int sq = reversed ^ 0xf858706;
        int step = mixed ^ (sq - 260409094 ^ sq >>> 6);
        int i = 1;
        while (true) {
            int next = i - 1;
            if (i <= 0) {
                break;
            }
            if (((acc | step) ^ acc & 0x2ad) != acc) {
                sq += (step + sq) * 457 - this.seed * acc;
            } else {
                acc += this.seed * acc;
            }
            i = next;
        }
        int seedCopy = this.seed;
        int sum = acc + ((acc | x) ^ acc & 0x138);
        int folded = (step ^ (sq >>> (seedCopy & 0x1f) ^ sq + acc)) + sum + (sum - x) + (sum + seedCopy);
        int res = sum + (sq ^ sum ^ seedCopy + folded);
        // The left operand is rotateLeft(res, 27) - sq and the right operand is folded + ((folded
        // + res) * 745 - 2 * sq), joined by ^.
        return Integer.rotateLeft(res, 27) - sq ^ folded + ((folded + res) * 745 - (sq + sq));
    }

    /**
     * Returns min(64, max(0, n)) packed longs built from masterA, masterB and mixed.
     */
    public List<Long> longSequenceC(int n) {
        int mixed = seed ^ n;
        int bits = Integer.bitCount(mixed);
        int masterA = 260409465;
        int masterB = bits ^ 0xf858879;
        List<Long> seq = new ArrayList<>();
        int L = Math.min(64, Math.max(0, n));
        for (int i = 0; i < L; i++) {
            // This tests whether masterB has any set bit outside 0x33c.
            if (((masterB | masterB) ^ masterB & 0x33c) != 0) {
                masterA -= mixed - mixed - masterB * masterA;
            }
            int rot = masterA & 0x1f;
            masterB = masterA >> rot;
            Integer.rotateRight(masterB, rot);
            for (int r = 0; r < 4; r++) {
                // Each pass overwrites masterA with the same rotation of mixed, so its earlier
                // value does not reach the lines below.
                masterA = Integer.rotateRight(mixed, mixed & 0x1f);
            }
            // masterA is shifted right arithmetically by its own low five bits.
            masterA >>= masterA & 0x1f;
            mixed ^= Integer.reverseBytes(masterB) ^ masterB ^ masterB >>> (masterA & 0x1f);
            seq.add(Long.valueOf((long) (Integer.rotateLeft(masterA, 23) ^ mixed ^ masterB) << 32 ^ masterA & 0xffffffffL));
        }
        return seq;
    }

    /**
     * Counting variant. The string's hash drives stride, three rounds fold stride and the seed
     * into state, and state carries over to later strings. The suffix is the low five bits of
     * (rotateLeft(constant, 28) - stride) ^ state, in hex.
     */
    public Map<String, Integer> countStringsE(String[] data) {
        int state = this.seed;
        Integer.reverseBytes(state);
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; ++i) {
            String s = data[i];
            int h;
            if (s == null) {
                h = 0;
            } else {
                h = s.hashCode();
            }
            int product = 260409443 * h;
            int stride = product - (h + product) * 51;
            state ^= stride - 260409443 ^ state + stride;
            Integer.rotateRight(state, stride & 0x1f);
            for (int j = 0; j < 3; j++) {
                state = (state + this.seed) * 335 + (260409443 - stride);
            }
            String raw = data[i];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(260409443, 28) - stride ^ state) & 0x1f);
            Integer previous = out.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            out.put(key, total);
        }
        return out;
    }

    /**
     * Returns min(64, max(0, n)) packed longs, with acc in the low half and rotateLeft(acc, 26) ^
     * mixed ^ mix in the high half. A test on mixed + acc against the index picks the first
     * update, and three rounds then adjust mix.
     */
    public List<Long> longSequenceD(int n) {
        int mixed = this.seed ^ n;
        int bits = Integer.bitCount(mixed);
        int acc = 260408917;
        int mix = bits ^ 0xf858655;
        List<Long> out = new ArrayList<>();
        int L = Math.min(64, Math.max(0, n));
        for (int i = 0; i < L; i++) {
            if (mixed + acc != i) {
                int cross = acc ^ mixed;
                int t = mixed - (cross + cross);
                mixed = t ^ Integer.reverseBytes(t);
            } else {
                mix = acc * acc - mix * this.seed;
            }
            int round = 3;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                if (Integer.rotateRight(mixed, acc & 0x1f) < mix) {
                    mix = mixed - mix;
                } else {
                    mix ^= this.seed * mix;
                }
                round = next;
            }
            int seedCopy = this.seed;
            acc -= mix ^ seedCopy;
            int folded = mix ^ seedCopy ^ ((acc | acc) ^ acc & 0x58);
            mix -= seedCopy * acc;
            mixed = folded - (folded ^ mix);
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 26) ^ mixed ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Builds a 9-slot weighted histogram over the first 64 characters in forward order. Each
     * character adds 1..4, chosen by the low two bits of mix, to one bucket.
     */
    public int[] countBucketsNine(String s) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 260409855;
        int mix = bits ^ 0xf8589ff;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        int[] buckets = new int[9];
        for (int index = 0; index < limit; index++) {
            // << binds tighter than ^, so the character's low five bits choose how far the copy of
            // state is shifted.
            int shifted = state ^ state << (s.charAt(index) & 0x1f);
            int step = (shifted & 0x324 ^ (this.seed | shifted)) - (Integer.lowestOneBit(acc) ^ acc);
            int round = 2;
            do {
                int t = mix ^ (step + mix) * 793 + (step - this.seed);
                mix = t ^ (t + acc ^ acc >>> (step & 0x1f));
            } while (--round > 0);
            int shift = acc & 0x1f;
            // mix >> shift is signed, so any negative mix passes this test.
            if (mix >> shift < 6) {
                mix = (mix + step) * 571;
                state = step ^ (Integer.bitCount(mix) ^ step);
            } else {
                state = step - (Integer.rotateRight(mix, shift) ^ acc + step);
            }
            acc = (acc - mix ^ Integer.lowestOneBit(state)) - (state >> (this.seed & 0x1f));
            buckets[((Integer.rotateLeft(acc, 21) - mix ^ state) & 0x7fffffff) % 9] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Scrambles the first 64 characters forward, one output char each in the range 32..95. Four
     * rounds update state or step depending on a wrapped product, and state carries over to later
     * characters.
     */
    public String scrambleStringB(String s) {
        int state = this.seed;
        Integer.reverseBytes(state);
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        int acc = 260409514;
        for (int index = 0; index < limit; index++) {
            char ch = s.charAt(index);
            // state starts as the seed, so for a small or negative seed acc is first changed only
            // after state rises above 28.
            if (state > 28) {
                acc ^= this.seed * state - (acc >>> (acc & 0x1f));
            }
            int step = Integer.rotateLeft(acc, ch & 0x1f) ^ ((acc | ch) ^ acc & 0x274) - (acc >>> (this.seed & 0x1f));
            int round = 4;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                int doubled = state + state;
                if (doubled * 565 >= step) {
                    state = Integer.rotateLeft(state, step & 0x1f) - doubled * 51;
                } else {
                    step ^= Integer.reverse(state) ^ acc;
                }
                round = next;
            }
            int folded = state - acc ^ ch + state;
            // & binds tighter than ^, so state is (seed | folded) ^ (folded & 0xd).
            state = (this.seed | folded) ^ folded & 0xd;
            out.append((char) (((state ^ Integer.rotateLeft(acc, 21) + folded) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Mixes two ints with the seed. The low two bits of acc + step choose which of acc, mix or
     * step is adjusted before the three are combined as rotateLeft(mix, 22) ^ step ^ acc.
     */
    public int mixPairAlt(int first, int second) {
        int mixed = second ^ first ^ seed;
        int acc = (Integer.bitCount(mixed) ^ 0xf8588d0) - (Integer.highestOneBit(seed) ^ mixed);
        int mix = 0xf8588d0 ^ acc;
        int step = mixed ^ (mixed - acc ^ mix * mixed);
        int mode = acc + step & 3;
        if (mode != 0) {
            if (mode != 1) {
                if (mode != 2) {
                    if (mode != 3) {
                        step += Integer.bitCount(seed) ^ mix ^ (acc ^ acc);
                    } else {
                        step ^= first + step;
                    }
                } else {
                    mix ^= Integer.rotateLeft(step, step & 0x1f) + (acc + mix) * 363;
                }
            } else {
                acc = step - acc + ((acc | step) ^ acc & 0x2ae);
            }
        } else {
            acc -= acc >>> (acc & 0x1f);
        }
        return Integer.rotateLeft(mix, 22) ^ step ^ acc;
    }
}
