/*
 * Holds a set of independent integer mixing routines that turn ints, strings, doubles, byte
 * arrays, string maps and int matrices into derived ints, longs, bucket counts, sorted arrays,
 * chunk lists and re-keyed maps. Each method copies the public seed into local registers (mostly
 * named state, acc and mix) together with method-specific constants. It caps its input at 32
 * elements, 64 characters or 16 by 16 cells, and updates the registers once per element before
 * emitting a value. No method assigns seed or salt, so calls need no particular order. Several
 * methods pack two ints into one long with the same shift-and-mask expression.
 */
package app.hash109;

import app.hash14.HashMixer10;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer9 {
    /**
     * Every method reads this value as the starting point of its mixing. It is public and not
     * final, so assigning it changes the results of all later calls on this instance.
     */
    public int seed = 473100;
    public final long salt;

    /**
     * Only salt is assigned here; seed keeps its field initializer.
     */
    public HashMixer9() {
        salt = 420291477L;
    }

    public long mixPair(int a, int b) {
        int value = a ^ b ^ seed;
        int bits = Integer.bitCount(value) ^ 0x190d26e2;
        // The comparison is signed, so whether value ^ a exceeds value depends on the sign bit as
        // well as the magnitude.
        int step = bits - ((value ^ a) > value ? 840584644 : (value + bits) * 963);
        int mixed = (step + ((Integer.lowestOneBit(seed) ^ step) - value * step)) * value - (420292322 >>> (value & 0x1f));
        // Subtraction binds tighter than &, so the branch is the low two bits of the difference,
        // always 0 to 3.
        int branch = 420292322 - mixed & 3;
        int delta;
        if (branch != 0) {
            if (branch == 1) {
                value += ((seed | mixed) ^ mixed & 0x32e) + (mixed ^ value);
            } else {
                delta = mixed ^ value;
                mixed -= delta;
            }
        } else {
            delta = (420292322 + mixed) * 347 ^ mixed - mixed;
            mixed -= delta;
        }
        int s = seed;
        // Subtraction binds tighter than ^, so this is (value * s) ^ (value - a); left, right and
        // tail all feed the final XOR.
        int left = value * s ^ value - a;
        int right = mixed ^ left - s;
        int tail = value - (s ^ left ^ value * a);
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive. Adding the low byte of
        // tail plus one makes x1 at least 1, so the gcd below never divides by zero.
        long x1 = Math.abs((long) a) + (tail & 0xff) + 1L;
        // Same adjustment as x1, using the low byte of left, so x2 is at least 1 as well.
        long x2 = Math.abs((long) b) + (left & 0xff) + 1L;

        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            // Each pass replaces the pair (x1, x2) with (x2, x1 % x2). Example: starting from 12
            // and 18, the pair goes 18,12, then 12,6, then 6,0, and 6 is returned as previous.
            long previous = x1;
            x1 = x2;
            if (x1 == 0L) {
                // The gcd is XORed with the sign-extended int tail ^ (rotateLeft(left, 16) +
                // right), so the high 32 bits of the result can all be set.
                return previous ^ (tail ^ Integer.rotateLeft(left, 16) + right);
            }
            x2 = previous % x1;
        }
    }

    public int computeConstant(int base) {
        // HashMixer10 is created fresh on each call, so no scrambler state is shared between
        // calls.
        int state = new HashMixer10().scrambleInt(base) ^ seed;
        int bits = Integer.bitCount(state) ^ 0x190d2756;
        for (int i = 0; i < 2; i++) {
            // Subtracts (state | 0x190d2756) ^ (state & 0x99) twice; & binds tighter than ^.
            state -= (state | 0x190d2756) ^ state & 0x99;
        }
        Integer.rotateRight(bits, state & 0x1f);
        Integer.bitCount(420292438);
        int s = seed;
        // The result depends on base only through bits, which is a popcount (0 to 32) XORed with a
        // constant. For a fixed seed this gives at most 33 distinct return values; the remaining
        // terms depend on seed alone.
        return (s + 420292438) * 575 ^ 420292438 * s ^ Integer.rotateLeft(420292438, 11) - bits;
    }
    public int[] transformArray(int[] input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 420291525;
        int mix = bits ^ 0x190d23c5;

        // A null array is treated as empty, and only the first 32 elements are transformed, so the
        // output length is min(length, 32).
        int length = (input == null ? 0 : input.length);
        if (length > 32) length = 32;
        int[] out = new int[length];

        for (int i = 0; i < length; i++) {
            int a = input[i];
            int current = seed;
            // Masking with 3 yields only 0 to 3, so one of the first four arms always runs.
            int branch = (state + current) * 65 & 3;
            int round = 2;

            if (branch == 0) {
                state ^= (mix ^ current) + (mix + state) * 997;
            } else if (branch == 1) {
                mix += ((state | a) ^ state & 0x5d) + Integer.rotateRight(acc, a & 0x1f);
            } else if (branch == 2) {
                mix = mix + state - (mix & 0x1f4 ^ (mix | mix));
            } else if (branch == 3) {
                mix ^= acc ^ Integer.reverseBytes(a);
            } else {
                mix = (acc + current) * 281;
            }

            int tmp;
            int latest;
            // The loop runs twice (round 2, then 1). tmp keeps only the value from the final pass,
            // while mix is reduced on both passes.
            do {
                tmp = (state ^ mix) + (mix - mix);
                int step = mix ^ round;
                latest = seed;
                mix -= step + (state << (latest & 0x1f));
            } while (--round > 0);

            int folded = (tmp ^ (a * state ^ state - latest)) - latest * state;
            // acc carries into the next element, so each output also depends on every earlier
            // input.
            acc = folded ^ (state ^ folded) - (folded + state) * 541;

            // Combines the three registers; state changes only in branch 0, so it can stay fixed
            // across many elements.
            out[i] = Integer.rotateLeft(acc, 1) ^ state ^ mix;
        }

        return out;
    }
    public int[] charHistogram(String input) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 420291568;
        int mix = swapped ^ 0x190d23f0;

        if (input == null) input = "";

        // Only the first 64 characters are read, and the loop below visits them from the last to
        // the first.
        int length = Math.min(input.length(), 64);
        // Eleven buckets; the index below is reduced modulo 11.
        int[] out = new int[11];

        for (int i = 0; i < length; i++) {
            char c = input.charAt(length - 1 - i);

            int first = state + (Integer.reverse(seed) ^ acc);
            mix = ((mix | first) ^ mix & 0x36c) - (mix >>> (acc & 0x1f));
            int second = first - ((Integer.reverseBytes(acc) ^ mix) - (first - mix));

            int rotVal = Integer.rotateLeft(acc, c & 0x1f);
            int xorLow = Integer.lowestOneBit(acc);
            state = second + (rotVal + (xorLow ^ second));

            // Chooses the update from the low two bits of (mix + c) * 955, so the character steers
            // the next register change.
            int cond = (mix + c) * 955 & 3;

            if (cond == 0) {
                state -= Integer.rotateLeft(state, mix & 0x1f);
            } else if (cond == 1) {
                mix = ((seed + mix) * 997 ^ acc * mix) ^ mix;
            } else if (cond == 2) {
                acc = (acc | state) ^ acc & 0x38 ^ acc;
            } else if (cond == 3) {
                mix = (mix - c + ((state | state) ^ state & 0x1b6)) ^ mix;
            } else {
                state -= (mix | acc) ^ mix & 0x69;
            }

            int f = Integer.rotateLeft(acc, 19) ^ state ^ mix;
            // Clearing the sign bit before % keeps the index in 0 to 10; a negative f would
            // otherwise give a negative remainder.
            int index = (f & 0x7FFFFFFF) % 11;

            // Each character adds 1 to 4, so the bucket total for n characters lies between n and
            // 4n.
            out[index] += (mix & 3) + 1;
        }

        return out;
    }
    public int mixInts(int a, int b) {
        int value = b ^ a ^ seed;
        int bits = Integer.bitCount(value) ^ 0x190d2665;
        int s = seed;
        int step = 420292197 + (value * s - (value + 420292197));
        // This is (step - a) & 3, since subtraction binds tighter than &.
        int branch = step - a & 3;
        int mixed;
        if (branch != 0) {
            if (branch != 1) {
                mixed = value - (bits - value);
            } else {
                mixed = value ^ ((step + value) * 345 ^ (value ^ a));
            }
        } else {
            mixed = value + (s ^ value);
        }
        int round = 4;
        // Four rounds: each either grows mixed by mixed * a - (mixed + a) * 657, or sets step to
        // -mixed (step -= step + mixed).
        do {
            if ((Integer.reverse(mixed) ^ mixed) > step) {
                mixed += mixed * a - (mixed + a) * 657;
            } else {
                step -= step + mixed;
            }
        } while (--round > 0);
        // Shifts bind tighter than ^, so this is rotateLeft(bits, step) ^ (bits >> (bits & 0x1f))
        // ^ mixed, with an arithmetic shift.
        int tmp = Integer.rotateLeft(bits, step & 0x1f) ^ bits >> (bits & 0x1f) ^ mixed;
        // Evaluated as tmp ^ rotateLeft(step, 15) ^ (bits - (tmp + step)).
        return tmp ^ Integer.rotateLeft(step, 15) ^ bits - (tmp + step);
    }
    public long[] accumulateLongs(int[] input) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 420291521;
        int mix = swapped ^ 0x190d23c1;

        int length = input == null ? 0 : input.length;
        if (length > 32) length = 32;

        // One running total per element: output[i] holds the total after elements 0 through i.
        long[] output = new long[length];
        long total = 0;

        for (int i = 0; i < length; i++) {
            int val = input[i];

            state += (state >> (acc & 0x1f)) + Integer.rotateRight(acc, mix & 0x1f);

            int dec = 4;
            int round = 4;
            // Runs exactly four rounds (round 4 down to 1), feeding seed into acc and state into
            // mix each round.
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                int current = seed;
                acc += (mix + current) * 389 + (mix << (current & 0x1f));
                mix ^= mix * state ^ mix + state;
                round = next;
            }

            // dec starts at 4, so this also runs four times, and dec is compared with state - acc
            // in each pass.
            do {
                if (state - acc > dec) {
                    state = acc - state ^ ((mix | acc) ^ mix & 0xc);
                } else {
                    acc ^= acc + acc;
                }
            } while (--dec > 0);

            mix += (mix + val) * 255 - (val + acc) * 227;
            acc -= acc >>> (mix & 0x1f);

            // Shifts bind tighter than &, and & tighter than ^. The int (rotateLeft(acc, 9) - mix)
            // ^ state is sign-extended and moved to the high 32 bits, acc's unsigned low 32 bits
            // fill the low half, and the result is subtracted from total. Overflow wraps modulo
            // 2^64.
            total -= (long) (Integer.rotateLeft(acc, 9) - mix ^ state) << 32 ^ acc & 0xffffffffL;

            output[i] = total;
        }

        return output;
    }
    public String scrambleString(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 420291650;
        int mix = reversed ^ 0x190d2442;

        if (input == null) input = "";
        // At most 64 characters are read, from the last to the first, and each produces exactly
        // one output character.
        int length = Math.min(input.length(), 64);

        StringBuilder out = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char c = input.charAt(length - 1 - i);

            // Evaluated as state + (((acc | state) ^ (state & 0x35f)) + state * mix).
            int a = state + (((acc | state) ^ state & 0x35f) + state * mix);
            int current = seed;
            acc = a - current;
            int rotated = Integer.rotateLeft(a - (((acc | mix) ^ acc & 0x11) + (current ^ mix)), mix & 0x1f);
            int latest = seed;
            state = rotated ^ (acc + latest) * 359;

            // The low two bits of mix * c choose the update, so equal characters can take
            // different arms as mix changes.
            int cond = mix * c & 3;
            if (cond == 0) {
                acc += acc - mix ^ Integer.rotateLeft(mix, state & 0x1f);
            } else if (cond == 1) {
                state -= (latest + mix) * 861 + ((c | mix) ^ mix & 0xa6);
            } else if (cond == 2) {
                state -= state ^ acc;
            } else {
                mix += state - c;
            }

            int finalVal = Integer.rotateLeft(acc, 20) ^ state ^ mix;

            // Keeping six bits and adding 0x20 limits every output character to printable ASCII
            // from space (0x20) to underscore (0x5F).
            char outputChar = (char) ((finalVal & 0x3F) + 0x20);
            out.append(outputChar);
        }

        return out.toString();
    }
    public double[] scaleDoubles(double[] input) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 420291886;
        int mix = swapped ^ 0x190d252e;
        int length = input == null ? 0 : input.length;
        if (length > 32) length = 32;
        double[] output = new double[length];
        for (int i = 0; i < length; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern of the input value.
            int h = (int) Double.doubleToLongBits(input[i]);

            int key;
            // lowestOneBit(state) is zero or a single power of two, so the XOR with mix equals 26
            // only for a narrow set of mix values.
            if ((Integer.lowestOneBit(state) ^ mix) != 26) {
                key = state - mix - mix * acc;
                // XORing acc with itself sets it to zero before temp is computed.
                acc ^= acc;
            } else {
                key = (Integer.lowestOneBit(state) ^ acc) + ((acc | mix) ^ acc & 8);
            }
            int temp = acc ^ (acc + key) * 443 - (acc - mix);
            mix -= (Integer.reverse(mix) ^ temp) + (mix + temp);
            int product = mix * temp;

            for (int j = 0; j < 2; j++) {
                // Both passes XOR key with the same value, because neither seed nor temp changes
                // inside the loop.
                key ^= Integer.lowestOneBit(seed) ^ temp;
            }
            state = product - (key + key);
            int folded = temp ^ ((state | mix) ^ state & 0x76);
            // The two folded terms cancel, so acc becomes h, the low bits of the current input's
            // double.
            acc = folded ^ (h ^ folded);

            // The multiplier is 1 to 128 (seven masked bits plus one), and the divisor |mix| + 1
            // is at least 1. mix is cast to double before Math.abs, so Integer.MIN_VALUE stays
            // positive. NaN and infinite inputs propagate through the arithmetic.
            output[i] = input[i] * (((Integer.rotateLeft(acc, 22) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }

        return output;
    }
    public int[] sortPartition(int[] input, boolean descending) {
        int state = seed;
        // mix starts as the popcount of seed XORed with a constant, so the starting state depends
        // on seed only through its bit count.
        int mix = Integer.bitCount(state) ^ 0x190d247c;

        int length = (input == null ? 0 : input.length);
        if (length > 32) length = 32;

        int[] out = new int[length];

        for (int i = 0; i < length; i++) {
            int t = input[i];

            int s = state + ((seed | mix) ^ mix & 0x325);

            int j = 1;
            // j-- > 0 with j = 1 runs the body exactly once.
            while (j-- > 0) {
                mix -= (0x190d247c | t) ^ 0x28;
                s ^= (0x190d247c | mix) ^ 0x6c ^ ((s | mix) ^ s & 0x1cc);
            }

            int rot = s + ((seed + 420291708) * 21 - s * mix);
            // Two passes over mix; the loop counter k is XORed into rot, so the passes differ.
            for (int k = 0; k < 2; k++) {
                int step = mix - (rot * mix ^ Integer.rotateLeft(mix, 28));
                mix = step - ((rot ^ k) - (seed + step));
            }
            state = rot - (420291708 - seed);

            // Output values are derived from the inputs rather than copied, and are sorted below.
            out[i] = Integer.rotateLeft(420291708, 28) - mix ^ state;
        }

        // insertion sort, descending when the flag is set
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            // The comparison is strict, so equal values are not shifted. The loop stops at the
            // first element already in order, and key is written into the gap at j + 1.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }
    public Map<Integer, List<Integer>> groupByModulo(int[] input) {
        int state = seed;
        // mix is not reassigned inside the loop, so it stays the same for the whole call.
        int mix = Integer.bitCount(state) ^ 0x190d26dd;

        int length = input == null ? 0 : input.length;
        if (length > 32) length = 32;

        // LinkedHashMap keeps groups in the order their keys first appear.
        Map<Integer, List<Integer>> result = new LinkedHashMap<>();

        for (int i = 0; i < length; i++) {
            int val = input[i];

            int first = state ^ (state * val ^ 420292317 * mix);
            int second = first ^ (mix >>> (mix & 0x1f)) - (seed + first);
            Integer.highestOneBit(second);
            // Both passes assign the same value, derived only from mix, so second here no longer
            // depends on first.
            for (int j = 0; j < 2; j++) {
                second = Integer.reverseBytes(mix) ^ 0x190d26dd;
            }
            state = second * val ^ seed * second;

            // Clearing the sign bit keeps the group key in 0 to 5, so there are at most six
            // groups.
            int key = ((Integer.rotateLeft(420292317, 11) + mix ^ state) & 0x7fffffff) % 6;

            List<Integer> list = result.get(key);
            if (list == null) {
                list = new ArrayList<>();
                result.put(key, list);
            }
            // Each stored value is val XORed with the call-wide mix, so XORing it with that mix
            // again gives back val.
            list.add(val ^ mix);
        }

        return result;
    }
    public int[] sortWithOrder(int[] input, boolean descending) {
        int swapped = Integer.reverseBytes(seed);
        int acc = 420291837;
        int mix = swapped ^ 0x190d24fd;

        int length = input == null ? 0 : input.length;
        if (length > 32) length = 32;

        int[] out = new int[length];

        for (int i = 0; i < length; i++) {
            int val = input[i];

            // shift is at most 31, so the left shift here and the arithmetic right shift of k
            // below both stay within Java's masked shift range.
            int shift = acc & 0x1f;
            int first = (acc << shift) - (Integer.highestOneBit(mix) ^ mix);
            int current = seed;
            int k = first ^ (acc ^ current);
            int second = mix - val - (mix ^ current);
            acc -= (k >> shift) + (acc + acc);
            // & binds tighter than ^: ((second | acc) ^ (second & 0x390)) ^ second.
            int third = (second | acc) ^ second & 0x390 ^ second;
            int fourth = third ^ (Integer.rotateLeft(acc, current & 0x1f) ^ third << (third & 0x1f));
            // Evaluated as fourth ^ (rotateLeft(k, 1) + (fourth ^ acc)).
            mix = fourth ^ Integer.rotateLeft(k, 1) + (fourth ^ acc);

            // The values stored are (rotateLeft(acc, 27) + mix) ^ k, not the inputs.
            out[i] = Integer.rotateLeft(acc, 27) + mix ^ k;
        }

        // order parametresine göre sıralama (küçükten büyüğe veya büyükten küçüğe)
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            // Uses the same shifting insertion step as the other sorting methods; at most 32
            // elements, so the quadratic cost stays small.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }
    public List<String> splitIntoChunks(String text) {
        int reversed = Integer.reverse(seed);
        int acc = 420291776;
        int mix = reversed ^ 0x190d24c0;

        if (text == null) text = "";
        // At most the first 64 characters are used, visited from the last to the first, so the
        // chunks hold characters in reverse order.
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char c = text.charAt(length - 1 - i);

            int s = seed;
            int a = ((acc | acc) ^ acc & 0x8b) + (acc >> (s & 0x1f));
            // mix -= mix - acc leaves mix equal to acc.
            mix -= mix - acc;
            // Evaluated as acc ^= rotateLeft(a, s) ^ (mix + a).
            acc ^= Integer.rotateLeft(a, s & 0x1f) ^ mix + a;
            int round = 2;
            do {
                a += a * acc;
                acc -= (a + a) * 641;
            } while (--round > 0);

            // The character is appended before the split test, so no chunk is ever empty.
            current.append(c);

            // Masking with 4 leaves either 0 or 4; a zero closes the current chunk after this
            // character.
            int hash = (Integer.rotateLeft(acc, 30) - mix ^ a) & 4;

            if (hash == 0) {
                chunks.add(current.toString());
                current.setLength(0);
            }
        }

        // Adds the trailing characters that did not end on a split. Joining the chunks gives the
        // reversed prefix back, and empty input gives an empty list.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }

        return chunks;
    }
    public long[] cumulativeLongs(int[] input) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 420291991;
        int mix = swapped ^ 0x190d2597;

        int length = input == null ? 0 : input.length;
        if (length > 32) length = 32;
        long[] out = new long[length];
        long total = 0;

        for (int i = 0; i < length; i++) {
            int val = input[i];
            int round = 4;
            // Four rounds with next going 3, 2, 1, 0; the comparison with next picks between
            // updating acc and mix.
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                if ((Integer.bitCount(seed) ^ acc) <= next) {
                    acc -= state - acc + (Integer.reverseBytes(seed) ^ state);
                } else {
                    mix ^= seed ^ mix ^ mix + next;
                }
                round = next;
            }
            int a = (state ^ mix) + (mix - state);
            state = (state ^ (mix ^ val)) + (mix + a) * 767;
            int current = seed;
            acc = a - (mix << (current & 0x1f));
            if (((current | acc) ^ acc & 0x1e) > mix) {
                acc += Integer.lowestOneBit(val) ^ state;
            } else {
                // Subtracting 0 - mix is the same as adding mix to state.
                state -= 0 - mix;
            }
            // Same high/low packing as the other long methods, but combined by XOR, so out[i] is
            // the XOR of the packed values for elements 0 through i.
            total ^= (long) (Integer.rotateLeft(acc, 31) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }

        return out;
    }
    public Map<String, Integer> countOccurrences(String[] input) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 420291598;
        int mix = swapped ^ 0x190d240e;

        int length = input == null ? 0 : input.length;
        if (length > 32) length = 32;

        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < length; i++) {
            String s = input[i];
            // A null element hashes as 0, and only the branch 2 update below uses that hash.
            int val = s == null ? 0 : s.hashCode();

            int k = acc ^ (Integer.bitCount(state) ^ acc ^ state * acc);
            state ^= mix + k;
            // (state + mix) * 47 & 3 selects one of four updates, nested as tests against 0, 1 and
            // 2.
            int branch = (state + mix) * 47 & 3;

            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix -= mix * k;
                    } else {
                        state += state + state - ((val | mix) ^ mix & 0x2d1);
                    }
                } else {
                    state += state - seed;
                }
            } else {
                k -= mix * mix;
            }

            acc = Integer.reverse(k) ^ mix;
            // Builds the key from the trimmed string (null becomes empty) plus the lowercase hex
            // of a 5-bit value, "0" to "1f"; for example 26 gives "1a". The suffix depends on the
            // running registers, so equal strings at different positions may count under different
            // keys.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString(0x1f & (Integer.rotateLeft(acc, 31) - mix ^ state));

            Integer current = map.get(key);
            // The first sighting stores 1; later ones add 1 to the existing count.
            map.put(key, (current == null) ? 1 : current + 1);
        }

        return map;
    }
    public long[] prefixSums(int[] input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 420291554;
        int mix = reversed ^ 0x190d23e2;

        int length = input == null ? 0 : input.length;
        if (length > 32) length = 32;
        long[] out = new long[length];

        long total = 0;
        for (int i = 0; i < length; i++) {
            int val = input[i];
            // The unsigned shift keeps the subtracted amount non-negative and at most acc's
            // unsigned value.
            state -= acc >>> (seed & 0x1f);
            int a = state + mix;

            int round = 3;
            // Three rounds, next going 2, 1, 0; the rare branch runs only when mix shifted left by
            // a equals next.
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                if (mix << (a & 0x1f) == next) {
                    mix ^= (seed + mix) * 623;
                } else {
                    a -= seed + a ^ (Integer.reverseBytes(mix) ^ state);
                }
                round = next;
            }

            Integer.rotateLeft(state, val & 31);
            Integer.lowestOneBit(val);
            Integer.rotateRight(mix, seed & 31);

            for (int j = 0; j < 4; j++) {
                // Evaluated as a -= (a + mix) ^ (state - a), four times, so a depends on its own
                // earlier value.
                a -= a + mix ^ state - a;
            }

            int b = a + (seed + a);
            mix *= b;
            acc = b - Integer.rotateLeft(b, state & 0x1f);

            // XOR-accumulates the packed long: high half from rotateLeft(acc, 29) ^ state ^ mix,
            // low half from acc's unsigned bits.
            total ^= (long) (Integer.rotateLeft(acc, 29) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }

        return out;
    }
    public int combineInts(int a, int b) {
        int value = b ^ a ^ seed;
        // Arithmetic right shift by the low five bits of seed, so a negative value keeps its sign
        // bits.
        int shifted = (0x190d246d ^ Integer.bitCount(value)) >> (seed & 0x1f);
        int rotated = Integer.rotateRight(shifted, value & 0x1f);

        int mixed;
        // The equality holds when shifted & 0x1f is zero, or when rotated reads the same after
        // that rotation, as 0 and -1 always do.
        if (Integer.rotateRight(rotated, shifted & 0x1f) == rotated) {
            mixed = (seed + shifted) * 227 - (shifted - (a * rotated ^ 0x4b276d47));
        } else {
            mixed = shifted + seed;
        }
        int rest = rotated - (shifted + mixed);

        // Evaluated as (rotateLeft(mixed, 20) - shifted) ^ rest.
        return Integer.rotateLeft(mixed, 20) - shifted ^ rest;
    }
    public Map<String, String> rehashKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 420291944;
        int mix = reversed ^ 0x190d2568;

        Map<String, String> result = new LinkedHashMap<>();
        // A null map yields an empty result; a null prefix is treated as empty.
        if (map == null) return result;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", so key.hashCode() below cannot fail.
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();

            int step = state ^ (acc + acc) * 651;
            for (int j = 0; j < 3; j++) {
                // Runs three times; the signed comparison with j decides whether mix absorbs seed
                // and acc or acc doubles.
                if ((Integer.reverseBytes(acc) ^ mix) >= j) {
                    mix ^= Integer.reverseBytes(seed) ^ acc;
                } else {
                    acc += acc;
                }
            }
            mix += keyHash * mix;
            acc += mix - step;
            state = step - (Integer.rotateRight(step, step & 0x1f) - (Integer.bitCount(acc) ^ mix));

            // The new key is prefix + old key + unsigned hex of the mixed int (1 to 8 characters).
            // If two entries produce the same new key, the later put replaces the earlier value.
            String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 26) ^ state ^ mix);
            // Values are converted with String.valueOf, so a null value is stored as "null".
            result.put(newKey, String.valueOf(entry.getValue()));
        }

        return result;
    }
    public int[] charBuckets(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 420292151;
        int mix = reversed ^ 0x190d2637;

        if (s == null) s = "";
        // Reads up to 64 characters from the start; the result has 13 buckets.
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[13];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            int calc = (mix >>> (state & 0x1f)) + ((state | acc) ^ acc & 0x14c);
            int current = seed;
            // The low two bits of (calc + seed) * 305 choose one of four updates to calc or acc.
            int branch = (calc + current) * 305 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        calc += calc + mix - (mix - current);
                    } else {
                        acc += (acc ^ acc) + current * mix;
                    }
                } else {
                    acc += (calc + acc) * 295 - ((calc | mix) ^ calc & 0x284);
                }
            } else {
                calc = Integer.rotateRight(calc, mix & 0x1f) ^ current + mix;
            }
            mix ^= acc * mix ^ (Integer.highestOneBit(calc) ^ acc);

            int round = 4;
            // Four rounds; in the first branch calc is reset to acc - c, which ties calc to the
            // character.
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                if (Integer.rotateRight(mix, next & 0x1f) < next) {
                    calc = acc - c;
                } else {
                    calc ^= (Integer.reverseBytes(acc) ^ acc) + (Integer.lowestOneBit(seed) ^ calc);
                }
                round = next;
            }

            acc ^= Integer.rotateRight(calc, c & 0x1f) + (mix - acc);
            int e = calc + (calc - calc);
            state = Integer.rotateRight(e, mix & 0x1f) + e;

            int idx = (Integer.rotateLeft(acc, 29) + mix ^ state) & 0x7fffffff;
            // The sign bit was cleared, so the index is 0 to 12; each character adds 1 to 4.
            buckets[idx % 13] += (mix & 3) + 1;
        }

        return buckets;
    }
    public Map<String, String> hashKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 420291583;
        int mix = swapped ^ 0x190d23ff;

        Map<String, String> resultMap = new LinkedHashMap<>();
        // Null map gives an empty result, and a null prefix is treated as empty.
        if (map == null) return resultMap;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();

            // The test compares mix - acc with acc and is false only when mix equals twice acc,
            // modulo 2^32.
            if (mix - acc != acc) {
                state = (state << (mix & 0x1f)) + (state ^ Integer.reverseBytes(mix)) - mix * acc;
            } else {
                acc += Integer.rotateLeft(state, seed & 0x1f);
            }

            int product = mix * state;
            // The two product terms cancel, so step starts equal to acc.
            int step = acc - (product - product);

            for (int i = 0; i < 4; i++) {
                // For i = 0 the test is 0 <= step, so the first pass depends only on the sign of
                // step.
                if (mix * i <= step) {
                    // mix - mix is zero, so this adds (mix + hash) * 117 to step.
                    step += mix - mix ^ (mix + hash) * 117;
                } else {
                    mix ^= Integer.reverse(mix) ^ state;
                }
            }

            acc = (mix + state) * 443 - (mix - hash);

            // Evaluated as (rotateLeft(acc, 28) - mix) ^ state; its unsigned hex is appended to
            // the key below.
            int newKeyIndex = Integer.rotateLeft(acc, 28) - mix ^ state;

            String modifiedKey = prefix + key + Integer.toHexString(newKeyIndex);
            resultMap.put(modifiedKey, String.valueOf(entry.getValue()));
        }

        return resultMap;
    }
    public int[] insertionSort(int[] arr, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 420292090;
        int mix = bits ^ 0x190d25fa;

        // A null array gives an empty result, and at most 32 elements are read.
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] result = new int[n];

        for (int i = 0; i < n; i++) {
            int k = arr[i];

            state += state * state - (Integer.highestOneBit(seed) ^ acc);

            // Addition binds tighter than ^, so temp is acc ^ (2 * acc).
            int temp = acc ^ acc + acc;
            mix += temp - mix ^ (Integer.lowestOneBit(k) ^ temp);
            int current = seed;
            acc = temp - ((state + current) * 641 + (current + state) * 27);

            // The low two bits pick three update paths: 0, 1, and 2 or 3 together.
            int cond = (acc + mix) * 177 & 3;
            if (cond != 0) {
                if (cond != 1) {
                    state += acc ^ k ^ k + acc;
                } else {
                    mix += state - mix + (k + state) * 647;
                }
            } else {
                acc = acc * mix ^ ((state | mix) ^ state & 0x34a);
            }

            int fin = Integer.rotateLeft(acc, 28) + mix ^ state;

            // Mixed values, not the inputs, are stored and then sorted below.
            result[i] = fin;
        }

        for (int i = 1; i < result.length; i++) {
            int key = result[i];
            int j = i - 1;
            while (j >= 0 && (descending ? result[j] < key : result[j] > key)) {
                result[j + 1] = result[j];
                j--;
            }
            result[j + 1] = key;
        }

        return result;
    }
    public int[] sortArray(int[] arr, boolean descending) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 420291601;
        int mix = swapped ^ 0x190d2411;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] result = new int[n];

        for (int i = 0; i < n; i++) {
            // Only the low five bits of each input are used here, as the right-shift amount for
            // acc.
            int val = (acc >> (arr[i] & 0x1f)) + (mix + state);

            int condition = state + acc & 3;

            if (condition != 0) {
                if (condition != 1) {
                    if (condition != 2) {
                        acc = state - acc;
                    } else {
                        val = acc ^ acc;
                    }
                } else {
                    state = val - val - (state + seed);
                }
            } else {
                val = acc << (state & 0x1f);
            }

            mix = val + (Integer.rotateRight(state, acc & 0x1f) + (val - val)) + seed * acc;
            int folded = acc ^ mix;
            // Four passes; the signed test (mix ^ acc) <= k decides between folding into acc and
            // mixing into mix.
            for (int k = 0; k < 4; k++) {
                if ((mix ^ acc) <= k) {
                    acc ^= (folded + folded) * 953;
                } else {
                    mix += Integer.reverseBytes(acc) ^ mix;
                }
            }
            state = folded + ((Integer.bitCount(seed) ^ folded) - (acc + folded) * 59);

            result[i] = Integer.rotateLeft(acc, 9) ^ state ^ mix;
        }

        // selection sort, descending when the flag is set
        int i, j, idx;
        // Selection sort: each pass finds the smallest (or largest when descending) remaining
        // value and swaps it into position i. When idx stays at i, the swap leaves the array
        // unchanged.
        for (i = 0; i < n - 1; i++) {
            idx = i;
            for (j = i + 1; j < n; j++) {
                if (descending ? result[j] > result[idx] : result[j] < result[idx]) {
                    idx = j;
                }
            }
            int temp = result[i];
            result[i] = result[idx];
            result[idx] = temp;
        }
        return result;
    }
    public byte[] cipherBytes(byte[] input, int key) {
        // The caller's key is XORed into seed, so different keys start the register sequence from
        // different states.
        int state = key ^ seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 420292192;
        int mix = swapped ^ 0x190d2660;

        // Output has min(length, 32) bytes; a null input gives an empty array.
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] result = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = input[i];
            for (int j = 0; j < 3; j++) {
                mix += mix + acc ^ (Integer.reverseBytes(mix) ^ state);
            }
            int tmp = acc ^ (Integer.bitCount(state) ^ state ^ (state + mix) * 199);
            acc = tmp - (Integer.rotateLeft(state, state & 0x1f) - (tmp - tmp)) ^ (seed + state) * 755;
            // The cast keeps the low 8 bits of (rotateLeft(acc, 6) + mix) ^ state.
            result[i] = (byte) (Integer.rotateLeft(acc, 6) + mix ^ state);
        }

        return result;
    }
    public long foldLongs(long[] a) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 420291665;
        int mix = reversed ^ 0x190d2451;

        int n = (a == null) ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            // Reads the first 32 elements from the last to the first.
            long w = a[n - 1 - i];
            // Folds the 64-bit value into 32 bits by XORing its high half into its low half.
            int x = (int) (w ^ w >>> 32);

            int current = seed;
            int cond = ((acc | current) ^ acc & 0x126) & 3;
            if (cond != 0) {
                if (cond != 1) {
                    mix ^= (current + state) * 679 ^ ((acc | mix) ^ acc & 0x3c7);
                } else {
                    mix = mix * acc + (current + acc);
                }
            } else {
                state += acc - x;
            }

            for (int j = 0; j < 2; j++) {
                // Runs twice; state grows unless state ^ mix is exactly 12.
                if ((state ^ mix) != 12) {
                    state += state - acc - (seed + acc);
                } else {
                    mix ^= state + mix;
                }
            }

            mix = mix * x + ((acc | x) ^ acc & 0x2d1);
            acc ^= x + acc - Integer.rotateRight(mix, state & 0x1f);
            state -= acc ^ state;
        }

        // Packs the final registers: high half from (rotateLeft(acc, 17) - mix) ^ state, low half
        // from acc's unsigned bits. A null or empty array returns the packing of the initial
        // registers.
        return (long) (Integer.rotateLeft(acc, 17) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }
    public byte[] encodeBytes(byte[] input, int key) {
        int state = key ^ seed;
        int bits = Integer.bitCount(state);
        int acc = 420291674;
        int mix = bits ^ 0x190d245a;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] result = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = input[i];

            int tmp;
            // The left shift ends with zero bits in its low positions, so it can equal 5 only when
            // the shift amount is zero and acc is 5.
            if (acc << (mix & 0x1f) != 5) {
                state ^= (seed + acc) * 421 ^ mix * acc;
                tmp = acc - ((acc + acc) * 383 - (acc << (acc & 0x1f)));
            } else {
                tmp = (mix ^ mix) - (acc >>> (seed & 0x1f));
            }
            int val = state ^ (Integer.reverse(mix) ^ tmp);
            int idx = 2;
            // Two passes; the test is (mix | mix) ^ (mix & 0x3a7), which is mix with those masked
            // bits cleared, compared with 4.
            do {
                if (((mix | mix) ^ mix & 0x3a7) != 4) {
                    val ^= Integer.bitCount(mix) ^ mix;
                } else {
                    tmp ^= tmp << (tmp & 0x1f);
                }
            } while (--idx > 0);

            int doubled = tmp ^ tmp + tmp;
            state = val - ((doubled | doubled) ^ doubled & 0x35a);
            // The input byte is sign-extended, so bytes 0x80 to 0xFF enter as negative ints here
            // and in the acc update below.
            int step = doubled - ((seed + doubled) * 367 ^ doubled + b);
            acc = step ^ state * b - (Integer.reverse(b) ^ step);

            // Keeps only the low 8 bits of rotateLeft(acc, 20) ^ state ^ mix.
            result[i] = (byte) (Integer.rotateLeft(acc, 20) ^ state ^ mix);
        }

        return result;
    }
    public int[] stringBuckets(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 420292444;
        int mix = reversed ^ 0x190d275c;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] out = new int[13];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int tmp1 = acc - ((acc | state) ^ acc & 0xcf ^ acc + mix);
            int tmp2 = state - ((Integer.bitCount(seed) ^ mix) - (state ^ mix));
            state = tmp2 ^ (mix - seed ^ tmp1 + tmp2);

            int round = 3;
            // Three rounds; shifting tmp1 by its own low five bits makes the shift amount
            // data-dependent.
            do {
                state ^= Integer.bitCount(state) ^ state ^ tmp1 << (tmp1 & 0x1f);
                tmp1 ^= mix - tmp1;
            } while (--round > 0);

            int scaled = tmp1 + c * tmp1;
            acc = scaled ^ Integer.rotateRight(scaled, mix & 0x1f);

            int idxBase = Integer.rotateLeft(acc, 7);
            int idx = (idxBase + mix ^ state) & 0x7FFFFFFF;
            // Index is non-negative after masking, so idx % 13 is 0 to 12; each character adds 1
            // to 4.
            out[idx % 13] += (mix & 3) + 1;
        }

        return out;
    }
    public int[] transformInts(int[] input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 420291673;
        int mix = bits ^ 0x190d2459;

        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int val = input[i];
            int minus = state - (mix - val);
            mix ^= minus * val - ((mix | val) ^ mix & 0x72);
            // The input's low five bits set both the shift of mix into state and, below, the shift
            // used for cond.
            int shift = val & 0x1f;
            state = minus - (mix << shift);

            // Evaluated as (acc << shift) & 3. When shift is 2 or more the low two bits are zero,
            // so cond is 0; for example an input of 4 gives shift 4 and cond 0.
            int cond = acc << shift & 3;
            if (cond != 0) {
                if (cond != 1) {
                    acc -= ((mix | acc) ^ mix & 0x192) - (acc + state) * 509;
                } else {
                    state -= (acc ^ acc) - (state - seed);
                }
            } else {
                mix ^= acc ^ acc;
            }

            int[] pair = new int[2];
            int current = seed;
            acc ^= mix * current;
            pair[0] = state - current;
            pair[1] = state - val;
            // Adds pair[0] * acc and pair[1] * acc to mix, using the values of state computed
            // above.
            for (int k = 0; k < 2; k++) {
                mix += pair[k] * acc;
            }

            out[i] = Integer.rotateLeft(acc, 4) - mix ^ state;
        }

        return out;
    }
    public int mixSingle(int a) {
        int v0 = a ^ seed;
        int s = (Integer.reverseBytes(v0) ^ 0x190d2569) - 420291649;
        int round = 2;
        int current;
        // The do-while runs twice and always assigns current, which the code after the loop needs.
        do {
            int step = (v0 | v0) ^ v0 & 0x1b3;
            current = seed;
            v0 -= step + v0 * current;
            s ^= (420291945 + s) * 141;
        } while (--round > 0);

        // Evaluated as 0x190d2569 ^ (((v0 | current) ^ (v0 & 0xe1)) + s * s).
        int first = 0x190d2569 ^ ((v0 | current) ^ v0 & 0xe1) + s * s;
        int second = ((s | first) ^ s & 0x71) + (first - first);
        int res = v0 - (current + second) * 515 - (s - s);
        // Three passes of res -= res ^ second; each pass uses the res left by the previous one.
        for (int i = 0; i < 3; i++) {
            res -= res ^ second;
        }

        return res ^ Integer.rotateLeft(second, 9) ^ s;
    }
    public int[] histogram13(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 420292446;
        int mix = reversed ^ 0x190d275e;

        if (input == null) input = "";
        int length = Math.min(input.length(), 64);
        // Eleven buckets, filled from up to 64 characters read from the start.
        int[] hist = new int[11];

        for (int j = 0; j < length; j++) {
            int val = mix - input.charAt(j);
            int current = seed;
            state ^= val ^ acc - current;
            mix = mix + (Integer.reverse(current) ^ state) - (state + acc);

            int k = 2;
            // Two rounds with next 1, then 0; mix is overwritten from seed and acc on each.
            while (true) {
                int next = k - 1;
                if (k <= 0) {
                    break;
                }
                mix = (seed + acc) * 707;
                state -= acc * next;
                k = next;
            }

            // Signed comparison of the wrapped product state * mix with mix.
            if (state * mix > mix) {
                mix = mix + (acc + state) - (state << (state & 0x1f));
            } else {
                state += seed + mix;
            }
            acc ^= seed + mix;

            int idx = (Integer.rotateLeft(acc, 4) + mix ^ state) & 0x7fffffff;

            // Same bucket rule as the other histograms: index 0 to 10 after masking, adding 1 to 4
            // per character.
            hist[idx % 11] += (mix & 3) + 1;
        }

        return hist;
    }
    public double[] transformDoubles(double[] input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 420291923;
        int mix = reversed ^ 0x190d2553;

        int length = input == null ? 0 : input.length;
        if (length > 32) length = 32;

        double[] out = new double[length];

        for (int i = 0; i < length; i++) {
            // Keeps the low 32 bits of the double's IEEE 754 bit pattern.
            int val = (int) Double.doubleToLongBits(input[i]);

            state ^= mix - val;
            int shift = mix & 0x1f;
            int a = acc - (Integer.rotateRight(state, shift) - acc * mix);
            Integer.rotateLeft(a, shift);

            for (int j = 0; j < 3; j++) {
                state += Integer.bitCount(mix) ^ mix ^ mix - state;
            }

            acc = a + ((state << shift) - Integer.rotateLeft(state, seed & 0x1f));
            // Signed comparison of (mix | state) ^ (mix & 0x70) with the input's low bits decides
            // how acc or state is updated.
            if (((mix | state) ^ mix & 0x70) > val) {
                acc = (acc ^ (Integer.rotateRight(mix, seed & 0x1f) ^ acc * acc)) + Integer.rotateRight(state, state & 0x1f);
            } else {
                state += state - val ^ (seed + acc) * 881;
            }
            mix += ((mix | val) ^ mix & 0x2f) + ((val | state) ^ state & 0xb8);

            // Seven masked bits plus one give a multiplier from 1 to 128.
            double multiplier = ((Integer.rotateLeft(acc, 27) - mix ^ state) & 0x7f) + 1.0;

            // The divisor |mix| + 1 is at least 1; mix is widened to double first, so Math.abs
            // handles Integer.MIN_VALUE.
            out[i] = input[i] * multiplier / (Math.abs((double) mix) + 1.0);
        }

        return out;
    }
    public long foldMatrix(int[][] rows) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 420291755;
        int mix = swapped ^ 0x190d24ab;
        // At most 16 rows are read, and null rows are skipped.
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int length = Math.min(row.length, 16);
                for (int col = 0; col < length; col++) {
                    // Reads each row from its last kept column back to the first, at most 16
                    // columns.
                    int value = rows[r][length - 1 - col];
                    mix -= (state + acc) * 455;
                    state = seed + acc;
                    acc ^= (value + state) * 841 ^ state * state;
                    // Each pass assigns the same value, since state and seed do not change inside
                    // the loop.
                    for (int k = 0; k < 3; k++) {
                        acc = state >> (seed & 0x1f);
                    }
                }
            }
        }
        // Returns the packed long: high half from (rotateLeft(acc, 4) - mix) ^ state, low half
        // from acc's unsigned bits.
        return (long) (Integer.rotateLeft(acc, 4) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }
    public byte[] deriveBytes(byte[] input, int key) {
        int state = key ^ seed;
        int bits = Integer.bitCount(state);
        int acc = 420292414;
        int mix = bits ^ 0x190d273e;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] result = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = input[i];
            int round = 2;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                // acc - mix equals acc only when mix is zero.
                if (acc - mix == acc) {
                    state -= Integer.rotateRight(acc, seed & 0x1f) + Integer.rotateLeft(acc, acc & 0x1f);
                } else {
                    acc += (mix >>> (next & 0x1f)) + Integer.rotateRight(acc, mix & 0x1f);
                }
                round = next;
            }
            // mix becomes a popcount (0 to 32) XORed with state.
            mix = Integer.bitCount(mix ^ ((state | state) ^ state & 0x39e)) ^ state;
            acc += (state + mix) * 895 + (Integer.reverseBytes(acc) ^ acc);
            result[i] = (byte) (Integer.rotateLeft(acc, 30) - mix ^ state);
        }

        return result;
    }
    public List<Long> generateLongs(int count) {
        int state = seed ^ count;
        int swapped = Integer.reverseBytes(state);
        int acc = 420291955;
        int mix = swapped ^ 0x190d2573;
        List<Long> list = new ArrayList<>();
        // Clamps count to 0 to 64, so a negative count yields an empty list; count is also XORed
        // into the starting state.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            acc -= (mix >> (seed & 0x1f)) + mix * acc;
            int rotated = Integer.rotateLeft(state, acc & 0x1f);
            int current = seed;
            mix ^= rotated + (mix + current);
            state ^= mix - current;
            int round = 3;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                // Three rounds; the rarer branch runs only when acc - next equals state.
                if (acc - next != state) {
                    mix += (state + acc) * 701;
                } else {
                    mix -= Integer.rotateRight(acc, next & 0x1f);
                }
                round = next;
            }
            // Each element uses the same high/low packing as the other long methods.
            list.add((long) (Integer.rotateLeft(acc, 8) + mix ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return list;
    }
}
