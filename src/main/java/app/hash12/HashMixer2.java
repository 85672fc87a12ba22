/*
 * Provides seed-keyed mixing routines that turn int, long, byte, double and string inputs, single
 * ints and int pairs into scrambled ints, packed longs, bytes, scaled doubles, printable strings,
 * string lists, histograms and maps. Each method builds its own local state (named state, h,
 * scratch, mix or similar) from the seed field and method-specific constants. It runs a fixed
 * sequence of shifts, rotations, bit reversals and wrapping arithmetic per element, then derives
 * its output from that evolving state. No method writes a field, so calls may come in any order.
 * Most long results pack a mixed 32-bit high word above the unsigned low 32 bits of one int.
 */
package app.hash12;

import app.hash139.IntScrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/*
 * Deterministic mixing functions keyed by the seed field. Array inputs are
 * capped at 32 elements and string inputs at 64 characters.
 */
public final class HashMixer2 {
    /**
     * Read at call time by every method, both to start the local state and, in many methods, again
     * inside the loops. No method assigns it, so changing it from outside changes the results of
     * all later calls.
     */
    public int seed = 277852;
    /**
     * Final, so it is assigned exactly once, in the constructor, and cannot change afterwards.
     */
    public final long salt;

    /**
     * Sets only salt; seed keeps its field initializer, so every fresh instance starts from the
     * same seed.
     */
    public HashMixer2() {
        salt = 242335584L;
    }

    /**
     * Returns min(values.length, 32) ints, or an empty array for null. Each out[i] is built from
     * scratch, state and mix after that step's update, and those three carry over to the next
     * element.
     */
    public int[] scrambleInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int scratch = 242336123;
        int mix = reversed ^ 0xe71c17b;
        // Null gives n = 0, which skips the loop and returns an empty array. An input of 40
        // elements gives n = 32, and the last 8 are not read.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int first = scratch ^ ((mix | mix) ^ mix & 0x273);
            int second = mix - ((first ^ mix) + (mix ^ mix));
            int current = seed;
            // Addition binds tighter than XOR, so this is rotateLeft(first, current & 31) ^
            // (second + current). Masking with 0x1f keeps the rotation distance in 0..31.
            scratch = Integer.rotateLeft(first, current & 0x1f) ^ second + current;
            mix = second ^ Integer.rotateRight(scratch, scratch & 0x1f);
            for (int j = 3; j > 0; j--) {
                int rotated = Integer.rotateRight(mix, seed & 0x1f) ^ (seed ^ mix);
                // Unsigned shift binds before XOR: rotated ^ (mix >>> (rotated & 31)). The loop
                // above runs three times (j = 3, 2, 1).
                state = rotated ^ mix >>> (rotated & 0x1f);
            }
            // Rotating scratch by 10 before XOR offsets its bits against state and mix when the
            // three are combined.
            out[i] = Integer.rotateLeft(scratch, 10) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Computes one mixed value per input position (up to 32) and then sorts those mixed values
     * with an insertion sort, in the order chosen by descending. The input array is only read.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int scratch = 242335600;
        int mix = reversed ^ 0xe71bf70;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int first = state - (state + scratch) * 277;
            int second;
            // The branch depends on the product v * mix, which may overflow and wrap, compared
            // signed against first.
            if (v * mix < first) {
                int current = seed;
                second = scratch ^ first - current;
                // first - first cancels, so first becomes -(current * mix) with wrap-around.
                first = first - first - current * mix;
            } else {
                second = scratch + Integer.rotateRight(mix, mix & 0x1f);
            }
            mix += (second ^ mix) + ((seed | first) ^ first & 0x108);
            state = first ^ (Integer.reverse(second) ^ mix);
            scratch = state << (state & 0x1f);
            // Parsed as (rotateLeft(scratch, 27) + mix) ^ state, because addition binds before
            // XOR.
            out[i] = Integer.rotateLeft(scratch, 27) + mix ^ state;
        }
        // Insertion sort: each key shifts larger (or, when descending, smaller) elements one slot
        // right until it fits. The comparison is strict, so equal values keep their relative
        // order. For example, [3, 1, 2] ascending becomes [1, 3, 2] at i = 1 and [1, 2, 3] at i =
        // 2. With n at most 32, the quadratic cost stays small.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Returns one int per input position, up to 32. Here v steers the work: case 1 rotates by v,
     * the default case multiplies by v, and both the branch test and the state update read v.
     */
    public int[] foldInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int scratch = 242336154;
        int mix = reversed ^ 0xe71c19a;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int current = seed;
            int first = ((state | scratch) ^ scratch & 0x27d) - (scratch ^ current);
            mix = mix - (mix ^ state) + current;
            // & 3 gives 0..3 even for a negative XOR. For example, -5 & 3 = 3, where -5 % 4 would
            // be -1. Cases 0 to 2 handle their values and default handles 3.
            switch ((first ^ scratch) & 3) {
                case 0:
                    first ^= mix ^ mix ^ mix - scratch;
                    break;
                case 1:
                    scratch ^= Integer.rotateRight(mix, v & 0x1f);
                    break;
                case 2:
                    scratch -= mix - first + ((current | scratch) ^ scratch & 0x2d9);
                    break;
                default:
                    first = scratch * v;
                    break;
            }
            int second = first + (mix * mix ^ mix - first);
            // & binds before ^, so the left side is (mix | v) ^ (mix & 0x18d), compared signed
            // with second.
            if (((mix | v) ^ mix & 0x18d) < second) {
                scratch -= mix + mix;
                // The multiply by 853 wraps modulo 2^32, like every int operation in this class.
                state = second - (v + second) * 853;
            } else {
                state = second + (seed + second);
            }
            out[i] = Integer.rotateLeft(scratch, 15) + mix ^ state;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one packed long. Each long is first collapsed to an int by XORing
     * its high and low halves, and the elements are read from the last kept one back to the first.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int scratch = 242336226;
        int mix = reversed ^ 0xe71c1e2;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // n - 1 - i walks backwards. With 3 elements it reads values[2], values[1], values[0];
            // with 40 elements it reads values[31] down to values[0].
            long lv = values[n - 1 - i];
            // Shift binds before XOR. For example, lv = 0x0000000100000002 gives lv ^ (lv >>> 32)
            // = 0x0000000100000003, and the int cast keeps 3, which is 2 ^ 1.
            int v = (int) (lv ^ lv >>> 32);
            // A rotation only permutes mix's bits, so this test is true exactly when mix is zero.
            if (Integer.rotateRight(mix, state & 0x1f) == 0) {
                scratch += state * mix ^ mix + state;
            } else {
                state = (mix >>> (seed & 0x1f)) - scratch * scratch;
            }
            // The body runs once (j = 1). mix is updated first, and scratch's update then uses the
            // new mix.
            for (int j = 1; j > 0; j--) {
                mix += state ^ scratch;
                scratch = scratch - state + state * mix;
            }
            int current = seed;
            state += mix + current;
            // By precedence this is mix ^ ((scratch ^ ((scratch >> k) - (state + mix) * 813)) -
            // current), with k = current & 31. >> is the signed shift, so a negative scratch fills
            // with ones.
            int folded = mix ^ (scratch ^ (scratch >> (current & 0x1f)) - (state + mix) * 813) - current;
            scratch = ((folded | v) ^ folded & 0x2e3) - (v + folded);
            mix = folded + (scratch + folded) * 21;
        }
        // Shift binds before &, and & before ^, so the result is (high << 32) ^ (scratch &
        // 0xffffffffL). The mask stops a negative scratch from sign-extending over the high word.
        // For example, high = 1 and scratch = -1 give 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(scratch, 13) + mix ^ state) << 32 ^ scratch & 0xffffffffL;
    }

    /**
     * Builds a 9-bin histogram from up to 64 characters. Each character picks a bin from first, h
     * and state and adds a weight of 1 to 4, so n characters give bin totals summing to between n
     * and 4n. Null or empty text returns nine zeros.
     */
    public int[] bucketChars(String text) {
        String s = (text == null) ? "" : text;
        int state = seed;
        int h = 0xe71c330 ^ Integer.reverse(state);
        int n = Math.min(s.length(), 64);
        int[] out = new int[9];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int first = h - seed;
            h ^= Integer.rotateRight(state, c & 0x1f);
            int second = first + c;
            // Subtraction binds before &, so the switch key is (first - c) & 3.
            switch (first - c & 3) {
                case 0:
                    second ^= second - seed - c * second;
                    break;
                case 1:
                    first += second - c;
                    break;
                case 2:
                    second = h - h;
                    break;
                default:
                    second += (h + h) * 551 - c * h;
                    break;
            }
            int j = 2;
            // Two passes: the pre-decrement in the condition makes j 2 on the first pass and 1 on
            // the second, so h + j differs between them.
            do {
                second -= ((seed | h) ^ h & 0x389) + (h + second) * 485;
                first += second ^ second ^ (h + j) * 979;
            } while (--j > 0);
            state = first + first - ((second ^ Integer.lowestOneBit(second)) + first * h - first);
            // Clearing the sign bit makes the value non-negative, so % 9 lands in 0..8. For
            // example, a raw value of -1 becomes 2147483647, and 2147483647 % 9 = 1.
            int bucket = (Integer.rotateLeft(first, 5) + h ^ state) & 0x7FFFFFFF;
            // (h & 3) + 1 is a weight of 1 to 4.
            out[bucket % 9] += ((h & 3) + 1);
        }
        return out;
    }

    /**
     * Runs one mixing round per element, up to 32, carrying state, scratch and mix between rounds.
     * The final values are packed into a long in the same layout as foldLongs.
     */
    public long mixLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int scratch = 242335704;
        int mix = reversed ^ 0xe71bfd8;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = values[i];
            int v = scratch + (Integer.bitCount(mix) ^ scratch);
            state = state * state - (mix ^ v);
            scratch = (mix * v ^ v) + state * state;
            mix -= Integer.bitCount(scratch) ^ state;
            // Three passes (j = 3, 2, 1), during which lowestOneBit(j) yields 1, 2, 1.
            int j = 3;
            do {
                // scratch >>> k is non-negative for k of 1 or more. With k = 0 it keeps its sign,
                // so a negative scratch can then compare below mix.
                if (scratch >>> (state & 0x1f) > mix) {
                    scratch += ((seed | mix) ^ mix & 0x1f8) - (Integer.reverse(mix) ^ state);
                } else {
                    scratch ^= scratch * state + (Integer.lowestOneBit(j) ^ mix);
                }
            } while (--j > 0);
        }
        return (long) (Integer.rotateLeft(scratch, 9) - mix ^ state) << 32 ^ scratch & 0xffffffffL;
    }

    /**
     * Starts from a new IntScrambler's mixSingle(input) XORed with seed, then applies fixed update
     * steps.
     */
    public int mixInt(int input) {
        int h = new IntScrambler().mixSingle(input) ^ seed;
        int mix = Integer.reverseBytes(h) ^ 0xe71c1dd;
        int offset = mix - Integer.rotateLeft(h, mix & 0x1f);
        Integer.rotateLeft(offset, seed & 0x1f);
        // Two passes each subtract offset's top three bits (a value from 0 to 7) from h. For
        // example, offset = -1 gives 7 each time, so h drops by 14.
        for (int i = 0; i < 2; i++) {
            h -= offset >>> 29;
        }
        int scratch = (seed + 242336221) * 937 + (offset - 242336221);
        int j = 1;
        // With j starting at 1, the body updates scratch and h once using next = 0. The next check
        // sees j = 0 and returns.
        while (true) {
            int next = j - 1;
            if (j <= 0) {
                // Parsed as (h + (h + h) * 295) ^ (rotateLeft(constant, 23) - scratch). The left
                // part equals h * 591, with wrap-around.
                return h + (h + h) * 295 ^ Integer.rotateLeft(242336221, 23) - scratch;
            }
            scratch ^= Integer.rotateLeft(h, h & 0x1f);
            h = (h ^ 0xe71c1dd) + (scratch - next);
            j = next;
        }
    }

    /**
     * Hashes up to 64 characters under keyed = key ^ seed. Keys differing in any bit give a
     * different starting keyed. keyed is also rewritten per character in the switch, which feeds
     * every later step.
     */
    public int hashString(String text, int key) {
        String s = (text == null) ? "" : text;
        int keyed = key ^ seed;
        int reversed = Integer.reverse(keyed);
        int scratch = 242336097;
        int h = reversed ^ 0xe71c161;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Three passes per character. The test multiplies by 395 with wrap-around, so the
            // branch taken can change between passes as h or scratch change.
            for (int j = 0; j < 3; j++) {
                if ((h + scratch) * 395 <= 29) {
                    scratch += Integer.reverse(scratch) ^ scratch;
                } else {
                    h -= (Integer.highestOneBit(scratch) ^ keyed) - (scratch << (keyed & 0x1f));
                }
            }
            // A char holds at most 16 bits, so Integer.reverse moves them into the top half of the
            // word before mixing.
            int t = scratch ^ (Integer.reverse(c) ^ keyed);
            h ^= keyed - t ^ t * h;
            // (h - c) & 3 picks the case. Cases 1 and 2 and the default change keyed, so the
            // characters after this one are hashed under a changed key.
            switch (h - c & 3) {
                case 0:
                    t ^= (keyed | h) ^ keyed & 0x216;
                    break;
                case 1:
                    keyed ^= t + t ^ (keyed + keyed) * 623;
                    break;
                case 2:
                    keyed += Integer.rotateRight(t, t & 0x1f) ^ (seed + h) * 301;
                    break;
                default:
                    keyed += seed ^ h;
                    break;
            }
            scratch = t - ((keyed ^ h) + ((c | keyed) ^ keyed & 0x204));
        }
        // Parsed as (rotateLeft(scratch, 2) - h) ^ keyed.
        return Integer.rotateLeft(scratch, 2) - h ^ keyed;
    }

    /**
     * Splits the first min(length, 64) characters, read from last to first, into chunks. Joining
     * the chunks gives those characters reversed; for example, "abc" yields chunks that join to
     * "cba". Null or empty text gives an empty list.
     */
    public List<String> splitChunks(String text) {
        String t = (text == null) ? "" : text;
        int state = seed;
        int reversed = Integer.reverse(state);
        int scratch = 242336238;
        int h = reversed ^ 0xe71c1ee;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reading at n - 1 - i takes the kept prefix backwards, so with 70 characters it
            // starts at index 63.
            char ch = t.charAt(n - 1 - i);
            h ^= Integer.reverseBytes(scratch);
            for (int j = 0; j < 2; j++) {
                if ((scratch ^ state) < h) {
                    scratch ^= (seed + h) * 327;
                } else {
                    scratch += (Integer.bitCount(seed) ^ h) + (Integer.reverseBytes(h) ^ scratch);
                }
            }
            int mixed = Integer.rotateRight(h, scratch & 0x1f) ^ (state + scratch) * 587
                    ^ ((state + h) * 49 ^ (Integer.reverseBytes(state) ^ state));
            switch ((state + state) * 741 & 3) {
                case 0:
                    h = mixed - seed - (state + ch);
                    break;
                case 1:
                    h += h * ch ^ (Integer.reverseBytes(mixed) ^ state);
                    break;
                default:
                    mixed -= (state >> (state & 0x1f)) + ((h | state) ^ h & 5);
                    break;
            }
            scratch = mixed + (h + ch) * 889;
            // The character is appended before the split test, so every chunk is non-empty and
            // ends with the character that triggered the split.
            sb.append(ch);
            // & 6 keeps bits 1 and 2, and a chunk closes only when both are clear. A masked value
            // of 0 splits, while 2, 4 or 6 do not.
            if (((Integer.rotateLeft(scratch, 12) + h ^ state) & 6) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Keeps the trailing characters that never reached a split; without it the final partial
        // chunk would be dropped.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * A four-bin histogram of up to 64 characters read from last to first. Each character adds 1
     * to 4 to one bin, and null or empty text returns four zeros.
     */
    public int[] countBuckets(String text) {
        String s = (text == null) ? "" : text;
        int state = seed;
        int reversed = Integer.reverse(state);
        int scratch = 242336015;
        int h = reversed ^ 0xe71c10f;
        int n = Math.min(s.length(), 64);
        int[] out = new int[4];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int current = seed;
            int next;
            // The shift distance is seed & 31. For distances of 1 or more, h >>> k is
            // non-negative, so a negative state always passes this signed test.
            if (h >>> (current & 0x1f) >= state) {
                state += h - ch ^ Integer.rotateRight(state, state & 0x1f);
                next = scratch ^ h * h;
            } else {
                next = (current + h) * 13;
            }
            scratch = next ^ (Integer.reverseBytes(seed) ^ state);
            int folded = h ^ (scratch ^ scratch);
            h = folded ^ (folded << (folded & 0x1f)) + (seed + scratch);
            // Clearing the sign bit keeps % 4 in 0..3. For example, 2147483647 % 4 = 3.
            int bucket = (Integer.rotateLeft(scratch, 26) - h ^ state) & 0x7FFFFFFF;
            out[bucket % 4] += ((h & 3) + 1);
        }
        return out;
    }

    /**
     * Produces one long per input int, up to 32. Each step packs a high word with scratch's low 32
     * bits, and out[i] is the wrapping sum of the packed values from steps 0 to i. So out[1] -
     * out[0] recovers step 1's value.
     */
    public long[] accumulateLongs(int[] values) {
        int h = seed;
        Integer.bitCount(h);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        int scratch = 242335667;
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = h ^ v ^ (Integer.lowestOneBit(h) ^ scratch);
            // Three passes, each feeding the freshly updated h into t's update.
            for (int j = 3; j > 0; j--) {
                h ^= Integer.rotateRight(h, t & 0x1f) + (h & 0x274 ^ (h | t));
                t -= scratch + t - (h + h);
            }
            h -= (scratch >>> (h & 0x1f)) - ((scratch | scratch) ^ scratch & 0x38b);
            int u = (t >> (t & 0x1f)) - (seed + h) * 417 ^ t;
            for (int j = 0; j < 2; j++) {
                // The shift uses the input's low five bits; for example, v = 35 shifts by 3.
                scratch -= (scratch + scratch) * 569 + (u >> (v & 0x1f));
                h += u - seed;
            }
            // The packed value goes into acc, and long overflow wraps silently.
            acc += (long) (h ^ Integer.rotateLeft(scratch, 25) - u) << 32 ^ scratch & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Emits min(max(count, 0), 64) packed longs, starting from h = seed ^ count. A different count
     * changes the starting h and so every element.
     */
    public List<Long> generateLongs(int count) {
        int h = seed ^ count;
        int bits = Integer.bitCount(h);
        int scratch = 242336107;
        int mix = bits ^ 0xe71c16b;
        List<Long> out = new ArrayList<Long>();
        // Clamp examples: count = -5 gives 0 elements, 10 gives 10, and 100 gives 64.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            h = seed + mix + ((h | mix) ^ mix & 0x80);
            int shift = i & 0x1f;
            // Shift binds before XOR: scratch ^ (h << (i & 31)). For i from 32 to 63 the distance
            // wraps back to 0..31.
            int t = scratch ^ h << shift;
            int u = mix ^ (h >> (t & 0x1f)) + (Integer.highestOneBit(t) ^ t);
            // For i below 64, reverse(i) has zeros in its two low bits, so the case is picked by h
            // & 3.
            switch ((Integer.reverse(i) ^ h) & 3) {
                case 0:
                    t += u * u;
                    break;
                case 1:
                    t ^= Integer.bitCount(t) ^ u;
                    break;
                case 2:
                    t -= u - u + (u ^ u);
                    break;
                default:
                    h = t >> shift ^ u - u;
                    break;
            }
            mix = u ^ (Integer.reverse(t) ^ u) + h * i;
            scratch = t - (seed + t);
            // Packed like the other long results: high word (rotateLeft(scratch, 3) + mix) ^ h,
            // low word scratch's unsigned bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(scratch, 3) + mix ^ h) << 32 ^ scratch & 0xffffffffL));
        }
        return out;
    }

    /**
     * Multiplies each input (up to 32) by a positive factor between 1/(|mix| + 1) and 128/(|mix| +
     * 1). Signs are therefore kept, zeros stay zero, NaN stays NaN and infinities stay infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int scratch = 242336565;
        int mix = reversed ^ 0xe71c335;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Keeps only the low 32 bits of the IEEE 754 bit pattern. For example, 1.0 is
            // 0x3FF0000000000000, whose low 32 bits are 0, so such values give v = 0.
            int v = (int) Double.doubleToLongBits(values[i]);
            int shift = mix & 0x1f;
            int shifted = scratch >> shift;
            int t = h + (Integer.rotateRight(h, shift) - (h ^ h));
            scratch = shifted + Integer.rotateLeft(shifted, shift);
            int u = t ^ mix >>> (v & 0x1f);
            h = u - (u - v - (scratch + v));
            for (int j = 0; j < 3; j++) {
                h ^= h >> (seed & 0x1f);
            }
            for (int j = 2; j > 0; j--) {
                h = (scratch + scratch) * 133 - (mix ^ v) - ((mix | scratch) ^ mix & 0x6a);
            }
            // The numerator is (((rotateLeft(scratch, 5) + mix) ^ h) & 127) + 1, which lies in
            // 1..128. Converting mix to double before Math.abs avoids the int overflow of
            // Math.abs(Integer.MIN_VALUE); that case yields a divisor of 2147483649.0.
            out[i] = values[i] * (((Integer.rotateLeft(scratch, 5) + mix ^ h) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by a positive factor, as scaleDoubles does, with the divisor here
     * built from h.
     */
    public double[] transformDoubles(double[] values) {
        int reversed = Integer.reverse(seed);
        int scratch = 242335960;
        int h = reversed ^ 0xe71c0d8;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(values[i]);
            int cleared = scratch ^ scratch;
            // cleared is 0 and rotating 0 gives 0, so t evaluates to 0 ^ (0 - h * h), that is -(h
            // * h) with wrap-around.
            int t = cleared ^ Integer.rotateLeft(cleared, cleared & 0x1f) - h * h;
            // Only a sum of exactly 15 takes the else branch, where h absorbs t instead.
            if (t + scratch != 15) {
                t = (t ^ (Integer.bitCount(t) ^ scratch) + t * scratch) + (Integer.rotateRight(scratch, v & 0x1f) + (scratch - v));
            } else {
                h += t;
            }
            int u = t + (scratch - h);
            scratch += Integer.rotateLeft(scratch, scratch & 0x1f) - h * scratch;
            h = u ^ scratch;
            // Factor in 1..128 over |h| + 1. The double conversion before abs handles h =
            // Integer.MIN_VALUE.
            out[i] = values[i] * (((Integer.rotateLeft(scratch, 28) + h ^ u) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Emits min(max(count, 0), 64) packed longs, starting from h = seed ^ count.
     */
    public List<Long> sequenceLongs(int count) {
        int h = seed ^ count;
        int reversed = Integer.reverseBytes(h);
        int scratch = 242336475;
        int mix = reversed ^ 0xe71c2db;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            h += h - scratch;
            mix -= (Integer.reverse(seed) ^ h) - (mix + i) * 185;
            for (int j = 2; j > 0; j--) {
                int t = h ^ scratch + i;
                h = t + (Integer.rotateLeft(mix, scratch & 0x1f) - Integer.rotateRight(scratch, t & 0x1f));
            }
            // The distance comes from mix's low five bits, and bits moved past bit 31 are dropped.
            // This is the only update to scratch in the loop.
            scratch <<= mix & 0x1f;
            for (int j = 0; j < 3; j++) {
                // Three passes; (mix + j) * 535 differs in each because j runs 0, 1, 2.
                h = h - ((mix ^ i) - (h + i)) - (mix + j) * 535;
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(scratch, 10) ^ h ^ mix) << 32 ^ scratch & 0xffffffffL));
        }
        return out;
    }

    /**
     * Splits the first min(length, 64) characters, in original order, into pieces. Joining the
     * pieces gives back that prefix, and null or empty text gives an empty list.
     */
    public List<String> splitWords(String text) {
        String t = (text == null) ? "" : text;
        int h = seed;
        int bits = Integer.bitCount(h);
        int scratch = 242336284;
        int mix = bits ^ 0xe71c21c;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            // & binds first, and h | h is h, so this is (h & 0x264) ^ h. That clears in h every
            // bit that is set in 0x264.
            h = h & 0x264 ^ (h | h);
            int next = mix + (h * mix ^ scratch + ch);
            int current = seed;
            scratch ^= (h << (h & 0x1f)) - (h - current);
            // Addition binds first: next ^ (current + scratch + (highestOneBit(ch) ^ h)).
            // highestOneBit('a') is 64, since 'a' is 97.
            mix = next ^ current + scratch + (Integer.highestOneBit(ch) ^ h);
            Integer.highestOneBit(h);
            for (int j = 0; j < 2; j++) {
                h += Integer.highestOneBit(seed) ^ scratch ^ seed * h;
            }
            sb.append(ch);
            // & 2 tests bit 1 only, and a piece closes after this character when that bit is
            // clear.
            if (((Integer.rotateLeft(scratch, 6) ^ h ^ mix) & 2) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Keeps the final piece that never reached a split.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Emits one character per input character, for the first min(length, 64) taken last to first.
     * The output length equals that count.
     */
    public String encodeString(String text) {
        String t = (text == null) ? "" : text;
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int scratch = 242336306;
        int mix = reversed ^ 0xe71c232;
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            for (int j = 0; j < 3; j++) {
                // & binds before ^: (h | j) ^ (h & 0x17f), compared signed against 8.
                if (((h | j) ^ h & 0x17f) < 8) {
                    scratch ^= scratch + ch + (mix + mix) * 165;
                } else {
                    mix += mix * j;
                }
            }
            int next = (scratch ^ h - ch) - (mix - ch);
            scratch = next - seed + ch * next;
            h ^= (scratch >>> (mix & 0x1f)) - (h - mix);
            // & 0x3f then + 32 gives codes 32..95, the ASCII range from space to underscore. For
            // example, a masked 33 becomes 'A'.
            sb.append((char) (((Integer.rotateLeft(scratch, 3) - mix ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds up to 32 longs, read from last to first and each collapsed to its low XOR high 32
     * bits, into one packed long.
     */
    public long combineLongs(long[] values) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int scratch = 242335816;
        int mix = reversed ^ 0xe71c048;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = values[n - 1 - i];
            int v = (int) (lv ^ lv >>> 32);
            int t;
            // A signed test with wrap-around. Without overflow it holds when h is at most 0, but
            // mix = Integer.MIN_VALUE with h = 1 wraps to Integer.MAX_VALUE and passes.
            if (mix - h >= mix) {
                t = scratch ^ mix * mix;
                h -= (Integer.reverseBytes(t) ^ mix) - Integer.rotateLeft(h, seed & 0x1f);
            } else {
                // scratch - (scratch - h) evaluates to h, wrap-around included.
                t = scratch - (scratch - h);
            }
            h = ((h ^ (seed + t) * 231) + mix) * 203;
            // The case comes from rotateRight(h, t & 31) & 3. Case 1 changes mix, and the other
            // cases change t before it feeds u.
            switch (Integer.rotateRight(h, t & 0x1f) & 3) {
                case 0:
                    t += h * v;
                    break;
                case 1:
                    mix -= v;
                    break;
                // The braces scope offset to this case alone.
                case 2: {
                    int offset = (seed + mix) * 671;
                    t = Integer.rotateRight(t, v & 0x1f) + offset;
                    break;
                }
                default:
                    t -= seed * h;
                    break;
            }
            int u = t ^ h + mix;
            Integer.rotateRight(h, v & 0x1f);
            Integer.rotateRight(u, 0x1f & seed);
            scratch = mix * h - (mix + mix) * 889;
        }
        // High word (rotateLeft(scratch, 31) + mix) ^ h above scratch's unsigned low 32 bits.
        return (long) (Integer.rotateLeft(scratch, 31) + mix ^ h) << 32 ^ scratch & 0xffffffffL;
    }

    /**
     * Produces one byte per input byte, up to 32, under keyed = key ^ seed. keyed and h are
     * rewritten per step, so an output byte depends on the bytes before it.
     */
    public byte[] transformBytes(byte[] values, int key) {
        int keyed = key ^ seed;
        int h = 0xe71c1d3 ^ Integer.reverse(keyed);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = values[i];
            int shifted = keyed << (h & 0x1f);
            // Bytes sign-extend in int arithmetic, so (byte) 0xFF enters keyed ^ v as -1.
            int t = h + (keyed ^ v);
            int u = keyed + t * keyed;
            h = t + (u * shifted - (Integer.lowestOneBit(shifted) ^ t));
            Integer.bitCount(h);
            for (int j = 0; j < 2; j++) {
                h -= u >>> (shifted & 0x1f);
            }
            for (int j = 1; j > 0; j--) {
                // & binds after -, so the distance is (h - (((h + v) * 141) ^ rotateRight(h, u &
                // 31))) & 31, and h becomes shifted >>> distance.
                h = shifted >>> (h - ((h + v) * 141 ^ Integer.rotateRight(h, u & 0x1f)) & 0x1f);
            }
            // Parsed as u - ((shifted << (h & 31)) ^ (u >> (u & 31))).
            keyed = u - (shifted << (h & 0x1f) ^ u >> (u & 0x1f));
            // The byte cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(shifted, 13) - h ^ keyed);
        }
        return out;
    }

    /**
     * Emits one character in 32..95 per input character, for up to 64 characters in original
     * order.
     */
    public String scrambleText(String text) {
        String s = (text == null) ? "" : text;
        int state = seed;
        int h = 0xe71c171 ^ Integer.reverseBytes(state);
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            Integer.rotateLeft(state, h & 0x1f);
            // h - h is 0, so t starts each character at 0 and the switch keys on ch & 3. For
            // example, 'a' (97) gives 1.
            int t = h - h;
            switch (t + ch & 3) {
                case 0:
                    t ^= (t | ch) ^ t & 0x7b;
                    break;
                case 1:
                    state ^= t - ch;
                    break;
                default:
                    t = h | ch;
                    t ^= h & 0x2be;
                    break;
            }
            // The four parts are computed from state before the loop below changes it, and t stays
            // fixed. So the total added to state does not depend on the order of addition.
            int[] parts = {(h + state) * 679, t + state, (seed | state) ^ state & 0x164, Integer.highestOneBit(h) ^ t};
            for (int k = 0; k < 4; k++) {
                state += parts[k] ^ t;
            }
            int u = t + ((Integer.reverse(state) ^ state) + (state - h));
            // Parsed as (ch | u) ^ (u & 9) ^ (h >>> (state & 31)).
            h -= (ch | u) ^ u & 9 ^ h >>> (state & 0x1f);
            sb.append((char) (((Integer.rotateLeft(u, 5) - h ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Counts derived keys. Each element (up to 32) becomes its trimmed text, or empty for null,
     * with a hex suffix from "0" to "1f" appended, and the map counts elements per key. Because
     * the suffix comes from state carried across elements, equal strings can land under different
     * keys.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int bits = Integer.bitCount(seed);
        int scratch = 242336394;
        int h = bits ^ 0xe71c28a;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        // LinkedHashMap returns keys in order of first appearance.
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String val = values[i];
            // A null element contributes 0 here, and its base text below is empty.
            int v = (val == null) ? 0 : val.hashCode();
            int acc = scratch - (scratch - h);
            int masked = (h | h) ^ h & 0x94;
            int current = seed;
            h += masked >>> (current & 0x1f);
            int w = masked ^ acc - current;
            int j = 4;
            do {
                // Four passes (j = 4 down to 1). It picks w - v when the wrapping product h * w
                // exceeds acc, otherwise h * j, and XORs the choice into acc.
                acc ^= h * w > acc ? w - v : h * j;
            } while (--j > 0);
            scratch = acc + (acc - acc);
            if ((Integer.bitCount(scratch) ^ scratch) != 24) {
                h -= (scratch + h) * 997;
                w += Integer.rotateLeft(scratch, scratch & 0x1f) + (scratch + w) * 757;
            } else {
                scratch = h - scratch ^ (v ^ h);
            }
            String base = (values[i] == null) ? "" : values[i].trim();
            StringBuilder sb = new StringBuilder(base);
            // toHexString of 0..31 gives one or two lowercase digits. For example, suffix 26 gives
            // "1a", so "  ab " becomes key "ab1a".
            sb.append(Integer.toHexString((Integer.rotateLeft(scratch, 12) + h ^ w) & 0x1f));
            String key = sb.toString();
            Integer cur = out.get(key);
            // Starts a new key at 1 or adds one to its count.
            out.put(key, (cur == null) ? 1 : (cur + 1));
        }
        return out;
    }

    /**
     * Hashes one int. h = seed ^ input sets up mix, base and acc, then four rounds update mix and
     * subtract from acc.
     */
    public int digestInt(int input) {
        int h = seed ^ input;
        int mix = Integer.reverseBytes(h) ^ 0xe71c135;
        int base = 242336053 + (h + mix - (h + h) * 265);
        int t = h + (Integer.bitCount(input) ^ mix);
        int acc = t - (Integer.reverseBytes(seed) ^ t);
        int j = 4;
        // Assigned inside the do-while, whose body always runs at least once, so Java accepts its
        // use in the return.
        int current;
        do {
            mix ^= mix - input;
            int step = (mix + base) * 885;
            current = seed;
            acc -= step + mix * current;
        } while (--j > 0);
        // Parsed as (rotateLeft((acc | current) ^ (acc & 0xaf), 19) - mix) ^ acc.
        return Integer.rotateLeft((acc | current) ^ acc & 0xaf, 19) - mix ^ acc;
    }

    /**
     * Runs one round per element, up to 32, and packs the final scratch, h and mix like the other
     * long folds.
     */
    public long checksumLongs(long[] values) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int scratch = 242336073;
        int mix = bits ^ 0xe71c149;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = values[i];
            // Additive operators bind before ^: scratch ^ ((scratch - mix) - (reverse(h) ^ mix)).
            int t = scratch ^ scratch - mix - (Integer.reverse(h) ^ mix);
            switch ((h ^ h) & 3) {
                case 0:
                    t += Integer.bitCount(mix) ^ t ^ t + mix;
                    break;
                case 1:
                    h ^= (mix | t) ^ mix & 0x162 ^ (mix + h) * 469;
                    break;
                default:
                    h += (mix ^ mix) + (t << (t & 0x1f));
                    break;
            }
            scratch = t - (h ^ t);
            // A signed shift of mix by h's low five bits is XORed into h.
            h ^= mix >> (h & 0x1f);
        }
        return (long) (Integer.rotateLeft(scratch, 15) ^ h ^ mix) << 32 ^ scratch & 0xffffffffL;
    }

    /**
     * Emits min(max(count, 0), 64) packed longs, starting from h = seed ^ count.
     */
    public List<Long> generateSeries(int count) {
        int h = seed ^ count;
        int bits = Integer.bitCount(h);
        int scratch = 242336160;
        int mix = bits ^ 0xe71c1a0;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // Four passes, each setting h = (h + scratch * scratch) * scratch with wrap-around.
            int j = 4;
            do {
                h = (h + scratch * scratch) * scratch;
            } while (--j > 0);
            int t = (h << (seed & 0x1f)) - (h + mix) * 479;
            mix -= Integer.reverse(scratch) ^ mix ^ t >>> (t & 0x1f);
            int doubled = t + t;
            switch (doubled * 993 & 3) {
                case 0:
                    scratch = doubled * 485 ^ (Integer.reverseBytes(mix) ^ t) ^ scratch;
                    break;
                case 1:
                    mix -= scratch;
                    mix -= scratch * t;
                    break;
                default:
                    mix -= t * i + (Integer.highestOneBit(t) ^ mix);
                    break;
            }
            h = t - (scratch * scratch + (Integer.lowestOneBit(t) ^ t));
            // High word (rotateLeft(scratch, 22) - mix) ^ h above scratch's unsigned low 32 bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(scratch, 22) - mix ^ h) << 32 ^ scratch & 0xffffffffL));
        }
        return out;
    }

    /**
     * A 13-bin histogram of up to 64 characters read from last to first. Each character adds (mix
     * & 3) + 1, i.e. 1 to 4, to one bin.
     */
    public int[] histogramText(String text) {
        String t = (text == null) ? "" : text;
        int h = seed;
        int reversed = Integer.reverse(h);
        int scratch = 242336108;
        int mix = reversed ^ 0xe71c16c;
        int n = Math.min(t.length(), 64);
        int[] out = new int[13];
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            int sum = h + (seed + h) + (mix - mix);
            h = sum + Integer.rotateRight(sum, scratch & 0x1f);
            int u = (scratch ^ h) - scratch * ch;
            scratch -= Integer.rotateRight(h, h & 0x1f);
            int w = u - ((u >> (u & 0x1f)) + (h + scratch));
            // The low two bits of highestOneBit(seed) ^ scratch pick the case. Cases 0 and 3
            // rewrite scratch, and cases 1 and 2 rewrite h.
            switch ((Integer.highestOneBit(seed) ^ scratch) & 3) {
                case 0:
                    scratch += h * h - (w + scratch) * 247;
                    break;
                case 1:
                    h = h * seed ^ w - ch;
                    break;
                case 2:
                    h += w * scratch;
                    break;
                case 3:
                    scratch = (h + w) * 301 ^ (ch ^ w);
                    break;
                default:
                    w ^= seed * scratch + (scratch << (w & 0x1f));
                    break;
            }
            mix = w - ((h | h) ^ h & 0x46);
            // Clearing the sign bit keeps % 13 in 0..12. For example, 2147483647 lands in bin 10.
            out[((Integer.rotateLeft(scratch, 10) ^ h ^ mix) & 0x7FFFFFFF) % 13] += ((mix & 3) + 1);
        }
        return out;
    }

    /**
     * Emits one character in 32..95 per input character, for up to 64 characters in original
     * order.
     */
    public String maskString(String text) {
        String s = (text == null) ? "" : text;
        int h = seed;
        int bits = Integer.bitCount(h);
        int scratch = 242335918;
        int mix = bits ^ 0xe71c0ae;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // A new salts array is made for each character, and all four entries are filled from
            // the state at the start of that character before any is used.
            int[] salts = new int[4];
            char ch = s.charAt(i);
            int shift = ch & 0x1f;
            int t = mix - (Integer.rotateLeft(mix, shift) ^ mix * mix);
            salts[0] = seed + scratch;
            salts[1] = h >> (scratch & 0x1f);
            salts[2] = Integer.reverseBytes(scratch) ^ t;
            salts[3] = t ^ ch;
            for (int k = 0; k < 4; k++) {
                // & binds first: h ^= (salts[k] | h) ^ (h & 0x378). It runs for k = 0..3 in order,
                // each step seeing the h left by the previous one.
                h ^= (salts[k] | h) ^ h & 0x378;
            }
            mix = t ^ ch * scratch - (seed + scratch);
            // shift is ch & 31, so 'A' (65) rotates by 1.
            scratch = Integer.rotateLeft(scratch, shift) - (h >>> (seed & 0x1f));
            sb.append((char) (((Integer.rotateLeft(scratch, 11) + mix ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Turns x and y into two positive longs, each offset by 1 plus a mixed byte (0..255). Euclid's
     * algorithm finds their greatest common divisor, which is XORed with the mixed words.
     */
    public long combinePair(int x, int y) {
        int h = x ^ y ^ seed;
        int mix = Integer.bitCount(h) ^ 0xe71c018;
        int shift = x & 0x1f;
        int scratch;
        if (h << shift == 15) {
            scratch = mix ^ mix * mix;
            h ^= scratch * scratch - (scratch + x) * 79;
        } else {
            scratch = mix ^ (Integer.reverse(mix) ^ h);
        }
        int t = h - ((seed ^ scratch) - (scratch >> 24));
        int left = Integer.reverseBytes(t ^ 242335768 * t) ^ scratch;
        int right = 0xe71c018 ^ (left ^ scratch) + (Integer.bitCount(seed) ^ 0xe71c018);
        // Shift binds before &, so any shift of 2 or more clears the low two bits and selects case
        // 0. For example, x = 4 gives shift 4.
        switch (right << shift & 3) {
            case 0:
                right ^= Integer.bitCount(left) ^ right;
                break;
            case 1:
                left ^= seed ^ scratch ^ (Integer.lowestOneBit(x) ^ scratch);
                break;
            default:
                scratch = Integer.rotateLeft(scratch, shift) + (right >> (right & 0x1f));
                break;
        }
        // Widening to long before Math.abs matters, because as an int Math.abs(Integer.MIN_VALUE)
        // stays negative, while as a long it is 2147483648. With the +1, both a and b are at least
        // 1, so the loop ends.
        long a = Math.abs((long) x) + (left & 0xff) + 1L;
        long b = Math.abs((long) y) + (right & 0xff) + 1L;
        // Euclid's algorithm: each pass turns (a, b) into (b, a % b) and returns the previous a
        // once the new a is 0. For example, (12, 8) goes to (8, 4), then (4, 0), and 4 is returned
        // XORed with the mix.
        while (true) {
            long prev = a;
            a = b;
            if (a == 0L) {
                // Addition first: prev ^ (left ^ (rotateLeft(right, 10) + scratch)).
                return prev ^ (left ^ Integer.rotateLeft(right, 10) + scratch);
            }
            b = prev % a;
        }
    }

    /**
     * Hashes up to 64 characters, read from last to first, under h = key ^ seed. It returns
     * (rotateLeft(scratch, 7) - mix) ^ h.
     */
    public int hashStringSeeded(String text, int key) {
        String s = (text == null) ? "" : text;
        int h = key ^ seed;
        int reversed = Integer.reverseBytes(h);
        int scratch = 242336037;
        int mix = reversed ^ 0xe71c125;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            h += scratch + scratch;
            mix -= mix ^ ch;
            int t = scratch + Integer.rotateLeft(h, seed & 0x1f);
            // (h + t) & 3 picks the case; the default, taken for 3, replaces h with (mix + ch) *
            // 471.
            switch (h + t & 3) {
                case 0:
                    mix -= t << (h & 0x1f) ^ Integer.rotateRight(t, seed & 0x1f);
                    break;
                case 1:
                    t = Integer.reverseBytes(t) ^ h ^ t + t;
                    break;
                case 2:
                    mix += t;
                    break;
                default:
                    h = (mix + ch) * 471;
                    break;
            }
            int u = h ^ t;
            // u equals 1 only when h and t differ in the lowest bit alone.
            if (u != 1) {
                t -= u + Integer.rotateRight(t, h & 0x1f);
            } else {
                h += Integer.rotateLeft(mix, mix & 0x1f);
            }
            // Parsed as t ^ (ch + t).
            scratch = t ^ ch + t;
        }
        return Integer.rotateLeft(scratch, 7) - mix ^ h;
    }

    /**
     * One output int per input, up to 32. scratch and h carry across elements, and v enters
     * through w.
     */
    public int[] mixArray(int[] values) {
        int h = seed;
        Integer.reverse(h);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        int scratch = 242335811;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int current = seed;
            int t = ((scratch | current) ^ scratch & 0x33a) - ((scratch | current) ^ scratch & 0x72);
            int u = scratch ^ (t ^ scratch);
            int w = h + (u * u ^ t + v);
            scratch = u ^ (t << (current & 0x1f)) + (u + w) * 481;
            // Two passes; w is refreshed from the new scratch each time, and the second pass uses
            // that w.
            for (int j = 2; j > 0; j--) {
                scratch += Integer.rotateRight(scratch, seed & 0x1f) + (w - v);
                w = scratch - t;
            }
            h = w - (t + t + ((w | w) ^ w & 0x8d));
            out[i] = Integer.rotateLeft(scratch, 14) ^ h ^ t;
        }
        return out;
    }

    /**
     * Uses the same Euclid loop as combinePair, with a offset by acc's low byte and b by scratch's
     * low byte.
     */
    public long combineModPair(int x, int y) {
        int h = x ^ y ^ seed;
        int mix = (Integer.bitCount(h) ^ 0xe71c32e) - Integer.rotateRight(242336558, seed & 0x1f);
        int scratch = Integer.rotateRight(242336558, mix & 0x1f) ^ mix - h;
        int acc = h + Integer.rotateLeft(h, seed & 0x1f);
        // Four rounds (j = 4 down to 1) update acc, and j enters each subtraction.
        int j = 4;
        do {
            // The unsigned shift fills a negative acc with zeros from the top.
            int t = acc - ((acc >>> (seed & 0x1f)) - (mix + acc));
            acc = t - (mix + j + ((t | mix) ^ t & 0x206));
        } while (--j > 0);
        long a = Math.abs((long) x) + (acc & 0xff) + 1L;
        long b = Math.abs((long) y) + (scratch & 0xff) + 1L;
        while (true) {
            long prev = a;
            a = b;
            if (a == 0L) {
                return prev ^ (acc ^ Integer.rotateLeft(scratch, 10) ^ mix);
            }
            b = prev % a;
        }
    }

    /**
     * One output per input, up to 32. h, mix and scratch carry across elements, and v enters
     * through scratch -= v * h.
     */
    public int[] rotateInts(int[] values) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int scratch = 242336345;
        int mix = bits ^ 0xe71c259;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int j = 0; j < 2; j++) {
                // Subtracting scratch with its top set bit cleared leaves that top bit. For
                // example, scratch = 12 gives 12 - 4 = 8.
                int t = scratch - (Integer.highestOneBit(scratch) ^ scratch);
                scratch = t + ((mix >> (seed & 0x1f)) + t * t);
            }
            int sum = h + scratch;
            // sum * 809 wraps, so the branch does not follow the sign of sum.
            if (sum * 809 > h) {
                h += (scratch | h) ^ scratch & 0x1c2;
            } else {
                mix = (mix & 0x33e ^ (seed | mix)) + sum * 797;
            }
            scratch -= v * h;
            h -= Integer.rotateLeft(h, mix & 0x1f) - (mix + scratch);
            // mix - (mix - h) is h, so mix becomes h.
            mix -= mix - h;
            out[i] = Integer.rotateLeft(scratch, 2) - mix ^ h;
        }
        return out;
    }

    /**
     * Mixes one int under seed. Three rounds update acc and mark, one branch adjusts t or mark,
     * and the return combines them.
     */
    public int mixValue(int input) {
        int h = seed ^ input;
        int mark = Integer.bitCount(h) ^ 0xe71c076;
        int acc = h + (Integer.reverseBytes(mark) ^ 0xe71c076 ^ h * mark);
        for (int i = 0; i < 3; i++) {
            acc += seed;
            // Parsed as mark -= (mark - mark) ^ (acc * constant). That is 0 ^ (acc * constant), so
            // mark drops by acc times the constant each round.
            mark -= mark - mark ^ acc * 242335862;
        }
        int t = acc ^ Integer.rotateRight(mark, seed & 0x1f) - (Integer.lowestOneBit(mark) ^ acc);
        // A signed test with wrap-around: constant - t >= t.
        if (242335862 - t >= t) {
            int u = t ^ 242335862 - mark - (mark << (input & 0x1f));
            t = u - (u + mark + (mark + input) * 831);
        } else {
            mark += 242335862 - input ^ t + 242335862;
        }
        // Inside the rotation, t - t is 0, so the argument is 0xe71c076 ^ (input * mark). The
        // result is (rotateLeft(that, 12) + mark) ^ t.
        return Integer.rotateLeft(0xe71c076 ^ t - t + input * mark, 12) + mark ^ t;
    }

    /**
     * Euclid-based like combinePair; last and scratch supply the low-byte offsets added to |x| and
     * |y|.
     */
    public long modPairMix(int x, int y) {
        int h = x ^ y ^ seed;
        int reversed = Integer.reverse(h);
        int scratch = 242335587;
        int mark = reversed ^ 0xe71bf63;
        int t = mark ^ 242335587 + mark;
        int u = h ^ (242335587 >> (x & 0x1f) ^ (Integer.lowestOneBit(t) ^ h));
        for (int i = 0; i < 2; i++) {
            t ^= (0xe71bf63 | u) ^ 0x121;
        }
        int w = t ^ (t + t) * 943;
        int z = (u & 0x60 ^ (u | x)) - (w + x);
        // Shift binds before &, so bits 3 and 4 of z pick the case.
        switch (z >>> 3 & 3) {
            case 0:
                w = (w | 0xe71bf63) ^ 0x100;
                break;
            case 1:
                w -= w - z + (w + w);
                break;
            case 2:
                scratch = 0xe71bf63 ^ (242335587 + w) * 661;
                break;
            case 3:
                scratch = 242335587 - (w * 242335587 + (seed + w) * 503);
                break;
            default:
                w -= (w >> (w & 0x1f)) - (z ^ x);
                break;
        }
        int last = z + (Integer.bitCount(x) ^ z);
        long a = Math.abs((long) x) + (last & 0xff) + 1L;
        long b = Math.abs((long) y) + (scratch & 0xff) + 1L;
        while (true) {
            long prev = a;
            a = b;
            if (a == 0L) {
                return prev ^ (last ^ Integer.rotateLeft(scratch, 10) + w);
            }
            b = prev % a;
        }
    }

    /**
     * Mixes one int without loops: h and mix come from seed ^ input, u from them, then one switch
     * case and a final combine.
     */
    public int twistInt(int input) {
        int h = seed ^ input;
        int mix = Integer.reverseBytes(h) ^ 0xe71c0c2;
        int t = 0xe71c0c2 ^ mix * mix;
        int u = t ^ h * t;
        // The rotation distance is u's own low five bits, then & 3 picks the case.
        switch (Integer.rotateLeft(u, u & 0x1f) & 3) {
            case 0:
                mix = h + u ^ u << (seed & 0x1f);
                break;
            case 1:
                u += Integer.bitCount(u) ^ mix;
                break;
            case 2:
                mix += h ^ mix;
                break;
            case 3:
                h = u - h;
                break;
            default:
                h = input * mix - (mix ^ u);
                break;
        }
        // Parsed as (rotateLeft(u + (rotateRight(mix, u & 31) + (h - mix)), 1) - mix) ^ h.
        return Integer.rotateLeft(u + (Integer.rotateRight(mix, u & 0x1f) + (h - mix)), 1) - mix ^ h;
    }

    /**
     * One byte out per byte in, up to 32, under h = key ^ seed. h and mix carry across bytes, so
     * each output depends on the bytes before it.
     */
    public byte[] xorBytes(byte[] values, int key) {
        int h = key ^ seed;
        int mix = Integer.bitCount(h) ^ 0xe71c096;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = values[i];
            int j = 3;
            do {
                int t = 242335894 * h;
                // t is a wrapping product compared signed with 20.
                if (t >= 20) {
                    h += mix ^ mix;
                } else {
                    h = h & 0x133 ^ (h | 0xe71c096) ^ t;
                }
            } while (--j > 0);
            int u = h + (0xe71c096 ^ v);
            h = u ^ (seed ^ mix ^ ((u | u) ^ u & 0x2dc));
            mix ^= v + mix + (h ^ h);
            // The byte cast keeps the low 8 bits of (rotateLeft(constant, 15) - mix) ^ h.
            out[i] = (byte) (Integer.rotateLeft(242335894, 15) - mix ^ h);
        }
        return out;
    }

    /**
     * One byte out per byte in, up to 32, under h = key ^ seed. mix, scratch and h carry across
     * bytes.
     */
    public byte[] shuffleBytes(byte[] values, int key) {
        int h = key ^ seed;
        int reversed = Integer.reverseBytes(h);
        int scratch = 242335880;
        int mix = reversed ^ 0xe71c088;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = values[i];
            int combined = mix | scratch;
            // & binds before ^: ((mix & 0x240) ^ combined) & 3.
            switch ((mix & 0x240 ^ combined) & 3) {
                case 0:
                    scratch ^= v;
                    break;
                case 1:
                    scratch -= h << (h & 0x1f);
                    break;
                case 2:
                    mix -= (combined ^ mix & 0x249) - (scratch + v);
                    break;
                case 3:
                    mix += Integer.rotateRight(h, mix & 0x1f);
                    break;
                default:
                    mix += Integer.rotateLeft(h, mix & 0x1f);
                    break;
            }
            h = h + ((v ^ mix) + (scratch - scratch)) - mix * mix;
            // lowestOneBit(seed) is seed's lowest set bit, or 0 when seed is 0, so one fixed bit
            // of scratch toggles per byte.
            scratch ^= Integer.lowestOneBit(seed);
            mix -= (h | mix) ^ h & 0x5c;
            out[i] = (byte) (Integer.rotateLeft(scratch, 15) - mix ^ h);
        }
        return out;
    }

    /**
     * One long per input, up to 32. out[i] is the running XOR of the packed values from steps 0 to
     * i, so out[i] ^ out[i - 1] recovers step i's value.
     */
    public long[] expandLongs(int[] values) {
        int state = seed;
        int h = Integer.reverse(state) ^ 0xe71c1a2;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            h ^= Integer.rotateLeft(state, seed & 0x1f);
            int t = state - (Integer.lowestOneBit(v) ^ state);
            int u = t ^ (seed + 242336162) * 51 - (t - v);
            for (int j = 0; j < 3; j++) {
                h = seed ^ 0xe71c1a2 ^ Integer.rotateRight(242336162, 2);
            }
            state = (Integer.rotateRight(242336162, u & 0x1f) ^ u + h)
                    + ((seed + 242336162) * 577 + (242336162 + h) * 483);
            // Shift binds before &, and & before ^. The high word is (rotateLeft(constant, 5) + h)
            // ^ state, and the low word is the constant's 32 bits.
            acc ^= (long) (Integer.rotateLeft(242336162, 5) + h ^ state) << 32 ^ 242336162 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Hashes up to 16 rows and up to 16 entries per row. Null rows are skipped, and rows may
     * differ in length.
     */
    public long digestMatrix(int[][] values) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 0xe71c176;
        int n = (values == null) ? 0 : Math.min(values.length, 16);
        for (int i = 0; i < n; i++) {
            if (values[i] == null) {
                continue;
            }
            int width = Math.min(values[i].length, 16);
            for (int j = 0; j < width; j++) {
                // width - 1 - j walks right to left over the kept prefix, so a 20-entry row reads
                // indices 15 down to 0.
                int v = values[i][width - 1 - j];
                int t = state ^ seed + state;
                for (int k = 0; k < 2; k++) {
                    // A signed comparison after a wrapping multiply, so it is not a plain sign
                    // test of t.
                    if (h * t >= h) {
                        h += (t | t) ^ t & 0x47;
                    } else {
                        t ^= seed * h - (242336118 + t) * 225;
                    }
                }
                int current = seed;
                int u = h - ((t | current) ^ t & 0x35d);
                h = u - current * u;
                state = t + (h ^ t ^ h * h);
            }
        }
        return (long) (Integer.rotateLeft(242336118, 19) + h ^ state) << 32 ^ 242336118 & 0xffffffffL;
    }

    /**
     * Puts each input (up to 32) into one of buckets 0..3 and stores v ^ mix for that step, not v.
     * TreeMap lists keys in ascending order, and buckets that receive nothing are absent. Within a
     * bucket, values keep input order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int scratch = 242335709;
        int mix = reversed ^ 0xe71bfdd;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int sum = scratch + h;
            int t = mix + (sum * 265 ^ mix - v);
            int current = seed;
            // (t + current) & 3 picks the case; only case 2 changes scratch.
            switch (t + current & 3) {
                case 0:
                    Integer.reverseBytes(h);
                    break;
                case 2:
                    scratch += scratch ^ current ^ sum * 933;
                    break;
                default:
                    break;
            }
            h = scratch - v + scratch * v;
            // The shift distance is v's low five bits, so v = 33 shifts by 1.
            mix = t + (h << (v & 0x1f));
            int bucket = ((Integer.rotateLeft(scratch, 22) + mix ^ h) & 0x7FFFFFFF) % 4;
            // Creates a bucket's list on first use so later values append to the same list.
            List<Integer> bucketValues = out.get(bucket);
            if (bucketValues == null) {
                bucketValues = new ArrayList<Integer>();
                out.put(bucket, bucketValues);
            }
            bucketValues.add(Integer.valueOf(v ^ mix));
        }
        return out;
    }
}
